/*
 * Drives the client side of a Save As flow. The page-generation methods open a tree-table window
 * and send the selected object IDs to the server as an XML command packet plus a command map. They
 * store the returned IEFSaveAsPage as the command controller's UI object, then ask the page's
 * JavaScript to draw the Save As frame. The view, version, reset and final save calls read that
 * stored UI object back, so they depend on an earlier page-generation call having set it. Every
 * server call goes through uploadObjectToServerWithPinging, zipped when the integration's flag is
 * on, and failures are logged and then shown as an alert or passed to
 * DSCClientException.createException.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This  class is intented to initiate SaveAs operation.
 *
 */
public class SaveAsHelper implements IEFProgressBarListener {

	/**
	 * Shared client context; it supplies every collaborator below and holds the current Save As UI
	 * object and the cancel flag.
	 */
	protected DSCClientContext      clientContext               = null;
	/**
	 * Integration name sent as "IntegrationName" in every command map this class builds.
	 */
	protected String                integrationName             = null;
	//Whether upload/download transactions are zipped for this integration.
	protected boolean				isUseZipOn					= false;
	private DSCUIManager            uiManager                   = null;
	private DSCClientCommandController clientCommandController  = null;
	private DSCClientServerCommunicator      appletServletCommunicator   = null;
	private DSCClientResourceBundle   clientResourceBundle      = null;
	private MCADLogger                 clientDebugLog              = null;
	private DSCClientPerformanceLog  performanceLog              = null;

