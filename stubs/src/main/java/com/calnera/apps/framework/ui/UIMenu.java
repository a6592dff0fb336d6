// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.HashMap;
import java.util.Vector;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/** Menus and commands of the store, as maps with their "name" and "description"; a menu holds menus and commands. */
public class UIMenu extends UIComponent {
	public static HashMap getMenu(Context context, String menu) throws FrameworkException { return get(context, "menu", menu); }

	public static HashMap getCommand(Context context, String command) throws FrameworkException { return get(context, "command", command); }

	public static MapList getOnlyMenus(Context context, String menu, Vector assignments) throws FrameworkException { return children(context, menu, "menu"); }

	public static MapList getOnlyCommands(Context context, String menu, Vector assignments) throws FrameworkException { return children(context, menu, "command"); }

	/** null when the store has no such menu or command. */
	private static HashMap get(Context context, String kind, String name) throws FrameworkException {
		if (MqlUtil.mqlCommand(context, "list " + kind + " $1", name).length() == 0) return null;
		HashMap map = new HashMap();
		map.put("name", name);
		map.put("description", MqlUtil.mqlCommand(context, "print " + kind + " $1 select description dump", name));
		return map;
	}

	private static MapList children(Context context, String menu, String kind) throws FrameworkException {
		MapList list = new MapList();
		for (String name : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print menu $1 select $2 dump $3", menu, kind, "|"), "|")) list.add(get(context, kind, name));
		return list;
	}
}
