package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.helpers.ENOIEFCheckoutExHelper;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handles a checkoutEx request, including the optional file overwrite prompt
 * and the download of the checked out files.
 */
public class ENOIEFCheckoutExCommandHdlr extends CommandHdlr {
	/**
	 * Holds the helper for the checkout; the code shown never assigns or reads it.
	 */
	private CheckoutExHelper exhelper = null;
	private IEFXmlNode checkoutRequestNode = null;
	private DSCCommand firstCommand = null;
	private DSCFileTransferHandler fileTransferHdlr = null;
	private HashMap preProcessResultsMap = null;
	
	private final int CHECKOUTEX_STARTED = 0;
	private final int CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT = 1;
	private final int CHECKOUTEX_USER_EXIT_SENT = 2;
	private final int CHECKOUTEX_PREPROCESS_COMPLETED = 3;

	/**
	 * Starts at CHECKOUTEX_STARTED. None of the code shown changes it; progress is recorded in the
	 * inherited status field instead.
	 */
	private int checkoutExOperationStatus = CHECKOUTEX_STARTED;
	
	private Hashtable checkoutDataTable = new Hashtable();
	/**
	 * Filled only when overwrite checking is enabled. On the final request it is merged with
	 * fileNotPresent, so a handler instance must stay alive between the prompt and the final
	 * request.
	 */
	private Hashtable overwriteInfoTable = new Hashtable();
	/**
	 * Passed to getSyncOverwriteInformation, which may add cad objects whose files are missing
	 * locally. Those objects are downloaded with no overwrite prompt.
	 */
	private Hashtable fileNotPresent = new Hashtable();
	/**
	 * Set from the first server response and reused by the post-process step on the final request.
	 * On a fresh instance it is null at that point.
	 */
	private IEFXmlNode xmlResponseFinal = null;
	
	public ENOIEFCheckoutExCommandHdlr(String integrationName,
			DSCClientContext ctx) {
		super(integrationName, ctx);
		try {
			// A failure is only logged, so fileTransferHdlr can stay null and the handler is still
			// built.
			fileTransferHdlr = ctx.createFileTransferHandler();
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
		}
		// Progress bars are disabled for every client type except 4.
		if (ctx.getClientType() != 4) {
			appletServletCommunicator.setProgressBarDisabled(true);
			if (null != fileTransferHdlr)
				this.fileTransferHandler.setProgressBarDisabled(true);

		}
	}

