/*
 * Base for client command handlers, which take their shared services (server communicator,
 * optional file transfer handler, UI manager, resource bundle and loggers) from a DSCClientContext
 * at construction. Subclasses implement execute; the base adds a string-driven dispatch in which
 * callMethod records a method name and one String argument and either runs it at once through
 * reflection or wakes a thread parked in waitForEvents, which runs it and keeps waiting until
 * commandResult is set. Most public String-in, String-out methods are targets of that dispatch:
 * checkout pages built by a fresh CheckoutHelper, server queries sent as header tables through the
 * communicator, and template-file checkin, which builds an XML command, sets the command field and
 * uploads through IEFEFCSClientHelper. Cancellation flags, the pending method fields and
 * launchCADTool are shared between these paths.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Abstract  class for Command Handlers
 *
 */
public abstract class CommandHdlr {
    /**
     * Created per handler in the constructor; it is handed to every CheckoutHelper and
     * IEFEFCSClientHelper and carries most server queries, and abortOperation sets the context's
     * metadata cancel flag only when it is non-null.
     */
    protected DSCClientServerCommunicator appletServletCommunicator = null;
    /**
     * Assigned only when MCADUtil.isFCSClientAvailable() is true, so it can stay null;
     * abortOperation checks for null, while handleFileCheckinCommand uses it to toggle the
     * progress bar.
     */
    protected DSCFileTransferHandler fileTransferHandler = null;
    /**
     * Used to show alerts and pages by calling JavaScript methods by name (showAlert,
     * writeCheckoutFrame) and to open or close windows and the progress bar.
     */
    protected DSCUIManager uiManager = null;
    protected DSCClientCommandController commandController = null;
    protected DSCClientResourceBundle clientResourceBundle = null;
    protected DSCClientPerformanceLog performanceLog = null;
    protected MCADLogger clientDebugLog = null;
    /**
     * Sent as the IntegrationName header on server requests and used as the key for
     * clientContext.getGCO and the LCO zip flag.
     */
    protected String integrationName = null;

    // running status for commands.
    public static final int START = 1;
    public static final int PROGRESS = 2;
    public static final int COMPLETE = 3;

    // execute actions for commands.
    public static final int EXECUTE_INTERMEDIATE_COMMAND_AND_CONTINUE_ACTIVE_COMMAND = 1;
    /**
     * getExecuteAction in this class returns only EXECUTE_ACTIVE_COMMAND or
     * EXECUTE_INTERMEDIATE_COMMAND_AND_CONTINUE_ACTIVE_COMMAND; value 2 is not returned by the
     * code here.
     */
    public static final int EXECUTE_INTERMEDIATE_COMMAND_AND_STOP_ACTIVE_COMMAND = 2;
    public static final int EXECUTE_ACTIVE_COMMAND = 3;

    /**
     * Starts at START and is read through getStatus; no method in this class changes it.
     */
    protected int status = START;
    /**
     * waitForEvents loops while this is null, so the code that ends a handler's wait has to assign
     * it; nothing in this class does.
     */
    protected DSCCommandResult commandResult = null;
    /**
     * methodName and methodArgs hold the one pending reflective call; callMethod writes them and
     * executeMethod clears both in its finally block.
     */
    protected String methodName = null;
    protected String methodArgs = null;
    /**
     * Reset to "" by callMethod and overwritten by executeMethod with the invoked method's return
     * value or with "FAILED|<message>".
     */
    protected String methodReturnValue = null;
    protected DSCClientContext clientContext = null;
    /**
     * Set by abortOperation and read by checkForCancellation; no method here sets it back to
     * false.
     */
    protected boolean isOperationCancelled = false;
    /**
     * doSilentCheckout resets this to false at the start of every silent checkout.
     */
    protected boolean isLaunchCADToolCancelled = false;
    /**
     * The command being handled; createResult reads its content attributes, checkForSessionAlive
     * sends its name, and checkinTemplateFile assigns a temporary command before uploading and
     * sets it to null afterwards.
     */
    protected DSCCommand command = null;
    /**
     * Filled from the part after '@' in createCheckoutPage and doSilentCheckout; doSilentCheckout
     * then passes it to generateSubmitPageOption and as the argument of the follow-up
     * checkoutSelected call.
     */
    protected String launchCADTool = "";

    /**
     * Command names that getExecuteAction treats as intermediate commands; Vector.contains
     * compares with equals, so a match is case-sensitive ("executeJPO" must match exactly). The
     * capacity of 5 is only initial and grows for the nine names added below.
     */
    protected static final Vector silentCommandsRegistry = new Vector(5);

    static {
        // Filled once when the class is loaded; being static, the list is shared by every handler
        // instance and subclass.
        silentCommandsRegistry.add("mql");
        silentCommandsRegistry.add("workingsetinfo");
        silentCommandsRegistry.add("filecheckout");
        silentCommandsRegistry.add("getattributes");
        silentCommandsRegistry.add("cadobjdetails");
        silentCommandsRegistry.add("ping");
        silentCommandsRegistry.add("progressstatus");
        silentCommandsRegistry.add("automation");
        silentCommandsRegistry.add("executeJPO");
    }

    /**
     * default constructor
     */
    public CommandHdlr() {

    }

    /**
     * constructor.
     * Creates the ServerCommunicator,command handler and UIManager.
     * @param integrationName   integration name
     * @param clientContext  Client Context object
     */
    public CommandHdlr(String integrationName, DSCClientContext clientContext) {


        // The services are copied out of the context in order; if any step throws, the error is
        // reported and the handler is still built, with only the fields assigned before the
        // failure set.
        try {
            this.integrationName = integrationName;
            this.clientContext = clientContext;
            // Every handler builds its own communicator from the context rather than sharing one.
            appletServletCommunicator =
                    new DSCClientServerCommunicator(clientContext);
            // When no FCS client is available fileTransferHandler stays null, and every method
            // that passes or uses it sees that null.
            if (MCADUtil.isFCSClientAvailable())
                fileTransferHandler = this.clientContext.createFileTransferHandler();
            uiManager = clientContext.getUIManager();
            commandController = clientContext.getCommandController();

            clientResourceBundle = clientContext.getResourcebundle();
            clientDebugLog = clientContext.getDebugLogger();
            performanceLog = clientContext.getPerformanceLogger();

        }
        catch (Exception exception) {
            System.out.println(
                    "Error while constructing the CommandHandler. Error :" +
                    exception.getMessage());
            clientDebugLog.printStackTrace(exception);
        }
    }

    /**
     * sub classes of CommandHdlr will override this
     */
    public abstract DSCCommandResult execute(DSCCommand command);


    /**
     * returns the execute action for the command
     *
     * @param command DSCCommand Object
     * @return execute action
     */
    public int getExecuteAction(DSCCommand command) {
        // Defaults to running as the active command; only names found in silentCommandsRegistry
        // switch to the intermediate-and-continue action, e.g. "ping" gives 1 and any unlisted
        // name gives 3.
        int executeAction = EXECUTE_ACTIVE_COMMAND;
        String commandName = command.getCommandName();
        if (silentCommandsRegistry.contains(commandName)) {
            executeAction = EXECUTE_INTERMEDIATE_COMMAND_AND_CONTINUE_ACTIVE_COMMAND;
        }
        return executeAction;
    }

    /**
     * returns the status
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * wait for the user events to happen.
     */
    protected void waitForEvents() {

        try {
            // The null check is made outside the monitor; each wake-up from callMethod's notifyAll
            // runs executeMethod on this waiting thread with whatever methodName is stored, and
            // the loop ends only once commandResult is non-null.
            while (commandResult == null) {
                synchronized (this) {
                    wait();
                }
                // If the thread wakes without a new callMethod, methodName is null,
                // Class.getMethod(null, ...) throws NullPointerException, and the generic catch in
                // executeMethod logs it without leaving the loop.
                executeMethod();
            }
        }
        catch (Exception exception) {
            // Any exception that reaches here, including an InterruptedException from wait, ends
            // the loop, so the method returns with commandResult possibly still null.
            String errorMessage =
                    "[CommandHdlr.waitForEvents]CRITICAL ERROR: Error while waiting for events to happen. Error :" +
                    exception.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(exception);
        }
    }

    /**
     * calls the method with passed arguments.
     */
    public String callMethod(String methodName, String methodArgs,
                             boolean executeNow) {
        // These fields are the hand-off to the thread in waitForEvents, so they must be written
        // before notifyAll.
        this.methodName = methodName;
        this.methodArgs = methodArgs;
        // Resetting first means a failure that executeMethod catches without setting a value (such
        // as a missing method) leaves the caller with "".
        methodReturnValue = "";
        // With executeNow the call runs on the caller's thread and the invoked method's result is
        // returned; otherwise the waiting thread is woken and this returns whatever
        // methodReturnValue holds at that moment, which is the reset "" unless the woken thread
        // has already finished.
        if (executeNow)
            executeMethod();
        else {
            synchronized (this) {
                notifyAll();
            }
        }
        return methodReturnValue;
    }

