/*
 * Drives a multi-step refresh of CAD files on the client. The first execute call registers this
 * handler with the command controller, builds a refresh selection page through RefreshHelper and
 * calls waitForEvents. The event-handler methods then download the chosen files or send a request
 * back. refreshOperationStatus records what the next execute call answers: a list of files that
 * failed to move in an interactive refresh, or a user-exit request sent before any download.
 * refreshPageSelection carries the user's selection across these calls, and each response is built
 * by createResult or createUserExitResult.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This is the handler class for Refresh command
 * 
 * 
 */
public class RefreshCommandHdlr extends CommandHdlr {

    /**
     * Kept so createResult and createUserExitResult can copy the request's attributes into each
     * response.
     */
    protected DSCCommand command = null;
    /**
     * Created on the first execute call; every later method delegates to it, so execute (or
     * setRefreshHelper) must have run first.
     */
    protected RefreshHelper refreshHelper = null;
    /**
     * The user's parsed selection, set by downloadAndRefresh and narrowed by refreshLockedItems;
     * the user-exit step downloads exactly this selection.
     */
    private IEFXmlNode refreshPageSelection = null;
    /**
     * True only for the 'checkforupdatecurrent' command; only then can a move failure be sent back
     * as a request instead of ending the refresh.
     */
    protected boolean isInteractive = false;
    /**
     * Set from the request's 'prefiletrans' attribute; when true, the selection is sent back for a
     * user exit before any file is downloaded.
     */
    private boolean isUserExitsEnabled = false;
    /**
     * Status given to every DSCCommandResult built by createResult: 1 on success, 2 on failure,
     * and 3 for an interactive refresh, which stays in place when the failed-file request is sent.
     * Each path sets it before calling createResult.
     */
    protected int resultStatus = 1;
    
    /**
     * Steps of the exchange: the next execute call is either the first request, the answer to a
     * failed-file request, or the answer to a user-exit request.
     */
    private final int REFRESH_STARTED = 0;
    private final int REFRESH_FAILED_FILES_SENT = 2;
    private final int REFRESH_USER_EXIT_SENT = 3;
    private int refreshOperationStatus = REFRESH_STARTED;

		/**
		 * This is the constructor
		 * 
		 * @param integrationName
		 *            type of integration
		 * @param clientContext
		 *            the context
		 */
		public RefreshCommandHdlr(String integrationName,
				DSCClientContext clientContext) {
			super(integrationName, clientContext);
		}

		/**
		 * This method executes the refresh command
		 * 
		 * @param command
		 *            DSCCommand
		 * 
		 * @return DSCCommandResult
		 */
		public DSCCommandResult execute(DSCCommand command) {

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
	          clientDebugLog.logDebug("[RefreshCommandHdlr.execute] RefreshOperationStatus :" + refreshOperationStatus);
	        }

