// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** A person, role or group, by name. */
public class User {
	private final String _name;

	public User(String name) { _name = name == null ? "" : name; }

	public String getName() { return _name; }

	public String toString() { return _name; }
}
