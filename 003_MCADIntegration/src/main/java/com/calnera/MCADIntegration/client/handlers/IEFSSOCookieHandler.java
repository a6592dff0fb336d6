/*
 * Takes a command carrying SSO attributes and stores cookie, ticket, user name and, when sent, the
 * server URLs in the SSO helper taken from the client context. It then calls
 * DSCClientContext.notifyCookieArrival so that waiters can continue, and answers with a fixed
 * success response. Only the two-argument constructor sets the helper, so execute needs an
 * instance built that way.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFSSOHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles the SSO cookie command: stores the SSO cookie, ticket, server URLs
 * and user name in the SSO helper and notifies waiters of the cookie arrival.
 */
public class IEFSSOCookieHandler extends CommandHdlr {

	/**
	 * Filled by execute with the SSO values; obtained once from the client context in the
	 * constructor.
	 */
	private IEFSSOHelper ssoHelper = null;

	/**
	 * constructor
	 */
	public IEFSSOCookieHandler() {
	}

	/**
	 * Constructor
	 */
	public IEFSSOCookieHandler(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);

		this.ssoHelper = clientContext.getSSOHelper();

	}

	/**
	 * execute the command
	 */
	public DSCCommandResult execute(DSCCommand com) {
		String ssoServerUrl = null;

		String ssoCookie = "";
		String ticket = "";
		String userName = "";

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute]........");
		}

		command = com;
		IEFXmlNode commandContent = com.getCommandContent();

		// Cookie and ticket are written unconditionally, overwriting earlier values even when the
		// attribute is absent.
		ssoHelper.setSSOCookie(commandContent.getAttribute("ssocookie"));
		ssoHelper.setSSOTicket(commandContent.getAttribute("ssoticket"));

		// Server URLs are only replaced when a value was sent; otherwise the old value is kept.
		if (!(commandContent.getAttribute("ssoserver") == null || "null".equals(commandContent.getAttribute("ssoserver")))) {
			ssoHelper.setSSOServerURL(commandContent.getAttribute("ssoserver"));
		}

		// Both a null attribute and the literal text "null" count as not sent, for this URL as for
		// the server URL above.
		if (!(commandContent.getAttribute("ssohttpsurl") == null || "null".equals(commandContent.getAttribute("ssohttpsurl")))) {
			ssoHelper.setSsoHttpsServerURL(commandContent.getAttribute("ssohttpsurl"));
		}

		// Unlike the URLs, the user name is always replaced, further down, whatever the attribute
		// holds.
		userName = commandContent.getAttribute("ssoremoteuser");

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute]SSO URL    : " + commandContent.getAttribute("ssoserver"));
			// Only whether the cookie and ticket are present is logged; their values are written
			// as "<hidden>".
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute]SSO Cookie : " + (commandContent.getAttribute("ssocookie") != null ? "<hidden>" : null));
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute]SSO Ticket : " + (commandContent.getAttribute("ssoticket") != null ? "<hidden>" : null));
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute]username : " + commandContent.getAttribute("ssoremoteuser"));

		}
		// Reads back the helper's URL, which is either the value just sent or the one kept from
		// before.
		String mSSOServerURL = ssoHelper.getSSOServerURL();
		clientDebugLog.logDebug("IEFSSOCookieHandler.execute() SSOServerURL :" + mSSOServerURL);

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.getSSOUserName] After wait IEFSSOCookieHandler notified " + "arrival of cookie and ticket.");
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.getSSOUserName] ENOVIA username from SSO : " + userName);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.getSSOUserName] After wait IEFSSOCookieHandler notified " + "arrival of cookie and ticket.");
		}
		// Set before the arrival notice so that everything woken by it finds cookie, ticket, URLs
		// and user name already stored.
		ssoHelper.setSSOUserName(userName);

		DSCClientContext.notifyCookieArrival();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOCookieHandler.execute] notified cookie arrival........");

		}

		IEFXmlNodeImpl resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("response");

		resultNode.setContent("setssocookie");
		// XML String
		/*
		 * Sample XML: <response cname
		 * ="setssocookie" iid="1" result="success">
		 */
		Hashtable resultAttrs = new Hashtable();

		// Fixed attributes rather than ones copied from the command, so the response always reads
		// cname "setssocookie", iid "1" and result "success".
		resultAttrs.put("cname", "setssocookie");
		resultAttrs.put("iid", "1");
		resultAttrs.put("result", "success");
		resultNode.setAttributes(resultAttrs);

		String xmlStringActual = resultNode.getXmlString();
		return new DSCCommandResult(DSCCommandResult.SUCCESS, xmlStringActual, true);

	}

}
