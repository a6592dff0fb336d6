package com.calnera.MCADIntegration.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class for DEC Vector which is aware of the case sensitivity of the database host.
 */
public class DECCustomVector extends Vector {
    //The system case sensitivity
    private boolean isSystemCaseSensitive = true;

    /**
     *  
     * Default constructor
     */
    public DECCustomVector(){
        super();
    }

    /**
     *  
     * Constructor for specified capacity
     */
    public DECCustomVector(int capacity){
        super(capacity);
    }

    /**
     *  
     * Consructor for initializing case sensitivity
     */
    public DECCustomVector(boolean systemCaseSensitivity){
        // When false, String elements are lowercased on add, contains and remove, so the stored
        // text loses its original case.
        isSystemCaseSensitive = systemCaseSensitivity;
    }

    /**
     *  
     * Consructor for initializing case sensitivity and initial capacity
     */
    public DECCustomVector(boolean systemCaseSensitivity, int capacity){
        super(capacity);
        isSystemCaseSensitive = systemCaseSensitivity;
    }

    /* 
     * Extend contains from the base class
     */
    public synchronized boolean contains(Object elem) {
        if(elem instanceof String) {
            String newelem = (String)elem;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newelem = newelem.toLowerCase();
            }
            return super.contains(newelem);
        }
        else {
            return super.contains(elem);
        }        
    }

    /*
     * Extend add from the base class
     */
    public synchronized boolean add(Object elem) {
        if(elem instanceof String) {
            String newelem = (String)elem;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newelem = newelem.toLowerCase();
            }
            // Only add(Object) lowercases; inherited methods such as addElement, insertElementAt
            // and set store Strings unchanged.
            return super.add(newelem);
        }
        else {   
            return super.add(elem);
        }
    }

    /*
     * Extend remove from the base class
     */
    public synchronized boolean remove(Object elem) {
        if(elem instanceof String) {
            String newelem = (String)elem;
            if(!isSystemCaseSensitive) {
                //case insensitive
                newelem = newelem.toLowerCase();
            }
            return super.remove(newelem);
        }
        else {
            return super.remove(elem);
        }
    }

    /*
     * Adds all elements of the list, applying the case sensitivity
     * unless the list is already a DECCustomVector
     */
    public synchronized void addAll(List list) {
        // Elements from another custom vector are copied as they are, even if that vector used
        // different case sensitivity.
        if(list instanceof DECCustomVector) {
            super.addAll(list);
        }
        else {
            // Other lists go through add one element at a time so each String picks up this
            // vector's lowercasing.
            for(Iterator iter = list.iterator(); iter.hasNext();) {
                add(iter.next());
            }
        }
    }

    
}
