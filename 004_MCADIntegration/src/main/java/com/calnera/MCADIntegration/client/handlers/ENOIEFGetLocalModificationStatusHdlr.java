/*
 * Answers a local modification status request: the request's cad objects go through the
 * recognition handler for this integration's GCO, then the cadid and status of each object are
 * copied into a response cadobjectlist. Exceptions become failure responses that carry a reason
 * and, unless the code is StateFailed, an error code. execute must store the command before
 * createResultActual runs, because the response attributes start from the request content's
 * attributes.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

public class ENOIEFGetLocalModificationStatusHdlr extends CommandHdlr {
    
    public ENOIEFGetLocalModificationStatusHdlr(String integrationName,
			DSCClientContext clientContext) {
		
		super(integrationName, clientContext);
	}
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		try {
			
			performanceLog.log("LOCALMODIFICATIONSTATUS_START");
			
			// createResultActual reads the request attributes through this.command, so this must
			// be set before any result is built, including in the catch blocks.
			this.command = command;
			IEFXmlNodeImpl content = (IEFXmlNodeImpl) (command.getCommandContent());
			// Recognition works on the request content itself; that same node's cadobjectlist is
			// then passed on as the result content.
			ENOIECRecognitionFactory.getRecognitionHandler(clientContext.getGCO(integrationName)).recognize(content);
			commandResult = createResultActual("StateSuccessful", null, content.getChildByName("cadobjectlist"));
			
			performanceLog.log("LOCALMODIFICATIONSTATUS_END");
			
		} catch (MCADException e) {
			String errorCode = e.getErrorCode();
			String errorMessage = prepareErrorMessageFromException("",
					errorCode, e);
			String debugMessage = "[ENOIEFGetLocalModificationStatusHdlr"
					+ ".execute]"
					+ "CRITICAL ERROR: Error while executing the command. Error :"
					+ errorMessage;
			
			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			// Content is null on the error paths; createResultActual then takes its failure branch
			// and never reads it, as long as the code is not StateSuccessful.
			commandResult = createResultActual(errorCode, errorMessage,
					null);
		} catch (Throwable e) {
			String debugMessage = "[ENOIEFGetLocalModificationStatusHdlr"
					+ ".execute]"
					+ "CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			
			clientDebugLog.logError(debugMessage);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			String errorMessage = DSCClientException.getErrorMessage(
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0051200039"), e);
			commandResult = createResultActual(DSCClientException
					.getErrorCode("IEF0051200039", e), errorMessage,
					null);
		}
		// Runs after the success path and after both catch blocks, so status ends at 3 in every
		// case.
		status = 3;
		return commandResult;
	}
	
	protected DSCCommandResult createResultActual(String result, String info,
			IEFXmlNode content) {
		int resultCode = 1;
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");
		Hashtable<String, String> atrList = (((IEFXmlNodeImpl) command
				.getCommandContent()).getAttributes());
		// A success result needs both the StateSuccessful code and a non-empty cadobjectlist; an
		// empty list is reported as failure.
		if (result.equals("StateSuccessful") && !(content.isEmpty())) {
			atrList.put("result", "success");
		} else {
			atrList.put("result", "failure");
			// StateFailed is the generic failure and is not written as an error code; any other
			// code, such as one derived from IEF0051200039, goes into errorcode.
			if (!result.equals("StateFailed")) {
				atrList.put("errorcode", result);
			}
		}
		IEFXmlNode responseInfo = new IEFXmlNodeImpl(1);
		responseInfo.setName("info");
		IEFXmlNodeImpl reason;
		if (result.equals("StateSuccessful")) {
			IEFXmlNode cadobjectlist = new IEFXmlNodeImpl(1);
			cadobjectlist.setName("cadobjectlist");
			responseInfo.addNode(cadobjectlist);
			
			// Only cadid and status are copied for each input object; its other attributes do not
			// reach the response.
			Enumeration e = content.elements();
			while (e.hasMoreElements()) {
				IEFXmlNode fileInfo = (IEFXmlNode) e.nextElement();
				
				String cadId = fileInfo.getAttribute("cadid");
				String status = fileInfo.getAttribute("status");
				
				IEFXmlNode cadObject = new IEFXmlNodeImpl(1);
				cadObject.setName("cadobject");
				cadObject.setAttributeValue("cadid", cadId);
				cadObject.setAttributeValue("status", status);
				cadobjectlist.addNode(cadObject);
			}
		} else {
			reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(info);
			responseInfo.addNode(reason);
			// Result code 2 marks the failure packet; the StateSuccessful branch keeps the initial
			// 1.
			resultCode = 2;
		}
		response.setAttributes(atrList);
		response.addNode(responseInfo);
		String strResponse = response.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("["
							+ "ENOIEFGetLocalModificationStatusHdlr" + ".createResultActual]"
							+ "Response created for "+ "ENOIEFGetLocalModificationStatusHdlr" +":" + strResponse);
		return new DSCCommandResult(resultCode, strResponse, false);
	}
	
	public String prepareErrorMessageFromException(String errorMessage,
			String errorCode, Exception znCADException) {
		
		StringBuffer format = new StringBuffer();
		
		if (errorMessage != null && !errorMessage.isEmpty()) {
			format.append(errorMessage);
			format.append(" ");
		}
		// With an empty errorMessage and an exception message "boom", the result is " : boom"; the
		// errorCode argument does not change the text.
		if (znCADException != null) {
			format.append(" : ");
			format.append(znCADException.getMessage());
		}
		return format.toString();
	}
}
