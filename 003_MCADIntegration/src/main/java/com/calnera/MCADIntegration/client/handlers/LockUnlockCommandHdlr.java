/*
 * Runs a client-side lock/unlock command in up to two passes of execute, driven by the
 * lockUnlockOperationStatus state. The first pass fetches page content from the server and shows
 * it. It then waits while the page callbacks lockUnlockSelected or cancelOperation store a result
 * in the commandResult field. When prelock user exits are on, lockUnlockSelected returns a
 * CONTINUE "request" packet instead, and the next execute call finishes the work. With rapid file
 * access on, newly locked objects in the user hard link directory are checked out and downloaded
 * through CheckoutHelper before the final "handleLockUnlockCommand" upload.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.ui.IEFLockUnlockPage;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles lock and unlock operations. It 
 * generates lock unlock page, processes user selection and reports any errors 
 * occurred during lock unlock.  
 **/
public class LockUnlockCommandHdlr extends CommandHdlr implements IEFProgressBarListener {

    /**
     * The first command passed to execute; only the first pass assigns it, so every response built
     * later copies its attributes.
     */
    private DSCCommand command = null;
    /**
     * Page selection kept from lockUnlockSelected so the second execute pass can still send it to
     * the server.
     */
    private IEFXmlNode selectionList = null;
    private boolean isUseZipOn = false;
    /**
     * Set only when the command's "prelock" attribute is "true"; it makes lockUnlockSelected hand
     * the selection back as a request instead of finishing.
     */
    private boolean isUserExitsEnabled = false;
    private boolean isRapidFileAccessEnabled = false;
    private String userHardlinkDirectory = null;
    /**
     * Stays null unless setCheckoutRequestPacket finds at least one qualifying object; null means
     * no checkout or download is done.
     */
    private IEFXmlNode checkoutRequestCommand = null;
    private CheckoutHelper checkoutHelper = null;
    /**
     * File names of the objects in the checkout packet; created together with the packet, so it
     * exists whenever checkoutRequestCommand is non-null.
     */
    private Vector removeHardLinksList = null;

    private DSCClientHashCodeUtil hashcodeUtil = null;
    private IEFLockUnlockPage lockUnlockPageObject = null;
    
    /**
     * Two-state switch for execute: STARTED runs the page flow, USER_EXIT_SENT handles the user
     * exit reply.
     */
    private final int LOCK_UNLOCK_STARTED = 0;
    private final int LOCK_UNLOCK_USER_EXIT_SENT = 1;
    private int lockUnlockOperationStatus = LOCK_UNLOCK_STARTED;
    
    /**
     * Filled by finalLockUnlock and placed under "info" by createResultActual on success, so it
     * must be set before the success result is built.
     */
    private IEFXmlNode serverResponseXML = null;

