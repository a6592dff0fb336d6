package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.ui.IEFRecognizeVersionPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handles the user actions of RecognizeVersion Page
 * and performs the request operation
 */
public class IEFRecognizeVersionCommandHdlr extends CommandHdlr implements IEFProgressBarListener
{
	/**
	 * DSCCommand object for this command
	 */
	private DSCCommand command = null;
	/**
	 * Adds file hash codes to the command packet before it is sent to the server.
	 */
	private DSCClientHashCodeUtil hashcodeUtil = null;
	private IEFRecognizeVersionPage recognizeVersionPageObject = null;
	/**
	 * Read once in execute and reused for the later server calls made from page callbacks.
	 */
	private boolean isUseZipOn = false;
	/**
	 * Constructor 
	 * @param InIntegrationName
	 * @param clientContext
	 * 
	 */
	public IEFRecognizeVersionCommandHdlr(String InIntegrationName, DSCClientContext clientContext)
	{	
		super(InIntegrationName,clientContext);
	}
	
	/**
	 * Execute The RecognizeVersion command 
	 * @param commandObj DSCCommand Object
	 * @return DSCCommandResult
	 */
	public DSCCommandResult execute(DSCCommand commandObj)
	{
		// Any Throwable is only logged. Execute then returns whatever commandResult holds, which
		// may have been set by a callback while waitForEvents was running.
		try
		{
			//set isUseZipOn as true if we set use Zip is ON
			isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
			hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
			//Keep a local reference to DSCCommand object to be used while final result generation
			this.command = commandObj;
			performanceLog.log("RECOGNIZE_VERSION_START");
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug( "[IEFRecognizeVersionCommandHdlr.execute] ....");			
			try {	
			//Open TreeTable Popup page
			uiManager.openTreeTableWindow(integrationName,"RecognizeVersion");
			IEFXmlNode content = commandObj.getCommandContent();
			// Hash codes are generated here and again inside generateRecognizeVersionPage, so the
			// content is hashed twice before the page request.
			hashcodeUtil.generateHashCodeForFiles(content, integrationName,false);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug( "[IEFRecognizeVersionCommandHdlr.execute] Packet with hashcode :"+content.getXmlString());
			}
			//Call the method to create RecognizeVersionPage UI object
			generateRecognizeVersionPage(content);
			//Write the recognizeVersion Page on to frame
			String[] argsToJSMethod = new String[1];
			argsToJSMethod[0] = "integrationName="+integrationName;
			uiManager.callJavaScriptMethod("writeRecognizeVersionFrame", argsToJSMethod);
			}
			catch(DSCClientException e)
			{
				clientDebugLog.printStackTrace(e);
				// The tree table window was opened before the page was built, so it is closed here
				// on failure to avoid leaving an empty popup.
				uiManager.closeTreeTableWindow();
				commandResult = handleFailedRecognizeVersionPageCreationResponse(e.getMessage());
				return commandResult;
			}
			//Mark the status of command as in process
			status = CommandHdlr.PROGRESS;
			commandController.setCommandHdlr(integrationName,this);
			// This blocks until a callback sets a terminal result. The success, failure and cancel
			// handlers each set status to 3.
			waitForEvents();			
		}
		catch(Throwable t)
		{
			String errorMessage = "[IEFRecognizeVersionCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+t.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(t);
		}
		
