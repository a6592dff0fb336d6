/*
 * Runs a CAD checkout as a client command, in up to two execute calls that share the handler's
 * fields. The first call creates the helper, registers the handler with the command controller and
 * calls checkoutSelected. That method either opens the search screen and waits for events, or
 * sends the selected page data with the command's identity attributes to the server. It then
 * downloads the returned files at once or, when prefiletrans is true, returns a user exit
 * response. In that case a later execute call, in phase CHECKOUT_USER_EXIT_SENT, checks the user
 * exit result and downloads the files listed in the stored checkout response.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class implements the checkout command.
 */

public class CheckoutCommandHdlr extends CommandHdlr {

    /**
     * The command received on the first execute call; later steps read its content attributes and
     * build every response from it.
     */
    protected DSCCommand command = null;

    /**
     * Created through DSCCustomClassFactory on the first call, so a class registered in the client
     * registry can stand in for CheckoutHelper; it performs the server checkout and the downloads
     * and builds every response.
     */
    protected CheckoutHelper helper = null;

    /**
     * Server reply to the checkout request, kept so that the execute call made after the user exit
     * reports back can download the files it lists.
     */
    private IEFXmlNode checkoutResponse = null;

    /**
     * True only when the command's prefiletrans attribute equals "true" in any letter case; then
     * the download waits for the user exit response.
     */
    private boolean isUserExitsEnabled = false;

    /**
     * Set once the search screen has been opened; it lets checkoutSelected proceed without
     * isCheckoutSelected and makes cancelOperation report a failure.
     */
    protected boolean isCheckoutFromSearch = false;

    /**
     * Phases of the two-call protocol: execute runs the checkout in phase CHECKOUT_STARTED and
     * finishes the download in phase CHECKOUT_USER_EXIT_SENT.
     */
    private final int CHECKOUT_STARTED = 0;
    private final int CHECKOUT_USER_EXIT_SENT = 1;
    private int checkoutOperationStatus = CHECKOUT_STARTED;
    /**
     * Page passed to the setURL JavaScript method when no checkout selection is available yet;
     * subclasses can supply another one through getSearchPageJSPName.
     */
    protected final String searchPageJSPName = "/iefdesigncenter/DSCFullSearch.jsp?cancelLabel=emxFramework.GlobalSearch.Cancel&showSavedQuery=true";

    public CheckoutCommandHdlr(String name, DSCClientContext context) {
        super(name, context);
    }

