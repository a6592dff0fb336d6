/*
 * Routes method calls for each integration to the command handler registered for it, using a
 * two-level table: integration name maps to a Hashtable of that integration's objects, where the
 * handler sits under "CommandHandler". callCommandHandler first offers a method to the subclass's
 * non-handler path. Otherwise it uses a registered handler whose status is not COMPLETE, and when
 * there is none it falls back to the subclass default. setCommandHdlr will not replace a handler
 * that has not finished. The class also holds the current tree-table UI object and several
 * activity flags, which DSCClientCommandManager reads through getActiveCommandMessage to refuse
 * new commands while the client is busy.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class DSCClientCommandController
{

    /**
     * Inner tables are created on first use by putIntegrationObject and are shared by every method
     * that looks up handlers.
     */
    private Hashtable integrationNameIntegrationObjectsTable = null;
    protected MCADLogger debugLogger;
    private IEFUIObject currentUIObject;
    private boolean isCSECommandActive;
    /**
     * Only callCommandHandler changes this flag, and only for the length of its call; each of the
     * other three flags changes only through its public setter.
     */
    private boolean isCommandActive;
    private boolean isNotificationActive;
    private boolean isCheckinActive;
    /**
     * Key under which an integration's CommandHdlr is stored in its inner table.
     */
    public static final String INTEGRATION_OBJECT_COMMAND_HANDLER = "CommandHandler";

    public DSCClientCommandController(DSCClientContext context)
    {
        debugLogger = null;
        currentUIObject = null;
        isCSECommandActive = false;
        isCommandActive = false;
        isNotificationActive = false;
        isCheckinActive = false;
        // The context must be non-null, because the logger is taken from it here.
        debugLogger = context.getDebugLogger();
        integrationNameIntegrationObjectsTable = new Hashtable();
    }

    /**
     * Dispatch order: methods that the subclass marks as non-handler run first, even when a
     * handler is registered. Next comes a registered handler that is not COMPLETE. Everything else
     * goes to the subclass default, including an unknown integration, a missing handler and a
     * finished handler.
     */
    public final String callCommandHandler(String integrationName, String methodName, String parameters, boolean isBlocking)
        throws DSCClientException
    {
        Object obj = null;
        CommandHdlr commandhdlr = null;
        String result;
        Hashtable hashtable = null;
        // The flag is set before dispatch and cleared in the finally block, so isCommandActive()
        // drops back to false even when the handler throws.
        setCommandActive(true);
        try {
            // A null integration name leaves hashtable null, which sends the call down the default
            // path without a lookup.
            if(integrationName != null) {
                hashtable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
            }
            if(isMethodNonCommandHandlerRelated(methodName)) {
                result = executeNonCommandHandlerMethod(methodName, parameters);
            } else if(hashtable != null) {
                commandhdlr = (CommandHdlr)hashtable.get("CommandHandler");
                // Status 3 means the handler's command is no longer running
                if(commandhdlr != null && commandhdlr.getStatus() != CommandHdlr.COMPLETE) {
                    if(MCADAppletServletProtocol.DEBUG_BUILD) {
                        debugLogger.logDebug("[DSCClientCommandController.callCommandHandler] CommandHandler located...");
                    }
                    result = commandhdlr.callMethod(methodName, parameters, isBlocking);
                } else {
                    // Reached when a table exists but holds no handler or only a finished one.
                    result = executeDefaultCommandHandlerMethod(integrationName, methodName, parameters, isBlocking);
                }
            } else {
                result = executeDefaultCommandHandlerMethod(integrationName, methodName, parameters, isBlocking);
            }
        } finally {
            setCommandActive(false);
        }
        return result;
    }

    protected abstract boolean isMethodNonCommandHandlerRelated(String methodName);

    protected abstract String executeNonCommandHandlerMethod(String methodName, String parameters);

    protected abstract String executeDefaultCommandHandlerMethod(String integrationName, String methodName, String parameters, boolean isBlocking);

    protected abstract IEFUIObjectHelper getUIObjectHelper(DSCClientContext context);

    /**
     * If the current handler has not reached COMPLETE, the new handler is not stored and
     * createException is called with the message. Otherwise the new handler replaces any finished
     * one.
     */
    public final void setCommandHdlr(String integrationName, CommandHdlr commandhdlr)
        throws DSCClientException
    {
        CommandHdlr activeCommandHdlr = (CommandHdlr)getIntegrationObject(integrationName, "CommandHandler");
        if(activeCommandHdlr != null && activeCommandHdlr.getStatus() != CommandHdlr.COMPLETE)
        {
            String errorMessage = "Trying to set new command when other command is active";
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                debugLogger.logDebug("[DSCClientCommandController.setCommandHdlr]CRITICAL ERROR: " + errorMessage);
            DSCClientException.createException(errorMessage, null);
        } else
        {
            putIntegrationObject(integrationName, "CommandHandler", commandhdlr);
        }
    }

    public final void removeCommandHdlr(String integrationName)
        throws DSCClientException
    {
        CommandHdlr commandhdlr = (CommandHdlr)getIntegrationObject(integrationName, "CommandHandler");
        if(commandhdlr != null && commandhdlr.getStatus() == CommandHdlr.COMPLETE)
            commandhdlr = null;
        // An explicit garbage collection is requested only when the client is not running
        // in-process.
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
    }

    /**
     * uiObject must be non-null. The subclass's helper for this context becomes its listener, so
     * UI events go back through the controller.
     */
    public void setTreeTableUIObject(DSCClientContext context, IEFUIObject uiObject)
    {
        currentUIObject = uiObject;
        uiObject.setListener(getUIObjectHelper(context));
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
    }

    public IEFUIObject getUIObject()
    {
        return currentUIObject;
    }

    /**
     * Returns null, with only a debug message, when no UI object has been set or it has been
     * removed.
     */
    public String callTreeTableUIObject(String methodName, String parameters)
        throws MCADException
    {
        String result = null;
        if(currentUIObject != null)
        {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                debugLogger.logDebug("[DSCClientCommandController.callTreeTableUIObject] TreeTableObject located...");
            result = currentUIObject.callMethod(methodName, parameters);
        } else
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            debugLogger.logDebug("[DSCClientCommandController.callTreeTableUIObject] TreeTableObject NOT there...");
        return result;
    }

    public void removeUIObject()
    {
        currentUIObject = null;
    }

    private void setCommandActive(boolean active)
    {
        isCommandActive = active;
    }

    public boolean isCommandActive()
    {
        return isCommandActive;
    }

    /**
     * Scans every integration that has an object table, not only the one named, and answers "true"
     * if any of them holds a handler that is not COMPLETE. The answer is the string "true" or
     * "false", not a boolean.
     */
    public String isCommandActive(String integrationName)
    {
        String isActive = "false";
        try
        {
            Enumeration integrations = getIntegrationsWithActiveCommands();
            // The loop does not stop at the first active handler; it ends only when the
            // enumeration runs out.
            do
            {
                if(!integrations.hasMoreElements())
                    break;
                String activeIntegration = (String)integrations.nextElement();
                Hashtable hashtable = getIntegrationObjectsTable(activeIntegration);
                if(hashtable != null)
                {
                    CommandHdlr commandhdlr = (CommandHdlr)hashtable.get("CommandHandler");
                    if(commandhdlr != null && commandhdlr.getStatus() != CommandHdlr.COMPLETE)
                        isActive = "true";
                }
            } while(true);
        }
        catch(Exception exception)
        {
            String errorMessage = "[DSCClientCommandController.isCommandActive] Failed while releasing CADTool :" + exception.getMessage();
            // Any exception is logged and the value found so far is returned.
            debugLogger.printStackTrace(exception);
            debugLogger.log(errorMessage, MCADLogger.ERROR);
        }
        return isActive;
    }

    public void setCSECommandActive(boolean active)
    {
        isCSECommandActive = active;
    }

    public boolean isCSECommandActive()
    {
        return isCSECommandActive;
    }

    public void setNotificationActive(boolean active)
    {
        isNotificationActive = active;
    }

    public boolean isNotificationActive()
    {
        return isNotificationActive;
    }

    public void setCheckinActive(boolean active)
    {
        isCheckinActive = active;
    }

    public boolean isCheckinActive()
    {
        return isCheckinActive;
    }

    /**
     * Hashtable refuses null keys and values, so a null integration name or a null object here
     * raises NullPointerException.
     */
    private void putIntegrationObject(String integrationName, String objectKey, Object integrationObject)
    {
        Hashtable hashtable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
        if(hashtable == null)
        {
            hashtable = new Hashtable();
            integrationNameIntegrationObjectsTable.put(integrationName, hashtable);
        }
        hashtable.put(objectKey, integrationObject);
    }

    /**
     * The null check matters because Hashtable.get(null) throws; a null name simply yields null.
     */
    private Object getIntegrationObject(String integrationName, String objectKey)
    {
        Object integrationObject = null;
        Hashtable hashtable = null;
        if(integrationName != null)
            hashtable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
        if(hashtable != null)
            integrationObject = hashtable.get(objectKey);
        return integrationObject;
    }

    /**
     * Lists every integration that has ever stored an object, whatever its handler's status;
     * callers such as isCommandActive(String) check the status themselves.
     */
    public final Enumeration getIntegrationsWithActiveCommands()
    {
        return integrationNameIntegrationObjectsTable.keys();
    }

    /**
     * Returns the live inner table, or null when the integration has stored nothing.
     */
    public final Hashtable getIntegrationObjectsTable(String integrationName)
    {
        return (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
    }

    /**
     * The base version only prints a message and answers "false". It is not abstract, so a
     * subclass may keep it.
     */
    public String cancelOperation(String integrationName)
    {
        System.out.println("DSCClientCommandController.cancelCheckinEx() In base class method");
		return "false";
    }
}
