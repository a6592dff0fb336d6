/*
 * Handles a client login command: it reads the command's XML attributes, decides between a login
 * dialog, SSO or forced silent login, and, when the client context is not yet logged in, sends a
 * login request to the server and branches on the reply's LIN_MODE value. A MODE_LOGIN reply is
 * stored in the client context and in this handler's node fields, and getFinalLoginResponse then
 * builds the success XML from those fields and the context. A MODE_SUPPORTSC reply returns a
 * security-context and country selection response instead, and any other mode returns a failure
 * response. After a successful response, if a positive external socket port is found, the TGT,
 * registry URL, services info and tenant go to IECSessionInfoHdlr, which writes them to that port;
 * allServiceInfo must be filled by getFinalLoginResponse before that step. Exceptions raised
 * inside execute's try block become failure responses through handleFailedLoginResponse.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientLicenseCheck;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFClientUpgrade;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.IEFDOExeSupportUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Handler whose fields are filled while execute runs and read later by getFinalLoginResponse and
 * by the display-name builders, so the order of calls inside execute matters.
 */
public class LoginExCommandHdlr extends CommandHdlr {
	/**
	 * Set and used only when the client type is CLIENT_TYPE_ENGINE, just before the login request
	 * is sent.
	 */
	private IEFClientUpgrade clientUpgrade = null;
	/**
	 * Holds the LIN_USERDET node from a MODE_LOGIN reply, or the result of a later getUserDetail
	 * request; it is added to the response only when non-null and non-empty.
	 */
	protected IEFXmlNode userDetaillistNodeForResponse = null;
	/**
	 * Set to true only when the command's unifiedlogin attribute equals "true" ignoring case; it
	 * gates the login dialog.
	 */
	boolean isUnifiedLogin = false;
	/**
	 * Built by getSecurityContextNodeForResponse as a usersecuritycontext node; when it is null or
	 * empty, getFinalLoginResponse falls back to the node stored in the client context.
	 */
	protected IEFXmlNode securityContextListNode = null;
	protected IEFXmlNode roledisplaynameListNode = null;
	/**
	 * tgtInfo and allServiceInfo feed the session-info hand-off at the end of execute; language is
	 * the accept language sent to the server and stored in the context.
	 */
	private String tgtInfo=null,allServiceInfo=null,language=null;
	/**
	 * Server table read for its defaultsecuritycontext and securitycontextlist entries when the
	 * security-context node is built.
	 */
	Hashtable secContData = new Hashtable();
	/**
	 * Maps role name to display name; each entry becomes a roledisplayname node with rolename and
	 * displayname attributes.
	 */
	Hashtable roleNameDisplayname = new Hashtable();
	/**
	 * Maps project name to display name, taken from the LIN_SCPRJDET entry of a MODE_LOGIN reply.
	 */
	Hashtable projectNameDisplayname = new Hashtable();
	/**
	 * Built only when a project table is given; stays at its previous value otherwise.
	 */
	protected IEFXmlNode projdisplaynameListNode = null;
	/**
	 * Maps organization name to display name, taken from the LIN_SCORGDET entry of a MODE_LOGIN
	 * reply.
	 */
	Hashtable orgNameDisplayname = new Hashtable();
	protected IEFXmlNode orgdisplaynameListNode = null;
	public LoginExCommandHdlr(String pAppName, DSCClientContext pClientContext) {
		super(pAppName, pClientContext);
	}

