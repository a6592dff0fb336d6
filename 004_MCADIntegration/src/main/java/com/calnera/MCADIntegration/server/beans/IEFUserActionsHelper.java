/*
 * Serves two XML user requests, picked by the root "action" attribute: "getuserinfo" builds a
 * userlist of id, name and evaluated output columns for the requested people, and
 * "setusersettings" stores name/value settings as preferences under this helper's integration
 * name. The constructor builds the session logger, the DSCUI helper used for column evaluation and
 * the Mx utility used for transactions, so handleAction can be called directly after it. User info
 * is read inside a read-only transaction that is committed on success and aborted on failure.
 * Settings are handed to IEFPreferencesHandler and answered with a localized message node.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * User Actions Helper Class to perform User Actions in Matrix 
 */

public class IEFUserActionsHelper {

	private MCADIntegrationSessionData integSessionData = null;
	private MCADServerLogger logger=null;
	private DSCUIUtil uiUtil=null;
	private MCADMxUtil util =null;
	/**
	 * Key of the outer settings table in setUserSettings, so each integration keeps its own set of
	 * preferences.
	 */
	private String integrationName = null;
	/**
	 * May be null; it is only read to decide whether the input XML is logged.
	 */
	private MCADLocalConfigObject localConfigObject = null;
	/**
	 * constructor of IEFUserActionsHelper class
	 * 
	 * @param context
	 * @param integSessionData
	 * @param mcadIntegrationName
	 * @throws MCADException
	 */
	public IEFUserActionsHelper(Context context, MCADIntegrationSessionData integSessionData, String mcadIntegrationName) throws MCADException {
		this.integSessionData = integSessionData;
		logger = integSessionData.getLogger();
		integrationName = mcadIntegrationName;
		
		uiUtil = new DSCUIUtil(context, integSessionData, mcadIntegrationName);
		
		util = new MCADMxUtil(context, integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		localConfigObject = this.integSessionData.getLocalConfigObject();
	}

	/**
	 * Function handles user actions: "getuserinfo" to get user meta data and
	 * "setusersettings" to store user settings.
	 * 
	 * @param context
	 * @param inputNode
	 * @return IEFXmlNode
	 */
	public IEFXmlNode handleAction(Context context, IEFXmlNode inputNode) throws Exception {
		// The input is serialized to a string only when debug is on, since getXmlString builds the
		// whole document.
		if (localConfigObject != null && localConfigObject.isTurnDebugOn()) {
			logger.logDebug("[IEFUserActionsHelper:handleAction]Input XML : " +inputNode.getXmlString());
		}
		IEFXmlNode outputNode = null;
		String action = inputNode.getAttribute("action");

		// Comparing from the literal also covers a missing action; any other or missing action
		// leaves the result null.
		if("getuserinfo".equals(action)){
			outputNode = getUserInfo(context, inputNode);
		} else if("setusersettings".equals(action)){
			outputNode = setUserSettings(context, inputNode);
		} 

		return outputNode;
	}   

	/**
	 * Function to handle "setusersettings" action 
	 * 
	 * @param context
	 * @param inputNode
	 * @return
	 */
	private IEFXmlNode setUserSettings(Context context, IEFXmlNode inputNode) throws Exception{

		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("message");
		try {
			// Outer table maps integration name to the inner table, which maps setting name to
			// value; e.g. one attribute with name "A" and an empty value gives {integrationName:
			// {A: ""}}.
			Hashtable hTableUserData = new Hashtable(); //hold final user data
			Hashtable hTableDataPerUser = new Hashtable();//hold user specific data			  

			// get list settings node
			IEFXmlNode userSettingsNode = inputNode.getChildByName("lsettings");
			Enumeration attributeList = userSettingsNode.getChildrenByName("attribute");

			while(attributeList.hasMoreElements()){
				IEFXmlNode attributeNode = (IEFXmlNode)attributeList.nextElement();

				IEFXmlNode attrKeyNode = attributeNode.getChildByName("name");
				IEFXmlNode attrValNode = attributeNode.getChildByName("value");

				String settingName = attrKeyNode.getFirstChild().getContent();
				// An empty value element has no first child, so it is read as null and then turned
				// into "" because a Hashtable rejects null values.
				String settingValue = attrValNode.getFirstChild() == null ? null : attrValNode.getFirstChild().getContent();
				if(settingValue == null){
					settingValue = "";
				}

				// A setting name that appears twice keeps only its last value.
				hTableDataPerUser.put(settingName, settingValue);
			}

			hTableUserData.put(integrationName, hTableDataPerUser);
			//store this setting in preference object by using preference handler
			new IEFPreferencesHandler(context, integSessionData).updatePreferences(context, hTableUserData);

			String userSettingsDoneSuccessfully = integSessionData.getStringResource("mcadIntegration.Common.Message.userSettingSetSuccessfully");
			logger.logDebug("[IEFUserActionsHelper:setUserSettings] " + userSettingsDoneSuccessfully);
			IEFXmlNode messageNode = new IEFXmlNodeImpl(8);
			messageNode.setContent(userSettingsDoneSuccessfully);  
			resultNode.addNode(messageNode);

		} catch (Exception e) {
			// Any open transaction is aborted first so the failure is not left half applied; a
			// failed abort is only logged so the original error is still reported.
			try {
				if(context.isTransactionActive()) {
					context.abort();
				}
			} catch (Exception ex) {
				logger.logDebug("[IEFUserActionsHelper:setUserSettings] Error in aborting transaction - " + ex.getMessage());
			}
			logger.printStackTrace(e);
			logger.logDebug("[IEFUserActionsHelper:setUserSettings] Failed While setting User settings : " + e.getMessage());
			// The original exception is passed as the cause of the managed error.
			MCADServerException.createManagedException("IEF0162200230", integSessionData.getStringResource("mcadIntegration.Common.Message.IEF0162200230"), e);//Failed While setting User Preference settings
		}

		return resultNode;  
	}

	/**
	 * Get user information
	 * 
	 * @param context
	 * @param inputNode
	 * @return
	 * @throws Exception
	 */
	private IEFXmlNode getUserInfo(Context context, IEFXmlNode inputNode) throws Exception {
		// Started outside the try, so a failure to start is thrown as is with nothing to abort.
		util.startReadOnlyTransaction(context);
		IEFXmlNode userNode = null;
		try {
			userNode = getUserMetaData(context, inputNode, integSessionData);
			util.commitReadOnlyTransaction(context);
		} catch (Exception e) {
			// Abort only when a transaction is still open, then the original exception is rethrown
			// unchanged.
			if(context.isTransactionActive()) {
				context.abort();
			}
			throw e;
		}
		return userNode;
	}

	/**
	 * @param context
	 * @param inputNode
	 * @param integrationSession
	 * @return
	 * @throws Exception
	 */
	private IEFXmlNode getUserMetaData(Context context, IEFXmlNode inputNode, MCADIntegrationSessionData integrationSession) throws Exception {

		IEFXmlNode resultNode = null;

		try { 

			IEFXmlNode userListNodeIn  = inputNode.getChildByName("userlist");
			IEFXmlNodeImpl outputFilterNode = (IEFXmlNodeImpl) inputNode.getChildByName("output"); 


			MapList userMapList = new MapList();
			//create hash map that will hold key as user id and value is data hash table for each user
			HashMap userDataHashMap = new HashMap(); 

			ArrayList userIdList = new ArrayList();
			Enumeration userEnumList = userListNodeIn.getChildrenByName("user");  
			while (userEnumList.hasMoreElements()) {

				IEFXmlNode userNode = (IEFXmlNode) userEnumList.nextElement();
				String userId = userNode.getAttribute("userid");
				String userName = userNode.getAttribute("username");
				// The username is used only when userid is absent or empty; a failed lookup
				// becomes managed error IEF0162200232 without the lookup's cause.
				if((userId == null || userId.equals("")) && userName != null){
					try{
						userId = PersonUtil.getPersonObjectID(context, userName);
					}catch (Exception e) {
						String msg = integrationSession.getStringResource("mcadIntegration.Server.Message.IEF0162200232");
						MCADServerException.createManagedException("IEF0162200232", msg, null);
					}
				}

				// Both identifiers absent is an input error.
				if(userId == null && userName == null) {
					String msg = integrationSession.getStringResource("mcadIntegration.Server.Message.IEF0002100068");
					MCADServerException.createManagedException("IEF0002100068", msg, null);
				}
				userIdList.add(userId);
			}

			/*
			 * Get All businessObject data 
			 */
			String[] userIdArr = new String[userIdList.size()];
			userIdList.toArray(userIdArr);

			StringList busSelects = new StringList();
			busSelects.add("id");  
			busSelects.add("name");  

			// One batched fetch reads id and name for all collected ids instead of opening each
			// object.
			BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, userIdArr, busSelects);

			for (int busSize=0; busSize < busSelectList.size(); busSize++) {

				BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)busSelectList.get(busSize);

				String id = busSelect.getSelectData("id");
				String name = busSelect.getSelectData("name");

				//form ID object and add it to mapList
				Hashtable hTableUserData = new Hashtable();
				hTableUserData.put("username", name);
				hTableUserData.put("userid", id);
				userDataHashMap.put(id, hTableUserData);

				//add only id key in map and add it to Map list for evaluation 
				HashMap idMap = new HashMap(1);
				idMap.put("id", id);
				userMapList.add(idMap);
			}

			// The result is read in prepareResultNode as a map from object id to a Hashtable of
			// column name to value.
			HashMap propertyMapList = uiUtil.getObjEvaluationMap(context, outputFilterNode, userMapList, null);

			//create result XML structure
			resultNode = prepareResultNode(context, userMapList, userDataHashMap, propertyMapList);

		} catch (Exception e) {
			// Every failure in this method, including the managed errors raised above for each
			// user, is reported again as IEF0162200231 with the first error as cause.
			String errorMsg = integrationSession.getStringResource("mcadIntegration.Server.Message.IEF0162200231");
			logger.logDebug("[IEFUserActionsHelper:getUserMetaData]Failed to get user information : " + e.getMessage());
			MCADServerException.createManagedException("IEF0162200231", errorMsg, e);//Failed while getting user(s) meta data information.
		}
		return resultNode;
	}

	/**
	 * Method prepare result node
	 * 
	 * <userlist>  
	 *    <user userid="" username=""/>
	 * </userlist>
	 * 
	 * @param context
	 * @param userMapList
	 * @param userDataHashMap
	 * @param propertyMapList
	 * @return
	 */
	private IEFXmlNode prepareResultNode(Context context, MapList userMapList, HashMap userDataHashMap, HashMap propertyMapList) {
		IEFXmlNode outputXmlNode = new IEFXmlNodeImpl(1);
		outputXmlNode.setName("userlist");

		// One user element is created per fetched object, even if it has no stored attributes or
		// evaluated columns.
		for (Iterator iterator = userMapList.iterator(); iterator.hasNext();) {
			IEFXmlNode userNode = new IEFXmlNodeImpl(1);
			userNode.setName("user");

			HashMap userDataMap = (HashMap)iterator.next();
			String userId = (String)userDataMap.get("id");

			Hashtable hTableForAttributes = new Hashtable();
			// Copies username and userid for this id; without a match the element gets no
			// attributes.
			if(null != userDataHashMap && !userDataHashMap.isEmpty()){
				Hashtable hTableUserData = null;
				hTableUserData = (Hashtable)userDataHashMap.get(userId);
				if(null != hTableUserData){
					hTableForAttributes.putAll(hTableUserData);
				}
			}

			if((null != propertyMapList) && (!propertyMapList.isEmpty())){
				Hashtable distributeResultDataTable = (Hashtable)propertyMapList.get(userId);
				if(null != distributeResultDataTable){
					// Each evaluated column becomes a child element named by its key and holding
					// its value.
					for(Enumeration e = distributeResultDataTable.keys(); e.hasMoreElements() ;){
						String key = (String) e.nextElement();
						MCADXMLUtils.setChildNode(userNode,key,(String)distributeResultDataTable.get(key),true);
					}
				}
			}

			// Attributes are applied after the children are added; an empty table leaves the
			// element without attributes.
			userNode.setAttributes(hTableForAttributes);
			outputXmlNode.addNode(userNode);
		}
		return outputXmlNode;
	}
}
