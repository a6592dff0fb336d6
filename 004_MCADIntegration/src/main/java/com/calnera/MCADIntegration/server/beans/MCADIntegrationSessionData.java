/*
 * Holds one user's server-side state for a CAD integration session: it is stored in an HTTP
 * session and cleaned up when it is unbound. A constructor captures the database context, login
 * user, resource bundle and client OS flag. init or initDEC must then run, because it creates the
 * logger, lookup maps, config loader, caches, unassigned-integration list and CAD type list that
 * many other methods dereference. Global config objects are loaded lazily per integration name and
 * memoised, and updateMatrixLocalConfigObject clears that memo. Rapid file access details fetched
 * at init feed the store-path, servlet-URL and mapped-drive lookups. Transaction contexts keyed by
 * transaction id are created by getENOXContext and aborted or killed by valueUnbound.
 */
package com.calnera.MCADIntegration.server.beans;

import com.dassault_systems.MCADIntegration.ENOIEFGlobalConfigObjectFactory;
import com.dassault_systems.MCADIntegration.ENOIEFGlobalConfigObjectItf;
import com.dassault_systems.MCADIntegration.ENOIEFLocalConfigObjectItf;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.server.cache.IEFSessionCache;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.DSCCustomRegistryReader;
import com.calnera.MCADIntegration.utils.IEFUnassignedIntegRegistry;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.ProfilerRegistry;

public class MCADIntegrationSessionData implements HttpSessionBindingListener {
	/**
	 * Main database context for the session. The cache helpers, typeList and the no-argument
	 * getIntegrationNameGCOTable use it. valueUnbound aborts any active transaction on it and
	 * shuts it down.
	 */
	private Context context = null;

	/**
	 * Holds the context last returned by getENOXContext. Every call overwrites it, whichever
	 * transaction id was asked for, so it is not tied to one transaction.
	 */
	private IEFXContext iefxContext = null;
	/**
	 * Profiler name for init. Only the UNBOUND name below is looked up in the shown code, inside
	 * valueUnbound.
	 */
	public static String PROFILING_MCADINTEGRATIONSESSIONDATA_INIT = "MCADIntegrationSessionData::init";
	public static String PROFILING_MCADINTEGRATIONSESSIONDATA_UNBOUND = "MCADIntegrationSessionData::unbound";

	/**
	 * Filled lazily by getShadowUserContext. It stays null when no rapid file access location
	 * names a non-blank shadow user, so that lookup is repeated on every call.
	 */
	private Context shadowUserContext = null;

	/**
	 * Set only through setSecondaryContext. getSecondaryContext dereferences it, so it must be set
	 * before that call.
	 */
	private Context secondaryContext = null;
	/**
	 * Last result of getRapidFileAccessServletURL. That method returns this field, so a lookup
	 * that finds nothing new returns the value left by an earlier call, or null.
	 */
	private String rapidFileAccessServletURL = null;
	/**
	 * Last result of getRapidFileAccessServerMappedDrive. Like the servlet URL, it survives
	 * between calls and is returned unchanged when a lookup sets nothing.
	 */
	private String rapidFileAccessServerMappedDrive = null;
	/**
	 * Computed once by setRapidFileAccessServerDetails and stays null for users without an
	 * assigned integration. It is the empty string when building the path failed.
	 */
	private String userHardlinkDirectory = null;
	protected MCADServerResourceBundle serverResourceBundle = null;
	protected MCADServerLogger logger = null;
	protected MCADConfigObjectLoader configObjectLoader = null;
	protected MCADLocalConfigObject localConfig = null;

	/**
	 * Set via setUserWorkingDirectory. getTempDirName, intiateLogger and clearUserWorkingDirectory
	 * dereference it, and valueUnbound deletes it only when it is non-null.
	 */
	private MCADSessionData sessionData = null;
	private MCADTempDirectory tempDirectory = null;
	/**
	 * Set only by intiateLogger, so it stays null unless debug logging was started when the
	 * session was bound.
	 */
	private String logsDirectoryName = null;
	private String clientIPAddress = null;
	private String clientMachineName = null;
	/**
	 * The first constructor shares one instance through the servlet context attribute
	 * "GLOBAL_CACHE", so sessions of the same web application see the same entries. The other
	 * constructors give each session its own instance.
	 */
	private IEFGlobalCache globalCache = null;
	/**
	 * Created by init or initDEC. getCacheObject returns it for every cache type other than
	 * "Application", so it is null until init runs.
	 */
	protected IEFSessionCache sessionCache = null;
	protected DSCServerRegistry serverRegistry = null;
	protected DSCCustomRegistryReader registryReader = null;
	/**
	 * Filled from the ief bundle by setLrdDisabledForInteg, which only init calls. After initDEC
	 * it stays empty.
	 */
	protected List<String> lrdDisabledForIntegs = new ArrayList<String>();
	/**
	 * Memo of integration name to global config object, created by init or initDEC and emptied by
	 * clearGCOCache. It stays null before init, and the getGlobalConfigObject methods dereference
	 * it.
	 */
	protected HashMap integrationNameGCOMapping = null;
	/**
	 * Cache of sorted instance-name vectors keyed as "<familyType>:Instance". clearGCOCache does
	 * not empty it, so it keeps lists built from config objects loaded earlier.
	 */
	protected HashMap familyTypeInstanceAttributesTable = null;
	/**
	 * Maps an operation name to its thread. valueUnbound looks threads up by transaction id, so a
	 * commit thread must be registered under its transaction id to be seen there.
	 */
	protected HashMap integrationNameOperationThreadMap = null;

	private String charset = null;
	private String typeChooserTypesList = null;
	/**
	 * Chooses between backslash and slash separators, and between the MappedDrive and MountPoint
	 * keys, in the rapid file access path methods.
	 */
	private boolean clientOSIsWindows = true;
	private int clientType = 0;
	/**
	 * A Hashtable, so setSessionObjectByKey with a null key or value throws NullPointerException.
	 * It is null until init or initDEC creates it.
	 */
	protected Hashtable sessionObjectsTables = null;
	/**
	 * Stream opened by intiateLogger and flushed and closed by closeLogStream() when the session
	 * is unbound.
	 */
	private FileOutputStream logOutputStream = null;
	private String eFCSMCSPath = null;
	/**
	 * Defaults to true, and setCaseSensitiveFlag keeps true when the JPO call fails.
	 */
	private boolean bSystemCaseSensitive = true;
	/**
	 * Maps a location name to a Hashtable whose keys the lookups read: StorePath,
	 * HardlinkServerURL, MappedDrive, MountPoint and ShadowUser. It is null until
	 * setRapidFileAccessServerDetails or getShadowUserContext fills it, and the lookups
	 * dereference it without a check.
	 */
	Hashtable rapidFileAccessServerDetails = null;
	/**
	 * Filled by setRapidFileAccessServerDetails. isUserPreferredLocation dereferences it, so it
	 * needs that call to have succeeded first.
	 */
	Vector userPreferredLocations = null;
	/**
	 * The third constructor leaves this at true. When false, init skips loading the local config
	 * and the rapid file access details, and isNonIntegrationUser reports true.
	 */
	protected boolean hasIntegrationAssigned = true;
	protected IEFUnassignedIntegRegistry iefUnassignedIntegRegistry = null;
	/**
	 * Names from IEFIntegAccessUtil, set in init or initDEC. useUnassignedIntegGCO,
	 * isFeatureAllowedForIntegration and the GCO table builders test membership in it.
	 */
	protected Vector unassignedIntegrations = null;
	protected BusinessTypeList cadBusTypesList = null;

	/**
	 * Taken from the context at construction. setContext does not refresh it, so it keeps naming
	 * the original user.
	 */
	protected String loginUserName = null;
	
	protected String userDefaultSecCtxtProj = null;
	protected String userDefaultSecCtxt = null;
	/**
	 * Set by init from MCADMxUtil.isSolutionBasedEnvironmentInit. getTypesForTypeChooser instead
	 * calls MCADMxUtil.isSolutionBasedEnvironment directly.
	 */
	protected boolean isSolutionbasedEnvt = false;

	private String thisCommandName=null;
	protected ServletContext _servletContext = null;
	/**
	 * Maps a transaction id to the IEFXContext opened for it. getENOXContext and removeTransactId
	 * are synchronized on this object; valueUnbound iterates it without that lock.
	 */
	private HashMap transactionIEFXContextMap = new HashMap();

	/**
	 * Static, so every session writes to the same "IEF_Logger" logger.
	 */
	public static XLogger iefLogger = XLoggerFactory.getXLogger("IEF_Logger");
	/**
	 * Only stored and returned here; nothing in this class reads it for expiry.
	 */
	private int sessionTimeout = 0;
	/**
	 * Per-session memo for getENOIEFGlobalConfigObject, unlike the static map used by
	 * getXGlobalConfigObject.
	 */
	private HashMap<String, ENOIEFGlobalConfigObjectItf> enoIEFIntegrationNameGCOMapping = new HashMap<String, ENOIEFGlobalConfigObjectItf>();

	/**
	 * Returns the live map itself, so callers that change it bypass the synchronization used by
	 * removeTransactId and getENOXContext.
	 */
	public HashMap getTransactionIEFXContextMap() {
		return transactionIEFXContextMap;
	}

	/**
	 * Ignores an unknown id and a null map. It locks the same monitor as getENOXContext, so a
	 * removal cannot interleave with a lookup-and-insert.
	 */
	public synchronized void removeTransactId(String id) {
		if (null != transactionIEFXContextMap) {
			if (transactionIEFXContextMap.containsKey(id)) {
				transactionIEFXContextMap.remove(id);
			}
		}
	}
	
