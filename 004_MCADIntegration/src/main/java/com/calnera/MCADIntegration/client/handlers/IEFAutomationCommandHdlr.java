/*
 * Runs automation commands for the client. execute stores the command, and callAppletMethod reads
 * the name, type and refresh attributes of the command's "method" child. It matches the name,
 * ignoring case, against the built-in operations: bus id lookup, memory status, tree table node
 * id, recording start and stop, server trace, alert check and player mode. Any other name whose
 * type is "parent" is called by reflection on this handler with one String argument. Each result
 * is an XML "response" built by createResultActual or createServerTraceResult, which read the
 * stored command's attributes, so the command field must be set before either runs.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Holds the command being run in a field, so each execute call replaces the previous one; the
 * helper is taken once from the client context.
 */
public class IEFAutomationCommandHdlr extends CommandHdlr
{
	private DSCCommand					command			= null;
	private IEFAutomationHelper			automationHelper = null;

	public static final String			AUTOMATION_USER_LOGS_FOLDER = "logs";
	public static final String			AUTOMATION_USER_DESIGN_FOLDER = "designData";
	public static final String			AUTOMATION_RESPONSE_MONITOR = "decautomation.tmp";
	public static final String			AUTOMATION_CONFIG_FILE = "automationConfig.xml";
	public static final String			AUTOMATION_USECASE_FILE = "DSCAutomationUsecase.xml";
	
