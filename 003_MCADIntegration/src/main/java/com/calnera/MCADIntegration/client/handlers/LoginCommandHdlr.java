package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>LoginCommandHdlr is responsible for executing login command with the server.</p>
 */
public class LoginCommandHdlr extends CommandHdlr {
	
	/**
	 * The login command
	 */
	private DSCCommand command = null;
	
	/**
	 * @param cName the handler's command name
	 * @param context the DSCClientContext context in which this command handler is attempting to execute a command
	 */
	public LoginCommandHdlr(String cName, DSCClientContext context){
		super(cName, context);
	}
	
	/* 
	 * @param cmd the command to execute
	 * @return the result of this command execution
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		try{
			command = cmd;
			// If checkLoggedIn throws, the error is only logged and whatever commandResult already
			// held is returned.
			commandResult = checkLoggedIn();
		}catch(Throwable t){
			String errMsg = "[LoginCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(t);
		}
		return commandResult;
	}

	/**
	 * <p>Performs the complete login sequence.
	 * <ul>
	 * <li> Fetches the user details from the server, or checks that the server session is alive.
	 * <li> Collects the integration related settings and returns them in the login response.
	 * <li> Takes care of failed login scenarios
	 * </ul>
	 * @return the result of login command execution
	 */
	private DSCCommandResult checkLoggedIn(){
		DSCCommandResult cmdRes = null;
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[LoginCommandHdlr.checkLoggedIn] ....");
		}
		try{
	              IEFXmlNodeImpl nd=(IEFXmlNodeImpl)command.getCommandContent();
	              String strDSCUserName = null;
	             // with multiple port ranges the login request must come from the user logged in to the system
	                  if ((uiManager!= null) && "true".equalsIgnoreCase(uiManager.getParameterValue("MULTIPORTRANGEENABLED"))){
	                      strDSCUserName = nd.getAttribute("username");
	                      String strSystemUserName = System.getProperty("user.name");
	                     // The OS account name and the request's username attribute are compared
	                     // ignoring case. A missing username attribute never matches, so the login
	                     // fails.
	                     if(!strSystemUserName.equalsIgnoreCase(strDSCUserName))
	                     {
	                      // This returns before the global config lookup, so no server call is
	                      // made for a mismatched user.
	                      return handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserOpenedTheBrowserAndUserSentTheLoginRequestAreDifferent"),null);
	                     }
	                   }
	                  
	                  
			// When no global config is available, the login fails with no error code.
			MCADGlobalConfigObject gco = clientContext.getGCO(command.getApplication());
			if(gco != null){
				DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
				IEFXmlNodeImpl nResp = new IEFXmlNodeImpl(1);
				nResp.setName("response");
				// The success response gets new attributes instead of echoing the request's
				// attributes, as the failure response does.
				Hashtable ht = new Hashtable();
				ht.put("cname", "login");
				ht.put("iid", "1");
				ht.put("result", "success");
				nResp.setAttributes(ht);
				IEFXmlNodeImpl ndInfo = new IEFXmlNodeImpl(1);
				ndInfo.setName("info");
				// With a userdetaillist, the server's reply is added to the response. If the reply
				// is not an IEFXmlNodeImpl, the cast fails and the generic failure branch below
				// runs.
				IEFXmlNodeImpl ndUserDetailList = (IEFXmlNodeImpl)nd.getChildByName("userdetaillist");
				if(ndUserDetailList != null){
					Hashtable h = new Hashtable();
					h.put("Command", "getUserDetail");
					h.put("userdetaillist",ndUserDetailList);
					ndInfo.addNode((IEFXmlNodeImpl)clientServerCommunicator.uploadObjectToServer(null, command.getCommandName(),h));
				}else{ // this is basically to check whether the session is alive
					Hashtable h = new Hashtable();
					h.put("Command", "isSessionAlive");
					h.put("IntegrationName", integrationName);
					h.put("IsCreateContext", "false");
					// Hashtable rejects null values, so a null machine name, OS flag or language
					// raises NullPointerException. That ends in the generic failure response.
					h.put("ClientMachineName", clientContext.getClientMachineName());
					h.put("IsOSWindows", clientContext.isOSWindows());
					h.put("Accept-Language", clientContext.getAcceptLanguage());
					clientServerCommunicator.uploadObjectToServer(null, command.getCommandName(), h);
				}
				// Info children are appended in this order: global config, local settings, other
				// settings, optional date settings, username, userobjectid, systemcasesensitivity.
				ndInfo.addNode(gco.getXmlNode());
				IEFXmlNodeImpl ndLSettings = clientContext.getLCO().getXmlNode(command.getApplication(), gco);
				String defaultFolderData = clientContext.getDefaultFolderData(command.getApplication());
				// A null or empty folder string leaves the local settings unchanged. A non-empty
				// one must hold four '|'-separated parts.
				if(defaultFolderData!=null && !defaultFolderData.equals("")){	
				  updateLSettingNodeForFolderPath(clientContext, ndLSettings, defaultFolderData);
				}
				ndInfo.addNode(ndLSettings);
				ndInfo.addNode(getOtherSettings());
				Hashtable dateSettingsTable = clientContext.getDateSettingsMap();
				// The date settings node is left out when the map is null or empty.
				if (dateSettingsTable != null && !dateSettingsTable.isEmpty())
					ndInfo.addNode(getDateSettingsNode(dateSettingsTable));

				// Adding user name in the <info> node
				IEFXmlNodeImpl userName = new IEFXmlNodeImpl(1);
				userName.setName("username");
				userName.setContent( clientContext.getUserName());
				ndInfo.addNode(userName);
				
				
				IEFXmlNodeImpl userBusId = new IEFXmlNodeImpl(8);
				userBusId.setName("userobjectid");
				userBusId.setContent(clientContext.getUserBusId());
				ndInfo.addNode(userBusId);
				
				IEFXmlNodeImpl systemCaseSensitivity = new IEFXmlNodeImpl(8);
				systemCaseSensitivity.setName("systemcasesensitivity");
				systemCaseSensitivity.setContent(clientContext.getSystemCaseSensitivity());
				ndInfo.addNode(systemCaseSensitivity);
				
				nResp.addNode(ndInfo);
				String sResp = nResp.getXmlString();
				if(MCADAppletServletProtocol.DEBUG_BUILD == true){
					clientDebugLog.logDebug("[LoginCommandHdlr.checkLoggedIn] response is :" + sResp);
				}
				cmdRes = new DSCCommandResult(1, sResp, false);
			}else{
				String sErrMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetGlobalConfigObjectFromTheServer");
				return handleFailedLoginResponse(sErrMsg,null);
			}
		}catch(Exception ex){
			String errMsg = "[LoginCommandHdlr.checkLoggedIn]CRITICAL ERROR: Error while executing the login check. Error :" + ex.getMessage();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(ex);
			// INTEGRATION fills the placeholder of the localized message with the command's
			// application.
			Hashtable h = new Hashtable(1);
			h.put("INTEGRATION", command.getApplication());
			// The error code passed in is the default that getErrorCode works from for this
			// exception.
			String errCode = DSCClientException.getErrorCode("IEF0021200210",ex);
			cmdRes = handleFailedLoginResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0021200210",h),ex),errCode);
		}
		return cmdRes;
	}

	/**
	 * Adds the default folder path, busid, phid and lid nodes to the default folder attribute node.
	 * @param clientContext the client context
	 * @param ndLSettings the local settings node
	 * @param defaultFolderData the default folder data, path|busid|phid|lid
	 */
	public static void updateLSettingNodeForFolderPath(DSCClientContext clientContext,
			IEFXmlNode ndLSettings, String defaultFolderData) {
	        String attrDefaultFolder = clientContext.getLCO().getAttrActualName("attribute_IEF-DefaultFolder");
			String path="";
			String busId="";
			String phId="";
		    String lId="";
		    // StringTokenizer skips empty tokens and exactly four are read. "/p|1|2|3" gives path
		    // "/p", busid "1", phid "2", lid "3". "/p||2|3" yields only three tokens and throws
		    // NoSuchElementException. Tokens after the fourth are ignored.
		    StringTokenizer str1 = new StringTokenizer(defaultFolderData,"|");
		    path = str1.nextToken();
		    busId = str1.nextToken();
		    phId = str1.nextToken();
		    lId = str1.nextToken();
			Enumeration attributeNodes =  ndLSettings.getChildrenByName("attribute");
			while(attributeNodes.hasMoreElements()){
				IEFXmlNode attributeNode = (IEFXmlNode)attributeNodes.nextElement();
				// Each attribute node is expected to have a name child whose first child holds the
				// attribute name.
				String attrName = attributeNode.getChildByName("name").getFirstChild().getContent();
				// Every attribute node whose name matches the default folder attribute gets the
				// four child nodes.
				if(attrName.equals(attrDefaultFolder)){
					String type = attributeNode.getChildByName("value").getAttribute("type");
					IEFXmlNodeImpl pathNode = new IEFXmlNodeImpl(1);
					pathNode.setName("path");
					IEFXmlNodeImpl pathNamenNode = new IEFXmlNodeImpl(8);
					pathNamenNode.setContent(path);
					
					IEFXmlNodeImpl busidNode = new IEFXmlNodeImpl(1);
					busidNode.setName("busid");
					IEFXmlNodeImpl busidNameNode = new IEFXmlNodeImpl(8);
					busidNameNode.setContent(busId);
					
					
					IEFXmlNodeImpl phidNode = new IEFXmlNodeImpl(1);
					phidNode.setName("phid");
					IEFXmlNodeImpl phidNameNode = new IEFXmlNodeImpl(8);
					phidNameNode.setContent(phId);
					
					
					IEFXmlNodeImpl lidNode = new IEFXmlNodeImpl(1);
					lidNode.setName("lid");
					IEFXmlNodeImpl lidNameNode = new IEFXmlNodeImpl(8);
					lidNameNode.setContent(lId);
					
					// The type is copied, lowercased, only when it equals ENFORCED in any case.
					// For example, "Enforced" becomes "enforced", and any other type leaves the
					// four nodes without a type attribute.
					if(type!=null && !type.equals("") && type.equalsIgnoreCase("ENFORCED")){
						pathNode.setAttributeValue("type", type.toLowerCase());
						busidNode.setAttributeValue("type", type.toLowerCase());
						phidNode.setAttributeValue("type", type.toLowerCase());
						lidNode.setAttributeValue("type", type.toLowerCase());				
					}
					
					pathNode.addNode(pathNamenNode);
					busidNode.addNode(busidNameNode);
					phidNode.addNode(phidNameNode);
					lidNode.addNode(lidNameNode);
					
					attributeNode.addNode(pathNode);
					attributeNode.addNode(busidNode);
					attributeNode.addNode(phidNode);
					attributeNode.addNode(lidNode);
					
				}
			}
	}
	
	
	
 /**
  * Creates and returns a login failure response
  * @param reason the reason for login failure
  * @param code the error code, may be null
  * @return a DSCCommandResult containing the login failure response
  */
    
	private DSCCommandResult handleFailedLoginResponse(String reason,String code){
		clientDebugLog.logError("[LoginCommandHdlr.handleFailedLoginResponse] Error :" + reason);
		// The handler status is set to 3, while the returned result carries state 2.
		status = 3;
		IEFXmlNodeImpl nResp = new IEFXmlNodeImpl(1);
		nResp.setName("response");		
		// The failure response echoes the request's attributes, with result forced to failure.
		Hashtable ht =((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		
			// Providing the error code if an error happened
			 if(null != code  && !code.equals(""))
			 {
				 // An error code is added only when one is given. The user mismatch and missing
				 // config paths pass null.
				 ht.put("errorcode", code);
			 }
			 ht.put("result", "failure");
			 nResp.setAttributes(ht);

		IEFXmlNodeImpl ndInfo = new IEFXmlNodeImpl(1);
		ndInfo.setName("info");
		IEFXmlNodeImpl ndReason = new IEFXmlNodeImpl(1);
		ndReason.setName("reason");
		ndReason.setContent(reason);		
		ndInfo.addNode(ndReason);
		nResp.addNode(ndInfo);
		String sResp = nResp.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[LoginCommandHdlr.handleFailedLoginResponse]Response to login command:"+sResp);
		}
		return new DSCCommandResult(2, sResp, false);
	}

}
