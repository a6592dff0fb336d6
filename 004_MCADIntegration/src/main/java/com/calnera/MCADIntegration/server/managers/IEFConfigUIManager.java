package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIDataCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * <code>IEFConfigUIManager</code> is a class which is used for handling
 * CustomView page generation command and the CuesData page generation command
 * which comes from client. This command is used to start customView creation
 * operations and CuesData creation operation on the server input data in a
 * separate thread.
 */ 
public class IEFConfigUIManager extends IEFManager {

	/**
	 * Constructor used to get the Hashtable.
	 * 
	 * @param hashParam
	 *            Hashtable containing input data.
	 */
	
	public IEFConfigUIManager(Hashtable hashParam)
	{	
		super.parametersTable = hashParam ;
	}
	/**
	 * This method starts the creation of the custom view page data in a
	 * separate thread.
	 * @param hashParam -
	 *            The Hashtable containing information about Request Input
	 * @param objParam -
	 *            Primitive/Non Primitive (Xml Document) Java Object which the
	 *            server requires to execute further.
	 * @param sessData -
	 *            Instance/Object of MCADIntegrationSessionData
	 *  
	 */ 	

	public IEFServerResponse getCustomViewData(Hashtable hashParam,
			Object objParam, MCADIntegrationSessionData sessData) {
		IEFServerResponse responseObj = null;		
		IEFConfigUIDataCreator configUIDataCreator = null;
		MCADServerLogger logger = sessData.getLogger();
		logger.log("[IEFConfigUIManager.getCustomViewData] InputStream received for custom view page creation...",MCADLogger.DEBUG);
		try
		{
			Context context = sessData.getContext();
			String transactionUID = getServletParameter(hashParam,"TransactionUID");
			String integrationName = getServletParameter(hashParam,"IntegrationName");
			String tableName = getServletParameter(hashParam,"tableName");
			String pageName = getServletParameter(hashParam,"pageName");
			
			Hashtable parametersTable = (Hashtable)objParam;
			// The types and values must match position by position, because the factory picks the
			// IEFConfigUIDataCreator constructor by these six type names. Reordering either array
			// breaks the lookup.
			String [] parameterTypes = new String[6];
			parameterTypes[0] = "matrix.db.Context";			
			parameterTypes[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
			parameterTypes[2] = "java.lang.String";
			parameterTypes[3] = "java.util.Hashtable";
			parameterTypes[4] = "java.lang.String";
			parameterTypes[5] = "java.lang.String";
			
			Object[] parameterValues = new Object[6];
			parameterValues[0] = context;
			parameterValues[1] = sessData;
			parameterValues[2] = integrationName;
			parameterValues[3] = parametersTable;
			parameterValues[4] = tableName;
			parameterValues[5] = pageName;
			
			// The factory is given the server registry, so a registered custom subclass may be
			// created instead of the named class. The cast still requires an
			// IEFConfigUIDataCreator.
			configUIDataCreator =(IEFConfigUIDataCreator) DSCCustomClassFactory
					.getCustomClassInstance(
							"com.calnera.MCADIntegration.server.beans.IEFConfigUIDataCreator",
							parameterTypes, parameterValues, sessData.getServerRegistry());

			// The creator runs as a thread under the transaction id. The client gets
			// StateNotCompleted and collects the page data later.
			configUIDataCreator.start();
			sessData.setOperationThread(transactionUID, configUIDataCreator);
			responseObj = getResponseObject(
					"Custom view page creation started", "StateNotCompleted");
			
		}catch (Throwable e) {
			String errorMessage = e.getMessage();
			logger.log("[IEFConfigUIManager.getCustomViewData]CRITICAL ERROR: Failed while executing the command. Error :" +  errorMessage, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			responseObj = getResponseObject(errorMessage,
					"StateFailed");
		}
		return responseObj;
	}
	
	
	/**
	 * This method starts the creation of the cues page data in a
	 * separate thread.
	 * @param hashParam -
	 *            The Hashtable containing information about Request Input
	 * @param objParam -
	 *            Primitive/Non Primitive (Xml Document) Java Object which the
	 *            server requires to execute further.
	 * @param sessData -
	 *            Instance/Object of MCADIntegrationSessionData
	 *  
	 */ 		
	public IEFServerResponse getCuesData(Hashtable hashParam,
			Object objParam, MCADIntegrationSessionData sessData) {
		IEFServerResponse responseObj = null;
		IEFConfigUIDataCreator configUIDataCreator = null;
		MCADServerLogger logger = sessData.getLogger();
		logger.log("[IEFConfigUIManager.getCuesData]InputStream received for getting cues data ...",MCADLogger.DEBUG);
		try {
			Context context = sessData.getContext();
			String transactionUID = getServletParameter(hashParam,"TransactionUID");
			String integrationName = getServletParameter(hashParam,"IntegrationName");
			String selectedCues = getServletParameter(hashParam,"selectedCues");
			
			Hashtable parametersTable = (Hashtable)objParam;
			// This is a five-argument constructor, differing from the custom view one by taking
			// selectedCues in place of the table and page names.
			String [] parameterTypes = new String[5];
			parameterTypes[0] = "matrix.db.Context";
			parameterTypes[1] = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
			parameterTypes[2] = "java.lang.String";
			parameterTypes[3] = "java.util.Hashtable";
			parameterTypes[4] = "java.lang.String";
			
			Object[] parameterValues = new Object[5];
			parameterValues[0] = context;
			parameterValues[1] = sessData;
			parameterValues[2] = integrationName;
			parameterValues[3] = parametersTable;
			parameterValues[4] = selectedCues;
			
			configUIDataCreator =(IEFConfigUIDataCreator) DSCCustomClassFactory
					.getCustomClassInstance(
							"com.calnera.MCADIntegration.server.beans.IEFConfigUIDataCreator",
							parameterTypes, parameterValues, sessData.getServerRegistry());

			configUIDataCreator.start();
			sessData.setOperationThread(transactionUID, configUIDataCreator);
			responseObj = getResponseObject(
					"Custom cue view page creation started", "StateNotCompleted");
		} catch (Throwable e) {
			String errorMessage = e.getMessage();
			logger.log("[IEFConfigUIManager.getCuesData]CRITICAL ERROR: Failed while executing the command. Error :" +  errorMessage, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			responseObj = getResponseObject(errorMessage,
					"StateFailed");
		}
		return responseObj;
	}
	

}
