/*
 * Drives the start-design dialog for one CAD command. execute stores the command, builds a
 * CheckoutHelper, registers this handler with the client context and shows the start-design page,
 * then calls waitForEvents while the page calls back into the public String-returning methods.
 * Those callbacks show the create-object page, reload a tab, build checkout pages, check out the
 * selected files or cancel. The command and checkoutHelper fields are set in execute, so callbacks
 * that use them rely on execute having run first. Callbacks that end the dialog set commandResult,
 * which execute returns once waiting ends, and status goes from 2 while the page is open to 3 once
 * a result is built.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.IEFStartDesignHelper;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

public class IEFStartDesignCommandHdlr extends CommandHdlr
{
	/**
	 * Command being served; both result builders read its content attributes to form the response
	 * attributes.
	 */
	private DSCCommand command 						= null;

	/**
	 * Created in execute from the command's application; the checkout callbacks use it, so they
	 * rely on execute having run first.
	 */
	private CheckoutHelper checkoutHelper = null;
	
	/**
	 * Constructs a new StartDesignHandler object with the specified integration name and applet context.
	 * 
	 * @param integrationName the name of the integration for which this handler is constructed.
	 * @param clientContext the applet context in which this handler is to be run.
	 */
	
	public IEFStartDesignCommandHdlr(String integrationName, DSCClientContext clientContext)	{
		// The base class supplies the integrationName, clientContext, uiManager, status and
		// commandResult fields used throughout this handler.
		super(integrationName, clientContext);
	}

	/**
	 * Shows the start design page for the command and waits for the user's events.
	 * 
	 * @param command the command on which this handler is to be executed.
	 */
	
	public DSCCommandResult execute(DSCCommand command) {
		try {
			
			// Stored before anything else so that later callbacks and the result builders see this
			// command.
			this.command = command;
			
			//Creating the CheckoutHelper instance
			checkoutHelper = new CheckoutHelper(command.getApplication(), appletServletCommunicator, fileTransferHandler, clientContext);
			
			clientContext.logDebugMessage("[StartDesignCommandHdlr.execute] ....");
			// Status 2 marks the dialog as open; createResultActual and a successful doCheckout
			// move it to 3.
			status = 2;
			// The handler is registered with the context under the integration name before the
			// page is shown.
			clientContext.setCommandHdlr(integrationName, this);
			try
			{
				clientContext.logDebugMessage("[StartDesignCommandHdlr] StartDesign page creation started...");
				// Source details take the form "<integrationName>|<CSE version>", joined with a
				// single "|".
				String sourceDetails = new StringBuffer().append(integrationName)
														 .append("|")
														 .append(command.getCSEVersion())
														 .toString();
								
				IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
				// The flag is set to true before generating, so the helper builds the page for the
				// start-design-from-CAD-tool case.
				startDesignHelper.setFlagForStartDesignFromCADTool(true);				
				startDesignHelper.generateStartDesignPage(sourceDetails);
				
				clientContext.logDebugMessage("[StartDesignCommandHdlr] StartDesign page created successfully...");
			
			} catch (DSCClientException mae) {
				// If page creation fails, the dialog ends at once: the page is removed, the dialog
				// closed and a failure result returned without waiting.
				commandResult = handleCommandResponse(false, mae.getMessage());
				return commandResult;
			}
			
			// commandResult, returned below, is whatever the page callbacks have set by the time
			// this call returns.
			waitForEvents();
		} catch(Throwable exception){
			// Any other throwable is only logged; execute then returns commandResult as it stands,
			// with no new result built here.
			String errorMessage = new StringBuffer().append("[StartDesignCommandHdlr.execute]")
													.append("CRITICAL ERROR: Error while executing the command. Error :")
													.append(exception.getMessage())
													.toString();
			
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
		}
		return commandResult;
	}
	
	/**
	 * This method generates page using the arguments passed and shows the page.
	 * 
	 * @param args the arguments for showing the StartDesignCreateObjectPage page.
	 * 
	 * @throws DSCClientException If an error occurs while closing the dialog or creating the result.
	 */
	 
	public String showStartDesignCreateObjectPage(String args) throws DSCClientException {
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.showStartDesignCreateObjectPage] StartDesignCreateObjectPage page args:")
														.append(args)
														.toString());
		
		// A fresh helper is made for each call; a helper failure becomes a failure result that
		// also closes the dialog.
		try {
			IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
			startDesignHelper.showStartDesignCreateObjectPage(args);
			
		} catch(DSCClientException appletException){
		clientContext.printStackTrace(appletException);
			
			String errorMessage = appletException.getMessage();
			
			commandResult = handleCommandResponse(false, errorMessage);	
		}
		
		// "true" comes back even after a failure; the failure is visible only in commandResult.
		return "true";
	}	
	
	public String reloadStartDesignPageTab(String tabRootNodeID) throws DSCClientException	{
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab]....");
		// Rebuilds one tab from its root node id with a fresh helper; any error is only logged, so
		// no result is set and the dialog stays open.
		try 	{
			IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
			
			startDesignHelper.reloadStartDesignPageTab(tabRootNodeID);
			clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab] StartDesign page created successfully");
		} catch(Throwable exception)	{
			clientContext.logErrorMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab] Error :")
											 .append(exception.getMessage())
											 .toString());
			clientContext.printStackTrace(exception);
		}
		
		return "true";
	}
	
	public String createCheckoutPage(String args) throws DSCClientException	{
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.createCheckoutPage] Checkout page args:")
														.append(args)
														.toString());
		try {
			// Element 1 of the split args is passed on as the checkout details.
			String[] tokensArray = MCADUtil.getTokensSeperatedByFirstDelimiter(args, "|");
			String integrationName = tokensArray[0];
			String checkoutDetails = tokensArray[1];
			
			createCheckoutPageForStartDesign(checkoutDetails);
		}
		catch(DSCClientException appletException){
			clientContext.printStackTrace(appletException);
			
			// The failure text is the localized checkout-page message followed directly by the
			// exception message.
			String errorMessage = new StringBuffer().append(clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage"))
													.append(appletException.getMessage())
													.toString();
			commandResult = handleCommandResponse(false, errorMessage);	
		}
		return "true";
	}
	
	public String createCheckoutPageForView(String args) throws DSCClientException
	{
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createCheckoutPageForView] ....");
		
		// Uses the helper made in execute; errors propagate to the caller instead of producing a
		// result.
		checkoutHelper.generateCheckoutPageForView(args);
		
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createCheckoutPageForView] Checkout page for view created successfully");
		return "true";
	}
	
	public String createCheckoutPageForVersion(String args) throws DSCClientException
	{
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createCheckoutPageForVersion] ....");
		
		// Works like the view variant but for a version, and errors likewise propagate to the
		// caller.
		checkoutHelper.generateCheckoutPageForVersion(args);
		
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully");
		return "true";
	}
	
	public String checkoutSelected(String xmlSelectionList) throws DSCClientException {
		// The selection list is only logged; doCheckout reads the selection from the UI object's
		// selected page data.
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.checkoutSelected] xmlSelectionList: ")
														 .append(xmlSelectionList)
														 .toString());
		try {
			doCheckout();
		} catch(DSCClientException appletException)	{
			clientContext.printStackTrace(appletException);
			
			String errorMessage = appletException.getMessage();
			commandResult = handleCommandResponse(false, errorMessage);	
		}
		
		//MODAL DIALOG CLOSING CODE
		String[] args = new String[1];
		// The dialog is closed here after both success and failure; on failure
		// handleCommandResponse has already called closeModalDialog once.
		args[0] = "";
		
		String javascriptMethod = "closeModalDialog";
		uiManager.callJavaScriptMethod(javascriptMethod, args);
		
		return "true";
	}

	public void cancelOperation(String args) throws DSCClientException	{
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.cancelOperation] In cancelOperation : Showing the page in browser ...");
		
		// Cancelling ends the command with a failure result carrying the localized user-cancelled
		// message.
		commandCancelled(clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"));
	}
	
	public String commandCancelled(String message) throws DSCClientException	{
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.commandCancelled] Arguments:")
						                                .append(message)
						                                .toString());
		// Any message becomes a failure result; the returned "Success" only reports that the call
		// was handled.
		commandResult = handleCommandResponse(false, message);
		
		return "Success";
	}
	
	
	private void createCheckoutPageForStartDesign(String busObjectDetails) throws DSCClientException	{
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.createCheckoutPageForStartDesign] BusDetails :")
														.append(busObjectDetails)
														.toString());
		
		// Delegates to the helper created in execute.
		checkoutHelper.generateCheckoutPage(busObjectDetails);
		
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createCheckoutPageForUserDefinedCommand] Checkout page created successfully");
	}	
	
	
	private String doCheckout() throws DSCClientException	{
		try	{
			
			// The UI object's selected page data is taken as the checkout request; its
			// copyattribute is later copied into the response.
			ParsedXML checkoutRequestNode = (ParsedXML)clientContext.getUIController().getUIObject().getSelectedPageData();
			
			// Files are first checked out with the flag false, then downloaded; the node returned
			// by the download becomes the body of the success response.
			ParsedXML checkoutResponse = checkoutHelper.checkoutFiles(checkoutRequestNode, false);
			
			ParsedXML successNode = checkoutHelper.downloadSelectedFiles(checkoutResponse,null);
			
			commandResult = createSuccessResponse(checkoutRequestNode, successNode);
		
			// Status 3 marks the command as finished with a success result.
			status = 3;
		}
		catch(Exception e) {
			clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.doCheckout] Exception during checkout operation ...");
			// On any exception, a failure result with the localized checkout-failed message
			// replaces commandResult and closes the dialog.
			commandCancelled(clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed"));
			DSCClientException.createException(e.getMessage(), e);
		}
		return "true";
	}
	
	/**
	 * This method removes the page data i.e., top node and its children and removes the page from browser.
	 */
	private void cleanStartDesignPageData(DSCUIManager controller)
	{
		// Removes the current UI object from the context's controller, then requests garbage
		// collection to free the page data.
		clientContext.getUIController().removeUIObject();
		System.gc();	
	}
	
	private DSCCommandResult createSuccessResponse(ParsedXML checkoutRequestNode, ParsedXML successNode) throws DSCClientException	{
		DSCCommandResult successResult = null;
		try	{
			// Response attributes are the command's attributes plus copyattribute from the request
			// and result=success, set on the download's success node.
			String copyAttributeVal = checkoutRequestNode.getAttribute("copyattribute");
			ParsedXML commandNode = command.getCommandContent();
			Hashtable commandAttributes = commandNode.getAttributes();
			commandAttributes.put("copyattribute", copyAttributeVal);
			commandAttributes.put("result", "success");
			successNode.setAttributes(commandAttributes);
			String xmlResult = successNode.getXmlString();
			clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHandler.createSuccessResponse] response is :").append(xmlResult).toString());
			// Code 1 is the same code createResultActual uses for success.
			successResult = new DSCCommandResult(1, xmlResult, false);
		}
		catch (Exception e)	{
			DSCClientException.createException(e.getMessage(), e);
		}
		
		return successResult;
	}

	/**
	 * This method closes the modal dialog and calls createResultActual()
	 * @param status true for success and false for failure.
	 * @param msg error message.
	 * @return result of type DSCCommandResult.
	 * @throws DSCClientException if any error occurs
	 */
	private DSCCommandResult handleCommandResponse(boolean status, String msg) throws DSCClientException 	{	
		//Cleaning StartDesign page Content
		cleanStartDesignPageData(uiManager);
		
		//MODAL DIALOG CLOSING CODE
		String[] args = new String[1];
		args[0] = "";
		
		String javascriptMethod = "closeModalDialog";
		// The page data is removed before the dialog closes, and the result is built last, after
		// the dialog is already gone.
		uiManager.callJavaScriptMethod(javascriptMethod, args);
				
		//Creating result XML
		return createResultActual(status, msg);
	}	
	

	/**
	 * This method creates DSCCommandResult to send to the plugin.
	 * @param bSuccess true for success and false for failure.
	 * @param msg error message.
	 * @return result of type DSCCommandResult.
	 * @throws DSCClientException if any error occurs
	 */
	private DSCCommandResult createResultActual(boolean bSuccess, String msg) throws DSCClientException {
		clientContext.logDebugMessage("[IEFStartDesignCommandHdlr.createResultActual].........");
		
        // Building any result marks the command as finished.
        status = 3;
        // Code 1 means success and 2 failure; each branch below sets it again.
        int commandResultCode 	=  1;
        
        //create response tag
		ParsedXML responseNode = new ParseNode(1);
		responseNode.setName("response");
		
		
		ParsedXML commandNode = command.getCommandContent();
		// The response element takes the command's own attributes, with result overwritten to
		// success or failure.
		Hashtable commandAttributes = commandNode.getAttributes();
		
        if (bSuccess)	{
        	commandAttributes.put("result", "success");
        } else	{
        	commandAttributes.put("result", "failure");
        }
        responseNode.setAttributes(commandAttributes);
		
		//create info tag
		ParsedXML infoNode = new ParseNode(1);
		infoNode.setName("info");

		// Both branches add a reason element holding msg under info, so the XML differs only in
		// the result attribute and the code; for a cancel this gives response(result=failure) >
		// info > reason(msg) with code 2.
		if (bSuccess)	{
			//Create reason  tag 
			ParsedXML reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
			commandResultCode = 1;
	        
		} else	{
			//Create reason  tag 
			ParsedXML reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);
			commandResultCode = 2;
		}
		
		//add info tag in the response tag
		responseNode.addNode(infoNode);
		
		String xmlResult = responseNode.getXmlString();
		
		clientContext.logDebugMessage(new StringBuffer().append("[IEFStartDesignCommandHdlr.createResultActual]")
														.append("Response created for IEFStartDesignCommandHdlr:")
														.append(xmlResult)
														.toString());
					
		DSCCommandResult result = new DSCCommandResult(commandResultCode, xmlResult, false);
		return result;
	}
}
