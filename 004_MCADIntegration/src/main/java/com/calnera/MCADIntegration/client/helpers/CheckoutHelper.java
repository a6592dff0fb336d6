/*
 * Drives the client side of checkout and download-structure for one integration. A page request is
 * built from the user's selection, and the server's tree-table page is stored in the command
 * controller so that version, view, expand and reset calls can refine it. When the user submits,
 * checkoutFiles checks the disk for existing files, may block on an overwrite dialog, and sends
 * the request. downloadSelectedFiles (or processMetadataAndFileTickets) then plans which files to
 * fetch, gets FCS tickets, downloads in bulk, commits with file modification stamps and cleans up.
 * Fields such as workingDirFromNode, aliasDir, serverHashCodeTable and the dialog lists carry
 * state from the earlier steps into the later ones, so the steps must run in that order on the
 * same helper. Local recognition (LRD) files are written afterwards when the integration is
 * enabled for them.
 */
package com.calnera.MCADIntegration.client.helpers;

import static com.calnera.MCADIntegration.utils.MCADAppletServletProtocol.DEBUG_BUILD;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/************************************************************************************
 Helper class to handle all requests associated with Checkout.
 It gets called from both command handler and UI.
 It checks the configured file path for local existence of files and 
 sends request to the server for the remaining
 files only to download.
 *************************************************************************************/

public class CheckoutHelper implements IEFProgressBarListener {
    // The context set at the time of the helper object creation
    protected DSCClientContext clientContext = null;
    // Used to do the syncronous calls of interation/httpServlet (for meta data, tickets etc)
    protected DSCClientServerCommunicator   appletServletCommunicator = null;
    // Used to download the actual    files
    protected DSCFileTransferHandler    fileTransferHandler = null;
    // Used to communicate with the browser client user/UI
    protected DSCUIManager uiManager = null;
    // to update the command status
    protected DSCClientCommandController commandController = null;
    //Used to get i18n text and other properties from properties file.
    protected DSCClientResourceBundle   clientResourceBundle = null;
    //Used to log into client log file
    protected MCADLogger  clientDebugLog = null;
    //Used to log into client performance log file
    protected DSCClientPerformanceLog performanceLog = null;
  //Used to generate hashcode
    protected DSCClientHashCodeUtil hashCodeUtil = null;
    //FCS Applet Helper used for getting ticket
    private IEFEFCSClientHelper fcsAppletHelper = null;
    //Global config object
    protected MCADGlobalConfigObject    globalConfigObject = null;
    //Local config object with user preferences
    protected MCADLocalConfigObject     localConfigObject = null;
    //To support multi integration
    protected String integrationName = null; 
    //To support silent mode
    protected boolean   isSilentMode = false;
    //Does the response from the server will be ZIP encoded
    protected boolean  isUseZipOn = false;
    //Should we use rapid file access (hardlinks)
    protected boolean isRapidFileAccessEnabled = false;
    //Should we use progressive loadon
    protected boolean    isProgressiveLoadingEnabled = false;
    //Indicates whether its structure download or checkout
    protected boolean isDownloadStructure = false;
    
    /**
     * Set through isVersionedObject(String). An empty value keeps the isVersionedObject parameter
     * out of the checkout frame URL. Any value is copied into the isversionedobject attribute of
     * every cadobject in the page request.
     */
    protected String isVersionedObject = "";
    
    /**
     * Only the exact text "true" counts as opening from a baseline. In that case sBaselineId is
     * added to the page request packet, to each cadobject node and to the frame parameters.
     */
    protected String  sIsBaselineOpen = "";
	protected String  sBaselineId = "";
	
	public String getsIsBaselineOpen() {
		return sIsBaselineOpen;
	}
	public void setsIsBaselineOpen(String sIsBaselineOpen) {
		this.sIsBaselineOpen = sIsBaselineOpen;
	}
	public String getsBaselineId() {
		return sBaselineId;
	}
	public void setsBaselineId(String sBaselineId) {
		this.sBaselineId = sBaselineId;
	}

    //Used to get abort the processing of checkout
    private boolean checkoutCancelled = false;
    
    //Used to cache the values for server's respone for hash code Table
    protected Hashtable   serverHashCodeTable = null;
    //Vector to store only valid existing file list, will be used in the hash
    //    matching process
    protected  Vector existingFileList = null;  
    //Vector to store only valid existing file list paths, will be used as
    //  lookup table for planned for download files
    protected  Vector existingFilePathList = null; 
    //used to store the unselected business object ids in the
    // overwrite confirmation dialog
    protected Vector  unselectedBusIDsListFromConfirmDialog = null;
    // used to store the unselected file names in the overwrite 
    //confirmation dialog
    protected Vector  unselectedFileNamesListFromConfirmDialog = null;
    //used to store the existing file names selected for download
    protected Vector existingFileNameList = null;
    //used to store the changed read only storage directory file permissions
    protected Vector  changedPermissionFileNameList = null;
    //used to store the local files to be deleted
    private Vector localFilesToDeleteForHardLinks     = null;
  //used to store the hard link file names created in the user hardlink directory
    private Vector hardLinksCreated = null;
    //used to store the alias directory name
    private String aliasDir = null;
    //flag to decide whether the user confirms delete of local files to
    // be deleted
    private boolean userConfirmsDeleteLocalFilesDialog = false;
    
    /**
     * Sent to the server as the IsCDMCommand text ("true" or "false") by checkoutFiles and
     * checkoutMetadataAndTicket.
     */
    public    boolean    isCdmCheckoutEx         = false;
    
    /**
     * Receives every file name passed to a populateSelectedExistingFilesForNode variant. Nothing
     * here clears it, so names from several checks accumulate and repeats are kept.
     * getCheckoutFileList hands out this same list object.
     */
    private ArrayList checkoutFileList    = new ArrayList();  
    
    /**
     * Passed to the commit step, which sends it as IGNORELOCKFAILUER. The empty default is
     * non-null, so the key is sent even when setIgnoreLockFailure was never called.
     */
    protected String ignoreLockFailure_CheckoutEx =  "";
    //Used to set the file attributes for read only storages
    protected DSCClientUtil dscClientUtil = null;
    /**
     * Localized command name, substituted as COMMANDNAME into error messages. setDownloadStructure
     * replaces it with the download-structure name.
     */
    public String commandName = "";
    /**
     * Read once in the constructor. LRD files are written only when this property, trimmed, equals
     * integrationName exactly.
     */
    protected String   lrdPropertiesEntry = "";
    
    /**
     * Attribute on a cadobject that holds the phid of its parent. The LRD code finds the parent in
     * a phid-to-node map built from the same list.
     */
    public final String CONNECTED_PARENTID = "connectedParentid";
    
    /**
     * Working directory of the node most recently visited by populateSelectedExistingFiles. Later
     * path computations fall back to it whenever a node has no dirname: download keys, hash-table
     * keys, local status checks and MxPRO renames. It therefore carries over between calls and
     * reflects the last node read, not the node being processed.
     */
    protected String workingDirFromNode = "";
    
