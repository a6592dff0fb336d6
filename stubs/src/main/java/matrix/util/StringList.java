// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

import java.util.Arrays;
import java.util.Collection;

public class StringList extends List<String> {
	public StringList() { }
	public StringList(int capacity) { super(capacity); }
	public StringList(int capacity, int increment) { super(capacity, increment); }
	public StringList(String item) { add(item); }
	public StringList(String[] items) { super(Arrays.asList(items)); }
	public StringList(Collection<String> items) { super(items); }

	public String getElement(int index) { return get(index); }

	public String[] toStringArray() { return toArray(new String[0]); }

	/** Sorts the strings in natural order. */
	public void sort() { sort(null); }
}
