package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is the entry point for building a client context. 
 * Client context can be used for:
 * 1. Accessing resources of client itself,
 * 2. UI controller provides the method to access different operations
 *     available within the applet.
 * 3. User interface controller [UI Controller] helps in working with UI. 
 *     E.g: populating tree, canvas controller, carousel, etc.
 */
public class DSCClientContext {
	
	// Configuration parameters from configuration file
	private String serverURL = null;
	private String commandsServletURL = null;
	private String userHomeDirectory = null;
	private String acceptLanguage = null;
	private String applicationVersion = null;
	private String charset = "UTF8";
	private String sessionCookieID = null;
	private boolean isCustomLiveConnect = false;
	private boolean isDebugEnabled = false;
	private long transactionUIDCounter = 0L;
	private Hashtable integNameUserDirAliasMappingTable = null;
	
	// Resource Bundle
	private DSCClientResourceBundle clientResourceBundle = null;

	// UI controller
	private DSCUIManager uiManager = null;
	private DSCUIController uiController = null;

	// Client context helper
	private DSCClientContextHelper clientContextHelper = null;
	
	// Client Debug Logger
	private DSCClientDebugLog clientDebugLog = null;
	private DSCClientPerformanceLog performanceLog = null;
	  
	// Proxy configuration parameters
	private String proxyHost = null;
	private String proxyPort = null;
	private String proxyUser = null;
	private String proxyPassword = null;
    
    // Client Type
    private int clientType = 0;
    public static final int CLIENT_TYPE_APPLET = 0;
    public static final int CLIENT_TYPE_SILENT_APPLET = 1;
    public static final int CLIENT_TYPE_APPLICATION = 2;

	/**
	 * Constructor to create the IEF client context.
	 *
	 * @param serverURL Server to which client has to connect.
	 * @param userHomeDirectory User Directory for that client.
	 * @param acceptLanguage Language is supported by the client system.
	 *
	 * @return none.
	 *
	 * @exception none.
	 */
	public DSCClientContext(String serverURL, String userHomeDirectory, String acceptLanguage) {

		// Any failure here is only printed; the context is still built, and loggers or alias
		// table left unset fall back to console logging and an empty table.
		try {
			this.serverURL = serverURL;
			commandsServletURL = new StringBuffer()
				.append(serverURL)
				.append("/servlet/IEFCommandsServlet")
				.toString();

			this.acceptLanguage = acceptLanguage;


			// Create the IEF sub-directory in the user home directory.
			File userProfileIEFDirectoryObject = new File(userHomeDirectory, "ief");
			if (!userProfileIEFDirectoryObject.exists()) {
				// mkdir creates one level only and its result is ignored, so a missing home
				// directory leaves "ief" uncreated and the log file opening below fails.
				userProfileIEFDirectoryObject.mkdir();
			}

			// This changes only the parameter; the userHomeDirectory field is never set by this
			// constructor.
			userHomeDirectory = userProfileIEFDirectoryObject.getAbsolutePath();

			// Create the Logs sub-directory within the IEF Sub-Directory
			File userProfileLogDirectoryObject = new File(userProfileIEFDirectoryObject.getAbsolutePath(), "logs");
			if (!userProfileLogDirectoryObject.exists()) {
				userProfileLogDirectoryObject.mkdir();
			}

			String userLogsDirectory = userProfileLogDirectoryObject.getAbsolutePath();


			// Create the log files.
			OutputStreamWriter debugLogOutputStream = new OutputStreamWriter(
				new FileOutputStream(
					new File(userLogsDirectory, "IEFAppletDebug.log")));
			clientDebugLog = new DSCClientDebugLog(debugLogOutputStream);

			OutputStreamWriter performanceLogOutputStream = new OutputStreamWriter(
				new FileOutputStream(
					new File(userLogsDirectory, "IEFPerformance.log")));
			performanceLog = new DSCClientPerformanceLog(performanceLogOutputStream);

			integNameUserDirAliasMappingTable = new Hashtable();
		}
		catch (Exception exception) {
			System.out.println(new StringBuffer()
				.append("Error while creating log files. Error: ")
				.append(exception.getMessage()).toString());
			exception.printStackTrace();
			if (clientDebugLog == null) {
				clientDebugLog = new DSCClientDebugLog(new OutputStreamWriter(System.err));
			}
			if (performanceLog == null) {
				performanceLog = new DSCClientPerformanceLog(new OutputStreamWriter(System.err));
			}
			if (integNameUserDirAliasMappingTable == null) {
				integNameUserDirAliasMappingTable = new Hashtable();
			}
		}
	}

