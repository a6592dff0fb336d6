package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.beans.IEFGetItemHistoryHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Class IEFGetItemHistoryManager. This class initiates Handling of item
 * history Requests received from Client's
 */
public class IEFGetItemHistoryManager extends IEFManager {
    /**
     * Constructor
     * 
     * @param argParametersTable
     *            Parameter Data posted by Client to the command
     */
    public IEFGetItemHistoryManager(Hashtable argParametersTable) {
        super.parametersTable = argParametersTable;
    }

    /**
     * This method initiates item history related operations
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */

    public IEFServerResponse getItemHistory(Hashtable argServletParameters,
            Object argInputStream, MCADIntegrationSessionData argSessionData) {
        IEFServerResponse response = null;
        IEFGetItemHistoryHelper treeHelper = null;
        Context context = null;
        MCADLogger logger = argSessionData.getLogger();

        try {
            context = argSessionData.getContext();
            String integrationName = getServletParameter(argServletParameters,
                    "IntegrationName");
            logger.log(
                    "[IEFGetItemHistoryManager.getItemHistory]InputStream received from Client...",
                    MCADLogger.DEBUG);
            treeHelper = new IEFGetItemHistoryHelper(context, argSessionData,
                    integrationName);
            IEFXmlNode result = treeHelper.getItemHistory(context,
                    (IEFXmlNode) argInputStream, argSessionData, integrationName);

            response = getResponseObject(result,
                    "StateSuccessful");

        } catch (Throwable ex) {
            String errMsg = ex.getMessage();
            logger.printStackTrace(ex);
            response = getResponseObject(errMsg,
                    "StateFailed");
        }
        return response;
    }

}