	/**
	 * Collaborators are taken from the context, and the per-integration flags are read once here,
	 * so a helper keeps the settings it was created with. The FCS helper is built on the same
	 * communicator and transfer handler, so ticket requests and downloads share one server
	 * channel.
	 */
	public CheckoutHelper(String integrationName,
					DSCClientServerCommunicator appletServletCommunicator,
					DSCFileTransferHandler fileTransferHandler, 
					DSCClientContext clientContext) throws DSCClientException {
		this.integrationName = integrationName;
		this.clientContext = clientContext;
		hashCodeUtil = new DSCClientHashCodeUtil(clientContext);
		this.serverHashCodeTable = new Hashtable();
		this.existingFileList = new Vector();
		this.existingFilePathList = new Vector();
		existingFileNameList  = new Vector();
		// unselectedBusIDsListFromConfirmDialog is not created here.
		// checkCheckoutFilesExistingOnDisk waits while it is null, and userConfirmedOverWrite ends
		// that wait by assigning a vector.
		unselectedFileNamesListFromConfirmDialog = new Vector();
		// Collects the files whose permission setFilePermission changed while downloads were
		// planned. The download paths pass this list to resetFilePermission after the transfer,
		// and the server-failure path passes it as well.
		this.changedPermissionFileNameList = new Vector();
		this.uiManager = clientContext.getUIManager();
		this.commandController = clientContext.getCommandController();
		this.clientResourceBundle = clientContext.getResourcebundle();
		this.clientDebugLog = clientContext.getDebugLogger();		
		this.performanceLog = clientContext.getPerformanceLogger();

		this.appletServletCommunicator = appletServletCommunicator;
		this.fileTransferHandler = fileTransferHandler;
		this.fcsAppletHelper = new IEFEFCSClientHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);		
		localConfigObject = clientContext.getLCO();
		// The zip flag travels with every uploadObjectToServerWithPinging call for page and
		// checkout data. Rapid file access comes from the global config, while progressive loading
		// is a per-user local setting.
		isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
		globalConfigObject = clientContext.getGCO(integrationName,Boolean.valueOf(true));
		isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();		
		isProgressiveLoadingEnabled = localConfigObject.isProgressiveLoadingEnabled(integrationName);
		dscClientUtil = new DSCClientUtil();
		commandName = clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout");
		// Compared against integrationName by createLRDFile; createSuccessResponse reads the same
		// property again.
		lrdPropertiesEntry =  clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
		clientDebugLog.logDebug ("[CheckoutHelper.CheckoutHelper] CheckoutHelper created...");
	}
	
	/**
	 * This method is called from clientCommandController on the user task
	 * on getting a request
	 * for valid checkout objectID(s) 
	 * @param objectID external selection content in icef format
	 * @return String - validated checkout content returned by the server
	 */
	public String getValidCheckoutObjectID(String objectID) {
	    // Stays empty when the request fails, because every exception below is logged and
	    // swallowed. Callers get "" rather than an error.
	    String sValidObjectIDDetails = "";
	    if(DEBUG_BUILD)
	    	clientDebugLog.logDebug ("[CheckoutHelper.getValidCheckoutObjectID] ObjectID:" +objectID);
		try {
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command",
								"getValidCheckoutObjectID");
			checkoutRequestContent.put("IntegrationName",integrationName);
			checkoutRequestContent.put("ArgCheckoutContent",objectID);
			
			// The reply is cast to String. A reply of another type raises ClassCastException,
			// which the catch turns into the empty result as well.
			sValidObjectIDDetails =(String)appletServletCommunicator.uploadObjectToServer(null,null,checkoutRequestContent);
			if(DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckoutHelper.getValidCheckoutObjectID] ValidObjectIDDetails : "+ sValidObjectIDDetails);
		} catch (Exception ex) {
			clientDebugLog.logError("[CheckoutHelper.getValidCheckoutObjectID] Failed while get valid checkout objectID. Error :" + ex.getMessage());
			clientDebugLog.printStackTrace(ex);
		}
		return sValidObjectIDDetails;
	}
	
	/**
     * This method opens the checkout page.
     *
     * @return String checkoutPageContent
     */
	public String generateCheckoutPage(String checkoutDetailString) throws DSCClientException  {
	    if(DEBUG_BUILD)
	    	clientDebugLog.logDebug ("[CheckoutHelper.generateCheckoutPage] BOID string is:" +checkoutDetailString);
		String checkoutPageContent = "";
		
		try {
			performanceLog.log("CHECKOUT_START");
			// The tree-table window opens before the server call, so the catch block has a window
			// to close if the page cannot be built. The mode name passed selects
			// download-structure or checkout.
			if(isDownloadStructure) 
				this.uiManager.openTreeTableWindow(integrationName, "DownloadStructure");
			else
				this.uiManager.openTreeTableWindow(integrationName, "Checkout");
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command","getCheckoutPageContent");
			checkoutRequestContent.put("IntegrationName",integrationName);
			// Download-structure requests skip the license check. The version, view and expand
			// requests of this helper add the same flag.
			if(isDownloadStructure)
				checkoutRequestContent.put("IgnoreLicenseCheck","true");
				
			// getCheckoutPageRequestPacket parses the detail string and can throw on a malformed
			// one. That exception lands in the catch below.
			IEFXmlNode checkoutRequestPacket = getCheckoutPageRequestPacket(checkoutDetailString);

			this.performanceLog.log("CHECKOUT_PAGE_CREATION_START");
			// The page object is stored in the controller before the frame script runs. The
			// version, view, expand, reset and progress-bar code later reads it back through
			// getUIObject.
			IEFCheckoutPage checkoutPageObject = 
				(IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
		
			// Set the checkouPage in the commandController
			commandController.setTreeTableUIObject(clientContext,checkoutPageObject);
			StringBuffer parameters = new StringBuffer("integrationName=");
			parameters.append(integrationName);
			parameters.append("&downloadStructure=");
			parameters.append(new Boolean(isDownloadStructure).toString());
			if(!"".equalsIgnoreCase(isVersionedObject)) {
				parameters.append("&isVersionedObject=");
				parameters.append(isVersionedObject);
			}
			// Baseline open
			if("true".equals(getsIsBaselineOpen())) {
			    parameters.append("&fromBaselineOpen=");
			    parameters.append("true");
			    parameters.append("&baselineId=");
			    parameters.append(getsBaselineId());
			}
			
			this.uiManager.callJavaScriptMethod("writeCheckoutFrame",new String[]{parameters.toString()});			
			this.performanceLog.log("CHECKOUT_PAGE_CREATION_END");
		} 
		
		catch (Exception objCommonException) {
			// On failure the window is closed and the error goes to createManagedException. The
			// message code is the download-structure one or the checkout one, chosen by
			// isDownloadStructure.
			clientDebugLog.logError("[CheckoutHelper.generateCheckoutPage] Failed while creating checkout page. Error :" + objCommonException.getMessage());
			this.uiManager.closeTreeTableWindow();
			if(isDownloadStructure)
				DSCClientException.createManagedException("IEF0041200156", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200156"),objCommonException);
			else
				DSCClientException.createManagedException("IEF0041200150", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200150"),objCommonException);
		} 
		// The result is the empty string. The page reaches the browser through writeCheckoutFrame,
		// not through this return value.
		return checkoutPageContent;
	}
	
	 /**
	  * Silent variant: it opens no window, writes no frame and adds no license-check flag. It
	  * stores the page object in the controller and also returns it, so a caller without a UI can
	  * read the tree directly.
	  */
	 public IEFCheckoutPage generateCheckoutPageForSilentMode(String checkoutDetailString) throws DSCClientException {
			IEFCheckoutPage checkoutPageObject = null;		
			try {			
				Hashtable checkoutRequestContent = new Hashtable();
				checkoutRequestContent.put("Command","getCheckoutPageContent");
				checkoutRequestContent.put("IntegrationName",integrationName);				
				IEFXmlNode checkoutRequestPacket = getCheckoutPageRequestPacket(checkoutDetailString);
				
				this.performanceLog.log("CHECKOUT_PAGE_CREATION_START");
				checkoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);			
				// Set the checkouPage in the commandController
				commandController.setTreeTableUIObject(clientContext,checkoutPageObject);				
				this.performanceLog.log("CHECKOUT_PAGE_CREATION_END");
			} 
			
			catch (Exception objCommonException) {
				clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForSilentMode] Failed while creating checkout page. Error :" + objCommonException.getMessage());	
				this.uiManager.closeTreeTableWindow();
				Hashtable values = new Hashtable();
				values.put("COMMANDNAME",commandName);
				DSCClientException.createManagedException("IEF0041200150", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200150",values),objCommonException);
			} 
			return checkoutPageObject;
		}
	
	
	
	/**
     * This method is reset page
     *
     * @return String checkoutPageContent
     */
   public String resetCheckoutPage(String downloadStructure) throws DSCClientException  {
	    if(DEBUG_BUILD)
	    	clientDebugLog.logDebug ("[CheckoutHelper.resetCheckoutPage] BOID string is:" +downloadStructure);
		String checkoutPageContent = "";
		
		try {
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command","getCheckoutPageContent");
			checkoutRequestContent.put("IntegrationName",integrationName);
			
			// Works on the page already stored by generateCheckoutPage. That page's original
			// request packet is reused and edited in place, so the reset also applies to later
			// requests built from the same packet.
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
			// Builds the query string for an activity-style progress bar with zero meta and file
			// maxima: "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0".
			StringBuffer progressInfo = new 
					StringBuffer("progessWindowType=");
			progressInfo.append("ActivityBar&");
			progressInfo.append("metaMaxCount=");
			progressInfo.append("0&");
			progressInfo.append("fileMaxCount=");
			progressInfo.append("0");
			uiManager.showProgressBar(progressInfo.toString(),false);
			IEFXmlNode checkoutRequestPacket = checkoutPageObject.checkoutRequestPacket;
			
			IEFXmlNodeImpl cadobjectListNode = ((IEFXmlNodeImpl) checkoutRequestPacket.getChildByName("cadobjectlist"));
			// Every cadobject in the stored request is pointed back at the As-Built lateral view
			// with no vertical view; this is what makes the call a reset.
			for (Enumeration e = cadobjectListNode.elements();e.hasMoreElements();) {
				IEFXmlNode cadObjectNode = (IEFXmlNode) e.nextElement();				
				cadObjectNode.setAttributeValue("appliedlateralview","As-Built");
				cadObjectNode.setAttributeValue("appliedverticalview","None");
			}		
			
			
			this.performanceLog.log("CHECKOUT_PAGE_CREATION_START");
			// The server reply replaces the local variable. The new object, not the old page,
			// receives lateralViewName and becomes the controller's UI object.
			checkoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);			
			checkoutPageObject.lateralViewName = "As-Built";
			// Set the checkouPage in the commandController
			commandController.setTreeTableUIObject(clientContext,checkoutPageObject);
			uiManager.closeProgressBar();
			
			StringBuffer parameters = new StringBuffer("integrationName=" + integrationName);
			// Boolean(String) yields true only for "true" in any letter case. "TRUE" gives
			// downloadStructure=true, while "yes" or null gives false.
			parameters.append("&downloadStructure=" + new Boolean(downloadStructure).toString());
							
			this.uiManager.callJavaScriptMethod("writeCheckoutFrame",new String[]{parameters.toString()});			
			this.performanceLog.log("CHECKOUT_PAGE_CREATION_END");
		} 
		
		catch (Exception objCommonException) {
			clientDebugLog.logError("[CheckoutHelper.resetCheckoutPage] Failed while creating checkout page. Error :" + objCommonException.getMessage());
			this.uiManager.closeTreeTableWindow();
			Hashtable values = new Hashtable();
			values.put("COMMANDNAME",commandName);
			DSCClientException.createManagedException("IEF0041200150", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200150",values),objCommonException);
		} 
		return checkoutPageContent;
	}
	
 public String resolveFamilyVersionConflict(String checkoutDetailString) throws DSCClientException  {
		String checkoutPageContent = "";
		
		try {
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
			// The conflict data gathered by the page is sent back unchanged. The reply is a table
			// of tables whose values, once flattened, are parsed by userConfirmedFamilyConflict.
			Vector familyConflictServerData = checkoutPageObject.getFamilyConflictServerData();
			
			if(DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckoutHelper.resolveFamilyVersionConflict] .....");

			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command","resolveFamilyVersionCheckoutConflict");
			checkoutRequestContent.put("IntegrationName",integrationName);
			checkoutRequestContent.put("FamilyConflictServerData",familyConflictServerData);		
			
			
			// Sent without zip encoding, unlike the page requests. The reply is cast straight to
			// Hashtable.
			Hashtable familyConflictReturnedTable 	 = (Hashtable) appletServletCommunicator.uploadObjectToServerWithPinging(null,null,checkoutRequestContent,false);
			String conflictPageContent = getFamilyConflictValues(familyConflictReturnedTable);
			// The resolved values are applied to the stored page object directly. The method
			// itself returns "".
			userConfirmedFamilyConflict(conflictPageContent); 
		} 
		
		catch (Exception objCommonException) {
			clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForVersion] Failed while creating checkout page. Error :" + objCommonException.getMessage());
			DSCClientException.createManagedException("IEF0041200151", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200151"),objCommonException);
		} 
		return checkoutPageContent;
	}

 
 /**
  * Values are concatenated in Hashtable enumeration order, with no separator added and the keys
  * dropped. For userConfirmedFamilyConflict to split the result, each value must already carry its
  * own '|' delimiters. Example: inner values "a=1|" and "b=2|" give "a=1|b=2|" or "b=2|a=1|".
  */
 private String getFamilyConflictValues(Hashtable hashtable) throws DSCClientException {
	 StringBuffer sBuff = new StringBuffer();
	 Enumeration keys = hashtable.keys();
		Hashtable innerTable;
	 while(keys.hasMoreElements())
	 {
		String key = (String)keys.nextElement();
		innerTable = (Hashtable)hashtable.get(key);
		Enumeration keys1 = innerTable.keys();
		while(keys1.hasMoreElements())
		{
			String key1 = (String)keys1.nextElement();
			sBuff.append((String)innerTable.get(key1));
		}
	 }
	return sBuff.toString();
}
 
 /**
  * Splits "k1=v1|k2=v2" on '|' and cuts each token at its first '='. "r=A|s=B" becomes {r=A, s=B},
  * and "k=a=b" keeps "a=b" as the value. A token without '=' makes substring(0, -1) throw
  * StringIndexOutOfBoundsException. StringTokenizer skips empty tokens, and a repeated key keeps
  * its last value.
  */
 public void userConfirmedFamilyConflict(String resolvedData) {
	    Hashtable resolvedRevisionValue = new Hashtable();
		StringTokenizer st = new StringTokenizer(resolvedData, "|");
		while (st.hasMoreTokens()) {
			String value = (String) st.nextElement();
			resolvedRevisionValue.put(value.substring(0,value.indexOf('=')),value.substring(value.indexOf('=') + 1));			
		}
		IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
		checkoutPageObject.processFamilyConflictResolvedData(resolvedRevisionValue);
	}
 
 
    /**
     * This method refreshes the checkout page for the selected version.
     *
     * @return String checkoutPageContent
     */
	public String generateCheckoutPageForVersion(String checkoutDetailString) throws DSCClientException {
		String checkoutPageContent = "";
		
		try {		
			// The version, view, revision-conflict and expand requests share one pattern. Each
			// resends the page's selected data with the selected table name, then merges the reply
			// into the existing page object instead of replacing it.
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();		
			IEFXmlNode checkoutRequestPacket = (IEFXmlNode)checkoutPageObject.getSelectedPageData();
			
			if(DEBUG_BUILD)
				clientDebugLog.logDebug ("[CheckoutHelper.generateVersionCheckoutPage] CheckoutRequestPacket :" +checkoutRequestPacket.getXmlString());
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command", "getCheckoutPageLateralNavigationContent");
			checkoutRequestContent.put("IntegrationName", integrationName);
			checkoutRequestContent.put("ArgSelectedTable", checkoutPageObject.selectedTable);
			
			if(isDownloadStructure)
				checkoutRequestContent.put("IgnoreLicenseCheck","true");
			
			IEFCheckoutPage versionCheckoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
			// The version, view and revision refreshes all pass false for both flags. Only node
			// expansion passes true as the third flag.
			checkoutPageObject.synchronizeTreeTableObject(versionCheckoutPageObject,false,false);
			
		} 
		
		catch (Exception objCommonException) {
			clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForVersion] Failed while creating checkout page. Error :" + objCommonException.getMessage());
			DSCClientException.createManagedException("IEF0041200151", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200151"),objCommonException);
			} 
		return checkoutPageContent;
	}
	
	/**
     * This method is get revision conflict data
     *
     * @return String checkoutPageContent
     */
	public String getResolvedRevisionConflictData(String revisionData) throws DSCClientException {
		String checkoutPageContent = "";
		
		try {		
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();		
			IEFXmlNode checkoutRequestPacket = (IEFXmlNode)checkoutPageObject.getSelectedPageData();
			
			if(DEBUG_BUILD)
				clientDebugLog.logDebug ("[CheckoutHelper.getResolvedRevisionConflictData] CheckoutRequestPacket :" +checkoutRequestPacket.getXmlString());
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command", "getCheckoutResolvedRevisionConflictContent");
			checkoutRequestContent.put("IntegrationName", integrationName);
			checkoutRequestContent.put("ArgSelectedTable", checkoutPageObject.selectedTable);
			
			// Same request shape as generateCheckoutPageForVersion, but with its own command and
			// failure code. It adds no license-check flag for download structure.
			IEFCheckoutPage versionCheckoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
			checkoutPageObject.synchronizeTreeTableObject(versionCheckoutPageObject,false,false);
			
		} 
		
		catch (Exception objCommonException) {
			clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForVersion] Failed while creating checkout page. Error :" + objCommonException.getMessage());
			DSCClientException.createManagedException("IEF0041200153", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200153"),objCommonException);
			} 
		return checkoutPageContent;
	}
	
	/**
	 * This method is open checkout page for view
	 *
	 * @param viewDetails view details
	 * @return String checkoutPageContent
	 */
	 public String generateCheckoutPageForView(String viewDetails) throws DSCClientException {
	        
	        if(DEBUG_BUILD)
	        	clientDebugLog.logDebug ("[CheckoutHelper.generateCheckoutPageForView] View details :" +viewDetails);
			String checkoutPageContent = "";
			
			try {			
				IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
				Hashtable checkoutRequestContent = new Hashtable();
				checkoutRequestContent.put("Command", "getCheckoutPageViewContent");
				checkoutRequestContent.put("IntegrationName", integrationName);
				checkoutRequestContent.put("ArgSelectedTable",checkoutPageObject.selectedTable);
				
				if(isDownloadStructure)
					checkoutRequestContent.put("IgnoreLicenseCheck","true");

				IEFXmlNode checkoutRequestPacket = (IEFXmlNode)checkoutPageObject.getSelectedPageData();
				IEFCheckoutPage viewCheckoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
				checkoutPageObject.synchronizeTreeTableObject(viewCheckoutPageObject,false,false);
				
			} 
			
			catch (Exception objCommonException) {
				clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForView] Failed while creating checkout page. Error :" + objCommonException.getMessage());
				DSCClientException.createManagedException("IEF0041200152", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200152"),objCommonException);
				} 
			return checkoutPageContent;
			
		}
	 /**
		 * This method is open checkout page for expandNode 
		 *
		 * @param nodeDetails expanded node details
		 * @return String checkoutPageContent
		 */
		 public String generateCheckoutPageForExpandedNode(String nodeDetails) throws DSCClientException {
		        
		        if(DEBUG_BUILD)
		        	clientDebugLog.logDebug ("[CheckoutHelper.generateCheckoutPageForExpandedNode] Node details :" +nodeDetails);
				String checkoutPageContent = "";
				
				try {			
					
					// Timed separately from page creation. The progress bar is shown only outside
					// silent mode, and the finally block repeats that test so it closes exactly
					// what was opened.
					this.performanceLog.log("CHECKOUT_EXPAND_START");
					if(!isSilentMode) {
						StringBuffer progressInfo = new StringBuffer("progessWindowType=");
						progressInfo.append("ActivityBar&");
						progressInfo.append("metaMaxCount=");
						progressInfo.append("0&");
						progressInfo.append("fileMaxCount=");
						progressInfo.append("0");
						uiManager.showProgressBar(progressInfo.toString(),false);
					}
					IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();	
					clientDebugLog.logDebug("[generateCheckoutPageForExpandedNode] Node details :" +nodeDetails);
					Hashtable checkoutRequestContent = new Hashtable();
					checkoutRequestContent.put("Command", "getCheckoutPageExpandedNodeContent");
					checkoutRequestContent.put("IntegrationName", integrationName);
					checkoutRequestContent.put("ArgSelectedTable",checkoutPageObject.selectedTable);
					clientDebugLog.logDebug("[generateCheckoutPageForExpandedNode] checkoutPageObject.selectedTable :" +checkoutPageObject.selectedTable);
					clientDebugLog.logDebug("[generateCheckoutPageForExpandedNode] checkoutPageObject.openfrombaseline :" +checkoutPageObject.isOpenFromBaseline);
					clientDebugLog.logDebug("[generateCheckoutPageForExpandedNode] checkoutPageObject.baselineid :" +checkoutPageObject.sBaselineOid);
					
					// For a page opened from a baseline, the baseline flag and id are added, so
					// the server expands the node within that baseline.
					if(checkoutPageObject.isOpenFromBaseline) {
						checkoutRequestContent.put("ArgIsOpenFromBaseline", String.valueOf(checkoutPageObject.isOpenFromBaseline));
						checkoutRequestContent.put("ArgBaselineId", checkoutPageObject.sBaselineOid);				
					}
					
					clientDebugLog.logDebug("[generateCheckoutPageForExpandedNode] reqParametersTable. :" +checkoutRequestContent);
					
					// The license flag is added after the debug line above, so the logged table
					// does not show it.
					if(isDownloadStructure)
						checkoutRequestContent.put("IgnoreLicenseCheck","true");

					IEFXmlNode checkoutRequestPacket = (IEFXmlNode)checkoutPageObject.getSelectedPageData();						
					
					IEFCheckoutPage expandCheckoutPageObject = (IEFCheckoutPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
					// The third flag is true only for expansion, unlike the other refresh
					// requests.
					checkoutPageObject.synchronizeTreeTableObject(expandCheckoutPageObject,false,true);
					this.performanceLog.log("CHECKOUT_EXPAND_END");
				} 
				
				catch (Exception objCommonException) {
					clientDebugLog.logError("[CheckoutHelper.generateCheckoutPageForExpandedNode] Failed while creating checkout page. Error :" + objCommonException.getMessage());
					if(isDownloadStructure)
						DSCClientException.createManagedException("IEF0041200157", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200157"),objCommonException);
					else
						DSCClientException.createManagedException("IEF0041200154", this.clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200154"),objCommonException);
					} 
				finally {
					if(!isSilentMode)
						uiManager.closeProgressBar();
				}
				return checkoutPageContent;
			}
	
	
	/**
	 * This method gets called when load files option not selected on checkout
	 * command.
	 *
	 */
	public String checkoutWithLoadFilesOff(IEFXmlNode checkoutRequestPacket, boolean showOverwritePage) throws DSCClientException {
		// One transaction UID spans both phases. checkoutFiles sends it with CacheServerResponse,
		// and the commit inside downloadSelectedFiles then sends only file stamps under the same
		// id.
		try {
			//show the file overwrite confirmation dialog if option is enabled
			String transactionUID = clientContext.getNextTransactionUID();
			// The response packet returned by checkoutFiles replaces the request variable and is
			// what the download step works on.
			checkoutRequestPacket = checkoutFiles(checkoutRequestPacket, showOverwritePage,transactionUID);

			// A null onError means the commit request gets no transactionlevel entry.
			checkoutRequestPacket = downloadSelectedFiles(checkoutRequestPacket,null,transactionUID);
			// In read-only behaviour, each downloaded file gets the ACL named by its object's
			// makefilereadonly attribute.
			if(globalConfigObject.isFileReadOnlyBehaviour())
			    syncFilePermissionWithObjLockStatus(checkoutRequestPacket);
			//creating the success response
			if(checkoutRequestPacket != null) {
			     //create LRD File for Root Component
		       createLRDFile(clientContext, checkoutRequestPacket);
				// Shows the success alert. The text differs between checkout and download
				// structure.
				String [] params = new String[2];
				String uiCommand = "showAlert";
				if(!isDownloadStructure)
					params[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutSuccessfullyCompleted");
				else
					params[0] = clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully");
				params[1] = "true";
				uiManager.callJavaScriptMethod(uiCommand, params);
			}
		} catch (Exception objCommonException) {
			// Errors are reported to the user as an alert instead of being thrown.
			clientDebugLog.printStackTrace(objCommonException);
			String message = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed");
				if(isDownloadStructure)
					message = clientResourceBundle.getString("mcadIntegration.Applet.Message.DownloadStructureFailed");
				String[] params = new String[2];
				params[0] =  message + "Error : " + objCommonException.getMessage();
				params[1] = "true";			
				uiManager.callJavaScriptMethod("showAlert", params);
		}
		// Returns "true" in every case, so a caller cannot tell success from failure by this
		// value.
		return "true";
	}

	//create LRD File for Root in case if no LRD file is present
	private void createLRDFile(DSCClientContext context, IEFXmlNode checkedOutNode) {
     // Acts only when the LRD property names this integration. A first pass maps phid to
     // cadobject. A second pass writes an "object" LRD file for each selected root, meaning a node
     // with no connectedParentid. It groups "embedded" entries under the parent's
     // "dirname~filename" key, both for selected children whose parent is found and for unselected
     // embeddedComponent children. The groups go to updateLRDForEC only when at least one root
     // file was created in this pass.
     if(DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckoutHelper:createLRDFile]:lrdPropertiesEntry" + lrdPropertiesEntry);
     
  if (lrdPropertiesEntry != null && integrationName.equals(lrdPropertiesEntry.trim())) {
     IEFXmlNode infoNode = checkedOutNode.getChildByName("info");
     IEFXmlNode cadObjListNode = infoNode.getChildByName("cadobjectlist");
     
     if(DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckoutHelper:createLRDFile]:cadObjListNode" + cadObjListNode.getXmlString());
  
     // Only the direct cadobject children of info/cadobjectlist are read; nested cadobjects are
     // not visited.
     Enumeration cadObjectNodeList = cadObjListNode.getChildrenByName("cadobject");
     
     Map physicalIdCadObjMap = new HashMap();
  
     
     while (cadObjectNodeList != null && cadObjectNodeList.hasMoreElements()){
         IEFXmlNodeImpl cadObjectNode =  (IEFXmlNodeImpl) cadObjectNodeList.nextElement();
     
        //get all the physicalid (phid) into a map 
         String phid = cadObjectNode.getAttribute("phid").trim();
         // A repeated phid keeps the node seen last.
         physicalIdCadObjMap.put(phid ,cadObjectNode);
     }
     
     HashMap fileTitleNodeMap = new HashMap();
     // The first enumeration was used up by the mapping pass, so a fresh one is taken.
     cadObjectNodeList = cadObjListNode.getChildrenByName("cadobject");
     boolean needLrdUpdate = false;
     clientDebugLog.logDebug("[CheckoutHelper.createLRDFile]  physicalIdCadObjMap :" + physicalIdCadObjMap);
     clientDebugLog.logDebug("[CheckoutHelper.createLRDFile]cadObjectNodeList-->" + cadObjectNodeList);
     
     while (cadObjectNodeList != null && cadObjectNodeList.hasMoreElements()){
         IEFXmlNodeImpl cadObjectNode =  (IEFXmlNodeImpl) cadObjectNodeList.nextElement();
         
         
         String dirName = cadObjectNode.getAttribute("dirname").trim();
         String fileName = cadObjectNode.getAttribute("filename").trim();
         String  physicalId = cadObjectNode.getAttribute("versionphid").trim();
         String  connectedParentId = cadObjectNode.getAttribute(CONNECTED_PARENTID).trim();
         String  selected = cadObjectNode.getAttribute("selected").trim();
         String type = cadObjectNode.getAttribute("type").trim();

         clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile]selected is" + selected);
         clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile]type" + type);
   
         // A selected node with a parent id becomes an embedded entry of that parent. A selected
         // node without one is treated as a root and gets its own LRD file.
         if (null != selected && selected.equalsIgnoreCase("true") ){
             if(null != connectedParentId && connectedParentId.length() > 0){
         
                 if(null != physicalIdCadObjMap && physicalIdCadObjMap.size() > 0){
             
                     IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) physicalIdCadObjMap.get(connectedParentId);
             
                     if(null != parentNode){
                         String parentDirName = parentNode.getAttribute("dirname").trim();
                          String parentFileName = parentNode.getAttribute("filename").trim();
                      String  parentPhysicalId = parentNode.getAttribute("versionphid").trim();    
                         String embUuid = cadObjectNode.getAttribute("uuid").trim();
                          IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
                         // Each embedded entry holds the child's uuid as an attribute, plus its
                         // versionphid as physicalid and an empty hashcode.
                         objectNode.setName("embedded");
                         objectNode.setAttributeValue("uuid",embUuid);
                         
                         IEFXmlNodeImpl objPhysicalIdNode = new IEFXmlNodeImpl(1);
                         objPhysicalIdNode.setName("physicalid");
                         objPhysicalIdNode.setContent(physicalId);
                         objectNode.addNode(objPhysicalIdNode);

                       IEFXmlNodeImpl hashcodeNode = new IEFXmlNodeImpl(1);
                         hashcodeNode.setName("hashcode");
                         hashcodeNode.setContent("");
                         objectNode.addNode(hashcodeNode);

                 
                         try{
                             clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile] objectNode :"+ objectNode.getXmlString());
                             // Example key: parent dirname "D" and filename "p.x" give "D~p.x".
                             // All embedded entries of one parent collect in one list under that
                             // key.
                             String fileAndTitle = parentDirName+"~"+parentFileName;
                              if(fileTitleNodeMap.containsKey(fileAndTitle)){
                                 List tempList = (ArrayList)fileTitleNodeMap.get(fileAndTitle);
                                 tempList.add(objectNode);
                                 fileTitleNodeMap.put(fileAndTitle,tempList);
                             }
                             else{
                                 List tempList = new ArrayList();
                                 tempList.add(objectNode);
                                 fileTitleNodeMap.put(fileAndTitle,tempList);
                             }
                         }
                         catch ( Exception e){
                             clientDebugLog.printStackTrace(e);
                             clientDebugLog.logDebug("Falied to create LRD file on disk");
                          }
                     }
                 
                 }
             }
             else {   
                 clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile]incoming node is root");
                 IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
                 objectNode.setName("object");
                  IEFXmlNodeImpl objPhysicalIdNode = new IEFXmlNodeImpl(1);
                 objPhysicalIdNode.setName("physicalid");
                 objPhysicalIdNode.setContent(physicalId);
                 objectNode.addNode(objPhysicalIdNode);

                IEFXmlNodeImpl hashcodeNode = new IEFXmlNodeImpl(1);
                 hashcodeNode.setName("hashcode");
                 hashcodeNode.setContent("");
                 objectNode.addNode(hashcodeNode);

                 try {
                     
                      DSCClientUtil clientUtil = new DSCClientUtil();
                     // The root LRD file is written for the node's own dirname and filename from
                     // the object node's XML. An exception here is only logged and leaves
                     // needLrdUpdate unchanged.
                     clientUtil.createLRDFile(context, dirName, fileName,objectNode.getXmlString());
                         needLrdUpdate = true;
                }
                 catch ( Exception e){
                     clientDebugLog.printStackTrace(e);
                     clientDebugLog.logDebug("Falied to create LRD file on disk");
                  }
             }
         }
         else {
             clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile]selected = false");
             // An unselected node counts only when its type is embeddedComponent and it has a
             // parent id. It is then grouped exactly like a selected child.
             if(type.equals("embeddedComponent") && null != connectedParentId && connectedParentId.length() > 0){
                 clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile]selected = false");
                 if(null != physicalIdCadObjMap && physicalIdCadObjMap.size() > 0){
                     
                     IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) physicalIdCadObjMap.get(connectedParentId);
                     
                     if(null != parentNode){
                         String parentDirName = parentNode.getAttribute("dirname").trim();
                          String parentFileName = parentNode.getAttribute("filename").trim();
                          String  parentPhysicalId = parentNode.getAttribute("versionphid").trim();
                          String embUuid = cadObjectNode.getAttribute("uuid").trim();
                          IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
                         objectNode.setName("embedded");
                         objectNode.setAttributeValue("uuid",embUuid);
                         
                        IEFXmlNodeImpl objPhysicalIdNode = new IEFXmlNodeImpl(1);
                         objPhysicalIdNode.setName("physicalid");
                         objPhysicalIdNode.setContent(physicalId);
                         objectNode.addNode(objPhysicalIdNode);
                         
                         IEFXmlNodeImpl hashcodeNode = new IEFXmlNodeImpl(1);
                         hashcodeNode.setName("hashcode");
                         hashcodeNode.setContent("");
                         objectNode.addNode(hashcodeNode);
                         
                         try{
                             clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile] objectNode :"+ objectNode.getXmlString());
                             String fileAndTitle = parentDirName+"~"+parentFileName;
                             if(fileTitleNodeMap.containsKey(fileAndTitle)){
                                 List tempList = (ArrayList)fileTitleNodeMap.get(fileAndTitle);
                                 tempList.add(objectNode);
                                 fileTitleNodeMap.put(fileAndTitle,tempList);
                             }
                             else{
                                 List tempList = new ArrayList();
                                 tempList.add(objectNode);
                                 fileTitleNodeMap.put(fileAndTitle,tempList);
                             }
                             clientDebugLog.logDebug("fileTitleNodeMaprrfr..." + fileTitleNodeMap);
                         }
                         catch ( Exception e){
                             clientDebugLog.printStackTrace(e);
                             clientDebugLog.logDebug("Falied to create LRD file on disk");
                          }
                     }
                 }
             }

         }
         
     }     
     clientDebugLog.logDebug("Now update LRD ...");
     
     // The grouped entries are passed on only after a root LRD file was created successfully in
     // this call.
     if(needLrdUpdate) {
     new DSCClientUtil().updateLRDForEC(context, fileTitleNodeMap);
     }
  }
}

	
	/**
	 * This method gets called as a part of checkout command on the
	 * complete checkout request packet received from interaction layer
	 */
	public IEFXmlNode checkoutFiles(IEFXmlNode checkoutRequestPacket, boolean showOverwritePage)
			throws DSCClientException {
		// Without a transaction UID, neither TransactionUID nor CacheServerResponse is sent.
		return checkoutFiles(checkoutRequestPacket, showOverwritePage, null);
	}
	
	/**
	 * This method sends the checkout request to the server within the given transaction.
	 */
	public IEFXmlNode checkoutFiles(IEFXmlNode checkoutRequestPacket, boolean showOverwritePage, String transactionUID)
			throws DSCClientException {
		// aliasDir is stored on the helper by this call. The overwrite and delete dialogs, and
		// prefixAliasToDirName after the download, read it later.
		IEFXmlNode checkoutResponsePacket = null;
		//Get the workingdirectory attribute of CO request packet
		//this attribute value could be [UNC][ALIAS|DirName]:\abc\xyz
		this.aliasDir =  checkoutRequestPacket.getAttribute("alias");
		// The overwrite check runs first because it can block on a dialog and can set
		// selected="false" on nodes of the request packet before that packet is sent.
		if(showOverwritePage) {
			//Check if there are files exist in the configured directories
			checkCheckoutFilesExistingOnDisk(checkoutRequestPacket); 
		}
		
		if(isRapidFileAccessEnabled && !isDownloadStructure) {
			//Get the workingdirectory attribute of CO request packet
			//this attribute value could be [UNC][ALIAS|DirName]:\abc\xyz
			String workingDirectory = checkoutRequestPacket.getAttribute("workingdirectory");
			//Get the info node from the root node
			IEFXmlNodeImpl checkoutData =  (IEFXmlNodeImpl) checkoutRequestPacket.getFirstChild();
			// The delete list is recreated on each call. Files are collected only when the chosen
			// working directory, normalized for the OS, differs from the user's hardlink
			// directory.
			localFilesToDeleteForHardLinks     = new Vector();
			String modifiedWorkingDir = MCADUtil.getModifiedDirPath(workingDirectory,clientContext.isOSWindows());
			//Check if user selected the same working directory created dir
			if(!modifiedWorkingDir.equals(clientContext.getUserHardlinkDirectory())) 
				populateLocalFilesToDelete(checkoutData, workingDirectory);
			// Outside silent mode this blocks until the user confirms the deletion or cancels the
			// checkout.
			if(!isSilentMode)
				showLocalFilesDeleteConfirmationDialog();			
		}
		if(!isSilentMode) {
			//Show the status of check out process using the progress bar indication
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
			// The progress bar is sized from the stored page's query string. In silent mode an
			// engine client only receives the maximum counts.
			uiManager.showProgressBar(checkoutPageObject.getProgressBarQueryString(),true); 
		}
		else {
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {	
				IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
				String progressBarQueryString = checkoutPageObject.getProgressBarQueryString(); 
				clientContext.setProgressBarMaxCounts(progressBarQueryString);
			}
		}

		// Get the checkout content from the UI and pass it to server to get the checkout details
		try {
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command","handleCheckoutCommand");
			checkoutRequestContent.put("IntegrationName",integrationName);     
			checkoutRequestContent.put("TransactionStatus","Continue");			
			checkoutRequestContent.put("IsCDMCommand",new Boolean(this.isCdmCheckoutEx).toString());
			checkoutRequestContent.put("isdownloadstructure",new Boolean(isDownloadStructure).toString());
			
			if(isDownloadStructure)
				checkoutRequestContent.put("IgnoreLicenseCheck","true");
			
			if(null != transactionUID) {
				checkoutRequestContent.put("TransactionUID", transactionUID);
				checkoutRequestContent.put("CacheServerResponse","true");
			}
			
			this.performanceLog.log("CHECKOUT_META_DATA_START");
			// The request packet goes as payload with the command table. The reply is cast to
			// IEFXmlNode and returned as the checkout response.
			checkoutResponsePacket = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,checkoutRequestContent,isUseZipOn);
			this.performanceLog.log("CHECKOUT_META_DATA_END");
			
		} 
		
		catch (DSCClientServerException ex) {
			// Server-side failures are reported without an abort message. Any other exception
			// first sends handleAbortCommand through sendErrorMessageToServer. Both paths remove
			// the stored page object.
			String errorMessage = "[CheckoutHelper.checkoutFiles] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			cleanCheckoutPageData();
			if(isDownloadStructure)
				DSCClientException.createManagedException("IEF0041200120", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200120"), ex);
			else
				DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113"), ex);
		}
		
		catch (Exception ex) {
			String errorMessage = "[CheckoutHelper.checkoutFiles] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			sendErrorMessageToServer(errorMessage);
			cleanCheckoutPageData();
			Hashtable values = new Hashtable();
			values.put("COMMANDNAME",commandName);				
			DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113",values), ex);
		}
		return checkoutResponsePacket;
	}
	
	
	/**
	 * Asks the FCS helper for tickets covering the given file map; the packet and UID are not part
	 * of that call. The returned table has the same form as in handleCheckoutWitheFCS, whose
	 * ticketinfolist entry feeds downloadFiles.
	 */
	public Object downloadFileTickets(IEFXmlNode checkoutResponsePacket, Hashtable downloadableFiles, String transactionUID) throws DSCClientException {
		Hashtable fileTransferTickets = null;		
		try	{	
			//Set the file transfer tickets for each file from FCS to download files
			fileTransferTickets = fcsAppletHelper.getSingleTicketForFCSCheckout(downloadableFiles);
		}		
		catch (DSCClientServerException ex) {
			String errorMessage = "[CheckoutHelper.downloadFileTickets] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			cleanCheckoutPageData();
			if(isDownloadStructure)
				DSCClientException.createManagedException("IEF0041200120", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200120"), ex);
			else
				DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113"), ex);
		}
		catch (Exception ex) {
			String errorMessage = "[CheckoutHelper.downloadFileTickets] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			sendErrorMessageToServer(errorMessage);
			cleanCheckoutPageData();
			Hashtable values = new Hashtable();
			values.put("COMMANDNAME",commandName);
			DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113",values), ex);
		}
		return fileTransferTickets;
	}
	
	/**
	 * Same preparation as checkoutFiles, without the overwrite check. Metadata and tickets are
	 * requested in one call: the payload table carries the request packet as xmldata and, when
	 * non-empty, the download map as downloadablefiles.
	 */
	public Object checkoutMetadataAndTicket(IEFXmlNode checkoutDetails, Hashtable downloadableFilesDetails, String transactionUID) throws DSCClientException {
		Object checkoutResponsePacket = null;
		//Get the workingdirectory attribute of CO request Hashtable
		//this attribute value could be [UNC][ALIAS|DirName]:\abc\xyz
		this.aliasDir =  checkoutDetails.getAttribute("alias");

		if(isRapidFileAccessEnabled && !isDownloadStructure) {
			//Get the workingdirectory attribute of CO request packet
			//this attribute value could be [UNC][ALIAS|DirName]:\abc\xyz
			String workingDirectory = checkoutDetails.getAttribute("workingdirectory");
			//Get the info node from the root node
			IEFXmlNodeImpl checkoutData =  (IEFXmlNodeImpl) checkoutDetails.getFirstChild();
			localFilesToDeleteForHardLinks     = new Vector();
			String modifiedWorkingDir = MCADUtil.getModifiedDirPath(workingDirectory,clientContext.isOSWindows());
			//Check if user selected the same working directory created dir
			if(!modifiedWorkingDir.equals(clientContext.getUserHardlinkDirectory())) 
				populateLocalFilesToDelete(checkoutData, workingDirectory);
			if(!isSilentMode)
				showLocalFilesDeleteConfirmationDialog();			
		}
		if(!isSilentMode) {
			//Show the status of check out process using the progress bar indication
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
			uiManager.showProgressBar(checkoutPageObject.getProgressBarQueryString(),true); 
		}
		else {
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {	
				IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage) clientContext.getCommandController().getUIObject();
				String progressBarQueryString = checkoutPageObject.getProgressBarQueryString(); 
				clientContext.setProgressBarMaxCounts(progressBarQueryString);
			}
		}

		// Get the checkout content from the UI and pass it to server to get the checkout details
		try {
			Hashtable checkoutRequestContent = new Hashtable();
			checkoutRequestContent.put("Command","handleCheckoutMetadataAndTickets");
			checkoutRequestContent.put("IntegrationName",integrationName);     
			checkoutRequestContent.put("TransactionStatus","Continue");			
			checkoutRequestContent.put("IsCDMCommand",new Boolean(this.isCdmCheckoutEx).toString());
			checkoutRequestContent.put("isdownloadstructure",new Boolean(isDownloadStructure).toString());
			
			Hashtable metadataAndTickets = new Hashtable();
			metadataAndTickets.put("xmldata",checkoutDetails);
			if(null != downloadableFilesDetails && downloadableFilesDetails.size() > 0)
				metadataAndTickets.put("downloadablefiles",downloadableFilesDetails);
			
			// Hashtable rejects null values, so transactionUID must be non-null here. The caller
			// in this file takes it from getNextTransactionUID.
			checkoutRequestContent.put("TransactionUID", transactionUID);
			
			this.performanceLog.log("CHECKOUT_META_DATA_START");
			// Returned as Object. processMetadataAndFileTicketsInTransaction reads it as a
			// Hashtable with "ticket" and "xmlresponse" entries.
			checkoutResponsePacket = appletServletCommunicator.uploadObjectToServerWithPinging(null,metadataAndTickets,checkoutRequestContent,isUseZipOn);
			this.performanceLog.log("CHECKOUT_META_DATA_END");
			
		} 
		
		catch (DSCClientServerException ex) {
			String errorMessage = "[CheckoutHelper.checkoutMetadataAndTicket] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			cleanCheckoutPageData();
			if(isDownloadStructure)
				DSCClientException.createManagedException("IEF0041200120", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200120"), ex);
			else
				DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113"), ex);
		}
		
		catch (Exception ex) {
			String errorMessage = "[CheckoutHelper.checkoutMetadataAndTicket] Checkout failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			sendErrorMessageToServer(errorMessage);
			cleanCheckoutPageData();
			Hashtable values = new Hashtable();
			values.put("COMMANDNAME",commandName);
			DSCClientException.createManagedException("IEF0041200113", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113",values), ex);
		}
		return checkoutResponsePacket;		
	}
	
	/**
	 * This method gets download the selected files.
	 */
	public IEFXmlNode downloadSelectedFiles(IEFXmlNode checkoutResponsePacket, String onError) throws DSCClientException {	
		// Without a UID, the commit sends the whole response packet instead of the stamp map.
		return downloadSelectedFiles(checkoutResponsePacket, onError, null);
	}
	
	/**
	 * This method gets download the selected files.
	 */
	public IEFXmlNode downloadSelectedFiles(IEFXmlNode checkoutResponsePacket, String onError, String transactionUID) throws DSCClientException {	
	    // The order of steps matters. Files are downloaded and permissions reset before the
	    // commit, so the commit stamps the downloaded files. RFA deletion and alias prefixing come
	    // after the commit, so the server receives directory names without the alias prefix.
	    HashMap checkoutResponseMap = null;
        // The same packet object is returned. The download, commit and alias steps modify it in
        // place.
        IEFXmlNode objectResultNode = checkoutResponsePacket;
		try {
			
			handleCheckoutWitheFCS(checkoutResponsePacket);			
			
			if(globalConfigObject.isFileReadOnlyBehaviour())
			    dscClientUtil.resetFilePermission(changedPermissionFileNameList);
			this.performanceLog.log("CHECKOUT_FILE_DOWNLOAD_END");
			
			//Commit the checkout data
		    checkoutResponseMap = commitCheckout(checkoutResponsePacket,onError,ignoreLockFailure_CheckoutEx,null,isSilentMode,transactionUID);
		    // With a transaction UID, handleCommitCheckout sends only the path-to-stamp map. The
		    // reply maps busid to row data; when it is non-empty, objectmodified (and updatestamp
		    // when modification events are configured) is copied onto each cadobject.
		    if (checkoutResponseMap.size() > 0)
			    updateCheckoutResponse(checkoutResponsePacket, checkoutResponseMap);
			// Local files collected for RFA are removed only after a successful commit. The alias
			// prefix is then added when aliasDir is non-blank and the context recognizes it as an
			// alias of this integration.
			if(isRapidFileAccessEnabled && !isDownloadStructure) {
				clientDebugLog.logDebug("[CheckoutHelper.downloadSelectedFiles] deleting local files");
				deleteLocalFilesForRFA();
			}
			
		    //Prefix the dirname with matching alias
		    if(null != aliasDir  && !aliasDir.trim().equals("") && clientContext.isDirectoryAliased(integrationName,aliasDir))
		    	prefixAliasToDirName(checkoutResponsePacket);
		    
		    cleanCheckoutPageData();			
			
		performanceLog.log("CHECKOUT_END");
		} catch (DSCClientServerException ex) {
			// Each failure branch removes the page object and asks the RFA servlet to drop the
			// links recorded in hardLinksCreated. Only this server-exception branch resets file
			// permissions, and only the other two send an abort message.
			String errorMessage = "[CheckoutHelper.downloadSelectedFiles] File download failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			//Clean the checkout page object
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			if(globalConfigObject.isFileReadOnlyBehaviour())
			    dscClientUtil.resetFilePermission(changedPermissionFileNameList);
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
		}		
		catch (IOException ex) {
			String errorMessage = "[CheckoutHelper.downloadSelectedFiles]  Failed to open for writing :  IOException: "+ex.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(ex);
			sendErrorMessageToServer(errorMessage);
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
	    } catch (Exception ex) {
	    	String errorMessage = "[CheckoutHelper.downloadSelectedFiles] File download failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			sendErrorMessageToServer(errorMessage);
			//Clean the checkout page object
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
	    }

	    // Reached after success and after any catch block above that completes.
	    clientContext.getClientCache().clearCache();
		return objectResultNode;
					
	}
	
	/**
	 * This method gets processMetadataAndFileTickets without handling any transaction.
	 */
	public IEFXmlNode processMetadataAndFileTicketsInTransaction(IEFXmlNode checkoutDetails, String transactionUID) throws DSCClientException, MCADException {
		// Plans downloads from hash data that callers put into existingFileList and
		// serverHashCodeTable (addExistingFileList, updateServerHashcodeTable). Every cadobject
		// under structure is planned, at any depth. The RFA request goes first, then one server
		// call returns both the checkout response and the tickets, and the files are downloaded in
		// bulk. Exceptions are not caught here.
		IEFXmlNode checkoutResponsePacket = null;
	
		// Check if hash code are enabled
		boolean isHashCodeOn = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
		clientDebugLog.logDebug("[CheckoutHelper.processMetadataAndFileTickets]IsHashCodeComputationEnabled:"+isHashCodeOn);
		
		// Task : Compare hashcode and constructing the downloafiles for sending to server
		// This will create the hashtable of businessid as key and file name as the value
		Vector downloadFilesDetails = getDownloadableFilesDetails(getCadobjectNodes(checkoutDetails),existingFileList,serverHashCodeTable,isHashCodeOn,integrationName);
		Hashtable downloadFilesBusidDetailsMapping = (Hashtable)downloadFilesDetails.elementAt(0);
		Hashtable HashedFileNameFileNameTable = (Hashtable)downloadFilesDetails.elementAt(1);
		Vector removeHardLinksList = (Vector)downloadFilesDetails.elementAt(2);

		// Before doing the meta data sync, dealing with RFA
		if(isRapidFileAccessEnabled && !isDownloadStructure) {
			sendRequestForRapidFileAccessFileHandling(HashedFileNameFileNameTable, removeHardLinksList);
		}		
		//Hash table to store the ticket info for each file attachments
		Hashtable  downloadTicketDetails = null;
		// Only files in the download map are sent for tickets. Files judged up to date were
		// already left out by getDownloadableFilesDetails.
		Hashtable response = (Hashtable)checkoutMetadataAndTicket(checkoutDetails,downloadFilesBusidDetailsMapping, transactionUID);
		downloadTicketDetails = (Hashtable)response.get("ticket");
		checkoutResponsePacket = (IEFXmlNode)response.get("xmlresponse"); 
		
		this.performanceLog.log("CHECKOUT_FILE_DOWNLOAD_START");
		clientDebugLog.logDebug("[CheckoutHelper.processMetadataAndFileTickets]downloadable files list:"+ downloadFilesBusidDetailsMapping.size());
		//Download files in bulk
		if(downloadFilesBusidDetailsMapping.size() > 0 && null != downloadTicketDetails && downloadTicketDetails.size() > 0)	{
			// Downloads run only when there are files and the reply carried tickets. Otherwise
			// only the progress bar is updated.
			Vector fileTicketList = (Vector)downloadTicketDetails.get("ticketinfolist");
			fileTransferHandler.downloadFiles(fileTicketList,false,integrationName);
		}
		//Sync progress bar after ticket downloads
		updateProgressBarStatusForFiles();
		
		return checkoutResponsePacket;
		
	}

	/**
	 * This method gets called as a part of checkout command on the
	 * complete checkout request packet received from interaction layer
	 */
	public IEFXmlNode processMetadataAndFileTickets(IEFXmlNode checkoutDetails, String onError, String ignoreLockFailure, String class_name)
			throws DSCClientException {
		IEFXmlNode checkoutOutputPacket = null;
		try {
			String transactionUID = clientContext.getNextTransactionUID();
			// A fresh UID ties the metadata call to the commit below. The caller's lock-failure
			// value is stored before the commit so that commitCheckout sends it. The post-steps
			// then mirror downloadSelectedFiles, with class_name passed through to the commit.
			checkoutOutputPacket = processMetadataAndFileTicketsInTransaction(checkoutDetails, transactionUID);
			
			/*
			 * Reset the file permissions, commit the checkout and
			 * post-process the downloaded files
			 */
			setIgnoreLockFailure(ignoreLockFailure);
			if(globalConfigObject.isFileReadOnlyBehaviour())
			    dscClientUtil.resetFilePermission(changedPermissionFileNameList);
			this.performanceLog.log("CHECKOUT_FILE_DOWNLOAD_END");
		    
		    // With a UID, the commit sends only the file stamp map.
		    HashMap checkoutResponseMap = commitCheckout(checkoutOutputPacket,onError,ignoreLockFailure_CheckoutEx,class_name,isSilentMode,transactionUID);
		    if (checkoutResponseMap.size() > 0)
			    updateCheckoutResponse(checkoutOutputPacket, checkoutResponseMap);
			
			if(isRapidFileAccessEnabled && !isDownloadStructure) {
				clientDebugLog.logDebug("[CheckoutHelper.getMetadataAndFileTickets] deleting local files");
				deleteLocalFilesForRFA();
			}

		    //Prefix the dirname with matching alias
		    if(null != aliasDir  && !aliasDir.trim().equals("") && clientContext.isDirectoryAliased(integrationName,aliasDir))
		    	prefixAliasToDirName(checkoutOutputPacket);
		    
		    cleanCheckoutPageData();			
			
		performanceLog.log("CHECKOUT_END");
		} catch (DSCClientServerException ex) {
			String errorMessage = "[CheckoutHelper.processMetadataAndFileTickets] File download failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			//Clean the checkout page object
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			if(globalConfigObject.isFileReadOnlyBehaviour())
			    dscClientUtil.resetFilePermission(changedPermissionFileNameList);
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
		}		
		catch (IOException ex) {
			String errorMessage = "[CheckoutHelper.processMetadataAndFileTickets]  Failed to open for writing :  IOException: "+ex.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(ex);
			sendErrorMessageToServer(errorMessage);
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
	    } catch (Exception ex) {
	    	String errorMessage = "[CheckoutHelper.processMetadataAndFileTickets] File download failed .."+ ex.getMessage();
			clientDebugLog.logError(errorMessage);
			sendErrorMessageToServer(errorMessage);
			//Clean the checkout page object
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			DSCClientException.createManagedException("IEF0041200155", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200155"), ex);
	    }
	    clientContext.getClientCache().clearCache();
	    return checkoutOutputPacket;
				
	}

	/**
	 * This method gets called as a part of checkout command on the
	 * complete checkout request packet received from interaction layer
	 */
	public IEFXmlNode processMetadataAndFileTickets(IEFXmlNode checkoutDetails, String onError, String ignoreLockFailure)
			throws DSCClientException {
		// Without class_name, the commit request gets no IsCDMCommand entry.
		return processMetadataAndFileTickets(checkoutDetails, onError, ignoreLockFailure, null);
	}

	/**
	 * Expects a row for the trimmed busid of every cadobject in info/cadobjectlist. A busid
	 * missing from the map leaves rowInfo null, and the next get call throws NullPointerException.
	 */
	private void updateCheckoutResponse(IEFXmlNode checkoutOutputObject, HashMap checkoutResponseMap) {
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(checkoutOutputObject, "info");
		IEFXmlNodeImpl cadObjectListNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
		
		Enumeration cadObjects = cadObjectListNode.getChildrenByName("cadobject");
        while (cadObjects != null && cadObjects.hasMoreElements()) {
            IEFXmlNodeImpl cadObjNode = (IEFXmlNodeImpl)cadObjects.nextElement();
            HashMap rowInfo = (HashMap)(checkoutResponseMap.get(cadObjNode.getAttribute("busid").trim()));
            cadObjNode.setAttributeValue("objectmodified", (String) rowInfo.get("objectmodified"));
            // updatestamp is written only when the global config defines modification events.
            if(!globalConfigObject.getModificationEvents().isEmpty())
                cadObjNode.setAttributeValue("updatestamp", (String) rowInfo.get("updatestamp"));
        }
	}
	
		
	
	/**
	 * This method gets commit checkout.
	 */
	public HashMap commitCheckout(IEFXmlNode checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,boolean isSilentMode)
		throws DSCClientException {
			// A null UID makes the commit send the whole packet.
			return handleCommitCheckout(checkoutResponsePacket,onError,ignoreLockFailure,class_name,isSilentMode,null);
	}
	/**
	 * This method gets commit checkout.
	 */
	public HashMap commitCheckout(IEFXmlNode checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,boolean isSilentMode,String transactionUID)
			throws DSCClientException {
				return handleCommitCheckout(checkoutResponsePacket,onError,ignoreLockFailure,class_name,isSilentMode,transactionUID);
	}
	/**
	 * Same parameters as commitCheckout, but it runs the download-commit command through
	 * handleCommitDownload.
	 */
	public HashMap commitDownload(IEFXmlNode checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,boolean isSilentMode,String transactionUID)
			throws DSCClientException {
				return handleCommitDownload(checkoutResponsePacket,onError,ignoreLockFailure,class_name,isSilentMode,transactionUID);
	}

	/**
	 * Unboxes isSilentMode, so a null Boolean raises NullPointerException.
	 */
	public HashMap commitDownload(IEFXmlNodeImpl checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,Boolean isSilentMode,String transactionUID) throws DSCClientException  {
		return commitDownload(checkoutResponsePacket, onError, ignoreLockFailure, class_name, isSilentMode.booleanValue(),transactionUID);
	}
	/**
	 * This method gets checkout commit packet creation.
	 */
	private HashMap handleCommitCheckout(IEFXmlNode checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,boolean isSilentMode,String transactionUID)
	throws DSCClientException {
	    
        // Stamps each cadobject of info/cadobjectlist with its file's lastModified value and
        // records "dirname\filename" against that value. The map key uses a backslash on every OS,
        // while the existence check uses File.separatorChar. Example: dirname "D", filename "a.x",
        // lastModified 12345 give filemodificationstamp="12345" and the entry "D\a.x" -> "12345".
        HashMap objectCommitInfo  = null;
		Hashtable checkoutCommitRequestContent = new Hashtable();
		checkoutCommitRequestContent.put("Command","commitCheckoutCommand");
		checkoutCommitRequestContent.put("IntegrationName",integrationName);
		
		Hashtable downloadedObjectsSet = new Hashtable();
		String lastModified = null;
		
		IEFXmlNodeImpl  infoNode =  (IEFXmlNodeImpl) checkoutResponsePacket.getChildByName("info");
		if (null != infoNode) {
	           IEFXmlNodeImpl cadobjectlist =  (IEFXmlNodeImpl) infoNode.getChildByName("cadobjectlist");
	           if (null != cadobjectlist) {
	               Enumeration cadobject =  cadobjectlist.elements();
	               while (null != cadobject && cadobject.hasMoreElements()) {
	                   IEFXmlNode cadNode =  (IEFXmlNode)cadobject.nextElement();
	                   String sFinalDirName =  cadNode.getAttribute("dirname");
	                   String sFinalFileName = cadNode.getAttribute("filename");
	                   if (null != sFinalDirName && null != sFinalFileName) {
	                       String sFileNameWithPath =  sFinalDirName + File.separatorChar +sFinalFileName;
	                       File fileTG = new File(sFileNameWithPath);
	                       if (null != fileTG && fileTG.exists()) {
	                           lastModified = "" + fileTG.lastModified();
	                           cadNode.setAttributeValue("filemodificationstamp", lastModified);
	                           downloadedObjectsSet.put(sFinalDirName + "\\" + sFinalFileName, lastModified);   
	                       }
	                   } else {
	                       // A node missing dirname or filename gets an empty stamp. A node whose
	                       // file does not exist keeps whatever stamp it already had.
	                       cadNode.setAttributeValue("filemodificationstamp", "");
	                   }
	               }	               
	           }
		}
		
		// The whole packet is the default payload. When a transaction UID is given, it is swapped
		// for the stamp map alone.
		Object checkoutResponse = checkoutResponsePacket;

		// Sent for any non-null value, including the empty default.
		if(null != ignoreLockFailure)
		checkoutCommitRequestContent.put("IGNORELOCKFAILUER",ignoreLockFailure);

		// class_name "cdm", in any letter case, marks the commit as a CDM command.
		if(null != class_name && class_name.equalsIgnoreCase("cdm")) 
			checkoutCommitRequestContent.put("IsCDMCommand", "true");
		
		if(isSilentMode)
			checkoutCommitRequestContent.put("IsSilentMode","true");

		// Only onError equal to "false" (any case) adds transactionlevel=false. Null, "" or "true"
		// add nothing.
		if(onError!=null && !onError.equalsIgnoreCase("") && onError.equalsIgnoreCase("false") )
		checkoutCommitRequestContent.put("transactionlevel",onError);
		
		checkoutCommitRequestContent.put("isdownloadstructure",new Boolean(isDownloadStructure).toString());
		
		if(isDownloadStructure)
			checkoutCommitRequestContent.put("IgnoreLicenseCheck","true");
		
		if(null != transactionUID) {
			checkoutCommitRequestContent.put("TransactionUID", transactionUID);
			checkoutResponse = downloadedObjectsSet;
		}
		
		this.performanceLog.log("CHECKOUT_COMMIT_START");
		// The reply is cast to HashMap, and callers call size() on it directly.
		objectCommitInfo = (HashMap) appletServletCommunicator.uploadObjectToServer(null,checkoutResponse,checkoutCommitRequestContent);
		this.performanceLog.log("CHECKOUT_COMMIT_END");

		return objectCommitInfo;
	}
	
	
	/**
	 * Differs from the checkout commit in several ways. Stamps are taken for every cadobject under
	 * structure, at any depth. The whole packet is always sent, the transaction UID is not put in
	 * the request, and no license-check flag is added.
	 */
	private HashMap handleCommitDownload(IEFXmlNode checkoutResponsePacket, String onError, String ignoreLockFailure, String class_name,boolean isSilentMode,String transactionUID)
	throws DSCClientException {
	     
           HashMap objectCommitInfo = null;

		Hashtable downloadCommitRequestContent = new Hashtable();
		String lastModified = null;
		downloadCommitRequestContent.put("Command","commitDownloadCommand");
		downloadCommitRequestContent.put("IntegrationName",integrationName);
		
		// getCadobjectNodes flattens the structure tree, so nested components are stamped too.
		Enumeration CadObjectList = getCadobjectNodes(checkoutResponsePacket);
		while (CadObjectList != null && CadObjectList.hasMoreElements()) {
		       IEFXmlNode cadobject =  (IEFXmlNode)CadObjectList.nextElement();
	           String sFinalDirName =  cadobject.getAttribute("dirname");
	           String sFinalFileName = cadobject.getAttribute("filename");
	           if (null != sFinalDirName && null != sFinalFileName) {
	               String sFileNameWithPath =  sFinalDirName + File.separatorChar +sFinalFileName;
	               File fileTG = new File(sFileNameWithPath);
	               if (null != fileTG && fileTG.exists()) {
	                   lastModified = "" + fileTG.lastModified(); 
	                   String busobjectlid = sFinalDirName + "\\" + sFinalFileName;
	                   cadobject.setAttributeValue("filemodificationstamp", lastModified);
	               }
	           } else {
                   cadobject.setAttributeValue("filemodificationstamp", "");
               }
		}
		
		if(DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckoutHelper.handleCommitDownload] request is :" +checkoutResponsePacket.getXmlString());
		
		Object checkoutResponse = checkoutResponsePacket;

		if(null != ignoreLockFailure)
		downloadCommitRequestContent.put("IGNORELOCKFAILUER",ignoreLockFailure);

		if(null != class_name && class_name.equalsIgnoreCase("cdm")) 
		downloadCommitRequestContent.put("IsCDMCommand", "true");
		
		if(isSilentMode)
			downloadCommitRequestContent.put("IsSilentMode","true");

		if(onError!=null && !onError.equalsIgnoreCase("") && onError.equalsIgnoreCase("false") )
		downloadCommitRequestContent.put("transactionlevel",onError);
		
		downloadCommitRequestContent.put("isdownloadstructure",new Boolean(isDownloadStructure).toString());
		
		this.performanceLog.log("CHECKOUT_COMMIT_START");
		objectCommitInfo = (HashMap) appletServletCommunicator.uploadObjectToServer(null,checkoutResponse,downloadCommitRequestContent);
		this.performanceLog.log("CHECKOUT_COMMIT_END");

		return objectCommitInfo;
	}
	
	
	/**
	 * Utility to get the single component from the checkout output objectpacket
	 */
	public IEFXmlNode getComponentsNode(IEFXmlNode checkoutOutputObject) {
		// Descends into the first child of the packet root and returns its first child named
		// cadobjectlist (any case), or null when there is none. Other children of the root are not
		// searched.
		IEFXmlNode componentsNode = null;
		IEFXmlNode possibleComponentsNode = null;
		Enumeration nodes = ((IEFXmlNode)checkoutOutputObject.elements().nextElement()).elements();
		while(nodes.hasMoreElements()) {
			possibleComponentsNode = (IEFXmlNode)nodes.nextElement();
			if(possibleComponentsNode.getName().equalsIgnoreCase("cadobjectlist")) {
				componentsNode = possibleComponentsNode;
				break;
			}
		}
		return componentsNode;
	}
	
	/**
	 * Flattens cadobjects depth first in document order. Example: structure A containing B (with
	 * child C) and then D yields A, B, C, D.
	 */
	protected Enumeration getCadobjectNodes(IEFXmlNode checkoutResponsePacket) {
		Vector allObjects = new Vector();
		IEFXmlNode structureNode =  checkoutResponsePacket.getChildByName("structure");
		getCadobjectNodes(structureNode,allObjects);
		return allObjects.elements();
	}
	
	protected void getCadobjectNodes(IEFXmlNode structureNode, Vector objectList) {
		for(Enumeration traversalList = structureNode.getChildrenByName("cadobject");traversalList.hasMoreElements();)
		{
			IEFXmlNode cadNode = (IEFXmlNode)traversalList.nextElement();
			objectList.add(cadNode);
			getCadobjectNodes(cadNode,objectList);
		}
	}
	
	/**
     * This method is send error message to server
     *
     * @return String
     */
  public String sendErrorMessageToServer(String sMessage){
  	// Tells the server to abort the transaction, sending the message both as ErrorMessage and as
  	// the payload. An exception from the call is caught and its message returned instead, so it
  	// does not disturb the error paths that call this method.
  	String resultMessage = "";
	 
     Hashtable checkoutErrorMessageSendRequestContent  = new Hashtable();
	  
	 checkoutErrorMessageSendRequestContent.put("Command","handleAbortCommand");
	 checkoutErrorMessageSendRequestContent.put("IntegrationName",integrationName);
	 checkoutErrorMessageSendRequestContent.put("TransactionStatus","Abort");
	 checkoutErrorMessageSendRequestContent.put("ErrorMessage",sMessage);
	 checkoutErrorMessageSendRequestContent.put("PageCreate","false");
     try   {	
		resultMessage = (String)appletServletCommunicator.uploadObjectToServer(null,sMessage,checkoutErrorMessageSendRequestContent);
    }
    catch (Exception e) { 
		resultMessage = e.getMessage();
		clientDebugLog.printStackTrace(e);
   }
   return resultMessage;
 }
  
  /**
   * Utility to create a success response for the checkout command
   */
	public DSCCommandResult createSuccessResponse(DSCCommand command, IEFXmlNode checkoutResponsePacket) throws DSCClientException {
		//Remove the 'busid' and 'formatname' parameter from command packet
		Hashtable attributes = command.getCommandContent().getAttributes();
		// The command's own attribute table is marked as success after busid and formatname are
		// dropped, and it becomes the response packet's attributes. The XML is captured next. Only
		// after that are local recognition files refreshed, for plain or "download" mode on an
		// LRD-enabled integration.
		attributes.remove("busid");
		attributes.remove("formatname");
		attributes.put("result","success");
				
		//Get all the attributes from documnt node as is to create the PLM response node
		checkoutResponsePacket.setAttributes(attributes);
 		
 		// This string is what the result carries; the LRD step below reads the packet but does not
 		// change this text.
 		String checkoutResponse = checkoutResponsePacket.getXmlString();
 	
		if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse] response is :"+checkoutResponse);
		
		
		String lrdProEntry =  clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
		
		if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse] lrdPropertiesEntry:"+lrdProEntry);
				
		String modeValue = checkoutResponsePacket.getAttribute("mode");
		
		if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse] mode:"+modeValue);
		boolean isInfomode = false;
		if(null != modeValue)
			isInfomode = modeValue.equals("download");
		
		// Update the local recognition data, including embedded components
		try
        {
	        // Runs when mode is null, empty or "download" and the property names this integration.
	        // Other modes skip the LRD update.
	        if((null == modeValue || modeValue.equals("") || isInfomode) && null != lrdProEntry && integrationName.equals(lrdProEntry.trim())) {
	
	        	
	        IEFXmlNodeImpl  infoNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(checkoutResponsePacket, "info") ;
	        IEFXmlNodeImpl cadObjListNode = null ;
	        
	        Enumeration cadObjectNodeList = null;
	        // Download mode reads filedetails under filedownloadlist; otherwise cadobject under
	        // cadobjectlist. Only direct children of that list are read in both cases.
	        if(isInfomode){
	           cadObjListNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "filedownloadlist");
	           cadObjectNodeList = cadObjListNode.getChildrenByName("filedetails");
	        }
	        else{
	           cadObjListNode = (IEFXmlNodeImpl) MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
	           cadObjectNodeList = cadObjListNode.getChildrenByName("cadobject");
	        }
        
	        Map physicalIdCadObjMap = new HashMap();

	        
	        while (cadObjectNodeList != null && cadObjectNodeList.hasMoreElements()) {
	        	IEFXmlNodeImpl cadObjectNode =  (IEFXmlNodeImpl) cadObjectNodeList.nextElement();
	        
	           //get all the physicalid (phid) into a map 
	            String phid = cadObjectNode.getAttribute("phid").trim();
	            physicalIdCadObjMap.put(phid ,cadObjectNode);
	        }
	        
	        if(DEBUG_BUILD)
	        	clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse]physicalIdCadObjMap :" + physicalIdCadObjMap);
	        
	        HashMap fileTitleNodeMap = new HashMap();
	        
	        Enumeration cadObjectNodeList1 = null;
	        if(isInfomode){
	            cadObjectNodeList1 = cadObjListNode.getChildrenByName("filedetails");
	         }
	         else{
	         	cadObjectNodeList1 = cadObjListNode.getChildrenByName("cadobject");
	         }

	        
	        clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse]DEBUG physicalIdCadObjMap:"+physicalIdCadObjMap);         
	        while (cadObjectNodeList1 != null && cadObjectNodeList1.hasMoreElements()) {
	        	IEFXmlNodeImpl cadObjectNode =  (IEFXmlNodeImpl) cadObjectNodeList1.nextElement();
	        	
	        	
	        	String dirName = cadObjectNode.getAttribute("dirname").trim();
	        	String fileName = cadObjectNode.getAttribute("filename").trim();
	        	String  physicalId = cadObjectNode.getAttribute("versionphid").trim();
	        	String  connectedParentId = cadObjectNode.getAttribute(CONNECTED_PARENTID).trim();
	        	String  selected = cadObjectNode.getAttribute("selected").trim();
	        	String type = cadObjectNode.getAttribute("type").trim();
	        	String hashCode =  cadObjectNode.getAttribute("hashcode");
	        	String capturedFileName =  cadObjectNode.getAttribute("filepath");
	        	// Stays 0 when no path can be built. File.lastModified also returns 0 for a
	        	// missing file, so a missing file records stamp 0.
	        	long fileModificationStamp = 0L;
	        	if(null != hashCode)
	        		hashCode = hashCode.trim();

	        	try {	        		
	        		// Prefers the filepath attribute. Otherwise it uses dirname, separator and
	        		// filename when both are non-empty.
	        		if(null == capturedFileName) {
	        			if(fileName != null && fileName.length() > 0 && dirName !=null && dirName.length() > 0)
	        				capturedFileName = dirName + File.separatorChar + fileName;
	        		}
	        		if(null != capturedFileName) {
	        			File curFile = new File(capturedFileName.trim());                        
	        			fileModificationStamp = curFile.lastModified();
	        		}	        		
	        	} catch(Exception e) {
	        		// the modification stamp stays 0
	        	}
	        	
	        	if(null != selected && selected.equalsIgnoreCase("true") ) {
	        		// A selected embeddedComponent whose parent is in the map becomes a structure
	        		// entry under the parent's key, with the child's uuid as id.
	        		if(type.equals("embeddedComponent") && null != connectedParentId && connectedParentId.length() > 0) {
	        			if(physicalIdCadObjMap.containsKey(connectedParentId)) {
	        				IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) physicalIdCadObjMap.get(connectedParentId);

	        				if(DEBUG_BUILD)
	        					clientDebugLog.logDebug("[CheckoutHelper.createSuccessResponse]parentxml :" +parentNode. getLRDXmlString());
	        				String parentFileDirName = parentNode.getAttribute("dirname").trim();
	        				String parentFileName = parentNode.getAttribute("filename").trim();
	        				String  parentPhysicalId = parentNode.getAttribute("versionphid").trim();

	        				Object valIdTran = null;
	        				Vector  cadTypeVector = globalConfigObject.getCadToLRDMap(type);

	        				boolean isMappedForLRD = false;

	        				if(cadTypeVector != null && cadTypeVector.size() > 0){
	        					valIdTran = (String) cadTypeVector.elementAt(0);
	        					isMappedForLRD = true;
	        				}

	        				String attrVariableString = cadObjectNode.getAttribute("uuid").trim();
	        				IEFXmlNodeImpl objectNode = getXmlNodeForEC(attrVariableString ,physicalId, hashCode, fileModificationStamp);
	        				try{
	        					
	        					DSCClientUtil clientUtil = new DSCClientUtil();
	        					String fileAndTitle = parentFileDirName+"~"+parentFileName;
	        					// Entries are grouped only when checkNeedLRDUpdate finds the
	        					// parent's LRD file missing or the parent path not recorded in
	        					// existingFilePathList.
	        					if(checkNeedLRDUpdate(parentFileDirName, parentFileName)) {
		        					if(fileTitleNodeMap.containsKey(fileAndTitle)){
		        						List tempList = (ArrayList)fileTitleNodeMap.get(fileAndTitle);
		        						tempList.add(objectNode);
		        						fileTitleNodeMap.put(fileAndTitle,tempList);
		        					}
		        					else{
		        						List tempList = new ArrayList();
		        						tempList.add(objectNode);
		        						fileTitleNodeMap.put(fileAndTitle,tempList);
		        					}
	        					}
	        				}
	        				catch ( Exception e){
	        					clientDebugLog.printStackTrace(e);
	        					clientDebugLog.logDebug("Falied to create LRD file on disk");
	        				}
	        			}

	        		}
	        		else {

	        			// Other selected nodes, such as roots or embedded ones whose parent is
	        			// absent from the map, get their own LRD file when needed. That file has
	        			// physicalid, hashcode and filemodificationstamp children.
	        			if(checkNeedLRDUpdate(dirName, fileName)){
	        				
	        				IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
	        				objectNode.setName("object");
	        				
	        				IEFXmlNodeImpl objPhysicalIdNode = new IEFXmlNodeImpl(1);
	        				objPhysicalIdNode.setName("physicalid");
	        				objPhysicalIdNode.setContent(physicalId);
	        				objectNode.addNode(objPhysicalIdNode);

	        				IEFXmlNodeImpl hashcodeNode = new IEFXmlNodeImpl(1);
	        				hashcodeNode.setName("hashcode");
	        				hashcodeNode.setContent(hashCode);
	        				objectNode.addNode(hashcodeNode);
	        				
	        				IEFXmlNodeImpl filemodificationstampNode = new IEFXmlNodeImpl(1);
	        				filemodificationstampNode.setName("filemodificationstamp");
	        				filemodificationstampNode.setContent(""+fileModificationStamp);
	        				objectNode.addNode(filemodificationstampNode);

	        				try{
	        					// Written with getLRDXmlString, unlike createLRDFile, which passes
	        					// getXmlString.
	        					new DSCClientUtil().createLRDFile(clientContext, dirName, fileName,objectNode.getLRDXmlString());
	        				}
	        				catch ( Exception e){
	        					clientDebugLog.printStackTrace(e);
	        					clientDebugLog.logDebug("Falied to create LRD file on disk");
	        				}
	        			}
	        		}
	        	}
	        	else {
	        		clientDebugLog.logDebug("createSuccessResponse().....[CheckinCommandHdlr.createLRDFile]selected = false");

	        		// An unselected node needs its type in the global CAD-to-LRD map. The first
	        		// mapped value names the node attribute used as the entry id.
	        		Object valIdTran = null;
	        		Vector  cadTypeVector = globalConfigObject.getCadToLRDMap(type);
	        		clientDebugLog.logDebug("createSuccessResponse().....[CheckinCommandHdlr.createLRDFile] cadTypeVector"+cadTypeVector);

	        		boolean isMappedForLRD = false;

	        		if(cadTypeVector != null && cadTypeVector.size() > 0){
	        			valIdTran = (String) cadTypeVector.elementAt(0);
	        			isMappedForLRD = true;
	        		}
	        		clientDebugLog.logDebug("createSuccessResponse().....[CheckinCommandHdlr.createLRDFile] isMappedForLRD"+isMappedForLRD);
	        		if(isMappedForLRD && null != connectedParentId && connectedParentId.length() > 0){
	        			clientDebugLog.logDebug("[Checkouthelper.createLRDFile]selected = false");	

	        			if(null != physicalIdCadObjMap && physicalIdCadObjMap.size() > 0){
	        				List parentNodeList = new ArrayList();
	        				
	        				clientDebugLog.logDebug("[Checkouthelper.createLRDFile]connectedParentid " + connectedParentId);
	        				
	        				clientDebugLog.logDebug("[Checkouthelper.createLRDFile]physicalIdCadObjMap " + physicalIdCadObjMap);
	        				// connectedParentid may list several parents separated by ';'. "p1;p2"
	        				// adds the entry under each parent found in the map, and ids not found
	        				// are skipped. A single id not in the map adds null, which the null
	        				// check below skips.
	        				if (connectedParentId.contains(";"))
	        				{
	        					String temparr[] = connectedParentId.split(";");
	        					for (int i=0; i < temparr.length; i++)
	        					{
	        						if(physicalIdCadObjMap.containsKey(temparr[i])){
	        							IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) physicalIdCadObjMap.get(temparr[i]);
	        							parentNodeList.add(parentNode);
	        						}
	        					} 
	        				}
	        				else
	        				{
	        					IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) physicalIdCadObjMap.get(connectedParentId);
	        					parentNodeList.add(parentNode);
	        				}
	        				clientDebugLog.logDebug("[Checkouthelper.createLRDFile]parentNodeList " + parentNodeList.size());
	        				if(null != parentNodeList && parentNodeList.size() > 0)
	        				{
	        					for(int i = 0; i< parentNodeList.size(); i++)
	        					{
	        						IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl)parentNodeList.get(i);
	        						if(null != parentNode){
	        							String parentDirName = parentNode.getAttribute("dirname").trim();
	        							String parentFileName = parentNode.getAttribute("filename").trim();
	        							String  parentPhysicalId = parentNode.getAttribute("versionphid").trim();

	        							String attrVariableString = cadObjectNode.getAttribute((String) valIdTran).trim();

	        							IEFXmlNodeImpl objectNode = getXmlNodeForEC(attrVariableString, physicalId, hashCode, fileModificationStamp);

	        							try
	        							{
	        								clientDebugLog.logDebug("[CheckinCommandHdlr.createLRDFile] objectNode :"+ objectNode.getLRDXmlString());
	        								String fileAndTitle = parentDirName+"~"+parentFileName;

	        								if(checkNeedLRDUpdate(parentDirName,parentFileName)){
	        									if(fileTitleNodeMap.containsKey(fileAndTitle)){
	        										List tempList = (ArrayList)fileTitleNodeMap.get(fileAndTitle);
	        										tempList.add(objectNode);
	        										fileTitleNodeMap.put(fileAndTitle,tempList);
	        									}
	        									else{
	        										List tempList = new ArrayList();
	        										tempList.add(objectNode);
	        										fileTitleNodeMap.put(fileAndTitle,tempList);
	        									}
	        								}
	        								clientDebugLog.logDebug("[fileTitleNodeMap:partial "+fileTitleNodeMap);
	        							}
	        							catch ( Exception e){
	        								clientDebugLog.printStackTrace(e);
	        								clientDebugLog.logDebug("Falied to create LRD file on disk");
	        							}
	        						}
	        					}
	        				}
	        			}
	        		}	        		
	        	}        	
	        }
	        
	        clientDebugLog.logDebug(">>>> now update LRD ...");
	        // The grouped entries are passed on in this branch even when the map is empty.
	        new DSCClientUtil().updateLRDForEC(clientContext,fileTitleNodeMap);
			clientDebugLog.logDebug(">>>> now update LRD ...done...");
			
}
		}
		catch(Exception ex)
		{
			clientDebugLog.printStackTrace(ex);
		}
		
		// Exceptions from the LRD update were only logged above, so the result is SUCCESS whenever
		// this point is reached.
		return new DSCCommandResult(DSCCommandResult.SUCCESS,checkoutResponse,false);
	}

	/**
	 * Returns true when the parent's LRD file is missing or the backslash form of its path was
	 * never recorded through addExistingFilePathList. Null arguments give false.
	 */
	private boolean checkNeedLRDUpdate(String parentFileDirName, String parentFileName) {
		boolean isLrdUpateNeeded = false;

		// Example: "C:/w" and "a.x" give the recorded-path key "C:\w\a.x". The LRD file checked is
		// a.x.xml in a fixed subfolder of "C:/w".
		if(null != parentFileDirName && null != parentFileName){
			// get the relative path
			String relativePath = parentFileDirName.replace('/', '\\')+"\\"+parentFileName;

			// get the LRD file name
			String lrdFileName = parentFileDirName+File.separator+".3DEXPERIENCE"+File.separator+parentFileName+".xml";

			if(!((new File(lrdFileName)).exists()) || !(existingFilePathList.contains(relativePath))){
				isLrdUpateNeeded = true;
			}
		}

		return isLrdUpateNeeded;
	}

	/**
	 * Builds the structure entry: attribute id, then children physicalid, hashcode and
	 * filemodificationstamp, with the stamp written as decimal text.
	 */
	private IEFXmlNodeImpl getXmlNodeForEC(String attrId,
			String physicalid, String hashCode,
			long fileModificationStamp) {
		

		IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
		objectNode.setName("structure");
		objectNode.setAttributeValue("id",attrId);
		
		IEFXmlNodeImpl objPhysicalIdNode = new IEFXmlNodeImpl(1);
		objPhysicalIdNode.setName("physicalid");
		objPhysicalIdNode.setContent(physicalid);
		objectNode.addNode(objPhysicalIdNode);

		IEFXmlNodeImpl hashcodeNode = new IEFXmlNodeImpl(1);
		hashcodeNode.setName("hashcode");
		hashcodeNode.setContent(hashCode);
		objectNode.addNode(hashcodeNode);
		
		IEFXmlNodeImpl filemodificationstampNode = new IEFXmlNodeImpl(1);
		filemodificationstampNode.setName("filemodificationstamp");
		filemodificationstampNode.setContent(""+fileModificationStamp);
		objectNode.addNode(filemodificationstampNode);
		
		return objectNode;
		
	}

	/**
     * This method is create response packet for user exit validation
     *@param dscCommand the checkout command
     *@param checkoutResultPacket the checkout result packet
     * @return PLM CO response Packet
     * 
     */
	public DSCCommandResult createUserExitResponse(DSCCommand dscCommand, IEFXmlNode checkoutResultPacket) throws DSCClientException {
		// The command's attribute table gets result="request" and becomes the response's
		// attributes. The info node holds the packet's cadobjectlist, and the whole response goes
		// back as a CONTINUE result. The timer for the user-exit phase starts here.
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");
		
		Hashtable attributes = dscCommand.getCommandContent().getAttributes();
		 //Mark the response as an intermediate request
		attributes.put("result","request");
		
		response.setAttributes(attributes);
		
		//Information Node of the response	
		IEFXmlNode info = new IEFXmlNodeImpl(1);
		info.setName("info");
		response.addNode(info);		
		// The packet must contain info/cadobjectlist; this is read without a null check.
		info.addNode(checkoutResultPacket.getChildByName("info").getChildByName("cadobjectlist"));
		
		String commandResponse = response.getXmlString();
		
		if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createUserExitResponse] response is :"+commandResponse);
				//Create the command result with intermediate request 
		DSCCommandResult userExitResult = new DSCCommandResult(DSCCommandResult.CONTINUE,commandResponse,false);
		this.performanceLog.log("CHECKOUT_USER_EXIT_START");
		return userExitResult;
	}
	
	/*
     * This method is create response packet
     *@param DSCCommand dscCommand
     *@param String failureReason
     * @return PLM CO response Packet
     */
	public DSCCommandResult createFailureResponse(DSCCommand dscCommand,
			String failureReason,String errorCode) {
		// Builds a response with result="failure" and an info/reason node holding failureReason.
		DSCCommandResult response =  null;
		if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createFailureResponse]Creating Checkout response Packet ...");

		try {
			IEFXmlNodeImpl checkoutResultPacket = new IEFXmlNodeImpl(1);
			checkoutResultPacket.setName("response");
			// errorcode is added unless it is null, empty or "StateFailed". Any Throwable while
			// building leaves the returned result null.
			Hashtable attributes = dscCommand.getCommandContent().getAttributes();
			
			// Set the errorcode to the Failed Response node
			if(null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
				attributes.put("errorcode", errorCode);
			}
			
			//Add the 'result' to the failure response 
			attributes.put("result","failure");
			checkoutResultPacket.setAttributes(attributes);

			IEFXmlNodeImpl  infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");
			IEFXmlNodeImpl  reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(failureReason);
			infoNode.addNode(reason);
			checkoutResultPacket.addNode(infoNode);

			String commandResponse = checkoutResultPacket.getXmlString();
			if(DEBUG_BUILD) clientDebugLog.logDebug("[CheckoutHelper.createFailureResponse] response is :"+commandResponse);
			//Create the failure command result
			response = new DSCCommandResult(DSCCommandResult.FAILURE,commandResponse,false);
		} catch (Throwable t) {
			String errorMessage =  t.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(t);
		}
		// Both progress counts are set to -1 whether or not the response could be built.
		Hashtable updateStatus = new Hashtable();
		updateStatus.put("MetaCurrentCount","-1");
		updateStatus.put("FileCurrentCount","-1");
		clientContext.setProgressStatus(updateStatus);
		return response;
	}
	
	
	
	//Checkout cancelled and hence disbale the further processing of checkout
	public void setCheckoutCancelled(boolean checkoutCancelled) {		
		// Sets the flag to true and signals the context to cancel file-transfer and metadata work
		// when their handlers exist. The dialog wait loops check this flag every 250 ms.
		this.checkoutCancelled = true;
		if(null != fileTransferHandler)
			clientContext.setIsFileTransferOperationCancelled();
		if(null != appletServletCommunicator)
			clientContext.setIsMetadataOperationCancelled();
	}

	public boolean isCheckoutCancelled() {
		return checkoutCancelled;
	}


	/**
	 * This method check if file exists on the client
	 * 
	 * Assuming that determine the business object from user
	 * 
	 */
	private void checkCheckoutFilesExistingOnDisk(IEFXmlNode checkoutRequestPacket) throws DSCClientException {
		
		// Only the value "true", in any letter case, turns the overwrite check on; anything else
		// skips it.
		String warnOnFileOverWriteFlag = checkoutRequestPacket.getAttribute("warnonfileoverwrite");
		
		if(DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckoutHelper.checkCheckoutFilesExistingOnDisk] warnOnFileOverWrite flag :"+warnOnFileOverWriteFlag);
		
		//if confirmation dialog is to be shown
		if (warnOnFileOverWriteFlag.equalsIgnoreCase("true")) {
			
			//Check method to know all the business objects and file names to be downloaded		
			Hashtable cadObjectFileNameTable = new Hashtable();	
			Hashtable regCadObjectFileNameTable = new Hashtable();
			IEFXmlNode infoNode = (IEFXmlNode) checkoutRequestPacket.getFirstChild();
			Enumeration cadObjectNodeEnum = infoNode.elements();
				
			//put information from the checkout packet into the cadObjectFileNameTable
			while (cadObjectNodeEnum.hasMoreElements()) {
					
				// The packet's working directory is copied onto each top-level node, so
				// populateSelectedExistingFiles can set workingDirFromNode for nodes without
				// dirname. That call fills cadObjectFileNameTable with path -> busid for existing
				// files that need confirmation, and regCadObjectFileNameTable with name -> busid
				// for every selected local file.
				IEFXmlNode nodeObj = (IEFXmlNode) cadObjectNodeEnum.nextElement();
					
				//Get the workingdirectory attribute of CO request packet
				//this attribute value could be [UNC][ALIAS|DirName]:\abc\xyz 
				String workingDirName = checkoutRequestPacket.getAttribute("workingdirectory");
					
				//if this object has a working directory, and the directory is not null or empty, setAttribute for nodeObj
				if (workingDirName!=null && workingDirName.length()>0){
					nodeObj.setAttributeValue("workingdirectory", workingDirName);
				}	
				
				//get the 'selected' attribute of each node, get the file name for overwrite checking
				populateSelectedExistingFiles(nodeObj, cadObjectFileNameTable, regCadObjectFileNameTable,null);
			}
				
			if(cadObjectFileNameTable.size() > 0) {

				//Confirmation dialog to know whether user like to overwrite the existing files
				performanceLog.log("CHECKOUT_OVERWRITE_START");
				
				// The script call returns at once; the loop below does the waiting.
				showOverWriteConfirmationDialog(cadObjectFileNameTable);
			
				// Polls every 250 ms until userConfirmedOverWrite assigns the vector. A
				// cancellation during the wait clears the page data and reports the
				// download-structure or checkout cancel code.
				try {
					//wait until user confirms the download of overwritten files
					while (unselectedBusIDsListFromConfirmDialog == null) {
										
						//Dealy to let aother processes run
						Thread.sleep(250);
							
						//if user cancelled download, then close dialog
						if (checkoutCancelled) {						
							cleanCheckoutPageData();
							clientDebugLog.logError("[CheckoutHelper.checkCheckoutFilesExistingOnDisk] User cancelled the checkout.");
							Hashtable values = new Hashtable();
							values.put("COMMANDNAME",commandName);
							if(isDownloadStructure)
								DSCClientException.createManagedException("IEF0041230111", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041230111",values),null);
							else
								DSCClientException.createManagedException("IEF0041230110", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041230110",values), null);
						}
					}			
				} catch (InterruptedException ex) {
					DSCClientException.createManagedException("IEF0001200157", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200157"), ex);
				}
				
				//Nothing is selected for over write
				if(unselectedBusIDsListFromConfirmDialog.size() == regCadObjectFileNameTable.size()) {
					// Reached when the count of unchecked ids equals the count of selected files.
					// Example: three selected files with all three unchecked gives 3 == 3 and the
					// nothing-selected error; two unchecked leaves one to fetch.
					clientDebugLog.logError("[CheckoutHelper.checkCheckoutFilesExistingOnDisk] Nothing is selected for download in overwrite dialog");
					Hashtable values = new Hashtable();
					values.put("COMMANDNAME",commandName);					
					DSCClientException.createManagedException("IEF0041200186", clientResourceBundle.getString("mcadIntegration.Common.Message.IEF0041200186.download",values),null);					
				} else {
					// The page converts the dialog ids into object ids. modifySelectedObjects then
					// sets selected="false" on those nodes anywhere under info and records their
					// file names, which download planning skips later.
					unselectedBusIDsListFromConfirmDialog = ((IEFCheckoutPage) clientContext.getCommandController().getUIObject()).getUnselectedObjectIDsList(unselectedBusIDsListFromConfirmDialog);
					Enumeration e = infoNode.elements();
					while (e.hasMoreElements()) {
						modifySelectedObjects((IEFXmlNode)e.nextElement(),unselectedBusIDsListFromConfirmDialog);
					}				
				}
			}
		}
	}
	
	/**
	 * Sync variant with no localcheckout, targetfilename or workingdirectory handling. Every
	 * selected, downloadable file of a node carrying a filesize attribute enters the table without
	 * any look at the disk.
	 */
	protected void populateSelectedExistingFilesForSync(IEFXmlNode nodeObj,Hashtable cadObjectFileNameTable, Hashtable regCadObjectFileNameTable, Hashtable attributes) {
		
		String strSelected = nodeObj.getAttribute("selected");
		String strLocalCheckout = nodeObj.getAttribute("localcheckout");
		String dirName = nodeObj.getAttribute("dirname");
		String fileName = nodeObj.getAttribute("filename").trim();
		String downloadInfo = nodeObj.getAttribute("download");				
		
		if(strSelected.equalsIgnoreCase("true") 
				&& !fileName.equals("") && !downloadInfo.equalsIgnoreCase("false")) {
			
			//Display all the overwrititable fimes in the specified location
			if (fileName.indexOf('|') > -1) {
				Enumeration fileNames = MCADUtil.getTokensFromString(fileName, "|");
				
				while (fileNames.hasMoreElements()) {
					populateSelectedExistingFilesForNodeForSync(
						(String) fileNames.nextElement(),
						nodeObj,
						dirName,
						cadObjectFileNameTable,
						regCadObjectFileNameTable);
				}
			
			//Only one file to be downloaded
			} else {				
				populateSelectedExistingFilesForNodeForSync(
					fileName,
					nodeObj,
					dirName,
					cadObjectFileNameTable,
					regCadObjectFileNameTable);
					
			}
		}
		
		String strBusId = nodeObj.getAttribute("busid");
		String strFileSize = nodeObj.getAttribute("filesize");
		String mxType = nodeObj.getAttribute("mxtype");
		String strName = nodeObj.getAttribute("name");
		
		// Hashtable.contains tests values, so the condition below asks whether any recorded file
		// belongs to this busid. The attributes entry is then [mxtype, filesize, name].
		Vector fileList = new Vector(3);
		fileList.addElement(mxType);
		fileList.addElement(strFileSize);
		fileList.addElement(strName);
		
		//save the busIds of selected unchecked in file conflict
		if(cadObjectFileNameTable.contains(strBusId) && (null != attributes))
			attributes.put(strBusId,fileList);		
		
		//if there are sub nodes, loop and call populateSelectedExistingFiles.           
		for (Enumeration e = nodeObj.getChildrenByName("cadobject");
				e.hasMoreElements();
				) {
			populateSelectedExistingFilesForSync((IEFXmlNode) e.nextElement(), cadObjectFileNameTable,regCadObjectFileNameTable, attributes);
		}
	}
	
	
	/**
	 * Visits the node and then its cadobject children recursively. As a side effect,
	 * workingDirFromNode is overwritten by every visited node.
	 */
	protected void populateSelectedExistingFiles(
			IEFXmlNode nodeObj,
			Hashtable cadObjectFileNameTable, Hashtable regCadObjectFileNameTable, Hashtable attributes) {
				
			String strSelected = nodeObj.getAttribute("selected");
			String strLocalCheckout = nodeObj.getAttribute("localcheckout");
			String dirName = nodeObj.getAttribute("dirname");
			String fileName = nodeObj.getAttribute("filename").trim();
			String targetFileName = nodeObj.getAttribute("targetfilename");
			String downloadInfo = nodeObj.getAttribute("download");				
			workingDirFromNode = nodeObj.getAttribute("workingdirectory");
			if(workingDirFromNode == null || workingDirFromNode.length() <= 0)
				workingDirFromNode = "";
			
			/* Without rapid file access, or for download structure, files are checked out locally */
			if(!this.isRapidFileAccessEnabled || isDownloadStructure)
				strLocalCheckout = "true";
			
			// Without RFA, or for download structure, every node counts as locally checked out.
			// Otherwise a node passes only when it is selected, locally checked out, has a file
			// name and does not have download="false".
			if(strSelected.equalsIgnoreCase("true") 
					&& strLocalCheckout.equalsIgnoreCase("true") 
					&& !fileName.equals("") && !downloadInfo.equalsIgnoreCase("false")) {
				
				//Specific file saving
				if(null != targetFileName && !"".equals(targetFileName)) {
					// targetfilename takes precedence over filename, even when filename lists
					// several '|' parts.
					populateSelectedExistingFilesForNode(
							targetFileName,
							nodeObj,
							dirName,
							cadObjectFileNameTable, regCadObjectFileNameTable);
				//Display all the overwrititable fimes in the specified location
				} else if (fileName.indexOf('|') > -1) {
					Enumeration fileNames = MCADUtil.getTokensFromString(fileName, "|");
					
					while (fileNames.hasMoreElements()) {
						populateSelectedExistingFilesForNode(
							(String) fileNames.nextElement(),
							nodeObj,
							dirName,
							cadObjectFileNameTable, regCadObjectFileNameTable);
					}
				
				//Only one file to be downloaded
				} else {				
					populateSelectedExistingFilesForNode(
						fileName,
						nodeObj,
						dirName,
						cadObjectFileNameTable, regCadObjectFileNameTable);
						
				}
			}
			
			String strBusId = nodeObj.getAttribute("busid");
			String strLId = nodeObj.getAttribute("lid");
			String strPId = nodeObj.getAttribute("phid");
			String mxType = nodeObj.getAttribute("mxtype");
			
			// For busids that own a recorded file, the attributes entry is [lid, phid, mxtype].
			Vector fileList = new Vector(3);
			fileList.addElement(strLId);
			fileList.addElement(strPId);
			fileList.addElement(mxType);
			
			//save the busIds of selected unchecked in file conflict
			if(cadObjectFileNameTable.contains(strBusId) && (null != attributes))
				attributes.put(strBusId,fileList);		
			
			//if there are sub nodes, loop and call populateSelectedExistingFiles.           
			for (Enumeration e = nodeObj.getChildrenByName("cadobject");
					e.hasMoreElements();
					) {
				populateSelectedExistingFiles((IEFXmlNode) e.nextElement(), cadObjectFileNameTable,regCadObjectFileNameTable, attributes);
			}
	}
	
	
	
	/*
	 * Same as populateSelectedExistingFiles, additionally recording the
	 * node of every existing file in pathToNodeTable
	 */
	protected void populateSelectedExistingFiles(
			IEFXmlNode nodeObj,
			Hashtable cadObjectFileNameTable, Hashtable regCadObjectFileNameTable, Hashtable attributes,
			Hashtable pathToNodeTable) {
				
			String strSelected = nodeObj.getAttribute("selected");
			String strLocalCheckout = nodeObj.getAttribute("localcheckout");
			String dirName = nodeObj.getAttribute("dirname");
			String fileName = nodeObj.getAttribute("filename").trim();
			String targetFileName = nodeObj.getAttribute("targetfilename");
			String downloadInfo = nodeObj.getAttribute("download");				
			workingDirFromNode = nodeObj.getAttribute("workingdirectory");
			if(workingDirFromNode == null || workingDirFromNode.length() <= 0)
				workingDirFromNode = "";
			
			/* Without rapid file access, or for download structure, files are checked out locally */
			if(!this.isRapidFileAccessEnabled || isDownloadStructure)
				strLocalCheckout = "true";
			
			if(strSelected.equalsIgnoreCase("true") 
					&& strLocalCheckout.equalsIgnoreCase("true") 
					&& !fileName.equals("") && !downloadInfo.equalsIgnoreCase("false")) {
				
				//Specific file saving
				if(null != targetFileName && !"".equals(targetFileName)) {
					
					/* Populate actual download files and existing files */
					populateSelectedExistingFilesForNode(
							targetFileName,
							nodeObj,
							dirName,
							cadObjectFileNameTable, regCadObjectFileNameTable,
							pathToNodeTable);
				
				} else if (fileName.indexOf('|') > -1) {
					/* Populate actual download file and existing file */
					Enumeration fileNames = MCADUtil.getTokensFromString(fileName, "|");
					
					while (fileNames.hasMoreElements()) {
						
						populateSelectedExistingFilesForNode(
							(String) fileNames.nextElement(),
							nodeObj,
							dirName,
							cadObjectFileNameTable, regCadObjectFileNameTable,
							pathToNodeTable);
						
					}
				
				} else {				
					/* Populate actual download file and existing file */
					populateSelectedExistingFilesForNode(
						fileName,
						nodeObj,
						dirName,
						cadObjectFileNameTable, regCadObjectFileNameTable,
						pathToNodeTable);
						
				}
			}
			
			String strBusId = nodeObj.getAttribute("busid");
			String strLId = nodeObj.getAttribute("lid");
			String strPId = nodeObj.getAttribute("phid");
			String mxType = nodeObj.getAttribute("mxtype");
			
			Vector fileList = new Vector(3);
			fileList.addElement(strLId);
			fileList.addElement(strPId);
			fileList.addElement(mxType);
			
			//save the busIds of selected unchecked in file conflict
			if(cadObjectFileNameTable.contains(strBusId) && (null != attributes))
				attributes.put(strBusId,fileList);		
			
			//if there are sub nodes, loop and call populateSelectedExistingFiles.           
			for (Enumeration e = nodeObj.getChildrenByName("cadobject");
					e.hasMoreElements();
					) {
				populateSelectedExistingFiles(
						(IEFXmlNode) e.nextElement(), 
						cadObjectFileNameTable, regCadObjectFileNameTable, 
						attributes,
						pathToNodeTable);
			}
	}

	/**
	 * This method populate the existing file details on disk
	 * 
	 */
	protected void populateSelectedExistingFilesForNode(
		String fileName,
		IEFXmlNode nodeObj,
		String dirName,
		Hashtable cadObjectFileNameTable, Hashtable regCadObjectFileNameTable) {
		
			// Decides whether one planned file needs overwrite confirmation. The name is always
			// added to checkoutFileList and to regCadObjectFileNameTable, keyed by bare name so
			// that a later busid with the same name overwrites an earlier one.
			checkoutFileList.add(fileName);	
			String sbusId = nodeObj.getAttribute("busid");

			//store the actual download file name or path for existence check
			String captuteFileName = fileName;

			//if specific location is being used, provide path
			
			if (dirName != null && dirName.length() > 0) {
				// Example: dirname "D" with "a.x" gives the absolute path of D/a.x. With no
				// dirname but workingDirFromNode "W", it gives "W" plus separator plus "a.x". With
				// neither, the bare "a.x" is used.
				captuteFileName = new File(dirName, fileName).getAbsolutePath();
			}
			else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode)) {
				captuteFileName = workingDirFromNode+File.separator+fileName;
			}
			
			boolean isHashCodeOn = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
		
			// A path already in the table is not checked again, so several nodes sharing a file
			// produce one dialog row, owned by the first busid.
			if (!cadObjectFileNameTable.containsKey(captuteFileName)) {
				boolean fileExists = isFileExists(dirName, fileName);
			
				if(DEBUG_BUILD)
					clientDebugLog.logDebug("[CheckoutHelper.populateSelectedExistingFilesForNode] File exists on the disk :"+fileExists);
				
				if (fileExists){ 
					// With hash codes on, only a file whose local content does not match the
					// server hash goes to the dialog; a matching file is left out.
					// checkHashcodeForFile is given existingFileList and serverHashCodeTable.
					if (isHashCodeOn) {
						boolean isHashCodeSame = hashCodeUtil.checkHashcodeForFile(nodeObj, dirName, existingFileList, serverHashCodeTable, integrationName);
						if(DEBUG_BUILD)
							clientDebugLog.logDebug("[CheckoutHelper.populateSelectedExistingFilesForNode] Is hashcode same :"+isHashCodeSame);
						//Only a locally changed file needs the overwrite confirmation
						if (!isHashCodeSame) {
							cadObjectFileNameTable.put(captuteFileName, sbusId);
							existingFileNameList.add(captuteFileName);
						}
					} else {
						cadObjectFileNameTable.put(captuteFileName, sbusId);
						existingFileNameList.add(captuteFileName);
					}
				}else if (isHashCodeOn) {					
						// When the file is missing and hash codes are on, the server's hash data
						// is cached under the planned path for the later up-to-date check.
						String hashCode = nodeObj.getAttribute("hashcode");	
						String fileModifiedStamp = nodeObj.getAttribute("filemodificationstamp");
						String localWorkingSetDir = nodeObj.getAttribute("workingsetdir");
						String wsHashCode = nodeObj.getAttribute("wshashcode");	
						String wsFileModifiedStamp = nodeObj.getAttribute("wsfilemodificationstamp");
						Vector hashMap = new Vector(5);
						//this directory is the diretcory path from the meta data where the file resident
						String dirNameFromNode = nodeObj.getAttribute("dirname");
						String key = fileName;
						if (null != dirNameFromNode && dirNameFromNode.length() > 0)
							key = dirNameFromNode + File.separator + fileName;
						else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode)) {
							key = workingDirFromNode+File.separator+fileName;
						}
						// Vector layout: hashcode, then workingsetdir, then filemodificationstamp,
						// wshashcode and wsfilemodificationstamp, each added only if present. An
						// absent optional value shifts the later ones down, so only positions 0
						// and 1 are fixed. checkLocalFileStatus reads position 1.
						if (null != fileName && null != hashCode) {
							hashMap.addElement(hashCode);
							hashMap.addElement(localWorkingSetDir);
							if (null != fileModifiedStamp) {
								hashMap.addElement(fileModifiedStamp);
								
							}
							if (null != wsHashCode) {
								hashMap.addElement(wsHashCode);
								
							}
							if (null != wsFileModifiedStamp) {
								hashMap.addElement(wsFileModifiedStamp);
									
								}
							serverHashCodeTable.put(key, hashMap);	
								
						}
				}							
			}

		// added to resolve priority to bus id from format
		regCadObjectFileNameTable.put(fileName, sbusId);
		
	}
	
	/**
	 * No existence check is made here. Any file whose node has a filesize attribute is recorded by
	 * the absolute path of dirname and the file name, the first busid winning.
	 */
	protected void populateSelectedExistingFilesForNodeForSync(String fileName,
			IEFXmlNode nodeObj, String dirName, Hashtable cadObjectFileNameTable,
			Hashtable regCadObjectFilenameTable) {
		checkoutFileList.add(fileName);	
		String sbusId = nodeObj.getAttribute("busid");
		String sFileSize =  nodeObj.getAttribute("filesize");
		String captuteFileName = new File(dirName, fileName).getAbsolutePath();
		
		if ((null != sFileSize) && (!cadObjectFileNameTable.containsKey(captuteFileName))) {				
			if(DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckoutHelper.populateSelectedExistingFilesForNodeForSync] File Size :"+
						sFileSize);
			cadObjectFileNameTable.put(captuteFileName, sbusId);
		}
		
		// added to resolve priority to bus id from format
		regCadObjectFilenameTable.put(fileName, sbusId);
	}
	
	//Same as above, additionally recording the node of every existing file in pathToNodeTable
	protected void populateSelectedExistingFilesForNode(
			String fileName,
			IEFXmlNode nodeObj,
			String dirName,
			Hashtable cadObjectFileNameTable, Hashtable regCadObjectFileNameTable,
			Hashtable pathToNodeTable) {
			
				// Existing files are recorded without the hash comparison. For MxPRO the key
				// becomes dirname plus the latest revision name found on disk, while
				// existingFileNameList keeps the path as planned.
				checkoutFileList.add(fileName);	
				String sbusId = nodeObj.getAttribute("busid");

				//store the actual download file name or path for existence check
				String captuteFileName = fileName;

				//if specific location is being used, provide path
				
				if (dirName != null && dirName.length() > 0) {
					captuteFileName = new File(dirName, fileName).getAbsolutePath();
				}
				else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode)) {
					captuteFileName = workingDirFromNode+File.separator+fileName;
				}
				
				boolean isHashCodeOn = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
			
				if (!cadObjectFileNameTable.containsKey(captuteFileName)) {
					boolean fileExists = isFileExists(dirName, fileName);
				
					if(DEBUG_BUILD)
						clientDebugLog.logDebug("[CheckoutHelper.populateSelectedExistingFilesForNode] File exists on the disk :"+fileExists);
					
					if (fileExists){ 
						existingFileNameList.add(captuteFileName);
						//Use the latest revision file name for Pro/E
						if (integrationName.equalsIgnoreCase("MxPRO")){
							// The latest revision name comes from the files present in dirname.
							String revLatestFileName = IEFProEUtil.getLatestRevFileName(fileName,dirName);
							captuteFileName = dirName + File.separator + revLatestFileName;
						}
						
						cadObjectFileNameTable.put(captuteFileName, sbusId);
						pathToNodeTable.put(captuteFileName, nodeObj);
						
					}else if (isHashCodeOn) {					
							String hashCode = nodeObj.getAttribute("hashcode");	
							String localWorkingSetDir = nodeObj.getAttribute("workingsetdir");
							String fileModifiedStamp = nodeObj.getAttribute("filemodificationstamp");
							String wsHashCode = nodeObj.getAttribute("wshashcode");	
							String wsFileModifiedStamp = nodeObj.getAttribute("wsfilemodificationstamp");
							Vector hashMap = new Vector(5);
							//this directory is the diretcory path from the meta data where the file resident
							String dirNameFromNode = nodeObj.getAttribute("dirname");
							String key = fileName;
							if (null != dirNameFromNode && dirNameFromNode.length() > 0)
								key = dirNameFromNode + File.separator + fileName;
							else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode)) {
								key = workingDirFromNode+File.separator+fileName;
							}
							if (null != fileName && null != hashCode) {
								hashMap.addElement(hashCode);
								hashMap.addElement(localWorkingSetDir);
								if (null != fileModifiedStamp) {
									hashMap.addElement(fileModifiedStamp);
									
								}
								if (null != wsHashCode) {
									hashMap.addElement(wsHashCode);
									
								}
								if (null != wsFileModifiedStamp) {
									hashMap.addElement(wsFileModifiedStamp);
										
									}
								serverHashCodeTable.put(key, hashMap);	
									
							}
					}							
				}

			// added to resolve priority to bus id from format
			regCadObjectFileNameTable.put(fileName, sbusId);
			
	}
	
	
	/**
	 * Recurses through all children via elements(), not only cadobject nodes. An exception is
	 * swallowed (stack trace only in debug builds) and stops the walk of that subtree.
	 */
	private void modifySelectedObjects(IEFXmlNode nodeObj, Vector unselectedBusIDSubList)
	{
		try
		{
			String sbusId = nodeObj.getAttribute("busid");
			String strSelected = nodeObj.getAttribute("selected");
			String fileName = nodeObj.getAttribute("filename");
			//if never selected, ignore
			if(!MCADStringUtils.isNullOrEmpty(strSelected) && strSelected.equalsIgnoreCase("true") && unselectedBusIDSubList.contains(sbusId)) {

				// The file name is then recorded unless it is empty, so download planning skips
				// that name.
				nodeObj.setAttributeValue("selected","false");
				//Updating the unchecked file names list
				if(!"".equalsIgnoreCase(fileName))
					unselectedFileNamesListFromConfirmDialog.addElement(fileName);
			}
			
			Enumeration cadobjects = nodeObj.elements();
			while (cadobjects.hasMoreElements()) {
				modifySelectedObjects((IEFXmlNode)cadobjects.nextElement(), unselectedBusIDSubList);
			}
		}
		catch (Exception ex) {
				if(DEBUG_BUILD) clientDebugLog.printStackTrace(ex);
		}
		
	}
	

	/**
	 * Builds one HTML row per recorded path: a checkbox named by busid, the file's name, and its
	 * parent directory, or aliasDir when one is set. Example: "D/a.x" owned by b1 gives checkbox
	 * b1, "a.x", "D". Several files of one busid produce several checkboxes with the same name.
	 */
	private void showOverWriteConfirmationDialog(Hashtable cadObjectFileNameTable) throws DSCClientException {
		StringBuffer checkUncheckBoxesVal = new StringBuffer();

		Enumeration objectFileNames = cadObjectFileNameTable.keys();
		while (objectFileNames.hasMoreElements()) {
			String fileName = (String)objectFileNames.nextElement();
			String sbusId =  (String)cadObjectFileNameTable.get(fileName);
			File file = new File(fileName);
			String fn = file.getName();
			String absPathName = file.getParent();
			if(null != aliasDir && !aliasDir.equals("")) absPathName = aliasDir;
			checkUncheckBoxesVal.append("<tr>");
			checkUncheckBoxesVal.append("<td align=\"center\">").append("<input type=\"checkbox\" name =\"").append(sbusId).append("\" onclick=\"checkSelection(this)\"></td>");
			checkUncheckBoxesVal.append("<td align=\"left\">").append(fn).append("</td>");
			checkUncheckBoxesVal.append("<td align=\"left\">").append(absPathName).append("</td>");
			checkUncheckBoxesVal.append("</tr>");
		}
							
		//Call JS to open overwrite Confirmation dialog to user
		this.uiManager.callJavaScriptMethod("showCheckoutConfirmDialog", new String[] {integrationName,checkUncheckBoxesVal.toString()}); 
		
	}
	
	/**
	 * Parses "b1|b2" into [b1, b2]; null or blank gives an empty vector, meaning nothing was
	 * unchecked. Assigning the field, even with an empty vector, ends the wait in
	 * checkCheckoutFilesExistingOnDisk.
	 */
	public void userConfirmedOverWrite(String unsel_IDs) {

		StringTokenizer st = null;
		
		Vector unselectedBusIDS = new Vector();
		performanceLog.log("CHECKOUT_OVERWRITE_END");
		if(DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckoutHelper.userConfirmedOverWrite] Unselected business objects list :"+ unsel_IDs);
		
		if (unsel_IDs != null && !unsel_IDs.trim().equals("")) {
		
			st = new StringTokenizer(unsel_IDs, "|");
		
			while (st.hasMoreTokens()) {
			
				String busId = (String)st.nextToken();			
				unselectedBusIDS.addElement(busId);			
			}
	
		}

		unselectedBusIDsListFromConfirmDialog = unselectedBusIDS;		
	}
	
	/**
	 * This method handles the file downloads after the checkout.
	 */
	public void handleCheckoutWitheFCS(IEFXmlNode checkoutResponsePacket)
			throws Exception {	
		
		// Plans downloads from the direct cadobject children of the response's cadobjectlist and
		// lets a subclass see the plan. It then sends the RFA request and, when anything is to be
		// downloaded, fetches tickets and downloads all files in one call.
		boolean isHashCodeOn = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
		
		clientDebugLog.logDebug("[CheckoutHelper.handleCheckoutWitheFCS]IsHashCodeComputationEnabled:"+isHashCodeOn);
		
		IEFXmlNode infoNode = getComponentsNode(checkoutResponsePacket);		
		// The true flag strips the ticket and actionURL attributes from each node before its
		// attributes are written back.
		Vector downloadFilesDetails = getDownloadableFilesDetails(infoNode,true);	
		Hashtable downloadFilesBusidDetailsMapping = (Hashtable)downloadFilesDetails.elementAt(0);
		Hashtable HashedFileNameFileNameTable = (Hashtable)downloadFilesDetails.elementAt(1);
		Vector removeHardLinksList = (Vector)downloadFilesDetails.elementAt(2);
		preProcessCheckoutData(downloadFilesDetails, infoNode);
		
		// Before doing the meta data sync, dealing with RFA
		if(isRapidFileAccessEnabled && !isDownloadStructure) {
			sendRequestForRapidFileAccessFileHandling(HashedFileNameFileNameTable, removeHardLinksList);
		}

		this.performanceLog.log("CHECKOUT_FILE_DOWNLOAD_START");
		if(isHashCodeOn) {
			// Get the list of files which requires donwload
			Vector filteredFiles = hashCodeUtil.createFileListToDownload(downloadFilesBusidDetailsMapping,existingFileList,serverHashCodeTable,integrationName);
			if (integrationName.equalsIgnoreCase("MxPRO") && filteredFiles.size() > 0){
				modifyUnDownloadedProeFileName(infoNode, filteredFiles, (Hashtable)downloadFilesDetails.elementAt(3));				
			}
		}
		if(downloadFilesBusidDetailsMapping.size() > 0 ) { 
			//get tickets						
			Object responseFromFCSHelper = null;
			// Download structure asks for tickets through the overload that carries the flag.
			if(isDownloadStructure)
				responseFromFCSHelper = fcsAppletHelper.getSingleTicketForFCSCheckout(downloadFilesBusidDetailsMapping,isDownloadStructure);
			else
				responseFromFCSHelper = fcsAppletHelper.getSingleTicketForFCSCheckout(downloadFilesBusidDetailsMapping);
			
			Hashtable downloadTicketDetails = (Hashtable)responseFromFCSHelper;
			//Download files in bulk
			Vector fileTicketList = (Vector)downloadTicketDetails.get("ticketinfolist");				
			fileTransferHandler.downloadFiles(fileTicketList,false,integrationName);
		}
		//Sync progress bar after ticket downloads
		updateProgressBarStatusForFiles();		
	}

	// Hook for subclasses to process the downloadable file details before the download.
	protected void preProcessCheckoutData(Vector downloadFilesDetails, IEFXmlNode infoNode) {
	}

	/**
	 * This method get the file names which user selected for download
	 * 
	 */
	private Vector getDownloadableFilesDetails(IEFXmlNode nodeObj ,boolean forGetNormalFiles) {
		// Returns four items. [0] maps local path to [busid, format, file name] for each file to
		// download. [1] maps captured storage path to file name for selected hardlink files. [2]
		// holds names of locally checked-out files whose hardlinks are removed. [3], for MxPRO,
		// maps local name to original name. Only the direct children of the given node are
		// planned.
		Hashtable fileNameBusObjectDetailsTableRecord = new Hashtable(); 
		Hashtable HashedFileNameFileNameTable = new Hashtable();
		Hashtable proENameMap = new Hashtable();
		Vector RemoveHardLinksList = new Vector();
		// Files the user unchecked in the overwrite dialog stop counting as existing when
		// permissions are decided.
		existingFileNameList.removeAll(unselectedFileNamesListFromConfirmDialog);
		int i =0;
		//Process the file information    
		for (Enumeration e = nodeObj.elements();
				e.hasMoreElements();
				) {
			//Get the attributes of the file entry
			IEFXmlNode EntryNode = (IEFXmlNode)e.nextElement();
			Hashtable fileInfo = EntryNode.getAttributes();
			
			String FormatName = (String)fileInfo.get("formatname");
			String fileName = (String)fileInfo.get("filename");
			// Get the targetfilename and dirname
			String specificFileName = (String)fileInfo.get("targetfilename");
			String dirName = (String)fileInfo.get("dirname");
			String selected = (String)fileInfo.get("selected");
			String busId = (String)fileInfo.get("busid");
			String fileNameFullPath = fileName;
			if(dirName != null && dirName.length() > 0)
				fileNameFullPath = dirName +File.separator+fileName;
			else if(workingDirFromNode != null 
						&& !"".equalsIgnoreCase(workingDirFromNode)) {
				fileNameFullPath = workingDirFromNode+File.separator+fileName;
			}
			String mxVersion = (String)fileInfo.get("mxversion");
			String hasLatestVersion = (String)fileInfo.get("latestversion");
			
			// When mxversion equals latestversion, majorid stands in for busid in the download
			// row.
			if(!MCADStringUtils.isNullOrEmpty(hasLatestVersion) && !MCADStringUtils.isNullOrEmpty(mxVersion) && mxVersion.equals(hasLatestVersion))
				busId = (String)fileInfo.get("majorid");
			
			//Download information to indicate whether this file can be downloaded
			String downloadInfo = (String)fileInfo.get("download");
			//Pro/E file name to be updated in DOM
			String proEFileName = null;
			//if there is not attribute, make the default information as true
			if(null == downloadInfo || "".equals(downloadInfo))
				downloadInfo = "true";			
			
			// Ticket data from the server is not kept in the node attributes written back below.
			if(forGetNormalFiles) {
				fileInfo.remove("ticket");
				fileInfo.remove("actionURL");	
			}
			
			//Get Hard Link files
			if((this.isRapidFileAccessEnabled && !isDownloadStructure) || addToHashedFileNameFileNameTable()) {
				// On the RFA path, a node not checked out locally is mapped storage path -> name
				// (only when selected) and skipped for download. A locally checked-out node is
				// downloaded and its name also goes on the removal list. A subclass returning true
				// from addToHashedFileNameFileNameTable sends every named node down the first
				// route.
				if(null != fileName && !fileName.equals("")) {
					String isLocalCheckout = (String)fileInfo.get("localcheckout");
					String ms_storage_path = (String)fileInfo.get("capturedfilename");
					fileInfo.remove("localcheckout");
					fileInfo.remove("capturedfilename");
					if(isLocalCheckout.equalsIgnoreCase("false") || addToHashedFileNameFileNameTable() ){
						//Process only selected files for auto updates
						if(selected.equalsIgnoreCase("true")){
							HashedFileNameFileNameTable.put(ms_storage_path,fileName);
						}	
						//Need not download these files
						EntryNode.setAttributes(fileInfo);
						continue;
					}
					//This file exists on HD, need to delete it
					RemoveHardLinksList.addElement(fileName);
				}
			}
			EntryNode.setAttributes(fileInfo);
			//If file is slected and has a file name
			if(selected.equalsIgnoreCase("true") && !fileName.equals("") && !downloadInfo.equalsIgnoreCase("false")) {
			    
				// Names unchecked in the overwrite dialog are not downloaded.
				if (null != unselectedFileNamesListFromConfirmDialog && unselectedFileNamesListFromConfirmDialog.contains(fileName))
					continue;
			    
			    //In Read only behaviours, set the active acl to files that become read-only
			    if(globalConfigObject.isFileReadOnlyBehaviour()) {
				    // A file that already exists is found through the recorded list, its bare
				    // name, or the disk, checking each '|' part. setFilePermission then changes
				    // its permission and records it in changedPermissionFileNameList for the reset
				    // after download. Any exception during the lookup counts as not existing.
				    boolean isFileExistingInArraySelected = false;
				    
                    // Default to false in case of exception
                    try {
                	 	if (existingFileNameList.contains(fileNameFullPath) || 
                			existingFileNameList.contains(fileName)         ||
	                        isFileExists(dirName,fileName)                 ) {
	                        
	                        isFileExistingInArraySelected = true;
	                    }
	                    else if(fileName.indexOf('|') > -1){
	                    	String[] otherFileInfoToSearch = MCADStringUtils.split(fileName, "\\|");
	                    	String pathNeedDirName = null;
	                    	for (int k = 0; k < otherFileInfoToSearch.length; k++) {
	                    	    pathNeedDirName = otherFileInfoToSearch[k];
	                    	    if(null != dirName && dirName.length() > 0)
	                    	    	pathNeedDirName = dirName + File.separator + otherFileInfoToSearch[k];
	                    	    else if(null != workingDirFromNode 
	                    	    		&& !"".equalsIgnoreCase(workingDirFromNode)) {
	                    	    	pathNeedDirName = workingDirFromNode+File.separator+otherFileInfoToSearch[k];
	                    	    }
	                    	    if (existingFileNameList.contains(pathNeedDirName) || 
		                			existingFileNameList.contains(otherFileInfoToSearch[k])         ||
			                        isFileExists(dirName,otherFileInfoToSearch[k]))
	                    	    {
	                    	    	isFileExistingInArraySelected = true;
	                    	    	break;
	                    	    }
	                    	}
	                    }

				    } catch(Exception attachNullEx){
				        isFileExistingInArraySelected = false;
				    }
	                    
	                    if (isFileExistingInArraySelected == true){			                        
	                    	// Update the file permission when download happens
	                    	dscClientUtil.setFilePermission(fileName,dirName,changedPermissionFileNameList,integrationName);
	                    }
				    }
					//selected file download
					
					Vector rowInfo = new Vector(6);
					//Add business object id
					rowInfo.addElement(busId);											
					//Add format name
					rowInfo.addElement(FormatName);	
				
					//Process multiple files under a single cadobject record
					if(fileName.indexOf('|') > -1) {
						
						// Multi-file example: "a.x|b.y" in dirname D gives two entries, keyed by
						// getFileNameWithPath for each part. Each entry carries [busid, format,
						// part].
						Enumeration e1 = MCADUtil.getTokensFromString(fileName, "|");
						while (e1.hasMoreElements()) {
							
						String fileNameToken = (String) e1.nextElement();					    
						String fn = DSCClientUtil.getFileNameWithPath(fileNameToken,dirName,integrationName);
						//Populate ProE map for filename update in DOM
						if (integrationName.equalsIgnoreCase("MxPRO")){
							File file=new File(fn);
							String proSubFileName = file.getName();
							proENameMap.put(proSubFileName,fileNameToken);
							if (proEFileName == null)
								proEFileName = proSubFileName;
							else
								proEFileName = proEFileName + "|"+ proSubFileName;
						}								
						Vector innerRowInfo = (Vector)rowInfo.clone();																			
						innerRowInfo.addElement(fileNameToken);					
					
						//Mapping of the file name and file name
						fileNameBusObjectDetailsTableRecord.put(fn, innerRowInfo); 					
					}
					
					}
					//Only one file to be processed for checkout
					else
					{
						//Add file 
						rowInfo.addElement(fileName);
						String mappedFileName = "";
						// A targetfilename becomes the key, while the row still carries the
						// original filename.
						if(null != specificFileName && !"".equalsIgnoreCase(specificFileName)) {
							//Mapping of the file name and file name
							mappedFileName = DSCClientUtil.getFileNameWithPath(specificFileName, dirName,integrationName);		
							fileNameBusObjectDetailsTableRecord.put(mappedFileName, rowInfo);	
						}
						else {
							//Mapping of the file name and file name
							mappedFileName = DSCClientUtil.getFileNameWithPath(fileName, dirName,integrationName);
							fileNameBusObjectDetailsTableRecord.put(mappedFileName, rowInfo);	
						}
						//Populate ProE map for filename update in DOM
						if (integrationName.equalsIgnoreCase("MxPRO")){
							proEFileName = new File(mappedFileName).getName();
							proENameMap.put(proEFileName,fileName);
						}
					}
			}
			//Update the filename in DOM for ProE 
			if (null != proEFileName){
				// MxPRO only: the node's filename is replaced with the local name or names
				// computed above, joined by '|'.
				EntryNode.setAttributeValue("filename",proEFileName);
			}
		}
		clientDebugLog.logDebug("[CheckoutHelper.getFileNameBusObjectDetailsTable]"+
				"Returning hashtable size:"+fileNameBusObjectDetailsTableRecord.size());	
		Vector returnVector = new Vector(4);
		returnVector.addElement(fileNameBusObjectDetailsTableRecord);
		returnVector.addElement(HashedFileNameFileNameTable);
		returnVector.addElement(RemoveHardLinksList);
		returnVector.addElement(proENameMap);
		
		// Return the hash table which contains the filename as the key and list of values as the bus id and file name 
		return returnVector;
	}
	
	
	/**
	 * This method get the file names which user selected for download.
	 * Files that are already up to date locally are not downloaded.
	 * 
	 */
	protected Vector getDownloadableFilesDetails(Enumeration nodeObj, Vector HardLinkList,
			Hashtable fileHashCodeTable, boolean isHashCodeOn, String strIntegName, 
			Hashtable downloadFilesWithAttributes,
			Hashtable embeddedComponentTable) {

		// Hash-aware planner with the same four outputs as the private variant, except that files
		// checkLocalFileStatus finds in place stay out of the download map. When the tables are
		// given, it also fills downloadFilesWithAttributes (path -> [busid, format, file,
		// attributes]). Nodes not planned for download that are embeddedComponent go into
		// embeddedComponentTable (busid -> [busid, attributes]).
		Hashtable fileNameBusObjectDetailsTableRecord = new Hashtable(); 
		Hashtable HashedFileNameFileNameTable = new Hashtable();
		Hashtable proENameMap = new Hashtable();
		Vector RemoveHardLinksList = new Vector();		
		//paths of files that are already up to date locally
		Vector upToDateFiles = new Vector();
		existingFileNameList.removeAll(unselectedFileNamesListFromConfirmDialog);
		//Process the file information    
		for (Enumeration e = nodeObj;
				e.hasMoreElements();
				) {
			//Get the attributes of the file entry
			IEFXmlNode EntryNode = (IEFXmlNode)e.nextElement();
			Hashtable fileInfo = EntryNode.getAttributes();
			
			//check if FormatName exists in fileInfo
			String FormatName = (String)fileInfo.get("formatname");
			//check if format instead of FormatName
			if (FormatName == null || FormatName.length() == 0)
			{
				// Nodes that use "format" instead of "formatname" still get a format in the row.
				FormatName = (String)fileInfo.get("format");
			}
			
			String fileName = (String)fileInfo.get("filename");
			
			// Get the targetfilename and dirname
			String specificFileName = (String)fileInfo.get("targetfilename");
			String dirName = (String)fileInfo.get("dirname");
			
			String selected = (String)fileInfo.get("selected");
			
			String busId = (String)fileInfo.get("busid");
			
			String type = (String)fileInfo.get("type");
			String mxVersion = (String)fileInfo.get("mxversion");
			String hasLatestVersion = (String)fileInfo.get("latestversion");
			String familyName = (String)fileInfo.get("familyName");
			
			String fileNameFullPath = fileName;
			if(dirName != null && dirName.length() > 0)
				fileNameFullPath = dirName +File.separator+fileName;
			else if(workingDirFromNode != null 
						&& !"".equalsIgnoreCase(workingDirFromNode)) {
				fileNameFullPath = workingDirFromNode+File.separator+fileName;
			}
			
			if(!MCADStringUtils.isNullOrEmpty(hasLatestVersion) && !MCADStringUtils.isNullOrEmpty(mxVersion) && mxVersion.equals(hasLatestVersion))
				busId = (String)fileInfo.get("majorid");
			
			//Download information to indicate whether this file can be downloaded
			String downloadInfo = (String)fileInfo.get("download");
			//Pro/E file name to be updated in DOM
			String updatedFileName = null;
			//if there is not attribute, make the default information as true
			if(null == downloadInfo || "".equals(downloadInfo))
				downloadInfo = "true";			
			
			// Here ticket and actionURL are always stripped, unlike the private variant, where a
			// flag controls this.
			fileInfo.remove("ticket");
			fileInfo.remove("actionURL");	
			
			//Get Hard Link files
			if((this.isRapidFileAccessEnabled && !isDownloadStructure) || addToHashedFileNameFileNameTable()) {
				if(null != fileName && !fileName.equals("")) {
					String isLocalCheckout = (String)fileInfo.get("localcheckout");
					String ms_storage_path = (String)fileInfo.get("capturedfilename");
					fileInfo.remove("localcheckout");
					fileInfo.remove("capturedfilename");
					if(isLocalCheckout.equalsIgnoreCase("false") || addToHashedFileNameFileNameTable() ){
						//Process only selected files for auto updates
						if(selected.equalsIgnoreCase("true")){
							HashedFileNameFileNameTable.put(ms_storage_path,fileName);
						}	
						//Need not download these files
						EntryNode.setAttributes(fileInfo);
						continue;
					}
					//This file exists on HD, need to delete it
					RemoveHardLinksList.addElement(fileName);
				}
			}
			EntryNode.setAttributes(fileInfo);
			//If file is slected and has a file name
			if(selected.equalsIgnoreCase("true") && !fileName.equals("") && !downloadInfo.equalsIgnoreCase("false")) {
			    
				if (null != unselectedFileNamesListFromConfirmDialog && unselectedFileNamesListFromConfirmDialog.contains(fileName))
					continue;
			    
			    //In Read only behaviours, set the active acl to files that become read-only
			    if(globalConfigObject.isFileReadOnlyBehaviour()) {
				    boolean isFileExistingInArraySelected = false;
				    
                    // Default to false in case of exception
                    try {
                	 	if (existingFileNameList.contains(fileNameFullPath) || 
                			existingFileNameList.contains(fileName) ||
	                        isFileExists(dirName,fileName)) {
	                        
	                        isFileExistingInArraySelected = true;
	                    }
	                    else if(fileName.indexOf('|') > -1){
	                    	String[] otherFileInfoToSearch = MCADStringUtils.split(fileName, "\\|");
	                    	String pathNeedDirName = null;
	                    	for (int k = 0; k < otherFileInfoToSearch.length; k++) {
	                    	    pathNeedDirName = otherFileInfoToSearch[k];
	                    	    if(null != dirName && dirName.length() > 0)
	                    	    	pathNeedDirName = dirName + File.separator + otherFileInfoToSearch[k];
	                    	    else if(null != workingDirFromNode 
	                    	    		&& !"".equalsIgnoreCase(workingDirFromNode)) {
	                    	    	pathNeedDirName = workingDirFromNode+File.separator+otherFileInfoToSearch[k];
	                    	    }
	                    	    if (existingFileNameList.contains(pathNeedDirName) || 
		                			existingFileNameList.contains(otherFileInfoToSearch[k]) ||
			                        isFileExists(dirName,otherFileInfoToSearch[k]))
	                    	    {
	                    	    	isFileExistingInArraySelected = true;
	                    	    	break;
	                    	    }
	                    	}
	                    }

				    } catch(Exception attachNullEx){
				        isFileExistingInArraySelected = false;
				    }
	                    
	                    if (isFileExistingInArraySelected == true){			                        
	                    	// Update the file permission when download happens
	                    	dscClientUtil.setFilePermission(fileName,dirName,changedPermissionFileNameList,strIntegName);
	                    }
				    }
					//selected file download
					
					Vector rowInfo = new Vector(6);
					//Add business object id
					rowInfo.addElement(busId);											
					//Add format name
					rowInfo.addElement(FormatName);	
				
					//Process multiple files under a single cadobject record
					if(fileName.indexOf('|') > -1) {
						
						Enumeration e1 = MCADUtil.getTokensFromString(fileName, "|");
						
						while (e1.hasMoreElements()) {
							
						// Each part of a multi-file node is checked against the table whether or
						// not isHashCodeOn is set.
						String fileNameToken = (String) e1.nextElement();					    
						//check if the file is already in the client local location
						boolean embeddedSingleFileFound = checkLocalFileStatus(fileNameToken, dirName, fileHashCodeTable, strIntegName);
						String dst_path = DSCClientUtil.getFileNameWithPath(fileNameToken,dirName,strIntegName);
						Vector innerRowInfo = (Vector)rowInfo.clone();																			
						innerRowInfo.addElement(fileNameToken);					
						
						String localName = new File(dst_path).getName();
						String localPath = localName;
						if(dirName != null && dirName.length() > 0)
							localPath = dst_path;
						else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode))
							localPath = workingDirFromNode + File.separator + localName;
					
						if ( !embeddedSingleFileFound ) {
							fileNameBusObjectDetailsTableRecord.put(dst_path, innerRowInfo);
							if (null != downloadFilesWithAttributes) {
								//download details with the node attributes at index 3
								Vector downloadFileDetails = (Vector) innerRowInfo.clone();
								// The row has three elements at this point, so add(3, ...) appends
								// the node's attribute table as the fourth.
								downloadFileDetails.add(3, fileInfo);
								downloadFilesWithAttributes.put(dst_path, downloadFileDetails);
							}
						} else {
							upToDateFiles.add(localPath);
						}
						
						//Populate ProE map for filename update in DOM
						if (strIntegName.equalsIgnoreCase("MxPRO")){
							String proSubFileLocalName = new File(dst_path).getName();
							proENameMap.put(proSubFileLocalName,fileNameToken);
							String revisedFileName;
							// For MxPRO, a part found up to date is replaced by the latest
							// revision file name found locally, and other parts keep their name.
							// The parts are rejoined with '|' in their original order.
							if (proENameMap.containsKey(proSubFileLocalName) && (upToDateFiles.contains(proSubFileLocalName) || upToDateFiles.contains(localPath))) {
								String latestRevFileName = IEFProEUtil.getLatestRevFileName((String)proENameMap.get(proSubFileLocalName), dirName);
								revisedFileName = new File(latestRevFileName).getName();
							} else {
								revisedFileName = fileNameToken;
							}
							// The revised name is joined to the previous accumulation, so each
							// part adds one entry to the string.
							updatedFileName = (updatedFileName == null) ? revisedFileName : updatedFileName + "|" + revisedFileName;
						}
						}
					//Only one file to be processed for checkout
				} else {
						rowInfo.addElement(fileName);
						String mappedFileName = "";
						
						boolean fileExists = false;
						// A targetfilename is checked for local presence only when hash codes are
						// on; without them it is always planned for download.
						if(null != specificFileName && !"".equalsIgnoreCase(specificFileName)) {
							if (isHashCodeOn)
								fileExists = checkLocalFileStatus(specificFileName, dirName, fileHashCodeTable, strIntegName);
							//Mapping of the file name and file name
							mappedFileName = DSCClientUtil.getFileNameWithPath(specificFileName, dirName,strIntegName);
							String localName = new File(mappedFileName).getName();
							String localPath = localName;
							if(dirName != null && dirName.length() > 0)
								localPath = mappedFileName;
							else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode))
								localPath = workingDirFromNode + File.separator + localName;
							if (isHashCodeOn && fileExists) {
								upToDateFiles.add(localPath);
							} else {
								fileNameBusObjectDetailsTableRecord.put(mappedFileName, rowInfo);	
								if (null != downloadFilesWithAttributes) {
									Vector downloadFileDetails = (Vector) rowInfo.clone();
									downloadFileDetails.add(3, fileInfo);
									downloadFilesWithAttributes.put(mappedFileName, downloadFileDetails);
								}
							}
						}
						else {
							if (isHashCodeOn)
								fileExists = checkLocalFileStatus(fileName, dirName, fileHashCodeTable, strIntegName);
							//For Inventor family members, download into [dirName]/[family name]
							if(strIntegName.equalsIgnoreCase("Inventor") && !MCADStringUtils.isNullOrEmpty(familyName)) {

								// For the integration named in the check, family members go into a
								// lower-case subfolder. dirname "D" and familyName "Bolt" give "D"
								// + separator + "bolt", and a dirname already ending in the
								// separator gets no second one.
								if(dirName.endsWith(File.separator))
									dirName = dirName + familyName.toLowerCase();
								else
									dirName = dirName + File.separator + familyName.toLowerCase();

							}
							mappedFileName = DSCClientUtil.getFileNameWithPath(fileName, dirName,strIntegName);
							String localName = new File(mappedFileName).getName();
							String localPath = localName;
							if(dirName != null && dirName.length() > 0)
								localPath = mappedFileName;
							else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode))
								localPath = workingDirFromNode + File.separator + localName;
							if (isHashCodeOn && fileExists) {
								upToDateFiles.add(localPath);
							} else {
								fileNameBusObjectDetailsTableRecord.put(mappedFileName, rowInfo);	
								if (null != downloadFilesWithAttributes) {
									Vector downloadFileDetails = (Vector) rowInfo.clone();
									downloadFileDetails.add(3, fileInfo);
									downloadFilesWithAttributes.put(mappedFileName, downloadFileDetails);
								}
							}
					}

					//Populate ProE map for filename update in DOM
					if (strIntegName.equalsIgnoreCase("MxPRO")){
						// MxPRO single file: when the planned file was found up to date, the
						// node's name becomes the latest revision name in dirname.
						updatedFileName = new File(mappedFileName).getName();
						String localPath = updatedFileName;
						if(dirName != null && dirName.length() > 0)
							localPath = mappedFileName;
						else if(workingDirFromNode != null && !"".equalsIgnoreCase(workingDirFromNode))
							localPath = workingDirFromNode + File.separator + updatedFileName;
						proENameMap.put(updatedFileName,fileName);
						if (proENameMap.containsKey(updatedFileName) && (upToDateFiles.contains(updatedFileName) || upToDateFiles.contains(localPath))) {
							String latestRevFileName = IEFProEUtil.getLatestRevFileName((String)proENameMap.get(updatedFileName), dirName);
							updatedFileName = new File(latestRevFileName).getName();
						}
					}
				}
			}
			//Unselected embedded components
			else if (type != null && type.equalsIgnoreCase("embeddedComponent") && null != embeddedComponentTable)
			{
				// Reached only when the node is not planned for download (unselected,
				// download="false" or empty name). Such embeddedComponent nodes are handed back to
				// the caller.
				Vector embeddedInfo = new Vector(2);
				embeddedInfo.add(0, busId);
				embeddedInfo.add(1, fileInfo);
				embeddedComponentTable.put(busId, embeddedInfo);
			}
			//Update the filename in DOM for ProE 
			if (null != updatedFileName){
				EntryNode.setAttributeValue("filename",updatedFileName);
			}
		}
		clientDebugLog.logDebug("[CheckoutHelper.getDownloadableFilesDetails]Returning hashtable size:"+
				fileNameBusObjectDetailsTableRecord.size());	
		
		//Downloadable file details added
		Vector returnVector = new Vector(4);
		returnVector.addElement(fileNameBusObjectDetailsTableRecord);
			
		//Hard table file info for using multiple links
		returnVector.addElement(HashedFileNameFileNameTable);
		returnVector.addElement(RemoveHardLinksList);

		//proENameMap-> for filename update in DOM
		returnVector.addElement(proENameMap);
		
		return returnVector;			
	}
	
	/**
	 * Plans without collecting attribute or embedded-component tables.
	 */
	protected Vector getDownloadableFilesDetails(Enumeration nodeObj, Vector HardLinkList,
			Hashtable fileHashCodeTable, boolean isHashCodeOn, String strIntegName) {
		return getDownloadableFilesDetails(nodeObj, HardLinkList, fileHashCodeTable, isHashCodeOn, strIntegName, null, null);
	}
	
	/**
	 * This method compares if the file already exists in download location 
	 *
	 */
	private boolean checkLocalFileStatus(String fileName, String dirName, Hashtable existingFileNameList, String strIntegName) {
		// Despite the parameter name, the table is the server hash table filled by
		// populateSelectedExistingFilesForNode or updateServerHashcodeTable. No hash value is
		// compared here. The file counts as present when one directory listed at position 1 of its
		// entry gives the same local path as the planned one, ignoring case, and that file exists.
		boolean localFileExist = false;
		
		String key = fileName;
		if(dirName != null && dirName.length() > 0) {
			key = dirName +File.separator+fileName;
		}
		else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode)) {
			key = workingDirFromNode+File.separator+fileName;
		}
		
		//Is key matches this value, then this is same file. No need to download new file. Get the file from local drive 
		Vector fileParentDetails = (Vector) existingFileNameList.get(key);
		String fileNameStored = null;
		Object isFileInUseByUser = null;
		if(null != fileParentDetails)
			fileNameStored = (String) fileParentDetails.elementAt(1);
		
		
		if(null != fileNameStored && fileNameStored.trim().length()!=0) {
			// Example: planned "D/a.x" with position 1 holding "E|D" tries E, then D. D matches,
			// so the result is whether D/a.x exists.
			Vector recivedFileName = MCADUtil.getVectorFromString(fileNameStored,"|");
			for (int j = 0; j < recivedFileName.size(); j++) {
				String existingFileName = DSCClientUtil.getLocalFileNameWithPath(fileName,(String) recivedFileName.elementAt(j),strIntegName);
				String plannedFileName = DSCClientUtil.getLocalFileNameWithPath(fileName,dirName,strIntegName);
				if( existingFileName.equalsIgnoreCase(plannedFileName)) {
					File plannedDownloadFile = new File(plannedFileName);
					//make sure the file exists on the client
					if(plannedDownloadFile.exists()) {
						localFileExist = true;
						break;
					}
				}
			}
		}
		return localFileExist;
	}

	/**
	 * Hook returning false. A subclass returning true makes both planners treat every named node
	 * as a hardlink file and skip its download.
	 */
	protected boolean addToHashedFileNameFileNameTable() {
		return false;
	}
	
	/**
	 * This method sends the rapid file access (hard link) request to the server.
	 */
	public void sendRequestForRapidFileAccessFileHandling(Hashtable HashedFileNameFileNameTable,Vector RemoveHardLinksList) throws DSCClientException	{
		
		// Does nothing when both inputs are empty. Otherwise the file names being linked are kept
		// for cleanup. The servlet receives [link table, removal list] together with the user name
		// and debug flag.
		if(DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "+HashedFileNameFileNameTable);
			clientDebugLog.logDebug("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "+RemoveHardLinksList);
		}
		//If no files to process
		if(HashedFileNameFileNameTable.size() == 0 && RemoveHardLinksList.size() == 0)
			return;	
		
		//check out files corresponding to them to delete hard lins
		Vector chkOutfileNameList = new Vector();
		Enumeration enum1 = HashedFileNameFileNameTable.elements();
		while(enum1.hasMoreElements())
			chkOutfileNameList.add(enum1.nextElement());
		// cleanUserHardlinkDirectory later sends these names back for removal when a download
		// fails.
		this.hardLinksCreated = chkOutfileNameList;

		String rapidFileAccessURL = clientContext.getRapidFileAccessServletURL();
		String userName = clientContext.getUserName();
		if(DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "+rapidFileAccessURL);
			clientDebugLog.logDebug("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] UserName : "+userName);
		}
		
		Vector RFAfileList = new Vector();
		//checkoutfile list
		RFAfileList.addElement(HashedFileNameFileNameTable);
		//delete file list
		RFAfileList.addElement(RemoveHardLinksList);
		
		Hashtable requestParams = new Hashtable();
		requestParams.put("Command","handleRFARequest");
		requestParams.put("IntegrationName",integrationName);	
		requestParams.put("UserName",userName);
		requestParams.put("mcadIntegration.DebugFlag",String.valueOf(clientContext.isDebugEnabled()));
		
		this.performanceLog.log("CHECKOUT_RFA_REQUEST_START");
		this.appletServletCommunicator.uploadObjectToServerWithPinging(rapidFileAccessURL, RFAfileList, requestParams,false);
		this.performanceLog.log("CHECKOUT_RFA_REQUEST_END");
	}	
	
	/**
     * This method is create the string of local files to be deleted
     *@param infoNode the node whose cadobjects are processed
     *@param workingDirectory the working directory
     */
	private void populateLocalFilesToDelete(IEFXmlNode infoNode, String workingDirectory) throws DSCClientException
	{
		// Recursively collects, for selected nodes not checked out locally, each '|' part prefixed
		// with the working directory and the context's separator. Duplicates are dropped. Example:
		// "W" and "a.x|b.y" add "W" + sep + "a.x" and "W" + sep + "b.y". Children are visited for
		// every node.
		IEFXmlNode persNode = infoNode;
		IEFXmlNode cadNode = null;
		Enumeration cadObjects = persNode.getChildrenByName("cadobject");
		while(cadObjects.hasMoreElements()) {
			cadNode = (IEFXmlNode)cadObjects.nextElement();
			String localCheckout = cadNode.getAttribute("localcheckout");
			String selected = cadNode.getAttribute("selected");
			if (localCheckout.equalsIgnoreCase("false") && selected.equalsIgnoreCase("true"))
			{
				String fileName = cadNode.getAttribute("filename");
				
				String tokenSeparator = "|";	
				if(fileName != null && !fileName.equalsIgnoreCase(""))
				{
					Enumeration enum1 = MCADUtil.getTokensFromString(fileName, tokenSeparator);
					while (enum1.hasMoreElements())
					{
						fileName = (String)enum1.nextElement();
						fileName = workingDirectory + clientContext.getFileSeparator()+fileName;
						if(!localFilesToDeleteForHardLinks.contains(fileName))
							localFilesToDeleteForHardLinks.addElement(fileName);
					}
				}				
			}
			//Process child objects
			populateLocalFilesToDelete(cadNode, workingDirectory);
		}		
		
	}
	
	/**
     * This method deletes the local files when user select a different working directory
     */
	private void deleteLocalFilesForRFA() throws DSCClientException
	{				
		// Each path is deleted through a route that depends on the integration. Any file left
		// undeleted is reported with the same error code.
		for(int index=0;index<localFilesToDeleteForHardLinks.size();index++) {
			String fileName = (String)localFilesToDeleteForHardLinks.elementAt(index);
			File file = new File(fileName);
			
			if (integrationName.equals("MxPRO")) {
				IEFProEUtil proEUtil = new IEFProEUtil(clientContext);
				// For MxPRO the path is split at its last File.separator, and every name that
				// IEFProEUtil matches in that directory is deleted, not only the exact file.
				String actualDirName = fileName.substring(0, fileName.lastIndexOf(File.separator));
				String actualFileName = fileName.substring((fileName.lastIndexOf(File.separator)+1),fileName.length());
				
				Vector filesNotDeleted = new Vector();
				Collection filesToBeDeleted = proEUtil.collectMatchingFileNames(actualDirName, actualFileName);
				proEUtil.deleteFiles(actualDirName, filesToBeDeleted,filesNotDeleted);
				
				if(!filesNotDeleted.isEmpty()) {
					DSCClientException.createManagedException("IEF0041200158", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200158"),null);
				}
				clientDebugLog.logDebug("[CheckoutHelper.deleteLocalFilesForRFA] deleted local files: "+ filesToBeDeleted.toString());
				continue;
			}
			
			if(file.exists()) {
				boolean deleteFlag  = file.delete();
				if(!deleteFlag) {
					DSCClientException.createManagedException("IEF0041200158", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200158"),null);
				}
				clientDebugLog.logDebug("[CheckoutHelper.deleteLocalFilesForRFA] deleted local file: "+ fileName);
			}
		}
		
	}
	
	/**
     * This method deletes the hardlinks which are created for checked out files
     */
	private void cleanUserHardlinkDirectory() throws DSCClientException
	{	
		// Skipped without RFA or for download structure. Otherwise it sends an RFA request with an
		// empty link table and the names in hardLinksCreated as the removal list.
		if(this.isRapidFileAccessEnabled && !isDownloadStructure) {
			// the request packet from applet to server
			Hashtable HashedFileNameFileNameTable = new Hashtable();	
			Vector RemoveHardLinksList = this.hardLinksCreated;
			
			if(DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutHelper.cleanUserHardlinkDirectory] Deleting all hardlinks from user hardlink directory"); 
			}
			
			String rapidFileAccessURL = clientContext.getRapidFileAccessServletURL();
			String userName = clientContext.getUserName();
			if(DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckoutHelper.cleanUserHardlinkDirectory] RapidFileAccessServletURL : "+rapidFileAccessURL);
				clientDebugLog.logDebug("[CheckoutHelper.cleanUserHardlinkDirectory] UserName : "+userName);
			}
			
			Vector RFAfileList = new Vector();
			RFAfileList.addElement(HashedFileNameFileNameTable);
			RFAfileList.addElement(RemoveHardLinksList);
			
			Hashtable requestParams = new Hashtable();
			requestParams.put("Command","handleRFARequest");
			requestParams.put("IntegrationName",integrationName);	
			requestParams.put("UserName",userName);
			requestParams.put("mcadIntegration.DebugFlag",String.valueOf(clientContext.isDebugEnabled()));
			
			this.performanceLog.log("CHECKOUT_RFA_REQUEST_START");
			this.appletServletCommunicator.uploadObjectToServerWithPinging(rapidFileAccessURL, RFAfileList, requestParams,false);
			this.performanceLog.log("CHECKOUT_RFA_REQUEST_END");
		}
	}
	
