package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
  * This class is the entry point for executing Command handlers. The Command
  * Manager instantiates the handler class registered for the command name and 
  * executes the command. A new command can be executed only after the 
  * currently executing command is completed. Multiple commands cannot be 
  * executed simulataneously.
  *
  */
public abstract class DSCClientCommandManager   {

	protected Hashtable commandsRegistry = new Hashtable();
	protected CommandHdlr currentCommand = null;
	protected DSCClientContext clientContext = null;
	protected DSCUIController uiController = null;
	protected DSCUIManager uiManager = null;
	
	/**
	 * Constructor
	 */
	protected DSCClientCommandManager() {
		registerCommandHdlrs();
	}

	/**
	 * This method takes the DSCClientContext Object and store it locally.
	 * This will be used in executing the Command Handlers.
	 * 
	 * @param clientContext provides an interface to UI and handlers to 
	 * 			access resources associated with this context.
	 */
	public void setClientContext(DSCClientContext clientContext) {
		this.clientContext = clientContext;
		uiController = clientContext.getUIController();
		uiManager = clientContext.getUIManager();
		clientContext.logDebugMessage("[MCADAppletCommandMgr.setLogger] Command Manager created...");
	}

	/**
	 * This method is used for registering the various command handlers
	 * used in the applet. These handlers will be used for executing the 
	 * corresponding commands.
	 */
	protected abstract void registerCommandHdlrs();

	/**
	 * This method is used to execute the command handler. Only instance of one
	 * command handler is created. If no command is underway and a modal dialog,
	 * browser command, notification or checkin is active, a failure response is
	 * returned instead of executing the command.
	 * <p>
	 * Same command handler can be called with same or different parameters. This can be used
	 * in cases when modal dialog is opened and modal dialog activities are performed.
	 *
	 * @param command Command Object having the command to be performed.
	 *
	 * @return DSCCommandResult Result of the command execution.
	 *
	 * @exception DSCClientException Exception object describing the error.
	 */
	public DSCCommandResult executeCommand(DSCCommand command)
		throws DSCClientException {
		DSCCommandResult result = null;
        
        // A full collection is requested before and after every command, so each call pays for two
        // GC requests.
        System.gc();
		// These seven commands skip the busy check, so they can run while a modal dialog, browser
		// command, notification or checkin is active; adding a name here lets it bypass that lock.
		if ((!command.getCommandName().equalsIgnoreCase("attributesynch"))
				&& (!command.getCommandName().equalsIgnoreCase("checkout"))
				&& (!command.getCommandName().equalsIgnoreCase("login"))
				&& (!command.getCommandName().equalsIgnoreCase("mql"))
				&& (!command.getCommandName().equalsIgnoreCase("ping"))
				&& (!command.getCommandName().equalsIgnoreCase("automation"))
				&& (!command.getCommandName().equalsIgnoreCase("cadobjdetails"))) {

			// The busy check applies only when no command is underway; once a handler is current,
			// follow-up calls continue it even with a dialog open.
			if (currentCommand == null) {
				result = checkCommandActive(command);

				if (result != null) {
					return result;
				}
			}
		}

		clientContext.logDebugMessage("[MCADAppletCommandMgr.executeCommand]Before execution..");

		// If the current command is null, execute the command
		if (currentCommand == null) {
			// A handler that throws from execute is dropped, so the next call starts a new command.
			currentCommand = getCommandHdlr(command);
			try {
				result = currentCommand.execute(command);
			} catch (Throwable t) {
				currentCommand = null;
				throw t;
			}
		}
		/* If the current command is "mql", "cadobjdetails" or "workingsetinfo", execute it with a different
		   instance of the command handler */
		else if (command.getCommandName().equalsIgnoreCase("mql")
				  || (command.getCommandName().equalsIgnoreCase("cadobjdetails"))
				   || (command.getCommandName().equalsIgnoreCase("workingsetinfo"))) {
			CommandHdlr intermediateCmdHandler = getCommandHdlr(command);
			result = intermediateCmdHandler.execute(command);
			// Status 3 is forced so the check below keeps currentCommand, letting the interrupted
			// command resume on its next call.
			result.setStatus(3);			
		}
		else {  // Any other command continues the current command handler.
			result = currentCommand.execute(command);
		}

		clientContext.logDebugMessage(new StringBuffer()
			.append("[MCADAppletCommandMgr.executeCommand] Command Executed. Result is:")
			.append(result.toString()).toString());

		// Any status other than 3 ends the command and frees the manager for a new one; 3 keeps
		// the handler for the next call.
		if (result.getStatus() != 3) {
			clientContext.logDebugMessage(new StringBuffer()
				.append("[MCADAppletCommandMgr.executeCommand] *** Command ")
				.append(command.getCommandName())
				.append(" completed ***")
				.toString());

			currentCommand = null;
		}
		else {
			clientContext.logDebugMessage(new StringBuffer()
				.append("[MCADAppletCommandMgr.executeCommand] *** Command ")
				.append(command.getCommandName())
				.append(" being continued ***")
				.toString());

			// Destroy the command handler object related to the integration
			clientContext.cleanResources(command.getApplication());	
			clientContext.logDebugMessage("[MCADAppletCommandMgr.executeCommand] Resources cleaned");
		}
		System.gc();
		return result;
	}

