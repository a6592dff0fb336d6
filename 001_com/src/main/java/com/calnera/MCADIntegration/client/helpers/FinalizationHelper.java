package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;

/**
 * Drives the finalization (promote) page: builds the first page, answers expand, view and
 * lateral-version requests, and submits the final choices. Every request goes through the shared
 * communicator, and it is also the one cancelled by the cancel methods.
 */
public class FinalizationHelper implements IEFProgressBarListener
{
    
    // contains the integration name
    private String integrationName = null;
    // to access the client UI and server asset
    private DSCClientContext clientContext = null;
    // true if zip is used in file operations for this integration
    // (taken from the local config object)
    private boolean isUseZipOn = false;
    // to call ui managers methods
    private DSCUIManager uiManager = null;
    // used to upload/download requests to/from the server
    private DSCClientServerCommunicator appletServletCommunicator = null;
    // reference to localConfigurationObject
    private MCADLocalConfigObject localConfigObject = null;

    /**
     * Constructor
     * 
     * @param name
     *            , integration name
     * @param commServer
     * @param clientCtx
     * @throws DSCClientException
     */
    public FinalizationHelper(String name,
            DSCClientServerCommunicator commServer,
            DSCClientContext clientCtx) throws DSCClientException
    {
        // clientContext must be assigned before the UI manager and local config object are read
        // from it below.
        integrationName = name;
        clientContext = clientCtx;
        uiManager = clientContext.getUIManager();
        appletServletCommunicator = commServer;
        localConfigObject = clientContext.getLCO();
        // The zip flag is read once here, so later changes to the local config are not seen by
        // this helper.
        isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(
                integrationName);

    }

