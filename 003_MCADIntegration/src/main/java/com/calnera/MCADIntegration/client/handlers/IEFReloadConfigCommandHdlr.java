package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Reloads the local config object from the server.
 *
 */
public class IEFReloadConfigCommandHdlr extends CommandHdlr
{
	/**
	 * Kept so the response builders can copy the request's attributes into the response tag.
	 */
	private DSCCommand command = null;
	
	public IEFReloadConfigCommandHdlr(String InIntegrationName,DSCClientContext clientContext)
	{	
		super(InIntegrationName,clientContext);
		clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr.execute] in constructor..");
	}
	
	/**
	 * Executes the reload config command
	 * @param CommandObj DSCCommand object
	 * @return DSCCommandResult success or failure result
	 */
	public DSCCommandResult execute(DSCCommand CommandObj)
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr.execute] ...." + CommandObj.getCommandString());
		this.command = CommandObj;		
		try
		{
            clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr] Preferences page creation started...");
			MCADLocalConfigObject preferenceObject = null;		
			
			//Call the server to get the config object
			Hashtable requestInfo = new Hashtable();
			requestInfo.put("Command", "reloadConfigObject");
			requestInfo.put("IntegrationName",integrationName);		
			// The payload string only fills the upload body. The server picks the action from the
			// "Command" entry and returns a fresh local config object.
			preferenceObject = (MCADLocalConfigObject) appletServletCommunicator.uploadObjectToServer(null,"Some thing", requestInfo);
			// The new config replaces the client's config before the success response is built. A
			// failed cast or upload leaves the old config in place.
			clientContext.setLocalConfigObject(preferenceObject);
			// The result is stored in commandResult and also returned. Failures are returned
			// directly without being stored.
			commandResult = handleSuccessResponse();			
		}
		catch(Exception e)
		{
			clientDebugLog.printStackTrace(e);
			return handleFailedResponse(e.getMessage());
		}
		
		return commandResult;
	}
	
	
	
	/**
	 * This method handles the result after the config object
	 * has been reloaded at the Client side. 
	 * @return Success Result 
	 * @throws DSCClientException 
	 */
	public DSCCommandResult handleSuccessResponse() throws DSCClientException
	{
		// Write the "response" tag with success message
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr.handleSuccessResponse]....");
		//Since the result packet is generated the command status has to be updated
		status = CommandHdlr.COMPLETE;
		// The success response carries "reloadconfig" as text content and has no info child,
		// unlike the failure response.
		IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(1);
        responsePacket.setName("response");
        responsePacket.setContent("reloadconfig");
        // The request's attribute table is changed in place, so the command content also gains the
        // result attribute.
        Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();     
		attributes.put("result","success");
		responsePacket.setAttributes(attributes);
	   
	    // Generate the response string
		String responseString = responsePacket.getXmlString();
	   
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		 clientDebugLog.logDebug("[PreferencesCommandHdlr.handleSuccessResponse]Response created for Preferences command:" + responseString);
                      
		commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS,responseString, false);  
	    return commandResult;		
	}
	
	/**
	 * This method handles the failure of the reload operation. 
	 * Writes the error message in the "reason" tag inside the "info" tag
	 * and returns it to the waiting template.
	 * @param errorMessage error message of the failed server operation
	 */
	private DSCCommandResult handleFailedResponse(String errorMessage)
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr.handleFailedResponse] .......");
		//Since the result packet is generated the command status has to be updated
		status = CommandHdlr.COMPLETE;
		IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(1);
        responsePacket.setName("response");
		
        Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();     
		attributes.put("result","failure");		
		
		responsePacket.setAttributes(attributes);
	   
		IEFXmlNodeImpl responsePacketInfo = new IEFXmlNodeImpl(1);
		responsePacketInfo.setName("info");
	      	   
		IEFXmlNodeImpl responsePacketInfoReason = new IEFXmlNodeImpl(1);
		responsePacketInfoReason.setName("reason");
		responsePacketInfoReason.setContent(errorMessage);
	   
		responsePacketInfo.addNode(responsePacketInfoReason);
		responsePacket.addNode(responsePacketInfo);
	   
		// Generate the response string
		String responseString = responsePacket.getXmlString();
	   
		// This log call is not guarded by DEBUG_BUILD, so failure responses are always logged.
		clientDebugLog.logDebug("[IEFReLoadConfigCommandHdlr.handleFailedResponse]Response is :" + responseString);
		return new DSCCommandResult(DSCCommandResult.FAILURE,responseString, false);
	}	

}
