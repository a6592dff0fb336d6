package com.calnera.MCADIntegration.utils;

import java.util.Hashtable;

/**
 * Base class which does the commandName &lt;--&gt; commandHandler Map
 */
public abstract class DSCRegistry {
    
    protected Hashtable ootbCommandClassTable        = null;
    protected Hashtable customCommandClassTable      = null;
    protected Hashtable orginalClassCustomClassTable = null;

    /**
     * Constructor for the class
     * @param commandClassTable CustomCommand - CustomCommandHandler Map
     * @param originalClassCustomClassTable Orginal Class - Custom Class Map 
     */
    public DSCRegistry(Hashtable commandClassTable, Hashtable originalClassCustomClassTable) {
        // ootbCommandClassTable is not set here and stays null unless a subclass assigns it.
        customCommandClassTable      = commandClassTable;
        orginalClassCustomClassTable = originalClassCustomClassTable;
    }
 
    /**
     *
     * Return Custom class name for given Orginal class name
     * @param originalClassName Name of the Orginal class
     * @return Name of the custom class
     */
    public String getCustomClassName(String originalClassName) {
        String customClassName = null;
        // A null table throws here, and so does a null name because Hashtable rejects null keys.
        customClassName = (String) orginalClassCustomClassTable.get(originalClassName);
        // A missing or empty mapping falls back to the original name, so the result is never null
        // for a non-null input.
        if(customClassName == null || "".equals(customClassName)) {
            customClassName = originalClassName;
        }
        
        return customClassName;
    }
    
    /**
     * 
     * Returns the Command Handler name based on commandName passed
     * @param commandName
     * @return Name of the Command Handler
     */
    public abstract String getCommandHandlerName(String commandName);
    
}
