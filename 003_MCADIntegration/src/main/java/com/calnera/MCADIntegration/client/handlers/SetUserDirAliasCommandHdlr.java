package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * This command handler takes the user dir alias list from the command xml,
 * builds the dir alias table from it and registers the table for the
 * integration in the client context.
 * 
 */
public class SetUserDirAliasCommandHdlr extends CommandHdlr {

	// command that is under execution.
	private DSCCommand command = null;

	// Constructor.
	public SetUserDirAliasCommandHdlr(String cmdName, DSCClientContext context) {
		super(cmdName, context);
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[SetUserDirAliasCommandHdlr.execute]........");
		this.command = command;
		IEFXmlNode rootNode = this.command.getCommandContent();
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[SetUserDirAliasCommandHdlr.execute]"
						+ "setuserdiralias getting executed");

			// Parse the xml to get the dir alias map.
			parseAndRegisterUserDirAlias(rootNode);

			// Success is reported with an empty message, so createResult puts empty content in the
			// info node.
			commandResult = createResult("StateSuccessful", "");

		} catch (DSCClientException e) {
			clientDebugLog.printStackTrace(e);
			String error = DSCClientException.getErrorMessage(
					clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0111200096"), e);
			String code = DSCClientException.getErrorCode(
					"IEF0111200096", e);
			// The error code is passed as the status. Because it is not "StateFailed", it is
			// written to the response as the errorcode attribute.
			commandResult = createResult(code, error);
		}
		return commandResult;
	}

	/**
	 * This method is used to create the response to be sent to the server.
	 * 
	 * @param status
	 *            Status of the operation
	 * @param message
	 *            Response message.
	 * @return DSCCommandResult
	 *            The result of the operation
	 */
	private DSCCommandResult createResult(String status, String message) {
		// Builds the response XML. A status of "StateSuccessful" (any case) gives result="success"
		// and errorCode 1. Any other status gives result="failure" and errorCode 2, and adds an
		// errorcode attribute unless the status is exactly "StateFailed".
		String content = null;

		// Update the status accordingly... Success or failure
		int errorCode = 1;

		// Create the response and the info node.
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// Attributes
		Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent())
				.getAttributes();
		if (status.equalsIgnoreCase("StateSuccessful")) {
			attributes.put("result", "success");
		} else {
			attributes.put("result", "failure");
			if (!status.equals("StateFailed")) {
				attributes.put("errorcode", status);
			}
		}
		response.setAttributes(attributes);

		// Info
		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");
		if (!status.equalsIgnoreCase("StateSuccessful")) {
			// Failure
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(message);
			// On failure the message goes into a child reason node. On success it is the direct
			// content of the info node.
			info.addNode(reasonNode);
			errorCode = 2;
		} else {
			// Add success inside infoNode
			info.setContent(message);
		}
		response.addNode(info);
		content = response.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[SetUserDirAliasCommandHdlr.createResultActual]"
							+ "Response created for SetUserDirAliasCommandHdlr:"
							+ content);
		return new DSCCommandResult(errorCode, content, false);
	}

	/**
	 * This method is used to parse the xml, extract the dir alias list and
	 * register it for the integration.
	 * 
	 * @param IEFXmlNode
	 *            . The xml node containing the xml
	 * 
	 */
	private void parseAndRegisterUserDirAlias(IEFXmlNode rootNode)
			throws DSCClientException {

		// Get the user dir alias list.
		try {
			Vector userDirAliasObjects = MCADXMLUtils.getRequestedNodeList(
					rootNode, "userdiraliaslist");
			// The size is logged without a null check, so in a debug build a null list throws here
			// and ends up in the catch below.
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[SetUserDirAliasCommandHdlr.parseAndRegisterUserDirAlias]"
								+ " userDirAliasObjects " + userDirAliasObjects);
				clientDebugLog
						.logDebug("[SetUserDirAliasCommandHdlr.parseAndRegisterUserDirAlias]"
								+ " userDirAliasObjects size "
								+ userDirAliasObjects.size());
			}
			if (userDirAliasObjects != null) {
				
				// A fresh table is built on every call, so registering replaces the previous
				// aliases for this integration. An empty list registers an empty table.
				Hashtable dirAliasTable = new Hashtable();
				if (userDirAliasObjects.size() > 0) {

					Enumeration objectsXmlEnum = userDirAliasObjects.elements();
					while (objectsXmlEnum.hasMoreElements()) {
						IEFXmlNode currentXmlNode = (IEFXmlNode) objectsXmlEnum
								.nextElement();
						if (currentXmlNode != null) {
							updateDirAliasTableFromNode(currentXmlNode,
									dirAliasTable);
						}
					}
				}
				
				// Set the user dir info to client context object
				clientContext.setUserDirAliasMapForIntegration(
						appletServletCommunicator, integrationName,
						dirAliasTable);
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog
							.logDebug("[SetUserDirAliasCommandHdlr.parseAndRegisterUserDirAlias]"
									+ " Registered the dir alias table for integration : "
									+ integrationName);
				}
			} else {
				// Throw an exception that there were no objects in the response
				DSCClientException.createManagedException(
						"IEF0001100097", clientResourceBundle
								.getString("mcadIntegration.Client.Message.IEF0001100097"),
						null);

			}

		} catch (Exception e) {
			// Throw an exception that there were no objects in the response
			DSCClientException.createManagedException(
					"IEF0001100097", clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0001100097"), e);
		}

	}

	/**
	 * Helper method to extract the dir alias name and its path from the node
	 * and add them to the dir alias table.
	 * 
	 * @param IEFXmlNode
	 *            The user dir alias node
	 * @param Hashtable
	 *            The dir alias to path table
	 * @throws MCADException
	 *            if the name node is missing
	 */
	private boolean updateDirAliasTableFromNode(IEFXmlNode aUserDirAliasNode,
			Hashtable aDirAliasTable) throws MCADException {
		boolean result = true;

		IEFXmlNode nameNode = MCADXMLUtils.getChildNodeWithName(aUserDirAliasNode,
				"name");
		if (nameNode == null) {
			MCADException.createException(clientResourceBundle
					.getString("mcadIntegration.Applet.Message.RequestNotWellformed"),
					null);
		}

		IEFXmlNode nameNValueNode = MCADXMLUtils.getFirstChildNode(nameNode);
		if (nameNValueNode == null)
			MCADException.createException(clientResourceBundle
					.getString("mcadIntegration.Applet.Message.RequestNotWellformed"),
					null);
		
		String dirAlias = nameNValueNode.getContent();
		
		IEFXmlNode valueNode = MCADXMLUtils.getChildNodeWithName(
				aUserDirAliasNode, "value");
		String actualPath = "";
	
		if(valueNode != null)
		{
			IEFXmlNode pathNode = MCADXMLUtils.getFirstChildNode(valueNode);
			if(pathNode != null)
			{
				actualPath = pathNode.getContent();
				// On Windows the path is lower-cased so it can be compared without regard to case.
				// For example, "C:\Work" is stored as "c:\work". Alias names keep their case.
				if(clientContext.isOSWindows().equalsIgnoreCase("true"))
					actualPath = actualPath.toLowerCase();
			}
		}
		aDirAliasTable.put(dirAlias, actualPath);

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[SetUserDirAliasCommandHdlr.updateDirAliasTableFromNode]"
							+ " Added the entry to user dir alias table : "
							+ dirAlias + " = " + actualPath);

		}

		return result;
	}

}
