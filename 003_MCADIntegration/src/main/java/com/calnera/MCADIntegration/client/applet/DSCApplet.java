/*
 * Runs as a browser applet that reads page parameters, builds the client context with its
 * connection, UI manager and command controller, and then starts the client socket server. Page
 * script calls in through the public call methods, and each one runs a command controller call
 * inside a privileged block. When traffic logging is on it records the exchange, and it turns a
 * failure into a script alert. Calls out to the page go through callJavaScriptMethod, which either
 * uses JSObject by reflection or, in custom LiveConnect mode, publishes a request that page script
 * polls and answers. init must run first, because most methods use the clientContext and
 * clientLogger it creates.
 */
package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCSocketBasedClient;
import com.calnera.MCADIntegration.client.DSCUIInterface;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.applet.Applet;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.StringTokenizer;

/* This class implements the DSCUIInterface and DSCSocketBasedClient for the
applet client. These methods are used by the DSCClientContext and its
subclasses to interact with the UI layer. This class extends Java Applet.
	*/


public class DSCApplet  extends Applet implements DSCUIInterface, DSCSocketBasedClient
{
	/**
	 * Created in setupClientContext during init and null until then, which is why several methods
	 * test it before logging.
	 */
	private DSCAppletClientContext clientContext = null;
	private MCADLogger clientLogger = null;
	/**
	 * Pending script method name for custom LiveConnect mode; empty means nothing is pending. It
	 * is volatile so that the thread waiting in callJavaScriptMethod and the thread polling
	 * through getJSMethodName see each other's writes.
	 */
	private volatile String jsMethodName = "";
	/**
	 * String copies of the pending method's arguments; null when no request is pending.
	 */
	private Object jsArgs[] = null;
	private String jsReturnValue = "";
	/**
	 * Set by setJSMethodRetVal to release the wait loop in callJavaScriptMethod.
	 */
	private volatile boolean jsReturnReceived = false;
	/**
	 * True only when the CUSTOMLIVECONNECT parameter is exactly "true", case-sensitive.
	 */
	private boolean isCustomLiveConnect = false;
	private boolean isDebug = false;
	/**
	 * Set false at the start of init and true only once the client server has started, so it stays
	 * false if init throws before that point.
	 */
	public boolean isAppletInited = false ;
	private final String iefVersion = "R421";
	private final String iefBuildDate = "01 Oct 2021 07:15 AM";
	/**
	 * Empty, so the build description block in init is skipped.
	 */
	private final String iefBuildDescription = "";
	/**
	 * Set together with liveConnectLogStream when LOGLIVECONNECTTRAFFIC is TRUE; the flag can be
	 * true while the stream is null if opening the file failed.
	 */
	private boolean isLogLiveConnectTraffic = false;
	public OutputStreamWriter liveConnectLogStream = null;

