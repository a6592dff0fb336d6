/*
 * Shows the preferences page for an integration and turns the user's save or cancel into the
 * command's response. execute builds the page through IEFPreferencesHelper, registers this handler
 * with the command controller under the integration name, and calls waitForEvents. The shown
 * methods that fill commandResult after that are updatePreferences, which stores the preferences
 * and records success, and cancelOperation, which closes the dialog and records a failure. A
 * page-building error returns a failure response at once, before the handler is registered.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class IEFPreferencesCommandHdlr extends CommandHdlr {
    /**
     * Set by execute and read by each response builder to copy the command's attributes onto the
     * response node.
     */
    private DSCCommand command = null;

    public IEFPreferencesCommandHdlr(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }
        
    public DSCCommandResult execute(DSCCommand command)  {
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.execute] ....");

        try {    
            this.command = command;
            
            // A DSCClientException while building the page ends the command here, before the
            // status is set to PROGRESS or the handler is registered.
            try {
                clientDebugLog.logDebug("[IEFPreferencesCommandHdlr] Preferences page creation started...");
                
                IEFPreferencesHelper preferencesHelper = new IEFPreferencesHelper(integrationName, clientContext);
                preferencesHelper.generatePreferencesPage();
                
                clientDebugLog.logDebug("[IEFPreferencesCommandHdlr] Preferences page created successfully...");
            } catch(DSCClientException e) {
                clientDebugLog.printStackTrace(e);
                return handleFailedPreferencePageCreationResponse(e.getMessage());
            }
            
            status = CommandHdlr.PROGRESS;
            // Registration must follow a successful page build, since the page's later save or
            // cancel calls target a registered handler.
            commandController.setCommandHdlr(integrationName,this);  
            
            waitForEvents();
            
        } catch (Throwable t) {
            String msg = "[IEFPreferencesCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
            clientDebugLog.logError(msg);
            clientDebugLog.printStackTrace(t);
            // A result already stored by updatePreferences or cancelOperation is kept; a failure
            // response is built only when none exists, and an error while building it is just
            // logged.
            if (commandResult == null) {
                try {
                    commandResult = handleFailedPreferencePageCreationResponse(t.getMessage());
                } catch (Throwable e) {
                    clientDebugLog.printStackTrace(e);
                }
            }
        }
        
        return commandResult;
    }
    
    /**
     * The params argument is not read; the helper does the saving. The helper's string is returned
     * to the caller, while commandResult is always set to SUCCESS with a response holding the
     * command's attributes and result="success". A DSCClientException from the helper propagates
     * before the status becomes COMPLETE.
     */
    public String updatePreferences(String params) throws DSCClientException {
        String cntData = "true";

        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.updatePreferences]....");
        
        IEFPreferencesHelper preferencesHelper = new IEFPreferencesHelper(integrationName, clientContext);
        String result = preferencesHelper.updatePreferences();
        
        status = CommandHdlr.COMPLETE;

        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.updatePreferences]Call for updatePreferences returned : "+ result);
        
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
        
        attributes.put("result", "success");
        
        responseNode.setAttributes(attributes);
        
        cntData = responseNode.getXmlString();
        
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[PreferencesCommandHdlr.execute]Response created for Preferences command:"+cntData);
        
        commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS,cntData,false);
        
        return result;
    }
    
    /**
     * Records a cancellation result and always returns "true"; garbage collection is requested
     * only when the client does not run in-process.
     */
    public String cancelOperation(String params) throws DSCClientException {
        commandResult = handleCancelledPreferenceResponse();
        
        if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
        
        return "true";
    }

    /**
     * Marks the command complete, closes the preferences UI, and builds a failure response whose
     * reason is the localized user-cancelled message.
     */
    private DSCCommandResult handleCancelledPreferenceResponse() throws DSCClientException {
        String message = clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation");
        
        status = CommandHdlr.COMPLETE;
        
        cleanPreferencesPageData();
        
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.handleCancelledPreferenceResponse] User cancelled the operation. ..");
        
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();

        attributes.put("result", "failure");
        responseNode.setAttributes(attributes);
        
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(message);
        infoNode.addNode(reasonNode);
        responseNode.addNode(infoNode);
        
        String cntData = responseNode.getXmlString();
        
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.handleCancelledPreferenceResponse]Preference cancelled. The response to it is :"+cntData);

        return new DSCCommandResult(DSCCommandResult.FAILURE, cntData,false);
    }
    
    /**
     * Removes the UI object held by the command controller and asks the page's JavaScript to close
     * the modal dialog, passing a single argument.
     */
    private void cleanPreferencesPageData() {
        clientContext.getCommandController().removeUIObject();
        String[] parametesForCloseDialog = new String[1];
        parametesForCloseDialog[0] = "";
        uiManager.callJavaScriptMethod("closeModalDialog", parametesForCloseDialog);
    }

    /**
     * Same response shape as a cancellation but with the given message as the reason, and without
     * closing any page UI.
     */
    private DSCCommandResult handleFailedPreferencePageCreationResponse(String message) throws DSCClientException {
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.handleFailedPreferencePageCreationResponse] .......");
        
        status = CommandHdlr.COMPLETE;
        
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();

        attributes.put("result", "failure");
        responseNode.setAttributes(attributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(message);
        infoNode.addNode(reasonNode);
        responseNode.addNode(infoNode);

        String cntData = responseNode.getXmlString();

        clientDebugLog.logDebug("[IEFPreferencesCommandHdlr.handleFailedPreferencePageCreationResponse]Response to second command(response) created is :"+cntData);
        
        return new DSCCommandResult(DSCCommandResult.FAILURE, cntData,false);
    }
}
