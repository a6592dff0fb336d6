/*
 * Runs an MQL command on the server for a CSE request and turns the server's output into an XML
 * response. execute stores the command, checks that the first child of the command content is an
 * element named mql, and takes the text of that element's first child. executeMQLCommand posts
 * this text to the server as a handleMQLCommand request. createResult then builds a response
 * element that carries the command's attributes plus a result attribute, holding either the server
 * output in a CDATA node or a failure reason. The stored command must be set before createResult
 * runs, because createResult reads the attributes from it.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;

public class MQLCommandHdlr extends CommandHdlr
{
	// Holds the command that need to be executed
	private DSCCommand command = null;

	/*
	 *  Constructor
	 */
	public MQLCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
		
	/*
	 * Executes the MQLCommand by sending it to the server and wraps the
	 * server's output into the response.
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		clientContext.logDebugMessage("[MQLCommandHdlr.execute]........");

		// Stored in the field because createResult reads the command's attributes from it rather
		// than taking them as a parameter.
		this.command = command;
		DSCCommandResult result = null;
		
		ParsedXML commandContent = command.getCommandContent();

		try
		{
			// get children of command
			Enumeration childElements = commandContent.elements();
						
			// Only the first child is examined; content with no children at all takes the error
			// branch.
			if (childElements.hasMoreElements())
			{
				ParsedXML mqlNode = commandContent.getFirstChild();

				// The name comparison is case sensitive, so only a child named exactly mql is
				// accepted.
				if (mqlNode.getName().equals("mql"))
				{
					ParsedXML mqlContentNode = mqlNode.getFirstChild();

					// The MQL text is the content of the mql element's first child node.
					String mqlCommand = mqlContentNode.getContent();

					if (mqlCommand == null)
						DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"), null);
					
					clientContext.logDebugMessage("[MQLCommandHdlr.execute]Before calling the Server.......");
					
					// send the command to the server
					String commandResult = executeMQLCommand(mqlCommand);
					
					clientContext.logDebugMessage("[MQLCommandHdlr.execute]After  get response from Server.......");
					
					// Success gives result="success" and status 1, and the server output is placed
					// unchanged into a CDATA node.
					result = createResult(true, commandResult);
				}
				else
					DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString(), null);	
			}
			else
				DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString(), null);
		}
		catch (DSCClientException mae)
		{
			clientContext.printStackTrace(mae);
			// A DSCClientException from parsing or from the server call becomes a failure response
			// whose reason is the exception message, so execute returns a result instead of
			// passing the error on.
			result = createResult(false, mae.getMessage());
		}

		return result;
	}

	/*
	 * Sends the MQL command to the server and returns the server's output
	 */
	private String executeMQLCommand(String mqlCommand) throws DSCClientException
	{
		String message = "";

		try
		{
			clientContext.logDebugMessage("[MQLCommandHdlr.executeMQLCommand] Sending MQLCommand to server for execution....");

			// create communicator
			DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(clientContext);

			// Prepare url hash.
			Hashtable urlHash = new Hashtable();
			// These three entries are the request parameters handed to uploadObjectToServer; the
			// integration name comes from the command's application, not from the name given to
			// the constructor.
			urlHash.put("Command", "handleMQLCommand");
			urlHash.put("IntegrationName", command.getApplication());
			urlHash.put("ArgMQLCommandContent", mqlCommand);

			// send command to the server
			message = (String)communicator.uploadObjectToServer(null, "Some thing", urlHash);

			clientContext.logDebugMessage("[MQLCommandHdlr.executeMQLCommand] Server successfully executed MQLCommand. Command result :" + message);
		}
		catch (Exception e)
		{
			// Any exception from the communicator, including a cast failure when the reply is not
			// a String, is handed to createException with its message and cause.
			DSCClientException.createException(e.getMessage(), e);
		}

		return(message);
	}

	/*
	 * Creates the response for the MQLCommand
	 */
	private DSCCommandResult createResult(boolean bSuccess, String msg)
	{
		ParseNode responseNode = null;
		// Status 1 marks success; the failure path changes it to 2, and it is passed to
		// DSCCommandResult together with the XML.
		int iCommandStatus = 1;
		
		// Create the response node and other sub nodes (1 = element node)
		responseNode = new ParseNode(1);
		responseNode.setName("response");		
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes(); 
		
		if (bSuccess)
			commandAttributes.put("result", "success");
		else
			commandAttributes.put("result", "failure");
		
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		if (!bSuccess)
		{
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);

			// For example, a failure with message "no such object" yields a response whose info
			// element holds a reason child with that text, and status 2.
			iCommandStatus = 2;
		}
		else
		{
			// 8 = CDATA section node
			ParseNode mqlResultNode = new ParseNode(8);
			mqlResultNode.setContent(msg);
			
			infoNode.addNode(mqlResultNode);
		}
			
		responseNode.addNode(infoNode);
		
		String xmlResult = responseNode.getXmlString();

		clientContext.logDebugMessage("[MQLCommandHdlr.createResultActual]Response created for MQLCommandHdlr:" + xmlResult);
		
		// Stored in the inherited commandResult field as well as returned.
		commandResult = new DSCCommandResult(iCommandStatus, xmlResult, false);
		return commandResult;
	}
}
