/*
 * Supplies the applet-side client context. It picks the user's home directory by platform, mirrors
 * progress updates into the UI manager, and relays a chosen checkout directory both to the tree
 * table UI object and to a page JavaScript method. It also hands out HTTP command channels.
 */
package com.calnera.MCADIntegration.server.applet;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.client.servercommunication.DSCHttpCommandChannel;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

/**
 * Applet Context specific information and object references
 *
 */
public class DSCAppletClientContext extends DSCClientContext {

    public DSCAppletClientContext(String CONTEXTNAME,String USERNAME,String PASSWORD) {
        super(CONTEXTNAME, USERNAME, PASSWORD);
    }

    public String getHomeDirectoryForUser(){

        String homeDir = null;
        // isOSWindows returns a String, so the platform test is a case-insensitive match on
        // "true". On Windows the USERPROFILE environment variable is used, and System.getenv gives
        // null if it is not set.
        if (isOSWindows().equalsIgnoreCase("true")) {
            homeDir = System.getenv("USERPROFILE");
        } else {
            homeDir = System.getProperty("user.home");
        }
        return homeDir;
    }
    public void setProgressStatus(Object info)
    {
        super.setProgressStatus(info);
        // The base context handles the status first, and the progress bar then receives the same
        // info object.
        uiManager.updateProgressBar(info);
    }

     public void changeCheckoutDirectory(String result) {
         if (MCADAppletServletProtocol.DEBUG_BUILD) {
             clientDebugLog.logDebug("[DSCAppletClientContext.changeCheckoutDirectory] selected directory details : " + result);
         }
         String methodName = "setSelectedDirectory";
         String argumentList[] = new String[1];
         // If the tree table call throws, the first token is never taken and the page gets the
         // exception message instead. Either way setSelectedDirectory is called with exactly one
         // argument.
         try {
             commandController.callTreeTableUIObject("changeCheckoutDirectory",result);
             // The argument is the token that MCADUtil.getFirstTokenFromString takes from result
             // with "|" as separator.
             argumentList[0] = MCADUtil.getFirstTokenFromString(result, "|");
         } catch (Exception e) {
             argumentList[0] = e.getMessage();
             clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : " + e.getMessage());
             clientDebugLog.printStackTrace(e);
         }

         uiManager.callJavaScriptMethod(methodName,argumentList);
     }

    public DSCCommandChannel getCommandChannel() {
        // Each call builds a new channel bound to this context, so nothing is cached here.
        return new DSCHttpCommandChannel(this);
    }
}
