// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.Locale;

import matrix.db.Context;

public class MessageUtil {
	public static Locale getLocale(Context context) { return context.getLocale(); }

	/** The translated message with each "${KEY}" replaced by the value at the same place in values. */
	public static String getMessage(Context context, String objectId, String key, String[] keys, String[] values, Locale locale, String bundle) {
		String message = EnoviaResourceBundle.getProperty(context, bundle, locale, key);
		if (keys != null && values != null) for (int i = 0; i < keys.length && i < values.length; i++) message = message.replace("${" + keys[i] + "}", values[i]);
		return message;
	}
}
