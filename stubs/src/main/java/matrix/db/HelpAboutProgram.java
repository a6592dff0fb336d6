// Stand-in for the platform's server program eServiceHelpAbout.tcl, which tells what applications are installed.
package matrix.db;

import java.util.Map;

/**
 * "true|APP|VERSION|APP|VERSION...": each application that the program eServiceSystemInformation.tcl
 * holds a property appVersionAPP for, with that property's value.
 */
public class HelpAboutProgram {
	public String mxMain(Context ctx, String[] args) {
		StringBuilder b = new StringBuilder("true");
		KernelStore.Def info = KernelStore.get().def("program", "eServiceSystemInformation.tcl");
		if (info != null) for (Map.Entry<String, String[]> e : info.properties.entrySet())
			if (e.getKey().startsWith("appVersion")) b.append('|').append(e.getKey().substring(10)).append('|').append(e.getValue()[0]);
		return b.toString();
	}
}
