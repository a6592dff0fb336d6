// Stand-in for the integration's server program IEFCDMUtil, which ships outside this tree.
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

/**
 * iefIsVersionable (packed map, "busId"): whether the object is a document that keeps the document's
 * versions, of its own type: its type carries the SuspendVersioning attribute (the document types do),
 * that is not "True", and it is not one of the integration's designs, whose major and versions
 * (joined by VersionOf) are of different types.
 */
public class CDMUtilProgram {
	public Boolean iefIsVersionable(Context ctx, String[] args) throws Exception {
		String id = (String) ((Map) JPO.unpackArgs(args)).get("busId");
		KernelStore.Obj object = KernelStore.get().needObj(id);
		String suspend = object.attrs.get("SuspendVersioning");
		if (suspend == null || "true".equalsIgnoreCase(suspend)) return false;
		StringList selects = new StringList();
		selects.add("to[VersionOf].from.type");
		selects.add("from[VersionOf].to.type");
		BusinessObjectWithSelect versions = BusinessObject.getSelectBusinessObjectData(ctx, new String[] { id }, selects).getElement(0);
		for (Object select : selects) {
			StringList types = versions.getSelectDataList((String) select);
			if (types != null) for (Object type : types) if (!object.type.equals(type)) return false;
		}
		return true;
	}
}
