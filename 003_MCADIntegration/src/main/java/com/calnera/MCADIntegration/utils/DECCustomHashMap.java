package com.calnera.MCADIntegration.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class for DEC HashMap which is aware of the case sensitivity of the database host.
 */
public class DECCustomHashMap extends HashMap {
    //The system case sensitivity
    private boolean isSystemCaseSensitive = true;

    /**
     *  
     * Default constructor
     */
    public DECCustomHashMap(){
        // With this constructor or the capacity one the map stays case sensitive, so String keys
        // are stored exactly as given.
        super();
    }

    /**
     *  
     * Constructor for specified capacity
     */
    public DECCustomHashMap(int capacity){
        super(capacity);
    }

    /**
     *  
     * Consructor for initializing case sensitivity
     */
    public DECCustomHashMap(boolean systemCaseSensitivity){
        // When false, every String key is lowercased on put, get, containsKey and remove, so "ABC"
        // and "abc" name one entry.
        isSystemCaseSensitive = systemCaseSensitivity;
    }

    /**
     *  
     * Consructor for initializing case sensitivity and initial capacity
     */
    public DECCustomHashMap(boolean systemCaseSensitivity, int capacity){
        super(capacity);
        isSystemCaseSensitive = systemCaseSensitivity;
    }

    /* 
     * Extend containsKey from the base class
     */
    public synchronized boolean containsKey(Object key) {
        // Non-String keys bypass the lowercasing and are compared by their own equals.
        if(key instanceof String) {
            String newkey = (String)key;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newkey = newkey.toLowerCase();
            }
            return super.containsKey(newkey);
        }
        else {
            return super.containsKey(key);
        }
    }

    /*
     * Extend get from the base class
     */
    public synchronized Object get(Object key) {
        if(key instanceof String) {
            String newkey = (String)key;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newkey = newkey.toLowerCase();
            }
            return super.get(newkey);
        }
        else {   
            return super.get(key);
        }
    }

    /*
     * Extend put from the base class
     */
    public synchronized Object put(Object key, Object value) {
        if(key instanceof String) {
            String newkey = (String)key;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newkey = newkey.toLowerCase();
            }                  
            // The key is lowercased before storing, so keySet and entrySet return lowercased
            // String keys, not the caller's original spelling.
            return super.put(newkey, value);
        }
        else {
            return super.put(key, value);
        }
    }

    /*
     * Extend remove from the base class
     */
    public synchronized Object remove(Object key) {
        if(key instanceof String) {
            String newkey = (String)key;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newkey = newkey.toLowerCase();
            }            
            return super.remove(newkey);
        }
        else {
            return super.remove(key);
        }
    }

    /*
     * Extend putAll from the base class
     */
    public synchronized void putAll(Map t) {
        // A case-sensitive map keeps keys as given, so entries from either custom map go in
        // unchanged.
        if(isSystemCaseSensitive && (t instanceof DECCustomHashtable 
            || t instanceof DECCustomHashMap)) {
            //Dont change keys
            super.putAll(t);
        }
        else {
            // Otherwise each entry goes through put one at a time, so its String keys are
            // lowercased when this map is case insensitive.
            for (Iterator i = t.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                put(e.getKey(), e.getValue());
            }
        }
    }    
}
