// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Role extends User {
	private boolean _active;

	public Role(String name) { super(name); }

	public void open(Context ctx) throws MatrixException { KernelStore.get().need("role", getName()); }

	public void open(Context ctx, boolean withVisuals) throws MatrixException { open(ctx); }

	public void close(Context ctx) throws MatrixException { }

	public void setActive(boolean active) { _active = active; }

	/** Sub-roles: the direct ones, or all below when all is set. */
	public RoleList getChildren(Context ctx, boolean all) throws MatrixException {
		RoleList l = new RoleList();
		for (String r : KernelStore.get().children("role", getName(), all)) l.add(new Role(r));
		return l;
	}

	/** Names of the roles above: the direct parent, or all of them when all is set. */
	public StringList getParents(Context ctx, boolean all) throws MatrixException {
		KernelStore s = KernelStore.get();
		StringList l = new StringList();
		for (KernelStore.Def d = s.def("role", s.need("role", getName()).parent); d != null && !l.contains(d.name); d = all ? s.def("role", d.parent) : null) l.add(d.name);
		return l;
	}

	/** The persons assigned the role. */
	public UserList getAssignments(Context ctx) throws MatrixException {
		KernelStore s = KernelStore.get();
		s.need("role", getName());
		UserList l = new UserList();
		for (KernelStore.Def p : s.defs("person")) if (p.assignments.contains(getName())) l.add(new Person(p.name));
		return l;
	}

	public Visuals getDefaultVisuals(Context ctx) throws MatrixException {
		open(ctx);
		return new Visuals();
	}
}
