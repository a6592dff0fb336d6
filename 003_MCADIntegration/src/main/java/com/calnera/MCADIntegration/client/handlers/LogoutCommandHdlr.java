package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * <p>LogoutCommandHdlr is responsible for executing logout command.</p>
 */
public class LogoutCommandHdlr extends CommandHdlr {

	/**
	 * LogoutCommandHdlr constructor
	 * @param cName command name this handler is associated with
	 * @param context the context this handler is providing command execution for
	 */
	public LogoutCommandHdlr(String cName, DSCClientContext context){
		super(cName, context);
	}
	
	/**
	 * @param cmd the command to execute
	 * @return the result of executing the command
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		try{
			command = cmd;
			commandResult = doLogOut();
			// Login status is cleared even when doLogOut caught an error and returned null. This
			// line is skipped only if doLogOut itself throws.
			clientContext.setUserLoginStatus(Boolean.FALSE.toString());
		}catch(Throwable t){
			String errMsg = "[LogoutCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(t);
		}
		
		return commandResult;
	}
	
	/**
	 * <p> Performs the logout. Creates and returns the logout response.
	 * @return the result of executing the logout command
	 */
	private DSCCommandResult doLogOut(){
		DSCCommandResult cmdRes = null;
		if(MCADAppletServletProtocol.DEBUG_BUILD == true){
			clientDebugLog.logDebug("[LogoutCommandHdlr.doLogOut] ....");
		}
		try{
			IEFXmlNodeImpl nResp = new IEFXmlNodeImpl(1);
			nResp.setName("response");
			// The response carries the fixed content "dologout" alongside its success attributes.
			nResp.setContent("dologout");
			Hashtable ht = new Hashtable();
			ht.put("cname", "logout");
			ht.put("iid", "1");
			ht.put("result", "success");
			nResp.setAttributes(ht);
			String sResp = nResp.getXmlString();
			// Unlike the other handlers here, the logout result is built with true as its third
			// argument.
			cmdRes = new DSCCommandResult(DSCCommandResult.SUCCESS, sResp, true);
		}catch(Exception ex){
			String errMsg = "[LogoutCommandHdlr.checkLoggedIn]CRITICAL ERROR: Error while executing the login check. Error :" + ex.getMessage();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(ex);
		}
		return cmdRes;
	}
	
}
