// Stand-in for the integration's server program IEFRenameAccess, which ships outside this tree.
package matrix.db;

import java.util.Set;

import matrix.util.MatrixException;

/**
 * getRenameAccessInfo ID LANGUAGE: {"true", ""} when the context user may change the object's name (the changename
 * access, or all, in its current state); {"false", why} otherwise.
 */
public class RenameAccessProgram {
	public String[] getRenameAccessInfo(Context ctx, String[] args) throws MatrixException {
		KernelStore.Obj o = KernelStore.get().needObj(args[0]);
		Set<String> rights = KernelStore.get().rights(ctx, o);
		if (rights.contains("all") || rights.contains("changename")) return new String[] { "true", "" };
		return new String[] { "false", "No changename access for " + ctx.getUser() + " on " + o.type + " " + o.name + " " + o.revision + " in state " + o.current };
	}
}
