/*
 * Serves two automation requests for a session. One runs a named program through MQL and, when
 * debug is on, also reads the whole server log, then puts both into a map sent back as a
 * successful response. The other forwards an MQL command plus client-supplied file contents to a
 * server-side JPO and wraps what it returns. Both take the session's logger and context from
 * MCADIntegrationSessionData. getServerTrace returns null if anything in its outer try fails,
 * while handleMQLWithFiles turns any exception into a StateFailed response.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 *
 * Command for Automation Use cases
 * 
 */
public class IEFAutomationManager extends IEFManager {
	
	/**
	 * Stores the servlet request parameters in the inherited parametersTable; each handler method
	 * separately receives its own parameters argument.
	 */
	public IEFAutomationManager(Hashtable httpServletRequestParameters) {
		super.parametersTable = httpServletRequestParameters;
	}

	//initiated from client side when all executions done
	public IEFServerResponse getServerTrace(Hashtable parameters,Object command, MCADIntegrationSessionData sessionData){
		// Stays null unless every step reaches the constructor below, so a caught exception makes
		// the method return null.
		IEFServerResponse response = null;
		HashMap data = new HashMap();
		MCADServerLogger log = sessionData.getLogger();
		StringBuffer serverLogBufer = new StringBuffer();
		
		// Stays empty unless the MQL command succeeds, and is sent as userStackDetails either way.
		String useStackDetails = "";
		log.logDebug("[IEFAutomationManager.getServerTrace] started");

		try {
			MQLCommand mqlCmd = new MQLCommand();
			
			boolean cmdSuccess = true;
			try {
				String execProgCmd = "exec prog $1";

				// The program name is bound to $1 as an argument instead of being concatenated
				// into the command string.
				cmdSuccess = mqlCmd.executeCommand(sessionData.getContext(), execProgCmd, new String[]{"eServiceHelpAbout.tcl"});

				// On success the command's text output becomes userStackDetails; otherwise the MQL
				// error text is handed to MCADServerException.createException.
				if (cmdSuccess) {
					useStackDetails = mqlCmd.getResult();
				} else {
					String errorMessage = mqlCmd.getError();
					MCADServerException.createException(errorMessage, null);
				}

			} catch (MatrixException matEx) {
				MCADServerException.createException(matEx.getMessage(), matEx);
			}
			
			log.log("[IEFAutomationManager.getServerTrace] userStackDetails : "+useStackDetails,MCADLogger.DEBUG);
			
			data.put("userStackDetails", useStackDetails);
			
			// The log file is read and returned only when debug is turned on in the local
			// configuration; otherwise the map holds just userStackDetails.
			if(sessionData.getLocalConfigObject().isTurnDebugOn()){
				// Reads the entire current log file into memory, appending a newline after each
				// line because readLine strips line terminators.
				BufferedReader br = new BufferedReader(new FileReader(log.getLogFile()));
				String line = null;
				while ((line = br.readLine()) != null) {
					serverLogBufer.append(line);
					serverLogBufer.append('\n');
				}
				br.close();
				// The StringBuffer itself is stored rather than a String, alongside the bare file
				// name without its directory.
				data.put("serverLogBuffer", serverLogBufer);
				data.put("serverLogFileName", log.getLogFile().getName());
			}

			response = new IEFServerResponse(data, "StateSuccessful");
			
		}catch(Exception e){
			// Errors are only logged here and no failure response is built, so the caller receives
			// null.
			log.logDebug("[IEFAutomationManager:getServerTrace] Exception : "+e.getMessage());
			log.printStackTrace(e);
		}
		return response;
	}
	
	
	/**
	 * Packs the client's mqlCommand parameter, the client OS flag and the file contents into a map
	 * and runs the handleMQLWithFiles method of the IEFODTUtils JPO with it.
	 */
	public IEFServerResponse handleMQLWithFiles(Hashtable parameters, Object fileContents,MCADIntegrationSessionData sessionData) throws MCADException {
		IEFServerResponse response  = null;
		MCADMxUtil util = null;
		HashMap programArgs = null;
		Context context = null;
		MCADServerLogger logger = null;
				
		logger = sessionData.getLogger();
		logger.log("[IEFAutomationManager.handleMQLWithFiles]Entered handleMQLWithFiles",MCADLogger.DEBUG);

		try {

			context = sessionData.getContext();

			// Read from the per-call parameters table, not from the table stored by the
			// constructor.
			String mqlCommand = getServletParameter(parameters, "mqlCommand");
			
			logger.log("[IEFAutomationManager.handleMQLWithFiles] mqlCommand = "+mqlCommand,MCADLogger.DEBUG);
			
			programArgs = new HashMap();
			programArgs.put("mqlCommand",mqlCommand);
			// Boxed as a Boolean so it can sit in the HashMap that JPO.packArgs packs for the JPO
			// call.
			programArgs.put("ClientOSIsWindows", new Boolean(sessionData.getClientOSIsWindows()));
			programArgs.put("FileContents",fileContents);
			util = new MCADMxUtil(context, logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
			// The JPO runs under the session context, and its return value goes to
			// getResponseObject unchanged.
			response = getResponseObject(util.executeJPO(context, "IEFODTUtils", "handleMQLWithFiles", JPO.packArgs(programArgs)),"StateSuccessful");
		} catch (Exception ex) {
			String errorMessage = ex.getMessage();
			logger.log("[IEFAutomationManager.handleMQLWithFiles]CRITICAL ERROR: Failed while executing the command. Error :" + errorMessage,MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(ex);
			// Any exception, including a JPO failure, becomes a StateFailed response carrying the
			// exception message, which may itself be null.
			response = getResponseObject(errorMessage, "StateFailed");
		}
		
		return response;
	}
	
}
