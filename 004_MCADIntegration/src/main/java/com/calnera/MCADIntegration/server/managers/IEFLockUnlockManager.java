/*
 * Starts lock and unlock work on background threads and replies at once with StateNotCompleted.
 * getLockUnlockPageContent builds an MCADLockUnlockPageCreator from the client XML.
 * handleLockUnlockCommand builds an MCADLockUnlockHandler from the same kind of input. Each method
 * reads TransactionUID and IntegrationName, starts its worker and registers it with the session
 * under the transaction ID. Any Throwable raised on the way is logged as a critical error and
 * returned as StateFailed with the throwable's message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADLockUnlockHandler;
import com.calnera.MCADIntegration.server.beans.MCADLockUnlockPageCreator;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Class IEFLockUnlockManager. This class initiates Handling of
 * Lock Unlock related Request received from Client's
 */
public class IEFLockUnlockManager extends IEFManager {
    /**
     * Constructor
     * 
     * @param argParametersTable
     *            Parameter Data posted by Client to the command
     */
    public IEFLockUnlockManager(Hashtable argParametersTable) {
        // Keeps the client's parameter table in the field inherited from IEFManager.
        super.parametersTable = argParametersTable;
    }

    /**
     * This method is intermediate to construct LockUnlock page content
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */
    public IEFServerResponse getLockUnlockPageContent(
            Hashtable argServletParameters, Object argInputStream,
            MCADIntegrationSessionData argSessionData) {
        IEFServerResponse serverResponse = null;
        MCADLockUnlockPageCreator lockUnlockPageCreator = null;
        IEFXmlNode inputXML = null;
        String transactionID = null;
        Context context = null;
        // Both the logger lookup and the first log call run before the try, so a null session
        // object throws out of the method rather than producing StateFailed.
        MCADServerLogger logger = argSessionData.getLogger();
        String integrationName;

        logger
                .log(
                        "[IEFLockUnlockManager.getLockUnlockPageContent]InputStream received for Lock/Unlock page creation...",
                        MCADLogger.DEBUG);

        try {
            context = argSessionData.getContext();

            transactionID = getServletParameter(argServletParameters,
                    "TransactionUID");
            integrationName = getServletParameter(argServletParameters,
                    "IntegrationName");
           
            // Nothing is parsed here; the caller must pass an IEFXmlNode, and any other type fails
            // the cast and is caught below.
            inputXML = (IEFXmlNode) argInputStream;
            logger
                    .log(
                            "[IEFLockUnlockManager.getLockUnlockPageContent] XML Stream has been loaded in parser.",
                            MCADLogger.DEBUG);

            // Create thread -
            lockUnlockPageCreator = new MCADLockUnlockPageCreator(context,
                    argSessionData, integrationName, inputXML);
            
            // start() runs before setOperationThread, so the creator may already be running when
            // it is stored under the transaction ID.
            lockUnlockPageCreator.start();
            argSessionData.setOperationThread(transactionID,
                    lockUnlockPageCreator);
            
            logger
            .log(
                    "[IEFLockUnlockManager.getLockUnlockPageContent] Lock/Unlock page creation started",
                    MCADLogger.DEBUG);
            
            // StateNotCompleted only confirms the launch; the page content is not part of this
            // response.
            serverResponse = super.getResponseObject(
                    "Lock/Unlock page creation started",
                    "StateNotCompleted");

        } catch (Throwable e) {
            // getMessage can be null, so the StateFailed response may carry a null text.
            String errMsg = e.getMessage();
            logger
            .log(
                    "[IEFLockUnlockManager.getLockUnlockPageContent]CRITICAL ERROR: Failed while executing the command. Error :"
                            + errMsg, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            serverResponse = super.getResponseObject(errMsg,
                    "StateFailed");
        }
        return serverResponse;
    }

    /**
     * This method initiates Lock Unlock related commands
     * 
     * @param argServletParameters
     *            Parameter passed by Client
     * @param argInputStream
     *            Data Stream received from Client.
     * @param argSessionData
     *            Session related information
     */

    public IEFServerResponse handleLockUnlockCommand(
            Hashtable argServletParameters, Object argInputStream,
            MCADIntegrationSessionData argSessionData) {
        IEFServerResponse response = null;
        MCADLockUnlockHandler lockUnlockHandler = null;
        Context context = null;
        MCADServerLogger logger = argSessionData.getLogger();
        String transactionID = null;
        String integrationName;
        IEFXmlNode inputXML = null;
        
        try {
            context = argSessionData.getContext();
            transactionID = getServletParameter(argServletParameters,
                    "TransactionUID");
            integrationName = getServletParameter(argServletParameters,
                    "IntegrationName");
            
            // The lock or unlock request is read from the XML node, not from the servlet
            // parameters; a non-IEFXmlNode input fails here.
            inputXML = (IEFXmlNode) argInputStream;
            logger
            .log(
                    "[IEFLockUnlockManager.handleLockUnlockCommand] XML Stream has been loaded in parser.",
                    MCADLogger.DEBUG);
            
            // The handler takes the XML before the integration name, the reverse of the page
            // creator's argument order.
            lockUnlockHandler = new MCADLockUnlockHandler(context, argSessionData,
                    inputXML, integrationName );
            // Started before registration, as in the page method, so the handler may already be
            // working when setOperationThread stores it.
            lockUnlockHandler.start();
            argSessionData.setOperationThread(transactionID,
                    lockUnlockHandler);
            
            logger
            .log(
                    "[IEFLockUnlockManager.handleLockUnlockCommand]Lock/Unlock being performed",
                    MCADLogger.DEBUG);
            
            // Returned right after launch; the outcome of the lock or unlock is not reported in
            // this response.
            response = getResponseObject("Lock/Unlock being performed",
                    "StateNotCompleted");
            
        } catch (Throwable e) {
            String errMsg = e.getMessage();
            logger
            .log(
                    "[IEFLockUnlockManager.handleLockUnlockCommand]CRITICAL ERROR: Failed while executing the command. Error :"
                            + errMsg, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            response = getResponseObject(errMsg,
                    "StateFailed");
        }

        return response;
    }

}