		return commandResult;
	}
	
	/**
	 * Called from JavaScript when the user submits the page. The selected page data is uploaded to
	 * the server, and the same node is then echoed back as the success payload.
	 */
	public String recognizeVersionSelected(String data)
	{
		performanceLog.log("RECOGNIZE_VERSION_SUBMITTED");
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.recognizeVersionSelected] Arguments sent by Javascript:"+data);
		// This depends on recognizeVersionPageObject still being set. The cleanup in the response
		// handlers clears it, so a second submit after completion would hit a null.
		IEFXmlNodeImpl xmlNodeImpl = (IEFXmlNodeImpl)recognizeVersionPageObject.getSelectedPageData();
		try 
		{
			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
			Hashtable requestInfo = new Hashtable();
			requestInfo.put("Command", "handleRecognizeVersionCommand");
			// The integration name here comes from the command's application value rather than the
			// handler field.
			requestInfo.put("IntegrationName", command.getApplication());
			performanceLog.log("RECOGNIZE_VERSION_META_DATA_START");
			clientServerCommunicator.uploadObjectToServer(null, xmlNodeImpl, requestInfo);
			performanceLog.log("RECOGNIZE_VERSION_META_DATA_END");
		} catch (Exception e) 
		{
			clientDebugLog.printStackTrace(e);
			commandResult = handleFailedRecognizeVersionResponse(e.getMessage());
			// The returned string goes back to the JavaScript caller. The outcome of the command
			// itself is carried in commandResult.
			return "failure";
		}		
		performanceLog.log("RECOGNIZE_VERSION_END");
		commandResult = handleSuccessRecognizeVersionResponse(xmlNodeImpl);
		if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.recognizeVersionSelected] Result is set ...");
		return "success";
	}

    /**
     * cancelOperation
     * 
     * @param arguments -
     *            arguments to the javascript method
     * @return javaScript return value
     * @throws DSCClientException
     */
    public String cancelOperation(String arguments) throws DSCClientException
    {
        // Garbage collection is requested only when the client runs out of process.
        if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
            System.gc();
        commandResult = handleCancelledRecognizeVersionResponse();
        // The metadata-cancelled flag is set only when a communicator exists. The cancelled result
        // is recorded either way.
        if (appletServletCommunicator != null )
        	clientContext.setIsMetadataOperationCancelled();		   
        return "true";
    }

	/**
	 * Runs the selected recognition program on the selected nodes
	 * 
	 * @param 	recProgramName Name of RecognitionProgram selected
	 * @throws 	DSCClientException Incase of problems while performing MetaData request operation
	 */

	public void executeRecognitionProgram(String recProgramName) throws DSCClientException
	{
		try
		{
			Vector dataTable = recognizeVersionPageObject.getSelectedNodesListForRecognizeProgram();
			//prepare requestInfo Hashtable
			Hashtable requestInfo = new Hashtable();
			requestInfo.put("IntegrationName",integrationName);
			requestInfo.put("Command","executeRecognitionProgram");
			requestInfo.put("programName",recProgramName);
			// Type matching is always requested as "TRUE" for recognition programs.
			requestInfo.put("toEnforceTypeMatching","TRUE");
			
			//call the communicator to get the data to be updated 
			Hashtable infoTable = ((Hashtable)appletServletCommunicator.uploadObjectToServer(null, dataTable, requestInfo));
			recognizeVersionPageObject.setRecognizeProgramUpdatedValuesTable(infoTable);
			
		}
		catch(Exception e)
		{
			clientDebugLog.logError("[IEFRecognizeVersionCommandHdlr.executeRecognitionProgram] Failed while executing recognition program. Error :"+e.getMessage());
			// Wraps the failure in a DSCClientException, assuming createException throws, which
			// its declared throws clause implies.
			DSCClientException.createException(e.getMessage(),e);
		}
	}
	
	/**
	 * Gets the data of the recognized nodes from the server and updates the page with it
	 * 
	 * @throws 	DSCClientException 
	 */

	public void getRecognizedNodesDataTable(String toApplyRecognitionProgramRecursively) throws DSCClientException
	{
		try
		{
			Vector dataTable = recognizeVersionPageObject.getRecognizedNodesDataTable();
			
			//prepare requestInfo Hashtable
			Hashtable requestInfo = new Hashtable();
			requestInfo.put("Command","getRecognizedNodesDataForRecognizeVersion");
			requestInfo.put("IntegrationName",integrationName);
			requestInfo.put("ApplyProgramRecursively",toApplyRecognitionProgramRecursively);
			
			//call the communicator to get the data to be updated 
			Object result = appletServletCommunicator.uploadObjectToServerWithPinging(null, dataTable, requestInfo,isUseZipOn);
			
			//Update the page data with the result
			recognizeVersionPageObject.synchronizeRecognizedNodesData(result);
		}
		catch(Exception e)
		{
			clientDebugLog.logError("[IEFRecognizeVersionCommandHdlr.getRecognizedNodesDataTable] Failed while getting recognized nodes data. Error :"+e.getMessage());
			// The progress bar is closed before the alert is shown so that it does not cover the
			// alert. The finally block closes it again, so closeProgressBar must tolerate being
			// called twice.
			uiManager.closeProgressBar();
			uiManager.showAlert(
					e.getMessage(),
					"false");
			DSCClientException.createException(e.getMessage(),e);
		}
		finally
		{
			uiManager.closeProgressBar();
		}
	}
	
	/**
	 * Creates a RecognizeVersionPage object
	 * 
	 * @param node           IEFXmlNode representation of the command contents
	 */
	public void generateRecognizeVersionPage(IEFXmlNode node) throws DSCClientException
	{
		hashcodeUtil.generateHashCodeForFiles(node, integrationName,false);
		Hashtable requestInfo = new Hashtable();
		requestInfo.put("Command","getRecognizeVersionPageContent");
		requestInfo.put("IntegrationName",integrationName);
				
		performanceLog.log("RECOGNIZE_VERSION_PAGE_CREATION_START");
		// The server returns a ready-built page object, so the cast fails if the server replies
		// with anything else.
		recognizeVersionPageObject = (IEFRecognizeVersionPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, node, requestInfo,isUseZipOn);
		// The cancel check comes after the upload returns: a cancellation during page creation
		// still waits for the server reply and then turns into an error here.
		if(isOperationCancelled)
			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"),null);
			
		performanceLog.log("RECOGNIZE_VERSION_PAGE_CREATION_END");		
		//Set the UI Object for future use
		commandController.setTreeTableUIObject(clientContext,recognizeVersionPageObject);
	}

	/**
	 * Generates the Success Response Packet when Recognize Version is successful
	 * @param resultNode
	 * @return DSCCommandResult Success Result for second command
	 */
	private DSCCommandResult handleSuccessRecognizeVersionResponse(IEFXmlNodeImpl resultNode)
    {
        // Make the status to SESSION_OVER since the session is completed and
        // JS should not connect again for this session
        status = CommandHdlr.COMPLETE;
		String[] args = new String[1];
		args[0] = "";
		uiManager.callJavaScriptMethod("closeModalDialog", args);
        // Cleanup runs before the response is built. Only the command content is used after this
        // point, not the page object.
        cleanRecognizeVersionPageData();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        	clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.handleSuccessRecognizeVersionResponse]Creating reponse packet ...");        
        IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(1);
        responsePacket.setName("response");

        //Set the result as success
        Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        attributes.put("result", "success");
        responsePacket.setAttributes(attributes);
        
        IEFXmlNodeImpl responsePacketInfo = new IEFXmlNodeImpl(1);
        responsePacketInfo.setName("info");
					
		// No null check is made: the result node passed in is added as the info payload exactly as
		// it was uploaded.
		responsePacketInfo.addNode(resultNode);
		
        // Add the info to the response packet
        responsePacket.addNode(responsePacketInfo);

        // Generate the response string
        String responseSuccessString = responsePacket.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[IEFRecognizeVersionCommandHdlr.handleSuccessRecognizeVersionResponse]Response created for second command(response):"
                            + responseSuccessString);

        return new DSCCommandResult(DSCCommandResult.SUCCESS,
        		responseSuccessString, false);
    
    }
	
	/**
	 * Generates the Failure Response when RecognizeVersion fails
	 * @param errorMessage
	 * @return DSCCommandResult  Failure Result
	 */
	private DSCCommandResult handleFailedRecognizeVersionResponse(
			String errorMessage)
	{

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionResponse] .......");

		// Since the session is over and the link is gonna disconnect
		// the status should be the session over. Otherwise JS will connect for
		// server interaction which was not supposed to happen as the java could
		// not disconnect.
		status = CommandHdlr.COMPLETE;
		String[] args = new String[1];
		args[0] = "";
		uiManager.callJavaScriptMethod("closeModalDialog", args);
        cleanRecognizeVersionPageData();
		
		// Prepare the Response packet
		IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(
				1);
		responsePacket.setName("response");

		//Set the result as failure
		Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent())
				.getAttributes();
		attributes.put("result",
				"failure");
		responsePacket.setAttributes(attributes);

		IEFXmlNodeImpl responsePacketInfo = new IEFXmlNodeImpl(
				1);
		responsePacketInfo.setName("info");

		IEFXmlNodeImpl responsePacketInfoReason = new IEFXmlNodeImpl(
				1);
		responsePacketInfoReason.setName("reason");
		// Unlike QueryWorkingset, the error text is set directly as the reason content rather than
		// in a separate content node.
		responsePacketInfoReason.setContent(errorMessage);

		responsePacketInfo.addNode(responsePacketInfoReason);
		responsePacket.addNode(responsePacketInfo);

		// Generate the response string
		String errorMsg = responsePacket.getXmlString();

		// This log call is not guarded by DEBUG_BUILD, so the failure response is logged in every
		// build.
		clientDebugLog
				.logDebug("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionResponse]Response to second command(response) created is :"
						+ errorMsg);

		return new DSCCommandResult(DSCCommandResult.FAILURE,
				errorMsg, false);
	}

	/**
	 * Generates the Failure Response when RecognizeVersion Page Creation fails
	 * @param errorMessage error message
	 * @return DSCCommandResult  Failure Result
	 * @throws DSCClientException
	 */
	private DSCCommandResult handleFailedRecognizeVersionPageCreationResponse(String errorMessage) throws DSCClientException
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionPageCreationResponse] .......");
		
		// Since the session is over and the link is gonna disconnect
		// the status should be the session over. Otherwise JS will connect for
		// server interaction which was not supposed to happen as the java could
		// not disconnect.
		status = CommandHdlr.COMPLETE;		
		// Prepare the Response packet
		IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(
				1);
		responsePacket.setName("response");

		//Set the result as failure
		Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent())
				.getAttributes();
		attributes.put("result",
				"failure");
		responsePacket.setAttributes(attributes);

		IEFXmlNodeImpl responsePacketInfo = new IEFXmlNodeImpl(
				1);
		responsePacketInfo.setName("info");

		IEFXmlNodeImpl responsePacketInfoReason = new IEFXmlNodeImpl(
				1);
		responsePacketInfoReason.setName("reason");
		responsePacketInfoReason.setContent(errorMessage);

		responsePacketInfo.addNode(responsePacketInfoReason);
		responsePacket.addNode(responsePacketInfo);

		// Generate the response string
		String errorMsg = responsePacket.getXmlString();

		clientDebugLog
				.logDebug("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionPageCreationResponse]Response to second command(response) created is :"
						+ errorMsg);

		return new DSCCommandResult(DSCCommandResult.FAILURE,
				errorMsg, false);
	}
	
	/**
	 * Generates the Response packet when the user cancels the Recognize Version
	 * @return DSCCommandResult of Cancelled State
	 */
	private DSCCommandResult handleCancelledRecognizeVersionResponse() throws DSCClientException
	{
        // The message is read before any state changes, so a missing resource key throws before
        // status is set to 3.
        String cancelMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheRecognizeVersion");

        // Since the session is over and the link is gonna disconnect
        // the status should be the session over. Otherwise JS will connect for
        // server interaction which was not supposed to happen as the java could
        // not disconnect.
        status = CommandHdlr.COMPLETE;

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFRecognizeVersionCommandHdlr.handleCancelledRecognizeVersionResponse] User cancelled the checkin. ..");

        cleanRecognizeVersionPageData();
        

        // Prepare the Response packet
        IEFXmlNodeImpl responsePacket = new IEFXmlNodeImpl(1);
        responsePacket.setName("response");

        //Set the result as failure
        Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        attributes.put("result", "failure");
        responsePacket.setAttributes(attributes);

        IEFXmlNodeImpl responsePacketInfo = new IEFXmlNodeImpl(1);
        responsePacketInfo.setName("info");

        IEFXmlNodeImpl responsePacketInfoReason = new IEFXmlNodeImpl(1);
        responsePacketInfoReason.setName("reason");
        responsePacketInfoReason.setContent(cancelMessage);
		
        responsePacketInfo.addNode(responsePacketInfoReason);
        responsePacket.addNode(responsePacketInfo);

        // Generate the response string
        String responseCancelledString = responsePacket.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[IEFRecognizeVersionCommandHdlr.handleCancelledRecognizeVersionResponse]RecognizeVersion cancelled. The response to it is :"
                            + responseCancelledString);

        return new DSCCommandResult(DSCCommandResult.FAILURE,
                responseCancelledString, false);
		
	}
	
	/**
	 * Helper method to clean the RecognizeVersion page UI object
	 * 
	 */
	private void cleanRecognizeVersionPageData()
	{
             // Clearing this reference makes later page callbacks on this handler fail on null,
             // which is why status 3 must be set first.
             recognizeVersionPageObject = null;
		//Remove the UI object from DSCCommandController
		clientContext.getCommandController().removeUIObject();
          
	     
	     //Call System.gc() to clear the page data from memory
	     if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
	      System.gc();
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener#cancelPageCreation()
	 */
	public void cancelPageCreation() 
	{
		// This only flags the communicator. generateRecognizeVersionPage relies on
		// isOperationCancelled to turn the cancel into an error.
		if(appletServletCommunicator != null)
		appletServletCommunicator.setOperationCancelled();
	
	}
}
