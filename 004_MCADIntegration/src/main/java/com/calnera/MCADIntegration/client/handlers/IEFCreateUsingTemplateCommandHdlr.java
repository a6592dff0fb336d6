/*
 * Drives a create-using-template request for a CAD tool in two phases, both handled by one
 * instance of this class. The first execute call uploads the command content to the server with
 * pinging. It copies the caller's version and logging attributes onto the server's reply, then
 * runs the checkout helper's preprocessing, overwrite detection and WAN checkout on that reply. If
 * the helper reports completion, a success response is returned; otherwise an intermediate packet
 * goes back as CONTINUE so the CSE can ask about file overwrites. The next execute call carries
 * the CSE's answer, which either ends the command or supplies unselected files before the checkout
 * is rerun. Cancellation arrives through callMethod, which sets a flag that is checked between
 * steps; errors are reported as response XML with result failure.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps conversation state in instance fields between the first call and the CSE's follow-up call,
 * so the follow-up must reach this same object.
 */
public class IEFCreateUsingTemplateCommandHdlr extends CommandHdlr {
    /**
     * Command from the first interaction; createSuccessResponse and createResultActual read its
     * content attributes as the base of the responses they build, even during the follow-up call.
     */
    private DSCCommand command = null;

    /**
     * Checkout helper created in the first interaction and reused in the follow-up;
     * commandCancelled also calls it, so it must exist before a cancel arrives.
     */
    private CheckoutExHelper exhelper = null;

    /**
     * Set only by commandCancelled; doOperation checks it after the server reply, before each
     * checkout run and at the start of a follow-up call.
     */
    private boolean bCommandCancelled = false;

    /**
     * Application name of the first command; it selects the zip setting, the handler registration
     * key and the IntegrationName request parameter.
     */
    private String integrationName = null;

    /**
     * Instance ID of the first command, sent to the server as the iid parameter; empty until the
     * first interaction.
     */
    private String iid = "";

    /**
     * Communicator created in the first interaction and shared with the checkout helper.
     */
    private DSCClientServerCommunicator appletServletCommunicator = null;

    /**
     * Server reply from the first interaction, with attributes copied from the request; the
     * follow-up call preprocesses it again before the second checkout.
     */
    IEFXmlNode checkoutRequestNode = null;

    /**
     * Null until the first execute; once set it sends every later call into the follow-up branch
     * of doOperation, and nothing shown resets it.
     */
    private DSCCommand firstCommand = null;

    public IEFCreateUsingTemplateCommandHdlr(String _callbackProcedureID, DSCClientContext _clientContext) {
        super(_callbackProcedureID, _clientContext);
    }

    /*
     * Command Handler's exec function, called from client Command Controller
     */
    public DSCCommandResult execute(DSCCommand _command) {
        clientDebugLog.logDebug("Inside execute");
        try {
            // doOperation builds its own failure responses for most errors, so only a
            // DSCClientException that escapes it reaches this catch, where its message becomes the
            // failure reason.
            commandResult = doOperation(_command);
        } catch (DSCClientException _ex) {
            clientDebugLog.printStackTrace(_ex);
            clientDebugLog.logError("[IEFCreateUsingTemplateCommandHdlr.execute()]ERROR ....");
            try {
                // If building the failure response also fails, commandResult keeps whatever value
                // doOperation last left in it, which may be null.
                commandResult = handleCommandResponse(false, _ex.getMessage());
            } catch (DSCClientException _resultEx) {
                clientDebugLog.printStackTrace(_resultEx);
            }
        }
        return commandResult;
    }

