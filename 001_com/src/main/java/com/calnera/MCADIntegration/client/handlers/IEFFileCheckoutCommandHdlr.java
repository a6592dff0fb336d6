/*
 * Runs a file checkout command on the client. execute first scans every node of the command
 * content and refuses the command, without contacting the server, when an entry's type and format
 * are both MCAD ones according to the global config. Otherwise downloadFilesFromServer sends the
 * command to the server, receives a Hashtable describing the files, and passes it to
 * IEFEFCSAppletHelper.checkoutFiles to download them. The command is stored in a field first,
 * because createResult copies its attributes into the response XML, using status 1 for success and
 * 2 for failure. getCheckoutFilesRequestPacket turns such a file table into a files XML element.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSAppletHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFFileCheckoutCommandHdlr extends CommandHdlr {
    
    /**
     * Set at the start of execute and read by createResult, so a response can only be built after
     * execute has stored the command.
     */
    private DSCCommand command = null;
    /**
     * Set again on every execute call from the local config for this integration.
     */
    private boolean isUseZipOn = false;
    
    // {{ Constructor(s) / Finalizer

    public IEFFileCheckoutCommandHdlr(String integrationName,
                                  DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }

    // }}


    // {{ Public methods

    public DSCCommandResult execute(DSCCommand command) {
    	clientContext.logDebugMessage("[IEFFileCheckoutCommandHdlr.execute]........");
        
        try
        {
        	// Save a reference to the original command
        	this.command = command;
        	
        	MCADLocalConfigObject localConfigObject = clientContext.getLCO();
            // This integration's global config decides which types and formats count as MCAD in
            // the check below.
            MCADGlobalConfigObject globalConfigObject = clientContext.getGCO(this.integrationName);
        	this.isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(this.integrationName);
        	
            ParsedXML commandContent = command.getCommandContent();
            
            // Integration files of an MCAD type and format can not be checked out with this command.
            Enumeration checkoutNodes = commandContent.elements();
            // Each node must have type and format children, each with a first child; if a lookup
            // returns null, the NullPointerException is caught by the Throwable handler.
            while (checkoutNodes.hasMoreElements())
            {
            	ParseNode checkoutDetailsNode = (ParseNode) checkoutNodes.nextElement();
            	
            	String type = checkoutDetailsNode.getChildByName("type").getFirstChild().getContent();
            	String format = checkoutDetailsNode.getChildByName("format").getFirstChild().getContent();
            	
            	boolean isMCADType = globalConfigObject.isMCADType(type);
            	boolean isMCADFormat = globalConfigObject.isMCADFormat(format);
           
            	// Both must hold: for example, an MCAD type with a non-MCAD format passes. The
            	// first rejected node ends the scan, and later nodes are not examined.
            	if ((isMCADType) && (isMCADFormat))
            	{
            		commandResult = createResult(false,clientContext.getString("mcadIntegration.Applet.Message.CanNotCheckoutIntegrationFileUsingThisCommand"));
            		return commandResult;
            	}
            }
            
            // Reached only when no node was rejected.
            commandResult = downloadFilesFromServer(commandContent);
    	}
        catch (Throwable exception)
        {
            // commandResult is not reassigned in this handler, so execute returns whatever the
            // inherited field already held.
            String errorMessage = new StringBuffer("[IEFFileCheckoutCommandHdlr.execute]")
                                    .append("CRITICAL ERROR: Error while executing the command.")
                                    .append(" Error :")
                                    .append(exception.getMessage()).toString();
            clientContext.logErrorMessage(errorMessage);
            clientContext.printStackTrace(exception);
        }
        
        return commandResult;
    }
    
    // }}

    
    // {{ Private utility methods
    
    private DSCCommandResult downloadFilesFromServer(ParsedXML commandContent)
    {
    	DSCCommandResult result = null;
    	Hashtable fileNameWithPathObjectDetailsTable = null;
    			
    	try
    	{
    		// The parameters name the server-side command and integration, and also send the
    		// client's path separator, for example '\\' on Windows or '/' on Unix.
    		Hashtable firstReqParametersTable = new Hashtable();
            firstReqParametersTable.put("Command", "handleFileCheckoutCommand");
            firstReqParametersTable.put("IntegrationName", this.integrationName);
            firstReqParametersTable.put("FileSeparator", String.valueOf(File.separatorChar));
                       
            // A new communicator serves this request, while the inherited
            // appletServletCommunicator is passed to the helper for the download.
            DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
                        
            fileNameWithPathObjectDetailsTable = (Hashtable)appletServletCommunicator.uploadObjectToServer(null, commandContent, firstReqParametersTable);
    	}
    	catch(Exception exception)
    	{
    		String msg = new StringBuffer("[CheckoutHelper.checkout]")
    									.append(" Checkout failed. Error: ")
    									.append(exception.getMessage()).toString();
    		clientContext.logErrorMessage(msg);
    		clientContext.printStackTrace(exception);
    		
    		// Show message to user 
    		String msgToUser = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed"))
										.append(exception.getMessage()).toString();
    		
    		// Without the server's file table there is nothing to download, so a failure response
    		// is returned at once.
    		result = createResult(false,msgToUser);
    		
    		return result;
    	}
    
    	// IOException is caught before the general Exception so the user message can add the
    	// already-opened-file reason.
    	try
    	{
    		IEFEFCSAppletHelper eFCSAppletHelper = new IEFEFCSAppletHelper(this.integrationName,
					this.appletServletCommunicator,
					this.fileTransferHandler,
					this.clientContext);
                
            // Download the files described by the server reply.
            eFCSAppletHelper.checkoutFiles(fileNameWithPathObjectDetailsTable, false);
            
            // Show failure/success toast.
    		String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully");
    		// Reached only when checkoutFiles returned without throwing.
    		result = createResult(true,msgToUser);
    	}
    	catch(IOException ioe)
        {
        	String msg = new StringBuffer("[IEFFileCheckoutCommandHdlr.downloadFileFromServer]")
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
        	String msg = new StringBuffer("[IEFFileCheckoutCommandHdlr.downloadFileFromServer]")
										.append(" File download failed. Error: ")
										.append(exception.getMessage()).toString();
        	clientContext.logErrorMessage(msg);
        	clientContext.printStackTrace(exception);
        	
        	// show toast and create error code.
        	String msgToUser = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason"))
										.append(exception.getMessage()).toString();
        	// Any other exception becomes a failure response made of the localized prefix plus the
        	// exception message.
        	result = createResult(false,msgToUser);
        }
    	
    	return result;
    }
    
    /**
     * Builds a files element with one file child per table entry. Each key is a full path, and
     * each value is a Vector whose elements 0, 1 and 2 are the bus id, format name and file name.
     * A shorter Vector throws ArrayIndexOutOfBoundsException. The order of file children follows
     * the Hashtable's key enumeration, which is unspecified. Example: key "C:\\w\\a.prt" with the
     * Vector ["id1","fmt","a.prt"] gives file > busid=id1, formatname=fmt, filename=a.prt,
     * filenamewithpath=C:\\w\\a.prt.
     */
    private ParseNode getCheckoutFilesRequestPacket(Hashtable fileNameWithPathObjectDetailsTable)
    {
    	ParseNode checkoutFilesRequestPacket = new ParseNode(1);
    	checkoutFilesRequestPacket.setName("files");
    	
    	Enumeration downloadFiles = fileNameWithPathObjectDetailsTable.keys();
        while (downloadFiles.hasMoreElements())
        {
            String fileNameWithPath = (String) downloadFiles.nextElement();
            Vector checkoutFileDetails = (Vector)fileNameWithPathObjectDetailsTable.get(fileNameWithPath);
            
            // The positions are fixed, and each element is cast to String, so a non-String element
            // throws ClassCastException.
            String busID = (String)checkoutFileDetails.elementAt(0);
            String formatName = (String)checkoutFileDetails.elementAt(1);
            String fileName = (String)checkoutFileDetails.elementAt(2);
            
            ParseNode fileNode = new ParseNode(1);
            fileNode.setName("file"); 
            
            ParseNode busIDNode = new ParseNode(1);
            busIDNode.setName("busid");
            
            // Each value goes into its own content node under the named element, and this pattern
            // repeats for every field.
            ParseNode busIDValueNode = new ParseNode(4);
            busIDValueNode.setContent(busID);
            
            busIDNode.addNode(busIDValueNode);
            
            ParseNode formatNameNode = new ParseNode(1);
            formatNameNode.setName("formatname");
            
            ParseNode formatNameValueNode = new ParseNode(4);
            formatNameValueNode.setContent(formatName);
            
            formatNameNode.addNode(formatNameValueNode);
            
            ParseNode fileNameNode = new ParseNode(1);
            fileNameNode.setName("filename");
            
            ParseNode fileNameValueNode = new ParseNode(4);
            fileNameValueNode.setContent(fileName);
            
            fileNameNode.addNode(fileNameValueNode);
            
            ParseNode fileNameWithPathNode = new ParseNode(1);
            fileNameWithPathNode.setName("filenamewithpath");
            ParseNode fileNameWithPathValueNode = new ParseNode(4);
            fileNameWithPathValueNode.setContent(fileNameWithPath);
            
            fileNameWithPathNode.addNode(fileNameWithPathValueNode);
            
            // Children are always added in the order busid, formatname, filename,
            // filenamewithpath.
            fileNode.addNode(busIDNode);
            fileNode.addNode(formatNameNode);
            fileNode.addNode(fileNameNode);
            fileNode.addNode(fileNameWithPathNode);
            
            checkoutFilesRequestPacket.addNode(fileNode);
        }
    	
    	return checkoutFilesRequestPacket;
    	
    }
    
    /**
     * Builds a response element with the command node's attributes plus result set to success or
     * failure, and an info child. On failure the message is wrapped in a reason element and the
     * status becomes 2. On success it sits directly under info and the status stays 1. Example:
     * failure with message "M" gives response[result=failure] > info > reason > M, with status 2.
     */
    private DSCCommandResult createResult(boolean bSuccess,String msg)
    {
    	int iCommandStatus = 1;
    	
    	ParseNode responseNode = new ParseNode(1);
    	responseNode.setName("response");
    	
    	// get the attributes from the commandNode and populate the responseNode.
    	ParseNode commandNode = (ParseNode)command.getCommandContent();
    	// The result key is written into this attribute table, and the same table is then set on
    	// the response node.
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
    	// The two branches differ only in whether a reason element wraps the message, plus the
    	// status value.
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
		clientContext.logDebugMessage(new StringBuffer("[IEFFileCheckoutCommandHdlr.createResultActual]")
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
