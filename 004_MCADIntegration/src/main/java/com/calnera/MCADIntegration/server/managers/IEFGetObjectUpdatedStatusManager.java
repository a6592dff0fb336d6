/*
 * Answers a request for the updated status of objects synchronously. It reads IntegrationName,
 * builds an IEFGetObjectUpdatedStatusHandler on the session's context and passes it the client's
 * XML node. The XML it returns is wrapped in a StateSuccessful response. Any Throwable is printed
 * to the session logger and returned as StateFailed with its message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.beans.IEFGetObjectUpdatedStatusHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Class IEFGetObjectUpdatedStatusManager. This class initiates Handling of
 * GetObjectUpdatedStatus Request received from Client
 */
public class IEFGetObjectUpdatedStatusManager extends IEFManager {
    /**
     * Constructor
     * 
     * @param argParametersTable
     *            Parameters Data posted by Client to the command
     */
    public IEFGetObjectUpdatedStatusManager(Hashtable argParametersTable) {
        // Keeps the client's parameter table in the field inherited from IEFManager.
        super.parametersTable = argParametersTable;
    }

    /**
     * This method initiates getObjectUpdatedStatus operations
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */

    public IEFServerResponse getGetObjectUpdatedStatus(
            Hashtable argServletParameters, Object argInputStream,
            MCADIntegrationSessionData argSessionData) {
        IEFServerResponse response = null;
        IEFGetObjectUpdatedStatusHandler getObjectUpdatedStatusHelper = null;
        Context context = null;
        // Fetched outside the try, so a null session object throws a NullPointerException out of
        // the method instead of producing StateFailed.
        MCADLogger logger = argSessionData.getLogger();

        try {
            context = argSessionData.getContext();
            logger
                    .log(
                            "[IEFGetObjectUpdatedStatusManager.getGetObjectUpdatedStatus]InputStream received from Client...",
                            MCADLogger.DEBUG);
            String integrationName = getServletParameter(argServletParameters,
                    "IntegrationName");
            getObjectUpdatedStatusHelper = new IEFGetObjectUpdatedStatusHandler(
                    context, argSessionData, integrationName);
            // The input must be an IEFXmlNode; any other object fails the cast, and the catch
            // returns StateFailed.
            IEFXmlNode result = getObjectUpdatedStatusHelper
                    .getGetObjectUpdatedStatus(context,
                            (IEFXmlNode) argInputStream);

            response = getResponseObject(result,
                    "StateSuccessful");

        } catch (Throwable ex) {
            // getMessage may be null, in which case the failure response carries no text.
            String errMsg = ex.getMessage();
            logger.printStackTrace(ex);
            response = getResponseObject(errMsg,
                    "StateFailed");
        }
        return response;
    }

}
