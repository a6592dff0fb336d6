// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/** The framework's settings, read from the emxSystem.properties resource file; null for a setting it doesn't hold. */
public class FrameworkProperties {
	public static final String SETTINGS = EnoviaResourceBundle.RESOURCE_PATH + "emxSystem";

	public static String getProperty(String key) {
		try {
			return ResourceBundle.getBundle(SETTINGS).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String getProperty(Context context, String key) { return getProperty(key); }

	public static StringList getTokenizedProperty(Context context, String key, String delimiter) throws FrameworkException {
		StringList list = new StringList();
		String value = getProperty(key);
		if (value != null) for (StringTokenizer t = new StringTokenizer(value, delimiter); t.hasMoreTokens();) list.add(t.nextToken().trim());
		return list;
	}
}
