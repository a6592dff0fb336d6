/*
 * Supplies the application client's versions of the hooks that DSCClientCommandController leaves
 * abstract. The handler hooks do no work and report fixed answers, and the UI hook supplies a
 * DSCClientUIObjectHelper bound to the given context.
 */
package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;

/**
 * This class provides an implementation for the abstract methods defined in abstract class DSCClientCommandController.
 * 
 */

public class DSCApplicationCommandController extends DSCClientCommandController
{
    /**
     * constructor
     *  
     * @param clientContext
     * 
     */
    public DSCApplicationCommandController(DSCClientContext clientContext)
    {
        super(clientContext);
    }

    /**
     * Always false, so no method name is ever reported as unrelated to command handlers.
     */
    protected boolean isMethodNonCommandHandlerRelated(String methodName)
    {
        return false;
    }
    /**
     * Both execute hooks ignore their arguments and return the string "true" without doing
     * anything.
     */
    protected String executeDefaultCommandHandlerMethod(String defaultHndlrName, String methodName, String interfaceID,
            boolean createFlag)
    {
        return "true";
    }

    protected String executeNonCommandHandlerMethod(String methodName, String ServiceID)
    {
        return "true";
    }

    protected IEFUIObjectHelper getUIObjectHelper(DSCClientContext dscContext)
    {
        // A new helper is created on every call; none is cached in this controller.
        IEFUIObjectHelper objHelper = new DSCClientUIObjectHelper(dscContext);
        return objHelper;
    }    
}
