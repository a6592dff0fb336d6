package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCUIController;
import com.calnera.MCADIntegration.client.DSCUIInterface;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.applet.AppletContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import netscape.javascript.JSObject;
import netscape.security.PrivilegeManager;

/**
 * DSCApplet is a main class of the DSC. It just acts as a Facade to actual 
 * client side controller. It also manages application level properties.
 */
public class DSCApplet extends Applet
implements DSCUIInterface
{
	/** Client context */
	private DSCClientContext clientContext = null;

	/** Keeps JavaScript Method Name For LiveConnect */
	private volatile String jsMethodName = "";

	/** JavaScript Method Arguments For LiveConnect */
	private volatile Object[] jsArgs = null;

	/** JavaScript Method Return Value For LiveConnect */
	private volatile String jsReturnValue = "";

	/** Is Custom LiveConnect */
	private boolean isCustomLiveConnect = false;
	
    /** Debug Mode */
    private boolean isDebug = true;
    
    /** Has Applet Been Inited */
    public boolean isAppletInited = false;
    
	/** IEF Version */
	private final String iefVersion = "V6R2008-1.0";

	/** IEF Build Date & Time */
	private final String iefBuildDate = "05 June 2008 03:30 PM";

	/** Build Description */
	private final String iefBuildDescription = "";

    /** Should Log Applet Traffic */
    private boolean isLogLiveConnectTraffic = false;
    
    /** Writer object for LiveConnect Log */
    public OutputStreamWriter liveConnectLogStream = null;
    
	/**
	 * Invoked by web browser on DSC start. It initializes the applet.
	 */
	public void init()
	{
		// Step order matters here. The custom LiveConnect flag must be known before
		// setupClientContext, because resolving the home directory already calls into JavaScript.
		// Security must be set up before the client context creates directories and connects, and
		// callController needs the client context. An exception at any step skips the rest and
		// leaves the applet marked as not inited.
		try
		{
		    // set the flag to show that the applet has not been inited
		    setIsAppletInited(false);
		    //set the custom liveconnect flag
			this.checkForCustomLiveConnect();
            //set the debug tracing mode.
            String debug = this.getParameter("DEBUG");
            // Only an explicit FALSE, in any case, turns tracing off; a missing DEBUG parameter
            // keeps it on. It is read before setupClientContext because that method copies the
            // flag into the client context.
            if ("FALSE".equalsIgnoreCase(debug)) {
                isDebug = false;
            }
    
			//setup the security
			this.setupSecurity();
			//setup the client context
			this.setupClientContext();
			clientContext.logDebugMessage("[DSCApplet.init] Security is set.......");

			//Put a message that IEF is running
			System.out.println("IEF Version  : " + iefVersion);
			System.out.println("IEF Built on : " + iefBuildDate);
			clientContext.logDebugMessage("[DSCApplet.init] IEF Version  : " + iefVersion);
			clientContext.logDebugMessage("[DSCApplet.init] IEF Built on : " + iefBuildDate);
			if (	iefBuildDescription != null   &&
				!iefBuildDescription.equals(""))
			{
				System.out.println("IEF Build Description : ");
				clientContext.logDebugMessage("[DSCApplet.init] IEF Build Description : ");
			}

		    clientContext.logDebugMessage("[DSCApplet.init] Starting the DSCApplet.......");
	        
		    String isUserLoggedIn = this.getParameter("USERLOGGEDIN");
	        // Must come after setupClientContext, since callController uses clientContext without
	        // a null check.
	        if (isUserLoggedIn != null && isUserLoggedIn.equalsIgnoreCase("TRUE")) {
			    this.callController("", "setUserLoginStatus", "true");
	        }
		    
	        clientContext.startClientServer();
	    
	        // set the flag to show that the applet has been inited
	        setIsAppletInited(true);
			clientContext.logDebugMessage("[DSCApplet.init] Applet init complete");
	  	} catch (Exception e) {
	  		// Failures raised before the client context exists are dropped, as there is nowhere to
	  		// log them yet.
	  		if (clientContext != null) {
		  		clientContext.logDebugMessage("[DSCApplet.init] Error occured while initing applet : " + e.getMessage());
			}
 		}
	}

    /**
     * Method to set up the Client Context
     *
     */
    private void setupClientContext()
    {
	    //get the Server Url from applet parameters
	    String serverURL = this.getParameter("VIRTUALPATH");
		//get the acceptlanguage from applet parameter
		String acceptLanguage = this.getParameter("ACCEPTLANGUAGE");
        //get the charset from applet parameter
		String charSet = this.getParameter("MCADCHARSET");
		
        //get the home directory
		String userHomeDirectory = getHomeDirectoryForUser();
        //user profile's ief and logs directory
        String userLogsDirectory = "";

		//create the dsc/ief directory for the user if not created already
        if(userHomeDirectory != null){
            // mkdir creates one level only, so ief is created before logs. When no home directory
            // is found, userLogsDirectory stays empty.
            File userProfileIEFDirectoryObject = new File(userHomeDirectory, "ief");
            if(!userProfileIEFDirectoryObject.exists()){
                userProfileIEFDirectoryObject.mkdir();
            }
	        //create the logs directory if not created already
            File userProfileLogDirectoryObject = new File(userProfileIEFDirectoryObject.getAbsolutePath(), "logs");
    	    if(!userProfileLogDirectoryObject.exists()){
                userProfileLogDirectoryObject.mkdir();
    	    }
            userLogsDirectory = userProfileLogDirectoryObject.getAbsolutePath();
	    }

	    clientContext = new DSCClientContext(serverURL,userHomeDirectory,acceptLanguage);
		clientContext.setClientType(0);
		clientContext.setDebugEnabled(isDebug);
	    clientContext.setApplicationVersion(iefVersion);
	    clientContext.setCharset(charSet);
	    DSCUIManager uiManager = new DSCUIManager(this, clientContext);
	    clientContext.setUIManager(uiManager);
	    DSCUIController uiController = new DSCUIController(clientContext);
		clientContext.setUIController(uiController);
        //connect to the server
        clientContext.connect();
        clientContext.setCustomLiveConnect(isCustomLiveConnect);
        clientContext.logDebugMessage("[DSCApplet.init] Starting the DDSCClientServerth charset : " + clientContext.getCharset());
        
        try {
            String logLiveConnectTraffic = this.getParameter("LOGLIVECONNECTTRAFFIC");        
	        // The traffic flag is set before the log file is opened. If opening fails, the flag
	        // stays true and logLiveConnectTraffic returns early because the stream is still null.
	        if ("TRUE".equalsIgnoreCase(logLiveConnectTraffic)) {
	            isLogLiveConnectTraffic = true;
                liveConnectLogStream = new OutputStreamWriter(new FileOutputStream(new File(userLogsDirectory, "IEFLiveConnect.log")));
            }
        } catch (Exception exception) {
            System.out.println("Error while opening LiveConnectStream. Error :" + exception.getMessage());            
        }
    }
	
	/**
	 * Checks if the redirect to custom JavaScript listener has to done.
	 * Custom listener is needed for Iris and Mozilla browsers
	 */
	private void checkForCustomLiveConnect()
	{
		try
		{
			// Only the exact lowercase "true" enables custom mode, unlike the case-insensitive
			// DEBUG and LOGLIVECONNECTTRAFFIC checks.
			String customLiveConnect = this.getParameter("CUSTOMLIVECONNECT");
			if (	customLiveConnect != null   && 
					customLiveConnect.equals("true")) {
				isCustomLiveConnect = true;
			}
			// init calls this before setupClientContext, so clientContext is normally still null
			// here and the message is skipped.
			if (clientContext != null) {
				clientContext.logDebugMessage("[DSCApplet.checkForCustomLiveConnect] customLiveConnect: " + customLiveConnect);
			}
	
			if (isCustomLiveConnect) {
				AppletContext appletContext = this.getAppletContext();
				// A javascript: URL shown through the applet context runs in the page; this
				// invokes callJSMethodFromApplet once, at init.
				URL url = new URL("javascript:top.integrationsFrame.eiepIntegration.window.callJSMethodFromApplet()");
				appletContext.showDocument(url);
			}
		} catch (Exception e) {
			if (clientContext != null) {
	            clientContext.logDebugMessage("[DSCApplet.checkForCustomLiveConnect] Error occured while calling javascript listener: " + e.getMessage());
            }
		}
	}
	
	/**
	 * Returns the java script method name
	 */
	public String getJSMethodName()
	{
		// Read-and-clear: each method name is handed out once, so a repeated read before the next
		// request gets "" instead of the same call again.
		String jsMethod = jsMethodName;
		jsMethodName = "";
		return jsMethod;
	}

	/**
	 * Returns the java script method arguments
	 */
	public String getJSArgs(int index)
	{
		// Returns "" when no arguments are pending or the index is past the end.
		if (jsArgs == null || index >= jsArgs.length) {
			return "";
		} else {
			return jsArgs[index].toString();
		}
	}

	/**
	 * Sets the java script method return value
	 */
	public void setJSMethodRetVal(String val)
	{
		// Clearing the request and then storing a non-null value is what ends the wait loop in
		// callJavaScriptMethod. A null answer is mapped to "" so it still ends the loop.
		jsMethodName = "";
		jsArgs = null;
		jsReturnValue = (val == null) ? "" : val;
	}

	/**
	 * Calls the specified javascript method with specified arguments
	 *
	 * @param methodName Name of the method to be called
	 * @param args The argument to pass to the method
	 */
	public String callJavaScriptMethod(String methodName, Object[] args)
	{
		// Reset so that a failed call returns "" rather than the previous call's result.
		jsReturnValue = "";
		if (clientContext != null) {
			clientContext.logDebugMessage("[DSCApplet.callJavaScriptMethod] JavaScript method is " + methodName);
		}

		try {
			showStatus("[DSCApplet.callJavaScriptMethod] Calling Javascript method..:" + methodName);
			if (!isCustomLiveConnect) {
				JSObject window = JSObject.getWindow(this);
				// A non-String result fails the cast; the exception is caught below and the method
				// returns "".
				jsReturnValue = (String)window.call(methodName,args);
                
                if (isLogLiveConnectTraffic) {
                    logLiveConnectTraffic("JAVASCRIPT", methodName, args, jsReturnValue);
                }
			} else {
				// null marks the call as pending. In custom mode the request is posted into the
				// volatile fields, the page reads it through getJSMethodName and getJSArgs, and it
				// answers through setJSMethodRetVal.
				jsReturnValue = null;
		    	jsMethodName = methodName;
				if (args.length > 0)
				{
					// Arguments are copied as strings because getJSArgs hands them out through
					// toString. With no arguments, jsArgs is left as it was.
					jsArgs = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						jsArgs[i] = new String(args[i].toString());
					}
				}
				// Polls every 200 ms until setJSMethodRetVal stores a value. An interrupted sleep
				// is logged and polling continues.
				while (jsReturnValue == null) {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						System.out.println("Exception occured while checking jsMethod return value: " + e.getMessage());
					}
				}
				jsMethodName = "";
				jsArgs = null;
			}
			showStatus("[DSCApplet.callJavaScriptMethod] JavaScript method invoked....:" + methodName);
        } catch (Exception exception) {
			if (clientContext != null) {
				clientContext.logErrorMessage("[DSCApplet.callJavaScriptMethod] Exception:" + exception.getMessage());
				clientContext.printStackTrace(exception);
            }
        }
		// Never returns null, so callers may use the result directly as a string.
		return (jsReturnValue == null) ? "" : jsReturnValue;
	}

    /**
     * Calls the command handlers for the IEF
     * This method will be called by the browser
     * @param integrationName Name of the integration
     * @param methodName Name of the command method
     * @param arguments The arguments required by the command
     */
    public String callCommandHandler(String integrationName, String methodName, String arguments)
    {
		String result = "";
		clientContext.logDebugMessage("[DSCApplet.callCommandHandler].......");
		showStatus("[DSCApplet.callCommandHandler] called....");
		try {
			// Passes false here and true in callCommandHandlerSynchronously; otherwise the two
			// methods are the same. Only MCADException is turned into an alert and a "" result;
			// other exceptions reach the caller. Traffic is logged only after a successful call.
			result = clientContext.callCommandHandler(integrationName,methodName,arguments,false);
            
            if (isLogLiveConnectTraffic) {
                logLiveConnectTraffic("APPLET", "callCommandHandler", new String[] {integrationName, methodName, arguments}, result);
            }
		} catch (MCADException exception) {
			String msg = "[DSCApplet.callCommandHandler] Exception: " + exception.getMessage();
			clientContext.logErrorMessage(msg);
			clientContext.printStackTrace(exception);
			Object[] args = { exception.getMessage() };
			callJavaScriptMethod("showAlert", args);
			showStatus(msg);
		}
		return result;
     }

    /**
     * Calls the command handlers for the IEF synchronously
     * This method will be called by the browser
     * @param integrationName Name of the integration
     * @param methodName Name of the command method
     * @param arguments The arguments required by the command
     */
    public String callCommandHandlerSynchronously(String integrationName, String methodName, String arguments)
    {
		String result = "";
		clientContext.logDebugMessage("[DSCApplet.callCommandHandler].......");
		showStatus("[DSCApplet.callCommandHandler] called....");
		try {
			result = clientContext.callCommandHandler(integrationName,methodName,arguments,true);
            
            if (isLogLiveConnectTraffic) {
                logLiveConnectTraffic("APPLET", "callCommandHandlerSynchronously", new String[] {integrationName, methodName, arguments}, result);
            }
		} catch (MCADException exception) {
			String msg = "[DSCApplet.callCommandHandler] Exception: " + exception.getMessage();
			clientContext.logErrorMessage(msg);
			clientContext.printStackTrace(exception);
			Object[] args = { exception.getMessage() };
			callJavaScriptMethod("showAlert", args);
			showStatus(msg);
		}
		return result;
     }

    /**
     * Calls the "callTreeTableUIObject" methods for the IEF
     * This method will be called by the browser
     * @param methodName Name of the method to call
     * @param arguments The arguments required by the method
     */
    public String callTreeTableUIObject(String methodName, String arguments)
    {
        String result = "";
        clientContext.logDebugMessage("[DSCApplet.callTreeTableUIObject].......");
        showStatus("[DSCApplet.callTreeTableUIObject] called....");
        try {
            result = clientContext.getUIController().callTreeTableUIObject(methodName,arguments);
            if (isLogLiveConnectTraffic) {
                logLiveConnectTraffic("APPLET", "callTreeTableUIObject", new String[] {methodName, arguments}, result);
            }
        } catch (MCADException exception) {
            String msg = "[DSCApplet.callTreeTableUIObject] Exception: " + exception.getMessage();
            clientContext.logErrorMessage(msg);
            clientContext.printStackTrace(exception);
            Object[] args = { exception.getMessage() };
            callJavaScriptMethod("showAlert", args);
            showStatus(msg);
        }
        return result;
     }
     
    /**
     * Calls the controller methods for the IEF
     * This method will be called by the browser
     */
    public String callController(String integrationName, String methodName, String arguments)
    {
		String result = "";
		clientContext.logDebugMessage("[DSCApplet.callController]");
		showStatus("[DSCApplet.callController] called....");
		try {
            // Only setUserLoginStatus is handled, matched case-insensitively. Any other name is
            // logged and yields "".
            if (methodName.equalsIgnoreCase("setUserLoginStatus")) {
				result = clientContext.setUserLoginStatus(arguments);
            } else {
                clientContext.logDebugMessage("[DSCApplet.callController] Error: Method \"" + methodName + "\" not found in MCADAppletController.");
            }
        } catch (Exception exception) {
			String msg = "[DSCApplet.callController] Exception: " + exception.getMessage();
			clientContext.logErrorMessage(msg);
			clientContext.printStackTrace(exception);
			Object[] args = { exception.getMessage() };
			callJavaScriptMethod("showAlert", args);
			showStatus(msg);
		}
		return result;
     }
    

	/**
	 * Sets up the security for applet to make connection for JVM
	 */
	private void setupSecurity()
	{
		// Each branch asks its vendor's privilege API for network and file access. Class.forName
		// throws when the class is absent rather than returning null, so the calls run only where
		// that API exists. Any failure is ignored and init carries on without the privileges.
		if (isJVMVendorMicrosoft())
		{
			// on micorsoft vjvm, request the required permissions
			try
			{
				if ( Class.forName("com.ms.security.PolicyEngine") != null)
				{
					PolicyEngine.assertPermission(PermissionID.NETIO);
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				}
			} catch (Exception e) {
			}
		}
		else
		{
			// on JVM other than microsoft, request the required permissions
			try
			{
				if ( Class.forName( "netscape.security.PrivilegeManager" ) != null)
				{
					PrivilegeManager.enablePrivilege("UniversalAccept");
					PrivilegeManager.enablePrivilege("UniversalFileAccess");
					PrivilegeManager.enablePrivilege("UniversalConnect");
				}
			} catch( Exception e ) {
			}
		}
	}

    /**
     * This method is called when the browser page is unloaded. It stops the ClientServer.
	 */
	public void destroy()
	{
		try
		{		
			clientContext.logDebugMessage("[DSCApplet.destroy] Stoping the server, closing server socket............");
			clientContext.disconnect();
			clientContext.logDebugMessage("[DSCApplet.destroy] Calling the controller to ask server to save working set............");
			clientContext.setUserLoginStatus("false");
			clientContext.logDebugMessage("[DSCApplet.destroy] Destroyed all applet resources");
		} catch (Exception exception) {
			String msg = "[DSCApplet.destroy] Exception: " + exception.getMessage();
			clientContext.logErrorMessage(msg);
			clientContext.printStackTrace(exception);
		}
	}

	/**
	 * Gets the internal IEF Version of the client
	 */
	public String getApplicationVersion()
	{
		return iefVersion;
	}

	/**
	 * Is IEFTrace on
	 */
	public boolean isDebugEnabled()
	{
		return isDebug;
	}

	/**
	 * Gets the string resource specified by string name
	 *
	 * @param stringName Name of the string resource
	 */
	public String getStringResource(String stringName)
	{
		return clientContext.getString(stringName);
	}

	/**
	 * Gets the tooltip string resource specified by string name
	 *
	 * @param stringName Name of the string resource
     * @param tokensString Tokens to be replaced
	 */
	public String getStringResourceByTokens(String stringName, String tokensString)
	{
        // Tokens are name=value pairs separated by @; see getTableFormString.
        Hashtable tokensTable = getTableFormString(tokensString, "@", "=");
		return clientContext.getString(stringName,tokensTable);
	}

    /**
     * Gets the tooltip string resource specified by string name where spaces are substituted by HTML spaces
     *
     * @param stringName Name of the string resource
     */
    public String getStringResourceWithHtmlSpaces(String stringName)
    {
        return clientContext.getStringWithHtmlSpaces(stringName);
    }

	/**
	 * Gets the tooltip string resource specified by string name where spaces are substituted by HTML spaces
	 *
	 * @param stringName Name of the string resource
	 * @param tokensString Tokens to be replaced
	 */
	public String getStringResourceWithHtmlSpaces(String stringName, String tokensString)
	{
        Hashtable tokensTable = getTableFormString(tokensString, "@", "=");
		return clientContext.getStringWithHtmlSpaces(stringName,tokensTable);
	}

	/**
	 * Converts the specified string into a hash table repesentation
	 *
	 * @param tokensString String containing the tokens
	 * @param tokenDelimit Delimiter to be used for tokens
	 * @param valueDelimit Delimiter to be used for values
	 */
	private Hashtable getTableFormString(String tokensString, String tokenDelimit, String valueDelimit)
	{
		// Example: "file=a.prt@rev=B@flag" gives file→a.prt, rev→B and flag→"". StringTokenizer
		// skips empty tokens, so "@@" adds nothing. In "a=b=c" only b is kept, and a repeated name
		// keeps its last value. tokensString must not be null.
		Hashtable tokensTable = new Hashtable();
		StringTokenizer tokenElements = new StringTokenizer(tokensString,tokenDelimit);
		while (tokenElements.hasMoreTokens())
		{
			String tokenString = tokenElements.nextToken();
			StringTokenizer tokenDetails = new StringTokenizer(tokenString,valueDelimit);
			if (tokenDetails.hasMoreTokens())
			{
				String tokenName = tokenDetails.nextToken();
				String tokenValue = tokenDetails.hasMoreTokens() ? tokenDetails.nextToken() : "";
				tokensTable.put(tokenName,tokenValue);
			}
		}
		return tokensTable;
	}

	/**
	 * Find out if the the JVM vendor is Micorsoft or not.
	 */
	public boolean isJVMVendorMicrosoft()
	{
		boolean isJVMVendorMicrosoft = false;
		String jvmVendor = System.getProperty("java.vendor");
		// Case-insensitive substring match on java.vendor.
		if (jvmVendor.toLowerCase().indexOf("microsoft") >= 0) {
			isJVMVendorMicrosoft = true;
		}
	
		return isJVMVendorMicrosoft;
	}

   /**
     * Logs the applet and liveconnect traffic passed as arguments.
     */
    public void logLiveConnectTraffic(String methodType, String methodName, Object[] arguments, String returnValue)
    {
        try {
            // The stream is null when LOGLIVECONNECTTRAFFIC was not TRUE or the log file could not
            // be opened.
            if (liveConnectLogStream == null) {
                return;
            }
            String methodLine = methodType + ": METHOD_NAME: " + methodName + "\n";
            String returnLine = "RETURN: " + returnValue + "\n";
            String timeStamp = MCADUtil.getCurrentTimeInMillisForLog();
            // The timestamp has no line break, so it prefixes the method line. Each record is the
            // method line, one ARGUMENT_i line per argument, the RETURN line and a blank line,
            // flushed per record. arguments must not be null.
            liveConnectLogStream.write(timeStamp,0,timeStamp.length());
            liveConnectLogStream.write(methodLine,0,methodLine.length());
            //print each method argument in a separate line
            for (int i = 0; i < arguments.length; i++) {
                String argumentLine = "ARGUMENT_" + i + ": " + arguments[i] + "\n";
                liveConnectLogStream.write(argumentLine,0,argumentLine.length());
            }
            liveConnectLogStream.write(returnLine,0,returnLine.length());
            //finally print a line break
            liveConnectLogStream.write('\n');
            liveConnectLogStream.flush();
        } catch(IOException exception) {
            System.out.println("Error while logging debug message. " + exception.getMessage());
        }
    }

	/**
	 * Gets the home directory of the user using this applet. If it is running in
     * IE on Windows, the parent of the working directory is used, otherwise the
     * user's home directory.
     */
	private String getHomeDirectoryForUser() {
		String userHomeDirectory = null;
        Object[] arguments = new Object[1];
        arguments[0] = "";
        // This runs before clientContext exists. callJavaScriptMethod tolerates that and returns
        // "" on failure, so the comparison below never sees null, and a failed check falls back to
        // user.home.
        String isBrowserIE = callJavaScriptMethod("isBrowserIE", arguments);
        boolean isOSWindows = true;
        String osName = System.getProperty("os.name");
        // Case-sensitive match on os.name.
        if (osName.indexOf("Windows") < 0) {
            isOSWindows = false;
        }
        if (isBrowserIE.equalsIgnoreCase("true") && isOSWindows) {
            userHomeDirectory = System.getProperty("user.dir");
            if (userHomeDirectory != null) {
                int index = userHomeDirectory.lastIndexOf(File.separatorChar);
                if (index > -1) {
                    userHomeDirectory = userHomeDirectory.substring(0,index);
                }
            }
        } else {
            userHomeDirectory = System.getProperty("user.home");
        }
        return userHomeDirectory;
    }    	

    /**
     * Prints the message string passed as argument to debug window.
     */
    public void logDebug(String messageString)
    {
        if (clientContext != null) {
		    clientContext.logDebugMessage(messageString);
        }
    }
    
    /**
     *  Find out if browser is IRIXMozilla or not.
     */
    public boolean isBrowserIRIXMozilla() 
    {
        // Returns the custom LiveConnect flag, which is set only from the CUSTOMLIVECONNECT
        // parameter.
        return isCustomLiveConnect;
    }
    
    /**
     * sets if applet has been inited or not
     */
    public void setIsAppletInited(boolean flag)
    {
        // Also readable as a public field. It stays false throughout init and becomes true only
        // after every step succeeds.
        isAppletInited = flag;
    }
    
    /**
     * will return if applet has been inited or not
     */
    public boolean getIsAppletInited()
    {
        return isAppletInited;
    }
}
