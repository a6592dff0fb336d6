// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.HashMap;
import java.util.Hashtable;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

/** What the search pages ask of the request and of the store. */
public class UISearchUtil {
	/** The request asks for a search on the store itself ("queryType" other than "Indexed"), not on the index. */
	public static boolean isAutonomySearch(Context context, HashMap request) { return !"Indexed".equalsIgnoreCase((String) request.get("queryType")); }

	public static boolean isFormMode(HashMap request) { return "true".equalsIgnoreCase((String) request.get("viewFormBased")); }

	public static boolean includeCounts(HashMap request) { return "true".equalsIgnoreCase((String) request.get("includeCounts")); }

	/** What separates the "NAME=value" fields of the request's "field". */
	public static String getFieldSeperator(Context context, HashMap request) { return ":"; }

	/** The fields of the string ("NAME=value" joined by the separator), each name to its value. */
	public Hashtable getFields(String fields, String separator) {
		Hashtable table = new Hashtable();
		for (String f : FrameworkUtil.split(fields, separator)) {
			int eq = f.indexOf('=');
			if (eq > 0) table.put(f.substring(0, eq), f.substring(eq + 1));
		}
		return table;
	}

	/** The basic (not attribute) selects of an object. */
	public static StringList getBasics(Context context) {
		return new StringList(new String[] { "type", "name", "revision", "current", "owner", "policy", "vault", "description", "originated", "modified" });
	}

	/** The values with each symbolic name ("type_X") put as the admin name it points to. */
	public static String getActualNames(Context context, String values) {
		StringList names = new StringList();
		for (String v : FrameworkUtil.split(values, ",")) {
			String name = v.indexOf('_') > 0 ? PropertyUtil.getSchemaProperty(context, v) : "";
			names.add(name.length() > 0 ? name : v);
		}
		return FrameworkUtil.join(names, ",");
	}

	/** The attributes of the type, as "attribute[NAME]" selects. */
	public static StringList getFieldsForTypeAttributes(Context context, String type, boolean b1, boolean b2, boolean b3) throws FrameworkException {
		return attributes(context, "type", type);
	}

	/** The attributes of the classification (an interface), as "attribute[NAME]" selects. */
	public static StringList getFieldsForClassificationAttributes(Context context, String classification, boolean b1, boolean b2, boolean b3)
			throws FrameworkException {
		return attributes(context, "interface", classification);
	}

	private static StringList attributes(Context context, String kind, String name) throws FrameworkException {
		StringList l = new StringList();
		for (String a : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print " + kind + " $1 select $2 dump $3", name, "attribute", "|"), "|")) l.add("attribute[" + a + "]");
		return l;
	}
}
