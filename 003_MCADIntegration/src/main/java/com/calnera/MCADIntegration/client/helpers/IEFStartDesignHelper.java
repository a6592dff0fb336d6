/*
 * Drives the start design page: it fetches content from the server, hands it to the command
 * controller, and asks the hosting page through JavaScript calls to draw or refresh frames.
 * generateStartDesignPage parses a pipe-separated source description, requests the page object
 * with getStartDesignPageContent and writes the frame. reloadStartDesignPageTab refreshes the
 * active tab into the page object already held by the controller. generate turns a caught client
 * exception into "FALSE|message", or rethrows it when the CAD-tool flag is set. reload shows
 * caught errors as an alert. The create-object call returns "FALSE|message" on any exception.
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

/**
 * This class is responsible for
 * 1. generating the start design page for the client
 * 2. handling the start design page interactions
 */
public class IEFStartDesignHelper
{
	private DSCClientContext clientContext = null;
	private MCADLogger clientDebugLog = null;
	private DSCUIManager uiManager = null;
	private DSCClientCommandController clientCommandController = null;
	private DSCClientServerCommunicator appletServletCommunicator = null;
	private String integrationName = null;
	/**
	 * Set through setFlagForStartDesignFromCADTool; when true, generateStartDesignPage rethrows
	 * client errors to its caller instead of showing an alert.
	 */
	private boolean isStartDesignFromCADTool = false;

	public IEFStartDesignHelper(String integrationName, DSCClientContext clientContext) throws DSCClientException
	{
		this.integrationName = integrationName;
		this.clientContext = clientContext;
		this.uiManager = clientContext.getUIManager();
		this.clientCommandController = clientContext.getCommandController();
		// Each helper builds its own communicator from the context for the server round trips
		// below.
		this.appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
		this.clientDebugLog = clientContext.getDebugLogger();
	}

	/**
	 * Generates the content for the start design frame by
	 * making a round trip.
	 * @return String
	 * @throws DSCClientException
	 */
	public String generateStartDesignPage(String sourceDetails) throws DSCClientException
	{
		String isStartDesignPageGenerated = "TRUE";
		try
		{
			//default
			String sourceType = "";
			String sourceFileName = "";
			String workspaceFolderId = "";
			String parentObjectId = "";
			String isCheckoutRequired = "TRUE";
			String isFolderDisabled = "FALSE";

			// Source details are split on "|". A type other than "none" needs one more token, and
			// "none" (any case) needs four more. Example: "file|a.prt" sends file|a.prt and keeps
			// the default frame values. "none|F1|FALSE|P1|TRUE" sends an empty sourceDetails and
			// passes F1, FALSE, P1 and TRUE to the frame as workspaceFolderId, isCheckoutRequired,
			// parentObjectId and isFolderDisabled.
			java.util.Enumeration tokens = MCADUtil.getTokensFromString(sourceDetails, "|");
			if(tokens.hasMoreElements())
			{
				sourceType = (String)(tokens.nextElement());
				if(sourceType != null && !"".equalsIgnoreCase(sourceType) && !("none".equalsIgnoreCase(sourceType)) )
				{
					sourceFileName = (String)(tokens.nextElement());
					sourceType = (String)(sourceType + "|" + sourceFileName);
				}
				else if(sourceType != null && !"".equalsIgnoreCase(sourceType) && sourceType.equalsIgnoreCase("none"))
				{
					sourceType = "";
					workspaceFolderId = (String)(tokens.nextElement());
					isCheckoutRequired = (String)(tokens.nextElement());
					parentObjectId = (String)(tokens.nextElement());
					isFolderDisabled = (String)(tokens.nextElement());
				}
			}
			
			Hashtable arguments = new Hashtable();
			arguments.put("Command","getStartDesignPageContent");
			arguments.put("IntegrationName", integrationName);
			arguments.put("sourceDetails", sourceType);

			// The server returns the page object, which is installed on the controller through
			// setTreeTableUIObject before the frame is written.
			IEFStartDesignPage startDesignPage = (IEFStartDesignPage 	)appletServletCommunicator.uploadObjectToServer(null,null,arguments);
			this.clientCommandController.setTreeTableUIObject(this.clientContext, startDesignPage);
																
			String obj[] = new String[1];
			// Example with defaults and integration I:
			// integrationName=I&workspaceFolderId=&isCheckoutRequired=TRUE&parentObjectId=&isFolderDisabled=FALSE.
			// The source type goes to the server above, not to the frame.
			obj[0] = (String)("integrationName="+integrationName+"&workspaceFolderId="+workspaceFolderId+"&isCheckoutRequired="+isCheckoutRequired+"&parentObjectId="+parentObjectId+"&isFolderDisabled="+isFolderDisabled);
			uiManager.callJavaScriptMethod("writeStartDesignFrame", obj);

		}
		catch (DSCClientException e)
		{
			// Assigned before the rethrow check, but the FALSE|message string is only returned on
			// the alert path.
			isStartDesignPageGenerated = "FALSE" + "|" + e.getMessage();
			if(isStartDesignFromCADTool)
			{
				throw e;
			}
			else
			{
				clientDebugLog.printStackTrace(e);
				String[] obj = new String[2];
				obj[0] = e.getMessage();
				obj[1] = "false";
				uiManager.callJavaScriptMethod("showAlert", obj);
			}
		}

		return isStartDesignPageGenerated;
	}


