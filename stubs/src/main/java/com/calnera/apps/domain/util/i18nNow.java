// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

/** Translated strings; an admin name without a translation comes back as the name itself. */
public class i18nNow {
	static final String FRAMEWORK = "emxFrameworkStringResource";

	public static String getI18nString(String key, String bundle, String language) {
		return EnoviaResourceBundle.getProperty(null, bundle, key, language);
	}

	public String GetString(String bundle, String language, String key) { return getI18nString(key, bundle, language); }

	public static String getTypeI18NString(String type, String language) { return admin("Type." + type, type, language); }

	public static String getAttributeI18NString(String attribute, String language) { return admin("Attribute." + attribute, attribute, language); }

	public static String getRangeI18NString(String attribute, String value, String language) {
		return admin("Range." + attribute + "." + value, value, language);
	}

	public static String getStateI18NString(String policy, String state, String language) {
		return admin("State." + policy + "." + state, state, language);
	}

	public static String getRoleI18NString(String role, String language) { return admin("Role." + role, role, language); }

	/** "emxFramework.KIND.NAME" with the name's spaces as underscores. */
	static String admin(String key, String name, String language) {
		String fullKey = "emxFramework." + key.replace(' ', '_');
		String value = getI18nString(fullKey, FRAMEWORK, language);
		return value.equals(fullKey) ? name : value;
	}
}
