/*
 * Obtains single sign-on credentials for the client and turns them into per-service tickets.
 * getSSOUserName starts a login thread that stores the cookie and user name on the context's SSO
 * helper, then blocks on the client context until the cookie arrives. getFCSSSOTicket reuses a
 * cached ticket for a service. On a miss it makes a chain of HTTP calls: serviceValidate with the
 * login ticket yields a PGT IOU, TicketInformationServlet swaps that IOU for a PGT, proxy turns
 * the PGT into a service ticket, and serviceValidate checks that ticket. The PGT, the service
 * ticket cache and the processed URL map are static and shared by every instance. The cookie,
 * ticket, server URLs and user name belong to one instance.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class is responsible for
 * Handling SSO Login
 * Provide methods for generating and
 * fetching Service Ticket for communication with FCS Server
 */
public class IEFSSOHelper {

	protected DSCClientContext clientContext = null;
	protected MCADLogger clientDebugLog = null;
	/**
	 * Stays null until getFCSSSOTicket loads it; the error branches of the ticket methods read it
	 * to build their messages.
	 */
	protected DSCClientResourceBundle clientResourceBundle = null;

	/**
	 * Servlet path appended to the SSO server URL to exchange a PGT IOU for the PGT itself.
	 */
	private final static String TICKET_INFO_SERVLET		= "TicketInformationServlet";

	// Service tickets cached per service
	private static Map ssoServiceTicketCache	= new HashMap(2);

	// The proxy granting ticket, shared across all instances
	private static String ssoPGT						= null;

	// The Single Sign On Cookie
	private String ssoCookie							= null;

	// Ticket returned from the SSO server
	private String ssoTicket							= null;

	// The Single Sign On Server URL
	private String ssoServerURL							= null;

	// The Single Sign On Server HTTPS URL - for retrieval of PGT
	private String ssoHttpsServerURL					= null;

	//The Mx UserName which is logged in from SSO
	private String ssoUserName							= null;

	// Holds already processed URLS
	private static HashMap processedUrls				= new HashMap(2);

	/**
	 * The context must be non-null; only the logger is taken from it here, and the resource bundle
	 * is filled in later.
	 */
	public IEFSSOHelper(DSCClientContext clientContext)
	{
		this.clientContext = clientContext;
		this.clientDebugLog = this.clientContext.getDebugLogger();
	}

	public String getSSOUserName(Hashtable httpRequest) throws Exception
	{
		String ssoUserName = "";

		// SSO login runs in its own thread; wait here until the cookie arrives
		Thread ssologin = new Thread("IEF SSO Thread")
			{
			// Runs the login form through IEFSSOLoginHelper, which writes the cookie and user name
			// onto the helper held by the context.
			public void run()
			{
			 	try {
					IEFSSOLoginHelper ssoLoginHelper = new IEFSSOLoginHelper(clientContext, clientContext.getServerURL());
					ssoLoginHelper.doSSOLogin();
				} catch (Exception e) {

					if (clientDebugLog != null) clientDebugLog.printStackTrace(e);
					// A failed login clears the context's SSO flag; the stack trace is printed
					// only when a logger exists.
					clientContext.setSSOLogin(false);
				}
			}
		};
		// Called before start() so the expectation is registered before the login thread can
		// deliver a cookie.
		DSCClientContext.expectCookieArrival();
		ssologin.start();
		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getSSOUserName] Waiting for cookie arrival...");
		// Blocks the calling thread until the context signals cookie arrival; the user name below
		// is read only after this returns.
		DSCClientContext.waitForCookieArrival();

