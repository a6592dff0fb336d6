/*
 * Deletes CAD document objects one at a time, refusing any that fail a series of checks and
 * reporting each outcome as a JSON object carrying the physical id: in the result array on
 * success, or with an "error" text in the error array. The public deleteDocuments sets the
 * "DECDelete" RPE variables, keeps only ids that exist, reads their attributes in one batch query,
 * maps baseline-connected ids to major objects, and then runs deleteDocument for each id in its
 * own transaction. The id lists slIds, operatedIds and notDeletedIds live on the instance and are
 * never cleared, so a second call on the same helper still sees ids from the first. The
 * constructor must resolve schema names before any select string is used.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MCADDeleteHelper {

	private MCADMxUtil util = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private IEFGlobalCache globalCache = null;
	private Locale objLocale = null;
	private String language = null;

	/**
	 * Ids that getObjectsThatExistAndCheckRef found to exist; the where-used check uses it to tell
	 * parents inside this request from outside ones.
	 */
	private StringList slIds = new StringList();
	/**
	 * Ids removed so far; an id in it, or whose baseline major object is in it, is skipped.
	 */
	private StringList operatedIds = new StringList();
	/**
	 * Ids refused by the where-used, baseline, lock or access checks; a parent in this list blocks
	 * deletion of its children.
	 */
	private StringList notDeletedIds = new StringList();

	/**
	 * These select strings stay "" until the constructor fills them from the schema names returned
	 * by getActualNameForAEFData.
	 */
	private String SELECT_CAD_TYPE_ATT = "";
	private String IS_VERSION_OBJ = "";
	private String SELECT_ISVERSIONOBJ = "";
	private String ATTR_SOURCE = "";
	private String SELECT_ATTRSOURCE = "";
	private String ATTR_TITLE = "";
	private String SELECT_ATTRTITLE = "";
	private String SELECT_VEROBJS = "";

	private String SELECT_PHID = "";
	private String actualVersionOfRelName = "";

	public MCADDeleteHelper(Context context) throws Exception {
		serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		globalCache = new IEFGlobalCache();
		util = new MCADMxUtil(context, serverResourceBundle, globalCache);
		
		actualVersionOfRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		SELECT_CAD_TYPE_ATT = new StringBuffer().append("attribute[").append(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType")).append("]").toString();;
		IS_VERSION_OBJ = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
		SELECT_ISVERSIONOBJ = "attribute[" + IS_VERSION_OBJ + "]";
		ATTR_SOURCE = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
		SELECT_ATTRSOURCE = "attribute[" + ATTR_SOURCE + "]";
		ATTR_TITLE = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		SELECT_ATTRTITLE = "attribute[" + ATTR_TITLE + "]";
		// Selects the ids of objects at the from end of VersionOf relationships that end at this
		// object, later used to include their where-used parents.
		SELECT_VEROBJS = "to[" + actualVersionOfRelName + "].from.id";
		SELECT_PHID = "physicalid";
	}

	/**
	 * fromChangeOrder reaches deleteDocument and turns on the lock check there. Any exception is
	 * printed and swallowed, so the caller learns only what was already put into the two arrays;
	 * the finally block unsets the RPE variables in every case.
	 */
	public void deleteDocuments(Context context, MCADIntegrationSessionData integSessionData, String[] objectIds, boolean fromChangeOrder, JSONArray jArrResult, JSONArray errorArray) {
		try {
			// set RPE variables
			util.setRPEVariablesForIEFOperation(context,"DECDelete");
			// get object information
			String[] requiredIds = getObjectsThatExistAndCheckRef(context, objectIds);
			BusinessObjectWithSelectList objectInfo = getObjectInformation(context, requiredIds);

			// Check object is part of a baseline and get the info.
			IEFBaselineHelper baselineHelper = new IEFBaselineHelper(context, integSessionData);
			// Queried with all input ids, including ones that do not exist; the keys are ids
			// connected to a baseline.
			HashMap ConnectedToBLObjects = baselineHelper.getObjectIDConnectedToBaselineID(context, objectIds);
			Hashtable majorObjectsFromBaselineObject = new Hashtable(ConnectedToBLObjects.size());
			// Only when some ids are baseline-connected are their keys copied into a set and
			// mapped to major object ids; otherwise the table stays empty and every later baseline
			// test is false.
			if(ConnectedToBLObjects.size() > 0) {
				Iterator itr  = ConnectedToBLObjects.keySet().iterator();
				Set objectIdsNotFound = new HashSet(ConnectedToBLObjects.size());
				while(itr.hasNext()) {
					String objectIdNotFound = (String) itr.next();
					objectIdsNotFound.add(objectIdNotFound);
				}
				majorObjectsFromBaselineObject = util.getMajorObjectIds(context, objectIdsNotFound);
			}
			deleteDocuments(context, integSessionData, requiredIds, objectInfo, fromChangeOrder, majorObjectsFromBaselineObject, jArrResult, errorArray);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			util.unsetRPEVariablesForIEFOperation(context,"DECDelete");
		}
	}

	/**
	 * For each id, finds its row in objectInfo by comparing the "id" select rather than by
	 * position, so ids with no row are skipped silently. Each id gets its own transaction, so a
	 * committed deletion stays even if a later id fails.
	 */
	private void deleteDocuments(Context context, MCADIntegrationSessionData integSessionData, String[] objIds, BusinessObjectWithSelectList objectInfo, boolean verifyAssociation, Hashtable majorObjectsFromBaselineObject, JSONArray jArrResult, JSONArray errorArray) throws Exception {
		for (int i = 0; i < objIds.length; i++) {
			String objectId = objIds[i];
			// Skips ids already removed, and ids whose mapped major object was removed, so one
			// object is not handled twice.
			if (operatedIds.contains(objectId) || operatedIds.contains((String)majorObjectsFromBaselineObject.get(objectId))) {
				continue;
			}
			for (int j = 0; j < objectInfo.size(); j++) {
				BusinessObjectWithSelect objectData = (BusinessObjectWithSelect) objectInfo.elementAt(j);
				String tempId = objectData.getSelectData("id");
				if (tempId.equals(objectId)) {
					// Commit runs only if deleteDocument returns normally; an exception aborts the
					// transaction and ends the loop.
					ContextUtil.startTransaction(context, true);
					try {
						deleteDocument(context, integSessionData, objectId, verifyAssociation, objectData, objIds, majorObjectsFromBaselineObject, jArrResult, errorArray);
						ContextUtil.commitTransaction(context);
					} catch (Exception e) {
						ContextUtil.abortTransaction(context);
						// Rethrowing ends the loop, so ids after the failing one are not
						// attempted.
						throw e;
					}
					break;
				}
			}
		}
	}

	/**
	 * One batch query returns all ten selectables for every id; callers pick rows by their "id"
	 * value.
	 */
	private BusinessObjectWithSelectList getObjectInformation(Context context, String[] objIds) throws Exception {
		StringList listOfSelectable = new StringList(10);
		listOfSelectable.addElement("id");
		listOfSelectable.addElement("name");
		listOfSelectable.addElement("type");
		listOfSelectable.addElement("revision");
		listOfSelectable.addElement(SELECT_ATTRTITLE);
		listOfSelectable.addElement(SELECT_ISVERSIONOBJ);
		listOfSelectable.addElement(SELECT_CAD_TYPE_ATT);
		listOfSelectable.addElement(SELECT_ATTRSOURCE);
		listOfSelectable.addElement(SELECT_PHID);
		listOfSelectable.addElement(SELECT_VEROBJS);
		return BusinessObject.getSelectBusinessObjectData(context, objIds, listOfSelectable);
	}

	/**
	 * Any exception from open or exists counts as "does not exist", so such ids are dropped
	 * without an error entry. The returned array is the whole slIds list, so it also holds ids
	 * added by earlier calls on this instance.
	 */
	private String[] getObjectsThatExistAndCheckRef(Context context, String[] objectIds) throws Exception {
		// Check if the object(s) exists
		for (int i = 0; i < objectIds.length; i++) {
			String objId = objectIds[i];
			BusinessObject busObj = new BusinessObject(objId);
			boolean exists = false;
			try {
				busObj.open(context);
				exists = busObj.exists(context);
			} catch (Exception e) {

			}
			if (!exists) {
				continue;
			}
			busObj.close(context);
			slIds.addElement(objId);
		}
		return (String[]) slIds.toArray(new String[0]);
	}

	/**
	 * Runs checks in a fixed order (integration permission, iteration, instance-like type,
	 * where-used parents, baseline, lock when fromChangeOrder, delete access, running message);
	 * the first failure writes an error and returns normally, so the caller still commits. Only
	 * the where-used, baseline, lock and access refusals add to notDeletedIds. If the Source
	 * attribute gives an empty integration name after the permission check, nothing is deleted or
	 * reported.
	 */
	public void deleteDocument(Context context,
			                   MCADIntegrationSessionData integSessionData, 
	                           String objectId, 
	                           boolean fromChangeOrder,
			                   BusinessObjectWithSelect objectInfo, 
			                   String[] objIds, 
			                   Hashtable majorObjectsFromBaselineObject, 
			                   JSONArray jArrResult, 
			                   JSONArray errorArray) throws Exception {
		
		JSONObject result = new JSONObject();
		String operation = "Delete";
		String physicalId = objectInfo.getSelectData(SELECT_PHID);
		String source = objectInfo.getSelectData(SELECT_ATTRSOURCE);
		// The integration name is the first "|" token of the Source attribute; "A|B" gives "A",
		// and an empty attribute leaves src as "".
		StringTokenizer sourceSt = new StringTokenizer(source, "|");
		String src = "";
		objLocale = context.getLocale();
		language = objLocale.getLanguage();
		if (sourceSt.hasMoreTokens()) {
			src = (String) sourceSt.nextToken();
		}
		// The reply counts as allowed only when it starts with "true"; otherwise the text after
		// the first "|" is the error, so "false|msg" gives "msg", and a reply without "|" gives
		// indexOf -1 + 1 = 0 and the whole string is used.
		String result1 = integSessionData.isFeatureAllowedForIntegration(src, operation);
		if(result1.startsWith("true") != true){
			result.put("error", result1.substring(result1.indexOf("|") + 1, result1.length()));
			result.put("physicalid", physicalId);
			errorArray.put(result);
            return ;
		}
		
		if (src != null && src.length() > 0) {
			MCADGlobalConfigObject globalConfigObject = integSessionData.getGlobalConfigObject(src, context);
			String objectName = objectInfo.getSelectData("name");
			String cadType = objectInfo.getSelectData(SELECT_CAD_TYPE_ATT);
			
			// Boolean.valueOf is true only for "true" in any case, so a missing or other value
			// means not an iteration.
			boolean isIteration = Boolean.valueOf(objectInfo.getSelectData(SELECT_ISVERSIONOBJ));
			if (isIteration) {
				result.put("error", serverResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteIteration"));
				result.put("physicalid", physicalId);
			    errorArray.put(result);
				return;
			}
			// get the type objecs extended from "TYPE_INSTANCE_LIKE" and compare with cad type 
			if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
				result.put("error", serverResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteInstance"));
				result.put("physicalid", physicalId);
				errorArray.put(result);
				return;
			}
			BusinessObject object = new BusinessObject(objectId);
			MCADServerGeneralUtil generaUtil = new MCADServerGeneralUtil(context, globalConfigObject, serverResourceBundle, globalCache);
			
			// Keys are the parent BusinessObjects connecting to this object through AssemblyLike
			// relationships.
			Hashtable whereUsedConnections = generaUtil.getWhereUsedConnections(context, object, false, "AssemblyLike");
			StringList slVers = objectInfo.getSelectDataList(SELECT_VEROBJS);
			// also collect the where-used connections of the related version objects
			if(slVers.size() > 0){
				for(int k=0; k<slVers.size(); k++){
					String revObjectID = (String)slVers.get(k);
					BusinessObject revObject = new BusinessObject(revObjectID);
					Hashtable revObjectwhereUsedConnections = generaUtil.getWhereUsedConnections(context, revObject, false, "AssemblyLike");
					whereUsedConnections.putAll(revObjectwhereUsedConnections);
				}
			}
			if (whereUsedConnections.size() != 0) {
				Iterator keys = whereUsedConnections.keySet().iterator();
				StringBuffer sb = new StringBuffer();
				StringList slTotalList = new StringList();
				while (keys.hasNext()) {
					BusinessObject parentObject = (BusinessObject) keys.next();
					String parentId = parentObject.getObjectId(context);
					// Non-major parents are replaced by their major object, so the lists below
					// compare major ids.
					if(!util.isMajorObject(context, parentId)) {
						parentObject = util.getMajorObject(context, parentObject);		
						parentId = parentObject.getObjectId(context);
					}
					// A parent blocks deletion if it is outside this request, or inside it but
					// already refused; a parent in the request and not refused is ignored, since
					// it may be deleted itself. For example with slIds {P,C} and notDeletedIds
					// empty, parent P does not block C; had P been refused, it would.
					if(!slIds.contains(parentId) || !notDeletedIds.contains(parentId)) {
						if(!slIds.contains(parentId) && !slTotalList.contains(parentId)) {
							slTotalList.add(parentId);
						}
						continue;
					}
					if(!slTotalList.contains(parentId)){
						slTotalList.add(parentId);
					}
				}
				// If every parent was ignored, the where-used check passes even though connections
				// exist.
				if(slTotalList.size() > 0){
					String[] strArr = (String[]) slTotalList.toArray(new String[0]);
					StringList listOfSelectable = new StringList(10);
					listOfSelectable.addElement("id");
					listOfSelectable.addElement("name");
					listOfSelectable.addElement("type");
					listOfSelectable.addElement("revision");
					listOfSelectable.addElement(SELECT_ATTRTITLE);
					// Reads display data for the blocking parents to list them in the message.
					BusinessObjectWithSelectList objectInfoList = BusinessObject.getSelectBusinessObjectData(context, strArr, listOfSelectable);
					for(int k=0; k<objectInfoList.size(); k++){
						BusinessObjectWithSelect objectInfo1 = (BusinessObjectWithSelect) objectInfoList.elementAt(k);
						// Builds "type name revision" entries joined by ", ", using the Title
						// attribute instead of the name when the configuration says object and
						// file names differ.
						if (sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(objectInfo1.getSelectData("type")).append(" ");
						if (globalConfigObject.isObjectAndFileNameDifferent()) {
							sb.append(objectInfo1.getSelectData(SELECT_ATTRTITLE)).append(" ");
						} else {
							sb.append(objectInfo1.getSelectData("name")).append(" ");
						}
						sb.append(objectInfo1.getSelectData("revision"));
					}
					Hashtable replacementTable = new Hashtable();
					replacementTable.put("PAROBJS", sb.toString());
					if (globalConfigObject.isObjectAndFileNameDifferent()) {
						replacementTable.put("TITLE", objectInfo.getSelectData(SELECT_ATTRTITLE));
					} else {
						replacementTable.put("TITLE", objectName);
					}
					// PAROBJS and TITLE are filled into the message from the session's resource
					// bundle.
					result.put("error", integSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.ObjectHasReferences", replacementTable));
					result.put("physicalid", physicalId);
					errorArray.put(result);
					notDeletedIds.addElement(objectId);
					return;
					
				}
				
			}
			// Refused when this id is either a baseline-connected id or the major object mapped
			// from one.
			if(majorObjectsFromBaselineObject.size() > 0 && ((majorObjectsFromBaselineObject.containsKey(objectId) || majorObjectsFromBaselineObject.containsValue(objectId)))) {
				result.put("error", serverResourceBundle.getString("mcadIntegration.Server.baselineMessage.CantPerformOperationAsObjectConnectedToBaseline"));
				result.put("physicalid", physicalId);
				errorArray.put(result);
				notDeletedIds.addElement(objectId);
				return;
			}
			// get the bus Id of the locked version if any of revision and iteration of the object

			if (fromChangeOrder) { // check for locked version
				BusinessObject object1 = new BusinessObject(objectId);
				String lockedVersionNLocker = util.getLockedVersionNLockerForDelete(context, object1, globalConfigObject, objectId, objectInfo);
				String _modifyName = "";
				// An empty string means no locked version; otherwise the second "|" token is the
				// locker, so "v|user" gives "user".
				if (!lockedVersionNLocker.equals("")) {
					StringTokenizer st = new StringTokenizer(lockedVersionNLocker, "|");
					_modifyName = st.nextToken();
					_modifyName = st.nextToken();
				}
				// A lock held by the current user does not block deletion.
				if (!lockedVersionNLocker.equals("") && !_modifyName.equals(context.getUser())) { // locked by another user
					Hashtable replacementTable1 = new Hashtable();
					replacementTable1.put("TYPE", objectInfo.getSelectData("type"));
					if (globalConfigObject.isObjectAndFileNameDifferent()) {
						replacementTable1.put("TITLE", objectInfo.getSelectData(SELECT_ATTRTITLE));
					} else {
						replacementTable1.put("TITLE", objectName);
					}
					replacementTable1.put("REVISION", objectInfo.getSelectData("revision"));
					replacementTable1.put("USERNAME", _modifyName);
					// This message comes from the emxIEFDesignCenterStringResource bundle in the
					// context's locale, with TYPE, TITLE, REVISION and USERNAME replaced.
					String message = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.LockedByOtherPerson");
					message = util.replaceTokens(message, replacementTable1);
					result.put("error", message);
					result.put("physicalid", physicalId);
					errorArray.put(result);
					notDeletedIds.addElement(objectId);
					return;
				}
			}

			// Two messages: with differing object and file names the message names the object by
			// type, title and revision; otherwise a generic message is used.
			if (!object.getAccessMask(context).hasDeleteAccess()) {
				if (globalConfigObject.isObjectAndFileNameDifferent()) {
					Hashtable replacementTable1 = new Hashtable();
					replacementTable1.put("TYPE", objectInfo.getSelectData("type"));
					replacementTable1.put("TITLE", objectInfo.getSelectData(SELECT_ATTRTITLE));
					replacementTable1.put("REVISION", objectInfo.getSelectData("revision"));
					result.put("error", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF020520657", replacementTable1));
					result.put("physicalid", physicalId);
					errorArray.put(result);
					notDeletedIds.addElement(objectId);
					return;

				}
				// Like the other refusal paths, this one adds the id to notDeletedIds.
				result.put("error", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0202200332"));
				result.put("physicalid", physicalId);
				errorArray.put(result);
				notDeletedIds.addElement(objectId);
				return;
			}

			// After all checks, delete dscmessage
			String sDSCMessageType = PropertyUtil.getSchemaProperty(context,"type_DSCMessage");
			
			DomainObject parentDomObj = new DomainObject(physicalId);
			String relCADMessage = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveMessage");
		    String relDSCMessage = MCADMxUtil.getActualNameForAEFData(context, "relationship_FailedMessage");
		    String dsrMessageId = "from["+relCADMessage+"].id";
		    String dsrMessageId1 = "from["+relDSCMessage+"].id";
		    Pattern relPattern = new Pattern(relCADMessage);
		    relPattern.addPattern(relDSCMessage);
		    StringList slSelects = new StringList(5);
			slSelects.add(dsrMessageId);
			slSelects.add(dsrMessageId1);
			slSelects.add("current");
		    // Finds DSCMessage objects one level away that sit at the from end of ActiveMessage or
		    // FailedMessage relationships ending at this object, selecting those relationship ids
		    // and the message state.
		    MapList mlConnectedMessages = parentDomObj.getRelatedObjects(context,relPattern.getPattern(),sDSCMessageType,slSelects,null,true,false,(short)1,null,null,0);
		    for(int jk = 0; jk <  mlConnectedMessages.size(); jk++){
		    	Map messageMap = (Map)mlConnectedMessages.get(jk);
		    	String activeMessageId = (String)messageMap.get(dsrMessageId);
		    	String failedMessageId = (String)messageMap.get(dsrMessageId1);
		    	if (null != activeMessageId && !"".equals(activeMessageId)){
		    		Relationship activeMessageRel = new Relationship(activeMessageId);
	    		    activeMessageRel.open(context);
	    		    String activeMessageObjId = activeMessageRel.getFrom().getObjectId(context);
	    		    String state = (String)messageMap.get("current");
	    		    // Returning here leaves the object in place but still commits any message
	    		    // objects removed earlier in this loop.
	    		    if(state.contains("Running")){
	    		    	result.put("error", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0202200649") );
	    		    	result.put("physicalid", physicalId);
		            	errorArray.put(result);
		            	return ;
	    		    }
	    		    BusinessObject activeMsgObj = new BusinessObject(activeMessageObjId);
	    		    // The message object is found through the relationship's from end and removed
	    		    // before the relationship is closed.
	    		    activeMsgObj.remove(context);
	    		    activeMessageRel.close(context);
		    	}
		    	if (null != failedMessageId && !"".equals(failedMessageId)){
		    		Relationship failedMsgRel = new Relationship(failedMessageId);
		    		failedMsgRel.open(context);
		    		String failedMessageObjId = failedMsgRel.getFrom().getObjectId(context);
		    	    BusinessObject failedMsgObj = new BusinessObject(failedMessageObjId);
	    		    failedMsgObj.remove(context);
	    		    failedMsgRel.close(context);
		    	}
		    }
		    // after deleting all the messages on the object,delete the object
			object.remove(context);
			// Recorded so later ids, and ids mapped to this one as their baseline major object,
			// are skipped.
			operatedIds.add(objectId);			
			result.put("physicalid", physicalId);
			jArrResult.put(result);
		}
	}
}
