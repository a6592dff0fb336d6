/*
 * Prepares and starts the server side of an extended CAD check-in. One entry point handles the
 * check-in itself and another handles a selection notification sent before it. Both read the
 * request XML packet and may open a transaction. Both start a background handler, register it in
 * the session under the transaction UID, and reply that processing has started but is not
 * complete. Before a handler is built, preProcessRequest checks and enriches every cadobject node
 * in the packet with database data: revisions, folders, policies, types, UUID conflicts and lock
 * checks. That data comes from the session cache or from MCADCheckinPageMatrixData.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.checkin.IEFCADNotifyServerHandler;
import com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageMatrixData;
import com.calnera.MCADIntegration.server.beans.checkin.MCADObjectsAndStructureCreationHandler;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFClientKeyUtil;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;

/**
 * Adds the CheckinEx commands to IEFCheckinManager, reusing its servlet parameter reading,
 * response building, abort handling and client existence timer.
 */
public class IEFCheckinExManager extends IEFCheckinManager {
	
	/**
	 * Set from the session at the start of each handler method. The group revision and overwrite
	 * checks read it to build their error messages, so those checks depend on a handler having run
	 * first on this instance.
	 */
	private MCADServerResourceBundle serverResourceBundle = null;
	private final String BACKGROUND_DERIVEDOUTPUT_OPERATION = "BackgroundDerivedOutput";
	       
	/**
	 * The secondary operation name is later written into the RPE variables next to the inherited
	 * operationName when a transaction is opened.
	 */
	public IEFCheckinExManager(Hashtable manageCommandsTable) {
		super(manageCommandsTable);
		secondaryOperationName="IEF_CHECKINEX";
    }

    /**
     * Instance state read again inside preProcessRequest to decide whether overwrite errors are
     * suppressed and whether old derived outputs are disconnected.
     */
    boolean isBatchProcessorCheckin = false;

