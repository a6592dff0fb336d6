/*
 * Sends a security-context login request to the server and turns the reply into a command result.
 * It reads the securitycontext, countryname and version attributes and the optional userdetaillist
 * and useraccountactions children from the command content, then builds a Hashtable of post
 * fields. Depending on version, it uploads either the whole content node or just the command name.
 * A non-null reply Hashtable is stored on the client context with its settings nodes and rendered
 * by getFinalLoginResponse. A null reply or any exception goes through handleFailedLoginResponse
 * with code IEF0011200313.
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

public class SecurityContextCommandHdlr extends LoginExCommandHdlr
{
	public SecurityContextCommandHdlr(String integrationName, DSCClientContext applet)
	{
		super(integrationName, applet);
	}

	/**
	 * The command is stored in the inherited field before anything else, so inherited helpers such
	 * as getCommandResultForAlreadyLoggedin see it. A user already logged in gets an early result
	 * with no upload.
	 */
	public DSCCommandResult execute(DSCCommand command)
	{

		this.command = command;
		try
		{
			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
			Hashtable postDataXML = new Hashtable();

			checkForSessionAlive(clientServerCommunicator);

			if(clientContext.isUserLoggedIn())
			{

				return getCommandResultForAlreadyLoggedin(this.command);
			}

			IEFXmlNodeImpl xmlNode = (IEFXmlNodeImpl)command.getCommandContent();
			IEFXmlNodeImpl userDetailListNode = (IEFXmlNodeImpl)xmlNode.getChildByName("userdetaillist");

			IEFXmlNodeImpl userAccountActionNode = (IEFXmlNodeImpl)xmlNode.getChildByName("useraccountactions");
			
			// Attribute keys are lowercase. A missing securitycontext attribute makes the later
			// put of securitycontextname throw NullPointerException, because Hashtable rejects
			// null values, and the catch turns that into a failed-login result.
			Hashtable hashtable = xmlNode.getAttributes();
			String securityContext = (String)hashtable.get("securitycontext");
			String countryName=(String)hashtable.get("countryname");
			
			IEFXmlNode clientIEFUPSCompatInfo = clientContext.getIEFUPSClientCompatibilityInfo();

			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  IEF UPS client compatibity info: " + clientIEFUPSCompatInfo);
			if(clientIEFUPSCompatInfo != null)
			{
				clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  IEF UPS client compatibity info content: " + clientIEFUPSCompatInfo.getXmlString());
			}

			postDataXML.put("Command", "handleLoginExCommand");
			postDataXML.put("IntegrationName", command.getApplication());
			postDataXML.put("IsCreateContext", "false");
			postDataXML.put("ClientMachineName", clientContext.getClientMachineName());
			postDataXML.put("IsOSWindows", clientContext.isOSWindows());
			postDataXML.put("Accept-Language", clientContext.getAcceptLanguage());
			postDataXML.put("securitycontextname", securityContext);
			postDataXML.put("SSOLogin",Boolean.toString(clientContext.isSSOLogin()));
			// countryname is sent only when non-empty, so the server sees the key absent rather
			// than blank.
			if(countryName != null && !countryName.isEmpty()){
				postDataXML.put("countryname",countryName);
			}
			postDataXML.put("ClientType", new Integer(clientContext.getClientType()));
			if (userAccountActionNode != null)
				postDataXML.put("useraccountaction", userAccountActionNode.getAttribute("action"));
			if (userDetailListNode != null)
				postDataXML.put("userdetaillist", userDetailListNode);
			if (clientIEFUPSCompatInfo != null)
				postDataXML.put("IEFUPSClientCompatInfo", clientIEFUPSCompatInfo);

			// A missing or empty version attribute stays 0 and selects the command-name upload.
			// For example, "1.0" parses to 1.0 and uploads the node, while "0.9" uploads the name.
			// A non-numeric string throws NumberFormatException, which the catch handles.
			double version = 0;
			String versionString = (String)hashtable.get("version");
			if( null != versionString && !versionString.isEmpty() )
			{
				version = Double.parseDouble(versionString);
			}

			Hashtable loginResponse;
			// From version 1 on, the whole command content node is uploaded instead of the command name
			if( version >= 1)
			{
				Object obj = clientServerCommunicator.uploadObjectToServer(null, command.getCommandContent(), postDataXML);
				loginResponse = (Hashtable)obj;
			}
			else
			{
				String uploadStr = command.getCommandName();
				Object obj = clientServerCommunicator.uploadObjectToServer(null, uploadStr, postDataXML);
				loginResponse = (Hashtable)obj;
			}
			// A reply that is not a Hashtable fails in the cast above and reaches the catch
			// instead.
			if (loginResponse == null)
			{
				String errorCode = "IEF0011200313";
				String errorMsg = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011200313");
				commandResult = handleFailedLoginResponse(errorMsg, errorCode);
				return commandResult;
			}

			clientContext.setLoginResponse(loginResponse);


			// Missing LIN_USERDET, LIN_GSETTINGS or LIN_LSETTINGS keys yield null nodes, which are
			// stored as they are.
			userDetaillistNodeForResponse = (IEFXmlNode)loginResponse.get("LIN_USERDET");
			clientContext.setGCOSettingNode((IEFXmlNode)loginResponse.get("LIN_GSETTINGS"));
			clientContext.setLCOSettingNode((IEFXmlNode)loginResponse.get("LIN_LSETTINGS"));

			String response = getFinalLoginResponse(loginResponse);
			commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, response, false);

		}
		catch (Exception ex)
		{


			// Every exception, including cast and parse failures, is passed with the default
			// message and code to DSCClientServerException, which derives the reported text and
			// code.
			clientDebugLog.logDebug("error in set sec context...");
			ex.printStackTrace();
			String errorMsg = DSCClientServerException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011200313"), ex);
			String errorCode = DSCClientServerException.getErrorCode("IEF0011200313", ex);
			clientDebugLog.logError(errorMsg);
			commandResult = handleFailedLoginResponse(errorMsg, errorCode);
		}

		return commandResult;

	}	

}
