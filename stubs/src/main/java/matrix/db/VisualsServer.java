// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import com.calnera.jdl.bosActiveVisualsSt;
import com.calnera.jdl.bosCueSt;
import com.calnera.jdl.bosInstanceWithCueSt;
import com.calnera.jdl.bosInstanceWithVisualsSt;
import com.calnera.jdl.bosInstancesSt;
import com.calnera.jdl.bosInstancesWithCuesSt;
import com.calnera.jdl.bosInstancesWithVisualsSt;

import matrix.util.MatrixException;

/**
 * Works out how objects and connections show under the active cues, tips and filters, in the
 * order asked. A cue (tip, filter) applies where its "type" pattern takes the object's type (or
 * the connection's) and its "where" clause holds; a tip's text is its "expression" select.
 */
public class VisualsServer {
	private final Context _ctx;

	VisualsServer(Context ctx) { _ctx = ctx; }

	public bosInstancesWithCuesSt applyCueChange(bosActiveVisualsSt visuals, bosInstancesSt instances) throws MatrixException {
		bosInstancesWithVisualsSt v = applyViewChange(visuals, instances);
		return new bosInstancesWithCuesSt(v.objects, v.connections);
	}

	public bosInstancesWithVisualsSt applyViewChange(bosActiveVisualsSt visuals, bosInstancesSt instances) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			bosInstanceWithVisualsSt[] objects = new bosInstanceWithVisualsSt[instances.objects.length];
			for (int i = 0; i < objects.length; i++) {
				KernelStore.Obj o = s.needObj(instances.objects[i]);
				objects[i] = show(visuals, o, o.type);
			}
			bosInstanceWithVisualsSt[] connections = new bosInstanceWithVisualsSt[instances.connections.length];
			for (int i = 0; i < connections.length; i++) {
				KernelStore.Rel r = s.needRel(instances.connections[i].id);
				connections[i] = show(visuals, r, r.type);
			}
			return new bosInstancesWithVisualsSt(objects, connections);
		}
	}

	private bosInstanceWithVisualsSt show(bosActiveVisualsSt visuals, Object node, String type) throws MatrixException {
		KernelStore.Def cue = first("cue", visuals.cues, node, type);
		KernelStore.Def tip = first("tip", visuals.tips, node, type);
		boolean filterOut = false;
		for (String f : visuals.filters) {
			KernelStore.Def d = KernelStore.get().def("filter", f);
			if (d != null && KernelStore.matches(d.value("type"), type) && !holds(d, node)) filterOut = true;
		}
		bosCueSt c = cue == null ? new bosCueSt(null, null, null) : new bosCueSt(cue.values.get("foreground"), cue.values.get("highlight"), cue.values.get("font"));
		String text = tip == null ? "" : String.join(",", SelectEvaluator.eval(_ctx, node, tip.value("expression")));
		return new bosInstanceWithVisualsSt(c, text, filterOut);
	}

	private KernelStore.Def first(String kind, String[] names, Object node, String type) throws MatrixException {
		for (String n : names) {
			KernelStore.Def d = KernelStore.get().def(kind, n);
			if (d != null && KernelStore.matches(d.value("type"), type) && holds(d, node)) return d;
		}
		return null;
	}

	private boolean holds(KernelStore.Def d, Object node) throws MatrixException {
		return d.value("where").length() == 0 || SelectEvaluator.where(_ctx, node, d.value("where"));
	}

	/** The tip text of a handle's object under the tips named. */
	String tip(String[] tips, BusinessObject bo) throws MatrixException {
		KernelStore.Obj o = bo.rec(_ctx);
		KernelStore.Def tip = first("tip", tips, o, o.type);
		return tip == null ? "" : String.join(",", SelectEvaluator.eval(_ctx, o, tip.value("expression")));
	}
}
