/*
 * Runs the client side of a refresh. It asks the server for a refresh page of CAD objects and
 * registers that page with the command controller, then reads the user's selection back from it.
 * downloadFiles splits the selection into new downloads and duplicates. It fetches local-checkout
 * files through IEFEFCSClientHelper and sends the other files as a request to the
 * rapid-file-access servlet, then sorts the outcome into refreshedFilesNode and errorFileList. In
 * interactive mode files may first land in a temporary notification folder, and addMovedByCSE
 * settles them later. Unless disableUpdateWorkingSet was called, the server's working set is
 * updated afterwards, and cancelOperation raises a flag that page creation, downloads and moves
 * all check.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides methods for refresh process. 
 * It provide methods to facilitate on-demand refresh process.
 */
public class RefreshHelper implements IEFProgressBarListener
{
    private DSCClientContext clientContext = null;
    private DSCClientServerCommunicator appletServletCommunicator = null;
    private DSCFileTransferHandler fileTransferHandler = null;
    private DSCUIManager uiManager = null;
    private DSCClientCommandController clientCommandController = null;
    private DSCClientResourceBundle clientResourceBundle = null;
    private IEFProEUtil proEUtil = null;
    /**
     * Filled by dscClientUtil.setFilePermission while files are gathered for a read-only browser
     * download, then handed to resetFilePermission afterwards so the permissions changed for the
     * download can be restored, on both the success and the failure path.
     */
    protected Vector changedPermissionFileNameList = null;
        
    private MCADLogger clientDebugLog = null;
    private DSCClientPerformanceLog performanceLog = null;
    
    private String integrationName = null;
    
    /**
     * Read once from the LCO in the constructor and passed to every upload to the commands
     * servlet; the rapid-file-access request always passes false instead.
     */
    private boolean isUseZipOn = false;
    
    /**
     * Set through setInteractiveRefresh and sent to the server as "IsInteractive". Together with
     * downloadFilesToTempLocation it decides whether downloadFiles redirects local-checkout files
     * into a temporary folder.
     */
    private boolean isInteractive = false;
    /**
     * Set by cancelOperation and checked after the page round trip in createRefreshPage, before
     * each file in downloadFiles and at the start of addMovedByCSE. Nothing in this class clears
     * it, so after a cancel every later downloadFiles call on this instance stops at its first
     * file.
     */
    private boolean isOperationCancelled = false;
    /**
     * Full paths of the files that were not refreshed. downloadFiles recreates it empty on every
     * call, so it is null until the first download. getStatusMessage and getResultErrorNode build
     * their output from it.
     */
    private Vector errorFileList = null;
    /**
     * Maps each file's actual path to its file node while the file still sits in the temporary
     * folder. moveFilesFromTempLocation builds it, addMovedByCSE removes entries once they are
     * handled, and getMoveFailureNode reports whatever remains.
     */
    private Hashtable tempLocationFileList = null;
    /**
     * Created by changeFilePath for the first file that needs it. Every later file shares the same
     * folder, even one from another directory. deleteTempFolder empties and removes it.
     */
    private String tempFilePath = null;
    /**
     * A "files" node holding the nodes counted as refreshed. It is rebuilt in each downloadFiles
     * call, extended by copyDuplicateFiles and pruned by skipMove. It feeds getResultSuccessNode,
     * the working set update and the permission sync.
     */
    private IEFXmlNodeImpl refreshedFilesNode = null;
        
    /**
     * Selected nodes that already carry a downloadedpath child. They are not downloaded again;
     * copyDuplicateFiles copies them from that path instead.
     */
    private Vector duplicateFiles = null;
    /**
     * Nodes whose localcheckout is not "true", which go to the rapid-file-access servlet. It is
     * reset at each downloadFilesFromServer call and listed again by getMoveFailureNode.
     */
    private Vector rfaFileNodesList = null;
        
    /**
     * Starts true and is cleared only by disableUpdateWorkingSet. While false, downloadFiles and
     * addMovedByCSE skip both the working set update and the permission sync that depends on it.
     */
    private boolean updateWorkingSet = true;
    /**
     * Kept as the context's string and sent verbatim as the "IsOSWindows" request parameter.
     */
    private String isOSWindows = "true";
    private boolean downloadFilesToTempLocation = true;
    /**
     * With the global read-only file behaviour, this makes downloadFilesFromServer change and
     * restore permissions around the download, and makes downloadFiles sync permissions
     * afterwards.
     */
    private boolean isBrowserOperation = false;
    
    private MCADGlobalConfigObject globalConfigObject = null;
    private DSCClientUtil dscClientUtil = null;
    /**
     * Reverse of the user's alias map, from directory to alias name. It stays null when the
     * context returns no alias map, so every reader checks for null first.
     */
    private Map directoryAliasMapForInteg = null;
    
    
    /**
     * Single-character separator used for several file names packed into one filename value, for
     * working set location lists, for the locked-object list, and for the "busid|path" keys in
     * copyDuplicateFiles.
     */
    private static final String FILE_LIST_DELIM = "|"; 
    /**
     * Constructs a refresh helper for the given integration and
     * applet servlet communicator
     * @param integrationName Name of the integration for which this refresh helper
     * is constructed.
     * @param appletServletCommunicator DSCClientServerCommunicator for the applet
     * @param fileTransferHandler DSCFileTransferHandler for the applet
     * @param clientContext DSCClientContext for the applet
     * @throws DSCClientException if error occurs while initializing RefreshHelper.
     */
    public RefreshHelper(String integrationName, 
    		DSCClientServerCommunicator appletServletCommunicator, 
                DSCFileTransferHandler fileTransferHandler,
    		DSCClientContext clientContext) throws DSCClientException
    {
        this.integrationName = integrationName;
        this.clientContext = clientContext;
        
        this.isOSWindows = clientContext.isOSWindows();
        this.uiManager = clientContext.getUIManager();
        this.clientCommandController = clientContext.getCommandController();
        this.clientResourceBundle = clientContext.getResourcebundle();
        this.changedPermissionFileNameList = new Vector();
        this.clientDebugLog = clientContext.getDebugLogger();
        this.performanceLog = clientContext.getPerformanceLogger();
        
        this.appletServletCommunicator = appletServletCommunicator;
        this.fileTransferHandler = fileTransferHandler;
        // proEUtil is used only for MxPRO copies, where copyFile asks it for the latest version
        // file.
        proEUtil = new IEFProEUtil(clientContext);
        
        isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
               
        globalConfigObject = clientContext.getGCO(integrationName);
        dscClientUtil = new DSCClientUtil();
        
        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[RefreshHelper.RefreshHelper] RefreshHelper created...");
        }
        
