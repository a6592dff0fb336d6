/*
 * Runs the preferences, promote, EBOM synchronization and save-as page workflows in-process, with
 * no applet, by calling the server-side managers directly against the shared session data. Each
 * create method builds a new client context through setupClientContext and asks a manager to start
 * an operation tagged with a transaction UID. It then takes the worker thread that the session
 * data holds under that UID, joins it, and keeps the resulting page object in a field. The
 * matching submit method reads the user's selection from that stored page and starts the follow-up
 * operation the same way. A create call must therefore come before its submit call on the same
 * instance, because the submit methods read clientContext, integrationName and the page fields
 * that the create call set.
 */
package com.calnera.MCADIntegration.server;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCUIInterface;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.server.applet.DSCAppletClientContext;
import com.calnera.MCADIntegration.server.applet.DSCAppletCommandController;
import com.calnera.MCADIntegration.server.applet.DSCAppletUIObjectHelper;
import com.calnera.MCADIntegration.server.beans.MCADEBOMSynchPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADEBOMSynchronizationHandler;
import com.calnera.MCADIntegration.server.beans.MCADFinalizationHandler;
import com.calnera.MCADIntegration.server.beans.MCADFinalizationPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADSaveAsHandler;
import com.calnera.MCADIntegration.server.beans.MCADSaveAsPageCreator;
import com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager;
import com.calnera.MCADIntegration.server.managers.IEFEBOMSynchManager;
import com.calnera.MCADIntegration.server.managers.IEFFinalizationManager;
import com.calnera.MCADIntegration.server.managers.IEFPreferencesManager;
import com.calnera.MCADIntegration.server.managers.IEFSaveAsManager;
import com.calnera.MCADIntegration.ui.IEFEBOMSynchPage;
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;

public class DSCAppletFreeCmdHandler implements DSCUIInterface {

	String sProtocol;

	String sPort;

	String sHost;

	String refServer;

	String requestURI;

	String pathWithIntegrationsDir;

	String pathWithAppName;

	String appName;

	/**
	 * Becomes the client context's virtual path and is also the path that the login cookie list is
	 * registered against in setupClientContext.
	 */
	String virtualPath;

	/**
	 * Passed to the client context constructor in setupClientContext.
	 */
	String acceptLanguage;

	/**
	 * Set as the client context's session cookie ID on every setupClientContext call.
	 */
	String sessionid;

	public String getsProtocol() {
		return sProtocol;
	}

	public void setsProtocol(String sProtocol) {
		this.sProtocol = sProtocol;
	}

	public String getsPort() {
		return sPort;
	}

	public void setsPort(String sPort) {
		this.sPort = sPort;
	}

	public String getsHost() {
		return sHost;
	}

	public void setsHost(String sHost) {
		this.sHost = sHost;
	}

	public String getRefServer() {
		return refServer;
	}

