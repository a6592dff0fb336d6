/*
 * Specializes the client command manager for the applet. It keeps the context's UI manager and,
 * when asked for a message about work already in progress, combines the UI manager's modal-dialog
 * state with the UI controller's command, notification and check-in states.
 */
package com.calnera.MCADIntegration.server.applet;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

/**
 * Applet based Command Manager
 *
 */
public class DSCAppletCommandManager extends DSCClientCommandManager {
   /**
    * UI Manager associated for the current context
    */
   protected DSCUIManager uiManager = null;

    /**
     * This method initializes client context and representation specific objects
     */
    public void setClientContext(DSCClientContext clientContextInstance){
        // setClientContext has to run before getActiveCommandMessage, which reads uiManager.
        uiManager = clientContextInstance.getUIManager();
        super.setClientContext(clientContextInstance);

        if(MCADAppletServletProtocol.DEBUG_BUILD){
            clientLogger.logDebug("[DSCAppletCommandManager.setClientContext] Commmand Manager Ready...");
        }
    }

    protected String getActiveCommandMessage(){
        boolean isPopupAvailable = uiManager.isModalDialogOpened();
        boolean inUse = uiController.isCommandActive();
        boolean isNotificationActive = uiController.isNotificationActive();
        boolean checkInActive = uiController.isCheckinActive();
        String message = null;

        // Returns null when none of the four states is active. Check-in takes priority: with both
        // check-in and a popup active, the check-in message is returned. Any other active state
        // gets the popped-up-window message.
        if(isPopupAvailable || inUse || isNotificationActive || checkInActive){

            if(checkInActive){  // check-in is active
                message = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckinInProgress");

            } else {  // popup, command or notification is active
                    message = clientResourceBundle.getString("mcadIntegration.Applet.Message.PoppedUpWindowIsOpened");
            }
        }
        return message;
    }

}
