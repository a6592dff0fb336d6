/*
 * Shows and refreshes the start-design page by asking the server for an IEFStartDesignPage object
 * and handing the result to the UI. generateStartDesignPage parses a "|"-separated input, fetches
 * the page object, and registers it with the command controller. It then calls a JavaScript
 * function with a query-style argument string. reloadStartDesignPageTab reads the page object the
 * controller currently holds, fetches content for its active tab and merges that content into it.
 * When a DSCClientException occurs, the error is shown with the "showAlert" JavaScript function.
 * The exception is rethrown only from generateStartDesignPage, and only when
 * setFlagForStartDesignFromCADTool has set the flag.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFStartDesignPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class IEFStartDesignHelper {

	private DSCClientContext 			clientContext 			= null;
	private MCADLogger 		  			clientDebugLog			= null;
	private DSCUIManager 				uiManager 				= null;
	private DSCClientCommandController	clientCommandController = null;
	private DSCClientServerCommunicator appletServletCommunicator = null;
	private String integrationName = null;
	private boolean isStartDesignFromCADTool = false;
	public IEFStartDesignHelper(String integrationName, DSCClientContext clientContext) throws DSCClientException {
	
		this.integrationName = integrationName;
		this.clientContext = clientContext;
		uiManager = clientContext.getUIManager();
		clientCommandController = clientContext.getCommandController();
		appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
		clientDebugLog = clientContext.getDebugLogger();
	}

	public String generateStartDesignPage(String input) throws DSCClientException {
		String result = "TRUE";
		try {
			// The input takes one of two forms. A first token of "none" is followed by the
			// workspace folder id, checkout flag, parent id and folder-disabled flag. Any other
			// first token is joined with the second, so "a|b" gives sourceDetails "a|b" and the
			// defaults stay. Empty input keeps all the defaults.
			Enumeration tokens = MCADUtil.getTokensFromString(input, "|");
			String workspaceFolderId = "";
			String parentObjectId = "";
			String isCheckoutRequired = "TRUE";
			String sourceDetails = "";
			String isFolderDisabled = "FALSE";
			if(tokens.hasMoreElements())
			{
				sourceDetails = (String) tokens.nextElement();
				// Only DSCClientException is caught below, so a missing token here propagates as
				// an unchecked exception from the enumeration.
				if(sourceDetails != null && !"".equalsIgnoreCase(sourceDetails) && !sourceDetails.equalsIgnoreCase("none") )
				{
					sourceDetails = sourceDetails + "|" + (String) tokens.nextElement();
				}
				else if(sourceDetails != null && !"".equalsIgnoreCase(sourceDetails) && sourceDetails.equalsIgnoreCase("none"))
				{
					sourceDetails = "";
					
					//Get the value for workspace folder id, isCheckoutRequired, parentObjectId and isFolderDisabled.
					workspaceFolderId = (String) tokens.nextElement();
					isCheckoutRequired = (String) tokens.nextElement();
					parentObjectId = (String) tokens.nextElement();
					isFolderDisabled = (String) tokens.nextElement();
				}
			}
			Hashtable requestHeaders = new Hashtable();
			requestHeaders.put("Command", "getStartDesignPageContent");
			requestHeaders.put("IntegrationName", integrationName);
			requestHeaders.put("sourceDetails", sourceDetails);
			
			// No payload is sent; the sourceDetails header alone selects the page content.
			IEFStartDesignPage startDesignUIObject = (IEFStartDesignPage)appletServletCommunicator.uploadObjectToServer(null, null, requestHeaders);
			clientCommandController.setTreeTableUIObject(clientContext, startDesignUIObject);
			// This JS method will write the content of start design page.
			String JSmethodName = "writeStartDesignFrame";
			// Additional arguments identify the source of call for folderdisabled, checkout flag and parent object id.
			String strArgs = "integrationName=" + integrationName + "&workspaceFolderId=" + workspaceFolderId + 
			"&isCheckoutRequired="+ isCheckoutRequired + "&parentObjectId=" + parentObjectId + "&isFolderDisabled="+ isFolderDisabled;
			uiManager.callJavaScriptMethod(JSmethodName, new String[] {strArgs });
		}catch (DSCClientException e) {
			// The "FALSE|message" result reaches the caller only when the flag is off; otherwise
			// the exception is thrown instead.
			result = "FALSE|" +e.getMessage();
			if (isStartDesignFromCADTool) {
				throw e;
			}else{
				clientDebugLog.printStackTrace(e);
				// Show alert dialog
				uiManager.callJavaScriptMethod("showAlert", new String[] {e.getMessage(), "false" });
			}
		}
		return result;
	}

	public String reloadStartDesignPageTab(String input) throws DSCClientException {

		String result = "TRUE";

		try {
			DSCClientCommandController clientCommandController  = clientContext.getCommandController();
			// The controller's current UI object must be an IEFStartDesignPage, or the cast fails.
			IEFStartDesignPage existingUIStartDesignObj 		= (IEFStartDesignPage) clientCommandController.getUIObject();
			Hashtable requestHeaders = new Hashtable();
			requestHeaders.put("Command", "getStartDesignPageTabContent");
			requestHeaders.put("IntegrationName", integrationName);
			requestHeaders.put("tabName", existingUIStartDesignObj.getActiveTabName(""));
			requestHeaders.put("ArgSelectedTable", existingUIStartDesignObj.selectedTable);
			
			IEFStartDesignPage startDesignUIObject = (IEFStartDesignPage)appletServletCommunicator.uploadObjectToServer(null, null, requestHeaders);
			// The server reply is merged into the existing object instead of replacing it, so the
			// controller keeps the same instance.
			existingUIStartDesignObj.synchronizeTreeTableObject(startDesignUIObject);
		}catch (DSCClientException e) {
			
			clientDebugLog.printStackTrace(e);
			uiManager.callJavaScriptMethod("showAlert",new String[] {e.getMessage(), "false" });
		}
		// Always returns "TRUE", even after an error has been alerted.
		return result;
	}
	
   public void setFlagForStartDesignFromCADTool(boolean startDesignFromCADTool) {
		isStartDesignFromCADTool = startDesignFromCADTool;
	}

   	public String showStartDesignCreateObjectPage(String input) throws DSCClientException{
		String result = "TRUE";
		try {
			// Four tokens are required, separated by UNIT_SEPERATOR. Fewer throws an exception,
			// which the catch below turns into a "FALSE|message" result.
			Enumeration tokens = MCADUtil.getTokensFromString(input, MCADAppletServletProtocol.UNIT_SEPERATOR);
			String jsFrameName = (String) tokens.nextElement();
			String templateObjId = (String) tokens.nextElement();
			String cadType = (String) tokens.nextElement();
			String sourceType = (String) tokens.nextElement();
			
			String strArgs = "integrationName=" + integrationName + "&selectedTemplateObjID="+templateObjId + "&selectedCADType=" + cadType+"&source=" + sourceType ;
			// If a fifth token is present, all four optional tokens must follow, in the order
			// checkout flag, folder disabled, workspace folder id, parent id.
			if(tokens.hasMoreElements())
				strArgs += "&isCheckoutRequired="+ (String) tokens.nextElement() + "&isFolderDisabled="+ (String) tokens.nextElement() 
					     +"&workspaceFolderId="+ (String) tokens.nextElement() +"&parentObjectId="+ (String) tokens.nextElement();
			uiManager.callJavaScriptMethod("showStartDesignCreateObjectPage", new String[] { jsFrameName, strArgs });
		} catch (Exception e) {
			// Any exception, including a missing token, is logged and returned as "FALSE|message"
			// with no alert shown.
			clientDebugLog.printStackTrace(e);
			result = "FALSE|" +e.getMessage();
		}
		return result;
	}

}
