/*
 * Serves lifecycle requests on CAD-integrated business objects: promote, demote, cloned-object
 * lookup, and new-revision-from over a tree of nodes. The JsonObject overloads convert the request
 * to the library JSONObject form, call the JSONObject overload of the same name, and convert its
 * answer back. Each JSONObject entry point opens one transaction, does its work and commits; on
 * any exception it records the message, aborts an active transaction and returns a failure
 * response. The instance fields hold the bundle, cache, config objects and utility built during a
 * call, and the private helpers read them, so those helpers only work after an entry point has set
 * them. newRevisionFrom walks the node tree recursively, passing each node's new revision and
 * iteration ids to its children so they can be connected beneath them.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECLifeCycleOperation;
import com.calnera.MCADIntegration.server.beans.IEFPromoteDemoteHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADNewReviseFromHelper;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.ContextUtil;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * ENODECLifeCycleOperation
 * Implements the APIs for IEF related LifeCycle operations. 
 *
 */
public class ENODECLifeCycleOperation implements ENOIDECLifeCycleOperation {
	/**
	 * Built anew by the entry points and also used by the MQL lookups and connections in the
	 * revision helpers.
	 */
	private MCADMxUtil util						= null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private IEFGlobalCache globalcache = null;
	/**
	 * Set per object in promote and demote, and on first need in processObjectNode;
	 * getJpoArgsTableForDemote and the relationship-direction lookups read it from here.
	 */
	private MCADGlobalConfigObject globalConfigObj	= null;
	private MCADLocalConfigObject localConfigObject	= null;
	private MCADServerGeneralUtil serverGeneralUtil	= null;
	/**
	 * Only promote assigns this field.
	 */
	private String integrationName					= null;
	
	/**
	 * This method Promotes the object(s). 
	 *
	 */
	@Override
	public JsonObject promote(Context context, JsonObject disconnectRequest) {	
		// Each JsonObject overload converts the request, runs the JSONObject overload of the same
		// name and converts its response back.
		return JSONTranslation.mxJSONTojavaxJson(promote(context, JSONTranslation.javaxJsonTomxJSON(disconnectRequest)));
	}
	
	@Override
	public JsonObject demote(Context context, JsonObject disconnectRequest) {	
		return JSONTranslation.mxJSONTojavaxJson(demote(context, JSONTranslation.javaxJsonTomxJSON(disconnectRequest)));
	}
	
	@Override
	public JsonObject newRevisionFrom(Context context, JsonObject disconnectRequest) {
		return JSONTranslation.mxJSONTojavaxJson(newRevisionFrom(context, JSONTranslation.javaxJsonTomxJSON(disconnectRequest)));
	}
	
	@Override
	public JsonObject getClonedObjects(Context context, JsonObject disconnectRequest) {
		return JSONTranslation.mxJSONTojavaxJson(getClonedObjects(context, JSONTranslation.javaxJsonTomxJSON(disconnectRequest)));
	}
	
