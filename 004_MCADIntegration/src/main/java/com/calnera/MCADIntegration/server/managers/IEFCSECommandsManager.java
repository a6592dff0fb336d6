/*
 * Dispatches client commands to server helpers and wraps each outcome in an IEFServerResponse
 * built by getResponseObject with a state string. Every public handler takes the request's
 * parameter map, a command payload (usually an IEFXmlNode, sometimes a String or a Vector) and the
 * per-user session data, and reads its logger, contexts and configuration from that session. Quick
 * requests run inline and answer StateSuccessful. Long ones (working-set query, lock/unlock, drag
 * and drop) start a worker, register it in the session under the request's TransactionUID and
 * answer StateNotCompleted at once. Each handler catches every Throwable and turns it into a
 * failure response, some through handleAbortCommand.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.CDMAttributeSynchronizer;
import com.calnera.MCADIntegration.server.beans.IEFCDMLockUnlockHandler;
import com.calnera.MCADIntegration.server.beans.IEFDragDropHandler;
import com.calnera.MCADIntegration.server.beans.IEFLockUnlockExHandler;
import com.calnera.MCADIntegration.server.beans.IEFModifiedStatusHandler;
import com.calnera.MCADIntegration.server.beans.IEFQueryWorkingsetDataCreator;
import com.calnera.MCADIntegration.server.beans.IEFUserLockStatusHandler;
import com.calnera.MCADIntegration.server.beans.MCADAttributeSynchronizer;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.beans.MCADSetAttributesHelper;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADCryptUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Holds no state of its own; each call receives everything it needs through its three arguments,
 * so one instance can serve different sessions.
 */
public class IEFCSECommandsManager extends IEFManager {

	/**
	 * Stores the given table in the parametersTable field inherited from IEFManager; the handlers
	 * below read request values from their own inputMap argument instead.
	 */
	public IEFCSECommandsManager(Hashtable IN_parametersTable) {
		this.parametersTable = IN_parametersTable;
	}

