package com.calnera.MCADIntegration.client.sso;

import java.util.Map;

/**
 * This interface is implemented by SSOHanlder classes.
 *
 */
public interface IEFSSOLogin {
	/**
	 * Returns a map of SSO values; callers read the "Cookie" key.
	 */
	public Map showLoginForm(String webURL)throws Exception;
}
