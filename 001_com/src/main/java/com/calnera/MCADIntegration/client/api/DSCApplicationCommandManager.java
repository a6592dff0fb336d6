/*
 * Pairs command names with handler class names and runs one command per call through the handler
 * chosen for it, logging via the shared client context before and after. The chosen handler is
 * kept in currentCommand only while its result has status 3; any other status drops it, and status
 * 3 also cleans the context's resources for the command's application.
 */
package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;

public class DSCApplicationCommandManager extends DSCClientCommandManager{
    
    /**
     * Fills the inherited registry, keyed by command name, with each handler's fully qualified
     * class name held as a string; twelve names are registered, and putting an existing name again
     * would replace its earlier class name.
     */
    protected void registerCommandHdlrs() {
    
        this.commandsRegistry.put("loginEx",
                "com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr");
        this.commandsRegistry.put("checkinEx",
                "com.calnera.MCADIntegration.client.handlers.CheckinExCommandHdlr");
        this.commandsRegistry.put("checkoutEx",
                "com.calnera.MCADIntegration.client.handlers.CheckoutExCommandHdlr");
        this.commandsRegistry.put("filecheckin",
                "com.calnera.MCADIntegration.client.handlers.IEFFileCheckinCommandHdlr");
        this.commandsRegistry.put("filecheckout",
                "com.calnera.MCADIntegration.client.handlers.IEFFileCheckoutCommandHdlr");
        this.commandsRegistry.put("setuserdiralias",
                "com.calnera.MCADIntegration.client.handlers.SetUserDirAliasCommandHdlr");
        this.commandsRegistry.put("userlockstatus",
                "com.calnera.MCADIntegration.client.handlers.IEFUserLockStatusCommandHdlr");
        this.commandsRegistry.put("automation",
                "com.calnera.MCADIntegration.client.handlers.IEFAutomationCommandHdlr");
        this.commandsRegistry.put("attributesynch",
                "com.calnera.MCADIntegration.client.handlers.AttributeSynchCommandHdlr");
        this.commandsRegistry.put("ping",
        		"com.calnera.MCADIntegration.client.handlers.PingCommandHdlr");
        this.commandsRegistry.put("mql",
        		"com.calnera.MCADIntegration.client.handlers.MQLCommandHdlr");
        this.commandsRegistry.put("cadobjdetails",
        		"com.calnera.MCADIntegration.client.handlers.IEFCadObjDetailsCommandHdlr");
    }
    
    /**
     * Exceptions from choosing or running the handler are not caught here and reach the caller as
     * declared.
     */
    public DSCCommandResult executeCommand(DSCCommand command) throws DSCClientException {
    
        DSCCommandResult result = null;
        
        this.clientContext.logDebugMessage("[DSCApplicationCommandManager.executeCommand]Before execution..");
        // Saved in the shared field rather than a local so that a command returning status 3
        // leaves its handler in place after this call.
        this.currentCommand = getCommandHdlr(command);
        result = this.currentCommand.execute(command);
        this.clientContext.logDebugMessage("[DSCApplicationCommandManager.executeCommand] Command Executed. Result is:"+result.toString());
        // status 3 means the command is continued in a later call
        if (result.getStatus() != 3) {
            this.clientContext.logDebugMessage("[DSCApplicationCommandManager.executeCommand] *** Command "+command.getCommandName()+" completed ***");
            // Any status other than 3 means the command has finished, so the stored handler is
            // released.
            this.currentCommand = null;
        } else {
            this.clientContext.logDebugMessage("[DSCApplicationCommandManager.executeCommand] *** Command "+command.getCommandName()+" being continued ***");
            // The handler stays stored while the command continues, and only the resources of this
            // command's application are cleaned.
            this.clientContext.cleanResources(command.getApplication());
            this.clientContext.logDebugMessage("[DSCApplicationCommandManager.executeCommand] Resources cleaned");
        }
        
        return (result);
    
    }
}
