/*
 * Builds and refreshes the client-side finalization (promote) tree/table page for one integration.
 * Each request sends the server a Hashtable packet, keyed by "Command" and "IntegrationName",
 * together with an XML node or other payload, and casts the reply to the expected type. The first
 * generation call builds the request XML, stores the returned IEFFinalizationPage with the command
 * controller and has JavaScript write the frame. The version, view, expanded-node, reset and
 * finalize calls then read that stored page object back from the controller, so one must already
 * be stored. Failures are logged and shown as alerts, and cancellation sets a flag on the shared
 * client context.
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
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

public class FinalizationHelper implements IEFProgressBarListener
{

    /**
     * Every collaborator except the communicator is taken from the client context in the
     * constructor; the communicator is supplied by the caller and is used for the initial,
     * version, view and finalize requests.
     */
    private DSCClientContext                 clientContext               = null;
    private DSCUIManager                     uiManager                   = null;
    private DSCClientCommandController       clientCommandController     = null;
    private DSCClientResourceBundle          clientResourceBundle        = null;
    private MCADLogger                       clientDebugLog              = null;
    private MCADLocalConfigObject            localConfigObject           = null;
    private DSCClientServerCommunicator      appletServletCommunicator   = null;
    private DSCClientPerformanceLog          performanceLog              = null;
    private String                           integrationName             = null;
    /**
     * Read once at construction and passed to every upload, so a later change to the local
     * configuration does not affect an existing helper.
     */
    private boolean                          isUseZipOn            = false;

    
    /**
     * Constructor.
     * @throws  DSCClientException
     * @param   integrationName
     * @param   appletServletCommunicator
     * @param   aClientContext
     */
    public FinalizationHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCClientContext aClientContext)
    throws DSCClientException
    {
        this.integrationName = integrationName;
        this.clientContext = aClientContext;
        
        // The UI manager, resource bundle, command controller and loggers are cached here, so each
        // later call talks to the same instances the context returned at construction.
        this.uiManager = aClientContext.getUIManager();
        this.clientResourceBundle = aClientContext.getResourcebundle();
        this.clientCommandController = aClientContext.getCommandController();
        this.appletServletCommunicator = appletServletCommunicator;

        this.clientDebugLog = aClientContext.getDebugLogger();
        this.performanceLog = aClientContext.getPerformanceLogger();

        this.localConfigObject = aClientContext.getLCO();
        // The context must return a non-null local config object, because it is dereferenced here
        // to read the zip flag.
        this.isUseZipOn = this.localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
    }
    
    /**
     * This method responsible for generating Finalization page for Multiple objects using Tree/Table Applet .
     * @throws  DSCClientException
     * @param   aObjectIdList - List of object busids to Finalize.
     * @param   showRollUps - Multi-promote flag sent to the server.
     * @return  String - Always returns the empty string.
     */
    public String generateFinalizationPage(String aObjectIdList, boolean showRollUps)
    throws DSCClientException
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientDebugLog.logDebug("[FinalizationHelper.generateFinalizationPage] BOID string is:" +aObjectIdList);
        }
        // Never reassigned, so the caller always gets "" whatever the outcome; failures surface
        // only through the alert in the catch block.
        String functionResult = "";

        try
        {
            // open tree/table frame
            this.uiManager.openTreeTableWindow(this.integrationName, "Promote" );
            // The packet carries the routing data and the multi-promote flag as the text "true" or
            // "false", while the object ids travel in the XML node built next.
            Hashtable packet = new Hashtable();
            packet.put("Command","getFinalizationPageContent");
            packet.put("IntegrationName",this.integrationName);
            packet.put("ArgIsMultiPromote",String.valueOf(showRollUps));
            
            // create the root node.
            IEFXmlNode commandNode = getFinalizationPageRequestPacket(aObjectIdList);
            if (MCADAppletServletProtocol.DEBUG_BUILD){
                this.clientDebugLog.logDebug("[FinalizationHelper.generateFinalizationPage] commandNode : "+commandNode.getXmlString());
            }
           
            this.performanceLog.log("FINALIZATION_PAGE_CREATION_START");
            // The reply is cast to IEFFinalizationPage, so a reply of any other type throws
            // ClassCastException, which the catch below turns into an alert. If the request packet
            // could not be built, for example because aObjectIdList is null, no request is sent.
            IEFFinalizationPage finalizationPage = (IEFFinalizationPage) this.appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode, packet,this.isUseZipOn );
            
            // pass the finalize page object to the DSCClientCommandController.
            this.clientCommandController.setTreeTableUIObject(this.clientContext, finalizationPage);

            // write tree/table html to the frame(JavaScript)
            String urlParams[] = new String[1];
            // Example: integration "X", lateral navigation true and footer "msg" give
            // "integrationName=X&isLateralNavigationAllowed=true&showMessageOnFooter=msg". The
            // values are concatenated as they are, with no encoding in this method.
            urlParams[0] = "integrationName="+this.integrationName;
            urlParams[0] +="&isLateralNavigationAllowed="+finalizationPage.isLateralNavigationAllowed;
            urlParams[0] +="&showMessageOnFooter="+finalizationPage.getShowMessageOnFooter();
         
            // objectIds are passed only when not in multi-promote mode
            if(!showRollUps)
            {
                // The list goes in exactly as the caller passed it, so its separator reaches the
                // frame unchanged, whereas resetFinalizationPage converts '|' to ','.
                urlParams[0] +="&objectIds="+aObjectIdList;                
            }

            // The page object has already been handed to the command controller at this point, so
            // it is stored before the frame is written.
            this.uiManager.callJavaScriptMethod("writeFinalizationFrame", urlParams);
            this.performanceLog.log("FINALIZATION_PAGE_CREATION_END");
         }
        catch (Exception ex)
        {
            // Every exception from the steps above ends here, including request-building, server
            // and cast errors, and the window opened at the start is closed again.
            this.clientDebugLog.printStackTrace(ex);
            this.clientDebugLog.logError("[FinalizationHelper.generateFinalizationPage] Failed while creating Finalization page. Error :" + ex.getMessage());

            // close tree/table frame (Javascript)
            this.uiManager.closeTreeTableWindow();
            
            // The alert text is the localized failure prefix followed directly by the exception
            // message, with no separator added.
            String errorInfo = this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")+ex.getMessage();
            this.uiManager.showAlert(errorInfo,"false");           
        }
        return functionResult;
    }
    
    /**
     * This method responsible for generating Finalization page for history rows using Tree/Table Applet .
     * @throws  DSCClientException
     * @param   aObjectIdList - Unused variable.
     * @return  String - Always returns the empty string.
     */
    
    public String generateFinalizationPageForVersion(String aObjectIdList) throws DSCClientException
    {
      // Never reassigned, so this method also always returns "".
      String functionResult = "";

        try
        {
            // Uses the page stored by an earlier generation. If the controller holds none, the
            // call on it below throws NullPointerException, which the catch handles.
            IEFFinalizationPage finalizationPage =(IEFFinalizationPage) this.clientContext.getCommandController().getUIObject();

            IEFXmlNode contentDataNode = null;
            Object o = finalizationPage.getSelectedPageData();
            // Here the selected data is cast to an XML node, while finalizeSelectedObjects casts
            // the same accessor to a Hashtable. A call made while the page holds the other type
            // throws ClassCastException.
            contentDataNode = (IEFXmlNode)o;
            if(MCADAppletServletProtocol.DEBUG_BUILD){
                this.clientDebugLog.logDebug("[FinalizationHelper.generateFinalizationPageForVersion] finalizationPageForVersionDetails is: "+ contentDataNode.getXmlString());
            }
            

            Hashtable packet = new Hashtable();
            packet.put("Command","getFinalizationPageLateralNavigationContent");
            packet.put("IntegrationName",this.integrationName);
            // Hashtable rejects null values, so a page with a null selectedTable or isMultiPromote
            // fails here before any request is sent.
            packet.put("ArgSelectedTable",finalizationPage.selectedTable);
            packet.put("ArgIsMultiPromote",finalizationPage.isMultiPromote);
            // The reply is merged into the existing page object rather than stored with the
            // controller, so the controller keeps the same instance.
            IEFFinalizationPage ui =(IEFFinalizationPage) this.appletServletCommunicator.uploadObjectToServerWithPinging(null, contentDataNode, packet, this.isUseZipOn);
            
            // Synchronize the old finalize page row with this history row.
            // Change the selection and expand/collapse data in the finalization page corresponding to this row.
            finalizationPage.synchronizeTreeTableObject(ui,false,false);
        }

        catch (Exception e)
        {
            this.clientDebugLog.logError("[FinalizationHelper.generateFinalizationPageForVersion] Failed while creating FinalizationPage. Error :" + e.getMessage());
            String errorInfo = this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingFinalizePage")+e.getMessage();

            // The alert shows only the raw exception message; errorInfo, which carries the
            // localized prefix, is passed to createException.
            this.uiManager.callJavaScriptMethod("showAlert", new String[] {e.getMessage(), "false"});

            DSCClientException.createException(errorInfo, e);
        }
       return functionResult;
    }
    
    
    /**
     * This method responsible for generating Finalization page for View History popUp.
     * @throws  DSCClientException
     * @param   aViewDetails    - View details.
     */
    
    public void  generateFinalizationPageForView(String aViewDetails)  throws  DSCClientException
    {
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientDebugLog.logDebug("[FinalizationHelper.generateFinalizationPageForView] View details :" + aViewDetails);
        }
        
        try
        {
            // Like the version request, this relies on a page object already stored with the
            // controller and reuses its selected table and multi-promote flag.
            IEFFinalizationPage finalizationPage =(IEFFinalizationPage) this.clientContext.getCommandController().getUIObject();
            Hashtable packet = new Hashtable();
            packet.put("Command","getFinalizationPageViewContent");
            packet.put("IntegrationName",this.integrationName);
            packet.put("ArgSelectedTable",finalizationPage.selectedTable);
            packet.put("ArgIsMultiPromote",finalizationPage.isMultiPromote);

            // The selected page data is sent unchanged as the request body and is not logged as it
            // is in the version request.
            IEFXmlNode commandNode = (IEFXmlNode) finalizationPage.getSelectedPageData();
            // The view reply is merged into the current page by the synchronize call below instead
            // of replacing it.
            IEFFinalizationPage ui =(IEFFinalizationPage) this.appletServletCommunicator.uploadObjectToServerWithPinging(null, commandNode, packet, this.isUseZipOn);
            
            // Synchronize the old finalize page row with this history row.
            // Change the selection and expand/collapse data in the finalization page corresponding to this row.
            finalizationPage.synchronizeTreeTableObject(ui,false,false);
        }
        catch (Exception e)
        {
            this.clientDebugLog.logError("[FinalizationHelper.generateFinalizationPageForView]  Failed while creating Finalization page. Error :" + e.getMessage());
            
            String errorInfo = this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingFinalizePage")+e.getMessage();

            // As in the version request, the alert shows the bare exception message rather than
            // the prefixed errorInfo.
            this.uiManager.callJavaScriptMethod("showAlert", new String[] {e.getMessage(), "false"});
           
            DSCClientException.createException(errorInfo, e);
        }
    }
    
    /**
     * This method responsible for generating Finalization page for expanded node using Tree/Table Applet .
     * @throws  DSCClientException
     * @param   aObjectIdList - Only used for debug logging.
     * @return  String - Returns "true" for success and "false" for failure.
     */
    
    public String generateFinalizationPageForExpandedNode(String aObjectIdList)
    throws DSCClientException
    {
        
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientDebugLog.logDebug("[FinalizationHelper.generateFinalizationPage] BOID string is:"+aObjectIdList);
        }
        // Shown before the try block, so both the success path and the catch block close it; the
        // zero counts request an activity bar rather than a counted progress bar.
        this.uiManager.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
        // Starts as "true" and becomes "false" only in the catch block; this is the only
        // generation method whose result reports success or failure.
        String functionResult = "true";
        
        try
        {
            // A fresh communicator with its progress bar disabled sends this request, so only the
            // activity bar opened above is visible and the shared communicator's settings are left
            // untouched.
            DSCClientServerCommunicator tempCommunicator = new DSCClientServerCommunicator(this.clientContext);
            tempCommunicator.setProgressBarDisabled(true);
            IEFFinalizationPage finalizationPage =(IEFFinalizationPage)this.clientContext.getCommandController().getUIObject();

            Hashtable packet = new Hashtable();
            packet.put("Command","getFinalizationPageExpandedNodeContent");
            packet.put("IntegrationName",this.integrationName);
            packet.put("ArgSelectedTable",finalizationPage.selectedTable);
            packet.put("ArgIsMultiPromote",finalizationPage.isMultiPromote);

            IEFXmlNode contentDataNode = (IEFXmlNode)finalizationPage.getSelectedPageData();
            this.performanceLog.log("FINALIZATION_PAGE_CREATION_START");
            // The reply holds the data for the expanded node, which the next line merges into the
            // page the user already sees.
            IEFFinalizationPage ui =(IEFFinalizationPage) tempCommunicator.uploadObjectToServerWithPinging(null, contentDataNode, packet, this.isUseZipOn);
            // Merge the expanded node data into the current finalization page.
            finalizationPage.synchronizeTreeTableObject(ui,false,false);
            // Closed on the success path here and on the failure path in the catch block.
            this.uiManager.closeProgressBar();
            this.performanceLog.log("FINALIZATION_PAGE_CREATION_END");
          
        }
        catch (Exception ex)
        { 
            functionResult= "false";
            this.uiManager.closeProgressBar();
            this.clientDebugLog.printStackTrace(ex);
            this.clientDebugLog.logError("[FinalizationHelper.generateFinalizationPageForExpandedNode] Failed while creating Finalization page. Error :" + ex.getMessage());
            
            
            // close tree/table frame (Javascript)
            this.uiManager.closeTreeTableWindow();
            
            String errorInfo = this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")+ex.getMessage();
            this.uiManager.showAlert(errorInfo,"false");
           
        }
        return functionResult;
    }
    
    
    /**
     * This method is responsible for resetting the generated finalization page.
     * @throws  DSCClientException
     * @param   aFlag - Selects the refresh branch; both branches send the same request.
     */
    
    public void resetFinalizationPage(boolean aFlag)
    throws DSCClientException
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD){
            this.clientDebugLog.logDebug("[FinalizationHelper.resetFinalizationPage]");
        }
        
        try
        {
             // As for node expansion, a separate communicator with its progress bar disabled is
             // used, and the activity bar below is the only visible indicator.
             DSCClientServerCommunicator tempCommunicator = new DSCClientServerCommunicator(this.clientContext);
             tempCommunicator.setProgressBarDisabled(true);
             IEFFinalizationPage treeTableUIObject = (IEFFinalizationPage)this.clientContext.getCommandController().getUIObject();
             // Opened after the page object is read; if anything inside the try fails, the catch
             // still calls closeProgressBar.
             this.uiManager.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
                        
             Hashtable packet = new Hashtable();
             // The same command as the first generation, but the body is the page's stored
             // finalizationDetailsNode instead of a freshly built request packet.
             packet.put("Command","getFinalizationPageContent");
             packet.put("IntegrationName",this.integrationName);
             packet.put("ArgIsMultiPromote",treeTableUIObject.isMultiPromote);
             
             IEFFinalizationPage resetUIObject  = null;
             IEFXmlNode objectXmlNode = treeTableUIObject.finalizationDetailsNode;           
             
             this.performanceLog.log("FINALIZATION_PAGE_CREATION_START");
             if(aFlag )
             {
                Enumeration cadObjectEnumList = objectXmlNode.getChildByName("cadobjectlist").elements();
                IEFXmlNode obj = null;
                while (cadObjectEnumList.hasMoreElements())
                {
                    obj = (IEFXmlNode)cadObjectEnumList.nextElement();
                }
                resetUIObject = (IEFFinalizationPage)tempCommunicator.uploadObjectToServerWithPinging(null, objectXmlNode, packet, this.isUseZipOn);
                
             }
             else
             {
                resetUIObject = (IEFFinalizationPage)tempCommunicator.uploadObjectToServerWithPinging(null, objectXmlNode, packet, this.isUseZipOn);
             }
             
             // clean objectDataTable.
             resetUIObject.cleanNodeDataTable();

             // pass the new IEFFinalizationPageObject to Command Controller.
             this.clientCommandController.setTreeTableUIObject(this.clientContext,resetUIObject);


             this.uiManager.closeProgressBar();

             // write tree/table html to the frame(JavaScript)
             String idList = treeTableUIObject.rootBusIdList;
             if (MCADStringUtils.contains(idList,"|"))
             {
                 // Example: "id1|id2" becomes "id1,id2". Unlike the first generation, objectIds is
                 // always written here, whatever the multi-promote flag.
                 idList = idList.replace('|', ',');
             }
             String urlParams[] = new String[1];
             urlParams[0] = "integrationName="+this.integrationName;
             urlParams[0] += "&objectIds="+idList;
             urlParams[0] += "&isLateralNavigationAllowed="+resetUIObject.isLateralNavigationAllowed;
             urlParams[0] += "&showMessageOnFooter="+resetUIObject.getShowMessageOnFooter();
             

             this.uiManager.callJavaScriptMethod("writeFinalizationFrame", urlParams);
             this.performanceLog.log("FINALIZATION_PAGE_CREATION_END");
        }
        catch (Exception ex)
        {
            this.clientDebugLog.logError("[FinalizeHelper.resetFinalizationPage] Failed while creating finalize page. Error :"+ ex.getMessage());
            this.uiManager.closeProgressBar();

            // close tree/table frame (Javascript)
            this.uiManager.closeTreeTableWindow();
            
            // The message combines the localized failure prefix with the exception message; the
            // tree/table window has already been closed above.
            DSCClientException.createException(this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingFinalizationPage")+ex.getMessage(), ex);
        }
    }

   
    /**
     * Marks the current metadata operation as cancelled.
     * @param   flag - Unused.
     */
    public void setFinalizationCancelled(boolean flag)
    {
          // Cancellation happens only when a communicator was supplied at construction. Any flag
          // value cancels, so this method can never clear the flag.
          if (this.appletServletCommunicator != null)
          {
              this.clientContext.setIsMetadataOperationCancelled();
          }
    }
    
    /**
     * Sends the selected finalization page data to the server.
     * @throws  DSCClientException
     * @return  String - The server response.
     */

    public String finalizeSelectedObjects() throws DSCClientException {
        String functionResult = null;
        try {
            IEFFinalizationPage uiObject =(IEFFinalizationPage) this.clientContext.getCommandController().getUIObject();
            // The query string comes from the page itself. The second argument is true here, while
            // every other progress bar in this class is opened with false.
            this.uiManager.showProgressBar(uiObject.getProgressBarQueryString(), true);

            // Routing keys are added to the page's selected data with put, so any existing
            // "Command", "IntegrationName" or "TransactionStatus" entries are overwritten.
            Hashtable packet = (Hashtable) uiObject.getSelectedPageData();
            packet.put("Command","handleFinalizationCommand");
            packet.put("IntegrationName",this.integrationName);
            packet.put("TransactionStatus", "Continue");

            this.performanceLog.log("FINALIZATION_META_DATA_START");
            // The object argument is a fixed string; the selection travels in the packet, and the
            // reply is cast to String and returned.
            functionResult = (String)this.appletServletCommunicator.uploadObjectToServerWithPinging(null, "some data", packet, this.isUseZipOn);
            this.performanceLog.log("FINALIZATION_META_DATA_END");
            
            // close progress bar
            this.uiManager.closeProgressBar();
            this.performanceLog.log("FINALIZATION_END");
        } catch (DSCClientServerException dscEx) {
            String errorInfo = "[FinalizationHelper.finalizeSelectedObjects] Finalization failed .." +dscEx.getMessage();
            this.clientDebugLog.logError(errorInfo);

           // clean finalize page data
            cleanFinalizePageData();
            

            // close progress bar
            this.uiManager.closeProgressBar();
            // The server exception's own message is passed on, with no localized prefix.
            DSCClientException.createException(dscEx.getMessage(), dscEx);
        }
        return functionResult;
    }

    /**
     * This method is invoked when user cancel's the "Finalization page" creation .
     */
    @Override
    public void cancelPageCreation()
    {
        // Progress-bar listener callback with the same effect as setFinalizationCancelled: it sets
        // the shared cancellation flag only when a communicator exists.
        if (this.appletServletCommunicator != null)
        {
            this.clientContext.setIsMetadataOperationCancelled();
        }
    }

    
    /**
     * This method responsible for clean the finalize page data from browser JVM.
     * try calling the gc.
     */
    private void cleanFinalizePageData()
    {
        // Removing the page from the controller drops the reference this helper relied on, so
        // later calls that read the page find none until a new page is generated.
        this.clientContext.getCommandController().removeUIObject();
        // Garbage collection is requested only when the client does not run in-process.
        if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
            System.gc();
        }
    }

    /**
     * This method responsible for creting command for generate finalize page.
     * @throws  DSCClientException
     * @return  IEFXmlNode - The command node.
     */
    private IEFXmlNode getFinalizationPageRequestPacket(String aObjectIdList)
    throws DSCClientException
    {
        Hashtable attributeTable = null;
        // Builds the request command element with a cadobjectlist element holding one cadobject
        // element whose objectid attribute is the id list.
        IEFXmlNodeImpl root = new IEFXmlNodeImpl(1);

        root.setName("command");
        attributeTable = new Hashtable(15);
        attributeTable.put("name", "finalize");
        attributeTable.put("operation", "getFinalizationPageContent");
        attributeTable.put("isfirstrequest", "true");

        // With progressive loading the server is asked for the current navigation level only
        // ("current"); otherwise it is asked for every level ("all").
        if (this.localConfigObject.isProgressiveLoadingEnabled(this.integrationName))
        {
            attributeTable.put("navigationlevel", "current");
        }
        else
        {
            attributeTable.put("navigationlevel", "all");
        }

        root.setAttributes(attributeTable);

        IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
        objectNode.setName("cadobjectlist");
        root.addNode(objectNode);

        IEFXmlNodeImpl busObjectNode = new IEFXmlNodeImpl(1);
        busObjectNode.setName("cadobject");
        objectNode.addNode(busObjectNode);

        attributeTable = new Hashtable(15);
        // The whole id list goes into a single cadobject attribute rather than one node per id. A
        // null list makes Hashtable.put throw NullPointerException, which generateFinalizationPage
        // reports as an alert.
        attributeTable.put("objectid", aObjectIdList);
        busObjectNode.setAttributes(attributeTable);

        return root;
    }


}
