/*
 * Entry point for the checkoutEx command: it asks a factory for the operation that matches the
 * integration and command, runs it, and takes over its result and status. On any failure it logs
 * the error, interrupts the client's worker thread, and returns a failure response built from the
 * command's own attributes. That failure response also resets the progress counters and becomes
 * the client's final ping response. Error text comes from the resource bundle, looked up either by
 * the exception's error code or by a fixed checkout message key.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class ENOIEFCheckoutExCommandHdlr extends CommandHdlr {	  
	
	public ENOIEFCheckoutExCommandHdlr(String integrationName,DSCClientContext clientContext) {
		super(integrationName,clientContext);
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) {
		if( MCADAppletServletProtocol.DEBUG_BUILD == true ){
			clientDebugLog.logDebug("[ENOIEFCheckoutExCommandHdlr.execute] ...");
		}
		try {
			// The factory picks the concrete operation from the integration name, context and
			// command; its status is copied so that this handler reports the operation's state.
			ENOIEFCheckoutExOperationsAbs checkoutExOpertaion = 
				ENOIEFCheckoutExFactory.getCheckoutExInstance(integrationName, clientContext, command);
			commandResult = checkoutExOpertaion.execute(command); 
			status = checkoutExOpertaion.getStatus();
		}catch(MCADException exe){
			String errorCode = exe.getErrorCode();

			String strErrorMessage = prepareErrorMessageFromException("", errorCode, exe); 

			String sErrorMessage = "[ENOIEFCheckoutExCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :" + strErrorMessage;
			clientDebugLog.logError(sErrorMessage);
			clientDebugLog.printStackTrace(exe);

			exe.printStackTrace();

			// On both error paths the worker thread is interrupted before the failure response is
			// built.
			IEFWorkerThread thread = clientContext.getWorkerThread();
			thread.interrupt();

			DSCCommandResult commandError = createFailureResponse(command, strErrorMessage, errorCode);
			commandResult = commandError;			
		}catch(java.lang.Throwable e){			

			Hashtable<String,String> nlsVals = new Hashtable<String,String>();
			nlsVals.put("COMMANDNAME", clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
			String sErrorMessage =DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113" ,nlsVals) ,e);
			String errorCode     =DSCClientException.getErrorCode( "IEF0041200113" ,e);


			clientDebugLog.logError(sErrorMessage);
			clientDebugLog.printStackTrace(e);

			IEFWorkerThread thread = clientContext.getWorkerThread();
			thread.interrupt();

			DSCCommandResult commandError = createFailureResponse(command, sErrorMessage, errorCode);
			commandResult = commandError;	
		}
		return commandResult;
	}


	/**
	 * Builds a failure response named response that reuses the incoming command's attributes and
	 * sets result to failure. It adds errorcode unless the code is null, empty or StateFailed, and
	 * places the message in an info/reason child.
	 */
	public DSCCommandResult createFailureResponse(DSCCommand command, String message,String errorCode) {

		DSCCommandResult commandError = null;

		if( MCADAppletServletProtocol.DEBUG_BUILD == true ){
			clientDebugLog.logDebug("[ENOIEFCheckoutExCommandHdlr.createFailureResponse]Creating Checkout response Packet ...");
		}
		try {

			IEFXmlNode node = new IEFXmlNodeImpl(1);
			node.setName("response");
			IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
			Hashtable nodeAttributes = commandNode.getAttributes();

			if ((null != errorCode) && (!(errorCode.equals("")))) {
				if (!(errorCode.equals("StateFailed"))) {
					nodeAttributes.put("errorcode", errorCode);
				}
			}

			nodeAttributes.put("result", "failure");
			node.setAttributes(nodeAttributes);

			IEFXmlNode reasonInfoNode = new IEFXmlNodeImpl(1);
			reasonInfoNode.setName("info");

			IEFXmlNode reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(message);

			reasonInfoNode.addNode(reasonNode);
			node.addNode(reasonInfoNode);

			String responseMessage = node.getXmlString();
			if( MCADAppletServletProtocol.DEBUG_BUILD == true ){
				clientDebugLog.logDebug("[ENOIEFCheckoutExCommandHdlr.createFailureResponse] response is :" + responseMessage); 
			}

			status = CommandHdlr.COMPLETE;
			commandError = new DSCCommandResult(DSCCommandResult.FAILURE,responseMessage, false);
		}catch (Throwable e) {
			String sErrorMessage = e.getMessage();
			clientDebugLog.logError(sErrorMessage);
			clientDebugLog.printStackTrace(e);
		}

		// Both progress counters are set to -1 on every call, whether or not the response XML was
		// built.
		Hashtable<String, String> progressHashtable = new Hashtable<String, String>();
		progressHashtable.put("MetaCurrentCount", "-1");
		progressHashtable.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(progressHashtable);

		clientContext.setFinalPingResponse(commandError);			

		return commandError;
	}
	
	/**
	 * Joins three parts in order: the custom string plus a space when it is non-empty, the bundle
	 * text for clientMessage when that key resolves to non-empty text, and the exception message.
	 * For example, ("", code, e) yields the bundle text followed directly by e.getMessage() with
	 * no separator; a null exception message is appended as the text null.
	 */
	public String prepareErrorMessageFromException(String    customErrorString,
			String    clientMessage,
			Exception exception){

		StringBuffer strBufMessage   = new StringBuffer();

		if ((customErrorString != null) && (!(customErrorString.isEmpty()))) {
			strBufMessage.append(customErrorString);
			strBufMessage.append(" ");
		}	

		if ((clientMessage != null) && (!(clientMessage.isEmpty()))) {

			if (clientResourceBundle.getString(clientMessage) != null && clientResourceBundle.getString(clientMessage).length() > 0) {
				strBufMessage.append(clientResourceBundle.getString(clientMessage));
			}			
		}

		if (exception != null) {
			strBufMessage.append(exception.getMessage());
		}

		String strMessage = strBufMessage.toString();
		return (strMessage);
	}

}
