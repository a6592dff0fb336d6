/*
 * Runs one DSCCommand for the application client and manages the lifetime of its handler through
 * the inherited currentCommand field. A handler is fetched with getCommandHdlr, stored in
 * currentCommand and executed. A CONTINUE status keeps it stored for a later step; any other
 * status discards it. When a command continues, the resources held for its application are cleaned
 * from the client context. Handler exceptions are not caught here; they propagate as
 * DSCClientException to the caller.
 */
package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

/**
 * This class provides an implementation for the abstract methods defined in  abstract class DSCClientCommandManager.
 * 
 */
public class DSCApplicationCommandManager  extends DSCClientCommandManager
{
    public DSCCommandResult executeCommand(DSCCommand dscCommand) throws DSCClientException
    {
         DSCCommandResult cmdResult = null;
         if(MCADAppletServletProtocol.DEBUG_BUILD) 
             clientLogger.logDebug("[DSCApplicationCommandManager.executeCommand]Before execution..");   
         // The handler is stored in the shared currentCommand field, not in a local variable, so
         // that a command returning CONTINUE keeps its handler between calls.
         currentCommand = getCommandHdlr(dscCommand);
         cmdResult = currentCommand.execute(dscCommand);
         if(MCADAppletServletProtocol.DEBUG_BUILD)
             clientLogger.logDebug("[DSCApplicationCommandManager.executeCommand] Command Executed. Result is:" + cmdResult.toString());     
        
         // Every status except CONTINUE ends the command. The handler reference is cleared so the
         // next call to executeCommand starts with a fresh one from getCommandHdlr.
         if (cmdResult.getStatus() != DSCCommandResult.CONTINUE)
         {
             if (MCADAppletServletProtocol.DEBUG_BUILD)
                 clientLogger.logDebug("[DSCApplicationCommandManager.executeCommand] *** Command " + 
                                 dscCommand.getCommandName() + " completed ***");
                
             
             // We reset the command handler in order to destory the handler object for this command
             currentCommand = null;
         }
         else    /*the command is being continued; clean the resources held for its application*/
         {
             if (MCADAppletServletProtocol.DEBUG_BUILD)
                 clientLogger.logDebug("[DSCApplicationCommandManager.executeCommand] *** Command " + 
                                 dscCommand.getCommandName() + " being continued ***");
                
             
             // Only the continuing path releases application resources, and it does so keyed by
             // the command's own application.
             clientContext.cleanResources(dscCommand.getApplication());
             if(MCADAppletServletProtocol.DEBUG_BUILD)
                 clientLogger.logDebug("[DSCApplicationCommandManager.executeCommand] Resources cleaned");     
         }
         return cmdResult;
        }
}
