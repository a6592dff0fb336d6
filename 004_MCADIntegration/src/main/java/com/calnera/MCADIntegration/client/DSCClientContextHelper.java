/*
 * Holds the per-session client state and drives login and logout against the server. Both
 * constructors take the logger, resource bundle and language from the DSCClientContext, create
 * empty caches and a DSCClientServerCommunicator, and may start a background worker thread.
 * setUserLoginStatus sends the login command and passes the reply Hashtable to setLoginResponse.
 * That method copies its entries into fields and into the context, builds the client registry,
 * runs an optional reflective login extension, starts a notification timer and refreshes links.
 * Later lookups ask the server once per integration name and then answer from per-name caches, and
 * disconnect stops the threads and the queue.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.clientcommunication.DSCClientServer;
import com.calnera.MCADIntegration.client.helpers.RefreshLinksHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class DSCClientContextHelper
{
	/**
	 * Set to true at the start of setLoginResponse and reset to false on logout or a failed login;
	 * the one-argument setter can also set it directly.
	 */
	private boolean				userLoginStatus		= false;
	/**
	 * Kept as the text "true" or "false" because it is sent as the IsOSWindows login value and
	 * passed to IEFCommandPreProcessor.getModifiedDirPath as a string.
	 */
	private String				isClientOSWindows	= "true";
	private String				clientMachineName	= "";

	/**
	 * Taken from the context in both constructors and sent as Accept-Language with the login
	 * request.
	 */
	private String				acceptLanguage		= null;

	private String				userName			= "";
	/**
	 * Read from LIN_CLOUDENV; when it is null or empty a failure in setLoginResponse marks the
	 * user logged out and builds an exception, otherwise the failure is swallowed.
	 */
	private String				cloudLicenseEnvValue= "";
	private String				userBusID			= "";
	private String				systemCaseSensitivity	= "true";
	/**
	 * Derived by setUserHardlinkDirectory from the mapped drive or the servlet host plus the user
	 * name; empty until that succeeds.
	 */
	private String				userHardlinkDirectory	= "";
	private String				rapidFileAccessServletURL = "";
	/**
	 * Null, empty or the text "null" all mean no mapped drive, so the hardlink directory falls
	 * back to a UNC path.
	 */
	private String				rapidFileAccessServerMappedDrive = null;
	/**
	 * Filled from LIN_LIN_IEFPROP at login; getMCADProperty and setMCADProperty need it non-null,
	 * so they must follow a login that supplied it.
	 */
	private Properties			iefProperties 		= null;
/**
 * Default folder path per integration name, filled by getDefaultFolderData so each name is
 * requested from the server at most once.
 */
