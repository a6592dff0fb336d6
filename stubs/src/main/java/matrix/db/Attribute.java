// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Arrays;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** An attribute with its value, or values for a multi-valued one (kept in the store joined by MULTI). */
public class Attribute {
	static final String MULTI = "\u0007";

	private final AttributeType _type;
	private StringList _values = new StringList();

	public Attribute(AttributeType type, String value) {
		_type = type;
		_values.add(value == null ? "" : value);
	}

	public Attribute(AttributeType type, StringList values) {
		_type = type;
		if (values != null) _values.addAll(values);
	}

	public String getName() { return _type.getName(); }

	/** The value; a multi-valued attribute's values joined by commas. */
	public String getValue() { return String.join(",", _values); }

	public StringList getValueList() { return _values; }

	public void setValue(String value) { _values = new StringList(value == null ? "" : value); }

	private KernelStore.Def def() { return KernelStore.get().def("attribute", getName()); }

	private boolean flag(String name) { KernelStore.Def d = def(); return d != null && "true".equals(d.value(name)); }

	public boolean isMultiVal() { return flag("multivalue"); }

	public boolean isRangeVal() { return flag("rangevalue"); }

	public boolean isSingleVal() { return !isMultiVal() && !isRangeVal(); }

	public boolean isMultiLine() { return flag("multiline"); }

	/** Whether the attribute's values are limited to a list of choices. */
	public boolean hasChoices() { KernelStore.Def d = def(); return d != null && !d.ranges.isEmpty(); }

	public String toString() { return getName() + "=" + getValue(); }

	/** The value as the store keeps it. */
	String stored() { return String.join(MULTI, _values); }

	/** The attributes of a stored record; names limits them, hidden ones only when asked for. */
	static AttributeList listOf(Map<String, String> values, boolean withHidden, StringList names) {
		KernelStore s = KernelStore.get();
		AttributeList l = new AttributeList();
		for (Map.Entry<String, String> e : values.entrySet()) {
			KernelStore.Def d = s.def("attribute", e.getKey());
			if (names != null && !names.contains(e.getKey())) continue;
			if (!withHidden && d != null && d.hidden) continue;
			l.add(new Attribute(new AttributeType(e.getKey()), new StringList(Arrays.asList(e.getValue().split(MULTI, -1)))));
		}
		return l;
	}

	/** The value must be allowed: the attribute on the object, numbers where they are due, within its ranges. */
	static void check(KernelStore s, Map<String, String> values, Attribute a, String owner) throws MatrixException {
		if (!values.containsKey(a.getName())) throw new MatrixException("Attribute '" + a.getName() + "' is not on '" + owner + "'");
		KernelStore.Def d = s.def("attribute", a.getName());
		if (d == null) return;
		if (a._values.size() > 1 && !"true".equals(d.value("multivalue")))
			throw new MatrixException("Attribute '" + a.getName() + "' takes one value, not " + a._values.size());
		String type = d.value("type");
		for (String v : a._values) {
			if ((type.equals("integer") || type.equals("real")) && v.length() > 0) {
				try {
					Double.parseDouble(v);
				} catch (NumberFormatException e) {
					throw new MatrixException("Value '" + v + "' of attribute '" + a.getName() + "' is not a number");
				}
			}
			if (!d.ranges.isEmpty() && !d.ranges.contains(v))
				throw new MatrixException("Value '" + v + "' of attribute '" + a.getName() + "' is not among its ranges " + d.ranges);
		}
	}
}