	/**
	 * The client OS string is compared case-insensitively with "true": "TRUE" gives true, while
	 * "yes" or "1" gives false, and null throws NullPointerException. The global cache comes from
	 * the servlet context when one exists there; otherwise a new one is created and published for
	 * later sessions.
	 */
	public MCADIntegrationSessionData(Context context,
			MCADServerResourceBundle stringResourceBundle,
			ServletContext servletContext,
			String clientOSIsWindows,
			boolean hasIntegrationAssigned) {

		this.context = context;
		loginUserName = context.getUser();
		this.serverResourceBundle = stringResourceBundle;		
		this.hasIntegrationAssigned = hasIntegrationAssigned;

		if (clientOSIsWindows.equalsIgnoreCase("true")) {
			this.clientOSIsWindows = true;
		} else {
			this.clientOSIsWindows = false;
		}
		globalCache = (IEFGlobalCache) servletContext.getAttribute("GLOBAL_CACHE");	
		if(globalCache == null){
			globalCache = new IEFGlobalCache();
			servletContext.setAttribute("GLOBAL_CACHE", globalCache);
		}
		this._servletContext = servletContext;
	}

	/**
	 * Without a servlet context, the global cache is private to this session instead of shared.
	 */
	public MCADIntegrationSessionData(Context context,
			MCADServerResourceBundle stringResourceBundle,
			String clientOSIsWindows,
			boolean hasIntegrationAssigned) {

		this.context = context;
		loginUserName = context.getUser();
		this.serverResourceBundle = stringResourceBundle;		
		this.hasIntegrationAssigned = hasIntegrationAssigned;

		if (clientOSIsWindows.equalsIgnoreCase("true")) {
			this.clientOSIsWindows = true;
		} else {
			this.clientOSIsWindows = false;
		}

		globalCache = new IEFGlobalCache();	
	}

	/**
	 * hasIntegrationAssigned keeps its default of true, so init will load the local config and
	 * rapid file access details.
	 */
	public MCADIntegrationSessionData(Context context,
			MCADServerResourceBundle stringResourceBundle,
			String clientOSIsWindows) {

		this.context = context;
		loginUserName = context.getUser();
		this.serverResourceBundle = stringResourceBundle;		

		if (clientOSIsWindows.equalsIgnoreCase("true")) {
			this.clientOSIsWindows = true;
		} else {
			this.clientOSIsWindows = false;
		}
		globalCache = new IEFGlobalCache();	
	}	

