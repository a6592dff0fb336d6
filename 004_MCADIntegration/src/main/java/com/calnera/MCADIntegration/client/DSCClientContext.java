/*
 * Holds the client-side session state that the integration client's commands share: the server and
 * commands-servlet URLs, the log writers under an "ief/logs" folder in the home directory, the
 * cookie manager, progress-bar counters, login, tenant, SSO and unified-login data, and a
 * per-integration user-directory alias table. Most server-backed lookups, such as GCO, LCO, user
 * name, registry and login status, are forwarded to a DSCClientContextHelper that only connect()
 * creates, so connect() must run before them. Otherwise calling them fails with a
 * NullPointerException. Static members are shared by every instance: the built-in command-handler
 * table, the tracked-command table, the environment-driven ODT flag and the cookie-arrival
 * handshake. Subclasses supply the command channel.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.cache.IEFClientCache;
import com.calnera.MCADIntegration.client.cache.util.ENOIEFMetadataCacheConfigReader;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.client.helpers.IEFSSOHelper;
import com.calnera.MCADIntegration.client.proxy.DECProxyAuthenticator;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.client.util.IEFUPSClientCompatibilityReader;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientLocalConfigObject;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.IEFProgressBarInformation;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract because getCommandChannel has no body here, so each concrete client type provides its
 * own channel. clientType defaults to 0, which is CLIENT_TYPE_APPLET, until setClientType is
 * called.
 */
public abstract class DSCClientContext {
    private String serverURL = null;
    private String acceptLanguage = null;
    private String commandsServletURL = null;
    private String applicationVersion  = null;
    /**
     * Default charset name used by callers of getCharset until setCharset replaces it.
     */
    private String charset = "UTF8";
    private boolean isDebugEnabled = false;
    /**
     * Incremented by getNextTransactionUID on each call and never reset, so IDs from one context
     * keep growing.
     */
    private long transactionUIDCounter = 0;
    /**
     * Maps an integration name to that integration's own Hashtable of alias mappings. Both
     * constructors create it empty, and setUserDirAliasMap can replace it wholesale.
     */
    private Hashtable integNameUserDirAliasMappingTable = null;
    /**
     * Kept as the text "true" or "false" rather than a boolean, and returned as is by
     * isXContext().
     */
    private String isXContext = "false"; 
    /**
     * Semicolon-separated list, split on demand by getURLExceptionList.
     */
    private String url_exception_list = null;
    private boolean  isSSOLogin = false; // Track if the user logged in using SSO
    private IEFSSOHelper ssoHelper = null;
    
    private DECProxyAuthenticator proxyAuthenticator = null;

    private ENOIEFMetadataCacheConfigReader metadatacacheConfigReader = new ENOIEFMetadataCacheConfigReader();
    
    private String configFileName = null;
    
    protected DSCClientResourceBundle clientResourceBundle = null;
    protected DSCClientContextHelper clientContextHelper = null;
    /**
     * Holds four entries. "MetaCurrentCount" and "FileCurrentCount" are counts stored as Strings.
     * "ExtendedMetaCurrentCount" and "ExtendedFileCurrentCount" are progress objects read through
     * getProgressBarData.
     */
    protected Hashtable progressBarStatus = new Hashtable();
    protected DSCClientCommandController commandController = null;    
    protected DSCUIManager uiManager = null;     
    protected MCADLogger clientDebugLog = null;
    protected DSCClientPerformanceLog performanceLog = null;
    protected DSCClientAutoRFALog autoRFAFailureLog = null;
    
    protected CookieManager cookieManager = null;
    
    private int clientType = 0;
    private IEFAutomationHelper automationHelper = null;
     
    /**
     * Values accepted by setClientType. connect() passes the chosen one to the resource bundle.
     */
    public static final int CLIENT_TYPE_APPLET = 0;
    public static final int CLIENT_TYPE_SILENT_APPLET = 1;
    public static final int CLIENT_TYPE_APPLICATION = 2;
    public static final int CLIENT_TYPE_IN_PROCESS = 3;
    public static final int CLIENT_TYPE_ENGINE = 4;
        
    /**
     * Stored as "file|meta". For example, 3 files and 5 metadata items give "3|5". It goes back to
     * "0|0" on every resetProgressStatus.
     */
    private String progressBarMaxCounts = "0|0";
        
    /**
     * Public, so other classes can read or replace it without going through setFinalPingResponse.
     * That means they also skip the progress reset that the setter performs.
     */
    public DSCCommandResult finalPingResponse = null;
    
    private boolean isFileTransferOperationCancelled = false;
    private boolean isMetadataOperationCancelled = false;
    
    /**
     * Static monitor shared by every context. It guards cookieArrived and carries the wait/notify
     * handshake below.
     */
    public static Object cookieLock = new Object();
    
    /**
     * Set by notifyCookieArrival and cleared by expectCookieArrival or by a waiter that consumes
     * it.
     */
    private static boolean cookieArrived = false;
    
    private String IEFRootDir = null;
    
    private boolean isShutdownEngine = false;
    
    private IEFClientCache clientCache = null;
    private OutputStreamWriter debugLogOutputStream = null;
    
    /**
     * Built once in the static block. Its keys are matched case-sensitively by
     * getCommandHandlerName.
     */
    private static Map commandNameCommandClassMap = null;
    private String homeDirectory = null;
    private String portFileName = null;
    
    private String sessionCookieID = null;
    
    private String tenantSeperator = "";
    
    /**
     * Stays empty until setTenant is called. From then on it is either the cleaned tenant name or
     * "OnPremise".
     */
    private String tenant= ""; // tenant name
    private String userName_FromDSLauncher= "";
    
    /**
     * The raw list passed to setUnifiedLoginCookieList. In ODT mode it is returned directly
     * instead of reading the cookie manager.
     */
    private List<String> unifiedLoginCookieList = null;
    private String unifiedLoginTicket = null;
    private String unifiedLoginPlatFormURL = null;
    
    private String isConnectionOnCloud = null;
    //Cookie for Session sharing
    private String sessionSharingCookie = null;
    //CAS cookie
    private String casCookie = null;
    // 3DDashboard URL
    private String dashboardURL = null; 
    // CAS URL.
    private String casURL = null;
    
  
    private IEFXmlNode securityContextListNode = null;  
    private IEFXmlNode roledisplaynameListNode = null;
    
    private String clientidFromRequest = null;  
    
    /**
     * Static, so the instance setter and getter below change and read one value shared by every
     * context. Volatile makes a change seen by other threads.
     */
    private static volatile boolean isCommandToTrackActive = false;        
    
    /**
     * Static table from a command name to a nested table of that command's error code. It is
     * returned by getCommandsToTrack.
     */
    private static HashMap hmCmdToTrack = null;
    private static HashMap hmTrackCheckinBlockErrorCode = null;
    
    private boolean isUnifiedLogin = false;
    
    /**
     * Read once when the class loads. Every IsAnODT() call reuses that value.
     */
    private static String isANODT = null;
    