	/**
	 * Runs the whole login: silent-cookie and license checks, flag parsing, the optional dialog or
	 * SSO user lookup, the server request when not logged in, the same-user check, building the
	 * success XML and the session-info hand-off; it returns the result stored in commandResult.
	 */
	public DSCCommandResult execute(DSCCommand pCommand) {
		command = pCommand;
		try{
			// In slave mode, the silent cookie step returns whether login is forced; a forced
			// login later suppresses the dialog and picks a security context.
			boolean IEFSlaveMode = clientContext.isIEFSlaveMode();
			boolean forceLogin = false;
			if(IEFSlaveMode){
				forceLogin = DSCClientUtil.silentlySetCookiesWithReauthURL(clientContext) ;
			}

			// License check runs before any login request, so a license error lands in the catch
			// blocks and yields a failure response.
			DSCClientLicenseCheck.getDSCClientLicenseCheck(clientContext).CheckWULicense(integrationName, true, false);

			DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(clientContext);
			// Starts empty so that, when the context is already logged in and no request is sent,
			// getFinalLoginResponse still gets a table; its WARNING lookup then finds nothing.
			Hashtable htLoginCommandResponse = new Hashtable();

			// check if session is already alive and valid.
			checkForSessionAlive(serverCommunicator);

			if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Command Name : " + pCommand.getCommandName());
			// The command content must be an IEFXmlNodeImpl; either child lookup may return null
			// and both are null-checked before use.
			IEFXmlNodeImpl loginCommandNode = (IEFXmlNodeImpl)pCommand.getCommandContent();
			IEFXmlNodeImpl userAccActionNode = loginCommandNode.getChildByName("useraccountactions");
			IEFXmlNodeImpl userdetaillistNode = loginCommandNode.getChildByName("userdetaillist");
			String vaultName = "";
			String serviceName = "";
			Hashtable htLoginCommandAttrrs = loginCommandNode.getAttributes();
			vaultName = (String)htLoginCommandAttrrs.get("vaultname");
			// A missing vaultname attribute becomes an empty string, so the Vault request
			// parameter always has a value.
			if (vaultName == null) {
				vaultName = "";
			}

			String userName = "";
			String errorReason = "";
			String clientId="";

			// May be null here; it is set to an empty string further down before being put into
			// the request table.
			userName = (String)htLoginCommandAttrrs.get("username");
			clientId=(String)htLoginCommandAttrrs.get("clientid");

			String isSSOLogin = (String)htLoginCommandAttrrs.get("ssologin");
			String unifiedLoginProperty = (String) htLoginCommandAttrrs.get("unifiedlogin");
			language=(String)htLoginCommandAttrrs.get("language");
			// Without a language attribute the context's current accept language is kept, so
			// setAcceptLanguage below writes it back unchanged.
			if(language==null){
				language=clientContext.getAcceptLanguage();//taking IEF language locale as default
			}
			clientContext.setAcceptLanguage(language);

			// Unlike ssologin, this flag is compared ignoring case, so "TRUE" also turns unified
			// login on.
			if (unifiedLoginProperty != null && unifiedLoginProperty.length() > 0 && unifiedLoginProperty.equalsIgnoreCase("true")) {
				isUnifiedLogin = true;
				clientContext.setIsUnifiedLogin(true);
			}
			else {
				clientContext.setIsUnifiedLogin(false);
			}
			
			// The three flags are converted with MCADUtil.getBoolean and later sent to the server
			// as "true" or "false" strings.
			boolean supportSecurityContext = MCADUtil.getBoolean((String)htLoginCommandAttrrs.get("supportsecuritycontext"));
			boolean supportCountrySelection = MCADUtil.getBoolean((String)htLoginCommandAttrrs.get("supportcountryselection"));
			boolean disableIecUpsCompatibilityCheck = MCADUtil.getBoolean((String)htLoginCommandAttrrs.get("disableiecupscompatibilitycheck"));
			
			// Only the exact string "true" keeps SSO on; for example "TRUE" or a missing attribute
			// becomes "false".
			if (isSSOLogin == null || !"true".equals(isSSOLogin)) {
				isSSOLogin = "false";
			}
			clientContext.setSSOLogin(new Boolean(isSSOLogin));
			if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] is SSOLogin Enabled : " + isSSOLogin);

			boolean isCookieEmpty = false;
			boolean isCASCookieEmpty = false;
			boolean isTicketEmpty = false;
			boolean showTheLoginDialog = false;

			// Cookie list, CAS cookie and ticket are the three saved unified-login credentials
			// whose presence decides whether the dialog is needed.
			List cookiesList = clientContext.getUnifiedLoginCookieList();
			String casCookie = clientContext.getCASCookie();
			String ticket = clientContext.getUnifiedLoginTicket();

			if (cookiesList == null || cookiesList.size() == 0) {
				isCookieEmpty = true;
			}

			if (casCookie == null || casCookie.isEmpty()) {
				isCASCookieEmpty = true;
			}

			if (ticket == null || ticket.length() == 0) {
				isTicketEmpty = true;
			}

			IEFXmlNode iefupsClientCompatibilityInfo = clientContext.getIEFUPSClientCompatibilityInfo();
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  IEF UPS client compatibity info: " + iefupsClientCompatibilityInfo);
			if(iefupsClientCompatibilityInfo != null){
				clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  IEF UPS client compatibity info content: " + iefupsClientCompatibilityInfo.getXmlString());
			}
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isCookieEmpty: " + isCookieEmpty);
			// cookie values are not written to the log
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   Cookies[]:" + (isCookieEmpty ? "none" : cookiesList.size() + " cookie(s)"));
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isCASCookieEmpty: " + isCASCookieEmpty);
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   casCookie: " + (isCASCookieEmpty ? "none" : "****"));
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isTicketEmpty: " + isTicketEmpty);
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  User LoggedIn: " + clientContext.getUserLoginStatus());

			// With no ticket, the dialog is shown when at most one of the cookie list and the CAS
			// cookie is present; for example cookie list empty, CAS cookie set, ticket empty gives
			// true, while both cookies set or any ticket present leaves it false.
			if (isCookieEmpty && isTicketEmpty && isCASCookieEmpty) {
				showTheLoginDialog = true;
			}

			if (isCookieEmpty && !isCASCookieEmpty && isTicketEmpty) {
				showTheLoginDialog = true;
			}

			if (!isCookieEmpty && isCASCookieEmpty && isTicketEmpty) {
				showTheLoginDialog = true;
			}

			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]   isUnifiedLogin: " + isUnifiedLogin);
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  showTheLoginDialog: " + showTheLoginDialog);
			clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  Applet LoggedIn: " + MCADAppletServletProtocol.CLIENT_IN_PROCESS);
			String secContext = null;
			// A forced silent login takes the command's securitycontextname, or the default one
			// when absent, and turns the dialog off even if the checks above asked for it.
			if(IEFSlaveMode && forceLogin){ 
				secContext = (String)htLoginCommandAttrrs.get("securitycontextname");
				if(MCADStringUtils.isNullOrEmpty(secContext)){ // silent login takes the default SC when the command doesn't provide one
					secContext = DSCClientUtil.getDefaultSecurityContext(clientContext, loginCommandNode);
				}
				showTheLoginDialog = false;
				// The resource bundle is reloaded from the context and pushed to the UI manager
				// when one exists, so later messages use the current language.
				clientContext.setResourceBundle();
				clientResourceBundle = clientContext.getResourcebundle();
				if(null != uiManager){
					uiManager.setclientResourceBundle(clientResourceBundle);
				}
			}
			// The dialog opens only for unified login, when the credential checks call for it and
			// the client is not running in-process.
			if (this.isUnifiedLogin && showTheLoginDialog && !MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
				DSCClientUtil clientUtil = new DSCClientUtil();
				clientUtil.showLoginDialog(clientContext, false);
				clientContext.setResourceBundle();
				clientResourceBundle = clientContext.getResourcebundle();
				if(null != uiManager){
					uiManager.setclientResourceBundle(clientResourceBundle);
				}
			}

			// For non-unified SSO login without an existing session, the SSO helper supplies the
			// user name, replacing the command's username attribute; null becomes an empty string.
			if (!isUnifiedLogin && clientContext.isSSOLogin() && !clientContext.isUserLoggedIn()) {
				if(MCADAppletServletProtocol.DEBUG_BUILD)clientDebugLog.logDebug("[LoginExCommandHdlr.execute] SSO logged in true and user already logged in is false.....");

				userName = clientContext.getSSOHelper().getSSOUserName(htLoginCommandAttrrs);
				if (userName == null) {
					userName = "";
				}
				if(MCADAppletServletProtocol.DEBUG_BUILD)clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Username after sso ....." + userName);
				clientContext.setResourceBundle();
				clientResourceBundle = clientContext.getResourcebundle();
				if(null != uiManager){
					uiManager.setclientResourceBundle(clientResourceBundle);
				}
			}

			String encrypted = "";

