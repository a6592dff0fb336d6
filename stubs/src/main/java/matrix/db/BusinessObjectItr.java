// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class BusinessObjectItr extends Itr<BusinessObject> {
	public BusinessObjectItr(BusinessObjectList list) { super(list); }
}