    public LockUnlockCommandHdlr(String integrationName, DSCClientContext clientContext) throws Exception {
        super(integrationName, clientContext);
        // Both settings are read once per handler, so later changes to the configuration do not
        // affect a running command.
        isRapidFileAccessEnabled = clientContext.getGCO(integrationName).isRapidFileAccessEnabled();
        userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
    	// The type names must line up one-to-one with constructorArgs below, which include the
    	// inherited communicator and file transfer handler, so the factory can pick the matching
    	// constructor.
    	String[] constructorArgTypes = new String[] { "java.lang.String", "com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
											          "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
											          "com.calnera.MCADIntegration.client.DSCClientContext" };
		Object[] constructorArgs = new Object[] { integrationName, appletServletCommunicator, fileTransferHandler, clientContext };
		checkoutHelper = (CheckoutHelper) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
																					   constructorArgTypes, constructorArgs,
																					   clientContext.getClientRegistry());
		checkoutHelper.setSilentMode(true);
    }

    /**
     * Executes the lock unlock operation. It opens the pages and processes the 
     * lock unlock operation. This method returns the command result. 
     * 
     * @return Command result
     **/
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.execute] ....");
        commandResult = null;
        try
        {
            // First pass: set up state, show the page and wait for the user.
            if(lockUnlockOperationStatus == LOCK_UNLOCK_STARTED)
            {
                // Must be stored before any result is built, because createResultActual and
                // handleFailedLockUnlockPageCreationResponse read the command field.
                this.command = command;
                hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
                status = CommandHdlr.PROGRESS;
                commandController.setCommandHdlr(integrationName, this);
                isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
    
                //Start of performance report
                performanceLog.log("LOCK_UNLOCK_START");
    
                //Start of rapid file access related code
                if (isRapidFileAccessEnabled)
                {
                    clientDebugLog.logDebug("[LockUnlockCommandHdlr.execute] Rapid File Access is enabled ");
                    // With rapid file access on, a null or blank hard link directory fails at once
                    // and no page is opened; for example, "  " trims to "" and returns the
                    // RapidFileAccessPathIsNull failure.
                    if (userHardlinkDirectory == null || userHardlinkDirectory.trim().equals(""))
                    {
                        status = CommandHdlr.COMPLETE;
                        return createResultActual(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.RapidFileAccessPathIsNull"));
                    }
                }
                //End of rapid file access related code
    
                //Start of Lock Unlock User Exit Code
                String prelock = command.getCommandContent().getAttribute("prelock");
    
                // Any case of "true" turns exits on; a missing attribute leaves them off.
                if (prelock != null && prelock.equalsIgnoreCase("true"))
                    isUserExitsEnabled = true;
    
                //End of Lock Unlock User Exit Code
    
                commandResult = generateLockUnlockPage(command.getCommandContent());
    
                //When any problem occurs in generating lock unlock page : return from this method.
                if (commandResult != null)
                    return commandResult;
    
                // After waiting, the value returned is whatever lockUnlockSelected or
                // cancelOperation stored in commandResult.
                waitForEvents();
    
                return commandResult;
            }
            else if(lockUnlockOperationStatus == LOCK_UNLOCK_USER_EXIT_SENT)
            {
                // Second pass: the reply to the "request" packet sent by
                // getLockUnlockUserExitResponse.
                performanceLog.log("LOCK_UNLOCK_USER_EXIT_END");
    
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                {
                    clientDebugLog.logDebug("[LockUnlockCommandHdlr.execute] User exit response received : The command is.." + command.getCommandString());
                }
    
                // Only the exact, case-sensitive value "success" continues; null or any other
                // value aborts before checkout and before the server lock call.
                String lockUnlockUserExitResultValue = command.getResultValue();
    
                if (lockUnlockUserExitResultValue == null || !lockUnlockUserExitResultValue.equals("success"))
                {
                    String errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockAborted");
                    clientDebugLog.logError("[LockUnlockCommandHdlr.execute] " + errorMessage);
                    commandResult = handleCommandResponse(false, errorMessage);
                    return commandResult;
                }
                
                //Now call the checkout operation if necessary
                if(checkoutRequestCommand != null)
                {
                    //Rapid file access handling for the files in the hard link list
                    if(removeHardLinksList.size() > 0)
                    {
                        // removeHardLinksList is built in setCheckoutRequestPacket before
                        // checkoutRequestCommand can be set, so it is never null here; the
                        // name-value table starts empty.
                        Hashtable nameValuePairs = new Hashtable();
                        checkoutHelper.sendRequestForRapidFileAccessFileHandling(nameValuePairs,removeHardLinksList);
                    }
                    
                    // One transaction UID is shared by the checkout call and the download that
                    // consumes its response.
                    String transactionUID = clientContext.getNextTransactionUID();
                    IEFXmlNode checkoutResponse = checkoutHelper.checkoutFiles(checkoutRequestCommand,true,transactionUID);
                    checkoutHelper.downloadSelectedFiles(checkoutResponse,null,transactionUID);
                }
                
                // Uses the selection stored during the first pass, not anything from the user exit
                // reply.
                commandResult = finalLockUnlock(selectionList);
            }
        } catch (Throwable t) {
            String errorDetail = "[LockUnlockCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
            clientDebugLog.logError(errorDetail);
            clientDebugLog.printStackTrace(t);
            // If building the failure result throws too, it is only printed, and commandResult
            // keeps whatever value it already had, which may be null.
            try {
                commandResult = handleCommandResponse(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason") + t.getMessage());
            } catch (Throwable e) {
                clientDebugLog.printStackTrace(e);
            }
        }
        return commandResult;
    }

    /**
     * This method gets the selected list from the selection page in the xml format and processes it.
     * 
     * @param selected Argument passed from the selection page
     * @return Always "true"
     * @exception DSCClientException
     **/
    public String lockUnlockSelected(String selected) throws DSCClientException {
        // Selection page callback; the result goes into the commandResult field, and the return
        // value is always "true".
        try {
            performanceLog.log("LOCK_UNLOCK_SUBMITTED");
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.lockUnlockEdited] Argument:" + selected);
            }
            //Free memory before processing the selection
            if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            {
                System.gc();
            }

            // The selection comes from the page object built in generateLockUnlockPage; the
            // selected argument is only logged.
            selectionList = (IEFXmlNode) lockUnlockPageObject.getSelectedPageData();
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.lockUnlockEdited] Selection list XML is :" + selectionList.getXmlString());
            }

            // Built before the branch so that both the user exit packet and the final response can
            // report the checked-out objects.
            if (isRapidFileAccessEnabled)
                setCheckoutRequestPacket(selectionList);

            // With user exits on, checkout and the server lock call move to the second execute
            // pass, triggered by the CONTINUE result.
            if (isUserExitsEnabled) {
                commandResult = getLockUnlockUserExitResponse(selectionList);
            } 
            else {
                // Start : Content download operation
                if (checkoutRequestCommand != null) {
                    performanceLog.log("LOCK_UNLOCK_FILE_DOWNLOAD_START");
                    
                    // Same checkout sequence as the second execute pass: hard link handling first,
                    // then checkout and download under one transaction UID.
                    if (removeHardLinksList.size() > 0) {
                        Hashtable nameValuePairs = new Hashtable();
                        checkoutHelper.sendRequestForRapidFileAccessFileHandling(nameValuePairs, removeHardLinksList);
                    }
                    String transactionUID = clientContext.getNextTransactionUID();
                    IEFXmlNode checkoutResponse = checkoutHelper.checkoutFiles(checkoutRequestCommand,true,transactionUID);
                    checkoutHelper.downloadSelectedFiles(checkoutResponse,null,transactionUID);
                    performanceLog.log("LOCK_UNLOCK_FILE_DOWNLOAD_END");
                }
                //End : Content download operation
                commandResult = finalLockUnlock(selectionList);
            }
        } catch (DSCClientException e) {
            clientDebugLog.logError("[LockUnlockCommandHdlr.lockUnlockSelected] Error while locking the objects. Error: " + e.getMessage());
            clientDebugLog.printStackTrace(e);
            // Only DSCClientException is turned into a failure result; other exceptions propagate
            // to the caller.
            commandResult = handleCommandResponse(false,
                                                  clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason")
                                                  + e.getMessage());
        }
        return "true";
    }

    /**
     * This is triggered from the selection page when user clicks on cancel button.
     * A failure result is set for the lock/unlock command.
     * 
     * @param isAborted Argument passed from the selection page
     * @return Always "true"
     * @exception DSCClientException
     **/
    public String cancelOperation(String isAborted) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.cancelOperation] Argument:" + isAborted);
        }
        // The argument is only logged; a cancel always closes the dialog, releases the page data
        // and yields a failure result.
        commandResult = handleCommandResponse(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledLockUnlock"));
        return "true";
    }

    /**
     * Requests the lock unlock page content from the server for the given 
     * search results and shows it in the tree table window.
     * 
     * @param searchResultsXML This is search results in the xml format
     * @return null on success, failure result otherwise
     **/
    private DSCCommandResult generateLockUnlockPage(IEFXmlNode searchResultsXML) throws DSCClientException {
        // Returns null when the page is shown and a failure result otherwise, which is how execute
        // tells the two apart.
        DSCCommandResult commandResult = null;
        try {
            performanceLog.log("LOCK_UNLOCK_PAGE_CREATION_START");
            uiManager.openTreeTableWindow(integrationName, "LockUnlock");

            //Hashcode generation for the files
            hashcodeUtil.generateHashCodeForFiles(searchResultsXML, integrationName, false);

            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.generateLockUnlockPage] Packet with hashcode :"
                                        + searchResultsXML.getXmlString());
            }
            Hashtable nameValuePairs = new Hashtable();
            nameValuePairs.put("Command", "getLockUnlockPageContent");
            nameValuePairs.put("IntegrationName", integrationName);
            // The server's reply is cast to the page model; the zip flag from execute controls how
            // the packet is sent.
            lockUnlockPageObject = (IEFLockUnlockPage) appletServletCommunicator.uploadObjectToServerWithPinging(null, searchResultsXML, nameValuePairs, isUseZipOn);
            // Checked after the upload returns, so a cancel made while waiting on the server is
            // seen.
            if (isOperationCancelled) {
                DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"),
                                                   null);
            }
            // The page object is registered before the JavaScript frame is written, so the frame
            // can reach it.
            commandController.setTreeTableUIObject(clientContext, lockUnlockPageObject);
            String args[] = { "integrationName=" + integrationName };
            uiManager.callJavaScriptMethod("writeLockUnlockFrame", args);
            performanceLog.log("LOCK_UNLOCK_PAGE_CREATION_END");
        } catch(Exception e) {
            clientDebugLog.printStackTrace(e);
            // On any failure the tree table window is closed before the failure packet is built;
            // unlike handleCommandResponse, no modal dialog close or page cleanup runs here.
            uiManager.closeTreeTableWindow();
            commandResult = handleFailedLockUnlockPageCreationResponse(e.getMessage());
        }
        return commandResult;
    }

    private DSCCommandResult handleCommandResponse(boolean success, String reason) throws DSCClientException {
        String args[] = { "" };
        // The order is close the dialog, release the page data, then build the result, so the UI
        // is torn down even when the result reports success.
        uiManager.callJavaScriptMethod("closeModalDialog", args);
        cleanLockUnlockPageData(uiManager);
        return createResultActual(success, reason);
    }

    private DSCCommandResult createResultActual(boolean success, String reason) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.createResultActual].........");
        // Every result built here marks the handler COMPLETE.
        status = CommandHdlr.COMPLETE;
        int result = 1;
        IEFXmlNodeImpl response = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
        response.setName("response");
        // The response reuses the attribute table of the stored command, with "result" put into
        // it.
        Hashtable attributesTable = ((com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        if (success)
            attributesTable.put("result", "success");
        else
            attributesTable.put("result", "failure");

        response.setAttributes(attributesTable);
        IEFXmlNodeImpl infoChildNode = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
        infoChildNode.setName("info");
        // On success, "info" holds the server reply, plus the checked-out object list when rapid
        // access is on; on failure it holds only a reason node and the code becomes 2.
        if (success) {
            if(serverResponseXML != null)
                infoChildNode.addNode(serverResponseXML);
            if(isRapidFileAccessEnabled)
                addCheckedoutObjectInfoNode(infoChildNode);
        } else {
            IEFXmlNodeImpl reasonNode = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(reason);
            infoChildNode.addNode(reasonNode);
            result = 2;
        }
        response.addNode(infoChildNode);
        // For example, a failure with reason "R" gives a response element with result="failure"
        // whose info element holds a reason element with content "R", returned with code 2.
        String responseStr = response.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.createResultActual]Response created for LockUnlockCommandHdlr:" + responseStr);
        return new DSCCommandResult(result, responseStr, false);
    }

    private DSCCommandResult finalLockUnlock(IEFXmlNode selectionList) throws DSCClientException {
        DSCCommandResult commandResult = null;
        IEFXmlNode response = null;
        try {
            Hashtable nameValuePairs = new Hashtable();
            nameValuePairs.put("Command", "handleLockUnlockCommand");
            // The integration name is taken from the command's application, not the constructor
            // argument.
            nameValuePairs.put("IntegrationName", command.getApplication());
            performanceLog.log("LOCK_UNLOCK_META_DATA_START");
            // A fresh communicator is created for this call instead of the inherited one used for
            // page content.
            DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
            serverResponseXML = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(null, selectionList, nameValuePairs, isUseZipOn);
            performanceLog.log("LOCK_UNLOCK_META_DATA_END");
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.execute]Raw response from the server is:" + serverResponseXML.getXmlString());

            // The server reply must already be in serverResponseXML, because createResultActual
            // embeds it in the success packet.
            commandResult = handleCommandResponse(true, clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockSuccessful"));
      	    
            performanceLog.log("LOCK_UNLOCK_END");
        } catch(DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            // A DSCClientException from the upload becomes a failure with the reason text;
            // serverResponseXML may keep an earlier value, but it is not used on failure.
            commandResult = handleCommandResponse(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason") + e.getMessage());
        }
        return commandResult;
    }

    private DSCCommandResult getLockUnlockUserExitResponse(IEFXmlNode selectionList) throws DSCClientException {
        DSCCommandResult commandResult = null;
        IEFXmlNode response = null;
        try {
            performanceLog.log("LOCK_UNLOCK_USER_EXIT_START");
            // Status stays PROGRESS because the command is not finished until the user exit reply
            // arrives.
            status = CommandHdlr.PROGRESS;
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.getLockUnlockUserExitResponse]Creating reponse packet ...");

            com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl responsePacket = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
            responsePacket.setName("response");
            Hashtable attributesTable = ((com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
            // "request" marks this packet as a question to the caller rather than a final outcome.
            attributesTable.put("result", "request");
            responsePacket.setAttributes(attributesTable);

            IEFXmlNodeImpl infoChildNode = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
            infoChildNode.setName("info");
            // The full selection goes to the user exit, with the objects queued for checkout when
            // rapid access is on.
            infoChildNode.addNode(selectionList);
            if(isRapidFileAccessEnabled)
                addCheckedoutObjectInfoNode(infoChildNode);
            responsePacket.addNode(infoChildNode);
            String responseStr = responsePacket.getXmlString();
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.getLockUnlockUserExitResponse]Response created for second command(response):" + responseStr);
            commandResult = new DSCCommandResult(DSCCommandResult.CONTINUE, responseStr, false);
            // Switched only after the packet is built; if building fails, the state stays STARTED
            // and a failure result is returned instead.
            lockUnlockOperationStatus = LOCK_UNLOCK_USER_EXIT_SENT;
        } catch(Exception e) {
            clientDebugLog.printStackTrace(e);
            commandResult = handleCommandResponse(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason") + e.getMessage());
        }
        return commandResult;
    }

    void validateServerResponse(String serverResponse) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.validateServerResponse] Raw string is :" + serverResponse);
        // Splits on "|" as status then optional message. For example, "false|Locked by other"
        // gives status "false" and message "Locked by other". StringTokenizer skips empty tokens,
        // so "|x" gives status "x". A "true" status passes, and an empty string has no tokens and
        // takes the corrupt-packet branch.
        StringTokenizer stringTokenizer = new StringTokenizer(serverResponse, "|");
        if (stringTokenizer.hasMoreTokens()) {
            String status = stringTokenizer.nextToken();
            String errorMsg = "";
            if (stringTokenizer.hasMoreTokens()) {
                errorMsg = stringTokenizer.nextToken();
            }
            // Only a case-insensitive "false" status produces the error; any other first token is
            // accepted.
            if (status.equalsIgnoreCase("false")) {
                //throw DSCClientException
                DSCClientException.createException(errorMsg,null);
            }

        } else {
            String corruptPacketMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureInLockUnlock");
            clientDebugLog.logError("[LockUnlockCommandHdlr.validateServerResponse] CRITICAL ERROR: Server sent corrupt packet. Check the registration of GeneralPurposeServlet");
            DSCClientException.createException(corruptPacketMsg, null);
        }
    }

    private DSCCommandResult handleFailedLockUnlockPageCreationResponse(String errorMsg) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.handleFailedLockUnlockPageCreationResponse] .......");

        // Builds the same failure packet as createResultActual, but with the FAILURE constant as
        // the code, and without closing the dialog or clearing page data.
        status = CommandHdlr.COMPLETE;
        com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl responseElement = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
        responseElement.setName("response");

        Hashtable responseAttributes = ((com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        responseAttributes.put("result", "failure");
        responseElement.setAttributes(responseAttributes);
        IEFXmlNodeImpl infoElement = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
        infoElement.setName("info");

        IEFXmlNodeImpl reasonNode = new com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(errorMsg);
        infoElement.addNode(reasonNode);

        responseElement.addNode(infoElement);
        String responseString = responseElement.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[LockUnlockCommandHdlr.handleFailedLockUnlockPageCreationResponse]Response to second command(response) created is :"
                                    + responseString);
        return new DSCCommandResult(DSCCommandResult.FAILURE, responseString, false);
    }

    private void cleanLockUnlockPageData(DSCUIManager uiManager) {
        // Dropping the page reference and removing the controller's UI object lets the page data
        // be collected by the gc call below.
        lockUnlockPageObject = null;
        clientContext.getCommandController().removeUIObject();
        //Free memory held by the page data
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
            System.gc();
        }
    }

    //Cancels the pending metadata operation
    @Override
    public void cancelPageCreation() {
        // The flag is only set when an inherited communicator exists; generateLockUnlockPage reads
        // isOperationCancelled after its upload.
        if (appletServletCommunicator != null)
            clientContext.setIsMetadataOperationCancelled();
    }
    
    /**
     * Builds a checkout "command" packet for objects that are newly locked and sit in the user
     * hard link directory, and records their file names in removeHardLinksList.
     * checkoutRequestCommand is assigned only on the first match; because that is the same packet
     * object, later matches still appear in it.
     */
    private void setCheckoutRequestPacket(IEFXmlNode selectionList)
    {
        IEFXmlNodeImpl checkoutRequestPacket = new IEFXmlNodeImpl(1);
        checkoutRequestPacket.setName("command");
        clientDebugLog.logDebug("[LockUnlockCommandHdlr.createCheckoutPacket]Creating Checkout request packet.");

        try
        {
            String workingDir = selectionList.getAttribute("workingdirectory");
            
            Hashtable checkoutRequestPacketAttributes = new Hashtable();
            checkoutRequestPacketAttributes.put("workingdirectory", workingDir);
            // Files are neither loaded nor guarded against overwrite, so the checkout only
            // refreshes content on disk.
            checkoutRequestPacketAttributes.put("loadfiles", "false");
            checkoutRequestPacketAttributes.put("warnonfileoverwrite", "false");
            checkoutRequestPacket.setAttributes(checkoutRequestPacketAttributes);

            IEFXmlNodeImpl checkoutStructure = new IEFXmlNodeImpl(1);
            checkoutStructure.setName("structure");
            checkoutRequestPacket.addNode(checkoutStructure);
            
            // Created fresh on every call, before any match can set checkoutRequestCommand.
            removeHardLinksList = new Vector();
            Enumeration e = selectionList.elements();
            IEFXmlNodeImpl selectedCADObject;
            
            while(e.hasMoreElements())
            {
                 selectedCADObject = ((IEFXmlNodeImpl)e.nextElement());
                 
                 Hashtable props = selectedCADObject.getAttributes();
                 
                 // Compared case-insensitively with the hard link directory below.
                 String directoryName = MCADUtil.getDirNameFromCadObjectNode(selectedCADObject);
                 
                 String lockOption = (String)props.get("lock");
                 String busID = (String)props.get("id");
                 String type = (String)props.get("type");
                 String actualType = (String)props.get("mxtype");
                 String revision = (String)props.get("mxversion");
                 String representationType = (String)props.get("format");
                 String fileName = MCADUtil.getFileNameFromCadObjectNode(selectedCADObject);
                 String pendingLockStatus = (String)props.get("isprevlocked");
                 String name = (String)props.get("name");
                 String workingSetDir = (String)props.get("workingsetdir");
                 String hashCode =(String)props.get("hashcode");
            	 String fileModificationStamp = (String) props.get("filemodificationstamp");
                
                 //Only objects newly locked whose directory is the user hard link directory
                 if(busID != null && !busID.equals("") && "false".equalsIgnoreCase(pendingLockStatus) && "true".equalsIgnoreCase(lockOption) && directoryName.equalsIgnoreCase(userHardlinkDirectory))
                 {
                    // Reaching here needs a non-empty id, isprevlocked "false" and lock "true",
                    // case-insensitive, and a directory match. For example, lock="true",
                    // isprevlocked="false" and id="1.2" in the hard link directory qualifies,
                    // while the same object with isprevlocked="true" is skipped.
                    IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
                    cadObjectNode.setName("cadobject");
    
                    Hashtable pairs = new Hashtable(25);
                    pairs.put("selected", "true");
                    pairs.put("mxtype", actualType);
                    pairs.put("mxversion", revision);
                    pairs.put("type", type);
                    pairs.put("lock", lockOption);
                    pairs.put("load", "false");
                    pairs.put("id", busID);
                    pairs.put("busid", busID);
                    pairs.put("rid", "");
                    pairs.put("familyid", "");
                    pairs.put("representation", "");
                    pairs.put("format", representationType);
                    // dirname is set to the selection's working directory, not the hard link
                    // directory the object was found in.
                    pairs.put("dirname", workingDir);
                    pairs.put("filename", fileName);
                    pairs.put("name", name);
                    pairs.put("dmusessionname", "");
                    pairs.put("localcheckout", "true");
    
                    // Optional values are copied only when present, so absent ones stay out of the
                    // packet rather than being stored as empty text.
                    if(workingSetDir != null)
                    {
                        pairs.put("workingsetdir",workingSetDir);
                    }
                    if(hashCode != null)
                    {
                    	pairs.put("hashcode", hashCode);
                    }
                    if(fileModificationStamp != null)
                    {
                    	pairs.put("filemodificationstamp", fileModificationStamp);
                    }
                    
                    cadObjectNode.setAttributes(pairs);
                    checkoutStructure.addNode(cadObjectNode);
                    
                    // The selected object's attribute table also gets the working directory as
                    // dirname.
                    props.put("dirname",workingDir);
                    
                    if(checkoutRequestCommand == null)
                    {            
                            checkoutRequestCommand = checkoutRequestPacket;
                    }
                    
                    // Null or empty file names are left out of the hard link list, although the
                    // object stays in the checkout structure.
                    if((fileName != null) && (!fileName.equals("")))
                    {
                    	removeHardLinksList.add(fileName);
                    }
                 }
            }//end of while loop
            
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[LockUnlockCommandHdlr.createCheckoutPacket]Checkout request packet" + checkoutRequestPacket.getXmlString());
        }
        catch(Exception e)
        {
            // Any exception is only logged; objects added before it stay in the packet, and
            // execution continues with whatever was built.
            String reason  = "[LockUnLockCommandHdlr.createCheckoutPacket] " + clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutRequestXML") + " Error is: " + e.getMessage();
            clientDebugLog.logError(reason);
            clientDebugLog.printStackTrace(e);
        }
                
    }
    
    /**
     * Adds a "checkedoutobjectinfo" node in every case; it stays empty when no checkout packet
     * exists, and otherwise holds the packet's cadobject nodes themselves.
     */
    private void addCheckedoutObjectInfoNode(IEFXmlNodeImpl infoNode)
    {
        IEFXmlNodeImpl checkedoutFileInfoNode = new IEFXmlNodeImpl(1);
        checkedoutFileInfoNode.setName("checkedoutobjectinfo");
        
        if(checkoutRequestCommand != null)
        {
            IEFXmlNode checkoutStructureNode = checkoutRequestCommand.getChildByName("structure");
            Enumeration e = checkoutStructureNode.elements();
            while(e.hasMoreElements())
            {
                checkedoutFileInfoNode.addNode(((IEFXmlNodeImpl)e.nextElement()));
            }
        }
        
        infoNode.addNode(checkedoutFileInfoNode);
    }
}
