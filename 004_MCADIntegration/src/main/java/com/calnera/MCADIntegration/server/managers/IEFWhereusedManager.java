/*
 * Starts a where-used operation for a client command and returns at once, without waiting for it
 * to finish. handleWhereusedCommand builds an MCADWhereusedHandler from the session context, the
 * input XML node and the IntegrationName parameter, starts it, and registers it in the session
 * data under the TransactionUID parameter. The reply only says the command has started, with state
 * StateNotCompleted. Any Throwable raised along the way is logged and turned into an abort
 * response that carries a localized error message and code.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADWhereusedHandler;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFWhereusedManager extends IEFManager
{
    public IEFWhereusedManager(Hashtable iefParamHash)
    {
        // Keeps the request parameters in the inherited parametersTable field.
        parametersTable = iefParamHash;
    }

    public IEFServerResponse handleWhereusedCommand(Hashtable iefParamHash, Object inputObject, MCADIntegrationSessionData iefSessionData) throws Exception
    {
        IEFServerResponse resp = null;
        IEFXmlNode inputXmlObject = null;
        String transactionId = null;
        String integrationName = null;
        MCADWhereusedHandler whereusedHandler = null;

        MCADServerLogger iefLogger = iefSessionData.getLogger();

        try {
            Context context = iefSessionData.getContext();
            // A non-IEFXmlNode input fails this cast; the failure is caught below like any other
            // Throwable and becomes an abort response.
            inputXmlObject = (IEFXmlNode) inputObject;

            // The input XML is serialized into the log only when debug is switched on in the local
            // config.
            if (iefSessionData.getLocalConfigObject().isTurnDebugOn()) {
                iefLogger.logDebug("[IEFWhereusedManager : handleWhereusedCommand]Input XML :" + inputXmlObject.getXmlString());
            }

            integrationName = getServletParameter(iefParamHash, "IntegrationName");
            transactionId = getServletParameter(iefParamHash, "TransactionUID");
            whereusedHandler = new MCADWhereusedHandler(context, inputXmlObject, iefSessionData, integrationName);
            whereusedHandler.start();
            // The handler is stored under the transaction id only after start() has returned, so a
            // failing start leaves nothing registered.
            iefSessionData.setOperationThread(transactionId, whereusedHandler);
            resp = getResponseObject(
                    "Started executing handleWhereusedCommand command", "StateNotCompleted");

        } catch (Throwable th) {
            iefLogger.printStackTrace(th);
            String errMsg = th.getMessage();

            // Hashtable rejects null values, so a Throwable without a message is given an empty
            // REASON.
            if (errMsg == null) {
                errMsg = "";
            }

            Hashtable props = new Hashtable();
            props.put("REASON", errMsg);

            // The error code and the localized message both come from the IEF0312200312 resource
            // key, combined with the caught Throwable.
            String errCode = MCADServerException.getErrorCode("IEF0312200312", th);
            errMsg = MCADServerException.getErrorMessage(
                    iefSessionData.getStringResource("mcadIntegration.Server.Message.IEF0312200312", props), th);
            resp = handleAbortCommand(iefParamHash, inputObject, iefSessionData, errMsg, errCode);
        }
        return resp;
    }
}
