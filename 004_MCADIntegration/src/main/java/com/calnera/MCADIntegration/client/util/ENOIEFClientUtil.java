/*
 * Decides whether CAD file operations for an integration should use zip. It starts from the
 * client's local configuration, lets an enforced or hidden global preference override it, and
 * defaults to true when there is no integration name or no local configuration.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

/**
 * This class is Utility class for IEF Client side
 */
public class ENOIEFClientUtil 
{

	/**
	 * Results: true when integrationName is null or empty or there is no local config object;
	 * otherwise the local flag, replaced by the global value when the global preference type is
	 * ENFORCED or HIDDEN. Any Throwable is swallowed and option keeps the value it had reached.
	 */
	public static boolean getCADFilePerformanceOnWANStatus(DSCClientContext clientContext , String integrationName ) 
	{
		boolean option = false;
		MCADLogger debugLogger = clientContext.getDebugLogger();
		boolean debugState =  false;
		// Debug output needs both a logger and a debug build, so every logDebug call below is
		// guarded by this flag.
		if(debugLogger != null && MCADAppletServletProtocol.DEBUG_BUILD)
            debugState = true;

        if(debugState)
            debugLogger.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Integration Name "+integrationName);

		try
		{
			ENOIEFClientLocalConfigObject clientLCO =  clientContext.getClientLCO();
			// Logged only when debugState is set, as the logger may be null.
			if(debugState)
				debugLogger.logDebug("[ENOIEFClientUtil:clientLCO value]>>"+clientLCO);
			if(integrationName != null && !integrationName.equals("") && clientLCO !=  null)
			{
				option = clientLCO.isUseZipInCADFileOperationsFlagOn(integrationName);
				if(debugState)
					debugLogger.logDebug("[ENOIEFClientUtil:clientLCO isUseZipOn value]>>"+option);

				ENOIEFClientGlobalConfigObject clientGCO =  clientContext.getClientGCO(integrationName);
				if(debugState)
					debugLogger.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Global Config Object "+clientGCO);
				if(clientGCO != null)
				{
					String type =  clientGCO.getPreferenceType(ENOIEFClientGlobalConfigObject.ATTR_USEZIPINCADFILE);
					if(debugState)
						debugLogger.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] type "+type);
					// A null type throws here, and the catch below then returns the value already
					// read from the local config.
					if(type.equals("ENFORCED") || type.equals("HIDDEN"))
					{
						// Boolean.valueOf yields true only for "true" in any case; any other text
						// or null gives false.
						option = Boolean.valueOf(clientGCO.getPreferenceValue(ENOIEFClientGlobalConfigObject.ATTR_USEZIPINCADFILE)).booleanValue();	
						if(debugState)
							debugLogger.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Option is enforced");
					}
				}
			}
			else
			{
				option = true;
				if(debugState)
					debugLogger.logDebug("[ENOIEFClientUtil:getCADFilePerformanceOnWANStatus] Local Config Object is NULL");
			}
		}
		catch(Throwable exp)
		{
			if(debugState)
			{
    			debugLogger.logDebug("[ENOIEFClientUtil:getOptimizePerformanceOnWANStatus] Exception Occurred "+exp.getMessage());
				debugLogger.printStackTrace(exp);
			}
		}
        
		
		return option;
	}

}
