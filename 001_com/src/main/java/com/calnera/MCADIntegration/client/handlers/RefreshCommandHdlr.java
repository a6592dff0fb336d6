package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

/**
 * Class definition for the RefreshCommandHdlr
 */
public class RefreshCommandHdlr extends CommandHdlr
{
	/**
	 * Holds the command that need to be executed
	 */
	private DSCCommand command = null;

	/**
	 * The reference to the refresh helper
	 */
	private RefreshHelper refreshHelper = null;

	/**
	 * The refresh page selections holded
	 */
	private ParsedXML refreshPageSelection = null;

	/**
	 * Tells if the refresh is interactive or passive
	 */
	private boolean isInteractive = false;
	
	/**
	 * Tells whether the user exists pre-file transfer is enabled or not
	 */
	private boolean isUserExitsEnabled = false;

	/**
	 * stores the result status of this command
	 */
	private int resultStatus = 1;

	/**
	 * REFRESH_STARTED refresh operation state
	 */
	private final int REFRESH_STARTED = 0;

	/**
	 * REFRESH_PAGE_SELECTED refresh operation state
	 */
	private final int REFRESH_PAGE_SELECTED = 1;

	/**
	 * REFRESH_FAILED_FILES_SENT refresh operation state
	 */
	private final int REFRESH_FAILED_FILES_SENT = 2;
	
	/**
	 * REFRESH_USER_EXIT_SENT refresh operation state
	 */
	private final int REFRESH_USER_EXIT_SENT = 3;

	/**
	 * Keeps track of the refresh state
	 */
	private int refreshOperationStatus = REFRESH_STARTED;
		
	/**
	 * Constructs a new RefreshCommandHdlr
	 */
	public RefreshCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
	
	/**
	 * Executes the RefreshCommand.
	 * 
	 * @param command the command to execute
	 * @return the result of the command execution
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		// Execute runs more than once for one refresh, and refreshOperationStatus selects the
		// stage. A status with no matching branch returns commandResult as it stands.
		clientContext.logDebugMessage("[RefreshCommandHdlr.execute] RefreshOperationStatus :" + refreshOperationStatus);

		try
		{
			this.command = command;

			if (refreshOperationStatus == REFRESH_STARTED)
			{
				try
				{
					// Status stays 2 while the refresh is pending. It is set to 3 wherever a final
					// result is built.
					status = 2;
					
					clientContext.setCommandHdlr(integrationName, this);

					String userExitsEnabled = command.getCommandContent().getAttribute("prefiletrans");
            		// Only "true", in any case, enables the user-exit step. A missing attribute
            		// leaves it disabled.
            		if(userExitsEnabled!=null && userExitsEnabled.equalsIgnoreCase("true"))
            		{
            			isUserExitsEnabled = true;
            		}
            		
					ParsedXML cadObjectList = null;
					refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);

					// For any other command name, cadObjectList stays null, the refresh is not
					// interactive and resultStatus stays 1.
					if (command.getCommandName().equals("checkforupdatecurrent"))
					{
						// Check for Update Current refreshes the given CAD objects interactively
						cadObjectList = command.getCommandContent();
						if (cadObjectList == null)
							DSCClientException.createException("CAD object list is not provided", null);
		
						isInteractive = true;
						refreshHelper.setInteractiveRefresh(isInteractive);
						
						// The value 3 survives only when downloadFiles reports move failures.
						// Every other path overwrites it with 1 or 2.
						resultStatus = 3;
					}
	
					refreshHelper.createRefreshSelectionPage(cadObjectList, true);
	
					clientContext.logDebugMessage("[RefreshCommandHdlr.execute] Refresh page created successfully");
		       }
	    	   catch (DSCClientException mae)
	    	   {
	    		   clientContext.printStackTrace(mae);
	    		   // A failure while building the page ends the command at once, without waiting
	    		   // for events.
	    		   resultStatus = 2;
				   commandResult = createResult(false, null, mae.getMessage());
				   status = 3;
				   return commandResult;
	    	   }
				
				// This branch never sets commandResult. The value returned is whatever
				// downloadAndRefresh, refreshLockedItems or cancelOperation stored.
				waitForEvents();
			}
			else if (refreshOperationStatus == REFRESH_FAILED_FILES_SENT)
			{
				// the command comes again after the move failures were sent
				try
				{
					clientContext.logDebugMessage("[RefreshCommandHdlr.execute] Second Command..");

					boolean success = true;

					// Here the content lists the objects the CSE moved after the failures were
					// reported.
					ParsedXML successObjList = command.getCommandContent();	
					
					String message =addMovedByCSE(successObjList);
					
					// The helper returns "true" on success. Any other text becomes the failure
					// reason.
					if("true".equals(message)){
						message = clientContext.getString("mcadIntegration.Applet.Message.RefreshSuccessful");				
					}
					else{					
					success=false;
					}
					
					resultStatus = success ? 1 : 2;
					
					commandResult =	createResult(success,null,  message);
					status = 3;
				}
				catch (DSCClientException mae)
				{
					clientContext.printStackTrace(mae);
					resultStatus = 2;
					status = 3;
					commandResult = createResult(false, null, mae.getMessage());
				}
			}
			else if(refreshOperationStatus == REFRESH_USER_EXIT_SENT)
			{
				clientContext.logDebugMessage("[RefreshCommandHdlr.execute] User Exit Command..");
				
				 String commandStatus = command.getResultValue();
				 
				 // A missing or non-"success" result aborts the refresh. Files are downloaded only
				 // after "success".
				 if(commandStatus == null || !commandStatus.equals("success"))
				 {
					 String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.CheckinAborted");
					 
					 resultStatus = 2;
					 status = 3;
					 commandResult = createResult(false, null, errorMessage);
					 return commandResult;
				 }
				 
				 // This uses the selection saved by downloadAndRefresh or refreshLockedItems.
				 commandResult = downloadFiles(refreshPageSelection);
			}
		}
		catch (Throwable exception)
		{
			// Throwable is caught so that errors also become failure responses.
			String errorMessage = "[RefreshCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + exception.getMessage();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			resultStatus = 2;
			status = 3;
			commandResult = createResult(false, null, exception.getMessage());
		}

		return commandResult;
	}

	/**
	 * Expands the specified assembly for refreshing the sub components.
	 * 
	 * @param arguments include command content and other information
	 * @throws DSCClientException
	 */
	public void expandAssemblyForRefresh(String arguments) throws DSCClientException
	{
		refreshHelper.expandAssemblyForRefresh(arguments);
	}
	
