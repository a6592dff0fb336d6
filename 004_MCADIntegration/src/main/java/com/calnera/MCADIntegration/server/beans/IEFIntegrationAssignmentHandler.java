/*
 * Applies an administrator's choice of integrations to a role, group or person. updateAssignments
 * first stores the selection on a role's IEF-IntegrationAssignments property. It then resolves the
 * target to a '|'-separated list of person names and, inside one transaction, calls the
 * IEFSynchronizeAssignments JPO for them. updateIntegrationToGCOMapping separately rewrites the
 * current user's own integration-to-GCO preference.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * Code to handle the IEF Integrations Assignments/Unassignments.
 */
public class IEFIntegrationAssignmentHandler {
	private MCADMxUtil util = null;
	private MCADServerLogger logger = null;
	private MCADIntegrationSessionData integSessionData = null;
	/**
	 * Property written by modifyPropertyForAdminObject; the read in setPropertyOnAdminObject
	 * spells the same name inline.
	 */
	private final String integrationAssignmentsPropName = "IEF-IntegrationAssignments";

	/**
	 * Constructor
	 * 
	 * @param context
	 *            MatrixOne context
	 * @param integSessionData
	 *            MCADIntegrationSessionData object
	 */
	public IEFIntegrationAssignmentHandler(Context context,
			MCADIntegrationSessionData integSessionData) {
		this.integSessionData = integSessionData;
		this.logger = integSessionData.getLogger();
		this.util = new MCADMxUtil(context, logger, integSessionData
				.getResourceBundle(), integSessionData.getGlobalCache());
	}

	/**
	 * Role and group names are expanded to their member persons joined by '|'; any other type
	 * passes the name through unchanged. An MQL failure is raised with the text after the "false|"
	 * prefix.
	 */
	private String getPersonsList(Context context, String selectedUser,
			String selectedUserType) throws MCADException {
		String personsList = "";
		String userType = "";
		if (selectedUserType.equalsIgnoreCase("Role")) {
			userType = "role";
		} else if (selectedUserType.equalsIgnoreCase("Group")) {
			userType = "group";
		}
		if (userType.length() > 0) {
			String strResult = null;

			final String MQL_EXPAND_COMMAND = "print $1 $2 select $3 dump $4";
			String vec[] = new String[4];
			vec[0]=userType;
			vec[1]=selectedUser;
			vec[2]="person[].name";
			vec[3]="|";
			strResult = util.executeMQL(context,
					MQL_EXPAND_COMMAND, vec);
			if (strResult.startsWith("false|")) {
				MCADServerException.createException(strResult.substring(6),
						null);
			} else if (strResult.startsWith("true|")) {
				personsList = strResult.substring(5);
			}
		} else {
			personsList = selectedUser;
		}

		return personsList;
	}

	/**
	 * Method to assign/unassign the integrations to a particular object based
	 * on the selected objectType
	 * 
	 * @param context
	 *            matrix context
	 * @param selectedUser
	 *            user Name
	 * @param selectedUserType
	 *            user Type
	 * @param assignedIntegrationsGCONames
	 *            : Selected intergations to be assigned in the format
	 *            integrationName|GCOName;integrationName|GCOName
	 */
	public void updateAssignments(Context context, String selectedUser,
			String selectedUserType, String assignedIntegrationsGCONames)
			throws MCADException {
		try {
			logger.logDebug("selectedUser" + selectedUser);
			logger.logDebug("selectedUserType" + selectedUserType);
			logger
					.logDebug("assignedIntegrationsGCONames"
							+ assignedIntegrationsGCONames);

			// set the assignments property on the role
			if (selectedUserType.equalsIgnoreCase("Role")) {
				// The role property is written before startTransaction, outside the transaction
				// that is aborted on failure.
				setPropertyOnAdminObject(context, selectedUser,
						assignedIntegrationsGCONames);
			}
			
			// get person or persons list to be send to
			// IEFSynchronizeAssignments
			String personsList = getPersonsList(context, selectedUser,
					selectedUserType);
			// start Transaction
			util.startTransaction(context);

			// synchronize the assignments for the persons
			String args[] = new String[4];
			// Arguments are the users, the integration|GCO selection, the language and "true" as
			// the fourth flag, in the same order as the other synchAssignmentsForUsers calls.
			args[0]=personsList;
			args[1]=assignedIntegrationsGCONames;
			args[2]=integSessionData.getLanguageName();
			args[3]="true";
			JPO.invoke(context, "IEFSynchronizeAssignments", new String[0],
					"synchAssignmentsForUsers", args, String.class);
			util.commitTransaction(context);
		} catch (Exception e) {
			logger.logError("Failed to assignUnassignIntegrations - "
					+ e.getMessage());
			String errorMessage = integSessionData
					.getStringResource("mcadIntegration.Server.Message.IEF0012200027");
			String errorCode = "IEF0012200027";
			try {
				// Aborting only when a transaction is active covers failures before
				// startTransaction. An abort error is only logged, so the original failure is
				// still reported.
				if (context.isTransactionActive()) {
					context.abort();
				}
			} catch (Exception ex) {
				logger.logError("Error in aborting transaction - "
						+ ex.getMessage());
			}
			MCADServerException.createManagedException(errorCode, errorMessage,
					e);
		}
	}

