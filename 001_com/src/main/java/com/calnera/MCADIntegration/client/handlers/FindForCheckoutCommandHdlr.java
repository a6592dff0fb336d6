package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

/**
 * Command Hdlr that handles the Checkout Operation. Checkout operations use the Checkout Page maintained by the Help Class for
 * User the Checkout Page The methods implemented here are exposed to java script via appropriate interface which will let
 * javascript call java methods
 */

public class FindForCheckoutCommandHdlr extends CommandHdlr {

	/**
	 * Kept from the first execute call so later JavaScript callbacks (checkoutSelected,
	 * cancelOperation) build their responses against that same command.
	 */
	private DSCCommand command = null;

	private CheckoutHelper helper = null;

	private ParsedXML checkoutResponse = null;

	private boolean isUserExitsEnabled = false;

	private boolean checkoutCancelled = false;

	private boolean isCheckoutFromSearch = false;

	private final int CHECKOUT_STARTED = 0;

	private final int CHECKOUT_USER_EXIT_SENT = 1;

	/**
	 * Decides what execute does. At CHECKOUT_STARTED it opens the page. At CHECKOUT_USER_EXIT_SENT
	 * it handles the user exit reply. Only checkoutSelected moves it forward.
	 */
	private int checkoutOperationStatus = CHECKOUT_STARTED;