	public void setRefServer(String refServer) {
		this.refServer = refServer;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public String getPathWithIntegrationsDir() {
		return this.pathWithIntegrationsDir;
	}

	public void setPathWithIntegrationsDir(String pathWithIntegrationsDir) {
		this.pathWithIntegrationsDir = pathWithIntegrationsDir;
	}

	public String getPathWithAppName() {
		return this.pathWithAppName;
	}

	public void setPathWithAppName(String pathWithAppName) {
		this.pathWithAppName = pathWithAppName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getVirtualPath() {
		return virtualPath;
	}

	public void setVirtualPath(String virtualPath) {
		this.virtualPath = virtualPath;
	}

	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	public ResourceBundle getMcadIntegrationBundle() {
		return mcadIntegrationBundle;
	}

	public void setMcadIntegrationBundle(ResourceBundle mcadIntegrationBundle) {
		this.mcadIntegrationBundle = mcadIntegrationBundle;
	}

	/**
	 * Must be non-null before any create method runs, because setupClientContext reads the charset
	 * key from it and a null bundle would throw NullPointerException.
	 */
	ResourceBundle mcadIntegrationBundle = null;

	/**
	 * Rebuilt by every create method; the submit methods and callServerWithPinging use whichever
	 * context was built most recently.
	 */
	private DSCAppletClientContext clientContext = null;

	/**
	 * Carries the integration name into the login call made by both constructors.
	 */
	Hashtable paramTabe = new Hashtable();

	public IEFPreferencesPage preferencesPageObject = null;

	public IEFFinalizationPage iefFinalizationPage = null;

	public IEFEBOMSynchPage iefEBOMPage = null;

	/**
	 * Points at the finalization, EBOM or save-as page created most recently;
	 * createPreferencesPage clears it.
	 */
	public IEFTreeTable treeTableObject = null;

	public IEFSaveAsPage saveAsPageObject = null;

	DSCClientResourceBundle clientResourceBundle = null;

	/**
	 * Shared with every manager called here; the managers register their worker threads in it
	 * under the transaction UID, and this class looks them up there.
	 */
	private MCADIntegrationSessionData integSessionData = null;

	/**
	 * Taken from the client context; decides zip use and progressive loading. It must be set
	 * before getFinalizationPageRequestPacket or finalizeSelectedAppletFree read it.
	 */
	private MCADLocalConfigObject localConfigObject = null;

	/**
	 * Handed to the client context as its application version.
	 */
	private final String iefVersion = "R426";

	private final String iefBuildDate = "05 APR 2024 03:00 PM";

	private final String iefBuildDescription = "";

	/**
	 * Set by createPromotePage from the selected object and by createSaveAsPageAppletFree from its
	 * first argument, then copied into the submit tables.
	 */
	private String integrationName;

	private MCADServerLogger logger = null;

	/**
	 * Written by the EBOM and save-as create methods from the local configuration for the given
	 * integration name.
	 */
	protected boolean isUseZipOn = false;

	/**
	 * Handed to setUnifiedLoginCookieList together with virtualPath when the client context is
	 * built.
	 */
	public List keyValuePairList = null;

	/**
	 * Leaves the request fields and the resource bundle null, so setMcadIntegrationBundle and the
	 * setters must be called before any create method reaches setupClientContext.
	 */
	public DSCAppletFreeCmdHandler(MCADIntegrationSessionData integSessionData) {
		this.integSessionData = integSessionData;

		/*
		 * SolidWorks is hardcoded as the integration name.
		 */

		paramTabe.put("IntegrationName", "SolidWorks");
		/* just to initialize the Session Data */
		IEFBrowserCommandsManager iefBrowserCommandsManager = new IEFBrowserCommandsManager(
				paramTabe);
		iefBrowserCommandsManager.handleLoginCommand(paramTabe, "SomeThing",
				integSessionData);

		// The logger is read only after the login call, since that call initializes the session
		// data.
		logger = this.integSessionData.getLogger();

		System.out.println("IEF Version  : 3DEXPERIENCE R2024x.HF03");
		System.out.println("IEF Built on : " + iefBuildDate);

	}

	/**
	 * Stores every request value first and then runs the same login initialization as the short
	 * constructor, so this instance can build a client context without calling any setters.
	 */
	public DSCAppletFreeCmdHandler(MCADIntegrationSessionData integSessionData,
			String sProtocol, String sPort, String sHost, String refServer,
			String requestURI, String pathWithIntegrationsDir,
			String pathWithAppName, String appName, String virtualPath,
			String acceptLanguage, String sessionid, ResourceBundle mcadIntegrationBundle,
			List keyValuePairList) {

		this.sProtocol = sProtocol;
		this.sPort = sPort;
		this.sHost = sHost;
		this.refServer = refServer;
		this.requestURI = requestURI;
		this.pathWithIntegrationsDir = pathWithIntegrationsDir;
		this.pathWithAppName = pathWithAppName;
		this.appName = appName;
		this.virtualPath = virtualPath;
		this.acceptLanguage = acceptLanguage;
		this.sessionid = sessionid;
		this.mcadIntegrationBundle = mcadIntegrationBundle;

		this.integSessionData = integSessionData;

		/*
		 * SolidWorks is hardcoded as the integration name.
		 */

		paramTabe.put("IntegrationName", "SolidWorks");

		this.keyValuePairList = keyValuePairList;
		/* just to initialize the Session Data */
		IEFBrowserCommandsManager iefBrowserCommandsManager = new IEFBrowserCommandsManager(
				paramTabe);
		iefBrowserCommandsManager.handleLoginCommand(paramTabe, "SomeThing",
				integSessionData);

		logger = this.integSessionData.getLogger();

		System.out.println("IEF Version  : 3DEXPERIENCE R2024x.HF03");
		System.out.println("IEF Built on : " + iefBuildDate);

	}

	/* Starting the code for Preference Page */
	public IEFPreferencesPage createPreferencesPage(String objectId,
			String selectedObject, String command) throws Exception {

		// The preferences page and the tree-table pages are not kept at the same time; opening
		// preferences drops the finalization page and the tree-table reference.
		iefFinalizationPage = null;

		treeTableObject = null;

		Hashtable tableArgs = new Hashtable();

		IEFPreferencesManager preferencesManager = new IEFPreferencesManager(
				tableArgs);

		// Unlike the other pages, this one comes straight from the manager's response wrapper,
		// with no operation thread to join.
		preferencesPageObject = (IEFPreferencesPage) preferencesManager
				.getPreferencesPageContent(tableArgs, null, integSessionData)
				.getOutputObject();

		// The client context has to exist before the listener below is created, because the
		// listener wraps it.
		setupClientContext();

		preferencesPageObject.setListener(new DSCAppletUIObjectHelper(
				clientContext));

		preferencesPageObject.setIntegSessionData(integSessionData);

		preferencesPageObject.setAppletFree(true);

		return preferencesPageObject;
	}

	/* End of Code for Preferences page */

	public IEFFinalizationPage createPromotePage(String objectId,
			String selectedObject, String selectedObjectId) throws Exception {

		preferencesPageObject = null;

		Context integrationContext = integSessionData.getContext();

		// Used here only to resolve the integration name that owns the selected object.
		MCADMxUtil mxUtil = new MCADMxUtil(integrationContext,
				integSessionData.getLogger(), integSessionData
						.getResourceBundle(), integSessionData.getGlobalCache());

		setupClientContext();

		String isOSWindows = clientContext.isOSWindows();

		// Assigned before the request packet is built, because getFinalizationPageRequestPacket
		// reads the progressive-loading flag from this object.
		localConfigObject = clientContext.getLCO();

		integrationName = mxUtil.getIntegrationName(integrationContext,
				selectedObjectId);

		IEFXmlNode finalizationPageRequestPacket = getFinalizationPageRequestPacket(
				integrationName, selectedObjectId);

		// Always false in this method, so the objectIds parameter is always appended to the frame
		// arguments below.
		boolean multiPromote = false;

		boolean useZipInFileOperationsFlagOn = localConfigObject
				.isUseZipInFileOperationsFlagOn(integrationName);

		Hashtable tableArgs = new Hashtable();

		tableArgs.put("Command", "getFinalizationPageContent");

		tableArgs.put("IntegrationName", integrationName);

		tableArgs.put("ArgIsMultiPromote", String.valueOf(multiPromote));

		tableArgs.put("IsOSWindows", isOSWindows);

		DSCUIManager uiManager = clientContext.getUIManager();

		DSCClientCommandController commandController = clientContext
				.getCommandController();

		// The tree-table window is opened before the page content is fetched and bound to it.
		uiManager.openTreeTableWindow(integrationName, "Promote");

		// The command name passed is null, and the table gets its IsOSWindows and TransactionUID
		// entries inside callServerWithPinging.
		iefFinalizationPage = (IEFFinalizationPage) callServerWithPinging(null,
				finalizationPageRequestPacket, tableArgs,
				useZipInFileOperationsFlagOn);

		iefFinalizationPage.setListener(new DSCAppletUIObjectHelper(
				clientContext));

		iefFinalizationPage.setAppletFree(true);

		commandController.setTreeTableUIObject(clientContext,
				iefFinalizationPage);

		String[] argsArray = new String[1];

		// Builds a query-style string such as
		// "integrationName=I&isLateralNavigationAllowed=true&showMessageOnFooter=M", and the
		// selected object ID is appended next.
		argsArray[0] = "integrationName="
				+ integrationName
				+ "&isLateralNavigationAllowed="
				+ String
						.valueOf(iefFinalizationPage.isLateralNavigationAllowed)
				+ "&showMessageOnFooter="
				+ iefFinalizationPage.getShowMessageOnFooter();

		if (!multiPromote) {
			argsArray[0] = argsArray[0] + "&objectIds=" + selectedObjectId;
		}

		// Hands the finished argument string to the UI manager's JavaScript bridge, which writes
		// the finalization frame.
		uiManager.callJavaScriptMethod("writeFinalizationFrame", argsArray);

		treeTableObject = iefFinalizationPage;

		return iefFinalizationPage;

	}

	public IEFEBOMSynchPage createEBOMSynchronizePage(String arg1,
			String arg2, String arg3) throws Exception {

		setupClientContext();

		clientContext.isOSWindows();

		localConfigObject = clientContext.getLCO();

		// arg1 is used as the integration name throughout this method.
		isUseZipOn = localConfigObject.isUseZipInCADFileOperationsFlagOn(arg1);

		// This UID goes into the table so that the manager's worker thread can be fetched back
		// from the session data under the same key.
		String transactionId = clientContext.getNextTransactionUID();

		// For example, arg3 "A" and arg1 "I" give "A|true|I".
		String ebomSynchContent = arg3 + "|true|" + arg1;

		Hashtable tableArgs = new Hashtable();
		tableArgs.put("IntegrationName", arg1);
		tableArgs.put("TransactionUID", transactionId);
		tableArgs.put("ArgEBOMSynchContent", ebomSynchContent);

		DSCUIManager uiManager = clientContext.getUIManager();

		DSCClientCommandController commandController = clientContext
				.getCommandController();

		uiManager.openTreeTableWindow(arg1, "EBOMSynch");

		IEFEBOMSynchManager synchManager = new IEFEBOMSynchManager(
				new Hashtable());

		try {

			// The return value is ignored; the page is taken from the worker thread registered
			// under transactionId.
			synchManager.getEBOMSynchPageContent(tableArgs,
					null, integSessionData);

			MCADEBOMSynchPageCreator ebomSynchPageCreator = (MCADEBOMSynchPageCreator) integSessionData
					.getOperationThread(transactionId);

			// Blocks until the page creator thread has finished, so getServerResponse returns a
			// complete page.
			ebomSynchPageCreator.join();

			iefEBOMPage = (IEFEBOMSynchPage) ebomSynchPageCreator
					.getServerResponse();

			iefEBOMPage.setListener(new DSCAppletUIObjectHelper(clientContext));

			iefEBOMPage.setAppletFree(true);

			commandController.setTreeTableUIObject(clientContext, iefEBOMPage);

		} catch (InterruptedException e) {

			DSCClientException.createException(e.getMessage(), e);

		} catch (Exception e) {
			// Any other failure is only printed and logged, and the method goes on to return
			// whatever iefEBOMPage already held, which can be null.
			e.printStackTrace();
			logger.logError(e.getMessage());

		}

		treeTableObject = iefEBOMPage;

		return iefEBOMPage;

	}

	/**
	 * Synchronized, so concurrent calls on one handler run one after another. It starts the
	 * finalization page operation, waits for its thread and returns the page that the thread
	 * built.
	 */
	public synchronized Object callServerWithPinging(String commandName,
			Object requestObject, Hashtable argumentTable,
			boolean useZipInFileOperationsFlagOn) throws MCADException {

		Object outputObject = null;
		String isOSWindows = clientContext.isOSWindows();
		String transactionId;
		argumentTable.put("IsOSWindows", isOSWindows);

		// A caller-supplied non-empty UID is reused; the tables built in this class carry none, so
		// a fresh UID is generated for each of those calls.
		transactionId = (String) argumentTable.get("TransactionUID");

		if (transactionId == null || "".equalsIgnoreCase(transactionId)) {

			transactionId = clientContext.getNextTransactionUID();

		}

		argumentTable.put("TransactionUID", transactionId);

		IEFFinalizationManager finzMgr = new IEFFinalizationManager(
				argumentTable);

		try {

			finzMgr.getFinalizationPageContent(argumentTable,
					requestObject, integSessionData);

			MCADFinalizationPageCreator MCADFinalizationPageCreator = (MCADFinalizationPageCreator) integSessionData
					.getOperationThread(transactionId);

			MCADFinalizationPageCreator.join();

			// The thread can finish without throwing and still fail, so its success flag is
			// checked before the response is read.
			if (!MCADFinalizationPageCreator.isSuccessful()) {
				DSCClientException.createException(MCADFinalizationPageCreator.getErrorMessage(), null);
			}

			outputObject = MCADFinalizationPageCreator.getServerResponse();

		} catch (InterruptedException e) {

			DSCClientException.createException(e.getMessage(), e);

		}

		catch (Exception e) {
			DSCClientException.createException(e.getMessage(), e);

		}

		finally {
			// Runs whether the call succeeds or fails, so a cancel request from this call does not
			// carry over to the next one.
			clientContext.resetIsMetadataOperationCancelled();
		}

		return outputObject;

	}

	public String ebomSubmitPage(String a) {

		clientContext.getCommandController();

		try {

			// Submitting first parses the argument into the page's selected data, which is read
			// below.
			iefEBOMPage.submitPage(a);

			String transactionId = clientContext.getNextTransactionUID();

			Hashtable hashTable = (Hashtable) iefEBOMPage.getSelectedPageData();

			hashTable.put("Command", "handleEBOMSynchCommand");

			hashTable.put("TransactionUID", transactionId);

			IEFEBOMSynchManager synchManager = new IEFEBOMSynchManager(
					hashTable);

			synchManager.handleEBOMSynchCommand(hashTable, "",
					integSessionData);

			MCADEBOMSynchronizationHandler ebomSynchHandler = (MCADEBOMSynchronizationHandler) integSessionData
					.getOperationThread(transactionId);

			ebomSynchHandler.join();

			String outgoingString = (String) ebomSynchHandler
					.getServerResponse();

			// Strips markup and the operation label before the pipe-delimited fields are cut.
			outgoingString = outgoingString.replace("&nbsp;", " ").replace(
					"<br>", " ").replace("EBOM Synchronization|", "");

			// Trace: "a|b|text|" has its first pipe at 1 and its second at 3, so the substring
			// starts at 4 and leaves "text|". If there are fewer than two pipes, indexOf returns
			// -1, the start index becomes 0 and the whole string is kept.
			int openPipeIndex = outgoingString.indexOf("|");

			// Keep the text after the second delimiter
			outgoingString = outgoingString.substring(outgoingString.indexOf(
					"|", openPipeIndex + 1) + 1);

			// Drops one trailing pipe, so "text|" becomes "text".
			if (outgoingString.endsWith("|")) {

				outgoingString = outgoingString
						.substring(0, outgoingString.lastIndexOf("|"));

			}

			return outgoingString;

		} catch (Exception e) {
			System.out.println("Exception : " + e.getMessage());
			e.printStackTrace();
			// Errors are returned to the caller as the exception message instead of being thrown.
			return e.getMessage();

		}

	}

	public String finalizeSelectedAppletFree(String finalizeArgs)
			throws Exception {

		clientContext.getUIManager();

		DSCClientCommandController commandController = clientContext
				.getCommandController();

		// The submit sets isNodeSelected and fills the selected data as a side effect.
		String contentString = iefFinalizationPage.submitPage(finalizeArgs);

		// If nothing is selected, no server call is made, and the caller gets the page's content
		// behind a fixed prefix.
		if (!iefFinalizationPage.isNodeSelected) {

			return "ObjectIsNotSelected|" + contentString;

		}

		Hashtable selectedDataTable = (Hashtable) iefFinalizationPage
				.getSelectedPageData();

		selectedDataTable.put("Command", "handleFinalizationCommand");
		selectedDataTable.put("IntegrationName", integrationName);
		selectedDataTable.put("TransactionStatus", "Continue");

		String transactionId = clientContext.getNextTransactionUID();
		selectedDataTable.put("TransactionUID", transactionId);

		IEFFinalizationManager finalizationManager = new IEFFinalizationManager(
				selectedDataTable);
		finalizationManager.handleFinalizationCommand(
				selectedDataTable, "", integSessionData);

		MCADFinalizationHandler MCADFinalizationHandler = (MCADFinalizationHandler) integSessionData
				.getOperationThread(transactionId);

		MCADFinalizationHandler.join();

		String response = (String) MCADFinalizationHandler.getServerResponse();

		// The check is a plain substring test for "true" anywhere in the response. When it
		// matches, the page is rebuilt from its stored details node and the refreshed page is
		// given to the command controller, while the iefFinalizationPage field keeps the earlier
		// page.
		if (response.indexOf("true") > -1) {

			Hashtable hashtable = new Hashtable();
			hashtable.put("Command", "getFinalizationPageContent");
			hashtable.put("IntegrationName", integrationName);
			hashtable.put("ArgIsMultiPromote",
					iefFinalizationPage.isMultiPromote);

			IEFXmlNode finalizationDetailsNode = iefFinalizationPage.finalizationDetailsNode;

			IEFFinalizationPage iefFinalizationPage1 = (IEFFinalizationPage) callServerWithPinging(
					null, finalizationDetailsNode, hashtable, localConfigObject
							.isUseZipInFileOperationsFlagOn(integrationName));

			iefFinalizationPage1.cleanNodeDataTable();

			commandController.setTreeTableUIObject(clientContext,
					iefFinalizationPage1);

		}

		return response;

	}

	/**
	 * Builds a command node that contains a cadobjectlist node, which contains a single cadobject
	 * node whose objectid attribute is the given ID.
	 */
	private IEFXmlNode getFinalizationPageRequestPacket(String integrationName,
			String objectId) throws DSCClientException {

		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable attributeTable = new Hashtable(15);
		attributeTable.put("name", "finalize");
		attributeTable.put("operation", "getFinalizationPageContent");
		attributeTable.put("isfirstrequest", "true");

		// With progressive loading on, only the current navigation level is requested; otherwise
		// all levels are requested.
		if (localConfigObject.isProgressiveLoadingEnabled(integrationName)) {
			attributeTable.put("navigationlevel", "current");

		} else {
			attributeTable.put("navigationlevel", "all");
		}

		commandNode.setAttributes(attributeTable);

		IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);

		IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
		cadObjectNode.setName("cadobject");
		cadObjectListNode.addNode(cadObjectNode);

		Hashtable attributeTable1 = new Hashtable(15);
		attributeTable1.put("objectid", objectId);
		cadObjectNode.setAttributes(attributeTable1);

		return commandNode;

	}

	/*
	 * End of Applet Finalization code
	 */

	/* Applet Free SaveAs Code */

	public IEFSaveAsPage createSaveAsPageAppletFree(String arg1, String arg2,
			String objectId) throws Exception {

		logger
				.log(
						"[DSCAppletFreeCmdHandler:createSaveAsPageAppletFree]:objectID="
								+ objectId,
						MCADLogger.GENERAL);

		setupClientContext();

		clientContext.isOSWindows();

		localConfigObject = clientContext.getLCO();

		// arg1 is the integration name for this method and is also stored in integrationName for
		// saveAsSelectedAppletFree.
		isUseZipOn = localConfigObject.isUseZipInCADFileOperationsFlagOn(arg1);

		String transactionId = clientContext.getNextTransactionUID();

		integrationName = arg1;

		Hashtable tableArgs = new Hashtable();

		tableArgs.put("IntegrationName", integrationName);
		tableArgs.put("TransactionUID", transactionId);

		DSCUIManager uiManager = clientContext.getUIManager();

		DSCClientCommandController commandController = clientContext
				.getCommandController();

		uiManager.openTreeTableWindow(integrationName, "SaveAs");

		// The request packet has the same shape as the finalization packet but carries save-as
		// names and no navigation level.
		IEFXmlNode saveAsPageRequestPacket = getSaveAsPageRequestPacket(objectId);

		IEFSaveAsManager saveAsManager = new IEFSaveAsManager(new Hashtable());

		try {

			saveAsManager.getSaveAsPageContent(tableArgs,
					saveAsPageRequestPacket, integSessionData);

			MCADSaveAsPageCreator MCADSaveAsPageCreatorObject = (MCADSaveAsPageCreator) integSessionData
					.getOperationThread(transactionId);

			// Waits for the save-as page thread before its response is read as the page.
			MCADSaveAsPageCreatorObject.join();

			saveAsPageObject = (IEFSaveAsPage) MCADSaveAsPageCreatorObject
					.getServerResponse();

			saveAsPageObject.setAppletFreeUI(true);

			saveAsPageObject.setListener(new DSCAppletUIObjectHelper(
					clientContext));

			commandController.setTreeTableUIObject(clientContext,
					saveAsPageObject);

		} catch (InterruptedException e) {

			DSCClientException.createException(e.getMessage(), e);

		} catch (Exception e) {
			// On failure the method logs the error and returns the earlier saveAsPageObject, which
			// may be null.
			e.printStackTrace();
			logger.logError(e.getMessage());

		}

		treeTableObject = saveAsPageObject;

		return saveAsPageObject;

	}

	public String saveAsSelectedAppletFree(String getIsMultiSaveAs)
			throws Exception {

		clientResourceBundle = clientContext.getResourcebundle();

		String returnString = null;

		try {
			String contentString = saveAsPageObject.submitPage(getIsMultiSaveAs);

			// The flag is cleared before returning, so the next submit on this page is not
			// rejected by the same stale error.
			if (saveAsPageObject.isErrorOccurred) {
				saveAsPageObject.isErrorOccurred = false;
				return "ErrorOccurred|" + contentString;
			}

			String transactionId = clientContext.getNextTransactionUID();

			Hashtable selectedDataTable = (Hashtable) saveAsPageObject
					.getSelectedPageData();

			selectedDataTable.put("IntegrationName", integrationName);

			selectedDataTable.put("TransactionUID", transactionId);

			IEFSaveAsManager saveAsManager = new IEFSaveAsManager(
					selectedDataTable);

			saveAsManager.handleSaveAsCommand(
					selectedDataTable, "", integSessionData);

			MCADSaveAsHandler MCADSaveAsHandler = (MCADSaveAsHandler) integSessionData
					.getOperationThread(transactionId);

			MCADSaveAsHandler.join();

			returnString = (String) MCADSaveAsHandler.getServerResponse();

			String newObjectID = "";

			// Based on the Server Response return the result to UI.

			if (returnString.indexOf("true") > -1) {

				StringTokenizer stringTokenizer = new StringTokenizer(
						returnString, "|");

				String blankString = stringTokenizer.nextToken();

				String success = stringTokenizer.nextToken();

				newObjectID = stringTokenizer.nextToken();

				returnString = "|" + blankString + "|" + success + "|"

				+ clientResourceBundle
						.getString("mcadIntegration.Server.Message.SaveAsOperationSuccessful")
						+ "|";

			}

			// The test runs on the rewritten string, which keeps the second token, and only multi
			// save-as requests get the new object ID appended.
			if (returnString.indexOf("true") > -1
					&& getIsMultiSaveAs.equalsIgnoreCase("true")) {
				returnString += "|" + newObjectID;
			}

		} catch (Exception ex) {
			System.out
					.println("[DSCAppletFreeCmdHandler:saveAsSelectedAppletFree] ERROR:"
							+ ex.getMessage());
			ex.printStackTrace();

			// Failures come back in the form "|false|<title>|<exception message>|", which mirrors
			// the pipe layout of a success result.
			returnString = "|false|"
					+ clientResourceBundle
							.getString("mcadIntegration.Applet.Title.OperationFailed")
					+ "|" + ex.getMessage() + "|";

		}

		return returnString;

	}

	private IEFXmlNode getSaveAsPageRequestPacket(String objectId)
			throws DSCClientException {

		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable attributeTable = new Hashtable(15);
		attributeTable.put("name", "saveas");
		attributeTable.put("operation", "GetSaveAsContent");
		attributeTable.put("isfirstrequest", "true");
		commandNode.setAttributes(attributeTable);

		IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);

		IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
		cadObjectNode.setName("cadobject");
		cadObjectListNode.addNode(cadObjectNode);

		Hashtable attributeTable1 = new Hashtable(15);
		attributeTable1.put("objectid", objectId);
		cadObjectNode.setAttributes(attributeTable1);

		return commandNode;

	}

