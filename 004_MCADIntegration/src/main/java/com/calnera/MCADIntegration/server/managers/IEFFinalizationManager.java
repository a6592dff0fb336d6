/*
 * Starts finalization work on background threads and answers the client at once. Four page-content
 * methods read TransactionUID, IntegrationName, ArgSelectedTable and ArgIsMultiPromote. Each
 * builds an MCADFinalizationPageCreator through DSCCustomClassFactory from the client XML, starts
 * it, registers it with the session under the transaction ID and returns StateNotCompleted.
 * handleFinalizationCommand follows the same start-register-respond order with an
 * MCADFinalizationHandler built from the servlet parameters. Any Throwable raised in these steps
 * is logged as a critical error and returned as a StateFailed response carrying the throwable's
 * message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFBrowserCommandHandler;
import com.calnera.MCADIntegration.server.beans.MCADFinalizationHandler;
import com.calnera.MCADIntegration.server.beans.MCADFinalizationPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFFinalizationManager extends IEFManager {

	public IEFFinalizationManager(Hashtable argParametersTable) {
		// Keeps the client's parameter table in the field inherited from IEFManager.
		super.parametersTable = argParametersTable;
	}

	/**
	 * This method is intermediate to construct Finalization page content
	 * 
	 * @param argServletParameters
	 *            Parameter passed by Client
	 * @param argInputStream
	 *            Data Stream received from Client.
	 * @param argSessionData
	 *            Session related information
	 */
	public IEFServerResponse getFinalizationPageContent(
			Hashtable argServletParameters, Object argInputStream,
			MCADIntegrationSessionData argSessionData) {
		IEFServerResponse serverResponse = null;
		MCADFinalizationPageCreator finzaliztionPageCreator = null;
		IEFXmlNode inputXML = null;
		String transactionID = null;
		Context context = null;
		// The logger is taken before the try, so a null session object ends the method with a
		// NullPointerException rather than a StateFailed response.
		MCADServerLogger logger = argSessionData.getLogger();
		String integrationName;
		String argSelectedTable;
		String argIsMultiPromote;

		try {
			context = argSessionData.getContext();

			transactionID = getServletParameter(argServletParameters,
					"TransactionUID");
			integrationName = getServletParameter(argServletParameters,
					"IntegrationName");
			argSelectedTable = getServletParameter(argServletParameters,
					"ArgSelectedTable");
			argIsMultiPromote = getServletParameter(argServletParameters,
					"ArgIsMultiPromote");
			// Nothing is parsed here despite the log text. The caller must already pass an
			// IEFXmlNode; any other object fails the cast and yields StateFailed.
			inputXML = (IEFXmlNode) argInputStream;
			logger
					.log(
							"[IEFCheckoutManager.getFinalizationPageContent] XML Stream has been loaded in parser.",
							MCADLogger.DEBUG);

			// Create thread -

			finzaliztionPageCreator = createFinalizationPageCreatorObject(
					context, argSessionData, integrationName, argIsMultiPromote, inputXML, argSelectedTable);

			// start() runs before setOperationThread, so the creator may already be running, or
			// even finished, by the time it is stored under the transaction ID.
			finzaliztionPageCreator.start();
			argSessionData
					.setOperationThread(transactionID, finzaliztionPageCreator);

			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageContent] Finalization page creation started",
							MCADLogger.DEBUG);

			// StateNotCompleted means the page content is not in this response; this method only
			// confirms that the creator thread was launched.
			serverResponse = super
					.getResponseObject(
							"Finalization page creation started",
							"StateNotCompleted");

		} catch (Throwable e) {
			// getMessage can be null for a throwable built without a message, so the StateFailed
			// response may carry a null text.
			String errMsg = e.getMessage();
			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageContent]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			serverResponse = super.getResponseObject(errMsg,
					"StateFailed");
		}
		return serverResponse;
	}

	/**
	 * Creates the page creator by class name through DSCCustomClassFactory instead of with new,
	 * and passes the session's server registry along. The cast requires the factory's result to be
	 * an MCADFinalizationPageCreator or a subclass.
	 */
	private MCADFinalizationPageCreator createFinalizationPageCreatorObject(
			Context context, MCADIntegrationSessionData argSessionData,
			String integrationName, String argIsMultiPromote, IEFXmlNode inputXML, 
			String argSelectedTable) throws Exception {

		// Constructor parameter types, given as fully qualified class names
		String[] parameterTypes = new String[] {
				"matrix.db.Context",
				"com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
				"java.lang.String",
				"java.lang.String",
				"com.calnera.MCADIntegration.utils.xml.IEFXmlNode",
				"java.lang.String"};

		// This array is passed beside parameterTypes and must match it position by position: six
		// entries, with IsMultiPromote before the XML node and the selected table last. Reordering
		// one array without the other pairs each value with the wrong type.
		Object[] parameters = new Object[] { context, argSessionData,
				integrationName, argIsMultiPromote, inputXML, argSelectedTable};

		MCADFinalizationPageCreator finzaliztionPageCreator = (MCADFinalizationPageCreator) DSCCustomClassFactory
				.getCustomClassInstance(
						"com.calnera.MCADIntegration.server.beans.MCADFinalizationPageCreator",
						parameterTypes, parameters, argSessionData
								.getServerRegistry());
		return finzaliztionPageCreator;
	}
	
	/**
	 * This method is intermediate to construct Finalization page content
	 * 
	 * @param argServletParameters
	 *            Parameter passed by Client
	 * @param argInputStream
	 *            Data Stream received from Client.
	 * @param argSessionData
	 *            Session related information
	 */
	public IEFServerResponse getFinalizationPageLateralNavigationContent(
			Hashtable argServletParameters, Object argInputStream,
			MCADIntegrationSessionData argSessionData) {
		IEFServerResponse serverResponse = null;
		MCADFinalizationPageCreator finzaliztionPageCreator = null;
		IEFXmlNode inputXML = null;
		String transactionID = null;
		Context context = null;
		MCADServerLogger logger = argSessionData.getLogger();
		String integrationName;
		String argSelectedTable;
		String argIsMultiPromote;

		try {
			context = argSessionData.getContext();

			transactionID = getServletParameter(argServletParameters,
					"TransactionUID");
			integrationName = getServletParameter(argServletParameters,
					"IntegrationName");
			argSelectedTable = getServletParameter(argServletParameters,
					"ArgSelectedTable");
			argIsMultiPromote = getServletParameter(argServletParameters,
					"ArgIsMultiPromote");
			// Same steps as getFinalizationPageContent; only the log and response texts differ, so
			// what gets built depends entirely on the creator and the XML and parameters it is
			// given.
			inputXML = (IEFXmlNode) argInputStream;
			logger
					.log(
							"[IEFCheckoutManager.getFinalizationPageContent] XML Stream has been loaded in parser.",
							MCADLogger.DEBUG);

			// Create thread -

			finzaliztionPageCreator = createFinalizationPageCreatorObject(
					context, argSessionData, integrationName, argIsMultiPromote, inputXML, argSelectedTable);

			// Started before registration, as in the other page methods; the thread is stored
			// under the TransactionUID read above.
			finzaliztionPageCreator.start();
			argSessionData
					.setOperationThread(transactionID, finzaliztionPageCreator);

			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageVersionContent] Finalization page creation started",
							MCADLogger.DEBUG);

			serverResponse = super
					.getResponseObject(
							"Finalization Version page creation started",
							"StateNotCompleted");

		} catch (Throwable e) {
			// Any Throwable, including errors from the factory or the cast, ends here and is
			// reported as StateFailed with its message.
			String errMsg = e.getMessage();
			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageVersionContent]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			serverResponse = super.getResponseObject(errMsg,
					"StateFailed");
		}
		return serverResponse;
	}
	
	/**
	 * This method is intermediate to construct Finalization page content
	 * 
	 * @param argServletParameters
	 *            Parameter passed by Client
	 * @param argInputStream
	 *            Data Stream received from Client.
	 * @param argSessionData
	 *            Session related information
	 */
	public IEFServerResponse getFinalizationPageViewContent(
			Hashtable argServletParameters, Object argInputStream,
			MCADIntegrationSessionData argSessionData) {
		IEFServerResponse response = null;
		MCADFinalizationPageCreator finzaliztionPageCreator = null;
		IEFXmlNode inputXML = null;
		String transactionID = null;
		Context context = null;
		MCADServerLogger logger = argSessionData.getLogger();
		logger
				.log(
						"[IEFFinalizationManager.getFinalizationPageViewContent]InputStream received for Finalization page for view creation...",
						MCADLogger.DEBUG);

		String integrationName;
		String argSelectedTable;
		String argIsMultiPromote;

		try {
			context = argSessionData.getContext();
			transactionID = getServletParameter(argServletParameters,
					"TransactionUID");
			integrationName = getServletParameter(argServletParameters,
					"IntegrationName");
			argSelectedTable = getServletParameter(argServletParameters,
					"ArgSelectedTable");
			argIsMultiPromote = getServletParameter(argServletParameters,
					"ArgIsMultiPromote");
			// The cast requires an IEFXmlNode; a wrong input type is caught below and returned as
			// StateFailed.
			inputXML = (IEFXmlNode) argInputStream;
			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageViewContent] XML Stream has been loaded in parser.",
							MCADLogger.DEBUG);

			// Built through the same factory path with the same six arguments as the other page
			// methods.
			finzaliztionPageCreator = createFinalizationPageCreatorObject(
					context, argSessionData, integrationName, argIsMultiPromote, inputXML, argSelectedTable);

			finzaliztionPageCreator.start();
			argSessionData
					.setOperationThread(transactionID, finzaliztionPageCreator);

			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageViewContent] Finalization page creation for view started",
							MCADLogger.DEBUG);

			response = super.getResponseObject(
					"Finalization page creation for view started",
					"StateNotCompleted");

		} catch (Throwable e) {
			String errMsg = e.getMessage();

			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageViewContent]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = super.getResponseObject(errMsg,
					"StateFailed");
		}
		return response;
	}

	/**
	 * This method initiates Finalization page commands
	 * 
	 * @param argServletParameters
	 *            Parameter passed by Client
	 * @param argInputStream
	 *            Data Stream received from Client.
	 * @param argSessionData
	 *            Session related information
	 */

	public IEFServerResponse handleFinalizationCommand(
			Hashtable argServletParameters, Object argInputStream,
			MCADIntegrationSessionData argSessionData) {
		IEFServerResponse response = null;
		IEFBrowserCommandHandler browserCommandHandler = null;
		Context context = null;
		MCADServerLogger logger = argSessionData.getLogger();
		String transactionID = null;
		String integrationName;
		try {
			context = argSessionData.getContext();
			transactionID = getServletParameter(argServletParameters,
					"TransactionUID");
			integrationName = getServletParameter(argServletParameters,
					"IntegrationName");
			// Puts caseSensitiveFlag ("true" or "false") into the caller's own parameter table
			// before the handler is built, so the handler receives it with the other parameters.
			// The caller's table stays changed afterwards. String.valueOf on a boolean never
			// returns null, so Hashtable's rule against null values is not broken.
			argServletParameters.put("caseSensitiveFlag",
					String.valueOf(argSessionData.isSystemCaseSensitive()));
			// Unlike the page methods, the handler is created with new directly and receives the
			// whole servlet parameter table; argInputStream is not used at all.
			browserCommandHandler = new MCADFinalizationHandler(context,
					argServletParameters, argSessionData, integrationName);
			// Started first, then registered under the transaction ID, matching the order in the
			// page-creation methods.
			browserCommandHandler.start();
			argSessionData.setOperationThread(transactionID,
					browserCommandHandler);
			response = getResponseObject("Command being executed",
					"StateNotCompleted");
		} catch (Throwable e) {
			String errMsg = e.getMessage();
			logger
					.log(
							"[IEFFinalizationManager.handleFinalizationCommand]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = getResponseObject(errMsg,
					"StateFailed");
		}

		return response;
	}
	
	/**
	 * This method is intermediate to construct Finalization page content for
	 * expanded nodes
	 * 
	 * @param argServletParameters
	 *            Parameter passed by Client
	 * @param argInputStream
	 *            Data Stream received from Client.
	 * @param argSessionData
	 *            Session related information
	 */
	public IEFServerResponse getFinalizationPageExpandedNodeContent(
			Hashtable argServletParameters, Object argInputStream,
			MCADIntegrationSessionData argSessionData) {
		IEFServerResponse serverResponse = null;
		MCADFinalizationPageCreator finzaliztionPageCreator = null;
		IEFXmlNode inputXML = null;
		String transactionID = null;
		Context context = null;
		MCADServerLogger logger = argSessionData.getLogger();
		String integrationName;
		String argSelectedTable;
		MCADLocalConfigObject mcadLocalConfigObject;
		String argIsMultiPromote;
		 
		try {
			context = argSessionData.getContext();

			transactionID = getServletParameter(argServletParameters,
					"TransactionUID");
			integrationName = getServletParameter(argServletParameters,
					"IntegrationName");
			argSelectedTable = getServletParameter(argServletParameters,
					"ArgSelectedTable");
			// A null local config object throws a NullPointerException at the isTurnDebugOn check,
			// which the catch reports as StateFailed.
			mcadLocalConfigObject = argSessionData.getLocalConfigObject();
			argIsMultiPromote = getServletParameter(argServletParameters,
					"ArgIsMultiPromote");
			
			inputXML = (IEFXmlNode) argInputStream;
			
			// The full XML text is built and logged only when debug is on in the local config, so
			// getXmlString is skipped otherwise.
			if (mcadLocalConfigObject.isTurnDebugOn()) {
				logger
						.logDebug(
								"[IEFCheckoutManager.getFinalizationPageExpandedNodeContent] XML Stream has been loaded in parser. "
										+ inputXML.getXmlString());
			}

			// Create thread -

			finzaliztionPageCreator = createFinalizationPageCreatorObject(
					context, argSessionData, integrationName, argIsMultiPromote,
					inputXML, argSelectedTable);

			// The expanded-node request uses the same creator class as the other page methods; the
			// input XML alone distinguishes it.
			finzaliztionPageCreator.start();
			argSessionData
					.setOperationThread(transactionID, finzaliztionPageCreator);

			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageExpandedNodeContent] Finalization page creation for expantion of nodes started",
							MCADLogger.DEBUG);

			// Returns StateNotCompleted immediately; the expanded-node content is produced by the
			// thread registered above.
			serverResponse = super
					.getResponseObject(
							"Finalization page creation for expantion of nodes started",
							"StateNotCompleted");

		} catch (Throwable e) {
			// Errors from reading the config, casting or starting the creator all end here and are
			// returned as StateFailed.
			String errMsg = e.getMessage();
			logger
					.log(
							"[IEFFinalizationManager.getFinalizationPageExpandedNodeContent]CRITICAL ERROR: Failed while executing the command. Error :"
									+ errMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			serverResponse = super.getResponseObject(errMsg,
					"StateFailed");
		}
		return serverResponse;
	}
}
