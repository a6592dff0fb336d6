package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *         Handles user defined commands: opens the page given in the command
 *         with the command file as argument and, if requested, waits until the
 *         page completes or cancels the command.
 */
public class UserDefinedCommandHandler extends CommandHdlr {

    private DSCCommand command = null;

    private CheckoutHelper checkoutHelper = null;

    private String jspPage = null;

    private final String URL_ATTRIBUTE_NAME = "url";

    // Name of the URL argument carrying the command file path
    private final String ARGUMENT_TO_JSP = "commandFile";

    private final String HANGBROWSER_ATTRIBUTE_NAME = "hangbrowser";

    public UserDefinedCommandHandler(String cmdName, DSCClientContext context) {
        super(cmdName, context);
    }

    @Override
    public DSCCommandResult execute(DSCCommand command) {

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.execute] ....");
        }
        try {
            this.command = command;

            // Create the empty checkout helper instance.
            String defaultCheckoutHelperClassName = "com.calnera.MCADIntegration.client.helpers.CheckoutHelper";
            String[] checkoutHelperArgsArr = { "java.lang.String",
                    "com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
                    "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
                    "com.calnera.MCADIntegration.client.DSCClientContext", };
            Object[] checkoutHelperInputs = { integrationName,
                    appletServletCommunicator, fileTransferHandler,
                    clientContext };

            // The class is looked up in the client registry, so a registered custom CheckoutHelper
            // subclass can replace the default one. The argument types must match the constructor
            // in this order.
            CheckoutHelper checkoutHelper = (CheckoutHelper) DSCCustomClassFactory
                    .getCustomClassInstance(defaultCheckoutHelperClassName,
                            checkoutHelperArgsArr, checkoutHelperInputs,
                            clientContext.getClientRegistry());
            this.checkoutHelper = checkoutHelper;

            // The command node
            IEFXmlNode operationNode = command.getCommandContent();

            // The url attribute
            jspPage = operationNode.getAttribute(URL_ATTRIBUTE_NAME);
            // The hangbrowser attribute
            String hangbrowser = operationNode
                    .getAttribute(HANGBROWSER_ATTRIBUTE_NAME);

            // Check if the url and hangbrowser attributes are present
            if (jspPage == null || hangbrowser == null) {
                Hashtable argTokens = new Hashtable();
                argTokens.put("URLATTRIBUTE",
                        URL_ATTRIBUTE_NAME);
                argTokens.put("HANGBROWSERATTRIBUTE",
                        HANGBROWSER_ATTRIBUTE_NAME);

                // Both attribute names are passed as tokens so that the message can name what is
                // missing.
                commandResult = createResult(false, clientResourceBundle
                        .getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommand", argTokens), false);
                return commandResult;
            }

            // check if the values for hangbrowser attribute are proper
            if (hangbrowser.equalsIgnoreCase("true")
                    || hangbrowser.equalsIgnoreCase("false")) {

                // Now send this command to the server and wait for the
                // command file path.
                String commandStr = command.getCommandString();
                DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(
                        clientContext);
                Hashtable additionalData = new Hashtable();
                additionalData
                        .put("Command",
                                "handleUserDefinedCommand");
                additionalData.put("IntegrationName", command.getApplication());

                // Communicate with the server.
                String rawResponse = (String) communicator
                        .uploadObjectToServer(null, commandStr, additionalData);

                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[UserDefinedCommandHandler.execute]"
                            + " Raw response from the server is:" + rawResponse);
                }

                // Call the jsp page to display the command file contents.
                invokeJSP(rawResponse);

                /*
                 * The user can choose to either continue with the operation
                 * after some selection in the page or cancel the operation
                 * abruptly.
                 */

                if (hangbrowser.equalsIgnoreCase("true")) {
                    // Status 2 marks the command as waiting. The handler registers itself with the
                    // controller so that page callbacks reach this instance, and waitForEvents
                    // blocks until a callback sets status 3 through createResult or doCheckout.
                    status = 2;
                    commandController.setCommandHdlr(
                            command.getApplication(), this);
                    waitForEvents();
                } else {
                    // The hangbrowser was set to be false, so there is no
                    // need to wait for the page.
                    commandResult = createResult(true, "Page opened successfully", false);
                }

                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog
                            .logDebug("[UserDefinedCommandHandler.execute]Before sending the result!");
                }
            } else {
                // Return an error message as the value for hangbrowser
                // attribute is not proper

                commandResult = createResult(
                        false,
                        clientResourceBundle
                                .getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommandProperAttributeValues"),
                        false);
                return commandResult;
            }
        } catch (Throwable e) {
            // Unexpected error while executing the command.
            String message = "[UserDefinedCommandHandler.execute]"
                    + "CRITICAL ERROR: Error while executing the command. Error :"
                    + e.getMessage();

            clientDebugLog.logError(message);
            clientDebugLog.printStackTrace(e);
            try {
                commandResult = createResult(false, message, false);
            } catch (Throwable t) {
                clientDebugLog.printStackTrace(t);
                commandResult = new DSCCommandResult(command, message, false);
            }
        }
        return commandResult;
    }

    /**
     * This implementation of the checkoutSelected method starts the checkout
     * operation.
     * 
     * @param xmlSelectionList
     *            The XML representation of user selection
     */
    public void checkoutSelected(String xmlSelectionList) throws Exception {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.checkoutSelected] xmlSelectionList: "
                            + xmlSelectionList);
        }
        // The selection string is only logged. doCheckout reads the selection from the UI object
        // instead.
        commandResult = doCheckout();

        // Call the JavaScript method to close the modal dialog
        String[] params = new String[1];
        uiManager.callJavaScriptMethod("closeModalDialog", params);

    }

    /**
     * Called when the user defined command is complete. Creates the result
     * from the arguments and shows the next page.
     * 
     * @param args
     *            The result flag and the message, '|' separated.
     * @return String The String signalling the success/failure of the
     *         expression.
     * @exception DSCClientException
     *                if the operation cant be successfully carried out.
     */
    public String userCommandComplete(String args) throws DSCClientException {
        String methodName = "userCommandComplete";

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler." + methodName
                    + "] Arguments:" + args);
        }
        String resultString = args;
        // The args are passed as the message with isNextCommandAvailable true, so they are parsed
        // as "flag|message". For example, "true|Done" gives success and shows "Done" on the next
        // page.
        commandResult = createResult(true, resultString, true);
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler." + methodName
                    + "] Done...");
        }
        return "Success";
    }

    /**
     * This method CANCELS the complete command execution by creating a
     * failure result.
     * 
     * @param args
     *            The message to send as the reason.
     * @return String The String signalling the success/failure of the
     *         expression.
     * @exception DSCClientException
     *                if the operation cant be successfully carried out.
     */

    public String userCommandCancel(String args) throws DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.userCommandCancel] Arguments:"
                    + args);
        }

        /*
         * We need to cancel the currently running operation and create the
         * failure result to be sent to the server.
         */
        String resultString = args;
        commandResult = createResult(false, resultString, false);

        return "Success";
    }

    /**
     * Creates the checkout page from the arguments.
     * 
     * @param args
     *            The objects and the checkout page arguments, separated by
     *            the first '|'.
     * @return String The String signalling the success/failure of the operation
     * @exception DSCClientException
     *                if the operation cant be carried out successfully.
     */
    @Override
    public String createCheckoutPage(String args) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPage] Checkout page args:"
                            + args);
        }

        // First extract the first argument.
        String[] tokens = MCADUtil.getTokensSeperatedByFirstDelimiter(args,
                "|");
        String objects = tokens[0];
        String checkoutPageArgs = tokens[1];

        checkoutHelper.generateCheckoutPage(checkoutPageArgs);

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPage]"
                            + " Checkout page created successfully");
        }
        return "true";
    }

    /**
     * Creates the checkout page for view.
     * 
     * @param args
     *            The String of arguments.
     * @return String The String signalling the success/failure of the operation
     * @exception DSCClientException
     *                if the operation cant be carried out successfully.
     */
    @Override
    public String createCheckoutPageForView(String args)
            throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPageForView] ....");
        }

        // signals that the checkout page has been successfully created.
        String result = "true";

        checkoutHelper.generateCheckoutPageForView(args);

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPageForView]"
                            + " Checkout page for view created successfully");
        }
        return result;
    }

    /**
     * Creates the checkout page for version.
     * 
     * @param args
     *            The String of arguments.
     * @return String The String signalling the success/failure of the operation
     * @exception DSCClientException
     *                if the operation cant be carried out successfully.
     */
    @Override
    public String createCheckoutPageForVersion(String args)
            throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPageForVersion] ....");
        }

        // signals that the checkout page has been successfully created.
        String result = "true";

        checkoutHelper.generateCheckoutPageForVersion(args);

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.createCheckoutPageForVersion]"
                            + " Checkout page for version created successfully");
        }
        return result;
    }

    /**
     * Passes the resolved revision conflict data to the checkout helper.
     * 
     * @param args
     *            The String of arguments.
     * @return String "true" on success, else the error message
     * @exception DSCClientException
     *                if the operation cant be carried out successfully.
     */
    @Override
    public String getResolvedRevisionConflictData(String args)
            throws DSCClientException {

        // "true" signals that the conflict data was resolved.
        String result = "true";
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.getResolvedRevisionConflictData]"
                            + " ....");
        }

        // A failure is returned as the exception message in place of "true" instead of being
        // thrown. The success log line is written in both cases.
        try {
            checkoutHelper.getResolvedRevisionConflictData(args);
        } catch (Exception e) {
            clientDebugLog.printStackTrace(e);
            result = e.getMessage();
        }

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[UserDefinedCommandHandler.getResolvedRevisionConflictData]"
                            + " Conflict Resolved successfully");
        }
        return result;
    }

    /**
     * Cancels the command when the user cancels the operation.
     * 
     * @param args
     *            Not used.
     * @exception DSCClientException
     *                if the result cant be created.
     */
    public void cancelOperation(String args) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.cancelOperation]"
                    + " In cancelOperation : Showing the page in browser ...");
        }
        // Cancelling goes through userCommandCancel, which sets status 3 and releases a waiting
        // execute.
        userCommandCancel(clientResourceBundle
                .getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"));
    }

    // Private helper methods

    /**
     * Sets the URL of the JSP page with the command file as argument.
     * 
     * @param commandFilePath
     *            The command file path.
     * @exception DSCClientException
     *                if error in invoking the JSP
     */
    private void invokeJSP(String commandFilePath) throws DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.invokeJSP]"
                    + "Command FIle path is:" + commandFilePath);
        }
        // createException is expected to throw, so the URL is never built with a null path.
        if (commandFilePath == null) {
            DSCClientException.createException(
                    clientResourceBundle
                            .getString("mcadIntegration.Applet.Message.UserDefinedCommandFailed"),
                    null);
        }

        String urlToSet = null;
        /*
         * Append the commandFile as a argument and invoke it on the jsp
         */

        // Check if ? or & needs to be appended to the url.
        if (jspPage.indexOf("?") >= 0) {
            // '?' already present. so append with '&'. Append commandfile
            // as an argument.
            urlToSet = jspPage + "&" + ARGUMENT_TO_JSP + "=" + commandFilePath;
        } else {
            // '?' not present. So append the '?' followed by the commandfile
            // argument.
            urlToSet = jspPage + "?" + ARGUMENT_TO_JSP + "=" + commandFilePath;
        }
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.invokeJSP]"
                    + " URL of the JSP page to set:" + urlToSet);
        }

        String[] params = { urlToSet };
        uiManager.callJavaScriptMethod("setURL", params);
    }

    /**
     * This method is invoked from the checkoutSelected method.
     * 
     * @exception DSCClientException
     */
    private DSCCommandResult doCheckout() throws DSCClientException {
        IEFXmlNode checkedOutObjectList = null;
        DSCCommandResult result;

        try {
            // Get the selected page data.
            IEFXmlNodeImpl selectedPageData = (IEFXmlNodeImpl) clientContext
                    .getCommandController().getUIObject()
                    .getSelectedPageData();

            // Check out the files.
            checkedOutObjectList = checkoutHelper.checkoutFiles(
                    selectedPageData, false);

            // Download the checked out files
            IEFXmlNode downloadedFiles = checkoutHelper.downloadSelectedFiles(
                    checkedOutObjectList, null);

            result = checkoutHelper.createSuccessResponse(command,
                    downloadedFiles);

            // Call the JavaScript method to close the modal dialog
            String[] params = new String[1];
            uiManager.callJavaScriptMethod("closeModalDialog", params);

            // Wake up the wait and continue executing the execute method.
            status = 3;
        } catch (Exception e) {
            clientDebugLog.printStackTrace(e);

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog
                        .logDebug("[UserDefinedCommandHandler.checkoutSelected]"
                                + " Exception during checkout operation ...");
            }
            result = createResult(
                    false,
                    clientResourceBundle
                            .getString("mcadIntegration.Applet.Message.CheckoutFailed"),
                    false);
        }
        return result;
    }

    /**
     * This function creates the result object for the command executed.
     * 
     * @param success
     *            Result flag.
     * @param message
     *            Error message.
     * @param isNextCommandAvailable
     *            Whether the message holds a '|' separated result flag and
     *            the message for the next page.
     * @return DSCCommandResult The command result.
     */
    private DSCCommandResult createResult(boolean success, String message,
            boolean isNextCommandAvailable) throws DSCClientException {
        int errorCode = 0;

        // Mark the command as done
        status = 3;

        errorCode = 1;

        String content = null;
        String response = message;

        // Create the response and the info node.
        IEFXmlNode rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");

        // Attributes
        Hashtable attributes = command.getCommandContent().getAttributes();
        if (success) {
            if (isNextCommandAvailable) {
                StringTokenizer tokenizer = new StringTokenizer(message, "|");
                if (tokenizer.hasMoreTokens()) {
                    String nextFlag = tokenizer.nextToken();
                    if (nextFlag.equalsIgnoreCase("true")) {
                        attributes.put("result", "success");
                    } else {
                        attributes.put("result", "failure");
                        errorCode = 2;
                    }
                    if (tokenizer.hasMoreTokens()) {
                        response = tokenizer.nextToken();
                    }
                    if (errorCode == 1) {
                        // The next page is shown only when a flag was parsed. When there are no
                        // tokens, result is failure and no page is shown.
                        uiManager.gotoNextPage("User Defined Command", response);
                    } else {
                        uiManager.gotoNextPage("User Defined Command Failed",
                                response);
                    }
                } else {
                    attributes.put("result", "failure");
                    errorCode = 2;
                }
            } else {
                attributes.put("result", "success");
            }
        } else {
            attributes.put("result", "failure");
            errorCode = 2;
        }
        rootNode.setAttributes(attributes);

        // Info
        IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        // Reason
        IEFXmlNode reason = new IEFXmlNodeImpl(1);
        reason.setName("reason");
        reason.setContent(response);
        infoNode.addNode(reason);

        rootNode.addNode(infoNode);
        // Get the string for this xml
        content = rootNode.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[UserDefinedCommandHandler.createResult]"
                    + "Response created for UserDefinedCommand is:" + content);
        }
        return new DSCCommandResult(errorCode, content, false);
    }

}