    /**
     * Generates the html to be shown in the finalization page
     * 
     * @param boIDString
     *            , object id's used for getting the fomat details
     * @param isMultiPromote
     *            , is promotion is of multiple identity type or not
     * @return String
     * @throws DSCClientException
     */
    public String generateFinalizationPage(String boIDString,
            boolean isMultiPromote) throws DSCClientException
    {
        clientContext.logDebugMessage(
                "[FinalizationHelper.generateFinalizationPage] BOID string is:"
                        + boIDString);
        // String to be returned from this method
        String retString = "";
        
        // Any failure closes the tree table window opened below and shows an alert instead of
        // throwing. The caller always gets back an empty string.
        try
        {
            // open the frame in which the html content will be displayed
            uiManager.openTreeTableWindow(integrationName,"Promote");

            // hashtable used for uploading data to server
            Hashtable reqParametersTable = new Hashtable();
            // fill the hashtable with appropriate values
            reqParametersTable.put("Command",
                    "getFinalizationPageContent");
            // The same parameter keys are sent by all page requests in this class, so the server
            // can tell integrations and promote modes apart.
            reqParametersTable.put("IntegrationName",
                    integrationName);
            // specify whether it is the case of muliple promose
            reqParametersTable.put("ArgIsMultiPromote",
                    String.valueOf(isMultiPromote));

            // get the xml node which will be communicated to sever
            ParsedXML commandNode = getFinalizationPageRequestPacket(
                    boIDString);
            // The first request packet is built from the raw id string, not from page data,
            // because no page object exists yet.
            clientContext.logDebugMessage(
                    "[FinalizationHelper.generateFinalizationPage] commandNode : "
                            + commandNode.getXmlString());

            // START and END checkpoints bracket the server call and the frame write, and END is
            // logged only on success.
            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_START");
            // the call to server
            IEFFinalizationPage finalizationPageObject = (IEFFinalizationPage) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, commandNode, reqParametersTable, isUseZipOn);
            //calling DSCClientContext method to make the treeControlObject available to AppletUtilities
            clientContext.setTreeTableUIObject(finalizationPageObject);

            // The frame gets a single query-style string, for example
            // "integrationName=X&objectIds=a|b&isLateralNavigationAllowed=true". The id string is
            // passed exactly as received.
            String outArgsForTreeControl[] = new String[1];
            // get the page html and and other data from the treecontrol
            outArgsForTreeControl[0] = "integrationName=" + integrationName
                    + "&objectIds=" + boIDString
                    + "&isLateralNavigationAllowed="
                    + String.valueOf(finalizationPageObject.isLateralNavigationAllowed);
            // call the js method to write the html in the frame
          
            uiManager.callJavaScriptMethod(
                    "writeFinalizationFrame",
                    outArgsForTreeControl);
            
            // Reached only when the server call and the JavaScript write both succeeded.
            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_END");
        } catch (Exception mue)
        {
            // The exception is handled here rather than rethrown, so the throws clause is never
            // used by this path.
            clientContext.logErrorMessage(
                    "[FinalizationHelper.generateFinalizationPage] Failed while creating Finalization page. Error :"
                            + mue.getMessage());
            // The window is closed before the alert so that no half-built page stays open behind
            // it.
            uiManager.closeTreeTableWindow();
            String msg = clientContext.getString(
                    "mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")
                    + mue.getMessage();
            // show an alert popup in case of any exception
            uiManager.showAlert(msg,"false");

        }
        return retString;
    }

    /**
     * Method to generate the finalization page of a node in lateral traversal.
     * 
     * @param args
     *            , not used
     * @return String
     * @throws DSCClientException
     */
    public String generateFinalizationPageForVersion(String args)
            throws DSCClientException
    {
        // HTML string to be set in innerHTML of the div of view/version frame
        String htmlString = "";
        // Requires a page object already registered with the UI controller, normally by
        // generateFinalizationPage. Without one, the cast or the calls below fail and end in the
        // catch block.
        try
        {
            // Get the details of finalization page which are already
            // available
            IEFFinalizationPage finalizationPageObject = (IEFFinalizationPage) clientContext.getUIController().getUIObject();
            // xml node containing parent and hierarchy information
            ParsedXML finalizationPageForVersionDetails = (ParsedXML) finalizationPageObject.getSelectedPageData();
            // The selected page data must be a ParsedXML here; another type makes the cast throw.
            clientContext.logDebugMessage(
                    "[FinalizationHelper.generateFinalizationPageForVersion] finalizationPageForVersionDetails is: "
                            + finalizationPageForVersionDetails.getXmlString());
            //HashTable used to upload the required data to server
            Hashtable reqParametersTable = new Hashtable();
            // fill the hash table with appropriate values
            reqParametersTable.put("Command",
                    "getFinalizationPageLateralNavigationContent");
            reqParametersTable.put("IntegrationName",
                    integrationName);
            // Selected table and promote mode are taken from the existing page so the follow-up
            // request matches the page it updates.
            reqParametersTable.put("ArgSelectedTable",
                    finalizationPageObject.selectedTable);
            // Unlike the first request, this value comes straight from the page object rather than
            // through String.valueOf.
            reqParametersTable.put("ArgIsMultiPromote",
                    finalizationPageObject.isMultiPromote);
            //the server request
            // get the finalization page object from the server
            IEFFinalizationPage versionFinalizationPageObject = (IEFFinalizationPage) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, finalizationPageForVersionDetails,
                    reqParametersTable, isUseZipOn);
            // refresh the treeControl through UI before getting the data in
            // UI
            finalizationPageObject.synchronizeTreeTableObject(
                    versionFinalizationPageObject, false, false);
        } catch (Exception mue)
        {
            // On failure the user sees only the raw exception message in the JavaScript alert. The
            // localized msg is passed only to createException.
            clientContext.logErrorMessage(
                    "[FinalizationHelper.generateFinalizationPageForVersion] Failed while creating FinalizationPage. Error :"
                            + mue.getMessage());
            String msg = clientContext.getString(
                    "mcadIntegration.Applet.Message.FailedWhileCreatingFinalizePage")
                    + mue.getMessage();
            // To notify the user of the exception
            String[] arg = new String[2];
            // Calls the page's JavaScript alert directly, with the same argument shape as
            // uiManager.showAlert: message text, then "false".
            String javascriptMethod = "showAlert";
            arg[0] = mue.getMessage();
            arg[1] ="false";
            uiManager.callJavaScriptMethod(
                    javascriptMethod, arg);
            DSCClientException.createException(msg, mue);
        }
        // The returned string is always empty; the page is updated through
        // synchronizeTreeTableObject instead.
        return htmlString;
    }
    


    /**
     * Method used to generate the content for view node
     * 
     * @param nodeDetailsString
     *            , view details, only logged
     * @return String
     * @throws DSCClientException
     */
    public String generateFinalizationPageForView(String nodeDetailsString)
            throws DSCClientException
    {
        // nodeDetailsString is used only in this log line; the request content comes from the
        // page's selected data.
        clientContext.logDebugMessage(
                "[FinalizationHelper.generateFinalizationPageForView] View details :"
                        + nodeDetailsString);
        // HTML string to be set in innerHTML of the div of view/version frame
        String htmlString = "";
        // Same preconditions and request shape as generateFinalizationPageForVersion, except the
        // command name.
        try
        {
            // Get the details of finalization page which are already available
            IEFFinalizationPage finalizationPageObject = (IEFFinalizationPage) clientContext.getUIController().getUIObject();
            //  hash table used to upload the request params to the server data
            Hashtable reqParametersTable = new Hashtable();
            // fill the hashtable with appropriate values
            reqParametersTable.put("Command",
                    "getFinalizationPageViewContent");
            reqParametersTable.put("IntegrationName",
                    integrationName);
            reqParametersTable.put("ArgSelectedTable",
                    finalizationPageObject.selectedTable);
            reqParametersTable.put("ArgIsMultiPromote",
                    finalizationPageObject.isMultiPromote);
            // xml node containing parent and hierarchy information
            ParsedXML finalizationPageForViewDetails = (ParsedXML) finalizationPageObject.getSelectedPageData();
            // upload the appropriate data to the server
            // the server call
            IEFFinalizationPage viewFinalizetPageObject = (IEFFinalizationPage) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, finalizationPageForViewDetails,
                    reqParametersTable, isUseZipOn);
            // refresh the treeContol object before getting the html from UI
            finalizationPageObject.synchronizeTreeTableObject(
                    viewFinalizetPageObject, false, false);
        } catch (Exception mue)
        {
            // Failure handling mirrors generateFinalizationPageForVersion: log, JavaScript alert
            // with the raw message, then createException.
            clientContext.logErrorMessage(
                    "[FinalizationHelper.generateFinalizationPageForView]  Failed while creating Finalization page. Error :"
                            + mue.getMessage());
            String msg = clientContext.getString(
                    "mcadIntegration.Applet.Message.FailedWhileCreatingFinalizePage")
                    + mue.getMessage();
            // To notify the user of the exception
            String[] arg = new String[2];
            String javascriptMethod = "showAlert";
            arg[0] = mue.getMessage();
            arg[1] ="false";
            uiManager.callJavaScriptMethod(
                    javascriptMethod, arg);
            DSCClientException.createException(msg, mue);

        }
        return htmlString;
    }

    /**
     * calls the server with the append data for the expanded node
     * 
     * @param boIDString
     *            , boID String for BO to be expanded
     * @return String
     */
    public String generateFinalizationPageForExpandedNode(
            String boIDString) throws DSCClientException
    {
        // The log tag names generateFinalizationPage although this is the expand-node path.
        clientContext.logDebugMessage(
                "[FinalizationHelper.generateFinalizationPage] BOID string is:"
                        + boIDString);
        // The progress bar is skipped on IRIX Mozilla. The same check guards closing it, so the
        // bar is closed only when it was opened.
        if (clientContext.isBrowserIRIXMozilla() != true)
        {
            clientContext.showProgressBar(
                    "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",
                    false);
        }
        // String to be returned from this method
        String retString = "";
        // The last argument of synchronizeTreeTableObject is true only in this method, where an
        // expanded node's rows are merged into the page. View and version updates pass false.
        try
        {
            IEFFinalizationPage finalizationPageObject = (IEFFinalizationPage) clientContext.getUIController().getUIObject();
            // Hashtable to be used for uploading data to server
            Hashtable reqParametersTable = new Hashtable();
            // fill the hashtable with appropriate values
            reqParametersTable.put("Command",
                    "getFinalizationPageExpandedNodeContent");
            reqParametersTable.put("IntegrationName",
                    integrationName);
            reqParametersTable.put("ArgSelectedTable",
                    finalizationPageObject.selectedTable);
            reqParametersTable.put("ArgIsMultiPromote",
                    finalizationPageObject.isMultiPromote);
            // get the xml node which will be communicated to sever
            ParsedXML finalizationExpandedNodeDetails = (ParsedXML) finalizationPageObject.getSelectedPageData();
            // Reuses the checkpoint names of the first page creation, so expand timings appear
            // under the same labels.
            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_START");
            // the call to the server
            IEFFinalizationPage finalizationPageExpandedNodeObject = (IEFFinalizationPage) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, finalizationExpandedNodeDetails,
                    reqParametersTable, isUseZipOn);
            // refresh the treeContol in UI
            finalizationPageObject.synchronizeTreeTableObject(
                    finalizationPageExpandedNodeObject, false, true);
            // close the progress bar if opened
            if (clientContext.isBrowserIRIXMozilla() != true)
                clientContext.closeProgressBar();
            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_END");
        } catch (Exception mue)
        {
            // "false" signals failure to the caller; success returns the empty string.
            retString = "false";
            mue.printStackTrace();
            // close the progress bar if opened
            if (clientContext.isBrowserIRIXMozilla() != true)
                clientContext.closeProgressBar();
            clientContext.logErrorMessage(
                    "[FinalizationHelper.generateFinalizationPageForExpandedNode] Failed while creating Finalization page. Error :"
                            + mue.getMessage());
            // A failed expand closes the whole tree table window, not just the node.
            uiManager.closeTreeTableWindow();
            String msg = clientContext.getString(
                    "mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")
                    + mue.getMessage();
            // show an alert popup in case of any exception
            uiManager.showAlert(msg,"false");
        }
        return retString;
    }

    /**
     * re-generate the finalization page
     * 
     * @throws DSCClientException
     */
    public void resetFinalizationPage() throws DSCClientException
    {

        clientContext.logDebugMessage(
                "[FinalizationHelper.resetFinalizationPage]");

        try
        {
            // Rebuilds the page from the details node kept by the current page object, so it needs
            // a page already registered.
            IEFFinalizationPage finalizationPageObject = (IEFFinalizationPage) clientContext.getUIController().getUIObject();
            // hash table used for uploading data to server
            Hashtable reqParametersTable = new Hashtable();
            // fill the hashtable with appropriate values
            reqParametersTable.put("Command",
                    "getFinalizationPageContent");
            // Uses the same command as the first page request, so the server builds a fresh page
            // rather than a partial update.
            reqParametersTable.put("IntegrationName",
                    integrationName);
            // The promote mode is carried over from the old page.
            reqParametersTable.put("ArgIsMultiPromote",
                    finalizationPageObject.isMultiPromote);

            // get the xml node which will be communicated to sever
            ParsedXML commandNode = finalizationPageObject.finalizationDetailsNode;

            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_START");
            // the call to server
            IEFFinalizationPage newFinalizationPageObject = (IEFFinalizationPage) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, commandNode, reqParametersTable, isUseZipOn);
            //calling DSCClientContext method to make the treeControlObject available to AppletUtilities
            clientContext.setTreeTableUIObject(newFinalizationPageObject);

            // Unlike the first request, the frame string has no objectIds, for example
            // "integrationName=X&isLateralNavigationAllowed=false".
            String outArgsForTreeControl[] = new String[1];
            // get the page html and and other data from the treecontrol
            outArgsForTreeControl[0] = "integrationName="
                    + integrationName + "&isLateralNavigationAllowed="
                    + String.valueOf(newFinalizationPageObject.isLateralNavigationAllowed);
            // call the js method to write the html in the frame
           
            uiManager.callJavaScriptMethod(
                    "writeFinalizationFrame",
                    outArgsForTreeControl);
            
            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_PAGE_CREATION_END");
        } catch (Exception mue)
        {
            // No alert is shown here; the window is closed and only createException is called.
            clientContext.logErrorMessage(
                    "[FinalizeHelper.resetFinalizationPage] Failed while creating finalize page. Error :"
                            + mue.getMessage());
            uiManager.closeTreeTableWindow();
            String msg = clientContext.getString(
                    "mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")
                    + mue.getMessage();

            DSCClientException.createException(msg, mue);

        }

    }
    
    /**
     * Forwards cancellation to the communicator. The null check allows a call when the helper was
     * built with no communicator.
     */
    public void setFinalizationCancelled(boolean isCancelled)
    {
        if (appletServletCommunicator != null)
            appletServletCommunicator.setOperationCancelled();
    }

    /**
     * used to call the server to start the finalization with the data
     * collected
     * 
     * @return String
     * @throws DSCClientException
     */
    public String finalizeSelectedObjects() throws DSCClientException
    {
        // Stays null if the upload does not complete.
        String retString = null;
        // Only DSCClientServerException is handled below; other exceptions leave this method
        // without cleanup.
        try
        {
            // Requires the page object registered by an earlier page request. Its selected data
            // must be a Hashtable here.
            IEFFinalizationPage finalizePageObject = (IEFFinalizationPage) clientContext.getUIController().getUIObject();
            // show a progress bar
            if (clientContext.isBrowserIRIXMozilla() != true)
                clientContext.showProgressBar(
                        finalizePageObject.getProgressBarQueryString(),
                        true);

            // get the data from the ui
            Hashtable parametersTable = (Hashtable) finalizePageObject.getSelectedPageData();
            // add some more information related to this request
            parametersTable.put("Command",
                    "handleFinalizationCommand");
            parametersTable.put("IntegrationName",
                    integrationName);
            // "Continue" marks this upload as part of an ongoing transaction.
            parametersTable.put("TransactionStatus",
                    "Continue");

            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_META_DATA_START");

            // call to the server to start the finalizing operation
            retString = (String) appletServletCommunicator.uploadObjectToServerWithPinging(
                    null, "some data", parametersTable,
                    isUseZipOn);

            clientContext.logPerformanceCheckPoint(
                    "FINALIZATION_META_DATA_END");
            // close the progess bar upon completion of the operation
            if (clientContext.isBrowserIRIXMozilla() != true)
                clientContext.closeProgressBar();
            // FINALIZATION_END is logged only on success.
            clientContext.logPerformanceCheckPoint("FINALIZATION_END");

        } catch (DSCClientServerException appletServerException)
        {
            String msg = "[FinalizationHelper.finalizeSelectedObjects] Finalization failed .."
                    + appletServerException.getMessage();
            clientContext.logErrorMessage(msg);
            // The page object is dropped before the progress bar closes. Later getUIObject calls
            // no longer see this page.
            cleanFinalizePageData();
            // close the progess bar
            if (clientContext.isBrowserIRIXMozilla() != true)
                clientContext.closeProgressBar();
            // delegate to parent
            String msgToUser = appletServerException.getMessage();
            // The server message is passed on unchanged as the user-facing text.
            DSCClientException.createException(msgToUser,
                    appletServerException);

        }

        return retString;
    }

    /**
     * cancels the current pending request on server
     */
    public void cancelPageCreation()
    {
        // Same effect as setFinalizationCancelled; either stops the pending request.
        if (appletServletCommunicator != null)
            appletServletCommunicator.setOperationCancelled();
    }

    /**
     * cleans the internal data used to generate the finalization page
     */
    private void cleanFinalizePageData()
    {
        clientContext.getUIController().removeUIObject();
        // Only a hint to the JVM to reclaim the dropped page data; collection is not guaranteed.
        System.gc();
    }
    
    /**
     * Used to get the xml node to be communicated to server
     * @throws DSCClientException
     */
    private ParsedXML getFinalizationPageRequestPacket(String finalizationDetails) throws DSCClientException
    {
        // create the root node i.e. command node
        ParseNode commandNode = new ParseNode(1);
        commandNode.setName("command");
        // 15 is only the initial capacity; the table grows if more entries are added.
        Hashtable finalizeCommandOptions = new Hashtable(15);
        finalizeCommandOptions.put("name",
                "finalize");
        finalizeCommandOptions.put("operation",
                "getFinalizationPageContent");
        finalizeCommandOptions.put("isfirstrequest",
                "true");
        // With progressive loading, only the current level is fetched now and deeper levels are
        // fetched on expand. Otherwise the full structure is fetched at once.
        if (localConfigObject.isProgressiveLoadingEnabled(integrationName))
        {
            finalizeCommandOptions.put("navigationlevel",
                    "current");
        } else
        {
            finalizeCommandOptions.put("navigationlevel",
                    "all");
        }

        commandNode.setAttributes(
                finalizeCommandOptions);

        // add the list of cadobject node
        ParseNode cadObjectListNode = new ParseNode(1);
        cadObjectListNode.setName("cadobjectlist");
        commandNode.addNode(cadObjectListNode);

        // add the cad object node
        ParseNode cadObjectNode = new ParseNode(1);
        cadObjectNode.setName("cadobject");
        cadObjectListNode.addNode(cadObjectNode);

        Hashtable cadObjectAttributes = new Hashtable(15);
        cadObjectAttributes.put("objectid",
                finalizationDetails);
        cadObjectNode.setAttributes(
                cadObjectAttributes);
        
        // The root ParseNode is returned as the ParsedXML packet used by the server call.
        return commandNode;
    }

}