	/**
	 * Pulls all collaborators from the context once, so later changes to the context's UI manager,
	 * loggers or zip setting are not seen by this instance.
	 */
	public SaveAsHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCClientContext clientContext)
	throws DSCClientException {
		this.clientContext = clientContext;
		this.integrationName = integrationName;
		this.uiManager = clientContext.getUIManager();
		this.clientCommandController = clientContext.getCommandController();
		this.clientResourceBundle = clientContext.getResourcebundle();
		this.clientDebugLog       = clientContext.getDebugLogger();
		this.performanceLog = clientContext.getPerformanceLogger();
		this.appletServletCommunicator  = appletServletCommunicator;
		//Upload/download transactions are zipped when the flag is on for this integration.
		this.isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
	}

	/** 
	 * Used to initiate the process for  Creating SaveAs Page. 
	 * It will send the list of BOIDs to the Server for retrieving the necessay information.
	 * 
	 */

	public String generateSaveAsPage(String boidStringForSaveAs)throws DSCClientException{
		// Holds the trailing refresh flag that is passed back to the frame's URL.
		String refreshMCADTab = "";
		String returnCode = "";
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[SaveAsHelper.generateSaveAsPage] BOID string is:"+boidStringForSaveAs);
		}
		try{  
					

			// Takes the text after the last "|": "id1|id2|true" gives "true"; with no "|",
			// lastIndexOf returns -1, so the whole string is used.
			refreshMCADTab = boidStringForSaveAs.substring(boidStringForSaveAs.lastIndexOf("|")+1 , boidStringForSaveAs.length());						
			if(refreshMCADTab == null)
				refreshMCADTab = "false";						
			//calling performance log				
			performanceLog.log("SAVEAS_PAGE_CREATION_START");
			
			//initiate the process of SaveAs Page creation.
			uiManager.openTreeTableWindow(integrationName,  "SaveAs");
			Hashtable commandMap = new Hashtable();
			commandMap.put("Command", "getSaveAsPageContent");
			commandMap.put("IntegrationName", integrationName);
			// The full BOID string, refresh flag included, travels both in the command map and in
			// the XML packet's objectid attribute.
			commandMap.put("ArgSaveAsContent", boidStringForSaveAs);			
			IEFXmlNode commandNode = getSaveAsPageRequestPacket(boidStringForSaveAs);
			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[SaveAsHelper.generateSaveAsPage] commandNode : "+commandNode.getXmlString());
			// The server reply is cast to IEFSaveAsPage, so any other reply type ends in the catch
			// block with a ClassCastException.
			IEFSaveAsPage saveAsPageObject	= (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode,  commandMap,isUseZipOn);            
			// Stores the page model so that later view, version, reset and save calls can fetch it
			// through getUIObject.
			clientCommandController.setTreeTableUIObject(clientContext, saveAsPageObject);
			String[] urlParameters = new String[1];			
			// Builds the query string for the frame, for example "integrationName=X&refresh=true".
			urlParameters[0] = "integrationName="+integrationName+"&refresh="+refreshMCADTab;
			uiManager.callJavaScriptMethod("writeSaveAsFrame", urlParameters);  
			//calling performance log				
			performanceLog.log("SAVEAS_PAGE_CREATION_END");
		}
		catch(Exception e) {
			// Errors are not rethrown: the window is closed, the user sees an alert with "false"
			// as the success flag, and the method still returns the empty return code.
			clientDebugLog.printStackTrace(e);
			uiManager.closeTreeTableWindow();
			clientDebugLog.logError("[SaveAsHelper.generateSaveAsPage] Failed while creating SaveAs page. Error :"+e.getMessage());
			String saveAsError      = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage")+e.getMessage();
			boolean isSuccess = false;

			uiManager.showAlert(saveAsError,""+isSuccess);
		}
		return returnCode;
	}

	/** 
	 * Used to initiate the process for  updating  SaveAs Page for 'View' selected. 
	 * 
	 */
	public String generateSaveAsPageForView(String integrationName) throws DSCClientException {
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[SaveAsHelper.generateSaveAsPageForView] View details :"+integrationName);
		String               returnCode          = "";
		try {
			// Reads the page model stored by an earlier generateSaveAsPage call; if none is
			// stored, the cast or the field access fails and the catch block handles it.
			IEFSaveAsPage saveAsPageData  = (IEFSaveAsPage)clientContext.getCommandController().getUIObject();
			Hashtable commandMap = new Hashtable();
			commandMap.put("Command", "getSaveAsPageViewContent");
			// The command map uses the field, not the parameter; the parameter is only logged.
			commandMap.put("IntegrationName", this.integrationName); 
			commandMap.put("ArgSelectedTable", saveAsPageData.selectedTable);
			IEFXmlNode selectedSaveAsContentPacket =  (IEFXmlNode)saveAsPageData.getSelectedPageData();
			Hashtable selectedFolderTable = saveAsPageData.getAssignedFolderInfTable();

			// The argument list is ordered: the selected page XML comes first, then the
			// assigned-folder table.
			Vector argumentList = new Vector();

			argumentList.add(selectedSaveAsContentPacket);
			argumentList.add(selectedFolderTable);

			IEFSaveAsPage selectedObjectModel = (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, argumentList, commandMap,isUseZipOn);
			// Merges the server's reply into the existing page model instead of replacing the
			// stored UI object.
			saveAsPageData.synchronizeTreeTableObject(selectedObjectModel, false, false);
		}
		catch(Exception e) {
			clientDebugLog.logError("[SaveAsHelper.generateSaveAsPageForView] Failed while creating SaveAS page. Error :"+e.getMessage());			
			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage")+e.getMessage(), e);
		}
		return returnCode;
	}

	/** 
	 * used to initiate the process for updating SaveAs Page for 'version' selected. 
	 * 
	 */
	public String generateSaveAsPageForVersion(String integrationName) throws DSCClientException {
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logError("[SaveAsHelper.generateSaveAsPageForView] View details :"+integrationName);
		String               returnCode          = "";
		try {
			// Same flow as the view variant, but the command asks the server for version content.
			IEFSaveAsPage saveAsPageData  = (IEFSaveAsPage)clientContext.getCommandController().getUIObject();
			Hashtable commandMap = new Hashtable();
			commandMap.put("Command", "getSaveAsPageVersionContent"); 
			commandMap.put("IntegrationName", this.integrationName);
			commandMap.put("ArgSelectedTable", saveAsPageData.selectedTable);
			IEFXmlNode selectedSaveAsContentPacket =  (IEFXmlNode)saveAsPageData.getSelectedPageData();
			Hashtable selectedFolderTable = saveAsPageData.getAssignedFolderInfTable();

			Vector argumentList = new Vector();

			argumentList.add(selectedSaveAsContentPacket);
			argumentList.add(selectedFolderTable);

			// The reply is merged into the existing page model with the same flags that the view
			// variant uses.
			IEFSaveAsPage selectedObjectModel = (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, argumentList, commandMap,isUseZipOn);
			saveAsPageData.synchronizeTreeTableObject(selectedObjectModel, false, false);

		}
		catch(Exception e) {
			clientDebugLog.logError("[SaveAsHelper.generateSaveAsPageForView] Failed while creating SaveAS page. Error :"+e.getMessage());			
			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage")+e.getMessage(), e);
		}
		return returnCode;
	}


	/** 
	 * used to initiate the process for re-setting SaveAs Page. 
	 * 
	 */

	public void resetSaveAsPage(String refreshMCADTab)throws DSCClientException{    
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logError("[SaveAsHelper.resetSaveAsPage]");
		try
		{            
			// Reuses the page model built earlier, including its saved request node.
			IEFSaveAsPage saveAsPageData  = (IEFSaveAsPage)clientContext.getCommandController().getUIObject();
			// An activity-style progress bar with zero metadata and file counts is used, since no
			// item counts are known for this request.
			String progressBarDetailsString          = "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0"; 
			uiManager.showProgressBar(progressBarDetailsString, false);
			Hashtable commandMap = new Hashtable();
			commandMap.put("Command", "getSaveAsPageContent");
			commandMap.put("IntegrationName", integrationName);
			commandMap.put("LateralView","As-Built"); 
			// The stored request node is changed in place, so the "As-Built" LateralView attribute
			// stays on it for later requests.
			IEFXmlNode commandNode = saveAsPageData.saveAsDetailsNode;
			commandNode.setAttributeValue("LateralView","As-Built"); //new attribute value
			clientDebugLog.logDebug("SAVEAS_PAGE_CREATION_START");
			IEFSaveAsPage saveAsPageObject = (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode, commandMap,isUseZipOn);
			// The reply replaces the stored UI object rather than being merged into it.
			clientCommandController.setTreeTableUIObject(clientContext, saveAsPageObject);
			uiManager.closeProgressBar();	
			String[] urlParameters = new String[1];			
			urlParameters[0] = "integrationName="+integrationName+"&refresh="+refreshMCADTab;			
			uiManager.callJavaScriptMethod("writeSaveAsFrame", urlParameters);  

			clientDebugLog.logDebug("SAVEAS_PAGE_CREATION_END");
		}
		catch(Exception e) {
			clientDebugLog.logError("[SaveAsHelper.resetSaveAsPage] Failed while creating Save As page. Error :"+e.getMessage());
			// On failure the tree-table window is closed before the error is handed to
			// createException.
			uiManager.closeTreeTableWindow();

			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage")+e.getMessage(), e);

		}
	}	
	/** 
	 * Used to Set Cancel Flag. 
	 * 
	 */
	public void setSaveAsCancelled(boolean cancelled)
	{
		// Marks the metadata operation cancelled on the shared client context, but only once a
		// communicator exists; the boolean argument is not read.
		if (appletServletCommunicator != null)
			this.clientContext.setIsMetadataOperationCancelled();
	}
	/**
	*This method is used to do SaveAs operation
	*/
	public String saveAsSelectedObjects() throws DSCClientException {
		String operationResponse = null;
		try {
			// Uses the page model's own query string so the progress bar matches the selected
			// items.
			IEFSaveAsPage saveAsPageData  = (IEFSaveAsPage)clientContext.getCommandController().getUIObject();
			uiManager.showProgressBar(saveAsPageData.getProgressBarQueryString(),true);
			// The selected page data is a Hashtable and doubles as the command map, so the Command
			// and IntegrationName entries are written into the page model's table.
			Hashtable selectedTableInfo          = (Hashtable)saveAsPageData.getSelectedPageData();
			selectedTableInfo.put("Command", "handleSaveAsCommand");
			selectedTableInfo.put("IntegrationName", integrationName); 

			performanceLog.log("SAVEAS_META_DATA_START");
			// The request content travels in the command map; the uploaded object is a fixed
			// string, and the server's reply is returned as the operation response.
			operationResponse = (String)appletServletCommunicator.uploadObjectToServerWithPinging(null, "some data", selectedTableInfo,isUseZipOn);
			performanceLog.log("SAVEAS_META_DATA_END");
			if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[SaveAsHelper.saveAsObjects] SaveAs operation response :"+operationResponse);
			uiManager.closeProgressBar();
			performanceLog.log("SAVEAS_END");
		}
		catch(DSCClientServerException e) {
			String exceptionMessage = "[SaveAsHelper.saveAsObjects] SaveAs operation failed. Error :"+e.getMessage();
			clientDebugLog.logError(exceptionMessage);
			// Drops the stored page model before closing the progress bar, so a failed save cannot
			// be retried from the same page.
			cleanSaveAsPageData();
			uiManager.closeProgressBar();

			DSCClientException.createException(e.getMessage(),e);
		}
		// The result is null when the server call fails.
		return operationResponse;
	}

	/**
	 * This method receives the message from the UI and in turn will set the cancel flag 
	 * so that the ongoing command can be cancelled. 
	 */

	public void cancelPageCreation() {
		// Sets the same context cancel flag as setSaveAsCancelled, again only when a communicator
		// exists.
		if (appletServletCommunicator != null)
			this.clientContext.setIsMetadataOperationCancelled();            
	}

	/**
	 * Removes the Save As UI object from the command controller. A garbage collection is requested
	 * only when the client does not run in process.
	 */
	private void cleanSaveAsPageData()
	{
		this.clientContext.getCommandController().removeUIObject();   
		if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			System.gc();
		}
	}
	
	/**
	 * Builds a command element named "command" (name "saveas", operation "GetSaveAsContent",
	 * isfirstrequest "true"). It holds a cadobjectlist with one cadobject whose objectid is the
	 * given string.
	 */
	private IEFXmlNode getSaveAsPageRequestPacket(String stringForSaveAsPage) throws DSCClientException {
		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable attributes = new Hashtable(15);
		attributes.put("name", "saveas");
		attributes.put("operation", "GetSaveAsContent");

		attributes.put("isfirstrequest", "true");
		commandNode.setAttributes(attributes);

		IEFXmlNodeImpl cadobjectlistNode = new IEFXmlNodeImpl(1);
		cadobjectlistNode.setName("cadobjectlist");
		commandNode.addNode(cadobjectlistNode);

		IEFXmlNodeImpl cadobjectNode = new IEFXmlNodeImpl(1);
		cadobjectNode.setName("cadobject");
		cadobjectlistNode.addNode(cadobjectNode);

		Hashtable objectAttributes = new Hashtable(15);
		objectAttributes.put("objectid", stringForSaveAsPage);
		cadobjectNode.setAttributes(objectAttributes);

		return commandNode;

	}
	
	/**
	 * Builds the same command, cadobjectlist and cadobject tree as getSaveAsPageRequestPacket, but
	 * the cadobject takes the caller's attribute table as is. Here that table is the whole command
	 * map, with its Command and autoname keys.
	 */
	private IEFXmlNode createSaveAsPageRequest(String stringForSaveAsPage, Hashtable objectAttributes) throws DSCClientException
	{
		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable attributes = new Hashtable(15);
		attributes.put("name", "saveas");
		attributes.put("operation", "GetSaveAsContent");
		
		attributes.put("isfirstrequest", "true");
		commandNode.setAttributes(attributes);

		IEFXmlNodeImpl cadobjectlistNode = new IEFXmlNodeImpl(1);
		cadobjectlistNode.setName("cadobjectlist");
		commandNode.addNode(cadobjectlistNode);

		IEFXmlNodeImpl cadobjectNode = new IEFXmlNodeImpl(1);
		cadobjectNode.setName("cadobject");
		cadobjectlistNode.addNode(cadobjectNode);

		cadobjectNode.setAttributes(objectAttributes);

		return commandNode;
	}

	/**
	 * Variant of generateSaveAsPage for the autoname case: the input is a "|" separated list whose
	 * fields go into the command map and, for the CAD series, into the frame URL.
	 */
	public String generateSaveAsPageAfterAutoname(String stringForSaveAsPage)throws DSCClientException
	{
		String refreshMCADTab = "";
		String returnCode = "";
		if(MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[SaveAsHelper.generateSaveAsPageAfterAutoname] tokensArray string is:"+stringForSaveAsPage);
		}
		
		try{                  
			Enumeration eTokens = null;
			String stringToken     = null;
			// Expected order: one leading token that is not used later, then object id, refresh,
			// regEx, replace string, standard-part attribute, folder id, drawing series and model
			// series. For example, "x|obj|true|re|rep|std|fld|drw|mdl" gives drawing series "drw"
			// and model series "mdl".
			eTokens             = MCADUtil.getTokensFromString(stringForSaveAsPage,"|");
			String objectIdStr = "",regEx = "",replaceStr="",attrStdPart="",folderId="",cadModelSeries = "",cadDrwSeries="";
			// Only the first token is checked. With fewer than nine tokens, nextElement throws,
			// and the catch block shows the failure alert. With no tokens, every field stays an
			// empty string.
			if( eTokens.hasMoreElements() ) {
				stringToken = (String)eTokens.nextElement();
				objectIdStr = (String)eTokens.nextElement();
				refreshMCADTab = (String)eTokens.nextElement();				
				regEx = (String)eTokens.nextElement();
				replaceStr = (String)eTokens.nextElement();
				attrStdPart = (String)eTokens.nextElement();
				folderId = (String)eTokens.nextElement();
				cadDrwSeries = (String)eTokens.nextElement();
				cadModelSeries = (String)eTokens.nextElement();
			}
		
			if(refreshMCADTab == null)
				refreshMCADTab = "false";
			
			//calling performance log				
			performanceLog.log("SAVEAS_PAGE_CREATION_START");
			
			//initiate the process of SaveAs Page creation.
			uiManager.openTreeTableWindow(integrationName,  "SaveAs");
			Hashtable commandMap = new Hashtable();
			commandMap.put("Command", "getSaveAsPageContent");
			commandMap.put("IntegrationName", integrationName);
			commandMap.put("objectid",objectIdStr);
			commandMap.put("regEx",regEx);
			commandMap.put("replaceString",replaceStr);
			commandMap.put("StdPart",attrStdPart);
			commandMap.put("folderId",folderId);
			commandMap.put("cadModelSeries",cadModelSeries);
			commandMap.put("cadDrwSeries",cadDrwSeries);
			

			// The command map itself becomes the cadobject's attributes, so the server sees the
			// autoname fields both in the map and in the XML.
			IEFXmlNode commandNode = createSaveAsPageRequest(objectIdStr, commandMap);

			IEFSaveAsPage saveAsPageObject	= (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode,  commandMap,isUseZipOn);
			clientCommandController.setTreeTableUIObject(clientContext, saveAsPageObject);
			
			
			//Start CAD Series -encode
			String cadModelSeriesRefresh    = cadModelSeries;
			String cadDrwSeriesRefresh   = cadDrwSeries;

			// The series values go into a query string, so they are hex encoded to stop characters
			// such as "&" or "=" from splitting the parameters.
			cadModelSeriesRefresh = MCADUrlUtil.hexEncode(cadModelSeriesRefresh);
			cadDrwSeriesRefresh = MCADUrlUtil.hexEncode(cadDrwSeriesRefresh);
			//END CAD Series -encode

			String[] urlParameters = new String[1];			
			
			// For example: "integrationName=X&refresh=true&cadmodel=<hex model>&caddraw=<hex
			// drawing>".
			urlParameters[0] = "integrationName="+integrationName+
			"&refresh="+refreshMCADTab+
			"&cadmodel="+cadModelSeriesRefresh+
			"&caddraw="+cadDrwSeriesRefresh;			
						
			uiManager.callJavaScriptMethod("writeSaveAsFrame", urlParameters);  
			//calling performance log				
			performanceLog.log("SAVEAS_PAGE_CREATION_END");
		}
		catch(Exception e) {
			// Same failure path as generateSaveAsPage: log, close the window, then alert. Nothing
			// is rethrown.
			clientDebugLog.printStackTrace(e);
			uiManager.closeTreeTableWindow();
			clientDebugLog.logError("[SaveAsHelper.generateSaveAsPageAfterAutoname] Failed while creating SaveAs page. Error :"+e.getMessage());
			String saveAsError      = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage")+e.getMessage();
			boolean isSuccess = false;

			uiManager.showAlert(saveAsError,""+isSuccess);
		}
		return returnCode;
	}
	
}
