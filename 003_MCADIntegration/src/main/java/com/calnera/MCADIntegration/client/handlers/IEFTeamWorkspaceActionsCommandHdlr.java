package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * The purpose of this CommandHdlr is to handle  Team Workspace relationship actions.
 * 
 */

public class IEFTeamWorkspaceActionsCommandHdlr extends CommandHdlr
{					
    public IEFTeamWorkspaceActionsCommandHdlr(String strIntegrationName,DSCClientContext clientContext)
    {
        super(strIntegrationName,clientContext);
    }
    
    /**
     * Sends the command content to the server and builds the command result
     * @param	command	Command to be excuted
     * @return	DSCCommandResult as a result of  command execution
     */
    @Override
    public DSCCommandResult execute(DSCCommand command)
    {
        
		try
		{
			// 2 marks the command as executing until the server reply is processed.
			status						= CommandHdlr.PROGRESS;
			this.command				= command;
			
			IEFXmlNode details = this.command.getCommandContent();
			Hashtable header	= new Hashtable();
			// The server dispatches on the "Command" header value, and the integration is taken
			// from the command's application.
			String serverMode = "handleTeamWorkspaceActions";
			header.put("Command", serverMode);
			header.put("IntegrationName", command.getApplication());
			Object objBuff = appletServletCommunicator.uploadObjectToServer(null, details, header);
			// On success the server reply object itself becomes the content of the info node.
			commandResult = createResult(objBuff,true,"");
			
		}
		catch(Throwable ex)
		{
            String errorMessage = "[IEFTeamWorkspaceActionsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+ex.getMessage();
            clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(ex);
			// The localized message and error code come from the IEF0191200286 resource key
			// combined with the exception.
			commandResult = createResult(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0191200286"),ex),false,DSCClientException.getErrorCode("IEF0191200286",ex));
		}
		// Set to complete on both the success and the failure path.
		status = CommandHdlr.COMPLETE;
		// Return the result of the command
		return commandResult;
	
	}
    
	/**
	 * Builds the response for the command
	 * @param resultContent - server response node on success, reason message on failure
	 * @param isSuccess - Success flag on result execution.
	 * @param errorStatus - error code added to the response on failure
	 * @return	DSCCommandResult as a result of  end of command
	 */
	private DSCCommandResult createResult(Object resultContent, boolean isSuccess,String errorStatus)
	{
		DSCCommandResult result = null;
		// Local name shadows the commandResult field; 1 means success, 2 failure.
		int commandResult = 1;
		// Construct the format "<response result="" info="" infoNodeName=""> <info> <reason></reason>  </info> </response>
		IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		
		// Set Attributes for response tag
		Hashtable attribs = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		if(isSuccess)
			attribs.put("result", "success");
		else
			attribs.put("result", "failure");
		if(!isSuccess)
		{
			// The errorcode attribute is added only for a non-empty code other than "StateFailed".
			if(null != errorStatus && !errorStatus.equals("") && !errorStatus.equals("StateFailed")){
				attribs.put("errorcode", errorStatus);
			}
		}
		responseNode.setAttributes(attribs);
		
		// Create info node
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		
		if(isSuccess) {
            // On success resultContent must be an IEFXmlNodeImpl, and on failure a String, or the
            // casts fail.
            infoNode.addNode((IEFXmlNodeImpl)resultContent);
		}
		else {
			commandResult = 2;
			IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
			node.setName("reason");
			node.setContent((String)resultContent);	
			infoNode.addNode(node);
		}
			
		responseNode.addNode(infoNode);
		
		String response = responseNode.getXmlString();

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFTeamWorkspaceActionsCommandHdlr.createResult]"+"Response created for Team WS Actions:"+response);
			
		result = new DSCCommandResult(commandResult, response, false);
		return result;
	}
}
