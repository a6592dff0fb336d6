/*
 * Builds and tears down one integration session for the IEF web service from an XML command
 * packet. The constructor reads the integration charset and builds a resource bundle from the
 * packet's language. createSession then uses the packet attributes to set up
 * MCADIntegrationSessionData, temp and log directories, an IEFWebServiceContext that connects to
 * the client, and a command manager wrapping a preprocessor. The getters return the context and
 * command manager, which stay null until createSession has run. cleanResources disconnects the
 * context, closes the debug log stream and deletes the working directory.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientAutoRFALog;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import matrix.db.Context;

public class IEFWebserviceSession {
	/**
	 * Charset read from the ief bundle; it is copied into both the session data and the client
	 * context.
	 */
	private String                           		          iefCharset                = "";
	/**
	 * Guards createSession so it does its work only once; it is set from the context's login
	 * status at the end of that method.
	 */
	private boolean 					 		              isSessionIntialized 		= false;
	private IEFWebServiceContext                              clientContext             = null;
	private IEFWebServiceClientCommandManager                 inProcessCommandManager   = null;
	/**
	 * Debug log file stream, opened only when debug is on; it is kept so cleanResources can hand
	 * it to the session data to close.
	 */
	private FileOutputStream                                  logOutputStream           = null;
	private IEFXmlNode                                        commandPacket             = null;
	private MCADServerResourceBundle						  serverResourceBundle		= null;
	private String											  virtualPath				= "";
	
	/**
	 * The packet must be non-null for createSession to work: only a non-null packet yields the
	 * resource bundle, and createSession reads both.
	 */
	public IEFWebserviceSession(Context context, IEFXmlNode commandPacket, String virtualPath) {
		this.commandPacket = commandPacket;
		init(virtualPath);
	}
	
	private void init(String virtualPath) {
		
		// Get the charset configured for the integration.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("ief");
        // A missing mcadIntegration.MCADCharset key makes ResourceBundle.getString throw
        // MissingResourceException, so construction fails.
        iefCharset = resourceBundle.getString("mcadIntegration.MCADCharset");
        if ( iefCharset == null ) {
        	iefCharset = "";
        }

		if(null != commandPacket)
		{
			String language = commandPacket.getAttribute("language");
			// The bundle's locale is passed to the client context later, so the packet language
			// decides the client locale.
			serverResourceBundle = new MCADServerResourceBundle(language);
		}
		
		this.virtualPath = virtualPath;
	}
	
	public void createSession(Context context) throws Exception { 
		
		// A repeat call after a successful setup does nothing; if the login status came back
		// false, the whole setup runs again.
		if(!isSessionIntialized) {
		
				// The banner goes only to standard output; the session logger records the same
				// values further down, once its writer is set.
				System.out.println("******************************************************");
				System.out.println(" Harness Version : 3DEXPERIENCE R2024x.HF03");
				System.out.println(" Harness Build   : 05 APR 2024 03:00 PM");
				System.out.println("******************************************************");
		
				String language 		   = commandPacket.getAttribute("language");
				
                // windowsFlag is a string that is also used as the feature set. For clientos
                // "Windows 10", indexOf returns 0 and the flag stays "true"; for "Linux" it
                // returns -1 and the flag becomes "false". The packet must carry clientos, since
                // indexOf is called on it directly.
                String windowsFlag = "true";
                String clientOs            = commandPacket.getAttribute("clientos");
                if ( clientOs.indexOf("Windows") < 0 ) {
                    windowsFlag = "false";
                }
                String clientMachineName   = commandPacket.getAttribute("clientmachinename");
                String clientIp            = commandPacket.getAttribute("clientip");
                
                
                // Get date time pattern from the command
                String dateTimePattern = commandPacket.getAttribute("datetimepattern");
				
                IEFIntegAccessUtil accessUtil   = new IEFIntegAccessUtil(context, serverResourceBundle, new IEFGlobalCache());
                String integrationName          = commandPacket.getAttribute("cse");
				
				// The integration name goes onto the Context properties before the access check
				// and the session data construction run.
				final Properties props =new Properties();
                props.setProperty("integrationName",integrationName);
                context.setProperties(props);
				
                // get the value of the isIntegration Enabled flag 
				boolean isIntegrationEnabled = accessUtil.isIEFEnabledForUser(context, language);
				// windowsFlag is passed here as the featureSet argument.
				MCADIntegrationSessionData integSessionData = getIntegSessionDataForWebservice(context, serverResourceBundle, String.valueOf(windowsFlag), 
																						 isIntegrationEnabled, clientIp);
				integSessionData.setClientIPAddress(clientIp);

				// Set common character set used by client 
                integSessionData.setCharset(iefCharset);

				// Set client machine name in integration session data
                integSessionData.setClientMachineName(clientMachineName);
				
				// The virtual path is stored through seteFCSMCSPath and is also given to the
				// client context and its connection set-up below.
				integSessionData.seteFCSMCSPath(virtualPath);
				
				// Set seconday context
		        integSessionData.setSecondaryContext(context);
				
				// Set user preferences
				if ( dateTimePattern != null ) {
	            	String timeZoneOffset = commandPacket.getAttribute("timezoneoffset");
	            	String locale = commandPacket.getAttribute("locale");
	            	if(locale == null){
	            		locale =commandPacket.getAttribute("language");
	            	}
					integSessionData.setSessionObjectByKey("clientdatetimepattern", dateTimePattern);
					integSessionData.setSessionObjectByKey("clienttimezoneoffset", timeZoneOffset);
					integSessionData.setSessionObjectByKey("clientlocale", locale);
	            }

				MCADServerLogger logger = integSessionData.getLogger();
				// The log directory is resolved before the logger writer is attached, so the debug
				// log, performance log and AutoRFA log all land in the same MCADLogs folder.
				String tempDirectoryPath = getLogsDirPath();
				setLoggerOutputStreamWriter(context, tempDirectoryPath, integSessionData, logger);

				// log Harness Version and build date
				logger.log("[IEFWebserviceSession.createSession] Harness Version : 3DEXPERIENCE R2024x.HF03", MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] Harness Build \t : 05 APR 2024 03:00 PM", MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] AcceptLanguage\t : " + 	language, MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] Client OS Name\t : " + 	clientOs, MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] Client Machine\t : " + clientMachineName, MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] Client IP\t\t : " + clientIp, MCADLogger.DEBUG);
				logger.log("[IEFWebserviceSession.createSession] virtualPath\t : " + virtualPath, MCADLogger.DEBUG);
				
				// The performance and AutoRFA failure logs are named after the user: a user "u1"
				// gets u1_Performance.log and u1_AutoRFAFailure.log in the log directory.
				clientContext = new IEFWebServiceContext(logger,
										   new DSCClientPerformanceLog(tempDirectoryPath, context.getUser() + "_Performance.log"),
										   new DSCClientAutoRFALog(tempDirectoryPath, context.getUser() + "_AutoRFAFailure.log"),
										   virtualPath
										   ,serverResourceBundle.getLocale().getLanguage(), windowsFlag);
				// Stick session data reference in clientcontext object 
				clientContext.setSessionData(integSessionData);
				clientContext.setIntegrationName(integrationName);
				// The context must have its session data and integration name before
				// intiateClientContext connects it. The preprocessor lookup afterwards reads the
				// context's client registry.
				intiateClientContext(clientMachineName, virtualPath, iefCharset,
									 logger, integSessionData.getLogsDirName(), serverResourceBundle.getLocale(), windowsFlag);

				// Create command preprocessor, using the registered custom class if available
                IEFCommandPreProcessor commandObj = getCommandPreProcessor();
                inProcessCommandManager = new IEFWebServiceClientCommandManager(commandObj);
                
                inProcessCommandManager.setClientContext(clientContext);
                // The session counts as initialized only if the context reports a logged-in user
                // after connecting.
                isSessionIntialized = clientContext.getUserLoginStatus();
		}
	}
	
	/**
	 * Builds the session data and loads the custom command and class registries from the classpath
	 * root; a missing file gives a null stream. It then sets the user working directory under the
	 * IEF temp path, keyed by client IP. MCADException and IOException are printed and swallowed,
	 * so the caller may get a partly initialized object.
	 */
	private MCADIntegrationSessionData getIntegSessionDataForWebservice(Context context, MCADServerResourceBundle serverResourceBundle, String featureSet,
																			boolean isIntegrationEnabled, String clientIPAddress) {
		
		MCADIntegrationSessionData integSessionData = new MCADIntegrationSessionData(context, serverResourceBundle, featureSet);
		
		InputStream customCommandStream = getClass().getResourceAsStream("/DSCCustomCommandRegistry.xml");
		InputStream customClassStream = getClass().getResourceAsStream("/DSCCustomClassRegistry.xml");
		String workingDirPath = "";
		
		try {
			integSessionData.init(context, customCommandStream, customClassStream, null);
			workingDirPath = getParentTempDirectory();
			integSessionData.setUserWorkingDirectory(new MCADTempDirectory(clientIPAddress, workingDirPath));
		} catch (MCADException e) {
			System.out.println("Error while initing integsession data : " +  e.getMessage());
			e.printStackTrace();
		}catch(IOException ie){
			System.out.println("Error while initing creating logger for Webservice : " +  ie.getMessage());
			ie.printStackTrace();
		}
		return integSessionData;
	}
	
	/**
	 * Returns <home>/temp/IEF and creates the temp and IEF folders when they are missing. Any
	 * exception in the home directory lookup, including one from a clientContext that is still
	 * null, switches to java.io.tmpdir/IEF instead. mkdir creates a single level only.
	 */
	private String getParentTempDirectory() {
		File parentTempDir = null;
		File iefDirectory = null;
		String iefDirPath = "";

		try {
			String homeDirForUser = clientContext.getHomeDirectoryForUser();
			iefDirPath = homeDirForUser + File.separator + "temp" + File.separator + "IEF";

			parentTempDir = new File(homeDirForUser, "temp");
			if (!parentTempDir.isDirectory())
				parentTempDir.mkdir();
		} catch (Exception eFEx) {
			// Fall back to the system temp directory
			String workingDir = System.getProperty("java.io.tmpdir");
			iefDirPath = workingDir + File.separator + "IEF";
			parentTempDir = new File(workingDir);
			if (!parentTempDir.isDirectory())
				parentTempDir.mkdir();
		}
		
		// Both branches leave parentTempDir pointing at the folder that holds IEF, so this one
		// step covers either path.
		iefDirectory = new File(parentTempDir, "IEF");
		if (!iefDirectory.isDirectory())
			iefDirectory.mkdir();

		return iefDirPath;
	}
	
	/**
	 * Sets the client type, application version and charset, and installs the command controller
	 * before connect runs. The login status becomes "true" only after connect returns without
	 * throwing.
	 */
	private void intiateClientContext(String clientMachineName, String businessObjectId,
    									 String charset, MCADLogger logger,
    									 String actionCommandStatusFolderName,
    									 Locale locale, String featureSet) throws Exception{

		clientContext.setClientType( DSCClientContext.CLIENT_TYPE_IN_PROCESS );
		clientContext.setApplicationVersion("R426");
        clientContext.setCharset( charset );

        IEFWebServiceCommandController	cmdController = new IEFWebServiceCommandController(clientContext);
		clientContext.setCommandController(cmdController);

		clientContext.connect(clientMachineName, locale);
		clientContext.setUserLoginStatus("true");
	}
    
	/**
	 * Asks DSCCustomClassFactory for a registered replacement of IEFCommandPreProcessor, built
	 * with a DSCClientContext argument. If that throws, it falls back to the default class and
	 * logs a critical error through the context's debug logger.
	 */
	private IEFCommandPreProcessor getCommandPreProcessor() throws Exception {
    	
		IEFCommandPreProcessor preProcess = null;
    	try {
    		String argTypes[]  = {"com.calnera.MCADIntegration.client.DSCClientContext"};
    		Object contextObj[] = {clientContext};
    		preProcess = (IEFCommandPreProcessor)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.IEFCommandPreProcessor", argTypes, contextObj, clientContext.getClientRegistry());
		} catch ( Exception e ) {
			preProcess = new IEFCommandPreProcessor(clientContext);
			String strDebug = "[IEFWebserviceSession.getCommandPreProcessor]CRITICAL ERROR: Error while creating IEFCommandPreProcessor. Error :" + e.getMessage();
			clientContext.getDebugLogger().logError(strDebug);
		}
		return preProcess;
    } 
	
	public IEFWebServiceContext getWebserviceContext() {
		return clientContext;  
	}
	
	public IEFWebServiceClientCommandManager getWebserviceCommandManager() {
		return inProcessCommandManager;
	}
	
	/**
	 * True only after createSession has run and the context has reported a logged-in user.
	 */
	public boolean isSessionValid() {
		return isSessionIntialized;
	}
	
	public MCADServerResourceBundle getServerResourceBundle() {
		return serverResourceBundle;
	}
	
	/**
	 * Returns the absolute path of MCADLogs inside the IEF temp directory and creates the folder
	 * if needed. On failure it prints the error and returns an empty string.
	 */
	private String getLogsDirPath() {
		File tempWorkingDir = null;
		String logsDirPath = "";
		try {
			String iefWorkingDir = getParentTempDirectory();
			tempWorkingDir = new File(iefWorkingDir, "MCADLogs");
			if (!tempWorkingDir.exists()) {
				tempWorkingDir.mkdir();
			}
			logsDirPath = tempWorkingDir.getAbsolutePath();
		} catch(Exception e) {
			System.out.println("Error while creating log directory. Error:" + e.getMessage());
		}
		
		return logsDirPath;
	}
	
	/**
	 * Acts only when the local config exists and has debug turned on. It then sets the static
	 * DEBUG_BUILD flag, which is shared across the class rather than held per session. It also
	 * opens <user><epoch millis>.log in the log directory as the logger's writer. Errors are
	 * printed and swallowed, leaving the logger without a file writer.
	 */
	private void setLoggerOutputStreamWriter(Context context, String tempDirectoryPath, MCADIntegrationSessionData integSessionData,
										     MCADServerLogger logger) throws MCADException {
		try {
			// If trun debug on flag is true then set a writer to write debug data
			if(integSessionData.getLocalConfigObject() != null) {
				if ( integSessionData.getLocalConfigObject().isTurnDebugOn()){
					MCADAppletServletProtocol.DEBUG_BUILD = true;
					File tmpLogFile = new File(tempDirectoryPath, context.getUser() + new Date().getTime() + ".log");
					logOutputStream = new FileOutputStream(tmpLogFile);
					logger.setLoggerOutputStreamWriter(new OutputStreamWriter(logOutputStream));
					System.out.println("\n******************** Log files will be created in : " + tempDirectoryPath + " ********************\n");
					
				}
			}
		} catch(Exception e) {
			System.out.println("Error while creating logger stream. Error:" + e.getMessage());
		}
	}
	
	/**
	 * Disconnects first, then closes the debug log stream through the session data and deletes the
	 * user working directory. With no context, as before createSession, it does nothing;
	 * logOutputStream is null when debug was off.
	 */
	public void cleanResources() {
		if(clientContext != null) {
			clientContext.disconnect();
		}
		
		// close log stream
		if(clientContext != null && clientContext.getSessionData() != null) {
			MCADIntegrationSessionData sessData = clientContext.getSessionData();
			sessData.closeLogStream(logOutputStream);
			
			// delete working directory
			MCADTempDirectory dir = sessData.getUserWorkingDirectory();
			if( dir != null ) {
				dir.delete();
			}
		}
	}
}