			// the refresh operation status tells which step of the refresh this call is:
			// the first call, the answer to the failed files sent, or the answer to the user exit
			try {
				this.command = command;
				if (refreshOperationStatus == REFRESH_STARTED) {
					try {
						status = CommandHdlr.PROGRESS;
						// set the command handler in the command handler
						// controller
						commandController.setCommandHdlr(integrationName, this);

						// check for prefiletrans
						String preFileTransFlag = command.getCommandContent()
								.getAttribute("prefiletrans");

						// The match ignores case, so 'TRUE' also enables user exits; a missing
						// attribute leaves them off.
						if (preFileTransFlag != null
								&& preFileTransFlag.equalsIgnoreCase("true")) {
							isUserExitsEnabled = true;
						}

						IEFXmlNode cadObjectListNode = null;
						refreshHelper = new RefreshHelper(integrationName,
								appletServletCommunicator, fileTransferHandler,
								clientContext);
						// Only 'checkforupdatecurrent' passes the request content as the object
						// list and makes the refresh interactive; other commands pass null to
						// createRefreshSelectionPage.
						if (command.getCommandName().equals("checkforupdatecurrent")) {
							cadObjectListNode = command.getCommandContent();
							if (cadObjectListNode == null) {
								DSCClientException
										.createException(
												clientResourceBundle
														.getString("mcadIntegration.Applet.Message.RequestNotWellformed"),
												null);
							}
							isInteractive = true;
							refreshHelper.setInteractiveRefresh(isInteractive);
							resultStatus = 3;
						}
						refreshHelper.createRefreshSelectionPage(
								cadObjectListNode, true);
						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							clientDebugLog.logDebug("[RefreshCommandHdlr.execute] Refresh page created successfully");
						}
					} catch (DSCClientException dece) {
						status = CommandHdlr.COMPLETE;
						clientDebugLog.printStackTrace(dece);
						// A setup failure ends the exchange at once, with status 2 and the
						// exception's message as the reason.
						resultStatus = 2;
						commandResult = createResult(false, null,
								dece.getMessage());
						return commandResult;
					} 
					// The value returned below is whatever commandResult holds once waitForEvents
					// returns, as stored by downloadAndRefresh, refreshLockedItems or
					// cancelOperation.
					waitForEvents();
				} else if (refreshOperationStatus == REFRESH_FAILED_FILES_SENT) {// this is for continue refresh in interactive
				  try {
	            if (MCADAppletServletProtocol.DEBUG_BUILD) {
	              clientDebugLog.logDebug("[RefreshCommandHdlr.execute] Second Command..");
	            }
	            boolean isResultSuccess = true;
	            // The answer to the failed-file request goes to the helper's addMovedByCSE; 'true'
	            // becomes the localized success text, and any other string is reported as the
	            // failure reason with status 2.
	            String resultMessage = addMovedByCSE(command.getCommandContent());
	            if ("true".equals(resultMessage)) {
	              resultMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
	            } else {
	              isResultSuccess = false;
	            }
	            resultStatus = isResultSuccess ? 1 : 2;
	            commandResult = createResult(isResultSuccess, null, resultMessage);
	            status = CommandHdlr.COMPLETE;
				  } catch (DSCClientException dece) {
				    status = CommandHdlr.COMPLETE;
				    clientDebugLog.printStackTrace(dece);
				    resultStatus = 2;
				    commandResult = createResult(false, null, dece.getMessage());
				  }
				} else if (refreshOperationStatus == REFRESH_USER_EXIT_SENT) {// answer to the user exit request
	        if (MCADAppletServletProtocol.DEBUG_BUILD) {
	          clientDebugLog.logDebug("[RefreshCommandHdlr.execute] User Exit Command..");
	        }
	        
	        String resultValue = command.getResultValue();
	        // Any result value other than an explicit 'success', including null, aborts with the
	        // check-in aborted message and status 2, and no file is downloaded.
	        if (resultValue == null || !resultValue.equals("success")) {
	          status = CommandHdlr.COMPLETE;
	          resultStatus = 2;
	          commandResult =  createResult(false, null, clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckinAborted"));
	          return commandResult;
	        }
	        
	        // Downloads the selection that downloadAndRefresh or refreshLockedItems stored before
	        // the user-exit request was sent.
	        commandResult = downloadFiles(refreshPageSelection);
          
				}

			} catch (Throwable throwable) {
				// Any other error, including one thrown while parsing or downloading, ends the
				// exchange as a failure with the throwable's message as the reason.
				status = CommandHdlr.COMPLETE;
				String errorMessage = "[RefreshCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
						+ throwable.getMessage();
				clientDebugLog.logError(errorMessage);
				clientDebugLog.printStackTrace(throwable);
				resultStatus = 2;
				commandResult = createResult(false,null,throwable.getMessage());
			}

