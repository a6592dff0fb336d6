/*
 * Runs a team-workspace action sent by the client and returns its result as a server response. The
 * integration name from the parameter table and the session context go into a new
 * IEFTeamWorkspaceActionsHelper, which receives the request object as an IEFXmlNode and decides
 * what to do. Any failure is turned into a localized message and an error code derived from the
 * exception through MCADServerException.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFTeamWorkspaceActionsHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFTeamWorkspaceActionsManager extends IEFManager {
    public IEFTeamWorkspaceActionsManager(Hashtable parameterTable) {
        this.parametersTable = parameterTable;
    }

    public IEFServerResponse handleWorkspaceActions(Hashtable parameterTable, Object data,
                                                     MCADIntegrationSessionData sessionData) {
        IEFServerResponse returnResponse = null;
        Object customManager = null;

        MCADServerLogger logger = sessionData.getLogger();
        logger.log("[IEFTeamWorkspaceActionsManager.handleWorkspaceActions]InputStream received from Client...",
                MCADLogger.DEBUG);

        try {
            Context context = sessionData.getContext();
            String integration_name = getServletParameter(parameterTable, "IntegrationName");

            // A new helper is built for every request, so no state carries over between calls.
            IEFTeamWorkspaceActionsHelper handler = new IEFTeamWorkspaceActionsHelper(
                    context, sessionData, integration_name);

            // The request object must be an IEFXmlNode; anything else throws ClassCastException,
            // which the catch below reports like any other failure.
            Object returnObject = handler.handleAction(context, (IEFXmlNode) data);

            returnResponse = getResponseObject(returnObject, "StateSuccessful");
        } catch (Throwable ex) {
            // The localized text for IEF0192200285 is the base message, and MCADServerException
            // combines it with the exception to form the reply text.
            String string_message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0192200285");
            String message = MCADServerException.getErrorMessage (string_message, ex);
            String code = MCADServerException.getErrorCode ("IEF0192200285", ex);

            logger.printStackTrace(ex);
            // The response state is the code from getErrorCode rather than the fixed "StateFailed"
            // used by the other managers.
            returnResponse = getResponseObject(message, code);
        }

        return (returnResponse);
    }
}
