package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.cache.IEFClientCache;
import com.calnera.MCADIntegration.client.cache.util.ENOIEFMetadataCacheConfigReader;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.client.helpers.IEFSSOHelper;
import com.calnera.MCADIntegration.client.proxy.DECProxyAuthenticator;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shared state for one client session: server addresses, login and SSO data, loggers, progress
 * counters and per-integration settings. Methods that delegate to clientContextHelper need
 * connect() to have run first, because only connect() creates the helper.
 */
public abstract class DSCClientContext {
	
	//member variables
	private String serverURL = null;
	private String acceptLanguage = null;
	private String commandsServletURL = null;
	private String applicationVersion = null;
	private String charset = "UTF8";
	private boolean isDebugEnabled = false;
	
	private long transactionUIDCounter = 0;
	
	//a hashtable to store the user directory alias map for each integration. Integration name will be key.
	private Hashtable integNameUserDirAliasMappingTable = null;
	private String isXContext = "false";
	
	private String url_exception_list = null;
	
	// This flag is set for SSO login
	private boolean isSSOLogin = false;
	
	//This object deals with the SSO related functionalities
	private IEFSSOHelper ssoHelper = null;
	
	private DECProxyAuthenticator proxyAuthenticator = null;
	
	private String configFileName = null;
	
	protected DSCClientResourceBundle clientResourceBundle = null;
	protected DSCClientContextHelper clientContextHelper = null;
	protected Hashtable progressBarStatus = new Hashtable();
	protected DSCClientCommandController commandController = null;
	protected DSCUIManager uiManager = null;
	ENOIEFMetadataCacheConfigReader metadatacacheConfigReader = new ENOIEFMetadataCacheConfigReader();
	
	protected MCADLogger clientDebugLog = null;	//member variable to handle logging client debug data
	protected DSCClientPerformanceLog performanceLog = null;
	protected DSCClientAutoRFALog autoRFAFailureLog = null;
	private int clientType = 0;
	private IEFAutomationHelper automationHelper = null;
	
	// Different types of Client
	public static final int CLIENT_TYPE_APPLET = 0;
	public static final int CLIENT_TYPE_SILENT_APPLET = 1;
	public static final int CLIENT_TYPE_APPLICATION = 2;
	public static final int CLIENT_TYPE_IN_PROCESS = 3;
	public static final int CLIENT_TYPE_ENGINE = 4;
	
	
	/**
	 * Format is "<fileMax>|<metaMax>", so the file count comes first. resetProgressStatus puts it
	 * back to "0|0".
	 */
	private String progressBarMaxCounts = "0|0";
	public DSCCommandResult finalPingResponse = null;
	private boolean isFileTransferOperationCancelled = false;
	private boolean isMetadataOperationCancelled = false;
	/**
	 * One lock shared by every context in the JVM. It pairs waitForCookieArrival with
	 * notifyCookieArrival.
	 */
	public static Object cookieLock = new Object();
	private static boolean cookieArrived = false;
	private String IEFRootDir = null;
    private boolean isShutdownEngine = false;
	private IEFClientCache clientCache = null;
	private OutputStreamWriter debugLogOutputStream = null;

	/**
	 * Mapping of commands with its handlers
	 */
	private static Map commandNameCommandClassMap = null;
	static{
		// Names are matched case-sensitively here. Commands not listed fall through to the client
		// registry in getCommandHandlerName.
		commandNameCommandClassMap = new Hashtable();
		commandNameCommandClassMap.put("loginEx", "com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr");
		commandNameCommandClassMap.put("connect", "com.calnera.MCADIntegration.client.handlers.ConnectCommandHdlr");
		commandNameCommandClassMap.put("setssocookie", "com.calnera.MCADIntegration.client.handlers.IEFSSOCookieHandler");
		commandNameCommandClassMap.put("encryptionkey", "com.calnera.MCADIntegration.client.handlers.EncryptionKeyHandler");
		commandNameCommandClassMap.put("setsecuritycontext", "com.calnera.MCADIntegration.client.handlers.SecurityContextCommandHdlr");
		commandNameCommandClassMap.put("logout", "com.calnera.MCADIntegration.client.handlers.LogoutCommandHdlr");
	}
	
	//a hashmap for tracking commands along with error codes to be raised.
	//currently tracking only checkinEx command with errorcode IEF0031210651
	//Ex: hmCmdToTrack will have data corresponding to each command as below
	//{checkinEx={checkinEx=IEF0031210651}}
	//{<command-name>={<key>=<Error-Code>, <key>=<Error-Code>}}
	private static volatile boolean isCommandToTrackActive = false;
	/**
	 * Static, so every context shares this map and the tracking flag above.
	 */
	private static HashMap hmCmdToTrack = null;
	private static HashMap hmTrackCheckinBlockErrorCode = null;
	static {
		hmTrackCheckinBlockErrorCode = new HashMap(1);
		hmTrackCheckinBlockErrorCode.put("checkinEx", "IEF0031210651");
		
		hmCmdToTrack = new HashMap(1);
		hmCmdToTrack.put("checkinEx", hmTrackCheckinBlockErrorCode);
	}
	

	// List of LRD disabled integrations
	private List<String> lrdDisabledForInteg = null;
	
	// Default to false.
	private boolean supportEmptyTitleInteg = false;

	private long iecProcessId = 0;

	private String integrationName = ""; 

	private String homeDirectory = null;

	private String portFileName = null;

	private String sessionCookieID =null;
	
	private String tenantSeperator = "";
	private String tenant ="";
	
	private List unifiedLoginCookieList= null;
	
	private String unifiedLoginTicket = null;
	
	private String unifiedLoginPlatFormURL = null;
	
	private String	isConnectionOnCloud = null;
	
