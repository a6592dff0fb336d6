/*
 * Fetches preview images for MCAD objects. execute tags the command XML with a local thumbnail
 * directory, sends it to the server as handleXPreviewForObjects, downloads the files named by the
 * reply's preview ticket and wraps the reply in a response XML string. downloadPreviewImages
 * strips the ticket from the reply before createResult embeds it. createResult reads the
 * attributes of the command held in the command field, so execute stores that field first.
 * Exceptions become a failure response, and status is set to COMPLETE after the try block.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Hashtable;

/**
 * This class is used to get and download preview files for MCAD objects and implement the functionality for that
 */
public class ENOIEFPreviewCommandHdlr extends CommandHdlr {

	/**
	 * Constructor for this class.
	 * 
	 * @param integrationName
	 * @param clientContext
	 */
	public ENOIEFPreviewCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * This method is implementation of execute of CommandHdlr
	 * 
	 * @param DSCCommand
	 *            command
	 * 
	 * @return DSCCommandResult
	 *         Result of command
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		
		try {
			String iecTransactionUID = this.clientContext
					.getNextTransactionUID();
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug(this,
								"ENOIEFPreviewCommandHdlr:execute()...iecTransactionUID->"
										+ iecTransactionUID);
			}
			
			// PROGRESS is set only after the transaction UID is obtained. The command is stored
			// here because createResult reads its attributes from this.command.
			status = CommandHdlr.PROGRESS;
			this.command = command;

			performanceLog.log("PREVIEWFILE_DOWNLOAD_START");
			IEFXmlNode commandContent = this.command
					.getCommandContent();

			// Get preview file directory for MCAD preview file
			// downloading
			String downloadPreviewFilesDir = DSCClientUtil
					.getThumbnailDirectoryForUser(clientContext);

			// The per-user thumbnail directory goes into the request as imagedir; createResult
			// removes it again from the response attributes.
			commandContent.setAttributeValue("imagedir",
					downloadPreviewFilesDir);

			// Only the presence of PSU_SET_PREVIEW_FILE_PATH matters, not its value. When it is
			// set, imagedir is replaced by the checkout folder under ADL_ODT_TMP; for example,
			// ADL_ODT_TMP=/tmp/odt gives /tmp/odt/checkout where the separator is a slash.
			if (System.getenv("PSU_SET_PREVIEW_FILE_PATH") != null) {
				String dest = System.getenv("ADL_ODT_TMP")
						+ File.separator + "checkout";
				System.out.println("imageDirName in ENOIEFPreviewCommandHdlr-->"+ dest);
				commandContent.setAttributeValue("imagedir", dest);
			}
			Hashtable commandAttributes = new Hashtable();
			commandAttributes.put("Command", "handleXPreviewForObjects");
			commandAttributes.put("IntegrationName", command.getApplication());
			commandAttributes.put("TransactionUID", iecTransactionUID);
			Object commandResult = this.appletServletCommunicator
					.uploadObjectToServer(null, commandContent,
							commandAttributes);
			
			// Runs before createResult, so the preview ticket has already been removed from the
			// reply when the reply is placed under info.
			downloadPreviewImages((IEFXmlNode) commandResult);
			
			this.commandResult = this.createResult(commandResult, true, "");
			performanceLog.log("PREVIEWFILE_DOWNLOAD_END");
		} catch (MCADException mcadException) {
			// The exception's error code goes into the errorcode attribute, while the message text
			// here comes only from the exception's own message.
			String errorCode = mcadException.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("", errorCode, mcadException);
			String msg = "[ENOIEFPreviewCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. "
					+ "Error :" + errorMessage;
			clientDebugLog.logError(msg);
			clientDebugLog.printStackTrace(mcadException);
			mcadException.printStackTrace();
			commandResult = createResult(errorMessage, false, errorCode);
		} catch (Throwable t) {
			String msg = "[ENOIEFPreviewCommandHdlr.execute]"
					+ "CRITICAL ERROR: Error while executing the command. "
					+ "Error :" + t.getMessage();
			clientDebugLog.logDebug(this,msg);
			clientDebugLog.printStackTrace(t);
			// Any other throwable gets a localized message and an error code, both built from the
			// fixed IEF0182200287 key and the throwable.
			commandResult = createResult(DSCClientException.getErrorMessage(
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0182200287"), t), false,
					DSCClientException.getErrorCode("IEF0182200287", t));
		}
		status = CommandHdlr.COMPLETE;
		return this.commandResult;

	}

	/**
	 * @param downloadedObjects
	 * @throws Exception
	 */
	public void downloadPreviewImages(IEFXmlNode downloadedObjects) throws Exception {
		// The reply's previewticket child describes the files to fetch; a reply without one
		// downloads nothing and is left unchanged.
		IEFXmlNodeImpl imageTicket = downloadedObjects.getChildByName("previewticket");

		if (null != imageTicket) {
			try {
				DSCClientUtil.downloadPreviewFiles(clientContext,imageTicket,false, integrationName);
			} catch (Throwable e) {
					DSCClientException.createManagedException("IEF0181200234",
							clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0181200234"), null);
			}

			// Removing the ticket keeps it out of the info section that createResult builds from
			// this reply.
			downloadedObjects.deleteChild(imageTicket);
		}

	}

	/**
	 * This method creates the result of command in XML format
	 * 
	 * @param Object
	 *            content
	 * 
	 * @param boolean status
	 *            Status of command
	 * 
	 * @param String 
	 * 			error code to update in response xml
	 * 
	 * @return DSCCommandResult
	 */
	private DSCCommandResult createResult(Object content, boolean status, String errorCode) {

		// Result type 1 marks success, with the server reply placed under info; type 2 marks
		// failure, with a reason node whose text is the content string. content must be an
		// IEFXmlNode on success and a String on failure, because each branch casts it.
		int result = 1;
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		// imagedir was added by execute to direct the downloads and is not echoed back in the
		// response.
		if(attributes.containsKey("imagedir")){
		attributes.remove("imagedir");
		}
		if (status) {
			attributes.put("result", "success");
		} else {
			attributes.put("result", "failure");
		}
		// A null, empty or StateFailed code adds no errorcode attribute.
		if (!status && null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
			attributes.put("errorcode", errorCode);
		}
		responseNode.setAttributes(attributes);
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		if (status) {
			infoNode.addNode((IEFXmlNode) content);
		} else {
			result = 2;
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent((String) content);
			infoNode.addNode(reasonNode);
		}
		responseNode.addNode(infoNode);

		String resultXml = responseNode.getXmlString();

		// Add this to the log only in Debug Mode
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug(
							this,
							"[ENOIEFPreviewCommandHdlr.createResult]"
									+ "Response created for Preview file download : "
									+ resultXml);
		}

		return new DSCCommandResult(result, resultXml, false);
	}
	
	/**
	 * Builds an optional prefix and a space, followed by the exception message. With prefix "" and
	 * message "no access", the result is "no access".
	 */
	public String prepareErrorMessageFromException(
			String prefix, String errorCode,
			Exception mcadException) {
		StringBuffer errorMessage = new StringBuffer();
		if (prefix != null && !prefix.isEmpty()) {
			errorMessage.append(prefix);
			errorMessage.append(" ");
		}
		if (mcadException != null) {
			errorMessage.append(mcadException.getMessage());
		}
		return errorMessage.toString();
	}

}
