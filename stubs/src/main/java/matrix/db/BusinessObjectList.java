// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class BusinessObjectList extends matrix.util.List<BusinessObject> {
	public BusinessObject getElement(int index) { return get(index); }

	public String[] getObjectIds() {
		String[] ids = new String[size()];
		for (int i = 0; i < ids.length; i++) ids[i] = get(i).getObjectId();
		return ids;
	}
}
