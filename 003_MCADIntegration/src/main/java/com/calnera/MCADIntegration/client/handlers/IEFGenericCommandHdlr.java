/*
 * Forwards a command to the server as is. execute sends the command content, with the command name
 * and application as args, through appletServletCommunicator and wraps the returned XML node in a
 * response. status becomes PROGRESS on entry and COMPLETE on both the success and failure paths.
 * Failures are logged and turned into a response whose reason is the exception message, with an
 * errorcode attribute when the code differs from the generic "StateFailed".
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.InputStream;
import java.util.Hashtable;

public class IEFGenericCommandHdlr extends CommandHdlr {

	
	public IEFGenericCommandHdlr(String integrationName ,DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	public DSCCommandResult execute(DSCCommand command) {
		this.status = CommandHdlr.PROGRESS;
		
		try{
			// Stored before the server call so that createResult can read the request attributes
			// on either path.
			this.command = command;
			IEFXmlNode initialCommandContentAsXmlNode = command.getCommandContent();
			Hashtable args = new Hashtable();
			args.put("Command", command.getCommandName());
			args.put("IntegrationName",command.getApplication());
			String inptStream = null;
			IEFXmlNode responseXmlNode = (IEFXmlNode)appletServletCommunicator.uploadObjectToServer(inptStream, initialCommandContentAsXmlNode,args);
			// An empty error code is passed on success; createResult only looks at errorCode in
			// the failure branch.
			this.commandResult = createResult(responseXmlNode, true,"");
			
		}catch(Exception e){
			String errorMessage =  "[IEFGenericCommandHdlr.execute]CRITICAL ERROR: "
				+ "Error while executing the command. Error :" + e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			this.commandResult = createResult(e.getMessage(), false,errorCode);

			this.status = CommandHdlr.COMPLETE;
			return this.commandResult;			
		}

		this.status = CommandHdlr.COMPLETE;
		return this.commandResult;
	}

	/**
	 * content must be an IEFXmlNode when success is true and the message String when it is false;
	 * the casts below depend on that pairing. The returned code is 1 for success and 2 for
	 * failure.
	 */
	private DSCCommandResult createResult(Object content, boolean success,String errorCode) {
		int commNum = 1;
		
		IEFXmlNode res = new IEFXmlNodeImpl(1);
		res.setName("response");

		
		Hashtable attributesHashTable = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(success) {
			attributesHashTable.put("result", "success");
			commNum = 1;
		} else {
			attributesHashTable.put("result", "failure");
			commNum = 2;
			
			// Example: a null code, an empty code or "StateFailed" adds no errorcode attribute,
			// while any other code is copied onto the response.
			if(null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
				attributesHashTable.put("errorcode",errorCode);
			}
		}

		res.setAttributes(attributesHashTable);

		IEFXmlNode subnode = new IEFXmlNodeImpl(1);
		subnode.setName("info");

		if(success) {
			subnode.addNode((IEFXmlNode)content);
		} else {
			commNum = 2;
			IEFXmlNode subsubnode = new IEFXmlNodeImpl(1);
			subsubnode.setName("reason");
			subsubnode.setContent((String)content);
			subnode.addNode(subsubnode);
		}

		res.addNode(subnode);

		String resultXML = res.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFGenericCommandHdlr.createResult]Response created :" + resultXML);

		return new DSCCommandResult(commNum, resultXML,false);
	}
	
}
