/*
 * Runs a batch promote or demote request for CAD business objects and builds the XML reply that
 * reports which objects succeeded and which failed. The request packet's "cadobjectlist" children
 * are first turned into object ids, from a bus id, a type/name/revision triple, a physical id or a
 * logical id with version. Each id is then handled in its own transaction, which is committed or
 * aborted depending on the per-object failure flag. A promote expands the object, checks that its
 * children can be read, builds a finalization page and calls the "Finalize" feature JPO. A demote
 * calls the "UndoFinalize" JPO. Vertical views sent with the request are kept in a shared map
 * keyed by object id, and executePromote reads them.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is a helper to perform the logic required for the promote-demote of objects.
 */
public class IEFPromoteDemoteHelper 
{
	/**
	 * Session whose logger, resource bundle, global cache and config objects every other field is
	 * taken from.
	 */
	private MCADIntegrationSessionData integSessionData = null;

	private Context contextForRun 							= null;
	private MCADMxUtil util 								= null;
	private MCADServerLogger logger 						= null;	
	private MCADLocalConfigObject localConfigObject 		= null;
	/**
	 * Incoming request XML; its "cname" attribute names the operation and its "cse" attribute
	 * names the CAX type, and the child "cadobjectlist" lists the objects.
	 */
	private IEFXmlNode promoteDemoteStatusPacket 			= null;
	private MCADGlobalConfigObject globalConfigObj 			= null;
	private MCADServerResourceBundle serverResourceBundle 	= null;
	private boolean isDebugOn								= false;
	/**
	 * Stays null until startPromoteDemote finishes without throwing, so a failed run returns null.
	 */
	private Object serverResponse							= null;
	/**
	 * Set only by startPromoteDemote's catch block, combining the throwable's message with any
	 * errors in the client task list.
	 */
	private String errorMessage								= null; 
	/**
	 * Per-object outcome flag: the loop in getPromoteDemotePacket resets it before each object,
	 * performPromoteDemoteOnBO sets it when the JPO reports failure, and the loop then commits or
	 * aborts based on it.
	 */
	private boolean isOperationFailed						= false;
	/**
	 * Maps an object id to the vertical view name sent with the request;
	 * getBusObjectIdsFromRequest fills it and executePromote reads it. It is never cleared, so
	 * entries build up across calls on the same instance.
	 */
	private HashMap verticalViewMap = new HashMap();
		
	/**
	 * Leaves every field null except verticalViewMap and the flags. Only methods that take all
	 * their collaborators as parameters, such as executePromote, executeDemote and
	 * getFinalizationPageRequestPacket, can be used on such an instance.
	 */
	public IEFPromoteDemoteHelper() {
		
	}
	
