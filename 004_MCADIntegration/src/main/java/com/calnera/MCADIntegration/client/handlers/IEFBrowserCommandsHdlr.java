/*
 * Receives commands from browser pages in the CAD integration client and passes most of them to a
 * helper for that kind of operation: finalization, save as, EBOM synch, refresh, checkout,
 * preferences, start design, workspace management and lock/unlock. It reports back either by
 * returning a status string or by calling named JavaScript functions through uiManager. Most
 * public methods take one string packed with "|" or other delimiters and build a fresh helper
 * bound to the current integrationName. Many of them turn exceptions into an error string or an
 * alert rather than throwing. Helpers that a later cancel or confirmation command must reach are
 * kept in a two-level table, keyed first by integration name and then by a fixed helper key. Local
 * file and lookup tasks run on the client context's shared worker thread, whose result is read
 * back; server calls go through the inherited communicator, sometimes behind a progress window
 * whose cancel callback lands in this class.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFNotificationHandler;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.EBOMSynchHelper;
import com.calnera.MCADIntegration.client.helpers.FinalizationHelper;
import com.calnera.MCADIntegration.client.helpers.IEFLockUnlockHelper;
import com.calnera.MCADIntegration.client.helpers.IEFMSProjectCommandHelper;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.client.helpers.IEFStartDesignHelper;
import com.calnera.MCADIntegration.client.helpers.InitiateWSMHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.helpers.SaveAsHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles commands sent from browser pages and runs them through the
 * integration helpers.
 */

public class IEFBrowserCommandsHdlr extends CommandHdlr implements IEFProgressBarListener, Runnable {

	// Key is integration Name, value is Hashtable Containing integration
	// objects
	private Hashtable integrationNameIntegrationObjectsTable = null;
	/**
	 * The same context object that the constructor passes to the superclass. Within this class it
	 * is read only by checkoutAndOpen, to get the user's home directory.
	 */
	private DSCClientContext appletContext = null;
	/**
	 * Stays null until setUIController is called. It is read only by isCommandActive, which
	 * returns FALSE while it is unset because the resulting exception is caught there.
	 */
	private DSCClientCommandController appletCommandControler = null; // Command
																	  // controller
																	  // that
																	  // has
																	  // received
																	  // the
																	  // UI
																	  // command
	private String progressBarSource = null;

	/**
	 * Lowercase status strings that are returned to the browser and passed as JavaScript
	 * arguments. Several methods test helper results against them with equals or with
	 * indexOf("true"), so changing their case changes which branches run.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Second-level keys in the per-integration helper table. Each *Selected method (or
	 * checkoutSelected) stores its helper under one key, and the matching cancel or
	 * user-confirmation method looks the helper up under the same key to flag it.
	 */
	private final String INTEGRATION_OBJECT_CHECKOUT_HELPER = "CheckoutHelper";
	private final String INTEGRATION_OBJECT_FINALIZE_HELPER = "FinalizeHelper";
	private final String INTEGRATION_OBJECT_SAVEAS_HELPER = "SaveAsHelper";
	private final String INTEGRATION_OBJECT_EBOMSYNCH_HELPER = "EBOMSynchHelper";
	protected Vector changedPermissionFileNameList=new Vector();
	/**
	 * Created once per handler. It is used only by syncFilePermissionWithObjLockStatus to apply
	 * read-only or writable permissions to downloaded files.
	 */
	protected DSCClientUtil dscClientUtil=null;

	public IEFBrowserCommandsHdlr(DSCClientContext dscClientContext) {

		super(null, dscClientContext);
		appletContext = dscClientContext;
		// Starts empty. putIntegrationObject creates an inner table for an integration the first
		// time a helper is stored for it, so lookups before any store return null.
		integrationNameIntegrationObjectsTable = new Hashtable();

		dscClientUtil=new DSCClientUtil();

	}

	public DSCCommandResult execute(DSCCommand command) {
		// Blocks in the inherited waitForEvents until the command controller has finished, then
		// returns the inherited commandResult. The command argument is never read, which is why
		// run can pass null.
		waitForEvents(); // wait while Command Controller does its work

		return commandResult;

	}

	/**
	 * Clears only the cancellation flags of channels this handler actually has: the file-transfer
	 * flag when a file transfer handler exists and the metadata flag when a server communicator
	 * exists.
	 */
	public void resetOperationCancellationState() {
		if (fileTransferHandler != null)
			clientContext.resetIsFileTransferOperationCancelled();
		if (appletServletCommunicator != null) {
			clientContext.resetIsMetadataOperationCancelled();
		}
	}

	public void run() {

		// Lets the handler serve as a thread body; the thread blocks in execute exactly as a
		// direct caller would.
		execute(null);
	}

	public void setIntegrationName(String integrationName) {
		// Most helpers created below receive this name, and the helper table is keyed by it. It
		// must therefore be set before a command for an integration arrives, and a cancel must
		// come under the same name as the operation it cancels.
		this.integrationName = integrationName;
	}

	/**
	 * Sets the UI command controller.
	 * 
	 * @param appletCommandControler
	 */
	public void setUIController(DSCClientCommandController appletCommandControler) {
		this.appletCommandControler = appletCommandControler;
	}

