/*
 * Handles a login command that carries a security context: it checks the server session, returns
 * early when the user is already logged in, and otherwise builds a request table from the command
 * XML and the client context. The table is uploaded to the server under the command's name. The
 * returned vector is stored in the client context, and three of its elements are picked out by
 * position before the final login response is built. A null reply and any exception both end in
 * handleFailedLoginResponse.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.Vector;

public class SecurityContextCommandHdlr extends LoginExCommandHdlr {

	// constructor
	public SecurityContextCommandHdlr(String cmdName, DSCClientContext context) {
		super(cmdName, context);

	}

	@Override
	public DSCCommandResult execute(DSCCommand command) {
		this.command = command;
		DSCClientServerCommunicator communicator = null;		
		try {
			communicator = new DSCClientServerCommunicator(clientContext);
			// Check if the session is still alive.
			checkForSessionAlive(communicator);
			
			// This runs after checkForSessionAlive, so an already logged-in user gets the existing
			// result before any request table is built or sent.
			if(clientContext.isUserLoggedIn()){
				return getCommandResultForAlreadyLoggedin(this.command);
			}

			IEFXmlNodeImpl rootNode = (IEFXmlNodeImpl) command.getCommandContent();
			IEFXmlNodeImpl userDetaillistNode = rootNode.getChildByName("userdetaillist");
			IEFXmlNodeImpl actionNode = rootNode.getChildByName("useraccountactions");
			Hashtable ht1 = rootNode.getAttributes();
			Hashtable dataHashTable = new Hashtable();
			dataHashTable.put("Command", "handleLoginExCommand");
			// If the securitycontext attribute is missing, the put below throws
			// NullPointerException, because Hashtable rejects null values; the catch block then
			// reports a failed login.
			String securityContext = (String) ht1.get("securitycontext");
			dataHashTable.put("IntegrationName", command.getApplication());
			dataHashTable.put("IsCreateContext", "false");
			dataHashTable.put("ClientMachineName", clientContext.getClientMachineName());
			dataHashTable.put("IsOSWindows", clientContext.isOSWindows());
			dataHashTable.put("Accept-Language", clientContext.getAcceptLanguage());			
			dataHashTable.put("securitycontextname", securityContext);
			dataHashTable.put("SSOLogin", Boolean.toString(clientContext.isSSOLogin()));
			String locale = (String) ht1.get("countryname");
			// The countryname entry is sent only when the attribute is present and non-empty.
			if (locale != null && !locale.isEmpty()) {
				dataHashTable.put("countryname", locale);
			}			
			dataHashTable.put("ClientType", new Integer(clientContext.getClientType()));
			// Both child nodes are optional and are added only when the command XML contains them.
			if(actionNode != null)
				dataHashTable.put("useraccountaction", actionNode.getAttribute("action"));
			if(userDetaillistNode != null)
				dataHashTable.put("userdetaillist", userDetaillistNode);
			// Now the objects will be uploaded to the server based on the command submitted
			Vector objects = (Vector) communicator
					.uploadObjectToServer(null, command.getCommandName(),dataHashTable);
			// A null reply is treated as a failed login with the fixed code IEF0011200313.
			if (objects == null) {
				String errorMessage = clientResourceBundle
						.getString("mcadIntegration.Client.Message.IEF0011200313");
				commandResult = handleFailedLoginResponse(errorMessage, "IEF0011200313");
				return commandResult;
			}
			clientContext.setLoginResponseObjects(objects);
			// Elements are read by position, so the reply needs at least 25 entries; a shorter
			// vector makes elementAt throw, and the catch block reports a failed login.
			userDetaillistNodeForResponse = (IEFXmlNode) objects.elementAt(15);

			IEFXmlNode gcoSettingNode = (IEFXmlNode) objects.elementAt(23);
			clientContext.setGCOSettingNode(gcoSettingNode);

			IEFXmlNode lcoSettingNode = (IEFXmlNode) objects.elementAt(24);
			clientContext.setLCOSettingNode(lcoSettingNode);
					
			String objectContents = getFinalLoginResponse();		
			commandResult = new DSCCommandResult(1,
					objectContents, false);
		} catch (Exception e) {
			clientDebugLog.logDebug("error in set sec context...");
			e.printStackTrace();
			String errorMessage = DSCClientServerException.getErrorMessage(
					"mcadIntegration.Client.Message.IEF0011200313", e);
			// The code comes from the exception when it carries one; otherwise the default
			// IEF0011200313 is used.
			String errorCode = DSCClientServerException.getErrorCode("IEF0011200313", e);
			clientDebugLog.logError(errorMessage);
			commandResult = handleFailedLoginResponse(errorMessage, errorCode);
		}
		return commandResult;
	}
}
