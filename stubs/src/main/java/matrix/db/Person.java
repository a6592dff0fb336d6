// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class Person extends User {
	private KernelStore.Def _def;

	public Person(String name) { super(name); }

	public void open(Context ctx) throws MatrixException { _def = KernelStore.get().need("person", getName()); }

	public void close(Context ctx) throws MatrixException { }

	/** Whether the person holds the role or group, directly or through a role below it. */
	public boolean isAssigned(Context ctx, String role) throws MatrixException {
		KernelStore s = KernelStore.get();
		for (String a : s.need("person", getName()).assignments) {
			if (a.equals(role)) return true;
			for (KernelStore.Def d = s.def("role", a); d != null && d.parent.length() > 0; d = s.def("role", d.parent)) if (d.parent.equals(role)) return true;
		}
		return false;
	}

	/** The rights the context's person holds in general (the "access" of the person, all when not set). */
	public static Access getAccessMask(Context ctx) throws MatrixException {
		String a = KernelStore.get().need("person", ctx.getUser()).value("access");
		return new Access(ctx.getUser(), new java.util.TreeSet<>(java.util.Arrays.asList((a.length() == 0 ? "all" : a).split(","))));
	}

	public boolean isBusinessAdmin() { return _def != null && _def.value("admin").contains("business"); }

	public boolean isSystemAdmin() { return _def != null && _def.value("admin").contains("system"); }
}
