/*
 * Runs a generic command by uploading its content to the server with pinging and turning the
 * returned node list into a response XML. execute builds the request parameters, adds the
 * thumbnail directory, and sets the client progress counts from the objectlist size before the
 * upload. It then hands the reply list to createResultActual. Any Throwable instead yields a
 * failure response whose state comes from DSCClientException.getErrorCode. createResultActual
 * downloads previews for previewticket nodes, copies other nodes into info, and on failure resets
 * the progress counts to -1.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.List;

/*
 * Generic handler for commands which require pinging during upload of data to server.
 */
public class IEFGenericCommandHdlrWithPinging extends CommandHdlr {
	

	/*
	 * Construct CommandHdlr object with the associated generic implementation
	 */
	public IEFGenericCommandHdlrWithPinging(String procedureName,DSCClientContext _clientContext){
		super(procedureName,_clientContext);
	}
	
	/*
	 * Command Handler's exec function, called from client Command Controller 
	 */
	public DSCCommandResult execute(DSCCommand _command){
		try {
			// Status is PROGRESS during the upload and is set to COMPLETE after both the success
			// and the failure path.
			status = CommandHdlr.PROGRESS;
			List fileListForError;
			
			// command must be set before createResultActual runs, because that method reads its
			// content attributes.
			command=_command;
			
			IEFXmlNode fromCSE = command.getCommandContent();
		
			// Set up information that the servlet needs
			Hashtable htRequestParam = new Hashtable();
			htRequestParam.put("Command",_command.getCommandName());
			htRequestParam.put("IntegrationName",_command.getApplication());
			// The user's thumbnail directory is sent to the server as an imagedir attribute on the
			// uploaded content.
			fromCSE.setAttributeValue("imagedir", DSCClientUtil.getThumbnailDirectoryForUser(clientContext));
			
			startProgressBar(fromCSE);
			
			//upload the packet to servlet and wait for response
			fileListForError = (List)appletServletCommunicator.uploadObjectToServerWithPinging(null,fromCSE,htRequestParam, false);	
			// The reply, cast to a List of nodes, drives the success response; an upload error or
			// failed cast goes to the Throwable catch instead.
			commandResult = createResultActual("StateSuccessful", null, fileListForError);
		} catch (Throwable _ex) {
			String errorMessage = "[IEFGenericCommandHdlrWithPinging.execute]CRITICAL ERROR: Error while executing the command. Error :"+ _ex.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(_ex);
			String errorDescription = _ex.getMessage();
			// getErrorCode maps the exception to a state; 'StateFailed' gives a plain failure, and
			// any other state is also written as an errorcode attribute.
			commandResult = createResultActual(DSCClientException.getErrorCode("StateFailed", _ex), errorDescription, null);
		} 		
		status = CommandHdlr.COMPLETE;
		return commandResult;
	}
	
	
	/*
	 * This function creates the DSCCommandResult in any failure or success case 
	 */
	protected DSCCommandResult createResultActual(String _state, String _description, List fileNamesForError) {
		int errorCode = 1;

		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		
		Hashtable responseAttributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		
		// create attribute
		if(_state.equals("StateSuccessful")){ 					// success case
			responseAttributes.put("result","success");
		}
		else { 																	// failure case
			responseAttributes.put("result", "failure");					
			if(!_state.equals("StateFailed"))
				responseAttributes.put("errorcode", _state);						// SPECIAL FAILURE
		}
		
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		if (_state.equals("StateSuccessful")) {
			for (int i=0; i<fileNamesForError.size(); i++) {
				IEFXmlNode fileNode = (IEFXmlNode)fileNamesForError.get(i);
				// previewticket nodes trigger a download of their preview files, and a download
				// error is only logged; all other nodes are copied into info.
				if (fileNode.getName().equals("previewticket")) {
					//download the preview file(s)
					try {
						DSCClientUtil.downloadPreviewFiles(clientContext, fileNode, false, integrationName);
					} catch (MCADException mcadException) {
						clientDebugLog.printStackTrace(mcadException);
					}
				} else {
					infoNode.addNode(fileNode);
				}
			}
		} 
		else {
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");			
			reasonNode.setContent(_description);
			infoNode.addNode(reasonNode);
			errorCode = 2;
			// On failure both progress counts are set to -1.
			Hashtable countTable = new Hashtable();
			countTable.put("MetaCurrentCount", "-1");
			countTable.put("FileCurrentCount", "-1");
			clientContext.setProgressStatus(countTable);
		}	
		
		responseNode.setAttributes(responseAttributes);
		responseNode.addNode(infoNode);
		String xmlString = responseNode.getXmlString();
					
			// Debug Trace		
		if(MCADAppletServletProtocol.DEBUG_BUILD){
			clientDebugLog.logDebug("[IEFMoveOrRenameCommandHdlr.createResultActual]Response created for IEFMoveOrRenameCommandHdlr:"+xmlString);
		}
		
		return new DSCCommandResult(errorCode,xmlString,true);
	}
	
	private void startProgressBar(IEFXmlNode inputNode) {
		String progressCounts;
		IEFXmlNode objectlist = inputNode.getChildByName("objectlist");
		// For an objectlist with 5 children the max counts become
		// "metaMaxCount=5&fileMaxCount=-1", with the current meta count 0 and file count -1.
		progressCounts = "metaMaxCount=" + objectlist.getChildCount();
		progressCounts += "&fileMaxCount=" + "-1";
		clientContext.setProgressBarMaxCounts(progressCounts);
		Hashtable countTable = new Hashtable(6);
		countTable.put("MetaCurrentCount", "0");
		countTable.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(countTable);
	}
		
}
