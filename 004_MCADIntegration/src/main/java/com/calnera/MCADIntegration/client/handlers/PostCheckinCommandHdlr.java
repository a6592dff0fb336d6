/*
 * Runs a checkin with no progress display, reusing the checkin machinery of CheckinExCommandHdlr.
 * The constructor marks the checkin as silent and turns off the progress bars on the communicator
 * and, when present, the file transfer handler. execute hex-encodes any checkin comment, stores
 * the command in secondCommand, parses its content and calls checkinFinal. checkinFinal builds
 * metadata plus file and receipt tables and commits them. Any error is turned into a failure
 * response built from the request's own attributes.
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
 * <b>Title:</b>
 * <br>PostCheckinCommandHdlr.java
 * <b>Description:</b>
 * <br>The client side of the postCheckin protocol.
 *
 */

public class PostCheckinCommandHdlr extends CheckinExCommandHdlr
{
    /* (non-Javadoc)
     * @see com.calnera.MCADIntegration.client.handlers.CheckinExCommandHdlr#CheckinExCommandHdlr(java.lang.String,
     *   com.calnera.MCADIntegration.client.DSCClientContext)
     */
    public PostCheckinCommandHdlr(String integrationName, DSCClientContext clientContext)
    {

        // Progress bars are switched off once the parent constructor has finished.
        // fileTransferHandler is checked for null first, so a handler without one still gets a
        // silent communicator.
        super(integrationName, clientContext);
        isSilentCheckin = true;
        appletServletCommunicator.setProgressBarDisabled(true);
        if(null != fileTransferHandler)
            fileTransferHandler.setProgressBarDisabled(true);
    }

    /**
     * Executes a silent checkin for the given command.
     *
     * @param command command
     * @return commandResult
     */
    public DSCCommandResult execute( DSCCommand command){
        if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[PostCheckinCommandHdlr.execute]  CheckinEx Command received  ");
        try
        {
            performanceLog.log("CHECKIN_SILENT_START");
            IEFXmlNode nConnectRequestNode = command.getCommandContent();

            // The comment is rewritten in place as hex before parsing, so every later step sees
            // the encoded text. A request without the attribute is left unchanged.
            String comment = nConnectRequestNode.getAttribute("checkincomment");
            if (comment != null)
                nConnectRequestNode.setAttributeValue("checkincomment",hexEncode(comment));

            hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
            // secondCommand must be set here because checkinFinal and handleFailedResponse both
            // read the request from it rather than from their arguments.
            this.secondCommand = command;

            // The zip setting is looked up per integration name from the LCO on every execute,
            // before the input is parsed.
            isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
            super.parseInputData(secondCommand.getCommandContent());
            // reUpload is false because this is the first attempt at the commit.
            commandResult = checkinFinal(command,false);
            performanceLog.log("CHECKIN_SILENT_END");
        } catch(Throwable e){
            e.printStackTrace();
            String msg = "[PostCheckinCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :"+e.getMessage();
            clientDebugLog.logError(msg);
            clientDebugLog.printStackTrace(e);
            handleFailedResponse(e.getMessage());
        }
            // Unlike the entry message, this line is logged in every build, not only debug builds.
            clientDebugLog.logDebug("[PostCheckinCommandHdlr.execute] commandResult response: "+commandResult.getResponse()+ " status: "+ commandResult.getStatus());
        return commandResult;
    }

    /**
     * For performing the final checkin operation. Called by the execute method of this class.
     *
     * @param command reference to command
     * @param reUpload whether reupload required or not
     * @return success / failure response
     * @throws MCADException
     */
    public DSCCommandResult checkinFinal(DSCCommand command,boolean reUpload) throws MCADException {
        // The request is taken from secondCommand; the command argument is only passed on to the
        // commit call.
        IEFXmlNode nConnectRequestNode = secondCommand.getCommandContent();
        modifyCommandAttributes(nConnectRequestNode);
        nConnectRequestNode.setAttributes(commandAttributes);

        Hashtable content = new Hashtable();
        // These entries name the server-side command handleCheckinExCommand, the metadata file
        // checkinfiles.xml and a Continue transaction status for handleMetaData.
        String integrationCommandName = "handleCheckinExCommand";
        content.put("Command", integrationCommandName);
        content.put("IntegrationName", integrationName);
        content.put("FileName", "checkinfiles.xml");
        content.put("TransactionStatus","Continue");
        IEFXmlNode root = handleMetaData(nConnectRequestNode,content);
        Hashtable filesMap = new Hashtable();
        Hashtable attributeMap = new Hashtable();
        // Fills filesMap and attributeMap from the request node; they start empty so each call
        // collects fresh details.
        populateLocationFilesAndReceiptsDetailsTable(nConnectRequestNode,filesMap,attributeMap);

        // The commit takes the receipts and the location files each as element 0 of a one-item list.
        ArrayList receiptsList = new ArrayList();
        receiptsList.add(attributeMap);
        ArrayList filesList = new ArrayList();
        filesList.add(filesMap);
        commandResult = commiteFCSCheckinRequest(command, root, receiptsList, filesList, reUpload);

        return commandResult;
    }

    private void handleFailedResponse(String serverReponse){
       // Builds response, with the request attributes plus result=failure, which holds info, which
       // holds reason with the error text.
       IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
       responseNode.setName("response");
       ///Response node has all the same attributes which were in the request xml.
       ///Hence reusing the same in it.
       Hashtable attributes = ((IEFXmlNodeImpl)secondCommand.getCommandContent()).getAttributes();
       ///Appending the failure result attribute
       attributes.put("result","failure");
       responseNode.setAttributes(attributes);

       IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
       infoNode.setName("info");

       IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
       reasonNode.setName("reason");
       reasonNode.setContent(serverReponse);

       infoNode.addNode(reasonNode);

       responseNode.addNode(infoNode);
       String responseStr = responseNode.getXmlString();

       // Marking the handler COMPLETE ends the command, and the XML string becomes the response of
       // the FAILURE result.
       status = CommandHdlr.COMPLETE;

       commandResult = new DSCCommandResult(DSCCommandResult.FAILURE, responseStr, false);
    }
}
