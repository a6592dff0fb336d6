package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECStructureEditOperation;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADCreateStructureHandler;
import com.calnera.MCADIntegration.server.beans.MCADEditStructureHandler;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.json.JsonException;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Implements each structure-edit entry point twice, once for jakarta JsonObject and once for the
 * in-house JSONObject; only the JSONObject overloads do any work.
 */
public class ENODECStructureEditOperation implements ENOIDECStructureEditOperation {

	/**
	 * Assigned by replace on each operation that names a new child, and read by getFileStatus when
	 * it builds util, so getFileStatus sees whatever replace last set here.
	 */
	public MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Paired with serverResourceBundle; replace sets it to a fresh IEFGlobalCache, and
	 * getFileStatus passes its current value into the MCADMxUtil constructor.
	 */
	public IEFCache iefCache = null;
	/**
	 * Shared helper used by performValidationChecks for the existence and integration-name
	 * lookups, so it has to be assigned before that method runs; getFileStatus and replace both
	 * assign it.
	 */
	public MCADMxUtil util = null;

	@Override
	public JsonObject insertNew(Context context, String strParentObjId, JsonObject opDataArray) {
		// The jakarta overloads differ only in the JSON classes; the result is translated back
		// with mxJSONTojavaxJson, so callers never see the in-house JSON types.
		return JSONTranslation.mxJSONTojavaxJson(insertNew(context, strParentObjId, JSONTranslation.javaxJsonTomxJSON(opDataArray)));
	}

	@Override
	public JsonObject reParent(Context context, JsonObject opDataArray) {
		return JSONTranslation.mxJSONTojavaxJson(reParent(context, JSONTranslation.javaxJsonTomxJSON(opDataArray)));
	}

	@Override
	public JsonObject insertExisting(Context context, JsonObject opDataArray) {
		// Inserting an existing object is handled as a re-parent, so the input must use the same
		// "operations" layout with newParentBus, childBus and an optional oldParentRel.
		return reParent(context, opDataArray);
	}

	@Override
	public JsonObject remove(Context context, String strParentObjId, JsonObject inputjson) {
		return JSONTranslation.mxJSONTojavaxJson(remove(context, strParentObjId, JSONTranslation.javaxJsonTomxJSON(inputjson)));
	}

	@Override
	public JsonObject replace(Context context, JsonObject strTargetRelId) {
		return JSONTranslation.mxJSONTojavaxJson(replace(context, JSONTranslation.javaxJsonTomxJSON(strTargetRelId)));
	}

	@Override
	public JsonObject hasMoveAccess(Context context, JsonObject arrRelId) throws JsonException {
		return JSONTranslation.mxJSONTojavaxJson(hasMoveAccess(context, JSONTranslation.javaxJsonTomxJSON(arrRelId)));
	}

	@Override
	public JsonObject reorder(Context context, JsonObject inputjson) throws JsonException {
		return JSONTranslation.mxJSONTojavaxJson(reorder(context, JSONTranslation.javaxJsonTomxJSON(inputjson)));
	}

	@Override
	public JsonObject getFileStatus(Context context, JsonObject inputjson) throws JsonException {
		return JSONTranslation.mxJSONTojavaxJson(getFileStatus(context, JSONTranslation.javaxJsonTomxJSON(inputjson)));
	}

	@Override
	public JSONObject getFileStatus(Context context, JSONObject inputjson) {
		String language = context.getLocale().getLanguage();
		Locale obj = context.getLocale();
		String languageStr = obj.getLanguage();
		JSONObject javaJsonObject = new JSONObject();
		JSONArray resultJSONArray = new JSONArray();
		String copy = "copy";
		String attr_IEFFileSource = null;
		String attr_ClonedFrom = null;
		String attr_SourceObj = null;
		String attr_RenamedFrom = null;
		String strRelSubComponent = null;
		String strAttrModificationStatus = null;
		// Has to run before performValidationChecks, because that method calls
		// util.doesBusinessObjectExist and util.getIntegrationName.
		util = new MCADMxUtil(context, serverResourceBundle, iefCache);
		try {
			// Schema symbolic names are turned into real names, then wrapped as attribute[...]
			// selectables, the form that getRelatedObjects expects for relationship selects.
			strRelSubComponent = PropertyUtil.getSchemaProperty(context, "relationship_CADSubComponent");
			String strAttrModStatus = PropertyUtil.getSchemaProperty(context, "attribute_RelationshipModificationStatusinMatrix");
			strAttrModificationStatus = "attribute[" + strAttrModStatus + "]";
			JSONArray inputIdObjArr1 = inputjson.getJSONArray("inputids");

			for (int i = 0; i < inputIdObjArr1.length(); i++) {
				JSONObject scanObj = inputIdObjArr1.getJSONObject(i);
				String strBusId = scanObj.getString("id");
				Boolean isUptodate = false;
				String message = "";

				// Failed ids go into the results as returned, and the loop continues, so one
				// missing or inaccessible object does not stop the others from being reported.
				JSONObject responeObj = performValidationChecks(context, strBusId);
				String resStatus = (String) responeObj.get("status");
				if (!resStatus.equals("success")) {
					resultJSONArray.put(responeObj);
					continue;
				}

				DomainObject domObj = new DomainObject(strBusId);
				// These attribute names are resolved again for every id; the values do not depend
				// on the id.
				String attr_IEFFileSourceName = PropertyUtil.getSchemaProperty(context, "attribute_IEF-FileSource");
				attr_IEFFileSource = "attribute[" + attr_IEFFileSourceName + "]";
				String attr_RenamedFromName = PropertyUtil.getSchemaProperty(context, "attribute_RenamedFrom");
				attr_RenamedFrom = "attribute[" + attr_RenamedFromName + "]";
				String attr_ClonedFromName = PropertyUtil.getSchemaProperty(context, "attribute_MCADInteg-ClonedFrom");
				attr_ClonedFrom = "attribute[" + attr_ClonedFromName + "]";
				String attr_SourceObjName = PropertyUtil.getSchemaProperty(context, "attribute_MCADInteg-SourceObj");
				attr_SourceObj = "attribute[" + attr_SourceObjName + "]";

				StringList busSelectList = new StringList(5);
				busSelectList.addElement(DomainConstants.SELECT_ID);
				busSelectList.addElement(attr_IEFFileSource);
				busSelectList.addElement(attr_ClonedFrom);
				busSelectList.addElement(attr_SourceObj);
				busSelectList.addElement(attr_RenamedFrom);

				HashMap scanStructureMap1 = null;
				String objectId = strBusId;
				// Fetches one object, so the MapList has exactly one row and get(0) is that
				// object's select map.
				MapList objectList = DomainObject.getInfo(context, new String[] { objectId },	busSelectList);
				scanStructureMap1 = (HashMap) objectList.get(0);
				String sFileSource = (String) scanStructureMap1.get(attr_IEFFileSource);
				String sClonedFrom = (String) scanStructureMap1.get(attr_ClonedFrom);
				String sSourceObj  = (String) scanStructureMap1.get(attr_SourceObj);
				String sRenamedFrom = (String) scanStructureMap1.get(attr_RenamedFrom);
				
				boolean fileStatus = false;
				// Marks a copied file that is not yet in sync: the file source must equal "copy"
				// ignoring case, and the cloned-from, source-object and renamed-from attributes
				// must all be non-empty. For example, "Copy" with all three set gives fileStatus
				// true, so the object is reported as not up to date.
				if(sFileSource.equalsIgnoreCase(copy)) {
					if(!sClonedFrom.isEmpty() && !sSourceObj.isEmpty() && !sRenamedFrom.isEmpty())
						fileStatus = true;
				}
				
				if(fileStatus){
					isUptodate = false;
				} else {
					StringList parentSelectStmts = new StringList(1);
					parentSelectStmts.add(DomainConstants.SELECT_ID);

					StringList relationshipSelectStmts = new StringList(2);
					relationshipSelectStmts.addElement("id[connection]");
					relationshipSelectStmts.addElement(strAttrModificationStatus);

					// Expands one level in the from direction along CAD SubComponent to any child
					// type, selecting each connection's id and modification status, with no where
					// clauses and no limit.
					MapList relatedObjectsList1 = domObj.getRelatedObjects(context, strRelSubComponent, "*", parentSelectStmts, relationshipSelectStmts, false, true, (short)1, null, null, 0);
					// An assembly with no sub-components counts as up to date.
					if(relatedObjectsList1.size() == 0){
						isUptodate = true;
					}else {
						boolean isUptodateBool = true;
						for (int i1 = 0; i1 < relatedObjectsList1.size(); i1++) {
							Map mpRelatedObject = (Map) relatedObjectsList1.get(i1);
							String relationshipId = (String)mpRelatedObject.get("id[connection]");
							String modStatus      = (String)mpRelatedObject.get(strAttrModificationStatus);

							// A child connection with any non-empty modification status (new,
							// modified, deleted and so on) means the structure has local edits.
							// The first such connection ends the scan and marks the object not up
							// to date.
							if(modStatus != null && modStatus.length() != 0){
								isUptodateBool = false;
								break;
							}
						}
						if(isUptodateBool){
							isUptodate = true;
						}else {
							isUptodate = false;
						}
					}
				}


				// Only objects that are not up to date get a message, filled from
				// UpdateFailMessage with the object's TYPE, TITLE and REVISION tokens; up-to-date
				// entries keep an empty message.
				if(!isUptodate){
					Hashtable mpTNRInformation = getTNROfObject(context, strBusId);
					String finalizedMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",obj, "PRSD.Message.GetFileStatus.UpdateFailMessage");
					message = MCADMxUtil.replaceTokens(finalizedMsg, mpTNRInformation);
				}

				//set json object
				JSONObject scanObj1 = new JSONObject();
				scanObj1.put("id", strBusId);
				scanObj1.put("message", message);
				// isUptodate is sent as the string "true" or "false", not as a JSON boolean.
				scanObj1.put("isUptodate", isUptodate.toString());

				//set output json array
				resultJSONArray.put(scanObj1);
			}

			// Status is "success" whenever the loop finishes, even if some entries inside results
			// carry their own validation failure.
			javaJsonObject.put("status", "success");
			javaJsonObject.put("results", resultJSONArray);
		} catch (Exception e) {
			// Partial results are dropped here, because results is only put after the loop; the
			// reply carries errorId "500" and an empty message.
			e.printStackTrace();
			try {
				javaJsonObject.put("status", "failure");
				javaJsonObject.put("errorId", "500");
				javaJsonObject.put("errorMessage","");
			} catch (MatrixException e1) {
				e1.printStackTrace();
				// The method returns null only when even writing the failure fields throws.
				return null;
			}
		}
		return javaJsonObject;
	}

