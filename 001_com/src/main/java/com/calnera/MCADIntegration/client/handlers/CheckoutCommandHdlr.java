/*
 * Drives a checkout in up to two execute calls, with the current phase kept in
 * checkoutOperationStatus. The first call stores the command, creates a CheckoutHelper and runs
 * checkoutSelected. That method checks the user's page selection and the CSE match, sends the
 * page's request to the server, and either downloads the files or, when prefiletrans is true,
 * sends a user-exit response and waits. The second call handles the user exit's reply and
 * downloads the files from the server response saved earlier. The public String methods act on the
 * same shared helper and state.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

public class CheckoutCommandHdlr extends CommandHdlr {

	/**
	 * This is the command from the first call; checkoutSelected and
	 * setAttributesOnCheckoutRequestPacket read it, while the user-exit phase builds its responses
	 * from the newer command it is passed.
	 */
	private DSCCommand command = null;

	private CheckoutHelper helper = null;

	/**
	 * The server's reply to the checkout request is kept between the two execute calls, so the
	 * user-exit phase can download the files it lists.
	 */
	private ParsedXML checkoutResponse = null;

	private boolean isUserExitsEnabled = false;

	private boolean checkoutCancelled = false;

	private final int CHECKOUT_STARTED = 0;

	private final int CHECKOUT_USER_EXIT_SENT = 1;

	/**
	 * Only checkoutSelected moves this forward, to CHECKOUT_USER_EXIT_SENT; nothing in this class
	 * sets it back.
	 */
	private int checkoutOperationStatus = CHECKOUT_STARTED;

	public CheckoutCommandHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	public DSCCommandResult execute(DSCCommand command) {
		clientContext
				.logDebugMessage("[CheckoutCommandHdlr.execute] Inside ececute ..");
		// commandResult is cleared so that a result left from an earlier call can't be returned.
		commandResult = null;
		try {

			if (checkoutOperationStatus == CHECKOUT_STARTED) {

				this.command = command;
				helper = new CheckoutHelper(command.getApplication(),
						appletServletCommunicator, fileTransferHandler,
						clientContext);
				status = 2;
				clientContext.setCommandHdlr(command.getApplication(), this);
				String userExitsEnabled = command
						.getCommandContent().getAttribute(
								"prefiletrans");
				// prefiletrans turns user exits on only when it equals "true", ignoring case; an
				// absent value or any other value leaves them off.
				if (userExitsEnabled != null
						&& userExitsEnabled.equalsIgnoreCase("true")) {
					isUserExitsEnabled = true;
				}

				// The checkout runs at once with empty arguments, and it leaves its outcome in
				// commandResult, which is returned as is.
				checkoutSelected("");

				return commandResult;

			} else if (checkoutOperationStatus == CHECKOUT_USER_EXIT_SENT) {
				clientContext.logPerformanceCheckPoint("CHECKOUT_USER_EXIT_END");
				clientContext
						.logDebugMessage("[CheckoutCommandHdlr.execute] User exit response received : The command is.."
								+ command.getCommandString());

				String commandStatus = command.getResultValue();
				// Anything other than exactly "success", null included, aborts the checkout: the
				// server is told, and a failure result is returned without any download.
				if (commandStatus == null
						|| (!commandStatus
								.equals("success"))) {

					String errorMessage = clientContext
							.getString("mcadIntegration.Applet.Message.CheckoutAborted");
					clientContext.logErrorMessage("[CheckoutCommandHdlr.execute] " + errorMessage);
					helper.sendErrorMessageToServer(errorMessage);
					commandResult = helper.createFailureResponse(command,
							errorMessage);
					return commandResult;
				}

				// This downloads from the checkoutResponse saved in the first phase, not from the
				// reply just received.
				ParsedXML successNode = helper.downloadSelectedFiles(
						checkoutResponse, null);
				commandResult = helper.createSuccessResponse(command,
						successNode);
				status = 3;
			}

		} catch (Throwable exception) {
			String errorMessage = (new StringBuffer()).append(
					"[CheckoutCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :")
					.append(exception.getMessage()).toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			status = 3;
			commandResult = helper.createFailureResponse(command, exception
					.getMessage());
		}

		return commandResult;
	}

	public String checkoutSelected(String arguments) throws DSCClientException {
		
		clientContext.logPerformanceCheckPoint("CHECKOUT_SUBMITTED");
		clientContext
				.logDebugMessage(
						"[CheckoutCommandHdlr.checkoutSelected] Arguments sent by Javascript:"
								+ arguments);

		System.gc();

		IEFCheckoutPage checkoutPage = (IEFCheckoutPage) clientContext
				.getUIController().getUIObject();

		// With no page, or a page where nothing was chosen, the result is a failure with status 3;
		// the server is not called and the dialog is not closed.
		if (checkoutPage == null || !checkoutPage.isCheckoutSelected) {
			String msg = clientContext.getString("mcadIntegration.Applet.Message.NoCADModelSelectedForCheckout");
			clientContext
					.logDebugMessage("[CheckoutCommandHdlr.checkoutSelected] Exception from checkout:" + msg);
			status = 3;
			commandResult = helper.createFailureResponse(command, msg);
		} else {

			try {

				String integrationName = clientContext.getUIController().getUIObject().getIntegrationName("");
				
				ParsedXML commandNode = command.getCommandContent();
				String activeCSE = commandNode.getAttribute("cse");
				String allowMultIntegCheckout = clientContext.getMCADProperty("mcadIntegration.AllowMultipleInegrationsCheckout");
				boolean bAllowMultIntegCheckout = false;
				// Only the value TRUE, ignoring case, lifts the CSE check below.
				if(null != allowMultIntegCheckout && allowMultIntegCheckout.equalsIgnoreCase("TRUE"))
				{
					bAllowMultIntegCheckout = true;
					clientContext
							.logDebugMessage(
									"[CheckoutCommandHdlr.checkoutSelected] " + 
									"Property mcadIntegration.AllowMultipleInegrationsCheckout:" +
									allowMultIntegCheckout);
				}
				// check if both the Active CSE name and incoming Integration names are same or not.
				// This check will be ignored if AllowMultipleInegrationsCheckout property used
				if(!activeCSE.equalsIgnoreCase(integrationName) && !bAllowMultIntegCheckout)
				{
					 String errMsg = "Error : " +
					  clientContext.getString("mcadIntegration.Applet.Message.CSEIncompatibility");
					 DSCClientException.createException(errMsg, null);
				}
				else
				{
					clientContext
					.logDebugMessage(
							"[CheckoutCommandHdlr.checkoutSelected] " + 
							"Active CSE Name and Integrations Name check is ignored.");
				}

				ParsedXML checkoutRequestNode = (ParsedXML) clientContext
						.getUIController().getUIObject().getSelectedPageData();
				// Before the page's selection is sent to the server, it gets the original
				// command's identifying attributes.
				checkoutRequestNode = setAttributesOnCheckoutRequestPacket(checkoutRequestNode);
				checkoutResponse = helper.checkoutFiles(checkoutRequestNode,
						true);

				// When user exits are on, the download is deferred: the user-exit response is
				// returned, and the next execute call finishes the checkout.
				if (isUserExitsEnabled) {
					commandResult = helper.createUserExitResponse(command,
							checkoutResponse);
					checkoutOperationStatus = CHECKOUT_USER_EXIT_SENT;
					status = 2;
				} else {
					ParsedXML successNode = helper.downloadSelectedFiles(
							checkoutResponse, null);
					commandResult = helper.createSuccessResponse(command,
							successNode);
					status = 3;
				}

			} catch (DSCClientException mae) {

				status = 3;
				String errMsg = mae.getMessage();
				commandResult = helper.createFailureResponse(command, errMsg);
			}

			String[] args = new String[1];
			args[0] = "";
			String javascriptMethod = "closeModalDialog";
			// The modal dialog is closed after success and after a caught DSCClientException
			// alike, but not on the no-selection path above.
			uiManager.callJavaScriptMethod(javascriptMethod, args);
		}

		// On a normal return the JavaScript caller gets "true" whatever happened; the real outcome
		// is in commandResult.
		return "true";

	}

	/**
	 * The cancel flag reaches the helper only if one exists, which means only after the first
	 * execute call has created it.
	 */
	public String cancelOperation(String args) {
		System.gc();
		checkoutCancelled = true;
		if (helper != null) {
			helper.setCheckoutCancelled(true);
		}
		return "true";
	}

	/**
	 * The helper is created in the first execute call, so a call here before that throws
	 * NullPointerException.
	 */
	public void userConfirmedOverWrite(String args) {
		helper.userConfirmedOverWrite(args);
	}

	public void userConfirmedFileDelete(String args) {
		helper.userConfirmedFileDelete(args);
	}

	private ParsedXML setAttributesOnCheckoutRequestPacket(
			ParsedXML checkoutRequestNode) throws DSCClientException {
		clientContext
				.logDebugMessage("[CheckoutCommandHdlr.createCheckoutRequestPacket]Creating Checkout Request Packet ...");
		ParsedXML requestNode = new ParseNode(1);
		requestNode.setName("command");
		if (checkoutRequestNode == null) {

			String msg = clientContext.getString("mcadIntegration.Applet.Message.NoCADModelSelectedForCheckout");
			clientContext
					.logDebugMessage("[CheckoutCommandHdlr.createCheckoutRequestPacket] Exception from checkout:" + msg);
			DSCClientException.createException(msg, null);
		}

		// Get all values from the command object
		ParsedXML commandNode = command.getCommandContent();
		String cname = commandNode.getAttribute("cname");
		String version = commandNode.getAttribute("csever");
		String mcadTool = commandNode.getAttribute("cse");
		String addn = commandNode.getAttribute("addn");
		String iid = commandNode.getAttribute("iid");
		// Set the attribute values of the attribute node
		Hashtable commandAttributes = checkoutRequestNode.getAttributes();
		// Hashtable rejects null values, so cname, csever, cse and iid must all be present on the
		// command, or these puts throw NullPointerException; addn is optional and guarded.
		commandAttributes.put("cname", cname);
		commandAttributes.put("csever", version);
		commandAttributes.put("cse", mcadTool);
		commandAttributes.put("iid", iid);
		if (addn != null) {
			commandAttributes.put("addn", addn);
		}
		checkoutRequestNode.setAttributes(commandAttributes);

		Hashtable originalCommandAttributes = commandNode.getAttributes();
		// Copies the page's copyattribute choice onto the original command, only when the page
		// set it.
		Object copyAttribute = commandAttributes.get("copyattribute");
		if (copyAttribute != null) {
			originalCommandAttributes.put("copyattribute", copyAttribute);
		}
		commandNode.setAttributes(originalCommandAttributes);

		return checkoutRequestNode;
	}

}