	/**
	 * This method is used to get the instance of command handler for a command Object.
	 * If the command is not found in the Command Handler Registry, an exception is
	 * created for the client. A new instance of the registered command handler class is
	 * instantiated, given integration name and client context as parameters.
	 *
	 * @param command Command Object, which needs a command handler for its execution.
	 *
	 * @return CommandHdlr Command handler object to perform a specific activity.
	 *
	 * @exception DSCClientException various low-level and Command Object instantiation errors
	 *                      are thrown as an exception object. The UI will display the error to user.
	 */
	protected CommandHdlr getCommandHdlr(DSCCommand command)
		throws DSCClientException {

		String commandName = command.getCommandName();

		CommandHdlr thisCommand = null;

		// get command Hdlr from commandsRegistry
		String commandObject =
			(String) commandsRegistry.get(commandName);

		// create the object
		if (commandObject != null) {

			clientContext.logDebugMessage(new StringBuffer()
				.append("[MCADAppletCommandMgr.getCommandHdlr] commandObject name: ")
				.append(commandObject)
				.append(" got from registry")
				.toString());

			try {					
					
				/* Integration name passed to the handler constructor */
				String integrationName	= command.getApplication();			
			
				Class commandHandlerClass = Class.forName(commandObject);

				// set up parameter list for getting the constructor
					Class stringClass = Class.forName("java.lang.String");
					Class appletLoggerClass = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");

				Class[] constructorArgumentsTypesArray = new Class[2];
				constructorArgumentsTypesArray[0] = stringClass;
				constructorArgumentsTypesArray[1] = appletLoggerClass;

					// Every registered handler class must have a public constructor taking
					// (String, DSCClientContext); a missing one raises NoSuchMethodException,
					// caught by the generic handler below.
					Constructor commandHandlerConstructor =
						commandHandlerClass.getConstructor(constructorArgumentsTypesArray);

				// creating actual object by passing integration name AND client context
					Object[] constructorArgumentsArray = new Object[2];
				constructorArgumentsArray[0] = integrationName;
				constructorArgumentsArray[1] = clientContext;

					thisCommand = (CommandHdlr) commandHandlerConstructor.newInstance(constructorArgumentsArray);							
				
					// Focus is brought to the browser only after the handler has been built
					// without error.
					if(command.bringBrowserToFocus()) {
						DSCClientUtil.bringBrowserToFocus(clientContext);
					}					

				clientContext.logDebugMessage("[MCADAppletCommandMgr.getCommandHdlr] commandObject created");
			} catch (IllegalAccessException iae) {

				String msg =
					new StringBuffer()
						.append(
						"[MCADAppletCommandMgr.getCommandHdlr] IllegalAccessException from getCommandHdlr....:")
						.append(iae.getMessage())
						.toString();

				// createException is called but its result is not thrown here, so if it returns
				// normally this method returns null and execute then fails on the null handler.
				DSCClientException.createException(msg, iae);
			} catch (ClassNotFoundException cnf) {
				String msg =
					new StringBuffer()
						.append(
						"[MCADAppletCommandMgr.getCommandHdlr] ClassNotFoundException from getCommandHdlr....:")
						.append(cnf.getMessage())
						.toString();

				DSCClientException.createException(msg, cnf);
			} catch (InstantiationException ie) {

				String msg =
					new StringBuffer()
						.append(
						"[MCADAppletCommandMgr.getCommandHdlr]InstantiationException from getCommandHdlr....:")
						.append(ie.getMessage())
						.toString();

				DSCClientException.createException(msg, ie);

			} catch (InvocationTargetException targetException) {
				Throwable exception =
					targetException.getTargetException();

				String msg =
					new StringBuffer()
						.append(
						"[MCADAppletCommandMgr.getCommandHdlr]InvocationTargetException from getCommandHdlr....:")
						.append(exception.getMessage())
						.toString();

				// The message uses the cause raised inside the handler constructor, while the
				// wrapper exception is the one passed on.
				DSCClientException.createException(msg, targetException);
			} catch (Exception exception) {
				exception.printStackTrace();

				String msg =
					new StringBuffer()
						.append("[MCADAppletCommandMgr.getCommandHdlr]Exception from getCommandHdlr....:")
						.append(exception.getMessage())
						.toString();

				DSCClientException.createException(msg, exception);
			}
		} else {
			String msg =
				new StringBuffer()
					.append(
					"[MCADAppletCommandMgr.getCommandHdlr] Appropriate command NOT found for command")
					.append(commandName)
					.toString();

			// An unregistered command name gives a null handler unless createException itself
			// throws.
			DSCClientException.createException(msg, null);
		}
		return thisCommand;
	} // getCommandHdlr