	public FindForCheckoutCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * With user exits enabled this is entered twice per checkout: first with the original command,
	 * then again with the user exit reply from the CAD tool.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		commandResult = null;
		try {
			if (checkoutOperationStatus == CHECKOUT_STARTED) {
				this.command = command;
				// Create the check Out Helper
				this.helper = new CheckoutHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
				// Check if after copying the file in the user work space, control should be sent to the SE tool via user exit
				String userExitsEnabled = command.getCommandContent().getAttribute("prefiletrans");
				// Only "true", in any letter case, enables user exits. A missing attribute or any
				// other value leaves the flag unchanged. The flag is only ever set to true, so
				// once on it stays on for this handler object.
				if (userExitsEnabled != null && userExitsEnabled.equalsIgnoreCase("true")) {
					this.isUserExitsEnabled = true;
				}
				clientContext.logDebugMessage(new StringBuffer().append(
						"[FindForCheckoutCommandHdlr.execute] IsUserExitsEnabled :").append(this.isUserExitsEnabled).toString());
				// Now Load the checkout page in the Java Script and wait for user action
				this.status = 2;
				// Since command handler are singleton objects, we need to set this command handler in the context, and later when the
				// listener [which is also a singleton] receives the checkout selected method call
				clientContext.setCommandHdlr(this.integrationName, this); // When the control is sent from the COmmandRouter, it is sent
				// the new command hdlr. so pick that and execute
				checkoutSelected(""); // This function would keep on waiting until operation is done, - so no problem creating the file
				// dialog
				waitForEvents(); // keep on waiting for execute to get called by the command router after the reponse comes from the
				// server
			} else if (checkoutOperationStatus == CHECKOUT_USER_EXIT_SENT) {
				// We have received a user exit response, now do the checkout and download of the files
				clientContext.logPerformanceCheckPoint("CHECKOUT_USER_EXIT_END");
				clientContext.logDebugMessage(new StringBuffer().append(
						"[FindForCheckoutCommandHdlr.execute] User exit response received : The command is..").append(
						command.getCommandString()).toString());
				String commandStatus = command.getResultValue();
				// The comparison is exact and case-sensitive. Anything other than "success",
				// including null, aborts the checkout, tells the server, and returns a failure
				// response.
				if (commandStatus==null || !commandStatus.equals("success")) {
					String errorMessage = clientContext
							.getString("mcadIntegration.Applet.Message.CheckoutAborted");
					clientContext.logErrorMessage(new StringBuffer().append("[FindForCheckoutCommandHdlr.execute] ").append(
							errorMessage).toString());
					this.helper.sendErrorMessageToServer(errorMessage);
					commandResult = this.helper.createFailureResponse(command,errorMessage);
					return commandResult;
				}
				// Uses the checkoutResponse saved by checkoutSelected on the first pass, so files
				// download only after the user exit has come back.
				ParsedXML successNode = this.helper.downloadSelectedFiles(checkoutResponse, null);
				commandResult = this.helper.createSuccessResponse(command, successNode);
				this.status = 3;
			}
		} catch (Throwable exception) {
			String errorMessage = new StringBuffer()
					.append(
							"[FindForCheckoutCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :")
					.append(exception.getMessage()).toString();
			this.clientContext.logErrorMessage(errorMessage);
			this.clientContext.printStackTrace(exception);
			this.commandResult = this.helper.createFailureResponse(command, exception.getMessage());
		}
		return this.commandResult;
	}

	public String createCheckoutPage(String args) throws DSCClientException {
		// Expected format is "integrationName|details". Splitting at the first '|' only lets the
		// details contain further '|' characters.
		String[] tokensArray = MCADUtil.getTokensSeperatedByFirstDelimiter(args, "|");
		String checkoutIntegrationName = tokensArray[0];
		String checkoutDetails = tokensArray[1];
		// On a case-insensitive mismatch the user gets an alert, no page is generated, and "false"
		// goes back to JavaScript.
		if (!checkoutIntegrationName.equalsIgnoreCase(this.integrationName)) {
			String errMsg = new StringBuffer().append(
					clientContext.getString("mcadIntegration.Applet.Message.CSEIncompatible")).append(" ").append(
					this.integrationName).toString();
			// /this page has some incompatibilities with the Current
			// SolidWorks Communication Channel. Please open a page
			// which is compatibale with current channel.
			Object[] params = { errMsg, "false" };
			uiManager.callJavaScriptMethod("showAlert", params);
			return "false";
		}
		this.helper.generateCheckoutPage(checkoutDetails);
		this.clientContext
				.logDebugMessage("[FindForCheckoutCommandHdlr.createCheckoutPage] Checkout page created successfully");
        return "true";
  }
  
	public String createCheckoutPageForView(String args) throws DSCClientException {
		this.helper.generateCheckoutPageForView(args);
		this.clientContext
				.logDebugMessage("[FindForCheckoutCommandHdlr.createCheckoutPageForView] Checkout page for view created successfully");
		return "true";
	}

	public String createCheckoutPageForVersion(String args) throws DSCClientException {
		this.helper.generateCheckoutPageForVersion(args);
		this.clientContext
				.logDebugMessage("[FindForCheckoutCommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully");
		return "true";
	}

	/**
	 * Called once from execute with "" and again from JavaScript. Checkout runs only if a page
	 * exists and either the user picked items on it or a search round trip has already happened.
	 * Otherwise the search dialog is opened and the call blocks.
	 */
	public String checkoutSelected(String arguments) throws DSCClientException {
		MCADUtil.logTimeForOperation("Checkout selected from the chekcout page");
		this.clientContext
				.logDebugMessage(new StringBuffer()
						.append("[FindForCheckoutCommandHdlr.checkoutSelected] Arguments sent by Javascript:").append(
								arguments).toString());
		System.gc();
		IEFCheckoutPage checkoutPage = (IEFCheckoutPage) this.clientContext.getUIController()
				.getUIObject();
		if ((checkoutPage != null && checkoutPage.isCheckoutSelected) || (checkoutPage != null && isCheckoutFromSearch)) {
			try {
				ParsedXML checkoutRequestNode = (ParsedXML) this.clientContext.getUIController()
						.getUIObject().getSelectedPageData();
				// The command's identifying attributes must be on the request before it goes to
				// the server.
				checkoutRequestNode = setAttributesOnCheckoutRequestPacket(checkoutRequestNode);
				this.checkoutResponse = helper.checkoutFiles(checkoutRequestNode, true);
				// With user exits, the tool gets a user exit response and status stays 2, so the
				// handler keeps waiting. The download waits for the second execute call.
				if (this.isUserExitsEnabled) {
					this.commandResult = this.helper.createUserExitResponse(command, checkoutResponse);
					this.checkoutOperationStatus = CHECKOUT_USER_EXIT_SENT;
					this.status = 2;
				} else {
					ParsedXML successNode = this.helper.downloadSelectedFiles(checkoutResponse, null);
					this.commandResult = this.helper.createSuccessResponse(command, successNode);
					this.status = 3;

				}

				// The dialog is closed here only when the server returned a response. The
				// exception path below closes it in every case.
				if (checkoutResponse != null) {
					//call close modal dialog
					String[] args = new String[1];
					args[0] = "";
					String javascriptMethod = "closeModalDialog";
					this.uiManager.callJavaScriptMethod(javascriptMethod, args);
				}
				

			} catch (DSCClientException mae) {
				// Status 3 ends the command, so a checkout failure is reported rather than left
				// waiting.
				this.status = 3;
				String errMsg = mae.getMessage();
				this.commandResult = this.helper.createFailureResponse(command, errMsg);

				//call close modal dialog
				String[] args = new String[1];
				args[0] = "";
				String javascriptMethod = "closeModalDialog";
				this.uiManager.callJavaScriptMethod(javascriptMethod, args);

			}
		} else {
			// No selection yet: send the browser to the search dialog. Record that the next call
			// comes from search so it takes the checkout branch, then block until an event
			// arrives.
			String sSearchUrl = "/iefdesigncenter/DSCSearchDialogFS.jsp";
			String outArgs[]=new String[1];
			outArgs[0] =sSearchUrl;
			this.uiManager.callJavaScriptMethod("setURL",outArgs);
			isCheckoutFromSearch = true;
			this.status = 2;
			waitForEvents();

		}
		return "true";

	}

	/**
	 * The helper is null if cancel arrives before execute created it, hence the check before
	 * passing the flag on.
	 */
	public String cancelOperation(String arguments) throws DSCClientException {
		System.gc();
		this.checkoutCancelled = true;
		if (this.helper != null) {
			this.helper.setCheckoutCancelled(true);
		}
		// After a search the helper builds the failure. Otherwise the cancel response is built by
		// hand below.
		if (isCheckoutFromSearch) {
			String msg = this.clientContext.getString("mcadIntegration.Applet.Message.UserCancelledCheckout");
			this.clientContext.logDebugMessage(new StringBuffer().append(
					"[CheckoutCommandHdlr.checkoutSelected] Exception from checkout:").append(msg).toString());
			this.status = 3;
			commandResult = this.helper.createFailureResponse(command, msg);
		} else {
			commandResult = handleCancelledCheckoutResponse();
		}

		return "true";
	}

	public void userConfirmedOverWrite(String args) {
		this.clientContext.logDebugMessage(new StringBuffer().append(
				"[FindForCheckoutCommandHdlr.userConfirmedOverWrite] Argument :").append(args).toString());
		helper.userConfirmedOverWrite(args);
	}

	public void userConfirmedFileDelete(String args) {
		this.clientContext.logDebugMessage(new StringBuffer().append(
				"[FindForCheckoutCommandHdlr.userConfirmedFileDelete] Argument :").append(args).toString());
		helper.userConfirmedFileDelete(args);
	}

	/**
	 * This method is called by the checkout Operation to set the attributes on the check out request packet
	 * 
	 * @param checkoutRequestNode
	 * @throws DSCClientException
	 */
	private ParsedXML setAttributesOnCheckoutRequestPacket(ParsedXML checkoutRequestNode) throws DSCClientException {
		this.clientContext
				.logDebugMessage("[FindForCheckoutCommandHdlr.createCheckoutRequestPacket]Creating Checkout Request Packet ...");
		ParsedXML commandNode = this.command.getCommandContent();
		String cname = commandNode.getAttribute("cname");
		String version = commandNode.getAttribute("csever");
		String mcadTool = commandNode.getAttribute("cse");
		String addn =commandNode.getAttribute("addn");
		String iid =commandNode.getAttribute("iid");
		Hashtable commandAttributes = checkoutRequestNode.getAttributes();
		// These four values are put without a null check. Hashtable rejects null values, so each
		// must be present on the command. Only addn is optional.
		commandAttributes.put("cname", cname);
		commandAttributes.put("csever", version);
		commandAttributes.put("cse", mcadTool);
		commandAttributes.put("iid", iid);
		if(addn!=null){
			commandAttributes.put("addn", addn);
		}
		checkoutRequestNode.setAttributes(commandAttributes);
    Hashtable originalCommandAttributes = commandNode.getAttributes();
    // Copies the copyattribute chosen on the page back onto the original command, so later
    // responses built from the command carry it. The request must contain it, because
    // Hashtable.put rejects null.
    originalCommandAttributes.put("copyattribute", commandAttributes.get("copyattribute"));
    commandNode.setAttributes(originalCommandAttributes);
    return checkoutRequestNode;
	}

	/**
	 * This method will handle the cancelled request
	 */
	private DSCCommandResult handleCancelledCheckoutResponse() throws DSCClientException {
		// Builds <response result="failure" ...><info><reason>message</reason></info></response>
		// from the command's attributes.
		String cencelledMessage = this.clientContext.getString("mcadIntegration.Applet.Message.UserCancelledCheckout");
		this.status = 3;
		this.clientContext
				.logDebugMessage("[FindForCheckoutCommandHdlr.handleCancelledCheckoutResponse] User cancelled the checkout. ..");

		ParsedXML responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParsedXML commandNode = command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		commandAttributes.put("result", "failure");
		responseNode.setAttributes(commandAttributes);
		ParsedXML infoNode = new ParseNode(1);
		infoNode.setName("info");
		ParsedXML reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(cencelledMessage);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage(new StringBuffer().append(
				"[FindForCheckoutCommandHdlr.handleCancelledCheckoutResponse]Checkout cancelled. The response to it is :")
				.append(xmlResult).toString());

		// 2 is the same failure code IEFAutomationCommandHdlr passes to DSCCommandResult.
		DSCCommandResult res = new DSCCommandResult(2, xmlResult, false);
		return res;

	}

}
