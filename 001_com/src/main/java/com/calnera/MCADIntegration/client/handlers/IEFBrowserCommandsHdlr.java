/*
 * Receives string commands from the browser page and runs them on the client side. It covers
 * finalization, save-as, refresh, checkout, preferences, start-design pages, background check-in
 * logs and workspace (WSM) file operations. Most public methods take one string, build a fresh
 * helper bound to the current integrationName, and either return a status string (the TRUE
 * constant, a helper's result or an error message) or push the outcome back by calling a
 * JavaScript function through uiManager. Checkout, finalize and save-as helpers are also kept in a
 * per-integration table, so that later cancel or confirm calls reach the same instance. Several
 * methods hand their work to the shared worker thread from clientContext and read back its
 * taskResult. The progress window and the recorded progressBarSource are state shared by
 * startProgressBar, stopProgressBar and cancelPageCreation.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIController;
import com.calnera.MCADIntegration.client.IEFNotificationHandler;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.FinalizationHelper;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.client.helpers.IEFStartDesignHelper;
import com.calnera.MCADIntegration.client.helpers.InitiateWSMHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.helpers.SaveAsHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements Runnable so a thread can drive execute through run. It is also a progress-bar
 * listener: startProgressBar hands this object to clientContext.showProgressWindow.
 */
public class IEFBrowserCommandsHdlr extends CommandHdlr implements IEFProgressBarListener, Runnable
{
	//This table has a mapping from the IntegrationName to another table that has 
    //the IntegrationObjects created for this IntegrationName and the key for these objects
    private Hashtable integrationNameIntegrationObjectsTable = null;

	//source of the message progress bar showing
	private String progressBarSource = null;

	//Constants
	 public final static String TRUE = "true";
	 /**
	  * TRUE and FALSE are lowercase marker strings. Callers such as finalizeSelected and
	  * saveAsSelected test results with indexOf, so the marker counts if it appears anywhere in
	  * the text, not only as the whole result.
	  */
	 public final static String FALSE = "false";
    //This key is used to get refer to the IntegrationObject that has the CheckoutHelper object created for this IntegrationName
    private final String INTEGRATION_OBJECT_CHECKOUT_HELPER				= "CheckoutHelper"; 
    //This key is used to get refer to the IntegrationObject that has the FinalizeHelper object created for this IntegrationName
    private final String INTEGRATION_OBJECT_FINALIZE_HELPER 	  		= "FinalizeHelper";
    //This key is used to get refer to the IntegrationObject that has the SaveAsHelper object created for this IntegrationName
    private final String INTEGRATION_OBJECT_SAVEAS_HELPER 	      		= "SaveAsHelper";
	
    // Initialize the integrationNameIntegrationObjectsTable
		public IEFBrowserCommandsHdlr(DSCClientContext p_clientContext)
		{
			// The superclass receives null as its first argument; only the client context is
			// supplied here.
			super(null,p_clientContext);
			// The outer table is created once and never replaced, so putIntegrationObject and
			// getIntegrationObject can read it without a null check on the table itself.
			integrationNameIntegrationObjectsTable = new Hashtable();
		}


		/**
		 * The command argument is not read. The method blocks in waitForEvents and then returns
		 * whatever commandResult holds at that moment.
		 */
		public DSCCommandResult execute(DSCCommand p_command)
		{
			// execute cannot return before this call returns, so a thread entering through run
			// stays here until waitForEvents finishes.
			waitForEvents();
			return commandResult;
	}

	 public void resetOperationCancellationState()
		{
			// The server communicator and the file-transfer handler each keep their own cancelled
			// state; both are cleared together so neither carries a cancellation into the next
			// operation.
			appletServletCommunicator.resetOperationCancelled();
			fileTransferHandler.resetOperationCancelled();
		}

    public void run()
    {
    // Passing null is fine because execute never looks at its command argument.
    execute(null);
    }

    public void setIntegrationName(String p_integrationName)
	{
      // Every helper created afterwards by this handler, and every lookup in the
      // integration-object table, uses the name set here until it is set again.
      integrationName = p_integrationName;
	}

    public void setUIController(DSCUIController p_uiController)
	{
      // isCommandActive delegates to the controller stored here.
      uiController = p_uiController;
	}
	