	/**
	 * Returns either a "StateNotCompleted" response once the creation handler is running, or the
	 * result of handleAbortCommand when any step throws.
	 */
	public IEFServerResponse handleCheckinExCommand(Hashtable requestAttributes , Object requestData , MCADIntegrationSessionData mcadSessionData){
		 serverResourceBundle = mcadSessionData.getResourceBundle();
    	 String errMsg = null;
		 IEFServerResponse serverResponse = null ;
		 MCADServerLogger logger = mcadSessionData.getLogger();
		 boolean turnOffDebug = false;
		 try{
			 Context context = mcadSessionData.getContext();
			 MCADMxUtil mxUtil = new MCADMxUtil(context , logger , mcadSessionData.getResourceBundle() , mcadSessionData.getGlobalCache());
			 String integName =	getServletParameter(requestAttributes , "IntegrationName");
			 String isOSWindows	=	getServletParameter(requestAttributes , "IsOSWindows");
			 String transactionUid = getServletParameter(requestAttributes , "TransactionUID");
			 IEFXmlNode xmlPacket = (IEFXmlNode) requestData;
			 // The flag comes from context custom data as a string, and Boolean parses it
			 // case-insensitively, so only "true" turns it on.
			 if(null != context.getCustomData("isBatchprocessorStarted")){
				   isBatchProcessorCheckin = new Boolean(context.getCustomData("isBatchprocessorStarted")).booleanValue();
			 }
			 // Batch processor check-ins skip the running message check; interactive ones run it
			 // before any transaction is opened.
			 if(!isBatchProcessorCheckin){		 
			 allowCheckinIfMessageIsConnected(context ,mxUtil , xmlPacket , mcadSessionData , integName);
			 }
			 String protectionLevel = xmlPacket.getAttribute("transactionlevel");
			 boolean isCADNotifySent = MCADUtil.getBoolean(xmlPacket.getAttribute("cadnotifysent"));
			 MCADObjectsAndStructureCreationHandler objectCreationHandler = null;
			 // When the client says a CAD notify was sent, the creation handler kept in the
			 // session is taken out and the key is removed, so a second request cannot pick up the
			 // same handler.
			 if(isCADNotifySent){
				 objectCreationHandler = (MCADObjectsAndStructureCreationHandler) mcadSessionData.getSessionObjectByKey("MCAD_BEAN_FOR_CHECKIN");
				 mcadSessionData.removeSessionObjectByKey("MCAD_BEAN_FOR_CHECKIN");				 
			 }
			 
			 // A transaction is opened only when transactionlevel is missing, empty or "true". Any
			 // other value leaves the handler to work without one opened here.
			 if(protectionLevel == null || protectionLevel.equalsIgnoreCase("") || protectionLevel.equalsIgnoreCase("true")){
				 mxUtil.startTransaction(context);
				 mxUtil.setRPEVariablesForIEFOperation(context , operationName);
				 mxUtil.setRPEVariablesForIEFOperation(context , secondaryOperationName);
			 }
			 MCADLocalConfigObject mcadLocalConfigObj = mcadSessionData.getLocalConfigObject();
			 // turnOffDebug holds isTurnDebugOn(), so the whole packet is logged only when
			 // debugging is on.
			 turnOffDebug = mcadLocalConfigObj.isTurnDebugOn();
			 if(turnOffDebug)
				 logger.log("[IEFCheckinExManager.handleCheckinExCommand] CheckinEx command  to MCADObjectsAndStructureCreationHandler() :" + xmlPacket.getXmlString() , MCADLogger.DEBUG);
			 
			// Reuse the handler kept in the session when CAD notify was sent
			 if(objectCreationHandler != null) {
				 objectCreationHandler.setXMLPacket(xmlPacket); 
				} else if(!isCADNotifySent){
				  // Preprocessing runs only for a fresh handler; a reused handler gets the new
				  // packet without another pass. The fromCache flag true lets cached node data
				  // from the session be used.
				  preProcessRequest(context , requestAttributes , xmlPacket , mcadSessionData , true);
				  objectCreationHandler = new MCADObjectsAndStructureCreationHandler(context,xmlPacket , mcadSessionData , integName , isOSWindows);
				} 
			 // The handler is registered under the transaction UID after starting, together with a
			 // client existence timer tied to it.
			 objectCreationHandler.start();
			 createClientExistanceCheckTimer(mcadSessionData , objectCreationHandler);
			 mcadSessionData.setOperationThread(transactionUid , objectCreationHandler);
			 logger.log("[IEFCheckinExManager.handleCheckinExCommand] Checkin request processing (BO Creation) started" ,  MCADLogger.DEBUG);
			 // The response reports work in progress, not completion.
			 serverResponse =	getResponseObject("Checkin request processing (BO Creation) started" , "StateNotCompleted");

		 }catch(Exception exp){	        
			 // Message, code and error info list are all derived from the caught exception with
			 // IEF0032200009 as the default key, then passed to the abort handling.
			 errMsg = MCADServerException.getErrorMessage(mcadSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200009") , exp);
			 	 String errCode = MCADServerException.getErrorCode("IEF0032200009", exp);
				 List<Map<String,String>> errorInfoList = MCADServerException.getErrorInfoList(null, exp);
		     logger.log("[IEFCheckinExManager.handleCheckinExCommand]CRITICAL ERROR: Failed while executing the command. Error :"+errMsg ,  MCADLogger.CRITICAL_ERROR );
		     logger.printStackTrace(exp);
			     serverResponse = handleAbortCommand(requestAttributes , requestData , mcadSessionData , errMsg , errCode, errorInfoList);
		 }
		 return serverResponse ;
	 }

    
    /**
     * Goes through selected assembly-like cadobject nodes whose business object exists. It looks
     * at relationships coming into each one, and for any active message relationship whose source
     * object is in the "Running" state it calls MCADServerException.createException with the
     * object name. The returned flag is never set to anything but false.
     */
    private boolean allowCheckinIfMessageIsConnected(Context context ,MCADMxUtil mcadMxUtil,IEFXmlNode xmlPacket , MCADIntegrationSessionData data ,String integName) throws MatrixException, MCADServerException, MCADException{
		 IEFXmlNode cadObjectListNode = xmlPacket.getChildByName("cadobjectlist");
		 Enumeration cadObjectNodeEnum = cadObjectListNode.getChildrenByName("cadobject");
		 boolean isMessageConnected = false;		 
		 
		 while(cadObjectNodeEnum.hasMoreElements()){
			 IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectNodeEnum.nextElement();
			 String mxType = cadObjectNode.getAttribute("bustype");
			 String type = cadObjectNode.getAttribute("type");
			 String select = cadObjectNode.getAttribute("selected");
			 boolean isSelected=Boolean.parseBoolean(select);
			 
			 // Only nodes that are both assembly-like and selected="true" are checked; every other
			 // node is skipped.
			 if(!data.getGlobalConfigObject(integName,context).isTypeOfClass(type,"TYPE_ASSEMBLY_LIKE") || !isSelected)
				 continue;	

			 //If No Bus Revision available no need to proceed.
			 String busRevision = cadObjectNode.getAttribute("busrevision");
			 if(null == busRevision)
				 continue;
			 
			 String busName = cadObjectNode.getAttribute("busname");
			 // The packet's busrevision is turned into the minor revision string before the object
			 // is looked up.
			 busRevision = mcadMxUtil.getRevisionStringForMinorRev(busRevision);

			 // The empty vault argument identifies the object by type, name and revision only.
			 BusinessObject designBo = new BusinessObject(mxType , busName , busRevision , "");
			 if(!designBo.exists(context))
				 continue;
			 
			 // Resolves the real relationship name from its symbolic name so it can be compared
			 // with the type names of the fetched relationships.
			 String relType =  MCADMxUtil.getActualNameForAEFData(context , "relationship_ActiveMessage");
			 RelationshipList activeCASMessageNotification ;
			 RelationshipItr relItr;
			   // Fetch Active Message Notification Relationship
				activeCASMessageNotification = mcadMxUtil.getToRelationship(context ,designBo , (short) 0, false) ;
				
				// A null relationship list means nothing to check for this object.
				if(activeCASMessageNotification !=null  ){
				 relItr = new RelationshipItr(activeCASMessageNotification);					 
				 
				while(relItr.next()){
					Relationship relObj = relItr.obj();

					// Only relationships of the active message type are opened; others are passed
					// over.
					if(relObj.getTypeName().equals(relType)){
						relObj.open(context);
						
						String messageObjectId = relObj.getFrom().getObjectId(context);
						String state = mcadMxUtil.getCurrentState(context,messageObjectId);
						// The state compare is exact and case-sensitive, so only "Running" blocks
						// the check-in.
						if(state.equals("Running")){	
							Hashtable replacementMap = new Hashtable(1);
							replacementMap.put("NAME" , busName);
							MCADServerException.createException(data.getResourceBundle().getString("mcadIntegration.Server.Message.CanNotCheckinConnectedMessageIsInRunningState" , replacementMap) , null);
						}				
					}
				  }
			    isMessageConnected = false;
			    }
			    
		 }
		 
		 // Callers rely on the createException call above, not on this value, which stays false.
		 return isMessageConnected;
		 
	 }

    
	/**
	 * Starts an IEFCADNotifyServerHandler instead of the creation handler. Preprocessing here
	 * always runs before the transaction is opened, so preprocessing errors abort without one.
	 */
	public IEFServerResponse handleCheckinExSelectionNotification(Hashtable requestAttributes , Object requestData , MCADIntegrationSessionData mcadSessionData){
		 serverResourceBundle = mcadSessionData.getResourceBundle();
    	 String errMsg = null;
		 String errCode = null;
		 IEFServerResponse serverResponse = null ;
		 MCADServerLogger logger = mcadSessionData.getLogger();
		 try{
			 Context context = mcadSessionData.getContext();
			 MCADMxUtil mxUtil = new MCADMxUtil(context , logger , mcadSessionData.getResourceBundle() , mcadSessionData.getGlobalCache());
			 String integName =	getServletParameter(requestAttributes , "IntegrationName");
			 String isOSWindows	=	getServletParameter(requestAttributes , "IsOSWindows");
			 String transactionUid = getServletParameter(requestAttributes , "TransactionUID");
			 IEFXmlNode xmlPacket = (IEFXmlNode) requestData;
			 // Validation and node enrichment happen before any transaction starts;
			 // preProcessRequest opens its own read-only transaction if none is active.
			 preProcessRequest(context , requestAttributes , xmlPacket , mcadSessionData , true);
			 String protectionLevel = xmlPacket.getAttribute("transactionlevel");
			 
			 if(protectionLevel == null || protectionLevel.equalsIgnoreCase("") || protectionLevel.equalsIgnoreCase("true")){
				 mxUtil.startTransaction(context);
				 mxUtil.setRPEVariablesForIEFOperation(context , operationName);
				 mxUtil.setRPEVariablesForIEFOperation(context , secondaryOperationName);
			 }
			 MCADLocalConfigObject mcadLocalConfigObj = mcadSessionData.getLocalConfigObject();
			 if(mcadLocalConfigObj.isTurnDebugOn())
				 logger.log("[IEFCheckinExManager.handleCheckinExSelectionNotification] CheckinEx command  to IEFCADNotifyHandler :" + xmlPacket.getXmlString() , MCADLogger.DEBUG);
			 // The notify handler follows the same start, timer and session registration steps as
			 // the check-in handler.
			 IEFCADNotifyServerHandler notificationHandler = new IEFCADNotifyServerHandler(context,xmlPacket,mcadSessionData , integName , isOSWindows);
			 notificationHandler.start();
			 createClientExistanceCheckTimer(mcadSessionData , notificationHandler);
			 mcadSessionData.setOperationThread(transactionUid , notificationHandler);
			 logger.log("[IEFCheckinExManager.handleCheckinExSelectionNotification] Checkin request processing (BO Creation) started" ,  MCADLogger.DEBUG);
			 serverResponse =	getResponseObject("Checkin request processing (BO Creation) started" , "StateNotCompleted");

		 }catch(Exception exp){	        
			 // Uses IEF0252200301 as the default message key and, unlike the check-in path, aborts
			 // without an error info list.
			 errMsg = MCADServerException.getErrorMessage(mcadSessionData.getStringResource("mcadIntegration.Server.Message.IEF0252200301") , exp);
			 errCode = MCADServerException.getErrorCode("IEF0252200301", exp);
		     logger.log("[IEFCheckinExManager.handleCADNotifyCheckinSelected]CRITICAL ERROR: Failed while executing the command. Error :"+errMsg ,  MCADLogger.CRITICAL_ERROR );
		     logger.printStackTrace(exp);
			 serverResponse = handleAbortCommand(requestAttributes , requestData , mcadSessionData , errMsg , errCode);
		 }
		 return serverResponse ;
	 }

	// "Common Checkin and Notify Preprocessing Checks"
	private void  preProcessRequest(Context context , Hashtable requestAttributes , IEFXmlNode xmlPacket , MCADIntegrationSessionData data , boolean fromCache) throws Exception {

	   // Validates the packet and writes database-derived attributes into each cadobject node in
	   // place, throwing on the first rule broken. Node data comes from the session cache when
	   // allowed, otherwise from MCADCheckinPageMatrixData.
	   MCADServerLogger logger = data.getLogger();
		 String integName =	getServletParameter(requestAttributes , "IntegrationName");
		 String isOSWindows	=	getServletParameter(requestAttributes , "IsOSWindows");
		 boolean isCDMCheckin = false;
		 logger.log("[IEFCheckinExManager.preProcessRequest]The client OS is WindowsOrNot. If Windows, it is true:"+isOSWindows, MCADLogger.DEBUG);

		 MCADMxUtil mxUtil = new MCADMxUtil(context , logger , data.getResourceBundle() , data.getGlobalCache());
		 MCADObjectsIdentificationUtil objectsIdentificationUtil = new MCADObjectsIdentificationUtil(context,data);
		 MCADServerGeneralUtil mcadServerGeneralUtil = new MCADServerGeneralUtil(context , data , integName);
		 MCADLocalConfigObject mcadLocalConfigObj = data.getLocalConfigObject();
		 String commandName = xmlPacket.getAttribute("cname");
		 String dataModel = xmlPacket.getAttribute("datamodel");
		 String lockSharedFlag = xmlPacket.getAttribute("maintainlock");
		 String caseSensitive = xmlPacket.getAttribute("casesensitive");
		 // An absent or empty casesensitive attribute falls back to the system setting, passed as
		 // the string "true" or "false".
		 if(caseSensitive == null || "".equals(caseSensitive))
			caseSensitive = String.valueOf(data.isSystemCaseSensitive());
		 // The createversion, uuidconflictresolved and overwriteobject flags apply to every node
		 // in the packet.
		 boolean createVersion = MCADUtil.getBoolean(xmlPacket.getAttribute("createversion"));
		 boolean uuidConflictResolved = MCADUtil.getBoolean(xmlPacket.getAttribute("uuidconflictresolved"));
		 boolean overwriteObject = MCADUtil.getBoolean(xmlPacket.getAttribute("overwriteobject"));

		 boolean turnOffDebug = mcadLocalConfigObj.isTurnDebugOn();
		 if(turnOffDebug)
			 logger.log("[IEFCheckinExManager.preProcessRequest] CheckinEx command received from applet :" + xmlPacket.getXmlString() , MCADLogger.DEBUG);
		 MCADGlobalConfigObject gco = data.getGlobalConfigObject(integName,context);

		 // Both arrays must match one to one in count and order: six types for six arguments.
		 String[] constructArgumentTypes = new String[] {"matrix.db.Context" , "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData" , "java.lang.String" , "java.lang.String", "java.lang.String" , "java.lang.String" };
		 Object[] constructorArguments = new Object[] {context , data , integName, "Default" , "checkinex",caseSensitive};//To identify use 'checkinex' if its checkinex
		 MCADCheckinPageMatrixData mcadNodeProcessor = null;

		 IEFXmlNode node = null ;

		 // The node processor is built through DSCCustomClassFactory with the server registry,
		 // using the class name given here.
		 mcadNodeProcessor = (MCADCheckinPageMatrixData)DSCCustomClassFactory.getCustomClassInstance( "com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageMatrixData" , constructArgumentTypes , constructorArguments , data.getServerRegistry());
		String mode = xmlPacket.getAttribute("mode");
		boolean reviseMode = false;
		if(mode != null && mode.equals("revise"))
			reviseMode = true;

		// Revise mode is on only when mode is exactly "revise". On the unnumbered line below, the
		// processor is marked as CDM for the command name "cdmcheckinEx" or for any datamodel
		// equal to "cdm" ignoring case.
		mcadNodeProcessor.setReviseMode(reviseMode);
		//For CDM CheckinEx
		 if("cdmcheckinEx".equals(commandName)|| ((null !=dataModel)&&(!("").equals(dataModel)) && ("cdm".equalsIgnoreCase(dataModel))))
			 mcadNodeProcessor.iscdmCheckin = true;

		 // Get the default Folder from CAD Admin and Get the folder object Bus Id
		 String defaultFolderPreference = gco.getAttrActualName("attribute_IEF-Pref-IEF-DefaultFolder");
		 Hashtable busIdsTable = null;
		 String defaultFolderBusId;
	     IEFXmlNode folderListNode = xmlPacket.getChildByName("folderlist");
		 String assignFolderFId = "";
		 // Folders sent by the client are keyed by their fid and resolved to business object ids
		 // in one call. The resulting table maps fid to bus id.
		 if(folderListNode != null && folderListNode.getChildCount() != 0){
			Hashtable newFolderObjectNodesTable = new Hashtable();
			Enumeration folderNodesEnum = folderListNode.getChildrenByName("folder");
				while(folderNodesEnum.hasMoreElements()){
					IEFXmlNode folderBusObjectNode = (IEFXmlNode) folderNodesEnum.nextElement();
					String fId = folderBusObjectNode.getAttribute("fid");
					newFolderObjectNodesTable.put(fId , folderBusObjectNode);
				}
				busIdsTable = objectsIdentificationUtil.getBusIdFromXmlPacket(context,newFolderObjectNodesTable,integName , null , null , null , false , true );
		 }

		 assignFolderFId = xmlPacket.getAttribute("folderassign");
		 // A folderassign fid is replaced by its bus id only when that table has entries. An fid
		 // missing from the table becomes null here and so falls back to the preference below.
		 if(busIdsTable != null && !busIdsTable.isEmpty() && assignFolderFId != null && !assignFolderFId.equals(""))
			assignFolderFId	=	(String)busIdsTable.get(assignFolderFId);

		 // An empty folderassign stays an empty string rather than null, so the preference
		 // fallback is skipped and nodes later get no default folder.
		 defaultFolderBusId = assignFolderFId;

		 if(defaultFolderBusId == null){

			 String defPrefValue = "";
			 String defaultType = gco.getPreferenceType(defaultFolderPreference);
			 // ENFORCED or HIDDEN preferences take the value from the global config; any other
			 // type uses the user's local config default folder.
			 if(defaultType.equals("ENFORCED") || defaultType.equals("HIDDEN") )
			  defPrefValue = gco.getPreferenceValue(defaultFolderPreference);
			 else 
			  defPrefValue = mcadLocalConfigObj.getDefaultFolderValue(integName);
			  
			 if(defPrefValue != null && !"".equals(defPrefValue)){
			     // The preference value must hold at least three comma-separated tokens read as
			     // type, name and revision, e.g. "typeA,folder1,rev1". That object is opened only
			     // to read its id.
			     Enumeration defTokens = MCADUtil.getTokensFromString(defPrefValue,",");
		         String folderType = (String) (defTokens.nextElement());
		         String folderName = (String)(defTokens.nextElement());
		         String folderRev = (String)(defTokens.nextElement());
		         BusinessObject folderBusObject = new BusinessObject(folderType , folderName , folderRev , "");
		         folderBusObject.open(context);
		         defaultFolderBusId = folderBusObject.getObjectId();
		         folderBusObject.close(context) ;
			  }
		     
		 }


		 // CDM CheckinEx command
		if("cdmcheckinEx".equals(commandName)){
			// isCDMCheckin is set only by the command name. A datamodel of "cdm" marks the
			// processor but does not skip the folder step further down.
			mcadNodeProcessor.iscdmCheckin = true;
			isCDMCheckin = true;
		}


		 HashMap keysTable = null;
		 String transactionUid = xmlPacket.getAttribute("transactionuid");
		
		 // Cached node data is looked up by the packet's transactionuid. Without that attribute
		 // the table stays null and every node is treated as uncached.
		 if(null != transactionUid)
		 keysTable   = (HashMap)data.getFromCache("Session" , "Session" , transactionUid , fromCache);
		 if(turnOffDebug)
		      logger.log("[IEFCheckinExManager.preProcessRequest] Cache Key Node Matrix Data Table :" + keysTable , MCADLogger.DEBUG);
		 Hashtable cachedNodesTable = new Hashtable();
		 Hashtable nodesToMxCadTable = new Hashtable();
		 Hashtable cadIDObjectNodesTable = new Hashtable();
		 // Fills the three empty tables: every non-derived-output node by CAD id, cached data by
		 // CAD id, and nodes whose data must still be fetched.
		 loadCadIdNodesTable(xmlPacket , cadIDObjectNodesTable , cachedNodesTable , nodesToMxCadTable, keysTable , data , gco ,mcadServerGeneralUtil);


		 Enumeration cadIDEnum;
		 boolean systemContexts = false;
		 // A read-only transaction is opened only if none is active, and systemContexts records
		 // that so only that one is committed at the end.
		 if(!context.isTransactionActive()){
			systemContexts = true;
			mxUtil.startReadOnlyTransaction(context);
		 }
		 logger.logDebug("[IEFCheckinExManager.handleCheckinExCommand] Cached object size : "+cachedNodesTable.size());
		 logger.logDebug("[IEFCheckinExManager.handleCheckinExCommand] UnCached object size : "+nodesToMxCadTable.size());
		 logger.logDebug("[IEFCheckinExManager.handleCheckinExCommand] cadIDObjectNodesTable size : "+cadIDObjectNodesTable);

		 // Database data for all uncached nodes is fetched in one call before the loop, so
		 // getNodeMatrixData can answer per node below.
		 if(!nodesToMxCadTable.isEmpty()){
			 // Fetch the matrix data for the uncached nodes
			 mcadNodeProcessor.populateNodeMatrixData(context,nodesToMxCadTable,xmlPacket , null);
		 }
		 String famRevMode = gco.getDefaultFamRevMode();
		 cadIDEnum = cadIDObjectNodesTable.keys();
		 Hashtable groupRevTable = new Hashtable();

		 // Each pass handles one CAD id. It either reads from or writes into the shared node, so
		 // every attribute set here travels on in the packet handed to the handler.
		 while(cadIDEnum.hasMoreElements()){

			 node = null;
			 String mCadId = (String) cadIDEnum.nextElement();
			 node =  (IEFXmlNode) cadIDObjectNodesTable.get(mCadId);
			 String cadName = node.getAttribute("name");
			 String cadType= node.getAttribute("type");
			 String scratchFile = node.getAttribute("modified");
			 String cadTitle = node.getAttribute("title");
			 if(scratchFile == null){
				scratchFile = "NEW";
			 }
			 
			if(gco.isTypeOfClass(cadType,"TYPE_DERIVEDOUTPUT_LIKE") )
				continue;
				
			 // For an unselected CAD model with no versionphid, the physical id is looked up from
			 // bustype, busname and busrevision. When busrevision is empty, versionpublished is
			 // used instead. Nothing is set if the object does not exist or any of the three is
			 // missing.
			 if(gco.isTypeOfClass(cadType,"TYPE_CADMODEL_LIKE"))
			 {
			 	String selected = node.getAttribute("selected");
			 	String versionPhId = node.getAttribute("versionphid");
			 	logger.logDebug("versionPhId in manager"+versionPhId); 
			 	
			 	if(selected != null && selected.equalsIgnoreCase("false") && (versionPhId == null || versionPhId.length() == 0) )
			 	{
				 	String typeName = node.getAttribute("bustype");
				 	String name = node.getAttribute("busname");
				 	String rev = node.getAttribute("busrevision");
				 	if((rev == null || rev.length() == 0))
				 	{	
				 		rev = node.getAttribute("versionpublished");
				 	}
				 	logger.logDebug("typeName in manager:"+ typeName+name+rev);
				 	if(typeName != null && name != null && rev != null)
				 	{
				 	BusinessObject cadModelBO = new BusinessObject(typeName,name,rev,"");
				 	
				 	  if(cadModelBO.exists(context)){
	
						 String objId = cadModelBO.getObjectId(context);
						 logger.logDebug("objId in manager"+objId);
						 String phyId = mxUtil.getPhysicalId(context,objId);
						 if(phyId != null){
							node.setAttributeValue("versionphid",phyId);
						 }
						 logger.logDebug("phyId in manager"+phyId); 
				 	  }
				 	}
				}
			 }
				 	 
			 // An instance without parentid takes its familyid as parent, and the value is written
			 // back onto the node.
			 if(gco.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE")){

					String parentCADID = node.getAttribute("parentid");
					if(parentCADID == null || parentCADID.length() == 0){
						parentCADID = node.getAttribute("familyid");
						node.setAttributeValue("parentid", parentCADID);
					}
					// When object and file names differ, the instance title is built from the
					// family title with its last extension removed. For example "a.b.prt" becomes
					// "a.b" before MCADUtil.getDisplayNameForInstance joins it with the instance
					// title.
					if(gco.isObjectAndFileNameDifferent()){
						 IEFXmlNode FamilyNode = (IEFXmlNode) cadIDObjectNodesTable.get(parentCADID);
						 String familyTitle =  FamilyNode.getAttribute("title");
						 //Remove the extension

						if(familyTitle.contains(".")){
							familyTitle = familyTitle.substring(0 , familyTitle.lastIndexOf("."));
						}
						cadTitle = MCADUtil.getDisplayNameForInstance(familyTitle , cadTitle);
					}

			 }


			 //Get data from keys table
			 Hashtable nodeDataTable = (Hashtable)cachedNodesTable.get(mCadId);
			 // Cached data wins; otherwise the processor's fetched data for the same CAD id is
			 // used.
			 if(null == nodeDataTable)
				nodeDataTable = mcadNodeProcessor.getNodeMatrixData(mCadId);
			 String busid = (String)nodeDataTable.get("BusId");
			 logger.logDebug("busId in checkin"+busid); 
			 boolean expectedRev = true;
			 boolean currentRev = true;
			 boolean isSelected = mcadServerGeneralUtil.isNodeSelected(node);
			 // With overwriteobject set, the stored object is compared with its active version.
			 // For a major object the active version comes straight from the object; for a minor
			 // one it comes through getActiveVersionObjectFromMinor.
			 if(overwriteObject){
				BusinessObject latestBO = new BusinessObject(busid);
				 if(latestBO.exists(context)){
						latestBO.open(context);
						String lastestRev = null;
						String latestBusid = null;
						if(mxUtil.isMajorObject(context , busid)){
							currentRev = true;
							lastestRev = mxUtil.getActiveVersionObject(context,busid);
							latestBusid = lastestRev;
						}
						else{
							currentRev = false;
							lastestRev = mxUtil.getActiveVersionObjectFromMinor(context,busid);
							latestBusid = lastestRev;
						}
						// When the active version is another object, overwriting an older version
						// is refused for a selected node whose targetrev is not "Next". The
						// exception is a batch processor check-in with the batch derived output
						// creation option on.
						if(!(latestBusid.equals(busid))){
							expectedRev = false;
							String isNextUsed = "Next";
							String targetRevForNode = node.getAttribute("targetrev");
							String isSelectedObj = node.getAttribute("selected");
							boolean disableOverwrite = mxUtil.isBatchDOCreationWithoutLock(context,integName);
							if(!(disableOverwrite && isBatchProcessorCheckin) && !isNextUsed.equalsIgnoreCase(targetRevForNode) && (isSelectedObj != null) && (isSelectedObj.equalsIgnoreCase("true"))){
								Hashtable replaceStrMap = new Hashtable();
								String currevForError = latestBO.getName();
							    String expectedRevForError = latestBO.getRevision();

								replaceStrMap.put("BUS_NAME" , currevForError);
								replaceStrMap.put("BUS_REV" , expectedRevForError);									
								MCADServerException.createManagedException("IEF0032130339" , serverResourceBundle.getString("mcadIntegration.Server.Message.NotAllowedToOverwrite" , replaceStrMap) ,null);
							}
						}
						// In that batch case, DerivedOutputLike relationships are disconnected
						// before the check-in. For a major object M with active version V they are
						// cut from M and V. For a minor object they are cut from it alone, plus
						// its major object when it is already the active version.
						if (mxUtil.isBatchDOCreationWithoutLock(context,integName) && isBatchProcessorCheckin && !MCADStringUtils.isNullOrEmpty(busid) && isSelected) {/*disconnecting old BO relations if Config option is true.*/
							 String[] relNames =  new String[] {"DerivedOutputLike"};
							 ArrayList<String> searchObjects = new ArrayList<String>();
							 searchObjects.add(busid);
							 if(!currentRev)
							 {
								 if(expectedRev)
									 searchObjects.add(mxUtil.getMajorObjectId(context , busid)); 
							}
							 else
							 {
								searchObjects.add(latestBusid);
							}
							 String [] allBusObjs = searchObjects.toArray(new String[0]);
							 mcadServerGeneralUtil.disconnectOldRelsConnectedToMajor(context, allBusObjs, relNames);//This disconnects old DOs when CheckinEx  for a cad model happens with overwrite option.
						}
						latestBO.close(context);
					}
			}

			String objId = node.getAttribute("uuid");
			String mxUUID = (String)nodeDataTable.get("MxUUID");
			String isObjectNew = (String)nodeDataTable.get("Status");
			// The Status values used below are "NEW", "EXISTS" and "UNRECOGNIZED", and the status
			// is copied onto the node for the handler.
			node.setAttributeValue("status",isObjectNew);
			String targetRev = node.getAttribute("targetrev");
			// The family revision check runs only when the global config defines a default family
			// revision mode. It uses the targetrev as sent, before normalization.
			if(null != famRevMode && !("").equals(famRevMode)){
			   isValidForGroupRevision(gco,mcadNodeProcessor,cachedNodesTable, groupRevTable,nodeDataTable, node, cadType, targetRev, isSelected);
			}
			// Set mxversion for CDM checkin with unrecognized status
			if((isCDMCheckin ||(null !=dataModel)&&(!("").equals(dataModel)) && ("cdm".equalsIgnoreCase(dataModel)))&& isObjectNew.equalsIgnoreCase("UNRECOGNIZED")){
				// For CDM check-ins of unrecognized objects, a concrete target revision becomes
				// mxversion, so the MatrixVersion default below does not replace it.
				if(targetRev != null && !(targetRev.equalsIgnoreCase("Next") ) )
					node.setAttributeValue("mxversion",targetRev);
				logger.log("[IEFCheckinExManager.preProcessRequest] targetrev = " +targetRev, MCADLogger.GENERAL);
			}

						 if (busid!=null && !busid.equals("")){
							node.setAttributeValue("busidtoexpand" , busid);
						 }

						 //Get Logical Id
						 String logId = (String)nodeDataTable.get("LogicalID");
						 if(logId != null){
							node.setAttributeValue("lid" , logId);
						 }
						 String phyId = (String)nodeDataTable.get("PhysicalID");
						  if(phyId != null && !phyId.equals("")){
	 						node.setAttributeValue("phid" , phyId);
						 }

						 // mxversion is filled from the database only when no earlier step or the
						 // client set it.
						 if (node.getAttribute("mxversion") == null) {
							 String mxVersion = (String) nodeDataTable.get("MatrixVersion");
							 node.setAttributeValue("mxversion" , mxVersion);
						 }

							//  Override target revision through the program given in rev_identificationprog, if set.
						String targetrev  ="";
						//target revision
						targetRev = node.getAttribute("targetrev");
						// A missing, empty or literal "null" targetrev is resolved by the
						// rev_identificationprog JPO's getLatestRevisionString with the object
						// type and CAD name. Without the program, or when it returns an empty
						// string, the database TargetRevision is used instead.
						if (targetRev==null || "null".equalsIgnoreCase(targetRev) || (targetRev !=null && targetRev.length()==0)){
							String relIdentificationProg = xmlPacket.getAttribute("rev_identificationprog");
							if (null!=relIdentificationProg && !"null".equalsIgnoreCase(relIdentificationProg) && (relIdentificationProg!=null && relIdentificationProg.length()!=0)){
								String[] args = new String[2];
								args[0] = (String)nodeDataTable.get("Type");
								args[1] = cadName;
								targetrev = mxUtil.executeJPO(context, relIdentificationProg, "getLatestRevisionString", JPO.packArgs(args));
								if (targetrev.length()==0) {
									targetrev= (String)nodeDataTable.get("TargetRevision");
								}
							} else {
								targetrev= (String)nodeDataTable.get("TargetRevision");
							}
						} else {
							targetrev = node.getAttribute("targetrev");
						}
						// Both "Next" in any case and the localized Next label are stored as
						// lowercase "next", the form the UUID and lock checks compare against.
						if (targetrev.equalsIgnoreCase("Next") || targetrev.equals(data.getStringResource("mcadIntegration.Server.FieldName.Next") ))
							targetrev = "next";

						node.setAttributeValue("targetrev", targetrev);

						// Set Obsolete Information (if modified )
						   String strObsolete = (String)nodeDataTable.get("Obsolete");
						   // Obsolete is flagged only when the database marks it obsolete and the
						   // target revision differs from the active revision, ignoring case.
						   if(strObsolete.equalsIgnoreCase("true"))
						   {
							if(!(targetrev.equalsIgnoreCase((String)nodeDataTable.get("ActiveRevision"))))
							 node.setAttributeValue("obsolete", strObsolete);
						   } 

						// Set Folder Information
                         if(!isCDMCheckin){
						 // Outside the CDM command, a node without folderassign takes the default
						 // folder id. A non-empty folderassign is mapped through the client folder
						 // table when that table has entries.
						 String folderId = node.getAttribute("folderassign");
						 if(folderId==null){
							 folderId = defaultFolderBusId;
						 }else if(busIdsTable != null && !busIdsTable.isEmpty() && !folderId.equals("")){
								folderId = (String)busIdsTable.get(folderId);
								if(folderId == null || folderId.equals("")){
									// A folderassign fid that the client folder table cannot
									// resolve ends the request.
									MCADServerException.createException(data.getStringResource("mcadIntegration.Server.Message.InvaildRequestFromCSE"), null);
								}
						  }
						 String applyToChild = node.getAttribute("applytochild");
						 // An applytochild sent by the client is kept, and the folder id is added
						 // only if non-empty. Otherwise a folder found here sets applytochild to
						 // "false" when client folders were sent and to "true" when not.
						 if(!MCADStringUtils.isNullOrEmpty(applyToChild)){
							 node.setAttributeValue("applytochild", applyToChild);
						     if (folderId != null && !folderId.equals(""))
							    node.setAttributeValue("folderid" , folderId);
						 }
						 else if ( null != folderId && !folderId.equals("")){
							 node.setAttributeValue("folderid",folderId);
							 if(busIdsTable != null && !busIdsTable.isEmpty())
								node.setAttributeValue("applytochild", "false");
							 else
								node.setAttributeValue("applytochild", "true");
				            
						}
						 
						 String connectedFolderName = (String)nodeDataTable.get("FolderName");
						 String connectedFolderId = (String)nodeDataTable.get("FolderId");
						 // Folder name and id of the existing connection are copied only as a
						 // pair; the title is copied on its own.
						 if (connectedFolderName != null && connectedFolderId != null) {
							 node.setAttributeValue(MCADUtil.CONNECTED_FOLDER,connectedFolderName);
							 node.setAttributeValue(MCADUtil.CONNECTED_FOLDER_ID,connectedFolderId);
						 }
						 String connectedFolderTitle = (String)nodeDataTable.get("FolderTitle");
						 if(connectedFolderTitle != null)
							 node.setAttributeValue(MCADUtil.CONNECTED_FOLDER_TITLE,connectedFolderTitle);
                         }
						 //Version Policy
						 if ( node.getAttribute("versionpolicy") == null || (isObjectNew.equalsIgnoreCase("EXISTS") ))
							node.setAttributeValue("versionpolicy" , (String) nodeDataTable.get("VersionPolicy"));
						 //Design Policy
						  if (  node.getAttribute("designpolicy") == null || (isObjectNew.equalsIgnoreCase("EXISTS") ))
							node.setAttributeValue("designpolicy" , (String) nodeDataTable.get("DesignPolicy"));

						 // Set Object Type 
							  String typeFromCAD = node.getAttribute("mx_type");
							  // mxtype ends up as the database type unless mx_type is empty,
							  // mxtype was already set and the object status is not EXISTS.
							  if (typeFromCAD!=null && !typeFromCAD.equals(""))
								node.setAttributeValue("mxtype",(String)nodeDataTable.get("Type"));
							  if (typeFromCAD == null || typeFromCAD.equals(""))
								typeFromCAD = node.getAttribute("mxtype");

							  if (typeFromCAD == null || typeFromCAD.equals("") || (isObjectNew.equalsIgnoreCase("EXISTS") )) {
								node.setAttributeValue("mxtype",(String)nodeDataTable.get("Type"));
							 }

						 // Set Design Object Type
							  
							 if (node.getAttribute("design") == null || (isObjectNew.equalsIgnoreCase("EXISTS"))) {
								// The design follows the same rule as the policies: the database
								// value replaces the client's for existing objects.
								node.setAttributeValue("design",(String)nodeDataTable.get("Design"));
                             }
	                     // Default the store to empty
							 if(node.getAttribute("store") == null){ 
								 // store is never left absent; a missing one becomes an empty
								 // string.
								 node.setAttributeValue("store","");
                             }

						// Check for UUID Conflict

						boolean hasUUIDConflict = validateUUID(context , integName , createVersion , data , uuidConflictResolved , gco , logger , data.getResourceBundle() , isSelected , (String)nodeDataTable.get("Design") , cadName , targetrev , objId , mxUUID , mcadServerGeneralUtil);
					 	// The conflict flag is stored on every node. validateUUID itself blocks
					 	// selected nodes only under the conditions it checks.
					 	node.setAttributeValue("hasuuidconflict" , String.valueOf(hasUUIDConflict));

						// maintainlock flag may be changed from client side
						String lockFlagForIEF = node.getAttribute("maintainlock");
						// Unselected nodes lose a maintainlock of "" or "true". Selected nodes
						// with no value take the packet-level maintainlock. On the unnumbered
						// lines below the title is replaced, and lock checks run for objects that
						// are not new when not in revise mode.
						if(!isSelected && (lockFlagForIEF != null && ("".equals(lockFlagForIEF) || "true".equalsIgnoreCase(lockFlagForIEF)))){
							node.removeAttribute("maintainlock");
						}else if(isSelected && (lockFlagForIEF == null || "".equals(lockFlagForIEF))){
							node.setAttributeValue("maintainlock", lockSharedFlag);
						}
						if(gco.isObjectAndFileNameDifferent()){
							node.setAttributeValue("title" , cadTitle);
                        }
						 
				   //For Checking invalid Lock Information; not needed in revise mode
				 if(!isObjectNew.equalsIgnoreCase("NEW") && !reviseMode)
					checkForVaildLockInformation(context , nodeDataTable, node , data , gco , mcadServerGeneralUtil);
			 }
		 // Commits only the read-only transaction opened in this method, never one the caller
		 // started.
		 if(systemContexts)
			mxUtil.commitReadOnlyTransaction(context);
	 }
	 

    /**
     * Makes sure all existing members of a family revised together agree on whether their target
     * revision is hidden. The first node seen for a family records the value, and any later node
     * that differs causes a managed exception with the family type and name.
     */
    private void isValidForGroupRevision(MCADGlobalConfigObject gco, MCADCheckinPageMatrixData mcadNodeProcessor ,Hashtable cachedNodesTable, Hashtable groupRevTable, Hashtable nodeDataTable, IEFXmlNode node, String type, String targetRev, boolean isSelected) throws MCADServerException{
    	 
    	 String familyRevMode = "";
    	 String fCadID = "";
    	 String fName = "";
    	 String fType = "";
    	 Hashtable familyNodeDataTable = null;
    	 // Instances look up their family's data through parentid; family nodes use their own
    	 // data. Any other type returns without a check.
    	 if(gco.isTypeOfClass(type,"TYPE_INSTANCE_LIKE")){
    		 	fCadID = node.getAttribute("parentid");
    		    fName  = node.getAttribute("familyname");
    		    familyNodeDataTable = (Hashtable) cachedNodesTable.get(fCadID);
    		    if(null == familyNodeDataTable)
    		    	familyNodeDataTable = mcadNodeProcessor.getNodeMatrixData(fCadID);
    		    familyRevMode = (String) familyNodeDataTable.get("FTRevisionMode");
    		    fType  = (String)familyNodeDataTable.get("Type");
    	 }else if(gco.isTypeOfClass(type,"TYPE_FAMILY_LIKE")){
    		 fCadID = node.getAttribute("cadid");
              fName  = node.getAttribute("busname");
  		    familyRevMode = (String) nodeDataTable.get("FTRevisionMode");
  		    fType  = (String)nodeDataTable.get("Type");
    	 }else
    		 return;

    	 // Only a family revision mode of "together", ignoring case, is enforced.
    	 if(familyRevMode != null && "together".equalsIgnoreCase(familyRevMode)){

    	    String state = (String) nodeDataTable.get("Status");
    	    // The status checked is the current node's own, so new nodes never take part.
    	    if(state.equalsIgnoreCase("NEW"))
    		   return;

    	    // "true" only for a selected node targeting "next". For example a selected family at
    	    // "Next" records "true", so an unselected instance of it, giving "false", is rejected.
    	    String isTragetHidden = String.valueOf(targetRev != null &&  "next".equalsIgnoreCase(targetRev) && isSelected);
    	    if (!groupRevTable.containsKey(fCadID)){
    	    	groupRevTable.put(fCadID, isTragetHidden);
    	    }else{
    	    	if(!isTragetHidden.equalsIgnoreCase((String)groupRevTable.get(fCadID))){
    	    		//targetRev is not the same for all the objects of the same family, so throw an exception.
    	    			Hashtable replaceStrMap = new Hashtable();
    	    			replaceStrMap.put("BUS_TYPE" , fType);
    	    			replaceStrMap.put("FamilyName" , fName);
    	    			MCADServerException.createManagedException("IEF0032130339" , serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032130339" , replaceStrMap) ,null);
    	    	}
    	    }
    	}
    }
  
	
    /**
     * Checks lock ownership and lock location for one existing node against its stream lock table,
     * and may drop an unneeded maintainlock.
     */
    private void checkForVaildLockInformation( Context context , Hashtable nodeDataTable , IEFXmlNode node , MCADIntegrationSessionData data , MCADGlobalConfigObject gco , MCADServerGeneralUtil mcadServerGeneralUtil) throws MatrixException, MCADException{

    	  String obId = (String)nodeDataTable.get("Revision");
    	  IEFNamedTable  lockTable = (IEFNamedTable)nodeDataTable.get("StreamLockInfoTable");
    	  boolean isSelected = mcadServerGeneralUtil.isNodeSelected(node);
    	  boolean isObjectInstance=gco.isTypeOfClass(node.getAttribute("type"),"TYPE_INSTANCE_LIKE");
    	  String nextObjId = node.getAttribute("targetrev");
    	  String objectRevString = nextObjId;

    	  // The lock row is the target revision, except for "next" or unselected nodes, which use
    	  // the stored Revision.
    	  if (objectRevString.equalsIgnoreCase("next") || !isSelected)
    		  objectRevString = obId;
    	  //check if the current user is the one who locked the object

    	  String objectLockedBy	=	(String)lockTable.getElementAt(objectRevString , 1 );
    	  // Column 1 of the row holds the locking user and column 8 the lock details, expected as
    	  // "computer|path".
    	  String objectLockedDetails	=	(String)lockTable.getElementAt(objectRevString , 8 );
    	  String name		=	node.getAttribute("name");
    	  String objectId = node.getAttribute("cadid");
    	  String localFilePath  =	MCADUtil.getDirNameFromCadObjectNode(node);
    	  String myComputerName	=	data.getClientMachineName();
    	  String maintainLock = node.getAttribute("maintainlock");


    	  // The local location uses the same "computer|path" form, e.g. "PC1|C:\work", so it can
    	  // be compared directly with the stored details.
    	  localFilePath = new StringBuffer(myComputerName).append("|").append(localFilePath).toString();
    	  String lockedByComputerName = "";
    	  String lockedByFilePath = "";
    	  // Details are split at the first "|". Without one, the computer name and path stay empty
    	  // strings.
    	  if(objectLockedDetails.indexOf("|")!= -1){
    		  lockedByComputerName	=	objectLockedDetails.substring(0 , objectLockedDetails.indexOf("|"));
    	      lockedByFilePath	=	objectLockedDetails.substring(objectLockedDetails.indexOf("|")+1);
    	  }
	  // An unselected, unlocked node asking maintainlock "false" has nothing to release, so the
	  // attribute is removed.
	  if (!isSelected && (objectLockedBy==null || objectLockedBy.equals("")) && maintainLock!=null && maintainLock.equals("false")){
		node.removeAttribute("maintainlock");
	  }
		
      Hashtable messageKeyReplaceStrings;

      Hashtable objectNamesTable = new Hashtable();

      objectNamesTable.put("cadid",objectId);
      objectNamesTable.put("name",name);

      List objectsList = new ArrayList();
      objectsList.add(objectNamesTable);

      messageKeyReplaceStrings = new Hashtable();
      messageKeyReplaceStrings.put("NAME",name);

      //Throw exception ,if the enforce lock location is true and the object is not locked currently.
      if(gco.isEnforceLockLocation() && isSelected && !isObjectInstance && objectLockedBy.trim().equals("")){
    	   // With enforced lock location, a selected non-instance object that nobody has locked is
    	   // rejected.
    	   MCADServerException.createManagedException("IEF0032330316", data.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0032330316" , messageKeyReplaceStrings) , objectsList ,null);
      }

      //Throw exception if the object is locked by another user
      else if (objectLockedBy!=null && !"".equals(objectLockedBy) && !context.getUser().equals(objectLockedBy) && (isSelected && (gco.isEnforceLockLocation() || !nextObjId.equals("next")) || !isSelected && (maintainLock != null && "false".equalsIgnoreCase(maintainLock))) ){
    	  // A lock held by another user blocks a selected node when lock location is enforced or
    	  // the target is not "next". It also blocks an unselected node asking to release the
    	  // lock. The locker and computer are added to the reported object entry.
    	  objectNamesTable.put("lockedby",objectLockedBy);
    	  objectNamesTable.put("computername",lockedByComputerName);
		  messageKeyReplaceStrings.put("LOCKER",objectLockedBy);
    	   MCADServerException.createManagedException("IEF0032320311", data.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0032320311" , messageKeyReplaceStrings) , objectsList ,null);
      } else if (gco.isEnforceLockLocation() && isSelected && !isObjectInstance && !localFilePath.equals(objectLockedDetails)){
    	  objectNamesTable.put("lockedpath",lockedByFilePath);
    	  objectNamesTable.put("computername",lockedByComputerName);
		  messageKeyReplaceStrings.put("LOCKPATH",lockedByFilePath);
		  messageKeyReplaceStrings.put("COMPUTERNAME",lockedByComputerName);
    	   MCADServerException.createManagedException("IEF0032320312", data.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0032320312" , messageKeyReplaceStrings) , objectsList ,null);
      }
    }


    /**
     * Reports a conflict when the check is enabled in the global config and the stored UUID is
     * non-empty and differs from the CAD UUID. Only selected nodes can turn the conflict into an
     * exception.
     */
    private boolean validateUUID(Context ctx , String integName , boolean createNEwVersion , MCADIntegrationSessionData data , boolean allowUUIDToHavePhysicalId , MCADGlobalConfigObject gco , MCADServerLogger logger , MCADServerResourceBundle resourceBundle , boolean isSelected , String type , String mxName , String mxRev , String caduuid , String mxuuid , MCADServerGeneralUtil mcadServerGeneralUtil)throws MCADException{

		 boolean hasUUIDConflict = false;
         // A null or empty stored UUID, or a null CAD UUID, never counts as a conflict.
         if(gco.getCheckUUIDConflict() && mxuuid!=null && caduuid !=null && !mxuuid.equals("") && !mxuuid.equals(caduuid)){

        	logger.logDebug("[IEFCheckinExManager.validateUUID] caduuid : "+caduuid);
        	logger.logDebug("[IEFCheckinExManager.validateUUID] mxuuid : "+mxuuid);

			Hashtable messageKeyReplaceStrings = new Hashtable();
			messageKeyReplaceStrings.put("TYPE" , type);
			messageKeyReplaceStrings.put("NAME" , mxName);

			hasUUIDConflict = true;
			if(isSelected){
				boolean canResolvesUUIDConflict = mcadServerGeneralUtil.canUserResolvesUUIDConflict(ctx , integName , data , mcadServerGeneralUtil);
				 // This flag is the packet's uuidconflictresolved. When false, any conflict on a
				 // selected node is rejected.
				 if(!allowUUIDToHavePhysicalId){
				   MCADServerException.createManagedException("IEF0032100225" , resourceBundle.getString("mcadIntegration.Server.Message.IEF0032100225" , messageKeyReplaceStrings) , null ) ;
				}else if(!createNEwVersion && !(mxRev).equalsIgnoreCase("next") && !(canResolvesUUIDConflict)){
				   // When the conflict is marked resolved, rejection still happens if no new
				   // version is created, the target is not "next" and the user may not resolve
				   // UUID conflicts.
				   MCADServerException.createManagedException("IEF0032100226" , resourceBundle.getString("mcadIntegration.Server.Message.IEF0032100226" , messageKeyReplaceStrings) , null) ;
				 }
			  }
		 }
		 // true means a conflict was found, whether or not an exception was raised.
		 return hasUUIDConflict;
	 }

/**
Builds the cad id nodes table, checks for duplicate names and directories, and splits the nodes
into the cached nodes table and the table of nodes whose matrix data is not in the cache.
*/
private void loadCadIdNodesTable(IEFXmlNode xmlPacket , Hashtable cadIDObjectNodesTable , Hashtable cachedNodesTable , Hashtable nodesToMxCadTable , HashMap keysTableFromCad ,MCADIntegrationSessionData data, MCADGlobalConfigObject gco , MCADServerGeneralUtil mcadServerGeneralUtil) throws Exception {

    // Both duplicate-check tables are built with the system case-sensitivity flag, and their keys
    // are "type|name", e.g. "part|bracket".
    MCADServerLogger logger = data.getLogger();
    boolean isCaseSensitive = data.isSystemCaseSensitive();
    Hashtable familyCADObjindexNamesTable = new DECCustomHashtable(isCaseSensitive);
    Hashtable familyCADObjdirNamesTable = new DECCustomHashtable(isCaseSensitive);
		 IEFXmlNode cadObjectListNode = xmlPacket.getChildByName("cadobjectlist");
     String specCreateVersion = xmlPacket.getAttribute("createversion");
     Enumeration cadObjects = cadObjectListNode.elements();
     while(cadObjects.hasMoreElements()){
         IEFXmlNode cadObjectsNode = (IEFXmlNode) cadObjects.nextElement();
         // Only cadobject children that are not derived-output-like and carry a cadid are
         // collected. A repeated cadid keeps the last node.
         if(cadObjectsNode.getName().equals("cadobject")){
			 if(!gco.isTypeOfClass(cadObjectsNode.getAttribute("type"),"TYPE_DERIVEDOUTPUT_LIKE")){
				String cadId = cadObjectsNode.getAttribute("cadid");
				if(cadId != null)cadIDObjectNodesTable.put(cadId, cadObjectsNode);
			 }
		 }
	 }
      // Each CAD id is mapped to the key used by the session cache, which is looked up further
      // down.
      Map idNameMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadIDObjectNodesTable , gco);      
         Enumeration uuidKeys = cadIDObjectNodesTable.keys();
         while(uuidKeys.hasMoreElements()){
            String cadrefid = (String)uuidKeys.nextElement();
             IEFXmlNode objectNode =  (IEFXmlNode) cadIDObjectNodesTable.get(cadrefid);
            String nodeKey = (String) idNameMap.get(cadrefid);
            String objectType = objectNode.getAttribute("type");
			 String createversion = objectNode.getAttribute("createversion");
			 String localFilePath =  MCADUtil.getDirNameFromCadObjectNode(objectNode);
			 // A node without its own createversion inherits the packet-level value.
			 if(null==createversion || "".equalsIgnoreCase(createversion))
				 objectNode.setAttributeValue("createversion",specCreateVersion);
             String objectName = objectNode.getAttribute("name");
			 //getting family name since it is necessary for instance name
    	    String instancesFamUUID = null;
    	    Hashtable objData = null;
            if ((objectName !=null) && !objectName.equals("")){
			   // Instance names are combined with their family's name, found through familyid or
			   // else parentid. This lets instances of different families be told apart in the
			   // key.
			   if (gco.isTypeOfClass(objectType,"TYPE_INSTANCE_LIKE")){
				   instancesFamUUID = objectNode.getAttribute("familyid");
				   if(instancesFamUUID == null || instancesFamUUID.equals(""))
					   instancesFamUUID = objectNode.getAttribute("parentid");
				   IEFXmlNode famnode = (IEFXmlNode)cadIDObjectNodesTable.get(instancesFamUUID);
				   objectName = mcadServerGeneralUtil.getNameForInstance(famnode.getAttribute("name") , objectName);
			   }
			 String fileKey = objectType + "|" + objectName;
         if(!familyCADObjindexNamesTable.containsKey(fileKey)){
               familyCADObjindexNamesTable.put(fileKey , cadrefid);
			 }else{
			  // The same key from two different instance CAD ids is rejected only when their
			  // families have different names.
			  if (gco.isTypeOfClass(objectType,"TYPE_INSTANCE_LIKE")){
                           String prevCadId = (String)familyCADObjindexNamesTable.get(fileKey);
                            if( !(prevCadId.equals(cadrefid)) ){
								String familyName = ((IEFXmlNode)cadIDObjectNodesTable.get(instancesFamUUID)).getAttribute("name");
							 String prevFamilyName =
							 ((IEFXmlNode)cadIDObjectNodesTable.get((( (IEFXmlNode)cadIDObjectNodesTable.get(prevCadId)).getAttribute("familyid")))).getAttribute("name");
					 logger.logDebug("[IEFCheckinExManager.loadCadIdNodesTable] previousCADID" +" and cadid not same -previousFamilyName:"+prevFamilyName+"---");
							if (prevFamilyName!=null && !prevFamilyName.equals(familyName)) {
									Hashtable replaceValues = new DECCustomHashtable(isCaseSensitive);
									replaceValues.put("NAME",objectNode.getAttribute("name"));
									MCADServerException.createManagedException("IEF0032000053",data.getStringResource("mcadIntegration.Server.Message.IEF0032000053" , replaceValues) ,null);
								}
                           }
			  }
			}
			// The same type and name from two different directories is rejected, e.g.
			// "part|bracket" in both "C:\a" and "C:\b".
			if(!familyCADObjdirNamesTable.containsKey(fileKey)){
			   familyCADObjdirNamesTable.put(fileKey,localFilePath);
			}else{
			   String tempDir = (String) familyCADObjdirNamesTable.get(fileKey);
			   if (!tempDir.equals(localFilePath)) {
					Hashtable replaceValues = new DECCustomHashtable(isCaseSensitive , 1);
					replaceValues.put("CADTYPE" , objectType);
					replaceValues.put("NAME" , objectName);
					MCADServerException.createManagedException("IEF0032100052" , data.getStringResource("mcadIntegration.Server.Message.IEF0032100052" , replaceValues) , null);
              }
		   }
			//Check the cached data
			if(null != keysTableFromCad ){
				// Cached data is discarded when its Design differs, ignoring case, from the node's
				// my_type or, if that is empty, its design attribute.
				objData = (Hashtable) keysTableFromCad.get(nodeKey);
				if(objData != null){
					//Check the design and type
					String design = (String)objData.get("Design");
					String cadDesign = objectNode.getAttribute("my_type");
					if(cadDesign == null || cadDesign.equalsIgnoreCase("")){
	 					cadDesign = objectNode.getAttribute("design");
					}
					if(null != design && null != cadDesign && (!design.equalsIgnoreCase(cadDesign)) ){
						objData = null;
					}
				   }
			}
            }
			// Nodes without a name, or without usable cached data, are queued to be fetched from
			// the database.
			if(null==objData){
				nodesToMxCadTable.put(cadrefid , objectNode );
			}else{
				cachedNodesTable.put(cadrefid, objData);
		}
	} //end of while uuidKeys.hasMoreElements()
	// Runs last, so family nodes can be moved after every node has been sorted.
	processNewInstanceNodes(cadIDObjectNodesTable , nodesToMxCadTable , cachedNodesTable , gco);

 }
 
 /**
  * Puts the family of each uncached instance into the fetch table. This way family and instance
  * data come from the same populateNodeMatrixData call instead of the cache.
  */
 private void processNewInstanceNodes(Hashtable cadIDObjectNodesTable , Hashtable nodesToMxCadTable , Hashtable cachedNodesTable , MCADGlobalConfigObject gco){
	  Enumeration objectKeys = nodesToMxCadTable.keys();
    while(objectKeys.hasMoreElements()){
     IEFXmlNode objectData = (IEFXmlNode) nodesToMxCadTable.get((String)objectKeys.nextElement());
     // The family is found only through familyid; parentid is not used here.
     if (gco.isTypeOfClass(objectData.getAttribute("type"),"TYPE_INSTANCE_LIKE")){
        String parentId = objectData.getAttribute("familyid");
        IEFXmlNode parentData  = (IEFXmlNode)  cadIDObjectNodesTable.get(parentId);
            nodesToMxCadTable.put(parentId , parentData);
		// A family that had cached data loses it and gets objautoname "false".
		if (cachedNodesTable.containsKey(parentId)){
        cachedNodesTable.remove(parentId);
        parentData.setAttributeValue("objautoname" , "false");
        }
		}
	  }
	}
}
