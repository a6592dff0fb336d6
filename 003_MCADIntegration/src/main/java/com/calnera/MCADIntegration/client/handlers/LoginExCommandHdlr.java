/*
 * Logs a CAD client into the server and answers with an XML login response. execute reads the
 * request attributes, may show a login dialog or resolve an SSO user name, and, if the context is
 * not yet logged in, sends a handleLoginExCommand request through DSCClientServerCommunicator. The
 * server reply's type picks the path: a Vector is a completed login and feeds the full response
 * from getFinalLoginResponse; a Hashtable gets a selection response listing security contexts,
 * role display names, countries and security messages; anything else gets a failure response.
 * Instance fields carry nodes and strings between execute and the response builders, so builders
 * that read them must run after the server step has filled them.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFClientUpgrade;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.IEFDOExeSupportUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Handles one login command per execute call; the nodes and strings kept in fields are filled
 * during the server exchange and read later by the response builders.
 */
public class LoginExCommandHdlr extends CommandHdlr {

    /**
     * Set only for client type 4, just before performUpgrade is run ahead of the login request.
     */
    private IEFClientUpgrade clientUpgrade = null;
    
    public LoginExCommandHdlr(String mnem, DSCClientContext clientContext) {
        super(mnem, clientContext);
    }
    /**
     * User detail node from the login reply; if it is still null when the final response is built,
     * getFinalLoginResponse fetches it with a separate getUserDetail request.
     */
    protected IEFXmlNode userDetaillistNodeForResponse = null;
    /**
     * Only ever set to true in this class, when the request's unifiedlogin attribute equals "true"
     * ignoring case.
     */
    boolean isUnifiedLogin = false;
    /**
     * Security context data from the login reply, read for the defaultsecuritycontext and
     * securitycontextlist keys.
     */
    Hashtable secContData = new Hashtable();
    /**
     * Role name to display name map from the login reply; its entries become roledisplayname
     * nodes.
     */
    Hashtable roleNameDisplayname = new Hashtable();
    
    @Override
    public DSCCommandResult execute(DSCCommand command){
        
         // Stored in the inherited field so the response builders and handleFailedLoginResponse
         // can read the request's name, application and content.
         this.command = command;
         
         try{
     	    	
             // checkForSessionAlive is called with the same communicator before any attribute is
             // read.
             DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(clientContext);
             checkForSessionAlive(serverCommunicator);
             
             if(MCADAppletServletProtocol.DEBUG_BUILD){
                 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Command Name" + " : " + command.getCommandName());
             }
             IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl)command.getCommandContent();
             // Optional child; when present, its action attribute is passed to the server as
             // useraccountaction.
             IEFXmlNodeImpl infoForSecurityReminder = commandContent.getChildByName("useraccountactions");
            	 
             // Optional child passed with the login request; getFinalLoginResponse reads it again
             // from the request.
             IEFXmlNodeImpl userDetailListNode = commandContent.getChildByName("userdetaillist");

             Hashtable inputData = commandContent.getAttributes();
        
             // A missing vault name is sent to the server as an empty string rather than left out.
             String vaultName    = (String) inputData.get("vaultname");
             if (vaultName == null) { vaultName = ""; }
             String nodename            = "";
             String contextRootPath     = "";
             
             String userName        = (String)inputData.get("username");
             String clientId = (String) inputData.get("clientid");
             String ssoLogin   = (String)inputData.get("ssologin");
             String unifiedLogin   = (String)inputData.get("unifiedlogin");
             // The request's language wins; without it the context's current Accept-Language is
             // kept, and the chosen value is written back to the context.
             language = (String)inputData.get("language");
             if(null == language){
                 language = clientContext.getAcceptLanguage();
             }
             clientContext.setAcceptLanguage(language);
             if (unifiedLogin != null && unifiedLogin.length() > 0 && unifiedLogin.equalsIgnoreCase("true")){
                     isUnifiedLogin=true;
             }
             
             boolean isSecurityContextSupported = MCADUtil.getBoolean((String) inputData.get("supportsecuritycontext"));
             
             boolean isCountrySelectionSupported = MCADUtil.getBoolean((String) inputData.get("supportcountryselection"));
             
             // Normalises the flag to exactly "true" or "false": only the lowercase "true" enables
             // SSO, so "TRUE" or a missing attribute both give "false".
             if(ssoLogin == null || !"true".equals(ssoLogin))
                  ssoLogin = "false";
             clientContext.setSSOLogin(new Boolean(ssoLogin));
             
             if (MCADAppletServletProtocol.DEBUG_BUILD) {
           	  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] is SSOLogin Enabled : "+ssoLogin);
             }
             
