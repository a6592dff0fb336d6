// Stand-in for the integration's server program IEFCDMUtil (the common document model's utilities), which ships outside this tree.
package matrix.db;

import java.util.Hashtable;

/**
 * iefIsVersionable (packed table: busId): whether the object is kept in versions in the common document model's sense:
 * its policy is paired with another (RelatedPolicy: a design policy with the policy of its versions, the version policy
 * with its design policy), so the object stands with its versions (Active Version, Latest Version, Title the file name).
 */
public class CDMUtilProgram {
	public Boolean iefIsVersionable(Context ctx, String[] args) throws Exception {
		KernelStore store = KernelStore.get();
		KernelStore.Def policy = store.def("policy", store.needObj((String) ((Hashtable) JPO.unpackArgs(args)).get("busId")).policy);
		return policy != null && policy.properties.containsKey("RelatedPolicy");
	}
}