	/**
	 * Reuses an existing session; the utility, logger and config objects all come from
	 * sessionData, and the request packet is stored for getPromoteDemotePacket.
	 */
	public IEFPromoteDemoteHelper(Context context, MCADIntegrationSessionData sessionData, IEFXmlNode promoteDemoteStatusPacket, String CAXName) throws MCADException {
		
		integSessionData 						= sessionData;
		contextForRun 							= context;		
		logger 									= sessionData.getLogger();
		util 									= new MCADMxUtil(context, logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
		localConfigObject 						= integSessionData.getLocalConfigObject();
		this.promoteDemoteStatusPacket 			= promoteDemoteStatusPacket;
		// Resolved with the constructor's CAXName; this is the config object that
		// getJpoArgsTableForDemote puts into demote JPO arguments.
		globalConfigObj 						= integSessionData.getGlobalConfigObject(CAXName, context);
		logger 									= sessionData.getLogger();
		serverResourceBundle 					= new MCADServerResourceBundle(context.getSession().getLanguage());
		
		// A missing global config object is only logged, and construction carries on with it null.
		if(globalConfigObj == null)
			logger.log("[IEFPromoteDemoteHelper.IEFPromoteDemoteHelper] Failed to get Global Config Object", MCADLogger.ERROR);
			
		// Cached once here, so later changes to the local debug setting do not affect the checks
		// in performPromoteDemoteOnBO or appletFreeExecuteDemote.
		isDebugOn 								= localConfigObject.isTurnDebugOn();
	}
	
	/**
	 * Unlike the session-data constructor, this one builds a light session from the context, as
	 * the design API does, for the server's operating system.
	 */
	public IEFPromoteDemoteHelper(Context context, String CAXName) throws MCADException {
		
		
		contextForRun 							= context;		
		// The third argument is the string "true" when the JVM's os.name contains "Windows" and
		// "false" otherwise; the session is then initialised with only the context.
		integSessionData 						= new MCADIntegrationSessionData(context, new MCADServerResourceBundle(context.getSession().getLanguage()), String.valueOf(System.getProperty("os.name").indexOf("Windows") >= 0));
		integSessionData.init(context, null, null, null);
		logger 									= integSessionData.getLogger();
		util 									= new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		localConfigObject 						= integSessionData.getLocalConfigObject();
		promoteDemoteStatusPacket 				= promoteDemoteStatusPacket;
		globalConfigObj 						= integSessionData.getGlobalConfigObject(CAXName, context);
		logger 									= integSessionData.getLogger();
		serverResourceBundle 					= new MCADServerResourceBundle(context.getSession().getLanguage());
		
		if(globalConfigObj == null)
			logger.log("[IEFPromoteDemoteHelper.IEFPromoteDemoteHelper] Failed to get Global Config Object", MCADLogger.ERROR);
			
		isDebugOn 								= localConfigObject.isTurnDebugOn();
	}
	
	/**
	* This method creates a server response for the promote-demote request.
	* @return - the server response, or null if processing failed.
	*/ 
	public Object startPromoteDemote()
	{
		
		// Any throwable is caught here, so the caller sees only a null return and can read the
		// reason from errorMessage.
		try
		{
			// Clearing the client task list first means the error text gathered in the catch block
			// comes only from this run.
			util.clearClientTasksList(contextForRun);
			// On success the packet is wrapped together with the status string "StateSuccessful".
			serverResponse = new IEFServerResponse(getPromoteDemotePacket(contextForRun), "StateSuccessful");
		}
		catch(Throwable th)
		{
			logger.printStackTrace(th);
			logger.log("[IEFPromoteDemoteHelper.startPromoteDemote] Failed while processing silent Promote-Demote command. Error :"+th.getMessage(), MCADLogger.ERROR);
			errorMessage = th.getMessage()+util.getErrorMessageFromClientTaskList(contextForRun);						
		}
		return serverResponse;
	}
		
	public Object getPromoteDemotePacket(Context context) throws Exception
	{
		// Reply skeleton: a root "cadobjectlist" holding a "successlist" and a "failurelist",
		// which the per-object handlers then fill.
		IEFXmlNodeImpl responseCadObjectList 	= new IEFXmlNodeImpl(1); //root element
		responseCadObjectList.setName("cadobjectlist");
		IEFXmlNodeImpl responseSuccessList 		= new IEFXmlNodeImpl(1);
		responseSuccessList.setName("successlist");
		IEFXmlNodeImpl responseFailureList 		= new IEFXmlNodeImpl(1);
		responseFailureList.setName("failurelist");
		responseCadObjectList.addNode(responseSuccessList);
		responseCadObjectList.addNode(responseFailureList);

		// Without a request packet the method returns null instead of an empty skeleton.
		if(promoteDemoteStatusPacket != null)
		{
			
			IEFXmlNode cadObjectListNode		= MCADXMLUtils.getChildNodeWithName(promoteDemoteStatusPacket, "cadobjectlist");
			try
			{
				String operation				= promoteDemoteStatusPacket.getAttribute("cname");	
				if(cadObjectListNode != null)
				{	
					// The CAX type is read from the packet again here, so the config object and
					// general utility used for this batch follow the packet, not the constructor.
					String CAXName						= promoteDemoteStatusPacket.getAttribute("cse");
					MCADGlobalConfigObject globalConfigObject 	= integSessionData.getGlobalConfigObject(CAXName);
					
					MCADServerGeneralUtil generalUtil 	= new MCADServerGeneralUtil(context, integSessionData, CAXName);			
					
					// Resolves every requested object to an id in a fixed order; see
					// getBusObjectIdsFromRequest.
					List requestBusObjectIdsList 		= getBusObjectIdsFromRequest(context, operation, cadObjectListNode, generalUtil, CAXName);

					String busObjectId 						= null;
	    		    
					for(int i=0; i<requestBusObjectIdsList.size(); i++)
					{
						busObjectId 						= (String)requestBusObjectIdsList.get(i);
						// Reset for each object so that one object's failure does not abort the
						// transaction of the next one.
						isOperationFailed					= false;

						// Each object is promoted/demoted in its own transaction
						logger.log("[IEFPromoteDemoteHelper.getPromoteDemotePacket] Start a new transaction to attempt promote\\demote of "+busObjectId, MCADLogger.DEBUG);
						util.startTransaction(context);

						// Adds a success or failure entry to the reply and sets isOperationFailed
						// when the JPO reports failure.
						performPromoteDemoteOnBO(context, busObjectId, operation, CAXName, generalUtil, globalConfigObject, responseSuccessList, responseFailureList); 	  		 

						// Only a successful JPO status commits; a reported failure rolls back
						// whatever the JPO changed for this object, while its failure entry stays
						// in the reply.
						if(!isOperationFailed)
						{
							logger.log("[IEFPromoteDemoteHelper.getPromoteDemotePacket] Committing the transaction for promote\\demote of "+busObjectId, MCADLogger.DEBUG);
							util.commitTransaction(context);				    		    	 				    			  					    
						}
						else
						{
							logger.log("[IEFPromoteDemoteHelper.getPromoteDemotePacket] Aborting the transaction for promote\\demote of "+busObjectId, MCADLogger.DEBUG);
							context.abort();
						}    	

					}
				}												
			}
			catch(Exception e)
			{
				// An exception anywhere in the loop ends processing of the remaining ids. Only the
				// transaction still open for the current object is aborted, because earlier
				// objects were already committed or aborted.
				if(context.isTransactionActive())
				{
					logger.log("[IEFPromoteDemoteHelper.getPromoteDemotePacket] Aborting the active transaction due to exception...", MCADLogger.DEBUG);
				
					context.abort();
				}
				
				String errorMessage		= "[IEFPromoteDemoteHelper.getPromoteDemotePacket] Exception:"+ e.getMessage();
				// The exception is only logged at debug level and not rethrown, so the caller
				// still receives the partly filled reply.
				logger.log(errorMessage, MCADLogger.DEBUG);
			}
		}
		else
		{
			responseCadObjectList 																= null;
			logger.logDebug("[IEFPromoteDemoteHelper.getPromoteDemotePacket] received XML document is null");
		}
		// Reads the debug setting again instead of using isDebugOn before dumping the whole reply
		// XML.
		if(responseCadObjectList != null && localConfigObject.isTurnDebugOn() )	
			logger.logDebug("[IEFPromoteDemoteHelper.getPromoteDemotePacket] responseCadObjectList : "+ responseCadObjectList.getXmlString());
		return responseCadObjectList;

	}
	
	
	
	private void performPromoteDemoteOnBO(Context context, String busObjectId, String operation, String CAXName, MCADServerGeneralUtil generalUtil, MCADGlobalConfigObject globalConfigObject, IEFXmlNodeImpl responseSuccessList, IEFXmlNodeImpl responseFailureList) throws MCADException, MatrixException
	{
		try 
		{
			Object responseObject 						= null;
			// Failure messages are joined with newlines, for example ["Locked","No access"]
			// becomes "Locked\nNo access".
			String jpoFailedMessages			= "";	
			Hashtable JPOResultData				= null;
			
			// The operation name is compared without regard to case, so "Promote" and "PROMOTE"
			// both take this branch.
			if("promote".equalsIgnoreCase(operation)) 
			{
				JPOResultData			= executePromote(context, globalConfigObject, localConfigObject, generalUtil, util, serverResourceBundle, CAXName, busObjectId, logger);
			} 
			else if("demote".equalsIgnoreCase(operation)) 
			{
				// Demote arguments carry only the config object, language, object id and a new
				// operation UUID; they are packed with JPO.packArgs before the call.
				Hashtable jpoArgsTable	= getJpoArgsTableForDemote(context, busObjectId);		
				String[] args			= JPO.packArgs(jpoArgsTable);
				
				JPOResultData 			= executeDemote(context, args, globalConfigObject);
							    
			} 
			
			if(isDebugOn)
				logger.logDebug("[IEFPromoteDemoteHelper.performPromoteDemoteOnBO] JPOResultData : "+ JPOResultData);
			
			// JPO result contract: "jpoExecutionStatus" is the string "true" on success,
			// "jpoFailedMessages" is an ArrayList of strings on failure, and
			// "jpoSelectedObjectsList" is an XML node of the objects acted on.
			String isJPOPromoteDemoteSuccessful	= (String)JPOResultData.get("jpoExecutionStatus");		

			if(!isJPOPromoteDemoteSuccessful.equalsIgnoreCase("true"))
			{
				
				List jpoFailedMessagesList	= (ArrayList)JPOResultData.get("jpoFailedMessages");	
				for (int i = 0; i < jpoFailedMessagesList.size();i++ )
				{
					if(i > 0)
						jpoFailedMessages 	= jpoFailedMessages +"\n";					
					
					jpoFailedMessages 		= jpoFailedMessages + (String)jpoFailedMessagesList.get(i);
				}
				
				isOperationFailed				= true;
				
				// A failure is reported against the requested object id only, with the joined
				// messages as the reason.
				addFailureObjectToResponse(context, busObjectId,jpoFailedMessages, generalUtil, globalConfigObject, responseFailureList);
			}
			else
			{
				// A success is reported for every object the JPO selected, which can include
				// expanded children and not only the requested object.
				addSuccessObjectToResponse(context, (IEFXmlNodeImpl)JPOResultData.get("jpoSelectedObjectsList"), generalUtil, globalConfigObject, responseSuccessList);
			}
		} 
		catch(Exception exp)
		{
			logger.log("[IEFPromoteDemoteHelper.performPromoteDemoteOnBO] Error :"+ errorMessage, MCADLogger.ERROR);
			logger.printStackTrace(exp);
			
			// The failure entry is added before the exception is handed to createException, so the
			// reply records the object even if that call throws.
			addFailureObjectToResponse(context, busObjectId,exp.getMessage(), generalUtil, globalConfigObject, responseFailureList);
			MCADServerException.createException(exp.getMessage(), exp);
		}
		
	}
	
	/**
	 * Each child of the JPO's selected-objects node must carry a "busid" attribute, and every
	 * child becomes one "cadobject" entry in the success list.
	 */
	private void addSuccessObjectToResponse(Context context, IEFXmlNode docObject, MCADServerGeneralUtil generalUtil, MCADGlobalConfigObject globalConfigObject, IEFXmlNodeImpl responseSuccessList) throws MatrixException, MCADException
	{
		IEFXmlNodeImpl objectNodeForResponse	= null;
		
		Enumeration childList 				= docObject.elements();
		
		while(childList.hasMoreElements())
		{
			IEFXmlNode node					= (IEFXmlNode)childList.nextElement();
			String busId					= node.getAttribute("busid");
			
			objectNodeForResponse			= getObjectNodeForResponse(context, globalConfigObject, busId, generalUtil);
			
			responseSuccessList.addNode(objectNodeForResponse);
							
		}
	}
	
	/**
	 * Builds the same "cadobject" node as a success entry and appends a "reason" element holding
	 * the message as its content.
	 */
	private void addFailureObjectToResponse(Context context,String busId, String jpoFailedMessage, MCADServerGeneralUtil generalUtil, MCADGlobalConfigObject globalConfigObject, IEFXmlNodeImpl responseFailureList) throws MatrixException, MCADException
	{
		IEFXmlNodeImpl objectNodeForResponse=null;
		
		objectNodeForResponse				= getObjectNodeForResponse(context, globalConfigObject, busId, generalUtil);

		IEFXmlNodeImpl cadObjectFailureReasonNode= new IEFXmlNodeImpl(1);
		cadObjectFailureReasonNode.setName("reason");
		// Content node nested under "reason"; it carries the text of jpoFailedMessage.
		IEFXmlNodeImpl cadObjectFailureReasonText= new IEFXmlNodeImpl(8);
		cadObjectFailureReasonText.setContent(jpoFailedMessage);
		cadObjectFailureReasonNode.addNode(cadObjectFailureReasonText);
		objectNodeForResponse.addNode(cadObjectFailureReasonNode);
		responseFailureList.addNode(objectNodeForResponse);
							
	}
	
	/**
	 * Reads name, revision, type and current state from the database in one select call. Because
	 * it runs after the JPO, "currentstate" shows the state the object has at that point.
	 */
	private IEFXmlNodeImpl getObjectNodeForResponse(Context context, MCADGlobalConfigObject globalConfigObject, String busId, MCADServerGeneralUtil generalUtil) throws MatrixException, MCADException
	{
		StringList busObjectSelectable 			= new StringList();
		busObjectSelectable.add("name");
		busObjectSelectable.add("revision");
		busObjectSelectable.add("type");
		busObjectSelectable.add("current");
		
		String busObjectIds[]					= new String[1];
		busObjectIds[0]							= busId;
		BusinessObjectWithSelectList responseBusObjectWithSelectList
												= BusinessObjectWithSelect.getSelectBusinessObjectData(context, busObjectIds, busObjectSelectable);
		// Only one id is asked for, so the single result is at index 0.
		BusinessObjectWithSelect busObject						= (BusinessObjectWithSelect)responseBusObjectWithSelectList.getElement(0);
		
		String busName							= busObject.getSelectData("name");
		String busRevision						= busObject.getSelectData("revision");
		String busType							= busObject.getSelectData("type");
		String busCurrent						= busObject.getSelectData("current");
		
		//creating resonseElement.
		IEFXmlNodeImpl objectNodeForResponse 	= new IEFXmlNodeImpl(1);
		objectNodeForResponse.setName("cadobject");
		
		Hashtable attributeTable 				= new Hashtable();
		attributeTable.put("busid", busId);
		attributeTable.put("busname", busName);
		attributeTable.put("busrevision", busRevision);
		attributeTable.put("bustype", busType);
		attributeTable.put("currentstate", busCurrent);
	
		objectNodeForResponse.setAttributes(attributeTable);
		
		return objectNodeForResponse;
	}
	
	
	/**
	 * The context parameter is not used; the table is built only from instance fields and busId.
	 */
	private Hashtable getJpoArgsTableForDemote(Context context, String busId)
	{
		Hashtable JPOHashTable 					= new Hashtable();
		//update the hashtable with packaged object		
		JPOHashTable.put("GCOObject", globalConfigObj);
		JPOHashTable.put("LanguageName", serverResourceBundle.getLanguageName());
		JPOHashTable.put("busId", busId);	
	
		// A fresh UUID per call gives each demote its own operation id.
		JPOHashTable.put("OperationUID", MCADUtil.getUUID());
		
		return JPOHashTable;	 
		
    }	
	
	/**
	 * Id sources are tried in order: busid, then a complete type/name/revision triple, then phid,
	 * then lid together with mxversion. A node that matches none of them is skipped without any
	 * message.
	 */
	private List getBusObjectIdsFromRequest(Context context, String operation, IEFXmlNode cadObjectListNode, MCADServerGeneralUtil generalUtil, String CAXName) throws Exception
	{
		List requestBusObjectIdsList						= new ArrayList();
		List<String> physicalIdsList 				= new ArrayList<String>();
		List<String> logicalIdsList 				= new ArrayList<String>();
		Map<String,String> logicalIdAndMxVersionMap 	= new HashMap<String, String>();
		HashMap physicalIdAndViewsMap 					= new HashMap();
		HashMap logicalIdAndViewsMap 					= new HashMap();
		
		MCADObjectsIdentificationUtil objectsIdentificationUtil 	= new MCADObjectsIdentificationUtil(context, integSessionData);
		Enumeration cadObjectList						= cadObjectListNode.elements();		
		while(cadObjectList.hasMoreElements()) 
		{		
			IEFXmlNode cadObjectNode					= (IEFXmlNode)cadObjectList.nextElement();
			String requestBusObjectId					= cadObjectNode.getAttribute("busid");
			String requestBusObjectRevision				= cadObjectNode.getAttribute("busrevision");
			String requestBusObjectName					= cadObjectNode.getAttribute("busname");
			String requestBusObjectType					= cadObjectNode.getAttribute("bustype");
			String requestPhysicalId					= cadObjectNode.getAttribute("phid");
			String requestLogicalId						= cadObjectNode.getAttribute("lid");
			String requestMxVersion						= cadObjectNode.getAttribute("mxversion");
			
			String requestVerticalView					= cadObjectNode.getAttribute("verticalView");
			
			// A non-empty busid wins even when other identifying attributes are present.
			if(requestBusObjectId == null || requestBusObjectId.equals(""))
			{
				// All three of type, name and revision must be non-empty; if no such object
				// exists, no id is added for this node.
				if(requestBusObjectType != null && !requestBusObjectType.equals("") && requestBusObjectName != null && !requestBusObjectName.equals("") && requestBusObjectRevision != null && !requestBusObjectRevision.equals(""))
				{
					BusinessObject busFromAttribute=new BusinessObject(requestBusObjectType ,requestBusObjectName ,requestBusObjectRevision,"");
	    		    boolean doesBusExist=util.doesBusinessObjectExist(context, requestBusObjectType, requestBusObjectName, requestBusObjectRevision);
	    		    if(doesBusExist)
	    		    {
	    		    	requestBusObjectId=busFromAttribute.getObjectId(context);
	    		    	requestBusObjectIdsList.add(requestBusObjectId);
	    		    }
					if(requestVerticalView != null && !requestVerticalView.equals(""))
						verticalViewMap.put(requestBusObjectId, requestVerticalView);
				}
				else if(requestPhysicalId != null && !requestPhysicalId.equals(""))
				{
					physicalIdsList.add(requestPhysicalId);
					
					if(requestVerticalView != null && !requestVerticalView.equals(""))
						physicalIdAndViewsMap.put(requestPhysicalId,requestVerticalView);
				} 
				else if(requestLogicalId != null && !requestLogicalId.equals("") && requestMxVersion != null && !requestMxVersion.equals(""))
				{
					logicalIdAndMxVersionMap.put(requestLogicalId, requestMxVersion);
					logicalIdsList.add(requestLogicalId);
					
					if(requestVerticalView != null && !requestVerticalView.equals(""))
						logicalIdAndViewsMap.put(requestLogicalId,requestVerticalView);						
				}
			} 
			else 
			{
				requestBusObjectIdsList.add(requestBusObjectId);
				
				if(requestVerticalView != null && !requestVerticalView.equals(""))
					verticalViewMap.put(requestBusObjectId,requestVerticalView);
			}
		}
		
		// Physical ids are resolved in one batch after the loop, so their object ids come after
		// every busid and type/name/revision id. For example, the request [phid P1, busid B2]
		// yields [B2, oid of P1].
		if(!physicalIdsList.isEmpty()) 
		{
			Map physicalIdOidMap 				= objectsIdentificationUtil.getOidListFromPhysicalidList(context, physicalIdsList, null, null, null);
			
			// To maintain the corresponding oids in the same order as requested, the physical ids are looped over.
			int physicalIdsListSize             = physicalIdsList.size();
			for (int i=0; i<physicalIdsListSize; i++) 
			{				
				// Each requested physical id is expected to be a key in the returned map.
				String busIdFromPhysicalId		= physicalIdOidMap.get(physicalIdsList.get(i)).toString();
				requestBusObjectIdsList.add(busIdFromPhysicalId);
				
				// physicalIdAndViewsMap holds the vertical views sent with the request, keyed by physical id
				String requestedPhysicalId		= physicalIdsList.get(i);
				if(physicalIdAndViewsMap != null && !physicalIdAndViewsMap.isEmpty() && physicalIdAndViewsMap.containsKey(requestedPhysicalId))
				{
					String vertiView = physicalIdAndViewsMap.get(requestedPhysicalId).toString();
					// The view is recorded under the resolved object id, so executePromote can
					// look it up by the id it receives.
					if((vertiView != null && !vertiView.equals("")) && (busIdFromPhysicalId != null && !busIdFromPhysicalId.equals("")))
						verticalViewMap.put(busIdFromPhysicalId, vertiView);
				}
			}
		}

		if(!logicalIdsList.isEmpty()) 
		{
			Map logicalIdVersionIdMap 			= objectsIdentificationUtil.getOidListFromLogicalidList(context, logicalIdsList, null, null, null, null);		
			
			// To maintain the corresponding oids in the same order as requested, the logical ids are looped over.
			int logicalIdsListSize 				= logicalIdsList.size(); 
			// Keys are the object ids found for each logical id, and values are the requested
			// mxversion strings; getVersionFromBusId uses this table to resolve the version
			// objects.
			Hashtable logicalIdWithMxVersion 	= new Hashtable();
			for(int i = 0; i < logicalIdsListSize; i++ ) 
			{
				String requestedLogicalId		= logicalIdsList.get(i);
				logicalIdWithMxVersion.put((String) logicalIdVersionIdMap.get(requestedLogicalId), logicalIdAndMxVersionMap.get(requestedLogicalId));
				
				// logicalIdAndViewsMap holds the vertical views sent with the request, keyed by logical id
				if(logicalIdAndViewsMap != null && !logicalIdAndViewsMap.isEmpty() && logicalIdAndViewsMap.containsKey(requestedLogicalId))
				{
					String vertiView = logicalIdAndViewsMap.get(requestedLogicalId).toString();
					// Holds the object id resolved from the logical id, despite its name, and is
					// used as the key in verticalViewMap.
					String verticalVIew = logicalIdVersionIdMap.get(requestedLogicalId).toString();
					if((vertiView != null && !vertiView.equals("")) && (verticalVIew != null && !verticalVIew.equals("")))
						verticalViewMap.put(verticalVIew,vertiView);
				}
			} 
			// The values of the returned table are the final ids. A Hashtable enumerates its keys
			// in no fixed order, so logical-id results can reach the list in any order.
			Hashtable verifiedLogicalIdVersionIdTable = objectsIdentificationUtil.getVersionFromBusId(context,logicalIdWithMxVersion,CAXName);		
						
			Enumeration busObjectIds 			= verifiedLogicalIdVersionIdTable.keys();
			String busObjectId 					= null;
			  
			while(busObjectIds.hasMoreElements()) 
			{
				busObjectId 					= (String) verifiedLogicalIdVersionIdTable.get((String)busObjectIds.nextElement());
				requestBusObjectIdsList.add(busObjectId);
			}
		}
		
		// When no id could be resolved, the method returns null instead of an empty list.
		if(requestBusObjectIdsList.isEmpty()) 
		{
			requestBusObjectIdsList 			= null;
		}
		
		return requestBusObjectIdsList;
	}
	
	/**
	 * Calls 'Finalize' trigger and returns the result of the JPO invocation.
	 * @param context - Matrix Context
	 * @param globalConfigObject - MCADGlobalConfigObject
	 * @param localConfigObject - MCADLocalConfigObject
	 * @param generalUtil - MCADServerGeneralUtil
	 * @param util - MCADMxUtil
	 * @param serverResourceBundle - MCADServerResourceBundle
	 * @param cax_Type - String
	 * @param busObjectIdFromAttribute - String
	 * @param busObjectIdsList - String
	 * @param logger - MCADServerLogger
	 * @return the result of the 'Finalize' JPO
	 * @throws Exception
	 */
	public Hashtable executePromote(Context context,
            								MCADGlobalConfigObject globalConfigObject,
            								MCADLocalConfigObject localConfigObject,
            								MCADServerGeneralUtil generalUtil,
            								MCADMxUtil util,
            								MCADServerResourceBundle serverResourceBundle,
            								String cax_Type,
            								String busObjectIdFromAttribute,
									String busObjectIdsList,
                                            MCADServerLogger logger) throws Exception
{
        // Records whether the push succeeded, so the finally block pops only a context that was
        // actually pushed.
        boolean contextPushed = false;
        // Collects the child ids found during expansion; after the try block they are checked for
        // read and show access.
        List lsBusIds=new ArrayList();
        try
        {
            // Expansion runs inside the pushed context. The access check further down runs after
            // the pop, so it uses the caller's own rights.
            ContextUtil.pushContext(context);
            contextPushed                            = true;
			
			StringList busSelect = new StringList(1);
			busSelect.add("id");
			
			// A copy of the relationships of class "AssemblyLike" tells the expander which links
			// to follow.
			Hashtable assemblyHashTable = new Hashtable(globalConfigObject.getRelationshipsOfClass("AssemblyLike"));
			String[] pidListNew = new String[0];
			String[] tempPIDList = new String[1];
				
			// The expander always gets a one-element array: either the whole comma-separated list
			// as a single string, or the single object id.
			if(!MCADStringUtils.isNullOrEmpty(busObjectIdsList)) {
			 	tempPIDList[0] = busObjectIdsList;
				pidListNew = tempPIDList;
			} else {
			 	 pidListNew = new String[1];
			 	 pidListNew[0] = busObjectIdFromAttribute;
			}
			
			StringList atrests = new StringList(0);
			IEFSimpleObjectExpander iefSimpleObjectExpander = new IEFSimpleObjectExpander(pidListNew,assemblyHashTable,busSelect,atrests,(short)0,globalConfigObject);
			iefSimpleObjectExpander.expandInputObjects(context, true);
            Hashtable busWithChildRelid = null;
            
			StringTokenizer strTokens = null;
			if(!MCADStringUtils.isNullOrEmpty(busObjectIdsList)) 
				strTokens = new StringTokenizer(busObjectIdsList,","); 
			else
				strTokens = new StringTokenizer(busObjectIdFromAttribute,",");
			
			// Collect the children of every requested object
			while(strTokens.hasMoreElements()){
				// Reassigning the parameter here means that after the loop it holds the last
				// token. For "a,b" it ends as "b", and the vertical-view lookup, the
				// do-not-promote comparison and the selected-list check below all use "b".
				busObjectIdFromAttribute = strTokens.nextToken();
	            iefSimpleObjectExpander.getBusinessObjectWithSelect(busObjectIdFromAttribute);
				HashMap busIdRelIdMap = iefSimpleObjectExpander.getBusIdRelidChildBusIdMap();
				// Removing the requested object's own entry leaves only its children, so the
				// access check covers children alone.
				busIdRelIdMap.remove(busObjectIdFromAttribute);
				Set relIds = busIdRelIdMap.keySet();
	            Iterator relIdsItr = relIds.iterator();
	            while(relIdsItr.hasNext()){
	            	String key = (String)relIdsItr.next();
	            	lsBusIds.add(key);
	            }
			}

        } catch(Exception exp) {
            MCADServerException.createException(exp.getMessage(), exp);
        } finally {
        	if(contextPushed) {
        		try {
        			ContextUtil.popContext(context);
				} catch (Exception e) {
					MCADServerException.createException(e.getMessage(), e);
				}
            }
        }  
		
		String[] arPids = new String[lsBusIds.size()];
		lsBusIds.toArray(arPids);
		
		// All children must be readable and visible
		StringList objectSelects = new StringList(1);
		objectSelects.addElement("current.access[read,show]");
		
		
		// Batch-selects "current.access[read,show]" for every collected child; an empty child list
		// gives an empty array.
		BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context,arPids, objectSelects);
		
		for(int i=0; i<busWithSelList.size(); i++){
			String valid = ((BusinessObjectWithSelect)busWithSelList.elementAt(i)).getSelectData("current.access[read,show]");
			// Any child whose value does not parse as boolean true stops the promote with the
			// localized "ChildrenNotAccessible" message.
			if(!Boolean.parseBoolean(valid)){
				String auth_err = serverResourceBundle.getString("mcadIntegration.Server.Message.ChildrenNotAccessible");
				MCADServerException.createException(auth_err,null);
			}
		}
        // Default lateral and vertical views
		String lateralViewName="";
		String verticalViewName="";

		String strViewFromMap = "";

		// localConfigObject can be null, for example on the API path. The default views then come
		// from the global config preferences whose attribute names are resolved through
		// getActualNameForAEFData.
		if(localConfigObject != null)
		{
			lateralViewName 	= localConfigObject.getDefaultLateralView(cax_Type);
			verticalViewName 	= localConfigObject.getDefaultVerticalView(cax_Type);

		} 
		else 
		{
			String aefPrefix_IEFDefaultLateralView = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-DefaultLateralView");
			String aefPrefix_IEFDefaultVerticalView = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-DefaultVerticalView");
			lateralViewName 	= globalConfigObject.getPreferenceValue(aefPrefix_IEFDefaultLateralView);
			verticalViewName 	= globalConfigObject.getPreferenceValue(aefPrefix_IEFDefaultVerticalView);
		}
		
		// Looks up the view by the last processed id (see the loop above); if a non-empty view was
		// sent for it, it replaces the default vertical view.
		if(verticalViewMap != null && !verticalViewMap.isEmpty() && verticalViewMap.containsKey(busObjectIdFromAttribute))
			strViewFromMap = verticalViewMap.get(busObjectIdFromAttribute).toString();
		
		// A vertical view sent with the request overrides the default one
		if((strViewFromMap != null && !strViewFromMap.equals("")))
			verticalViewName  = strViewFromMap;
		
		Hashtable JPOHashTable = null;
		// Below method would return the request packet to get the finalization page content from server.
		IEFXmlNodeImpl requestCommandNode = null;
		
		// With a list, every id in it becomes its own "cadobject" in the finalization request;
		// otherwise only the single id is used.
		if(!MCADStringUtils.isNullOrEmpty(busObjectIdsList)) {
			requestCommandNode = getFinalizationPageRequestPacket(context , busObjectIdsList ,lateralViewName, verticalViewName);
		} else {
			requestCommandNode = getFinalizationPageRequestPacket(context , busObjectIdFromAttribute ,lateralViewName, verticalViewName);
		}

		MCADFinalizationPageCreator finalizationPageCreator = new MCADFinalizationPageCreator(context,
																							  globalConfigObject,
																							  localConfigObject,
																							  generalUtil,
																							  util,
																							  cax_Type,
																							  "false",
																							  requestCommandNode,
																							  logger);
		// Runs the page creator on the request packet, and the resulting finalization page object
		// is then used for selection and validation.
		finalizationPageCreator.run();
		IEFFinalizationPage finalizationPageObject = finalizationPageCreator.getFinalizationPageObject();
		finalizationPageObject.setObjectAndFileNameDiff(globalConfigObject.isObjectAndFileNameDifferent());
		
		String[] isDECDoNotPromoteObject = {"IsDECDoNotPromoteObj"};
		// Reads the session environment variable through a parameterised "get env" MQL call; the
		// second token after the first "|" is compared with the current id below.
		String objIdFromMql = util.executeMQL(context, "get env $1", isDECDoNotPromoteObject);				
		String objId[]		  						= MCADUtil.getTokensSeperatedByFirstDelimiter(objIdFromMql, "|");		
		
		String[] isPromoteDemoteProtocol = {"IsPromoteDemoteProtocol"};
		String isPromoteDemoteFromMql = util.executeMQL(context, "get env $1", isPromoteDemoteProtocol);				
		String[] isPromoteDemote = MCADUtil.getTokensSeperatedByFirstDelimiter(isPromoteDemoteFromMql, "|");		
		boolean isAtFirstLevel = true;
		// Not treated as first level for API invocations, the do-not-promote object or protocol requests
		if(util.getRPEforOperation(context, "IsDECAPIInvocation").equalsIgnoreCase("true") || busObjectIdFromAttribute.equalsIgnoreCase(objId[1]) || "true".equalsIgnoreCase(isPromoteDemote[1]))
		{
		    isAtFirstLevel = false;

		}
		// A result of "TRUE" (any case) or an empty string means success; any other string is used
		// directly as the exception message.
		String success = finalizationPageObject.changeSelectionForChildrenMatchingParentState("true",isAtFirstLevel);
		if(!success.equalsIgnoreCase("TRUE") && !("").equalsIgnoreCase(success))
			MCADServerException.createException(success,null);
		
		// The returned table carries the selection under "selectedList" and, after
		// createArgumentForPromoteJPO adds its entries, becomes the JPO argument table.
		Hashtable selectedNodesData = finalizationPageObject.getSelectedNodesData("true");
		
		// The requested object must be among the selected nodes
		IEFXmlNode selectedObjectsForPromoteDemoteNode = (IEFXmlNode)selectedNodesData.get("selectedList");
		String selectedObjectsForPromote = selectedObjectsForPromoteDemoteNode.getXmlString();
		
		// A plain substring test on the serialized XML of the selected list; if the id text does
		// not appear, the localized "SelectedObjNotCorrectForAppiledView" error is raised.
		if(!selectedObjectsForPromote.contains(busObjectIdFromAttribute))
		{
		       String auth_err = serverResourceBundle.getString("mcadIntegration.Server.Message.SelectedObjNotCorrectForAppiledView");
		       MCADServerException.createException(auth_err,null);
		}
		
                finalizationPageObject.checkMultipleRevisionsSelection();
		// The RPE variables for the "Finalize" operation are set just before the JPO call that
		// depends on them.
		util.setRPEVariablesForIEFOperation(context, "Finalize");
		// Adds the config object, language name and a new operation UUID to selectedNodesData
		// itself, since the table is passed by reference, then packs it.
		String[] jpoArgs = createArgumentForPromoteJPO(selectedNodesData, globalConfigObject, serverResourceBundle);
	    // Calls the "execute" method of the feature JPO registered for "Finalize" with no
	    // constructor arguments; its Hashtable is the result performPromoteDemoteOnBO inspects.
	    JPOHashTable	= (Hashtable)JPO.invoke(context, globalConfigObject.getFeatureJPO("Finalize"), 
													                            new String[]{}, "execute", 
													                            jpoArgs, Hashtable.class);
		return JPOHashTable;


	} 
	
