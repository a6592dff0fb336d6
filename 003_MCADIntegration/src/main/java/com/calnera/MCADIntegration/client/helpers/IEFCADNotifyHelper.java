/*
 * Handles notification commands from the CAD side. It dispatches on the command node's "action"
 * attribute to one of five handlers. A file load hashes the listed files and passes the node to
 * IEFCADObjectDetailsHelper, and an unload evicts the listed objects from the client cache. A
 * checkin selection is forwarded to the server. A completed checkin or checkout rebuilds a
 * "command" node of key attributes, evicts the matching cache entries, then hands that node to the
 * same hashing and details calls. All handlers read the command node given at construction and
 * share the client cache, debug log and configuration taken from the client context.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.IEFRunnable;
import com.calnera.MCADIntegration.client.cache.IEFClientCache;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.utils.IEFClientKeyUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Runs once per incoming notification via execute; the command node is fixed at construction, so a
 * new helper is needed for each command.
 */
public class IEFCADNotifyHelper implements IEFRunnable
{
    /**
     * Values compared with case-sensitive equals against the "action" attribute in execute; a
     * value matching none of them runs no handler.
     */
    public static final String ACTION_FILELOAD = "fileload";
    public static final String ACTION_FILEUNLOAD = "fileunload";
    public static final String NOTIFY_CHECKIN_SELECTED = "notifyselection";
    public static final String ACTION_CHECKIN_COMMITTED = "checkincommited";
    public static final String ACTION_CHECKOUT_COMMITTED = "checkoutcommited";
    
    private IEFClientCache clientCache = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private DSCClientContext clientContext = null;
    private String integrationName = null;
    private DSCClientServerCommunicator appletServletCommunicator = null;
    private MCADLogger clientDebugLog = null;
    private DSCClientPerformanceLog performanceLog = null;
    /**
     * The request being handled; every handler reads it, and fileLoad passes it on unchanged.
     */
    private IEFXmlNode commandNode = null;
    
    
    /**
     * All collaborators come from the client context except the server communicator, which is
     * created fresh for each helper; the global config object is looked up by integration name and
     * drives type checks and cache keys.
     */
    public IEFCADNotifyHelper (String integrationName, DSCClientContext clientContext, IEFXmlNode commandNode) throws DSCClientException
    {
        this.clientContext = clientContext;
        this.integrationName = integrationName;
        this.appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
        
        this.clientDebugLog = clientContext.getDebugLogger();
        this.performanceLog = clientContext.getPerformanceLogger();
        this.clientCache = clientContext.getClientCache();
        
        this.globalConfigObject = clientContext.getGCO(integrationName);
        
        this.commandNode = commandNode;
    }

    @Override
    public Object execute() throws Exception
    {        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.execute] Request from CSE : " + commandNode.getXmlString());
                
