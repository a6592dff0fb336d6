// Stand-in for the integration's server program IEFCDMUtil, which ships outside this tree.
package matrix.db;

import java.util.Map;

/**
 * iefIsVersionable (packed map, "busId"): whether the object is a document that keeps versions: its
 * type carries the SuspendVersioning attribute (the document types do) and that is not "True".
 */
public class CDMUtilProgram {
	public Boolean iefIsVersionable(Context ctx, String[] args) throws Exception {
		String suspend = KernelStore.get().needObj((String) ((Map) JPO.unpackArgs(args)).get("busId")).attrs.get("SuspendVersioning");
		return suspend != null && !"true".equalsIgnoreCase(suspend);
	}
}
