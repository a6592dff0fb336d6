package com.calnera.MCADIntegration.server.cache;

/**
 * This is generic abstract class for Cache Data Manager for Global Cache, Operation Cache and 
 * Session-Cache. 
 *
 */
public abstract class IEFCacheDataManager 
{
	
	/*
	 * Loads the data which is not yet present in the cache.
	 * @param cacheType : Type of cache.Like Session Table , Operation Table.
	 * @param keyData : Data from which the cache key is derived
	 * @param actualKey : Key on which search results are stored in the hashtable
	 * @return Object
	 */
	protected abstract Object getUncachedData(String cacheType, Object keyData, Object actualKey );
}
