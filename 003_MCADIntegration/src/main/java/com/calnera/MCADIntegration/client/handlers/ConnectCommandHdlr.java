/*
 * Logs the client in by turning the connect command's attributes into a handleLoginExCommand
 * request and sending it to the server. User name, password, vault and SSO flag come from the
 * command. With SSO the user name comes from the SSO helper and no password is sent, and client
 * type 4 upgrades the client first. A non-null server reply is stored in the client context and
 * answered with a fixed success response, while any exception marks the context logged out and
 * yields a failure response with the error message and code.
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
import java.util.Vector;

/**
 * This class implements the connect (login) command.
 */

public class ConnectCommandHdlr extends CommandHdlr {

    /**
     * Kept so that the failure response can copy the request's attributes.
     */
    private DSCCommand command = null;

    /**
     * Set only for client type 4, where the upgrade runs before the login request.
     */
    private IEFClientUpgrade clientUpgrade = null;
    
    public ConnectCommandHdlr(String commandName, DSCClientContext clientContext) {
        super(commandName, clientContext);
    }

    public DSCCommandResult execute(DSCCommand command) {
        this.command = command;

        try {

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog
                        .logDebug("[ConnectCommandHdlr.execute] Sending Command to server for execution....");

            DSCClientServerCommunicator commServer = new DSCClientServerCommunicator(
                    clientContext);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[ConnectCommandHdlr.execute] Command Name" + command.getCommandName()); 

            // Now retrieve login credentials from command
            IEFXmlNodeImpl commandContentImpl = (IEFXmlNodeImpl)command.getCommandContent();
            Hashtable commandAttributes = commandContentImpl.getAttributes();
                        
            // A missing vault is sent as an empty string.
            String vaultName = (String) commandAttributes.get("vaultname");
            if(vaultName == null)
            	vaultName = "";
            String userName = (String) commandAttributes.get("username");
            String sso = (String)commandAttributes.get("ssologin");
            // Only the exact lower-case "true" keeps SSO on; for example "TRUE" and a missing
            // value both become "false".
            if(sso == null || !"true".equals(sso))
            	sso = "false";
            this.clientContext.setSSOLogin(new Boolean(sso));
            String digestBase64 = (String)commandAttributes.get("encrypted");
            
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[ConnectCommandHdlr.execute] is SSOLogin Enabled : " + sso);
            
            //For SSO the user name comes from the SSO helper
            if(this.clientContext.isSSOLogin() && !this.clientContext.isUserLoggedIn()){
            	// This happens only while no user is logged in; the bundle is then reloaded and
            	// the handler's own reference refreshed, since it pointed at the bundle from
            	// before the reload.
            	userName = this.clientContext.getSSOHelper().getSSOUserName(commandAttributes);
            	//The resource bundle needs to be reset
            	this.clientContext.setResourceBundle();
                clientResourceBundle = clientContext.getResourcebundle();
            }
            
            if (userName == null)
                userName = "";

            // Client type 4 triggers a client upgrade before the login request is sent.
            if (clientContext.getClientType() == 4) {
                clientUpgrade = this.clientContext
                        .getIEFClientUpgrade();
                clientUpgrade.performUpgrade();
            }

            // Now - send the login command to the server for processing
            Hashtable attrs = new Hashtable();
            attrs.put("Command", "handleLoginExCommand");
            attrs.put("IntegrationName", command.getApplication());
            attrs.put("UserName", userName);
            // SSO logins carry no password; the encrypted digest is added only when the command
            // supplied one.
            if(!this.clientContext.isSSOLogin()){
            	attrs.put("Password", commandAttributes.get("password"));	
            }            
            if(digestBase64 != null){
            	attrs.put("encrypted", digestBase64);
            }
            attrs.put("Vault", vaultName);
            attrs.put("IsCreateContext", "true");
            attrs.put("ClientMachineName", clientContext
                    .getClientMachineName());
            attrs.put("IsOSWindows", clientContext
                    .isOSWindows());
            attrs.put("Accept-Language", clientContext.getAcceptLanguage());
            attrs.put("SSOLogin", sso);
            
            attrs.put("ClientType", new Integer(clientContext.getClientType()));


            // send the login command to server and wait for response
            Vector loginResponseObjects = (Vector) commServer
                    .uploadObjectToServer(null, command.getCommandName(),
                            attrs);
            // With a null reply nothing is built here and the commandResult already held by the
            // handler is returned unchanged.
            if (null != loginResponseObjects) {
                /*
                 * save the response objects returned from server, so that
                 * already created objects can be referenced by anyone who needs
                 * them, without creating them all over again.
                 */
                clientContext.setLoginResponseObjects(loginResponseObjects);
                // The success reply is fixed: cname connect, iid 1, result success and an empty
                // info node, returned as result type 1.
                IEFXmlNodeImpl response = (IEFXmlNodeImpl) new IEFXmlNodeImpl(
                        1);
                response.setName("response");

                Hashtable responseTable = new Hashtable();
                responseTable.put("cname", "connect");
                responseTable.put("iid", "1");
                responseTable.put("result", "success");

                response.setAttributes(responseTable);

                IEFXmlNodeImpl info = (IEFXmlNodeImpl) new IEFXmlNodeImpl(
                        1);
                info.setName("info");
                response.addNode(info);
                String xml = response.getXmlString();
                commandResult = new DSCCommandResult(1,
                        xml, false);

            }
        } catch (Exception ex) {
            String errorCode = "";
            Hashtable tokens = new Hashtable(2);
            clientDebugLog.printStackTrace(ex);
            String errMsg = this.clientResourceBundle
                    .getString("mcadIntegration.Client.Message.IEF0011000020");
            // A message on the exception is merged into the base error; without one, non-SSO
            // logins get the integration check message, with the integration name as token,
            // appended after ": ".
            if (ex.getMessage() != null) {
                errMsg = DSCClientException.getErrorMessage(errMsg, ex);
            }
            else {
            	if( !this.clientContext.isSSOLogin()){
                    tokens.put("integrationName", this.command.getApplication());
                    String errStr = this.clientResourceBundle.getString("mcadIntegration.Server.Message.IntegrationCheckMessage", tokens);
                    errMsg = errMsg + ": " + errStr;
                }
            }
            // Any failure leaves the context marked as logged out with SSO off.
            this.clientContext.setIsUserLoggedIn("false");
            this.clientContext.setSSOLogin(false);
            clientDebugLog.logError(errMsg);
            commandResult = handleFailedLoginResponse(errMsg, DSCClientException
                    .getErrorCode("IEF0011000020", ex));

        }
        return commandResult;
    }