	/**
	 * This method Promotes the object(s). 
	 *  
	 * @param context object of the user executing the request
	 * @param promoteRequest object containing the physical ids to promote. 
	 * 
	 * @return indicating success or failure
	 */
	@Override
	public JSONObject promote(Context context, JSONObject promoteRequest) {	
		JSONObject response = new JSONObject();
		JSONArray jaSuccessNodes = new JSONArray();
		JSONArray jaReportNodes = new JSONArray();
		
		List<String> lPhysicalId = null;
		List<String> lBusId		 = null;
		
		// All entries of data share the one transaction opened below, so a failure on any entry
		// aborts it for every entry, including entries already handled in this call.
		try {			
			ENODECAPIUtil capiUtil = new ENODECAPIUtil(context);
			capiUtil.inialize(context);
			IEFPromoteDemoteHelper pdHelper = new IEFPromoteDemoteHelper();	
			globalcache = new IEFGlobalCache();
			serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());	
			util = new MCADMxUtil(context, serverResourceBundle, globalcache);	
			
			ContextUtil.startTransaction(context, true);

			JSONArray data = promoteRequest.getJSONArray("data");
			
			// Each entry is handled on its own: its physical id is resolved to an object id, the
			// object's integration and configuration are looked up, and then the object is
			// promoted.
			for(int jsonCntr = 0; jsonCntr < data.length(); jsonCntr++) {				
				JSONObject jsonObject = data.getJSONObject(jsonCntr);
				
				String currDemmitor	= jsonObject.getString("physicalid");	
				
				// The lists are rebuilt per entry, so each holds at most one id.
				lPhysicalId = new ArrayList<>();
				lBusId = new ArrayList<>();

				// A null or empty physicalid adds nothing, which leaves lBusId empty, so
				// lBusId.get(0) below throws and the whole request fails.
				if (null != currDemmitor && !currDemmitor.equals("")) {
					lPhysicalId.add(currDemmitor);
				}
				
				// get object ids 
				if (!lPhysicalId.isEmpty()) {
					Map mPhysicalIdsToObjectIds = capiUtil.getObjectIdFromPhysicalId(lPhysicalId);
					
					for (int i = 0, size = lPhysicalId.size(); i < size; i++) {
						String quePhyicalId = lPhysicalId.get(i);
						// An id that is absent from the returned map adds null here.
						lBusId.add((String) mPhysicalIdsToObjectIds.get(quePhyicalId));
					}
				}
				
				String objectId	= lBusId.get(0);			
				// Integration, global and local config are resolved per object, so entries from
				// different integrations get their own settings; the fields are overwritten on
				// each pass.
				integrationName = capiUtil.getIntegrationName(objectId);				
				globalConfigObj = capiUtil.getGlobalConfigObject(objectId);
				localConfigObject = capiUtil.getLocalConfigObject(objectId);
				serverGeneralUtil = new MCADServerGeneralUtil(context, globalConfigObj, serverResourceBundle, globalcache);
				
				
				String isDECAPIInvocation = "IsDECAPIInvocation";	
				// The RPE variable is set only around executePromote and is cleared right after it
				// returns.
				capiUtil.setRPEVariablesForIEFOperation(context, isDECAPIInvocation);
				Hashtable promoteExecutionResult	= pdHelper.executePromote(context, globalConfigObj, localConfigObject, serverGeneralUtil, util, serverResourceBundle, integrationName, objectId, null);
				capiUtil.unsetRPEVariablesForIEFOperation(context, isDECAPIInvocation);
				
				// jpoExecutionStatus is compared case-insensitively with "true"; any other value
				// counts as failure.
				String jpoExecutionResult = (String) promoteExecutionResult.get("jpoExecutionStatus");				
				
				if(jpoExecutionResult.equalsIgnoreCase("true")) {
					IEFXmlNode successTable = (IEFXmlNode)promoteExecutionResult.get("jpoSelectedObjectsList");
					
					// Each child node of the selected-objects list carries a busid attribute, and
					// these ids are gathered for one batched select.
					Enumeration e = successTable.elements();
					StringList busIds = new StringList(5);		
									
					while (e.hasMoreElements()) {
						IEFXmlNode f1 = (IEFXmlNode) e.nextElement(); 					
						String fatherBusId = f1.getAttribute("busid");
						busIds.add(fatherBusId);
					}
					
					// Appends to the shared jaSuccessNodes, so results accumulate over all
					// entries.
					getObjectInfoForResponse(context, busIds, jaSuccessNodes);
				}
				else {
					List<String> errorList	= (ArrayList<String>)promoteExecutionResult.get("jpoFailedMessages");
					String jpoErrorMessage  = "";
					
					// Messages are joined with newlines; e.g. ["Locked", "No access"] becomes
					// "Locked\nNo access". An empty list gives an empty message.
					for(int nCounter = 0; nCounter < errorList.size(); nCounter++) {
						if(nCounter > 0) {
							jpoErrorMessage += "\n";
						}
						
						jpoErrorMessage += errorList.get(nCounter);
					}
					
					// Throwing ends the loop, so later entries are not attempted.
					throw new Exception(jpoErrorMessage);
				}
			}
			
			ContextUtil.commitTransaction(context);
			response.put("status", "success");
			response.put("results",  jaSuccessNodes);
			
		} catch(Exception exp) {
			exp.printStackTrace();
			try {
				JSONObject errorObject = new JSONObject();
				errorObject.put("error", exp.getMessage());
				jaReportNodes.put(errorObject);
				
				response.put("status", "failure");	
				response.put("report", jaReportNodes);
				// results keeps the nodes collected from entries handled before the failure,
				// alongside the error report.
				response.put("results",  jaSuccessNodes);
            	
            	//abort the transaction if active
                if (context.isTransactionActive()) {
                	ContextUtil.abortTransaction(context);
                }			
			} catch(MatrixException me) {
				me.printStackTrace();
				// If aborting throws a MatrixException, the caller gets null instead of a
				// response.
				return null;
			}
		}
		
