// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class Tip {
	private final String _name;
	private boolean _active;

	public Tip(String name) { _name = name; }

	public String getName() { return _name; }

	public void open(Context ctx, boolean withVisuals) throws MatrixException {
		_active = !"false".equals(KernelStore.get().need("tip", _name).value("active"));
	}

	public void close(Context ctx) throws MatrixException { }

	public boolean isActive() { return _active; }

	public String toString() { return _name; }
}
