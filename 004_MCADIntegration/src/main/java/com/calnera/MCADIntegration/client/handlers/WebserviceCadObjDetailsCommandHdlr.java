/*
 * Handles a CAD object details command by passing the command's root XML node to
 * IEFCADObjectDetailsHelper and wrapping the returned details node in a result through the
 * inherited createResultActual. When the integration's global config enables UUID conflict
 * checking, the result also carries whether the client context can resolve such a conflict. Any
 * throwable becomes a failure result instead of propagating.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFCADObjectDetailsHelper;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

public class WebserviceCadObjDetailsCommandHdlr extends
        IEFCadObjDetailsCommandHdlr {

    public WebserviceCadObjDetailsCommandHdlr(String integrationName,
            DSCClientContext context) throws DSCClientException {
        super(integrationName, context);
    }

    public DSCCommandResult execute(DSCCommand command) {
        try {
            MCADGlobalConfigObject gco = this.clientContext.getGCO(this.integrationName);
            this.command = command;
            IEFXmlNodeImpl rootNode = (IEFXmlNodeImpl) command.getCommandContent();

            IEFXmlNode cadObjDetails = new IEFCADObjectDetailsHelper(integrationName, clientContext)
                                                    .getCadObjDetails(rootNode);
            
            // Stays null when checking is off; otherwise it holds the string form of
            // canResolveUUIDConflict's answer.
            String uuidConflict = null;
            if (gco.getCheckUUIDConflict())
                uuidConflict = String.valueOf(this.clientContext.canResolveUUIDConflict(this.integrationName));

            commandResult = createResultActual("StateSuccessful",
                    null, cadObjDetails, uuidConflict);
        } catch (Throwable t) {
            String errLog = "[WebserviceCadObjDetailsCommandHdlr.execute]"
                    + "CRITICAL ERROR: Error while executing the command. "
                    + "Error :" + t.getMessage();
            this.clientDebugLog.logError(errLog);
            this.clientDebugLog.printStackTrace(t);
            String msg = DSCClientException.getErrorMessage(
                                                this.clientResourceBundle.getString(
                                                "mcadIntegration.Client.Message.IEF0051200039"),
                                                t);
            // The code comes from the fixed IEF0051200039 and the caught throwable; the details
            // node and UUID value are null on this path.
            this.commandResult = createResultActual(DSCClientException.getErrorCode(
                                            "IEF0051200039", t),
                                                    msg, null, null);
        }

        return commandResult;
    }

}
