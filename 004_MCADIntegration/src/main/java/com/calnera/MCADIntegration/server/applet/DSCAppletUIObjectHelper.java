/*
 * Shows an activity-style progress bar through the context's UI manager while a UI object is busy,
 * and closes it when the activity ends.
 */
package com.calnera.MCADIntegration.server.applet;

import com.calnera.MCADIntegration.client.DSCClientUIObjectHelper;

/**
 * Shows an activity bar while a UI object is busy
 *
 */
public class DSCAppletUIObjectHelper extends DSCClientUIObjectHelper{
    public DSCAppletUIObjectHelper(DSCAppletClientContext clientContext) {
        super(clientContext);
    }

    public void uiObjectActivityStarted(){
         // Asks for an ActivityBar window with zero meta and file maximum counts.
         String waitType = "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0";
         clientContext.getUIManager().showProgressBar(waitType, false);
    }

     public void uiObjectActivityEnded(){
        clientContext.getUIManager().closeProgressBar();
     }

}
