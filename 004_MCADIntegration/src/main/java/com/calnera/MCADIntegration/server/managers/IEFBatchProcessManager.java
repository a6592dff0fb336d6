/*
 * Exposes three operations on the fixed queue DSCQueue. Each builds a fresh IEFBatchProcessHandler
 * from a context, the session, the IntegrationName parameter and the queue name, then calls the
 * handler method of the same name with the XML command. getNextMessageForQueue returns the
 * handler's message text, updateMessageForQueue returns a fixed confirmation, and monitorMessage
 * returns the handler's string result, each as StateSuccessful. The first two use the session's
 * main context, while monitorMessage uses a secondary context. Any Throwable yields a StateFailed
 * response with its message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFBatchProcessHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFBatchProcessManager extends IEFManager 
{
	/**
	 * Keeps the request parameters in the inherited parametersTable.
	 */
	public IEFBatchProcessManager(Hashtable httpServletRequestParameters)
	{
		super.parametersTable = httpServletRequestParameters;
	} // end of constructor
	
	public IEFServerResponse getNextMessageForQueue(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFBatchProcessHandler batchProcessHandler = null;
		String integrationName = "";
       
		logger.logDebug("[IEFBatchProcessManager::getNextMessageForQueue] entered");

		try {
			context = sessionData.getContext();	
			integrationName = getServletParameter(parameters, "IntegrationName");
			// The queue name is hard-coded, so every call targets the same queue whatever the
			// request holds.
			String queueName = "DSCQueue" ;
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			batchProcessHandler = new IEFBatchProcessHandler(context, sessionData, integrationName, queueName);
			// Whatever string the handler returns, null included, becomes the response payload.
			String message = batchProcessHandler.getNextMessageForQueue(context, xmlRootNode); 
			response = getResponseObject(message,"StateSuccessful");
		}
		catch(Throwable th)
		{
			String errorMessage = th.getMessage();
			// Failures go both to standard error and to the session logger; that log entry is
			// tagged handleBatchProcessCommand, so search for that tag when tracing this method.
			th.printStackTrace();
			logger.log("[IEFBatchProcessManager.handleBatchProcessCommand]CRITICAL ERROR: Failed while executing the command. Error :"
					+ errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	} 

	public IEFServerResponse updateMessageForQueue(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFBatchProcessHandler batchProcessHandler = null;
		String integrationName = "";
		
		logger.logDebug("[IEFBatchProcessManager::updateMessageForQueue] entered");
		
		try
		{
			context = sessionData.getContext();			
			integrationName = getServletParameter(parameters, "IntegrationName");
			String queueName = "DSCQueue" ;
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			// The XML is serialized for the log only when debug is on, which avoids building the
			// string otherwise.
			if(sessionData.getLocalConfigObject().isTurnDebugOn())
				logger.logDebug ( "[IEFBatchProcessManager::updateMessageForQueue]::xmlRootNode: " + xmlRootNode.getXmlString());
			batchProcessHandler = new IEFBatchProcessHandler(context, sessionData, integrationName, queueName);
			// The handler's own result is not returned, so StateSuccessful means only that this
			// call did not throw.
			batchProcessHandler.updateMessageForQueue(context, xmlRootNode); 
			response = getResponseObject("Updated The Message","StateSuccessful");
			
		} catch (Throwable th) {
			String errorMessage = th.getMessage();
			// Errors here are logged at debug level, not as CRITICAL_ERROR as in
			// getNextMessageForQueue.
			logger.logDebug("[IEFBatchProcessManager::updateMessageForQueue]:Exception: " + errorMessage);
			th.printStackTrace();
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	}
	
	public IEFServerResponse monitorMessage(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		Context context = null;
		String integrationName = "";
		IEFBatchProcessHandler batchProcessHandler = null;
		String htParams = null;
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		
		logger.logDebug("[IEFBatchProcessManager::monitorMessage] entered");
		try 
		{
			// The secondary context is requested under the key monitorMessage and is given both to
			// the handler's constructor and to its monitorMessage call.
			context = sessionData.getSecondaryContext("monitorMessage"); // use a cloned context
			integrationName = getServletParameter(parameters, "IntegrationName");
			String queueName = "DSCQueue" ;
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			if(sessionData.getLocalConfigObject().isTurnDebugOn())
				logger.logDebug ( "[IEFBatchProcessManager::monitorMessage]::xmlRootNode: " + xmlRootNode.getXmlString());
			batchProcessHandler = new IEFBatchProcessHandler(context, sessionData, integrationName, queueName);
			// The result is a plain string, despite the htParams name, and is sent to the client
			// unchanged.
			htParams = batchProcessHandler.monitorMessage(context, xmlRootNode); 
			response = getResponseObject(htParams,"StateSuccessful");
			
		} catch (Throwable th) {
			String errorMessage = th.getMessage();
			logger.logDebug("[IEFBatchProcessManager::monitorMessage]:Exception: " + errorMessage);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	}

}
