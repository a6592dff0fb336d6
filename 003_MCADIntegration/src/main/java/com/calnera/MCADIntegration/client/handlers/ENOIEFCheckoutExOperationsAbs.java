/*
 * Base for checkout operations. The constructor wires each instance to the client context's server
 * communicator, resource bundle, loggers and performance log, the shared cache and the
 * integration's global config, and subclasses supply execute. status starts at START and is read
 * through getStatus.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.cache.ENOIECCache;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

/**
 * Super class of all checkout ex operations. Concrete operations extend this class
 * and are created through ENOIEFCheckoutExFactory.
 */

public abstract class ENOIEFCheckoutExOperationsAbs
{
	/**
	 * The below statuses specify the various stages of a typical command.
	 */
	public static final int START 		= 1;
	/**
	 * Stage values for status, used in the order START, PROGRESS, COMPLETE.
	 */
	public static final int PROGRESS 	= 2;
	public static final int COMPLETE	= 3;
	
	//Current status of the Command
	protected int status = START;
	
	/**
	 * Various common fields required to perform the operation
	 */ 
	protected String 								integrationName 				= null;
	protected DSCClientContext 					clientContext 			= null;
	protected ENOIECCache 							cache 					= null;
	protected ENOIEFClientGlobalConfigObject 		gco 					= null;
	/**
	 * A new communicator is created for each operation instance, while the cache comes from
	 * ENOIECCache.getENOIECCache().
	 */
	protected DSCClientServerCommunicator 			appletServletCommunicator 	= null;
	protected DSCClientResourceBundle   			clientResourceBundle
			
	= null;	
	protected MCADLogger      					clientDebugLog 	= null;
	protected DSCClientPerformanceLog 				performanceLog 			= null;
	
	protected ENOIEFCheckoutExOperationsAbs(String integrationName, DSCClientContext clientContext)
	{
		// Errors while reading the context's services are logged rather than thrown, so
		// construction goes on.
		try{
			this.integrationName = integrationName;
			this.clientContext 	 = clientContext;
			appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			clientResourceBundle = clientContext.getResourcebundle();
			clientDebugLog = clientContext.getDebugLogger();
			performanceLog = clientContext.getPerformanceLogger();
		}
		catch (Exception e){
			clientDebugLog.printStackTrace(e);
		}
		
		// Progress bar stays enabled only for client type 4
		if(clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) {
			appletServletCommunicator.setProgressBarDisabled(true);
		}
		
		if(cache==null)	cache = ENOIECCache.getENOIECCache();
		
		if(gco==null){
			// If the integration's config can't be read, the error is logged and gco stays null.
			try{
				gco = clientContext.getClientGCO(integrationName);
			}catch(Exception ex){
				clientDebugLog.printStackTrace(ex);			
			}
		}
	}
	
	public abstract DSCCommandResult execute(DSCCommand command) throws Exception ;
	
	public int getStatus(){
		return this.status;
	}
}