	/**
	 * Order matters: the custom LiveConnect and debug flags are set before setupClientContext,
	 * because that method passes them on to the UI manager and the context. Any exception is
	 * caught here and only logged if a logger exists, so a failure inside setupClientContext
	 * leaves the applet uninitialised with no message.
	 */
	public void init() {

		try	{

			// Resets the shared static protocol flag before any client work starts.
			MCADAppletServletProtocol.CLIENT_IN_PROCESS = false;

			setIsAppletInited(false);
			
			// Check to see if the integration is being run from the IRIX Mozilla
			checkForCustomLiveConnect();
			
			// Check to see if the integration is being run in DEBUG or PROD mode
			String debugModeParam = getParameter("DEBUG");
			
			// Only the value TRUE, in any case, turns debug on; a missing parameter leaves it off.
			if ("TRUE".equalsIgnoreCase(debugModeParam)) {
				isDebug = true;
			}
			
			// Static flag that the call methods read to decide whether to log on entry.
			MCADAppletServletProtocol.DEBUG_BUILD = isDebug;

		    setupClientContext();			
	
			System.out.println("IEF Version  : 3DEXPERIENCE R2019x.HF5.PP5");
			System.out.println("IEF Built on : " + iefBuildDate);
			
			String ssoLogin = getParameter("externalAuthentication");
			clientLogger.logDebug("[DSCApplet.init] externalAuthentication " + ssoLogin);

			// setupClientContext has already set the SSO flag; this block also hands over the
			// cookie, ticket and server URLs.
			if(ssoLogin != null && "true".equalsIgnoreCase(ssoLogin))
			{
				String ssoCookie = getParameter("ssocookie");
				String ssoTicket = getParameter("ssoticket");
				String ssoServerURL = getParameter("ssoserverurl");
				String SsoHttpsURL = getParameter("ssohttpsurl");
				
				clientLogger.logDebug("[DSCApplet.init] externalAuthentication " + ssoLogin);
				// Logs only whether the cookie and ticket are present, never their values.
				clientLogger.logDebug("[DSCApplet.init] cookie " + (ssoCookie != null ? "<present>" : null));
				clientLogger.logDebug("[DSCApplet.init] ticket " + (ssoTicket != null ? "<present>" : null));				

				clientContext.setSSOLogin(true);

				if(ssoCookie != null)
				{
					clientContext.getSSOHelper().setSSOCookie(ssoCookie);
				}
				if(ssoTicket != null)
				{
					clientContext.getSSOHelper().setSSOTicket(ssoTicket);
				}
				
				// The literal text "null" is treated the same as an absent parameter.
				if(SsoHttpsURL !=null && !"null".equals(SsoHttpsURL))
				{
					clientContext.getSSOHelper().setSsoHttpsServerURL(SsoHttpsURL);
				}
				
				if(ssoServerURL !=null && !"null".equals(ssoServerURL))
				{
					clientContext.getSSOHelper().setSSOServerURL(ssoServerURL);
				}
			}

			if (iefBuildDescription != null && !"".equals(iefBuildDescription)) {
				System.out.println("IEF Build Description : " + iefBuildDescription);
				clientLogger.logDebug("[DSCApplet.init] IEF Build Description : " + iefBuildDescription);
			}

			clientLogger.logDebug("[DSCApplet.init] Starting the DSCApplet.......");

			String userLoggedIn = getParameter("USERLOGGEDIN");
			if (userLoggedIn != null && userLoggedIn.equalsIgnoreCase("TRUE"))
			{
				// Goes through callController, which routes only the setUserLoginStatus name.
				callController("", "setUserLoginStatus", "true");
			}

			clientContext.startClientServer(this);
			// Reached only when startClientServer returns without throwing.
			setIsAppletInited(true) ;
			
			clientLogger.logDebug("[DSCApplet.init] Applet init complete");

			String forwardToWSM= getParameter("forwardToWSM");
			// Exact, case-sensitive match; the page method receives a one-element array whose
			// element is null.
			if(forwardToWSM != null && forwardToWSM.equals("true"))
			{
				Object args[] = new Object[1];
				callJavaScriptMethod("showMyViewInContentFrame",args);
			}

		} catch(Exception e) {
			// The logger is null when the failure happens before setupClientContext assigns it.
			if (clientLogger != null) {
				clientLogger.logDebug("[DSCApplet.init] Error occured while initing applet : " + e.getMessage());
				clientLogger.printStackTrace(e);
			}
		}
	}