    /**
     * The argument is not used. The result is non-empty only when exactly one integration name is
     * registered.
     */
    public String getIntegrationNameIfSingle(String args)
		{
//This Method returns the IntegrationName if there is only one integration registered.
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getIntegrationNameIfSingle].... ");
			Hashtable integNameHash=clientContext.getLCO().getIntegrationNameGCONameMapping();
			String integrationName = "";
			// With zero or two or more mappings the empty string from the previous line is
			// returned. For example, two registered integrations give "".
			if(integNameHash.size()==1)
			{
				Enumeration integrationNameElements = integNameHash.keys();
				// With a single entry, the first key from the enumeration is the only key.
				integrationName = (String)integrationNameElements.nextElement();
			}
			 clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getIntegrationNameIfSingle] IntegrationName : ").append(integrationName).toString()); 
			return integrationName;
		}

    public String createGlobalPreferencesPage(String selectedGCOName)
		{
			// Success returns the TRUE marker. Any Throwable, including errors, is turned into its
			// message, which can itself be null.
			String returnStatus = TRUE;
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] selectedGCOName : ").append(selectedGCOName).toString()); 
			try
			{
			 	    // A new preferences helper is built per call; it holds no state between calls
			 	    // to this method.
			 	    IEFPreferencesHelper preferencesHelper = new IEFPreferencesHelper(integrationName, clientContext);
				    preferencesHelper.generateGlobalPreferencesPage(selectedGCOName);
			     	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] GlobalPreferences page created successfully");
			}
			catch (Throwable exception)
			{
			 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createGlobalPreferencesPage] Error :").append(exception.getMessage()).toString());
			 	clientContext.printStackTrace(exception);
		     	returnStatus = exception.getMessage();
			}
			return returnStatus;
		}

    /**
     * The arguments have the form "name|details", optionally "name@isMultiPromote|details". Only
     * the suffix after "@" affects the helper call.
     */
    public String createFinalizationPage(String arguments)
	{
		String returnStatus = TRUE;
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createFinalizationPage] IntegrationName : ").append(integrationName).toString()); 
		try
		{
		 	// Marks the start of finalization in the performance log; finalizeSelected later logs
		 	// the matching submitted checkpoint.
		 	clientContext.logPerformanceCheckPoint("FINALIZATION_START");
		 	
		 	// The string is split at the first "|" only, so any further "|" characters stay inside
		 	// the details part passed to the helper.
		 	String[] tokensArray = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments,"|");
		 	String finalizationIntegrationName = tokensArray[0];
		 	String finalizationDetails = tokensArray[1];
		 	
		 	boolean isMultiPromote = false;
		 	
		 	// Multi-promote is set only when the name splits into exactly two "@" tokens and the
		 	// second is exactly "isMultiPromote". For example, "IntegA@isMultiPromote" gives name
		 	// "IntegA" and true; "IntegA" gives one token and false; "A@b@c" gives three tokens,
		 	// so the name is unchanged and the flag stays false.
		 	StringTokenizer st = new StringTokenizer(finalizationIntegrationName,"@");
		 	if(st.countTokens() == 2)
		 	{
		 		finalizationIntegrationName = st.nextToken();
		 		if(st.nextToken().equals("isMultiPromote"))
		 		{
		 			isMultiPromote = true;
		 		}
		 	}
		 	
		 	// The helper is built with the handler's integrationName field, and receives only the
		 	// details and the multi-promote flag parsed above.
		 	FinalizationHelper helper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
	 	    helper.generateFinalizationPage(finalizationDetails, isMultiPromote);
		     clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPage] Finalization page created successfully");
		}
		catch (Throwable exception)
		{
		 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createFinalizationPage] Error :").append(exception.getMessage()).toString());
		 	clientContext.printStackTrace(exception);
	     	returnStatus = exception.getMessage();
		}
		return returnStatus;
	}

   /**
    * The argument is ignored. Unlike createFinalizationPage, the helper's own return value becomes
    * the result instead of a fixed TRUE.
    */
   public String createFinalizationPageForExpandedNode(String arguments)
	{
		String returnStatus = TRUE;
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] IntegrationName : ").append(integrationName).toString()); 
		try
		{
		 	clientContext.logPerformanceCheckPoint("FINALIZATION_START");
		 	FinalizationHelper helper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
	 	    // An empty string is always passed; any error is caught below and its message returned
	 	    // instead.
	 	    returnStatus = helper.generateFinalizationPageForExpandedNode("");
	     	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] Finalization page created successfully");
		}
		catch (Throwable exception)
		{
		 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createFinalizationPageForExpandedNode] Error :").append(exception.getMessage()).toString());
		 	clientContext.printStackTrace(exception);
	     	returnStatus = exception.getMessage();
		}
		return returnStatus;
	}

   /**
    * No try block here: a DSCClientException from the helper reaches the caller. TRUE is returned
    * only when the helper call completes.
    */
   public String createFinalizationPageForVersion(String arguments) throws DSCClientException
	{
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPageForVersion] ....");
		FinalizationHelper helper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
		helper.generateFinalizationPageForVersion("");
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPageForVersion] Finalization page for version created successfully");
		return TRUE;
	}

   /**
    * Same pattern as the version page: the argument is ignored, "" is passed to the helper, and
    * exceptions propagate to the caller.
    */
   public String createFinalizationPageForView(String arguments) throws DSCClientException
	{
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPageForView] ....");
		FinalizationHelper helper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
		helper.generateFinalizationPageForView("");
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createFinalizationPageForView] Finalization page for View created successfully");
		return TRUE;
	}

   /**
    * Builds a new finalization helper just to reset the page. Failures become the returned message
    * rather than an exception.
    */
   public String resetFinalizationPage(String arguments)
  {
  	String returnStatus = TRUE;
  	try
  	{
		  clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.resetFinalizationPage] IntegrationName : ").append(integrationName).toString()); 
      FinalizationHelper finalizationHelper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
      finalizationHelper.resetFinalizationPage();
      clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.resetFinalizationPage] Finalization page reset successfully");
	} catch (Throwable exception)
		{
			clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.resetFinalizationPage] Error :").append(exception.getMessage()).toString());
			clientContext.printStackTrace(exception);
  		returnStatus = exception.getMessage();
			}
  	return returnStatus;
}

  /**
   * Runs finalization, refreshes the parent frame on success and reports failure to the tree-table
   * window. The result string is either the helper's message or "|false|<header>|<error>|".
   */
  public String finalizeSelected(String arguments)
  {
  	String message = TRUE;
  	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.finalizeSelected] CommandHandler NOT there: Controller is handling the command..");
  	try
  	{
  		clientContext.logPerformanceCheckPoint("FINALIZATION_SUBMITTED");
  		FinalizationHelper finalizeHelper = new FinalizationHelper(integrationName, appletServletCommunicator, clientContext);
  		// The helper's message decides both branches below by substring test, so a message
  		// containing both markers triggers both the refresh and the failure update.
  		message = finalizeHelper.finalizeSelectedObjects();
  		
  		if(message.indexOf(IEFBrowserCommandsHdlr.TRUE)> -1)
		{
			String[] methodsArgs = new String[1];
			// The trailing "|" is part of the argument sent to executeFromTreeTableWindow.
			methodsArgs[0] = "refreshParentFrame" + "|";
			uiManager.callJavaScriptMethod("executeFromTreeTableWindow", methodsArgs);
			
			// The page is reset only after the parent frame has been asked to refresh, and only on
			// the success branch.
			finalizeHelper.resetFinalizationPage(); // Reset the page if finalization is successful				
		}
  		
  		// The helper becomes reachable for cancelFinalizeOperation only after
  		// finalizeSelectedObjects has returned without throwing; an exception skips this store.
  		putIntegrationObject(integrationName, INTEGRATION_OBJECT_FINALIZE_HELPER, finalizeHelper);
  	}
	catch(Exception ex)
	{
		String errorMessageHeader = clientContext.getString("mcadIntegration.Applet.Title.OperationFailed");
		// Failure text uses the pipe-delimited form "|false|<header>|<message>|", which also
		// satisfies the FALSE substring test that follows.
		message = "|" + IEFBrowserCommandsHdlr.FALSE + "|" + errorMessageHeader + "|" + ex.getMessage() + "|";
		clientContext.printStackTrace(ex);
	}    
  		
  		// This runs for both a failing helper message and the exception path, forwarding the same
  		// string to updateTreeTableWindow.
  		if(message.indexOf(IEFBrowserCommandsHdlr.FALSE)> -1)
		{
			String[] args = new String[1]; 
			args[0] = message;
			uiManager.callJavaScriptMethod("updateTreeTableWindow",args);
		}		
	return message;
   }
   
	public String cancelFinalizeOperation(String arguments)
	{
		 clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.cancelFinalizeOperation] In cancelFinalizeOperation : Showing the page in browser ...");
         // The current UI object is removed before the stored helper is flagged and the dialog is
         // closed.
         clientContext.getUIController().removeUIObject();
         
  		// Looks up the helper stored by finalizeSelected under the current integration name; when
  		// none has been stored, only the dialog is closed.
  		FinalizationHelper finalizeHelper = (FinalizationHelper) getIntegrationObject(integrationName, INTEGRATION_OBJECT_FINALIZE_HELPER);
  		if (finalizeHelper != null) {
			finalizeHelper.setFinalizationCancelled(true);
		}

		String[] args = new String[1];
		args[0] = "";
		String javascriptMethod = "closeModalDialog";
		
		// closeModalDialog receives a single empty-string argument.
		uiManager.callJavaScriptMethod(javascriptMethod, args);


		return TRUE;
	}
   
  /**
   * No try block: a failing split, a missing "|" in the arguments or a helper exception reaches
   * the caller.
   */
  public String createSaveAsPage(String arguments) throws DSCClientException
  {
  	clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createSaveAsPage] Arguments :").append(arguments).toString());
  	clientContext.logPerformanceCheckPoint("SAVEAS_START");
  	
  	 // Split at the first "|"; the part before it is read but only the details are passed to
  	 // SaveAsHelper.
  	 String[] tokensArray = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments,"|");
  	 String saveAsIntegrationName = tokensArray[0];
  	 String saveAsDetails = tokensArray[1];
  	 
	SaveAsHelper helper = new SaveAsHelper(integrationName, appletServletCommunicator, clientContext);
	helper.generateSaveAsPage(saveAsDetails);
	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createSaveAsPage] SaveAs Page created successfully");
	return TRUE;
}

   /**
    * Mirrors the finalize cancel: remove the UI object, flag the stored SaveAsHelper if there is
    * one, then close the dialog.
    */
   public String cancelSaveAsOperation(String arguments)
	{
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.cancelSaveAsOperation] In cancelSaveAsOperation");
		clientContext.getUIController().removeUIObject();
  		SaveAsHelper saveAsHelper = (SaveAsHelper) getIntegrationObject(integrationName, INTEGRATION_OBJECT_SAVEAS_HELPER);
  		if (saveAsHelper != null) {
			saveAsHelper.setSaveAsCancelled(true);
		}

		// The array element is never assigned, so closeModalDialog receives a null argument here.
		String[] args = new String[1];
		String javascriptMethod = "closeModalDialog";
		uiManager.callJavaScriptMethod(javascriptMethod, args);

		return TRUE;
	}

    /**
     * The parameter decides whether the parent frame is refreshed. The message is always sent to
     * updateTreeTableWindow, on success and on failure alike.
     */
    public String saveAsSelected(String refresh)
  {
  	String message = "";
  	clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.saveAsSelected] Arguments :").append(refresh).toString());
  	try
  	{
  		clientContext.logPerformanceCheckPoint("SAVEAS_SUBMITTED");
  		SaveAsHelper saveAsHelper = new SaveAsHelper(integrationName, appletServletCommunicator, clientContext);
  		message = saveAsHelper.saveAsSelectedObjects();
  		// Stored right after saveAsSelectedObjects returns, so cancelSaveAsOperation can flag this
  		// instance. An exception from that call skips the store.
  		putIntegrationObject(integrationName, INTEGRATION_OBJECT_SAVEAS_HELPER, saveAsHelper);
  		// The refresh happens only when the message contains "true" and the parameter equals
  		// "true" ignoring case. For example, "TRUE" refreshes and "no" does not.
  		if(message.indexOf(IEFBrowserCommandsHdlr.TRUE)> -1 && refresh.equalsIgnoreCase(IEFBrowserCommandsHdlr.TRUE))
		{
			String[] methodsArgs = new String[1];
			methodsArgs[0] = "refreshParentFrame" + "|";
			uiManager.callJavaScriptMethod("executeFromTreeTableWindow", methodsArgs);
		}
	}
	catch(Exception ex)
	{
		String errorMessageHeader = clientContext.getString("mcadIntegration.Applet.Title.OperationFailed");
		message = new StringBuffer("|")
													.append(FALSE)
													.append("|")
													.append(errorMessageHeader)
													.append("|")
													.append(ex.getMessage())
													.append("|").toString();
		clientContext.printStackTrace(ex);
	} 
	
      // Unlike finalizeSelected, the tree-table update is unconditional and carries either the
      // helper message or the "|false|...|" error form.
      String[] args = new String[1];	
	args[0] = message ;
	uiManager.callJavaScriptMethod("updateTreeTableWindow",args);
  	return message;
  }

   public String createRefreshSelectionPage(String args)
		{
			String returnStatus = TRUE;
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] IntegrationName : ").append(integrationName).toString()); 
			try
			{
			 	    // The refresh helper receives the file-transfer handler as well as the
			 	    // communicator, since refresh flows download files.
			 	    RefreshHelper refreshHelper = new RefreshHelper(integrationName,appletServletCommunicator,fileTransferHandler, clientContext);
				    // The false flag is fixed for browser-initiated refresh pages;
				    // setNotificationOption reuses this method with an empty argument.
				    refreshHelper.createRefreshSelectionPage(args, false);
			     	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Refresh page created successfully");
			}
			catch (Throwable exception)
			{
			 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :").append(exception.getMessage()).toString());
			 	clientContext.printStackTrace(exception);
		     	returnStatus = exception.getMessage();
			}
			return returnStatus;
		}

    /**
     * Expansion work is left entirely to RefreshHelper. Any Throwable becomes the returned
     * message.
     */
    public String expandAssemblyForRefresh(String args)
		{
			String returnStatus = TRUE;
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.expandAssemblyForRefresh] In expandAssemblyForRefresh : ").append(args).toString()); 
			try
			{
			 	 RefreshHelper refreshHelper = new RefreshHelper(integrationName,appletServletCommunicator,fileTransferHandler, clientContext);
				 refreshHelper.expandAssemblyForRefresh(args);
			}
			catch (Throwable exception)
			{
			 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.expandAssemblyForRefresh] Error :").append(exception.getMessage()).toString());
			 	clientContext.printStackTrace(exception);
		     	returnStatus = exception.getMessage();
			}
			return returnStatus;
		}

	
   /**
    * Two steps on one helper: read the current page selection, then download through
    * refreshWithoutCSE.
    */
   public String downloadAndRefresh(String implicitSelectionRequired)
		{
			String returnStatus = TRUE;
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.downloadAndRefresh] In downloadAndRefresh : ").append(implicitSelectionRequired).toString()); 
			try
			{
			 	    RefreshHelper refreshHelper = new RefreshHelper(integrationName,appletServletCommunicator,fileTransferHandler, clientContext);
			 	    // The caller's string is forwarded to the helper, which decides how an
			 	    // implicit selection is applied.
			 	    ParsedXML refreshPageSelection = refreshHelper.getRefreshPageSelection(implicitSelectionRequired);
				    refreshHelper.refreshWithoutCSE(refreshPageSelection);
			}
			catch (Throwable exception)
			{
			 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :").append(exception.getMessage()).toString());
			 	clientContext.printStackTrace(exception);
		     	returnStatus = exception.getMessage();
			}
			return returnStatus;
		}


	/**
	 * Downloads the refresh selection after removing locked items the user unchecked, then always
	 * reports through showAlert with a message and a close flag.
	 */
	public void refreshLockedItems(String uncheckedIdList) throws DSCClientException
	{
		// These two casts sit outside the try, so a current UI object that is not an
		// IEFRefreshPage throws to the caller instead of producing an alert.
		IEFRefreshPage currentUIObject = (IEFRefreshPage)clientContext.getUIController().getUIObject();
		ParsedXML refreshPageSelection = (ParsedXML)currentUIObject.getSelectedPageData();
		// The default outcome is the localized success text with close set to TRUE; either failure
		// path below overrides both.
		String result = clientContext.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
		String closeOption = TRUE;

		try
		{
			// The id list arrives hex-encoded and is decoded before filtering.
			uncheckedIdList = MCADUrlUtil.hexDecode(uncheckedIdList);
			RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
			refreshPageSelection = refreshHelper.filterUnselectedLockedItems(refreshPageSelection, uncheckedIdList);
			String status = refreshHelper.downloadFiles(refreshPageSelection);
			// Any download status other than exactly "true" is shown as the alert text, and the
			// dialog is told not to close.
			if(!status.equals(TRUE))
			{
				result = status;
				closeOption = FALSE;
			}
		}
		catch(Exception e)
		{
			result = e.getMessage();
			closeOption = FALSE;
		}	
	
		// showAlert receives the text first and the close flag second.
		String[] args = new String[2];
		String javascriptMethod = "showAlert";
		args[0] = result;
		args[1] = closeOption;
		uiManager.callJavaScriptMethod(javascriptMethod, args);	
	}

   	/**
   	 * Handles the user's answer to a refresh notification: "now", "later" or "ignore"; any other
   	 * value does nothing beyond the first step.
   	 */
   	public String setNotificationOption(String option)
		{
			String returnStatus = TRUE;
			// Notification is marked inactive for every option, before the option is examined.
			clientContext.getUIController().setNotificationActive(false);
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.setNotificationOption] In setNotificationOption : ").append(option).toString()); 
			try
			{
			 	IEFNotificationHandler notificationHandler = clientContext.getNotificationHandler();
				String[] outArgs = new String[1];
				if("now".equals(option))
				{
					// The status string returned by createRefreshSelectionPage is discarded; this
					// method still returns TRUE unless something throws here.
					createRefreshSelectionPage("");
				}
				else if("later".equals(option))
				{
					outArgs[0] = "";
					uiManager.callJavaScriptMethod("closeModalDialog", outArgs); 
				}
				else if("ignore".equals(option))
				{
					// The notification handler is stopped and the current thread yields before the
					// dialog is closed.
					notificationHandler.stop();
					Thread.yield();
					// This clears only the local variable; the client context's own reference is
					// not changed by this line.
					notificationHandler = null;
					clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.setNotificationOption] Notification Thread stopped....");
					outArgs[0] = "";
					uiManager.callJavaScriptMethod("closeModalDialog", outArgs); 
				}

			}
			catch (Throwable exception)
			{
			 	clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createRefreshSelectionPage] Error :").append(exception.getMessage()).toString());
			 	clientContext.printStackTrace(exception);
		     	returnStatus = exception.getMessage();
			}
			return returnStatus;
		}

    /**
     * The tab name is not used; the helper's return value is passed back as is, and exceptions
     * propagate.
     */
    public String createPreferencesPage(String tabName) throws DSCClientException
	{
		String retVal = TRUE;
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createPreferencesPage]....");
		IEFPreferencesHelper preferencesHelper = new IEFPreferencesHelper(integrationName, clientContext);
	    retVal = preferencesHelper.generatePreferencesPage();
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createPreferencesPage] Preferences page created successfully");
		return retVal;
	}

    /**
     * The result uses uppercase "TRUE" on success and "FALSE|<message>" on failure, which differ
     * from the lowercase TRUE and FALSE constants.
     */
    public String createStartDesignPage(String tabName) throws DSCClientException
	{
		String retVal =  "TRUE";
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createStartDesignPage]....");
		try
		{
            IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
            startDesignHelper.generateStartDesignPage("");
            if(retVal.equals(TRUE))clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.createStartDesignPage] StartDesign page created successfully");
	    }
		catch(Throwable e)
        {
            clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.createStartDesignPage] Error :").append(e.getMessage()).toString());
	        clientContext.printStackTrace(e);
	        // The failure form has one "|" separator. For example, a thrown error with message "x"
	        // returns "FALSE|x".
	        retVal = new StringBuffer("FALSE").append("|").append(e.getMessage()).toString();
	    }
	    return retVal;
	}

