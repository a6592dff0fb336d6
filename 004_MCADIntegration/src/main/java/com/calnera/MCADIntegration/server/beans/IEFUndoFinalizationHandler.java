/*
 * Handles the "UndoFinalize" browser command on top of the shared browser command handler, passing
 * false to its constructor and titling the page with the Demote heading resource. After the result
 * it only logs a start message; any logging error goes to createException.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFUndoFinalizationHandler extends IEFBrowserCommandHandler
{
    public IEFUndoFinalizationHandler(Context context, Hashtable inputData, 
                        MCADIntegrationSessionData sessionData, String integrationName) throws Exception
    {
        super(context, inputData, sessionData, integrationName, false);
        _commandName = "UndoFinalize";
        _pageHeader = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Title.Demote");
    }//  End of Constructor
       

    @Override
    public void postProcessResult(Context context, Hashtable requestPropertiesTable, Hashtable results) throws MCADException
    {
        try
        {
            _logger.log("[IEFUndoFinalizationHandler.postProcessResult]..Start", MCADLogger.GENERAL);
        }
        catch (Exception e)
        {
            System.out.println("[IEFUndoFinalizationHandler.postProcessResult] : Caught Exception ...." + e.getMessage());
            MCADServerException.createException(e.getMessage(),e);
        }
        finally
        {
            // The temporary directory is cleared in finally, so it is emptied whether or not
            // logging succeeded.
            this._tempDirectory.clear();
        }
    }//End of postProcessResult
}//End of class
