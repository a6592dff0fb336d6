/*
 * Opens the single server session the agent shares. It loads and checks the user config and
 * connects a Context to the RMI server named there, as the configured login. It then builds the
 * resource bundle, the integration session data and the util on that context. The constructor must
 * call init first, because every later step needs the connected context. The getters hand these
 * shared objects to the manager and the helper.
 */
package com.calnera.integrations.autorfaupdate;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUserConfig;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import matrix.db.Context;

public class DSCAutoRFAUpdateContext {
	
	private Context context				              		  = null;
	private DSCAutoRFAUserConfig userConfig               = null;
	private MCADMxUtil util 						  	  = null;
	private MCADServerResourceBundle resourceBundle 	  = null;
	private MCADIntegrationSessionData integSessionData   = null;
	private DSCAutoRFAUpdateLogger logger			      = null;
	
	public DSCAutoRFAUpdateContext(DSCAutoRFAUpdateLogger logger) throws Exception {
		this.logger = logger;
		init();
		
		String osName 				    = System.getProperty("os.name");
		String isClientOSWindows        = "false";
		// The Windows flag is passed on as the string "true" or "false"; any os.name starting with
		// "Win" gives "true".
		if(osName.startsWith("Win")) {
			isClientOSWindows           = "true";
		}
		// Messages use the JVM's default locale language, not a configured one.
		String language 				= Locale.getDefault().getLanguage();
		resourceBundle					= new MCADServerResourceBundle(language);

		IEFGlobalCache 		globalCache	= new IEFGlobalCache();
		// Initialised as the server's login does, so the session has its logger and the login
		// user's local config object, whose integrations the update passes go through.
		integSessionData				= new MCADIntegrationSessionData(context, resourceBundle, isClientOSWindows, true);
		// The command and class registries are read from the root of the classpath.
		integSessionData.init(context, getClass().getResourceAsStream("/DSCCustomCommandRegistry.xml"), getClass().getResourceAsStream("/DSCCustomClassRegistry.xml"), new Hashtable());
		util							= new MCADMxUtil(context, resourceBundle, globalCache);
	}
	
	private void init() throws Exception {
		
		userConfig          = new DSCAutoRFAUserConfig();
		// The config is loaded and checked before any of its values is used for the connection.
		userConfig.loadConfig();
		userConfig.checkConfigParams();
		String loginName    = userConfig.getLoginName();
		String userPassword = userConfig.getPassWord();
		String vault        = userConfig.getVault();
		String rmiServerName= userConfig.getRmiServer();
		String rmiServerPort= userConfig.getRmiServerPort();
		String debug        = userConfig.getDebug();
				
		boolean isDebugOn = false;
		// Only a debug value of "true", in any case, raises the logger's message level to 3; any
		// other value leaves the level the logger was built with.
		if (debug.equalsIgnoreCase("true")){
			logger.setMessageLevel(3);
		}

		// Server and port form the RMI URL: server "host" and port "1099" give "//host:1099".
		String serverNameWithPort = rmiServerName + ":" + rmiServerPort;
		String partialURL = "//" + serverNameWithPort;
		context = new Context(":bos",partialURL);
		// The credentials and vault are set on the context before connect opens the session.
		context.resetContext(loginName, userPassword, vault);
		context.connect();
	}
		
	public String getApplicationDirectory() throws Exception {
		// "." resolves against the JVM's working directory, so the result depends on where the
		// agent was started.
		File applicationDirectory = new File(".");		
		String fileDirPath = applicationDirectory.getCanonicalPath();		
		return(fileDirPath);
	}

	public Context getMatrixContext() {
		return context;
	}
	
	public MCADIntegrationSessionData getIntegrationSessionData() {
		return integSessionData;
	}

	public DSCAutoRFAUserConfig getUserConfig() {		
		return this.userConfig;
	}
	
	public MCADMxUtil getMatrixUtil() {
		return this.util;
	}
	
	public MCADServerResourceBundle getResourceBundle() {
		return this.resourceBundle;
	}

	public DSCAutoRFAUpdateLogger getLogger() {
		return this.logger;
	}
	
	public String getMCSURL() {
		String MCSURL = userConfig.getMCSURL();		
		return MCSURL;
	}
}