	public IEFAutomationCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);		
		// The helper is fetched once here, while validateAlertMessage and setAutomationPlayerMode
		// ask the client context for it again.
		automationHelper = clientContext.getAutomationHelper();
	}
	
	/**
	 * Executes the command
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		try 
		{
			this.command = command;
			// callAppletMethod returns null when no branch matches, or when a branch catches a
			// RuntimeException before setting a result.
			commandResult = callAppletMethod();
		}
		catch (Throwable error)
		{
			String strError = "[IEFAutomationCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" 
				+ error.getMessage();
			// If callAppletMethod throws, the error is only logged and the inherited commandResult
			// is returned unchanged.
			clientDebugLog.logError(strError);
			clientDebugLog.printStackTrace(error);
		}
		
		return commandResult;
	}
	
	/**
	 * Invokes the method taken from the metadata
	 * @return DSCCommandResult It returns the response
	 * @throws MCADException
	 */
	private DSCCommandResult callAppletMethod() throws MCADException
	{
		DSCCommandResult 	commandResult = null;
		String 				szMethodName = null;
		String 				szArgType = null;	
		String 				szRefresh = null;
		
		try 
		{
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] ....");
			}
					
			IEFXmlNodeImpl commandContentNode = (IEFXmlNodeImpl)this.command.getCommandContent();
			// A missing "method" child makes the attribute reads below throw; the general catch
			// then returns a failure response.
			IEFXmlNodeImpl methodNode = (IEFXmlNodeImpl)commandContentNode.getChildByName("method");

			szMethodName = methodNode.getAttribute("name");
			szArgType = methodNode.getAttribute("type");
			szRefresh = methodNode.getAttribute("refresh");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] Method Name:"+szMethodName);
			}
			if(szMethodName.equalsIgnoreCase("getIdFromTNR")){
				String tnrValue = "";
				String busType = "";
				
				// Every argument overwrites both values, so the last argument wins: its name
				// attribute becomes the bus type and its first child's content the lookup value,
				// for example name="PID" with content "Part|A|1".
				Enumeration args = methodNode.elements();
				while (args.hasMoreElements()) 
				{
					IEFXmlNodeImpl argNode = (IEFXmlNodeImpl) args.nextElement();
					busType = argNode.getAttribute("name");
					tnrValue = argNode.getFirstChild().getContent();
				}
				
				clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] tnrValue:"+tnrValue);
				String busIDFromTNR = getBusIDFromTNR(tnrValue, busType);
				clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] busId:"+busIDFromTNR);
				commandResult = createResultActual(true,busIDFromTNR);
			}
			else if (szMethodName.equalsIgnoreCase("getMemoryStatus")) {
				commandResult = createResultActual(true, getMemoryStatus());
			}else if (szMethodName.equalsIgnoreCase("getTreeTableNodeID")) {
				commandResult = createResultActual(true, getTreeTableNodeID(methodNode));
			} else if (szMethodName.equalsIgnoreCase("startRecording")) {
				clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] Recording started");
				String 	directory = "";
				String 	usecase = "";

				try {
					// With debug turned off, an error dialog is shown and a failure with reason
					// "DebugTurnOff" is returned, and recording does not start.
					if (!this.clientContext.getLCO().isTurnDebugOn()) {
						JOptionPane.showMessageDialog(null, this.clientContext.getResourcebundle().getString("mcadIntegration.Tracetool.Message.CannotStoreServerLog"), "Error", JOptionPane.ERROR_MESSAGE);
						commandResult = createResultActual(false, "DebugTurnOff");
					} else {
						// The directory and usecase arguments are optional and stay empty strings
						// when absent; arguments with any other name are ignored.
						Enumeration args = methodNode.elements();
						while (args.hasMoreElements()) 
						{
							IEFXmlNodeImpl argNode = (IEFXmlNodeImpl) args.nextElement();
							String nodeName = argNode.getAttribute("name");

							if ("directory".equals(nodeName)) {
								directory = argNode.getFirstChild().getContent();
							} else if ("usecase".equals(nodeName)) {
								usecase = argNode.getFirstChild().getContent();
							}
						}
						// Recording starts before player mode is switched on; stopRecording
						// reverses both steps in the same order.
						automationHelper.startAutomationRecording(directory, usecase);
						automationHelper.setAutomationPlayerMode(true);
						commandResult = createResultActual(true, "true");
					}  
				} catch (RuntimeException e) {
					clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] startRecording ::: Exception : "+e.getMessage());
					clientDebugLog.printStackTrace(e);
				}

			} else if (szMethodName.equalsIgnoreCase("stopRecording")) {
				try {
					automationHelper.stopAutomationRecording();
					automationHelper.setAutomationPlayerMode(false);
					commandResult = createResultActual(true, "true");
				} catch (RuntimeException e) {
					clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] stopRecording ::: Exception : "+e.getMessage());
					clientDebugLog.printStackTrace(e);
				}

			}else if (szMethodName.equalsIgnoreCase("getServerTrace")) {
				try {
					
					HashMap commandToServer = null;
					String cseName = "";
					
					try {
						if (MCADAppletServletProtocol.DEBUG_BUILD){
							clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] getServerTrace started ");
						} 
						
						DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(this.clientContext);
						
						// Only the cseName argument is read here; it later selects which GCO and
						// LCO go into the response.
						Enumeration args = methodNode.elements();
						while (args.hasMoreElements()) 
						{
							IEFXmlNodeImpl argNode = (IEFXmlNodeImpl) args.nextElement();
							String nodeName = argNode.getAttribute("name");

							if ("cseName".equals(nodeName)) {
								cseName = argNode.getFirstChild().getContent();
							}
						}
						
						Hashtable hashTable = new Hashtable();
						hashTable.put("Command","getServerTrace");
						
					
						// The whole command content node is uploaded with Command=getServerTrace,
						// and the reply is cast to a HashMap whose keys createServerTraceResult
						// reads.
						commandToServer = (HashMap) clientServerCommunicator.uploadObjectToServer(null, commandContentNode, hashTable);
					
						if (MCADAppletServletProtocol.DEBUG_BUILD){
								clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] serverDetailsMap : " +commandToServer);
						}
						commandResult = createServerTraceResult(true, cseName, commandToServer);						
						
					} catch (RuntimeException e) {
						clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] getServerTrace ::: Exception : "+e.getMessage());
						clientDebugLog.printStackTrace(e);
					}
					
					
				} catch (Exception up) {
					DSCClientException.createException(up.getMessage(),up);
				}
				
			}
			else if (szMethodName.equalsIgnoreCase("validateAlertMessage"))
			{ 
				Enumeration args = methodNode.elements();
				// Only the first argument is read; with no arguments nextElement throws, and the
				// general catch returns a failure response.
				IEFXmlNodeImpl argNode = (IEFXmlNodeImpl) args.nextElement();
				String providedMessage = argNode.getFirstChild().getContent();
				String storedMessage = clientContext.getAutomationHelper().getLastAlertMessage();
				// The match is exact and case-sensitive, and the same boolean sets both the result
				// flag and the reason text "true" or "false".
				boolean theResult = (storedMessage.equals(providedMessage));
				commandResult = createResultActual(theResult, ""+theResult);
			}else if (szMethodName.equalsIgnoreCase("setAutomationPlayerMode"))
			{ 
				
				// The mode is an attribute of the method node itself, not an argument; equals is
				// case-sensitive, so "TRUE" or "yes" turn player mode off.
				String strMode = methodNode.getAttribute("mode");
				
				//A missing mode attribute counts as "true"
				boolean mode =  ( (strMode==null) || (strMode.equals("true")) );
				clientContext.getAutomationHelper().setAutomationPlayerMode(mode);
				commandResult = createResultActual(true,"true");
			}
			else if(szArgType.equalsIgnoreCase("parent")){
				Enumeration argNodes = methodNode.elements();
				IEFXmlNodeImpl argNode = (IEFXmlNodeImpl) argNodes.nextElement();
				String nodeValue = argNode.getFirstChild().getContent();

				Class stringClass = Class.forName("java.lang.String");
				Class[] methodArgTypes = new Class[1];
				methodArgTypes[0] = stringClass;

				Object[] methodArgValues = new Object[1];
				methodArgValues[0] = nodeValue;
				// getMethod finds only public methods that take exactly one String, so a method
				// "foo" with type "parent" calls this.foo(firstArgContent); getBusIDFromTNR takes
				// two Strings and cannot be reached this way.
				Method method = this.getClass().getMethod(szMethodName, methodArgTypes);

				// The invoked method must return a String, or the cast throws and the general
				// catch returns a failure response.
				String parentMethodReturn = (String) method.invoke(this, methodArgValues);
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[IEFAutomationCommandHdlr.callAppletMethod] Type parent Method Return:"+parentMethodReturn);
				}

				commandResult = createResultActual(true,parentMethodReturn);
			}


			// The tree table refresh runs only when the dispatch above finished without throwing,
			// since it sits inside the same try.
			if(szRefresh != null && szRefresh.equalsIgnoreCase("true")){
				updateTreeTableWindow();
			}
		}
		catch (InvocationTargetException e)
		{
			// The exception thrown inside the reflectively invoked method is unwrapped, so the
			// failure reason carries its message rather than the wrapper's.
			Throwable error = e.getTargetException();
			String strError = "[IEFAutomationCommandHdlr.callAppletMethod]CRITICAL ERROR: Error while executing the method '"
				+ methodName
				+ "'. Error :"
				+ error.getMessage();
			clientDebugLog.logError(strError);
			clientDebugLog.printStackTrace(error);
			commandResult = createResultActual(false, error.getMessage());
		}
		catch (Exception error)
		{
			String strError = "[IEFAutomationCommandHdlr.callAppletMethod]CRITICAL ERROR: Method '"
				+ methodName
				+ "' doesn't exist on the active command handler. Error :"
				+ error.getMessage();
			clientDebugLog.logError(strError);
			clientDebugLog.printStackTrace(error);
			commandResult = createResultActual(false, error.getMessage());
		}

		return commandResult;
	}
	/**
	 * Builds a response whose info element holds the user stack details, the server log file name
	 * and log when debug is on, and the GCO and LCO XML for cseName; the result id is 1 on success
	 * and 2 on failure.
	 */
	private DSCCommandResult createServerTraceResult(boolean bSuccess, String cseName, HashMap commandToServer) throws DSCClientException
	{		
		int resultID = 2;
		String userStackDetails = null;

		//Create an XML document
		IEFXmlNodeImpl tree = new IEFXmlNodeImpl(1);
		tree.setName("response");

		//Add attributes to the response element
		Hashtable commandOrResponseAttributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		if (bSuccess) {
			commandOrResponseAttributes.put("result", "success");
			resultID = 1;
		} else {
			commandOrResponseAttributes.put("result", "failure");
			resultID = 2;
		}
		userStackDetails = (String)commandToServer.get("userStackDetails");

		tree.setAttributes(commandOrResponseAttributes);
		
		//Add the info element with the stack details to the response
		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		tree.addNode(infoElement);

		IEFXmlNodeImpl stackdetails = new IEFXmlNodeImpl(1);
		stackdetails.setName("stackdetails");
		stackdetails.setContent(userStackDetails);
		infoElement.addNode(stackdetails);
		
		// The server log name and log text are added only when debug is on; any error in this
		// block is ignored, so the response is still sent without them.
		if(this.clientContext.getLCO().isTurnDebugOn()){
		
			try{
				String serverLogFileName = (String)commandToServer.get("serverLogFileName");
				IEFXmlNodeImpl serverlogfilename = new IEFXmlNodeImpl(1);
				serverlogfilename.setName("serverlogfilename");
				serverlogfilename.setContent(serverLogFileName);
				infoElement.addNode(serverlogfilename);
								
				StringBuffer serverLogBuffer = (StringBuffer) commandToServer.get("serverLogBuffer");
				
	
				IEFXmlNodeImpl serverlog = new IEFXmlNodeImpl(1);
				serverlog.setName("serverlog");
				
				IEFXmlNodeImpl cdata = new IEFXmlNodeImpl(4);
				// The log text is Base64-encoded before it goes into the child node.
				cdata.setContent(Base64.encodeString(serverLogBuffer.toString()));
				serverlog.addNode(cdata);
				infoElement.addNode(serverlog);
			}catch(Exception ex){
				
			}
		}
		
		
		
		//Add the GCO for the requested application and the LCO to the response
		try{
			// The LCO XML is built with the same GCO; if either call throws DSCClientException it
			// is logged, and the response keeps whatever was added before the failure.
			infoElement.addNode(this.clientContext.getGCO(cseName).getXmlNode());
			infoElement.addNode(this.clientContext.getLCO().getXmlNode(cseName,this.clientContext.getGCO(cseName)));
		
		}catch (DSCClientException up){
						this.clientDebugLog.logError("[IEFAutomationCommandHdlr.createServerTraceResult]Error while adding GCO, LCO value to response : " + up.getMessage());
						this.clientDebugLog.printStackTrace(up);
						
		}
		
		String strXmlResponse = tree.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFAutomationCommandHdlr.createServerTraceResult]Response created for IEFAutomationCommandHdlr:"+strXmlResponse);
		}
		return new DSCCommandResult(resultID, strXmlResponse, false);
		
	}
	
	/**
	 * Wraps a boolean outcome and a reason string as response/info/reason; success gives
	 * result="success" and id 1, failure gives result="failure" and id 2.
	 */
	private DSCCommandResult createResultActual(boolean bSuccess, String reason) throws MCADException
	{
		int resultID = 2;
		
		//Create an XML document
		IEFXmlNodeImpl tree = new IEFXmlNodeImpl(1);
		tree.setName("response");

		//Add attributes to the response element
		Hashtable commandOrResponseAttributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
		if (bSuccess) {
			commandOrResponseAttributes.put("result", "success");
			resultID = 1;
		} else {
			commandOrResponseAttributes.put("result", "failure");
			resultID = 2;
		}

		tree.setAttributes(commandOrResponseAttributes);
		
		//Add the reason value to the response
		IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		tree.addNode(infoElement);

		IEFXmlNodeImpl reasonElement = new IEFXmlNodeImpl(1);
		reasonElement.setName("reason");
		reasonElement.setContent(reason);
		infoElement.addNode(reasonElement);

		String strXmlResponse = tree.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFAutomationCommandHdlr.createResultActual]Response created for IEFAutomationCommandHdlr:"+strXmlResponse);
		}
		return new DSCCommandResult(resultID, strXmlResponse, false);
		
	}
	
	/**
	 * Returns "clientTotal|clientFree|serverReply", with the first two in bytes from the client
	 * runtime, for example "268435456|104857600|" followed by the server text. When the server
	 * call fails the third part is empty.
	 */
	private String getMemoryStatus()
	{
        //Request a garbage collection so that freeMemory reports a more accurate value
        System.gc();
        
        //Total and free heap of the client VM
		String memoryStatus = Runtime.getRuntime().totalMemory() +
		                     "|" + Runtime.getRuntime().freeMemory(); 
		
		String heapFreeMemory = "";
		
		try {
				Hashtable hashTable = new Hashtable();
				hashTable.put("Command","getHeapFreeMemory");
				hashTable.put("IntegrationName", this.command.getApplication());
				// The server reads the request from the Command and IntegrationName entries; the
				// uploaded object is a fixed string.
				heapFreeMemory = (String) this.appletServletCommunicator.uploadObjectToServer(null, "Some thing", hashTable);
		}catch(Exception up){
			clientDebugLog.logError("[IEFAutomationCommandHdlr.getMemoryStatus]Error: " + up.getMessage());
			clientDebugLog.printStackTrace(up);
		}			    
		
		memoryStatus += "|" + heapFreeMemory;
		return memoryStatus;
	}
	
	
	/**
	 * Looks up a bus id on the server. For bus type "TNR" the input is sent as-is with Command
	 * getBusIDFromTNR. For "PID" or "LID" the input is split on '|' into name, alias and revision
	 * and sent as an MQL print command. The server's reply is returned as a string.
	 */
	public String getBusIDFromTNR(String inputBusTNRDetails,String busType) throws DSCClientException
	{
		Hashtable hashTable = null;
		String responseXML = "";
		try {
			
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				this.clientDebugLog.logDebug("[IEFAutomationCommandHdlr.getBusIDFromTNR] inputBusTNRDetails : " +inputBusTNRDetails);
			}
			
			hashTable = new Hashtable();
			
			
			if("TNR".equals(busType))
				hashTable.put("Command", "getBusIDFromTNR");
			else if("PID".equals(busType) || "LID".equals(busType))
			{
				// StringTokenizer skips empty fields, so "A||1" gives only two tokens, and the
				// third nextElement throws into the catch block.
				StringTokenizer tokens = new StringTokenizer(inputBusTNRDetails,"|");
				String busName = (String)tokens.nextElement();
				String busAlias = (String)tokens.nextElement();
				String busRevision = (String)tokens.nextElement();
				
				//print bus "$1" "$2" "$3" select physicalid|logicalid dump |
				StringBuffer str = new StringBuffer("print bus \"");
				str.append(quoteMQLValue(busName));
				str.append("\" \"");
				str.append(quoteMQLValue(busAlias));
				str.append("\" \"");
				str.append(quoteMQLValue(busRevision));
				str.append("\" select ");
				if("PID".equals(busType))
					str.append("physicalid dump |");
				if("LID".equals(busType))
					str.append("logicalid dump |");
				
				hashTable.put("Command", "handleMQLCommand");
				hashTable.put("IntegrationName", integrationName);
				hashTable.put("ArgMQLCommandContent", str.toString());
				
				
			}
			
			responseXML = (String) this.appletServletCommunicator.uploadObjectToServer(null, inputBusTNRDetails, hashTable);
		}
		catch (Exception up) {
			this.clientDebugLog.logError("[IEFAutomationCommandHdlr.checkIfLocked] Failed while getting bus ID. Error :" + up.getMessage());
			DSCClientException.createException(up.getMessage(), up);
			
		}
		
		return responseXML;
	}

	/**
	 * Puts a backslash before each backslash and double quote so the value stays inside one quoted
	 * MQL argument, for example ab"c becomes ab\"c.
	 */
	private static String quoteMQLValue(String value)
	{
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '"')
				escaped.append('\\');
			escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * Reads the first two "argument" children. The one named designName, ignoring case, gives the
	 * design name and the other gives the parent name. Fewer than two arguments makes nextElement
	 * throw, and an absent tree table UI object yields an empty string.
	 */
	private String getTreeTableNodeID(IEFXmlNodeImpl methodNode){
		String treeTableNodeID = "";

		Enumeration argNodes = methodNode.getChildrenByName("argument");
		IEFXmlNode nodeA = (IEFXmlNode) argNodes.nextElement();
		IEFXmlNode nodeB = (IEFXmlNode) argNodes.nextElement();

		String designName = "";
		String parentDesignName = "";

		if(nodeA.getAttribute("name").equalsIgnoreCase("designName")){
			designName = nodeA.getFirstChild().getContent();
			parentDesignName = nodeB.getFirstChild().getContent();
		}else{
			designName = nodeB.getFirstChild().getContent();
			parentDesignName = nodeA.getFirstChild().getContent();
		}

		IEFTreeTable treeProcessor = (IEFTreeTable) this.commandController.getUIObject();
		if(treeProcessor != null){
			treeTableNodeID = treeProcessor.getTreeTableNodeID(designName,parentDesignName);
		}
		return treeTableNodeID;
	}
	
	/**
	 * Calls the page's JavaScript updateTreeTableWindow function with the single argument
	 * "refresh".
	 */
	private void updateTreeTableWindow(){
		//Refresh the TreeTable
		String argsarray[] = new String[1];
		argsarray[0] = "refresh";
		this.uiManager.callJavaScriptMethod("updateTreeTableWindow", argsarray);
	}
}
