/*
 * Builds a server-side table that maps command names to handler references of the form class name,
 * colon, method name, and resolves a command name to its handler on request. The constructor hands
 * two caller-supplied tables to DSCRegistry and then fills ootbCommandClassTable with the built-in
 * entries. getCommandHandlerName reads that built-in table first, swaps the class part when
 * orginalClassCustomClassTable names a replacement class, and consults customCommandClassTable
 * only for commands with no usable built-in entry. The handler strings are only returned here;
 * nothing in this class loads or invokes the named classes.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.DSCRegistry;

import java.util.Hashtable;

/**
 * Subclass of DSCRegistry that adds two things: the filled built-in table and the lookup override.
 * The three tables it touches are inherited fields and are not declared in this class.
 */
public class DSCServerRegistry extends DSCRegistry
{
    
    
    /**
     * Takes the class-replacement table and the custom-command table from the caller. Keys of the
     * first table have to be fully qualified class names written exactly as they appear before the
     * colon in the built-in values, for example
     * com.calnera.MCADIntegration.server.managers.IEFCheckinManager, because getCommandHandlerName
     * looks them up by that exact string.
     */
    public DSCServerRegistry(Hashtable orginalClassCustomClassTable ,Hashtable customCommandClassTable)  
    {
        // Java requires this call to be the first statement. The two tables are passed on as
        // given, and getCommandHandlerName later reads the inherited fields of the same names.
        super(orginalClassCustomClassTable,customCommandClassTable);
        // A fresh Hashtable is assigned after the superclass constructor returns, so whatever
        // ootbCommandClassTable held at that point is replaced and only the entries put below
        // count as built-in. Hashtable throws NullPointerException on a null key or value, so
        // every entry added here needs both parts.
        ootbCommandClassTable = new Hashtable();
        // Keys are the command names that clients send, and they are matched case-sensitively.
        // Values name a handler class and a method separated by a colon. getCommandHandlerName
        // splits each value at its first colon, so a built-in value without a colon would make
        // substring throw there.
        ootbCommandClassTable.put("handleLoginCommand", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:handleLoginCommand");
        // The Ex login command resolves to the same handleLoginCommand method as the plain login
        // command. Both names therefore share one handler and follow one class override.
        ootbCommandClassTable.put("handleLoginExCommand", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:handleLoginCommand");
        ootbCommandClassTable.put("isSessionAlive", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:isSessionAlive");
        ootbCommandClassTable.put("getGlobalConfigObject", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getGlobalConfigObject");
        ootbCommandClassTable.put("handleLogoutCommand", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:handleLogoutCommand");
        ootbCommandClassTable.put("handleAbortCommand", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:handleAbortCommand");
        ootbCommandClassTable.put("getCommandResponse", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getCommandResponse");
        ootbCommandClassTable.put("executeBrowserCommand", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:executeBrowserCommand");
        ootbCommandClassTable.put("updateAssignments", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:updateAssignments");
        ootbCommandClassTable.put("executeRecognitionProgram", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:executeRecognitionProgram");
        ootbCommandClassTable.put("getHeapFreeMemory", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getHeapFreeMemory");
        ootbCommandClassTable.put("wsmCompleteCopyMove", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:wsmCompleteCopyMove");
        ootbCommandClassTable.put("wsmCompleteDelete", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:wsmCompleteDelete");
        ootbCommandClassTable.put("updateIntegrationUserDirAliasMap", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:updateIntegrationUserDirAliasMap");
        ootbCommandClassTable.put("generateAutoNames", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:generateAutoNames");
        ootbCommandClassTable.put("getUserDetail", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getUserDetail");
		 // Values from here to the check-in block point at IEFCSECommandsManager. The override
		 // table is keyed by class, not by command, so replacing that class redirects every
		 // command in this group at once.
		 ootbCommandClassTable.put("handleAttributeSynch", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleAttributeSynch");
		ootbCommandClassTable.put("handleUserDefinedCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleUserDefinedCommand");
        ootbCommandClassTable.put("handleMQLCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleMQLCommand");
        ootbCommandClassTable.put("handleFileCheckinCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleFileCheckinCommand");
        ootbCommandClassTable.put("handleFileCheckoutCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleFileCheckoutCommand");
        ootbCommandClassTable.put("handleUserLockStatusCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleUserLockStatusCommand");
        ootbCommandClassTable.put("handleFileModifiedStatusCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleFileModifiedStatusCommand");
        ootbCommandClassTable.put("handleAttributeInformation", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleAttributeInformation");

       
	// Check-in commands. Most resolve to IEFCheckinManager, but the two Ex entries resolve to
	// IEFCheckinExManager, so an override for one of these classes leaves the other class's
	// commands untouched.
	ootbCommandClassTable.put("getCheckinPageContent", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:getCheckinPageContent");
	ootbCommandClassTable.put("getCheckinPageExpandedNodesContent","com.calnera.MCADIntegration.server.managers.IEFCheckinManager:getCheckinPageExpandedNodesContent");
	ootbCommandClassTable.put("handleCheckinCommand", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:handleCheckinCommand");
	ootbCommandClassTable.put("handleCheckinExCommand", "com.calnera.MCADIntegration.server.managers.IEFCheckinExManager:handleCheckinExCommand");
	ootbCommandClassTable.put("handleCheckinExSelectionNotification", "com.calnera.MCADIntegration.server.managers.IEFCheckinExManager:handleCheckinExSelectionNotification");
	// The commit and ticket entries use the same class as the page-content entries above, so one
	// override for IEFCheckinManager covers the whole check-in flow except the two Ex commands.
	ootbCommandClassTable.put("commitEFCSCheckin", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:commitEFCSCheckin");
	ootbCommandClassTable.put("commitEFCSReceiptsForCheckin", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:commitEFCSReceiptsForCheckin");
	ootbCommandClassTable.put("getSingleTicketForFCSCheckin", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:getSingleTicketForFCSCheckin");
	ootbCommandClassTable.put("getMultipleTicketForFCSCheckin", "com.calnera.MCADIntegration.server.managers.IEFCheckinManager:getMultipleTicketForFCSCheckin");
	
	// Checkout commands are split the same way: the Ex entries go to IEFCheckoutExManager and the
	// rest go to IEFCheckoutManager.
	ootbCommandClassTable.put("getCheckoutPageContent", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getCheckoutPageContent");
	ootbCommandClassTable.put("getCheckoutPageExContent", "com.calnera.MCADIntegration.server.managers.IEFCheckoutExManager:getCheckoutPageExContent");
	ootbCommandClassTable.put("handleCheckoutExExpandMode", "com.calnera.MCADIntegration.server.managers.IEFCheckoutExManager:handleCheckoutExExpandMode");	
	ootbCommandClassTable.put("getCheckoutPageLateralNavigationContent","com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getCheckoutPageLateralNavigationContent");
	ootbCommandClassTable.put("getCheckoutResolvedRevisionConflictContent","com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getCheckoutResolvedRevisionConflictContent");
	ootbCommandClassTable.put("getCheckoutPageViewContent","com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getCheckoutPageViewContent");
	ootbCommandClassTable.put("getCheckoutPageExpandedNodeContent","com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getCheckoutPageExpandedNodeContent");
	ootbCommandClassTable.put("handleCheckoutMetadataAndTickets", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:handleCheckoutMetadataAndTickets");
	ootbCommandClassTable.put("handleCheckoutCommand", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:handleCheckoutCommand");
	ootbCommandClassTable.put("commitCheckoutCommand", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:commitCheckoutCommand");
	ootbCommandClassTable.put("commitDownloadCommand", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:commitDownloadCommand");
	ootbCommandClassTable.put("getObjectsCheckoutEFCSCapturedFilesData", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getObjectsCheckoutEFCSCapturedFilesData");
	ootbCommandClassTable.put("getValidCheckoutObjectID", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getValidCheckoutObjectID");
	// The key and the method differ here. The client sends resolveFamilyVersionCheckoutConflict,
	// but the reference names resolveFamilyVersionConflict, so renaming either side breaks the
	// mapping.
	ootbCommandClassTable.put("resolveFamilyVersionCheckoutConflict", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:resolveFamilyVersionConflict");
	ootbCommandClassTable.put("getSingleTicketForFCSCheckout", "com.calnera.MCADIntegration.server.managers.IEFCheckoutManager:getSingleTicketForFCSCheckout");
	
	// The plain lock and unlock commands use IEFLockUnlockManager. The Ex variant further down
	// resolves to IEFCSECommandsManager instead, so an override must target the right class for
	// each.
	ootbCommandClassTable.put("getLockUnlockPageContent", "com.calnera.MCADIntegration.server.managers.IEFLockUnlockManager:getLockUnlockPageContent");
	ootbCommandClassTable.put("handleLockUnlockCommand", "com.calnera.MCADIntegration.server.managers.IEFLockUnlockManager:handleLockUnlockCommand");
	
	// The preference, refresh, finalization, start-design and save-as groups below each map to a
	// single manager class, with key and method name identical.
	ootbCommandClassTable.put("getPreferencesPageContent", "com.calnera.MCADIntegration.server.managers.IEFPreferencesManager:getPreferencesPageContent");
	ootbCommandClassTable.put("updatePreferences", "com.calnera.MCADIntegration.server.managers.IEFPreferencesManager:updatePreferences"); 
	ootbCommandClassTable.put("updatePreferenceTables", "com.calnera.MCADIntegration.server.managers.IEFPreferencesManager:updatePreferenceTables"); 
	
	ootbCommandClassTable.put("getRefreshPageContent", "com.calnera.MCADIntegration.server.managers.IEFRefreshManager:getRefreshPageContent"); 
	ootbCommandClassTable.put("updateWorkingSetForRefresh", "com.calnera.MCADIntegration.server.managers.IEFRefreshManager:updateWorkingSetForRefresh"); 
	ootbCommandClassTable.put("expandAssemblyForRefresh", "com.calnera.MCADIntegration.server.managers.IEFRefreshManager:expandAssemblyForRefresh"); 
	ootbCommandClassTable.put("implicitSelectForRefresh", "com.calnera.MCADIntegration.server.managers.IEFRefreshManager:implicitSelectForRefresh"); 
	
	ootbCommandClassTable.put("getFinalizationPageContent", "com.calnera.MCADIntegration.server.managers.IEFFinalizationManager:getFinalizationPageContent"); 
	ootbCommandClassTable.put("getFinalizationPageLateralNavigationContent","com.calnera.MCADIntegration.server.managers.IEFFinalizationManager:getFinalizationPageLateralNavigationContent");
	ootbCommandClassTable.put("getFinalizationPageViewContent","com.calnera.MCADIntegration.server.managers.IEFFinalizationManager:getFinalizationPageViewContent");
	ootbCommandClassTable.put("getFinalizationPageExpandedNodeContent","com.calnera.MCADIntegration.server.managers.IEFFinalizationManager:getFinalizationPageExpandedNodeContent");
	ootbCommandClassTable.put("handleFinalizationCommand","com.calnera.MCADIntegration.server.managers.IEFFinalizationManager:handleFinalizationCommand");
	
	ootbCommandClassTable.put("getStartDesignPageContent","com.calnera.MCADIntegration.server.managers.IEFStartDesignManager:getStartDesignPageContent");
	ootbCommandClassTable.put("getStartDesignPageTabContent","com.calnera.MCADIntegration.server.managers.IEFStartDesignManager:getStartDesignPageTabContent");
	// lockObject sits among the start-design and save-as entries but resolves to
	// IEFCheckinManager, so it follows any override registered for that class rather than one for
	// IEFStartDesignManager.
	ootbCommandClassTable.put("lockObject","com.calnera.MCADIntegration.server.managers.IEFCheckinManager:lockObject");
	ootbCommandClassTable.put("getSaveAsPageContent","com.calnera.MCADIntegration.server.managers.IEFSaveAsManager:getSaveAsPageContent");
	ootbCommandClassTable.put("getSaveAsPageViewContent","com.calnera.MCADIntegration.server.managers.IEFSaveAsManager:getSaveAsPageViewContent");
	ootbCommandClassTable.put("getSaveAsPageVersionContent","com.calnera.MCADIntegration.server.managers.IEFSaveAsManager:getSaveAsPageVersionContent");
	ootbCommandClassTable.put("handleSaveAsCommand","com.calnera.MCADIntegration.server.managers.IEFSaveAsManager:handleSaveAsCommand");
	
	// Configuration UI data commands, all on IEFConfigUIManager.
	ootbCommandClassTable.put("getCustomViewData","com.calnera.MCADIntegration.server.managers.IEFConfigUIManager:getCustomViewData");
	ootbCommandClassTable.put("getCuesData","com.calnera.MCADIntegration.server.managers.IEFConfigUIManager:getCuesData");
	ootbCommandClassTable.put("updateCSVData","com.calnera.MCADIntegration.server.managers.IEFConfigUIManager:updateCSVData");
	
	// getAutoRecognitionData is another IEFCheckinManager method. The three queue commands after
	// it share IEFBatchProcessManager.
	ootbCommandClassTable.put("getAutoRecognitionData","com.calnera.MCADIntegration.server.managers.IEFCheckinManager:getAutoRecognitionData");
	ootbCommandClassTable.put("getNextMessageForQueue","com.calnera.MCADIntegration.server.managers.IEFBatchProcessManager:getNextMessageForQueue");
	ootbCommandClassTable.put("updateMessageForQueue","com.calnera.MCADIntegration.server.managers.IEFBatchProcessManager:updateMessageForQueue");
	ootbCommandClassTable.put("monitorMessage","com.calnera.MCADIntegration.server.managers.IEFBatchProcessManager:monitorMessage");
	// These object-lookup and lock-check commands return to IEFBrowserCommandsManager, which is
	// also the class used by the login and session commands at the top.
	ootbCommandClassTable.put("validateBusObject","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:validateBusObject");
	ootbCommandClassTable.put("getBusIDFromTNR","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getBusIDFromTNR");
	ootbCommandClassTable.put("getTNRFromBusID","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getTNRFromBusID");
	ootbCommandClassTable.put("checkIfLocked","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:checkIfLocked");
	// Both rename commands map to IEFBatchRenameCheckinManager.
	ootbCommandClassTable.put("batchCheckinForRename","com.calnera.MCADIntegration.server.managers.IEFBatchRenameCheckinManager:batchCheckinForRename");
	ootbCommandClassTable.put("clearSessionEntriesForFilesUploaded","com.calnera.MCADIntegration.server.managers.IEFBatchRenameCheckinManager:clearSessionEntriesForFilesUploaded");
	ootbCommandClassTable.put("handleCadObjDetailsCommand", "com.calnera.MCADIntegration.server.managers.IEFCadObjDetailsManager:handleCadObjDetailsCommand");  
	// Refresh-related, but placed outside the refresh block; it still resolves to
	// IEFRefreshManager and follows that class's override.
	ootbCommandClassTable.put("clearAutoRFAUpdateForRefresh", "com.calnera.MCADIntegration.server.managers.IEFRefreshManager:clearAutoRFAUpdateForRefresh");

	ootbCommandClassTable.put("getEBOMSynchPageContent", "com.calnera.MCADIntegration.server.managers.IEFEBOMSynchManager:getEBOMSynchPageContent");
	ootbCommandClassTable.put("handleEBOMSynchCommand", "com.calnera.MCADIntegration.server.managers.IEFEBOMSynchManager:handleEBOMSynchCommand");
	// Unlike handleLockUnlockCommand, this Ex variant and the ticket command after it go to
	// IEFCSECommandsManager.
	ootbCommandClassTable.put("handleLockUnlockExCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleLockUnlockExCommand");
	ootbCommandClassTable.put("getFiledownloadTicketForLockUnlock", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:getFiledownloadTicketForLockUnlock");
	ootbCommandClassTable.put("handleJPOCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleJPOCommand");
	ootbCommandClassTable.put("handleQueryWorkingsetCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleQueryWorkingsetCommand");
	// The template-creation command is the only entry for IEFCreateUsingTemplateManager, while the
	// drag-and-drop entry beside it stays on IEFCSECommandsManager.
	ootbCommandClassTable.put("handleCreateUsingTemplateCommand", "com.calnera.MCADIntegration.server.managers.IEFCreateUsingTemplateManager:handleCreateUsingTemplateCommand");
	ootbCommandClassTable.put("handleDragDropCommand", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleDragDropCommand");
	// Desktop commands use IEFDesktopCommandManager. The UI search, definition, evaluation and
	// action commands interleaved with them use IEFUIInfoManager.
	ootbCommandClassTable.put("getDirectoryAndFilesInformation", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getDirectoryAndFilesInformation");
	ootbCommandClassTable.put("getDirectoryTableOutput", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getDirectoryTableOutput");
	ootbCommandClassTable.put("handleDesktopLockUnlockExCommand", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:handleDesktopLockUnlockExCommand");
	ootbCommandClassTable.put("getObjectInfoForDesktopCheckoutCommand", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getObjectInfoForDesktopCheckoutCommand");
	ootbCommandClassTable.put("handleSearchCommand", "com.calnera.MCADIntegration.server.managers.IEFUIInfoManager:handleSearchCommand");
	ootbCommandClassTable.put("handleUIDefinitionCommand", "com.calnera.MCADIntegration.server.managers.IEFUIInfoManager:handleUIDefinitionCommand");
	ootbCommandClassTable.put("handleUIEvaluationCommand", "com.calnera.MCADIntegration.server.managers.IEFUIInfoManager:handleUIEvaluationCommand");
	ootbCommandClassTable.put("getWorkspaceFolderPath", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getWorkspaceFolderPath");
	ootbCommandClassTable.put("getWorkspaceFolderId", "com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getWorkspaceFolderId");
	ootbCommandClassTable.put("handleUIActionsCommand", "com.calnera.MCADIntegration.server.managers.IEFUIInfoManager:handleUIActionsCommand");
	//IEF Automation
	ootbCommandClassTable.put("getServerTrace", "com.calnera.MCADIntegration.server.managers.IEFAutomationManager:getServerTrace");
	// Resolves to IEFCheckoutExManager, the same class as the Ex checkout commands earlier, so one
	// override affects both places.
	ootbCommandClassTable.put("getCheckoutResponseWithTicket", "com.calnera.MCADIntegration.server.managers.IEFCheckoutExManager:getCheckoutResponseWithTicket");
	//IEF Web Service
	ootbCommandClassTable.put("handleFileCheckoutCommandForWebService", "com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleFileCheckoutCommandForWebService");
    // The revert packet command is another IEFDesktopCommandManager method.
    ootbCommandClassTable.put("getObjectPacketForRevert","com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getObjectPacketForRevert");
    // The key is createBaselineCommand, but the method is handleBaselineCommand. The name check
    // beside it uses the same class.
    ootbCommandClassTable.put("createBaselineCommand","com.calnera.MCADIntegration.server.managers.IEFBaselineCommandsManager:handleBaselineCommand");
    ootbCommandClassTable.put("checkBaselineNameExist","com.calnera.MCADIntegration.server.managers.IEFBaselineCommandsManager:checkBaselineNameExist");
    ootbCommandClassTable.put("exploreInEnovia","com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:exploreInEnovia");
    ootbCommandClassTable.put("handleLockUnLockFromBrowser","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:handleLockUnLockFromBrowser");
    ootbCommandClassTable.put("isBaselineRelationshipExistsForId","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:isBaselineRelationshipExistsForId");
    // The client sends reloadConfigObject, and the method called is reloadLocalConfigObject on
    // IEFBrowserCommandsManager.
    ootbCommandClassTable.put("reloadConfigObject","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:reloadLocalConfigObject");
    // handleMQLWithFiles belongs to IEFAutomationManager, not to the CSE manager that serves
    // handleMQLCommand.
    ootbCommandClassTable.put("handleMQLWithFiles","com.calnera.MCADIntegration.server.managers.IEFAutomationManager:handleMQLWithFiles");
    ootbCommandClassTable.put("getDirectoryForLWM","com.calnera.MCADIntegration.server.managers.IEFDesktopCommandManager:getDirectoryForLWM");
    
    // The key and the method differ: handleTeamWorkspaceActions resolves to
    // handleWorkspaceActions.
    ootbCommandClassTable.put("handleTeamWorkspaceActions","com.calnera.MCADIntegration.server.managers.IEFTeamWorkspaceActionsManager:handleWorkspaceActions");
    ootbCommandClassTable.put("handlePreviewForObjects","com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handlePreviewForObjects");
    ootbCommandClassTable.put("handleUserActions","com.calnera.MCADIntegration.server.managers.IEFUserActionsManager:handleUserActions");
    // Each comment command key differs from its method name; for example,
    // handleCommentFileDownloadComand resolves to getSingleTicketForCommentFileFCSCheckout. Lookup
    // is an exact Hashtable match, so clients must send the key exactly as written here.
    ootbCommandClassTable.put("handleCommentCreateComand","com.calnera.MCADIntegration.server.managers.IEFCommentsActionManager:handleIEFCommentCreateCommand");
    ootbCommandClassTable.put("handleCommentCommitComand","com.calnera.MCADIntegration.server.managers.IEFCommentsActionManager:handleIEFCommentCommitCommand");
    ootbCommandClassTable.put("handleCommentFileDownloadComand","com.calnera.MCADIntegration.server.managers.IEFCommentsActionManager:getSingleTicketForCommentFileFCSCheckout");
    ootbCommandClassTable.put("handleCommentGetComand","com.calnera.MCADIntegration.server.managers.IEFCommentsActionManager:handleIEFCommentGetCommand");
    ootbCommandClassTable.put("handleCommentDeleteComand","com.calnera.MCADIntegration.server.managers.IEFCommentsActionManager:handleIEFCommentDeleteCommand");
    // These keys are all lower case. Because matching is case-sensitive, a client sending
    // deleteDocuments would miss this entry and fall through to the custom command table.
    ootbCommandClassTable.put("deletedocuments", "com.calnera.MCADIntegration.server.managers.IEFDeleteDocumentsManager:handleDeleteDocuments");
    ootbCommandClassTable.put("delete", "com.calnera.MCADIntegration.server.managers.IEFDeleteDocumentsManager:handleDeleteWSFolderDocuments");
    // The key favorite resolves to handleFavouriteActions; the key spelling alone decides the
    // match.
    ootbCommandClassTable.put("favorite", "com.calnera.MCADIntegration.server.managers.IEFFavoriteActionManager:handleFavouriteActions");
    ootbCommandClassTable.put("useraccountactions", "com.calnera.MCADIntegration.server.managers.IEFUserAccountsManager:handleUserAccounts");
    ootbCommandClassTable.put("handlenotificationsgetpaged","com.calnera.MCADIntegration.server.managers.IEFNotificationActionManager:handleNotificationGetPaged");
    ootbCommandClassTable.put("handlenotificationsgetnew","com.calnera.MCADIntegration.server.managers.IEFNotificationActionManager:handleNotificationGetNew");    
    ootbCommandClassTable.put("getitemhistory","com.calnera.MCADIntegration.server.managers.IEFGetItemHistoryManager:getItemHistory");
    ootbCommandClassTable.put("computedeletetree","com.calnera.MCADIntegration.server.managers.IEFComputeDeleteTreeManager:computedeletetree");
    // The cache-data commands switch back to camel case. The key-invalidation and conflict checks
    // resolve to IEFCadObjDetailsManager.
    ootbCommandClassTable.put("addDataToServerCache","com.calnera.MCADIntegration.server.managers.IEFClientCacheManager:addDataToServerCache");
    ootbCommandClassTable.put("getInvalidCacheKeys","com.calnera.MCADIntegration.server.managers.IEFCadObjDetailsManager:getInvalidCacheKeys");
    ootbCommandClassTable.put("canResolveUUIDConflict","com.calnera.MCADIntegration.server.managers.IEFCadObjDetailsManager:canResolveUUIDConflict");
    
    //IEF:GenericServiceAPIs Start
    ootbCommandClassTable.put("setattributes","com.calnera.MCADIntegration.server.managers.IEFCSECommandsManager:handleSetAttributes");
    // The generic service keys are lower case like the block above. Their methods are named
    // differently from the keys, so both spellings must be kept in step.
    ootbCommandClassTable.put("renameormove","com.calnera.MCADIntegration.server.managers.IEFMoveOrRenameCommandsManager:handleMoveRenameCommand");
    ootbCommandClassTable.put("whereused","com.calnera.MCADIntegration.server.managers.IEFWhereusedManager:handleWhereusedCommand");
    ootbCommandClassTable.put("getnlsforadmintypes","com.calnera.MCADIntegration.server.managers.IEFGetNLSForAdminTypesManager:getNLSForAdminTypes");
    ootbCommandClassTable.put("getobjectstatus","com.calnera.MCADIntegration.server.managers.IEFGetObjectUpdatedStatusManager:getGetObjectUpdatedStatus");
    // getDefaultFolderPath sits inside the generic block but keeps camel case, so it must be sent
    // with its capitals.
    ootbCommandClassTable.put("getDefaultFolderPath", "com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getDefaultFolderPath");
    //IEF:GenericServiceAPIs End
    
    ootbCommandClassTable.put("handlePromoteDemoteCommand", "com.calnera.MCADIntegration.server.managers.IEFPromoteDemoteManager:handlePromoteDemoteCommand");
    // Resolves to IEFWorkingSetMgmtManager, the only entry for that class. getLocalConfigObject
    // after it returns to IEFBrowserCommandsManager.
    ootbCommandClassTable.put("handleDeleteEntryCommand","com.calnera.MCADIntegration.server.managers.IEFWorkingSetMgmtManager:handleDeleteEntryCommand");
    ootbCommandClassTable.put("getLocalConfigObject","com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager:getLocalConfigObject");
    
    //XCLIENT Commands
    ootbCommandClassTable.put("handleXCadObjDetailsCommand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCadObjDetailsManager:handleCadObjDetailsCommand");
    // From the XCLIENT block on, values name classes in a second package ending in server.manager,
    // singular, and an override for them must use that package path as its key. Keys here often
    // differ from methods; for example, getMultipleTicketsForCheckin resolves to
    // handleTicketProcessing.
    ootbCommandClassTable.put("getMultipleTicketsForCheckin", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckinExManager:handleTicketProcessing");
    // handleXCheckinExCommand and handleCheckinExCommand both reach a method named
    // handleCheckinExCommand, but in different classes, so overriding one class leaves the other
    // command on its built-in handler.
    ootbCommandClassTable.put("handleXCheckinExCommand", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckinExManager:handleCheckinExCommand");
    ootbCommandClassTable.put("handleCheckinExCommitCommand", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckinExManager:handleCheckinExCommitCommand");
    ootbCommandClassTable.put("handleXSearchCommand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFSearchManager:handleSearchCommand");
    // The expand, path and where-used variants pick different methods of one
    // ENOIEFCheckoutExManager class, so a single override for that class moves all of them
    // together.
    ootbCommandClassTable.put("handleCheckoutExCommand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:handleCheckoutEx");
    ootbCommandClassTable.put("handleCheckoutExCommandWithExpand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:handleCheckoutExWithExpandMode");
    ootbCommandClassTable.put("handleCheckoutExCommandWithPath","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:handleCheckoutExWithPathMode");
    ootbCommandClassTable.put("handleXLockUnlockExCommand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFLockUnlockManager:handleXLockUnlockExCommand");
    ootbCommandClassTable.put("handleXPreviewForObjects","com.dassault_systems.MCADIntegration.server.manager.ENOIEFPreviewFileCommandManager:handlePreviewForObjects");
    ootbCommandClassTable.put("getTicketForCheckout","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:getTicketForCheckout");	
    // The NLS lookup for this command family uses ENOIEFNLSAdminManager, separate from
    // getnlsforadmintypes in the generic block.
    ootbCommandClassTable.put("getNLSForUPSAdminType","com.dassault_systems.MCADIntegration.server.manager.ENOIEFNLSAdminManager:getNLSForAdminTypes");
    
    ootbCommandClassTable.put("getStreamAttributes","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:getStreamAttributes");
    
    ootbCommandClassTable.put("changeSettings", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFChangeSettingsManager:changeSettings");
    ootbCommandClassTable.put("updateClientExistance", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFClientExistanceManager:updateClientExistance");
    ootbCommandClassTable.put("getLRDDetails", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFSyncLocalRecognitionManager:getLRDDetails");
    // getXGCODetails reaches a method named getGlobalConfigObject on a different class than the
    // getGlobalConfigObject command does, so the two can be overridden separately.
    ootbCommandClassTable.put("getXGCODetails", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFConfigurationManager:getGlobalConfigObject");
    ootbCommandClassTable.put("findObjects", "com.dassault_systems.MCADIntegration.server.manager.ENOIEFFindObjectsManager:findObjects");


    ootbCommandClassTable.put("handleDOStatusCommand","com.dassault_systems.MCADIntegration.server.manager.ENOIEFGetDOStatusManager:handleDOStatusCommand");
    ootbCommandClassTable.put("handleCheckoutExCommandWithWhereused","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCheckoutExManager:handleCheckoutExWithWhereUsedMode");
    
    ootbCommandClassTable.put("getTableInformation","com.dassault_systems.MCADIntegration.server.manager.ENOIEFGetTableInformationManager:getTableInformation");
    
    
    
    // Last built-in entry. Hashtable.put overwrites, so adding a key that already appears above
    // would silently replace the earlier handler.
    ootbCommandClassTable.put("createnew","com.dassault_systems.MCADIntegration.server.manager.ENOIEFCreateNewManager:handleCreateNewCommand");
    
    
  }
    
    // Built-in handlers are "class:method"; a registered custom class replaces the class part.
    // Commands without a built-in handler fall back to the custom command table.
    @Override
    public String getCommandHandlerName(String command)
    {
        // Returns null when neither the built-in table nor the custom table has the command.
        // Hashtable.get throws NullPointerException for a null key, so callers must pass a
        // non-null command name.
        String handlerName = (String)ootbCommandClassTable.get(command);
        // An empty built-in value counts as missing and falls through to the custom table; none of
        // the entries above is empty. A custom command whose name matches a built-in key is never
        // consulted, because the built-in branch wins.
        if(null != handlerName && !"".equals(handlerName) )
        {
            // Worked example: handleLoginExCommand yields the class
            // com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager and the method
            // handleLoginCommand. Only the first colon splits the value, so everything after it,
            // even further colons, becomes the method part.
            String className = handlerName.substring(0, handlerName.indexOf(":"));
            String methodName = handlerName.substring( handlerName.indexOf(":")+1);
            
            // The override is looked up by class name alone. If orginalClassCustomClassTable maps
            // the full IEFBrowserCommandsManager name to x.MyManager, then handleLoginExCommand
            // yields x.MyManager:handleLoginCommand, with the method name carried over unchanged.
            // Only null is tested, so an empty replacement would produce a value that starts with
            // the colon.
            String customClassName = (String) orginalClassCustomClassTable.get(className);
            if(null != customClassName)
                handlerName = customClassName + ":" +methodName;
        }
        else
        {
            // Custom values are returned exactly as stored, without splitting and without class
            // overrides. A command found in neither table leaves handlerName null.
            handlerName = (String)customCommandClassTable.get(command);
        }
        return handlerName;
    }
}