	/*
	 * End of SaveAs Code
	 */

	/* Starting the update preferences function */

	public void updatePreferences(String setValue) throws MCADException {
		Hashtable tableArgs = new Hashtable();

		tableArgs.put("Command", "updatePreferences");

		// The page parses the setting string into its selected data before that data is sent to
		// the manager, so createPreferencesPage must have run first.
		preferencesPageObject.updatePreferences(setValue);

		IEFPreferencesManager preferencesManager = new IEFPreferencesManager(
				tableArgs);

		for (String keyName : (Set<String>) ((Hashtable) preferencesPageObject
				.getSelectedPageData()).keySet()) {

		}

		preferencesManager.updatePreferences(tableArgs,
				preferencesPageObject.getSelectedPageData(), integSessionData);

	}

	/* End of Update preferences function */

	public String isOSWindows() {

		String returnFlag = "true";

		// A case-sensitive substring test: any os.name that contains "Windows" gives "true", and
		// anything else, such as "Linux", gives "false".
		if (System.getProperty("os.name").indexOf("Windows") < 0) {

			returnFlag = "false";

		}

		return returnFlag;

	}

	private String getHomeDirectoryForUser() {

		// File.getName returns only the last path element, so the result is a bare directory name
		// plus a separator, which relative File paths resolve against the process's current
		// directory.
		return integSessionData.getUserWorkingDirectory().getName()
				+ File.separator;
	}

