/*
 * Handles the browser "Purge" command by building on the generic command handler. The constructor
 * hands the context, parameter table, session data and integration name to the parent with a false
 * flag, then sets the command name and a page header taken from the server resource bundle. The
 * post-processing step changes nothing and only writes a log line.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;

public class MCADPurgeBusinessObjectHandler extends IEFBrowserCommandHandler 
{
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param parametersTable
	 * @param sessionData
	 * @param integrationName
	 * @throws Exception
	 */
	public MCADPurgeBusinessObjectHandler(Context context, Hashtable parametersTable, MCADIntegrationSessionData sessionData,
								String integrationName) throws Exception 
	{
		// Java requires the parent constructor to run before the fields below are assigned.
		super(context, parametersTable, sessionData, integrationName, false);
		_commandName = "Purge";
        // The header text is read from the resource bundle by key rather than written as a
        // literal.
        _pageHeader = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Title.Purge");

	}
	/* 
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.MCADIntegration.server.beans.IEFBrowserCommandHandler#postProcessResult(matrix.db.Context, java.util.Hashtable, java.util.Hashtable)
	 */
	public void postProcessResult(Context context, Hashtable JPOArgsTable, Hashtable resultDataTable) throws MCADException
	{
		try 
		{
			// Purge needs no post-processing, so both tables are left as they are.
			_logger.log("[MCADFinalizationHandler.postProcessResult]..Do nothing", MCADLogger.GENERAL);
		} 
		catch (Exception ex) 
		{
			System.out.println("[MCADPurgeHandler.postProcessResult] : Caught Exception ...." + ex.getMessage());
			MCADServerException.createException(ex.getMessage(),ex);
		}
	}

}
