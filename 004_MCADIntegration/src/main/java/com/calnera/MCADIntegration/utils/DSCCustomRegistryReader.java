package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class reads the custom registries to get the mappings of all the custom commands
 * and of all the customized classes, for the client and the server side.
 */
public class DSCCustomRegistryReader {

	/**
	 * Each side keeps two tables: custom command name to implementation, and original class name
	 * to customized class.
	 */
	private Hashtable clientCustomCommandCustomClassTable 	= null;
	private Hashtable clientOrgClassCustomClassTable 		= null;
	private Hashtable serverCustomCommandCustomClassTable 	= null;
	private Hashtable serverOrgClassCustomClassTable 		= null;

	public static final String METHOD_SEPARATOR 	= ":";

	/**
	 * Either stream may be null, which leaves its tables empty. Both are parsed as UTF-8.
	 */
	public DSCCustomRegistryReader(InputStream cmdInputStream, InputStream clsInputStream) throws Exception{
		clientCustomCommandCustomClassTable 	= new Hashtable();
		clientOrgClassCustomClassTable 			= new Hashtable();
		serverCustomCommandCustomClassTable 	= new Hashtable();
		serverOrgClassCustomClassTable 			= new Hashtable();

		this.populateCustomCommandRegistry(cmdInputStream);
		this.populateCustomClassRegistry(clsInputStream);
	}

	/**
	 * It puts the command name to command class name and command name to manager class mapping in to
	 * respective hashtables.
	 *		Key						Value
	 *		Command name 	-- 		Command class name
	 *		Command name 	-- 		Manager class name:Command handler
	 *
	 * @param inputStream stream of the custom command registry; nothing is read if null
	 */
	private void populateCustomCommandRegistry(InputStream inputStream) throws IOException, MCADException {
		if(inputStream !=null) {
			String commandName;
			String className;

			IEFXmlNodeImpl domNode = MCADXMLUtils.parse(inputStream, "utf-8");
			// Expects a "dsccustomcommands" root element holding both "client" and "server"
			// children.
			IEFXmlNodeImpl commandsNode = domNode.getChildByName("dsccustomcommands");

			Enumeration clientCommands = commandsNode.getChildByName("client").elements();
			while (clientCommands.hasMoreElements()) {
				domNode = (IEFXmlNodeImpl) clientCommands.nextElement();
				commandName = (String) domNode.getAttribute("name");
				className = (String) domNode.getAttribute("commandclass");
				// A repeated command name overwrites the earlier entry, and a missing attribute
				// makes Hashtable.put throw.
				clientCustomCommandCustomClassTable.put(commandName, className);
			}

			Enumeration serverCommands = commandsNode.getChildByName("server").elements();
			while (serverCommands.hasMoreElements()) {
				domNode = (IEFXmlNodeImpl) serverCommands.nextElement();
				commandName = domNode.getAttribute("name");
				// Server value is "managerclass:commandhandler", e.g. "MgrClass:doIt", joined with
				// METHOD_SEPARATOR for callers to split.
				className = domNode.getAttribute("managerclass") + METHOD_SEPARATOR + (String) domNode.getAttribute("commandhandler");
				serverCustomCommandCustomClassTable.put(commandName, className);
			}
		}
	}

	/**
	 * It provides the Custom Command Custom Class (client command class or server Manager Class:Handler) name mappings
	 * for the given side.
	 *
	 * @return commandImplementationMap Hashtable containing command name and class name; null for an unknown side
	 */
	public Hashtable getCustomCommandRegistry(String side) {
		// The live table is returned, not a copy, so caller changes show in later lookups.
		Hashtable commandImplementationMap = null;
		// Side matching ignores case; a null side throws.
		if(side.equalsIgnoreCase("client")) {
			commandImplementationMap = clientCustomCommandCustomClassTable;
		} else if(side.equalsIgnoreCase("server")) {
			commandImplementationMap = serverCustomCommandCustomClassTable;
		}
		return commandImplementationMap;
	}

	/**
	 * It puts the given Client OrgClass to Client CustomClass mapping and Server OrgClass to Server CustomClass mapping
	 * into respective hashtables.
	 *		OrgClass Name 	-- CustomClass Name
	 *
	 * @param inputStream stream of the custom class registry; nothing is read if null
	 */
	private void populateCustomClassRegistry(InputStream inputStream) throws IOException, MCADException {
		if(inputStream !=null) {
			String orgClassName;
			String customClassName;

			IEFXmlNodeImpl domNode = MCADXMLUtils.parse(inputStream, "utf-8");
			// Expects a "dsccustomclasses" root element holding both "client" and "server"
			// children.
			IEFXmlNodeImpl classesNode = domNode.getChildByName("dsccustomclasses");

			Enumeration clientCommands = classesNode.getChildByName("client").elements();
			while (clientCommands.hasMoreElements()) {
				domNode = (IEFXmlNodeImpl) clientCommands.nextElement();
				orgClassName = (String) domNode.getAttribute("original");
				customClassName = (String) domNode.getAttribute("customized");
				// A repeated original class name keeps only the last customized class.
				clientOrgClassCustomClassTable.put(orgClassName, customClassName);
			}

			Enumeration serverCommands = classesNode.getChildByName("server").elements();
			while (serverCommands.hasMoreElements()) {
				domNode = (IEFXmlNodeImpl) serverCommands.nextElement();
				orgClassName = (String) domNode.getAttribute("original");
				customClassName = (String) domNode.getAttribute("customized");
				serverOrgClassCustomClassTable.put(orgClassName, customClassName);
			}
		}
	}

	/**
	 * It provides Org Class Custom Class (original class and customized class) name mappings for client/server objects.
	 *
	 * @return orgClassCustomClassMap Hashtable containing OrgClass name and Custom Class name; null for an unknown side
	 */
	public Hashtable getOrgClassCustomClassRegistry(String side) {
		Hashtable orgClassCustomClassMap = null;
		if(side.equalsIgnoreCase("client")) {
			orgClassCustomClassMap = clientOrgClassCustomClassTable;
		} else if(side.equalsIgnoreCase("server")) {
			orgClassCustomClassMap = serverOrgClassCustomClassTable;
		}
		return orgClassCustomClassMap;
	}
}
