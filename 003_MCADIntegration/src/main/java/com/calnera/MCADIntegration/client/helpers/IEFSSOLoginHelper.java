/*
 * Runs the interactive single sign-on login and copies its outcome onto the SSO helper held by the
 * client context. doSSOLogin shows the login form for the stored URL through an IEFSSOHandler.
 * When a map comes back, it stores the map's Cookie and Username entries on that helper; a null
 * map leaves the helper unchanged.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.sso.IEFSSOHandler;
import com.calnera.MCADIntegration.client.sso.IEFSSOLogin;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Map;

public class IEFSSOLoginHelper
{
	private String url = null;
	private DSCClientContext context = null;
	private MCADLogger log = null;
	private IEFSSOHelper ssoHelper = null;
	
	public IEFSSOLoginHelper(DSCClientContext context, String url)
	{
		this.url = url;
		this.context = context;
		this.log = context.getDebugLogger();
		// The helper is fetched once here, so a helper placed on the context later is not updated
		// by this object.
		this.ssoHelper =  context.getSSOHelper();
	}

	
	@SuppressWarnings("unchecked")
	public void doSSOLogin() throws Exception
	{
	 	IEFSSOLogin login = null;
	 	login = new IEFSSOHandler(this.context);
	 	log.logDebug("IEFSSOLoginHelper.doSSOLogin() sso url = " + url);
	 	Map map = login.showLoginForm(this.url);
	 	log.logDebug("IEFSSOLoginHelper.doSSOLogin() sso cookie  = " + map);
	 	if (map != null) {
	 		this.setSSOCookie((String)map.get("Cookie"));
	 		this.setUserName((String)map.get("Username"));
	 		ssoHelper.setSSOCookie((String)map.get("Cookie"));
	 	}
	}

	
	private final void setSSOCookie(String cookie) {
		ssoHelper.setSSOCookie(cookie);
	}

	private final void setUserName(String userName) {
		ssoHelper.setSSOUserName(userName);
	}
}
