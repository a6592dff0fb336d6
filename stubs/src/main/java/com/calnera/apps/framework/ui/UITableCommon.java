// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class UITableCommon {
	/** Whether the table is one of the user's own tables, not a system table of the store. */
	public static boolean isUserTable(Context context, String table) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "list table $1", table).length() == 0;
	}
}
