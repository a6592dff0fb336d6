/*
 * Runs an automation command by reading the "method" child of the command XML and dispatching on
 * it. Two method names are answered locally: the memory status and a tree-table node ID lookup.
 * Any other name is routed by the type attribute, either to a reflective call of the same-named
 * String-argument applet method or through the applet's callJavaScriptMethod. Every outcome goes
 * through createResultActual, which builds a response XML carrying the command's attributes, a
 * success or failure result and a reason holding the returned text. A refresh attribute of "true"
 * updates the tree table window once dispatch finishes without an exception.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.applet.DSCApplet;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class IEFAutomationCommandHdlr extends CommandHdlr {
	/**
	 * Set by execute before dispatch; createResultActual and getMemoryStatus read it, so neither
	 * may run before execute has stored a command.
	 */
	private DSCCommand command = null;

	public IEFAutomationCommandHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/**
	 * A throwable escaping callAppletMethod is only logged here, and commandResult is not reset,
	 * so it then keeps whatever value it held before.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		try {
			this.command = command;
			commandResult = callAppletMethod();
		} catch (Throwable exception) {
			String errorMessage = new StringBuffer()
					.append(
							"[IEFAutomationCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :")
					.append(exception.getMessage()).toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
		}
		return commandResult;
	}

	private DSCCommandResult callAppletMethod() throws MCADException {
		DSCCommandResult result = null;
		try {
			clientContext
					.logDebugMessage("[IEFAutomationCommandHdlr.callAppletMethod] ....");
			DSCApplet applet = (DSCApplet) uiManager.getUIInterface();
			ParseNode commandNode = (ParseNode) command.getCommandContent();
			ParseNode methodNode = commandNode.getChildByName("method");
			String methodName = methodNode.getAttribute("name");
			String methodType = methodNode.getAttribute("type");
			String refreshRequired = methodNode.getAttribute("refresh");
			clientContext.logDebugMessage(new StringBuffer().append(
					"[IEFAutomationCommandHdlr.callAppletMethod] Method Name:")
					.append(methodName).toString());
			// These two names are matched before methodType is used, so they work without a type
			// attribute; for other names a missing type makes equalsIgnoreCase throw, which the
			// generic catch turns into a failure result.
			if (methodName.equalsIgnoreCase("getMemoryStatus")) {
				String memoryStatus = this.getMemoryStatus();
				result = createResultActual(true, memoryStatus);
			} else if (methodName.equalsIgnoreCase("getTreeTableNodeID")) {
				String nodeID = this.getTreeTableNodeID(methodNode);
				result = createResultActual(true, nodeID);
			} else if (methodType.equalsIgnoreCase("applet")) {
				// Prepare the arguments array
				Class stringClass = Class.forName("java.lang.String");
				// Every child of the method node becomes one String parameter, so a method node
				// with two children resolves to methodName(String, String); each value is the
				// content of the argument's first child.
				Class[] argumentsTypesArray = new Class[methodNode
						.getChildCount()];
				Object[] argumentsArray = new Object[methodNode.getChildCount()];
				Enumeration argumentElements = methodNode.elements();
				int i = 0;
				while (argumentElements.hasMoreElements()) {
					ParseNode argumentNode = (ParseNode) argumentElements
							.nextElement();
					String argumentName = argumentNode.getAttribute("name");
					ParsedXML argumentValueNode = argumentNode.getFirstChild();
					String argumentValue = argumentValueNode.getContent();
					argumentsTypesArray[i] = stringClass;
					argumentsArray[i] = argumentValue;
					i++;
				}
				// now do reflection and call the java function for the applet
				Class appletClass = applet.getClass();
				// getMethod finds only public methods; when none matches, NoSuchMethodException
				// reaches the generic catch below and yields a failure result.
				Method handlerMethod = appletClass.getMethod(methodName,
						argumentsTypesArray);
				String methodReturnValue = (String) handlerMethod.invoke(applet,
						argumentsArray);
				clientContext.logDebugMessage(new StringBuffer().append(
						"[IEFAutomationCommandHdlr.callAppletMethod] Method Return:")
						.append(methodReturnValue).toString());
				result = createResultActual(true, methodReturnValue);
			} else if (methodType.equalsIgnoreCase("javascript")) {
				// Prepare the arguments array
				Class stringClass = Class.forName("java.lang.String");
				Class objectClass = Class.forName("java.lang.Object");
				// callJavaScriptMethod is looked up as (String, Object), with the Object being an
				// Object[] of argument values; unlike the applet branch, these values come from
				// each child's value attribute rather than child content.
				Class[] argumentsTypesArray = new Class[2];
				Object[] argumentsArray = new Object[2];
				argumentsTypesArray[0] = stringClass;
				argumentsTypesArray[1] = objectClass;
				Object[] methodArguments = new Object[methodNode
						.getChildCount()];
				Enumeration argumentElements = methodNode.elements();
				int i = 0;
				while (argumentElements.hasMoreElements()) {
					ParseNode argumentNode = (ParseNode) argumentElements
							.nextElement();
					String argumentName = argumentNode.getAttribute("name");
					String argumentValue = argumentNode.getAttribute("value");
					methodArguments[i] = argumentValue;
					i++;
				}
				argumentsArray[0] = methodName;
				argumentsArray[1] = methodArguments;
				// now do reflection and call the java function for the applet
				Class appletClass = applet.getClass();
				Method handlerMethod = appletClass.getMethod(
						"callJavaScriptMethod", argumentsTypesArray);
				String methodReturnValue = (String) handlerMethod.invoke(applet,
						argumentsArray);
				clientContext.logDebugMessage(new StringBuffer().append(
						"[IEFAutomationCommandHdlr.callAppletMethod] Method Return:")
						.append(methodReturnValue).toString());
				result = createResultActual(true, methodReturnValue);
			}
			// When the type is neither applet nor javascript, no branch runs, result stays null
			// and the refresh check still applies.
			if (refreshRequired != null && refreshRequired.equalsIgnoreCase("true") ) {
				this.updateTreeTableWindow();
			}
		} catch (InvocationTargetException targetException) {
			Throwable exception = targetException.getTargetException();
			String errorMessage = new StringBuffer()
					.append(
							"[IEFAutomationCommandHdlr.callAppletMethod]CRITICAL ERROR: Error while executing the method '")
					.append(this.methodName).append("'. Error :").append(
							exception.getMessage()).toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			result = createResultActual(false, exception.getMessage());
		} catch (Exception exception) {
			String errorMessage = new StringBuffer()
					.append(
							"[IEFAutomationCommandHdlr.callAppletMethod]CRITICAL ERROR: Method '")
					.append(this.methodName).append(
							"' doesn't exist on the active command handler. Error :")
					.append(exception.getMessage()).toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			result = createResultActual(false, exception.getMessage());
		}
		return result;
	}

	private DSCCommandResult createResult(String message, boolean operationStatus)
			throws MCADException {
		DSCCommandResult result = null;
		if (operationStatus) {
			result = createResultActual(true, message);
		} else {
			result = createResultActual(false, message);
		}
		return result;
	}

	/**
	 * Maps the boolean to the result attribute and command status: true gives "success" and 1,
	 * false gives "failure" and 2; the message goes into response/info/reason.
	 */
	private DSCCommandResult createResultActual(boolean operationStatus,
			String message) throws MCADException {
		int iCommandStatus = 1;
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode) command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		if (operationStatus) {
			commandAttributes.put("result", "success");
			iCommandStatus = 1;
		} else {
			commandAttributes.put("result", "failure");
			iCommandStatus = 2;
		}
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);
		ParseNode reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(message);
		infoNode.addNode(reasonNode);

		String xmlResult = responseNode.getXmlString();
		clientContext
				.logDebugMessage(new StringBuffer()
						.append(
								"[IEFAutomationCommandHdlr.createResultActual]Response created for IEFAutomationCommandHdlr:")
						.append(xmlResult).toString());
		DSCCommandResult result = new DSCCommandResult(iCommandStatus,
				xmlResult, false);
		return result;

	}

	/*
	 * This method will take both the java and the heap sizes
	 */
	private String getMemoryStatus() {
		// Collecting first lets the free-memory figure reflect reclaimed heap rather than garbage
		// still awaiting collection.
		System.gc();
		// Client part is "total|free" in bytes, for example "268435456|134217728".
		String clientMemorySettings = new StringBuffer().append(
				Runtime.getRuntime().totalMemory()).append("|").append(
				Runtime.getRuntime().freeMemory()).toString();
		String serverMemorySetting = "";
		try {
			Hashtable parametersTable = new Hashtable();
			parametersTable.put("Command", "getHeapFreeMemory");
			parametersTable.put("IntegrationName", command.getApplication());
			// The server's answer is appended as the third field; if the upload fails, it stays
			// empty and the result ends with a trailing "|", such as "268435456|134217728|".
			serverMemorySetting = (String) appletServletCommunicator
					.uploadObjectToServer(null, "Some thing", parametersTable);
		} catch (Exception exception) {
			clientContext.logErrorMessage(new StringBuffer().append(
					"[IEFAutomationCommandHdlr.getMemoryStatus]Error: ").append(
					exception.getMessage()).toString());
			clientContext.printStackTrace(exception);
		}
		return new StringBuffer().append(clientMemorySettings).append("|")
				.append(serverMemorySetting).toString();
	}
	
	private String getTreeTableNodeID(ParseNode methodNode) {
		String nodeID = "";
		// Needs at least two argument children; their order is free. If the first is named
		// designName, it supplies the name and the second the type; otherwise the first is read as
		// the type, so arguments (designType, designName) still map correctly.
		Enumeration argumentNodes = methodNode.getChildrenByName("argument");
		ParsedXML arg1Node = (ParsedXML)argumentNodes.nextElement();
		ParsedXML arg2Node = (ParsedXML)argumentNodes.nextElement();
		String designName = "";
		String designType = "";
		if(arg1Node.getAttribute("name").equalsIgnoreCase("designName")){
			designName = arg1Node.getFirstChild().getContent();
			designType = arg2Node.getFirstChild().getContent();
		}else{
			designType = arg1Node.getFirstChild().getContent();
			designName = arg2Node.getFirstChild().getContent();
		}
		// Returns the empty string when the UI controller holds no tree table.
		IEFTreeTable treeTable = (IEFTreeTable)uiController.getUIObject();
		if(treeTable != null ){
			nodeID = treeTable.getTreeTableNodeID(designName,designType);
		}
		return nodeID;
	}
	
	private void updateTreeTableWindow(){
		// The JavaScript updateTreeTableWindow call is given a single empty-string argument.
		String[]args = new String[1];
		args[0] ="";
		uiManager.callJavaScriptMethod("updateTreeTableWindow",args);
	}

}
