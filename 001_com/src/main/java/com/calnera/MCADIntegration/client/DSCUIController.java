package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.client.handlers.FindForCheckoutCommandHdlr;
import com.calnera.MCADIntegration.client.handlers.IEFBrowserCommandsHdlr;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.MCADException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * DSCUIController routes calls coming from the browser UI to the
 * active command handlers.
 **/
public class DSCUIController {

    private Hashtable integrationNameIntegrationObjectsTable = null;
    private DSCClientDebugLog debugLogger = null;
    private DSCUIManager  uiManager = null;

    private IEFBrowserCommandsHdlr browserCommandsHdlr = null;
    private IEFUIObject currentUIObject = null;
    private Hashtable nonCommandHandlerMethodsTable = null;
    private boolean isCSECommandActive = false;
    private boolean isBrowserCommandActive = false;
    private boolean isNotificationActive = false;
    private boolean isCheckinActive = false;

    
    private final String INTEGRATION_OBJECT_COMMAND_HANDLER = "CommandHandler";

    /**
     * Creates the controller and starts the browser commands handler thread.
     */
    public DSCUIController(DSCClientContext clientContext) {

             uiManager = clientContext.getUIManager();
             debugLogger = clientContext.getDebugLogger();
             // The browser commands handler runs on its own thread for the controller's whole
             // life; it is given this controller before the thread starts.
             browserCommandsHdlr = new IEFBrowserCommandsHdlr(clientContext);
             integrationNameIntegrationObjectsTable = new Hashtable();
             
             Thread browserCommandsThread = new Thread(browserCommandsHdlr);
             browserCommandsHdlr.setUIController(this);
             browserCommandsThread.start();
    }
    /**
     * This method takes a command from UI controller and executes that
     * command.  It gets the integrationname, method name and parameter
     * for this command, makes appropriate method call and returns back
     * the result of the method to the caller.
     *
     * @param     integrationName is the name of CAD tool for which IntegrationObjects are associated
     * @param    methodName is a name of method that is to be executed
     * @param      arguments will contain all information that's needed to
     *             execute the method with given method name
     * @param     isSynchronous   flag indicating the synchronous invocation
     * @return     String result of the execution of the given method.
     * @exception  DSCClientException if the called handler fails
     */
    public String callCommandHandler(String integrationName,
                                     String methodName,
                                     String arguments,
                                     boolean isSynchronous)
                                                    throws DSCClientException
    {

        String    result = null;
        Hashtable integrationObjectsTable = null;

        // The flag is cleared in the finally block, so a failing handler never leaves the browser
        // command marked active.
        setBrowserCommandActive(true);
        try {
            if(integrationName != null) {
                integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
            }

            //if the method is NonCommandHandlerRelated, we do followings.
            if( isMethodNonCommandHandlerRelated( methodName ) ) {
                result =  executeNonCommandHandlerMethod(methodName,arguments);
            } else if(integrationObjectsTable != null) {

                //Get the CommandHdlr object
                CommandHdlr currentCommandHdlr =
                (CommandHdlr)integrationObjectsTable.get(INTEGRATION_OBJECT_COMMAND_HANDLER);

                // Status 3 is treated throughout this class as a handler that has finished; only a
                // handler that is still running gets the call.
                if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() !=  3))
                {
                    debugLogger.logDebug("[DSCUIController.callCommandHandler] CommandHandler located...");
                    result = currentCommandHdlr.callMethod(methodName,arguments,isSynchronous);
                }else {
                        //This has to be done through BrowserCommandHdlr.
                        browserCommandsHdlr.resetOperationCancellationState();
                        browserCommandsHdlr.setIntegrationName(integrationName);
                        result = browserCommandsHdlr.callMethod(methodName,arguments,isSynchronous);
                }
            }else {
                        //This has to be done through BrowserCommandHdlr.
                        browserCommandsHdlr.resetOperationCancellationState();
                        browserCommandsHdlr.setIntegrationName(integrationName);
                        result = browserCommandsHdlr.callMethod(methodName,arguments,isSynchronous);
            }
        } finally {
            setBrowserCommandActive(false);
        }
        return result;
    }


    /**
     * This method sets the CommandHdlr object.
     */
    public void setCommandHdlr(String integrationName, CommandHdlr hdlr)
                                                     throws DSCClientException
    {
        CommandHdlr currentCommandHdlr =
            (CommandHdlr)getIntegrationObject(integrationName,INTEGRATION_OBJECT_COMMAND_HANDLER);

       /* The hdlr being passed is a new command handler object. If the
        * current command handler of this integration is not done we throw
        * an exception, since only one command can be active at a time.
        */

        if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() != 3))
        {
            String msg = "[DSCUIController.setCommandHdlr]"
                            + "CRITICAL ERROR: "
                            + "Trying to set new command when other command is active";
            // The new handler is not stored in this case.
            DSCClientException.createException(msg, null);
        }else
        {
            putIntegrationObject(integrationName,
                                 INTEGRATION_OBJECT_COMMAND_HANDLER,hdlr);
        }
    }

    /**
     * This method releases the CommandHdlr object if it is done
     * and calls for garbage collection.
     *
     */
    public void removeCommandHdlr(String integrationName )  throws DSCClientException
    {
        CommandHdlr currentCommandHdlr =
            (CommandHdlr)getIntegrationObject(integrationName,INTEGRATION_OBJECT_COMMAND_HANDLER);


        // Only the local variable is cleared; the handler entry in the integration table is left
        // in place.
        if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() == 3)) {
            currentCommandHdlr = null;
        }
        // Garbage collection is requested on every call, whether or not a handler was found.
        System.gc();
    }

    /**
     * This method sets the Tree Table UI object and calls for garbage collection.
     */
    public void setTreeTableUIObject( IEFUIObject uiObject) {
        currentUIObject = uiObject;
        
        // Garbage collection is requested after each swap so the previous UI object can be
        // reclaimed.
        System.gc();
    }

    public IEFUIObject getUIObject(){
        return currentUIObject ;
    }
    /**
     * This method takes a command from UI controller and executes that
     * command.  It gets the method name and parameter for this command,
     * makes appropriate method call and returns back the result of the
     * method to the caller.
     *
     * @param    methodName is a name of method that is to be executed
     * @param      arguments will contain all information that's needed to
     *             execute the method with given method name
     * @return     String result of the execution of the given method,
     *             or null if there is no UI object.
     * @exception  MCADException if the UI object fails to execute the method
     */
    public String callTreeTableUIObject(String methodName, String arguments) throws MCADException {
        String result = null;
        if(currentUIObject != null) {
            debugLogger.logDebug("[DSCUIController.callTreeTableUIObject] TreeTableObject located...");
            result = currentUIObject.callMethod(methodName,arguments);
        }else {
            debugLogger.logDebug("[DSCUIController.callTreeTableUIObject] TreeTableObject NOT there...");
        }
        return result;
    }
    

    /**
     * This method releases the reference
     * to the currently active TreeTable UI object.
     *
     */
    public void removeUIObject() {
        currentUIObject = null;
    }
    /**
      * This method sets the state of the  BrowserCommand handler
      *
      */
    public void setBrowserCommandActive(boolean isActive) {
         this.isBrowserCommandActive = isActive;
    }
     /**
      * This methods returns state of the  BrowserCommand handler
      *
      */
    public boolean isBrowserCommandActive() {
         return isBrowserCommandActive;
    }
     /**
      * This method sets  the CSE command state
      *
      */
    public void setCSECommandActive(boolean isActive) {
         this.isCSECommandActive = isActive;

    }
     /**
      * This method returns true if there is an active CSE command otherwise false
      *
      */
    public boolean isCSECommandActive() {
         return isCSECommandActive;
    }
     /**
      * This method sets  the CSECommand's Notification state.
      *
      */
    public void setNotificationActive(boolean isActive) {
         this.isNotificationActive = isActive;;
    }
     /**
      * This method returns the CSECommand state of Notification
      *
      */
    public boolean isNotificationActive() {
         return isNotificationActive;
    }

     /**
      *   This method sets  the check in state
      *
      */
    public void setCheckinActive(boolean isActive) {
         this.isCheckinActive = isActive;
    }
     /**
      * This method returns true if check in state otherwise false
      *
      */
    public boolean isCheckinActive() {
         return isCheckinActive;
    }


     /**
      * This is a method used for cancelling FindForCheckout dialog
      * This method does not disturbe active command handler other then FindForCheckout.
      *
      */
    public String cancelFindForCheckout(String arguments) {
         try {
            Enumeration integrationNameElements = integrationNameIntegrationObjectsTable.keys();
            while(integrationNameElements.hasMoreElements()) {
                 String integrationKey = (String)integrationNameElements.nextElement();

                 Hashtable integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationKey);
                 if(integrationObjectsTable != null) {
                        //Get the CommandHdlr object
                        CommandHdlr currentCommandHdlr =(CommandHdlr)integrationObjectsTable.get(INTEGRATION_OBJECT_COMMAND_HANDLER);

                        if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() != 3)){
                             if(currentCommandHdlr instanceof FindForCheckoutCommandHdlr ) {
                                 debugLogger.logDebug("[DSCUIController.cancelFindForCheckout] CommandHandler located...");
                                 // Only a running FindForCheckout handler is cancelled; other
                                 // active handlers are left alone.
                                 currentCommandHdlr.callMethod("cancelOperation","true",false);
                             }
                        }
                 }
            }
         
         }catch(Exception exception) {
             String errorMessage = "[DSCUIController.cancelFindForCheckout] Failed while canceling FindForCheckout :"
                                    + exception.getMessage();
              debugLogger.logError(errorMessage);
         }

         return "true";
    }
     /**
         * This is a method used for closing the CAD tool.
         * It closes the modal dialog and then calls cancelOperation on every
         * active command handler.
         */
    public String releaseCADTool(String arguments) {
         try {
             //Close the modal dialog.
             String[] args = new String[1]; args[0] = null;
             String javascriptMethod = "closeModalDialog";

             // The modal dialog is closed before handlers are cancelled, and it is closed even
             // when no command is active.
             uiManager.callJavaScriptMethod(javascriptMethod, args);

        Enumeration integrationNameElements = integrationNameIntegrationObjectsTable.keys();
            while(integrationNameElements.hasMoreElements()) {
                 String integrationKey = (String)integrationNameElements.nextElement();

                 Hashtable integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationKey);
                 if(integrationObjectsTable != null) {
                        //Get the CommandHdlr object
                        CommandHdlr currentCommandHdlr =(CommandHdlr)integrationObjectsTable.get(INTEGRATION_OBJECT_COMMAND_HANDLER);

                        if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() != 3)) {
                                    debugLogger.logDebug("[DSCUIController.callCommandHandler] CommandHandler located...");
                                    // Every running handler of every integration is asked to
                                    // cancel, without waiting for it to finish.
                                    currentCommandHdlr.callMethod("cancelOperation","true",false);
                        }
                }
            }
         }catch(Exception exception) {
             String errorMessage = "[DSCUIController.releaseCADTool] Failed while releasing CADTool :"
                                    + exception.getMessage();
            debugLogger.logError(errorMessage);
         }
         return "true";
    }


    /*--------------------------------------------------------------------------
    ---------------- Intergation object related methods ----------------------
    --------------------------------------------------------------------------*/
    /**
     * This method puts the integration object as a value into the predefined Hashtable,
     * integrationNameObjectsTable, associated with the name integrationName.
     * If this is the first object that needs to be stored for this name a new Hastable
     * is create and associated with this name.
     *
     * objectKey is the key to be used while accesing integrationObject
     *
     * @param  integrationName is the name of CAD tool with which this object is associated
     * @param  objectKey is the key to be used while accesing integrationObject from objectTable
     * @param  integrationObject will contain integration object,
     *         such as a CommandHdlr
     */
    private void putIntegrationObject(String integrationName, String objectKey, Object integrationObject) {

            Hashtable integrationObjectsTable =  (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);

            // The per-integration table is created lazily when the first object for that name is
            // stored.
            if(integrationObjectsTable == null) {
                    integrationObjectsTable = new Hashtable();
                    integrationNameIntegrationObjectsTable.put(integrationName, integrationObjectsTable);
            }

            integrationObjectsTable.put(objectKey,integrationObject);
    }

     /**
     * This method get the integration object as a value into the predefined hashmap,
     * integrationNameObjectsTable, associated with the name integrationName and objectKey.
     *
     * @param  integrationName is the name of CAD tool with which this object is associated
     * @param  objectKey is the key to be used while accesing integrationObject from objectTable
     * @return  integrationObject will contain integration object,
     *          such as a CommandHdlr, or null if there is none
     */
    private Object getIntegrationObject(String integrationName, String objectKey) {
           Object integrationObject = null;
            Hashtable integrationObjectsTable = null;
            // A null integration name returns null instead of being looked up.
            if(integrationName != null) {
                integrationObjectsTable =
                           (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
            }
            if(integrationObjectsTable != null) {
                integrationObject = integrationObjectsTable.get(objectKey);
            }

            return integrationObject;
    }
    /*-------------------------------------------------------------------------
    ---------------- NonCommandHandlerRelated methods ----------------------
    --------------------------------------------------------------------------*/
    /**
     * This method returns true if the given methodName is NonCommandHandlerRelated, otherwise false.
     */
    private boolean isMethodNonCommandHandlerRelated( String methodName ) {
        boolean isMethodExists = false;

        // The name table is built once on first use from this class's declared methods, which
        // include private ones and overloads.
        if( nonCommandHandlerMethodsTable == null ) {
            nonCommandHandlerMethodsTable = new Hashtable(10 );
            Class   classObject = this.getClass();
            Method  methodsArray[] = classObject.getDeclaredMethods();
            for( int i = 0; i < methodsArray.length; i++ ) {
                Method  classMethod = methodsArray[ i ];
                // Only method names are stored, so getMethod in executeNonCommandHandlerMethod
                // decides whether a single-String public overload exists.
                nonCommandHandlerMethodsTable.put( classMethod.getName(), "" );
            }

        }
        isMethodExists= nonCommandHandlerMethodsTable.containsKey( methodName);
        return isMethodExists;
    }
    /**
     * This method will execute the given method
     * defined directly in this class( DSCUIController )
     * ,and that doesn't have to use the CommandHandler.
     * By not using the CommandHdlr, we can avoid the conflict among the
     * synchronized methods for specific CommandHdlr object. Needless to say, we
     * must not use any of the variables defined in the CommandHdlr in this methods.
     */
    private String executeNonCommandHandlerMethod( String methodName, String arguments ) {

        String  result = "";
        try {
            debugLogger.logDebug("[DSCUIController.executeNonCommandHandlerMethod] executing the method '"
                                + methodName + "' with argument '" + arguments + "'" );

            Class   stringClass = Class.forName("java.lang.String");
            Class   argumentsTypesArray[] = new Class[1];
            argumentsTypesArray[ 0 ] = stringClass;

            Class   controllerClass = this.getClass();
            // getMethod finds only public methods taking one String; a private or differently
            // typed name fails here and is logged.
            Method  handlerMethod = controllerClass.getMethod( methodName,
                                                               argumentsTypesArray );
            Object  argumentsArray[] = new Object[ 1 ];
            argumentsArray[ 0 ] = arguments;
            // The call runs on the caller's thread, away from any CommandHdlr, so it does not
            // contend with handler synchronization.
            result = (String)handlerMethod.invoke(this, argumentsArray );
            debugLogger.logDebug("[DSCUIController.executeNonCommandHandlerMethod] Completed executing the method '"
                                      + methodName + "'" );

        }
        catch( InvocationTargetException   targetException ) {
            Throwable excption = targetException.getTargetException();
            String  errorMessage = "[DSCUIController.executeNonCommandHandlerMethod]"
                        + "CRITICAL ERROR: "
                        + "Error while executing the method '"+ methodName
                        + "'. Error :"+ excption.getMessage();

            debugLogger.logError(errorMessage);
            debugLogger.printStackTrace(excption);
        }
        catch( Exception exception ) {
            String errorMessage = "[DSCUIController.executeNonCommandHandlerMethod]"
                        + "CRITICAL ERROR: "
                        + "Error while executing the method '"+ methodName
                        + "'. Error :"+ exception.getMessage();

            debugLogger.logError(errorMessage);
             debugLogger.printStackTrace(exception);
        }
        // On any failure the method returns an empty string, not null, and the error is only
        // logged.
        return result;
    }
    /**
     * This method returns "true" if any command handler is currently active, otherwise "false".
     */
    public String isCommandActive(String argument) {

        String          isCommandActive = "false";
        try {
            Enumeration integrationNameElements = integrationNameIntegrationObjectsTable.keys();
            while(integrationNameElements.hasMoreElements()) {
                 String integrationKey = (String)integrationNameElements.nextElement();
                 Hashtable integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationKey);
                 if(integrationObjectsTable != null) {
                        //Get the CommandHdlr object
                        CommandHdlr currentCommandHdlr =(CommandHdlr)integrationObjectsTable.get(INTEGRATION_OBJECT_COMMAND_HANDLER);
                        // The result is "true" as soon as any integration has a handler whose
                        // status is not 3.
                        if((currentCommandHdlr != null) && (currentCommandHdlr.getStatus() != 3)) {
                            isCommandActive = "true";
                        }
                 }
                        
            }

         }catch(Exception exception) {
             String errorMessage = "[IEFCommandController.isCommandActive]"
                                    + " Failed while releasing CADTool :"
                                    + exception.getMessage();
             debugLogger.printStackTrace(exception);
             debugLogger.log(errorMessage,64);
         }

         return isCommandActive;
    }

public String notifyUIManager( String arg ) {
    // This ends the UI manager's wait state; it is reachable from the browser by name through the
    // non-command-handler path.
    uiManager.endWait();
    return "true";
}
}
