/*
 * Handles a lock or unlock request on the client. It takes the command's XML object list and, when
 * asked, runs recognition on it. It then sends the list to the server under the
 * handleXLockUnlockExCommand command name and turns the reply into a response XML string. execute
 * drives the flow and returns the node that createResult builds: the request's attributes plus a
 * result flag, and either the object list or a failure reason. Exceptions from the server call
 * become a failure response instead of propagating.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class is used for lock & Unlock command and implement the functionality for that
 */
public class ENOIEFLockUnclockHdlr extends CommandHdlr {

	/**
	 * Constructor for this class.
	 * 
	 * @param integrationName
	 * @param clientContext
	 */
	public ENOIEFLockUnclockHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * This method is implementation of execute of CommandHdlr
	 * 
	 * @param DSCCommand
	 *            command
	 * 
	 * @return DSCCommandResult
	 *         Result of command
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[ENOIEFLockUnlockExCommandHdlr.execute]Inside execute method");
		performanceLog.log("LOCK_UNLOCK_START");
		// Starts empty, so a failure before the request attributes are read still gives a response
		// carrying only the result and errorcode attributes.
		Hashtable eiTable = new Hashtable();
		IEFXmlNode objectListNode = command.getCommandContent();
		try {

			String iecTransactionUID = this.clientContext.getNextTransactionUID();
			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(this.clientContext);
			Hashtable attrTable = new Hashtable();
			attrTable.put("Command", "handleXLockUnlockExCommand");
			attrTable.put("IntegrationName", this.integrationName);
			attrTable.put("TransactionUID", iecTransactionUID);
			String receivedAttr = objectListNode.getAttribute("checkconcurrenteng");
			// Recognition runs only when checkconcurrenteng is exactly the lowercase string
			// "true"; any other value or a missing attribute skips it. It runs before the upload,
			// so any change it makes to the node is what the server receives.
			if(null != receivedAttr && "true".equals(receivedAttr)){
				ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext).recognize(objectListNode);
			}
			// The progress bar is turned off only on this communicator instance, just before the
			// upload.
			clientServerCommunicator.setProgressBarDisabled(true);
			// Captured before the upload so the response echoes the request's attributes;
			// createResult later adds the result and errorcode keys to this same table.
			eiTable = objectListNode.getAttributes();
			IEFXmlNode dummyResult = (IEFXmlNode) clientServerCommunicator.uploadObjectToServer(null, objectListNode,
					attrTable);

			// Steps down to the request's first child and appends the server reply there.
			// createResult then looks for a cadobjectlist child under this node, so the success
			// response relies on that first child holding one.
			objectListNode = objectListNode.getFirstChild();
			objectListNode.addNode(dummyResult);
			this.commandResult = createResult(true, "", objectListNode, eiTable, null);

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[ENOIEFLockUnlockExCommandHdlr.execute]" + "Command has been executed successfully");
			}
		} catch (MCADException mcadException) {
			// An MCADException carries its own error code, which drives both the localized message
			// text and the errorcode attribute of the failure response.
			String errorCode = mcadException.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("", errorCode, mcadException);
			String msg = "[ENOIEFLockUnlockExCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. "
					+ "Error :" + errorMessage;
			clientDebugLog.logError(msg);
			clientDebugLog.printStackTrace(mcadException);
			mcadException.printStackTrace();
			commandResult = createResult(false, errorMessage, objectListNode, eiTable, errorCode);
		} catch (Throwable t) {
			String msg = "[ENOIEFLockUnlockExCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. "
					+ "Error :" + t.getMessage();
			clientDebugLog.logError(msg);
			clientDebugLog.printStackTrace(t);
			// Any other failure gets a code derived from the StateFailed default and the
			// throwable. createResult leaves the errorcode attribute out when the code equals
			// StateFailed.
			String errorCode = DSCClientException.getErrorCode("StateFailed", t);
			commandResult = createResult(false, t.getMessage(), objectListNode, eiTable, errorCode);
		}
		performanceLog.log("LOCK_UNLOCK_END");
		return commandResult;
	}

	/**
	 * This method creates the result of command in XML format
	 * 
	 * @param boolean status
	 *            Status of command
	 * 
	 * @param String
	 *            content
	 *            failure reason
	 * 
	 * @param String
	 *            errorcode
	 *            error code to update in response xml
	 * 
	 * @return DSCCommandResult
	 */
	private DSCCommandResult createResult(boolean status, String content, IEFXmlNode objectListNode, Hashtable eiTable, String errorCode) {
		// Builds a response node from eiTable with an info child. Under info goes either the
		// cadobjectlist child (success, result type 1) or a reason node holding the text (failure,
		// result type 2). For example, code E1 with text "denied" yields result="failure",
		// errorcode="E1" and the reason "denied".
		int parseStyle = 1;
		IEFXmlNode responseNode = new IEFXmlNodeImpl(parseStyle);
		if (status) {
			eiTable.put("result", "success");
		} else {
			eiTable.put("result", "failure");
			// A null, empty or StateFailed code adds no errorcode attribute, so the response then
			// only reports failure.
			if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
				eiTable.put("errorcode", errorCode);
			}
		}
		responseNode.setAttributes(eiTable);
		responseNode.setName("response");
		
		IEFXmlNode infoNode = new IEFXmlNodeImpl(parseStyle);
		infoNode.setName("info");
		responseNode.addNode(infoNode);

		int resultType = 1;

		if (!status) {
			IEFXmlNode errorNode = new IEFXmlNodeImpl(parseStyle);
			errorNode.setName("reason");
			// text node holding the failure reason
			IEFXmlNode textNode = new IEFXmlNodeImpl(8);
			textNode.setContent(content);
			errorNode.addNode(textNode);
			resultType = 2;
			infoNode.addNode(errorNode);
		} else {
			infoNode.addNode(MCADXMLUtils.getChildNodeWithName(objectListNode, "cadobjectlist"));
		}
		String responseXML = responseNode.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[ENOIEFLockUnlockExCommandHdlr.createResult]" + "Command Response : " + responseXML);
		}
		return (new DSCCommandResult(resultType, responseXML, false));
	}

	/**
	 * Joins three parts: an optional prefix and a space, the resource bundle text for the error
	 * code when that text is non-empty, and " : " with the exception message. With prefix "",
	 * bundle text "Lock failed" and message "denied", the result is "Lock failed : denied";
	 * without bundle text it is " : denied".
	 */
	public String prepareErrorMessageFromException(String prefix, String errorCode, Exception mcadException) {
		StringBuffer errorMessage = new StringBuffer();
		if (prefix != null && !prefix.isEmpty()) {
			errorMessage.append(prefix);
			errorMessage.append(" ");
		}
		if (errorCode != null && !errorCode.isEmpty() && clientResourceBundle.getString(errorCode) != null
				&& clientResourceBundle.getString(errorCode).length() > 0)
			errorMessage.append(clientResourceBundle.getString(errorCode));
		if (mcadException != null) {
			errorMessage.append(" : ");
			errorMessage.append(mcadException.getMessage());
		}
		return errorMessage.toString();
	}	
}
