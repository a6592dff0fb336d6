/*
 * Serves the desktop client's explorer commands: listing a directory, rendering a directory table
 * through JPO programs, queuing lock/unlock work, preparing checkout and revert packets, and
 * resolving folder paths, folder ids and working directories. Each handler takes the servlet
 * parameter table, a command payload that it casts to a Hashtable or an IEFXmlNode, and the
 * session data. It works against the database, the session's file records and JPO programs, and
 * wraps the outcome in an IEFServerResponse. The main work of each handler runs inside a catch of
 * Throwable that logs the error and returns its message as a failed response. getWorkspaceObjTNR
 * feeds both folder lookups, getObjDetailsForWSMLocalCheckout feeds the lock/unlock handler, and
 * only the lock/unlock handler hands its work to a background thread, registered on the session
 * under the transaction id.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFDesktopHelper;
import com.calnera.MCADIntegration.server.beans.IEFLockUnlockExHandler;
import com.calnera.MCADIntegration.server.beans.MCADBusObjectSessionInfo;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class <code>IEFDesktopCommandManager</code> extends superclass 
 * <code>IEFManager</code> and implements the functionality for the Desktop's commands.
 *
 */
public class IEFDesktopCommandManager extends IEFManager
{
	/**
	 * Creates a manager over the servlet parameter table passed in by the caller.
	 */
	public IEFDesktopCommandManager(Hashtable h)
	{
		// The reference is stored, not copied, in the inherited parametersTable, so later changes
		// the caller makes to the table are visible here.
		parametersTable=h;
	}

	/**
	 * This method returns unique Row ID. 
	 *
	 * @param   id1  		first part of the unique id
	 * @param   id2  		second part of the unique id, appended as its hash code
	 * @param   id3  		last part of the unique id
	 *
	 * @return   	        unique id after adding all partial ids
	 * 
	 */
	public static String getUniqueRowIdentifier(String id1, String id2, String id3)
	{	
		// The result is id1, then the fixed separator "_@", then the hash of id2, then id3. For
		// id1 "row", an empty id2 and id3 "7" the result is "row_@7".
		StringBuffer idBuff = new StringBuffer();
	    idBuff.append(id1);
	    idBuff.append("_@");
	    // A null or empty id2 adds nothing. A non-empty one adds its String.hashCode as decimal
	    // digits, which can start with a minus sign, so two different id2 values may produce the
	    // same identifier. A null id1 or id3 is appended as the text "null" by StringBuffer.
	    if(null!=id2 && !id2.equals(""))
	    	idBuff.append(id2.hashCode());
	    idBuff.append(id3);
	    return idBuff.toString();
	}
	
    /**
     * This method gets invoked when the users wants to expand a node on
     * Desktop to display the Directory Hierarchy. This method gets a particular
     * hierarchy for the directory.
     * 
     * @param paramHashTable
     * @param contentObject
     * @param data
     * @return
     */
    public IEFServerResponse getDirectoryAndFilesInformation(Hashtable paramHashTable, Object contentObject, MCADIntegrationSessionData data)
    {
    	IEFServerResponse serverResponse =null;
    	// The logger is taken before the try so that the catch block can still log when anything
    	// inside fails.
    	MCADServerLogger logger = data.getLogger();
		try
		{
			// The debug flag is read once per call from the local config, and every DEBUG log line
			// below is guarded by it.
			boolean turnDebugOn = data.getLocalConfigObject().isTurnDebugOn();
			// The payload must be a Hashtable; any other type throws ClassCastException here,
			// which ends in the StateFailed response.
			Hashtable paramsTable = (Hashtable) contentObject;
			IEFDesktopHelper helper = new IEFDesktopHelper(data);
			String directoryName = (String) paramsTable.get("directoryName");
			Hashtable dirAliasMaps =null;
			// The alias map is read from the payload only for an empty directoryName; for any
			// other name the helper receives null. A missing directoryName key makes equals throw,
			// which also ends in the StateFailed response.
			if(directoryName.equals(""))
				dirAliasMaps =(Hashtable) paramsTable.get("dirAliasMaps");
			Hashtable directoryContents = helper.getContentsForDirectory(
					directoryName,true,dirAliasMaps);
			if(turnDebugOn) {
				logger.log("IEFDesktopCommandManager.getDirectoryAndFilesInformation] directoryName : "+
									directoryName,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryAndFilesInformation] directoryContents : "+
									directoryContents,MCADLogger.DEBUG);
			}
			
			// The contents table itself, not a string form of it, becomes the payload of the
			// successful response.
			serverResponse = getResponseObject(directoryContents, "StateSuccessful");
			
		} catch (Throwable e)
		{
			// The exception message, which can be null for exceptions built without one, is passed
			// unchanged into the failed response.
			String errorMessage = e.getMessage();
			logger.log("[IEFDesktopCommandManager.getDirectoryAndFilesInformation] Exception : " + errorMessage, 
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        serverResponse = getResponseObject(errorMessage, "StateFailed");
		}
        return serverResponse;
    }
    
