/*
 * Decides whether CAD file operations for an integration use zip. The local config flag is the
 * starting value, and a client GCO preference of type ENFORCED or HIDDEN overrides it.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

public class ENOIEFClientUtil {
	
	/*
	 * This fn gets the status of the zip in CAD file operations option for an integration
	 */
	public static boolean getCADFilePerformanceOnWANStatus(DSCClientContext clientContext, String integrationName)
	
	{
        // Stays false when the very first lookup throws.
        boolean optimizePerformanceOnWAN = false;
        MCADLogger debugLog = clientContext.getDebugLogger();
        boolean isDebug = false;
        if( debugLog != null && MCADAppletServletProtocol.DEBUG_BUILD )
        	isDebug = true;

        if(isDebug)
        	debugLog.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Integration Name " + integrationName);
        
        try {

        	MCADLocalConfigObject localConfigObj = clientContext.getLCO();
        	// A null or empty integration name, or a missing local config object, gives true
        	// instead of the local setting.
        	if(integrationName !=null && ! integrationName.equals("") && ( localConfigObj != null) )
        	{
        	optimizePerformanceOnWAN = localConfigObj.isUseZipInCADFileOperationsFlagOn(integrationName);
            ENOIEFClientGlobalConfigObject clientGco = (ENOIEFClientGlobalConfigObject)clientContext.getClientGCO(integrationName);
            if(isDebug)
            	debugLog.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Global Config Object " + clientGco );
            if(clientGco != null)
            {
                String type = clientGco.getPreferenceType(ENOIEFClientGlobalConfigObject.ATTR_USEZIPINCADFILE);
                if(isDebug)
                	debugLog.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] type " + type );
                // For ENFORCED or HIDDEN preferences, Boolean.valueOf parses the GCO value, so
                // anything other than "true" in any letter case gives false.
                if (type.equals("ENFORCED") || type.equals("HIDDEN")) {
                	optimizePerformanceOnWAN = Boolean.valueOf(clientGco.getPreferenceValue(ENOIEFClientGlobalConfigObject.ATTR_USEZIPINCADFILE));
                	if(isDebug)
                		debugLog.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Option is enforced" );
                }
            }
			
        	}
        	else
        	{
        		optimizePerformanceOnWAN = true;
        		if(isDebug)
            		debugLog.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Local Config Object is NULL" );
        	}
			
		} catch (Throwable e) {
			if(isDebug) {
        	debugLog.logDebug("[ENOIEFClientUtil:getOptimizePerformanceOnWANStatus] Exception Occurred " + e.getMessage() );
			debugLog.printStackTrace(e);
			}
		}

        return optimizePerformanceOnWAN;
		
			
	}

}
