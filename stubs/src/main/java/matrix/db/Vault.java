// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class Vault {
	private final String _name;

	public Vault(String name) { _name = name == null ? "" : name; }

	public String getName() { return _name; }

	public String toString() { return _name; }
}
