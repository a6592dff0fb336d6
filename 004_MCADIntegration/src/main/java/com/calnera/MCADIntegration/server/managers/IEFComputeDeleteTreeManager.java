package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADReferencesComputationHandler;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * <code>IEFComputeDeleteTreeManager</code> is a class which is used for
 * handling ComputeDeleteTree command which comes from client. This command
 * starts the computedeletetree operation on the server input data in a
 * separate thread.
 */ 
public class IEFComputeDeleteTreeManager extends IEFManager {

	/**
	 * Constructor used to get the Hashtable.
	 * 
	 * @param hashParam
	 *            Hashtable containing input data.
	 */
	
	public IEFComputeDeleteTreeManager(Hashtable hashParam)
	{
		super.parametersTable = hashParam ;
	}

	/**
	 * This method starts the compute delete tree operation on the data
	 * received by input stream from client.
	 * 
	 * @param hashParam
	 *            The Hashtable containing information about Request Input
	 * @param objParam
	 *            Primitive/Non Primitive (Xml Document) Java Object which the
	 *            server requires to execute further.
	 * @param data
	 *            Instance/Object of MCADIntegrationSessionData
	 *  
	 */ 	

	public IEFServerResponse computedeletetree(Hashtable hashParam,
			Object objParam, MCADIntegrationSessionData data) {
		IEFServerResponse responseObj = null;
		String transactionUID = null;
		MCADReferencesComputationHandler referencesComputationObj = null;
		IEFXmlNode document = null;
		String integrationName = null;
		String isOSWindows = null;
		MCADLogger logger = data.getLogger();
		
		try {
			Context context = data.getContext();
			integrationName = getServletParameter(hashParam,"IntegrationName");
			transactionUID 	= getServletParameter(hashParam,"TransactionUID");
			isOSWindows 	= getServletParameter(hashParam,"IsOSWindows");
		    MCADLocalConfigObject localConfigObj = data.getLocalConfigObject();
			logger.logDebug("[IEFComputeDeleteTreeManager.computedeletetree]InputStream received from Client...");
			document = (IEFXmlNode) objParam;
			if(localConfigObj.isTurnDebugOn())
				logger.logDebug("[IEFComputeDeleteTreeManager.computedeletetree]InputStream received from Client..."+ document.getXmlString());
			
			// The handler is a thread. It is started and then registered under the transaction id,
			// so the client can poll it with that id.
			referencesComputationObj = new MCADReferencesComputationHandler(context, document, data, integrationName, isOSWindows);
			
			referencesComputationObj.start();			
			data.setOperationThread(transactionUID, referencesComputationObj);
			// StateNotCompleted tells the client that the work continues in the background. The
			// final result comes from the registered thread, not from this response.
			responseObj = getResponseObject("command computedeletetree started","StateNotCompleted");
			
		} catch (Throwable e) {
			String errorMessage = e.getMessage();
			logger.printStackTrace(e);
			responseObj = getResponseObject(errorMessage,
					"StateFailed");
		}
		return responseObj;
	}

}
