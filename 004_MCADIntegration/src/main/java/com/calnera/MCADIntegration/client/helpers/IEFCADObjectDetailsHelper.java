/*
 * Fetches CAD object details for a command node: it sends the command's cadobjectlist to the
 * server, then turns the per-cadid reply into a new cadobjectlist XML node and adds entries to the
 * client cache for cadnotify commands. getCadObjDetails drives the flow. init reads the
 * evaluateforall flag, processCadObjForLRD may adjust the input list locally, and the server call
 * returns a table keyed by cadid. mergeServerResponse folds that table into a merged table and
 * adds nodes for cadids the request did not list, and prepareResponseAndUpdateClientCache builds
 * the output. For modified files, WorkerTask instances on a small thread pool compare a local MD5
 * digest with the server digest and mark matching objects EXISTS.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.cache.IEFClientCache;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.IEFClientKeyUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IEFCADObjectDetailsHelper
{
	String integrationName = null;
	DSCClientContext clientContext = null;
	MCADLogger clientDebugLog = null;
  DSCClientServerCommunicator appletServletCommunicator = null;
  private IEFClientCache clientCache = null;
  private String transactionUID = null;
  private MCADLocalConfigObject localConfigObject = null;
  /**
   * Read once from the local config at construction and passed to every upload this helper makes.
   */
  private boolean isUseZipOn = false;
  /**
   * When false, objects with status EXISTS or EXIST_TYPECHANGE get neither a revisioninfolist
   * child nor UI element children. Only init sets it false, and only a non-empty addnquery sets it
   * back to true, so the value carries over between calls on the same instance.
   */
  private boolean isEvaluateForAll = true;

	/**
	 * Takes the logger, cache and local config from the context, so the context must already
	 * provide them when the helper is built.
	 */
	public IEFCADObjectDetailsHelper(String integrationname,DSCClientContext context) throws DSCClientException
	{
		//need to set all the instance variables.
		this.integrationName = integrationname;
		this.clientContext = context;
		this.clientDebugLog = context.getDebugLogger();
		this.appletServletCommunicator = new DSCClientServerCommunicator(context);
		this.clientCache = clientContext.getClientCache();
    this.localConfigObject = clientContext.getLCO();
    this.isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
	}
	/**
	 * Holds the UID set by the most recent getCadObjDetails call. It is null before any call and
	 * after a call whose createcache attribute was "false".
	 */
	public String getTransactionUID()
	{
	  return transactionUID;
	}
  /**
   * Only an explicit "false" (in any case) on the output node's evaluateforall attribute changes
   * the flag; a missing node or attribute leaves the current value.
   */
  private void init(IEFXmlNode objectNode)
	{
		IEFXmlNode outputNode = objectNode.getChildByName("output");
		if(!(null == outputNode || outputNode.isEmpty())){
			String evaluateForAllFlag = outputNode.getAttribute("evaluateforall");
			if (evaluateForAllFlag != null && evaluateForAllFlag.equalsIgnoreCase("false"))//Default is true
					isEvaluateForAll = false;
		}
	}

	/**
	 * Returns a cadobjectlist node with one cadobject child per cadid. Failed objects carry
	 * errorcode and a reason child. The input node is also changed: it gains a transactionuid
	 * attribute unless createcache is "false".
	 */
	public IEFXmlNode getCadObjDetails(IEFXmlNode commandNodeWithHashCode) throws MCADException
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD){
			if (null != clientDebugLog) {
				clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] ...."+commandNodeWithHashCode.getXmlString());
			}
		}
		init(commandNodeWithHashCode);	
		String commandName = commandNodeWithHashCode.getAttribute("cname");//For progressbar enable/disable
        //For expand loading 
        String addnquery = commandNodeWithHashCode.getAttribute("addnquery");
        // A non-empty addnquery forces full evaluation even if the output node asked for
        // evaluateforall="false".
        if(null != addnquery && !addnquery.equals("")){
        	isEvaluateForAll = true;
        }       
        boolean isSynchToServer = false;
        
        //"false" disables the transaction UID for this request
        String enableCache = commandNodeWithHashCode.getAttribute("createcache");
        boolean createCacheFlag = false;
        boolean isCadNotify = false;
        // A UID supplied on the command is reused; otherwise a new one is drawn from the context.
        transactionUID = commandNodeWithHashCode.getAttribute("transactionuid");
        if(null == transactionUID || transactionUID.equals(""))
        {
          transactionUID = clientContext.getNextTransactionUID();
        }
        // With createcache="false" the UID is dropped after it was chosen, and the command node is
        // sent without a transactionuid attribute.
        if(enableCache != null && enableCache.equals("false"))
        {
         
          transactionUID = null;
        }else {
          // Record the transaction UID on the command node
          commandNodeWithHashCode.setAttributeValue("transactionuid", transactionUID);
        }
                
        // For cadnotify the communicator's progress bar is disabled and successful results are
        // added to the client cache.
        if (commandName.equals("cadnotify")) {
            appletServletCommunicator.setProgressBarDisabled(true);
            isCadNotify = true;
           
        }	
        // Get Map containing the cadid(s) from commandNode
        Map cadObjectNodeMap = MCADXMLUtils.getMapOfChildNodes("cadid", MCADXMLUtils.getChildNodeWithName(commandNodeWithHashCode, "cadobjectlist"));
        // For UI Evaluation
        Hashtable mergedCADObjectDetailsForAllcadid = new Hashtable();
        IEFXmlNodeImpl outputNode = commandNodeWithHashCode.getChildByName("output");
        HashMap cadObjectDetailsForUIEvalutionOnly = new HashMap();
        
        //Get the UI element key
        String uiElementKey = IEFClientKeyUtil.getUIElementKey(outputNode);
       
        
        int fileMaxCount = -1;
        boolean complete = false;
        
         String userHardlinkDirectory = "";
         IEFXmlNodeImpl impl=commandNodeWithHashCode.getChildByName("cadobjectlist");
	if (MCADAppletServletProtocol.DEBUG_BUILD){
			if (null != clientDebugLog) {
				clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] cadObjList before: "+impl.getXmlString());
			}
		}
	 // The returned node is the same one passed in, possibly changed in place by local
	 // recognition.
	 impl =processCadObjForLRD(impl);
	if (MCADAppletServletProtocol.DEBUG_BUILD){
			if (null != clientDebugLog) {
				clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] cadObjList after: "+impl.getXmlString());
			}
		}

  // Set the maxprogressbar status
   
  int cadIdSize= impl.getChildCount();
  // With no children in the list the server is not called, the merged table stays empty, and
  // complete triggers the final progress reset.
  if(cadIdSize <= 0  && cadObjectDetailsForUIEvalutionOnly.isEmpty())
  {
    // we will not be calling the server as there is nothing to process
    complete = true;
  }
  
  else{
       if(!commandName.equals("cadnotify")){
          // For example, 3 cadids give "metaMaxCount=3&fileMaxCount=-1".
          String progressMax="metaMaxCount="+cadIdSize+"&fileMaxCount="+fileMaxCount;
          clientContext.setProgressBarMaxCounts(progressMax);
          updateProgressBarStatus(0,-1);
      }
		Hashtable requestParamHashtable = new Hashtable();
		requestParamHashtable.put("Command", "handleCadObjDetailsCommand");
		requestParamHashtable.put("IntegrationName", integrationName);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] commandNodeWithHashCode : "
							+ commandNodeWithHashCode.getXmlString());
			clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] cadidObjectDetailsForUIEvalutionOnly : "
					+ cadObjectDetailsForUIEvalutionOnly);
		}
		userHardlinkDirectory = clientContext.getUserHardlinkDirectory();	
          	
          
		Hashtable hashtable = new Hashtable();
		hashtable.put("commandNode", commandNodeWithHashCode);
		hashtable.put("userHardlinkDirectory", userHardlinkDirectory);
		hashtable.put("cadidObjectDetailsForUIEvalutionOnly", cadObjectDetailsForUIEvalutionOnly);

		String preDataObject = null;

		Hashtable noProgressBarHashtable = null;
		// More than 10 objects use the pinging upload; 10 or fewer use the plain upload followed
		// by a metadata progress update.
		if(cadIdSize > 10)
		{
		  noProgressBarHashtable = (Hashtable) appletServletCommunicator.uploadObjectToServerWithPinging(preDataObject,hashtable,requestParamHashtable,isUseZipOn);
		}
		else
		{
		     noProgressBarHashtable = (Hashtable) appletServletCommunicator.uploadObjectToServer(preDataObject,hashtable,requestParamHashtable,isUseZipOn);
		    appletServletCommunicator.updateProgressBarStatusForMetadata();
		}
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails]"
					+ "Raw response from the server is:" + noProgressBarHashtable);
		}
		
		// The UI-evaluation set is passed as a key set so the merge can tell partial updates from
		// whole entries.
		mergeServerResponse(uiElementKey, noProgressBarHashtable ,mergedCADObjectDetailsForAllcadid,cadObjectDetailsForUIEvalutionOnly.keySet(),cadObjectNodeMap);
	} 
       // createCacheFlag is never set to true in this method, so caching here depends only on
       // isCadNotify.
       IEFXmlNode responseNodeWithCache = prepareResponseAndUpdateClientCache(mergedCADObjectDetailsForAllcadid, cadObjectNodeMap, uiElementKey, createCacheFlag,isCadNotify);
       if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.getCadObjDetails] isSynchToServer : "
					+ isSynchToServer);

		}
      // Only the path without a server call resets the progress bar at this point.
      if(complete && !commandName.equals("cadnotify")){
         updateProgressBarStatus(-1,-1);
       }
				
		return responseNodeWithCache;
	}
	/**
	 * Runs local recognition only when the mcadIntegration.localrecognition.integrations property,
	 * trimmed, equals this integration name exactly. Any exception is logged and the list is
	 * returned as it is, so the command still proceeds.
	 */
	private IEFXmlNodeImpl processCadObjForLRD(IEFXmlNodeImpl objList){
		try{
			DSCClientUtil dsUtil = new DSCClientUtil();
			//get the integration for which LRD is to be done from the MCAD properties
				String integList = clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
				if(integList != null && integrationName.equals(integList.trim()) && null!=objList){
					
					// The first pass builds a cadid-to-node map so each node's processing can look
					// up the others; if a cadid repeats, the last node wins.
					Enumeration objListMap = objList.getChildrenByName("cadobject");
					HashMap cadidToObjNode = new HashMap();
					while (objListMap.hasMoreElements()) {
						IEFXmlNodeImpl node = (IEFXmlNodeImpl) objListMap.nextElement();
						String cadid = node.getAttribute("cadid");
				        cadidToObjNode.put(cadid, node);
				    }
					Enumeration objListEnum = objList.getChildrenByName("cadobject");
					while(objListEnum.hasMoreElements()){//processing each cadobject-node
						IEFXmlNodeImpl node = (IEFXmlNodeImpl) objListEnum.nextElement();
						dsUtil.processIndividualCadObjectFromLRD(clientContext, node, cadidToObjNode);
					}
				}
			}
			catch(Exception e){
				 if (MCADAppletServletProtocol.DEBUG_BUILD){
				      if (null != clientDebugLog) {
				        clientDebugLog.printStackTrace(e);
				        
				      }
				    }
				e.printStackTrace();
			}
		return objList;
	}
	/**
	 * For cadids in isUiEvalCadIds only the uiElementKey part of the server's ObjectUIDetails is
	 * copied, into an entry that must already exist in validObjHashtable. Other cadids are copied
	 * whole.
	 */
	private void mergeServerResponse(String uiElementKey,Hashtable fromServer,Hashtable validObjHashtable,Set isUiEvalCadIds,Map cadObjectNodeMap)
	{
		Enumeration enumCadid = fromServer.keys();
		while(enumCadid.hasMoreElements())
		{
			String cadid = (String )enumCadid.nextElement();
			if(isUiEvalCadIds.contains(cadid))
			{
				Hashtable cadobjectNodeDetailsFromServer = (Hashtable)fromServer.get(cadid);
					if (MCADAppletServletProtocol.DEBUG_BUILD)
					{
          	if (null != clientDebugLog)
          	{
          		clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.mergeServerResponse] cadobjectNodeDetailsFromServer = " + cadobjectNodeDetailsFromServer);
          	}
        	}
				Hashtable N1 = (Hashtable)cadobjectNodeDetailsFromServer.get("ObjectUIDetails");
				Hashtable HTforUIEvaluation = (Hashtable)N1.get(uiElementKey);
				
				Hashtable N2 = (Hashtable)((Hashtable)validObjHashtable.get(cadid)).get("ObjectUIDetails");				
				N2.put(uiElementKey, HTforUIEvaluation);
			}
			else
			{
				validObjHashtable.put(cadid,fromServer.get(cadid));
			}
			// Cadids the request did not list get a synthetic cadobject node. The server's
			// ObjectDetailsTable must contain type and name, because Hashtable.put rejects null
			// values, while title, familyname and familyid are copied only if present.
			if(!cadObjectNodeMap.containsKey(cadid)){
				Map N2 = (Map)((Map)fromServer.get(cadid)).get("ObjectDetailsTable");
				IEFXmlNode cadobjectNodeFromServer = new IEFXmlNodeImpl(1);
				cadobjectNodeFromServer.setName("cadobject");
				Hashtable objAttrb = new Hashtable();
				objAttrb.put("type",N2.get("type"));
				objAttrb.put("name",N2.get("name"));
				if(N2.containsKey("title"))
					objAttrb.put("title",N2.get("title"));
				if(N2.containsKey("familyname"))
					objAttrb.put("familyname",N2.get("familyname"));
				if(N2.containsKey("familyid"))
					objAttrb.put("familyid",N2.get("familyid"));

				cadobjectNodeFromServer.setAttributes(objAttrb);
				cadObjectNodeMap.put(cadid,cadobjectNodeFromServer);
			}
		}
	}
	
	/**
	 * Every cadid in cadObjectNodeMap must have an entry in cadidCADObjDetails. Successful objects
	 * become cadobject nodes built from ObjectDetailsTable, with revision, refresh and UI
	 * children, and failures become nodes with an error. Afterwards, digest results may turn
	 * MODIFIED into EXISTS, and new instance-like objects get a revision derived from their family
	 * root.
	 */
	private IEFXmlNode prepareResponseAndUpdateClientCache(Hashtable cadidCADObjDetails,Map cadObjectNodeMap,String uiElementKey,boolean createCacheFlag, boolean isCadNotify)throws MCADException
	{
		//Cache implementation
		MCADGlobalConfigObject globalConfig = clientContext.getGCO(integrationName);
		MCADLocalConfigObject localConfig = clientContext.getLCO();
		
		IEFXmlNode cadobjectListNode = new IEFXmlNodeImpl(1);
		cadobjectListNode.setName("cadobjectlist");
		HashMap cadIDNodeMap = new HashMap();
		ArrayList newCadid = new ArrayList();
		Map cadidCacheKeyMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadObjectNodeMap, globalConfig);
		Iterator iterator = cadObjectNodeMap.keySet().iterator();
		// At most one digest task is queued per object, so arrays sized to the map cannot
		// overflow.
		Future [] future = new Future[cadObjectNodeMap.size()];
		Hashtable [] objects = new Hashtable[cadObjectNodeMap.size()] ;
		// The four threads hash files while the loop keeps building nodes; results are collected
		// only after the loop.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		int arrayCount = 0;

		if (MCADAppletServletProtocol.DEBUG_BUILD){
	      if (null != clientDebugLog) {
	        clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.prepareResponseAndUpdateClientCache] cadidCADObjDetails = "+cadidCADObjDetails);
	      }
	    }
		while (iterator.hasNext())
		{
			boolean nodeHasAdditionalInfo = false;
			String cadid = (String)iterator.next();			
			IEFXmlNode cadObjectInputNode = (IEFXmlNode)cadObjectNodeMap.get(cadid);
			String cacheKey = (String)cadidCacheKeyMap.get(cadid);
			String type = cadObjectInputNode.getAttribute("type");
			Hashtable cadObjectDetails = (Hashtable)cadidCADObjDetails.get(cadid);
			String resultPerNode = "";
			if(cadObjectDetails.containsKey("resultPerNode"))
			{
				resultPerNode = (String)cadObjectDetails.get("resultPerNode");
			}
			// An empty or "success" resultPerNode counts as success. A failure node is neither
			// cached nor put in cadIDNodeMap, so it cannot serve as a family root later.
			if(!resultPerNode.equalsIgnoreCase("success") && !resultPerNode.equals(""))
			{
				IEFXmlNode failureNode = new IEFXmlNodeImpl(1);
				failureNode.setName("cadobject");
				failureNode.setAttributes((Hashtable)cadObjectDetails.get("ObjectDetailsTable"));
				failureNode.setAttributeValue("errorcode",(String)cadObjectDetails.get("errorcode"));
				MCADXMLUtils.setChildNode(failureNode, "reason", (String)cadObjectDetails.get("errorMessage"), true);
				cadobjectListNode.addNode(failureNode);
			}
			else
			{
			if(createCacheFlag || isCadNotify) 
			{
				clientCache.addToCache(cacheKey, cadObjectDetails);
			}
			
			Hashtable cadObjectDetailsTable = (Hashtable)cadObjectDetails.get("ObjectDetailsTable");
			Hashtable cadObjectUIDetails = (Hashtable)cadObjectDetails.get("ObjectUIDetails");
			
			IEFXmlNode cadobjectNode = new IEFXmlNodeImpl(1);
			cadobjectNode.setName("cadobject");			
			if(type != null && !type.equals(""))
			{
				// Instance-like types are flagged so that, if new, they get a revision derived
				// from their family root after the loop.
				if(globalConfig.isTypeOfClass(type,"TYPE_INSTANCE_LIKE"))
				{
					nodeHasAdditionalInfo = true;
				}
      }
			
			String status = (String)cadObjectDetailsTable.get("status");
			String serverFileDigest = (String)cadObjectDetailsTable.get("ServerFileMessageDigest");
			String lrdFileModTime = (String)cadObjectDetailsTable.get("NeedClientHashcode");
			//Get the file path if exists
			String filepath = (String)cadObjectDetailsTable.get("filenamewithpath");

			// Removed so they do not become attributes of the output node; their values were read
			// just above.
			cadObjectDetailsTable.remove("ServerFileMessageDigest");
			cadObjectDetailsTable.remove("NeedClientHashcode");
			Hashtable revisionInfoList = null;
			if(cadObjectDetailsTable.containsKey("revisioninfolist"))
			{
				revisionInfoList = (Hashtable)cadObjectDetailsTable.get("revisioninfolist");
				// For example, with isEvaluateForAll false and status "EXISTS" no revision
				// children are built, but the list is still removed from the attributes and
				// restored afterwards.
				if(isEvaluateForAll || !(status.equals("EXISTS") || status.equals("EXIST_TYPECHANGE")))
				{
				Enumeration enumRevInfo = revisionInfoList.keys();

				//Set the values of the nodes. Add if they are complex
				IEFXmlNode rootNodeRevisionInfoList = new IEFXmlNodeImpl(1);
				rootNodeRevisionInfoList.setName("revisioninfolist");
				while(enumRevInfo.hasMoreElements())
				{
					String revision = (String)enumRevInfo.nextElement();					
					Hashtable revInfo = (Hashtable)revisionInfoList.get(revision);
					String errorMessage = (String)revInfo.get("errormessage");
					revInfo.remove("errormessage");
					// Every revision entry must have overwriteaccess; unless it is "true",
					// currentversion is hidden from the output.
					if (!((String)revInfo.get("overwriteaccess")).equalsIgnoreCase("true")) {
						revInfo.remove("currentversion");
					}
					String lockedBy = (String)revInfo.get("lockedby");
					String lockstatus = (String)revInfo.get("lockstatus");
					IEFXmlNode childNodeRevisioninfoList = new IEFXmlNodeImpl(1);
					childNodeRevisioninfoList.setName("revisioninfo");
					revInfo.put("revision", revision);
					
					// Blank lock values are normalised: lockedby becomes "" and lockstatus becomes
					// "unlocked".
					if(null != lockedBy && lockedBy.length()>0 )
					{
						revInfo.put("lockedby", lockedBy);
					}
					else
					{
						revInfo.put("lockedby", "");
					}
					if(null != lockstatus && lockstatus.length()>0 )
					{
						revInfo.put("lockstatus", lockstatus);
					}
					else
					{
						revInfo.put("lockstatus", "unlocked");
					}

					MCADXMLUtils.setChildNode(childNodeRevisioninfoList, "message", errorMessage, true);
					// errormessage was removed before cloning, so it appears as the message child
					// rather than an attribute. It is put back only when non-null because
					// Hashtable rejects null values.
					childNodeRevisioninfoList.setAttributes((Hashtable)revInfo.clone());
					if(errorMessage != null)
					{
						revInfo.put("errormessage", errorMessage);
					}
					rootNodeRevisionInfoList.addNode(childNodeRevisioninfoList);
				}
				cadobjectNode.addNode(rootNodeRevisionInfoList);
				}
				// Removed so the nested table is not set as an attribute, then restored once the
				// attributes are set.
				cadObjectDetailsTable.remove("revisioninfolist");
			}
			
			// A refresh entry becomes an addnquery child of type "refresh" with status and action
			// children.
			if(cadObjectDetailsTable.containsKey("refreshInfo"))
			{
				Map refreshInfo = (Map)cadObjectDetailsTable.get("refreshInfo");
				if(refreshInfo != null)
				{
					String nodeStatus = (String)refreshInfo.get("status");
					String action = (String)refreshInfo.get("action");			        
			        {
			        	IEFXmlNode refreshNode = new IEFXmlNodeImpl(1);
			        	refreshNode.setName("addnquery");
			        	refreshNode.setAttributeValue("type","refresh");
			        	IEFXmlNode nodeStatusNode = new IEFXmlNodeImpl(1);
			        	nodeStatusNode.setName("status");
			        	nodeStatusNode.setContent(nodeStatus);
				        
			        	IEFXmlNode actionNode = new IEFXmlNodeImpl(1);
			        	actionNode.setName("action");
			        	actionNode.setContent(action);
			      
			        	refreshNode.addNode(nodeStatusNode);
			        	refreshNode.addNode(actionNode);

			        	cadobjectNode.addNode(refreshNode);
			        }
					cadObjectDetailsTable.remove("refreshInfo");
				}
			}
			// Attribute-only keys are stripped from this copy, and a later EXISTS status is
			// written to this copy rather than to the server table.
			Hashtable cadObjectDetailsTableClone = (Hashtable)cadObjectDetailsTable.clone();						
			
			// A digest check is queued only when NeedClientHashcode is "true" and the server
			// reported MODIFIED.
			if(null != lrdFileModTime && lrdFileModTime.length() > 0 && lrdFileModTime.equalsIgnoreCase("true") && status.equalsIgnoreCase("MODIFIED"))
			{
				// Compare the local file hash with the server digest in the background
				WorkerTask workTask = new WorkerTask(serverFileDigest,filepath);
				future[arrayCount] = pool.submit(workTask);
				objects[arrayCount] = cadObjectDetailsTableClone;
				arrayCount++;
			}
				
			cadObjectDetailsTableClone.remove("lrdhashcode");
			cadObjectDetailsTableClone.remove("lrdfilemodificationstamp");
			cadobjectNode.setAttributes(cadObjectDetailsTableClone);
			if(null != revisionInfoList)
			{
				cadObjectDetailsTable.put("revisioninfolist", revisionInfoList);
			}
	
				// Existing objects get no UI element children unless every object is being
				// evaluated.
				if(!isEvaluateForAll && (status.equals("EXISTS") || status.equals("EXIST_TYPECHANGE")))
			{
			}
	
			else 
			{		
				
				if(null == cadObjectUIDetails || uiElementKey == null)
				{
				}
				else
				{
				
					// Each key/value pair becomes a child element named by the key, with the value
					// as its content.
					Hashtable uiElementKeyDetails = (Hashtable)cadObjectUIDetails.get(uiElementKey);
					if(uiElementKeyDetails != null)
					{
					// Add it to infoNode
						for (Iterator it = uiElementKeyDetails.keySet().iterator(); it.hasNext();) {
	
							String key = (String) it.next();
							String value = (String) uiElementKeyDetails.get(key);
							IEFXmlNode setValNode = new IEFXmlNodeImpl(1);
							setValNode.setName(key);
							setValNode.setContent(value);
							cadobjectNode.addNode(setValNode);
						}// Add all the elements to cadobjectNode
					}
				}			
			}
			cadobjectListNode.addNode(cadobjectNode);
			cadIDNodeMap.put(cadid,cadobjectNode);
			// Only new nodes of instance-like types are revised after the loop.
			if(nodeHasAdditionalInfo && MCADXMLUtils.isNodeNew(cadobjectNode)) 
			{
				newCadid.add(cadid);
			}
			}
		}
		// shutdown accepts no new tasks but lets queued ones finish; each get below waits for its
		// result.
		pool.shutdown();
		try
		{
			for(int i =0 ; i< arrayCount ; i++)
			{
				if( future[i] != null)
				{
					// "true" means the local file's digest matches the server's, so a MODIFIED
					// object is reported as EXISTS.
					String status = (String)future[i].get();
					if(null != status && status.equalsIgnoreCase("true"))
					{
						objects[i].put("status", "EXISTS");
					}
				}
			}
		}
		catch(Exception e)
		{
			// An exception from any task stops collecting the remaining results; statuses already
			// updated stay as they are.
			e.printStackTrace();
			if (MCADAppletServletProtocol.DEBUG_BUILD){
				if (null != clientDebugLog) {
					clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.prepareResponseAndUpdateClientCache] .... Exception occured while multithreading: "+e.getMessage());
					clientDebugLog.printStackTrace(e);
				}
			}
			DSCClientException.createManagedException("IEF0001200035", "Exception occured while processing hashcode ", e);

		}
		
		// Each new instance-like node needs its family root, found through familyid, in
		// cadIDNodeMap, and is skipped when the root itself is new. The root's revisioninfo whose
		// revision matches its targetrev supplies nextversion; without a revisioninfolist,
		// mxversion is used instead. If no revision matches, maxRev stays "".
		for(String cadid : (ArrayList<String>) newCadid) {			
			// These ids belong to instance-like objects that are new on the server; their revision is derived from the family root
			IEFXmlNode node = (IEFXmlNode)cadIDNodeMap.get(cadid);
			IEFXmlNode rootNode = (IEFXmlNode)cadIDNodeMap.get(node.getAttribute("familyid"));
			String maxRev = "";
			if(MCADXMLUtils.isNodeNew(rootNode))
			{
				continue;
			}
			String targetVault = rootNode.getAttribute("targetrev");
			IEFXmlNode revNodes = (IEFXmlNode)rootNode.getChildByName("revisioninfolist");
			if(revNodes != null)
			{
				Enumeration enumTempChildNodes = revNodes.getChildrenByName("revisioninfo");
				while (enumTempChildNodes.hasMoreElements())
				{
					IEFXmlNode rootRevInfo = (IEFXmlNode)enumTempChildNodes.nextElement();
					String revValue = (String)rootRevInfo.getAttribute("revision");
					if(revValue.equalsIgnoreCase(targetVault))
					{
						String nextVersion = rootRevInfo.getAttribute("nextversion");
						if(nextVersion != null)
						{
							maxRev = MCADUtil.getMajorRevisionFromVersion(nextVersion);
							break;
						}
					}
				}
			}
			else{
				// No revision info list; derive from the mxversion attribute
				String fwsVersion = rootNode.getAttribute("mxversion");
				maxRev = MCADUtil.getMajorRevisionFromVersion(fwsVersion);
			}
			boolean isBulkLoading = false;
			// Bulk loading from the local config changes how getNewObjectRevision derives the new
			// revision.
			if(localConfig.isUseBulkLoadingEnabled(integrationName)) {
				isBulkLoading = true;
			}
			
				String revision = MCADUtil.getNewObjectRevision(maxRev,"", isBulkLoading);	
				// The new revision goes on the first revisioninfo child as nextversion and on the
				// node itself as busrevision.
				IEFXmlNode revInfoListNode = (IEFXmlNode)node.getChildByName("revisioninfolist");
				if(null != revInfoListNode)
				{
					IEFXmlNode revInfoNode = (IEFXmlNode)revInfoListNode.getChildByName("revisioninfo");
					revInfoNode.setAttributeValue("nextversion",revision);
				}
				// Add the new revision to the node as an attribute of itself
				node.setAttributeValue("busrevision", revision);
			
		}
		
		return cadobjectListNode;
	}
	/**
	 * Both counts are sent as strings; callers pass 0 when starting and -1 for both when
	 * finishing.
	 */
	private void updateProgressBarStatus(int metaCurrentCount, int fileCurrentCount){
    //Set progress bar
    Hashtable progressBarTable = new Hashtable(6);
    progressBarTable.put("MetaCurrentCount", String.valueOf(metaCurrentCount));
    progressBarTable.put("FileCurrentCount", String.valueOf(fileCurrentCount));
    clientContext.setProgressStatus(progressBarTable);
  }
  
  /**
   * Lets callers reset the progress bar after a failure; cadnotify is skipped to match
   * getCadObjDetails, which never sets progress for it.
   */
  public void setProgressBarStatusforException(String commandName){
      if(!commandName.equals("cadnotify")){
          updateProgressBarStatus(-1,-1);
      }
  }
  /**
   * Returns "true" only when the local file exists and its Base64 MD5 equals the third part of the
   * server digest.
   */
  public class WorkerTask implements Callable
  {
  	String _serverMessageDigest = "";
  	String _filepath = "";
  		  	
  	public WorkerTask(String serverMessageDigest,String filepath)
  	{
  		_serverMessageDigest = serverMessageDigest;
  		_filepath = filepath;
  	}
  			  	
  	@Override
  	public String call() throws Exception
  	{
  		String clientHashCode = "";
  		String result = "false";
  		
  		// A missing file leaves clientHashCode empty; the comparison below still runs.
  		if(null != _filepath && (new File(_filepath)).exists())
  		{  			
  			clientHashCode = computeHashCodeForFile(_filepath);
  		}
  		else{
  			System.out.println("File not found in specified path");
  		}
  		
  		// The server digest must have a wrapper character at each end and exactly three
  		// '|'-separated parts. For example, "[a|b|xyz]" becomes "a|b|xyz", then ["a","b","xyz"],
  		// and the result is "true" when the local hash is "xyz".
  		_serverMessageDigest=_serverMessageDigest.substring(1, _serverMessageDigest.length()-1);//drop the first and last character
  		String[] parts = _serverMessageDigest.split("\\|");
		if(parts!=null && parts.length==3)
		{
			if(parts[2]!=null && parts[2].equals(clientHashCode))
			{
				result = "true";
			}
			else
			{
				result="false";
			}
		}
		return result;
  			
  	}
  	public String computeHashCodeForFile(String fileName) throws Exception 
    {
    	
    	String fileNameWithPath=fileName;
    
        // Maps the whole file read-only, feeds it to MD5 and Base64-encodes the digest, matching
        // the form of the server's third part.
        MessageDigest msgDigest = MessageDigest.getInstance("MD5");
        msgDigest.reset();
        // use NIO instead of the regular inputStream
        FileInputStream fis = new FileInputStream(fileNameWithPath);
        FileChannel fChannel = fis.getChannel();
        //map the file to the buffer
        java.nio.MappedByteBuffer mbb = fChannel.map(FileChannel.MapMode.READ_ONLY, 0, fChannel.size());
		
        //compute the message digest
        msgDigest.update(mbb);  
        fChannel.close();
        return  Base64.encodeBytes(msgDigest.digest());
    }    
  } 
}
