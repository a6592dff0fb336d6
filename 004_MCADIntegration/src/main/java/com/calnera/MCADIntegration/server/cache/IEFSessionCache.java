package com.calnera.MCADIntegration.server.cache;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * This is the Sub Class for IEF Cache to manage Session cache data. 
 *
 */
public class IEFSessionCache extends IEFCache 
{
	/**
	 * Each instance owns its tables. Unlike the global cache, nothing here is shared between
	 * instances.
	 */
	private Hashtable sessionTable     = null;
	private Hashtable operationTable   = null;
	private Hashtable transactionTable = null;
	private Hashtable requestTable 	   = null;

	/**
	 * initializing all the cache data with Hashtable
	 */
	public IEFSessionCache() 
	{
		super();

        sessionTable     = new Hashtable();
        operationTable   = new Hashtable();
        transactionTable = new Hashtable();
        requestTable     = new Hashtable();		
	}

	/**
	 * This method handles different cache storage and retrieves appropriate data from 
	 * cache storage which is in Session Cache.
	 * @param context
	 * @param cacheType
	 * @return Hashtable
	 */
	protected Hashtable getTableForType(Context context, String cacheType )
	{
		Hashtable table = null;

		// Here the cache type is one of the level names. Any other value gives a null table, and
		// add, get and remove then do nothing.
		if (cacheType.equals(CACHELEVEL_SESSION))
			table = sessionTable;
		else if (cacheType.equals(CACHELEVEL_OPERATION))
			table = operationTable;
		else if (cacheType.equals(CACHELEVEL_TRANSACTION))
			table = transactionTable;
		else if (cacheType.equals(CACHELEVEL_REQUEST))
			table = requestTable;

		return table;
	}

	/**
	 * keyData itself is the key, so it must be non-null and have stable equals and hashCode.
	 */
	protected Object getActualKey(String cacheType, Object keyData ) {return keyData;}
}
