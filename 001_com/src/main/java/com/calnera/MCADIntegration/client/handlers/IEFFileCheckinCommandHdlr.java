/*
 * Runs a file checkin command on the client in two phases. First the command content goes to the
 * server, which replies with a Hashtable describing the files. That table is then passed to
 * IEFEFCSAppletHelper.checkinFiles to transfer the files. execute stores the command in a field
 * before any other step, because createResult reads that command's attributes to build the
 * response XML. Failures caught inside uploadFilesToServer become failure responses through
 * createResult, with status 2 instead of 1. A Throwable that still escapes is caught by execute,
 * which then builds the result from the command and the error text.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSAppletHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class IEFFileCheckinCommandHdlr extends CommandHdlr {
    
    /**
     * Set at the start of execute and read by createResult, so createResult must only run after
     * execute has stored the current command.
     */
    private DSCCommand command = null;
    /**
     * Set again on every execute call from the local config for this integration.
     */
    private boolean isUseZipOn = false;
    
    // {{ Constructor(s) / Finalizer

    public IEFFileCheckinCommandHdlr(String integrationName,
                                  DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }

    // }}


    // {{ Public methods

    public DSCCommandResult execute(DSCCommand command) {
    	clientContext.logDebugMessage("[IEFFileCheckinCommandHdlr.execute]........");
        
        try
        {
        	// Save a reference to the original command
        	this.command = command;
        	
        	// If the local config cannot be obtained, the exception thrown here or on the next
        	// calls is caught by the Throwable handler below.
        	MCADLocalConfigObject localConfigObject = clientContext.getLCO();
            clientContext.getGCO(this.integrationName);
        	this.isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(this.integrationName);
        	
            ParsedXML commandContent = command.getCommandContent();
            
            // A Throwable from here on is answered with a failure response for the command.
            commandResult = uploadFilesToServer(commandContent);
    	}
        catch (Throwable exception)
        {
            String errorMessage = new StringBuffer("[IEFFileCheckinCommandHdlr.execute]")
                                    .append("CRITICAL ERROR: Error while executing the command.")
                                    .append(" Error :")
                                    .append(exception.getMessage()).toString();
            clientContext.logErrorMessage(errorMessage);
            clientContext.printStackTrace(exception);
            // This path does not go through createResult, so the result carries the command and
            // the raw error text rather than a response XML with a result attribute.
            commandResult = new DSCCommandResult(command, errorMessage, false);
        }
        
        return commandResult;
    }
    
    // }}

    
    // {{ Private utility methods
    
    private DSCCommandResult uploadFilesToServer(ParsedXML commandContent)
    {
    	DSCCommandResult result = null;
    	// Filled by the first phase and read by the second; if the server call throws, the method
    	// returns before the second phase runs.
    	Hashtable fileNameWithPathObjectDetailsTable = null;
    			
    	try
    	{
    		// The parameters name the server-side command and integration, and also send the
    		// client's path separator, for example '\\' on Windows or '/' on Unix.
    		Hashtable firstReqParametersTable = new Hashtable();
            firstReqParametersTable.put("Command", "handleFileCheckinCommand");
            firstReqParametersTable.put("IntegrationName", this.integrationName);
            firstReqParametersTable.put("FileSeparator", String.valueOf(File.separatorChar));
                       
            // A new communicator is used for this first request, while the inherited
            // appletServletCommunicator is handed to the helper for the transfer phase.
            DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
            
            // Send the command to the server; it replies with the details of the files to check in.
            fileNameWithPathObjectDetailsTable = (Hashtable)appletServletCommunicator.uploadObjectToServer(null, commandContent, firstReqParametersTable);
    	}
    	catch(Exception exception)
    	{
    		String msg = new StringBuffer("[IEFFileCheckinCommandHdlr.uploadFilesFromServer]")
    									.append(" Checking failed. Error: ")
    									.append(exception.getMessage()).toString();
    		clientContext.logErrorMessage(msg);
    		clientContext.printStackTrace(exception);
    		
    		// Show message to user 
    		String msgToUser = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed"))
										.append(exception.getMessage()).toString();
    		
    		// Returns early, because without the server's file table there is nothing to check in.
    		result = createResult(false,msgToUser);
    		
    		return result;
    	}
    
    	// IOException is caught before the general Exception so the user message can add the
    	// already-opened-file reason to the error text.
    	try
    	{
	        // create the helper class object
	        IEFEFCSAppletHelper eFCSAppletHelper = new IEFEFCSAppletHelper(this.integrationName,
	        															this.appletServletCommunicator,
	        															this.fileTransferHandler,
	        															this.clientContext);
	        
	        // Perform the checkin operation.
        	eFCSAppletHelper.checkinFiles(fileNameWithPathObjectDetailsTable);
            
    		// Show failure/success toast.
    		String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FilesHaveBeenUploadedSuccessfully");
    		// Reached only when checkinFiles returned without throwing.
    		result = createResult(true,msgToUser);
    	}
    	catch(IOException ioe)
        {
    		String msg = new StringBuffer("[IEFFileCheckinCommandHdlr.uploadFilesToServer]")
									.append(" Failed to open output stream for writing. Error: ")
									.append(ioe.getMessage()).toString();
    		clientContext.logErrorMessage(msg);
        	clientContext.printStackTrace(ioe);
        	
        	// show failure/success toast.
        	String msgToUser = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.FailedToOpenTheFile"))
										        		.append(ioe.getMessage())
										        		.append(clientContext.getString("mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened"))
										        		.toString();
        	result = createResult(false,msgToUser);
        	
        }
    	catch(Exception exception)
        {
    		String msg = new StringBuffer("[IEFFileCheckinCommandHdlr.uploadFilesToServer]")
    									.append(" File upload failed. Error: ")
    									.append(exception.getMessage()).toString();
    		clientContext.logErrorMessage(msg);
        	clientContext.printStackTrace(exception);
        	
        	// show toast and create error code.
        	String msgToUser = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.FileUploadFailedForReason"))
    									.append(exception.getMessage()).toString();
        	// Any other exception from the helper becomes a failure response whose message is the
        	// localized prefix plus the exception message.
        	result = createResult(false,msgToUser);
        }
    	
    	return result;
    }
    
    /**
     * Builds a response element that carries the command node's attributes plus result set to
     * success or failure, and gives it one info child. On failure the message is placed inside a
     * reason element and the status becomes 2. On success the message sits directly under info and
     * the status stays 1. Example: failure with message "M" gives response[result=failure] > info
     * > reason > M, with status 2.
     */
    private DSCCommandResult createResult(boolean bSuccess,String msg)
    {
    	int iCommandStatus = 1;
    	
    	ParseNode responseNode = new ParseNode(1);
    	responseNode.setName("response");
    	
    	// get the attributes from the commandNode and populate the responseNode.
    	ParseNode commandNode = (ParseNode)command.getCommandContent();
    	// The result key is put into this attribute table, and the same table is then set on the
    	// response node.
    	Hashtable commandAttributes = commandNode.getAttributes();
    	
    	if  (bSuccess)
    		commandAttributes.put("result","success");
    	else
    		commandAttributes.put("result","failure");
    	
    	responseNode.setAttributes(commandAttributes);
    	
    	ParseNode infoNode = new ParseNode(1);
    	infoNode.setName("info");
    	
    	// populate the message in a node and add that node to infoNode.
    	ParseNode fileCheckoutResultNode;
    	if (!bSuccess)
    	{
        	ParseNode reasonNode = new ParseNode(1);
        	reasonNode.setName("reason");
        	
        	fileCheckoutResultNode = new ParseNode(8);
    		fileCheckoutResultNode.setContent(msg);
    		
    		reasonNode.addNode(fileCheckoutResultNode);

        	infoNode.addNode(reasonNode);

        	iCommandStatus = 2;
    	}
    	else
    	{
    		fileCheckoutResultNode = new ParseNode(8);
    		fileCheckoutResultNode.setContent(msg);
    		
    		infoNode.addNode(fileCheckoutResultNode);
    	}
    	
    	// add above created info node to response node
    	responseNode.addNode(infoNode);
    	
    	// Convert the hierarchical parse node to xml string and commit in response.
    	String xmlResult = responseNode.getXmlString();

    	// DEBUG code
		clientContext.logDebugMessage(new StringBuffer("[IEFFileCheckinCommandHdlr.createResultActual]")
									.append("Response created for PingCommandHdlr:")
									.append(xmlResult).toString());
    	
    	DSCCommandResult result = new DSCCommandResult(
                                      iCommandStatus,
                                      xmlResult,
                                      false);
    	
    	return result;
    }
    
    // }}
    
}