	private String sessionSharingCookie =null; 
	
	private  String casCookie	=  null;
	
	private String dashboardURL=null;
	
	private String casURL	=  null;
	
	//created member Variable for GCO
	private IEFXmlNode gcoAttrSettings = null;
	
	//created member Variable for LCO
	private IEFXmlNode lcoAttrSettings = null;

	
	
	private IEFXmlNode securityContextListNode = null;
	
	

	// member variable for list of role id & role name
	private IEFXmlNode roledisplaynameListNode = null;
	
	private String clientidFromRequest = null;

    // List of integrations which support UPS (Unified Preference Service) preferences.
    private List<String> supportedUPSIntegs = null;
    
	/**
	 * Constructor for creating DSCClientContext with 
	 * already created loggers.
	 */
	public DSCClientContext(String serverURL, MCADLogger clientDebugLog, DSCClientPerformanceLog performanceLog, DSCClientAutoRFALog autoRFAFailureLog,
			String acceptLanguage) {
		this.serverURL = serverURL;
		this.acceptLanguage = acceptLanguage;
		this.clientDebugLog = clientDebugLog;
		this.performanceLog = performanceLog;
		this.autoRFAFailureLog = autoRFAFailureLog;
		integNameUserDirAliasMappingTable = new Hashtable();		
		ssoHelper = new IEFSSOHelper(this);
		clientCache = new IEFClientCache();	
		setHomeDirectory();
	}

	//Constructor creating the log files under the given home directory
	public DSCClientContext(String serverURL, String homeDir, String acceptLanguage) {
		// Log files go under <homeDir>/ief/logs. If any step throws, the fields after it stay
		// unset, and the error is only logged.
		try {
			setHomeDirectory(homeDir);
			this.serverURL = serverURL;
			// Only this constructor sets commandsServletURL. The logger-based constructor leaves
			// it null.
			this.commandsServletURL = serverURL+"/servlet/IEFCommandsServlet";
			this.acceptLanguage = acceptLanguage;
			File logFile = new File(homeDir, "ief");
			
			if(!logFile.exists()) {
				logFile.mkdir();
			}
			
			logFile = new File(logFile.getAbsolutePath(), "logs");
			
			if(!logFile.exists()) {
				logFile.mkdir();
			}
			
			String logDir = logFile.getAbsolutePath();
			debugLogOutputStream = getDebugStream(logDir);
			
			clientDebugLog = new DSCClientDebugLog(debugLogOutputStream);
			OutputStreamWriter performanceLogOutputStream = new OutputStreamWriter(new FileOutputStream(new File(logDir, "IEFPerformance.log")));
			performanceLog = new DSCClientPerformanceLog(performanceLogOutputStream);
			OutputStreamWriter autoRFALogOutputStream = new OutputStreamWriter(new FileOutputStream(new File(logDir, "AutoRFAFailure.log")));
			autoRFAFailureLog = new DSCClientAutoRFALog(autoRFALogOutputStream);
			integNameUserDirAliasMappingTable = new Hashtable();	
			automationHelper = new IEFAutomationHelper(this);
			ssoHelper = new IEFSSOHelper(this);
			clientCache = new IEFClientCache();	
			// These four keys are what getProgressBarData and setProgressStatus read. They are
			// seeded here so the first reads find values.
			progressBarStatus.put("MetaCurrentCount", String.valueOf(0));
			progressBarStatus.put("FileCurrentCount", String.valueOf(0));
			progressBarStatus.put("ExtendedMetaCurrentCount", new IEFMetaDataOperationProgress());
			progressBarStatus.put("ExtendedFileCurrentCount", new IEFFileTransferProgress());
		} catch (Exception excp) {
			excp.printStackTrace();
			// the debug log may not exist yet if creating the log files failed
			if (clientDebugLog != null) {
				clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : "+excp.getMessage());
				clientDebugLog.printStackTrace(excp);
			}
		}
	}

	/**
	 * This method intialize the Client Context
	 * @throws DSCClientException
	 */
	public void connect() throws DSCClientException {
		// The resource bundle is built before the helper, and both are replaced on every call.
		clientResourceBundle = new DSCClientResourceBundle(serverURL, acceptLanguage, clientType, this);
		clientContextHelper = new DSCClientContextHelper(this);
	}

	/**
	 * Sets the Resource Bundle
	 * @throws DSCClientException when an error occurs while getting Resource Bundle
	 */
	public void setResourceBundle() throws DSCClientException {
		clientResourceBundle = new DSCClientResourceBundle(serverURL, acceptLanguage, clientType, this);		
	}

	/**
	 * This function should be implemented in sub classes. Returns command channel
	 * implementation based on the environment (applet, swing)
	 * @return implementation of DSCCommandChannel interface.
	 */
	public abstract DSCCommandChannel getCommandChannel();

	/**
	 * Disconnects the client context and closes the log streams.
	 */
	public void disconnect() {
		// The helper is disconnected before the log streams close, so anything it logs during
		// disconnect can still be written.
		clientContextHelper.disconnect();
		
		try{
			performanceLog.closeStream();
			autoRFAFailureLog.closeStream();
			// Only the homeDir constructor opens this stream. With injected loggers it stays null,
			// and the caller keeps ownership of the debug log.
			if (debugLogOutputStream != null) {
				debugLogOutputStream.flush();
				debugLogOutputStream.close();
			}			
		}catch(Exception excp){
			System.out.println("Error while closing log streams : "+excp.getMessage());
		}
	}

	 /**
     * Start the client server based on the input SocketBasedClient.
	 * @param socketBasedClient
	 */
	public void startClientServer(DSCSocketBasedClient socketBasedClient) {
		clientContextHelper.startClientServer(this, socketBasedClient);
	}
	