    /**
     * Dispatches on checkoutOperationStatus; any Throwable becomes a failure result whose message
     * and code DSCClientException derives from IEF0041200113 and the throwable.
     */
    public DSCCommandResult execute(DSCCommand command) {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[CheckoutCommandHdlr.execute] Inside ececute ..");

        // Cleared so that a result from an earlier call is not returned when no path below sets a
        // new one.
        commandResult = null;
        try {
            String userExitResult = null;
            String completeData = "";

            if (this.checkoutOperationStatus == CHECKOUT_STARTED) {

                this.command = command;
                // These type names and the args array below describe the constructor arguments
                // position by position, so the two must stay aligned.
                String[] argsTypes = { "java.lang.String",
                        "com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
                        "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
                        "com.calnera.MCADIntegration.client.DSCClientContext" };

                Object[] args = { command.getApplication(),
                        appletServletCommunicator, fileTransferHandler,
                        clientContext };

                this.helper = (CheckoutHelper) DSCCustomClassFactory
                        .getCustomClassInstance(
                                "com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
                                argsTypes, args, clientContext
                                        .getClientRegistry());

                // Status 2 is set while the handler still expects events; each completion or
                // failure path below sets 3.
                this.status = 2;
                this.commandController.setCommandHdlr(command.getApplication(),
                        this);
                String userExitEnabled = command.getCommandContent()
                        .getAttribute("prefiletrans");
                if (userExitEnabled != null
                        && userExitEnabled
                                .equalsIgnoreCase("true"))
                    this.isUserExitsEnabled = true;

                // An empty string is passed because the selection itself is read from the UI
                // object; after waitForEvents the result set by checkoutSelected or
                // cancelOperation is returned.
                this.checkoutSelected(completeData);
                waitForEvents();
                return this.commandResult;
            } else if (this.checkoutOperationStatus == CHECKOUT_USER_EXIT_SENT) {
                performanceLog
                        .log("CHECKOUT_USER_EXIT_END");
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog
                            .logDebug("[CheckoutCommandHdlr.execute] User exit response received : The command is.."
                                    + command.getCommandString());
                // Only the exact string "success" lets the download continue; null or any other
                // value reports IEF0041200114 to the server and returns a failure.
                userExitResult = command.getResultValue();

                if (null == userExitResult
                        || !userExitResult
                                .equals("success")) {
                 
                    String errMsg = this.clientResourceBundle
                            .getString("mcadIntegration.Client.Message.IEF0041200114");
                    clientDebugLog
                            .logError("[CheckoutCommandHdlr.execute] "
                                    + errMsg);

                    helper.sendErrorMessageToServer(errMsg);
                    commandResult = helper.createFailureResponse(command,
                            errMsg, "IEF0041200114");
                    this.status = 3;
                    return commandResult;
                }
                // Uses the checkout response stored by checkoutSelected; unlike the direct
                // download path, no transaction UID is passed here.
                IEFXmlNode filesInformationNode = helper
                        .downloadSelectedFiles(checkoutResponse, null);

                commandResult = helper.createSuccessResponse(command, filesInformationNode);
                this.status = 3;

            }
        } catch (Throwable t) {
            this.status = 3;
            Hashtable messageTokens = new Hashtable();
            messageTokens.put(
                    "COMMANDNAME",
                    this.clientResourceBundle
                            .getString("mcadIntegration.Applet.CommandName.Checkout"));

            String errorMessage = DSCClientException.getErrorMessage(
                    this.clientResourceBundle
                            .getString("mcadIntegration.Client.Message.IEF0041200113",
                                    messageTokens), t);
            String errorCode = DSCClientException.getErrorCode(
                    "IEF0041200113", t);
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(t);
            commandResult = helper.createFailureResponse(command,
                    errorMessage, errorCode);

        }
        return commandResult;
    }

    /**
     * Checks out when a checkout page exists and either its selection is made or the search screen
     * was already opened; otherwise it opens the search screen and waits. Outcomes are left in
     * commandResult and status, and "true" is returned when the method completes.
     */
    public String checkoutSelected(String completeData)
            throws DSCClientException {
        performanceLog
                .log("CHECKOUT_SUBMITTED");
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[CheckoutCommandHdlr.checkoutSelected] Arguments sent by Javascript:"
                            + completeData);
        IEFXmlNode request = null;

        // Garbage collection is requested only when the client does not run in process.
        if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();

        IEFCheckoutPage checkoutPage = (IEFCheckoutPage) this.clientContext
                .getCommandController().getUIObject();