    private List<String> lrdDisabledForInteg = null;
    
    private boolean supportEmptyTitleInteg = false;
    
    private long iecProcessId = 0;
    
    private IEFXmlNode projdisplaynameListNode = null;
    private IEFXmlNode orgdisplaynameListNode = null;
    
    private String integrationName ="";
    
    private IEFXmlNode gcoAttrSettings = null;
    private IEFXmlNode lcoAttrSettings = null;
    
    private List<String> supportedUPSIntegs = null;
    
    private IEFXmlNode iefUPSClientCompatibilityInfo = null;
    private IEFXmlNode additionalInfoContent = null;
    
    /**
     * Compared case-insensitively against "SECONDARY" by isIEFSlaveMode.
     */
    private String iEFMode = "";
    
    private String reauthURL = null;
    
    static {
        // Built-in handlers take priority over the client registry in getCommandHandlerName. Any
        // command not listed here is looked up in the registry instead.
        commandNameCommandClassMap = new Hashtable();
        commandNameCommandClassMap.put("loginEx", "com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr");
        commandNameCommandClassMap.put("connect", "com.calnera.MCADIntegration.client.handlers.ConnectCommandHdlr");
        commandNameCommandClassMap.put("setssocookie", "com.calnera.MCADIntegration.client.handlers.IEFSSOCookieHandler");
        commandNameCommandClassMap.put("encryptionkey", "com.calnera.MCADIntegration.client.handlers.EncryptionKeyHandler");
        commandNameCommandClassMap.put("setsecuritycontext", "com.calnera.MCADIntegration.client.handlers.SecurityContextCommandHdlr");
        commandNameCommandClassMap.put("logout", "com.calnera.MCADIntegration.client.handlers.LogoutCommandHdlr");
        
        /*
         * Below block will add mapping of command to it's ErrorCode which should be blocked and display error message.
         * This mapping will  get added into HashMap hmCmdToTrack,which we will be checking during login success.
         */
        hmTrackCheckinBlockErrorCode = new HashMap(1);
        // The tracked-command table is nested. "checkinEx" maps to a table that again maps
        // "checkinEx" to its error code string, and callers read that pair through
        // getCommandsToTrack.
        hmTrackCheckinBlockErrorCode.put("checkinEx", "IEF0031210651");
        hmCmdToTrack = new HashMap(1);
        hmCmdToTrack.put("checkinEx", hmTrackCheckinBlockErrorCode);   
        
        // System.getenv returns null when the variable is not set, which IsAnODT treats as off.
        isANODT = System.getenv("ADL_ODT_TMP");
    }  
    
	/**
	 * True only when the environment variable read at class load is present and non-empty. In that
	 * mode no cookie manager is installed, and the cookie getters fall back to the stored
	 * unified-login list.
	 */
	public boolean IsAnODT() {
        boolean isODTActive = false;
        
        if( null != isANODT && !isANODT.isEmpty() ) {
            isODTActive = true;            
        }
        return isODTActive;
    }
    
    /**
     * The steps run in this order. The home directory is resolved first, falling back to the OS
     * default when the argument is blank. Then "ief" and "ief/logs" are created, the three log
     * files are opened, the cookie manager is installed, and the helpers and progress entries are
     * set up. Any exception is caught and printed, so fields from later steps keep their defaults;
     * for example, a log-file failure leaves the cookie manager and cache unset.
     */
    public DSCClientContext(String serverURL, String homeDirectoryPath, String acceptLanguage) {
        try{
            setHomeDirectory(homeDirectoryPath);
            
            this.serverURL = serverURL;
            // Appends the fixed servlet path to the given server URL. The second constructor never
            // sets this, so there it stays null.
            commandsServletURL = serverURL + "/servlet/IEFCommandsServlet";
            this.acceptLanguage = acceptLanguage;                         
            
            // Built from the raw argument, not the resolved homeDirectory. A null argument makes
            // File treat "ief" as a path relative to the working directory.
            File iefDir = new File(homeDirectoryPath,"ief");
            // mkdir creates one level only, so the parent directory must already exist. Its return
            // value is ignored.
            if( !iefDir.exists() )
                iefDir.mkdir();
            
            String iefHome = iefDir.getAbsolutePath();
            File iefLogs = new File(iefDir.getAbsolutePath(),"logs");
            if(!iefLogs.exists() )
                iefLogs.mkdir();   
            
            String iefLogsPath = iefLogs.getAbsolutePath();
            
            // Kept in a field so disconnect() can flush and close it. FileOutputStream without
            // append truncates the previous IEFAppletDebug.log.
            debugLogOutputStream = getDebugStream(iefLogsPath);
            clientDebugLog = new DSCClientDebugLog(debugLogOutputStream);
            
            // The performance and auto-RFA logs are also opened without append, so each new
            // context truncates the previous run's files.
            OutputStreamWriter performanceLogStream = new OutputStreamWriter(new FileOutputStream(new File(iefLogsPath,"IEFPerformance.log")));
            performanceLog = new DSCClientPerformanceLog(performanceLogStream);
            
            OutputStreamWriter autoRFAFailureLogStream = new OutputStreamWriter(new FileOutputStream(new File(iefLogsPath,"AutoRFAFailure.log")));
            autoRFAFailureLog = new DSCClientAutoRFALog(autoRFAFailureLogStream);
            
            if (!IsAnODT()) {
                if(clientDebugLog!=null)
                    clientDebugLog.logDebug("[DSCClientContext.Ctor] intializing Cookie Manager ...");
                // A null store means the default in-memory store. ACCEPT_ALL keeps cookies from
                // any domain. setDefault makes this manager the JVM-wide handler for every
                // URLConnection, not just this context's.
                cookieManager = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
                java.net.CookieHandler.setDefault(cookieManager);
            } else {
                if(clientDebugLog!=null)
                    clientDebugLog.log("[DSCClientContext.isAnODT] Activating ODT Replay",MCADLogger.INFORMATION);
            }       

            // Initializing a hashtable for storing UserDir-Alias mapping
            integNameUserDirAliasMappingTable = new Hashtable();
            // Both helpers receive this context while it is still being constructed. The second
            // constructor creates no automation helper, so getAutomationHelper returns null there.
            automationHelper = new IEFAutomationHelper(this);
            ssoHelper = new IEFSSOHelper(this);            
            clientCache = new IEFClientCache();
            
            // Counts start as the String "0". setProgressStatus compares against that exact text.
            progressBarStatus.put("MetaCurrentCount",String.valueOf(0));
            progressBarStatus.put("FileCurrentCount",String.valueOf(0));
            
            progressBarStatus.put("ExtendedMetaCurrentCount",new IEFMetaDataOperationProgress());
            progressBarStatus.put("ExtendedFileCurrentCount",new IEFFileTransferProgress());
            
        }catch(Exception e) {                
            e.printStackTrace();
            if(clientDebugLog != null) {
                clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : " + e.getMessage());
                clientDebugLog.printStackTrace(e);
            }
        }
    }
    
