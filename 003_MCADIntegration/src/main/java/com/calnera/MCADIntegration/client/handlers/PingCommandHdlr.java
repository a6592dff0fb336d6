package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * <p>This handler is responsible for answering the ping command.</p>
 *
 */
public class PingCommandHdlr extends CommandHdlr {

	/**
	 *	The ping command
	 */
	private DSCCommand command = null;
	
	/**
	 * @param cName the ping command name
	 * @param context the ClientContext in which the ping command is executing
	 */
	public PingCommandHdlr(String cName, DSCClientContext context){
		super(cName, context);
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[PingCommandHdlr.execute]........");
		}
		command = cmd;
		try{
			if(MCADAppletServletProtocol.DEBUG_BUILD == true){
				clientDebugLog.logDebug("[PingCommandHdlr.execute]Ping getting executed");
			}
			// Any exception while reading the message, such as a missing key, produces a failure
			// response carrying that exception's message.
			String res = clientResourceBundle.getString("mcadIntegration.Applet.Message.ServerListeningOnPort"); 
			commandResult = createResult(true,res);
		}catch(Exception ex){
			clientDebugLog.printStackTrace(ex);
			commandResult = createResult(false, ex.getMessage());
		}
		return commandResult;
	}

	/**
	 * Creates and returns the result of the ping command
	 * 
	 * @param isSuccessful flag whether ping succeeded or not
	 * @param retObj the message to put in the response
	 * @return DSCCommandResult encapsulating the ping response
	 */
	private DSCCommandResult createResult(boolean isSuccessful, String retObj ){
		int cmdStateNum = 1;
		IEFXmlNodeImpl nResp = new IEFXmlNodeImpl(1);
		nResp.setName("response");		
		// The ping response echoes the request's attributes, with result set to success or
		// failure.
		Hashtable ht =((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(isSuccessful){
			ht.put("result", "success");
		}else{
			ht.put("result", "failure");
		}
		nResp.setAttributes(ht);

		IEFXmlNodeImpl ndInfo = new IEFXmlNodeImpl(1);
		ndInfo.setName("info");
		// On success the message becomes info's own content with state 1. On failure it goes into
		// a reason child with state 2.
		if(isSuccessful){
			ndInfo.setContent(retObj);
		}else{
			IEFXmlNodeImpl ndReason = new IEFXmlNodeImpl(1);
			ndReason.setName("reason");
			ndReason.setContent(retObj);		
			ndInfo.addNode(ndReason);
			cmdStateNum = 2;
		}
		nResp.addNode(ndInfo);
		String sResp = nResp.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[PingCommandHdlr.createResultActual]Response created for PingCommandHdlr:"+sResp);
		}
		return new DSCCommandResult(cmdStateNum, sResp, false);
	}


}