	/**
	 * Prepares the session; most other methods need it or initDEC to have run. The logger is
	 * created first because loadCustomRegistry logs through it. The registry is loaded before the
	 * config loader because getServerRegistry is handed to the custom class factory. Errors from
	 * loadCADBusTypes propagate out as MCADException.
	 */
	public void init(Context context,
			InputStream registryStream,
			InputStream customRegistryStream,
			Hashtable initInfoTable) throws MCADException {
		logger = new MCADServerLogger("MCADIntegrationSessionData");

		integrationNameGCOMapping = new HashMap();
		familyTypeInstanceAttributesTable = new HashMap();
		integrationNameOperationThreadMap = new HashMap();
		sessionObjectsTables = new Hashtable();
		// Must precede the factory call below: the server registry it builds decides which config
		// loader class is instantiated.
		loadCustomRegistry(registryStream, customRegistryStream);
		System.out.println("--[MCADIntegrationSessionData.java:init]..Start");
		try
		{
			// Shares the try with the loader creation, so if any of these three lookups throws,
			// the later assignments are skipped and the default loader is used.
			userDefaultSecCtxt = PersonUtil.getDefaultSecurityContext(context);
			isSolutionbasedEnvt = MCADMxUtil.isSolutionBasedEnvironmentInit(context);
			userDefaultSecCtxtProj = PersonUtil.getDefaultProject(context, loginUserName);

			// The custom loader class must offer a constructor taking this session data and a
			// server logger, matching these type names and the params below.
			String[] classParamTypes = new String[] { "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "com.calnera.MCADIntegration.server.MCADServerLogger" };

			Object[] params = new Object[] { this, this.logger };

			String className = "com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader";
			this.configObjectLoader = ((MCADConfigObjectLoader)DSCCustomClassFactory.getCustomClassInstance(className, classParamTypes, params, getServerRegistry()));
		} catch (Exception ex) {
			// Any failure of the factory, including a null server registry or a missing class,
			// falls back to the standard loader.
			this.configObjectLoader = new MCADConfigObjectLoader(this, this.logger);
		}

		// Only users with an assigned integration get a local config. For others localConfig stays
		// null, so methods such as getValidFamilyTypes and getTypesForTypeChooser would fail on
		// it.
		if (this.hasIntegrationAssigned) {
			this.localConfig = this.configObjectLoader.getLocalConfigObject();
			// Debug mode sets both message levels to 1, more than updateLogLevel, which sets only
			// the print level.
			if (this.localConfig.isTurnDebugOn()) {
				this.logger.setMessageLevel(1);
				this.logger.setPrintMessageLevel(1);
			}

			setRapidFileAccessServerDetails(context);
		}
		// Runs for every user, assigned or not, so isSystemCaseSensitive always reflects the JPO
		// result or its default of true.
		setCaseSensitiveFlag(context);

		this.sessionCache = new IEFSessionCache();
		// Both the registry and the unassigned list must be ready before
		// getIntegrationNameGCOTable or isFeatureAllowedForIntegration is used.
		this.iefUnassignedIntegRegistry = this.configObjectLoader.getUnassignedIntegRegistry();
		this.unassignedIntegrations = getUnassignedIntegrations(context);
		cadBusTypesList = loadCADBusTypes(context);
		// Called only from init; initDEC leaves the list empty.
		setLrdDisabledForInteg();
	}

	/**
	 * Starts file logging only if debug was on when the session was bound. intiateLogger needs the
	 * working directory set; if it is not, the failure is caught there and only printed.
	 */
	public void valueBound(HttpSessionBindingEvent sbEvent) {
		try {
			if (localConfig != null && localConfig.isTurnDebugOn()) {
				intiateLogger();
			}
		} catch (Exception e) {
			System.out
					.println("Error while starting the session. Error:" + e.getMessage());
		}
	}

	// *****Method called when session is expired ***
	public void valueUnbound(HttpSessionBindingEvent sbEvent) {
		// Runs when the session drops this object, commonly on expiry. For each open transaction
		// it aborts it, kills its database session, or leaves it, depending on the commit thread.
		// It then aborts and shuts down the main context, invalidates the session and removes logs
		// and temp files. The logger must already exist, because this call sits outside the try.
		logger.log(
				"[MCADIntegrationSessionData.valueUnbound]: Session is expiring......",
				MCADLogger.DEBUG);		
		try 
		{			
			// Looks up the unbound profiler only when the current thread has a profiler registry.
			ProfilerRegistry reg = ProfilerRegistry
					.getThreadContextInstance();
			if (reg != null) {
				reg.get(PROFILING_MCADINTEGRATIONSESSIONDATA_UNBOUND);

			}				
			// Any failure per transaction is caught inside the loop, so one bad entry does not
			// stop cleanup of the others.
			if ( null != transactionIEFXContextMap )
			{
				Set entrySet = transactionIEFXContextMap.entrySet();

				for (Iterator iterKey = entrySet.iterator(); iterKey.hasNext();)
				{
					Map.Entry entry = (Map.Entry) iterKey.next();
					IEFXContext iefContxt = (IEFXContext) entry.getValue();
					if ( null != iefContxt)
					{									
						try
						{
							// The commit thread is found by transaction id in the operation-thread
							// map. A non-MCADBeanThread value would fail the cast, which the inner
							// catch reports.
							MCADBeanThread commitXCADThread = (MCADBeanThread)getOperationThread((String) entry.getKey());
							// With no thread, or a thread that has finished, nothing else will use
							// this transaction, so it is aborted and the context closed here.
							if ( null== commitXCADThread || commitXCADThread.isCompleted())
							{
								iefContxt.abortTransaction();
								iefContxt.close();
								System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] iefContxt is aborted");
							}
							else if ( !commitXCADThread.isTransactionCompleted())
							{
								// The thread is still running and its transaction has not
								// completed. It is flagged with a client status of "true", and the
								// secondary context's database session is then killed.
								commitXCADThread.setOperationStatusFromClient("true");
								// Kill the child transaction that is still active
								String sessionToKill = iefContxt
										.getSecondaryContext()
										.getSession()
										.getSessionId();
								// The kill is issued through the frame context of the same
								// secondary context whose session is killed.
								Context killerContext = iefContxt
										.getSecondaryContext()
										.getFrameContext();
								System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] Inside try iefContxt is "
										+ iefContxt
										+ " sessionToKill is "
										+ sessionToKill
										+ " killer context is"
										+ killerContext);
								MQLCommand cmd = new MQLCommand();
								try {
									// Pushes the killer context so the kill runs as that context;
									// the pop in finally restores it even when the command fails.
									ContextUtil.pushContext(killerContext);
									// The placeholders bind to "transaction" and the session id,
									// so the command run is "kill transaction session <id> true".
									cmd.executeCommand(killerContext,
											"kill $1 session $2 true",
											new String[] { "transaction", sessionToKill });
								} catch (Exception ex) {
									System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] Error while killing transaction for iefContxt "
											+ iefContxt + " with exception " + ex);
								} finally {
									ContextUtil.popContext(killerContext);
								}
								System.out
										.println( MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] transaction kill is successful ");

								
							}
							else
							{		
								// The thread is still alive but its transaction is done, so
								// killing the session would be pointless and it is left alone.
								System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] Commit handler thread is completed and transaction is committed hence not killing transaction ");
							}
						}
						catch (Exception e)
						{
							// Catches failures for this transaction only, so the loop continues
							// with the next entry.
							System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[MCADIntegrationSessionData.valueUnbound] Error while killing transaction for iefContxt "
									+ iefContxt + " with exception " + e);
						}
					}					
				}
				// Cleared after the loop rather than during it, so the iteration over the entry
				// set is not disturbed.
				transactionIEFXContextMap.clear();				
			}
			// An open transaction on the main context is aborted before shutdown.
			if (context != null && context.isTransactionActive()) {
				context.abort();
			}
			// The context is shut down only when the event carries a session; the same condition
			// guards the invalidation below.
			if ((context != null)
					&& (sbEvent.getSession() != null)) {
				context.shutdown();
				try {
					// Removes the stored context attribute before invalidating. The empty catch
					// absorbs the IllegalStateException that HttpSession methods throw once the
					// session is already invalidated.
					if ((sbEvent.getSession() != null) && (null != sbEvent.getSession().getAttribute(
							"ematrix.context"))) {

						sbEvent.getSession().removeAttribute(
								"ematrix.context");
						sbEvent.getSession().invalidate();
					}
				} catch (IllegalStateException ex) {
				}
			}

			// Log and temp cleanup run last, after all transaction handling, so an earlier failure
			// caught by the outer handler skips them.
			closeLogStream();
			if (tempDirectory != null) {
				tempDirectory.delete();
			}
		} catch (Exception e) {
			System.out.println("Error during session timeout. Error:"
					+ e.getMessage());
		}
	}

	/**
	 * Creates a per-session log file in an "MCADLogs" folder beside the working directory. With
	 * working directory /tmp/ief/w1, the folder is /tmp/ief/MCADLogs. The file name is the user
	 * name, then the current millisecond count, then ".log". mkdir creates only one level, so a
	 * missing parent makes the stream creation fail; that failure is only printed.
	 */
	public void intiateLogger() {
		try {
			String sParent = new File(getTempDirName()).getParent();
			File logDir = new File(sParent, "MCADLogs");

			if (!logDir.exists()) {
				logDir.mkdir();
			}

			this.logsDirectoryName = logDir.getAbsolutePath();
			File file = new File(this.logsDirectoryName,
					this.context.getUser()
							+ new Date().getTime()
							+ ".log");

			// The stream is kept in a field so closeLogStream() can close it at unbind.
			this.logOutputStream = new FileOutputStream(file);

			OutputStreamWriter writer = new OutputStreamWriter(
					this.logOutputStream);

			// From here on the server logger writes through this writer into the new file.
			this.logger.setLoggerOutputStreamWriter(writer);
			this.logger.setLogFile(file);
		} catch (Exception e) {
			System.out.println("Error while starting the session. Error:"
					+ e.getMessage());
		}
	}

	public void closeLogStream() {
		closeLogStream(this.logOutputStream);
	}

	/**
	 * A null stream is ignored, and flush or close failures are printed rather than thrown, so
	 * unbinding continues.
	 */
	public void closeLogStream(FileOutputStream logOutputStream) {
		try {
			if (logOutputStream != null) {	
				logOutputStream.flush();
				logOutputStream.close();			
			}
		} catch (Exception e) {
			System.out.println("Error during session timeout. Error:"
					+ e.getMessage());
		}
	}

	public MCADServerLogger getLogger() {
		return logger;
	}

	public Context getSecContext() {
		return secondaryContext;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getLoginUser() {
		return loginUserName;
	}

	public String getLoginUserDefaultSecCtxtProject() {
		return userDefaultSecCtxtProj;
	}

	public void setUserDefaultSecCtxtProj(String userDefaultSecCtxtProj) {
		this.userDefaultSecCtxtProj = userDefaultSecCtxtProj;
	}

	public String getLoginUserDefaultSecCtxt() {
		return userDefaultSecCtxt;
	}

	public void setUserDefaultSecCtxt(String userDefaultSecCtxt) {
		this.userDefaultSecCtxt = userDefaultSecCtxt;
	}
	public boolean isSolutionBasedEnviornment() {
		return isSolutionbasedEnvt;
	}


	public String getThisCommandName() {
		return thisCommandName;
	}

	public void setThisCommandName(String thisCommandName) {
		this.thisCommandName = thisCommandName;
	}
	public MCADConfigObjectLoader getConfigObjectLoader() {
		return configObjectLoader;
	}

	//**********Get/Set methods for Global Cache**********
	public IEFCache getGlobalCache() {
		return globalCache;
	}

	/**
	 * Only the exact string "Application" selects the shared global cache. Any other value,
	 * including a differently cased one, selects the session cache, and null throws
	 * NullPointerException.
	 */
	public IEFCache getCacheObject(String cacheType) {
		if (cacheType.equals("Application")) {
			return this.globalCache;
		}

		return this.sessionCache;
	}

	/**
	 * Every cache helper passes this.context, not a caller's context, to the cache.
	 */
	public Object getFromCache(String objCacheType, String key,
			Object defaultValue, boolean isServerSpecific) {
		IEFCache iefCache = getCacheObject(objCacheType);

		return iefCache.getFromCache(context, key, defaultValue,
				isServerSpecific);
	}

	public void addToCache(String objCacheType, String key, Object value1,
			Object value2) {
		IEFCache iefCache = getCacheObject(objCacheType);
		iefCache.addToCache(context, key, value1, value2);
	}

	public void removeFromCache(String objCacheType, String key, Object value2) {
		IEFCache iefCache = getCacheObject(objCacheType);
		iefCache.removeFromCache(context, key, value2);
	}

	public void clearCache(String objCacheType, String key) {
		IEFCache iefCache = getCacheObject(objCacheType);
		iefCache.clearCache(context, key);
	}
	
	public int getSessionTimeout()
	{
		return this.sessionTimeout ;
	}

	public void setSessionTimeout(int sessionTimeout)
	{
		this.sessionTimeout = sessionTimeout;
		
	}

	/**
	 * Returns null for a null or blank name. Otherwise it loads the config once per name and
	 * memoises it; a null returned by the loader is stored too and returned until clearGCOCache.
	 * It is synchronized on this object, so concurrent first requests for a name load it only
	 * once.
	 */
	public synchronized MCADGlobalConfigObject getGlobalConfigObject(String integrationName,Context context)
			throws MCADException {
		MCADGlobalConfigObject gco = null;

		if ((integrationName != null)
				&& (!integrationName.trim().equals(""))) {
			if (!this.integrationNameGCOMapping.containsKey(integrationName)) {
				gco = this.configObjectLoader.getGlobalConfigObject(
						integrationName, context);
				this.integrationNameGCOMapping.put(integrationName, gco);
			} else {
				gco = (MCADGlobalConfigObject) this.integrationNameGCOMapping
						.get(integrationName);
			}
		}		
		return gco;
	}

	/**
	 * Same memo as the two-argument version, but loads with this.context.
	 */
	public synchronized MCADGlobalConfigObject getGlobalConfigObject(
			String integrationName) throws MCADException {
		MCADGlobalConfigObject gco = null;

		if ((integrationName != null)
				&& (!integrationName.trim().equals(""))) {
			if (!this.integrationNameGCOMapping.containsKey(integrationName)) {
				gco = this.configObjectLoader.getGlobalConfigObject(
						integrationName,context);
				this.integrationNameGCOMapping.put(integrationName, gco);
			} else {
				gco = (MCADGlobalConfigObject) this.integrationNameGCOMapping
						.get(integrationName);
			}
		}
		return gco;
	}

	/**
	 * Always returns two entries in a fixed order: command registry first, then org-class
	 * registry. loadCustomRegistry relies on that order.
	 */
	public Vector getCommandRegistryList(String registryType) throws Exception {
		Vector registryList = new Vector(2);
		Hashtable commandRegistry = this.registryReader
				.getCustomCommandRegistry(registryType);
		Hashtable orgClassCustomClassRegistry = this.registryReader
				.getOrgClassCustomClassRegistry(registryType);

		registryList.addElement(commandRegistry);
		registryList.addElement(orgClassCustomClassRegistry);

		return registryList;
	}

	public MCADLocalConfigObject getLocalConfigObject() {
		return this.localConfig;
	}

	public void setLocalConfigObject(MCADLocalConfigObject config) {
		this.localConfig = config;
	}

	/**
	 * Throws NullPointerException if setUserWorkingDirectory has not been called.
	 */
	public String getTempDirName() {
		return this.tempDirectory.getName();
	}

	/**
	 * Any failure is logged and leaves serverRegistry null, so later custom-class lookups get a
	 * null registry. When getCommandRegistryList returns normally, the size check holds.
	 */
	protected void loadCustomRegistry(InputStream registryStream,
			InputStream customRegistryStream) {
		try {
			this.registryReader = new DSCCustomRegistryReader(registryStream,
					customRegistryStream);

			Vector registryList = getCommandRegistryList("server");

			if (registryList.size() == 2) {
				this.serverRegistry = new DSCServerRegistry(
						(Hashtable) registryList.get(0),
						(Hashtable) registryList.get(1));
			}
		} catch (Exception e) {
			// Relies on the logger created at the top of init or initDEC.
			this.logger.logError("Exception while loading custom registry: "
					+ e.getMessage());
			this.logger.printStackTrace(e);
		}
	}

	public DSCServerRegistry getServerRegistry() {
		return this.serverRegistry;
	}

	public String getLogsDirName() {
		return this.logsDirectoryName;
	}

	public String getClientIPAddress() {
		return clientIPAddress;
	}

	public void setClientIPAddress(String ipAddress) {
		this.clientIPAddress = ipAddress;
	}

	public String getClientMachineName() {
		return clientMachineName;
	}

	public void setClientMachineName(String clientMachineName) {
		this.clientMachineName = clientMachineName;
	}

	public boolean getClientOSIsWindows() {
		return this.clientOSIsWindows;
	}

	public void setSessionData(MCADSessionData sessionData) {
		this.sessionData = sessionData;
	}

	public MCADSessionData getSessionData() {
		return this.sessionData;
	}

	/**
	 * Persists the updated config first, then adopts it in memory. It then resets the print level
	 * and drops memoised config objects so later lookups reload them. If persisting throws, the
	 * in-memory state is left unchanged.
	 */
	public boolean updateMatrixLocalConfigObject(Context context,
			MCADLocalConfigObject updatedConfig)
					throws Exception {
		boolean retValue = this.configObjectLoader
				.updateMatrixLocalConfigObject(context, updatedConfig);

		this.localConfig = updatedConfig;
		updateLogLevel();

		clearGCOCache();

		return retValue;
	}

	/**
	 * Debug on gives print level 1, otherwise 5. Unlike init, the message level is not changed.
	 */
	public void updateLogLevel() {
		if (this.localConfig.isTurnDebugOn()) {
			this.logger.setPrintMessageLevel(1);
		} else {
			this.logger
					.setPrintMessageLevel(5);
		}
	}

	/**
	 * The table is created only by init or initDEC; before that these three methods throw
	 * NullPointerException.
	 */
	public void setSessionObjectByKey(String key, Object object) {
		this.sessionObjectsTables.put(key, object);
	}

	public Object getSessionObjectByKey(String key) {
		return this.sessionObjectsTables.get(key);
	}

	public void removeSessionObjectByKey(String key) {
		this.sessionObjectsTables.remove(key);
	}

	public MCADServerResourceBundle getResourceBundle() {
		return this.serverResourceBundle;
	}

	/**
	 * Replaces the bundle, so later string, language and locale lookups use the new language.
	 */
	public void setResourceBundle(String languageName) {
		this.serverResourceBundle = new MCADServerResourceBundle(languageName);
	}

	public String getStringResource(String key) {
		return this.serverResourceBundle.getString(key);
	}

	public String getStringResource(String key, Hashtable parameters) {
		return this.serverResourceBundle.getString(key, parameters);
	}

	public String getStringResourceWithHtmlSpaces(String key) {
		return this.serverResourceBundle.getStringWithHtmlSpaces(key);
	}

	public String getStringResourceWithHtmlSpaces(String key, Hashtable h) {
		return this.serverResourceBundle.getStringWithHtmlSpaces(key, h);
	}

	public String getLanguageName() {
		return this.serverResourceBundle.getLanguageName();
	}

	public Locale getLocale() {
		return this.serverResourceBundle.getLocale();
	}

	public void setUserWorkingDirectory(MCADTempDirectory tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	public MCADTempDirectory getUserWorkingDirectory() {
		return this.tempDirectory;
	}

	public void clearUserWorkingDirectory() {
		this.tempDirectory.clear();
	}

	public void clearGCOCache() {
		this.integrationNameGCOMapping.clear();
	}

	/**
	 * Reads the "ief" bundle for the JVM default locale, not the session's language. A missing key
	 * throws MissingResourceException.
	 */
	public static String getPropertyValue(String key) {
		ResourceBundle bundle = PropertyResourceBundle
				.getBundle("ief", Locale.getDefault());

		return bundle.getString(key);
	}

	/**
	 * Copies every key of the "ief" bundle, trimming both sides. A line " a = b " yields key "a"
	 * and value "b".
	 */
	public Properties getProperties() {
		ResourceBundle bundle = PropertyResourceBundle
				.getBundle("ief", Locale.getDefault());
		Properties propertiesTable = new Properties();
		Enumeration keys = bundle.getKeys();
		String key = null;
		String value = null;

		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = bundle.getString(key);
			propertiesTable.put(key.trim(), value.trim());
		}

		return propertiesTable;
	}

	public String getCharset() {
		return this.charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Collects types for every integration in the local config mapping, so localConfig must be
	 * set.
	 */
	public Vector getValidFamilyTypes(Context context) {
		Vector validFamilyTypes = new Vector();
		Hashtable integrationNameGCOTable = this.localConfig
				.getIntegrationNameGCONameMapping();
		Enumeration keys = integrationNameGCOTable.keys();
		String integrationName = null;

		while (keys.hasMoreElements()) {
			integrationName = (String) keys.nextElement();
			addValidFamilyTypes(context, integrationName, validFamilyTypes);
		}

		return validFamilyTypes;
	}

	/**
	 * In cloud or POD mode only the integration named by the context property "integrationName" is
	 * included, and only if the local mapping has it. A missing property becomes "", which matches
	 * only an entry keyed by "". Otherwise every mapped integration is included. Unassigned
	 * integrations are added last.
	 */
	public synchronized HashMap getIntegrationNameGCOTable(Context context) throws MCADException {
		HashMap integNameGCOTable = new HashMap();
		if (this.localConfig != null) {
			Hashtable mappingTable = this.localConfig
					.getIntegrationNameGCONameMapping();

			String integrationName = "";

			if ((MCADMxUtil.isCloudEnvironment()) || (MCADMxUtil.isPODEnvironment())) {				
				integrationName = context.getProperties().getProperty("integrationName");
				if ((integrationName == null)
						|| (integrationName.equals(""))) {
					integrationName = "";
				}

				if (mappingTable.containsKey(integrationName)) {
					integNameGCOTable.put(integrationName,
							getGlobalConfigObject(integrationName,context));
				}
			} else {
				for (Enumeration keys = mappingTable.keys(); keys
						.hasMoreElements();) {
					integrationName = (String) keys.nextElement();
					integNameGCOTable.put(integrationName, getGlobalConfigObject(integrationName,context));
				}
			}
		}

		// putAll overwrites an assigned entry when an unassigned integration has the same name.
		integNameGCOTable.putAll(getUnassignedIntegrationNameGCOTable(context));

		return integNameGCOTable;
	}

	/**
	 * Includes only unassigned integrations for which the registry names a non-blank config
	 * object. Needs init to have set both the list and the registry.
	 */
	private synchronized HashMap getUnassignedIntegrationNameGCOTable(Context context) throws MCADException {
		HashMap unassignedIntegNameGCOTable = new HashMap();

		int size = this.unassignedIntegrations.size();
		String gcoName = null;
		String gcoMappedIntegName = null;

		for (int i = 0;
				i < size; i++) {
			gcoMappedIntegName = (String) this.unassignedIntegrations
					.elementAt(i);
			gcoName = this.iefUnassignedIntegRegistry
					.getGCONameForIntegration(gcoMappedIntegName);

			if ((gcoName == null) || (gcoName.equals(""))) {
				continue;
			}
			unassignedIntegNameGCOTable.put(gcoMappedIntegName,
					getGlobalConfigObject(gcoMappedIntegName,context));
		}

		return unassignedIntegNameGCOTable;
	}

	/**
	 * Same selection as the context overload, but uses this.context for the property and the
	 * loads.
	 */
	public synchronized HashMap getIntegrationNameGCOTable() throws MCADException {
		HashMap integNameGCOTable = new HashMap();
		if (this.localConfig != null) {
			Hashtable mappingTable = this.localConfig
					.getIntegrationNameGCONameMapping();

			String integrationName = "";

			if ((MCADMxUtil.isCloudEnvironment()) || (MCADMxUtil.isPODEnvironment())) {
				integrationName = this.context.getProperties().getProperty(
						"integrationName");
				if ((integrationName == null)
						|| (integrationName.equals(""))) {
					integrationName = "";
				}

				if (mappingTable.containsKey(integrationName)) {
					integNameGCOTable.put(integrationName,
							getGlobalConfigObject(integrationName,context));
				}
			} else {
				for (Enumeration keys = mappingTable.keys(); keys
						.hasMoreElements();) {
					integrationName = (String) keys.nextElement();
					integNameGCOTable.put(integrationName, getGlobalConfigObject(integrationName,this.context));
				}
			}
		}

		integNameGCOTable.putAll(getUnassignedIntegrationNameGCOTable(context));

		return integNameGCOTable;
	}

	/**
	 * For each valid family type it appends the corresponding type and the family type itself,
	 * without checking for duplicates. Each one's parent is added only if absent. For the first
	 * family type only, the parent of the family parent is appended unconditionally. For family
	 * types A and B, the grandparent of A's parent is added once and none is added for B.
	 */
	private void addValidFamilyTypes(Context context, String integrationName,
			Vector validFamilyTypes) {
		try {
			MCADMxUtil mxUtil = new MCADMxUtil(context, this.logger, this.serverResourceBundle,this.globalCache);

			String familyType = null;
			Enumeration typeElem = getGlobalConfigObject(integrationName,context)
					.getValidFamilyTypes().elements();

			boolean isFamilyParentTypeAddedFirst = false;
			while (typeElem.hasMoreElements())
			{				
				familyType = (String) typeElem.nextElement();
				String correspondingType = mxUtil.getCorrespondingType(context,
						familyType);

				validFamilyTypes.addElement(correspondingType);
				validFamilyTypes.addElement(familyType);

				String familyParentType = mxUtil.getParentType(context,
						familyType);
				String correspondingParentType = mxUtil
						.getParentType(context, correspondingType);

				if (!validFamilyTypes.contains(familyParentType)) {
					validFamilyTypes.addElement(familyParentType);
				}

				if (!validFamilyTypes.contains(correspondingParentType)) {
					validFamilyTypes.addElement(correspondingParentType);
				}
				
				if(!isFamilyParentTypeAddedFirst)
				{					
					validFamilyTypes.addElement(mxUtil.getParentType(context,
							familyParentType));
					isFamilyParentTypeAddedFirst =true;
				}	
			}			
		} catch (Throwable t) {
			System.out.println("Error while accessing GlobalConfigObject. Error :"
							+ t.getMessage());
		}
	}

	/**
	 * Tries integrations in Hashtable order and stops at the first non-null list. The overload
	 * returns an empty vector rather than null when nothing matches, so the loop normally stops at
	 * the first integration that loads without error.
	 */
	public Vector getMappedInstanceAttibutesForFamilyType(Context context, String familyType) {
		Vector instanceList = null;
		Hashtable mappingTable = this.localConfig
				.getIntegrationNameGCONameMapping();
		String integrationName = null;

		Enumeration keys = mappingTable.keys();
		while (keys.hasMoreElements()) {
			integrationName = (String) keys.nextElement();
			instanceList = getMappedInstanceAttibutesForFamilyType(context, integrationName,
					familyType);
			if (instanceList != null) {
				break;
			}
		}

		return instanceList;
	}

	/**
	 * Results are cached by family type alone, not by integration, so the first integration to
	 * build a list serves all later ones. On a failure it returns null, or a list not yet cached
	 * if the failure came late.
	 */
	private Vector getMappedInstanceAttibutesForFamilyType(Context context, String integrationName,
			String familyType) {
		Vector instanceList = null;
		try
		{
			MCADGlobalConfigObject gco = getGlobalConfigObject(
					integrationName,context);

			// Attribute map keys are matched by prefix. For family type "Part", the key
			// "Part:Instance:Length|x" gives the text between the character after the prefix and
			// the first "|": "Length".
			String familyTypeKey = familyType + ":" + "Instance";
			instanceList = (Vector) this.familyTypeInstanceAttributesTable
					.get(familyTypeKey);

			if (instanceList == null) {
				instanceList = new Vector();
				Enumeration mappingKeys = gco.getMxCADAttributesMap().keys();
				String key = null;
				String instanceName = null;
				while (mappingKeys.hasMoreElements()) {
					key = (String) mappingKeys.nextElement();
					if (key.startsWith(familyTypeKey)) {
						// A matching key without "|" makes indexOf return -1 and substring throw;
						// the Throwable catch below absorbs it.
						instanceName = key.substring(familyTypeKey.length() + 1,
								key.indexOf("|"));

						if ((instanceName == null) || (instanceName.equals(""))) {
							continue;
						}
						instanceList.add(instanceName);
					}
				}

				// Sorted so the cached list has a stable order regardless of Hashtable iteration.
				Collections.sort(instanceList);

				this.familyTypeInstanceAttributesTable.put(familyTypeKey,
						instanceList);			
			}
		}
		catch(Throwable t)
		{
			System.out.println("Error while accessing GlobalConfigObject. Error :"
					+ t.getMessage());
		}
		return instanceList;
	}

	/**
	 * Builds the list once per session and caches it, even when it ends up empty. Users in a
	 * solution-based environment holding the VPLM admin role get types from the registry-defined
	 * integrations; all others get types from their local config mapping. JPO results are joined
	 * with no separator added.
	 */
	public String getTypesForTypeChooser(Context context) {
		try {
			if (this.typeChooserTypesList == null) {
				this.typeChooserTypesList = "";
				String executSolRole = MCADMxUtil.getActualNameForAEFData(
						context, "role_VPLMAdmin");
				if (MCADMxUtil.isSolutionBasedEnvironment(context)
						&& MCADMxUtil.isRoleAssignedToUser(context,
								executSolRole)) {
					HashMap integrationNameGCOTable = getIntegrationNameGCOTableForTEAMEnvironment(context);
					if (!integrationNameGCOTable.isEmpty()) {
						Set keys = integrationNameGCOTable.keySet();		
						for (Iterator iterator = keys.iterator(); iterator
								.hasNext();) {
							String integName = (String) iterator.next();
							MCADGlobalConfigObject mcgco = (MCADGlobalConfigObject) integrationNameGCOTable
									.get(integName);
							String temp = typeList(mcgco);
							this.typeChooserTypesList += temp;
						}
					}					
				} else {
					Hashtable mappingTable = this.localConfig
							.getIntegrationNameGCONameMapping();
					Enumeration keys = mappingTable.keys();
					String integrationName = null;
					String temp = null;
					while (keys.hasMoreElements()) {
						integrationName = (String) keys.nextElement();
						temp = typeList(this.getGlobalConfigObject(integrationName,context));
						this.typeChooserTypesList += temp;
					}
				}
			}
		} catch (Exception e) {
			// On any failure a fixed two-type list replaces whatever was built and stays cached
			// for the session.
			this.typeChooserTypesList = "type_CADDrawing,type_CADModel";
			this.logger.logDebug("Error while retreiving types to be displayed in TypeChooser." +e.getMessage());
			this.logger.printStackTrace(e);
		}

		return this.typeChooserTypesList;
	}

	/**
	 * Packs the config object into JPO argument strings and passes the first two, plus the session
	 * language, to the type-chooser JPO. It runs with this.context.
	 */
	private String typeList(MCADGlobalConfigObject gco) throws Exception {
		MCADMxUtil mxUtil = new MCADMxUtil(context, this.logger, this.serverResourceBundle,this.globalCache);
		String[] methodargs = JPO.packArgs(gco);
		return mxUtil.executeJPO(context, "MCADGetTypesForTypeChooser",
				"getTypesForTypeChooser", new String[] { methodargs[0],
						methodargs[1], getLanguageName() });
	}

	//Getter for TEAM Environment
	public HashMap getIntegrationNameGCOTableForTEAMEnvironment(Context context) {
		// Reads integration entries from the global registry object's XML attribute. Entries not
		// available for TEAM are skipped, and a config object is built for each remaining default
		// config name. These objects come from a fresh loader and are not memoised in
		// integrationNameGCOMapping. A blank attribute gives an empty map; an exception gives the
		// entries collected so far.
		HashMap gcoMap = new HashMap();
		try
		{
			String iefRegistryTypeName = MCADMxUtil.getActualNameForAEFData(context,
					"type_IEF-GlobalRegistry");
			String iefRegistryAttributeName = MCADMxUtil.getActualNameForAEFData(
					context, "attribute_IEF-RegistryData");
			String mcadGcoTypeName = MCADMxUtil.getActualNameForAEFData(context,
					"type_MCADInteg-GlobalConfig");
			MCADMxUtil matrixUtil = new MCADMxUtil(context, this.logger,
					this.serverResourceBundle,this.globalCache);
			IEFIntegAccessUtil integAccessUtil = new IEFIntegAccessUtil(
					context, this.serverResourceBundle,this.globalCache);
			// The registry object's type and name are both the resolved registry type name, with
			// revision "-".
			BusinessObject iefRegistryBO = new BusinessObject(
					iefRegistryTypeName, iefRegistryTypeName,
					"-", "");

			String registryData = matrixUtil.getAttributeForBO(context, iefRegistryBO.getObjectId(context),
					iefRegistryAttributeName);
			if ((registryData == null) || (registryData.trim().equals(""))) {
				return gcoMap;
			}

			IEFXmlNode rootNode = MCADXMLUtils.parse(registryData,
					"UTF8");	

			MCADConfigObjectLoader configObjectLoader = new MCADConfigObjectLoader(
					this.logger);
			
			Enumeration elements = rootNode.elements();
			IEFXmlNodeImpl integRegistryNode = null;
			while (elements.hasMoreElements()) {
				integRegistryNode = (IEFXmlNodeImpl) elements
						.nextElement();

				// Each child must have "name" and "defaultGCOName" children with text. A missing
				// one throws, and the outer catch stops the whole scan.
				String gcoMappedIntegName = integRegistryNode
						.getChildByName("name").getFirstChild()
						.getContent();

				String gcoName = integRegistryNode
						.getChildByName("defaultGCOName").getFirstChild()
						.getContent();

				if (!integAccessUtil.isIntegrationAvailableForTEAM(context,
						gcoMappedIntegName))
					continue;
				gcoMap.put(
						gcoMappedIntegName,
						configObjectLoader.createGlobalConfigObject(context,
								matrixUtil, mcadGcoTypeName, gcoName));
			}
		}
		catch(Exception e)
		{			
			System.out.println("[MCADIntegrationSessionData:getIntegrationNameGCOTableForTEAMEnvironment] Exception : "+e.getMessage());
		}
		return gcoMap;
	}

	/**
	 * The same map serves lookups by operation name and, in valueUnbound, by transaction id.
	 */
	public void setOperationThread(String operationName, Object operationThread) {
		this.integrationNameOperationThreadMap.put(operationName,
				operationThread);
	}

	public Object getOperationThread(String operationName) {
		return this.integrationNameOperationThreadMap.get(operationName);
	}

	/**
	 * Removes the entry, then blocks until that thread finishes. An unknown name removes nothing
	 * and then throws NullPointerException on the join.
	 */
	public void removeOperationThread(String operationName) throws Exception {
		MCADBeanThread thread = (MCADBeanThread) this.integrationNameOperationThreadMap
				.get(operationName);
		this.integrationNameOperationThreadMap.remove(operationName);

		thread.join();
	}

	public String geteFCSMCSPath() {
		return this.eFCSMCSPath;
	}

	public void seteFCSMCSPath(String eFCSMCSPath) {
		this.eFCSMCSPath = eFCSMCSPath;
		this.logger.log("[MCADIntegrationSessionData.seteFCSMCSPath]: MCSPath :" +this.eFCSMCSPath,MCADLogger.DEBUG);
		iefLogger.debug("[MCADIntegrationSessionData.seteFCSMCSPath]: MCSPath :" +this.eFCSMCSPath);
	}
	/**
	 * Asks a JPO, with the session language as its only method argument, whether the system is
	 * case sensitive. On any exception the flag stays true.
	 */
	protected void setCaseSensitiveFlag(Context context) 
	{
		Boolean bReturn = new Boolean(true);
		try
		{
			String jpoName = "MCADIntegGetCaseSensitiveFlag";					
			String methodName ="getCaseSensitiveFlag";					
			String[] args = new String[0];
			String[] methodArgs = new String[1];
			methodArgs[0] = this.serverResourceBundle.getLanguageName();
			bReturn = (Boolean)JPO.invoke(context,jpoName, args ,methodName, methodArgs, Boolean.class);			
		}
		catch(Exception e) 
		{
			String strErrorMessage = "[MCADServerGeneralUtil.setCaseSensitiveFlag] Exception: "+ e.getMessage();
			this.logger.logError(strErrorMessage);
			this.logger.printStackTrace(e);
		}	
		this.bSystemCaseSensitive = bReturn;			
		this.logger.logDebug("[MCADIntegrationSessionData.setCaseSensitiveFlag]..."+bSystemCaseSensitive);
		iefLogger.debug("[MCADIntegrationSessionData.setCaseSensitiveFlag]..."+bSystemCaseSensitive);
	}
	public boolean isSystemCaseSensitive() {
		return this.bSystemCaseSensitive;
	}

	/**
	 * Fetched once and then cached. The first location, in Hashtable order, with a non-blank
	 * ShadowUser supplies the context. This also overwrites rapidFileAccessServerDetails with
	 * freshly fetched details. Returns null when no location qualifies.
	 */
	public Context getShadowUserContext() throws MCADException {
		if (null == this.shadowUserContext) {
			MCADMxUtil mxUtil = new MCADMxUtil(context, this.logger,
					this.serverResourceBundle,this.globalCache);
			try {
				this.rapidFileAccessServerDetails = mxUtil
						.getRapidFileAccessServerDetails(context);

				Enumeration locEnum = this.rapidFileAccessServerDetails
						.keys();

				while (locEnum.hasMoreElements()) {
					String location = (String) locEnum.nextElement();
					Hashtable rfaInRegistried = (Hashtable) this.rapidFileAccessServerDetails
							.get(location);

					if (!rfaInRegistried.containsKey("ShadowUser"))
						continue;
					String shadowUser = (String) rfaInRegistried
							.get("ShadowUser");
					if ((shadowUser == null)
							|| (shadowUser.trim().equals(""))) {
						continue;
					}
					this.shadowUserContext = mxUtil.getShadowUserContext(
							context, shadowUser);
					break;
				}
			} 
			catch (Exception e) 
			{
				this.logger
						.logError("[MCADIntegrationSessionData.setRapidFileAccessServerDetails] Error while getting HardlinkServerDetails for user. Error :"+
								e.getMessage());
				// The exception is logged above and its message passed to createException.
				MCADServerException.createException(e.getMessage(), e);
			}
		}

		return this.shadowUserContext;
	}

	/**
	 * Throws NullPointerException if the details were never loaded.
	 */
	public boolean isRFADetailsAvailableForLocation(String location) {
		return this.rapidFileAccessServerDetails.containsKey(location);
	}
	
	/**
	 * Needs userPreferredLocations, which only setRapidFileAccessServerDetails fills.
	 */
	public boolean isUserPreferredLocation(String location) 
	{
		if(userPreferredLocations.contains(location))
			return true;
		else
			return false;
	}

	/**
	 * A null or empty location only logs an error and returns "". A known location returns its
	 * StorePath. A missing StorePath key, a blank value or an unknown location each passes a
	 * localized message naming the location to createException. The local store path is returned
	 * at the end, so those cases yield "" or null.
	 */
	public String getRapidFileAccessStorePath(String locationName)
	throws MCADServerException {
		String location = locationName;
		String storePath = "";

		if ((location != null) && (!"".equals(location))) {
			if (this.rapidFileAccessServerDetails
					.containsKey(location)) {
				Hashtable rfaInRegistry = (Hashtable) this.rapidFileAccessServerDetails
						.get(location);

				if (rfaInRegistry.containsKey("StorePath")) {
					storePath = (String) rfaInRegistry.get("StorePath");
				} else {
					Hashtable<String, String> paramsTable = new Hashtable<String, String>(
							2);
					paramsTable.put("LOCATION_NAME", location);
					MCADServerException
					.createException(
							this.serverResourceBundle
									.getString(
											"mcadIntegration.Server.Message.LocationNameDoesNotContainStorePath",
											paramsTable), null);
				}

				if ((storePath == null) || (storePath.equals(""))) {
					Hashtable<String, String> paramsTable = new Hashtable<String, String>(
							2);
					paramsTable.put("LOCATION_NAME", location);
					MCADServerException
					.createException(
							this.serverResourceBundle
									.getString(
											"mcadIntegration.Server.Message.StorePathBlankForLocation",
											paramsTable), null);
				}
			} else {
				Hashtable<String, String> paramsTable = new Hashtable<String, String>(
						2);
				paramsTable.put("LOCATION_NAME", location);
				MCADServerException
				.createException(
						this.serverResourceBundle
								.getString(
										"mcadIntegration.Server.Message.NoDetailsForLocationInRFAJPO",
										paramsTable), null);
			}
		} else {
			this.logger.logError("ERROR: Location passed in method getRapidFileAccessStorePath is blank or null.");
		}
		this.logger
		.logDebug("[MCADIntegrationSessionData.getRapidFileAccessStorePath] storePath: "+ storePath);

		return storePath;
	}

	/**
	 * With the empty string, every location is scanned and the search stops at the first non-blank
	 * HardlinkServerURL. With a name, only that location is used. A base URL B becomes
	 * B/servlet/IEFRapidFileAccessServlet. A null location only logs. The value returned is the
	 * field, so an unproductive lookup returns the previous result.
	 */
	public String getRapidFileAccessServletURL(String locationName)
	throws MCADServerException {
		String location = locationName;
		if (location != null) {
			if ("".equals(location)) {
				Enumeration locEnum = this.rapidFileAccessServerDetails
						.keys();

				while (locEnum.hasMoreElements()) {
					String locationInRegistry = (String) locEnum.nextElement();
					Hashtable rfaInRegistried = (Hashtable) this.rapidFileAccessServerDetails
							.get(locationInRegistry);

					if (rfaInRegistried.containsKey("HardlinkServerURL")) {
						String hardLinkServerURL = (String) rfaInRegistried
								.get("HardlinkServerURL");

						// Assigned before the blank check, so a null URL value leaves
						// "null/servlet/IEFRapidFileAccessServlet" in the field if no later
						// location sets it.
						this.rapidFileAccessServletURL = (hardLinkServerURL
								+ "/servlet/IEFRapidFileAccessServlet");
						this.logger
						.logDebug("[MCADIntegrationSessionData.getRapidFileAccessServletURL] rapidFileAccessServletURL: "
								+ this.rapidFileAccessServletURL);
						if ((hardLinkServerURL != null)
								&& (!"".equals(hardLinkServerURL)))
						{
							break;
						}
					}
				}
			}
			else if (this.rapidFileAccessServerDetails
					.containsKey(location)) {
				Hashtable rfaInRegistry = (Hashtable) this.rapidFileAccessServerDetails
						.get(location);

				if (rfaInRegistry.containsKey("HardlinkServerURL")) {
					this.rapidFileAccessServletURL = (((String) rfaInRegistry
							.get("HardlinkServerURL")) + "/servlet/IEFRapidFileAccessServlet");

					this.logger
					.logDebug("[MCADIntegrationSessionData.getRapidFileAccessServletURL] rapidFileAccessServletURL: "
							+ this.rapidFileAccessServletURL);
				} else {
					Hashtable<String, String> paramsTable = new Hashtable<String, String>(
							2);
					paramsTable.put("LOCATION_NAME", location);
					MCADServerException
					.createException(
							this.serverResourceBundle
									.getString(
											"mcadIntegration.Server.Message.NoHardLinkServerKeyForLocationInRFAJPO",
											paramsTable), null);
				}
			} else {
				Hashtable<String, String> paramsTable = new Hashtable<String, String>(
						2);
				paramsTable.put("LOCATION_NAME", location);
				MCADServerException
				.createException(
						this.serverResourceBundle
								.getString(
										"mcadIntegration.Server.Message.NoDetailsForLocationInRFAJPO",
										paramsTable), null);
			}
		} else {
			this.logger.logError("ERROR: Location passed in method getRapidFileAccessServletURL is blank or null.");
		}

		return this.rapidFileAccessServletURL;
	}

	/**
	 * With the empty string, the key is MappedDrive for Windows clients and MountPoint otherwise,
	 * and the first non-empty value ends the scan. With a named location, the MappedDrive key must
	 * exist even for non-Windows clients, whose result is MountPoint. Without that key, only a
	 * debug message is logged and the previous field value is returned.
	 */
	public String getRapidFileAccessServerMappedDrive(String locationName)
	throws MCADServerException {
		String location = locationName;
		if (location != null) {
			if ("".equals(location)) {
				String driveKeyName = "MappedDrive";

				if (!this.clientOSIsWindows) {
					driveKeyName = "MountPoint";
				}
				
				Enumeration locEnum = this.rapidFileAccessServerDetails
						.keys();

				while (locEnum.hasMoreElements()) {
					String locationInRegistry = (String) locEnum.nextElement();
					Hashtable rfaInRegistried = (Hashtable) this.rapidFileAccessServerDetails
							.get(locationInRegistry);

					if (rfaInRegistried.containsKey(driveKeyName)) {
						String mappedDrive = (String) rfaInRegistried
								.get(driveKeyName);

						if (mappedDrive == null) {
							mappedDrive = "";
						}
						this.rapidFileAccessServerMappedDrive = mappedDrive;
						this.logger
						.logDebug("[MCADIntegrationSessionData.getRapidFileAccessServerMappedDrive] rapidFileAccessServerMappedDrive: "
								+ this.rapidFileAccessServerMappedDrive);

						if (!"".equals(mappedDrive))
							break;
					}
				}
			}
			else if (this.rapidFileAccessServerDetails
					.containsKey(location)) {
				Hashtable rfaInRegistry = (Hashtable) this.rapidFileAccessServerDetails
						.get(location);

				if (rfaInRegistry.containsKey("MappedDrive")) {
					String mappedDrive = (String) rfaInRegistry
							.get("MappedDrive");

					String mountPoint = (String) rfaInRegistry
							.get("MountPoint");

					if (mappedDrive == null) {
						mappedDrive = "";
					}
					if (mountPoint == null) {
						mountPoint = "";
					}
					// Set to the mapped drive first, then chosen again by client OS, so
					// non-Windows clients end up with the mount point or "".
					this.rapidFileAccessServerMappedDrive = mappedDrive;
					if (this.clientOSIsWindows) {
						this.rapidFileAccessServerMappedDrive = mappedDrive;
					}
					else {
						this.rapidFileAccessServerMappedDrive = mountPoint;
					}
					this.logger
					.logDebug("[MCADIntegrationSessionData.getRapidFileAccessServerMappedDrive] rapidFileAccessServerMappedDrive: "
							+ this.rapidFileAccessServerMappedDrive);
				} else {
					this.logger
					.logDebug("[MCADIntegrationSessionData.getRapidFileAccessServerMappedDrive] No mapped drive for location - "+
							location);
				}
			} else {
				Hashtable<String, String> paramsTable = new Hashtable<String, String>(
						2);
				paramsTable.put("LOCATION_NAME", location);
				MCADServerException
				.createException(
						this.serverResourceBundle
								.getString(
										"mcadIntegration.Server.Message.NoDetailsForLocationInRFAJPO",
										paramsTable), null);
			}
		} else {
			this.logger.logError("ERROR: Location passed in method getRapidFileAccessServletURL is blank or null.");
		}

		return this.rapidFileAccessServerMappedDrive;
	}

	/**
	 * Order matters: the details must be stored before setUserHardlinkDirectory, which reads them
	 * through the empty-location lookups. Any failure is logged, leaving earlier fields as they
	 * were.
	 */
	public void setRapidFileAccessServerDetails(Context matrixContext) {
		try {
			MCADMxUtil mxUtil = new MCADMxUtil(matrixContext, this.logger,
					this.serverResourceBundle,this.globalCache);
			this.logger
			.logDebug("[MCADIntegrationSessionData.setRapidFileAccessServerDetails] Setting user's hardlink server details");
			//User Preferred location
			userPreferredLocations = mxUtil.getUserPreferredLocations(matrixContext);        
			this.rapidFileAccessServerDetails = mxUtil
					.getRapidFileAccessServerDetails(matrixContext);

			this.userHardlinkDirectory = setUserHardlinkDirectory(matrixContext);

		} catch (Exception e) {
			this.logger
			.logError("[MCADIntegrationSessionData.setRapidFileAccessServerDetails] Error while getting HardlinkServerDetails for user. Error :"+
					e.getMessage());
			this.logger.printStackTrace(e);
		}

	}

	public String getUserHardlinkDirectory() {
		return this.userHardlinkDirectory;
	}

	private String setUserHardlinkDirectory(Context matrixContext) {
		String hardlinkDirectory = "";
		try {          
			String fileSeparatorChar = "\\";
			if (!this.clientOSIsWindows) {
				fileSeparatorChar = "/";
			}
			String hardLinkServerURL = getRapidFileAccessServletURL("");
			String currentUser = matrixContext.getUser();

			URL url = new URL(hardLinkServerURL);
			String hostAddress = url.getHost();
			String mappedDrive = getRapidFileAccessServerMappedDrive("");

			// The literal text "null" is treated as no mapped drive, like null and "".
			if ((mappedDrive == null) || (mappedDrive.equals(""))|| (mappedDrive.equals("null"))) {
				hardlinkDirectory = "\\\\"+ hostAddress + fileSeparatorChar + currentUser;
			} 
			else {
				hardlinkDirectory = mappedDrive + fileSeparatorChar + currentUser;
			}
			hardlinkDirectory = MCADUtil.getModifiedDirPath(
					hardlinkDirectory, String.valueOf(this.clientOSIsWindows));

			this.logger
			.logDebug("[MCADIntegrationSessionData.setUserHardlinkDirectory] UserHardlinkDirectory :"
					+ hardlinkDirectory);			
		} catch (Exception e) {
			this.logger
			.logError("[MCADIntegrationSessionData.setUserHardlinkDirectory] Error while preparing UserHardlinkDirectory. Error :"+
					e.getMessage());
			this.logger.printStackTrace(e);
		}
		return hardlinkDirectory;
	}

	/**
	 * Returns an empty vector when the lookup fails, so membership tests on the field are safe
	 * after init.
	 */
	protected Vector getUnassignedIntegrations(Context context) {
		Vector unAssignedIntegrations = new Vector();
		try {
			IEFIntegAccessUtil integAccessUtil = new IEFIntegAccessUtil(
					context, this.logger, this.serverResourceBundle,this.globalCache);
			unAssignedIntegrations = integAccessUtil
					.getUnassignedIntegrations(context);
		} 
		catch (Exception e) {
			this.logger
			.logError("[MCADIntegrationSessionData.getUnassignedIntegrations] Error while getting getUnAssignedIntegrations for user. Error :"+
					e.getMessage());
			this.logger.printStackTrace(e);
		}
		return unAssignedIntegrations;
	}

	public void setSecondaryContext(Context context) {
		this.secondaryContext = context;
	}

	/**
	 * Throws NullPointerException unless setSecondaryContext ran first.
	 */
	public Context getSecondaryContext(String ServerName)
	throws MatrixException {
		return this.secondaryContext.getFrameContext(ServerName);
	}

	public Context getClonedContext(HttpSession session) throws Exception {
		return Framework.getFrameContext(session);
	}

	public boolean isNonIntegrationUser() {
		return !this.hasIntegrationAssigned;
	}

	/**
	 * A user with no assigned integration uses unassigned config objects for every integration
	 * name.
	 */
	public boolean useUnassignedIntegGCO(String integrationName) {
		boolean useUnassignedGCO = false;

		if ((isNonIntegrationUser())
				|| (this.unassignedIntegrations.contains(integrationName))) {
			useUnassignedGCO = true;
		}

		return useUnassignedGCO;
	}

	/**
	 * Returns "true|" or "false|<message>". Only a blank integration name or an unassigned
	 * integration is checked against the unassigned registry; any other integration is allowed.
	 * For unassigned integration X and feature F, the message gets NAME from the resource
	 * "mcadIntegration.Server.Feature.F" and INTEGNAME "X".
	 */
	public String isFeatureAllowedForIntegration(String integrationName,
			String feature) {
		if (integrationName == null) {
			integrationName = "";
		}

		if (feature == null) {
			feature = "";
		}
		boolean isFeatureAllowed = true;
		String errorMessage = "true|";

		if ((integrationName.equals(""))
				|| (this.unassignedIntegrations.contains(integrationName))) {
			isFeatureAllowed = this.iefUnassignedIntegRegistry
					.isFeatureAllowed(feature);
		}

		if (!isFeatureAllowed) {
			Hashtable paramsTable = new Hashtable(2);
			paramsTable.put("NAME", getStringResource("mcadIntegration.Server.Feature."
					+ feature)
					);
			paramsTable.put("INTEGNAME",
					integrationName);

			if (integrationName.equals("")) {
				errorMessage = "false|"
						+ getStringResource("mcadIntegration.Server.Message.FeatureNotAllowedNonIntegrationObject",
								paramsTable);
			} else {
				errorMessage = "false|"
						+ getStringResource("mcadIntegration.Server.Message.FeatureNotAllowedForIntegration",
								paramsTable);
			}
		}

		return errorMessage;
	}

	/**
	 * Allowed unless the integration's config object restricts this feature for the type. A blank
	 * name gives a null config object and a NullPointerException.
	 */
	public boolean isOperationAllowed(Context context, String integrationName,
			String obType, String feature) throws MCADException {
		boolean forUnassignedInteg = false;

		MCADGlobalConfigObject gco = getGlobalConfigObject(integrationName,context);

		return !gco.isFeatureForTypeRestricted(obType, feature);
	}

	public BusinessTypeList getCadBusTypesList() {
		return cadBusTypesList;
	}

	/**
	 * Collects the derivative types of CAD Drawing and of CAD Model through two MQL print commands
	 * into one list. A result not starting with "true" passes a localized message to
	 * createException instead of adding types.
	 */
	protected BusinessTypeList loadCADBusTypes(Context context) throws MCADException {
		BusinessTypeList busTypesList = new BusinessTypeList();		
		MCADMxUtil matxUtil = new MCADMxUtil(context, this.logger,
				this.serverResourceBundle,this.globalCache);
		final String DERIVATIVE = "derivative";

		String typeName_CADDrawing = MCADMxUtil.getActualNameForAEFData(context,
				"type_CADDrawing");
		String typeName_CADModel = MCADMxUtil.getActualNameForAEFData(context,
				"type_CADModel");

		String command = "print type $1 select $2 dump $3";
		String[] args = { typeName_CADDrawing, DERIVATIVE, "|" };
		String result = matxUtil.executeMQL(context, command, args);
		// A result of "true|T1|T2" yields T1 and T2.
		if (result.startsWith("true")) {
			// skip the "true|" prefix of the MQL result
			Vector listOfCADTypes = MCADUtil.getVectorFromString(result
					.substring(5), "|");
			busTypesList.addAll(listOfCADTypes);
		} else {			
			MCADServerException.createException(getStringResource(
					"mcadIntegration.Server.Message.intializecadtypelistError")
					, null);
		}

		String commandType = "print type $1 select $2 dump $3";
		String[] argType = { typeName_CADModel,
				DERIVATIVE, "|" };
		String resultType = matxUtil.executeMQL(context, commandType, argType);

		// Same parsing as above, for the CAD Model derivatives.
		if (resultType.startsWith("true")) {
			Vector listOfCADTypes = MCADUtil.getVectorFromString(resultType
					.substring(5), "|");
			busTypesList.addAll(listOfCADTypes);					
		} else {					
			MCADServerException.createException(getStringResource(
					"mcadIntegration.Server.Message.intializecadtypelistError")
					, null);
		}
		return busTypesList;
	}
	
	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	/**
	 * Same set-up sequence as init, without the start message and without filling the LRD-disabled
	 * list.
	 */
	public void initDEC(Context context, InputStream regFLSDCInputStream, InputStream customRegistryStream) throws MCADException 
	{
		this.logger = new MCADServerLogger("MCADIntegrationSessionData");

		this.integrationNameGCOMapping = new HashMap();
		this.familyTypeInstanceAttributesTable = new HashMap();
		this.integrationNameOperationThreadMap = new HashMap();
		this.sessionObjectsTables = new Hashtable();
		loadCustomRegistry(regFLSDCInputStream,customRegistryStream);
		
		try
		{			
			userDefaultSecCtxt = PersonUtil.getDefaultSecurityContext(context);
			isSolutionbasedEnvt = MCADMxUtil.isSolutionBasedEnvironmentInit(context);							
			userDefaultSecCtxtProj = PersonUtil.getDefaultProject(context,loginUserName);	
			String className = "com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader";
			String[] classParamTypes = new String[] { "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
					"com.calnera.MCADIntegration.server.MCADServerLogger"};

			Object[] params = new Object[] { this, this.logger };

			this.configObjectLoader = (MCADConfigObjectLoader) DSCCustomClassFactory
					.getCustomClassInstance(className, classParamTypes, params,getServerRegistry());			
		}
		catch(Exception e)
		{
			this.configObjectLoader = new MCADConfigObjectLoader(this,this.logger);			
		}
		if(this.hasIntegrationAssigned)
		{
			this.localConfig=this.configObjectLoader.getLocalConfigObject();			
			if(this.localConfig.isTurnDebugOn())
			{
				this.logger.setMessageLevel(1);
				this.logger.setPrintMessageLevel(1);
			}				
			//Check to get RFA details 
			setRapidFileAccessServerDetails(context);
		}
		setCaseSensitiveFlag(context);
		this.sessionCache = new IEFSessionCache();		
		this.iefUnassignedIntegRegistry = this.configObjectLoader.getUnassignedIntegRegistry();
		this.unassignedIntegrations = getUnassignedIntegrations(context);
		cadBusTypesList = loadCADBusTypes(context);
	}

	/**
	 * Splits the comma-separated value into names without trimming, so "A, B" gives "A" and " B".
	 * Each call appends, so a second call would duplicate entries. A missing key throws
	 * MissingResourceException, which resets the list to empty.
	 */
	private void setLrdDisabledForInteg() {
		try {
			String resourceValue = "";
			ResourceBundle bundle = PropertyResourceBundle
					.getBundle("ief", Locale.getDefault());
			resourceValue = bundle
					.getString("mcadIntegration.server.LRDDisabledForIntegrations");
			if (resourceValue == null) {
				resourceValue = "";
			}
			StringTokenizer stk = new StringTokenizer(resourceValue, ",");
			String integrationName = null;

			while (stk.hasMoreTokens()) {
				integrationName = stk.nextToken();
				lrdDisabledForIntegs.add(integrationName);
			}
		} catch (Exception e) {
			lrdDisabledForIntegs = new ArrayList<String>();
			this.logger
			.logError("[MCADIntegrationSessionData.getLrdDisabledForInteg] Error while getting LRDDisabledForIntegrations from ief.properties. Error :"+
					e.getMessage());
			this.logger.printStackTrace(e);
		}
	}

	public List<String> getLrdDisabledForInteg() {
		return lrdDisabledForIntegs;
	}	

	/**
	 * Reuses the context stored for this id. Otherwise it opens a new one flagged as an XCAD
	 * context, passing on "casAssertion" when present. The new context is stored only for a
	 * non-empty id, so a null or empty id opens a fresh context every time. If opening fails, it
	 * returns null.
	 */
	public synchronized IEFXContext getENOXContext(String transactId,Map<String, Object> attrsMap) {
		boolean bXCADContext = false;
		if (this.transactionIEFXContextMap != null) {
			if (this.transactionIEFXContextMap.containsKey(transactId)) {
				this.iefxContext = (IEFXContext) this.transactionIEFXContextMap
						.get(transactId);
				bXCADContext = true;
			}
		}
		if (!bXCADContext) {
			Map cadAttrsMap = new HashMap();
			cadAttrsMap.put("isXCADContext", Boolean.TRUE);
			if( null != attrsMap ) {
				Object samlAttrsMap = attrsMap.get("casAssertion");
				if( null != samlAttrsMap ){
					cadAttrsMap.put("casAssertion", attrsMap.get("casAssertion"));
				}
			}			
			try {
				iefxContext = new IEFXContext();
				iefxContext.init(context, cadAttrsMap);
				iefxContext.open(true);
				if (transactId != null && transactId.length() > 0) {
					transactionIEFXContextMap.put(transactId, iefxContext);
				}
			} catch (Exception e) {
				iefxContext = null;
				e.printStackTrace();
			}
		}
		return iefxContext;
	}

	/**
	 * Always returns null.
	 */
	public Object getConfigurator() {
		return null;
	}

	/**
	 * Only prints a message; the table is not read.
	 */
	public void computeProtocolCompatibilityInfo(Hashtable sessionTable)
	throws MCADException {
		System.out.println("DEC..timeout detected...");		
	}

	/**
	 * Per-session memo without synchronization. Blank names return null, and a null result from
	 * the factory is cached like any other.
	 */
	public ENOIEFGlobalConfigObjectItf getENOIEFGlobalConfigObject(Context context, String integName) throws Exception {
		ENOIEFGlobalConfigObjectItf gco = null;

		if ((integName != null) && (!integName.trim().equals(""))) {
			if (!this.enoIEFIntegrationNameGCOMapping.containsKey(integName)) {
				gco = ENOIEFGlobalConfigObjectFactory.getGCOObject(context, integName);
				this.enoIEFIntegrationNameGCOMapping.put(integName, gco);
				iefLogger.debug("[MCADIntegrationSessionData.getXGlobalConfigObject]..."+gco);
			} else {
				gco = this.enoIEFIntegrationNameGCOMapping
						.get(integName);
			}
		}		
		return gco;
	}

	/**
	 * Static, so one map is shared by every session loaded by this class loader. Entries are never
	 * removed here, so a changed config is not picked up until the class is reloaded.
	 */
	private static HashMap<String , HashMap<String, String>> enoXIEFIntegNameToGCOAttrs = new HashMap<String , HashMap<String, String>>();

	public HashMap<String, String> getXGlobalConfigObject(Context context, String integName) throws Exception {

		HashMap<String,String> gco = null;

		if ((integName != null) && (!integName.trim().equals(""))) {
			// Locks the shared map so concurrent sessions do not race the check and the insert.
			synchronized (enoXIEFIntegNameToGCOAttrs) {
			if (!this.enoXIEFIntegNameToGCOAttrs.containsKey(integName)) {
				gco = ENOIEFGlobalConfigObjectFactory.getXGCOObject(context, integName);
				this.enoXIEFIntegNameToGCOAttrs.put(integName, gco);
				iefLogger.debug("[MCADIntegrationSessionData.getXGlobalConfigObject]..."+gco);
			} else {
				gco = this.enoXIEFIntegNameToGCOAttrs
						.get(integName);
			}
			}
		}		
		return gco;
	}


	private ENOIEFLocalConfigObjectItf localConfigObject = null;
	/**
	 * Fetched on first use and kept for the session. A null from the factory is not cached, so the
	 * fetch repeats until it returns a value.
	 */
	public  ENOIEFLocalConfigObjectItf getENOIEFLocalConfigObject(Context context) throws Exception		
	{

		if (this.localConfigObject == null) {
			
			this.localConfigObject =ENOIEFGlobalConfigObjectFactory.getLCOObject(context);
			iefLogger.debug("[MCADIntegrationSessionData.getENOIEFLocalConfigObject]..."+localConfigObject);
			
		} 
		return this.localConfigObject;
	}
	/** 
	 * HashMap containing Integration name to GlobalConfigAttributes HashMap Mapping
	 */
	protected HashMap<String, HashMap<String, String>> upsIntegNameToGCOAttrs =  new HashMap<String , HashMap<String, String>>();
}
