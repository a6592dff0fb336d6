// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class FilterList extends matrix.util.List<Filter> {
	/** The filter of that name, or null. */
	public Filter find(String name) {
		for (Filter f : this) if (f.getName().equals(name)) return f;
		return null;
	}
}