	/**
	 * Downloads and refresh the specifed refresh page selection. 
	 * 
	 * @param arguments include command content and other information
	 */
	public void downloadAndRefresh(String arguments) throws DSCClientException
	{
		clientContext.logDebugMessage("[RefreshCommandHdlr.downloadAndRefresh] ....");

		// Parse the arguments and get the refresh page selections
		refreshPageSelection = refreshHelper.getRefreshPageSelection(arguments);

		// get the contents of the locked items if any and then get locked page 
		String lockPageContent = refreshHelper.getLockedItemsPageContentForRefresh(refreshPageSelection);
		// When items are locked, only the dialog is shown and commandResult is not set on this
		// path.
		if (lockPageContent.length() > 0)
		{
			refreshHelper.showRefreshLockItemsConfirmationDialog(lockPageContent);
		}
		else
		{
			if(isUserExitsEnabled)
			{
				ParsedXML cadObjectListNode = refreshHelper.getCadObjectListNode(refreshPageSelection);

				// The state must change before the request is returned, so the next execute takes
				// the user-exit branch.
				refreshOperationStatus = REFRESH_USER_EXIT_SENT;

				commandResult = createUserExitResult(cadObjectListNode);
			}
			else
			{
				commandResult = downloadFiles(refreshPageSelection);
			}
		}
	}
	
	/**
	 * Filters the unchecked items and the downloads and refresh the specifed
	 * refresh page selection.
	 * 
	 * @param uncheckedIdList
	 *            hex encoded list of the unchecked items
	 */
	public void refreshLockedItems(String uncheckedIdList) throws DSCClientException
	{
		try
		{
			// The list arrives hex encoded, and a decode failure is passed on as a
			// DSCClientException.
			uncheckedIdList = MCADUrlUtil.hexDecode(uncheckedIdList);
		}
		catch (Exception e)
		{
			DSCClientException.createException(e.getMessage(), e);
		}

		// Parse the string list of unchecked objects and filter them
		refreshPageSelection = refreshHelper.filterUnselectedLockedItems(refreshPageSelection, uncheckedIdList);
		
		if(isUserExitsEnabled)
		{
			ParsedXML cadObjectListNode = refreshHelper.getCadObjectListNode(refreshPageSelection);

			refreshOperationStatus = REFRESH_USER_EXIT_SENT;

			commandResult = createUserExitResult(cadObjectListNode);
		}
		else
		{
			commandResult = downloadFiles(refreshPageSelection);
		}
	}

