/*
 * Builds the reply to a CAD object details command. execute optionally writes file hash codes into
 * the command content, gets the details node from IEFCADObjectDetailsHelper, and optionally checks
 * whether UUID conflicts can be resolved. createResultActual wraps that node, or an error reason,
 * in a serialized response element. execute must set the command field first, because
 * createResultActual reads the response attributes through it.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFCADObjectDetailsHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * To find cad object details
 */
public class IEFCadObjDetailsCommandHdlr extends CommandHdlr {

	/**
	 * Set by execute and read by createResultActual to reach the command content's attribute
	 * table.
	 */
	protected DSCCommand command = null;

	protected IEFCADObjectDetailsHelper cadobjdetailsHelper = null;
	
	
	/**
	 * @param integrationName
	 * @param clientContext
	 */
	public IEFCadObjDetailsCommandHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
		// The same helper supplies the details node, the transaction UID and the progress-bar
		// status on failure.
		cadobjdetailsHelper = new IEFCADObjectDetailsHelper(integrationName, clientContext);
	}

    @Override
    public DSCCommandResult execute(DSCCommand command) {
		try {
			performanceLog.log("CADOBJDETAILS_START");
			
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
			
			this.command = command;
			
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command.getCommandContent();
		    
			// Hash codes go into the same commandContent before the helper reads it, but only when
			// the global config enables this.
			if (gco.isEnableHashcodeComputation()) {
			    DSCClientHashCodeUtil hashCodeUtil = new DSCClientHashCodeUtil(clientContext);		
			    hashCodeUtil.generateHashCodeForFiles(commandContent, integrationName, false);
			}
			
			IEFXmlNode result = cadobjdetailsHelper.getCadObjDetails(commandContent);
			
			String canResolveUUIDConflict = null;
			
			// String.valueOf gives "true" or "false". When the check is off the value stays null,
			// and createResultActual leaves the attribute out.
			if (gco.getCheckUUIDConflict()) {
				canResolveUUIDConflict = String.valueOf(clientContext.canResolveUUIDConflict(integrationName));
			}
						
			commandResult = createResultActual("StateSuccessful",null,result,canResolveUUIDConflict);
			
			performanceLog.log("CADOBJDETAILS_END");
		} catch (Throwable ie) {
		    // Catching Throwable turns errors as well as exceptions into a failure response. The
		    // code from DSCClientException.getErrorCode is passed as commandState.
		    String engMsgErr = "[IEFCadObjDetailsCommandHdlr.execute]" + "CRITICAL ERROR: " + 
					"Error while executing the command. Error :" + ie.getMessage();
			clientDebugLog.logError(engMsgErr);
			clientDebugLog.printStackTrace(ie);

			String errorDescription = DSCClientException
					.getErrorMessage(clientResourceBundle
							.getString("mcadIntegration.Client.Message.IEF0051200039"), ie);
			commandResult = createResultActual(DSCClientException.getErrorCode(
					"IEF0051200039", ie), errorDescription, null,null);
			cadobjdetailsHelper.setProgressBarStatusforException(command
					.getCommandName());
		}
		status = 3;

		return commandResult;
	}

	/**
	 * @param commandState
	 * @param errorDescription
	 * @param commandResultNode
	 * @param canResolveUUIDConflict
	 * @return the command result holding the response XML
	 */
	protected DSCCommandResult createResultActual(String commandState,
			String errorDescription, IEFXmlNode commandResultNode,String canResolveUUIDConflict) {
		int resultState = 1;

		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		// The command content's own attribute table becomes the response's attributes, so request
		// attributes appear in the response.
		Hashtable responseAttributes = ((IEFXmlNodeImpl) command
				.getCommandContent()).getAttributes();

		// Example: "StateSuccessful" gives result=success. "StateFailed" gives result=failure with
		// no errorcode. Any other string, such as an error code, gives result=failure with
		// errorcode set to that string.
		if (commandState.equals("StateSuccessful")) {
			responseAttributes.put("result", "success");
		} else {
			responseAttributes.put("result", "failure");
			if (!commandState.equals("StateFailed")) {
				responseAttributes.put("errorcode", commandState);
			}
		}

		// setting the transaction uid in response
		String transactionUId = cadobjdetailsHelper.getTransactionUID();
		// Added on success and failure alike, whenever the helper returns a UID.
		if (transactionUId != null) {
			responseAttributes.put("transactionuid", transactionUId);
		}

		IEFXmlNodeImpl responseInfoNode = new IEFXmlNodeImpl(1);
		responseInfoNode.setName("info");

		if (commandState.equals("StateSuccessful")) {
			responseInfoNode.addNode((IEFXmlNodeImpl) commandResultNode);
			resultState = 1;

			if (canResolveUUIDConflict!= null && !canResolveUUIDConflict.equals("")) {
				responseAttributes.put("canresolveuuidconflict",canResolveUUIDConflict);
			}
			
		} else {
			IEFXmlNodeImpl responseInfoDetailNode = new IEFXmlNodeImpl(1);
			responseInfoDetailNode.setName("reason");
			((IEFXmlNode) responseInfoDetailNode)
					.setContent(errorDescription);
			responseInfoNode
					.addNode((IEFXmlNodeImpl) responseInfoDetailNode);
			// resultState 2 marks failure and 1 success. On failure, info holds a single reason
			// child with the error text.
			resultState = 2;
		}

		responseNode.setAttributes(responseAttributes);
		responseNode.addNode((IEFXmlNodeImpl) responseInfoNode);

		String strResult = ((IEFXmlNode) responseNode).getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[IEFCadObjDetailsCommandHdlr.createResultActual]Response created for CadObjDetailsCommandHdlr:"
							+ strResult);
		}
		return new DSCCommandResult(resultState, strResult, false);
	}

}
