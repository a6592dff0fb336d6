/*
 * Drives the client side of a refresh: it asks the commands servlet for a tree page of files, lets
 * the user pick from it, downloads the chosen files and reports what happened. A download walks
 * the selection in downloadFiles and expands each node into one or more per-file nodes. It hands
 * locally checked out files to IEFEFCSAppletHelper and sends the rest to the rapid file access
 * servlet, then copies duplicate entries and posts the good files to the server's working set. In
 * interactive mode, for integrations other than MxPRO, files land in a temporary notification
 * folder and downloadFiles stops with "false"; addMovedByCSE must then be called with the files
 * reported back to finish the run. The instance keeps per-run state (error list, refreshed node,
 * duplicate list, temp folder, cancel flag), so one helper serves one refresh at a time.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RefreshHelper implements IEFProgressBarListener
{
    /**
     * Separates several file names packed into one node's filename or path value, and the ids in
     * the unchecked list given to filterUnselectedLockedItems; for example "a.prt|b.prt" stands
     * for two files in one directory.
     */
    private static final String FILE_LIST_DELIM =                               "|";             

	private DSCClientContext				clientContext 						        = null;
	private DSCClientServerCommunicator		appletServletCommunicator				    = null;
	private DSCFileTransferHandler			fileTransferHandler						    = null;
    private DSCUIManager                    uiManager                                   = null;
    private IEFProEUtil                     proEUtil                                    = null;
 
	private String		 				    integrationName 					        = null;
    /**
     * Read once from the local config for this integration and passed to every commands-servlet
     * upload, so payloads are zipped or not by that flag; the rapid file access request always
     * sends false.
     */
    private boolean                         isUseZipOn                                  = false;
	/**
	 * Set through setInteractiveRefresh; it is sent to the server as IsInteractive and, for
	 * integrations other than MxPRO, makes downloadFiles redirect locally checked out files into
	 * the temp folder.
	 */
	private boolean							isInteractive   					        = false;
    /**
     * Set by cancelOperation and polled before the page is shown, before each selected node in
     * downloadFiles and at the start of addMovedByCSE; nothing resets it, so a cancelled helper
     * stays cancelled.
     */
    private boolean                         isOperationCancelled                        = false;

	private Vector							existingFileList					        = null;
	/**
	 * Rebuilt empty at the start of each downloadFiles run and filled with the full paths of files
	 * that failed at any step; getStatusMessage and getResultErrorNode read it, and it is null
	 * before the first run.
	 */
	private Vector 							errorFileList						        = null;
	/**
	 * Maps a file's real target path to its node while that file still sits in the temp folder;
	 * filled by moveFilesFromTempLocation, emptied entry by entry in addMovedByCSE, and whatever
	 * is left is reported by getMoveFailureNode.
	 */
	private Hashtable 						tempLocationFileList				        = null;
    /**
     * Temp notification folder, created by the first changeFilePath call next to that file and
     * reused for every later redirected file.
     */
    private String                          tempFilePath                                = null;

	/**
	 * The "files" node sent to updateWorkingSet: it receives the downloaded nodes that did not
	 * fail and the duplicates that were copied, and addMovedByCSE removes from it the files that
	 * were not reported back.
	 */
	private ParseNode						refreshedFilesNode 					        = null;
    /**
     * Selected nodes that already carry a downloadedpath child; they are not fetched again but
     * copied from that path by copyDuplicateFiles after the download.
     */
    private Vector                          duplicateFiles                              = null;
    /**
     * Download nodes whose localcheckout is not "true", rebuilt by each downloadFilesFromServer
     * call and listed by getMoveFailureNode with an empty downloaded path.
     */
    private Vector                          rfaFileNodesList                            = null;    


    /**
     * The context must not be null, since its UI manager and local config are read here; the zip
     * flag is fixed for the helper's lifetime from the config read at construction.
     */
    public RefreshHelper(
		String		integrationName, 
		DSCClientServerCommunicator	appletServletCommunicator,
		DSCFileTransferHandler		fileTransferHandler,
		DSCClientContext		    clientContext
	)
		throws
			DSCClientException
	{

		this.integrationName		= integrationName;
        this.clientContext          = clientContext;
		this.existingFileList		= new Vector();
        this.uiManager              = clientContext.getUIManager();
        
        this.appletServletCommunicator              = appletServletCommunicator;
        this.fileTransferHandler                    = fileTransferHandler;
        this.proEUtil                               = new IEFProEUtil(clientContext);

        MCADLocalConfigObject localConfigObject     = clientContext.getLCO();
        this.isUseZipOn                             = localConfigObject.isUseZipInFileOperationsFlagOn(this.integrationName);
        
		clientContext.logDebugMessage("[RefreshHelper.RefreshHelper] RefreshHelper created...");
	}

    /**
     * Null until downloadFiles has run once, then the full paths of the files from the latest run
     * that could not be refreshed.
     */
    public Vector getErrorFileList()
    {
        return this.errorFileList;
    }

    /**
     * Entry point of the refresh call. Without arguments the selection page
     * is built from an empty request; otherwise the arguments are parsed as
     * the file list xml and the refresh is marked as interactive.
     */    
	public String  createRefreshSelectionPage ( String arguments, boolean isCSEOpen)
            throws DSCClientException 
  	{
        clientContext.logDebugMessage("[RefreshHelper.createRefreshSelectionPage] Entered");

        // The boolean argument is dropped on the empty branch, which always builds a non-CSE page
        // and leaves isInteractive as it was, false for a new helper.
        if ( arguments == null || arguments.equals("") )
        {
            String returnString = "";

            ParsedXML cadNode = null;

            returnString = createRefreshSelectionPage(cadNode, false);
            return returnString;
        }
        else
        {
            // Marking the helper interactive here means the later download, for integrations other
            // than MxPRO, goes through the temp folder.
            this.setInteractiveRefresh(true);
            String returnString = createRefreshSelectionPageFromWM(arguments, isCSEOpen);
            return returnString;
        }

    }

    /**
     * Parses the command xml and shows the refresh selection page for it.
     */    
    public String createRefreshSelectionPageFromWM(String cmdXml, boolean isCSEOpen) throws DSCClientException
    {
        ParsedXML cadListXml = null;
        String returnString = "";
        
        try
        {
            clientContext.logDebugMessage("[RefreshHelper.createRefreshSelectionPage]"
                    + "recieved argument=" + cmdXml);
            // Parsed with the client's charset; on a parse failure the message is logged and
            // turned into a DSCClientException.
            cadListXml = MCADXMLUtils.parse (cmdXml, clientContext.getCharset());
            clientContext.logDebugMessage("[RefreshHelper.createRefreshSelectionPage]"
                    + "XML String is loaded in the memmory. cadListXml=" + cadListXml.toString());
        }
        catch(MCADException me)
        {
            clientContext.logErrorMessage("[RefreshHelper.createRefreshSelectionPage]" 
                    + " Failed while loaing the input xml string"+ me.getMessage());
            String msg = me.getMessage();
            DSCClientException.createException(msg, null);
        }
        returnString = createRefreshSelectionPage(cadListXml, isCSEOpen);
        return returnString;
    }

    /**
     * Fetches the refresh page content from the server and shows the selection page.
     */    
	public String createRefreshSelectionPage(ParsedXML cadListXml, boolean isOpen)
		throws DSCClientException
	{
		String returnString = "";
		
        try
        {
            //get necessary data
			String refreshURL = clientContext.getCommandsServletURL();
			String hardlinkDirectory = clientContext.getUserHardlinkDirectory();

            // The tree window is opened before the server call; each failure branch below either
            // closes it or drops the page data again.
            uiManager.openTreeTableWindow(integrationName, "Refresh");

			//Applet Http Parameters
            Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getRefreshPageContent");
			reqParametersTable.put("IntegrationName", integrationName);
            reqParametersTable.put("UserHardlinkDir", hardlinkDirectory);
            // Sent as text, "true" or "false".
            reqParametersTable.put("IsInteractive", "" + isInteractive);

			// The parsed file list, or null for an empty request, is uploaded to the commands
			// servlet, and the reply is cast straight to the page object.
			IEFRefreshPage refreshPageObject = (IEFRefreshPage) appletServletCommunicator.uploadObjectToServerWithPinging(
																						refreshURL, 
																						cadListXml,
																						reqParametersTable,
                                                                                        this.isUseZipOn);

            // A cancel that arrived while the upload was running is honoured here, before anything
            // is shown.
            if(this.isOperationCancelled)
            {
                MCADException.createException(clientContext.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"), null);
            }

            //Check if there is atleast one file to refresh
            Vector allChildren = refreshPageObject.getRootNode().childNodes;
            // A root without children means none of the requested items can be refreshed; this is
            // reported as a localized message instead of showing an empty page.
            if(allChildren == null || allChildren.size() <= 0)
            {
                MCADException.createException (clientContext.getString("mcadIntegration.Applet.Message.NoItemToRefresh"), null);
            }

            // Set Integration name.
            refreshPageObject.setIntegrationName(integrationName);

            // Set CSE open.
            refreshPageObject.setCSEOpen(isOpen);

            //Remove invalid nodes
            refreshPageObject.removeInvalidNodes();

            //Show the selection page
            clientContext.setTreeTableUIObject(refreshPageObject);
            String[] outArgsForTreeControl = new String[1];
            // The JavaScript side gets one argument of the form "integrationName=MxPRO", for
            // example; "true" is returned once the page is shown.
            outArgsForTreeControl[0] = "integrationName=" + integrationName;
            uiManager.callJavaScriptMethod("writeRefreshFrame", outArgsForTreeControl);
            returnString = "true";
		}
        catch(MCADException exception)
        {
            clientContext.logErrorMessage("[RefreshHelper.createRefreshSelectionPage]" 
                    + " Failed while creating refresh selection page. Error :"+ exception.getMessage());

            String msg = exception.getMessage();
            // Known failures, such as the cancel and nothing-to-refresh messages, are shown in an
            // alert and the page data dropped when CSE is not open; with CSE open the tree window
            // is closed instead and the message travels only in the thrown exception.
            if(!isOpen)
            {
                uiManager.callJavaScriptMethod("showAlert", new String[] { msg, "true"});
                cleanRefreshPageData();
            }
            else
            {
                uiManager.closeTreeTableWindow();
            }
            DSCClientException.createException(msg, null);
        }
		catch (Exception exception) 
		{
            clientContext.logErrorMessage("[RefreshHelper.createRefreshSelectionPage]" 
                    + " Failed while creating refresh selection page. Error :"+ exception.getMessage());
			// Unexpected failures get the localized page-creation prefix, and both the page data
			// and the window are cleaned up whatever the CSE flag.
			String msg =  clientContext.getString(
					"mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage") +
					" " + exception.getMessage();

            cleanRefreshPageData();
            uiManager.closeTreeTableWindow();
			DSCClientException.createException(msg, exception);
		}
        return returnString;
	}

    /**
     * Asks the server to expand the assemblies in the current page selection and passes the answer
     * to synchronizeTreeTableObject on the page object already held by the UI controller; returns
     * "true" on success. Unlike the other commands it sends a null URL.
     */
    public String expandAssemblyForRefresh(String arguments) throws DSCClientException
	{
		String returnString = "";
		try 
		{
            // The activity bar is skipped on IRIX Mozilla browsers, as in downloadFilesFromServer.
            if(!(clientContext.isBrowserIRIXMozilla()))
            {
                clientContext.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0", false);
            }

            // Precondition: the current UI object is the refresh page; otherwise the cast fails
            // and the error is wrapped in the catch below.
            IEFRefreshPage refreshPageObject = (IEFRefreshPage) clientContext.getUIController().getUIObject();

			String hardlinkDirectory = clientContext.getUserHardlinkDirectory();
			ParsedXML expansionDetails = (ParsedXML) refreshPageObject.getSelectedPageData();

			//Applet Http Parameters
            Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "expandAssemblyForRefresh");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("UserHardlinkDir", hardlinkDirectory);
			IEFRefreshPage expandedRefreshPageObject = (IEFRefreshPage) appletServletCommunicator.uploadObjectToServerWithPinging(
																						null, 
																						expansionDetails,
																						reqParametersTable,
                                                                                        this.isUseZipOn);
            refreshPageObject.synchronizeTreeTableObject(expandedRefreshPageObject);

            returnString = "true";
		} 
        catch (Exception mue) 
		{
            clientContext.logErrorMessage("[RefreshHelper.expandAssemblyForRefresh]" 
                    + " Failed while expanding assembly. Error :"+ mue.getMessage());
			String msg =  clientContext.getString(
					"mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage") +
					" " + mue.getMessage();
			DSCClientException.createException(msg, mue);
		}
        return returnString;
	}

    /**
     * Refreshes the selected files without CSE. If some of them are locked
     * by the current user, a confirmation dialog is shown instead.
     */    
    public void refreshWithoutCSE(ParsedXML refreshPageSelection) throws DSCClientException
    {
        // The lock check comes first: a non-empty row string means at least one selected file is
        // locked by the current user, so the download waits for the confirmation dialog instead of
        // running now.
        String lockPageContent = getLockedItemsPageContentForRefresh(refreshPageSelection);
        if(lockPageContent.length()>0)
            this.showRefreshLockItemsConfirmationDialog(lockPageContent);
        else
        {
            String result ="";
            String closeOption ="";
            // Defaults assume success; closeOption is the second alert argument and stays "true"
            // only when downloadFiles returned "true".
            result = clientContext.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
            closeOption ="true";
            try
            {
                // downloadFiles returns "true", "false" when files wait in the temp folder, or the
                // error list text; any value other than "true" is shown in the alert as is.
                String status = downloadFiles(refreshPageSelection);
                if(!status.equals("true"))
                {
                        result = status;
                        closeOption ="false";
                }
            }
            catch(Exception e)
            {
                // Exceptions are not rethrown; their message goes to the alert instead.
                result = e.getMessage();
                closeOption ="false";
            }
            uiManager.callJavaScriptMethod(
                "showAlert", new String[]{ result, closeOption });
        }
    }
    
    /**
     * Refreshes the files selected on the page without CSE, adding the
     * implicitly selected files when asked.
     */
    public void refreshWithoutCSEFromWM(String implicitSelectionRequired) throws DSCClientException
    {
        String result ="";
        String closeOption ="";
        result = clientContext.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
        closeOption ="true";
        try
        {
            // The selection is read from the current page object, with the implicit selection
            // added when the argument is "true"; failures there end up in the same alert as
            // download failures.
            ParsedXML refreshPageSelection = getRefreshPageSelection(implicitSelectionRequired);
            String status = downloadFiles(refreshPageSelection);
            if(!status.equals("true"))
            {
                    result = status;
                    closeOption ="false";
            }
        }
        catch(Exception e)
        {
            result = e.getMessage();
            closeOption ="false";
        }
        uiManager.callJavaScriptMethod(
            "showAlert", new String[]{ result, closeOption });
    }
    
    /**
     * Closes the modal dialog.
     */    
    public void closeModalDialog() throws DSCClientException
    {
        // The JavaScript method is called with a single empty string argument.
        uiManager.callJavaScriptMethod(
                "closeModalDialog", new String[] {""});        
    }
    
    /**
     * Removes the locked files the user unchecked from the refresh selection.
     */    
    public ParsedXML filterUnselectedLockedItems(ParsedXML refreshPageSelection, String uncheckedIdList)
    {
        Vector pathIdList = MCADUtil.getVectorFromString (uncheckedIdList , FILE_LIST_DELIM);
        // An empty list leaves the selection unchanged.
        if(uncheckedIdList.equals(""))
            return refreshPageSelection;
        try
        {
            // Matching nodes are collected first and deleted after the walk, so the enumeration is
            // not changed while it runs.
            Vector markedForDelete = new Vector();

            Enumeration fileElements = refreshPageSelection.elements();

            while (fileElements.hasMoreElements())
            {
                ParseNode currFile = (ParseNode) fileElements.nextElement();

                String busID = currFile.getChildByName("busid").getFirstChild().getContent();
                currFile.getChildByName("name").getFirstChild().getContent();
                String fileNameWithPath = currFile.getChildByName("filenamewithpath").getFirstChild().getContent();
                
                // Key compared with the unchecked ids: busid, "$", then the node's
                // filenamewithpath, e.g. "B1$/w/a.prt".
                String orgPathIdList = busID + "$" + fileNameWithPath;

                if(pathIdList.contains(orgPathIdList))
                    markedForDelete.addElement(currFile);
            }
            for(int i=0; i<markedForDelete.size(); i++)
            {
                refreshPageSelection.deleteChild((ParseNode)markedForDelete.elementAt(i));
            }
        }
        catch (Exception exception)
        {
            // On any failure the trace is printed and the selection is returned as it stands at
            // that point.
            clientContext.printStackTrace(exception);
        }
        return refreshPageSelection;
    
    }
    
    /**
     * returns back the refresh page selection including the implicitly selected file list.
     */
    public ParsedXML getRefreshPageSelection(String implicitSelectionRequired)throws DSCClientException
    {
        ParsedXML fileListObj = null;
        try
        {
            IEFRefreshPage currentUIObject = (IEFRefreshPage)clientContext.getUIController().getUIObject();
            // Get selected items from UI Object.
            fileListObj = (ParsedXML)currentUIObject.getSelectedPageData();
            // Only the exact string "true" turns on implicit selection; null or any other value
            // skips it.
            if("true".equals(implicitSelectionRequired))
            {
                // Get nodes for implicit selection from UI Object.
                Hashtable nodeDataTable = currentUIObject.getPageDataForImplicitExpansion();
                // Do implicit selection.
                ParsedXML impFileList =  makeImplicitSelection(nodeDataTable);

                // Add implicit selected files to selected objects list.
                Enumeration impFileElements = impFileList.elements();
                while (impFileElements.hasMoreElements())
                {
                    ParseNode currFile = (ParseNode) impFileElements.nextElement();
                    ((ParseNode)fileListObj).addNode(currFile);
                }
            }
        }
        catch(Exception e)
        {
            String msg = "[RefreshHelper.downloadFilesToRefresh]" 
				+ " Failed during refresh operation. Error :" + e.getMessage();
			clientContext.logErrorMessage(msg);
			DSCClientException.createException(e.getMessage(), e);
        }
        return fileListObj;
    }

    /**
     * download operation performed for the input list.
     */    
    public String downloadFiles(ParsedXML fileListObj ) throws DSCClientException
    {
        String returnString = "";
		try
		{
            String msg = "";

            // All per-run lists are reset here, so the results of an earlier run are lost once a
            // new download starts.
            this.duplicateFiles = new Vector();
            this.errorFileList = new Vector();

            Vector refreshedFileList = new Vector();
            this.refreshedFilesNode = new ParseNode(1);
            refreshedFilesNode.setName("files");

            // This node collects the expanded per-file nodes actually sent for download;
            // refreshedFilesNode is filled only after the server download, by
            // removedFailedFilesFromWSList.
            ParseNode filesListNodeToBeDownloaded = new ParseNode(1);
            filesListNodeToBeDownloaded.setName("files");
            
            clientContext.logDebugMessage("FilesList for download :"
                    +fileListObj.getXmlString());
			Enumeration fileElements = fileListObj.elements();
			while (fileElements.hasMoreElements())
			{
                // Checked once per selected node; this check sits outside the inner try, so the
                // exception it raises ends the whole run through the outer catch.
                if(this.isOperationCancelled)
                {
                    DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"), null);
                }
                
				ParseNode currFile = null;
                try
				{
                    currFile = (ParseNode) fileElements.nextElement();

					ParseNode downloadedPathNode 	= currFile.getChildByName("downloadedpath");
                    ParseNode localCheckoutNode     = currFile.getChildByName("localcheckout");
												
					// A node with downloadedpath already has its file on disk from another entry,
					// so it is queued as a duplicate; only nodes without it are fetched.
					if( downloadedPathNode == null )
					{
                        // localcheckout must be present on such nodes; a missing child throws and
                        // the node lands in the error list.
                        String isLocalCheckout = localCheckoutNode.getFirstChild().getContent();
                        if(isLocalCheckout.equalsIgnoreCase("true"))
                        {
                            // MxPRO nodes get the file name returned by
                            // IEFProEUtil.getNewRevFileName in the same folder, while other
                            // interactive refreshes go to the temp folder; non-interactive
                            // refreshes of other integrations download straight to the original
                            // path.
                            if(this.integrationName.equalsIgnoreCase("MxPRO"))
                            {
                                changeFilePathForProE(currFile);
                            }
                            else if(isInteractive)
                            {
                                changeFilePath(currFile);
                            }
                        }
						// The node may be split into several download nodes when its filename
						// lists several names; the original node is kept in refreshedFileList for
						// the working set step.
						addFileNodeForDownload(currFile, filesListNodeToBeDownloaded);
                        refreshedFileList.addElement(currFile);
					} 
					else 
					{
						this.duplicateFiles.addElement(currFile);
					}
				}
				catch (Exception exception) 
				{
                    // A per-file failure is recorded by its filenamewithpath, and the loop moves
                    // on to the next node.
                    exception.printStackTrace();

					msg = "[RefreshHelper.downloadFilesToRefresh]" 
						+ " Failed while getting file. Error :" + exception.getMessage();
					clientContext.logErrorMessage(msg);

					this.errorFileList.addElement(
						currFile.getChildByName("filenamewithpath").getFirstChild().getContent());
				}
			}
			
            // Get files from Server
            Hashtable failedFilesDetailsTable = downloadFilesFromServer(filesListNodeToBeDownloaded);
            removedFailedFilesFromWSList(refreshedFilesNode, refreshedFileList, failedFilesDetailsTable);

            boolean allMoved = true;
            // In interactive mode for other integrations the files now sit in the temp folder;
            // moveFilesFromTempLocation records them and returns false whenever there are any, so
            // the run ends with "false" and addMovedByCSE completes it later.
            if(isInteractive && (!this.integrationName.equalsIgnoreCase("MxPRO")))
                allMoved = moveFilesFromTempLocation();

			if (allMoved) 
			{
				//copy all the duplicate files from duplicate list
                copyDuplicateFiles();

                //update working set for downlaoded files
                updateWorkingSet(refreshedFilesNode);
                // The page data is dropped only on full success; otherwise the error text becomes
                // the return value.
                String status = getStatusMessage();
                if ("true".equals(status))
				{
                    cleanRefreshPageData();
				}
                returnString =  status;
            }
            else
            {
                returnString = "false";
            }
		}
		catch (Exception e)
		{
			String msg = "[RefreshHelper.downloadFilesToRefresh]" 
				+ " Failed during refresh operation. Error :" + e.getMessage();
			clientContext.logErrorMessage(msg);
			// Any failure, including a cancel, is rethrown as a DSCClientException with the
			// original message.
			DSCClientException.createException(e.getMessage(), e);
		}
        return returnString;
    }

    /**
     * Adds the downloaded files to the working set list; files whose
     * download failed go to the error list instead.
     */    
    private void removedFailedFilesFromWSList(ParseNode refreshedFilesNode,
        Vector refreshedFileList, Hashtable failedFilesDetailsTable)
    {
        for (int i=0; i<refreshedFileList.size(); i++)
        {
            ParseNode currFile = (ParseNode)refreshedFileList.elementAt(i);
            // The real target path is used when the node was redirected to the temp folder;
            // otherwise filenamewithpath.
            ParseNode currFileNode = currFile.getChildByName("actualfilenamewithpath");
            if(currFileNode == null)
                currFileNode = currFile.getChildByName("filenamewithpath");

            String fileNameWithPath = currFileNode.getFirstChild().getContent();

            if(isFileDownloadFailed(fileNameWithPath, failedFilesDetailsTable))
            {
                this.errorFileList.addElement(fileNameWithPath);
            }
            else
            {
                refreshedFilesNode.addNode(currFile);
            }            
        }
    }

    /**
     * Splits the path into folder and "|"-joined names and tests each rebuilt path against the
     * failure table: for "/w/a.prt|b.prt" it checks "/w/a.prt" and "/w/b.prt" and reports failure
     * if either is a key. A null table means nothing failed, and a path without a separator is
     * tested as a bare name.
     */
    private boolean isFileDownloadFailed(String fileNameWithPath, Hashtable failedFilesDetailsTable)
    {
        boolean isFailed = false;
        int index = fileNameWithPath.lastIndexOf(File.separator);
        String filePath =fileNameWithPath.substring(0,index+1);
        String fileNames = fileNameWithPath.substring(index+1);
    
        StringTokenizer tokenizer = new StringTokenizer(fileNames, "|");
        while (tokenizer.hasMoreElements())
        {
            String actualFileName = filePath+(String)tokenizer.nextElement();                            
            if(failedFilesDetailsTable != null && failedFilesDetailsTable.containsKey(actualFileName))
                isFailed = true;
        }
        return isFailed;
    }

    /**
     * copying duplicate files. after download is finished.
     */        
    private void copyDuplicateFiles()
    {
        ParseNode currFile = null;
        
        for (int i=0; i<this.duplicateFiles.size(); i++)
        {
            try
            {
                currFile = (ParseNode)this.duplicateFiles.elementAt(i);

                // For MxPRO the duplicate's target is renamed the same way as downloaded files
                // before the paths are read, so filePath below is already the rewritten one.
                if(this.integrationName.equalsIgnoreCase("MxPRO"))
                {
                    changeFilePathForProE(currFile);
                }
                
                String downloadedPath = currFile.getChildByName("downloadedpath").getFirstChild().getContent();
                String filePath = currFile.getChildByName("filenamewithpath").getFirstChild().getContent();
                String fileName = currFile.getChildByName("filename").getFirstChild().getContent();
                
                // A duplicate of a file that failed to download fails too, and nothing is copied
                // for it.
                if (this.errorFileList.contains(downloadedPath))
                {
                    this.errorFileList.addElement(filePath);
                }
                else if(!downloadedPath.equalsIgnoreCase(filePath))
                {
                    clientContext.logDebugMessage("[RefreshHelper.copyDuplicateFiles]" 
                        + " copying file. from: "+downloadedPath + " to: "+filePath);

                    // Multi-file entries are copied pairwise: "/d/a.prt|b.prt" to "/t/a.prt|b.prt"
                    // copies /d/a.prt to /t/a.prt and /d/b.prt to /t/b.prt; extra names on the
                    // longer side are ignored, and a "|" at position 0 does not count.
                    if(downloadedPath.indexOf(FILE_LIST_DELIM) > 0 )
                    {
                        int fromIndex = downloadedPath.lastIndexOf(File.separator);
                        int toIndex = filePath.lastIndexOf(File.separator);

                        String fromFilePath =downloadedPath.substring(0,fromIndex+1);
                        String fromFileNames = downloadedPath.substring(fromIndex+1);

                        String toFilePath =filePath.substring(0,toIndex+1);
                        String toFileNames = filePath.substring(toIndex+1);

                        StringTokenizer fromTokenizer = new StringTokenizer(fromFileNames, FILE_LIST_DELIM);
                        StringTokenizer toTokenizer = new StringTokenizer(toFileNames, FILE_LIST_DELIM);

                        while (fromTokenizer.hasMoreElements() && toTokenizer.hasMoreElements() )
                        {
                            String actualFromFileName = fromFilePath+(String)fromTokenizer.nextElement();                            
                            String actualToFileName = toFilePath+(String)toTokenizer.nextElement();
                            copyFile(actualFromFileName, actualToFileName, fileName);
                        }
                    }
                    else
                    {
                        copyFile(downloadedPath, filePath, fileName);
                    }
                    // Only copied duplicates join the working set update.
                    refreshedFilesNode.addNode(currFile);
                }
            }
            catch (Exception exception)
            {
                // A copy failure records the target path as an error; copies already made for a
                // multi-file entry stay on disk.
                String msg = "[RefreshHelper.copyDuplicateFiles]" 
                    + " Failed while copying file. Error :" + exception.getMessage();
                clientContext.logErrorMessage(msg);
                clientContext.printStackTrace(exception);

                this.errorFileList.addElement(
                    currFile.getChildByName("filenamewithpath").getFirstChild().getContent());
            }
        }
    }

    /**
     * Copies one byte at a time from the source to the target, creating or overwriting the target.
     * For MxPRO the source is replaced by whatever findLatestVersionFile returns for fileName in
     * the source's folder, so the exact source name is not what gets read.
     */
    private void copyFile(String fromFile, String toFile, String fileName) throws Exception
    {
        File fromFileObject = new File(fromFile);
        if(this.integrationName.equalsIgnoreCase("MxPRO"))
        {
            fromFileObject = this.proEUtil.findLatestVersionFile(fileName, fromFileObject.getParent());
        }

        InputStream fromStream = new FileInputStream(fromFileObject);
        OutputStream toStream =  new FileOutputStream(new File (toFile));

        int fileChar = 0;
        while((fileChar = fromStream.read()) >= 0)
        {
            toStream.write(fileChar);
        }
        toStream.flush();
        toStream.close();
        fromStream.close();
    }

    /**
     * Finishes the refresh for the files reported back in the list; the
     * other files left in the temp location are reported as errors.
     */    
    public String addMovedByCSE(ParsedXML fileListObj ) throws DSCClientException
    {
        String returnString = "";
        try
		{
            if(this.isOperationCancelled)
            {
                MCADException.createException(clientContext.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"), null);
            }
            
            clientContext.logDebugMessage("fileListObj -> "+fileListObj.getXmlString());
			// The reply holds a cadobjectlist child whose entries carry the full path in a
			// filename attribute; each path goes through File.getPath so it compares equal to the
			// stored real paths.
			Enumeration fileElements = fileListObj.getChildByName("cadobjectlist").elements();

            Vector retryFileList = new Vector();

            while (fileElements.hasMoreElements())
            {
                ParseNode currFile = (ParseNode) fileElements.nextElement();                
                File fileNameWithPath = new File(currFile.getAttribute("filename"));
                String actualfileWithPath = fileNameWithPath.getPath();
                retryFileList.addElement(actualfileWithPath);
            }
            clientContext.logDebugMessage("refreshedFilesNode -> "+refreshedFilesNode.getXmlString());
            // skipMove removes nodes from refreshedFilesNode, so walk a copy of its children
            fileElements = new Vector(java.util.Collections.list(refreshedFilesNode.elements())).elements();
            while (fileElements.hasMoreElements())
			{
				ParseNode currFile = null;
                try
				{
                    currFile = (ParseNode) fileElements.nextElement();

					ParseNode currFileNode = currFile.getChildByName("actualfilenamewithpath");
                    
                    // Nodes without a real path were never redirected to the temp folder and are
                    // left as they are.
                    if(currFileNode != null)
                    {
                        File actualFileNameWithPath = new File(currFileNode.getFirstChild().getContent());

                        String actualPath = actualFileNameWithPath.getPath();                        
                        // A reported file only has its filenamewithpath switched to the real path,
                        // since moveFile with false does not touch the disk; an unreported file
                        // goes to the error list and out of the working set list.
                        if(retryFileList.contains(actualPath))
                            moveFile(currFile, false);
                        else
                            skipMove(currFile);
                        
                        // The entry leaves tempLocationFileList in both cases, so the entries that
                        // remain are those whose handling threw.
                        if(this.tempLocationFileList.containsKey(
                            currFileNode.getFirstChild().getContent()))
                            this.tempLocationFileList.remove(
                            currFileNode.getFirstChild().getContent());
                    }
				}
				catch (Exception fileExce) 
				{
					// The error records filenamewithpath, which at that point may still be the
					// temp path.
					this.errorFileList.addElement(
						currFile.getChildByName("filenamewithpath").getFirstChild().getContent());
				}
			}

            //delete the temp folder
            deleteTempFolder();            
            
            //copy all the duplicate files from duplicate list
            copyDuplicateFiles();

			//update working set
			updateWorkingSet(refreshedFilesNode);

            closeModalDialog();
            // The modal dialog is closed before the status is built; the status is "true" or the
            // error text.
            returnString = getStatusMessage();
        }
        catch(Exception e)
        {
            DSCClientException.createException(e.getMessage(), e);
        }
        
        return returnString;
    }
    
    /**
     * delete the notification directory once done with it.
     */    
    private void deleteTempFolder()
    {
        try
        {
            // Only the folder's direct entries are deleted before the folder itself; File.delete
            // reports failure by returning false, so leftovers are not logged. A missing folder
            // makes list() return null, and the resulting exception is only logged.
            if (this.tempFilePath != null)
            {
                File tempFolder = new File(this.tempFilePath);
                String[] filesInTempFolder = tempFolder.list();
                for (int i=0; i<filesInTempFolder.length; i++)
                {
                    File toDeleteFile = new File(this.tempFilePath +File.separator +filesInTempFolder[i]);
                    toDeleteFile.delete();
                    clientContext.logDebugMessage("[RefreshHelper.deleteTempFolder]" 
                        + " deleting file: "+filesInTempFolder[i]);
                }
                tempFolder.delete();
                clientContext.logDebugMessage("[RefreshHelper.deleteTempFolder]" 
                    + " deleting folder: "+this.tempFilePath);
            }
        }
        catch (Exception exception)
        {
            String msg = "[RefreshHelper.deleteTempFolder]" 
                + " Failed while deleting temp directory. Error :" + exception.getMessage();
            clientContext.logErrorMessage(msg);
            clientContext.printStackTrace(exception);
        }
    }

    /**
     * Rewrites filenamewithpath to the folder of the current path plus the name
     * IEFProEUtil.getNewRevFileName returns for filename in that folder. Unlike changeFilePath it
     * adds no actualfilenamewithpath, so these files never enter the temp-folder bookkeeping.
     */
    private void changeFilePathForProE(ParseNode inNode)
    {
		String inFileNameWithPath = inNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String inFileName = inNode.getChildByName("filename").getFirstChild().getContent();

        String inFilePath = inFileNameWithPath.substring(0, inFileNameWithPath.lastIndexOf(File.separator));
        String outFileName = IEFProEUtil.getNewRevFileName(inFileName, inFilePath);
        String outFileNameWithPath = inFilePath+File.separator +outFileName;
        
        clientContext.logDebugMessage("[RefreshHelper.changeFilePathForProE]" 
                + "outFileNameWithPath = "+outFileNameWithPath);
        
        inNode.getChildByName("filenamewithpath").getFirstChild().setContent(outFileNameWithPath);        
    }
    
    /**
     * Redirects a download into the temp folder: filenamewithpath becomes tempFolder/filename and
     * the original path is kept in a new actualfilenamewithpath child. For "/w/proj/a.prt" the
     * first call creates "/w/proj/notification_<ms>" and the node then points to
     * ".../notification_<ms>/a.prt".
     */
    private void changeFilePath(ParseNode inNode)
    {
		String inFileNameWithPath = inNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String inFileName = inNode.getChildByName("filename").getFirstChild().getContent();

        if (this.tempFilePath == null)
        {
            String inFilePath = inFileNameWithPath.substring(0, inFileNameWithPath.lastIndexOf(File.separator));
            this.tempFilePath = inFilePath+File.separator +"notification_"+new Date().getTime();
            
            //create temp directory.
            File tempFolder = new File(this.tempFilePath);
            tempFolder.mkdir();
            // The stored path is the normalized form from File.getPath.
            this.tempFilePath = tempFolder.getPath();
        }
        
        // The value of filename, not the last segment of filenamewithpath, gives the temp name, so
        // a "|"-joined filename is carried over whole and split later by addFileNodeForDownload.
        inNode.getChildByName("filenamewithpath").getFirstChild().setContent(
            this.tempFilePath + File.separator +inFileName);


        ParseNode actualFileNode = new ParseNode(1);
        actualFileNode.setName("actualfilenamewithpath");
        ParseNode fileNameWithPathValueNode = new ParseNode(4);        
        fileNameWithPathValueNode.setContent(inFileNameWithPath);
        actualFileNode.addNode(fileNameWithPathValueNode);
        inNode.addNode(actualFileNode);        
    }
    
    /**
     * Records the real path as an error and removes the node from its parent, which is
     * refreshedFilesNode in addMovedByCSE; that is why the caller walks a copy of the children.
     */
    private void skipMove(ParseNode currFile) throws Exception
    {
        String actualFileNameWithPath = currFile.getChildByName("actualfilenamewithpath").getFirstChild().getContent();        
        this.errorFileList.addElement(actualFileNameWithPath);
        
        currFile.getParentNode().deleteChild(currFile);
    }

    /**
     * Points the node's filenamewithpath at the real path. With actualMove true the temp file is
     * renamed there first and a failed rename raises an exception; addMovedByCSE passes false, so
     * only the node changes.
     */
    private void moveFile(ParseNode currFile, boolean actualMove) throws Exception
    {
        String tempFileNameWithPath = currFile.getChildByName("filenamewithpath").getFirstChild().getContent();
        String actualFileNameWithPath = currFile.getChildByName("actualfilenamewithpath").getFirstChild().getContent();
        String msg = "[RefreshHelper.moveFile] moving file from "+tempFileNameWithPath;
        clientContext.logDebugMessage(msg);

        if(actualMove)
        {
            File cadFile = new File(tempFileNameWithPath);                
            boolean bSuccess = cadFile.renameTo(new File(actualFileNameWithPath));
            if (!bSuccess)
            {
                DSCClientException.createException ("Can not move to "+actualFileNameWithPath, null);
            }
        }

        msg = "[RefreshHelper.moveFile] file moved to "+actualFileNameWithPath;
        clientContext.logDebugMessage(msg);
        
        currFile.getChildByName("filenamewithpath").getFirstChild().setContent(actualFileNameWithPath);
    }


    /**
     * Collects the files downloaded to the temp location. Returns true only
     * when there was nothing to collect.
     */    
	private boolean moveFilesFromTempLocation()
	{
        String msg = "[RefreshHelper.moveFilesFromTempLocation] Started file move";
        clientContext.logDebugMessage(msg);

		Enumeration fileElements = refreshedFilesNode.elements();
		while (fileElements.hasMoreElements())
		{
			ParseNode currFile = (ParseNode) fileElements.nextElement();
			// The table is created on the first node, so any refreshed node at all makes the
			// method return false, even when none of them carries actualfilenamewithpath.
			if (this.tempLocationFileList == null)
				this.tempLocationFileList = new Hashtable();

			ParseNode actualFilenameWithpathNode = currFile.getChildByName("actualfilenamewithpath");

			if(actualFilenameWithpathNode != null)
			{
				this.tempLocationFileList.put(
				actualFilenameWithpathNode.getFirstChild().getContent(), currFile);
			}
		}
		
	   	// True only when there were no refreshed nodes and no table from an earlier run; in that
	   	// case the temp folder is removed here.
	   	if (this.tempLocationFileList == null)
        {
            //delete the temp folder
            deleteTempFolder();
            return true;
        }
        
        return false;
    }
    
    /**
     * Builds an errorfiles node with one cadobject per error path, split by File into filename and
     * dirname attributes, e.g. "/w/a.prt" gives "a.prt" and "/w". Returns null when there are no
     * errors or no run yet.
     */
    public ParseNode getResultErrorNode()
    {
        ParseNode  errorNode = null;

        if (this.errorFileList != null && this.errorFileList.size() != 0)
        {
            errorNode = new ParseNode(1);
            errorNode.setName("errorfiles");

            //preparing the failure details list
            for (int i=0; i<this.errorFileList.size(); i++)
            {
                String fileNameWithPath = (String)this.errorFileList.elementAt(i);
                File file = new File(fileNameWithPath);
                String fileName = file.getName();
                String dirName = file.getParent();
            
                ParseNode fileNode = new ParseNode(1);
                fileNode.setName("cadobject");

                Hashtable attrTable = new Hashtable();
                attrTable.put("filename", fileName);
                attrTable.put("dirname", dirName);

                fileNode.setAttributes(attrTable);
                
                errorNode.addNode(fileNode);
            }
        }
        return errorNode;
    }

    /**
     * Needs a prior downloadFiles run, since refreshedFilesNode is null before it.
     */
    public ParseNode getResultSuccessNode()
    {
        return  getCadObjectListNode(this.refreshedFilesNode);
    }    

    /**
     * Turns each file node into a cadobject with filename, dirname, name, mxtype and mxversion
     * attributes; a node missing any of the children read here is skipped by the empty catch.
     */
    public ParseNode getCadObjectListNode(ParsedXML filesNode)
    {
        ParseNode successNode = new ParseNode(1);
        successNode.setName("cadobjectlist");

        Enumeration fileElements = filesNode.elements();
        while (fileElements.hasMoreElements())
        {
           try
           {
            ParseNode currFile = (ParseNode)fileElements.nextElement();
            String fileNameWithPath = currFile.getChildByName("filenamewithpath").getFirstChild().getContent();
            String filePath = currFile.getChildByName("filepath").getFirstChild().getContent();
            String name = currFile.getChildByName("name").getFirstChild().getContent();
            String mxType = currFile.getChildByName("mxtype").getFirstChild().getContent();
            String mxVersion = currFile.getChildByName("mxversion").getFirstChild().getContent();

            File file = new File(fileNameWithPath);
            String fileName = file.getName();
            String dirName = file.getParent();

            // For an aliased folder the filename attribute becomes a tagged full path: filepath
            // "/al" and path "/al/a.prt" give "[ALIAS|/al]/al/a.prt", while dirname stays the real
            // parent.
            if(this.clientContext.isDirectoryAliased(this.integrationName, filePath))
            {
                fileName = "[ALIAS|"+filePath+"]"+fileNameWithPath;
            }
            
            ParseNode fileNode = new ParseNode(1);
            fileNode.setName("cadobject");

            Hashtable attrTable = new Hashtable();
            attrTable.put("filename", fileName);  
            attrTable.put("dirname", dirName);  

            attrTable.put("name", name);  
            attrTable.put("mxtype", mxType);
			attrTable.put("mxversion", mxVersion);
            
			fileNode.setAttributes(attrTable);

			successNode.addNode(fileNode);
		   }
           catch(Exception fileExce)
           {
               
           }
		}
		return successNode;
	}

    /**
     * Lists under cadobjectlist every file still in tempLocationFileList, with the temp folder as
     * its downloaded path, followed by the rapid file access nodes of the last download with an
     * empty downloaded path. tempLocationFileList must already exist, as it is read without a null
     * check.
     */
    public ParseNode getMoveFailureNode()
    {
        ParseNode  errorNode = new ParseNode(1);
        errorNode.setName("cadobjectlist");

        Enumeration fileNames = this.tempLocationFileList.keys();
        while (fileNames.hasMoreElements())
        {
            String fileNameWithPath = (String)fileNames.nextElement();
            ParseNode fileNode = (ParseNode) this.tempLocationFileList.get(fileNameWithPath);
            String name = fileNode.getChildByName("name").getFirstChild().getContent();
            String mxType = fileNode.getChildByName("mxtype").getFirstChild().getContent();
            String mxVersion = fileNode.getChildByName("mxversion").getFirstChild().getContent();
            
            File file = new File(fileNameWithPath);
            String fileName = file.getName();
            String dirName = file.getParent();

            // The real path's name and parent become filename and dirname; the other details come
            // from the stored node.
            ParseNode cadObjectNode = getIndividualFailureNode(
                fileName, dirName, this.tempFilePath, name, mxType, mxVersion);
            errorNode.addNode(cadObjectNode);
        }

        // Files checked out through rapid file access are reported as well,
        // with an empty downloaded path.
        if(this.rfaFileNodesList != null && this.rfaFileNodesList.size()>0)
        {
            for(int i=0; i<this.rfaFileNodesList.size(); i++)
            {
                ParseNode fileNode = (ParseNode)this.rfaFileNodesList.elementAt(i);
                String name = fileNode.getChildByName("name").getFirstChild().getContent();
                String mxType = fileNode.getChildByName("mxtype").getFirstChild().getContent();
                String mxVersion = fileNode.getChildByName("mxversion").getFirstChild().getContent();
                String fileName = fileNode.getChildByName("filename").getFirstChild().getContent();
                String dirName = fileNode.getChildByName("filepath").getFirstChild().getContent();
                
                ParseNode cadObjectNode = getIndividualFailureNode(
                                fileName, dirName, "", name, mxType, mxVersion);
                                
                errorNode.addNode(cadObjectNode);
            }
            return errorNode;
        }
        return errorNode;
    }

    /**
     * Builds one cadobject node with the six values as attributes; none may be null, because
     * Hashtable.put rejects null values.
     */
    private ParseNode getIndividualFailureNode(
        String fileName, String dirName, String downloadedPath, 
        String name, String mxType, String mxVersion)
    {
        ParseNode cadObjectNode = new ParseNode(1);
        cadObjectNode.setName("cadobject");
        Hashtable attrTable = new Hashtable();

        attrTable.put("filename", fileName);
        attrTable.put("dirname", dirName);
        attrTable.put("downloadedpath", downloadedPath);

        attrTable.put("name", name);
        attrTable.put("mxtype", mxType);
        attrTable.put("mxversion", mxVersion);
    
        cadObjectNode.setAttributes(attrTable);
        
        return cadObjectNode;
    }
       
	/**
	 * Returns "true" when there are no errors; otherwise the localized header followed by each
	 * error path on its own line, e.g. the header, "\n", "/w/a.prt", "\n".
	 */
	private String getStatusMessage() 
	{
		String status = "true";
		String failureList = "";

		if (this.errorFileList != null && this.errorFileList.size() > 0) 
		{
			failureList = clientContext.getString("mcadIntegration.Applet.Message.CannotRefreshFiles") + "\n";
			for (int i=0; i<this.errorFileList.size(); i++)
			{
				failureList = failureList + 
						(String)this.errorFileList.elementAt(i) + "\n";
			}
			status = failureList;
		}

        return status;
    }
    
	/**
	 * Sends the page's implicit-expansion table to the commands servlet and returns the file nodes
	 * it answers with; any failure is logged and wrapped.
	 */
	public ParsedXML makeImplicitSelection(Hashtable nodeDataTable)
 		throws DSCClientException
	{
		ParseNode returnNode = null;
		try 
		{
			String refreshURL = clientContext.getCommandsServletURL();
			String hardlinkDirectory = clientContext.getUserHardlinkDirectory();

			//Applet Http Parameters
            Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "implicitSelectForRefresh");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("UserHardlinkDir", hardlinkDirectory);
			returnNode = (ParseNode) appletServletCommunicator.uploadObjectToServerWithPinging (
																						refreshURL,
																						nodeDataTable,
																						reqParametersTable,
                                                                                        this.isUseZipOn);
            clientContext.logDebugMessage("Implicit selection node -> "+returnNode.getXmlString());

		} 
		catch (Exception mue) 
		{
			String msg = "[RefreshHelper.makeImplicitSelection]" 
					+ " Failed while downloading file from server. Error :" + mue.getMessage();
			clientContext.logErrorMessage(msg);
			DSCClientException.createException(msg, mue);
		}

		return returnNode;
	}
	
	/**
	 * Splits the download list by localcheckout: exactly "true" goes to
	 * IEFEFCSAppletHelper.checkoutFiles, anything else to the rapid file access servlet as
	 * captured-name pairs. Returns the checkout failure table keyed by path; rapid file access
	 * failures are not in it.
	 */
	public Hashtable downloadFilesFromServer (ParsedXML filesListNode)
		throws DSCClientException
	{
		Hashtable failedFilesDetailsTable = null;
		try 
		{
            // Replaced on every call, so getMoveFailureNode reports only the latest download.
            this.rfaFileNodesList = new Vector();

            clientContext.logDebugMessage(
                "[RefreshHelper:downloadFilesFromServer]Initial FilesListNode :"
                    + filesListNode.getXmlString());

            // The bar's file count is the number of expanded download nodes, one per file name.
            int fileMaxCount = filesListNode.getChildCount();
			//Open window for progess
            if(!(clientContext.isBrowserIRIXMozilla()))
            {
                clientContext.showProgressBar("progessWindowType=FileTransfer&metaMaxCount=0&fileMaxCount=" + fileMaxCount, true);
            }

			Hashtable fileCheckoutDetailsTable = new Hashtable();
            Hashtable fileCheckoutDetailsTableForRFA = new Hashtable();

			Enumeration filesListNodeElements = filesListNode.elements ();
			while (filesListNodeElements.hasMoreElements ()) 
			{
				ParsedXML fileNode = (ParsedXML) filesListNodeElements.nextElement ();
				String busID = fileNode.getChildByName ("busid").getFirstChild ().getContent ();			
				String formatName = fileNode.getChildByName ("formatname").getFirstChild ().getContent ();
				String fileName = fileNode.getChildByName ("filename").getFirstChild ().getContent ();
				String fileNameWithPath = fileNode.getChildByName ("filenamewithpath").getFirstChild ().getContent ();
				String localCheckout = fileNode.getChildByName ("localcheckout").getFirstChild ().getContent ();

				// Detail order is busid, formatname, filename; the tables are keyed by full path,
				// so two nodes with the same path keep only the last one.
				Vector checkoutFileDetails = new Vector ();
				checkoutFileDetails.addElement (busID);
				checkoutFileDetails.addElement (formatName);
				checkoutFileDetails.addElement (fileName);
				
                if(localCheckout.equals("true"))
                {
                    fileCheckoutDetailsTable.put(fileNameWithPath, checkoutFileDetails);
                }
                else
                {
                    // rapid file access nodes are kept for the move failure node
                    this.rfaFileNodesList.addElement(fileNode);
                    fileCheckoutDetailsTableForRFA.put(fileNameWithPath, checkoutFileDetails);
                }
			}

            //Create EFCS applet helper class
            IEFEFCSAppletHelper eFCSAppletHelper = new IEFEFCSAppletHelper (
														integrationName, 
														this.appletServletCommunicator,
														this.fileTransferHandler,
														this.clientContext);
                                                        
            failedFilesDetailsTable = eFCSAppletHelper.checkoutFiles (fileCheckoutDetailsTable, true);

            // The rapid file access request is sent only when such files exist, and its removal
            // list is empty here.
            if(fileCheckoutDetailsTableForRFA.size()>0)
            {
                // Get the captured file names for the files hardlink is requested.
                Hashtable capturedFileNameFileNameTable = eFCSAppletHelper.getCapturedFileNamesFileNamesTable(fileCheckoutDetailsTableForRFA);
            
                // Send request for Rapid File Access processing.
                sendRequestForRapidFileAccessFileHandling(capturedFileNameFileNameTable, new Vector());
            }
			
            // The finally block closes the progress bar before this value reaches the caller.
            return failedFilesDetailsTable;

		} 
        catch (Exception mue)
		{
			String msg = "[RefreshHelper.downloadFilesFromServer]" 
					+ " Failed while downloading file from server. Error :" + mue.getMessage();
			clientContext.logErrorMessage(msg);
			DSCClientException.createException(mue.getMessage(), mue);
		}
		finally
        {
            // Closed in finally so the bar goes away on failure too; on IRIX Mozilla none was
            // opened.
            if(!(clientContext.isBrowserIRIXMozilla()))
            {
                clientContext.closeProgressBar();
            }
        }
        return failedFilesDetailsTable;
	}

    /**
     * Add files to working set after file download is done.
     */        
	public String updateWorkingSet(ParsedXML fileList)
		throws DSCClientException
	{
		// Returns the server's string reply; the callers in this class do not use it, so a
		// rejected update only shows through an exception.
		String status = "";
		try 
		{
			String refreshURL = clientContext.getCommandsServletURL();
			Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "updateWorkingSetForRefresh");
			reqParametersTable.put("IntegrationName", integrationName);

			status  = (String) appletServletCommunicator.uploadObjectToServerWithPinging(refreshURL, 
                                                                                fileList, 
                                                                                reqParametersTable,
                                                                                this.isUseZipOn);

		}
		catch (Exception mue) 
		{
			String msg = "[RefreshHelper.updateWorkingSet]" 
					+ " Failed while creating updating working set. Error :" + mue.getMessage();
			clientContext.logErrorMessage(msg);
			DSCClientException.createException(msg, mue);
		}
        return status;
	}

    /**
     * Cancels the creation of the selection page.
     */       
    public void cancelPageCreation()
    {
        cancelOperation();
    }

    /**
     * cancels the whole operation.
     */   
    public void cancelOperation()
    {
        try
        {
            // The flag is set first so loops still running see the cancel on their next check;
            // then the communicator and file handler are told, the temp folder removed and the UI
            // closed. Every exception is swallowed, so a cancel never fails toward its caller.
            this.isOperationCancelled = true;
            
            if(this.appletServletCommunicator != null)
                this.appletServletCommunicator.setOperationCancelled();
            if(this.fileTransferHandler != null)
                this.fileTransferHandler.setOperationCancelled();
            
            if (this.tempFilePath != null)
            {
                deleteTempFolder();
            }
            closeModalDialog();
            // remove the ui page and instance variables.
            clientContext.getUIController().removeUIObject();
            // close progress window.
            clientContext.closeProgressWindow();
            
        }
        catch(Exception e)
        {
            
        }
    }
 
    
    /**
     * cleaning of the UI page. called at the end of the download.
     */    
	private void cleanRefreshPageData()
	{
		// Drops the page object from the UI controller; the gc call only asks the JVM to collect.
		clientContext.getUIController().removeUIObject();
        //call gc.
        System.gc();
	}

    /**
     * Must be set before the page is requested and before downloadFiles, since both read it.
     */
    public void setInteractiveRefresh(boolean isInteractive)
    {
        this.isInteractive = isInteractive;
    }

    /**
     * Copies the fields the download needs into fresh file nodes under filesListNode. A filename
     * with "|" after its first character yields one node per name in the folder of
     * filenamewithpath: filename "a.prt|b.prt" with path "/w/a.prt|b.prt" gives "/w/a.prt" and
     * "/w/b.prt". Children are busid, formatname, filename, filenamewithpath, localcheckout, name,
     * mxtype, mxversion, filepath, then capturedfilename when present.
     */
    private void addFileNodeForDownload(ParseNode selectedNode, ParseNode filesListNode)
    {      
        String busID = selectedNode.getChildByName("busid").getFirstChild().getContent();            
        String formatName = selectedNode.getChildByName("formatname").getFirstChild().getContent();
        String fileName = selectedNode.getChildByName("filename").getFirstChild().getContent();
        String fileNameWithPath = selectedNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String localCheckout = selectedNode.getChildByName("localcheckout").getFirstChild().getContent();

        String mxType = selectedNode.getChildByName("mxtype").getFirstChild().getContent();
        String name = selectedNode.getChildByName("name").getFirstChild().getContent();
        String mxVersion = selectedNode.getChildByName("mxversion").getFirstChild().getContent();
        String filePath = selectedNode.getChildByName("filepath").getFirstChild().getContent();
        
        String capturedFileName ="";

        // capturedfilename is optional; when it is absent or empty no such child is written.
        if(selectedNode.getChildByName("capturedfilename") != null)
             capturedFileName = selectedNode.getChildByName("capturedfilename").getFirstChild().getContent();
        
        if(fileName.indexOf("|") > 0 )
        {
            // Each split node gets the folder of filenamewithpath, while the node's filepath value
            // is copied unchanged.
            String checkoutDir = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf(File.separator));

            StringTokenizer fileNameTokens = new StringTokenizer(fileName, "|");
            // Captured names are split in step with the file names, so a non-empty captured list
            // needs at least as many "|" parts as filename, or nextToken throws.
            StringTokenizer caputuredFileNameTokens = new StringTokenizer(capturedFileName, "|");
            

            while (fileNameTokens.hasMoreTokens())
            {
                String individualFileName = (String)fileNameTokens.nextToken();
                String individualFileNameWithPath = checkoutDir+File.separator+(String)individualFileName;
                String individualCapturedFileName = null;
                if(capturedFileName != null && !capturedFileName.equals(""))
                    individualCapturedFileName = (String)caputuredFileNameTokens.nextToken();
                    
                
                ParsedXML fileNode = new ParseNode(1);
                fileNode.setName("file");
                
                // busid node with value.
                ParsedXML busIDNode = new ParseNode(1);
                busIDNode.setName("busid");
                ParsedXML busIDValueNode = new ParseNode(4);
                busIDValueNode.setContent(busID);
                busIDNode.addNode(busIDValueNode);
                
                // format node with value.
                ParsedXML formatNameNode = new ParseNode(1);
                formatNameNode.setName("formatname");
                ParsedXML formatNameValueNode = new ParseNode(4);
                formatNameValueNode.setContent(formatName);
                formatNameNode.addNode(formatNameValueNode);
                
                // filename node with value.
                ParsedXML fileNameNode = new ParseNode(1);
                fileNameNode.setName("filename");
                ParsedXML fileNameValueNode = new ParseNode(4);
                fileNameValueNode.setContent(individualFileName);
                fileNameNode.addNode(fileNameValueNode);

                // file path node with value.
                ParsedXML filePathNode = new ParseNode(1);
                filePathNode.setName("filepath");
                ParsedXML filePathValueNode = new ParseNode(4);
                filePathValueNode.setContent(filePath);
                filePathNode.addNode(filePathValueNode);

                // filenamewithpath node with value.
                ParsedXML fileNameWithPathNode = new ParseNode(1);
                fileNameWithPathNode.setName("filenamewithpath");
                ParsedXML fileNameWithPathValueNode = new ParseNode(4);
                fileNameWithPathValueNode.setContent(individualFileNameWithPath);
                fileNameWithPathNode.addNode(fileNameWithPathValueNode);

                // localcheckout node with value.
                ParsedXML localCheckoutNode = new ParseNode(1);
                localCheckoutNode.setName("localcheckout");
                ParsedXML localCheckoutValueNode = new ParseNode(4);
                localCheckoutValueNode.setContent(localCheckout);
                localCheckoutNode.addNode(localCheckoutValueNode);

                ParsedXML nameNode = new ParseNode(1);
                nameNode.setName("name");
                ParsedXML nameValueNode = new ParseNode(4);
                nameValueNode.setContent(name);
                nameNode.addNode(nameValueNode);

                ParsedXML mxTypeNode = new ParseNode(1);
                mxTypeNode.setName("mxtype");
                ParsedXML mxTypeValueNode = new ParseNode(4);
                mxTypeValueNode.setContent(mxType);
                mxTypeNode.addNode(mxTypeValueNode);

                ParsedXML mxVersionNode = new ParseNode(1);
                mxVersionNode.setName("mxversion");
                ParsedXML mxVersionValueNode = new ParseNode(4);
                mxVersionValueNode.setContent(mxVersion);
                mxVersionNode.addNode(mxVersionValueNode);

                // for each node to FILE object node

                fileNode.addNode(busIDNode);
                fileNode.addNode(formatNameNode);
                fileNode.addNode(fileNameNode);
                fileNode.addNode(fileNameWithPathNode);
                fileNode.addNode(localCheckoutNode);

                fileNode.addNode(nameNode);
                fileNode.addNode(mxTypeNode);
                fileNode.addNode(mxVersionNode);
                fileNode.addNode(filePathNode);

                if(individualCapturedFileName != null)
                {
                    ParsedXML capturedFileNameNode = new ParseNode(1);
                    capturedFileNameNode.setName("capturedfilename");
                    ParsedXML capturedFileNameValueNode = new ParseNode(4);
                    capturedFileNameValueNode.setContent(individualCapturedFileName);
                    capturedFileNameNode.addNode(capturedFileNameValueNode);
    
                    fileNode.addNode(capturedFileNameNode);
                }
                // Add node to FILES node.
                filesListNode.addNode(fileNode);            
            }
        }
        else
        {
            ParsedXML fileNode = new ParseNode(1);
            fileNode.setName("file");

            // busid node with value.
            ParsedXML busIDNode = new ParseNode(1);
            busIDNode.setName("busid");
            ParsedXML busIDValueNode = new ParseNode(4);
            busIDValueNode.setContent(busID);
            busIDNode.addNode(busIDValueNode);
            
            // format node with value.
            ParsedXML formatNameNode = new ParseNode(1);
            formatNameNode.setName("formatname");
            ParsedXML formatNameValueNode = new ParseNode(4);
            formatNameValueNode.setContent(formatName);
            formatNameNode.addNode(formatNameValueNode);
            
            // filename node with value.
            ParsedXML fileNameNode = new ParseNode(1);
            fileNameNode.setName("filename");
            ParsedXML fileNameValueNode = new ParseNode(4);
            fileNameValueNode.setContent(fileName);
            fileNameNode.addNode(fileNameValueNode);

            // file path node with value.
            ParsedXML filePathNode = new ParseNode(1);
            filePathNode.setName("filepath");
            ParsedXML filePathValueNode = new ParseNode(4);
            filePathValueNode.setContent(filePath);
            filePathNode.addNode(filePathValueNode);

            // filenamewithpath node with value.
            ParsedXML fileNameWithPathNode = new ParseNode(1);
            fileNameWithPathNode.setName("filenamewithpath");
            ParsedXML fileNameWithPathValueNode = new ParseNode(4);
            fileNameWithPathValueNode.setContent(fileNameWithPath);
            fileNameWithPathNode.addNode(fileNameWithPathValueNode);

            // localcheckout node with value.
            ParsedXML localCheckoutNode = new ParseNode(1);
            localCheckoutNode.setName("localcheckout");
            ParsedXML localCheckoutValueNode = new ParseNode(4);
            localCheckoutValueNode.setContent(localCheckout);
            localCheckoutNode.addNode(localCheckoutValueNode);
			
            ParsedXML nameNode = new ParseNode(1);
            nameNode.setName("name");
            ParsedXML nameValueNode = new ParseNode(4);
            nameValueNode.setContent(name);
            nameNode.addNode(nameValueNode);
			
            ParsedXML mxTypeNode = new ParseNode(1);
            mxTypeNode.setName("mxtype");
            ParsedXML mxTypeValueNode = new ParseNode(4);
            mxTypeValueNode.setContent(mxType);
            mxTypeNode.addNode(mxTypeValueNode);

            ParsedXML mxVersionNode = new ParseNode(1);
            mxVersionNode.setName("mxversion");
            ParsedXML mxVersionValueNode = new ParseNode(4);
            mxVersionValueNode.setContent(mxVersion);
            mxVersionNode.addNode(mxVersionValueNode);

            // for each node to FILE object node

            fileNode.addNode(busIDNode);
            fileNode.addNode(formatNameNode);
            fileNode.addNode(fileNameNode);
            fileNode.addNode(fileNameWithPathNode);
            fileNode.addNode(localCheckoutNode);
            fileNode.addNode(nameNode);
            fileNode.addNode(mxTypeNode);
            fileNode.addNode(mxVersionNode);
            fileNode.addNode(filePathNode);
            
            if(capturedFileName != null && !capturedFileName.equals("") )
            {
                ParsedXML capturedFileNameNode = new ParseNode(1);
                capturedFileNameNode.setName("capturedfilename");
                ParsedXML capturedFileNameValueNode = new ParseNode(4);
                capturedFileNameValueNode.setContent(capturedFileName);
                capturedFileNameNode.addNode(capturedFileNameValueNode);

                fileNode.addNode(capturedFileNameNode);
            }
            // Add node to FILES node.
            filesListNode.addNode(fileNode);
        }
    }

	/**
	 * Posts a two-element vector, the captured-name table then the list of hardlinks to remove, to
	 * the rapid file access servlet with the user name and debug flag; zipping is off for this
	 * call and the reply is not read. Downloads send a filled table with an empty list,
	 * removeHardlinks an empty table with a filled list.
	 */
	private void sendRequestForRapidFileAccessFileHandling(Hashtable hashedFileNameFileNameTable, Vector removeHardLinksList)
		throws Exception
	{
        clientContext.logDebugMessage(
            "[RefreshHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "
            +hashedFileNameFileNameTable);

        clientContext.logDebugMessage(
            "[RefreshHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "
                +removeHardLinksList);
        
		String rapidFileAccessServletURL = clientContext.getRapidFileAccessServletURL();
		String userName = clientContext.getUserName();

        clientContext.logDebugMessage(
            "[RefreshHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "
                +rapidFileAccessServletURL);
        clientContext.logDebugMessage(
            "[RefreshHelper.sendRequestForRapidFileAccessFileHandling] UserName : "
                +userName);
			
        Vector rapidFileAccessData = new Vector();
		rapidFileAccessData.addElement(hashedFileNameFileNameTable);
		rapidFileAccessData.addElement(removeHardLinksList);

		Hashtable parametersTable = new Hashtable();
		parametersTable.put("Command", "handleRFARequest");
		parametersTable.put("IntegrationName", this.integrationName);
		parametersTable.put("UserName", userName);
		parametersTable.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));

        clientContext.logPerformanceCheckPoint("REFRESH_RFA_REQUEST_START");
		appletServletCommunicator.uploadObjectToServerWithPinging ( 
			rapidFileAccessServletURL, 
			rapidFileAccessData, 
			parametersTable,
            false);
        clientContext.logPerformanceCheckPoint("REFRESH_RFA_REQUEST_END");

	}
    
    /**
     * Sets each node's localcheckout from its path first, so files under the user hardlink
     * directory take the rapid file access route in downloadFilesFromServer, then runs the normal
     * download.
     */
    public String downloadFilesForWSM(ParsedXML fileListObj ) throws Exception
    {
        setLocalCheckoutAttributeForRFA(fileListObj);
        return downloadFiles(fileListObj);
    }
    
    /**
     * Parses the list with the client charset and collects each node's filename child, which here
     * holds the full path, into the removal list; returns "true" once the request has been sent.
     */
    public String removeHardlinks(String fileListString) throws Exception
    {
        String retValue = "false";
        try
        {
            Vector removehardlinksList = new Vector();
            Hashtable hashedFileNameFileNameTable = new Hashtable();
            
            ParsedXML fileListObj = MCADXMLUtils.parse (fileListString, 
                                        clientContext.getCharset());
            Enumeration fileElements = fileListObj.elements();
            while (fileElements.hasMoreElements())
			{
			    ParseNode currFile = (ParseNode) fileElements.nextElement();
                String fileNameWithPath = currFile.getChildByName("filename").getFirstChild().getContent();
                removehardlinksList.addElement(fileNameWithPath);
            }

            sendRequestForRapidFileAccessFileHandling(
                hashedFileNameFileNameTable, removehardlinksList);
            retValue = "true";
        }
        catch(Exception e)
        {
            String msg = "[RefreshHelper.removeHardlinks]" 
				+ "Eception:" + e.getMessage();
			clientContext.logErrorMessage(msg);
            e.printStackTrace();
			DSCClientException.createException(msg, e);
        }
        return retValue;
    }

    /**
     * Adds a localcheckout child to every node: "false" when filenamewithpath starts with the
     * non-empty user hardlink directory, otherwise "true". With directory "/h", "/h/a.prt" gets
     * "false" and "/w/a.prt" gets "true"; an empty directory setting makes them all "true".
     */
    public void setLocalCheckoutAttributeForRFA(ParsedXML filesListNode) throws Exception
    {
        String retValue = "false";
        try
        {
            String userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
            Enumeration fileElements = filesListNode.elements();
 
            while (fileElements.hasMoreElements())
			{
			    ParseNode currFile = (ParseNode) fileElements.nextElement();
                String fileNameWithPath = currFile.getChildByName("filenamewithpath").getFirstChild().getContent();
                
                String localCheckout = "true";
                if(fileNameWithPath != null && !userHardlinkDirectory.equals("") && 
                    fileNameWithPath.startsWith(userHardlinkDirectory))
                {
                    localCheckout = "false";
                }
                
                ParseNode dataNameNode = new ParseNode(1);
                dataNameNode.setName("localcheckout");

                ParseNode dataValueNode = new ParseNode (4);
                dataValueNode.setContent(localCheckout);
                dataNameNode.addNode(dataValueNode);

                currFile.addNode(dataNameNode);
            }
        }
        catch(Exception exception)
        {
            String msg = "[RefreshHelper.putLocalCheckoutAttributeForRFA]" 
				+ " Eception:" + exception.getMessage();
			clientContext.logErrorMessage(msg);
			clientContext.printStackTrace(exception);
			DSCClientException.createException(msg, exception);
        }
        return;
    }

    /**
     * Builds HTML table rows, one per file locked by the current user, each with a pre-checked box
     * named busid$path and escaped name and path cells; "|"-joined file names give one row each.
     * Returns an empty string when nothing is locked, and if a node lacks a child read here the
     * walk stops and the rows built so far are returned.
     */
    public String getLockedItemsPageContentForRefresh(ParsedXML fileNameSelection)
    {
        StringBuffer contentString = new StringBuffer ("");

        try
        {
            Enumeration fileElements = fileNameSelection.elements ();
            while (fileElements.hasMoreElements ())
            {
                ParseNode currFile = (ParseNode) fileElements.nextElement ();
            
                // Only "true", in any case, adds rows for the node.
                String isLockedByCurrentUser = currFile.getChildByName ("islockedbycurrentuser").getFirstChild ().getContent ();

                if(isLockedByCurrentUser.equalsIgnoreCase("true"))
                {
                    String busID = currFile.getChildByName ("busid").getFirstChild ().getContent ();
                    String name = currFile.getChildByName ("name").getFirstChild ().getContent ();
                    String fileNameNode = currFile.getChildByName ("filename").getFirstChild ().getContent ();
                    String filePath = currFile.getChildByName ("filepath").getFirstChild ().getContent ();
                    
                    if(fileNameNode.indexOf("|") != -1)
                    {
                        StringTokenizer fileNameTokens = new StringTokenizer(fileNameNode, "|");
                        while (fileNameTokens.hasMoreTokens())
                        {
                            String fileName = (String)fileNameTokens.nextToken();

                            // The path is built from filepath and the single name: "/w" and
                            // "a.prt" give "/w/a.prt" and the box name "B1$/w/a.prt" for busid B1.
                            String fileNameWithPath = filePath+File.separator+fileName;
                            String pathWithID = busID+'$'+fileNameWithPath;

                            contentString.append("<tr><td align=\"center\"><input type=\"checkbox\" checked name=\"");
                            contentString.append(escapeHtml(pathWithID));
                            contentString.append("\" onclick= \"checkSelection('busId')\"></td><td align=\"left\" name=\"name\">");
                            contentString.append(escapeHtml(name));
                            contentString.append("</td><td align=\"left\" name=\"fileNameWithPath\">");
                            contentString.append(escapeHtml(fileNameWithPath));
                            contentString.append("</td></tr>");
                        }
                    }
                    else
                    {
                        String fileName = fileNameNode;
                        String fileNameWithPath = filePath+File.separator+fileName;
                        String pathWithID = busID+'$'+fileNameWithPath;
                        contentString.append("<tr><td align=\"center\"><input type=\"checkbox\" checked name=\"");
                        contentString.append(escapeHtml(pathWithID));
                        contentString.append("\" onclick= \"checkSelection('busId')\"></td><td align=\"left\" name=\"name\">");
                        contentString.append(escapeHtml(name));
                        contentString.append("</td><td align=\"left\" name=\"fileNameWithPath\">");
                        contentString.append(escapeHtml(fileNameWithPath));
                        contentString.append("</td></tr>");
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
        return contentString.toString();
    }

    /**
     * Escapes the characters that have a meaning in HTML markup.
     */
    private static String escapeHtml(String value)
    {
        // Null passes through unchanged. Each of the five characters becomes its entity, e.g. a"<b
        // becomes a&quot;&lt;b, and all other characters are copied as they are, so the values can
        // sit inside quoted attributes and cell text.
        if(value == null)
            return value;

        StringBuffer escaped = new StringBuffer();
        for(int i=0; i<value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
                case '&':  escaped.append("&amp;");  break;
                case '<':  escaped.append("&lt;");   break;
                case '>':  escaped.append("&gt;");   break;
                case '"':  escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;");  break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Hands the integration name and the rows from getLockedItemsPageContentForRefresh to the
     * showRefreshLockItemsConfirmDialog JavaScript method.
     */
    public void showRefreshLockItemsConfirmationDialog(String contentString) throws DSCClientException
    {
            String[] arguments = new String[2];
            arguments[0] = this.integrationName;
            arguments[1] = contentString;

            uiManager.callJavaScriptMethod("showRefreshLockItemsConfirmDialog", arguments);
    }

}