	/**
	 * Runs the checkout. In expand mode the server response is returned
	 * directly; otherwise the files are checked for overwrite and downloaded.
	 * 
	 * @param command -
	 *            The checkoutEx command.
	 * @return - The command result.
	 * @throws Exception
	 */
	private DSCCommandResult doCheckout(DSCCommand command) throws Exception {
		// The expand path returns the server response as it is. The other path either asks the
		// user which files to overwrite, or downloads and then responds.
		DSCCommandResult result = null;
		Object pingingResponse = null;
		IEFXmlNode requestContent = command.getCommandContent();
	
		try {
			IEFXmlNode content = command.getCommandContent();
			String mode = content.getAttribute("mode");
			if (null != mode && mode.equalsIgnoreCase("expand")) {
				
				performanceLog.log("CHECKOUT_EXPAND_START");
				
				Object dataToServer = null;
				Hashtable params = new Hashtable();
				String argCheckoutContent = "";
				
				params.put("Command", "handleCheckoutExCommandWithExpand");
				params.put("IntegrationName", integrationName);
				params.put("ArgCheckoutContent", argCheckoutContent);
				pingingResponse = appletServletCommunicator
				.uploadObjectToServerWithPinging(dataToServer,
						requestContent, params, true);
				
				
				// The pinging response is expected to be a Hashtable with an "xmlresponse" entry.
				// Any other shape throws ClassCastException or a NullPointerException.
				IEFXmlNode xmlResponse = (IEFXmlNode) ((Hashtable) pingingResponse)
				.get("xmlresponse");
				
				result = createResponse(command, xmlResponse);
				
				performanceLog.log("CHECKOUT_EXPAND_END");
			} else {
				
				performanceLog.log("CHECKOUT_SILENT_START");
				
			// A request that carries an info child is read as the user's answer to the overwrite
			// prompt.
			if (this.isOverWriteFinalRequest(requestContent)) {
				
				// Final request after the overwrite prompt:
				// download the files and post-process from here
				
				Hashtable selectedFiles = handleFileDownload(requestContent);
				
				Hashtable cadObjectsInfo = new Hashtable();
				Enumeration overwriteKeys = overwriteInfoTable.keys();
				while (overwriteKeys.hasMoreElements()) {
					Object key = overwriteKeys.nextElement();
					IEFXmlNode cadobj = (IEFXmlNode) overwriteInfoTable.get(key);
					if (selectedFiles.containsKey(cadobj.getAttribute("oid") + "|"
							+ cadobj.getAttribute("filename"))) {
						cadObjectsInfo.put(key, cadobj);
					}
				}
				// Both tables are keyed the same way, so an entry in fileNotPresent replaces an
				// overwrite entry with the same key.
				cadObjectsInfo.putAll(fileNotPresent);

				result = doPostProcessForCheckout(command, cadObjectsInfo);

			} else {
				// Asking information from server with ping.
				Object dataToServer = null;
				
				Hashtable params = new Hashtable();
				String argCheckoutContent = "";
				
				params.put("Command", "handleCheckoutExCommand");
				params.put("IntegrationName", integrationName);
				params.put("ArgCheckoutContent", argCheckoutContent);

				pingingResponse = appletServletCommunicator
						.uploadObjectToServerWithPinging(dataToServer,
								requestContent, params, true);
				
				this.xmlResponseFinal = (IEFXmlNode) ((Hashtable) pingingResponse)
				.get("xmlresponse");
				// Keys are oid plus "|" plus dirname, separator and filename, for example
				// "123|/work/a.prt".
				checkoutDataTable = processCheckoutReponse(this.xmlResponseFinal);
				
				// Now we check prerequisites for the file overwrite.
				boolean checkOverwriteEnabled = checkFileOverwritePrerequisite(
						clientContext, content);
				clientDebugLog.logDebug("checkOverwriteEnabled in logger"
						+ "" + checkOverwriteEnabled);
				Object cadObjectsToOverwrite = null;
				// If true, check for files to be overwriten
				if (checkOverwriteEnabled) {	
					overwriteInfoTable = new ENOIEFCheckoutExHelper(integrationName,
							clientContext).getSyncOverwriteInformation(requestContent, xmlResponseFinal, fileNotPresent);

					// Overwrite candidates take priority. When there are any, nothing is
					// downloaded yet and the user gets the selection list first.
					if (overwriteInfoTable != null
							&& overwriteInfoTable.size() > 0) {
						// Found cad objects which require file overwrite
						status = 2;

						// Build the response asking which files to overwrite
						return sendOverwriteReponse(overwriteInfoTable,
								content);
					} else if (fileNotPresent != null
							&& fileNotPresent.size() > 0) {
						// files not present locally are downloaded
						doPostProcessForCheckout(command, fileNotPresent);
						
						result = createResponse(command, xmlResponseFinal);
						
					} else {
						// No more files to be downloaded
						// Nothing to overwrite	
						result = createResponse(command, xmlResponseFinal);
						// The local recognition data is refreshed even when nothing is downloaded.
						ENOIECRecognitionFactory.getRecognitionHandler(clientContext
								.getGCO(integrationName)).createOrUpdateLRD(xmlResponseFinal,
										new HashMap());
					}
				} else {			
					result = createResponse(command, xmlResponseFinal);
				}
			}
			
			performanceLog.log("CHECKOUT_SILENT_END");
			
			}
			
		} catch (DSCClientException dscexp) {
			
			dscexp.printStackTrace();
			
			throw dscexp;
		} catch (Exception e) {
			
			e.printStackTrace();
			
			throw e;
		}

		// Only reached when no exception is thrown. The early return for the overwrite prompt
		// skips it and leaves status at 2.
		status = 3;
		return result;
	}