        if ((checkoutPage != null && checkoutPage.isCheckoutSelected)
                || (checkoutPage != null && isCheckoutFromSearch)) {
            try {
                String selectedIntegration = clientContext.getCommandController()
                        .getUIObject().getIntegrationName("");
                String activeIntegration = this.command.getCommandContent().getAttribute("cse");
                boolean isCheckoutFromMultipleIntegration = false;
                // The integration check is skipped when this property is TRUE in any case;
                // otherwise cse must match the UI integration name ignoring case, or a managed
                // exception with code IEF0041200116 is created.
                String mcadProperty = clientContext
                        .getMCADProperty("mcadIntegration.AllowMultipleInegrationsCheckout");
                if (mcadProperty != null
                        && mcadProperty.equalsIgnoreCase("TRUE")) {
                    isCheckoutFromMultipleIntegration = true;
                    if (MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog
                                .logDebug("[CheckoutCommandHdlr.checkoutSelected] Property mcadIntegration.AllowMultipleInegrationsCheckout:"
                                        + mcadProperty);
                }
                if (activeIntegration.equalsIgnoreCase(selectedIntegration)
                        || isCheckoutFromMultipleIntegration) {
                    if (MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog
                                .logDebug("[CheckoutCommandHdlr.checkoutSelected] Active CSE Name and Integrations Name check is ignored.");

                } else {
                    DSCClientException
                            .createManagedException(
                                    "IEF0041200116",
                                    this.clientResourceBundle
                                            .getString("mcadIntegration.Client.Message.IEF0041200116"),
                                    null);
                }

                IEFXmlNode checkoutData = (IEFXmlNode) this.clientContext
                        .getCommandController().getUIObject()
                        .getSelectedPageData();
                // Adds the command's identity attributes to the selected page data to form the
                // server request.
                request = setAttributesOnCheckoutRequestPacket(checkoutData);

                // The same transaction UID is passed to the checkout and to the direct download
                // below.
                String transactionUID = clientContext.getNextTransactionUID();

                this.checkoutResponse = this.helper.checkoutFiles(request,
                        true, transactionUID);

                // With user exits, the checkout response goes back as a user exit response and the
                // phase switches so that the next execute call performs the download; without them
                // the files download now and the command finishes.
                if (this.isUserExitsEnabled) {
                    this.commandResult = helper.createUserExitResponse(
                            this.command, this.checkoutResponse);

                    this.checkoutOperationStatus = CHECKOUT_USER_EXIT_SENT;
                    this.status = 2;

                } else {

                    IEFXmlNode filesInformationNode = this.helper
                            .downloadSelectedFiles(this.checkoutResponse, null,
                                    transactionUID);
                    this.commandResult = helper.createSuccessResponse(
                            this.command, filesInformationNode);
                    this.status = 3;
                }
                // Subclass hook, reached only after the checkout and the response building
                // succeeded.
                extendedCheckoutSelectedForPostProcess();

            } catch (DSCClientException dce) {
                // A DSCClientException from any step above becomes a failure result; the modal
                // dialog is still closed afterward.
                this.status = 3;
                clientDebugLog.printStackTrace(dce);
                Hashtable messageTokens = new Hashtable();
                messageTokens
                        .put(
                                "COMMANDNAME",
                                this.clientResourceBundle
                                        .getString("mcadIntegration.Applet.CommandName.Checkout"));

                String errorMessage = DSCClientException.getErrorMessage(
                        this.clientResourceBundle
                                .getString("mcadIntegration.Client.Message.IEF0041200113",
                                        messageTokens), dce);

                
                String errorCode = DSCClientException.getErrorCode(
                        "IEF0041200113", dce);

                this.commandResult = helper.createFailureResponse(
                        this.command, errorMessage, errorCode);
            }
            String[] arr = {""};
            // Runs after both success and failure of the checkout branch.
            uiManager.callJavaScriptMethod("closeModalDialog", arr);
            
        } else {
            this.status = 2;

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog
                        .logDebug("[CheckoutCommandHdlr.checkoutSelected] Launch search screen:");

            // Set before the search page opens, so a later checkoutSelected call takes the
            // checkout branch even without isCheckoutSelected.
            this.isCheckoutFromSearch = true;
            String[] param = { getSearchPageJSPName() };
            uiManager.callJavaScriptMethod("setURL", param);
            waitForEvents();

        }

        return "true";
    }

    /**
     * Any post-processing can be done here
     * @throws DSCClientException
     */
    protected void extendedCheckoutSelectedForPostProcess()
            throws DSCClientException {

    }

  /**
   * return the Search JSP name
   * @return String representing the JSP name
   */
    protected String getSearchPageJSPName() {
    	return this.searchPageJSPName;
	}

	//Called when the user cancels the operation
    public String cancelOperation(String completeData) {
        // Only after the search screen was opened does a cancel produce a failure result with code
        // IEF0041230110; the helper, when it exists, is flagged as cancelled in every case.
        if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
        if (this.isCheckoutFromSearch) {
            this.status = 3;
            Hashtable messageTokens = new Hashtable();
            messageTokens
                    .put(
                            "COMMANDNAME",
                            this.clientResourceBundle
                                    .getString("mcadIntegration.Applet.CommandName.Checkout"));

            String errorMessage = this.clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041230110",
                            messageTokens);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog
                        .logDebug("[CheckoutCommandHdlr.cancelOperation] Exception from checkout:"
                                + errorMessage);
            this.commandResult = helper.createFailureResponse(this.command,
                    errorMessage, "IEF0041230110");

        }

        if (this.helper != null)
            this.helper.setCheckoutCancelled(true);

        return "true";
    }

