/*
 * Opens a browser window for the URL held in the command's "url" attribute by calling the page's
 * JavaScript function "launchActionURL" through the UI manager. The window size is read from
 * "windowheight" and "windowwidth" query parameters in that URL and defaults to 600 high and 700
 * wide. The full URL and both sizes are passed as three string arguments.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.StringTokenizer;

/**
 * This class provides methods for launching a window for the URL given in a
 * command.
 *
 */
public class IEFLaunchActionURLHelper
{

    DSCUIManager                     uiiManager       = null;
    IEFXmlNode                     commandContent   = null;
    DSCClientContext clientContext = null;
    private MCADLogger            clientDebugLog =    null;

    public IEFLaunchActionURLHelper(DSCUIManager uiiManager, IEFXmlNode commandContent, DSCClientContext clientContext)
    {
        this.uiiManager = uiiManager;
        this.commandContent = commandContent;
        this.clientContext = clientContext;
        clientDebugLog        = this.clientContext.getDebugLogger();

    }

    public void launchActionURL(String str) {
    	String functionName               = "launchActionURL";
    	// The command must carry a "url" attribute, since indexOf on a null string throws a
    	// NullPointerException.
    	String argument    = commandContent.getAttribute("url");
        String strUrl = argument;
    	String heightStr = "600";
        String widthStr = "700";
        // For "page?windowheight=400&x=1" only "windowheight=400&x=1" is parsed; with no "?" the
        // whole URL is parsed as parameters.
        int index = argument.indexOf("?");
        if (index > 0)
            argument = argument.substring(index + 1);
        StringTokenizer webPPTokenizer = new StringTokenizer(argument, "&");
        StringTokenizer token = null;
        while (webPPTokenizer.hasMoreTokens()) {
            String eachToken = webPPTokenizer.nextToken();
            // StringTokenizer drops empty tokens, so "windowheight=" gives a key with no value and
            // the default stays.
            token = new StringTokenizer(eachToken, "=");
            while (token.hasMoreTokens()) {
                String strKey = null;
                String value = null;
                if(token.hasMoreTokens()){
                    strKey = token.nextToken();
                }
                if(token.hasMoreTokens()){
                    value = token.nextToken();
                }
                // Keys match in any letter case, and a later repeat of the same key overrides an
                // earlier one.
                if("windowheight".equalsIgnoreCase(strKey)) {
                   if(value != null) {
                        heightStr = value;
                    }                   
                } else if("windowwidth".equalsIgnoreCase(strKey)){
                    if(value != null) {
                        widthStr = value;
                    } 
                }
            }
        }        
        // The URL is passed unchanged, sizing parameters included, and the sizes are not checked
        // to be numbers.
        String params[] = { strUrl, heightStr, widthStr };
        if(MCADAppletServletProtocol.DEBUG_BUILD){
        clientDebugLog.logDebug("[IEFLaunchActionURLHelper] javascript method is '" + functionName);
        clientDebugLog.logDebug("[IEFLaunchActionURLHelper] args[0] '"+params[0]);
        clientDebugLog.logDebug("[IEFLaunchActionURLHelper] args[1] '"+params[1]);
        clientDebugLog.logDebug("[IEFLaunchActionURLHelper] args[2] '"+params[2]);
        }
        uiiManager.callJavaScriptMethod(functionName,params);
    }
}
