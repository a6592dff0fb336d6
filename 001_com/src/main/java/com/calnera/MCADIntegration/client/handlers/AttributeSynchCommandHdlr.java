/*
 * Handles an attribute-synchronisation command. execute stores the command, and synchAttributes
 * marks each cadobject node in the command's cadobjectlist with a localcheckout flag. It then
 * uploads the whole command node to the server with Command=handleAttributeSynch, and
 * createResultActual wraps the server reply in a response XML. The command field is shared state
 * that createResultActual reads, so execute must run before the other methods. Upload errors
 * become failure responses inside synchAttributes, and any other Throwable is turned into a
 * failure result in execute.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AttributeSynchCommandHdlr extends CommandHdlr {
	/**
	 * Current command, set at the start of execute and read by synchAttributes and
	 * createResultActual to reach the command node.
	 */
	private DSCCommand command = null;

	public AttributeSynchCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/** This is invoked by the framework for processing any command */
	public DSCCommandResult execute(DSCCommand command) {
		try {
			this.command = command;
			// Any Throwable is logged here and turned into a failure response for this command.
			commandResult = synchAttributes();
		} catch (Throwable exception) {		
			String errorMessage = new StringBuffer()
				.append("[AttributeSynchCommandHdlr.execute]CRITICAL ERROR: ")
				.append("Error while executing the command. ")
				.append("Error :").append(exception.getMessage())
				.toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			// This failure result is built from the command and the plain error text, not from the
			// response XML that createResultActual produces.
			commandResult = new DSCCommandResult(command, errorMessage, false);
		}
		return commandResult;	
	}

	/** Process the attribute synch command */
	private DSCCommandResult synchAttributes() throws MCADException {
		DSCCommandResult result = null;
		try {
			clientContext.logDebugMessage("[AttributeSynchCommandHdlr.synchAttributes] ....");
			// The command content is handled as a ParseNode so the localcheckout flags can be set
			// on it in place before the same node is uploaded below.
			ParseNode commandNode = (ParseNode) command.getCommandContent();
			//Update the cad object nodes with "localcheckout" attribute
			updateNodesWithLocalCheckoutFlag(commandNode);

			Hashtable paramTable = new Hashtable();
			paramTable.put("Command","handleAttributeSynch");
			paramTable.put("IntegrationName",command.getApplication());

			// The reply is treated as a String of XML. On success it is parsed by
			// createResultActual, and an MCADException from that parse propagates out to execute,
			// which turns it into a failure result.
			String serverResponse = (String)appletServletCommunicator.uploadObjectToServer(null, commandNode, paramTable);

			clientContext.logDebugMessage(new StringBuffer()
				.append("[AttributeSynchCommandHdlr.synchAttributes]")
				.append("Raw response from the server is:")
				.append(serverResponse)
				.toString());
			result = createResultActual(true, serverResponse);
		} catch (DSCClientException appletException) {
			clientContext.printStackTrace(appletException);
			result = createResultActual(false, appletException.getMessage());
		}
		return result;	
	}

	private DSCCommandResult createResult(String rawResponseFromServer) throws MCADException {
		DSCCommandResult result = null;
		String token = "|";
		StringTokenizer rawOutputStringTokens = new StringTokenizer(rawResponseFromServer, token);
		if (rawOutputStringTokens.hasMoreTokens()) {
			String successORfailure = rawOutputStringTokens.nextToken();
			String actualMsg = "";
			if (rawOutputStringTokens.hasMoreTokens()) {
				actualMsg = rawOutputStringTokens.nextToken();
			}
			if (successORfailure.equalsIgnoreCase("true")) {
				result = createResultActual(true, actualMsg);
			} else {
				result = createResultActual(false, actualMsg);
			}
		} else {
			String errorMessage = "Failure in attribute synch: Server sent corrupt packet. Check the registration of GeneralPurposeServlet";
			clientContext.logErrorMessage(new StringBuffer()
				.append("[AttributeSynchCommandHdlr.createResult] ")
				.append("CRITICAL ERROR: ")
				.append(errorMessage)
				.toString());
			result = createResultActual(false, errorMessage);
		}
		return result;
	}

	/**
	 * Builds a response node carrying the command node's attributes plus result=success or
	 * failure, with an info child. On success info holds the parsed message XML and the status is
	 * 1; on failure it holds a reason node with msg and the status is 2. Example: a failed upload
	 * with message "timeout" gives result=failure, info/reason "timeout" and status 2.
	 */
	private DSCCommandResult createResultActual(boolean bSuccess, String msg) throws MCADException {
		int iCommandStatus = 1;
		ParseNode responseNode = new ParseNode(1);
		// Add the appropriate tag
		responseNode.setName("response");

		//Update the attributes of the command context  depending on the status
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		// The result key is put into the table returned by the command node, and that same table
		// object is then given to the response node.
		Hashtable commandAttributes = commandNode.getAttributes();
		if (bSuccess) {
			commandAttributes.put("result","success");
		} else {
			commandAttributes.put("result","failure");
		}
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");

		if (bSuccess) {
	        // The message is parsed with the client's configured charset. The cast assumes the
	        // parser returns a ParseNode that can be attached under info.
	        ParsedXML cadobjectListNode = MCADXMLUtils.parse(msg, clientContext.getCharset());
			infoNode.addNode((ParseNode)cadobjectListNode);
			iCommandStatus = 1;
		} else {
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
			iCommandStatus = 2;
		}

		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();

		clientContext.logDebugMessage(new StringBuffer()
			.append("[AttributeSynchCommandHdlr.createResultActual]")
			.append("Response created for AttributeSynchCommandHdlr:")
			.append(xmlResult)
			.toString());

		DSCCommandResult result = new DSCCommandResult(
			 iCommandStatus
			,xmlResult
			,false
		);
		return result;
	}

    /**
     * Walks the direct children of the command's cadobjectlist node and sets localcheckout on each
     * one. If there is no cadobjectlist child, nothing is changed. With rapid file access off,
     * every child gets true. With it on, a child whose dirname equals the user's hardlink
     * directory gets false and all others get true. Example: hardlink directory D, children with
     * dirname D and E, rapid on gives false, true.
     */
    private void updateNodesWithLocalCheckoutFlag(ParseNode commandNode) throws DSCClientException {
        MCADGlobalConfigObject globalConfigObject = clientContext.getGCO(integrationName);
        ParsedXML cadObjectListNode = MCADXMLUtils.getChildNodeWithName(commandNode,"cadobjectlist");

        if (cadObjectListNode != null) {
            Enumeration childElements = cadObjectListNode.elements();
            ParsedXML cadObjectNode;
            while (childElements.hasMoreElements()) {
                cadObjectNode = (ParsedXML) childElements.nextElement();
                String dirName = cadObjectNode.getAttribute("dirname"); 
                String hardlinkDir = clientContext.getUserHardlinkDirectory();
                //Objects already in the user's hardlink directory are not checked out locally when rapid file access is on
                if (globalConfigObject.isRapidFileAccessEnabled() && dirName.equals(hardlinkDir)) {
                    cadObjectNode.setAttributeValue("localcheckout", "false");
                } else {
                    cadObjectNode.setAttributeValue("localcheckout", "true");
                }
            }
        }
    }
}