		return response;
	}
	

	/**
	 * Reads the current state and physical id of all given objects in one batched select and
	 * appends one {physicalid, current} object per returned row to jaResultNodes.
	 */
	private void getObjectInfoForResponse(Context context, StringList busIds, JSONArray jaResultNodes)
			throws MatrixException, MCADException {
		StringList busSelects = new StringList();
		busSelects.add("current");
		busSelects.add("physicalid");
		busSelects.add("id");

		String[] busIdArray = new String[busIds.size()];
		busIds.toArray(busIdArray);
		BusinessObjectWithSelectList businessObjectDataList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, busIdArray, busSelects);

		for (int x = 0; x < businessObjectDataList.size(); x++) {
			BusinessObjectWithSelect bo = (BusinessObjectWithSelect) businessObjectDataList.elementAt(x);

			String current = (String) bo.getSelectData("current");
			String physicalId = (String) bo.getSelectData("physicalid");

			JSONObject JO2 = new JSONObject();
			JO2.put("physicalid", physicalId);
			JO2.put("current", current);
			jaResultNodes.put(JO2);
		}
	}

	/**
	 * This method demotes the object(s). 
	 *  
	 * @param context object of the user executing the request
	 * @param demoteRequest object containing the physical ids to demote. 
	 * 
	 * @return indicating success or failure
	 */
	@Override
	public JSONObject demote(Context context, JSONObject demoteRequest) {	
		JSONObject response		= new JSONObject();
		JSONArray jaSuccessNodes  	= new JSONArray();
		JSONArray jaReportNodes	= new JSONArray();
		
		List<String> lPhysicalId = null;
		List<String> lBusId		 = null;
		
		try {			
			ENODECAPIUtil capiUtil = new ENODECAPIUtil(context);
			capiUtil.inialize(context);
			IEFPromoteDemoteHelper pdHelper		= new IEFPromoteDemoteHelper();	
			globalcache = new IEFGlobalCache();
			// The bundle follows the session language, which is also what getJpoArgsTableForDemote
			// passes as LanguageName.
			serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());	
			util = new MCADMxUtil(context, serverResourceBundle, globalcache);	
			
			ContextUtil.startTransaction(context, true);

			JSONArray data = demoteRequest.getJSONArray("data");
			
			for(int jsonCntr = 0; jsonCntr < data.length(); jsonCntr++) {				
				JSONObject jsonObject = data.getJSONObject(jsonCntr);
				
				String currDemmitor	= jsonObject.getString("physicalid");	
				
				lPhysicalId = new ArrayList<>();
				lBusId = new ArrayList<>();

				if (null != currDemmitor && !currDemmitor.equals("")) {
					lPhysicalId.add(currDemmitor);
				}
				
				// get object ids 
				if (!lPhysicalId.isEmpty()) {
					Map mPhysicalIdsToObjectIds = capiUtil.getObjectIdFromPhysicalId(lPhysicalId);
					
					for (int i = 0, size = lPhysicalId.size(); i < size; i++) {
						String quePhyicalId = lPhysicalId.get(i);
						lBusId.add((String) mPhysicalIdsToObjectIds.get(quePhyicalId));
					}
				}
				
				// Unlike promote, demote neither resolves nor stores the integration name.
				String objectId	= lBusId.get(0);			
				
				globalConfigObj = capiUtil.getGlobalConfigObject(objectId);
				localConfigObject = capiUtil.getLocalConfigObject(objectId);
				serverGeneralUtil = new MCADServerGeneralUtil(context, globalConfigObj, serverResourceBundle, globalcache);
				
				// The demote arguments are built from the fields assigned just above, so those
				// assignments must come before this call.
				Hashtable demoteExecutionResult	= pdHelper.executeDemote(context, JPO.packArgs(getJpoArgsTableForDemote(context, objectId)), globalConfigObj);
				
				String promotionJPOExecutionResult = (String) demoteExecutionResult.get("jpoExecutionStatus");				
				
				if(promotionJPOExecutionResult.equalsIgnoreCase("true")) {
					IEFXmlNode successTable = (IEFXmlNode)demoteExecutionResult.get("jpoSelectedObjectsList");
					
					Enumeration e = successTable.elements();
					StringList busIds = new StringList(5);		
					
									
					while (e.hasMoreElements()) {
						IEFXmlNode f1 = (IEFXmlNode) e.nextElement(); 					
						String fatherBusId = f1.getAttribute("busid");
						busIds.add(fatherBusId);
					}
					
					getObjectInfoForResponse(context, busIds, jaSuccessNodes);
				}
				else {
					List<String> errorList	= (ArrayList<String>)demoteExecutionResult.get("jpoFailedMessages");
					String promotionJPOErrorMessage  = "";
					
					for(int nCounter = 0; nCounter < errorList.size(); nCounter++) {
						if(nCounter > 0) {
							promotionJPOErrorMessage += "\n";
						}
						
						promotionJPOErrorMessage += errorList.get(nCounter);
					}
					
					// Same newline join as in promote; the first failing entry ends the loop.
					throw new Exception(promotionJPOErrorMessage);
				}
			}
			
			ContextUtil.commitTransaction(context);
			response.put("status", "success");
			response.put("results",  jaSuccessNodes);
			
		} catch(Exception exp) {
			exp.printStackTrace();
			try {
				JSONObject errorObject = new JSONObject();
				errorObject.put("error", exp.getMessage());
				jaReportNodes.put(errorObject);

				response.put("status", "failure");	
				response.put("results",  jaSuccessNodes);
				response.put("report", jaReportNodes);
            	//abort the transaction if active
                if (context.isTransactionActive()) {
                	ContextUtil.abortTransaction(context);
                }			
			} catch(MatrixException me) {
				me.printStackTrace();
				return null;
			}
		}
		
		return response;
	}
	
	@Override
	public JSONObject getClonedObjects(Context context, JSONObject jsonData) {
		JSONObject response		= new JSONObject();
		String error				= "";
		JSONObject details			= new JSONObject();
		JSONArray data				= new JSONArray();
		
		try {	
			// The transaction is started before the utilities are initialized; it is committed on
			// success and aborted in the catch block.
			ContextUtil.startTransaction(context, true);
			
			new ENODECAPIUtil(context).inialize(context);

			globalcache = new IEFGlobalCache();
			serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
			util = new MCADMxUtil(context, serverResourceBundle, globalcache);	

			// data is read as a single object here, not as the array that promote and demote
			// expect.
			details = (JSONObject) jsonData.get("data");			
			
			String physicalId = details.getString("physicalid");	
			
			StringList clonedObjects = util.getClonedObjects(context, physicalId);		
			
			// details is replaced by a fresh object, so the response entry holds only status, the
			// queried id, the cloned ids and an empty error.
			details = new JSONObject();
			details.put("status", "success");
			details.put("physicalid", physicalId);
			JSONArray clonedIds = new JSONArray();
			for (Object clonedId : clonedObjects) clonedIds.put(clonedId);
			details.put("clonedobjid", clonedIds);
			details.put("error", "");
			data.put(details);
			
			// On success the response has only the result key; status and results are set only in
			// the failure path.
			response.put("result", data);
			ContextUtil.commitTransaction(context);
			
		} catch(Exception exp) {
			exp.printStackTrace();
			try {
				error = exp.getMessage();
				JSONObject errorObject = new JSONObject();
				errorObject.put("error", error);
				data.put(errorObject);

				response.put("status", "failure");	
            	response.put("results",  data);

            	//abort the transaction if active
                if(context.isTransactionActive()) {
                	ContextUtil.abortTransaction(context);
                }		
			} catch(Exception me) {
				me.printStackTrace();
				return null;
			}
		}
		
		return response;
	}
	
	/**
	 * Builds the argument table for executeDemote from the current field values; each call tags
	 * the operation with a new UUID.
	 */
	private Hashtable getJpoArgsTableForDemote(Context context, String beanObjId) {
		Hashtable jpoBasicArgsList = new Hashtable();
		
		jpoBasicArgsList.put("GCOObject", globalConfigObj);
		jpoBasicArgsList.put("LanguageName", serverResourceBundle.getLanguageName());
		jpoBasicArgsList.put("busId", beanObjId);
		jpoBasicArgsList.put("OperationUID", MCADUtil.getUUID());

		return jpoBasicArgsList;
	}
	/**
	 * This method creates new revisions for the given object structure. 
	 *  
	 * @param context object of the user executing the request
	 * @param jsonData object containing the nodes and the operation for each node. 
	 * 
	 * @return indicating success or failure
	 */
	@Override
	public JSONObject newRevisionFrom(Context context, JSONObject jsonData) {	
		util = new MCADMxUtil(context, serverResourceBundle, globalcache);	

		JSONObject response		= new JSONObject();
		JSONArray jaSuccNodes	= new JSONArray();
		
		try {	
			ENODECAPIUtil capiUtil = new ENODECAPIUtil(context);
			capiUtil.inialize(context);		
				
			ContextUtil.startTransaction(context, true);

			// Map format - operation vs (physical id vs node info table)
			Map mReviseMap	= new HashMap();  

			System.out.println("[ENODECLifeCycleOperation:newRevisionFrom()] New Revision From ... input json : "+jsonData);
			JSONArray jaData = jsonData.getJSONArray("data");
			int len = jaData.length();
			JSONObject JO;
			// Top-level nodes get null as parent info, and mReviseMap is shared across all of
			// them, so an object revised under one top node is not revised again under another.
			for(int i = 0; i < len; i++) {
				JO = jaData.getJSONObject(i);
				processObjectNode(context, JO, capiUtil, null, mReviseMap, jaSuccNodes);
			}			
			
			ContextUtil.commitTransaction(context);
			response.put("status", "success");
			response.put("error", "");
			response.put("nodes", jaSuccNodes);
		} catch(Exception exp) {
			exp.printStackTrace();
			try {
				response.put("error", exp.getMessage());
				response.put("status", "failure");	

            	//abort the transaction if active
                if (context.isTransactionActive()) {
                	ContextUtil.abortTransaction(context);
                }			
			} catch(MatrixException me) {
				me.printStackTrace();
				return null;
			}
		}
		
		return response;
	}
	
	/**
	 * Handles one node by its operation, then recurses depth-first into its children, handing them
	 * this node's nodeInfo as their parent table.
	 */
	private void processObjectNode(Context context, JSONObject JO, ENODECAPIUtil capiUtil, Hashtable oInfoTable, Map mActionMap, JSONArray jaSuccNodes) throws Exception{
		Hashtable nodeInfo			= new Hashtable();
		JSONArray childNodesArray = null;

		String currPhysicalId			= JO.getString("physicalid");
		String currRevAction			= JO.getString("operation");
		String currOldRevDocDup			= JO.getString("physicalid_dup");

		// The global config is resolved only once, from the first node that has a physicalid or
		// else a physicalid_dup, and is then reused for every later node until another entry point
		// overwrites it.
		if(globalConfigObj == null) {
			if(null != currPhysicalId && !MCADStringUtils.isNullOrEmpty(currPhysicalId)) {
				globalConfigObj		= capiUtil.getGlobalConfigObject(currPhysicalId);
			}
			else if(null != currOldRevDocDup && !MCADStringUtils.isNullOrEmpty(currOldRevDocDup)) {
				globalConfigObj		= capiUtil.getGlobalConfigObject(currOldRevDocDup);
			}
		}
		Map mActions = null;

		// One inner map per operation name, created the first time that operation is seen.
		if(!mActionMap.containsKey(currRevAction)) {
			mActions = new HashMap();
			mActionMap.put(currRevAction, mActions);
		}
		else {
			mActions = (Map)mActionMap.get(currRevAction);
		}

		switch(currRevAction) {
			case "revise":
				JSONObject reviseRequest = new JSONObject(JO.toString());
				
				MCADNewReviseFromHelper newReviseFromHelper = new MCADNewReviseFromHelper(context, reviseRequest, oInfoTable);

				// The first time a physical id is revised, a new revision is created, reported,
				// recorded and stamped with its source; a repeat of the same id only copies
				// relationships onto the recorded revision and iteration. E.g. a part used under
				// two assemblies is revised once and reported once.
				if(!mActions.containsKey(currPhysicalId)) {
					Hashtable revisedTable = newReviseFromHelper.doRevise(context, currPhysicalId);
					JSONObject newRev = new JSONObject();
					newRev.put("origRevPhid", currPhysicalId);
					newRev.put("newRevPhid", revisedTable.get("revisedbusphid"));
					jaSuccNodes.put(newRev);
					
					// These keys are what child nodes read from their parent table to connect
					// themselves beneath this node.
					nodeInfo.put("newRevisionObjPhId", revisedTable.get("revisedbusphid"));
					nodeInfo.put("newIterationObjPhId", revisedTable.get("revisedversionbusphid"));
					nodeInfo.put("newRevisedFrom", currOldRevDocDup);
					mActions.put(currPhysicalId, nodeInfo);
					
					updateNewRevisionFromAttribute(context, nodeInfo, capiUtil);
				}
				else {
					nodeInfo = (Hashtable)mActions.get(currPhysicalId);
					newReviseFromHelper.copyRelationships(context, globalConfigObj, null, null, new BusinessObject((String)nodeInfo.get("newRevisionObjPhId")), new BusinessObject((String)nodeInfo.get("newIterationObjPhId")), null, null, null);
				}
				
				break;
				
			// insertnew creates nothing: the existing physicalid_dup object and its active version
			// become this node's new revision and iteration.
			case "insertnew":
				nodeInfo = getObjectInfoForInsertNew(context, JO, oInfoTable);
				
				if(JO.contains("rel_physicalid_dup")) {
					String currParentRelPhId	= JO.getString("rel_physicalid_dup");
					String newRevisionObjPhId		= (String)nodeInfo.get("newRevisionObjPhId");
					String newIterationObjPhId		= (String)nodeInfo.get("newIterationObjPhId");
					// Reads the parent's new ids, so this branch needs a parent table; at the top
					// level oInfoTable is null.
					String parentRevisionObjPhId	= (String)oInfoTable.get("newRevisionObjPhId");
					String parentIterationObjPhId	= (String)oInfoTable.get("newIterationObjPhId");
					
					// open the relationship to read its type
					Relationship currMxRel = new Relationship(currParentRelPhId);
					currMxRel.open(context);					
					String currMxRelName = currMxRel.getTypeName();
					currMxRel.close(context);
					
					Hashtable mxRelAttrNameToValueMap = util.getRelationshipAttrNameValMap(context, currMxRel);
					
					// get relationship details
					String CADRelName				= globalConfigObj.getCADRelFromMxRel(currMxRelName);
					String CADRelDirection			= globalConfigObj.getRelationshipDirection(CADRelName);								

					// A configured direction of "from" connects with connectedObjAsFrom false; any
					// other value gives true.
					boolean connectedObjAsFrom = true;
					if(CADRelDirection.equalsIgnoreCase("from")) {
						connectedObjAsFrom = false;
					}
					
					// Connect objects
					util.connectBusObjects(context, parentRevisionObjPhId, newRevisionObjPhId, currMxRelName, connectedObjAsFrom, mxRelAttrNameToValueMap, null);
					util.connectBusObjects(context, parentIterationObjPhId, newIterationObjPhId, currMxRelName, connectedObjAsFrom, mxRelAttrNameToValueMap, null);
				}
				
				break;
			case "reuse":
				nodeInfo = reuse(context, JO, oInfoTable);
				
				break;
			// Unknown operations leave nodeInfo empty, so children see an empty parent table.
			default:
				break;
		}

		// Children run after this node so that its new ids exist before they are connected under
		// it.
		if(JO.contains("children")) {			
			childNodesArray = JO.getJSONArray("children");
			int nodeSetLen = childNodesArray.length();
			JSONObject chidNodeJO;
			
			for (int i = 0; i < nodeSetLen; i++) {
				chidNodeJO = childNodesArray.getJSONObject(i);
				processObjectNode(context, chidNodeJO, capiUtil, nodeInfo, mActionMap, jaSuccNodes);
			}
		}
	}
	
	/**
	 * Stamps the new revision and its new iteration with the same value, the physical id recorded
	 * as newRevisedFrom, after resolving the attribute's actual name from its symbolic name.
	 */
	private void updateNewRevisionFromAttribute(Context context, Hashtable nodeInfo, ENODECAPIUtil capiUtil) throws Exception {
		String newRevisionObjPhId		= (String)nodeInfo.get("newRevisionObjPhId");
		String newIterationObjPhId		= (String)nodeInfo.get("newIterationObjPhId");
					
		// The integration is looked up from the new revision and used for both updates.
		String integName = capiUtil.getIntegrationName(newRevisionObjPhId);
		MCADIntegrationSessionData lightIntegSessionData = capiUtil.getLightIntegSessionData();
		
		Hashtable mNameValues	= new Hashtable();
		
		String physicalId = (String)nodeInfo.get("newRevisedFrom");
		
		String nonIEFAttrRelName		= "attribute_IEF-NewRevisedFrom";
		String actualName = MCADServerGeneralUtil.getActualNameForAEFData(context, nonIEFAttrRelName);
		mNameValues.put(actualName, physicalId);

		BusinessObject newRevObj = new BusinessObject(newRevisionObjPhId);
		// Each object is opened before its update and closed after it.
		newRevObj.open(context);

		//update attributes
		capiUtil.updateAttributes(context, newRevObj, integName, lightIntegSessionData, mNameValues);
		newRevObj.close(context);

		BusinessObject newIterObj = new BusinessObject(newIterationObjPhId);
		newIterObj.open(context);

		//update attributes
		capiUtil.updateAttributes(context, newIterObj, integName, lightIntegSessionData, mNameValues);
		newIterObj.close(context);
	}

	/**
	 * Builds a node table like the other helpers by duplicating physicalid_dup alone (no whole
	 * structure, no children, empty suffix) through the object-operation API.
	 */
	private Hashtable duplicate(Context context, JSONObject JO, Hashtable oInfoTable, Map mActionMap) throws Exception {
		Hashtable nodeInfo = new Hashtable();

		String physicalId = JO.getString("physicalid_dup");

		JSONArray params = new JSONArray();
		JSONObject param1 = new JSONObject();
		param1.put("physicalid", physicalId);
		param1.put("wholeStructure", "false");
		param1.put("suffix", "");
		param1.put("connectChildren", "false");
		params.put(param1);

		// call duplicate API
		JSONObject dupReq = new JSONObject().put("data", params);
		JSONObject dupRes = ENODECAPIFactory.instance().getENODECObjectOperation().duplicate(context, dupReq);

		String newRevisionObjPhId = "";

		// Only the first result array is scanned; the entry whose derivedFromPhysicalid matches
		// the source gives the new id, the last match wins, and with no match the id stays empty.
		JSONArray resArr = dupRes.getJSONArray("results").getJSONArray(0);
		for(int i = 0; i < resArr.length(); i++) {
			if(resArr.getJSONObject(i).get("derivedFromPhysicalid").equals(physicalId)) {
				newRevisionObjPhId = (String)resArr.getJSONObject(i).get("physicalid");
			}
		}
		
		// get the iteration object physical id
		String newIterationObjPhId = null;

		String StrOutputVar="";

		String Cmd = "print bus $1 select $2 dump $3";
		String Input[] = new String[3];
		Input[0]= newRevisionObjPhId;
		Input[1]="from[Active Version].to.physicalid";
		Input[2]="|";

		// The executeMQL output is read by its prefix: only text starting with "true|" is used,
		// and substring(5) drops those five characters, so "true|X" yields "X"; any other output
		// leaves the iteration id null.
		StrOutputVar = util.executeMQL(context, Cmd, Input);

		if(StrOutputVar.startsWith("true|")) {
			newIterationObjPhId = StrOutputVar.substring(5);
		}

		nodeInfo.put("newRevisionObjPhId", newRevisionObjPhId);
		nodeInfo.put("newIterationObjPhId", newIterationObjPhId);
		nodeInfo.put("newRevisedFrom", physicalId);

		return nodeInfo;
	}

	/**
	 * Maps the existing physicalid_dup object to itself as revision and source, and to its active
	 * version as iteration; no object is created.
	 */
	private Hashtable getObjectInfoForInsertNew(Context ctx, JSONObject jo, Hashtable arg3) throws Exception {
		Hashtable nodeInfo = new Hashtable();
		
		String physicalId = jo.getString("physicalid_dup");
		
		// get the iteration object physical id
		String newIterationObjPhId = null;
        
		String StrOutputVar="";

		String Cmd = "print bus $1 select $2 dump $3";
		String Input[] = new String[3];
		Input[0]= physicalId;
		Input[1]="from[Active Version].to.physicalid";
		Input[2]="|";

		StrOutputVar = util.executeMQL(ctx, Cmd, Input);

		// Same prefix parsing as in duplicate.
		if(StrOutputVar.startsWith("true|")) {
			newIterationObjPhId = StrOutputVar.substring(5);
		}

		nodeInfo.put("newRevisionObjPhId", physicalId);
		nodeInfo.put("newIterationObjPhId", newIterationObjPhId);
		nodeInfo.put("newRevisedFrom", physicalId);
		return nodeInfo;
	}

	/**
	 * Keeps the node's own physicalid as revision and source and its active version as iteration;
	 * when both relationship ids are given, it also connects the object under the parent's new
	 * revision and iteration.
	 */
	private Hashtable reuse(Context ctx, JSONObject jo, Hashtable parentInfoTable) throws Exception {
		Hashtable nodeInfo = new Hashtable();
		String physicalId = jo.getString("physicalid");

		String relPhId = null;
		if (jo.contains("rel_physicalid")) {
			relPhId = jo.getString("rel_physicalid");
		}

		String relPhIdDup = null;
		if (jo.contains("rel_physicalid_dup")) {
			relPhIdDup = jo.getString("rel_physicalid_dup");
		}

		// get the iteration object physical id
		String newIterationObjPhId = null;

		String StrOutputVar = "";

		String Cmd = "print bus $1 select $2 dump $3";
		String Input[] = new String[3];
		Input[0] = physicalId;
		Input[1] = "from[Active Version].to.physicalid";
		Input[2] = "|";

		StrOutputVar = util.executeMQL(ctx, Cmd, Input);

		if (StrOutputVar.startsWith("true|")) {
			newIterationObjPhId = StrOutputVar.substring(5);
		}
		nodeInfo.put("newRevisionObjPhId", physicalId);
		nodeInfo.put("newIterationObjPhId", newIterationObjPhId);
		nodeInfo.put("newRevisedFrom", physicalId);

		// A connection needs both relationship ids; with either one missing, only the node table
		// is returned.
		if (null != relPhId && null != relPhIdDup) {
			String newRevisionObjPhId = (String) parentInfoTable.get("newRevisionObjPhId");
			String newIterationObjPhId2 = (String) parentInfoTable.get("newIterationObjPhId");

			// open the relationship to read its type
			Relationship currMxRel = new Relationship(relPhIdDup);
			currMxRel.open(ctx);
			String currMxRelName = currMxRel.getTypeName();
			currMxRel.close(ctx);

			Hashtable mxRelAttrNameToValueMap = util.getRelationshipAttrNameValMap(ctx, currMxRel);

			// The RenamedFrom attribute gets the old document's file name without its last
			// extension, or "" when physicalid_dup is absent from the node.
			if(jo.contains("physicalid_dup")) {
				String oldRevDocPhId = jo.getString("physicalid_dup");

				Cmd = "print bus $1 select $2 dump $3";
				Input = new String[3];
				Input[0] = oldRevDocPhId;
				Input[1] = "format.file.name";
				Input[2] = "|";

				StrOutputVar = util.executeMQL(ctx, Cmd, Input);
		
				String fName = null;
				if(StrOutputVar.startsWith("true|")) {
					fName = StrOutputVar.substring(5);
				}

				String fileNameWithoutExtension = "";

				if(!MCADStringUtils.isNullOrEmpty(fName)) {
					int extIndex = fName.lastIndexOf(".");
					// E.g. "bracket.v2.prt" gives "bracket.v2", a name with no dot is kept whole,
					// and an empty or missing name gives "".
					fileNameWithoutExtension = extIndex >= 0 ? fName.substring(0, extIndex) : fName;
				}
				mxRelAttrNameToValueMap.put(MCADMxUtil.getActualNameForAEFData( ctx, "attribute_RenamedFrom" ), fileNameWithoutExtension);
			}
			else {
				System.out.println("physicalid_dup is not available for reuse.....");
			}

			// The logical id of the relationship named by rel_physicalid is passed as a reference
			// table to both connections; if the query fails, null is passed instead.
			Cmd = "print connection $1 select $2 dump $3";
			Input = new String[3];
			Input[0] = relPhId;
			Input[1] = "logicalid";
			Input[2] = "|";

			StrOutputVar = util.executeMQL(ctx, Cmd, Input);

			Hashtable relAttrRefTable = null;

			if (StrOutputVar.startsWith("true|")) {
				String logicalId = StrOutputVar.substring(5);
				relAttrRefTable = new Hashtable();
				relAttrRefTable.put("logicalid", logicalId);
			}

			String CADRelName = globalConfigObj.getCADRelFromMxRel(currMxRelName);
			String CADRelDirection = globalConfigObj.getRelationshipDirection(CADRelName);

			boolean connectedObjAsFrom = true;
			if (CADRelDirection.equalsIgnoreCase("from")) {
				connectedObjAsFrom = false;
			}

			// The parent's new revision is connected to the reused object itself, and the parent's
			// new iteration to the reused object's active version.
			util.connectBusObjects(ctx, newRevisionObjPhId, physicalId, currMxRelName, connectedObjAsFrom, mxRelAttrNameToValueMap, relAttrRefTable);
			util.connectBusObjects(ctx, newIterationObjPhId2, newIterationObjPhId, currMxRelName, connectedObjAsFrom, mxRelAttrNameToValueMap, relAttrRefTable);
		}

		return nodeInfo;
	}
}
