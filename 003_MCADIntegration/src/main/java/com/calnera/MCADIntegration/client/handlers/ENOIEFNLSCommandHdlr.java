package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class is used to get the NLS properties and respective values
 * for the UPS ADMIN TYPES values from Server Side
 */
public class ENOIEFNLSCommandHdlr extends CommandHdlr {
	
	//Initializing the Constructor of the class
	public ENOIEFNLSCommandHdlr(String integrationName, 
			DSCClientContext clientContext) {
		
		super(integrationName, clientContext);
	}
	
	/**
	 * implements the execute method of command hanlder
	 * 
	 * @param DSCCommand
	 * Command to Execute
	 * @return DSCCommandResult
	 * Result of command
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command){
		
		// status goes to 2 while running and to 3 when done, on both the success path and the
		// failure path.
		status = CommandHdlr.PROGRESS;
		try {
			// GET THE NEXT TRANSACTION UID
			String iecTransactionUID = this.clientContext
					.getNextTransactionUID();
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug(this,
								"ENOIEFNLSCommandHdlr:execute()...iecTransactionUID->"
										+ iecTransactionUID);
			}
			// Stored before the upload because createResult reads the attributes from
			// this.command; a failure before this line would make createResult use an earlier
			// command or none.
			this.command = command;
			IEFXmlNode commandContent = command.getCommandContent();
			Hashtable commandAttributes = new Hashtable();
			commandAttributes.put("Command" , "getNLSForUPSAdminType");
			commandAttributes.put("IntegrationName" , command.getApplication());					
			commandAttributes.put("TransactionUID" , iecTransactionUID);
			
			// The server reply node is placed unchanged under info on success.
			Object commandResult = this.appletServletCommunicator.uploadObjectToServer(null, commandContent, commandAttributes);
			
			this.commandResult = createResult(commandResult, true, "");
					
		} catch (Exception e) {
			String msg = "[ENOIEFNLSCommandHdlr.execute]"
					+ "CRITICAL ERROR: Error while executing the command. "
					+ "Error :" + e.getMessage();
			clientDebugLog.logError(msg);
			clientDebugLog.printStackTrace(e);
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			// On failure the exception message is the reason text. The code falls back to
			// "StateFailed", which is then not written as an attribute.
			this.commandResult = createResult(e.getMessage(), false, errorCode);
		
			status = CommandHdlr.COMPLETE;
		}
		
		status = CommandHdlr.COMPLETE;
		return this.commandResult;
	}

	/**
	 * This method creates the result of command in XML format
	 * @param Object content
	 * @param boolean status
	 * Status of command
	 * @return DSCCommandResult
	 * 
	 */
	private DSCCommandResult createResult(Object content, boolean status, String errorCode) {
		
		// RESPONSE NODE
		int result = 1;
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		// Writes result and errorcode straight into the command node's attribute table, which is
		// then reused as the response attributes.
		Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		if (status) {
			attributes.put("result", "success");
		} else {
			attributes.put("result", "failure");
		}
		if (!status && null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
			attributes.put("errorcode", errorCode);
		}
		responseNode.setAttributes(attributes);
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		if (status) {
			infoNode.addNode((IEFXmlNode) content);
		} else {
			result = 2;
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent((String) content);
			infoNode.addNode(reasonNode);
		}
		responseNode.addNode(infoNode);
	
		String resultXml = responseNode.getXmlString();

		// Add this to the log only in Debug Mode
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug(
							"[ENOIEFNLSCommandHdlr.createResult]"
									+ "Response created :" + resultXml);
		}
		
		return new DSCCommandResult(result, resultXml, false);
	}
	
}
