/*
 * Runs the preferences dialog against the server. generatePreferencesPage fetches the page object,
 * stores it in the command controller and has the browser draw the frame. updatePreferences and
 * updatePreferenceTables later read that stored object back, so generation must come first.
 * updatePreferences sends the selected data, installs the returned local config object, removes
 * the stored page and closes the dialog; updatePreferenceTables refreshes the page's table lists.
 * Methods report a DSCClientException by returning its message instead of a success string.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientCommandController;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;
import java.util.Vector;

public class IEFPreferencesHelper 
{

	private DSCClientServerCommunicator appletServletCommunicator = null;
	private DSCUIManager uiManager = null;
	private DSCClientCommandController clientCommandController = null; 
	private DSCClientContext clientContext = null;

	private MCADLogger clientDebugLog = null;
	/**
	 * Names of JavaScript functions called through the UI manager.
	 */
	private static final String WRITE_PREFERENCES_FRAME="writePreferencesFrame";
	private static final String CLOSE_MODAL_DIALOG="closeModalDialog";

	private String integrationName = null;

	/**
	 * Builds one communicator that every server call of this helper reuses.
	 */
	public IEFPreferencesHelper(String integrationName, DSCClientContext session) throws DSCClientException
	{
		this.integrationName = integrationName;
		clientContext = session;
		this.uiManager = clientContext.getUIManager();
		this.clientCommandController = clientContext.getCommandController();


		appletServletCommunicator = new DSCClientServerCommunicator(clientContext);

		this.clientDebugLog = session.getDebugLogger();

		clientDebugLog.logDebug("[PreferencesHelper.PreferencesHelper] PreferencesHelper created...");

	}

	public String generatePreferencesPage() throws DSCClientException
	{
		String preferencesPageGenerate = "TRUE";

		try
		{
			Hashtable hIntegrationIniParams = new Hashtable();

			hIntegrationIniParams.put("Command", "getPreferencesPageContent");
			hIntegrationIniParams.put("IntegrationName", integrationName);

			// The server reply is cast to IEFPreferencesPage; a reply of another type throws
			// ClassCastException, which is not caught here.
			IEFPreferencesPage uiObject = (IEFPreferencesPage) appletServletCommunicator.uploadObjectToServer(null, null, hIntegrationIniParams);

			// Stored so that updatePreferences and updatePreferenceTables can fetch the page later
			// through getUIObject.
			this.clientCommandController.setTreeTableUIObject(clientContext, uiObject);

			uiManager.callJavaScriptMethod(WRITE_PREFERENCES_FRAME, new String []{"integrationName=" + integrationName});

		}
		catch (DSCClientException ex) 
		{
			preferencesPageGenerate = ex.getMessage();
			clientDebugLog.printStackTrace(ex);
		}

		return preferencesPageGenerate;
	}

	/**
	 * Only asks the browser to draw the global preferences frame; any exception's message becomes
	 * the return value.
	 */
	public String generateGlobalPreferencesPage(String gcoName) throws DSCClientException
	{
		String commandExecuted = "TRUE";

		try
		{
	        uiManager.callJavaScriptMethod("writeGlobalPreferencesFrame", new String []{"gcoName=" + gcoName});
		}
		catch (Exception ex) 
		{
			commandExecuted = ex.getMessage();
			clientDebugLog.printStackTrace(ex);
		}

		return commandExecuted;
	}


	public String updatePreferences() throws DSCClientException
	{

		String preferencesPageUpdate = "TRUE";
		try
		{


			Hashtable hIntegrationIniParams = new Hashtable();

			hIntegrationIniParams.put("Command", "updatePreferences");
			

			//Get the prefernece data		
			IEFPreferencesPage uiObject = (IEFPreferencesPage) this.clientContext.getCommandController().getUIObject();

			// The selected page data is cast to Hashtable and sent as the upload payload.
			Hashtable preferencePageVector = (Hashtable) uiObject.getSelectedPageData();

			MCADLocalConfigObject returnedLCO = (MCADLocalConfigObject) appletServletCommunicator.uploadObjectToServer(null, preferencePageVector, hIntegrationIniParams);
			// The returned local config object is installed before the stored page is removed.
			clientContext.setLocalConfigObject(returnedLCO);
			cleanPreferencesPageData();
			
			// The dialog is closed only on success; the stored page data is removed on both paths.
			uiManager.callJavaScriptMethod(CLOSE_MODAL_DIALOG, new String [] { "" });

		}
		catch (DSCClientException ex) 
		{
			cleanPreferencesPageData();
			clientDebugLog.printStackTrace(ex);
			preferencesPageUpdate = ex.getMessage();
		}

		return preferencesPageUpdate;
	}

	public String updatePreferenceTables() throws DSCClientException
	{

		// Success is lowercase "true" here, unlike "TRUE" in the other methods, so callers
		// comparing strings must match the case.
		String preferenceTablesUpdate = "true";
		try
		{
			Hashtable hIntegrationIniParams = new Hashtable();

			hIntegrationIniParams.put("Command", "updatePreferenceTables");
			
			//Get vector containing preference page data
			IEFPreferencesPage uiObject = (IEFPreferencesPage) this.clientContext.getCommandController().getUIObject();

			Vector preferencePageVector = uiObject.getIntegrationsList();
			
			//Get the prefernece data from server
			Hashtable returnedobject = (Hashtable) appletServletCommunicator.uploadObjectToServer(null, preferencePageVector, hIntegrationIniParams);
			// The page object stays stored here, unlike in updatePreferences, so later updates can
			// still reach it.
			uiObject.updateTableListInPreferencePage(returnedobject);
		}
		catch (DSCClientException ex) 
		{
			clientDebugLog.printStackTrace(ex);
			preferenceTablesUpdate = ex.getMessage();
		}

		return preferenceTablesUpdate;
	}



	/**
	 * Removes the stored page object and, when the client is not in-process, asks the JVM to run
	 * garbage collection.
	 */
	private void cleanPreferencesPageData()
	{
		this.clientContext.getCommandController().removeUIObject();

		if (! MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
			System.gc();
		}
	}

}
