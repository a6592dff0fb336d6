package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.Hashtable;

/**
* This class is used as a helper class to do all the server
* specific saveAs operations.
*/

public class SaveAsHelper implements IEFProgressBarListener
{
	/**
	 * Helper for the server side of SaveAs: building the page and submitting the selection.
	 */
	protected DSCClientContext clientContext = null;
	protected String integrationName = null;

	private DSCUIManager uiManager = null;
	private DSCClientServerCommunicator appletServletCommunicator = null;
	protected boolean isUseZipOn = false;


	/**
	* Creates the helper for the given integration.
	* @param integrationName Name of the integration.
	* @param appletServletCommunicator Communicator used for the server requests.
	* @param clientContext Client context.
	* @exception DSCClientException
	*/

	public SaveAsHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCClientContext clientContext) throws DSCClientException
	{
		this.clientContext = clientContext;
		this.integrationName = integrationName;
		this.uiManager = clientContext.getUIManager();
		this.appletServletCommunicator = appletServletCommunicator;

		MCADLocalConfigObject localConfigObject = clientContext.getLCO();
		// Read once at construction; later changes to the zip preference do not affect this
		// helper.
		this.isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
	}

	/**
	 * Opens the tree table window, fetches the SaveAs page content from the server
	 * and calls the Java Script method to write the SaveAs frame.
	 * @param boIDString Object ids for the SaveAs page; the part after the last "|" is the refresh flag.
	 * @return always an empty string.
	 * @exception DSCClientException
	 */
	public String generateSaveAsPage(String boIDString) throws DSCClientException
	{
		String htmlString = "";

		this.clientContext.logDebugMessage("[SaveAsHelper.generateSaveAsPage] BOID string is:" + boIDString );

		try
		{
			int lastIndex = boIDString.lastIndexOf("|");
			// Takes the text after the last '|'; with no '|' the whole string becomes the refresh
			// flag. substring never returns null, so the fallback below never applies.
			String refresh = boIDString.substring(lastIndex + 1, boIDString.length());

			if(refresh == null)
				refresh = "false";

			clientContext.logPerformanceCheckPoint("SAVEAS_PAGE_CREATION_START");

			uiManager.openTreeTableWindow(integrationName, "SaveAs");

			Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getSaveAsPageContent");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("ArgSaveAsContent", boIDString);
			// The response is cast directly to IEFSaveAsPage; any other type raises
			// ClassCastException, which closes the tree window and alerts the user.
			IEFSaveAsPage saveAsPageObject = (IEFSaveAsPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, null, reqParametersTable, isUseZipOn);

			clientContext.setTreeTableUIObject(saveAsPageObject);

			String outArgsForTreeControl[] = new String[1];
			outArgsForTreeControl[0] = "integrationName=" + integrationName + "&refresh=" + refresh;

			// Calling JavaScript method to write the saveAs frame
			uiManager.callJavaScriptMethod("writeSaveAsFrame", outArgsForTreeControl);

			clientContext.logPerformanceCheckPoint("SAVEAS_PAGE_CREATION_END");
		}
		catch(Exception mue)
		{
			uiManager.closeTreeTableWindow();
			clientContext.logErrorMessage("[SaveAsHelper.generateSaveAsPage] Failed while creating SaveAs page. Error :" + mue.getMessage() );
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingSaveAsPage") + mue.getMessage();
			uiManager.showAlert(msg, "false");
		}
		return htmlString;
	}

	 /**
		* Marks the current server operation as cancelled.
	 */
	public void setSaveAsCancelled(boolean isCancelled)
	{
		if ( appletServletCommunicator != null ){
		   appletServletCommunicator.setOperationCancelled();
		}
	}

	/**
	* Sends the data selected on the SaveAs page to the server to save the
	* selected objects as new objects.
	* @return the server response.
	* @exception DSCClientException
	*/

	public String saveAsSelectedObjects() throws DSCClientException
	{
		String saveAsResponse = null;

		try
		{
			// Assumes the current UI object is the page stored by generateSaveAsPage.
			IEFSaveAsPage saveAsPageObject = (IEFSaveAsPage)clientContext.getUIController().getUIObject();

			// The progress bar is skipped on IRIX Mozilla browsers; the close calls below follow
			// the same check so they stay paired.
			if(!clientContext.isBrowserIRIXMozilla())
			{
				clientContext.showProgressBar(saveAsPageObject.getProgressBarQueryString(), true);
			}

			// Get the selected page data which is hashtable
			Hashtable parametersTable = (Hashtable)saveAsPageObject.getSelectedPageData();

			// Modify the parameters table to have the command required for the server
			parametersTable.put("Command", "handleSaveAsCommand");
			parametersTable.put("IntegrationName", integrationName);

			// Do the operation in this method by passing the saveAsHashtable
			clientContext.logPerformanceCheckPoint("SAVEAS_META_DATA_START");

			// The payload string is a placeholder; the request content travels in parametersTable.
			saveAsResponse = (String)appletServletCommunicator.uploadObjectToServerWithPinging(null, "some data", parametersTable, isUseZipOn);
			clientContext.logPerformanceCheckPoint("SAVEAS_META_DATA_END");

			this.clientContext.logDebugMessage("[SaveAsHelper.saveAsObjects] SaveAs operation response :" + saveAsResponse);
			if(!clientContext.isBrowserIRIXMozilla())
			{
				clientContext.closeProgressBar();
			}

			clientContext.logPerformanceCheckPoint("SAVEAS_END");
		}
		catch(DSCClientServerException appletServerException)
		{
			String msg = "[SaveAsHelper.saveAsObjects] SaveAs operation failed. Error :" + appletServerException.getMessage() ;
			this.clientContext.logErrorMessage(msg);

			cleanSaveAsPageData();
			if(!clientContext.isBrowserIRIXMozilla()) {
				clientContext.closeProgressBar();
			}

			String msgToUser = appletServerException.getMessage();

			// The created exception is not thrown; the method returns a null response instead.
			DSCClientException.createException(msgToUser, appletServerException);
		}
		return saveAsResponse;
	}

   /**
    * Marks the page creation request as cancelled.
   */
    public void cancelPageCreation()
	{
     	if ( appletServletCommunicator != null ){
     	   appletServletCommunicator.setOperationCancelled();
     	}
	}


   /**
    * Drops the stored SaveAs page so a failed attempt does not leave stale selection data behind.
    */
   private void cleanSaveAsPageData()
   {
     clientContext.getUIController().removeUIObject();
     System.gc();
   }

}
