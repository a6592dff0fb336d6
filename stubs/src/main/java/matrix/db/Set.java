// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** A user's named collection of objects. */
public class Set {
	private final String _name;
	private KernelStore.Def _def;

	public Set(String name) { _name = name; }

	public String getName() { return _name; }

	public void open(Context ctx) throws MatrixException { _def = KernelStore.get().need("set", _name); }

	public void close(Context ctx) throws MatrixException { }

	/** The members still in the store, with the selects' values. */
	public BusinessObjectWithSelectList select(Context ctx, StringList selects) throws MatrixException {
		KernelStore s = KernelStore.get();
		BusinessObjectWithSelectList l = new BusinessObjectWithSelectList();
		synchronized (s) {
			for (String id : _def.assignments) if (s.obj(id) != null) l.add(BusinessObjectWithSelect.of(ctx, s.obj(id), selects));
		}
		return l;
	}
}
