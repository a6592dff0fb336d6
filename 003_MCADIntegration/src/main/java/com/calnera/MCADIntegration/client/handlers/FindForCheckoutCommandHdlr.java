/*
 * Runs a checkout that starts from search as a small state machine driven by repeated calls. The
 * first execute call stores the command, builds the checkout helper through the custom-class
 * factory, registers this handler with the command controller and calls checkoutSelected, which
 * opens the search page when no selection exists yet. Page callbacks then act on the shared helper
 * and command: createCheckoutPage, conflict resolution, overwrite and delete confirmations,
 * cancelOperation, and checkoutSelected again. When pre-file-transfer user exits are enabled, the
 * checkout result is first returned as a user-exit response, and a second execute call performs
 * the download.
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
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles the command-execution of a checkout started from search.
 */

public class FindForCheckoutCommandHdlr extends CommandHdlr {
	/**
	 * Command from the first execute call; later callbacks read its content attributes and build
	 * their responses against it.
	 */
	private DSCCommand command = null;
	private CheckoutHelper helper = null;
	/**
	 * Server response to the checkout request, kept so the second execute call can download its
	 * files after the user exit returns.
	 */
	private IEFXmlNode checkoutResponse = null;
	/**
	 * Set from the command's prefiletrans attribute, compared case-insensitively with "true"; it
	 * decides whether checkoutSelected returns a user-exit response or downloads at once.
	 */
	private boolean isUserExitsEnabled = false;
	/**
	 * Becomes true once the search page has been opened, which lets the next checkoutSelected call
	 * go on to check out and makes cancelOperation report a cancelled command instead of building
	 * the checkout-page cancel response.
	 */
	private boolean isCheckoutFromSearch = false;

	private final int CHECKOUT_STARTED = 0;
	private final int CHECKOUT_USER_EXIT_SENT = 1;
	/**
	 * Selects the branch taken in execute: CHECKOUT_STARTED for a new command,
	 * CHECKOUT_USER_EXIT_SENT once a user-exit response has gone out and the exit's result is
	 * awaited.
	 */
	private int checkoutOperationStatus = CHECKOUT_STARTED;

	protected String sSearchUrl = "/common/emxSearchConsolidatedView.jsp?jpoAppServerParamList=session:GCOTable,session:GCO,session:LCO&defaultSearch=IEFConsolidatedSearch&showClipboard=true&selection=multiple&searchType=Consolidated&table=DSCGeneric&toolbar=DSCConsolidatedSearchResultTopActionBar&sortColumnName=Name";

	public FindForCheckoutCommandHdlr(String sIntegrationName,
			DSCClientContext oClientContext) {
		super(sIntegrationName, oClientContext);
	}

