/*
 * Maps client command names to fully qualified handler class names and resolves which handler
 * class should serve a given command. The constructor hands both mapping tables to DSCRegistry,
 * then fills ootbCommandClassTable with a fixed set of built-in command names.
 * getCommandHandlerName reads that table first, then looks up the resulting class name in
 * orginalClassCustomClassTable for a replacement class, and consults customCommandClassTable only
 * when the command has no built-in entry. All three tables are fields inherited from DSCRegistry;
 * only ootbCommandClassTable is assigned here, so the constructor must finish before any lookup.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.DSCRegistry;

import java.util.Hashtable;

/**
 * Adds no fields of its own; its state is the inherited tables, and its only behaviour beyond
 * construction is the lookup in getCommandHandlerName.
 */
public class DSCClientRegistry extends DSCRegistry
{

	/**
	 * OOTBMapping and custMapping are passed only to the superclass; the built-in table filled
	 * below is made of literal entries and does not depend on either argument.
	 */
	public DSCClientRegistry(Hashtable OOTBMapping, Hashtable custMapping)
	{
        super(OOTBMapping, custMapping);


        // Java runs super(...) before this line, so a fresh Hashtable here replaces any value the
        // field held after the superclass constructor returned. Hashtable rejects null keys and
        // values with NullPointerException, so every entry below must be a non-null string.
        ootbCommandClassTable = new Hashtable();


		// Keys are matched exactly and case-sensitively, so "login" and "loginEx" are separate
		// commands and a request for "Login" finds no built-in entry. Putting the same key twice
		// would silently keep only the later class name, since Hashtable.put replaces the old
		// value.
		ootbCommandClassTable.put("login",
				"com.calnera.MCADIntegration.client.handlers.LoginCommandHdlr");
		ootbCommandClassTable
				.put("logout",
						"com.calnera.MCADIntegration.client.handlers.LogoutCommandHdlr");
		ootbCommandClassTable
				.put("checkin",
						"com.calnera.MCADIntegration.client.handlers.CheckinCommandHdlr");
		ootbCommandClassTable
				.put("checkout",
						"com.calnera.MCADIntegration.client.handlers.CheckoutCommandHdlr");
		ootbCommandClassTable
				.put("find",
						"com.calnera.MCADIntegration.client.handlers.FindForCheckoutCommandHdlr");
		ootbCommandClassTable
				.put("attributesynch",
						"com.calnera.MCADIntegration.client.handlers.AttributeSynchCommandHdlr");
		ootbCommandClassTable
				.put("userdefined",
						"com.calnera.MCADIntegration.client.handlers.UserDefinedCommandHandler");
		ootbCommandClassTable
				.put("lock-unlock",
"com.calnera.MCADIntegration.client.handlers.LockUnlockCommandHdlr");
		ootbCommandClassTable
				.put("preferences",
"com.calnera.MCADIntegration.client.handlers.IEFPreferencesCommandHdlr");
		ootbCommandClassTable
				.put("versions",
						"com.calnera.MCADIntegration.client.handlers.VersionsCommandHdlr");
		ootbCommandClassTable
				.put("ping",
						"com.calnera.MCADIntegration.client.handlers.PingCommandHdlr");
		ootbCommandClassTable
		.put("mql",
		"com.calnera.MCADIntegration.client.handlers.MQLCommandHdlr");
		// This entry and the next map two command names to the same class, so a replacement
		// registered in orginalClassCustomClassTable under that class name takes effect for both
		// commands at once.
		ootbCommandClassTable
				.put("checkforupdateall",
						"com.calnera.MCADIntegration.client.handlers.RefreshCommandHdlr");
		ootbCommandClassTable
				.put("checkforupdatecurrent",
						"com.calnera.MCADIntegration.client.handlers.RefreshCommandHdlr");
		ootbCommandClassTable
				.put("loginEx",
						"com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr");
		ootbCommandClassTable
				.put("connect",
						"com.calnera.MCADIntegration.client.handlers.ConnectCommandHdlr");
		ootbCommandClassTable
				.put("checkinEx",
						"com.calnera.MCADIntegration.client.handlers.CheckinExCommandHdlr");
		ootbCommandClassTable
				.put("checkoutEx",
						"com.calnera.MCADIntegration.client.handlers.CheckoutExCommandHdlr");
		ootbCommandClassTable
				.put("filecheckout",
						"com.calnera.MCADIntegration.client.handlers.IEFFileCheckoutCommandHdlr");
		ootbCommandClassTable
				.put("startdesign",
						"com.calnera.MCADIntegration.client.handlers.IEFStartDesignCommandHdlr");
		ootbCommandClassTable
				.put("setuserdiralias",
						"com.calnera.MCADIntegration.client.handlers.SetUserDirAliasCommandHdlr");
		ootbCommandClassTable
				.put("userlockstatus",
						"com.calnera.MCADIntegration.client.handlers.IEFUserLockStatusCommandHdlr");
		ootbCommandClassTable
				.put("initiatewsm",
						"com.calnera.MCADIntegration.client.handlers.InitiateWSMCommandHdlr");
		ootbCommandClassTable
				.put("automation",
						"com.calnera.MCADIntegration.client.handlers.IEFAutomationCommandHdlr");
		// Shares the class used for "automation"; the command name alone decides which key is
		// looked up, but both keys resolve to one class name.
		ootbCommandClassTable
				.put("getservertrace",
						"com.calnera.MCADIntegration.client.handlers.IEFAutomationCommandHdlr");
		ootbCommandClassTable
				.put("modifiedstatus",
						"com.calnera.MCADIntegration.client.handlers.IEFModifiedStatusCommandHdlr");
		ootbCommandClassTable
				.put("batchprocess",
						"com.calnera.MCADIntegration.client.handlers.BatchProcessCommandHandler");
		ootbCommandClassTable
				.put("batchcheckinforrename",
						"com.calnera.MCADIntegration.client.handlers.BatchRenameCheckinCommandHandler");
		ootbCommandClassTable.put("filecheckin", "com.calnera.MCADIntegration.client.handlers.IEFFileCheckinCommandHdlr");
		ootbCommandClassTable.put("cadobjdetails", "com.calnera.MCADIntegration.client.handlers.IEFCadObjDetailsCommandHdlr");





		ootbCommandClassTable.put("recentlyaccessedparts", "com.calnera.MCADIntegration.client.handlers.RecentlyAccessedPartsCommandHdlr");
		ootbCommandClassTable.put("getattributes", "com.calnera.MCADIntegration.client.handlers.AttributeInfoCommandHdlr");
		ootbCommandClassTable.put("lockunlockEx", "com.calnera.MCADIntegration.client.handlers.IEFLockUnlockExCommandHdlr");
		ootbCommandClassTable.put("checkforupdateEx", "com.calnera.MCADIntegration.client.handlers.RefreshExCommandHdlr");
		ootbCommandClassTable.put("ebomsynchEx", "com.calnera.MCADIntegration.client.handlers.EBOMSynchExCommandHandler");
		ootbCommandClassTable.put("search", "com.calnera.MCADIntegration.client.handlers.IEFSearchCommandHdlr");
		ootbCommandClassTable.put("uidefinition", "com.calnera.MCADIntegration.client.handlers.IEFUICommandHdlr");
		// Together with the entries just before and after, three UI command names resolve to one
		// handler class, so replacing that class changes all three commands.
		ootbCommandClassTable.put("uiactions", "com.calnera.MCADIntegration.client.handlers.IEFUICommandHdlr");
		ootbCommandClassTable.put("uievaluation", "com.calnera.MCADIntegration.client.handlers.IEFUICommandHdlr");
		ootbCommandClassTable.put("launchwsmanager",
		"com.calnera.MCADIntegration.client.handlers.IEFLaunchLWMCommandHdlr");
		ootbCommandClassTable
		.put("executeJPO",
		"com.calnera.MCADIntegration.client.handlers.IEFJPOCommandHdlr");
		// The cdm-prefixed commands reuse the same classes as their plain counterparts (checkinEx,
		// checkoutEx, attributesynch, lockunlockEx), so a replacement for one of those classes
		// affects both names.
		ootbCommandClassTable
		.put("cdmcheckinEx",
		"com.calnera.MCADIntegration.client.handlers.CheckinExCommandHdlr");
		ootbCommandClassTable
		.put("relateddata",
				"com.calnera.MCADIntegration.client.handlers.IEFNavigateObjectTreeHdlr");
		ootbCommandClassTable
		.put("queryworkingset",
				"com.calnera.MCADIntegration.client.handlers.IEFQueryWorkingsetCommandHdlr");
		ootbCommandClassTable
		.put("cdmcheckoutEx",
		"com.calnera.MCADIntegration.client.handlers.CheckoutExCommandHdlr");
		ootbCommandClassTable
		.put("openinmsp",
				"com.calnera.MCADIntegration.client.handlers.IEFMSProjectCommandHandler");
		ootbCommandClassTable
		.put("createusingtemplate",
				"com.calnera.MCADIntegration.client.handlers.IEFCreateUsingTemplateCommandHdlr");
		ootbCommandClassTable
		.put("launchurl",
				"com.calnera.MCADIntegration.client.handlers.IEFLaunchActionURL");
		ootbCommandClassTable
		.put("cdmattributesynchEx",
				"com.calnera.MCADIntegration.client.handlers.AttributeSynchCommandHdlr");
		ootbCommandClassTable
		.put("dragdrop",
                "com.calnera.MCADIntegration.client.handlers.IEFDragDropCommandHandler");
		ootbCommandClassTable
		.put("iefdesktopaction",
				"com.calnera.MCADIntegration.client.handlers.IEFDesktopCommandHdlr");
		ootbCommandClassTable
		.put("cdmlockunlockEx",
				"com.calnera.MCADIntegration.client.handlers.IEFLockUnlockExCommandHdlr");
		ootbCommandClassTable
		.put("precheckout",
				"com.calnera.MCADIntegration.client.handlers.PreCheckoutCommandHdlr");
		ootbCommandClassTable
		.put("postcheckout",
				"com.calnera.MCADIntegration.client.handlers.PostCheckoutCommandHdlr");
		ootbCommandClassTable
		.put("precheckin",
				"com.calnera.MCADIntegration.client.handlers.PreCheckinCommandHdlr");
		ootbCommandClassTable
		.put("postcheckin",
				"com.calnera.MCADIntegration.client.handlers.PostCheckinCommandHdlr");
		ootbCommandClassTable
		.put("prefilecheckin",
				"com.calnera.MCADIntegration.client.handlers.PreFileCheckinCommandHdlr");
		ootbCommandClassTable
		.put("postfilecheckin",
				"com.calnera.MCADIntegration.client.handlers.PostFileCheckinCommandHdlr");
		ootbCommandClassTable
		.put("wscadobjdetails",
				"com.calnera.MCADIntegration.client.handlers.WebserviceCadObjDetailsCommandHdlr");
		ootbCommandClassTable
		.put("wsfilecheckout",
				"com.calnera.MCADIntegration.client.handlers.WebServiceFileCheckoutCommandHandler");
		ootbCommandClassTable
		.put("progressstatus",
				"com.calnera.MCADIntegration.client.handlers.WebServicePingCommandHandler");
		ootbCommandClassTable
		.put("setssocookie",
				"com.calnera.MCADIntegration.client.handlers.IEFSSOCookieHandler");
		ootbCommandClassTable
		.put("baseline",
				"com.calnera.MCADIntegration.client.handlers.BaselineCommandHandler");

		ootbCommandClassTable
		.put("exploreinenovia",
		       "com.calnera.MCADIntegration.client.handlers.ExploreInEnoviaHandler");

		ootbCommandClassTable
		.put("launch3ddashboard",
			    "com.calnera.MCADIntegration.client.handlers.Launch3DDashboardHdlr");


		ootbCommandClassTable
		.put("encryptionkey",
			    "com.calnera.MCADIntegration.client.handlers.EncryptionKeyHandler");
		ootbCommandClassTable
		.put("reloadconfig",
     			    "com.calnera.MCADIntegration.client.handlers.IEFReloadConfigCommandHdlr");
		ootbCommandClassTable
		.put("runinserver",
     			    "com.calnera.MCADIntegration.client.handlers.IEFRuninServerCommandHdlr");
		ootbCommandClassTable
		.put("workspaceactions",
	"com.calnera.MCADIntegration.client.handlers.IEFTeamWorkspaceActionsCommandHdlr");

		ootbCommandClassTable
		.put("useractions",
	"com.calnera.MCADIntegration.client.handlers.IEFUserActionsCommandHdlr");

		ootbCommandClassTable
		.put("previewfiledownload",
	"com.calnera.MCADIntegration.client.handlers.IEFPreviewCommandHdlr");
		ootbCommandClassTable
		.put("commentactions",
	"com.calnera.MCADIntegration.client.handlers.IEFCommentActionsHdlr");
		// Many command names from here on share IEFGenericCommandHdlr; one replacement entry for
		// that class name reroutes deletedocuments, delete, favorite, useraccountactions,
		// getitemhistory, setattributes, getnlsforadmintypes and getobjectstatus together.
		ootbCommandClassTable
		.put("deletedocuments",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("delete",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("favorite",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("useraccountactions",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("cadnotify",
	"com.calnera.MCADIntegration.client.handlers.IEFCADNotifyCommandHdlr");
		ootbCommandClassTable
		.put("usernotificationsgetpaged",
	"com.calnera.MCADIntegration.client.handlers.IEFNotificationCommandHdlr");
		ootbCommandClassTable
		.put("usernotificationsgetnew",
	"com.calnera.MCADIntegration.client.handlers.IEFNotificationCommandHdlr");
		ootbCommandClassTable
		.put("getitemhistory",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("setattributes",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		// Three commands use the pinging variant of the generic handler, and it is replaced
		// separately from IEFGenericCommandHdlr because replacements are keyed by exact class
		// name.
		ootbCommandClassTable
		.put("computedeletetree",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlrWithPinging");
		ootbCommandClassTable
		.put("renameormove",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlrWithPinging");
		ootbCommandClassTable
		.put("whereused",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlrWithPinging");
		ootbCommandClassTable
		.put("setsecuritycontext",
	"com.calnera.MCADIntegration.client.handlers.SecurityContextCommandHdlr");
		ootbCommandClassTable
		.put("getnlsforadmintypes",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		ootbCommandClassTable
		.put("getobjectstatus",
	"com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr");
		// Promote and demote share one class, following the same shared-handler rule as the
		// entries above.
		ootbCommandClassTable
		.put("promote",
	"com.calnera.MCADIntegration.client.handlers.IEFPromoteDemoteCommandHdlr");
		ootbCommandClassTable
		.put("demote",
	"com.calnera.MCADIntegration.client.handlers.IEFPromoteDemoteCommandHdlr");
		ootbCommandClassTable
		.put("checkforiec",
	"com.calnera.MCADIntegration.client.handlers.IEFCheckForIECCommandHdlr");
		ootbCommandClassTable
		.put("getcastransientinfo",
	"com.calnera.MCADIntegration.client.handlers.GetCasTransientInfoCommandHdlr");

		ootbCommandClassTable
		.put("workingsetmanagement",
	"com.calnera.MCADIntegration.client.handlers.IEFWorkingSetMgmtHandler");
		ootbCommandClassTable
		.put("getlocalmodificationstatus",
	"com.calnera.MCADIntegration.client.handlers.IEFClientSideModificationStatus");




        }


	/**
	 * Returns a class name string or null and never instantiates anything. Example: "checkin"
	 * yields CheckinCommandHdlr; if orginalClassCustomClassTable maps that class name to another
	 * class, that other name is returned instead. For "foo", which has no built-in entry, the
	 * result is whatever customCommandClassTable holds for "foo", possibly null. A null
	 * commandName makes Hashtable.get throw NullPointerException.
	 */
	public String getCommandHandlerName(String commandName)
	{

        String handlerName;

        // The raw Hashtable returns Object, so the cast assumes every stored value is a String,
        // which holds for all the entries put by the constructor.
        handlerName = (String)ootbCommandClassTable.get(commandName);

        // An empty string is treated the same as a missing entry, so a blank built-in value would
        // fall through to the custom command table rather than be returned.
        if(null != handlerName && !"".equals(handlerName))
        {
            // This table is keyed by the built-in handler class name, not by the command name, so
            // one entry overrides every command that maps to that class.
            String customClassName = (String)orginalClassCustomClassTable.get(handlerName);
            //If there is custom class set for this OOTB handler return the custom class
            if(null != customClassName && !"".equals(customClassName))
            {
                // A null or empty replacement is ignored and the built-in class name stays in
                // place.
                handlerName = customClassName;
            }
        }
        else
        {
            // Reached only when the command has no usable built-in entry, so a custom command
            // table cannot override a built-in command name; such overrides go through the
            // class-name table above instead.
            handlerName = (String)customCommandClassTable.get(commandName);
        }

        // May return null or an empty string when neither table has the command, so callers must
        // check before loading a class from the result.
        return handlerName;
	}

}