	/**
	 * Passes the XML request to MCADGeneralPurposeHelper.getAttributeInformation and returns the
	 * resulting node as the payload of a StateSuccessful response.
	 */
	public IEFServerResponse handleAttributeInformation(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			// A payload that is not an IEFXmlNode fails this cast, and the ClassCastException is
			// reported through the StateFailed branch below like any other error.
			IEFXmlNode inDocument = (IEFXmlNode) commandContent;

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log("[IEFCSECommandsManager.handleAttributeInformation] commandContent :"
						+ inDocument.getXmlString(), MCADLogger.DEBUG);
			}

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);

			// The helper receives the session's primary context; unlike the MQL and JPO handlers,
			// this handler offers no cloned-context option.
			IEFXmlNode attributeInformation = MCADGeneralPurposeHelper
					.getAttributeInformation(context, inDocument,
							integrationName);

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log("[IEFCSECommandsManager.handleAttributeInformation] Attribute information: "
						+ attributeInformation.getXmlString(), MCADLogger.DEBUG);
			}

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					attributeInformation, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			// Only the exception's own message is returned, with no resource lookup, so an
			// exception without a message yields a response whose text is null.
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleAttributeInformation]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Runs attribute synchronization inside a transaction whose kind follows the request's
	 * direction attribute, then commits it and returns the property name the synchronizer
	 * produced.
	 */
	public IEFServerResponse handleAttributeSynch(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		MCADServerResourceBundle serverResourceBundle = sessionData
				.getResourceBundle();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			// The synchronizers get both the integration session data and this inner
			// MCADSessionData, along with the raw payload and its cast form.
			MCADSessionData mcadSessionData = sessionData.getSessionData();
			/*
			 * TODO : check the optimality of use of context here
			 */
			MCADMxUtil util = new MCADMxUtil(context, logger,
					sessionData.getResourceBundle(),
					sessionData.getGlobalCache());
			IEFXmlNode inDocument = (IEFXmlNode) commandContent;
			IEFServerResponse applicationContext;

			// Starts empty so that it always holds a String before the synchronizer result
			// replaces it.
			String propertyName = "";
			String direction = inDocument.getAttribute("direction");
			// An empty direction builds the SynchAttrFailed message with a REASON entry, followed
			// by any errors held in the client task list, and hands it to
			// MCADServerException.createException; a thrown exception reaches the catch block and
			// an abort response.
			if (direction.isEmpty()) {
				Hashtable errMsgtable = new Hashtable();
				errMsgtable
						.put("REASON",
								"Synchronization direction is missing.");

				MCADServerException.createException(
						serverResourceBundle.getString(
								"mcadIntegration.Server.Message.SynchAttrFailed",
								errMsgtable) + util
								.getErrorMessageFromClientTaskList(context),
						null);

			}
			// Only the exact text "matrix-to-cad" (any letter case) opens a read-only transaction;
			// every other value, including "cad-to-matrix" or a combined direction, opens a normal
			// update transaction.
			if (direction.equalsIgnoreCase("matrix-to-cad")) {
				// making read only transaction
				util.startReadOnlyTransaction(context);

			} else {
				// if cad to matrix or both directions
				util.startTransaction(context);
			}

			// The cname match ignores case, so "CDMAttributeSynchEx" also selects the extended
			// synchronizer; note that the local variable names here are crossed with their types.
			if (inDocument
					.getAttribute("cname")
					.equalsIgnoreCase(
							("cdmattributesynchEx"))) {
				// additional code for calling property synch extended
				CDMAttributeSynchronizer MCADAttributeSynchronizer = new CDMAttributeSynchronizer(
						context, sessionData, integrationName);
				// Both synchronizer classes are driven the same way: constructed with context,
				// session and integration name, then SynchAttributes with the same four arguments.
				propertyName = MCADAttributeSynchronizer.SynchAttributes(
						context, commandContent, mcadSessionData, inDocument);
			} else {

				MCADAttributeSynchronizer CDMAttributeSynchronizer = new MCADAttributeSynchronizer(
						context, sessionData, integrationName);
				propertyName = CDMAttributeSynchronizer.SynchAttributes(
						context, commandContent, mcadSessionData, inDocument);
			}
			// committing the transaction opened above
			if (direction.equalsIgnoreCase("matrix-to-cad")) {

				// This test repeats the one used to open the transaction, so a read-only
				// transaction is always closed with the read-only commit; the two tests must be
				// changed together.
				util.commitReadOnlyTransaction(context);

			} else {
				// if cad to matrix or both directions
				util.commitTransaction(context);
			}

			// Create the server response
			applicationContext = this.getResponseObject(propertyName,
					"StateSuccessful");

			return applicationContext;
		} catch (Throwable t) {
			// MCADServerException.getErrorMessage is given no resource text, and getErrorCode is
			// given StateFailed as the default code; both results go to handleAbortCommand, and
			// that response is returned.
			outputValue = MCADServerException.getErrorMessage(null, t);
			String errorCode = MCADServerException.getErrorCode(
					"StateFailed", t);
			logger.log(
					"[IEFCSECommandsManager.handleAttributeSynch]CRITICAL ERROR: AttributeSynch Failed. "
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			return handleAbortCommand(inputMap, commandContent, sessionData,
					outputValue, errorCode);
		}

	}

	/**
	 * Asks MCADGeneralPurposeHelper for preview data on the objects in the XML request and returns
	 * the resulting node on success.
	 */
	public IEFServerResponse handlePreviewForObjects(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");

			IEFXmlNode inDocument = (IEFXmlNode) commandContent;

			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handlePreviewForObjects] commandContent :"
								+ inDocument.getXmlString(), MCADLogger.DEBUG);
			}

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);

			IEFXmlNode previewInformation = MCADGeneralPurposeHelper
					.handlePreviewForObjects(context, inDocument,
							integrationName);

			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handlePreviewForObjects] Preview information: "
								+ previewInformation.getXmlString(), MCADLogger.DEBUG);
			}

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					previewInformation, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			logger.log(
					"[IEFCSECommandsManager.handlePreviewForObjects]Exception:"
							+ t.getMessage(), MCADLogger.DEBUG);
			logger.printStackTrace(t);
			// Failures return the resource message and error code for key IEF0182200253, combined
			// with the exception by MCADServerException, instead of the raw exception text.
			IEFServerResponse applicationContext = this.getResponseObject(
					MCADServerException.getErrorMessage(
							sessionData.getStringResource("mcadIntegration.Server.Message.IEF0182200253"), t),
					MCADServerException.getErrorCode("IEF0182200253", t));
			return applicationContext;
		}
	}

	/**
	 * Writes the String payload to a file named UserDefinedCommand.xml through
	 * saveInputStreamToDisk and returns whatever text that call produces.
	 */
	public IEFServerResponse handleUserDefinedCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			// Only the name of the user's working directory is passed to the helper, not a full
			// path.
			String dirForFile = sessionData.getUserWorkingDirectory().getName();

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);

			// The payload is cast to String here, so an XML node payload fails at this point and
			// is reported as StateFailed.
			outputValue = MCADGeneralPurposeHelper
					.saveInputStreamToDisk(
							dirForFile,
							"UserDefinedCommand.xml",
							(String) commandContent);

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			// The failure text is the fixed prefix "Exception in MCADGeneralPurposeServlet:"
			// followed by the exception message.
			outputValue = "Exception in MCADGeneralPurposeServlet:"
					+ t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleUserDefinedCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Runs the MQL text found in the ArgMQLCommandContent parameter, not the payload, and returns
	 * its output; running is refused whenever a pod name is present.
	 */
	public IEFServerResponse handleMQLCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		MCADMxUtil util = null;

		IEFServerResponse applicationContext;
		Context context = sessionData.getContext();
		// The flag is parsed by MCADUtil.getBoolean before the try block, but the cloned context
		// is fetched inside it, so a failure to obtain that context is still reported as an error
		// response.
		boolean isUseClonedContext = MCADUtil.getBoolean(getServletParameter(
				inputMap, "USE_CLONED_CONTEXT"));

		try {
			// The secondary context is requested under the label "handleMQLCommand"; every later
			// call in this method, including the error-text lookup in the catch block, uses it
			// instead of the primary context.
			if (isUseClonedContext)
				context = sessionData.getSecondaryContext("handleMQLCommand");

			String mqlCommandParam = getServletParameter(inputMap,
					"ArgMQLCommandContent");

			logger.log("[IEFCSECommandsManager.handleMQLCommand]MQL Command:"
					+ mqlCommandParam, MCADLogger.DEBUG);
			util = new MCADMxUtil(context, logger,
					sessionData.getResourceBundle(),
					sessionData.getGlobalCache());

			// Clearing first means the client-task errors appended in the catch block come only
			// from this command.
			util.clearClientTasksList(context);
			
			// The pod name is checked in two places, the process environment and the context's
			// custom data; either one being non-empty is enough to refuse.
			String podNameLocal = System.getenv("PodDefinitionName");
			String podNameCustom = context.getCustomData("PodDefinitionName");
			
			// MQL execution is not allowed when running inside a pod
			if ((null != podNameLocal && !podNameLocal.equals("")) || (null != podNameCustom && !podNameCustom.equals("")) ) {
				
				// The refusal message goes to MCADServerException.createException, and the catch
				// block then reports it under the IEF0082200090 message and code.
				MCADServerException.createException("Running MQL Command is restricted", null);
			}

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);
			// executeMultilineMQL receives the whole parameter string, which may hold several
			// lines.
			outputValue = MCADGeneralPurposeHelper.executeMultilineMQL(context,
					mqlCommandParam);

			applicationContext = this.getResponseObject(outputValue,
					"StateSuccessful");
			return applicationContext;
		} catch (Throwable t) {
			outputValue = MCADServerException.getErrorMessage(sessionData
					.getStringResource("mcadIntegration.Server.Message.IEF0082200090"), t);
			String errorCode = MCADServerException.getErrorCode("IEF0082200090", t);
			// Errors still held in the client task list are appended after the resource message,
			// so the client sees both.
			outputValue += util.getErrorMessageFromClientTaskList(context);
			logger.log(
					"[IEFCSECommandsManager.handleMQLCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			applicationContext = this.getResponseObject(outputValue, errorCode);
			return applicationContext;
		}
	}

	/**
	 * Invokes a JPO method named by request parameters, passing the Vector payload as string
	 * arguments and a packed table of session settings, then returns the method's String result.
	 */
	public IEFServerResponse handleJPOCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFCSECommandsManager.handleJPOCommand]...", MCADLogger.DEBUG);

		try {
			logger.log(
					"[IEFCSECommandsManager.handleJPOCommand]parametersTable :"
							+ inputMap, MCADLogger.DEBUG);

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");

			String messageString = null;
			// The pod check that follows reads the session's primary context through
			// Environment.getValue, before any cloned context is chosen.
			Context context = sessionData.getContext();

			// getting podname details
				boolean isPodNameAvailable = (Environment.getValue(context, "PodDefinitionName") != null && !Environment.getValue(context, "PodDefinitionName")
						.isEmpty()) ? true : false;
			
			String encryptString = getServletParameter(inputMap, "encrypted");
			// Inside a pod, decryption is forced even if the request did not ask for it.
			if (isPodNameAvailable) {
				encryptString = "true";
			}
			// JPO name and method may arrive encrypted
			String jpo = getServletParameter(inputMap, "ArgJPOName");
			logger.log("[IEFCSECommandsManager.handleJPOCommand]JPO Name :"
					+ jpo, MCADLogger.DEBUG);
			String method = getServletParameter(inputMap, "JPOMethod");
			logger.log("[IEFCSECommandsManager.handleJPOCommand]JPO Method :"
					+ method, MCADLogger.DEBUG);
			// Only emptiness is tested, so any non-empty value, "false" included, makes the name
			// and method go through decryption.
			if (null != encryptString && !encryptString.equals("")) {

				// Name and method are decrypted separately with MCADCryptUtil and a constant key,
				// and the decrypted values replace the ones read from the request.
				jpo = MCADCryptUtil.decryptString(
						"SYMMETRIC_KEY_PLACEHOLDER", jpo);
				logger.log(
						"[IEFCSECommandsManager.handleJPOCommand]Decrypted JPO Name :"
								+ jpo, MCADLogger.DEBUG);
				method = MCADCryptUtil.decryptString(
						"SYMMETRIC_KEY_PLACEHOLDER", method);
				logger.log(
						"[IEFCSECommandsManager.handleJPOCommand]Decrypted JPO Method :"
								+ method, MCADLogger.DEBUG);
				
			}

			String isUseClientContextstr = getServletParameter(inputMap,
					"USE_CLONED_CONTEXT");
			boolean isUseClientContext = MCADUtil
					.getBoolean(isUseClientContextstr);
			logger.log(
					"[IEFCSECommandsManager.handleJPOCommand]Use Cloned Context :"
							+ isUseClientContext, MCADLogger.DEBUG);

			String source = getServletParameter(inputMap, "SourceApplication");
			// Each element is copied into a String array in order; null elements stay null, a
			// non-String element throws ClassCastException, and an empty Vector gives a
			// zero-length argument array.
			Vector inputVec = (Vector) commandContent;
			String str[] = new String[inputVec.size()];
			for (int j = 0; j < inputVec.size(); j++) {
				if (inputVec.elementAt(j) == null)
					str[j] = null;
				else
					str[j] = (String) inputVec.elementAt(j);

			}
			Locale locale = sessionData.getLocale();
			// Held fixed at 1.0, so the timezone test below is false and no timezone entry is
			// packed.
			double timeZone = 1.0;
			String cMode = sessionData.geteFCSMCSPath();

			String packed[] = null;

			// The cloned context is chosen before the GCO table lookup and the JPO call, so both
			// of those use the same context.
			if (isUseClientContext) {
				context = sessionData.getSecondaryContext("handleJPOCommand");
			}

			MCADLocalConfigObject localConfig = sessionData
					.getLocalConfigObject();

			HashMap localGCOTable = sessionData
					.getIntegrationNameGCOTable(context);

			// For example, with locale, local config and integration name set but source and
			// hyperlink path null, the table packed below holds just the locale, lco, gcoTable and
			// integrationName keys.
			Hashtable localParametersTable = new Hashtable();

			if (timeZone != 1.0) {
				localParametersTable.put("timezone", timeZone + "");
			}
			localParametersTable.put("locale", locale);

			if (localConfig != null) {
				localParametersTable.put("lco", localConfig);
			}

			if (localGCOTable != null) {
				localParametersTable.put("gcoTable", localGCOTable);
			}

			if (integrationName != null) {
				localParametersTable.put("integrationName", integrationName);
			}

			if (source != null) {
				localParametersTable.put("source", source);
			}

			if (cMode != null) {
				localParametersTable.put("hyperlink", cMode);
			}

			// JPO.packArgs serialises the table into a String array that the JPO can unpack again.
			packed = JPO.packArgs(localParametersTable);

			logger.log(
					"[IEFCSECommandsManager.handleJPOCommand]JPO execution start...",
					MCADLogger.DEBUG);

			// The packed table goes in as the init arguments and the converted payload as the
			// method arguments; the result is cast to String.
			messageString = (String) JPO.invoke(context, jpo, packed, method,
					str, String.class);

			// A null result is changed to an empty string so the response always has text.
			if (messageString == null) {
				messageString = "";
			}

			logger.log(
					"[IEFCSECommandsManager.handleJPOCommand]JPO execution end. messageString = "
							+ messageString, MCADLogger.DEBUG);

			// map integration errors with client tasks
			context.updateClientTasks();
			// Clearing after the update keeps this call's client tasks from being carried into the
			// next request on the same context.
			context.clearClientTasks();

			// Create the server response
			IEFServerResponse applicationContext = this.getResponseObject(
					messageString, "StateSuccessful");
			return applicationContext;
		} catch (Throwable t) {

			logger.printStackTrace(t);
			// Failures use the resource message and code for key IEF0092200091 and return them
			// directly, without handleAbortCommand.
			outputValue = MCADServerException.getErrorMessage(sessionData
					.getStringResource("mcadIntegration.Server.Message.IEF0092200091"), t);
			String errorCode = MCADServerException.getErrorCode("IEF0092200091", t);
			logger.log(
					"[IEFCSECommandsManager.handleJPOCommand] Exception generated : "
							+ t.getMessage(), MCADLogger.DEBUG);
			IEFServerResponse applicationContext = this.getResponseObject(
					outputValue, errorCode);
			return applicationContext;
		}
	}

	/**
	 * Starts an IEFQueryWorkingsetDataCreator worker on the XML request and returns
	 * StateNotCompleted right away instead of waiting for the query result.
	 */
	public IEFServerResponse handleQueryWorkingsetCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {

		String outputValue = null;
		IEFServerResponse applicationContext;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			// The iid parameter is passed to the worker as its data-sufficiency setting.
			String dataSufficiency = getServletParameter(inputMap,
					"iid");
			String transactionUID = getServletParameter(inputMap,
					"TransactionUID");

			IEFXmlNode inputDocument = (IEFXmlNode) commandContent;
			// the query runs in a background thread registered for the transaction
			IEFQueryWorkingsetDataCreator IEFWorkingsetDataCreator = new IEFQueryWorkingsetDataCreator(
					sessionData, integrationName, dataSufficiency,
					inputDocument);
			// The worker is started before it is registered under the TransactionUID, so it may
			// already be running when setOperationThread stores it.
			IEFWorkingsetDataCreator.start();

			sessionData.setOperationThread(transactionUID,
					IEFWorkingsetDataCreator);

			outputValue = "Started querying the working set";

			// Create the server response
			applicationContext = this.getResponseObject(outputValue,
					"StateNotCompleted");
			return applicationContext;
		}

		catch (Throwable t) {
			logger.printStackTrace(t);
			// Errors raised while starting or registering the worker use the IEF0102200092 message
			// and code and go through handleAbortCommand.
			outputValue = MCADServerException.getErrorMessage(sessionData
					.getStringResource("mcadIntegration.Server.Message.IEF0102200092"), t);
			String errorCode = MCADServerException.getErrorCode("IEF0102200092", t);
			logger.log(
					"[IEFCSECommandsManager.handleQueryWorkingsetCommand]CRITICAL ERROR: Failed while executing the command. Error :"
							+ outputValue, MCADLogger.DEBUG);
			return handleAbortCommand(inputMap, commandContent, sessionData,
					outputValue, errorCode);

		}
	}

	/**
	 * Returns a Hashtable of check-in file details built by MCADGeneralPurposeHelper from the XML
	 * request and the client's FileSeparator.
	 */
	public IEFServerResponse handleFileCheckinCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();

		try {

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			String fileSeparator = getServletParameter(inputMap,
					"FileSeparator");

			IEFXmlNode inDocument = (IEFXmlNode) commandContent;

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);

			Hashtable checkinData = MCADGeneralPurposeHelper
					.getCheckinFilesDetails(context, inDocument,
							integrationName, fileSeparator);

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					checkinData, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleFileCheckinCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Web-service form of checkout: the helper returns an XML node that includes ticket details
	 * instead of a Hashtable, and no context is passed to it.
	 */
	public IEFServerResponse handleFileCheckoutCommandForWebService(
			Hashtable inputMap, Object commandContent,
			MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			String fileSeparator = getServletParameter(inputMap,
					"FileSeparator");

			IEFXmlNode inDocument = (IEFXmlNode) commandContent;

			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);
			IEFXmlNode checkinData = MCADGeneralPurposeHelper
					.getCheckoutFilesDetailsWithTicket(inDocument,
							integrationName, fileSeparator);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					checkinData, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			outputValue = t.getMessage();
			// The log tag names handleFileCheckoutCommand, so log entries from both checkout
			// variants carry the same prefix.
			logger.log(
					"[IEFCSECommandsManager.handleFileCheckoutCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Returns the Hashtable from getCheckoutFilesDetails; like the web-service variant it needs
	 * only the XML request, integration name and file separator.
	 */
	public IEFServerResponse handleFileCheckoutCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		try {
			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			String fileSeparator = getServletParameter(inputMap,
					"FileSeparator");
			IEFXmlNode inDocument = (IEFXmlNode) commandContent;
			MCADGeneralPurposeHelper MCADGeneralPurposeHelper = new MCADGeneralPurposeHelper(
					sessionData);
			Hashtable checkoutData = MCADGeneralPurposeHelper
					.getCheckoutFilesDetails(inDocument, integrationName,
							fileSeparator);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					checkoutData, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleFileCheckoutCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}

	}

	/**
	 * Builds an IEFUserLockStatusHandler for the integration and returns the lock-status packet it
	 * builds from the XML request.
	 */
	public IEFServerResponse handleUserLockStatusCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			IEFXmlNode inDocument = (IEFXmlNode) commandContent;
			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handleUserLockStatusCommand] commandContent :"
								+ inDocument.getXmlString(), MCADLogger.DEBUG);
			}

			IEFUserLockStatusHandler IEFUserLockStatusHandler = new IEFUserLockStatusHandler(
					context, sessionData, integrationName);
			IEFXmlNode lockStatusPacket = IEFUserLockStatusHandler
					.getLockStatusPacket(context, inDocument);

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handleUserLockStatusCommand] lockStatusPacket :"
								+ lockStatusPacket.getXmlString(), MCADLogger.DEBUG);
			}

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					lockStatusPacket, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleUserLockStatusCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Builds an IEFModifiedStatusHandler and returns the modified-status packet it builds for the
	 * objects in the XML request.
	 */
	public IEFServerResponse handleFileModifiedStatusCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			IEFXmlNode inDocument = (IEFXmlNode) commandContent;

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handleFileModifiedStatusCommand] commandContent :"
								+ inDocument.getXmlString(), MCADLogger.DEBUG);
			}

			IEFModifiedStatusHandler iefModifiedStatusHandler = new IEFModifiedStatusHandler(
					context, sessionData, integrationName);
			IEFXmlNode modifiedStatusPacket = iefModifiedStatusHandler
					.getModifiedStatusPacket(context, inDocument);

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handleFileModifiedStatusCommand] modifiedStatusPacket :"
								+ modifiedStatusPacket.getXmlString(),
						MCADLogger.DEBUG);
			}

			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					modifiedStatusPacket, "StateSuccessful");
			return mcadApplicationContext;
		} catch (Throwable t) {
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleFileModifiedStatusCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Starts a lock or unlock worker for the request and answers StateNotCompleted; document-like
	 * objects in the CAD list are first filled in from the database and marked as CDM nodes.
	 */
	public IEFServerResponse handleLockUnlockExCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			String transactionUID = getServletParameter(inputMap,
					"TransactionUID");
			/*
			 * TODO : check the optimality of contexts used here
			 */
			IEFXmlNode inputDocument = (IEFXmlNode) commandContent;

			// Added for DEBUG Mode check
			if (sessionData.getLocalConfigObject().isTurnDebugOn()) {
				logger.log(
						"[IEFCSECommandsManager.handleLockUnlockExCommand] commandContent :"
								+ inputDocument.getXmlString(), MCADLogger.DEBUG);
			}

			logger.log(
					"[IEFCSECommandsManager.handleLockUnlockExCommand] Is cdmlockunlockEx ?"
							+ inputDocument.getAttribute("cname"),
					MCADLogger.DEBUG);
			// This match is exact and case-sensitive, unlike the cname test in
			// handleAttributeSynch, so "cdmlockunlockEx" must arrive with this exact casing.
			if ("cdmlockunlockEx".equals(inputDocument
					.getAttribute("cname"))) {
				IEFCDMLockUnlockHandler iefCDMLockUnlockHandler = new IEFCDMLockUnlockHandler(
						sessionData, inputDocument, integrationName);
				iefCDMLockUnlockHandler.start();

				sessionData.setOperationThread(transactionUID,
						iefCDMLockUnlockHandler);
			} else {
				// When the request has no cadobjectlist child, no worker is started here, but the
				// method still returns the StateNotCompleted response below.
				IEFXmlNode cadList = MCADXMLUtils.getChildNodeWithName(
						inputDocument, "cadobjectlist");
				if (cadList != null) {
					Enumeration enumeration = null;
					enumeration = cadList.elements();

					IEFXmlNode objectData = null;
					// Becomes true once any node in the list is a document-like type, and is
					// passed to the worker before it starts.
					boolean containsCDMData = false;
					while (enumeration.hasMoreElements()) {
						objectData = (IEFXmlNode) enumeration.nextElement();

						String busId = objectData.getAttribute("busid");
						String busType = objectData.getAttribute("type");

						// Nodes missing busid or type are left unchanged and handed to the worker
						// as the client sent them.
						if (busId != null && busType != null) {
							MCADGlobalConfigObject gco = sessionData
									.getGlobalConfigObject(integrationName);
							// Only types the global configuration puts in the TYPE_DOCUMENT_LIKE
							// class are enriched here; all other nodes pass through untouched.
							if (gco.isTypeOfClass(busType,
									"TYPE_DOCUMENT_LIKE")) {
								containsCDMData = true;

								String busIds[] = new String[1];
								busIds[0] = busId;
								// Symbolic names are translated to the database's real
								// relationship and attribute names before the select expression is
								// built.
								String strActiveFileRel = MCADMxUtil
										.getActualNameForAEFData(
												sessionData.getContext(),
												"relationship_ActiveVersion");
								String attr_Title = "attribute["
										+ MCADMxUtil.getActualNameForAEFData(
												sessionData.getContext(),
												"attribute_Title") + "]";
								// Yields a select of the form from[R].to.attribute[T], which reads
								// the Title attribute of every object linked through the
								// active-version relationship R.
								strActiveFileRel = "from["
										+ strActiveFileRel + "].to."
										+ attr_Title;
								StringList selects = new StringList(9);
								selects.addElement(
										"id");
								selects.addElement(
										"type");
								selects.addElement(
										"name");
								selects.addElement(
										strActiveFileRel);
								selects.addElement(
										"revision");

								// One query reads id, type, name, active-file titles and revision
								// for the single object id; element 0 is that object's result.
								BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) BusinessObject.getSelectBusinessObjectData(
												sessionData.getContext(),
												busIds, selects)
										.getElement(0);
								busType = objWithSelect
										.getSelectData("type");
								String busName = objWithSelect
										.getSelectData("name");
								String earlDisplayRev = objWithSelect
										.getSelectData("revision");

								// The list form reports how many active files the object has,
								// which the single-value read below does not.
								StringList fileNames = objWithSelect
										.getSelectDataList(strActiveFileRel);

								/*
								 * since we are expecting at the max only one
								 * file this should be 1 If not then throw error
								 * saying we cant process as more than 1
								 */
								/*
								 * the expected behaviour is to process the
								 * reset unless there is any issue with active
								 * files, so a null check condition is needed
								 */
								if (fileNames != null
										&& fileNames.size() != 1) {
									// Reached when the list has any size other than one, zero
									// included; the message is filled with the object's TYPE, NAME
									// and REV and passed to MCADException.createException.
									Hashtable errMsgtable = new Hashtable(2);
									errMsgtable.put("TYPE", busType);
									errMsgtable.put("NAME", busName);
									errMsgtable.put("REV", earlDisplayRev);
									outputValue = MCADServerException
											.getErrorMessage(
													sessionData
															.getStringResource(
																	"mcadIntegration.Server.Message.UnableToLockMultiFileObject",
																	errMsgtable),
													null);
									MCADException
											.createException(outputValue, null);
								}

								// With exactly one active file, this single-value read gives that
								// file's title.
								String fileName = objWithSelect
										.getSelectData(strActiveFileRel);

								// Database values overwrite the client's attributes, and both the
								// plain and bus-prefixed forms of type, name and revision are set
								// to the same value.
								objectData.setAttributeValue(
										"type", busType);
								objectData.setAttributeValue(
										"bustype",
										busType);
								objectData.setAttributeValue(
										"busrevision", earlDisplayRev);
								objectData.setAttributeValue(
										"revision",
										earlDisplayRev);
								objectData.setAttributeValue(
										"busname", busName);
								objectData
										.setAttributeValue(
												"name",
												busName);
								objectData.setAttributeValue(
										"filename", fileName);
								// The isCDMNode flag and the filename attribute written here tell
								// the lock/unlock worker which nodes were resolved on the server.
								objectData.setAttributeValue(
										"isCDMNode", "true");
								objectData.setAttributeValue(
										"busid",
										busIds[0]);
							}
						}

					}

					// The worker gets the whole modified request document; the last constructor
					// argument is false here, as in getFiledownloadTicketForLockUnlock.
					IEFLockUnlockExHandler iefLockUnlockExHandler = new IEFLockUnlockExHandler(
							sessionData.getContext(), sessionData,
							inputDocument, integrationName, false);
					iefLockUnlockExHandler.setContainsCDMData(containsCDMData);
					iefLockUnlockExHandler.start();

					// Registered under the TransactionUID after start, in the same way as the CDM
					// branch.
					sessionData.setOperationThread(transactionUID,
							iefLockUnlockExHandler);
				}

			}

			// Create the server response
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					"Lock/Unlock being performed",
					"StateNotCompleted");
			return mcadApplicationContext;
		} catch (Throwable t) {
			// Failures here return the raw message as StateFailed and do not go through
			// handleAbortCommand.
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleLockUnlockExCommand]Exception:"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse mcadApplicationContext = this.getResponseObject(
					outputValue, "StateFailed");
			return mcadApplicationContext;
		}
	}

	/**
	 * Synchronously returns a table of FCS download tickets for the files in the request, built by
	 * an IEFLockUnlockExHandler.
	 */
	public IEFServerResponse getFiledownloadTicketForLockUnlock(
			Hashtable inputMap, Object commandContent,
			MCADIntegrationSessionData sessionData) {

		String outputValue = null;
		IEFServerResponse applicationContext;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		logger.logDebug(
				"[IEFCSECommandsManager.getFiledownloadTicketForLockUnlock] Request received for getting CheckoutTicketData.....");

		try {

			// The IntegrationName parameter is used as the server id for both the handler and the
			// ticket lookup.
			String serverId = getServletParameter(inputMap,
					"IntegrationName");
			IEFXmlNode cadData = (IEFXmlNode) commandContent;

			// The handler is created only to call getDownloadFilesFCSTicketTable; it is not
			// started as a worker or registered with the session.
			IEFLockUnlockExHandler ieflockunlockexobj = new IEFLockUnlockExHandler(
					sessionData.getContext(), sessionData, cadData, serverId,
					false);
			/*
			 * added as checkout ticket is preparing for all the file for READ
			 * operation TODO : check if needed for checkin also
			 */

			Hashtable download = ieflockunlockexobj
					.getDownloadFilesFCSTicketTable(sessionData.getContext(),
							serverId, cadData);

			applicationContext = this.getResponseObject(download,
					"StateSuccessful");
			return applicationContext;
		}

		catch (Throwable t) {
			// Failures use the IEF0242200341 message and code and are passed to
			// handleAbortCommand.
			outputValue = MCADServerException
					.getErrorMessage(
							sessionData.getStringResource("mcadIntegration.Server.Message.IEF0242200341"),
							t);
			String errorCode = MCADServerException.getErrorCode("IEF0242200341", t);
			logger.log(
					"[IEFCSECommandsManager.getFiledownloadTicketForLockUnlock]CRITICAL ERROR: Failed while executing the command. Error :"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			return handleAbortCommand(inputMap, commandContent, sessionData,
					outputValue, errorCode);

		}
	}

	/************************************************************************************************************
	 * handleDragDropCommand Starts the drag and drop handler in a background
	 * thread registered for the transaction
	 * 
	 * @param inputMap
	 * @param commandContent
	 * @param sessionData
	 * @return IEFServerResponse
	 ************************************************************************************************************/
	public IEFServerResponse handleDragDropCommand(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		IEFServerResponse applicationContext;

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		try {
			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			// As in the working-set query, iid is forwarded to the worker as its data-sufficiency
			// value.
			String dataSufficiency = getServletParameter(inputMap,
					"iid");
			String transactionUID = getServletParameter(inputMap,
					"TransactionUID");
			IEFXmlNode inputDocument = (IEFXmlNode) commandContent;

			// A null payload only skips this log line; the handler below is still built with the
			// null document.
			if (inputDocument != null) {
				logger.log(
						"[IEFCSECommandsManager.handleDragDropCommand] xmlDocument.getXmlString() = "
								+ inputDocument.getXmlString(), MCADLogger.DEBUG);
			}

			IEFDragDropHandler iefDragDropHandler = new IEFDragDropHandler(
					sessionData, inputDocument, integrationName,
					dataSufficiency);
			iefDragDropHandler.start();

			sessionData.setOperationThread(transactionUID, iefDragDropHandler);
			outputValue = "Drag Drop command being performed";
			// Create the server response
			applicationContext = this.getResponseObject(outputValue,
					"StateNotCompleted");
			return applicationContext;
		} catch (Throwable t) {
			// Failures return the raw message with StateFailed, not an abort response.
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.handleDragDropCommand]CRITICAL ERROR: Failed while executing the command. Error :"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			return this.getResponseObject(outputValue,
					"StateFailed");
		}
	}

	/**
	 * Resolves the request to the id of its major object: by busid after an access check, or else
	 * by identifying the object from its CAD details; the id string is the success payload.
	 */
	public IEFServerResponse exploreInEnovia(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {

		String outputValue = "";

		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();
		logger.log(
				"[IEFCSECommandsManager.exploreInEnovia]InputStream received for exploreInEnovia ...",
				MCADLogger.DEBUG);

		try {
			Context context = sessionData.getContext();
			// IntegrationName is read straight from the map here rather than through
			// getServletParameter as in the other handlers.
			String integrationName = (String) inputMap
					.get("IntegrationName");

			MCADSessionDataManager IEFSessionDataManager = new MCADSessionDataManager(
					context, sessionData, integrationName);

			MCADSessionData cadSessionData = sessionData.getSessionData();
			MCADGlobalConfigObject gco = sessionData.getGlobalConfigObject(integrationName,
					context);

			MCADServerResourceBundle serverResourceBundle = sessionData
					.getResourceBundle();
			MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(
					context, sessionData, integrationName);
			IEFXmlNode inputInterface = (IEFXmlNode) commandContent;
			MCADMxUtil util = new MCADMxUtil(context, logger,
					sessionData.getResourceBundle(),
					sessionData.getGlobalCache());
			// Only a null busid attribute leads to the identification path; any non-null value,
			// even an empty one, is treated as an object id.
			if (inputInterface.getAttribute("busid") != null) {
				String busID = inputInterface
						.getAttribute("busid");
				BusinessObject busObj = new BusinessObject(busID);

				// Access is checked with operation code 0; a non-empty returned string is the
				// error text and is sent back as StateFailed.
				outputValue = util.checkAccessForOperation(sessionData, context,
						busID, 0);
				if (outputValue.length() > 0) {
					IEFServerResponse applicationContext = this.getResponseObject(
							outputValue,
							"StateFailed");
					return applicationContext;
				}

				// The object is first turned into its major object, and that object's id is what
				// the client receives.
				BusinessObject majorBusobj = getMajorObject(context, busObj,
						gco, serverGeneralUtil, util);
				outputValue = majorBusobj.getObjectId(context);
			} else {
				BusinessObject busobj = getBusObjectForNode(context,
						inputInterface, cadSessionData, gco, serverGeneralUtil,
						IEFSessionDataManager, serverResourceBundle, util);
				BusinessObject majorBusobj = getMajorObject(context, busobj,
						gco, serverGeneralUtil, util);
				// The identified object may be a new one with no database record; that case
				// returns the ObjectNewOrDoesNotExist message as StateFailed.
				if (!majorBusobj.exists(context)) {
					outputValue = serverResourceBundle
							.getString("mcadIntegration.Server.Message.ObjectNewOrDoesNotExist");

					IEFServerResponse iefServerResponse = this.getResponseObject(
							outputValue,
							"StateFailed");
					return iefServerResponse;
				} else {
					outputValue = majorBusobj.getObjectId(context);
				}
			}

			// Create the server response
			IEFServerResponse applicationContext = this.getResponseObject(
					outputValue, "StateSuccessful");
			return applicationContext;

		}

		catch (Throwable t) {
			// Errors thrown while identifying the object, including those raised by
			// getBusObjectForNode, end up here as StateFailed with the exception message.
			outputValue = t.getMessage();
			logger.log(
					"[IEFCSECommandsManager.exploreInEnovia]CRITICAL ERROR: Failed while executing the command. Error :"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);
			IEFServerResponse iefServerResponse = this.getResponseObject(
					outputValue, "StateFailed");
			return iefServerResponse;
		}
	}

	/**
	 * Finds the business object for a CAD node by trying, in order: the bus type, name and
	 * revision or busid from the node; the session data manager's match on CAD type, name and file
	 * location; and the latest recognised revision. Each later step runs only while busObj is
	 * still null, and when all of them fail an error message is raised.
	 */
	private BusinessObject getBusObjectForNode(Context context,
			IEFXmlNode inputInterface, MCADSessionData cadSessionData,
			MCADGlobalConfigObject gco, MCADServerGeneralUtil serverGeneralUtil,
			MCADSessionDataManager IEFSessionDataManager,
			MCADServerResourceBundle serverResourceBundle, MCADMxUtil util)
					throws Exception {
		BusinessObject busObj = null;

		String cadType = inputInterface.getAttribute("type");
		String cadName = inputInterface.getAttribute("name");

		String busType = inputInterface.getAttribute("bustype");
		String busName = inputInterface.getAttribute("busname");
		String busRev = inputInterface.getAttribute("busrevision");
		String busID = inputInterface.getAttribute("busid");

		// The directory and file name come from the node and are used only for the name-based
		// match further down.
		String cadNewPath = MCADUtil.getDirNameFromCadObjectNode(
				inputInterface);
		String cadNewName = MCADUtil.getFileNameFromCadObjectNode(
				inputInterface);

		String instanceFamilyCAD = inputInterface
				.getAttribute("familyname");

		// For instance-like types with a family name, both the CAD name and the bus name are
		// rewritten with getNameForInstance, so every later lookup uses the instance's full name.
		if (gco.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
			if (null != instanceFamilyCAD && !instanceFamilyCAD.equals("")) {
				cadName = serverGeneralUtil
						.getNameForInstance(instanceFamilyCAD, cadName);

				if (null != busName)
					busName = serverGeneralUtil
					.getNameForInstance(instanceFamilyCAD, busName);
			}
		}
		// When type, name or revision is missing or empty, auto-recognition runs only if a
		// non-empty busid is present; with all three present it runs regardless of the busid.
		if ((busType == null) || (busName == null) || (busRev == null)
				|| busType.equals("") || busName.equals("") || busRev.equals("")) {
			if (busID != null && !busID.equals(""))
				busObj = serverGeneralUtil.getBusinessObjectForAutoRecognition(
						context, busType, busName, busRev, busID);
		} else
			busObj = serverGeneralUtil.getBusinessObjectForAutoRecognition(
					context, busType, busName, busRev, busID);

		// The final true argument is passed to identifyBusinessObjectWithName along with the CAD
		// type, name, path and file name.
		if (busObj == null) {
			busObj = IEFSessionDataManager.identifyBusinessObjectWithName(
					context, cadType, cadName, cadNewPath, cadNewName,
					cadSessionData, true);

		}

		if (null == busObj) {
			String obj_id = serverGeneralUtil.getRecognizedLatestRevisionBusId(
					context, cadType, cadName);
			if (null != obj_id && !obj_id.equals(""))
				try {
					// A failure to construct the object from the found id is passed to
					// MCADException.createException with the original exception.
					busObj = new BusinessObject(obj_id);
				} catch (Exception e) {
					MCADException.createException(e.getMessage(), e);
				}
		}

		if (null == busObj) {
			/* New object scenario */
			Vector busTypes = MCADUtil
					.getListOfActualTypes(gco.getMappedBusTypes(cadType));
			Vector errorMessages = new Vector();
			// Asks for the status of the CAD name across the actual bus types mapped to the CAD
			// type, collecting messages into errorMessages.
			String currentFlag = serverGeneralUtil.getBusObjStatusNInfo(context,
					cadName, busTypes, errorMessages);

			// A NEW status gives the ObjectNewOrDoesNotExist message with the CAD name as NAME;
			// any other status gives the IEF0002200250 message.
			if (currentFlag.equalsIgnoreCase("NEW")) {

				Hashtable errMsgtable = new Hashtable();
				errMsgtable
				.put("NAME", cadName);
				String outputValue = serverResourceBundle.getString(
						"mcadIntegration.Server.Message.ObjectNewOrDoesNotExist",
						errMsgtable);
				MCADServerException.createException(outputValue, null);

			} else {

				String message = serverResourceBundle
						.getString("mcadIntegration.Server.Message.IEF0002200250");
				MCADServerException.createException(message, null);

			}
		}
		return busObj;
	}

	/**
	 * Opens the object, replaces it with the major object from MCADMxUtil when it is not already
	 * major, closes the object the variable now refers to, and returns that object.
	 */
	private BusinessObject getMajorObject(Context context,
			BusinessObject busWhereUsedObj, MCADGlobalConfigObject gco,
			MCADServerGeneralUtil serverGeneralUtil, MCADMxUtil util)
					throws Exception {

		busWhereUsedObj.open(context);
		// The object id read from the opened object is what isMajorObject tests.
		if (!util.isMajorObject(context,
				busWhereUsedObj.getObjectId(context))) {
			busWhereUsedObj = util.getMajorObject(context, busWhereUsedObj);
		}
		busWhereUsedObj.close(context);
		return busWhereUsedObj;
	}

	/**
	 * Applies the attribute values in the XML request through MCADSetAttributesHelper inside one
	 * update transaction and returns the helper's result node.
	 */
	public IEFServerResponse handleSetAttributes(Hashtable inputMap,
			Object commandContent, MCADIntegrationSessionData sessionData) {
		String outputValue = null;
		// Get the Server Logger from Session Data
		MCADServerLogger logger = sessionData.getLogger();

		try {
			Context context = sessionData.getContext();

			String integrationName = getServletParameter(inputMap,
					"IntegrationName");
			/*
			 * TODO : check the optimality of use of context here
			 */
			MCADMxUtil util = new MCADMxUtil(context, logger,
					sessionData.getResourceBundle(),
					sessionData.getGlobalCache());
			// The transaction opens before the helper is built, so the helper's constructor work
			// also runs inside it.
			util.startTransaction(context);
			MCADSetAttributesHelper helper = new MCADSetAttributesHelper(context, sessionData,integrationName);

			IEFXmlNode inputResult = helper.setAttributes(context,
					(IEFXmlNode) commandContent, sessionData);

			// Reached only when setAttributes returns normally; any error skips the commit and
			// goes to the catch block.
			util.commitTransaction(context);

			// Create the server response
			IEFServerResponse applicationContext = this.getResponseObject(
					inputResult, "StateSuccessful");
			return applicationContext;

		} catch (Throwable t) {

			// As in handleAttributeSynch, no resource text is given and StateFailed is the default
			// code, and the result comes from handleAbortCommand.
			outputValue = MCADServerException.getErrorMessage(null, t);
			String errorCode = MCADServerException.getErrorCode(
					"StateFailed", t);

			logger.log(
					"[IEFCSECommandsManager.handleSetAttributes]CRITICAL ERROR: Setting Attribute Failed :"
							+ outputValue, MCADLogger.DEBUG);
			logger.printStackTrace(t);

			return handleAbortCommand(inputMap, commandContent, sessionData,
					outputValue, errorCode);

		}

	}
}
