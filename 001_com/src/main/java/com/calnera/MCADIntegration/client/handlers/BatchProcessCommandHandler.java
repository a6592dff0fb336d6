package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

/**
 * Routes batch queue commands by the action attribute to one of three server calls, each of which
 * returns the server reply wrapped in a response node.
 */
public class BatchProcessCommandHandler extends CommandHdlr {
    
    // Used to cache the current command during this handlers execute method
    private DSCCommand command = null;
    
    public BatchProcessCommandHandler(String integrationName
                                      ,DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
    }

    /** This is invoked by the framework for processing the command */
    public DSCCommandResult execute(DSCCommand command)
    {
        clientContext.logDebugMessage(""
            + "[BatchProcessCommandHandler.execute]" + "........");
        
        // Cache the current command
        this.command = command;
    
        // Get the action that needs to be invoked
        command.getCommandContent();
        // A missing action attribute throws here, outside the try block, so the exception reaches
        // the framework instead of becoming a failure result.
        String action = command.getCommandContent().getAttribute("action");

        try {
            clientContext.logDebugMessage(""
                + "[BatchProcessCommandHandler.execute]" + "BatchProcessCommandHandler getting executed");

            // Actions are matched case-insensitively; an unknown action leaves commandResult
            // unchanged, so the previous result or null is returned.
            if(action.equalsIgnoreCase("getnextmessageforqueue"))
                commandResult = getNextMessageForQueue();
            else if(action.equalsIgnoreCase("updatemessageforqueue"))
                commandResult = updateMessageForQueue();
            else if(action.equalsIgnoreCase("monitormessage"))
                commandResult = monitorMessage();

        } catch (Throwable exception) {
            clientContext.printStackTrace(exception);
            // Server call failures and other exceptions are turned into a status 2 response
            // carrying the exception message as the reason.
            commandResult = createResult(false, exception.getMessage());
        }

        return commandResult;
    }
    // End of execute()
    
    private DSCCommandResult monitorMessage() throws MCADException
    {
        DSCCommandResult result = null;

        try{
            ParseNode commandNode = (ParseNode)command.getCommandContent();
    
            // Construct any parameters that needs to be passed,
            //      e.g. those in commandNode.getAttributes()
            // For the operation
            Hashtable paramTable = new Hashtable();
            paramTable.put("Command","monitorMessage");
            paramTable.put("IntegrationName",command.getApplication());
    
            // The command node is uploaded unchanged; the server command name in paramTable alone
            // selects the operation.
            String serverResponse = (String)appletServletCommunicator.uploadObjectToServer(null, commandNode, paramTable);
    
            // Now create the response to be stored in command result
            clientContext.logDebugMessage(new StringBuffer()
                .append("[BatchProcessCommandHandler.monitorMessageForQueue]")
                .append("Raw response from the server is:")
                .append(serverResponse)
                .toString());
    
            result = createResult(true, serverResponse);
        }
        catch (DSCClientException appletException) {
            clientContext.printStackTrace(appletException);
            result = createResult(false, appletException.getMessage());
        }

        return result;
    }


    private DSCCommandResult updateMessageForQueue() throws MCADException
    {
        DSCCommandResult result = null;

        try{
            ParseNode commandNode = (ParseNode)command.getCommandContent();
    
            // Construct any parameters that needs to be passed,
            //      e.g. those in commandNode.getAttributes()
            // For the operation
            Hashtable paramTable = new Hashtable();
            paramTable.put("Command","updateMessageForQueue");
            paramTable.put("IntegrationName",command.getApplication());
    
            String serverResponse = (String)appletServletCommunicator.uploadObjectToServer(null, commandNode, paramTable);
    
            // Now create the response to be stored in command result
            clientContext.logDebugMessage(new StringBuffer()
                .append("[BatchProcessCommandHandler.handleBatchProcessCommand]")
                .append("Raw response from the server is:")
                .append(serverResponse)
                .toString());
    
            result = createResult(true, serverResponse);
        }
        catch (DSCClientException appletException) {
            clientContext.printStackTrace(appletException);
            result = createResult(false, appletException.getMessage());
        }

        return result;
    }

    private DSCCommandResult getNextMessageForQueue() throws MCADException
    {
        DSCCommandResult result = null;

        try{
            ParseNode commandNode = (ParseNode)command.getCommandContent();
    
            // Construct any parameters that needs to be passed,
            //      e.g. those in commandNode.getAttributes()
            // For the operation
            Hashtable paramTable = new Hashtable();
            paramTable.put("Command","getNextMessageForQueue");
            paramTable.put("IntegrationName",command.getApplication());
    
            String serverResponse = (String)appletServletCommunicator.uploadObjectToServer(null, commandNode, paramTable);
    
            // Now create the response to be stored in command result
            clientContext.logDebugMessage(new StringBuffer()
                .append("[BatchProcessCommandHandler.handleBatchProcessCommand]")
                .append("Raw response from the server is:")
                .append(serverResponse)
                .toString());
    
            result = createResult(true, serverResponse);
        }
        catch (DSCClientException appletException) {
            clientContext.printStackTrace(appletException);
            result = createResult(false, appletException.getMessage());
        }

        return result;
    }
    
    /**
     * On failure, returns status 2 with the message in a reason node. On success, returns status 1
     * with msg parsed as UTF8 XML under info.
     */
    private DSCCommandResult createResult(boolean success
                                          ,String msg)
    {
        int commandStatus = 1;
        ParseNode responseNode = new ParseNode(1);
        
        // Add the appropriate tag
        responseNode.setName("response");
        
        // Update the attributes of the command context
        //      depending on the status
        ParseNode commandNode = (ParseNode)command.getCommandContent();
        // This puts the result attribute into the command node's own attribute table, and the
        // response then reuses that table.
        Hashtable commandAttributes = commandNode.getAttributes();
        if (success) {
            commandAttributes.put("result","success");
        } else {
            commandAttributes.put("result","failure");
        }
        
        // Set the command attributes in the response node
        responseNode.setAttributes(commandAttributes);
        
        // Create the info node
        ParseNode infoNode = new ParseNode(1);
        infoNode.setName("info");
        if (!success) {
            // Create a reason node
            ParseNode reasonNode = new ParseNode(
                                        1);
            reasonNode.setName("reason");
            reasonNode.setContent(msg);
            infoNode.addNode(reasonNode);
            commandStatus = 2;

        } else {
            try {
                // A reply that is not XML is ignored silently here: the result still reports
                // success, but the info node is empty.
                ParsedXML message = MCADXMLUtils.parse(msg, "UTF8");
                infoNode.addNode(message);
            } catch (MCADException e) {
            }
        }
        responseNode.addNode(infoNode);
        
        // Now create the string from this parse node available in the 
        //      command results contextual info
        String xmlResult = responseNode.getXmlString();
        
        clientContext.logDebugMessage(new StringBuffer()
            .append("[BatchProcessCommandHandler.createResultActual]")
            .append("Response created for BatchProcessCommandHandler:")
            .append(xmlResult)
            .toString());
        
        // Now send command result with the response
        DSCCommandResult result = new DSCCommandResult(
             commandStatus
            ,xmlResult
            ,false
        );
        return result;
    }
}
// End of class BatchProcessCommandHandler
