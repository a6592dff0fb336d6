// Stand-in for the platform's server program eServicecommonLookupSchemaName.tcl, which looks up the admin name a symbolic name stands for.
package matrix.db;

/**
 * "0|NAME" for a symbolic name ("type_DSCMessage") that the schema mapping program
 * eServiceSchemaVariableMapping.tcl holds a property for, the property pointing to the admin
 * object NAME ("type DSCMessage"); "1|" and the reason otherwise.
 */
public class LookupSchemaNameProgram {
	public String mxMain(Context ctx, String[] args) {
		KernelStore.Def mapping = KernelStore.get().def("program", "eServiceSchemaVariableMapping.tcl");
		String[] property = mapping == null ? null : mapping.properties.get(args[0]);
		if (property == null || property[1].length() == 0) return "1|No admin object for the symbolic name " + args[0];
		return "0|" + property[1].substring(property[1].indexOf(' ') + 1);
	}
}
