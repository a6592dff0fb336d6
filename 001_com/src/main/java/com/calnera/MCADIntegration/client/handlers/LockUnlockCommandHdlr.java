/*
 * Drives an interactive lock/unlock command in two passes through execute. The first pass reads
 * settings, asks the server for a lock/unlock page object, shows it through the UI manager and
 * then waits. The UI then calls lockUnlockSelected or cancelOperation, which store commandResult.
 * When the command carries prelock="true", lockUnlockSelected instead returns a request result and
 * switches lockUnlockOperationStatus, so the next execute call checks the user exit outcome,
 * checks out files for rapid file access when a checkout packet was built, and sends the selection
 * to the server. Each result is a response XML built from the command's own attributes plus an
 * info node.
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
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the progress bar listener so that cancelPageCreation can reach the server
 * communicator while the page is being loaded.
 */
public class LockUnlockCommandHdlr extends CommandHdlr implements IEFProgressBarListener {

	//VARIABLES USED
	private DSCCommand command = null;
	/**
	 * Selected rows taken from the page object; lockUnlockSelected fills it and the second execute
	 * pass reuses it, so it must outlive the first pass.
	 */
	private ParsedXML selectionList = null;
	/**
	 * Read from the local config at the start of each first pass and passed to each server upload
	 * as the zip flag.
	 */
	private boolean isUseZipOn = false;
	
	/**
	 * Set only when the command's prelock attribute is "true" (any case); it routes
	 * lockUnlockSelected to the user exit request instead of the direct lock call.
	 */
	private boolean isUserExitsEnabled = false;	
	private boolean isRapidFileAccessEnabled = false;
	private String userHardlinkDirectory = null;
	/**
	 * Stays null unless setCheckoutRequestPacket finds at least one object to check out; every
	 * checkout step tests it for null before running.
	 */
	private ParsedXML checkoutRequestCommand = null;
	private CheckoutHelper checkoutHelper = null;
	/**
	 * File names of the objects in the checkout packet; when non-empty they are sent to the
	 * checkout helper for rapid file access handling before the checkout itself.
	 */
	private Vector removeHardLinksList = null;
	private DSCClientHashCodeUtil hashcodeUtil = null;

	private IEFLockUnlockPage lockUnlockPageObject = null;
	
	//Used for protecting the multiple calls to execute method
	private final int LOCK_UNLOCK_STARTED = 0;
	/**
	 * Set by getLockUnlockUserExitResponse after the request result is built, so the next execute
	 * call takes the second branch instead of redrawing the page.
	 */
	private final int LOCK_UNLOCK_USER_EXIT_SENT = 1;
	private int  lockUnlockOperationStatus = LOCK_UNLOCK_STARTED;	
	
