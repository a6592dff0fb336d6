// Stand-in for the integration's server program DSCLocalWorkspace, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;
import java.util.Map;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.util.StringList;

/**
 * getLocalWorkspaceObjectsDetails (packed table: tnrList, the {type, name, revision} of the files of a local directory):
 * "type|name|revision" to the object with what the desktop reads of it and, for a version, of its major (from[VersionOf].to.):
 * id, type, name, revision, current, locker, current.access, current.access[read], revisions, each revision's active
 * version revision (revisions[R].from[Active Version].to.revision) and its Source, CAD Type, Title and file digest
 * attributes. A working set entry of a version names its major's type with the version's revision: when the type holds no such
 * object, the object of its related type (property RelatedType) is taken. An object the store does not hold is left out.
 */
public class LocalWorkspaceProgram {
	public Hashtable getLocalWorkspaceObjectsDetails(Context ctx, String[] args) throws Exception {
		String major = "from[" + MCADMxUtil.getActualNameForAEFData(ctx, "relationship_VersionOf") + "].to.";
		String activeVersion = ".from[" + MCADMxUtil.getActualNameForAEFData(ctx, "relationship_ActiveVersion") + "].to.revision";
		Hashtable out = new Hashtable();
		for (Object tnr : (Iterable) ((Map) JPO.unpackArgs(args)).get("tnrList")) {
			String[] t = (String[]) tnr;
			BusinessObject o = new BusinessObject(t[0], t[1], t[2], "");
			if (!o.exists(ctx)) o = new BusinessObject(MqlUtil.mqlCommand(ctx, "print type $1 select $2 dump", t[0], "property[RelatedType].to").replaceFirst("^type ", ""), t[1], t[2], "");
			if (!o.exists(ctx)) continue;
			StringList selects = new StringList(new String[] { "id", "type", "name", "revision", "current", "locker", "current.access", "current.access[read]", "revisions" });
			for (String a : new String[] { "attribute_Source", "attribute_CADType", "attribute_Title", "attribute_IEF-FileMessageDigest" })
				selects.add("attribute[" + MCADMxUtil.getActualNameForAEFData(ctx, a) + "]");
			for (String s : new String[] { "id", "type", "name", "current", "locker", "current.access", "current.access[read]", "revisions", selects.get(selects.size() - 1) })
				selects.add(major + s);
			BusinessObjectWithSelect first = o.select(ctx, selects);
			for (String prefix : new String[] { "", major })
				for (Object revision : first.getSelectDataList(prefix + "revisions") == null ? new StringList() : first.getSelectDataList(prefix + "revisions"))
					selects.add(prefix + "revisions[" + revision + "]" + activeVersion);
			out.put(String.join("|", t), o.select(ctx, selects));
		}
		return out;
	}
}