	/**
	 * This method is used for populating the resource bundle and creating the 
	 * client context helper which controls the client server operations.
	 */
	public void connect() {
		// Create the Client context helper.
		clientContextHelper = new DSCClientContextHelper(this);

		// Create a resource bundle for the client.
		clientResourceBundle = new DSCClientResourceBundle(serverURL, acceptLanguage, clientType);
	}

	/**
	 * This method is used for disconnecting the connection made between client and
	 * server.
	 */
	public void disconnect() {
		clientContextHelper.disconnect();
	}

	/**
	 * This method is used for starting the client server. 
	 */
	public void startClientServer() {
		clientContextHelper.startClientServer();
	}

	/**
	 * This method returns the accept language used for parsing resource bundle.
	 */
	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	/**
	 * This method sets the application version to client. 
	 */
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	/**
	 * This method gets the application version to client. 
	 */
	public String getApplicationVersion() {
		return applicationVersion;
	}

	/**
	 * This method gets the ping interval. 
	 */
	public long getPingInterval() {
		// Without a helper (before connect) the default is 2000; otherwise the helper's value is
		// used.
		long pingInterval = 2000;
	
		if(clientContextHelper != null) {
			pingInterval = clientContextHelper.getPingInterval();
		}
		return pingInterval;
	}

	/**
	 * This method sets the client type. 
	 */
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	
	/**
	 * This method gets the client type. 
	 */
	public int getClientType() {
		return clientType;
	}

	/**
	 * Returns the server URL used by the applet. 
	 */
	public String getServerURL() {
		return serverURL;
	}

	/**
	 * Returns the servlet URL used by the applet for commands. 
	 */
	public String getCommandsServletURL() {
		return commandsServletURL;
	}

	/**
	 * Sets the proxy host details
	 * @param proxyHost - Proxy Host
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		
		// Only the standalone application sets JVM-wide proxy properties; applet types just store
		// the value. A null host or port would make System.setProperty throw.
		if(clientType == DSCClientContext.CLIENT_TYPE_APPLICATION) {
			System.setProperty("http.proxyHost", proxyHost); 
		}
	}

	/**
	 * Returns the proxy host. 
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Sets the user login status. 
	 * 
	 * @param loginStatus - http response for login server.
	 * 
	 * @return String - result returned by the client context helper. 
	 * 
	 * @exception DSCClientException - For the client exceptions while
	 * setting the login status.
	 */
	public String setUserLoginStatus(String loginStatus)throws DSCClientException {
		return clientContextHelper.setUserLoginStatus(loginStatus);
	}

	/**
	 * Sets the proxy Port
	 * @param proxyPort - Proxy Port
	 */
	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
				