/**
 * Same uppercase result convention as createStartDesignPage; the argument is forwarded to the
 * helper unchanged.
 */
public String showStartDesignCreateObjectPage(String args) throws DSCClientException
	{
			String retVal =  "TRUE";
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.showStartDesignCreateObjectPage]....");
			try
			{
    				IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
    				startDesignHelper.showStartDesignCreateObjectPage(args);
			}
			catch(Throwable e)
			{
				clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.showStartDesignCreateObjectPage] Error :").append(e.getMessage()).toString());
				clientContext.printStackTrace(e);
				retVal = new StringBuffer("FALSE").append("|").append(e.getMessage()).toString();
			}
	return retVal;
}
/**
 * Errors are logged and swallowed here, so the caller always gets TRUE.
 */
public String reloadStartDesignPageTab(String tabRootNodeID) throws DSCClientException
	{
		 clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab]....");
		try
		{
			IEFStartDesignHelper startDesignHelper = new IEFStartDesignHelper(integrationName, clientContext);
 	        startDesignHelper.reloadStartDesignPageTab(tabRootNodeID);
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab] StartDesign page created successfully");
		}
	    catch(Throwable exception)
		{
			 clientContext.printStackTrace(exception);
		     clientContext.logErrorMessage(new StringBuffer("[IEFBrowserCommandsHdlr.reloadStartDesignPageTab] Error :").append(exception.getMessage()).toString());
	    }
		return TRUE;
	}

	 /**
	  * The helper's result is returned, and the modal dialog is closed after every update that
	  * does not throw. An exception from the helper propagates before the dialog is closed.
	  */
	 public String updatePreferences(String args) throws DSCClientException
   {
  	String retVal = TRUE;
 	clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.updatePreferences]....");
	IEFPreferencesHelper preferenceshelper = new IEFPreferencesHelper(integrationName, clientContext);
    retVal = preferenceshelper.updatePreferences();
    clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.updatePreferences]Call for updatePreferences returned : ").append(retVal).toString());
    String [] arg=new String[1];
	arg[0] = "";
	String javascriptMethod= "closeModalDialog";
	uiManager.callJavaScriptMethod(javascriptMethod, arg);
   return retVal;
}

	/**
	 * Reads the selected checkout request from the current IEFCheckoutPage. It runs the checkout
	 * only when the request's "loadfiles" attribute is "false"; otherwise it asks the user to
	 * check out from the CAD tool. TRUE is always returned.
	 */
	public String checkoutSelected(String arguments)
	{
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.checkoutSelected] CommandHandler NOT there: Controller is handling the command..");
		try
		{
			IEFCheckoutPage checkoutPage = (IEFCheckoutPage)clientContext.getUIController().getUIObject();
			ParseNode checkoutRequestNode = (ParseNode)checkoutPage.getSelectedPageData();
			
			Hashtable commandAttributes     	 = checkoutRequestNode.getAttributes();
			// A request without a "loadfiles" attribute yields null here; the call on the next
			// line then throws and the catch below shows the checkout-failed alert.
			String loadFilesOnCheckout 			 = (String)commandAttributes.get("loadfiles");
			
			if(loadFilesOnCheckout.equalsIgnoreCase("false")){
		    
			CheckoutHelper checkoutHelper = new CheckoutHelper(integrationName,appletServletCommunicator,fileTransferHandler, clientContext);
			// Stored before the checkout starts, so cancelOperation, userConfirmedOverWrite and
			// userConfirmedFileDelete can reach this helper while checkoutWithLoadFilesOff is
			// running.
			putIntegrationObject(integrationName, INTEGRATION_OBJECT_CHECKOUT_HELPER, checkoutHelper);

			checkoutHelper.checkoutWithLoadFilesOff(checkoutRequestNode,true);	
			
		    }
		  else{
			    String[] args = new String[2];
				args[0] = clientContext.getString("mcadIntegration.Applet.Message.PleaseSelectCheckoutFromMCADTool");
				args[1] = FALSE;
				String javascriptMethod= "showAlert";
				uiManager.callJavaScriptMethod(javascriptMethod, args);
				
				// The page's flag records that the user was redirected instead of a checkout being
				// run.
				checkoutPage.isCheckoutSelected = true;
			}
		}
		catch(Exception ex)
		{
			clientContext.printStackTrace(ex);
			
			String[] args = new String[2];
			// The localized failure text is followed directly by "Error : " and the exception
			// message, with TRUE as the close flag.
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed")+"Error : " + ex.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
			
		}
		return TRUE;
	}
	
	/**
	 * Cancels checkout: remove the UI object, flag the stored CheckoutHelper when there is one,
	 * and close the dialog.
	 */
	public String cancelOperation(String arguments)
	{
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.cancelOperation] In cancelOperation : Showing the page in browser ...");
		clientContext.getUIController().removeUIObject();
  		CheckoutHelper checkoutHelper = (CheckoutHelper) getIntegrationObject(integrationName, INTEGRATION_OBJECT_CHECKOUT_HELPER);
  		if (checkoutHelper != null) {
			checkoutHelper.setCheckoutCancelled(true);
		}
		String[] args = new String[1];
		
		args[0] = "";
		String javascriptMethod = "closeModalDialog";
		
		uiManager.callJavaScriptMethod(javascriptMethod, args);
		 
		return TRUE;
	}

	/**
	 * Forwards the user's overwrite answer to the helper stored by checkoutSelected. With no
	 * stored helper for this integration the call is a no-op that still returns TRUE.
	 */
	public String userConfirmedOverWrite(String arguments)
	{
		CheckoutHelper checkoutHelper = (CheckoutHelper)getIntegrationObject(integrationName, INTEGRATION_OBJECT_CHECKOUT_HELPER);
	
		if(checkoutHelper != null)
		{
			checkoutHelper.userConfirmedOverWrite(arguments);
		}
		return TRUE;
	}
  
    /**
     * Same lookup as userConfirmedOverWrite, forwarding the file-delete answer to the stored
     * CheckoutHelper.
     */
    public String userConfirmedFileDelete(String args)
    {
    	CheckoutHelper checkoutHelper = (CheckoutHelper)getIntegrationObject(integrationName, INTEGRATION_OBJECT_CHECKOUT_HELPER);
    	
    	if(checkoutHelper != null)
		{
			checkoutHelper.userConfirmedFileDelete(args);
		}
    	return TRUE;
    }
		
            
    /**
     * Sends the decoded parameters to the server and returns the server's string reply, or the
     * exception message on failure.
     */
    public String sendRequestToServerForIntegrationAssignment(String queryString)
	{
		String result = TRUE;
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] URL String is:").append(queryString).toString());
		try
		{
			Hashtable parametersTable = getParametersMapping(queryString);
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] Parameters list:").append(parametersTable).toString());
			// This local communicator shadows the field, so this request uses a new instance and
			// not the shared one reset by resetOperationCancellationState.
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			result = (String) appletServletCommunicator.uploadObjectToServer(null,"Some data",parametersTable);
		}
		catch (Exception mae)
		{
			clientContext.printStackTrace(mae);
			result = mae.getMessage();
		}
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForIntegrationAssignment] Result to update message page:").append(result).toString());
		return result;
	}

	/**
	 * This method does the task of receiving the list of presentation parameters (which is typically the output of a method call
	 *  (given as a string from JavaScript), the name of the command to do and the command parameters,
	 * 	establishes a communication channel with the server and then forward the command name and parameters
	 * and finally returns a result to the calling JavaScript (the result is typically a message indicating the result of the operation)
	 */
	public String sendRequestToServerForBrowserCommands(String queryString)
	{
		// result stays null only if nothing below assigns it, which the catch prevents, so callers
		// get either the server reply or the "|false|...|" text.
		String result = null;
		boolean showProgressBar = false;
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] URL String is:").append(queryString).toString());
		try
		{
			Hashtable parametersTable = getParametersMapping(queryString);
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] Parameters list:").append(parametersTable).toString());

			// The progress window opens only when showProgressBar is exactly "true"; the
			// comparison is case-sensitive.
			showProgressBar = TRUE.equals((String) parametersTable.get("showProgressBar"));
			if (showProgressBar)
				startProgressBar("BrowserCommands");

			// A query with no "Command" parameter makes commandName null; the equals call then
			// throws and the catch returns the failure string.
			String commandName = (String) parametersTable.get("Command");

			// Baseline commands use the plain upload; every other command uses the pinging upload
			// with the zip flag configured for the current integration.
			if (commandName.equals("handleBaselineCommand"))
			{
				result = (String) appletServletCommunicator.uploadObjectToServer(null,"Some data",parametersTable);
			}
			else
			{
				boolean isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
				result = (String) appletServletCommunicator.uploadObjectToServerWithPinging(null,"Some data",parametersTable, isUseZipOn);
			}
		}
		catch (Exception mae)
		{
			clientContext.printStackTrace(mae);
			String errorMessageHeader = clientContext.getString("mcadIntegration.Applet.Title.OperationFailed");
			result = new StringBuffer("|")
														.append(FALSE)
														.append("|")
														.append(errorMessageHeader)
														.append("|")
														.append(mae.getMessage())
														.append("|").toString();
		}
		finally
		{
			// Because showProgressBar is set before any later step can throw, the window is closed
			// exactly when it was opened.
			if (showProgressBar)
				stopProgressBar();
		}
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.sendRequestToServerForBrowserCommands] Result to update message page:").append(result).toString());
		return result;
	}

	//This method creates a parameters mapping from the input parameter string
	private Hashtable getParametersMapping(String queryString)
	{
		// Records are split by RECORD_SEPERATOR and each record by UNIT_SEPERATOR into a name and
		// a value. For example, with RS and US for the two separators, "Command US x RS
		// showProgressBar US true" gives {Command=x, showProgressBar=true}.
		Hashtable parametersTable = new Hashtable();

		Enumeration parameterPairs = MCADUtil.getTokensFromString(queryString,MCADAppletServletProtocol.RECORD_SEPERATOR);
		while (parameterPairs.hasMoreElements())
		{
			String parameterPair = (String)parameterPairs.nextElement();
			Enumeration parameterValues = MCADUtil.getTokensFromString(parameterPair,MCADAppletServletProtocol.UNIT_SEPERATOR);

			// Only the first two tokens of a record are read; extra tokens are ignored. A record
			// with one token makes the second nextElement call throw.
			String parameterName  = (String)parameterValues.nextElement();
			String parameterValue = (String)parameterValues.nextElement();

			// A repeated name keeps the value from its last record, since Hashtable.put replaces
			// the earlier entry.
			parametersTable.put(parameterName,parameterValue);
		}

		return parametersTable;
	}
	

    //This method handles the cancellation of the page creation in the middle of the page creation operation
	public void cancelPageCreation()
	{
		// progressBarSource holds the value set by startProgressBar, or null once stopProgressBar
		// has run.
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.cancelPageCreation] Progress bar closed for: ").append(progressBarSource).toString());

		if ("BrowserCommands".equals(progressBarSource))
		{
		}

	}

     //This method starts the progress bar
	private void startProgressBar(String source)
	{
		// The window is shown before the source is recorded; both are undone by stopProgressBar.
		clientContext.showProgressWindow(this);
		progressBarSource = source;
	}

     //This method stops the progress bar
	private void stopProgressBar()
	{
		// The source is cleared along with the window, so a later cancelPageCreation logs null.
		clientContext.closeProgressWindow();
		progressBarSource = null;
	}

	//This method is used to link an integrationObject with an integrationName and a specific key
    private void putIntegrationObject(String integrationName, String objectKey, Object integrationObject)
    {
        // The inner table is created lazily on the first put for a name. A later put with the same
        // key replaces the earlier helper, and a null integrationName makes Hashtable.get throw.
        Hashtable integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
        if (integrationObjectsTable == null)
        {
            integrationObjectsTable = new Hashtable();
            integrationNameIntegrationObjectsTable.put(integrationName, integrationObjectsTable);
        }

        integrationObjectsTable.put(objectKey, integrationObject);
    }

    //This method is used to get the integrationObject for an integrationName and a specific key
    private Object getIntegrationObject(String integrationName, String objectKey)
    {
        Object integrationObject = null;
        Hashtable integrationObjectsTable = null;

        // Unlike putIntegrationObject, a null name is tolerated here and simply yields null.
        if(integrationName != null)
        {
            integrationObjectsTable = (Hashtable)integrationNameIntegrationObjectsTable.get(integrationName);
        }

        if (integrationObjectsTable != null)
            integrationObject = integrationObjectsTable.get(objectKey);

        return integrationObject;
    }

    /**
     * Submits the delete task only if the worker thread is idle, then waits on taskResult in
     * either case; the result value is not used.
     */
    public void deleteBGCheckinLogFileList(String logFilenames)
    {
        try
        {
            clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.deleteBGCheckinLogFileList] logFilenames: ").append(logFilenames).toString());
            CheckinHelper helper = new CheckinHelper(this.integrationName, this.clientContext);
            Object[] argumentsArray = new Object[1];
            argumentsArray[0] = logFilenames;
            IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                // The worker runs the named CheckinHelper method with the one-element argument
                // array; the meaning of the final true flag is defined by IEFWorkerThread.
                workerThread.executeTask(helper, "deleteBGCheckinLogFileList", argumentsArray, true);
            }
            String dummy = (String)workerThread.taskResult();
             clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.deleteBGCheckinLogFileList] ....");
        }
        catch(Exception exception)
        {
            String[] args = new String[2];
			// On failure the user sees an alert; nothing is returned, so the browser gets no
			// status from this method.
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailureAttemptingToDeleteLogfiles")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
        }
    }

   	/**
   	 * Same worker-thread pattern: submit when idle, then read taskResult. A null result is turned
   	 * into "" before it is returned.
   	 */
   	public String getBGCheckinFailureLogFileList(String args)
  	{
          String failureLogs = "";
  	    try
            {
                clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getBGCheckinFailureLogFileList] ....");
  			CheckinHelper helper = new CheckinHelper(this.integrationName, this.clientContext);
  			Object[] argumentsArray = new Object[1];
  			argumentsArray[0]       = args;
  			IEFWorkerThread workerThread = clientContext.getWorkerThread();
              if(!workerThread.isThreadBusy())
              {
                  workerThread.executeTask(helper, "getBGCheckinFailureLogFileList", argumentsArray, true);
              }
              // taskResult is read even if this call did not submit a task because the thread was
              // busy.
              failureLogs = (String)workerThread.taskResult();
  			if(failureLogs == null)
  			{
  				failureLogs = "";
  			}
            clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getBGCheckinFailureLogFileList] errorLogs : ").append(failureLogs).toString());
        }
        catch(Exception exception)
        {
            String[] args2 = new String[2];
  			args2[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToAccessFailureLogs")+"Error : " + exception.getMessage();
  			args2[1] = TRUE;
  			String javascriptMethod= "showAlert";
  			uiManager.callJavaScriptMethod(javascriptMethod, args2);	
        }
  	    return failureLogs;
  	}

   	/**
   	 * Identical in shape to the failure-log fetch, but names the success-log task and uses its own
   	 * alert text.
   	 */
   	public String getBGCheckinSuccessLogFileList(String args)
  	{
          String successLogs = "";
          try
          {
              clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getBGCheckinSuccessLogFileList] ....");
  		  CheckinHelper helper = new CheckinHelper(this.integrationName, this.clientContext);
  		  Object[] argumentsArray = new Object[1];
  		  argumentsArray[0]       = args;
  		  IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                workerThread.executeTask(helper, "getBGCheckinSuccessLogFileList", argumentsArray, true);
            }
            successLogs = (String)workerThread.taskResult();
  		  if(successLogs == null)
  		  {
  			successLogs = "";
  		  }
            clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getBGCheckinSuccessLogFileList] errorLogs : ").append(successLogs).toString());
        }
        catch(Exception exception)
        {
            String[] args2 = new String[2];
  			args2[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToAccessSuccessLogs")+"Error : " + exception.getMessage();
  			args2[1] = TRUE;
  			String javascriptMethod= "showAlert";
  			uiManager.callJavaScriptMethod(javascriptMethod, args2);	
        }
  	    return successLogs;
  	}

	/**
	 * Reads a file's text through the worker thread, using an MCADUtil instance as the task target
	 * and the task name "getTextFileAsString".
	 */
	public String getFileAsString(String filename)
	{
	String contents = "";
	try
	{
		clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getTextFileAsString] text file: ").append(filename).toString());
            MCADUtil helper = new MCADUtil();
		Object[] argumentsArray = new Object[1];
		argumentsArray[0]       = filename;
		IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                workerThread.executeTask(helper, "getTextFileAsString", argumentsArray, true);
            }
            // Unlike the check-in log methods, a null taskResult is returned as null here, not
            // replaced by "".
            contents = (String)workerThread.taskResult();
		clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getTextFileAsString] ....");
        }
        catch(Exception exception)
        {
		String[] args = new String[2];
		args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToConvertFileToString")+"Error : " + exception.getMessage();
		args[1] = TRUE;
		String javascriptMethod= "showAlert";
		uiManager.callJavaScriptMethod(javascriptMethod, args);
        }
        return contents;
	}
		
    /**
     * Lists a directory through InitiateWSMHelper on the worker thread; on failure the alert is
     * shown and "" is returned.
     */
    public String getWSMDirectoryContents(String directoryPath)
	{
		String localFiles = "";
		try
		{
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getWSMDirectoryContents]....");
			// The null second argument leaves the helper without a server communicator, which this
			// read-only task is given none of.
			InitiateWSMHelper initiateWSMhelper = new InitiateWSMHelper(integrationName,null, clientContext);
			Object[] argumentsArray = new Object[1];
			argumentsArray[0] = directoryPath;
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                workerThread.executeTask(initiateWSMhelper, "getWSMDirectoryContents", argumentsArray, true);
            }
            localFiles = (String)workerThread.taskResult();
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToGetDirectoryContents")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		return localFiles;
	}	
	
	/**
	 * The argument is passed to the worker task as is; the result string comes back unchanged from
	 * taskResult.
	 */
	public String getFilesInSession(String dummy)
	{
		String filesInSession = "";
		try
		{
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getFilesInSession]....");
			InitiateWSMHelper initiateWSMhelper = new InitiateWSMHelper(integrationName,null, clientContext);
			Object[] argumentsArray = new Object[1];
			argumentsArray[0] = dummy;
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                workerThread.executeTask(initiateWSMhelper, "getFilesInSession", argumentsArray, true);
            }
            filesInSession = (String)workerThread.taskResult();
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getFilesInSession] Call for getFilesInSession returned : ").append(filesInSession).toString());
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToGetFilessInSession")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		return filesInSession;
	}
	
	/**
	 * Parses the checkout XML, downloads the files for the workspace view and refreshes the WSM
	 * frame. Any per-file errors are reported first in a separate failure message.
	 */
	public String wsmDownloadFiles(String checkoutXML)
	{
		String result = "";
		try
		{
			 clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
			 RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
			 startProgressBar("Downloading files");
			 // The XML is parsed with the client's charset, and the progress window is already
			 // showing at this point.
			 ParsedXML fileListObj = MCADXMLUtils.parse(checkoutXML, clientContext.getCharset());
			 result = refreshHelper.downloadFilesForWSM(fileListObj);
			 Vector errorFileList = refreshHelper.getErrorFileList();
			 String[] arguments = new String[2];
			 if(errorFileList != null && !errorFileList.isEmpty())
			{
				String messageString = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed")).append("\r\n").toString();
				// Each failed entry goes on its own line after the header. For example, two
				// failures give "<header>\r\nA\r\nB\r\n".
				for(int i = 0; i < errorFileList.size(); i++)
				{
					messageString = new StringBuffer(messageString)
												.append(errorFileList.elementAt(i))
												.append("\r\n").toString();
				}
				arguments[0] = messageString;
				arguments[1] = TRUE;
				uiManager.callJavaScriptMethod("showWSMOperationfailureMsg", arguments);
			}
			// The same array is reused: the frame refresh always gets the download result, whether
			// or not the failure message was shown.
			arguments[0] = result;
			arguments[1] = TRUE;
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", arguments);
			stopProgressBar();
		}
		catch(Exception exception)
	 	{
			// The progress window is closed on the exception path as well as after a normal
			// refresh.
			stopProgressBar();
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles") + "Error : " + exception.getMessage();
			args[1] = TRUE;
			clientContext.printStackTrace(exception); 
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		return result;
    }	
    
    /**
     * Builds a files XML from the argument string, downloads the attachments and shows one alert
     * listing the failed files or a success text. The download result is returned.
     */
    public String downloadAttachmentFiles(String argumentString)
    {
    	String result = "";
		try
		{
			 clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.downloadAttachmentFiles]....");
			 RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
			 // A file name that resolves outside the target directory makes this call throw
			 // IllegalArgumentException, which the catch below turns into the failure alert.
			 ParsedXML fileListObj = createXMLForAttachmentsDownload(argumentString);  	
			 result = refreshHelper.downloadFiles(fileListObj);
			 Vector errorFileList = refreshHelper.getErrorFileList();
			 String[] arguments = new String[2];
			 String javascriptMethod= "showAlert";
			 if(errorFileList != null && !errorFileList.isEmpty())
			{
				String messageString = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Title.FileDownloadFailedForFiles")).append("\r\n").toString();
				for(int i = 0; i < errorFileList.size(); i++)
				{
					messageString = new StringBuffer(messageString)
												.append(errorFileList.elementAt(i))
												.append("\r\n").toString();
				}
				arguments[0] = messageString;
				arguments[1] = TRUE;
			}
			else
			{
				arguments[0] = clientContext.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully");
				arguments[1] = TRUE;
			}
			
			// This method reaches the UI manager through clientContext rather than the uiManager
			// field used elsewhere in the class.
			clientContext.getUIManager().callJavaScriptMethod(javascriptMethod, arguments);
		}
		catch(Exception exception)
	 	{
			stopProgressBar();
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason") + "Error : " + exception.getMessage();
			args[1] = TRUE;
			clientContext.printStackTrace(exception); 
			String javascriptMethod= "showAlert";
			clientContext.getUIManager().callJavaScriptMethod(javascriptMethod, args);	
		}
		return result;
    }
    