	/**
	 * Builds the context in a fixed order. connect runs before the UI manager and command
	 * controller are attached, and the logger is fetched only after them, so nothing in this
	 * method can log before that point.
	 */
	private void setupClientContext() throws DSCClientException {

		String virtualPath = getParameter("VIRTUALPATH");
		String acceptLanguage = getParameter("ACCEPTLANGUAGE");		
		String charSet=getParameter("MCADCHARSET");
		String sessionID = getParameter("sessionId");

		// Determine the home directory of the user.
		String userHome = getHomeDirectoryForUser();
		String logDirPath="";
		
		// With no home directory, no folders are created and logDirPath stays empty.
		if(userHome!=null)
		{
	    	File iefDir = new File(userHome, "ief");
	    	
		    // mkdir creates a single level and its result is not checked.
		    if (!iefDir.exists()) {
		        iefDir.mkdir();
		    }
		    
		    // Check to see if the logs directory need to be created.
		    File logDir = new File(iefDir.getAbsolutePath(), "logs");
		    
		    // Both branches end with the same path; the first also creates the directory.
		    if (!logDir.exists()) {
		        logDir.mkdir();
				logDirPath = logDir.getAbsolutePath();
		    }
		    else{
				logDirPath = logDir.getAbsolutePath();
		    }
		}		

		clientContext = new DSCAppletClientContext(virtualPath, userHome, acceptLanguage);
		clientContext.setClientType(DSCClientContext.CLIENT_TYPE_APPLET);
		clientContext.setDebugEnabled(isDebug);
		clientContext.setApplicationVersion(iefVersion);
		clientContext.setCharset(charSet);
		clientContext.setSessionCookieID(sessionID);

		String ssoLogin = getParameter("externalAuthentication");
		
		// The SSO flag is set on the context before connect is called.
		if(ssoLogin != null && "true".equalsIgnoreCase(ssoLogin))
		{
			clientContext.setSSOLogin(true);
		}
		
		clientContext.connect();
		
		DSCUIManager uiManager = new DSCUIManager(this, clientContext, isCustomLiveConnect);
		clientContext.setUIManager(uiManager);

		DSCAppletCommandController cmdController = new DSCAppletCommandController(clientContext);
		clientContext.setCommandController(cmdController);
		clientContext.setCommandController(cmdController);
		
		clientLogger = clientContext.getDebugLogger();

		clientLogger.logDebug(" ***************************************************** ");
		clientLogger.logDebug("IEF Version  : 3DEXPERIENCE R2019x.HF5.PP5");
		clientLogger.logDebug("IEF Built on : " + iefBuildDate);
		clientLogger.logDebug(" ***************************************************** ");
		clientLogger.logDebug("[DSCApplet.init] Starting the DSCClientServerth charset : " + clientContext.getCharset());		

		clientLogger.logDebug("DSCApplet.init() SSO Debug :externalAuthentication " + ssoLogin);		

		// A failure to open the traffic log is only logged. logLiveConnectTraffic then returns
		// early because the stream is still null.
		try {
			
			// Check to see if LiveConnect traffic needs to be logged.
			String logLiveConnectTraffic = getParameter("LOGLIVECONNECTTRAFFIC");			
			
			if ("TRUE".equalsIgnoreCase(logLiveConnectTraffic)) {
				isLogLiveConnectTraffic = true;
				// The file is opened without append, so each applet start overwrites the previous
				// traffic log.
				liveConnectLogStream = new OutputStreamWriter(new FileOutputStream(new File(logDirPath, "IEFLiveConnect.log")));
			}

		} catch (Exception e) {
			if (clientLogger != null) {
				clientLogger.logDebug("[DSCApplet.init] Error while opening LiveConnectStream. Error :" + e.getMessage());
				clientLogger.printStackTrace(e);
			}
		}
		
	}
	
	/**
	 * Checks to see if the integration is being run from the IRIX Mozilla and 
	 * calls a javascript method so that the javascript execution can be 
	 * delegated to the listener.
	 */
	private void checkForCustomLiveConnect() {
		
		// init calls this before setupClientContext, so clientContext is still null and both
		// logging branches are skipped at that time.
		try {
			
			String customLiveConnect = getParameter("CUSTOMLIVECONNECT");
			
			if (customLiveConnect != null && customLiveConnect.equals("true")) {
				isCustomLiveConnect = true;
			}
			
			if (clientContext != null) {
				clientLogger.logDebug("[DSCApplet.checkForCustomLiveConnect] customLiveConnect: " + customLiveConnect);
			}

			if (isCustomLiveConnect) {
				// A javascript: URL passed to showDocument is how the applet triggers the page
				// function without JSObject.
				getAppletContext().showDocument(new URL("javascript:top.integrationsFrame.eiepIntegration.window.callJSMethodFromApplet()"));
			}
			
		} catch(Exception e) {
			if (clientContext != null) {
				clientLogger.logError("[DSCApplet.checkForCustomLiveConnect] Error occured while calling javascript listener: " + e.getMessage());
				clientLogger.printStackTrace(e);
			}
		}
	}

	/**
	 * Read-and-clear: a polling script gets the pending name once and then "". For example, after
	 * a request for showAlert the first call returns "showAlert" and the next returns "".
	 */
	public String getJSMethodName() {
		String tempName = jsMethodName;
		jsMethodName = "";
		return tempName;
	}

	public String getJSArgs(int pos) {
		// An index past the end, or no pending arguments, yields "".
		if (jsArgs!= null && pos < jsArgs.length) {
			return jsArgs[pos].toString();
		}
		return "";
	}

	/**
	 * The return value is stored before the volatile flag is set, so the waiting thread that sees
	 * the flag also sees the value.
	 */
	public void setJSMethodRetVal(String retval) {
		jsMethodName = "";
		jsArgs = null;
		jsReturnValue = retval;
		jsReturnReceived = true;
	}

