/*
 * Runs working-set commands by forwarding them to the server and turning the reply into a response
 * XML string. execute stores the command and calls deleteEntry, which reads the request's action
 * attribute. A deleteentry action, in any case, is sent to the server as handleDeleteEntryCommand;
 * any other action yields a failure that names it. createResultActual builds the response root
 * from the request's attributes, so the stored command must be set before it runs.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This executes actions in the working set menu.
 * It currently supports DeleteEntries
 */
public class IEFWorkingSetMgmtHandler extends CommandHdlr
{
    /**
     * Set in execute and read by both deleteEntry and createResultActual.
     */
    private DSCCommand command = null;
    
    public IEFWorkingSetMgmtHandler(String handlerName , DSCClientContext contextSrc) 
    {
        super(handlerName, contextSrc);
    }
	
	@Override
	public DSCCommandResult execute(DSCCommand cmd) 
	{
	    try 
	    {
	        // There is no dispatch on the command name: every command handled here goes to
	        // deleteEntry.
	        this.command = cmd;
	        
	        clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.execute]");
	        
	        //for now only this will come
	        commandResult = deleteEntry();
	    } 
	    catch(Throwable t) 
	    {
	        // Exceptions that escape deleteEntry are only logged here, and commandResult is not
	        // assigned on this path.
	        clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.execute] Exception: " + t.getMessage());
	        clientDebugLog.printStackTrace(t);
	    }
	    	
	    return commandResult;
	}
	
	/**
	 * Sends the delete entry request to the server; any other
	 * action yields a failure result.
	 */
	private DSCCommandResult deleteEntry() throws MCADException 
	{
	    if(MCADAppletServletProtocol.DEBUG_BUILD) 
		{
	        clientDebugLog.logDebug("[ IEFWorkingSetMgmtHandler.deleteEntry]  deleteentry command execution started"); 
	    }
	    
	    IEFXmlNode responseNode = null;
	    DSCCommandResult finalResult = null;
	    try 
		{
	        IEFXmlNode requestNode = command.getCommandContent();
	        
	        // Compared with equalsIgnoreCase below, so both "DeleteEntry" and "deleteentry" take
	        // the server path.
	        String action = requestNode.getAttribute("action");
	        
	        if(action.equalsIgnoreCase("deleteentry")) 
			{
                Hashtable commandAttr = new Hashtable();
                commandAttr.put("Command" ,"handleDeleteEntryCommand");
                commandAttr.put("IntegrationName" ,command.getApplication());
                
                responseNode = (IEFXmlNode)appletServletCommunicator.uploadObjectToServer(null , requestNode , commandAttr);
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                {
                    clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.deleteEntry] Response from server: " + responseNode.getXmlString());
                }
            	
                finalResult = createResultActual("StateSuccessful",responseNode);
                if(MCADAppletServletProtocol.DEBUG_BUILD) 
				{
                    clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.deleteEntry] result: " + finalResult);
                }
            } 
	        else 
			{
                // The ACTION parameter puts the unsupported action name into the localized
                // IEF0351200645 message.
                Hashtable errorParams = new Hashtable(1);
                errorParams.put("ACTION" , action);
                // The message code itself is the status, so createResultActual writes
                // result="failure", errorcode="IEF0351200645" and result status 2.
                finalResult = createResultActual("IEF0351200645",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0351200645" ,errorParams));
            }
	    } 
		catch(Exception e) 
		{   
	        // Any Exception in this method, a failed server upload included, becomes a failure
	        // result built from the IEF0351200646 message and the cause's error code.
	        clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.deleteEntry] Exception: " + e.getMessage());
	        clientDebugLog.printStackTrace(e);
			String msg = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0351200646");
			msg = DSCClientException.getErrorMessage(msg , e);
			String errorCode = DSCClientException.getErrorCode("IEF0351200646" , e);
            finalResult = createResultActual(errorCode, msg);
	    }
	    return finalResult;
	}
	
	/**
	 * Builds a response root with the request's attributes plus result, and an info child holding
	 * the server node or a reason node with text. Example: "StateSuccessful" gives success and
	 * status 1. "StateFailed" gives failure without errorcode and status 2. Any other code gives
	 * failure with that errorcode and status 2.
	 */
	private DSCCommandResult createResultActual(String status , Object obj) {
		int resultStatus = 1;
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// find the attributes from the command
		IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
		Hashtable responseAttrs = commandNode.getAttributes();
		if(status.equalsIgnoreCase("StateSuccessful")) {
			responseAttrs.put("result" , "success");
		} else {
			responseAttrs.put("result" , "failure");
			// Case-sensitive, unlike the success check above, so "statefailed" would be written
			// out as an errorcode.
			if(!status.equals("StateFailed")) {
				responseAttrs.put("errorcode" , status);
			}
		}
		response.setAttributes(responseAttrs);

		// create the info node
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		// create the reason node if the status of the response is failure
		if(status.equalsIgnoreCase("StateSuccessful")) {
			// On success obj must be an IEFXmlNodeImpl and on failure a String, matching the casts
			// in the two branches.
			infoNode.addNode((IEFXmlNodeImpl)obj);
			resultStatus = 1 ;
		} else {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent((String)obj);
			infoNode.addNode(reason);
			resultStatus = 2 ;
		}
		// add info node to the response
		response.addNode(infoNode);
		String resultXML = response.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFWorkingSetMgmtHandler.deleteEntry] xmlResult: "+resultXML);
		}
		return new DSCCommandResult(resultStatus , resultXML , false);
	}
}
