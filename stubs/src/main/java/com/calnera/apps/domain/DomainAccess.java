// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/**
 * Extra owners of an object, each with a named access: kernel ownership entries named by
 * organization and project. A person's own entry is on the project "NAME_PRJ".
 */
public class DomainAccess {
	public static void createObjectOwnership(Context context, String objectId, String personId, String access, String comment) throws FrameworkException {
		String person = MqlUtil.mqlCommand(context, "print bus $1 select name dump", personId);
		MqlUtil.mqlCommand(context, "modify bus $1 add ownership $2 $3 for $4 as $5", objectId, "", person + "_PRJ", comment, access);
	}

	/** Removes the ownership entry of the organization/project (or of all of the project's when organization is null). */
	public static void deleteObjectOwnership(Context context, String objectId, String organization, String project, String comment) throws FrameworkException {
		MqlUtil.mqlCommand(context, "modify bus $1 remove ownership $2 $3 for $4", objectId, organization == null ? "" : organization, project, comment);
	}
}