			// Each flag stays true unless its value is present and non-empty; the values
			// themselves are logged only as "[hidden]".
			boolean isCookieEmpty = true;
			boolean isCASCookieEmpty = true;
			boolean isTicketEmpty = true;
			List<String> Cookies = clientContext.getUnifiedLoginCookieList();
			String casCookie = clientContext.getCASCookie();
			String ticket = clientContext.getUnifiedLoginTicket();
			if (Cookies != null && Cookies.size() != 0) {
				isCookieEmpty = false;
			}
			if (casCookie != null && !casCookie.isEmpty()) {
				isCASCookieEmpty = false;
			}
			if (ticket != null && ticket.length() != 0) {
				isTicketEmpty = false;
			}
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isCookieEmpty: " + isCookieEmpty);
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   Cookies[]:" + (isCookieEmpty ? "" : "[hidden]"));
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isCASCookieEmpty: " + isCASCookieEmpty);
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   casCookie: " + (isCASCookieEmpty ? "" : "[hidden]"));
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isTicketEmpty: " + isTicketEmpty);
        	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  User LoggedIn: "+clientContext.getUserLoginStatus());
		    // The three checks below show the dialog when nothing is present, or only one of the
		    // two cookie kinds is present with no ticket. Any present ticket, or both cookie kinds
		    // together without a ticket, leaves it false.
		    boolean showTheLoginDialog = false;

    		// No cookie, no CAS cookie and no ticket
        	 if (isCookieEmpty && isTicketEmpty && isCASCookieEmpty) {
				showTheLoginDialog = true;
			}

			// Only the CAS cookie is present
			if (isCookieEmpty && !isCASCookieEmpty && isTicketEmpty) {
				showTheLoginDialog = true;
			}

			// Only the unified login cookies are present
			if (!isCookieEmpty && isCASCookieEmpty && isTicketEmpty) {
				showTheLoginDialog = true;
			}

             clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isUnifiedLogin: " + isUnifiedLogin);
             clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  showTheLoginDialog: " + showTheLoginDialog);
             clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  Applet LoggedIn: "+MCADAppletServletProtocol.CLIENT_IN_PROCESS);
           // The dialog is only shown for unified login and only when no client is already in
           // process; the resource bundle is reloaded afterwards and pushed to the UI manager if
           // one exists.
           if(isUnifiedLogin) {
            if (showTheLoginDialog && !MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
               DSCClientUtil clientUtil = new DSCClientUtil();
               clientUtil.showLoginDialog(clientContext, false);
               clientContext.setResourceBundle();
               clientResourceBundle = clientContext.getResourcebundle();
               if (null != uiManager)
               uiManager.setclientResourceBundle(clientResourceBundle);
            }
          }
             // SSO Enabled
             if (!isUnifiedLogin && clientContext.isSSOLogin() && !clientContext.isUserLoggedIn()) {
           	  if (MCADAppletServletProtocol.DEBUG_BUILD) {
           		  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] SSO logged in true and user already logged in is false.....");
           	  }
           	  userName = clientContext.getSSOHelper().getSSOUserName(inputData);
           	  if(userName == null) {
           		  userName = "";
           	  }
           	  if (MCADAppletServletProtocol.DEBUG_BUILD) {   
           		  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Username after sso ....."+userName);
           	  }     
           	 clientContext.setResourceBundle();
             clientResourceBundle = clientContext.getResourcebundle();
             if(null != uiManager)
            	 uiManager.setclientResourceBundle(clientResourceBundle);
             }
     	    
             if (MCADAppletServletProtocol.DEBUG_BUILD) {   
           	  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] clientid:"+clientId);
             }
             // Covers the non-SSO path, where a missing username attribute would otherwise be sent
             // as null.
             if (userName == null) { userName = ""; }

    	     // The server round trip is skipped when the context is already logged in; the later
    	     // tenant, same-user and response steps still run.
    	     if(!clientContext.isUserLoggedIn()){
	             if(MCADAppletServletProtocol.DEBUG_BUILD)
	                 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Sending Command to server for execution....");

	             // Client type 4 is upgraded before logging in
                 if(clientContext.getClientType() == 4) {
                     clientUpgrade = clientContext.getIEFClientUpgrade();
                     clientUpgrade.performUpgrade();
                 }
                 // Start Login

	             Hashtable properties = new Hashtable();
	             
	                  // Request parameters for the server login; the server reply type decides
	                  // which of the three branches below runs.
	                  properties.put("Command", "handleLoginExCommand");
	                  properties.put("IntegrationName", command.getApplication());
	                  properties.put("UserName", userName);
	                  properties.put("issecuritycontextrequired", String.valueOf(isSecurityContextSupported));
	                  properties.put("iscountryselection", String.valueOf(isCountrySelectionSupported)); 
	                  if (userDetailListNode != null){
	                	  properties.put("userdetaillist", userDetailListNode);
	                  }
	                  
	                  String encrypted = (String) inputData.get("encrypted");
	                  if (null != encrypted){
	                	  properties.put("encrypted", encrypted);
	                  }
	                  
	                  String temp_eKey = (String) inputData.get("eKey");
	                  // eKey is forwarded only when non-empty, while encrypted is forwarded
	                  // whenever present, even if empty.
	                  if (null != temp_eKey && !temp_eKey.equals("")){
	                	  properties.put("eKey", temp_eKey);
	                  }
	                  
	                // The password is sent only for non-SSO logins.
	                if(!clientContext.isSSOLogin())
	                 properties.put("Password" , inputData.get("password"));
	                  properties.put("Vault", vaultName);
	                  properties.put("IsCreateContext", "true");
	                  String clientmachine = clientContext.getClientMachineName();
	                  // A non-empty clientid from the request replaces the local machine name and
	                  // is also stored in the context.
	                  if (clientId != null && !clientId.isEmpty()) {
	                	  clientContext.setclientidFromRequest(clientId);
	                	  clientmachine = clientId;
	                  }
	                  if (MCADAppletServletProtocol.DEBUG_BUILD) {
	                  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] machine name:"+clientmachine);
	                  }
	                  properties.put("ClientMachineName", clientmachine);
	                  properties.put("IsOSWindows", new Boolean(clientContext.isOSWindows()));
	                  properties.put("Accept-Language", language);	                  
	                  properties.put("ClientType", new Integer(clientContext.getClientType()));
	                  properties.put("SSOLogin", ssoLogin);	                  
                     
                      // Adds the date/time pattern parameters only when the request carries a
                      // datetimepattern attribute.
                      addClientDateTimePatternInParam(properties, inputData);
                     
                     String versionNumber = "R421";
                     String iefBuiltOnDate = "01 Oct 2021 07:15 AM";
                     if (MCADAppletServletProtocol.DEBUG_BUILD) {
                 	  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] versionNumber: "+versionNumber);
                 	  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] iefBuiltOnDate: "+iefBuiltOnDate);
                        }
                     // Both values are literals, so the version string built from them is always
                     // sent.
                     if (versionNumber != null && iefBuiltOnDate != null) {
                     String iefClientVersion = versionNumber + iefBuiltOnDate;
                     properties.put("iefClientVersion", iefClientVersion);
                     }
                     if(infoForSecurityReminder !=null){
                    	properties.put("useraccountaction", infoForSecurityReminder.getAttribute("action"));
                     }	
	             // The same command name is used for the request; the reply's Java type selects
	             // success, selection or failure.
	             Object data = serverCommunicator.uploadObjectToServer(null,command.getCommandName(),properties);
	     	    
	             if(data instanceof Vector){
	            	            	 
	            	         // The whole reply vector is kept in the context; fixed positions are
	            	         // then read as the user detail node, the security context table and
	            	         // the role display name table.
	            	         clientContext.setLoginResponseObjects((Vector)data);
                             userDetaillistNodeForResponse = (IEFXmlNode) ((Vector)data).elementAt(15);
	            	             secContData = (Hashtable)((Vector)data).elementAt(16);
	            	             roleNameDisplayname = (Hashtable)((Vector)data).elementAt(17);
	            	             // Also fills roledisplaynameListNode as a side effect, which is
	            	             // why it must run before that field is stored in the context on
	            	             // the next lines.
	            	             securityContextListNode = getSecurityContextNodeForResponse(secContData, roleNameDisplayname);
	            	             clientContext.setSecurityContextListNode(securityContextListNode);
	            	             clientContext.setRoledisplaynameListNode(roledisplaynameListNode);
	            	             
	            	 			// Settings nodes taken from fixed reply positions;
	            	 			// getFinalLoginResponse adds them to the response info.
	            	 			clientContext.setGCOSettingNode((IEFXmlNode) ((Vector)data).elementAt(23));
	            	 			clientContext.setLCOSettingNode((IEFXmlNode) ((Vector)data).elementAt(24));
	            	         }
	            	         else if(data instanceof Hashtable){
	            	        	             	         
								// Returns at once with status 1 and a success response that lists
								// choices; the context is not marked logged in and the tenant,
								// same-user and session steps are skipped.
								String outResp =getResponseForSecurityContextAndCountryList((Hashtable)data);
								commandResult = new DSCCommandResult(
											1, outResp, false);
								return commandResult;
	            	         }
	             else{
	                 // Any other reply type, including null, is treated as a failed login.
	                 commandResult   = handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011000020"), "IEF0011000020");
	                 return commandResult;
	             }
             }

			 // Derive the tenant separator from the login name
		    String tenantname = clientContext.getTenantName();
		    
			 // Runs only once per context, while the stored separator is still empty. Example:
			 // context user name "user1" (length 5) and login name "user1.t1" with tenant "t1"
			 // give lastIndexOf 6, so substring(5, 6) stores "." as the separator.
			 if(!clientContext.isSSOLogin() && tenantname!=null && !"".equals(tenantname) && "".equals(clientContext.getTenantSeperator())) {
			      if(MCADAppletServletProtocol.DEBUG_BUILD) {
					  clientDebugLog.logDebug("[LoginExCommandHdlr.execute] tenantName " + tenantname);
				  }
			      int beginidex = clientContext.getUserName().length();
			      int endindex  = userName.lastIndexOf(tenantname);
			      String tenantseperator = userName.substring(beginidex, endindex);
			      clientContext.setTenantSeperator(tenantseperator);
			 }
			 
			 String sysCaseSensitivity = clientContext.getSystemCaseSensitivity();
			 // SSO logins skip this check; for others, a login name that differs from the name the
			 // context holds produces the IEF0011120217 failure instead of a success response.
			 if(!clientContext.isSSOLogin() && isOtherUserAlredyLoggedIn(clientContext, userName, sysCaseSensitivity)) {
			    return getCommandResultForAlreadyLoggedin(command);
			 }
			
			
             // Must run before the session step below, because it fills allServiceInfo, which is
             // passed to IECSessionInfoHdlr.
             String outResp=getFinalLoginResponse();
             
             commandResult   = new DSCCommandResult(1, outResp, false);

             // Called only after a success result has been built; failure paths return earlier or
             // go through the catch block.
             clientContext.notifyCookieArrival();

	         if(MCADAppletServletProtocol.DEBUG_BUILD)
	             clientDebugLog.logDebug("[LoginExCommandHdlr.execute] " + "commandResult " + commandResult.getStatus());

	     	    
             // The helper reads the external service port from the given environment value and
             // key; the session info is sent only when the result is positive.
             int bPort = (new IEFDOExeSupportUtil(clientDebugLog)).getExternalSocketPort(
	                         System.getenv("user.home"), 
	                         "doservice.port");	              

	         // Send the session info to the external service only when its port is known
	         // and the login succeeded (status 1)
	         if(bPort > 0 && commandResult.getStatus() == 1)
	         {                                    
	             // The ticket and the services info are passed in that order in the list the
	             // session handler receives.
	             tgtInfo = DSCClientUtil.getTGT(clientContext);                               
                     if(MCADAppletServletProtocol.DEBUG_BUILD)
                         clientDebugLog.logDebug("[LoginExCommandHdlr.execute] " + "getTGT " + (tgtInfo != null ? "[hidden]" : null));                               

                     String appliName = clientContext.getIntegrationName();
                     List<String> strList = new ArrayList();
                     strList.add(tgtInfo);
                     strList.add(allServiceInfo);
                                         
                     IECSessionInfoHdlr sessHdlr = new IECSessionInfoHdlr(appliName, clientContext, strList);

                     // The session handler is given the port and told to write to the socket
                     // before it runs.
                     sessHdlr.setPortNumber(bPort);
                     sessHdlr.setWriteToSocket(true);

                     sessHdlr.execute(null);              
	         }	
	
        } catch (Exception e) {
	
	         String errorMessage = "";
	         // The generic login failure text is the base of every error message built here.
	         errorMessage  = (clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011000020"));
	     	    
	         Hashtable argumentProperties     = new Hashtable(2);
	         clientDebugLog.printStackTrace(e);
	
	         // An exception with a message is merged into the text by DSCClientException; without
	         // one, non-SSO logins get the integration check message appended after ": ", with the
	         // application name as its argument.
	         if(e.getMessage() != null)
	         	errorMessage = DSCClientException.getErrorMessage(errorMessage, e);
	         else {
	                 if(!clientContext.isSSOLogin()) {
	                     argumentProperties.put("integrationName", command.getApplication());
	                     String integrationMesage = clientResourceBundle.getString("mcadIntegration.Server.Message.IntegrationCheckMessage", argumentProperties);
	                     errorMessage = errorMessage + ": " + integrationMesage;
	                 }
	         }

	         // Both the logged-in and SSO flags are reset, so a retry starts from a logged-out,
	         // non-SSO context.
	         clientContext.setIsUserLoggedIn("false");
	         clientContext.setSSOLogin(false);
       	 	
	         clientDebugLog.logError(errorMessage);
	
	         // The error code is derived from the exception, with IEF0011000020 as the base code.
	         commandResult   = handleFailedLoginResponse(errorMessage, DSCClientException.getErrorCode("IEF0011000020", e));
		}
		      
        
         return commandResult;
   
    }

     /* Passes the client's date/time pattern, time zone offset and locale to the server */
 	 private void addClientDateTimePatternInParam(Hashtable properties, Hashtable inputData) {

         // When datetimepattern is absent nothing is added, so the server receives no client date
         // settings at all.
         String clientDateTimePatternVal = (String)inputData.get("datetimepattern");
         if (clientDateTimePatternVal != null) {
               String timeZoneOffSet = (String)inputData.get("timezoneoffset");
               String locale = (String)inputData.get("locale");
               // The locale falls back to the request's language attribute when no locale
               // attribute is sent.
               if(locale == null)
                locale = (String)inputData.get("language");
               properties.put("clientdatetimepattern", clientDateTimePatternVal); 
               properties.put("clienttimezoneoffset", timeZoneOffSet); 
               properties.put("clientlocale", locale); 
         }
         
        }

         /**
          * Returns true when the requested login name names a different user from the one the
          * context holds.
          */
         private boolean isOtherUserAlredyLoggedIn(DSCClientContext clientContext, String loginUserName, String sysCaseSensitivity) {
             boolean isOtherUser = false;
             String existingConUserName = clientContext.getUserName();
             // With a tenant, the stored name is rebuilt as user name + separator + tenant, e.g.
             // "user1" + "." + "t1" gives "user1.t1", matching the form sent at login.
             if(!"".equals(clientContext.getTenantName()))
                existingConUserName = new StringBuffer(clientContext.getUserName()).append(clientContext.getTenantSeperator()).append(clientContext.getTenantName()).toString();

             // Only the value "on" (any case) makes the comparison case-sensitive; any other value
             // compares ignoring case, so "USER1.t1" matches "user1.t1".
             if(sysCaseSensitivity.equalsIgnoreCase("on")) {
                 if(!loginUserName.equals(existingConUserName))
                    isOtherUser = true;
             }
             else if(!loginUserName.equalsIgnoreCase(existingConUserName))
                    isOtherUser = true;
         
             return isOtherUser;
         }
         
         /**
          * Builds a failure response from the request's own attributes plus result="failure", with
          * the reason as info/reason content, and returns it with status 2. If building throws,
          * the error is logged and null is returned.
          */
         protected DSCCommandResult handleFailedLoginResponse(String reason, String errorCode){
       	  
       	  DSCCommandResult commandResult = null;
       	  try{
       		  clientDebugLog.logError("[LoginExCommandHdlr.handleFailedLoginResponse] Error :" + reason);
       		  // The inherited status field is set to 3 for every failed login handled here.
       		  status = 3;
       		  IEFXmlNodeImpl responseXMLNode = new IEFXmlNodeImpl(1);
       		  responseXMLNode.setName("response");
       		  
       		  IEFXmlNodeImpl reqInfo = (IEFXmlNodeImpl)command.getCommandContent();	        	 
       		  Hashtable responseAttributes = reqInfo.getAttributes();
       		  responseAttributes.put("result", "failure");	        	 
       		  
       		  // The errorcode attribute is left out when the code is null, empty or "StateFailed".
       		  if ((null != errorCode) && !errorCode.equals("") && !errorCode.equals("StateFailed"))
       			  responseAttributes.put("errorcode", errorCode);
       		  
       		  responseXMLNode.setAttributes(responseAttributes);
       		  IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
       		  info.setName("info");
       		  IEFXmlNodeImpl reasonNode= new IEFXmlNodeImpl(1);
       		  reasonNode.setName("reason");
       		  reasonNode.setContent(reason);
       		  info.addNode(reasonNode);
       		  responseXMLNode.addNode(info);
       		  String responseXmlStr = responseXMLNode.getXmlString();
       		  
       		  if(MCADAppletServletProtocol.DEBUG_BUILD)
       			  clientDebugLog.logDebug("[LoginExCommandHdlr.handleFailedLoginResponse]Response to login command:" + responseXmlStr);

       		  commandResult = new DSCCommandResult(2, responseXmlStr, false);
       	  }
       	  catch(Exception e) {
       		  clientDebugLog.logError(e.getMessage());
       		  clientDebugLog.printStackTrace(e);
       	  }
       	  
       	  return commandResult;
         }
         
         /**
          * Built by getSecurityContextNodeForResponse from the login reply; getFinalLoginResponse
          * falls back to the context's copy when this is null or empty.
          */
         protected IEFXmlNode securityContextListNode = null;
         protected IEFXmlNode roledisplaynameListNode = null;
         /**
          * Filled in execute from DSCClientUtil.getTGT just before the session info is sent.
          */
         private String tgtInfo = null;
         /**
          * Set by getFinalLoginResponse when the services lookup succeeds; stays at its previous
          * value if that lookup throws.
          */
         private String allServiceInfo = null;
     	 /**
     	  * Chosen in execute from the request or the context, then sent as Accept-Language.
     	  */
     	 private String language = null;
     	 
     	 /**
     	  * Builds the success response by appending child nodes to info in a fixed order:
     	  * settings, other and date settings, user fields, search mode, optional activeModeler,
     	  * page data, user details, security contexts, role display names, services and tenant.
     	  */
     	 protected String getFinalLoginResponse() throws DSCClientException
     	 {	    	
     		 IEFXmlNode loginResponseXMLNode = getResponseXMLNode();
     		 IEFXmlNode info = loginResponseXMLNode.getChildByName("info");	    	 

     		IEFXmlNode gcoSettings = clientContext.getGCOSettingNode();
     		if(gcoSettings != null) {
     			info.addNode(gcoSettings);
     		}

     		IEFXmlNode lcoSettings = clientContext.getLCOSettingNode();
     		if(lcoSettings != null) {
     			String integrationName = command.getApplication();
     			// When a default folder is set for the application, the LCO settings node is
     			// updated with that folder path before it is added.
     			String appFullName = clientContext.getDefaultFolderData(integrationName);
     			if(appFullName != null && !appFullName.equals(""))
     				LoginCommandHdlr.updateLSettingNodeForFolderPath(clientContext, lcoSettings, appFullName);
     			info.addNode(lcoSettings);
     		}
     		 
     		IEFXmlNode OtherDataNode = getOtherSettings();
     		info.addNode(OtherDataNode);
     		
     		// The date settings node is added only when the context's map has at least one entry.
     		Hashtable dateSettingsMap = clientContext.getDateSettingsMap();
     		if (dateSettingsMap != null && !dateSettingsMap.isEmpty()) {
     			IEFXmlNode dateSettingNode = getDateSettingsNode(dateSettingsMap);
     			info.addNode(dateSettingNode);
     		}
     		
     		IEFXmlNodeImpl userName = new IEFXmlNodeImpl(1);
         	 userName.setName("username");	        	 
         	 userName.setContent(clientContext.getUserName());
        	 info.addNode(userName);

        	 // The user object id, case sensitivity, search mode and page data values are copied
        	 // from the context as they stand, each into its own node.
        	 IEFXmlNodeImpl  userObjectId = new IEFXmlNodeImpl(8);
         	 userObjectId.setName("userobjectid");	        	 
         	 userObjectId.setContent(clientContext.getUserBusId()); 
        	 info.addNode(userObjectId);
        	 
        	 IEFXmlNodeImpl sysCaseNode = new IEFXmlNodeImpl(8);
        	 sysCaseNode.setName("systemcasesensitivity");	        	 
        	 sysCaseNode.setContent(clientContext.getSystemCaseSensitivity()); 
        	 info.addNode(sysCaseNode);

     		IEFXmlNodeImpl search = new IEFXmlNodeImpl(8);
     		search.setName("searchmode");	        	 
     		search.setContent(clientContext.getSearchMode()); 
     		info.addNode(search);
     		
     		// Add x-context
     		if(clientContext.isXContext().equalsIgnoreCase("true")){
	    		IEFXmlNodeImpl activeModeler = new IEFXmlNodeImpl(8);
	    		activeModeler.setName("activeModeler");
	    		activeModeler.setContent("UPS");
	    		info.addNode(activeModeler);   
	    	}

        	 IEFXmlNodeImpl pageObjectData = new IEFXmlNodeImpl(8);
         	 pageObjectData.setName("pageobjectdata");	        	 
         	 pageObjectData.setContent(clientContext.getPageObjectData()); 
        	 info.addNode(pageObjectData);
        	 
        	 IEFXmlNodeImpl userDetailListNode = ((IEFXmlNodeImpl)command.getCommandContent()).getChildByName("userdetaillist");
        	 // The extra getUserDetail request is made only when the request asked for user
        	 // details, the login reply gave none, and the context is logged in.
        	 if(userDetailListNode !=null && userDetaillistNodeForResponse == null && clientContext.isUserLoggedIn() )
        	 {
        		 DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(clientContext);
        		 Hashtable properties = new Hashtable();
        		 properties.put("Command", "getUserDetail");
        		 properties.put("userdetaillist", userDetailListNode);
        		 Object data = serverCommunicator.uploadObjectToServer(null,command.getCommandName(),properties);
        		 userDetaillistNodeForResponse = (IEFXmlNodeImpl)data;        		 	        		 
        	 }
        	 // An empty user detail node is left out of the response.
        	 if( userDetaillistNodeForResponse !=null && !userDetaillistNodeForResponse.isEmpty() ){

                     info.addNode(userDetaillistNodeForResponse);
        	 }
             // The node built from this login's reply is preferred; otherwise the context's stored
             // node is used, and nothing is added if both are missing.
             if(securityContextListNode != null && !securityContextListNode.isEmpty()){
            		info.addNode(securityContextListNode);
            	         }
            	         else if(clientContext.getSecurityContextListNode()!=null)
            	        	 info.addNode(clientContext.getSecurityContextListNode());
           
            	     	 // Same choice as for security contexts: this login's role display name
            	     	 // node first, then the context's stored one.
            	     	 if(roledisplaynameListNode != null && !roledisplaynameListNode.isEmpty())
            	    		 	info.addNode(roledisplaynameListNode);
            		else if(clientContext.getRoledisplaynameListNode() !=null)
            			 info.addNode(clientContext.getRoledisplaynameListNode());
            	     // Add the services info from the MyApps URL
            	    try {
        	    	 IEFXmlNodeImpl serviceInfo = new IEFXmlNodeImpl(8);
        	    	    	    	     serviceInfo.setName("services_info");	        	 
        	    	    	    	     String _myAppsUrl = clientContext.getMyAppsURL();
        	    	    	    	     String _serviceInfo = DSCClientUtil.getAllServicesInfo(clientContext, _myAppsUrl);
        	    	    	    	     serviceInfo.setContent(_serviceInfo);
      
        	    	    	    	     info.addNode(serviceInfo);
        	    	    	    	     allServiceInfo = _serviceInfo;
            	    }
            	    catch(Exception ex) {
            	    	clientDebugLog.printStackTrace(ex);
            	    }
            	    IEFXmlNodeImpl tenantNode = new IEFXmlNodeImpl(8);
            	     tenantNode.setName("tenant");
            	     String tenantname = clientContext.getTenantName();
            	     // A null or empty tenant name falls back to the context's getTenant value.
            	     if(null == tenantname || tenantname.isEmpty()) {
            	        tenantname = clientContext.getTenant();
            		}
            	    tenantNode.setContent(tenantname);
            	    info.addNode(tenantNode);
     		String outResp = loginResponseXMLNode.getXmlString();
     		return outResp;
     	 }
     	 /**
     	  * Failure result for a login under a different user name, with the current context user
     	  * name filled in as the NAME argument of the message.
     	  */
     	 protected DSCCommandResult getCommandResultForAlreadyLoggedin(DSCCommand command){
              
              Hashtable argumentProperties = new Hashtable();
              argumentProperties.put("NAME", clientContext.getUserName());
              commandResult   = handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011120217",argumentProperties),"IEF0011120217");
              return commandResult;
         }	
     	 /**
     	  * Builds the selection response for a Hashtable reply by adding the security context,
     	  * role display name, country and security message parts to one base response in that
     	  * order.
     	  */
     	 private String getResponseForSecurityContextAndCountryList(Hashtable data){
        	 
        	 IEFXmlNode loginResponseXMLNode = getResponseXMLNode();
        	 loginResponseXMLNode = getResponseForSecurityContextList(data, loginResponseXMLNode);
        	 loginResponseXMLNode = getResponseForRoleDisplayNameList(data, loginResponseXMLNode);
        	 loginResponseXMLNode = getResponseForCountryList(data, loginResponseXMLNode);
        	 loginResponseXMLNode = getResponseForSecurityMessageAndSecurityReminder(data, loginResponseXMLNode);
        	 String outResp = loginResponseXMLNode.getXmlString();
        	 return outResp;
         }
     	
         /**
          * Adds a securitycontextlist node even when the list is missing, so the response then
          * holds an empty list. Example: list [A, B] with default B gives two securitycontext
          * nodes, and only B has isdefault="true".
          */
         private IEFXmlNode getResponseForSecurityContextList(Hashtable secContData, IEFXmlNode loginResponseXMLNode){
        	 
        	 IEFXmlNode info = loginResponseXMLNode.getChildByName("info");
        	 IEFXmlNodeImpl securityContextListNode = new IEFXmlNodeImpl(1);
        	 securityContextListNode.setName("securitycontextlist");
        	 info.addNode(securityContextListNode);
        	 String defaultSecCon = (String)secContData.get("defaultsecuritycontext");
        	 Vector securityContextList = (Vector)secContData.get("securitycontextlist");
        	 if(securityContextList != null)
        	 {
        		 for(int i=0; i<securityContextList.size(); i++){
            	 
        			 String secontext = (String)securityContextList.get(i);
        			 IEFXmlNodeImpl securityContextNode = new IEFXmlNodeImpl(1);
        			 securityContextNode.setName("securitycontext");
        			 securityContextNode.setAttributeValue("name", secontext);  
        			 if(secontext.equals(defaultSecCon)){
        				 securityContextNode.setAttributeValue("isdefault", "true");
        			 }
        			 securityContextListNode.addNode(securityContextNode);
            	 }
        	 }
        	 return loginResponseXMLNode;
         }
         
 	    /**
 	     * Takes the role map from the reply's roledisplaynamelist key and adds the built node
 	     * under info.
 	     */
 	    private IEFXmlNode getResponseForRoleDisplayNameList(Hashtable data, IEFXmlNode loginResponseXMLNode){
     	 
     	 	IEFXmlNode info = loginResponseXMLNode.getChildByName("info");
     	 	Hashtable roledisplaynameList = (Hashtable)data.get("roledisplaynamelist");
     	 	IEFXmlNodeImpl roledisplaynameListNode = (IEFXmlNodeImpl)getRoleDisplayNameListNode(data, roledisplaynameList);
     	 	info.addNode(roledisplaynameListNode);
     	 
     	 	return loginResponseXMLNode;
      }
      
          /**
           * Role entries are added only when the reply also has a securitycontextlist; their order
           * follows Hashtable key iteration, not the reply order.
           */
          private IEFXmlNode getRoleDisplayNameListNode(Hashtable data,Hashtable roledisplaynameList){
        	 
        	 IEFXmlNode roledisplaynameListNode = new IEFXmlNodeImpl(1);
        	 roledisplaynameListNode.setName("roledisplaynamelist");
        	 Vector securityContextList = (Vector)data.get("securitycontextlist");
        	 if(securityContextList != null)
        	 {
        		 for(Iterator itr = roledisplaynameList.keySet().iterator();itr.hasNext();){
        			 String roleName = (String)itr.next();
        			 String roledisplayname = (String)roledisplaynameList.get(roleName);
        			 clientDebugLog.logDebug("DEC [LoginExCommandHdlr.getRoleDisplayNameListNode] RoleDisplayNameNode key: \"" + roleName + "\" and Value:\"" + roledisplayname +"\"");
        			 IEFXmlNodeImpl roledisplaynameNode = new IEFXmlNodeImpl(1);
        			 roledisplaynameNode.setName("roledisplayname");
        			 roledisplaynameNode.setAttributeValue("rolename", roleName);  
        			 roledisplaynameNode.setAttributeValue("displayname", roledisplayname);  
        			 roledisplaynameListNode.addNode(roledisplaynameNode);
        		 }
        	 }
        	 return roledisplaynameListNode;
         }
         
 		/**
 		 * Always adds a countrylist node; each entry in the reply's countrylist vector becomes a
 		 * country node with a name attribute.
 		 */
 		private IEFXmlNode getResponseForCountryList(Hashtable data, IEFXmlNode loginResponseXMLNode){
        	 
        	 IEFXmlNode info = loginResponseXMLNode.getChildByName("info");
        	 IEFXmlNodeImpl countryListNode = new IEFXmlNodeImpl(1);
        	 countryListNode.setName("countrylist");
        	 info.addNode(countryListNode);
        	 Vector countryList = (Vector)data.get("countrylist");
        	 if(countryList != null)
        	 {
            	 for(int i=0; i<countryList.size(); i++){
            	 
            		 String country = (String)countryList.get(i);
            		 IEFXmlNodeImpl countryNode = new IEFXmlNodeImpl(1);
            		 countryNode.setName("country");
            		 countryNode.setAttributeValue("name", country);
        	 
            		 countryListNode.addNode(countryNode);
            	 }
        	 }
        	 return loginResponseXMLNode;
         }
         
         /**
          * Both nodes are always added; each gets content only when the reply has a non-null value
          * for it.
          */
         private IEFXmlNode getResponseForSecurityMessageAndSecurityReminder(Hashtable data, IEFXmlNode loginResponseXMLNode){	
        	 
        	 IEFXmlNode info = loginResponseXMLNode.getChildByName("info");
        	 IEFXmlNodeImpl securityMessageNode = new IEFXmlNodeImpl(8);
        	 String securitymessage = (String)data.get("securitymessage");
        	 String securityreminder = (String)data.get("securityreminder");
        	 securityMessageNode.setName("securitymessage");
        	 info.addNode(securityMessageNode);
        	 if(securitymessage  != null)
        		 securityMessageNode.setContent(securitymessage);
 	
        	 IEFXmlNodeImpl securityReminderNode = new IEFXmlNodeImpl(8);
        	 securityReminderNode.setName("securityreminder");
        	 info.addNode(securityReminderNode);
        	 if(securityreminder != null)
        		 securityReminderNode.setContent(securityreminder);
         return loginResponseXMLNode;
	}
        
	/**
	 * Base success response: a response root with command name, iid, result and display version
	 * attributes, and one empty info child that callers fetch by name and append to.
	 */
	private IEFXmlNode getResponseXMLNode(){
		
		IEFXmlNodeImpl responseXMLNode = new IEFXmlNodeImpl(1);
		responseXMLNode.setName("response");
		
		Hashtable responseAttributes = new Hashtable();
		responseAttributes.put("cname", command.getCommandName());
		responseAttributes.put("iid", "1");
		responseAttributes.put("result", "success");
		responseAttributes.put("displayversion", "3DEXPERIENCE R2019x.HF5.PP5");
		responseXMLNode.setAttributes(responseAttributes);
		
		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");
		responseXMLNode.addNode(info);

		return responseXMLNode;
	}	
	
	
	 /**
	  * Rebuilds both fields from the login reply: a usersecuritycontext node, whose name differs
	  * from the securitycontextlist used in the selection response, and a roledisplaynamelist
	  * node. Role entries are added only when the security context list is present.
	  */
	 private IEFXmlNode getSecurityContextNodeForResponse(Hashtable secContData, Hashtable roledisplaynameList){
     	 
    	 securityContextListNode = new IEFXmlNodeImpl(1);
    	 roledisplaynameListNode = new IEFXmlNodeImpl(1);
    	 securityContextListNode.setName("usersecuritycontext");
    	 roledisplaynameListNode.setName("roledisplaynamelist");
    	 String defaultSecCon = (String)secContData.get("defaultsecuritycontext");
    	 Vector securityContextList = (Vector)secContData.get("securitycontextlist");
    	 if(securityContextList != null)
    	 {
    		 for(int i=0; i<securityContextList.size(); i++){
        	 
    			 String secontext = (String)securityContextList.get(i);
    			 IEFXmlNodeImpl securityContextNode = new IEFXmlNodeImpl(1);
    			 securityContextNode.setName("securitycontext");
    			 securityContextNode.setAttributeValue("name", secontext);  
    			 // The isdefault attribute is set only on the entry equal to
    			 // defaultsecuritycontext; if the default is missing, no entry is marked.
    			 if(secontext.equals(defaultSecCon)){
    				 securityContextNode.setAttributeValue("isdefault", "true");
    			 }
    			 securityContextListNode.addNode(securityContextNode);
        	 }
    		 for(Iterator itr = roledisplaynameList.keySet().iterator();itr.hasNext();){
     			 String roleName = (String)itr.next();
     			 String roledisplayname = (String)roledisplaynameList.get(roleName);
     			 IEFXmlNodeImpl roledisplaynameNode = new IEFXmlNodeImpl(1);
     			 roledisplaynameNode.setName("roledisplayname");
     			 roledisplaynameNode.setAttributeValue("rolename", roleName);  
     			 roledisplaynameNode.setAttributeValue("displayname", roledisplayname);  
     			 roledisplaynameListNode.addNode(roledisplaynameNode);
     		 }
    	 }
    	 return securityContextListNode;
     }
    
}
