/*
 * Runs a CAD checkout as a conversation with the CAD tool: one handler instance receives several
 * commands for the same operation and keeps their progress in fields. isSendAsynchronousResponse
 * may preprocess the request through the checkout helper and store the result map. execute then
 * picks a path from the command's mode and the stored state. getCommandResult either ends with a
 * success response or returns an intermediate CONTINUE response and records whether an overwrite
 * question or a user exit was sent. execute handles the user's reply: it trims the file list after
 * an overwrite answer, then checks out, downloads and answers.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stateful handler. checkoutExOperationStatus moves from CHECKOUTEX_STARTED to
 * CHECKOUTEX_PREPROCESS_COMPLETED once preProcessRequest runs. getCommandResult may then move it
 * to CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT or CHECKOUTEX_USER_EXIT_SENT when it returns an
 * intermediate response. The inherited status field, once COMPLETE, tells execute that
 * commandResult already holds the final answer.
 */
public class CheckoutExCommandHdlr extends CommandHdlr {

    /**
     * Created anew by preProcessRequest and getExpandResponse. Every later step of the same
     * operation, including the reply handling in execute, works on the file list and checkout XML
     * held by this helper, so it must exist before those steps run.
     */
    private CheckoutExHelper exhelper = null;

    /**
     * Content of the command that started the operation; it is handed to the helper as the
     * checkout request and also stored in the preprocessing map.
     */
    private IEFXmlNode checkoutRequestNode = null;

    /**
     * Set by preProcessRequest. While it is null and the state is still CHECKOUTEX_STARTED,
     * execute treats a default-mode command as the first request of the operation rather than as a
     * reply.
     */
    private DSCCommand firstCommand = null;

    /**
     * Created from the client context in the constructor. It stays null if creation failed, and
     * then the progress bar of the inherited file transfer handler is left as it was.
     */
    private DSCFileTransferHandler fileTransferHdlr = null;

    /**
     * Filled only by isSendAsynchronousResponse when it preprocesses ahead of execute. execute
     * then reuses this map instead of preprocessing again when the state is
     * CHECKOUTEX_PREPROCESS_COMPLETED.
     */
    private HashMap preProcessResultsMap = null;

    /**
     * Values for checkoutExOperationStatus; only their distinctness matters, as they are compared
     * with == and never ordered.
     */
    private final int CHECKOUTEX_STARTED = 0;

    /**
     * Set when the intermediate response asked the user about overwriting or synchronizing files,
     * so the next default-mode command is read as the user's answer.
     */
    private final int CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT = 1;

    /**
     * Set when the intermediate response was a user exit, so the next default-mode command is read
     * for its result value.
     */
    private final int CHECKOUTEX_USER_EXIT_SENT = 2;

    /**
     * Set by preProcessRequest on both success and handled failure, and by
     * isSendAsynchronousResponse when it catches an exception.
     */
    private final int CHECKOUTEX_PREPROCESS_COMPLETED = 3;

    private int checkoutExOperationStatus = CHECKOUTEX_STARTED;

    /**
     * Builds the handler for one integration. A failure to create the file transfer handler is
     * only logged, so construction goes on without it. Clients other than the engine type get the
     * communicator progress bar disabled.
     */
    public CheckoutExCommandHdlr(String intName, DSCClientContext clientContext) {
        super(intName, clientContext);
        try {
            this.fileTransferHdlr = clientContext.createFileTransferHandler();
        } catch (Exception ex) {
            clientDebugLog.printStackTrace(ex);
        }

        if (clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) {
            appletServletCommunicator.setProgressBarDisabled(true);
            if (null != fileTransferHdlr) {
                fileTransferHandler.setProgressBarDisabled(true);
            }
        }
    }

    /**
     * Starts the operation. It registers this handler, remembers cmd as both the current and the
     * first command, creates a fresh helper, and asks the helper for the selection node and then
     * the overwrite and synchronization information. The three nodes go into a map under the keys
     * fileCheckoutNode, checkoutRequestNode and selectionNode, which handleCheckoutExFirstRequest
     * and handleCheckoutDownload read back. The state becomes CHECKOUTEX_PREPROCESS_COMPLETED
     * whether or not the helper calls succeed.
     */
    private HashMap preProcessRequest(DSCCommand cmd) throws DSCClientException {
        HashMap resultMap = new HashMap();
        IEFXmlNode cmdContent = cmd.getCommandContent();
        // Marks the operation as running; execute and the isSendAsynchronousResponse error path
        // use COMPLETE as the sign that a final result already exists.
        status = CommandHdlr.PROGRESS;
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug(
                    "[CheckoutExCommandHdlr.execute] First interaction from CAD Tool...");
        }
        // Registering this instance with the controller lets the follow-up commands of the same
        // operation reach it again.
        commandController.setCommandHdlr(integrationName, this);
        performanceLog.log("CHECKOUT_SILENT_START");
        command = cmd;
        // A non-null firstCommand makes execute treat later default-mode commands as replies
        // rather than as a new first request.
        firstCommand = cmd;

        // create check out helper
        exhelper = new CheckoutExHelper(integrationName, appletServletCommunicator,
                fileTransferHandler, clientContext);

