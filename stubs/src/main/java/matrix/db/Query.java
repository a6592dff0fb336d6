// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** A query for objects by type, name, revision, owner and vault patterns and a where clause; a named one is saved per user. */
public class Query {
	private String _name = "", _type = "*", _busName = "*", _revision = "*", _owner = "*", _vault = "*", _where = "";
	private boolean _expandType;
	private short _limit;

	public Query() { }

	public Query(String name) { _name = name == null ? "" : name; }

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getBusinessObjectType() { return _type; }
	public void setBusinessObjectType(String type) { _type = type; }
	public String getBusinessObjectName() { return _busName; }
	public void setBusinessObjectName(String name) { _busName = name; }
	public String getBusinessObjectRevision() { return _revision; }
	public void setBusinessObjectRevision(String revision) { _revision = revision; }
	public String getOwnerPattern() { return _owner; }
	public void setOwnerPattern(String owner) { _owner = owner; }
	public String getVaultPattern() { return _vault; }
	public void setVaultPattern(String vault) { _vault = vault; }
	public String getWhereExpression() { return _where; }
	public void setWhereExpression(String where) { _where = where; }
	public boolean getExpandTypes() { return _expandType; }
	public void setExpandType(boolean expand) { _expandType = expand; }
	public void setObjectLimit(short limit) { _limit = limit; }

	private String key(Context ctx) { return ctx.getUser() + "|" + _name; }

	/** Reads the saved query of this name. */
	public void open(Context ctx) throws MatrixException {
		KernelStore.Def d = KernelStore.get().need("query", key(ctx));
		_type = d.value("type"); _busName = d.value("name"); _revision = d.value("revision");
		_owner = d.value("owner"); _vault = d.value("vault"); _where = d.value("where");
		_expandType = "true".equals(d.value("expandtype"));
	}

	public void close(Context ctx) throws MatrixException { }

	/** Saves the query under its name for the context's user. */
	public void update(Context ctx) throws MatrixException {
		KernelStore.Def d = new KernelStore.Def("query", key(ctx));
		d.values.put("type", _type); d.values.put("name", _busName); d.values.put("revision", _revision);
		d.values.put("owner", _owner); d.values.put("vault", _vault); d.values.put("where", _where);
		d.values.put("expandtype", String.valueOf(_expandType));
		KernelStore.get().put(ctx, d);
	}

	public void remove(Context ctx) throws MatrixException {
		KernelStore s = KernelStore.get();
		KernelStore.Def d = s.need("query", key(ctx));
		s.defs.remove("query|" + d.name);
		s.log(ctx, () -> s.defs.put("query|" + d.name, d));
	}

	/** The saved queries of the context's user. */
	public static QueryList getQueries(Context ctx) throws MatrixException {
		QueryList l = new QueryList();
		String prefix = ctx.getUser() + "|";
		for (KernelStore.Def d : KernelStore.get().defs("query")) if (d.name.startsWith(prefix)) l.add(new Query(d.name.substring(prefix.length())));
		return l;
	}

	List<KernelStore.Obj> find(Context ctx) throws MatrixException {
		synchronized (KernelStore.get()) {
			return new MqlInterpreter(ctx).find(_type, _busName, _revision, _vault, _owner, _where == null ? null : MqlInterpreter.unescape(_where), _expandType, _limit);
		}
	}

	public BusinessObjectList evaluate(Context ctx) throws MatrixException {
		BusinessObjectList l = new BusinessObjectList();
		for (KernelStore.Obj o : find(ctx)) l.add(BusinessObject.of(o));
		return l;
	}

	/** The objects found, with the selects' values, handed out pageSize at a time. */
	public QueryIterator getIterator(Context ctx, StringList selects, short pageSize) throws MatrixException {
		// This stub ignores pageSize: every match is found at once, whereas the server's query
		// iterator fetches its results a page at a time.
		return new QueryIterator(ctx, find(ctx), selects);
	}

	/** The same, sorted by the values of the orderBy selects, the first one first; a leading "-" sorts that key downwards. */
	public QueryIterator getIterator(Context ctx, StringList selects, short pageSize, StringList orderBy) throws MatrixException {
		List<KernelStore.Obj> objs = find(ctx);
		java.util.Map<KernelStore.Obj, java.util.List<String>> keys = new java.util.HashMap<>();
		for (KernelStore.Obj o : objs) {
			java.util.List<String> k = new java.util.ArrayList<>();
			for (String s : orderBy) {
				StringList v = SelectEvaluator.eval(ctx, o, s.trim().startsWith("-") ? s.trim().substring(1) : s.trim());
				k.add(v.isEmpty() ? "" : v.get(0));
			}
			keys.put(o, k);
		}
		objs.sort((a, b) -> {
			for (int i = 0; i < orderBy.size(); i++) {
				int c = keys.get(a).get(i).compareTo(keys.get(b).get(i));
				if (c != 0) return orderBy.get(i).trim().startsWith("-") ? -c : c;
			}
			return 0;
		});
		return new QueryIterator(ctx, objs, selects);
	}
}
