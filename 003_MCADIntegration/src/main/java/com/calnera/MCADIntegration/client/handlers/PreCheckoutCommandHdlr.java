/*
 * Runs the first step of a silent checkout: it preprocesses the request, gets its metadata and
 * asks the server for a checkout response that carries tickets. The helper and the request node
 * are kept in fields during the call. Every path sets status to COMPLETE and returns a result
 * built by the helper, and the result is a success only when a non-null ticket response comes
 * back. A DSCClientException in preprocessing returns at once with a StateFailed failure, and any
 * other throwable is caught by the outer block with the same failure code.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.WebserviceCheckoutExHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** This class represents the command handler that requests checkout tickets.
 *
 */
public class PreCheckoutCommandHdlr extends CheckoutExCommandHdlr {

    /**
     * Built anew on each execute call; the failure paths use it to build their responses.
     */
    private   WebserviceCheckoutExHelper helper = null;
    private IEFXmlNode checkoutRequestNode = null;

    public PreCheckoutCommandHdlr(String name, DSCClientContext clientContext) {
        super(name, clientContext);
    }

    /**
     * This methods sends a checkout request to the server, handles the ticket
     * response from the server and composes the appropriate command result.
     *
     * @param command Represents the command received from the server to be
     *                executed.
     *
     * @return  The result of execution.
     */
    public DSCCommandResult execute(DSCCommand command) {
    	
        String failureMessage = null;
        try {
            status = CommandHdlr.PROGRESS;
            this.command = command;

            helper = new WebserviceCheckoutExHelper(command.getApplication(),appletServletCommunicator,fileTransferHandler,clientContext);

            if(MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[PreCheckoutCommandHdlr.execute] Entering");
            }

            // The handler is registered with the controller for the command's application before
            // the first server interaction.
            commandController.setCommandHdlr(command.getApplication(),this);
            performanceLog.log("CHECKOUT_SILENT_START");

            // The inner try catches only a DSCClientException from preprocessing and returns its
            // failure at once; other throwables reach the outer catch.
            IEFXmlNode processedRequestNode;
            //Start of First Interaction
			try {
				checkoutRequestNode =  command.getCommandContent();
                processedRequestNode = helper.preProcessCheckoutExRequest(checkoutRequestNode);
			} catch (DSCClientException e) {
				status = CommandHdlr.COMPLETE;
				failureMessage = e.getMessage();
				clientDebugLog.printStackTrace(e);
				commandResult  = helper.createFailureResponse(command, failureMessage, "StateFailed");		
				return commandResult;
			}
            IEFXmlNode checkoutRequestStructure = helper.getMetadataInformation(processedRequestNode);
            // The metadata structure is marked with cname precheckout before the ticket request is
            // sent.
            checkoutRequestStructure.setAttributeValue("cname","precheckout");
            IEFXmlNode checkoutResponse =  helper.getCheckoutResponseWithTicket(checkoutRequestStructure);

            if (checkoutResponse != null) {
                if(MCADAppletServletProtocol.DEBUG_BUILD){
                    clientDebugLog.logDebug("[PreCheckoutCommandHdlr.execute] First interaction : CheckoutEx complete");
                }
                status = CommandHdlr.COMPLETE;
                commandResult  = helper.createSuccessResponse(command,checkoutResponse);
                // The end timing mark is logged only on the success path.
                performanceLog.log("CHECKOUT_SILENT_END");
            } else {
                if(MCADAppletServletProtocol.DEBUG_BUILD){
                    clientDebugLog.logDebug("[PreCheckoutCommandHdlr.execute] First interaction :In Else statement: ServerResponse = " + checkoutResponse);
                }
                status = CommandHdlr.COMPLETE;
                // With a null server response the message ends in " ** ServerResponse is null".
                failureMessage  = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed") + " ** ServerResponse is "+ checkoutResponse;
                commandResult = helper.createFailureResponse(command, failureMessage, "StateFailed");
            }
            //End of First Interaction
        } catch(Throwable th) {
            status = CommandHdlr.COMPLETE;
            failureMessage = th.getMessage();
            String errorMsg = "[PreCheckoutCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(th);
            commandResult = helper.createFailureResponse(command, failureMessage, "StateFailed");
        }
        return commandResult;
    }    
}
