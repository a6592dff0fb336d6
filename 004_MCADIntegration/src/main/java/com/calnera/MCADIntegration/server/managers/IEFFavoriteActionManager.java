/*
 * Handles a favorite-action request synchronously and in one pass. It reads IntegrationName from
 * the servlet parameters and builds an IEFFavoriteActionsHelper on the session's context. It then
 * hands the client's XML node to handleAction and wraps the returned XML in a StateSuccessful
 * response. A failure comes back as a response built from a localized message and an error code,
 * not as a thrown exception.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFFavoriteActionsHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Class IEFFavoriteActionManager. This class initiates Handling of
 * favorite action Requests received from Client's
 */
public class IEFFavoriteActionManager extends IEFManager {
    /**
     * Constructor
     * 
     * @param argParametersTable
     *            Parameter Data posted by Client to the command
     */
    public IEFFavoriteActionManager(Hashtable argParametersTable) {
        // Keeps the client's parameter table in the field inherited from IEFManager.
        super.parametersTable = argParametersTable;
    }

    /**
     * This method initiates favorite related operations
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */

    public IEFServerResponse handleFavouriteActions(
            Hashtable argServletParameters, Object argInputStream,
            MCADIntegrationSessionData argSessionData) {
        IEFServerResponse response = null;
        IEFFavoriteActionsHelper actionsHelper = null;
        Context context = null;
        // The logger is fetched before the try, so a null session object throws a
        // NullPointerException out of this method instead of producing an error response.
        MCADServerLogger logger = argSessionData.getLogger();
        logger
                .log(
                        "[IEFFavouriteDocumentActionManager.handleFavouriteDocumentActions]InputStream received from Client...",
                        MCADLogger.DEBUG);
        String errMsg;
        String errCode;
        String integrationName;
        try {
            context = argSessionData.getContext();
            integrationName = getServletParameter(argServletParameters,
                    "IntegrationName");
            actionsHelper = new IEFFavoriteActionsHelper(context,
                    argSessionData, integrationName);
            // The input must already be an IEFXmlNode; any other object fails the cast with
            // ClassCastException, which the catch below turns into an error response.
            IEFXmlNode result = actionsHelper.handleAction(context,
                    (IEFXmlNode) argInputStream, integrationName);
            response = getResponseObject(result,
                    "StateSuccessful");

        } catch (Exception ex) {
            // Only Exception is caught, so an Error thrown by the helper leaves this method. The
            // message combines the session's string resource for key IEF0212200263 with the
            // exception, and the error code is derived from the same key and exception.
            errMsg = MCADServerException
                    .getErrorMessage(
                            argSessionData
                                    .getStringResource("mcadIntegration.Server.Message.IEF0212200263"),
                            ex);
            errCode = MCADServerException.getErrorCode("IEF0212200263", ex);
            logger.printStackTrace(ex);
            response = getResponseObject(errMsg, errCode);
        }
        return response;
    }

}
