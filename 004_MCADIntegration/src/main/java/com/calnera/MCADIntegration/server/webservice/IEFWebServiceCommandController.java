package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;

/**
 * Controller for the web service case, where client-side handler methods are not run and each
 * reports success.
 */
public class IEFWebServiceCommandController extends DSCClientCommandController {

    public IEFWebServiceCommandController(IEFWebServiceContext context) {
        super(context);
    }

    @Override
    protected String executeDefaultCommandHandlerMethod (String commandName,
                                                         String methodName,
                                                         String params,
                                                         boolean asynLoad) {
        // For the Webservice case the method is not executed;
        // the return value is always true.
        return "true";
    }

    @Override
    protected String executeNonCommandHandlerMethod
        (String methodName, String params) {

        // For the Webservice case the method is not executed;
        // the return value is always true.
        return "true";
    }

    /**
     * Always false, so no method is ever routed to executeNonCommandHandlerMethod on its own
     * account.
     */
    @Override
    protected boolean isMethodNonCommandHandlerRelated (String methodName) {
        boolean isNonCmdHandlerRelated = false;
        return isNonCmdHandlerRelated;
    }

    @Override
    protected IEFUIObjectHelper getUIObjectHelper (DSCClientContext context) {
        // The cast assumes this controller was built with an IEFWebServiceContext.
        return new IEFWebServiceUIObjectHelper((IEFWebServiceContext)context);
    }

}
