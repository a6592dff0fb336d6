/*
 * Handles the Finalize command, whose page header uses the Promote title. isOperationSuccessful
 * reads the JPO's execution status and, on failure, passes the status message joined with any
 * client task list error, formatted as an HTML table, to MCADServerException.createException.
 * createArgumentForJPO adds the global configuration, language, operation id and file server path
 * to the inherited JPOArgsTable and packs it for the JPO call.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.JPO;

public class MCADFinalizationHandler  extends IEFBrowserCommandHandler {

	public MCADFinalizationHandler(	Context context, 
			                              	Hashtable argTable,
			                              	MCADIntegrationSessionData integSessionData,
											String _operationUID) throws Exception {
		super(context, argTable, integSessionData, _operationUID, false);
		
		_commandName    = "Finalize";
		_pageHeader = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Title.Promote");		
	}

	public void postProcessResult(Context context, Hashtable argTable, Hashtable preparedOutput) throws MCADException {
		try {
			_logger.log("[MCADFinalizationHandler.postProcessResult]..Start", MCADLogger.GENERAL);
			
		} catch (Exception e) {
			System.out.println("[MCADFinalizationHandler.postProcessResult] : Caught Exception ...." + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);	
		} finally {
			_tempDirectory.clear();
		}
		return ;
	}

	protected boolean isOperationSuccessful(Context context, Hashtable result) throws MCADException {
		boolean isPromoted = false;
		// The status must equal "true" ignoring case; a missing "jpoExecutionStatus" entry gives a
		// null here and throws NullPointerException.
		if( ((String)result.get("jpoExecutionStatus")).equalsIgnoreCase("true")) {
			isPromoted = true;			
		}
		else {
			String statusMsg = (String)result.get("jpoStatusMessage");
			String errMessage = _util.getErrorMessageFromClientTaskList(context).trim();
			if (errMessage!=null && !(errMessage.equals(""))) {
	            // A non-empty task list error is wrapped into an HTML error table.
	            DSCServerErrorMessageTable errTable = new DSCServerErrorMessageTable(context, _globalConfig, _util,  _serverResourceBundle);
	            errTable.addOtherErrorMessage(errMessage);
	            errMessage = errTable.getErrorMessageHTMLTable();
	        }
			MCADServerException.createException(statusMsg + errMessage, null);
		}
		return isPromoted;
	}
	
    protected String[] createArgumentForJPO() throws MCADException {        
		String[] jpoArgs = new String[2];
		
        try{
		    JPOArgsTable.put("GCOObject", _globalConfig);
		    JPOArgsTable.put("LanguageName", _serverResourceBundle.getLanguageName());
		    JPOArgsTable.put("OperationUID", _operationUID);
            JPOArgsTable.put("mcsURL", _integSessionData.geteFCSMCSPath());            
           
		    // The first two strings from JPO.packArgs are copied so the caller receives exactly
		    // two arguments.
		    String[] packedArgTable = JPO.packArgs( JPOArgsTable );
		    jpoArgs[0] = packedArgTable[0];
		    jpoArgs[1] = packedArgTable[1];
        }
		catch (Exception e) {
            // The array is created before the try block, so on this path it may be returned still
            // holding nulls.
            _logger.logError("[createArgumentForJPO] Exception...");
			MCADServerException.createException(e.getMessage(), e); 
		}
		return jpoArgs ;
	}    
}