	/**
	 * This function down load files from selected cad objects and updates the
	 * command result
	 * 
	 * @throws Exception
	 */
	private DSCCommandResult doPostProcessForCheckout(DSCCommand command,
			Hashtable cadObjectsInfo) throws Exception {
		DSCCommandResult result = null;
		// Build xml from the cad objects to download
		IEFXmlNode xmlRequestForTicketDownloadStructure = prepareXmlForTicketDownload(cadObjectsInfo);
		Object pingingResponse = null;

		Hashtable params = new Hashtable();
		String argCheckoutContent = "";
		params.put("Command", "getTicketForCheckout");
		params.put("IntegrationName", integrationName);
		params.put("ArgCheckoutContent", argCheckoutContent);

		pingingResponse = appletServletCommunicator
				.uploadObjectToServerWithPinging(null,
						xmlRequestForTicketDownloadStructure, params, true);

		// Got response from the pinging of getTicketForCheckout operation
		// containing tickets for downloading files
		Vector tickets = (Vector)((Hashtable) pingingResponse)
				.get("ticket");
		// Maps oid to file name. It fills names the first response left empty.
		HashMap editedFileNamesMap = (HashMap) ((Hashtable) pingingResponse)
				.get("filename");
		// The names must be filled in before createResponse and createOrUpdateLRD read
		// xmlResponseFinal.
		this.xmlResponseFinal = updateFileNameTemporary(editedFileNamesMap,
				this.xmlResponseFinal);
		performanceLog.log("CHECKOUT_FILE_DOWNLOAD_START");
		fileTransferHandler.downloadFiles(tickets, false, integrationName);
		performanceLog.log("CHECKOUT_FILE_DOWNLOAD_END");
		updateProgressBarStatusForFiles();
		result = createResponse(command, xmlResponseFinal);
		ENOIECRecognitionFactory.getRecognitionHandler(
				clientContext.getGCO(integrationName))
				.createOrUpdateLRD(xmlResponseFinal, new HashMap());
		return result;

	}

	/**
	 * Fills in missing file names of the cad objects from the given map.
	 */
	private IEFXmlNode updateFileNameTemporary(HashMap fileNameTable, IEFXmlNode xmlResponse) {
		IEFXmlNode info = xmlResponse.getChildByName("info");
		IEFXmlNode cadobjectList = info.getChildByName("cadobjectlist");
		Enumeration enumeration =  cadobjectList.elements();
		while (enumeration.hasMoreElements()) {
			IEFXmlNode cadobject = (IEFXmlNode) enumeration.nextElement();
			String busId = cadobject.getAttribute("oid");
			String fileName = cadobject.getAttribute("filename");
			// Names already present are kept. For an oid missing from the map, the name is set to
			// null.
			if (fileName != null && fileName.trim().length() != 0) {
				continue;
			}
			fileName = (String)fileNameTable.get(busId);
			cadobject.setAttributeValue("filename", fileName);
		}
		return xmlResponse;
	}
	
	/**
	 * Builds the request XML used to get download tickets for the given cad
	 * objects.
	 */
	private IEFXmlNode prepareXmlForTicketDownload(Hashtable cadObjectsInfo) {
		IEFXmlNode response = new IEFXmlNodeImpl(1);
		if (cadObjectsInfo != null && cadObjectsInfo.size() > 0) {
			// Build the response xml node structure with cadobjectlist as child
			response.setName("request");

			// Set the attributes
			Hashtable atrList = new Hashtable();
			atrList.put("cname", "checkoutEx");
			atrList.put("cancelcheckout", "false");
			response.setAttributes(atrList);
			IEFXmlNode cadobjectlist = new IEFXmlNodeImpl(1);
			cadobjectlist.setName("cadobjectlist");
			IEFXmlNodeImpl cadobject = null;
			for (Object value : cadObjectsInfo.values()) {
				// Every value must be an IEFXmlNodeImpl, or a ClassCastException is thrown. The
				// same nodes are attached again, not copied.
				cadobject = (IEFXmlNodeImpl) value;
				cadobjectlist.addNode(cadobject);
			}
			response.addNode(cadobjectlist);
		}

		return response;
	}

