/*
 * Answers a login command from the server with either a success response or a failure response. A
 * success response carries the global configuration, the local configuration and other settings; a
 * failure response carries a reason. execute stores the command and delegates to checkLoggedIn.
 * checkLoggedIn first requires the OS user to match the requested username when multiple port
 * ranges are enabled, then requires a global config object for the command's application. Each
 * failure path in checkLoggedIn goes through handleFailedLoginResponse, which sets the handler
 * status to 3 and returns a status-2 result.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.util.Hashtable;

/** This class handles the login command sent from the server
  */
public class LoginCommandHdlr extends CommandHdlr
{
    /**
     * Set by execute and read by checkLoggedIn and handleFailedLoginResponse.
     */
    private DSCCommand command = null;

    public LoginCommandHdlr(String integrationName, DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
    }

    /** Check the login state and build the result
      * @param  command command to be executed
      * @returns command result (with status) to be sent to server.
      */
    public DSCCommandResult execute(DSCCommand command)
    {
        try
        {
            this.command = command;
            commandResult = checkLoggedIn();
        }
        catch (Throwable exception)
        {
            String DSCError = "[LoginCommandHdlr.execute]"
                             + "CRITICAL ERROR: Error while executing the command. Error :"
                              +exception.getMessage();
            clientContext.logErrorMessage(DSCError);
            clientContext.printStackTrace(exception);
        }
        return commandResult;
    }

    private DSCCommandResult checkLoggedIn()
    {
        DSCCommandResult result = null;
        clientContext.logDebugMessage("[LoginCommandHdlr.checkLoggedIn] ....");

        try
        {
			// with multiple port ranges, the OS user must match the user sent in the login request
			String isMultiPortRange = uiManager.getParameterValue("MULTIPORTRANGEENABLED");
			// The check runs only when the parameter is "true" in any case; otherwise the OS user
			// is not compared.
			if("true".equalsIgnoreCase(isMultiPortRange)) {
				ParseNode pNode         = (ParseNode)command.getCommandContent();
				String userName = pNode.getAttribute("username");
				String systemName = System.getProperty("user.name");
                                // The comparison ignores case, so OS user "DESIGNER" matches
                                // username "designer"; a missing username attribute never matches,
                                // so the login fails.
                                if(!systemName.equalsIgnoreCase(userName)) {
                                    String errorMsg = clientContext.getString("mcadIntegration.Applet.Message.UserOpenedTheBrowserAndUserSentTheLoginRequestAreDifferent");
                                    result = this.handleFailedLoginResponse(errorMsg, uiManager);
                                    //Stop further processing!!!
                                    return result;
                                }
			}
			
            // Without a global config object for the command's application, no success response
            // can be built, and the else branch reports failure.
            MCADGlobalConfigObject gcoObj = clientContext.getGCO(command.getApplication());

            // If the global config object is available create the success result
            if(gcoObj != null)
            {

                // The success response uses the fixed attributes cname=login and iid=1 instead of
                // the command's own attributes.
                ParseNode responseNode = new ParseNode(1);
                responseNode.setName("response");

                Hashtable attributes = new Hashtable();
                attributes.put("cname", "login");
                attributes.put("iid", "1");
                attributes.put("result", "success");
                responseNode.setAttributes(attributes);

                // The info node holds the global config, the local config for the application and
                // getOtherSettings, in that order; the result status is 1.
                ParseNode infoNode = new ParseNode(1);
                infoNode.setName("info");
                infoNode.addNode(gcoObj.getXmlNode());
                infoNode.addNode(clientContext.getLCO().getXmlNode(command.getApplication(), gcoObj));
                infoNode.addNode(getOtherSettings());
                responseNode.addNode(infoNode);
                String xmlResult = responseNode.getXmlString();

                clientContext.logDebugMessage("[LoginCommandHdlr.checkLoggedIn] response is :" + xmlResult);

                result = new DSCCommandResult(1, xmlResult, false);
            }
            else
            {
                String errorMessage = clientContext.getString("mcadIntegration.Applet.Message.FailedToGetGlobalConfigObjectFromTheServer");
                result = handleFailedLoginResponse(errorMessage, uiManager);
            }
       }
       catch (Exception exception)
       {
            String DSCError = "[LoginCommandHdlr.checkLoggedIn]" +
            "CRITICAL ERROR: Error while executing the login check. Error :"+
            exception.getMessage();
            clientContext.logErrorMessage(DSCError);
            clientContext.printStackTrace(exception);

            // The exception message becomes the reason sent back to the server.
            result = handleFailedLoginResponse(exception.getMessage(), uiManager);
        }

        return result;
   }

   /**
    * Reuses the command's attribute table with result=failure and wraps errorMessage in
    * info/reason; the result status is 2, while the handler status becomes 3.
    */
   private DSCCommandResult handleFailedLoginResponse(String errorMessage, DSCUIManager controller)
   {
       clientContext.logErrorMessage("[LoginCommandHdlr.handleFailedLoginResponse] Error :" + errorMessage);
       status = 3;

       ParseNode responseNode = new ParseNode(1);
       responseNode.setName("response");
       ParseNode commandNode = (ParseNode)command.getCommandContent();
       Hashtable commandAttributes = commandNode.getAttributes();
       commandAttributes.put("result", "failure");
       responseNode.setAttributes(commandAttributes);

       ParseNode infoNode = new ParseNode(1);
       infoNode.setName("info");

       ParseNode reasonNode = new ParseNode(1);
       reasonNode.setName("reason");
       reasonNode.setContent(errorMessage);

       infoNode.addNode(reasonNode);
       responseNode.addNode(infoNode);
       String xmlResult = responseNode.getXmlString();
       clientContext.logDebugMessage("[LoginCommandHdlr.handleFailedLoginResponse]Response to login command:" + xmlResult);
       DSCCommandResult result = new DSCCommandResult(2, xmlResult, false);

       return result;
  }
}