	private void setupClientContext() throws DSCClientException {

		String virtualPath = this.virtualPath;
		String clientCharSet = mcadIntegrationBundle.
				getString("mcadIntegration.MCADCharset");
		String integWorkingDir = getHomeDirectoryForUser();

		// The ief directory is created before the logs directory, because mkdir creates only one
		// level at a time.
		if (integWorkingDir != null) {
			File newIntegWorkingDirObj = new File(integWorkingDir, "ief");
			if (!newIntegWorkingDirObj.exists()) {
				newIntegWorkingDirObj.mkdir();
			}

			File newLogDirObj = new File(newIntegWorkingDirObj
					.getAbsolutePath(), "logs");

			if (!newLogDirObj.exists()) {
				newLogDirObj.mkdir();
			}
		}
		// A new context is created on every call and replaces the earlier one, together with its
		// UI manager and command controller.
		clientContext = new DSCAppletClientContext(virtualPath, //
				integWorkingDir, //
				acceptLanguage);
		clientContext.setUnifiedLoginCookieList(keyValuePairList, virtualPath);

		clientContext.setClientType(DSCClientContext.CLIENT_TYPE_APPLET);

		clientContext.setDebugEnabled(true);

		clientContext.setApplicationVersion(iefVersion);

		clientContext.setCharset(clientCharSet);

		clientContext.setIsUnifiedLogin(true);

		clientContext.setSessionCookieID(sessionid);

		String externalAuthentication = getParameter("externalAuthentication");

		// SSO login is switched on only when getParameter returns "true", ignoring case.
		if (externalAuthentication != null
				&& ("true".equalsIgnoreCase(externalAuthentication))) {
			clientContext.setSSOLogin(true);
		}
		// The context connects before the UI manager and command controller are attached to it.
		clientContext.connect();

		// This handler is passed as the UI interface, so the manager is tied to the callback
		// methods at the end of this class.
		DSCUIManager uIManager = new DSCUIManager(this, clientContext, false);

		clientContext.setUIManager(uIManager);

		// Set the command controller
		DSCAppletCommandController commandController = new DSCAppletCommandController(
				clientContext);

		clientContext.setCommandController(commandController);

		clientContext.setCommandController(commandController);

	}

	public String hexEncode(String arg0) throws Exception {

		// Delegates to MCADUrlUtil; hexDecode below is its counterpart.
		return MCADUrlUtil.hexEncode(arg0);
	}

	public String hexDecode(String arg0) throws UnsupportedEncodingException {
		return MCADUrlUtil.hexDecode(arg0);
	}

	public String getParameter(String param) {

		return "Dummy getParameter QTP 1";
	}

	/**
	 * This UI callback returns null for every argument, as do the two that follow.
	 */
	@Override
	public String callJavaScriptMethod(String arg0, Object[] arg1) {
		return null;
	}

	@Override
	public String getUIParameterValue(String arg0) {
		return null;
	}

	@Override
	public String getStringResource(String arg0) {
		return null;
	}

}
