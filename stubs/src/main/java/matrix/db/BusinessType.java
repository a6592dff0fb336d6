// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class BusinessType {
	private final String _name;

	public BusinessType(String name, Vault vault) { _name = name; }

	public String getName() { return _name; }

	public String getParent(Context ctx) throws MatrixException { return KernelStore.get().need("type", _name).parent; }

	public boolean hasChildren() { return !KernelStore.get().children("type", _name, false).isEmpty(); }

	public BusinessTypeList getChildren(Context ctx) throws MatrixException {
		KernelStore.get().need("type", _name);
		BusinessTypeList l = new BusinessTypeList();
		for (String t : KernelStore.get().children("type", _name, false)) l.add(new BusinessType(t, null));
		return l;
	}

	/** The policies that govern the type or one of its parents. */
	public PolicyList getPolicies(Context ctx) throws MatrixException {
		KernelStore s = KernelStore.get();
		java.util.ArrayList<String> lineage = s.lineage(s.need("type", _name).name);
		PolicyList l = new PolicyList();
		for (KernelStore.Def p : s.defs("policy"))
			for (String t : p.types) if (lineage.contains(t) || t.equals("*")) { l.add(new Policy(p.name)); break; }
		return l;
	}

	public String toString() { return _name; }
}