	// server response XMl object
	private ParsedXML serverResponseXML = null;

	
	/**
	 * Reads the rapid file access flag and the user's hardlink directory once here, so later
	 * changes to them are not seen by this handler.
	 */
	public LockUnlockCommandHdlr(String integrationName,DSCClientContext clientContext) throws Exception {
		super(integrationName,clientContext);
		//Read the configuration
		MCADGlobalConfigObject globalConfigObject = clientContext.getGCO(integrationName);	
		isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();			
	    userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
	    // The checkout helper shares this handler's communicator and file transfer handler, so
	    // checkouts use the same server session as the page upload.
	    checkoutHelper = new CheckoutHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);	
        //Set the checkout progessbar mode as silent
		checkoutHelper.setSilentMode(true);		
	}
	
	/**
	 * Each call picks its branch from lockUnlockOperationStatus: STARTED shows the page and waits,
	 * USER_EXIT_SENT finishes the lock after a user exit reply.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.execute] ....");        		
		// Cleared first so that the catch block below can tell whether a result was already
		// produced before a failure.
		commandResult = null;
		try {
			if (lockUnlockOperationStatus == LOCK_UNLOCK_STARTED) {
				this.command = command;
                hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
				// Status 2 marks the command as running; createResultActual and the page failure
				// path later set it to 3.
				status = 2;
				// Registers this handler with the context before the page is shown, so the UI
				// callbacks (lockUnlockSelected, cancelOperation) are delivered here.
				clientContext.setCommandHdlr(integrationName,this);
				MCADLocalConfigObject localConfigObject = clientContext.getLCO();
				isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);

                //Performance stats
                clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_START");

		       if (isRapidFileAccessEnabled) {
					clientContext
							.logDebugMessage("[LockUnlockCommandHdlr.execute] Rapid File Access is enabled ");
					// Rapid file access needs a hardlink directory; a null or blank one ends the
					// command at once with a failure result and no page is opened.
					if (userHardlinkDirectory == null
							|| userHardlinkDirectory.trim().equals("")) {
						status = 3;
						DSCCommandResult result = createResultActual(false,
								clientContext
										.getString("mcadIntegration.Applet.Message.RapidFileAccessPathIsNull"));
						return result;
					}
				}
				// Extract the Pre/Post-lock user exit flag from the command
				String userExitsEnabled = command.getCommandContent()
						.getAttribute("prelock");
				if (userExitsEnabled != null
						&& (userExitsEnabled.equalsIgnoreCase("true"))) {
					isUserExitsEnabled = true;
				}

					// A non-null result here means page creation failed and already holds the
					// failure response.
					commandResult = generateLockUnlockPage(command
											.getCommandContent());
				//Page creation failed
				if (commandResult != null) {
					return commandResult;
				}				
				// Blocks until a UI callback has set commandResult; the value returned below is
				// whatever that callback stored.
				waitForEvents();
				return commandResult;
			} 
			else if (lockUnlockOperationStatus == LOCK_UNLOCK_USER_EXIT_SENT) {

                clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_USER_EXIT_END");

    			clientContext
						.logDebugMessage("[LockUnlockCommandHdlr.execute] User exit response received : The command is.."
								+ command.getCommandString());
	
				// The result value of the reply command; anything other than exactly "success",
				// including null, aborts the lock and closes the dialog.
				String commandStatus = command.getResultValue();
				if (commandStatus == null
						|| !(commandStatus.equals("success"))) {
                    //Error string

					String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.LockUnlockAborted");
					clientContext.logErrorMessage("[LockUnlockCommandHdlr.execute] "+errorMessage);
					commandResult = handleCommandResponse(false, errorMessage);
					return commandResult;
				
				}

				//Checkout the files if rapid file access is enabled				
				if (checkoutRequestCommand != null) {
					// removeHardLinksList is built together with checkoutRequestCommand, so it is
					// non-null whenever this branch runs.
					if (removeHardLinksList.size() > 0) {
						Hashtable hashedFileNameFileNameTable = new Hashtable();
						checkoutHelper.sendRequestForRapidFileAccessFileHandling(
								hashedFileNameFileNameTable, removeHardLinksList);
					}
					ParsedXML checkoutResponse = checkoutHelper
							.checkoutFiles(checkoutRequestCommand, true);
					checkoutHelper.downloadSelectedFiles(checkoutResponse,
							null);
				}

				//Finally call the lock unlock command
				commandResult = finalLockUnlock(selectionList);				
				
			}
		} catch (Throwable e) {
			    String errorMessage  = "[LockUnlockCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+e.getMessage();
			    clientContext.logErrorMessage(errorMessage);
			    clientContext.printStackTrace(e);
			    // A result already built before the failure is kept; only when none exists is a
			    // failure result with the error text made, and a failure while making it is just
			    // printed.
			    if (commandResult == null) {
			    	try {
			    		commandResult = handleCommandResponse(false, clientContext.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason") + e.getMessage());
			    	} catch (Exception ex) {
			    		clientContext.printStackTrace(ex);
			    	}
			    }
		}
		// A Throwable is logged and, when no result was set yet, reported as a failure result.
		return commandResult;
	}

	/**
	 * Called from the page when the user submits; it always answers "true" to the caller, and the
	 * real outcome is left in commandResult for execute to return.
	 */
	public String lockUnlockSelected(String args) throws DSCClientException {
		try {
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_SUBMITTED");

            clientContext.logDebugMessage("[LockUnlockCommandHdlr.lockUnlockEdited] Argument:" + args);
			System.gc();
			int result = 3;
			// Takes the user's choices from the page object fetched in generateLockUnlockPage, so
			// that method must have succeeded first.
			selectionList = (ParsedXML) lockUnlockPageObject.getSelectedPageData();
			clientContext.logDebugMessage("[LockUnlockCommandHdlr.lockUnlockEdited] Selection list XML is :"+ selectionList.getXmlString());					

			// The checkout packet must be built before either branch below, because both the user
			// exit request and the direct path read checkoutRequestCommand.
			if(isRapidFileAccessEnabled) {
				setCheckoutRequestPacket(selectionList);
			}
			
			if (isUserExitsEnabled) {
				commandResult = getLockUnlockUserExitResponse(selectionList);
			} else  {
				//Checkout the files if needed
				if (checkoutRequestCommand != null) {
                    clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_FILE_DOWNLOAD_START");

					// Files are checked out before finalLockUnlock, and the downloads are timed
					// between the FILE_DOWNLOAD_START and FILE_DOWNLOAD_END checkpoints.
					if (removeHardLinksList.size() > 0) {
						Hashtable hashedFileNameFileNameTable = new Hashtable ();
						checkoutHelper.sendRequestForRapidFileAccessFileHandling(hashedFileNameFileNameTable , removeHardLinksList );
					}
					ParsedXML checkoutResponse = checkoutHelper.checkoutFiles(checkoutRequestCommand, true);
					checkoutHelper.downloadSelectedFiles(checkoutResponse, null);
                    clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_FILE_DOWNLOAD_END");
				}						
				commandResult = finalLockUnlock(selectionList);
			}
		} catch (DSCClientException e) {
			clientContext.logErrorMessage("[LockUnlockCommandHdlr.lockUnlockSelected] Error while locking the objects. Error: " + e.getMessage());
			clientContext.printStackTrace(e);
			commandResult  = handleCommandResponse(false,clientContext.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason")+e.getMessage());
		} 
		return "true";
	}

	

	/**
	 * Called by the page when the user cancels; it stores a failure result with the cancel
	 * message, which ends the wait in execute.
	 */
	public String cancelOperation(String args) throws DSCClientException {
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.cancelOperation] Argument:" + args);
		commandResult  = handleCommandResponse(false, clientContext.getString("mcadIntegration.Applet.Message.UserCancelledLockUnlock"));
		return "true";
	}
	
	/***
	 * Private methods
	 */
	 
	
	
	/**
	 * @throws DSCClientException
	 * This method generates the lockUnlock page from the command data.
	 * Returns null on success, or a failure result if the page could not be created.
	 */
	private DSCCommandResult generateLockUnlockPage(ParsedXML xmlContent) throws DSCClientException {
		DSCCommandResult result = null;
		try {
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_PAGE_CREATION_START");

			//Open the treetable window so that user can see iframe loading
			uiManager.openTreeTableWindow(integrationName,"LockUnlock");	
			hashcodeUtil.generateHashCodeForFiles(xmlContent,integrationName);
			clientContext.logDebugMessage("[LockUnlockCommandHdlr.generateLockUnlockPage] Packet with hashcode :"
									   + xmlContent.getXmlString());
			Hashtable parametersTable = new Hashtable();
			parametersTable.put("Command","getLockUnlockPageContent");
			parametersTable.put("IntegrationName",integrationName);
			
			lockUnlockPageObject = (IEFLockUnlockPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,xmlContent, parametersTable,isUseZipOn);
            // cancelPageCreation may have flagged the communicator during the upload; the cancel
            // message then goes through createException and so reaches the catch block below.
            if (isOperationCancelled) {
                DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"),null);
            }
			clientContext.setTreeTableUIObject(lockUnlockPageObject);
			String[] outArgsForTreeControl = new String[1];
			outArgsForTreeControl[0] = "integrationName=" + integrationName;			
			// Asks the browser side to render the page frame; the integration name is passed as a
			// name=value string.
			uiManager.callJavaScriptMethod("writeLockUnlockFrame",outArgsForTreeControl);

            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_PAGE_CREATION_END");
		} catch (Exception e) {
			clientContext.printStackTrace(e);
			//Close the treetable window
			uiManager.closeTreeTableWindow();						
			// Turns any page creation exception into a failure result with status 2 instead of
			// letting it leave the method.
			result = handleFailedLockUnlockPageCreationResponse(e.getMessage());			
		}
		return result;
	}
	
	
	 
	/**
	 * @param status
	 * @param msg
	 * @return DSCCommandResult
	 * @throws DSCClientException
	 */
	private DSCCommandResult handleCommandResponse(boolean status,String msg) throws DSCClientException {
        //Closed Progress Dialog
		String[] args = new String[1];
		args[0] = "";
		String javascriptMethod = "closeModalDialog";	
	    uiManager.callJavaScriptMethod(javascriptMethod,args);
		cleanLockUnlockPageData(uiManager);
		return createResultActual(status, msg);
	}

	
	/**
	 * @param rawResponseFromServer
	 * @return DSCCommandResult
	 * @throws DSCClientException
	 * This method is used to create a resultant DSCCommandResult from the server Response 
	 */
	private DSCCommandResult createResult(String rawResponseFromServer) throws DSCClientException {
		DSCCommandResult result = null;
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.createResult] Raw string is :"+rawResponseFromServer);		
		String token = "|";
		StringTokenizer rawOutputStringTokens = new StringTokenizer(rawResponseFromServer,token);
		if (rawOutputStringTokens.hasMoreTokens()) {
			String successORfailure = rawOutputStringTokens.nextToken();
			String actualMsg = "";
			if (rawOutputStringTokens.hasMoreTokens()) {			
				actualMsg = rawOutputStringTokens.nextToken();
			}
			// Any first token other than "true" (in any case) is reported as a failure.
			if (successORfailure.equalsIgnoreCase("true")) {
				result = createResultActual(true, actualMsg);
			}
			else {
				result = createResultActual(false, actualMsg);
			}
		}
		else {
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailureInLockUnlock");
			clientContext.logErrorMessage("[LockUnlockCommandHdlr.createResult] CRITICAL ERROR: Server sent corrupt packet. Check the registration of GeneralPurposeServlet");
			//Server sent corrupt packet
			DSCClientException.createException(msg,null);
		}
		return result;
	}

	
	/**
	 * @param bSuccess
	 * @param msg
	 * @return DSCCommandResult
	 * @throws DSCClientException
	 * This methosd sets the commands status on the basis of bSuccess parameter
	 */
	private DSCCommandResult createResultActual(boolean bSuccess,String msg) throws DSCClientException {
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.createResultActual].........");
		//Setting Command Status FAILED/COMPLETED - initial value
		status = 3;		
		//Sending command Result SUCCESS/FAILED  - initial value
		int iCommandStatus = 1;

		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode) command.getCommandContent();
		// The response reuses the command's attribute table, so the "result" attribute written
		// below is on that same table.
		Hashtable commandAttributes = commandNode.getAttributes();

		if(bSuccess) {		
			commandAttributes.put("result","success");
		}
		else {
			commandAttributes.put("result","failure");			
		}		
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		if(bSuccess) {
			
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
				
				// If server sends some XML data here
			if(serverResponseXML != null) {
				infoNode.addNode(serverResponseXML);	
			}
			//Send the checked out object information
			if(isRapidFileAccessEnabled) 
			{
				addCheckedoutObjectInfoNode(infoNode);
			}
			
			//Setting Command Status COMPLETED
			iCommandStatus = 1;		
		}
		else {
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
			//Setting Command Status FAILED
			iCommandStatus = 2;
		}
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.createResultActual]Response created for LockUnlockCommandHdlr:" + xmlResult);
		DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);
        return result;
	}
	
	
	/**
	 * @param selectionList
	 * @return DSCCommandResult
	 * @throws DSCClientException
	 * 
	 * This method is used to send  the lock unlock command to the server 
	 */
	private DSCCommandResult finalLockUnlock(ParsedXML selectionList) throws DSCClientException{
		 DSCCommandResult result = null;		 
		 try{
			Hashtable secondParamTable = new Hashtable();
			secondParamTable.put("Command","handleLockUnlockCommand");
			secondParamTable.put("IntegrationName",command.getApplication());
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_META_DATA_START");

			 // A separate communicator is created for this upload instead of the inherited
			 // appletServletCommunicator.
			 DSCClientServerCommunicator serverHdlr = new DSCClientServerCommunicator(this.clientContext);
			 // The response is stored in the field before handleCommandResponse runs, so
			 // createResultActual can place it in the success response.
			 serverResponseXML = (ParsedXML)serverHdlr.uploadObjectToServerWithPinging(null,selectionList, secondParamTable,isUseZipOn);
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_META_DATA_END");

			 clientContext.logDebugMessage("[LockUnlockCommandHdlr.execute]Raw response from the server is:"+serverResponseXML.getXmlString());					   			 
			 result = handleCommandResponse(true,clientContext.getString("mcadIntegration.Applet.Message.LockUnlockSuccessful"));
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_END");

		 }
		catch(DSCClientException e){
		        clientContext.printStackTrace(e);			
		        result = handleCommandResponse(false,clientContext.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason")+e.getMessage());
		 }		 
		 return result;
	}

	
	/**
	 * This method gets the user exit response for lock unlock command.
	 * @param selectionList ParsedXML 
	 * @return DSCCommandResult
	 * @throws DSCClientException
	 */
	private DSCCommandResult getLockUnlockUserExitResponse(ParsedXML selectionList) throws DSCClientException {
		DSCCommandResult result = null;
		try {
            clientContext.logPerformanceCheckPoint("LOCK_UNLOCK_USER_EXIT_START");

			//Changing the command status to active so that it can be executed again
			status = 2;
			clientContext.logDebugMessage("[LockUnlockCommandHdlr.getLockUnlockUserExitResponse]Creating reponse packet ...");
			ParseNode responseNode = new ParseNode(1);
			responseNode.setName("response");
			ParseNode commandNode = (ParseNode) command.getCommandContent();
			Hashtable commandAttributes = commandNode.getAttributes();
			// "request" marks this response as asking the caller to run the user exit, unlike
			// "success" or "failure" on final responses.
			commandAttributes.put("result", "request");
			responseNode.setAttributes(commandAttributes);

			ParseNode infoNode = new ParseNode(1);
			infoNode.setName("info");
			infoNode.addNode(selectionList);
			//Send the checked out object information
            if(isRapidFileAccessEnabled) {
					addCheckedoutObjectInfoNode(infoNode);
			}
			responseNode.addNode(infoNode);
			String xmlResult = responseNode.getXmlString();
			clientContext.logDebugMessage("[LockUnlockCommandHdlr.getLockUnlockUserExitResponse]Response created for second command(response):"+ xmlResult);
			// Result code 3 is used only here, for the intermediate request; final results use 1
			// or 2.
			result = new DSCCommandResult(3, xmlResult, false);
			// Switched only after the response was fully built; if building fails the catch sends
			// a failure and the phase stays STARTED.
			lockUnlockOperationStatus = LOCK_UNLOCK_USER_EXIT_SENT;
		} catch (Exception e) {
			clientContext.printStackTrace(e);
			result = handleCommandResponse(false,clientContext.getString("mcadIntegration.Applet.Message.LockUnlockFailedReason")+ e.getMessage());
		}
		return result;
	}
	
	/**
	 * Uses the same "|" split as createResult but only checks for failure: the first token "false"
	 * (any case) raises the second token as the message, and any other first token passes.
	 */
	void validateServerResponse(String rawResponseFromServer) throws DSCClientException {
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.validateServerResponse] Raw string is :"+rawResponseFromServer);
		String token = "|";
		StringTokenizer rawOutputStringTokens = new StringTokenizer(rawResponseFromServer,token);
		if (rawOutputStringTokens.hasMoreTokens()) {
			String successORfailure = rawOutputStringTokens.nextToken();
			String actualMsg = "";
			if (rawOutputStringTokens.hasMoreTokens()) {
				actualMsg = rawOutputStringTokens.nextToken();
			}
			if (successORfailure.equalsIgnoreCase("false")) {
				DSCClientException.createException(actualMsg, null);
			}
		}
		else {
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailureInLockUnlock");
			clientContext.logErrorMessage("[LockUnlockCommandHdlr.validateServerResponse] CRITICAL ERROR: Server sent corrupt packet. Check the registration of GeneralPurposeServlet");
			//Server sent corrupt packet
			DSCClientException.createException(msg,null);
		}		
	}
	
	
	/**
	 * @param msg
	 * @return
	 * @throws DSCClientException
	 * This method sets the command status to failed and sets the reason for same.
	 */
	private DSCCommandResult handleFailedLockUnlockPageCreationResponse(String msg) throws DSCClientException {
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.handleFailedLockUnlockPageCreationResponse] .......");
		//setting status to failed
		status = 3;
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode) command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();			
		commandAttributes.put("result","failure");				
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		ParseNode reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(msg);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.handleFailedLockUnlockPageCreationResponse]Response to second command(response) created is :" + xmlResult);					
		//Sending command result FAILED
		DSCCommandResult result = new DSCCommandResult(2, xmlResult, false);
		return result;
	}
			
	
	/**
	 * dispose the frame
	 */
	private void cleanLockUnlockPageData(DSCUIManager controller) {
		lockUnlockPageObject = null;
		clientContext.getUIController().removeUIObject();
		System.gc();
	}
		
	/**
	 * Flags the shared communicator as cancelled; generateLockUnlockPage checks
	 * isOperationCancelled after its upload returns.
	 */
	public void cancelPageCreation() {
		if(appletServletCommunicator != null )
			appletServletCommunicator.setOperationCancelled();
	}
	
	/**
	 * @param errorMessage
	 * @return
	 * This method will send the error message to server.
	 */
	private String sendErrorMessageToServer(String errorMessage) {
		String serverErrorMessage = "";
		clientContext.logErrorMessage("[LockUnlockCommandHdlr.sendErrorMessageToServer]Error message being sent to" +
				"Server : " + errorMessage);
		// Send the Abort Command packet and get the Server Error Message
		Hashtable abortReqParametersTable = new Hashtable();
		abortReqParametersTable.put("Command", "handleAbortCommand");
		abortReqParametersTable.put("IntegrationName", integrationName);
		abortReqParametersTable.put("TransactionStatus", "Abort");		
		abortReqParametersTable.put("ErrorMessage", errorMessage);		
		abortReqParametersTable.put("PageCreate", "false");				
		try
		{
            serverErrorMessage = (String)appletServletCommunicator.uploadObjectToServer(null,errorMessage,
            abortReqParametersTable);
		}
		catch(Exception e)
		{
			serverErrorMessage = e.getMessage();
			clientContext.printStackTrace(e);
		}
		clientContext.logErrorMessage("[LockUnlockCommandHdlr.sendErrorMessageToServer]Error message received from" +
		                       "Server : " + serverErrorMessage);
		return serverErrorMessage;
    }
			
	
	/**
	 * @param selectionList
	 * This method collects the data for the checkeoutable objects
	 * and creates the objects for checking them out.
	 */
	
	private void setCheckoutRequestPacket(ParsedXML selectionList) {		
		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");
		clientContext.logDebugMessage("[LockUnlockCommandHdlr.createCheckoutPacket]Creating Checkout request packet.");		
		try {
			String checkoutDirectory = selectionList.getAttribute("workingdirectory");
			Hashtable checkoutOptions = new Hashtable();
			checkoutOptions.put("workingdirectory", checkoutDirectory);
			// Options make the checkout fetch files into the working directory without loading
			// them, copying attributes or warning on overwrite.
			checkoutOptions.put("copyattribute", "false");
			checkoutOptions.put("loadfiles", "false");
			checkoutOptions.put("warnonfileoverwrite", "false");			
			commandNode.setAttributes(checkoutOptions);
			ParseNode structureNode = new ParseNode(1);
			structureNode.setName("structure");
			commandNode.addNode(structureNode);					
			// Recreated on every call, so names from an earlier selection are not carried over.
			removeHardLinksList = new Vector();
			Enumeration cadObjectListElements = selectionList.elements();
			while (cadObjectListElements.hasMoreElements()) {
				ParseNode cadObjectNode = (ParseNode) cadObjectListElements.nextElement();
				Hashtable cadObjectAttributes = cadObjectNode.getAttributes();
				String dirName = (String) cadObjectAttributes.get("mxdirname");
				String lockSelected = (String) cadObjectAttributes.get("lock");
				String busID = (String) cadObjectAttributes.get("id");
				String cadType = (String) cadObjectAttributes.get("type");
				String busType = (String) cadObjectAttributes.get("mxtype");
				String busVersion = (String) cadObjectAttributes.get("mxversion"); 
				String fileFormat = (String) cadObjectAttributes.get("format");
				String fileName = (String) cadObjectAttributes.get("mxfilename");
				String isPrevLocked = (String) cadObjectAttributes.get("isprevlocked");
				String name = (String) cadObjectAttributes.get("name");
				String workingSetDir = (String) cadObjectAttributes.get("workingsetdir");
				String hashCode = (String) cadObjectAttributes.get("hashcode");
				
				// An object qualifies only with a non-empty id, isprevlocked "false", lock "true"
				// and mxdirname equal (ignoring case) to the hardlink directory; e.g. an object
				// already locked before (isprevlocked "true") is skipped even if lock is "true".
				if(busID!= null && !(busID.equals("")) && "false".equalsIgnoreCase(isPrevLocked) && "true".equalsIgnoreCase(lockSelected) && dirName.equalsIgnoreCase(userHardlinkDirectory)) {
					//Only objects newly selected for lock in the hardlink directory are checked out.
					ParseNode checkoutNode = new ParseNode(1);
					checkoutNode.setName("cadobject");
					Hashtable attributesTable = new Hashtable(25);
					attributesTable.put("selected", "true");
					attributesTable.put("mxtype", busType);
					attributesTable.put("mxversion", busVersion);				
					attributesTable.put("type", cadType);
					attributesTable.put("lock", lockSelected);
					attributesTable.put("load", "false");
					attributesTable.put("id", busID);
					attributesTable.put("busid", busID);
					attributesTable.put("rid", "");
					attributesTable.put("familyid", "");
					attributesTable.put("representation", "");
					attributesTable.put("format", fileFormat);
					attributesTable.put("dirname", checkoutDirectory);
					attributesTable.put("filename", fileName);						
					attributesTable.put("name", name);
					attributesTable.put("dmusessionname", "");
					attributesTable.put("localcheckout", "true");
					if(null != workingSetDir) {
						attributesTable.put("workingsetdir", workingSetDir);
					}
					if(null != hashCode) {
						attributesTable.put("hashcode", hashCode);
					}
					checkoutNode.setAttributes(attributesTable);
					structureNode.addNode(checkoutNode);
					// For the hardlink approach, the dirname is replaced with the checkout directory per component.
					cadObjectAttributes.put("dirname", checkoutDirectory);

					// Points the field at the packet on the first match only; if no object
					// qualifies it keeps its earlier value.
					if(checkoutRequestCommand ==null) {
						checkoutRequestCommand = commandNode;					 
				    }
					if (fileName != null && !(fileName.equals(""))) {
						removeHardLinksList.add(fileName);
					}									 
				}
			}	
			clientContext.logDebugMessage("[LockUnlockCommandHdlr.createCheckoutPacket]Checkout request packet" + commandNode.getXmlString());		
        }
		catch (Exception e) {
			  String msg = "[LockUnLockCommandHdlr.createCheckoutPacket] " + clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutRequestXML") 
			  + " Error is: " + e.getMessage();
			  clientContext.logErrorMessage(msg);
			  clientContext.printStackTrace(e);
		}		
	}
	
	

	/**
	 * Copies each cadobject node of the checkout packet under a checkedoutobjectinfo node; the
	 * node is added to the response even when it is empty.
	 */
	private void addCheckedoutObjectInfoNode(ParseNode lockResponseInfoNode) {
		ParseNode checkedoutObjectInfoNode = new ParseNode(1);
		checkedoutObjectInfoNode.setName("checkedoutobjectinfo");
		if(checkoutRequestCommand !=null) {
			 ParseNode cadObjectListNode = checkoutRequestCommand.getChildByName("structure");
			 Enumeration childElements = cadObjectListNode.elements();
			 while(childElements.hasMoreElements()) {
			 	ParseNode childNode = (ParseNode)childElements.nextElement();
			 	checkedoutObjectInfoNode.addNode(childNode);
			 }
		}		
		lockResponseInfoNode.addNode(checkedoutObjectInfoNode);
	}


}
