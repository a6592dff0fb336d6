/*
 * Runs the download step of a checkout. It turns the cad objects into a cadid-keyed table and lets
 * the overwrite and file size handlers answer first. Only when neither returns a result does it
 * fetch tickets, download the files and build the success response. It works from one of two
 * sources in the shared cache: the download command under "download_command" with the LRD map from
 * the expand step, or an earlier expand response under "expandResponseOldOpen". A ping thread
 * keeps the server session alive during transfer, and the cache is cleared once the response is
 * built.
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
import java.util.List;
import java.util.Map;

public class ENOIEFCheckoutExModeDownload extends ENOIEFCheckoutExDownloadAbs {

    /**
     * Allows at most one retry, so the ticket-and-download loop runs at most twice.
     */
    private final int MAX_RETRY = 1;
    
	public ENOIEFCheckoutExModeDownload(String intergrationName, DSCClientContext clientContext) {
		super(intergrationName, clientContext);
		
	}

	@Override
	public DSCCommandResult execute(DSCCommand dscCommand) throws Exception {
		DSCCommandResult dscCommandResult = null;
		IEFXmlNode data = dscCommand.getCommandContent();
		String strMode = data.getAttribute("mode");
		performanceLog.log("CHECKOUT_DOWNLOAD_START");
		// Cad ids are assigned before the table is built because updateDownloadRequest keys
		// objects by cadid and leaves out objects without one.
		updateInputXMLWithCadId(data);
		// Only a plain "download" command is cached here, which makes the factory pick the
		// non-generic overwrite and file size handlers.
		if(strMode != null && "download".equalsIgnoreCase(strMode))
		  cache.AddCache("download_command", dscCommand);
		Hashtable tblDownloadInput = new Hashtable();
       	// Always true for a "download" command after the line above, so the expand-response branch
       	// is reached only for other modes when no download command is cached.
       	if(cache.isKeyPresentInCache("download_command")) {
       		Map phIdLRDMap = (Map)cache.getCache("phid_lrd_map");
       		ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
       		recognitionHandler.updateInformationFromCache(data, phIdLRDMap);
       		tblDownloadInput = updateDownloadRequest(data);
       	} else {
			IEFXmlNode oldOpen = (IEFXmlNode)cache.getCache("expandResponseOldOpen");
			tblDownloadInput = processExpandResponse(oldOpen);
		}
       	
       	Hashtable tblCADDataNode = new Hashtable();
		
		// With overwrite enabled, tblCADDataNode stays empty unless the overwrite step left a
		// non-empty "fileNotPresentTable". An empty table makes getTicketAndDownloadFiles return
		// at once, so no file is fetched, though the response is still built.
		if(isOverwriteEnabledForInteg(data))
		{
			dscCommandResult = ENOIEFCheckoutExFactory.getCheckoutExOverwriteInstance(integrationName, clientContext).detectAction(dscCommand);
			if(dscCommandResult == null)
			{
				Hashtable h = (Hashtable)cache.getCache("fileNotPresentTable");
				if(h != null && h.size() > 0)
					tblCADDataNode = h; //This will have only file which are not present or modified by other
			} 			
		}
		else
		{
			tblCADDataNode = tblDownloadInput;			
		}
		
		
		
		// Each stage runs only while the ones before it returned null; the first non-null result
		// is returned as is and the download is skipped.
		if(dscCommandResult == null)
			dscCommandResult = ENOIEFCheckoutExFactory.getCheckoutExFileSizeCheckInstance(integrationName, clientContext).detectAction(dscCommand, tblCADDataNode);
		if(dscCommandResult == null)
			dscCommandResult = downloadOperation(dscCommand, tblCADDataNode);
		return dscCommandResult;
	}
	
	@Override
	protected DSCCommandResult downloadOperation(DSCCommand dscCommand, Hashtable<String, IEFXmlNode> commandContent) throws Exception {
		DSCCommandResult dscCommandResult = null;
		Map cadIdLRDMap = null;
		ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
		// createAndHideLRDFolder runs on the LRD values before any file is fetched, and
		// cache.clear() below must stay after every cache read in this method.
		if(cache.isKeyPresentInCache("download_command")) {
  			IEFXmlNode commandNode = ((DSCCommand)cache.getCache("download_command")).getCommandContent();
  			Map phIdLRDMap = (Map)cache.getCache("phid_lrd_map");
  			cadIdLRDMap = recognitionHandler.getCadidLRDMap(phIdLRDMap, commandNode);
		} else {
			IEFXmlNode expandNode = (IEFXmlNode) cache.getCache("expandResponseOldOpen");
			// The cached expand response takes the current request's attributes before its maps
			// are computed and before it is returned as the response.
			expandNode.setAttributes(((IEFXmlNodeImpl)dscCommand.getCommandContent()).getAttributes());
  			Map phIdLRDMap = recognitionHandler.getPhIdLRDMap(expandNode);
  			cadIdLRDMap = recognitionHandler.getCadidLRDMap(phIdLRDMap, expandNode);
		}
		recognitionHandler.createAndHideLRDFolder(new ArrayList<>(cadIdLRDMap.values()));
		getTicketAndDownloadFiles(dscCommand, commandContent);
		updateProgressBarStatusForFiles();
		IEFXmlNode transferedCommandContent = null;
    	if(cache.isKeyPresentInCache("download_command")) {
    		DSCCommand downloadCommand = (DSCCommand) cache.getCache("download_command");
    		transferedCommandContent = downloadCommand.getCommandContent();
    		addCommandNodeToResponse(downloadCommand, transferedCommandContent);
    		if("CREO".equalsIgnoreCase(integrationName))
    			updateCreoFilenameInResponse(downloadCommand, transferedCommandContent);
    		updateDownloadFlag(downloadCommand, transferedCommandContent);
    		// The response text is fixed here, so whatever updateLRDObjs changes on the node
    		// afterwards is not sent.
    		dscCommandResult = createSuccessResponse(downloadCommand, transferedCommandContent);
    		recognitionHandler.updateLRDObjs(cadIdLRDMap, transferedCommandContent);
    	} else {
    		IEFXmlNode tranferredCommandContent = (IEFXmlNode) cache.getCache("expandResponseOldOpen");
    		addCommandNodeToResponse(dscCommand, tranferredCommandContent);
    		if("CREO".equalsIgnoreCase(integrationName))
    			updateCreoFilenameInResponse(dscCommand, tranferredCommandContent);
    		updateDownloadFlag(dscCommand, tranferredCommandContent);
    		dscCommandResult = createSuccessResponse(dscCommand, tranferredCommandContent);
    		recognitionHandler.updateLRDObjs(cadIdLRDMap, tranferredCommandContent);
    	}
    	clientDebugLog.logDebug("[ENOIEFCheckoutExModeDownload.downloadOperation] LRD Objects created/fetched from cache: "+cadIdLRDMap.values());
		recognitionHandler.createOrUpdateLRD(new ArrayList(cadIdLRDMap.values()));		
		// Clears every cached entry, including the download command and LRD map, so the next
		// checkout and the factory's getDownloadMode start from defaults.
		cache.clear();
		performanceLog.log("CHECKOUT_DOWNLOAD_END");
		return dscCommandResult;
	}

	/**
	 * Maps cadid to object node. Objects with a missing or empty dirname get the request's
	 * workingdirectory. Objects without a cadid are updated but left out of the table, and a
	 * repeated cadid keeps the last node.
	 */
	private Hashtable<String, IEFXmlNode> updateDownloadRequest(IEFXmlNode data) {
		Hashtable<String, IEFXmlNode> h = new Hashtable();
    	IEFXmlNode objectList = data.getChildByName("cadobjectlist");
    	Enumeration e = objectList.elements();
    	String defDir = data.getAttribute("workingdirectory");
    	while(e.hasMoreElements()) {
    		IEFXmlNode e1 = (IEFXmlNode)e.nextElement();
    		String cadId = e1.getAttribute("cadid");
    		String dirName = e1.getAttribute("dirname");
    		if(null == dirName || "".equalsIgnoreCase(dirName))
    			e1.setAttributeValue("dirname",defDir);
    		if(cadId != null)
    		   h.put(cadId, e1);
    	}
    	return h;
	}

	/**
	 * Expects an "info" child with a cadobjectlist; only objects with cadid, dirname and filename
	 * all present are included.
	 */
	private Hashtable<String, IEFXmlNode> processExpandResponse(IEFXmlNode e1) {
    	Hashtable<String, IEFXmlNode> h = new Hashtable();
    	IEFXmlNode data = e1.getChildByName("info");
    	IEFXmlNode objectList = data.getChildByName("cadobjectlist");
    	Enumeration e = objectList.elements();
    	while(e.hasMoreElements()) {
    		IEFXmlNode e2 = (IEFXmlNode)e.nextElement();
    		String cadId = e2.getAttribute("cadid");
    		String dirName = e2.getAttribute("dirname");
    		String fileName = e2.getAttribute("filename");
    		if(cadId != null && dirName != null && fileName != null) {
    		  String fileNameWithPath = dirName + File.separator + fileName;
    		  h.put(cadId, e2);
    		}
    	}
    	return h;    	
	}

	private void getTicketAndDownloadFiles(DSCCommand dscCommand, Hashtable<String, IEFXmlNode> commandContent) throws Exception
    {
		// Nothing to download, so no ticket is requested and no ping thread is started.
		if( commandContent == null || commandContent.isEmpty())
			return;
		
		List tObjects = new ArrayList();
		int retryCount = 0;
		Thread pingServerThread = null;
		ENOIEFServerPingProcess serverPingProcess = new ENOIEFServerPingProcess(integrationName,
																clientContext, 
																appletServletCommunicator, 
																dscCommand);
		try{
			// Runs once, and again only when downloadFiles returned a non-empty list on the first
			// pass.
			do
	    	{			
	    		// tObjects is empty on the first pass; on the retry it holds what downloadFiles
	    		// returned and is passed back to getTicket.
	    		Hashtable ticketTable = getTicket(commandContent, tObjects, retryCount);
	    		if (retryCount == 0) {
	    			// Pings at nine tenths of the session timeout. Integer division runs first, so
	    			// 1800 gives 180 * 9 = 1620 and 25 gives 2 * 9 = 18. The first ticket table
	    			// must hold an Integer under "sessionTimeout".
	    			int sessionTimeout = ((Integer)ticketTable.get("sessionTimeout")).intValue() / 10 * 9;
	    			pingServerThread = serverPingProcess.getServerPingThread(sessionTimeout);
	                pingServerThread.start();
	    		}
	    		IEFXmlNode downloadCommand = null;
				if(cache.isKeyPresentInCache("download_command")) {
					downloadCommand = ((DSCCommand) cache.getCache("download_command")).getCommandContent();
				} else {
					IEFXmlNode expandResponse =  (IEFXmlNode)cache.getCache("expandResponseOldOpen");
					downloadCommand = expandResponse.getChildByName("info");
				}
	    		// Fills blank file names in the source object list from the ticket's
	    		// cadid-to-filename map; the returned node is not used.
	    		updateFileNameInCadObjList((HashMap)ticketTable.get("filename"), downloadCommand);
		    	boolean isMultipleTickets = true;
		    	// Multiple tickets are requested only on the first pass.
		    	if(retryCount == 1)
		    		isMultipleTickets = false;
		    	tObjects = downloadFiles(ticketTable, isMultipleTickets);
	    	}while(++retryCount <= MAX_RETRY && !tObjects.isEmpty());
		}finally{
			// Runs even when a ticket or download call throws, so the ping thread is stopped on
			// every exit.
			if(pingServerThread != null)
				pingServerThread.interrupt();
		}
    }
    
	/**
	 * Replaces only names that are null, empty or whitespace, looking them up by the object's
	 * cadid.
	 */
	private IEFXmlNode updateFileNameInCadObjList(HashMap map, IEFXmlNode downloadCommand) {
		IEFXmlNode objectList = downloadCommand.getChildByName("cadobjectlist");
		for(Enumeration e = objectList.elements(); e.hasMoreElements();) {
			IEFXmlNode e1 = (IEFXmlNode)e.nextElement();
			String cadId = e1.getAttribute("cadid");
			String fileName = e1.getAttribute("filename");
			if( null == fileName || fileName.trim().length() == 0)
				e1.setAttributeValue("filename", (String)map.get(cadId));
		}
		return downloadCommand;	
	}
}
