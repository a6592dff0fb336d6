package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.cache.IEFClientCache;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// Class for helper methods of CheckoutEx command.
public class CheckoutExHelper extends CheckoutHelper {

	/**
	 * Constructor - initializes the members of the parent class and the
	 * tables used during the CheckoutEx operation.
	 * 
	 * @param integrationName
	 * @param appletServletCommunicator
	 * @param fileTransferHandler
	 * @param clientContext
	 * @exception DSCClientException
	 *                thrown if failed to initialize the members from the parent
	 *                class
	 */
	public CheckoutExHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator,
			DSCFileTransferHandler fileTransferHandler, DSCClientContext clientContext) throws DSCClientException {
		super(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);

		// Client type 4 keeps its progress bar; for all other client types it is turned off.
		if (clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) {
			appletServletCommunicator.setProgressBarDisabled(true);
		}

		lockObjListSet = new Hashtable();
		unlocklockObjList = new Hashtable();
		downloadObjList = new Hashtable();
	}

	/**
	 * This function is used for performing the CheckoutEx operation. If there
	 * are no files on disk, which are different from src, then this function
	 * will perform the checkoutEx as in the parent's class checkout function.
	 * 
	 * @param xmlRequest xml string as received from server
	 * @param xmlMetadata xml string containing all the metadata fetched for selected 
	 * 			components/topnode on server in an earlier operation
	 * @param fileConfirmOverWriteSyncNode xml string containing the file over write information
	 * @exception DSCClientException
	 *                thrown and handled by calling the global handler
	 */
	public IEFXmlNode checkoutEx(IEFXmlNode xmlRequest, IEFXmlNode xmlMetadata,
			IEFXmlNode fileConfirmOverWriteSyncNode) throws DSCClientException {

		IEFXmlNode response = null;

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[CheckoutExHelper.checkoutEx] returned from checkCheckoutEx_FilesExistingOnDisk(). fileConfirmOverWriteSyncNode = "
							+ fileConfirmOverWriteSyncNode);
		}

		// We are checking if any information for sending intermediate response is
		// available.
		if (fileConfirmOverWriteSyncNode != null) {
			// If there is information, it is returned back here
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkoutEx] Sending intermediate response for file confirmation overwrite...");
			}
			response = fileConfirmOverWriteSyncNode;
			this.isFileOverWriteSyncSent = true;
		} else { // No information to send intermediate response
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkoutEx] No intermediate response required. Calling regular checkout function...");
			}
			// Fetches the metadata information from the request
			IEFXmlNode xmlNode = this.getMetadataInformation(xmlMetadata);

			// checks whether user exit is required.
			String preFileTransValue = xmlRequest.getAttribute("prefiletrans");
			// With prefiletrans="true", only the user exit response is returned and no files are
			// downloaded.
			if ((preFileTransValue != null) && preFileTransValue.equalsIgnoreCase("true")) {
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[CheckoutExHelper.checkoutEx] User Exit response sent...");
				}
				response = this.createUserExitResponse(xmlRequest, xmlNode);
				this.isUserExitSent = true;
			} else { // No user exit required
				xmlNode.setAttributeValue("cname", "checkoutEx");
				String transactionLevel = xmlRequest.getAttribute("transactionlevel");
				// A missing transactionlevel defaults to "true".
				if (transactionLevel == null) {
					transactionLevel = "true";
				}
				// Handles the download of files
				response = this.downloadSelectedFiles(xmlNode, transactionLevel);
				this.isCheckoutExComplete = true;
			}
		}
		return response;
	}

	/**
	 * This function downloads the files of the CheckoutEx operation and then
	 * commits the download, either in the background or directly.
	 * 
	 * @param xmlRequest xml string as received from server
	 * @param xmlMetadata xml string containing all the metadata fetched for selected 
	 * 			components/topnode on server in an earlier operation
	 * @param fileConfirmOverWriteSyncNode xml string containing the file over write information
	 * @return response listing the downloaded files, or null if the download failed
	 */
	public IEFXmlNode handleDownload(IEFXmlNode xmlRequest, IEFXmlNode xmlMetadata,
			IEFXmlNode fileConfirmOverWriteSyncNode) throws Exception {

		IEFXmlNode response = null;
		IEFXmlNode fileListNode = null;

		response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// We are checking if any information for sending intermediate response is
		// available.
		if (fileConfirmOverWriteSyncNode != null) {
			// If there is information, it is returned back here
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkoutEx] Sending intermediate response for file confirmation overwrite...");
			}
			response = fileConfirmOverWriteSyncNode;
			this.isFileOverWriteSyncSent = true;
		} else { // No information to send intermediate response

			boolean isHashCodeComputationEnabled = hashCodeUtil.isHashCodeComputationEnabled(this.integrationName);

			Enumeration enumCadObjectNodes = getCadobjectNodes(xmlMetadata);

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.handleDownload] request is :" + xmlMetadata.getXmlString());
			}

			String result = "";

			// Set Response Packet Attributes

			Hashtable hPktAttribs = new Hashtable();

			hPktAttribs.put("result", "request");
			hPktAttribs.put("cname", "checkoutEx");
			hPktAttribs.put("cancelcheckout", "false");
			if (this.iid == null || this.iid.length() == 0)
				this.iid = "1.0";
			hPktAttribs.put("iid", this.iid);
			hPktAttribs.put("cse", this.cse);
			hPktAttribs.put("addn", "abc");
			hPktAttribs.put("ver", this.ver);
			hPktAttribs.put("csever", this.csever);
			response.setAttributes(hPktAttribs);
			IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");
			response.addNode(infoNode);
			fileListNode = new IEFXmlNodeImpl(1);
			fileListNode.setName("filedownloadlist");
			infoNode.addNode(fileListNode);

			Hashtable fileDownloadDetails = new Hashtable();
			Hashtable fileNonSelectedDownloadArray = new Hashtable();

			Vector vDLResult = getDownloadableFilesDetails(enumCadObjectNodes, existingFileList,
					serverHashCodeTable, isHashCodeComputationEnabled, integrationName, fileDownloadDetails,
					fileNonSelectedDownloadArray);

			// Element 0 of the result is the ticket table; when it is empty nothing is downloaded
			// but commit still runs.
			Hashtable ticketList = (Hashtable) vDLResult.elementAt(0);

			/*If Progress bar is required and command is handleDownload :starts*/
			
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
			{

				String progressBarQueryStr = ((IEFCheckoutPage)this.clientContext.getCommandController().getUIObject()).getProgressBarQueryString();
				clientContext.setProgressBarMaxFileCounts(progressBarQueryStr);

			}
			
			/*If Progress bar is required and command is handleDownload :ends*/
			
			if (!ticketList.isEmpty()) {
				Hashtable ticketInfoList = (Hashtable) downloadFileTickets(xmlMetadata, ticketList, result);
				Vector ticketInfoVector = (Vector) ticketInfoList.get("ticketinfolist");
				if (!ticketInfoVector.isEmpty()) {

					// Downloads the files from the server; a non-empty result means the download failed
					if (!fileTransferHandler.downloadFiles(ticketInfoVector, false, integrationName).isEmpty()) {
						return null;
					}

					Enumeration keys = fileDownloadDetails.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						Vector detailsVector = (Vector) fileDownloadDetails.get(key);
						// Index 3 of the selected file details and index 1 of the non-selected
						// details hold the format info table.
						Hashtable hFileFormatInfo = (Hashtable) detailsVector.elementAt(3);
						IEFXmlNode fileDetailsNode = new IEFXmlNodeImpl(1);
						fileDetailsNode.setName("filedetails");
						Hashtable fileAttributes = new Hashtable();
						attributesToReturn(fileAttributes, hFileFormatInfo);

						fileAttributes.put("filepath", key);
						File file = new File(key);
						if (file.exists()) {
							fileAttributes.put("filemodificationstamp", file.lastModified() + "");
						}
						fileDetailsNode.setAttributes(fileAttributes);
						fileListNode.addNode(fileDetailsNode);
					}

					keys = fileNonSelectedDownloadArray.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						Vector detailsVector = (Vector) fileNonSelectedDownloadArray.get(key);
						Hashtable hFileFormatInfo = (Hashtable) detailsVector.elementAt(1);
						IEFXmlNode fileDetailsNode = new IEFXmlNodeImpl(1);
						fileDetailsNode.setName("filedetails");
						Hashtable fileAttributes = new Hashtable();
						attributesToReturn(fileAttributes, hFileFormatInfo);
						fileDetailsNode.setAttributes(fileAttributes);
						fileListNode.addNode(fileDetailsNode);

					}
				}
			}
			String transactionLevel = xmlRequest.getAttribute("transactionlevel");
			if (transactionLevel == null) {
				transactionLevel = "true";
			}
			String backgroundCommit = xmlRequest.getAttribute("backgroundcommit");
			if (backgroundCommit == null) {
				backgroundCommit = "false";
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.commitDownload] request is :" + xmlMetadata.getXmlString());
			}
			IEFWorkerThread workerThread = clientContext.getWorkerThread();

			// The files are downloaded first and committed afterwards.

			// COMMITTING OF THE FILES STARTS

			if (backgroundCommit.equalsIgnoreCase("true")
					&& !workerThread.isThreadBusy()) {
				int numParameters = 6;
				Object[] parameters = new Object[numParameters];
				parameters[0] = (IEFXmlNodeImpl) xmlMetadata;
				parameters[1] = transactionLevel;
				parameters[2] = this.ignoreLockFailure;
				if (this.dataModel != null) {
					parameters[3] = this.dataModel;
				} else {
					parameters[3] = "";
				}
				// The parameters must follow the order of the commitDownload arguments; a null
				// data model is passed as "" here.
				parameters[4] = new Boolean(isHashCodeComputationEnabled);
				parameters[5] = "";
				workerThread.executeTask(this, "commitDownload", parameters,
						false);
			} else {

				commitDownload(xmlMetadata, transactionLevel, this.ignoreLockFailure,
						this.dataModel, isHashCodeComputationEnabled, "");
			}

			// COMMITTING OF THE FILES ENDS

			this.isCheckoutExComplete = true;

			/*Resetting the Progress bar Params */
			if (clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {
				// Passing -1, -1 resets the progress bar once the download is complete.
				updateProgressBarStatusForFiles(-1, -1);
			}

		}

		return response;
	}

	// Copies the known file attributes that are present from the format info to the returned attributes.
	private void attributesToReturn(Hashtable fileAttributes, Hashtable hFileFormatInfo) {
		String dirName = (String) hFileFormatInfo.get("dirname");
		if (dirName != null) {
			fileAttributes.put("dirname", dirName);
		}
		String fileName = (String) hFileFormatInfo.get("filename");
		if (fileName != null) {
			fileAttributes.put("filename", fileName);
		}
		String phid = (String) hFileFormatInfo.get("phid");
		if (phid != null) {
			fileAttributes.put("phid", phid);
		}

		String versionPhid = (String) hFileFormatInfo.get("versionphid");
		if (versionPhid != null) {
			fileAttributes.put("versionphid", versionPhid);
		}
		String connectedParentId = (String) hFileFormatInfo.get("connectedParentid");
		if (connectedParentId != null) {
			fileAttributes.put("connectedParentid", connectedParentId);
		}
		String selected = (String) hFileFormatInfo.get("selected");
		if (selected != null) {
			fileAttributes.put("selected", selected);
		}
		String type = (String) hFileFormatInfo.get("type");
		if (type != null) {
			fileAttributes.put("type", type);
		}
		String hashCode = (String) hFileFormatInfo.get("hashcode");
		if (hashCode != null) {
			fileAttributes.put("hashcode", hashCode);
		}
		String filePath = (String) hFileFormatInfo.get("filepath");
		if (filePath != null) {
			fileAttributes.put("filepath", filePath);
		}
		String uuid = (String) hFileFormatInfo.get("uuid");
		if (uuid != null) {
			fileAttributes.put("uuid", uuid);
		}
		String connectedFolder = (String) hFileFormatInfo.get(MCADUtil.CONNECTED_FOLDER);
		if (connectedFolder != null) {
			fileAttributes.put(MCADUtil.CONNECTED_FOLDER, connectedFolder);
		}
		String connectedFolderTitle = (String) hFileFormatInfo.get(MCADUtil.CONNECTED_FOLDER_TITLE);
		if (connectedFolderTitle != null) {
			fileAttributes.put(MCADUtil.CONNECTED_FOLDER_TITLE, connectedFolderTitle);
		}
		String connectedFolderId = (String) hFileFormatInfo.get(MCADUtil.CONNECTED_FOLDER_ID);
		if (connectedFolderId != null) {
			fileAttributes.put(MCADUtil.CONNECTED_FOLDER_ID, connectedFolderId);
		}
	}

	/**
	 * This function is used for performing the CheckoutEx operation in WAN mode.
	 * The metadata and file tickets are processed instead of downloading the
	 * files directly.
	 * 
	 * @param xmlRequest xml string as received from server
	 * @param xmlMetadata xml string containing all the metadata fetched for selected 
	 * 			components/topnode on server in an earlier operation
	 * @param fileConfirmOverWriteSyncNode xml string containing the file over write information
	 * @exception DSCClientException
	 *                thrown and handled by calling the global handler
	 */
	public IEFXmlNode checkoutExforWAN(IEFXmlNode xmlRequest, IEFXmlNode xmlMetadata,
			IEFXmlNode fileConfirmOverWriteSyncNode) throws DSCClientException {

		IEFXmlNode response = null;

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[CheckoutExHelper.checkoutEx] returned from checkCheckoutEx_FilesExistingOnDisk(). fileConfirmOverWriteSyncNode = "
							+ fileConfirmOverWriteSyncNode);
		}

		// We are checking if any information for sending intermediate response is
		// available.
		if (fileConfirmOverWriteSyncNode != null) {
			// If there is information, it is returned back here
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkoutEx] Sending intermediate response for file confirmation overwrite...");
			}
			response = fileConfirmOverWriteSyncNode;
			this.isFileOverWriteSyncSent = true;
		} else { // No information to send intermediate response
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkoutEx] No intermediate response required. Calling regular checkout function...");
			}

			// checks whether user exit is required.
			String preFileTransValue = xmlRequest.getAttribute("prefiletrans");
			if ((preFileTransValue != null) && preFileTransValue.equalsIgnoreCase("true")) {
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[CheckoutExHelper.checkoutEx] User Exit response sent...");
				}
				response = this.createUserExitResponse(xmlRequest);
				this.isUserExitSent = true;
			} else { // No user exit required
				String transactionLevel = xmlRequest.getAttribute("transactionlevel");
				if (transactionLevel == null) {
					transactionLevel = "true";
				}
				// ODT_MODE is read from the process environment. Only in that mode is the data
				// model of the request passed on.
				String isODTInWAN = System.getenv("ODT_MODE");
				if (isODTInWAN != null && isODTInWAN.equalsIgnoreCase("true")) {
					String dataModel = xmlRequest.getAttribute("datamodel");
					response = this.processMetadataAndFileTickets(xmlMetadata, transactionLevel,
							this.ignoreLockFailure, dataModel);
				} else {
					// Fetches the metadata information from the request and
					// Handles the download of files
					response = this.processMetadataAndFileTickets(xmlMetadata, transactionLevel,
							this.ignoreLockFailure);
				}

				response.setAttributeValue("cname", "checkoutEx");

				this.isCheckoutExComplete = true;
			}
		}
		return response;
	}

	/**
	 * This function creates the user exit response in the format required,
	 * including the cad object list of the metadata.
	 * 
	 * @param xmlRequest xml string which is received from server
	 * @param xmlNode xml string from metadata
	 * @return returns the response xml string
	 */
	private IEFXmlNode createUserExitResponse(IEFXmlNode xmlRequest, IEFXmlNode xmlNode) throws DSCClientException {

		IEFXmlNode responseNode = null;
		IEFXmlNode responseInfoNode = null;
		IEFXmlNode structureNode = null;

		responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		// Setting the attributes so as to return the response.
		Hashtable attribs = xmlRequest.getAttributes();
		attribs.put("result", "request");
		responseNode.setAttributes(attribs);
		responseInfoNode = new IEFXmlNodeImpl(1);
		responseInfoNode.setName("info");
		responseNode.addNode(responseInfoNode);
		// The metadata must contain info/cadobjectlist, otherwise this throws.
		structureNode = xmlNode.getChildByName("info")
				.getChildByName("cadobjectlist");
		responseInfoNode.addNode(structureNode);
		String response = responseNode.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.createUserExitResponse] response is :" + response);
		}

		this.performanceLog.log("CHECKOUT_USER_EXIT_START");

		return responseNode;
	}

	/**
	 * This is the overloaded function for creating user response for the above called
	 * function.
	 * @param xmlRequest
	 * @exception DSCClientException
	 */
	private IEFXmlNode createUserExitResponse(IEFXmlNode xmlRequest) throws DSCClientException {

		IEFXmlNode responseNode = null;
		IEFXmlNode responseInfoNode = null;

		responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		// Setting the attributes so as to return the response.
		Hashtable attribs = xmlRequest.getAttributes();
		attribs.put("result", "request");
		responseNode.setAttributes(attribs);
		responseInfoNode = new IEFXmlNodeImpl(1);
		responseInfoNode.setName("info");
		responseNode.addNode(responseInfoNode);
		String response = responseNode.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.createUserExitResponse] response is :" + response);
		}

		this.performanceLog.log("CHECKOUT_USER_EXIT_START");

		return responseNode;
	}

	/**
	 * This function pre-processes the checkout-ex request, and then calls the
	 * appropriate command on the server for displaying the CheckoutEx page.
	 * 
	 * @param xmlRequest xml string as received from server
	 */
	public IEFXmlNode preProcessCheckoutExRequest(IEFXmlNode xmlRequest) throws DSCClientException {

		IEFCheckoutPage checkoutPage = null;

		if (this.unlocklockObjList == null) {
			this.unlocklockObjList = new Hashtable();
		}
		if (this.downloadObjList == null) {
			this.downloadObjList = new Hashtable();
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] ...");
		}

		this.isSilentMode = true;
		super.setSilentMode(this.isSilentMode);

		MCADLocalConfigObject localConfigObject = this.clientContext.getLCO();
		this.globalConfigObject = this.clientContext.getGCO(this.integrationName);
		this.cseApplicationName = (String) xmlRequest.getAttribute("csename");
		this.cname = (String) xmlRequest.getAttribute("cname");
		this.dataModel = (String) xmlRequest.getAttribute("datamodel");

		// If cse name is null, extract it from cse.
		this.cse = xmlRequest.getAttribute("cse");
		// cseApplicationName falls back to cse and then to "NotSpecified", so it is never left
		// empty.
		if (null == cseApplicationName || cseApplicationName.length() == 0) {
			if (null != cse && cse.length() != 0) {
				cseApplicationName = cse;
			} else {
				cseApplicationName = "NotSpecified";
			}
		}
		this.ver = xmlRequest.getAttribute("ver");
		this.csever = xmlRequest.getAttribute("csever");
		this.iid = xmlRequest.getAttribute("iid");

		String currentRequestWorkingDir_reg = xmlRequest
				.getAttribute("workingdirectory");

		// The literal string "null" is treated as no directory, just like null or empty.
		if (currentRequestWorkingDir_reg == null
				|| "null".equalsIgnoreCase(currentRequestWorkingDir_reg)
				|| currentRequestWorkingDir_reg.length() == 0) {
			currentRequestWorkingDir_reg = localConfigObject.getCheckoutDirectory(this.integrationName);
		}

		// Neither the request nor the LCO specifies a checkout directory.
		if (currentRequestWorkingDir_reg == null
				|| "null".equalsIgnoreCase(currentRequestWorkingDir_reg)
				|| currentRequestWorkingDir_reg.length() == 0) {

			// If neither source gives a directory, this raises a managed exception before any
			// object is processed.
			DSCClientException.createManagedException("IEF0041100107",
					this.clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0041100107"),
					null);
		}

		String rootsRevIdentificationProg = (String) xmlRequest
				.getAttribute("rev-identificationprogram");
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] rootsRevIdentificationProg ="
							+ rootsRevIdentificationProg);
		}

		// getting the validate transaction level
		String transactionLevel = xmlRequest.getAttribute("transactionlevel");
		if (transactionLevel == null) {
			transactionLevel = "true";
		}

		try {
			String expandRel = "";

			// get expand level from xml packet
			String expandLevel = (String) xmlRequest.getAttribute("expandlevel");

			String expandLevelOriginal = expandLevel;

			expandRel = xmlRequest.getAttribute("expandrel");

			String selectAllChildren = (String) xmlRequest.getAttribute("selectallchildren");

			// get the list of the indicated objects
			IEFXmlNode cadObjectListNode = (IEFXmlNode) xmlRequest
					.getChildByName("cadobjectlist");

			String load = null;

			String lockDefault = new Boolean(localConfigObject.isLockOnCheckoutEnabled(this.integrationName))
					.toString();

			// checking if ignorelockfailure is present in request; default
			// value taken true
			this.ignoreLockFailure = xmlRequest.getAttribute("ignorelockfailure");

			// A missing or blank ignorelockfailure defaults to "true", so lock failures are
			// ignored unless the request says otherwise.
			if (ignoreLockFailure == null || ignoreLockFailure.trim().length() == 0) {
				ignoreLockFailure = "true";
			}
			
			if(ignoreLockFailure != null)
			{
				ignoreLockFailure = ignoreLockFailure.trim();
			}

			// get the value of SelectAllChildren from xmlRequest.

			boolean selectAllChildrenFlag = true;
			if (selectAllChildren != null) {
				if (!"true".equalsIgnoreCase(selectAllChildren)) {
					selectAllChildrenFlag = false;
				}
			}

			String selectRequiredChildren = (String) xmlRequest
					.getAttribute("selectrequiredchildren");
			boolean selectRequired = MCADUtil.getBoolean(selectRequiredChildren);

			// If selectRequired flag is not present in xml request, seeking it from
			// LCO.
			if (selectRequiredChildren == null || selectRequiredChildren.equals("")) {
				selectRequired = localConfigObject.isSelectRequiredChildrenFlagOn(this.integrationName);
			}

			/** Now select-first-children-flag will always be considered in LCO. */
			boolean selectFirstChildrenFlag = localConfigObject.isSelectFirstChildrenFlagOn(this.integrationName);

			// If SelectAllChildren operation was not performed, then process the
			// expand relationship attribute.
			if (selectAllChildrenFlag == false && selectRequired == false) {
				expandLevel = "current";
				if (selectFirstChildrenFlag == true) {
					expandLevel = "1";
				}
			} else if (expandLevel == null) {
				expandLevel = "";
			}

			// The override order matters: expandrel "none" forces level 1, and "absolutelynone" on
			// the original level then forces level 0 over everything else.
			if (expandRel != null && "none".equalsIgnoreCase(expandRel)) {
				expandLevel = "1";
			}

			if (!MCADStringUtils.isNullOrEmpty(expandLevelOriginal)
					&& expandLevelOriginal.equalsIgnoreCase("absolutelynone")) {
				expandLevel = "0";

			}

			expandLevel = expandLevel.trim();

			// Any level other than empty, All or current must be digits only; for example "3"
			// passes and "-1" or "2a" is rejected.
			if (!(expandLevel.equalsIgnoreCase("")
					|| expandLevel.equalsIgnoreCase("All")
					|| expandLevel.equalsIgnoreCase("current"))) {
				this.validateExpandLevel(expandLevel);
			}

			if (cadObjectListNode != null) {

				Enumeration argCADObjectNodes = cadObjectListNode.elements();

				int counter = 0;

				while (argCADObjectNodes.hasMoreElements()) {
					IEFXmlNode childNode = (IEFXmlNode) argCADObjectNodes.nextElement();
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] childNode "
								+ childNode.getXmlString());
					}
					if (childNode.getName().equals("cadobject")) {

						String cadId = childNode.getAttribute("cadid");
						// Missing cadids are numbered 0, 1, 2 and so on in the order they appear.
						// Only the generated ids move the counter, so a generated id may equal an
						// explicit one sent by the request.
						if (null == cadId || "".equals(cadId)) {
							cadId = Integer.toString(counter);
							childNode.setAttributeValue("cadid", cadId);
							++counter;
						}

						this._cadIdCadObjectTable.put(cadId, childNode);

						String rev_identificationprog = childNode.getAttribute("rev_identificationprog");
						String path = childNode.getAttribute("path");
						if (null != path && !"".equals(path)) {
							// path is split at the last separator into the target file name and
							// its directory. A path without a separator makes lastIndexOf return
							// -1 and the substring fails.
							childNode.setAttributeValue("targetfilename",
									path.substring(path.lastIndexOf(clientContext.getFileSeparator()) + 1));
							path = path.substring(0, path.lastIndexOf(clientContext.getFileSeparator()));

							// An unwritable directory raises a managed exception, which ends the
							// loop.
							String validateCheckoutDirResponse = validateCheckoutDirectory(path);

							/*
							 * If checkoutdir is not null, but it is not writable we create and exception.
							 */
							if (validateCheckoutDirResponse.equalsIgnoreCase("false")) {

								Hashtable keyMap = new Hashtable();
								String cname = clientResourceBundle
										.getString("mcadIntegration.Applet.CommandName.Checkout");
								keyMap.put("COMMANDNAME", cname);
								DSCClientException.createManagedException(
										"IEF0041200190",
										this.clientResourceBundle
												.getString("mcadIntegration.Common.Message.IEF0041200190",
														keyMap),
										null);

							} else {
								childNode.setAttributeValue("dirname", path);
							}
						}

						String lock = childNode.getAttribute("lock");
						String download = childNode.getAttribute("download");
						if(lock != null)
						{
							lock = lock.trim();
						}
						// A missing, blank or "null" lock attribute takes the LCO lock-on-checkout
						// default and is written back to the node.
						if (lock == null || "null".equalsIgnoreCase(lock) || lock.length() == 0) {
							lock = lockDefault;
							childNode.setAttributeValue("lock", lock);
						}

						// The first load value found in the request is used.
						String loadValue = (String) childNode.getAttribute("load");
						if (loadValue != null && load == null) {
							load = loadValue;
						}

						// If rev_identificationprogram is not found in
						// cadobject node, it is picked from root's value
						if (rev_identificationprog == null
								|| "null".equalsIgnoreCase(rev_identificationprog)
								|| "".equals(rev_identificationprog)) {

							childNode.setAttributeValue("rev_identificationprog", rootsRevIdentificationProg);
							if (MCADAppletServletProtocol.DEBUG_BUILD) {
								clientDebugLog
										.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] revIdentificationProg ="
												+ rev_identificationprog);
							}
						}

						String name = childNode.getAttribute("lockobjlist");
						if (name != null && name.trim().equals("") == false) {
							lockObjList += name.trim() + ";";
						}

						if (lock.equalsIgnoreCase("true")) {
							if ("cdmcheckoutEx".equals(this.cname)) {
								this.lockObjListSet.put(childNode.getAttribute("cadid"), "");
							} else if (null != this.dataModel && !"".equals(this.dataModel)
									&& "cdm".equalsIgnoreCase(this.dataModel)) {
								this.lockObjListSet.put(childNode.getAttribute("cadid"), "");
							}

							// Every cadobject with lock="true" is put in lockObjListSet, whatever
							// the command name or data model.
							this.lockObjListSet.put(childNode.getAttribute("cadid"), "");
						} else if (lock.equalsIgnoreCase("false")) {
							name = null;
							name = childNode.getAttribute("busid");
							if (name != null && name.length() > 0) {
								this.unlocklockObjList.put(name, "" + lock);
							}
						}
						if (download != null && download.length() > 0) {
							name = null;
							name = childNode.getAttribute("busid");
							if (name != null && name.length() > 0) {
								this.downloadObjList.put(name, "" + download);
							}
						}
					} // end of if of given node is cadobject
				} // end of while loop for each cadobject

				if (load == null) {
					load = new Boolean(localConfigObject.isLoadonCheckoutEnabled(this.integrationName)).toString();
				}

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] xml to be sent for getting checkoutEx page content = "
									+ xmlRequest.getXmlString());
				}

				// get checkout page content from server using appletservlet
				// communicator which will post the cadobject list

				this.performanceLog.log("CHECKOUT_SILENT_PAGE_CREATION_START");

				Hashtable argCheckoutPage = new Hashtable();
				String checkoutContentStr = expandLevel + "" + "|";

				argCheckoutPage.put("Command", "getCheckoutPageExContent");
				argCheckoutPage.put("IntegrationName", this.integrationName);
				argCheckoutPage.put("ArgCheckoutContent", checkoutContentStr);
				if (this.isSilentMode) {
					argCheckoutPage.put("IsSilentMode", "true");
				}
				boolean isCheckoutPageExistsInCache = false;
				checkoutPage = null;
				String transactionID = xmlRequest.getAttribute("TransactionUID");
				// A cached page is used only once. The whole client cache is cleared as soon as
				// the page is read.
				if ((null != transactionID) && (transactionID.length() > 0)) {
					IEFClientCache clientCache = this.clientContext.getClientCache();
					checkoutPage = (IEFCheckoutPage) clientCache.getFromCache(transactionID);
					clientCache.clearCache();
				}

				if (checkoutPage != null) {

					isCheckoutPageExistsInCache = true;
					Hashtable objectIDNodeTable = new Hashtable();
					ArrayList arrayObjectIds = new ArrayList();
					checkoutPage.isExpandMode = false;
					checkoutPage.enableProgressBar();

					Enumeration childObjectNodes = null;
					IEFXmlNode cadObjectListNode1 = xmlRequest
							.getChildByName("cadobjectlist");
					if (cadObjectListNode1 != null) {
						childObjectNodes = cadObjectListNode1.getChildrenByName("cadobject");
						while (childObjectNodes != null && childObjectNodes.hasMoreElements()) {
							IEFXmlNode objectNode = (IEFXmlNode) childObjectNodes.nextElement();

							if (objectNode != null) {
								String busID = objectNode.getAttribute("busid");
								String directoryName = MCADUtil.getModifiedDirPath(
										objectNode.getAttribute("dirname"),
										this.clientContext.isOSWindows());
								if (busID != null && busID.length() > 0) {
									objectIDNodeTable.put(busID, objectNode);

									if (directoryName != null && directoryName.length() > 0) {
										checkoutPage.objectIdDirNameTable.put(busID, directoryName);
									}

								}

							}
						}
					}

					// Get data of the page from cache and update the data from structure view if
					// needed.
					IEFXmlNode selectedPageXmlNode = (IEFXmlNode) checkoutPage.getSelectedPageData();
					if (selectedPageXmlNode != null) {
						IEFXmlNode rootNode = selectedPageXmlNode.getFirstChild();
						if (rootNode != null) {
							Enumeration pageData = rootNode.elements();
							while (pageData != null && pageData.hasMoreElements()) {
								IEFXmlNode node = (IEFXmlNode) pageData.nextElement();
								String nodeName = node.getName();

								if (nodeName != null && nodeName.equalsIgnoreCase("cadobject")) {

									String busID = node.getAttribute("busid");
									if (busID != null && busID.length() > 0) {
										arrayObjectIds.add(busID);

										IEFXmlNode objectNode = (IEFXmlNode) objectIDNodeTable.get(busID);
										if (objectNode != null) {
											String directoryName = objectNode.getAttribute("dirname");
											String lockValue = objectNode.getAttribute("lock");

											directoryName = MCADUtil.getModifiedDirPath(directoryName,
													this.clientContext.isOSWindows());

											if (directoryName != null && directoryName.length() > 0) {
												node.setAttributeValue("dirname",
														directoryName);
											}

											if (lockValue != null && lockValue.length() > 0) {
												node.setAttributeValue("lock", lockValue);
											}
										} else {
											node.setAttributeValue("selected", "false");
											Hashtable objectNodeData = checkoutPage.getObjectNodeData(busID);
											if (objectNodeData != null) {
												Hashtable objectValues = (Hashtable) objectNodeData
														.get("Values");
												if (objectValues != null) {
													objectValues.put("Selected", "false");
												}
												checkoutPage.addObjectNodeData(busID, objectNodeData);
											}

										}

									}
									updateCache(checkoutPage, objectIDNodeTable, node, arrayObjectIds);

								}
							}
						}
					}

					// If any object of the request is not available in the cached page,
					// the full page has to be fetched from the server again.

					Enumeration keys = objectIDNodeTable.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						// One requested busid missing from the cached page is enough to discard it
						// and fetch the page from the server.
						if (!arrayObjectIds.contains(key)) {
							isCheckoutPageExistsInCache = false;
							break;
						}

					}
					if (isCheckoutPageExistsInCache == false) {

						String objPageResponse = null;
						checkoutPage = null;
						checkoutPage = (IEFCheckoutPage) this.appletServletCommunicator
								.uploadObjectToServerWithPinging(objPageResponse, xmlRequest, argCheckoutPage,
										this.isUseZipOn);
					}

				} else {

					checkoutPage = (IEFCheckoutPage) this.appletServletCommunicator
							.uploadObjectToServerWithPinging(null, xmlRequest, argCheckoutPage, this.isUseZipOn);
				}

				if ((checkoutPage.isCdmCheckoutEx == true) || (null != this.dataModel && !"".equals(this.dataModel)
						&& "cdm".equalsIgnoreCase(this.dataModel))) {
					this.isCdmCheckoutEx = true;
				}

				this.performanceLog.log("CHECKOUT_SILENT_PAGE_CREATION_END");

				this.clientContext.getCommandController().setTreeTableUIObject(this.clientContext, checkoutPage);

				// Default selection is only applied to a freshly fetched page, so selections in a
				// cached page are kept.
				if (isCheckoutPageExistsInCache == false) {

					if (selectAllChildrenFlag == false && selectRequired == true) {
						checkoutPage.changeSelectionForMust("true");
					} else {
						checkoutPage.changeSelectionForAll("true");
					}
				}

				if (this.clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) {
					checkoutPage.disableProgressBar();
				}

				checkoutPage.setIsQuickCheckout(true);
				checkoutPage.isProgressiveLoadingEnabled = false;

				// enforceLocalCheckout to prefer local checkout in case of
				// isMultiFSEnabled
				if (globalConfigObject.isRapidFileAccessEnabled()) {
					checkoutPage.enforceLocalCheckoutForAll();
				}

				// The submit command is five pipe-separated fields: directory, load, "true",
				// "false" and transaction level, for example "C:\\work|true|true|false|true".
				String command = currentRequestWorkingDir_reg + "|" + load + "|" + "true" + "|" + "false" + "|"
						+ transactionLevel;

				String result = checkoutPage.submitPage(command);

				if (result.startsWith("FAILED|")) {
					String errorMsg = result.substring("FAILED|".length());
					DSCClientException.createManagedException("IEF0042200164",
							errorMsg, null);
				}

				// Empty, "true" and CONFIRM| results are accepted. Any other result raises a
				// managed exception with the result text added.
				if (!result.startsWith("FAILED|") && result != null
						&& !result.startsWith("CONFIRM|") && !result.equals("")
						&& !result.equalsIgnoreCase("true")) {
					DSCClientException.createManagedException("IEF0041200115",
							this.clientResourceBundle
									.getString("mcadIntegration.Client.Message.IEF0041200115")
									+ ": " + result,
							null);
				}

				checkoutPage.addTableEvaluationDetails();

				this.checkoutExXMLContent = (IEFXmlNode) checkoutPage.getSelectedPageData();
				// From here on xmlRequest is the selected page data, and this is what the method
				// returns.
				xmlRequest = (IEFXmlNode) checkoutPage.getSelectedPageData();

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[CheckoutExHelper.checkoutEx] !!!!!!!!!!  xmlContent :"
							+ xmlRequest.getXmlString());
				}

				IEFXmlNode structureNode = null;
				if (this.lockObjList != null && !"null".equalsIgnoreCase(this.lockObjList)
						&& this.lockObjList.length() != 0) {
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug(
								"[CheckoutExHelper.checkoutEx] value of 'lockobjlist' from CSE =" + lockObjList);
					}
					// lockObjList is split on ';' into a fresh set of keys. The set is reset to
					// null once the inner nodes are processed.
					Enumeration cadIds = MCADUtil.getTokensFromString(this.lockObjList, ";");
					if (cadIds != null && cadIds.hasMoreElements()) {
						this.lockObjListSet = new Hashtable();
						while (cadIds.hasMoreElements()) {
							this.lockObjListSet.put(cadIds.nextElement(), "");
						}

						if (this.lockObjListSet.size() > 0)
						{
							structureNode = xmlRequest
									.getChildByName("structure");
							if (structureNode != null) {
								Enumeration children = structureNode.elements();

								this.lockMsg = "";
								setLockOnInnerNodes(checkoutPage, children, "true", xmlRequest);
							}
						}
						this.lockObjListSet = null;
					}
				} else if (this.lockObjListSet != null && this.lockObjListSet.size() != 0) {
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug(
								"[CheckoutExHelper.checkoutEx] value of 'lock' attribute from LCO =" + lockDefault);
					}
					setLockOnCheckoutEx(checkoutPage, xmlRequest);
				}

				structureNode = xmlRequest
						.getChildByName("structure");
				if (structureNode != null) {
					Enumeration enumCadObjectNodes = structureNode.elements();
					setDownloadFlagOnCheckoutEx(enumCadObjectNodes);
				}
				// The download and unlock tables are cleared after each request so that values do
				// not carry over into the next checkout.
				this.downloadObjList.clear();
				this.unlocklockObjList.clear();
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[CheckoutExHelper.checkoutEx] xmlContent = "
							+ xmlRequest.getXmlString());
				}

				if (this.lockMsg != null && this.lockMsg.length() != 0) {
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog
								.logDebug("[CheckoutExHelper.checkoutEx] Response to user for lock status... "
										+ this.lockMsg);
					}

					MCADUtil.logTimeForOperation("[CheckoutExHelper.checkoutEx] Checkout aborted");

					// Any collected lock message aborts the checkout with a managed exception.
					DSCClientException.createManagedException("IEF0041200108",
							this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200108")
									+ this.lockMsg,
							null);
				}
			} // end of if when cad object node list is not null
		} catch (Exception e) {

			clientDebugLog.logError("[CheckoutExHelper.checkoutEx] Failed while creating checkout page. Error :"
					+ e.getMessage());
			DSCClientException.createManagedException("IEF0041200115",
					this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200115"),
					e);
		}
		return xmlRequest;
	}

	// Recursively applies the directory and lock values of the request to the cached page data;
	// objects not in the request are deselected.
	private void updateCache(IEFCheckoutPage checkoutPage, Hashtable objectIDNodeTable, IEFXmlNode objectNode,
			ArrayList arrayObjectIds) {
		// Every busid found is added to arrayObjectIds so that the caller can tell whether all
		// requested objects exist in the cached page.
		if (objectNode != null) {
			Enumeration childObjectNodes = objectNode.getChildrenByName("cadobject");
			while (childObjectNodes != null && childObjectNodes.hasMoreElements()) {
				IEFXmlNode childNode = (IEFXmlNode) childObjectNodes.nextElement();
				if (childNode != null) {
					String busID = childNode.getAttribute("busid");
					if (busID != null && busID.length() > 0) {
						arrayObjectIds.add(busID);

						IEFXmlNode requestNode = (IEFXmlNode) objectIDNodeTable.get(busID);
						if (requestNode != null) {
							String directoryName = MCADUtil.getModifiedDirPath(
									requestNode.getAttribute("dirname"),
									this.clientContext.isOSWindows());
							if (directoryName != null && directoryName.length() > 0) {
								childNode.setAttributeValue("dirname", directoryName);
							}
							// set the lock value also from the request.
							String lockValue = requestNode.getAttribute("lock");
							if (lockValue != null && lockValue.length() > 0) {
								childNode.setAttributeValue("lock", lockValue);
							}

						} else {
							// Objects not in the request are both deselected and unlocked, both in
							// the node and in the page's object data.
							childNode.setAttributeValue("selected", "false");
							childNode.setAttributeValue("lock", "false");
							Hashtable objectNodeData = checkoutPage.getObjectNodeData(busID);
							if (objectNodeData != null) {
								Hashtable objectValues = (Hashtable) objectNodeData
										.get("Values");
								if (objectValues != null) {
									objectValues.put("Selected", "false");
								}
								checkoutPage.addObjectNodeData(busID, objectNodeData);
							}

						}

					}
					updateCache(checkoutPage, objectIDNodeTable, childNode, arrayObjectIds);
				}

			}
		}
	}

	/**
	 * This function checks for files existing on disk due to the CheckoutEx
	 * operation.
	 * 
	 * @param xmlRequest xml string as received from server
	 * @return xml string containing information about whether the files exist on
	 *         disk
	 */
	public IEFXmlNode getFileOverWriteInformation(IEFXmlNode xmlRequest) {
		return this.checkCheckoutEx_FilesExistingOnDisk(xmlRequest, this.cseApplicationName);
	}

	/**
	 * This function fetches the metadata information from the request, and returns
	 * the same.
	 * 
	 * @param xmlNode xml string received from server
	 * @return xml string containing the metadata information
	 */
	public IEFXmlNode getMetadataInformation(IEFXmlNode xmlNode) throws DSCClientException {
		IEFXmlNode xmlMetaData = this.checkoutFiles(xmlNode, false);
		this.setIgnoreLockFailure(this.ignoreLockFailure);
		return xmlMetaData;
	}

	/**
	 * Tells if the Checkoutex operation is completed or not.
	 * 
	 * @return boolean indicating if the operation is complete.
	 */
	public boolean isCheckoutExComplete() {
		return this.isCheckoutExComplete;
	}

	/**
	 * Tells if there was an intermediate response set.
	 * 
	 * @return boolean indicating if there was an intermediate response.
	 */
	public boolean isFileOverWriteSyncSent() {
		return this.isFileOverWriteSyncSent;
	}

	/**
	 * Tells if there was an user exit response set.
	 * 
	 * @return boolean indicating if there was user exit response.
	 */
	public boolean isUserExitSent() {
		return this.isUserExitSent;
	}

	/* sets the download flag from the request on the matching cadobjects, recursively */
	private void setDownloadFlagOnCheckoutEx(Enumeration cadObjectNodes) throws Exception {
		while (cadObjectNodes != null && cadObjectNodes.hasMoreElements()) {
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
			String name = cadObjectNode.getName();
			if (name != null && name.equals("cadobject")) {

				String busID = cadObjectNode.getAttribute("busid");
				if (this.downloadObjList != null && this.downloadObjList.size() != 0) {
					if (this.downloadObjList.containsKey(busID)) {
						String downloadFlag = (String) this.downloadObjList.get(busID);
						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							clientDebugLog
									.logDebug("[CheckoutExHelper.checkoutEx] Response to user for lockreq status...set downloadflag "
											+ downloadFlag);
						}
						cadObjectNode.setAttributeValue("download", downloadFlag);
					}
				}
			}
			// Every child node is visited, so download flags reach cadobjects nested at any depth.
			Enumeration childCADObjectNodes = cadObjectNode.elements();
			this.setDownloadFlagOnCheckoutEx(childCADObjectNodes);
		}
	}

	/*
	 * Sets lock="true" on the top level cadobjects of the structure whose cadid is
	 * in lockObjListSet and which are not locked by another user, and then on their
	 * inner nodes.
	 */
	private void setLockOnCheckoutEx(IEFCheckoutPage checkoutPage, IEFXmlNode xmlRequest) throws Exception {

		Enumeration cadObjectNodes = null;
		IEFXmlNode structureNode = null;
		String busID = null;
		String cadId = null;
		String targetfileName = null;
		String filename = null;
		String localCheckout = null;
		String name = null;

		String currentRequestWorkingDir = xmlRequest
				.getAttribute("workingdirectory");
		structureNode = xmlRequest.getChildByName("structure");

		if (structureNode != null) {
			cadObjectNodes = structureNode.elements();
			IEFXmlNode cadObjectNode = null;
			this.lockMsg = "";
			while (cadObjectNodes.hasMoreElements()) {
				cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
				name = cadObjectNode.getName();
				if (name.equals("cadobject")) {
					busID = cadObjectNode.getAttribute("busid");
					targetfileName = cadObjectNode.getAttribute("targetfilename");
					filename = cadObjectNode.getAttribute("filename");
					filename = filename.trim();
					cadId = cadObjectNode.getAttribute("cadid");
					localCheckout = cadObjectNode.getAttribute("localcheckout");

					if (null == targetfileName || "".equals(targetfileName)) {
						targetfileName = filename;
					}

					// Only cadobjects whose target file name equals the file name are considered,
					// so nodes renamed on checkout are not locked here.
					if (targetfileName.equals(filename)) {
						if (this.lockObjListSet.containsKey(cadId)) {
							if (checkObjectLockStatus(checkoutPage, busID, "true") == false) {
								cadObjectNode.setAttributeValue("lock", "true");
								if (this.globalConfigObject.isRapidFileAccessEnabled()) {
									// localcheckout must be present when rapid file access is
									// enabled, otherwise the check throws.
									if (localCheckout.equalsIgnoreCase("false")) {
										cadObjectNode.setAttributeValue("localcheckout", "true");

										String lockDirName = (String) checkoutPage.objectIdDirNameTable.get(busID);
										if (null == lockDirName || "".equals(lockDirName)) {
											cadObjectNode.setAttributeValue("dirname", currentRequestWorkingDir);
										} else {
											cadObjectNode.setAttributeValue("dirname", lockDirName);
										}
									}
								}

							}
							// The inner nodes are processed even if this object itself could not
							// be locked.
							setLockOnInnerNodes(checkoutPage, cadObjectNode.elements(), "true", xmlRequest);
						}
					}
				} // end of if of node is cadobject
			}
		}
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.setLockOnCheckout] xmlContent :"
					+ xmlRequest.getXmlString());
		}
	}

	private void setLockOnInnerNodes(IEFCheckoutPage checkoutPage, Enumeration cadObjectNodes,
			String defaultLockFlag, IEFXmlNode xmlRequest) throws Exception {
		String busID = null;
		String objName = null;
		String cadId = null;
		String localCheckout = null;
		String name = null;

		String currentRequestWorkingDir = xmlRequest
				.getAttribute("workingdirectory");

		while (cadObjectNodes.hasMoreElements()) {
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
			name = cadObjectNode.getName();
			if (name != null && name.equals("cadobject")) {
				objName = cadObjectNode.getAttribute("name");
				busID = cadObjectNode.getAttribute("busid");
				cadId = cadObjectNode.getAttribute("cadid");
				localCheckout = cadObjectNode.getAttribute("localcheckout");
				// A non-empty lockObjList switches matching to object names, so the unlock list
				// and the default lock flag are then never applied to inner nodes.
				if (this.lockObjList != null && !"null".equalsIgnoreCase(this.lockObjList)
						&& this.lockObjList.length() != 0) {
					if (this.lockObjListSet != null && this.lockObjListSet.size() != 0 && objName != null
							&& objName.length() != 0 && this.lockObjListSet.containsKey(objName)) {
						if (checkObjectLockStatus(checkoutPage, busID, defaultLockFlag) == false) {
							cadObjectNode.setAttributeValue("lock", "true");
							if (this.globalConfigObject.isRapidFileAccessEnabled()) {
								if (localCheckout.equalsIgnoreCase("false")) {
									cadObjectNode.setAttributeValue("localcheckout", "true");

									String lockDirName = (String) checkoutPage.objectIdDirNameTable.get(busID);
									if (null == lockDirName || "".equals(lockDirName)) {
										cadObjectNode.setAttributeValue("dirname", currentRequestWorkingDir);
									} else {
										cadObjectNode.setAttributeValue("dirname", lockDirName);
									}
								}
							}
						}
					}
				} else if (this.unlocklockObjList != null && this.unlocklockObjList.containsKey(busID)) {
					cadObjectNode.setAttributeValue("lock", "false");
				} else {
					if (checkObjectLockStatus(checkoutPage, busID, defaultLockFlag) == false) {
						cadObjectNode.setAttributeValue("lock", defaultLockFlag);
						if (defaultLockFlag.equalsIgnoreCase("true")
								&& this.globalConfigObject.isRapidFileAccessEnabled()) {
							if (localCheckout.equalsIgnoreCase("false")) {
								cadObjectNode.setAttributeValue("localcheckout", "true");
								String lockDirName = (String) checkoutPage.objectIdDirNameTable.get(busID);
								if (null == lockDirName || "".equals(lockDirName)) {
									cadObjectNode.setAttributeValue("dirname", currentRequestWorkingDir);
								} else {
									cadObjectNode.setAttributeValue("dirname", lockDirName);
								}
							}
						}
					}
				}
			} // end of if of node is cadobject
			// Recursion covers every child node, including children of nodes that are not
			// cadobjects.
			Enumeration childCADObjectNodes = cadObjectNode.elements();
			this.setLockOnInnerNodes(checkoutPage, childCADObjectNodes, defaultLockFlag, xmlRequest);
		}
	}

	/*
	 * Returns true if the object must not be locked: it is locked by another user
	 * (adding a message unless lock failures are ignored) or the lock location is
	 * enforced and it is already locked. The family object is then checked too.
	 */
	private boolean checkObjectLockStatus(IEFCheckoutPage checkoutPage, String busID, String flag)
			throws Exception {
		// Without an enforced lock location, a lock held by the current user never blocks locking.
		// With it, any existing lock blocks locking.
		boolean retval = false;
		Hashtable objectDataStore = checkoutPage.getObjectNodeData(busID);
		// The page must hold node data for every busid checked here, otherwise this fails with a
		// NullPointerException.
		Hashtable objectValues = (Hashtable) objectDataStore.get("Values");
		String currentUser = this.clientContext.getUserName();
		String lockedBy = (String) objectValues.get("LockedBy");
		// LockedBy takes precedence, and locker is used only when it is missing or empty.
		if (lockedBy == null || lockedBy.isEmpty()) {
			lockedBy = (String) objectValues.get("locker");
		}
		String objName = (String) objectValues.get("Name");

		if (this.globalConfigObject.isEnforceLockLocation() && flag.equalsIgnoreCase("true")) {
			if ((lockedBy != null) && !lockedBy.equals("")) {
				retval = true;
			}
		}

		if (lockedBy != null && !lockedBy.equals("")) {
			if (!lockedBy.equals(currentUser)) {
				// When lock failures are ignored and a lock is requested, a lock held by another
				// user just skips the object silently. Otherwise a message is added to lockMsg,
				// and a non-empty lockMsg later aborts the checkout.
				if (ignoreLockFailure != null && ignoreLockFailure.equalsIgnoreCase("true") && flag.equalsIgnoreCase("true")) {
					retval = true;
				} else {
					Hashtable nls = new Hashtable(2);
					nls.put("NAME", objName);
					nls.put("LOCKEDBY", lockedBy);
					this.lockMsg += ", "
							+ this.clientResourceBundle
									.getString("mcadIntegration.Server.Message.BusinessObjectIsLockedBy", nls);
					retval = true;
				}

			}
		}
		// Only a blocked object passes its result to its FamilyID object. The family object's
		// result then replaces this object's result, so the object is treated as blocked only if
		// the family object is too.
		if (retval) {
			String ChildID = (String) objectValues.get("FamilyID");
			if (ChildID != null && !ChildID.equals("")) {
				retval = checkObjectLockStatus(checkoutPage, ChildID, flag);
			}

		}
		return retval;
	}

	/**
	 * This function checks whether the file synchronization operation needs to be
	 * performed or not.
	 * 
	 * @param xmlRequest                   request as received from the server
	 * @param xmlNode                      node containing the metadata information
	 * @param isFileDiskOverWriteRequired  boolean indicating whether the files
	 *                                     existing on disk need to be checked
	 * @param isFileSyncRequired           boolean indicating whether the
	 *                                     synchronization operation needs to be
	 *                                     performed
	 * @return response which contains the files for which the synchronization
	 *         operation needs to be performed
	 */
	public IEFXmlNode getSyncOverwriteInformation(IEFXmlNode xmlRequest, IEFXmlNode xmlNode,
			boolean isFileDiskOverWriteRequired, boolean isFileSyncRequired) {
		IEFXmlNode responseNode = null;
		Enumeration cadObjectNodes = null;
		IEFXmlNode cadObjectNode = null;
		IEFXmlNode infoNode = null;
		IEFXmlNode fileListNode = null;
		IEFXmlNode fileDetailsNode = null;
		String busID = null;
		String fileName = null;
		String parent_dir = null;
		String lid = null;
		String mxType = null;
		String phid = null;
		String filePath = null;
		String name = null;
		Hashtable fileAttributes = null;
		Hashtable existingFileNamesBusIDsTable = new Hashtable();
		Hashtable existingFileNamesBusIDsTableForCheckout = new Hashtable();
		Hashtable existingFileInfoTable = new Hashtable();

		// With neither check requested the method returns null, which callers treat as "no
		// intermediate response".
		if ((isFileDiskOverWriteRequired == false) && (isFileSyncRequired == false)) {
			return responseNode;
		} else {
			infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");
			responseNode = null;
		}

		// sync check for confirm overwrite requirement
		if (isFileDiskOverWriteRequired) {
			// Check whether file existing on disk overwrite required.
			String warnOnFileOverWriteValue = (String) xmlNode.getAttribute("warnonfileoverwrite");
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] warnOnFileOverWrite flag :"
						+ warnOnFileOverWriteValue);
			}

			// warnonfileoverwrite must be present on the node, otherwise the call fails with a
			// NullPointerException.
			if (warnOnFileOverWriteValue.equalsIgnoreCase("true")) {
				String currentRequestWorkingDir_ex = xmlNode
						.getAttribute("workingdirectory");

				IEFXmlNode structureNodeForFileConfirmOverwrite = xmlNode.getFirstChild();
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] Calling populateSelectedExistingFiles() of base class 'CheckoutHelper'...");
				}

				cadObjectNodes = structureNodeForFileConfirmOverwrite.elements();

				// To find whether the files exists in disk during checkout
				Hashtable remainingObjectsWithHashCodeEnabled = new Hashtable();
				while (cadObjectNodes.hasMoreElements()) {

					cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
					if (currentRequestWorkingDir_ex != null && currentRequestWorkingDir_ex.length() > 0) {
						cadObjectNode.setAttributeValue("workingdirectory",
								currentRequestWorkingDir_ex);
					}
					name = cadObjectNode.getName();
					if (name.equalsIgnoreCase("cadobject")) {
						populateSelectedExistingFiles(cadObjectNode, existingFileNamesBusIDsTable,
								existingFileNamesBusIDsTableForCheckout, existingFileInfoTable,
								remainingObjectsWithHashCodeEnabled);
					} // end of if of current node is cad object
				} // end of while loop for each cad object

				boolean isHashCodeComputationEnabled = hashCodeUtil.isHashCodeComputationEnabled(this.integrationName);

				boolean isDefaultFileModificationStampEnabled =  hashCodeUtil.isDefaultFileModificationStampEnabled(integrationName);

				if ((remainingObjectsWithHashCodeEnabled.size() > 0) && isHashCodeComputationEnabled) {

					ExecutorService pool = null;
					try {

						// The three arrays are sized to the number of candidate files but only
						// filled up to counter. Entries skipped by the modification stamp path or
						// lacking an old hash code stay null, so only indexes below counter are
						// read later.
						Future<String> futures[] = new Future[remainingObjectsWithHashCodeEnabled.size()];
						IEFXmlNode cadobjNodes[] = new IEFXmlNode[remainingObjectsWithHashCodeEnabled.size()];
						String fileNames[] = new String[remainingObjectsWithHashCodeEnabled.size()];

						// At most four files are hashed at a time. The pool is always shut down in
						// the finally block, including when a task or get() fails.
						pool = Executors.newFixedThreadPool(4);
						Set keys = remainingObjectsWithHashCodeEnabled.keySet();
						int counter = 0;
						for (String key : (Set<String>) keys) {

							cadObjectNode = (IEFXmlNode) remainingObjectsWithHashCodeEnabled.get(key);

							String hashCode = cadObjectNode.getAttribute("wshashcode");
							String wsFileModificationStamp = cadObjectNode.getAttribute("wsfilemodificationstamp");

							// When the LRD properties entry names this integration, the workspace
							// stamp and hash code are taken from the LRD file next to the model
							// where they are present. Otherwise the values from the cadobject
							// attributes are kept.
							if (null != lrdPropertiesEntry && integrationName.equals(lrdPropertiesEntry.trim())) {
								String fname = cadObjectNode.getAttribute("filename");
								String dirname = cadObjectNode.getAttribute("dirname");
								String lrdFileModificationStamp = "";
								String filehashcode = "";
								String lrdData = dscClientUtil.readLRDFile(clientContext, dirname, fname);
								if (null != lrdData && lrdData.length() > 0) {
									// Parse LRD data
									IEFXmlNode xmlNodeLRD = MCADXMLUtils.parse(lrdData, "UTF8");

									IEFXmlNodeImpl xmlNodeLRDForFileModification = (IEFXmlNodeImpl) xmlNodeLRD
											.getChildByName("filemodificationstamp");
									String trustedDataModificationStamp = "";

									IEFXmlNodeImpl child = null;
									if (xmlNodeLRDForFileModification != null) {
										child = (IEFXmlNodeImpl) xmlNodeLRDForFileModification.getFirstChild();
										if (child != null) {
											trustedDataModificationStamp = child.getContent();

										}
									}

									if (null != trustedDataModificationStamp
											&& !trustedDataModificationStamp.isEmpty()
											&& !trustedDataModificationStamp.equalsIgnoreCase("null")) {
										lrdFileModificationStamp = trustedDataModificationStamp;
									}

									IEFXmlNodeImpl xmlNodeLRDForFileHashcode = (IEFXmlNodeImpl) xmlNodeLRD
											.getChildByName("hashcode");
									String trustedDataHashCode = "";
									if (xmlNodeLRDForFileHashcode != null) {
										child = (IEFXmlNodeImpl) xmlNodeLRDForFileHashcode.getFirstChild();
										if (child != null) {
											trustedDataHashCode = child.getContent();

										}
									}

									if (null != trustedDataHashCode && !trustedDataHashCode.isEmpty()
											&& !trustedDataHashCode.equalsIgnoreCase("null")) {
										filehashcode = trustedDataHashCode;
									}
								}

								// Empty values and the literal "null" from the LRD file never
								// override the attribute values.
								if (null != lrdFileModificationStamp && !lrdFileModificationStamp.isEmpty()
										&& !lrdFileModificationStamp.equalsIgnoreCase("null")) {
									wsFileModificationStamp = lrdFileModificationStamp;
								}

								if (null != filehashcode && !filehashcode.isEmpty()
										&& !filehashcode.equalsIgnoreCase("null")) {
									hashCode = filehashcode;
								}

								updateServerHashcodeTable(cadObjectNode, key, hashCode, wsFileModificationStamp);

							} else {
								updateServerHashcodeTable(cadObjectNode);
							}

							String oldHashCode = cadObjectNode.getAttribute("hashcode");

							String cadId = cadObjectNode.getAttribute("cadid");
							IEFXmlNode cadNodeFromTable = (IEFXmlNode) this._cadIdCadObjectTable
									.get(cadId);

							String fileUpdatedModificationStamp = null;
							if (isDefaultFileModificationStampEnabled) {
								if (key != null) {
									File f = new File(key);
									if (f.exists()) {
										fileUpdatedModificationStamp = f.lastModified() + "";

										if (cadNodeFromTable != null) {
											cadNodeFromTable.setAttributeValue("filemodificationstamp",
													fileUpdatedModificationStamp);
										}
									}
								}

								if (wsFileModificationStamp != null && wsFileModificationStamp.length() > 0
										&& !wsFileModificationStamp.equals("null") && fileUpdatedModificationStamp != null
										&& fileUpdatedModificationStamp.length() > 0
										&& !fileUpdatedModificationStamp.equals("null") && hashCode != null
										&& hashCode.length() > 0 && !hashCode.equals("null")
										&& oldHashCode != null && oldHashCode.length() > 0
										&& !oldHashCode.equals("null")
										&& wsFileModificationStamp.equals(fileUpdatedModificationStamp)
										&& hashCode.equals(oldHashCode)) {

									String busId = cadObjectNode.getAttribute("busid");
									fileName = cadObjectNode.getAttribute("filename");
									existingFileNamesBusIDsTable.remove(key);
									existingFileInfoTable.remove(busId);
									// The file on disk is unchanged, so it is no longer reported
									// as an existing file to overwrite.
									this.existingFileNameList.remove(key);
									this.addExistingFileList(key);
									this.addExistingFilePathList(key);
								}

								// When default modification stamps are enabled, no hash is ever
								// computed for this file. It is only dropped from the overwrite
								// list when both stamps and both hash codes are present, not
								// "null", and equal.
								continue;
							}

							// Only files with a known hash code are queued for hashing, because
							// WorkerTask reports "false" when there is no hash code to compare.
							if (oldHashCode != null && oldHashCode.length() > 0) {
								cadobjNodes[counter] = cadObjectNode;
								fileNames[counter] = key;
								WorkerTask task = new WorkerTask(cadObjectNode, key, this.clientDebugLog);
								futures[counter] = pool.submit(task);

								// In debug builds get() waits here for each task, so the files are
								// hashed one after another instead of in parallel.
								if (MCADAppletServletProtocol.DEBUG_BUILD) {
									clientDebugLog
											.logDebug("[CheckoutExHelper.getSyncOverwriteInformation]" + "Hash code computed and compared: File is same: "
													+ futures[counter].get());
								}

								++counter;
							}

						}

						// Results are read in submit order; index i of futures, cadobjNodes and
						// fileNames always refers to the same file.
						for (int i = 0; i < counter; i++) {
							Future<String> future = futures[i];
							if (future != null) {
								String isFileSame = future.get();
								if (isFileSame != null && "true".equalsIgnoreCase(isFileSame)) {
									cadObjectNode = cadobjNodes[i];
									String busId = cadObjectNode.getAttribute("busid");
									fileName = cadObjectNode.getAttribute("filename");
									// A file whose hash code matches the server's is taken out of
									// the overwrite confirmation tables and recorded as an
									// existing file, just like an unchanged file in the
									// modification stamp path.
									existingFileNamesBusIDsTable.remove(fileNames[i]);
									existingFileInfoTable.remove(busId);
									// The file on disk has the same hash code, so it is no longer
									// reported as an existing file to overwrite.
									this.existingFileNameList.remove(fileNames[i]);
									this.addExistingFileList(fileNames[i]);
									this.addExistingFilePathList(fileNames[i]);

								}
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						clientDebugLog.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] "
								+ ex.getMessage());
					} finally {
						if (pool != null) {
							pool.shutdown();
						}
					}

				}

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] Returned from populateSelectedExistingFiles(). existingFileNamesBusIDsTable.size()="
									+ existingFileNamesBusIDsTable.size());
				}

				if (existingFileNamesBusIDsTable.size() > 0) {

					Enumeration busIDs = existingFileNamesBusIDsTable.keys();
					if (busIDs.hasMoreElements()) {
						fileListNode = new IEFXmlNodeImpl(1);
						fileListNode.setName("filelist");
						while (busIDs.hasMoreElements()) {
							String key = (String) busIDs.nextElement();
							busID = (String) existingFileNamesBusIDsTable.get(key);

							// Retrieve LID, PHID and MxType from table
							Vector infoVector = (Vector) existingFileInfoTable.get(busID);
							lid = (String) infoVector.elementAt(0);
							phid = (String) infoVector.elementAt(1);
							mxType = (String) infoVector.elementAt(2);

							fileName = (new File(key)).getName();
							filePath = (new File(key)).getPath();
							// parent_dir assumes key contains File.separator; a bare file name
							// without a directory would make substring fail.
							parent_dir = filePath.substring(0, filePath.lastIndexOf(File.separator));

							fileDetailsNode = new IEFXmlNodeImpl(1);
							fileDetailsNode.setName("filedetails");
							fileAttributes = new Hashtable();
							fileAttributes.put("busid", busID);
							fileAttributes.put("lid", lid);
							fileAttributes.put("phid", phid);
							fileAttributes.put("mxtype", mxType);
							fileAttributes.put("filename", fileName);
							// For cdmcheckoutEx the full file path is sent as workingsetdir; for
							// every other command only its parent directory is sent.
							if ("cdmcheckoutEx".equals(this.cname)) {
								fileAttributes.put("workingsetdir", filePath);
							} else {
								fileAttributes.put("workingsetdir", parent_dir);
							}
							fileAttributes.put("selected", "false");
							fileDetailsNode.setAttributes(fileAttributes);
							fileListNode.addNode(fileDetailsNode);
						}
						infoNode.addNode(fileListNode);
						responseNode = (IEFXmlNodeImpl) infoNode;
					}
				}
			} // when warnOnFileOverwrite is true
		} // when isFileDiskOverwriteRequired is true
			// checking for sync

		if (isFileSyncRequired) {
			Hashtable existingFileNamesBusIDsTableforsync = new Hashtable();
			Hashtable existingFileNamesBusIDsTableForSync = new Hashtable();
			Hashtable existingFileInfoTableForSync = new Hashtable();

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesSyncRequired]...");
			}
			String returnFileSyncInformation = xmlRequest
					.getAttribute("returnfilesyncinfo");
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] returnfilesyncinfo flag :"
						+ returnFileSyncInformation);
			}
			// returnfilesyncinfo must be present on the request when isFileSyncRequired is true.
			if (returnFileSyncInformation.equalsIgnoreCase("true")) {
				String currentRequestWorkingDir_Sync = xmlNode
						.getAttribute("workingdirectory");

				IEFXmlNode structureNodeForSync = xmlNode.getFirstChild();
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] Calling populateSelectedExistingFilesForSync() of base class 'CheckoutHelper'...");
				}
				cadObjectNodes = structureNodeForSync.elements();

				while (cadObjectNodes.hasMoreElements()) {
					cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
					name = cadObjectNode.getName();
					if (name.equalsIgnoreCase("cadobject")) {
						populateSelectedExistingFilesForSync(cadObjectNode, existingFileNamesBusIDsTableforsync,
								existingFileNamesBusIDsTableForSync, existingFileInfoTableForSync);
					} // end of if of current node is cad object
				} // end of while loop for each cad object

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] Returned from populateSelectedExistingFilesForSync(). existingFileNamesBusIDsTable.size()="
									+ existingFileNamesBusIDsTableforsync.size());
				}

				if (existingFileNamesBusIDsTableforsync.size() > 0) {
					Enumeration busIDs = existingFileNamesBusIDsTableforsync.keys();
					if (busIDs.hasMoreElements()) {
						IEFXmlNode fileSyncListNode = null;
						IEFXmlNode fileSyncDetailsNode = null;

						fileSyncListNode = new IEFXmlNodeImpl(1);
						fileSyncListNode.setName("synclist");
						while (busIDs.hasMoreElements()) {
							String key = (String) busIDs.nextElement();
							busID = (String) existingFileNamesBusIDsTableforsync.get(key);

							Vector infoVector = (Vector) existingFileInfoTableForSync.get(busID);
							mxType = (String) infoVector.elementAt(0);
							String filesize = (String) infoVector.elementAt(1);
							String Name = (String) infoVector.elementAt(2);

							fileName = (new File(key)).getName();

							fileSyncDetailsNode = new IEFXmlNodeImpl(1);
							fileSyncDetailsNode.setName("syncdetails");
							fileAttributes = new Hashtable();
							fileAttributes.put("busid", busID);
							fileAttributes.put("name", Name);
							fileAttributes.put("mxtype", mxType);
							fileAttributes.put("filename", fileName);
							fileAttributes.put("filesize", filesize);
							fileSyncDetailsNode.setAttributes(fileAttributes);
							fileSyncListNode.addNode(fileSyncDetailsNode);
						}
						infoNode.addNode(fileSyncListNode);
						responseNode = (IEFXmlNodeImpl) infoNode;
					}
				}
			} // //when returnfilesyncinformation is true
		}
		// The info node is wrapped in a response packet only when at least one of the overwrite or
		// sync lists was added to it.
		if (null != responseNode) {
			IEFXmlNode nodeResponse = new IEFXmlNodeImpl(1);
			nodeResponse.setName("response");

			// Set Response Packet Attributes
			Hashtable hPktAttribs = new Hashtable();
			hPktAttribs.put("result", "request");
			hPktAttribs.put("cname", "checkoutEx");
			hPktAttribs.put("cancelcheckout", "false");
			if (this.iid == null || this.iid.length() == 0) {
				this.iid = "1.0";
			}
			hPktAttribs.put("iid", this.iid);
			hPktAttribs.put("cse", this.cse);
			hPktAttribs.put("addn", "abc");
			hPktAttribs.put("ver", this.ver);
			hPktAttribs.put("csever", this.csever);
			nodeResponse.setAttributes(hPktAttribs);

			nodeResponse.addNode(infoNode);
			responseNode = nodeResponse;
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutExHelper.getSyncOverwriteInformation] returnNode = "
						+ responseNode.getXmlString());
			}

		}

		return responseNode;
	}

	/*
	 * This function checks for files existing on disk for the xml string received
	 * from UI. It creates the xml response to be sent to the server so that the
	 * server can send back the confirmation for overwriting the files.
	 */
	private IEFXmlNode checkCheckoutEx_FilesExistingOnDisk(IEFXmlNode xmlRequest, String cseApplicationName) {

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk]...");
		}

		IEFXmlNode responseNode = null;
		Enumeration cadObjectNodes = null;
		IEFXmlNode cadObjectNode = null;
		IEFXmlNode infoNode = null;
		IEFXmlNode fileListNode = null;
		IEFXmlNode fileDetailsNode = null;
		String busID = null;
		String fileName = null;
		String lid = null;
		String mxType = null;
		String phid = null;
		String filePath = null;
		String name = null;
		Hashtable fileAttributes = null;
		Hashtable existingFileNamesBusIDsTable = new Hashtable();
		Hashtable existingFileNamesBusIDsTableForCheckout = new Hashtable();
		Hashtable existingFileInfoTable = new Hashtable();

		// Check whether file existing on disk overwrite required.
		String warnOnFileOverWriteValue = (String) xmlRequest.getAttribute("warnonfileoverwrite");
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.checkCheckoutFilesExistingOnDisk] warnOnFileOverWrite flag :"
					+ warnOnFileOverWriteValue);
		}

		// warnonfileoverwrite must be present on the request, otherwise this throws. Anything
		// other than "true" gives a null result.
		if (warnOnFileOverWriteValue.equalsIgnoreCase("true")) {
			String currentRequestWorkingDir_ex = xmlRequest
					.getAttribute("workingdirectory");

			IEFXmlNode structureNodeForFileConfirmOverwrite = xmlRequest.getFirstChild();
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] Calling populateSelectedExistingFiles() of base class 'CheckoutHelper'...");
			}

			cadObjectNodes = structureNodeForFileConfirmOverwrite.elements();
			while (cadObjectNodes.hasMoreElements()) {
				cadObjectNode = (IEFXmlNode) cadObjectNodes.nextElement();
				name = cadObjectNode.getName();

				currentRequestWorkingDir_ex = xmlRequest
						.getAttribute("workingdirectory");
				if (currentRequestWorkingDir_ex != null && currentRequestWorkingDir_ex.length() > 0) {
					cadObjectNode.setAttributeValue("workingdirectory",
							currentRequestWorkingDir_ex);
				}

				if (name.equalsIgnoreCase("cadobject")) {
					populateSelectedExistingFiles(cadObjectNode, existingFileNamesBusIDsTable,
							existingFileNamesBusIDsTableForCheckout, existingFileInfoTable);
				} // end of if of current node is cad object
			} // end of while loop for each cad object

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] Returned from populateSelectedExistingFiles(). existingFileNamesBusIDsTable.size()="
								+ existingFileNamesBusIDsTable.size());
			}

			if (existingFileNamesBusIDsTable.size() > 0) {
				Enumeration busIDs = existingFileNamesBusIDsTable.keys();
				if (busIDs.hasMoreElements()) {
					responseNode = new IEFXmlNodeImpl(1);
					responseNode.setName("response");

					// Set Response Packet Attributes
					Hashtable hPktAttribs = new Hashtable();
					hPktAttribs.put("result", "request");
					hPktAttribs.put("cname", "checkoutEx");
					hPktAttribs.put("cancelcheckout", "false");
					if (this.iid == null || this.iid.length() == 0) {
						this.iid = "1.0";
					}
					hPktAttribs.put("iid", this.iid);
					hPktAttribs.put("cse", this.cse);
					hPktAttribs.put("addn", "abc");
					hPktAttribs.put("ver", this.ver);
					hPktAttribs.put("csever", this.csever);
					responseNode.setAttributes(hPktAttribs);

					infoNode = new IEFXmlNodeImpl(1);
					infoNode.setName("info");
					fileListNode = new IEFXmlNodeImpl(1);
					fileListNode.setName("filelist");
					while (busIDs.hasMoreElements()) {
						String key = (String) busIDs.nextElement();
						busID = (String) existingFileNamesBusIDsTable.get(key);

						// Retrieve LID, PHID and MxType from table
						Vector infoVector = (Vector) existingFileInfoTable.get(busID);
						lid = (String) infoVector.elementAt(0);
						phid = (String) infoVector.elementAt(1);
						mxType = (String) infoVector.elementAt(2);

						fileName = (new File(key)).getName();

						filePath = (new File(key)).getPath();

						fileDetailsNode = new IEFXmlNodeImpl(1);
						fileDetailsNode.setName("filedetails");

						fileAttributes = new Hashtable();

						fileAttributes.put("busid", busID);
						fileAttributes.put("lid", lid);
						fileAttributes.put("phid", phid);
						fileAttributes.put("mxtype", mxType);
						fileAttributes.put("filename", fileName);
						if ("cdmcheckoutEx".equals(this.cname)) {
							fileAttributes.put("workingsetdir", filePath);
						} else {
							// Unlike getSyncOverwriteInformation, the non-CDM case reports the
							// working directory of the request rather than the parent of the file.
							fileAttributes.put("workingsetdir", currentRequestWorkingDir_ex);
						}
						fileAttributes.put("selected", "false");

						fileDetailsNode.setAttributes(fileAttributes);

						fileListNode.addNode(fileDetailsNode);
					}
					infoNode.addNode(fileListNode);
					responseNode.addNode(infoNode);

					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] returnNode = "
								+ responseNode.getXmlString());
					}
				}
			}

		}

		// A null return means that no existing files need an overwrite confirmation.
		if (responseNode == null) {
			clientDebugLog.logDebug("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] returnNode is Null.");
		}

		return responseNode;

	}

	/**
	 * This function returns the xml string containing the page information, which
	 * is the information required to display the page.
	 * 
	 * @return xml string containing the page information
	 */
	public IEFXmlNode getCheckoutExXMLContent() {
		return this.checkoutExXMLContent;
	}

	/**
	 * This function populates the global vector object 'unselectedFileNamesList'
	 * with the file names of unselected objects.
	 * 
	 * @param unselectedmainobjectNames hashtable containing the unselected object
	 *                                  names
	 */
	public void populateUnselectedFileNamesList_Ex(Hashtable unselectedmainobjectNames) {
		this.unselectedFileNamesListFromConfirmDialog = new Vector();
		String name = "";
		String busID = "";
		Enumeration cadobjects = unselectedmainobjectNames.keys();
		while (cadobjects.hasMoreElements()) {
			name = (String) cadobjects.nextElement();
			busID = (String) unselectedmainobjectNames.get(name);
			// Only names whose busid is in the unselected list of the confirm dialog are
			// collected.
			if (this.unselectedBusIDsListFromConfirmDialog.contains(busID)) {
				this.unselectedFileNamesListFromConfirmDialog.addElement(name);
			}
		}
	}

	/**
	 * This function marks the cadobjects of the checkout page content as
	 * selected or not, depending on whether they are in the unselected list.
	 * 
	 * @param unselectedvectornames vector containing "busid|filename" entries of unselected objects
	 */
	public void populateUnselectedFileNamesList_Ex(Vector unselectedvectornames) {

		if (this.checkoutExXMLContent != null) {
			try {
				IEFXmlNode checkoutXmlPacket = this.checkoutExXMLContent;
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] checkoutXmlPacket "
									+ checkoutXmlPacket);
				}
				if (checkoutXmlPacket != null) {
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog
								.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] checkoutXmlPacket "
										+ checkoutXmlPacket.getXmlString());
					}

					IEFXmlNode structureListNode = checkoutXmlPacket
							.getChildByName("structure");
					if (structureListNode != null) {

						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							clientDebugLog
									.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] structureListNode "
											+ structureListNode.getXmlString());
						}

						Enumeration argCADObjectNodes = structureListNode.elements();

						// get the iteration of all the cadobjects
						IEFXmlNode childNode = null;
						String busId = "";
						while (argCADObjectNodes.hasMoreElements()) {
							childNode = (IEFXmlNode) argCADObjectNodes.nextElement();
							if (childNode != null) {
								if (MCADAppletServletProtocol.DEBUG_BUILD) {
									clientDebugLog
											.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] childNode "
													+ childNode.getXmlString());
								}
								if (childNode.getName().equals("cadobject")) {
									busId = childNode.getAttribute("busid");
									if (MCADAppletServletProtocol.DEBUG_BUILD) {
										clientDebugLog
												.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] busId "
														+ busId);
									}
									// Entries match as "busid|filename", for example
									// "1234|part.prt"; every other top level cadobject is marked
									// selected.
									if (unselectedvectornames
											.contains(busId + "|" + childNode.getAttribute("filename"))) {
										if (MCADAppletServletProtocol.DEBUG_BUILD) {
											clientDebugLog
													.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] Set selected to false ");
										}
										childNode.setAttributeValue("selected",
												"false");
									} else {
										childNode.setAttributeValue("selected",
												"true");
									}
								}

							}
						}
					}
				}
			} catch (Exception e) {
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] Exception : "
									+ e.getMessage());
				}
				clientDebugLog.printStackTrace(e);
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] checkoutExXMLContent :: "
								+ this.checkoutExXMLContent.getXmlString());
			}
		} else {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[CheckoutExHelper.populateUnselectedFileNamesList_Ex] checkoutExXMLContent :: "
								+ this.checkoutExXMLContent);
			}
		}

	}

	private void validateExpandLevel(String expandLevel) throws DSCClientException {
		String validChars = "0123456789";
		try {
			// Iterate through the expandlevel string verifying that each character
			// exists in the variable below.
			for (int i = 0; i < expandLevel.length(); i++) {
				// Only ASCII digits are allowed; a non-digit raises the managed expand level
				// error.
				if (validChars.indexOf(expandLevel.charAt(i)) == -1) {
					throw new NumberFormatException();
				}
			}
		} catch (NumberFormatException nfe) {
			DSCClientException.createManagedException("IEF0041200119",
					this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200119"),
					nfe);
		}
	} // end validateExpandLevel

	public IEFXmlNode getCheckoutExExpandResponse(IEFXmlNode xmlRequest) throws DSCClientException {
		IEFXmlNode xmlMetaDataIn = null;
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] ...");
		}

		this.isSilentMode = true;
		super.setSilentMode(this.isSilentMode);

		MCADLocalConfigObject localConfigObject = this.clientContext.getLCO();
		this.globalConfigObject = this.clientContext.getGCO(this.integrationName);

		String rootsRevIdentificationProg = (String) xmlRequest
				.getAttribute("rev-identificationprogram");
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] rootsRevIdentificationProg ="
							+ rootsRevIdentificationProg);
		}

		try {
			String expandRel = "";

			// get expand level from xml packet
			String expandLevel = (String) xmlRequest.getAttribute("expandlevel");

			String expandLevelOriginal = expandLevel;

			// get the value of expand rel for ex expand.
			// If this value is value 'None' then change expand-level to 1
			// so that single level will get expanded
			expandRel = xmlRequest.getAttribute("expandrel");

			String selectAllChildren = (String) xmlRequest.getAttribute("selectallchildren");

			// get the list of the indicated objects
			IEFXmlNode cadObjectListNode = (IEFXmlNode) xmlRequest
					.getChildByName("cadobjectlist");

			// get the value of SelectAllChildren from xmlRequest.

			boolean selectAllChildrenFlag = true;
			if (selectAllChildren != null) {
				if (!"true".equalsIgnoreCase(selectAllChildren)) {
					selectAllChildrenFlag = false;
				}
			}

			String selectRequiredChildren = (String) xmlRequest
					.getAttribute("selectrequiredchildren");
			boolean selectRequired = MCADUtil.getBoolean(selectRequiredChildren);

			// If selectRequired flag is not present in xml request, seeking it from
			// LCO.
			if (selectRequiredChildren == null || selectRequiredChildren.equals("")) {
				selectRequired = localConfigObject.isSelectRequiredChildrenFlagOn(this.integrationName);
			}

			/** Now select-first-children-flag will always be considered in LCO. */
			boolean selectFirstChildrenFlag = localConfigObject.isSelectFirstChildrenFlagOn(this.integrationName);

			// If SelectAllChildren operation was not performed, then process the
			// expand relationship attribute.
			if (selectAllChildrenFlag == false && selectRequired == false) {
				expandLevel = "current";
				if (selectFirstChildrenFlag == true) {
					expandLevel = "1";
				}
			} else if (expandLevel == null) {
				expandLevel = "";
			}

			if (expandRel != null && "none".equalsIgnoreCase(expandRel)) {
				expandLevel = "1";
			}

			if (!MCADStringUtils.isNullOrEmpty(expandLevelOriginal)
					&& expandLevelOriginal.equalsIgnoreCase("absolutelynone")) {
				expandLevel = "0";

			}

			expandLevel = expandLevel.trim();

			if (!(expandLevel.equalsIgnoreCase("")
					|| expandLevel.equalsIgnoreCase("All")
					|| expandLevel.equalsIgnoreCase("current"))) {
				this.validateExpandLevel(expandLevel);
			}

			if (cadObjectListNode != null) {

				Enumeration argCADObjectNodes = cadObjectListNode.elements();

				int counter = 0;

				while (argCADObjectNodes.hasMoreElements()) {
					IEFXmlNode childNode = (IEFXmlNode) argCADObjectNodes.nextElement();
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] childNode "
								+ childNode.getXmlString());
					}
					if (childNode.getName().equals("cadobject")) {

						String cadId = childNode.getAttribute("cadid");
						if (null == cadId || "".equals(cadId)) {
							cadId = Integer.toString(counter);
							childNode.setAttributeValue("cadid", cadId);
							++counter;
						}

						// Expand requests never lock, so every requested object is forced to
						// lock="false".
						childNode.setAttributeValue("lock", "false");

						String rev_identificationprog = childNode.getAttribute("rev_identificationprog");

						// If rev_identificationprogram is not found in
						// cadobject node, it is picked from root's value
						if (rev_identificationprog == null
								|| "null".equalsIgnoreCase(rev_identificationprog)
								|| "".equals(rev_identificationprog)) {

							childNode.setAttributeValue("rev_identificationprog", rootsRevIdentificationProg);
							if (MCADAppletServletProtocol.DEBUG_BUILD) {
								clientDebugLog
										.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] revIdentificationProg ="
												+ rev_identificationprog);
							}
						}

					}
				}

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[CheckoutExHelper.preProcessCheckoutExRequest] xml to be sent for getting checkoutEx page content = "
									+ xmlRequest.getXmlString());
				}

				// get the expanded checkout content from server using appletservlet
				// communicator which will post the cadobject list

				Hashtable argCheckoutPage = new Hashtable();
				String checkoutContentStr = expandLevel + "" + "|";

				argCheckoutPage.put("Command", "handleCheckoutExExpandMode");
				argCheckoutPage.put("IntegrationName", this.integrationName);
				argCheckoutPage.put("ArgCheckoutContent", checkoutContentStr);
				Hashtable objPageResponse = null;
				String transactionID = xmlRequest.getAttribute("TransactionUID");

				if (this.isSilentMode) {
					argCheckoutPage.put("IsSilentMode", "true");
				}

				// With a transaction id, the expanded page is cached under that id and replaces
				// all earlier cached entries. preProcessCheckoutExRequest can then reuse it once.
				if ((null != transactionID) && (transactionID.length() > 0)) {
					argCheckoutPage.put("TransactionUID", transactionID);
					objPageResponse = (Hashtable) this.appletServletCommunicator
							.uploadObjectToServer(null, xmlRequest, argCheckoutPage, this.isUseZipOn);
					xmlMetaDataIn = (IEFXmlNode) objPageResponse
							.get("xmlresponse");
					IEFCheckoutPage checkoutPage = (IEFCheckoutPage) objPageResponse
							.get("pageobject");

					IEFClientCache clientCache = this.clientContext.getClientCache();

					clientCache.clearCache();
					clientCache.addToCache(transactionID, checkoutPage);

				} else {
					xmlMetaDataIn = (IEFXmlNode) this.appletServletCommunicator
							.uploadObjectToServer(null, xmlRequest, argCheckoutPage, this.isUseZipOn);
				}
				this.isCheckoutExComplete = true;
			}
		} catch (Exception e) {

			clientDebugLog.logError("[CheckoutExHelper.getCheckoutExExpandResponse] Failed while expanding the object. Error :"
					+ e.getMessage());
			DSCClientException.createManagedException("IEF0041200115",
					this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200115"),
					e);
		}
		return xmlMetaDataIn;
	}

	/* Computes the hash code of a file in a worker thread and compares it with the cadobject's hash code. */
	public class WorkerTask implements Callable {
		String _filenameWithPath = "";
		IEFXmlNode _cadobjectNode = null;
		MCADLogger _clientDebugLog = null;
		public WorkerTask(IEFXmlNode cadobjectNode, String filenameWithPath, MCADLogger clientDebugLog) {
			_cadobjectNode = cadobjectNode;
			_filenameWithPath = filenameWithPath;
			_clientDebugLog = clientDebugLog;
		}

		public String call() throws Exception {

			String hashCode = _cadobjectNode.getAttribute("hashcode");
			if (hashCode != null && hashCode.length() > 0) {
				String localHashCode = "";

				localHashCode = computeHashCodeForFile(this._filenameWithPath);

				if (hashCode != null) {
					// An empty local hash means the file could not be read, and it is reported as
					// "false" (different), never as a match.
					if (localHashCode != null && hashCode.length() > 0 && localHashCode.length() > 0) {
						// The comparison ignores case, so the two hash strings must come from the
						// same encoding to match.
						if (hashCode.equalsIgnoreCase(localHashCode)) {
							return "true";
						}
					}
				}
				return "false";
			} else {
				return "false";
			}

		}

		public String computeHashCodeForFile(String filepath) {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				_clientDebugLog.logDebug("[WorkerTask.computeHashCodeForFile] --- > ");
			}

			FileInputStream fis = null;
			FileChannel finChannel = null;
			ByteBuffer buff = null;
			long bytesread = 0;
			byte bytes[] = null;

			String hashCode = "";
			long SIZE = 32768L;

			try {
				MessageDigest mDigest = MessageDigest.getInstance("MD5");
				mDigest.reset();

				fis = new FileInputStream(filepath);
				finChannel = fis.getChannel();

				long size = finChannel.size();

				SIZE = (size < SIZE) ? size : SIZE;

				// The buffer is never larger than the file or 32768 bytes. For a 10000 byte file
				// it is 10000 bytes; for a 100000 byte file it is 32768 bytes and is read in four
				// passes (32768, 32768, 32768, 1696). An empty file gives a zero sized buffer, so
				// the loop ends at once and the digest of no bytes is returned.
				buff = ByteBuffer.allocate((int) SIZE);

				while ((bytesread = finChannel.read(buff)) > 0) {
					// Flip is used for resetting offset to Zero to have
					// Byte Buffer ready for get operation
					buff.flip();
					// The copy array is only reallocated when the read count changes, so full
					// sized chunks reuse one array and only a shorter last chunk allocates a new
					// one.
					if (null == bytes || bytes.length != bytesread) {
						bytes = new byte[(int) bytesread];
					}

					buff.get(bytes);

					// The digest is fed in file order, chunk by chunk, so the result matches
					// hashing the whole file in one call.
					mDigest.update(bytes, 0, (int) bytesread);

					buff.clear();
				}
				byte[] digest = mDigest.digest();
				// The MD5 digest is Base64 encoded so it can be compared as a string against the
				// hashcode attribute of the cadobject. Any failure while reading leaves the result
				// as an empty string.
				hashCode = Base64.encodeBytes(digest);

				if (null != finChannel) {
					finChannel.close();
				}

				if (null != fis) {
					fis.close();
				}
				finChannel = null;
				fis = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (null != buff) {
					buff.clear();
				}
				buff = null;
				bytes = null;
			}

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				_clientDebugLog.logDebug("[WorkerTask.computeHashCodeForFile] <--- " + hashCode);
			}
			return hashCode;
		}

	}

	private String ignoreLockFailure = "false";

	public String getIgnoreLockFailure() {
		return ignoreLockFailure;
	}

	private boolean isCheckoutExComplete = false;
	private boolean isFileOverWriteSyncSent = false;
	private boolean isUserExitSent = false;
	private String cseApplicationName = "";
	private String cse = "";
	private String ver = "";
	private String csever = "";
	private String iid = "";
	/** The xml packet containing the Checkout page. */
	private IEFXmlNode checkoutExXMLContent = null;
	// Keys (cadids or lock object names) of the objects to lock during
	// 'CheckoutEx' operation.
	private Hashtable lockObjListSet = null;
	// Busids of the objects requested with lock="false" during
	// 'CheckoutEx' operation.
	private Hashtable unlocklockObjList = null;
	// Busids mapped to the requested download flag during
	// 'CheckoutEx' operation.
	private Hashtable downloadObjList = null;
	// lock message
	private String lockMsg = null;

	// Semicolon separated list of lock objects requested during
	// 'CheckoutEx' operation.
	private String lockObjList = "";
	private String cname = "";
	/*
	 * data model given in the request
	 */
	private String dataModel = null;
	/*
	 * hashtable to hold the cadid as key and cadobject node as the value for that
	 * key
	 */
	private Hashtable _cadIdCadObjectTable = new Hashtable();

}