	@Override
	public JSONObject reorder(Context context, JSONObject inputjson) {
		final String sErrCode1 = "IEF035520651";
		final String sErrCode2 = "IEF035520653";
		final String sErrCode3 = "IEF035520654";
		JSONObject finalJsonOBject = new JSONObject();
		try {
			// The true argument opens an update transaction; every return path below either
			// commits or aborts it.
			ContextUtil.startTransaction(context, true);
			// Set up front and left unchanged on success; the failure paths overwrite it with
			// "failure" plus an error id.
			finalJsonOBject.put("status", "SUCCESS");
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);

			String objTreeOrderName = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_TreeOrder");
			String objModStatus = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
			String objModifiedin = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix");

			JSONArray resArray = new JSONArray();

			String parentID_PhyId = inputjson.getString("parent");
			String parentCount_PhyId = inputjson.getString("count");
			JSONArray childArray = inputjson.getJSONArray("children");

			List listOfPhyIdLatestObjPhydID = new ArrayList();
			if (null != parentID_PhyId && !parentID_PhyId.equals("")) {
				listOfPhyIdLatestObjPhydID.add(parentID_PhyId);
			}
			// Turns the parent's physical id into an object id; when no mapping comes back, the
			// input value is used as an object id directly.
			Map objIdParentIdMap = setEnv.getObjectIdFromPhysicalId(listOfPhyIdLatestObjPhydID);
			String strParentBusID_LatestObj = (String) objIdParentIdMap.get(parentID_PhyId);
			MCADServerResourceBundle serverResourceBundle = getResourceBundle(context);
			if (null == strParentBusID_LatestObj)
				strParentBusID_LatestObj = parentID_PhyId;

			BusinessObject parentBusObj = new BusinessObject(strParentBusID_LatestObj);
			String integrationName = setEnv.getIntegrationName(strParentBusID_LatestObj);

			MapList originalStrucList = new MapList();
			// Counts current children, leaving out connections whose modification status is
			// deleted, so the client's count is checked against the live structure.
			originalStrucList = getChildObjects(context, strParentBusID_LatestObj);
			String originalCount = Integer.toString(originalStrucList.size());
			
			/*** Validation 1 ***/
			boolean toThrowException = !originalCount.equals(parentCount_PhyId) ? true : false;
			// The counts are compared as strings. A client count of "3" against four live children
			// fails with IEF035520651, which means a stale client view cannot reorder, and "03"
			// would not match "3".
			if (toThrowException) {
				MCADServerException.createManagedException(sErrCode1, serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520651", null), null);
			}

			String objStrModificationStatus = "attribute[" + objModStatus + "]";
			StringList relSelectables = new StringList(2);
			relSelectables.addElement("physicalid");
			relSelectables.addElement(objStrModificationStatus);
			StringList listOfRelIDs = new StringList();
			// Collects the connection physical ids so their current modification status can be
			// read in one getInfo call.
			for (int i = 0; i < childArray.length(); i++) {
				JSONObject obj = childArray.getJSONObject(i);
				String relationshipId = obj.getString("child");
				listOfRelIDs.addElement(relationshipId);
			}

			MapList parentDetails = new MapList();
			// hasUpdateAccess runs the finalized, owner and lock checks in turn and returns the
			// first failure message, or an empty string when all three pass.
			String updateAccessMessage = hasUpdateAccess(context, parentBusObj);
			
			// This branch returns directly rather than going through the catch blocks, so it has
			// to abort the transaction itself before returning IEF035520654.
			if (!updateAccessMessage.equals("")) {
				finalJsonOBject.put("status", "failure");
				finalJsonOBject.put("errorId", sErrCode3);
				finalJsonOBject.put("errorMessage",updateAccessMessage);
				ContextUtil.abortTransaction(context);
				return finalJsonOBject;
			} else {
				/*** Validation 2 ***/
				if (updateAccessMessage.equals("")) {
					// A parent whose active version has Design Baseline connections is refused
					// with code IEF035520651 and the snapshot message.
					String snapshotValidationMsg = isSnapshotConnected(context, strParentBusID_LatestObj);
					if (!snapshotValidationMsg.isEmpty()) {
						MCADServerException.createManagedException(sErrCode1, snapshotValidationMsg, null);
					}
				}
			}
			
			String[] relationshipIDs = new String[listOfRelIDs.size()];
			listOfRelIDs.toArray(relationshipIDs);
			// Reads physicalid and modification status for each connection that was sent, which
			// the loop below matches by physical id.
			parentDetails = DomainRelationship.getInfo(context, relationshipIDs,relSelectables);
			int size = parentDetails.size();

			// A child whose connection status is anything but "new" (ignoring case) also gets its
			// status set to "modified", while a "new" connection keeps its status and only its
			// tree order changes. A child with no matching row is handled as new.
			for (int i = 0; i < childArray.length(); i++) {
				boolean isModified = false;
				JSONObject obj = childArray.getJSONObject(i);
				String strSequenceOrder = obj.getString("index");
				String strRelationshipId = obj.getString("child");

				for (int p = 0; p < size; p++) {
					Map relInfo = (Map) parentDetails.get(p);
					String relPhyId = (String) relInfo.get("physicalid");

					if (relPhyId.equals(strRelationshipId)) {
						String objState = (String) relInfo.get(objStrModificationStatus);
						if (!objState.equalsIgnoreCase("NEW")) {
							isModified = true;
						}
						break;
					}
				}

				String arrErrorList = null;
				if (isModified) {
					/*** Modify Connection ***/
					String[] methodargs2 = new String[5];
					methodargs2[0] = strRelationshipId;
					methodargs2[1] = objTreeOrderName;
					methodargs2[2] = strSequenceOrder;
					methodargs2[3] = objModStatus;
					methodargs2[4] = "modified";
					arrErrorList = setEnv.executeMQL(context,
							"modify connection $1 $2 $3 $4 $5", methodargs2);
				} else {
					String[] methodargs2 = new String[3];
					methodargs2[0] = strRelationshipId;
					methodargs2[1] = objTreeOrderName;
					methodargs2[2] = strSequenceOrder;
					arrErrorList = setEnv.executeMQL(context,
							"modify connection $1 $2 $3", methodargs2);
				}
				// executeMQL reports failure as a string starting "false|", so a failed modify
				// leads to IEF035520653.
				if (arrErrorList.startsWith("false|")) {
					MCADServerException.createManagedException(sErrCode2, serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520653", null), null);
				}
			}

			// Copies the same ordering onto the matching connections of the parent's active minor;
			// a false result leads to IEF035520653.
			boolean status = updateTreeOrderAttributeForMinorObject(context, strParentBusID_LatestObj, childArray);
			if (!status) {
				MCADServerException.createManagedException(sErrCode2, serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520653", null), null);
			}

			try {
				// Any exception from connectToMessage is turned into IEF035520654.
				setEnv.connectToMessage(context, strParentBusID_LatestObj,null, integrationName, "");
			} catch (Exception e) {
				MCADServerException.createManagedException(sErrCode3, serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520654", null), null);
			}

			// Marks the parent as modified by setting its ModifiedinMatrix attribute to "true";
			// the object is opened for the update and closed afterward.
			Hashtable objAttributeTable = new Hashtable(2);
			objAttributeTable.put(objModifiedin, "true");
			parentBusObj.open(context);
			setEnv.updateAttributes(context, parentBusObj,integrationName, setEnv.getLightIntegSessionData(),objAttributeTable);
			parentBusObj.close(context);

			// Reached only when no step failed, so every connection change and the parent flag
			// commit together.
			ContextUtil.commitTransaction(context);
		} catch (MCADServerException e) {
			// A MCADServerException carries its own error code and message, and both are passed
			// through to the client after the abort.
			try {
				String sErrorCode = e.getErrorCode();
				ContextUtil.abortTransaction(context);
				finalJsonOBject.put("status", "failure");
				finalJsonOBject.put("errorId", e.getErrorCode());
				finalJsonOBject.put("errorMessage", e.getMessage());

			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// Any other failure aborts the transaction if it is still open and reports the generic
			// IEF035520654 message.
			try {
				if (ContextUtil.isTransactionActive(context) == true)
					ContextUtil.abortTransaction(context);

				MCADServerResourceBundle serverResourceBundle = getResourceBundle(context);
				String errorId = "IEF035520654";
				String errMsg = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520654", null);

				finalJsonOBject.put("status", "failure");
				finalJsonOBject.put("errorId", errorId);
				finalJsonOBject.put("errorMessage", errMsg);
			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
		}
		return finalJsonOBject;
	}
	
	/**
	 * Returns the localized SnapshotIsConnected message when the object's active version has any
	 * Design Baseline connection, otherwise an empty string. It reaches the version through the
	 * Active Version relationship.
	 */
	private String isSnapshotConnected(Context context, String objectId) throws Exception {
		String finalizedValidation = "";
		String sFromActiveVersionAttr = "from[Active Version].to.id";
		String strDesignBaseline = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_DesignBaseline") + "].to.physicalid";
		
		StringList selectables = new StringList(1);
		selectables.add(sFromActiveVersionAttr);		
		DomainObject domObj = new DomainObject();
		domObj.setId(objectId);
		Object propertyValue = domObj.getInfo(context, selectables).get(sFromActiveVersionAttr);
		String sFromActiveVersion = "";
		// The active-version select may come back as a single String or as a StringList; for a
		// list, only the first version is checked.
		if(propertyValue instanceof StringList){ 
			StringList strL = (StringList) propertyValue;
			sFromActiveVersion = (String)strL.get(0);
		}
		
		if(propertyValue instanceof String){
			sFromActiveVersion = (String) propertyValue;
		}
		
		StringList selectionStatements = new StringList(1);
		selectionStatements.addElement(strDesignBaseline);

		String singleObjIdArray[] = new String[1];
		singleObjIdArray[0] = sFromActiveVersion;

		StringList objLinkedBaselinePhyIdSLAttrVal = new StringList();
		// Queries one id, so the loop runs at most once and the last row's baseline physical ids
		// decide the result.
		BusinessObjectWithSelectList selectbusObjectList = BusinessObject.getSelectBusinessObjectData(context, singleObjIdArray, selectionStatements);
		BusinessObjectWithSelect busWithSelect = null;
		for (int i = 0; i < selectbusObjectList.size(); i++) {
			busWithSelect = (BusinessObjectWithSelect) selectbusObjectList.getElement(i);
			objLinkedBaselinePhyIdSLAttrVal = busWithSelect.getSelectDataList(strDesignBaseline);
		}

		if (objLinkedBaselinePhyIdSLAttrVal != null&& !objLinkedBaselinePhyIdSLAttrVal.isEmpty()) {
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);
			String sAttr_Title = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_Title");
			
			MCADGlobalConfigObject gco = setEnv.getGlobalConfigObject(objectId);
			BusinessObject busObj = new BusinessObject(objectId);
			busObj.open(context);
			Locale dlocale = context.getLocale();
			String language = dlocale.getLanguage();
            Hashtable mpTNRInformation = new Hashtable();
			mpTNRInformation.put("TYPE",busObj.getTypeName());
			mpTNRInformation.put("REVISION",busObj.getRevision());
			// TITLE takes the Title attribute when the global config says object and file names
			// differ, and the object name otherwise, the same rule getTNROfObject uses.
			if(gco.isObjectAndFileNameDifferent()){
            	mpTNRInformation.put("TITLE",busObj.getAttributeValues(context, sAttr_Title).getValue());
			}else{
            	mpTNRInformation.put("TITLE",busObj.getName());
			}
			busObj.close(context);
			String finalizedMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",dlocale, "PRSD.Message.OperationFail.SnapshotIsConnected");
			finalizedValidation = MCADMxUtil.replaceTokens(finalizedMsg, mpTNRInformation);			
		}		
		return finalizedValidation;
	}

	@Override
	public JSONObject hasMoveAccess(Context context, JSONObject inputjson) {
		String language = context.getLocale().getLanguage();
		Locale obj = context.getLocale();
		String languageStr = obj.getLanguage();
		MCADServerResourceBundle serverResourceBundleString = new MCADServerResourceBundle(
				languageStr);
		JSONObject javaJsonObject = new JSONObject();
		JSONArray resultJSONArray = new JSONArray();
		try {
			String errMessage = "";
			boolean moveAccess = true;
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);

			String parentlocked = "from.locked";
			String parentLocker = "from.locker";
			String parentType = "from.type";
			// Uses the literal Title attribute name rather than a resolved schema name.
			String parentTitle = "from.attribute[Title]";
			String parentRevision = "from.revision";

			StringList objectSelects = new StringList(7);
			objectSelects.addElement("from.id");
			objectSelects.addElement(parentlocked);
			objectSelects.addElement(parentLocker);
			objectSelects.addElement("to.id");
			objectSelects.addElement(parentType);
			objectSelects.addElement(parentRevision);
			objectSelects.addElement(parentTitle);

			String username = context.getUser();
			String relationshipID = null;

			JSONArray arrJsonobj = inputjson.getJSONArray("operations");

			for (int i = 0; i < arrJsonobj.length(); i++) {

				JSONObject obj1 = arrJsonobj.getJSONObject(i);
				relationshipID = obj1.getString("relId");
				// Resets the flag and message for every connection, so one refusal does not carry
				// over to the next item.
				moveAccess = true;
				errMessage = "";

				String[] relIds = new String[1];
				relIds[0] = relationshipID;
				// One relationship id is passed, so row 0 is that connection's select map, read
				// here as a Hashtable.
				Hashtable infoTable = (Hashtable) DomainRelationship.getInfo(context, relIds, objectSelects).get(0);

				String mpLocked = (String) infoTable.get(parentlocked);
				String strParentType = (String) infoTable.get(parentType);
				String strParentRevision = (String) infoTable.get(parentRevision);
				String strParentLocker = (String) infoTable.get(parentLocker);

				String strParentTitle = (String) infoTable.get(parentTitle);
				// A parent locked by the current user passes this check, because the locker must
				// be non-null and differ from the user name (case-sensitive equals). In that case
				// the check-in check below still applies.
				if (mpLocked.equalsIgnoreCase("true")) {
					Hashtable mpTNRTable = new Hashtable();
					mpTNRTable.put("TYPE", strParentType);
					mpTNRTable.put("TITLE", strParentTitle);
					mpTNRTable.put("REVISION", strParentRevision);
					mpTNRTable.put("USERNAME", strParentLocker);
					if (strParentLocker != null && !strParentLocker.equals(username)) {
						moveAccess = false;
						String finalizedMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",obj, "PRSD.Message.MoveNotAllowed.ParentLockedByDiffUser");
						errMessage = MCADMxUtil.replaceTokens(finalizedMsg, mpTNRTable);
					}
				}

				// Runs only if the lock check passed, so each result has at most one message: the
				// lock message takes priority over the no-check-in-access message.
				if (moveAccess) {
					String str = (String) infoTable.get("from.id");
					BusinessObject busObj = new BusinessObject(str);
					if (busObj.getAccessMask(context).hasCheckinAccess() == false) {
						Hashtable mpTNRTable = new Hashtable();
						mpTNRTable.put("TYPE", strParentType);
						mpTNRTable.put("TITLE", strParentTitle);
						mpTNRTable.put("REVISION", strParentRevision);
						moveAccess = false;
						String finalizedMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",obj, "PRSD.Message.MoveNotAllowed.NoCheckinAccessOnParent");
						errMessage = MCADMxUtil.replaceTokens(finalizedMsg,mpTNRTable);
					}
				}
				JSONObject scanObj = new JSONObject();
				scanObj.put("relId", relationshipID);
				scanObj.put("message", errMessage);
				scanObj.put("hasMoveAccess", new Boolean(moveAccess).toString());
				resultJSONArray.put(scanObj);

			}
			javaJsonObject.put("status", "success");
			javaJsonObject.put("results", resultJSONArray);
		} catch (Exception e) {
			// An exception discards all per-connection results and returns a failure with an empty
			// errorId and the exception's message.
			e.printStackTrace();
			try {
				javaJsonObject.put("status", "failure");
				javaJsonObject.put("errorId", "");
				javaJsonObject.put("errorMessage", e.getMessage());
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return javaJsonObject;
	}

	@Override
	public JSONObject reParent(Context context, JSONObject inputjson) {
		JSONObject javaJsonObject = new JSONObject();
		JSONArray resultJSONArray = new JSONArray();
		try {
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);

			ContextUtil.startTransaction(context, true);

			JSONArray arrJsonobj = inputjson.getJSONArray("operations");

			for (int i = 0; i < arrJsonobj.length(); i++) {
				JSONObject obj1 = arrJsonobj.getJSONObject(i);
				String strDestinationParent = obj1.getString("newParentBus");
				String strTargetRelID = obj1.getString("childBus");
				String strLogicalID = null;
				// When oldParentRel is absent, strLogicalID stays null and is passed to the
				// handler as null.
				boolean isLogialIDPresent = obj1.contains("oldParentRel");
				if (isLogialIDPresent)
					strLogicalID = obj1.getString("oldParentRel");

				MCADEditStructureHandler editStuctureHander = new MCADEditStructureHandler(context, strTargetRelID);
				JSONObject responeObj = editStuctureHander.reParent(context, strDestinationParent, strLogicalID, "");
				String requestString = responeObj.getString("result");
				if (requestString.equalsIgnoreCase("SUCCESS")) {
					responeObj.remove("result");
					resultJSONArray.put(responeObj);
				} else {
					// The first item whose handler result is not SUCCESS throws, which also undoes
					// earlier items that succeeded, and its handler message becomes errorMessage.
					throw new Exception(responeObj.getString("message"));
				}
			}
			ContextUtil.commitTransaction(context);
			javaJsonObject.put("status", "success");
			javaJsonObject.put("results", resultJSONArray);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				javaJsonObject.put("status", "failure");
				javaJsonObject.put("errorId", "");
				javaJsonObject.put("errorMessage", e.getMessage());
				// Aborts only if the transaction is still open; the exception may come from
				// inialize, which runs before the transaction starts.
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return javaJsonObject;
	}

	@Override
	public JSONObject insertNew(Context context, String strInputParentObjId,	JSONObject inputjson) {
		JSONObject javaJsonObject = new JSONObject();
		JSONArray resultJSONArray = new JSONArray();
		try {
			String parentBusID = strInputParentObjId;
			
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);

			MCADCreateStructureHandler addExistingObjectHandler = new MCADCreateStructureHandler(context, parentBusID);

			ContextUtil.startTransaction(context, true);
			JSONArray arrJsonobj = inputjson.getJSONArray("operations");

			for (int i = 0; i < arrJsonobj.length(); i++) {				
				JSONObject obj1 = arrJsonobj.getJSONObject(i);
				String strChildObjectId = obj1.getString("objectId");
				String strCadType = obj1.getString("cadType");
				// The handler reply, minus its "result" key, becomes the per-item entry in
				// results.
				JSONObject responeObj = addExistingObjectHandler.insertNew(context, parentBusID, strChildObjectId, strCadType);
				String requestString = responeObj.getString("result");
				if (requestString.equalsIgnoreCase("SUCCESS")) {
					responeObj.remove("result");
					resultJSONArray.put(responeObj);
				} else {
					throw new Exception(responeObj.getString("message"));
				}	
			}
			ContextUtil.commitTransaction(context);
			javaJsonObject.put("status", "success");
			javaJsonObject.put("results", resultJSONArray);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				javaJsonObject.put("status", "failure");
				javaJsonObject.put("errorId", "");
				javaJsonObject.put("errorMessage", e.getMessage());
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return javaJsonObject;
	}

	@Override
	public JSONObject insertExisting(Context context, JSONObject inputjson) {
		return reParent(context, inputjson);
	}

	@Override
	public JSONObject remove(Context context, String strParentObjId, JSONObject inputjson) {
		JSONObject javaJsonObject = new JSONObject();
		Object resultJSONArray = null;
		try {
			String strCurrentBusId = strParentObjId;
			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			setEnv.inialize(context);

			String strRelId = null;

			MCADCreateStructureHandler addExistingObjectHandler = new MCADCreateStructureHandler(context,strCurrentBusId);

			ContextUtil.startTransaction(context, true);
			JSONArray arrJsonobj = inputjson.getJSONArray("operations");

			for (int i = 0; i < arrJsonobj.length(); i++) {

				JSONObject obj1 = arrJsonobj.getJSONObject(i);
				strRelId = obj1.getString("relId");
				JSONObject responeObj = addExistingObjectHandler.remove(context, strCurrentBusId,strRelId);

				String requestString = responeObj.getString("result");
				if (requestString.equalsIgnoreCase("SUCCESS")) {
					responeObj.remove("result");
				} else {
					throw new Exception(responeObj.getString("message"));
				}
			}
			ContextUtil.commitTransaction(context);
			javaJsonObject.put("status", "success");
			javaJsonObject.put("results", resultJSONArray);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				javaJsonObject.put("status", "failure");
				javaJsonObject.put("errorId", "");
				javaJsonObject.put("errorMessage", e.getMessage());
				if (context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		return javaJsonObject;
	}

	@Override
	public JSONObject replace(Context context, JSONObject strTargetRelId) {
		JSONObject javaJsonObject = new JSONObject();
		JSONArray resultJSONArray = new JSONArray();
      try {
      ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
      setEnv.inialize(context);
      ContextUtil.startTransaction(context, true);
      JSONArray arrJsonobj = strTargetRelId.getJSONArray("operations");
      boolean isBulk = false;
      // isBulk is true when there is more than one operation and is passed to the handler's
      // replace call.
      if(arrJsonobj.length()>1){
      	isBulk=true;
      }
      for (int i = 0; i < arrJsonobj.length(); i++) {
      	JSONObject obj1 = arrJsonobj.getJSONObject(i);
          String strTargetRelID = obj1.getString("relId");
          String strChildObjId = obj1.getString("childBus");
          String strNewChildObjId = obj1.getString("newChildBus");
          /**
			Validate access and logical deletion of the new child object
		*/
		if(strNewChildObjId!=null && !strNewChildObjId.isEmpty()){
			// Rebuilt for every item that names a new child; this is also where the shared cache,
			// bundle and util fields get assigned.
			iefCache = new IEFGlobalCache();
			serverResourceBundle = getResourceBundle(context);
			util = new MCADMxUtil(context, serverResourceBundle, iefCache);
			
			BusinessObject busObj = new BusinessObject(strNewChildObjId);
			DomainObject domObj = DomainObject.newInstance(context, busObj);
			
			StringList slBusSelect = new StringList(1);
			slBusSelect.add("attribute["+DomainConstants.ATTRIBUTE_TITLE+"]");
			
			Map mpAllInformation = domObj.getInfo(context, slBusSelect);
			
		    Hashtable mpTNRInformation = new Hashtable(3);
		    mpTNRInformation.put("TYPE",busObj.getTypeName());
		    mpTNRInformation.put("REVISION",busObj.getRevision());
			// The global config object comes from the old child, and it decides whether TITLE uses
			// the new child's Title attribute or its name.
			MCADGlobalConfigObject gco = setEnv.getGlobalConfigObject(strChildObjId);
		    if(gco.isObjectAndFileNameDifferent()){
		    	mpTNRInformation.put("TITLE", mpAllInformation.get("attribute["+DomainConstants.ATTRIBUTE_TITLE+"]"));
		    }else{
		    	mpTNRInformation.put("TITLE",busObj.getName());
		    }
			
			// A non-empty message from the access and logical-deletion checks stops the operation
			// with that message.
			String errorValidation = util.objectAccessLogicallyDeletionValidations(context, strNewChildObjId, "replaceByLatestPublished", mpTNRInformation);
			if(!errorValidation.isEmpty())
				MCADServerException.createException(errorValidation, null);
		}
          
          
          // The parent is the end of the old connection that is not the old child, so the lookup
          // works whichever direction the connection points.
          String strParentBusID = getParentBusId(context, strTargetRelID, strChildObjId);
          String sIntegrationName = getIntegrationName(context, strParentBusID);
          DomainRelationship domrel = new DomainRelationship(strTargetRelID);
          domrel.open(context);
          // Attributes are read before the old connection is removed, because they can no longer
          // be read afterward.
          Map attrMap = domrel.getAttributeMap(context);
          
          String spatialLocation = (String) attrMap.get(IEFIntegAccessUtil.getActualNameForAEFData(context, "attribute_SpatialLocation"));
          // The old spatial location becomes the new transformation matrix (an empty string when
          // it is absent), the reference designator is cleared, and the status is set to "new" so
          // the new connection counts as a local addition.
          attrMap.put(IEFIntegAccessUtil.getActualNameForAEFData(context, "attribute_NewTransformationMatrix"), null != spatialLocation ? spatialLocation : "");
          attrMap.put(IEFIntegAccessUtil.getActualNameForAEFData(context, "attribute_ReferenceDesignator"), "");
          attrMap.put(IEFIntegAccessUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix"), "new");

          
          /*****delete the old connection*****/
          
          MCADCreateStructureHandler addExistingObjectHandler = new MCADCreateStructureHandler(context, sIntegrationName);

          // Removes the old connection; a reply other than SUCCESS throws, and the catch block
          // aborts the whole batch.
          JSONObject responeObj = addExistingObjectHandler.remove(context, sIntegrationName, strTargetRelID);
          String requestString = responeObj.getString("result");
          if (requestString.equalsIgnoreCase("SUCCESS")) {
              responeObj.remove("result");
          } else {
              throw new Exception(responeObj.getString("message"));
          }

          /*****create the new connection*****/
         
          MCADEditStructureHandler addNewObjectHandler = new MCADEditStructureHandler(context, strNewChildObjId);
          // Creates the new connection from the parent to the new child with the copied
          // attributes; only these replies go into results.
          JSONObject responeObjNew = addNewObjectHandler.replace(context, strParentBusID, attrMap, isBulk);
          String requestNew = responeObjNew.getString("result");
          if (requestNew.equalsIgnoreCase("SUCCESS")) {
              responeObjNew.remove("result");
              resultJSONArray.put(responeObjNew);
          } else {
              throw new Exception(responeObjNew.getString("message"));
          }
      }
      ContextUtil.commitTransaction(context);
      javaJsonObject.put("status", "success");
      javaJsonObject.put("results", resultJSONArray);
      } catch (Exception e) {
          e.printStackTrace();
          try {
              javaJsonObject.put("status", "failure");
              javaJsonObject.put("errorId", "");
              javaJsonObject.put("errorMessage", e.getMessage());

              if (context.isTransactionActive())
                  ContextUtil.abortTransaction(context);

          } catch (MatrixException e1) {
              e1.printStackTrace();
              return null;
          }

      }
      return javaJsonObject;
  }

	/**
	 * Returns the object id at the other end of the relationship from the child, or an empty
	 * string if any MatrixException occurs.
	 */
	private String getParentBusId(Context context, String strRelId, String strChildBusId) {
		String sParentPhyId = "";

		try {
			String sPhyId = "";
			StringList listSel = new StringList();
			listSel.add(DomainConstants.SELECT_ID);
			listSel.add("physicalid");

			DomainObject domChildObj = DomainObject.newInstance(context, strChildBusId);
			Map childMap = domChildObj.getInfo(context, listSel);
			// The child is first resolved to its object id, so the comparison with the
			// relationship ends works whatever id form the caller passed.
			String sStrChildId = (String) childMap.get("id");

			Relationship rel = new Relationship(strRelId);
			rel.open(context);
			
			// If the to end is not the child, the to end is the parent; otherwise the from end is.
			if(!rel.getTo().getObjectId(context).equals(sStrChildId))
				sParentPhyId = rel.getTo().getObjectId(context);
			else
				sParentPhyId = rel.getFrom().getObjectId(context);
			
			rel.close(context);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return sParentPhyId;
	}
	/**
	 * Takes the language from the session, not from the context locale that the other helpers use.
	 */
	private MCADServerResourceBundle getResourceBundle(Context context) {
		MCADServerResourceBundle retVal = null;
		Locale pageNeedLocale = null;
		retVal = new MCADServerResourceBundle(context.getSession().getLanguage());
		return retVal;
	}

	/**
	 * Returns the integration name for the object, or an empty string when the lookup throws
	 * MCADException.
	 */
	private String getIntegrationName(Context context, String strObjectId) {

		String string_ParentId = strObjectId;
		IEFGlobalCache cache = new IEFGlobalCache();
		String language = context.getLocale().getLanguage();
		MCADServerResourceBundle serverResourceBundleString = new MCADServerResourceBundle(
				language);

		IEFIntegAccessUtil iefAccessUtil = new IEFIntegAccessUtil(context,
				serverResourceBundleString, cache);
		String objIntegName = "";

		try {
			objIntegName = iefAccessUtil.getIntegrationName(context,string_ParentId);
		} catch (MCADException e) {
			e.printStackTrace();
		}

		return objIntegName;

	}

	/**
	 * Lists one level of children along CAD SubComponent in the from direction, skipping
	 * connections whose modification status is deleted. reorder's count check depends on that
	 * filter.
	 */
	private MapList getChildObjects(Context context, String strParentBusId)throws MCADException {
		MapList originalStrucList = new MapList();

		StringList busSelStmts = new StringList(1);
		busSelStmts.add(DomainConstants.SELECT_ID);

		try {
			String childrenTypes = "*";
			boolean getTo = false;
			boolean getFrom = true;
			short recurseToLevel = 1;
			String businessWhereClause ="";
			String relationshipWhereClause = "";

			String strRelSubComponent = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
			String strAttrModStatus = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");

			String strAttrModificationStatus = "attribute[" + strAttrModStatus + "]";
			// Connections marked deleted stay in the database until check-in, so they are left out
			// of the count.
			relationshipWhereClause =  strAttrModificationStatus + "!=deleted";

			StringList relSelStmts = new StringList(1);
			relSelStmts.addElement(DomainConstants.SELECT_ID + "[connection]");

			DomainObject dmoParentObject = DomainObject.newInstance(context,strParentBusId);
			originalStrucList = dmoParentObject.getRelatedObjects(context, strRelSubComponent,childrenTypes, busSelStmts, relSelStmts, getTo, getFrom,recurseToLevel, businessWhereClause, relationshipWhereClause,null,null,null);

		} catch (FrameworkException e1) {
			e1.printStackTrace();
		}
		return originalStrucList;
	}

    /**
     * Expands the object's CAD SubComponent connections through MQL, selecting logicalid and
     * physicalid with "|" as the separator, and builds a map from connection to logical id.
     * Failures are printed, and an empty or partial map is returned.
     */
    private Map getChildRelLogicalIDs(Context context,String sInputBusId) throws Exception{
		Map mpChiHash = new HashMap();
    	try{
	        String sLogicalId  = "";
			String sPhysicalId = "";
			MCADMxUtil mxUtil = new MCADMxUtil(context, null, null, null);
			String sCmd = "expand bus $1 from relationship $2 terse select rel $3 $4 dump $5";
			String sIEFCADSubComponentStr = "CAD SubComponent";
			String sDUMPStr = "|";
			String sLINESTOKEN = "\n";
			sLogicalId = "logicalid";
			sPhysicalId = "physicalid";
			String sRelId ="";
			String sChildobjId ="";
			String sChildphysicalId ="";
			String  arrErrorlist=  mxUtil.executeMQL(context, sCmd, new String[]{sInputBusId,sIEFCADSubComponentStr,sLogicalId, sPhysicalId, sDUMPStr});
	        
			// The MQL wrapper prefixes its output with "true" and a separator character, which
			// substring(5) drops. The "false|" prefix has six characters, so substring(6) keeps
			// only the error text.
			if(arrErrorlist.startsWith("true"))	        
	        {
	        	// Each output line describes one connection, and its fields are separated by "|".
	        	StringTokenizer tokenizationOfAllobjects = new StringTokenizer(arrErrorlist.substring(5),sLINESTOKEN);
				while(tokenizationOfAllobjects.hasMoreTokens())
				{
					String sDelimiter = "|";
					String sAllsubComp = tokenizationOfAllobjects.nextToken();
					StringTokenizer objectDetails = new StringTokenizer(sAllsubComp,sDelimiter);
					while(objectDetails.hasMoreTokens())
					{
						sChildphysicalId = objectDetails.nextToken().trim();
						sChildobjId = objectDetails.nextToken().trim();
						sRelId      = objectDetails.nextToken().trim();
						String sRelPhys = objectDetails.nextToken().trim();
						String sRelLogical = objectDetails.nextToken().trim();
						// keyed by relationship physical id, value is its logical id
						mpChiHash.put(objectDetails.nextToken().trim(), sRelLogical);
					}
				}		        	
	        }
	        else
	        {
	        	MCADServerException.createException(arrErrorlist.substring(6), null);
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return mpChiHash;
    }
	    

	/**
	 * Copies tree order indexes from connections of the given object onto the matching connections
	 * of its active minor. A minor connection matches when its logical id equals that of the
	 * requested connection. The method returns false when any step fails; exceptions are printed
	 * here rather than passed to the caller.
	 */
	private boolean updateTreeOrderAttributeForMinorObject(Context context,String sInputBusId, JSONArray arrayTreeOrder) throws Exception {
        boolean  isUpdatedAttr = true;
        Object ob = null;
        try{
        ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
        setEnv.inialize(context);
        BusinessObject parentBusObj     = new BusinessObject(sInputBusId);
        BusinessObject originalOrConfiguredObj = null;
        // The active minor is the iteration whose connections receive the same order as the input
        // object's connections.
        originalOrConfiguredObj = setEnv.getActiveMinor(context,parentBusObj);
        String strLatestObjID = originalOrConfiguredObj.getObjectId(context);
        String strLatestChildParentBusID = null;
        Map oldtoChildRelLIDNewObjIDMap = null;
        Map newToChildRelLIDNewObjIDMap = new HashMap();
        int totalChildCount = arrayTreeOrder.length();
        Map mpSequOrder = new HashMap();
        StringList listRelIds = new StringList();
        String sRelPhyId_OldMinor = null;
        String sLID_OldMinor_With_Tree = null;
        String strSequenceOrder = null;
        String sLIdOld = null;
        
        // Both maps hold connection-to-logical-id entries: the first for the input object and the
        // second for its active minor.
        oldtoChildRelLIDNewObjIDMap = getChildRelLogicalIDs(context,sInputBusId);
		newToChildRelLIDNewObjIDMap = getChildRelLogicalIDs(context,strLatestObjID);
	        
        // For each requested child, its logical id from the old map is matched against the minor's
        // connections. For example, child P1 has logical id L7 and index "2", and minor connection
        // Q4 also has L7, giving mpSequOrder {Q4: "2"}. A child with no logical id matches nothing
        // and is skipped.
        for (int i = 0; i < totalChildCount; i++) {
        	JSONObject scanObj1 = arrayTreeOrder.getJSONObject(i);
        	strSequenceOrder = scanObj1.getString("index");
            String strRelID= scanObj1.getString("child");
            sLIdOld = (String) oldtoChildRelLIDNewObjIDMap.get(strRelID);
            
            for (Object relKey : newToChildRelLIDNewObjIDMap.keySet())
            {
                String sRelPhy = (String) relKey;
                String sLLid = (String) newToChildRelLIDNewObjIDMap.get(sRelPhy);	                
                if(sLLid.equals(sLIdOld))
                {
               		 mpSequOrder.put(sRelPhy, strSequenceOrder);
               		 listRelIds.addElement(sRelPhy);
	                break;
                }
            }
        }
            // Iterate over the collected relationships and update their sequence order
		    String objtreeOrderName = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_TreeOrder");
		    String objModStatus = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
		    String objModifiedin = ENODECAPIUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix");
            strLatestChildParentBusID = setEnv.getIntegrationName(strLatestObjID);
			String objStrModificationStatus = "attribute[" + objModStatus + "]";
			StringList relSelectables = new StringList(2);
			relSelectables.addElement("physicalid");
			relSelectables.addElement(objStrModificationStatus);
			MapList parentDetails = new MapList();
			String[] relationshipIDs = new String[listRelIds.size()];
			listRelIds.toArray(relationshipIDs);
			// Reads status only for the minor connections that were matched, so unmatched minor
			// connections keep their order.
			parentDetails = DomainRelationship.getInfo(context, relationshipIDs,relSelectables);
			int size = parentDetails.size();
			for (int i = 0; i < size; i++) {
				Map relInfo = (Map) parentDetails.get(i);
				sRelPhyId_OldMinor = (String) relInfo.get("physicalid");
				sLID_OldMinor_With_Tree = (String)mpSequOrder.get(sRelPhyId_OldMinor);
				String objState = (String) relInfo.get(objStrModificationStatus);
				String arrErrorList = null;
				// Uses the same rule as reorder: connections that are not new get their status set
				// to "modified", and new connections change only their tree order.
				if (!objState.equalsIgnoreCase("NEW")){	
					String[] methodargs2 = new String[5];
					methodargs2[0] = sRelPhyId_OldMinor;
					methodargs2[1] = objtreeOrderName;
					methodargs2[2] = sLID_OldMinor_With_Tree;
					methodargs2[3] = objModStatus;
					methodargs2[4] = "modified";
					arrErrorList = setEnv.executeMQL(context,"modify connection $1 $2 $3 $4 $5", methodargs2);
				}else{
                  String[] methodargs2 = new String[3];
                  methodargs2[0] = sRelPhyId_OldMinor;
                  methodargs2[1] = objtreeOrderName;
                  methodargs2[2] = sLID_OldMinor_With_Tree;
                  arrErrorList = setEnv.executeMQL(context,"modify connection $1 $2 $3", methodargs2);
				}
				// A "false|" reply from the MQL wrapper is treated as a failure of the whole
				// method.
				if(arrErrorList.startsWith("false|")){
					MCADServerException.createManagedException("IEF035520653", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF035520653", null), null);
                }
			}
			// Sets the minor's ModifiedinMatrix attribute to "true" through updateAttributes,
			// using the integration name resolved from the minor itself.
			Hashtable objAttributeTable = new Hashtable(2);
			objAttributeTable.put(objModifiedin, "true");
			originalOrConfiguredObj.open(context);
			setEnv.updateAttributes(context, originalOrConfiguredObj,strLatestChildParentBusID, setEnv.getLightIntegSessionData(),objAttributeTable);
			originalOrConfiguredObj.close(context);
			
        }catch(Exception e){
			e.printStackTrace();
			isUpdatedAttr = false;
        }

        return isUpdatedAttr;	       
	}
	
	/**
	 * Builds the TYPE, REVISION and TITLE tokens that replaceTokens fills into the localized
	 * messages. On any exception, the partial or empty table gathered so far is returned.
	 */
	private Hashtable getTNROfObject(Context context, String strCurrentBusId) {
		Hashtable mpTNRInformation = new Hashtable();
		try {
			DomainObject busObj = new DomainObject(strCurrentBusId);
			busObj.open(context);
			String strTypeName = busObj.getTypeName();
			String strName = busObj.getName();
			String strBusId = busObj.getObjectId();
			String strRevision = busObj.getRevision();
			// Uses the literal attribute name Title rather than a resolved schema name.
			String sAttr_Title = "attribute[Title]";
			StringList s_list = new StringList(2);
			s_list.addElement(sAttr_Title);
			String[] singleObjIdArray = new String[1];
			singleObjIdArray[0] = strBusId;
			HashMap mapAttrVal = (HashMap) DomainObject.getInfo(context, singleObjIdArray, s_list).get(0);
			String param1StrVal = (String) mapAttrVal.get(sAttr_Title);

			ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
			MCADGlobalConfigObject gco = setEnv.getGlobalConfigObject(strCurrentBusId);
			
            mpTNRInformation.put("TYPE",strTypeName);
			mpTNRInformation.put("REVISION",strRevision);
            // The global config decides whether TITLE is the Title attribute or the object name.
            if(gco.isObjectAndFileNameDifferent()){
            	mpTNRInformation.put("TITLE",param1StrVal);
            }else{
            	mpTNRInformation.put("TITLE",strName);
            }
			busObj.close(context);
		}catch(Exception e){
			e.printStackTrace();
		}
		return mpTNRInformation;	
	}

	/**
	 * Runs the finalized, owner and lock checks in that order and stops at the first non-empty
	 * message. An exception's message becomes the result, so the caller treats it as a failed
	 * check.
	 */
	private String hasUpdateAccess(Context context, BusinessObject busobj)throws MatrixException {
		String finalResult = "";
		Hashtable mpTNRInformation = new Hashtable();
		String strCurrentBusId = busobj.getObjectId(context);

		try {
			// The same Hashtable goes to every check, and the owner and lock checks add a USERNAME
			// token to it.
			mpTNRInformation = getTNROfObject(context, strCurrentBusId);
			finalResult = isFinaliszed(context, strCurrentBusId, mpTNRInformation);
			if (finalResult.equals("")) {
				finalResult = isDifferentUser(context, strCurrentBusId,mpTNRInformation);
			}
			if (finalResult.equals("")) {
				finalResult = isLockedByOtherUser(context, strCurrentBusId,mpTNRInformation);
			}
		} catch (Exception e) {
			finalResult = e.getMessage();
			e.printStackTrace();
		}
		return finalResult;
	}
	/**
	 * Checks whether the given bus object is finalized.
	 * @param live
	 * @param strInputBusId
	 * @param mpTNRInformation
	 * @return the validation message, or an empty string if the object is not finalized
	 * @throws Exception
	 */
	public String isFinaliszed(Context live, String strInputBusId,Hashtable mpTNRInformation) throws Exception {
		ENODECAPIUtil setEnv = new ENODECAPIUtil(live);
		MCADGlobalConfigObject gco = setEnv.getGlobalConfigObject(strInputBusId);
		Locale dlocale = live.getLocale();
		String language = dlocale.getLanguage();
		MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(language);
		IEFGlobalCache cache = new IEFGlobalCache();
		MCADServerGeneralUtil generalUtil = new MCADServerGeneralUtil(live, gco,serverResourceBundle, cache);
		String finalizedValidation = "";
		try {
			BusinessObject busObj = new BusinessObject(strInputBusId);
			busObj.open(live);
			// A finalized object yields the StateIsDifferent message; any Matrix or MCAD exception
			// returns its message instead, which the caller also treats as a failure.
			if (generalUtil.isBusObjectFinalized(live, busObj)) {
				String finalizedMsg = EnoviaResourceBundle.getProperty(live, "emxIEFDesignCenterStringResource",dlocale, "PRSD.Message.OperationFail.StateIsDifferent");
				finalizedValidation = MCADMxUtil.replaceTokens(finalizedMsg, mpTNRInformation);
			}
			busObj.close(live);
		} catch (MatrixException e) {
			e.printStackTrace();
			finalizedValidation = e.getMessage();
		} catch (MCADException e) {
			e.printStackTrace();
			finalizedValidation = e.getMessage();
		}
		return finalizedValidation;
	}

	/**
	 * This function is used to check whether the owner of the object and the current user are same or not.
	 * @param sGlobalContext
	 * @param strInputBusId
	 * @param mpTNRInformation
	 * @return the validation message, or an empty string if the owner is the current user
	 * @throws Exception
	 */
	public String isDifferentUser(Context sGlobalContext, String strInputBusId,Hashtable mpTNRInformation) throws Exception {
		String differentUser = "";
		ENODECAPIUtil setEnv = new ENODECAPIUtil(sGlobalContext);
		MCADGlobalConfigObject gco   = setEnv.getGlobalConfigObject(strInputBusId);
		
        Locale dlocale = sGlobalContext.getLocale();
		try {
			BusinessObject busObj = new BusinessObject(strInputBusId);
			busObj.open(sGlobalContext);
			String ownerName = busObj.getOwner().toString();
			String sameUserName = sGlobalContext.getUser();
			// The owner name is compared ignoring case. On a mismatch the owner is written into
			// the shared token table as USERNAME before the message is built.
			if (!(ownerName.toString()).equalsIgnoreCase(sameUserName)) {
				  mpTNRInformation.put("USERNAME",ownerName);
				  String finalizedMsg = EnoviaResourceBundle.getProperty(sGlobalContext, "emxIEFDesignCenterStringResource",dlocale, "PRSD.Message.OperationFail.OwnerIsDifferent");
				  differentUser = MCADMxUtil.replaceTokens(finalizedMsg,mpTNRInformation);
			}
			busObj.close(sGlobalContext);
		} catch (MatrixException e) {
			e.printStackTrace();
			differentUser = e.getMessage();
		}
		return differentUser;
	}

	/**
	 * This function is used to check whether the object is locked by other
	 * users or not.
	 * @param live
	 * @param strInputBusId
	 * @param mpTNRInformation
	 * @return the validation message, or an empty string if not locked by another user
	 */

	public String isLockedByOtherUser(Context live, String strInputBusId,Hashtable mpTNRInformation) {
		String lockedValidation = "";
		try {
			ENODECAPIUtil setEnv = new ENODECAPIUtil(live);
			MCADGlobalConfigObject gco = setEnv.getGlobalConfigObject(strInputBusId);		
			Locale dlocale = live.getLocale();
			BusinessObject busObj = new BusinessObject(strInputBusId);
			busObj.open(live);
			String objTitle = busObj.getName();
			// An unlocked object passes. For a locked one, USERNAME is set to the locker even when
			// that is the current user, and only a different locker (ignoring case) produces
			// LockedByOtherPerson.
			if (busObj.isLocked(live)) {
				String lockerName = busObj.getLocker(live).getName();
				String sameUserName = live.getUser();
				mpTNRInformation.put("USERNAME",lockerName);
				if (!lockerName.equalsIgnoreCase(sameUserName)) {
                    String finalizedMsg = EnoviaResourceBundle.getProperty(live, "emxIEFDesignCenterStringResource",dlocale, "PRSD.Message.OperationFail.LockedByOtherPerson");
                    lockedValidation = MCADMxUtil.replaceTokens(finalizedMsg,mpTNRInformation);
				}
			}
			busObj.close(live);
		} catch (MatrixException e) {
			e.printStackTrace();
			lockedValidation = e.getMessage();
		} catch (Exception e1) {
			lockedValidation = e1.getMessage();
			e1.printStackTrace();
		}
		return lockedValidation;
	}
	/**
	 * Checks, in order and stopping at the first failure, that the object exists, has an
	 * integration, can be read, has an assembly-like CAD type and is not a version object.
	 * Failures return id, status, errorId and errorMessage; a pass returns only status "success".
	 */
	private JSONObject performValidationChecks(Context context,	String strBusId) {
		JSONObject resObj = new JSONObject();
		try {
			/*** ERROR STRING ****/
			Locale pageNeedLocale = context.getLocale();
            String accErrorMSG =  EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", pageNeedLocale, "PRSD.Message.GetFileStatus.IEF035520649");
			String integratedErrorMSG = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", pageNeedLocale, "PRSD.Message.GetFileStatus.IEF035520650");
			/*** BUS OBJECT ****/
			boolean busObjExist = util.doesBusinessObjectExist(context, strBusId);
			
			// A missing object gets the same IEF035520649 code and message as a read-access
			// failure.
			if (!busObjExist) {
				resObj.put("id", strBusId);
				resObj.put("status", "failure");
				resObj.put("errorId", "IEF035520649");
				resObj.put("errorMessage", accErrorMSG);
			} else {
				String integrationId = util.getIntegrationName(context, strBusId);
				/***INTEGRATION ACCESS***/
				if (null == integrationId || integrationId.equalsIgnoreCase("")) {
					resObj.put("id", strBusId);
					resObj.put("status", "failure");
					resObj.put("errorId", "IEF035520650");
					resObj.put("errorMessage", integratedErrorMSG);
				} else {
					
					ENODECAPIUtil setEnv = new ENODECAPIUtil(context);
					MCADGlobalConfigObject gco   = setEnv.getGlobalConfigObject(strBusId);

					String strCADType = PropertyUtil.getSchemaProperty(context,"attribute_CADType");
					String strIsVersionObject = PropertyUtil.getSchemaProperty(context,"attribute_IsVersionObject");

					strCADType = "attribute[" + strCADType + "]";
					strIsVersionObject = "attribute[" + strIsVersionObject + "]";

					// Evaluates to "TRUE" or "FALSE", and Boolean.valueOf ignores case, so "TRUE"
					// gives true while null or any other text gives false.
					String sCanReadAccess = "current.access[read]";
					String singleObjIdArray[] = new String[1];
					singleObjIdArray[0] = strBusId;

					StringList s_list = new StringList(4);
					s_list.addElement(DomainConstants.SELECT_ID);
					s_list.addElement(strCADType);
					s_list.addElement(strIsVersionObject);
					s_list.addElement(sCanReadAccess);
					HashMap mapAttrVal = (HashMap) DomainObject.getInfo(context, singleObjIdArray, s_list).get(0);				
					/***ACCESS CHECK***/
					String strIsVersionObjectVal = (String)mapAttrVal.get(strIsVersionObject);
					String sCADType = (String)mapAttrVal.get(strCADType);
					String sBusReadAccess = (String)mapAttrVal.get(sCanReadAccess);
					boolean hasCheckout = Boolean.valueOf(sBusReadAccess);
					if (!hasCheckout) {
						resObj.put("id", strBusId);
						resObj.put("status", "failure");
						resObj.put("errorId", "IEF035520649");
						resObj.put("errorMessage", accErrorMSG);
						return resObj;
					}
					/***CAD OBJECT CHECK***/
					boolean isAssembly = gco.isTypeOfClass(sCADType, "TYPE_ASSEMBLY_LIKE");
					if (!isAssembly) {
						resObj.put("id", strBusId);
						resObj.put("status", "failure");
						resObj.put("errorId", "IEF035520650");
						resObj.put("errorMessage", integratedErrorMSG);
						return resObj;									
					}
					/***MINOR OBJECT CHECK***/
					if (strIsVersionObjectVal.equalsIgnoreCase("true")) {
						resObj.put("id", strBusId);
						resObj.put("status", "failure");
						resObj.put("errorId", "IEF035520650");
						resObj.put("errorMessage", integratedErrorMSG);
						return resObj;									
					}
					resObj.put("status", "success");
				}
			}
		} catch (Exception e) {
			// An exception is only printed, and whatever fields were already put are returned.
			e.printStackTrace();
		}			
		return resObj;
	}
}
