/*
 * Handles the EBOM synchronization browser command: the constructor passes its arguments with a
 * false flag to IEFBrowserCommandHandler, then sets the command name and a page header from the
 * server resource bundle. postProcessResult only logs a start line and then clears the temporary
 * directory.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;

public class MCADEBOMSynchronizationHandler extends IEFBrowserCommandHandler {

	public MCADEBOMSynchronizationHandler(	Context context, 
			                              	Hashtable argTable,
			                              	MCADIntegrationSessionData integSessionData,
											String _operationUID) throws Exception {
		super(context, argTable, integSessionData, _operationUID, false);
		
		_commandName    = "EBOMSynchronize";
		_pageHeader = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Title.EBOMSynch");		
	}

	public void postProcessResult(Context context, Hashtable argTable, Hashtable preparedOutput) throws MCADException {
		try {
			_logger.log("[MCADEBOMSynchronizationHandler.postProcessResult]..Start", MCADLogger.GENERAL);
			
		} catch (Exception e) {
			System.out.println("[MCADEBOMSynchronizationHandler.postProcessResult] : Caught Exception ...." + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);	
		} finally {
			// Clearing in finally runs whether or not the logging step throws.
			_tempDirectory.clear();
		}
		return ;
	}
}