    /**
     * method that executes the method specified in the <code>methodName</code>
     * with passed argument.
     */
    protected void executeMethod() {
        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.executeMethod] executing the method '" +
                                        methodName + "' with argument '" + methodArgs + "'");
            // The target is found by name on the runtime class with exactly one String parameter,
            // so subclass methods and this class's public methods are reachable; e.g.
            // callMethod("showAlert", "Saved", true) runs showAlert("Saved") and returns "true".
            Class stringClass = Class.forName("java.lang.String");
            Class[] paramTypes = new Class[1];
            paramTypes[0]=stringClass;
            // getMethod finds public methods only, so protected helpers such as
            // checkForCancellation or waitForEvents cannot be dispatched and end in
            // NoSuchMethodException.
            Method method = this.getClass().getMethod(methodName, paramTypes);
            Object[] args = new Object[1];
            args[0] = methodArgs;
            // A void target such as getCuesData makes invoke return null, so methodReturnValue
            // becomes null; a public String-parameter method returning a non-String fails this
            // cast and is handled by the generic catch.
            methodReturnValue = (String) method.invoke(this, args);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.executeMethod] Completed executing the method '" +
                                        methodName + "'");
        }
        catch (java.lang.NoSuchMethodException noMethodException) {
            String errorMessage =
                    "[CommandHdlr.executeMethod]CRITICAL ERROR: Method '" +
                    methodName +
                    "' doesn't exist on the active command handler. Error :" +
                    noMethodException.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(noMethodException);
        }
        catch (InvocationTargetException invocException) {
            // Exceptions thrown inside the target arrive wrapped; the cause is unwrapped so its
            // message reaches the caller, e.g. a message "no access" yields "FAILED|no access".
            Throwable targetException = invocException.getTargetException();
            String errorMessage =
                    "[CommandHdlr.executeMethod]CRITICAL ERROR: Error while executing the method '" +
                    methodName + "'. Error :" + targetException.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(targetException);
            methodReturnValue = "FAILED" + '|' + targetException.getMessage();
        }
        catch (Exception exception) {
            String errorMessage =
                    "[CommandHdlr.executeMethod]CRITICAL ERROR: Error while executing the method '" +
                    methodName + "'. Error :" + exception.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(exception);
        }
        finally {
            // Clearing here stops a later wake-up in waitForEvents from repeating the same call.
            methodName = null;
            methodArgs = null;
        }
    }

    /**
     * checks for the abort of the operation by user.
     * If the user aborted, then it throws an DSCClientException or else it
     * simply returns. user can abort the operation by clicking pressing
     * escape key , this spawns a abortOperation method and the method
     * sets the correponding flags.
     */
    protected void checkForCancellation() throws DSCClientException {

        // Cancellation can come from this handler's own flag or from either context-wide flag, all
        // three of which abortOperation may set.
        if (isOperationCancelled ||
            clientContext.getIsMetadataOperationCancelled() ||
            clientContext.getIsFileTransferOperationCancelled()) {

            // The IEF0001030034 message from the resource bundle is handed to
            // DSCClientException.createManagedException; when none of the flags is set the method
            // returns without effect.
            DSCClientException.createManagedException("IEF0001030034", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"), null);
        }

    }


    /**
     * query the server for approprite checkout object ID.The server will scan
     * the input object and figures out the proper checkout object which can
     * be the parent of input object.
     *
     * @param objectID   ID
     * @throws DSCClientException
     * @return checkout objectID
     */

    public String getValidCheckoutObjectID(String objectID) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.getValidCheckoutObjectID] ....");

        // Each call creates a new CheckoutHelper, so no helper state carries over between checkout
        // calls in this class.
        String validCheckoutObjectID = createCheckoutHelper().getValidCheckoutObjectID(objectID);

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.getValidCheckoutObjectID] ValidObjectIDDetails : " +
                    validCheckoutObjectID);

        return validCheckoutObjectID;

    }

    /**
     * Show checkout page.
     *
     * @param checkoutDetails  checkout details to show on page.
     * @throws DSCClientException
     * @return "true"
     */
    public String createCheckoutPage(String checkoutDetails) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.createCheckoutPage] ....");

        String errorMessage = "";

        try {
            // Input layout is "<command part>@<launch flag>", and the command part is
            // "<prefix>|<checkout arguments>"; e.g. "x|data@true" gives launchCADTool "true" and
            // strArg "data". An input without both parts makes the indexing fail and lands in the
            // catch below.
            String commandArgs[] = MCADUtil.getTokensSeperatedByFirstDelimiter(checkoutDetails,"@");
            String args = commandArgs[0];
            launchCADTool   = commandArgs[1];

            // getCommandName in this class always returns "", so the initiatewsm branch only runs
            // when a subclass overrides it.
            if ("initiatewsm".equals(getCommandName(checkoutDetails))){
                showAlert(clientResourceBundle.getString("mcadIntegration.Server.Message.UnSupportedCommand"));
            } else {

                String strArg = (MCADUtil.getTokensSeperatedByFirstDelimiter(args,"|"))[1];

                CheckoutHelper checkoutHelper = createCheckoutHelper();
                checkoutHelper.generateCheckoutPage(strArg);

                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug(
                        "[CommandHdlr.createCheckoutPage] Checkout page created successfully");
            }

        } catch (Exception e) {
            // Every failure, including those from the helper, is reduced to its message and shown
            // as an alert after the try block.
            errorMessage = e.getMessage();
        }

        if (!errorMessage.equals("")) {
            showAlert(errorMessage);
        }

        // Returns "true" whatever happened; failures reach the user only through the alert.
        return "true";

	}

    /**
     * Show download structure page.
     *
     * @param checkoutDetails  checkout details to show on page.
     * @throws DSCClientException
     * @return "true"
     */
    public String createDownloadStructurePage(String checkoutDetails) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ..CHCHCHCHCH.arguments->" + checkoutDetails);

        String errorMessage = "";

        try {
            // The part after the first '@' may itself contain '@', giving "<command
            // part>@<isVersioned>@<baseline data>"; e.g. "x|data@true@fromBaselineOpen|B1" gives
            // isVersionedObject "true" and sBaselineOpenData "fromBaselineOpen|B1".
            String commandArgs[] = MCADUtil.getTokensSeperatedByFirstDelimiter(checkoutDetails,"@");
            String args = commandArgs[0];
            String isVersionedObject = "";
            String sBaselineOpenData = null;
            clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...args->" + args);
            clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...argsSecondPart->" + commandArgs[1]);
            // These debug lines are written on every call, unlike the ones guarded by DEBUG_BUILD.
            if (commandArgs[1].contains("@"))
            {
                clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...contains @->");
                String[] sisVersionedObject = MCADUtil.getTokensSeperatedByFirstDelimiter(commandArgs[1],"@");

                isVersionedObject = sisVersionedObject[0];
                sBaselineOpenData = sisVersionedObject[1];
                clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...if isVersionedObject->" + isVersionedObject);
                clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...if sBaselineOpenData->" + sBaselineOpenData);
            }
            else {
                isVersionedObject = commandArgs[1];
                clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ...else isVersionedObject->" + isVersionedObject);
            }
            if ("initiatewsm".equals(getCommandName(checkoutDetails))){
                showAlert(clientResourceBundle.getString("mcadIntegration.Server.Message.UnSupportedCommand"));
            } else {

				// Only the text after the first '|' of the command part is handed to the helper as
				// page arguments.
				String strArg = (MCADUtil.getTokensSeperatedByFirstDelimiter(args,"|"))[1];
				CheckoutHelper checkoutHelper = createCheckoutHelper();
				// Download-structure mode and the versioned flag are set on the helper before
				// generateCheckoutPage, which uses this state.
				checkoutHelper.setDownloadStructure(true);
				checkoutHelper.isVersionedObject(isVersionedObject);

			    clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ..sBaselineOpenData->" + sBaselineOpenData);
				// Baseline settings apply only when a third '@' section was present; otherwise
				// sBaselineOpenData stays null.
				if(sBaselineOpenData != null){
				    // baselineDetails[0] is the open source marker, baselineDetails[1] is the baseline id
				    String[] baselineDetails = MCADUtil.getTokensSeperatedByFirstDelimiter(sBaselineOpenData,"|");

				    clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ..sBaselineOpenData IF->");

				    // The baseline id (e.g. "B1") is set whatever the marker is, while the
				    // baseline-open flag is set only when the marker equals "fromBaselineOpen".
				    checkoutHelper.setsBaselineId(baselineDetails[1]);

				    clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ..sBaselineOpenData IF 0->"+baselineDetails[0]);
				    clientDebugLog.logDebug("[CommandHdlr.createDownloadStructurePage] ..sBaselineOpenData IF1->"+baselineDetails[1]);
					if("fromBaselineOpen".equals(baselineDetails[0])){
						checkoutHelper.setsIsBaselineOpen("true");
            		}
				}

                checkoutHelper.generateCheckoutPage(strArg);

                // The reset acts on this helper instance, which is discarded once the method
                // returns.
                checkoutHelper.isVersionedObject("");  //Reset isVersionedObject

                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug(
                        "[CommandHdlr.createDownloadStructurePage] DownloadStructure created successfully");

            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }

        if (!errorMessage.equals("")) {
            showAlert(errorMessage);
        }

        return "true";

    }

    /**
     * Checks out the selected objects silently when the checkout page allows it.
     * Otherwise, or on a revision conflict, confirmation request or error,
     * the checkout page is shown.
     *
     * @param checkoutSelectedDetails    Checkout selected details  information in xml format
     * @throws DSCClientException
     * @return "true"
     */
    public String doSilentCheckout(String checkoutSelectedDetails) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.doSilentCheckout] ...." +
                                    checkoutSelectedDetails);

        // Same "<command part>@<launch flag>" layout as createCheckoutPage; the launch flag is
        // kept in launchCADTool for the submit option and the later checkoutSelected call.
        String commandArgs[] = MCADUtil.getTokensSeperatedByFirstDelimiter(checkoutSelectedDetails,"@");
        checkoutSelectedDetails = commandArgs[0];
        launchCADTool   = commandArgs[1];
        isLaunchCADToolCancelled = false;

        String errorMessage = "";

        // The name check here receives only the part before '@', while createCheckoutPage passes
        // the whole input to getCommandName.
        if ("initiatewsm".equals(getCommandName(checkoutSelectedDetails))){
            showAlert(clientResourceBundle.getString("mcadIntegration.Server.Message.UnSupportedCommand"));
        } else {
            performanceLog.log("SILENT_CHECKOUT_START");

            // The text after the first '|' is the page argument passed to
            // generateCheckoutPageForSilentMode; the page is built without being shown.
            String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(checkoutSelectedDetails,"|");

            String strArg = args[1];

            CheckoutHelper checkoutHelper = createCheckoutHelper();
            IEFCheckoutPage checkoutPage = checkoutHelper.generateCheckoutPageForSilentMode(strArg);
            try {
                // Must be set before selectNodeForSilentCheckout
                checkoutPage.setIsQuickCheckout(true);
                // Node selection runs only after the quick-checkout flag is set, as the comment
                // above requires.
                checkoutPage.selectNodeForSilentCheckout();

                // When silent checkout is not allowed, the progress bar is closed and the
                // interactive checkout page is shown instead.
                if (checkoutPage.isSilentCheckoutAllowed()) {
                    String submitResponse = checkoutPage.submitPage(checkoutHelper.generateSubmitPageOption(launchCADTool));

                    if(MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog.logDebug("[CommandHdlr.doSilentCheckout] Submit response : " + submitResponse);

                    // A reply "TYPE|text" is sorted by its prefix: REVCONFLICT or CONFIRM reopen
                    // the page with the text as a parameter, e.g. "CONFIRM|Overwrite?" gives
                    // showCheckoutPage("confirmMessage=Overwrite?"); any other prefix before '|'
                    // is ignored.
                    int index = submitResponse.indexOf('|');

                    if(index != -1) {
                        String responseType = submitResponse.substring(0, index);

                        if(responseType.equalsIgnoreCase("REVCONFLICT")) {
                            String revConflictMessage = submitResponse.substring(index + 1);
                            showCheckoutPage("revConflictMessage=" +  revConflictMessage) ;
                        }
                        else if(responseType.equalsIgnoreCase("CONFIRM")) {
                            String confirmMessage = submitResponse.substring(index + 1);
                            showCheckoutPage("confirmMessage=" +  confirmMessage);
                        }
                    }
                    else if(submitResponse.equalsIgnoreCase("true") || submitResponse.equalsIgnoreCase("")) {

                        // A reply of "true" or "" counts as success and starts the
                        // checkoutSelected handler for this integration through the command
                        // controller, with launchCADTool as its argument.
                        clientContext.getCommandController().callCommandHandler(integrationName, "checkoutSelected", launchCADTool, true);

                    }
                    else if(submitResponse != null) {
                        // submitResponse has already been dereferenced above, so this branch takes
                        // any other reply text, shows it as an alert and then reopens the checkout
                        // page.
                        showAlert(submitResponse);
                        showCheckoutPage("");
                    }
                } else {
                    uiManager.closeProgressBar();
                    showCheckoutPage("");
                }
            }
            catch (DSCClientException e) {
                // Every caught failure reopens the interactive page first and records the message,
                // which is shown as an alert after the try block.
                showCheckoutPage("");
                errorMessage = e.getMessage();
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug( "[CommandHdlr.doSilentCheckout] DSCClientException : " + errorMessage);
                clientDebugLog.printStackTrace(e);

            } catch (MCADException e) {
                showCheckoutPage("");
                errorMessage = e.getMessage();
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug( "[CommandHdlr.doSilentCheckout] MCADException : " + errorMessage);
                clientDebugLog.printStackTrace(e);
            } catch (Exception e) {
                showCheckoutPage("");
                errorMessage = e.getMessage();
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug( "[CommandHdlr.doSilentCheckout] Exception : " + errorMessage);
                clientDebugLog.printStackTrace(e);
            }

            // This completion message is logged even when one of the catches above ran.
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(
                        "[CommandHdlr.doSilentCheckout] Silent Checkout completed successfully");
        }

        if (!errorMessage.equals("")) {
            showAlert(errorMessage);
        }



        return "true";
    }

    private void showCheckoutPage(String args) {

        // Opens the tree table window for "Checkout" and asks the browser side to write the frame
        // with "integrationName=<name>&<args>"; with args "" the string ends in a bare '&'.
        uiManager.openTreeTableWindow(integrationName, "Checkout");
        String methodInputs[] = new String[1];
        methodInputs[0] = "integrationName="+ integrationName+"&"+args;
        uiManager.callJavaScriptMethod("writeCheckoutFrame", methodInputs);

    }

    public String resetCheckoutPage(String arguments) throws
        DSCClientException {

    if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[CommandHdlr.resetCheckoutPage] ....");

    // Only the text after the first '|' is passed on; an argument without a second part fails here
    // before the helper is created.
    String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments,"|");

    arguments = args[1];
    CheckoutHelper checkoutHelper = createCheckoutHelper();
    checkoutHelper.resetCheckoutPage(arguments);

    if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[CommandHdlr.resetCheckoutPage] Checkout page created successfully");

    return "true";

    }


    /**
     * Show checkout page for view.
     *
     * @throws DSCClientException
     * @return "true"
     */
    public String createCheckoutPageForView(String arguments) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.createCheckoutPageForView] ....");

        // The argument is ignored; the helper always receives "".
        createCheckoutHelper().generateCheckoutPageForView("");

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.createCheckoutPageForView] Checkout page for view created successfully");

        return "true";

    }


    /**
     * User decide to do check out ( not revise object , revise the child)
     */
    public String userConfirmedFamilyConflict(String arguments) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.userConfirmedFamilyConflict] ....");

        CheckoutHelper checkoutHelper = createCheckoutHelper();
        // userConfirmedFamilyConflict forwards its argument unchanged, while
        // resolveFamilyVersionConflict below ignores its argument and passes "".
        checkoutHelper.userConfirmedFamilyConflict(arguments);

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.userConfirmedFamilyConflict] Resolved version conflict successfully");

        return "true";
    }

    /**
     * Resolve family version conflict after user decide to revise object ( not to select
     * the child).
     */
    public String resolveFamilyVersionConflict(String arguments) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.resolveFamilyVersionConflict] ....");

        CheckoutHelper checkoutHelper = createCheckoutHelper();
        checkoutHelper.resolveFamilyVersionConflict("");

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.resolveFamilyVersionConflict] Resolved version conflict successfully");

        return "true";
    }

    /**
     * Shows alert message on the client machine
     *
     * @param  message Message to show
     */
    public String showAlert(String message) throws DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.showAlert] ....");

        // The JavaScript showAlert receives the message and the fixed second argument "false";
        // being public with one String parameter, this is also reachable through callMethod.
        String[] methodInputs = new String[2];
        methodInputs[0] = message;
        methodInputs[1] = "false";
        uiManager.callJavaScriptMethod("showAlert", methodInputs);

        return "true";

    }


    /**
     * Show checkout page for version.
     *
     * @throws DSCClientException
     * @return "true"
     */
    public String createCheckoutPageForVersion(String arguments) throws
            DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.createCheckoutPageForVersion] ....");

        createCheckoutHelper().generateCheckoutPageForVersion("");

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully");

        return "true";

    }

    /**
     * Gets the Resolved Revision Conflict Data.
     *
     * @throws DSCClientException
     * @return String
     */
    public String getResolvedRevisionConflictData(String arguments) throws
            DSCClientException {

        // Returns "true" on success, the IEF0041200153 resource message when a
        // NullPointerException occurs, or the exception message for any other failure; the
        // "resolved successfully" debug line is written in every case.
        String response = "true";

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.getResolvedRevisionConflictData] ....");
        try {
            createCheckoutHelper().getResolvedRevisionConflictData("");
        } catch (java.lang.NullPointerException nexc) {
            // A NullPointerException is turned into the IEF0041200153 resource message rather than
            // its own message.
            response = clientResourceBundle.getString(
                    "mcadIntegration.Client.Message.IEF0041200153");
        }
        catch (Exception e) {
            response = e.getMessage();
        }

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.getResolvedRevisionConflictData] Conflict Resolved successfully");

        return response;

    }

    /**
     * Show checkout page for expanded node
     *
     * @throws DSCClientException
     * @return "true" if successful, the error message otherwise
     */
    public String createCheckoutPageForExpandedNode(String args) throws DSCClientException {

        String response = "true";
        // Both flags default to "false" when args is null or empty.
        String isSilentMode = "false";
        String isDownloadStructure = "false";

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug(
                    "[CommandHdlr.createCheckoutPageForExpandedNode] ....");
        try {
            // Expects the silent mode and download structure flags.
            if(args!= null && !"".equals(args)){
                // Two tokens are read in order, silent mode then download structure; with fewer
                // than two, the second nextElement fails and the catch returns that exception's
                // message.
                Enumeration tokens =  MCADUtil.getTokensFromString(args, MCADAppletServletProtocol.UNIT_SEPERATOR);
                isSilentMode = (String)tokens.nextElement();
                isDownloadStructure = (String)tokens.nextElement();
            }

            CheckoutHelper checkoutHelper = createCheckoutHelper();
            // Boolean.valueOf(String) is true only for "true" in any case, so "TRUE" enables a
            // flag and "yes" or "1" leaves it false.
            checkoutHelper.setSilentMode(Boolean.valueOf(isSilentMode));
            checkoutHelper.setDownloadStructure(Boolean.valueOf(isDownloadStructure));
            checkoutHelper.generateCheckoutPageForExpandedNode("");

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.createCheckoutPageForExpandedNode] Checkout page for expanded node created successfully");
        }
        catch (Exception exception) {
            clientDebugLog.logError("[CommandsHdlr.createCheckoutPageForExpandedNode] Error :" +exception.getMessage());
            clientDebugLog.printStackTrace(exception);
            response = exception.getMessage();
        }

        return response;
    }


     /**
     * Get the cues data from server for the selected cues.
     * @param selectedCues selected cues for display.
     * @exception DSCClientException the client exception
     */
    public void getCuesData(String selectedCues) throws DSCClientException {

        try {
            // The request is identified by the Command header; the payload sent is the tree
            // table's object-ID-to-TNR table.
            Hashtable headers = new Hashtable();
            headers.put("Command", "getCuesData");
            headers.put("selectedCues", selectedCues);
            headers.put("IntegrationName",integrationName);

            // The controller's current UI object is cast to IEFTreeTable; any other type fails
            // with ClassCastException, which the catch below logs.
            IEFTreeTable treeTable = (IEFTreeTable)clientContext.getCommandController().getUIObject();

            Hashtable objectIDTNRTable = treeTable.getObjectIDObjectTNRTable();

            // Whether the transfer is zipped is decided per integration by the LCO setting.
            boolean useZipInFileOperations = (clientContext.getLCO()).
        	isUseZipInFileOperationsFlagOn(integrationName);

            // The server reply is cast to Vector and applied to the same tree table the request
            // was built from.
            Vector cuesData = (Vector)appletServletCommunicator.uploadObjectToServerWithPinging(null, objectIDTNRTable, headers,useZipInFileOperations);

        // Update the GUI  with CUE data
        treeTable.updateUIObjectWithCueData(cuesData);

        }
        catch (Exception exception) {
            clientDebugLog.logError("[CommandHdlr.getCuesData] Failed while getting cues data. Error :" + exception.getMessage());
            // Failures are logged and handed to DSCClientException.createException with the
            // original exception as cause.
            DSCClientException.createException(exception.getMessage(), exception);
        }
    }
    /**
     * Gets custom view data and Update the GUI  with custom view data from server fo rthe selected CSE.
     *
     * @param tableName name of new custom view table.
     * @exception DSCClientException the client exception
     */
    public void createCustomView(String tableName) throws DSCClientException {

        try {
            IEFTreeTable treeTable = (IEFTreeTable)clientContext.getCommandController().getUIObject();

            Hashtable headers = new Hashtable();
            headers.put("Command", "getCustomViewData");
            headers.put("tableName",tableName);
            // Besides the table name, the functional page name of the current tree table is sent,
            // together with its object-ID-to-TNR table as payload.
            headers.put("pageName",treeTable.getFunctionalPageName());
            headers.put("IntegrationName",integrationName);

            Hashtable objectIDTNRTable = treeTable.getObjectIDObjectTNRTable();


            boolean useZipInFileOperations = (clientContext.getLCO()).
        	isUseZipInFileOperationsFlagOn(integrationName);

            Vector customViewData = (Vector)appletServletCommunicator.uploadObjectToServerWithPinging(null, objectIDTNRTable, headers,useZipInFileOperations);

            // Update the GUI  with custom view data
            treeTable.updateUIObjectWithCustomViewData(customViewData);


        }
        catch (Exception exception) {
            clientDebugLog.logError("[CommandHdlr.createCustomView] Failed while getting custom view data. Error :" + exception.getMessage());
            DSCClientException.createException(exception.getMessage(), exception);
        }
    }


    /**
     * Sends the CSV data of the tree table to the server and returns the
     * success or failure message.
     *
     * @param includeCSVContent "true" to include the CSV content of all selected objects
     * @return String server response or error message
     */
    public String sendCSVDataUpdateRequest(String includeCSVContent) {
        // This method uses its own new communicator rather than the shared
        // appletServletCommunicator field.
        DSCClientServerCommunicator clientAppletServletCommunicator = null;
        String response = null;
        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.sendCSVDataUpdateRequest] Sending the CSV data to server ....");

            clientAppletServletCommunicator = new DSCClientServerCommunicator(clientContext);
            Hashtable headers = new Hashtable();
            headers.put("Command", "updateCSVData");
            IEFTreeTable treeTable = (IEFTreeTable)clientContext.getCommandController().getUIObject();

            Vector csvRequestNode = null;
            boolean isIncludeAllCselected = false;
            // "true" in any case sets the include-all flag, and the original string is passed on
            // unchanged, e.g. "TRUE" passes "TRUE" with flag true; a null argument fails here and
            // ends in the catch.
            if(includeCSVContent.equalsIgnoreCase("true")) {
                isIncludeAllCselected = true;
            }
            csvRequestNode = treeTable.getCSVData(includeCSVContent,isIncludeAllCselected);
            response = (String)clientAppletServletCommunicator.uploadObjectToServer(null, csvRequestNode, headers);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.sendCSVDataUpdateRequest] Completed updating the CSV Data  : "+ response);

        }
        catch (Exception exception)
        {
            // Failures are returned as text, the ERRORFailedtoUpdateCSVData resource message
            // followed by the exception message, rather than thrown.
            response = clientResourceBundle.getString("mcadIntegration.Applet.Message.ERRORFailedtoUpdateCSVData") + exception.getMessage();
            clientDebugLog.logDebug("[CommandHdlr.sendCSVDataUpdateRequest] Failed to update CSV Data. Error :" + exception.getMessage());
            clientDebugLog.printStackTrace(exception);
        }
        return response;
    }

    /**
     * Updates the preference tables present in the local db.
     *
     * @return success/failure of the operation.
     * @throws DSCClientException
     */
    public String updatePreferenceTables(String args) throws DSCClientException {

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.updatePreferenceTables]Arguments :" + args);

        // args is only logged; each call builds a new IEFPreferencesHelper for this integration
        // and returns its result.
        String response = new IEFPreferencesHelper(integrationName, clientContext).updatePreferenceTables();

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CommandHdlr.updatePreferenceTables] Preference tables updated successfully");

        return response;
    }


    /**
     * returns the unsupported character for the CSE.
     * @param arguments integration name.
     * @return response
     */
    public String getUnsupportedCharsForIntegration(String arguments)  throws DSCClientException {
        // Gets the unsupported characters for the current gco.
        return clientContext.getGCO(arguments).getNonSupportedCharacters();
    }


    /**
     * returns "true" if the "Name" value is valid ,otherwise returns "false"
     * @param arguments entity type and file name separated by "|".
     * @return response
     */
    public String  isValidNameForEntity(String arguments) throws DSCClientException{

        String response = "false";
        String strEntityType = arguments.substring(0 , arguments.indexOf("|")) ;
        String fileName = arguments.substring(arguments.indexOf("|")+ 1);
        File file = null;
        String strName = "";
        try{
            file = new File(fileName);
            // isFile is true only for an existing regular file, whose bare name is then checked;
            // e.g. for an existing "/tmp/a.prt" the name "a.prt" is validated, otherwise the whole
            // text after '|' is.
            if(file.isFile()){
                strName = file.getName();
            }
            else{
                strName = fileName;
            }
        }
        catch (Exception e) {
            strName = fileName;
        }
        finally{
            file = null;
        }
        // Validation uses the GCO of this handler's integrationName, not anything taken from the
        // argument.
        boolean validName =MCADNameValidationUtil.isValidNameForEntityType(strName,strEntityType,clientContext.getGCO(integrationName));
        response = String.valueOf(validName);
        return response;
    }

    //hex encode
    public String hexEncode(String arguments) throws Exception{
    	// hexEncode and hexDecode delegate to MCADUrlUtil so the browser side can reach them
    	// through callMethod.
    	return MCADUrlUtil.hexEncode(arguments);
    }

    //hex decode
       public String hexDecode(String arguments) throws UnsupportedEncodingException {
       return MCADUrlUtil.hexDecode(arguments);

       }

    /**
     * Calls the server to validate the bus object (Object ID or TNR).
     *
     * @param busObject string containing objectID or TNR
     * @return String return tru or false
     */
    public String validateBusObject(String busObject) throws DSCClientException {

        String response = "false";
        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CommandHdlr.validateBusObject] IntegrationName : " + integrationName);

            // Only the text after the first '|' is sent as the body, with just the Command header;
            // response stays "false" unless the server reply replaces it.
            String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(busObject,"|");

            busObject = args[1];

            Hashtable headers = new Hashtable();
            headers.put("Command", "validateBusObject");

            response = (String)appletServletCommunicator.uploadObjectToServer(null,busObject, headers);

        }
        catch (Exception exception) {
            clientDebugLog.logError("[CommandHdlr.validateBusObject] Failed while validating bus object. Error :" + exception.getMessage());
            DSCClientException.createException(exception.getMessage(), exception);
        }
        return response;
    }
  /**
     * Calls the server to check the lock status of the bus objects.
     *
     * @param busObject string containing integration name and objectID or TNR
     * @return String lock status returned by the server
     */
	public String checkIfLocked(String busObject) throws DSCClientException {

        String response = "";
		try {
	        if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[CommandHdlr.checkIfLocked] IntegrationName : " + integrationName);

            String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(busObject,"|");
            // This local integrationName, taken from the argument, hides the field, so the header
            // carries the caller's integration while the debug line above logged the field.
            String integrationName = args[0];
            busObject = args[1];

            Hashtable headers = new Hashtable();
            headers.put("Command", "checkIfLocked");
            headers.put("IntegrationName", integrationName);

            response = (String)appletServletCommunicator.uploadObjectToServer(null,busObject, headers);

        }
        catch (Exception exception) {
   	      clientDebugLog.logError("[CommandHdlr.checkIfLocked] Failed while checking lock status. Error :" + exception.getMessage());
		  DSCClientException.createException(exception.getMessage(), exception);
        }
		return response;
    }


    /**
     * Calls the server to get the BusID from the TNR
     *
     * @param busObject string containing TNR
     * @return String return busID
     */
     public String getBusIDFromTNR(String busObject) throws DSCClientException {

        String response = "";
		try {
	        if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[CommandHdlr.getBusIDFromTNR] IntegrationName : " + integrationName);

            String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(busObject,"|");

            // As in validateBusObject, the text after the first '|' is the body and no
            // IntegrationName header is sent; getTNRFromBusID below follows the same pattern with
            // its own command name.
            busObject = args[1];

            Hashtable headers = new Hashtable();
            headers.put("Command", "getBusIDFromTNR");

            response = (String)appletServletCommunicator.uploadObjectToServer(null,busObject, headers);

        }
        catch (Exception exception) {
   	      clientDebugLog.logError("[CommandHdlr.checkIfLocked] Failed while getting bus ID. Error :" + exception.getMessage());
		  DSCClientException.createException(exception.getMessage(), exception);
        }
		return response;
    }

     /**
     * Calls the server to get the TNR from the BusID
     *
     * @param busObject string containing busID
     * @return String return TNR
     */
     public String getTNRFromBusID(String busObject) throws DSCClientException {

        String response = "";
		try {
	        if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[CommandHdlr.getBusIDFromTNR] IntegrationName : " + integrationName);

            String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(busObject,"|");

            busObject = args[1];

            Hashtable headers = new Hashtable();
            headers.put("Command", "getTNRFromBusID");

            response = (String)appletServletCommunicator.uploadObjectToServer(null,busObject, headers);

        }
        catch (Exception exception) {
   	      clientDebugLog.logError("[CommandHdlr.checkIfLocked] Failed while getting bus TNR. Error :" + exception.getMessage());
		  DSCClientException.createException(exception.getMessage(), exception);
        }
		return response;
    }


    /**
     * Indicates to server that the user has cancelled the operation.
     * @param arguments  operation argument
     * @throws DSCClientException if operation fails.
     * @return "true"
     *
     */
    public String abortOperation(String arguments) throws DSCClientException {
        // The local flag is always set; the context-wide flags are set only when the matching
        // component exists, and checkForCancellation later reads all three.
        isOperationCancelled = true;
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("CommandHdlr.abortOperation] User cancelled the operation");
        if (fileTransferHandler != null) {
            clientContext.setIsFileTransferOperationCancelled();
        }
        if (appletServletCommunicator != null) {
            clientContext.setIsMetadataOperationCancelled();
        }
        return "true";
    }

    /**
     * Show directory chooser.
     *
     * @param arguments directory chooser arguments
     * @throws DSCClientException
     * @return result of the directory chooser
     */
    public String showDirectoryChooser(String arguments) throws
            DSCClientException {
        // The result of the UI manager's directory chooser is returned unchanged.
        return uiManager.showDirectoryChooser(clientContext,arguments);
    }

    /**
     * Derived class should override this and return appropriate values
     * @param commandArguments
     * @return Empty String
     */
    public String getCommandName (String commandArguments) {
        // The base returns "", so every initiatewsm check in this class is false unless a subclass
        // overrides this.
        return "";
    }

    /**
     * This method shares its name with the launchCADTool field; Java keeps fields and methods
     * apart, so the field is unaffected.
     */
    public void launchCADTool(String indentPathNodeContentAndcommandArgs) throws DSCClientException {

        try {
      	  String CSELaunchBinaryDetails = clientContext.getGCO(integrationName).getCSELaunchBinaryDetails();

      	  // A null or empty binary-details string from the GCO leads to the
      	  // BinaryDetailsNotAvailable alert, with INTEGNAME replaced by this integration's name.
      	  if((CSELaunchBinaryDetails != null) && (CSELaunchBinaryDetails.length() > 0)) {

      	      // DSCClientUtil is obtained through DSCCustomClassFactory with no constructor
      	      // arguments and the client registry, rather than with new.
      	      DSCClientUtil clientUtil = (DSCClientUtil)DSCCustomClassFactory.getCustomClassInstance(
          	        "com.calnera.MCADIntegration.client.util.DSCClientUtil", new String[]{},
          	        new Object[]{}, clientContext.getClientRegistry());

      	      clientUtil.runCADToolLaunchProcess(clientContext, integrationName, CSELaunchBinaryDetails, indentPathNodeContentAndcommandArgs);

      	  } else {
    		Hashtable placeHolderTable = new Hashtable(2);
    		placeHolderTable.put("INTEGNAME",  integrationName);
        	showAlert(clientResourceBundle.getString("mcadIntegration.Applet.Message.BinaryDetailsNotAvailable", placeHolderTable));
    	}

        } catch (IOException exc) {
        	// An IOException gives the CADAppNotAvailable resource alert; any other exception
        	// shows its own message.
        	clientDebugLog.printStackTrace(exc);
        	showAlert(clientResourceBundle.getString("mcadIntegration.Applet.Message.CADAppNotAvailable"));
        } catch (Exception exc) {
            clientDebugLog.printStackTrace(exc);
            showAlert(exc.getMessage());
       }

    }

	/**
	 * Executes the MQL command.
	 *
	 * @param arguments
	 *            MQL command to be executed.
	 * @throws DSCClientException
	 * @return the command result if successful, null otherwise
	 */
	public String executeMQLCommandAtServer(String arguments) throws DSCClientException {

		String finalResult = null;
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.executeMQLCommand] Sending MQLCommand to server for execution....");

			Hashtable headers = new Hashtable();
			headers.put("Command", "handleMQLCommand");
			headers.put("IntegrationName", integrationName);
            headers.put("ArgMQLCommandContent", arguments);
            // The MQL text travels in the ArgMQLCommandContent header while the body is a fixed
            // string; the reply is prefixed with "true|", and a null reply becomes "true|null".
            result = "true" + '|' + (String) appletServletCommunicator.uploadObjectToServer(null,"some thing", headers);

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.executeMQLCommand] Server successfully executed MQLCommand. Command result :" + result);

		} catch (Exception exception) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.executeMQLCommand] Error :" + exception.getMessage());
			clientDebugLog.printStackTrace(exception);
			result = "false" + '|' + exception.getMessage();
		}

		// Only a "true|" result is returned, minus its 5-character prefix, e.g. "true|abc" gives
		// "abc"; any failure yields null.
		if(result.startsWith("true|")){
			finalResult = result.substring(5);
		}

		return finalResult ;
	}

    /**
     * gets other settings node.
     *
     * @return other setting node
     */
    protected IEFXmlNodeImpl getOtherSettings() {

        // Produces othersettings containing one attribute node whose name is
        // IEF-RapidFileAccessPath and whose value is the user's hardlink directory.
        IEFXmlNodeImpl attrOthersettings = new IEFXmlNodeImpl(1);
        attrOthersettings.setName("othersettings");
        attrOthersettings.addNode(createAttributeNode("IEF-RapidFileAccessPath",
                clientContext.getUserHardlinkDirectory()));
        return attrOthersettings;
    }


    /**
     * gets date settings node.
     *
     * @param envMap environment map.
     * @return date settings node
     */
    protected IEFXmlNodeImpl getDateSettingsNode(Hashtable envMap) {

        IEFXmlNodeImpl attrDatesettings = new IEFXmlNodeImpl(1);
        attrDatesettings.setName("datesettings");

        IEFXmlNodeImpl attrDisplayFormat = new IEFXmlNodeImpl(1);
        attrDisplayFormat.setName("bpsdisplayformat");

        IEFXmlNodeImpl attrInputFormat = new IEFXmlNodeImpl(1);
        attrInputFormat.setName("inputdateformat");

        IEFXmlNodeImpl attrOutputFormat = new IEFXmlNodeImpl(1);
        attrOutputFormat.setName("outputdateformat");

        // The three format strings are read from envMap; any exception is ignored, leaving the
        // format nodes without content children.
        try {
            String bpsDisplayFormat = (String) envMap.get("emxFramework.DateTime.DisplayFormat");
            String outputFormat = (String) envMap.get("eServiceSuites.eMatrixDateFormat");
            String inputFormat = (String) envMap.get("eServiceSuites.eMatrixInputDateFormat");

            IEFXmlNodeImpl attrDisplayFormatTxt = new IEFXmlNodeImpl(8);
            attrDisplayFormatTxt.setContent(bpsDisplayFormat);

            IEFXmlNodeImpl attrInputFormatTxt = new IEFXmlNodeImpl(8);
            attrInputFormatTxt.setContent(inputFormat);

            IEFXmlNodeImpl attrOutputFormatTxt = new IEFXmlNodeImpl(8);
            attrOutputFormatTxt.setContent(outputFormat);

            attrDisplayFormat.addNode(attrDisplayFormatTxt);
            attrInputFormat.addNode(attrInputFormatTxt);
            attrOutputFormat.addNode(attrOutputFormatTxt);
        }
        catch (Exception exception) {

        }

        // The three format nodes are always attached, in display, input, output order, whether or
        // not their content was filled.
        attrDatesettings.addNode(attrDisplayFormat);
        attrDatesettings.addNode(attrInputFormat);
        attrDatesettings.addNode(attrOutputFormat);

        return attrDatesettings;

    }

    /**
     * creates an xml attribute Node with the passed name and value.
     *
     * @param name      attribute name
     * @param value     attribute value
     * @return xml attribute node
     */
    protected IEFXmlNodeImpl createAttributeNode(String name, String value) {
        // Builds attribute > name > text(name) and attribute > value > text(value);
        // getOtherSettings is one user of this shape.
        IEFXmlNodeImpl attrAttribute= new IEFXmlNodeImpl(1);
        attrAttribute.setName("attribute");
        IEFXmlNodeImpl nameAttr = new IEFXmlNodeImpl(1);
        nameAttr.setName("name");
        IEFXmlNodeImpl nameTextAttr = new IEFXmlNodeImpl (4);
        nameTextAttr.setContent(name);
        nameAttr.addNode(nameTextAttr);
        attrAttribute.addNode(nameAttr);

        IEFXmlNodeImpl valueAttr = new IEFXmlNodeImpl(1);
        valueAttr.setName("value");
        IEFXmlNodeImpl valueTextAttr = new IEFXmlNodeImpl (8);
        valueTextAttr.setContent(value);
        valueAttr.addNode(valueTextAttr);
        attrAttribute.addNode(valueAttr);

        return attrAttribute;
    }

     /**
     * Calls the server to get the information of the file checkin.
     *
     * @param fileCheckinData file checkin details node
     * @return Hashtable filecheckin information including all details
     */
    public Hashtable getFileDetailsForFileCheckin(IEFXmlNode fileCheckinData) throws DSCClientException {

        // A new communicator is used for this request; the client's file separator is sent as a
        // header so the server can interpret paths, and the reply is cast to Hashtable.
        DSCClientServerCommunicator clientAppletServletCommunicator =
            new DSCClientServerCommunicator(clientContext);
        Hashtable headers = new Hashtable();
        headers.put("Command", "handleFileCheckinCommand");
        headers.put("IntegrationName", integrationName);

        headers.put("FileSeparator", String.valueOf (clientContext.getFileSeparator()) );

        // Exceptions from the upload propagate to the caller; uploadFilesToServer catches them.
        Hashtable response = (Hashtable)clientAppletServletCommunicator.uploadObjectToServer(null, fileCheckinData, headers);
        return response;
    }

	/**
	 * Gets the file checkin details from the server and uploads the files.
	 *
	 * @param fileDetails file checkin details node
	 * @return command result describing success or failure of the upload
	 */
	public DSCCommandResult uploadFilesToServer(IEFXmlNode fileDetails) {
		IEFEFCSClientHelper fileTransferAgent=null;
		Hashtable actualParams = null;
		try {
			// Phase one asks the server for checkin details; a failure here returns a failure
			// result with the CheckoutFailed message and stops before any file is sent.
			actualParams = getFileDetailsForFileCheckin(fileDetails);
		} catch (Exception exception) {
			String errorMessage =
				"[CommandHdlr.uploadFilesFromServer] Checking failed. Error: " +
				exception.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(exception);
			return createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed")
					+ exception.getMessage());
		}

		try{
			// Phase two hands those details to IEFEFCSClientHelper, which transfers the files with
			// the shared communicator and file transfer handler.
			fileTransferAgent = new IEFEFCSClientHelper(integrationName,
					appletServletCommunicator, fileTransferHandler, clientContext);

			fileTransferAgent.checkinFiles(actualParams);

			return createResult(true,clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenUploadedSuccessfully"));
		}
		catch (IOException connReaderIOException) {
			String errorMessage =
				"[CommandHdlr.uploadFilesToServer] Failed to open output stream for writing. Error: " +
				connReaderIOException.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(connReaderIOException);
			// An IOException gets a message naming the file problem and a likely reason; any other
			// exception gets the generic FileUploadFailedForReason message.
			return createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToOpenTheFile")
					+ connReaderIOException.getMessage() + clientResourceBundle.getString("mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened"));
		}
		catch (Exception exception) {
			String errorMessage = "[CommandHdlr.uploadFilesToServer] File upload failed. Error: " + exception.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(exception);
			return createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.FileUploadFailedForReason")	+ exception.getMessage());
		}
	}

	private DSCCommandResult createResult(boolean checkin,String msg){

		// 1 = success, 2 = failure
		int status = 1;
		// This local status hides the field of the same name; it starts at 1 and becomes 2 for a
		// failure.
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		// Requires the command field to be set (checkinTemplateFile sets it before uploading);
		// result=success or result=failure is put into the table returned by getAttributes, and
		// that table is reused for the response node.
		Hashtable attrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(checkin){
			attrs.put("result", "success");
		}else{
			attrs.put("result", "failure");
		}

		responseNode.setAttributes(attrs);
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		// A failure places the message under info > reason, while success places it directly under
		// info.
		if (!checkin)
		{
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");

			IEFXmlNodeImpl contentNode = new IEFXmlNodeImpl(8);

			contentNode.setContent(msg);

			reasonNode.addNode(contentNode);
			infoNode.addNode(reasonNode);
			status = 2;
		}
		else
		{
			IEFXmlNodeImpl msgNode = new IEFXmlNodeImpl(8);
			msgNode.setContent(msg);
			infoNode.addNode(msgNode);
		}

		responseNode.addNode(infoNode);

		// The serialized XML and the status become the DSCCommandResult, with false as its third
		// argument.
		String xmlString = responseNode.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFFileCheckinCommandHdlr.createResultActual]Response created for PingCommandHdlr:" + xmlString);

		// Creating the Result for the browser.
		return new DSCCommandResult(status, xmlString, false);
	}

    /**
     * checkin the files present in the arguments to server.
     *
     * @param arguments checkin file details
     * @return result of checkin
     */
    public String handleFileCheckinCommand(String arguments)  {

        String returnvalue ="";
        boolean progressBarSet = false;
        try {
        	Object[] wrkArgs = {arguments};
			// The checkin runs on the context's worker thread, which executes this handler's
			// checkinTemplateFile by name.
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			// A task is started only when the worker is idle; when it is busy, nothing is queued
			// and taskResult() is still read below.
			if (!workerThread.isThreadBusy()) {
				// for checkin disable the progressbar
				if(!fileTransferHandler.isProgressBarDisabled()){
					fileTransferHandler.setProgressBarDisabled(true);
					progressBarSet = true;
				}
				// The progress bar is disabled only when it was enabled, and progressBarSet
				// records that so the finally block re-enables only what this call turned off.
				workerThread.executeTask(this, "checkinTemplateFile", wrkArgs, true);
			}
			// The worker's result is cast to String; exceptions are logged and leave returnvalue
			// "".
			returnvalue = (String) workerThread.taskResult();

		} catch (Exception exception) {
			clientDebugLog.logError(exception.getMessage());
		}finally {
			// enable the progressbar
			if(progressBarSet){
				fileTransferHandler.setProgressBarDisabled(false);
			}
		}
		return returnvalue;
	}

    /**
     *
     * checkin the template file
     *
     * @param  arguments template file details
     * @return String "true" or the error message
     */
    public String checkinTemplateFile(String arguments) {

        String returnvalue = "true";

        try {
            // Arguments are "filePath|type|name|revision|format|store|policy"; once the first
            // token exists all seven are read, so fewer tokens fail and return the error text from
            // the catch.
            Enumeration tokens = MCADUtil.getTokensFromString(arguments,"|");
            String filePath = "";
            String strType = "";
            String strName = "";
            String strRevision = "";
            String strFormat = "";
            String strStore = "";
            String strPolicy = "";

            if (tokens.hasMoreElements()) {
                filePath = (String)tokens.nextElement();
                strType = (String)tokens.nextElement();
                strName = (String)tokens.nextElement();
                strRevision = (String)tokens.nextElement();
                strFormat = (String)tokens.nextElement();
                strStore = (String)tokens.nextElement();
                strPolicy = (String)tokens.nextElement();
            }

            // The path is split into the bare file name and its parent directory, e.g.
            // "/work/t.prt" gives "t.prt" and "/work".
            File file = new File(filePath);
            String filename = file.getName();
            String dirPath = file.getParent();


            //Modify the filename
            String fileNameReplaced ="";
            // The mxfilename sent to the server is the name modified by IEFCommandPreProcessor for
            // this integration, while filename keeps the original.
            fileNameReplaced = IEFCommandPreProcessor.getModifiedFileName(filename,integrationName);


            // Now prepare for uploading .
            IEFXmlNodeImpl comNode = new IEFXmlNodeImpl(1);
            // The command node carries cse (integration), cname "filecheckin" and empty csever and
            // ver attributes.
            comNode.setName("command");
            Hashtable commantAttributes = new Hashtable();
            commantAttributes.put("cse",integrationName);
            commantAttributes.put("cname",  "filecheckin");
            commantAttributes.put("csever","");
            commantAttributes.put("ver","");


            comNode.setAttributes(commantAttributes);

            // Create Node for fileNode also.
            IEFXmlNodeImpl fileCon = new IEFXmlNodeImpl(1);
            // checkindetails receives type, name, revision, format, filename, checkindirectory,
            // store, policy and mxfilename, in that order.
            fileCon.setName("checkindetails");


            /* Now add the type, revision, name, format  to file node */
            // Now add the type to the checkin details node.
            IEFXmlNodeImpl typeNode = new IEFXmlNodeImpl(1);
            typeNode.setName("type");

            IEFXmlNodeImpl typeFlagNode = new IEFXmlNodeImpl(4);
            typeFlagNode.setContent(strType);
            typeNode.addNode(typeFlagNode);

            fileCon.addNode(typeNode);

            // Now add the Name to the checkin details node.
            IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
            nameNode.setName("name");

            IEFXmlNodeImpl nameFlagNode = new IEFXmlNodeImpl(4);
            nameFlagNode.setContent(strName);
            nameNode.addNode(nameFlagNode);

            fileCon.addNode(nameNode);

            // Now add the Revision to the checkin details node.
            IEFXmlNodeImpl revisionNode = new IEFXmlNodeImpl(1);
            revisionNode.setName("revision");

            IEFXmlNodeImpl revisionFlagNode = new IEFXmlNodeImpl(4);
            revisionFlagNode.setContent(strRevision);
            revisionNode.addNode(revisionFlagNode);

            fileCon.addNode(revisionNode);

            // Now add the Format to the checkin details node.
            IEFXmlNodeImpl formatNode = new IEFXmlNodeImpl(1);
            formatNode.setName("format");

            IEFXmlNodeImpl formatFlagNode = new IEFXmlNodeImpl(4);
            formatFlagNode.setContent(strFormat);
            formatNode.addNode(formatFlagNode);

            fileCon.addNode(formatNode);

            // Now add the filename to the checkin details node.
            IEFXmlNodeImpl filenamenNode = new IEFXmlNodeImpl(1);
            filenamenNode.setName("filename");

            IEFXmlNodeImpl filenameFlagNode = new IEFXmlNodeImpl(4);
            filenameFlagNode.setContent(filename);
            filenamenNode.addNode(filenameFlagNode);

            fileCon.addNode(filenamenNode);


            // Now add the checkindirectory to the checkin details node.
            IEFXmlNodeImpl checkindirectoryNode = new IEFXmlNodeImpl(1);
            checkindirectoryNode.setName( "checkindirectory" );

            IEFXmlNodeImpl checkindirectoryFlagNode = new IEFXmlNodeImpl(4);
            checkindirectoryFlagNode.setContent(dirPath);
            checkindirectoryNode.addNode(checkindirectoryFlagNode);

            fileCon.addNode(checkindirectoryNode);


            // Now add the Store  to the checkin details node.
            IEFXmlNodeImpl storeNode = new IEFXmlNodeImpl(1);
            storeNode.setName("store");

            IEFXmlNodeImpl storeFlagNode = new IEFXmlNodeImpl(4);
            storeFlagNode.setContent(strStore);
            storeNode.addNode(storeFlagNode);

            fileCon.addNode(storeNode);


            // Now add the Policy to the checkin details node.
            IEFXmlNodeImpl policyNode = new IEFXmlNodeImpl(1);
            policyNode.setName("policy");

            IEFXmlNodeImpl policyFlagNode = new IEFXmlNodeImpl(4);
            policyFlagNode.setContent(strPolicy);
            policyNode.addNode(policyFlagNode);

            fileCon.addNode(policyNode);

           // Now add the MxFilename to the checkin details node.
            IEFXmlNodeImpl mxfilenamenNode = new IEFXmlNodeImpl(1);
            mxfilenamenNode.setName("mxfilename");

            IEFXmlNodeImpl mxfilenameFlagNode = new IEFXmlNodeImpl(4);
            mxfilenameFlagNode.setContent(fileNameReplaced);
            mxfilenamenNode.addNode(mxfilenameFlagNode);

            fileCon.addNode(mxfilenamenNode);

            comNode.addNode(fileCon);

            // The command must be set before uploadFilesToServer because createResult reads its
            // content attributes; it is set back to null after the upload.
            command = new DSCCommand(comNode.getXmlString(),clientContext,false);

            // Upload the file
            DSCCommandResult uploadResult = uploadFilesToServer(comNode);
            // A non-success status turns the return value into an error text that includes the
            // result's response.
            if (uploadResult.getStatus() != DSCCommandResult.SUCCESS)
                returnvalue = "[CommandHdlr:checkinTemplateFile] Template File Checkin failed. Error: " + uploadResult.getResponse();

            //set the command to null here.
            command= null;

        }
        catch (Exception exception) {
            String errorMessage = "[CommandHdlr:checkinTemplateFile] Template File Checkin failed. Error: " + exception.getMessage();
            clientDebugLog.logError(errorMessage);
            returnvalue = errorMessage;
        }

        return returnvalue;

    }


    /**
     * Creates and return the CheckoutHelper.
     * @throws DSCClientException
     * @return the CheckoutHelper instance
     */
    protected CheckoutHelper createCheckoutHelper() throws DSCClientException {

        CheckoutHelper checkoutHelper = null;

        try {
            String[] parameterTypes= {"java.lang.String","com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
                    "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
                    "com.calnera.MCADIntegration.client.DSCClientContext"};
            Object[] parameters = {integrationName, appletServletCommunicator,
                    fileTransferHandler, clientContext};
            // The helper is created by DSCCustomClassFactory from the registry with a
            // four-parameter constructor signature (integration name, communicator, file transfer
            // handler, context).
            checkoutHelper = (CheckoutHelper)DSCCustomClassFactory.getCustomClassInstance(
                    "com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
                    parameterTypes,
                    parameters,
                    clientContext.getClientRegistry());

        }

        catch (Exception exception) {
            String errorMessage =
                    "[CommandHdlr.crateCheckoutHelper]CRITICAL ERROR: Error while creating CheckoutHelper. Error :" +
                    exception.getMessage();
            clientDebugLog.logError(errorMessage);
            clientDebugLog.printStackTrace(exception);
            // Failures are logged and handed to DSCClientException.createException; checkoutHelper
            // is still null at this point.
            DSCClientException.createException(exception.getMessage() ,exception);
        }

        return checkoutHelper;
    }


	/**
     * return the ticket response
     *
     * @param locationDataTable
     *            data of entire location as hashtable containing all location
     *            and its files details
     * @return node of ticket details
     */
    public IEFXmlNode getTicketResponse(Hashtable locationDataTable){

        IEFXmlNodeImpl ticketListNode;
        IEFXmlNodeImpl fileListNode;
        IEFXmlNodeImpl fileNode;
        IEFXmlNodeImpl storeNode;
        IEFXmlNodeImpl locationNode;
        IEFXmlNodeImpl locationURLNode;
        IEFXmlNodeImpl locationticketInfoNode;

        //start, top level tag for response Now it has store tag as sub node
        ticketListNode = new IEFXmlNodeImpl(1);
        // Produces ticketlist > store(name) > location(name) with locationurl, ticketinfo and
        // filelist > file(filename, mxfilename) children, one store node per table entry.
        ticketListNode.setName("ticketlist");

        Hashtable ticketList = locationDataTable;
        // Hashtable keys come in no fixed order, so store nodes may not follow the order in which
        // the table was filled; two entries with the same store name give two store nodes.
        Enumeration receiptIds = ticketList.keys();
        String receiptId = "";
        Hashtable dataPerReceiptId;

        while (receiptIds.hasMoreElements()){
        	receiptId = (String)receiptIds.nextElement();
        	dataPerReceiptId = (Hashtable)ticketList.get(receiptId);

        	// get data of location based on the receiptId
        	String locationURL= (String)dataPerReceiptId.get("locationURL");
        	String locationticketInfo = (String)dataPerReceiptId.get("locationTicketInfo");
			Vector locationFilesList = (Vector)dataPerReceiptId.get("locationFilesList");
			Vector locationMxFilesList = (Vector)dataPerReceiptId.get("locationMxFilesList");
			String storeName = (String)dataPerReceiptId.get("storeName");
			String locationName = (String)dataPerReceiptId.get("locationName");

            //create xml format of ticket
            // store node
            storeNode = new IEFXmlNodeImpl(1);
            storeNode.setName("store");
            Hashtable storeAttributesTable = new Hashtable();
            storeAttributesTable.put("name",storeName);
            storeNode.setAttributes(storeAttributesTable);

            ticketListNode.addNode(storeNode);

            // location node
            locationNode = new IEFXmlNodeImpl(1);
            locationNode.setName("location");

            Hashtable locationAttributes= new Hashtable();
            locationAttributes.put("name",locationName);
            locationNode.setAttributes(locationAttributes);

            storeNode.addNode(locationNode);

            // locationURL node
            locationURLNode = new IEFXmlNodeImpl(1);
            locationURLNode.setName("locationurl");
            locationURLNode.setContent(locationURL);
            locationNode.addNode(locationURLNode);


            //locationticketinfo node
            locationticketInfoNode = new IEFXmlNodeImpl(1);
            locationticketInfoNode.setName("ticketinfo");
            locationticketInfoNode.setContent(locationticketInfo);
            locationNode.addNode(locationticketInfoNode);

            // file list node
            fileListNode = new IEFXmlNodeImpl(1);
            fileListNode.setName("filelist");
            locationNode.addNode(fileListNode);

            // All files for the receipt Id
            for(int i=0; i<locationFilesList.size(); i++){

	            	//file node
	                fileNode = new IEFXmlNodeImpl(1);
	                fileNode.setName("file");
	                Hashtable fileAttribute = new Hashtable();

	                // Add file attributes
	                fileAttribute.put("filename",locationFilesList.elementAt(i));
	                // The file and MX-file lists are index-aligned; an MX list shorter than the
	                // file list makes elementAt throw ArrayIndexOutOfBoundsException.
	                fileAttribute.put("mxfilename",locationMxFilesList.elementAt(i));
	                fileNode.setAttributes(fileAttribute);
	                fileListNode.addNode(fileNode);


            }

        }

        //top level tag for response ends
        return ticketListNode;
    }

     /**
     * Populates the location and receipt tables from the receipt list.
     * The key for both tables is the store name and the location name
     * combined, delimited with |.
     * The value in locationDataTable is a hashtable with the keys
     * storeName, locationName, locationURL, locationTicketInfo,
     * locationFilesList (Vector of file names) and
     * locationMxFilesList (Vector of the matching MX file names).
     * The value in receiptDataTable is a Vector holding the receipt
     * and the store name.
     *
     * @param fileCheckinReply node containing the receiptlist received from server
     * @param locationDataTable table to be populated
     * @param receiptDataTable table to be populated
     */
    public void populateLocationFilesAndReceiptsDetailsTable(IEFXmlNode fileCheckinReply, Hashtable locationDataTable, Hashtable receiptDataTable){

        // Walks receiptlist > store > location; missing receiptlist, receipt or filelist children
        // surface as exceptions from the calls on the null results.
        IEFXmlNode fileCheckinChildNode = fileCheckinReply.getChildByName("receiptlist");//response node
        Enumeration fileCheckinChildNodeEnum = fileCheckinChildNode.getChildrenByName("store"); //store node enumeration
        IEFXmlNode locationChildNode; //location node happens to be subnode of store
        IEFXmlNode fileChildNode;//file node
        IEFXmlNode storeChildNode; //store node.

        String storeName = ""; //name of the store
        String locationName = ""; //name of the location
        String receipt = ""; //name of the receipt
        String locationKey = ""; //Key created by storeName + | + locationName

        while(fileCheckinChildNodeEnum.hasMoreElements()){

            storeChildNode = (IEFXmlNode)fileCheckinChildNodeEnum.nextElement();
            storeName = storeChildNode.getAttribute("name");

            IEFXmlNode locationChildNodes = storeChildNode;
            Enumeration locationChildNodeEnum = locationChildNodes.getChildrenByName("location");

            while(locationChildNodeEnum.hasMoreElements()){

               //PopulateLocationData

                locationChildNode = (IEFXmlNode)locationChildNodeEnum.nextElement();
                locationName = locationChildNode.getAttribute("name"); //Name of the location

                // The receipt text is the content of the receipt node's first child.
                IEFXmlNode receiptChildNode = (IEFXmlNode)locationChildNode.getChildByName("receipt");
                //storing the receipt against the location.
                receipt = receiptChildNode.getFirstChild().getContent();


                // Key is "<store>|<location>", e.g. "S1|L1"; a repeated store and location pair
                // replaces the earlier entry in both tables.
                locationKey = storeName + "|" + locationName;
                // We are storing the key -> storeName|locationName and value as receipt in receiptDataTable
                Hashtable storeLocationDetails = new Hashtable();
                Vector storeLocationReceipt = new Vector();
                // We are storing the vector of filenames in locationDataTable
                Vector locationFiles = new Vector(1);
                Vector locationFilesMxName = new Vector(1);
                String strName = "";

                storeLocationReceipt.addElement(receipt);
                storeLocationReceipt.addElement(storeName);

                // The detail table and vectors are stored before they are filled; because the same
                // objects are referenced, the files added below are visible in locationDataTable,
                // and locationURL and locationTicketInfo start as "".
                locationDataTable.put(locationKey, storeLocationDetails);
                receiptDataTable.put(locationKey, storeLocationReceipt);

                // We are going to have another hashtable which will have key and value for each location with the specified key

                //Location Files
                storeLocationDetails.put("storeName", storeName);
                storeLocationDetails.put("locationName", locationName);
                storeLocationDetails.put("locationURL","");
                storeLocationDetails.put("locationTicketInfo", "");
                storeLocationDetails.put("locationFilesList", locationFiles);
                storeLocationDetails.put("locationMxFilesList", locationFilesMxName);

                IEFXmlNode fileListChildNode = (IEFXmlNode)locationChildNode.getChildByName("filelist");

                //Location Files
                Enumeration filesEnum = fileListChildNode.getChildrenByName("file");

                // Each file node adds its filename and mxfilename at the same index, keeping the
                // two vectors aligned for getTicketResponse.
                while(filesEnum.hasMoreElements()){
                    fileChildNode = (IEFXmlNode)filesEnum.nextElement();
                    strName = fileChildNode.getAttribute("filename");
                    locationFiles.addElement(strName);
                    strName = fileChildNode.getAttribute("mxfilename");
                    locationFilesMxName.addElement(strName);
                }

            }//Location

        }//store
    }


    /**
     * Test for the conditon if the command has to be executed
     * synchornously or asynchronously.
     *
     * @param command   commnad
     * @return sync or async
     */
    public boolean isSendAsynchronousResponse(DSCCommand command) {

    	boolean isAsync = false;
    	// Returns the negation of command.isSynchronous().
    	if (!command.isSynchronous())
    		isAsync = true;
    	
    	return isAsync;

    }
    /**
     * ensures that the session is alive
     *
     * @return true if the user is logged in and the session is alive
     */
    protected boolean checkForSessionAlive(DSCClientServerCommunicator clientAppletServletCommunicator) {
    	boolean response = true;
		clientDebugLog.logDebug("CommandHdlr.checkForSessionAlive ------>");
    	// When no user is logged in the method returns false without contacting the server.
    	if(clientContext.isUserLoggedIn())
    	{
	    	try {
	
		        Hashtable headers = new Hashtable();
		        headers.put("Command", "isSessionAlive");
		        headers.put("IntegrationName", integrationName);
		        headers.put("IsCreateContext", "false");
		        headers.put("ClientMachineName",  clientContext.getClientMachineName());
		        headers.put("IsOSWindows", clientContext.isOSWindows());
		        headers.put("Accept-Language",clientContext.getAcceptLanguage());
		
		        // The reply is ignored; only whether the request throws matters, and a null
		        // command field makes this call fail, which also yields false.
		        clientAppletServletCommunicator.uploadObjectToServer(null, command.getCommandName(), headers);
	    	}
	    	catch (Exception exception) {
		        if (MCADAppletServletProtocol.DEBUG_BUILD)
		            clientDebugLog.logDebug("[CommandHdlr.execute] Exception isSessionAlive : " + exception.getMessage());
		        // Any failure of the isSessionAlive request is treated as a dead session.
		        response = false;
	    	}
    	}else
    	{
    		clientDebugLog.logDebug("[CommandHdlr.checkForSessionAlive]: User is not logged in.");
    		response = false;
    	}
			clientDebugLog.logDebug("CommandHdlr.checkForSessionAlive <------");
		return response;
    }
}