	/**To get the success and failed objects for promote operation
	  */
	public Hashtable executePromote(Context context,
		MCADGlobalConfigObject globalConfigObject,
		MCADLocalConfigObject localConfigObject,
		MCADServerGeneralUtil generalUtil,
		MCADMxUtil util,
		MCADServerResourceBundle serverResourceBundle,
		String cax_Type,
		String busObjectIdFromAttribute,
        MCADServerLogger logger) throws Exception {
        // Passing null as the id list makes the main overload work on the single object id.
        return executePromote(context,globalConfigObject ,localConfigObject ,generalUtil ,util ,serverResourceBundle, cax_Type, busObjectIdFromAttribute, null, logger);
    }
	
	
	 /**
	 * This method would return the request packet to get the finalization page content from server.
	 *
	 * @param contextForRun
	 * @param busObjectIdFromAttribute
	 * @param lateralViewName
	 * @param verticalViewName
	 * @return the command node of the request packet
	 * @throws Exception
	 */
	private IEFXmlNodeImpl getFinalizationPageRequestPacket(Context contextForRun, String busObjectIdFromAttribute ,String lateralViewName, String verticalViewName) throws Exception
	{

		// Create a command node which would be the parent node of "cadobjectlist" node.
		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		// Root "command" node asking for the finalization page content on a first request,
		// expanded across all navigation levels with the chosen views.
		commandNode.setName("command");
		Hashtable commandAttributeTable = new Hashtable(15);
		commandAttributeTable.put("name", "finalize");
		commandAttributeTable.put("operation", "getFinalizationPageContent");
		commandAttributeTable.put("isfirstrequest", "true");
		commandAttributeTable.put("navigationlevel", "all");
		commandAttributeTable.put("verticalview", verticalViewName);
		commandAttributeTable.put("lateralview", lateralViewName);
		commandNode.setAttributes(commandAttributeTable);

		// Create a cadobjectlist node which would be the parent node of "cadobject" nodes.
		IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);


