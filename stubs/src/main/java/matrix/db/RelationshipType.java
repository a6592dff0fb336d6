// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class RelationshipType {
	private final String _name;

	public RelationshipType(String name) { _name = name; }

	public String getName() { return _name; }

	public void open(Context ctx) throws MatrixException { KernelStore.get().need("relationship", _name); }

	public void close(Context ctx) throws MatrixException { }

	public String getDescription(Context ctx) throws MatrixException { return KernelStore.get().need("relationship", _name).description; }

	public String toString() { return _name; }
}
