/*
 * Runs a command on the server through a pinging upload while keeping the client's progress
 * counters updated. execute tags the request with the user's thumbnail directory as imagedir and
 * seeds the progress bar from the number of objectlist children. It then sends the request and
 * passes the returned list of nodes to createResultActual. On success, previewticket nodes trigger
 * a download of preview files and are left out of the response, while other nodes become children
 * of info; on failure the progress counts are reset to -1 and the reason is reported.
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

public class IEFGenericCommandHdlrWithPinging extends CommandHdlr {

	public IEFGenericCommandHdlrWithPinging(String integrationName ,DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	public DSCCommandResult execute(DSCCommand command) {
		try{
			// status is set to 2 here and to 3 after the try; both paths reach that line because
			// the catch does not return.
			this.status = 2;
			
			this.command = command;
			IEFXmlNode initialCommandContentAsXmlNode = this.command.getCommandContent();
			Hashtable args = new Hashtable();
			args.put("Command", command.getCommandName());
			args.put("IntegrationName",command.getApplication());
			String imageDirFullPath=DSCClientUtil.getThumbnailDirectoryForUser(clientContext);
			// Added to the request before the upload, so the directory travels with the command
			// content as the imagedir attribute.
			initialCommandContentAsXmlNode.setAttributeValue("imagedir",imageDirFullPath);
			// Runs before the upload call, so the maximum and current counts are already set when
			// the pinging upload starts.
			startProgressBar(initialCommandContentAsXmlNode);
			
			this.commandResult = createResultActual("StateSuccessful",null,(List)appletServletCommunicator.uploadObjectToServerWithPinging(null, initialCommandContentAsXmlNode,args, false));
		}catch(Throwable e){
			String errorMessage =  "[IEFGenericCommandHdlrWithPinging.execute]CRITICAL ERROR: "
				+ "Error while executing the command. Error :" + e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			String errorMsg = e.getMessage();
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			// The error code travels in the status parameter, reason carries the message, and the
			// list stays null; the failure branch of createResultActual never reads the list.
			this.commandResult = createResultActual(errorCode,errorMsg,null);			
		}	
		this.status = 3;
		return this.commandResult;
	}

	/**
	 * status is "StateSuccessful" on success; any other value means failure, and a value other
	 * than "StateFailed" is also copied into an errorcode attribute. The returned result has code
	 * 1 on success and 2 on failure.
	 */
	protected DSCCommandResult createResultActual(String status, String reason, List consolidatedList) {
		int commNum = 1;

		IEFXmlNodeImpl res = new IEFXmlNodeImpl(1);
		res.setName("response");

		Hashtable attributesHashTable = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();

		String resultStatus = "success";
		if(status.equals("StateSuccessful")) {
			resultStatus = "success";
			attributesHashTable.put("result", resultStatus);
			commNum = 1;
		} else {
			resultStatus = "failure";
			attributesHashTable.put("result", resultStatus);
			commNum = 2;
			
			if(!status.equals("StateFailed")) {
				attributesHashTable.put("errorcode",status);
			}
		}
		
		IEFXmlNodeImpl subnode = new IEFXmlNodeImpl(1);
		subnode.setName("info");

		if(resultStatus.equals("success")) {
			for(int i=0; i< consolidatedList.size(); i++) {
				IEFXmlNode node = (IEFXmlNode)consolidatedList.get(i);
				//Copy all the preview files in the temp directory...
				if(node.getName().equals("previewticket")) {
					IEFXmlNode previewNode = node;
					// A failed preview download is only logged, so the loop goes on and the
					// command still reports success.
					try {
						DSCClientUtil.downloadPreviewFiles(clientContext, previewNode,false,this.integrationName);
					} catch (MCADException e) {
						clientDebugLog.printStackTrace(e);
					}
				} else {
					subnode.addNode(node);
				}
			}
		} else {
			IEFXmlNode subsubnode = new IEFXmlNodeImpl(1);
			subsubnode.setName("reason");
			subsubnode.setContent(reason);
			subnode.addNode(subsubnode);
			commNum = 2;
			
			// Both current counts are set to -1 when the command fails.
			Hashtable progressStatus = new Hashtable();
			progressStatus.put("MetaCurrentCount", "-1");
			progressStatus.put("FileCurrentCount", "-1");
			this.clientContext.setProgressStatus(progressStatus);
		}

		res.setAttributes(attributesHashTable);
		res.addNode(subnode);

		String resultXML = res.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFMoveOrRenameCommandHdlr.createResultActual]Response created for IEFMoveOrRenameCommandHdlr:" + resultXML);

		return new DSCCommandResult(commNum, resultXML,true);
	}
	
	/**
	 * Example: an objectlist with 3 children gives "metaMaxCount=3&fileMaxCount=-1". The current
	 * counts start at MetaCurrentCount "0" and FileCurrentCount "-1".
	 */
	private void startProgressBar(IEFXmlNode manifestRootNode) {
		// Set the progress bar max counts
		IEFXmlNode objlistNode = manifestRootNode.getChildByName("objectlist");
		String metaMaxCount = objlistNode.getChildCount()+"";
		String progressBarMaxCounts = "metaMaxCount="+metaMaxCount+"&fileMaxCount=-1";
		this.clientContext.setProgressBarMaxCounts(progressBarMaxCounts);

		// Set the current counts to initial value phase
		Hashtable progressStatus = new Hashtable(6,0.75f);
		progressStatus.put("MetaCurrentCount", "0");
		progressStatus.put("FileCurrentCount", "-1");
		this.clientContext.setProgressStatus(progressStatus);
	}

}