/**
     * This method is clean the checkout page data
     */			
	private void cleanCheckoutPageData() {

        //Set the checkoutPageObject in the commandController to null to allow gc
        clientContext.getCommandController().removeUIObject();
		
		// The UI object has just been removed, so code that reads getUIObject afterwards needs a
		// new page. Garbage collection is requested only when the client does not run in process.
		if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
			System.gc();
    }
	
	
	/**
     * This method is cancels page creation
    */
   @Override
   public void cancelPageCreation() {
        //Set the MetaData operationflag to true to cancel the current opeartion
        if(null != appletServletCommunicator) {
        	// Only the metadata operation is cancelled. checkoutCancelled is left unchanged, so
        	// dialog waits keep running.
        	clientContext.setIsMetadataOperationCancelled();
        }
    }
	
	/**
	 * Rewrites the frame with only the integration name as parameter.
	 */
	public void writeCheckoutFrame(String value) {	
		this.uiManager.callJavaScriptMethod("writeCheckoutFrame",
									new String[]{"integrationName=" + integrationName});
	}
	
	/**
	 * This method validates that the given directory exists.
	 *
	 * @param checkoutDirectory
	 * @return String - true, if it exists else false
	 */
	public String validateCheckoutDirectory(String checkoutDirectory) {					
		// Returns "true" when the path exists, as a file or as a directory; File.exists is the
		// only test.
		String checkoutDirValidationResult = "false";
		File checkoutDir = new File(checkoutDirectory);
		checkoutDirValidationResult = (checkoutDir.exists()) ?  "true" : "false";		
		return checkoutDirValidationResult;
	}
	
	/**
	 * For MxPRO the name is cut to its first two dot-separated parts, so "a.x.3" becomes "a.x".
	 * The file counts as present when any entry of the directory starts with that prefix, such as
	 * "a.x.1" or "a.x.7". Other integrations test dirName + separator + fileName.
	 */
	public boolean isFileExists(String dirName, String fileName) {
		boolean fileExist = false;
		
		if (integrationName.equalsIgnoreCase("MxPRO")){
			String fileNameWithoutExt = "";
			 Enumeration fileNameStr = MCADUtil.getTokensFromString(fileName, ".");
			  
			 if ( fileNameStr.hasMoreElements())
				 fileNameWithoutExt = (String) fileNameStr.nextElement();
			 if ( fileNameStr.hasMoreElements())
				 fileNameWithoutExt = fileNameWithoutExt + "." + (String) fileNameStr.nextElement();			

			File dirNameForProE = new File(dirName);
			if (dirNameForProE.exists()) {
				String [] fileNames = dirNameForProE.list();
				for (int i = 0; i < fileNames.length; i++){
					if (fileNames[i].startsWith(fileNameWithoutExt) == true){
						fileExist = true;						
					}
				}
			}			
										
		}else{
			String fn = dirName + File.separator + fileName;
			File file=new File(fn);
			fileExist = file.exists();
		}
		return fileExist;
	}
	
	/**
     * This method prefix the given alias directory for the filename
     *@param checkoutRes File download response
     */		
	private void prefixAliasToDirName(IEFXmlNode checkoutRes) throws Exception	{
		
		//aliases map related to current integration
		Hashtable checkedInUserAliasMap = clientContext.getUserDirAliasMap(integrationName);
		//Checkedout directory, could be user hard link dir or user provided alias dir
		String checkedOutDirectory = clientContext.getUserHardlinkDirectory();
		
		// The alias the user mapped to the hardlink directory, if any.
		String checkedInDirAlias = null;
		
		if(null != checkedInUserAliasMap && null != checkedOutDirectory)
			checkedInDirAlias = (String)checkedInUserAliasMap.get(checkedOutDirectory);
		
		IEFXmlNode infoNode =  getComponentsNode(checkoutRes);
				
		Enumeration cadobjects = infoNode.elements();
		
		while(cadobjects.hasMoreElements()) {
			IEFXmlNodeImpl cadobject = (IEFXmlNodeImpl) cadobjects.nextElement();
			Hashtable attributes = cadobject.getAttributes();
			String dirname = (String) attributes.get("dirname");
			
			// A dirname equal to the hardlink directory gets that mapped alias, and stays
			// unchanged when none is mapped. Any other dirname gets aliasDir. Example: aliasDir
			// "W" and dirname "C:\x" give "[ALIAS|W]C:\x".
			if((null != checkedOutDirectory) && checkedOutDirectory.equals(dirname)) {
				if(null != checkedInDirAlias)
					dirname = "[ALIAS|"+checkedInDirAlias+"]"+dirname;
			}
			else{
				dirname = "[ALIAS|"+aliasDir+"]"+dirname;
			}
			attributes.put("dirname",dirname);
			cadobject.setAttributes(attributes);
		}		
	}
	
	public void setSilentMode(boolean isSilentMode) {
		this.isSilentMode = isSilentMode;
	}
	
	/**
	 * The command name switches to the download-structure text for any argument.
	 */
	public void setDownloadStructure(boolean isDownloadStructure) {
		this.isDownloadStructure = isDownloadStructure;
		commandName =  clientResourceBundle.getString("mcadIntegration.Applet.CommandName.DownloadStructure");			
	}
	
	/**
	 * Expects "lateralView|id|name|rep|session|..." with groups of four after the first part.
	 * Example: "As-Built|o1|n1|r1|s1" gives one cadobject with objectid o1, instancename n1,
	 * representationname r1, dmusessionname s1 and appliedlateralview As-Built. A string without
	 * '|' makes substring(0, -1) throw, and an incomplete trailing group makes nextElement fail.
	 */
	private IEFXmlNode getCheckoutPageRequestPacket(String sDetailString) throws MCADException {
		clientDebugLog.logDebug("In CheckoutHelper:getCheckoutPageRequestPacket()---checkoutDetails--:" +sDetailString);
	
		IEFXmlNodeImpl checkoutRequestPacket = new IEFXmlNodeImpl(1);
		checkoutRequestPacket.setName("command");
		
		Hashtable checkoutCommandOptions = new Hashtable(15);
		checkoutCommandOptions.put("name","checkout");
		checkoutCommandOptions.put("operation","GetCheckoutContent");		
		checkoutCommandOptions.put("isfirstrequest","true");			
		
		// Progressive loading asks the server for the current level only; otherwise every level is
		// requested.
		if(isProgressiveLoadingEnabled)
			checkoutCommandOptions.put("navigationlevel","current");
		else
			checkoutCommandOptions.put("navigationlevel","all");
												
		checkoutCommandOptions.put("isdownloadstructure",new Boolean(isDownloadStructure).toString());
		
		String s1 = getsIsBaselineOpen();
		
		clientDebugLog.logDebug("Updated CheckoutHelper:getCheckoutPageRequestPacket()---s1-->" +s1);
		
		if("true".equals(s1))
			checkoutCommandOptions.put("baselineid",getsBaselineId());
		
		
		clientDebugLog.logDebug("Updated CheckoutHelper:getCheckoutPageRequestPacket()--checkoutCommandOptions-->" +checkoutCommandOptions);
		
		checkoutRequestPacket.setAttributes(checkoutCommandOptions);
	
		IEFXmlNodeImpl cadObjectList = new IEFXmlNodeImpl(1);
		cadObjectList.setName("cadobjectlist");
		
		checkoutRequestPacket.addNode(cadObjectList);
		
		// Get the lateral view name
		int seperatorIndex = sDetailString.indexOf('|');
		String keyParentID = sDetailString.substring(0, seperatorIndex);
		
		String tempString =  sDetailString.substring(seperatorIndex + 1);
		
		Enumeration tokens = (Enumeration)MCADUtil.getTokensFromString(tempString, "|");
		
		while(tokens.hasMoreElements()) {
			String sBOId = (String)tokens.nextElement();
			String sBOName = (String)tokens.nextElement();
			String sRepName = (String)tokens.nextElement();
			String sDmuSessionName = (String)tokens.nextElement();
			
			IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
			cadObjectNode.setName("cadobject");
			
			cadObjectList.addNode(cadObjectNode);
			
			Hashtable checkoutCommandAttributes = new Hashtable(15);
			
			checkoutCommandAttributes.put("objectid",sBOId);
			checkoutCommandAttributes.put("instancename",sBOName);
			checkoutCommandAttributes.put("representationname",sRepName);
			checkoutCommandAttributes.put("dmusessionname",sDmuSessionName);
			
			checkoutCommandAttributes.put("appliedlateralview",keyParentID);
			
			checkoutCommandAttributes.put("appliedverticalview","None");
			checkoutCommandAttributes.put("isversionedobject",isVersionedObject);
			
			// In baseline mode the lateral view is forced to Baseline for every cadobject,
			// overriding the view from the detail string.
			if("true".equals(getsIsBaselineOpen())) {			
				checkoutCommandAttributes.put("lateralView","Baseline");
				checkoutCommandAttributes.put("appliedlateralview","Baseline");
				checkoutCommandAttributes.put("baselineid",getsBaselineId());
			}
			else{
				checkoutCommandAttributes.put("appliedlateralview",keyParentID);
			}			
			cadObjectNode.setAttributes(checkoutCommandAttributes);
		}		
		
		clientDebugLog.logDebug("Updated CheckoutHelper:getCheckoutPageRequestPacket():" +checkoutRequestPacket.getXmlString());
		
		return checkoutRequestPacket;
	}
	
	/**
	 * This method shows the local files delete confirmation dialog and
	 * waits until the user confirms or cancels the checkout.
	 */
	private void showLocalFilesDeleteConfirmationDialog() throws DSCClientException 
	{
		// Waits in 250 ms steps until userConfirmedFileDelete("true") sets the flag or the
		// checkout is cancelled. There is no wait when the list is empty, or when none of its
		// files exists, because the dialog method then sets the flag itself.
		if(localFilesToDeleteForHardLinks.size() > 0) {
			performanceLog.log("CHECKOUT_LOCALFILEDELETE_START");  
			showLocalFilesDeleteConfirmationDialog(localFilesToDeleteForHardLinks);
			
			try {
				//wait until user proceeds with download
				while(userConfirmsDeleteLocalFilesDialog == false) {
								
					//Delay to let other processes run
					Thread.sleep(250);
				
					//if user cancelled download, then close dialog
					if(checkoutCancelled) {
						
						cleanCheckoutPageData();
						clientDebugLog.logError("[CheckoutHelper.populateLocalFilesToDelete] User cancelled the checkout.");
						Hashtable values = new Hashtable();
						values.put("COMMANDNAME",commandName);
						DSCClientException.createManagedException("IEF0041230110", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041230110",values), null);
					}
				}
			
			} catch (InterruptedException ex) {
				DSCClientException.createManagedException("IEF0001200157", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200157"), ex);
			}		
	  }
	}

	/**
	 * One row per listed file that still exists: its name and parent directory, or aliasDir when
	 * set.
	 */
	private void showLocalFilesDeleteConfirmationDialog(Vector localFilesToDeleteForHardLinks) 
	{
		StringBuffer sbLocalFilesToDeleteTableVal = new StringBuffer();
		
		clientDebugLog.logDebug("[CheckoutHelper.showLocalFilesDeleteConfirmationDialog] Local Files to be deleted :"+ localFilesToDeleteForHardLinks);

		for(int index=0;index<localFilesToDeleteForHardLinks.size();index++) {

			String fileName = (String)localFilesToDeleteForHardLinks.elementAt(index);
			File file = new File(fileName);
			
			// Files already gone get no row; with no rows at all, no dialog is shown and the
			// confirmation flag is set directly.
			if(file.exists()) {
			
			String fn = file.getName();
			String absPathName = file.getParent();
			if(null != aliasDir && !aliasDir.equals("")) absPathName = aliasDir;
			sbLocalFilesToDeleteTableVal.append("<tr>");
			sbLocalFilesToDeleteTableVal.append("<td align=\"left\">"+fn+"</td>");
			sbLocalFilesToDeleteTableVal.append("<td align=\"left\">"+absPathName+"</td>");
			sbLocalFilesToDeleteTableVal.append("</tr>");
			}
			
		}
							
		//Call JS to open the delete confirmation dialog, unless there is nothing to delete
		if(!sbLocalFilesToDeleteTableVal.toString().trim().equals(""))
			this.uiManager.callJavaScriptMethod("showLocalFilesDeleteConfirmationDialog", new String[] {integrationName,sbLocalFilesToDeleteTableVal.toString()}); 
		else
			userConfirmsDeleteLocalFilesDialog = true;
		
	}
	
	public void userConfirmedFileDelete(String confirmFlag) 
	{
		// Only "true" (any case) releases the wait; any other value leaves it running until a
		// cancellation.
		if (confirmFlag.equalsIgnoreCase("true"))
		userConfirmsDeleteLocalFilesDialog = true;
		performanceLog.log("CHECKOUT_LOCALFILEDELETE_END");  			
	}
	
	/**
	 * Returns "dir|load|selectChildren|selectFirstLevel|true", for example
	 * "D|true|false|true|true"; the last field is the fixed validation flag.
	 */
	public String generateSubmitPageOption(String isDownloadStructure) throws DSCClientException
	{
		
		StringBuffer sbSubmitLocationOptions = new StringBuffer();
		
		String checkoutDir_actualattrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-CheckOutDirectory");
		String loadfiles_actualattrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-LoadObjectsInCADTool");
		String selectChildren_actualattrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-SelectChildItems");
		String selectFirstLevelChildren_actualattrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-SelectFirstLevelChildren");
				
		String checkoutDirectory = "";
		String loadObjects = "";
		String selectChildren = "";
		String selectFirstLevelChildren = "";
		
		
		String sPrefType = globalConfigObject.getPreferenceType(selectChildren_actualattrName);
		// Each preference comes from the global config when it is ENFORCED or HIDDEN, and
		// otherwise from the user's local config.
		if (sPrefType.equals("ENFORCED") || sPrefType.equals("HIDDEN"))
			selectChildren = globalConfigObject.getPreferenceValue(selectChildren_actualattrName);
		else
			selectChildren = new Boolean(this.localConfigObject.isSelectAllChildrenFlagOn(integrationName)).toString();

		sPrefType = globalConfigObject.getPreferenceType(selectFirstLevelChildren_actualattrName);
		if (sPrefType.equals("ENFORCED") || sPrefType.equals("HIDDEN"))
			selectFirstLevelChildren = globalConfigObject.getPreferenceValue(selectFirstLevelChildren_actualattrName);
		else
			selectFirstLevelChildren = new Boolean(this.localConfigObject.isSelectFirstChildrenFlagOn(integrationName)).toString();

		sPrefType = globalConfigObject.getPreferenceType(loadfiles_actualattrName);
		
		// Loading objects is "false" when the preference is UNSUPPORTED.
		if (sPrefType.equals("ENFORCED") || sPrefType.equals("HIDDEN"))
			loadObjects = globalConfigObject.getPreferenceValue(loadfiles_actualattrName);
		else if(sPrefType.equals("UNSUPPORTED"))
			loadObjects = "false";
		else
			loadObjects = new Boolean(this.localConfigObject.isLoadonCheckoutEnabled(integrationName)).toString();
		
		
		// Download structure forces "true" even when the preference says "false".
		if(loadObjects.equalsIgnoreCase("false") && null != isDownloadStructure && isDownloadStructure.equalsIgnoreCase("true"))
			loadObjects = "true";

		sPrefType = globalConfigObject.getPreferenceType(checkoutDir_actualattrName);
		if (sPrefType.equals("ENFORCED") || sPrefType.equals("HIDDEN"))
			checkoutDirectory = globalConfigObject.getPreferenceValue(checkoutDir_actualattrName);
		else
			checkoutDirectory = localConfigObject.getCheckoutDirectory(integrationName);
		
		
		
		String validationFlag = "true";
		sbSubmitLocationOptions.append(checkoutDirectory);
		sbSubmitLocationOptions.append("|");
		sbSubmitLocationOptions.append(loadObjects);
		sbSubmitLocationOptions.append("|");
		sbSubmitLocationOptions.append(selectChildren);
		sbSubmitLocationOptions.append("|");
		sbSubmitLocationOptions.append(selectFirstLevelChildren);
		sbSubmitLocationOptions.append("|");
		sbSubmitLocationOptions.append(validationFlag);
		
		return sbSubmitLocationOptions.toString();		
	}
	
	
	public void setIgnoreLockFailure(String ignoreLockFailure) {
		ignoreLockFailure_CheckoutEx = ignoreLockFailure;
   	}
	
	/**
	 * This method updates the progress bar counts.
	 */
	 
	 protected void updateProgressBarStatusForFiles(int metaCount,int fileCount) {
		 // Sets explicit meta and file counts.
		 Hashtable updateStatus = new Hashtable(6);
		 updateStatus.put("MetaCurrentCount",String.valueOf(metaCount));
		 updateStatus.put("FileCurrentCount",String.valueOf(fileCount));
		 clientContext.setProgressStatus(updateStatus);
	 }
	 
	 /**
	  * Sets the meta count to 0 and the file count to -1.
	  */
	 protected void updateProgressBarStatusForFiles() {
		 Hashtable updateStatus = new Hashtable(6);
		 updateStatus.put("MetaCurrentCount",String.valueOf(0));
		 updateStatus.put("FileCurrentCount",String.valueOf(-1));
		 clientContext.setProgressStatus(updateStatus);
	 }
	
	/**
	 * The live list is returned, so callers see names added later and any change they make.
	 */
	public ArrayList getCheckoutFileList()
	{
		return checkoutFileList;
	}
	
	/**
	 * Handles each top-level cadobject of the components node.
	 */
	protected void syncFilePermissionWithObjLockStatus(IEFXmlNode checkoutRequestPacket) {
	    
	    for(Enumeration cadObjectNodes = getComponentsNode(checkoutRequestPacket).getChildrenByName("cadobject"); cadObjectNodes.hasMoreElements();) {
            
            IEFXmlNode cadObjNode = (IEFXmlNode)cadObjectNodes.nextElement();
            Hashtable attributes = cadObjNode.getAttributes();

            String fileName = (String)attributes.get("filename");
            String selected = (String)attributes.get("selected");
            String absolutePaths = (String)attributes.get("workingsetlocationlist");
            String aclName = (String)attributes.get("makefilereadonly");
		    // For a node that is selected, has a file name and carries makefilereadonly, the named
		    // ACL is applied to the file in every directory of its '|'-separated
		    // workingsetlocationlist.
		    if(null != aclName && selected.equalsIgnoreCase("true") && !"".equalsIgnoreCase(fileName)) {
		        for(StringTokenizer tokens = new StringTokenizer(absolutePaths,"|"); tokens.hasMoreElements();) {
		            String absPath = tokens.nextToken();
		            dscClientUtil.setFilePermission(fileName, absPath, aclName,integrationName);
		        }
		    }
	    }
	}
	
	/**
	 * The name map is keyed by local name. A part present in the map and in filesToDownload, bare
	 * or with dirname (or working directory), is replaced by the latest revision name in dirname.
	 * Multi-file names are always rebuilt; a single name changes only when matched.
	 */
	private void modifyUnDownloadedProeFileName(IEFXmlNode infoNode,Vector filesToDownload, Hashtable proENameMap){
		Enumeration enum1 = infoNode.elements();
		while (enum1.hasMoreElements())
		{
			String updatedFileName = null;
			IEFXmlNode nodeObj = (IEFXmlNode)enum1.nextElement();
			Hashtable fileInfo = nodeObj.getAttributes();
			String fileName = ((String)fileInfo.get("filename")).trim();
			String dirName = (String)fileInfo.get("dirname");
			
			if (null != fileName && !fileName.equals(""))
			{
				if(fileName.indexOf('|') > -1) {
					
					Enumeration e1 = MCADUtil.getTokensFromString(fileName, "|");
					while (e1.hasMoreElements()) {
						String FileName = (String) e1.nextElement();
						String FileNameWithPath = FileName;
						if(null != dirName && dirName.length() > 0)
							FileNameWithPath = dirName + File.separator + FileName;
						else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode))
							FileNameWithPath = workingDirFromNode + File.separator + FileName;
						if(proENameMap.containsKey(FileName) && 
								(filesToDownload.contains(FileName) || filesToDownload.contains(FileNameWithPath))){
							String tempFileName =  IEFProEUtil.getLatestRevFileName((String)proENameMap.get(FileName),dirName);
						    File file=new File(tempFileName);
						    String fn = file.getName();
							FileName = fn;
						}
						if (updatedFileName == null)
							updatedFileName = FileName;
						else
							updatedFileName = updatedFileName + "|"+ FileName;
					} 
				}
				else{
					String FileNameWithPath = fileName;
					if(null != dirName && dirName.length() > 0)
						FileNameWithPath = dirName + File.separator + fileName;
					else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode))
						FileNameWithPath = workingDirFromNode + File.separator + fileName;
					
					if(proENameMap.containsKey(fileName) && 
							(filesToDownload.contains(fileName) || filesToDownload.contains(FileNameWithPath))){
						String tempFileName =  IEFProEUtil.getLatestRevFileName((String)proENameMap.get(fileName),dirName);
					    File file=new File(tempFileName);
					    String fn = file.getName();
						updatedFileName = fn;
					}						
				}
			}
			//modify DOM for ProE with modified file path
			if (null != updatedFileName){
				nodeObj.setAttributeValue("filename",updatedFileName);
			}
		}
	}

	

	public void isVersionedObject(String isVersionedObject) {
		this.isVersionedObject  = isVersionedObject;
	}
	
	/**
	 * Adds only when the list exists.
	 */
	protected void addExistingFileList(String fileName){
		if(existingFileList != null){
			existingFileList.add(fileName);
		}
	}
	
		/**
		 * Slashes become backslashes so entries match the relative path that checkNeedLRDUpdate
		 * builds.
		 */
		protected void addExistingFilePathList(String fileName){
			String modifiedFileName = fileName.replace('/', '\\');
			if(existingFilePathList != null){
				existingFilePathList.add(modifiedFileName);
			}
		
		}
		
		/**
		 * Records the server hash data of one node under its path, in the same vector layout as
		 * populateSelectedExistingFilesForNode. Nodes without filename or hashcode are skipped.
		 */
		protected void updateServerHashcodeTable(IEFXmlNode objectNode){
		//Populate server hash code table with data from checkout response packet for generating the download file list 
			String fileName = objectNode.getAttribute("filename");	
			String hashCode = objectNode.getAttribute("hashcode");
			String localFileModificationStampFromServer = objectNode.getAttribute("filemodificationstamp");	
			String localWorkingSetDir = objectNode.getAttribute("workingsetdir");
			String wsHashCode = objectNode.getAttribute("wshashcode");	
			String wsLocalFileModificationStampFromServer = objectNode.getAttribute("wsfilemodificationstamp");
			//this directory is the diretcory path from the meta data where the file resident
		    String dirNameFromNode = objectNode.getAttribute("dirname");
		    String keyToFileName = fileName;
		    	if (null != dirNameFromNode && dirNameFromNode.length() > 0)
		    		keyToFileName = dirNameFromNode + File.separator + fileName;	    	
		    	else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode)) {
		    		keyToFileName = workingDirFromNode+File.separator+fileName;
			    }
		    	if(DEBUG_BUILD)
					clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code from matrix:"+hashCode);				
			if (null != fileName && null != hashCode)
			{								
				Vector serverHashCodeList = new Vector(5);
				serverHashCodeList.addElement(hashCode);
				serverHashCodeList.addElement(localWorkingSetDir);
				if (null != localFileModificationStampFromServer){
					serverHashCodeList.addElement(localFileModificationStampFromServer);	
				}
				if (null != wsHashCode){
					serverHashCodeList.addElement(wsHashCode);	
				}
				if (null != wsLocalFileModificationStampFromServer){
					serverHashCodeList.addElement(wsLocalFileModificationStampFromServer);
				}	
				serverHashCodeTable.put(keyToFileName, serverHashCodeList);		
			}		
				
		}
		
		/**
		 * Variant: position 1 holds the node's dirname, and the given hash and stamp fill the
		 * working-set positions when non-null.
		 */
		protected void updateServerHashcodeTable(IEFXmlNode objectNode, String filePath, String fileHash, String fileStamp) throws Exception
		{
		//Populate server hash code table with data from checkout response packet for generating the download file list 
			String fileName = objectNode.getAttribute("filename");	
			String hashCode = objectNode.getAttribute("hashcode");
			String localFileModificationStampFromServer = objectNode.getAttribute("filemodificationstamp");	
			String localWorkingSetDir = objectNode.getAttribute("dirname");
			String wsHashCode = fileHash;	
			String wsLocalFileModificationStampFromServer = fileStamp;
			//this directory is the diretcory path from the meta data where the file resident
		    String dirNameFromNode = objectNode.getAttribute("dirname");
		    String keyToFileName = fileName;
		    	if (null != dirNameFromNode && dirNameFromNode.length() > 0)
		    		keyToFileName = dirNameFromNode + File.separator + fileName;	    	
		    	else if(null != workingDirFromNode && !"".equalsIgnoreCase(workingDirFromNode)) {
		    		keyToFileName = workingDirFromNode+File.separator+fileName;
			    }
		    	
		    	if(DEBUG_BUILD)
					clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code from matrix:"+hashCode);				
			if (null != fileName && null != hashCode)
			{								
				Vector serverHashCodeList = new Vector(5);
				serverHashCodeList.addElement(hashCode);
				serverHashCodeList.addElement(localWorkingSetDir);
				if (null != localFileModificationStampFromServer){
					serverHashCodeList.addElement(localFileModificationStampFromServer);	
				}
				if (null != wsHashCode){
					serverHashCodeList.addElement(wsHashCode);	
				}
				if (null != wsLocalFileModificationStampFromServer){
					serverHashCodeList.addElement(wsLocalFileModificationStampFromServer);
				}	
				serverHashCodeTable.put(keyToFileName, serverHashCodeList);	

			}		
				
		}
		
		
}
