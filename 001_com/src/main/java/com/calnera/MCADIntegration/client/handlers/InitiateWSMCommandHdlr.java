/*
 * Handles a server command by showing a WSM dialog through InitiateWSMHelper and then waiting in
 * waitForEvents while the page calls back into the public String methods. Those callbacks build a
 * fresh RefreshHelper on each call to create refresh pages, expand assemblies, download and
 * refresh, or download files. Each returns "true", a download result or an error message. The
 * download methods also report to the page through uiManager JavaScript calls and a progress
 * window. The command and helper fields are set by execute, so createResult, getCommandName,
 * getFilesInSession and getWSMInitialDir depend on execute having run first. commandResult is
 * filled by cancelOperation or by a failed refresh page, and execute returns it when waiting ends.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.InitiateWSMHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The handler is its own progress-window listener: startProgressBar passes this to the client
 * context, and cancelPageCreation is the callback it receives.
 */
public 	class InitiateWSMCommandHdlr extends CommandHdlr implements IEFProgressBarListener
{
	/**
	 * Set by execute; createResult and getCommandName dereference it, so they need execute to have
	 * run first.
	 */
	private DSCCommand 				   command      		  = null;
	/**
	 * Dialog helper created by execute and reused by getFilesInSession and getWSMInitialDir; the
	 * refresh and download callbacks use their own local RefreshHelper instead.
	 */
	private InitiateWSMHelper          helper                  = null;
	/**
	 * Label of the open progress window, set by startProgressBar and cleared to null by
	 * stopProgressBar; only cancelPageCreation reads it.
	 */
	private String					   progressBarSource	  = null;

