package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFBrowserCommandHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADSaveAsHandler;
import com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Entry points for SaveAs. The servlet methods start background page-creator or handler threads
 * and reply "StateNotCompleted". The executeSaveAs methods run the whole flow synchronously. Flags
 * and maps set on an instance carry over to its later calls.
 */
public class IEFSaveAsManager extends IEFManager {
	private boolean isTMCSilentSaveAS = false;
	private boolean isConnectChildren = true;
	private boolean isCallFromAPI = false;
	private HashMap operationsMap;
	private StringList excludeBusIds;
	private final String unitSeparator = MCADAppletServletProtocol.UNIT_SEPERATOR;
	private final String recordSeparator = MCADAppletServletProtocol.RECORD_SEPERATOR;
	private final String groupSeparator = MCADAppletServletProtocol.GROUP_SEPERATOR;
	protected boolean bEnableAppletFreeUI = false;
		
	
    public IEFSaveAsManager(Hashtable parametersTable)
    {
        this.parametersTable = parametersTable;
    }

    public void setIsCallFromAPI(boolean isCallFromAPI) {
    	this.isCallFromAPI = isCallFromAPI;
    }

/**
 * This method created the instance of MCADSaveAsPageCreator thread and returns
 * the server response object with State set as "StateNotCompleted"
 * @param servletProperties	Hashtable containing servlet parameters.
 * @param inputStreamObject	IEFXmlNode holding the parsed request
 * @param sessionData		MCADIntegrationSessionData object which
 * 							holds all the required data for the session
 * @return	An object of IEFServerResponse class.
 */	
    public IEFServerResponse getSaveAsPageContent(Hashtable servletProperties, Object inputStreamObject, MCADIntegrationSessionData sessionData)
    {
	
	MCADSaveAsPageCreator saveAsPageCreator = null;
	IEFXmlNode saveAsContentNode = null;
	IEFServerResponse result;
	MCADServerLogger logger = sessionData.getLogger();
	
	try {
	    Context context = sessionData.getContext();
	    String operationUID = getServletParameter(servletProperties, "TransactionUID");
	    String integrationName = getServletParameter(servletProperties, "IntegrationName");
	    MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
	    saveAsContentNode = (IEFXmlNode)inputStreamObject;
	    logger.log("[IEFSaveAsManager.getSaveAsPageContent] XML Stream has been loaded in parser.", MCADLogger.DEBUG);
	    if (localConfig.isTurnDebugOn()) {
		logger.logDebug("[IEFSaveAsManager.getSaveAsPageContent] SaveAs Content " + saveAsContentNode.getXmlString());
	    }
	    String[] argTypes = {	"matrix.db.Context",
				"com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
				"java.lang.String",
				"com.calnera.MCADIntegration.utils.xml.IEFXmlNode"
			};
			Object[] args = {context, sessionData, integrationName, saveAsContentNode};
			saveAsPageCreator = (com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator)DSCCustomClassFactory.getCustomClassInstance(com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator.class.getName(), argTypes, args, sessionData.getServerRegistry());
			saveAsPageCreator.start();
	    // The thread is registered under the TransactionUID so later status requests with the same
	    // UID can find it. It is started before it is registered.
	    sessionData.setOperationThread(operationUID, saveAsPageCreator);
	    logger.log("[IEFSaveAsManager.getSaveAsPageContent] SaveAs page creation started", MCADLogger.DEBUG);
	    // The page content is not ready yet. Clients must poll the operation thread for the final
	    // state.
	    result = getResponseObject("SaveAs page creation started", "StateNotCompleted");
	} catch(Throwable error) {
	    String message = error.getMessage();
	    logger.log("[IEFSaveAsManager.getSaveAsPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + message, MCADLogger.CRITICAL_ERROR);
	    logger.printStackTrace(error);
	    result = getResponseObject(message, "StateFailed");
	}
	return result;
    }
    /**
     * This method created the instance of MCADSaveAsPageCreator thread and returns
     * the server response object with State set as "StateNotCompleted"
     * @param servletProperties	Hashtable containing servlet parameters.
     * @param inputStreamObject	Vector holding the request XML node and the
     * 							assigned folder information table
     * @param sessionData		MCADIntegrationSessionData object which
     * 							holds all the required data for the session
     * @return	An object of IEFServerResponse class.
     */
    public IEFServerResponse getSaveAsPageViewContent(Hashtable servletProperties, Object inputStreamObject, MCADIntegrationSessionData sessionData) {
	
	MCADSaveAsPageCreator saveAsPageCreator = null;
	IEFXmlNode saveAsViewContentNode = null;
	IEFServerResponse result;
	MCADServerLogger logger = sessionData.getLogger();
	Vector rootNodesVector = null;
	try {
	    Context context = sessionData.getContext();
	    String operationUID = getServletParameter(servletProperties, "TransactionUID");
	    String integrationName = getServletParameter(servletProperties, "IntegrationName");
	    String argSelectedTable = getServletParameter(servletProperties, "ArgSelectedTable");
	    MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
	    rootNodesVector = (Vector)inputStreamObject;
	    // The vector's layout is fixed: element 0 is the request XML node and element 1 is the
	    // assigned folder table. A shorter vector fails here and is reported as "StateFailed".
	    saveAsViewContentNode = (IEFXmlNode)rootNodesVector.get(0);
	    if (localConfig.isTurnDebugOn()) {
		logger.log("[IEFSaveAsManager.getSaveAsPageViewContent] XML Stream has been loaded in parser.  XML Content :"+saveAsViewContentNode.getXmlString(), MCADLogger.DEBUG);
	    }
	    Hashtable assignedFolderInfo = (Hashtable)rootNodesVector.elementAt(1);
	    logger.log("[IEFSaveAsManager.getSaveAsPageViewContent] Assigned Folder Information Table: "+assignedFolderInfo, MCADLogger.DEBUG);
	    String[] argTypes = {	"matrix.db.Context",
				"com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", 
				"java.lang.String",
				"com.calnera.MCADIntegration.utils.xml.IEFXmlNode",
				"java.lang.String",
				"java.util.Hashtable"	};
				
	    Object[] args = {	context,
						sessionData, integrationName,
						saveAsViewContentNode, argSelectedTable, assignedFolderInfo};

	    saveAsPageCreator = (com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator)DSCCustomClassFactory.getCustomClassInstance(com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator.class.getName(), argTypes, args, sessionData.getServerRegistry());
	    saveAsPageCreator.start();
	    sessionData.setOperationThread(operationUID, saveAsPageCreator);
	    logger.log("[IEFSaveAsManager.getSaveAsPageViewContent] saveas page creation for view started", MCADLogger.DEBUG);
	    result = getResponseObject("SaveAs page creation for view started", "StateNotCompleted");

	} catch (Throwable error) {
	    String message = error.getMessage();
	    logger.log("[IEFSaveAsManager.getSaveAsPageViewContent]CRITICAL ERROR: Failed while executing the command. Error :"+message, MCADLogger.CRITICAL_ERROR);
	    logger.printStackTrace(error);
	    result = getResponseObject(message, "StateFailed");
	}
	return result;
    }
    /**
     * This method created the instance of MCADSaveAsPageCreator thread and returns
     * the server response object with State set as "StateNotCompleted"
     * @param servletProperties	Hashtable containing servlet parameters.
     * @param inputStreamObject	Vector holding the request XML node
     * @param sessionData		MCADIntegrationSessionData object which
     * 							holds all the required data for the session
     * @return	An object of IEFServerResponse class.
     */
    public IEFServerResponse getSaveAsPageVersionContent(Hashtable servletProperties,  Object inputStreamObject, MCADIntegrationSessionData sessionData) {
	
	MCADSaveAsPageCreator saveAsPageCreator = null;
	MCADServerLogger logger = sessionData.getLogger();
	IEFXmlNode saveAsViewContentNode = null;
	Vector rootNodesVector = null;
	String operationUID = null;
	String integrationName = null;
	String argSelectedTable = null;
	IEFServerResponse result;
	try {
	    Context context = sessionData.getContext();
	    operationUID = getServletParameter(servletProperties, "TransactionUID");
	    integrationName = getServletParameter(servletProperties, "IntegrationName");
	    argSelectedTable = getServletParameter(servletProperties, "ArgSelectedTable");
	    MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
	    rootNodesVector = (Vector)inputStreamObject;
	    saveAsViewContentNode = (IEFXmlNode)rootNodesVector.get(0);
	    if (localConfig.isTurnDebugOn()) {
		logger.log("[IEFSaveAsManager.getSaveAsPageViewContent] XML Stream has been loaded in parser.  XML Content :"+saveAsViewContentNode.getXmlString(), MCADLogger.DEBUG);
	    }
	    String[] argTypes = {	"matrix.db.Context",
				"com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", 
				"java.lang.String",
				"com.calnera.MCADIntegration.utils.xml.IEFXmlNode",
				"java.lang.String",
				"java.util.Hashtable"
			};
	    // The argument list matches the view constructor's six-argument signature. No folder table
	    // is passed, so the last argument is null.
	    Object[] args = {context,
						sessionData, integrationName,
						saveAsViewContentNode, argSelectedTable, null};
	    saveAsPageCreator = (com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator)DSCCustomClassFactory.getCustomClassInstance(com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator.class.getName(), argTypes, args, sessionData.getServerRegistry());
	    saveAsPageCreator.start();
	    sessionData.setOperationThread(operationUID, saveAsPageCreator);
	    logger.log("[IEFSaveAsManager.getSaveAsPageViewContent] saveas page creation for view started", MCADLogger.DEBUG);
	    result = getResponseObject("SaveAs page creation for view started", "StateNotCompleted");
	} catch (Throwable error) {
	    String message = error.getMessage();
	    logger.log("[IEFSaveAsManager.getSaveAsPageViewContent]CRITICAL ERROR: Failed while executing the command. Error :"+message, MCADLogger.CRITICAL_ERROR);
	    logger.printStackTrace(error);
	    result = getResponseObject(message, "StateFailed");
	}
	return result;
    }
	/**
	 * This method will process the SaveAs Command from the UI and  
	 * creates instance of MCADSaveAsHandler and returns the status.
	 * @param servletProperties		Hashtable containing servlet parameters
	 * @param inputStreamObject		request data (not used)
	 * @param sessionData			MCADIntegrationSessionData object which
	 * 								holds all the required data for the session
	 * @return						An object of IEFServerResponse class.
	 */
	
    public IEFServerResponse handleSaveAsCommand(Hashtable servletProperties,  Object inputStreamObject, MCADIntegrationSessionData sessionData) {
	
	MCADServerLogger logger = sessionData.getLogger();
	IEFServerResponse result;
	try {
	    Context context = sessionData.getContext();
	    String operationUID = getServletParameter(servletProperties, "TransactionUID");
	    String integrationName = getServletParameter(servletProperties, "IntegrationName");
	    // The handler reads case sensitivity from servletProperties, so the flag must be put in
	    // before the handler is built. It is stored as "true" or "false".
	    servletProperties.put("caseSensitiveFlag",String.valueOf(sessionData.isSystemCaseSensitive()));
	    logger.logDebug("[IEFSaveAsManager.handleSaveAsCommand] SaveAs Parameters :"+servletProperties);
	    IEFBrowserCommandHandler saveAsHandler = new MCADSaveAsHandler(context, servletProperties, sessionData, integrationName);
	    saveAsHandler.start();
	    sessionData.setOperationThread(operationUID, saveAsHandler);
	    result = getResponseObject("Command being executed", "StateNotCompleted");
	} catch (Throwable error) {
	    String message = error.getMessage();
	    logger.log("[IEFSaveAsManager.handleSaveAsCommand]CRITICAL ERROR: Failed while executing the command. Error :"+message, MCADLogger.CRITICAL_ERROR);
	    logger.printStackTrace(error);
	    result = getResponseObject(message, "StateFailed");
	}
	return result;
    }
	/**
	 * This method executes SaveAs using api for the whole structure and
	 * returns the status message.
	 * 
	 * @param context		 Context object 
	 * @param languageName   Language name of the current user
	 * @param cadObjHM       HashMap containing cad objects details.
	 * @param gco            Global Configuration Object
	 * @param sessionData    MCADIntegrationSessionData object
	 * @return				 The status message, or an empty string.
	 * @throws MCADServerException	if an operation fails
	 */

    public String executeSaveAs(Context context,String languageName, HashMap cadObjHM, MCADGlobalConfigObject gco, MCADIntegrationSessionData sessionData) throws MCADServerException 
    {
        String statusMessage = "";
 		// The whole structure is always saved here. The message is returned only when both
 		// "result" and "message" are present; otherwise, or if reading fails, the result is "".
 		JSONObject jsonMessages = executeSaveAs(context,languageName, cadObjHM, gco, sessionData,true);
 		try {
 			if( jsonMessages.contains("result") &&  jsonMessages.contains("message")){
 				statusMessage =  jsonMessages.getString("message");
 			}
 		} catch (Exception e) {
 		}

        return statusMessage;
    }
	/** 
	 * This method implements SaveAs using api with View-Version details and excluded objects.
	 *
	 * @param context			   Context object
	 * @param languageName		   Language name of the current user
	 * @param cadObjHM			   HashMap containing cad objects details.
	 * @param operationsMap		   HashMap containing View-Version details.
	 * @param excludeBusIds		   List of object business ids which should be excluded from doing operation
	 * @param gco				   Global Configuration Object 			
	 * @param sessionData		   MCADIntegrationSessionData object
	 * @param bWholeStruture	   true to save as the whole structure
	 * @return JSONObject of savedAs result.
	 * @throws MCADServerException	if an operation fails
	 */
	
    public JSONObject executeSaveAs(Context context,String languageName, HashMap cadObjHM,HashMap operationsMap,StringList excludeBusIds, MCADGlobalConfigObject gco, MCADIntegrationSessionData sessionData, boolean bWholeStruture  ) throws MCADServerException 
	{
		JSONObject jsonMessages = new JSONObject();

		// Retain the operations map and exclude Ids for use during the SaveAs execution
		this.operationsMap = operationsMap;
		this.excludeBusIds = excludeBusIds;
		jsonMessages = executeSaveAs(context,languageName, cadObjHM, gco, sessionData, bWholeStruture);
		return jsonMessages;
	}
	/** 
	 * This method implements SaveAs using api.
	 *
	 * @param context			   Context object
	 * @param languageName		   Language name of the current user
	 * @param cadObjHM			   HashMap containing cad objects details.
	 * @param gco				   Global Configuration Object 			
	 * @param sessionData		   MCADIntegrationSessionData object
	 * @param bWholeStructure	   true to save as the whole structure
	 * @return JSONObject of savedAs result.
	 * @throws MCADServerException	if an operation fails
	 */
		
	public JSONObject executeSaveAs(Context context,String languageName, HashMap cadObjHM, MCADGlobalConfigObject gco, MCADIntegrationSessionData sessionData, boolean bWholeStructure) throws MCADServerException 
	{
		MCADServerLogger logger = sessionData.getLogger();
		MCADServerResourceBundle mcadServerResourceBundle;
        String statusMessage = "";
        JSONObject jsonMessages = new JSONObject();

        try
		{
            // A null or empty map does nothing and returns an empty JSON object, which the String
            // overload turns into "".
            if(cadObjHM == null || cadObjHM.size() <= 0) {
                return jsonMessages;
            }
			String cadObjectIds = (String)cadObjHM.get("objectIds");
			// "objectIds" is a ';'-separated list, and each id runs a full SaveAs. The JSON keys
			// are overwritten on each pass, so only the last id's outcome is returned. If any id
			// fails, the loop ends and the result is "FAILURE".
			StringTokenizer arr = new StringTokenizer(cadObjectIds,";");
            while(arr.hasMoreTokens()) 
			{
                cadObjectIds = arr.nextToken();
				// If the id is a version, it is replaced by its major object, so the page is built
				// from the major.
				cadObjectIds = getMajorObjectId(context,cadObjectIds);
				IEFXmlNodeImpl  saveAsPageRequestPacket = getSaveAsPageRequestPacket(cadObjectIds,cadObjHM);
				String integrationName = (String)cadObjHM.get("IntegrationName");
				IEFSaveAsPage saveAsPageObject = null;
				MCADSaveAsPageCreator saveAsPageCreator = null;
                // The operations map, when present and not empty, carries the View-Version choices
                // into page creation.
                if (null != operationsMap && !operationsMap.isEmpty()) {
                    saveAsPageCreator = new MCADSaveAsPageCreator(context, sessionData, integrationName, saveAsPageRequestPacket,operationsMap, true);
                } else {
                    saveAsPageCreator = new MCADSaveAsPageCreator(context, sessionData, integrationName, saveAsPageRequestPacket, true);
                }
				saveAsPageCreator.setIsCallFromAPI(isCallFromAPI);
				// run() is called directly instead of start(), so the page object is complete
				// before getSaveAsPageObject() reads it.
				saveAsPageCreator.run();
				saveAsPageObject = saveAsPageCreator.getSaveAsPageObject();
				saveAsPageObject.setListener(new IEFServerUIObjectHelper(sessionData));
				saveAsPageObject.setWholeStructure(bWholeStructure);
                String cadString1 = (String) cadObjHM.get("cadDrwSeries");
                String cadString2 = (String) cadObjHM.get("cadModelSeries");
                // The name is model series first, then drawing series. For example, "M1" and "D1"
                // give "M1|D1".
                String saveAsName = cadString2 +"|"+ cadString1;
                // An auto name is set only when both series are given and neither is "None",
                // compared case-insensitively.
                if(cadString2 !=null && cadString1 !=null && !cadString1.equalsIgnoreCase("None") && !cadString2.equalsIgnoreCase("None") ) {
					saveAsPageObject.setSaveAsAutoNameForSilent(saveAsName);
                }

                // The regex renaming and the post-processing below happen only in applet-free UI
                // mode.
                bEnableAppletFreeUI = MCADMxUtil.IsAppletFreeUI(context);
                if(bEnableAppletFreeUI){

                    // The string is a list of units split by the unit separator. Each unit is
                    // object + record separator + group. Each group is prefix + group separator +
                    // title.
                    String inputString = saveAsPageObject.getAllNamesForRegularExpression("");
					String pattern = (String)cadObjHM.get("regEx");
					
                    if(!MCADStringUtils.isNullOrEmpty(pattern))
                    {
							
                        String replace = (String)cadObjHM.get("replaceString");
                        // String.split treats the separators as regular expressions, and empty
                        // units are skipped.
                        String[] units = inputString.split(unitSeparator);
                        String target = "";
                        for(int i=0;i<units.length;i++){
                            String string = units[i];
                            if(!string.isEmpty()){
                                String[] record = string.split(recordSeparator);
                                String object = record[0];

                                // Each unit must contain a record separator and a group separator.
                                // Otherwise the array indexing throws and the whole call reports
                                // "FAILURE".
                                String[] group = record[1].split(groupSeparator);
                                String prefix = group[0];
                                String title = group[1];

                                Pattern filePattern = Pattern.compile(pattern);
                                Matcher m = filePattern.matcher(title);
                                // Only the title is rewritten, with every match replaced by
                                // replaceString. The prefix is dropped from the rebuilt string.
                                title = m.replaceAll(replace);
                                // The first unit starts the target without a leading separator,
                                // and later units are appended after a unit separator. For
                                // example, units "A" and "B" give "A" + unit separator + "B".
                                if(i==0){
                                    target = object + recordSeparator + title;
                                }else{
                                    target +=unitSeparator + object + recordSeparator + title;
                                }
                            }
                        }
                        saveAsPageObject.setNewSaveAsName(target);
                    }
                }


				Hashtable hashTable = new Hashtable();
				// The page object fills the given table with the selected nodes. The returned
				// table is then used as the JPO argument table.
				hashTable = saveAsPageObject.getSelectedNodesData(hashTable);
                String selectedListString = (String)hashTable.get("selectedList");
				System.out.println("IEFSaveAsManager::executeSaveAs : selectedListString : " + selectedListString);

                mcadServerResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
                String tmcSilentSaveAS="";
                if(cadObjHM.get("TMCSilentSaveAS")!=null)
                    tmcSilentSaveAS = (String)cadObjHM.get("TMCSilentSaveAS");
                // Once this is set to true it is not reset, so it also applies to later ids and
                // later calls on this instance.
                if(tmcSilentSaveAS!=null && !tmcSilentSaveAS.isEmpty() && !tmcSilentSaveAS.equals("") && tmcSilentSaveAS.equalsIgnoreCase("true"))
                    isTMCSilentSaveAS=true;

                String connectChildren="";
                if(cadObjHM.get("connectChildren")!=null)
                    connectChildren = (String)cadObjHM.get("connectChildren");
                // Children are connected unless "connectChildren" is exactly "false", ignoring
                // case. Once cleared, the flag stays false for this instance.
                if(connectChildren!=null && !connectChildren.isEmpty() && !connectChildren.equals("") && connectChildren.equalsIgnoreCase("false"))
                    isConnectChildren=false;

                // The excluded ids come only from the six-argument overload and otherwise remain
                // from an earlier call.
                if(null !=  excludeBusIds){
                    hashTable.put("excludeBusIds", excludeBusIds);
                }
				hashTable.put("isCallFromAPI", isCallFromAPI);
				
				if(cadObjHM.containsKey("keepLink")){
					hashTable.put("keepLink",cadObjHM.get("keepLink"));
                }

				// createArgumentForSaveAsJPO adds its entries to hashTable itself. The handler
				// below therefore sees the GCO, the LCO, the flags and the operation UID as well.
				String[] jpoArgs = createArgumentForSaveAsJPO(hashTable, gco, mcadServerResourceBundle, sessionData);
				// The JPO is the one configured for the "SaveAs" feature. Its "execute" method is
				// expected to return a Hashtable.
				Hashtable jpoResultData = ((Hashtable)JPO.invoke(context,gco.getFeatureJPO("SaveAs"), new String[0], "execute", jpoArgs, java.util.Hashtable.class));
				logger.log("JPOResultData in execute saveas"+jpoResultData, MCADLogger.DEBUG);
                if(bEnableAppletFreeUI){
                    MCADSaveAsHandler fileHandler = new MCADSaveAsHandler(context,hashTable, sessionData, integrationName);
                    // The packed arguments are unpacked again so that post-processing sees exactly
                    // the table the JPO received.
                    fileHandler.postProcessResult(context, (Hashtable) JPO.unpackArgs(jpoArgs), jpoResultData);
                }

				// The same status message is returned as "busId".
				String physicalId = (String) jpoResultData.get("jpoStatusMessage");
				Hashtable MsgTable = new Hashtable(2);
	   			MsgTable.put("NAME", sessionData.getStringResource("mcadIntegration.Server.Title.SaveAs"));
	   			String executionStatus = (String)jpoResultData.get("jpoExecutionStatus");
	   			// "false" turns the JPO message into an exception, which the outer catch reports
	   			// as "FAILURE". A missing status also ends up there.
	   			if (executionStatus.equalsIgnoreCase("false"))
	   			{
					String failureMsg = (String) jpoResultData.get("jpoStatusMessage");
					throw new Exception(failureMsg);
	   			}
	   			else
	   			{
					// Silent TMC mode returns the JPO's raw message. Otherwise the localized
					// success text is used only for "true", and any other value keeps the previous
					// message.
					if(isTMCSilentSaveAS){
                        statusMessage = (String)jpoResultData.get("jpoStatusMessage");
					}else if(executionStatus.equalsIgnoreCase("true")){
                        statusMessage = sessionData.getStringResource("mcadIntegration.Server.Message.OperationSuccessful", MsgTable);
					}
	   			}

				Hashtable objectMap =  null;
				// The JPO result must include "originalClonedObjectMap". It maps each source
				// physical id to its clone.
				objectMap = (Hashtable) jpoResultData.get("originalClonedObjectMap");
				jsonMessages.put("results",getJSONFromMap(objectMap));

				jsonMessages.put("result", "SUCCESS");
				jsonMessages.put("message", statusMessage);
				jsonMessages.put("busId", physicalId);
			} 
        } catch (Exception error) {
			logger.printStackTrace(error);
			try {
                jsonMessages.put("result", "FAILURE");
                jsonMessages.put("message", error.getMessage());
			} catch (MatrixException e) {
				e.printStackTrace();
			}
        }
        return jsonMessages;
	}

	/**
	 * This method returns jsonArray of derivedFromPhysicalId and physicalId.
	 *
	 * @param objectMap HashTable containing derivedFromPhysicalId as key and physicalId as value.
	 * @return JSONArray with one entry per map entry.
	 */
	private JSONArray getJSONFromMap(Hashtable objectMap) {
			JSONArray jsonArray = new JSONArray();
			Enumeration enumeration = objectMap.keys();
			while (enumeration.hasMoreElements()) {
				String derivedFromPhysicalId = (String)enumeration.nextElement();
				String physicalId = (String)objectMap.get(derivedFromPhysicalId);
				JSONObject object = null;
				try {
					object = new JSONObject();
					object.put("physicalid",physicalId);
					object.put("derivedFromPhysicalid",derivedFromPhysicalId);
					jsonArray.put(object);
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
			return jsonArray;
		}

	/**
	 * This method will converts the Hashtable arguments into Packarg.
	 * 
	 * @param hashtable					HashTable containing arguments
	 * @param gco						MCADGlobalConfigObject object
	 * @param mcadServerResourceBundle	MCADServerResourceBundle object
	 * @param sessionData				MCADIntegrationSessionData object
	 * @return	String array of packed Arguments.
	 * @throws Exception	if an operation fails
	 */
	private String[] createArgumentForSaveAsJPO(	Hashtable hashtable, MCADGlobalConfigObject gco,
			MCADServerResourceBundle mcadServerResourceBundle, MCADIntegrationSessionData sessionData)
					throws Exception {
		String[] JPOArgs = new String[2];
		try {
	    	Hashtable argsTable = hashtable;
	    	argsTable.put("GCOObject", gco);
	    	argsTable.put("LanguageName", mcadServerResourceBundle.getLanguageName());
	    	// Every JPO call gets a fresh operation UID, even within one executeSaveAs loop.
	    	argsTable.put("OperationUID", MCADUtil.getUUID());
	    	argsTable.put("LCOObject", (MCADLocalConfigObject) sessionData.getLocalConfigObject());

	    	// These come from session objects and may be absent. The JPO receives whatever is
	    	// stored under these keys.
	    	Hashtable extendedtable=(Hashtable)sessionData.getSessionObjectByKey("busIDList");
	    	String verticalViewProgram=(String)sessionData.getSessionObjectByKey("verticalViewProgram");
	    	argsTable.put("extendedtable", extendedtable);
	    	argsTable.put("verticalViewProgram", verticalViewProgram);
	    	// The instance flags are put in here, so values set by earlier ids also reach this JPO
	    	// call.
	    	argsTable.put("TMCSilentSaveAS", isTMCSilentSaveAS);
	    	argsTable.put("connectChildren", isConnectChildren);
	    	System.out.println("IEFSaveAsManager::executeSaveAs : JPOArgsTable :\n" + argsTable);
	    	JPOArgs = JPO.packArgs(argsTable);
		} catch (Exception e) {
			throw e;
		}
		return JPOArgs;
	}
	/**
	 * This method will returns major object Id of a given object Id.
	 * @param context			   Context object
	 * @param objectId			   BusinessObject object id
	 * @return String object Id of major.
	 * @throws Exception 			if an operation fails
	 */
	private String getMajorObjectId(Context context,String objectId) throws Exception{
			String majorObjectId = objectId;
			try
			{
                String VERSION_OF_SEL = "from[" + "VersionOf" + "].to.id";
                String[] objectIds = {objectId};
                StringList selectStrList = new StringList(2);
                selectStrList.add("id");
                selectStrList.add(VERSION_OF_SEL);

                BusinessObjectWithSelectList objectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selectStrList);

                for(int i=0; i < objectList.size(); i++)
                {
                    BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)objectList.getElement(i);
                    String strVersionOfId = busObj.getSelectData(VERSION_OF_SEL);
                    
                    // A denied, empty or missing target is skipped, and the id already found is
                    // kept.
                    if(strVersionOfId == null  || "#DENIED!".equalsIgnoreCase(strVersionOfId) || strVersionOfId.length() <= 0 ) {
                        continue;
                    }
                    
                    // If several targets are returned, the last readable one is used.
                    majorObjectId = strVersionOfId;
                }

		}
		catch(Exception e)
		{
			throw e;
		}
		return majorObjectId;
	}
	/**
	 * This method will write the required tags for SaveAs Request Packet from the UI request.
	 * 
	 * @param cadId			Major object Id.
	 * @param cadObjHM		HashMap containing cad objects details.
	 * @return	IEFXmlNodeImpl Object.
	 */
	private IEFXmlNodeImpl getSaveAsPageRequestPacket(String cadId, HashMap cadObjHM)
	{
		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");
		Hashtable cmdAttrs = new Hashtable(15);
		cmdAttrs.put("name", "saveas");
		cmdAttrs.put("operation", "GetSaveAsContent");
		cmdAttrs.put("isfirstrequest", "true");
		commandNode.setAttributes(cmdAttrs); 

		//add cad object list node
		IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);

		//add cad object node
		IEFXmlNodeImpl childNode = new IEFXmlNodeImpl(1);
		childNode.setName("cadobject");
		cadObjectListNode.addNode(childNode);
		cmdAttrs = new Hashtable(15);
		cmdAttrs.put("objectid", cadId);
		cmdAttrs.put("Accept-Language", "en-US,en;q=0.5");
		cmdAttrs.put("Command", "getSaveAsPageContent");
		putIfNotNull(cmdAttrs, "IntegrationName", (String)cadObjHM.get("IntegrationName"));
		cmdAttrs.put("IsUseZipOn", "true");
		cmdAttrs.put("TransactionUID", "Transaction_1");
		putIfNotNull(cmdAttrs, "StdPart", (String)cadObjHM.get("StdPart"));
		putIfNotNull(cmdAttrs, "folderId", (String)cadObjHM.get("folderId"));
		putIfNotNull(cmdAttrs, "regEx", (String)cadObjHM.get("regEx"));
		putIfNotNull(cmdAttrs, "replaceString", (String)cadObjHM.get("replaceString"));
		putIfNotNull(cmdAttrs, "silentSaveAs", (String)cadObjHM.get("silentSaveAs"));
        putIfNotNull(cmdAttrs, "cadModelSeries", (String)cadObjHM.get("cadModelSeries"));
        putIfNotNull(cmdAttrs, "cadDrwSeries", (String)cadObjHM.get("cadDrwSeries"));
        // keepLink is added only when the key exists, so the packet omits it instead of carrying a
        // null value.
        if(cadObjHM.containsKey("keepLink")){
        	cmdAttrs.put("keepLink", (String)cadObjHM.get("keepLink"));
        }
		childNode.setAttributes(cmdAttrs);
		return commandNode;
	}

	private void putIfNotNull(Hashtable table, String key, Object value)
	{
		if(value != null) {
			table.put(key, value);
		}
	}
}
