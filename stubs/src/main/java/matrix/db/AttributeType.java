// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class AttributeType {
	private final String _name;

	public AttributeType(String name) { _name = name; }

	public String getName() { return _name; }

	public String toString() { return _name; }
}
