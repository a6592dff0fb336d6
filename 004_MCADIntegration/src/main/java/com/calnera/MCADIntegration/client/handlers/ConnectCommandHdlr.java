/*
 * Handles the connect (login) command. It reads the vault, user, SSO and encryption values from
 * the command content and may run a client upgrade first. It then sends a handleLoginExCommand
 * request through a new DSCClientServerCommunicator. A non-null Hashtable reply is stored on the
 * client context and answered with a success XML response. Any exception clears the logged-in and
 * SSO state and yields a failure response from handleFailedLoginResponse, which reads the stored
 * command.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFClientUpgrade;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 *  This class is responsible for performing all activities related to the Connect operation.
 */
public class ConnectCommandHdlr extends CommandHdlr
{
    /**
     * Set at the start of execute; the failure builder copies its content attributes.
     */
    private DSCCommand command = null;
    private IEFClientUpgrade clientUpgrade = null;
    
    /**
     * Constructor for the ConnectCommand handler
     * @param integrationName Name of the integration
     * @param clientContext   DSCClientContext  object to be used across different components of this particular integration
     */
    public ConnectCommandHdlr(String integrationName , DSCClientContext clientContext) {
        super(integrationName,clientContext);
    }
    
    /**
     * Executes the connect (login) command on the server.
     */
    public DSCCommandResult execute(DSCCommand cmd) {
        
        // Assigned before anything can throw, because the catch path reads this field.
        this.command = cmd;
        Hashtable commandParams = new Hashtable();
        
        try {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[ConnectCommandHdlr.execute] Sending Command to server for execution....");
            DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[ConnectCommandHdlr.execute] Command Name" + cmd.getCommandName()  );
            // Retrieve the vault and the user name from the command received
            Hashtable attribs = ((IEFXmlNodeImpl)cmd.getCommandContent()).getAttributes();
            // A missing vault is sent as an empty string.
            String vaultname = (String)attribs.get("vaultname");
            if (vaultname == null) {
                vaultname = "";
            }
            String username = (String) attribs.get("username");
            String ssologin = (String) attribs.get("ssologin");

            
            // Any value other than the exact "true" is normalised to "false", so the same string
            // goes both to the context and to the SSOLogin parameter.
            if(ssologin == null || !"true".equals(ssologin))
            {
                ssologin= "false";
            }
            clientContext.setSSOLogin(new Boolean(ssologin));
            String encrypted = (String) attribs.get("encrypted");
            
            
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[ConnectCommandHdlr.execute] is SSOLogin Enabled : "+ssologin);
            
            // The SSO user name replaces the one in the command only while no user is logged in.
            if(clientContext.isSSOLogin() && clientContext.isUserLoggedIn() == false) {
                // Only if is SSO enabled then call the following code.
                username = clientContext.getSSOHelper().getSSOUserName(attribs);
                // The SSO user name may differ, so reload the resource bundle
                clientContext.setResourceBundle();
                // Refreshes the local bundle reference, because the context bundle was just
                // reloaded.
                clientResourceBundle = clientContext.getResourcebundle();
            }
            
            // Empty string for a missing name, because Hashtable.put rejects null values.
            if(username == null) {
                username = "";
            }
            
            // Invoke the IEF Client Upgrade for this client type
            if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE )
            {
                // Only engine-type clients run the upgrade before login; an exception there aborts
                // the login through the catch block.
                this.clientUpgrade = clientContext.getIEFClientUpgrade();
                clientUpgrade.performUpgrade();
            }
            
            commandParams.put("Command", "handleLoginExCommand");
            commandParams.put("IntegrationName",command.getApplication());
            commandParams.put("UserName",username);
            
            // The password is sent only for non-SSO logins.
            if(clientContext.isSSOLogin() == false) {
                commandParams.put("Password",attribs.get("password"));
            }
            
            
            if(encrypted!=null) {
                commandParams.put("encrypted",encrypted);  
            }
            
            commandParams.put("Vault",vaultname);
            
            // need to create the context on the server
            commandParams.put("IsCreateContext","true");
            
            // Add information to parameters
            commandParams.put("ClientMachineName",clientContext.getClientMachineName());
            commandParams.put("IsOSWindows",clientContext.isOSWindows());
            commandParams.put("Accept-Language",clientContext.getAcceptLanguage());
            commandParams.put("SSOLogin",ssologin);
            commandParams.put("ClientType",new Integer(clientContext.getClientType()));
            

            // The reply is cast to Hashtable; a null reply builds no response here.
            Hashtable result = (Hashtable) clientServerCommunicator.uploadObjectToServer(null,cmd.getCommandName(),commandParams);
            
            if(result != null) {
                clientContext.setLoginResponse(result);
                IEFXmlNodeImpl root = new IEFXmlNodeImpl(1);
                root.setName("response");
                Hashtable rootAttributes = new Hashtable();
                // The success response carries fixed cname and iid values rather than the
                // command's own attributes.
                rootAttributes.put("cname" , "connect");
                rootAttributes.put("iid", "1");
                rootAttributes.put("result" , "success");
                root.setAttributes(rootAttributes);
                
                IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
                info.setName("info");
                root.addNode(info);
                String resultString = root.getXmlString();
                commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS,resultString,false);
                
            }
        }
        catch(Exception e) {
            String errMsg = "";
            Hashtable messageArguments = new Hashtable(2);
            
            clientDebugLog.printStackTrace(e);
            errMsg = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011000020");
            // With an exception message, the text is combined through DSCClientException; without
            // one, non-SSO logins get an extra hint naming the integration.
            if(e.getMessage() != null ) {
                errMsg = DSCClientException.getErrorMessage(errMsg,e);
            }
            else if(clientContext.isSSOLogin() == false) {
                messageArguments.put("integrationName",command.getApplication());
                errMsg = errMsg+ ": " + clientResourceBundle.getString("mcadIntegration.Server.Message.IntegrationCheckMessage",messageArguments);
            }
            // Resets login and SSO state so a failed attempt leaves the client logged out.
            clientContext.setIsUserLoggedIn("false");
            clientContext.setSSOLogin(false);
            
            
            // Log the error and build the failure response
            clientDebugLog.logError(errMsg);
            // The error code falls back to IEF0011000020 and is passed with e to
            // DSCClientException.getErrorCode.
            commandResult = handleFailedLoginResponse(errMsg,DSCClientException.getErrorCode("IEF0011000020",e));
            
        }
        
        return commandResult;
    }
    
    /**
     * Sets status to 3 and reuses the command content attributes, except the password, for the response root, adding
     * result=failure.
     */
    private DSCCommandResult handleFailedLoginResponse(String error,String code) {
        status = CommandHdlr.COMPLETE;
        clientDebugLog.logError("[ConnectCommandHdlr.handleFailedLoginResponse] Error :"+error);
        
        IEFXmlNodeImpl root = new IEFXmlNodeImpl(1);
        root.setName("response");
        // Copies the attributes into a new Hashtable so removing the password does not alter the
        // command's own content.
        Hashtable commandContentAttribs = new Hashtable(((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes());
        commandContentAttribs.remove("password");
        commandContentAttribs.put("result" , "failure");
        
        // The errorcode attribute is omitted when the code is null, empty or "StateFailed".
        if((null != code) && !(code.equals("")) && (!code.equals("StateFailed"))){
            commandContentAttribs.put("errorcode" , code);
        }
        root.setAttributes(commandContentAttribs);
        
        IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
        info.setName("info");
        
        IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
        reason.setName("reason");
        reason.setContent(error);
        info.addNode(reason);
        root.addNode(info);
        
        String resultString = root.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[ConnectCommandHdlr.handleFailedLoginResponse]Response to login command:" + resultString);
        return new DSCCommandResult(DSCCommandResult.FAILURE,resultString,false);
        
    }
    
}