	/**
	 * Gets the accepted language of User Locale
	 * @return language implemented in DSCClientContext class.
	 * example - fr, en, de, etc
	 */
	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	/**
	 * Sets the accepted language for User Locale
	 * @param acceptLanguage language implemented in DSCClientContext class.
	 * and its respective implementation classes.
	 * example - fr, en, de, etc
	 */
	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}
	
	/**
	 * Sets Application version information
	 * @param applicationVersion version detail of current application in client context.
	 */
	public void setApplicationVersion(String applicationVersion){
		this.applicationVersion = applicationVersion;
	}
	
	/**
	 * Gets Application version information
	 * @return version detail of current application in client context.
	 */
	public String getApplicationVersion(){
		return applicationVersion;
	}
	
	/**
	 * Sets the URL exception list
	 * @param url_exception_list
	 */
	public void setURLExceptionList(String url_exception_list){
		this.url_exception_list = url_exception_list;
	}
	
	/**
	 * Returns the URL exception list
	 * @return Collection list of URL exception
	 */
	public Vector getURLExceptionList() {
		Vector urlExceptionList = new Vector();
		if (url_exception_list != null && !url_exception_list.equals("")) {
			// StringTokenizer drops empty tokens, so "a;;b" yields ["a","b"]. A null or empty list
			// gives an empty Vector.
			StringTokenizer st = new StringTokenizer(url_exception_list, ";");
			while (st.hasMoreTokens()) {
				urlExceptionList.add(st.nextToken());
			}
		}
		return urlExceptionList;
	}

	/**
	 * This is to set the key-value based on the response coming from get system properties function.
	 * @param key Key for the Property.
	 * @param value Value for the property.
	 */
	public void setMCADProperty(String key, String value) {
		clientContextHelper.setMCADProperty(key, value);
	}
	
	/**
	 * Return the ping Interval. Default value 2Secs.
	 * @return long Ping Interval
	 */
	public long getPingInterval() {
		// 2000 ms is used until connect() has created the helper.
		long pingInterval = 2 * 1000;
		if (clientContextHelper != null) {
			pingInterval = clientContextHelper.getPingInterval();
		}
		return pingInterval;
	}
	
	/**
	 * Returns true IFF some command is set to be tracked.
	 * 
	 * @return
	 *
	 */
	public boolean isCommandToTrackActive() {
		// The field is static, so this reads a flag shared by all contexts.
		return this.isCommandToTrackActive;
	}
	
	/**
	 * will be invoked from where we should start tracking.
	 * 
	 * @param setIt
	 *
	 */
	public void setCommandToTrackActive(boolean setIt) {
		// Changes tracking for every context in the JVM, not just this one.
		this.isCommandToTrackActive = setIt;
	}
	
	public HashMap getCommandsToTrack() {
		// Returns the shared static map itself, not a copy.
		return this.hmCmdToTrack;
	}
	
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	
	public int getClientType(){
		return this.clientType;
	}
	
	public synchronized void setProgressStatus(Object tempProgressStatus) {
		if(tempProgressStatus != null && tempProgressStatus instanceof Hashtable) {
			String currentCount = (String)((Hashtable)tempProgressStatus).get("MetaCurrentCount");
			// A "0" update never overwrites a stored count. This keeps a later zero report from
			// moving the progress bar back. Only resetProgressStatus sets it back to 0.
			if (!currentCount.equalsIgnoreCase("0")) {
				progressBarStatus.put("MetaCurrentCount", currentCount);
			}
			currentCount = (String)((Hashtable)tempProgressStatus).get("FileCurrentCount");
			if (!currentCount.equalsIgnoreCase("0")) {
				progressBarStatus.put("FileCurrentCount", currentCount);
			}			
		}			
	}
		
	public synchronized void resetProgressStatus(boolean isFullReset) {
		// we can call resetprogress on Client context to reset progress
		progressBarStatus.put("MetaCurrentCount", String.valueOf(0));
		progressBarStatus.put("FileCurrentCount", String.valueOf(0));
		if(isFullReset) {
			progressBarStatus.put("ExtendedMetaCurrentCount", new IEFMetaDataOperationProgress());
			progressBarStatus.put("ExtendedFileCurrentCount", new IEFFileTransferProgress());			
		}
		// Max counts are cleared together with the current counts. Callers that set new maxima
		// must therefore reset first.
		progressBarMaxCounts = "0|0";
	}
	
	public IEFProgressBarInformation getProgressBarData(String extendedMetaCurrentCount) {
		IEFProgressBarInformation progressBarData = null;

		// Any key other than the two extended ones returns null.
		if (extendedMetaCurrentCount.equals("ExtendedMetaCurrentCount")) {
			progressBarData = (IEFProgressBarInformation)progressBarStatus.get("ExtendedMetaCurrentCount");
		} else if (extendedMetaCurrentCount.equals("ExtendedFileCurrentCount")) {
			progressBarData = (IEFProgressBarInformation) progressBarStatus.get("ExtendedFileCurrentCount");
		}
		
		return progressBarData;
	}

	/**
	 * @return the serverURL
	 */
	public String getServerURL() {
		return serverURL;
	}
	
	/**
	 * Returns command servlet url
	 * @return command servlet url
	 */
	public String getCommandsServletURL(){
		return commandsServletURL;
	}	
	
	/**
	 * Sets the user login status and populates respective IEFApp<CSP> Client context
	 * @param loginDataResponse User Login response data while initializing client context
	 * @return connection Info and error message info from server.
	 * @throws DSCClientException when user log in fails.
	 */
	public String setUserLoginStatus(String loginDataResponse) throws DSCClientException {
		return clientContextHelper.setUserLoginStatus(this, loginDataResponse);
	}
	
	/**
	 * Sets the character set info.
	 * @param charset new character set.
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	/**
	 * Gets the character set info.
	 * @return charset information.
	 */
	public String getCharset() {
		return charset;
	}
	
	/** 
	 * Returns the command controller of the current Context.
	 * @return controller object for handling client commands
	 */
	public DSCClientCommandController getCommandController() {
		return commandController;
	}

	/**
	 * Sets the command controller based on the current Context.
	 * @param commandController controller object for handling client commands
	 */
	public void setCommandController(DSCClientCommandController commandController) {
		this.commandController = commandController;
	}

	/**
	 * Call this function instead of directly getting GCO obj from LCO, this will automatically create/ fetch obj.
	 * @param integName
	 * @return
	 * @throws com.calnera.MCADIntegration.client.DSCClientException
	 */
	public MCADGlobalConfigObject getGCO(String integName) throws DSCClientException {
		return clientContextHelper.getGCO(integName);
	}
	
	/**
	 * Call this function instead of directly getting GCO obj from LCO, this will automatically create/ fetch obj.
	 * @param integName
	 * @return
	 * @throws com.calnera.MCADIntegration.client.DSCClientException
	 */
	public MCADGlobalConfigObject getGCO(String integName, Boolean isCommonGCO) throws DSCClientException {
		return clientContextHelper.getGCO(integName, isCommonGCO);
	}

	/**
	 * Retrieves the Handler name for given command. It refers to the hashmap for the standard commands
	 * and references client registry for the integration specific commands
	 * @param commandName
	 * @return Handler name for the command
	 * @throws DSCClientException
	 */
	public String getCommandHandlerName(String commandName) throws DSCClientException {
		// Lookup order: the static table, then a case-insensitive override for "checkforiec", then
		// the client registry for anything still unresolved.
		String handlerName = (String)commandNameCommandClassMap.get(commandName);
		if(commandName != null && commandName.equalsIgnoreCase("checkforiec")) {
			handlerName = "com.calnera.MCADIntegration.client.handlers.IEFCheckForIECCommandHdlr";
		}
		if (handlerName == null) {      
			handlerName = clientContextHelper.getClientRegistry().getCommandHandlerName(commandName);
		}
		return handlerName;
	}
	
	/**
	 * Returns the Local Configuration Object 
	 * @return Local Config Object
	 */
	public MCADLocalConfigObject getLCO() {
		return clientContextHelper.getLCO();
	}

	/**
	 * Sets the Local Config Object locally in client context
	 * @param lcoObj Local Config object.
	 */
	public void setLocalConfigObject(MCADLocalConfigObject lcoObj) {
		clientContextHelper.setLocalConfigObject(lcoObj);
	}

	/**
	 * Returns the modified path of the specified checkout directory.
	 * @param checkoutDirectory checkout directory.
	 * @return
	 */
	public String getModifiedCheckoutDirectory(String checkoutDirectory)
	{
		return IEFCommandPreProcessor.getModifiedDirPath(checkoutDirectory, isOSWindows());
	}
	
	public String getUserName() {
		return clientContextHelper.getUserName();
	}
	
	/**
	 * callback function to get the User bus id
	 * @return
	 */
	public String getUserBusId() {
		return clientContextHelper.getUserBusID();
	}
	
	/**
	 * callback function to get the case sensitivity info
	 * @return
	 */
	public String getSystemCaseSensitivity() {
		return clientContextHelper.getSystemCaseSensitivity();
	}
	/**
	 * callback function to get the search mode
	 * @return
	 */
	public String getSearchMode() {
		return clientContextHelper.getSearchMode();
	}	
	
	public String getMyAppsURL(){
		return clientContextHelper.getMyAppsURL();
	}
	
	public String getPageObjectData(){
		return clientContextHelper.getPageObjectData();
	}
	
	/**
	 * callback function to get the tenant info
	 * @return
	 */
	public String getTenantName() {
		return clientContextHelper.getTenantName();
	}

	/**
	 * callback function to get the hard link directory
	 * @return
	 */
	public String getUserHardlinkDirectory() {
		return clientContextHelper.getUserHardlinkDirectory();
	}
	
	/**
	 * This function is to find whether the checkout directory is filfilling the aliasing rule or not.
	 * @param integName
	 * @param dir
	 * @return
	 */
	public boolean isDirectoryAliased(String integName, String dir)
	{
		return clientContextHelper.isDirectoryAliased(this, integName, dir);
	}
	
	public void cleanResources(String sessionId) throws DSCClientException {
		commandController.removeCommandHdlr(sessionId);
	}

	/**
	 * This function will be called on successfully logged into the server and processes the server response.
	 * @param serverResponseObjects
	 */
	public void setLoginResponseObjects(Vector serverResponseObjects) throws DSCClientException {
		clientContextHelper.setLoginResponseObjects(this, serverResponseObjects);
	}

	public String getRapidFileAccessServletURL() {
		return clientContextHelper.getRapidFileAccessServletURL();
	}
	
	public String getRapidFileAccessServerMappedDrive() {
		return clientContextHelper.getRapidFileAccessServerMappedDrive();
	}
	
	/**
	 * callback function to get the IEF servlet name
	 * @return
	 */
	public String getIEFServletName() {
		return "/servlet/IEFCommandsServlet";
	}

	public String getMCADProperty(String key) {
		return clientContextHelper.getMCADProperty(key);
	}
	
	public String isOSWindows()
	{
		String isOSWindows = "true";
		String osName = System.getProperty("os.name");
		
		// Case-sensitive match on os.name. The result is the string "true" or "false", not a
		// boolean.
		if(osName.indexOf("Windows") < 0)
		{
			isOSWindows = "false";
		}
		
		return isOSWindows;
		
	}
	
	/**
	 * Gets a reference to IEFWorkerThread
	 * @return IEFWorkerThread reference of IEFWorkerThread in this client context.
	 */
	public IEFWorkerThread getWorkerThread() {
		return clientContextHelper.getWorkerThread();
	}

	/**
	 * Returns the user login status whether user logged into successfully or not.
	 * @return true when user is logged on, false otherwise.
	 */
	public boolean getUserLoginStatus() {
		return clientContextHelper.getUserLoginStatus();
	}
	
	/**
	 * Method to get UserDirectory Aliased Map for specified integration.
	 * @param integName Name of the integration for which user wants to get the mapping.
	 * @return Hashtable object of user directory alias map.
	 */
	public Hashtable getUserDirAliasMap(String integName){
		Hashtable tempMap = null;
		// Returns null when no map was registered for the integration.
		if(integNameUserDirAliasMappingTable.containsKey(integName)){
			tempMap = (Hashtable) integNameUserDirAliasMappingTable.get(integName);
		}	
		return tempMap;
	}
	
	/**
	 * Method to get the entire User Directory Alias Map for all integrations.
	 * @return Hashtable object of user directory alias map for all integrations.
	 */
	public Hashtable getAllUserDirAliasMaps(){
		return integNameUserDirAliasMappingTable;
	}	
	
	public String getDefaultFolderData(String integrationName) throws DSCClientException {
		return clientContextHelper.getDefaultFolderData(integrationName);
	}

	/**
	 * Method to get date format and time format of the user.
	 * @return
	 */
	public Hashtable getDateSettingsMap(){
		return clientContextHelper.getDateSettingsMap();
	}
	
	/**
	 * Method to verify whether user specific directory aliasing is registered for specified integration.
	 * @param integrationName
	 * @return
	 */
	public boolean isUserDirAliasRegistered(String integrationName){
		boolean status = false;
		if(integNameUserDirAliasMappingTable.containsKey(integrationName)){
			Hashtable map = (Hashtable) integNameUserDirAliasMappingTable.get(integrationName);
			// An integration mapped to an empty table counts as not registered.
			if(map != null && map.size()>0){
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * Method to set the complete UserDir alias Map
	 * @param aliasMap Complete UserDir alias Map for each Integration against its name.
	 */
	public void setUserDirAliasMap(Hashtable aliasMap){
		// A null argument is ignored and the current table is kept.
		if(aliasMap != null){
			this.integNameUserDirAliasMappingTable = aliasMap;	
		}
		
	}
	
	/**
	 * Method to set UserDirectory Aliasing Map on server for specific integration.
	 * @param integrationName - For this integration Name, call happens to Server.
	 * @param userDirAliasMap - The user directory alias map for 'for this integration Name' specified above. 
	 */
	public void setUserDirAliasMapForIntegration(DSCClientServerCommunicator serverCommunicator, String integrationName, Hashtable userDirAliasMap) throws DSCClientException
	{
		try
		{
			Hashtable requestMap = new Hashtable();
			requestMap.put("Command", "updateIntegrationUserDirAliasMap");
			requestMap.put("IntegrationName", integrationName);			
			// The local table is updated only after the upload returns without throwing. A failed
			// upload leaves the local map unchanged and is thrown on to the caller.
			serverCommunicator.uploadObjectToServer(null, userDirAliasMap, requestMap);
			integNameUserDirAliasMappingTable.put(integrationName, userDirAliasMap);
		} catch (Exception excp) {			
			clientDebugLog.logError("[MCADAppletController.changeCheckoutDirectory] Error while setting the checkout directory : "+excp.getMessage());
			clientDebugLog.printStackTrace(excp);
			DSCClientException.createException(excp.getMessage(), excp);
		}		
	}
	
	/**
	 * This function is to find whether the checkout directory is filfilling the aliasing rule or not.
	 * @param temp checkout directory
	 * @return true|false
	 */
	public boolean isDirectoryAliased(String temp)
	{
		boolean status = false;
		// commandController must be set before this is called.
		IEFUIObject uiObj = commandController.getUIObject();
		
		if(uiObj != null)
		{
			String integName = uiObj.getIntegrationName(temp);
			status = clientContextHelper.isDirectoryAliased(this, integName, temp);
		}
		return status;
	}	

	
	/**
	 * returns the notification handler
	 * @return
	 */
	public IEFNotificationHandler getNotificationHandler() {
		return clientContextHelper.getNotificationHandler();
	}

	public IEFAutomationHelper getAutomationHelper() {
		return this.automationHelper;
	}
	/**
	 * sets whether debug is enabled or not
	 * @param isDebugEnabled
	 */
	public void setDebugEnabled(boolean isDebugEnabled) {
		this.isDebugEnabled = isDebugEnabled;
		((DSCClientDebugLog)clientDebugLog).setDebugEnabled(this.isDebugEnabled);
	}

	/**
	 * returns whether debug is enabled or not
	 * @return
	 */
	public boolean isDebugEnabled() {
		return isDebugEnabled;
	}
	
	/**
	 * returns the client logger
	 * @return
	 */
	public MCADLogger getDebugLogger() {
		return this.clientDebugLog;
	}
	
	/**
	 * returns the client performance logger
	 * @return
	 */
	public DSCClientPerformanceLog getPerformanceLogger()
	{
		return this.performanceLog;
	}
	
	/**
	 * returns the client auto RFA failure logger
	 * @return
	 */
	public DSCClientAutoRFALog getAutoRFAFailureLogOutputWriter()
	{
		return this.autoRFAFailureLog;
	}
	public void setMetadataCacheConfigReader(String userDirectory) {
		// Points two directories above userDirectory. For example, "/u/a/b" gives
		// "/u/a/b/../../IEFMetadataCache/config.xml", i.e. /u/IEFMetadataCache/config.xml.
		String cacheDirPath = File.separator+".."+File.separator+".."+
							File.separator+"IEFMetadataCache";
		String configFilePath = userDirectory + cacheDirPath+File.separator+"config.xml";
		metadatacacheConfigReader= new ENOIEFMetadataCacheConfigReader(configFilePath);
	}
	public ENOIEFMetadataCacheConfigReader getMetadataCacheConfigReader(){
		return this.metadatacacheConfigReader;
	}
	
	/**
	 * Return a unique Transaction Id every time.
	 * @return
	 */
	public String getNextTransactionUID() {
		// The counter is appended after the nano time. For example, time 5000 with counter 3 gives
		// "Transaction_50003". Two calls in the same nanosecond still differ by the counter.
		++transactionUIDCounter;
		return "Transaction_" + System.nanoTime() + transactionUIDCounter;
	}

	public  String getClientMachineName()
	{
		// A client id passed in with the request takes precedence over the machine name from the
		// helper.
		if (clientidFromRequest != null && !clientidFromRequest.isEmpty()) {
			return clientidFromRequest;
		}
		else {
		return clientContextHelper.getClientMachineName();
		}
	}

	public DSCClientRegistry getClientRegistry() throws DSCClientException {
		return clientContextHelper.getClientRegistry();
	}
	
	/**
	 * returns the Extended Client Context object
	 * @return
	 */
	public Object getExtendedClientContext()
	{
		return clientContextHelper.getExtendedClientContext();
	}

	/**
	 * A public method defined to return Client Resource Bundle
	 * @return Resource Bundle
	 */
	public DSCClientResourceBundle getResourcebundle() {
		return clientResourceBundle;
	}
	
	/**
	 * Returns the complete progress status Hashtable instead of only MetaProgress and FileProgress
	 * @return
	 */
	public Hashtable getProgressBarStatus(){
		return progressBarStatus;
	}
	
	public DSCUIManager getUIManager(){
		return uiManager;
	}
	
	public void setUIManager(DSCUIManager tempuiMgr){
		this.uiManager = tempuiMgr;
	}
	
	public char getFileSeparator()
	{
		return File.separatorChar;
	}
	
	public boolean isUserLoggedIn() {
		return clientContextHelper.getUserLoginStatus();
	}
	
	//default implementation - need to be overridden.
	public void doLogout() {}
	
	public void setIsUserLoggedIn(String loginTimeStatus) {
		clientContextHelper.setUserLoginStatus(loginTimeStatus);
	}	

	public void setclientidFromRequest(String clientidFromRequest) {
		this.clientidFromRequest = clientidFromRequest;
	}

	
	public DSCFileTransferHandler createFileTransferHandler() throws DSCClientException
	{
		DSCFileTransferHandler FTHandler = null;
		try {
			// The implementation is loaded by name. It must have a public constructor that takes
			// exactly a DSCClientContext.
			Class DSCClientContextClass = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
			Class[] clientFTHandlerArgsClass = new Class[1];
			clientFTHandlerArgsClass[0] = DSCClientContextClass;
			Object[] clientFTHandlerArgs = new Object[1];
			clientFTHandlerArgs[0] = this;
			Class fileTransferHandlerClass = Class.forName("com.calnera.MCADIntegration.client.fcs.DSCFileTransferHandlerImpl");
			Constructor clientFileTransferHandlerConstructor = fileTransferHandlerClass.getConstructor(clientFTHandlerArgsClass);
			FTHandler = (DSCFileTransferHandler)clientFileTransferHandlerConstructor.newInstance(clientFTHandlerArgs);
		} catch (Exception e) {
			DSCClientException.createException("[DSCClientContext.createFileTransferHandler]CRITICAL ERROR: Error while creating DSCFileTransferHandler. Error :" + e.getMessage(), e);
		}	
		return FTHandler;
	}
	public void setProgressBarMaxCounts(String maxDetails)
	{
		String metaMaxCount = "0";
		String fileMaxCount = "0";
		int meta_max_count = 0;
		int file_max_count = 0;
		if (maxDetails != null) {
			int metaDetailsStartIndex = maxDetails.indexOf("metaMaxCount");
			// Input is expected to contain "metaMaxCount=<n>&<key>=<m>" from that point on. For
			// example, "x&metaMaxCount=5&fileMaxCount=3" gives meta 5 and file 3. A null input
			// keeps both counts at 0.
			maxDetails = maxDetails.substring(metaDetailsStartIndex);
			String progressBarDetails[] = MCADStringUtils.split(maxDetails, "&");
			metaMaxCount = MCADStringUtils.split(progressBarDetails[0], "=")[1];
			fileMaxCount = MCADStringUtils.split(progressBarDetails[1], "=")[1];
			meta_max_count = Integer.parseInt(metaMaxCount);
			file_max_count = Integer.parseInt(fileMaxCount);			
		}
		// The reset must come before the assignment below, because it would overwrite the new
		// maxima with "0|0".
		resetProgressStatus(false);
		// Stored file first. With meta 5 and file 3 the value is "3|5".
		progressBarMaxCounts = Integer.toString(file_max_count)+"|"+Integer.toString(meta_max_count);
	}
	
	public void setProgressBarMaxFileCounts(String maxDetails)
	{
		String metaMaxCount = "0";
		String fileMaxCount = "0";
		int meta_max_count = 0;
		int file_max_count = 0;
		if (maxDetails != null) {
			int metaDetailsStartIndex = maxDetails.indexOf("metaMaxCount");
			maxDetails = maxDetails.substring(metaDetailsStartIndex);
			String progressBarDetails[] = MCADStringUtils.split(maxDetails, "&");
			// Only the file count is parsed here. The meta maximum is always stored as 0, so
			// "metaMaxCount=5&fileMaxCount=3" gives "3|0".
			fileMaxCount = MCADStringUtils.split(progressBarDetails[1], "=")[1];
			meta_max_count = Integer.parseInt(metaMaxCount);
			file_max_count = Integer.parseInt(fileMaxCount);
		}
		resetProgressStatus(false);
		progressBarMaxCounts = Integer.toString(file_max_count)+"|"+Integer.toString(meta_max_count);
	}
	
	public String getProgressBarMaxCounts()
	{
		return progressBarMaxCounts;
	}
	public void setFinalPingResponse(DSCCommandResult pingResponse)
	{
		finalPingResponse = pingResponse;
		// A null ping response marks the end of an operation and fully resets progress, including
		// the extended objects.
		if (pingResponse == null) {
			resetProgressStatus(true);
		}
	}

	public DSCCommandResult getFinalPingResponse()
	{
		return finalPingResponse;
	}
	/**
	 * @return the isSSOLogin
	 */
	public boolean isSSOLogin() {
		return isSSOLogin;
	}
	/**
	 * @param isSSOLogin the isSSOLogin to set
	 */
	public void setSSOLogin(boolean isSSOLogin) {
		this.isSSOLogin = isSSOLogin;
	}
	
	public OutputStreamWriter getDebugStream(String logDir) throws Exception
	{
		return new OutputStreamWriter(new FileOutputStream(new File(logDir, "IEFAppletDebug.log")));
	}

	/**
	 * Forgets an arrival notified before this call, so the next wait lasts until a new one.
	 */
	public static void expectCookieArrival()
	{
		synchronized (cookieLock) {
			cookieArrived = false;
		}
	}

	/**
	 * Waits until notifyCookieArrival is called after expectCookieArrival, also when the cookie
	 * arrived before the wait began.
	 */
	public static void waitForCookieArrival() throws InterruptedException
	{
		synchronized (cookieLock) {
			while (!cookieArrived) {
				cookieLock.wait();
			}
			cookieArrived = false;
		}
	}

	public static void notifyCookieArrival()
	{
		synchronized (cookieLock) {
			cookieArrived = true;
			// notify wakes only one waiting thread. Other waiters stay blocked until a further
			// notify.
			cookieLock.notify();
		}
	}
	
	public void setIsMetadataOperationCancelled()
	{
		isMetadataOperationCancelled = true;
	}

	public void resetIsMetadataOperationCancelled()
	{
		isMetadataOperationCancelled = false;
	}

	public boolean getIsMetadataOperationCancelled()
	{
		return isMetadataOperationCancelled;
	}

	public void setIsFileTransferOperationCancelled()
	{
		isFileTransferOperationCancelled = true;
	}

	public void resetIsFileTransferOperationCancelled()
	{
		isFileTransferOperationCancelled = false;
	}

	public boolean getIsFileTransferOperationCancelled()
	{
		return isFileTransferOperationCancelled;
	}
	
	/**
	 * This method is used to change the checkout directory dynamically.
	 * @param checkoutDir
	 */
	public void changeCheckoutDirectory(String checkoutDir){
		if(MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug("[DSCClientContext.changeCheckoutDirectory] selected directory details : "+checkoutDir);
		}
		String jsMethod = "setSelectedDirectory";
		String[] eventData = new String[1];
		try{
			commandController.callTreeTableUIObject("changeCheckoutDirectory", checkoutDir);			
			// Only the part before the first "|" is passed to the page.
			checkoutDir = MCADUtil.getFirstTokenFromString(checkoutDir, "|");
			eventData[0] = checkoutDir;
		}catch(Exception excp){
			// On failure the error message is sent to the page in place of the directory.
			eventData[0] = excp.getMessage();
			clientDebugLog.logError("[DSCClientContext.changeCheckoutDirectory] Error while setting the checkout directory : "+excp.getMessage());
			clientDebugLog.printStackTrace(excp);
		}
		// The JavaScript callback runs on both success and failure.
		uiManager.callJavaScriptMethod(jsMethod, eventData);
	}

    public String getIEFRootDir()
    {
        return IEFRootDir;
    }

    public void setIEFRootDir(String iefRootDirectory)
    {
        IEFRootDir = iefRootDirectory;
    }

    public boolean isShutdownEngine()
    {
        return isShutdownEngine;
    }

    public void setShutdownEngine(boolean shutdownEngine)
    {
        isShutdownEngine = shutdownEngine;
    }

    public IEFClientUpgrade getIEFClientUpgrade()
    {
        //default implementation, to be overridden in the appropriate client context
        return null;
    }
    
    public void setconfigFileName(String fileName)
    {
    	configFileName = fileName;
    }
    
    public String getconfigFileName()
    {
    	return configFileName;
    }
    
public void setProxyAuthenticator(IEFXmlNode xmlNode, DSCClientContext clientContext) {
		
	// The context passed in is used, which need not be this one.
	proxyAuthenticator = new DECProxyAuthenticator(xmlNode, clientContext);
	
}


	
	public DECProxyAuthenticator getProxyAuthenticator() {
		
		return proxyAuthenticator;
	
	}
	
	/**
	 * This method gets the SSO helper
	 * @return
	 */
	public IEFSSOHelper getSSOHelper() {
		return ssoHelper;
	}
	
	public IEFClientCache getClientCache() {
		return this.clientCache;
	}
	
	public boolean canResolveUUIDConflict(String integrationName) throws DSCClientException {
		return clientContextHelper.canResolveUUIDConflict(this, integrationName);	
	}

	public IEFJobQueue getJobQueue() {
		return clientContextHelper.getJobQueue(this);	
	}
	
	public String getHomeDirectoryForUser() {		
		return homeDirectory;
	}
	
	private void setHomeDirectory(String homeDirectory){
		// A blank or whitespace-only home directory falls back to the system default.
		if(homeDirectory != null && !homeDirectory.trim().equals("")){
			this.homeDirectory =homeDirectory;
		}else {
			setHomeDirectory();
		}
	}
	
	private void setHomeDirectory(){
		
		// Only fills the value when none is set yet, so an explicit directory is kept.
		if(homeDirectory ==null || homeDirectory.trim().equals("")){
				String userDirectory = System.getProperty("user.home");
				String osName = System.getProperty("os.name");
				
				// On Windows, USERPROFILE is used instead of user.home.
				if(osName.indexOf("Windows") > -1) {
					userDirectory = System.getenv("USERPROFILE");
				}
			homeDirectory = userDirectory;
			
		}
		
	}

	public String getPortFileName() {
		return portFileName;
	}

	public void setPortFileName(String portFileName) {
		this.portFileName = portFileName;
	}

	public void setSessionCookieID(String sessionCookieID) {
		this.sessionCookieID = sessionCookieID;
		
	}
	public String getSessionCookieID() {
		return sessionCookieID;
		
	}

	public String getTenantSeperator() {
		return tenantSeperator;
	}

	public void setTenantSeperator(String tenantSeperator) {
		this.tenantSeperator = tenantSeperator;
	}
	
	
	
	public void setTenant (String tenant) {
		this.tenant =tenant;
		
	}
	public String getTenant() {
		
		return tenant;
	}

	public List getUnifiedLoginCookieList() {
		return unifiedLoginCookieList;
	}

	public void setUnifiedLoginCookieList(List unifiedLoginCookieList) {
		this.unifiedLoginCookieList = unifiedLoginCookieList;
	}
	
	
	public String getUnifiedLoginTicket() {
		return unifiedLoginTicket;
	}
	public void setUnifiedLoginTicket(String unifiedLoginTicket) {
		 this.unifiedLoginTicket=unifiedLoginTicket;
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

	public String getSessionSharingCookie() {
		return sessionSharingCookie;
	}

	public void setSessionSharingCookie(String sessionSharingCookie) {
		this.sessionSharingCookie = sessionSharingCookie;
	}


	public String getCASCookie(){
		return casCookie;
	}
	
	public void setCASCookie(String casCookie){
		// CRLF is listed first so that a "\r\n" pair becomes one ";", not two. Each "Cookie:"
		// prefix is removed. For example, "Cookie: a=1\r\nCookie: b=2" becomes " a=1; b=2".
		this.casCookie=casCookie.replaceAll("(\\r\\n|\\n|\\n\\r|\\r)", ";").replaceAll("Cookie:", "");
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

	/**
	 * @return the securityContextListNode
	 */
	public IEFXmlNode getSecurityContextListNode() {
		return securityContextListNode;
	}

	/**
	 * @param securityContextListNode the securityContextListNode to set
	 */
	public void setSecurityContextListNode(IEFXmlNode securityContextListNode) {
		this.securityContextListNode = securityContextListNode;
	}
	
	
	//set GCO Setting 
	public void setGCOSettingNode(IEFXmlNode gcoNode) {
		this.gcoAttrSettings =  gcoNode;
	}
	
	//Get GCO Setting 
	public IEFXmlNode getGCOSettingNode() {
		return gcoAttrSettings;
	}
	
	//set LCO Setting 
	public void setLCOSettingNode(IEFXmlNode lcoNode) {
		this.lcoAttrSettings =  lcoNode;
	}
	
	//Get LCO Setting 
	public IEFXmlNode getLCOSettingNode() {
		return  lcoAttrSettings;
	}
	
	
	
	/**
	 * @return the roledisplaynameListNode
	 */
	public IEFXmlNode getRoledisplaynameListNode() {
		return roledisplaynameListNode;
	}

	/**
	 * @param roledisplaynameListNode the roledisplaynameListNode to set
	 */
	public void setRoledisplaynameListNode(IEFXmlNode roledisplaynameListNode) {
		this.roledisplaynameListNode = roledisplaynameListNode;
	}

	public void setXContext(String xValue) {
		this.isXContext = xValue;
	}

	public String isXContext() {
		return this.isXContext;
	}
	
	public List<String> getLrdDisabledForInteg() {
		return lrdDisabledForInteg;
	}

	public void setLrdDisabledForInteg(List<String> lrdDisabledForInteg) {
		this.lrdDisabledForInteg = lrdDisabledForInteg;
	}
	
	public List<String> getSupportedUPSIntegrations() {
		return supportedUPSIntegs;
	}
	
	public void setSupportedUPSIntegrations(List<String> suppUPSIntegs) {
	    this.supportedUPSIntegs = suppUPSIntegs;
	}
	/**
	 * @return the supportEmptyTitleInteg
	 */
	public boolean getSupportEmptyTitleInteg() {
		return supportEmptyTitleInteg;
	}

	/**
	 * @param supportEmptyTitleInteg the supportEmptyTitleInteg to set
	 */
	public void setSupportEmptyTitleInteg(boolean supportEmptyTitleInteg) {
		this.supportEmptyTitleInteg = supportEmptyTitleInteg;
	}

	public void setIECProcessId(long processId) {
		this.iecProcessId = processId;
	}

	public long getIECProcessId()
	{
		return iecProcessId;
	}

	public String getIntegrationName() {
		return integrationName;
	}

	public void setIntegrationName(String integrationName) {
		this.integrationName= integrationName;
	}
	
	public ENOIEFClientGlobalConfigObject getClientGCO(String integrationName) throws DSCClientException {
		return clientContextHelper.getClientGCO(integrationName);
	}
	
}
