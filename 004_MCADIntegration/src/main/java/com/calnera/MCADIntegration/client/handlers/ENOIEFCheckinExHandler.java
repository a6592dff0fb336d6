/*
 * Runs a CAD check-in on the client. The files named in the request XML are stamped, hashed and
 * recognized, and the progress bar is sized. Then the server returns upload tickets for each
 * location, the upload is handed to the shared worker thread, and the request metadata is posted.
 * If the worker reports success, its transferred-file details, the ticket table and the metadata
 * response are sent in one commit call, and the committed cadobjectlist goes back in a success
 * response. State passes between steps through instance fields, and every failure path ends in one
 * of two builders that close the dialog, clear the checkin-active flag and set both progress
 * counts to -1.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.ENOIEFFileStampHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionHandlerItf;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.ENOIEFHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class ENOIEFCheckinExHandler extends CommandHdlr implements IEFProgressBarListener {
	/**
	 * Root attributes of the request, set in doCheckin. The success builder clones them.
	 * handleFailedCommand loads them itself when they are still null, and it writes errorcode into
	 * this table directly, not into the clone.
	 */
	private Hashtable commandAttributes;
	/**
	 * Metadata response from handleMetaData. doCheckin passes it to commitCheckinEx, which fills
	 * it with the commit results and returns the same node.
	 */
	private IEFXmlNode serverResponse;
	/**
	 * Keyed by cadid. Each value is a six-element Vector: mx file name, directory plus separator
	 * plus file, type, "cgr" or "3D", bustype, and display type "1" or "2". It is created once in
	 * the constructor and never cleared, and getFileNameWithPathObjectDetails returns this same
	 * instance to the ticket request.
	 */
	private Hashtable fileNamewithPathCadIDMapping;
	private ENOIEFHashCodeUtil hashCodeUtil;

	/**
	 * Created lazily on the first doCheckin and reused by later runs on this instance.
	 */
	private IEFEFCSClientHelper fcsClientHelper = null;
	/**
	 * Replaced in doCheckin by the ticket table that getTicketFromServerAndUploadFiles returns.
	 * That table is then passed to commitCheckinEx.
	 */
	private Hashtable locationNameLocationDetailsTable = new Hashtable();
	/**
	 * Taken from the client context in doCheckin. Its busy flag decides whether an upload can
	 * start, and its result is read once the metadata has been posted.
	 */
	private IEFWorkerThread workerThread = null;

	public ENOIEFCheckinExHandler(String integName, DSCClientContext aDSCClientContext) {
		super(integName, aDSCClientContext);
		fileNamewithPathCadIDMapping = new Hashtable();
		hashCodeUtil = new ENOIEFHashCodeUtil(aDSCClientContext);
	}

	/**
	 * Wraps doCheckin and turns every exception into a failure result, so the caller always gets a
	 * DSCCommandResult. An MCADException keeps its own error code, and its text comes from
	 * prepareErrorMessageFromException with an empty key. A message "Lock failed" therefore
	 * becomes " : Lock failed". Any other Throwable gets the resource-bundle text and an error
	 * code derived by DSCClientException.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		clientDebugLog.logDebug(this, "Entering........");
		try {
			this.command = command;
			commandResult = doCheckin(command);
			status = 3;
		} catch (MCADException mcadException) {
			String errorCode = mcadException.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("", errorCode, mcadException);
			String logMessage = "[ENOIEFCheckinExHandler.execute]" + "CRITICAL ERROR: " + "Error while executing the command. " + "Error :" + errorMessage;
			clientDebugLog.logError(logMessage);
			clientDebugLog.printStackTrace(mcadException);
			mcadException.printStackTrace();
			commandResult = handleFailedCommand(command, errorMessage, errorCode);
		} catch (Throwable ue) {
			String errorMessage = "[ENOIEFCheckinExHandler.execute]" + "CRITICAL ERROR: " + "Error while executing the command. " + "Error :" + ue.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(ue);
			commandResult = handleFailedCommand(command,
					DSCClientException.getErrorMessage(
							clientResourceBundle
									.getString("mcadIntegration.Client.Message.IEF0031200647"),
							ue), DSCClientException.getErrorCode(
							"IEF0031200647", ue));
		}
		clientDebugLog.logDebug(this, "Exit........");
		return commandResult;
	}

	/**
	 * The steps run in a fixed order. Stamping, hashing and recognition all work on the request
	 * node before any ticket is requested. The LRD map is read before upload, and
	 * createOrUpdateLRD uses it after the response is built.
	 */
	public DSCCommandResult doCheckin(DSCCommand command) throws Exception {
		clientDebugLog.logDebug(this, "Entering........");
		performanceLog.log("CHECKIN_START");
		DSCCommandResult result = null;
		if (fcsClientHelper == null) {
			fcsClientHelper = new IEFEFCSClientHelper(integrationName,
					appletServletCommunicator,
					fileTransferHandler,
					clientContext);
		}
		IEFXmlNode commandContent = command.getCommandContent();
		commandAttributes = commandContent.getAttributes();
		clientDebugLog.logDebug(this, "Request sent by CSE........" + commandContent.getXmlString());
		ENOIEFFileStampHelper fileStampHelper = new ENOIEFFileStampHelper(clientContext);
		fileStampHelper.updateFileStamp(commandContent);
		// Hash codes are generated on the request node itself, with the flag true. The hashcode
		// attribute that getFileDetails later reads comes from the server's metadata response, not
		// from this node.
		hashCodeUtil.generateHashCodeForFiles(commandContent, integrationName, true);
		ENOIECRecognitionHandlerItf recognitionUtil = ENOIECRecognitionFactory.getRecognitionHandler(clientContext.getGCO(integrationName));
		recognitionUtil.recognize(commandContent);
		Map lrdCadIdMap = recognitionUtil.getLRDMap(commandContent);
		// The maximum counts must be on the client context before the upload and metadata steps
		// start reporting progress.
		prepareProgressBar(commandContent);
		workerThread = clientContext.getWorkerThread();

		try {
			// Ticket retrieval and the upload handoff must come before the metadata post. Any
			// Throwable from either step gives a check-in failure that carries error-info details.
			// A worker failure is not handled here; it is found after the post.
			locationNameLocationDetailsTable = getTicketFromServerAndUploadFiles(commandContent, workerThread);
			status = 2;
			serverResponse = handleMetaData(commandContent);
		} catch (Throwable ue) {

			String debugString = "[ENOIEFCheckinExHandler.doCheckin]" + " Checkin object creation failed .." + ue.getMessage();
			clientDebugLog.logError(debugString);
			clientDebugLog.printStackTrace(ue);
			return handleFailedCheckinResponse(DSCClientException.getErrorMessage(
					clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0031200648"), ue),
							DSCClientException.getErrorCode("IEF0031200648", ue),
							DSCClientException.getErrorInfoList(null, ue));
		}

		// The worker's outcome is checked only after the metadata post returns. A failed task
		// gives the default message, extended with the task result's text unless that text is
		// empty, "null" or the NullPointerException class name. For example, a result of
		// "Connection reset" is shown as the default message, then " : Connection reset".
		if (!workerThread.isTaskSuccessful()) {
			String errorMessage = "";
			if (workerThread.taskResult() != null)
				errorMessage = workerThread.taskResult().toString();

			String defaultErrorMessage = clientResourceBundle
					.getString("mcadIntegration.Client.Message.IEF0031200029");
			String displayErrMessage = defaultErrorMessage;
			
			if (errorMessage.equals("") || errorMessage.equals("null") || errorMessage.equalsIgnoreCase("java.lang.NullPointerException"))
			{
			}
			else
			{
				displayErrMessage = defaultErrorMessage + " : " + errorMessage;
			}
			return handleFailedCommand(command, displayErrMessage, "");
		} else {
			// On success the task result must be an ArrayList of Hashtables, one per uploaded
			// location batch. They are merged into one table, and when a key repeats, the later
			// batch's value replaces the earlier one. A different result type raises
			// ClassCastException, which the Throwable catch in execute handles.
			Hashtable tableWithTransferredFileDetails = new Hashtable();
			ArrayList resultVectorArrayList = (ArrayList) workerThread.taskResult();
			Iterator resultVectorArrayListItr = resultVectorArrayList.iterator();
			Hashtable tempHashTab = null;
			while (resultVectorArrayListItr.hasNext()) {
				tempHashTab = (Hashtable) resultVectorArrayListItr.next();
				tableWithTransferredFileDetails.putAll(tempHashTab);
			}
			// The argument order matters. This merged table becomes the third parameter of
			// getLocationNameObjectDetailsReceiptTable, and the ticket table becomes its second.
			IEFXmlNode commitCheckinExResponse = commitCheckinEx(serverResponse, tableWithTransferredFileDetails, locationNameLocationDetailsTable);
			IEFXmlNode checkinResponse = createXMLResponse(commitCheckinExResponse);
			result = createSuccessResponse(checkinResponse);
			recognitionUtil.createOrUpdateLRD(checkinResponse, lrdCadIdMap);
		}

		clientDebugLog.logDebug(this, "Exit........");
		performanceLog.log("CHECKIN_END");
		return result;
	}
	/**
	 * Builds the success response. The command attributes are cloned, so the fixed success flags
	 * never reach commandAttributes, which a later failure builder could still read. The
	 * cadobjectlist child is copied from the commit response into the info element, next to the
	 * save-successful reason.
	 */
	private IEFXmlNode createXMLResponse(IEFXmlNode cadObjectListResponse) {
		IEFXmlNodeImpl returnElement = new IEFXmlNodeImpl(1);
		returnElement.setName("response");
		Hashtable responseAttributes = (Hashtable) commandAttributes.clone();
		responseAttributes.put("result", "success");
		responseAttributes.put("checkincomment", "");
		responseAttributes.put("deletefiles", "false");
		responseAttributes.put("backgroundcheckin", "false");
		responseAttributes.put("ebomsynchoncheckin", "false");
		returnElement.setAttributes(responseAttributes);

		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		returnElement.addNode(infoElement);
		IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);

		reason.setName("reason");
		infoElement.addNode(reason);
		String command_Name = this.command.getCommandName();
		reason.setContent(clientResourceBundle
				.getString("mcadIntegration.Applet.Message.SaveSuccessful"));

		IEFXmlNodeImpl cadObjectListNode = null;
		if (cadObjectListResponse != null) {
			cadObjectListNode = cadObjectListResponse.getChildByName("cadobjectlist");
		}
		infoElement.addNode(cadObjectListNode);
		
		return returnElement;
	}

	/**
	 * Serializes the success XML into a result with code 1. A failure result uses code 2.
	 */
	private DSCCommandResult createSuccessResponse(IEFXmlNode checkinResponse) {
		clientDebugLog.logDebug(this, "Entering........");
		clientDebugLog.logDebug(this, "Creating xml response to be sent to CSE........");
		status = 3;
		String strResponse = checkinResponse.getXmlString();
		clientDebugLog.logDebug(this, "Response created for second command(response):" + strResponse);
		DSCCommandResult result = new DSCCommandResult(1, strResponse, false);
		clientDebugLog.logDebug(this, "Exit........");
		return result;
	}

	/**
	 * Posts the request XML as checkinfiles.xml through the pinging upload. A cancellation check
	 * runs first. The Command entry is set only when the command name equals "checkinEx", ignoring
	 * case; for any other name the request data has no Command key.
	 */
	protected IEFXmlNode handleMetaData(IEFXmlNode xmlDoc) throws DSCClientException {
		clientDebugLog.logDebug(this, "Entering........");
		checkForCancellation();
		Hashtable hadshData = new Hashtable(3);
		String cmdName = this.command.getCommandName();

		if (cmdName.equalsIgnoreCase("checkinEx")) {
			hadshData.put("Command", "handleXCheckinExCommand");
		}

		hadshData.put("IntegrationName", integrationName);
		hadshData.put("FileName", "checkinfiles.xml");
		hadshData.put("TransactionStatus", "Continue");
		performanceLog.log("CHECKIN_META_DATA_START");
		IEFXmlNode responseDoc = (IEFXmlNode) appletServletCommunicator
				.uploadObjectToServerWithPinging(null, xmlDoc, hadshData, false);
		clientDebugLog.logDebug(this, "Response from server after metadata creation........"
				+ responseDoc.getXmlString());
		performanceLog.log("CHECKIN_META_DATA_END");
		clientDebugLog.logDebug(this, "Exit........");
		return responseDoc;
	}

	/**
	 * Makes the check-in ticket request and starts the upload. The file-details table and both
	 * maps are filled first. updateVisualization then adds visualization files to the ticket lists
	 * before the upload arguments are built, so those files are uploaded too.
	 */
	private Hashtable getTicketFromServerAndUploadFiles(IEFXmlNode reqDoc, IEFWorkerThread workerThread) throws DSCClientException {
		clientDebugLog.logDebug(this, "Entering......");
		Map cadIdXmlNodeMap = new HashMap();
		Map parentIdMapping = new HashMap();
		Hashtable fileNamewithPathObjectDetailsHash = getFileNameWithPathObjectDetails(reqDoc, cadIdXmlNodeMap, parentIdMapping);
		performanceLog.log("CHECKIN_TICKET_CREATION_START");
		checkForCancellation();
		Hashtable locationNameTicketDetails = fcsClientHelper.getMultipleTicketsForCheckin(fileNamewithPathObjectDetailsHash);
		updateVisualization(locationNameTicketDetails, parentIdMapping, cadIdXmlNodeMap);

		
		
		performanceLog.log("CHECKIN_TICKET_CREATION_END");
		clientDebugLog.logDebug(this, "Tikect details sent from server......" + locationNameTicketDetails);
		// Splits the ticket table into single-entry Hashtables, one per location, in the order the
		// Hashtable enumerates. Since i always equals the list size, add(i, ...) appends to the
		// end.
		Enumeration enumerationLocationname = locationNameTicketDetails.keys();
		ArrayList pbjectArray = new ArrayList();
		int i = 0;
		while (enumerationLocationname.hasMoreElements()) {
			String key = (String) enumerationLocationname.nextElement();
			Hashtable value = (Hashtable) locationNameTicketDetails.get(key);
			Hashtable singleEntryHashTabLoc = new Hashtable(1);
			singleEntryHashTabLoc.put(key, value);
			pbjectArray.add(i, singleEntryHashTabLoc);
			i++;
		}
		
		
		// Argument layout for uploadFilesArray on the file transfer handler: index 0 holds the
		// per-location list and index 1 holds the integration name.
		Object[] arguments = new Object[2];
		arguments[0] = pbjectArray;
		arguments[1] = integrationName;
		clientDebugLog.logDebug(this, "Uploading the files......");
		// The upload is started only if the worker is idle. Otherwise no upload is queued, and
		// the checkin fails.
		if (!workerThread.isThreadBusy()) {
			workerThread.executeTask(fileTransferHandler, "uploadFilesArray",
					arguments, false);
		} else {
			throw new IllegalStateException("Worker thread is busy, files were not uploaded");
		}
		clientDebugLog.logDebug(this, "Exit......");
		return locationNameTicketDetails;
	}

	/**
	 * Changes the ticket table in place. For each cadid in a location's cadIdList that is the
	 * parent of a visualization child, the child's path, mx file name and an empty hash are
	 * appended. Each location entry must already hold the cadIdList, locationFilesList,
	 * locationMxFilesList and locationFileFormatsList vectors.
	 */
	private void updateVisualization(Hashtable locationNameTicketDetails,
			Map parentIdMapping, Map cadIdXmlNodeMap) {
		Enumeration keysEnum = locationNameTicketDetails.keys();
		int i = 0;
		while (keysEnum.hasMoreElements()) {
			String key = (String) keysEnum.nextElement();
			Hashtable value = (Hashtable) locationNameTicketDetails.get(key);
			Vector cadIDListForLocation = (Vector) value.get("cadIdList");
			Iterator cadIDListForLocationItr = cadIDListForLocation.iterator();
			
			while (cadIDListForLocationItr.hasNext()) {
				String cadId = (String) cadIDListForLocationItr.next();
				
				if (parentIdMapping.containsKey(cadId)) {
					IEFXmlNode child = (IEFXmlNode) cadIdXmlNodeMap.get((String) parentIdMapping.get(cadId));
					String fileName = child.getAttribute("filename");
					String mxDirName = child.getAttribute("mxdirname");
					String dirName = child.getAttribute("dirname");
					if(null ==  mxDirName) {
						mxDirName = ""; 
					} 
					if(null == dirName) {
						dirName = "";
					}
					// A missing or empty mxdirname falls back to dirname, and the result is
					// lowercased so that it matches the paths built in getFileDetails. Example: no
					// mxdirname, dirname "C:\Work", filename "a.cgr", separator "\" gives
					// "c:\work\a.cgr".
					if("".equalsIgnoreCase(mxDirName)) {
						mxDirName = dirName;
					}
					mxDirName = mxDirName.toLowerCase();
					String fullPath = mxDirName + clientContext.getFileSeparator() + fileName;
					String mxFileName = child.getAttribute("mxfilename");
					String hashCode = "";

					Vector finalFilePathsVector = (Vector) value.get("locationFilesList");
					Vector mxFileNamesVector = (Vector) value.get("locationMxFilesList");
					Vector hashCodesVector = (Vector) value.get("locationFileFormatsList");

					finalFilePathsVector.add(fullPath);
					mxFileNamesVector.add(mxFileName);
					hashCodesVector.add(hashCode);

				}
			}
			i++;
		}
		
	}

	/**
	 * Splits the indexed nodes. Each child that has a parentid and type cgrOutput or svgOutput
	 * (ignoring case) is left out of the returned map. Its parent node is marked
	 * hasVisualization="true", and parentIdMapping records parent cadid to child cadid. If a
	 * parent has several such children, the last one seen stays in the mapping. The parent must be
	 * in cadIdXmlNodeMap.
	 */
	private HashMap filterVisualization(Map cadIdXmlNodeMap,
			Map parentIdMapping) {
		HashMap finalCadIdXmlNodeMap = new HashMap();
		Iterator itr = cadIdXmlNodeMap.values().iterator();
		IEFXmlNode child = null;
		while (itr.hasNext()) {
			child = (IEFXmlNode) itr.next();
			String cadId = child.getAttribute("cadid");
			String parentId = child.getAttribute("parentid");
			String type = child.getAttribute("type");
			if (!MCADStringUtils.isNullOrEmpty(parentId)
					&& (type.equalsIgnoreCase("cgrOutput") || type
							.equalsIgnoreCase("svgOutput"))) {
				IEFXmlNode parentNode = (IEFXmlNode) cadIdXmlNodeMap.get(parentId);
				parentNode.setAttributeValue("hasVisualization", "true");
				parentIdMapping.put(parentId, cadId);
				continue;
			}
			finalCadIdXmlNodeMap.put(cadId, child);
		}
		return finalCadIdXmlNodeMap;
	}

	/**
	 * Indexes cadobject children by cadid into the caller's map. When a cadid repeats, the later
	 * node replaces the earlier one.
	 */
	private void getCadIdXmlNode(Map cadIdXmlNodeMap,
			Enumeration cadobjectChildren) {
		while (cadobjectChildren.hasMoreElements()) {
			IEFXmlNode child = (IEFXmlNode) cadobjectChildren.nextElement();
			cadIdXmlNodeMap.put(child.getAttribute("cadid"), child);
		}
	}

	/**
	 * Builds the file table sent with the ticket request, from the filtered nodes. An object is
	 * skipped when its parent has type assemblyInstance, when selected is not exactly "true", or
	 * when the directory or file name is empty. A parent must be in the filtered map, which still
	 * holds every node that is not a visualization child.
	 */
	protected Hashtable<String, Vector<String>> getFileNameWithPathObjectDetails(IEFXmlNode reqDoc, Map<String, IEFXmlNode> cadIdXmlNodeMap, Map<String, String> parentIdMapping)
			throws DSCClientException {
		clientDebugLog.logDebug(this, "Entering......");
		clientContext.getGCO(integrationName);
		
		IEFXmlNode tempCADOC = reqDoc.getChildByName("cadobjectlist");
		Enumeration cadobjectlistNode = tempCADOC.getChildrenByName("cadobject");
		getCadIdXmlNode(cadIdXmlNodeMap, cadobjectlistNode);
		Map filteredCadIdXmlNodeMap = filterVisualization(cadIdXmlNodeMap, parentIdMapping);
		Iterator valueIterator = null;
		valueIterator = (filteredCadIdXmlNodeMap.values()).iterator();
		while (valueIterator.hasNext()) {
			IEFXmlNode element = (IEFXmlNode) valueIterator.next();
		
			String type = element.getAttribute("type");

			String selected = element.getAttribute("selected");
			String mxDirName = element.getAttribute("mxdirname");
			String fileName = element.getAttribute("filename");
			String mxFileName = element.getAttribute("mxfilename");
			String cadID = element.getAttribute("cadid");
			String dirName = element.getAttribute("dirname");
			String typeList = element.getAttribute("typelist");
			String busType = element.getAttribute("bustype");
			String hasVisualization = element.getAttribute("hasVisualization");
			String parentId = element.getAttribute("parentid");
			String fileId = element.getAttribute("fileid");
			if (null != parentId && !"".equalsIgnoreCase(parentId)) {
				IEFXmlNode parentNode = (IEFXmlNode) filteredCadIdXmlNodeMap.get(parentId);
				if (parentNode.getAttribute("type").equalsIgnoreCase("assemblyInstance"))
					continue;
			}
			
			if (MCADStringUtils.isNullOrEmpty(parentId)) {
				parentId = "";
			}
			if (MCADStringUtils.isNullOrEmpty(hasVisualization)) {
				hasVisualization = "";
			}
			if (MCADStringUtils.isNullOrEmpty(dirName)) {
				dirName = "";
			}
			// mxdirname falls back to the raw dirname before that dirname is lowercased, so a
			// fallback mxDirName keeps its case. The paths below use the lowercased dirName.
			if(MCADStringUtils.isNullOrEmpty(mxDirName)){
				if(!MCADStringUtils.isNullOrEmpty(dirName)){
					mxDirName = dirName; 
				}
			}
			dirName = dirName.toLowerCase();
			if(MCADStringUtils.isNullOrEmpty(mxFileName)){
				if(!MCADStringUtils.isNullOrEmpty(fileName)){
					mxFileName = fileName; 
				}
			}
			if (MCADStringUtils.isNullOrEmpty(fileName)) {
				fileName = "";
			}
			if (!("true".equals(selected))) {
				continue;
			}
			if (mxDirName.equals("") || fileName.equals("")) {
				continue;
			}
			
			
			// Pipe-separated lists are matched by index. If only one directory is given, it
			// applies to every file. Example: filename "a.prt|b.prt" with dirname "C:\W" gives
			// paths "c:\w\a.prt" and "c:\w\b.prt".
			Vector fileNamesVector = MCADUtil.getVectorFromString(fileName, "|");
			Vector mxFileNamesVector = MCADUtil.getVectorFromString(mxFileName, "|");
			Vector fileDirsVector = MCADUtil.getVectorFromString(dirName, "|");
			Vector derivedFileTypesVector = new Vector();
			Vector fileIdsVector = null;
			String catiaType = null;
			if (fileId != null && !fileId.equals("")) 
				fileIdsVector = MCADUtil.getVectorFromString(fileId, "|");
			
			if (typeList != null && typeList.length() > 0) 
				derivedFileTypesVector = MCADUtil.getVectorFromString(typeList, "|");
			
			String firstDir = (String) fileDirsVector.firstElement();
			for (int index = 0; index < fileNamesVector.size(); index++) {
				String file = (String) fileNamesVector.elementAt(index);
				String mxFileNameFromList = (String) mxFileNamesVector.elementAt(index);
				String derFileType = null;
				if (derivedFileTypesVector != null && !derivedFileTypesVector.isEmpty() && derivedFileTypesVector.size() > index) {
					derFileType = (String) derivedFileTypesVector.elementAt(index);
				}
				String dirPath = null;
				if (fileDirsVector.size() == 1) {
					dirPath = firstDir;
				} else {
					dirPath = (String) fileDirsVector.elementAt(index);
				}
				Vector tempFileDetails = new Vector(7);
				
				tempFileDetails.addElement(mxFileNameFromList);
				tempFileDetails.addElement(dirPath
						+ clientContext.getFileSeparator() + file);
				tempFileDetails.addElement(type);
				
				// Only type "cgr" (ignoring case) is tagged "cgr" here. getFileDetails also tags
				// cgrOutput as "cgr".
				if (type.equalsIgnoreCase("cgr"))
					tempFileDetails.addElement("cgr");
				else
					tempFileDetails.addElement("3D");
				tempFileDetails.addElement(busType);
				int displayType = 1;
				// Display type 2 marks a parent that filterVisualization flagged as having a
				// visualization child; every other object gets 1.
				if ("true".equalsIgnoreCase(hasVisualization))
					displayType = 2;
				tempFileDetails.addElement(String.valueOf(displayType));

				fileNamewithPathCadIDMapping.put(cadID, tempFileDetails);
			}
		}
		clientDebugLog.logDebug(this, "fileNamewithPathCadIDMapping : " + fileNamewithPathCadIDMapping);
		clientDebugLog.logDebug(this, "Exit......");
		return fileNamewithPathCadIDMapping;
	}

	/**
	 * Sends the receipt table and the CheckinHelper's object data together in one commit call. The
	 * response Vector holds a message at index 0 and the updated object data at index 1.
	 * updateResponse writes that data into checkinDetails, the node that is returned. The local
	 * communicator hides the inherited field of the same name.
	 */
	private IEFXmlNode commitCheckinEx(IEFXmlNode checkinDetails, Hashtable fileDetailsTable,
			Hashtable locationNameLocationDetailsTable) throws MCADException {
		clientDebugLog.logDebug(this, "Entering........");
		Hashtable hashData = null;
		String userMessage = "";
		Vector cadObjectData = new Vector();
		Hashtable locationNameObjectDetailsReceiptTable = getLocationNameObjectDetailsReceiptTable(checkinDetails, locationNameLocationDetailsTable, fileDetailsTable);
		try {
			hashData = new Hashtable(2);
			hashData.put("Command", "handleCheckinExCommitCommand");
			hashData.put("IntegrationName", integrationName);
			String isCDMCommand = "false";
			String isReviseMode = "false";
			hashData.put("IsCDMCommand", isCDMCommand);
			hashData.put("isReviseMode", isReviseMode);
			hashData.put("IsSilentMode", "false");
			hashData.put("createdoforfinalized", "true");
			
			CheckinHelper checkinHelper = new CheckinHelper(integrationName, clientContext);

			cadObjectData = checkinHelper.prepareCadObjData(clientContext, checkinDetails);

			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(
					clientContext);
			checkForCancellation();
			Vector commitCheckinExData = new Vector();
			commitCheckinExData.add(locationNameObjectDetailsReceiptTable);
			commitCheckinExData.add(cadObjectData);
			performanceLog.log("CHECKIN_COMMIT_START");
			Vector responseForCommit = (Vector) appletServletCommunicator
					.uploadObjectToServer(null, commitCheckinExData, hashData);
			performanceLog.log("CHECKIN_COMMIT_END");
			userMessage = (String) responseForCommit.elementAt(0);
			cadObjectData = (Vector) responseForCommit.elementAt(1);
			checkinHelper.updateResponse(clientContext, checkinDetails,
					cadObjectData);
			clientDebugLog.logDebug(this,
					"Response from server after commit........"
							+ checkinDetails.getXmlString());
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			DSCClientException.createException(errorMessage, e);
		}
		clientDebugLog.logDebug(this, "Exit........");
		return checkinDetails;
	}

	/**
	 * The parameter names do not match the caller's order. Here locationNameTicketDetails holds
	 * the ticket table from the upload step, and locationNameLocationDetailsTable holds the
	 * worker's merged transferred-file details. For each location the result is a two-element
	 * Vector: the detail vectors for that location's files, then the transferred details for that
	 * location.
	 */
	private Hashtable getLocationNameObjectDetailsReceiptTable(IEFXmlNode checkinDetails, Hashtable locationNameTicketDetails,
			Hashtable locationNameLocationDetailsTable) throws MCADException {
		clientDebugLog.logDebug(this, "Entering........");
		Vector filePathVector = new Vector();
		Hashtable fileDetailsHashtable = getFileDetails(checkinDetails.getChildByName("cadobjectlist"), filePathVector);
		Hashtable locationNameObjectDetailsReceiptTable = new Hashtable();
		Vector objectDetailsVector;
		String location;
		Hashtable value;
		Vector locationDetailsVector;
		Vector finalFilePathsVector;
		String keyFilePath;
		Vector fileDetailsVector;
		Enumeration locationDetailKeysEnum = locationNameTicketDetails.keys();
		while (locationDetailKeysEnum.hasMoreElements()) {
			objectDetailsVector = new Vector(2);
			location = (String) locationDetailKeysEnum.nextElement();

			value = (Hashtable) locationNameTicketDetails.get(location);
			
			Vector tempFileDetailsVector = new Vector();
			finalFilePathsVector = (Vector) value.get("locationFilesList");
			// Ticket-side paths and response-side paths must be exactly equal, with lowercased
			// directories on both sides. The containment check passes whenever the key is present,
			// because element 4 of each details vector is the full path itself.
			for (int i = 0; i < finalFilePathsVector.size(); i++) {
				keyFilePath = (String) finalFilePathsVector.get(i);
				if (fileDetailsHashtable.containsKey(keyFilePath)) {
					fileDetailsVector = (Vector) fileDetailsHashtable.get(keyFilePath);
					if (fileDetailsVector.contains(keyFilePath)) {
						tempFileDetailsVector.addElement(fileDetailsVector);
					}
				}
			}
			
			locationDetailsVector = (Vector) locationNameLocationDetailsTable.get(location);
			objectDetailsVector.addElement(tempFileDetailsVector);
			objectDetailsVector.addElement(locationDetailsVector);
			locationNameObjectDetailsReceiptTable.put(location, objectDetailsVector);
		}
		clientDebugLog.logDebug(this, "locationNameObjectDetailsReceiptTable........" + locationNameObjectDetailsReceiptTable);
		clientDebugLog.logDebug(this, "Exit........");
		return locationNameObjectDetailsReceiptTable;
	}

	/**
	 * Builds a seven-element detail vector for each selected file in the server's cadobjectlist,
	 * keyed by full path. The elements are name, cvid, "STORE", "cgr" or "3D", full path, hash
	 * code and type. Visualization children are not filtered out here. That lets the paths added
	 * by updateVisualization find their details.
	 */
	private Hashtable getFileDetails(IEFXmlNode cadObjectList, Vector finalFilePathsVector) throws MCADException {
		clientDebugLog.logDebug(this, "Entering........");
		Enumeration cadObjectListChildren = cadObjectList.getChildrenByName("cadobject");
		HashMap cadIdNodeMap = new HashMap(
				cadObjectList.getChildCount());

		while (cadObjectListChildren.hasMoreElements()) {
			IEFXmlNode child = (IEFXmlNode) cadObjectListChildren.nextElement();
			cadIdNodeMap.put(child.getAttribute("cadid"), child);
		}

		Enumeration childrenOfAllCADObjects = cadObjectList.elements();
		Hashtable fileDetailsHashtable = new Hashtable();
		String dirName, fileNames, simpleFileName, selected, type, fileTypes;
		String hashCodes, cvId, fullPath, hashCode;
		Vector simpleFileNames, hashCodesVector, tempFileDetails;

		while (childrenOfAllCADObjects.hasMoreElements()) {
			IEFXmlNodeImpl nextElement = (IEFXmlNodeImpl) childrenOfAllCADObjects.nextElement();
			type = nextElement.getAttribute("type");
			cvId = nextElement.getAttribute("cvid");
			dirName = nextElement.getAttribute("dirname");
			if (dirName != null)
				dirName = dirName.toLowerCase();
			fileNames = nextElement.getAttribute("filename");
			hashCodes = nextElement.getAttribute("hashcode");
			selected = nextElement.getAttribute("selected");
			fileTypes = nextElement.getAttribute("type");
			String typelist = nextElement.getAttribute("typelist");
			String parentId = nextElement.getAttribute("parentid");
			// As in the ticket step, children of an assemblyInstance parent are skipped. The
			// parent is looked up among the cadobject children, so it must be one of them.
			if (null != parentId && !"".equalsIgnoreCase(parentId)) {
				IEFXmlNode parentNode = (IEFXmlNode) cadIdNodeMap.get(parentId);
				if (parentNode.getAttribute("type").equalsIgnoreCase("assemblyInstance"))
					continue;
			}
			if (null == selected || !selected.equalsIgnoreCase("true")) {
				continue;
			}
			// For several files, the names are split on "|" and the hash codes on ";", and the two
			// lists are matched by position. Example: filename "a.prt|b.prt" with hashcode "h1;h2"
			// pairs ".../a.prt" with h1 and ".../b.prt" with h2. If a full path repeats, the later
			// entry replaces the earlier one.
			if (fileNames.indexOf('|') > -1) {
				simpleFileNames = MCADUtil.getVectorFromString(fileNames, "|");
				hashCodesVector = MCADUtil.getVectorFromString(hashCodes, ";");
				for (int index = 0; index < simpleFileNames.size(); index++) {
					simpleFileName = (String) simpleFileNames.elementAt(index);
					fullPath = dirName + clientContext.getFileSeparator() + simpleFileName;
					hashCode = (String) hashCodesVector.elementAt(index);
					tempFileDetails = new Vector(6);
					tempFileDetails.addElement(simpleFileName);
					tempFileDetails.addElement(cvId);
					tempFileDetails.addElement("STORE");
					if (type.equalsIgnoreCase("cgrOutput") || type.equalsIgnoreCase("cgr"))
						tempFileDetails.addElement("cgr");
					else
						tempFileDetails.addElement("3D");
					tempFileDetails.addElement(fullPath);
					tempFileDetails.addElement(hashCode);
					tempFileDetails.addElement(fileTypes);
					fileDetailsHashtable.put(fullPath, tempFileDetails);
					finalFilePathsVector.addElement(fullPath);
				}
			} else {
				fullPath = dirName + clientContext.getFileSeparator() + fileNames;
				tempFileDetails = new Vector(6);
				tempFileDetails.addElement(fileNames);
				tempFileDetails.addElement(cvId);
				tempFileDetails.addElement("STORE");
				if (type.equalsIgnoreCase("cgrOutput") || type.equalsIgnoreCase("cgr"))
					tempFileDetails.addElement("cgr");
				else
					tempFileDetails.addElement("3D");
				tempFileDetails.addElement(fullPath);
				tempFileDetails.addElement(hashCodes);
				tempFileDetails.addElement(fileTypes);
				fileDetailsHashtable.put(fullPath, tempFileDetails);
				finalFilePathsVector.addElement(fullPath);
			}
		}
		clientDebugLog.logDebug(this, "Exit........");
		return fileDetailsHashtable;
	}

	
	/**
	 * Stores the counts as a query-like string on the client context, where the progress window
	 * reads them.
	 */
	private void prepareProgressBar(IEFXmlNode reqDoc) {
		ArrayList maxCounts = getProgressBarMaxCounts(reqDoc);
		int metaMaxCount = ((Integer) maxCounts.get(0)).intValue();
		int fileMaxCount = ((Integer) maxCounts.get(1)).intValue();
		String maxCount = "progessWindowType=Both&metaMaxCount=" + metaMaxCount
				+ "&fileMaxCount=" + fileMaxCount;
		clientContext.setProgressBarMaxCounts(maxCount);
	}

	
	/**
	 * fileMaxCount counts every child of cadobjectlist. metaMaxCount counts file names, including
	 * each pipe-separated one. Example: children with filenames "a.prt|b.prt", "c.asm" and "" give
	 * metaMaxCount 3 and fileMaxCount 3. A name whose only "|" is at index 0 counts once, and
	 * empty tokens are not counted. If the document or the list is missing, both counts are 0.
	 */
	private ArrayList getProgressBarMaxCounts(IEFXmlNode reqDoc) {
		int metaMaxCount = 0;
		int fileMaxCount = 0;
		ArrayList maxCountList = new ArrayList();
		if (reqDoc != null) {
			IEFXmlNodeImpl CADObjectList = (IEFXmlNodeImpl) reqDoc.getChildByName("cadobjectlist");
			if (CADObjectList != null) {
				Enumeration childrenOfAllCADObjects = CADObjectList.elements();
				String dirName, fileName;
				while (childrenOfAllCADObjects.hasMoreElements()) {
					fileMaxCount++;
					IEFXmlNodeImpl nextElement = (IEFXmlNodeImpl) childrenOfAllCADObjects.nextElement();
					fileName = nextElement.getAttribute("filename");
					if (fileName != null && !fileName.trim().equals("")) {
						if (fileName.indexOf('|') > 0) {
							StringTokenizer fileNames = new StringTokenizer(fileName, "|");
							metaMaxCount += fileNames.countTokens();
						} else {
							metaMaxCount++;
						}
					}
				}
			}
		}
		maxCountList.add(new Integer(metaMaxCount));
		maxCountList.add(new Integer(fileMaxCount));
		return maxCountList;
	}

	/**
	 * Sets the client context's metadata-cancel flag, but only when the inherited communicator
	 * exists. Otherwise the call does nothing.
	 */
	public void cancelPageCreation() {
		if (appletServletCommunicator != null) {
			clientContext.setIsMetadataOperationCancelled();
		}
	}
	
	/**
	 * Builds a code-2 failure result, closes the modal dialog unless the client type is 4, and
	 * clears the checkin-active flag. If commandAttributes is still null, as when failure comes
	 * before doCheckin reads them, they come from this.command when it is set, else from the given
	 * command.
	 */
	public DSCCommandResult handleFailedCommand(DSCCommand command, String failureMessage, String errorCode) {
		status = 3;
		clientDebugLog.logDebug(this, "Entering....");
		clientDebugLog.logDebug(this, "CAD Tool sent 'failed to save cad files' message. ..");
		String[] args = new String[1];
		args[0] = "";
		String methodName = "closeModalDialog";
		if (clientContext.getClientType() != 4) {
			uiManager.callJavaScriptMethod(methodName, args);
		}
		
		clientContext.getCommandController().setCheckinActive(false);
		if (commandAttributes == null) {
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command.getCommandContent();
			if (this.command != null) {
				commandContent = (IEFXmlNodeImpl) this.command.getCommandContent();
			}
			commandAttributes = commandContent.getAttributes();
		}
		IEFXmlNodeImpl returnElement = new IEFXmlNodeImpl(1);
		returnElement.setName("response");
		// Any reason text in the given command's info/reason is appended after a space. Example:
		// "Save failed" with reason content "disk full" becomes "Save failed disk full".
		IEFXmlNodeImpl info = (IEFXmlNodeImpl) command.getCommandContent().getChildByName("info");
		if (info != null) {
			IEFXmlNodeImpl reason = (IEFXmlNodeImpl) info.getChildByName("reason");
			String reasonContent = "";
			if (reason != null && reason.getFirstChild() != null) {	
				reasonContent = reason.getFirstChild().getContent();
				failureMessage = failureMessage + " " + reasonContent;
			}
		}
		
		// The error code is left out when it is null, empty or "StateFailed". Otherwise it is
		// stored in commandAttributes itself, so later responses from this instance also carry it.
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
			commandAttributes.put("errorcode", errorCode);
		}
		Hashtable attribs = (Hashtable) commandAttributes.clone();
		attribs.put("result", "failure");
		returnElement.setAttributes(attribs);
		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
		reason.setName("reason");
		reason.setContent(failureMessage);
		infoElement.addNode(reason);
		returnElement.addNode(infoElement);
		String strResponse = returnElement.getXmlString();
		clientDebugLog.logDebug(this, "CAD Tool sent 'failed to save cad files' message. The response to it is :" + strResponse);
		commandResult = new DSCCommandResult(2, strResponse, false);
		Hashtable progressBarStatus = new Hashtable();
		progressBarStatus.put("MetaCurrentCount", "-1");
		progressBarStatus.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(progressBarStatus);
		clientDebugLog.logDebug(this, "Exit...");
		return commandResult;
	}
	
	/**
	 * Handles failures in the ticket, upload or metadata steps. Unlike handleFailedCommand, it
	 * takes the attribute table straight from the command content without cloning it, and it adds
	 * the exception detail list to the info element. It does not append any reason text from the
	 * request.
	 */
	protected DSCCommandResult handleFailedCheckinResponse(String commandFailureReason, String errorCode, List objectDetails)
			throws DSCClientException {
		status = 3;
		clientDebugLog.logDebug(this, "Entering....");
		String[] args = new String[1];
		args[0] = "";
		String methodName = "closeModalDialog";
		if (clientContext.getClientType() != 4) {
			uiManager.callJavaScriptMethod(methodName, args);
		}
		
		clientContext.getCommandController().setCheckinActive(false);
		IEFXmlNodeImpl returnElement = new IEFXmlNodeImpl(1);
		returnElement.setName("response");
		Hashtable attribs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
			attribs.put("errorcode", errorCode);
		}
		attribs.put("result", "failure");
		returnElement.setAttributes(attribs);
		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
		reason.setName("reason");
		reason.setContent(commandFailureReason);
		infoElement.addNode(reason);
		MCADException.addExceptionInfoToNode(infoElement, objectDetails);
		returnElement.addNode(infoElement);
		String response = null;
		response = returnElement.getXmlString();
		DSCCommandResult checkinResponse = new DSCCommandResult(2, response, false);
		Hashtable progerssBarCounts = new Hashtable();
		progerssBarCounts.put("MetaCurrentCount", "-1");
		progerssBarCounts.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(progerssBarCounts); 
		clientDebugLog.logDebug(this, "Exit....");
		return checkinResponse;
	}
	
	/**
	 * Prefixes the key and a space when the key is non-empty, then adds " : " and the exception
	 * message. Example: key "K" with message "boom" gives "K  : boom", and an empty key gives " :
	 * boom". With a null exception only the key part is returned.
	 */
	public String prepareErrorMessageFromException(String applicationKey, String errorCode, Exception someException) {

		StringBuffer messageBuffer = new StringBuffer();

		if (applicationKey != null && !applicationKey.isEmpty()) {
			messageBuffer.append(applicationKey).append(" ");
		}
		//Append the exception message
		if (someException != null) {
			messageBuffer.append(" : ")
			.append(someException.getMessage());
		}
		return messageBuffer.toString();
	}
}
