package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFNotificationHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Hashtable;

import matrix.db.Context;

/**
 * This Class Manages all the NotificatioHandlers from Client Side.
*/

public class IEFNotificationActionManager extends IEFManager {

    /**
     * Keeps the given table in the inherited parametersTable.
     */
    public IEFNotificationActionManager(Hashtable parameterTable) {
        parametersTable = parameterTable;
    }

    /**
      * @param requestTable - Hashtable which contains the parameters of the request.
      * @param inputObject  - this will be got with the notification xml string
      * @param integSessionData - MCADIntegrationSessionData has all the information that's preserved during a session.
	  * This methods retrieves paged notifications from the server
	  * @return IEFServerResponse
      */
    public IEFServerResponse handleNotificationGetPaged(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData) {
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
		logger.log("[IEFNotificationActionManager.handlenotificationsgetpaged]InputStream received for Search...",MCADLogger.DEBUG);
        
        try 
		{
            Context context = integSessionData.getContext();
            String integName = getServletParameter(requestTable,"IntegrationName");
            IEFNotificationHandler objNotificationHandler = new IEFNotificationHandler(context, integSessionData,integName);
		
            // A null result is not a failure; it returns the IEF0072200045 message with that code
            // in place of "StateSuccessful".
            ArrayList mapAllFields = objNotificationHandler.getPagedNotification(context,(IEFXmlNode) inputObject);
			if(mapAllFields == null)
			{
				iefResponse = getResponseObject(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200045"),"IEF0072200045");
			}
			else
			{
				iefResponse = getResponseObject(mapAllFields, "StateSuccessful");
			}
        }
        catch (Throwable e) 
		{
			// The same resource key and code serve as the fallback for any exception, so the
			// client sees one error identity for both the empty and the failed case.
			String sMessage = MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200045"), e);
			String sCode = MCADServerException.getErrorCode("IEF0072200045", e);
			logger.log("[IEFNotificationActionManager.handlenotificationsgetpaged]CRITICAL ERROR: Failed while executing the command. Error :"+ sMessage, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            iefResponse = this.getResponseObject(sMessage, sCode);
        }
        return iefResponse;
    }
	
	 /**
      * @param requestTable - Hashtable which contains the parameters of the request.
      * @param inputObject  - this will be got with the notification xml string
      * @param integSessionData - MCADIntegrationSessionData has all the information that's preserved during a session.
	  * This methods retrieves new notifications from the server
	  * @return IEFServerResponse
      */
	 public IEFServerResponse handleNotificationGetNew(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData) {
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
		logger.log("[IEFNotificationActionManager.handlenotificationsgetnew]InputStream received for Search...",MCADLogger.DEBUG);
        
        try 
		{
            Context context = integSessionData.getContext();
            String integName = getServletParameter(requestTable,"IntegrationName");
            IEFNotificationHandler objNotificationHandler = new IEFNotificationHandler(context, integSessionData,integName);
		
            // As with the paged call, null means no result and is reported with the IEF0072200045
            // code, not as an exception.
            ArrayList allNewNotificatons = objNotificationHandler.getNewNotification(context,(IEFXmlNode) inputObject);
			if(allNewNotificatons == null)
			{
				iefResponse = getResponseObject(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200045"),"IEF0072200045");
			}
			else
			{
				iefResponse = getResponseObject(allNewNotificatons, "StateSuccessful");
			}
        }
        catch (Throwable e) 
		{
			// Failures reuse the IEF0072200045 message and code, adjusted by MCADServerException
			// from the exception.
			String sMessage = MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200045"), e);
			String sCode = MCADServerException.getErrorCode("IEF0072200045", e);
			logger.log("[IEFNotificationActionManager.handlenotificationsgetnew]CRITICAL ERROR: Failed while executing the command. Error :"+ sMessage, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            iefResponse = this.getResponseObject(sMessage, sCode);
        }
        return iefResponse;
    }

	
	
}
