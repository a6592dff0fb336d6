package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.beans.IEFGetNLSForAdminTypesHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Class IEFGetNLSForAdminTypesManager. This class initiates Handling of
 * GetNLSForAdminTypes Request received from Client's
 */
public class IEFGetNLSForAdminTypesManager extends IEFManager {
    /**
     * Constructor
     * 
     * @param argParametersTable
     *            Parameter Data posted by Client to the command
     */
    public IEFGetNLSForAdminTypesManager(Hashtable argParametersTable) {
        super.parametersTable = argParametersTable;
    }

    /**
     * This method initiates Administration Strings related operations
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */

    public IEFServerResponse getNLSForAdminTypes(
            Hashtable argServletParameters, Object argInputStream,
            MCADIntegrationSessionData argSessionData) {
        IEFServerResponse response = null;
        Context context = null;
        IEFGetNLSForAdminTypesHelper lsHelper = null;
        MCADLogger logger = argSessionData.getLogger();

        try {
            // This is the only manager here that uses getSecContext() instead of getContext(), so
            // NLS lookups for admin types run under that separate context.
            context = argSessionData.getSecContext();
            logger
                    .log(
                            "[IEFGetNLSForAdminTypesManager.getNLSForAdminTypes]InputStream received from Client...",
                            MCADLogger.DEBUG);
            // The helper is created for each request and runs on the request thread, so the
            // response is final with StateSuccessful.
            lsHelper = new IEFGetNLSForAdminTypesHelper(context,
                    argSessionData);
            IEFXmlNode result = lsHelper.getNLSForAdminTypes(context,
                    (IEFXmlNode) argInputStream, argSessionData);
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
