// Stand-in for the platform's program emxCommonFileUI (the common document model's file views), which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;

import matrix.util.StringList;

/**
 * getFileVersions (packed map: objectId): the versions of the document's files, one map each with their "id": the
 * objects that are VersionOf the document.
 */
public class CommonFileUIProgram {
	private static final String VERSIONS = "to[VersionOf].from.id";

	public MapList getFileVersions(Context ctx, String[] args) throws Exception {
		StringList selects = new StringList();
		selects.add(VERSIONS);
		BusinessObjectWithSelect document = BusinessObject.getSelectBusinessObjectData(ctx, new String[] { (String) ((Map) JPO.unpackArgs(args)).get("objectId") }, selects).getElement(0);
		MapList versions = new MapList();
		StringList ids = document.getSelectDataList(VERSIONS);
		if (ids != null) for (Object id : ids) {
			HashMap version = new HashMap();
			version.put("id", id);
			versions.add(version);
		}
		return versions;
	}
}
