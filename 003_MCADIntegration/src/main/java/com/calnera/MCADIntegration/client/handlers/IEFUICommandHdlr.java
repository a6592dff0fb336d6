/*
 * Forwards UI-related commands to the server and wraps each reply in a response XML string.
 * execute picks one of three request methods by command name. Each one sends the command's content
 * node to the server under its own server command name, tagged with the application name, and
 * passes the reply to createResultActual. That method reads the stored command again to build the
 * response root. When the reply's root is a rowlist, any preview images it carries are downloaded
 * and its ticket node is removed before the reply is embedded.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 *UICommandHdlr handles all the commands that come from the UI fuction.
 *The UIFunction has all the commands which has to do with UI.
 *@exclude from jdoc
 */
public class IEFUICommandHdlr extends CommandHdlr {

	/**
	 * Set by execute and read by every request method and by createResultActual, so those methods
	 * depend on execute having assigned it first.
	 */
	private DSCCommand command = null;

	/**
	 * Matched with case-sensitive equals against DSCCommand.getCommandName in execute.
	 */
	private static final String ACTION_UI_DEFINITION = "uidefinition";
	private static final String ACTION_UI_CREATION = "uiactions";
	private static final String ACTION_UI_EVALUATION = "uievaluation";

	public IEFUICommandHdlr(String handlerName , DSCClientContext contextSrc) { 
		super(handlerName , contextSrc);
	}
	
	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		try {
			// Must be assigned before dispatch, because the request methods and
			// createResultActual, including on the error path, all read this field.
			command = cmd;
			String action = command.getCommandName();

			if(action.equals(ACTION_UI_DEFINITION)) {
				commandResult = getUIDefinition();
			} else if(action.equals(ACTION_UI_CREATION)) {
				commandResult = uiActions(); 				
			} else if(action.equals(ACTION_UI_EVALUATION)) {
				commandResult = getUIEvaluation();
			} 

		} catch(Throwable t) {
			// Any Throwable from dispatch, runtime errors included, becomes a result here. The
			// localized IEF0061200095 message is combined with the cause, and the code from
			// getErrorCode is passed as the status to createResultActual.
			String msg = "[IEFUIDefinitionCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
			clientDebugLog.logError(msg);
			clientDebugLog.printStackTrace(t);
			msg = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0061200095");
			msg = DSCClientException.getErrorMessage(msg , t);
			String errorCode = DSCClientException.getErrorCode("IEF0061200095" , t);
			commandResult = createResultActual(errorCode , msg);
		}
		return commandResult;
	}

	/**
	 * Sends the request node under handleUIDefinitionCommand and passes the raw reply to
	 * createResultActual, which casts it to IEFXmlNodeImpl on the success path.
	 */
	protected DSCCommandResult getUIDefinition() throws MCADException
	{
		Object uiDefn = null;
		IEFXmlNode requestNode = command.getCommandContent();

		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.getUIDefinition] ....");
		}

		Hashtable commandAttr = new Hashtable();
		commandAttr.put("Command" , "handleUIDefinitionCommand");
		commandAttr.put("IntegrationName" , command.getApplication());
		uiDefn = appletServletCommunicator.uploadObjectToServer(null , requestNode , commandAttr);
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.getUIDefinition]Raw response from the server is : " + uiDefn);
		}

		return createResultActual("StateSuccessful" , uiDefn);
	}

	/**
	 * Same flow as getUIDefinition, but under the server command handleUIActionsCommand; the debug
	 * log prints the reply through IEFXmlNode.getXmlString.
	 */
	protected DSCCommandResult uiActions() throws MCADException
	{
		Object actionsResult = null;
		IEFXmlNode requestNode = command.getCommandContent();

		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.createUI] ....");
		}

		Hashtable commandAttr = new Hashtable();
		commandAttr.put("Command" , "handleUIActionsCommand");
		commandAttr.put("IntegrationName" , command.getApplication());
		actionsResult = appletServletCommunicator.uploadObjectToServer(null , requestNode , commandAttr);
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.createUI]Raw response from the server is : " + ((IEFXmlNode)actionsResult).getXmlString());
		}

		return createResultActual("StateSuccessful",actionsResult);
	}

	// evaluation request; preview images go to the user's thumbnail directory
	protected DSCCommandResult getUIEvaluation() throws MCADException
	{
		Object evaluationResult = null;
		IEFXmlNode requestNode = command.getCommandContent();
		// The user's thumbnail directory is sent as the imagedir attribute; createResultActual
		// removes imagedir again so it is not echoed on the response root.
		requestNode.setAttributeValue("imagedir",DSCClientUtil.getThumbnailDirectoryForUser(clientContext));

		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.getUIEvaluation] ....");
		}

		Hashtable commandAttr = new Hashtable();
		commandAttr.put("Command" , "handleUIEvaluationCommand");
		commandAttr.put("IntegrationName" , command.getApplication());
		evaluationResult = appletServletCommunicator.uploadObjectToServer(null , requestNode , commandAttr);
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.getUIEvaluation]Raw response from the server is : " + evaluationResult);
		}

		return createResultActual("StateSuccessful",evaluationResult);
	}
	
	/**
	 * Builds a response root carrying the command's attributes plus result, and, when needed,
	 * errorcode. Its info child holds either the server node or a reason node with the message
	 * text. Example: "StateSuccessful" gives result="success" and status 1. "StateFailed" gives
	 * result="failure" with no errorcode and status 2. "IEF0061200095" gives result="failure",
	 * errorcode="IEF0061200095" and status 2.
	 */
	private DSCCommandResult createResultActual(String status , Object obj) {
		int resultStatus = 1 ;

		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// find the attributes from the command
		IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
		// Attributes are read from the request node, so request attributes such as action reappear
		// on the response root.
		Hashtable responseAttrs = commandNode.getAttributes();
		if(responseAttrs.containsKey("imagedir")) {
			responseAttrs.remove("imagedir");
		}
		// This match ignores case, while the StateFailed check below is case-sensitive.
		if(status.equalsIgnoreCase("StateSuccessful")) {
			responseAttrs.put("result" , "success");
		} else {
			responseAttrs.put("result" , "failure");
			if(!status.equals("StateFailed")) {
				responseAttrs.put("errorcode" , status);
			}
		}
		response.setAttributes(responseAttrs);

		// create the info node
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		// create the reason node if the status of the response is failure
		if(status.equalsIgnoreCase("StateSuccessful")) {
			// On success obj must be an IEFXmlNodeImpl; on failure it must be a String, as the
			// casts in the two branches require.
			IEFXmlNodeImpl operationResultNode = (IEFXmlNodeImpl)obj;
			//  code related to download of preview file
			if(operationResultNode.getName().equalsIgnoreCase("rowlist")){
				downloadPreviewImages(operationResultNode);
			}
			infoNode.addNode(operationResultNode);
			resultStatus = 1 ;
		} else {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent((String)obj);
			infoNode.addNode(reason);
			resultStatus = 2 ;
		}
		// add info node to the response
		response.addNode(infoNode);
		String resultXML = response.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFUIDefinitionCommandHdlr.createResultActual]Response created for UIDefinitionHdlr : " + resultXML);
		}

		return new DSCCommandResult(resultStatus , resultXML , false);
	}
	/**
	 * Downloads the files named by a previewticket child, then deletes that child so the ticket is
	 * not passed on in the response. A download MCADException is only logged, and the child is
	 * deleted either way.
	 */
	private void downloadPreviewImages(IEFXmlNode node) {
		IEFXmlNodeImpl previewNode = (IEFXmlNodeImpl)node.getChildByName("previewticket");
		if(null != previewNode) {
			try {
				DSCClientUtil.downloadPreviewFiles(clientContext,previewNode,false,integrationName);
				
			} catch(MCADException mcadException) {
				clientDebugLog.printStackTrace(mcadException);
			}
			node.deleteChild(previewNode);
	  	}
	}
}