        // The attribute must be present, since equals is called on it; an unknown action is not an
        // error and still yields the success string.
        String action = commandNode.getAttribute("action");
        if(action.equals(ACTION_FILELOAD))
        {
            fileLoad ();
        }
        else if(action.equals(ACTION_FILEUNLOAD))
        {
            fileUnload();
        }
        else if(action.equals(NOTIFY_CHECKIN_SELECTED))
        {
            checkinSelected();
        }
        else if(action.equals(ACTION_CHECKIN_COMMITTED))
        {
            checkinCompleted();
        }
        else if(action.equals(ACTION_CHECKOUT_COMMITTED))
        {
            checkoutCompleted();
        }
        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.execute] Completed");
        
        // Returning a dummy response here.
        return "CAD_NOTIFY_SUCCESS";
    }
    
    private void checkinSelected () throws Exception
    {        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkinSelected]Start Checkin");
            
        // Metadata operation start
        performanceLog.log("CHECKIN_PARALLEL_META_DATA_START");
        
        // Read from the client's local configuration per integration and passed to the upload so
        // the request body follows the zip setting.
        boolean useZip = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
        
        Hashtable hashtable = new Hashtable();
        
        // "Command" names the server-side handler; the whole command node is sent as the payload
        // with no file (first argument null).
        hashtable.put("Command", "handleCheckinExSelectionNotification");
        hashtable.put("IntegrationName", integrationName);
        
        // Message without the file
        appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode, hashtable, useZip);
        
        // Metadata operation end
        performanceLog.log("CHECKIN_PARALLEL_META_DATA_END");            
        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkinSelected]Ended Checkin Selected");
    }
    
    private void fileLoad () throws Exception
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.fileLoad] Processing File Load");
            
        // Hash codes are generated on the command node before it is given to getCadObjDetails;
        // checkinCompleted and checkoutCompleted keep this same order on their refresh nodes.
        IEFCADObjectDetailsHelper cadHelper = new IEFCADObjectDetailsHelper (integrationName, clientContext);

        // Create Hashcode for files
        DSCClientHashCodeUtil clientHashCodeUtil = new DSCClientHashCodeUtil(clientContext);
        clientHashCodeUtil.generateHashCodeForFiles(commandNode, integrationName, false);
        
        cadHelper.getCadObjDetails(commandNode);
    }
    
    private void fileUnload ()
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.fileUnload] Processing File Unload");
            
        // Child "cadobject" entries under "cadobjectlist" are keyed by their "cadid", then turned
        // into cache keys using the global config object; only the map's values, the cache keys,
        // are removed.
        IEFXmlNode cadObjectListNode = MCADXMLUtils.getChildNodeWithName(commandNode, "cadobjectlist");
        Map cadObjectMap = MCADXMLUtils.getMapOfChildNodes("cadid", cadObjectListNode);
        
        Map cadIdCacheKeyMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadObjectMap, globalConfigObject);
        clientCache.removeFromCache(cadIdCacheKeyMap.values());
    }
    
    private void checkinCompleted () throws Exception
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkinCompleted] Processing Checkin Completed");
                                
        // With deletefiles true, the objects are still evicted below but no refresh of their
        // details follows.
        String isFilesDeleteAttr = commandNode.getAttribute("deletefiles");
        boolean isDeleteFiles = MCADUtil.getBoolean(isFilesDeleteAttr);
        IEFXmlNode cadObjectListNode = commandNode.getChildByName("cadobjectlist");
        
        // Create Refresh XML
        IEFXmlNodeImpl refreshListNode = new IEFXmlNodeImpl (1);
        // The refresh node copies the shape of an incoming command (a "command" root holding a
        // "cadobjectlist" of "cadobject" children), so the same key-map, hashing and details calls
        // used for incoming commands can read it.
        refreshListNode.setName("command");
        refreshListNode.setAttributeValue("cname", "cadnotify");
        IEFXmlNodeImpl refreshObjectListNode = new IEFXmlNodeImpl(1);
        refreshObjectListNode.setName("cadobjectlist");
                
        // Parse the results and prepare the refresh node
        Enumeration resultEnum = cadObjectListNode.getChildrenByName("cadobject");
        while (resultEnum.hasMoreElements())
        {
            // The cast assumes every child returned is an IEFXmlNodeImpl; any other node type
            // throws ClassCastException.
            IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl) resultEnum.nextElement();
            
            String objectType = cadObjectNode.getAttribute("type");
            // Derived-output-like types are left out of the refresh node, so they are neither
            // evicted from nor refreshed in the cache.
            if (globalConfigObject.isTypeOfClass(objectType, "TYPE_DERIVEDOUTPUT_LIKE"))
                continue;

            String cadType = cadObjectNode.getAttribute("type");
            String cadId = cadObjectNode.getAttribute("cadid");
            String name = cadObjectNode.getAttribute("name");
            String title = cadObjectNode.getAttribute("title");
            String modifiedAttr = cadObjectNode.getAttribute("modified");
            boolean isSelected = MCADUtil.getBoolean(cadObjectNode.getAttribute("selected"));            
            String selectable = cadObjectNode.getAttribute("selectable");
            String selectionMessage = cadObjectNode.getAttribute("selectionmessage");
            String modelUUID = cadObjectNode.getAttribute("uuid");
            String familyName = cadObjectNode.getAttribute("familyname");
            String dirNames = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
            String fileNames = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String familyCadId = getFamilyCADID(cadObjectNode);
            String busType = cadObjectNode.getAttribute("bustype");
            String busName = cadObjectNode.getAttribute("busname");
            String busRevision = cadObjectNode.getAttribute("busrevision");
            
            // Defaults are needed because Hashtable.put rejects null values; values not defaulted
            // here, such as cadid, name and modified, must be present or the put below throws.
            if (selectionMessage == null) selectionMessage = "";
            if (selectable == null) selectable = "true";   
            if (modelUUID == null) modelUUID = "";
            
            if (familyName == null)    familyName = "";
            // Instance-like objects get their name rebuilt from the family name, and their title
            // too when object and file names differ, so the refresh node and its cache keys use
            // the individual instance name.
            if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
            {
            	clientDebugLog.logDebug("DEC-"+"[IEFCADNotifyHelper.checkinCompleted-198]  familyName: "+familyName);
            	name = MCADUtil.getIndivisualInstanceName(globalConfigObject,name,familyName);
                if (globalConfigObject.isObjectAndFileNameDifferent())
                {    
                	clientDebugLog.logDebug("DEC-"+"[IEFCADNotifyHelper.checkinCompleted-202]  familyName: "+familyName);
                	title = MCADUtil.getIndivisualInstanceName(globalConfigObject,title,familyName);                	        
                }
            }
            
            // Objects coming as selected must be unmodified
            if (isSelected)
            {
            	// A selected object is recorded as unmodified, and its bus identity comes from
            	// "mxtype", the possibly rewritten name, and "mxversion" instead of
            	// "bustype"/"busname"/"busrevision"; e.g. mxtype "T1", mxversion "B" gives bustype
            	// "T1", busrevision "B".
            	modifiedAttr = "false";
            	busType 		= cadObjectNode.getAttribute("mxtype");
            	busName 	 	= name;
            	busRevision	= cadObjectNode.getAttribute("mxversion");
            }
            // Assign empty strings if values are null
            if (busType == null) busType = "";
            // Same null guard as above; a selected object without "mxtype" or "mxversion" ends up
            // with empty strings here.
            if (busName == null) busName = "";
            if (busRevision == null) busRevision = "";
            
            // Create a node with all KEY attributes to add to refresh node
            Vector fileNameVector = MCADUtil.getVectorFromString(fileNames, "|");
            // Both lists are split on "|" and only the first entry is used, e.g. "a.prt|a.prt.2"
            // gives "a.prt"; an empty vector makes firstElement throw NoSuchElementException.
            Vector dirNameVector = MCADUtil.getVectorFromString(dirNames, "|");
                                            
            IEFXmlNodeImpl refreshNode = new IEFXmlNodeImpl (1);
            refreshNode.setName("cadobject");
            
            Hashtable refreshHashTable = new Hashtable();
            refreshHashTable.put("type", cadType);
            refreshHashTable.put("cadid", cadId);
            refreshHashTable.put("name", name);
            
            // The title is written only when object and file names differ, matching the condition
            // under which it was rewritten above.
            if (globalConfigObject.isObjectAndFileNameDifferent())
                refreshHashTable.put("title", title);
            
            refreshHashTable.put("modified", modifiedAttr);
            refreshHashTable.put("selectable", selectable);
            refreshHashTable.put("familyname", familyName);
            // Family id and parent id are set to the same value, whichever getFamilyCADID found.
            refreshHashTable.put("familyid", familyCadId);
		    refreshHashTable.put("parentid", familyCadId);
            refreshHashTable.put("uuid", modelUUID);
            refreshHashTable.put("selectionmessage", selectionMessage);
            refreshHashTable.put("bustype", busType);
            refreshHashTable.put("busname", busName);
            refreshHashTable.put("busrevision", busRevision);
            
            String dirName = (String)dirNameVector.firstElement();
            String fileName = (String)fileNameVector.firstElement();
            
            // The integration name is compared without regard to case; only for MxPRO is
            // "filename" replaced by getLatestRevFileName's result, while "mxfilename" keeps the
            // raw first name.
            if(integrationName.equalsIgnoreCase("MxPRO"))
            	fileName = IEFProEUtil.getLatestRevFileName(fileName,dirName);
            
            refreshHashTable.put("dirname", dirName);
            refreshHashTable.put("mxdirname", dirName);
            
            // Here "mxfilename" holds the raw name and "filename" the adjusted one;
            // checkoutCompleted assigns these two the other way round.
            refreshHashTable.put("mxfilename", fileNameVector.firstElement());
            refreshHashTable.put("filename", fileName);
            
            refreshNode.setAttributes(refreshHashTable);
            refreshObjectListNode.addNode(refreshNode);
        }
        refreshListNode.addNode(refreshObjectListNode);
        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkinCompleted] Command For Cache Refresh : " + refreshListNode.getXmlString());
        
        // Use the refresh node to create the CACHE key map and clean the CACHE
        Map cadObjectMap = MCADXMLUtils.getMapOfChildNodes("cadid", MCADXMLUtils.getChildNodeWithName(refreshListNode, "cadobjectlist"));        
        // Cache keys are built from the refresh node, not the incoming one, so rewritten instance
        // names and bus values decide which entries are evicted.
        Map cadIdCacheKeyMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadObjectMap, globalConfigObject);
        clientCache.removeFromCache(cadIdCacheKeyMap.values());
        
        // Unless the files are deleted after checkin, REFRESH the CACHE by having the OBJECTS downloaded again
        if (!isDeleteFiles)
        {
            // Runs only when deletefiles is false; the refresh node is hashed first, then passed
            // to getCadObjDetails, so the evicted objects are looked up again.
            IEFCADObjectDetailsHelper cadHelper = new IEFCADObjectDetailsHelper (integrationName, clientContext);
            
            // Create Hashcode for files
            DSCClientHashCodeUtil clientHashCodeUtil = new DSCClientHashCodeUtil(clientContext);
            clientHashCodeUtil.generateHashCodeForFiles(refreshListNode, integrationName, false);
            
            cadHelper.getCadObjDetails(refreshListNode);            
        }
    }
    
    private void checkoutCompleted () throws Exception
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkinCompleted] Processing Checkout Completed");
            
        IEFXmlNode cadObjectListNode = commandNode.getChildByName("cadobjectlist");
        
        // Create Refresh XML
        IEFXmlNodeImpl refreshListNode = new IEFXmlNodeImpl (1);
        refreshListNode.setName("command");
        refreshListNode.setAttributeValue("cname", "cadnotify");
        IEFXmlNodeImpl refreshObjectListNode = new IEFXmlNodeImpl(1);
        refreshObjectListNode.setName("cadobjectlist");
                
        // Parse the results and prepare the refresh node
        Enumeration resultEnum = cadObjectListNode.getChildrenByName("cadobject");
        while (resultEnum.hasMoreElements())
        {
            IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl) resultEnum.nextElement();
            
            boolean isSelected = MCADUtil.getBoolean(cadObjectNode.getAttribute("selected"));
            String objectType = cadObjectNode.getAttribute("type");
            // Unlike checkin, unselected objects are skipped as well, so only selected,
            // non-derived objects are evicted and refreshed.
            if (!isSelected || globalConfigObject.isTypeOfClass(objectType, "TYPE_DERIVEDOUTPUT_LIKE"))
                continue;            
            
            String cadType = cadObjectNode.getAttribute("type");
            String cadId = cadObjectNode.getAttribute("cadid");
            String modelUUID = cadObjectNode.getAttribute("uuid");
            String familyCadId = getFamilyCADID(cadObjectNode);
            String familyName = cadObjectNode.getAttribute("familyname");
            String dirNames = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
            String fileNames = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String name = cadObjectNode.getAttribute("name");
            String title = cadObjectNode.getAttribute("title");
            
            String busType      	= cadObjectNode.getAttribute("bustype");
            // Bus name is the raw name, with no instance-name rewrite, and bus revision comes from
            // "mxversion" while bus type still comes from "bustype".
            String busName     	= name;
            String busRevision 	= cadObjectNode.getAttribute("mxversion");
            // Fixed values for every checked-out object: no selection message, selectable, and
            // unmodified.
            String selectionMessage 		= "";
            String selectable = "true";
            String modifiedAttr = "false";
            
            // Create a node with all KEY attributes to add to refresh node
            if (modelUUID == null) modelUUID = "";
            // Null guards keep Hashtable.put from throwing; cadid, name and type are not defaulted
            // and must be present.
            if (familyName == null) familyName = "";   
            if (busType == null) busType = "";
            if (busName == null) busName = "";
            if (busRevision == null) busRevision = "";
            
            Vector fileNameVector = MCADUtil.getVectorFromString(fileNames, "|");
            Vector dirNameVector = MCADUtil.getVectorFromString(dirNames, "|");
            IEFXmlNodeImpl refreshNode = new IEFXmlNodeImpl (1);
            refreshNode.setName("cadobject");
            
            Hashtable refreshHashTable = new Hashtable();
            refreshHashTable.put("type", cadType);
            
            refreshHashTable.put("cadid", cadId);
            refreshHashTable.put("name", name);
            
            if (globalConfigObject.isObjectAndFileNameDifferent())
                refreshHashTable.put("title", title);
                
            refreshHashTable.put("modified", modifiedAttr);
            refreshHashTable.put("selectable", selectable);
            refreshHashTable.put("familyname", familyName);
            refreshHashTable.put("familyid", familyCadId);
		    refreshHashTable.put("parentid", familyCadId);
            refreshHashTable.put("uuid", modelUUID);
            refreshHashTable.put("selectionmessage", selectionMessage);
            refreshHashTable.put("bustype", busType);
            refreshHashTable.put("busname", busName);
            refreshHashTable.put("busrevision", busRevision);
            
            String dirName = (String)dirNameVector.firstElement();
            String keyfileName = (String)fileNameVector.firstElement();
            // The key file name is the first "|" entry; getModifiedFileName derives the name
            // stored as "mxfilename", while "filename" keeps the raw entry.
            String fileName = IEFCommandPreProcessor.getModifiedFileName(keyfileName, integrationName);
  
            refreshHashTable.put("dirname", dirName);
            refreshHashTable.put("mxdirname", dirName);
            
            refreshHashTable.put("filename", fileNameVector.firstElement());
            refreshHashTable.put("mxfilename", fileName);
            
            refreshNode.setAttributes(refreshHashTable);
            refreshObjectListNode.addNode(refreshNode);
        }
        refreshListNode.addNode(refreshObjectListNode);

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFCADNotifyHelper.checkoutCompleted] Command For Cache Refresh : " + refreshListNode.getXmlString());

        // Use the refresh node to create the CACHE key map and clean the CACHE
        Map cadObjectMap = MCADXMLUtils.getMapOfChildNodes("cadid", MCADXMLUtils.getChildNodeWithName(refreshListNode, "cadobjectlist"));        
        Map cadIdCacheKeyMap = IEFClientKeyUtil.getCADIDCacheKeyMap(cadObjectMap, globalConfigObject);
        // Eviction precedes the refresh below, so the refreshed details for these objects replace
        // the removed entries.
        clientCache.removeFromCache(cadIdCacheKeyMap.values());
        
        // REFRESH the CACHE with all the objects that were checked-out
        IEFCADObjectDetailsHelper cadHelper = new IEFCADObjectDetailsHelper (integrationName, clientContext);
        
        // Create Hashcode for files
        DSCClientHashCodeUtil clientHashCodeUtil = new DSCClientHashCodeUtil(clientContext);
        // Unlike checkin there is no deletefiles check; every object in the refresh node is hashed
        // and looked up again.
        clientHashCodeUtil.generateHashCodeForFiles(refreshListNode, integrationName, false);
            
        cadHelper.getCadObjDetails(refreshListNode);
    }
    
    // Family id of the object, falling back to its parent id, or empty
    private static String getFamilyCADID(IEFXmlNodeImpl cadObject)
    {
    	String familyId = cadObject.getAttribute("familyid");
        
        // Example: with no "familyid" and "parentid" "P7" the result is "P7"; with neither
        // attribute it is "" so Hashtable.put never sees null.
        if (familyId == null)
            familyId = cadObject.getAttribute("parentid");
        
        if (familyId == null)
            familyId = "";
            
    	return familyId;
    }

    @Override
    public void setOperationCancelled ()
    {
        // Cancellation only sets the metadata-cancelled flag on the shared client context; this
        // helper keeps no cancel state of its own.
        clientContext.setIsMetadataOperationCancelled();
    }
}
