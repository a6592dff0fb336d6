package com.calnera.MCADIntegration.server.cache;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * This is abstract class for Cache. Children of this class are global
 * cache implementation to manage the Cache of type Global-Cache, Session-Cache, Operation-Cache
 *
 */
public abstract class IEFCache
{
	public static final String CACHELEVEL_APPLICATION    = "Application";
	public static final String CACHELEVEL_SESSION        = "Session";
	public static final String CACHELEVEL_OPERATION      = "Operation";
	public static final String CACHELEVEL_TRANSACTION    = "Transaction";
	public static final String CACHELEVEL_REQUEST        = "Request";
	public static final String CACHETYPE_RELATED_TYPE 	 = "RelatedType";
    public static final String CACHETYPE_POLICY_REVISION = "PolicyRevision";
	public static final String CACHETYPE_KEY_CACHE_TABLE = "KeyCache";
	public static final String CACHETYPE_POLICY_STORE    = "PolicyStore";
	public static final String CACHETYPE_POLICY_LOCATIONS_LIST = "PolicyLocationsList";
	public static final String CACHETYPE_ATTRIBUTE_LIST_FROM_INTERFACE  ="AttrListFromInterface";
	public static final String CACHETYPE_ATTRIBUTE_DEFINITION  ="AttributeDefinition";
	public static final String CACHETYPE_PARENTTYPE_DEFINITION  ="ParentTypeDefinition";
	public static final String CACHETYPE_USERGCO_DEFINITION = "UserGCODefinition";
	public static final String CACHETYPE_USER_FULLGCO_DEFINITION = "UserFullGCODefinition";
	public static final String CACHETYPE_POLICY_STATE_LIST = "PolicyStateList";
    public static final String CACHETYPE_ALL_ATTRIBUTE_NAMES_ON_TYPE_NAME  ="AllAttributeNamesOnTypeName";
    public static final String CACHETYPE_RELATED_POLICY = "RelatedPolicy";
    public static final String CACHETYPE_CORRESPONDING_TYPE = "CorrespondingType";
    
	/**
	 * Stays null unless a subclass constructor fills it, and then every cache type has no loader
	 * and a miss simply returns null.
	 */
	protected Hashtable        dataManagerRegistry = null;

	/**
	 * Returns Hashtable which contains all the data of cache type for current context submitted as a parameter.
	 * 
	 * @param context - refers to context of the logged in session
	 * @param cacheType - refers to any one of the cache type present in the cache
	 * @return Hashtable which contains all the data of cache type for current context
	 */
	protected abstract Hashtable getTableForType(Context context, String cacheType );
	
	/**
	 * Returns name value.
	 * 
	 * @param cacheType
	 * @param keyData
	 * @return name value
	 */
    protected abstract Object    getActualKey   (String cacheType, Object keyData );


    /**
     * Returns null when there is no registry or no loader registered for this cache type.
     */
    protected IEFCacheDataManager getDataManager(String cacheType)
    {
        IEFCacheDataManager manager = null;
        if (dataManagerRegistry != null)
        	manager = (IEFCacheDataManager)dataManagerRegistry.get(cacheType);
        return manager;
    }

    /**
     * Looks up the entry and on a miss asks the registered data manager to load it, storing a
     * non-null result under the derived key. With removeAfterGet true the entry is taken out after
     * reading, so the next call must reload it.
     */
    public Object getFromCache(Context context, String cacheType, Object keyData, boolean removeAfterGet)
    {
        Object value    = null;
        
        Hashtable tableForType = getTableForType(context, cacheType );
        Object    actualKey    = getActualKey   (cacheType, keyData );
            	   
        if (tableForType != null && actualKey != null)
            value = tableForType.get(actualKey);
        if (value == null)
        {
            IEFCacheDataManager manager = getDataManager(cacheType);
            if (manager != null)
            {
                value = manager.getUncachedData(cacheType, keyData, actualKey);
                // The loaded value is kept only when there is a table and a key to keep it under.
                if (value != null && tableForType != null && actualKey != null)
                { 
                    tableForType.put(actualKey, value);
                }
            }
        }
        // Runs even when the value came straight from the loader, so a one-shot read never leaves
        // anything behind.
        if (removeAfterGet && tableForType != null && actualKey != null && tableForType.containsKey(actualKey))
            tableForType.remove(actualKey);
        
        return value;
    }

    public void addToCache(Context context, String cacheType, Object keyData, Object value)
    {
        Hashtable tableForType = getTableForType(context, cacheType );
        Object    actualKey    = getActualKey   (cacheType, keyData );

        if (tableForType != null)
        {    
            // Hashtable rejects null keys and values, so a key that derives to null or a null
            // value throws here.
            tableForType.put(actualKey, value);
        }       
    }

    public void clearCache(Context context, String cacheType)
    {
        Hashtable tableForType = getTableForType(context, cacheType );

        if (tableForType != null)
            tableForType.clear();
    }

    public void removeFromCache(Context context, String cacheType, Object keyData)
    {
        Hashtable tableForType = getTableForType(context, cacheType );
        Object    actualKey    = getActualKey   (cacheType, keyData );

        // A null derived key throws here for the same Hashtable reason.
        if (tableForType != null)
            tableForType.remove(actualKey);
    }

}