		// Reads this instance's field, which holds the name stored by the most recent login on
		// this helper, or null if none was stored.
		ssoUserName = getSSOUserName();
		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getSSOUserName] ENOVIA UserName from SSO:" + ssoUserName);
		return ssoUserName;
	}

	// For listening services
	public String getFCSSSOTicket(String service) throws Exception
	{
		String serviceTicket = null;

		// Loaded here because the constructor does not set it, and the failure branches of the
		// calls below need it.
		clientResourceBundle = this.clientContext.getResourcebundle();

		getSSOServerURL();
		this.clientContext.getCommandsServletURL();

		// Cache miss path. Example: the first call for service A makes four round trips
		// (serviceValidate, TicketInformationServlet, proxy, serviceValidate). A later call for
		// service B skips the first two because the static PGT is already set. A repeat call for A
		// makes no HTTP calls at all.
		if (((serviceTicket = getServiceTicketFromCache(service)) == null)) {
			if( getSSOPGT() == null )
			{
				String proxyGrantingTicket = getProxyGrantingTicketIOU();
				// Stored in the static field, so later calls from any instance skip the PGT
				// exchange.
				setSSOPGT(proxyGrantingTicket);
			}
			serviceTicket = getServiceTicket(service);

			//Validate the ticket.
			validateServiceTicket(serviceTicket, service);

			// Update the cached values.
			putServiceTicketInCache(service, serviceTicket);
		} else {
			serviceTicket = getServiceTicketFromCache(service);
			if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getFCSSSOTicket]  found existing serviceTicket from cache " +  serviceTicket);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getFCSSSOTicket]  serviceTicket " +  serviceTicket);
		return serviceTicket;
	}

	/**
	 * Builds the serviceValidate URL from the SSO server URL, the login ticket, a service URL
	 * chosen by client type, and the HTTPS callback URL as pgtUrl. It sends the request with the
	 * SSO cookie, cuts the PGT IOU out of the reply, and exchanges that IOU for the PGT.
	 */
	private String getProxyGrantingTicketIOU() throws Exception
	{
		String response = null;
		HttpURLConnection connection = null;

		String fcsSSOServerURL	= getSSOServerURL();
		String fcsCommandServer = this.clientContext.getCommandsServletURL();
		String ssoHttpsServerURL	=  getSsoHttpsServerURL();

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU] https url " +  ssoHttpsServerURL);
		// The HTTPS URL is passed to the SSO server as pgtUrl; a null or empty value is reported
		// with a managed exception.
		if( (ssoHttpsServerURL == null) ||  ("".equals(ssoHttpsServerURL)))
		{
			DSCClientException.createManagedException("IEF0171000218",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000218"), null);
		}

		StringBuffer pgtIOUrl = new StringBuffer();
		pgtIOUrl.append(fcsSSOServerURL);
		pgtIOUrl.append("/serviceValidate?");
		pgtIOUrl.append("ticket=");
		pgtIOUrl.append(getSSOTicket());
		pgtIOUrl.append("&service=");
		// The commands servlet URL must contain "/servlet", since the service is built from the
		// text before it. Example: BASE/servlet/X gives BASE/integrations/iefSSOApplet.jsp for an
		// engine client and BASE/common/emxNavigator.jsp for an applet client; other client types
		// append no service value.
		int clientType=clientContext.getClientType();
		if(clientType == DSCClientContext.CLIENT_TYPE_ENGINE){
			pgtIOUrl.append(fcsCommandServer.substring(0, fcsCommandServer.indexOf("/servlet")));
			pgtIOUrl.append("/integrations/iefSSOApplet.jsp");
		}
		else
		if( clientType == DSCClientContext.CLIENT_TYPE_APPLET ){
			pgtIOUrl.append(fcsCommandServer.substring(0, fcsCommandServer.indexOf("/servlet")));
			pgtIOUrl.append("/common/emxNavigator.jsp");
		}
		pgtIOUrl.append("&pgtUrl=");
		pgtIOUrl.append(ssoHttpsServerURL);

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU] pgtURL " +  pgtIOUrl);

		URL pgtUrl = new URL(pgtIOUrl.toString());
		connection = (HttpURLConnection) pgtUrl.openConnection();
		// The cookie from the SSO login is sent as the request's cookie header.
		connection.setRequestProperty("cookie", getSSOCookie());
		// Static setter: it changes the JVM-wide default for following redirects on
		// HttpURLConnection objects created afterwards, so other connections in the process are
		// affected too.
		HttpURLConnection.setFollowRedirects(false);
		connection.connect();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU]  getResponseCode \t" + connection.getResponseCode());
			clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU]  getResponseMessage " + connection.getResponseMessage());
		}

		// Only an HTTP 200 reply is read; any other status is reported with a managed exception.
		if (connection.getResponseCode() == 200) {
			 response = readResponse(this.clientContext, connection.getInputStream());
		} else {
			DSCClientException.createManagedException("IEF0171000219",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000219"), null);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU]  PGTIOU  response = " + response);

		// The IOU is the text from the first "PGT" in the reply up to the next "<". Example: reply
		// text x>PGTIOU-7-ab<y yields PGTIOU-7-ab. Any earlier "PGT" in the reply would be taken
		// as the start instead.
		int pgtIndex = response.indexOf("PGT");
		int pgtEndIndex = response.indexOf("<", pgtIndex);

		// A reply that holds no "PGT" at all is reported with a managed exception.
		if(response != null && pgtIndex < 0){
			DSCClientException.createManagedException("IEF0171000220",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000220"), null);
		}

		String proxyGrantingTicketIOU =  response.substring(pgtIndex, pgtEndIndex);
		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicketIOU]  proxyGrantingTicketIOU " + proxyGrantingTicketIOU);

		// The IOU is only an intermediate value; the caller caches the PGT returned by this
		// exchange.
		String proxyGrantingTicket = getProxyGrantingTicket(proxyGrantingTicketIOU);

		MCADUtil.cleanConnectionForReuse(connection);

		return proxyGrantingTicket;
	}

	/**
	 * Exchanges the IOU with a plain GET to TicketInformationServlet, sending no cookie, and takes
	 * the first line of the body as the PGT. Example: IOU PGTIOU-7-ab gives
	 * SSO_URL/TicketInformationServlet?ticket=PGTIOU-7-ab, and a body whose first line is PGT-9-cd
	 * returns PGT-9-cd.
	 */
	private String getProxyGrantingTicket(String proxyGrantingTicketIOU) throws Exception
	{
		String fcsSSOServerURL = null;
		String pgtId = null;

		fcsSSOServerURL = getSSOServerURL();

		StringBuffer pgtIn = new StringBuffer("");
		pgtIn.append(fcsSSOServerURL);
		pgtIn.append("/");
		pgtIn.append(TICKET_INFO_SERVLET);
		pgtIn.append("?ticket=");
		pgtIn.append(proxyGrantingTicketIOU);

		URL servlet = new URL(pgtIn.toString());
		URLConnection urlConnection = servlet.openConnection();

		InputStreamReader inStreamReader = new InputStreamReader(urlConnection.getInputStream());
		BufferedReader inBuffReader = new BufferedReader(inStreamReader);
		pgtId = inBuffReader.readLine();
		inStreamReader.close();
		inBuffReader.close();

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getProxyGrantingTicket]  pgtId/PGT \t" +  pgtId);

		// readLine returns null for an empty body; a null or empty first line is reported with a
		// managed exception.
		if( (pgtId == null) ||  ("".equals(pgtId)))
		{
			DSCClientException.createManagedException("IEF0171000221",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000221"), null);
		}

		MCADUtil.cleanConnectionForReuse(urlConnection);

		return pgtId;
	}

	/**
	 * Asks the proxy endpoint for a service ticket, sending the shared PGT and the target service
	 * and carrying the SSO cookie. Only a 200 reply is read.
	 */
	private String getServiceTicket(String service) throws Exception
	{
		HttpURLConnection connection = null;
		String serviceTicket = null;
		String proxyResponse = null;

		String fcsSSOServerURL	= getSSOServerURL();
		StringBuffer pgtProxy = new StringBuffer();
		pgtProxy.append(fcsSSOServerURL);
		pgtProxy.append("/proxy?pgt=");
		pgtProxy.append(getSSOPGT());
		pgtProxy.append("&targetService=");
		pgtProxy.append(service);

		URL pgtProx = new URL(pgtProxy.toString());
		connection = (HttpURLConnection) pgtProx.openConnection();
		connection.setRequestProperty("cookie", getSSOCookie());
		HttpURLConnection.setFollowRedirects(false);
		connection.connect();

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getServiceTicket]  proxyResponse " +  proxyResponse);

		if (connection.getResponseCode() == 200) {
			proxyResponse = readResponse(this.clientContext, connection.getInputStream());
		} else {
			DSCClientException.createManagedException("IEF0171000222",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000222"), null);
		}

		// The ticket is the text from the first "ST" up to the next "<". Example: reply text
		// x>ST-3-ef<y yields ST-3-ef.
		int proxyServiceTicketIndex = proxyResponse.indexOf("ST");
		int proxyServiceTicketEndIndex = proxyResponse.indexOf("<", proxyServiceTicketIndex);

		serviceTicket = proxyResponse.substring(proxyServiceTicketIndex, proxyServiceTicketEndIndex);

		if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFSSOHelper.getServiceTicket]  serviceTicket " +  serviceTicket);

		MCADUtil.cleanConnectionForReuse(connection);

		return serviceTicket;
	}

	// Validates the service ticket against the SSO server.
	private void validateServiceTicket(String serviceTicket, String service) throws Exception
	{
		// Sends serviceValidate for the new ticket and its service with the SSO cookie. A non-200
		// status is reported with a managed exception. On a 200 reply the body is read and written
		// to the debug log.
		HttpURLConnection connection = null;
		String proxyResponse = null;

		String fcsSSOServerURL	= getSSOServerURL();
		StringBuffer pgtProxy = new StringBuffer("");
		pgtProxy.append(fcsSSOServerURL);
		pgtProxy.append("/serviceValidate?ticket=");
		pgtProxy.append(serviceTicket);
		pgtProxy.append("&service=");
		pgtProxy.append(service);

		URL pgtProx = new URL(pgtProxy.toString());
		connection = (HttpURLConnection) pgtProx.openConnection();
		connection.setRequestProperty("cookie", getSSOCookie());
		HttpURLConnection.setFollowRedirects(false);
		connection.connect();

		if (connection.getResponseCode() == 200) {
			proxyResponse = readResponse(this.clientContext, connection.getInputStream());
		} else {
			DSCClientException.createManagedException("IEF0171000223",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0171000223"), null);
		}

		MCADUtil.cleanConnectionForReuse(connection);
		clientDebugLog.logDebug("[IEFSSOHelper.validateServiceTicket]  proxyResponse validation " +  proxyResponse);
	}

	/**
	 * Reads in chunks sized by available(), sleeping one second after each chunk, and stops once
	 * available() reports zero. Each pass costs at least one second. If nothing is buffered at the
	 * start, the first read uses a zero-length array, so only data that arrived during the first
	 * pause is returned. Bytes are decoded with the platform default charset.
	 */
	public String readResponse(DSCClientContext peer, InputStream in)  throws Exception{

		BufferedInputStream  reader = new BufferedInputStream(in);
		StringBuffer response = new StringBuffer();
		String initialResult = null;
		byte[] writeBytes = null;
		int readCount = reader.available();

		do {
			writeBytes = new byte[readCount];
			readCount = reader.read(writeBytes);
			if (readCount > 0 ) {
				initialResult = new String(writeBytes, 0, readCount);
				response.append(initialResult);
			}
			Thread.sleep(1000);
		} while ( (readCount = reader.available()) > 0);
		return response.toString();
	}

	/**
	 * Keyed by service string; a later put for the same service replaces the earlier ticket for
	 * every instance.
	 */
	public void putServiceTicketInCache(final String service, final String serviceTicket)
	{
		ssoServiceTicketCache.put(service, serviceTicket);
	}

	/**
	 * Returns null for a service never cached, which getFCSSSOTicket treats as a miss.
	 */
	public String getServiceTicketFromCache(final String service)
	{
		clientDebugLog.logDebug("[IEFSSOHelper.getFCSUrlWithSSOTicket] ssoServiceTicketCache " + ssoServiceTicketCache);
		return (String)ssoServiceTicketCache.get(service);
	}

	public String getSSOPGT() {
		return ssoPGT;
	}

	/**
	 * Writes the static field, so a PGT set through any instance is seen by all of them.
	 */
	public void setSSOPGT(String ssoPGT) {
		IEFSSOHelper.ssoPGT = ssoPGT;
	}

	public String getSSOCookie() {
		return ssoCookie;
	}

	public void setSSOCookie(String ssoCookie) {
		this.ssoCookie = ssoCookie;
	}

	public String getSSOTicket() {
		return ssoTicket;
	}

	public void setSSOTicket(String ssoTicket) {
		this.ssoTicket = ssoTicket;
	}

	public String getSSOServerURL() {
		return ssoServerURL;
	}

	/**
	 * Stores the hex-decoded argument; if decoding throws, the error is logged and the previous
	 * URL is kept.
	 */
	public void setSSOServerURL(String ssoServerURL) {
		try {
			this.ssoServerURL = MCADUrlUtil.hexDecode(ssoServerURL);
		} catch (Exception e) {
			clientDebugLog.logError("Unable to read SSO Server URL: " + e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
	}

	/**
	 * Compares the host parts of two URLs ignoring case, caching each URL's host part in the
	 * static processedUrls map. Unless both URLs have a colon after their first character, the
	 * result is false without any parsing.
	 */
	public boolean areURLsSame(String mcsServerURL, String actionURL)
	{
		//Assume the two urls are different by default
		boolean sameURLs = false;
		clientDebugLog.logDebug("DSCFileTransferHandler.isMCSFCSServerOnSameMachine" + " mcsServerURL " + mcsServerURL);
		clientDebugLog.logDebug("DSCFileTransferHandler.isMCSFCSServerOnSameMachine" + " actionURL " + actionURL);
		//following check is required to avoid exception in call to lastIndexOf(":") in the next statement
		if((mcsServerURL.indexOf(":") > 0) && (actionURL.indexOf(":") > 0))
		{
			String processedActionUrl = getProcessedUrls(actionURL);
			String processedMcsServerUrl = getProcessedUrls(mcsServerURL);
			// If either URL has no cached host part, both host parts are computed and stored
			// again.
			if( (processedActionUrl == null) || (processedMcsServerUrl == null))
			{
				clientDebugLog.logDebug("DSCFileTransferHandler.areURLsSame putting in processedURLCache " + actionURL);
				setProcessedUrls(mcsServerURL, getHostPart(mcsServerURL));
				setProcessedUrls(actionURL, getHostPart(actionURL));
			}

			if(getProcessedUrls(mcsServerURL).equalsIgnoreCase(getProcessedUrls(actionURL)) )
				sameURLs = true;
		}

		clientDebugLog.logDebug("DSCFileTransferHandler.areURLsSame" + " result " +  sameURLs);
		return sameURLs;
	}

	private static String getHostPart(String url)
	{
		int end = url.lastIndexOf(":");
		int schemeEnd = url.indexOf("://");
		if (end == schemeEnd)
		{
			end = url.indexOf("/", schemeEnd + 3);
			if (end < 0) end = url.length();
		}
		return url.substring(0, end);
	}

	public static String getProcessedUrls(String url)
	{
		return (String)processedUrls.get(url);
	}

	/**
	 * Overwrites any earlier value stored for the same URL.
	 */
	public static void setProcessedUrls(String _url, String processed_url)
	{
		processedUrls.put(_url, processed_url);
	}

	public String getSsoHttpsServerURL() {
		return ssoHttpsServerURL;
	}

	/**
	 * Uses the same hex decoding and the same keep-old-value-on-failure handling as
	 * setSSOServerURL.
	 */
	public void setSsoHttpsServerURL(String ssoHttpsServerURL) {
		try {
			this.ssoHttpsServerURL = MCADUrlUtil.hexDecode(ssoHttpsServerURL);
		} catch (Exception e) {
			clientDebugLog.logError("Unable to read Https SSO Server URL: " + e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
	}

	public String getSSOUserName() {
		return ssoUserName;
	}

	public void setSSOUserName(String ssoUserName) {
		this.ssoUserName = ssoUserName;
	}

}
