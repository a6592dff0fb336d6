package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.ui.IEFRecognizeVersionPage;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Handler for the Recognize Version command. It builds the page from the server, then waits for
 * page callbacks, each of which stores the final command result in commandResult.
 */
public class IEFRecognizeVersionCommandHdlr extends CommandHdlr implements IEFProgressBarListener {
	
	private DSCCommand command = null;
	private DSCClientHashCodeUtil hashcodeUtil = null;
	private IEFRecognizeVersionPage recognizeVersionPageObject = null;
	private boolean isUseZipOn = false;
	private boolean checkinCancelled = false;
	private boolean recognizeVersionCancelled = false;
	
	public IEFRecognizeVersionCommandHdlr(String integrationName,DSCClientContext clientContext){
		super(integrationName, clientContext);
	}
	
	public DSCCommandResult execute(DSCCommand command) {
		try{
			MCADLocalConfigObject localConfigObject = clientContext.getLCO();
			// Read on every execute call, so later uploads that take isUseZipOn follow the current
			// local config for this integration.
			isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
			hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
			
			// Stored before the page is built, because every response builder reads the original
			// command content to copy its attributes.
			this.command = command;
			clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_START");
			clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.execute] ....");
			
			try{
				uiManager.openTreeTableWindow(integrationName, "RecognizeVersion");

				ParsedXML clientFirstPacket = command.getCommandContent();
				// Hash codes are generated on the packet before it is logged and sent;
				// generateRecognizeVersionPage also generates them on the same packet.
				hashcodeUtil.generateHashCodeForFiles(clientFirstPacket,integrationName);
				clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.execute] Packet with hashcode :" +clientFirstPacket.getXmlString());
				generateRecognizeVersionPage(clientFirstPacket);
				String[] outArgsForTreeControl = new String [1];
				outArgsForTreeControl[0] = "integrationName=" + integrationName;
				uiManager.callJavaScriptMethod("writeRecognizeVersionFrame",outArgsForTreeControl);
				
			}catch(DSCClientException appletException){
				clientContext.printStackTrace(appletException);
				// The window is closed here because the page-creation failure response does not
				// close the modal dialog or clean page data; no page object was set yet.
				uiManager.closeTreeTableWindow();
				commandResult = handleFailedRecognizeVersionPageCreationResponse(appletException.getMessage());					
				return commandResult;
			}
			// command is now waiting for events from the page
			status = 2;

