/*
 * An in-memory store of objects by string key, where every method synchronizes on the instance. A
 * bulk read collects the entries that are present and lets an optional validator evict any it
 * rejects. A single-key read removes the entry it returns. synchDataToServer uploads the validated
 * entries with a command table through DSCClientServerCommunicator.
 */
package com.calnera.MCADIntegration.client.cache;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class IEFClientCache 
{
	private Map cacheKeyCacheDataTable = new HashMap();


	public synchronized void addToCache(String sCacheDataKey,Object oCacheData) 
	{
		cacheKeyCacheDataTable.put(sCacheDataKey, oCacheData);
	}

	public synchronized void removeFromCache(String sCacheDataKey) 
	{
		cacheKeyCacheDataTable.remove(sCacheDataKey);
	}

	public synchronized void removeFromCache(Collection ccacheKeys)  
	{
		Iterator itrcacheKeys = ccacheKeys.iterator();
		while (itrcacheKeys.hasNext()) 
		{
			String sKey = (String) itrcacheKeys.next();
			cacheKeyCacheDataTable.remove(sKey);
		}
	}
	
	public synchronized void clearCache() 
	{
		cacheKeyCacheDataTable.clear();
	}
	
	/**
	 * Keys with no entry are skipped. The validator runs only when something was found, and each
	 * key it returns is dropped from both the result and the cache itself.
	 */
	public synchronized Hashtable getFromCache(Collection ccacheKeys,IEFClientCacheDataValidator objDataValidator) throws DSCClientException 
	{
		Hashtable oCacheData = new Hashtable();
		Iterator itrcacheKeys = ccacheKeys.iterator();
		while (itrcacheKeys.hasNext()) 
		{
			String sKey = (String) itrcacheKeys.next();
			
			Object objData = cacheKeyCacheDataTable.get(sKey);
			if (objData != null) 
			{
				oCacheData.put(sKey, objData);
			}
		}
		if (objDataValidator != null && !oCacheData.isEmpty()) 
		{
			Collection collinvalidkeys = objDataValidator.getInvalidKeys(oCacheData);
			Iterator iterator = collinvalidkeys.iterator();
			while (iterator.hasNext()) 
			{
				String sKey = (String) iterator.next();
				cacheKeyCacheDataTable.remove(sKey);
				oCacheData.remove(sKey);
			}
		}
		return oCacheData;
	}

	/**
	 * The read consumes the entry, so a second call with the same key returns null.
	 */
	public synchronized Object getFromCache(String sCacheKey) throws DSCClientException 
	{
		Object oData = null;
		if (cacheKeyCacheDataTable.containsKey(sCacheKey)) 
		{
			oData = cacheKeyCacheDataTable.get(sCacheKey);
			cacheKeyCacheDataTable.remove(sCacheKey);
		}
		return oData;
	}
	
	/**
	 * Entries sent to the server stay in the cache unless the validator rejected them. The upload
	 * runs under the instance lock, so other calls wait until it returns.
	 */
	public synchronized void synchDataToServer(Collection ccacheKeys,String sTransaction_UID, boolean bcreateNewObjectInPLM,IEFClientCacheDataValidator objDataValidator,DSCClientContext context) throws DSCClientException 
	{
		DSCClientServerCommunicator scc = new DSCClientServerCommunicator(
				context);
		Hashtable htTable = getFromCache(ccacheKeys,objDataValidator);
		Hashtable params = new Hashtable();
		params.put("Command", "addDataToServerCache");
		params.put("TransactionUID", sTransaction_UID);
		params.put("CREATE_NEW", String.valueOf(bcreateNewObjectInPLM));
		scc.uploadObjectToServer(null,htTable, params);
	}
}
