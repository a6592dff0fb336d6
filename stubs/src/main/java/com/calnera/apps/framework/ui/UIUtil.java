// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

public class UIUtil {
	public static boolean isNullOrEmpty(String value) { return value == null || value.length() == 0; }

	public static boolean isNotNullAndNotEmpty(String value) { return !isNullOrEmpty(value); }
}
