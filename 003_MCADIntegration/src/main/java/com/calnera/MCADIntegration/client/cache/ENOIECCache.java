/*
 * A single shared, in-memory store that maps string keys to untyped objects. The public constants
 * name the keys that callers use for lists, maps and tables. getENOIECCache creates the one
 * instance lazily under the class lock. The map operations themselves take no lock.
 */
package com.calnera.MCADIntegration.client.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ENOIECCache
{
    
    private static ENOIECCache cache = null;

    /**
     * Holds raw objects, so callers cast on read: a Map for the LRD keys and a List for
     * USERSKIPPEDCADID_LIST.
     */
    private Map<String , Object> cacheMap = new HashMap<String , Object>();

    public static final String DOWNLOADREQUEST_DSCCOMMAND = "download_command";

    public static final String PHID_LRD_MAP = "phid_lrd_map";

    public static final String CADID_LRD_MAP = "cadid_lrd_map";

    public static final String PHID_FILESIZE_MAP = "phid_filesize_map";

    public static final String CADID_FILESIZE_MAP = "cadid_filesize_map";

    public static final String CHECKOUT_HASHTABLE = "checkoutDataTable";

    public static final String FILENOTPRESENT_HASHTABLE = "fileNotPresentTable";

    public static final String OVERWRITE_HASHTABLE = "overwriteDataTable";

    public static final String MAXSIZELIMIT_STRING_OLDOPEN = "maxSizeLimitOldOpen";

    public static final String EXPANDRESPONSE_IEFXMLNODE_OLDOPEN = "expandResponseOldOpen";

    public static final String USERSKIPPEDCADID_LIST = "userSkippedCadidList";


    private ENOIECCache()
    {

    }

    /**
     * The instance is created on the first call; synchronized so that two first callers cannot
     * each build their own.
     */
    public static synchronized ENOIECCache getENOIECCache()
    {
        if(cache == null)
        {
            cache = new ENOIECCache();
        }
        return cache;
    }


    public void AddCache(String key,Object value)
    {
        cacheMap.put(key, value);
    }

    /**
     * Merges into the map already stored under the key, so that value must be a Map or the cast
     * throws. When the key is absent, the caller's own map is stored, and later merges write into
     * that same object.
     */
    public void addOrUpdateInCache(String key, Map values)
    {
        if(cacheMap.containsKey(key))
        {
            Map map = (Map)cacheMap.get(key);
            map.putAll(values);
        }
        else
        {
            cacheMap.put(key, values);
        }

    }

    /**
     * Creates the skipped list on first use, appends the cadid even if it is already listed, and
     * drops that cadid from the CADID_LRD_MAP map if that map exists.
     */
    public void handleSkippedNodesData(String cadid)
    {
        List skippedNodeslist = (List)cacheMap.get(USERSKIPPEDCADID_LIST);
        if (null == skippedNodeslist)
        {
            skippedNodeslist = new ArrayList();
            cacheMap.put(USERSKIPPEDCADID_LIST, skippedNodeslist);
        }
        skippedNodeslist.add(cadid);
        Map cadidLRDMap = (Map)cacheMap.get(CADID_LRD_MAP);
        if (null != cadidLRDMap)
        {
            cadidLRDMap.remove(cadid);
        }
    }

    public Object getCache(String key)
    {
        return cacheMap.get(key);
    }

    /**
     * Returns true for any present key, including one that maps to null, because it tests
     * containsKey rather than the value.
     */
    public boolean removeCache(String key)
    {
        boolean  removed = false;
        if(cacheMap.containsKey(key))
        {
            cacheMap.remove(key);
            removed = true;
        }
        return removed;
    }

    public void clear()
    {
        cacheMap.clear();
    }

    public boolean isKeyPresentInCache(String key)
    {
        return cacheMap.containsKey(key);
    }


}
