package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.Hashtable;
import java.util.Map;

/**
 * <code>IEFClientCacheManager</code> is a class which is used for handling
 * ClientCache commands. The commands are from client and they are related to
 * update the client cache data. 
 **/ 
public class IEFClientCacheManager extends IEFManager {


	/**
	 * Constructor.
	 * @param hashParam 
	 */	
	public IEFClientCacheManager(Hashtable hashParam)
	{
		super.parametersTable = hashParam ;
	}

	
	/**
	*This Method adds the data received from client by input stream into ServerCache
	* @param hashParam The Hashtable containing information about Request Input 
	* @param obj  Map with the cache data sent by the client
	* @param data  Instance/Object of MCADIntegrationSessionData
	*/ 	
	public IEFServerResponse addDataToServerCache(Hashtable hashParam,
			Object obj, MCADIntegrationSessionData data) {
		IEFServerResponse serverResp = null;
		Map cacheDataTable = null;
		MCADServerLogger logger = data.getLogger();
		MCADLocalConfigObject localConfig = data.getLocalConfigObject();

		logger.logDebug("[IEFClientCacheManager.addDataToServerCache]Cache Data received from client...");
		try {
			String transactionUID = getServletParameter(hashParam,"TransactionUID");
			boolean isCreateNew =  MCADUtil.getBoolean(getServletParameter(hashParam,"CREATE_NEW"));

			logger.logDebug("[IEFClientCacheManager.addDataToServerCache] transactionuid : " + transactionUID);
			logger.logDebug("[IEFClientCacheManager.addDataToServerCache] isCreateNew \t : " + isCreateNew);
			
			cacheDataTable = (Map)obj;
			if(localConfig.isTurnDebugOn()) {
				logger.logDebug("[IEFClientCacheManager.addDataToServerCache] cacheDataTable : " + cacheDataTable);
			}
			
			// When CREATE_NEW is true the client map replaces the transaction's cache entry
			// outright. Otherwise its keys are merged into the existing map.
			if(isCreateNew)
				data.addToCache("Session", "Session", transactionUID, cacheDataTable);
			else {
				Map existingCacheDataTable = (Map) data.getFromCache("Session", "Session", transactionUID, false);

				// If nothing is cached yet for this transaction and CREATE_NEW is false, the client
				// map is stored as the transaction's cache entry.
				if(existingCacheDataTable != null) {
					if(localConfig.isTurnDebugOn())
						logger.logDebug("[IEFClientCacheManager.addDataToServerCache] existingCacheDataTable : "+ existingCacheDataTable);
					// This merges in place into the map held by the session cache, so later keys
					// from the client overwrite earlier ones with the same name.
					existingCacheDataTable.putAll(cacheDataTable);
				}
				else
					data.addToCache("Session", "Session", transactionUID, cacheDataTable);
			}
			serverResp = getResponseObject("","StateSuccessful");
		}
		catch (Throwable e) {
			String errorMessage = e.getMessage() ; 
			logger.log("[IEFClientCacheManager.addDataToServerCache]CRITICAL ERROR: Failed while updating server cache. Error :" +  errorMessage, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			serverResp = getResponseObject(errorMessage,"StateFailed");
		}
		return serverResp;
	}
			
}
