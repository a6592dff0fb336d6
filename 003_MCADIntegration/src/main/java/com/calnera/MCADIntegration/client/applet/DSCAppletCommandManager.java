/*
 * Applet-side command manager that keeps the client context's UI manager and, from it and the UI
 * controller, builds the message returned while the client is busy. It returns null when nothing
 * is active.
 */
package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

public class DSCAppletCommandManager extends DSCClientCommandManager {
	
	protected DSCUIManager uiManager = null;

	public DSCAppletCommandManager() {
		super();
	}
	
	@Override
	public void setClientContext(DSCClientContext clientContext) {
		// The UI manager is taken before the superclass sets up the context, so
		// getActiveCommandMessage can use it once the context is set.
		uiManager = clientContext.getUIManager();
		super.setClientContext(clientContext); 
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			this.clientLogger.logDebug("[DSCAppletCommandManager.setClientContext] Commmand Manager Ready...");
		}
	}
	
	
	@Override
	protected String getActiveCommandMessage() {
		
		String message = null;
		boolean poppedUpWindowState = uiManager.isModalDialogOpened();

		boolean commandState = uiController.isCommandActive();
		boolean notificationState = uiController.isNotificationActive();
		boolean checkinState = uiController.isCheckinActive();
		// Checkin wins over the other states: checkin active gives the CheckinInProgress text;
		// only a modal dialog, command or notification gives PoppedUpWindowIsOpened; none of the
		// four gives null.
		if (poppedUpWindowState || commandState || notificationState
				|| checkinState) {
			if (checkinState) {
				message = clientResourceBundle
						.getString("mcadIntegration.Applet.Message.CheckinInProgress");
			} else
				message = clientResourceBundle
						.getString("mcadIntegration.Applet.Message.PoppedUpWindowIsOpened");

		}
		return message;
	}
}
