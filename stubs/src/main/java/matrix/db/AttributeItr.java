// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class AttributeItr extends Itr<Attribute> {
	public AttributeItr(AttributeList list) { super(list); }
}
