// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import matrix.util.StringList;

public class StringUtil {
	public static StringList split(String value, String delimiter) { return FrameworkUtil.split(value, delimiter); }

	public static String join(StringList list, String delimiter) { return FrameworkUtil.join(list, delimiter); }
}