			// Registration must come before waitForEvents so that page callbacks such as
			// recognizeVersionSelected and cancelOperation are routed to this handler.
			clientContext.setCommandHdlr(integrationName, this);
			waitForEvents();
			
		}catch(Throwable exception){
			String errorMessage  = "[IEFRecognizeVersionCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + exception.getMessage();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
		}
		return commandResult;
	}
	
	
	/**
	 * This method handles the "Recognize" operation selected on the page.<br><br> 
	 * - Uploads the Selected Node Data to the server.<br> 
	 * - Sets the success/failure result of the command.<br><br> 
	 * Errors would be handled in order to facilitate the page to toggle between the success/failure scenario's.<br>
	 * @param arguments this is the javascript input string
	 * @return success/failure depending on the operation.
	 */
	public String recognizeVersionSelected(String arguments) {
				clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_SUBMITTED");
				clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.recognizeVersionSelected] Arguments sent by Javascript:" + arguments );
				// The selection is read before the upload, and the same node is later embedded in
				// the success response.
				ParseNode responseCadObjectList =(ParseNode)recognizeVersionPageObject.getSelectedPageData();
					
				try{
					DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(clientContext);
					Hashtable recognizeVersionParameters = new Hashtable();
					recognizeVersionParameters.put("Command", "handleRecognizeVersionCommand");
					recognizeVersionParameters.put("IntegrationName",command.getApplication());
					clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_META_DATA_START");
					String message = (String)communicator.uploadObjectToServer(null, responseCadObjectList, recognizeVersionParameters);
					clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_META_DATA_END");
				}catch(Exception exception){
					clientContext.printStackTrace(exception);
					// On upload failure the page is closed and a failure result is stored. The
					// string returned tells the page which outcome to show.
					commandResult = handleFailedRecognizeVersionResponse(exception.getMessage());
					return "failure";
				}

				clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_END");

				// The success result is built only after the metadata upload returned without an
				// exception.
				commandResult =  handleSuccessRecognizeVersionResponse(responseCadObjectList);
				clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.recognizeVersionSelected] Result is set ...");
				return "success";
				
	}

	/**
	 * This method sets the cancelled result of the command and marks the server communication operation as cancelled.
	 * @param arguments This is not used.
	 */
	public String cancelOperation(String arguments) throws DSCClientException {
		System.gc();
		// The cancelled result is stored first, so it is in place even if marking the communicator
		// cancelled is skipped because it is null.
		commandResult = handleCancelledRecognizeVersionResponse();
		if(appletServletCommunicator != null)
		appletServletCommunicator.setOperationCancelled();
		return "true";

	}
	
	/**
	 * This method is called from the page specifying the name of the recognition program to execute upon selected nodes.
	 * The values returned by the server are passed to the Recognize Version page.
	 * @param programName - Specifies the recognition program to execute
	 * @exception DSCClientException
	 */
	public void executeRecognitionProgram(String programName) throws DSCClientException{
		try{
			Vector selectedNodesData = recognizeVersionPageObject.getSelectedNodesListForRecognizeProgram();
			Hashtable parametersTable = new Hashtable();
			parametersTable.put("IntegrationName", integrationName);
			parametersTable.put("Command", "executeRecognitionProgram");
			parametersTable.put("programName", programName);
			// Type matching is always requested for recognition programs.
			parametersTable.put("toEnforceTypeMatching", "TRUE");

			Hashtable revisionVersionTable = (Hashtable)appletServletCommunicator.uploadObjectToServer(null, selectedNodesData, parametersTable);
			recognizeVersionPageObject.setRecognizeProgramUpdatedValuesTable(revisionVersionTable);

		}catch(Exception mue) {
			clientContext.logErrorMessage("[IEFRecognizeVersionCommandHdlr.executeRecognitionProgram] Failed while executing recognition program. Error :"+mue.getMessage());
			DSCClientException.createException(mue.getMessage(),mue);
		}
	}

	/**
	 * This method is called from the page to populate the Recognized data of the tree structure.
	 * The ApplyProgramRecursively flag is passed to the server together with the recognized nodes data.
	 * @param applyProgramRecursively - It specifies whether or not the program is applied recursively.
	 * @exception DSCClientException
	 */
	public void getRecognizedNodesDataTable(String applyProgramRecursively) throws DSCClientException{
		try{
			Object recognizedNodesData = recognizeVersionPageObject.getRecognizedNodesDataTable();
			Hashtable reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getRecognizedNodesDataForRecognizeVersion");
			reqParametersTable.put("IntegrationName", integrationName);
			// The flag is forwarded exactly as the page passed it, as a string.
			reqParametersTable.put("ApplyProgramRecursively", applyProgramRecursively);

			Object updatedRecognizedNodeData = appletServletCommunicator.uploadObjectToServerWithPinging(null, recognizedNodesData, reqParametersTable, isUseZipOn);
			recognizeVersionPageObject.synchronizeRecognizedNodesData(updatedRecognizedNodeData);

		}catch(Exception mue) {
			clientContext.logErrorMessage("[IEFRecognizeVersionCommandHdlr.getRecognizedNodesDataTable] Failed while getting recognized nodes data. Error :"+mue.getMessage());
			// The progress bar is closed before the alert so the alert is not hidden behind it.
			// The finally block closes it again on non-IRIX-Mozilla browsers.
			clientContext.closeProgressBar();
			uiManager.showAlert(mue.getMessage(), "false");
			DSCClientException.createException(mue.getMessage(),mue);
			
		}finally {
			// On IRIX Mozilla the progress bar is closed only on the error path.
			if(!clientContext.isBrowserIRIXMozilla())
				clientContext.closeProgressBar();
		}
	}

	/**
	 * Uploads the command content to the server to get the Recognize Version page object
	 * and sets it as the tree table UI object.
	 * @param xmlContent the command content
	 * @throws DSCClientException
	 */
	public void generateRecognizeVersionPage(ParsedXML xmlContent) throws DSCClientException{	
			
		hashcodeUtil.generateHashCodeForFiles(xmlContent,integrationName);
	
		Hashtable parametersTable = new Hashtable();
		parametersTable.put("Command","getRecognizeVersionPageContent");
		parametersTable.put("IntegrationName", integrationName);
		clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_PAGE_CREATION_START");

		// The page object is assigned even when the operation was cancelled during the upload. It
		// is only handed to the UI once the cancellation check below is passed.
		recognizeVersionPageObject = (IEFRecognizeVersionPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlContent, parametersTable, isUseZipOn);

		// Cancellation is checked only after the pinging upload returns, so a cancel issued during
		// the upload takes effect here.
		if (isOperationCancelled) {
			DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"), null);
		}

		clientContext.logPerformanceCheckPoint("RECOGNIZE_VERSION_PAGE_CREATION_END");
		// The tree table UI object is set only for a page that was not cancelled.
		clientContext.setTreeTableUIObject(recognizeVersionPageObject);
		
	}
	
	/**
	 * This method handles the Recognize Version page's success scenario response.
	 * @param responseCadObjectList is the selected page data added to the response
	 * @return success result to be sent thru the communication interface.
	 */
	private DSCCommandResult handleSuccessRecognizeVersionResponse(ParseNode responseCadObjectList) {
		
		// Status 3 marks the command as finished. Every response handler sets it.
		status = 3;				
		String[] args = new String[1];
		args[0] = "";						
		String javascriptMethod = "closeModalDialog";		
		// The dialog is closed before the page data is cleaned, so the UI object is removed after
		// the page is gone.
		uiManager.callJavaScriptMethod(javascriptMethod, args);	//Close the Recognize Version page
		
		cleanRecognizeVersionPageData();
		
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleSuccessRecognizeVersionResponse]Creating reponse packet ...");
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		// The response reuses the original command attributes with "result" set. For example, a
		// command with attributes name=x becomes a response with name=x and result=success.
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		commandAttributes.put("result", "success");
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		// The success info carries the selected CAD object list unchanged.
		infoNode.addNode(responseCadObjectList);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleSuccessRecognizeVersionResponse]Response created for second command(response):"+xmlResult);
		// Result code 1 is used for success. Failure and cancel both use 2.
		DSCCommandResult res = new DSCCommandResult(1, xmlResult, false);
		return res;		
	}
	
	
	/**
	 * This method handles the Recognize Version failure response sent to the server.
	 * @param msg is the error message that has to be displayed to the user.
	 * @return failure result to be sent thru the communication interface.
	 */
	private DSCCommandResult handleFailedRecognizeVersionResponse(String msg) {
		
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionResponse] .......");
		status = 3;				
		String[] args = new String[1];
		args[0] = "";						
		String javascriptMethod = "closeModalDialog";		
		uiManager.callJavaScriptMethod(javascriptMethod, args);	//Close the Recognize Version page
		
		cleanRecognizeVersionPageData();
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		commandAttributes.put("result", "failure");
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		ParseNode reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(msg);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionResponse]Response to second command(response) created is :"+xmlResult);
		// Unlike page-creation failure, this path also closes the dialog and cleans the page,
		// because the page existed when the upload failed.
		DSCCommandResult result = new DSCCommandResult(2,xmlResult,false);
		return result;
	}
	
	/**
	 * This method handles the Recognize Version page creation failure response sent to the server.
	 * @param msg is the error message that has to be displayed to the user.
	 * @return failure result to be sent thru the communication interface.
	 */
	private DSCCommandResult handleFailedRecognizeVersionPageCreationResponse(String msg) throws DSCClientException {
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionPageCreationResponse] .......");
		// No dialog close or cleanup happens here. execute already closed the tree table window,
		// and the page object was never set.
		status = 3;		
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		commandAttributes.put("result", "failure");
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		ParseNode reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(msg);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleFailedRecognizeVersionPageCreationResponse]Response to second command(response) created is :"+xmlResult);
		DSCCommandResult result = new DSCCommandResult(2,xmlResult,false);
		return result;
	}
	
	/**
	 * This method handles the Recognize Version Cancel response sent to the server.
	 * @return cancel response to be sent thru the communication interface.
	 */
	private DSCCommandResult handleCancelledRecognizeVersionResponse() throws DSCClientException {
		// The message is fetched before any state changes, so a lookup failure leaves status and
		// page data untouched.
		String cencelledMessage = clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheRecognizeVersion");			
		status = 3;
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleCancelledRecognizeVersionResponse] User cancelled the checkin. ..");
			
		cleanRecognizeVersionPageData();
		
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		// A cancel is reported to the server as result=failure, with the localized message as the
		// reason.
		commandAttributes.put("result", "failure");
		responseNode.setAttributes(commandAttributes);
		
		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		ParseNode reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(cencelledMessage);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFRecognizeVersionCommandHdlr.handleCancelledRecognizeVersionResponse]RecognizeVersion cancelled. The response to it is :"+xmlResult);
		DSCCommandResult res = new DSCCommandResult(2,xmlResult,false);
		return res;
	}
	
	/**
	 * This method cleans the data when either a error occurs or the recognizeVersion is cancelled or successful.
	 */
	private void cleanRecognizeVersionPageData(){
		// After this, any later page callback that reads recognizeVersionPageObject would find it
		// null.
		recognizeVersionPageObject = null;
		clientContext.getUIController().removeUIObject();
		System.gc();
	}
	
	/**
	 * This method marks the page creation operation as cancelled.
	 */
	public void cancelPageCreation(){
		// This only flags the communicator. The upload in generateRecognizeVersionPage then
		// returns, and the isOperationCancelled check there raises the cancellation message.
		if(appletServletCommunicator != null)
			appletServletCommunicator.setOperationCancelled();
	}
}
