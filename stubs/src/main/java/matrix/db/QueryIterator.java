// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryIterator {
	private final Context _ctx;
	private final List<KernelStore.Obj> _objs;
	private final StringList _selects;
	private int _next;

	QueryIterator(Context ctx, List<KernelStore.Obj> objs, StringList selects) {
		_ctx = ctx; _objs = objs; _selects = selects;
	}

	public boolean hasNext() { return _next < _objs.size(); }

	/** The next object with its select values, read when handed out. */
	public BusinessObjectWithSelect next() throws MatrixException {
		synchronized (KernelStore.get()) {
			return BusinessObjectWithSelect.of(_ctx, _objs.get(_next++), _selects);
		}
	}

	public void close() throws MatrixException { _next = _objs.size(); }
}
