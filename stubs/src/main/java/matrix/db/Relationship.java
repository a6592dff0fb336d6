// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.LineStyle;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** A handle on a connection, by id. open() reads its type and ends. */
public class Relationship implements ExpandRelationship {
	private String _id = "", _type = "";
	private BusinessObject _from, _to;
	private boolean _isFrom = true;
	private int _level;
	private String _foreground, _highlight, _tip = "";
	private boolean _filter;

	public Relationship() { }

	public Relationship(String id) { _id = id == null ? "" : id.trim(); }

	Relationship(KernelStore.Rel r) { fill(r); }

	Relationship(Expander.Step st) {
		fill(st.rel);
		_isFrom = st.isFrom;
		_level = st.level;
	}

	void fill(KernelStore.Rel r) {
		KernelStore s = KernelStore.get();
		_id = r.id;
		_type = r.type;
		_from = BusinessObject.of(s.obj(r.from));
		_to = BusinessObject.of(s.obj(r.to));
	}

	KernelStore.Rel rec(Context ctx) throws MatrixException { return KernelStore.get().needRel(_id); }

	public void open(Context ctx) throws MatrixException { fill(rec(ctx)); }

	public void close(Context ctx) throws MatrixException { }

	public String getName() { return _id; }

	public String getTypeName() { return _type; }

	public RelationshipType getRelationshipType() { return new RelationshipType(_type); }

	public BusinessObject getFrom() { return _from; }

	public BusinessObject getTo() { return _to; }

	/** The level the expansion met the connection at. */
	public int getLevel() { return _level; }

	public static RelationshipWithSelectList getSelectRelationshipData(Context ctx, String[] ids, StringList selects) throws MatrixException {
		KernelStore s = KernelStore.get();
		RelationshipWithSelectList l = new RelationshipWithSelectList();
		synchronized (s) {
			for (String id : ids) l.add(new RelationshipWithSelect(ctx, s.needRel(id), selects));
		}
		return l;
	}

	public AttributeList getAttributes(Context ctx) throws MatrixException { return getAttributeValues(ctx, false); }

	public AttributeList getAttributeValues(Context ctx) throws MatrixException { return getAttributeValues(ctx, false); }

	public AttributeList getAttributeValues(Context ctx, boolean withHidden) throws MatrixException {
		return Attribute.listOf(rec(ctx).attrs, withHidden, null);
	}

	public Attribute getAttributeValues(Context ctx, String name) throws MatrixException {
		KernelStore.Rel r = rec(ctx);
		if (!r.attrs.containsKey(name)) throw new MatrixException("Attribute '" + name + "' is not on connection '" + r.id + "'");
		return Attribute.listOf(r.attrs, true, new StringList(name)).get(0);
	}

	public void setAttributeValue(Context ctx, String name, String value) throws MatrixException {
		AttributeList l = new AttributeList();
		l.add(new Attribute(new AttributeType(name), value));
		setAttributes(ctx, l);
	}

	public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Rel r = rec(ctx);
			for (Attribute a : attributes) Attribute.check(s, r.attrs, a, "connection " + r.id);
			r = s.edit(ctx, r);
			for (Attribute a : attributes) r.attrs.put(a.getName(), a.stored());
		}
	}

	/** The store is written at each call: this only checks the connection is there. */
	public void update(Context ctx) throws MatrixException { rec(ctx); }

	public void remove(Context ctx) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			s.remove(ctx, rec(ctx));
		}
	}

	public boolean isFrom() { return _isFrom; }

	public void setForeground(String color) { _foreground = color; }

	public String getForeground() { return _foreground; }

	public void setHighlight(String color) { _highlight = color; }

	public String getHighlight() { return _highlight; }

	public LineStyle getLineStyle() { return LineStyle.Solid; }

	public void setTip(String tip) { _tip = tip == null ? "" : tip; }

	public String getTip() { return _tip; }

	public void setFilter(boolean filter) { _filter = filter; }

	public String toString() { return _type; }
}
