/*
 * Runs the commit step of a silent checkin for a request that has already been through an earlier
 * step. execute hex-encodes any checkin comment, builds a fresh hash-code utility, stores the
 * command in secondCommand, reads the zip flag and parses the request with the parent's parser,
 * then hands over to checkinFinal. checkinFinal reads secondCommand rather than its argument, so
 * execute must store the command first. Any throwable is turned into a failure response by
 * handleFailedResponse, so execute always reaches its return.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class handles the final phase of the silent checkin flow
 */

public class PostCheckinCommandHdlr extends CheckinExCommandHdlr
{
    
    /**
     * Marks the handler as silent and turns off the progress bar on the servlet communicator and,
     * when one exists, on the file transfer handler.
     */
    public PostCheckinCommandHdlr(String name,DSCClientContext clientContext) {
        super(name,clientContext);
        this.isSilentCheckin = 	 true;
        this.appletServletCommunicator.setProgressBarDisabled(true);
        if(null!=fileTransferHandler){
            fileTransferHandler.setProgressBarDisabled(true);
        }
    }
    
    
    /**
     * This method handles the commit phase of the silent checkin request/response
     */
    public DSCCommandResult execute(DSCCommand command)  {
        
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            clientDebugLog.logDebug("[PostCheckinCommandHdlr.execute]  CheckinEx Command received  ");
        }
        
        try{
            
            performanceLog.log("CHECKIN_SILENT_START");
            IEFXmlNode commandContent = (IEFXmlNode)command.getCommandContent();
            //Empty checkin comments should be preserved
            String sCheckInComment = commandContent.getAttribute("checkincomment");
            // The check is for null only, so every present value, an empty one included, is
            // replaced by its hexEncode form.
            if(sCheckInComment != null) {
                commandContent.setAttributeValue("checkincomment", this.hexEncode(sCheckInComment));
            }
            hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
            
            // checkinFinal reads the request from this field, not from its command argument, so
            // this must happen before that call.
            secondCommand = command;
            
            isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
            super.parseInputData(secondCommand.getCommandContent());
            // false is passed as the silent argument here, while the constructor sets the field
            // isSilentCheckin to true; checkinFinal forwards its argument to the commit call.
            commandResult = checkinFinal(command,false);
            performanceLog.log("CHECKIN_SILENT_END");
        }
        catch(Throwable th){
            th.printStackTrace();
            String errorMsg = "[PostCheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(th);
            
            // The failure result built here is what the log line and the return below report.
            handleFailedResponse(th.getMessage());
            
        }
        clientDebugLog.logDebug("[PostCheckinCommandHdlr.execute] commandResult response: "+ commandResult.getResponse() + " status: "+ commandResult.getStatus());
        return commandResult;
        
    }
    /**
     * This method sends the commit request to the FCS server
     */
    
    public DSCCommandResult checkinFinal(DSCCommand command, boolean isSilentCheckin) throws MCADException
    {
        // commandAttributes are adjusted by modifyCommandAttributes and then set on the request
        // node before the metadata is sent.
        IEFXmlNode checkinContent = secondCommand.getCommandContent();
        modifyCommandAttributes(checkinContent);
       
        checkinContent.setAttributes(commandAttributes);
        Hashtable appletParams = new Hashtable();
        // These parameters name the servlet command, the integration, the file checkinfiles.xml
        // and transaction status Continue for handleMetaData.
        appletParams.put("Command","handleCheckinExCommand");
        appletParams.put("IntegrationName",integrationName);
        appletParams.put("FileName","checkinfiles.xml");
        appletParams.put("TransactionStatus", "Continue");
        IEFXmlNode metaData = handleMetaData(checkinContent,appletParams);
        
        Hashtable locationFiles = new Hashtable();
        Hashtable receiptsDetails  = new Hashtable();
        populateLocationFilesAndReceiptsDetailsTable(checkinContent, locationFiles, receiptsDetails);
        
        // Each table is placed as element 0 of its own list, the form commiteFCSCheckinRequest
        // takes for arguments and receipts.
        ArrayList listArguments = new ArrayList();
        listArguments.add(0, locationFiles);
        ArrayList listReceipts = new ArrayList();
        listReceipts.add(0, receiptsDetails);
        commandResult =  commiteFCSCheckinRequest(command,  metaData, listReceipts, listArguments,isSilentCheckin);
        return commandResult;
    }
    
    
    /**
     * Builds a response node carrying the request's attributes plus result="failure", with an info
     * child holding a reason child whose text is errorMsg. It sets the status field to 3 and
     * stores a result with code 2 and that XML string.
     */
    private void handleFailedResponse(String errorMsg){
        IEFXmlNodeImpl responseNode =  new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attrs = ((IEFXmlNodeImpl)secondCommand.getCommandContent()).getAttributes();
        attrs.put( "result", "failure" );
        responseNode.setAttributes( attrs );
        
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl (1);
        infoNode.setName("info");
        IEFXmlNodeImpl node = new IEFXmlNodeImpl (1);
        node.setName("reason");
        node.setContent(errorMsg);
        infoNode.addNode(node);
        responseNode.addNode( infoNode);
        String strResult = responseNode.getXmlString();
        status=3;
        commandResult= new DSCCommandResult(2, strResult, false) ;
        
    }
    
}
