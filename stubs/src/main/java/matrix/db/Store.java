// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

/** A file store, by name. */
public class Store {
	private final String _name;

	public Store(String name) { _name = name; }

	public void open(Context ctx) throws MatrixException { KernelStore.get().need("store", _name); }

	public void close(Context ctx) throws MatrixException { }
}
