/*
 * Registers this integration's command handlers. The base DSCClientRegistry constructor first
 * receives the custom command and handler tables, and then ten command names are mapped to handler
 * class names in the inherited ootbCommandClassTable.
 */
package com.calnera.MCADIntegration.client;

import java.util.Hashtable;

public class ENOIEFClientRegistry extends DSCClientRegistry {
	
	/*
	   By default we load these mappings.
	*/
public ENOIEFClientRegistry( Hashtable customCommandClassTable, Hashtable applicatonSpecificHandlerMappings){
	// This must stay first, because the puts below need ootbCommandClassTable to exist once the
	// superclass has been built.
	super(customCommandClassTable, applicatonSpecificHandlerMappings);
	
	// Each key is a command name, and each value is a fully qualified handler class name held as a
	// plain string rather than a class reference.
	ootbCommandClassTable.put("checkinEx" , "com.calnera.MCADIntegration.client.handlers.ENOIEFCheckinExHandler" );
	ootbCommandClassTable.put("cadobjdetails", "com.calnera.MCADIntegration.client.handlers.ENOIEFCadObjectDetailsHdlr");
	ootbCommandClassTable.put("checkoutEx", "com.calnera.MCADIntegration.client.handlers.ENOIEFCheckoutExCommandHdlr");  
    ootbCommandClassTable.put("search", "com.calnera.MCADIntegration.client.handlers.ENOIEFSearchCommandHdlr");
	ootbCommandClassTable.put("lockunlockEx" , "com.calnera.MCADIntegration.client.handlers.ENOIEFLockUnclockHdlr");
	ootbCommandClassTable.put("previewfiledownload" , "com.calnera.MCADIntegration.client.handlers.ENOIEFPreviewCommandHdlr" );
    ootbCommandClassTable.put("getlocalmodificationstatus", "com.calnera.MCADIntegration.client.handlers.ENOIEFGetLocalModificationStatusHdlr");
    ootbCommandClassTable.put("getnlsforadmintypes", "com.calnera.MCADIntegration.client.handlers.ENOIEFNLSCommandHdlr");
    ootbCommandClassTable.put("changesettings", "com.calnera.MCADIntegration.client.handlers.ENOIEFChangeSettingsHdlr");
    ootbCommandClassTable.put("synclocalrecognition", "com.calnera.MCADIntegration.client.handlers.ENOIEFSyncLocalRecognitionHdlr");
    
}
}