	public String getIntegrationNameIfSingle(String arguments) throws DSCClientException {
		String integrationName = "";
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getIntegrationNameIfSingle].... ");
		// Returns a name only when the integration-to-GCO mapping holds exactly one entry. With
		// zero or several entries the result is the empty string. The arguments string is ignored.
		Hashtable intNameMapping = clientContext.getLCO().getIntegrationNameGCONameMapping();
		if (intNameMapping.size() == 1) {
			integrationName = (String) intNameMapping.keys().nextElement();
		}
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getIntegrationNameIfSingle] IntegrationName : "
					+ integrationName);
		return integrationName;
	}

	public String getAllowedIntegrationsForStartDesign(String arguments) throws DSCClientException {
		String intgnames = "";
		// SolidWorks is listed only when the SupportFamilyInStartDesign property reads "true",
		// ignoring case. A missing property, or one whose lookup throws, leaves supportFamily at
		// "false". Every other integration name is always listed.
		Hashtable intNameMapping = clientContext.getLCO().getIntegrationNameGCONameMapping();
		String supportFamily = "false";
		try {
			if (clientContext.getMCADProperty("mcadIntegration.SupportFamilyInStartDesign") != null) {
				supportFamily = clientContext
						.getMCADProperty("mcadIntegration.SupportFamilyInStartDesign");
			}
		} catch (Exception e) {
			supportFamily = "false";
		}
		Enumeration enumeration = intNameMapping.keys();
		while (enumeration.hasMoreElements()) {
			String intName = (String) enumeration.nextElement();
			if (intName.equals("SolidWorks") && supportFamily.equalsIgnoreCase("true"))
				intgnames += intName;
			else if (!intName.equals("SolidWorks"))
				intgnames += intName;
			// A "|" goes after a name while more keys remain and something has already been
			// written. With support on and keys enumerated as A, SolidWorks, B, the result is
			// "A|SolidWorks|B". The order follows Hashtable enumeration, which is not sorted.
			if (enumeration.hasMoreElements() && intgnames.length()>0)
				intgnames += "|";
		}

		return intgnames;
	}

	public String getPreferredIntegrationName(String arguments) throws DSCClientException {
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getPreferredIntegrationName].... " + arguments);
		// Comes straight from the LCO; arguments is only logged.
		return clientContext.getLCO().getPreferredIntegrationNameFromLCO();
	}

	public String createGlobalPreferencesPage(String gcoName) {
		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] selectedGCOName : " + gcoName);

		try {

			// Returns TRUE when the page is generated. If anything is thrown, the exception's
			// message is returned instead, so callers must treat any value other than "true" as an
			// error text.
			new IEFPreferencesHelper(integrationName, clientContext).generateGlobalPreferencesPage(gcoName);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] "
						+ "GlobalPreferences page created successfully");
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;
	}

	public String createFinalizationPage(String arguments) {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPage] IntegrationName : "
					+ integrationName);
		try {
			performanceLog.log("FINALIZATION_START");
			// The arguments are split on "|" by getTokensSeperatedByFirstDelimiter. The first
			// token carries an optional flag and the second is the page data handed to the helper.
			// For "x@isMultiPromote|data", start is "x@isMultiPromote" and arg is "data".
			String tokens[] = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");
			String start = tokens[0];
			String arg = tokens[1];
			boolean isMultiPromote = false;
			//check if the first token carries the multiple promote flag
			StringTokenizer strToken = new StringTokenizer(start, "@");
			// Multi-promote is set only when the first token splits on "@" into exactly two parts
			// and the second part equals "isMultiPromote". "x@isMultiPromote" sets it;
			// "x@y@isMultiPromote" has three parts and does not. Text before the "@" is ignored.
			if (strToken.countTokens() == 2) {
				strToken.nextToken();
				String isMultiPromoteFlag = (String) strToken.nextToken();
				if (isMultiPromoteFlag.equals("isMultiPromote")){
					isMultiPromote = true;
				}
			}
			new FinalizationHelper(integrationName, appletServletCommunicator, clientContext).generateFinalizationPage(
					arg, isMultiPromote);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPage] "
						+ "Finalization page created successfully");

		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createFinalizationPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;
	}

	public String createFinalizationPageForExpandedNode(String arguments) {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] IntegrationName : "
					+ integrationName);
		try {
			performanceLog.log("FINALIZATION_START");
			// Here status becomes whatever the helper returns, not just TRUE. The helper always
			// receives an empty string; arguments is only logged.
			status = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext)
					.generateFinalizationPageForExpandedNode("");
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] "
						+ "Finalization page created successfully");
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] Error :"
					+ e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;
	}

	public String createFinalizationPageForVersion(String arguments) throws DSCClientException {
		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForVersion] ....");
		// This method and createFinalizationPageForView have no catch, so a DSCClientException
		// from the helper reaches the browser-side caller instead of becoming a status string.
		new FinalizationHelper(integrationName, appletServletCommunicator, clientContext)
				.generateFinalizationPageForVersion("");
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForVersion] "
					+ "Finalization page for version created successfully");
		return status;
	}

	public String createFinalizationPageForView(String arguments) throws DSCClientException {
		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForView] ....");
		new FinalizationHelper(integrationName, appletServletCommunicator, clientContext)
				.generateFinalizationPageForView("");
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createFinalizationPageForView] "
					+ "Finalization page for View created successfully");
		return status;
	}

	public String resetFinalizationPage(String arguments) {

		String status = TRUE;
		try {

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.resetFinalizationPage] IntegrationName : "
						+ integrationName);
			// Passes true here, while finalizeSelected resets the page with false after a
			// successful finalize.
			new FinalizationHelper(integrationName, appletServletCommunicator, clientContext).resetFinalizationPage(true);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.resetFinalizationPage] "
						+ "Finalization page reset successfully");

		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.resetFinalizationPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;

	}

	public String resetSaveAsPage(String arguments) {

		String status = TRUE;
		try {

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.resetSaveAsPage] IntegrationName : " + integrationName);
			// The arguments string is passed to the helper unchanged.
			new SaveAsHelper(integrationName, appletServletCommunicator, clientContext).resetSaveAsPage(arguments);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.resetSaveAsPage] " + "Save as page reset successfully");

		} catch (Throwable e) {
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.resetSaveAsPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;

	}

	public String finalizeSelected(String arguments) {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.finalizeSelected] "
					+ "CommandHandler NOT there: Controller is handling the command..");
		try {
			performanceLog.log("FINALIZATION_SUBMITTED");
			// The helper returns a delimited status string. Any occurrence of "true" in it counts
			// as success, which refreshes the tree-table window through JavaScript and then resets
			// the finalization page.
			FinalizationHelper finalizationHelper = new FinalizationHelper(integrationName, appletServletCommunicator,
					clientContext);

			status = finalizationHelper.finalizeSelectedObjects();
			if (status.indexOf("true") > -1) {
				String argument[] = new String[1];;
				argument[0] = "refreshParentFrame|";
				uiManager.callJavaScriptMethod("executeFromTreeTableWindow", argument); // Refresh
																						// the
																						// tree
																						// table
																						// window

				finalizationHelper.resetFinalizationPage(false);
			}
			// The helper is stored only after finalizeSelectedObjects returns. A
			// cancelFinalizeOperation that arrives earlier finds the helper stored by a previous
			// call, or none.
			putIntegrationObject(integrationName, INTEGRATION_OBJECT_FINALIZE_HELPER, finalizationHelper);
		} catch (Exception e) {

			// Failures use the same "|false|title|message|" layout that helpers return, so the
			// check below sends the text to the tree-table window just like a helper-reported
			// failure.
			status = "|false|"
					+ clientResourceBundle.getString("mcadIntegration.Applet.Title.OperationFailed")
					+ "|" + e.getMessage() + "|";
			clientDebugLog.printStackTrace(e);
		}
		// This check is separate from the success branch above, so a status that contains both
		// "true" and "false" both refreshes the window and updates it.
		if (status.indexOf("false") > -1) {
			updateTreeTableWindow(status);
		}

		return status;

	}

	public String cancelFinalizeOperation(String arguments) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.cancelFinalizeOperation] "
					+ "In cancelFinalizeOperation : Showing the page in browser ...");
		clientContext.getCommandController().removeUIObject();
		// The UI object is removed first. If a helper was stored for the current integration, it
		// is flagged as cancelled; if not, only the modal dialog is closed. TRUE is returned in
		// both cases.
		FinalizationHelper finalizationHelper = (FinalizationHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_FINALIZE_HELPER);
		if (finalizationHelper != null)
			finalizationHelper.setFinalizationCancelled(true);

		String argument[] = new String[1];;
		argument[0] = "";
		uiManager.callJavaScriptMethod("closeModalDialog", argument); // Close modal
																// window

		return TRUE;
	}

	public String createSaveAsPage(String arguments) throws DSCClientException {

		String status = TRUE; 
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPage] "
					+ "Arguments :" + arguments);
		performanceLog.log("SAVEAS_START");
		// Same split as createFinalizationPage. Only the part after the first "|" reaches the
		// helper.
		String tokens[] = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");

		String start = tokens[0];
		String arg = tokens[1];
		
		new SaveAsHelper(integrationName, appletServletCommunicator, clientContext).generateSaveAsPage(arg);
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPage] "
					+ "SaveAs Page created successfully");

		return status;

	}

	public String createSaveAsPageAfterAutoName(String arguments) throws DSCClientException {
		
		String status = TRUE; 
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPageAfterAutoName] "
					+ "Arguments :" + arguments);
		performanceLog.log("SAVEAS_START");
		
		// Unlike createSaveAsPage, the whole arguments string goes to the helper without
		// splitting.
		new SaveAsHelper(integrationName, appletServletCommunicator, clientContext).generateSaveAsPageAfterAutoname(arguments);
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPage] "
					+ "SaveAs Page created successfully");

		return status;
	}

	public String createSaveAsPageForView(String arguments) throws DSCClientException {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPageForView] ....");
		new SaveAsHelper(integrationName, appletServletCommunicator, clientContext)
				.generateSaveAsPageForView("");
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPageForView] "
					+ "SaveAs page for view created successfully");
		return status;

	}

	public String createSaveAsPageForVersion(String arguments) throws DSCClientException {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPageForVersion] ....");
		new SaveAsHelper(integrationName, appletServletCommunicator, clientContext)
				.generateSaveAsPageForVersion("");
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createSaveAsPageForView] "
					+ "SaveAs page for view created successfully");
		return status;

	}

	public String cancelSaveAsOperation(String arguments) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.cancelSaveAsOperation] "
					+ "In cancelSaveAsOperation");
		clientContext.getCommandController().removeUIObject();
		// Looks up the save-as helper stored by the most recent saveAsSelected for this
		// integration. When no such call has completed, nothing is flagged.
		SaveAsHelper saveAsHelper = (SaveAsHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_SAVEAS_HELPER);
		if (saveAsHelper != null)
			saveAsHelper.setSaveAsCancelled(true);

		String argument[] = new String[1];;
		uiManager.callJavaScriptMethod("closeModalDialog", argument); // Close modal
																// window

		return TRUE;
	}

	public String saveAsSelected(String arguments) {
		String status = "";
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.saveAsSelected] "
					+ "Arguments :" + arguments);
		try {
			performanceLog.log("SAVEAS_SUBMITTED");
			 SaveAsHelper saveAsHelper = new SaveAsHelper(integrationName, appletServletCommunicator, clientContext);
			// On success the helper status is re-tokenized on "|". StringTokenizer skips empty
			// tokens, so "|true|X|D" yields "true", "X" and directory "D". The status is then
			// rebuilt as "|true|X|<localized success message>|", and the directory is kept for the
			// refresh below.
			status = saveAsHelper.saveAsSelectedObjects();
			putIntegrationObject(integrationName, INTEGRATION_OBJECT_SAVEAS_HELPER, saveAsHelper);
			String dirName = null;
			if (status.indexOf("true") > -1) {
				StringTokenizer tok = new StringTokenizer(status, "|");				
				String token0 = tok.nextToken();
				String token1 = tok.nextToken();
				dirName = tok.nextToken();
				status = "|" + token0 + "|" + token1 + "|"
						+ clientResourceBundle.getString("mcadIntegration.Server.Message.SaveAsOperationSuccessful")
						+ "|";
			}
			// The browser asks for a refresh by passing "true", compared ignoring case. The
			// refresh call carries the directory taken from the third status token.
			if (status.indexOf("true") > -1 && arguments.equalsIgnoreCase("true")) {
				// Refresh the main frame with directory to which the new file has been saved.
				String argument[] = new String[1];
				argument[0] = "refreshParentFrame|" + dirName;
				uiManager.callJavaScriptMethod("executeFromTreeTableWindow", argument); // Refresh
																						// the
																						// tree
																						// table
																						// window
			}

		} catch (Exception e) {
			status = "|false|"
					+ clientResourceBundle.getString("mcadIntegration.Applet.Title.OperationFailed")
					+ "|" + e.getMessage() + "|";
			clientDebugLog.printStackTrace(e);
		}
		// The tree-table window is updated on every path, with either the rebuilt success text or
		// the failure text. Only on success is the UI object removed, and a garbage collection is
		// requested when the client does not run in process.
		updateTreeTableWindow(status); // Display the error message(if any) in
									   // the tree table window
		if (status.indexOf("true") > -1) {
			clientContext.getCommandController().removeUIObject();
			if (MCADAppletServletProtocol.CLIENT_IN_PROCESS == false)
				System.gc();
		}
		return status;

	}

	public String createEBOMSynchPage(String arguments) throws DSCClientException {

		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createEBOMSynchPage] "
					+ "Arguments :" + arguments);
		performanceLog.log("EBOMSYNCH_START");
		// Here the first token, not integrationName, is passed as the helper's first constructor
		// argument. The part after the first "|" is the page data.
		String tokens[] = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");

		String start = tokens[0];
		String arg = tokens[1];
		new EBOMSynchHelper(start, appletServletCommunicator, clientContext).generateEBOMSynchPage(arg);
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createEBOMSynchPage] "
					+ "EBOMSynch Page created successfully");

		return status;

	}

	public String cancelEBOMSynchOperation(String arguments) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.cancelEBOMSynchOperation] "
					+ "In cancelEBOMSynchOperation");
		clientContext.getCommandController().removeUIObject();
		EBOMSynchHelper ebomSynchHelper = (EBOMSynchHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_EBOMSYNCH_HELPER);
		if (ebomSynchHelper != null)
			ebomSynchHelper.setEBOMSynchCancelled(true);

		String argument[] = new String[1];;
		uiManager.callJavaScriptMethod("closeModalDialog", argument); // Close modal
																// window

		return TRUE;
	}

	public String ebomSynchSelected(String arguments) {
		String status = "";
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.EBOMSynchSelected] "
					+ "Arguments :" + arguments);
		try {
			performanceLog.log("EBOMSYNCH_SUBMITTED");
			// The helper is stored right after ebomSynchSelectedObjects returns, so a later
			// cancelEBOMSynchOperation can flag it. A refresh of the parent frame happens only on
			// success and only when arguments is "true".
			EBOMSynchHelper ebomSynchHelper = new EBOMSynchHelper(integrationName, appletServletCommunicator,
					clientContext);
			status = ebomSynchHelper.ebomSynchSelectedObjects();
			//set ebomSynchHelper object in hashTable
			putIntegrationObject(integrationName, INTEGRATION_OBJECT_EBOMSYNCH_HELPER, ebomSynchHelper);
			if (status.indexOf("true") > -1) {
				if (arguments.equalsIgnoreCase("true")) {
					String argument[] = new String[1];;
					argument[0] = "refreshParentFrame|";
					uiManager.callJavaScriptMethod("executeFromTreeTableWindow", argument); // Refresh
																							// the
																							// tree
																							// table
																							// window
				}
			}

		} catch (Exception e) {
			status = "|false|"
					+ clientResourceBundle.getString("mcadIntegration.Applet.Title.OperationFailed")
					+ "|" + e.getMessage() + "|";
			clientDebugLog.printStackTrace(e);
		}
		updateTreeTableWindow(status); // Display the error message(if any) in the
									   // tree table window
			
		return status;

	}

	public String createRefreshSelectionPage(String arguments) {

		String status = TRUE; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] " + "IntegrationName : "
					+ integrationName);
		try {
			// Helper creation may fail; its error message is shown to the user
			RefreshHelper refreshHelper = null;
			try {
				refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler,
						clientContext);
			} catch (Exception ex) {
				String errorMsg = ex.getMessage();
				if(null!=errorMsg && !"".equals(errorMsg)) {
					String argument[] = new String[2];;
					argument[0] = errorMsg;
					argument[1] = TRUE;
					uiManager.callJavaScriptMethod("showAlert", argument);	
					DSCClientException.createException( ex.getMessage(), ex);
				}
			}
			refreshHelper.setIsBrowserOperation(true);
			// The browser flag is set before the page is built so that the helper treats the
			// request as coming from a browser page.
			refreshHelper.createRefreshSelectionPage(arguments, false);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] "
						+ "Refresh page created successfully");

		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;

	}

    /**
     * @param arguments Assembly Object Data which needs to expand in the page.
     * @return true if the operation was successful, otherwise the error message
     */
	public String expandAssemblyForRefresh(String arguments) {

		String status = TRUE; // Assume that expand happened successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.expandAssemblyForRefresh] " + "In expandAssemblyForRefresh : "+arguments);
		try {
			// A fresh helper is built for each expand, so nothing from an earlier refresh page is
			// kept here.
			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator,
					fileTransferHandler, clientContext);
			refreshHelper.setIsBrowserOperation(true);
			refreshHelper.expandAssemblyForRefresh(arguments);
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.expandAssemblyForRefresh] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;
	}

   /**
     * @param arguments Selection data which needs to refresh.
     * @return true if the operation was successful, otherwise the error message
     */
	public String downloadAndRefresh(String arguments) {

		String status = TRUE; // Assume that refresh happened successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.downloadAndRefresh] " + "In downloadAndRefresh : "+arguments);
		try {
			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator,
					fileTransferHandler, clientContext);
			refreshHelper.setIsBrowserOperation(true);
			// The browser's selection string is converted into a selection node and refreshed
			// without a CSE. The WSM details frame is then told to reload with the arguments
			// "true", "true" and "root".
			IEFXmlNode refreshPageSelectionNode = refreshHelper.getRefreshPageSelection(arguments);
			refreshHelper.refreshWithoutCSE(refreshPageSelectionNode);
			clientDebugLog.logDebug("refreshPageSelection in browser command hndler "+refreshPageSelectionNode.getXmlString());
			if (uiManager != null) {
				String result = "true";
				String wsmAttrMap ="root";
				String argument[] = new String[3];;
				argument[0] = result;
				argument[1] = "true";
				argument[2] = wsmAttrMap;
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument);
			}
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;
	}

	
	public void refreshLockedItems(String arguments) throws DSCClientException {
		// These three lines sit outside the try block. If the controller's current UI object is
		// not an IEFRefreshPage, the cast exception goes to the caller and no alert is shown.
		IEFRefreshPage refreshPage = (IEFRefreshPage) clientContext.getCommandController().getUIObject();
		IEFXmlNode selectedData = (IEFXmlNode) refreshPage.getSelectedPageData();
		String result = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
		String status = TRUE;
		try {
			// Both a real null and the literal text "null" from the browser become an empty string
			// before hex decoding, so the filter receives an empty lock list rather than failing.
			if(null == arguments || "null".equalsIgnoreCase(arguments))
				arguments = "";
			String urlDecodeLockString = MCADUrlUtil.hexDecode(arguments);

			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator,
					fileTransferHandler, clientContext);
			refreshHelper.setIsBrowserOperation(true);
			// Drop the locked items the user did not select, then download the rest
			IEFXmlNode refreshPageSelectionNode = refreshHelper.filterUnselectedLockedItems(selectedData, urlDecodeLockString);
			// Only the locked items that remain after filtering are downloaded. Any result other
			// than exactly TRUE replaces the success message and sets the status to FALSE.
			String downloadResult = refreshHelper.downloadFiles(refreshPageSelectionNode);
			clientDebugLog.logDebug(" refreshPageSelection in refresh locked items "+refreshPageSelectionNode.getXmlString());
			if (!downloadResult.equals(TRUE)) {
				result = downloadResult;
				status = FALSE;
			}
			
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			result = e.getMessage();
			status = FALSE;
		}
		String argument[] = new String[2];;
		argument[0] = result;
		argument[1] = status;
		// One alert is shown on every path, with the message and the status string as its two
		// arguments.
		uiManager.callJavaScriptMethod("showAlert", argument);
	}

	public String setNotificationOption(String arguments) {

		String status = TRUE; // Assume that page was created successfully
		// Notification is turned off on the controller before the option is examined, so even an
		// unrecognised option leaves it off.
		clientContext.getCommandController().setNotificationActive(false);
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.setNotificationOption] " + "In setNotificationOption : "
					+ arguments);
		try {

			IEFNotificationHandler notificationHandler = clientContext.getNotificationHandler();

			String argument[] = new String[1];

			// "now" builds the refresh selection page straight away. "later" only closes the
			// dialog. "ignore" also stops the notification handler thread. Any other value does
			// nothing beyond the deactivation above.
			if ("now".equals(arguments)) {
				createRefreshSelectionPage("");
			} else if ("later".equals(arguments)) {
				
				argument[0] = "";
				uiManager.callJavaScriptMethod("closeModalDialog", argument); 
				
			} else if ("ignore".equals(arguments)) {
				notificationHandler.stop();
				IEFNotificationHandler.yield();
				notificationHandler = null;
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.setNotificationOption] "
						+ "Notification Thread stopped....");
				argument[0] = "";
				uiManager.callJavaScriptMethod("closeModalDialog", argument); 
			}
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}
		return status;

	}
	
	public String createPreferencesPage(String arguments) throws DSCClientException {

		String status = TRUE; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createPreferencesPage]....");
		// Returns the generated page content itself, not a status flag, so a caller receives
		// markup or an exception.
		String preferencesPage =new IEFPreferencesHelper(integrationName, clientContext).generatePreferencesPage();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createPreferencesPage] "
					+ "Preferences page created successfully");

		return preferencesPage;

	}

	public String createStartDesignPage(String arguments) throws DSCClientException {

		String status = "TRUE";; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createStartDesignPage]....");
		try {

			// Returns "TRUE" in upper case on success, unlike the lowercase TRUE constant, and
			// "FALSE|" followed by the message on failure.
			new IEFStartDesignHelper(integrationName, clientContext).generateStartDesignPage(arguments);
			if (MCADAppletServletProtocol.DEBUG_BUILD && status.equals(TRUE))
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.createStartDesignPage] "
						+ "StartDesign page created successfully");
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.createStartDesignPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = "FALSE|" + e.getMessage();
		}
		return status;
	}

	public String showStartDesignCreateObjectPage(String arguments) throws DSCClientException {

		String status = "TRUE";; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.showStartDesignCreateObjectPage]....");
		try {

			// Same result convention as createStartDesignPage: "TRUE" or "FALSE|message".
			new IEFStartDesignHelper(integrationName, clientContext).showStartDesignCreateObjectPage(arguments);
		} catch (Throwable e) {
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.showStartDesignCreateObjectPage] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			status = "FALSE|" + e.getMessage();
		}
		return status;
	}

	public String reloadStartDesignPageTab(String arguments) throws DSCClientException {

		String status = TRUE;; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab]....");
		try {

			// Failures are only logged, and TRUE is returned regardless, so the browser cannot
			// tell from the result whether the tab reloaded.
			new IEFStartDesignHelper(integrationName, clientContext).reloadStartDesignPageTab(arguments);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab] "
						+ "StartDesign page created successfully");
		} catch (Throwable e) {
			clientDebugLog.printStackTrace(e);
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab] Error :" + e.getMessage());
		}
		return TRUE;
	}
	
	public String updatePreferences(String arguments) throws DSCClientException {

		String status = TRUE; // Assume that page was created successfully
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.updatePreferences]....");
		// The helper's result string is returned as it is, after the modal preferences dialog has
		// been closed.
		String updateFlag = new IEFPreferencesHelper(integrationName, clientContext).updatePreferences();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.updatePreferences]"
					+ "Call for updatePreferences returned : " + updateFlag);

		String argument[] = new String[1];;
		argument[0] = "";
		uiManager.callJavaScriptMethod("closeModalDialog", argument); // Close modal
															// window

		return updateFlag;

	}

	public String checkoutSelected(String arguments) {

		boolean isDownloadStructure = false;

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutSelected] "
					+ "CommandHandler NOT there: Controller is handling the command..");
		try {
			// Following code is executed when we have controller UI page for Selection of data.
			IEFCheckoutPage checkoutPage = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
			IEFXmlNodeImpl selectionNode = (IEFXmlNodeImpl) checkoutPage.getSelectedPageData();
			String loadfilesMode = (String)selectionNode.getAttributes().get("loadfiles");
			if (loadfilesMode.equalsIgnoreCase("false")) {

				// The factory receives the constructor parameter type names and the matching
				// values, plus the client registry. Each array lists the same four items in the
				// same order as the CheckoutHelper constructor used elsewhere in this class.
				String[] parameterClass = {
						"java.lang.String",
						"com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
						"com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
						"com.calnera.MCADIntegration.client.DSCClientContext" };
				Object[] parameterValue = { integrationName, appletServletCommunicator, fileTransferHandler,
						clientContext };
				CheckoutHelper checkoutHelper = (CheckoutHelper) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper", parameterClass,
						parameterValue, clientContext.getClientRegistry());
				// The helper is stored before the checkout runs. A cancelOperation or an overwrite
				// or delete confirmation arriving during checkoutWithLoadFilesOff can therefore
				// reach it.
				putIntegrationObject(integrationName, INTEGRATION_OBJECT_CHECKOUT_HELPER, checkoutHelper);
				isDownloadStructure = checkoutPage.isDownloadStructure;
				if (isDownloadStructure)
					checkoutHelper.setDownloadStructure(true);
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutSelected] " + "isDownloadStructure :  "
							+ isDownloadStructure);
				checkoutHelper.checkoutWithLoadFilesOff(selectionNode, true);

			} else {
				
				// When files are to be loaded, the checkout itself is not run here. The page is
				// marked as having checkout selected; if the CAD tool is not being launched, the
				// user is also told to check out from the CAD tool.
				if(launchCADTool != null && launchCADTool.equalsIgnoreCase("true"))
				{
					checkoutPage.isCheckoutSelected = true;
				}
				else
				{
					String argument[] = new String[2];;
					argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.PleaseSelectCheckoutFromMCADTool");
					argument[1] = FALSE;
					uiManager.callJavaScriptMethod("showAlert", argument); 
					checkoutPage.isCheckoutSelected = true;
				}
				
					
			}
			// The CAD tool is launched only when launchCADTool is "true" and no cancelOperation
			// has set the inherited cancelled flag.
			if (launchCADTool != null && launchCADTool.equalsIgnoreCase("true") && (!isLaunchCADToolCancelled)) { 
				
				boolean isLoadOnCheckoutSet = false;
				
                // An empty loadfiles value falls back to the LCO's load-on-checkout setting for
                // this integration; "true", ignoring case, forces loading; anything else turns it
                // off. Loading launches the tool with the checkout action, and no loading launches
                // it with connect.
                if(loadfilesMode.equals("")){
                	isLoadOnCheckoutSet = clientContext.getLCO().isLoadonCheckoutEnabled(integrationName);
                }
                else if(loadfilesMode.equalsIgnoreCase("true")){
                	isLoadOnCheckoutSet = true;
                }
                else{
                	isLoadOnCheckoutSet = false;
                }
				if (isLoadOnCheckoutSet) {					
				    launchCADTool("-action:checkout");				    
				}else{
					launchCADTool("-action:connect");
				}
			}
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String msg = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed");
			// The alert wording depends on whether the checkout page asked for a structure
			// download. The exception message is appended after "Error : ".
			if (isDownloadStructure)
				msg = clientResourceBundle.getString("mcadIntegration.Applet.Message.DownloadStructureFailed");
			String argument[] = new String[2];
			argument[0] = msg + "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
			
		}

		// Always returns TRUE; every failure is reported to the user through the alert above.
		return TRUE;
	}

	public String cancelOperation(String arguments) {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.cancelOperation] "
					+ "In cancelOperation : Showing the page in browser ...");
		clientContext.getCommandController().removeUIObject();
		// Besides flagging any stored checkout helper, this sets the inherited
		// isLaunchCADToolCancelled flag that checkoutSelected checks before launching the CAD
		// tool. Nothing in this class sets that flag back to false.
		CheckoutHelper checkoutHelper = (CheckoutHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_CHECKOUT_HELPER);
		if (checkoutHelper != null)
			checkoutHelper.setCheckoutCancelled(true);
		isLaunchCADToolCancelled = true;
		String argument[] = new String[1];;
		argument[0] = "";
		uiManager.callJavaScriptMethod("closeModalDialog", argument); // Close modal
																// window

		return TRUE;
	}

	public String userConfirmedOverWrite(String fileName) {

		// Passes the user's answer to the checkout helper of this integration
		CheckoutHelper checkoutHelper = (CheckoutHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_CHECKOUT_HELPER);
		// When no checkout helper is stored for the current integration, the answer is dropped and
		// TRUE is still returned.
		if (checkoutHelper != null)
			checkoutHelper.userConfirmedOverWrite(fileName);
		return TRUE;
	}

	public String userConfirmedFileDelete(String fileName) {

		// Passes the user's answer to the checkout helper of this integration
		CheckoutHelper checkoutHelper = (CheckoutHelper) getIntegrationObject(integrationName, IEFBrowserCommandsHdlr.this.INTEGRATION_OBJECT_CHECKOUT_HELPER);
		// Same lookup as userConfirmedOverWrite, so both confirmations reach only the helper
		// stored by the most recent checkoutSelected.
		if (checkoutHelper != null)
			checkoutHelper.userConfirmedFileDelete(fileName);
		return TRUE;
	}
	
	public String sendRequestToServerForIntegrationAssignment(String urlString) {
		String status = TRUE;
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] URL String is:"
							+ urlString);

		try {
			// Uses a new communicator built from the client context rather than the inherited one.
			// The server's reply, cast to String, becomes the returned status; on an exception its
			// message is returned instead.
			Hashtable parametersTable = getParametersMapping(urlString);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] Parameters list:"
								+ parametersTable);

			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);

			status = (String) clientServerCommunicator.uploadObjectToServer(null, "Some data",
					parametersTable);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			status = e.getMessage();
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] Result to update message page:"
							+ status);

		return status;
	}
	
	public String sendRequestToServerForBrowserCommands(String urlString) {
		String status = TRUE;
		boolean showProgressBar = false;
		
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] URL String is:"
					+ urlString);

		try {
			Hashtable parametersTable = getParametersMapping(urlString);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] Parameters list:"
						+ parametersTable);
			// The progress window opens only when the parameters include showProgressBar=true,
			// exactly in lowercase. The finally block closes it only in that case.
			showProgressBar = TRUE.equals(parametersTable.get("showProgressBar"));
			if (showProgressBar)
				startProgressBar("BrowserCommands");
			String commandName = (String) parametersTable.get("Command");
			// The "Command" parameter must be present; without it the equals call throws, and the
			// catch turns that into the "|false|…|" failure text. Baseline commands use a plain
			// upload. Every other command uses the pinging upload, with the integration's use-zip
			// setting.
			if (commandName.equals("handleBaselineCommand")) {
				status = (String) appletServletCommunicator.uploadObjectToServer(null, "Some data",
						parametersTable);
			}
			else {
				boolean isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
				status = (String) appletServletCommunicator.uploadObjectToServerWithPinging(null, "Some data",
						parametersTable, isUseZipOn);
			}
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			status = "|false|"
					+ clientResourceBundle.getString("mcadIntegration.Applet.Title.OperationFailed")
					+ "|" + e.getMessage() + "|";
		} finally {
			// Runs on both the success and the failure path, so a window opened above never stays
			// open.
			if (showProgressBar)
				stopProgressBar();
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] Result to update message page:"
					+ status);

		return status;
	}

	private Hashtable getParametersMapping(String urlParameters) {
		Hashtable paramMapping = new Hashtable();
		// The URL string is split into records on RECORD_SEPERATOR. Each record is split on
		// UNIT_SEPERATOR, and its first two units become key and value; further units are ignored.
		// A record with a single unit makes the second nextElement throw. For a repeated key, the
		// last record wins.
		Enumeration uniqueRecords = MCADUtil.getTokensFromString(urlParameters, MCADAppletServletProtocol.RECORD_SEPERATOR);
		while (uniqueRecords.hasMoreElements()) {
			String record = (String) uniqueRecords.nextElement();
			Enumeration uniqueValues = MCADUtil.getTokensFromString(record, MCADAppletServletProtocol.UNIT_SEPERATOR);
			String key = (String) uniqueValues.nextElement();
			String value = (String) uniqueValues.nextElement();
			paramMapping.put(key, value);
		}
		return paramMapping;
	}
	
	public void cancelPageCreation() {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.cancelPageCreation] Progress bar closed for: "
					+ progressBarSource);
		}
		// Called by the progress window when the user cancels. For the "BrowserCommands" source
		// nothing is interrupted; other sources are only logged.
		if("BrowserCommands".equals(progressBarSource)) {
			// don't need to interrupt in this case
		}
	}
	
	private void startProgressBar(String name) {
		// Registers this handler as the window's listener so that cancelPageCreation is called,
		// and records which operation opened the window. stopProgressBar clears the record again.
		uiManager.showProgressWindow(this);
		progressBarSource = name;
	}
	
	private void stopProgressBar() {
		uiManager.closeProgressWindow();
		progressBarSource = null;
	}

	private void putIntegrationObject(String integName, String integrationObjectKey, Object integrationObject) {
		// Creates the inner table for an integration on first use. Storing under an existing key
		// replaces the earlier helper, so only the latest helper of each kind per integration can
		// be reached.
		Hashtable integrationObjectsTableObject = (Hashtable) integrationNameIntegrationObjectsTable.get(integName);
		if (integrationObjectsTableObject == null) {
			integrationObjectsTableObject = new Hashtable();
			integrationNameIntegrationObjectsTable.put(integName, integrationObjectsTableObject);
		}
		integrationObjectsTableObject.put(integrationObjectKey, integrationObject);
	}

	private Object getIntegrationObject(String integName, String integrationObjectKey) {
		Object integrationObject = null;

		Hashtable integrationObjectsTableObject = null;
		// A null integration name or an integration with nothing stored yields null, which every
		// caller checks before use.
		if (integName != null)
			integrationObjectsTableObject = (Hashtable) integrationNameIntegrationObjectsTable.get(integName);
		if (integrationObjectsTableObject != null)
			integrationObject = integrationObjectsTableObject.get(integrationObjectKey);

		return integrationObject;

	}
	public void deleteBGCheckinLogFileList(String logFilenames) {
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.deleteBGCheckinLogFileList] logFilenames: " + logFilenames);
			// The task is started only when the worker is idle, and the result is read from the
			// worker either way. Here the result is not used further, and failures appear only as
			// an alert.
			CheckinHelper checkinHelper = new CheckinHelper(integrationName, clientContext);
			Object taskArgs[] = {logFilenames};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(checkinHelper, "deleteBGCheckinLogFileList", taskArgs, true);
			String result = (String) workerThread.taskResult();
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.deleteBGCheckinLogFileList] ....");
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureAttemptingToDeleteLogfiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
	}
	public String getBGCheckinFailureLogFileList(String arguments) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getBGCheckinFailureLogFileList] ....");
			CheckinHelper checkinHelper = new CheckinHelper(integrationName, clientContext);
			Object taskArgs[] = {arguments};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(checkinHelper, "getBGCheckinFailureLogFileList", taskArgs, true);
			result = (String) workerThread.taskResult();
			// A null task result becomes an empty string, so the browser always receives text.
			// getBGCheckinSuccessLogFileList below does the same.
			if (result == null)
				result = "";
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getBGCheckinFailureLogFileList] errorLogs : " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToAccessFailureLogs")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}
	public String getBGCheckinSuccessLogFileList(String arguments) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getBGCheckinSuccessLogFileList] ....");
			CheckinHelper checkinHelper = new CheckinHelper(integrationName, clientContext);
			Object taskArgs[] = {arguments};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(checkinHelper, "getBGCheckinSuccessLogFileList", taskArgs, true);
			result = (String) workerThread.taskResult();
			if (result == null)
				result = "";
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getBGCheckinSuccessLogFileList] errorLogs : " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToAccessSuccessLogs") + "Error : "
					+ e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}

	public String getFileAsString(String fileName) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getTextFileAsString] text file: " + fileName);
			// Reads the file as text on the worker thread, using MCADUtil.getTextFileAsString.
			// Unlike the log-list methods, a null task result is returned unchanged.
			MCADUtil mcadUtil = new MCADUtil();
			Object taskArgs[] = {fileName};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(mcadUtil, "getTextFileAsString", taskArgs, true);
			result = (String) workerThread.taskResult();
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getTextFileAsString] ....");
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToConvertFileToString")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}
	
	public String getWSMDirectoryContents(String location) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getWSMDirectoryContents]....");
			// This helper and the other workspace helpers below are built with a null second
			// constructor argument.
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			Object taskArgs[] = {location};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(wsMHelper, "getWSMDirectoryContents", taskArgs, true);
			result = (String) workerThread.taskResult();			
		
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetDirectoryContents")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}
	
	public String getFilesInSession(String location) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getFilesInSession]....");
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			Object taskArgs[] = {location};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(wsMHelper, "getFilesInSession", taskArgs, true);
			result = (String) workerThread.taskResult();
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getFilesInSession] "
						+ "Call for getFilesInSession returned : " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetFilessInSession")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}
	
	public String wsmDownloadFiles(String downloadXml) {
		String result = "";
		
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
			
			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator,
					fileTransferHandler, clientContext);
			refreshHelper.setIsBrowserOperation(true);
			
			// The window is opened under the name "Downloading files", so a cancel is only logged
			// by cancelPageCreation. Both exits of this try block close the window.
			startProgressBar("Downloading files");
			
			IEFXmlNode xml = (IEFXmlNode) MCADXMLUtils.parse(downloadXml, clientContext.getCharset());
			
			result = refreshHelper.downloadFilesForWSM(xml);
			
			Vector errorFilesList = refreshHelper.getErrorFileList();
			// When the helper reports failed files, their names are listed one per line under a
			// localized title, and permissions are not synchronised.
			if(errorFilesList != null && !errorFilesList.isEmpty()) {
				String errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed") + "\r\n";
				for(int index=0; index<errorFilesList.size(); index++) {
					errorMessage = errorMessage + errorFilesList.elementAt(index) + "\r\n";
				}
				String argument[] = new String[2];;
				argument[0] = errorMessage;
				argument[1] = TRUE;
				uiManager.callJavaScriptMethod("showWSMOperationfailureMsg", argument);
			} else {
				clientDebugLog.logDebug("result  in wsmdownload files... "+xml.getXmlString());
				MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
				// Permissions are adjusted only when nothing failed and the integration's GCO is
				// set to file read-only behaviour.
				if(gco != null && gco.isFileReadOnlyBehaviour()) {
					syncFilePermissionWithObjLockStatus(xml);
				}
			}
			// The details frame is refreshed after either outcome, with the download result,
			// "true" and an empty directory.
			String argument[] = new String[3];;
			argument[0] = result;
			argument[1] = TRUE;
			argument[2] = "";
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument);
			stopProgressBar();
			
		} catch (Exception e) {
			stopProgressBar();
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		
		return result;
	}
	protected void syncFilePermissionWithObjLockStatus(IEFXmlNode xml) {
		// Each child of the download XML must have filename, workingsetlocationlist and
		// makefilereadonly children, each holding a first child. A missing one makes the chained
		// calls throw, which reaches the caller.
		Enumeration xmlNodeEnum=xml.elements();
		IEFXmlNode fileElemXmlNode=null;
		while(xmlNodeEnum.hasMoreElements()){
			fileElemXmlNode=(IEFXmlNode)xmlNodeEnum.nextElement();
			String fileName=fileElemXmlNode.getChildByName("filename").getFirstChild().getContent();
			String locationList=fileElemXmlNode.getChildByName("workingsetlocationlist").getFirstChild().getContent();
			String makefilereadonly=fileElemXmlNode.getChildByName("makefilereadonly").getFirstChild().getContent();
			if(null!=makefilereadonly && !"".equalsIgnoreCase(fileName)){
				// The location list is split on "|", and the same filename gets the read-only
				// value applied in each listed location. A file is skipped when makefilereadonly
				// is null or the file name is empty.
				StringTokenizer locationListToken=new StringTokenizer(locationList,"|");
				String locationItemStr=null;
				while(locationListToken.hasMoreElements()){
					locationItemStr=(String)locationListToken.nextToken();
					dscClientUtil.setFilePermission(fileName, locationItemStr,makefilereadonly,integrationName);
				}
			}
		}
	}
	public String downloadAttachmentFiles(String attachments) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.downloadAttachmentFiles]....");
			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator,
					fileTransferHandler, clientContext);
			refreshHelper.setIsBrowserOperation(true);
			// Working-set updating is switched off before the download; the download list comes
			// from the attachment string.
			refreshHelper.disableUpdateWorkingSet();

			result = refreshHelper.downloadFiles(createXMLForAttachmentsDownload(attachments));

			Vector errorFilesList = refreshHelper.getErrorFileList();
			String argument[] = new String[2];;
			String methodName = "showAlert";
			if(errorFilesList != null && !errorFilesList.isEmpty()) {
				String errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Title.FileDownloadFailedForFiles") + "\r\n";
				for(int index=0; index<errorFilesList.size(); index++) {
					errorMessage = errorMessage + errorFilesList.elementAt(index) + "\r\n";
				}
				argument[0] = errorMessage;
				argument[1] = TRUE;
			} else {
				argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully");
				argument[1] = TRUE;
			}
			// A single alert is shown in both cases: either the list of failed files or a
			// localized success message.
			uiManager.callJavaScriptMethod(methodName, argument);
		} catch (Exception e) {
			stopProgressBar();
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		
		return result;
	}
	
	private IEFXmlNode createXMLForAttachmentsDownload(String attachments) {
		// The destination folder follows the last comma, and the attachments before it are
		// separated by ";". For "a.txt|f|b1|N|T|A;c.txt|f|b2|M|T|B,/out", the files go to "/out".
		// Without a comma, substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = attachments.lastIndexOf(",");
		String destination = attachments.substring(index+1);
		attachments = attachments.substring(0, index);
		
		StringTokenizer str = new StringTokenizer(attachments, ";");
        IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
        node.setName("files");
        
        while(str.hasMoreTokens()) {
        	String eachAttachment = str.nextToken();
        	StringTokenizer details = new StringTokenizer(eachAttachment, "|");
        	// Each pass consumes six "|" tokens: file name, format, business id, name, type and
        	// revision. An attachment with twelve tokens therefore produces two file entries, and
        	// one with fewer than six makes nextElement throw.
        	while(details.hasMoreTokens()) {
        		String fileName = (String)details.nextElement();
        		String formatName = (String)details.nextElement();
        		String busId = (String)details.nextElement();
        		String oName = (String)details.nextElement();
        		String oType = (String)details.nextElement();        		
        		String oRevision = (String)details.nextElement();
        		String fileNameWithPath = destination + File.separator + fileName;
        		// The file is placed at destination + separator + file name. If canonicalising
        		// that path leaves the destination folder, for example because the name contains
        		// "..", the whole build stops with IllegalArgumentException carrying the file
        		// name.
        		if (!isInsideFolder(destination, fileNameWithPath))
        			throw new IllegalArgumentException(fileName);
        		
        		IEFXmlNodeImpl innerNode = new IEFXmlNodeImpl(1);
        		innerNode.setName("file");
        		
        		// busId node
        		IEFXmlNodeImpl busIdNode = new IEFXmlNodeImpl(1);
        		busIdNode.setName("busId");
        		// Each field becomes a named node that wraps one content node. The same pattern
        		// repeats for every field below, and localcheckout is always set to "true" for
        		// attachments.
        		IEFXmlNodeImpl temp = new IEFXmlNodeImpl(4);
        		temp.setContent(busId);
        		busIdNode.addNode(temp);
        		        		
        		// fileName node
        		IEFXmlNodeImpl fileNameNode = new IEFXmlNodeImpl(1);
        		fileNameNode.setName("filename");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(fileName);
        		fileNameNode.addNode(temp);
        		        		
        		// fileName with path node
        		IEFXmlNodeImpl fileNameWithPathNode = new IEFXmlNodeImpl(1);
        		fileNameWithPathNode.setName("filenamewithpath");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(fileNameWithPath);
        		fileNameWithPathNode.addNode(temp);
        		        		
        		// filePath node - here destination is the filePath
        		IEFXmlNodeImpl filePathNode = new IEFXmlNodeImpl(1);
        		filePathNode.setName("filepath");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(destination);
        		filePathNode.addNode(temp);
        		        		
        		// formatName node
        		IEFXmlNodeImpl formatNameNode = new IEFXmlNodeImpl(1);
        		formatNameNode.setName("formatname");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(formatName);
        		formatNameNode.addNode(temp);
        		        		
        		// oName node
        		IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
        		nameNode.setName("name");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(oName);
        		nameNode.addNode(temp);
        		
        		// oType node
        		IEFXmlNodeImpl mxTypeNode = new IEFXmlNodeImpl(1);
        		mxTypeNode.setName("mxtype");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(oType);
        		mxTypeNode.addNode(temp);
        		
        		// oRevision node
        		IEFXmlNodeImpl mxVersionNode = new IEFXmlNodeImpl(1);
        		mxVersionNode.setName("mxversion");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent(oRevision);
        		mxVersionNode.addNode(temp);        		
        		
        		//localCheckout node for attachments
        		IEFXmlNodeImpl localCheckoutNode = new IEFXmlNodeImpl(1);
        		localCheckoutNode.setName("localcheckout");
        		temp = new IEFXmlNodeImpl(4);
        		temp.setContent("true");
        		localCheckoutNode.addNode(temp);
        		
        		//creating file node 
        		innerNode.addNode(busIdNode);
        		innerNode.addNode(fileNameNode);
        		innerNode.addNode(fileNameWithPathNode);
        		innerNode.addNode(filePathNode);
        		innerNode.addNode(formatNameNode);
        		innerNode.addNode(nameNode);
        		innerNode.addNode(mxTypeNode);
        		innerNode.addNode(mxVersionNode);
        		innerNode.addNode(localCheckoutNode);
        		
        		node.addNode(innerNode);
        	}
        }
				
		return node;
	}
	
	private boolean isInsideFolder(String folder, String path) {
		try {
			// Both paths are canonicalised, and the base is forced to end in a separator. Without
			// that, base "/a/b" would also accept "/a/bc/x", while with "/a/b/" it does not. A
			// canonicalisation IOException counts as outside.
			String base = new File(folder + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public String wsmDownloadFilesAndRemoveHardlinks(String downloadXml) {
		String result = "";
		
		try {
			String destFolderName = "";
			String integName = "";
			String srcFolderName = "";
			
			// Only the first element is read here, for its source directory and integration name;
			// the loop breaks right after it.
			IEFXmlNode xmlNode = (IEFXmlNode) MCADXMLUtils.parse(downloadXml, clientContext.getCharset());
			// read source folder and integration name from the first entry
			Enumeration xmlNodeEnum=xmlNode.elements();
			while (xmlNodeEnum.hasMoreElements()) {
				IEFXmlNodeImpl xmlNodeItem = (IEFXmlNodeImpl) xmlNodeEnum.nextElement();
				srcFolderName = xmlNodeItem.getChildByName("srcdir").getFirstChild().getContent();
				integName = xmlNodeItem.getChildByName("integrationname").getFirstChild().getContent();
				break;
			}
			MCADGlobalConfigObject gco = clientContext.getGCO(integName);
			String userDir = clientContext.getUserHardlinkDirectory();
			// Files are downloaded only when the integration's GCO enables rapid file access and
			// the source folder lies under the user's hardlink directory. Otherwise result stays
			// "", and the frame is refreshed with "" as both result and directory.
			if(gco.isRapidFileAccessEnabled()){
                if (srcFolderName != null && userDir != null && srcFolderName.startsWith(userDir)) {
                	if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
					}
					
					RefreshHelper refreshHelper = new RefreshHelper(integName, appletServletCommunicator,
							fileTransferHandler, clientContext);
					refreshHelper.setIsBrowserOperation(true);
					
					startProgressBar("Downloading files");
					
					result = refreshHelper.downloadFilesForWSM(xmlNode);
					// Hardlinks are removed only when the download result is "true", ignoring
					// case. Any other result is thrown as an exception message and ends in the
					// failed-checkout alert.
					if (result.equalsIgnoreCase("true")) {
						refreshHelper.removeHardlinks(downloadXml);
					} else {
						throw new Exception(result);
					}
					
					// Names and business ids are collected from every element. The source and
					// destination folders are overwritten on each pass, so the last element's
					// values are the ones sent.
					Vector fileNames = new Vector();
					Vector busIds    = new Vector();
					xmlNodeEnum=xmlNode.elements();
					IEFXmlNodeImpl fileElemXmlNode = null;
					while (xmlNodeEnum.hasMoreElements()) {
						fileElemXmlNode = (IEFXmlNodeImpl) xmlNodeEnum.nextElement();
						fileNames.addElement(fileElemXmlNode.getChildByName("filename").getFirstChild().getContent());
						busIds.addElement(fileElemXmlNode.getChildByName("busid").getFirstChild().getContent());						
						srcFolderName = fileElemXmlNode.getChildByName("srcdir").getFirstChild().getContent();
						destFolderName = fileElemXmlNode.getChildByName("destdir").getFirstChild().getContent();
					}
					
					// The server request carries the operation "move", the two folders and the two
					// vectors in this order. Its reply replaces result.
					Hashtable requestParameters = new Hashtable();
					requestParameters.put("Command", "wsmCompleteCopyMove");
					Vector transferData = new Vector();
					transferData.add("move");
					transferData.add(srcFolderName);
					transferData.add(destFolderName);
					transferData.add(fileNames);
					transferData.add(busIds);
					
					result = (String) appletServletCommunicator.uploadObjectToServer(null, transferData,
							requestParameters);
				}
			}
			// Reached for both the rapid-access path and the skipped path. The window is closed
			// here even when it was never opened.
			String argument[] = new String[3];;
			argument[0] = result;
			argument[1] = TRUE;
			argument[2] = destFolderName;
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument);
			stopProgressBar();
			
		} catch (Exception e) {
			stopProgressBar();
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		
		return result;
	}
	
	public void deleteWSMFiles(String location) {
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.deleteWSMFiles] filenames: " + location);
			String argument[] = new String[2];
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Title.DeleteConfirmDialog");
			argument[1] = TRUE;
			// The JavaScript confirm returns a string, and only "ok", compared ignoring case, goes
			// on to delete; any other answer returns quietly.
			String result = uiManager.callJavaScriptMethod("showConfirm", argument);
			if (result.equalsIgnoreCase("ok")) {
				InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
				Vector failedFiles = new Vector();
				// failedFiles travels inside the task arguments and is read after the task. Any
				// names the helper adds to it are reported in the failure dialog.
				Object taskArgs[] = {location, failedFiles};
				IEFWorkerThread workerThread = clientContext.getWorkerThread();
				if (!workerThread.isThreadBusy())
					workerThread.executeTask(wsMHelper, "deleteWSMFiles", taskArgs, true);
				result = (String) workerThread.taskResult();
				if(failedFiles != null && !failedFiles.isEmpty()) {
					String errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed") + "\r\n";
					for(int index=0; index<failedFiles.size(); index++) {
						errorMessage = errorMessage + failedFiles.elementAt(index) + "\r\n";
					}
					argument[0] = errorMessage;
					argument[1] = TRUE;
					uiManager.callJavaScriptMethod("showWSMOperationfailureMsg", argument);
				}				
				String argument1[] = new String[3];;
				argument1[0] = TRUE;
				argument1[1] = TRUE;
				// The directory to refresh is the text before the first "|" of location. A
				// location without "|" makes substring throw, which ends in the delete-failure
				// alert.
				argument1[2] = location.substring(0, location.indexOf("|"));
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument1);
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.deleteWSMFiles] ....");
			}
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureAttemptingToDeleteFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
	}
	
	public void copyWSMFiles(String location) {
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.copyWSMFiles] filenames: " + location);
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			//String to be returned - true|dirname
			String result = wsMHelper.copyWSMFiles(location);
			if (result.startsWith("true|")) {
				// The helper answers "true|<dir>", and substring(5) drops the first five
				// characters: "true|C:\w" becomes "C:\w". A trailing separator is added before the
				// frame refresh. Any other answer is only logged.
				String dirName = result.substring(5);
				if(!dirName.endsWith(File.separator))
					dirName = dirName + File.separator;
				String argument1[] = new String[3];;
				argument1[0] = TRUE;
				argument1[1] = TRUE;
				argument1[2] = dirName;
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument1);
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.copyWSMFiles] ....Result = " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureAttemptingToCopyFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
	}
	
	public void openWSMFiles(String location) {
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openWSMFiles] filenames: " + location);
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			// The helper's result is only logged; only an exception produces an alert.
			String result = wsMHelper.openWSMFiles(location);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openWSMFiles] ....Result = " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureAttemptingToCopyFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
	}
	
	public void moveWSMFiles(String location) {
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.moveWSMFiles] filenames: " + location);
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			//String to be returned - true|dirname
			String result = wsMHelper.moveWSMFiles(location);
			if (result.startsWith("true|")) {
				// Same "true|<dir>" handling as copyWSMFiles, so the frame shows the folder the
				// files were moved to.
				String dirName = result.substring(5);
				if(!dirName.endsWith(File.separator))
					dirName = dirName + File.separator;
				String argument1[] = new String[3];;
				argument1[0] = TRUE;
				argument1[1] = TRUE;
				argument1[2] = dirName;
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", argument1);
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.moveWSMFiles] ....Result = " + result);
		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailureAttemptingToMoveFiles")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
	}
	
	public String getWSMInitialDir(String args) {
		String result = "";
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getWSMInitialDir]....");
			InitiateWSMHelper wsMHelper = new InitiateWSMHelper(integrationName, null, clientContext);
			Object taskArgs[] = {args};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			// Follows the same worker pattern as the other lookups. The task is queued only when
			// the worker is idle, and the result is read back in both cases.
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(wsMHelper, "getWSMInitialDir", taskArgs, true);
			result = (String) workerThread.taskResult();
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getWSMInitialDir] "
						+ "Call for getWSMInitialDir returned : " + result);

		} catch (Exception e) {
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetWSMInitialDir")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		return result;
	}

	public String getDirAliases(String args) {
		String result = "";
		int count = 0;
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getDirAliases]....");
			// Walks every integration's map from shared path to alias, and appends "|path|alias"
			// for each entry while counting them.
			Hashtable dirAliases = clientContext.getAllUserDirAliasMaps();
			Enumeration enumeration = dirAliases.keys();
			while (enumeration.hasMoreElements()) {
				Object intName = enumeration.nextElement();
				Hashtable intMap = (Hashtable) dirAliases.get(intName);
				Set intUNCPathSet = intMap.keySet();
				for (Iterator iterator = intUNCPathSet.iterator(); iterator.hasNext();) {
					String uncPath = (String) iterator.next();
					String aliasPath = (String) intMap.get(uncPath);
					result += "|" + uncPath + "|" + aliasPath;
					count++;
				}
			}
				
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.getWSMInitialDir] "
						+ "Call for getDirAliases returned : " + result);

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);
			String argument[] = new String[2];;
			argument[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetWSMInitialDir")
					+ "Error : " + e.getMessage();
			argument[1] = TRUE;
			uiManager.callJavaScriptMethod("showAlert", argument);
		}
		// The count goes before the pairs, so two aliases give "2|p1|a1|p2|a2" and none gives "0".
		// After an exception, the entries gathered so far are still returned with their count.
		return Integer.toString(count) + result;
	}
	public String isCommandActive(String commandName) {
		String result = FALSE;
		try {
			// Returns the controller's answer. If the controller was never set or the call fails,
			// FALSE is returned.
			result = appletCommandControler.isCommandActive(commandName);
		} catch (Exception e) {
			clientDebugLog.logDebug(e.getMessage());
		}
		return result;
	}

	public String updateTreeTableWindow(String statusString) {

		String status = TRUE; 
		String argument[] = new String[1];;
		argument[0] = statusString;
		// Forwards the status text to the browser's updateTreeTableWindow function and always
		// returns TRUE.
		uiManager.callJavaScriptMethod("updateTreeTableWindow", argument); 
		return status;
	}
	

	public String executeCustomBrowserCommand(String arguments) {
		String result = "";
		// The arguments are "command|rest". The command name is the first token, and it must name
		// a public method taking one String on the handler class registered under
		// "browseractions".
		StringTokenizer tok = new StringTokenizer(arguments, "|");
		String commandName = "";
		String allArguments = "";
		if (tok.hasMoreTokens())
			commandName = (String) tok.nextToken();
		try {
			String commandHdlrClassName = clientContext.getClientRegistry().getCommandHandlerName("browseractions");
			
			if (commandHdlrClassName != null && commandHdlrClassName.length() > 0 && commandName.length() > 0) {
				// Everything after the name and its "|" is passed as one string: "doX|a|b" gives
				// "a|b". When no "|" follows the name, substring throws, and FALSE is returned.
				allArguments = arguments.substring(commandName.length() + 1);

				Class[] classNames = new Class[2];
				classNames[0] = Class.forName("java.lang.String");
				classNames[1] = Class.forName("com.calnera.MCADIntegration.client.DSCClientContext");
				Object args[] = new Object[2];
				args[0] = integrationName;
				args[1] = clientContext;

				// The custom handler must have a public constructor taking (String,
				// DSCClientContext). It receives the current integration name and the client
				// context.
				Class commandHdlrClass = Class.forName(commandHdlrClassName);
				Constructor constructor = commandHdlrClass.getConstructor(classNames);
				CommandHdlr commandHdlrObj = (CommandHdlr) constructor.newInstance(args);
				
				
				Class classNames1[] = new Class[1];
				classNames1[0] = Class.forName("java.lang.String");
				// The method is found by name with a single String parameter, and its return value
				// is cast to String as the result.
				Method method = commandHdlrClass.getMethod(commandName, classNames1);
				Object args1[] = new Object[1];
				args1[0] = allArguments;
				result = (String) method.invoke(commandHdlrObj, args1);
			}
		} catch (InvocationTargetException ie) {
			result = FALSE;
			Throwable t = ie.getTargetException();
			clientDebugLog.logError("IEFBrowserCommandsHdlr.executeCustomBrowserCommand()" + " Error while calling extended Browser method:" + t.getMessage());
			clientDebugLog.printStackTrace(t);
		} catch (Exception e) {
			result = FALSE; 
			clientDebugLog.logError("IEFBrowserCommandsHdlr.executeCustomBrowserCommand()" + "Error:"
					+ e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
		return result;
	}

	public String getProjectForMSP(String projectName) throws DSCClientException {
		clientDebugLog.logDebug("CommandHdlr.getProjectForMSP() execution started.....arguments = " + projectName);
		String retVal = "";
		try {
			// The same string, project name, integration name and a fixed suffix joined by "|", is
			// given as both of the helper's first two constructor arguments.
			String data = projectName + "|" + integrationName + "|4321";
		    IEFMSProjectCommandHelper msProjectCmdHelper = new IEFMSProjectCommandHelper(data, data, clientContext);
			
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			Object taskArgs[] = { "" };
			// The tasks run in sequence on the worker without an idle check: fetch the project
			// XML, find the home directory, then write the XML file there. Each step reads the
			// previous task's result.
			workerThread.executeTask(msProjectCmdHelper, "getProjectForMSP", taskArgs, true);
			String strXMLForMSP = (String) workerThread.taskResult();
			clientDebugLog.logDebug("CommandHdlr.getProjectForMSP() strXMLForMSP = " + strXMLForMSP);
			
			workerThread.executeTask(msProjectCmdHelper, "getHomeDirectoryForUser", taskArgs, true);
			String strHomeDir = (String) workerThread.taskResult();
			Object writeMSPTaskArgs[] = { strHomeDir, strXMLForMSP };
			workerThread.executeTask(msProjectCmdHelper, "writeMSPXMLFile", writeMSPTaskArgs, true);
			String writeMSPXMLResponse = (String) workerThread.taskResult();
			
			// Each response starts with "true" or "false". For a "false" reply, substring(6)
			// strips the first six characters, so "false|Disk full" returns "Disk full". A null or
			// unrecognised reply is only logged, and "" is returned.
			if (writeMSPXMLResponse!=null && writeMSPXMLResponse.startsWith("true"))
			{
			    Object getMSPXMLFileInfoTaskArgs[] = {strHomeDir};
			    workerThread.executeTask(msProjectCmdHelper, "doesMSPXMLFileExist", getMSPXMLFileInfoTaskArgs, true);
			    String getMSPXMLFileResponse = (String) workerThread.taskResult();
			    clientDebugLog.logDebug("CommandHdlr.getProjectForMSP() doesMSPXMLFileExist = " + getMSPXMLFileResponse);
			    if (getMSPXMLFileResponse!=null && getMSPXMLFileResponse.startsWith("true"))
			    {
			        workerThread.executeTask(msProjectCmdHelper, "msoiLaunchMSProjectApplication", taskArgs, true);
			        String launchMSProjectAppStatus = (String) workerThread.taskResult();
			        // MS Project is launched only after the written file is confirmed to exist. A
			        // launch reply starting with "false" supplies the message to return.
			        if (launchMSProjectAppStatus!=null && launchMSProjectAppStatus.startsWith("false"))
			            retVal = launchMSProjectAppStatus.substring(6);
			    }
			    else if (getMSPXMLFileResponse!=null && getMSPXMLFileResponse.startsWith("false"))
			    {
			       retVal = getMSPXMLFileResponse.substring(6);
			    }
			    else
			        clientDebugLog.logError("1: Error in Writing the XML file to the profile directory");
			}
			else if (writeMSPXMLResponse!=null && writeMSPXMLResponse.startsWith("false"))
			{
			    retVal = writeMSPXMLResponse.substring(6);
			}
			else
			    clientDebugLog.logError("2: Error in Writing the XML file to the profile directory");
		} catch (Exception ex) {
		    retVal = ex.getMessage();
			clientDebugLog.printStackTrace(ex);
		} 
		clientDebugLog.logDebug("CommandHdlr.getProjectForMSP() retVal = " + retVal);
		return retVal;
	}
	
    public String checkoutFromApps(String xml) {
        String status = "";
        if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] ....");
        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
    			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "arguments = " + xml);
            // Despite the parameter name, the input is "|" delimited: integration name, business
            // id, lock object list and lock operation, in that order. Fewer than four parts makes
            // vector.get throw, and the catch returns "FALSE|" followed by the message.
            Vector vector = MCADUtil.getVectorFromString(xml, "|");
            if (MCADAppletServletProtocol.DEBUG_BUILD)
    			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "Vector = " + vector);
            String intgname = (String)vector.get(0);
            String checkoutDetails = (String)vector.get(1);
            String lockObjList = (String)vector.get(2);
            String lockOp = (String)vector.get(3);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
    			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "checkoutIntegrationName = " + intgname + " , checkoutDetails = " + checkoutDetails);
            // The lock operation and the lock list are passed in the reverse order of how they
            // were read, to match the builder's (cse, details, lock, list) parameters.
            String strXMLFormat = CDMCheckoutFromAppsXMLString(intgname, checkoutDetails, lockOp, lockObjList);
            clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "Calling checkoutExFromApps()");
            status = checkoutAndOpen(strXMLFormat, intgname);
            clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "retVal = " + status);
			// "OSNOTWINDOWS" means the file was downloaded but not opened. Any result other than
			// "TRUE" shows the download-failed alert, and a null status shows nothing.
			if (status != null) {
				if (status.equalsIgnoreCase("OSNOTWINDOWS"))
					showAlert("File is downloaded to the checkout folder.");
				else if (!status.equalsIgnoreCase("TRUE"))
					showAlert("File download failed. The requested file may already \nbe open or is locked by some application.Please close it and try again.");
			}
            
            return status;
        } catch (Exception e) {
            clientDebugLog.printStackTrace(e);
            System.out.println("[IEFBrowserCommandsHdlr.checkoutFromApps] " + "MCADApplet Exception : " + e.getMessage());
            status = "FALSE|" + e.getMessage();
        }

        return status;
    } 
    
	public String checkoutAndOpen(String arguments, String intgName) throws DSCClientException {
        
    	String status				= null;
		IEFXmlNode tempNode 		= null;
		try {
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutExFromApps] Input : " + arguments);
			// The request is preprocessed first. Only a result attribute of "request" leads to
			// checking out and downloading the files. Other non-null nodes go straight to the open
			// step.
			CheckoutExHelper cmd = new CheckoutExHelper(intgName, appletServletCommunicator, fileTransferHandler, clientContext);
			tempNode = cmd.preProcessCheckoutExRequest(MCADXMLUtils.parse(arguments, clientContext.getCharset()));
			if(tempNode != null && "request".equals(tempNode.getAttribute("result"))){
				tempNode = cmd.checkoutFiles(cmd.getCheckoutExXMLContent(), false);
				tempNode = cmd.downloadSelectedFiles(tempNode, null);
			}//if
			
			if (tempNode != null) {
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutExFromApps] Output : " + tempNode.getXmlString());
			    status = openDocumentInOfficeApplication(tempNode);
			    // After the open attempt, a file named checkout.tmp is created in the user's home
			    // directory. createNewFile leaves an existing file in place.
			    File andConfigFile = null;
			    String homeDirectory = appletContext.getHomeDirectoryForUser();
			    andConfigFile =  new File(homeDirectory, "checkout.tmp");
			    andConfigFile.createNewFile();
			}else {
				if (MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.checkoutAndOpen] Error: returnNode is NULL.");
				status = "FALSE|Cannot Open Downloaded Document.";
			}//if..else
		} catch (Exception e) {
			DSCClientException.createException(e.getMessage(), e); 
		}//catch
		
		return status;
	}

    /**
     * Builds the checkoutEx command XML for a checkout started from apps.
     */
	 private String CDMCheckoutFromAppsXMLString(String cse, String checkoutDetails, String lock, String lockobjectList) {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.CDMCheckoutFromAppsXMLString] ...");

        // Produces <command cname="cdmcheckoutEx" …><cadobjectlist><cadobject
        // …/></cadobjectlist></command>, with one cadobject. The other command attributes are
        // empty except cse.
        IEFXmlNodeImpl iefXmlNodeImpl = new IEFXmlNodeImpl(1);
        iefXmlNodeImpl.setName("command");
        Hashtable attr = new Hashtable();
        attr.put("cname", "cdmcheckoutEx");
        attr.put("iid", "");
        attr.put("cse", cse);
        attr.put("addn", "abc"); // placeholder value
        attr.put("csever", "");
        attr.put("ver", "");
        iefXmlNodeImpl.setAttributes(attr);

        IEFXmlNodeImpl iefXmlNodeImpl1 = new IEFXmlNodeImpl(1);
        iefXmlNodeImpl1.setName("cadobjectlist");

        IEFXmlNodeImpl iefXmlNodeImpl2 = new IEFXmlNodeImpl(1);
        iefXmlNodeImpl2.setName("cadobject");
        attr = new Hashtable();
        // The business id comes from the checkout details. The lock object list fills both
        // lockobjlist and name, and the type is always "generic".
        attr.put("busid", checkoutDetails);
        attr.put("lock", lock);
        attr.put("lockobjlist", lockobjectList);
        attr.put("name", lockobjectList);
        attr.put("type", "generic");
        iefXmlNodeImpl2.setAttributes(attr);
        
        iefXmlNodeImpl1.addNode(iefXmlNodeImpl2);
        iefXmlNodeImpl.addNode(iefXmlNodeImpl1);

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.CDMCheckoutFromAppsXMLString] " + "Generated XML packet : " + iefXmlNodeImpl.getXmlString());
        }
        
        return iefXmlNodeImpl.getXmlString();

    }
	
   
    private String openDocumentInOfficeApplication(IEFXmlNode retNode) {
        String status = "";
        String filePath = "";
        try {
        
			// Walks info → cadobjectlist → the first child, which must be a cadobject. Any missing
			// level gives "FALSE|Cannot Open Downloaded Document", and so does an empty list,
			// through the exception from nextElement.
			IEFXmlNode infoNode = retNode.getChildByName("info");
			if (infoNode != null) {

				IEFXmlNode cadOListNode = infoNode.getChildByName("cadobjectlist");
				if (cadOListNode != null) {
					
					IEFXmlNode cadONode = (IEFXmlNode) cadOListNode.elements().nextElement();
					if (cadONode.getName().equals("cadobject")) {
					    
						String fileName = cadONode.getAttribute("filename");
                        String fileNameWithPath = cadONode.getAttribute("dirname") + File.separator + fileName;
                        if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] " + "Full file path = " + fileNameWithPath);
      
                        if(clientContext.isOSWindows().equals("true")){

						   Runtime runtime = Runtime.getRuntime();
						   // The empty quoted argument is needed because start takes its first
						   // quoted argument as a window title; without it, a quoted path would be
						   // used as the title and the file would not open. Off Windows,
						   // "OSNOTWINDOWS" is returned and nothing is launched.
						   String winCmd[] = { "cmd", "/C", "start", "\"\"", "\""+fileNameWithPath+"\"" };
						   runtime.exec(winCmd);
						   status = "TRUE";
					    }else {
                            status = "OSNOTWINDOWS";			
                        }
					} else {
                        if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] " + "Error: cadObject node not found.");
					    status = "FALSE|Cannot Open Downloaded Document";
					}
				} else {
                    if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] " + "Error: cadObjectList node not found.");
					status = "FALSE|Cannot Open Downloaded Document";
				}
			} else {
                if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] " + "Error: info node not found.");
				status = "FALSE|Cannot Open Downloaded Document";
			}
		} catch (Exception ex) {
        
            if (MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] " + "Exception : " + ex.getMessage());
			status = "FALSE|Cannot Open Downloaded Document";
			clientDebugLog.printStackTrace(ex);
		}
        clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.openDocumentInOfficeApplication] retVal = " + status);
        
        return status;
      
    }
	
	public String isNonIntegrationUser(String arguments) throws DSCClientException {
		String status = FALSE;
		// A user with no integration mapping at all is reported as a non-integration user, with
		// TRUE; one or more mappings give FALSE.
		Hashtable intNameMapping = clientContext.getLCO().getIntegrationNameGCONameMappingForAll();

		if (intNameMapping.size() == 0) {
			status = TRUE;
		}
			
		return status;
	}

	public String executeLockUnlockCommand(String args) throws DSCClientException {
		String statusString ="";
		Object responseObj = null;
		try {
			StringTokenizer str = null;
			String integName = "";
			String busIds = "";
			String flag = "";
			// The arguments are "busIds|flag|integrationName". Business ids are joined by "#", and
			// a flag of "true", ignoring case, means lock; anything else means unlock. A missing
			// part makes nextToken throw, and its message is returned.
			str = new StringTokenizer(args, "|");
			busIds = str.nextToken();
			flag = str.nextToken();
			integName = str.nextToken();
			Hashtable detailsTable = new Hashtable();
			detailsTable.put("Command", "handleLockUnLockFromBrowser");
			detailsTable.put("IntegrationName", integName);
			detailsTable.put("FileSeparator", String.valueOf(clientContext.getFileSeparator()));
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			IEFXmlNodeImpl xmlNode = new IEFXmlNodeImpl(1);
			xmlNode.setName("command");
			IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
			cadObjectListNode.setName("cadobjectlist");
			xmlNode.addNode(cadObjectListNode);
			// Each id becomes a cadobject carrying its action, with every other attribute sent
			// empty. A single id without "#" builds the same node through the else branch.
			if(busIds.indexOf("#") > -1){
				StringTokenizer str1 = new StringTokenizer(busIds,
						"#");
				while(str1.hasMoreTokens()){
					String busid = str1.nextToken().trim();
					IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
					cadObjectNode.setName("cadobject");
					Hashtable cadObjectdetails = new Hashtable();
					cadObjectdetails.put("busid", busid);
					if(flag.equalsIgnoreCase("true")){
						cadObjectdetails.put("action", "lock");
					}else{
						cadObjectdetails.put("action", "unlock");
					}
					cadObjectdetails.put("type","");
					cadObjectdetails.put("name","");
					cadObjectdetails.put("dirname","");
					cadObjectdetails.put("filename","");
					cadObjectdetails.put("islocked","");
					cadObjectdetails.put("lockedby","");
					cadObjectdetails.put("mxtype","");
					cadObjectdetails.put("mxversion","");
					cadObjectdetails.put("hashcode","");
					cadObjectdetails.put("cadid","");
					cadObjectNode.setAttributes(cadObjectdetails);
					cadObjectListNode.addNode(cadObjectNode);
					
				}
			}else{
				IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
				cadObjectNode.setName("cadobject");
				Hashtable cadObjectdetails = new Hashtable();
				cadObjectdetails.put("busid", busIds);
				if(flag.equalsIgnoreCase("true")){
					cadObjectdetails.put("action", "lock");
				}else{
					cadObjectdetails.put("action", "unlock");
				}
				cadObjectdetails.put("type","");
				cadObjectdetails.put("name","");
				cadObjectdetails.put("dirname","");
				cadObjectdetails.put("filename","");
				cadObjectdetails.put("islocked","");
				cadObjectdetails.put("lockedby","");
				cadObjectdetails.put("mxtype","");
				cadObjectdetails.put("mxversion","");
				cadObjectdetails.put("hashcode","");
				cadObjectdetails.put("cadid","");
				cadObjectNode.setAttributes(cadObjectdetails);
				cadObjectListNode.addNode(cadObjectNode);
				
			}
			// The request is sent with the pinging upload and zip off, and the reply must be an
			// XML node; a non-XML reply fails the cast.
			responseObj = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlNode,
					detailsTable, false);
			
			IEFLockUnlockHelper  lockUnlockHelper = new IEFLockUnlockHelper(integName, clientContext);
			// The server's reply XML is handed to the lock/unlock helper's performFileOperation on
			// the worker, started only when the worker is idle. The worker's result is returned as
			// the status.
			Object taskArgs[] = {((IEFXmlNode)responseObj).getXmlString()};
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
			if (!workerThread.isThreadBusy())
				workerThread.executeTask(lockUnlockHelper, "performFileOperation", taskArgs, true);
			
			statusString = (String)workerThread.taskResult();
			
		} catch (Exception e) {
			statusString = e.getMessage();
			clientDebugLog.logError("[IEFBrowserCommandsHdlr.executeLockUnlockCommand] Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
		return statusString;
	}
}