	private void setPropertyOnAdminObject(Context context, String selectedUser,
			String modifyValueStr) throws MCADException {
		// An empty or null selection leaves the role property untouched.
		if (modifyValueStr != null && !modifyValueStr.equals("")) {

			String strResult = null;
			final String MQL_EXPAND_COMMAND = "print role $1 select $2 dump";
			String vec[] = new String[2];
			vec[0]=selectedUser;
			vec[1]="property[IEF-IntegrationAssignments]";
			strResult = util.executeMQL(context,
					MQL_EXPAND_COMMAND, vec);
			if (strResult.startsWith("true|")) {
				strResult = strResult.substring(5);
				// Replace | with ~ for Integration Assignments
				modifyValueStr = modifyValueStr.replace('|', '~');

				// Only the part before the first ";" is kept; a selection without ";" is
				// kept whole.
				if (modifyValueStr.indexOf(";") >= 0) {
					// For example, "A|G1;B|G2" becomes "A~G1"; addIntegrationToMap turns '~' back
					// into '|' when reading.
					modifyValueStr = modifyValueStr.substring(0, modifyValueStr
							.indexOf(";"));
				}
				// The property is changed only when the role already returns a non-empty value for
				// it.
				if (!strResult.equals("")) {
					modifyPropertyForAdminObject(context, selectedUser,
							modifyValueStr);
				}
			} else if (strResult.startsWith("false")) {
				MCADServerException.createException(strResult.substring(6),
						null);
			}
		}
	}

	private void modifyPropertyForAdminObject(Context context,
			String selectedUser, String modifyValueStr) throws MCADException {
		String strResult;
		final String MQL_MODIFY_COMMAND = "modify role $1 property $2 value $3";
		String vec[] = new String[3];
		vec[0]=selectedUser;
		vec[1]=integrationAssignmentsPropName;
		vec[2]=modifyValueStr;
		strResult = util.executeMQL(
				context, MQL_MODIFY_COMMAND , vec);
				// A "false|" result becomes an exception that carries the MQL message.
				if(strResult.startsWith("false|")){
					MCADServerException.createException(strResult.substring(6),null);
				}
	}

	/**
	 * Takes effect only when userName is the context user. Semicolon-separated pairs become
	 * newline-terminated lines, so "A|G1;B|G2" becomes "A|G1\nB|G2\n", the form
	 * isIEFEnabledForUser splits on newline and '|'.
	 */
	public void updateIntegrationToGCOMapping(Context context, String userName,
			String assignedIntegrationsGCONames) throws MCADException {
		MCADLocalConfigObject prefObject = integSessionData
				.getLocalConfigObject();
		StringBuffer sbf = new StringBuffer("");
		if (userName.equals(context.getUser())) {
			StringTokenizer st = new StringTokenizer(assignedIntegrationsGCONames, ";");
			while (st.hasMoreTokens()) {
				sbf.append(st.nextToken());
				sbf.append("\n");
			}
			prefObject
					.setGlobalPreferenceValue(MCADMxUtil.getActualNameForAEFData(context,
									"attribute_IEF-IntegrationToGCOMapping"),
							sbf.toString());
		}
	}
}