    /**
     * The phase is chosen by firstCommand: null means the first request from the CAD tool,
     * otherwise the command is the CSE's answer to the overwrite question. Final results set
     * status to COMPLETE, while a CONTINUE result leaves it at PROGRESS.
     */
    private DSCCommandResult doOperation(DSCCommand _command) throws DSCClientException {
        Object lockObject = null;

        // Cleared at the start of each call, so a path that returns without building a result
        // returns null rather than an earlier call's result.
        commandResult = null;
        status = CommandHdlr.PROGRESS;

        if (firstCommand == null) { 
            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction from CAD Tool...");
            // Both fields come from the first command; command stays in use for response
            // attributes during the follow-up call too.
            this.command = _command;
            firstCommand = _command;
            integrationName = command.getApplication();
            iid = command.getInstanceID();
            
            appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
            // Registers this instance with the command controller under the integration name.
            commandController.setCommandHdlr(integrationName, this);
            // The helper shares this handler's communicator, file transfer handler and client
            // context.
            exhelper = new CheckoutExHelper(_command.getApplication(), appletServletCommunicator, fileTransferHandler, clientContext);

            // Decides whether the upload below uses zip for this integration.
            boolean _useZipInFileOperationsFlagOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(
                    integrationName);
            // Source details are the integration name and the command's CSE version joined by '|'.
            String sourceDetails = integrationName + '|' + command.getCSEVersion();
            Hashtable parameterTable = null;
            IEFXmlNode responseNode = null;

            try {
                parameterTable = new Hashtable();
                // The Command parameter names the server operation; the XML sent with it is the
                // command content uploaded below.
                parameterTable.put("Command", "handleCreateUsingTemplateCommand");
                parameterTable.put("IntegrationName", integrationName);
                parameterTable.put("iid", iid);
                parameterTable.put("sourceDetails", sourceDetails);

                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] CreateUsingTemplate request sent to server"
                                + _command.getCommandContent());
                System.out.println("Request paramter table" +parameterTable);
                IEFXmlNode xmlPacket = _command.getCommandContent();
                System.out.println("Request paramter xmlPacket:" +xmlPacket);
                // Uploads with pinging and waits for the reply; any exception here, including a
                // failed cast of the reply to IEFXmlNode, becomes a failure response carrying the
                // exception message.
                responseNode = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlPacket,
                        parameterTable, _useZipInFileOperationsFlagOn);
                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] CreateUsingTemplate response received from server");

            } catch (Exception _ex) {
                clientDebugLog.printStackTrace(_ex);
                clientDebugLog.logError("[IEFCreateUsingTemplateCommandHdlr.ERROR] ....");
                commandResult = handleCommandResponse(false, _ex.getMessage());

                return commandResult;
            }
            try {
                // A null server response is forwarded to the CSE as a failure
                if (responseNode == null) {

                    commandResult = handleCommandResponse(false, "Create Using Template Failed" + " Error: Server response is null");
                    return commandResult;
                }

                // A cancel received while waiting on the server is handled before any checkout
                // work starts.
                if (bCommandCancelled) {
                    cancelCreateUsingTemplateActivity(bCommandCancelled);
                    return commandResult;
                }

                // The server reply becomes the checkout request, and the ver, csever, focusbrowser
                // and loglevel attributes of the CAD tool's request are copied onto it.
                checkoutRequestNode = responseNode;
                checkoutRequestNode.setAttributeValue("ver", _command.getCommandContent().getAttribute("ver"));
                checkoutRequestNode.setAttributeValue("csever", _command.getCommandContent().getAttribute("csever"));
                checkoutRequestNode.setAttributeValue("focusbrowser", _command.getCommandContent().getAttribute("focusbrowser"));
                checkoutRequestNode.setAttributeValue("loglevel", _command.getCommandContent().getAttribute("loglevel"));
                if (bCommandCancelled) {
                    cancelCreateUsingTemplateActivity(bCommandCancelled);
                }

                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] checkoutRequestNode : " + checkoutRequestNode.getXmlString());

                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] before calling checkoutExHelper.checkoutEx...");

                // Preprocessing, overwrite detection and WAN checkout run in this order, each step
                // taking the previous step's output along with the request.
                IEFXmlNode preProcessedNode = exhelper.preProcessCheckoutExRequest(checkoutRequestNode);
                IEFXmlNode overWriteinfo = exhelper.getFileOverWriteInformation(preProcessedNode);

                IEFXmlNode fileCheckoutResponse = exhelper.checkoutExforWAN(checkoutRequestNode, preProcessedNode, overWriteinfo);

                if (fileCheckoutResponse != null) {
                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction : is CheckoutEx complete = "
                                        + exhelper.isCheckoutExComplete());
                    }

                    // Completion means no further CSE input is needed, so the checkout response is
                    // wrapped as the final success; otherwise the handler stays in PROGRESS and
                    // waits for the next call.
                    if (exhelper.isCheckoutExComplete()) {
                        status = CommandHdlr.COMPLETE;
                        commandResult = createSuccessResponse(checkoutRequestNode, fileCheckoutResponse);
                    } else {
                        // now go and send the packet to cse and wait for response from cse
                        status = CommandHdlr.PROGRESS;

                        // The intermediate packet sent to the CSE is the checkout response
                        // serialised as text.
                        String xmlResponse = fileCheckoutResponse.getXmlString();

                        // Debug Trace
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog
                                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response to CSE :  "
                                            + xmlResponse);
                        }

                        commandResult = new DSCCommandResult(DSCCommandResult.CONTINUE, xmlResponse, false);
                    }
                } else {
                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction :In Else statement: firstCheckoutResponse = "
                                        + fileCheckoutResponse);
                    }

                    // A null checkout response ends the command as a failure whose message names
                    // the null response.
                    status = CommandHdlr.COMPLETE;
                    String xmlResponse = "Check out Failed ** firstCheckoutResponse is " + fileCheckoutResponse;
                    commandResult = handleCommandResponse(false, xmlResponse);
                }
            } catch (Exception _ex) {
                clientDebugLog.printStackTrace(_ex);
                clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Exception: "
                        + " Create Using Template Checkout Failed");
                // Any exception during the checkout steps ends the command, with the exception
                // message as the failure reason.
                String errorMessage = _ex.getMessage();
                clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Exception: " + errorMessage);
                commandResult = handleCommandResponse(false, errorMessage);
            }
        } else {
            // Follow-up call: the command content is now the CSE's reply, while command and
            // checkoutRequestNode still hold data from the first interaction.
            if (bCommandCancelled) {
                cancelCreateUsingTemplateActivity(bCommandCancelled);
            }
            IEFXmlNode checkoutResponse = null;

            // Debug Trace
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE");
            }
            clientDebugLog
                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] Intermediate response received from CSE");
            IEFXmlNode fromServer = _command.getCommandContent();

            // cancelcheckout picks the outcome: a missing attribute fails the command, 'true' in
            // any letter case aborts it, and any other value, including an empty one, continues
            // the checkout.
            String cancelCheckout = fromServer.getAttribute("cancelcheckout");

            // Debug Trace
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: value of 'cancelCheckout' = "
                                + cancelCheckout);
                clientDebugLog
                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response received from CSE :: Packet :: "
                                + fromServer.getXmlString());
            }

            if (null == cancelCheckout) {
                status = CommandHdlr.COMPLETE;
                String xmlResponse = "No File Overwrite Confirmation Received";
                // Debug Trace
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response received from CSE :: " + xmlResponse);
                }
                commandResult = handleCommandResponse(false, xmlResponse);
            } else if ((cancelCheckout.length() != 0) && (cancelCheckout.equalsIgnoreCase("true"))) {
                status = CommandHdlr.COMPLETE;
                String xmlResponse = "Check out Aborted Upon Users Request";

                // Debug Trace
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: " + xmlResponse);
                }

                commandResult = handleCommandResponse(false, xmlResponse);
            } else {
                // Debug Trace
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: Everything is fine checkout operation continues...");
                }

                // Reads info/filelist from the CSE reply; only children named filedetails are
                // examined, and their selected attribute decides whether the file is unselected.
                IEFXmlNode filelistNode = fromServer.getChildByName("info").getChildByName("filelist");
                String unselectedFileNames = "";
                Vector unselectedFileNamesVector = new Vector(10, 1);

                if (filelistNode != null) {

                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response :: filelistNode :: "
                                        + filelistNode.getXmlString());
                    }

                    Enumeration enu = filelistNode.elements();

                    while (enu.hasMoreElements()) {
                        IEFXmlNode file = (IEFXmlNode) enu.nextElement();

                        if (file != null) {
                            // Debug Trace
                            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                clientDebugLog
                                        .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response :: childNode :: "
                                                + file.getXmlString());
                            }

                            if (file.getName().equals("filedetails")) {
                                String fileNamewithoutPath = file.getAttribute("busid");
                                String selected = file.getAttribute("selected");

                                if ((selected != null) && (selected.equalsIgnoreCase("false"))) {
                                    // Unselected busid values build both a '|'-terminated string
                                    // and a vector; for example, A with selected=false, B with
                                    // selected=true and C with selected=FALSE give "A|C|" and [A,
                                    // C].
                                    unselectedFileNames += fileNamewithoutPath + "|";

                                    unselectedFileNamesVector.add(fileNamewithoutPath);
                                }
                            }
                        }
                    }

                }
                // Debug Trace
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.userConfirmedOverWrite()...");
                }
                // Both forms of the unselected list are handed to the helper before the checkout
                // is rerun.
                exhelper.userConfirmedOverWrite(unselectedFileNames);

                // Debug Trace
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.populateUnselectedFileNamesList_Ex()...");
                }
                exhelper.populateUnselectedFileNamesList_Ex(unselectedFileNamesVector);

                try {
                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.checkout()...");
                        if (exhelper.getCheckoutExXMLContent() != null) {
                            clientDebugLog
                                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] CheckoutEx Xml Content : "
                                            + exhelper.getCheckoutExXMLContent().getXmlString());
                        } else {
                            clientDebugLog
                                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] CheckoutEx Xml Content : "
                                            + exhelper.getCheckoutExXMLContent());
                        }
                    }
                    // Debug Trace ends
                    if (bCommandCancelled) {
                        cancelCreateUsingTemplateActivity(bCommandCancelled);
                    }
                    // Preprocessing repeats on the stored request from the first interaction, but
                    // the WAN checkout now takes the helper's checkoutEx XML content as its
                    // request.
                    IEFXmlNode preProcessedNode = exhelper.preProcessCheckoutExRequest(checkoutRequestNode);
                    IEFXmlNode overWriteinfo = exhelper.getFileOverWriteInformation(preProcessedNode);

                    checkoutResponse = exhelper.checkoutExforWAN(exhelper.getCheckoutExXMLContent(), preProcessedNode, overWriteinfo);         
                } catch (DSCClientException _ex) {
                    // A DSCClientException from the rerun is logged and its message becomes a
                    // failure result.
                    status = CommandHdlr.COMPLETE;
                    clientDebugLog.printStackTrace(_ex);
                    String errorMessage = _ex.getMessage();

                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Final response to CSE :: Check out Failed ** Error = "
                                        + errorMessage);
                    }

                    commandResult = handleCommandResponse(false, errorMessage);
                }

                // A non-null response becomes the final success built from the first command's
                // attributes; a null one becomes a failure.
                if (checkoutResponse != null) {
                    status = CommandHdlr.COMPLETE;
                    commandResult = createSuccessResponse(checkoutRequestNode, checkoutResponse);
                } else {
                    status = CommandHdlr.COMPLETE;
                    String xmlResponse = "Checkout Failed ** checkoutResponse = " + checkoutResponse;

                    // Debug Trace
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog
                                .logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Final response to CSE :: " + xmlResponse);
                    }

                    commandResult = handleCommandResponse(false, xmlResponse);
                }
            }
        }
        return commandResult;
    }

    /**
     * 'commandCancelled' matches in any letter case and returns the result of commandCancelled.
     * 'cancelOperation' must match exactly; it sets the same cancel state and returns "true". Any
     * other name is passed to DSCClientException.createException as a not-implemented error.
     */
    public String callMethod(String methodName, String arg) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.callMethod]method name is:" + methodName
                    + " Arguments:" + arg);
        }
        String returnMessage = "";

        if (methodName.equalsIgnoreCase("commandCancelled")) {
            returnMessage = commandCancelled(arg);
        } else if (methodName.equals("cancelOperation")) {
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.callMethod] Cancelling the operation.");
            }
            commandCancelled("User Cancelled The Operation");
            returnMessage = "true";
        } else {
            DSCClientException.createException("[IEFCreateUsingTemplateCommandHdlr.callMethod] CRITICAL ERROR : Method:"
                    + methodName + " NOT implemented for User Defined Command", null);
        }
        return returnMessage;
    }

    private DSCCommandResult createSuccessResponse(IEFXmlNode checkoutRequestNode, IEFXmlNode fileCheckoutResponse)
            throws DSCClientException {
        DSCCommandResult dscSuccess = null;

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse]...");
        }
        IEFXmlNode successNode = fileCheckoutResponse;
        try {
            // Attributes come from the stored first command, not the current one, so a follow-up
            // call still answers with the original request's attributes plus result=success.
            Hashtable hashTable = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
            hashTable.put("result", "success");
            successNode.setAttributes(hashTable);
            String sessionGSfilename = successNode.getXmlString();
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse] successNode :"
                        + sessionGSfilename);
            }
            dscSuccess = new DSCCommandResult(DSCCommandResult.SUCCESS, sessionGSfilename, false);
        } catch (Exception e) {
            // An error while building the success node is passed to
            // DSCClientException.createException with its original message.
            DSCClientException.createException(e.getMessage(), null);
        }
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse] Success response is :"
                            + dscSuccess.getResponse());
        }
        return dscSuccess;
    }

    /**
     * Every call in this class passes false, so this is used only to build failure responses.
     */
    private DSCCommandResult handleCommandResponse(boolean success, String info) throws DSCClientException {
        return createResultActual(success, info);
    }

    /*
     * This function creates the DSCCommandResult in any failure or success case
     */
    private DSCCommandResult createResultActual(boolean success, String info) throws DSCClientException {
        // Builds a response element with the first command's content attributes, a result
        // attribute, and an info/reason child. On success the text goes straight into reason with
        // code 1; on failure it is wrapped in a type-8 node with code 2. For example, a null
        // server reply gives result=failure, the "Create Using Template Failed Error: Server
        // response is null" text inside reason, and code 2.
        clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createResultActual].........");
        String xmlString = null;

        // Setting COMPLETE here means any response built by this method ends the command, even on
        // paths that set PROGRESS earlier.
        status = CommandHdlr.COMPLETE;
        int errorCode = 1;

        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        Hashtable responseAttributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

        if (success) {
            responseAttributes.put("result", "success");
        } else {
            responseAttributes.put("result", "failure");
        }

        responseNode.setAttributes(responseAttributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        if (success) {

            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(info);
            infoNode.addNode(reasonNode);
            errorCode = 1;
        } else {

            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");

            // failure reason is wrapped in a node of type 8
            IEFXmlNodeImpl reasonInfoNode = new IEFXmlNodeImpl(8);
            reasonInfoNode.setContent(info);

            reasonNode.addNode(reasonInfoNode);
            infoNode.addNode(reasonNode);

            errorCode = 2;
        }

        responseNode.addNode(infoNode);

        xmlString = responseNode.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug(
                    "[IEFCreateUsingTemplateCommandHdlr.createResultActual]Response created for IEFCreateUsingTemplateCommandHdlr:"
                            + xmlString);
        }
        // The numeric code, 1 for success or 2 for failure, is returned together with the
        // serialised XML.
        return new DSCCommandResult(errorCode, xmlString, false);
    }

    /**
     * Marks the checkout and this command as cancelled
     */
    private String commandCancelled(String arg) {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.commandCancelled] Arguments:" + arg);
        }

        // Tells the helper the checkout is cancelled and sets the flag that doOperation checks;
        // exhelper is created only in the first interaction, so that interaction must already have
        // run.
        exhelper.setCheckoutCancelled(true);
        bCommandCancelled = true;

        return "true";
    }

    protected void cancelCreateUsingTemplateActivity(boolean bCommandCancelled) throws DSCClientException {
        // Reports cancellation by passing a fixed message to DSCClientException.createException;
        // the boolean parameter shadows the field of the same name.
        String msgToUser = "Create Using Template Cancelled";

        // Debug Trace
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[CheckinCommandHdlr.cancelCreateUsingTemplateActivity] msgToUser = " + msgToUser);
        }
        DSCClientException.createException(msgToUser, null);
    }

}
