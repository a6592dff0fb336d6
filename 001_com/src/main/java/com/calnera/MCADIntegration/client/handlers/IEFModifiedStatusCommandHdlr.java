package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

/**
 * This command handler is responsible for fetching file modified status
 */
public class IEFModifiedStatusCommandHdlr extends CommandHdlr {

	/**
	 * Constructor
	 * @param integrationName
	 * @param clientContext
	 */
	public IEFModifiedStatusCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * This method sends the request to server to fetch modified status for a list
	 * of objects passed in the parameter xml.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		clientContext.logDebugMessage("[IEFModifiedStatusCommandHdlr.execute]Inside execute method");
		ParsedXML commandContent = command.getCommandContent();
		try {
			Hashtable firstReqParametersTable = new Hashtable();
			firstReqParametersTable.put("Command", "handleFileModifiedStatusCommand");
			firstReqParametersTable.put("IntegrationName", integrationName);

			// generating Hashcode for the Files
			DSCClientHashCodeUtil hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
			// Hash codes are generated into the command content before upload, so the server
			// receives them in the same packet.
			hashcodeUtil.generateHashCodeForFiles(commandContent, integrationName);
			// uploading this data to servlet
			ParsedXML modifiedStatusPacket = (ParsedXML) appletServletCommunicator.uploadObjectToServer(null, commandContent, firstReqParametersTable);
			commandResult = createResult(true, "", modifiedStatusPacket);
			clientContext.logDebugMessage("[IEFModifiedStatusCommandHdlr.execute]Command has been executed successfully");
			
		} catch (Throwable exception) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[IEFModifiedStatusCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :");
			stringBuffer.append(exception.getMessage());
			String errorMessage = stringBuffer.toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			// On failure the attributes come from the request packet, not a server reply.
			commandResult = createResult(false, exception.getMessage(), commandContent);
		}
		return commandResult;
	}
	
	
	/**
	 * Method to create and return the DSCCommandResult object.
	 * 
	 * @param isSuccess
	 *            -- a boolean signifying whether the command succeeded or not
	 * @param failureReason
	 *            -- a String containing the reason for the failure, if the
	 *            command fails
	 * @param lockStatusPacket
	 *            -- a ParsedXML containing the response from server 
	 * 
	 * @return DSCCommandResult result -- contains the command status and response XML.
	 */
	private DSCCommandResult createResult(boolean isSuccess, String failureReason, ParsedXML lockStatusPacket) {
		int commandStatus = 1;
		ParseNode responseNode = new ParseNode(1);
		// The source packet's own attribute table is reused and modified, so "result" is also
		// written into the packet passed in.
		Hashtable commandAttributes = lockStatusPacket.getAttributes();

		if (isSuccess == true) {
			commandAttributes.put("result", "success");
		} else {
			commandAttributes.put("result", "failure");
		}

		responseNode.setAttributes(commandAttributes);
		responseNode.setName("response");

		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);

		// Status 2 marks failure and status 1 success; a failure carries only a reason under info,
		// no object list.
		if (isSuccess == false) {
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			// text node holding the failure reason
			ParseNode lockStatusFailureNode = new ParseNode(8);
			lockStatusFailureNode.setContent(failureReason);
			reasonNode.addNode(lockStatusFailureNode);
			commandStatus = 2;
			infoNode.addNode(reasonNode);
		} else {
			// On success the server's cadobjectlist child is moved under info as it stands; the
			// other children of the reply are not included.
			ParsedXML cadObjectListNode = MCADXMLUtils.getChildNodeWithName(lockStatusPacket, "cadobjectlist");
			infoNode.addNode(cadObjectListNode);
		}
		
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFModifiedStatusCommandHdlr.createResult]" + "Command Response : " + xmlResult);
		DSCCommandResult result = new DSCCommandResult(commandStatus, xmlResult, false);
		return result;
	}
	
}