	/**
	 * This method reloads the start design page content
	 * and refreshes the GUI
	 * @param args String
	 * @return String
	 * @throws DSCClientException
	 */
	public String reloadStartDesignPageTab(String args) throws DSCClientException
	{
		String isStartDesignPageReloaded = "TRUE";
		try
		{
			// Casts the controller's current UI object, so a start design page must already be
			// installed there; its active tab and selected table are sent to the server.
			IEFStartDesignPage startDesignPage = (IEFStartDesignPage)this.clientContext.getCommandController().getUIObject();

			Hashtable arguments = new Hashtable();
			arguments.put("Command","getStartDesignPageTabContent");
			arguments.put("IntegrationName", integrationName);
			arguments.put("tabName", startDesignPage.getActiveTabName(""));
			arguments.put("ArgSelectedTable", startDesignPage.selectedTable);

		    IEFStartDesignPage updatedIEFStartDesignPage = (IEFStartDesignPage)appletServletCommunicator.uploadObjectToServer(null,null,arguments);

		    // The fresh server object is merged into the existing page object rather than
		    // replacing it on the controller.
		    startDesignPage.synchronizeTreeTableObject(updatedIEFStartDesignPage);

		}
		catch (DSCClientException e)
		{
			clientDebugLog.printStackTrace(e);

			String[] obj = new String[2];
			obj[0] = e.getMessage();
			obj[1] = "false";
			uiManager.callJavaScriptMethod("showAlert", obj);
		}

	    // TRUE is returned even after an error has been shown in the alert.
	    return isStartDesignPageReloaded;
	}

	public void setFlagForStartDesignFromCADTool(boolean isStartDesignFromCADTool)
	{
		this.isStartDesignFromCADTool = isStartDesignFromCADTool;
	}
	
	/**
	 * This method calls the showStartDesignCreateObjectPage
	 * API in JavaScript.
	 * 
	 * @param createObjectDetails String consisting of
	 * 1. content target frame 
	 * 2. selectedTemplateObjID 
	 * 3. selectedCADType 
	 * 4. source 
	 * optionally followed by isCheckoutRequired, isFolderDisabled,
	 * workspaceFolderId and parentObjectId
	 * @return String
	 * @throws DSCClientException
	 */
	public String showStartDesignCreateObjectPage(String createObjectDetails) throws DSCClientException{
		// Tokens are split on the unit separator. The first four are required, and when any
		// remain, four more are read. Too few tokens end in the catch below. Example: frame F,
		// template T1, type C, source S give params F and
		// integrationName=I&selectedTemplateObjID=T1&selectedCADType=C&source=S.
		String isSCOPageLaunched = "TRUE";
		try {
			Enumeration enu = MCADUtil.getTokensFromString(createObjectDetails, MCADAppletServletProtocol.UNIT_SEPERATOR);
			String targetContentFrame =  (String)enu.nextElement();
			String selectedTemplateObjID =  (String)enu.nextElement();
			String selectedCADType =  (String)enu.nextElement();
			String source =  (String)enu.nextElement();

			String paramString = "integrationName=" + this.integrationName + "&selectedTemplateObjID=" + selectedTemplateObjID + "&selectedCADType=" + selectedCADType + "&source=" + source;
			if(enu.hasMoreElements()) {
				String isCheckoutRequired =  (String)enu.nextElement();
				String isFolderDisabled =  (String)enu.nextElement();
				String workspaceFolderId =  (String)enu.nextElement();
				String parentObjectId =  (String)enu.nextElement();
				paramString += ("&isCheckoutRequired=" + isCheckoutRequired + "&isFolderDisabled=" + isFolderDisabled + "&workspaceFolderId=" + workspaceFolderId + "&parentObjectId=" + parentObjectId); 
			}

			String params[] = new String[2];
			params[0]=targetContentFrame;
			params[1]= paramString;

			uiManager.callJavaScriptMethod("showStartDesignCreateObjectPage", params);
		} catch( Exception ex ) {
			clientDebugLog.printStackTrace(ex);
			isSCOPageLaunched = "FALSE" + "|" + ex.getMessage();
		}

		return isSCOPageLaunched;
	}
}
