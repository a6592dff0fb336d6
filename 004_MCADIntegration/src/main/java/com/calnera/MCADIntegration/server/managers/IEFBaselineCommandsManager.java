/*
 * Answers two baseline requests that arrive as parsed XML commands. checkBaselineNameExist looks
 * up a business object of the baseline type under the requested name and replies Exist or
 * NotExist. handleBaselineCommand starts an IEFBaselineHandler thread, stores it on the session
 * under the request's TransactionUID and replies StateNotCompleted. In both methods any Throwable
 * becomes a StateFailed response carrying its message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

import matrix.db.BusinessObject;

/**
 * 
 * A helper class that handles operations which need the session data 
 */
public class IEFBaselineCommandsManager extends IEFManager{

	/**
	 * Keeps the request parameters in the inherited parametersTable.
	 */
	public IEFBaselineCommandsManager(Hashtable httpServletRequestParameters)
	{
		super.parametersTable = httpServletRequestParameters;
	}
	
	public IEFServerResponse checkBaselineNameExist(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		try {
			// The command must be an IEFXmlNode; any other type throws ClassCastException, which
			// the Throwable catch reports as StateFailed.
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			if(xmlRootNode == null)
			{
				throw new Exception("Command sent by cse is null");
			}
			IEFXmlNodeImpl ieforgBaseline = (IEFXmlNodeImpl)xmlRootNode.getChildByName("baseline");
			String baselineName;
			// Resolves the symbolic name type_DECBaseline to the actual type name in the database
			// before building the lookup key.
			String baselineType = MCADMxUtil.getActualNameForAEFData(sessionData.getContext(), "type_DECBaseline");
			baselineName = ieforgBaseline.getAttribute("name");
			// Revision is fixed at "-", so a baseline stored under any other revision with the
			// same name reports NotExist.
			BusinessObject baselineObject= new BusinessObject (baselineType, baselineName, "-","");
			if(baselineObject.exists(sessionData.getContext()))
			{
				logger.logDebug("IEFBaselineCommandsManager.checkBaselineNameExist()  Exists");
				// Both outcomes are StateSuccessful; the answer is carried only in the Exist or
				// NotExist text.
				response = getResponseObject("Exist", "StateSuccessful");
			}
			else
			{
				logger.logDebug("IEFBaselineCommandsManager.checkBaselineNameExist() Does not Exists");
				response = getResponseObject("NotExist", "StateSuccessful");
			}
			
		} catch (Throwable th) {
			String errorMessage = th.getMessage();
			logger.log("[IEFBaselineCommandsManager.checkBaselineNameExist]Exception:" + errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	}
	
	
	public IEFServerResponse handleBaselineCommand(Hashtable parameters, Object command, MCADIntegrationSessionData sessionData) 
	{
		MCADServerLogger logger = sessionData.getLogger();
		IEFServerResponse response = null;
		IEFBaselineHandler baselineHandler = null;
		String transactionUid = "";
		try {
			String integrationName = getServletParameter(parameters, "IntegrationName");
			transactionUid = getServletParameter(parameters, "TransactionUID");
			IEFXmlNode  xmlRootNode = (IEFXmlNode) command;
			// getXmlString is called unconditionally, so a null command fails here and is reported
			// as StateFailed.
			logger.log("[IEFBaselineCommandsManager.handleBaselineCommand] commandContent :"+xmlRootNode.getXmlString(),MCADLogger.DEBUG);				
			baselineHandler = new IEFBaselineHandler(sessionData, integrationName, xmlRootNode);
			// The handler runs on its own thread, and this method returns as soon as it has
			// started.
			baselineHandler.start();
			logger.log("[IEFBaselineCommandsManager.handleBaselineCommand] Sending response MCADBaseline started... ", MCADLogger.DEBUG);
			// Stored on the session after start, keyed by TransactionUID, so the running handler
			// stays reachable once this request has returned.
			sessionData.setOperationThread(transactionUid, baselineHandler); 
			// StateNotCompleted marks that the baseline work continues in the background after
			// this reply.
			response = getResponseObject("MCADBaseline creation started.", "StateNotCompleted");
			
		} catch (Throwable th) {
			String errorMessage = th.getMessage();
			logger.log("[IEFBaselineCommandsManager.handleBaselineCommand]Exception:" + errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(th);
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	}
	
}
