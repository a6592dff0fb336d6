/*
 * Handles the servlet commands behind the refresh page. Two commands, the initial page and row
 * expansion, build an IEFRefreshPageCreator through DSCCustomClassFactory with a seven-entry
 * constructor signature, start it as a thread, register it with the session under the request's
 * TransactionUID and answer at once with "StateNotCompleted". The other commands run
 * IEFRefreshOperationHelper or IEFRefreshLinksHelper in the request thread and answer with their
 * outcome. A working-set update goes to the current client machine, or, when the parameter "all"
 * equals "all", to each machine in the session's client machine table. Failures inside each try
 * block become a "StateFailed" response carrying the throwable's message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFRefreshLinksHelper;
import com.calnera.MCADIntegration.server.beans.IEFRefreshOperationHelper;
import com.calnera.MCADIntegration.server.beans.IEFRefreshPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.Context;

//refresh protocol
//This class manages all the commands called from serverlet related to refresh.
//If a new command wants to manipulate the refreshpage,it will be registered in this class
public class IEFRefreshManager extends IEFManager
{
	//creates the Refresh Manager from set of maps given
	public IEFRefreshManager(Hashtable parameters)
	{
		parametersTable = parameters;
	}
	
	//This function is used for getting the UI for displaying refresh page.
	//The page is created by a custom page creator running as the operation thread of the transaction.
	public IEFServerResponse getRefreshPageContent(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
			
		try
		{
			Context context = sessionData.getContext();
			//get the integration Name 
			String transactionUID = getServletParameter(reqParameters, "TransactionUID");
			String integrationName = getServletParameter(reqParameters,"IntegrationName");
			String hardlinkDir = getServletParameter(reqParameters,"UserHardlinkDir");
			
			// "true".equals yields false for a missing parameter or any other spelling such as
			// "TRUE", so the flag defaults to false; the same holds for IsOSWindows.
			boolean isInteractive = "true".equals(getServletParameter(reqParameters,"IsInteractive"));
			
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));
			logger.logDebug("[IEFRefreshManager.getRefreshPageContent] Refresh Content Args:"+integrationName);
			IEFXmlNode expansionList = null;
			//the expansion list is only sent for interactive refresh
			if(isInteractive)
			{
				// For a non-interactive refresh the input stream is ignored and the creator
				// receives null; an input that is not an IEFXmlNode throws ClassCastException here
				// and ends as "StateFailed".
				expansionList = (IEFXmlNode) inputStream;
			}
			
			int nCount = 7;
			// The type names and the values below are passed together, so they must stay aligned
			// index for index: entry 4 is a mode string and entry 6 a Boolean wrapper because the
			// values array holds objects.
			String[] arrInputTypes = new String[nCount];
			arrInputTypes[0] = "matrix.db.Context";
			arrInputTypes[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
			arrInputTypes[2] = "java.lang.String";
			arrInputTypes[3] = "java.lang.String";
			arrInputTypes[4] = "java.lang.String";
			arrInputTypes[5] = "com.calnera.MCADIntegration.utils.xml.IEFXmlNode";
			arrInputTypes[6] = "java.lang.Boolean";
			
			Object[] arrInputValues = new Object[nCount];
			arrInputValues[0] = context;
			arrInputValues[1] = sessionData;
			arrInputValues[2] = integrationName;
			arrInputValues[3] = hardlinkDir;
			// Mode string for the creator; expandAssemblyForRefresh passes "ExpandRow" in the same
			// slot.
			arrInputValues[4] = "InitialPage";
			arrInputValues[5] = expansionList;
			arrInputValues[6] = new Boolean(isOSWindows);
			
			String sClass = "com.calnera.MCADIntegration.server.beans.IEFRefreshPageCreator"; 
			// The factory result is cast to IEFRefreshPageCreator, so whatever it returns for this
			// class name must be that type or a subclass, or the cast fails and the request ends
			// as "StateFailed".
			IEFRefreshPageCreator	 refreshCreator = (IEFRefreshPageCreator) 
			DSCCustomClassFactory.getCustomClassInstance(sClass, arrInputTypes, arrInputValues,sessionData.getServerRegistry());
			
			// The thread is started and then stored under transactionUID; the page itself is not
			// in this response, which only reports that creation has begun.
			refreshCreator.start();
			sessionData.setOperationThread ( transactionUID, refreshCreator );
			
			logger.log("[IEFRefreshManager.getRefreshPageContent] Refresh page creation started",MCADLogger.DEBUG);
			response = getResponseObject("Refresh page creation started","StateNotCompleted");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.getRefreshPageContent]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
			
		return response;
	}
		
	//this function is used to update the working set for refresh UI
	//with the modifications sent in inputStream.
	//If the "all" parameter is set, the working set is updated for all client machines.
	public IEFServerResponse updateWorkingSetForRefresh(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();		
		
		try
		{
			Context context = sessionData.getContext();
			String integrationName =  getServletParameter(reqParameters,"IntegrationName");
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));
			
			String allClients= getServletParameter(reqParameters,"all");
			// The early return hands back the response of updateWSForRefreshForAll, which catches
			// its own throwables, so this method's catch is not reached for failures on that path.
			if("all".equals(allClients))
			{
				logger.logDebug("Updating info for all client machines");
				response = updateWSForRefreshForAll(reqParameters, inputStream, sessionData);
				return response;
			}
			
			logger.logDebug("Updating info for single client machines");
			MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
			IEFXmlNode WSMods = null;
			// With debug on, a null input fails at getXmlString and is reported as "StateFailed";
			// with debug off it is passed on to updateWorkingSet as null.
			WSMods = (IEFXmlNode) inputStream;
			if(localConfig.isTurnDebugOn())
			{
				logger.logDebug("[IEFRefreshManager.updateWorkingSetForRefresh] WorkingSet Refresh Started. "+WSMods.getXmlString());
			}
			
			// A new helper is built for each request, so nothing carries over between calls except
			// what the session holds.
			IEFRefreshOperationHelper refreshHelper = new IEFRefreshOperationHelper(context,sessionData,integrationName,new Boolean(isOSWindows));
			
			refreshHelper.updateWorkingSet(context,WSMods);
			logger.logDebug("[IEFRefreshManager.updateWorkingSetForRefresh] WorkingSet Refresh completed. ");
			response = getResponseObject("Working set updated","StateSuccessful");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.updateWorkingSetForRefresh]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
			
		return response;
	}
	
	//This function is used for expanding rows of nodes displayed in refresh page.
	//The expansion is done by a custom page creator running as the operation thread of the transaction.
	public IEFServerResponse expandAssemblyForRefresh(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		
		try
		{
			Context context = sessionData.getContext();
			String transactionUID = getServletParameter(reqParameters, "TransactionUID");
			String integrationName = getServletParameter(reqParameters,"IntegrationName");
			String hardlinkDir = getServletParameter(reqParameters,"UserHardlinkDir");
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));
			
			MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
			// Cast before the creator is built, so an input of the wrong type fails before any
			// thread is created.
			IEFXmlNode expansionList = (IEFXmlNode) inputStream ;
			if(localConfig.isTurnDebugOn())
			{	
				logger.logDebug("[IEFRefreshManager.expandAssemblyForRefresh] expansionList-> "+expansionList.getXmlString());
			}
			logger.logDebug("[IEFRefreshManager.expandAssemblyForRefresh] Refresh Content Args: integrationName = "+integrationName);
			
			int nCount = 7;
			String[] arrInputTypes = new String[nCount];
			arrInputTypes[0] = "matrix.db.Context";
			arrInputTypes[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
			arrInputTypes[2] = "java.lang.String";
			arrInputTypes[3] = "java.lang.String";
			arrInputTypes[4] = "java.lang.String";
			arrInputTypes[5] = "com.calnera.MCADIntegration.utils.xml.IEFXmlNode";
			arrInputTypes[6] = "java.lang.Boolean";
			
			Object[] arrInputValues = new Object[nCount];
			arrInputValues[0] = context;
			arrInputValues[1] = sessionData;
			arrInputValues[2] = integrationName;
			arrInputValues[3] = hardlinkDir;
			arrInputValues[4] = "ExpandRow";
			//the expansion list is set separately through setExpansionDetails
			arrInputValues[5] = null;
			arrInputValues[6] = new Boolean(isOSWindows);
			
			String sClass = "com.calnera.MCADIntegration.server.beans.IEFRefreshPageCreator"; 
			IEFRefreshPageCreator	 refreshCreator = (IEFRefreshPageCreator) 
			DSCCustomClassFactory.getCustomClassInstance(sClass, arrInputTypes, arrInputValues,sessionData.getServerRegistry());
			
			// Called before start so the details are in place before the thread begins running.
			refreshCreator.setExpansionDetails(expansionList);
			refreshCreator.start();
			//Set the operation 
			sessionData.setOperationThread( transactionUID,refreshCreator);
			
			logger.log("[IEFRefreshManager.expandAssemblyForRefresh] Refresh page creation started",MCADLogger.DEBUG);
			response = getResponseObject("Refresh page row expansion started","StateNotCompleted");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.expandAssemblyForRefresh]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
		return response;
	}
	
	/**
	 * Applies an implicit selection: the input is a Hashtable of selections, and the helper's XML
	 * result, together with the user's hardlink directory, is returned synchronously.
	 */
	public IEFServerResponse implicitSelectForRefresh(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData) 
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			Context context = sessionData.getContext();
			String intName =  getServletParameter(reqParameters,"IntegrationName");
			String hardlinkDir = getServletParameter(reqParameters,"UserHardlinkDir");
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));
			
			MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
			Hashtable selection = (Hashtable) inputStream ;
			IEFXmlNode result=null;
			logger.logDebug("[IEFRefreshManager.implicitSelectForRefresh] implicitSelectForRefresh Started. ");
			
			IEFRefreshOperationHelper refreshHelper = new IEFRefreshOperationHelper(context,sessionData,intName, new Boolean(isOSWindows));
			result =refreshHelper.makeImplicitSelection(context,selection,hardlinkDir);
			if(localConfig.isTurnDebugOn())
			{
				logger.logDebug("[IEFRefreshManager.implicitSelectForRefresh] implicitSelectForRefresh completed. "+result.getXmlString());
			}
			// Unlike the other commands, the result goes through setServletOutput with the
			// integration name rather than getResponseObject.
			response = setServletOutput(sessionData, intName,result, "StateSuccessful");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.implicitSelectForRefresh]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
		return response;
	}

	/**
	 * Runs the same working-set update once per client machine of the session. For example, with
	 * table keys A and B and current machine C, the current name becomes A and the update runs,
	 * then B and it runs again, then C is restored; the order of A and B follows the Hashtable's
	 * key enumeration, which has no defined order.
	 */
	private IEFServerResponse updateWSForRefreshForAll(Hashtable reqParameters, Object inputStream,MCADIntegrationSessionData sessionData)
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFXmlNode WSMods = null;
		try
		{
			Context context = sessionData.getContext();
			String integrationName =  getServletParameter(reqParameters,"IntegrationName");
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));
			
			MCADLocalConfigObject localConfig = sessionData.getLocalConfigObject();
			WSMods = (IEFXmlNode) inputStream;
			
			if(localConfig.isTurnDebugOn())
			{
				logger.logDebug("[IEFRefreshManager.updateWSForRefreshForAll] WorkingSet Refresh Started. "+WSMods.getXmlString());
			}
			
			// One helper and one WSMods are reused for every machine; only the session's current
			// client machine name changes between passes.
			IEFRefreshOperationHelper refreshHelper = new IEFRefreshOperationHelper(context,sessionData,integrationName,new Boolean(isOSWindows));
			//Retrive the connection Objects 
			MCADSessionData sessionDataObj = sessionData.getSessionData();
			Hashtable clientMachineIDsTable = sessionDataObj.getClientMachineIDsTable();
			Enumeration machineEnum =clientMachineIDsTable.keys();

			// An empty table is only logged: the loop then does nothing and the method still
			// answers "StateSuccessful".
			if(!(machineEnum.hasMoreElements()))
			{
				logger.logDebug("[IEFRefreshManager.updateWSForRefreshForAll] No keys found for client machine");
			}
			
			// Captured before the loop changes the session's current machine.
			String currentClientMachineName = sessionData.getClientMachineName();
			//update the working set once for every known client machine,
			//then restore the current client machine
			try
			{
			while((machineEnum.hasMoreElements()))
			{
				String clientMachineName = (String)machineEnum.nextElement();
				logger.logDebug("[IEFRefreshManager.updateWSForRefreshForAll] Client Machine Name: "+clientMachineName);
				sessionDataObj.set_currentClientMachineName(clientMachineName);
				// Set on every pass, before each updateWorkingSet call.
				refreshHelper.setAutoRFAUpdate(true);
				refreshHelper.updateWorkingSet(context,WSMods);
			}
			}
			finally
			{
				// The restore runs whether the loop finishes normally or a throwable leaves it.
				sessionDataObj.set_currentClientMachineName(currentClientMachineName);
			}
			// Reached only when every machine's update succeeded; the first throwable stops the
			// loop and the machines after it are not updated.
			logger.logDebug("[IEFRefreshManager.updateWSForRefreshForAll] WorkingSet Refresh completed. ");
			response = getResponseObject("Working set updated for all clients","StateSuccessful");
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.updateWSForRefreshForAll]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
		return response;
	}
	
	/**
	 * Reports the boolean outcome of IEFRefreshLinksHelper.refreshLinks: true gives
	 * "StateSuccessful", and false gives "StateFailed" without any exception being logged.
	 */
	public IEFServerResponse clearAutoRFAUpdateForRefresh(Hashtable reqParameters, Object inputStream, MCADIntegrationSessionData sessionData) 
	{
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			// Only IsOSWindows is read; the input stream and other parameters are not used by this
			// command.
			boolean isOSWindows = "true".equals(getServletParameter(reqParameters,"IsOSWindows"));

			IEFRefreshLinksHelper refreshLinksHelper = new IEFRefreshLinksHelper(sessionData,isOSWindows);
			boolean success = refreshLinksHelper.refreshLinks();
			
			if(success)
			{
				logger.logDebug("[IEFRefreshManager: clearAutoRFAUpdateForRefresh] successfully completed.");
				response = getResponseObject("Cleared IEF-AutoRFAUpdate attribute value successfully","StateSuccessful");
			}
			else
			{
				logger.logDebug("[IEFRefreshManager: clearAutoRFAUpdateForRefresh] Failed to complete.");
				response = getResponseObject("Failed to clear IEF-AutoRFAUpdate attribute value","StateFailed");
			}
		}
		catch(Throwable t)
		{
			String error = t.getMessage();
			logger.log("[IEFRefreshManager.implicitSelectForRefresh]CRITICAL ERROR: Failed while executing the command. Error :"+error,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(t);
			response = getResponseObject(error,"StateFailed");
		}
		return response;
	}
}
