// Stand-in for the integration's server program IEFCDMUtil, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;

import matrix.util.StringList;

/**
 * iefIsVersionable (a packed table with "busId"): whether the object takes part in versioning, that
 * is it is the version of a major (from[VersionOf]) or a major with an active version (from[Active Version]).
 */
public class CDMUtilProgram {
	public Boolean iefIsVersionable(Context ctx, String[] args) throws Exception {
		String id = (String) ((Hashtable) JPO.unpackArgs(args)).get("busId");
		StringList selects = new StringList();
		selects.add("from[VersionOf].to.id");
		selects.add("from[Active Version].to.id");
		BusinessObjectWithSelect o = BusinessObject.getSelectBusinessObjectData(ctx, new String[] { id }, selects).getElement(0);
		return !o.getSelectData(selects.get(0)).isEmpty() || !o.getSelectData(selects.get(1)).isEmpty();
	}
}
