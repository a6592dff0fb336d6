// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.StringList;

public class UINavigatorUtil {
	/** A history entry as the kernel writes it: "ACTION - user: USER time: TIME[ state: STATE][ DESCRIPTION]". */
	private static final Pattern HISTORY = Pattern.compile("(.*?) - user: (.*?) time: (\\S+ \\S+ [AP]M)( state: (\\S+))?\\s*(.*)");

	public static String getI18nString(String key, String bundle, String language) {
		return EnoviaResourceBundle.getProperty(null, bundle, key, language);
	}

	/** "emxFramework.KIND.NAME" (spaces as underscores); the name itself when there is no translation. */
	public static String getAdminI18NString(String kind, String name, String language) {
		String key = ("emxFramework." + kind + "." + name).replace(' ', '_');
		String value = getI18nString(key, "emxFrameworkStringResource", language);
		return value.equals(key) ? name : value;
	}

	/** The object's history: "time", "user", "action", "state" and "description", a StringList each, entry by entry; user, time and state keep their labels ("user: X"). */
	public static HashMap getHistoryData(Context context, String objectId) throws FrameworkException {
		HashMap data = new HashMap();
		String[] keys = { "action", "user", "time", "state", "description" };
		for (String k : keys) data.put(k, new StringList());
		for (String entry : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", objectId, "history", "\n"), "\n")) {
			Matcher m = HISTORY.matcher(entry);
			String[] values = m.matches() ? new String[] { m.group(1), "user: " + m.group(2), "time: " + m.group(3), m.group(5) == null ? "" : "state: " + m.group(5), m.group(6) }
					: new String[] { entry, "", "", "", "" };
			for (int i = 0; i < keys.length; i++) ((StringList) data.get(keys[i])).add(values[i]);
		}
		return data;
	}

	/** The link with its folder macros (${ROOT_DIR}, ${COMMON_DIR}, ${SUITE_DIR}) made into paths of the web application. */
	public static String parseHREF(Context context, String href, String suiteKey) {
		return href.replace("${ROOT_DIR}", "..").replace("${COMMON_DIR}", "../common").replace("${SUITE_DIR}", "../common");
	}

	/** The types derived from the type: its children, or all its descendants. */
	public static StringList getChildrenTypeFromCache(Context context, String type, boolean all) throws FrameworkException {
		return FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", type, all ? "derivative" : "child", "|"), "|");
	}
}
