// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.HashMap;
import java.util.Map;

/** A UI element (table column, form field, menu, command) as a map: "name", "label", "settings" ... */
public class UIComponent {
	public static String getName(Map component) { return (String) component.get("name"); }

	public static String getLabel(Map component) { return (String) component.get("label"); }

	public static HashMap getSettings(Map component) {
		HashMap settings = (HashMap) component.get("settings");
		return settings == null ? new HashMap() : settings;
	}

	/** The value of the component's setting, "" when it has none. */
	public static String getSetting(Map component, String setting) {
		Object value = getSettings(component).get(setting);
		return value == null ? "" : (String) value;
	}
}
