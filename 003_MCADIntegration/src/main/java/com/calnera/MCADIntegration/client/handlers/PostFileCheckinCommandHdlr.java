/*
 * Commits upload receipts for one file that was checked in through file server storage. execute
 * reads the file name, directory, type, format, store, file-server name and bus id from the
 * request's checkindetails node, forms the file's full path and packs those values into a
 * positional vector keyed by that path. Together with the location files and receipt details taken
 * from the request, an IEFEFCSClientHelper turns them into receipt data and commits it.
 * createResult then builds the XML response from the stored command's attributes, reporting
 * success with a resource message or failure with the throwable's message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class PostFileCheckinCommandHdlr extends CommandHdlr
{

	/**
	 * Nothing beyond the parent's setup is done here; each execute call stores its command for
	 * createResult.
	 */
	public PostFileCheckinCommandHdlr(String name,DSCClientContext clientContext) {
		super(name,clientContext);
	}
	 /**
     * This methods commits the receipts of an uploaded file to the server
     * and composes the appropriate command result.
     *
     * @param command Represents the command received from the server to be
     *                executed.
     *
     * @return  The result of execution.
     */
	public DSCCommandResult execute(DSCCommand command)
	{
        if(MCADAppletServletProtocol.DEBUG_BUILD){
        	clientDebugLog.logDebug("[PostFileCheckinCommandHdlr.execute]........");
        }
        
		try
        {
			// createResult reads attributes from this field, so it is set as the first step in the
			// try block.
			this.command = command;
            IEFXmlNode checkinNode  = command.getCommandContent();
            // Each value below is the text content of the first child of a named element under
            // checkindetails.
            IEFXmlNode checkinDetailsNode = MCADXMLUtils.getChildNodeWithName(checkinNode, "checkindetails");
            IEFXmlNode fileNameNode = checkinDetailsNode.getChildByName("filename");
            IEFXmlNode fileNameContentNode = fileNameNode.getFirstChild();
            // Only the file name and the directory are trimmed; type, format, store, file-server
            // name and bus id are used as read.
            String fileNameStr = fileNameContentNode.getContent().trim();
                        
            IEFXmlNode checkinDirectoryNode = checkinDetailsNode.getChildByName("checkindirectory");
            IEFXmlNode checkindirContentNode = checkinDirectoryNode.getFirstChild();
            String checkindirContentStr = checkindirContentNode.getContent().trim();
            
            IEFXmlNode typeNode = checkinDetailsNode.getChildByName("type");
            IEFXmlNode typeContentNode = typeNode.getFirstChild();
            String typeContentStr = typeContentNode.getContent();
            
            IEFXmlNode formatNode = checkinDetailsNode.getChildByName("format");
            IEFXmlNode formatContentNode = formatNode.getFirstChild();
            String formatContentStr = formatContentNode.getContent();
            
            IEFXmlNode storeNode = checkinDetailsNode.getChildByName("store");
            IEFXmlNode storeContentNode = storeNode.getFirstChild();
            String storeContentStr = storeContentNode.getContent();
            
            IEFXmlNode fcsfilenameNode = checkinDetailsNode.getChildByName("mxfilename");
            IEFXmlNode fcsfilenameContentNode = fcsfilenameNode.getFirstChild();
            String fcsfilenameContentStr = fcsfilenameContentNode.getContent();
            
            IEFXmlNode fcsfileObjectBusIdNode = checkinDetailsNode.getChildByName("busid");
            IEFXmlNode fcsfileObjectBusIdContentNode = fcsfileObjectBusIdNode.getFirstChild();
            String fcsfileObjectBusIdContentStr = fcsfileObjectBusIdContentNode.getContent();
            
              
            Hashtable locationFiles = new Hashtable();
            Hashtable receiptsDetails  = new Hashtable();
            Hashtable fileNameWithPathObjectDetails = new Hashtable();
            // The vector's order is positional: FCS file name, bus id, store, an empty slot,
            // format, type, the full path, then the format again (as getCheckinFilesDetails gives it).
            Vector fileObjectDeailsTable = new Vector();
            fileObjectDeailsTable.addElement(fcsfilenameContentStr);
            fileObjectDeailsTable.addElement(fcsfileObjectBusIdContentStr);
            fileObjectDeailsTable.addElement(storeContentStr);
            fileObjectDeailsTable.addElement("");
            fileObjectDeailsTable.addElement(formatContentStr);
            fileObjectDeailsTable.addElement(typeContentStr);
            // For example a directory "/work/parts", separator "/" and file "a.prt" give
            // "/work/parts/a.prt", which is both the table key and the seventh element of the
            // vector.
            String fileNameWithPath = checkindirContentStr + clientContext.getFileSeparator() + fileNameStr;
            fileObjectDeailsTable.addElement(fileNameWithPath);
            fileObjectDeailsTable.addElement(formatContentStr);
            fileNameWithPathObjectDetails.put(fileNameWithPath, fileObjectDeailsTable);
            IEFEFCSClientHelper helper = new IEFEFCSClientHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);
            populateLocationFilesAndReceiptsDetailsTable(checkinNode, locationFiles, receiptsDetails);
            // Each table is placed as element 0 of its own list, the form
            // getLocationNameObjectDetailsReceiptData takes.
            ArrayList listArguments = new ArrayList();
            listArguments.add(0, locationFiles);
            ArrayList listReceipts = new ArrayList();
            listReceipts.add(0, receiptsDetails);
            ArrayList inputForReceiptGeneration = helper.getLocationNameObjectDetailsReceiptData(listReceipts, listArguments, fileNameWithPathObjectDetails);
            // Receipts are committed only after the helper has matched them with the path-keyed
            // details; a throwable from either call ends in the catch block.
            helper.commitEFCSReceiptsForCheckin(inputForReceiptGeneration);
            commandResult = createResult(true, clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenUploadedSuccessfully"));
        }
        catch(Throwable th)
        {
        	String errorMsg = "[PostFileCheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
            clientDebugLog.logError(errorMsg);
        	clientDebugLog.printStackTrace(th);
            // The throwable's message becomes the reason text of the failure response.
            commandResult = createResult(false, th.getMessage());
        }
        
		return commandResult;
	}
	
	/**
	 * Returns status 1 with the message as the info node's text on success, or status 2 with the
	 * message inside a reason child on failure. In both cases the response carries the request's
	 * attributes with result set to "success" or "failure", and the parameter status hides the
	 * field of the same name.
	 */
	private DSCCommandResult createResult( boolean status, String message )
    {
        int nStatus = 1;
        IEFXmlNodeImpl responseNode =  new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        if (status == true){
        	attrs.put( "result", "success" );
        }else{
        	attrs.put( "result", "failure" );
        }
        responseNode.setAttributes( attrs );
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl (1);
        infoNode.setName("info");
        if(!status){
            IEFXmlNodeImpl node = new IEFXmlNodeImpl (1);
            node.setName("reason");
            node.setContent(message);
            infoNode.addNode(node);
            nStatus=2;
        }else {
        	infoNode.setContent(message);
        }
        
        responseNode.addNode( infoNode);
        String strResult = responseNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        	clientDebugLog.logDebug("[PostFileCheckinCommandHdlr.createResultActual]Response created for : "+strResult);
        return new DSCCommandResult( nStatus, strResult, false );
    }	
}