	/**
	 * Maps each cad object of the server response by its oid and absolute
	 * file name.
	 */
	private Hashtable processCheckoutReponse(IEFXmlNode xmlResponse) {
		Hashtable cadObjectsInfo = new Hashtable();
		IEFXmlNode info = xmlResponse.getChildByName("info");
		IEFXmlNode cadobjectList = info.getChildByName("cadobjectlist");
		Enumeration e = cadobjectList.elements();
		while (e.hasMoreElements()) {
			IEFXmlNode cadobj = (IEFXmlNode) e.nextElement();
			String oid = cadobj.getAttribute("oid");
			String dirName = cadobj.getAttribute("dirname");
			String fileName = cadobj.getAttribute("filename");
			// Cad objects that lack any of oid, dirname or filename are left out of the table.
			if (oid != null && dirName != null && fileName != null) {
				String absoluteFileName = dirName + File.separator + fileName;
				cadObjectsInfo.put(oid + "|" + absoluteFileName, cadobj);
			}
		}
		return cadObjectsInfo;
	}
	
	/**
	 * Collects the selected file details of the request, keyed by busid and
	 * file name.
	 * @return selected file details
	 */
	private Hashtable handleFileDownload(IEFXmlNode xmlResponse) {
		Hashtable cadObjectsInfo = new Hashtable();
		IEFXmlNode info = xmlResponse.getChildByName("info");
		
		if (info != null) {
			IEFXmlNode fileList = info.getChildByName("filelist");
			if (fileList != null) {
				Enumeration e = fileList.elements();
				while (e.hasMoreElements()) {
					IEFXmlNode details = (IEFXmlNode) e.nextElement();
					if (details.getName().equals("filedetails")) {
						String oid = details.getAttribute("busid");
						String isChecked = details.getAttribute("selected");
						
						String fileName = details.getAttribute("filename");
						
						// Only an explicit "false" deselects a file. A missing selected attribute
						// counts as selected.
						if (isChecked != null && isChecked.equalsIgnoreCase("false")) {
							continue;
						}
						cadObjectsInfo.put(oid + "|" + fileName, details);
					}
				}
			}
		}
		return cadObjectsInfo;
	}
	
