/*
 * Runs a single MQL statement on the server for a client command and wraps the server's reply in
 * an XML response. execute checks that the command content's first child is an "mql" node and
 * reads the statement from that node's first child. executeMQLCommand sends the statement as a
 * "handleMQLCommand" request, and createResult builds the response node. execute stores the
 * command in a field that both helpers read, so it must be set before either of them runs.
 * Exceptions raised along the way are caught in execute and become a failure response carrying an
 * error code.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * <p> MQL Command handler is responsible for executing MQL command on server.</p>
 */
public class MQLCommandHdlr extends CommandHdlr {

	/**
	 *	The MQL command.
	 */
	private DSCCommand command = null;
	
	/**
	 * @param cName the handler's command name
	 * @param context the context in which this MQL command is executed
	 */
	public MQLCommandHdlr(String cName, DSCClientContext context){
		super(cName, context);
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[MQLCommandHdlr.execute]........");
		}
		command = cmd;
		DSCCommandResult cmdRes = null;
		IEFXmlNode ndContent = command.getCommandContent();
		try{
			// Content with no child elements is treated like a first child that is not "mql": both
			// report the same message with the command string appended.
			if(ndContent.elements().hasMoreElements()){
				IEFXmlNode ndMQLCommand = ndContent.getFirstChild();
				if(ndMQLCommand.getName().equals("mql")){
					
					String sCommandContent = ndMQLCommand.getFirstChild().getContent();
					if(sCommandContent == null){
						DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"), null);
					}
					if(MCADAppletServletProtocol.DEBUG_BUILD == true){
						clientDebugLog.logDebug("[MQLCommandHdlr.execute]Before calling the Server.......");
					}
					String sRes = executeMQLCommand(sCommandContent);
					if(MCADAppletServletProtocol.DEBUG_BUILD == true){
						clientDebugLog.logDebug("[MQLCommandHdlr.execute]After  get response from Server.......");
					}
					// "StateSuccessful" is the marker that createResult compares, ignoring case,
					// to decide whether to build a success response.
					cmdRes = createResult("StateSuccessful", sRes);
				}
				else{
					DSCClientException.createException((clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString()), null);
				}
			}
			else{
				DSCClientException.createException((clientResourceBundle.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE") + command.getCommandString()), null);
			}
		}catch(Exception ex){
			clientDebugLog.printStackTrace(ex);
			String errorMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0081200093"),ex);
			// The error code is passed as the state, so createResult writes it into the errorcode
			// attribute and puts errorMsg under a reason element.
			cmdRes = createResult(DSCClientException.getErrorCode("IEF0081200093",ex), errorMsg );
		}
		return cmdRes;
	}
	
	/**
	 * Executes the mql command passed in the parameter on the server
	 * @param sCommand String representing the command to be executed
	 * @return the String representing the result of this command execution received from the server
	 * @throws DSCClientException
	 */
	private String executeMQLCommand(String sCommand) throws DSCClientException{
		String retObj = "";
		try{
			// An absent or blank clonecontext attribute becomes "false" before it is forwarded to
			// the server as USE_CLONED_CONTEXT.
			String sUseClonedContext = command.getCommandContent().getAttribute("clonecontext");
			if((sUseClonedContext == null) || sUseClonedContext.equals("")){
				sUseClonedContext = String.valueOf("false");
			}
			if(MCADAppletServletProtocol.DEBUG_BUILD == true){
				clientDebugLog.logDebug("[MQLCommandHdlr.executeMQLCommand] Sending MQLCommand to server for execution....");
			}
			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
			Hashtable h = new Hashtable();
			h.put("Command", "handleMQLCommand");
			h.put("USE_CLONED_CONTEXT", sUseClonedContext);
			h.put("IntegrationName", command.getApplication());
			h.put("ArgMQLCommandContent", sCommand);
			// The request type travels in the table's "Command" entry, and the second argument is
			// a fixed string. A reply that is not a String fails the cast and goes to the catch
			// below.
			retObj = (String)clientServerCommunicator.uploadObjectToServer(null, "Some thing", h);
			if(MCADAppletServletProtocol.DEBUG_BUILD == true){
				clientDebugLog.logDebug("[MQLCommandHdlr.executeMQLCommand] Server successfully executed MQLCommand. Command result :" + retObj );
			}
		}catch(Exception ex){
			// Any failure, including the cast, is handed to createException with the original
			// exception as its cause. If execution continues past it, retObj is still "".
			DSCClientException.createException(ex.getMessage(), ex);
		}
		return retObj;
	}
	
	
	/**
	 * Creates and returns the result of executing the MQL command
	 * @param state String denoting the execution state
	 * @param retObj the result received from the server
	 * @return DSCCommandResult encapsulating the result of this MQL command
	 */
	private DSCCommandResult createResult(String state, String retObj ){
		// 1 is the success state and 2 the failure state given to DSCCommandResult.
		int cmdStateNum = 1;
		IEFXmlNodeImpl nResp = new IEFXmlNodeImpl(1);
		nResp.setName("response");		
		// The response starts from the request's own attributes, so it echoes them, with result
		// and possibly errorcode added.
		Hashtable ht =((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(state.equalsIgnoreCase("StateSuccessful")){
			ht.put("result", "success");
		}else{
			ht.put("result", "failure");
			// For example, state "IEF0081200093" gives result="failure" and
			// errorcode="IEF0081200093", while "StateFailed" gives a failure with no errorcode.
			// This test matches case exactly, but the success test above ignores case.
			if(state.equals("StateFailed") == false){
				ht.put("errorcode", state);
			}
		}
		nResp.setAttributes(ht);

		IEFXmlNodeImpl ndInfo = new IEFXmlNodeImpl(1);
		ndInfo.setName("info");
		if(state.equalsIgnoreCase("StateSuccessful") == false){
			IEFXmlNodeImpl ndReason = new IEFXmlNodeImpl(1);
			ndReason.setName("reason");
			ndReason.setContent(retObj);		
			ndInfo.addNode(ndReason);
			cmdStateNum = 2;
		}else{
			// On success, the server text goes straight under info in a type-8 node, with no
			// reason element around it.
			IEFXmlNodeImpl ndRetObj = new IEFXmlNodeImpl(8);
			ndRetObj.setContent(retObj);		
			ndInfo.addNode(ndRetObj);
		}
		nResp.addNode(ndInfo);
		String sResp = nResp.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[MQLCommandHdlr.createResultActual]Response created for MQLCommandHdlr:"+sResp);
		}
		// The result is also stored in the inherited commandResult field as well as returned.
		commandResult = new DSCCommandResult(cmdStateNum, sResp, false);
		return commandResult;
   }

}