    /**
     * Builds a result of type 2 whose response copies the command's attributes, sets result to
     * failure and puts the message under info/reason.
     */
    private DSCCommandResult handleFailedLoginResponse(String errStr,
            String errorCode) {
        this.status = 3;
        clientDebugLog.logError("[ConnectCommandHdlr.handleFailedLoginResponse] Error :" + errStr);
        IEFXmlNodeImpl response = (IEFXmlNodeImpl) new IEFXmlNodeImpl(
                1);
        response.setName("response");
        IEFXmlNodeImpl commandContentImpl = (IEFXmlNodeImpl)command.getCommandContent();
        Hashtable attrs = commandContentImpl.getAttributes();
        attrs.put("result", "failure");
        // The error code is left out when it is null, empty or "StateFailed".
        if(null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))       
         attrs.put("errorcode", errorCode);
        response.setAttributes(attrs);
        IEFXmlNodeImpl info = (IEFXmlNodeImpl) new IEFXmlNodeImpl(
                1);
        info.setName("info");
        IEFXmlNodeImpl reasonNode = (IEFXmlNodeImpl) new IEFXmlNodeImpl(
                1);
        reasonNode.setName("reason");
        reasonNode.setContent(errStr);
        info.addNode(reasonNode);
        response.addNode(info);
        String xml = response.getXmlString();
        // The response carries the command attributes, including the password, so it is not logged
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        	clientDebugLog
            .logDebug("[ConnectCommandHdlr.handleFailedLoginResponse]Response to login command created.");

        return new DSCCommandResult(2, xml, false);
    }

}
