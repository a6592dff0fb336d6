/*
 * Enforces the download size limit for checkout and resumes the download once the user answers the
 * warning. detectAction sums the authoring file sizes of the objects about to be checked out. It
 * takes the size data from either a cached download command or an expand response cached by an
 * older open flow. When the sum exceeds the limit, it caches the checkout table and returns a
 * fileSizeCheck request response. The user's reply later arrives in execute, which takes the
 * cached table on OK, or an empty table plus a list of skipped CAD IDs on Cancel, and hands off to
 * the download instance.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ENOIEFCheckoutExActionFileSizeCheck extends ENOIEFCheckoutExActionFileSizeCheckAbs {

	/**
	 * @param integrationName
	 * @param clientContext
	 */
	public ENOIEFCheckoutExActionFileSizeCheck(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}
	
	/**
	 * Continues the download after the user answered the file size warning.
	 * On Cancel nothing is downloaded.
	 */
	@Override
	public DSCCommandResult execute(DSCCommand commandNode) throws Exception {
		// Stays null when userinput is missing or is neither OK nor Cancel, and null is then
		// passed to the download.
		Hashtable<String, IEFXmlNode> checkoutDataTable = null;
		
		IEFXmlNode infoNode = commandNode.getCommandContent().getChildByName("info");
		IEFXmlNode actionNode = infoNode.getChildByName("action");
		String userInput = actionNode.getAttribute("userinput");
		
		performanceLog.log("CHECKOUT_MAXSIZE_END");
		if(userInput != null && "OK".equalsIgnoreCase(userInput)) {
			// Reads the table that detectAction cached when it raised the warning, so that caching
			// must have happened earlier.
			checkoutDataTable = (Hashtable) this.cache.getCache("checkoutDataTable");
		}else if(userInput != null && "Cancel".equalsIgnoreCase(userInput)) {
			//send an empty table as no download is required and record
			//the skipped cad ids
			checkoutDataTable = new Hashtable<String, IEFXmlNode>();
			// Cancel downloads nothing and records every CAD ID of the pending object list as
			// skipped.
			updateUserSkippedListinCache();
		}
		ENOIEFCheckoutExDownloadAbs downloadItem = ENOIEFCheckoutExFactory
				.getCheckoutExDownloadInstance(integrationName, clientContext);
		return downloadItem.downloadOperation(commandNode,checkoutDataTable);
	}
	
	/*
	 * Returns a size warning response when the files to check out exceed
	 * the max size limit, otherwise null.
	 */
	@Override
	protected DSCCommandResult detectAction(DSCCommand commandNode, Hashtable<String, IEFXmlNode> checkoutDataTable) throws Exception {
		DSCCommandResult commandResult = null;
		String maxSizeLimit = null;
		IEFXmlNode commandContent = null;
		Map<String, Map<String, Long>> fileSizeMap = null;
		// A cached download command selects the newer flow, where sizes come from the phid map and
		// the limit from the command's maxsizelimit attribute.
		if(this.cache.isKeyPresentInCache("download_command")) {
			fileSizeMap = (Map<String, Map<String, Long>>) this.cache.getCache("phid_filesize_map");
			DSCCommand downloadCmd = (DSCCommand) this.cache.getCache("download_command");
			commandContent = downloadCmd.getCommandContent();
			maxSizeLimit = commandContent.getAttribute("maxsizelimit");
			// Renames the cached command node to response in place; this same node then supplies
			// the attributes for the warning.
			commandContent.setName("response");
		}else {
			// Without a cached download command, the limit and expand response cached by the older
			// open flow are used; with no limit no size map is built, so no check happens.
			maxSizeLimit = (String) this.cache.getCache("maxSizeLimitOldOpen");
			if(null != maxSizeLimit && !"".equalsIgnoreCase(maxSizeLimit)) {
				IEFXmlNode expandResponse = (IEFXmlNode) this.cache.getCache("expandResponseOldOpen");
				fileSizeMap = getFileSizeMap(expandResponse);
			}
			commandContent=commandNode.getCommandContent();
		}
		if(null != maxSizeLimit && !"".equalsIgnoreCase(maxSizeLimit) && null != fileSizeMap) {
			// A non-numeric limit makes parseLong throw, and the exception propagates to the
			// caller.
			Long maxSizeLmt = Long.parseLong(maxSizeLimit);
			Long computeFileSize = getTotalFileSize(checkoutDataTable,fileSizeMap);
			// Example: a limit of 1000 and entries of 600 and 500 give 1100, so the warning is
			// returned; a total of exactly 1000 returns no warning.
			if( computeFileSize > maxSizeLmt){
				this.cache.AddCache("checkoutDataTable", checkoutDataTable);
				commandResult = createSizeWarningResponse(commandContent,computeFileSize);
				performanceLog.log("CHECKOUT_MAXSIZE_START");
			}
		}
		// Null tells the caller that no warning is needed.
		return commandResult;
	}
	
	protected static Map<String, Map<String, Long>> getFileSizeMap(IEFXmlNode expandResponse) {
		Map<String, Map<String, Long>> fileListMap = null;
		fileListMap = new HashMap<String, Map<String, Long>> ();
		// Builds a map from phid to {authfilesize to size} out of the expand response's
		// info/cadobjectlist.
		IEFXmlNode node = expandResponse.getChildByName("info").getChildByName("cadobjectlist");
		Enumeration cadlist = node.elements();
		while(cadlist.hasMoreElements()){
			IEFXmlNode cadobject = (IEFXmlNode) cadlist.nextElement();
			Map<String, Long> fileSize = new HashMap<String, Long>();
			String iCadID = cadobject.getAttribute("phid");
			String fileSizeString = cadobject.getAttribute("authfilesize");
			// A missing or empty authfilesize counts as 0, and objects without a phid are left out
			// of the map.
			Long authFileSize = 0L;
            if(null != fileSizeString && !"".equalsIgnoreCase(fileSizeString)){
            	authFileSize = Long.parseLong(fileSizeString);
            }
			if(iCadID != null){
				fileSize.put("authfilesize", authFileSize);
				fileListMap.put(iCadID, fileSize);
			}
		}
		return fileListMap;
	}

	private Long getTotalFileSize(Hashtable<String, IEFXmlNode> checkoutDataTable,Map<String, Map<String, Long>> fileSizeMap) {
		Long totalFileSize = 0L; 
		for(String cadID : checkoutDataTable.keySet()) {
			// Each entry is read by its own key, and its phid attribute selects the size.
			IEFXmlNode callData = checkoutDataTable.get(cadID);
			// The map is keyed by phid, not by the table key, so the entry's phid attribute does
			// the lookup; entries with no size data add nothing.
			Map<String, Long> fileMap = fileSizeMap.get(callData.getAttribute("phid"));
			if(fileMap != null) {
				Long fileSize = fileMap.get("authfilesize");
				totalFileSize = totalFileSize + fileSize;
			}
		}
		return totalFileSize;
	}
	
	private void updateUserSkippedListinCache() {
		Enumeration cadObjectEnum= null;
		IEFXmlNode cadObjectNodeList = null;
		// Takes the object list from the same source detectAction used: the cached download
		// command, or else the cached expand response.
		if(this.cache.isKeyPresentInCache("download_command")) {
			DSCCommand markForLoadEventCmd = (DSCCommand) this.cache.getCache("download_command");
			IEFXmlNode commandNodeContent = markForLoadEventCmd.getCommandContent();
			cadObjectNodeList = commandNodeContent.getChildByName("cadobjectlist");
		}else {
			IEFXmlNode expandResponse = (IEFXmlNode) this.cache.getCache("expandResponseOldOpen");
			cadObjectNodeList = expandResponse.getChildByName("info").getChildByName("cadobjectlist");
		}
		List<String> userInputSkippedCADID = new ArrayList<String>();
		cadObjectEnum = cadObjectNodeList.elements();
		while(cadObjectEnum.hasMoreElements()){
			IEFXmlNode cadObjectNode = (IEFXmlNode)cadObjectEnum.nextElement();
			String cadID = cadObjectNode.getAttribute("cadid");
			userInputSkippedCADID.add(cadID);
		}
		// Stores every CAD ID of that list under userSkippedCadidList, not only the ones in the
		// checkout table.
		this.cache.AddCache("userSkippedCadidList", userInputSkippedCADID);
	}
	
	/**
	 * This method create the actual warning FileSize response XML for command 'fileSizeCheck' 
	 * @param commandContent 
	 * @see ENOIEFCheckoutExActionFileSizeCheckAbs
	 */
	@Override
	protected DSCCommandResult createSizeWarningResponse(IEFXmlNode commandContent,Long totalSize) {
		// Get attributes from input request needed by response when it goes to WebClient
		String iid = commandContent.getAttribute("iid");
		String cse = commandContent.getAttribute("cse");
		String ver = commandContent.getAttribute("ver");
		String csever = commandContent.getAttribute("csever");
		String transid = commandContent.getAttribute("transactionid");

		IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		attributes.put("result", "request");
		attributes.put("cname", "checkoutEx");
		// The integration name is the default cse, and a non-empty cse on the request overrides it
		// below.
		attributes.put("cse", this.integrationName);
		attributes.put("action", "fileSizeCheck");
		attributes.put("cancelcheckout", "false");
		// The transaction id is copied whenever it is present, even if empty; the other attributes
		// are copied only when non-empty.
		if (null != transid) {
			attributes.put("transactionid", transid);
		}
		if (iid != null && iid.length() > 0)
			attributes.put("iid", iid);
		if (cse != null && cse.length() > 0)
			attributes.put("cse", cse);
		if (ver != null && ver.length() > 0)
			attributes.put("ver", ver);
		if (csever != null && csever.length() > 0)
			attributes.put("csever", csever);
		responseNode.setAttributes(attributes);

		IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);

		IEFXmlNode messageNode = new IEFXmlNodeImpl(1);
		messageNode.setName("reason");
		messageNode.setAttributeValue("id", ERRCODE_DOWNLOAD_LIMIT_EXCEEDED);
		messageNode.setAttributeValue("totalfilesize", Long.toString(totalSize));
		String message = "";
		// Example: a total of 1100 gives the localized limit message followed by " : 1100".
		message = clientResourceBundle.getString("mcadIntegration.Client.ErrorMessage.FileSizeLimitExceededMessage")
				+ " : " + totalSize;
		messageNode.setContent(message);

		infoNode.addNode(messageNode);

		String outputXML = responseNode.getXmlString();
		
		this.status = 2;
		// The CONTINUE result carries the fileSizeCheck request, and the user's reply is read in
		// execute.
		return new DSCCommandResult(DSCCommandResult.CONTINUE, outputXML, false);

	}

}
