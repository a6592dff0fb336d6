/*
 * Runs one promote/demote command sent from the servlet: the request input is cast to an
 * IEFXmlNode of command arguments and handed, with the integration name, to
 * IEFPromoteDemoteHelper, whose startPromoteDemote result is returned as-is. The helper call is
 * bracketed by setting and unsetting the RPE variable "IsPromoteDemoteProtocol" through
 * MCADMxUtil. The unset runs on the normal path and again in the catch, where its own nested catch
 * keeps a failing unset from escaping.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFPromoteDemoteHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

//PromoteDemote protocol 
//This class manages all the commands called from serverlet related to PromoteDemote.
public class IEFPromoteDemoteManager extends IEFManager 
{
	//creates the PromoteDemote Manager from set of maps given
	public IEFPromoteDemoteManager(Hashtable parameters)
	{
		parametersTable = parameters;
	}
	
	public Object handlePromoteDemoteCommand(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		// Stays null unless startPromoteDemote returns, so the caller receives null rather than a
		// failure response when the command fails before that point.
		Object response = null;
		Context context = sessionData.getContext();
		// The cache, resource bundle and util are built outside the try so the catch can reach
		// util to unset the variable; a throwable raised while building them is not caught here
		// and leaves the method.
		IEFGlobalCache cache = new IEFGlobalCache();
	     
		MCADServerResourceBundle serverResourceBundle = 
			new MCADServerResourceBundle(context.getSession().getLanguage());
		MCADMxUtil util = new MCADMxUtil(context, serverResourceBundle, cache);
	
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			String integrationName = getServletParameter(reqParameters,"IntegrationName");
			IEFXmlNode promoteDemoteCommandArgsArray = (IEFXmlNode)inputStream;
			
			// Set before the helper is created so it is in place for the whole operation; the same
			// name must be passed to every unset call below.
			util.setRPEVariablesForIEFOperation(context, "IsPromoteDemoteProtocol");
			
			// Read once so the debug lines for setting and unsetting follow the same setting.
			boolean debugFlag = sessionData.getLocalConfigObject().isTurnDebugOn();
			
			if(debugFlag)
			{
				logger.log("[IEFPromoteDemoteManager.handlePromoteDemoteCommand] " +
						"commandContent :"+promoteDemoteCommandArgsArray.getXmlString(),MCADLogger.DEBUG);
				logger.log("[IEFPromoteDemoteManager.handlePromoteDemoteCommand] " +
						"set IsPromoteDemoteProtocol true ",MCADLogger.DEBUG);
			}
			
			IEFPromoteDemoteHelper promoteDemoteHelper = new IEFPromoteDemoteHelper(sessionData.getContext(),
						                                                        sessionData,
						                                                        promoteDemoteCommandArgsArray,
						                                                        integrationName);
			
			// If this throws, response is not assigned and the method returns null.
			response = promoteDemoteHelper.startPromoteDemote();
			
			// This is reached only when startPromoteDemote returns normally. A throwable skips it
			// and jumps to the catch, which unsets the variable there.
			util.unsetRPEVariablesForIEFOperation(context, "IsPromoteDemoteProtocol");
			
			if(debugFlag)
			{
				logger.log("[IEFPromoteDemoteManager.handlePromoteDemoteCommand] unset IsPromoteDemoteProtocol ",MCADLogger.DEBUG);
			}
		}
		catch(Throwable t)
		{
			logger.log("[IEFPromoteDemoteManager.handlePromoteDemoteCommand]Exception:"+t.getMessage(),MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			// Nested so a failing unset is only logged and the method still reaches its return.
			try
			{
				util.unsetRPEVariablesForIEFOperation(context, "IsPromoteDemoteProtocol");
			}
			catch(Throwable unsetError)
			{
				logger.log("[IEFPromoteDemoteManager.handlePromoteDemoteCommand]Exception:"+unsetError.getMessage(),MCADLogger.CRITICAL_ERROR);
			}
		}
		
		return response;
	}
}
