// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayList;

import matrix.util.MatrixException;

/** Walks the connections of an object, level by level, as expand and expandSelect do; a connection or object already on the path is not walked again. */
final class Expander {
	/** One connection met on the way: the object reached is target, and isFrom says it was reached from the connection's from end. */
	static final class Step {
		final int level;
		final KernelStore.Rel rel;
		final boolean isFrom;
		final KernelStore.Obj target;

		Step(int level, KernelStore.Rel rel, boolean isFrom, KernelStore.Obj target) {
			this.level = level; this.rel = rel; this.isFrom = isFrom; this.target = target;
		}
	}

	/**
	 * Connections of root matching relPattern whose other end's type matches typePattern. getFrom
	 * follows connections the object is the from end of, getTo those it is the to end of. levels 0
	 * goes on to the end (an object already on the path is not entered again); limit 0 has no limit.
	 */
	static ArrayList<Step> expand(Context ctx, KernelStore.Obj root, String relPattern, String typePattern, boolean getTo, boolean getFrom,
			int levels, String objectWhere, String relWhere, int limit) throws MatrixException {
		ArrayList<Step> out = new ArrayList<>();
		ArrayList<String> path = new ArrayList<>();
		path.add(root.id);
		walk(ctx, root, 1, relPattern, typePattern, getTo, getFrom, levels, objectWhere, relWhere, limit, path, out);
		return out;
	}

	private static void walk(Context ctx, KernelStore.Obj o, int level, String relPattern, String typePattern, boolean getTo, boolean getFrom,
			int levels, String objectWhere, String relWhere, int limit, ArrayList<String> path, ArrayList<Step> out) throws MatrixException {
		KernelStore s = KernelStore.get();
		for (KernelStore.Rel r : s.relsOf(o.id, getFrom, getTo)) {
			if (limit > 0 && out.size() >= limit) return;
			if (path.contains(r.id) || !KernelStore.matches(relPattern, r.type)) continue;
			boolean isFrom = r.from.equals(o.id) && getFrom;
			KernelStore.Obj t = s.obj(isFrom ? r.to : r.from);
			if (t == null || !KernelStore.matches(typePattern, t.type)) continue;
			if (relWhere != null && relWhere.trim().length() > 0 && !SelectEvaluator.where(ctx, r, relWhere)) continue;
			if (objectWhere != null && objectWhere.trim().length() > 0 && !SelectEvaluator.where(ctx, t, objectWhere)) continue;
			out.add(new Step(level, r, isFrom, t));
			if ((levels == 0 || level < levels) && !path.contains(t.id)) {
				path.add(t.id);
				path.add(r.id);
				walk(ctx, t, level + 1, relPattern, typePattern, getTo, getFrom, levels, objectWhere, relWhere, limit, path, out);
				path.remove(path.size() - 1);
				path.remove(path.size() - 1);
			}
		}
	}
}
