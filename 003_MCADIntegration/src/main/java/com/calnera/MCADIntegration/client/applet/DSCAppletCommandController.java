package com.calnera.MCADIntegration.client.applet;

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
 * Applet variant of the client command controller. Calls naming a method declared on this class
 * are run on this instance by reflection; all other calls go to the browser command handler, which
 * runs on its own thread.
 */
public class DSCAppletCommandController extends DSCClientCommandController {

	private Hashtable nonCommandHandlerMethodsTable = null;
	private DSCUIManager uiManager = null;
	private IEFBrowserCommandsHdlr browserCommandsHdlr = null;
	/**
	 Constructor.

	 @param clientContext  holds a reference to the client context, which is an
	   applet in this implementation.
	**/
	public DSCAppletCommandController(DSCAppletClientContext clientContext) {
		super(clientContext);
		uiManager = clientContext.getUIManager();
		browserCommandsHdlr = new IEFBrowserCommandsHdlr(clientContext);
		// setUIController is called before start, so the handler's thread sees the controller from
		// its first run.
		Thread thread = new Thread(browserCommandsHdlr,"IEF Browser Command Handler Thread");
		browserCommandsHdlr.setUIController(this);
		thread.start();
	}

	/**
	  * Method invoked to determine if a method specified by name is
	  * implemented by the DSCUIController sub class or if it should be
	  * considered part of an integration command handler execution.
	  *
	  * @param methodName method name to verify.
	  *
	  * @return true if the method is to be executed without involving the
	  * Integration command handlers, false otherwise.
	**/
	@Override
	protected boolean isMethodNonCommandHandlerRelated(final String methodName) {
		// create the hashtable for the first time
		if (nonCommandHandlerMethodsTable == null) {
			// Built once, on the first lookup. Only names are stored, so overloads share one key
			// and the value is a placeholder.
			nonCommandHandlerMethodsTable = new Hashtable(10);
			// retrieves all the method declared within this class and create a hashtable out of them
			final Method methodArray[] = this.getClass().getDeclaredMethods();
			// getDeclaredMethods on the runtime class lists only that class's own methods, of any
			// access. A subclass therefore replaces this class's names instead of adding to them.
			for (int i = 0; i < methodArray.length; i++) {
				final Method method = methodArray[i];
				nonCommandHandlerMethodsTable.put( method.getName(), "" );
			}
		}
		// return
		return nonCommandHandlerMethodsTable.containsKey(methodName);
	}

	/**
	 This method is in charge of executing the method specified by name.
	 As the type of the method parameter is not know, we only support in this implementation
	 methods taking a single argument of type java.lang.String

	 @param methodName the name of the method to invoke.
	 @param methodArguments string representation of a single argument that is
	   passed to the method to be executed.

	 @return the string representation of the method return. An empty string is returned in case
	   exception occurs or in case the method return type is void.
	**/
	@Override
	protected String executeNonCommandHandlerMethod(final String methodName, final String methodArguments) {
		// string representing the return value
		String returnValue = "";

		// execute the method on this instance
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD) debugLogger.logDebug("[DSCAppletCommandController.executeNonCommandHandlerMethod] executing the method '" + methodName + "' with argument '" + methodArguments + "'");

			Class couple[] = { Class.forName("java.lang.String") };
			// getMethod finds only public methods taking exactly one String. A name that passed
			// the table check but is private or has another signature fails here, is logged, and
			// yields "".
			Method method = this.getClass().getMethod(methodName, couple);
			Object couple2[] = new Object[1];
			couple2[0] = methodArguments;
			// A return value that is not a String raises ClassCastException, which the generic
			// catch below logs.
			returnValue = (String) method.invoke(this, couple2);
			
