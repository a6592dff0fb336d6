/*
 * Reports the local modification status of CAD objects. execute passes the command content to
 * IEFClientModificationStatusHelper and hands the returned node to createResultActual, which wraps
 * it in a serialized response element. The response attributes come from the command content,
 * reached through the command field that execute sets first. Any Throwable becomes a failure
 * response with a localized reason and an error code, and status is set to CommandHdlr.COMPLETE on
 * both paths.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFClientModificationStatusHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * To find the local modification status of cad objects
 */
public class IEFClientSideModificationStatus extends CommandHdlr {

	/**
	 * Holds the current command so createResultActual can read its content's attributes.
	 */
	protected DSCCommand command = null;

	protected IEFClientModificationStatusHelper clientModificationStatusHelper = null;

	
	/**
	 * @param integrationName
	 * @param clientContext
	 */
	public IEFClientSideModificationStatus(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
		clientModificationStatusHelper = new IEFClientModificationStatusHelper(integrationName, clientContext);
	}

    @Override
    public DSCCommandResult execute(DSCCommand command) {
		try {
			
			performanceLog.log("LOCALMODIFICATIONSTATUS_START");
			
						
			this.command = command;
			
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command.getCommandContent();
		    
			// On success this node is placed unchanged under the info element.
			IEFXmlNode result = clientModificationStatusHelper.getLocalModificationStatus(commandContent);
			
			commandResult = createResultActual("StateSuccessful",null,result);
			
			performanceLog.log("LOCALMODIFICATIONSTATUS_END");
			
		} catch (Throwable ie) {
		    // Errors as well as exceptions are caught here. The code computed from the exception
		    // becomes commandState and selects the failure branches below.
		    String engMsgErr = "[IEFClientSideModificationStatus.execute]" + "CRITICAL ERROR: " + 
					"Error while executing the command. Error :" + ie.getMessage();
			clientDebugLog.logError(engMsgErr);
			clientDebugLog.printStackTrace(ie);

			String errorDescription = DSCClientException
					.getErrorMessage(clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0051200039"), ie);
			commandResult = createResultActual(DSCClientException.getErrorCode(
					"IEF0051200039", ie), errorDescription, null);
			
		}
		status = CommandHdlr.COMPLETE;

		return commandResult;
	}

	/**
	 * @param commandState
	 * @param errorDescription
	 * @param commandResultNode
	 * @return the command result holding the response XML
	 */
	protected DSCCommandResult createResultActual(String commandState,
			String errorDescription, IEFXmlNode commandResultNode) {
		int resultState = 1;

		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		Hashtable responseAttributes = ((IEFXmlNodeImpl) command
				.getCommandContent()).getAttributes();

		// Success also needs a non-empty result node. The && short-circuits, so on the error path,
		// where commandResultNode is null, isEmpty is never called.
		if ((commandState.equals("StateSuccessful")) && !commandResultNode.isEmpty()) {
			responseAttributes.put("result", "success");
			
		} else {
			responseAttributes.put("result", "failure");
			if (!commandState.equals("StateFailed")) {
				responseAttributes.put("errorcode", commandState);
			}
		}

		

		IEFXmlNodeImpl responseInfoNode = new IEFXmlNodeImpl(1);
		responseInfoNode.setName("info");

		// The info branch tests only the state string. resultState is 1 on success, and 2 on
		// failure, where info carries one reason child holding errorDescription.
		if (commandState.equals("StateSuccessful")) {
			responseInfoNode.addNode((IEFXmlNodeImpl) commandResultNode);
			resultState = 1;

		} else {
			IEFXmlNodeImpl responseInfoDetailNode = new IEFXmlNodeImpl(1);
			responseInfoDetailNode.setName("reason");
			((IEFXmlNode) responseInfoDetailNode)
					.setContent(errorDescription);
			responseInfoNode
					.addNode(responseInfoDetailNode);
			resultState = 2;
		}

		// The attribute table belongs to the command content, so any attributes the request
		// carried appear on the response next to result and errorcode.
		responseNode.setAttributes(responseAttributes);
		responseNode.addNode(responseInfoNode);

		String strResult = ((IEFXmlNode) responseNode).getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[IEFClientSideModificationStatus.createResultActual]Response created for CadObjDetailsCommandHdlr:"
							+ strResult);
		}
		return new DSCCommandResult(resultState, strResult, false);
	}

}
