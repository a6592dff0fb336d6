/*
 * Dispatches each DSCCommand to a CommandHdlr that is built by reflection from a class name held
 * in the client context. Before dispatch, executeCommand blocks commands that clash with a tracked
 * command still running, and it refuses most commands while the UI controller reports a command,
 * notification or check-in in progress. A handler whose result is CONTINUE is kept in
 * currentCommand, so later commands can be routed back to it; any other result clears it. Handlers
 * may run synchronously or on a worker thread, and a worker-thread result arrives through
 * handlerThreadCallback, which stores it as the context's final ping response. setClientContext
 * must be called before any other method, since every path uses the context, logger and worker it
 * sets.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.handlers.CommandHdlr;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;

public abstract class DSCClientCommandManager
{

    protected Hashtable commandsRegistry;
    /**
     * The handler of a command that is still continuing, or null when none is in progress.
     */
    protected CommandHdlr currentCommand;
    protected DSCClientContext clientContext;
    protected DSCClientCommandController uiController;
    protected DSCClientResourceBundle clientResourceBundle;
    protected MCADLogger clientLogger;
    /**
     * The worker that runs asynchronous handlers. It is always created, but started on its own
     * thread only for clients that are not in-process.
     */
    protected IEFWorkerThread commandHandlerThread;
    /**
     * Static, so one value is shared by every manager instance. It holds the name of the tracked
     * command now running. Ending tracking clears only the context flag, not this name.
     */
    protected static String cmdTrackedInProcess = "";


    /**
     * Leaves every collaborator null; setClientContext supplies them.
     */
    protected DSCClientCommandManager()
    {
        commandsRegistry = new Hashtable();
        currentCommand = null;
        clientContext = null;
        uiController = null;
        clientResourceBundle = null;
        clientLogger = null;
        commandHandlerThread = null;
    }

    public void setClientContext(DSCClientContext context)
    {
        clientContext = context;
        uiController = context.getCommandController();
        clientResourceBundle = context.getResourcebundle();
        clientLogger = context.getDebugLogger();
        commandHandlerThread = new IEFWorkerThread();
        if(context.getClientType() != DSCClientContext.CLIENT_TYPE_IN_PROCESS) {
            (new Thread(commandHandlerThread, "IEF Command Handler Worker Thread")).start();
		}
        if(MCADAppletServletProtocol.DEBUG_BUILD) {
            clientLogger.logDebug("[DSCClientCommandManager.setClientContext] Commmand Manager Ready...");
		}
    }

    /**
     * Steps run in order: tracked-command blocking, the busy check, handler selection, synchronous
     * or asynchronous execution, then bookkeeping on the result status. Each early return skips
     * the later steps and leaves currentCommand unchanged.
     */
    public DSCCommandResult executeCommand(DSCCommand command)
        throws DSCClientException
    {
        DSCCommandResult result = null;
        Object obj = null;
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
		HashMap commandsToTrack = clientContext.getCommandsToTrack();
        String cmdName = command.getCommandName();
		// Tracking starts only when nothing is tracked yet and the name is a key of
		// commandsToTrack. Each key maps to a map from blocked command names to error codes. For
		// example, with {"checkin": {"checkout": "E1"}}, running checkin and then checkout returns
		// a failure whose errorcode is E1.
		if(!clientContext.isCommandToTrackActive() && commandsToTrack.containsKey(cmdName)) {
            clientContext.setCommandToTrackActive(true);
			cmdTrackedInProcess = cmdName;
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientLogger.logDebug("[DSCClientCommandManager.executeCommand]command name setting setCommandToTrackActive flag to true : "+ command.getCommandName());
			}
		} else if(clientContext.isCommandToTrackActive())
		{
			// Commands listed against the tracked command are blocked with an error code while it runs
			HashMap tempHsMap = (HashMap)commandsToTrack.get(cmdTrackedInProcess);
			if(tempHsMap.containsKey(cmdName))
			{
				String errorCode = (String)tempHsMap.get(cmdName);
				// The reason text comes from the bundle key "mcadIntegration.Client.Message."
				// followed by the error code.
				String errReason = clientResourceBundle.getString("mcadIntegration.Client.Message."+errorCode);

				IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
				responseNode.setName("response");

				IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
				Hashtable hashTableAttrs = commandNode.getAttributes();
				// The response reuses the request's attributes and adds result=failure and the
				// error code.
				hashTableAttrs.put("result", "failure");
				hashTableAttrs.put("errorcode", errorCode);
				responseNode.setAttributes(hashTableAttrs);

				IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
				infoNode.setName("info");
				IEFXmlNodeImpl nd = new IEFXmlNodeImpl(1);
				nd.setName("reason");
				nd.setContent(errReason);
				infoNode.addNode(nd);
				responseNode.addNode(infoNode);
				String responseXML = responseNode.getXmlString();

				// The command is refused without building a handler, so no handler runs for it.
				result = new DSCCommandResult(DSCCommandResult.FAILURE, responseXML, false);

				if(result != null)
				{
					if(MCADAppletServletProtocol.DEBUG_BUILD)
						clientLogger.logDebug("[DSCClientCommandManager.executeCommand]command is blocked and returning as earlier command is in process... : " + command.getCommandName());
					return result;
				}
			}
		}
		// The names are compared without regard to case, so "PING" is exempt as well. All commands
		// also skip the busy check while a continuing handler is held in currentCommand.
		if (!command.getCommandName().equalsIgnoreCase("attributesynch") 
				&& !command.getCommandName().equalsIgnoreCase("checkout")
				&& !command.getCommandName().equalsIgnoreCase("login") 
				&& !command.getCommandName().equalsIgnoreCase("mql") 
				&& !command.getCommandName().equalsIgnoreCase("ping")
				&& !command.getCommandName().equalsIgnoreCase("automation") 
				&& !command.getCommandName().equalsIgnoreCase("cadobjdetails") 
				&& !command.getCommandName().equalsIgnoreCase("lockunlockEx")
				&& !command.getCommandName().equalsIgnoreCase("checkforupdateEx")
				&& !command.getCommandName().equalsIgnoreCase("progressstatus") 
				&& !command.getCommandName().equalsIgnoreCase("executeJPO") 
				&& currentCommand == null)
		{
			// A non-null result means the UI controller is busy, and that refusal goes back to the
			// caller as it is.
			result = checkCommandActive(command);
			if(result != null)
				return result;
		}
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientLogger.logDebug("[DSCClientCommandManager.executeCommand]Before execution..");
        CommandHdlr commandhandler = null;
        int action = 0;
        // When an unfinished handler is held, it chooses what happens: action 1 or 2 builds a
        // fresh handler, and any other value sends the command to the held handler itself.
        if(currentCommand != null && currentCommand.getStatus() != CommandHdlr.COMPLETE)
        {
            action = currentCommand.getExecuteAction(command);
            if(action == 1 || action == 2)
                commandhandler = getCommandHdlr(command);
            else
                commandhandler = currentCommand;
        } else
        {
            commandhandler = getCommandHdlr(command);
            // Cancellation flags are reset only when a new command starts, so a cancel from an
            // earlier command does not affect it.
            clientContext.resetIsFileTransferOperationCancelled();
            clientContext.resetIsMetadataOperationCancelled();
        }
        boolean sendAsynchronousResponse = commandhandler.isSendAsynchronousResponse(command);
        clientLogger.logDebug("[DSCClientCommandManager.executeCommand] Send Asynchronous Response : " + sendAsynchronousResponse);
        if(sendAsynchronousResponse)
        {
            command.setIsAsynchronousResponseSent(sendAsynchronousResponse);
            // The stored final response is cleared unless the same handler is continuing, so a
            // continuation keeps its earlier final result.
            if(currentCommand == null || !commandhandler.equals(currentCommand))
                clientContext.setFinalPingResponse(null);
            Object executeArgs[] = new Object[1];
            executeArgs[0] = command;
            // execute runs on the worker, and its result reaches handlerThreadCallback; the caller
            // gets a placeholder reply straight away.
            commandHandlerThread.executeTaskAsynchronousWithCallback(commandhandler, "execute", executeArgs, this, "handlerThreadCallback");
            result = command.createAsynchronousResponse();
            currentCommand = commandhandler;
        } else
        {
            // Runs on the caller's thread.
            result = commandhandler.execute(command);
            if(action == 1)
            {
                if(currentCommand != null)
                    clientLogger.logDebug("Setting status to Continue" + currentCommand.getStatus());
                // With action 1, a fresh handler ran beside the held one, and its status is
                // overwritten with 3. For progressstatus this happens only while the worker is
                // busy or the held handler is unfinished; for every other command it always
                // happens.
                if(!command.getCommandName().equalsIgnoreCase("progressstatus") || (commandHandlerThread.isThreadBusy() || currentCommand != null && currentCommand.getStatus() != CommandHdlr.COMPLETE))
                {
					clientLogger.logDebug("Setting status to Continue");
                    result.setStatus(3);
                }
            } else
            if(result.getStatus() == DSCCommandResult.CONTINUE)
                currentCommand = commandhandler;
        }
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientLogger.logDebug("[DSCClientCommandManager.executeCommand] Command Executed. Result is:" + result.toString());
        if(result.getStatus() != DSCCommandResult.CONTINUE)
        {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientCommandManager.executeCommand] *** Command " + command.getCommandName() + " completed ***");
			// Tracking ends here only for a synchronous finish of the tracked command itself.
			if(clientContext.isCommandToTrackActive() && cmdTrackedInProcess.equals(command.getCommandName()))
            {
                clientContext.setCommandToTrackActive(false);
				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientLogger.logDebug("[DSCClientCommandManager.executeCommand]setCommandToTrackActive has been set to false as sync execution completed.");
			}

			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientLogger.logDebug("[DSCClientCommandManager.executeCommand] isCommandToTrackActive : " + clientContext.isCommandToTrackActive());
			}
            currentCommand = null;
        } else
        {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientCommandManager.executeCommand] *** Command " + command.getCommandName() + " being continued ***");
            // While a command continues, the context cleans the resources for the command's
            // application.
            clientContext.cleanResources(command.getApplication());
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientCommandManager.executeCommand] Resources cleaned");
        }
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
        return result;
    }

    /**
     * Called by the worker with the value that execute returned. The response XML's "cname"
     * attribute names the command, and tracking ends if it matches the tracked name. The result is
     * then stored for later retrieval as the final ping response.
     */
    public void handlerThreadCallback(Object taskObject, Object taskArgs[], Object taskResult)
        throws Exception
    {
        DSCCommandResult result = (DSCCommandResult)taskResult;
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientLogger.logDebug("[DSCClientCommandManager.HandlerThreadCallback] Got callback for Asynchronous Execution : " + result.getResponse());
		if(clientContext.isCommandToTrackActive())
        {
            String commandname = MCADXMLUtils.parse(result.getResponse(), clientContext.getCharset()).getAttribute("cname");
			if(cmdTrackedInProcess.equals(commandname))
            {
				clientContext.setCommandToTrackActive(false);
				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientLogger.logDebug("[DSCClientCommandManager.handlerThreadCallback]flag setCommandToTrackActive setting to false as command execution completed.. : "+commandname);
			}
		}
        clientContext.setFinalPingResponse(result);
    }

    /**
     * The context maps the command name to a class name, and that class must have a public
     * constructor taking (String application, DSCClientContext). Construction failures are wrapped
     * as managed exception IEF0001200156, using the constructor's own exception when it threw one.
     * A missing mapping gives IEF0001200204.
     */
    protected CommandHdlr getCommandHdlr(DSCCommand command)
        throws DSCClientException
    {
        String commandName = command.getCommandName();
        CommandHdlr commandhandler = null;
        String commandHandlerName = clientContext.getCommandHandlerName(commandName);
        if(commandHandlerName != null)
        {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientCommandManager.getCommandHdlr] commandHndlr name: " + commandHandlerName + " got from registry");
            try
            {
                String application = command.getApplication();
				Class handlerClass = Class.forName(commandHandlerName);
                Class stringClass = Class.forName("java.lang.String");
                Class contextClass = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
                Class parameterTypes[] = new Class[2];
                parameterTypes[0] = stringClass;
                parameterTypes[1] = contextClass;
                Constructor constructor = handlerClass.getConstructor(parameterTypes);
                Object constructorArgs[] = new Object[2];
                constructorArgs[0] = application;
                constructorArgs[1] = clientContext;
                commandhandler = (CommandHdlr)constructor.newInstance(constructorArgs);
                // The browser is brought to focus only after the handler has been built
                // successfully.
                if(command.bringBrowserToFocus())
                    DSCClientUtil.bringBrowserToFocus(clientContext);
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientLogger.logDebug("[DSCClientCommandManager.getCommandHdlr] commandObject created");
            }
            catch(InvocationTargetException invocationtargetexception)
            {
                Throwable throwable = invocationtargetexception.getTargetException();
                DSCClientException.createManagedException("IEF0001200156", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200156"), throwable);
            }
            catch(Exception exception)
            {
                DSCClientException.createManagedException("IEF0001200156", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200156"), exception);
            }
        } else
        {
            DSCClientException.createManagedException("IEF0001200204", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200204"), null);
        }
        return commandhandler;
    }

    /**
     * A running check-in takes precedence over the other two states in choosing the message; with
     * all three flags false the result is null. commandActive is true while the controller's
     * callCommandHandler is running.
     */
    protected String getActiveCommandMessage()
    {
        String errMsg = null;
        boolean commandActive = uiController.isCommandActive();
        boolean notificationActive = uiController.isNotificationActive();
        boolean checkinActive = uiController.isCheckinActive();

        if(commandActive || notificationActive || checkinActive) {
            if(checkinActive)
                errMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckinInProgress");
            else
                errMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.PoppedUpWindowIsOpened");
        }
        return errMsg;
    }

    /**
     * Unlike the tracked-command refusal, this response carries no errorcode attribute, and its
     * result status is 2.
     */
    protected DSCCommandResult checkCommandActive(DSCCommand command)
        throws DSCClientException
    {
        DSCCommandResult result = null;
        String errMsg = getActiveCommandMessage();
        if(errMsg != null)
        {
            IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
            responseNode.setName("response");
            IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
            Hashtable hashTableAttrs = commandNode.getAttributes();
            hashTableAttrs.put("result", "failure");
            responseNode.setAttributes(hashTableAttrs);
            IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
            infoNode.setName("info");
            IEFXmlNodeImpl nd = new IEFXmlNodeImpl(1);
            nd.setName("reason");
            nd.setContent(errMsg);
            infoNode.addNode(nd);
            int resultStatus = 2;
            responseNode.addNode(infoNode);
            String responseXML = responseNode.getXmlString();
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientLogger.logDebug("[DSCClientCommandManager.commandActiveResult] Applet locked response:" + responseXML);
            result = new DSCCommandResult(resultStatus, responseXML, false);
        }
        return result;
    }

    public void closeActiveCommands()
    {
        // Before setClientContext there is no worker, so nothing is stopped.
        if(commandHandlerThread != null) {
            commandHandlerThread.stopThread();
        }
	
	}
}