	/**
	 * Handler for cancel operation. Cancels the refresh and creates a
	 * failure result.
	 */
	public void cancelOperation(String arguments)
	{
		System.gc();
		// Cancelling always yields a failure response with status 3.
		resultStatus = 2;
	
		refreshHelper.cancelOperation();

		status = 3;
		
		commandResult = createResult(false, null, clientContext.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"));
	}
	
	/**
	 * This method downloads the files using refresh page selection and
	 * creates the result of this command.
	 */
	private DSCCommandResult downloadFiles(ParsedXML refreshPageSelection) throws DSCClientException
	{
		DSCCommandResult refreshResult = null;

		try
		{
			String result = refreshHelper.downloadFiles(refreshPageSelection);

			clientContext.logDebugMessage("[RefreshCommandHdlr.downloadFiles] result: " + result);

			boolean success = true;

			ParseNode firstResponse = null;
			String responseMessage = null;

			// For an interactive refresh, "false" sends the move-failure node back as a request.
			// Status is not set to 3, and the next execute is handled as
			// REFRESH_FAILED_FILES_SENT.
			if (isInteractive && ("false".equals(result)))
			{
				firstResponse = refreshHelper.getMoveFailureNode();

				clientContext.logDebugMessage("[RefreshCommandHdlr.downloadFiles]Error in moving: " + firstResponse.getXmlString());

				refreshOperationStatus = REFRESH_FAILED_FILES_SENT;
			}
			else
			{
				// Any text other than "true" counts as failure and is sent as the reason.
				if ("true".equals(result))
				{
					result = clientContext.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
					resultStatus = 1;
				}
				else
				{
					success = false;
					resultStatus = 2;
				}

				refreshHelper.closeModalDialog();
				responseMessage = result;
				status = 3;
			}

			clientContext.logDebugMessage("[RefreshCommandHdlr.downloadFiles] creating result " + success);
			
			// When firstResponse is set, success is true and responseMessage is null.
			refreshResult = createResult(success, firstResponse, responseMessage);
		}
		catch (Exception exception)
		{
			String errorMessage = "[RefreshCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + exception.getMessage();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			resultStatus = 2;
			status = 3;
			refreshResult = createResult(false, null, exception.getMessage());
			refreshHelper.closeModalDialog();
		}

		return refreshResult;
	}

	/**
	 * Creates the response for the RefreshCommand
	 */
	private DSCCommandResult createResult(boolean bSuccess, ParseNode response, String msg)
	{
		ParseNode responseNode = null;

				
		// Create the response node and other sub nodes (1 = element node)
		responseNode = new ParseNode(1);
		responseNode.setName("response");		
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes(); 
		
		// A response node takes precedence, so the result is "request" even when bSuccess is true.
		if (response != null)
			commandAttributes.put("result", "request");
		else if (bSuccess)
			commandAttributes.put("result", "success");
		else
			commandAttributes.put("result", "failure");
		
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		if (!bSuccess)
		{
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
		}
		else
		{
			clientContext.logDebugMessage("[RefreshCommandHdlr.createResult] creating result " + (response == null));
			
			if (response != null)
				infoNode.addNode(response);
			else
			{
				// On a final success the helper's error node, if present, is listed before its
				// success node.
				ParseNode finalResponseError = refreshHelper.getResultErrorNode();
				ParseNode finalResponseSuccess = refreshHelper.getResultSuccessNode();
				if(finalResponseError != null)
					infoNode.addNode(finalResponseError);
				if(finalResponseSuccess != null)
					infoNode.addNode(finalResponseSuccess);
			}
		}	
		responseNode.addNode(infoNode);
		
		String xmlResult = responseNode.getXmlString();

		clientContext.logDebugMessage("[RefreshCommandHdlr.createResultActual]Response created for RefreshCommandHdlr:" + xmlResult);
		
		// The resultStatus field is used here, so callers must set it before calling.
		DSCCommandResult result = new DSCCommandResult(resultStatus, xmlResult, false);
		return result;
	}

	/**
	 * Creates the response this response will have refresh cad object list in
	 * info node.
	 */
	private DSCCommandResult createUserExitResult(ParsedXML refreshPageSelection)
	{
		ParseNode responseNode = null;

		// Create the response node and other sub nodes (1 = element node)
		responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();

		// since request is to perform pre filetransfer task on client so result
		// attribute will always be "request"
		commandAttributes.put("result", "request");

		responseNode.setAttributes(commandAttributes);

		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		
		clientContext.logDebugMessage("[RefreshCommandHdlr.createUserExitResult] creating result " + (refreshPageSelection == null));
			
		infoNode.addNode(refreshPageSelection);

		responseNode.addNode(infoNode);

		String xmlResult = responseNode.getXmlString();

		clientContext.logDebugMessage("[RefreshCommandHdlr.createUserExitResult]Response created for RefreshCommandHdlr:" + xmlResult);

		// Status 3 is fixed for the user-exit request and does not depend on resultStatus.
		DSCCommandResult result = new DSCCommandResult(3, xmlResult, false);
		return result;
	}

	/** 
	 * Passes the objects reported by the CSE to the refresh helper and
	 * returns its message
	 */
	private String  addMovedByCSE(ParsedXML args) throws DSCClientException
	{
		clientContext.logDebugMessage("[RefreshCommandHdlr.addMovedByCSE] ....");

		String message = refreshHelper.addMovedByCSE(args) ;

		clientContext.logDebugMessage("[RefreshCommandHdlr.addMovedByCSE] message: " + message);

		return message;

	}	
	/**
	 * Sets the new refresh helper
	 * 
	 * @param newRefreshHelper the new refresh helper
	 */
	public void setRefreshHelper(RefreshHelper newRefreshHelper)
	{
		refreshHelper = newRefreshHelper;
	}

	/**
	 * Sets the status of this command handler
	 * 
	 * @param newStatus the new status
	 */
	public void setStatus(int newStatus)
	{
		status = newStatus;
	}
}
