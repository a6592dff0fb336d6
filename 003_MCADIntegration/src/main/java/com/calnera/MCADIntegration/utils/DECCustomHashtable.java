package com.calnera.MCADIntegration.utils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Class for DEC HashTable which is aware of the case sensitivity of the database host.
 */
public class DECCustomHashtable extends Hashtable {
    //The system case sensitivity
    private boolean isSystemCaseSensitive = true;

    /**
     *  
     * Default constructor
     */
    public DECCustomHashtable(){
        // With this constructor or the capacity one the table stays case sensitive, so String keys
        // are stored exactly as given.
        super();
    }

    /**
     *  
     * Constructor for specified capacity
     */
    public DECCustomHashtable(int capacity){
        super(capacity);
    }

    /**
     *  
     * Consructor for initializing case sensitivity
     */
    public DECCustomHashtable(boolean systemCaseSensitivity){
        // When false, every String key is lowercased on put, get, containsKey and remove, so "ABC"
        // and "abc" name one entry.
        isSystemCaseSensitive = systemCaseSensitivity;
    }

    /**
     *  
     * Consructor for initializing case sensitivity and initial capacity
     */
    public DECCustomHashtable(boolean systemCaseSensitivity, int capacity){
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
            // Hashtable itself rejects a null value, so put with a null value still throws as it
            // does for a plain Hashtable.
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
        // Entries from either custom map go in unchanged, so a source built with different case
        // sensitivity can leave mixed-case keys here that a lowercased lookup will miss.
        if(t instanceof DECCustomHashtable 
            || t instanceof DECCustomHashMap) {
            //Dont change keys
            super.putAll(t);
        }
        else {
            // Any other map goes through put one entry at a time, so its String keys are
            // lowercased when this table is case insensitive.
            for (Iterator i = t.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                put(e.getKey(), e.getValue());
            }
        }
    }
    
}
