/*
 * Runs the checkout file size check from the cached download command and a size map keyed by CAD
 * ID. detectAction reads the limit from that command and sums the sizes for the table's CAD IDs.
 * When the sum exceeds the limit, it caches the table and returns a fileSizeCheck request
 * response. execute then continues the download, using the cached table on OK, or an empty table
 * on Cancel, in which case each CAD ID of the pending command goes to the cache's skipped-node
 * handling.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class ENOIEFCheckoutExActionFileSizeCheckForGD extends ENOIEFCheckoutExActionFileSizeCheckAbs {

	/**
	 * @param integrationName
	 * @param clientContext
	 */
	public ENOIEFCheckoutExActionFileSizeCheckForGD(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * Checks the checkout data against the download size limit.
	 * 
	 * @param commandNode
	 * @param checkoutDataTable
	 * @return a size warning response when the limit is exceeded, otherwise null
	 */
	@Override
	protected DSCCommandResult detectAction(DSCCommand commandNode, Hashtable<String, IEFXmlNode> checkoutDataTable) throws Exception {
		Map<String, Long> fileSizeMap = null;
		IEFXmlNode commandContent = null;
		String maxSizeLimit = null;
		// Unlike the phid-keyed check, this map goes straight from CAD ID to size, and there is no
		// older-open fallback.
		fileSizeMap = (Map<String, Long>) this.cache.getCache("cadid_filesize_map");
		// The download command must already be cached, since its content node supplies both the
		// limit and the warning's attributes.
		DSCCommand downloadCmd = (DSCCommand) this.cache.getCache("download_command");
		commandContent = downloadCmd.getCommandContent();
		maxSizeLimit = commandContent.getAttribute("maxsizelimit");
		// Renames the cached node to response in place before its attributes are copied into the
		// warning.
		commandContent.setName("response");
		// With no limit or no size map the check is skipped and null is returned.
		if (null != maxSizeLimit && !"".equalsIgnoreCase(maxSizeLimit) && null != fileSizeMap) {
			Long maxSizeLmt = Long.parseLong(maxSizeLimit);
			Long computeFileSize = getTotalFileSize(checkoutDataTable, fileSizeMap);
			// Example: a limit of 2000 and sizes of 1500 and 800 give 2300, so the table is cached
			// and the warning returned.
			if (computeFileSize > maxSizeLmt) {
				this.cache.AddCache("checkoutDataTable", checkoutDataTable);
				DSCCommandResult commandResult = createSizeWarningResponse(commandContent, computeFileSize);
				performanceLog.log("CHECKOUT_MAXSIZE_START");
				return commandResult;
			}
		}
		return null;
	}

	private Long getTotalFileSize(Hashtable<String, IEFXmlNode> checkoutDataTable, Map<String, Long> fileSizeMap) {
		Long totalFileSize = 0L;
		for (String cadID : checkoutDataTable.keySet()) {
			// Table keys are looked up directly, and CAD IDs missing from the map add nothing.
			Long fileSize = fileSizeMap.get(cadID);
			if (fileSize != null) {
				totalFileSize = totalFileSize + fileSize;
			}
		}
		return totalFileSize;
	}

	private void updateUserSkippedListinCache() {
		DSCCommand markForLoadEventCmd = (DSCCommand) this.cache.getCache("download_command");
		IEFXmlNode commandNodeContent = markForLoadEventCmd.getCommandContent();
		IEFXmlNode cadObjectNodeList = commandNodeContent.getChildByName("cadobjectlist");
		Enumeration cadObjectEnum = cadObjectNodeList.elements();
		while (cadObjectEnum.hasMoreElements()) {
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectEnum.nextElement();
			String cadID = cadObjectNode.getAttribute("cadid");
			// Each CAD ID in the command's object list goes to the cache, whether or not it was in
			// the checkout table.
			this.cache.handleSkippedNodesData(cadID);
		}
	}

	/**
	 * This method create the actual warning FileSize response XML for command
	 * 'fileSizeCheck'
	 * 
	 * @param commandContent
	 * @see ENOIEFCheckoutExActionFileSizeCheckAbs
	 */
	@Override
	protected DSCCommandResult createSizeWarningResponse(IEFXmlNode commandContent, Long totalSize) {
		// Get attributes from input request needed by response when it goes to
		// WebClient
		String iid = commandContent.getAttribute("iid");
		String cse = commandContent.getAttribute("cse");
		String ver = commandContent.getAttribute("ver");
		String csever = commandContent.getAttribute("csever");
		String transid = commandContent.getAttribute("transactionid");
		commandContent.getAttribute("mode");

		IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		attributes.put("result", "request");
		attributes.put("cname", "checkoutEx");
		// The integration name is the default cse, overridden by a non-empty cse from the request.
		attributes.put("cse", this.integrationName);
		attributes.put("action", "fileSizeCheck");
		attributes.put("cancelcheckout", "false");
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

	/* Continues the download after the user answered the file size warning. */
	@Override
	public DSCCommandResult execute(DSCCommand commandNode) throws Exception {
		// Stays null when userinput is absent or is neither OK nor Cancel, and is then passed on
		// as null.
		Hashtable<String, IEFXmlNode> checkoutDataTable = null;

		IEFXmlNode infoNode = commandNode.getCommandContent().getChildByName("info");
		IEFXmlNode actionNode = infoNode.getChildByName("action");
		String userInput = actionNode.getAttribute("userinput");

		performanceLog.log("CHECKOUT_MAXSIZE_END");
		if (userInput != null && "OK".equalsIgnoreCase(userInput)) {
			// This is the table that detectAction cached when the warning was raised.
			checkoutDataTable = (Hashtable) this.cache.getCache("checkoutDataTable");
		} else if (userInput != null && "Cancel".equalsIgnoreCase(userInput)) {
			// send an empty table as no download is required and mark
			// the cad objects as skipped
			checkoutDataTable = new Hashtable<String, IEFXmlNode>();
			updateUserSkippedListinCache();
		}
		ENOIEFCheckoutExDownloadAbs downloadItem = ENOIEFCheckoutExFactory
				.getCheckoutExDownloadInstance(integrationName, clientContext);
		// The download instance comes from the factory for this integration and receives the reply
		// command as it arrived.
		return downloadItem.downloadOperation(commandNode, checkoutDataTable);
	}

}