    /**
     * This and userConfirmedFileDelete forward UI confirmations to the helper, which exists only
     * after the first execute call has created it.
     */
    public void userConfirmedOverWrite(String fileName) {
        this.helper.userConfirmedOverWrite(fileName);
    }

    public void userConfirmedFileDelete(String fileName) {
        this.helper.userConfirmedFileDelete(fileName);
    }

    /**
     * Returns the node it receives, with cname, csever, cse and iid from the command content added
     * and addn only when present; a null input creates managed exception IEF0041200111.
     */
    protected IEFXmlNode setAttributesOnCheckoutRequestPacket(IEFXmlNode inputDataNode)
            throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[CheckoutCommandHdlr.createCheckoutRequestPacket]Creating Checkout Request Packet ...");

        IEFXmlNode mainNode = new IEFXmlNodeImpl(1);
        mainNode.setName("command");

        if (inputDataNode == null) {
            String errMsg = this.clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0041200111");
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog
                        .logDebug("[CheckoutCommandHdlr.createCheckoutRequestPacket] Exception from checkout:"
                                + errMsg);
            DSCClientException
                    .createManagedException(
                            "IEF0041200111", errMsg, null);
        }
        //Get the Command Node from the command object which has all the fields on UI.
        IEFXmlNode commandNode = this.command.getCommandContent();
        String cName = commandNode.getAttribute("cname");
        String cSever = commandNode.getAttribute("csever");
        String cse = commandNode.getAttribute("cse");
        String addn = commandNode.getAttribute("addn");
        String iid = commandNode.getAttribute("iid");

        Hashtable attrs = (Hashtable) inputDataNode.getAttributes();
        
        // The hook runs before the standard attributes are put, so any value it sets under cname,
        // csever, cse or iid, or under addn when the command has one, is replaced by the command's
        // value.
        setExtendedAttributesOnCheckoutRequestPacket(commandNode, attrs);

        attrs.put("cname", cName);
        attrs.put("csever", cSever);
        attrs.put("cse", cse);
        attrs.put("iid", iid);
        if (addn != null)
            attrs.put("addn", addn);

        // Writes the merged table back onto the request node.
        inputDataNode.setAttributes(attrs);
        
        commandNode.setAttributes(commandNode.getAttributes());
        return inputDataNode;
    }
    
    /**
     * Hook for subclasses to add client attributes to attrs
     * for passing them to the server.
     * @param commandNode
     * @param attrs
     */
    protected void setExtendedAttributesOnCheckoutRequestPacket(IEFXmlNode commandNode , Hashtable attrs) {

	}
	/**
     * will return integration name | command Name
     * 
     */
    public String getCommandDetails(String completeData) {
    	// For integration name A and command name B the result is "A|B"; the argument is not read.
    	String details = "";
    	details = this.integrationName+"|"+this.command.getCommandName();
    	return details;    	
    }

}