	/**
	 * Calls a JavaScript method in the browser page and returns its result.
	 */
	public String callJavaScriptMethod(String jsMethod, Object args[])
	{
		// Reset first, so any failure below makes the method return "".
		jsReturnValue = "";
		if (clientContext != null) {
			clientLogger.logDebug("[DSCApplet.callJavaScriptMethod] JavaScript method is " + jsMethod);
		}
		try
		{
			showStatus("[DSCApplet.callJavaScriptMethod] Calling Javascript method..:" + jsMethod);
			
			if (!isCustomLiveConnect) {
				
				// JSObject is reached by reflection: getWindow(this) gives the page window, then
				// call(method, args) runs the function. If the class is not present, forName
				// throws and the method returns "".
				Class jobjClass = Class.forName("netscape.javascript.JSObject");
				if(jobjClass!= null)
				{
					// get the window
					Class[] getmeth = new Class[1];
					getmeth[0] = Applet.class;
					Method getWin = jobjClass.getMethod("getWindow", getmeth);
					Object[] value = new Object[1];
					value[0] = this;
					Object ww = getWin.invoke(null, value);
	
					//next get ready to call some methods on the object.
					if(ww!=null)
					{
						Class[] meth = new Class[2];
						meth[0] = String.class;
						meth[1] = Object[].class;
						Method callMeth = jobjClass.getMethod("call", meth);
						Object[] arg2 = new Object[2];
						arg2[0] = jsMethod;
						arg2[1] = args;
						Object result = callMeth.invoke(ww, arg2);
						if(result!=null)
						{
							// A non-string result throws ClassCastException before the assignment,
							// so the method returns "".
							jsReturnValue = (String)result;
						}
					}
				}
				
				// Log the Javascript traffic.
				if (isLogLiveConnectTraffic) {
					// Traffic is logged only on this JSObject path, not in custom mode.
					logLiveConnectTraffic("JAVASCRIPT", jsMethod, args, jsReturnValue);
				}				
				
			} else {
				
				// The flag is cleared before the name is published, so a poller can never pair the
				// new request with an earlier answer.
				jsReturnReceived = false;
				jsMethodName = jsMethod;
				
				// args must be non-null. An empty array leaves jsArgs as the previous call left
				// it, which is null after a completed request.
				if (args.length > 0) {
					jsArgs = new Object[args.length];
					for (int k=0; k < args.length; k++)
						jsArgs[k] = new String(args[k].toString());
				}
				
	
				// Polls every 200 ms with no upper bound until setJSMethodRetVal answers;
				// jsReturnValue then holds the page's reply.
				while(!jsReturnReceived) {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						clientLogger.logError("Exception occured while checking jsMethod return value: " + e.getMessage());
						clientLogger.printStackTrace(e);
					}
				}
	
				jsMethodName = "";
				jsArgs = null;
			}
			
			showStatus("[DSCApplet.callJavaScriptMethod] JavaScript method invoked....:" +jsMethod);
			
		}
		catch (Exception e)
		{
			if (clientContext != null) {
				clientLogger.logError("[DSCApplet.callJavaScriptMethod] Exception:" + e.getMessage());
				clientLogger.printStackTrace(e);
			}
		}
		return jsReturnValue;
	}

	/**
	 * Calls a command handler through the command controller.
	 */

	public String callCommandHandler(final String fIntegrationName, final String fMethodName, final String fArguments)
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientLogger.logDebug("[DSCApplet.callCommandHandler]......." + fMethodName + " : " + fArguments);
		}
		showStatus("[DSCApplet.callCommandHandler] called....");

		
		String retString = "";
		
		retString = (String) AccessController.doPrivileged( new PrivilegedAction() {
			
			public Object run() {
				
				String retVal = "";
				
				try {
					retVal = clientContext.getCommandController().callCommandHandler(fIntegrationName, fMethodName, fArguments, false);
					
					// Log the LiveConnect traffic.
					if (isLogLiveConnectTraffic) {
						logLiveConnectTraffic("APPLET", "callCommandHandler", new String[] {fIntegrationName, fMethodName, fArguments}, retVal);
					}
						
				} catch (MCADException e) {

					String s = "[DSCApplet.callCommandHandler] Exception: " + e.getMessage();
					clientLogger.logError(s);
					clientLogger.printStackTrace(e);
					Object args[] = new Object[1];
					args[0]=e.getMessage();
					callJavaScriptMethod("showAlert", args);
					showStatus(s);
				}
				return retVal;
			}
		});		
		
		return retString;

	}
	
	/*
	 * Calls a command handler synchronously on the server.
	 */
	public String callCommandHandlerSynchronously(final String fIntegrationName, final String fMethodName, final String fArguments)
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientLogger.logDebug("[DSCApplet.callCommandHandlerSynchronously] called.......");
		}
		showStatus("[DSCApplet.callCommandHandlerSynchronously] called....");
		
		String retString = "";
		retString = (String) AccessController.doPrivileged( new PrivilegedAction() {
			
			public Object run() {
				
				String retVal = "";
				
				try {
					retVal = clientContext.getCommandController().callCommandHandler(fIntegrationName, fMethodName, fArguments, true);
					
					// Log the LiveConnect traffic.
					if (isLogLiveConnectTraffic) {
						logLiveConnectTraffic("APPLET", "callCommandHandlerSynchronously", new String[] {fIntegrationName, fMethodName, fArguments}, retVal);
					}
						
				} catch (MCADException e) {

					String s = "[DSCApplet.callCommandHandler] Exception: " + e.getMessage();
					clientLogger.logError(s);
					clientLogger.printStackTrace(e);
					Object args[] = new Object[1];
					args[0]=e.getMessage();
					callJavaScriptMethod("showAlert", args);
					showStatus(s);
				}
				return retVal;
			}
		});		
		
		return retString;

	}