        try {
            // Start the First transaction here
            checkoutRequestNode = cmd.getCommandContent();

            IEFXmlNode selectionNode = exhelper.preProcessCheckoutExRequest(checkoutRequestNode);

            IEFXmlNode fileCheckoutNode = null;

            // The overwrite flag comes from the warnonfileoverwrite attribute, or from the LCO
            // setting when that attribute is missing or empty; the synchronization flag comes only
            // from returnfilesyncinfo.
            boolean checkForFileOverwrite = isCheckForFileOverwrite(clientContext, cmdContent);

            boolean checkForFileSynchronization = isCheckForFileSynchronization(clientContext,
                    cmdContent);

            // The result may be null; isSendAsynchronousResponse reads a null here as nothing
            // needing the user's confirmation.
            fileCheckoutNode = exhelper.getSyncOverwriteInformation(checkoutRequestNode,
                    selectionNode, checkForFileOverwrite, checkForFileSynchronization);

            // The puts happen only after every helper call succeeded, so on a DSCClientException
            // none of the three keys is stored.
            resultMap.put("fileCheckoutNode", fileCheckoutNode);
            resultMap.put("checkoutRequestNode", checkoutRequestNode);
            resultMap.put("selectionNode", selectionNode);
        } catch (DSCClientException mcadError) {
            // Status COMPLETE is set before the error is passed to createManagedException, so a
            // later execute returns the stored result instead of continuing.
            checkoutExOperationStatus = CHECKOUTEX_PREPROCESS_COMPLETED;
            status = CommandHdlr.COMPLETE;
            String errorMsg = clientResourceBundle.getString(
                    "mcadIntegration.Client.Message.IEF0041200106");
            DSCClientException.createManagedException(
                    DSCClientException.getErrorCode("IEF0041200106", mcadError), errorMsg, mcadError);
        }
        // Reached after success or a handled failure, so execute never preprocesses the same
        // operation a second time.
        checkoutExOperationStatus = CHECKOUTEX_PREPROCESS_COMPLETED;
        return resultMap;
    }

    /**
     * 
     * @param cmd the command coming from the CAD Tool.
     * 
     * @returns the Final result..
     * 
     */
    @Override
    public DSCCommandResult execute(DSCCommand cmd) {
        // The mode attribute decides the path. Expand requests get the helper's expand response.
        // Download and default requests are preprocessed once and then go to
        // handleCheckoutDownload or handleCheckoutExFirstRequest. Later default-mode commands are
        // replies to an intermediate response and are handled by state. Any Throwable escaping
        // these paths becomes a failure response built from IEF0041200113.
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[CheckoutExCommandHdlr.execute] ...");
        }

        try {
            IEFXmlNode commandNode = cmd.getCommandContent();
            // Mode is compared ignoring case here. A missing mode, including one removed by
            // isSendAsynchronousResponse after a revision conflict, selects the default branch.
            String mode = commandNode.getAttribute("mode");
            // This check is for the mode = "expand" now. in case of non-pro-active mode..
            if ((mode != null) && (mode.equalsIgnoreCase("expand"))) {
                // Expand is handled as its own request each time, with a new helper from
                // getExpandResponse; the state changes only if getCommandResult records an
                // intermediate response.
                commandResult = getCommandResult(getExpandResponse(cmd), cmd);
            }
            // if in the above check if the mode is equal to "download"
            else if ((mode != null) && mode.equalsIgnoreCase("download")) {
                // if the checkoutExOperationStatus is CHECKOUTEX_PREPROCESS_COMPLETED then process
                // the download
                if (checkoutExOperationStatus == CHECKOUTEX_PREPROCESS_COMPLETED) {
                    // Check if in the preprocessing some error occured
                    if (status == CommandHdlr.COMPLETE) {
                        // since at that time the commandResult was assigned due to which following
                        // code is needed
                        return commandResult;
                    } else {
                        // Preprocessing was already done in isSendAsynchronousResponse, so its
                        // stored map is used.
                        commandResult = handleCheckoutDownload(preProcessResultsMap);
                    }
                } else {
                    // Nothing was preprocessed yet, for example because the command was
                    // synchronous, so preprocessing and the download run in this one call.
                    HashMap resultMap = preProcessRequest(cmd);
                    commandResult = handleCheckoutDownload(resultMap);
                }
            } else {
                // First default-mode command with nothing preprocessed: preprocess and send the
                // first request together.
                if ((firstCommand == null)
                        && (checkoutExOperationStatus == CHECKOUTEX_STARTED)) {
                    HashMap resultMap = preProcessRequest(cmd);
                    commandResult = handleCheckoutExFirstRequest(resultMap);
                } else {
                    // if the checkoutExOperationStatus is CHECKOUTEX_PREPROCESS_COMPLETED then
                    // process the request
                    if (checkoutExOperationStatus == CHECKOUTEX_PREPROCESS_COMPLETED) {
                        // Check if in the preprocessing some error occured
                        if (status == CommandHdlr.COMPLETE) {
                            // since at that time the commandResult was assigned due to which
                            // following code is needed
                            return commandResult;
                        } else {
                            // Uses the map that isSendAsynchronousResponse stored when it
                            // preprocessed ahead of this call.
                            commandResult = handleCheckoutExFirstRequest(preProcessResultsMap);
                        }
                    } else {
                        // The previous response asked about overwriting or synchronizing files;
                        // this command carries the user's answer in its cancelcheckout attribute
                        // and the file choices under info/filelist.
                        if (checkoutExOperationStatus == CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT) {
                            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                clientDebugLog
                                        .logDebug(
                                                "[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE");
                            }

                            performanceLog.log("CHECKOUT_SILENT_OVERWRITE_END");

                            IEFXmlNode commandContent = cmd.getCommandContent();
                            // There are three outcomes. A missing value means no answer
                            // (IEF0041200109). "true" in any case means the user cancelled
                            // (IEF0041230110). Any other value, including an empty one, continues
                            // the checkout.
                            String cancelCheckout = commandContent.getAttribute("cancelcheckout");

                            /*
                             * DEBUG BUILD Check - if enabled then log all information
                             */
                            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                clientDebugLog.logDebug(
                                        "[CheckoutExCommandHdlr.execute] Checkout Intermediate response"
                                                + " received from CSE " + ":: value of 'cancelCheckout' = "
                                                + cancelCheckout);
                            }

                            // the value of cancelcheckout is null
                            if (null == cancelCheckout) {
                                status = CommandHdlr.COMPLETE;
                                clientDebugLog.logError(
                                        "Checkout operation aborted. The reason is \"response to file overwrite confirmation is not received from user.\"");
                                String errorMsg = clientResourceBundle.getString(
                                        "mcadIntegration.Client.Message.IEF0041200109");

                                /*
                                 * DEBUG BUILD Check - if enabled then log all information
                                 */
                                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                    clientDebugLog.logDebug(
                                            "[CheckoutExCommandHdlr.execute] Checkout Intermediate response"
                                                    + " received from CSE " + ":: " + errorMsg);
                                }

                                commandResult = createFailureResponse(cmd, errorMsg, "IEF0041200109");
                            } // the value of cancelcheckout is true
                            else if (cancelCheckout.length() != 0
                                    && cancelCheckout.equalsIgnoreCase("true")) {
                                status = CommandHdlr.COMPLETE;
                                clientDebugLog.logError("Checkout operation aborted upon user's request");
                                Hashtable binding = new Hashtable();
                                binding.put("COMMANDNAME", clientResourceBundle.getString(
                                        "mcadIntegration.Applet.CommandName.Checkout"));
                                String errorMsg = clientResourceBundle.getString(
                                        "mcadIntegration.Client.Message.IEF0041230110", binding);

                                /*
                                 * DEBUG BUILD Check - if enabled then log all information
                                 */
                                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                    clientDebugLog.logDebug(
                                            "[CheckoutExCommandHdlr.execute] Checkout Intermediate response"
                                                    + " received from CSE " + ":: " + errorMsg);
                                }

                                commandResult = createFailureResponse(cmd, errorMsg,
                                        "IEF0041230110");
                            } else {
                                /*
                                 * DEBUG BUILD Check - if enabled then log all information
                                 */
                                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                    clientDebugLog.logDebug(
                                            "[CheckoutExCommandHdlr.execute] Checkout Intermediate response"
                                                    + " received from CSE "
                                                    + ":: Everything is fine checkout operation continues...");
                                }

                                // filelist node will be generic node with filedetail node as child
                                IEFXmlNode filelistNode = commandContent
                                        .getChildByName("info").getChildByName("filelist");
                                // Bus ids of files the user kept and of files the user deselected;
                                // one bus id can land in both when several listed files share one
                                // object.
                                Vector selectedBusId = new Vector();
                                Vector unselectedBusId = new Vector();
                                // Stays empty when there is no filelist node, and is then passed
                                // as is to userConfirmedOverWrite.
                                String unselectedIds = "";

                                // Maps the file name of every listed file to its bus id
                                Hashtable unSelectedObjects = new Hashtable();

                                if (filelistNode != null) {
                                    Enumeration fileItr = filelistNode.elements();
                                    while (fileItr.hasMoreElements()) {
                                        IEFXmlNode selectNode = (IEFXmlNode) fileItr.nextElement();

                                        // Only filedetails children count; children with any other
                                        // name are skipped.
                                        if (selectNode.getName().equals("filedetails")) {
                                            String busid = selectNode.getAttribute("busid");
                                            String selectNmAttr = selectNode.getAttribute("selected");
                                            String fileName = selectNode.getAttribute("filename");
                                            // A later entry with the same file name replaces the
                                            // earlier bus id in this table.
                                            unSelectedObjects.put(fileName, busid);
                                            // Only an explicit "false", ignoring case, deselects a
                                            // file; a missing or other value counts as selected.
                                            if ((selectNmAttr != null)
                                                    && (selectNmAttr.equalsIgnoreCase("false"))) {
                                                unselectedBusId.add(busid);
                                                // this is the case of checkout file,need to remove
                                                // not downloading files from list.

                                                // Remove the whole file set of a structure file.
                                                if (fileName.indexOf('|') > -1) {
                                                    Enumeration allFiles = MCADUtil.getTokensFromString(fileName, "|");
                                                    while (allFiles.hasMoreElements()) {
                                                        String childFileName = (String) allFiles.nextElement();
                                                        exhelper.getCheckoutFileList().remove(childFileName);
                                                    }
                                                } else {
                                                    exhelper.getCheckoutFileList().remove(fileName);
                                                }

                                            } else {
                                                selectedBusId.add(busid);
                                            }
                                        }
                                    }
                                    // An object counts as deselected only if none of its listed
                                    // files was kept. With file x (bus id 7, selected false) and
                                    // file y (bus id 7, selected true), 7 is dropped here, though
                                    // x was already removed from the download list above.
                                    unselectedBusId.removeAll(selectedBusId);
                                    // The remaining deselected ids are joined with '|' into the
                                    // single string the helper receives.
                                    unselectedIds = MCADUtil.getDelimitedStringFromCollection(
                                            unselectedBusId, "|");
                                }

                                // If the user deselected every file, nothing is left to download
                                // and the operation ends with failure IEF0041200111.
                                if (exhelper.getCheckoutFileList().size() == 0) {
                                    status = CommandHdlr.COMPLETE;
                                    clientDebugLog.logError(
                                            "Checkout operation aborted as no file needs to be downloaded");
                                    String errorMsg = clientResourceBundle.getString(
                                            "mcadIntegration.Client.Message.IEF0041200111");
                                    clientDebugLog.logError(errorMsg);

                                    /*
                                     * DEBUG BUILD Check - if enabled then log all information
                                     */
                                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                        clientDebugLog.logDebug(
                                                "[CheckoutExCommandHdlr.execute] Checkout Intermediate response"
                                                        + " received from CSE " + ":: " + errorMsg);
                                    }

                                    commandResult = createFailureResponse(cmd, errorMsg, "IEF0041200111");
                                } else {
                                    IEFXmlNode checkoutExpandResponse = null;
                                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                        clientDebugLog.logDebug(
                                                "[CheckoutExCommandHdlr.execute] Calling exhelper.userConfirmedOverWrite()...");
                                    }
                                    // The helper receives the deselected ids and the listed file
                                    // names before the checkout XML is taken from it below.
                                    exhelper.userConfirmedOverWrite(unselectedIds);

                                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                        clientDebugLog.logDebug(
                                                "[CheckoutExCommandHdlr.execute] Calling exhelper.populateUnselectedFileNamesList_Ex()...");
                                    }
                                    exhelper.populateUnselectedFileNamesList_Ex(unSelectedObjects);

                                    String transactionId;

                                    try {
                                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                            clientDebugLog.logDebug(
                                                    "[CheckoutExCommandHdlr.execute] Calling exhelper.checkout()...");
                                        }

                                        // A fresh transaction id is passed to both the checkout
                                        // request and the download that follows.
                                        transactionId = clientContext.getNextTransactionUID();

                                        // The checkout XML is read from the helper after the two
                                        // calls above.
                                        checkoutExpandResponse = exhelper.checkoutFiles(
                                                exhelper.getCheckoutExXMLContent(), false,
                                                transactionId);
                                        // Marks objects whose bus id was deselected as not
                                        // selected in the response before it is passed to
                                        // downloadSelectedFiles.
                                        updateUserSelections(checkoutExpandResponse,
                                                unselectedBusId);

                                        exhelper.setIgnoreLockFailure(
                                                exhelper.getIgnoreLockFailure());

                                        checkoutExpandResponse = exhelper.downloadSelectedFiles(
                                                checkoutExpandResponse, null, transactionId);
                                    } catch (DSCClientException e) {
                                        status = CommandHdlr.COMPLETE;
                                        clientDebugLog.printStackTrace(e);
                                        Hashtable binding = new Hashtable();
                                        binding.put("COMMANDNAME",
                                                clientResourceBundle.getString(
                                                        "mcadIntegration.Applet.CommandName.Checkout"));
                                        String errorMsg = clientResourceBundle.getString(
                                                "mcadIntegration.Client.Message.IEF0041200113",
                                                binding);
                                        errorMsg = DSCClientException.getErrorMessage(errorMsg, e);
                                        String errorCode = DSCClientException
                                                .getErrorCode("IEF0041200113", e);

                                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                            clientDebugLog.logDebug(
                                                    "[CheckoutExCommandHdlr.execute] Final response to CSE :: "
                                                            + errorMsg);
                                        }

                                        commandResult = createFailureResponse(cmd, errorMsg, errorCode);
                                        return commandResult;
                                    }

                                    // A non-null download result becomes the helper's success
                                    // response; a null one is reported as failure IEF0041200113.
                                    // Either way the operation is complete.
                                    if (null != checkoutExpandResponse) {
                                        status = CommandHdlr.COMPLETE;
                                        commandResult = exhelper.createSuccessResponse(cmd,
                                                checkoutExpandResponse);
                                    } else {
                                        status = CommandHdlr.COMPLETE;
                                        Hashtable binding = new Hashtable();
                                        binding.put("COMMANDNAME",
                                                clientResourceBundle.getString(
                                                        "mcadIntegration.Applet.CommandName.Checkout"));
                                        String errorMsg = clientResourceBundle.getString(
                                                "mcadIntegration.Client.Message.IEF0041200113",
                                                binding);
                                        errorMsg += ": " + checkoutExpandResponse;
                                        /*
                                         * DEBUG BUILD Check - if enabled then log all information
                                         */
                                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                            clientDebugLog.logDebug(
                                                    "[CheckoutExCommandHdlr.execute] Final response to CSE :: "
                                                            + errorMsg);
                                        }
                                        commandResult = createFailureResponse(cmd, errorMsg, "IEF0041200113");
                                    }
                                }
                            }

                            // Logged after every outcome of the reply except the exception path
                            // above, which returns early.
                            performanceLog.log("CHECKOUT_SILENT_END");
                        } // a user exit was sent
                        else if (checkoutExOperationStatus == CHECKOUTEX_USER_EXIT_SENT) {
                            performanceLog.log("CHECKOUT_USER_EXIT_END");

                            String transactionId = clientContext.getNextTransactionUID();

                            // This call runs before the result value is checked, so it takes place
                            // for any result value.
                            IEFXmlNode checkoutExpandResponse = exhelper.checkoutFiles(
                                    exhelper.getCheckoutExXMLContent(), false, transactionId);
                            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                clientDebugLog.logDebug(
                                        "[CheckoutExCommandHdlr.execute] User exit response received : The command is.."
                                                + cmd.getCommandString());
                            }

                            // if the result value is success, need to do download
                            String resultValue = cmd.getResultValue();
                            if ((resultValue != null)
                                    && (resultValue.equals("success"))) {
                                checkoutExpandResponse = exhelper.downloadSelectedFiles(
                                        checkoutExpandResponse, null, transactionId);
                                commandResult = exhelper.createSuccessResponse(cmd,
                                        checkoutExpandResponse);
                            } // else create the failure response.
                            else {
                                // Any other result value, including none, ends with failure
                                // IEF0041200114, and the same message goes to the server through
                                // the helper.
                                String errorMsg = clientResourceBundle.getString(
                                        "mcadIntegration.Client.Message.IEF0041200114");

                                /*
                                 * DEBUG BUILD Check - if enabled then log all information
                                 */
                                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                    clientDebugLog.logDebug(
                                            "[CheckoutExCommandHdlr.execute] Final response to CSE :: "
                                                    + errorMsg);
                                }

                                clientDebugLog.logError("[CheckoutExCommandHdlr.execute] " + errorMsg);
                                // report the error to the server
                                exhelper.sendErrorMessageToServer(errorMsg);
                                commandResult = createFailureResponse(cmd, errorMsg, "IEF0041200114");
                                status = CommandHdlr.COMPLETE;
                            }
                            status = CommandHdlr.COMPLETE;
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            // Catches everything thrown on the paths above, including errors from preprocessing
            // and the helper, and ends the operation with a failure response.
            status = CommandHdlr.COMPLETE;
            Hashtable binding = new Hashtable();
            binding.put("COMMANDNAME",
                    clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
            String errorMsg = clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200113", binding);
            errorMsg = DSCClientException.getErrorMessage(errorMsg, tr);
            String errorCode = DSCClientException.getErrorCode("IEF0041200113", tr);
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(tr);
            commandResult = createFailureResponse(cmd, errorMsg, errorCode);
        }
        return commandResult;

    }

    /**
     * Works only for download-mode commands. It scans the cadobject children of cadobjectlist,
     * records the first major revision seen for each name, and returns true once a name appears
     * with a different major revision, ignoring case. For example, name P with "A" then "a" gives
     * false, while "A" then "B" gives true. An exception is logged and the value found so far is
     * returned.
     */
    private boolean doesRevConflictExist(DSCCommand command) {

        boolean revConflictNotFound = false;
        try {
            IEFXmlNode commandContent = command.getCommandContent();
            String sMode = commandContent.getAttribute("mode");
            IEFXmlNode cadObjectList = commandContent.getChildByName("cadobjectlist");
            Hashtable revisions = new Hashtable();
            String sPreviousRevision = "";
            if (sMode != null && sMode.equalsIgnoreCase("download") && cadObjectList != null) {
                Enumeration coItr = cadObjectList.elements();
                while (coItr.hasMoreElements()) {
                    IEFXmlNode childNode = (IEFXmlNode) coItr.nextElement();
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog.logDebug(
                                "[CheckoutExCommandHdlr.doesRevConflictExist] " + "childNode "
                                        + childNode.getXmlString());
                    }

                    String cadObjNode = childNode.getName();
                    if (!MCADStringUtils.isNullOrEmpty(cadObjNode)
                            && cadObjNode.equals("cadobject")) {
                        String name = childNode.getAttribute("name");
                        String majorRevision = childNode
                                .getAttribute("majorrevision");
                        if (MCADStringUtils.isNullOrEmpty(name)
                                || MCADStringUtils.isNullOrEmpty(majorRevision)) {
                            // Entries lacking a name or a major revision cannot be compared and
                            // are ignored.
                            continue;
                        }
                        if (!revisions.containsKey(name)) {
                            revisions.put(name, majorRevision);
                        } else {
                            sPreviousRevision = (String) revisions.get(name);
                            // The comparison is always against the first revision recorded for the
                            // name, so A, B, A for one name is already a conflict at B.
                            if (!sPreviousRevision.equalsIgnoreCase(majorRevision)) {
                                // Major Revision Conflict Exists
                                revConflictNotFound = true;
                                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                                    clientDebugLog.logDebug(
                                            "[CheckoutExCommandHdlr.doesRevConflictExist] : "
                                                    + "Revision Conflict found ");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            String errorMessage = ex.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(ex);
        }

        return revConflictNotFound;
    }

    /**
     * Starts an expand request. The user's thumbnail directory is written into the command as
     * imagedir, the handler is registered, and a new helper is created and asked for the expand
     * response. On a DSCClientException, status becomes COMPLETE and the error goes to
     * createManagedException; if the catch block completes, null is returned, which
     * getCommandResult reports as failure IEF0041200106.
     */
    private IEFXmlNode getExpandResponse(DSCCommand cmd) throws DSCClientException {

        IEFXmlNode expandResponse = null;
        // Set before the helper request so that the directory is part of the content the helper
        // sends.
        cmd.getCommandContent()
                .setAttributeValue("imagedir", DSCClientUtil.getThumbnailDirectoryForUser(clientContext));

        status = CommandHdlr.PROGRESS;

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug(
                    "[CheckoutExCommandHdlr.execute] First interaction from CAD Tool...");
        }
        try {
            commandController.setCommandHdlr(integrationName, this);
            performanceLog.log("CHECKOUT_SILENT_START");

            // create check out helper
            exhelper = new CheckoutExHelper(integrationName, appletServletCommunicator,
                    fileTransferHandler, clientContext);

            // Start the First transaction here
            checkoutRequestNode = cmd.getCommandContent();

            expandResponse = exhelper.getCheckoutExExpandResponse(checkoutRequestNode);
        } catch (DSCClientException mcadError) {
            status = CommandHdlr.COMPLETE;
            String errorMsg = clientResourceBundle.getString(
                    "mcadIntegration.Client.Message.IEF0041200106");
            DSCClientException.createManagedException(
                    DSCClientException.getErrorCode("IEF0041200106", mcadError), errorMsg,
                    mcadError);
        }
        return expandResponse;
    }

    /**
     * Builds a response element whose attributes are the command content's attributes plus
     * result="failure" and, unless the code is null, empty or "StateFailed", errorcode. A single
     * info child holds a reason element with the message. Whether or not building succeeds, the
     * progress counters are set to -1 and the result, null after a caught error, becomes the final
     * ping response.
     */
    public DSCCommandResult createFailureResponse(DSCCommand cmd, String reason, String errorCode) {
        DSCCommandResult cmdResult = null;

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[CheckoutHelper.createFailureResponse]Creating Checkout response Packet ...");
        }
        try {
            IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
            responseNode.setName("response");
            // Taking the command's own attributes makes the response carry whatever the CAD tool
            // sent, such as mode and integration details.
            Hashtable cmdContentAttributes = ((IEFXmlNodeImpl) cmd.getCommandContent())
                    .getAttributes();
            // A "StateFailed" code still yields result="failure", only without an errorcode
            // attribute.
            if ((errorCode != null) && (!errorCode.equals(""))
                    && (!errorCode.equals("StateFailed"))) {
                cmdContentAttributes.put("errorcode", errorCode);
            }
            cmdContentAttributes.put("result", "failure");

            responseNode.setAttributes(cmdContentAttributes);

            // adding info element
            IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
            infoNode.setName("info");
            // adding reason element
            IEFXmlNode reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(reason);
            infoNode.addNode(reasonNode);

            responseNode.addNode(infoNode);

            String response = responseNode.getXmlString();
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug(
                        "[CheckoutHelper.createFailureResponse] response is :" + response);
            }
            cmdResult = new DSCCommandResult(DSCCommandResult.FAILURE, response, false);
        } catch (Throwable ex) {
            String errMesg = ex.getMessage();
            clientDebugLog.logError(errMesg);
            clientDebugLog.printStackTrace(ex);
        }
        Hashtable progressInfo = new Hashtable();
        progressInfo.put("MetaCurrentCount", "-1");
        progressInfo.put("FileCurrentCount", "-1");
        clientContext.setProgressStatus(progressInfo);

        clientContext.setFinalPingResponse(cmdResult);

        return cmdResult;
    }

    /**
     * Checks the command content and verify if the number of top level cadobject nodes are more > 1
     * then this method checks if all those nodes have same integrationanme attribute. If not it
     * throws a Exception
     * 
     * @param cmdContent
     * @throws DSCClientException
     */
    private void validateMulitpleSelection(IEFXmlNode cmdContent) throws DSCClientException {
        // The first non-empty integrationname becomes the reference, and a cadobject whose name is
        // missing or differs leads to createException. Tracing names "", X, X, Y: the empty first
        // entry equals the still-empty reference and passes, X sets the reference, and only Y
        // fails. A missing cadobjectlist passes without any check.
        IEFXmlNode cadobjectlist = cmdContent.getChildByName("cadobjectlist");

        if (cadobjectlist != null) {
            Enumeration itr = cadobjectlist.getChildrenByName("cadobject");
            String integrationName = "";
            while (itr.hasMoreElements()) {
                String intName = ((IEFXmlNode) itr.nextElement()).getAttribute("integrationname");
                if (intName != null && !intName.equals("") && integrationName.equals("")) {
                    integrationName = intName;
                }

                if (intName == null || !intName.equals(integrationName)) {
                    DSCClientException.createException(
                            clientResourceBundle.getString(
                                    "mcadIntegration.Applet.Message.CannotSelectMultipleIntegrationObjects"),
                            null);
                }
            }

        }
    }

    /**
     * process the request coming from the CAD-TOOL first time and return the result.
     * 
     * @param preProcessResultsMap the HashMap which conatins the preprocessed values.
     * 
     */
    public DSCCommandResult handleCheckoutExFirstRequest(HashMap preProcessResultsMap) {
        // Reads the three nodes stored by preProcessRequest and passes the helper's
        // checkoutExforWAN result to getCommandResult. It uses the command field set during
        // preprocessing, not a parameter. Any exception becomes a failure built by the helper,
        // with message and code derived from IEF0041200106.
        try {
            IEFXmlNode checkoutRequestNode = (IEFXmlNode) preProcessResultsMap
                    .get("checkoutRequestNode");
            IEFXmlNode selectionNode = (IEFXmlNode) preProcessResultsMap.get("selectionNode");
            IEFXmlNode fileCheckoutNode = (IEFXmlNode) preProcessResultsMap.get("fileCheckoutNode");
            commandResult = getCommandResult(exhelper.checkoutExforWAN(checkoutRequestNode,
                    selectionNode, fileCheckoutNode), command);
        } catch (Exception ex) {
            status = CommandHdlr.COMPLETE;
            String errorMsg = clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200106");
            errorMsg = DSCClientException.getErrorMessage(errorMsg, ex);
            String errorCode = DSCClientException.getErrorCode("IEF0041200106", ex);

            clientDebugLog.printStackTrace(ex);
            commandResult = exhelper.createFailureResponse(command, errorMsg, errorCode);
        }
        return commandResult;
    }

    /**
     * Handles the download of the files.
     * 
     * @param preProcessResultsMap the HashMap which contains the preprocessed values.
     * 
     */
    public DSCCommandResult handleCheckoutDownload(HashMap preProcessResultsMap) {
        // Follows the same flow as handleCheckoutExFirstRequest but gets its response from the
        // helper's handleDownload. Preprocessing must have run first, since both the helper and
        // the command field come from it.
        try {
            IEFXmlNode checkoutRequestNode = (IEFXmlNode) preProcessResultsMap
                    .get("checkoutRequestNode");
            IEFXmlNode selectionNode = (IEFXmlNode) preProcessResultsMap.get("selectionNode");
            IEFXmlNode fileCheckoutNode = (IEFXmlNode) preProcessResultsMap.get("fileCheckoutNode");
            commandResult = getCommandResult(exhelper.handleDownload(checkoutRequestNode,
                    selectionNode, fileCheckoutNode), command);
        } catch (Exception ex) {
            status = CommandHdlr.COMPLETE;
            String errorMsg = clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200106");
            errorMsg = DSCClientException.getErrorMessage(errorMsg, ex);
            String errorCode = DSCClientException.getErrorCode("IEF0041200106", ex);

            clientDebugLog.printStackTrace(ex);
            commandResult = exhelper.createFailureResponse(command, errorMsg, errorCode);
        }
        return commandResult;
    }

    /**
     * Turns a helper response into the handler's result. A null response means the server side
     * failed, so the helper builds failure IEF0041200106. Otherwise preview images are fetched
     * first. If the helper reports the checkout complete, its success response ends the operation.
     * If not, the response XML is returned as a CONTINUE result, and the state records what was
     * sent, which decides how execute reads the next command.
     */
    private DSCCommandResult getCommandResult(IEFXmlNode checkoutExpandResponse, DSCCommand cmd)
            throws DSCClientException {
        String result = "";
        try {
            // if output xml is not null then go ahead.
            if (null != checkoutExpandResponse) {
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug(
                            "[CheckoutExCommandHdlr.execute] First interaction is complete = "
                                    + exhelper.isCheckoutExComplete());
                }

                downloadPreviewImages(checkoutExpandResponse);

                if (exhelper.isCheckoutExComplete()) {
                    status = CommandHdlr.COMPLETE;
                    this.commandResult = exhelper.createSuccessResponse(cmd,
                            checkoutExpandResponse);
                    performanceLog.log("CHECKOUT_SILENT_END");

                } else {
                    result = checkoutExpandResponse.getXmlString();
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog.logDebug(
                                "[CheckoutExCommandHdlr.execute] Intermediate response to CSE :  "
                                        + result);
                    }
                    // When the helper reports neither an overwrite or synchronization question nor
                    // a user exit, the state is left unchanged.
                    if (exhelper.isFileOverWriteSyncSent()) {
                        checkoutExOperationStatus = CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT;

                    } else if (exhelper.isUserExitSent()) {
                        checkoutExOperationStatus = CHECKOUTEX_USER_EXIT_SENT;
                    }

                    // CONTINUE leaves status at PROGRESS, so the operation stays open for the next
                    // command to this handler.
                    commandResult = new DSCCommandResult(DSCCommandResult.CONTINUE, result, false);
                    performanceLog.log("CHECKOUT_SILENT_OVERWRITE_START");

                }

            } else {
                status = CommandHdlr.COMPLETE;
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug(
                            "[CheckoutExCommandHdlr.execute] Failed at server side");
                }
                String errorMsg = clientResourceBundle
                        .getString("mcadIntegration.Client.Message.IEF0041200106");

                commandResult = exhelper.createFailureResponse(cmd, errorMsg, "IEF0041200106");
            }
        } catch (Exception ex) {
            status = CommandHdlr.COMPLETE;
            String errorMsg = clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200106");
            errorMsg = DSCClientException.getErrorMessage(errorMsg, ex);
            String errorCode = DSCClientException.getErrorCode("IEF0041200106", ex);

            clientDebugLog.printStackTrace(ex);
            commandResult = exhelper.createFailureResponse(cmd, errorMsg, errorCode);
        }
        return commandResult;
    }

    /**
     * Downloads the preview images named by the preview ticket and removes the ticket node
     * 
     * @param checkoutExpandResponse IEFXMLNode
     */
    private void downloadPreviewImages(IEFXmlNode checkoutExpandResponse) {
        // A response without a previewticket child is left untouched. A download failure is only
        // logged, and the ticket node is removed either way, so it is not part of the response
        // later built from this node.
        IEFXmlNodeImpl previewTicketNode = checkoutExpandResponse.getChildByName("previewticket");
        if (null != previewTicketNode) {
            try {
                DSCClientUtil.downloadPreviewFiles(clientContext, previewTicketNode, false, integrationName);
            } catch (MCADException e) {
                clientDebugLog.printStackTrace(e);
            }
            // preview ticket node not needed any more, hence removed
            checkoutExpandResponse.deleteChild(previewTicketNode);
        }
    }

    /**
     * Walks info/cadobjectlist of the checkout response and sets selected="false" on each object
     * whose id is in the deselected list. For one specific integration name, a non-empty parentid
     * is looked up instead of busid, so a child follows its parent's choice; for example, parentid
     * 12 with 12 deselected marks the child unselected.
     */
    private void updateUserSelections(IEFXmlNode checkoutExpandResponse, Vector unselectedBusId) {

        // check out file list
        Enumeration objItr = checkoutExpandResponse.getChildByName("info")
                .getChildByName("cadobjectlist").elements();
        while (objItr.hasMoreElements()) {
            IEFXmlNode cadObject = (IEFXmlNode) objItr.nextElement();
            String sBUSId = cadObject.getAttribute("busid");
            String sParentId = cadObject.getAttribute("parentid");
            if (this.integrationName.equals("Inventor")) {
                if (null != sParentId && !"".equals(sParentId)) {
                    sBUSId = sParentId;
                }
            }
            if (unselectedBusId.contains(sBUSId)) {
                cadObject.setAttributeValue("selected", "false");
            }
        }
    }

    /**
     * Return Files Overwrite Information
     * 
     * @param clientContext the DSCClientContext object
     * @param cmdContent the IEFXmlNode object which has the command information
     * @return the boolean value of file overwrite
     * @throws DSCClientException
     */
    private boolean isCheckForFileOverwrite(DSCClientContext clientContext, IEFXmlNode cmdContent)
            throws DSCClientException {
        // A non-empty warnonfileoverwrite attribute decides alone: "true" in any case gives true,
        // and any other text, such as "yes", gives false. A missing or empty attribute falls back
        // to the LCO setting for this handler's integration name.
        boolean warnOnFileOverwrite = false;
        String sWarnOnFileOverwrite = cmdContent.getAttribute("warnonfileoverwrite");
        if (null != sWarnOnFileOverwrite && !"".equalsIgnoreCase(sWarnOnFileOverwrite)) {
            warnOnFileOverwrite = "true".equalsIgnoreCase(sWarnOnFileOverwrite);
        } else {
            warnOnFileOverwrite = clientContext.getLCO()
                    .isWarnOnFileOverwriteEnabled(integrationName);
        }

        return warnOnFileOverwrite;
    }

    /**
     * Return Files Synchronization Information
     * 
     * @param clientContext the DSCClientContext object
     * @param cmdContent the IEFXmlNode object which has the command information
     * @return the boolean value of file synchronization
     */
    private boolean isCheckForFileSynchronization(DSCClientContext clientContext,
            IEFXmlNode cmdContent) {
        // Only a returnfilesyncinfo value equal to "true", ignoring case, gives true. Missing,
        // empty or other values give false, with no fallback to client settings.
        boolean returnFileSyncInfo = false;
        String returnFilesSyncInfo = cmdContent.getAttribute("returnfilesyncinfo");
        if (returnFilesSyncInfo != null) {
            returnFileSyncInfo = "true".equalsIgnoreCase(returnFilesSyncInfo);
        }

        return returnFileSyncInfo;
    }

    /**
     * check if the sending of the response for the command coming from the Cad-Tool and inform to
     * the command controller.
     * 
     * @param cmd the DSCCommand coming from the Cad-Tool.
     * @return true if CommandController should send the response from the Queue.
     */
    @Override
    public boolean isSendAsynchronousResponse(DSCCommand cmd) {

        // Does work ahead of execute: it may replace the integration name, strip the mode after a
        // revision conflict, and run preProcessRequest. Async is chosen for a non-synchronous
        // download or default-mode command in two cases: the overwrite question was already sent,
        // or the operation is at the start, prefiletrans is not "true", and either no check is
        // wanted or preprocessing yields no fileCheckoutNode. Every other case, and any exception,
        // returns false.
        boolean isAsync = false;
        IEFXmlNode commandContent = cmd.getCommandContent();
        try {

            // For DesignerCentral, all selected objects must share one integration
            if (null != integrationName && integrationName.equalsIgnoreCase("DesignerCentral")) {
                validateMulitpleSelection(commandContent);
                IEFXmlNode selectedNode = commandContent.getChildByName("cadobjectlist")
                        .getChildByName("cadobject");
                if (null != selectedNode) {
                    this.integrationName = selectedNode.getAttribute("integrationname");
                }
            }

            String mode = commandContent.getAttribute("mode");
            String fileTransferStatus;

            // If in download mode, then we need to check if Major Revisions for any file is same
            // or not.
            // If not, set the mode to null and expand level to all.
            if (mode != null && mode.equalsIgnoreCase("download")) {
                // After a revision conflict, the command loses its download mode and asks for full
                // expansion, so any later read of this command's mode finds none.
                if (doesRevConflictExist(cmd)) {
                    mode = null;
                    commandContent.removeAttribute("mode");
                    commandContent.setAttributeValue("expandlevel", "all");
                }
            }

            if (!cmd.isSynchronous()) {
                // Decide to send a asynchronous Response or whether to wait.
                // lets get the mode information, which can be expand or null(download).
                mode = commandContent.getAttribute("mode");
                fileTransferStatus = commandContent.getAttribute("prefiletrans");
                if (mode == null || mode.equals("") || mode.equals("download")) {

                    if (checkoutExOperationStatus == CHECKOUTEX_FILE_OVERWRITE_SYNC_SENT) {
                        isAsync = true;
                    } else if (checkoutExOperationStatus == CHECKOUTEX_STARTED) {
                        // A prefiletrans value of "true" keeps the response synchronous and skips
                        // preprocessing here.
                        if (fileTransferStatus == null
                                || !fileTransferStatus.equalsIgnoreCase("true")) {
                            boolean checkForFileOverwrite = isCheckForFileOverwrite(clientContext,
                                    commandContent);

                            boolean checkForFileSynchronization = isCheckForFileSynchronization(
                                    clientContext, commandContent);

                            if (!checkForFileOverwrite && !checkForFileSynchronization) {
                                // No overwrite or synchronization check needed
                                isAsync = true;
                            } else {
                                // Preprocessing here sets the state to
                                // CHECKOUTEX_PREPROCESS_COMPLETED and sets firstCommand, so
                                // execute uses the stored map instead of starting again.
                                preProcessResultsMap = preProcessRequest(cmd);

                                IEFXmlNode fileCheckoutNode = (IEFXmlNode) preProcessResultsMap
                                        .get("fileCheckoutNode");

                                // With no overwrite or synchronization information there is
                                // nothing to ask the user, so the response can go out
                                // asynchronously.
                                if (fileCheckoutNode == null) {
                                    isAsync = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Marking the operation complete with a stored failure result makes execute return
            // that result for the next download or default-mode command.
            checkoutExOperationStatus = CHECKOUTEX_PREPROCESS_COMPLETED;
            status = CommandHdlr.COMPLETE;

            Hashtable binding = new Hashtable();
            binding.put("COMMANDNAME",
                    clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
            String errorMsg = clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200113", binding);
            errorMsg = DSCClientException.getErrorMessage(errorMsg, ex);
            String errorCode = DSCClientException.getErrorCode("IEF0041200113", ex);

            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(ex);
            commandResult = createFailureResponse(cmd, errorMsg, errorCode);
        }
        return isAsync;
    }
}
