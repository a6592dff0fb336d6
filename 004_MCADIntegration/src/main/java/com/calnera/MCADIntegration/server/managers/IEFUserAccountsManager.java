/*
 * Handles a user-accounts request by passing the whole input node to IEFUserAccountsHelper with
 * the session context and returning its resulting node as a successful response. Only exceptions
 * are caught; the error response uses the exception text directly.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFUserAccountsHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFUserAccountsManager extends IEFManager {
    public IEFUserAccountsManager(Hashtable initParams) {
        parametersTable = initParams;
    }

    public IEFServerResponse handleUserAccounts(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {
        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUserAccountsManager.handleUserAccounts]InputStream received from Client...", MCADLogger.DEBUG);
        Context cxt;
        try {
            cxt = sessionData.getContext();
            IEFUserAccountsHelper userAcc = new IEFUserAccountsHelper(cxt, sessionData);
            IEFXmlNode elementInfoRootNode = (IEFXmlNode) xmlInput;
            IEFXmlNode userAccNode = userAcc.handleAction(cxt, elementInfoRootNode);
            response = getResponseObject(userAccNode, "StateSuccessful");
        } catch (Exception e) {
            String errorStr = e.getMessage();
            mcadLogger.printStackTrace(e);
            response = getResponseObject(errorStr, "StateFailed");
        }
        return (IEFServerResponse) response;
    }
}
