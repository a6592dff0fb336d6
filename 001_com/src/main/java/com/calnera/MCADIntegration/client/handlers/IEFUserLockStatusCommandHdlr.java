/*
 * Answers a user-lock-status command by sending the command's content to the server as a
 * handleUserLockStatusCommand request and wrapping the returned packet in a response XML. On
 * success, the packet's attributes with result=success head the response, and its cadobjectlist
 * child goes under info with code 1. On any throwable, the command's own content supplies the
 * attributes, and a CDATA reason under info carries the message with code 2.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

public class IEFUserLockStatusCommandHdlr extends CommandHdlr{
	
	public IEFUserLockStatusCommandHdlr(String integrationName, DSCClientContext clientContext)	{
		super(integrationName, clientContext);
	}
	
	public DSCCommandResult execute(DSCCommand command)	{
		clientContext.logDebugMessage("[IEFUserLockStatusCommandHdlr.execute]Inside execute method");
		ParsedXML commandContent = command.getCommandContent();
		try	{
			// The request parameters name the server-side command and the integration.
			Hashtable firstReqParametersTable = new Hashtable();
			
			firstReqParametersTable.put("Command", "handleUserLockStatusCommand");
			firstReqParametersTable.put("IntegrationName", integrationName);
			
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			// The reply is cast to ParsedXML; any other type throws ClassCastException, which the
			// catch below turns into a failure result.
			ParsedXML lockStatusPacket = (ParsedXML)appletServletCommunicator.uploadObjectToServer(null, commandContent, firstReqParametersTable);
			
			commandResult = createResult(true, "", lockStatusPacket);			//	Create Success Result.
			clientContext.logDebugMessage("[IEFUserLockStatusCommandHdlr.execute]Command has been executed successfully");
		}
		catch(Throwable exception){
			String errorMessage = new StringBuffer().append("[IEFUserLockStatusCommandHdlr.execute]")
													.append("CRITICAL ERROR: Error while executing the command. Error :")
													.append(exception.getMessage())
													.toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			
			// On failure, the original command content supplies the response attributes.
			commandResult = createResult(false, exception.getMessage(), commandContent);
		}
		return commandResult;
	}
	
	private DSCCommandResult createResult(boolean isSuccess, String failureReason, ParsedXML lockStatusPacket)	{
		
		// Stays 1 for success and becomes 2 only in the failure branch.
		int commandStatus = 1;
		
		//	Root Node - response.
		ParseNode responseNode = new ParseNode(1);
		
		Hashtable commandAttributes = lockStatusPacket.getAttributes();

		//	set result attribute.
		if (isSuccess)	{
			commandAttributes.put("result", "success");
		}
		else	{
			commandAttributes.put("result", "failure");
		}
		
		responseNode.setAttributes(commandAttributes);
		responseNode.setName("response");
		
		//	Create Info Node.
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);
		
		if (!isSuccess)	{
			//	Reason Node.
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			
			//	CDATA
			ParseNode lockStatusFailureNode = new ParseNode(8);
			lockStatusFailureNode.setContent(failureReason);
			reasonNode.addNode(lockStatusFailureNode);
			
			commandStatus = 2;
			infoNode.addNode(reasonNode);
		}
		else	{
			//	Add cadobjectlist node in the info node.
			ParsedXML cadObjectListNode = MCADXMLUtils.getChildNodeWithName(lockStatusPacket, "cadobjectlist");
			infoNode.addNode(cadObjectListNode);
		}
		
		String xmlResult = responseNode.getXmlString();
		
		clientContext.logDebugMessage(new StringBuffer().append("[IEFUserLockStatusCommandHdlr.createResult]")
														.append("Command Response : ")
														.append(xmlResult)
														.toString());
								
		DSCCommandResult result = new DSCCommandResult(commandStatus, xmlResult, false);
		return result;
	}
}
