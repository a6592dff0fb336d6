/*
 * Answers a ping from the CSE with a response that reports the port the client is listening on.
 * execute stores the command and builds a success message from a localized text, " : " and the
 * PORT parameter read from uiManager. If building that message throws, a failure response carrying
 * the exception message is produced instead. createResult wraps the message in a response element
 * with the command's attributes and a result attribute, putting the text directly in the info
 * element on success or in a reason child on failure.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.util.Hashtable;

public class PingCommandHdlr extends CommandHdlr
{
	/**
	 * Holds the command that need to be executed
	 */
	private DSCCommand command = null;
	
	/**
	 * Constructs a new PingCommandHdlr
	 */
	public PingCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
		
	/*
	 * Executes the pingCommand
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		clientContext.logDebugMessage("[PingCommandHdlr.execute]........");

		boolean bSuccess = false;
		
		this.command = command;
		
		command.getCommandContent();

		try
		{
			clientContext.logDebugMessage("[PingCommandHdlr.execute]Ping getting executed");

			// For example, with PORT set to 5000 the info text is the localized message followed
			// by " : 5000".
			commandResult = createResult(true, clientContext.getString("mcadIntegration.Applet.Message.ServerListeningOnPort") + " : " + uiManager.getParameterValue("PORT"));
		}
		catch (Exception exception)
		{
			clientContext.printStackTrace(exception);
			// The failure path also calls createResult, which reads the stored command, so the
			// field must be set before the try block.
			commandResult = createResult(false, exception.getMessage());
		}
		
		return commandResult;
	}

	/**
	 * Creates the response for the ping command
	 */
	private DSCCommandResult createResult(boolean bSuccess, String msg)
	{
		ParseNode responseNode = null;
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
	
			iCommandStatus = 2;
		}
		else
			infoNode.setContent(msg);
		
		responseNode.addNode(infoNode);
		
		String xmlResult = responseNode.getXmlString();

		clientContext.logDebugMessage("[PingCommandHdlr.createResultActual]Response created for PingCommandHdlr:" + xmlResult);
		
		DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);
		return result;
	}
}
