// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class BusinessObjectAttributes {
	private final AttributeList _attributes;

	BusinessObjectAttributes(AttributeList attributes) { _attributes = attributes; }

	public AttributeList getAttributes() { return _attributes; }
}