	/**
	 * Checks to see if you have already done processing step to select files to
	 * be overwritten
	 */
	private boolean isOverWriteFinalRequest(IEFXmlNode request) {
		// Any exception while reading the request counts as "not the final request".
		boolean status = false;
		try {
			IEFXmlNode info = request.getChildByName("info");
			if (info != null) {
				status = true;
			}
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	/**
	 * Prepares the xml response with the list of cad objects and files that
	 * would be overwritten, so the user can select them.
	 */
	private DSCCommandResult sendOverwriteReponse(Hashtable overwriteInfoTable,
			IEFXmlNode request) {
		DSCCommandResult result = null;
		String iid = request.getAttribute("iid");
		String cse = request.getAttribute("cse");
		String ver = request.getAttribute("ver");
		String csever = request.getAttribute("csever");

		IEFXmlNode response = new IEFXmlNodeImpl(1);

		response.setName("response");

		Hashtable atrList = new Hashtable();
		atrList.put("result", "request");
		atrList.put("cname", "checkoutEx");
		atrList.put("cancelcheckout", "false");
		if (iid != null && iid.length() > 0) {
			atrList.put("iid", iid);
		}

		if (cse != null && cse.length() > 0) {
			atrList.put("cse", cse);
		}

		if (ver != null && ver.length() > 0) {
			atrList.put("ver", ver);
		}

		if (csever != null && csever.length() > 0) {
			atrList.put("csever", csever);
		}

		response.setAttributes(atrList);

		IEFXmlNode info = new IEFXmlNodeImpl(1);

		info.setName("info");

		response.addNode(info);

		// When the table is empty, the response still holds an empty info node.
		if (overwriteInfoTable != null && overwriteInfoTable.size() > 0) {

			Collection fileList = overwriteInfoTable.values();

			if (fileList != null && fileList.size() > 0) {
				// Set the structure of xml response
				IEFXmlNode filelist = new IEFXmlNodeImpl(1);

				filelist.setName("filelist");

				// Iterate over all the cadobjectNodes in Cad Object List
				IEFXmlNodeImpl cadobjectNode = null;
				Iterator iterator = fileList.iterator();
				while (iterator.hasNext()) {

					cadobjectNode = (IEFXmlNodeImpl) iterator.next();

					IEFXmlNode filedetails = new IEFXmlNodeImpl(1);
					filedetails.setName("filedetails");

					String oid = cadobjectNode.getAttribute("oid");
					String dirName = (String) cadobjectNode
							.getAttribute("dirname");
					String fileName = (String) cadobjectNode
							.getAttribute("filename");
					String mxType = (String) cadobjectNode
							.getAttribute("mxtype");
					
					atrList = new Hashtable();
					atrList.put("busid", oid);
					// lid and phid are both set to the oid.
					atrList.put("lid", oid);
					atrList.put("phid", oid);
					atrList.put("mxtype", mxType);
					atrList.put("filename", fileName);
					atrList.put("workingsetdir", dirName);
					// Every file starts unselected, so the user has to opt in to each overwrite.
					atrList.put("selected", "false");
					filedetails.setAttributes(atrList);

					filelist.addNode(filedetails);

				}// end of while loop

				info.addNode(filelist);

			}
		}

		String strResponse = response.getXmlString();
		// NOTE: do not display response to log.
		result = new DSCCommandResult(3, strResponse, false);
		return result;
	}

	private boolean checkFileOverwritePrerequisite(DSCClientContext clientContext,
			IEFXmlNode request) {
		// Never used.
		int count = 0;
		boolean checkOverwriteEnabled = false;
		
		String warnOnFileOverwrite = request
				.getAttribute("warnonfileoverwrite");
		clientDebugLog.logDebug("warnOnFileOverwrite in check out"
				+ warnOnFileOverwrite);
		// If warnOnFileOverwrite is not there in the request ,take the
		// option from the lcfg
		if (null == warnOnFileOverwrite
				|| "".equalsIgnoreCase(warnOnFileOverwrite)) {
			checkOverwriteEnabled = clientContext.getLCO()
					.isWarnOnFileOverwriteEnabled(integrationName);
			clientDebugLog.logDebug("warnOnFileOverwrite in check out"
					+ warnOnFileOverwrite);
		} else {
			checkOverwriteEnabled = (warnOnFileOverwrite
					.equalsIgnoreCase("true")) ? true : false;

		}
		return checkOverwriteEnabled;
	}

	/**
	 * To update progress status information.
	 */
	private void updateProgressBarStatusForFiles() {
		Hashtable progressData = new Hashtable(6);
		progressData.put("MetaCurrentCount", String
				.valueOf(0));
		// A file count of -1 is what this handler sends after the download finishes.
		// createFailureResponse sends -1 for both counts.
		progressData.put("FileCurrentCount", String
				.valueOf(-1));
		clientContext.setProgressStatus(progressData);

	}
	
	/**
	 * create DSCCommandResult object using the supplied xmlResponse object
	 * 
	 * @param command
	 *            a DSCCommand object
	 * @param xmlResponse
	 *            an object representing the result
	 * @return the resulting DSCCommandResult object
	 */
	private DSCCommandResult createResponse(DSCCommand command,
			IEFXmlNode xmlResponse) {
		// The response carries over the request's attributes. The getAttributes table is changed
		// here by adding result.
		Hashtable atrList = ((IEFXmlNodeImpl) (command.getCommandContent()))
				.getAttributes();
		atrList.put("result", "success");
		xmlResponse.setAttributes(atrList);
		String strResponse = xmlResponse.getXmlString();
		DSCCommandResult result = new DSCCommandResult(
				1, strResponse, false);

		// The success result is also published as the final ping response.
		clientContext.setFinalPingResponse(result);

		return result;
	}

	/**
	 * The actual Implementation of Command Interface.
	 * 
	 * @param command -
	 *            A command object.
	 * @return A DSCCommandResult object.
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[CheckoutExCommandHdlr.execute] ...");

		try {
			commandResult = doCheckout(command);

		} catch (MCADException e) {
			String errorCode = e.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("",
					errorCode, e);
			String debugMessage = "[ENOIEFCheckoutExCommandHdlr.execute]"
					+ "CRITICAL ERROR: Error while executing the command. Error :"
					+ errorMessage;

			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			commandResult = createFailureResponse(command, errorMessage,
					errorCode);
		} catch (Throwable e) {
			status = 3;

			Hashtable params = new Hashtable();
			params.put("COMMANDNAME",
					clientResourceBundle
							.getString("mcadIntegration.Applet.CommandName.Checkout"));

			String errorMessage = DSCClientException.getErrorMessage(
					clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0041200113",
									params), e);
			String errorCode = DSCClientException.getErrorCode(
					"IEF0041200113", e);

			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);

			commandResult = createFailureResponse(command, errorMessage,
					errorCode);
		}
		return commandResult;
	}

	/**
	 * Builds a failure response with the given message and error code and
	 * resets the progress status.
	 */
	public DSCCommandResult createFailureResponse(DSCCommand command,
			String errorMessage, String codedFrom) {
		DSCCommandResult result = null;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[CheckoutHelper.createFailureResponse]Creating Checkout response Packet ...");
		try {
			IEFXmlNode responseContent = new IEFXmlNodeImpl(1);
			responseContent.setName("response");
			Hashtable atrList = ((IEFXmlNodeImpl) (command.getCommandContent()))
					.getAttributes();

			// "StateFailed" and empty codes are left out of the errorcode attribute.
			if (null != codedFrom && !codedFrom.equals("")
					&& !codedFrom.equals("StateFailed"))
				atrList.put("errorcode", codedFrom);

			atrList.put("result", "failure");

			responseContent.setAttributes(atrList);

			IEFXmlNode info = new IEFXmlNodeImpl(1);
			info.setName("info");

			IEFXmlNode reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(errorMessage);
			info.addNode(reason);
			responseContent.addNode(info);

			String response = responseContent.getXmlString();

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[CheckoutHelper.createFailureResponse] response is :"
								+ response);

			result = new DSCCommandResult(2, response, false);
		} catch (Throwable t) {
			String debugMessage = t.getMessage();
			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(t);
		}

		Hashtable progressData = new Hashtable();
		progressData.put("MetaCurrentCount", "-1");
		progressData.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(progressData);
		clientContext.setFinalPingResponse(result);
		return result;
	}

	/**
	 * Prepares the error message from the exception passed.
	 * 
	 * @param errorMessage
	 * @param errorCode
	 * @param znCADException
	 * @return
	 */
	public String prepareErrorMessageFromException(String errorMessage,
			String errorCode, Exception znCADException) {

		StringBuffer format = new StringBuffer();

		if (errorMessage != null && !errorMessage.isEmpty()) {
			format.append(errorMessage);
			format.append(" ");
		}

		// User can pass null or empty string. Should check for both the scenario
		if (errorCode != null && !errorCode.isEmpty() && clientResourceBundle.getString(errorCode) != null && clientResourceBundle.getString(errorCode).length() > 0) {
			format.append(clientResourceBundle.getString(errorCode));
		 }
		 
	

		if (znCADException != null) {
			// The message follows the bundle text with no separator. A null message is appended as
			// "null".
			format.append(znCADException.getMessage());
		}

		return format.toString();
	}


}
