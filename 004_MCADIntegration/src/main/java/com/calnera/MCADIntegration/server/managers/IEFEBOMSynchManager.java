/*
 * Starts two long-running EBOM synchronization jobs for a client: building the synchronization
 * page content, and running the synchronization command itself. Each handler reads its parameters,
 * builds the worker, calls start() on it and registers it in the session data under the request's
 * TransactionUID. It then replies at once with StateNotCompleted. Any Throwable during this setup
 * is logged as a critical error and returned as StateFailed.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFBrowserCommandHandler;
import com.calnera.MCADIntegration.server.beans.MCADEBOMSynchPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADEBOMSynchronizationHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.apps.domain.DomainObject;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class IEFEBOMSynchManager extends IEFManager {

	public IEFEBOMSynchManager(Hashtable hshPTable)
	{
		// The methods below do not read this field; they use the table passed to each call.
		this.parametersTable = hshPTable;
	}

	/**Starts creating the EBOM Synch page content in a separate thread.
	 */
	public IEFServerResponse getEBOMSynchPageContent(Hashtable hshPTable, Object ebookPageContentDoc, MCADIntegrationSessionData integrationSessionData)
	{
		Context mcadContext					=	null;
		String resMsg						=	null;
		MCADServerLogger mcadLog			=	integrationSessionData.getLogger();
		String operationState				=   null;
		IEFServerResponse serData			=	null;

		try
		{
			mcadContext						=	integrationSessionData.getContext();
			final String transactionId		=	getServletParameter(hshPTable, "TransactionUID");
			final String integrationName	=	getServletParameter(hshPTable, "IntegrationName");
			final String ebomArgs			=	getServletParameter(hshPTable, "ArgEBOMSynchContent");
			// ArgEBOMSynchContent is split at its first "|" into an object ID and a vault. A value
			// without "|" makes substring(0, -1) throw, which ends as StateFailed.
			int indexofBusVault	= ebomArgs.indexOf("|");
			String strMajorId   = ebomArgs.substring(0,indexofBusVault);
			String minorVault	= ebomArgs.substring(indexofBusVault+1);
			
			mcadLog.logDebug("[IEFEBOMSynchManager.getEBOMSynchPageContent] EBOMSynch Content Args:" + ebomArgs);
			final StringList slReturnList 	= new StringList();
			slReturnList.add( "id" );
			slReturnList.add( "physicalid");
			Map mOBJMap=DomainObject.newInstance(mcadContext,strMajorId).getInfo(mcadContext,slReturnList);
			// If the client sent the physical ID, it is replaced by the object's id before the
			// argument string is rebuilt. For example, "<physicalid>|vaultA" becomes
			// "<id>|vaultA".
			if(((String)mOBJMap.get("physicalid")).equals(strMajorId)){
				strMajorId=(String)mOBJMap.get("id");
			}
			StringBuffer buffer=new StringBuffer(50);
			buffer.append(strMajorId);
			buffer.append("|");			
			buffer.append(minorVault);
			final String ebomArgsStringWithId=buffer.toString();  
				
			final String className		= "com.calnera.MCADIntegration.server.beans.MCADEBOMSynchPageCreator";
			final String parametersType[] = {
			        "matrix.db.Context",
			        "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
			        "java.lang.String",
			        "java.lang.String"};

			final Object[] parametersNameValuesList = { mcadContext, integrationSessionData,integrationName, ebomArgsStringWithId };

			// The creator is instantiated from the class name and the parameter type list. These
			// must match a constructor that takes exactly these four values, in this order.
			MCADEBOMSynchPageCreator ebomSynchPageCreator 	= (MCADEBOMSynchPageCreator) DSCCustomClassFactory.getCustomClassInstance(
					className, parametersType, parametersNameValuesList, integrationSessionData.getServerRegistry());

			ebomSynchPageCreator.start();
			// Registered after start() under TransactionUID, so the session can find the running
			// job by that ID.
			integrationSessionData.setOperationThread(transactionId, ebomSynchPageCreator);
			mcadLog.log("[IEFEBOMSynchManager.getEBOMSynchPageContent] EBOM Synchronization page creation started", MCADLogger.DEBUG);

			operationState				= 	"EBOM Synchronization page creation started";
			serData 					= 	getResponseObject(operationState, "StateNotCompleted");

		}//try
		catch(Throwable t)
		{
			resMsg    				=	t.getMessage();
			mcadLog.log("[IEFEBOMSynchManager.getEBOMSynchPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + resMsg, MCADLogger.CRITICAL_ERROR);
			mcadLog.printStackTrace(t);
			serData					= getResponseObject(resMsg, "StateFailed");
		}

		return serData;
	}

	//Launches the EBOM synchronization handler with the request parameters
	public IEFServerResponse handleEBOMSynchCommand(Hashtable hshPTable, Object ebookCompleteObj, MCADIntegrationSessionData integrationSessionData)
	{
		Context mcadContext					=	null;
		String resMsg						=	null;
		MCADServerLogger mcadLog			=	integrationSessionData.getLogger();
		String operationState				=   null;
		IEFServerResponse serData			=	null;

		try
		{
			mcadContext					=	integrationSessionData.getContext();
			final String transactionId	= getServletParameter(hshPTable, "TransactionUID");
			final String integrationName= getServletParameter(hshPTable, "IntegrationName");
			
			// Mappings stored in the session under these keys are moved into the request table and
			// removed from the session, so each set is handed to only one synchronization run.
			Hashtable hshTempNameMappings = (Hashtable)integrationSessionData.getSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_AUTONAME");
			Hashtable hshTempIdMappings = (Hashtable)integrationSessionData.getSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID");
			
			if (hshTempNameMappings != null )
			{
				hshPTable.put("MCAD_HASHTABLE_FOR_EBOM_AUTONAME", hshTempNameMappings);
				integrationSessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_AUTONAME");
			}
			if (hshTempIdMappings != null )
			{
				hshPTable.put("MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID", hshTempIdMappings);
				integrationSessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_EBOM_INSTID_FAMID");
			}
			// The handler receives the caller's own table, which now also carries the
			// case-sensitivity flag as the string "true" or "false".
			hshPTable.put("caseSensitiveFlag",String.valueOf(integrationSessionData.isSystemCaseSensitive()));
			
			mcadLog.logDebug("[IEFEBOMSynchManager.handleEBOMSynchCommand] EBOMSynch Parameters :"  + hshPTable);
			// Unlike the page creator, the handler is constructed directly rather than through the
			// custom class factory.
			IEFBrowserCommandHandler ebomSynchHandler 	= new MCADEBOMSynchronizationHandler(mcadContext, hshPTable, integrationSessionData,integrationName);
			ebomSynchHandler.start();
			integrationSessionData.setOperationThread(transactionId, ebomSynchHandler);
			operationState				= "Command being executed";
			serData 					= getResponseObject(operationState, "StateNotCompleted");
		}//try
		catch(Throwable t)
		{
			resMsg    				=	t.getMessage();
			mcadLog.log("[IEFEBOMSynchManager.handleEBOMSynchCommand]CRITICAL ERROR: Failed while executing the command. Error :" + resMsg, MCADLogger.CRITICAL_ERROR);
			mcadLog.printStackTrace(t);
			serData					= getResponseObject(resMsg,  "StateFailed");
		}
		return serData;
	}
}
