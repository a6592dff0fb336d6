// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Hashtable;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** A connection with the values of the selects asked for on it and, from an expansion, on the object it leads to. */
public class RelationshipWithSelect extends Relationship {
	private final SelectData _data, _target;

	RelationshipWithSelect(Context ctx, KernelStore.Rel r, StringList selects) throws MatrixException {
		super(r);
		_data = new SelectData(ctx, r, selects);
		_target = new SelectData(ctx, null, null);
	}

	RelationshipWithSelect(Context ctx, Expander.Step st, StringList objectSelects, StringList relSelects) throws MatrixException {
		super(st);
		_data = new SelectData(ctx, st.rel, relSelects);
		_target = new SelectData(ctx, st.target, objectSelects);
	}

	public String getSelectData(String select) { return _data.first(select); }

	public StringList getSelectDataList(String select) { return _data.list(select); }

	/** The object selects' values (the first of each) on the object the connection leads to. */
	public Hashtable getTargetData() { return _target.firsts(); }

	/** The connection selects' values (the first of each). */
	public Hashtable getRelationshipData() { return _data.firsts(); }
}
