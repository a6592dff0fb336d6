// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class BusinessObjectWithSelectList extends matrix.util.List<BusinessObjectWithSelect> {
	public BusinessObjectWithSelect getElement(int index) { return get(index); }
}
