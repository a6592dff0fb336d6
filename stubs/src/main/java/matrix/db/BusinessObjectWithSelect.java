// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** An object with the values of the selects asked for on it. */
public class BusinessObjectWithSelect extends BusinessObject {
	private final SelectData _data;

	BusinessObjectWithSelect(Context ctx, KernelStore.Obj o, StringList selects) throws MatrixException {
		fill(o);
		_data = new SelectData(ctx, o, selects);
	}

	static BusinessObjectWithSelect of(Context ctx, KernelStore.Obj o, StringList selects) throws MatrixException {
		return new BusinessObjectWithSelect(ctx, o, selects);
	}

	public String getSelectData(String select) { return _data.first(select); }

	public StringList getSelectDataList(String select) { return _data.list(select); }

	public StringList getSelectKeys() { return new StringList(_data.values.keySet()); }

	/** The first value of each select, in the order of getSelectKeys. */
	public StringList getSelectValues() {
		StringList l = new StringList();
		for (Map.Entry<String, StringList> e : _data.values.entrySet()) l.add(e.getValue().isEmpty() ? "" : e.getValue().get(0));
		return l;
	}
}
