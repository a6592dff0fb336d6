package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.servlet.ENOIEFPLMCSACmdProcessor;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import matrix.db.Context;

/**
 * Gives a PLMCSA request the database context it runs in and prepares it: the integration name as
 * a context property and, once the session data exists, the client's language as its locale.
 */
public class ENOIEFCreateContext {

	private Hashtable<String, Object> paramTable = null;
	private HttpSession session = null;
	private FrameworkServlet frameworkServletInstance = null;
	private String hostName = null;

	/**
	 * The request, resource bundle and session data are not needed to create the context.
	 */
	public ENOIEFCreateContext(Hashtable<String, Object> paramTable, HttpSession session, HttpServletRequest request,
			MCADServerResourceBundle serverResourceBundle, MCADIntegrationSessionData integSessionData,
			FrameworkServlet frameworkServletInstance, String hostName) {
		this.paramTable = paramTable;
		this.session = session;
		this.frameworkServletInstance = frameworkServletInstance;
		this.hostName = hostName;
	}

	/**
	 * A login request ("IsCreateContext" true, not an SSO login) gets a new context on the server
	 * host, logged in with its "UserName", "Password" and "Vault"; it is kept on the HTTP session as
	 * "ematrix.context", the session's context, and a failed login throws. Every other request, and
	 * any request in a UI context, runs in a frame context of the session's context.
	 */
	public Context createContext(boolean isUIContext) throws Exception {
		Context context = null;
		// A UI context never logs in anew, whatever the parameters say. An SSO login also goes to
		// the frame context even when IsCreateContext is true.
		if (!isUIContext && MCADUtil.getBoolean(getParameter("IsCreateContext")) && !MCADUtil.getBoolean(getParameter("SSOLogin"))) {
			context = new Context(hostName);
			context.setUser(getParameter("UserName"));
			context.setPassword(getParameter("Password"));
			context.setVault(getParameter("Vault"));
			// A failed connect throws before the session attribute is set, so the session keeps
			// any context it held before.
			context.connect();
			session.setAttribute("ematrix.context", context);
		} else {
			context = frameworkServletInstance.getFrameContext(session);
		}
		return context;
	}

	/**
	 * Sets the context's locale to the client's language, which also becomes the language of the
	 * session data's resource bundle.
	 */
	public void setLanguageOnContext(String acceptLanguage, MCADIntegrationSessionData integSessionData, Context context) {
		// The bundle is set first so that the locale read next is the one for acceptLanguage.
		integSessionData.setResourceBundle(acceptLanguage);
		Locale locale = integSessionData.getLocale();
		context.setLocale(locale);
	}

	/**
	 * Gives the context the properties {integrationName=serverAlias}, which the session data reads
	 * in cloud and POD environments. Without an integration name nothing is set.
	 */
	public void setPropertyOnContext(String serverAlias, Context context) {
		// A null alias leaves the context's properties untouched.
		if (serverAlias != null) {
			Properties props = new Properties();
			props.setProperty("integrationName", serverAlias);
			// The set passed holds only integrationName.
			context.setProperties(props);
		}
	}

	private String getParameter(String key) {
		return ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, key);
	}
}
