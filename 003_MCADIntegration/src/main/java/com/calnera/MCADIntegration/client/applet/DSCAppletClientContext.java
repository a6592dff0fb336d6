/*
 * Applet-side client context: it picks the user's home directory by operating system and mirrors
 * progress updates into the UI. It passes a chosen checkout directory to the tree table and then
 * to a page JavaScript method, and supplies an HTTP command channel.
 */
package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.client.servercommunication.DSCHttpCommandChannel;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

public class DSCAppletClientContext extends DSCClientContext {


	public DSCAppletClientContext(String virtualURL, String homedir, String acceptLang) {
		super(virtualURL, homedir, acceptLang);
	}

	/**
	 * Determines the home directory of the user.
	 */
	public String getHomeDirectoryForUser() {

		String returnPath = null;

		// isOSWindows yields a string, so "true" is compared case-insensitively; on Windows
		// USERPROFILE is read, otherwise the user.home system property.
		String os = isOSWindows();

		if (os.equalsIgnoreCase("true")) {
			returnPath = System.getenv("USERPROFILE");
		} else {
			returnPath = System.getProperty("user.home");
		}

		return returnPath;
	}
//Method is overridden from DSCClientContext to update the progress bar in the UI
	public void setProgressStatus(Object progressStatus)
	{
		super.setProgressStatus(progressStatus);
		// The base class records the status before the UI bar is updated with the same object.
		this.uiManager.updateProgressBar(progressStatus);
	}
	public void changeCheckoutDirectory(String selectedDirectoryName){

			if (MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[DSCAppletClientContext.changeCheckoutDirectory] selected directory details : "+selectedDirectoryName);
			}
			String jsMethodName = "setSelectedDirectory";
			String[] args = new String[1];

			try
			{
				commandController.callTreeTableUIObject("changeCheckoutDirectory", selectedDirectoryName);
				args[0] = MCADUtil.getFirstTokenFromString(selectedDirectoryName, "|");

			}
			catch (Exception e)
			{
				// On failure the error message replaces the directory, so the JavaScript method
				// still runs, receiving the message as its argument.
				args[0] = e.getMessage();
				clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : " + e.getMessage());
				clientDebugLog.printStackTrace(e);
			}

			uiManager.callJavaScriptMethod(jsMethodName, args);
	}
	public DSCCommandChannel getCommandChannel()
	{
		// Each call builds a new channel bound to this context.
		return new DSCHttpCommandChannel(this);
	}
}