private Map integrationNamedefaultFolderData = new HashMap();

	/**
	 * Empty string stands for no tenant, including the server's OnPremise value.
	 */
	private String 			tenantName			= "";
	private Hashtable 			dateSettingsMap 	= null;
	/**
	 * In milliseconds; the 2000 default stays when the login reply has no ping interval or the
	 * value is not an integer.
	 */
	private int		 			pingInterval 		= 2000;

	/**
	 * Cached result of getLCO; setLocalConfigObject replaces it and logout sets it to null, so the
	 * next getLCO asks the server again.
	 */
	private MCADLocalConfigObject	localConfigObject = null;
	/**
	 * Global config objects keyed by integration name, filled by getGCO and emptied by
	 * setLocalConfigObject.
	 */
	private Hashtable			integrationNameGCOMappingTable = null;
    /**
     * Answers of canResolveUUIDConflict keyed by integration name; nothing in this class clears
     * it.
     */
    private Hashtable integrationNameCanResolveConflictUUIDTable = null;

	/**
	 * Built from the login reply only when its custom table holds exactly two entries; while it is
	 * null no login extension runs.
	 */
	private DSCClientRegistry	clientRegistry		= null;
	/**
	 * Started by the first constructor always and by the second only on request; disconnect stops
	 * and clears it.
	 */
	private IEFWorkerThread workerThread		= null;
	/**
	 * Created lazily by getJobQueue and stopped and cleared by disconnect.
	 */
	private IEFJobQueue jobQueue				= null;
	/**
	 * Started by startClientServer; disconnect stops it and waits for it to end.
	 */
	private DSCClientServer		   appletServer				= null;

	private MCADLogger	clientLogger		   = null;

	private DSCClientResourceBundle resourceBundle = null;
	private IEFNotificationHandler notificationHandler = null;
	
	/**
	 * Every server request made in this class goes through this communicator's
	 * uploadObjectToServer, and RefreshLinksHelper is given the same instance.
	 */
	private DSCClientServerCommunicator clientServerCommunicator = null;

	/**
	 * Instance of the login extension class named in the registry, created reflectively in
	 * setCustomLoginResponseObjects.
	 */
	private Object				extendedClientContext = null;
	/**
	 * Replaced by the LIN_PSUACTIVE value at login; when it is "true" the registry is an
	 * ENOIEFClientRegistry and empty titles are supported.
	 */
	private String				isXContext			= "false";
	/**
	 * Read from LIN_SEARCHMODE at login.
	 */
	private String				searchMode			= "";
	/**
	 * Read from LIN_INTEGNAMEPAGEDET at login.
	 */
	private String				pageObjectData		= "";
	
	private String				_myAppsURL			= "";
	private String				_registryURL		= "";

	/**
	 * ENOIEFClientGlobalConfigObject per integration name, filled by getClientGCO.
	 */
	private  HashMap integNameToGCOAttrs = null;
    /**
     * Starts as an empty map and is replaced wholesale by LIN_LCOATTRVALS at login; the ping
     * interval, design change interval and directory alias map are read from it.
     */
    private  HashMap lcoAttrValues = null;
    /**
     * Built lazily from lcoAttrValues by getClientLCO.
     */
    private  ENOIEFClientLocalConfigObject _clientLCO = null;

	/**
	 * Full client setup that detects the OS, always starts the worker thread and resolves the
	 * local host name. Any exception is only logged, so a failure part way leaves the later fields
	 * at their defaults.
	 */
	public DSCClientContextHelper(DSCClientContext mcadContext)
	{
		try
		{
			this.clientLogger = mcadContext.getDebugLogger();
			this.resourceBundle = mcadContext.getResourcebundle();
			this.acceptLanguage = mcadContext.getAcceptLanguage();

			this.isXContext = mcadContext.isXContext();

			// Any os.name without the substring "Windows", for example "Linux", sets the flag to
			// "false"; the default stays "true".
			String clientOS = System.getProperty("os.name");
			if (clientOS.indexOf("Windows") < 0)
			{
				this.isClientOSWindows = "false";
			}
            // The caches are created before the communicator and thread so no later call finds
            // them null.
            this.integrationNameGCOMappingTable = new Hashtable();
            this.integNameToGCOAttrs =  new HashMap();
            this.lcoAttrValues = new HashMap();
            this.integrationNameCanResolveConflictUUIDTable = new Hashtable();

            this.clientServerCommunicator = new DSCClientServerCommunicator(mcadContext);

         		this.workerThread = new IEFWorkerThread();
			(new Thread(this.workerThread, "IEF Worker Thread")).start();
			// The host name is looked up last, so if it fails everything above is already set and
			// the machine name stays empty.
			this.clientMachineName = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			clientLogger.printStackTrace(e);
		}
	}

	/**
	 * Variant for callers that already know the OS and machine name: both are taken as given
	 * instead of detected. The worker thread is started only when startWorkerThread is true, so
	 * getWorkerThread can return null, and isXContext keeps "false" until login.
	 */
	public DSCClientContextHelper(DSCClientContext mcadContext, String isCientOSWindows, String clientMachineName, boolean startWorkerThread)
	{
		try
		{
			this.clientLogger = mcadContext.getDebugLogger();
			this.resourceBundle = mcadContext.getResourcebundle();
			this.acceptLanguage = mcadContext.getAcceptLanguage();

			this.clientMachineName = clientMachineName;
			this.isClientOSWindows = isCientOSWindows;
            this.integrationNameGCOMappingTable = new Hashtable();
            this.integNameToGCOAttrs =  new HashMap();
            this.lcoAttrValues = new HashMap();
            this.integrationNameCanResolveConflictUUIDTable = new Hashtable();
			// Start the communication layer for the Client
            this.clientServerCommunicator = new DSCClientServerCommunicator(mcadContext);

			// Start the worker thread only when requested
			if(startWorkerThread)
			{
				this.workerThread = new IEFWorkerThread();
				(new Thread(this.workerThread, "IEF Worker Thread")).start();
			}
		}
		catch (Exception e)
		{
			clientLogger.printStackTrace(e);
		}
	}

	/**
	 * Stops the client server first and joins it so its thread has ended before the worker thread
	 * and job queue are stopped. All three references are then cleared so a later getJobQueue
	 * builds a fresh queue; if a step throws, the error is logged and the references are left as
	 * they were.
	 */
	public void disconnect()
	{
		try
		{
			if (this.appletServer != null)
			{
				this.appletServer.stopTheServer();
				this.appletServer.join();
			}

			if (this.workerThread != null)
			{
				this.workerThread.stopThread();
			}

			if (this.jobQueue != null)
			{
				this.jobQueue.stopQueue();
			}

			this.appletServer = null;
			this.workerThread = null;
			this.jobQueue = null;
		}
		catch (Exception e)
		{
			String errorMessage = DSCClientException.getErrorMessage("Failed to logout from session", e);
			DSCClientException.getErrorCode("IEF0021300064", e);

			this.clientLogger.logError("[DSCClientContextHelper.disconnect] Exception: " + errorMessage);
			this.clientLogger.printStackTrace(e);
		}
	}

	/**
	 * Creates the client server around the socket-based client and starts it at once; disconnect
	 * is what stops it.
	 */
	public void startClientServer(DSCClientContext mcadContext, DSCSocketBasedClient socketBasedClient)
	{
		this.appletServer = new DSCClientServer(mcadContext, socketBasedClient);
		this.appletServer.start();
	}

	/**
	 * This method is used for setting the flag to see what is the login status
	 * of the user.
	 *
	 * @param userLoginStatus
	 *            Tells whether the user has successfully logged into the system
	 *            or not.
	 */
	public void setUserLoginStatus(String userLoginStatus)
	{
		// Boolean parsing gives true only for "true" in any letter case; null or any other text,
		// for example "yes", gives false.
		this.userLoginStatus = new Boolean(userLoginStatus).booleanValue();
	}
	/**
	 * This method is used for setting the login status of the user. When user
	 * is trying to login the applet will query the server for log user into the
	 * MCADServlet. Depending upon the response from the server the
	 * userLoginStatus flag will be set.
	 *
	 * @param userLoginStatus
	 *            Tells whether the user has successfully logged into the system
	 *            or not.
	 * @return It return Boolean.TRUE or Boolean.FALSE of type String.
	 */
	public String setUserLoginStatus(DSCClientContext mcadclientContext, String userLoginStatus) throws DSCClientException
	{
		// Stays "true" unless a login or logout request fails. An argument that is neither "true"
		// nor "false" in any case changes nothing and returns "true".
		String returnStatus = "true";

		if(userLoginStatus.equalsIgnoreCase("true"))
		{
			try
			{		
				// Need to do this because server has to create the working set
				if(MCADAppletServletProtocol.DEBUG_BUILD)
				{
					this.clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] Sending the Login message to server for Working set creation....");
				}

				// Login request: the command name plus the client's language, machine name, OS
				// flag, SSO flag and integration name.
				Hashtable loginAPIObjects = new Hashtable();
				loginAPIObjects.put("Command", "handleLoginExCommand");
				loginAPIObjects.put("Accept-Language", this.acceptLanguage);
				loginAPIObjects.put("ClientMachineName", this.clientMachineName);
				loginAPIObjects.put("IsOSWindows", this.isClientOSWindows);

				loginAPIObjects.put("SSOLogin", java.lang.Boolean.toString(mcadclientContext.isSSOLogin()));

				loginAPIObjects.put("IntegrationName", mcadclientContext.getIntegrationName());

				// The reply is a Hashtable keyed by LIN_ names; setLoginResponse consumes most of
				// it, and the security context, role, project, organisation and settings entries
				// are turned into nodes below.
				Hashtable loginResponseObjects = (Hashtable) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",loginAPIObjects);
				// If setLoginResponse throws, the catch below marks the user logged out and
				// returns "false".
				this.setLoginResponse(mcadclientContext,loginResponseObjects);

				IEFXmlNode lincudet = (IEFXmlNode) loginResponseObjects.get("LIN_USERDET");

				// START: Set the IEFXmlNode objects to the clientcontext
				Hashtable scMap = this.getSecurityContextNodeForResponse((Hashtable) loginResponseObjects.get("LIN_SCDET"), (Hashtable) loginResponseObjects.get("LIN_SCROLEDET"), (Hashtable) loginResponseObjects.get("LIN_SCPRJDET"), (Hashtable) loginResponseObjects.get("LIN_SCORGDET"));

				// getSecurityContextNodeForResponse always returns these four keys, so each setter
				// receives a node, possibly empty.
				mcadclientContext.setSecurityContextListNode((IEFXmlNode) scMap.get("securityContextListNode"));
				mcadclientContext.setRoledisplaynameListNode((IEFXmlNode) scMap.get("roledisplaynameListNode"));
				mcadclientContext.setProjdisplaynameListNode((IEFXmlNode) scMap.get("projdisplaynameListNode"));
				mcadclientContext.setOrgdisplaynameListNode((IEFXmlNode) scMap.get("orgdisplaynameListNode"));

				// The global and local settings nodes are handed to the context as sent by the
				// server.
				mcadclientContext.setGCOSettingNode((IEFXmlNode) loginResponseObjects.get("LIN_GSETTINGS"));

				mcadclientContext.setLCOSettingNode((IEFXmlNode) loginResponseObjects.get("LIN_LSETTINGS"));
				// END: Set the IEFXmlNode objects to the clientcontext
			}
			catch (Exception e)
			{
				// Any failure on the login path leaves the user logged out and the result "false"
				// before the managed exception is created with the localised message.
				this.userLoginStatus = false;
				returnStatus = "false";
				DSCClientException.createManagedException("IEF0011200060",this.resourceBundle.getString("mcadIntegration.Client.Message.IEF0011200060"), e);
			}
		}
		else if (userLoginStatus.equalsIgnoreCase("false"))
		{
			// The invalidate request is sent only when the user is not logged in yet, which is
			// checked before the flag is reset below; a failure here is only logged.
			try
			{
				// Invalidate the current http session if the user is not logged in
				if (!this.getUserLoginStatus()) {
					Hashtable doNotInvalidateAPIObjects = new Hashtable();
					doNotInvalidateAPIObjects.put("invalidatecurrenthttpsession", "true");
					this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",doNotInvalidateAPIObjects);
				}
			}
			catch (Exception e)
			{
				this.clientLogger.logDebug("Error while invalidating session: " + e.getMessage());
			}
			// This is a case where a valid user wants to logout of the system
			this.userLoginStatus = false;
			// The logout command is sent only if a local config object was fetched or the last
			// login stored a non-empty LCO attribute map. Clearing localConfigObject makes the
			// next getLCO ask the server again.
			if(this.localConfigObject != null || !this.getLCOAttrValues().isEmpty() )
			{
				this.localConfigObject = null;

				try
				{
					if(MCADAppletServletProtocol.DEBUG_BUILD)
					{
						this.clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] Sending the logout message to server...");
					}
					Hashtable logoutAPIObjects = new Hashtable();
					logoutAPIObjects.put("Command","handleLogoutCommand");

					// The reply is read as a String and used only for debug logging.
					String statusReceived = (String) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",logoutAPIObjects);

					if(MCADAppletServletProtocol.DEBUG_BUILD)
					{
						this.clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] Reply from server is: " + statusReceived);
						this.clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus]*** Server successfully logged out ***");
					}
				}
				catch (Exception e)
				{
					// A failed logout still leaves the user logged out and returns "false".
					this.userLoginStatus = false;
					returnStatus = "false";
	
					DSCClientException.createManagedException("IEF0021200061",this.resourceBundle.getString("mcadIntegration.Client.Message.IEF0021200061"), e);
				}
			}
		}

		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			this.clientLogger.logDebug("[DSCClientContextHelper.setUserLoginStatus] User login status : " + this.userLoginStatus);
		}
		return returnStatus;
	}

	/**
	 * Turns the four login tables into IEFXmlNode lists: one securitycontext child per name in
	 * securitycontextlist, and one display-name child per key of the role, project and
	 * organisation tables. For example a list ["A","B"] with default "B" gives two securitycontext
	 * nodes, only the second with isdefault="true".
	 */
	private Hashtable<String, IEFXmlNode> getSecurityContextNodeForResponse(Hashtable securityContextDet, Hashtable scroleDet, Hashtable scprjDet, Hashtable scOrgDet)
	{
		Hashtable<String, IEFXmlNode> response = new Hashtable<String, IEFXmlNode>();
		IEFXmlNode usercontextNode = new IEFXmlNodeImpl(1);
		IEFXmlNode roledisplaynameListNode = new IEFXmlNodeImpl(1);
		IEFXmlNode projdisplaynameListNode = new IEFXmlNodeImpl(1);
		IEFXmlNode orgdisplaynameListNode = new IEFXmlNodeImpl(1);

		usercontextNode.setName("usersecuritycontext");
		roledisplaynameListNode.setName("roledisplaynamelist");

		// If there is no default, equals never matches and no context node is marked as default.
		String defaultSecurityContext = (String) securityContextDet.get("defaultsecuritycontext");

		IEFXmlNode contextNode;
		Vector securityContextList = (Vector) securityContextDet.get("securitycontextlist");
		// Without a context list the role, project and organisation tables are not read and four
		// empty nodes are returned, only two of them named.
		if (securityContextList == null)
		{
			// No security contexts, return empty nodes
			response.put("securityContextListNode", usercontextNode);
			response.put("roledisplaynameListNode", roledisplaynameListNode);
			response.put("projdisplaynameListNode", projdisplaynameListNode);
			response.put("orgdisplaynameListNode", orgdisplaynameListNode);
			return response;
		}

		// Populate the security context
		for (int i = 0; i < securityContextList.size(); i++)
		{
			String contextName = (String) securityContextList.get(i);
			contextNode = new IEFXmlNodeImpl(1);
			contextNode.setName("securitycontext");
			contextNode.setAttributeValue("name", contextName);

			if (contextName.equals(defaultSecurityContext))
			{
				contextNode.setAttributeValue("isdefault", "true");
			}

			usercontextNode.addNode(contextNode);
		}

		// Populate the display name for role
		Set rolesName = scroleDet.keySet();
		// Unlike the project and organisation tables, the role table has no null check, so
		// LIN_SCROLEDET must be present whenever a context list is. Hashtable iteration order is
		// unspecified, so child order need not match the server's.
		for (Iterator iter = rolesName.iterator(); iter.hasNext();)
		{
			String roleName = (String) iter.next();
			String displayName = (String) scroleDet.get(roleName);
			contextNode = new IEFXmlNodeImpl(1);
			contextNode.setName("roledisplayname");
			contextNode.setAttributeValue("rolename", roleName);
			contextNode.setAttributeValue("displayname", displayName);
			roledisplaynameListNode.addNode(contextNode);
		}

		// Populate the display name for project
		if (scprjDet != null)
		{
			// The list node is named only when the table exists; otherwise an unnamed empty node
			// is returned.
			projdisplaynameListNode.setName("projectdisplaynamelist");
			Set projNames = scprjDet.keySet();
			for (Iterator iter = projNames.iterator(); iter.hasNext();)
			{
				String projName = (String) iter.next();
				String displayName = (String) scprjDet.get(projName);
				contextNode = new IEFXmlNodeImpl(1);
				contextNode.setName("projectdisplayname");
				contextNode.setAttributeValue("projectname", projName);
				contextNode.setAttributeValue("displayname", displayName);
				projdisplaynameListNode.addNode(contextNode);
			}
		}

		// Populate the display name for organization
		if (scOrgDet != null)
		{
			orgdisplaynameListNode.setName("organizationdisplaynamelist");
			Set orgNames = scOrgDet.keySet();
			for (Iterator iter = orgNames.iterator(); iter.hasNext();)
			{
				String orgName = (String) iter.next();
				String displayName = (String) scOrgDet.get(orgName);
				contextNode = new IEFXmlNodeImpl(1);
				contextNode.setName("organizationdisplayname");
				contextNode.setAttributeValue("organizationname", orgName);
				contextNode.setAttributeValue("displayname", displayName);
				orgdisplaynameListNode.addNode(contextNode);
			}
		}

		response.put("securityContextListNode", usercontextNode);
		response.put("roledisplaynameListNode", roledisplaynameListNode);
		response.put("projdisplaynameListNode", projdisplaynameListNode);
		response.put("orgdisplaynameListNode", orgdisplaynameListNode);

		return response;
	}

	/**
	 * This method is used for setting the login response from the the server.
	 * After a use is successfully logged into the system, we get few objects
	 * (Working set) from it which is use for further communication with the
	 * server.
	 *
	 * @param loginResponseObjects
	 *            Response from the server is in form of a Hashtable.
	 */
	public void setLoginResponse(DSCClientContext context, Hashtable loginResponseObjects) throws DSCClientException
	{
		// Marked logged in before any parsing, so a step that fails later leaves the flag true
		// unless the catch below resets it.
		this.userLoginStatus = true;
		try
		{
			this.clientLogger.logDebug("[NEW:DSCClientContextHelper.setLoginResponseObjects] loginResponseObjects size: " + loginResponseObjects.size());
			// Each field is overwritten with the reply's value, so a missing key sets null rather
			// than keeping the field's initial default.
			this.iefProperties = (Properties) loginResponseObjects.get("LIN_IEFPROP");
			this.userName = (String) loginResponseObjects.get("LIN_USERNM");
			
			this.rapidFileAccessServletURL = (String) loginResponseObjects.get("LIN_RFAURL");
			this.rapidFileAccessServerMappedDrive = (String) loginResponseObjects.get("LIN_RFAMAPPEDDRV");

			// Custom table handed to createClientRegistry further down, which needs it non-null.
			Vector clientRegistry = (Vector) loginResponseObjects.get("LIN_CUSTOMTBL");

			// Extended objects passed to the login extension's execute method.
			Vector customUserObjects = (Vector) loginResponseObjects.get("LIN_EXTENDED");
			this.userBusID = (String) loginResponseObjects.get("LIN_USERID");
			this.systemCaseSensitivity = (String) loginResponseObjects.get("LIN_CASESENSITIVE");
			this.tenantName = (String)loginResponseObjects.get("LIN_TENANTNM");			
			if ("OnPremise".equals(this.tenantName)) this.tenantName = ""; // the server's no-tenant name (DSCClientContext.setTenant's too); "" is no tenant here
			this.dateSettingsMap = (Hashtable)loginResponseObjects.get("LIN_DTSETTINGS");

			this.cloudLicenseEnvValue = (String)loginResponseObjects.get("LIN_CLOUDENV");
			this.searchMode = (String)loginResponseObjects.get("LIN_SEARCHMODE");

			Hashtable securityContextListNode = (Hashtable) loginResponseObjects.get("LIN_SCDET");

			Hashtable scroleDet = (Hashtable) loginResponseObjects.get("LIN_SCROLEDET");

			// START: Get "MyApps" & "Registry" URL, on successful login
			this._myAppsURL = (String)loginResponseObjects.get("LIN_MYAPPSURL");
			this._registryURL = (String)loginResponseObjects.get("LIN_REGISTRYURL");
			// END: Get "MyApps" & "Registry" URL, on successful login

			// START:List of integrations which need LRD to be OFF
			List lListRDOFFIntegs = (List) loginResponseObjects.get("LIN_LRDOFF_UPSINTEGS");
			// The integration lists for LRD and UPS are passed to the context as received,
			// possibly null.
			context.setLrdDisabledForInteg(lListRDOFFIntegs);
			this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] setLrdDisabledForInteg: " + lListRDOFFIntegs);
			// END:List of integrations which need LRD to be OFF

			// START:get the list of integrations which supports UPS, from server
			List lSupportedUPSIntegs = (List) loginResponseObjects.get("LIN_UPSINTEGS");
			context.setSupportedUPSIntegrations(lSupportedUPSIntegs);
			this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] lSupportedUPSIntegs: " + lSupportedUPSIntegs);
			// END:get the list of integrations which supports UPS, from server

			// START: Get psu session status i.e. set is XContext
			boolean supportEmptyTitleInteg = false;
			try
			{
				// A non-string LIN_PSUACTIVE fails the cast before the assignment, and the ignored
				// exception leaves isXContext and the context unchanged.
				this.isXContext = (String) loginResponseObjects.get("LIN_PSUACTIVE");
				context.setXContext(this.isXContext);
			} catch(Exception ex) {
		  	   //ignore the exeception
		  	}
			// END: Get psu session status i.e. set is XContext
		  	
		  	if(isXContext != null && this.isXContext.equalsIgnoreCase("true"))
			{
				// Empty titles are supported and the additional info node is passed on only in the
				// X context; otherwise the context is told false.
				supportEmptyTitleInteg = true;
		  		// get xcontext info elements
				IEFXmlNode additionalInfoNode = (IEFXmlNode) loginResponseObjects.get("LIN_ADDITIONINFO");
				context.setAdditionalInfoContent(additionalInfoNode);
			}
			context.setSupportEmptyTitleInteg(supportEmptyTitleInteg);

			// Get the page object data from the login response map
            this.pageObjectData = (String)loginResponseObjects.get("LIN_INTEGNAMEPAGEDET");
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Reading loginResponseObjects");
			}
            // Replaces the map built by the constructor; the ping interval, design change
            // interval, alias map and link refresh below all read from it.
            this.lcoAttrValues = (HashMap) loginResponseObjects.get("LIN_LCOATTRVALS");

            try
			{
                String pingIntervalString = getAttributeValue(this.lcoAttrValues, "MCADInteg-PingInterval");
                if (pingIntervalString != null)
				{
                    // The value is in seconds, so "5" gives 5000 ms; a non-numeric value is caught
                    // below and the 2000 ms default stays.
                    this.pingInterval = Integer.parseInt(pingIntervalString) * 1000; // time is in seconds, convert to milliseconds
				}
            }
            catch (NumberFormatException nfe)
			{
                   this.clientLogger.logError("[DSCClientContextHelper.setLoginResponseObjects] Unable to set applet ping interval.\n Setting it to default [2 Secs].");
                   this.clientLogger.printStackTrace(nfe);
            }
            if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Setting applet ping interval to " + this.pingInterval);
            }
            // The registry must exist before the login extension runs, since
            // setCustomLoginResponseObjects looks up the loginactions handler in it.
            createClientRegistry(clientRegistry);
			setCustomLoginResponseObjects(context, customUserObjects);

			// START: Set the Timer
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Starting Notification Timer");
			}

			// In minutes with a default of 1; a non-numeric value throws NumberFormatException
			// into the outer catch and skips every step after it.
			int designChangePingInterval = 1;

			String designChangesReportInterval = (String) getAttributeValue(this.lcoAttrValues, "IEF-DesignChangesReportInterval");
			if (designChangesReportInterval != null)
			{
				designChangePingInterval = Integer.parseInt(designChangesReportInterval);
			}

			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] designChangePingInterval = " + (designChangePingInterval * 60 * 1000));
			}
			
			// Zero or a negative value disables the timer; for example 3 gives 3 * 60 * 1000 =
			// 180000 ms.
			if(designChangePingInterval > 0)
			{
				this.notificationHandler = IEFNotificationHandler.startNotificationTimer(designChangePingInterval * 60 * 1000, context);
			}
			// END: Set the Timer

			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Login response object size: " + loginResponseObjects.size());
				this.clientLogger.logDebug("[DSCClientContextHelper.setLoginResponseObjects] Server successfully created/retrieved working set");
			}

			// After successfully setting the object set the userHardlinkDirectory
			this.setUserHardlinkDirectory(context);

			// After successfully setting the information from login setting the UserDirAliasMap.
			context.setUserDirAliasMap(this.getUserDirAliasMap());
			
			// After successfully setting the information from login refresh the links
			RefreshLinksHelper refreshHelper = new RefreshLinksHelper(context, this.clientServerCommunicator, lcoAttrValues);
			// Links are refreshed last, after the hardlink directory and alias map are set on the
			// context, using this reply's LCO attribute values.
			refreshHelper.refreshLinks();
		}
		catch (Exception e)
		{
			// Failures are reported only when LIN_CLOUDENV is null or empty; with a cloud value
			// the error is swallowed and the user stays logged in.
			if(null == this.cloudLicenseEnvValue || this.cloudLicenseEnvValue.equals(""))
			{
				userLoginStatus = false;
				DSCClientException.createException(this.resourceBundle.getString("mcadIntegration.Applet.Message.ServerFailedToCreateOrCheckoutWorkingSet"),e);
			}
		}
	}

	/**
	 * Parses IEF-UserDirectoryAlias-Map as newline-separated lines of the form
	 * alias|user=value,user=value. For example "D1|u1=a,u2" gives D1 mapped to {u1=a, u2=""}. A
	 * line without a user part gives the alias an empty map, a repeated alias keeps the last
	 * line's map, and a missing attribute gives an empty table.
	 */
	private Hashtable getUserDirAliasMap()
	{
		String tokenDelimiter = "\n";
		String fieldDelimiter = "|";
		Hashtable aliasMap = new Hashtable();
		String userDirAliasMapString = this.getAttributeValue(this.lcoAttrValues, "IEF-UserDirectoryAlias-Map");
		if(userDirAliasMapString != null)
		{
			StringTokenizer token = new StringTokenizer(userDirAliasMapString, tokenDelimiter);
			while(token.hasMoreElements())
			{
				String tokenString = (String)token.nextElement();

				StringTokenizer fieldTokens = new StringTokenizer(tokenString, fieldDelimiter);
				if(fieldTokens.hasMoreElements())
				{
					String dirAlias = (String)fieldTokens.nextElement();
					Hashtable userNameMap = new Hashtable();
					if(fieldTokens.hasMoreElements())
					{
						String userNameString = (String) fieldTokens.nextElement();
						StringTokenizer userMapTokens = new StringTokenizer(userNameString, ",");
						while(userMapTokens.hasMoreElements())
						{
							String userMapTokenString = (String) userMapTokens.nextElement();
							StringTokenizer userMapTokensList = new StringTokenizer(userMapTokenString, "=");
							if(userMapTokensList.hasMoreElements())
							{
								String userMapKey = (String)userMapTokensList.nextElement();
								// A user entry without "=" maps to an empty string; with "u=a=b"
								// only "a" is kept.
								userNameMap.put(userMapKey, userMapTokensList.hasMoreElements() ? (String)userMapTokensList.nextElement() : "");
							}
						}
					}
					aliasMap.put(dirAlias, userNameMap);
				}
			}
		}
		return aliasMap;
	}

	/**
	 * Plain lookup; the map must be non-null, which fails when a login reply lacked
	 * LIN_LCOATTRVALS.
	 */
	private String getAttributeValue(HashMap attrstMap, String attrName)
	{
		return (String) attrstMap.get(attrName);
	}

	/**
	 * Loads the class registered for "loginactions", constructs it with the DSCClientContext and
	 * calls its execute(Vector) with the LIN_EXTENDED objects. The class needs a public
	 * constructor taking DSCClientContext and a public execute(Vector) method. Failures are logged
	 * and not rethrown, so login continues.
	 */
	private void setCustomLoginResponseObjects(DSCClientContext mcadclientContext,Vector customUserObjects)
	{
		String extendedLoginCommandHandlerName = (this.clientRegistry == null) ? null : this.clientRegistry.getCommandHandlerName("loginactions");
		this.clientLogger.logDebug("[DSCClientContextHelper.setCustomLoginResponseObjects] extendedLoginCommandHandlerName:" + extendedLoginCommandHandlerName );

		if(extendedLoginCommandHandlerName != null && !extendedLoginCommandHandlerName.equals(""))
		{
			Class customLoginClass = null;
			Class [] argsClass = new Class[1];
			try
			{
				//get DSCClientContext Class
				argsClass[0] = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
				//get command handler class
				customLoginClass = Class.forName(extendedLoginCommandHandlerName);
				//get constructor of command handler
				Constructor constructor = customLoginClass.getConstructor(argsClass);

				// prepare constructor arguments
				Object [] arglist = new Object[1];
				arglist[0] = (Object) mcadclientContext;

				// call constractor of command handler
				this.extendedClientContext = constructor.newInstance(arglist);

				Class [] eLoginArgsClass = new Class[1];
				eLoginArgsClass[0] = Class.forName("java.util.Vector");

				// get execute method
				Method extendedLoginExecuteMethod = customLoginClass.getMethod("execute",eLoginArgsClass);
				// prepare method arguments
				Object [] eLoginArgs = new Object[1];
				eLoginArgs[0] =  (Object) customUserObjects;

				//call execute method
				extendedLoginExecuteMethod.invoke(this.extendedClientContext,eLoginArgs);
			}
			catch(InvocationTargetException ite)
			{
				// Errors thrown inside the handler's own code arrive wrapped, so the wrapped cause
				// is logged instead of the reflection wrapper.
				Throwable targetError = ite.getTargetException();
				this.clientLogger.logDebug("[DSCClientContextHelper.setCustomLoginResponseObjects()]Error while calling Extended Login execute method. Error :"  +targetError.getMessage());
				this.clientLogger.printStackTrace(targetError);
			}
			catch(Exception e)
			{
				this.clientLogger.logDebug("[DSCClientContextHelper.setCustomLoginResponseObjects()] Critical Error while creating customLoginClass Error:" + e.getMessage());
				this.clientLogger.printStackTrace(e);
			}
		}
	}

	public Object getExtendedClientContext()
	{
		return this.extendedClientContext;
	}

	/**
	 * This is the getter method for the login status of the user.
	 *
	 * @return This returns true if the user has successfully logged into the
	 *         system , else false.
	 */
	public boolean getUserLoginStatus()
	{
		return this.userLoginStatus;
	}

    /**
	 * This is getter method for global config object. First it checks whether
	 * to create a new GCO. If yes then creates new else old only. It will make
	 * a call to the server and then returns the GlobalConfigObject to the
	 * caller.
	 *
	 * @param integName -
	 *            Represents the integration name who's GCO you want to retrieve.
     * @return An instance of GlobalConfigObject will be returned to the caller.
	 */
    public MCADGlobalConfigObject getGCO(String integName) throws DSCClientException
	{
		// Shortcut that keeps the license check.
		return this.getGCO(integName, Boolean.valueOf(false));
	}

    /**
     * Returns the cached object for the name, or asks the server once and caches its reply. The
     * cache key ignores ignoreLicenceCheck, so an object fetched with the check skipped is also
     * returned to later calls that keep it, and the other way round.
     */
    public MCADGlobalConfigObject getGCO(String integName, Boolean ignoreLicenceCheck) throws DSCClientException
	{
        Hashtable getGlobalConfigObjectAPIObjects = null;
        MCADGlobalConfigObject globalConfigObject = null;
        clientLogger.logDebug("[getGCO()]--integrationName>>"+integName+"---integrationNameGCOMappingTable>>"+integrationNameGCOMappingTable);
        if (integrationNameGCOMappingTable.containsKey(integName))
		{
            globalConfigObject = (MCADGlobalConfigObject) integrationNameGCOMappingTable.get(integName);
		}
        else
		{
            getGlobalConfigObjectAPIObjects = new Hashtable();
            getGlobalConfigObjectAPIObjects.put("Command", "getGlobalConfigObject");
            getGlobalConfigObjectAPIObjects.put("IntegrationName", integName);
			// The IgnoreLicenseCheck key is added only when requested and is omitted rather than
			// sent as false.
			if (ignoreLicenceCheck.booleanValue())
			{
				getGlobalConfigObjectAPIObjects.put("IgnoreLicenseCheck", "true");
			}
            
			globalConfigObject = (MCADGlobalConfigObject) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing", getGlobalConfigObjectAPIObjects);
            integrationNameGCOMappingTable.put(integName, globalConfigObject);
		}

		return globalConfigObject;
	}

	/**
	 * Expects a non-null Vector of two Hashtables; with any other size the registry is left as it
	 * was, which is null on first login. In the X context an ENOIEFClientRegistry is stored under
	 * the DSCClientRegistry field type.
	 */
	private void createClientRegistry(Vector commandobject) throws DSCClientException
	{
		if(commandobject.size() == 2)
		{
			if("true".equalsIgnoreCase(this.isXContext))
			{
				this.clientRegistry = new ENOIEFClientRegistry((Hashtable) commandobject.elementAt(0), (Hashtable) commandobject.elementAt(1));
			}
			else
			{
		        this.clientRegistry = new DSCClientRegistry((Hashtable) commandobject.elementAt(0), (Hashtable) commandobject.elementAt(1));
		    }
		}
	}

	public DSCClientRegistry getClientRegistry() throws DSCClientException
	{
		return this.clientRegistry;
	}

	public String getUserBusID()
	{
		return this.userBusID;
	}

	public String getSystemCaseSensitivity()
	{
		return this.systemCaseSensitivity;
	}

	public String getSearchMode()
	{
		return this.searchMode;
	}
	// "MyApps" URL received on successful login
	public String getMyAppsURL()
	{
		return this._myAppsURL;
	}
	// "Registry" URL received on successful login
	public String getRegistryURL()
	{
		return this._registryURL;
	}
	public String getPageObjectData()
	{
		return this.pageObjectData;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getMCADProperty(String IEFPropertyName)
	{
		// Needs iefProperties from a login that supplied LIN_IEFPROP.
		return iefProperties.getProperty(IEFPropertyName);
	}

	public void setMCADProperty(String IEFPropertyName, String IEFPropertyValue)
	{
		// Only updates the Properties object held here; no request is sent to the server.
		iefProperties.setProperty(IEFPropertyName, IEFPropertyValue);
	}

	public String getRapidFileAccessServletURL()
	{
		return this.rapidFileAccessServletURL;
	}

	public String getRapidFileAccessServerMappedDrive()
	{
		return this.rapidFileAccessServerMappedDrive;
	}

	public IEFWorkerThread getWorkerThread()
	{
		return this.workerThread;
	}

	/**
	 * Created on first call with the given context and 1 as its second argument; later calls
	 * return the same queue whatever context is passed, until disconnect clears it.
	 */
	public IEFJobQueue getJobQueue(DSCClientContext mcadClientContext)
	{
		if (this.jobQueue == null)
		{
			this.jobQueue = new IEFJobQueue(mcadClientContext, 1);
		}
		return this.jobQueue;
	}

	public IEFNotificationHandler getNotificationHandler()
	{
		return this.notificationHandler;
	}

	public String getUserHardlinkDirectory()
	{
		return this.userHardlinkDirectory;
	}

	public void setUserHardlinkDirectory(DSCClientContext context)
	{
		try
		{
		   String   aURLString = this.getRapidFileAccessServletURL();
		   String   userBusObjectID = this.userName;
		   String   anIPOrDomainName = null;

		   URL   servletURL = new URL(aURLString);

		   // Extract the host name from the URL
		   anIPOrDomainName = servletURL.getHost();

		   String   aRapidFileAccessServerMappedDriveLetter = this.getRapidFileAccessServerMappedDrive();

		   if (aRapidFileAccessServerMappedDriveLetter != null && !aRapidFileAccessServerMappedDriveLetter.equals("") && !aRapidFileAccessServerMappedDriveLetter.equals("null"))
		   {
			   this.userHardlinkDirectory = aRapidFileAccessServerMappedDriveLetter + context.getFileSeparator() + userBusObjectID;
		   }
		   else
		   {
			   this.userHardlinkDirectory = "\\\\" + anIPOrDomainName + context.getFileSeparator() + userBusObjectID;
		   }

		   this.userHardlinkDirectory = IEFCommandPreProcessor.getModifiedDirPath(this.userHardlinkDirectory, this.isClientOSWindows);

		   this.clientLogger.logDebug("[DSCClientContextHelper.setUserHardlinkDirectory] UserHardlinkDirectory :" + this.userHardlinkDirectory);
		}
		catch (Exception e)
		{
		   this.clientLogger.logDebug("[DSCClientContextHelper.setUserHardlinkDirectory] Error while preparing UserHardlinkDirectory. Error :" + e.getMessage());
		   this.clientLogger.printStackTrace(e);
		}
	}

    public void setLocalConfigObject(MCADLocalConfigObject obj)
	{
		this.localConfigObject = obj;
        // Replacing the LCO also empties the GCO cache, so the next getGCO for any integration
        // asks the server again; the client GCO cache and other caches are kept.
        integrationNameGCOMappingTable.clear();
	}

	public MCADLocalConfigObject getLCO() throws DSCClientException
	{
		try
		{
			this.clientLogger.logDebug("[getLCO()]-Existing LCO obj>>"+this.localConfigObject);
			// The server is asked only while no LCO is cached; setLocalConfigObject or a logout
			// resets it, and exceptions are logged and passed on to the caller.
			if( this.localConfigObject == null)
			{
				this.clientLogger.logDebug("[getLCO()]-Get LCO obj from server>>");
		  // Call the server to get the Local Config Object
		  Hashtable getLocalConfigObjectAPIObjects;
		  getLocalConfigObjectAPIObjects = new Hashtable();
		  getLocalConfigObjectAPIObjects.put("Command", "getLocalConfigObject");

				this.localConfigObject = (MCADLocalConfigObject) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",getLocalConfigObjectAPIObjects);
				this.clientLogger.logDebug("[getLCO()]- LCO obj from server>>"+this.localConfigObject);
			}
		}
		catch (Exception ex)
		{
			 ex.printStackTrace();
			 this.clientLogger.printStackTrace(ex);
			 this.clientLogger.logDebug("[getLCO()]- exception in getLCO>>");
		  throw ex;
		}
		return this.localConfigObject;
	}

	public long getPingInterval(){
		// The int millisecond value is widened to long.
		return this.pingInterval;
	}

	public String getClientMachineName(){
		return this.clientMachineName;
	}

	public String getTenantName()
	{
		return this.tenantName;
	}

	public Hashtable getDateSettingsMap()
	{
		return this.dateSettingsMap;
	}
    /**Tells whether the given user directory is aliased for the integration.
     *
     * @param context
     * @param strIntegrationName
     * @param userDirectory
     * @return true if the user directory alias map of the integration contains the directory
     */
	public boolean isDirectoryAliased(DSCClientContext context, String strIntegrationName, String userDirectory)
	{
		// True only when the context has an alias registration for the integration and that
		// non-empty map has userDirectory as a key; the mapped values are not checked.
		boolean isDirAliased = false;
		if(context.isUserDirAliasRegistered(strIntegrationName))
		{
			Hashtable userNameMap = context.getUserDirAliasMap(strIntegrationName);
			if(userNameMap != null && userNameMap.size() > 0)
			{
				if(userNameMap.containsKey(userDirectory))
				{
					isDirAliased= true;
				}
			}
		}
		return isDirAliased;
	}

	public boolean canResolveUUIDConflict(DSCClientContext context, String integrationName) throws DSCClientException
	{
		boolean retVal=false;

		// The server is asked once per integration name and its reply, which must be a Boolean, is
		// cached for every later call.
		if(integrationNameCanResolveConflictUUIDTable.containsKey(integrationName))
		{
			retVal =((Boolean) integrationNameCanResolveConflictUUIDTable.get(integrationName)).booleanValue();
		}
		else
		{    
			Hashtable getCanResolveUUID;
			getCanResolveUUID = new Hashtable();
	        getCanResolveUUID.put("Command", "canResolveUUIDConflict");
	        getCanResolveUUID.put("IntegrationName", integrationName);
            
			retVal = ((Boolean) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",getCanResolveUUID)).booleanValue();
			
			integrationNameCanResolveConflictUUIDTable.put(integrationName, new Boolean(retVal));
		}	
		
		return retVal;
	}

	public String getDefaultFolderData(String integrationName) throws DSCClientException
	{
		String activeFolderPath = "";
		
		// Null or empty names, "DesignerCentral" and names already cached skip the server and read
		// the cache, which gives null for names never stored. Other names are requested once and
		// their reply is cached.
		if(!MCADStringUtils.isNullOrEmpty(integrationName) && !integrationName.equals("DesignerCentral") && !this.integrationNamedefaultFolderData.containsKey(integrationName))
		{
			Hashtable getDefaultFolderPaths = new Hashtable();
			getDefaultFolderPaths.put("Command", "getDefaultFolderPath");
			getDefaultFolderPaths.put("IntegrationName", integrationName);
			
			activeFolderPath = (String) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",getDefaultFolderPaths);		
			this.integrationNamedefaultFolderData.put(integrationName, activeFolderPath);
		}
		else
		{
			activeFolderPath = (String)this.integrationNamedefaultFolderData.get(integrationName);
		}
		
		return activeFolderPath;
	}


    /**
     * Synchronized so concurrent callers for the same name do not each query the server; the
     * server's attribute map for the name is wrapped in an ENOIEFClientGlobalConfigObject and
     * cached. Unlike the getGCO cache, this one is not cleared by setLocalConfigObject.
     */
    public synchronized ENOIEFClientGlobalConfigObject getClientGCO(String strIntegName) throws DSCClientException
    {
        ENOIEFClientGlobalConfigObject clientGCO = null;
        Hashtable getXGCODetailsAPIObjects = null;

        if (integNameToGCOAttrs.containsKey(strIntegName))
        {
            clientLogger.logDebug("[getClientGCO()]--integrationName>>" + strIntegName + "---Map contains info..get from it>>");
            clientGCO = (ENOIEFClientGlobalConfigObject) integNameToGCOAttrs.get(strIntegName);
        }
        else
        {
            clientLogger.logDebug("[getClientGCO()]--integrationName>>" + strIntegName + "---Map does NOT contain info..get from Server>>");
            getXGCODetailsAPIObjects = new Hashtable();
            getXGCODetailsAPIObjects.put("Command", "getXGCODetails");
            getXGCODetailsAPIObjects.put("IntegrationName", strIntegName);

            HashMap attrValMap = (HashMap) this.clientServerCommunicator.uploadObjectToServer(null, "Some thing",
                    getXGCODetailsAPIObjects);
          
            clientGCO = new ENOIEFClientGlobalConfigObject(strIntegName, attrValMap);
            integNameToGCOAttrs.put(strIntegName, clientGCO);
        }

        return clientGCO;
    }


    // Public method to get the LCO Attr Values:
    public HashMap getLCOAttrValues()
    {
        // Returns the field itself, so changes made by callers are seen by this helper; it is null
        // after a login reply without LIN_LCOATTRVALS.
        return this.lcoAttrValues;
    }
    
    public synchronized ENOIEFClientLocalConfigObject getClientLCO()
    {
        // Built once from the attribute values current at the first call; a later login that
        // replaces lcoAttrValues does not rebuild it.
        if (this._clientLCO == null)
        {
            this._clientLCO = new ENOIEFClientLocalConfigObject(this.lcoAttrValues);
        }
        return this._clientLCO;
    }
}
