/*
 * Serves three batch-queue actions by relaying the command content to the server and wrapping the
 * server's XML reply in a response for the client. execute caches the command, reads its action
 * attribute and dispatches, ignoring case, to getNextMessageForQueue, updateMessageForQueue or
 * monitorMessage. Each of these sends the content with its own Command argument and passes the
 * reply text to createResult. createResult copies the command content's attributes onto a response
 * element and adds result=success or failure. Under info it places either the parsed reply or a
 * reason.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles Batch Process queue commands from the user
 * 
 * 
 */
public class BatchProcessCommandHandler extends CommandHdlr {
    /** DSCCommand */
    private DSCCommand command = null;

    /**
     * Constructor
     * 
     * @param ServiceName
     *            String
     * @param clientContext
     *            DSCClientContext used to get access to global information.
     */
    public BatchProcessCommandHandler(String ServiceName,
            DSCClientContext clientContext) {
        super(ServiceName, clientContext);
    }

    /**
     * This method handles the Batch Process command according to its action
     */
    public DSCCommandResult execute(DSCCommand command) {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[BatchProcessCommandHandler.execute]........");
        }
        this.command = command;
        String action = command.getCommandContent().getAttribute("action");

        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[BatchProcessCommandHandler.execute]BatchProcessCommandHandler getting executed");
            }

            // Matching ignores case, so GetNextMessageForQueue also selects the first branch. An
            // action matching none of the three leaves commandResult as it was. A null action
            // throws NullPointerException inside the try, which becomes a failure response.
            if (action.equalsIgnoreCase("getnextmessageforqueue")) {
                commandResult = getNextMessageForQueue();
            } else if (action.equalsIgnoreCase("updatemessageforqueue")) {
                commandResult = updateMessageForQueue();
            } else if (action.equalsIgnoreCase("monitormessage")){
                commandResult = monitorMessage();
            }
        } catch (Throwable t) {
            clientDebugLog.printStackTrace(t);
            // Any Throwable, including an MCADException from a helper, is turned into a failure
            // response carrying its message.
            commandResult = createResult(false, t.getMessage());
        }

        return commandResult;
    }

    /**
     * This method handles the action to get the Monitor Message for selected
     * dataitem
     */

    private DSCCommandResult monitorMessage() throws MCADException {

        DSCCommandResult commandResult = null;
        IEFXmlNodeImpl cmdContent = null;

        String responseMessage = null;
        try {
            cmdContent = (IEFXmlNodeImpl) command.getCommandContent();

            Hashtable htArguments = new Hashtable();
            htArguments.put("Command", "monitorMessage");
            htArguments.put("IntegrationName", command.getApplication());

            // The reply is cast to String. A DSCClientException from the upload becomes a failure
            // response in the catch below.
            responseMessage = (String) appletServletCommunicator.uploadObjectToServer(null, 
                                                                                     cmdContent, 
                                                                                     htArguments);

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[BatchProcessCommandHandler.monitorMessageForQueue]Raw response from the server is:" + responseMessage);
            }

            commandResult = createResult(true, responseMessage);

        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            commandResult = createResult(false, e.getMessage());
        }

        return commandResult;
    }

    /**
     * This method handles the action to update the Message for selected
     * dataitem
     */
    private DSCCommandResult updateMessageForQueue() throws MCADException {
        DSCCommandResult commandResult = null;
        IEFXmlNodeImpl cmdContent = null;

        String responseMessage = null;
        try {
            cmdContent = (IEFXmlNodeImpl) command.getCommandContent();

            Hashtable htArguments = new Hashtable();
            // Same flow as monitorMessage, differing only in the Command argument.
            htArguments.put("Command", "updateMessageForQueue");
            htArguments.put("IntegrationName", command.getApplication());

            responseMessage = (String) appletServletCommunicator.uploadObjectToServer(null,
                                                                                     cmdContent, 
                                                                                     htArguments);

            if (MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[BatchProcessCommandHandler.handleBatchProcessCommand]Raw response from the server is:" + responseMessage);
            }
            commandResult = createResult(true, responseMessage);

        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            commandResult = createResult(false, e.getMessage());
        }

        return commandResult;
    }

    /**
     * This method handles the action to get next Message for selected dataitem
     */
    private DSCCommandResult getNextMessageForQueue() throws MCADException {
        DSCCommandResult commandResult = null;
        IEFXmlNodeImpl cmdContent = null;
        String responseMessage = null;
        try {
            cmdContent = (IEFXmlNodeImpl) command.getCommandContent();

            Hashtable htArguments = new Hashtable();
            // Same flow as the other two actions, with its own Command argument.
            htArguments.put("Command", "getNextMessageForQueue");
            htArguments.put("IntegrationName", command.getApplication());

            responseMessage = (String) appletServletCommunicator.uploadObjectToServer(null,
                                                                                     cmdContent, 
                                                                                     htArguments);

            if (MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[BatchProcessCommandHandler.handleBatchProcessCommand]Raw response from the server is:" + responseMessage + "<<>>");
            }

            commandResult = createResult(true, responseMessage);

        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            commandResult = createResult(false, e.getMessage());
        }
        return commandResult;
    }

    private DSCCommandResult createResult(boolean success, String info) {
        // These debug lines are written on every call, not only in debug builds.
        clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult]msg:" + info + "<<>>");

        clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult]success:" + success + "<<>>");

        int iResult = 1;
        IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
        xmlResponse.setName("response");

        IEFXmlNodeImpl responseMsg = (IEFXmlNodeImpl) command.getCommandContent();
        // The command content's attribute table is the base of the response attributes.
        Hashtable htResponse = responseMsg.getAttributes();

        if (success) {
            htResponse.put("result", "success");
        } else {
            htResponse.put("result", "failure");
        }
        xmlResponse.setAttributes(htResponse);

        clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult]:Attributes are set");

        IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
        xmlInfo.setName("info");

        // Failure gives result code 2 and the message as the reason content.
        if (!success) {
            IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
            xmlReason.setName("reason");
            xmlReason.setContent(info); //info is full message here
            xmlInfo.addNode(xmlReason);
            iResult = 2;
        } else {
            System.gc();
            try {
                // A null or empty reply leaves info without children, but the result stays success
                // with code 1.
                if (info != null && !"".equals(info)) {
                    clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult] : Message is not empty");
                    // The reply is parsed as UTF8 here, not with the client context's charset. A
                    // parse failure is only logged, so the caller still gets result=success with
                    // an empty info element.
                    IEFXmlNode xmlnewResponse = MCADXMLUtils.parse(info, "UTF8");
                    clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult] : Parsing the message");
                    xmlInfo.addNode(xmlnewResponse);
                }
            } catch (MCADException ex) {
                clientDebugLog.printStackTrace(ex);
            }
        }

        clientDebugLog.logDebug("[BatchProcessCommandHandler.createResult] : Adding response node");
        xmlResponse.addNode(xmlInfo);

        String responseBuffer = xmlResponse.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[BatchProcessCommandHandler.createResultActual]Response created for BatchProcessCommandHandler:" + responseBuffer);
        }
        // For example, a reply holding one msg element yields response(result=success)/info/msg
        // with result code 1.
        return new DSCCommandResult(iResult, responseBuffer, false);

    }

}
