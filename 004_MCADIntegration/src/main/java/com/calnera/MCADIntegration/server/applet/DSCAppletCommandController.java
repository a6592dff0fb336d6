/*
 * Routes applet calls either to methods declared on this controller or to a browser command
 * handler that runs on its own thread. A name found among the runtime class's declared methods is
 * invoked by reflection, with the client data packet as its single String argument. The default
 * path passes the call to the shared browser command handler after resetting its cancellation
 * state and setting the integration name. The public String-in, String-out methods scan the
 * integrations with active commands and read each one's "CommandHandler" entry, either to cancel
 * unfinished work or to report whether any is still running.
 */
package com.calnera.MCADIntegration.server.applet;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.client.handlers.FindForCheckoutCommandHdlr;
import com.calnera.MCADIntegration.client.handlers.IEFBrowserCommandsHdlr;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Applet command controller; starts a separate thread for the browser command handler
 */
public class DSCAppletCommandController extends DSCClientCommandController {
    /**
     * Hash table to store non-command handler methods
     */
    private Hashtable nonCommandHandlerMethodsTable = null;

    /**
     * UI Manager Instance
     */
    private DSCUIManager uiManager = null;

    /*
     * Browser Commnad handler
     */
    private IEFBrowserCommandsHdlr browserCommandsHdlr = null;

    /**
     * Takes the UI manager from the context and starts the browser command handler on a thread
     * named "IEF Browser Command Handler Thread". Each controller instance starts its own such
     * thread.
     */
    public DSCAppletCommandController(DSCAppletClientContext context){
        super(context);
        uiManager  = context.getUIManager();
        browserCommandsHdlr = new IEFBrowserCommandsHdlr(context);
        Thread browserCommandsHdlrThread = new Thread(browserCommandsHdlr,"IEF Browser Command Handler Thread");
        // Writes made before start() are visible to the started thread, so the handler's UI
        // controller is already set when that thread begins running.
        browserCommandsHdlr.setUIController(this);
        browserCommandsHdlrThread.start();
    }

    /*
     * Entry point for checking is a given method is applet specific or not
     */
    protected boolean isMethodNonCommandHandlerRelated(String methodName) {
        // The table is built once, on first use, from getDeclaredMethods of the runtime class.
        // Only methods declared on that class count, not inherited ones, and overloads collapse
        // onto one name key with an empty-string value. Private and protected methods are listed
        // too, including this lookup method itself.
        if (nonCommandHandlerMethodsTable == null) {
            nonCommandHandlerMethodsTable = new Hashtable(10);
            Method[] methodList = getClass().getDeclaredMethods();
            Method currentMethod = null;
            for (int i = 0; i < methodList.length; i++) {
                currentMethod = methodList[i];
                nonCommandHandlerMethodsTable.put(currentMethod.getName(),"");
            }
        }
        return (nonCommandHandlerMethodsTable.containsKey(methodName));
    }

