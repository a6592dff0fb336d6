// Stand-in for the integration's server program MCADLocalConfigObjectActions, which ships outside this tree.
package matrix.db;

/**
 * addLocalConfigObject TYPE USER REVISION: "true|ID" when the store holds the user's local config
 * object, "false|" and the reason otherwise.
 */
public class LocalConfigObjectActionsProgram {
	public String addLocalConfigObject(Context ctx, String[] args) {
		KernelStore.Obj lco = KernelStore.get().find(args[0], args[1], args[2]);
		return lco == null ? "false|No local config object " + args[0] + " " + args[1] + " " + args[2] : "true|" + lco.id;
	}
}