    /**
     * Unlike the first constructor, this one uses loggers supplied by the caller and creates no
     * directories or files. It leaves commandsServletURL and the automation helper null, and
     * builds a cookie manager with the default policy, which accepts cookies only from the
     * original server. The home directory is resolved from the OS last.
     */
    public DSCClientContext(String serverURL, MCADLogger clientDebugLog, DSCClientPerformanceLog performanceLog, DSCClientAutoRFALog autoRFAFailureLog, String acceptLanguage) {        
        this.serverURL = serverURL;
        this.acceptLanguage = acceptLanguage;
        this.clientDebugLog = clientDebugLog;
        this.performanceLog = performanceLog;
        this.autoRFAFailureLog = autoRFAFailureLog;                        
        // Initializing a hashtable for storing UserDir-Alias mapping
        integNameUserDirAliasMappingTable = new Hashtable();       
        ssoHelper = new IEFSSOHelper(this);
        clientCache = new IEFClientCache();  
        if (!IsAnODT()) {
            cookieManager = new java.net.CookieManager();
            java.net.CookieHandler.setDefault(cookieManager);
        } else {
            if(clientDebugLog!=null)
                clientDebugLog.log("[DSCClientContext.isAnODT] Activating ODT Replay",MCADLogger.INFORMATION);
        }
        // Runs the no-argument overload, which fills homeDirectory from USERPROFILE on Windows or
        // user.home elsewhere.
        setHomeDirectory();
    }
    
    /**
     * Must be called before any method that forwards to clientContextHelper. The resource bundle
     * is built with the current clientType, so setClientType has to come first.
     */
    public void connect() throws DSCClientException {
        clientResourceBundle = new DSCClientResourceBundle(serverURL, acceptLanguage, clientType, this);
        clientContextHelper = new DSCClientContextHelper(this);                   
    }
    
    /**
     * Rebuilds only the resource bundle. The helper is left as it is, so this alone does not make
     * the forwarding methods usable.
     */
    public void setResourceBundle() throws DSCClientException{
        clientResourceBundle = new DSCClientResourceBundle(serverURL, acceptLanguage, clientType, this);
    }
    
    public abstract DSCCommandChannel getCommandChannel();
    
    /**
     * The helper is disconnected before the log streams are closed. An exception from the helper
     * is not caught here, and in that case the streams stay open. Errors while closing streams go
     * to standard output, because the debug log may already be closed.
     */
    public void disconnect() {       
        clientContextHelper.disconnect();
        try{
            performanceLog.closeStream();
            autoRFAFailureLog.closeStream();
            // Null with the second constructor, where the debug logger and its stream belong to
            // the caller.
            if(debugLogOutputStream!=null) {
                debugLogOutputStream.flush();
                debugLogOutputStream.close();
            }
        }catch (Exception e){
            System.out.println("Error while closing log streams : " + e.getMessage());
        }
    }
    
    public void startClientServer(DSCSocketBasedClient jsClient) {
        clientContextHelper.startClientServer(this,jsClient);
    } 
    
