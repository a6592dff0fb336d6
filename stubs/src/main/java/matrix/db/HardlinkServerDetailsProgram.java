// Stand-in for the integration's server program IEFGetHardlinkServerDetailsForRFA, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;

/**
 * getHardlinkServerDetailsForRFA LOCATION...: for each location, the Rapid File Access server details
 * HardlinkServerURL, MappedDrive, MountPoint, ShadowUser and StorePath from the program definition's
 * properties "LOCATION:KEY", "" where not set (a location without a Rapid File Access server).
 */
public class HardlinkServerDetailsProgram {
	private static final String[] KEYS = { "HardlinkServerURL", "MappedDrive", "MountPoint", "ShadowUser", "StorePath" };

	public Hashtable getHardlinkServerDetailsForRFA(Context ctx, String[] args) {
		Hashtable<String, Hashtable<String, String>> locations = new Hashtable<>();
		KernelStore.Def program = KernelStore.get().def("program", "IEFGetHardlinkServerDetailsForRFA");
		for (String location : args) {
			Hashtable<String, String> details = new Hashtable<>();
			for (String key : KEYS) {
				String[] property = program == null ? null : program.properties.get(location + ":" + key);
				details.put(key, property == null ? "" : property[0]);
			}
			locations.put(location, details);
		}
		return locations;
	}
}
