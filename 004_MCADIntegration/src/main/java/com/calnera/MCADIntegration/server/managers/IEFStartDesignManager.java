/*
 * Builds the start-design page for a CAD integration, either whole or for a single tab, and wraps
 * it in a server response. Each method reads IntegrationName and sourceDetails from its parameter
 * table, creates the page creator through DSCCustomClassFactory from a fixed class name and a
 * five-argument constructor signature, and builds the page inside a read-only transaction on the
 * session context. The transaction is started before the creator is made, aborted if creating or
 * building throws, and committed only after the build returns. Any failure, including one from
 * parameter reading or the transaction calls, becomes a "StateFailed" response carrying the
 * exception message.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFStartDesignPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFStartDesignManager extends IEFManager {
    /**
     * Keeps the table in the inherited parametersTable field; both request methods read from the
     * table passed to them instead.
     */
    public IEFStartDesignManager(Hashtable parameterTable) {
        parametersTable = parameterTable;
    }

    /**
     * Builds the whole page; the creator's fifth constructor argument is null here, where the tab
     * method passes ArgSelectedTable.
     */
    public IEFServerResponse getStartDesignPageContent(Hashtable parameterTable, Object xmlObject, MCADIntegrationSessionData data) {
        IEFServerResponse returnResponse = null;
        Object customManager = null;
        MCADServerLogger logger = data.getLogger();
        String message = null;
        logger.log("[IEFStartDesignManager.getStartDesignPageContent]InputStream received for StartDesign page creation...", MCADLogger.DEBUG);

        try {

            Context context = data.getContext();
            String cadName = getServletParameter(parameterTable, "IntegrationName");
            String sourceDetails = getServletParameter(parameterTable, "sourceDetails");

            logger.log("[IEFStartDesignManager.getStartDesignPageContent] StartDesign page creation started", MCADLogger.DEBUG);
        	String className = "com.calnera.MCADIntegration.server.beans.IEFStartDesignPageCreator";
        	// argTypes and argValues are parallel arrays in constructor order, so a change to one
        	// must be mirrored in the other or they no longer describe the same constructor.
        	String[] argTypes = {"matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String", "java.lang.String"};
        	Object[] argValues = {context, data, cadName, sourceDetails, null};

            MCADMxUtil mxUtil = new MCADMxUtil(context, logger, data.getResourceBundle(), data.getGlobalCache());
            // Started before the creator exists because both its construction and buildPage run
            // against this context; every path after this point either commits or aborts it.
            mxUtil.startReadOnlyTransaction(context);

            IEFUIObject returnObject;
            try {
                // The server registry goes to the factory along with the class name, and whatever
                // it returns must still cast to IEFStartDesignPageCreator, else a
                // ClassCastException aborts the transaction.
                IEFStartDesignPageCreator startDesignPageBean = (IEFStartDesignPageCreator) DSCCustomClassFactory.getCustomClassInstance(className, argTypes, argValues, data.getServerRegistry());
                returnObject = startDesignPageBean.buildPage(context);
            } catch (Throwable buildEx) {
                // Aborts and rethrows so the transaction is not left open, while the outer catch
                // still builds the StateFailed response.
                mxUtil.abortReadOnlyTransaction(context);
                throw buildEx;
            }

            logger.log("[IEFStartDesignManager.getStartDesignPageContent] Preference page creation successful", MCADLogger.DEBUG);
            
            // Only reached when building succeeds; if it throws, the transaction is aborted above
            // before the catch below returns StateFailed.
            mxUtil.commitReadOnlyTransaction(context);

            returnResponse = getResponseObject(returnObject, "StateSuccessful");

        } catch (Throwable ex) {
            // getMessage can be null for exceptions without a message, in which case the failed
            // response carries null.
            message = ex.getMessage();
            logger.log("[IEFStartDesignManager.getStartDesignPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + message, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(ex);
            returnResponse = getResponseObject(message, "StateFailed");
        }

        return (returnResponse);
    }
    
    /**
     * Same flow as the whole-page method, but reads tabName for buildPageForTab and passes
     * ArgSelectedTable as the creator's fifth constructor argument.
     */
    public IEFServerResponse getStartDesignPageTabContent(Hashtable parameterTable, Object xmlObject, MCADIntegrationSessionData data) {
        IEFServerResponse returnResponse = null;
        Object customManager = null;
        MCADServerLogger logger = data.getLogger();
        String message = null;
        logger.log("[IEFStartDesignManager.getStartDesignPageTabContent]InputStream received for StartDesign page creation...", MCADLogger.DEBUG);

        try {

            Context context = data.getContext();
            String cadName = getServletParameter(parameterTable, "IntegrationName");
            String sourceDetails = getServletParameter(parameterTable, "sourceDetails");
            String tabName = getServletParameter(parameterTable, "tabName");
            String argSelectedTable = getServletParameter(parameterTable, "ArgSelectedTable");

            logger.log("[IEFStartDesignManager.getStartDesignPageTabContent] StartDesign page creation started", MCADLogger.DEBUG);
        	String className = "com.calnera.MCADIntegration.server.beans.IEFStartDesignPageCreator";
        	String[] argTypes = {"matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String", "java.lang.String"};
        	Object[] argValues = {context, data, cadName, sourceDetails, argSelectedTable};

            MCADMxUtil mxUtil = new MCADMxUtil(context, logger, data.getResourceBundle(), data.getGlobalCache());
            mxUtil.startReadOnlyTransaction(context);

            IEFUIObject returnObject;
            try {
                IEFStartDesignPageCreator startDesignPageBean = (IEFStartDesignPageCreator) DSCCustomClassFactory.getCustomClassInstance(className, argTypes, argValues, data.getServerRegistry());
                // Only the named tab is built here; what an unknown or missing tabName produces is
                // up to buildPageForTab.
                returnObject = startDesignPageBean.buildPageForTab(context, tabName);
            } catch (Throwable buildEx) {
                // As in the whole-page method, the abort comes before the rethrow so no read-only
                // transaction stays open on failure.
                mxUtil.abortReadOnlyTransaction(context);
                throw buildEx;
            }
            
            // Only reached when buildPageForTab succeeds, as in the whole-page method.
            mxUtil.commitReadOnlyTransaction(context);
            // Logged after the commit here, whereas the whole-page method logs before committing;
            // the order does not affect the response.
            logger.log("[IEFStartDesignManager.getStartDesignPageTabContent] Preference page creation successful", MCADLogger.DEBUG);

            returnResponse = getResponseObject(returnObject, "StateSuccessful");

        } catch (Throwable ex) {
            message = ex.getMessage();
            logger.log("[IEFStartDesignManager.getStartDesignPageTabContent]CRITICAL ERROR: Failed while executing the command. Error :" + message, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(ex);
            returnResponse = getResponseObject(message, "StateFailed");
        }

        return (returnResponse);
    }
}