/**
 * Forwards to the controller's tree table entry point with the same privileged wrapping, logging
 * and alert handling as callCommandHandler.
 */
public String callTreeTableUIObject(final String fMethodName, final String fArguments)
	{
		
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientLogger.logDebug("[DSCApplet.callTreeTableUIObject].......");
		}
		showStatus("[DSCApplet.callTreeTableUIObject] called....");
		
		String retString = "";
		
		retString = (String) AccessController.doPrivileged( new PrivilegedAction() {
			
			public Object run() {
				
				String retVal = "";
				
				try {
					retVal = clientContext.getCommandController().callTreeTableUIObject(fMethodName, fArguments);
					
					// Log the LiveConnect traffic.
					if (isLogLiveConnectTraffic) {
						logLiveConnectTraffic("APPLET", "callTreeTableUIObject", new String[] {fMethodName, fArguments}, retVal);
					}
						
				} catch (MCADException e) {

					String s = "[DSCApplet.callTreeTableUIObject] Exception: " + e.getMessage();
					clientLogger.logError(s);
					clientLogger.printStackTrace(e);
					Object args[] = new Object[1];
					args[0]=e.getMessage();
					callJavaScriptMethod("showAlert", args);
					showStatus(s);
				}
				return retVal;
			}
		});		
		
		return retString;

	}	

	/**
	 * Handles only setUserLoginStatus, matched without regard to case; any other name is logged
	 * and "" is returned. Unlike the other call methods, it catches every Exception.
	 */
	public String callController(final String fIntegrationName, final String fMethodName, final String fArguments)
	{
	
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientLogger.logDebug("[DSCApplet.callController]");
		}
		showStatus("[DSCApplet.callController] called....");
				
		String retString = "";
		
		retString = (String) AccessController.doPrivileged( new PrivilegedAction() {
			
			public Object run() {
				
				String retVal = "";
				
				try {
					if (fMethodName.equalsIgnoreCase("setUserLoginStatus"))
						retVal = clientContext.setUserLoginStatus(fArguments);
					else
						clientLogger.logDebug("[DSCApplet.callController] Error: Method \"" + fMethodName + "\" not found in MCADAppletController.");
					
				}
				catch (Exception e)
				{
					String s = "[DSCApplet.callController] Exception: " + e.getMessage();
					clientLogger.logError(s);
					clientLogger.printStackTrace(e);
					Object args[] = new Object[1];
					args[0]=e.getMessage();
					callJavaScriptMethod("showAlert", args);
					showStatus(s);
				}
				
				return retVal;
			}
		});		
		
		return retString;
	}

	/**
	 * Only disconnects the context; the second and third log lines describe steps that this method
	 * does not perform itself.
	 */
	public void destroy()
	{
		try
		{
			clientLogger.logDebug("[DSCApplet.destroy] Stoping the server, closing server socket............");
			clientContext.disconnect();

			clientLogger.logDebug("[DSCApplet.destroy] Calling the controller to ask server to save working set............");
			clientLogger.logDebug("[DSCApplet.destroy] Destroyed all applet resources");

		}
		catch(Exception e)
		{
			String s = "[DSCApplet.destroy] Exception: " + e.getMessage();
			clientLogger.logError(s);
			clientLogger.printStackTrace(e);
		}
	}

	public String getApplicationVersion() {
		return iefVersion;
	}

	public boolean isDebugEnabled() {
		return isDebug;
	}

	/**
	 * Convenience method to fetch a string resource
	 */
	public String getStringResource(String key) {
		return clientContext.getResourcebundle().getString(key);
	}

	/**
	 * Convenience method to fetch a string resource by using tokens
	 */
	public String getStringResourceByTokens(String key, String token) {
		
		// The token string holds name=value pairs separated by @, as getTableFormString parses
		// them.
		Hashtable tableTokens = getTableFormString(token, "@", "=");
		return clientContext.getResourcebundle().getString(key, tableTokens);
	}

	/**
	 * Convenience method to fetch an string resource and convert tabs	 
	 * and spaces to <pre></pre> html tags.
	 */	
	public String getStringResourceWithHtmlSpaces(String key) {
		return clientContext.getResourcebundle().getStringWithHtmlSpaces(key);
	}

	/**
	 * Convenience method to fetch an string resource and convert tabs	and spaces
	 * to <pre></pre> html tags and replace token value and token name.
	 */	
	public String getStringResourceWithHtmlSpaces(String key, String token) {
		
		Hashtable tableTokens = getTableFormString(token, "@", "=");
		return clientContext.getResourcebundle().getStringWithHtmlSpaces(key, tableTokens);
	}

	/**
	 * Utility method that takes a string and its delimiters and returns a Hash Table
	 * of the name/value pairs it contains.
	 */
	private Hashtable getTableFormString(String str, String strDelimiter, String valDelimiter) {

		// Splits on strDelimiter, then takes the first two parts of each piece split on
		// valDelimiter. For example, "file=a.prt@count=3" gives {file=a.prt, count=3}, and "a=b=c"
		// maps a to b. Every piece must contain valDelimiter. A repeated name keeps the last
		// value.
		Hashtable tableForStr = new Hashtable();
		String key;

		StringTokenizer strTknz = new StringTokenizer(str, strDelimiter);
		StringTokenizer valTknz = null;

		while(strTknz.hasMoreTokens()) {

			key = strTknz.nextToken();
			valTknz = new StringTokenizer(key, valDelimiter);
			if (valTknz.hasMoreTokens()) {
				tableForStr.put(valTknz.nextToken(), valTknz.nextToken());
			}
		}
		return tableForStr;
	}

	/**
	 * Logs the LiveConnect Traffic
	 * @param callType - applet or javascript
	 * @param methodName - method called
	 * @param args - arguments of the method
	 * @param retVal - return value of the method
	 */
	public void logLiveConnectTraffic(String callType, String methodName, Object[] args, String retVal) {

		// Writes one record: a timestamp, then "TYPE: METHOD_NAME: name", one ARGUMENT_i line per
		// argument, a RETURN line and a blank line. It flushes so the file can be read while the
		// applet runs. args must be non-null, because only IOException is caught.
		try {

			if (liveConnectLogStream == null) {
				return;
			}
			
			String logMsgHeader = callType + ": " + "METHOD_NAME: " + methodName + "\n";
			String logMsgFooter = "RETURN: " + retVal + "\n";
			
			String tm = MCADUtil.getCurrentTimeInMillisForLog();
			liveConnectLogStream.write(tm, 0, tm.length());
			liveConnectLogStream.write(logMsgHeader, 0, logMsgHeader.length());
			
			for (int i = 0; i < args.length; i++) {
				String argMsg = "ARGUMENT_" + i + ": " + args[i] + "\n";
				liveConnectLogStream.write(argMsg, 0, argMsg.length());
			}
			
			liveConnectLogStream.write(logMsgFooter, 0, logMsgFooter.length());
			liveConnectLogStream.write('\n');
			liveConnectLogStream.flush();
			
		} catch (IOException e) {
			clientLogger.logDebug("Error while logging debug message. " + e.getMessage());
			clientLogger.printStackTrace(e);
		}
	}

	/**
	 * Determines the home directory of the user.
	 */
	private String getHomeDirectoryForUser() {

		// On Windows this uses the USERPROFILE environment variable, elsewhere user.home; the
		// result can be null if the variable is unset.
		String returnPath = null;

		String os = isOSWindows();

		if (os.equalsIgnoreCase("true")) {
			returnPath = System.getenv("USERPROFILE");
		} else {
			returnPath = System.getProperty("user.home");
		}

		return returnPath;

	}
	
	/**
	 * Determines if the application is running on the Windows platform
	 */
	public String isOSWindows() {
		
		// Returns the string "true" or "false" rather than a boolean, after a case-sensitive
		// search for "Windows" in os.name.
		String returnString = "true";
		String os = System.getProperty("os.name");
		
		if (os.indexOf("Windows") < 0) {
			returnString = "false";
		}
		
		return returnString;
	}
	
	/**
	 * Utility method that can be used to log debug messages from the Javascript
	 * code.
	 * 
	 * @param javascriptMsg
	 */
	public void logDebug(String javascriptMsg) {
		
		// Messages sent before the context exists are dropped.
		if (clientContext != null) {
			clientLogger.logDebug(javascriptMsg);			
		}
	}
	
	/**
	 * Checks to see if the IEF has been launched from IRIX Mozilla
	 */
	public boolean isBrowserIRIXMozilla() {
		return isCustomLiveConnect;
	}
	
	public void setIsAppletInited(boolean var)
	{
		this.isAppletInited = var ;
	}	

	public boolean getIsAppletInited()
	{
		return this.isAppletInited ;
	}	
	
