package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFPreferencesHandler;
import com.calnera.MCADIntegration.server.beans.IEFPreferencesPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

//This class manages all the commands called from serverlet related to PreferencePage.
//If a new command wants to manipulate the preference page,it will be registered in this class
public class IEFPreferencesManager extends IEFManager
{
	//creates the Preferences Manager from set of maps given
	public IEFPreferencesManager(Hashtable parameters)
	{
		// The parameters table is kept in the field inherited from IEFManager.
		parametersTable = parameters;
	}
	
	//This function is used for getting the UI for displaying preferences page.
	public IEFServerResponse getPreferencesPageContent(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		// Every path through the try or the catch assigns this before it is returned, so the
		// method never returns null.
		IEFServerResponse response=null;
		IEFUIObject uiObj = null;
		MCADServerLogger logger = sessionData.getLogger();
			
		logger.log("[IEFPreferencesManager.getPreferencesPageContent]InputStream received for preferences page creation...",MCADLogger.DEBUG);
			
		try
		{
			Context context = sessionData.getContext();
			//get the integration Name 
			String integrationName = getServletParameter(reqParameters,"IntegrationName");
						
			//create the preference page object 
			logger.log("[IEFPreferencesManager.getPreferencesPageContent] Preferences page creation started",MCADLogger.DEBUG);
			IEFPreferencesPageCreator prefPage = new IEFPreferencesPageCreator(context,
																			   sessionData,
																			   integrationName);
			//create the page and get the page object as an UI object 																	
			uiObj =  prefPage.buildPage(context);
						
			logger.log("[IEFPreferencesManager.getPreferencesPageContent] Preference page creation successful",MCADLogger.DEBUG);
			// The page object itself is the payload here; updatePreferences instead sends back the
			// local config object.
			response = getResponseObject(uiObj,"StateSuccessful");
		}
		catch(Throwable t)
		{
			// getMessage() can be null, so a failed response may carry a null message. Throwable
			// is caught, so Errors are also reported as "StateFailed" instead of reaching the
			// servlet.
			String error = t.getMessage();
			logger.log("[IEFPreferencesManager.getPreferencesPageContent]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
			
		return response;
	}
	
	//This function is used for updating the preferences with latest values given in preference page.
	//On success the local config object is returned.
	public IEFServerResponse updatePreferences(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response=null;
		
		MCADServerLogger logger = sessionData.getLogger();
		
		logger.log("[IEFPreferencesManager.updatePreferences]InputStream received for updating preferences...",MCADLogger.DEBUG);
			
		try
		{
			Context context = sessionData.getContext();
			//Get the preference related parameters
			Hashtable preferenceHashtable = (Hashtable)inputStream;
						
			IEFPreferencesHandler prefHandler = new IEFPreferencesHandler(context,
																		  sessionData);
			prefHandler.updatePreferences(context,preferenceHashtable);
						
			logger.log("[IEFPreferencesManager.updatePreferences] Preference updated successfully",MCADLogger.DEBUG);
			// The local config object is read after the handler has run, so the client receives
			// the values as they stand after the update.
			response = getResponseObject(sessionData.getLocalConfigObject(),"StateSuccessful");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFPreferencesManager.updatePreferences]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
			
		return response;
	}
	
	//this function is used to get the list of tables whose details need to be shown in the UI.
	//this function updates the list of perference table headers which need to be displayed
	//as requested by the user
	public IEFServerResponse updatePreferenceTables(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		
		logger.log("[IEFPreferencesManager.updatePreferenceTables]InputStream received for updating preference tables...",MCADLogger.DEBUG);
		
		try
		{
			Context context = sessionData.getContext();
			// The input must be a Vector. A wrong type ends in "StateFailed" through the catch.
			Vector vectorToSend = (Vector)inputStream;
			IEFPreferencesHandler prefHandler = new IEFPreferencesHandler(context,
																		  sessionData);
			// The client receives the list returned by the handler, not the Vector it sent.
			Hashtable finalVector = prefHandler.getUpdatedTablesList(context,vectorToSend);
			response = getResponseObject(finalVector,"StateSuccessful");			
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFPreferencesManager.updatePreferenceTables]CRITICAL ERROR: Failed while getting the table list. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
		
		return response;
	}
}
