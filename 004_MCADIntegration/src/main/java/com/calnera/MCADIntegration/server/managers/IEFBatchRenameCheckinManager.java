/*
 * Handles two steps of a batch rename check-in on the session. batchCheckinForRename builds an
 * IEFBatchRenameCheckinHelper from the main context, the XML command and IntegrationName, runs
 * doBatchCheckinAndUpdation and returns the resulting Hashtable.
 * clearSessionEntriesForFilesUploaded removes the session entry
 * MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO and then saves the working set. Any Throwable
 * becomes a StateFailed response carrying its message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.checkin.IEFBatchRenameCheckinHelper;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFBatchRenameCheckinManager extends IEFManager 
{
	
	/**
	 * Keeps the request parameters in the inherited parametersTable.
	 */
	public IEFBatchRenameCheckinManager(Hashtable httpServletRequestParameters)
	{
		super.parametersTable = httpServletRequestParameters;
	} // end of constructor
	
	public IEFServerResponse batchCheckinForRename(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFBatchRenameCheckinHelper batchRenameCheckinhelper = null;
		String integrationName = "";
       
		logger.logDebug("[IEFBatchCheckinRenameManager::batchCheckinForRename] entered");

		try {
			context = sessionData.getContext();	
			integrationName = getServletParameter(parameters, "IntegrationName");
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			batchRenameCheckinhelper = new IEFBatchRenameCheckinHelper(context, xmlRootNode, sessionData, integrationName);
			// The helper's Hashtable is sent back whole as the successful payload.
			Hashtable ht = batchRenameCheckinhelper.doBatchCheckinAndUpdation(context);
			response = getResponseObject(ht,"StateSuccessful");
		}
		catch(Throwable th)
		{
			String errorMessage = th.getMessage();
			// Errors are printed to standard error and also logged as CRITICAL_ERROR with the
			// stack trace.
			th.printStackTrace();
			logger.log("[IEFBatchCheckinRenameManager.batchCheckinForRename]CRITICAL ERROR: Failed while executing the command. Error :" + errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	} 
	
	public IEFServerResponse clearSessionEntriesForFilesUploaded(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
       
		logger.logDebug("[IEFBatchCheckinRenameManager::clearSessionEntriesForFilesUploaded] entered");

		try {
			// The key must match exactly the literal string under which the entry is stored on the
			// session.
			sessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
			MCADGeneralPurposeHelper gPurpHelper = new MCADGeneralPurposeHelper(sessionData);
			// Runs after the removal, so if saving throws, the entry is already gone even though
			// the reply is StateFailed.
			gPurpHelper.saveWorkingSet();
			// SUCCESS is returned only when both the removal and the save complete without
			// throwing.
			response = getResponseObject("SUCCESS", "StateSuccessful");
			logger.logDebug ( "[IEFBatchCheckinRenameManager::clearSessionEntriesForFilesUploaded] Cleared Entries. Exiting ... ");
		}
		catch(Throwable th)
		{
			String errorMessage = th.getMessage();
			th.printStackTrace();
			logger.log("[IEFBatchCheckinRenameManager.clearSessionEntriesForFilesUploaded]CRITICAL ERROR: Failed while executing the command. Error :" + errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	} 	

}
