/*
 * Opens the versions dialog for one CAD object and reports back to the caller. execute reads the
 * command's first content node, which must be a "cadobjectlist", and picks the main object plus an
 * optional instance child from it depending on the type class of the first entry. It then collects
 * names, paths and an optional Type|Name|Revision triple. showVersionsDialog hex-encodes these
 * into a query string for the dialog page and hands that URL to the UI's JavaScript "setURL"
 * method. createResult turns the outcome into a "response" XML node. The command field is set at
 * the start of execute and read by both helpers, so they only work after execute has assigned it.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public class VersionsCommandHdlr extends CommandHdlr {
    /**
     * Command being handled; execute stores it so that showVersionsDialog can read its application
     * name and createResult can read its content attributes.
     */
    private DSCCommand command = null;
    /**
     * Page that the dialog URL starts with; the query parameters built in showVersionsDialog are
     * appended after a "?".
     */
    private String versionsJSPName = "MCADVersionsDialog.jsp";

    public VersionsCommandHdlr(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }
    
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[VersionsCommandHdlr.execute]........");
        try {
        	String appName = command.getApplication();
        	MCADGlobalConfigObject gco = clientContext.getGCO(appName);
            this.command = command;
            Enumeration contentEnumeration = command.getCommandContent().elements();
            // The inner try turns any DSCClientException raised while reading the command into a
            // failure response carrying the exception's message, instead of letting it reach the
            // outer catch.
            try {
                if(contentEnumeration.hasMoreElements()) {
                    IEFXmlNode cadObjectListNode = (IEFXmlNode)contentEnumeration.nextElement();
                    Enumeration cadObjectListEnumeration = cadObjectListNode.elements();
                    // Only the first content node is examined, and it must be named
                    // "cadobjectlist" and have at least one child; any other shape falls to the
                    // "wrong command" branch below.
                    if(cadObjectListNode.getName().equals("cadobjectlist") && cadObjectListEnumeration.hasMoreElements()) {
                        IEFXmlNode cadObjectNode = (IEFXmlNode)cadObjectListEnumeration.nextElement();
                        IEFXmlNode childNode = null;
                        // For an instance-like first entry the list is read as instance first,
                        // then its parent. So the first node becomes the child and the second
                        // becomes the main object. With only one entry childNode stays null and
                        // that entry is used alone.
                        if(gco.isTypeOfClass(cadObjectNode.getAttribute("type"), "TYPE_INSTANCE_LIKE")) {
                            if(cadObjectListEnumeration.hasMoreElements()) {
                                childNode = cadObjectNode;
                                cadObjectNode = (IEFXmlNode)cadObjectListEnumeration.nextElement();
                            }
                        } else if(gco.isTypeOfClass(cadObjectNode.getAttribute("type"), "TYPE_FAMILY_LIKE")) {
                            if(cadObjectListEnumeration.hasMoreElements()) {
                                childNode = (IEFXmlNode)cadObjectListEnumeration.nextElement();
                            }
                        }
                        
                        String cadType = cadObjectNode.getAttribute("type");
                        String busName = cadObjectNode.getAttribute("name");
                        String dirName = cadObjectNode.getAttribute("dirname");
                        String fileName = cadObjectNode.getAttribute("filename");
                        String mxDirName = cadObjectNode.getAttribute("mxdirname");
                        String mxFileName = cadObjectNode.getAttribute("mxfilename");
                        
                        String instanceCadType = "";
                        String instanceBusName = "";
                        // Stays empty unless all three bus attributes are present, so the dialog
                        // receives an empty autoRecognizedTNR in that case.
                        StringBuffer autoRecognizedTNR = new StringBuffer();
                        //autoRecognizedTNR would be in this format: <Type>|<Name>|<Revision>
                        String autoRecognizedType = cadObjectNode.getAttribute("bustype");
                        String autoRecognizedName = cadObjectNode.getAttribute("busname");
                        String autoRecognizedRev = cadObjectNode.getAttribute("busrevision");
                        
                        // With an instance child, the mx directory and file names and the
                        // auto-recognized bus triple come from the child and replace the main
                        // object's values. cadType, busName, dirName and fileName stay those of
                        // the main object.
                        if(childNode != null) {
                            instanceCadType = childNode.getAttribute("type");
                            instanceBusName = childNode.getAttribute("name");
                            mxDirName = childNode.getAttribute("mxdirname");
                            mxFileName = childNode.getAttribute("mxfilename"); 
                            
                            autoRecognizedType = childNode.getAttribute("bustype");
                            autoRecognizedName = childNode.getAttribute("busname");
                            autoRecognizedRev = childNode.getAttribute("busrevision");
                        }
                        
                        // type, name, dirname and filename of the main object are required; a
                        // missing one is reported with the "wrong command" message. dirName and
                        // fileName are only checked here and are not passed to the dialog.
                        if(cadType == null || busName == null || dirName == null || fileName == null) {
                            DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"), null);
                        }
                        if(MCADAppletServletProtocol.DEBUG_BUILD)
                            clientDebugLog.logDebug("[VersionsCommandHdlr.execute]Before showing the JSP.......");
                        // Builds the triple only when none of the three parts is null; for example
                        // bustype "Part", busname "A1" and busrevision "B" give "Part|A1|B".
                        if (autoRecognizedType != null && autoRecognizedName != null && autoRecognizedRev != null)
                        {
                            autoRecognizedTNR.append(autoRecognizedType);
                            autoRecognizedTNR.append("|");
                            autoRecognizedTNR.append(autoRecognizedName);
                            autoRecognizedTNR.append("|");
                            autoRecognizedTNR.append(autoRecognizedRev);
                        }
                        showVersionsDialog(cadType, busName, mxDirName, mxFileName, instanceCadType, instanceBusName, autoRecognizedTNR.toString());
                        if(MCADAppletServletProtocol.DEBUG_BUILD)
                            clientDebugLog.logDebug("[VersionsCommandHdlr.execute]After  showing the JSP.......");
                        commandResult = createResult(true, clientResourceBundle.getString("mcadIntegration.Applet.Message.VersionsDialogSuccessfullyShown"));
                    } else {
                        // Reached when the first node is not a "cadobjectlist" or has no children;
                        // the raw command string is appended to the message to show what was
                        // received.
                        DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString(), null);
                    }                
                } else {
                    // Reached when the command content has no child nodes at all.
                    DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString(), null);
                }
            } catch (DSCClientException clientException) {
                clientDebugLog.printStackTrace(clientException);
                commandResult = createResult(false, clientException.getMessage());
            }
        } catch(Exception e) {
            String message = "[VersionsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
            clientDebugLog.logError(message);
            clientDebugLog.printStackTrace(e);
        }
        return commandResult;
    }
    /**
     * Builds the dialog URL and asks the UI to load it. cadType, busName and the two instance
     * values are hex-encoded as given. A null mx directory or file name becomes an empty
     * parameter.
     */
    private void showVersionsDialog(String cadType, String busName, String mxDirName, String mxFileName, String instanceCadType, String instanceBusName, String autoRecognizedTNR) throws DSCClientException {
    	try {
    		cadType = MCADUrlUtil.hexEncode(cadType);
    		busName = MCADUrlUtil.hexEncode(busName);      	       
    		instanceCadType = MCADUrlUtil.hexEncode(instanceCadType);
    		instanceBusName = MCADUrlUtil.hexEncode(instanceBusName); 
    		if(mxDirName != null)
    			mxDirName = MCADUrlUtil.hexEncode(mxDirName); 
    		else
    			mxDirName = "";
    		if(mxFileName != null)
    			mxFileName = MCADUrlUtil.hexEncode(mxFileName);
    		else
    			mxFileName = "";

    		clientDebugLog.logDebug("[VersionsCommandHdlr.showVersionsDialog] cadType: "+cadType+" busName: "+busName+
    				" mxDirName: "+mxDirName+
    				" mxFilename: "+mxFileName+" instanceCadType: "+ instanceCadType);
    	} catch (UnsupportedEncodingException uee) {
    		clientDebugLog.printStackTrace(uee);
    		if(MCADAppletServletProtocol.DEBUG_BUILD)
    			clientDebugLog.logDebug("[VersionsCommandHdlr.showVersionsDialog] Exception while hexEncode: " + uee.getMessage());
    	}
    	    	        
    	// autoRecognizedTNR is appended without hex encoding, so its "|" separators appear
    	// literally in the query string; the integration name comes from the stored command.
    	String dialogContentURL = versionsJSPName + "?integrationName=" + command.getApplication() +"&" + "cadType=" + cadType + "&busName=" + busName + "&mxDirName=" + mxDirName + "&mxFileName=" + mxFileName+ "&instanceName=" + instanceBusName + "&instanceCadType=" + instanceCadType + "&autoRecognizedTNR=" + autoRecognizedTNR;
    	if(MCADAppletServletProtocol.DEBUG_BUILD)
    		clientDebugLog.logDebug("[VersionsCommandHdlr.showVersionsDialog] URL of the JSP page to set:" + dialogContentURL);        
    	String args[] = new String[1];
    	args[0] = dialogContentURL;
    	// The whole URL is passed as the single argument to the JavaScript "setURL" method.
    	uiManager.callJavaScriptMethod("setURL" , args);
        
    }
    
    /**
     * Result code is 1 on success and 2 on failure. The attribute table read from the command
     * content receives "result" = "success" or "failure" and becomes the response node's attribute
     * set.
     */
    private DSCCommandResult createResult(boolean isSuccess, String exceptionMessage) {
        int resultCode = 1;
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        if (isSuccess) {
            attributes.put("result", "success");    
        } else {
            attributes.put("result", "failure");        
        }
        
        responseNode.setAttributes(attributes);
        
        // Only failures get an info/reason child, whose text is the given message; on success
        // exceptionMessage is not used.
        if(!isSuccess) {
            IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
            infoNode.setName("info");
        
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(exceptionMessage);
            infoNode.addNode(reasonNode);
            
            resultCode = 2;
            responseNode.addNode(infoNode);
        }
        String responseStr = responseNode.getXmlString();      
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[VersionsCommandHdlr.createResultActual]Response created for VersionsCommandHdlr:" + responseStr);
        return new DSCCommandResult(resultCode, responseStr, false);
    }  
}
