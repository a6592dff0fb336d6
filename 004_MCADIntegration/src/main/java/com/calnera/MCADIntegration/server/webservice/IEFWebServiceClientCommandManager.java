/*
 * Runs command objects for the web service path, with one active command at a time plus a set of
 * silent commands that may run alongside it. executeCommand first passes the command to the
 * preprocessor given at construction. It then either resolves a new handler into the inherited
 * currentCommand or, if a command is already active, routes the new command to that active
 * handler. Names in silentCommandsRegistry instead get their own handler and return at once,
 * without touching currentCommand or cleaning resources.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

import java.util.Vector;

public class IEFWebServiceClientCommandManager extends DSCClientCommandManager {

    // Contains commands which may be executed while another command is running.
    //  For ex. the ping command.
    private static final Vector silentCommandsRegistry = new Vector(5);

    private IEFCommandPreProcessor commandPreProcessor = null;
    static {
        silentCommandsRegistry.add("ping");
    }
    public IEFWebServiceClientCommandManager(IEFCommandPreProcessor preProcessor) {
        commandPreProcessor = preProcessor;
    }

    @Override
    public DSCCommandResult executeCommand (DSCCommand command) throws DSCClientException {
        commandPreProcessor.preProcessCommand(command);
        DSCCommandResult commandResult = null;

        if(MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientContext.getDebugLogger().logDebug("[IEFWebServiceClientCommandManager.executeCommand]Before execution..");
        }

        if ( currentCommand == null ) {
            currentCommand = getCommandHdlr(command);
            try {
                commandResult = currentCommand.execute(command);
            } catch (Throwable t) {
                // Clearing the field before the rethrow stops the next call from reusing a failed
                // command as the active handler.
                currentCommand = null;
                throw t;
            }
        }
        else {
            if ( silentCommandsRegistry.contains(command.getCommandName()) ) {
                commandResult =
                    getCommandHdlr(command).execute(command);
                commandResult.setStatus(3);
                return commandResult;
            } else {
                // A non-silent command that arrives while another is active runs through that
                // active handler, not through a handler looked up for its own name.
                commandResult = currentCommand.execute(command);
            }
        }

        if(MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientContext.getDebugLogger().logDebug("[IEFWebServiceClientCommandManager.executeCommand] Command Executed. Result is:" + commandResult.toString());
        }

        if(MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientContext.getDebugLogger().logDebug("[IEFWebServiceClientCommandManager.executeCommand] *** Command " +
                command.getCommandName() + " completed ***");
        }

        // The current command is cleared and resources freed on normal return; if execute
        // throws, currentCommand is cleared above.
        currentCommand = null;
        clientContext.cleanResources(command.getApplication());
        return commandResult;
    }

}
