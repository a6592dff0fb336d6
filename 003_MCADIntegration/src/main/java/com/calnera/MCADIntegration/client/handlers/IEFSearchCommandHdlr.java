package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles search commands. Paginated results of the remaining pages are
 * fetched by the worker thread.
 */
public class IEFSearchCommandHdlr extends CommandHdlr {

	// The input for a search is a Xml Node
	private com.calnera.MCADIntegration.client.DSCCommand command = null;

	// Vector to hold individual xml you get from server for each page in case of
	// pagination
	private Vector pageXMLResults = null;

	// worker thread status, 0 by default, 2 while the worker thread fetches all
	// pages and 3 once it has finished
	protected int workerThredStatus = 0;

	/**
	 * Constructor
	 */
	public IEFSearchCommandHdlr(String strIntegrationName, DSCClientContext clientContext) {
		super(strIntegrationName, clientContext);

		try {
			pageXMLResults = new Vector();
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
		}

	}

	/**
	 * Returns the action that should be executed for this command to the calling
	 * class.
	 * 
	 * @param com
	 *            Command object passed from execute().
	 * @return 3 for a "current" page request or a non-predefined execute, 2 for
	 *         checkoutEx outside expand mode, otherwise 1
	 */
	public int getExecuteAction(DSCCommand com) {
		int returnVal = 1;
		String cmdName = com.getCommandName();

		if (cmdName.equals("search")) {
			Enumeration e = com.getCommandContent().elements();
			while (e.hasMoreElements()) {
				IEFXmlNode child = (IEFXmlNode) e.nextElement();
				String attr = child.getAttribute("name");
				String actionExecuteSearch = child.getAttribute("action");
				boolean executeInAsyncMode = false;
				if (null != actionExecuteSearch && actionExecuteSearch.equalsIgnoreCase("execute")) {
					if (!isPredefinedSearch(child)) {
						executeInAsyncMode = true;
					}
				}

				if (attr.equalsIgnoreCase("current") || executeInAsyncMode) {
					returnVal = 3;
					break;
				}
			}
		}

		else if (cmdName.equals("checkoutEx")) {
			String checkoutMode = com.getCommandContent().getAttribute("mode");
			if ((checkoutMode == null) || !checkoutMode.equalsIgnoreCase("expand")) {
				returnVal = 2;
			}
		}

		return returnVal;
	}

	private boolean isPredefinedSearch(IEFXmlNode childNode) {
		boolean isIt = false;
		IEFXmlNode queryNode = childNode.getChildByName("query");
		String strIsPredefined = "";
		if (null != queryNode) {
			strIsPredefined = queryNode.getAttribute("predefined");
		}
		if (null != strIsPredefined && strIsPredefined.equalsIgnoreCase("true")) {
			isIt = true;
		}
		return isIt;
	}

	/**
	 * Handles a search command and returns its result.
	 * 
	 * @param com
	 *            Command object.
	 * @return the command result, or a failure result if an error occurred
	 */
	public DSCCommandResult execute(DSCCommand com) {

		try {

			status = CommandHdlr.PROGRESS;
			command = com;
			commandResult = getSearchResults();

		} catch (Throwable e) {

			// In case of any other error,report as failed to client
			String errMsg = new StringBuffer(1024).append("[IEFSearchCommandHdlr.execute]").append("CRITICAL ERROR: Error while executing the command. ").append("Error :").append(e.getMessage()).toString();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(e);
			status = CommandHdlr.COMPLETE;
			try {
				commandResult = createResult(null, e.getMessage(), "StateFailed", 2, true);
			} catch (Throwable t) {
				clientDebugLog.printStackTrace(t);
				commandResult = new DSCCommandResult(com, errMsg, false);
			}
		}
		return commandResult;
	}

