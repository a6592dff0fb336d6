package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for reading the registry file and provide access to the information in the file
 */
public class DSCCustomRegistryReader {
    
    private Hashtable clientCustomCommandCustomClassTable = null;
    private Hashtable clientOrgClassCustomClassTable      = null;
    private Hashtable serverCustomCommandCustomClassTable = null;
    private Hashtable serverOrgClassCustomClassTable      = null;
    
    public static final String METHOD_SEPARATOR = ":";
    
    /**
     * Constructor for the class, reads the custom command and custom class registries
     * @param command stream of the custom command registry xml
     * @param object stream of the custom class registry xml
     */
    public DSCCustomRegistryReader(InputStream command, InputStream object) throws Exception {
        clientCustomCommandCustomClassTable = new Hashtable();
        clientOrgClassCustomClassTable      = new Hashtable();
        serverCustomCommandCustomClassTable = new Hashtable();
        serverOrgClassCustomClassTable      = new Hashtable();
        populateCustomCommandRegistry(command);
        populateCustomClassRegistry(object);
    }
    
    /*
     * Maps the custom command names to custom commands handler classes
     * from the xml file 
     */
    private void populateCustomCommandRegistry(InputStream stream) throws IOException, MCADException{
        if(stream != null) {
            // The root element must contain a "dsccustomcommands" child, which in turn must hold
            // both "client" and "server" children.
            IEFXmlNodeImpl customCommandNode = MCADXMLUtils.parse(stream, "utf-8").getChildByName("dsccustomcommands");
            
            IEFXmlNodeImpl commands = customCommandNode.getChildByName("client");
            for(Enumeration elems = commands.elements(); elems.hasMoreElements();) {
                
                IEFXmlNodeImpl elem = (IEFXmlNodeImpl) elems.nextElement();
                String commandName = elem.getAttribute("name");
                String commandHandler = elem.getAttribute("commandclass");
                // A later element with the same name replaces an earlier one; Hashtable throws if
                // either attribute comes back null.
                clientCustomCommandCustomClassTable.put(commandName,commandHandler);
            }
            
            commands = customCommandNode.getChildByName("server");
            for(Enumeration elems = commands.elements(); elems.hasMoreElements();) {
                
                IEFXmlNodeImpl elem = (IEFXmlNodeImpl) elems.nextElement();
                String commandName = elem.getAttribute("name");
                // A server entry is stored as "managerclass:commandhandler", split later on
                // METHOD_SEPARATOR; for example "Mgr" and "doIt" give "Mgr:doIt".
                String commandHandler = elem.getAttribute("managerclass") + METHOD_SEPARATOR + 
                                        elem.getAttribute("commandhandler");                
                serverCustomCommandCustomClassTable.put(commandName,commandHandler);
            }
        }
    }
    
    
    /**
     * Returns the Hashtable containing the the custom command custom class map.
     * @return Hashtable containing the custom command custom class map for the 
     *         specified side.
     */
    public Hashtable getCustomCommandRegistry(String side) {
        // Any side other than "client" or "server", ignoring case, yields null; a null side
        // throws.
        Hashtable customCommandRegistry = null;
        if(side.equalsIgnoreCase("client")) {
            customCommandRegistry = clientCustomCommandCustomClassTable;
        }
        else if(side.equalsIgnoreCase("server")) {
            customCommandRegistry = serverCustomCommandCustomClassTable;
        }
        
        return customCommandRegistry;
    }
    
    /*
     * Maps the orginal class to the custom class from the xml file
     */
    private void populateCustomClassRegistry(InputStream stream) throws IOException, MCADException{
        if(stream != null) {
            // The root element must contain a "dsccustomclasses" child with both "client" and
            // "server" children.
            IEFXmlNodeImpl customClassNode = MCADXMLUtils.parse(stream, "utf-8").getChildByName("dsccustomclasses");
            
            IEFXmlNodeImpl commands = customClassNode.getChildByName("client");
            for(Enumeration elems = commands.elements(); elems.hasMoreElements();) {
                
                IEFXmlNodeImpl elem = (IEFXmlNodeImpl) elems.nextElement();
                String originalClassName = elem.getAttribute("original");
                String customClassName = elem.getAttribute("customized");
                // A repeated original class name keeps only its last customized name.
                clientOrgClassCustomClassTable.put(originalClassName, customClassName);
            
            }
            
            commands = customClassNode.getChildByName("server");
            for(Enumeration elems = commands.elements(); elems.hasMoreElements();) {
                
                IEFXmlNodeImpl elem = (IEFXmlNodeImpl) elems.nextElement();
                String originalClassName = elem.getAttribute("original");
                String customClassName = elem.getAttribute("customized");
                serverOrgClassCustomClassTable.put(originalClassName, customClassName);
            
            }
        }
    }

    /**
     * Returns the Hashtable containing the the orginalClass custom class map.
     * @return Hashtable containing the custom command custom class map for the 
     *         specified side.
     */
    public Hashtable getOrgClassCustomClassRegistry(String side) {
        // Any side other than "client" or "server", ignoring case, yields null; a null side
        // throws.
        Hashtable orginalClassCustomClassRegistry = null;
        if(side.equalsIgnoreCase("client")) {
            orginalClassCustomClassRegistry = clientOrgClassCustomClassTable;
        }
        else if(side.equalsIgnoreCase("server")) {
            orginalClassCustomClassRegistry = serverOrgClassCustomClassTable;
        }
        
        return orginalClassCustomClassRegistry;
    }    
}