	public InitiateWSMCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}

	/** Create the user interface and wait for response
	  * @param  command 	command to be executed
	  * @returns command result	(with status) to be sent to server.
	  */
	public DSCCommandResult execute(DSCCommand command)
	{
		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.execute]........");

		try
		{
			this.command = command;
			// status is 2 while the dialog is active and becomes 3 only when waitForEvents returns
			// normally; if anything before that throws, it stays 2.
			status       = 2;
			// The handler is registered with the client context before the dialog is written, so
			// callbacks from the page can reach it while execute is waiting.
			clientContext.setCommandHdlr(integrationName, this);
			helper 		 = new InitiateWSMHelper(command.getApplication(),command, clientContext);
			helper.writeWSMDialog();

			waitForEvents();

			status = 3;

		}
		catch (Exception exception)
		{
			String errorMessage = "[InitiateWSMCommandHdlr.execute]" +
                                  "CRITICAL ERROR: Error while executing the command. Error :" +
                                  exception.getMessage();

			clientContext.logDebugMessage(errorMessage);
			clientContext.printStackTrace(exception);
		}

		return commandResult;
	}

	/** Create the refresh selection page
	  * @param  sCommandArgument 	arguments passed on to the refresh helper
	  * @return string for the result to be sent back to the client
	  */
	public String createRefreshSelectionPage(String sCommandArgument)
	{

		// Stays "true" on success; on failure it becomes the exception message, and commandResult
		// is also replaced with a failure response, which execute later returns.
		String sReturnStatus = "true";
		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.createRefreshSelectionPage] IntegrationName : " + integrationName);

		try
		{
                    RefreshHelper helper =  new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
                    helper.setInteractiveRefresh(true);
                    helper.createRefreshSelectionPage(sCommandArgument,true);
                    clientContext.logDebugMessage("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Refresh page created successfully");

        }
        catch(Throwable exception)
        {
        	clientContext.logErrorMessage("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Error :" + exception.getMessage());
    		clientContext.printStackTrace(exception);

			sReturnStatus 	= exception.getMessage();
			commandResult   = createResult(false,exception.getMessage());
		}

		return sReturnStatus;

	}


	/** Call refreshHelper.expandAssemblyForRefresh
         *  @param sExpandXML -- XML string
         *  @return string "true", or the error message on failure
	  */
	public String expandAssemblyForRefresh(String sExpandXML)
	{
		String sReturnStatus = "true";

		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.expandAssemblyForRefresh] In expandAssemblyForRefresh : " + sExpandXML);

        try
        {
        	// Unlike createRefreshSelectionPage, a failure here leaves commandResult unchanged and
        	// is reported only through the returned message.
        	RefreshHelper helper =  new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
            helper.expandAssemblyForRefresh(sExpandXML);
        }
        catch(Throwable exception)
        {
        	clientContext.logErrorMessage("[InitiateWSMCommandHdlr.expandAssemblyForRefresh] Error :" + exception.getMessage());
    		clientContext.printStackTrace(exception);
			sReturnStatus 	= exception.getMessage();

		}

		return sReturnStatus;
	}


	/** Call refreshHelper
         *  @param sDWNXML -- XML string
         *  @return string "true", or the error message on failure
	  */
	public String downloadAndRefresh(String sDWNXML)
	{
		String sReturnStatus = "true";
		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.downloadAndRefresh] In downloadAndRefresh : " + sDWNXML);

        try
        {
         	RefreshHelper helper =  new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
            helper.refreshWithoutCSEFromWM(sDWNXML);
            // Runs only after a successful refresh and records a success result for execute to
            // return; if the refresh throws, it is skipped.
            cancelOperation("");
        }
        catch(Throwable exception)
        {
        	clientContext.logErrorMessage("[InitiateWSMCommandHdlr.createRefreshSelectionPage] Error :" + exception.getMessage());
    		clientContext.printStackTrace(exception);
			sReturnStatus 	= exception.getMessage();
		}

		return sReturnStatus;
	}


	// This method receives the xml string from client containing the checked out files data which is to be scheduled for download
	public String wsmDownloadFiles(String sXML)
	{
  	    // Remains empty if parsing or the download throws before the assignment, and that empty
  	    // value is what the caller gets back.
  	    String result = "";

        try
        {
            clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
            RefreshHelper helper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
            // The progress window opens before parsing, and both the normal path and the catch
            // close it.
            startProgressBar("Downloading files");
            ParsedXML xmlObj   = MCADXMLUtils.parse(sXML,clientContext.getCharset());
            result             = helper.downloadFilesForWSM(xmlObj);

            // The download result goes to refreshWSMDetailsFrame as the first argument, with
            // "true" as the second; the catch sends the same two-argument shape to showAlert with
            // an error text.
            String[]  args     = new String[2];
            args[0]            =  result;
            args[1]            =  "true";

            uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", args);
            stopProgressBar();
        }
        catch(Exception e)
        {
			stopProgressBar();
	                String[]  args     = new String[2];
        	        args[0]   = "Failed to checkout files. Error : " + e.getMessage();
                	args[1]   =  "true";
			clientContext.printStackTrace(e);

       	        String java_script = "showAlert";
               	uiManager.callJavaScriptMethod(java_script, args);
        }
	return result;
   }
   /**
    * Downloads files, removes their hardlinks and asks the server to finish a move, but only when
    * rapid file access is on and the first entry's srcdir lies inside the user hardlink directory;
    * otherwise result stays empty and is passed unchanged to refreshWSMDetailsFrame.
    */
   public String wsmDownloadFilesAndRemoveHardlinks(String sXML)
   {
  	    String result = "";

        try
        {
            String sSrcDir = "";
            String sDestDir = "";
            ParsedXML xmlObjTemp   = MCADXMLUtils.parse(sXML,clientContext.getCharset());
            Enumeration elementTemp = xmlObjTemp.elements();
            ParseNode mTemp = null;
            // Only the first entry's srcdir is checked; for example, srcdir "/hl/user/a" passes
            // when the hardlink directory is "/hl/user".
            if(elementTemp.hasMoreElements())
            {
                mTemp = (ParseNode)elementTemp.nextElement();
                sSrcDir =  mTemp.getChildByName("srcdir").getFirstChild().getContent();
            }
            // Hardlinks only exist when the source directory lies inside the user hardlink directory
            MCADGlobalConfigObject tempObject = clientContext.getGCO(integrationName);
            String sandboxFolder = clientContext.getUserHardlinkDirectory();
            // A hardlink directory equal to "empty" in any case, or starting with "empty", turns
            // the branch off.
            if(tempObject.isRapidFileAccessEnabled() && sSrcDir !=null && sandboxFolder!=null && sSrcDir.startsWith(sandboxFolder) && (!sandboxFolder.equalsIgnoreCase("empty")) && (!sandboxFolder.startsWith("empty")))
            {
                clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
                RefreshHelper helper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
                startProgressBar("Downloading files");
                result             = helper.downloadFilesForWSM(xmlObjTemp);
                // Any result other than "true" (case ignored) is thrown, so the catch shows it in
                // an alert and the hardlink removal and server move are skipped.
                if(!result.equalsIgnoreCase("true"))
                {
                    throw(new Exception(result));
                }
                // Removing the referenced hardlinks ...
                helper.removeHardlinks(sXML);
                // Ask the server to complete the move of the files to the target directory
                Vector vBusID = new Vector();
                Vector vFileName = new Vector();
                ParseNode mFile = null;
                Enumeration eTemp = xmlObjTemp.elements();
                // Collects each entry's filename and busid in matching order; srcdir and destdir
                // are overwritten on every pass, so the server receives those of the last entry.
                while(eTemp.hasMoreElements())
                {
                    mFile = (ParseNode)eTemp.nextElement();
                    String sFilename = mFile.getChildByName("filename").getFirstChild().getContent();
                    vFileName.addElement(sFilename);
                    String sBusID = mFile.getChildByName("busid").getFirstChild().getContent();
                    vBusID.addElement(sBusID);
                    sSrcDir = mFile.getChildByName("srcdir").getFirstChild().getContent();
                    sDestDir = mFile.getChildByName("destdir").getFirstChild().getContent();
                }
                // The command name goes in the header table, and vData carries "move", the source
                // dir, the dest dir, the file names and the bus ids in that order; the server
                // reply, cast to String, becomes the result shown to the page.
                Hashtable hLocalCmd = new Hashtable();
                hLocalCmd.put("Command","wsmCompleteCopyMove");
                Vector vData = new Vector();
                vData.add("move");
                vData.add(sSrcDir);
                vData.add(sDestDir);
                vData.add(vFileName);
                vData.add(vBusID);
                result = (String)appletServletCommunicator.uploadObjectToServer(null,vData,hLocalCmd);

            }


            String[]  args     = new String[2];
            args[0]            =  result;
            args[1]            =  "true";

            // Runs whether or not the hardlink branch was taken.
            uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", args);
            stopProgressBar();
        }
        catch(Exception e)
        {
            stopProgressBar();
                    String[]  args     = new String[2];
                    args[0]   = "Failed to checkout files. Error : " + e.getMessage();
                    args[1]   =  "true";
            clientContext.printStackTrace(e);

                String java_script = "showAlert";
                uiManager.callJavaScriptMethod(java_script, args);
        }
	return result;
   }



	/**
	 * Ignores its argument, records a success response for execute to return, and always reports
	 * "true".
	 */
	public String cancelOperation(String sCommandArgument) throws DSCClientException
	{
		System.gc();

		commandResult = createResult(true, clientContext.getString("mcadIntegration.Applet.Message.VersionsDialogSuccessfullyShown"));

		return "true";
	}

	/** Create command result
	  * @param  bSuccess 	success value true/false
	  * @param  msg 		message to be sent along with result
	  * @returns command result	(with status) to be sent to server.
	  */
	private DSCCommandResult createResult(boolean bSuccess, String msg)
	{
		int iCommandStatus = 1;
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");

		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();

		if (bSuccess)
		{
			commandAttributes.put("result", "success");
		}
		else
		{
			commandAttributes.put("result", "failure");
		}

		responseNode.setAttributes(commandAttributes);

		if (bSuccess == false)
		{
			ParseNode infoNode = new ParseNode(1);
			infoNode.setName("info");

			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);

			infoNode.addNode(reasonNode);
			iCommandStatus = 2;
			responseNode.addNode(infoNode);
		}

		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.createResult]Response created for InitiateWSMCommandHdlr:" + xmlResult);
		DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);
		return result;
	}

        /**
         * Delegates to the dialog helper, so execute must already have created it.
         */
        public String getFilesInSession(String sCommandArgument) throws DSCClientException
        {
                String sFilesInSession = helper.getFilesInSession(sCommandArgument);
                return sFilesInSession;
        }
        /**
         * Also needs the helper from execute.
         */
        public String getWSMInitialDir(String sCommandArgument) throws DSCClientException
        {
                String sInitialDir = helper.getWSMInitialDir(sCommandArgument);
                return sInitialDir;
        }
	/**
	 * Shows the progress window with this handler as its listener, then records the source label
	 * for cancelPageCreation.
	 */
	private void startProgressBar(String source)
	{
		clientContext.showProgressWindow(this);
		progressBarSource = source;
	}
    private void stopProgressBar()
    {
    	clientContext.closeProgressWindow();
        progressBarSource = null;
    }
    /**
     * Listener callback for the progress window; it logs which source was active.
     */
    public void cancelPageCreation() 
	{
		clientContext.logDebugMessage("[InitiateWSMCommandHdlr.cancelPageCreation] Progress bar closed for: " + progressBarSource);
		if("BrowserCommands".equals(progressBarSource))
		{	
		}	
	}
	/**
	 * Ignores the argument and returns the name of the command stored by execute.
	 */
	public String getCommandName(String sCommandArgument)
	{	
		return command.getCommandName();
	}
}