			if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] clientid:"+clientId);

			// Guarantees a non-null user name before it is stored in a Hashtable, which rejects
			// null values.
			if (userName == null) {
				userName = "";
			}

			// The server round trip happens only without an existing session; otherwise the empty
			// response table is used and only the checks and response building below run.
			if (!clientContext.isUserLoggedIn()) {
				if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] Sending Command to server for execution....");

				// Engine clients run the client upgrade before the login request is sent.
				if (clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE){
					clientUpgrade = clientContext.getIEFClientUpgrade();
					clientUpgrade.performUpgrade();
				}

				// Request parameters for the server's handleLoginExCommand; the user detail list
				// node is forwarded when the command has one.
				Hashtable htLoginRequestParams = new Hashtable();
				htLoginRequestParams.put("Command", "handleLoginExCommand");
				htLoginRequestParams.put("IntegrationName", pCommand.getApplication());
				htLoginRequestParams.put("UserName", userName);
				
				htLoginRequestParams.put("issecuritycontextrequired", String.valueOf(supportSecurityContext));
				htLoginRequestParams.put("iscountryselection", String.valueOf(supportCountrySelection));
				htLoginRequestParams.put("disableiecupscompatibilitycheck", String.valueOf(disableIecUpsCompatibilityCheck));
				if(userdetaillistNode != null){
					htLoginRequestParams.put("userdetaillist", userdetaillistNode);
				}
				// encrypted is forwarded whenever present, eKey only when it is also non-empty.
				encrypted = (String)htLoginCommandAttrrs.get("encrypted");
				if (encrypted != null) {
					htLoginRequestParams.put("encrypted", encrypted);
				}
				String eKey = (String)htLoginCommandAttrrs.get("eKey");
				if (eKey != null && !eKey.equals("")) {
					htLoginRequestParams.put("eKey", eKey);
				}

				// the password is not sent to the server for SSO login
				if (!clientContext.isSSOLogin()) {
					htLoginRequestParams.put("Password", htLoginCommandAttrrs.get("password"));
				}

				// vaultName is never null here because of the defaulting above.
				htLoginRequestParams.put("Vault", vaultName);
				htLoginRequestParams.put("IsCreateContext", "true");

				String clientMachineName = clientContext.getClientMachineName();
				// A non-empty clientid from the command is stored in the context and sent in place
				// of the local machine name.
				if(null != clientId && !clientId.isEmpty())
				{
					clientContext.setclientidFromRequest(clientId);
					clientMachineName=clientId;
				} 

				if (MCADAppletServletProtocol.DEBUG_BUILD){
					clientDebugLog.logDebug("[LoginExCommandHdlr.execute] machine name:"+clientMachineName);
				}
				htLoginRequestParams.put("ClientMachineName", clientMachineName);
				htLoginRequestParams.put("IsOSWindows",clientContext.isOSWindows());
				htLoginRequestParams.put("Accept-Language",language);

                // Client type goes as an Integer and SSO flag as the normalized "true"/"false"
                // string.
                htLoginRequestParams.put("ClientType", new Integer(clientContext.getClientType()) );
                htLoginRequestParams.put("SSOLogin", isSSOLogin);
                // securitycontextname is sent only when the forced silent login path found one.
                if(!MCADStringUtils.isNullOrEmpty(secContext))
				{
                  	htLoginRequestParams.put("securitycontextname", secContext);
                }

                // Adds the client date-time pattern, time-zone offset and locale when the command
                // carries a datetimepattern attribute.
                addClientDateTimePatternInParam(htLoginRequestParams, htLoginCommandAttrrs);
				// client version details sent to the server
				String iefClientVersion = "R426";

				String iefClientVersionNumber = "3DEXPERIENCE R2024x.HF03";
				String iefClientBuildDate = "05 APR 2024 03:00 PM";
				String iefClientSerializationUUID = "e28b7f3e-85f4-47f0-aaac-8ea0f2aa3885";
				
		    	if (MCADAppletServletProtocol.DEBUG_BUILD) {
			    	 clientDebugLog.logDebug("***********************************************************************************************");
			    	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] IEF Version: " + iefClientVersionNumber);
			    	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] IEF Build Date: " + iefClientBuildDate);
			    	 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] IEF Serialization UUID: " + iefClientSerializationUUID);
			    	 clientDebugLog.logDebug("***********************************************************************************************");
			    }
				
				if(null != iefClientVersion && null != iefClientVersionNumber && null != iefClientBuildDate && null != iefClientSerializationUUID){	
					// iefClientVersion is the short version with the build date appended directly,
					// no separator; the other three values are sent unchanged.
					htLoginRequestParams.put("iefClientVersion", iefClientVersion + iefClientBuildDate);
					htLoginRequestParams.put("iefClientVersionNumber", iefClientVersionNumber);
					htLoginRequestParams.put("iefClientBuildDate", iefClientBuildDate);
					htLoginRequestParams.put("iefClientSerializationUUID", iefClientSerializationUUID);
				}
				
				String iefCloudClientVersionNumber = "3DEXPERIENCE R2024x.FD03";
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					 clientDebugLog.logDebug("***********************************************************************************************");
					 clientDebugLog.logDebug("[LoginExCommandHdlr.execute] IEF Version: " + iefCloudClientVersionNumber);
					 clientDebugLog.logDebug("***********************************************************************************************");
				}
				
				if(null != iefCloudClientVersionNumber){	
					htLoginRequestParams.put("iefCloudClientVersionNumber", iefCloudClientVersionNumber);
				}	

				// Compatibility info is forwarded only when the context holds it.
				if (iefupsClientCompatibilityInfo != null) {
					htLoginRequestParams.put("IEFUPSClientCompatInfo", iefupsClientCompatibilityInfo);
				}
				// The action attribute of the useraccountactions child is forwarded as
				// useraccountaction.
				if(userAccActionNode != null){
	            	htLoginRequestParams.put("useraccountaction", (String)userAccActionNode.getAttribute("action"));
				}
				String testphase = "";
				double version_number = 0;
				// The version attribute is parsed as a double; a non-numeric value throws
				// NumberFormatException, which the generic catch turns into a failure response.
				testphase = (String) htLoginCommandAttrrs.get("version");
				if(null != testphase && !testphase.isEmpty() )
					version_number = Double.parseDouble(testphase);
				// Version 1.0 or higher uploads the whole command XML node; an absent version or,
				// for example, "0.9" uploads only the command name.
				if(version_number >= 1.0){
					htLoginCommandResponse = (Hashtable) serverCommunicator.uploadObjectToServer(null,pCommand.getCommandContent(),htLoginRequestParams);
				}else{
					htLoginCommandResponse = (Hashtable)serverCommunicator.uploadObjectToServer(null,pCommand.getCommandName(),htLoginRequestParams);
				}	
				// LIN_MODE in the reply selects the outcome: MODE_LOGIN continues the login,
				// MODE_SUPPORTSC returns selection lists, anything else fails.
				String linThread =(String)htLoginCommandResponse.get("LIN_MODE");
				if(null != linThread && linThread.equals("MODE_LOGIN")){
					clientContext.setLoginResponse(htLoginCommandResponse);
					userDetaillistNodeForResponse = (IEFXmlNode)htLoginCommandResponse.get("LIN_USERDET");
					secContData = (Hashtable)htLoginCommandResponse.get("LIN_SCDET");
					roleNameDisplayname = (Hashtable)htLoginCommandResponse.get("LIN_SCROLEDET");
					projectNameDisplayname = (Hashtable)htLoginCommandResponse.get("LIN_SCPRJDET");
					orgNameDisplayname = (Hashtable)htLoginCommandResponse.get("LIN_SCORGDET");
					// Besides returning the security-context node, this call rebuilds the role
					// node and, when their tables exist, the project and organization nodes, which
					// is why the context setters for them follow it.
					securityContextListNode = getSecurityContextNodeForResponse(secContData,roleNameDisplayname,projectNameDisplayname,orgNameDisplayname);
					clientContext.setSecurityContextListNode(securityContextListNode);
					clientContext.setRoledisplaynameListNode(roledisplaynameListNode);
					clientContext.setProjdisplaynameListNode(projdisplaynameListNode);
					clientContext.setOrgdisplaynameListNode(orgdisplaynameListNode);
					// Global and local settings nodes are stored in the context, from where
					// getFinalLoginResponse reads them.
					IEFXmlNode tempNode = (IEFXmlNode)htLoginCommandResponse.get("LIN_GSETTINGS");
					clientContext.setGCOSettingNode(tempNode);
					tempNode = (IEFXmlNode)htLoginCommandResponse.get("LIN_LSETTINGS");
					clientContext.setLCOSettingNode(tempNode);
	
				}else if(null != linThread && linThread.equals("MODE_SUPPORTSC")){
					// Returns the security-context, role, country, project, organization and
					// security message lists as a success result without finishing the login.
					String scResponse = getResponseForSecurityContextAndCountryList(htLoginCommandResponse);
					commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, scResponse, false);
					return commandResult;
				}else{
					// A missing or unknown mode gives the generic login failure message with code
					// IEF0011000020.
					commandResult = handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011000020"),"IEF0011000020");
					return commandResult;
				}
			}

			String systemCaseSensitivity = clientContext.getSystemCaseSensitivity();
			String tenantName = clientContext.getTenantName();

			// For a non-SSO login with a tenant and no stored separator, the separator is the text
			// of the typed user name between the end of the context's user name and the last
			// occurrence of the tenant; for example context user "user", typed "user@t1" and
			// tenant "t1" give substring(4, 5), that is "@".
			if (!clientContext.isSSOLogin() && tenantName != null && ! "".equals(tenantName) && "".equals(clientContext.getTenantSeperator())) {
				if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] tenantName " + tenantName);
				int nLastIndexOfAt = clientContext.getUserName().length();
				int nLasTenantIndexOfAt = userName.lastIndexOf(tenantName);

				String tenantSeperator = userName.substring(nLastIndexOfAt, nLasTenantIndexOfAt);
				clientContext.setTenantSeperator(tenantSeperator);
			}

			// A different user name than the one in the session ends with an already-logged-in
			// failure; SSO logins skip this check.
			if (!clientContext.isSSOLogin() && isOtherUserAlredyLoggedIn(clientContext, userName, systemCaseSensitivity)) {
				commandResult = getCommandResultForAlreadyLoggedin(pCommand);
				return commandResult;
			}
			
			// Builds the success XML; this also fills allServiceInfo, which the hand-off below
			// reads.
			String sRespStr = getFinalLoginResponse(htLoginCommandResponse);
            commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS,sRespStr, false);
            
            clientContext.notifyCookieArrival(); // notify in case some thread is waiting to receive cookie
            
            if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] commandResult " + commandResult.getStatus());
            
            
            // The external port is looked up under the user's home directory with the key
            // doservice.port; only a positive port enables the hand-off.
            IEFDOExeSupportUtil iefDoExeSupUtil = new IEFDOExeSupportUtil(this.clientDebugLog);
            // send tgt and service info to DOService
            int externalSocketPort = iefDoExeSupUtil.getExternalSocketPort(
                    System.getProperty("user.home"), "doservice.port");
    		if(externalSocketPort > 0 && (commandResult.getStatus() == DSCCommandResult.SUCCESS)){
    			// The TGT itself is not logged, only whether one was found.
    			tgtInfo = DSCClientUtil.getTGT(clientContext);
    			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute] getTGT "+ (tgtInfo == null ? "none" : "****"));
    			
    			String appName = clientContext.getIntegrationName();
    			String tenant = clientContext.getTenantName();
    			// Tenant name falls back to the context's tenant value when empty.
    			if(null == tenant || tenant.isEmpty())
    				tenant = clientContext.getTenant();
    			
    			String mytenant;
    			// The tenant is wrapped in double quotes, for example t1 becomes "t1" with the
    			// quotes included, and an empty tenant becomes two quote characters.
    			if(null != tenant && !tenant.isEmpty())
    				mytenant = "\""+tenant+"\"" ;
    			else
    				mytenant = "\"\"" ;
    			
    			// The registry URL is used when set, otherwise the context's my-apps URL.
    			String myAppsURL = clientContext.getRegistryURL();
    			if(myAppsURL == null || myAppsURL.length() == 0 )
    				myAppsURL = clientContext.getMyAppsURL();
    			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.execute]  myAppsURL "+ myAppsURL);
    			
    			// Argument positions are fixed: TGT, registry URL, services XML string, quoted
    			// tenant.
    			List argList = new ArrayList();
    			argList.add(tgtInfo);	// Element(0). TGT
    			argList.add(myAppsURL);	// Element(1). Registry service URL
    			argList.add(allServiceInfo);// Element(2). All service data as xml string
    			argList.add(mytenant);		//Element(3). tenant
    			
    			// The session-info handler is set to the port and to socket output before execute
    			// is called with no command.
    			IECSessionInfoHdlr soService = new IECSessionInfoHdlr(appName, clientContext,argList);
    			soService.setPortNumber(externalSocketPort);
    			soService.setWriteToSocket(true);    			

    			// the session info is written to the socket
    			soService.execute(null);    			
    		}

        } catch (DSCClientException clientException) {
            // A DSCClientException's own message is shown with error code IEF0391010656.
            String errorMessage = clientException.getMessage();
            clientDebugLog.logDebug("EXCEPTION: " + errorMessage);
            clientDebugLog.printStackTrace(clientException);
            commandResult = handleFailedLoginResponse(errorMessage, "IEF0391010656");
        } catch (Exception ex) {
            String errorMessage = "";
            Hashtable errorHashTable = new Hashtable(2);
            clientDebugLog.printStackTrace(ex);
            // The generic handler starts from the standard login failure message and then adds
            // detail.
            errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011000020");
            String tempString = null;

            // With no exception message and no SSO, an integration-check message naming the
            // command's application is appended after a colon.
            if (ex.getMessage() == null) {
            	if (!clientContext.isSSOLogin()) {
            		errorHashTable.put("integrationName", pCommand.getApplication());					
            		String integrationCheckMessage = clientResourceBundle.getString("mcadIntegration.Server.Message.IntegrationCheckMessage", errorHashTable);
            		errorMessage = errorMessage + ": " + integrationCheckMessage;
            	}

            } else {
            	// With an exception message, DSCClientException.getErrorMessage combines it with
            	// the base message.
            	errorMessage = DSCClientException.getErrorMessage(errorMessage, ex);
            }

            // The error code comes from the exception, with IEF0011000020 as the default passed
            // in.
            tempString = DSCClientException.getErrorCode("IEF0011000020", ex);
            // The context's login and SSO flags are reset so the next login starts from a
            // logged-out state.
            clientContext.setIsUserLoggedIn("false");
            clientContext.setSSOLogin(false);
            clientDebugLog.logError(errorMessage);
            commandResult = handleFailedLoginResponse(errorMessage, tempString);
        }

        return commandResult;
    }
	
	/**
	 * Adds date-time parameters only when a datetimepattern attribute exists; the locale falls
	 * back to the language attribute when locale is absent.
	 */
	private void addClientDateTimePatternInParam(Hashtable htLoginRequestParams, Hashtable htLoginCommandAttrrs) {
		String clientDateTimePattern = (String) htLoginCommandAttrrs.get("datetimepattern");
        
        if (clientDateTimePattern != null) {
            String clientTimeZoneOffset = (String) htLoginCommandAttrrs.get("timezoneoffset");
            String clientLocale = (String) htLoginCommandAttrrs.get("locale");
            if(clientLocale == null)
            	clientLocale = (String) htLoginCommandAttrrs.get("language");

            htLoginRequestParams.put("clientdatetimepattern", clientDateTimePattern);
            htLoginRequestParams.put("clienttimezoneoffset", clientTimeZoneOffset);
            htLoginRequestParams.put("clientlocale", clientLocale);
        }
	}
	
	/**
	 * Builds the session's full user name as user name plus tenant separator plus tenant name,
	 * when the tenant name is not the empty string, and reports whether the given name differs
	 * from it. Comparison is exact only when system case sensitivity is "on" in any case; for
	 * example session "user@t1" and typed "USER@t1" count as the same user with sensitivity off
	 * and as another user with it on.
	 */
	private boolean isOtherUserAlredyLoggedIn(DSCClientContext aClientContext, String userNameCUrrentCLient, String systemCaseSensitivity) {
		int nLastIndexOfAt = 0;
		
		String alreadyLoggedInUser = aClientContext.getUserName();

		if (! "".equals(aClientContext.getTenantName())) {
			StringBuffer resultValue = new StringBuffer(aClientContext.getUserName());
			resultValue = resultValue.append(aClientContext.getTenantSeperator()).append(aClientContext.getTenantName());
			alreadyLoggedInUser = resultValue.toString();
		}
		boolean otherUserAlredyLoggedIn = false;

		if(systemCaseSensitivity.equalsIgnoreCase("on")){
			otherUserAlredyLoggedIn = !userNameCUrrentCLient.equals(alreadyLoggedInUser);
		} else {
			otherUserAlredyLoggedIn = !userNameCUrrentCLient.equalsIgnoreCase(alreadyLoggedInUser);
		}
		return otherUserAlredyLoggedIn;
	}

	/**
	 * Builds a failure response from the command's attribute table plus result=failure and, unless
	 * the code is null, empty or "StateFailed", an errorcode attribute, with the message in an
	 * info/reason child. It marks the handler COMPLETE and returns null if building the XML
	 * throws.
	 */
	protected DSCCommandResult handleFailedLoginResponse(String pErrorMsg,String errorCode) {
		DSCCommandResult tempResult = null;
		try {
			clientDebugLog.logError("[LoginExCommandHdlr.handleFailedLoginResponse] Error :" + pErrorMsg);
			status = CommandHdlr.COMPLETE;
			IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
			responseNode.setName("response"); // Response node;
			Hashtable commandAttrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
			commandAttrs.put("result","failure");
			
			if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
				commandAttrs.put("errorcode", errorCode);
			}
			
			responseNode.setAttributes(commandAttrs);
			IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info"); // info node
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(pErrorMsg);
			infoNode.addNode(reasonNode);
			responseNode.addNode(infoNode);
			String sRespStr = responseNode.getXmlString();
			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[LoginExCommandHdlr.handleFailedLoginResponse]Response to login command:" + sRespStr);
			tempResult = new DSCCommandResult(DSCCommandResult.FAILURE,sRespStr, false);
		} catch (Exception e) {
			clientDebugLog.logError(e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
		return tempResult;
	}

	/**
	 * Assembles the success XML in a fixed order under info: warning, global and local settings,
	 * other and date settings, user name, user object id, case sensitivity, search mode, optional
	 * XContext extras, page data, user details, the four security and display-name lists, services
	 * info and tenant.
	 */
	protected String getFinalLoginResponse(Hashtable htLoginCommandResponse) throws DSCClientException {

		IEFXmlNode responseNode = getResponseXMLNode();
		IEFXmlNode infoNode = responseNode.getChildByName("info");

		if (htLoginCommandResponse.get("WARNING") != null) {
			IEFXmlNodeImpl warningNode = new IEFXmlNodeImpl(8);
			warningNode.setName("warning");
			warningNode.setContent((String)htLoginCommandResponse.get("WARNING"));
			infoNode.addNode(warningNode);
		}

		IEFXmlNode nodeNode = clientContext.getGCOSettingNode();
		if (nodeNode != null) {
			infoNode.addNode(nodeNode);
		}

		nodeNode = clientContext.getLCOSettingNode();
		if (nodeNode != null) {
			// A stored default folder path for this application is written into the local settings
			// node before that node is added.
			String defaultFolderPath = clientContext.getDefaultFolderData(command.getApplication());
			if (defaultFolderPath != null && !defaultFolderPath.equals("")) {
				LoginCommandHdlr.updateLSettingNodeForFolderPath(clientContext, nodeNode, defaultFolderPath);
			}
			infoNode.addNode(nodeNode);
		}
		infoNode.addNode(getOtherSettings());

		Hashtable dateSettings = clientContext.getDateSettingsMap();
		if (dateSettings != null && !dateSettings.isEmpty()) {
			// Date settings are added only when the context holds a non-empty map.
			infoNode.addNode(getDateSettingsNode(dateSettings));
		}

		IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
		nameNode.setName("username");
		nameNode.setContent(clientContext.getUserName());
		infoNode.addNode(nameNode);
		IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(8);
		objectNode.setName("userobjectid");
		objectNode.setContent(clientContext.getUserBusId());
		infoNode.addNode(objectNode);
		IEFXmlNodeImpl caseNode = new IEFXmlNodeImpl(8);
		caseNode.setName("systemcasesensitivity");
		caseNode.setContent(clientContext.getSystemCaseSensitivity());
		infoNode.addNode(caseNode);
		IEFXmlNodeImpl searchmodeNode = new IEFXmlNodeImpl(8);
		searchmodeNode.setName("searchmode");
		searchmodeNode.setContent(clientContext.getSearchMode());
		infoNode.addNode(searchmodeNode);
		// for an XContext, the additional info received from the server is appended to the response
		if ((clientContext.isXContext()).equalsIgnoreCase("true")) {
			IEFXmlNode additionalDetailsNode = clientContext.getAdditionalInfoContent();
			clientDebugLog.logDebug("-Login response:--KEY_LOGINRES_ADDITIONINFO recd from server--->" + additionalDetailsNode);
			if (additionalDetailsNode != null) {
				infoNode.addNode(additionalDetailsNode);
			}
			// For an XContext the response also names the active modeler with the fixed value UPS.
			IEFXmlNodeImpl activeModeler = new IEFXmlNodeImpl(8);
			activeModeler.setName("activeModeler");
			activeModeler.setContent("UPS");
			infoNode.addNode(activeModeler);
		}

		IEFXmlNodeImpl pageDataXML = new IEFXmlNodeImpl(8);
		pageDataXML.setName("pageobjectdata");
		pageDataXML.setContent(clientContext.getPageObjectData());
		infoNode.addNode(pageDataXML);
		
		IEFXmlNodeImpl userdetaillistNode = ((IEFXmlNodeImpl) command.getCommandContent()).getChildByName("userdetaillist");
		// User details are fetched separately only when the command asked for them, the login
		// reply did not supply them, and the context is logged in, as on the already-logged-in
		// path.
		if(null != userdetaillistNode && null == userDetaillistNodeForResponse && clientContext.isUserLoggedIn())
		{
			DSCClientServerCommunicator  serverCommunicator = new DSCClientServerCommunicator(clientContext);
			Hashtable htCmdParameters = new Hashtable();
			htCmdParameters.put("Command", "getUserDetail");
			htCmdParameters.put("userdetaillist", userdetaillistNode);
			userDetaillistNodeForResponse = (IEFXmlNodeImpl) serverCommunicator.uploadObjectToServer(null,command.getCommandName(), htCmdParameters);
		}
		
		if(null != userDetaillistNodeForResponse && !userDetaillistNodeForResponse.isEmpty())
		{
			infoNode.addNode(userDetaillistNodeForResponse);
		}
		
		// Each list prefers the node this handler built and otherwise uses the node stored in the
		// context from an earlier login.
		if (securityContextListNode != null && !securityContextListNode.isEmpty()) {
			infoNode.addNode(securityContextListNode);
		}
		else{
			if(clientContext.getSecurityContextListNode() != null)
				infoNode.addNode(clientContext.getSecurityContextListNode());
		}
		
		if (roledisplaynameListNode != null && !roledisplaynameListNode.isEmpty()) {
			infoNode.addNode(roledisplaynameListNode);
		}
		else{
			if(clientContext.getRoledisplaynameListNode() != null)
				infoNode.addNode(clientContext.getRoledisplaynameListNode());
		}
		if (projdisplaynameListNode != null && !projdisplaynameListNode.isEmpty()) {
			infoNode.addNode(projdisplaynameListNode);
		}
		else{
			if(clientContext.getProjdisplaynameListNode() != null)
				infoNode.addNode(clientContext.getProjdisplaynameListNode());
		}
		if (orgdisplaynameListNode != null && !orgdisplaynameListNode.isEmpty()) {
			infoNode.addNode(orgdisplaynameListNode);
		}
		else{
			if(clientContext.getOrgdisplaynameListNode() != null)
				infoNode.addNode(clientContext.getOrgdisplaynameListNode());
		}
		
		// services info sent in the login response
		try {
			IEFXmlNodeImpl servicesNode = new IEFXmlNodeImpl(8);
			servicesNode.setName("services_info");
			String myAppsURL = clientContext.getRegistryURL();
			if(myAppsURL == null || myAppsURL.length() == 0 )
				myAppsURL = clientContext.getMyAppsURL();
			String services = DSCClientUtil.getAllServicesInfo(clientContext,myAppsURL);
			servicesNode.setContent(services);
			infoNode.addNode(servicesNode);
			allServiceInfo=services;
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
		}
		
		// tenant name sent in the login response
		IEFXmlNodeImpl tenantNode = new IEFXmlNodeImpl(8);
		tenantNode.setName("tenant");
		// The tenant node uses the same fallback as the hand-off in execute: tenant name first,
		// then the context's tenant value.
		String tenant = clientContext.getTenantName();
		if(null == tenant || tenant.isEmpty() )
			tenant = clientContext.getTenant();
		tenantNode.setContent(tenant);
		infoNode.addNode(tenantNode);	
		
		return responseNode.getXmlString();
	}

	/**
	 * Failure response naming the user already in session, passed as the NAME parameter of message
	 * IEF0011120217.
	 */
	protected DSCCommandResult getCommandResultForAlreadyLoggedin(DSCCommand pCommand) {
		Hashtable params = new Hashtable();
		params.put("NAME", clientContext.getUserName());
		commandResult = handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011120217",params),"IEF0011120217");
		return commandResult;
	}

	/**
	 * Builds the selection response in a fixed section order on one response skeleton; each step
	 * adds to its info node and returns the same skeleton.
	 */
	private String getResponseForSecurityContextAndCountryList(Hashtable htResponseData) {
		IEFXmlNode responseXML = getResponseXMLNode();
		responseXML = getResponseForSecurityContextList(htResponseData, responseXML);
		responseXML = getResponseForRoleDisplayNameList(htResponseData,responseXML);
		responseXML = getResponseForCountryList(htResponseData, responseXML);
		responseXML = getResponseForProjDisplayNameList(htResponseData, responseXML);
		responseXML = getResponseForOrgDisplayNameList(htResponseData, responseXML);
		responseXML = getResponseForSecurityMessageAndSecurityReminder(htResponseData, responseXML);
		return responseXML.getXmlString();
	}

	/**
	 * The securitycontextlist node is always added, empty when the reply has no list, and the
	 * entry matching defaultsecuritycontext gets isdefault="true".
	 */
	private IEFXmlNode getResponseForSecurityContextList(
			Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		IEFXmlNodeImpl securityContextListNode = new IEFXmlNodeImpl(
				1);
		securityContextListNode.setName("securitycontextlist");
		infoNode.addNode(securityContextListNode);
		String defaultSecurityContext = (String) htResponseData
				.get("defaultsecuritycontext");
		Vector securityContextNamesVector = (Vector) htResponseData
				.get("securitycontextlist");

		if (securityContextNamesVector != null) {
			int ncustomenvListSize = securityContextNamesVector.size();
			for (int index = 0; index < ncustomenvListSize; index++) {
				String securityContextName = (String) securityContextNamesVector
						.get(index);
				IEFXmlNodeImpl securityContextNode = new IEFXmlNodeImpl(
						1);
				securityContextNode.setName("securitycontext");
				securityContextNode
						.setAttributeValue("name", securityContextName);
				if (securityContextName.equals(defaultSecurityContext)) {
					securityContextNode.setAttributeValue("isdefault", "true");
				}
				securityContextListNode.addNode(securityContextNode);
			}
		}

		return responseXML;
	}

	/**
	 * Adds a roledisplaynamelist node built from the reply's roledisplaynamelist table.
	 */
	private IEFXmlNode getResponseForRoleDisplayNameList(Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		Hashtable roleDisplayNames = (Hashtable) htResponseData.get("roledisplaynamelist");
		IEFXmlNodeImpl roledisplaynameListNodeResponse = (IEFXmlNodeImpl)getRoleDisplayNameListNode(htResponseData,roleDisplayNames);
		infoNode.addNode(roledisplaynameListNodeResponse);
		return responseXML;
	}

	/**
	 * Entries are written only when the reply also has a securitycontextlist; their order follows
	 * the Hashtable's key iteration, which is unspecified.
	 */
	private IEFXmlNode getRoleDisplayNameListNode(Hashtable htResponseData,
			Hashtable roleDisplayNames) {
		IEFXmlNode roledisplaynameListNode = new IEFXmlNodeImpl(1);
		roledisplaynameListNode.setName("roledisplaynamelist");

		Vector securityContextNamesVector = (Vector) htResponseData.get("securitycontextlist");

		if (securityContextNamesVector != null) {  
			for(Iterator it = roleDisplayNames.keySet().iterator(); it.hasNext();) {
				IEFXmlNodeImpl roledisplaynameNODE = new IEFXmlNodeImpl(1);
				roledisplaynameNODE.setName("roledisplayname");			  

				String rolenamekey = (String)it.next();  
				String displayname = (String)roleDisplayNames.get(rolenamekey);

				clientDebugLog.logDebug("DEC [LoginExCommandHdlr.getRoleDisplayNameListNode] RoleDisplayNameNode key: \"" + rolenamekey + "\" and Value:\"" + displayname + "\"");
				roledisplaynameNODE.setAttributeValue("rolename", rolenamekey);
				roledisplaynameNODE.setAttributeValue("displayname", displayname);
				roledisplaynameListNode.addNode(roledisplaynameNODE);			  
			}
		}

		return roledisplaynameListNode;
	}

	/**
	 * The project node is added only when it is non-null and non-empty.
	 */
	private IEFXmlNode getResponseForProjDisplayNameList(Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		Hashtable projectDisplayNames = (Hashtable)htResponseData.get("LIN_SCPRJDET");
		IEFXmlNodeImpl projdisplaynameListNodeResponse = (IEFXmlNodeImpl)getProjDisplayNameListNode(htResponseData,projectDisplayNames);
		if(projdisplaynameListNodeResponse != null && !projdisplaynameListNodeResponse.isEmpty()){
			infoNode.addNode(projdisplaynameListNodeResponse);
		}
		
		return responseXML;
	}

	/**
	 * When the table is null no node is built and the current field value is returned, possibly
	 * null; when it exists the field is replaced, so the MODE_SUPPORTSC path also changes
	 * projdisplaynameListNode.
	 */
	private IEFXmlNode getProjDisplayNameListNode(Hashtable htResponseData,
			Hashtable projectDisplayNames) {
		if(projectDisplayNames != null){
			projdisplaynameListNode = new IEFXmlNodeImpl(1);
			projdisplaynameListNode.setName("projectdisplaynamelist");
			
			Vector securityContextNamesVector = (Vector) htResponseData.get("securitycontextlist");
			
			if (securityContextNamesVector != null) {  
				for(Iterator it = projectDisplayNames.keySet().iterator(); it.hasNext();) {
					IEFXmlNodeImpl projectdisplaynameNODE = new IEFXmlNodeImpl(1);
					projectdisplaynameNODE.setName("projectdisplayname");			  
					
					String projnamekey = (String)it.next();  
					String displayname = (String)projectDisplayNames.get(projnamekey);
					
					clientDebugLog.logDebug("DEC [LoginExCommandHdlr.getProjDisplayNameListNode] ProjectDisplayNameNode key: \"" + projnamekey + "\" and Value:\"" + displayname + "\"");
					projectdisplaynameNODE.setAttributeValue("projectname", projnamekey);
					projectdisplaynameNODE.setAttributeValue("displayname", displayname);
					projdisplaynameListNode.addNode(projectdisplaynameNODE);			  
				}
			}
		}
		return projdisplaynameListNode;
	}

	/**
	 * The organization node is added only when it is non-null and non-empty.
	 */
	private IEFXmlNode getResponseForOrgDisplayNameList(Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		Hashtable orgDisplayNames = (Hashtable)htResponseData.get("LIN_SCORGDET");
		IEFXmlNodeImpl orgdisplaynameListNodeResponse = (IEFXmlNodeImpl)getOrgDisplayNameListNode(htResponseData,orgDisplayNames);
		if(orgdisplaynameListNodeResponse != null && !orgdisplaynameListNodeResponse.isEmpty()){
			infoNode.addNode(orgdisplaynameListNodeResponse);
		}
		
		return responseXML;
	}

	/**
	 * Same pattern as the project builder: a null table returns the field unchanged, otherwise the
	 * field is rebuilt and entries are written only with a securitycontextlist present.
	 */
	private IEFXmlNode getOrgDisplayNameListNode(Hashtable htResponseData,Hashtable organizationDisplayNames) {
		if(organizationDisplayNames != null){
			orgdisplaynameListNode = new IEFXmlNodeImpl(1);
			orgdisplaynameListNode.setName("organizationdisplaynamelist");
			
			Vector securityContextNamesVector = (Vector) htResponseData.get("securitycontextlist");
			
			if (securityContextNamesVector != null) {  
				for(Iterator it = organizationDisplayNames.keySet().iterator(); it.hasNext();) {
					IEFXmlNodeImpl organizationdisplaynameNODE = new IEFXmlNodeImpl(1);
					organizationdisplaynameNODE.setName("organizationdisplayname");			  
					
					String orgnamekey = (String)it.next();  
					String displayname = (String)organizationDisplayNames.get(orgnamekey);
					
					clientDebugLog.logDebug("DEC [LoginExCommandHdlr.getOrgDisplayNameListNode] OrganizationDisplayNameNode key: \"" + orgnamekey + "\" and Value:\"" + displayname + "\"");
					organizationdisplaynameNODE.setAttributeValue("organizationname", orgnamekey);
					organizationdisplaynameNODE.setAttributeValue("displayname", displayname);
					orgdisplaynameListNode.addNode(organizationdisplaynameNODE);			  
				}
			}
		}
		return orgdisplaynameListNode;
	}

	/**
	 * The countrylist node is always added, with one country node per name in the reply's list, in
	 * list order.
	 */
	private IEFXmlNode getResponseForCountryList(Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		IEFXmlNodeImpl countryListNode = new IEFXmlNodeImpl(1);
		countryListNode.setName("countrylist");
		infoNode.addNode(countryListNode);
		Vector countryNamesVector = (Vector) htResponseData.get("countrylist");

		if (countryNamesVector != null) {
			int countrycnt = countryNamesVector.size();
			for (int index = 0; index < countrycnt; index++) {
				String countryName = (String) countryNamesVector.get(index);
				IEFXmlNodeImpl countryNode = new IEFXmlNodeImpl(
						1);
				countryNode.setName("country");
				countryNode.setAttributeValue("name", countryName);
				countryListNode.addNode(countryNode);
			}
		}
		return responseXML;
	}

	/**
	 * Both nodes are always added; their content is set only when the reply has the matching
	 * value.
	 */
	private IEFXmlNode getResponseForSecurityMessageAndSecurityReminder(
			Hashtable htResponseData, IEFXmlNode responseXML) {
		IEFXmlNode infoNode = responseXML.getChildByName("info");
		IEFXmlNodeImpl securityMsgNode = new IEFXmlNodeImpl(
				8);
		String securitymsg = (String) htResponseData.get("securitymessage");
		String securityreminder = (String) htResponseData
				.get("securityreminder");
		securityMsgNode.setName("securitymessage");
		infoNode.addNode(securityMsgNode);
		if (securitymsg != null) {
			securityMsgNode.setContent(securitymsg);
		}
		IEFXmlNodeImpl securityRemindererNode = new IEFXmlNodeImpl(
				8);
		securityRemindererNode.setName("securityreminder");
		infoNode.addNode(securityRemindererNode);
		if (securityreminder != null) {
			securityRemindererNode.setContent(securityreminder);
		}
		return responseXML;
	}

	/**
	 * Response skeleton with cname, iid, result=success and displayversion attributes and a single
	 * empty info child that every builder looks up by name.
	 */
	private IEFXmlNode getResponseXMLNode() {
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response"); // Response node;

		
		Hashtable htAttrs = new Hashtable();
		htAttrs.put("cname",command.getCommandName());
		htAttrs.put("iid","1");
		htAttrs.put("result","success");
		htAttrs.put("displayversion","3DEXPERIENCE R2024x.HF03");
		responseNode.setAttributes(htAttrs);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(
				1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);

		return responseNode;

	}

	/**
	 * Rebuilds the security-context and role fields on every call; the project and organization
	 * fields are replaced only when their tables are non-null, and nothing is filled unless
	 * securitycontextlist is present. For example a list of A and B with default B gives two
	 * securitycontext nodes, isdefault="true" on B.
	 */
	private IEFXmlNode getSecurityContextNodeForResponse(Hashtable htResponseData,Hashtable roleDisplayNames,Hashtable projectDisplayNames,Hashtable orgDisplayNames) {

		securityContextListNode = new IEFXmlNodeImpl(1);
		roledisplaynameListNode = new IEFXmlNodeImpl(1);
		securityContextListNode.setName("usersecuritycontext");
		roledisplaynameListNode.setName("roledisplaynamelist");
		String defaultSecurityContext = (String) htResponseData.get("defaultsecuritycontext");
		Vector securityContextNamesVector = (Vector) htResponseData.get("securitycontextlist");

		if (securityContextNamesVector != null) {
			int nCont = securityContextNamesVector.size();
			for (int i = 0; i < nCont; i++) {
				String strContextName = (String) securityContextNamesVector.get(i);
				IEFXmlNodeImpl securityContextNode = new IEFXmlNodeImpl(
						1);
				securityContextNode.setName("securitycontext");
				securityContextNode.setAttributeValue("name", strContextName);
				if (strContextName.equals(defaultSecurityContext)) {
					securityContextNode.setAttributeValue("isdefault", "true");
				}
				securityContextListNode.addNode(securityContextNode);
			}
			for(Iterator it = roleDisplayNames.keySet().iterator(); it.hasNext();) {
				IEFXmlNodeImpl roledisplaynameNODE = new IEFXmlNodeImpl(1);
				roledisplaynameNODE.setName("roledisplayname");			  

				String rolenamekey = (String)it.next();  
				String displayname = (String)roleDisplayNames.get(rolenamekey);
				roledisplaynameNODE.setAttributeValue("rolename", rolenamekey);
				roledisplaynameNODE.setAttributeValue("displayname", displayname);
				roledisplaynameListNode.addNode(roledisplaynameNODE);

			}
			if(projectDisplayNames != null){
				projdisplaynameListNode = new IEFXmlNodeImpl(1);
				projdisplaynameListNode.setName("projectdisplaynamelist");
				for(Iterator it = projectDisplayNames.keySet().iterator(); it.hasNext();) {
					IEFXmlNodeImpl projectdisplaynameNODE = new IEFXmlNodeImpl(1);
					projectdisplaynameNODE.setName("projectdisplayname");			  
					
					String projectnamekey = (String)it.next();  
					String displayname = (String)projectDisplayNames.get(projectnamekey);
					projectdisplaynameNODE.setAttributeValue("projectname", projectnamekey);
					projectdisplaynameNODE.setAttributeValue("displayname", displayname);
					projdisplaynameListNode.addNode(projectdisplaynameNODE);
					
				}
			}
			if(orgDisplayNames != null){
				orgdisplaynameListNode = new IEFXmlNodeImpl(1);
				orgdisplaynameListNode.setName("organizationdisplaynamelist");
				for(Iterator it = orgDisplayNames.keySet().iterator(); it.hasNext();) {
					IEFXmlNodeImpl orgdisplaynameNODE = new IEFXmlNodeImpl(1);
					orgdisplaynameNODE.setName("organizationdisplayname");			  
					
					String orgnamekey = (String)it.next();  
					String displayname = (String)orgDisplayNames.get(orgnamekey);
					orgdisplaynameNODE.setAttributeValue("organizationname", orgnamekey);
					orgdisplaynameNODE.setAttributeValue("displayname", displayname);
					orgdisplaynameListNode.addNode(orgdisplaynameNODE);
					
				}
			}
		}

		return securityContextListNode;
	}
}
