/*
 * Handles a CAD object details command and returns it as an XML response. execute may compute file
 * hash codes in the command content, runs recognition on it, asks the helper for a details node,
 * and passes that node to createResultActual. createResultActual writes result, errorcode and
 * canresolveuuidconflict into the attribute table taken from the command content, and sets that
 * table on the response root. Errors are caught, turned into failure responses with a reason node,
 * and reported to the helper's progress bar. createResultActual reads the command field, so
 * execute must store it before building any response.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.ENOIEFCadObjectDetailsHelper;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.util.ENOIEFHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class is used to handle cad object details command .
 */

public class ENOIEFCadObjectDetailsHdlr extends CommandHdlr {

	/**
	 * Command being executed, assigned in execute and read by createResultActual to get the
	 * request's attribute table.
	 */
	protected DSCCommand command = null;
	protected ENOIEFCadObjectDetailsHelper cadobjdetailsHelper = null;

	public ENOIEFCadObjectDetailsHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
		cadobjdetailsHelper = new ENOIEFCadObjectDetailsHelper(integrationName,
				clientContext);
	}

	/**
	 * Method to execute the command.
	 * 
	 * @param command
	 *            DSCCommand which has the content to execute the command
	 * @return DSCCommandResult Result of execution
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		try {
			clientDebugLog.logDebug(this, "Entering....");
			performanceLog.log("CADOBJDETAILS_START");

			MCADGlobalConfigObject gco = clientContext
					.getGCO(integrationName);
			this.command = command;
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command
					.getCommandContent();
			clientDebugLog.logDebug(this, "Computing hascode for files....");
			// Hash codes are computed only when the integration's global config enables it;
			// otherwise the content goes to recognition as received.
			if (gco.isEnableHashcodeComputation()) {
				new ENOIEFHashCodeUtil(clientContext).generateHashCodeForFiles(
						(IEFXmlNodeImpl) commandContent, integrationName, false);
			}

			// The recognition handler is picked from the integration's global config and works on
			// the same content node that the helper reads next.
			ENOIECRecognitionFactory.getRecognitionHandler(
    					clientContext.getGCO(integrationName)).recognize(
    					commandContent);

			IEFXmlNode requestNode = cadobjdetailsHelper
					.getCadObjDetails((IEFXmlNodeImpl) commandContent);
			clientDebugLog.logDebug(this, "cadObject request node " + requestNode);
			
			// Stays null unless UUID conflict checking is on. For example, with checking on and
			// the context returning true, the flag is "true"; a null flag is later sent as
			// "false".
			String uuidResolveFlag = null;
			if(gco.getCheckUUIDConflict()){
				uuidResolveFlag = String
						.valueOf(clientContext.canResolveUUIDConflict(integrationName));
			}

			commandResult = createResultActual("StateSuccessful",
							null, requestNode, uuidResolveFlag);
			
			performanceLog.log("CADOBJDETAILS_END");
		} catch (MCADException e) {
			// The exception's error code serves both as the resource key for the message text and
			// as the result state. So on this path it is written as the errorcode attribute,
			// unless it is exactly "StateFailed".
			String errorKey = e.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("", errorKey,
					e);
			String displayString = "[ENOIEFCadObjectDetailsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ errorMessage;
			clientDebugLog.logError(displayString);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			commandResult = createResultActual(errorKey, errorMessage, null, null);
			cadobjdetailsHelper.setProgressBarStatusforException(command.getCommandName());

		} catch (Throwable e) {
			String displayString = "[ENOIEFCadObjectDetailsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			clientDebugLog.logError(displayString);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			// Other throwables get a fixed resource message, combined with the throwable by
			// DSCClientException, and an error code derived from the same key.
			String errorMessage = DSCClientException.getErrorMessage(
					clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0056200646"),
					e);
			commandResult = createResultActual(DSCClientException
					.getErrorCode("IEF0056200646", e),
					errorMessage, null, null);
			
			cadobjdetailsHelper.setProgressBarStatusforException(command.getCommandName());
		}
		// completed
		status = 3;
		return commandResult;
	}

	/**
	 * Creates the resulting xml and passes the same as result to the cse
	 * 
	 * @param resultState
	 *            resultState status of the command execution
	 * @param reason
	 *            exception message
	 * @param requestNode  
	 * @return DSCCommandResult command result to be passed to CSE
	 */
	protected DSCCommandResult createResultActual(String resultState,
			String reason, IEFXmlNode requestNode,String uuidConflictFlag) {
		clientDebugLog.logDebug(this, "Entering....");
		clientDebugLog.logDebug(this, "Preaparing xml response to be sent to CSE....");

		// Result code 1 means success and 2 means failure; it is sent alongside the XML.
		int resultCode = 1;

		IEFXmlNodeImpl root = new IEFXmlNodeImpl(0);
		root.setName("response");
		Hashtable commandAttributes = ((IEFXmlNodeImpl) command
				.getCommandContent()).getAttributes();

		if (resultState.equals("StateSuccessful")) {

			commandAttributes.put("result",
					"success");
		} else {

			commandAttributes.put("result",
					"failure");
			// "StateFailed" marks a failure without an errorcode attribute; any other non-success
			// state, such as an error key, is written as the errorcode.
			if (!resultState
					.equals("StateFailed")) {
				commandAttributes.put(
						"errorcode", resultState);
			}

		}

		IEFXmlNode info = new IEFXmlNodeImpl(1);
		info.setName("info");

		if (resultState.equals("StateSuccessful")) {

			// Create the data for the info node which needs to be sent to the
			// CSE
			info.addNode((IEFXmlNodeImpl) requestNode);
			resultCode = 1;
			
			// On success this attribute carries the computed flag, or "false" when none was computed.
			commandAttributes.put("canresolveuuidconflict",
					uuidConflictFlag != null ? uuidConflictFlag : "false");
			
		} else {

			// On failure the info node carries only the reason text, and requestNode is ignored.
			IEFXmlNode reasonNode = new IEFXmlNodeImpl(
					1);
			reasonNode.setName("reason");
			reasonNode.setContent(reason);
			info.addNode((IEFXmlNodeImpl) reasonNode);
			resultCode = 2;
		}

		root.setAttributes(commandAttributes);
		root.addNode((IEFXmlNodeImpl) info);
		String response = ((IEFXmlNodeImpl) root).getXmlString();
		clientDebugLog.logDebug(this, "Response created for ENOIEFCadObjectDetailsHdlr:" + response);
		DSCCommandResult result = new DSCCommandResult(resultCode,
				response, false);
		clientDebugLog.logDebug(this, "Exit....");
		return result;
	}

	/**
	 * Builds the message by appending three parts in order: the integration name plus a space when
	 * it is non-empty, the bundle text for errorKey when both are non-empty, and then the
	 * exception message. No separator is added between the last two parts, so bundle text "Load
	 * failed: " and message "disk full" give "Load failed: disk full".
	 */
	public String prepareErrorMessageFromException(String originatingIntegration,
			String errorKey, Exception e) {
		StringBuffer returnErrorMessage = new StringBuffer();

		if ((originatingIntegration != null)
				&& !(originatingIntegration.isEmpty())) {
			returnErrorMessage.append(originatingIntegration);
			returnErrorMessage.append(" ");
		}
		if ((errorKey != null) && !(errorKey.isEmpty())) {
			if ((clientResourceBundle.getString(errorKey) != null)
					&& (clientResourceBundle.getString(errorKey).length() > 0)) {
				returnErrorMessage.append(clientResourceBundle.getString(errorKey));
			}
		}
		if (e != null) {
			returnErrorMessage.append(e.getMessage());
		}

		return returnErrorMessage.toString();
	}

}