	/**
	 * Before the command execution is started, a check is made for any active modal dialog, 
	 * browser command, notification or checkin. If any of them is active, a failure response
	 * is returned to the user when a new command execution is requested.
	 * 
	 * @param command Command object, which has to be executed by the command handler.
	 *
	 * @return DSCCommandResult Result object, indicating the command execution result.
	 *
	 * @exception DSCClientException Exception object with appropriate error message.
	 */
	private DSCCommandResult checkCommandActive(DSCCommand command)
		throws DSCClientException {
		// Null means nothing blocks the command; a non-null result is a ready failure response
		// sent back instead of running the command.
		DSCCommandResult result = null;

		boolean isModalDialogOpened = uiManager.isModalDialogOpened();
		boolean isBrowserCommandActive = uiController.isBrowserCommandActive();
		boolean isNotificationActive = uiController.isNotificationActive();
		boolean isCheckinActive = uiController.isCheckinActive();

		if (isModalDialogOpened
			|| isBrowserCommandActive
				|| isNotificationActive
					|| isCheckinActive) {
			String msg = null;
			// Checkin takes priority for the message; any other blocking state gets the
			// popped-up-window message.
			if (isCheckinActive) {
				msg = clientContext.getString("mcadIntegration.Applet.Message.CheckinInProgress");
			}
			else {
				msg = clientContext.getString("mcadIntegration.Applet.Message.PoppedUpWindowIsOpened");
			}

			ParseNode responseNode = new ParseNode(1);
			responseNode.setName("response");

			ParseNode commandNode = (ParseNode) command.getCommandContent();
			// The command's own attribute table is changed in place and reused, so the response
			// echoes the request attributes plus result="failure", and the command object now
			// carries that entry too.
			Hashtable commandAttributes = commandNode.getAttributes();
			commandAttributes.put("result", "failure");

			responseNode.setAttributes(commandAttributes);

			ParseNode infoNode = new ParseNode(1);
			infoNode.setName("info");

			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");

			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);

			// Status 2 is neither 3, so executeCommand would treat it as finished, but this result
			// is returned before any handler runs or currentCommand changes.
			int commandStatus = 2;
			responseNode.addNode(infoNode);

			String xmlResult = responseNode.getXmlString();

			clientContext.logDebugMessage(new StringBuffer()
				.append("[MCADAppletCommandMgr.commandActiveResult] Applet locked response:")
				.append(xmlResult)
				.toString());

			// The XML has the form <response ...
			// result="failure"><info><reason>msg</reason></info></response>.
			result = new DSCCommandResult(commandStatus, xmlResult, false);
		}
		return result;
	}
}
