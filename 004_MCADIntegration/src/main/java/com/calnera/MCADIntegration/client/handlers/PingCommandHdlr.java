/*
 * Handles the ping command that checks or restores the server session. When a reauth URL is
 * configured, execute first sets cookies through it. It then adds the default security context, a
 * session-timeout flag and the machine name to an isSessionAlive request. The server's reply
 * string becomes the info content of a success response built by createResult, and any Exception
 * becomes a failure response whose reason is the exception message. createResult reads the command
 * stored by execute, so that assignment must come first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class PingCommandHdlr extends CommandHdlr
{
    /**
     * Hides the inherited command field; execute sets it before createResult reads it.
     */
    private DSCCommand command = null;

    public PingCommandHdlr(String integrationName,DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
    }

    public DSCCommandResult execute(DSCCommand command)
    {
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            clientDebugLog.logDebug("[PingCommandHdlr.execute]........ START ");
        }
        this.command = command;
        String responseCode = null;
        try
        {
            String reauthURLValue = clientContext.getReauthURL();
			boolean isReauthURLPresent = !MCADStringUtils.isNullOrEmpty(reauthURLValue);
			// set the cookie only if reauthurl is present in the client context
			if (isReauthURLPresent) {
				/*
				 * silently set cookies using the reauth URL
				 */
				boolean isCookieSetSucessful = DSCClientUtil.silentlySetCookiesWithReauthURL(clientContext);
				// The cookie result is only logged; a failed cookie set does not stop the ping.
				if(MCADAppletServletProtocol.DEBUG_BUILD){
					clientDebugLog.logDebug("[PingCommandHdlr.execute]........isCookieSetSucessful=" + isCookieSetSucessful);
				}
			}
            
            Hashtable details = new Hashtable();
            details.put("Command", "isSessionAlive");
            // The integration name comes from the command's application, not from the
            // integrationName passed to the constructor.
            details.put("IntegrationName", command.getApplication());
            details.put("FileSeparator", String.valueOf(clientContext.getFileSeparator()));
            IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl)command.getCommandContent();
            // with a reauth URL, also send the default security context and the session timeout flag
            if (isReauthURLPresent) {
                String userDefSecCtx = DSCClientUtil.getDefaultSecurityContext(clientContext);
                if (!MCADStringUtils.isNullOrEmpty(userDefSecCtx)){
                    details.put("securitycontextname", userDefSecCtx);
                }
                details.put("wasSessionTimeout", "true");
                details.put("ClientMachineName", clientContext.getClientMachineName());
            }
            // The server's answer is cast to String and used as the response code. A non-String
            // answer raises ClassCastException, which the catch turns into a failure.
            responseCode = (String)appletServletCommunicator.uploadObjectToServer(null, commandContent, details);
            if(MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[PingCommandHdlr.execute]" + "Ping getting executed responseCode=>" + responseCode);
            }
            commandResult = createResult(true, responseCode);
        }
        catch (Exception ex)
        {
            clientDebugLog.printStackTrace(ex);
            commandResult = createResult(false, ex.getMessage());
        }
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            clientDebugLog.logDebug("[PingCommandHdlr.execute]........ END ");
        }
        return commandResult;

    }

    private DSCCommandResult createResult(boolean resultFlag, String inMessage) {

        int resultBit = 1;
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");
        Hashtable responseAttributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        if (resultFlag)
        {
            responseAttributes.put("result", "success");
        }
        else
        {
            responseAttributes.put("result", "failure");
        }
        rootNode.setAttributes(responseAttributes);
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        // A failure puts the message in a reason child and returns status 2. Success writes the
        // message directly as the info content and returns status 1.
        if (!resultFlag)
        {
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(inMessage);
            infoNode.addNode(reasonNode);
            resultBit = 2;
        }
        else
        {
            infoNode.setContent(inMessage);
        }
        rootNode.addNode(infoNode);
        String responseString = rootNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[PingCommandHdlr.createResultActual]" + "Response created for PingCommandHdlr:" + responseString);
        }
        return (new DSCCommandResult(resultBit, responseString, false));
    }
}
