// Stand-in for the integration's server program IEFSecurityContextUtil, which ships outside this tree.
package matrix.db;

/**
 * The solution of the context user: the "solution" setting of the person's definition ("" for
 * none). A solution is environment centric when the store holds config objects of its own
 * revision (the solution's name in capitals).
 */
public class SecurityContextUtilProgram {
	public String getSolution(Context ctx, String[] args) {
		KernelStore.Def person = KernelStore.get().def("person", ctx.getUser());
		return person == null ? "" : person.value("solution");
	}

	public Boolean isSolutionBasedEnvironment(Context ctx, String[] args) {
		return getSolution(ctx, args).length() > 0;
	}

	public Boolean isEnvironmentCentricSolution(Context ctx, String[] args) {
		if (args[0].length() == 0) return false;
		for (KernelStore.Obj o : KernelStore.get().objs.values())
			if (o.type.equals("MCADInteg-GlobalConfig") && o.revision.equals(args[0].toUpperCase())) return true;
		return false;
	}
}
