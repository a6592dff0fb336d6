// Stand-in for the integration's server program MCADIntegGetLatestVersion, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;

import matrix.util.StringList;

/**
 * Built with the packed global config, the language and a flag ("true"/"false"). getLatestForObjectIds (the object ids):
 * each id to the latest of its kind: a major to the last revision of its design, a version (from[VersionOf]) to the
 * latest version of that last revision. With the flag "true" each answer reads "latest|latestVersion", the second part
 * the last revision's latest version (the object holding the files). A key "id|fileName" (check-in's, for a document)
 * stands for its id and is answered under the key as given.
 */
public class LatestVersionProgram {
	private static final String MAJOR = "from[VersionOf].to.", LATEST_VERSION = "last.from[Latest Version].to.id";

	private final boolean withVersion;

	public LatestVersionProgram(Context ctx, String[] init) {
		withVersion = init.length > 3 && "true".equalsIgnoreCase(init[3]);
	}

	public Hashtable getLatestForObjectIds(Context ctx, String[] ids) throws Exception {
		StringList selects = new StringList();
		selects.add("id");
		selects.add("last.id");
		selects.add(LATEST_VERSION);
		selects.add(MAJOR + "id");
		selects.add(MAJOR + LATEST_VERSION);
		Hashtable out = new Hashtable();
		String[] oids = new String[ids.length];
		for (int i = 0; i < ids.length; i++) oids[i] = ids[i].split("\\|")[0];
		BusinessObjectWithSelectList list = BusinessObject.getSelectBusinessObjectData(ctx, oids, selects);
		for (int i = 0; i < list.size(); i++) {
			BusinessObjectWithSelect o = list.getElement(i);
			boolean isVersion = !o.getSelectData(MAJOR + "id").isEmpty();
			String latestVersion = o.getSelectData(isVersion ? MAJOR + LATEST_VERSION : LATEST_VERSION);
			String latest = isVersion ? latestVersion : o.getSelectData("last.id");
			out.put(ids[i], withVersion ? latest + "|" + latestVersion : latest);
		}
		return out;
	}
}
