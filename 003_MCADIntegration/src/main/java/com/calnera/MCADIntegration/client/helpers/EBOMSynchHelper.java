/*
 * Drives the EBOM synch screen in two calls. generateEBOMSynchPage opens a tree-table window and
 * fetches the page object from the server. It stores the page with the command controller and
 * tells a JavaScript frame to draw it. ebomSynchSelectedObjects later reads that stored page back,
 * takes the user's selection and sends it through doEBOM as the synch command. The page must
 * therefore be generated first. Cancelling through the progress-bar listener marks the client
 * context's metadata operation as cancelled.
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
import com.calnera.MCADIntegration.ui.IEFEBOMSynchPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

public class EBOMSynchHelper implements IEFProgressBarListener {

    protected DSCClientContext clientContext = null;
    protected String integrationName = null;

    protected boolean isUseZipOn = false;

	private DSCUIManager uiManager = null;

	private DSCClientCommandController commandController = null;

	private DSCClientServerCommunicator appletServletCommunicator = null;

	private DSCClientResourceBundle clientResourceBundle = null;

	private MCADLogger clientDebugLog = null;
	
	private DSCClientPerformanceLog performanceLog = null;

    public EBOMSynchHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCClientContext clientContext) throws DSCClientException {
    	this.clientContext = clientContext;
    	this.integrationName = integrationName;
    
		this.uiManager = clientContext.getUIManager();
		this.commandController = clientContext.getCommandController();
		this.appletServletCommunicator = appletServletCommunicator;
		this.clientResourceBundle = clientContext.getResourcebundle();
		this.clientDebugLog = clientContext.getDebugLogger();
		this.performanceLog = clientContext.getPerformanceLogger();
		
		// Read once here; every later server upload uses this value.
		this.isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
    }

    /**
     * Expects "|"-separated content whose last token is the refresh flag, e.g. "id1|id2|true"
     * gives flag "true". With no "|", lastIndexOf returns -1 and the whole string becomes the
     * flag. The full string, flag included, is sent to the server.
     */
    public void generateEBOMSynchPage(String nSelectedObjects) throws DSCClientException {

    	if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[EBOMSynchHelper.generateEBOMSynchPage] BOID string is:"+nSelectedObjects);

          try {
        	  String flag = nSelectedObjects.substring(nSelectedObjects.lastIndexOf("|")+1,nSelectedObjects.length());
        	  if(flag == null) 
        		  flag = "false";
   
        	
        	    performanceLog.log("EBOMSYNCH_PAGE_CREATION_START"); 

        	    uiManager.openTreeTableWindow(integrationName,"EBOMSynch");
  
        	    Hashtable paramTable = new Hashtable();
        	    paramTable.put("Command", "getEBOMSynchPageContent");
        		paramTable.put("IntegrationName", integrationName);
        		paramTable.put("ArgEBOMSynchContent", nSelectedObjects);
	
        		// The server returns the page object itself; it is stored so
        		// ebomSynchSelectedObjects can fetch it later.
        		IEFEBOMSynchPage ebomSynchPage = (IEFEBOMSynchPage) appletServletCommunicator.uploadObjectToServerWithPinging(null,null,paramTable,isUseZipOn);
       			commandController.setTreeTableUIObject(clientContext, ebomSynchPage);
       			
       			boolean flag1 = ebomSynchPage.isGrayOutMsgRequired();
       			// A single query-style argument, e.g.
       			// "integrationName=X&refresh=true&isGrayOutMsgRequired=false".
       			String [] args = { "integrationName="+integrationName+"&refresh="+flag+"&isGrayOutMsgRequired="+flag1};
       			uiManager.callJavaScriptMethod("writeEBOMSynchFrame",args);
       			
       			 performanceLog.log("EBOMSYNCH_PAGE_CREATION_END"); 


        		} catch (Exception e) {
        			// On any failure the window is closed and an alert is shown; the exception is
        			// not passed to the caller.
        			clientDebugLog.printStackTrace(e);

          			uiManager.closeTreeTableWindow();
          			
        			clientDebugLog.logError("[EBOMSynchHelper.generateEBOMSynchPage] Failed while creating EBOMSynch page. Error :" + e.getMessage());
        			String nMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingEBOMSynchPage") + e.getMessage();
        			
        			uiManager.showAlert(nMessage,"false");
        		}
        	}


    
    /**
     * Reads the page stored by generateEBOMSynchPage, shows its progress bar, and returns the
     * server's response string. On DSCClientServerException the stored page is removed and the
     * progress bar closed. The error is then handed to DSCClientException.createException.
     */
    public String ebomSynchSelectedObjects() throws DSCClientException {

    	String response = null;
        IEFEBOMSynchPage ebomSynchPage = null;

        try {
			ebomSynchPage = (IEFEBOMSynchPage)clientContext.getCommandController().getUIObject();
			
			uiManager.showProgressBar(ebomSynchPage.getProgressBarQueryString(),true);
			// doEBOM adds its command entries to this same table.
			Hashtable paramTable = (Hashtable) ebomSynchPage.getSelectedPageData();
			response = doEBOM(paramTable);
			uiManager.closeProgressBar();
			performanceLog.log("EBOMSYNCH_END"); 

        }
		catch (DSCClientServerException ce)
		{			
			String nMessage = "[EBOMSynchHelper.ebomSynchSelectedObjects] EBOMSynch operation failed. Error :" + ce.getMessage();
			clientDebugLog.logError(nMessage);
			
			// remove the EBOMSynch page data
			cleanEBOMSynchPageData();
			
			uiManager.closeProgressBar();
			
			DSCClientException.createException(ce.getMessage(),ce);
		}
		
    return response;
    }

    /**
     * Writes "Command" and "IntegrationName" into the caller's table, replacing any existing
     * values, then uploads it with the fixed payload "some data". The server's reply is cast to
     * String.
     */
    public String doEBOM(Hashtable firTable) throws DSCClientException { 
    	Hashtable paramTable = null;
		String response = null;


		paramTable = firTable;
      	paramTable.put("Command", "handleEBOMSynchCommand");
      	paramTable.put("IntegrationName", integrationName);
       
      	performanceLog.log("ACTUAL_EBOMSYNCH_START");	
      	

      	response = (String)appletServletCommunicator.uploadObjectToServerWithPinging(null, "some data", paramTable,isUseZipOn);
      	
      	performanceLog.log("ACTUAL_EBOMSYNCH_END");	
      	
      	
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[EBOMSynchHelper.ebomSynchSelectedObjects] EBOMSynch operation response :" + response);
		return response;
    }





    
	/**
	 * Marks the context's metadata operation cancelled whenever a communicator is set, the same as
	 * cancelPageCreation.
	 */
	public void setEBOMSynchCancelled(boolean cancelStatus) {
    	
    	if( appletServletCommunicator != null)
    		clientContext.setIsMetadataOperationCancelled();
    }

	@Override
	public void cancelPageCreation() {

    	if( appletServletCommunicator != null)
    		clientContext.setIsMetadataOperationCancelled();

	}

	/**
	 * Drops the stored page object; a garbage collection is requested only when the client is not
	 * running in-process.
	 */
	private void cleanEBOMSynchPageData() {
    	clientContext.getCommandController().removeUIObject();
    	if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {

    		System.gc();
    	}
    }
}
