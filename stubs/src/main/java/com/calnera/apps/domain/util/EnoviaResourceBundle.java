// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

/**
 * Strings of the string resource files: "NAME.properties" (and "NAME_xx.properties" per language)
 * in the "resources" folder of the class path. A key the files don't hold comes back as itself.
 */
public class EnoviaResourceBundle {
	public static final String RESOURCE_PATH = "resources.";

	public static String getProperty(Context context, String bundle, Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(RESOURCE_PATH + bundle.trim(), locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The same with the language by name; no bundle (null) holds the key. */
	public static String getProperty(Context context, String bundle, String key, String language) {
		return bundle == null ? key : getProperty(context, bundle, language == null ? null : new Locale(language), key);
	}

	/** A setting of the framework (see FrameworkProperties). */
	public static String getProperty(Context context, String key) { return FrameworkProperties.getProperty(context, key); }

	public static String getFrameworkStringResourceProperty(Context context, String key, Locale locale) {
		return getProperty(context, "emxFrameworkStringResource", locale, key);
	}
}