		// Looping the selection items list
		StringTokenizer strTokens = new StringTokenizer(busObjectIdFromAttribute,",");

		while(strTokens.hasMoreElements())
		{
			String busObjectId = strTokens.nextToken();			
			// Create a "cadobject" node for each business object id.
			IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
			cadObjectNode.setName("cadobject");
			cadObjectListNode.addNode(cadObjectNode);


			// Specify the business object id and other attributes needed for the new node
			Hashtable cadObjectAttributesTable = new Hashtable(15);
			cadObjectAttributesTable.put("objectid",busObjectId);
			cadObjectAttributesTable.put("isexpansionrequired","TRUE");
			cadObjectAttributesTable.put("expandlevel","ALL");
			cadObjectAttributesTable.put("verticalview", verticalViewName);
			cadObjectAttributesTable.put("programNameForLateralView" ,lateralViewName);
			cadObjectNode.setAttributes(cadObjectAttributesTable);
		}


		return commandNode;
	 }



	 protected String[] createArgumentForPromoteJPO(Hashtable cadObjectListHashTable, MCADGlobalConfigObject globalConfigObject, MCADServerResourceBundle serverResourceBundle) throws Exception
	 {
		String args[] = new String[2] ;

		try
		{
			// The caller's table is reused, not copied, so the entries added here also appear in
			// the caller's selectedNodesData.
			Hashtable JPOHashTable 					= cadObjectListHashTable;
			//update the hashtable with packaged object
			JPOHashTable.put("GCOObject", globalConfigObject);
			JPOHashTable.put("LanguageName", serverResourceBundle.getLanguageName());

			JPOHashTable.put("OperationUID", MCADUtil.getUUID());
			args									= JPO.packArgs(JPOHashTable);

		}
		catch(Exception exp)
		{
			MCADServerException.createException(exp.getMessage(), exp);
		}
		return args;
	 }




	/**
	 * * Calls 'UndoFinalize' trigger of CADObject and returns the result of the JPO invocation.
	 * 
	 * @param context
	 * @param args 
	 * @param globalConfigObject
	 * @return the result of the 'UndoFinalize' JPO
	 * @throws MatrixException
	 */
	
	public Hashtable executeDemote(Context context, 																					
																					String[] args,
																					MCADGlobalConfigObject globalConfigObject) throws MatrixException 
	{
		// The JPO gets no constructor arguments; args are passed to its "execute" method.
		String[] methodArgs						= new String[0];
		
		// Looks up the "UndoFinalize" feature JPO in the given config object; this method handles
		// no transaction itself, so callers such as getPromoteDemotePacket and
		// appletFreeExecuteDemote manage one.
		Hashtable undoFinalizeResult 				= (Hashtable)JPO.invoke(context, globalConfigObject.getFeatureJPO("UndoFinalize"), 
																					methodArgs, "execute", args, Hashtable.class);
		
		return undoFinalizeResult;
	}

	/**
	 * Runs a demote in its own transaction, commits only when the JPO status is "true", and
	 * returns the raw JPO result, or null when the call throws.
	 */
	public Hashtable appletFreeExecuteDemote(Context context, 												
												String[] args,
												MCADGlobalConfigObject globalConfigObject) throws MatrixException 
	{
		Hashtable undoFinalizeResult 				= null;
		
		try
		{
			boolean isDemoteFailed					= false;
			
			// Uses the instance util and logger, so this method needs an instance built by one of
			// the argument-taking constructors.
			util.startTransaction(context);
			
			undoFinalizeResult 					= executeDemote(context, args, globalConfigObject);
			
			if(isDebugOn)
				logger.logDebug("[IEFPromoteDemoteHelper.appletFreeExecuteDemote] JPOResultData : "+ undoFinalizeResult);
			
			String isJPOPromoteSuccessful	= (String)undoFinalizeResult.get("jpoExecutionStatus");
			
			// Compared without regard to case, as in performPromoteDemoteOnBO; any other status
			// leaves the transaction uncommitted.
			if(!isJPOPromoteSuccessful.equalsIgnoreCase("true"))
			{
				isDemoteFailed					= true;
			}				
			
			System.out.println("[IEFPromoteDemoteHelper.appletFreeExecuteDemote] isDemoteFailed : "+ isDemoteFailed);
		
			if(!isDemoteFailed)
			{
				util.commitTransaction(context);
			}				
		}
		catch (Exception exception)
		{
			// Exceptions are logged at debug level and swallowed, so the caller sees them only as
			// a null result.
			String errorMessage		= "[IEFPromoteDemoteHelper.appletFreeExecuteDemote] Exception:"+ exception.getMessage();
			logger.log(errorMessage, MCADLogger.DEBUG);
			exception.printStackTrace();
		}
		// context should be aborted only if it is Read Write Transaction
		finally
		{
			// Runs on every path, including after a commit and after a swallowed exception.
			util.abortReadWriteTransaction(context);			
		}		
		
		return undoFinalizeResult;
	}
}