	public DSCCommandResult execute(DSCCommand aCommand) {
		commandResult = null;
		try {
			if (checkoutOperationStatus == CHECKOUT_STARTED) {
				this.command = aCommand;
				// The helper is built from a class name and constructor-argument type names,
				// looked up through the client registry; the four objects passed must match the
				// four listed types in order.
				helper = (CheckoutHelper) DSCCustomClassFactory
						.getCustomClassInstance(
								"com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
								new String[] { "java.lang.String",
										"com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
										"com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
										"com.calnera.MCADIntegration.client.DSCClientContext" },
								new Object[] { integrationName,
										appletServletCommunicator,
										fileTransferHandler, clientContext },
								clientContext.getClientRegistry());
				String sIsUserExitsEnabled = aCommand.getCommandContent()
						.getAttribute("prefiletrans");
				if (sIsUserExitsEnabled != null
						&& sIsUserExitsEnabled
								.equalsIgnoreCase("true")) {
					this.isUserExitsEnabled = true;
				}
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.execute] IsUserExitsEnabled :"
							+ this.isUserExitsEnabled);
				}
				// Status and registration with the command controller are set before
				// checkoutSelected runs, so the controller already holds this handler as in
				// progress when the page is opened.
				status = CommandHdlr.PROGRESS;
				commandController.setCommandHdlr(integrationName, this);
				checkoutSelected("");
				waitForEvents();
			} else if (checkoutOperationStatus == CHECKOUT_USER_EXIT_SENT) {
				performanceLog.log("CHECKOUT_USER_EXIT_END");
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.execute] User exit response received : " +
									"The command is.."
							+ aCommand.getCommandString());
				}
				String result = aCommand.getResultValue();
				// Any result other than exactly "success", including null, aborts: the error is
				// sent to the server and a failure response is returned without downloading.
				if (result == null
						|| !result.equals("success")) { 
					String sErrorMsg = clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0041200114");
					clientDebugLog.logError("[FindForCheckoutCommandHdlr.execute] " + sErrorMsg);
					helper.sendErrorMessageToServer(sErrorMsg);
					commandResult = helper.createFailureResponse(aCommand,
							sErrorMsg,
							"IEF0041200114");
					return commandResult;
				}
				// Same download call as the direct path in checkoutSelected, done now that the
				// user exit has reported success.
				IEFXmlNode downloadFileSuccessResponseNode = helper
						.downloadSelectedFiles(checkoutResponse, null);
				commandResult = helper.createSuccessResponse(aCommand,
						downloadFileSuccessResponseNode);
				status = CommandHdlr.COMPLETE;
			}
		} catch (Throwable t) {
			// Any throwable from either branch becomes a failure response with code IEF0041200113,
			// the localized command name substituted for COMMANDNAME in the message template.
			Hashtable replacements = new Hashtable();
			replacements.put("COMMANDNAME",
					clientResourceBundle
							.getString("mcadIntegration.Applet.CommandName.Checkout"));
			String errMessage = DSCClientException
					.getErrorMessage(
							clientResourceBundle
									.getString("mcadIntegration.Client.Message.IEF0041200113",
											replacements), t);
			String errCode = DSCClientException.getErrorCode(
					"IEF0041200113", t);
			clientDebugLog.logError(errMessage);
			clientDebugLog.printStackTrace(t);
			commandResult = helper.createFailureResponse(aCommand, errMessage,
					errCode);
		}
		return commandResult;
	}

	/*-- Checkout methods -*/
	/**
	 * Builds the checkout page from arguments of the form
	 * "integrationName|content". Shows an alert and returns "false" when the
	 * integration name does not match this handler's integration.
	 */
	public String createCheckoutPage(String args) throws DSCClientException {
		// Only the part before the first "|" is treated as the integration name; for "IntegA|data"
		// the name is "IntegA" and "data" goes to the helper. The name is compared ignoring case.
		String[] sTemp = MCADUtil.getTokensSeperatedByFirstDelimiter(args,
				"|");
		String sRequestingIntegrationName = sTemp[0];
		String sContent = sTemp[1];
		if (!sRequestingIntegrationName.equalsIgnoreCase(integrationName)) {
			String sAlertMsg = clientResourceBundle
					.getString("mcadIntegration.Applet.Message.CSEIncompatible")
					+ " " + integrationName;
			// On a mismatch the page gets an alert naming this handler's integration and a "false"
			// return; no page is generated.
			Object[] oMethodPrameters = { sAlertMsg, "false" };
			uiManager.callJavaScriptMethod("showAlert", oMethodPrameters);
			return "false";
		}
		helper.generateCheckoutPage(sContent);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.createCheckoutPage] Checkout page created successfully");
		}
		return "true";
	}
	
	/**
	 * Builds the checkout page for a view.
	 */
	 public String createCheckoutPageForView(String args) throws DSCClientException 
	  { 
	    helper.generateCheckoutPageForView(args); 
	    if (MCADAppletServletProtocol.DEBUG_BUILD) { 
	      clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.createCheckoutPageForView] Checkout page for view created successfully"); 
	    }
	    return "true";
	   }
	
	/**
	 * Builds the checkout page for a version.
	 */
	 public String createCheckoutPageForVersion(String args) throws DSCClientException 
	  {
		 
	    helper.generateCheckoutPageForVersion(args); 
	    if (MCADAppletServletProtocol.DEBUG_BUILD) { 
	      clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully"); 
	    } 
	
	    return "true";
	   }
	 
	/**
	 * Passes the resolved revision conflict data to the helper. Returns
	 * "true", or the error message if resolving failed.
	 */
	public String getResolvedRevisionConflictData(String args)
			throws DSCClientException {
		String msgToJSP = "true";
		try {
			// Any exception is caught here and its message becomes the return value, so the page
			// receives either "true" or that message, which can be null.
			helper.getResolvedRevisionConflictData(args);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			msgToJSP = e.getMessage();
		}
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.getResolvedRevisionConflictData] Conflict Resolved successfully");
		}
		return msgToJSP;
	}

	/**
	 * Checks out the files selected on the checkout page. If nothing has been
	 * selected yet, the search page is opened instead.
	 */
	public String checkoutSelected(String args) throws DSCClientException {
		MCADUtil.logTimeForOperation("Checkout selected from the chekcout page");
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.checkoutSelected] Arguments sent by Javascript:" + args);
		}
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
			System.gc();
		// get the selected files from UIObject
		IEFCheckoutPage uiObject = (IEFCheckoutPage) clientContext
				.getCommandController().getUIObject();
		// Checkout proceeds when the UI object exists and either reports a selection or the search
		// page was already shown; otherwise the search page is opened.
		if ((uiObject != null && uiObject.isCheckoutSelected)
				|| (uiObject != null && isCheckoutFromSearch)) {
			try {
				// The page's selected data is tagged with the command's attributes before being
				// sent as the checkout request.
				IEFXmlNode checkoutRequestPacket = setAttributesOnCheckoutRequestPacket((IEFXmlNode) clientContext
						.getCommandController().getUIObject()
						.getSelectedPageData());
				checkoutResponse = helper.checkoutFiles(checkoutRequestPacket,
						true);
				// With user exits on, the checkout response is held and a user-exit response
				// returned; the download waits for the next execute call.
				if (isUserExitsEnabled) {
					commandResult = helper.createUserExitResponse(command,
							checkoutResponse);
					checkoutOperationStatus = CHECKOUT_USER_EXIT_SENT;
					status = CommandHdlr.PROGRESS;
				} else {
					IEFXmlNode downloadFileSuccessResponseNode = helper
							.downloadSelectedFiles(checkoutResponse, null);
					commandResult = helper.createSuccessResponse(command,
							downloadFileSuccessResponseNode);
					status = CommandHdlr.COMPLETE;
				}
				// The modal dialog is closed only when the server returned a response.
				if (checkoutResponse != null) {
					uiManager.callJavaScriptMethod("closeModalDialog",
													new String[] { "" });
				}
			} catch (DSCClientException t) {
				status = CommandHdlr.COMPLETE;
				clientDebugLog.printStackTrace(t);
				Hashtable replacements = new Hashtable();
				replacements.put("COMMANDNAME",
						clientResourceBundle
								.getString("mcadIntegration.Applet.CommandName.Checkout"));
				String errMessage = DSCClientException
						.getErrorMessage(
								clientResourceBundle
										.getString("mcadIntegration.Client.Message.IEF0041200113",
												replacements), t);
				String errCode = DSCClientException
						.getErrorCode(
								"IEF0041200113", t);
				commandResult = helper.createFailureResponse(command,
						errMessage, errCode);
				uiManager.callJavaScriptMethod("closeModalDialog",
												new String[] { "" });
			}
		} else {
			// First pass: open the search page and mark the checkout as coming from search so the
			// next call checks out.
			uiManager.callJavaScriptMethod("setURL",
										   new String[] { sSearchUrl });
			isCheckoutFromSearch = true;
			status = CommandHdlr.PROGRESS;
			waitForEvents();
		}
		return "true";
	}

	/**
	 * Cancels the checkout and creates the failure response.
	 */
	public String cancelOperation(String args) throws DSCClientException {
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
			System.gc();
		if (helper != null) {
			// The null check covers a cancel arriving before execute has built the helper.
			helper.setCheckoutCancelled(true);
		}
		// A checkout started from search fails with IEF0041230110; one cancelled on the checkout
		// page itself gets the response from handleCancelledCheckoutResponse.
		if (this.isCheckoutFromSearch) {
			status = CommandHdlr.COMPLETE;
			Hashtable replacements = new Hashtable();
			replacements.put("COMMANDNAME",
					clientResourceBundle
							.getString("mcadIntegration.Applet.CommandName.Checkout"));
			String errMessage = clientResourceBundle
					.getString(
							"mcadIntegration.Client.Message.IEF0041230110",
							replacements);
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutCommandHdlr.checkoutSelected] Exception from checkout:"
					+ errMessage);
			}
			commandResult = helper.createFailureResponse(command, errMessage,
					"IEF0041230110");
		} else {// cancelling from checkout page itself
			commandResult = handleCancelledCheckoutResponse();
		}
		return "true";
	}

	/**
	 * Called with the list of files the user confirmed to overwrite.
	 */
	public void userConfirmedOverWrite(String args) {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.userConfirmedOverWrite] Argument :" + args);
		}
		helper.userConfirmedOverWrite(args);
	}

	/**
	 * Called with the list of files the user confirmed to delete.
	 */
	public void userConfirmedFileDelete(String args) {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.userConfirmedFileDelete] Argument :" + args);
		}
		helper.userConfirmedFileDelete(args);
	}

	/**
	 * Copies cname, csever, cse and iid from the command content onto the request packet, and addn
	 * only when present. Hashtable rejects null values, so the first four must be present or put
	 * throws NullPointerException.
	 */
	private IEFXmlNode setAttributesOnCheckoutRequestPacket(
			IEFXmlNode aCheckoutRequestPacket)
			throws DSCClientException {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.createCheckoutRequestPacket]Creating Checkout Request Packet ...");
		}
		IEFXmlNode commandContent = command.getCommandContent();
		String cname = commandContent
				.getAttribute("cname");
		String csever = commandContent
				.getAttribute("csever");
		String cse = commandContent
				.getAttribute("cse");
		String addn = commandContent
				.getAttribute("addn");
		String iid = commandContent
				.getAttribute("iid");
		
		Hashtable attributes = aCheckoutRequestPacket.getAttributes();
		attributes.put("cname", cname);
		attributes.put("csever", csever);
		attributes.put("cse", cse);
		attributes.put("iid", iid);
		if (addn != null) {
			attributes.put(
					"addn",
					addn);
		}

		aCheckoutRequestPacket.setAttributes(attributes);
		commandContent.setAttributes(commandContent.getAttributes());
		return aCheckoutRequestPacket;
	}

	/**
	 * Builds a response element carrying the command's attributes with result set to failure,
	 * wraps the cancel message as info/reason, and returns it as a FAILURE result.
	 */
	private DSCCommandResult handleCancelledCheckoutResponse()
			throws DSCClientException {
		String errMessage = clientResourceBundle
				.getString("mcadIntegration.Applet.Message.UserCancelledCheckout");
		status = CommandHdlr.COMPLETE;
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.handleCancelledCheckoutResponse] User cancelled the checkout. ..");
		}
		IEFXmlNode errResponseNode = new IEFXmlNodeImpl(1);
		errResponseNode.setName("response");
		Hashtable attributes = command.getCommandContent().getAttributes();
		attributes.put("result",
				"failure");
		errResponseNode.setAttributes(attributes);
		IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		IEFXmlNode reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(errMessage);
		infoNode.addNode(reasonNode);
		errResponseNode.addNode(infoNode);
		String resultantXML = errResponseNode.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[FindForCheckoutCommandHdlr.handleCancelledCheckoutResponse]Checkout cancelled. The response to it is :"
					+ resultantXML);
		}
		return new DSCCommandResult(DSCCommandResult.FAILURE,
				resultantXML, false);
	}
}
