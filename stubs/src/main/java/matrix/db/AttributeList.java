// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class AttributeList extends matrix.util.List<Attribute> {
	public AttributeList() { }

	public AttributeList(int capacity) { super(capacity); }

	public Attribute getElement(int index) { return get(index); }
}
