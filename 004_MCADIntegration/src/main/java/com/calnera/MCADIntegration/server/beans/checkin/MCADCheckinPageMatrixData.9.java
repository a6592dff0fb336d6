package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class MCADCheckinPageMatrixData {

	protected MCADServerLogger 							logger							= null;
	protected MCADLocalConfigObject 				localConfigObject		= null;

	protected MCADGlobalConfigObject 				globalConfigObject 	= null;


	protected MCADIntegrationSessionData 		integSessionData		= null;
	protected MCADMxUtil 										util								= null;

	private boolean												isSystemCaseSensitive = true;

	private Hashtable 										cadTypeMappedBusTypesTable = null;

	private Hashtable											busTypeCorrespondingTypeTable = null;

	private String 												REL_VERSION_OF = "";

	protected String 											SELECT_ATTR_IEFLOCKINFORMATION = "";

	protected String 											SELECT_ON_ACTIVE_MINOR = "";

	protected String											SELECT_ON_LATEST_MINOR = "";

	protected String 											integrationName = "";

	/**
	 * Compared case-insensitively with "false"; any other value lets finalized older revisions
	 * keep their rows.
	 */
	protected String											isCADObjectDetailsRequest = "false";

	Hashtable															cadIDNodeDataTable = null;

	private boolean isGetReviseAccess = false;

	/**
	 * Empty hook that subclasses can override to add node data for the recognized CAD ids.
	 */
	protected void getExtendedNewNodeDataForIds(Context context,Hashtable okCadIDs,IEFXmlNode root){
	}

	/**
	 * Returns null when no node data has been built yet or the CAD id has no entry.
	 */
	public Hashtable getNodeMatrixData(String cadId){
		Hashtable nodeData = null;
		if ( null != cadIDNodeDataTable)
		{
			nodeData = (Hashtable) cadIDNodeDataTable.get(cadId);
		}
		return nodeData;
	}

	/**
	 * A failing recognition JPO is only logged. The caller then gets the empty table created up
	 * front.
	 */
	private Hashtable executeServerAutoRecognitionJPO(Context context, Hashtable okCadIDs ) throws Exception {

		Hashtable jpoReturnVal = new Hashtable();

		String jpoName = globalConfigObject.getFeatureJPO("AutoRecognition");
		String jpoMethodName = "recognizeObjects";
		String[] argInput = new String[0];
		Hashtable jpoInputHash = new Hashtable(1);
		jpoInputHash.put("inputTable", okCadIDs);
		jpoInputHash.put("isDebugOn", String.valueOf(localConfigObject.isTurnDebugOn()));
		jpoInputHash.put("language", integSessionData.getLanguageName());

		String[] jpoInput = JPO.packArgs(jpoInputHash);

		try {
			jpoReturnVal = (Hashtable) util.executeJPO(context, jpoName, argInput, jpoMethodName, jpoInput, Hashtable.class);
		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executeServerAutoRecognitionJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
		}
		return jpoReturnVal;
	}

	/**
	 * Returns an empty table when no PreCheckInEvaluation JPO is configured. The table uses the
	 * same case sensitivity as the rest of this class.
	 */
	private Hashtable executePreCheckInEvalJPO(Context context, Hashtable okCadIDs) throws Exception {


		Hashtable jpoReturnVal = new DECCustomHashtable(isSystemCaseSensitive);

		String jpoName = globalConfigObject.getFeatureJPO("PreCheckInEvaluation");
		if (null == jpoName || jpoName.equals("")){
			
			if (localConfigObject.isTurnDebugOn()){
				logger.logDebug("[MCADCheckinPageMAtrixData:executePreCheckInEvalJPO] PreCheckInEvaluation JPO name is null.");
			}

			return jpoReturnVal;
		}
		String jpoMethodName = "evaluateObject";

		String[] argInput = new String[0];
		Hashtable jpoInputHash = new DECCustomHashtable(isSystemCaseSensitive,1);
		jpoInputHash.put("inputTable", okCadIDs);
		jpoInputHash.put("isDebugOn", String.valueOf(localConfigObject.isTurnDebugOn()));
		jpoInputHash.put("language", integSessionData.getLanguageName());

		String[] jpoInput = JPO.packArgs(jpoInputHash);

		try {
			jpoReturnVal = (Hashtable) util.executeJPO(context, jpoName, argInput, jpoMethodName, jpoInput, Hashtable.class);
		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executePreCheckInEvalJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
			MCADServerException.createManagedException("IEF0032200058", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200058"), e);
		}
		return jpoReturnVal;
	}

	/**
	 * Calls checkObject with six positional arguments: id or URN, CAD id (or fileNameWInfo when
	 * the CAD id is null or empty), debug flag, language, isOldDataForModel, bus type. Returns ""
	 * when no evaluation JPO is configured.
	 */
	public String executePreCheckInEvalJPO(Context context, String busIdOrUrn,String cadId,String fileNameWInfo,String busType,
		String isOldDataForModel) throws Exception {

		String jpoReturnVal = "";

		try {

			String jpoName = globalConfigObject.getFeatureJPO("PreCheckInEvaluation");
			if (null == jpoName || jpoName.equals("")){

				logger.logDebug("[MCADCheckinPageMAtrixData:executePreCheckInEvalJPO] PreCheckInEvaluation JPO name is null.");

				return jpoReturnVal;
			}
			String jpoMethodName = "checkObject";

			String[] jpoInput = new String[6];

			jpoInput[0] = busIdOrUrn;

			if ( null != cadId && cadId.length() != 0 ){
				jpoInput[1] = cadId;
			}else{
				jpoInput[1] = fileNameWInfo;
			}

			if ( localConfigObject.isTurnDebugOn())
			{
				jpoInput[2] = "true";
			}else{
				jpoInput[2] = "false";
			}

			jpoInput[3] = integSessionData.getResourceBundle().getLanguageName();
			jpoInput[4] = isOldDataForModel;
			jpoInput[5] = busType;

			jpoReturnVal = (String)JPO.invoke(context, jpoName, new String[0], jpoMethodName, jpoInput, String.class);

		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executePreCheckInEvalJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
			MCADServerException.createManagedException("IEF0032200058", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200058"), e);
		}
		return jpoReturnVal;
	}

	/**
	 * Cached per business type; the global configuration is consulted only when no entry exists.
	 */
	private String getCorrespondingTypeForBusType(Context context, String busType)
	{
		String correspondingType = (String) busTypeCorrespondingTypeTable.get(busType);

		if ( null == correspondingType)
		{
			correspondingType = globalConfigObject.getCorrespondingType(busType);

			busTypeCorrespondingTypeTable.put(busType, correspondingType);
		}
		return correspondingType;
	}

	/**
	 * The global configuration is consulted only on a cache miss, and the resolved actual types
	 * are cached per CAD type.
	 */
	public Vector getMappedBusTypesForCADType(String cadType) throws MCADException
	{

		Vector busTypes = (Vector) cadTypeMappedBusTypesTable.get(cadType);

		if (null == busTypes){

			Vector cadtypesvect = globalConfigObject.getMappedBusTypes(cadType);

			if ( null == cadtypesvect){

				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"), null);
			}
			busTypes = MCADUtil.getListOfActualTypes(cadtypesvect);

			cadTypeMappedBusTypesTable.put(cadType,busTypes);
		}
		return busTypes;
	}

	public Vector getDefaultPoliciesForType(String busTypeName) throws MCADException
	{
		Hashtable defaultTypePolicySettingsTable = null;
		Vector policySettingForTypeVect = null;

		String policySettingForType = (String) globalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr().get(busTypeName);

		new DECCustomHashtable(isSystemCaseSensitive);

		// Types set to ENFORCED or HIDDEN take policies from the global configuration; all others
		// use the local settings for this integration.
		if ( policySettingForType.equalsIgnoreCase("ENFORCED") || policySettingForType.equalsIgnoreCase("HIDDEN") ){

			defaultTypePolicySettingsTable = globalConfigObject.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();

		}else{
			defaultTypePolicySettingsTable = localConfigObject.getDefaultTypePolicySettings(integrationName);
		}


		policySettingForTypeVect = (Vector) defaultTypePolicySettingsTable.get(busTypeName);

		if ( localConfigObject.isTurnDebugOn() ) {
			logger.log("[MCADCheckinPageMatrixData.getDefaultPoliciesForType]" + "Getting the Deafult Design and Version Policies Vector for a Design Type", 3);
		}

		return policySettingForTypeVect;

	}

	// Builds one lock information row per major revision; the revisions listed are also added to majorObjectRevisions.
	public IEFNamedTable getStreamLockInfoTableFromBusSelectsFromMajor(Context context,
		BusinessObjectWithSelect busSel, Vector majorObjectRevisions,
			String cadObjectName, StringBuffer matchingObjFoundBuf, IEFXmlNode cadObjNode) throws MCADException {

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor : Start");
		IEFNamedTable streamLockInfoTable = new IEFNamedTable(10);

		// Instance-like (model-level) objects are exempt from the lock-location check below.
		boolean isModelLevel = globalConfigObject.isTypeOfClass(cadObjNode.getAttribute("type"), "TYPE_INSTANCE_LIKE");
		boolean isTargetMinorRevFinalized = false;
		String targetMinorRevision = "";

		boolean majorRevCreationEnabled = globalConfigObject.isMajorRevCreationEnabled();

		// Lock location key, e.g. client "ws1" and directory "C:/work" give "ws1|C:/work". It is
		// compared exactly against each revision's server lock information.
		StringBuffer hostAndDirNameBuf = new StringBuffer(integSessionData.getClientMachineName()).append("|").append(MCADUtil.getDirNameFromCadObjectNode(cadObjNode));
		String objRevisionAbsolutePathToRead = MCADUtil.getFileNameFromCadObjectNode(cadObjNode);

		boolean isLockAllowed = true;

		try {

			String currentMajorObjectRevision = busSel.getSelectData("revision");
			String majorObjectRevision = "";

			String objRevisionLocker = "";
			String accessMask = "";
			String latestMinorID = "";
			String targetMinorRevision4SelectedRev = "";
			String policy = "";
			StringList expandStateList = new StringList();
			String currentState = "";
			String objectRevisionAssignee = "";
			String serverLockInformation = "";

			StringList majorObjectRevisionsSL = new StringList();
			String smartClientFigureLockInfo = "";
			String selectedMajorRevLockInformation = "";

			// Light mode reads at most two revisions, current then last, and the last is dropped
			// when it equals the current. Index k therefore selects plain selects at 0 and
			// "last."-prefixed selects at 1.
			if ( isCADObjDetailsLightMode() ) {

				String lCurMajorObjRev = busSel.getSelectData("revision");
				String lLastMajorObjRev = busSel.getSelectData("last.revision");

				majorObjectRevisionsSL.clear();
				majorObjectRevisionsSL.add(lCurMajorObjRev);

				// Compared case-insensitively so the same revision is not listed twice.
				if( false == lCurMajorObjRev.equalsIgnoreCase(lLastMajorObjRev) ){
					majorObjectRevisionsSL.add(lLastMajorObjRev);
				}

				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor => lCurMajorObjRev = \"" + lCurMajorObjRev  + "\" lLastMajorObjRev = \"" + lLastMajorObjRev  + "\"");

			}else{

				// Full mode reads every revision through "revisions[rev]."-prefixed selects, so
				// all of them must already be in busSel.
				majorObjectRevisionsSL.addAll( (matrix.util.List)busSel.getSelectDataList("revisions") );
			}

			logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor" + " => majorObjectRevisions = \"" + majorObjectRevisionsSL + "\"");
			
			ArrayList accessMaskList = null;

			String strTokValue = "";

			// Single-entry access list reported in place of the real mask where the row or the
			// "Next" row calls for it.
			ArrayList arrAccess = new ArrayList();
			arrAccess.add("all");

			StringTokenizer st = null;

			// Per-revision values are reset on each pass so a revision never inherits data read
			// for the previous one.
			for (int k = 0, length1 = majorObjectRevisionsSL.size(); k < length1; k++) {

				majorObjectRevision = (String) majorObjectRevisionsSL.elementAt(k);
				objRevisionLocker = "";
				accessMask = "";
				latestMinorID = "";
				targetMinorRevision4SelectedRev = "";
				policy = "";
				expandStateList = new StringList();
				currentState = "";
				objectRevisionAssignee = "";
				serverLockInformation = "";

				if( isCADObjDetailsLightMode() ){

					if( 0 == k ){

						if (localConfigObject.isTurnDebugOn()) {
							logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for current", 3);
						}

						objRevisionLocker = busSel.getSelectData("locker");
						accessMask = busSel.getSelectData("current.access");
						latestMinorID = busSel.getSelectData(SELECT_ON_LATEST_MINOR + "id");
						targetMinorRevision4SelectedRev = busSel.getSelectData(SELECT_ON_LATEST_MINOR + "revision");
						policy = busSel.getSelectData("policy");
						expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("state"));
						currentState = busSel.getSelectData("current");
						serverLockInformation = busSel.getSelectData(SELECT_ATTR_IEFLOCKINFORMATION);

					}else if( 1 == k ){

						if (localConfigObject.isTurnDebugOn()) {
							logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for last", 3);
						}

						objRevisionLocker = busSel.getSelectData("last.locker");
						accessMask = busSel.getSelectData("last.current.access");
						latestMinorID = busSel.getSelectData("last." + SELECT_ON_LATEST_MINOR + "id");
						targetMinorRevision4SelectedRev = busSel.getSelectData("last." + SELECT_ON_LATEST_MINOR + "revision");
						policy = busSel.getSelectData("last.policy");
						expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("last.state"));
						currentState = busSel.getSelectData("last.current");
						serverLockInformation = busSel.getSelectData("last." + SELECT_ATTR_IEFLOCKINFORMATION);
					}

				}else{

					objRevisionLocker = busSel.getSelectData("revisions[" + majorObjectRevision + "].locker");
					accessMask = busSel.getSelectData( "revisions[" + majorObjectRevision + "].current.access");
					latestMinorID = busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ON_LATEST_MINOR + "id");
					targetMinorRevision4SelectedRev = busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ON_LATEST_MINOR + "revision");
					policy = busSel.getSelectData("revisions[" + majorObjectRevision + "].policy");

					expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("revisions[" + majorObjectRevision + "].state"));

					currentState =  busSel.getSelectData("revisions[" + majorObjectRevision + "].current");

					serverLockInformation =  busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ATTR_IEFLOCKINFORMATION);
				}

				if (localConfigObject.isTurnDebugOn()) {
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] majorObjectRevision = " + majorObjectRevision, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] objRevisionLocker = " + objRevisionLocker, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] accessMask = " + accessMask, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] latestMinorID  = " + latestMinorID, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] targetMinorRevision = " + targetMinorRevision4SelectedRev, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] policy = " + policy, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] stateList = " + expandStateList, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] currentState = " + currentState, 3);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] serverLockInformation = " + serverLockInformation, 3);
				}

				accessMaskList = new ArrayList();
				// The access mask is comma-separated. "read,lock,checkin" yields three entries,
				// and an empty mask yields an empty list, so every access check then fails.
				st = new StringTokenizer(accessMask, ",");
				while (st.hasMoreTokens()) {
					strTokValue = st.nextToken();
					accessMaskList.add(strTokValue);

				}
				boolean checkLatestMinorIsFinalized = false;

				// Document-like types are never treated as finalized here.
				if ( !globalConfigObject.isTypeOfClass( cadObjNode.getAttribute("type"), "TYPE_DOCUMENT_LIKE" ) ){

					// Finalized means the current state sits at or after the policy's finalization
					// state. For example, with states [A, B, C], finalization B and current C, 2
					// >= 1 gives true. If the finalization state is not in the list, the index is
					// -1 and the result is always true.
					int fromState = expandStateList.lastIndexOf(currentState);
					int toState = expandStateList.lastIndexOf(globalConfigObject.getFinalizationState(policy));

					checkLatestMinorIsFinalized = (fromState >= toState)?true:false;
				}
	
				Vector lockInfoVector = new Vector(11);

				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] majorObjectRevision = \"" + majorObjectRevision + "\"" + " currentMajorObjectRevision = \"" + currentMajorObjectRevision + "\"", 3);

				// For the current revision the target minor is the active minor, not the latest
				// minor read above.
				if (majorObjectRevision.equalsIgnoreCase(currentMajorObjectRevision)) {


					targetMinorRevision4SelectedRev = busSel.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");

					smartClientFigureLockInfo = serverLockInformation;
					selectedMajorRevLockInformation = objRevisionLocker;

					if ("".equals(objRevisionLocker) || objRevisionLocker.equals(context.getUser())) {

						// With no file path, the checkin access check is skipped.
						if ("".equals(objRevisionAbsolutePathToRead) || MCADUtil.hasAcess(accessMaskList, "checkin")) {

							if (MCADUtil.hasAcess(accessMaskList, "lock")) {
								// With lock location enforced, a non-model-level object is
								// lockable only if its server lock information matches this
								// client's "host|dir" string. A mismatch also clears
								// isLockAllowed, which is carried into the "Next" row.
								if ( (globalConfigObject.isEnforceLockLocation()) && (false == isModelLevel) && (false == hostAndDirNameBuf.toString().equals(serverLockInformation)) ) {
									lockInfoVector.addElement("false");
									isLockAllowed = false;
								} else {
									String releasedState = globalConfigObject.getReleasedState(policy);
									// A revision in its released state stays lockable only in a
									// solution-based environment or with at least one modify,
									// connect or disconnect access.
									if (MCADMxUtil.isSolutionBasedEnvironment(context) || ( !currentState.equalsIgnoreCase(releasedState)
											|| MCADUtil.hasAcess(accessMaskList, "modify")
											|| MCADUtil.hasAcess(accessMaskList, "fromconnect")
											|| MCADUtil.hasAcess(accessMaskList, "toconnect")
										    || MCADUtil.hasAcess(accessMaskList, "fromdisconnect")
											|| MCADUtil.hasAcess(accessMaskList, "todisconnect") )) {
										lockInfoVector.addElement("true");
									}else{
										lockInfoVector.addElement("false");
									}
								}
							}else{
								lockInfoVector.addElement("false");
							}
						}else{
							lockInfoVector.addElement("false");
						}
					}else{
						// A revision locked by another user is not lockable. Only under
						// lock-location enforcement does that also block locking on the "Next"
						// row.
						lockInfoVector.addElement("false");
						if(globalConfigObject.isEnforceLockLocation() ){
							isLockAllowed = false;
						}
					}

					isTargetMinorRevFinalized = checkLatestMinorIsFinalized;

				} else {

					StringList minorIdsConnectedToVersionRelSL = new StringList();

					if( isCADObjDetailsLightMode() ){

						if( 0 == k ){

							minorIdsConnectedToVersionRelSL.addAll( (matrix.util.List)busSel.getSelectDataList("to[" + REL_VERSION_OF + "].from.id") );

							logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: " + 0 + ": minorsList => \""+minorIdsConnectedToVersionRelSL+"\"");

						}else if( 1 == k ){

							minorIdsConnectedToVersionRelSL.addAll((matrix.util.List)busSel.getSelectDataList("last.to[" + REL_VERSION_OF + "].from.id"));

							logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: " + 1 + ": minorsList => \""+minorIdsConnectedToVersionRelSL+"\"");
						}

					}else{

						minorIdsConnectedToVersionRelSL.addAll((matrix.util.List)busSel.getSelectDataList("revisions[" + majorObjectRevision + "].to[" + REL_VERSION_OF + "].from.id"));

					}

					
					// Unless this is a CAD object details request, a finalized non-current
					// revision gets no row. It is also not added to majorObjectRevisions, so both
					// stay in step.
					if ( true == checkLatestMinorIsFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false") ){

						continue;
					}
					if ( (globalConfigObject.isEnforceLockLocation()) && (false == isModelLevel) && (false == hostAndDirNameBuf.toString().equals(serverLockInformation)) ) {
						
							lockInfoVector.addElement("false");

					} else if ("".equals(objRevisionAbsolutePathToRead) || MCADUtil.hasAcess(accessMaskList, "checkin")) {
						// A revision that is unlocked or locked by this user is lockable.
						if (objRevisionLocker.equals(context.getUser())) {
							lockInfoVector.addElement("true");
						} else if("".equals(objRevisionLocker)){
							lockInfoVector.addElement("true");
						}else if ((null != minorIdsConnectedToVersionRelSL && 0 < minorIdsConnectedToVersionRelSL.size())
							|| (objRevisionLocker.length() != 0 && !objRevisionLocker.equals(context.getUser()))){
								lockInfoVector.addElement("false");
						}else{
								lockInfoVector.addElement("true");
						}
					}else{
							lockInfoVector.addElement("false");
					}
					// targetMinorRevision ends as the last non-current, non-finalized revision in
					// list order.
					if ( null != majorObjectRevision && false == checkLatestMinorIsFinalized ){
						targetMinorRevision = majorObjectRevision;
					}
				}

				// Each row is ordered: lockable, locker, lock status, lock-and-unlock access,
				// latest minor id, finalized, target minor revision, assignee (always empty here),
				// server lock information, access list.
				majorObjectRevisions.addElement(majorObjectRevision);

				lockInfoVector.addElement(objRevisionLocker);
				lockInfoVector.addElement(getObjectLockStatus(cadObjectName, objRevisionLocker));
				lockInfoVector.addElement(String.valueOf((MCADUtil.hasAcess(accessMaskList, "lock") && MCADUtil.hasAcess(accessMaskList, "unlock"))));

				lockInfoVector.addElement(latestMinorID);
				if (checkLatestMinorIsFinalized) {
					lockInfoVector.addElement("true");
				}else{
					lockInfoVector.addElement("false");
				}

				lockInfoVector.addElement(targetMinorRevision4SelectedRev);
				lockInfoVector.addElement(objectRevisionAssignee);
				lockInfoVector.addElement(serverLockInformation);

				// With no file path to read, the row reports the single-entry ["all"] list unless
				// revise access is requested.
				if ("".equals(objRevisionAbsolutePathToRead)){
					if ( isGetReviseAccess() ){
						lockInfoVector.addElement(accessMaskList);
					}else{
						lockInfoVector.addElement(arrAccess);
					}
				}else{
					lockInfoVector.addElement(accessMaskList);
				}
				streamLockInfoTable.addRow(majorObjectRevision, lockInfoVector);
			}

			// The "Next" row uses the same column order: aggregate lock permission, lock location
			// or "", status for an empty locker, "true", last revision id, "false", "", "", server
			// lock information, ["all"].
			Vector newData = new Vector(11);

			newData.addElement(String.valueOf(isLockAllowed));

			if ( globalConfigObject.isEnforceLockLocation() ) {
				newData.addElement(selectedMajorRevLockInformation);
			}else{
				newData.addElement("");
			}

			String lObjectLocker = "";
			String lObjectLockStatus = "unlocked";
		    newData.addElement(getObjectLockStatus(cadObjectName, lObjectLocker));
			newData.addElement("true");
            newData.addElement(busSel.getSelectData("last.id"));

            newData.addElement("false");
            newData.addElement("");
            newData.addElement("");

			if(globalConfigObject.isEnforceLockLocation() ) {
				newData.addElement(smartClientFigureLockInfo);
			}else{
				newData.addElement("");
			}

            newData.addElement(arrAccess);
            String defaultTargetMinorOption = globalConfigObject.getTargetRevOptionForSave();
            // The "Next" row is keyed by the localized "Next" label. It is added only when major
            // revision creation is enabled and the default target option is not "Current".
            if(majorRevCreationEnabled && !"Current".equalsIgnoreCase(defaultTargetMinorOption)){
				String lObjectContextRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
				streamLockInfoTable.addRow(lObjectContextRevision, newData);
				majorObjectRevisions.addElement(lObjectContextRevision);
            }

			// This runs after all rows are built, so it sees the full revision list including
			// "Next". It gets the finalization result of the current revision only.
			getObjectTargetRev(majorObjectRevisions, matchingObjFoundBuf, isTargetMinorRevFinalized, targetMinorRevision);

		 }catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: streamLockInfoTable = \"" + streamLockInfoTable + "\"");

		return streamLockInfoTable;
	}

}
