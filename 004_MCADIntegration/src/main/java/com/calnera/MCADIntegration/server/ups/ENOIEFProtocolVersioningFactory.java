/*
 * Chooses which compatibility checker to build for a login from the client version and integration
 * name in the parameter table. Clients below version 1.0, or without a version, get the common
 * checker. Newer clients get the connector checker only when they send a feature list version and
 * the server compatibility XML for their integration is found as a file on the class path.
 */
package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Hashtable;

import matrix.db.Context;

/**
 * Integrations should not instantiate version specific classes. Factory provides various versions of UPS
 * solely based on client version.
 *
 */

public class ENOIEFProtocolVersioningFactory {

    public static ENOIEFUPSCommonCompatibilityChecker getCompatibilityChecker( Context objContext, ServletContext servContext, MCADServerResourceBundle sResourceBundle, Hashtable parametersTable) throws MCADException {

    	ENOIEFUPSCommonCompatibilityChecker _objENOIEFUPSCompatibilityChecker = null;
    	
    	final String STR_COMMON_COMPATIBILITY_FOLDER = "/IEFUPS/";
		final String STR_UPS_COMPATIBILITY_SAX_FILE_NAME_EXTENSION = "_Server_Compatibility_Info.xml";
		
    	// A missing or empty version is treated as 0.0, so a table with no "version" key yields
    	// the common checker; a non-numeric value throws NumberFormatException out of this method.
    	String strUPSClientSideVersion = (String)parametersTable.get("version");

        double doubleUPSClientSideVersion = 0.0 ;
        		
        if(null != strUPSClientSideVersion && !strUPSClientSideVersion.isEmpty()){
        	doubleUPSClientSideVersion = Double.parseDouble(strUPSClientSideVersion);
    	}
    	
        //Clients older than version 1.0 use the common checker
        if( doubleUPSClientSideVersion < 1.0 ){
        	
        			_objENOIEFUPSCompatibilityChecker = new ENOIEFUPSCommonCompatibilityChecker(objContext, servContext, sResourceBundle, parametersTable);
        		
        }
        //Version 1.0 or later: check if the compatibility xml file is available
        else if( doubleUPSClientSideVersion >= 1.0 ){
        	
    		String strUPSClientSideFeatureListVersion = (String)parametersTable.get("clientfeaturelistversion");
    		// For IntegrationName "X", the resource looked up is
    		// /IEFUPS/X_Server_Compatibility_Info.xml.
    		String strUPSCompatibilityInfoFileName = STR_COMMON_COMPATIBILITY_FOLDER + (String)parametersTable.get("IntegrationName") + STR_UPS_COMPATIBILITY_SAX_FILE_NAME_EXTENSION;
    		URL fileURL = ENOIEFProtocolVersioningFactory.class.getResource(strUPSCompatibilityInfoFileName);
    		// If the resource is not found, or its URL cannot be turned into a file path, the
    		// exception is swallowed and this empty path stays; its exists() returns false, so the
    		// common checker is chosen.
    		File file = new File("");
    		try{
    			file = Paths.get(fileURL.toURI()).toFile();
    		}catch(Exception e){
    			
    		}
    		boolean bFileExists = file.exists();
			if( null != strUPSClientSideFeatureListVersion && !strUPSClientSideFeatureListVersion.isEmpty() && bFileExists == true)
	    	{
	    		_objENOIEFUPSCompatibilityChecker = new ENOIEFUPSConnectorCompatibilityChecker(objContext, servContext, sResourceBundle, parametersTable);
	    	}
			else
			{
				_objENOIEFUPSCompatibilityChecker = new ENOIEFUPSCommonCompatibilityChecker(objContext, servContext, sResourceBundle, parametersTable);
			}
        }
    	
    	return _objENOIEFUPSCompatibilityChecker;
} 
}
