/*
 * Starts a move or rename as a background handler thread and registers it in the session under the
 * request's transaction id, then returns StateNotCompleted at once. The client later polls the
 * inherited getCommandResponse for the final result. A failure while starting goes through the
 * inherited abort path with a localized error.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMoveRenameHandler;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * This Class Manages all the  move or renameHandlers from Client Side.
 */ 

public class IEFMoveOrRenameCommandsManager extends IEFManager {
    
	public IEFMoveOrRenameCommandsManager(Hashtable parameterTable) {
		// Kept for the inherited stream-based helpers, which read their parameters from this
		// table.
		parametersTable = parameterTable;
	}

	
	
	public IEFServerResponse handleMoveRenameCommand(
			Hashtable requestTable,
			Object inputObject,
			MCADIntegrationSessionData integSessionData) throws Exception {
		IEFServerResponse iefResponse = null;
		MCADServerLogger logger = integSessionData.getLogger();

		try {
			Context context = integSessionData.getContext();
	    	IEFXmlNode xmlNode = (IEFXmlNode) inputObject;
			if (integSessionData.getLocalConfigObject().isTurnDebugOn()){
				logger.logDebug("[IEFMoveOrRenameCommandsManager : handleMoveRenameCommand]Input XML :"+xmlNode.getXmlString());
			}
			String integrationName =
				getServletParameter(requestTable, "IntegrationName");
			String isOSWindows =
				getServletParameter(requestTable, "IsOSWindows");
			String transactionId =
				getServletParameter(requestTable, "TransactionUID");
			// The input must be an IEFXmlNode; any other object fails the cast and goes to the
			// abort path below.
			MCADMoveRenameHandler moveRenameHandler = new MCADMoveRenameHandler(context,xmlNode, integSessionData, integrationName, isOSWindows);
			
			moveRenameHandler.start();
			// Registered after start, under the TransactionUID, which is "" when the client sent
			// none; polling uses the same id.
			integSessionData.setOperationThread(transactionId, moveRenameHandler);

			// The handler runs asynchronously; its final state is
			// reported later through getCommandResponse.
			String successCode = "StateNotCompleted";
			String successMessage =
				"Started executing handleMoveRename command";
			iefResponse = getResponseObject(successMessage, successCode);
			
		} catch (Throwable e) {
			logger.printStackTrace(e);
			Hashtable placeholderValues = new Hashtable();
			placeholderValues.put("REASON", e.getMessage());
			// The code and message are derived from the exception, with its message filling the
			// REASON placeholder. handleAbortCommand then clears session data and aborts any
			// active transaction.
			String errorCode = MCADServerException.getErrorCode("IEF0292300317", e);
			String errorMessage = MCADServerException.getErrorMessage(
					integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0292300317", placeholderValues), e);
			iefResponse = handleAbortCommand(requestTable, inputObject, integSessionData, errorMessage, errorCode);

		}

		return iefResponse;
	}


}
