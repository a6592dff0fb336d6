/*
 * Handles the CAD object details command on the client. execute stores the command, runs the
 * integration's recognition handler over the command content, asks the helper for the details
 * node, and wraps that node as a successful XML result. Any failure becomes a failure result that
 * carries an error code and a localized message, and the helper is told to update its progress
 * bar. createResultActual reads the stored command, so execute must set it first, and execute
 * marks the handler COMPLETE on every path.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.ENOIEFCadObjectDetailsHelper;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * CadObjectDetail command Handler - fetches the Cad Objects information from
 * server.
 * 
 */
public class ENOIEFCadObjectDetailsHdlr extends CommandHdlr {
    /**
     * Set by execute and read by createResultActual, which copies this command node's attributes
     * onto the response.
     */
    protected DSCCommand command = null;

    /**
     * Built once in the constructor with the same integration name and context; it builds the
     * details node and updates the progress bar when a command fails.
     */
    protected ENOIEFCadObjectDetailsHelper cadobjdetailsHelper = null;

    /**
     * Constructor for ENOIEFCadObjectDetailsHdlr
     * 
     * @param integrationName
     * @param clientContext
     */
    public ENOIEFCadObjectDetailsHdlr(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
        cadobjdetailsHelper = new ENOIEFCadObjectDetailsHelper(integrationName, clientContext);

    }

    /**
     * @param command
     *            - The command set by the CSE for this command
     */
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        try {
            clientDebugLog.logDebug(this, "Entering....");
            performanceLog.log("CADOBJDETAILS_START");
            // Must come before any createResultActual call, including the ones in the catch
            // blocks, because that method reads this field.
            this.command = command;
            IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command.getCommandContent();
            clientDebugLog.logDebug(this, "Computing hascode for files....");
            // Recognition runs on the command content before the helper reads it, so the helper
            // sees whatever the recognition handler adds or changes.
            ENOIECRecognitionFactory.getRecognitionHandler(integrationName, this.clientContext)
                    .recognize(commandContent);
            IEFXmlNode cadObjdetailsRequestNode = cadobjdetailsHelper.getCadObjDetails(commandContent);

            clientDebugLog.logDebug(this, "cadObject request node " + cadObjdetailsRequestNode);
            this.commandResult = createResultActual("StateSuccessful", null, cadObjdetailsRequestNode);
            performanceLog.log("CADOBJDETAILS_END");
        } catch (MCADException ex) {
            String errorCode = ex.getErrorCode();
            String msgToReturn = "";
            // The intro is empty, so the text is the bundle message for the error code followed by
            // the exception message.
            msgToReturn = prepareErrorMessageFromException(msgToReturn, errorCode, ex);
            String errMsg = "[ENOIEFCadObjectDetailsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
                    + msgToReturn;
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(ex);
            ex.printStackTrace();
            // The MCADException's own error code becomes the errorcode attribute of the failure
            // response.
            this.commandResult = createResultActual(errorCode, msgToReturn, null);
            cadobjdetailsHelper.setProgressBarStatusforException(command.getCommandName());
        } catch (Throwable th) {
            String errMsg = "[ENOIEFCadObjectDetailsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
                    + th.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(th);
            th.printStackTrace();
            // Any other throwable gets the fixed IEF0056200646 message, with the error code
            // derived from that ID and the throwable by DSCClientException.
            String msgToReturn = DSCClientException.getErrorMessage(
                    clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0056200646"), th);
            this.commandResult = createResultActual(DSCClientException.getErrorCode(
                    "IEF0056200646", th), msgToReturn, null);
            cadobjdetailsHelper.setProgressBarStatusforException(command.getCommandName());
        }

        // Reached after success and after either catch, so the handler is marked complete even
        // when the command failed.
        this.status = CommandHdlr.COMPLETE;
        return this.commandResult;

    }

    /**
     * Creates the xml response for the command from the given result state.
     */
    protected DSCCommandResult createResultActual(String result, String message, IEFXmlNode additionalInfo) {
        clientDebugLog.logDebug(this, "Entering....");
        clientDebugLog.logDebug(this, "Preaparing xml response to be sent to CSE....");

        DSCCommandResult ret = null;
        int itype = 1;
        IEFXmlNode resultNode = null;

        // Get the attributes of command node
        IEFXmlNodeImpl cmdNode = (IEFXmlNodeImpl) command.getCommandContent();
        Hashtable<String, String> attr = cmdNode.getAttributes();

        // Example: result "E42" gives result="failure" and errorcode="E42", while "StateFailed"
        // gives only result="failure".
        if (result.equals("StateSuccessful")) {
            attr.put("result", "success");
        } else {
            attr.put("result", "failure");

            if (!result.equals("StateFailed")) {
                attr.put("errorcode", result);
            }
        }

        // If success then just add the result attribute and send
        if (result.equals("StateSuccessful")) {
            itype = 1;

            // On success the helper's node is sent as it is, with the command's attributes and
            // canresolveuuidconflict="false" added.
            attr.put("canresolveuuidconflict", "false");
        } else {
            // if failed then build a response node with the reason
            itype = 2;

            IEFXmlNode response = new IEFXmlNodeImpl(0);
            response.setName("response");

            // Create info node
            IEFXmlNode info = new IEFXmlNodeImpl(1);
            info.setName("info");
            // On failure the caller's additionalInfo is replaced by a response node whose
            // info/reason child holds the message text.
            additionalInfo = response;

            // Add the reason node
            IEFXmlNode reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");

            reason.setContent(message);
            info.addNode((IEFXmlNodeImpl) reason);
            response.addNode((IEFXmlNodeImpl) info);
        }

        // Add the attributes of the command node to the result node
        resultNode = additionalInfo;
        // The command node's attributes, plus result and errorcode, are set on whichever node was
        // chosen, so the response echoes the request's attributes.
        resultNode.setAttributes(attr);

        String sResult = resultNode.getXmlString();
        clientDebugLog.logDebug(this, "Response created for ENOIEFCadObjectDetailsHdlr:" + sResult);
        // itype is 1 on the success branch and 2 on the failure branch.
        ret = new DSCCommandResult(itype, sResult, false);
        clientDebugLog.logDebug(this, "Exit....");
        return ret;
    }

    /**
     * Convenience method to return error Message.
     * 
     * @param suppliedIntro
     * @param messageID
     * @param exp
     * @return
     */
    public String prepareErrorMessageFromException(String suppliedIntro, String messageID, Exception exp) {
        StringBuffer buff = new StringBuffer();

        // A null or empty intro adds nothing, not even the separating space.
        if ((suppliedIntro != null) && (suppliedIntro.isEmpty() == false)) {
            buff.append(suppliedIntro);
            buff.append(" ");
        }

        // The bundle text is used only when the ID is non-empty and the lookup gives non-empty
        // text; it is appended with no separator before the exception message.
        if ((messageID != null) && (messageID.isEmpty() == false)
                && (clientResourceBundle.getString(messageID) != null)
                && (clientResourceBundle.getString(messageID).length() > 0)) {
            buff.append(clientResourceBundle.getString(messageID));
        }

        if (exp != null) {
            buff.append(exp.getMessage());
        }

        return buff.toString();
    }

}