			return commandResult;
		}

  /**
   * Delegates to the helper created by execute; until then refreshHelper is null.
   */
  public void expandAssemblyForRefresh(String objectDetails) throws DSCClientException {
    refreshHelper.expandAssemblyForRefresh(objectDetails);
  }

	/**
	 * Method called from event handler for download and refresh of files
	 * 
	 * @param modifiedSelectionPage -
	 *            String containing the user choice of selected files
	 */
	public void downloadAndRefresh(String modifiedSelectionPage)
			throws DSCClientException {

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[RefreshCommandHdlr.downloadAndRefresh] ....");
		}
		
		// Stored in the field because the locked-item and user-exit steps finish later from this
		// same selection.
		refreshPageSelection = refreshHelper.getRefreshPageSelection(modifiedSelectionPage);
		
		String lockedItemsPageContent =  refreshHelper.getLockedItemsPageContentForRefresh(refreshPageSelection);
		
		// Non-empty content means some selected items are locked: a confirmation dialog is shown
		// and nothing is downloaded here; the download then continues in refreshLockedItems.
		if (lockedItemsPageContent.length() > 0) {
			refreshHelper.showRefreshLockItemsConfirmationDialog( lockedItemsPageContent);				  
		} else {
		  if (isUserExitsEnabled) {
        IEFXmlNodeImpl cadObjectListNode = refreshHelper.getCadObjectListNode(refreshPageSelection);
        // The step is set before the request is built, so the next execute call is treated as the
        // answer to the user exit; that response carries status CONTINUE.
        refreshOperationStatus = REFRESH_USER_EXIT_SENT;
        commandResult = createUserExitResult(cadObjectListNode);
      } else {
        commandResult = downloadFiles(refreshPageSelection);				
      }
		} 
			
	}

   /**
   * Method called from event handler for download and refresh of locked files
   * 
   * @param unselectedFiles
   *            String containing list of unselected files
   */
  public void refreshLockedItems(String unselectedFiles) throws DSCClientException {

      // Both null and the literal text 'null' are treated as an empty list of unselected files.
      if (null == unselectedFiles || "null".equalsIgnoreCase(unselectedFiles)) {
          unselectedFiles = "";
      }
      
      try {
          // The list arrives hex-encoded; a decode failure goes to
          // DSCClientException.createException with the original cause.
          unselectedFiles = MCADUrlUtil.hexDecode(unselectedFiles);
      } catch (Exception e) {
          DSCClientException.createException(e.getMessage(), e);
      }
      
      // Narrows the stored selection rather than parsing it again, so downloadAndRefresh must have
      // run first.
      refreshPageSelection =  refreshHelper.filterUnselectedLockedItems(refreshPageSelection, unselectedFiles);
      if (isUserExitsEnabled) {
        IEFXmlNodeImpl cadObjectListNode = refreshHelper.getCadObjectListNode(refreshPageSelection);
        refreshOperationStatus = REFRESH_USER_EXIT_SENT;
        commandResult = createUserExitResult(cadObjectListNode);
      } else {
        commandResult = downloadFiles(refreshPageSelection);        
      }
  }

	/**
	 * Method called from event handler to cancel the update operation
	 */
	public void cancelOperation(String userChoice) {
		// Cancelling ends the exchange with status 2 and the user-canceled message, and the helper
		// is told to cancel as well.
		status = CommandHdlr.COMPLETE;
		// Garbage collection is requested only when the client does not run in process.
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
			System.gc();
		resultStatus = 2;
		refreshHelper.cancelOperation();
		commandResult = createResult(false, null, clientResourceBundle
				.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"));

	}

	/**
	 * Method called from event handler for download and refresh of files
	 */
	private DSCCommandResult downloadFiles( IEFXmlNode cadObjectListNode)
              throws DSCClientException {
		
	    String operationMessage = null;
        String message = null;
		boolean isSuccess = false;
        IEFXmlNodeImpl failedObjectListNode = null;
        DSCCommandResult result;
		// The helper returns 'true' on success; in an interactive refresh 'false' means some files
		// could not be moved, and any other value is taken as the failure reason.
		try {
		  operationMessage = refreshHelper
		      .downloadFiles(cadObjectListNode);
		  if (MCADAppletServletProtocol.DEBUG_BUILD) {
		    clientDebugLog.logDebug("[RefreshCommandHdlr.downloadFiles] result: " + operationMessage);
		  }
		  isSuccess = true;
		  // For an interactive partial failure, isSuccess stays true and message stays null, so
		  // createResult marks the response 'request' and adds the move-failure list. The status
		  // stays PROGRESS and the dialog stays open, resultStatus is still 3, and the next
		  // execute call answers the request.
		  if (isInteractive && "false".equals(operationMessage)) {
		    failedObjectListNode = refreshHelper.getMoveFailureNode();
		    if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[RefreshCommandHdlr.downloadFiles]Error in moving : "
	                          + failedObjectListNode.getXmlString());
		    }
		    refreshOperationStatus = REFRESH_FAILED_FILES_SENT;
	      } else {
		    // In a non-interactive refresh, 'false' takes the else branch and becomes the reason
		    // text itself, giving result 'failure' with reason 'false'.
		    if ("true".equals(operationMessage)) {
		      operationMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
					resultStatus = 1;
				} else {
					isSuccess = false;
					resultStatus = 2;
				}
			  // On both success and failure in this branch, the dialog is closed and the exchange
			  // is marked complete.
			  refreshHelper.closeModalDialog();
			  message = operationMessage;
			  
			  status = CommandHdlr.COMPLETE;
		  }
          if (MCADAppletServletProtocol.DEBUG_BUILD) {
              clientDebugLog.logDebug("[RefreshCommandHdlr.downloadFiles] creating result " + isSuccess);
          }
          result = createResult(isSuccess, failedObjectListNode, message);

	    } catch (Exception throwable) {
		  status = CommandHdlr.COMPLETE;
		  String errorMessage = "[RefreshCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
						+ throwable.getMessage();
		  clientDebugLog.logError(errorMessage);
		  clientDebugLog.printStackTrace(throwable);
		  resultStatus = 2;
		  result = createResult(false, null, throwable.getMessage());
		  // Called after the failure result is built, so the exception path closes the dialog too.
		  refreshHelper.closeModalDialog();
		}
		
		return  result;
	}

  /**
   * Method to format and create result
   * 
   * @param isSuccess
   * @param failedObjectsList
   * @param message
   * @return the command result holding the XML response
   */
	protected DSCCommandResult createResult(boolean isSuccess, IEFXmlNodeImpl failedObjectsList, String message) {

		// create the response node
		IEFXmlNodeImpl outputRoot = new IEFXmlNodeImpl(1);
		outputRoot.setName("response");

		// The response root reuses the request's attribute table and sets 'result' in it.
		Hashtable attrs = ((IEFXmlNodeImpl) command.getCommandContent())
				.getAttributes();

		// set the result attributes in the root node
		if (failedObjectsList != null) {
			attrs.put("result", "request");
		} else if (isSuccess) {
			attrs.put("result", "success");
		} else {
			attrs.put("result", "failure");
		}

		outputRoot.setAttributes(attrs);

		// create the info node
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		if (!isSuccess) {
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(message);
			// add the reason node to info node
			infoNode.addNode(reasonNode);
		} else {
	      if (MCADAppletServletProtocol.DEBUG_BUILD) {
              clientDebugLog.logDebug("[RefreshCommandHdlr.createResult] creating result " + (failedObjectsList == null));
          }
			if (failedObjectsList != null) {
				infoNode.addNode(failedObjectsList);
			} else {
			  // On plain success, the helper's error node and success node are each added when
			  // present, so one successful response can carry both.
			  IEFXmlNodeImpl errorNode = refreshHelper.getResultErrorNode();
			  IEFXmlNodeImpl successNode = refreshHelper.getResultSuccessNode();
			  if (errorNode != null) {
			    infoNode.addNode(errorNode);
			  }
			  if (successNode != null) {
				infoNode.addNode(successNode);
			  }
			}
		}
		// add the info node to the root node
		outputRoot.addNode(infoNode);

		String response = outputRoot.getXmlString();
	    if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[RefreshCommandHdlr.createResultActual]Response created for RefreshCommandHdlr:"
	                      + response);
	  }
	    // The status comes from the resultStatus field, so callers must set it first. Each result
	    // built here also asks the command controller to remove its UI object.
	    DSCCommandResult commandResult = new DSCCommandResult(resultStatus, response, false);
	    clientContext.getCommandController().removeUIObject();
	    return commandResult;
	}
	
  /**
   * Builds the 'request' response that hands the selected objects out for a user exit. It uses
   * status CONTINUE, leaves resultStatus and status unchanged and keeps the UI object, so the
   * exchange stays open for the answer.
   */
  private DSCCommandResult createUserExitResult(IEFXmlNode cadObjectListNode) {

    IEFXmlNodeImpl outputRoot = new IEFXmlNodeImpl(1);
    outputRoot.setName("response");
    
    Hashtable attrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
      
    // set the result attributes in the root node
    attrs.put("result", "request");
    outputRoot.setAttributes(attrs);

    // create the info node
    IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
    infoNode.setName("info");
      
    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RefreshCommandHdlr.createUserExitResult] creating result " + (cadObjectListNode == null));
    }
    
    infoNode.addNode(cadObjectListNode);
      
    // add the info node to the root node
    outputRoot.addNode(infoNode);

    String response = outputRoot.getXmlString();
    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RefreshCommandHdlr.createUserExitResult]Response created for RefreshCommandHdlr:"
                            + response);
    }
    return new DSCCommandResult(DSCCommandResult.CONTINUE, response, false);
  }

  /**
   * @param attributes
   * @throws DSCClientException
   */
  private String addMovedByCSE(IEFXmlNode attributes)
      throws DSCClientException {
    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RefreshCommandHdlr.addMovedByCSE] ....");
    }

    // Returns 'true' when the helper accepts the answer; execute treats any other string as the
    // failure reason.
    String message = refreshHelper.addMovedByCSE(attributes);

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
        clientDebugLog.logDebug("[RefreshCommandHdlr.addMovedByCSE] message: " + message);
    }
    return message;
  }

  /**
   * Replaces the helper that execute creates; a first execute call creates a new one and
   * overwrites this value.
   */
  public void setRefreshHelper(RefreshHelper refreshHelper) {
    this.refreshHelper = refreshHelper;
  }
  
  /**
   * Sets the handler's progress state from outside the command flow.
   */
  public void setStatus(int currentStatus) {
    status = currentStatus;
  }
}
