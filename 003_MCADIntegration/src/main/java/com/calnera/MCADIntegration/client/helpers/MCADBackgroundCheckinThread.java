/*
 * Runs the final stage of a checkin as a Runnable, with the handler set to background mode. When
 * checkinFinal reports success and the client is the engine type, it writes a localized success
 * message to the handler's log and removes the handler's background-checkin directory. An
 * MCADException is logged and reported to the handler as a failed command, with message and code
 * built for IEF0031200028. Other exceptions are not caught.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.handlers.CheckinCommandHdlr;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

public class MCADBackgroundCheckinThread implements Runnable {

	protected DSCCommand command = null;

	protected CheckinCommandHdlr commandHdlr = null;

	private MCADLogger clientDebugLog = null;

	protected DSCClientContext clientContext = null;

	/**
	 * Passed unchanged to checkinFinal.
	 */
	protected boolean closeDialog = true;

	protected DSCClientResourceBundle clientResourceBundle = null;

	public MCADBackgroundCheckinThread(DSCCommand command,
			CheckinCommandHdlr checkinHdlr, DSCClientContext clientContext,
			boolean closeDialog) {
		this.command = command;
		this.commandHdlr = checkinHdlr;
		this.clientContext = clientContext;
		this.closeDialog = closeDialog;

		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
	}

	@Override
	public void run() {
		DSCCommandResult finalResult = null;

		try {
			commandHdlr.setBGCheckin(true);
			finalResult = commandHdlr.checkinFinal(command, closeDialog);
			// A null result, a non-success status or a non-engine client skips both the success
			// log and the directory removal.
			if (finalResult != null
					&& finalResult.getStatus() == DSCCommandResult.SUCCESS
					&& clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {
				String bgSuccessMsg = clientResourceBundle
						.getString("mcadIntegration.Applet.Message.BGSaveSuccess");
				commandHdlr.writeBGCheckinSuccessLog(bgSuccessMsg);
				commandHdlr.removeBGCheckinDirectory();
			}
		} catch (MCADException e) {

			// Its a MCAD exception.
			clientDebugLog.printStackTrace(e);
			// The localized text for IEF0031200028 is combined with the exception to build the
			// message and code the handler reports.
			String errorMessage = DSCClientException
					.getErrorMessage(
							clientResourceBundle
									.getString("mcadIntegration.Applet.Message.IEF0031200028"), e);
			String errorCode = DSCClientException
					.getErrorCode("IEF0031200028", e);
			commandHdlr.handleFailedCommand(command, errorMessage, errorCode);

			return;
		}
		// Reached only when no MCADException occurred; the catch block returns before this line.
		commandHdlr.setBGCheckin(false);
	}
}
