package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.Hashtable;
import java.util.Vector;

/*
 *
 * The <b>class IEFPreferencesHelper</b> is the bridge between the server and the client for the
 * communications related to the preferences.
 *
 **/

public class IEFPreferencesHelper
{

  // Client communicator for communications with the server
  private DSCClientServerCommunicator appletServletCommunicator = null;

  // Handle to the UI Manager
  private DSCUIManager uiManager = null;

  // Client context
  private DSCClientContext clientContext = null;

  // Integration Name
  private String integrationName = null;

  /**
   * IEFPreferencesHelper Constructor
   * @param intName Integration Name
   * @param context Client Context
   */
  public IEFPreferencesHelper(String intName,
                               DSCClientContext context) throws DSCClientException
  {
    // The UI manager is taken from the context once here, so a context without one fails at first
    // UI call.
    integrationName			= intName;
    clientContext 			= context;
    uiManager 				= clientContext.getUIManager();
    // Each helper gets its own communicator bound to the given context.
    appletServletCommunicator = new DSCClientServerCommunicator( clientContext );

    clientContext.logDebugMessage("[PreferencesHelper.PreferencesHelper] PreferencesHelper created...");
  }

  /**
   * This method generates the string response to show preferences page.
   * @return the response code.
   */
  public String generatePreferencesPage() throws DSCClientException
  {
    // "TRUE" signals success; on a client exception the message text replaces it, so callers
    // compare against "TRUE".
    String response = "TRUE";

    try
    {
      // Communicate to the server and get the Preferences Page UI object
      Hashtable parametersTable = new Hashtable();
      parametersTable.put("Command", "getPreferencesPageContent");
      parametersTable.put("IntegrationName", integrationName);

      IEFPreferencesPage preferencesPageObject =    (IEFPreferencesPage)appletServletCommunicator.uploadObjectToServer(
                                                                  null, null, parametersTable);

      // Set the sync object and communicate to the client
      // this is necessary for the TreeTable model
      clientContext.setTreeTableUIObject(preferencesPageObject);

      /*
       * SECOND: Call the JavaScript method with the required arguments
       * to write the preferences frame on the page
       */

      String[] outArgsForTreeControl = new String[1];
      // The page script receives its argument as a name=value pair.
      outArgsForTreeControl[0] = "integrationName=" + integrationName;

      // write the JavaScript on the client with parameters
      uiManager.callJavaScriptMethod("writePreferencesFrame", outArgsForTreeControl);

    }
    catch(DSCClientException mae)
    {
    	response = mae.getMessage();
    }// End of catch

    return response;
  }

  /**
   * This method generates the string response to show global preferences page.
   * @return the response code.
   */
  public String generateGlobalPreferencesPage(String selectedGCOName) throws DSCClientException
  {
      // Any exception, not only client exceptions, is turned into a returned message here.
      String response = "TRUE";

      try
      {
          String[] outArgsForTreeControl = new String[1];
          outArgsForTreeControl[0] = "gcoName=" + selectedGCOName;

          uiManager.callJavaScriptMethod("writeGlobalPreferencesFrame", outArgsForTreeControl);
      }
      catch(Exception exception)
      {
      	response = exception.getMessage();
      }// End of catch

      return response;
  }

  /**
   * This method updates the Preferences
   * @return the response code.
   */
  public String updatePreferences() throws DSCClientException
  {
    String response = "TRUE";

    try
    {
      // Send the selected preferences to the server and get the updated LCO
      Hashtable parametersTable = new Hashtable();
      parametersTable.put("Command", "updatePreferences");

      // Relies on the preferences page object stored by generatePreferencesPage still being held
      // by the UI controller.
      IEFPreferencesPage preferencesPageObject =(IEFPreferencesPage)clientContext.getUIController().getUIObject();

      MCADLocalConfigObject updatedLCO = (MCADLocalConfigObject)appletServletCommunicator.uploadObjectToServer(
                                                                  null,
                                                                  preferencesPageObject.getSelectedPageData(),
                                                                  parametersTable);
      // Set the new LCO in the context
      clientContext.setLocalConfigObject(updatedLCO);

      // Remove the preference data and clean up
      cleanPreferencesPageData();


      // closeModalDialog is called with a single empty-string argument.
      String args[] = { "" };
      String javascriptMethod = "closeModalDialog";
      String[] methodArgs = args;

      // Call the JavaScript method for closing the modal dialog
      uiManager.callJavaScriptMethod(javascriptMethod, methodArgs);

    }// End of try
    catch(DSCClientException mae)
    {
      // Remove the preference data and clean up
      cleanPreferencesPageData();
      response = mae.getMessage();
    }// End of catch

    return response;
  }

  /**
   * This method updates the table names that are displayed inside the preferences
   * page. The table lists returned by the server are synchronized inside the
   * client preferences object.
   * @return "true", or the error message if the server communication failed
   */
  public String updatePreferenceTables() throws DSCClientException
  {
    // Returns lowercase "true" on success, unlike the uppercase "TRUE" of the other methods here.
    String refreshRequired = "true";

    try
    {
      // Prepare the request parameters
      Hashtable parametersTable = new Hashtable();
      parametersTable.put("Command", "updatePreferenceTables");

      // Get the Preferences Page Object
      IEFPreferencesPage preferencesPageObject
        = (IEFPreferencesPage)clientContext.getUIController().getUIObject();

      // Get the selected Integrations List
      Vector integrationsList = preferencesPageObject.getIntegrationsList();

      // Now communicate with the server with the selected integrations List
      Hashtable updatedIntegrationNameTableList =
                            (Hashtable)appletServletCommunicator.uploadObjectToServer(
                            null, integrationsList, parametersTable);

      // Update the List containing the tables in the preference object.
      preferencesPageObject.updateTableListInPreferencePage(updatedIntegrationNameTableList);

    }// End of try
    catch(DSCClientException mcadAppletException)
    {
      refreshRequired = mcadAppletException.getMessage();
    }// End of catch

    return refreshRequired;
  }

  /**
   * Removes the preferences data and calls the garbage collection
   *
   */
  private void cleanPreferencesPageData()
  {
    // Remove the preferences data
    clientContext.getUIController().removeUIObject();

    // Request Garbage collection
    System.gc();
  }

}
