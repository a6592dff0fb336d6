package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.clientcommunication.DSCClientServer;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshLinksHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFUIObjectListener;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Client-side state holder for one client context: OS and browser flags, login state, the values
 * returned by the server at login, and a per-integration cache of global config objects. It also
 * owns the worker thread and the client server thread.
 */
public class DSCClientContextHelper implements IEFUIObjectListener
{

    private boolean userLoginStatus                = false;
    /**
     * Kept as the string "true" or "false" because it is sent to the server and to the path helper
     * as text.
     */
    private String isOSWindows                     = "true";
    private boolean isJVMVendorMicrosoft           = false;
    private String acceptLanguage                  = null;
    /**
     * Never changed in this class, so the accessor always returns true.
     */
    private boolean isUseMatrixServletForCheckinIneFCS = true; //Default is true.

    /* Name of the user who logged in the client */
    private String userName                        = "";

    /*
     * This is the directory under which the hard link archive directories
     * of the logged in user are kept. It is built from the mapped drive of the
     * rapid file access server (or the UNC path of its host) and the user name.
     */
    private String userHardlinkDirectory = "";

    /*
     * Rapid file access servlet url send by server.
     */
    private String rapidFileAccessServletURL         = "";
    private String rapidFileAccessServerMappedDrive = null;
    /*
     * Properties send by server. ** WARNING : User these properties only for
     * client side. These properties should not be used for server processing
     */
    private Properties iefProperties               = null;

    /**
     * Milliseconds; kept at 2000 whenever the local config object's value can't be parsed as an
     * integer.
     */
    private int pingInterval                       = 2000;
    private boolean isIRIXMozilla                  = false;
    /**
     * Stays "unknown" until the first call to isBrowserIE fills it from the UI layer.
     */
    private String isBrowserIE                     = "unknown";
    private MCADLocalConfigObject localConfigObject = null;
    /**
     * Maps integration name to its MCADGlobalConfigObject; cleared whenever a new local config
     * object is set.
     */
    private Hashtable integrationNameGCOMappingTable = null;

    private IEFWorkerThread workerThread                      = null;
    private DSCClientServer appletServer         = null;
    private DSCUIManager uiManager                             = null;
    private DSCClientContext clientContext                            = null;
    private DSCUIController uiController                        = null;
    private IEFNotificationHandler notificationHandler              = null;
    private DSCClientServerCommunicator clientServerCommunicator = null;

