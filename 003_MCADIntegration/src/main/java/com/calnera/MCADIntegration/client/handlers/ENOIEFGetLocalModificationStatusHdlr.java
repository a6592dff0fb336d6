/*
 * Answers a local modification status request. execute passes the request node to the
 * integration's recognition handler, then reads that same node's cadobjectlist. createResultActual
 * copies the request's attributes onto a response node and lists each cad object's cadid and
 * status under info/cadobjectlist. execute turns any throwable into a failure result with a
 * localized message and error code, and sets status to COMPLETE in both cases. execute stores the
 * command field before createResultActual reads it.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Returns the local modification status of the files of the requested cad objects.
 */
public class ENOIEFGetLocalModificationStatusHdlr extends CommandHdlr {
	
	/**
	 * Instantiates a ENOIEFGetLocalModificationStatusHdlr object.
	 * 
	 * @param integrationName 	The name of the integration
	 * @param clientContext 	The context in which the client is working.
	 */
	public ENOIEFGetLocalModificationStatusHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * The command starter will call this method to execute the command
	 * 
	 * @param command 			Command data sent by the server.
	 * @return DSCCommandResult 	Result created as a result
	 *         of executing this command.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		try {
			performanceLog.log("LOCALMODIFICATIONSTATUS_START");
			this.command = command;
			// The cadid and status values in the response come from whatever recognize leaves on
			// this same node.
			IEFXmlNodeImpl response = (IEFXmlNodeImpl)command.getCommandContent();

				ENOIECRecognitionFactory.getRecognitionHandler(
						integrationName, clientContext).recognize(response);

	    		IEFXmlNode cadObjectList = response
						.getChildByName("cadobjectlist");
	    		commandResult = createResultActual("StateSuccessful", null, cadObjectList);
			performanceLog.log("LOCALMODIFICATIONSTATUS_END");

		} catch (Throwable t) {
			String errorMsg = "[ENOIEFGetLocalModificationStatusHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+ t.getMessage();
			clientDebugLog.logError(errorMsg);

			clientDebugLog.printStackTrace(t);
			t.printStackTrace();
			errorMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0051200039"), t);
			commandResult = createResultActual(DSCClientException.getErrorCode("IEF0051200039", t), errorMsg, null);
		}
		status = CommandHdlr.COMPLETE;
		return commandResult;
	}

	/**
	 * resultStatus is 1 on the StateSuccessful path and 2 otherwise, where the message goes into
	 * info/reason. The result attribute is "success" only when StateSuccessful comes with a
	 * non-empty list. cadObjectList may be null only when resultString is not StateSuccessful,
	 * because the && stops before isEmpty is called.
	 */
	protected DSCCommandResult createResultActual(String resultString,
			String message, IEFXmlNode cadObjectList) {

		int resultStatus = 1;// success
		IEFXmlNode response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The response carries the request's attributes plus result, and errorcode for failures
		// other than StateFailed.
		Hashtable responseAttrs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

		if (resultString.equals("StateSuccessful")
				&& !cadObjectList.isEmpty()) {
			responseAttrs.put("result", "success");
		} else {
			responseAttrs.put("result", "failure");
			if (!resultString.equals("StateFailed")) {
				responseAttrs.put("errorcode", resultString);
			}
		}

		IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		if (resultString.equals("StateSuccessful")) {
			IEFXmlNode cadObjects = new IEFXmlNodeImpl(1);
			cadObjects.setName("cadobjectlist");
			// Add it to info node
			infoNode.addNode(cadObjects);

			for (Enumeration enum1 = cadObjectList.elements(); enum1
					.hasMoreElements();) {

				IEFXmlNode childNode = (IEFXmlNode) enum1.nextElement();
				String attr1 = childNode.getAttribute("cadid");
			    String status = childNode.getAttribute("status");
				
				// Create cadObject Node
				IEFXmlNode cadNode = new IEFXmlNodeImpl(1);
				cadNode.setName("cadobject");
				cadNode.setAttributeValue("cadid", attr1);
				cadNode.setAttributeValue("status", status);
				// Add it to info cadObjects list Node
				cadObjects.addNode(cadNode);

			}
		}  else {
			IEFXmlNode reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(message);
			infoNode.addNode(reason);
			resultStatus = 2;
		}

		response.setAttributes(responseAttrs);
		// Add the info node to the response node
		response.addNode(infoNode);
		String modXmlResult = response.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[ENOIEFGetLocalModificationStatusHdlr.createResultActual]Response created for ENOIEFGetLocalModificationStatusHdlr:"
							+ modXmlResult);
		}

		return new DSCCommandResult(resultStatus, modXmlResult, false);
	}


	
	/**
	 * Joins the text, a space, then " : " and the exception message. Example: "Failed" and message
	 * "x" give "Failed  : x". With no exception, only the text and its trailing space remain.
	 */
	public String prepareErrorMessageFromException (String aString, String aStringId, Exception aEx)
	{
		StringBuffer errorMessage = new StringBuffer();
		if(null != aString && !aString.isEmpty())
		{
			errorMessage.append(aString);
			errorMessage.append(" ");
		}
		
		if(aEx !=  null){
			errorMessage.append(" : ");
			errorMessage.append(aEx.getMessage());
		}		
		return errorMessage.toString();
	}
}
