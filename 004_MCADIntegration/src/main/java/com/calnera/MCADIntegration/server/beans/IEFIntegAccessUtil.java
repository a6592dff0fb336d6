/*
 * Works out which CAD integrations the logged-in user may use, and keeps the user's local config
 * object in step with them. Assigned integrations come from role properties that hold
 * integration-to-GCO pairs. getAssignedIntegrationsTable collects them either from every child of
 * the harness role or from the roles the person holds and their ancestor roles; cloud and POD
 * setups count every registered integration as assigned instead. getAssignedIntegrations and
 * getUnassignedIntegrations cache their vectors in the person map under keys ending in the config
 * object revision. isIEFEnabledForUser compares that list with the mapping stored on the local
 * config object and calls the IEFSynchronizeAssignments JPO when the two differ.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Role;
import matrix.db.RoleList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFIntegAccessUtil extends MCADMxUtil {

	public IEFIntegAccessUtil(Context context, MCADServerLogger logger,
			MCADServerResourceBundle serverResourceBundle, IEFCache cache) {
		super(context, logger, serverResourceBundle, cache);
	}

	public IEFIntegAccessUtil(Context context,
			MCADServerResourceBundle serverResourceBundle, IEFCache cache) {
		super(context, serverResourceBundle, cache);
	}

	/**
	 * Returns whether the user has any integration and may resync the local config object along
	 * the way. If the mapping is non-empty and no sync has run yet in this call, the assigned list
	 * decides the result. No assigned integrations gives false plus a resync. A different count
	 * gives true plus a resync. The same count gives true and resyncs only if some assigned name
	 * is missing from the mapping keys. A null mapping, or an empty one with nothing assigned,
	 * gives false.
	 */
	public boolean isIEFEnabledForUser(Context context, String language) throws MCADException {
		boolean flag = false;
		BusinessObject localConfigObject = null;
		String temp="true";
		String s = null;
		try {
			
			String userName		= context.getUser();
			String objectType	= getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");
			String revision		= MCADMxUtil.getConfigObjectRevision(context);
			
			// The local config object is named after the user and uses the config object revision,
			// so there is one per user and revision.
			localConfigObject = new BusinessObject(objectType, userName,revision, "");
			String[] methodArgs = new String[4];
			methodArgs[0] = userName;
			methodArgs[1] = "";
			methodArgs[2] = language;
			// The fourth argument is "true" when the object is first created and on the
			// empty-mapping path, but it is set to "false" before a resync caused by a mismatch.
			methodArgs[3] = temp;
			String[] methodArgTypes = new String[0];
			boolean flag2 = false;
			if (!localConfigObject.exists(context)) {
				// flag2 records that the JPO already ran in this call, so the mapping read below
				// is accepted without being compared again.
				flag2 = true;
                JPO.invoke(context, "IEFSynchronizeAssignments", methodArgTypes, "synchAssignmentsForUsers", methodArgs, String.class);
			}
			// Checked a second time because the JPO call above may have created the object; if it
			// is still missing, the method returns false.
			if (localConfigObject.exists(context)) {
				localConfigObject.open(context);
				s = localConfigObject.getAttributeValues( context , getActualNameForAEFData(context,"attribute_IEF-IntegrationToGCOMapping")).getValue();
				localConfigObject.close(context);
				if (s != null && !s.trim().equals("")) {
					if (!flag2) {
						boolean flag3 = false;
						// The mapping holds one integration|GCO pair per line, so its keys are
						// integration names. For example, "A|G1\nB|G2" gives keys A and B;
						// assigned [A, C] has the same size but C is missing, so the result is
						// true and a resync runs.
						Hashtable hashtable = MCADUtil.getTableFromString(s,"\n", "|");
						Vector vector = getAssignedIntegrations(context);
						Vector vector1 = MCADUtil.getKeysList(hashtable);
						if(vector.size()==0) {
							flag3 = true;
							flag = false;
						} else if (vector.size() != vector1.size()) {
							flag3 = true;
							flag = true;
						} else {
							flag = true;
							if (!vector1.containsAll(vector)) {
								flag3 = true;
							}
						}
						if (flag3) {
							methodArgs[3] = "false";
                            JPO.invoke(context, "IEFSynchronizeAssignments", methodArgTypes, "synchAssignmentsForUsers", methodArgs, String.class);
						}
					} else {
						flag = true;
					}
				}
				else
					if( s != null && s.trim().equals("") &&  ( getAssignedIntegrations(context)).size() > 0)
					{
						// An empty mapping while integrations are assigned reports true and
						// resyncs, still passing "true" as the fourth argument.
						flag = true;
						JPO.invoke(context, "IEFSynchronizeAssignments", methodArgTypes, "synchAssignmentsForUsers", methodArgs, String.class);
					}
			}
		} catch (Exception exception) {
			// Any failure, including one from the JPO calls, is handed to createManagedException
			// under code IEF0012200040.
			if( serverResourceBundle!= null) 
				serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012200040");
			String errorMessage = "Failed in updating preferences and /or assignments";
			String errorCode = "IEF0012200040";
			MCADServerException.createManagedException(errorCode, errorMessage,
					exception);
		}
		return flag;
	}

	/**
	 * Uses the same lookup as isIEFEnabledForUser, but only creates a missing local config object,
	 * passing "false" as the fourth argument, and never compares assignments. The debug attribute
	 * must equal TRUE, ignoring case and surrounding spaces. Any exception, such as the object
	 * still being missing when it is opened, leaves the result false.
	 */
	public boolean isIEFDebugEnabledForUser(Context context, String language){
		boolean bRetValue = false;
		BusinessObject localConfigObject = null;
		String temp="false";
		try {
			
			String userName		= context.getUser();
			String objectType	= getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");
			String revision		= MCADMxUtil.getConfigObjectRevision(context);
			localConfigObject = new BusinessObject(objectType, userName,revision, "");
			
			if (!localConfigObject.exists(context)) {
				String[] methodArgs = new String[4];
				methodArgs[0] = userName;
				methodArgs[1] = "";
				methodArgs[2] = language;
				methodArgs[3] = temp;
				String[] methodArgTypes = new String[0];
                JPO.invoke(context, "IEFSynchronizeAssignments", methodArgTypes, "synchAssignmentsForUsers", methodArgs, String.class);
			}
			
			localConfigObject.open(context);
			String strEnableDebug = localConfigObject.getAttributeValues( context , getActualNameForAEFData(context,"attribute_MCADInteg-TurnOnDebug")).getValue();
			localConfigObject.close(context);
			if (strEnableDebug != null && !strEnableDebug.trim().equals("") && strEnableDebug.trim().equalsIgnoreCase("TRUE")) {
				bRetValue = true;
			}
			
		} catch (Exception exception) {
		}
		return bRetValue;
	}
	
	
	/**
	 * Returns the registered integrations, split on "|", that are not in getAssignedIntegrations;
	 * for example, registered "A|B|C" with assigned [B] gives [A, C]. The vector is stored in the
	 * person map, so later calls for the same revision return that same instance without calling
	 * the JPO again.
	 */
	public Vector getUnassignedIntegrations(Context context)
			throws MatrixException, MCADException, Exception {
		Vector unassignedIntegrations = null;
		// Cached in the person map, keyed per config object revision.
		HashMap cache = PersonUtil.getPersonMap(context);
		String vault = MCADMxUtil.getConfigObjectRevision(context);
		String key = new StringBuffer("unassignedIntegrations").append(vault)
				.toString();
		if (cache != null) {
			if (cache.containsKey(key)) {
				unassignedIntegrations = (Vector) cache.get(key);
			}
		}
		if (unassignedIntegrations == null) {
			unassignedIntegrations = new Vector();
			String registeredIntegrations = (String) JPO.invoke(context,
					"IEFGetRegisteredIntegrations", null,
					"getRegisteredIntegrations", null, String.class);
			Vector localAssignedIntegrations = getAssignedIntegrations(context);
			StringTokenizer st = new StringTokenizer(registeredIntegrations,
					"|");
			while (st.hasMoreTokens()) {
				String currToken = st.nextToken();
				if (localAssignedIntegrations.indexOf(currToken) > -1)
					continue;
				unassignedIntegrations.addElement(currToken);
			}
			if (cache != null) {
				cache.put(key, unassignedIntegrations);
			}
		}
		return unassignedIntegrations;
	}

	/**
	 * Method to get the assigned integrations for the context user
	 * 
	 * @param context
	 * @return All the assigned integrations
	 */
	public Vector getAssignedIntegrations(Context context)
			throws MatrixException, MCADException, Exception {
		Vector assignedIntegrations = null;
		// Cloud and POD setups treat every registered integration as assigned and bypass the
		// cache, so the role-based table is read only in other setups.
		boolean isCloudSolution = (isCloudEnvironment() || isPODEnvironment());
		if (!isCloudSolution) {

			// Cached in the person map, keyed per config object revision.
			HashMap cache = PersonUtil.getPersonMap(context);
			String vault = MCADMxUtil.getConfigObjectRevision(context);
			String key = new StringBuffer("assignedIntegrations").append(vault)
					.toString();
			if (cache != null) {
				if (cache.containsKey(key)) {
					assignedIntegrations = (Vector) cache.get(key);
				}
			}
			if (assignedIntegrations == null) {
				// The integration names are the table's keys; the GCO names are dropped here.
				Hashtable assignedIntegrationsTable = getAssignedIntegrationsTable(
						context, context.getUser());
				assignedIntegrations = MCADUtil
						.getKeysList(assignedIntegrationsTable);
				if (cache != null) {
					cache.put(key, assignedIntegrations);
				}
			}
		} else {
			String registeredIntegations = (String) JPO.invoke(context,
					"IEFGetRegisteredIntegrations", null,
					"getRegisteredIntegrations", null, String.class);
			assignedIntegrations = MCADUtil.getVectorFromString(
					registeredIntegations, "|");
		}
		return assignedIntegrations;
	}

	/**
	 * Method returns the Hashtable with integration Name and GCO Name of the
	 * integrations assigned to the user
	 * 
	 * @param context
	 * @param user
	 * @throws Exception
	 */

	public Hashtable getAssignedIntegrationsTable(Context context, String user)
			throws Exception {
		// Builds a table from integration name to GCO name. In an environment-centric solution
		// every child of the harness role contributes; otherwise only child roles the user holds,
		// directly or through an ancestor role, contribute.
		Hashtable integrationsInfo = new Hashtable();

		String HarnessRoleName = getActualNameForAEFData(context,
				"role_HarnessUser");

		boolean isEnvCentricSolution=false;
		String solName = MCADMxUtil.getSolutionName(context);
		if (solName != null) {
			isEnvCentricSolution = MCADMxUtil.isEnvironmentCentricSolution(
					context, solName);
		}

		if (isEnvCentricSolution) {
			getAssignedIntegrationsGCONamesMap(context, HarnessRoleName,
					integrationsInfo);
		} else {

			// roleAssignedEntitiesTable keeps each harness child role's parsed assignments by role
			// name. roleNames lists the children whose property is non-empty, so later lookups
			// need no further MQL.
			Hashtable roleAssignedEntitiesTable = new Hashtable();
			List roleNames = new ArrayList();
			Role role = null;
			role = new Role(HarnessRoleName);
			role.open(context);
			RoleList rolesList = role.getChildren(context, true);
			String roleName;
			String strSubRoleValue = null;
			String strRet1 = null;
			if (rolesList != null) {
				for (int i = 0; i < rolesList.size(); i++) {
					roleName = ((Role) rolesList.get(i)).getName();
					String vec2[] = new String[3];
					vec2[0] = roleName;
					vec2[1] = "property[IEF-IntegrationAssignments].value";
					vec2[2] = "|";
					String vec3 = executeMQL(context, "print role $1 select $2 dump $3", vec2);
					// executeMQL results start with "true|" on success; a role with an empty
					// property value is left out.
					if (vec3.startsWith("true|")) {
						strSubRoleValue = vec3.substring(5);
						if (null != strSubRoleValue && !"".equals(strSubRoleValue)) {
							String str = strSubRoleValue;
							Hashtable integrationsTable = new Hashtable();
							addIntegrationToMap(integrationsTable, str);
							roleAssignedEntitiesTable.put(roleName,
									integrationsTable);
							roleNames.add(roleName);
						}
					}
				}
			}

			role.close(context);
			// Roles held through role assignments are gathered first and merged below with the
			// person's direct role assignments.
			Vector personRoleVec = new Vector();
			String vec3[] = new String[2];
			vec3[0] = user;
			vec3[1] = "assignment.roleassignment.isarole";
			String vec4 = executeMQL(context, "print person $1 select $2", vec3);
			if (vec4 != null && vec4.startsWith("true|")) {
				strRet1 = vec4.substring(5);
				if (strRet1 != null && !strRet1.isEmpty()) {
					personRoleVec = MCADUtil.getVectorFromString(strRet1, "\n");
				}
			}
			Set HarnessSolRoles = new HashSet();
			vec3[0] = user;
			vec3[1] = "assignment.isarole";
			String vec5 = executeMQL(context, "print person $1 select $2", vec3);
			if (vec5 != null && vec5.startsWith("true|")) {
				String str = vec5.substring(5);
				if (str != null) {
					Vector HarnessRoleVec = MCADUtil.getVectorFromString(str, "\n");
					if (personRoleVec != null) {
						HarnessRoleVec.addAll(personRoleVec);
					}
					Iterator itr = HarnessRoleVec.iterator();
					while (itr.hasNext()) {
						String strTemp = (String) itr.next();
						if (strTemp != null) {
							strTemp = strTemp.trim();
							// Only entries whose selected flag reads TRUE are kept, and the role
							// name is the text inside the brackets. A context role such as
							// "ctx::R.O.P" contributes its first dot-separated part, R, while a
							// bracketed name that has a dot but no ctx:: prefix is skipped.
							if (strTemp.endsWith("TRUE")) {
								String srex = "^.*\\[(.*)\\].*$";
								java.util.regex.Pattern patrn = Pattern.compile(srex);
								Matcher m = patrn.matcher(strTemp);
								if (m.matches()) {
									strTemp = m.group(1);
									if (strTemp != null
											&& strTemp.startsWith("ctx::")) {
										strTemp = strTemp.substring(5);
										if (strTemp != null) {
											strTemp = (String) MCADUtil.getVectorFromString(strTemp, ".")
													.get(0);
										}
										HarnessSolRoles.add(strTemp);
									} else if (strTemp != null && strTemp.indexOf(".") == -1) {
										HarnessSolRoles.add(strTemp);
									}
								}
							}
						}
					}
				}
			}
			List roleNamesUsed = new ArrayList();
			Object HarnessSolRolesArray[] = HarnessSolRoles.toArray();
			// Each held role is either a harness child with assignments, whose table is merged
			// directly, or is resolved by walking up its parent roles. putAll replaces the GCO
			// name of an integration already present, so when two roles map the same integration,
			// the last one merged wins.
			for (int i = 0; i < HarnessSolRolesArray.length; i++) {
				strSubRoleValue = (String) HarnessSolRolesArray[i];

				if (roleNames.contains(strSubRoleValue)) {
					roleNamesUsed.add(strSubRoleValue);
					integrationsInfo.putAll((Hashtable) roleAssignedEntitiesTable.get(strSubRoleValue));
				} else {
					role = new Role(strSubRoleValue);
					getAssignedIntegrationsGCONamesMap(context, role,
							integrationsInfo, roleNames, roleNamesUsed,
							roleAssignedEntitiesTable);
				}
			}

		}

		return integrationsInfo;
	}

	/**
	 * Environment-centric variant: adds the assignments of every child of the given role,
	 * whichever roles the user holds. On this path addIntegrationToMap keeps the first GCO name
	 * seen for each integration.
	 */
	private void getAssignedIntegrationsGCONamesMap(Context context, String role,
			Hashtable integrationsInfo) throws Exception {
		Role strRole = null;
		strRole = new Role(role);
		strRole.open(context);
		RoleList rolesList = strRole.getChildren(context, true);
		String roleName;
		String value = null;
		if (rolesList != null) {
			for (int i = 0; i < rolesList.size(); i++) {
				roleName = ((Role) rolesList.get(i)).getName();
				String vec2[] = new String[3];
				vec2[0] = roleName;
				vec2[1] = "property[IEF-IntegrationAssignments].value";
				vec2[2] = "|";
				String vec3 = executeMQL(context, "print role $1 select $2 dump $3", vec2);
				if (vec3.startsWith("true|")) {
					value = vec3.substring(5);
					if (null != value && !"".equals(value)) {
						addIntegrationToMap(integrationsInfo, value);
					}
				}
			}
		}

		strRole.close(context);
	}

	/**
	 * Walks the parent roles of a held role depth-first, and roleNamesUsed stops any role from
	 * being expanded twice, which also ends cycles in the hierarchy. Parents that are harness
	 * children with assignments are merged; other parents are expanded in turn.
	 */
	private void getAssignedIntegrationsGCONamesMap(Context context, Role role,
			Hashtable integrationsInfo, List roleNames,
			List roleNamesUsed, Hashtable roleAssignedEntitiesTable)
			throws MatrixException {
		String strParentRole = role.getName();

		if (!roleNamesUsed.contains(strParentRole)) {
			roleNamesUsed.add(strParentRole);
			StringList parentRolesSL = role.getParents(context, true);
			if (parentRolesSL != null) {
				String strTemp = null;

				for (Iterator itr = parentRolesSL.iterator(); itr.hasNext();) {
					strTemp = (String) itr.next();
					if (roleNames.contains(strTemp)) {
						integrationsInfo.putAll((Hashtable) roleAssignedEntitiesTable.get(strTemp));
					} else {
						getAssignedIntegrationsGCONamesMap(context,
								new Role(strTemp), integrationsInfo,
								roleNames, roleNamesUsed,
								roleAssignedEntitiesTable);
					}
				}

			}
		}
	}

	/**
	 * Method which adds the integration name and GCO name to the Hashtable
	 * 
	 * @param integrationsInfo
	 * @param strTemp
	 */
	protected void addIntegrationToMap(Hashtable integrationsInfo,
			String strTemp) {
		// Stored pairs separate integration and GCO with '~', which is turned back into '|' before
		// splitting at the first '|'; for example, "A~G1" adds A -> G1. Values without a separator
		// are ignored, and an existing key is never overwritten.
		strTemp = strTemp.replace('~', '|');

		if (strTemp == null || strTemp.equals("") || strTemp.indexOf("|") == -1) {
			return;
		}
		String integrationName = strTemp.substring(0, strTemp.indexOf("|"));
		String GCONName = strTemp.substring(strTemp.indexOf("|") + 1,
				strTemp.length());
		if (!integrationsInfo.containsKey(integrationName)) {
			integrationsInfo.put(integrationName, GCONName);
		}
	}

	public boolean isIntegrationAvailableForTEAM(Context context,
			String integrationName) throws MCADException {
		boolean isAvaialableForTEAM = false;

		// Only solution-based environments can report true. For a registered integration, the text
		// after the last '|' of its registration details is looked up as a global config object
		// name, and a non-empty id means the integration is available.
		if (isSolutionBasedEnvironment(context)) {

			String registeredIntegations = (String) executeJPO(context,
					"IEFGetRegisteredIntegrations", null,
					"getRegisteredIntegrations", null, String.class);
			Vector registeredIntegationsVec = MCADUtil.getVectorFromString(
					registeredIntegations, "|");
			if (registeredIntegationsVec.contains(integrationName)) {
				String[] jpoargs = new String[1];
				jpoargs[0] = integrationName;
				String registrationDetails = (String) executeJPO(context,
						"IEFGetRegistrationDetails", null,
						"getRegistrationDetails", jpoargs, String.class);
				String gcoId = getGlobalConfigObjectID(context, getActualNameForAEFData(context,"type_MCADInteg-GlobalConfig"), registrationDetails
						.substring(registrationDetails.lastIndexOf("|") + 1));
				if (!MCADStringUtils.isNullOrEmpty(gcoId)) {
					isAvaialableForTEAM = true;
				}
			}
		}
		return isAvaialableForTEAM;
	}

}
