package com.calnera.MCADIntegration.server.cache;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * This is Global Cache implementation Class. 
 *
 */
public class IEFGlobalCache extends IEFCache
{
	/**
	 * This is constructor for Global Cache Object. This Object will have the registry table which is used for managing
	 * global cache data. Here the access manager is intended to manage the global cache.
	 */
	public IEFGlobalCache()
	{
		// One loader instance is shared by every global cache type. Any type left out of this
		// registry never loads on a miss.
		super();
		dataManagerRegistry = new Hashtable();
		
		IEFMqlCacheDataManager  mqlCacheDataManager   = new IEFMqlCacheDataManager();
		
		dataManagerRegistry.put(CACHETYPE_POLICY_REVISION,  mqlCacheDataManager  		  );
		dataManagerRegistry.put(CACHETYPE_KEY_CACHE_TABLE,  mqlCacheDataManager  		  );
		dataManagerRegistry.put(CACHETYPE_POLICY_STORE,     mqlCacheDataManager  		  );
		dataManagerRegistry.put(CACHETYPE_POLICY_LOCATIONS_LIST,     mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_ATTRIBUTE_LIST_FROM_INTERFACE,     mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_ATTRIBUTE_DEFINITION,             mqlCacheDataManager   );
		dataManagerRegistry.put(CACHETYPE_PARENTTYPE_DEFINITION,             mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_USERGCO_DEFINITION,             mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_USER_FULLGCO_DEFINITION,             mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_ALL_ATTRIBUTE_NAMES_ON_TYPE_NAME,             mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_RELATED_POLICY,             mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_RELATED_TYPE,     mqlCacheDataManager  	  );
		dataManagerRegistry.put(CACHETYPE_POLICY_STATE_LIST,     mqlCacheDataManager  );
		dataManagerRegistry.put(CACHETYPE_CORRESPONDING_TYPE,     mqlCacheDataManager  );
	}	

	/**
	 * This method handles the Global Cache tables and returns hashtable for corresponding cache entries.
	 * @param context
	 * @param cacheType
	 * @return Hashtable
	 */
	protected Hashtable getTableForType(Context context, String cacheType )
	{
		// The table lives in the framework cache, keyed by the cache type name, so every instance
		// of this class shares the same tables.
		Hashtable cacheTable = null;
		try 
		{
			// For returning the cache data and if cache data is null, create new cache data for the cache type provided.
			cacheTable = (Hashtable) CacheUtil.getCacheObject(context, cacheType);
			if (cacheTable == null) 
			{
				cacheTable = new Hashtable();
				CacheUtil.setCacheObject(context, cacheType, cacheTable);
			}
		}
		catch(FrameworkException ex)
		{
			// If the framework cache fails, a fresh unregistered table is used. Entries written to
			// it are lost after this call, so every lookup misses and reloads.
			cacheTable = new Hashtable();
		}
		return cacheTable;
	}

	/**
	 * This method handles different cache types and returns corresponding key value.
	 * @param cacheType
	 * @param keyData
	 * @return Object
	 */
	protected Object getActualKey(String cacheType, Object keyData )
	{
		// Each type reads its key from a fixed entry of a Hashtable passed as keyData. Passing any
		// other object throws ClassCastException, and an unknown type yields a null key, which
		// getFromCache treats as uncached.
		Object key = null;

		if (cacheType.equals(CACHETYPE_POLICY_REVISION))
		{
			// Several policy types all key on "PolicyName". They do not collide because each type
			// has its own table.
			key = ((Hashtable)keyData).get("PolicyName");			
		}
		else if (cacheType.equals(CACHETYPE_KEY_CACHE_TABLE))
		{
			key = ((Hashtable)keyData).get("KEY");			
		}
		else if (cacheType.equals(CACHETYPE_POLICY_STORE))
		{
			key = ((Hashtable)keyData).get("PolicyName");			
		}
		else if (cacheType.equals(CACHETYPE_POLICY_LOCATIONS_LIST))
		{
			key = ((Hashtable)keyData).get("PolicyName");			
		}
		else if (cacheType.equals(CACHETYPE_ATTRIBUTE_LIST_FROM_INTERFACE))
		{
			key = ((Hashtable)keyData).get("InterfaceName");			
		}
		else if (cacheType.equals(CACHETYPE_ATTRIBUTE_DEFINITION))
		{
			key = ((Hashtable)keyData).get("AttributeName");			
		}
		else if (cacheType.equals(CACHETYPE_ALL_ATTRIBUTE_NAMES_ON_TYPE_NAME))
		{
			key = ((Hashtable)keyData).get("TypeNameKey");			
		}
		else if (cacheType.equals(CACHETYPE_RELATED_POLICY))
		{
			key = ((Hashtable)keyData).get("PolicyName");			
		}
		else if (cacheType.equals(CACHETYPE_RELATED_TYPE))
		{
			key = ((Hashtable)keyData).get("KEY");			
		}
		else if (cacheType.equals(CACHETYPE_PARENTTYPE_DEFINITION))
		{
			key = ((Hashtable)keyData).get("TypeName");			
		}
		else if (cacheType.equals(CACHETYPE_USERGCO_DEFINITION))
		{
			key = ((Hashtable)keyData).get("IntegName_Rev");			
		}
		else if (cacheType.equals(CACHETYPE_USER_FULLGCO_DEFINITION))
		{
			key = ((Hashtable)keyData).get("IntegName_Rev");			
		}
		else if (cacheType.equals(CACHETYPE_POLICY_STATE_LIST))
		{
			key = ((Hashtable)keyData).get("PolicyName");			
		}
		else if (cacheType.equals(CACHETYPE_CORRESPONDING_TYPE))
		{
			key = ((Hashtable)keyData).get("BusType");
		}
		
		
		return key;
	}
}
