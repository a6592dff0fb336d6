// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** The values of a list of selects on one object or connection, worked out when made. */
final class SelectData {
	final LinkedHashMap<String, StringList> values = new LinkedHashMap<>();
	private final Context ctx;
	private final Object node;

	SelectData(Context ctx, Object node, StringList selects) throws MatrixException {
		this.ctx = ctx;
		this.node = node;
		if (node != null && selects != null) for (String s : selects) values.put(s, SelectEvaluator.eval(ctx, node, s));
	}

	/** The values of a select asked for, or of one revision, state or location of a "revisions...", "state..." or "...locationfile" select asked for ("revisions[B].id" of "revisions.id"), as the server keys them. */
	private StringList get(String select) {
		StringList l = values.get(select);
		if (l != null || node == null || !values.containsKey(select.replaceAll("(revisions|state|locationfile)\\[[^\\]]*\\]", "$1"))) return l;
		try {
			return SelectEvaluator.eval(ctx, node, select);
		} catch (MatrixException e) {
			return null;
		}
	}

	/** The first value, "" when the select gave none or was not asked for. */
	String first(String select) {
		StringList l = get(select);
		return l == null || l.isEmpty() ? "" : l.get(0);
	}

	/** All values, null when the select gave none or was not asked for. */
	StringList list(String select) {
		StringList l = get(select);
		return l == null || l.isEmpty() ? null : l;
	}

	Hashtable firsts() {
		Hashtable<String, String> h = new Hashtable<>();
		for (Map.Entry<String, StringList> e : values.entrySet()) h.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
		return h;
	}
}
