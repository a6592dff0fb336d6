/*
 * Runs the download step of a checkout. It first rewrites the request's cad objects: working
 * folder, oid, and the secondary stream's file name, sync status and hash. It stores the command
 * and the cadid-to-LRD map in the shared cache, then lets the overwrite check and the file-size
 * check answer the command first. When neither returns a result, downloadOperation does the work:
 * it gets tickets, downloads with at most one retry pass while a background thread pings the
 * server, records ticket failures in the request, builds the success response, updates the LRD
 * objects and clears the cache. downloadOperation reads "download_command" and "cadid_lrd_map"
 * back from the cache, so execute must have stored them first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionHandlerItf;
import com.calnera.MCADIntegration.utils.ENOIEFServerPingProcess;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ENOIEFCheckoutExModeGenericDownload extends  ENOIEFCheckoutExDownloadAbs {

    /**
     * Number of extra download passes. With 1, getTicketAndDownloadFiles runs at most two passes,
     * and only the second suppresses pop-ups.
     */
    private final int MAX_RETRY =1;

	public ENOIEFCheckoutExModeGenericDownload(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
	
	/**
	 * Returns the first non-null result of three steps: the overwrite check (only when overwrite
	 * is enabled), the file-size check, and the download itself. A result from an earlier step
	 * skips the later ones.
	 */
	public DSCCommandResult execute(DSCCommand command) throws Exception 
	{
		DSCCommandResult result = null;
		IEFXmlNode commandContent  = command.getCommandContent();
		
		performanceLog.log("CHECKOUT_DOWNLOAD_START");

        // Perform request conversion.
        cache.AddCache("download_command", command);
        ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
        Map phidLRDMap = (Map)cache.getCache("phid_lrd_map");
        // The map is built from the request before updateDownloadRequest rewrites its cad objects,
        // and is handed to updateRequestAndLRDObjs afterwards.
        Map cadidLRDMap = recognitionHandler.getCadidLRDMapForCache(commandContent, phidLRDMap);
		Map miscDataMap = getSecondaryStreamInfo(commandContent);
		// Keyed by cadid. This table is the download list whenever overwrite detection is off.
		Hashtable fileNotPreviouslyPresentTable = updateDownloadRequest(commandContent, miscDataMap);
		recognitionHandler.updateRequestAndLRDObjs(commandContent, cadidLRDMap, miscDataMap);
		cache.AddCache("cadid_lrd_map", cadidLRDMap);

		final String maxSizeLimit = commandContent.getAttribute("maxsizelimit");
		// cadid_filesize_map is cached only when the request carries a non-empty maxsizelimit.
		if(maxSizeLimit != null && !"".equalsIgnoreCase(maxSizeLimit)) {
		    final Map cadidFileSizeMap = getCadidFilesizeMapForCache(commandContent, miscDataMap);
		    cache.AddCache("cadid_filesize_map", cadidFileSizeMap);
		}

		Hashtable fileNameTable = new Hashtable();
		boolean isOverwriteEnabledForInteg = isOverwriteEnabledForInteg(commandContent);
		// With overwrite enabled, the overwrite check either answers the command or leaves its
		// missing files in the cache. Only a non-empty fileNotPresentTable replaces the empty
		// table, so in the other case nothing is downloaded, because getTicketAndDownloadFiles
		// returns at once.
		if(isOverwriteEnabledForInteg)
		{
			result = ENOIEFCheckoutExFactory.getCheckoutExOverwriteInstance(integrationName, clientContext).detectAction(command);
			if(result == null)
			{
				Hashtable fileNotPresentTable = (Hashtable)cache.getCache("fileNotPresentTable");
				if(fileNotPresentTable != null && fileNotPresentTable.size() > 0)
					fileNameTable = fileNotPresentTable;
			}
		}
		else
		{
			fileNameTable = fileNotPreviouslyPresentTable;
		}
		
		if(result == null)
		{
			result = ENOIEFCheckoutExFactory.getCheckoutExFileSizeCheckInstance(integrationName, (DSCClientContext)clientContext).detectAction(command, fileNameTable);
		}
		
		if(result == null)
		{
			result = downloadOperation(command, fileNameTable);
		}
		
		return result;
	}
	
	/**
	 * The order matters. LRD folders are created before files are downloaded into them. The
	 * response is built from the cached request only after the downloads have added any
	 * failurelist node. createOrUpdateLRD runs after the response is ready, and the shared cache
	 * is cleared last.
	 */
	protected DSCCommandResult downloadOperation(DSCCommand expandCommand, Hashtable<String, IEFXmlNode> fileNameTable) throws Exception
	{
		DSCCommandResult result = null;

		DSCCommand command = (DSCCommand) cache.getCache("download_command");
		IEFXmlNode commandContent = command.getCommandContent();
		
		Map cadIdLRdMap = (Map) cache.getCache("cadid_lrd_map");
		ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
		recognitionHandler.createAndHideLRDFolder(new ArrayList(cadIdLRdMap.values()));		
		getTicketAndDownloadFiles(expandCommand, fileNameTable);	
		updateProgressBarStatusForFiles();
		
		addCommandNodeToResponse(command, commandContent);
		// Only the CREO integration gets its file names rewritten in the response, and the name
		// comparison ignores case.
		if ("CREO".equalsIgnoreCase(integrationName)) {
			updateCreoFilenameInResponse(command, commandContent);
		}
		
		updateDownloadFlag(command, commandContent);
		result = createSuccessResponse(command, commandContent);

		clientDebugLog.logDebug("[ENOIEFCheckoutExModeGenericDownload.downloadOperation] LRD Objects created/fetched from cache: " + cadIdLRdMap.values());
		recognitionHandler.createOrUpdateLRD(new ArrayList(cadIdLRdMap.values()));

		cache.clear();
		performanceLog.log("CHECKOUT_DOWNLOAD_END");
		return result;
	}
	
	/**
	 * Returns at once for a null or empty table. Each pass asks getTicket with the previous pass's
	 * failures and the pass number, rewrites target paths, records ticket failures and downloads.
	 * The loop repeats while failures remain and retryCount <= MAX_RETRY. Trace with MAX_RETRY 1:
	 * pass 0 shows pop-ups, pass 1 does not, and then retryCount 2 ends the loop.
	 */
	private void getTicketAndDownloadFiles(DSCCommand command, Hashtable<String, IEFXmlNode> fileNameTable) throws Exception
	{
		if(fileNameTable == null || fileNameTable.isEmpty())
			return;

		List failureList = new ArrayList();
		int retryCount = 0;
		Thread serverThread = null;
		
	    ENOIEFServerPingProcess refreshServer = new ENOIEFServerPingProcess(integrationName, clientContext, appletServletCommunicator, command);
    	try
    	{
            do
    		{
    			Hashtable tktFileList = getTicket(fileNameTable, failureList, retryCount);

    			// The ping thread starts only on the first pass and uses the sessionTimeout from
    			// that first response. Example: a timeout of 1805 gives 1805/10 = 180 by integer
    			// division, then 180*9 = 1620.
    			if(retryCount == 0)
    			{
    			    // Keep the server session alive while downloading; ping at 90% of the session timeout
    			    Integer timeout = (Integer) tktFileList.get("sessionTimeout");
    			    serverThread = refreshServer.getServerPingThread(((timeout.intValue() / 10) * 9));
    			    serverThread.start();
    			}

    			updateFileNameInTicketInfoAndCadObjList(tktFileList, fileNameTable);
    			IEFXmlNode commandContent = ((DSCCommand)cache.getCache("download_command")).getCommandContent();
    			// The failure list's cadids go to the cache's skipped-node handling and into a
    			// failurelist node of the cached request, which the later response is built from.
    			List ticketFailedList = (ArrayList)tktFileList.get("TicketFailedIdsList");
    			clientDebugLog.logDebug("Ticket Failed Ids List ::::::::" + ticketFailedList);
    			if(null != ticketFailedList && !ticketFailedList.isEmpty()){
    				updateResponseWithFailureIDs(commandContent,ticketFailedList);
    			}
    			boolean displayPopUps = true;
    			if(retryCount == MAX_RETRY)
                    displayPopUps = false;

    			failureList = downloadFiles(tktFileList, displayPopUps);

    			retryCount++;
    		}
    		while(retryCount <= MAX_RETRY && !failureList.isEmpty() );
    	}
    	finally 
    	{
	    	// The ping thread is interrupted on every exit, including when getTicket or
	    	// downloadFiles throws.
	    	if(serverThread != null)
	    		serverThread.interrupt();
    	}
	}
	
	/**
	 * Under "ticket" the ticket response holds a Vector of Hashtables. Each value in them is a
	 * per-location Hashtable with two parallel vectors, locationCadidList and locationFilesList,
	 * so index i in one names the file at index i in the other. If the cad object already has a
	 * filename, the download path keeps its folder but takes that name: /w/a/x.prt with filename
	 * y.prt becomes the absolute /w/a/y.prt. Otherwise the name from the ticket's "filename" map,
	 * or "" when there is none, is written onto the cad object.
	 */
	private void updateFileNameInTicketInfoAndCadObjList(Hashtable ticketList, Hashtable objectsTable)
	{
        Vector ticketInfoList = (Vector)ticketList.get("ticket");
        HashMap cadIDFileNameListMap = (HashMap)ticketList.get("filename");

        for(Iterator iterator = ticketInfoList.iterator(); iterator.hasNext();)
        {
	        Hashtable ticketInfo = (Hashtable)iterator.next();
	        Enumeration enum1 = ticketInfo.elements();
		    while(enum1.hasMoreElements())
		    {
	            Hashtable ticketInfo2 = (Hashtable)enum1.nextElement();
	            
	            Vector cadidList = (Vector)ticketInfo2.get("locationCadidList");
	            Vector locationFileList = (Vector)ticketInfo2.get("locationFilesList");
	            for(int i=0;i<cadidList.size();i++)
	            {
		            String cadid = (String)cadidList.get(i);
	            	IEFXmlNode cadObject = (IEFXmlNode)objectsTable.get(cadid);
		            String fileName = cadObject.getAttribute("filename");
		            
		            if(fileName != null && !"".equals(fileName))
		            {
			            String filePath = (String)locationFileList.get(i);
			            File file = new File(filePath);
			            File parentPath = file.getParentFile();
			            File newPathFile = new File(parentPath, fileName);
			            filePath = newPathFile.getAbsolutePath();
			            locationFileList.set(i, filePath);
		            }
		            else
		            {
		            	String fileNameFromCache = (String)cadIDFileNameListMap.get(cadObject.getAttribute("cadid"));
		            	if(fileNameFromCache == null)
	            			fileNameFromCache = "";
			            cadObject.setAttributeValue("filename", fileNameFromCache);
		            }
	            }
	        
		    }
        }
	}

	/**
	 * Updates the cad objects of the request with the secondary stream info
	 * and returns them keyed by cadid
	 * @param reqIEFDefDirsNode
	 * @param miscDataMap
	 */
	private Hashtable updateDownloadRequest(IEFXmlNode reqIEFDefDirsNode, Map miscDataMap)
	{
		Hashtable fileNameTable = new Hashtable();

		String workingFolder = reqIEFDefDirsNode.getAttribute("workingdirectory");
		IEFXmlNode childCadObjectsList = reqIEFDefDirsNode.getChildByName("cadobjectlist");
		for(Enumeration em = childCadObjectsList.elements();em.hasMoreElements();)
		{
			IEFXmlNode childNode = (IEFXmlNode)em.nextElement();
			String phid = childNode.getAttribute("phid");
			String cadId = childNode.getAttribute("cadid");
			String fileName = childNode.getAttribute("filename");
			String fileLocation = childNode.getAttribute("dirname");

			String streamkind = childNode.getAttribute("streamkind");
			// For a cad object with a streamkind, the secondary stream info for its cadid fills a
			// missing filename (with "" if none) and sets issyncwithauth and hashcode. miscDataMap
			// must hold an entry for each such cadid.
			if(streamkind != null && !"".equals(streamkind))
			{	
				Map map = (Map) miscDataMap.get(cadId);
				if(fileName == null || "".equals(fileName))
				{
					String securePreviouslyDownloadedFileName = (String) map.get("filename");
					if(securePreviouslyDownloadedFileName == null)
					{
						securePreviouslyDownloadedFileName = "";
					}
					
		            childNode.setAttributeValue("filename", securePreviouslyDownloadedFileName);
				}
				childNode.setAttributeValue("issyncwithauth", (String)map.get("synchroStatus"));
				childNode.setAttributeValue("hashcode", (String)map.get("hashcode"));
			}
			
			// Cad objects without their own dirname download to the request's working directory,
			// and every object gets its phid copied into oid.
			if(null == fileLocation || "".equalsIgnoreCase(fileLocation))
				childNode.setAttributeValue("dirname", workingFolder);
			childNode.setAttributeValue("oid", phid);
			// If a cadid repeats, only the last node is kept.
			fileNameTable.put(cadId, childNode);
		}
		
		return fileNameTable;
	}
	
	/**
	 * Builds the map of cadid to file size, taken from the secondary stream info
	 * or from the cached phid file sizes
	 * @param reqIEFDefDirsNode
	 * @param miscDataMap
	 * @return map of cadid to file size
	 */
	private Map<String, Long> getCadidFilesizeMapForCache(IEFXmlNode reqIEFDefDirsNode, Map miscDataMap)
	{
		Map<String, Long> cadidFilesizeMap = new HashMap();
	
		Map filesizeForPHIDMap = (Map)cache.getCache("phid_filesize_map");
		
		// The cad object list is read from the info child when one exists, and otherwise directly
		// from under the request node.
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl)reqIEFDefDirsNode.getChildByName("info");
		IEFXmlNode childCadObjectsList = null;
		if(infoNode != null)
			childCadObjectsList = infoNode.getChildByName("cadobjectlist");					
		else
			childCadObjectsList = reqIEFDefDirsNode.getChildByName("cadobjectlist");			

		for(Enumeration em = childCadObjectsList.elements();em.hasMoreElements();)
		{
			IEFXmlNode childNode = (IEFXmlNode)em.nextElement();
			String phid = childNode.getAttribute("phid");
			String cadId = childNode.getAttribute("cadid");

			String streamkind = childNode.getAttribute("streamkind");
			Long fileSize = null;
			if(streamkind != null && !"".equals(streamkind))
			{	
				Map map = (Map) miscDataMap.get(cadId);
		        
				String fileSizeinStrForm = (String) map.get("filesize");
				
				try
				{
					// A stream file size that can't be parsed is logged and recorded as 0.
					fileSize = Long.parseLong(fileSizeinStrForm);
				}
				catch(NumberFormatException nfe)
				{
					fileSize = 0l;
					clientDebugLog.printStackTrace(nfe);
				}		
			}
			else
			{
				// Other objects take authfilesize from the cached per-phid size map, which must
				// hold an entry for that phid.
				Map filesizeMap = (Map)filesizeForPHIDMap.get(phid);
				fileSize = (Long)filesizeMap.get("authfilesize");
			}
			
			cadidFilesizeMap.put(cadId, fileSize);
		}
		
		return cadidFilesizeMap;
	}
	
	/**
	 * Appends to the request a failurelist node holding cadobjectlist and relationshiplist
	 * children, built from the ticket failures.
	 */
	private void updateResponseWithFailureIDs(IEFXmlNode commandContent,List ticketFailedList)
	{
		IEFXmlNodeImpl failureNode = new IEFXmlNodeImpl(1);
		failureNode.setName("failurelist");
		addExceptionInfoToNode(failureNode, ticketFailedList);
		commandContent.addNode(failureNode);
	}
	
	/**
	 * Failure maps are indexed twice, by cadid and by rid, so a failure carrying both appears
	 * under a cadobject and under a relationship. Both list nodes are added even when they are
	 * empty.
	 */
	private void addExceptionInfoToNode(IEFXmlNode node, List aExceptionList)
	{
		addCadidToSkippedIDList(aExceptionList) ;
		IEFXmlNode cadObjecstList = new IEFXmlNodeImpl(1);
		cadObjecstList.setName("cadobjectlist");
		IEFXmlNode relationshipList = new IEFXmlNodeImpl(1);
		relationshipList.setName("relationshiplist");
		
		HashMap<String, List> cadidErrorMap = new HashMap<String, List>();
		cadidErrorMap = prepareErrorMap(aExceptionList, "cadid");			
		HashMap<String, List> ridErrorMap = new HashMap<String, List>();
		ridErrorMap = prepareErrorMap(aExceptionList, "rid");			

		if(null != cadidErrorMap && !cadidErrorMap.isEmpty())
    	{
			cadObjecstList = prepareErrorNode(cadidErrorMap, (IEFXmlNodeImpl)cadObjecstList, "cadobject", "cadid");			
    	}
		
		if(null != ridErrorMap && !ridErrorMap.isEmpty())
    	{
			relationshipList = prepareErrorNode(ridErrorMap, (IEFXmlNodeImpl)relationshipList, "relationship", "rid");			
    	}
		
		node.addNode(cadObjecstList);
		node.addNode(relationshipList);
	
	}
	
	/**
	 * Hands each failure map's cadid to the cache's skipped-node handling before the error nodes
	 * are built.
	 */
	private void addCadidToSkippedIDList (List failedupdatedList )
	{
		for(int j=0;j<failedupdatedList.size();j++)
        {
			String cadid = "";
      		Map map = (Map) failedupdatedList.get(j);
        
      		cadid = (String)map.get("cadid");
      		cache.handleSkippedNodesData(cadid);
        }
		
	}
	
	/**
	 * Groups failure maps by their value under aIDKey, keeping list order and leaving out null or
	 * empty IDs. Example: keys A, B, A give A -> [first, third] and B -> [second].
	 */
	private HashMap<String, List> prepareErrorMap(List aExceptionList, String aIDKey)
	{
		HashMap<String, List> errorMap = new HashMap<String, List>();
		for(int j=0;j<aExceptionList.size();j++)
		{
    		Map map = (Map) aExceptionList.get(j);
    		String failedID = (String)map.get(aIDKey);
    		if(null != failedID && !failedID.isEmpty())
        	{
        		if(errorMap.containsKey(failedID))
        		{
        			List errors = errorMap.get(failedID);
        			errors.add(map);
        		}
        		else
        		{
        			List errors = new ArrayList();
        			errors.add(map);
        			errorMap.put(failedID, errors);
        		}
        		
        	}
		}
		
		return errorMap;
	}
	
	/**
	 * Adds one aNodeName child per key, in HashMap iteration order, and returns the same
	 * errorNode. Each child holds one error node per failure, numbered from 0 within that key.
	 * Each error node carries the errorcode, a detailmsg with the message and the parameter list's
	 * toString (or ""), and a shortmsg.
	 */
	private IEFXmlNodeImpl prepareErrorNode(HashMap<String, List> errorMap, IEFXmlNodeImpl errorNode, String aNodeName, String aAttrName)
	{
		Set errorKeys = errorMap.keySet();
		Iterator iterator = errorKeys.iterator();

		while(iterator.hasNext()) {
		   String aKey = (String)iterator.next();
		   List errorVals = errorMap.get(aKey);
		   IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);					    	
		   node.setName(aNodeName);
		   node.setAttributeValue(aAttrName, aKey);
		   
		   for(int i=0;i<errorVals.size();i++)
		   {
			   Map map = (Map) errorVals.get(i);
			   ArrayList dataParams = (ArrayList) map.get("parameter");
			   
				IEFXmlNodeImpl errorInfoChild = new IEFXmlNodeImpl(8);					    	
				errorInfoChild.setName("error");
				errorInfoChild.setAttributeValue("id", "" + i);
				errorInfoChild.setAttributeValue("errorcode", (String)map.get("errorcode"));
			   

				IEFXmlNodeImpl detailMsg = new IEFXmlNodeImpl(8);					    	
				detailMsg.setName("detailmsg");
				if(dataParams == null || dataParams.isEmpty())
					detailMsg.setAttributeValue("parameter", "");
				else
					detailMsg.setAttributeValue("parameter", dataParams.toString());
				
				String messageText = (String)map.get("message");
				detailMsg.setContent(messageText);
				
				IEFXmlNodeImpl msg = new IEFXmlNodeImpl(8);					    	
				msg.setName("shortmsg");
				msg.setContent((String)map.get("shortmsg"));
				errorInfoChild.addNode(detailMsg);
				errorInfoChild.addNode(msg);
				node.addNode(errorInfoChild);
		   }
		   errorNode.addNode(node);
		}				
		
		return errorNode;
	}
}
