package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.InitiateWSMHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles the command for initiating a new WSM session.
 * 
 */
public class InitiateWSMCommandHdlr extends CommandHdlr implements
		IEFProgressBarListener {

	/** Command that can be handled by WSM commands handler. */
	private DSCCommand command = null;

	/** Instance of WSMHelper class. */
	private InitiateWSMHelper helper = null;

	/** Source of call that invoked the progress bar. */
	private String progressBarSource = null;

	/**
	 * Default constructor.
	 * 
	 * @param name
	 *            The integration name.
	 * @param context
	 *            The client context.
	 */
	public InitiateWSMCommandHdlr(String name, DSCClientContext context) {
		super(name, context);
	}

	/**
	 * Executes the WSM commands as send from the servlet.
	 * 
	 * @param command
	 *            The <code>DSCCommand</code> that can be handled by WSM
	 *            commands handler.
	 */
	public DSCCommandResult execute(DSCCommand command) {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMCommandHdlr.execute]........");
		}

		try {
			// Kept so createResult and getCommandName can read the current command; both
			// dereference it, so they must not run before execute.
			this.command = command;
			// in progress
			status = CommandHdlr.PROGRESS;

			// Set this hdlr instance for incoming events.
			commandController.setCommandHdlr(integrationName, this);

			// The helper is kept in a field because getFilesInSession and getWSMInitialDir
			// delegate to it; calling either before this line fails on a null helper.
			helper = new InitiateWSMHelper(command.getApplication(), command,
					clientContext);
			// Initiate the WSM session in the context of WM session.
			helper.writeWSMDialog();

			// Indefinitely waiting for the events.
			waitForEvents();
			// completed
			status = CommandHdlr.COMPLETE;
		} catch (Exception e) {
			String message = "[InitiateWSMCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			clientDebugLog.logDebug(message);
			clientDebugLog.printStackTrace(e);
		}

		// Whatever the callbacks stored is returned; if none ran, or an exception was only logged,
		// this can still be the value inherited from the base class.
		return commandResult;
	}

	/**
	 * Used to create the refresh selection page for the refresh operation.
	 * 
	 * @param selection
	 *            The selection passed on to the refresh helper.
	 * 
	 * @return "true" for a successful refresh selection page loading else the
	 *         error message for an unsuccessful refresh selection page loading.
	 */
	public String createRefreshSelectionPage(String selection) {
		String result = "true";

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMCommandHdlr.createRefreshSelectionPage] IntegrationName : "
							+ this.integrationName);
		}

		try {
			// -- Create the refresh selection page
			RefreshHelper helper = new RefreshHelper(this.integrationName,
					appletServletCommunicator, fileTransferHandler, clientContext);
			helper.setInteractiveRefresh(true);

			helper.createRefreshSelectionPage(selection, true);

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Refresh page created successfully");
			}
		} catch (Throwable e) {
			clientDebugLog
					.logError("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Error :"
							+ e.getMessage());
			clientDebugLog.printStackTrace(e);

			result = e.getMessage();
			// Only this callback records the failure in commandResult. The other refresh callbacks
			// only return the message to the caller.
			commandResult = createResult(false, e.getMessage());
		}

		return result;
	}

	/**
	 * Calls backs the method from server for expanding the selected assembly(s)
	 * for refresh.
	 * 
	 * @param assembly
	 *            The base assembly for which expansion is desired.
	 * 
	 * @return "true" for successful expand else the error message for an
	 *         unsuccessful expand request.
	 */
	public String expandAssemblyForRefresh(String assembly) {
		String result = "true";

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMCommandHdlr.expandAssemblyForRefresh] In expandAssemblyForRefresh : "
							+ assembly);
		}

		try {
			// -- Expanding the selected assemblies in the browser.
			RefreshHelper helper = new RefreshHelper(this.integrationName,
					appletServletCommunicator, fileTransferHandler, clientContext);
			helper.expandAssemblyForRefresh(assembly);
		} catch (Throwable e) {
			clientDebugLog
					.logError("[InitiateWSMCommandHdlr.expandAssemblyForRefresh] Error :"
							+ e.getMessage());
			clientDebugLog.printStackTrace(e);

			// -- Return the error message.
			result = e.getMessage();
		}

		return result;
	}

	/**
	 * Calls backs the method from server for downloading and refreshing the
	 * assemblies.
	 * 
	 * @param refreshXml
	 *            The Xml containing the object that are to be refreshed.
	 * 
	 * @return "true" for a successful download and refresh else the error
	 *         message for an unsuccessful download and refresh request.
	 */
	public String downloadAndRefresh(String refreshXml) {
		String result = "true";

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMCommandHdlr.downloadAndRefresh] In downloadAndRefresh : "
							+ refreshXml);
		}

		try {
			// -- Download and refresh the selected assemblies in the browser.
			RefreshHelper helper = new RefreshHelper(this.integrationName,
					appletServletCommunicator, fileTransferHandler, clientContext);			
			// The details frame is refreshed and the command is completed only when this call does
			// not throw.
			helper.refreshWithoutCSEFromWM(refreshXml);

			//Refresh the current page once download is successful
			if(uiManager != null)
             {
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame",new String[]{"true","","root"});
             }
			// Marks the whole command as successful once the download and refresh are done.
			cancelOperation("");
		} catch (Throwable e) {
			clientDebugLog
					.logError("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Error :"
							+ e.getMessage());
			clientDebugLog.printStackTrace(e);

			result = e.getMessage();
		}

		return result;
	}

	/**
	 * Completes the operation by setting a successful command result.
	 * 
	 * @param parameter
	 *            Not used.
	 * 
	 * @exception DSCClientException
	 *                if the operation fails.
	 */
	public String cancelOperation(String parameter) throws DSCClientException {
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			// Only requested when the client runs outside the host process.
			System.gc();
		}
		// Always a success result; the parameter is ignored.
		commandResult = createResult(true, clientResourceBundle
				.getString("mcadIntegration.Applet.Message.VersionsDialogSuccessfullyShown"));
		return "true";
	}

	/**
	 * Creates the <code>DSCCommandResult</code> indicating the result of the
	 * operation.
	 * 
	 * @param success
	 *            The status of the operation.
	 * @param reason
	 *            The reason for failure.
	 * 
	 * @return DSCCommandResult carrying the result of the operation.
	 */
	private DSCCommandResult createResult(boolean success, String reason) {
		// creating the xml object as
		// <response name="" result="success|failure">
		// <info>
		// <reason></reason>
		// </info>
		// </response>
		// 1 = success, 2 = error
		int resultType = 1;
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The response reuses the attribute table of the incoming command content, so the "result"
		// entry is also written into that command's attributes.
		Hashtable responseAttributes = ((IEFXmlNodeImpl) command
				.getCommandContent()).getAttributes();

		if (success) {
			responseAttributes.put("result", "success");
		} else {
			responseAttributes.put("result", "failure");
		}

		response.setAttributes(responseAttributes);

		// Success responses carry no info element; failures carry info/reason with the given text.
		if (!success) {
			IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
			info.setName("info");

			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(reason);
			info.addNode(reasonNode);
			resultType = 2;
			response.addNode(info);
		}

		String xmlString = response.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[InitiateWSMCommandHdlr.createResult]Response created for InitiateWSMCommandHdlr:"
							+ xmlString);
		}

		return (new DSCCommandResult(resultType, xmlString, false));
	}

	/**
	 * Method used to obtain all the files for the current WSM session.
	 * 
	 * @param parameter
	 *            passed on to the WSM helper.
	 * 
	 * @return string representation of xml object.
	 * 
	 * @exception DSCClientException
	 *                if the operation fails.
	 */
	public String getFilesInSession(String parameter)
			throws DSCClientException {
		return helper.getFilesInSession(parameter);
	}

	/**
	 * Method used to obtain the initial directory for the current WSM
	 * associated with the active session.
	 * 
	 * @param parameter
	 *            passed on to the WSM helper.
	 * 
	 * @return the current working WSM directory.
	 * 
	 * @exception DSCClientException
	 *                if the operation fails.
	 */
	public String getWSMInitialDir(String parameter) throws DSCClientException {
		return helper.getWSMInitialDir(parameter);
	}

	/**
	 * Shows the progress window.
	 * 
	 * @param progressBarSource
	 *            Caller for which the progress bar is to be started.
	 */
	private void startProgressBar(String progressBarSource) {
		uiManager.showProgressWindow(this);
		this.progressBarSource = progressBarSource;
	}

	/**
	 * Closes the progress window.
	 */
	private void stopProgressBar() {
		uiManager.closeProgressWindow();
		progressBarSource = null;
	}

	/**
	 * Interface Method Implementation.
	 */
	public void cancelPageCreation() {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[InitiateWSMCommandHdlr.cancelPageCreation] Progress bar closed for: "
					+ this.progressBarSource);
		}

		// Empty branch: cancelling the progress window currently has no effect for any source.
		if ("BrowserCommands".equals(this.progressBarSource)) {
		}
	}

	/**
	 * Returns the command name.
	 */
	public String getCommandName(String tranId) {
		return this.command.getCommandName();
	}

	/**
	 * Downloads the specified files to the client.
	 * 
	 * @param xml
	 *            The input xml contains the details of files to be downloaded.
	 * @return the result of the download
	 * 
	 */
	public String wsmDownloadFiles(String xml) 
	{
		String result="";
		try 
		{
			if (MCADAppletServletProtocol.DEBUG_BUILD) 
			{
				clientDebugLog.logDebug("[IntiateWSMCommandsHdlr.wsmDownloadFiles]....");
			}
			RefreshHelper helper = new RefreshHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
			// The progress window is closed on both the success path and the exception path below.
			startProgressBar("Downloading files");

			IEFXmlNode tree = MCADXMLUtils.parse(xml, clientContext.getCharset());
			result =  helper.downloadFilesForWSM(tree);
			
			// The download result string is passed through as the first argument to the page.
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", new String[]{result,"true",""});

			stopProgressBar();
		} 
		catch (Exception e) 
		{
			stopProgressBar();
			String errorMessage = "Failed to checkout files. Error : "
				+ e.getMessage();
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", new String[] {
				errorMessage, "true" });
		}
		return result;
	}
	
	/*
	 * WSM download files followed by moving files from source folder to destination folder if rapid file access is enabled in the GCO.
	 * This wsm move will happen only when the source directory is inside the user hardlink directory
	 * */
	
	public String wsmDownloadFilesAndRemoveHardlinks(String xml) 
	{
		String result="";
		try 
		{
			String srcdir = "";
			String destdir = "";
			// Only the first node's srcdir decides whether the move path runs. Any node missing
			// srcdir, or with no children, throws and is reported through the alert.
			IEFXmlNode tree = MCADXMLUtils.parse(xml, clientContext.getCharset());
			Enumeration xmlnodeElements = tree.elements();
			IEFXmlNodeImpl xmlnodeTemp = null;
			if (xmlnodeElements.hasMoreElements())
		    {
			   xmlnodeTemp = (IEFXmlNodeImpl) xmlnodeElements.nextElement();
			   srcdir = xmlnodeTemp.getChildByName("srcdir").getFirstChild().getContent();
			}
			
            MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
			final String hardlinkDirectory = clientContext.getUserHardlinkDirectory();
			
			//proceed only if GCO flag is set and source folder is inside mounted file system folder
			if (gco.isRapidFileAccessEnabled() && srcdir != null && hardlinkDirectory != null && srcdir.startsWith(hardlinkDirectory))
			{
				if (MCADAppletServletProtocol.DEBUG_BUILD) 
				{
					clientDebugLog.logDebug("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
				}
				
				RefreshHelper helper = new RefreshHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
				startProgressBar("Downloading files");

				
				result =  helper.downloadFilesForWSM(tree);
				
				// Any answer other than "true" aborts before removeHardlinks, so hardlinks are
				// removed only after a full download.
				if(!result.equalsIgnoreCase("true"))
				{
					throw new Exception(result);
				}
				
				helper.removeHardlinks(xml);
				
				Vector files = new Vector();
				Vector busIds = new Vector();
				
				// Files and bus ids are collected from every node. srcdir and destdir keep the
				// values of the last node, so all nodes are assumed to share one source and one
				// destination.
				for (xmlnodeElements = tree.elements(); xmlnodeElements.hasMoreElements();) 
			    {
			    	xmlnodeTemp = (IEFXmlNodeImpl) xmlnodeElements.nextElement();
			    	files.addElement(xmlnodeTemp.getChildByName("filename").getFirstChild().getContent());
			    	busIds.addElement(xmlnodeTemp.getChildByName("busid").getFirstChild().getContent()); 
			    	srcdir = xmlnodeTemp.getChildByName("srcdir").getFirstChild().getContent();
			    	destdir = xmlnodeTemp.getChildByName("destdir").getFirstChild().getContent(); 
			    }
				
				Hashtable params = new Hashtable();
				params.put("Command", "wsmCompleteCopyMove");
				
				Vector args = new Vector();
				// Argument order (operation, source, destination, file list, bus id list) is what
				// the server command receives.
				args.add("move");
				args.add(srcdir);
				args.add(destdir);
				args.add(files);
				args.add(busIds);
				
				//Asks the server to move the files from source folder to destination folder. Files are already downloaded as hardlink at this moment.
				result = (String)appletServletCommunicator.uploadObjectToServer(null, args, params);
				
			}
			
			// Here destdir is passed, so the frame can show the destination; it is "" when the
			// move path did not run.
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", new String[]{result,"true",destdir});
			stopProgressBar();
		} 
		catch (Exception e) 
		{
			// The progress bar is closed here even if the failure happened before it was shown.
			stopProgressBar();
			String errorMessage = "Failed to checkout files. Error : "+ e.getMessage();
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert", new String[] {errorMessage, "true" });
		}
		return result;
	}
}
