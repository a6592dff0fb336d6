/*
 * Shared download machinery for checkout operations that fetch files from the server, with
 * downloadOperation left to subclasses. Helpers here mark which CAD objects to download and
 * request download tickets from the server: all files on the first attempt, only the failed ones
 * on a retry. Other helpers hand the tickets to the file transfer handler and fetch secondary
 * stream attributes for objects that carry a stream kind. Ticket request headers take their mode
 * from a command or response held in the shared cache. Further helpers adjust CREO file names,
 * progress counters and the overwrite-warning setting.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class ENOIEFCheckoutExDownloadAbs extends
		ENOIEFCheckoutExModeAbs {

	/**
	 * Created once in the constructor; it stays null if creation fails, so later downloads depend
	 * on that call having succeeded.
	 */
	protected DSCFileTransferHandler fileTransferHandler = null;
	/**
	 * Set only by prepareXmlForSecStreamInfo and read right after it in getSecondaryStreamInfo, so
	 * those two steps must stay in that order on the same instance.
	 */
	private boolean secStreamNodesFound = false;
	public ENOIEFCheckoutExDownloadAbs(String integrationName,
			DSCClientContext context) {

		super(integrationName, context);
		// A failure to create the handler is logged and not rethrown, so construction always
		// completes.
		try {
			if (this.fileTransferHandler == null) {
				this.fileTransferHandler = context
						.createFileTransferHandler();
			}
		} catch (DSCClientException dCE) {
			clientDebugLog.printStackTrace(dCE);
		}

		// Only the engine client type keeps the transfer handler's own progress bar.
		if (context.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE && null != fileTransferHandler)
			fileTransferHandler.setProgressBarDisabled(true);
	}
	
	/**
	 * Replaces the file names of the listed objects by the latest
	 * revision file names in their directories.
	 * 
	 * @param responseCommand
	 * @param objectListXMLNode
	 */
	protected void updateCreoFilenameInResponse(DSCCommand responseCommand, IEFXmlNode objectListXMLNode){
		IEFXmlNodeImpl cseNode = (IEFXmlNodeImpl) responseCommand
				.getCommandContent();

		// A missing mode is treated as empty, so the expand comparison below never sees null.
		String modeAttr = cseNode.getAttribute("mode");
		if (modeAttr == null) {
			modeAttr = "";
		}
		String workingSetDir = cseNode.getAttribute("workingdirectory");
		
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl) objectListXMLNode
				.getChildByName("info");
		Enumeration objectNodeEnum = null;
		// The object list is read from info/cadobjectlist when info exists, otherwise straight
		// from the root; either way a cadobjectlist child must be present.
		if (infoNode != null) {
			objectNodeEnum = infoNode.getChildByName(
					"cadobjectlist").elements();
		} else {
			objectNodeEnum = objectListXMLNode.getChildByName(
					"cadobjectlist").elements();
		}
		while (objectNodeEnum.hasMoreElements()) {

			IEFXmlNode objectNode2 = (IEFXmlNode) objectNodeEnum.nextElement();
			String objectNodefileNameAttrValue = objectNode2
					.getAttribute("filename");
			String objectNodeDirNameAttrValue = objectNode2
					.getAttribute("dirname");
			String objectNodedownloadValue = objectNode2
					.getAttribute("download");

			// An object with a missing or empty dirname is looked up in the command's working
			// directory instead.
			if (objectNodeDirNameAttrValue == null
					|| "".equalsIgnoreCase(objectNodeDirNameAttrValue)) {
				objectNodeDirNameAttrValue = workingSetDir;
			}

			// download operations always rename; otherwise only nodes marked for download outside of expand
			if (isDownloadOperation(cseNode)
					|| (!"expand".equalsIgnoreCase(modeAttr)
							&& objectNodedownloadValue != null
							&& "true".equalsIgnoreCase(objectNodedownloadValue))) {
				objectNodefileNameAttrValue = ENOIEFCreoUtil
						.getLatestRevFileName(objectNodefileNameAttrValue,
								objectNodeDirNameAttrValue);
				objectNode2.setAttributeValue("filename",
						objectNodefileNameAttrValue);
			}
		}
	}

	/**
	 * Makes sure every CAD object in the list has a download attribute. Objects whose cadid is in
	 * the cached user-skipped list are forced to false, others without the attribute get true, and
	 * an existing value is kept. A missing cadobjectlist makes this a no-op.
	 */
	protected void updateDownloadFlag(DSCCommand responseCommand,
			IEFXmlNode objectListXMLNode) {
		List<String> skippedCadIdList = (List<String>) cache
				.getCache("userSkippedCadidList");

		IEFXmlNodeImpl cseNode = (IEFXmlNodeImpl) responseCommand
				.getCommandContent();
		IEFXmlNodeImpl cadObjectListChildNode = null;
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl) objectListXMLNode
				.getChildByName("info");
		if (infoNode != null) {
			cadObjectListChildNode = (IEFXmlNodeImpl) infoNode
					.getChildByName("cadobjectlist");
		} else {
			cadObjectListChildNode = (IEFXmlNodeImpl) objectListXMLNode
					.getChildByName("cadobjectlist");
		}
		if (null == cadObjectListChildNode) {
			return;
		}

		Enumeration objectNodeEnum = cadObjectListChildNode.elements();

		while (objectNodeEnum.hasMoreElements()) {

			IEFXmlNode objectNode = (IEFXmlNode) objectNodeEnum.nextElement();
			addOrUpdateDownloadAttrib(objectNode, skippedCadIdList);
		}

	}

	private void addOrUpdateDownloadAttrib(IEFXmlNode objectNode,
			List<String> skippedCadIdList) {
		String cadidValue = objectNode.getAttribute("cadid");
		// The skip list wins over any download value already on the node; for example, a node with
		// download=true and a skipped cadid ends up false.
		if (skippedCadIdList != null && skippedCadIdList.contains(cadidValue)) {
			objectNode.setAttributeValue("download",
					"false");
		} else if (objectNode.getAttribute("download") == null) {
			objectNode.setAttributeValue("download",
					"true");
		}

	}

	protected abstract DSCCommandResult downloadOperation(DSCCommand cmd, Hashtable<String, IEFXmlNode> fileNotPresentTable) throws Exception;


	/**
	 * Requests download tickets from the server with the getTicketForCheckout command. A
	 * retryCount of 0 sends every file in the table; any other value sends only those whose id
	 * appears in failedFile. The returned table is the one downloadFiles reads its tickets from,
	 * under the key ticket.
	 */
	protected Hashtable getTicket(Hashtable<String, IEFXmlNode> files, List<String> failedFile, int retryCount) throws DSCClientException {
		String cachedCommand = "";
		performanceLog.log("CHECKOUT_TICKET_CREATION_START");

		Hashtable primaryTicketTable = null;
		IEFXmlNode nodeReqList = null;
		if (retryCount == 0) {
			nodeReqList = prepareXmlForTicketDownload(files);

		} else {
			nodeReqList = prepareXmlForTicketDownloadRetry(files, failedFile);
		}

		Hashtable argumentsTable = new Hashtable();
		argumentsTable.put("Command",
				"getTicketForCheckout");
		argumentsTable.put("IntegrationName",
				integrationName);

		argumentsTable.put("ArgCheckoutContent",
				cachedCommand);

		primaryTicketTable = (Hashtable) appletServletCommunicator
				.uploadObjectToServerWithPinging(null, nodeReqList,
						argumentsTable, true);

		performanceLog.log("CHECKOUT_TICKET_CREATION_END");
		return primaryTicketTable;
	}

	/**
	 * Asks the server for attributes of the CAD objects that carry a non-empty streamkind. When
	 * none do, no request is made and an empty map is returned instead of a server round trip.
	 */
	protected Map<String, Map<String, String>> getSecondaryStreamInfo(
			IEFXmlNode commandContent) throws DSCClientException {

		performanceLog.log("CHECKOUT_STREAMINFO_START");

		IEFXmlNode reqList = prepareXmlForSecStreamInfo(commandContent);

		Map<String, Map<String, String>> streamAttrTable = new HashMap<String, Map<String, String>>();
		if (secStreamNodesFound) {
			Hashtable argsTable = new Hashtable();
			String xcontent = "";

			argsTable.put("Command",
					"getStreamAttributes");
			argsTable.put("IntegrationName",
					integrationName);

			argsTable.put("ArgCheckoutContent",
					xcontent);

			streamAttrTable = (Map<String, Map<String, String>>) appletServletCommunicator
					.uploadObjectToServerWithPinging(null, reqList, argsTable,
							true);
		}
		performanceLog.log("CHECKOUT_STREAMINFO_END");
		return streamAttrTable;
	}


	/**
	 * Reads the ticket vector from the table built by getTicket and has the file transfer handler
	 * download it with its own retry, passing firstAttempt through. The returned list holds the
	 * ids of files that still failed, which getTicket accepts back as failedFile for a retry.
	 */
	protected List<String> downloadFiles(Hashtable primaryTicketTable, boolean firstAttempt) throws MCADException {

		performanceLog.log("CHECKOUT_FILE_DOWNLOAD_START");

		Vector primaryTickets = (Vector) primaryTicketTable.get("ticket");

		List<String> failedFiles = fileTransferHandler.downloadFilesWithRetry(primaryTickets, false, firstAttempt, integrationName);

		performanceLog.log("CHECKOUT_FILE_DOWNLOAD_END");
		return failedFiles;
	}
	
	/**
	 * prepare xml for downloading files
	 * 
	 * @param files
	 * @return node
	 */
	private IEFXmlNode prepareXmlForTicketDownload(Hashtable<String, IEFXmlNode> files) {
		IEFXmlNode node = new IEFXmlNodeImpl(1);
		// With a null or empty table, the result is a bare unnamed node without the request header
		// or the object list.
		if (files != null && files.size() > 0) {

			node = this.getXmlHeaderForTicketDownload();
			IEFXmlNode filelistNode = new IEFXmlNodeImpl(1);
			filelistNode.setName("cadobjectlist");
			Iterator iterDownload = files.values().iterator();
			while (iterDownload.hasNext()) {
				IEFXmlNodeImpl lNodeDownload1 = (IEFXmlNodeImpl) iterDownload.next();
				filelistNode.addNode(lNodeDownload1);
			}
			node.addNode(filelistNode);
		}

		return node;
	}

	/**
	 * Builds the retry request with only the entries whose id failed. Keys may carry a suffix
	 * after a pipe, and only the part before the first pipe is compared; for example, key A|2 is
	 * included when failedFiles contains A.
	 */
	private IEFXmlNode prepareXmlForTicketDownloadRetry(
			Hashtable<String, IEFXmlNode> files, List<String> failedFiles) {
		IEFXmlNode reqNode = getXmlHeaderForTicketDownload();
		IEFXmlNode cadObjListNode = new IEFXmlNodeImpl(1);
		cadObjListNode.setName("cadobjectlist");
		Enumeration<String> ids = files.keys();
		while (ids.hasMoreElements()) {
			String key = ids.nextElement();
			String actualKey = key;
			if (key.contains("|")) {
				actualKey = key.split("\\|")[0];
			}
			if (failedFiles.contains(actualKey)) {

				cadObjListNode.addNode((IEFXmlNodeImpl) files.get(key));
			}
		}

		reqNode.addNode(cadObjListNode);
		return reqNode;
	}

	/**
	 * Each call first clears secStreamNodesFound, then adds to the request every object whose
	 * streamkind is non-empty, setting the flag when at least one matches.
	 */
	private IEFXmlNode prepareXmlForSecStreamInfo(IEFXmlNode commandContent) {
		secStreamNodesFound = false;
		IEFXmlNode reqnode = new IEFXmlNodeImpl(1);
		reqnode.setName("request");
		Hashtable attrTable = new Hashtable();
		attrTable.put("cname", "checkoutEx");
		attrTable.put("cancelcheckout", "false");
		attrTable.put("cse", integrationName);
		reqnode.setAttributes(attrTable);
		IEFXmlNode cadObjListNode = new IEFXmlNodeImpl(1);
		cadObjListNode.setName("cadobjectlist");
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl) commandContent
				.getChildByName("info");
		Enumeration objectNodeEnum = null;
		if (infoNode != null) {
			objectNodeEnum = infoNode.getChildByName(
					"cadobjectlist").elements();
		} else {
			objectNodeEnum = commandContent.getChildByName(
					"cadobjectlist").elements();
		}
		while (objectNodeEnum.hasMoreElements()) {
			IEFXmlNode objectNode2 = (IEFXmlNode) objectNodeEnum.nextElement();
			objectNode2.getAttribute("cadid");
			String objectNodestreamKindAttVal = objectNode2
					.getAttribute("streamkind");

			if (objectNodestreamKindAttVal != null
					&& !"".equals(objectNodestreamKindAttVal)) {
				cadObjListNode.addNode(objectNode2);
				secStreamNodesFound = true;
			}
		}

		reqnode.addNode(cadObjListNode);
		return reqnode;
	}

	/**
	 * Builds the request node used by both ticket requests. Its mode comes from the cached
	 * download_command when that key exists, otherwise from the info child of the cached
	 * expandResponseOldOpen, so one of the two must be in the cache. A null mode is left out.
	 */
	private IEFXmlNode getXmlHeaderForTicketDownload() {
		IEFXmlNode requestNode = new IEFXmlNodeImpl(1);
		requestNode.setName("request");
		Hashtable requestTable = new Hashtable();
		requestTable.put("cname", "checkoutEx");
		requestTable.put("cancelcheckout",
				"false");
		requestTable.put("cse", integrationName);
		String secMode = "";
		if (cache.isKeyPresentInCache("download_command")) {
			DSCCommand openCommand = (DSCCommand) cache
					.getCache("download_command");
			IEFXmlNode commandNode = openCommand
					.getCommandContent();
			secMode = commandNode.getAttribute("mode");

		} else {
			IEFXmlNode commandContent = (IEFXmlNode) cache
					.getCache("expandResponseOldOpen");
			secMode = commandContent.getChildByName("info")
					.getAttribute("mode");
		}
		if (secMode != null) {
			requestTable.put("mode", secMode);
		}
		requestNode.setAttributes(requestTable);
		return requestNode;

	}
	
	protected void updateProgressBarStatusForFiles() {
		Hashtable<String, String> h = new Hashtable<String, String>(2);
		h.put("MetaCurrentCount", String.valueOf(0));
		h.put("FileCurrentCount", String.valueOf(-1));
		clientContext.setProgressStatus(h); 
	}
	
	/**
	 * The command's warnonfileoverwrite attribute decides whenever it is non-empty: true in any
	 * case enables the warning and every other value disables it, so "yes" gives false. Only when
	 * the attribute is missing or empty is the integration's setting taken from the LCO.
	 */
	protected boolean isOverwriteEnabledForInteg(IEFXmlNode criteria) throws DSCClientException
	{
		boolean isCheckForFileOverwrite = false;
		DSCClientContext clientContext = this.clientContext;
		MCADLogger clientDebugLog = clientContext.getDebugLogger();
		int noOfElements = 0;
		String warnOnFileOverwrite = criteria.getAttribute(("warnonfileoverwrite"));	
		clientDebugLog.logDebug("warnOnFileOverwrite in check out" + warnOnFileOverwrite);
		if((null != warnOnFileOverwrite) && (!("".equalsIgnoreCase(warnOnFileOverwrite))))
		{
			if("true".equalsIgnoreCase(warnOnFileOverwrite))
			{
				isCheckForFileOverwrite = true;
			}
		}
		else
		{
			isCheckForFileOverwrite = clientContext.getLCO().isWarnOnFileOverwriteEnabled(integrationName);
			clientDebugLog.logDebug("warnOnFileOverwrite in check out: " + warnOnFileOverwrite);
		}	
		clientDebugLog.logDebug("isCheckForFileOverwrite in logger: " + isCheckForFileOverwrite);
		return isCheckForFileOverwrite;		
	}

}