    /**
     * Any exception here is only printed, so a partly built helper can remain (for example with no
     * communicator or worker thread) and later calls would then fail.
     */
    public DSCClientContextHelper(DSCClientContext clientContext)
    {

        try
        {
            // Store client context object.
            this.clientContext = clientContext;

            // Store uiManager object
            uiManager = clientContext.getUIManager();

            uiController = clientContext.getUIController();

            acceptLanguage = clientContext.getAcceptLanguage();

            // Find which kind of OS is running and set the isOSWindows flag.
            String osName = System.getProperty("os.name");
            // Any os.name without "Windows" counts as non-Windows. A null os.name throws and ends
            // up in the catch below.
            if (osName.indexOf("Windows") < 0)
            {
                isOSWindows = "false";
            }
            clientContext.logDebugMessage(new StringBuffer().append("[DSCClientContextHelper.DSCClientContextHelper] IsOSWindows :").append(
                    isOSWindows).toString());

            // Check Is JVM vendor Microsoft?
            String jvmVendor = System.getProperty("java.vendor");
            // Case-insensitive match, so "Microsoft Corp." also sets the flag.
            if (jvmVendor.toLowerCase().indexOf("microsoft") >= 0)
            {
                isJVMVendorMicrosoft = true;
            }
            clientContext.logDebugMessage(new StringBuffer()
                    .append("[DSCClientContextHelper.DSCClientContextHelper] IsJVMVendorMicrosoft :").append(isJVMVendorMicrosoft)
                    .toString());

            // Initialize table of integrationName and MCADGlobalConfigObject.
            integrationNameGCOMappingTable = new Hashtable();

            // The communicator must exist before the worker thread starts; every server command in
            // this class goes through it.
            clientServerCommunicator = new DSCClientServerCommunicator(clientContext);

            // Create IEFWorkerThread
            workerThread = new IEFWorkerThread();
            // The worker thread runs on its own Thread; disconnect stops it through stopThread.
            new Thread(workerThread).start();
        }

        catch (Exception e)
        {
            System.out.println(new StringBuffer().append("Error while creating log files. Error: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    /**
     * Stops the applet server and the worker thread.
     */
    public void disconnect()
    {

        // Requires startClientServer to have run first; otherwise appletServer is null, and the
        // NullPointerException is logged and the worker thread is left running.
        try
        {
            // Stop the applet server.
            appletServer.stopTheServer();
            // Waits for the server thread to finish before the worker thread is stopped.
            appletServer.join();

            // Stop worker thread.
            workerThread.stopThread();
        }

        catch (Exception e)
        {
            String msg = new StringBuffer().append("[DSCClientContextHelper.disconnect] Exception: ").append(e.getMessage()).toString();
            clientContext.logErrorMessage(msg);
            clientContext.printStackTrace(e);
        }
    }

    /**
     * Each call creates and starts a new server thread. Only the most recent one is kept for
     * disconnect.
     */
    public void startClientServer()
    {

        appletServer = new DSCClientServer(clientContext);
        appletServer.start();
    }

    /**
     * This method : 
     * 1. Sends the login or logout message to the server. 
     * 2. On login, stores the response objects and refreshes the links.
     */
    public String setUserLoginStatus(String loginStatus) throws DSCClientException
    {

        // On failure createException always throws, so "false" is never actually returned; callers
        // see the exception.
        String result = "true";

        /* This is for login */
        if (loginStatus.equalsIgnoreCase("true"))
        {
            try
            {
				clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus] Sending the Login message to server for Working set creation....");
                Vector loginResponseObjects = null;
				InetAddress localMachine = InetAddress.getLocalHost();
				String clientMachineName = localMachine.getHostName();
				Hashtable urlHash = new Hashtable();
				urlHash.put("Command","handleLoginCommand");
				urlHash.put("Accept-Language",acceptLanguage);
				urlHash.put("ClientMachineName",clientMachineName);
				urlHash.put("IsOSWindows",isOSWindows);
				// The login reply must be a Vector in the layout that setLoginResponseObjects
				// expects.
				loginResponseObjects = 
					(Vector)clientServerCommunicator.uploadObjectToServer(null, "Some thing", urlHash);

                // The links are refreshed only after the login objects are stored, because the
                // refresh runs for the user who just logged in.
                setLoginResponseObjects(loginResponseObjects);

                // Refresh the links for the logged in user
                RefreshLinksHelper refreshLinkshelper = new RefreshLinksHelper(clientContext, clientServerCommunicator);            
                refreshLinkshelper.refreshLinks();
            }

            catch (Exception e)
            {
                userLoginStatus = false;
                result = "false";
                DSCClientException.createException(new StringBuffer()
                        .append(clientContext.getString("mcadIntegration.Applet.Message.ServerFailedToCreateOrCheckoutWorkingSet"))
                        .append(e.getMessage()).toString(), e);
            }
        }

        // This is for logout
        else if (loginStatus.equalsIgnoreCase("false"))
        {
            // Any status other than "true" or "false" leaves the state unchanged and returns
            // "true".
            userLoginStatus = false;
            // Logout is sent to the server only if a local config object exists, so a second
            // logout does nothing. The object is cleared before sending, so it stays cleared even
            // when the send fails.
            if (localConfigObject != null)
            {
                localConfigObject = null;

                try
                {
                    clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus] Sending the logout message to server...");
                        String sFromStream = null;
                        Hashtable urlHash = new Hashtable();
                        urlHash.put("Command","handleLogoutCommand");
                        sFromStream = (String)clientServerCommunicator.uploadObjectToServer(null, "Some thing", urlHash);
                    

                    clientContext.logDebugMessage(new StringBuffer().append("[DSCClientContextHelper.setUserLoginStatus] Reply from server is: ")
                            .append(sFromStream).toString());
                    clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus]*** Server successfully logged out ***");
                }

                catch (Exception e)
                {
                    userLoginStatus = false;
                    result = "false";
                    DSCClientException.createException(new StringBuffer().append(
                            clientContext.getString("mcadIntegration.Applet.Message.FailedToSaveWorkingSet")).append(e.getMessage())
                            .toString(), e);
                }
            }
        }

        clientContext.logDebugMessage(new StringBuffer().append("[DSCClientContextHelper.setUserLoginStatus] User login status : ").append(
                userLoginStatus).toString());
        return result;
    }

    /**
     * This method : 
     * 1. Sets the "response objects" received from the server. 
     * 2. Starts the notification timer and sets the hard link directory and the directory aliases.
     */
    public void setLoginResponseObjects(Vector loginResponseObjects) throws DSCClientException
    {

        // The flag is set first and reset to false in the catch if anything below fails.
        userLoginStatus = true;

        try
        {
            // Exactly six elements are expected. Index 2 is not read here.
            if (loginResponseObjects != null && loginResponseObjects.size() == 6)
            {
                // Get the local config object that was retrieved by the servlet(i.e. server).
                Object tempLocalConfigObject = loginResponseObjects.elementAt(0);
                localConfigObject = (MCADLocalConfigObject) tempLocalConfigObject;

                // Get the integration properties from the servlet (i.e. server).
                Object tempIEFProperties = loginResponseObjects.elementAt(1);
                iefProperties = (Properties) tempIEFProperties;

                //Get User Name of the login user
                Object tempUserName = loginResponseObjects.elementAt(3);
                userName = (String) tempUserName;

                //get the value of rapidFileAccessServletURL
                Object tempRapidFileAccessServletURL = loginResponseObjects.elementAt(4);
                rapidFileAccessServletURL = (String) tempRapidFileAccessServletURL;

                Object tempRapidFileAccessServerMappedDrive = loginResponseObjects.elementAt(5);
                rapidFileAccessServerMappedDrive = (String)tempRapidFileAccessServerMappedDrive;

                try
                {
                    // The value is in seconds; for example "5" gives 5000 ms.
                    pingInterval = 1000 * Integer.parseInt(localConfigObject.getPingInterval());
                }
                catch (NumberFormatException _numEx)
                {
                    clientContext.logDebugMessage("[DSCClientContextHelper.setLoginResponseObjects] Unable to set applet ping interval.\n Setting it to default [2 Secs].");
                }
                clientContext.logDebugMessage(new StringBuffer().append(
                        "[DSCClientContextHelper.setLoginResponseObjects] Setting applet ping interval to ").append(pingInterval)
                        .toString());

            }

            else
            {
                // Always throws, so the code below runs only for a six-element response.
                DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.FailedToGetLocalConfigObject"),
                        null);
            }

            // Start the Notification Timer only if user has set the preference
            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setLoginResponseObjects] Starting Notification Timer").toString());

            // The value is in minutes and must parse as an integer, otherwise the whole login
            // fails. 0 or less turns the notification timer off; for example 2 gives 120000 ms.
            String designChangePingIntervalStr = localConfigObject.getGlobalPreferenceValue("IEF-DesignChangesReportInterval");
            int designChangePingInterval = Integer.parseInt(designChangePingIntervalStr);

            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setLoginResponseObjects] designChangePingInterval = ").append(
                    designChangePingInterval * 60 * 1000).toString());
            if (designChangePingInterval > 0)
            {
                notificationHandler = IEFNotificationHandler.startNotificationTimer(designChangePingInterval * 60 * 1000, clientContext);
            }

            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setLoginResponseObjects] Login response object size: ").append(
                    loginResponseObjects.size()).toString());

            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setLoginResponseObjects] Server successfully created/retrieved working set").toString());

            // This depends on userName and the rapid file access values stored above, so it must
            // run after them.
            setUserHardlinkDirectory();
            getUserDirAliasFromLCO();
        }

        catch (Exception e)
        {
            userLoginStatus = false;
            DSCClientException.createException(new StringBuffer()
                    .append(clientContext.getString("mcadIntegration.Applet.Message.ServerFailedToCreateOrCheckoutWorkingSet")).append(
                            e.getMessage()).toString(), e);
        }
    }

    /**
     * This method gets the integration's properties from the server.
     */
    public String setIntegrationProperties(String isSilentMode) throws DSCClientException
    {

        String result = "true";

        clientContext.logDebugMessage("[DSCClientContextHelper.setIntegrationProperties] Sending request to server for getting properties");

        try
        {

            // Request the properties from the server.
            Object tempIEFProperties = null;
            Hashtable urlHash = new Hashtable();
            urlHash.put("Command","getIntegrationProperties");
            urlHash.put("Accept-Language",acceptLanguage);
            tempIEFProperties = clientServerCommunicator.uploadObjectToServer(null, "Some thing", urlHash);
            // The properties replace the set received at login.
            iefProperties = (Properties) tempIEFProperties;

        }

        catch (Exception e)
        {

            // In case of any errors, mark the login status as false.
            userLoginStatus = false;
            result = "false";

            // Throw MCAD Exception
            DSCClientException.createException(new StringBuffer().append(
                    clientContext.getString("mcadIntegration.Applet.Message.AppletFailedToGetIntegrationProperties")).append(
                    e.getMessage()).toString(), e);
        }

        return result;
    }

    public boolean getUserLoginStatus()
    {
        return userLoginStatus;
    }

    /**
     * This method : 
     * 1. Returns the cached MCAD global configuration object for the integration.
     * 2. If it is not cached yet, gets it from the server and caches it.
     */
    public MCADGlobalConfigObject getGCO(String integrationName) throws DSCClientException
    {

        MCADGlobalConfigObject globalConfigObject = null;

        // containsKey is used instead of a null check because Hashtable can't hold null values, so
        // a null reply from the server fails on put below.
        if (integrationNameGCOMappingTable.containsKey(integrationName))
        {
            globalConfigObject = (MCADGlobalConfigObject) integrationNameGCOMappingTable.get(integrationName);
        }

        else
        {
			Hashtable globalConfigObjectParametersTable = new Hashtable();
			globalConfigObjectParametersTable.put("Command", "getGlobalConfigObject");
			globalConfigObjectParametersTable.put("IntegrationName", integrationName);
            globalConfigObject = 
					(MCADGlobalConfigObject)clientServerCommunicator.uploadObjectToServer(null, "Some thing", globalConfigObjectParametersTable);

            // Store the MCADGlobalConfigObject object for future use
            integrationNameGCOMappingTable.put(integrationName, globalConfigObject);
        }

        return globalConfigObject;
    }

    /**
     * Returns "true" or "false" instead of throwing. The ping interval parsing matches
     * setLoginResponseObjects.
     */
    public String getLocalConfigObjectFromServer()
    {

    	
    	String result = "true";
    	
        try
        {
            clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus] Getting the Local config. Object.");

            Hashtable urlHash = new Hashtable();
            urlHash.put("Command","getLocalConfigObject");
            localConfigObject = 
					(MCADLocalConfigObject)clientServerCommunicator.uploadObjectToServer(null, "Some thing", urlHash);


            clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus] LCO Created successfully");
            try
            {
                pingInterval = 1000 * Integer.parseInt(localConfigObject.getPingInterval());
            }
            catch (NumberFormatException _numEx)
            {
                clientContext.logDebugMessage("[DSCClientContextHelper.setUserLoginStatus] Unable to set applet ping interval.\n Setting it to default [2 Secs].");
            }
            clientContext.logDebugMessage(new StringBuffer().append("[DSCClientContextHelper.setUserLoginStatus] Setting applet ping interval to ")
                    .append(pingInterval).toString());

            System.gc();
        }

       	catch(Exception e)
	    {
        
    		clientContext.printStackTrace(e);
    		result = "false";
	    }
    
        return result;
    }

    /**
     * Get the name of the logged in user
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Get the value of the property.
     */
    public String getMCADProperty(String key)
    {
        // Throws NullPointerException if no properties have been received yet, through login or
        // setIntegrationProperties.
        return iefProperties.getProperty(key);
    }

    /**
     * Get the rapidFileAccessServletURL 
     */
    public String getRapidFileAccessServletURL()
    {
        return rapidFileAccessServletURL;
    }

    /**
     * Get the rapidFileAccessServerMappedDrive 
     */
    public String getRapidFileAccessServerMappedDrive()
    {
        return rapidFileAccessServerMappedDrive;
    }

    /**
     * Returns whether Matrix Servlet should be used for Checkin in eFCS flow
     */
    public boolean shouldUseMatrixServletForeFCSCheckin()
    {
        return isUseMatrixServletForCheckinIneFCS;
    }

	public IEFWorkerThread getWorkerThread()
	{
		return workerThread;
	}

    /**
     * This method returns IEFNotificationHandler handler object
     */

    public IEFNotificationHandler getNotificationHandler()
    {
        return notificationHandler;
    }

    /**
     * This function returns the UserHardLinkDirectory
     */
    public String getUserHardlinkDirectory()
    {
        return userHardlinkDirectory;
    }

    /**
     * Validate the checkout directory on the worker thread.
     */
    public String isCheckoutDirectoryValid(String integrationName, String directoryPath)
    {

        String isValidCheckoutDirectory = "false";
        
    	try
        {
            DSCFileTransferHandler fileTransferHandler = new DSCFileTransferHandler(clientContext, integrationName);
            CheckoutHelper checkoutHelper = new CheckoutHelper(integrationName, clientServerCommunicator, fileTransferHandler, clientContext);
            Object[] argumentsArray = new Object[1];
            argumentsArray[0] = directoryPath;
            // The last argument is true, so the result below is read right after this call
            // returns.
            workerThread.executeTask(checkoutHelper, "validateCheckoutDirectory", argumentsArray, true);
			if(workerThread.isTaskSuccessful())
			{
				isValidCheckoutDirectory = (String)workerThread.taskResult();
			}
		}
        catch (DSCClientException appletException)
        {
            printStackTrace(appletException);
        	isValidCheckoutDirectory = "false";
        }		
		
        return isValidCheckoutDirectory;
    }

    /**
     * This function retrieves the UserDirAliasTable from the localConfigObject and sets it in the client context.
     */
    public void getUserDirAliasFromLCO()
    {

        // Get the UserDirAlias table from the localConfigObject and set it in the context.
        clientContext.setUserDirAliasMap(localConfigObject.getUserDirAliasMap());
    }

    /**
     * Checks whether the directory passed is registered as a alias in the UserDirAlias table for the integration
     */
    public boolean isDirectoryAliased(String integrationName, String directoryPath)
    {
        boolean isDirectoryAliased = false;
        
        if (clientContext.isUserDirAliasRegistered(integrationName))
        {
        	Hashtable userDirAliasTable = clientContext.getUserDirAliasMap(integrationName);
            // Based on that direcotry alias table check whether the directory selected is available in it
            if (userDirAliasTable != null && userDirAliasTable.size()>0 && userDirAliasTable.containsKey(directoryPath))
            {
                isDirectoryAliased = true;
            }
        }
        return isDirectoryAliased;
    }

    /*
     * This method sets the userHardLinkDirectory by appending the userName to the mapped drive of the
     * rapid file access server, or to the UNC path of the servlet URL's host if no drive is mapped.
     */
    public void setUserHardlinkDirectory()
    {
        try
        {

            //get the OS file path of RAFASLetURL
            String rapidFileAccessServletPath = getRapidFileAccessServletURL();
            //build the UserName value to be appended to RAFA Servlet Path
            String userHardlinkDirName = userName;

            //to get the ServerName from the URL and build UNC String
            URL rapidFileAccessServletURL = new URL(rapidFileAccessServletPath);
            String serverName = rapidFileAccessServletURL.getHost();

            String rfaServerMappedDrive = getRapidFileAccessServerMappedDrive();
            // Both an empty value and the literal text "null" mean no mapped drive, and the UNC
            // path of the servlet host is used instead.
            if(rfaServerMappedDrive != null && ( !rfaServerMappedDrive.equals("") ) && (!rfaServerMappedDrive.equals("null")) )
            {
            	// For example, drive "Z:" and user "jdoe" give "Z:" + separator + "jdoe".
            	userHardlinkDirectory = new StringBuffer().append(rfaServerMappedDrive)
				.append(File.separatorChar).append(userHardlinkDirName).toString();
            }
            else
            {
            	// For example, host "srv01" gives "\\srv01" + separator + user name.
            	userHardlinkDirectory = new StringBuffer().append("\\\\").append(serverName)
				.append(File.separatorChar).append(userHardlinkDirName).toString();            	
            }

            // The path is normalised for the current OS flag before it is stored.
            userHardlinkDirectory = IEFCommandPreProcessor.getModifiedDirPath(userHardlinkDirectory, isOSWindows);
            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setUserHardlinkDirectory] UserHardlinkDirectory :").append(userHardlinkDirectory).toString());
        }

        catch (Exception e)
        {
            clientContext.logDebugMessage(new StringBuffer().append(
                    "[DSCClientContextHelper.setUserHardlinkDirectory] Error while preparing UserHardlinkDirectory. Error :").append(
                    e.getMessage()).toString());
            clientContext.printStackTrace(e);
        }
    }

    /**
     * This method will return user's windows native home directory for Windows platform.
     */
    public String getWindowsHomeDirectoryForUser()
    {
        String userHomeDirectory = null;

        // For IE, use the parent directory of "user.dir" as the home directory.
        if (isBrowserIE().equalsIgnoreCase("true"))
        {
            userHomeDirectory = System.getProperty("user.dir");
            if (userHomeDirectory != null)
            {
                int index = userHomeDirectory.lastIndexOf(File.separatorChar);
                if (index > -1)
                {
                    userHomeDirectory = userHomeDirectory.substring(0, index);
                }
            }

        }
        else
        {
        	userHomeDirectory = System.getProperty("user.home");
        }
        return userHomeDirectory;
    }

    public String callCommandHandler(String integrationName, String methodName, String arguments, boolean isSynchronous) throws MCADException
    {
        return uiController.callCommandHandler(integrationName, methodName, arguments, isSynchronous);
    }

    public String callJavaScriptMethod(String methodName, Object[] args)
    {
        return uiManager.callJavaScriptMethod(methodName, args);
    }

    public void setLocalConfigObject(MCADLocalConfigObject updatedLocalConfigObject)
    {

        // Set the Local Config Object
        localConfigObject = updatedLocalConfigObject;

        // Clear the MCADGlobalConfigObject cache
        integrationNameGCOMappingTable.clear();
    }

	public MCADLocalConfigObject getLCO()
	{
		return localConfigObject;
	}

    public String getString(String stringName)
    {
        return clientContext.getString(stringName);
    }

    public String getString(String stringName, Hashtable tokensTable)
    {
        return clientContext.getString(stringName, tokensTable);
    }

    public void showProgressBar(String queryString, boolean waitForInit)
    {
        uiManager.showProgressBar(queryString, waitForInit);
    }

    public void closeProgressBar()
    {
        uiManager.closeProgressBar();
    }
    public void setisBrowserIRIXMozilla(boolean isIRIXMozilla)
    {
    	this.isIRIXMozilla = isIRIXMozilla;
    }

    public boolean isBrowserIRIXMozilla()
    {
    	return isIRIXMozilla;
    }
    ///// Logging APIs
	public void logDebugMessage(String debugMessage)
	{
		clientContext.logDebugMessage(debugMessage);
	}
	public void logErrorMessage(String errorMessage)
	{
		clientContext.logErrorMessage(errorMessage); 
	}
	public void printStackTrace(Throwable baseException)
	{
		clientContext.printStackTrace(baseException);
	}

    public String getModifiedCheckoutDirectory(String directoryPath)
    {
        return IEFCommandPreProcessor.getModifiedDirPath(directoryPath, isOSWindows);
    }

    public String getResolvedPathForAliasDirectory(String integrationName, String directoryPath)
    {
     	String retStr = directoryPath;
        if (clientContext.isUserDirAliasRegistered(integrationName))
        {
        	Hashtable userDirAliasTable = clientContext.getUserDirAliasMap(integrationName);
            // Based on that direcotry alias table check whether the directory selected is available in it
            if (userDirAliasTable != null && userDirAliasTable.size()>0 && userDirAliasTable.containsKey(directoryPath))
            {
                retStr = (String)userDirAliasTable.get(directoryPath);
            }
    	}
    	return retStr;
    }
    
    /**
	 * @return Value of PingInterval (in milliseconds)
	 */
	public long getPingInterval()
	{
		return pingInterval;
	}

	/**
	 * Executes a command on the server using a new communicator.
	 * 
	 * @param paramentersList
	 * @param inputData
	 * @return the response object from the server
	 * @throws MCADException
	 */
	public Object executeCommandOnServer(Hashtable paramentersList, Object inputData) throws MCADException
	{
    	// Uses a new communicator for every call, separate from the shared one.
    	DSCClientServerCommunicator communicator = 
    						new DSCClientServerCommunicator(clientContext);
    	Object responseObject = 
    		communicator.uploadObjectToServer(null, inputData, paramentersList);
    	return responseObject;
 	}

   // Returns "true" if the browser is IE; the result is cached after the first call
    public String isBrowserIE()
    {
    	// Only "unknown" triggers the JavaScript call; a null reply from it would make the next
    	// call throw.
    	if( isBrowserIE.equalsIgnoreCase("unknown") )
    	{
	    	Object[] arguments = new Object[1];   	
	    	isBrowserIE = uiManager.callJavaScriptMethod("isBrowserIE", arguments);      		
    	}
    	return isBrowserIE;
    }
}
