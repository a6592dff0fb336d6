package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;

/**
 * The Client Side Command manager for <b>IEF - MCAD</b>.
 */
public class DSCAppletCommandManager extends DSCClientCommandManager
{
	/**
	 * Registers the commands implemented by IEF-MCAD.
	 */
	protected void registerCommandHdlrs()
	{
		// Register Login command
		commandsRegistry.put("login", "com.calnera.MCADIntegration.client.handlers.LoginCommandHdlr");

		// Register Checkin command
		commandsRegistry.put("checkin", "com.calnera.MCADIntegration.client.handlers.CheckinCommandHdlr");

        // Register Checkout command
		commandsRegistry.put("checkout", "com.calnera.MCADIntegration.client.handlers.CheckoutCommandHdlr");

		// Register Find for checkout command
		commandsRegistry.put("find", "com.calnera.MCADIntegration.client.handlers.FindForCheckoutCommandHdlr");

		// Register attribute synch command
		commandsRegistry.put("attributesynch", "com.calnera.MCADIntegration.client.handlers.AttributeSynchCommandHdlr");

		// Register user defined command
		commandsRegistry.put("userdefined", "com.calnera.MCADIntegration.client.handlers.UserDefinedCommandHandler");

		// Register lock/unlock command
		commandsRegistry.put("lock-unlock", "com.calnera.MCADIntegration.client.handlers.LockUnlockCommandHdlr");

		// Register IEF preferences command
		commandsRegistry.put("preferences", "com.calnera.MCADIntegration.client.handlers.IEFPreferencesCommandHdlr");

		// Register versions command
		commandsRegistry.put("versions", "com.calnera.MCADIntegration.client.handlers.VersionsCommandHdlr");

		// Register ping command
		commandsRegistry.put("ping", "com.calnera.MCADIntegration.client.handlers.PingCommandHdlr");

        // Register MQL command
        commandsRegistry.put("mql", "com.calnera.MCADIntegration.client.handlers.MQLCommandHdlr");

        // Register Check For Updates command
        commandsRegistry.put("checkforupdateall", "com.calnera.MCADIntegration.client.handlers.RefreshCommandHdlr");
        // Both check-for-update keys map to the same RefreshCommandHdlr class. Values are fully
        // qualified class names held as plain strings, so the compiler does not check them;
        // renaming or moving a handler class must be matched here by hand. Keys are distinct
        // strings, so the mixed-case names loginEx, checkinEx and checkoutEx are separate entries
        // from login, checkin and checkout, each with its own handler class.
        commandsRegistry.put("checkforupdatecurrent", "com.calnera.MCADIntegration.client.handlers.RefreshCommandHdlr");

        // Register LoginEx
        commandsRegistry.put("loginEx", "com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr");
        
        // Register checkinEx
        commandsRegistry.put("checkinEx", "com.calnera.MCADIntegration.client.handlers.CheckinExCommandHdlr");

        // Register Checkout
        commandsRegistry.put("checkoutEx", "com.calnera.MCADIntegration.client.handlers.CheckoutExCommandHdlr");

        // Register File Checkin
        commandsRegistry.put("filecheckin", "com.calnera.MCADIntegration.client.handlers.IEFFileCheckinCommandHdlr");

        // Register File Checkout
        commandsRegistry.put("filecheckout", "com.calnera.MCADIntegration.client.handlers.IEFFileCheckoutCommandHdlr");

        // Register Start Design
        commandsRegistry.put("startdesign", "com.calnera.MCADIntegration.client.handlers.IEFStartDesignCommandHdlr");

        // Register Recognize Version
        commandsRegistry.put("recognizeversion", "com.calnera.MCADIntegration.client.handlers.IEFRecognizeVersionCommandHdlr");

        // Register Set User Dir Alias
        commandsRegistry.put("setuserdiralias", "com.calnera.MCADIntegration.client.handlers.SetUserDirAliasCommandHdlr");

        // Register User Lock Status
        commandsRegistry.put("userlockstatus", "com.calnera.MCADIntegration.client.handlers.IEFUserLockStatusCommandHdlr");

        // Register initiateWSM
        commandsRegistry.put("initiatewsm", "com.calnera.MCADIntegration.client.handlers.InitiateWSMCommandHdlr");

        // Register Automation
        commandsRegistry.put("automation", "com.calnera.MCADIntegration.client.handlers.IEFAutomationCommandHdlr");

        // Register Modified Status
        commandsRegistry.put("modifiedstatus", "com.calnera.MCADIntegration.client.handlers.IEFModifiedStatusCommandHdlr");

        // Register Batch Process
        commandsRegistry.put("batchprocess", "com.calnera.MCADIntegration.client.handlers.BatchProcessCommandHandler");
		
		//Register BatchRenameCheckin
		commandsRegistry.put("batchcheckinforrename","com.calnera.MCADIntegration.client.handlers.BatchRenameCheckinCommandHandler");
		
		//Register Filecheckin
		commandsRegistry.put("filecheckin","com.calnera.MCADIntegration.client.handlers.IEFFileCheckinCommandHdlr");
		
		//Register cadObjDetails
		commandsRegistry.put("cadobjdetails","com.calnera.MCADIntegration.client.handlers.IEFCadObjDetailsCommandHdlr");
    }
}
