// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import matrix.db.Context;

/**
 * Symbolic names and environment values. A symbolic name ("type_ProjectSpace") is a property of
 * the schema mapping program that points to its admin object ("type Project Space").
 */
public class PropertyUtil {
	public static final String SCHEMA_MAPPING_PROGRAM = "eServiceSchemaVariableMapping.tcl";

	/** The admin name the symbolic name points to; "" when the store has no such symbolic name. */
	public static String getSchemaProperty(Context context, String symbolicName) {
		try {
			String to = MqlUtil.mqlCommand(context, "print program $1 select $2 dump", SCHEMA_MAPPING_PROGRAM,
					"property[" + symbolicName + "].to");
			int space = to.indexOf(' ');
			return space < 0 ? to : to.substring(space + 1);
		} catch (FrameworkException e) {
			return "";
		}
	}

	/** The symbolic name that points to the admin object of the given kind ("type", "attribute" ...) and name. */
	public static String getAliasForAdmin(Context context, String kind, String name, boolean cached) throws FrameworkException {
		String target = kind.toLowerCase() + " " + name;
		String properties = MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", SCHEMA_MAPPING_PROGRAM, "property", "\n");
		for (String p : properties.split("\n")) {
			int to = p.indexOf(" to ");
			if (to > 0 && p.substring(to + 4).equals(target)) {
				int value = p.indexOf(" value ");
				return p.substring(0, value > 0 && value < to ? value : to);
			}
		}
		return "";
	}

	public static String getGlobalRPEValue(Context context, String name) {
		try {
			return MqlUtil.mqlCommand(context, "get env global $1", name);
		} catch (FrameworkException e) {
			return "";
		}
	}

	public static void setGlobalRPEValue(Context context, String name, String value) throws FrameworkException {
		MqlUtil.mqlCommand(context, "set env global $1 $2", name, value);
	}

	public static void unsetGlobalRPEValue(Context context, String name) throws FrameworkException {
		MqlUtil.mqlCommand(context, "unset env global $1", name);
	}

	/** A setting of the server's environment: a system property, else an environment variable; "" when not set. */
	public static String getEnvironmentProperty(Context context, String name) {
		String env = System.getenv(name);
		return System.getProperty(name, env == null ? "" : env);
	}

	/** Symbolic names are read from the store at each lookup, so there is no cache to load. */
	public static void loadSymbolicNamesCache(Context context, boolean reload) { }
}