    public String getAcceptLanguage() {
        return acceptLanguage;
    }
    
    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }
    
    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
    
    public String getApplicationVersion() {
        return applicationVersion;
    }
    
    public void setURLExceptionList(String url_exception_list) {
        this.url_exception_list = url_exception_list;
    }
    
    /**
     * Returns a new Vector on every call, so changes to it do not touch the stored string.
     * StringTokenizer drops empty pieces, so "a;;b;" yields [a, b]. A null or empty list yields an
     * empty Vector.
     */
    public Vector getURLExceptionList() {
        Vector vx = new Vector();
        
        if ( url_exception_list == null || url_exception_list.equals("") ) {
            return vx;
        }
        
        StringTokenizer stz = new StringTokenizer(url_exception_list, ";");
        while(stz.hasMoreTokens()) {
            String url = stz.nextToken();
            vx.add(url);
        }
        
        return vx;
    }
    
    public void setMCADProperty(String key, String value) {
        clientContextHelper.setMCADProperty(key, value);
    }
    
    /**
     * Falls back to 2000 until connect() has created the helper.
     */
    public long getPingInterval() {
        long pingInterval = 2000;
        if(clientContextHelper != null)
            pingInterval = clientContextHelper.getPingInterval();
        return pingInterval;        
    }
    
    public boolean isCommandToTrackActive() {
        return isCommandToTrackActive;
    }
    
    /**
     * Writes the static flag through an instance method, so it changes the value for every context
     * in the JVM.
     */
    public void setCommandToTrackActive(boolean isCommandToTrackActive) {
        this.isCommandToTrackActive = isCommandToTrackActive;
    }
    
    public HashMap getCommandsToTrack() {
        return hmCmdToTrack;
    }
    
    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
    
    public int getClientType() {
        return clientType;
    }
    
    /**
     * Only a count different from "0" overwrites the stored one. A ping that reports "0" therefore
     * keeps the previous value; for example, stored "4" plus reported "0" stays "4". Input that is
     * null or not a Hashtable is ignored. A Hashtable must contain both keys as Strings, or the
     * equalsIgnoreCase call throws.
     */
    public synchronized void setProgressStatus(Object pingStatusObj) {       
        if(pingStatusObj != null && (pingStatusObj instanceof Hashtable) ) {
            String mprogress = (String)((Hashtable)pingStatusObj).get("MetaCurrentCount");
            
            if(!mprogress.equalsIgnoreCase("0"))
                progressBarStatus.put("MetaCurrentCount",mprogress);                
            
            String fprogress = (String)((Hashtable)pingStatusObj).get("FileCurrentCount");
            
            if(!fprogress.equalsIgnoreCase("0"))
                progressBarStatus.put("FileCurrentCount", fprogress);
        }
    }
    
    /**
     * Synchronized with setProgressStatus so a reset and a ping update cannot interleave. With
     * isORM set to false, the extended progress objects survive and only the plain counts and max
     * counts return to zero.
     */
    public synchronized void resetProgressStatus(boolean isORM) {
        progressBarStatus.put("MetaCurrentCount",String.valueOf(0));
        progressBarStatus.put("FileCurrentCount",String.valueOf(0));
        if(isORM) {
            progressBarStatus.put("ExtendedMetaCurrentCount",new IEFMetaDataOperationProgress());
            progressBarStatus.put("ExtendedFileCurrentCount",new IEFFileTransferProgress());
        }
        progressBarMaxCounts = "0|0";
    }
    
    /**
     * Only the two extended keys return an object. Any other operationType gives null. A null
     * operationType throws, because equals is called on it.
     */
    public IEFProgressBarInformation getProgressBarData(String operationType) {
        IEFProgressBarInformation statusObj = null;
        if(operationType.equals("ExtendedMetaCurrentCount")) {
            statusObj = (IEFProgressBarInformation) progressBarStatus.get("ExtendedMetaCurrentCount");
        } else if(operationType.equals("ExtendedFileCurrentCount")) {
            statusObj = (IEFProgressBarInformation) progressBarStatus.get("ExtendedFileCurrentCount");
        }
        return statusObj;
    }
    
    public String getServerURL() {
        return serverURL;
    }
    
    public String getCommandsServletURL() {
        return commandsServletURL;
    }
    
    public String setUserLoginStatus(String reason) throws DSCClientException {
        return clientContextHelper.setUserLoginStatus(this,reason);
    }
    
    /**
     * Set the character set
     * @param charSet the character set
     */
    
    public void setCharset(String charSet) {
        charset = charSet;
    }
    
    public String getCharset() {
        return charset;
    }
    
    public DSCClientCommandController getCommandController() {
        return commandController;
    }
    
    public void setCommandController(DSCClientCommandController cc) {
        commandController = cc;
    }
    
    public MCADGlobalConfigObject getGCO(String gcoName) throws DSCClientException {
        return clientContextHelper.getGCO(gcoName);
    }
    public MCADGlobalConfigObject getGCO(String gcoName,Boolean isIntegGCO) throws DSCClientException 
    {
    	return clientContextHelper.getGCO(gcoName, isIntegGCO);
    }
    
    /**
     * 
     * Command Handlers have been configured for few commands. In case any other custom
     * command handler has been configured for any command, this method looks for those
     * command handler registrations.
     *
     */
    public String getCommandHandlerName(String commandName) throws DSCClientException {
        // Lookup order is the static table (exact case), then the "checkforiec" override (any
        // case), then the client registry. For example, "LOGOUT" misses the static table because
        // of case and is resolved by the registry, which needs connect() to have run.
        String registeredCommandHdlr = (String) commandNameCommandClassMap.get(commandName);
        if(commandName != null && commandName.equalsIgnoreCase("checkforiec") ){
        	registeredCommandHdlr = "com.calnera.MCADIntegration.client.handlers.IEFCheckForIECCommandHdlr";
        }
        if (registeredCommandHdlr == null) {
            registeredCommandHdlr = clientContextHelper.getClientRegistry().getCommandHandlerName(commandName);
        }
        
        return registeredCommandHdlr;
    }
    
    public MCADLocalConfigObject getLCO() throws DSCClientException {
        return clientContextHelper.getLCO();
    }
    
    public void setLocalConfigObject(MCADLocalConfigObject lco) {
        clientContextHelper.setLocalConfigObject(lco);
    }
    
    public String getModifiedCheckoutDirectory(String checkoutDirectory) {
        String osWindowsFlag = isOSWindows();
        
        // isOSWindows supplies the flag as the text "true" or "false", which the pre-processor
        // takes as is.
        String modifiedCheckoutDirectory = IEFCommandPreProcessor.getModifiedDirPath(checkoutDirectory, osWindowsFlag);
        return modifiedCheckoutDirectory;
    }
    
    public String getUserName() {
        return clientContextHelper.getUserName();    
    }
    
    public String getUserBusId() {
        return clientContextHelper.getUserBusID();
    }
    
    public String getSystemCaseSensitivity() {
        return clientContextHelper.getSystemCaseSensitivity();  
    }
    
    public String getSearchMode()
    {  
        return clientContextHelper.getSearchMode();          
    }
    
    /**
     * Returns the MyApps URL.
     */
    public String getMyAppsURL() {        
        return clientContextHelper.getMyAppsURL();
    }
    
    private String _myRegURL = null;
    /**
     * Returns null without touching the cache while enforceMyAppsURL is set. Otherwise the
     * helper's value is fetched once and cached. A null result is fetched again on the next call,
     * but a non-null one stays until setRegistryURL replaces it.
     */
    public String getRegistryURL() {    
        if(isEnforceMyAppsURL()){
            return null;
        }
        if(_myRegURL == null){
            _myRegURL = clientContextHelper.getRegistryURL();
        }
        return _myRegURL;
    }
    
    public void setRegistryURL(String registryURL){
        _myRegURL = registryURL;
    }
    
    private boolean enforceMyAppsURL = false;    
    
    public boolean isEnforceMyAppsURL() {
        return enforceMyAppsURL;
    }
    
    public void setEnforceMyAppsURL(boolean isEnforceMyAppsURL) {
        this.enforceMyAppsURL = isEnforceMyAppsURL;
    }
    
    public String getPageObjectData() {
        return clientContextHelper.getPageObjectData();
    }
    
    public String getTenantName() {
        return clientContextHelper.getTenantName();
    }
    
    public String getUserHardlinkDirectory() {
        return clientContextHelper.getUserHardlinkDirectory();
    }
    
    public boolean isDirectoryAliased(String intName, String intVersion)
    {
        return clientContextHelper.isDirectoryAliased(this, intName, intVersion);
    }
    
    public void cleanResources(String commandName) throws DSCClientException {
        commandController.removeCommandHdlr(commandName);
    }
    
    public void setLoginResponse(Hashtable responseDOM) throws DSCClientException {
        clientContextHelper.setLoginResponse(this,responseDOM); 
    }
    
    public String getRapidFileAccessServletURL() {
        return clientContextHelper.getRapidFileAccessServletURL();
    }
    
    public String getRapidFileAccessServerMappedDrive() {
        return clientContextHelper.getRapidFileAccessServerMappedDrive();
    }
    
    public String getIEFServletName() {
        return "/servlet/IEFCommandsServlet";
    }
    
    public String getMCADProperty(String propName) {
        return clientContextHelper.getMCADProperty(propName);
    }
    
    /**
     * Checks os.name for "Windows" case-sensitively and returns the answer as a String, not a
     * boolean.
     */
    public String isOSWindows() {
        String IEFIsOSWindows = "true";
        if(System.getProperty("os.name").indexOf("Windows") < 0)
            IEFIsOSWindows = "false";
        
        return IEFIsOSWindows;
    }
    
    public IEFWorkerThread getWorkerThread() {
        return clientContextHelper.getWorkerThread();
    }
    
    public boolean getUserLoginStatus() {
        return clientContextHelper.getUserLoginStatus();
    }
    
    
    
    
    /**
     * Returns null when the integration has no entry. Hashtable rejects a null key, so
     * integrationName must not be null.
     */
    public Hashtable getUserDirAliasMap(String integrationName) {
        Hashtable integIdUserDirAliasMap = null;
        if((integNameUserDirAliasMappingTable.containsKey(integrationName))){
            integIdUserDirAliasMap = (Hashtable)integNameUserDirAliasMappingTable.get(integrationName);
        }
        
        return integIdUserDirAliasMap;
    }
    
    public Hashtable getAllUserDirAliasMaps() {
        return integNameUserDirAliasMappingTable;
    }
    
    public String getDefaultFolderData(String key) throws DSCClientException {
        return clientContextHelper.getDefaultFolderData(key);
    }
    
    public Hashtable getDateSettingsMap() {
        return clientContextHelper.getDateSettingsMap();
    }
    
    
    
    /**
     * True only when the integration has a non-empty alias map. An entry holding an empty map
     * counts as not registered.
     */
    public boolean isUserDirAliasRegistered(String integName) {
        boolean isUserDirAliasRegistered = false;
        if(integNameUserDirAliasMappingTable.containsKey(integName)) {
            Hashtable integIdUserDirAliasMap = (Hashtable)integNameUserDirAliasMappingTable.get(integName);
            if(integIdUserDirAliasMap != null && integIdUserDirAliasMap.size() > 0) {
                isUserDirAliasRegistered = true;
            }
        }
        return isUserDirAliasRegistered;
    }
    
    /**
     * Replaces the whole table by reference, so later changes the caller makes to that Hashtable
     * show up here. A null argument is ignored and keeps the current table.
     */
    public void setUserDirAliasMap(Hashtable integNameUserDirAliasMap) {
        if( integNameUserDirAliasMap != null) {
            this.integNameUserDirAliasMappingTable = integNameUserDirAliasMap;
        }
    }
    
    /**
     * The server upload comes before the local update, so if the upload throws, the local map is
     * left unchanged and the error is logged and thrown on to the caller.
     */
    public void setUserDirAliasMapForIntegration(DSCClientServerCommunicator serverCommunicator,String integrationName,Hashtable userDirAliasMap) throws DSCClientException {
        Hashtable objectParams = null;
        try {
            objectParams = new Hashtable();
            // The server reads these two parameters to know which integration the uploaded map
            // belongs to.
            objectParams.put("Command", "updateIntegrationUserDirAliasMap");
            objectParams.put("IntegrationName", integrationName);

            serverCommunicator.uploadObjectToServer(null,(Object)userDirAliasMap,objectParams);
            // Stores the caller's Hashtable instance itself, not a copy.
            integNameUserDirAliasMappingTable.put(integrationName,userDirAliasMap);                                        
        } catch(Exception e) {                
            clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : " + e.getMessage());
            clientDebugLog.printStackTrace(e);              
            DSCClientException.createException(e.getMessage(), e);
        }
    }    
    
    /**
     * Asks the UI object which integration owns the directory, then calls the two-argument
     * overload with that name and the directory as its second argument. The result is false when
     * the command controller has no UI object. commandController must already be set.
     */
    public boolean isDirectoryAliased(String checkoutDirectory) {
        boolean isDirectoryAliased = false;
        IEFUIObject ui = commandController.getUIObject();
        if(ui != null) {
            String integrationName = ui.getIntegrationName(checkoutDirectory);        
            isDirectoryAliased = isDirectoryAliased(integrationName,checkoutDirectory);
        }
        return isDirectoryAliased;
    }
    
    public IEFNotificationHandler getNotificationHandler() {
        return clientContextHelper.getNotificationHandler();
    }
    
    public IEFAutomationHelper getAutomationHelper() {
        return this.automationHelper;
    }
    
    /**
     * Casts the logger to DSCClientDebugLog. With the second constructor, the logger passed in
     * must be of that type, or this throws ClassCastException.
     */
    public void setDebugEnabled(boolean isDebugEnabled) {
        this.isDebugEnabled = isDebugEnabled;
        ((DSCClientDebugLog)clientDebugLog).setDebugEnabled(isDebugEnabled);
    }
    
    public boolean isDebugEnabled() {
        return this.isDebugEnabled;
    }

    public MCADLogger getDebugLogger(){
        return clientDebugLog;
    }
    
    public DSCClientPerformanceLog getPerformanceLogger(){
        return performanceLog;
    }
    
    public DSCClientAutoRFALog getAutoRFAFailureLogOutputWriter(){
        return autoRFAFailureLog;
    }
    
    /**
     * The nano time and counter are joined with no separator. For example, a time of 123456 and a
     * counter of 7 give "Transaction_1234567".
     */
    public String getNextTransactionUID() {
        transactionUIDCounter++;
        String transactionUID = "Transaction_" + System.nanoTime() + transactionUIDCounter;
        return transactionUID;
    }
    
    /**
     * A non-empty client ID received from a request takes precedence over the machine name that
     * the helper reports.
     */
    public String getClientMachineName(){        
        if(this.clientidFromRequest != null && !this.clientidFromRequest.isEmpty()){
            return this.clientidFromRequest;
        } 
        return clientContextHelper.getClientMachineName();
    }    
    
    public DSCClientRegistry getClientRegistry() throws DSCClientException {
        return clientContextHelper.getClientRegistry();
    }
    
    public Object getExtendedClientContext(){
        return clientContextHelper.getExtendedClientContext();
    }
    
    public DSCClientResourceBundle getResourcebundle()
    {
        return this.clientResourceBundle;
    }
    
    public Hashtable getProgressBarStatus() {
        return progressBarStatus;
    }
    
    public DSCUIManager getUIManager() {
        return this.uiManager;
    }
    
    public void setUIManager(DSCUIManager uiManager) {
        this.uiManager = uiManager;
    }
    
    public char getFileSeparator() {            
        return File.separatorChar;
    }
    
    public boolean isUserLoggedIn(){
        return clientContextHelper.getUserLoginStatus();
    }
    
    public void doLogout(){
        
    }
    
    public void setIsUserLoggedIn(String  userName){
        clientContextHelper.setUserLoginStatus(userName);        
    }        
    
    public void setclientidFromRequest(String clientid){
        this.clientidFromRequest = clientid;
    }

    
    /**
     * To create the DSCFileTransferHandler object using reflection.
     * 
     * @throws DSCClientException 
     */
   
    public DSCFileTransferHandler createFileTransferHandler() throws DSCClientException {
    	 DSCFileTransferHandler fileHandler = null;
         try {
      
        	 Class ctxClass = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
        	 Class[] params = new Class[1];
        	 params[0] = ctxClass;
        	 
        	 Object[] paramsObj = new Object[1];
        	 paramsObj[0] = (Object)this;
        	 
        	 Class handlerClass = Class.forName("com.calnera.MCADIntegration.client.fcs.DSCFileTransferHandlerImpl");		
        	 Constructor con = handlerClass.getConstructor(params);
        	 fileHandler = (DSCFileTransferHandler)con.newInstance(paramsObj);
         	}catch(Exception e){
         		DSCClientException.createException("[DSCClientContext.createFileTransferHandler]CRITICAL ERROR: Error while creating DSCFileTransferHandler. Error :" + e.getMessage(), e); 
         	}
         	return fileHandler; 
    }
    
    /**
     * The input must contain "metaMaxCount". Everything from that point is split on "&", and the
     * first two pieces are read as name=value. For example, "x&metaMaxCount=5&other=3" gives meta
     * 5 and file 3, stored as "3|5". Without "metaMaxCount", substring(-1) throws. A null input
     * stores "0|0".
     */
    public void setProgressBarMaxCounts(String progressBarMaxCounts) {
        
        int maxFileCount = 0;
        int maxMetaCount = 0;
        
        if( null != progressBarMaxCounts ) {
        
            String defaultMetaCount = "0", defaultFileCount = "0";

            String [] maxCounts = MCADStringUtils.split(progressBarMaxCounts.substring(progressBarMaxCounts.indexOf("metaMaxCount")), "&");        
            defaultMetaCount = MCADStringUtils.split(maxCounts[0],"=")[1];
            defaultFileCount = MCADStringUtils.split(maxCounts[1],"=")[1];

            maxMetaCount = Integer.parseInt(defaultMetaCount);
            maxFileCount = Integer.parseInt(defaultFileCount);   
        }
        
        // The reset also sets progressBarMaxCounts to "0|0", so it must come before the assignment
        // below or the parsed values would be lost.
        resetProgressStatus(false);        
        this.progressBarMaxCounts = Integer.toString(maxFileCount) + "|" + Integer.toString(maxMetaCount);        
    }
    
    /*
     * Similar to the above function, but the metaMaxCount is not read; only the file count is taken.
     */
    public void setProgressBarMaxFileCounts(String progressBarMaxCounts) {
        
        int maxFileCount = 0;
        int maxMetaCount = 0;
        
        if( null != progressBarMaxCounts ) {
        
            String defaultMetaCount = "0", defaultFileCount = "0";

            String [] maxCounts = MCADStringUtils.split(progressBarMaxCounts.substring(progressBarMaxCounts.indexOf("metaMaxCount")), "&");        
            defaultFileCount = MCADStringUtils.split(maxCounts[1],"=")[1];
            maxMetaCount = Integer.parseInt(defaultMetaCount);
            maxFileCount = Integer.parseInt(defaultFileCount);   
        }
        
        resetProgressStatus(false);        
        this.progressBarMaxCounts = Integer.toString(maxFileCount) + "|" + Integer.toString(maxMetaCount);        
    }
    
    
    public String getProgressBarMaxCounts() {
        return progressBarMaxCounts;
    }
    
    /**
     * Passing null also resets the extended progress objects, because resetProgressStatus is
     * called with true.
     */
    public void setFinalPingResponse(DSCCommandResult finalPingResponse) {    
        this.finalPingResponse = finalPingResponse;
        if (finalPingResponse == null) {
            resetProgressStatus(true);
        }
    }
    
    public DSCCommandResult getFinalPingResponse() { 
        return finalPingResponse;
    }
    
    // Returns a value that determines whether the user logged in through SSO and not the normal login.
    public boolean isSSOLogin(){
        return this.isSSOLogin;
    }
    
    public void setSSOLogin(boolean isSSOLogin){
        this.isSSOLogin = isSSOLogin;
    }
    
    /**
     * Opens IEFAppletDebug.log in the given folder without append, so any earlier contents are
     * truncated.
     */
    public OutputStreamWriter getDebugStream(String iefLogsPath) throws Exception {
        
        File debugLog = new File(iefLogsPath,"IEFAppletDebug.log");
             
        OutputStreamWriter debugLogOutputStream = new OutputStreamWriter(new FileOutputStream(debugLog));
        
        return debugLogOutputStream;
     
    }
    
    /*
     * Forgets an arrival notified before this call, so the next wait lasts until a new one.
     */
    public static void expectCookieArrival() {
        synchronized( cookieLock ) {
            cookieArrived = false;
        }
    }
    
    /*
     * Waits until notifyCookieArrival is called after expectCookieArrival.
     */
    public static void waitForCookieArrival() throws InterruptedException {
        synchronized( cookieLock ) {
            // The loop re-checks the flag after each wake-up, so a spurious wake-up or an
            // unrelated notify does not end the wait early.
            while( !cookieArrived ) {
                cookieLock.wait();
            }
            // Consumes the arrival, so the next waitForCookieArrival blocks until another notify.
            cookieArrived = false;
        }
    }
    public static void notifyCookieArrival(){
        synchronized( cookieLock ){            
            cookieArrived = true;
            // notify wakes only one waiting thread. Because the waiter also clears the flag, one
            // arrival releases exactly one wait.
            cookieLock.notify();            
        }
    }
    
    /**
     * This flag and the file-transfer one below stay true until their reset method is called.
     * Nothing in this class clears them on its own.
     */
    public void setIsMetadataOperationCancelled() {
        this.isMetadataOperationCancelled = true;
    }
    
    public void resetIsMetadataOperationCancelled() {
        this.isMetadataOperationCancelled = false;
    }
    
    public boolean getIsMetadataOperationCancelled() {
        return this.isMetadataOperationCancelled;
    }
    
    public void setIsFileTransferOperationCancelled() {
        this.isFileTransferOperationCancelled = true;
    }
    
    public void resetIsFileTransferOperationCancelled() {
        this.isFileTransferOperationCancelled = false;
    }
    
    public boolean getIsFileTransferOperationCancelled() {
        return this.isFileTransferOperationCancelled;
    }
    
    /**
     * Passes the full "|"-separated folderPath to the tree-table UI. Only the first token goes to
     * the "setSelectedDirectory" JavaScript method. If the UI call fails, the error message is
     * sent instead of the path, so the JavaScript call is always made. uiManager must be set.
     */
    public void changeCheckoutDirectory(String folderPath) {
        
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[DSCClientContext.changeCheckoutDirectory] selected directory details : " + folderPath);
        }        
        String methodName = "setSelectedDirectory";
        String argsToJS[] = new String[1];
        
        try {                                        
            this.commandController.callTreeTableUIObject("changeCheckoutDirectory",folderPath);            
            String path = MCADUtil.getFirstTokenFromString(folderPath,"|");            
            argsToJS[0] = path;
        }catch(Exception e) {                
            argsToJS[0] = e.getMessage();
            clientDebugLog.logError("[DSCClientContext.changeCheckoutDirectory] Error while setting the checkout directory : " + e.getMessage());
            clientDebugLog.printStackTrace(e);              
        }
        
        this.uiManager.callJavaScriptMethod(methodName,argsToJS);        
    }

    public String getIEFRootDir() {
        return IEFRootDir;
    }

    public void setIEFRootDir(String rootDir) {
        IEFRootDir = rootDir;
    }

    public boolean isShutdownEngine() {
        return isShutdownEngine;
    }

    public void setShutdownEngine(boolean isShutdownEngine) {
        this.isShutdownEngine = isShutdownEngine;
    }   
    
    public IEFClientUpgrade getIEFClientUpgrade(){
        return null;
    }
    
    public void setconfigFileName(String configFileName){
        this.configFileName = configFileName;
    }
    
    public String getconfigFileName(){
        return this.configFileName;
    }
    
    /**
     * The authenticator is built with the ctx argument, which need not be this context.
     */
    public void setProxyAuthenticator(IEFXmlNode proxySettingsNode, DSCClientContext ctx){       
            proxyAuthenticator = new DECProxyAuthenticator(proxySettingsNode, ctx);
    }
    
    
    public DECProxyAuthenticator getProxyAuthenticator(){
        return proxyAuthenticator;
    }
    
    public IEFSSOHelper getSSOHelper(){
        return this.ssoHelper;
    }
    public IEFClientCache getClientCache() {
        return this.clientCache;
    }
    
    public boolean canResolveUUIDConflict(String integrationVersion) throws DSCClientException {      
       return clientContextHelper.canResolveUUIDConflict(this,integrationVersion);
    }
    
    public IEFJobQueue getJobQueue() {
        return clientContextHelper.getJobQueue(this);
    }
    
    public String getHomeDirectoryForUser() {
        return homeDirectory;
    }
    
    /**
     * A null or blank argument falls back to the OS default. Any other value is stored as is,
     * without trimming.
     */
    private void setHomeDirectory(String homeDirectory){
    	if(homeDirectory == null || homeDirectory.trim().equals("")){
    		setHomeDirectory();
    	}else{
    		this.homeDirectory= homeDirectory;
    	}
    }
    
    /**
     * Does nothing when a non-blank home directory is already set. On Windows, USERPROFILE can be
     * unset, which leaves homeDirectory null.
     */
    private void setHomeDirectory(){
	  	if(homeDirectory == null || homeDirectory.trim().equals("")){
			String osName = System.getProperty("os.name");
			if(osName.indexOf("Windows") > -1){
			    homeDirectory = System.getenv("USERPROFILE");
			}else{
			    homeDirectory = System.getProperty("user.home");
			}
		}
    }
    
    public String getPortFileName() {
        return portFileName;
    }

    public void setPortFileName(String portFileName) {
        this.portFileName = portFileName;
    }
    
    public void setSessionCookieID(String sessionCookieID){
        this.sessionCookieID = sessionCookieID;
    }
    
    public String getSessionCookieID(){
        return sessionCookieID;
    }
    
    public String getTenantSeperator() {
        return tenantSeperator;
    }

    public void setTenantSeperator(String tenant) {
        this.tenantSeperator = tenant;
    }
    
    public void setTenant(String tenant){
        
        // Trims outer whitespace, then removes every double quote anywhere in the text. For
        // example, '  "t1"  ' becomes t1.
        if(null != tenant) { // remove surrounding whitespace and quotes
            tenant = tenant.trim().replace("\"", ""); 
        }
        
        
        // Null input, or text that becomes empty after the cleanup, is stored as "OnPremise".
        if( null == tenant || (null != tenant && tenant.isEmpty()) ) {
            this.tenant = "OnPremise";
        } else if( null != tenant && !tenant.isEmpty() ) {
            this.tenant = tenant;
        }
    }
    
    public String getTenant() {        
        return tenant;
    }
    
    public void setUserName_FromDSLauncher(String userName_FromDSLauncher){
        this.userName_FromDSLauncher = userName_FromDSLauncher;
    }
    
    public String getUserName_FromDSLauncher() {        
        return userName_FromDSLauncher;
    }

    
    /**
     * Outside ODT mode the list is rebuilt from the cookie manager on each call. In ODT mode the
     * list stored by setUnifiedLoginCookieList is returned as is.
     */
    public List<String> getUnifiedLoginCookieList() {
        List<String> cookieList = null;
        if (!IsAnODT()) {
            cookieList = getHttpCookieListFromCookieManager();
        } else {
            cookieList = this.unifiedLoginCookieList;
        }
        return cookieList;
    }
    
    /**
     * Returns null, not an empty list, when there is no manager or the store holds no cookies.
     * Each entry is the cookie's toString form, which is name=value for version-0 cookies.
     */
    public List<String> getHttpCookieListFromCookieManager() {
        List<String> cookieList = null;
        if (!IsAnODT()) {
            List<HttpCookie> allCookies = null;
            if (null != cookieManager) {
                CookieStore cookieStore = cookieManager.getCookieStore();
                if (null != cookieStore) {
                    allCookies = cookieStore.getCookies();
                }

                if (null != allCookies && allCookies.size() > 0) {
                    cookieList = new ArrayList<String>(allCookies.size());
                    for (int i = 0; i < allCookies.size(); i++) {
                        HttpCookie cook = allCookies.get(i);
                        cookieList.add(cook.toString());
                    }
                }
            }
        } else {
            cookieList = this.unifiedLoginCookieList;
        }
        return cookieList;
    }
     
    /*
    Put cookies into CookieManager.
    */
    public void setUnifiedLoginCookieList(List cookieList, String commandServletURL) {
        
        String urlForCookies = commandsServletURL;
        if(null != commandServletURL && commandServletURL.isEmpty()==false){
            urlForCookies = commandServletURL;
        }
        
        getDebugLogger().logDebug("[DSCClientContext.setUnifiedLoginCookieList] --->");
        
        // Stores the caller's list itself, so the ODT-mode getters return that same list.
        this.unifiedLoginCookieList = cookieList; // Additional copy of Cookie list maintained specifically for Unified login.
        
        if (!IsAnODT()) {
            try {
                List<String> strCookieList = new ArrayList<String>();

                // Each element is turned into text with toString before being stored. A null list
                // throws here, and the catch below absorbs it, so the store is left unchanged.
                for (int i = 0; i < this.unifiedLoginCookieList.size(); i++) {
                    strCookieList.add(cookieList.get(i).toString());

                }
                getDebugLogger().logDebug("[DSCClientContext.setUnifiedLoginCookieList] Setting cookies on STORE");
                DSCClientUtil.setCookieOnStore(this, strCookieList, urlForCookies,this.cookieManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getDebugLogger().logDebug("[DSCClientContext.setUnifiedLoginCookieList] <---");
    }
    
    /**
     * Returns null in ODT mode even if a manager field were set, so callers must handle null.
     */
    public CookieManager getCookieManager(){
        if (!IsAnODT()) {
            return cookieManager;
        } else {
            return null;
        }
    }
    
    public String getUnifiedLoginTicket() {
        return unifiedLoginTicket;
    }

    public void setUnifiedLoginTicket(String unifiedLoginTicket) {
        this.unifiedLoginTicket = unifiedLoginTicket;
    }
    
    public String getUnifiedLoginPlatFormURL() {
        return unifiedLoginPlatFormURL;
    }

    public void setUnifiedLoginPlatFormURL(String unifiedLoginPlatFormURL) {
        this.unifiedLoginPlatFormURL = unifiedLoginPlatFormURL;
    }
    
    public String getIsConnectionOnCloud() {        
        return isConnectionOnCloud;
    }

    public void setIsConnectionOnCloud(String isConnectionOnCloud) {
        this.isConnectionOnCloud = isConnectionOnCloud;
    }
    
    public String getSessionSharingCookie()
    {
        return sessionSharingCookie;
    }
    
    public void setSessionSharingCookie(String sessionSharingCookie)
    {
        this.sessionSharingCookie = sessionSharingCookie;
    }
    
    public String getCASCookie()
    {
        return casCookie;
    }
    public void setCASCookie(String casCookie){
        // Every line break becomes ";" and every "Cookie:" is removed. For example, "Cookie:
        // a=1\r\nCookie: b=2" becomes " a=1; b=2". A null argument throws before the try block.
        casCookie = casCookie.replaceAll("(\\r\\n|\\n|\\n\\r|\\r)",";").replaceAll("Cookie:", "");
        this.casCookie = casCookie;
        List<String> strCookieList = new ArrayList<String>();
        strCookieList.add(casCookie);
        try {
        	if (!IsAnODT()) {
        		// Uses the current casURL, so setCASURL should come before this call.
        		DSCClientUtil.setCookieOnStore(this, strCookieList, casURL,this.cookieManager);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get3DDashboardURL() {
        return dashboardURL;
    }
    
    public void set3DDashboardURL(String dashboardURL) {
        this.dashboardURL = dashboardURL;
    }
    
    public String getCASURL() {
        return casURL;
    }
    
    public void setCASURL(String casURL) {
        this.casURL = casURL;
    }
    
    public IEFXmlNode getSecurityContextListNode() {
        return securityContextListNode;
    }

    public void setSecurityContextListNode(IEFXmlNode securityContextListNode) {
        this.securityContextListNode = securityContextListNode;
    }
    
    public void setGCOSettingNode(IEFXmlNode node) {
        this.gcoAttrSettings = node;
    }
    
    public IEFXmlNode getGCOSettingNode() {
        return this.gcoAttrSettings;
    }
    
    public void setLCOSettingNode(IEFXmlNode node) {
        this.lcoAttrSettings = node;
    }
    
    public IEFXmlNode getLCOSettingNode() {
        return this.lcoAttrSettings;
    }
    
    public IEFXmlNode getRoledisplaynameListNode() {
        return roledisplaynameListNode;
    }

    public void setRoledisplaynameListNode(IEFXmlNode roledisplaynameListNode) {
        this.roledisplaynameListNode = roledisplaynameListNode;
    }
    
    public IEFXmlNode getProjdisplaynameListNode() {
        return projdisplaynameListNode;
    }

    public void setProjdisplaynameListNode(IEFXmlNode projdisplaynameListNode) {
        this.projdisplaynameListNode = projdisplaynameListNode;
    }

    public IEFXmlNode getOrgdisplaynameListNode() {
        return orgdisplaynameListNode;
    }

    public void setOrgdisplaynameListNode(IEFXmlNode orgdisplaynameListNode) {
        this.orgdisplaynameListNode = orgdisplaynameListNode;
    }
    
    public void setXContext(String isInXContext) {
        this.isXContext = isInXContext;
    }
    
    public String isXContext() {
        return this.isXContext;
    }  
    
    /**
     * @param lrdDisabledForInteg the lrdDisabledForInteg to set
     */
    public void setLrdDisabledForInteg(List<String> lrdDisabledForInteg) {
        this.lrdDisabledForInteg = lrdDisabledForInteg;
    }
    
    /**
     * @return the lrdDisabledForInteg
     */
    public List<String> getLrdDisabledForInteg() {
        return lrdDisabledForInteg;
    }

    public ENOIEFMetadataCacheConfigReader getMetadataCacheConfigReader() {
        return metadatacacheConfigReader;
    }
    
    public void setSupportedUPSIntegrations(List<String> upsIntegs){
        this.supportedUPSIntegs = upsIntegs;    
    }
    
    public List<String> getSupportedUPSIntegrations(){
        return this.supportedUPSIntegs;
    }
    
    public boolean getSupportEmptyTitleInteg() {
        return supportEmptyTitleInteg;
    }

    public void setSupportEmptyTitleInteg(boolean supportEmptyTitleInteg) {
        this.supportEmptyTitleInteg = supportEmptyTitleInteg;
    }
    
    public void setIECProcessId(long iecProcessId){
        this.iecProcessId = iecProcessId;
    }
    
    /**
     * Joins each cookie's text with "; ", and a trailing "; " is kept. A cookie whose text already
     * appears anywhere in the joined string is skipped. For example, cookies a=1 and b=2 give
     * "a=1; b=2; ". The result is null when there is no manager or no cookie, which includes ODT
     * mode, where the manager is never created.
     */
    public String getAllStoredCookiesFromCookieManager() {
        String strCookies = null;
        if (null != cookieManager) {
            CookieStore cookieStore = cookieManager.getCookieStore();
            if (null != cookieStore) {
                List<HttpCookie> cookieList = cookieStore.getCookies();
                for (int i = 0; i < cookieList.size(); i++) {
                    HttpCookie cook = (HttpCookie) cookieList.get(i);
                    String cookieString = cook.toString();
                    if (null == strCookies) {
                        strCookies = cookieString + "; ";
                    } else {
                        if (!strCookies.endsWith("; ")) {
                            strCookies = strCookies + "; ";
                        }
                        if (strCookies.contains(cookieString) == false) {
                            strCookies = strCookies + (cook.toString() + "; ");
                        }
                    }
                }
            }
        }
        return strCookies;
    }
    
    public void setIsUnifiedLogin(boolean isUnifiedLogin){
        this.isUnifiedLogin = isUnifiedLogin;
    }
    
    public boolean getIsUnifiedLogin(){
        return this.isUnifiedLogin;
    }
    
    public long getIECProcessId(){
        return this.iecProcessId;
    }

    public String getIntegrationName() {
        return integrationName;
    }

    public void setIntegrationName(String integrationName) {
        this.integrationName = integrationName;
    }  
    
    public ENOIEFClientGlobalConfigObject getClientGCO(String gcoName) throws DSCClientException {
        return clientContextHelper.getClientGCO(gcoName);
    }
    
    public HashMap getLCOAttrValues() {
    	return clientContextHelper.getLCOAttrValues();
    }
        
    public ENOIEFClientLocalConfigObject getClientLCO(){
    	return clientContextHelper.getClientLCO();
    }
    
    public IEFXmlNode getIEFUPSClientCompatibilityInfo() {
        return this.iefUPSClientCompatibilityInfo;
    }

    public void setIEFUPSClientCompatibilityInfo(String iefUPSClientCompatibilityInfo) {
        // The string is parsed by IEFUPSClientCompatibilityReader, and only the node it returns is
        // kept.
        this.iefUPSClientCompatibilityInfo = new IEFUPSClientCompatibilityReader(iefUPSClientCompatibilityInfo).getIefUPSClientCompatibilityInfo();
    }
    
    public IEFXmlNode getAdditionalInfoContent() {
        return this.additionalInfoContent;
    }

    public void setAdditionalInfoContent(IEFXmlNode additionalInfoContent) {
        this.additionalInfoContent = additionalInfoContent;
    }
    
    public String getIEFMode() {
        return iEFMode;
    }
    
    public void setIEFMode(String iEFMode) {        
        this.iEFMode = iEFMode;
    }
    
    /**
     * True only for iEFMode equal to "SECONDARY", in any letter case. The default empty mode gives
     * false.
     */
    public boolean isIEFSlaveMode() {
        return (iEFMode != null && "SECONDARY".equalsIgnoreCase(iEFMode));
    }
    
    public String getReauthURL() {
    	return reauthURL;
    }
    public void setReauthURL(String reauthURL) {
    	this.reauthURL = reauthURL;
    }
    
}
