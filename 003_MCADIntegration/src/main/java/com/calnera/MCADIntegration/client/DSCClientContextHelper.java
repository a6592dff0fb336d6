/*
 * Keeps the client-side session state for one DSCClientContext and runs login, logout and
 * per-integration lookups against the server. Each server request is a Hashtable whose "Command"
 * entry names the operation, sent through the DSCClientServerCommunicator built in the
 * constructor. A successful login fills most fields from a 25-element reply vector, builds the
 * client registry, runs any extended login handler, starts the design-change notification timer
 * and refreshes links. Global config objects, UUID-conflict flags, default folder data and client
 * GCO details are fetched once per integration name and kept in maps, and setLocalConfigObject
 * empties only the GCO map. disconnect stops the client server, worker thread and job queue
 * started along the way.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.clientcommunication.DSCClientServer;
import com.calnera.MCADIntegration.client.helpers.RefreshLinksHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class DSCClientContextHelper
{
    /**
     * Set to true as soon as setLoginResponseObjects starts, and cleared when a login or logout
     * fails; setUserLoginStatus(String) can also set it directly.
     */
    private boolean userLoginStatus;
    /**
     * Kept as the text "true" or "false" because it is sent as-is in the login request and passed
     * to IEFCommandPreProcessor.getModifiedDirPath.
     */
    private String isClientOSWindows;
    private String clientMachineName;
    private String acceptLanguage;
    private String userName;
    /**
     * An empty cloud license value makes a failed login reply fatal in setLoginResponseObjects;
     * when it is non-empty, the failure is dropped and the login status stays true.
     */
    private String cloudLicenseEnvValue;
    private String userBusID;
    private String systemCaseSensitivity;
    private String userHardlinkDirectory;
    private String rapidFileAccessServletURL;
    private String rapidFileAccessServerMappedDrive;
    private Properties iefProperties;    
    // Cache of default folder data per integration name
    private Map integrationNamedefaultFolderData;
    private String tenantName;
    /**
     * Date settings from element 12 of the login reply; null until a login reply is parsed.
     */
    private Hashtable dateSettingsMap;

    /**
     * Held in milliseconds; it stays 2000 until the LCO ping interval, given in seconds, is parsed
     * at login.
     */
    private int pingInterval;
    private MCADLocalConfigObject localConfigObject;
    /**
     * Cache of MCADGlobalConfigObject keyed by integration name, filled by getGCO and emptied by
     * setLocalConfigObject.
     */
    private Hashtable integrationNameGCOMappingTable;
    /**
     * Cache of the server's Boolean answers for canResolveUUIDConflict, keyed by integration name;
     * nothing in this class clears it.
     */
    private Hashtable integrationNameCanResolveConflictUUIDTable;
	private DSCClientRegistry clientRegistry;
    private IEFWorkerThread workerThread;
    private IEFJobQueue jobQueue;
    private DSCClientServer appletServer;
    private MCADLogger clientLogger;
    private DSCClientResourceBundle resourceBundle;
    private IEFNotificationHandler notificationHandler;
    private DSCClientServerCommunicator clientServerCommunicator;
    /**
     * Instance of the class named by the registry's "loginactions" handler, built by reflection at
     * login; it stays null when no handler is registered or construction fails.
     */
    private Object extendedClientContext;
    
    
    //DSCClientContextHelper is a class that assists DSCClientContext in performing actions during
    // browser-server interactions
    private String isXContext;
    private String searchMode; 
    private String pageObjectData;    
    private String _myAppsURL;
    // HashMap for storing Integration Name to GCO attributes mapping.
    private HashMap integNameToGCOAttrs; 
    /**
     * Finds the client OS and host name on its own and always tries to start the worker thread.
     * Any exception after the logger lookup is logged and leaves the later fields at their
     * defaults; for example, if the communicator constructor throws, no worker thread is started.
     */
    public DSCClientContextHelper(DSCClientContext context)
    {
        isClientOSWindows = "true";
        clientMachineName = "";
        acceptLanguage = null;
        userName = "";
        cloudLicenseEnvValue = "";
        userBusID = "";
        systemCaseSensitivity = "true";
        userHardlinkDirectory = "";
        rapidFileAccessServletURL = "";
        rapidFileAccessServerMappedDrive = null;
        iefProperties = null;
        integrationNamedefaultFolderData = new HashMap();
        tenantName="";
        dateSettingsMap = null;
        pingInterval = 2000;
        localConfigObject = null;
        integrationNameGCOMappingTable = null;
        integrationNameCanResolveConflictUUIDTable = null;
        clientRegistry = null;
        workerThread = null;
        jobQueue = null;
        appletServer = null;
        clientLogger = null;
        resourceBundle = null;
        notificationHandler = null;
        clientServerCommunicator = null;
        extendedClientContext = null;
        isXContext = "false";
        searchMode = "";
        pageObjectData = "";
        _myAppsURL = "";
        integNameToGCOAttrs = null;
        try
        {
            clientLogger = context.getDebugLogger();
            resourceBundle = context.getResourcebundle();
            acceptLanguage = context.getAcceptLanguage();
            isXContext = context.isXContext();
            // Any os.name without the substring "Windows", such as "Linux", marks the client as
            // non-Windows; the match is case-sensitive.
            if(System.getProperty("os.name").indexOf("Windows") < 0)isClientOSWindows = "false";
            // A failed host lookup is logged and leaves the machine name empty; the remaining
            // fields are still set up.
            try
            {
                clientMachineName = InetAddress.getLocalHost().getHostName();
            }
            catch(Exception hostEx)
            {
                clientLogger.printStackTrace(hostEx);
            }
            integrationNameGCOMappingTable = new Hashtable();
         // HashMap creation for Integration Name to GCO attributes mapping.
            integNameToGCOAttrs = new HashMap();
            integrationNameCanResolveConflictUUIDTable = new Hashtable();
            clientServerCommunicator = new DSCClientServerCommunicator(context);
            // The worker runs on its own named thread; disconnect ends it through stopThread.
            workerThread = new IEFWorkerThread();
            (new Thread(workerThread, "IEF Worker Thread")).start();
        }
        catch(Exception e)
        {
            clientLogger.printStackTrace(e);
        }
    }

    /**
     * For callers that already know the OS flag and host name; the worker thread starts only when
     * startwt is true, so getWorkerThread returns null otherwise. isXContext is not read from the
     * context here and stays "false" until a login reply sets it.
     */
    public DSCClientContextHelper(DSCClientContext context, String isClientOSWindows, String clientMachineName, boolean startwt)
    {
        this.isClientOSWindows = "true";
        this.clientMachineName = "";
        acceptLanguage = null;
        userName = "";
        cloudLicenseEnvValue = "";
        userBusID = "";
        systemCaseSensitivity = "true";
        userHardlinkDirectory = "";
        rapidFileAccessServletURL = "";
        rapidFileAccessServerMappedDrive = null;
        iefProperties = null;
        
        integrationNamedefaultFolderData = new HashMap();
        tenantName="";
        dateSettingsMap = null;
        pingInterval = 2000;
        localConfigObject = null;
        integrationNameGCOMappingTable = null;
        integrationNameCanResolveConflictUUIDTable = null;
		clientRegistry = null;
        workerThread = null;
        jobQueue = null;
        appletServer = null;
        clientLogger = null;
        resourceBundle = null;
        notificationHandler = null;
        clientServerCommunicator = null;
        
        extendedClientContext = null;
        
        isXContext = "false";
        searchMode = "";
        pageObjectData = "";
        _myAppsURL = "";
        integNameToGCOAttrs = null;
        
        try
        {
            clientLogger = context.getDebugLogger();
            resourceBundle = context.getResourcebundle();
            acceptLanguage = context.getAcceptLanguage();
            // The caller's values replace the defaults unchecked, so a null argument is stored as
            // null.
            this.clientMachineName = clientMachineName;
            this.isClientOSWindows = isClientOSWindows;
            integrationNameGCOMappingTable = new Hashtable();
         // HashMap creation for Integration Name to GCO attributes mapping.
            integNameToGCOAttrs = new HashMap();
            integrationNameCanResolveConflictUUIDTable = new Hashtable();
            clientServerCommunicator = new DSCClientServerCommunicator(context);
            if(startwt)
            {
                workerThread = new IEFWorkerThread();
                (new Thread(workerThread, "IEF Worker Thread")).start();
            }
        }
        catch(Exception e)
        {
            clientLogger.printStackTrace(e);
        }
    }

    /**
     * The client server is stopped and then joined, so this call waits for its thread to end
     * before stopping the worker thread and the job queue. The fields are nulled only after all
     * three steps succeed; an exception leaves them set and is logged, not thrown.
     */
    public void disconnect()
    {
        try {
            if(appletServer != null) {
                appletServer.stopTheServer();
                appletServer.join();
            }
    
            if(workerThread != null) workerThread.stopThread();
    
            if(jobQueue != null)
                jobQueue.stopQueue();
            appletServer = null;
            workerThread = null;
            jobQueue = null;
        } catch(Exception e) {
            String errorMessage = DSCClientException.getErrorMessage("Failed to logout from session", e);
            DSCClientException.getErrorCode("IEF0021300064", e);
            clientLogger.logError((new StringBuilder()).append("[DSCClientContextHelper.disconnect] Exception: ").append(errorMessage).toString());
            clientLogger.printStackTrace(e);
        }
    }
    
    /**
     * The server gets the socket-based client and runs on its own thread once started; disconnect
     * later stops and joins it.
     */
    public void startClientServer(DSCClientContext context, DSCSocketBasedClient socketBaseClient)
    {
    	// start client server
        appletServer = new DSCClientServer(context, socketBaseClient);
        appletServer.start();
    }

    public void setUserLoginStatus(String userLoginStatus)
    {
        // new Boolean(String) yields true only for "true" in any letter case; null or any other
        // text yields false. No server request is made, unlike the two-argument overload.
        this.userLoginStatus = (new Boolean(userLoginStatus)).booleanValue();
    }

    /**
     * "true" logs in and "false" logs out; any other value changes nothing and returns "true". The
     * result is "false" only when the login or logout request fails, and a null argument fails at
     * equalsIgnoreCase.
     */
    public String setUserLoginStatus(DSCClientContext context, String userLoginStatus)
        throws DSCClientException
    {
    	String logoutStatus_str = "true";
    	
        if(userLoginStatus.equalsIgnoreCase("true"))
        {
            try
            {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] Sending the Login message to server for Working set creation....");
                // The login request carries the client language, host name, OS flag, SSO flag and
                // integration name; the reply is the vector read by setLoginResponseObjects.
                Hashtable arguments = new Hashtable();
                arguments.put("Command", "handleLoginCommand");
			arguments.put("Accept-Language", acceptLanguage);
                arguments.put("ClientMachineName", clientMachineName);
                arguments.put("IsOSWindows", isClientOSWindows);
                arguments.put("SSOLogin", Boolean.toString(context.isSSOLogin()));
                arguments.put("IntegrationName", context.getIntegrationName());
                Vector vtrLoginResponseObjects = (Vector)clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
                setLoginResponseObjects(context, vtrLoginResponseObjects);
                // Elements 23 and 24 hold the GCO and LCO setting nodes and are read here, after
                // setLoginResponseObjects has parsed the rest.
                context.setGCOSettingNode((IEFXmlNode)vtrLoginResponseObjects.elementAt(23));
                context.setLCOSettingNode((IEFXmlNode)vtrLoginResponseObjects.elementAt(24));
            }
            catch(Exception e)
            {
                // Any failure here, including one raised from setLoginResponseObjects, resets the
                // status and becomes a managed exception with code IEF0011200060.
                this.userLoginStatus = false;
                logoutStatus_str = "false";
                DSCClientException.createManagedException("IEF0011200060", resourceBundle.getString("mcadIntegration.Client.Message.IEF0011200060"), e);
            }
        } else
        if(userLoginStatus.equalsIgnoreCase("false"))
        {
            // When not logged in, the server is asked to invalidate the HTTP session; this request
            // sits outside any try, so anything it throws reaches the caller.
            if(!getUserLoginStatus())
            {
                Hashtable arguments = new Hashtable();
                arguments.put("invalidatecurrenthttpsession", "true");
                clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
            }
            this.userLoginStatus = false;
            
            // The logout command is sent only while an LCO is held; clearing it first means a
            // repeated logout call skips the server request.
            if(localConfigObject != null)
            {
            localConfigObject = null;
            try
            {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] Sending the logout message to server...");
                Hashtable arguments = new Hashtable();
                arguments.put("Command", "handleLogoutCommand");
                String loginReply = (String)clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                {
                    clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setUserLoginStatus] Reply from server is: ").append(loginReply).toString());
                    clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus]*** Server successfully logged out ***");
                }
            }
            catch(Exception e)
            {
            	  logoutStatus_str = "false";
                this.userLoginStatus = false;
                DSCClientException.createManagedException("IEF0021200061", resourceBundle.getString("mcadIntegration.Client.Message.IEF0021200061"), e);
            }
            }
        }
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setUserLoginStatus] User login status : ").append(this.userLoginStatus).toString());

		return logoutStatus_str;
    }

    /**
     * Reads the 25-element login reply by fixed position: 0 LCO, 1 properties, 3 user name, 4 and
     * 5 rapid file access URL and mapped drive, 6 registry, 7 custom data, 8 user id, 9 case
     * sensitivity, 11 tenant, 12 date settings, 13 cloud license, 14 search mode, 18 X flag, 19
     * page object, 20 apps URL, 21 and 22 integration lists. A reply of any other size skips this
     * parsing.
     */
    public void setLoginResponseObjects(DSCClientContext appletContext, Vector vtrLoginResponseObjects)
        throws DSCClientException
    {
        // The status is set before parsing and goes back to false only when parsing fails with an
        // empty cloud license value.
        userLoginStatus = true;
        try
        {
            clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] loginResponseObjects size: "+vtrLoginResponseObjects.size());
            if(vtrLoginResponseObjects != null && vtrLoginResponseObjects.size() == 25)
            {
                localConfigObject = (MCADLocalConfigObject)vtrLoginResponseObjects.elementAt(0);
                iefProperties = (Properties)vtrLoginResponseObjects.elementAt(1);
                userName = (String)vtrLoginResponseObjects.elementAt(3);
                rapidFileAccessServletURL = (String)vtrLoginResponseObjects.elementAt(4);
                rapidFileAccessServerMappedDrive = (String)vtrLoginResponseObjects.elementAt(5);
                Vector vtrRegistry = (Vector)vtrLoginResponseObjects.elementAt(6);
                Vector vtrCustom = (Vector)vtrLoginResponseObjects.elementAt(7);
                userBusID = (String)vtrLoginResponseObjects.elementAt(8);
                systemCaseSensitivity = (String)vtrLoginResponseObjects.elementAt(9);
                tenantName = (String)vtrLoginResponseObjects.elementAt(11);
                dateSettingsMap = (Hashtable)vtrLoginResponseObjects.elementAt(12);
                cloudLicenseEnvValue = (String)vtrLoginResponseObjects.elementAt(13);
                searchMode = (String)vtrLoginResponseObjects.elementAt(14);
                Hashtable _cdtvs = (Hashtable)vtrLoginResponseObjects.elementAt(16);
                Hashtable _classificationInfo = (Hashtable)vtrLoginResponseObjects.elementAt(17);
                _myAppsURL = (String)vtrLoginResponseObjects.elementAt(20);            
                appletContext.setLrdDisabledForInteg((List)vtrLoginResponseObjects.elementAt(21));
                appletContext.setSupportedUPSIntegrations((List)vtrLoginResponseObjects.elementAt(22));

            	try{
            		// Read in its own try, so a bad element 18 leaves isXContext unchanged and
            		// login goes on.
            		isXContext = (String)vtrLoginResponseObjects.elementAt(18);
            		appletContext.setXContext(isXContext);
                }catch(Exception exp){		/*exception purposively suppressed*/ }
                
                boolean supportEmptyTitleInteg = false;
                // Only the text "true", in any letter case, turns on empty-title support; null or
                // any other value turns it off.
                if(isXContext != null && isXContext.equalsIgnoreCase("true"))
                {
                	appletContext.setSupportEmptyTitleInteg(true);
                }
                else
                {
                	appletContext.setSupportEmptyTitleInteg(supportEmptyTitleInteg);
                }
            	//Page Object.
                pageObjectData = (String)vtrLoginResponseObjects.elementAt(19);
                
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Reading loginResponseObjects");
                try
                {
                    // Converts seconds to milliseconds: "5" gives 5000. A non-numeric value keeps
                    // the current interval, which is 2000 on the first login.
                    pingInterval = Integer.parseInt(localConfigObject.getPingInterval()) * 1000;
                }
                catch(NumberFormatException e)
                {
                    clientLogger.logError("[DSCClientContextHelper.setLoginResponseObjects] Unable to set applet ping interval.\n Setting it to default [2 Secs].");
                    clientLogger.printStackTrace(e);
                }
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setLoginResponseObjects] Setting applet ping interval to ").append(pingInterval).toString());
                // The registry must exist before the custom step, which looks up the
                // "loginactions" handler in it.
                createClientRegistry(vtrRegistry);
                setCustomLoginResponseObjects(appletContext, vtrCustom);
            } else
            {
                // Reached when the reply is null or not exactly 25 elements; the steps after this
                // block still run against the current localConfigObject.
                DSCClientException.createException(resourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetLocalConfigObject"), null);
            }
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Starting Notification Timer");
            // Runs for every reply size. The design-change preference is in minutes: "15" gives 15
            // * 60 * 1000 = 900000 ms. Zero or a negative value starts no timer, and a non-numeric
            // value throws into the outer catch.
            String preferenceName = localConfigObject.getAttrActualName("attribute_IEF-DesignChangesReportInterval");
            String preferenceValue = localConfigObject.getGlobalPreferenceValue(preferenceName);
            int designChangePingInterval = Integer.parseInt(preferenceValue);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setLoginResponseObjects] designChangePingInterval = ").append(designChangePingInterval * 60 * 1000).toString());
            if(designChangePingInterval > 0)
                notificationHandler = IEFNotificationHandler.startNotificationTimer(designChangePingInterval * 60 * 1000, appletContext);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setLoginResponseObjects] Login response object size: ").append(vtrLoginResponseObjects.size()).toString());
                clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Server successfully created/retrieved working set");
            }
            // The hardlink directory depends on the rapid file access URL and drive read above, so
            // it is set after parsing.
            setUserHardlinkDirectory(appletContext);
            appletContext.setUserDirAliasMap(localConfigObject.getUserDirAliasMap());
            // Links are refreshed last, after the hardlink directory and alias map are in place on
            // the context.
            RefreshLinksHelper linkRefresher = new RefreshLinksHelper(appletContext, clientServerCommunicator);
            linkRefresher.refreshLinks();
        }
        catch(Exception e)
        {
        	// A failure is reported and the status cleared only when no cloud license value was
        	// received; otherwise it is dropped and the user stays logged in.
        	if(null == cloudLicenseEnvValue || cloudLicenseEnvValue.equals("")){
	            userLoginStatus = false;
	            DSCClientException.createException(resourceBundle.getString("mcadIntegration.Applet.Message.ServerFailedToCreateOrCheckoutWorkingSet"), e);
        	}
        }
    }

    /**
     * Loads the handler class by name, builds it with the DSCClientContext, then calls its public
     * execute(Vector) with the custom login data. Errors are only logged, and when execute fails
     * the instance already built stays in extendedClientContext.
     */
    private void setCustomLoginResponseObjects(DSCClientContext appletContext, Vector vtrCustom)
    {
        String extendedLoginCommandHandlerName = clientRegistry.getCommandHandlerName("loginactions");
        clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setCustomLoginResponseObjects] extendedLoginCommandHandlerName:").append(extendedLoginCommandHandlerName).toString());
        if(extendedLoginCommandHandlerName != null && !extendedLoginCommandHandlerName.equals(""))
        {
            Class parameterTypes[] = new Class[1];
            Class parameterTypesExecuteCmd[] = null;
            Object paramsObjs[] = new Object[1];
            Object paramsExecuteCmdObjs[] = null;
            try
            {
                // The handler class needs a public constructor taking a single DSCClientContext,
                // or getConstructor throws into the general catch below.
                parameterTypes[0] = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
                Class handlerClass = Class.forName(extendedLoginCommandHandlerName);
                paramsObjs[0] = appletContext;
                extendedClientContext = handlerClass.getConstructor(parameterTypes).newInstance(paramsObjs);
                parameterTypesExecuteCmd = new Class[1];
                parameterTypesExecuteCmd[0] = Class.forName("java.util.Vector");
                Method executeIntegrationLoginActions = handlerClass.getMethod("execute", parameterTypesExecuteCmd);
                paramsExecuteCmdObjs = new Object[1];
                paramsExecuteCmdObjs[0] = vtrCustom;
                // Exceptions thrown inside execute arrive wrapped in InvocationTargetException;
                // the wrapped cause is what gets logged.
                executeIntegrationLoginActions.invoke(extendedClientContext, paramsExecuteCmdObjs);
            }
            catch(InvocationTargetException invTarEx)
            {
                Throwable t = invTarEx.getTargetException();
                clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setCustomLoginResponseObjects()]Error while calling Extended Login execute method. Error :").append(t.getMessage()).toString());
                clientLogger.printStackTrace(t);
            }
            catch(Exception e)
            {
                clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setCustomLoginResponseObjects()] Critical Error while creating customLoginClass Error:").append(e.getMessage()).toString());
                clientLogger.printStackTrace(e);
            }
        }
    }
    
    public Object getExtendedClientContext()
    {
    	return extendedClientContext;
    }

    public boolean getUserLoginStatus()
    {
        return userLoginStatus;
    }

    public MCADGlobalConfigObject getGCO(String integrationName)
        throws DSCClientException
    {
     // Same as the two-argument form with the license check left on.
     return getGCO(integrationName, new Boolean(false));
    }
    
    /**
     * Checks the cache first; a cached object is returned whatever ignoreLicenseCheck says, so the
     * flag only affects the first fetch for a name after the cache is emptied.
     */
    public MCADGlobalConfigObject getGCO(String integrationName, Boolean ignoreLicenseCheck)
            throws DSCClientException
        {
    	MCADGlobalConfigObject globalConfigurationObject = null;
    	clientLogger.logDebug((new StringBuilder()).append("[getGCO()]--integrationName>>").append(integrationName).append("---integrationNameGCOMappingTable>>").append(integrationNameGCOMappingTable).toString());
        if(integrationNameGCOMappingTable.containsKey(integrationName))
            globalConfigurationObject = (MCADGlobalConfigObject)integrationNameGCOMappingTable.get(integrationName);
        else
        {
            Hashtable arguments = new Hashtable();
            arguments.put("Command", "getGlobalConfigObject");
            arguments.put("IntegrationName", integrationName);
            if(ignoreLicenseCheck)
                arguments.put("IgnoreLicenseCheck", "true");
            globalConfigurationObject = (MCADGlobalConfigObject)clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
            integrationNameGCOMappingTable.put(integrationName, globalConfigurationObject);
        }
        return globalConfigurationObject;
    }
    

    /**
     * A registry vector of any size other than 2 leaves clientRegistry unchanged, which is null
     * before the first successful build. It reads isXContext, so it must run after element 18 has
     * been read.
     */
    private void createClientRegistry(Vector vtrRegistry)
        throws DSCClientException
    {
        if(vtrRegistry.size() == 2)
        	if(isXContext.equalsIgnoreCase("true"))
        		clientRegistry = new ENOIEFClientRegistry((Hashtable)vtrRegistry.elementAt(0), (Hashtable)vtrRegistry.elementAt(1));
        	else
        		clientRegistry = new DSCClientRegistry((Hashtable)vtrRegistry.elementAt(0), (Hashtable)vtrRegistry.elementAt(1));
    }

    public DSCClientRegistry getClientRegistry()
        throws DSCClientException
    {
        return clientRegistry;
    }

    public String getUserBusID()
    {
        return userBusID;
    }

    public String getSystemCaseSensitivity()
    {
        return systemCaseSensitivity;
    }
    
    public String getSearchMode()
    {
        return searchMode;
    }
    
    public String getMyAppsURL()
    {
        return _myAppsURL;
    }
        
    public String getPageObjectData()
    {
        return pageObjectData;
    }    
    
    public String getUserName()
    {
        return userName;
    }

    /**
     * iefProperties is null until a login reply is parsed, so this and setMCADProperty need a
     * prior successful login.
     */
    public String getMCADProperty(String key)
    {
        return iefProperties.getProperty(key);
    }

    public void setMCADProperty(String key, String value)
    {
        iefProperties.setProperty(key, value);
    }

    public String getRapidFileAccessServletURL()
    {
        return rapidFileAccessServletURL;
    }

    public String getRapidFileAccessServerMappedDrive()
    {
        return rapidFileAccessServerMappedDrive;
    }

    public IEFWorkerThread getWorkerThread()
    {
        return workerThread;
    }

    /**
     * Built lazily on the first call with the given context; later calls return the same queue and
     * ignore their context argument. disconnect stops it and clears the field, so a later call
     * builds a new one.
     */
    public IEFJobQueue getJobQueue(DSCClientContext context)
    {
        if(jobQueue == null)
            jobQueue = new IEFJobQueue(context, 1);
        return jobQueue;
    }

    public IEFNotificationHandler getNotificationHandler()
    {
        return notificationHandler;
    }

    public String getUserHardlinkDirectory()
    {
        return userHardlinkDirectory;
    }

    public void setUserHardlinkDirectory(DSCClientContext context)
    {
        try
        {
            String userHardlinkDirectoryPath = getRapidFileAccessServletURL();
            String userName = getUserName();
            URL url = new URL(userHardlinkDirectoryPath);
            String serverName = url.getHost();
            String drive = getRapidFileAccessServerMappedDrive();
            if(drive != null && !drive.equals("") && !drive.equals("null"))
                userHardlinkDirectory = (new StringBuilder()).append(drive).append(context.getFileSeparator()).append(userName).toString();
            else
                userHardlinkDirectory = (new StringBuilder()).append("\\\\").append(serverName).append(context.getFileSeparator()).append(userName).toString();
            userHardlinkDirectory = IEFCommandPreProcessor.getModifiedDirPath(userHardlinkDirectory, isClientOSWindows);
            clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setUserHardlinkDirectory] UserHardlinkDirectory :").append(userHardlinkDirectory).toString());
        }
        catch(Exception e)
        {
            clientLogger.logDebug((new StringBuilder()).append("[DSCClientContextHelper.setUserHardlinkDirectory] Error while preparing UserHardlinkDirectory. Error :").append(e.getMessage()).toString());
            clientLogger.printStackTrace(e);
        }
    }
    
    /**
     * Both branches store the argument as given. Clearing the GCO cache means the next getGCO call
     * for each name goes to the server.
     */
    public void setLocalConfigObject(MCADLocalConfigObject localConfigObject)
    {
    	/* handle a null value for localConfigObject during logout */
    	if (localConfigObject != null) {
    		this.localConfigObject = localConfigObject;
    	} else {
    		this.localConfigObject = null;
    	}
    	integrationNameGCOMappingTable.clear();
    }

    public MCADLocalConfigObject getLCO()
    {
        return localConfigObject;
    }

    /**
     * Milliseconds; see the pingInterval field.
     */
    public long getPingInterval()
    {
        return (long)pingInterval;
    }
    
    public String getClientMachineName()
    {
        return clientMachineName;
    }
    
    public String getTenantName()
	{
		return tenantName;
	}
	
	public Hashtable getDateSettingsMap()
	{
		return dateSettingsMap;
	}
	
	/**
	 * True only when the integration has registered aliases and sourceDirectory is an exact key in
	 * its alias map; a null or empty map gives false.
	 */
	public boolean isDirectoryAliased(DSCClientContext appletContext, String integrationName, String sourceDirectory)
    {
        boolean isDirectoryAliased = false;
        if(appletContext.isUserDirAliasRegistered(integrationName))
        {
            Hashtable userDirAliases = appletContext.getUserDirAliasMap(integrationName);
            if(userDirAliases != null && userDirAliases.size() > 0 && userDirAliases.containsKey(sourceDirectory))
                isDirectoryAliased = true;
        }
        return isDirectoryAliased;
    }

    /**
     * Asked once per integration name; the server's Boolean answer is cached for the life of this
     * object.
     */
    public boolean canResolveUUIDConflict(DSCClientContext context, String integrationName)
        throws DSCClientException
    {
        boolean canResolve = false;
        if(integrationNameCanResolveConflictUUIDTable.containsKey(integrationName))
        {
            canResolve = ((Boolean)integrationNameCanResolveConflictUUIDTable.get(integrationName)).booleanValue();
        } else
        {
            Hashtable arguments = new Hashtable();
            arguments.put("Command", "canResolveUUIDConflict");
            arguments.put("IntegrationName", integrationName);
            canResolve = ((Boolean)clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments)).booleanValue();
            integrationNameCanResolveConflictUUIDTable.put(integrationName, new Boolean(canResolve));
        }
        return canResolve;
    }
    
    // Fetches the default folder data from the server once per integration and caches it
    public String getDefaultFolderData(String pIntegrationName)    throws DSCClientException {
    	String returnFolderData = "";
    	// The server is asked only for a non-empty name, other than "DesignerCentral", that is not
    	// yet cached. Every other case reads the map, so a null or empty name or "DesignerCentral"
    	// returns null, since those are never stored.
    	if (!MCADStringUtils.isNullOrEmpty(pIntegrationName) && !pIntegrationName.equals("DesignerCentral") && integrationNamedefaultFolderData.containsKey(pIntegrationName) == false) {
    		Hashtable arguments = new Hashtable();
    		arguments.put("Command", "getDefaultFolderPath");
    		arguments.put("IntegrationName", pIntegrationName);
    		returnFolderData = (String)clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
    		integrationNamedefaultFolderData.put(pIntegrationName, returnFolderData); 
    	} else {
    		returnFolderData = (String)integrationNamedefaultFolderData.get(pIntegrationName); 
    	}
    	
    	return returnFolderData;
    }

    /**
     * The server returns an attribute HashMap, which is wrapped here in
     * ENOIEFClientGlobalConfigObject with the integration name and cached. This cache is separate
     * from the getGCO cache and is not cleared by setLocalConfigObject.
     */
    public ENOIEFClientGlobalConfigObject getClientGCO(String pIntegrationName) throws DSCClientException{
    	ENOIEFClientGlobalConfigObject returnxENOIEFGCO = null;
    	if (integNameToGCOAttrs.containsKey(pIntegrationName)) {
    		clientLogger.logDebug((new StringBuilder()).append("[getClientGCO()]--integrationName>>").append(pIntegrationName).append("---Map contains info..get from it>>").toString());
    		returnxENOIEFGCO = (ENOIEFClientGlobalConfigObject) integNameToGCOAttrs.get(pIntegrationName);
    	}else {
    		clientLogger.logDebug((new StringBuilder()).append("[getClientGCO()]--integrationName>>").append(pIntegrationName).append("---Map does NOT contain info..get from Server>>").toString());
    		Hashtable arguments = new Hashtable();
    		arguments.put("Command", "getXGCODetails");
    		arguments.put("IntegrationName", pIntegrationName);
    		HashMap returnValue = (HashMap) clientServerCommunicator.uploadObjectToServer(null, "Some thing", arguments);
			ENOIEFClientGlobalConfigObject gLoDa = new ENOIEFClientGlobalConfigObject(pIntegrationName, returnValue);
			returnxENOIEFGCO = gLoDa;
			integNameToGCOAttrs.put(pIntegrationName, gLoDa);
    	}
    	return returnxENOIEFGCO;
    }
}
