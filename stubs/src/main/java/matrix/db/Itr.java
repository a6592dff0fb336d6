// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.List;

/** The iterators' common form: next() moves on and says whether there was one, obj() gives it. */
public abstract class Itr<E> {
	private final List<E> _list;
	private int _index = -1;

	Itr(List<E> list) { _list = list; }

	public boolean next() { return _list != null && ++_index < _list.size(); }

	public E obj() { return _list.get(_index); }
}
