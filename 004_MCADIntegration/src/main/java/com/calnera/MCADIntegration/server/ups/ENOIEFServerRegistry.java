/*
 * Extends the base server registry with three out-of-the-box command entries, each mapping a
 * command name to a class name and method name joined by a colon, added to the inherited table
 * once the superclass constructor has run.
 */
package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.beans.DSCServerRegistry;

import java.util.Hashtable;

public class ENOIEFServerRegistry extends DSCServerRegistry
{

	public ENOIEFServerRegistry(Hashtable commandTable, Hashtable handlerTable) 
	{
		super(commandTable, handlerTable);
		
		ootbCommandClassTable.put("handleLoginExCommand", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFLoginManager:handleLoginCommand");
		ootbCommandClassTable.put("handleLoginExCommandForPLMCSA", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFLoginManager:handleLoginCommandForPLMCSA");
		ootbCommandClassTable.put("createAsynchronousResponse", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFCreateAsynchronousResponseManager:createAsynchronousResponse");
	}
}
