/*
 * Logs in by sending the command's username, password and vault, together with client machine
 * details, to the server. A non-null reply is turned into a success response. The reply vector is
 * stored on the client context before the response is built. The response carries the global
 * config, the local config and other settings for the command's application. A null reply or any
 * exception ends in a fixed status-2 result with the text "Error in Login".
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Vector;

public class LoginExCommandHdlr extends CommandHdlr
{
  /**
   * Stored by execute before anything else runs.
   */
  private DSCCommand command = null;

  public LoginExCommandHdlr(String integrationName, DSCClientContext clientContext)
  {
     super(integrationName, clientContext);

  }

  public DSCCommandResult execute(DSCCommand command)
  {
    this.command  = command;

    try
    {
        clientContext.logDebugMessage("[LoginExCommandHdlr.execute] Sending Command to server for execution....");
        DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
        clientContext.logDebugMessage("[LoginExCommandHdlr.execute] Command Name" + command.getCommandName());

   		ParseNode CommandContent  = (ParseNode) command.getCommandContent();
   		Hashtable Attribs = CommandContent.getAttributes();

		// get the client machine name
 		InetAddress iadd = InetAddress.getLocalHost();
 		String sClientMachineName  = iadd.getHostName();

 		String vaultName = (String)Attribs.get("vaultname");
 		// A missing vaultname becomes the empty string, but username and password are put as read,
 		// and Hashtable.put throws NullPointerException on a null value, which also ends in the
 		// failure result.
 		if(vaultName == null)
 			vaultName = "";

        Hashtable paramHash = new Hashtable();
        paramHash.put("Command","handleLoginExCommand");
        paramHash.put("IntegrationName",command.getApplication());
		paramHash.put("UserName", Attribs.get("username"));
		paramHash.put("Password", Attribs.get("password"));
		paramHash.put("Vault", vaultName);
		paramHash.put("IsCreateContext","true");
		paramHash.put("ClientMachineName", sClientMachineName);

		paramHash.put("IsOSWindows", clientContext.isOSWindows());
		paramHash.put("Accept-Language",clientContext.getAcceptLanguage());

        // The command name itself is the uploaded object, and the parameters travel in the header
        // table; the reply is cast to a Vector.
        Vector vLoginResponse =  (Vector)appletServletCommunicator.uploadObjectToServer(null, command.getCommandName(), paramHash);


        if ( vLoginResponse != null)
        {
         	// The reply is handed to the client context before any part of the response is built.
         	clientContext.setLoginResponseObjects(vLoginResponse);

          // If the login is successful create the result
          ParseNode responseNode = new ParseNode(1);
          responseNode.setName("response");

          Hashtable attributes = new Hashtable();
          // Fixed attributes cname=loginEx and iid=1; the success result has status 1.
          attributes.put("cname", "loginEx");
          attributes.put("iid", "1");
          attributes.put("result", "success");
          responseNode.setAttributes(attributes);

          ParseNode infoNode = new ParseNode(1);
          infoNode.setName("info");
          infoNode.addNode(clientContext.getGCO(command.getApplication()).getXmlNode());
          infoNode.addNode(clientContext.getLCO().getXmlNode(command.getApplication(), clientContext.getGCO(command.getApplication())));
          infoNode.addNode(getOtherSettings());
          responseNode.addNode(infoNode);
          String xmlResult = responseNode.getXmlString();

          commandResult = new DSCCommandResult(1, xmlResult, false);


		  return commandResult;


        }


    }
    catch(Exception exception)
    {
            String DSCError = "[LoginExCommandHdlr.execute]" +
            "CRITICAL ERROR: Error while executing the command. Error :" + exception.getMessage();
            clientContext.logErrorMessage(DSCError);
            clientContext.printStackTrace(exception);
    }

   // Reached on a null reply or after an exception; the body is plain text rather than XML, and
   // commandResult is not updated.
   return new DSCCommandResult(2, "Error in Login", false);
  }

 }
