/*
 * Ties UI object activity to the applet's progress display: activity start opens an activity-bar
 * progress window with zero meta and file counts, and activity end closes it.
 */
package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientUIObjectHelper;
import com.calnera.MCADIntegration.client.DSCUIManager;

public class DSCAppletUIObjectHelper extends DSCClientUIObjectHelper {
	
	public DSCAppletUIObjectHelper(DSCAppletClientContext clientContext) {
		super(clientContext);
	}
	
	@Override
	public void uiObjectActivityStarted() {
		DSCUIManager uiManager = clientContext.getUIManager();
		uiManager.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
	}

	@Override
	public void uiObjectActivityEnded() {
		DSCUIManager uiManager = clientContext.getUIManager();
		uiManager.closeProgressBar();
	}
}