// Builds the "files" XML tree from "file|format|busId|name|type|version;...,targetDir"
private ParsedXML createXMLForAttachmentsDownload(String argumentString)
{
	// The directory is everything after the last comma and the file records are everything before
	// it. For example, "a.prt|f|1|A|T|1;b.drw|f|2|B|T|2,/out" gives directory "/out" and two
	// records. A directory path containing a comma is cut at that comma, and a string with no
	// comma makes substring(0, -1) throw.
	int index						= argumentString.lastIndexOf(",");
	String sDirName 				= argumentString.substring(index+1);
	String allFileDetails 			= argumentString.substring(0, index);
	// Records are separated by ";". Each is tokenized on "|" below; StringTokenizer skips empty
	// fields, so "a||c" shifts the later values left.
	StringTokenizer stringtokenizer	= new StringTokenizer(allFileDetails, ";");	
	ParseNode filesListNode		= new ParseNode(1);
	filesListNode.setName( "files" );
		
	while ( stringtokenizer.hasMoreTokens() )
	{
		String rowIDs 					= stringtokenizer.nextToken();
		StringTokenizer fileDetailTokenizer = new StringTokenizer(rowIDs, "|");
		
		// Six tokens are consumed per pass, so a record of twelve tokens yields two file nodes. A
		// record whose token count is not a multiple of six throws NoSuchElementException.
		while ( fileDetailTokenizer.hasMoreTokens() )
		{										
			String fileName = (String)fileDetailTokenizer.nextElement();
			String formatName = (String)fileDetailTokenizer.nextElement();
			String busId = (String)fileDetailTokenizer.nextElement();
			String name = (String)fileDetailTokenizer.nextElement();
			String mxtype = (String)fileDetailTokenizer.nextElement();
			String mxversion = (String)fileDetailTokenizer.nextElement();
 			// The full path is the directory, the platform separator and the file name, for
 			// example "/out" + "/" + "a.prt".
 			String fileNameWithPath = new StringBuffer(sDirName).append(File.separator).append(fileName).toString();			
			// Each path is checked before any node is built. For example, directory "/out" and
			// file "../x" resolve to "/x", which is outside "/out/", so the whole build fails.
			if (!isWithinDirectory(sDirName, fileNameWithPath))
			{
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}

			// Each field below becomes a named node with a single child node whose content is the
			// field's value.
			ParseNode fileNode		= new ParseNode(1);
			fileNode.setName( "file" );

			ParseNode busIdNode = new ParseNode(1);
			busIdNode.setName("busId");
			ParseNode busIdValueNode = new ParseNode(4);
			busIdValueNode.setContent(busId);
			busIdNode.addNode(busIdValueNode);
			
			ParseNode fileNameNode = new ParseNode(1);
			fileNameNode.setName("filename");
			ParseNode fileNameValueNode = new ParseNode(4);
			fileNameValueNode.setContent(fileName);
			fileNameNode.addNode(fileNameValueNode);
			
			ParseNode fileNameWithPathNode = new ParseNode(1);
			fileNameWithPathNode.setName("filenamewithpath");
			ParseNode fileNameWithPathValueNode = new ParseNode(4);
			fileNameWithPathValueNode.setContent(fileNameWithPath);
			fileNameWithPathNode.addNode(fileNameWithPathValueNode);
			
			ParseNode filepathNode = new ParseNode(1);
			filepathNode.setName("filepath");
			ParseNode filepathValueNode = new ParseNode(4);
			filepathValueNode.setContent(sDirName);
			filepathNode.addNode(filepathValueNode);
			
			ParseNode formatnameNode = new ParseNode(1);
			formatnameNode.setName("formatname");
			ParseNode formatnameValueNode = new ParseNode(4);
			formatnameValueNode.setContent(formatName);
			formatnameNode.addNode(formatnameValueNode);
			
			ParseNode nameNode = new ParseNode(1);
			nameNode.setName("name");
			ParseNode nameValueNode = new ParseNode(4);
			nameValueNode.setContent(name);
			nameNode.addNode(nameValueNode);
			
			ParseNode mxtypeNode = new ParseNode(1);
			mxtypeNode.setName("mxtype");
			ParseNode mxtypeValueNode = new ParseNode(4);
			mxtypeValueNode.setContent(mxtype);
			mxtypeNode.addNode(mxtypeValueNode);
			
			ParseNode mxversionNode = new ParseNode(1);
			mxversionNode.setName("mxversion");
			ParseNode mxversionValueNode = new ParseNode(4);
			mxversionValueNode.setContent(mxversion);
			mxversionNode.addNode(mxversionValueNode);
			
			ParseNode localCheckoutNameNode	= new ParseNode(1);
			localCheckoutNameNode.setName("localcheckout");
			ParseNode dataValueNode = new ParseNode(4);
			// Every attachment entry is marked with localcheckout set to "true".
			dataValueNode.setContent(TRUE);
			localCheckoutNameNode.addNode(dataValueNode);	
					
			// The children are added in a fixed order: busId, filename, filenamewithpath,
			// filepath, formatname, name, mxtype, mxversion, localcheckout.
			fileNode.addNode(busIdNode);							
			fileNode.addNode(fileNameNode);
			fileNode.addNode(fileNameWithPathNode);
			fileNode.addNode(filepathNode);
			fileNode.addNode(formatnameNode);
			fileNode.addNode(nameNode);
			fileNode.addNode(mxtypeNode);
			fileNode.addNode(mxversionNode);
			fileNode.addNode(localCheckoutNameNode);

			filesListNode.addNode(fileNode);				
		}		
	}
	return (ParsedXML)filesListNode;
}

