// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class Format {
	private final String _name;

	public Format(String name) { _name = name; }

	public String getName() { return _name; }

	public String toString() { return _name; }
}
