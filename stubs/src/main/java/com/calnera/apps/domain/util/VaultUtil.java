// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.HashMap;

import matrix.db.Context;

public class VaultUtil {
	/** A map per vault of the store, with its "name". */
	public static MapList getVaults(Context context) throws FrameworkException {
		MapList list = new MapList();
		for (String vault : FrameworkUtil.split(MqlUtil.mqlCommand(context, "list vault"), "\n")) {
			HashMap map = new HashMap();
			map.put("name", vault);
			list.add(map);
		}
		return list;
	}
}