			if (MCADAppletServletProtocol.DEBUG_BUILD) debugLogger.logDebug("[DSCAppletCommandController.executeNonCommandHandlerMethod] Completed executing the method '" + methodName + "'");
		}
		catch (InvocationTargetException e) {
		   // Unwrapped so the log shows the invoked method's own failure rather than the
		   // reflection wrapper.
		   Throwable targetException = e.getTargetException();
		   final String errorText = "[DSCAppletCommandController.executeNonCommandHandlerMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :" + targetException.getMessage();
		   debugLogger.logError(errorText);
		   debugLogger.printStackTrace(targetException);
		}
		catch (Exception e) {
			final String errorText = "[DSCAppletCommandController.executeNonCommandHandlerMethod]CRITICAL ERROR: Error while executing the method '" + methodName + "'. Error :" + e.getMessage();
			debugLogger.logError(errorText);
			debugLogger.printStackTrace(e);
		}
		// returns the string representation of the result.
		return returnValue;
	}

	/**
	 This method is in charge of executing an integration command handler implementing a command.

	 @param integrationName the name of the integration the command belongs to.
	 @param commandName the name of the command to be executed.
	 @param commandArguments the arguments that must be passed to the integration command handler.
	 @param responseFlag a flag indicating if the command has a response or not.

	 @return the result of the command as a string representing an xml document.
	**/
	@Override
	protected String executeDefaultCommandHandlerMethod(String integrationName, String commandName, String commandArguments, boolean responseFlag) {
		String commandResp = "";
		// Cancellation state is cleared first, so a cancel left from an earlier command cannot
		// stop this one.
		browserCommandsHdlr.resetOperationCancellationState();
		
		// The integration name is set before callMethod, so the command runs for that integration.
		browserCommandsHdlr.setIntegrationName(integrationName);
		commandResp = browserCommandsHdlr.callMethod(commandName, commandArguments, responseFlag);
		if (MCADAppletServletProtocol.DEBUG_BUILD) debugLogger.logDebug("[DSCAppletCommandController.executeDefaultCommandHandlerMethod] Completed executing the method '" + commandName + "' result is " + commandResp);
		return commandResp;
	}
	
	/**
	 * This method is called to cancel FindForCheckout
	 * 
	 * @param methodArguments not used
	 * @return always "true"
	 */
	public String cancelFindForCheckout(String methodArguments) {

		CommandHdlr commandHdlr = null;
		Hashtable integrationObjectsTable = null;
		
		try {
			// Integrations without an objects table or without a "CommandHandler" entry are
			// skipped.
			Enumeration IntegrationListEnum = getIntegrationsWithActiveCommands();
			while (IntegrationListEnum.hasMoreElements()) {
				String integration = (String) IntegrationListEnum.nextElement();
				
				integrationObjectsTable = getIntegrationObjectsTable(integration);
				
				if (integrationObjectsTable != null) {
					commandHdlr = (CommandHdlr)integrationObjectsTable.get("CommandHandler");
					// Only an unfinished FindForCheckout handler is cancelled; handlers of any
					// other type are left running.
					if (commandHdlr != null && commandHdlr.getStatus() != CommandHdlr.COMPLETE && commandHdlr instanceof FindForCheckoutCommandHdlr) {
						if(MCADAppletServletProtocol.DEBUG_BUILD) {
							debugLogger.logDebug("[DSCAppletCommandController.cancelFindForCheckout] CommandHandler located...");
						}
						commandHdlr.callMethod("cancelOperation", "true", false);
					}
				}
			}
		} 
		catch(Exception e) {
			String message = "[DSCAppletCommandController.cancelFindForCheckout] Failed while canceling FindForCheckout :" + e.getMessage();
			debugLogger.logError(message);
			debugLogger.printStackTrace(e);
		}

		// Always "true", even when no handler matched or the cancel threw.
		return "true";
	}

	/**
	 * This method is called to free the cad tools. It closes any popped up
	 * modal dialog, then it cancels any active command...
	 * 
	 * @param methodArguments not used
	 * @return always "true"
	 */
	public String releaseCADTool(String methodArguments) {
		
		CommandHdlr commandHdlr = null;
		Hashtable integrationObjectsTable = null;
		
		try
		{
			String methodName = "closeModalDialog";
			String[] methodParams = new String[1];
			// The dialog is closed before any command is cancelled. The one-element parameter
			// array holds null.
			uiManager.callJavaScriptMethod(methodName, methodParams);

			Enumeration IntegrationListEnum = getIntegrationsWithActiveCommands();
			while (IntegrationListEnum.hasMoreElements()) {
				String integration = (String) IntegrationListEnum.nextElement();
				
				integrationObjectsTable = getIntegrationObjectsTable(integration);
				
				if (integrationObjectsTable != null) {

					commandHdlr = (CommandHdlr) integrationObjectsTable
							.get("CommandHandler");

					// Unlike cancelFindForCheckout, every handler that is not COMPLETE is
					// cancelled, whatever its type.
					if (commandHdlr != null
							&& commandHdlr.getStatus() != CommandHdlr.COMPLETE) {

						if(MCADAppletServletProtocol.DEBUG_BUILD) {
							debugLogger.logDebug("[DSCAppletCommandController.callCommandHandler] CommandHandler located...");
						}
						commandHdlr.callMethod("cancelOperation", "true", false);
					}
				}
			}
		} 
		catch (Exception e)
		{
			String message = "[DSCAppletCommandController.releaseCADTool] Failed while releasing CADTool :"
					+ e.getMessage();
			debugLogger.logError(message);
			debugLogger.printStackTrace(e);
		}

		return "true";
	}
	
	/**
	 * This method tells the requester if the client connector is busy in running command or not
	 * @param methodArguments not used
	 * @return "true" if a command is running, "false" otherwise
	 */
	@Override
	public final String isCommandActive(String methodArguments) {
		// Becomes "true" if any integration has an unfinished handler, and the loop does not stop
		// at the first. An exception keeps whatever was found before it.
		String value = "false";
		try {


			CommandHdlr commandHdlr = null;
			Enumeration IntegrationListEnum = getIntegrationsWithActiveCommands();
			Hashtable integrationObjectsTable = null;
			
			while (IntegrationListEnum.hasMoreElements()) {
				String integration = (String) IntegrationListEnum.nextElement();
				
				integrationObjectsTable = getIntegrationObjectsTable(integration);
				
				if (integrationObjectsTable != null) {

					commandHdlr = (CommandHdlr) integrationObjectsTable
							.get("CommandHandler");

					if (commandHdlr != null && commandHdlr.getStatus() != CommandHdlr.COMPLETE) {
						// command is currently running
						value = "true";
					}
				}
			}
			
		} catch (Exception e) {
			String message = "[DSCAppletCommandController.isCommandActive] Failed while releasing CADTool :"
					+ e.getMessage();
			debugLogger.printStackTrace(e);
			debugLogger.log(message, 64);
		}
		return value;
	}
	
	/**
	 * The argument is ignored. This only ends the UI manager's wait state.
	 */
	public String notifyUIManager(String methodArguments){
		uiManager.endWait();
		return "true";
	}

	@Override
	protected IEFUIObjectHelper getUIObjectHelper(DSCClientContext context) {
		// The context must be a DSCAppletClientContext, otherwise the cast throws
		// ClassCastException.
		return new DSCAppletUIObjectHelper((DSCAppletClientContext)context);
	}
}