    /**
     * This method gets the local workspace object details of the directory, invokes the data generator JPO
     * of the command, renders the table with its action menu and returns the table as XML.
     * 
     * @param paramHashTable
     * @param object
     * @param data
     * @return
     */
    public IEFServerResponse getDirectoryTableOutput(Hashtable paramHashTable, Object object, MCADIntegrationSessionData data)
    {
    	IEFServerResponse serverResponse =null;
    	Context context = data.getContext();
    	MCADServerLogger logger = data.getLogger();
		try
		{
			MCADLocalConfigObject localConfigObj = data.getLocalConfigObject();
			// The integration-to-GCO table is fetched once; further down it is added to the JPO
			// constructor arguments only when it is not null.
			HashMap gcoTable = data.getIntegrationNameGCOTable(context);
			
			boolean turnDebugOn = localConfigObj.isTurnDebugOn();
			Hashtable paramsTable = (Hashtable) object;
			IEFDesktopHelper helper = new IEFDesktopHelper(data);
			// Getting the values from the parametersTable.
			Hashtable childDirectoryInfo = (Hashtable) paramsTable.get("childDirectoryInfo");
			// dirPath, dirContents and filesInSession are plain strings from the payload, passed
			// on unchanged to the helper that looks up the local workspace objects.
			String dirPath = (String) paramsTable.get("dirPath");
			String dirContents = (String) paramsTable.get("dirContents");
			String filesInSession = (String) paramsTable.get("filesInSession");
			String CSECommand = (String) paramsTable.get("isCSECommand");
			// commandAttributes must be present, because _program and _table are read from it on
			// the next lines; a missing table throws and ends in the StateFailed response.
			Hashtable<String, String> commandAttributes = (Hashtable<String, String>) paramsTable.get("commandAttributes");
			
			// _program holds the data generator as "<program>:<method>"; it is split at the colon
			// further down.
			String jpoMethodAndName = commandAttributes.get("_program");
			String tableName = commandAttributes.get("_table");
			String languageName =data.getLanguageName();
			
			if(turnDebugOn) {
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] dirPath : "+
									dirPath,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] dirContents : "+
									dirContents,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] filesInSession : "+
						filesInSession,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] tableName : "+
						tableName,MCADLogger.DEBUG);
			}
				
			// Getting the local workspace object details based on above strings
			HashMap directoryObjectsInformation = helper.getLocalWorkspaceObjectsDetails(
					data.getContext(), dirPath, dirContents, filesInSession,CSECommand);
			
			// Packing the Objects Information and childdirectoryinfo into a single HashMap
			HashMap dataHashMap = new HashMap();
			// The data generator receives one packed HashMap with the keys fileDetails, dirDetails
			// and commandAttributes; its init arguments are built separately in jpoArgsTable.
			dataHashMap.put("fileDetails", directoryObjectsInformation);
			dataHashMap.put("dirDetails", childDirectoryInfo);
			dataHashMap.put("commandAttributes", commandAttributes);
			String[] dataParams = (String[]) JPO.packArgs(dataHashMap);
			
			if(turnDebugOn)
			{
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] directoryObjectsInformation : "+
						directoryObjectsInformation,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] childDirectoryInfo : "+
						childDirectoryInfo,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] commandAttributes : "+
						commandAttributes,MCADLogger.DEBUG);
			}
			
			// jpoArgsTable is the constructor argument set shared by all four JPO calls below. It
			// starts with the LCO and, when one is present, the GCO table.
			Hashtable jpoArgsTable  = new Hashtable();
			jpoArgsTable.put("lco", localConfigObj);
			if(gcoTable!=null)
				jpoArgsTable.put("gcoTable",gcoTable);
			
			String elementName = "";
			String dataGeneratorJPOMethodName = "";
			String xxindex = ":";
			// The split happens at the first colon: "ProgA:getRows" gives program "ProgA" and
			// method "getRows", and "A:b:c" gives "A" and "b:c". Without a colon both names stay
			// empty, and the invoke below is still attempted with them.
			int index = jpoMethodAndName.indexOf(xxindex);
			if(index !=-1) 
			{
				elementName = jpoMethodAndName.substring(0,index);
				dataGeneratorJPOMethodName = jpoMethodAndName.substring(index+1);
			}
			if(turnDebugOn)
			{
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] JPO Name : "+
						elementName,MCADLogger.DEBUG);
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] JPO Method Name : "+
						dataGeneratorJPOMethodName,MCADLogger.DEBUG);
			}

			// Calling the JPO corresponding to the Tag colon method name and setting the input to HashMap object.
			MapList mapOutput = (MapList) JPO.invoke(context, elementName, JPO.packArgs(jpoArgsTable),
					dataGeneratorJPOMethodName, dataParams, MapList.class);
			if(turnDebugOn)
			{
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] JPO Output : "+
						mapOutput,MCADLogger.DEBUG);
			}
			
			// Creating a new MapList to contain the data only once. The JPO might return multiple
			// instances of the same data for the child and parent.
			MapList finalMapList = new MapList(mapOutput.size());
			// Only the first occurrence of each map is kept. MapList.contains compares maps by
			// equality, and the order of first appearance is preserved, so [A, B, A, C] becomes
			// [A, B, C]. Each contains call scans the list, so the loop is quadratic in the row
			// count.
			if (!mapOutput.isEmpty()) {
				int size = mapOutput.size();
				for (int i = 0; i < size; i++) {
					if (!finalMapList.contains(mapOutput.get(i)))
						finalMapList.add(mapOutput.get(i));
				}
			}
			
			// The action menu name comes only from the command attributes; null is passed as the
			// first argument.
			String actionMenu = IEFDesktopHelper.getActionMenuNameFromCommandParameters(null,
					commandAttributes);

	        // renderTable gets the table name, the session language, the deduplicated rows and an
	        // empty hyperlink value.
	        Hashtable tableArgs = new Hashtable(4);
	        tableArgs.put("tableName", tableName);
	        tableArgs.put("language", languageName);
	        tableArgs.put("inputMapList", finalMapList);
	        tableArgs.put("hyperlink", "");
	        // actionMenuName joins the shared init arguments only at this point. renderTable,
	        // getActionMenu and buildXmlOutput therefore see it, while the data generator call
	        // above did not.
	        jpoArgsTable.put("actionMenuName", actionMenu);
	        
	        // Rendering the table from the unique data.
			mapOutput = (MapList) JPO.invoke(context, "IEFUITableUtility",
					JPO.packArgs(jpoArgsTable), "renderTable", JPO.packArgs(tableArgs),
					MapList.class);
	        if(turnDebugOn)
		    {
	        	logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] Table Output : "+
	        			mapOutput,MCADLogger.DEBUG);
	        }
	        
	        // renderTable must return at least one map, otherwise get(0) throws. The action menu
	        // entries are put into that same map object, so they travel inside mapOutput to
	        // buildXmlOutput without any re-packing.
	        HashMap intermediateMapList = (HashMap)mapOutput.get(0);
	        HashMap parameterMap = new HashMap(4);
	        parameterMap.put("language", languageName);
	        parameterMap.put("menuName", actionMenu);
	        // The menu is requested by name in the session language, using the same init arguments
	        // as the other JPO calls.
	        MapList actionMenuList = (MapList) JPO.invoke(context, "IEFDataGenerator", JPO.packArgs(jpoArgsTable),
	                "getActionMenu", JPO.packArgs(parameterMap), MapList.class);
	        intermediateMapList.put("actionMenu", actionMenuList);
	        intermediateMapList.put("actionMenuName", actionMenu);
	        
	        // Now building an XML from the generated mapOutput.
			String xmlOutput = (String) JPO.invoke(context, "IEFXmlGenerator",
					JPO.packArgs(jpoArgsTable), "buildXmlOutput", JPO.packArgs(mapOutput),
					String.class);
	        
			if(turnDebugOn)
			{	
				logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] xmlOutput : "+
						xmlOutput,MCADLogger.DEBUG);
			}
			
			serverResponse = getResponseObject(xmlOutput, "StateSuccessful");
			
		} catch (Throwable e)
		{
			String errorMessage = e.getMessage();
			logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] Exception : " + errorMessage, 
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        serverResponse = getResponseObject(errorMessage, "StateFailed");
		}
        return serverResponse;
    }
        
    /**
     * This method creates the file details XML for the Selected files (Under Selected Folder in Explorer View) 
     * for which lock/unlock operation needs to be performed. LockUnLock is performed in background thread.
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
    public IEFServerResponse handleDesktopLockUnlockExCommand(Hashtable paramHashTable, Object contentXMLNode, 
    										MCADIntegrationSessionData data)
    {
    	IEFServerResponse serverResponse =null;
    	// These lookups run outside the try, so a failure in them propagates to the caller instead
    	// of becoming a StateFailed response.
    	Context context = data.getContext();
    	MCADServerLogger logger = data.getLogger();
    	MCADLocalConfigObject localConfigObj = data.getLocalConfigObject();
    	boolean turnDebugOn = localConfigObj.isTurnDebugOn();
    	MCADMxUtil util = new MCADMxUtil(context, logger, data.getResourceBundle(), data.getGlobalCache());
		try
		{
			// The output is a new <command><cadobjectlist/></command> tree. One cadobject child is
			// added for each permitted input object, and the whole tree is handed to the
			// background handler.
			IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
			commandNode.setName("command");

	        IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
	        cadObjectListNode.setName("cadobjectlist");
	        commandNode.addNode(cadObjectListNode);
	        
	        IEFXmlNode inputCommandXMLNode = (IEFXmlNode) contentXMLNode;
	        // The action is read from "action" and falls back to "iefaction" when that is null or
	        // empty. The same value is then copied onto every output cadobject.
	        String action = inputCommandXMLNode.getAttribute("action");
	        if(action==null || action.equals("")) 
	        		action = inputCommandXMLNode.getAttribute("iefaction");
	        
	        // integrationName is overwritten for each input object, so the handler thread is
	        // created with the value of the last object. With no input objects it stays empty.
	        String integrationName ="";
	        Enumeration cadObjectList = inputCommandXMLNode.getChildByName("cadobjectlist").getChildrenByName("cadobject");
            while (cadObjectList.hasMoreElements()) 
            {
            	IEFXmlNode cadObject = (IEFXmlNode) cadObjectList.nextElement();
            	String objectId = cadObject.getAttribute("_objectId");
	        	integrationName = cadObject.getAttribute("integrationname");
	        	String dirName = cadObject.getAttribute("directoryPath");
	        	String cadType = cadObject.getAttribute("cadType");
	        	String mxType = cadObject.getAttribute("Type");
	        	// Only cadType is defaulted to an empty string; it is written into the type
	        	// attribute and is also used for the format lookup.
	        	if(cadType==null) cadType="";
	        	
	        	String isAllowedFeature="";
	            String operationStatus="";
	            // The feature check returns a string: a value beginning with "true" permits
	            // LockUnLock, and any other value is handled as a refusal whose text follows the
	            // first '|'.
	            isAllowedFeature =data.isFeatureAllowedForIntegration(integrationName,"LockUnLock");
	        	if (isAllowedFeature.startsWith("true")) 
	            {
	        		// The incoming id is mapped through getValidObjectIdForLockunlock. The mapped
	        		// id, not the original one, is used both for the checkout data and for the
	        		// busid attribute.
	        		String validObjectId = util.getValidObjectIdForLockunlock(context, objectId);
	        		MCADGlobalConfigObject gco = data.getGlobalConfigObject(integrationName, context);
	    			boolean isRapidFileAccessEnabled = gco.isRapidFileAccessEnabled();
	    			String localCheckoutData = "";
	    			// Local checkout data is built only when rapid file access is enabled, the
	    			// directory is non-empty and it starts with the mapped drive in lower case.
	    			// startsWith is case-sensitive, so a directory whose prefix has upper-case
	    			// letters does not match, and localcheckoutdata then stays empty.
	    			if(isRapidFileAccessEnabled==true && dirName!=null && !dirName.equals("") && dirName.startsWith(data.getRapidFileAccessServerMappedDrive("").toLowerCase())) {
	    				Hashtable params = new Hashtable();
	    				params.put("objectid", validObjectId);
	    				params.put("integrationname", integrationName);
	    				params.put("directoryPath", dirName);
	    				// The format name is looked up in the GCO from the pair of database type
	    				// and CAD type.
	    				String formatName = gco.getFormatsForType(mxType, cadType);
	    				params.put("format",formatName);
	    				localCheckoutData = getObjDetailsForWSMLocalCheckout(params,data);
	    			}
	    			
	    			IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
	    			cadObjectNode.setName("cadobject");
	    			
	    			// Most attributes are written as empty strings here; only busid, action, type,
	    			// isrfaenabled, localcheckoutdata and defaultcheckoutdir carry values from
	    			// this method.
	    			Hashtable<String,String> attributes = new Hashtable();
	    			attributes.put("busid",validObjectId);
	    			attributes.put("action",action);
	    			attributes.put("type",cadType);
	    			attributes.put("name","");
	    			attributes.put("dirname","");
	    			attributes.put("filename","");
	    			attributes.put("islocked","");
	    			attributes.put("lockedby","");
	    			attributes.put("mxtype","");
	    			attributes.put("mxversion","");
	    			attributes.put("hashcode","");
	    			attributes.put("cadid","");
	    			// isrfaenabled is stored as the text "true" or "false".
	    			attributes.put("isrfaenabled",String.valueOf(isRapidFileAccessEnabled));
	    			attributes.put("localcheckoutdata",localCheckoutData);
	    			attributes.put("defaultcheckoutdir",localConfigObj.getCheckoutDirectory(integrationName));
	    			cadObjectNode.setAttributes(attributes);
	    			cadObjectListNode.addNode(cadObjectNode);
	    			
					if(turnDebugOn)
					{
						logger.log("IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] integrationName  : "+
								integrationName,MCADLogger.DEBUG);
						logger.log("IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] action           : "+
								action,MCADLogger.DEBUG);
						logger.log("IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] objectId         : "+
								validObjectId,MCADLogger.DEBUG);
						logger.log("IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] operationStatus  : "+
								operationStatus,MCADLogger.DEBUG);
					}
	            }
	        	else
				{
					// For a refusal such as "false|Not allowed", the text after the first '|' is
					// passed on, here "Not allowed". Without a '|', indexOf gives -1 and the whole
					// string is used. No cadobject node is added for a refused object.
					MCADServerException.createException(isAllowedFeature.substring(isAllowedFeature.indexOf("|")+1,isAllowedFeature.length()) , null);
				}
            }

			// The TransactionUID servlet parameter becomes the key under which the thread is
			// stored on the session.
			String transactionUID = getServletParameter(paramHashTable,
					"TransactionUID");
			
			// Now we create a seperate Thread to perform the LockUnLock.
			IEFLockUnlockExHandler lockUnlockExHandler = new IEFLockUnlockExHandler(data.getContext(),data, commandNode,integrationName,false);
			// The thread is started before it is registered on the session. The method then
			// returns at once with StateNotCompleted while the lock/unlock work continues in the
			// background.
			lockUnlockExHandler.start();
			data.setOperationThread(transactionUID,lockUnlockExHandler);
    		serverResponse = getResponseObject("Lock/Unlock being performed", "StateNotCompleted");
			
		} catch (Throwable e)
		{
			String errorMessage = e.getMessage();
			logger.log("[IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] Exception : " + errorMessage, 
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        serverResponse = getResponseObject(errorMessage, "StateFailed");
		}
        return serverResponse;
    }
    
    /**
     * To Get object details in XML for getting the workingset entry, if any, locally.
     * 
     * @param params
     * @param data
     * @return
     */
    private String getObjDetailsForWSMLocalCheckout(Hashtable params, MCADIntegrationSessionData data) {
    	// strXML ends up as the files XML or, after any failure, the exception message; both are
    	// returned as a plain string.
    	String strXML = null;
        Context context = data.getContext();
        MCADServerLogger logger = data.getLogger();
        String objId = (String)params.get("objectid");
        String integrationName = (String)params.get("integrationname");
		String directoryPath = (String)params.get("directoryPath");
		String formatType = (String)params.get("format");

		String busId = "";
		String localName = "";
		String localVersion = "";
		String localType = "";
		String isFamilyFile ="";
		
		String dirPath = directoryPath;
		// The path separator for filenamewithpath is fixed to a backslash.
		String seperator ="\\";
		
		StringList fileNames = new StringList();
		// A single-element id array is built to feed the batch select call.
		String[] objectIdArray = new String[1];
		objectIdArray[0] = objId;
		
		try
		{
			MCADServerGeneralUtil generalUtil = new MCADServerGeneralUtil(context,data,integrationName);
			// The real name of the active version relationship is resolved at run time and wrapped
			// as "from[<name>].to." to build selects on the related object.
			String activeVersionName = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
			StringBuffer strActVer = new StringBuffer();
			strActVer.append("from[");
			strActVer.append(activeVersionName);
			strActVer.append("].to.");
			final String SELECT_OBJECT_NAME = "name";
			final String SELECT_OBJECT_ID = "id";
			final String SELECT_OBJECT_TYPE = "type";
			final String SELECT_OBJECT_REVISION = "revision";
			// With formatType "fmtA" this builds "format[fmtA].file.name", which selects the names
			// of the files held in that format.
			StringBuffer selFormatFile = new StringBuffer();
			selFormatFile.append("format[");
			selFormatFile.append(formatType);
			selFormatFile.append("].file.name");
			StringBuffer relObjId = new StringBuffer(strActVer.toString());
			relObjId.append(SELECT_OBJECT_ID);
			StringBuffer relObjType = new StringBuffer(strActVer.toString());
			relObjType.append(SELECT_OBJECT_TYPE);
			StringBuffer relObjRev = new StringBuffer(strActVer.toString());
			relObjRev.append(SELECT_OBJECT_REVISION);
			StringBuffer relFormatFile = new StringBuffer(strActVer.toString());
			relFormatFile.append(selFormatFile.toString());
			StringList objSelects = new StringList();
	        objSelects.add(SELECT_OBJECT_NAME);
	        objSelects.add(SELECT_OBJECT_ID);
	        objSelects.add(SELECT_OBJECT_TYPE);
	        objSelects.add(SELECT_OBJECT_REVISION);
	        objSelects.add(selFormatFile.toString());
	        objSelects.add(relObjId.toString());
	        objSelects.add(relObjType.toString());
	        objSelects.add(relObjRev.toString());
	        objSelects.add(relFormatFile.toString());
	        
			// One select call fetches every requested value for the object in a single round trip.
			BusinessObjectWithSelectList objWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIdArray, objSelects);
			// With one id the list holds at most one entry; if several came back, the values of
			// the last one would be kept. fileNames receives every file name in the format and
			// drives the XML loop below.
			for (int i = 0; i < objWithSelectList.size(); i++) 
			{
				BusinessObjectWithSelect busObjectWithSelect = (BusinessObjectWithSelect) objWithSelectList.getElement(i);
				localName = busObjectWithSelect.getSelectData(SELECT_OBJECT_NAME);
				busId = busObjectWithSelect.getSelectData(SELECT_OBJECT_ID);
				localVersion = busObjectWithSelect.getSelectData(SELECT_OBJECT_REVISION);
				localType = busObjectWithSelect.getSelectData(SELECT_OBJECT_TYPE);
				fileNames = busObjectWithSelect.getSelectDataList(selFormatFile.toString());
			}
			
			MCADLocalConfigObject lco = data.getLocalConfigObject();
			// dirPath is replaced by the LCO checkout directory for the integration. The directory
			// from the request is kept only for srcdir.
			dirPath = lco.getCheckoutDirectory(integrationName);
			String familyId = generalUtil.getTopLevelFamilyObjectForInstance(context,busId);
			// A family id counts only when it is non-null, non-empty and not the text "null". In
			// that case instancehasfile is "true"; otherwise familyid and instancehasfile are both
			// written empty.
			if(familyId!=null && !familyId.equals("") && !familyId.equals("null")) {
				isFamilyFile = "true";
			}
			else {
				familyId="";
			}
			
			StringBuffer objInfoForWSP = new StringBuffer();
			objInfoForWSP.append("<?xml version=\"1.0\"?><files >");
			for (int i = 0; i < fileNames.size(); i++) {
				String fileName = (String)fileNames.elementAt(i);
				// The captured file name is looked up separately for each file from the object id,
				// the format and the file name.
				String capturedFileName = generalUtil.getCapturedFileNameForObject(busId,formatType,fileName);
				objInfoForWSP.append("<file>");
				objInfoForWSP.append("<busid>" + busId + "</busid>");
				objInfoForWSP.append("<familyid>" + familyId + "</familyid>");
				objInfoForWSP.append("<instancehasfile>" + isFamilyFile + "</instancehasfile>");				
				objInfoForWSP.append("<formatname>" + formatType + "</formatname>");
				objInfoForWSP.append("<filename>" + fileName + "</filename>");
				// The checkout directory and the file name are joined with a backslash: "C:\work"
				// and "a.prt" give "C:\work\a.prt".
				objInfoForWSP.append("<filenamewithpath>" + dirPath + seperator + fileName + "</filenamewithpath>");
				objInfoForWSP.append("<mxtype>" + localType + "</mxtype>");
				objInfoForWSP.append("<name>" + localName + "</name>");
				objInfoForWSP.append("<mxversion>" + localVersion + "</mxversion>");
				objInfoForWSP.append("<filepath>" + dirPath + "</filepath>");
				// srcdir keeps the directory from the request, while destdir and filepath both
				// point at the checkout directory.
				objInfoForWSP.append("<srcdir>" + directoryPath + "</srcdir>");
				objInfoForWSP.append("<destdir>" + dirPath + "</destdir>");
				objInfoForWSP.append("<capturedfilename>" + capturedFileName + "</capturedfilename>");
				objInfoForWSP.append("</file>");
			}
			objInfoForWSP.append("</files>");
			strXML = objInfoForWSP.toString();
		} catch (Throwable ex) {
			logger.log("[IEFDesktopCommandsManager.getObjDetailsForWSMLocalCheckout]CRITICAL ERROR: Failed while executing the command. Error :"+ex.getMessage(),MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(ex);
			// On failure the exception message replaces the XML, and it can be null.
			strXML = ex.getMessage();
		} 
		return strXML;
	}
    
    /**
     * This method gets the object information from the selected file
     * Method invokes the getValidObjIdsForCheckout method of the IEFMultipleCheckout JPO, which checks the
     * eligibility of the object for check out.
     * It gets the objectDetails and checkoutMessage in return. 
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
    public IEFServerResponse getObjectInfoForDesktopCheckoutCommand(
    		Hashtable paramHashTable, Object contentXMLNode, MCADIntegrationSessionData data) {
    	IEFServerResponse serverResponse =null;
    	Context context = data.getContext();
    	MCADServerLogger logger = data.getLogger();
		try
		{
			MCADLocalConfigObject localConfigObj = data.getLocalConfigObject();
			boolean turnDebugOn = localConfigObj.isTurnDebugOn();
			Hashtable paramsTable = (Hashtable) contentXMLNode;
			String objectId= (String) paramsTable.get("objectid");
			Hashtable checkoutTable = new Hashtable(3);
			String checkoutStatus ="";
			String objectsInfo ="";
			String checkoutMessage ="";
			boolean isAllowedFeature =false;
			MCADMxUtil mxUtil = new MCADMxUtil(context, logger, data.getResourceBundle(), data.getGlobalCache());
			// The integration name is derived from the object itself, not taken from the request.
			String integrationName = mxUtil.getIntegrationName(context, objectId);
			String retMsg = "";
			// Same convention as lock/unlock: a value starting with "true" allows checkout, and
			// for any other value the text after the first '|' is passed to createException.
			retMsg =data.isFeatureAllowedForIntegration(integrationName,"checkout");
			if (retMsg.startsWith("true")) 
			{
				isAllowedFeature = true;
			}
			else
			{
				MCADServerException.createException(retMsg.substring(retMsg.indexOf("|")+1,retMsg.length()) , null);
			}

			// checkoutTable is filled only inside this branch.
			if (isAllowedFeature) 
			{
				HashMap objIdDetailsTable = null;
				HashMap paraMap = new HashMap();
				paraMap.put("ObjectIDs",new String[]{objectId});
				// ObjectIDsDMUSessionNameTable is always sent as null from this handler.
				paraMap.put("ObjectIDsDMUSessionNameTable",objIdDetailsTable);
				paraMap.put("LocaleLanguage",data.getLanguageName());
				paraMap.put("GCOTable", data.getIntegrationNameGCOTable(context));
				paraMap.put("LCO",data.getLocalConfigObject());
				
				if(turnDebugOn)
					logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] objectId  : "
								+ objectId,MCADLogger.DEBUG);
				
				String[] methodArgs = (String[]) JPO.packArgs(paraMap);
				// The JPO returns a string array. Indices 1 to 3 are read as status, objects info
				// and message, and index 0 is not read. An array shorter than four elements throws
				// and ends in the StateFailed response.
				String[] methodOutputArray = mxUtil.executeJPOReturnStrArray(context,
						"IEFMultipleCheckout","getValidObjIdsForCheckout", methodArgs);

				checkoutStatus = methodOutputArray[1];
				objectsInfo = methodOutputArray[2];
				checkoutMessage = methodOutputArray[3];
				
				checkoutTable.put("checkoutStatus",checkoutStatus);
				checkoutTable.put("objectsInfo",objectsInfo);
				checkoutTable.put("checkoutMessage",checkoutMessage);
				
				if(turnDebugOn){
					logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] checkoutStatus  : "+
									checkoutStatus,MCADLogger.DEBUG);
					logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] objectsInfo     : "+
									objectsInfo,MCADLogger.DEBUG);
					logger.log("IEFDesktopCommandManager.getDirectoryTableOutput] checkoutMessage : "+
									checkoutMessage,MCADLogger.DEBUG);
				}
			}
			
    		// The three-entry table, not a string, becomes the payload of the successful response.
    		serverResponse = getResponseObject(checkoutTable, "StateSuccessful");
		} catch (Throwable e)
		{
			String errorMessage = e.getMessage();
			logger.log("[IEFDesktopCommandManager.handleDesktopLockUnlockExCommand] Exception : " + errorMessage, 
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        serverResponse = getResponseObject(errorMessage, "StateFailed");
		}
        return serverResponse;
	}
  
    /**
     * This method gets individual object details based on the selected rows (which can be several rows
     * in an assembly structure) on the Table.
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
    public IEFServerResponse getObjectPacketForRevert(Hashtable paramHashTable, Object contentXMLNode, 
    		MCADIntegrationSessionData data) {
    	MCADServerLogger logger = data.getLogger();
        Context context = data.getContext();
        // The session data maps client file names and directories to business object records.
        MCADSessionData sessionData =data.getSessionData();
        IEFServerResponse emxResponse  = null;
        // isReadOnly and ISFAMILYFILE are declared outside the loop but are set again for every
        // object.
        String isReadOnly = "false";
        
        String ISFAMILYFILE ="";
       
        IEFXmlNode packetXMLNode = (IEFXmlNode) contentXMLNode;
        
        try {
            // This utility is built with a new IEFGlobalCache instance rather than the session's
            // global cache.
            MCADMxUtil mxUtil = new MCADMxUtil(context, data.getLogger(),data.getResourceBundle(), new IEFGlobalCache());
			String sourceAttr = MCADMxUtil.getActualNameForAEFData(context,"attribute_Source");
            IEFXmlNodeImpl filesXMLNode = new IEFXmlNodeImpl(1);
            filesXMLNode.setName("files");

            Enumeration cadObjectList = packetXMLNode.getChildByName("cadobjectlist").getChildrenByName("cadobject");

            while (cadObjectList.hasMoreElements()) {
            	IEFXmlNode cadObject = (IEFXmlNode) cadObjectList.nextElement();
            	String integrationName = cadObject.getAttribute("integrationname");
            	String directoryPath = cadObject.getAttribute("directoryPath");
            	String fileName = cadObject.getAttribute("fileKey");
            	String seperator = "\\";
            	// fileKey is cut at its first '|': "a.prt|k1" gives "a.prt". A key without '|'
            	// makes substring(0, -1) throw, which fails the whole request, not just this
            	// object.
            	fileName = fileName.substring(0, fileName.indexOf("|"));
            	// Only the first session record for the file and directory is used; an empty array
            	// throws here.
            	MCADBusObjectSessionInfo[] busObjectSessionInfo = sessionData.getData(fileName, directoryPath, "");
            	String version = busObjectSessionInfo[0].getRevision();
            	String objectId = busObjectSessionInfo[0].getObjectId();
            	String type = busObjectSessionInfo[0].getType();
            	String lockedBy = null;
            	String majorObjectId = null;
            	BusinessObject majorObject = null;
            	BusinessObject orgObject = new BusinessObject(busObjectSessionInfo[0].getObjectId());
            	orgObject.open(context);
            	// The Source attribute can override the integration name: "IntA|x" gives "IntA".
            	// An empty value, or one that starts with '|', keeps the name from the request.
            	String Source = orgObject.getAttributeValues(context, sourceAttr).getValue();
    		    if (Source == null || Source.length() < 0) {
    		        Source = "";
    		    }
    		    int pos = Source.indexOf("|");
    		    if (pos > 0){
    		    	integrationName = Source.substring(0, pos);
    		    }
    		    MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context,data,integrationName);
    		    boolean isVersionObject = false;
    		    // Together, the finalized and major flags decide where the id, version, type and
    		    // locker come from.
    		    isVersionObject = serverGeneralUtil.isBusObjectFinalized(context,orgObject) ;
    		    
    		    boolean isMajor = mxUtil.isMajorObject(context, orgObject.getObjectId(context));
    		    
    		    // For a finalized minor, the id, version, type and locker all switch to its major
    		    // object.
    		    if(isVersionObject && !isMajor)
    		    {
    		    	// Get the Major Object from the minor
    		    	majorObject = mxUtil.getMajorObject(context, orgObject);
    		    	majorObject.open(context);
    		    	objectId = majorObject.getObjectId();
    		    	version = majorObject.getRevision();
    		    	type = majorObject.getTypeName();
    		    	lockedBy =majorObject.getLocker(context).getName();
    		    	majorObject.close(context);
    		    }
    		    else
    		    {
    		    	// Get the locker from the Major Object, or from the Active minor if there is no Major Object
    		    	majorObject = mxUtil.getMajorObject(context, orgObject);	
    		    	if(majorObject!=null)
    		    	{
    		    		majorObject.open(context);
    		    		lockedBy = majorObject.getLocker(context).getName();
    		    		majorObject.close(context);
    		    	}
    		    	else if(!isVersionObject)
    		    	{
    		    		BusinessObject activeMinorObject =mxUtil.getActiveMinor(context, orgObject);
    		    		activeMinorObject.open(context);
    		    		lockedBy =  activeMinorObject.getLocker(context).getName();
    					objectId = activeMinorObject.getObjectId(context);
    					version = activeMinorObject.getRevision();
    					type = activeMinorObject.getTypeName();
    					activeMinorObject.close(context);
    		    	}
    		    }
    		    // majorObjectId names the object whose working set entry is read: the major of a
    		    // non-finalized minor, and otherwise the original object itself.
    		    if(!isVersionObject && !isMajor)
            	{
    		    	majorObject = mxUtil.getMajorObject(context, orgObject);
    		    	majorObject.open(context);
    		    	majorObjectId = majorObject.getObjectId();
    		    	majorObject.close(context);
            	}
            	else
            	{
            		majorObjectId = orgObject.getObjectId(context);
            	}
    		    StringList objList = new StringList();
    		    objList.add(majorObjectId);
    		    // Working set entries are fetched for that single id and read back from the
    		    // returned map by the same id; a missing entry gives null.
    		    String WorkingSetEntry = (String)mxUtil.getWorkingSetEntries(context, data.getGlobalConfigObject(integrationName, context), data, objList).get(majorObjectId);
    		    
    		    orgObject.close(context);
    			
    			// The family lookup uses objectId as left by the branches above, so it may be the
    			// id of the major or of the active minor.
    			String familyId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context,objectId);
    			
    			if(familyId!=null && !familyId.equals("") && !familyId.equals("null")) {
    				ISFAMILYFILE = "true";
    			}
    			else {
    				familyId="";
    				ISFAMILYFILE ="";
    			}
    			// The file is marked read-only unless the current user holds the lock; an object
    			// with no locker (null) is read-only as well.
    			if (lockedBy != null && lockedBy.equals(context.getUser()))
    				isReadOnly = "false";
    			else 
    				isReadOnly = "true";
    			
    			IEFXmlNodeImpl fileXMLNode = new IEFXmlNodeImpl(1);
                fileXMLNode.setName("file");
                filesXMLNode.addNode(fileXMLNode);
                IEFXmlNodeImpl busIdXMLNode = new IEFXmlNodeImpl(1);
                busIdXMLNode.setName("busid");
                busIdXMLNode.setContent(objectId);
                IEFXmlNodeImpl familyIdXMLNode = new IEFXmlNodeImpl(1);
                familyIdXMLNode.setName("familyid");
                familyIdXMLNode.setContent(familyId);
                IEFXmlNodeImpl IsFamilyFileXMLNode = new IEFXmlNodeImpl(1);
                IsFamilyFileXMLNode.setName("instancehasfile");
                IsFamilyFileXMLNode.setContent(ISFAMILYFILE);
                IEFXmlNodeImpl formatXMLNode = new IEFXmlNodeImpl(1);
                formatXMLNode.setName("formatname");
                formatXMLNode.setContent(busObjectSessionInfo[0].getFormat());
                IEFXmlNodeImpl targetFileNamesXMLNode = new IEFXmlNodeImpl(1);
                targetFileNamesXMLNode.setName("filename");
                targetFileNamesXMLNode.setContent(fileName);
                IEFXmlNodeImpl fileNamesXMLNode = new IEFXmlNodeImpl(1);
                fileNamesXMLNode.setName("filenamewithpath");
                fileNamesXMLNode.setContent(directoryPath + seperator + fileName);
                IEFXmlNodeImpl mxTypeXMLNode = new IEFXmlNodeImpl(1);
                mxTypeXMLNode.setName("mxtype");
                mxTypeXMLNode.setContent(type);
                IEFXmlNodeImpl nameXMLNode = new IEFXmlNodeImpl(1);
                nameXMLNode.setName("name");
                // name and formatname come from the session record, not from the object chosen by
                // the branches above.
                nameXMLNode.setContent(busObjectSessionInfo[0].getName());
                IEFXmlNodeImpl mxVersionXMLNode = new IEFXmlNodeImpl(1);
                mxVersionXMLNode.setName("mxversion");
                mxVersionXMLNode.setContent(version);
                IEFXmlNodeImpl srcDirXMLNode = new IEFXmlNodeImpl(1);
                srcDirXMLNode.setName("filepath");
                srcDirXMLNode.setContent(directoryPath);
                
                fileXMLNode.addNode(busIdXMLNode);
                fileXMLNode.addNode(familyIdXMLNode);
                fileXMLNode.addNode(IsFamilyFileXMLNode);
                fileXMLNode.addNode(formatXMLNode);
				fileXMLNode.addNode(targetFileNamesXMLNode);
				fileXMLNode.addNode(fileNamesXMLNode);
				fileXMLNode.addNode(mxTypeXMLNode);
				fileXMLNode.addNode(nameXMLNode);
				fileXMLNode.addNode(mxVersionXMLNode);
				fileXMLNode.addNode(srcDirXMLNode);
                
				// makefilereadonly and workingsetlocationlist are added only when the
				// integration's GCO enables read-only file behaviour.
				if(data.getGlobalConfigObject(integrationName, context).isFileReadOnlyBehaviour()) {
					IEFXmlNodeImpl isReadOnlyXMLNode = new IEFXmlNodeImpl(1);
					isReadOnlyXMLNode.setName("makefilereadonly");
					isReadOnlyXMLNode.setContent(isReadOnly);
					IEFXmlNodeImpl WorkingSetEntryXMLNode = new IEFXmlNodeImpl(1);
					WorkingSetEntryXMLNode.setName("workingsetlocationlist");
					WorkingSetEntryXMLNode.setContent(WorkingSetEntry);
					
					fileXMLNode.addNode(isReadOnlyXMLNode);
					fileXMLNode.addNode(WorkingSetEntryXMLNode);
				}
            }
            // All the file nodes are returned together as one XML string under <files>.
            emxResponse = getResponseObject(filesXMLNode.getXmlString(), "StateSuccessful");
        } catch (Throwable e) {
            String errorMessage = e.getMessage();
            logger.log("[IEFDesktopCommandManager.validateBusObject]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            emxResponse = getResponseObject(errorMessage, "StateFailed");
        }

        return emxResponse;
    }

    /**
     * This method gets the Type, Name and Revision of the first cad object in the command content
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
    private Vector getWorkspaceObjTNR(Hashtable paramHashTable, Object contentXMLNode, MCADIntegrationSessionData data)
    {
    	// Always returns three strings in the order type, name, revision. Each one stays empty
    	// when the cadobjectlist or cadobject node is absent.
    	Vector tnrVector = new Vector();
		// Fetching Servlet Parameters.
		getServletParameter(paramHashTable, "IntegrationName");
		getServletParameter(paramHashTable,
				"TransactionUID");
        IEFXmlNode commandXMLNode = (IEFXmlNode) contentXMLNode;
        MCADServerLogger logger	=	data.getLogger();
        String busType ="";
		String busName ="";
		String busRevision ="";
		
 		if (data.getLocalConfigObject().isTurnDebugOn()) 
 				logger.log("[IEFDesktopCommandManager.getWorkspaceObjTNR] commandContent :"+commandXMLNode.getXmlString(),MCADLogger.DEBUG);
	 		        
 		IEFXmlNode tempNode1 = commandXMLNode.getChildByName("cadobjectlist");
 		if (null != tempNode1) 
 		{
 		   // Only the first cadobject child is read, and each attribute value is trimmed.
 		   IEFXmlNode tempNode = tempNode1.getChildByName("cadobject");
 		   if (null != tempNode) 
 		   {
 		    	busType = tempNode.getAttribute("bustype");
 			    busType=busType.trim();
 		        busName = tempNode.getAttribute("busname");
 		        busName=busName.trim();
 		        busRevision = tempNode.getAttribute("busrevision");
 		        busRevision=busRevision.trim();
  		   }
 		}
 		tnrVector.add(busType);
 		tnrVector.add(busName);
 		tnrVector.add(busRevision);
 		 return tnrVector;
	}
    
    /**
     * This method return the Folder path for the selected file. Folder path is checked on PLM.
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
    public IEFServerResponse getWorkspaceFolderPath(Hashtable paramHashTable, Object contentXMLNode, MCADIntegrationSessionData data)
    {
    	IEFServerResponse serverResponse =null;
    	MCADServerLogger logger	=	data.getLogger();
    	
		try
		{
 		 Vector folderPath;
 		 String rootPath="";
 		 String busType = "";
 		 String busName = "";
 		 String busRevision = "";
 		  
 		 // Type, name and revision of the first cadobject identify the object whose folder is
 		 // looked up.
 		 Vector tnrVector =getWorkspaceObjTNR(paramHashTable,contentXMLNode,data);
 		 busType = (String)tnrVector.get(0);
 		 busName = (String)tnrVector.get(1);
 		 busRevision = (String)tnrVector.get(2);
 		 
 		 Context context = data.getContext();
	 		 MCADFolderUtil folderUtil =new MCADFolderUtil(context, data.getResourceBundle(), data.getGlobalCache());
			 folderPath =folderUtil.getAssignedFolderPath(context,busType,busName,busRevision);
			 // A path is returned only when exactly one folder is assigned; no folders or several
			 // folders give an empty string under StateSuccessful.
			 if(null != folderPath && folderPath.size() == 1)
			 {
			    rootPath = (String)folderPath.get(0);
			 }
			 serverResponse = getResponseObject(rootPath, "StateSuccessful");
			 
		} catch (Throwable e)
		{
			// Failures combine the resource message and the code IEF0032200009 with the exception.
			// The code, not StateFailed, becomes the response state.
			String errorMessage = MCADServerException.getErrorMessage(
					data.getStringResource("mcadIntegration.Server.Message.IEF0032200009"), e);
			String errorCode = MCADServerException.getErrorCode("IEF0032200009", e);

			logger.log("[IEFDesktopCommandManager.getWorkspaceFolderPath]Exception:"+errorMessage,
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        serverResponse = getResponseObject(errorMessage, errorCode);
		}
         return serverResponse;
	}
    
    /**
     * To get the folder ID from PLM
     * 
     * @param paramHashTable
     * @param contentXMLNode
     * @param data
     * @return
     */
	public IEFServerResponse getWorkspaceFolderId(Hashtable paramHashTable, Object contentXMLNode, MCADIntegrationSessionData data)
    {
    	IEFServerResponse emxResponse = null;
    	MCADServerLogger logger	=	data.getLogger();
		try
		{
    	Context context = data.getContext();
     	
                 String folderId ="";
                 StringList folderIds;
                 
                String busType = "";
				String busName = "";
				String busRevision = "";
 		 
    		 // This is the same first-cadobject lookup that the folder path handler uses.
    		 Vector tnrVector =getWorkspaceObjTNR(paramHashTable,contentXMLNode,data);
 		     busType = (String)tnrVector.get(0);
 		     busName = (String)tnrVector.get(1);
 		     busRevision = (String)tnrVector.get(2);
 		 
 		    MCADFolderUtil folderUtil =new MCADFolderUtil(context, data.getResourceBundle(), data.getGlobalCache());
						folderIds =folderUtil.getAssignedFolderId(context,busType,busName,busRevision);
				        
				        // Exactly one assigned folder id is needed; otherwise the empty id is
				        // returned as a success.
				        if(null != folderIds && folderIds.size() == 1)
					    {
					     	folderId =(String) folderIds.get(0);
					    }
					    
				        emxResponse = getResponseObject(folderId, "StateSuccessful");
		} catch (Throwable e)
		{
			// Errors are reported with the same message resource and code as the folder path
			// handler.
			String errorMessage = MCADServerException.getErrorMessage(
					data.getStringResource("mcadIntegration.Server.Message.IEF0032200009"), e);
			String errorCode = MCADServerException.getErrorCode("IEF0032200009", e);

			logger.log("[IEFDesktopCommandManager.getWorkspaceFolderId]Exception:"+errorMessage,
					MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
	        emxResponse = getResponseObject(errorMessage, errorCode);
		}
        return emxResponse;
    }
	
	/**
	 * This method gets the Directory path for the given file. The workspace default directory is
	 * returned if the session has the file in it; otherwise the default directory is returned if the
	 * session knows it, else an empty path.
	 * 		 	  					    	
	 *@param paramHashTable  contains servlet parameters
	 *@param contentXMLNode  not used
	 *@param data  MCADIntegrationSessionData 
	 *
	 * @return  Returns directory path in IEFServerResponse  
	 */
    public IEFServerResponse getDirectoryForLWM(Hashtable paramHashTable, Object contentXMLNode, MCADIntegrationSessionData data){
    	MCADServerLogger logger	=	data.getLogger();
    	
    	String integrationName	=	(String)paramHashTable.get("IntegrationName");
    	IEFServerResponse emxResponse = null;
    	String dir = "";
    	boolean isMapfileON = false;
    	// All inputs come from the servlet parameters; contentXMLNode is not read.
    	String wsDefaultPath = (String)paramHashTable.get("wsdefault");
    	String fileName = (String)paramHashTable.get("fileName");
    	String localCheckOutDir = (String)paramHashTable.get("defaultDirectory");
    	try{
    		// Without a wsdefault value the result is always an empty directory, whatever
    		// defaultDirectory holds.
    		if(null != wsDefaultPath && !"".equals(wsDefaultPath)){
    			// The directory and file names are those the session has recorded for the client
    			// machine.
    			Vector directories = data.getSessionData().getAllDirectoryNames(data.getClientMachineName());
    	 		if(directories.contains(wsDefaultPath)){
    	 			Vector files = data.getSessionData().getAllFileNames(wsDefaultPath, data.getClientMachineName());
    	 			// The workspace default directory wins only when the session lists that
    	 			// directory and the requested file inside it.
    	 			if(files.contains(fileName)){
    	 				isMapfileON = true;
    	 			}
    	 			// A leading double backslash is removed only when the session knows the
    	 			// directory: "\\srv\share" becomes "srv\share".
    	 			if(wsDefaultPath.startsWith("\\\\")){
    	 				wsDefaultPath = wsDefaultPath.substring(2);
    	 			}
    	 		}
    	 		if(isMapfileON){
    	 			dir =wsDefaultPath;
    	 		}else if(directories.contains(localCheckOutDir)){ 
    	 			dir = localCheckOutDir;
    	 		}
    		}
	    // The chosen directory, possibly empty, is returned under StateSuccessful.
	    emxResponse = getResponseObject(dir, "StateSuccessful");
    	} catch (Throwable e)
 		{
 			String errorMessage = e.getMessage();
 			logger.log("[IEFDesktopCommandManager.getWorkingsetDirectoryList]CRITICAL ERROR: Failed while executing the command. Error :"+ errorMessage,
 					MCADLogger.CRITICAL_ERROR);
 			logger.printStackTrace(e);
 	        emxResponse = getResponseObject(errorMessage, "StateFailed");
 		}
     	return emxResponse;
    }    
}