	/**
	 * Getting the search results
	 * 
	 * @return this method returns DSCCommandResult depending on paginated result or
	 *         all pages.
	 */
	private DSCCommandResult getSearchResults() throws MCADException {
		Object retVal = null;
		IEFXmlNodeImpl input = null;
		DSCCommandResult cmdResult = null;
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFSearchCommandHdlr.getSearchResults] ....");
			}
			// For the query criteria to the server
			input = (IEFXmlNodeImpl) this.command.getCommandContent();
			// Add the image folder path to the input xml
			input.setAttributeValue("imagedir", DSCClientUtil.getThumbnailDirectoryForUser(clientContext));
			// Any criteria other than "current" is sent to the server
			IEFXmlNode mxCriteriaNode = input.getChildByName("criteria");
			String mode = mxCriteriaNode.getAttribute("name");
			if (!mode.equalsIgnoreCase("current")) {
				// / Now create the hashtable to be interpretted at server side
				Hashtable argTable = new Hashtable();
				argTable.put("Command", "handleSearchCommand");
				argTable.put("IntegrationName", this.command.getApplication());
				// Start Progress bar
				startProgressBar(input);
				// Now upload the object to the applet servlet
				Object objResult = null;
				if (!this.command.isSynchronous()) {
					argTable.put("IsSynchronous", "false");
					// In case of asynchronous execution, it will ping the client.
					objResult = this.appletServletCommunicator.uploadObjectToServerWithPinging(null, input, new Hashtable(argTable), false);
				} else {
					objResult = this.appletServletCommunicator.uploadObjectToServer(null, input, new Hashtable(argTable));
				}
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[IEFSearchCommandHdlr.getSearchResults]Raw response from the server is:" + objResult);
				}

				IEFXmlNode outputNode = mxCriteriaNode.getChildByName("output");
				String strIsPaginated = "false";
				if (null != outputNode) {
					strIsPaginated = outputNode.getAttribute("pagination");
				}

				if (null != strIsPaginated && strIsPaginated.equalsIgnoreCase("true")) {
					// A previous search's worker still fetching pages ends first, so none of
					// its pages follow this search's first page.
					if (workerThredStatus == 2) {
						waitForWorkerThredExecution();
					}
					pageXMLResults.clear();
					clientDebugLog.logDebug("[IEFSearchCommandHdlr.processForAllPages]Pagination results cleared");
					System.gc();
					// First create the result and give it to the applet for
					// showing result
					cmdResult = createResult(mxCriteriaNode, objResult, null, 3, true);
					pageXMLResults.add(objResult);
					IEFWorkerThread wThread = clientContext.getWorkerThread();
					Object[] paramsArr = new Object[2];
					paramsArr[0] = input;
					paramsArr[1] = argTable;

					if (!wThread.isThreadBusy()) {
						workerThredStatus = 2;
						wThread.executeTask(this, "processForAllPages", paramsArr, false);
					}
				} else {
					status = CommandHdlr.COMPLETE;
					cmdResult = createResult(mxCriteriaNode, objResult, null, 1, false);
				}
			} else {
				// Now the result is still sitting in the client
				// We just have to give it out.
				// Wait until the worker thread has fetched all pages.
				if (workerThredStatus == 2) {
					waitForWorkerThredExecution();
				}

				// Now serve results correctly
				IEFXmlNode queryNode = mxCriteriaNode.getChildByName("query");

				IEFXmlNode queryInputNode = queryNode.getChildByName("param").getFirstChild();
				String pageNo = queryInputNode.getContent();
				IEFXmlNode xmlResult = null;
				// Combine all and show
				if (pageNo.equalsIgnoreCase("all")) {
					xmlResult = getAllRemainingPagesResults();
				} // Otherwise create the result according to the page no
				// passed
				else {
					int index = Integer.parseInt(pageNo);
					// Since vector is zero indexed and page number is not
					xmlResult = (IEFXmlNode) pageXMLResults.elementAt(index - 1);
				}
				cmdResult = createResult(mxCriteriaNode, xmlResult, null, 3, true);
			}

		} catch (DSCClientException e) {
			status = CommandHdlr.COMPLETE;
			clientDebugLog.printStackTrace(e);
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			cmdResult = createResult(null, e.getMessage(), errorCode, 2, true);
		}
		return cmdResult;

	}

	private IEFXmlNode getAllRemainingPagesResults() {
		IEFXmlNode xmlResult = new IEFXmlNodeImpl(1);
		xmlResult.setName("resultlist");
		Hashtable attrs = null;
		Enumeration xmlResultEnum = pageXMLResults.elements();
		// Skip the first result, which was already returned with the first page
		xmlResultEnum.nextElement();
		IEFXmlNode finalSearchResult = ((IEFXmlNode) xmlResultEnum.nextElement()).getChildByName("searchresult");
		// This we need to modify for proper page number
		attrs = finalSearchResult.getAttributes();
		String total = (String) attrs.get("total");
		String currentPno = (String) attrs.get("pagenumber");
		// This will contain a list of all processed pages
		StringBuffer pageno = new StringBuffer(currentPno);

		// Now go through the remaining results and collect the children
		// of each search result
		while (xmlResultEnum.hasMoreElements()) {
			IEFXmlNode searchResult = ((IEFXmlNode) xmlResultEnum.nextElement()).getChildByName("searchresult");
			// Results without a search result are skipped
			if (null != searchResult) {
				currentPno = searchResult.getAttribute("pagenumber");
				pageno.append(",").append(currentPno);

				Enumeration searchResultEnum = searchResult.elements();

				while (searchResultEnum.hasMoreElements()) {
					finalSearchResult.addNode((IEFXmlNode) searchResultEnum.nextElement());
				}
			}

		}
		// The last attribute has to be set as the total
		attrs.put("pagenumber", pageno.toString());
		attrs.put("last", total);
		finalSearchResult.setAttributes(attrs);
		xmlResult.addNode(finalSearchResult);
		return xmlResult;
	}

	/**
	 * Waits for the worker thread's execution. Hands off till the worker thread
	 * execution is complete.
	 */
	protected void waitForWorkerThredExecution() {
		/*
		 * This is to be done if pagination is on. In case pagination is on,
		 * getSearchResults sets the workerThredStatus to 2 and processForAllPages
		 * makes it 3 once it has finished. While it is 2, this method holds till
		 * processForAllPages sets it for it to continue
		 */

		try {
			synchronized (this) {

				while (workerThredStatus == 2) {
					wait();
				}
			}
		} catch (Exception e) {
			String errMsg = new StringBuffer(1024).append("[CommandHdlr.waitForWorkerThredExecution]").append("CRITICAL ERROR: Error while waiting for events to happen. ").append("Error :").append(e.getMessage()).toString();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(e);
		}
	}

	/**
	 * Creates a DSCCommandResult based on response from server
	 * 
	 * @param mxCriteriaNode
	 *            xml node of the mode (query ,filter etc.)
	 * @param objResult
	 *            server response.In case of an error, it is string else it is node.
	 * @param errCD
	 *            error code, incase of error
	 * @param status
	 *            result status; 1 and 3 are successful results
	 * @param waitNeeded
	 *            not used
	 * @return the command result
	 */

	private DSCCommandResult createResult(IEFXmlNode mxCriteriaNode, Object objResult, String errCD, int status, boolean waitNeeded) throws MCADException {
		boolean success = 3 == status || 1 == status;
		IEFXmlNodeImpl resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("response");

		Hashtable attrTable = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

		// The image directory is not sent back in the response
		if (attrTable.containsKey("imagedir")) {
			attrTable.remove("imagedir");
		}

		if (success && status == 1) {
			attrTable.put("result", "success");
		} else if (success && status == 3) {
			attrTable.put("result", "request");
		} else {
			attrTable.put("result", "failure");
			if (null != errCD && !errCD.equals("") && !errCD.equals("StateFailed")) {
				attrTable.put("errorcode", errCD);
			}
			// In case of failure report stop the progress bar
			Hashtable eleTable = new Hashtable();
			eleTable.put("MetaCurrentCount", "-1");
			eleTable.put("FileCurrentCount", "-1");
			this.clientContext.setProgressStatus(eleTable);
		}
		resultNode.setAttributes(attrTable);
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		// If we are here then the response has come succesfully
		if (success) {
			Enumeration searchResultEnum = ((IEFXmlNode) objResult).elements();
			while (searchResultEnum.hasMoreElements()) {
				IEFXmlNode searchNode = (IEFXmlNode) searchResultEnum.nextElement();
				if (null != searchNode) {
					if (!searchNode.getName().equalsIgnoreCase("message")) {
						downloadPreviewImages(searchNode);
					}
					infoNode.addNode(searchNode);
				}
			}
		} // In case of an error (objResult will be the error message)
		else {
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent((String) objResult);
			infoNode.addNode(reasonNode);
		}
		resultNode.addNode(infoNode);
		String resultString = resultNode.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSearchCommandHdlr.createResultActual]Response created for " + "CadObjDetailsCommandHdlr:" + resultString);
		}
		return new DSCCommandResult(status, resultString, false);
	}

	/**
	 * Callback method called by the worker thread. Requests the results of all
	 * pages from the server and stores each page in pageXMLResults.
	 * 
	 * @param inputNode
	 *            xml passed from the Actual command hnadler
	 * @param arguments
	 *            arguments to be passed to the servlet
	 */
	public void processForAllPages(IEFXmlNodeImpl inputNode, Hashtable arguments) throws MCADException {
		// Replace the criteria by the predefined query that prepares the
		// pagination result, keeping the output node

		IEFXmlNode mxCriteriaNode = inputNode.getChildByName("criteria");
		IEFXmlNode outputNode = mxCriteriaNode.getChildByName("output");
		mxCriteriaNode.deleteChildren();
		IEFXmlNode queryNode = new IEFXmlNodeImpl(8);
		queryNode.setName("query");
		queryNode.setAttributeValue("predefined", "true");

		// Add the parameter to set pagination as false
		outputNode.setAttributeValue("pagination", "false");
		MCADXMLUtils.setChildNode(queryNode, "name", "preparepaginationresult", true);
		mxCriteriaNode.addNode(queryNode);
		mxCriteriaNode.addNode(outputNode);
		try {
		Object objResult = null;
		if (!this.command.isSynchronous()) {
			arguments.put("IsSynchronous", "false");
			// In case of asynchronous execution, it will ping the client.
			objResult = this.appletServletCommunicator.uploadObjectToServerWithPinging(null, inputNode, arguments, false);

		} else {
			objResult = this.appletServletCommunicator.uploadObjectToServer(null, inputNode, arguments);
		}

		IEFXmlNode xmlResult = null;
		// Each page is returned in the response; add every page to the vector
		// and set workerThredStatus to 3
		Enumeration searchResultEnum = ((IEFXmlNode) objResult).elements();

		while (searchResultEnum.hasMoreElements()) {

			xmlResult = (IEFXmlNode) searchResultEnum.nextElement();
			if (xmlResult.getName().equalsIgnoreCase("searchresultbypage")) {
				downloadPreviewImages(xmlResult);
				Enumeration pageEnum = xmlResult.elements();
				while (pageEnum.hasMoreElements()) {
					addToPageXMLResults((IEFXmlNode) pageEnum.nextElement());
				}
			}

		}

		} finally {
			workerThredStatus = 3;
			// This should be the last thing
			synchronized (this) {
				notifyAll();
			}
		}
	}

	/**
	 * Creates a resultNode and adds the result node to the vector pageXMLResults
	 * 
	 * @param searchResult
	 *            xml node with search result
	 */
	private void addToPageXMLResults(IEFXmlNode searchResult) {
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("resultlist");
		resultNode.addNode(searchResult);
		pageXMLResults.add(resultNode);
	}

	/**
	 * Downloads the preview images to the local disk and removes the preview
	 * ticket from the xml node.
	 * 
	 * @param searchNode
	 *            xml
	 */
	private void downloadPreviewImages(IEFXmlNode searchNode) {
		IEFXmlNodeImpl previewTicket = searchNode.getChildByName("previewticket");

		if (null != previewTicket) {
			try {
				DSCClientUtil.downloadPreviewFiles(this.clientContext, previewTicket, false, this.integrationName);
			} catch (MCADException e) {
				// Log this error. No change in result.
				clientDebugLog.printStackTrace(e);
			}
			searchNode.deleteChild(previewTicket);
		}
	}

	/**
	 * Starts the progress bar through the client context
	 * 
	 * @param inputNode
	 *            input xml
	 */
	private void startProgressBar(IEFXmlNode inputNode) {

		StringBuffer counts = new StringBuffer();
		counts.append("metaMaxCount").append("=").append(inputNode.getChildCount()).append("&").append("fileMaxCount").append("=").append("-1");
		this.clientContext.setProgressBarMaxCounts(counts.toString());
		Hashtable eleTable = new Hashtable(6);
		eleTable.put("MetaCurrentCount", "0");
		eleTable.put("FileCurrentCount", "-1");
		this.clientContext.setProgressStatus(eleTable);
	}

}