    /*
    * calls non-command specific methods using Java rules
    */
    protected String executeNonCommandHandlerMethod(String methodName, String clientDataPacket) {
        String result = "";
        try{
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                debugLogger.logDebug("[DSCAppletCommandController.executeNonCommandHandlerMethod] executing the method '" + methodName + "' with argument '" + clientDataPacket + "'");
            }
            Class clientPacketClass = Class.forName("java.lang.String");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = clientPacketClass;
            // getMethod finds only public methods that take exactly one String. A listed name that
            // is not public, or has another signature, throws NoSuchMethodException, which is
            // logged below and yields "". For example, "isCommandActive" resolves, but
            // "getUIObjectHelper" is listed and fails lookup.
            Method executingMethod = getClass().getMethod(methodName,paramTypes);
            Object[] arguments = new Object[1];
            arguments[0] = clientDataPacket;
            // A void method gives null here. A method returning another type makes the cast throw,
            // and the generic handler below turns that into an empty result.
            result =  (String)executingMethod.invoke(this,arguments);
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                debugLogger.logDebug("[DSCAppletCommandController.executeNonCommandHandlerMethod] Completed executing the method '" + methodName + "'");
            }
        } catch (InvocationTargetException exp) {
            // Exceptions thrown inside the invoked method arrive wrapped, so the target exception
            // is unwrapped to log its own message and stack trace. The result stays "".
            Throwable cause = exp.getTargetException();
            String errorString = "[DSCAppletCommandController.executeNonCommandHandlerMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :" + cause.getMessage();
            debugLogger.logError(errorString);
            debugLogger.printStackTrace(cause);
        } catch (Exception exp) {
            String errorString = "[DSCAppletCommandController.executeNonCommandHandlerMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :" + exp.getMessage();
            debugLogger.logError(errorString);
            debugLogger.printStackTrace(exp);
        }
        return result;
    }

    /*
    * passes the method on to the browser command handler
    */
    protected String executeDefaultCommandHandlerMethod(String integrationName, String methodName, String clientDataPacket,boolean debugCommands) {
        String result = "";
        // The handler is one shared instance for every call through this controller, so its
        // cancellation state and integration name are overwritten before each callMethod.
        browserCommandsHdlr.resetOperationCancellationState();
        browserCommandsHdlr.setIntegrationName(integrationName);
        result = browserCommandsHdlr.callMethod(methodName, clientDataPacket,debugCommands);
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
           debugLogger.logDebug("[DSCAppletCommandController.executeDefaultCommandHandlerMethod] Completed executing the method '" + methodName + "' result is " + result);
        }
       return result;
    }
    /**
     * Chekout Refresh Tree related implementation specific methods
     */

   public String cancelFindForCheckout(String parameterList) {
         //Cancel the current running operation(s)
         try {
             String integrationName = null;
             CommandHdlr  commandHandler =  null;
             // Only integrations from getIntegrationsWithActiveCommands are examined. A handler is
             // cancelled only when it is not COMPLETE and is a FindForCheckoutCommandHdlr; other
             // handler types keep running.
             Enumeration refreshHdlrEnum = getIntegrationsWithActiveCommands();
             while(refreshHdlrEnum.hasMoreElements()){
                 integrationName = (String)refreshHdlrEnum.nextElement();
                 Hashtable integrationObjectTable= getIntegrationObjectsTable(integrationName);
                  if(integrationObjectTable!=null){
                     commandHandler = (CommandHdlr)(integrationObjectTable.get("CommandHandler"));
                     if(commandHandler != null){
                                if(commandHandler.getStatus() != CommandHdlr.COMPLETE){
                                   if(commandHandler instanceof FindForCheckoutCommandHdlr){
                                    if(MCADAppletServletProtocol.DEBUG_BUILD){
                                debugLogger.logDebug("[DSCAppletCommandController.cancelFindForCheckout] CommandHandler located...");
                                    }
                                    // Cancellation is sent through callMethod as "cancelOperation"
                                    // with packet "true" and debugCommands false.
                                    commandHandler.callMethod("cancelOperation","true",false);
                                 }
                             }
                         }
                     }
                 }
         } catch (Exception e) {
         debugLogger.logError("[DSCAppletCommandController.cancelFindForCheckout] Failed while canceling FindForCheckout :" + e.getMessage());
             debugLogger.printStackTrace(e);
        }
         // Returns "true" whether or not a handler was found or the cancel worked. An exception
         // part way through the loop skips the remaining integrations.
         return "true";
    }


    /*
     * Closes any modal dialog and cancels the operations of active command handlers
     *@param parameterList
     */
     public String releaseCADTool(String parameterList) {
         //Cancel the current running operation(s)
         try {
             // close any modal dialog that may be opened
             String methodName = "closeModalDialog";
             // The array's one element is left null, so closeModalDialog is called with a single
             // null argument.
             String argumentList[] = new String[1];
             uiManager.callJavaScriptMethod(methodName,argumentList);

             String integrationName = null;
             CommandHdlr  commandHandler =  null;
             // Unlike cancelFindForCheckout, this loop cancels every unfinished handler, whatever
             // its type.
             Enumeration refreshHdlrEnum = getIntegrationsWithActiveCommands();
             while(refreshHdlrEnum.hasMoreElements()){
                 integrationName = (String)refreshHdlrEnum.nextElement();
                 Hashtable integrationObjectTable= getIntegrationObjectsTable(integrationName);
                  if(integrationObjectTable!=null){
                     commandHandler = (CommandHdlr)(integrationObjectTable.get("CommandHandler"));
                     if(commandHandler != null){
                                if(commandHandler.getStatus() != CommandHdlr.COMPLETE){
                                   if(MCADAppletServletProtocol.DEBUG_BUILD){
                                    debugLogger.logDebug("[DSCAppletCommandController.callCommandHandler] CommandHandler located...");
                                    }
                                    commandHandler.callMethod("cancelOperation","true",false);
                                 }
                             }
                         }
                     }
         } catch (Exception e) {
         debugLogger.logError("[DSCAppletCommandController.releaseCADTool] Failed while releasing CADTool :" + e.getMessage());
             debugLogger.printStackTrace(e);
        }
         // Always returns "true". If closing the dialog throws, the loop never runs and no handler
         // is cancelled.
         return "true";
    }

    /*
     * Returns true if there is an active command handler
     */
     public final String isCommandActive(String parameterList){
        String result = "false";
         try {
             String integrationName = null;
             CommandHdlr  commandHandler =  null;
             Enumeration refreshHdlrEnum = getIntegrationsWithActiveCommands();
             while(refreshHdlrEnum.hasMoreElements()){
                 integrationName = (String)refreshHdlrEnum.nextElement();
                 Hashtable integrationObjectTable= getIntegrationObjectsTable(integrationName);
                  if(integrationObjectTable!=null){
                     commandHandler = (CommandHdlr)(integrationObjectTable.get("CommandHandler"));
                     // The loop does not stop early, but the result only ever changes from "false"
                     // to "true". One unfinished handler anywhere is enough to answer "true", and
                     // a missing table or handler counts as inactive.
                     if(commandHandler != null && commandHandler.getStatus() != CommandHdlr.COMPLETE){
                               result = "true";
                     }
                 }
             }
         } catch (Exception e) {
             String errorMessage = "[DSCAppletCommandController.isCommandActive] Failed while releasing CADTool :" + e.getMessage();
             debugLogger.printStackTrace(e);
         }
     // If an exception interrupts the scan, the answer reflects only the integrations checked
     // before it, and only the stack trace is printed.
     return result;
    }

    /*
    Ends the wait state of the UI manager
    */

    public String notifyUIManager(String parameterList) {
        // Ends the UI manager's wait state and always answers "true".
        uiManager.endWait();
        return "true";
    }

    /*
    Method to return an applet specific uiObjectHelper
    */
    protected IEFUIObjectHelper getUIObjectHelper(DSCClientContext  clientContext){
        // The cast requires the given context to be a DSCAppletClientContext; any other type
        // throws ClassCastException.
        return new DSCAppletUIObjectHelper((DSCAppletClientContext)clientContext);
    }

}
