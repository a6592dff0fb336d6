/*
 * Turns a fixed per-type definition string into a map from source attribute names to target
 * attribute names, building it on first request and caching it by type. Only "idf" has a
 * definition; any other type gets a new empty map, which is not cached.
 */
package com.calnera.MCADIntegration.server.beans;

import java.util.HashMap;
import java.util.StringTokenizer;

public class IEFStandardAttrMapping {
    /**
     * Format: comma-separated pairs of the form "from|to", so "idfversion|IDF Version" yields
     * idfversion → IDF Version.
     */
    private static final HashMap mappingDefinition =  new HashMap(3);
    static {
        mappingDefinition.put("idf", "idfversion|IDF Version,"+
                                      "boardfile|IDF Board File,"+
                                      "libraryfile|IDF Library File");
    }

    private static HashMap mappingsCache = new HashMap();
    
    public static HashMap getMappingsForType(String type) {
        HashMap hashMap = new HashMap();
        
        if( mappingsCache.containsKey(type) ) {
            // Later calls for a type return this same map instance, so a change made by one caller
            // is seen by the next.
            hashMap = (HashMap)mappingsCache.get(type);
        } else {
            String defnString = (String)mappingDefinition.get(type);
            if(defnString != null && !"".equals(defnString)) {
                StringTokenizer stToken = new StringTokenizer(defnString, ",");
    
                while(stToken.hasMoreTokens()) {
                    String from = null;
                    String to   = null;
    
                    String pair = stToken.nextToken();
                    // StringTokenizer skips empty tokens, so an entry like "|x" gives from "x" and
                    // no to, and the check below drops it.
                    StringTokenizer pairToken = new StringTokenizer(pair, "|");
    
                    if(pairToken.hasMoreTokens()) {
                        from    = pairToken.nextToken();
                    }
                    if(pairToken.hasMoreTokens()) {
                        to      = pairToken.nextToken();
                    }
                    if(from != null && !"".equals(from) &&
                       to != null && !"".equals(to)) {
                        hashMap.put(from, to);
                    }
                }
                mappingsCache.put(type, hashMap);
            } else {
                // No Mappings defined for this type
            }
        }
        return hashMap;        
    }
}
