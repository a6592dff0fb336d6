// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common.util;

import java.text.MessageFormat;

import com.calnera.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;

public class ComponentsUIUtil {
	/** The translated string with {0}, {1} ... replaced by the arguments. */
	public static String getI18NString(Context context, String language, String bundle, String key, String[] args) {
		return MessageFormat.format(EnoviaResourceBundle.getProperty(context, bundle, key, language), (Object[]) args);
	}
}