// Returns true if filePath resolves to a location inside dirName
private boolean isWithinDirectory(String dirName, String filePath)
{
	try
	{
		// The base is canonicalized and given a trailing separator, so "/out" matches "/out/a" but
		// not the sibling "/outside/a". An IOException during canonicalization rejects the path by
		// returning false.
		String basePath = new File(dirName + File.separator).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		// getCanonicalPath resolves "." and ".." segments before the prefix test, so the
		// comparison is made on the resolved location.
		return new File(filePath).getCanonicalPath().startsWith(basePath);
	}
	catch (IOException e)
	{
		return false;
	}
}
	
	/**
	 * Downloads workspace files and removes hardlinks, but only when rapid file access is enabled
	 * and the first file's source directory lies under the user's hardlink directory. After that
	 * it asks the server to complete a move. Otherwise it only refreshes the WSM frame with an
	 * empty result.
	 */
	public String wsmDownloadFilesAndRemoveHardlinks(String checkoutXML)
	{
		String result = "";
		try
		{
			String srcDir = "";
			ParsedXML fileListObj = MCADXMLUtils.parse(checkoutXML, clientContext.getCharset());
			Enumeration fileElements1 = fileListObj.elements();
			if (fileElements1.hasMoreElements())
			{
				ParseNode currFile = (ParseNode) fileElements1.nextElement();
				// The source directory comes from the first file entry only; a missing "srcdir"
				// child throws and leads to the failure alert.
				srcDir = (String) currFile.getChildByName("srcdir").getFirstChild().getContent();
			}
				
			MCADGlobalConfigObject globalConfigObject = (MCADGlobalConfigObject)clientContext.getGCO(integrationName);
			String  userHardlinkDirectory    = clientContext.getUserHardlinkDirectory();
			// startsWith is a plain string prefix test on the two directory strings.
			if (globalConfigObject.isRapidFileAccessEnabled() && ((srcDir != null) && (userHardlinkDirectory != null)) && (srcDir.startsWith(userHardlinkDirectory) ))
			{
				clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.wsmDownloadFiles]....");
				RefreshHelper refreshHelper = new RefreshHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
				startProgressBar("Downloading files");
				result = refreshHelper.downloadFilesForWSM(fileListObj);
				
				// Any download result other than "true" (ignoring case) aborts before hardlinks
				// are removed, and that result becomes the alert text.
				if (!result.equalsIgnoreCase(TRUE))
				{
					throw new Exception(result);
				}

				// Hardlinks are removed only after a successful download, using the original XML
				// string.
				refreshHelper.removeHardlinks(checkoutXML);
				
				Vector boids=new Vector();
				Vector fileNames=new Vector();
				String sourceDirName="";
				String targetDirName="";

				Enumeration fileElements= fileListObj.elements();
				while (fileElements.hasMoreElements())
				{
					ParseNode currFile= (ParseNode) fileElements.nextElement();
					String fileName=(String)currFile.getChildByName("filename").getFirstChild().getContent();
					fileNames.addElement(fileName);
					// Entries here are read under lowercase "busid", "srcdir" and "destdir"; the
					// names are matched exactly as written.
					String busid = (String)currFile.getChildByName("busid").getFirstChild().getContent();
					boids.addElement(busid);
					// The source and target directories are overwritten for each file, so the
					// values from the last entry are sent to the server.
					sourceDirName=(String)currFile.getChildByName("srcdir").getFirstChild().getContent();
					targetDirName=(String)currFile.getChildByName("destdir").getFirstChild().getContent();
				}	

				Hashtable parametersTable=new Hashtable();
				parametersTable.put("Command", "wsmCompleteCopyMove");

				// The server receives a vector in fixed order: "move", source directory, target
				// directory, file names, then business ids. The two lists are aligned by position.
				Vector params= new Vector();
				params.add( "move" );
				params.add( sourceDirName );
				params.add( targetDirName );
				params.add( fileNames );
				params.add ( boids );
				result = (String) appletServletCommunicator.uploadObjectToServer(null, params, parametersTable);
			}
			
			String[] arguments = new String[2];
			arguments[0] = result;
			arguments[1] = TRUE;
			uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", arguments);
			stopProgressBar();
		}
		catch(Exception exception)
	 	{
			stopProgressBar();
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles") + "Error : " + exception.getMessage();
			args[1] = TRUE;
			clientContext.printStackTrace(exception);
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		
		return result;
    }	 
    
	public void deleteWSMFiles(String filenames)
	{
		try
		{
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.deleteWSMFiles] filenames: ").append(filenames).toString());
			String[] args = new String[2];
			args[0] = clientContext.getString("mcadIntegration.Applet.Title.DeleteConfirmDialog");
			args[1] = TRUE;
			// Nothing is deleted unless the confirm dialog returns "ok" ignoring case; any other
			// answer leaves the method without further calls.
			String confirm = uiManager.callJavaScriptMethod("showConfirm", args);
			if(confirm.equalsIgnoreCase("ok"))
			{
				InitiateWSMHelper helper = new InitiateWSMHelper(this.integrationName,null, this.clientContext);
				Vector failedtoDeleteFilesList = new Vector();
				Object[] argumentsArray = new Object[2];
				argumentsArray[0]       = filenames;
				// The empty vector is handed to the task as its second argument and is read once
				// taskResult returns; any entries in it are listed in the failure message.
				argumentsArray[1]		= failedtoDeleteFilesList;
				IEFWorkerThread workerThread = clientContext.getWorkerThread();
				if(!workerThread.isThreadBusy())
				{
					workerThread.executeTask(helper, "deleteWSMFiles", argumentsArray, true);
				}
				String dummy = (String)workerThread.taskResult();
				if(failedtoDeleteFilesList != null && !failedtoDeleteFilesList.isEmpty())
				{
					String messageString = new StringBuffer(clientContext.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed")).append("\r\n").toString();
					for(int i = 0; i < failedtoDeleteFilesList.size(); i++)
					{
						messageString = new StringBuffer(messageString)
													.append(failedtoDeleteFilesList.elementAt(i))
													.append("\r\n").toString();
					}
				    // The confirm-dialog array is reused for the failure message before the frame
				    // is refreshed.
				    args[0] = messageString;
				    args[1] = TRUE;
				    uiManager.callJavaScriptMethod("showWSMOperationfailureMsg", args);
				}
				String[] arguments = new String[2];
				arguments[0] = TRUE;
				arguments[1] = TRUE;
				// The frame refresh runs after every confirmed delete, whether or not some files
				// failed.
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", arguments);
				clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.deleteWSMFiles] ....");
			}
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailureAttemptingToDeleteFiles")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
	}
	
    /**
     * Copies run directly on the calling thread, not through the worker thread. The WSM frame is
     * refreshed only when the helper reports true.
     */
    public void copyWSMFiles(String filenames)
	{
		try
		{
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.copyWSMFiles] filenames: ").append(filenames).toString());
			InitiateWSMHelper helper = new InitiateWSMHelper(this.integrationName,null, this.clientContext);
			boolean copyResult = helper.copyWSMFiles(filenames);
			if(copyResult)
			{
				String[] arguments = new String[2];
				arguments[0] = TRUE;
				arguments[1] = TRUE;
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", arguments);
			}
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.copyWSMFiles] ....Result = ").append(copyResult).toString());
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailureAttemptingToCopyFiles") + "Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
	}    
	
    /**
     * Same flow as copyWSMFiles for a move: a direct helper call, and a frame refresh only on a
     * true result.
     */
    public void moveWSMFiles(String filenames)
	{
		try
		{
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.moveWSMFiles] filenames: ").append(filenames).toString());
			InitiateWSMHelper helper = new InitiateWSMHelper(this.integrationName,null, this.clientContext);
			boolean moveResult = helper.moveWSMFiles(filenames);
			if(moveResult)
			{
				String[] arguments = new String[2];
				arguments[0] = TRUE;
				arguments[1] = TRUE;
				uiManager.callJavaScriptMethod("refreshWSMDetailsFrame", arguments);
			}
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.moveWSMFiles] ....Result = ").append(moveResult).toString());
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailureAttemptingToMoveFiles") + "Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
	}	

	/**
	 * Fetches the initial WSM directory through the worker thread; on failure the alert is shown
	 * and "" is returned.
	 */
	public String getWSMInitialDir(String dummy)
	{
		String initialDir = "";
		try
		{
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getWSMInitialDir]....");
			InitiateWSMHelper initiateWSMhelper = new InitiateWSMHelper(integrationName,null, clientContext);
			Object[] argumentsArray = new Object[1];
			argumentsArray[0] = dummy;
			IEFWorkerThread workerThread = clientContext.getWorkerThread();
            if(!workerThread.isThreadBusy())
            {
                workerThread.executeTask(initiateWSMhelper, "getWSMInitialDir", argumentsArray, true);
            }
            initialDir = (String)workerThread.taskResult();
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getWSMInitialDir] Call for getWSMInitialDir returned : ").append(initialDir).toString());
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToGetWSMInitialDir")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		return initialDir;
	}

	/**
	 * Builds "<count>|dir|value|dir|value..." from every integration's directory alias map. For
	 * example, two entries give "2|/d1|x|/d2|y", and no entries give "0".
	 */
	public String getDirAliases(String dummy)
	{
		String dirAliases = "";
		int numAliases = 0;
		try
		{
			clientContext.logDebugMessage("[IEFBrowserCommandsHdlr.getDirAliases]....");
			
			Hashtable dirAliasMaps = clientContext.getAllUserDirAliasMaps();
			// collect the directory aliases of all integrations and count them
			Iterator integIter = dirAliasMaps.keySet().iterator();
			while (integIter.hasNext())
			{
				// Each value in the outer table is itself a table mapping a directory to its
				// alias; entries from all integrations are appended into one list.
				Hashtable integMap = (Hashtable)dirAliasMaps.get(integIter.next());
				Iterator daIter = integMap.keySet().iterator();
				while (daIter.hasNext())
				{
					String dir = (String)daIter.next();
					dirAliases = new StringBuffer(dirAliases)
													.append("|")
													.append(dir)
													.append("|")
													.append((String)integMap.get(dir)).toString();
					// The count is incremented right after each entry is appended, so it matches
					// the number of entries in the string even if a later step throws.
					numAliases++;
				}
			}
			
			clientContext.logDebugMessage(new StringBuffer("[IEFBrowserCommandsHdlr.getWSMInitialDir] Call for getDirAliases returned : ").append(dirAliases).toString());
		}
		catch(Exception exception)
		{
			String[] args = new String[2];
			args[0] ="" + clientContext.getString("mcadIntegration.Applet.Message.FailedToGetWSMInitialDir")+"Error : " + exception.getMessage();
			args[1] = TRUE;
			String javascriptMethod= "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);	
		}
		// The count prefix is added after the try/catch, so a partial list after an error still
		// starts with the number of entries collected.
		dirAliases = new StringBuffer(Integer.toString(numAliases)).append(dirAliases).toString();

		return dirAliases;
	}
	/**
	 * Asks the stored UI controller whether the named command is active. Any exception is logged
	 * at debug level and leaves the FALSE default.
	 */
	public String isCommandActive(String arguments)
	{
		String isCommandActive = FALSE;
		try
		{
			isCommandActive = uiController.isCommandActive(arguments);	
		} catch (Exception exception)
		{
			clientContext.logDebugMessage(exception.getMessage());
		}
		return isCommandActive;

	}
}
