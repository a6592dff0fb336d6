// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class FrameworkUtil {
	/** The pieces of the string between the (literal) delimiters, empty pieces kept; none for null or "". */
	public static StringList split(String value, String delimiter) {
		StringList list = new StringList();
		if (value == null || value.length() == 0) return list;
		int start = 0, at;
		while ((at = value.indexOf(delimiter, start)) >= 0) {
			list.add(value.substring(start, at));
			start = at + delimiter.length();
		}
		list.add(value.substring(start));
		return list;
	}

	public static String join(StringList list, String delimiter) { return String.join(delimiter, list); }

	public static String findAndReplace(String value, String find, String replace) { return value.replace(find, replace); }

	public static String getAliasForAdmin(Context context, String kind, String name, boolean cached) throws FrameworkException {
		return PropertyUtil.getAliasForAdmin(context, kind, name, cached);
	}

	/** One map per object: each select to its value, or to the list of its values when it has several. */
	public static MapList toMapList(BusinessObjectWithSelectList objects) {
		MapList list = new MapList(objects.size());
		for (BusinessObjectWithSelect object : objects) {
			HashMap map = new HashMap();
			for (Iterator it = object.getSelectKeys().iterator(); it.hasNext();) {
				String key = (String) it.next();
				StringList values = object.getSelectDataList(key);
				map.put(key, values != null && values.size() > 1 ? values : object.getSelectData(key));
			}
			list.add(map);
		}
		return list;
	}

	/** Encodes the values of the URL's query parameters (the part after '?'). */
	public static String encodeURLParamValues(String url) {
		int query = url.indexOf('?');
		if (query < 0) return url;
		StringBuilder b = new StringBuilder(url.substring(0, query + 1));
		String[] params = url.substring(query + 1).split("&", -1);
		for (int i = 0; i < params.length; i++) {
			if (i > 0) b.append('&');
			int eq = params[i].indexOf('=');
			if (eq < 0) { b.append(params[i]); continue; }
			try {
				b.append(params[i], 0, eq + 1).append(URLEncoder.encode(params[i].substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return b.toString();
	}

	/** The installed version of the application, or null when it is not installed. */
	public static String getApplicationVersion(Context context, String application) {
		try {
			String version = MqlUtil.mqlCommand(context, "print program $1 select $2 dump", "eServiceSystemInformation.tcl",
					"property[appVersion" + application + "].value");
			return version.length() == 0 ? null : version;
		} catch (FrameworkException e) {
			return null;
		}
	}
}
