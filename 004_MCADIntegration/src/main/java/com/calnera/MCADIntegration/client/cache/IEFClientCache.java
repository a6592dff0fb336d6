package com.calnera.MCADIntegration.client.cache;

import com.calnera.MCADIntegration.client.DSCClientException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides cache implementation for different MCAD entities like 
 * <ul>
 * 	<li>Directory</li>
 *  <li>File</li>
 *  <li>Assembly</li>
 * </ul>   
 */
public class IEFClientCache {

    /**
     * A plain HashMap, so every access goes through the synchronized methods of this class.
     */
    private Map cacheKeyCacheDataTable = new HashMap();            

    public IEFClientCache() {        
    }

    /**
     * Adds cacheData to Cache against the cacheKey
     * 
     * @param cacheKey
     * @param cacheData
     */
    public synchronized void addToCache(String cacheKey, Object cacheData) {
        cacheKeyCacheDataTable.put(cacheKey, cacheData);
    }       

    /**
     * Removes the cacheData from the Cache for the corresponding cacheKey
     * 
     * @param cacheKey
     */
    public synchronized void removeFromCache(String cacheKey) {
        cacheKeyCacheDataTable.remove(cacheKey);
    }

    /**
     * Removes collection of cacheData mapped to their cacheKeys
     * 
     * @param cacheKeys
     */
    public synchronized void removeFromCache(Collection cacheKeys) {
        for (Iterator iter = cacheKeys.iterator(); iter.hasNext();) {
            // Missing keys are ignored.
            cacheKeyCacheDataTable.remove((String) iter.next());
        }
    }
    
    /**
     * Clears the Cache
     *
     */
    public synchronized void clearCache(){
        cacheKeyCacheDataTable.clear();
    }
    
    /**
     * Returns the collection of cacheData from the Cache for the corresponding cacheKeys.
     * Entries reported invalid by the validator are removed from the Cache and the result.
     * 
     * @param cacheKeys
     * @param validator
     * @return
     * @throws DSCClientException
     */
    public synchronized Hashtable getFromCache(Collection cacheKeys, IEFClientCacheDataValidator validator) throws DSCClientException {
        Hashtable table = new Hashtable();        
        Object cachedObj = null;
        String keyStr = "";
        
        for (Iterator iter = cacheKeys.iterator(); iter.hasNext();) {
            keyStr = (String) iter.next();
            cachedObj = cacheKeyCacheDataTable.get(keyStr);
            if(cachedObj != null) {
                table.put(keyStr, cachedObj);
            }
        }
        // The validator sees only entries that were found, and is not called when none were.
        if(validator != null && !table.isEmpty()) {
            Collection invalidKeys = validator.getInvalidKeys(table);
            for (Iterator it = invalidKeys.iterator(); it.hasNext();) {
                String key = (String) it.next();
                // Invalid entries are evicted from the cache as well as left out of the result.
                cacheKeyCacheDataTable.remove(key);
                table.remove(key);
            }
        }
        return table;
    }

    /**
     * Returns the cacheData for the corresponding cacheKey and removes it from the Cache
     * 
     * @param cacheKey
     * @return
     * @throws DSCClientException
     */
    public synchronized Object getFromCache(String cacheKey) throws DSCClientException {

        Object cachedObj = null;
        // containsKey is used so that a key stored with a null value is also removed, though the
        // caller still gets null.
        if(cacheKeyCacheDataTable.containsKey(cacheKey)) {
            cachedObj = cacheKeyCacheDataTable.get(cacheKey);
            cacheKeyCacheDataTable.remove(cacheKey);
        } else {
            return null;
        }
        return cachedObj;
    }    
}
