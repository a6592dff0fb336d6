// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

import java.util.Collection;
import java.util.Vector;

public class List<E> extends Vector<E> {
	public List() { }
	public List(int capacity) { super(capacity); }
	public List(int capacity, int increment) { super(capacity, increment); }
	public List(Collection<? extends E> items) { super(items); }
}