		// Reverse map of the user's directory aliases: directory -> alias
		Hashtable aliasMap = clientContext.getUserDirAliasMap(integrationName);
		// Swaps keys and values, so an alias "WORK" for "C:\w" becomes "C:\w" -> "WORK". If two
		// aliases name the same directory, the one enumerated last wins because Hashtable.put
		// overwrites the earlier entry.
		if (aliasMap != null) {
			directoryAliasMapForInteg = new Hashtable();
			Enumeration enumAlias = aliasMap.keys();
			while (enumAlias.hasMoreElements()) {
				String key = (String) enumAlias.nextElement();
				String value = (String) aliasMap.get(key);
				directoryAliasMapForInteg.put(value, key);
			}
		}
    }
    
    /**
     * Returns list of files that could not be refreshed.
     * @return Vector containing file name strings
     */
    public Vector getErrorFileList()
    {
    	// Returns the field itself, which is null before the first downloadFiles call and is
    	// replaced by a new Vector on each later one.
    	return this.errorFileList;
    }
    
    /**
	 * Creates refresh selection page for the given object list in the form of
	 * XML string
	 * @param samAddition list of the objects for refresh operation in the form of xml CadObjectList
	 * @param isCSEOpen flag to indicate if CSE is already opened or not
	 * @return "true" if the page was created
	 * @throws DSCClientException if error occurs while creating page.
	 */
    public String createRefreshSelectionPage(String samAddition, boolean isCSEOpen)
            throws DSCClientException
    {
           clientDebugLog.logDebug("[RefreshHelper.createRefreshSelectionPage] Entered");
                String returnString = "";
			// A non-empty XML string switches the helper to interactive mode and is parsed into a
			// node. Otherwise a null node is passed on with isCSEOpen forced to false, whatever
			// the caller passed.
			if(samAddition != null && !samAddition.equals(""))
			{
				setInteractiveRefresh(true);
				 returnString = createRefreshSelectionPageFromWM(samAddition,isCSEOpen);
			}
			else
			{
				IEFXmlNode node = null;
                returnString = createRefreshSelectionPage(node,false);
			}
		return returnString;
    }
    
    /**
     * Creates refresh selection page for the given object's xml string
     * @param samAdditionXml xml string  of the cadObjectList
     * @param isCSEOpen flag to indicate if CSE is already opened or not
     * @return "true" if the page was created
     * @throws DSCClientException if error occurs while creating page.
     */
    public String createRefreshSelectionPageFromWM(String samAdditionXml, boolean isCSEOpen)
            throws DSCClientException
    {
    	IEFXmlNode cadListXml = null;
        try
        {      
            clientDebugLog.logDebug("[RefreshHelper.createRefreshSelectionPageFromWM] recieved argument"+"="+ samAdditionXml);
            // Parsed with the client context's charset. A parse error is logged, and its message
            // is passed to DSCClientException.createException.
            cadListXml = MCADXMLUtils.parse(samAdditionXml, clientContext.getCharset());
            clientDebugLog.logDebug("[RefreshHelper.createRefreshSelectionPageFromWM] XML String is loaded in the memmory."
            		+ " " + "cadListXml=" + cadListXml.toString());
            
        }
        catch(MCADException mcadException)
        {  
        	clientDebugLog.logError("[RefreshHelper.createRefreshSelectionPageFromWM]"
                    +" Failed while loaing the input xml string" + mcadException.getMessage());           
            DSCClientException.createException(mcadException.getMessage(), null);
        }
        return createRefreshSelectionPage(cadListXml,isCSEOpen);
    }
    
    /**
     * Shared page builder for the interactive and the silent paths. A silent refresh opens no tree
     * table window and shows no alert on failure; errors still surface as a managed
     * DSCClientException that keeps the MCADException's error code.
     */
    private IEFRefreshPage createRefreshPage(IEFXmlNode cadListXml, boolean isCSEOpen, boolean silentRefresh)
    	throws DSCClientException
    {
        IEFRefreshPage createdPage = null;
        try
        {      
            String commandsServletURL = clientContext.getCommandsServletURL();
            String userHardlinkDir = clientContext.getUserHardlinkDirectory();
            
            if(!silentRefresh)
            {
            	//Opens the tree table window to show the progress message.
            	uiManager.openTreeTableWindow(integrationName,"Refresh");
            }
            // These parameters select the server command; the uploaded cadListXml, possibly null,
            // is the request body.
            Hashtable refreshPageCreationParameters = new Hashtable();
            refreshPageCreationParameters.put("Command", "getRefreshPageContent");
            refreshPageCreationParameters.put("IntegrationName",integrationName);
            refreshPageCreationParameters.put("UserHardlinkDir",userHardlinkDir);
            refreshPageCreationParameters.put("IsOSWindows",isOSWindows);
            refreshPageCreationParameters.put("IsInteractive" , "" + isInteractive);
            
            // The server's reply is the refresh page object itself, hence the cast. The pinging
            // upload keeps the connection alive while the server builds the page.
            createdPage = (IEFRefreshPage)appletServletCommunicator.
            		uploadObjectToServerWithPinging(commandsServletURL,cadListXml
            				,refreshPageCreationParameters,isUseZipOn);
            // Checked after the round trip, because a cancel can arrive while the upload is still
            // waiting on the server.
            if(isOperationCancelled)
            {
            	MCADException.createManagedException("IEF0281210306",clientResourceBundle.
            			getString("mcadIntegration.Applet.Message.UserCanceledUpdate"),null);
            }
            // A page whose root has no child nodes means nothing can be refreshed, and it is
            // reported with the NoItemToRefresh message and its own error code.
            Vector pageNodeDetails = createdPage.getRootNode().childNodes;
            if(pageNodeDetails == null || pageNodeDetails.size() <= 0)
            {
            	String errorMessage = clientResourceBundle.
            			getString("mcadIntegration.Applet.Message.NoItemToRefresh");	
            	MCADException.createManagedException("IEF0281210305",
                        errorMessage,null);
            }
            
            // The page is configured before it is registered, because getRefreshPageSelection,
            // expandAssemblyForRefresh and doSilentRefresh later read it back through getUIObject.
            createdPage.setIntegrationName(integrationName);
            createdPage.setCSEOpen(isCSEOpen);
            createdPage.removeInvalidNodes();
            
            // Registration is undone by cleanRefreshPageData and cancelOperation, both of which
            // call removeUIObject.
            clientCommandController.setTreeTableUIObject(clientContext, createdPage);
            
            
        }
        catch(MCADException mcadException)
        {  
            clientDebugLog.logError("[RefreshHelper.createRefreshPage]"
                    +" Failed while creating refresh selection page. Error :" + mcadException.
                    getMessage());
            String errorMessage = mcadException.getMessage();
            String errorCode = mcadException.getErrorCode();
            // With the CSE closed, the error is shown as an alert with "true" as its second
            // argument and the page data is cleared. With the CSE open, only the tree table window
            // is closed.
            if(!silentRefresh)
            {
				if (!isCSEOpen) 
				{
					String jsFunctionName = "showAlert";
					String[] params = { errorMessage, "true" };
					uiManager.callJavaScriptMethod(jsFunctionName, params);
					cleanRefreshPageData();
				}
				else
				{
				    uiManager.closeTreeTableWindow();
				}
            }
            DSCClientException.createManagedException(errorCode, errorMessage, null);
        }
        return createdPage;
    }
    /**
     * Creates refresh selection page for the given object list in the form of 
     * IEFXmlNodeImpl object.
     * @param cadListNode IEFXmlNodeImpl containing CadObjectList for which
     * refresh selection page is created.
     * @param isCSEOpen flag to indicate if CSE is already opened or not
     * @throws DSCClientException if error occurs while creating page.
     */
    public String createRefreshSelectionPage(IEFXmlNode cadListNode, boolean isCSEOpen)
    	throws DSCClientException
    {
    	// Stays "" unless the page was built and the refresh frame was written.
    	String flag ="";
        try
        {      
        	createRefreshPage(cadListNode, isCSEOpen,false);
            // Asks the browser side to draw the refresh frame, passing the integration as an
            // "integrationName=..." parameter.
            String jsFunctionName = "writeRefreshFrame";
            String[] params = {"integrationName="+integrationName};
            uiManager.callJavaScriptMethod(jsFunctionName, params);
            flag = "true";
        }
        catch(MCADException mcadException)
        {  
            clientDebugLog.logError("[RefreshHelper.createRefreshSelectionPage]"
                    +" Failed while creating refresh selection page. Error :" + mcadException.
                    getMessage());
            String errorMessage = mcadException.getMessage();
            String errorCode = mcadException.getErrorCode();
            
            // Errors without a useful code get the generic page-creation message prefixed; for
            // example, message "X" with a null code becomes the FailedWhileCreatingUpdatePage
            // text, a space, then "X".
            if(errorCode==null||"".equals(errorCode)||errorCode.equals("StateFailed"))
            {
               // Pick a generic message for errors that don't have one.
               String genericMessage = clientResourceBundle.
               getString("mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage");
               errorMessage = genericMessage +" "+ errorMessage;
              
            }
            // Both catch paths clear the registered page and close the tree table window before
            // reporting, so a failed page never stays registered with the controller.
            cleanRefreshPageData();
            uiManager.closeTreeTableWindow();
            DSCClientException.createException(errorMessage,mcadException);
        }
        catch(Exception exception)
        {
            clientDebugLog.logError("[RefreshHelper.createRefreshSelectionPage]"
                   +" Failed while creating refresh selection page. Error :" + exception.
                   getMessage());
            
            String errorMessage = clientResourceBundle.
            	getString("mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage") + 
                        " "+exception.getMessage();
            cleanRefreshPageData();
            uiManager.closeTreeTableWindow();
            DSCClientException.createException(errorMessage, exception);
        }
        return flag;
    }
    /** Checks out the input file list and returns the list of flag and input file list
     * @param cadListNode IEFXmlNodeImpl containing CadObjectList for which to be checked out
     * @param isForContextualSessionOpen "true" to also refresh items locked by the current user
     * @param isCSEOpen flag to indicate if CSE is already opened or not
     * @return the submit status and the selected file list XML, separated by "#"
     */
    public String doSilentRefresh (IEFXmlNode cadListNode, String isForContextualSessionOpen, boolean isCSEOpen) throws DSCClientException
    {
    	// Builds the result "<status>#<selection xml>", for example "true#<files>…" on success;
    	// the catch paths append "false" instead.
    	String isSubmitSuccessful = "";
    	String refreshPageSelection = "";
    	StringBuffer returnResult = new StringBuffer();
        try
        {      
        	IEFRefreshPage refreshPage = createRefreshPage(cadListNode,isCSEOpen, true);
        	// The submit result becomes the first half of the returned string unless locked items
        	// replace it below.
        	isSubmitSuccessful = refreshPage.submitPage (" ");
        	// Populate the refresh page selection including implicitly selected objects
        	IEFXmlNode fileSelectionNodes = getRefreshPageSelection ("true");
        	if(fileSelectionNodes != null && !fileSelectionNodes.isEmpty())
        	{
        		clientDebugLog.logDebug("[RefreshHelper.doSilentRefresh] refreshPageSelection : " + fileSelectionNodes.getXmlString());
        	}
        	else
        	{
        		String errorMessage = clientResourceBundle.
    			getString("mcadIntegration.Applet.Message.NoItemToRefresh");
        		MCADException.createException(errorMessage,null);
        	}
        	// Any value other than "true" (case-insensitive) strips the items locked by the
        	// current user from the selection before anything is downloaded.
        	if(!isForContextualSessionOpen.equalsIgnoreCase("true"))
        	{
        		Hashtable fileData = getOnlyUnLockedItems(fileSelectionNodes);
        		fileSelectionNodes = (IEFXmlNode)fileData.get("UNLOCKEDFILELIST");
        		String lockedFileList = (String)fileData.get("LOCKEDFILELIST");
        		// When some items were locked, the status is replaced by the
        		// CannotRefreshStructure message, filled with the newline-separated locked file
        		// names as LOCKEDOBJLIST.
        		if("".equals(lockedFileList) == false)
        		{
                    Hashtable stringParams = new Hashtable();
                    stringParams.put("LOCKEDOBJLIST",lockedFileList);
                    isSubmitSuccessful = clientResourceBundle.getString("mcadIntegration.Applet.Message.CannotRefreshStructure",stringParams); 
        		}
        		// If only locked items were selected, nothing is left to download and the
        		// CannotRefreshLockedFiles message is raised instead.
        		if(fileSelectionNodes != null && !fileSelectionNodes.isEmpty())
            	{
            		clientDebugLog.logDebug("[RefreshHelper.doSilentRefresh] " +
            				"unlocked objects xml string refreshPageSelection : " + fileSelectionNodes.getXmlString());
            	}
            	else
            	{
            		String errorMessage = clientResourceBundle.
        			getString("mcadIntegration.Applet.Message.CannotRefreshLockedFiles");
            		MCADException.createException(errorMessage,null);
            	}
        	}
            // The XML is captured before downloadFilesForWSM, which appends a localcheckout child
            // to every node, so the returned XML does not contain those children.
            refreshPageSelection = fileSelectionNodes.getXmlString();
            // The download status string is discarded here; failures are kept in errorFileList for
            // later result calls.
            downloadFilesForWSM(fileSelectionNodes);
            clientDebugLog.logDebug("[RefreshHelper.doSilentRefresh] makeFileReadOnly : " + refreshPageSelection);
            clientDebugLog.logDebug("[RefreshHelper.doSilentRefresh] isSubmitSuccessful : " + isSubmitSuccessful);
            returnResult.append(isSubmitSuccessful).append("#").append(refreshPageSelection);
        }
        catch(MCADException mcadException)
        {  
        	clientDebugLog.logError("[RefreshHelper.doSilentRefresh]"
                   +" Failed while creating refresh selection page. Error :" + mcadException.
                   getMessage());
            returnResult.append("false");
            DSCClientException.createException(mcadException.getMessage(), null);
        }
        catch(Exception exception)
        {
            clientDebugLog.logError("[RefreshHelper.doSilentRefresh]"
                   +" Failed while creating refresh selection page. Error :" + exception.
                   getMessage());
            
            String errorMessage = clientResourceBundle.
            	getString("mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage") + 
                        " "+exception.getMessage();
            cleanRefreshPageData();
            returnResult.append("false");
            DSCClientException.createException(errorMessage, exception);
        }        
        return returnResult.toString();
    }
    
    /**
     * Expands assembly for the input objects with implicit option. 
     * This method is invoked when user selects "Expand" option from
     * "update with implicit" page.
     * @return String "true" if the operation is successful
     * @throws DSCClientException if an error occurs while expanding the assembly
     */
    public String expandAssemblyForRefresh(String bogusArgument) throws DSCClientException
    {
        // Stays "" unless the server expansion succeeds and is merged into the page.
        String isExpandSuccessful = "";
        try
        {      
    		// An activity bar without counts is shown, because the expansion size is not known
    		// ahead of time.
    		uiManager.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0", false);
    		IEFRefreshPage createdPage = (IEFRefreshPage)clientContext.getCommandController().getUIObject();
            String userHardlinkDir = clientContext.getUserHardlinkDirectory();
            
            // Only the user's current selection is sent for expansion.
            IEFXmlNode selectedObjects = (IEFXmlNode)createdPage.getSelectedPageData();
            
            Hashtable params = new Hashtable();
            params.put("Command", "expandAssemblyForRefresh");
            params.put("IntegrationName",integrationName);
            params.put("UserHardlinkDir",userHardlinkDir);
            params.put("IsOSWindows",isOSWindows);
            
            IEFRefreshPage expandedPage = (IEFRefreshPage)appletServletCommunicator.
            	uploadObjectToServerWithPinging(null,selectedObjects,params,isUseZipOn);
            // The expanded reply is merged into the page that is already registered, so the
            // controller keeps the same page object.
            createdPage.synchronizeTreeTableObject(expandedPage);
            isExpandSuccessful = "true";
        }
        catch(Exception exception)
        {
            clientDebugLog.logError("[RefreshHelper.expandAssemblyForRefresh]"
                   +" Failed while expanding assembly. Error :" + exception.
                   getMessage());
            
            String errorMessage = clientResourceBundle.
            	getString("mcadIntegration.Applet.Message.FailedWhileCreatingUpdatePage") + 
                        " "+exception.getMessage();
            DSCClientException.createException(errorMessage, exception);
        }        
        return isExpandSuccessful;   
    }
    
    /**
     * This method is invoked on submit of refresh page without either Desktop integration
     * is running or a contextual session is open. If this method is invoked, the only
     * option is to download the file from server to the user's hardlink directory.
     * If locked items are selected, a confirmation dialog is shown instead.
     * @param checkoutFileList list of the file to be checked out.
     * @throws DSCClientException if the error occurs in checking out file.
     */
    public void refreshWithoutCSE(IEFXmlNode checkoutFileList) 
    	throws DSCClientException
    {
    	String result = "";
    	// Any item locked by the current user yields a row here. In that case the confirmation
    	// dialog is shown and nothing is downloaded in this call.
    	String content = getLockedItemsPageContentForRefresh(checkoutFileList);
    	if(content.length() > 0)
    	{
    		showRefreshLockItemsConfirmationDialog(content);
    	}
    	else
    	{
    		String errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
    		String status = "true";
            try
            {
                    // downloadFiles returns "true" or an error text. That text becomes the alert
                    // message and "false" the status, so the alert always receives a message and a
                    // "true"/"false" flag.
                    result = downloadFiles(checkoutFileList);
                    if(!result.equals("true"))
                    {
                            errorMessage = result;
                            status = "false";
                    }
            }
            catch(Exception exception)
            {
                    clientDebugLog.printStackTrace(exception);
                    errorMessage = exception.getMessage();
                    status = "false";
            }
            String jsFunctionName = "showAlert";
            String[] params = {errorMessage,status};
            uiManager.callJavaScriptMethod(jsFunctionName, params);
    	}
    }
    
    
    /**
     * Downloads the files selected on the current refresh page without CSE
     * and shows the result to the user.
     * @param samAdditionXml "true" to also download the implicitly selected objects.
     * @throws DSCClientException if the error occurs in checking out file.
     */
    public void refreshWithoutCSEFromWM(String samAdditionXml) 
    	throws DSCClientException
    {
    	
        // The string argument is used only as the implicit-selection flag for
        // getRefreshPageSelection; only "true" adds the implicit objects.
        String errorMessage = clientResourceBundle.
                getString("mcadIntegration.Applet.Message.RefreshSuccessful");
        String result = "";
        String status = "true";
            try
            {
                    result = downloadFiles(getRefreshPageSelection(samAdditionXml));
                    if(!result.equals("true"))
                    {
                            errorMessage = result;
                            status = "false";
                    }
            }
            catch(Exception exception)
            {
                    clientDebugLog.printStackTrace(exception);
                    errorMessage = exception.getMessage();
                    status = "false";
            }
            String jsFunctionName = "showAlert";
            String[] params = {errorMessage,status};
            uiManager.callJavaScriptMethod(jsFunctionName, params);
    	
    }
    
    /**
     * Closes modal dialog
     * @throws DSCClientException if any exception occurs while closing dialog
     */
    public void closeModalDialog() throws DSCClientException
    {
        // The browser function is called with a single empty parameter.
        String jsFunctionName = "closeModalDialog";
        String[] params = {""};
        uiManager.callJavaScriptMethod(jsFunctionName, params);
    }
    
    /**
     * Removes the listed locked items from the file selection so that they are
     * not processed for local copy.
     * @param fileSelectionNode file selection of objects for refresh operation.
     * @param checkedLockedObjectList "|" separated list of "busid$filenamewithpath"
     * entries to remove.
     */
    public IEFXmlNode filterUnselectedLockedItems(IEFXmlNode fileSelectionNode, 
            String checkedLockedObjectList)
    {
        // Removes from fileSelectionNode every node whose "busid$filenamewithpath" key appears in
        // the "|" separated list. These keys match the checkbox names produced by
        // getLockedItemsPageContentForRefresh, for example "id$C:\w\a.prt".
        Vector checkedLockedObjects = MCADUtil.getVectorFromString(checkedLockedObjectList, FILE_LIST_DELIM);  
        
        String checkedLockedObjectListTemp = checkedLockedObjectList;
        // An empty list returns the node unchanged.
        if(!checkedLockedObjectListTemp.equals(""))
        {
         	try
         	{   
         	    // Matches are collected first and deleted afterwards, so the child enumeration is
         	    // not changed while it is being walked. An exception during collection is only
         	    // logged, and in that case nothing is removed.
         	    Vector busidAndFileNameVec = new Vector();                    
                Enumeration fileNodeEnum = fileSelectionNode.elements();
                while(fileNodeEnum.hasMoreElements())
                {
                    IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)fileNodeEnum.nextElement();              
                    String busId = fileNode.getChildByName("busid").getFirstChild().
                        getContent();
                    String filenameWithPath = fileNode.getChildByName("filenamewithpath").
                        getFirstChild().getContent();
                    String idWithFileNameWithPath =busId+"$"+filenameWithPath;
                    	                      
                    if (checkedLockedObjects.contains(idWithFileNameWithPath)) 
                    {
                        busidAndFileNameVec.addElement(fileNode);                  
                    }             
                }
                Object[] busidAndFileNameObjects = busidAndFileNameVec.toArray();
                for (int i = 0; i < busidAndFileNameObjects.length; i++) {
                    IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl) busidAndFileNameObjects[i];
                    fileSelectionNode.deleteChild(fileNode);
                }
			}
        	catch(Exception exception)
        	{
        		clientDebugLog.printStackTrace(exception);
        	}        
        }  
        return fileSelectionNode;
    }
    
    /**
	 * Generates page selection node for the input refresh page.
	 * @param isImplicitSelection "true" to add the implicitly selected objects
	 * @return refresh page selection.
	 * @throws DSCClientException if error occurs while connecting to server
	 */
    public IEFXmlNode getRefreshPageSelection(String isImplicitSelection) 
    throws DSCClientException
    {
		IEFXmlNode fileSelectionNode = null;
    	try
    	{
            // Reads the page that createRefreshPage registered, so a page must have been created
            // first.
            IEFRefreshPage createdPage = (IEFRefreshPage)clientContext.getCommandController().getUIObject();

            fileSelectionNode = (IEFXmlNode)createdPage.getSelectedPageData();
            // If this is implicit update then we also need to download all the
            // objects selected implicitly.
            if("true".equals(isImplicitSelection))
            {	
                // The server's implicit selection is appended node by node to the explicit
                // selection.
                IEFXmlNode implicitNodeList = makeImplicitSelection(createdPage.getPageDataForImplicitExpansion());
                Enumeration nodes = implicitNodeList.elements();
                while (nodes.hasMoreElements()) 
                {
                    IEFXmlNodeImpl file = (IEFXmlNodeImpl) nodes.nextElement();
                    ((IEFXmlNodeImpl)fileSelectionNode).addNode(file);
                }
            }
    	}
    	catch(Exception exception)
    	{
    		String errorCause = "[RefreshHelper.getRefreshPageSelection]"
                    +" Failed during refresh operation. Error :" + exception.getMessage();
            clientDebugLog.logError(errorCause);
            DSCClientException.createException(exception.getMessage(),exception);
    	}
    	return fileSelectionNode;
    }
    
    /**
     * Downloads the local copy of file
     * @param fileSelectionNode node containing information about files to be downloaded
     * @return String representing complete status of download operation
     * @throws DSCClientException if error occurs while downloading
     */
    public String downloadFiles(IEFXmlNode fileSelectionNode) 
            throws DSCClientException
    {
        String isSuccessful = "";
        try
        {
            // Resets the per-call state, so the result lists always describe the latest
            // downloadFiles call only.
            duplicateFiles = new Vector();
            errorFileList = new Vector();
            
            Vector completeFileNodeList = new Vector();
            // Two lists are kept. fileListForDownlaodNode may hold several nodes for one selected
            // node because of the "|" split, while completeFileNodeList keeps the selected nodes
            // themselves for sorting the results.
            refreshedFilesNode = new IEFXmlNodeImpl(1);
            refreshedFilesNode.setName("files");
            IEFXmlNodeImpl fileListForDownlaodNode = new IEFXmlNodeImpl(1);
            fileListForDownlaodNode.setName("files");

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[RefreshHelper.downloadFiles] FilesList for download :"+fileSelectionNode.getXmlString());
            }
            Enumeration fileNodeEnum = fileSelectionNode.elements();
            while(fileNodeEnum.hasMoreElements())
            {
            	// The cancel check runs before each file, so a cancel stops the loop at the next
            	// file and raises the UserCanceledUpdate message through
            	// DSCClientException.createException.
            	if(isOperationCancelled)
                {
                    DSCClientException.createException(
                            clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"),
                            null);  
                }
                IEFXmlNodeImpl fileNode = null;
				try {
				                    
					fileNode = (IEFXmlNodeImpl)fileNodeEnum.nextElement();  
					
					// A node that already has downloadedpath is treated as a duplicate and is
					// copied later instead of being downloaded.
					IEFXmlNodeImpl downloadedpathNode = fileNode.getChildByName("downloadedpath");
					IEFXmlNodeImpl localCheckoutNode = fileNode.getChildByName("localcheckout");
					//If the file is already downloaded, don't add it to the download list,
					//instead add it to duplicate list
					if(downloadedpathNode == null)
					{
					    // Paths are rewritten only for local checkouts. MxPRO gets a new-revision
					    // file name in the same directory and never uses the temporary folder;
					    // other integrations go to the temp folder only when interactive and
					    // downloadFilesToTempLocation are both set. A node with no localcheckout
					    // child fails here and is recorded by the catch below.
					    if (localCheckoutNode.getFirstChild().getContent().equalsIgnoreCase("true")) 
					    {
					        if(integrationName.equalsIgnoreCase("MxPRO"))
							{
						        changeFilePathForProE(fileNode);
							}
							else if(isInteractive && downloadFilesToTempLocation)
							{
								changeFilePath(fileNode);
							}
						}
					    // The download node is built from the possibly rewritten path, while the
					    // selected node itself is kept for the later success and failure split.
					    addFileNodeForDownload(fileNode, fileListForDownlaodNode);                                      
					    completeFileNodeList.addElement(fileNode);
					}
					else
					duplicateFiles.addElement(fileNode);
				}
				catch (Exception exception)
				{
					String errorCause = "[RefreshHelper.downloadFiles] Failed while getting file. Error :"
						+ exception.getMessage();
					clientDebugLog.logError(errorCause);
					clientDebugLog.printStackTrace(exception);
					// Records the node's filenamewithpath, which may already be the rewritten
					// path.
					errorFileList.addElement(fileNode.getChildByName("filenamewithpath").getFirstChild().getContent());
				}
            }

            // The returned table lists the failed downloads by full path.
            // removedFailedFilesFromWSList then moves each selected node into either
            // refreshedFilesNode or errorFileList.
            Hashtable isDownloadFailed = downloadFilesFromServer(fileListForDownlaodNode); 
            removedFailedFilesFromWSList(refreshedFilesNode, completeFileNodeList,isDownloadFailed);
           
			boolean success = true;
			// moveFilesFromTempLocation returns false whenever its table exists, that is, as soon
			// as any refreshed node was seen. The status is then "false", and copying duplicates,
			// updating the working set and building the message are left to addMovedByCSE.
			if(isInteractive && downloadFilesToTempLocation)
			{
				if(!integrationName.equalsIgnoreCase("MxPRO"))
					success = moveFilesFromTempLocation();
			}
		
            if(success)
            {
            	copyDuplicateFiles();
                if(updateWorkingSet)
                {
                	updateWorkingSet(refreshedFilesNode);
                }
                String result = getStatusMessage();
                // The page is cleared only when the status is exactly "true". After a partial
                // failure the page stays registered with the controller.
                if("true".equals(result))
                {	
                    // Clean up the page data only when every file was refreshed.
                    cleanRefreshPageData();    
                }
                isSuccessful = result; 
            }
            else
            {
            	isSuccessful = "false";
            }
            // Permissions are synced after the working set update, and only for browser operations
            // with read-only behaviour and working set updates enabled.
            if(isBrowserOperation && globalConfigObject.isFileReadOnlyBehaviour() && updateWorkingSet)
            {
            	//this method will set the correct permissions here.
            	syncFilePermissionWithObjLockStatus(refreshedFilesNode);
            }
        }
        catch(Exception exception)
        {
                String errorCause = "[RefreshHelper.downloadFiles] Failed during refresh operation. Error :"
                    + exception.getMessage();
            clientDebugLog.logError(errorCause);
            DSCClientException.createException(exception.getMessage(), exception);
        }
        return isSuccessful;
    }

    /**
     * Cannot be undone within this class; it affects every later downloadFiles and addMovedByCSE
     * call on this instance.
     */
    public void disableUpdateWorkingSet() {
        this.updateWorkingSet = false;
    }
    
    /**
     * Prefers actualfilenamewithpath, the original location that changeFilePath records, over
     * filenamewithpath. A failed file's path goes to errorFileList; every other node joins
     * refreshedFilesNode.
     */
    private void removedFailedFilesFromWSList(IEFXmlNodeImpl refreshedFilesNode,
			Vector completeFileNodeList, Hashtable isDownloadFailed) {
	    int vecSize = completeFileNodeList.size();          
	    for(int counter = 0; counter < vecSize; counter++)
	    {
			IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)completeFileNodeList.elementAt(counter);
			IEFXmlNodeImpl fileNameWithPathNode = fileNode.getChildByName("actualfilenamewithpath");
			if(fileNameWithPathNode == null)
				fileNameWithPathNode = fileNode.getChildByName("filenamewithpath");

			String fileName  = fileNameWithPathNode.getFirstChild().getContent();
			if(isFileDownloadFailed(fileName,isDownloadFailed))
				errorFileList.addElement(fileName);
			else
				refreshedFilesNode.addNode(fileNode);
         }            
	}
    
	/**
	 * Splits the name from its directory and checks each "|" separated name on its own. For
	 * example, "C:\w\a.prt|b.prt" checks "C:\w\a.prt" and "C:\w\b.prt", and one failure marks the
	 * whole entry failed. A null table means nothing failed.
	 */
	private boolean isFileDownloadFailed(String fileName, Hashtable isDownloadFailed)
	{
		boolean isDownloadFailedFlag = false;
	    int index = fileName.lastIndexOf(File.separator);
	    String directoryName = fileName.substring(0,index+1);
	    String File = fileName.substring(index+1);
	    StringTokenizer fileTokens = new StringTokenizer(File,FILE_LIST_DELIM);
	    while(fileTokens.hasMoreElements())
		{
	    	String fileNameWithPathLocal = directoryName +(String)fileTokens.nextElement();
	    	if(isDownloadFailed != null && isDownloadFailed.containsKey(fileNameWithPathLocal))
	    		isDownloadFailedFlag = true;
		}		
		return isDownloadFailedFlag;
	}
    /** copies the duplicate files. 
    *   File can be duplicated in following snaarios
    * 	1. File is already downloaded
    *   2. User selected to notify on apply setting for Pro/E
    * **/
    private void copyDuplicateFiles()
    {
        // Builds "busid|filenamewithpath" keys for every refreshed node, so a duplicate that
        // points at a path already refreshed under the same id can be recognised below.
        ArrayList allRefreshedBusIds = new ArrayList();  		
        Enumeration fileNodeEnum = refreshedFilesNode.elements();
		while(fileNodeEnum.hasMoreElements())
		{
			IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)fileNodeEnum.nextElement();
			IEFXmlNodeImpl busIdNode = fileNode.getChildByName("busid");
			IEFXmlNodeImpl fileNameNode = fileNode.getChildByName("filenamewithpath"); 
			allRefreshedBusIds.add(busIdNode.getFirstChild().getContent()+
									FILE_LIST_DELIM+fileNameNode.getFirstChild().getContent());
		}
		
        IEFXmlNodeImpl refreshedFile = null;
        for (int counter = 0; counter < duplicateFiles.size(); counter++) 
        {
            try 
            {
            	refreshedFile = (IEFXmlNodeImpl)duplicateFiles.elementAt(counter);
                String refreshedfileNameWithPath = refreshedFile.getChildByName(
                            "downloadedpath").getFirstChild().getContent();
                String origFileName = refreshedFile.getChildByName(
                    "filenamewithpath").getFirstChild().getContent();
                String dummyFileName = refreshedFile.getChildByName("filename").
                            getFirstChild().getContent();
				// The source file failed to download, so the copy fails as well.
				if(errorFileList.contains(refreshedfileNameWithPath))
				{
					errorFileList.addElement(origFileName);
				}
				// Copy the downloaded file when it is located elsewhere.
                else if (!refreshedfileNameWithPath.equalsIgnoreCase(origFileName)) 
                {
                    clientDebugLog.logDebug("[RefreshHelper.copyDuplicateFiles] copying file. from: " + 
                            refreshedfileNameWithPath + " to: " + origFileName);
                    // When several names are packed into one entry, they are copied pairwise. For
                    // example, "C:\t\a.prt|b.prt" to "C:\w\a.prt|b.prt" copies C:\t\a.prt to
                    // C:\w\a.prt and C:\t\b.prt to C:\w\b.prt, stopping when either list runs out.
                    // indexOf > 0 means a leading "|" does not trigger the split.
                    if(refreshedfileNameWithPath.indexOf(FILE_LIST_DELIM) > 0){
						int index = refreshedfileNameWithPath.lastIndexOf(File.separator);
                		int index2 = origFileName.lastIndexOf(File.separator);
						
						String refreshfileNameWithPathLocal = refreshedfileNameWithPath.substring(0,index+1);
						String dummyfileName = refreshedfileNameWithPath.substring(index+1);
						String fileNameWithPathLocal = origFileName.substring(0,index2+1);
						String origfileName = origFileName.substring(index2+1);
						
						StringTokenizer refreshFileNames = new StringTokenizer(dummyfileName,FILE_LIST_DELIM);
						StringTokenizer FileNames = new StringTokenizer(origfileName,FILE_LIST_DELIM);
						   
						while(refreshFileNames.hasMoreElements() && FileNames.hasMoreElements()){
							String refreshedfileName = refreshFileNames.nextToken();
							String fileName = FileNames.nextToken();
							
							copyFile(refreshfileNameWithPathLocal+refreshedfileName,
									fileNameWithPathLocal+fileName,dummyFileName);
						}
                    }
                    else{
						copyFile(refreshedfileNameWithPath,origFileName,dummyFileName);
                    }
                    // A duplicate that was copied counts as refreshed.
                    this.refreshedFilesNode.addNode(refreshedFile);
                }
                else if (refreshedfileNameWithPath.equalsIgnoreCase(origFileName))
                {
                	// When source and target paths are the same, no copy is needed. The node is
                	// added only if its "busid|path" pair is not already refreshed, so the same
                	// file under a different id is still reported, but the same id and path are
                	// not reported twice.
                	String busId = refreshedFile.getChildByName("busid").getFirstChild().getContent();
                	String strToCheck = busId+FILE_LIST_DELIM+origFileName;
                	if(!allRefreshedBusIds.contains(strToCheck)){
	                	clientDebugLog.logDebug("[RefreshHelper.copyDuplicateFiles] Filepath and downloaded path are same with different ids, filePath : "+
	                			origFileName + " busid : "+busId);
	                    this.refreshedFilesNode.addNode(refreshedFile);
                	}
                }
            }
        catch(Exception exception)
        {
            String errorCause = "[RefreshHelper.copyDuplicateFiles] Failed while copying file. Error :"
                        + exception.getMessage();   
            clientDebugLog.logError(errorCause);
            clientDebugLog.printStackTrace(exception);
            // A failure is recorded against the duplicate's own filenamewithpath, and the loop
            // continues with the next duplicate.
            errorFileList.addElement(refreshedFile.getChildByName("filenamewithpath").getFirstChild().getContent());
        }
        }
    }
    
    /**
     * For MxPRO, the source is replaced by the latest version of fileName that proEUtil finds in
     * the source's directory. The copy goes byte by byte through unbuffered streams and overwrites
     * destPath.
     */
    private void copyFile(String sourcePath, String destPath, String fileName) throws Exception
    {
        File sourceLocationFile = new File(sourcePath);
        if(integrationName.equalsIgnoreCase("MxPRO"))
		{
			sourceLocationFile = proEUtil.findLatestVersionFile(fileName,sourceLocationFile.getParent());
		}
        InputStream srcSteam = new FileInputStream(sourceLocationFile);                    
        OutputStream destStream = new FileOutputStream(new File(destPath));
                                
        int c;
        while ((c = srcSteam.read()) >= 0)
        {
                destStream.write(c);
        }
        destStream.flush();
        destStream.close();
        srcSteam.close();
    }
    
    /**
     * Adds all the files that has been moved by Interactive Refresh operation
     * previously. In Interactive Refresh, the downloaded files are saved into
     * a temp folder next to the original location, from where they
     * would be moved to the actual location.
     * @param fileList node whose cadobjectlist holds the files selected by the user
     * to be moved from the temp location to original location.
     * @return "true" if all files were refreshed, else the error message
     * @throws DSCClientException if the operation fails
     */
    public String addMovedByCSE(IEFXmlNode fileList) 
    	throws DSCClientException
    {
    	// Settles files left in the temporary folder after the user picked which ones to keep.
    	// Selected files get their node path switched back to the actual location; unselected
    	// files become errors and leave the refreshed list. It then finishes the steps
    	// downloadFiles deferred and returns "true" or the error text.
    	String result = "";
    	try
    	{
			if(isOperationCancelled)
			{
				MCADException.createException(
						clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCanceledUpdate"),
						null);  
			}
            if (MCADAppletServletProtocol.DEBUG_BUILD) 
            {
                clientDebugLog.logDebug("[RefreshHelper.addMovedByCSE] fileListObj -> "+
                    fileList.getXmlString());
            }
			// Each selected path is normalised with File.getPath so it compares equal to the
			// normalised actualfilenamewithpath below.
			Enumeration nodes =  fileList.getChildByName("cadobjectlist").elements();
            Vector fileSelectionList = new Vector();
            while (nodes.hasMoreElements()) 
            {
                IEFXmlNodeImpl file = (IEFXmlNodeImpl) nodes.nextElement();
                String fullName = new File(file.getAttribute("filename")).getPath();
                fileSelectionList.addElement(fullName);
			}
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
			clientDebugLog.logDebug("[RefreshHelper.addMovedByCSE] refreshedFilesNode -> "+
						refreshedFilesNode.getXmlString());
			}

			// skipMove removes nodes from refreshedFilesNode, so walk a copy of its children
			Enumeration fileNodeEnum = new Vector(java.util.Collections.list(refreshedFilesNode.elements())).elements();
			while(fileNodeEnum.hasMoreElements())
			{
				IEFXmlNodeImpl fileNode = null;
				try
            	{
					fileNode = (IEFXmlNodeImpl)fileNodeEnum.nextElement();
					IEFXmlNodeImpl fileNameWithPathNode = fileNode.getChildByName("actualfilenamewithpath");
                	String fileName = "";
                	IEFXmlNodeImpl fileNameNode = fileNode.getChildByName("filename");
					if( (fileNameNode != null) && (fileNameNode.getFirstChild() != null) )
					{
						fileName = fileNameNode.getFirstChild().getContent();
					}

                	// Nodes without actualfilenamewithpath were never redirected to the temp
                	// folder, so they are left as they are.
                	if (fileNameWithPathNode != null) 
                	{
                		
                		// An unselected file with a non-empty filename is removed from the
                		// refreshed list and reported as failed. Otherwise moveFile is called with
                		// isWS false, which renames nothing on disk and only points the node back
                		// at its actual path.
                		if (!fileSelectionList.contains(new File(fileNameWithPathNode.
                				getFirstChild().getContent()).getPath()) && fileName != null 
						&& !fileName.equals( "" ))
                		{
                			skipMove(fileNode);
                        }
                        else
                		{
                            moveFile(fileNode, false);
                		}
                		
                		// Either way the file is taken off the table, so getMoveFailureNode no
                		// longer lists it.
                		if(tempLocationFileList.containsKey(fileNameWithPathNode.getFirstChild().getContent()))
                		{
                			//Moving successful. Remove it from temp location list
                			tempLocationFileList.remove(fileNameWithPathNode.getFirstChild().getContent());
                		}
                	}
            	}
            	catch(Exception de) 
            	{
					clientDebugLog.printStackTrace(de);
					errorFileList.addElement(fileNode.getChildByName("filenamewithpath").getFirstChild().getContent());
            	}
            }
            // The temporary folder is deleted first, then duplicates are copied from the refreshed
            // paths, then the working set is updated, the dialog closed and the status built from
            // errorFileList.
            deleteTempFolder();
            copyDuplicateFiles();

            if(updateWorkingSet) 
            {
                updateWorkingSet(refreshedFilesNode);
            } 
            closeModalDialog();
            result = getStatusMessage();
    	}
    	catch(Exception exception)
    	{
    		DSCClientException.createException(exception.getMessage(), exception);
    	}
        return result;
    }
    
    private void deleteTempFolder()
    {
    	try
    	{
    		// Deletes the folder's direct entries and then the folder itself. Failures are only
    		// logged, so a cleanup problem never stops a refresh or a cancel.
    		if(tempFilePath != null)
            {
                    File tempFile = new File(tempFilePath);
                    String[] files = tempFile.list();
                    for(int fileCount = 0; fileCount < files.length; fileCount ++)
                    {
                            (new File(tempFilePath + File.separator + files[fileCount])).delete();
                            clientDebugLog.logDebug("[RefreshHelper.deleteTempFolder] deleting file: " + files[fileCount]);
                    }
                    tempFile.delete();
                    clientDebugLog.logDebug("[RefreshHelper.deleteTempFolder] deleting folder: " + tempFilePath);
            }
    	}
    	catch(Exception exception)
    	{
    		String errorCause = "[RefreshHelper.deleteTempFolder] Failed while deleting temp directory. Error :"
                    + exception.getMessage();   
	        clientDebugLog.logError(errorCause);
	        clientDebugLog.printStackTrace(exception);
    	}
    }
    
    private void changeFilePathForProE(IEFXmlNodeImpl fileNode)
    {
        String fileNameWithPath = fileNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String fileName = fileNode.getChildByName("filename").getFirstChild().getContent();
        // Keeps the directory of filenamewithpath and replaces only the file name with the one
        // from IEFProEUtil.getNewRevFileName; the node is changed in place.
        String filePathNotification = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf(File.separator));
        String oldFileName = fileName;
        String newFileName = IEFProEUtil.getNewRevFileName(oldFileName,filePathNotification);     
        String fileNameWithPathLocal = filePathNotification + File.separator + newFileName;
        clientDebugLog.logDebug("[RefreshHelper.changeFilePathForProE]outFileNameWithPath = "+fileNameWithPathLocal);
        fileNode.getChildByName("filenamewithpath").getFirstChild().setContent(fileNameWithPathLocal);
    }
    
    private void changeFilePath(IEFXmlNodeImpl fileNode)
    {
        String fileNameWithPath = fileNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String fileName = fileNode.getChildByName("filename").getFirstChild().getContent();
        
        // The first file that needs the temp folder creates "notification_" followed by the
        // current time in milliseconds, inside its own directory. For example, "C:\w\a.prt" with
        // filename "a.prt" becomes filenamewithpath "C:\w\notification_<ms>\a.prt", and a new
        // actualfilenamewithpath child holds "C:\w\a.prt".
        if(tempFilePath == null)
        {
        	String filePathNotification = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf(File.separator));
        	tempFilePath = filePathNotification + File.separator + "notification_"+(new Date().getTime());
        	File tempFile = new File(tempFilePath);
        	tempFile.mkdir();
        	// getPath stores the path in File's own form, so later joins with File.separator match
        	// it.
        	tempFilePath = tempFile.getPath();
        }
        
        String fileNameWithPathLocal = tempFilePath + File.separator + fileName;    
        fileNode.getChildByName("filenamewithpath").getFirstChild().setContent(fileNameWithPathLocal);
        IEFXmlNodeImpl actualFileNameWithPathNode = new IEFXmlNodeImpl(1);
	    actualFileNameWithPathNode.setName("actualfilenamewithpath");
	    IEFXmlNodeImpl contentNode = new IEFXmlNodeImpl(4);
	    contentNode.setContent(fileNameWithPath);
	    actualFileNameWithPathNode.addNode(contentNode);
	    fileNode.addNode(actualFileNameWithPathNode);       
    }
    
    private void skipMove(IEFXmlNodeImpl fileNode) throws Exception {
        // Records the original location as failed and detaches the node from its parent, which is
        // refreshedFilesNode when called from addMovedByCSE.
        String fileNameWithPath = fileNode.getChildByName("actualfilenamewithpath").getFirstChild().getContent();
        errorFileList.addElement(fileNameWithPath);
        // addMovedByCSE walks a copy of refreshedFilesNode's children, so it sees every node.
        fileNode.getParentNode().deleteChild(fileNode);
    }
    
    private void moveFile(IEFXmlNodeImpl fileNode, boolean isWS) throws Exception {
        String tempFileNameWithPath = fileNode.getChildByName("filenamewithpath").getFirstChild().getContent();
        String fileNameWithPath = fileNode.getChildByName("actualfilenamewithpath").getFirstChild().getContent();
        String message = "[RefreshHelper.moveFile] moving file from " + tempFileNameWithPath;
        clientDebugLog.logDebug(message);
        // With isWS true, the temp file is renamed to its actual path, and a failed rename raises
        // CannotMoveTo with LOCATION set to the target.
        if(isWS) {
            File localFile = new File(tempFileNameWithPath);
            if(!localFile.renameTo(new File(fileNameWithPath)))
            {
                Hashtable stringParams = new Hashtable();
                stringParams.put("LOCATION",fileNameWithPath);
                
                DSCClientException.createException(
                        clientResourceBundle.getString("mcadIntegration.Applet.Message.CannotMoveTo", stringParams),                    null);
            }
        }
        String message2 = "[RefreshHelper.moveFile] file moved to " + fileNameWithPath;
        clientDebugLog.logDebug(message2);
        // In both modes, filenamewithpath ends up as the actual path, so the result lists and the
        // working set report the final location.
        fileNode.getChildByName("filenamewithpath").getFirstChild().setContent(fileNameWithPath);
    }
    
    private boolean moveFilesFromTempLocation() 
    {
    	clientDebugLog.logDebug("[RefreshHelper.moveFilesFromTempLocation] Started file move");
    	Enumeration fileNodeEnum = refreshedFilesNode.elements();  
        while(fileNodeEnum.hasMoreElements())
        {
        	IEFXmlNodeImpl fileNode =  (IEFXmlNodeImpl)fileNodeEnum.nextElement();
        	// The table is created lazily at the first refreshed node, even one without a temp
        	// path, and it lives on the instance across calls.
        	if(tempLocationFileList == null)
    			tempLocationFileList = new Hashtable();
    		
    		IEFXmlNodeImpl fileNameWithPathNode = fileNode.getChildByName("actualfilenamewithpath");
        	String fileName = "";
            IEFXmlNodeImpl fileNameNode = fileNode.getChildByName("filename");
            if( (fileNameNode != null) && (fileNameNode.getFirstChild() != null) )
            {
                fileName = fileNameNode.getFirstChild().getContent();
            }
            
			// Only nodes with a temp redirect and a non-empty filename are recorded, keyed by the
			// original path.
			if ((fileNameWithPathNode != null) && (fileName != null && !fileName.equals("") )) 
			{
				tempLocationFileList.put(fileNameWithPathNode.getFirstChild()
						.getContent(), fileNode);

			}
        }
        // Returns true only when the table is still null: no refreshed node was seen here and no
        // earlier call created it. In that case the temp folder is removed at once.
        if(tempLocationFileList == null)
        {
        	deleteTempFolder();
            return true;
        }
        else
        	return false;
    }   
    
	// Builds the list of files that could not be refreshed.
	public IEFXmlNodeImpl getResultErrorNode()
	{ 
		// Returns null when nothing failed. Otherwise each failed path becomes a cadobject whose
		// filename and dirname come from File.getName and File.getParent.
		if( (errorFileList != null) && (errorFileList.size() != 0))
		{
			IEFXmlNodeImpl errorObjectList = new IEFXmlNodeImpl(1);
			errorObjectList.setName("errorfiles");
			for (int counter = 0; counter < errorFileList.size(); counter ++) 
			{
				String fileNameWithPath = (String)errorFileList.elementAt(counter);
				
				File tempFile = new File(fileNameWithPath);
	        	String fileName = tempFile.getName();
	        	String dirName = tempFile.getParent();
	
				IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
				cadObject.setName("cadobject");
				
				Hashtable attributes = new Hashtable();
	            attributes.put("filename", fileName);
	            attributes.put("dirname", dirName);
	            cadObject.setAttributes(attributes);
	            errorObjectList.addNode(cadObject);
			}
			return errorObjectList;
		}
		else
			return null;
	}
	
	// Builds the list of refreshed files.
	public IEFXmlNodeImpl getResultSuccessNode()
	{
		// Reflects refreshedFilesNode, so it describes the latest downloadFiles or addMovedByCSE
		// result.
		return getCadObjectListNode(refreshedFilesNode);
	}
	
	public IEFXmlNodeImpl getCadObjectListNode(IEFXmlNode successFilesNode)
	{
		// Each refreshed node becomes a cadobject with filename, dirname, name, mxtype and
		// mxversion attributes. A node missing any required child fails, is logged and is left
		// out, and the remaining nodes are still processed.
		IEFXmlNodeImpl successObjectList = new IEFXmlNodeImpl(1);
        successObjectList.setName("cadobjectlist");
        Enumeration fileNodeEnum = successFilesNode.elements();
        while(fileNodeEnum.hasMoreElements())
        {
        	try 
        	{	
	        	IEFXmlNodeImpl file = (IEFXmlNodeImpl)fileNodeEnum.nextElement();
				
	        	String fileNameWithPath = file.getChildByName("filenamewithpath").
				getFirstChild().getContent();
	        	String physicalDir = file.getChildByName("filepath").
				getFirstChild().getContent();
	        	String objName = file.getChildByName("name").getFirstChild().getContent();
				String mxType = file.getChildByName("mxtype").getFirstChild().getContent();
				// Reads "mxversion", the same child name that other nodes in this class use.
				String mxVersion = file.getChildByName("mxversion").getFirstChild().getContent();
					
				String fileName = "";
				String dirName = "";
				IEFXmlNodeImpl fileNameNode = file.getChildByName("filename");
				if( (fileNameNode != null) && (fileNameNode.getFirstChild() != null) )
				{
					fileName = fileNameNode.getFirstChild().getContent();
				}
				// Nodes with an empty or missing filename are skipped entirely.
				if( fileName != null && !fileName.equals("") )
				{
					File tempFile = new File(fileNameWithPath);
					fileName = tempFile.getName();
					String parentName = tempFile.getParent();
					
					// Directory aliases
					if(clientContext.isDirectoryAliased(integrationName,physicalDir)) {
						fileName =  "[ALIAS|"+physicalDir +"]"+ fileNameWithPath;
					}
					// If the reverse map has an alias for the directory, dirname becomes, for
					// example, "[ALIAS|WORK]C:\w"; otherwise it stays the plain parent directory.
					if(directoryAliasMapForInteg !=null &&
										directoryAliasMapForInteg.containsKey(physicalDir)) {
						parentName = "[ALIAS|"+directoryAliasMapForInteg.get(physicalDir) +"]"+ physicalDir;	
					}
						dirName = parentName;
					
				
					IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
					cadObject.setName("cadobject");
	            
					Hashtable fileNodeAttributes = new Hashtable();
					fileNodeAttributes.put("filename", fileName);
					fileNodeAttributes.put("dirname", dirName);
					fileNodeAttributes.put("name", objName);
					fileNodeAttributes.put("mxtype", mxType);
					fileNodeAttributes.put("mxversion", mxVersion);
					cadObject.setAttributes(fileNodeAttributes);
					successObjectList.addNode(cadObject);
				}  
        	}
        	catch(Exception de) 
        	{
        		String errorCause = "[RefreshHelper.getCadObjectListNode] Failed while executing getCadObjectListNode() Error :"
                      + de.getMessage();   
                clientDebugLog.logError(errorCause);
                clientDebugLog.printStackTrace(de);
        		
        	}
        }
        return successObjectList;
	}
	
	// Builds the list of files left in the temp location and of the RFA files.
	public IEFXmlNodeImpl getMoveFailureNode()
	{
		// Lists every file still in tempLocationFileList and then every RFA node. The table must
		// exist, so moveFilesFromTempLocation must have seen at least one refreshed node.
		IEFXmlNodeImpl moveFailureNode = new IEFXmlNodeImpl(1);
        moveFailureNode.setName("cadobjectlist");
        Enumeration fileNodeEnum = tempLocationFileList.keys();
        while (fileNodeEnum.hasMoreElements()) 
        {
            String actualFileName = (String)fileNodeEnum.nextElement();
            IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl) tempLocationFileList.get(actualFileName);
            
			String name = fileNode.getChildByName("name").getFirstChild().getContent();
			String mxtype = fileNode.getChildByName("mxtype").getFirstChild().getContent();
			String mxversion = fileNode.getChildByName("mxversion").getFirstChild().getContent();
			String dirLocation = fileNode.getChildByName("filepath").getFirstChild().getContent();
            File tempFile = new File(actualFileName);
        	String fileName = tempFile.getName();
        	String dirName = tempFile.getParent();
			
			// Directory aliases
			if(directoryAliasMapForInteg !=null &&
							directoryAliasMapForInteg.containsKey(dirLocation)) {
							dirName = "[ALIAS|"+directoryAliasMapForInteg.get(dirLocation) +"]"+ dirLocation;	
			}
            // downloadedpath is set to the shared temp folder, where the downloaded copy is still
            // waiting.
            IEFXmlNodeImpl cadObject = getIndividualFailureNode(fileName, dirName, tempFilePath, name, mxtype, mxversion);
            
			moveFailureNode.addNode(cadObject);
        }
		
		if(rfaFileNodesList != null && rfaFileNodesList.size() > 0)
		{
			for(int i=0; i < rfaFileNodesList.size(); i++)
			{
				IEFXmlNodeImpl tempNode = (IEFXmlNodeImpl)rfaFileNodesList.elementAt(i);
				String displayName = tempNode.getChildByName("name").getFirstChild().getContent();
				String mxtype = tempNode.getChildByName("mxtype").getFirstChild().getContent();
				String mxversion = tempNode.getChildByName("mxversion").getFirstChild().getContent();
				// RFA entries use the raw filepath as dirname with no alias marker, and an empty
				// downloadedpath.
				IEFXmlNodeImpl cadObject = getIndividualFailureNode(
						tempNode.getChildByName("filename").getFirstChild().getContent(), 
						tempNode.getChildByName("filepath").getFirstChild().getContent(), 
						"", displayName, mxtype, mxversion);
	        	moveFailureNode.addNode(cadObject);
			}
		}
		
		return moveFailureNode;
	}
	
	private IEFXmlNodeImpl getIndividualFailureNode(String fileName, String dirName, String downloadedPath, 
														String name, String mxtype, String mxversion)
	{
		IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
        cadObject.setName("cadobject");
        
        // Hashtable rejects null values, so all six arguments must be non-null or put throws.
        Hashtable attributes = new Hashtable();
		attributes.put(
				"filename",
				fileName);
		attributes.put("dirname", dirName);
		attributes.put("downloadedpath", downloadedPath);
		attributes.put("name", name);
		attributes.put("mxtype", mxtype);
		attributes.put("mxversion", mxversion);
        cadObject.setAttributes(attributes);
        
        return cadObject;
	}
	
	/*
	 * This method generates error message from errorFileList.
	 */
    private String getStatusMessage()
    {
		// "true" when nothing failed. Otherwise the CannotRefreshFiles message followed by one
		// path per line; for example, two failures give "<msg>\nC:\w\a.prt\nC:\w\b.prt\n".
		String result = "true";
		if( (errorFileList != null) && (errorFileList.size() > 0) )
		{
    		String errorMessage = clientResourceBundle.
    			getString("mcadIntegration.Applet.Message.CannotRefreshFiles");
				result = errorMessage +"\n";
			for (int counter = 0; counter < errorFileList.size(); counter ++) 
			{
				String fileNameWithPath = (String)errorFileList.elementAt(counter);
				result = result + fileNameWithPath + "\n";
			}
		}
		return result;
    }
    
    /**
	 * Implicitly expands assemblies in input file selection list 
	 * and returns list of objects similar to the input list.
	 * @param fileSelectionObjects page data for implicit expansion
	 * @return node containing the implicitly selected files
	 * @throws DSCClientException
	 */
    public IEFXmlNode makeImplicitSelection(Hashtable fileSelectionObjects) throws DSCClientException
    {
        // Sends the page's implicit-expansion data to the server and returns the node of files it
        // selected implicitly. Errors are reported with the logged cause as the message.
        IEFXmlNodeImpl implicitList = null;
        try
        {      
            String commandsServletURL = clientContext.getCommandsServletURL();
            String userHardlinkDir = clientContext.getUserHardlinkDirectory();
            
            Hashtable translatorRequestParameters = new Hashtable();
            translatorRequestParameters.put("Command", "implicitSelectForRefresh");
            translatorRequestParameters.put("IntegrationName",integrationName);
            translatorRequestParameters.put("UserHardlinkDir",userHardlinkDir);
            translatorRequestParameters.put("IsOSWindows",isOSWindows);
            
            implicitList = (IEFXmlNodeImpl)appletServletCommunicator.uploadObjectToServerWithPinging(
                    commandsServletURL, fileSelectionObjects, translatorRequestParameters, isUseZipOn);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[RefreshHelper.makeImplicitSelection] Implicit selection node -> " + 
                    implicitList.getXmlString());
            }
        }
        catch(Exception exception)
        {
            String errorCause = "[RefreshHelper.makeImplicitSelection]"
                   +" Failed while downloading file from server. Error :" + exception.getMessage();
            clientDebugLog.logError(errorCause);
            DSCClientException.createException(errorCause, exception);
        }   
        return implicitList; 
    }
    /**
     * Constructs file list for download and downloads the files from server.
     * @param fileList Object list for download
     * @return table of the files whose download failed
     * @throws DSCClientException if an error occurs while connecting to server
     */
    public Hashtable downloadFilesFromServer(IEFXmlNode fileList) throws DSCClientException
    {
        Hashtable isDownloadFailed = null;
        try
        {
        	// Reset on every call, so getMoveFailureNode only lists the RFA files of the latest
        	// download.
        	rfaFileNodesList = new Vector();
        
			// Check the number of children and setup progress bar
			int maxProgressBarCount = fileList.getChildCount();
			
			if (MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[RefreshHelper:downloadFilesFromServer]Initial FilesListNode :" + fileList.getXmlString());
			}
        	
			if(!fileTransferHandler.isProgressBarDisabled())
			{
				uiManager.showProgressBar("progessWindowType=FileTransfer&metaMaxCount=0&fileMaxCount="+ maxProgressBarCount, true);
			}
			
			Hashtable localCheckInFilesList= new Hashtable();
			Hashtable RFAFilesTable =  new Hashtable();
			Enumeration filesList = fileList.elements();
			while (filesList.hasMoreElements()) 
			{	
				IEFXmlNode file = (IEFXmlNode) filesList.nextElement();
				String busId = file.getChildByName("busid").getFirstChild().getContent();
				String formatName = file.getChildByName("formatname").getFirstChild().getContent();
				String fileName = file.getChildByName("filename").getFirstChild().getContent();
				String fileNameWithPath = file.getChildByName("filenamewithpath").getFirstChild().getContent();
				String isLocalCheckOut = file.getChildByName("localcheckout").getFirstChild().getContent();
				String fileLocationName = file.getChildByName("filepath").getFirstChild().getContent();
				Vector fileLine = new Vector();
				// A blank file name means the node is neither downloaded nor sent as RFA.
				if(null != fileName && !"".equals(fileName) && fileName.trim().length() > 0 )
				{
					fileLine.addElement(busId);
					fileLine.addElement(formatName);
					fileLine.addElement(fileName);		
					
					// Permissions are changed before the download and each change is recorded in
					// changedPermissionFileNameList for the reset below.
					if(globalConfigObject.isFileReadOnlyBehaviour() && getIsBrowserOperation())
                	{
                    	dscClientUtil.setFilePermission(fileName, fileLocationName, changedPermissionFileNameList,integrationName);
                	}
					// Only the exact string "true" counts as local checkout here, while
					// downloadFiles compares case-insensitively. Everything else goes to the RFA
					// table, keyed by full path.
					if(isLocalCheckOut.equals("true") )
					{
					    localCheckInFilesList.put(fileNameWithPath,fileLine);   
					}
					else
					{
						rfaFileNodesList.addElement(file);
						RFAFilesTable.put(fileNameWithPath, fileLine);
					}
				}
			}
			IEFEFCSClientHelper iefEFCSHelper = new IEFEFCSClientHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);
			// The result is the failure table that downloadFiles checks by full path through
			// isFileDownloadFailed.
			isDownloadFailed = iefEFCSHelper.checkoutFiles(localCheckInFilesList, true);
			if(globalConfigObject.isFileReadOnlyBehaviour() && getIsBrowserOperation())
            {
				dscClientUtil.resetFilePermission(changedPermissionFileNameList);
            }
			// RFA files are sent with an empty hardlink-removal list, so this request only handles
			// the captured names.
			if(RFAFilesTable.size()>0)
			{
				Vector handleHardlinks = new Vector();
				Hashtable downLoadedFileTable = iefEFCSHelper.getCapturedFileNamesFileNamesTable(RFAFilesTable);
				sendRequestForRapidFileAccessFileHandling(downLoadedFileTable,handleHardlinks);  	    		
			}            
        }
        catch(Exception exception)
        {
        	if(globalConfigObject.isFileReadOnlyBehaviour() && getIsBrowserOperation())
            {
        		dscClientUtil.resetFilePermission(changedPermissionFileNameList);
            }
        	String errorCause = "[RefreshHelper.downloadFilesFromServer]"
                   +" Failed while downloading file from server. Error :" + exception.getMessage();
            clientDebugLog.logError(errorCause);
            DSCClientException.createException(exception.getMessage(), exception);
        }
        finally
        {
            // The progress bar is closed on success and on failure, but only if it was opened.
            if(!fileTransferHandler.isProgressBarDisabled())
			{
				uiManager.closeProgressBar();
			}
        }
        return isDownloadFailed;
    }
    /**
     * Updates the working set for the given list of refreshed objects.
     * @param fileList node containing information about files to be updated.
     * @return the status returned by the server.
     * @throws DSCClientException if error occurs while updating working set.
     */
    public String updateWorkingSet(IEFXmlNode fileList) 
            throws DSCClientException
    {
    	String updateStatus = "";
        try
        {      
            // Sends the refreshed file list and returns the server's status string unchanged.
            // Errors are reported with the logged cause as the message.
            String commandsServletURL = clientContext.getCommandsServletURL();
            
            Hashtable parameters = new Hashtable();
            parameters.put("Command", "updateWorkingSetForRefresh");
            parameters.put("IntegrationName",integrationName);
            parameters.put("IsOSWindows",isOSWindows);
            
            updateStatus = (String)appletServletCommunicator.
            	uploadObjectToServerWithPinging(commandsServletURL,fileList,
            			parameters,isUseZipOn);
        }
        catch(Exception exception)
        {   
            String errorCause = "[RefreshHelper.updateWorkingSet]"
                    +" Failed while creating updating working set. Error :" + exception.
                    getMessage();
            clientDebugLog.logError(errorCause);
            DSCClientException.createException(errorCause, exception);
        }    
        return updateStatus;
    }
    /**
     * Cancels the refresh operation.
     */
    @Override
    public void cancelPageCreation()
    {	
    	// Progress bar cancel requests take the same path as an explicit cancel.
    	cancelOperation();
    }
    /**
     * Cancels the refresh operation.
     */
    public void cancelOperation()
    {
        try
        {	
        	// The flag is raised first, so loops that are still running stop at their next check,
        	// even if a later cleanup step fails.
        	this.isOperationCancelled = true;
			// Each cancel flag in the context is raised only when the matching transfer component
			// exists.
			if(fileTransferHandler != null)
			{
				clientContext.setIsFileTransferOperationCancelled();
			}
			if(appletServletCommunicator != null)
			{
				clientContext.setIsMetadataOperationCancelled();
			}
			if(tempFilePath != null)
    		{
    			deleteTempFolder();
    		}
			closeModalDialog();
			
			// Removes the registered page and closes the progress window. Any failure in the steps
			// is only logged.
			clientContext.getCommandController().removeUIObject();
			uiManager.closeProgressWindow();			
        }
        catch(Exception exception)
        {
        	String errorCause = "[RefreshHelper.cancelOperation] Failed while execting cancelOperation(). Error :"
                       + exception.getMessage();   
	        clientDebugLog.logError(errorCause);
	        clientDebugLog.printStackTrace(exception);
        }        
    }
    
    /*
     *The method clears all the refresh page related data, 
     * setting it to uninitialized. 
     */
	private void cleanRefreshPageData()
    {
        // Drops the registered page. A garbage collection is then requested unless the client runs
        // in process.
        clientContext.getCommandController().removeUIObject();
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
        	System.gc();  
        }
    }

	public void setInteractiveRefresh (boolean interactiveRefresh)
	{
		this.isInteractive = interactiveRefresh;
	}
	
	
    /**
     * Copies the fields a download needs into one or more new "file" nodes appended to
     * newFileNode. The selected node itself is not changed.
     */
    private void addFileNodeForDownload(IEFXmlNodeImpl originalFileNode, IEFXmlNodeImpl newFileNode)
    {
	    	String originalFamilyId = null;  	
	    	String instanceHasFile = null;
	    	String originalBusIdNode = originalFileNode.getChildByName("busid").getFirstChild().getContent();
	    	IEFXmlNodeImpl originalFamilyIdNode = originalFileNode.getChildByName("familyid");
	      
	    	if(originalFamilyIdNode != null)
	    	{
	    		IEFXmlNodeImpl contentNode = originalFamilyIdNode.getFirstChild();
	    		if(contentNode != null)
	    			originalFamilyId = contentNode.getContent();
	    	}
	    	String originalFormatName = originalFileNode.getChildByName("formatname").getFirstChild().getContent();
	    	String originalFileNodeName = originalFileNode.getChildByName("filename").getFirstChild().getContent(); 
	    	String originalFileNameWithPath = originalFileNode.getChildByName("filenamewithpath").getFirstChild().getContent();
			
			String originalLocalCheckout = originalFileNode.getChildByName("localcheckout").getFirstChild().getContent();
		
	    	String originalMXType = originalFileNode.getChildByName("mxtype").getFirstChild().getContent();
	    	String originalObjName = originalFileNode.getChildByName("name").getFirstChild().getContent();
	    	String originalMxVersion = originalFileNode.getChildByName("mxversion").getFirstChild().getContent();
			String originalFilePath = originalFileNode.getChildByName("filepath").getFirstChild().getContent();
	    	
	    	IEFXmlNodeImpl instanceHasFileNode = originalFileNode.getChildByName("instancehasfile");
	
	    	if(instanceHasFileNode != null)
	        {
	       	 	IEFXmlNodeImpl contentNode = instanceHasFileNode.getFirstChild();
	            if(contentNode != null)
	            	instanceHasFile = contentNode.getContent();
	        }
	    	String capturedFileName = "";
	    	// When a familyid is present and instancehasfile is not "true", the family id is used
	    	// as the busid for the download instead of the object's own id.
	    	if(originalFamilyId != null && !originalFamilyId.equals("") )
	    	{
	    		if(instanceHasFile == null || !instanceHasFile.equals("true") )
	    		{
	    			originalBusIdNode = originalFamilyId;
	    		}
	    	}
	    	if(originalFileNode.getChildByName("capturedfilename") != null)
	    	{
	    		capturedFileName = originalFileNode.getChildByName("capturedfilename").getFirstChild().getContent();
	    	}
	    	// Several names joined by "|" are split into one node per name in the same directory.
	    	// For example, "a.prt|b.prt" with path "C:\w\a.prt|b.prt" gives nodes "C:\w\a.prt" and
	    	// "C:\w\b.prt". indexOf > 0 means a name that starts with "|" is not split.
	    	if(originalFileNodeName.indexOf(FILE_LIST_DELIM) > 0)
			{
	    		// Several file names joined by "|": one file node per name
	    		String tempFileNameWithPath = originalFileNameWithPath.substring(0,originalFileNameWithPath.lastIndexOf(File.separator));
	    		StringTokenizer fileNameTokens = new StringTokenizer(originalFileNodeName,FILE_LIST_DELIM);
	    		StringTokenizer capturedFileTokens = new StringTokenizer(capturedFileName,FILE_LIST_DELIM);
	    		while(fileNameTokens.hasMoreTokens())
	    		{
	    			String tempFileName = (String)fileNameTokens.nextToken();
	    			String tempFileNameWithPath_PRO = tempFileNameWithPath + File.separator + tempFileName; 
	    			String tempCaptureName = null;
	    			// Captured names are paired with file names by position, so a non-empty
	    			// capturedfilename must hold at least as many "|" tokens as filename.
	    			if(capturedFileName != null && !capturedFileName.equals(""))
	    			{
	    				tempCaptureName = capturedFileTokens.nextToken();
	    			}
	    			
	    			IEFXmlNode newfileNode = new IEFXmlNodeImpl(1);
	    			newfileNode.setName("file");
	    			
	    			IEFXmlNode busIdNewFileNode = new IEFXmlNodeImpl(1);
	    			busIdNewFileNode.setName("busid");
	    			IEFXmlNode busIdContentNode = new IEFXmlNodeImpl(4);
	    			busIdContentNode.setContent(originalBusIdNode);
	    			busIdNewFileNode.addNode(busIdContentNode);
	    			
	    			IEFXmlNode formatNameNewFileNode = new IEFXmlNodeImpl(1);
	    			formatNameNewFileNode.setName("formatname");
	    			IEFXmlNode formatNameContentNode = new IEFXmlNodeImpl(4);
	    			formatNameContentNode.setContent(originalFormatName);
	    			formatNameNewFileNode.addNode(formatNameContentNode);
	    			
	    			IEFXmlNode fileNameNewFileNode = new IEFXmlNodeImpl(1);
	    			fileNameNewFileNode.setName("filename");
	    			IEFXmlNode fileNameContentNode = new IEFXmlNodeImpl(4);
	    			fileNameContentNode.setContent(tempFileName);
	    			fileNameNewFileNode.addNode(fileNameContentNode);
					
					IEFXmlNode fileLocationNameNewFileNode = new IEFXmlNodeImpl(1);
	                fileLocationNameNewFileNode.setName("filepath");
	    			IEFXmlNode fileLocationNameContentNode = new IEFXmlNodeImpl(4);
	                fileLocationNameContentNode.setContent(originalFilePath);
	                fileLocationNameNewFileNode.addNode(fileLocationNameContentNode);
	    			
	    			IEFXmlNode filenameWithPathNewFileNode = new IEFXmlNodeImpl(1);
	    			filenameWithPathNewFileNode.setName("filenamewithpath");
	    			IEFXmlNode filenameWithPathContentNode = new IEFXmlNodeImpl(4);
	    			filenameWithPathContentNode.setContent(tempFileNameWithPath_PRO);
	    			filenameWithPathNewFileNode.addNode(filenameWithPathContentNode);
					
					IEFXmlNode localCheckOutNewFileNode = new IEFXmlNodeImpl(1);
	    			localCheckOutNewFileNode.setName("localcheckout");
	    			IEFXmlNode localCheckOutNode = new IEFXmlNodeImpl(4);
	    			localCheckOutNode.setContent(originalLocalCheckout);
	    			localCheckOutNewFileNode.addNode(localCheckOutNode);
	    		
	    			IEFXmlNode mxNameNewFileNode = new IEFXmlNodeImpl(1);
	    			mxNameNewFileNode.setName("name");
	    			IEFXmlNode mxNameNode = new IEFXmlNodeImpl(4);
	    			mxNameNode.setContent(originalObjName);
	    			mxNameNewFileNode.addNode(mxNameNode);
	                
	    			IEFXmlNode mxTypeNewFileNode = new IEFXmlNodeImpl(1);
	    			mxTypeNewFileNode.setName("mxtype");
	    			IEFXmlNode mxTypeNode = new IEFXmlNodeImpl(4);
	    			mxTypeNode.setContent(originalMXType);
	    			mxTypeNewFileNode.addNode(mxTypeNode);
	    			
	    			IEFXmlNode mxVersionNewFileNode = new IEFXmlNodeImpl(1);
	    			mxVersionNewFileNode.setName("mxversion");
	    			IEFXmlNode mxVersionNode = new IEFXmlNodeImpl(4);
	    			mxVersionNode.setContent(originalMxVersion);
	    			mxVersionNewFileNode.addNode(mxVersionNode);
					
	                // Every new node carries the same nine children, and capturedfilename is added
	                // only when a captured name exists.
	                newfileNode.addNode(busIdNewFileNode);
	                newfileNode.addNode(formatNameNewFileNode);
	                newfileNode.addNode(fileNameNewFileNode);
	                newfileNode.addNode(filenameWithPathNewFileNode);
					newfileNode.addNode(localCheckOutNewFileNode);
	                newfileNode.addNode(mxNameNewFileNode);
					newfileNode.addNode(mxTypeNewFileNode);
					newfileNode.addNode(mxVersionNewFileNode);
	                newfileNode.addNode(fileLocationNameNewFileNode);
	                
			        if(tempCaptureName != null)
			        {
         		       	IEFXmlNode capturedFileNameNewFileNode = new IEFXmlNodeImpl(1);
           		       	capturedFileNameNewFileNode.setName("capturedfilename");
	                   	IEFXmlNode capturedfileNameContentNode = new IEFXmlNodeImpl(4);
		               	capturedfileNameContentNode.setContent(tempCaptureName);
	        	        capturedFileNameNewFileNode.addNode(capturedfileNameContentNode);
	        	        newfileNode.addNode(capturedFileNameNewFileNode);
			        }
	                
	    			newFileNode.addNode(newfileNode);
	    		}
	    	}
	    	else
	    	{
	    		IEFXmlNode fileNode = new IEFXmlNodeImpl(1);
	    		fileNode.setName("file");
	    		
	    		IEFXmlNode busIdNewFileNode = new IEFXmlNodeImpl(1);
	    		busIdNewFileNode.setName("busid");
	    		IEFXmlNode busIdContentNode = new IEFXmlNodeImpl(4);
	    		busIdContentNode.setContent(originalBusIdNode);
	    		busIdNewFileNode.addNode(busIdContentNode);
	    		
	    		IEFXmlNode formatNameNewFileNode = new IEFXmlNodeImpl(1);
	    		formatNameNewFileNode.setName("formatname");
	    		IEFXmlNode formatNameContentNode = new IEFXmlNodeImpl(4);
	    		formatNameContentNode.setContent(originalFormatName);
	    		formatNameNewFileNode.addNode(formatNameContentNode);
	    		
	    		IEFXmlNode fileNameNewFileNode = new IEFXmlNodeImpl(1);
	    		fileNameNewFileNode.setName("filename");
	    		IEFXmlNode fileNameContentNode = new IEFXmlNodeImpl(4);
	    		fileNameContentNode.setContent(originalFileNodeName);
	    		fileNameNewFileNode.addNode(fileNameContentNode);
				
				IEFXmlNode fileLocationNameNewFileNode = new IEFXmlNodeImpl(1);
				fileLocationNameNewFileNode.setName("filepath");
				IEFXmlNode fileLocationNameContentNode = new IEFXmlNodeImpl(4);
				fileLocationNameContentNode.setContent(originalFilePath);
	            fileLocationNameNewFileNode.addNode(fileLocationNameContentNode);
				
	    		IEFXmlNode filenameWithPathNewFileNode = new IEFXmlNodeImpl(1);
	    		filenameWithPathNewFileNode.setName("filenamewithpath");
	    		IEFXmlNode filenameWithPathContentNode = new IEFXmlNodeImpl(4);
	    		filenameWithPathContentNode.setContent(originalFileNameWithPath);
	    		filenameWithPathNewFileNode.addNode(filenameWithPathContentNode);
				
				IEFXmlNode localCheckOutNewFileNode = new IEFXmlNodeImpl(1);
	    		localCheckOutNewFileNode.setName("localcheckout");
	    		IEFXmlNode localCheckOutNode = new IEFXmlNodeImpl(4);
	    		localCheckOutNode.setContent(originalLocalCheckout);
	    		localCheckOutNewFileNode.addNode(localCheckOutNode);
	    		
				IEFXmlNode mxNameNewFileNode = new IEFXmlNodeImpl(1);
	    		mxNameNewFileNode.setName("name");
	    		IEFXmlNode mxNameNode = new IEFXmlNodeImpl(4);
	    		mxNameNode.setContent(originalObjName);
	    		mxNameNewFileNode.addNode(mxNameNode);
                
				IEFXmlNode mxTypeNewFileNode = new IEFXmlNodeImpl(1);
	    		mxTypeNewFileNode.setName("mxtype");
	    		IEFXmlNode mxTypeNode = new IEFXmlNodeImpl(4);
	    		mxTypeNode.setContent(originalMXType);
	    		mxTypeNewFileNode.addNode(mxTypeNode);
				
				IEFXmlNode mxVersionNewFileNode = new IEFXmlNodeImpl(1);
	    		mxVersionNewFileNode.setName("mxversion");
	    		IEFXmlNode mxVersionNode = new IEFXmlNodeImpl(4);
	    		mxVersionNode.setContent(originalMxVersion);
	    		mxVersionNewFileNode.addNode(mxVersionNode);
	
	    		fileNode.addNode(busIdNewFileNode);
	    		fileNode.addNode(formatNameNewFileNode);
	    		fileNode.addNode(fileNameNewFileNode);
	    		fileNode.addNode(filenameWithPathNewFileNode);
				fileNode.addNode(localCheckOutNewFileNode);
	    		fileNode.addNode(mxNameNewFileNode);
				fileNode.addNode(mxTypeNewFileNode);
				fileNode.addNode(mxVersionNewFileNode);
				fileNode.addNode(fileLocationNameNewFileNode);
	    		
	            if(capturedFileName != null && !capturedFileName.equals(""))
	            {
	                IEFXmlNode capturedFileNameNewFileNode = new IEFXmlNodeImpl(1);
					capturedFileNameNewFileNode.setName("capturedfilename");
	                IEFXmlNode capturedfileNameContentNode = new IEFXmlNodeImpl(4);
	                capturedfileNameContentNode.setContent(capturedFileName);
	                capturedFileNameNewFileNode.addNode(capturedfileNameContentNode);
	                fileNode.addNode(capturedFileNameNewFileNode);  
	            }
	            
	            newFileNode.addNode(fileNode);
	        }
    }
    
	/**
	 * Sends the RFA request to the rapid-file-access servlet. The payload is a Vector holding the
	 * name table first and the hardlink-removal list second, in that order.
	 */
	private void sendRequestForRapidFileAccessFileHandling(Hashtable hashedUCCFilenameFileNameTable,Vector removeHardLinksList) throws Exception
	{
	                
        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[RefreshHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "+hashedUCCFilenameFileNameTable);
            clientDebugLog.logDebug("[RefreshHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "+removeHardLinksList);
        }
        
		String appletServletURL = clientContext.getRapidFileAccessServletURL();
		String userName = clientContext.getUserName();
		
		if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
			clientDebugLog.logDebug("[RefreshHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "+appletServletURL);
			clientDebugLog.logDebug("[RefreshHelper.sendRequestForRapidFileAccessFileHandling] UserName : "+userName);
        }
		
		Vector handleRFAFilesData = new Vector();
		handleRFAFilesData.addElement(hashedUCCFilenameFileNameTable);
		handleRFAFilesData.addElement(removeHardLinksList);
		
		Hashtable handleRFAFilesRequestParameters = new Hashtable();
		handleRFAFilesRequestParameters.put("Command", "handleRFARequest");
		handleRFAFilesRequestParameters.put("IntegrationName",integrationName);
		handleRFAFilesRequestParameters.put("UserName",userName);
		// The debug flag travels as "true" or "false" text.
		handleRFAFilesRequestParameters.put("mcadIntegration.DebugFlag",
                                String.valueOf(clientContext.isDebugEnabled()));
		
    	// The start and end markers in the performance log surround the whole request.
    	performanceLog.log("REFRESH_RFA_REQUEST_START");
    	// The return value is not used.
        appletServletCommunicator.uploadObjectToServerWithPinging(appletServletURL, handleRFAFilesData, 
    			handleRFAFilesRequestParameters, false);
        performanceLog.log("REFRESH_RFA_REQUEST_END");
	}


    /**
	 * Sets the local checkout flag for the input files and downloads them.
	 * @param samFileList file list to download
	 * @return status of the download operation
	 * @throws Exception
	 */
	public String downloadFilesForWSM(IEFXmlNode samFileList) 
	throws Exception
	{		
		// The localcheckout children must be set before downloadFiles reads them, and a node
		// without one would be recorded as failed.
		setLocalCheckoutAttributeForRFA(samFileList);	
		return downloadFiles(samFileList);	
	}
	
	public String removeHardlinks(String cadObjectListXML) throws Exception{

		String returnString ="false";
		try
		{
			// Collects the filename of each child of the parsed list as the removal list, and
			// sends it with an empty name table. Returns "true" once the request was sent.
			Vector handleHardlinksVec = new Vector();
			// Empty table: only hardlink removal is requested.
			Hashtable handleHardLinkTable = new Hashtable();
			IEFXmlNode samFileListNode =  MCADXMLUtils.parse(cadObjectListXML, clientContext.getCharset());
			Enumeration samFileList = samFileListNode.elements();
			while (samFileList.hasMoreElements()) 
			{	
				IEFXmlNodeImpl file = (IEFXmlNodeImpl) samFileList.nextElement();
                String filename = file.getChildByName("filename").getFirstChild().getContent();
                handleHardlinksVec.add(filename);
			}
			sendRequestForRapidFileAccessFileHandling(handleHardLinkTable,handleHardlinksVec);
			returnString = "true";
		}
		catch(Exception genEx)
		{
			String errorCause = "[RefreshHelper.removeHardlinks]Eception:"
				+ genEx.getMessage();
			clientDebugLog.logError(errorCause);
			DSCClientException.createException(errorCause, genEx);
		}
		return returnString ;
	}
	
	/**
	 * Sets local checkout attribute for the input files to "false" if
	 * the files are present in the user's hardlink directory and to "true"
	 * otherwise.
	 * @param samFileListNode file list for which local checkout attribute needs
	 * to be modifed.
	 */
	public void setLocalCheckoutAttributeForRFA(IEFXmlNode samFileListNode) 
	throws Exception
	{
		try
		{
			// A file whose path starts with the user's hardlink directory is not checked out
			// locally. For example, with directory "C:\hl", "C:\hl\a.prt" gets "false" and
			// "D:\w\a.prt" gets "true". An empty directory marks every file "true".
			String systemAreaDir = clientContext.getUserHardlinkDirectory();
			Enumeration samFileList = samFileListNode.elements();
			while (samFileList.hasMoreElements()) 
			{	
				IEFXmlNodeImpl file = (IEFXmlNodeImpl) samFileList.nextElement();
				String fileNameWithPath = file.getChildByName("filenamewithpath").
									getFirstChild().getContent();
				String localCheckout = "true";
				if(fileNameWithPath != null && !systemAreaDir.equals("") 
						&& fileNameWithPath.startsWith(systemAreaDir))
				{
					localCheckout = "false";
				}
				IEFXmlNodeImpl localCheckoutNode = new IEFXmlNodeImpl(1);
				localCheckoutNode.setName("localcheckout");
				IEFXmlNodeImpl contentNode = new IEFXmlNodeImpl(4);
				contentNode.setContent(localCheckout); 
				localCheckoutNode.addNode(contentNode);
				// A new localcheckout child is appended whether or not the node already has one.
				file.addNode(localCheckoutNode);
			}
		}
		catch(Exception genEx)
		{
			String errorCause = "[RefreshHelper.setLocalCheckoutAttributeForRFA] Eception:"
				+ genEx.getMessage();
			clientDebugLog.logError(errorCause);
			DSCClientException.createException(errorCause, genEx);
		}
	}

    /**
     * Splits the file selection into the items not locked by the current user
     * and the names of the locked ones.
     * 
     * @param fileSelectionNode
     * @return Hashtable with the unlocked file node under "UNLOCKEDFILELIST" and
     * the newline separated locked file names under "LOCKEDFILELIST"
     */
    private Hashtable getOnlyUnLockedItems(IEFXmlNode fileSelectionNode)
    {
    	// Splits the selection by the islockedbycurrentuser flag. Unlocked nodes are moved into a
    	// new node, and locked names are joined by newlines; for example, a.prt and b.prt give
    	// "a.prt\nb.prt". An exception is only logged, so both results may be partial.
    	Hashtable returnTable = new Hashtable();
    	StringBuffer lockedFileNameBuffer = new StringBuffer();
    	IEFXmlNode unlockedFileNode = new IEFXmlNodeImpl(1);
    	
        try
        {
        	Enumeration fileNodeEnum = fileSelectionNode.elements();
            while(fileNodeEnum.hasMoreElements())
            {
                IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)fileNodeEnum.nextElement();
                String isLockedByCurrentUser = fileNode.getChildByName("islockedbycurrentuser").
                				getFirstChild().getContent();
                if(!isLockedByCurrentUser.equalsIgnoreCase("true"))
                {
                	unlockedFileNode.addNode(fileNode);
                }
                else
                {
                	if(lockedFileNameBuffer.length() != 0)
                		lockedFileNameBuffer.append("\n");
                    lockedFileNameBuffer.append(fileNode.getChildByName("filename").getFirstChild().getContent());
                }
            }
        }
        catch(Exception exception)
        {
        	clientDebugLog.printStackTrace(exception);
        }        
        
        returnTable.put("UNLOCKEDFILELIST", unlockedFileNode);
        returnTable.put("LOCKEDFILELIST", lockedFileNameBuffer.toString());
        
        return returnTable;
    }
    
	/*
	The following methods shall concern the popup dialog showing file name, 
	object name and included full path of the locked files selected for
	refreshing and give the option of whether to download these files to the
	user's workspace or not
	*/
	public String getLockedItemsPageContentForRefresh(IEFXmlNode fileNodeList)
	{
		// Builds one HTML table row per file locked by the current user. Each row has a checked
		// checkbox named "busid$path", the object name and the displayed path. An empty string
		// means nothing is locked.
		StringBuffer returnContent = new StringBuffer();
		
		try
		{
			Enumeration	fileNodesEnum = fileNodeList.elements();
			while(fileNodesEnum.hasMoreElements())
			{
				IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl) fileNodesEnum.nextElement();
				String isLockedByCurrentUser = fileNode.getChildByName("islockedbycurrentuser").
						getFirstChild().getContent();
				if(isLockedByCurrentUser.equalsIgnoreCase("true"))
				{
					String id = fileNode.getChildByName("busid").getFirstChild().getContent();
		        	String mxObjectName = fileNode.getChildByName("name").getFirstChild().getContent();
		        	String fileName  = fileNode.getChildByName("filename").getFirstChild().getContent();
		        	String filePath = fileNode.getChildByName("filepath").getFirstChild().getContent();
		        	// Show the alias instead of the directory when there is one
		        	String aliasedFilePath = filePath;
		        		// The display shows the alias in place of the directory, while the
		        		// checkbox name keeps the real path so it matches the keys that
		        		// filterUnselectedLockedItems compares.
		        		if(directoryAliasMapForInteg!=null && directoryAliasMapForInteg.containsKey(filePath)){
		        		     aliasedFilePath = (String)directoryAliasMapForInteg.get(filePath);
		        	}
		        	// Several names packed with "|" give one row each, all carrying the same
		        	// object name and id.
		        	if(fileName.indexOf(FILE_LIST_DELIM) != -1)
		        	{
		        		StringTokenizer tokens = new StringTokenizer(fileName,FILE_LIST_DELIM);
		        		while(tokens.hasMoreTokens())
		        		{
		        			String fileNameToken = tokens.nextToken();
		        			String fileNameWithPath = filePath + File.separator + fileNameToken;
                                        String aliasedFileNameWithPath = aliasedFilePath + File.separator + fileNameToken;
		        			String fileNameWithPathAndBusId = id + "$" + fileNameWithPath;
		        			returnContent.append("<tr><td align=\"center\">");
		        			returnContent.append("<input type=\"checkbox\" checked name=\"");
		        			returnContent.append(escapeHtml(fileNameWithPathAndBusId));
		                    returnContent.append("\"");
		                    returnContent.append(" onclick= \"checkSelection('busId')\"");
		                    returnContent.append("></td><td align=\"left\" name=\"name\">");
		                    returnContent.append(escapeHtml(mxObjectName));              
		                    returnContent.append("</td><td align=\"left\" name=\"fileNameWithPath\">");
		                        returnContent.append(escapeHtml(aliasedFileNameWithPath));            
		                    returnContent.append("</td></tr>");
		        		}
		        	}
		        	else
		        	{
						String fileNameToken = fileName;
		        		String fileNameWithPath = filePath + File.separator + fileNameToken;
                                String aliasedfileNameWithPath = aliasedFilePath  + File.separator + fileNameToken;
		        		String fileNameWithPathAndBusId = id + "$" + fileNameWithPath;
		
		        		returnContent.append("<tr><td align=\"center\">");
		        		returnContent.append("<input type=\"checkbox\" checked name=\"");
		        		returnContent.append(escapeHtml(fileNameWithPathAndBusId));
		                returnContent.append("\"");
		                returnContent.append(" onclick= \"checkSelection('busId')\"");
		                returnContent.append("></td><td align=\"left\" name=\"name\">");
		                returnContent.append(escapeHtml(mxObjectName));              
		                returnContent.append("</td><td align=\"left\" name=\"fileNameWithPath\">");
		                returnContent.append(escapeHtml(aliasedfileNameWithPath));
		                returnContent.append("</td></tr>");
		        	}	
				}
			}		
		}
        catch(Exception exception)
        {
        	clientDebugLog.printStackTrace(exception);
        }  
        return returnContent.toString(); 
	}
	
	// Escapes text placed into the HTML of the confirmation dialog.
	private static String escapeHtml(String text)
	{
		// Replaces the five HTML-special characters with entities and leaves all other characters
		// as they are; for example, a<b"c becomes a&lt;b&quot;c. Null is returned as null.
		if(text == null)
			return text;
		StringBuffer escaped = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	public void showRefreshLockItemsConfirmationDialog(String lockedItemContent) throws DSCClientException
	{
		// The browser dialog receives the integration name and the prepared rows.
		String jsFunctionName = "showRefreshLockItemsConfirmDialog";
        String[] params = {integrationName,lockedItemContent};
        uiManager.callJavaScriptMethod(jsFunctionName, params);
	}

	public void setDownloadFilesToTempLocation (boolean downloadNotify)
	{
		// Only takes effect for interactive refreshes of integrations other than MxPRO.
		this.downloadFilesToTempLocation = downloadNotify;
	}
	

	/**
	 * Sets the permission of each file in every one of its working set
	 * locations according to the file's makefilereadonly value.
	 * @param samFileListNode
	 */
	protected void syncFilePermissionWithObjLockStatus(IEFXmlNode samFileListNode)
	{
		// For each file, applies its makefilereadonly value to every "|" separated working set
		// location. A node without workingsetlocationlist gets no calls, and a node with an empty
		// filename is skipped.
		Enumeration samFileList = samFileListNode.elements();
		while (samFileList.hasMoreElements()) 
		{	
			IEFXmlNode file = (IEFXmlNode) samFileList.nextElement();
			
			String fileName = file.getChildByName("filename").getFirstChild().getContent(); 
            String workingSetLocationList = "";
            if(null != file.getChildByName("workingsetlocationlist")){ 
             workingSetLocationList = file.getChildByName("workingsetlocationlist").getFirstChild().getContent();
            }
			String makeFilereadOnly = file.getChildByName("makefilereadonly").getFirstChild().getContent();
			
			if(null != makeFilereadOnly && !("".equalsIgnoreCase(fileName)))
			{
				StringTokenizer tokenizedWSList = new StringTokenizer(workingSetLocationList,FILE_LIST_DELIM);
				while(tokenizedWSList.hasMoreElements())
				{
				    String tokendFileName = (String)tokenizedWSList.nextElement();
					dscClientUtil.setFilePermission(fileName,tokendFileName,makeFilereadOnly,integrationName);
				}
			}
		}
	}
	
	/**
	 * This method sets operation kind to browser operation
	 * @param status
	 */
	public void setIsBrowserOperation(boolean status) {
		// Together with the read-only behaviour in the global configuration, this controls the
		// permission handling in downloadFilesFromServer and downloadFiles.
		isBrowserOperation = status;
	}
		
	
	/**
	 * This method gets operation kind.
	 * @return boolean (true incase of browser operation)
	 */
	public boolean getIsBrowserOperation() {
	return isBrowserOperation;	
	}
}