		if(clientType == DSCClientContext.CLIENT_TYPE_APPLICATION) {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	/**
	 * Returns the proxy port. 
	 */
	public String getProxyPort() {
		return proxyPort;
	}

	/**
	 * Sets the proxy user. 
	 */
	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	/**
	 * Returns the proxy user. 
	 */
	public String getProxyUser() {
		return proxyUser;
	}

	/**
	 * Sets the proxy password. 
	 */
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Returns the proxy password. 
	 */
	public String getProxyPassword() {
		return proxyPassword;
	}

	/**
	 * Sets the character set used to send the message to server. 
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Returns the character set used to send the message to server. 
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Sets the id of the sessionCookie received from server. 
	 */
	public void setSessionCookieID(String sessionCookieID) {
		this.sessionCookieID = sessionCookieID;
	}

	/**
	 * Returns the ID of the session cookie. 
	 */
	public String getSessionCookieID() {
		return sessionCookieID;
	}

	/**
	 * Gets the User Interface controller. User Interface controller helps in working with User
	 * Interface object, including the dialog and tree.
	 */
	public DSCUIController getUIController() {
		return uiController;
	}

	/**
	 * Sets the UI controller. 
	 *
	 * @param uiController Controller of the user interface.
	 *
	 * @return none.
	 *
	 * @exception none.
	 */
	public void setUIController(DSCUIController uiController) {
		this.uiController = uiController;
	}

	/**
	 * Gets the UI manager. This layer talks with the user interface object.
	 *
	 * @param none
	 *
	 * @return DSCUIManager User interface manager layer.
	 *
	 * @exception none
	 */
	public DSCUIManager getUIManager() {
		return uiManager;
	}

	/**
	 * Sets the UI manager. This layer talks with the user interface object.
	 *
	 * @param uiManager User Interface Manager
	 *
	 * @return none.
	 *
	 * @exception none
	 */
	public void setUIManager(DSCUIManager uiManager) {
		this.uiManager = uiManager;
	}

   /**
    * Sets whether LiveConnect is custom. 
    */
    public void setCustomLiveConnect(boolean isIRIXMozilla) {
		// Needs connect first, because the helper is called directly.
		isCustomLiveConnect = isIRIXMozilla;
		clientContextHelper.setisBrowserIRIXMozilla(isIRIXMozilla);
	}

	/**
	 * Calls the JavaScript method through the UI manager.
	 * @param methodName name of the java script method to be called. 
	 * @param args The arguments, in an array with their respective positions, 
	 * for the function.
	 */
	public String callJavaScriptMethod(String methodName, Object[] args) {
		return uiManager.callJavaScriptMethod(methodName, args);
	}

	 /**
	  * Sets the command handler into the UI controller's registry for
	  * the given integration.
	  * 
	  * @param integrationName Name of the integration.
	  * @param hdlr Command handler, which has to be set into registry.
	  *
	  * @return none.
	  *
	  * @exception DSCClientException Errors from the UI controller.
	  */
	public void setCommandHdlr(String integrationName, CommandHdlr hdlr)
		 throws DSCClientException {
			uiController.setCommandHdlr(integrationName, hdlr);
	}

	/**
	 * This method is used for getting the global configuration object of an integration.
	 *
	 * @param integrationName Name of the integration.
	 *
	 * @return MCADGlobalConfigObject The global configuration object.
	 *
	 * @exception DSCClientException All the client errors.
	 */
	public MCADGlobalConfigObject getGCO(String integrationName) throws DSCClientException {
		return clientContextHelper.getGCO(integrationName);
	}

	/**
	 * This method is used for getting the local configuration object.
	 *
	 * @param none
	 *
	 * @return LCO The local configuration object.
	 *
	 * @exception none
	 */
	public MCADLocalConfigObject getLCO() {
		return clientContextHelper.getLCO();
	}

	/**
	 * This method is used for setting the local configuration object to client.
	 *
	 * @param updatedLocalConfigObject Local configuration object from the client.
	 *
	 * @return none
	 *
	 * @exception none
	 */
	public void setLocalConfigObject(MCADLocalConfigObject updatedLocalConfigObject) {
		clientContextHelper.setLocalConfigObject(updatedLocalConfigObject);
	}

	/**
	 * This method is used for getting the localized string. The strings from server,
	 * to constants defined in client are localized using the key. 
	 * 
	 * @param stringName The key for which localized string is needed.
	 *
	 * @return String The localized string is returned.
	 *
	 * @exception none
	 */
	public String getString(String stringName) {
		return clientResourceBundle.getString(stringName);
	}

	/**
	 * This method is used for getting the localized string. The strings from server,
	 * to constants defined in client are localized using the key. 
	 * 
	 * @param stringName The key for which localized string is needed.
	 * @param tokensTable The tokens that needs to be replaced in the resource string.
	 * 
	 *
	 * @return String The localized string is returned.
	 *
	 * @exception none
	 */
	public String getString(String stringName, Hashtable tokensTable) {
		return clientResourceBundle.getString(stringName, tokensTable);
	}
	/**
	 * This method is used for getting the localized string which has been modified to have &nbsp;
	 * instead of " ". The strings from server, to constants defined in client are localized 
	 * using the key. 
	 * 
	 * @param stringName The key for which localized string is needed.
	 *
	 * @return String The localized string is returned, with modification.
	 *
	 * @exception none
	 */
	public String getStringWithHtmlSpaces(String stringName) {
		return clientResourceBundle.getStringWithHtmlSpaces(stringName);
	}

	/**
	 * This method is used for getting the localized string which has been modified to have
	 * &nbsp; instead of " ". The strings from server, to constants defined in client are localized 
	 * using the key. 
	 * @param stringName The key for which localized string is needed.
	 * @param tokensTable The Hashtable of tokens for which text is to be replaced in the client resource bundle.
	 * 
	 *
	 * @return String The localized string is returned.
	 *
	 * @exception none
	 */
	public String getStringWithHtmlSpaces(String stringName, Hashtable tokensTable) {
		return clientResourceBundle.getStringWithHtmlSpaces(stringName, tokensTable);
	}

	/**
	 * This method is used for getting the modified checkout directory. The checkout directory
	 * is modified depending on whether the OS is Windows.
	 *
	 * @param directoryPath The directory path, which has to be modified.
	 *
	 * @return String The modified directory path is returned.
	 *
	 * @exception none
	 */
	public String getModifiedCheckoutDirectory(String directoryPath) {
		return IEFCommandPreProcessor.getModifiedDirPath(directoryPath, isOSWindows());
	}

	/**
	 * This method is used for getting the user name. The user name indicates the
	 * name of the user logged into MCAD Integration. 
	 * 
	 * @param none
	 *
	 * @return String The user name of the currently logged in user.
	 *
	 * @exception none
	 */
	public String getUserName() {
		return clientContextHelper.getUserName();
	}
  
	/**
	 * @return the default hardlink dir as defined by the user
	 *
	 */
	public String getUserHardlinkDirectory() {
		return clientContextHelper.getUserHardlinkDirectory();
	}



	/**
	 * Displays a progress bar in multiple cases. The progress is based on the
	 * command executed.
	 * 
	 * @param queryString The string that has to be displayed along with the progress bar
	 * @param waitForInit wait for initial response flag
	 * 
	 * @return none.
	 *
	 * @exception none.
	 */		
	public void showProgressBar(String queryString, boolean waitForInit) {
		// Progress UI is skipped entirely when custom LiveConnect is on, so those calls become
		// no-ops.
		if (!isBrowserIRIXMozilla()) {
			uiManager.showProgressBar(queryString, waitForInit);
		}
	}

	/**
	 * Updates the progress bar in multiple cases. The progress is based on the
	 * command executed.
	 * 
	 * @param progressBarStatusDetails status details to be shown in the progress bar
	 * @return none
	 */		
	public void updateProgressBar(Object progressBarStatusDetails) {
		if (!isBrowserIRIXMozilla()) {
			uiManager.updateProgressBar(progressBarStatusDetails);
		}
	}

	/**
	 * Closes the progress bar.
	 * 
	 * @param none
	 * @return none
	 */		
	public void closeProgressBar() {
		if (!isBrowserIRIXMozilla()) {
			uiManager.closeProgressBar();
		}
	}

	/**
	 * Creates the progress Window differs from progressBar as it has a listener to listen
	 * to the cancel button click.
	 * 
	 * @param progressBarListener ProgressBarListener
	 */		
	public void showProgressWindow(IEFProgressBarListener progressBarListener) {
		if (!isBrowserIRIXMozilla()) {
			uiManager.showProgressWindow(progressBarListener);
		}
	}

	/**
	 * Closes the progress Window.
	 */		
	public void closeProgressWindow() {
		if (!isBrowserIRIXMozilla()) {
			uiManager.closeProgressWindow();
		}
	}

	/**
	 * Returns whether custom live connect is used. 
	 */
	public boolean isBrowserIRIXMozilla() {
		return isCustomLiveConnect;
	}

  /**
   * Returns whether the directory is aliased for the given integration. 
   */
  public boolean isDirectoryAliased(String integrationName, String directoryPath) {
	 boolean isDirectoryAliased = clientContextHelper.isDirectoryAliased(integrationName, directoryPath);
	 return isDirectoryAliased;
  }


	/**
	 * Cleans resources associated with the integration. The Command
	 * handler instance for that integration is removed from the registry.
	 *
	 * @param integrationName Name of the integration whose command handler
	 *		                needs to be removed from the registry.
	 *
	 * @return none.
	 *
	 * @exception DSCClientException Errors from the UI controller.
	 */
	public void cleanResources(String integrationName) throws DSCClientException {
		uiController.removeCommandHdlr(integrationName);
	}


	/**
	 * Sets the tree table UI object associated with the tree and registers the
	 * client context helper as its listener.
	 * 
	 * @param currentUIObject User interface object, which has to be set to client context.
	 *
	 * @return none.
	 *
	 * @exception none.
	 */
	public void setTreeTableUIObject(IEFUIObject currentUIObject) {
		uiController.setTreeTableUIObject(currentUIObject);
		// The helper is registered as listener on whatever getUIObject returns after the set, so
		// it must be non-null then.
		uiController.getUIObject().setListener(clientContextHelper);
	}


	/**
	 * Sets the login response objects to client context. 
	 * 
	 * @param loginResponseObjects Objects of the login response.
	 *
	 * @return none.
	 *
	 * @exception DSCClientException Errors while processing the login response objects.
	 */
	public void setLoginResponseObjects(Vector loginResponseObjects) throws DSCClientException {
		clientContextHelper.setLoginResponseObjects(loginResponseObjects);
	}



	/**
	 * Returns the Rapid File Access Servlet URL. 
	 *
	 * @exception none.
	 */
	public String getRapidFileAccessServletURL() {
		return clientContextHelper.getRapidFileAccessServletURL();
	}
	

	/**
	 * Returns the Rapid File Access Server mapped drive. 
	 *
	 * @exception none.
	 */
	public String getRapidFileAccessServerMappedDrive() {
		return clientContextHelper.getRapidFileAccessServerMappedDrive();
	}

	/**
	 * Returns the name of servlet (IEFCommandsServlet ) used  by the applet for communication 
	 * with the server. 
	 */
	public String getIEFServletName() {
		return "/servlet/IEFCommandsServlet";
	}
	
	/**
	 * Returns the value of property. 
	 */	
	public String getMCADProperty(String key) {
		return clientContextHelper.getMCADProperty(key);
		
	}

	/**
	 * Always TURN ON the flag that determines whether to
	 * use Matrix servlet as server for posting an eFCS object to server
	 * 
	 */
	public boolean shouldUseMatrixServletForeFCSCheckin() {
		// Always true; no input or setting changes it.
		boolean isUseMatrixServletForCheckinIneFCS = true;		
		return isUseMatrixServletForCheckinIneFCS;
	}

	public boolean isJVMVendorMicrosoft() {
		boolean isJVMVendorMicrosoft = false;		
		String jvmVendor = System.getProperty("java.vendor");
		// Fails on null if the java.vendor property is absent.
		if(jvmVendor.toLowerCase().indexOf("microsoft") >= 0) {
			isJVMVendorMicrosoft = true;
		}
		return isJVMVendorMicrosoft;
	}

	/**
	 * This method returns "true" if the OS is Windows. If it is not Windows, it
	 * returns "false"
	 */
	public String isOSWindows() {
		// Returns a string, not a boolean, because getModifiedDirPath takes it in this form;
		// compare with equalsIgnoreCase("true"). The check is case-sensitive on "Windows".
		String isOSWindows = "true";
		String osName = System.getProperty("os.name");
		if (osName.indexOf("Windows") < 0) {
			isOSWindows = "false";
		}
		return isOSWindows;
	}

	public String getHomeDirectoryForUser() {
		String userHomeDirectory;
		if (isOSWindows().equalsIgnoreCase("true")) {
			userHomeDirectory = clientContextHelper.getWindowsHomeDirectoryForUser();
		}
		else {
			userHomeDirectory = System.getProperty("user.home");
		}

		return userHomeDirectory;
	}

	public IEFWorkerThread getWorkerThread() {
		return clientContextHelper.getWorkerThread();
	}

	/**  
	 * This method gets the login status of the user and returns it
	 *
	 * @return boolean
	 */
	public boolean getUserLoginStatus() {
		return clientContextHelper.getUserLoginStatus();
	}

	/**
	 * This method gets the selected checkout directory, passes it to the tree table
	 * UI object and sends the selected directory (or the error message) to the browser.
	 */
	public void changeCheckoutDirectory(String arguments) {
		logDebugMessage(new StringBuffer()
			.append(
				"[MCADAppletController.changeCheckoutDirectory] selected directory details : ")
			.append(arguments)
			.toString());

		String javascriptMethod = "setSelectedDirectory";
		// One slot is always filled: the chosen directory on success, or the exception message on
		// failure, so the JavaScript callback is always called.
		String[] args = new String[1];

		try {
			uiController.callTreeTableUIObject(
				"changeCheckoutDirectory",
				arguments);

			String directorySelected =
				MCADUtil.getFirstTokenFromString(arguments, "|");
			args[0] = directorySelected;
		}
		catch (Exception exception) {
			args[0] = exception.getMessage();
			logErrorMessage(
				new StringBuffer()
					.append(
						"[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : ")
					.append(exception.getMessage())
					.toString());
		}
		uiManager.callJavaScriptMethod(javascriptMethod, args);
	}

	public Hashtable getUserDirAliasMap(String integrationName) {
		Hashtable userDirAliasMap = null;
		// Returns null both for an unknown integration and for one mapped to null.
		if (integNameUserDirAliasMappingTable.containsKey(integrationName)) {
			userDirAliasMap =
				(Hashtable) integNameUserDirAliasMappingTable.get(integrationName);
		}
		return userDirAliasMap;
	}

	public Hashtable getAllUserDirAliasMaps() {
		return integNameUserDirAliasMappingTable;
	}

	public boolean isUserDirAliasRegistered(String integrationName) {
		boolean bValidUserDirAliasMapExists = false;

		if (integNameUserDirAliasMappingTable.containsKey(integrationName)) {
			Hashtable userDirMap =
				(Hashtable) integNameUserDirAliasMappingTable.get(integrationName);
			// An empty map counts as not registered, unlike getUserDirAliasMap, which returns it.
			if (userDirMap != null && userDirMap.size() > 0) {
				bValidUserDirAliasMapExists = true;
			}
		}
		return bValidUserDirAliasMapExists;
	}

	/**
	 * Sets the User Directory Alias maps of all integrations. A null map is ignored.
	 * @param userAliasDirNameMap map with key = integrationName , value = userDirAliasMap
	 * @return none.
	 */
	public void setUserDirAliasMap(Hashtable userAliasDirNameMap) {
		if (userAliasDirNameMap != null) {
			// The caller's table is kept by reference, not copied, so later changes by either side
			// are shared; getAllUserDirAliasMaps also returns the live table.
			integNameUserDirAliasMappingTable = userAliasDirNameMap;
		}
	}

	public void setUserDirAliasMapForIntegration(
		DSCClientServerCommunicator clientServerCommunicator,
		String integrationName,
		Hashtable userAliasDirNameMap) throws DSCClientException {
			try {
				Hashtable commandParameters = new Hashtable();
				commandParameters.put("Command", "updateIntegrationUserDirAliasMap");
				commandParameters.put("IntegrationName", integrationName);
				// The local table is updated only after the upload returns without error; on
				// failure the local map is left as it was and the error is thrown on to the caller.
				clientServerCommunicator.uploadObjectToServer(null, userAliasDirNameMap, commandParameters);
				integNameUserDirAliasMappingTable.put(integrationName, userAliasDirNameMap);
			}
			catch (Exception e) {
				e.printStackTrace();
				DSCClientException.createException(e.getMessage(), e);
			}
	}
  /**
   * Returns whether the directory is aliased for the integration of the current UI object. 
   */
  public boolean isDirectoryAliased(String directoryPath) {
	 boolean isDirectoryAliased = false;
	 IEFUIObject uiObject = uiController.getUIObject();
	 if (uiObject != null) {
	 	// With no UI object the answer is false without asking the helper.
	 	String integName = uiObject.getIntegrationName(directoryPath);
	 	isDirectoryAliased = clientContextHelper.isDirectoryAliased(integName, directoryPath);
	 }
  	return isDirectoryAliased;
  }
  
   /**
	 * This method calls a method of the command handler of an integration
	 * through the UI controller.
	 *
	 * @return String response of the command handler call.
	 *
	 * @exception MCADException Errors from the command handler call.
	 */
	public String callCommandHandler(String integrationName, String methodName, String arguments, boolean isSynchronous) throws MCADException {
		return uiController.callCommandHandler(integrationName, methodName, arguments, isSynchronous);
	}

	/**		
	 * Gets the notification handler from client context helper.
	 * Notification handler helps in getting the pending notification from 
	 * the server and posts to user.
	 *
	 * @param none
	 *
	 * @return IEFNotificationHandler The object to handle notification from server
	 *									for each user.
	 *
	 * @exception none
	 */
	public IEFNotificationHandler getNotificationHandler() {
		return clientContextHelper.getNotificationHandler();
	}

	/**
	 * Sets the applet's Debug flag. If the flag is true, debug messages are
	 * added to the Debug log file.
	 *
	 * @param isDebugEnabled Debug flag.
	 *
	 * @return none.
	 *
	 * @exception none.
	 */
	public void setDebugEnabled(boolean isDebugEnabled) {
		this.isDebugEnabled = isDebugEnabled;
		// Fails if the debug log could not be created in the constructor.
		clientDebugLog.setDebugEnabled(isDebugEnabled);
	}

	/**
	 * Returns whether the Debugging of the client is enabled. If the flag is true, debug messages
	 * are added to the Debug log file.
	 *
	 * @param none.
	 *
	 * @return boolean debug flag.
	 *
	 * @exception none.
	 */
	public boolean isDebugEnabled() {
		return isDebugEnabled;
	}

	/**
	 * Returns the internal debug logger. This method can be used from other classes which
	 * need to use debug logging feature.
	 *
	 * @param none.
	 *
	 * @return DSCClientDebugLog debug logger of client.
	 *
	 * @exception none.
	 */
	public DSCClientDebugLog getDebugLogger() {
		return clientDebugLog;
	}

	/**
	 * Returns the internal performance logger. This method can be used from other classes
	 * which need to use performance logging feature.
	 *
	 * @param none.
	 *
	 * @return DSCClientPerformanceLog performance logger of client.
	 *
	 * @exception none.
	 */
	public DSCClientPerformanceLog getPerformanceLogger() {
		return performanceLog;
	}

	/**
	 * Log the message to a debug log stream.
	 *
	 * @param debugMessage Message which has to be added to debug log file.
	 *
	 */
	public void logDebugMessage(String debugMessage) {
		// Level 3 marks debug messages and 6 marks errors; these are the only levels used here.
		clientDebugLog.log(debugMessage, 3);
	}

	/**
	 * Log the message to a debug log stream.
	 *
	 * @param errorMessage Message which has to be added to debug log file.
	 *
	 */
	public void logErrorMessage(String errorMessage) {
		clientDebugLog.log(errorMessage, 6);
	}

	/**
	 * Logs the check point to Performance Log Object.
	 *
	 * @param checkPoint Name of the checkpoint to be added to performance log.
	 *
	 */
	public void logPerformanceCheckPoint(String checkPoint) {
		performanceLog.log(checkPoint);
	}

	/**
	 * Prints the stack trace to debug log.
	 *
	 * @param exception Throwable object for which stack trace is to be added to log file.
	 *
	 */
	public void printStackTrace(Throwable exception) {
		clientDebugLog.printStackTrace(exception);
	}

	/**
	 * Returns the id of next transaction. Each transaction will be given a unique id.
	 */
	public String getNextTransactionUID() {
		// The counter is not synchronized, so concurrent callers may get the same id; the first id
		// is "Transaction_1".
		transactionUIDCounter++;
		return new StringBuffer().append("Transaction_").append(transactionUIDCounter).toString();
	}
	
	/**
	 * Returns the browser type
	 * 
	 * @return the typeof browser http client is using
	 */
	public String isBrowserIE() {
		return clientContextHelper.isBrowserIE();
	}
}
