// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.Vector;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.db.Vault;

/** Admin facts, read from the store at each call. */
public class UICache {
	public static Vector getUserRoles(Context context) throws FrameworkException { return PersonUtil.getAssignments(context); }

	public static String getSymbolicName(Context context, String name, String kind) throws FrameworkException {
		return PropertyUtil.getAliasForAdmin(context, kind, name, true);
	}

	/** The type the given type is derived from, "" for a top type. */
	public static String getParentType(Context context, String type, Vault vault) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print type $1 select $2 dump", type, "derived");
	}
}
