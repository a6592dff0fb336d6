/*
 * Handles a user-actions request by passing the input node to IEFUserActionsHelper, built with the
 * session context and the IntegrationName parameter, and returning its activity node as a
 * successful response. Any failure, including errors, becomes a response whose message and code
 * come from the IEF0162200283 resource and the caught throwable.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFUserActionsHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFUserActionsManager extends IEFManager {
    public IEFUserActionsManager(Hashtable initParams) {
        parametersTable = initParams;
    }

    public IEFServerResponse handleUserActions(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {

        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUserActionsManager.handleUserActions]InputStream received from Client...", MCADLogger.DEBUG);
        Context cxt = null;
        try {
            cxt = sessionData.getContext();
            // The integration name parameter is passed on as the helper's inputEncoding argument.
            String inputEncoding = getServletParameter(parameterTable, "IntegrationName");
            IEFUserActionsHelper userAt = new IEFUserActionsHelper(cxt, sessionData, inputEncoding);
            IEFXmlNode elementInfoRootNode = (IEFXmlNode) xmlInput;
            IEFXmlNode activityNode = userAt.handleAction(cxt, elementInfoRootNode);
            response = getResponseObject(activityNode, "StateSuccessful");
        } catch (Throwable e) {
            // Unlike the accounts handler, this uses a resource message and a derived code, and
            // writes only the stack trace to the log, with no separate error line.
            String errorStr = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0162200283"), e);
            String errorCode = MCADServerException.getErrorCode("IEF0162200283", e);
            mcadLogger.printStackTrace(e);
            response = getResponseObject(errorStr, errorCode);
        }

        return (IEFServerResponse) response;
    }
}
