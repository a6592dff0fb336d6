/*
 * Decides whether the current user may change a business object's owner, applies an owner change,
 * and checks whether the user's active project matches the object's. Role strings are split on "."
 * in two places. The first part, with a "ctx::" prefix removed, gives the role name compared
 * against admin roles. The last part gives the project compared against the object's "project"
 * select. The constructor builds an MCADMxUtil from a fresh resource bundle and global cache; only
 * updateOwner uses it.
 */
package com.calnera.MCADIntegration.server.beans.util;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DSCOwnershipUtil {
	MCADMxUtil mxUtil = null;

	public DSCOwnershipUtil(Context context,
			String sIntegrationName) throws Exception {

		// Create a resource bundle for the integration.
		MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(
				sIntegrationName);
		// create a new global cache.
		IEFGlobalCache iefGlobalCache = new IEFGlobalCache();
		// create a mxUtil
		mxUtil = new MCADMxUtil(context, serverResourceBundle, iefGlobalCache);
	}

	/**
	 * Outside a solution-based environment, an IEF administrator or the owner (compared
	 * case-insensitively) passes. Inside one, the VPLM admin role, the owner, or the project
	 * administrator role with a matching project passes. A null objectID passes whenever the admin
	 * shortcut does not. Any Throwable leaves the result false.
	 */
	public boolean validateUserForChangeOwner(Context context,
			String objectID, String newOwner) {

		boolean isGoodUser = false;

		boolean isExisting = false;

		BusinessObject tnr = null;
		try {

			boolean isSolutionBased = MCADMxUtil.isSolutionBasedEnvironment(context);
			if (!isSolutionBased && isUserAdministrator(context)) {
				isGoodUser = true;
			} else if (objectID == null) {
				isGoodUser = true;
			} else {

				tnr = new BusinessObject(objectID);
				tnr.open(context);
				String objOwner = tnr.getOwner().getName();
				String userName = context.getUser();

				String sRole = context.getRole(); // get current role
				String ProAdmin = PropertyUtil.getSchemaProperty(context,
						"role_VPLMProjectAdministrator"); // get solution based
															// project
															// administrator
				String ErrProAdmin = MCADMxUtil.getActualNameForAEFData(
						context, "role_VPLMAdmin"); // get VPLM admin role name

				// For example, the role "ctx::R.Org.P" gives the role "ctx::R", so ctx is "R", and
				// the project "P".
				Vector vctRole = MCADUtil.getVectorFromString(sRole, ".");
				String role = (String) vctRole.get(0);

				String sRoleprj = (String) vctRole.lastElement(); // get
																	// project
																	// name
																	// from the
																	// role

				String ctx = "";

				if (role.startsWith("ctx::")) {
					ctx = role.substring(5);
				}
				// Prints the object's project as a plain string, so it can be compared
				// case-insensitively with the project taken from the role.
				String sObjectprj = MqlUtil.mqlCommand(context, "print bus $1 "
						+ "select $2 dump $3", new String[] { objectID,
						"project", "," }); // get object based project
				
				// the current user owns the object
				if(objOwner != null && userName != null &&
						userName.equalsIgnoreCase(objOwner)){
					isExisting = true;
				}

				if (!isSolutionBased && isExisting) {

					isGoodUser = true;

				} else if (isSolutionBased) {
					// Because && binds tighter than ||, the project match is required only for the
					// project-administrator branch. The VPLM admin role and ownership pass
					// regardless of project.
					if (ctx.equalsIgnoreCase(ErrProAdmin) || isExisting || ctx.equalsIgnoreCase(ProAdmin)
							&& sObjectprj.equalsIgnoreCase(sRoleprj)) {

						isGoodUser = true;

					}

				}

				tnr.close(context);
			}
		} catch (Throwable e) {
		}
		return isGoodUser;

	}

	/**
	 * Any failure while resolving the role or the person counts as not an administrator.
	 */
	private boolean isUserAdministrator(Context context) {
		boolean isAdmin = false;
		try {
			String admin = PropertyUtil.getSchemaProperty(context,
					"role_IEFAdmin");
			Person user1 = Person.getPerson(context);
			isAdmin = user1.hasRole(context, admin);
		} catch (Exception e) {
			// do nothing; user cannot be an administrator
		}
		return isAdmin;
	}

	/**
	 * When getMajorObject returns an object, the new owner is set on that major object instead of
	 * on objectID's object. Exceptions propagate to the caller.
	 */
	public boolean updateOwner(Context context, String objectID,
			String newOwner) throws Exception {

		BusinessObject tnr = new BusinessObject(objectID);

		tnr.open(context, true);
		// getting major object
		BusinessObject majorObj = mxUtil.getMajorObject(context, tnr);
		if (majorObj != null) {
			majorObj.open(context);
			majorObj.setOwner(context, newOwner);
			majorObj.update(context);
			majorObj.close(context);
		} else {
			tnr.setOwner(context, newOwner);
			tnr.update(context); // to change owner
			tnr.close(context);
		}
		return new Boolean(true);
	}

	/**
	 * A "ctx::" role equal to the VPLM admin role always passes. Otherwise the last part of the
	 * role must match the object's project, ignoring case. Unlike validateUserForChangeOwner,
	 * failures are thrown rather than turned into false.
	 */
	public boolean checkProject(Context context, String objectId)
			throws Exception {
		boolean result = false;
		String PrAdmin = MCADMxUtil.getActualNameForAEFData(context,
				"role_VPLMAdmin"); // get project administrator

		Vector vctRole = MCADUtil.getVectorFromString(
				context.getRole(), ".");
		String role = (String) vctRole.get(0);
		String ctx = "";

		// A role without the "ctx::" prefix leaves ctx empty, so only the project comparison can
		// succeed.
		if (role.startsWith("ctx::")) {
			ctx = role.substring(5);
		}

		if (ctx.equalsIgnoreCase(PrAdmin)) {
			result = true;

		} else {

			String sRoleprj = (String) vctRole.lastElement(); // get
																// project
																// name
																// from
																// the
																// role
			String sObjectprj = MqlUtil.mqlCommand(context, "print bus $1 "
					+ "select $2 dump $3", new String[] { objectId, "project",
					"," }); // get object based project
			if (sObjectprj.equalsIgnoreCase(sRoleprj)) {
				result = true;
			}

		}
		return result;
	}
}
