// Stand-in for the integration's server program IEFGetHardlinkServerDetailsForRFA, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;

/**
 * getHardlinkServerDetailsForRFA LOCATION...: for each location that the program's definition
 * holds a property "LOCATION:HardlinkServerURL" for, the Rapid File Access server details
 * HardlinkServerURL, MappedDrive, MountPoint and ShadowUser from its properties "LOCATION:KEY"
 * ("" where not set). A store without the program's definition has no such server.
 */
public class HardlinkServerDetailsProgram {
	private static final String[] KEYS = { "HardlinkServerURL", "MappedDrive", "MountPoint", "ShadowUser" };

	public Hashtable getHardlinkServerDetailsForRFA(Context ctx, String[] args) {
		Hashtable<String, Hashtable<String, String>> locations = new Hashtable<>();
		KernelStore.Def program = KernelStore.get().def("program", "IEFGetHardlinkServerDetailsForRFA");
		for (String location : args) {
			if (program == null || !program.properties.containsKey(location + ":" + KEYS[0])) continue;
			Hashtable<String, String> details = new Hashtable<>();
			for (String key : KEYS) {
				String[] property = program.properties.get(location + ":" + key);
				details.put(key, property == null ? "" : property[0]);
			}
			locations.put(location, details);
		}
		return locations;
	}
}
