/*
 * Runs a batch check-in for renamed files. execute stores the command, and batchCheckinForRename
 * generates hash codes for the files in the command and uploads the command node with
 * Command=batchCheckinForRename. It then passes the server's returned table to a file-transfer
 * helper that checks the files in. createResult wraps the outcome into a response XML with status
 * 1 or 2. When the check-in step returns normally, execute then asks the server to clear its
 * session entries for uploaded files. Every other method reads the command field that execute
 * sets, so execute must come first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSAppletHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.IOException;
import java.util.Hashtable;

public class BatchRenameCheckinCommandHandler extends CommandHdlr {
	/**
	 * Latest command, read by batchCheckinForRename, createResult and
	 * clearSessionEntriesForFilesUploaded.
	 */
	private DSCCommand command = null;
	private boolean isUseZipOn = false;

	public BatchRenameCheckinCommandHandler(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
		// Configuration lookup errors are only logged, so construction still succeeds.
		try {
			MCADLocalConfigObject localConfigObject = clientContext.getLCO();
			clientContext.getGCO(integrationName);
			isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
		} catch (Throwable exception) {	
			String errorMessage = new StringBuffer()
				.append("[IEFFileCheckinCommandHdlr.execute]")
				.append("CRITICAL ERROR: ")
				.append("Error while executing the command. ")
				.append("Error :").append(exception.getMessage())
				.toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
		}
	}

	/** This is invoked by the framework for processing any command */
	public DSCCommandResult execute(DSCCommand command) {
		clientContext.logDebugMessage(""
			+ "[DSCBatchCheckinCommandHandler.execute]" + "........");

		boolean bSuccess = false;
		// Cache the current command
		this.command = command;

		command.getCommandContent();
		try {
			clientContext.logDebugMessage(""
				+ "[DSCBatchCheckinCommandHandler.execute]"
				+ "DSCBatchCheckinCommandHandler getting executed");
			// The session cleanup below runs whenever batchCheckinForRename returns, whether it
			// reports success or failure. If it throws, the catch builds a failure result and the
			// cleanup is skipped.
			commandResult = batchCheckinForRename();
			clearSessionEntriesForFilesUploaded();
		} catch (Throwable exception) {
			clientContext.printStackTrace(exception);
			commandResult = createResult(false, exception.getMessage());
		}

		return commandResult;	
	}

	/** Process the command */
	private DSCCommandResult batchCheckinForRename() throws MCADException {
		DSCCommandResult result = null;
		try{
			ParseNode commandNode = (ParseNode)command.getCommandContent();

			Hashtable paramTable = new Hashtable();
			paramTable.put("Command","batchCheckinForRename");
			paramTable.put("IntegrationName",command.getApplication());

			// Hash codes for the files in the command content are generated before the node is
			// uploaded.
			DSCClientHashCodeUtil hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
			hashcodeUtil.generateHashCodeForFiles(command.getCommandContent(), integrationName);

			// For this command the server reply is used as a Hashtable rather than a String, and
			// that table is what the helper uses to check the files in.
			Hashtable fileNameWithPathObjectDetailsTable = (Hashtable)appletServletCommunicator.uploadObjectToServer(null, commandNode, paramTable);
			try {
				// The helper is given the same communicator, file transfer handler and client
				// context that this handler holds.
				IEFEFCSAppletHelper eFCSAppletHelper = new IEFEFCSAppletHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
				eFCSAppletHelper.checkinFiles(fileNameWithPathObjectDetailsTable);
				String msgToUser = clientContext.getString(
					"mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully");
				result = createResult(true, msgToUser);	
			} catch(IOException ioe) {
				String msg = new StringBuffer()
					.append("[IEFFileCheckinCommandHdlr.uploadFilesToServer] ")
					.append("Failed to open output stream for writing. Error: ")
					.append(ioe.getMessage())
					.toString();
				clientContext.logErrorMessage(msg);
				clientContext.printStackTrace(ioe);
				String msgToUser = new StringBuffer()
					.append(
						clientContext.getString(
							"mcadIntegration.Applet.Message.FailedToOpenTheFile"))
					.append(ioe.getMessage())
					.append(
						clientContext.getString(
							"mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened"))
					.toString();
				result = createResult(false, msgToUser);
			} catch(Exception exception) {
				String msg = new StringBuffer()
					.append("[IEFFileCheckinCommandHdlr.uploadFilesToServer] ")
					.append("File upload failed. Error: ")
					.append(exception.getMessage())
					.toString();
				clientContext.logErrorMessage(msg);
				clientContext.printStackTrace(exception);
				String msgToUser = new StringBuffer()
					.append(
						clientContext.getString(
							"mcadIntegration.Applet.Message.FileDownloadFailedForReason"))
					.append(exception.getMessage())
					.toString();
				result = createResult(false, msgToUser);
			}
		} catch (DSCClientException appletException) {
			clientContext.printStackTrace(appletException);
			result = createResult(false, appletException.getMessage());
		}
		return result;	
	}

	/**
	 * Builds a response node with the command node's attributes plus result, and an info child. On
	 * failure, info holds a reason node containing msg and the status becomes 2. On success, msg
	 * is parsed as UTF8 XML and attached. If that parse throws, the stack trace is printed and
	 * info is left empty while the status stays 1.
	 */
	private DSCCommandResult createResult(boolean success, String msg) {
		int commandStatus = 1;
		ParseNode responseNode = new ParseNode(1);
		// Add the appropriate tag
		responseNode.setName("response");

		//Update the result attribute in the command
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		// The result key is added to the table the command node returns, and that same table is
		// then set on the response node.
		Hashtable commandAttributes = commandNode.getAttributes();
		if(success){
			commandAttributes.put("result","success");
		} else {
			commandAttributes.put("result","failure");
		}
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		if(!success){
			// Create a reason node
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
			commandStatus=2;

		} else {
			try{
				ParsedXML message = MCADXMLUtils.parse(msg, "UTF8");
				infoNode.addNode(message);
			} catch (MCADException exception) {
				clientContext.printStackTrace(exception);
			}
		}
		responseNode.addNode(infoNode);

		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage(new StringBuffer()
			.append("[DSCBatchCheckinCommandHandler.createResultActual]")
			.append("Response created for BatchProcessCommandHandler:")
			.append(xmlResult)
			.toString());

		// Now send this command result with the response
		DSCCommandResult result = new DSCCommandResult(
			 commandStatus
			,xmlResult
			,false
		);
		return result;
	}

	/**
	 * Sends a separate request with Command=clearSessionEntriesForFilesUploaded, uploading a fixed
	 * text value together with the command parameters. A DSCClientException here is printed and
	 * swallowed, so it does not change the result execute returns.
	 */
	private void clearSessionEntriesForFilesUploaded() {
		try {
			Hashtable paramTable = new Hashtable();
			paramTable.put("Command","clearSessionEntriesForFilesUploaded");
			paramTable.put("IntegrationName",command.getApplication());
			appletServletCommunicator.uploadObjectToServer(null, "Some things", paramTable);
		} catch (DSCClientException appletException) {
			clientContext.printStackTrace(appletException);
		}
	}
}