/**
	 * Writes the port number to the ief.port file in the user's home directory.
	 * 
	 * @param port  - Port number at which server is running.
	 * 
	 */
	public String communicatePortNumberToCSE(int port) throws Exception
	{
		// Overwrites ief.port in the home directory with the port as bare decimal text, so port
		// 5000 leaves exactly "5000". REDIRECT equal to exactly TRUE then creates an empty
		// redirect.tmp marker; any other value deletes it. File errors propagate to the caller,
		// and the port file's absolute path is returned.
		String ignorePortWrite = "";
		String userHome = getHomeDirectoryForUser();
		File portFile = new File(userHome, "ief.port");

		PrintWriter pw = new PrintWriter(new FileOutputStream(portFile));
		pw.print(port);
		pw.close();
		
		// Check to see if the user has just logged in or switched roles
		ignorePortWrite = getParameter("REDIRECT");
		
		File redirectFile = new File(userHome, "redirect.tmp");
		
		if (ignorePortWrite != null && ignorePortWrite.equals("TRUE")) {
			redirectFile.createNewFile();
		} else {
			if (redirectFile.exists()) {
				redirectFile.delete();
			}
		}
		
		return portFile.getAbsolutePath();
	}
	public String getUIParameterValue(String paramName)
	{
		// Gives the UI layer direct access to applet parameters; an absent parameter yields null.
		return getParameter(paramName);
	}

	/**
	 * Informs the user of socket creation error.
	 * 
	 * @param s  - error message.
	 * 
	 */
	public void handleSocketCreationError(String s)
	throws Exception
	{
		// Shows the message through the page's showAlert function.
		Object[] arg = {s};
		callJavaScriptMethod("showAlert", arg);
	}

	/**
	 * Redirects the user to the version mismatch page configured for the
	 * given add-in, if one is defined.
	 * 
	 * @param s  - error message.
	 * 
	 */
	public void handleVersionMismatchError(String s, String addInName) throws Exception
	{
		// The property key ends with the add-in name; for example, add-in X reads
		// mcadIntegration.Applet.VersionMismatchPage.X. A missing or blank value means no redirect
		// happens.
		String clientOfflineURL = clientContext.getMCADProperty("mcadIntegration.Applet.VersionMismatchPage." + addInName);
		if (clientOfflineURL != null && !clientOfflineURL.trim().equals("")) {
			clientOfflineURL = clientOfflineURL.trim();
			Object[] arg = {clientOfflineURL};
			callJavaScriptMethod("redirectToNewURL", arg);
		}

	}
	
	/**
	 * Returns the default command manger for the client.
	 * 
	 * @return String
	 */
	public String getDefaultCommandManger() {
		// Returned as a fully qualified class name string.
		return "com.calnera.MCADIntegration.client.applet.DSCAppletCommandManager";
	}
}
