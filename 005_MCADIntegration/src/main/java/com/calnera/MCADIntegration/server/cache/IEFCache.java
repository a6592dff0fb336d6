/*
 * Keyed cache in which subclasses supply the backing table for each cache type and context, and
 * map caller keys to stored keys. On a miss, a read asks the data manager registered for that
 * type, stores a non-null result, and can remove the entry after reading. Writes, clears and
 * removals act on the same table, and they do nothing when the subclass returns no table.
 */
package com.calnera.MCADIntegration.server.cache;

import java.util.Hashtable;

import matrix.db.Context;

public abstract class IEFCache {	//IEFCache
		
	/* Static Members */
	public static final String CACHELEVEL_APPLICATION = "Application";
	public static final String CACHELEVEL_SESSION = "Session";
	public static final String CACHELEVEL_OPERATION = "Operation";
	public static final String CACHELEVEL_TRANSACTION = "Transaction";
	public static final String CACHELEVEL_REQUEST = "Request";
						
	/* cache type keys; should always be compared with 'equals' and not '=='*/
	public static final String CACHETYPE_RELATED_TYPE = "RelatedType";  
	public static final String CACHETYPE_POLICY_REVISION = "PolicyRevision";  
	public static final String CACHETYPE_KEY_CACHE_TABLE = "KeyCache";  
	public static final String CACHETYPE_POLICY_STORE = "PolicyStore";  
	public static final String CACHETYPE_POLICY_LOCATIONS_LIST = "PolicyLocationsList";  
	public static final String CACHETYPE_ATTRIBUTE_LIST_FROM_INTERFACE = "AttrListFromInterface";
	public static final String CACHETYPE_ATTRIBUTE_DEFINITION = "AttributeDefinition";
	public static final String CACHETYPE_PARENTTYPE_DEFINITION = "ParentTypeDefinition";
	public static final String CACHETYPE_USERGCO_DEFINITION = "UserGCODefinition";
	public static final String CACHETYPE_USER_FULLGCO_DEFINITION = "UserFullGCODefinition";
	public static final String CACHETYPE_POLICY_STATE_LIST = "PolicyStateList";
	public static final String CACHETYPE_ALL_ATTRIBUTE_NAMES_ON_TYPE_NAME = "AllAttributeNamesOnTypeName";
	public static final String CACHETYPE_RELATED_POLICY = "RelatedPolicy";
	
	/* Member Variables */	
	protected Hashtable dataManagerRegistry = null;
	
	/* Abstract Methods */
	protected abstract Hashtable getTableForType(Context context, String cacheType);
	
	/**
	 * A null mapped key makes reads skip the table, but the data manager is still asked for the
	 * value.
	 */
	protected abstract Object getActualKey(String cacheType, Object cacheKey);
	
	/* concrete methods */
		
	protected IEFCacheDataManager getDataManager(String cacheType){
			
			IEFCacheDataManager dataManager = null;
			// With no registry set, no type has a data manager, so a cache miss returns null.
			if (dataManagerRegistry != null) {
				dataManager = (IEFCacheDataManager)dataManagerRegistry.get(cacheType);
			}
			return dataManager;
		}
	
	public Object getFromCache(Context context, String cacheType, Object cacheKey, boolean removeFromCache) {
		Object returnObj = null;		
		Hashtable cache = getTableForType(context, cacheType);	
		Object actualCacheKey = getActualKey(cacheType, cacheKey);
		// Hashtable.get throws on a null key, so the lookup runs only when both the table and the
		// mapped key exist.
		if (cache != null && actualCacheKey != null) {
			returnObj = cache.get(actualCacheKey);
		}
		if(returnObj == null) {
			IEFCacheDataManager dataManager = getDataManager(cacheType);
			if(dataManager != null) {
				// The data manager receives the caller's original key as well as the mapped key.
				returnObj = dataManager.getUncachedData(cacheType, cacheKey, actualCacheKey);
				if(returnObj != null) {
					// The value is stored only when the table and mapped key are non-null, because
					// Hashtable rejects null keys.
					if (cache != null && actualCacheKey != null) {
						cache.put(actualCacheKey, returnObj);
					}
				} else {
					// A null result is logged but not stored, so the next read asks the data
					// manager again.
					System.out.println("IEFCache cachedObject not found in the  IEFCacheDataManager for : " + actualCacheKey + "  -cachedObject is possibly null");
				}
			}
		}
		// Removal runs after any reload, so with the flag set a value just loaded is returned but
		// not kept.
		if (removeFromCache && cache != null && actualCacheKey != null) {
			if (cache.containsKey(actualCacheKey)) {
				cache.remove(actualCacheKey);
			}
		}
		
		return returnObj;
	}
	
	public void addToCache(Context context, String cacheType, Object cacheKey, Object valueObj) {
		Hashtable cache = getTableForType(context, cacheType);
		Object actualCacheKey = getActualKey(cacheType, cacheKey);
		if (cache != null) {
			// Overwrites any value already stored under the mapped key.
			cache.put(actualCacheKey,valueObj);
		}
	}
	
	public void clearCache(Context context, String cacheType) {
		Hashtable cache = getTableForType(context, cacheType);
		if (cache != null) {
			// Clears only the table the subclass returns for this context and type.
			cache.clear();
		}
	}
	
	public void removeFromCache(Context context, String cacheType, Object cacheKey) {
		Hashtable cache = getTableForType(context, cacheType);
		Object actualCacheKey = getActualKey(cacheType, cacheKey);
		if (cache != null) {
			cache.remove(actualCacheKey);
		}
	}
	
} //IEFCache
