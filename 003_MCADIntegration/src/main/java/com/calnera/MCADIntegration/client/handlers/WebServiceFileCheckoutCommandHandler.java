/*
 * Replaces the file download step of the checkout handler it extends with a single server round
 * trip. downloadFilesFromServer sends the download details to the server as command
 * "handleFileCheckoutCommandForWebService", together with the integration name and the client's
 * file separator. It wraps every child of the node the server returns into a success response. Any
 * exception in that path becomes a failure result built with the inherited createResult, using the
 * localized checkout-failed message followed by the exception's own message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

public class WebServiceFileCheckoutCommandHandler extends IEFFileCheckoutCommandHdlr {

	public WebServiceFileCheckoutCommandHandler(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}
	
	@Override
	protected DSCCommandResult downloadFilesFromServer(IEFXmlNode fileDownloadDetails) {
		DSCCommandResult dscResult = null; 
		try {
			Hashtable transferedObjects = new Hashtable();
			transferedObjects.put("Command", "handleFileCheckoutCommandForWebService");
			transferedObjects.put("IntegrationName", integrationName);
			transferedObjects.put("FileSeparator", String.valueOf(clientContext.getFileSeparator()));
			DSCClientServerCommunicator serverComm = new DSCClientServerCommunicator(clientContext);
			// The server's reply replaces the incoming details node, so what follows works only on
			// the returned node and not on what was sent.
			fileDownloadDetails = (IEFXmlNode)serverComm.uploadObjectToServer(null, fileDownloadDetails, transferedObjects);
			dscResult =  createSuccessResponse(fileDownloadDetails);
		}catch(Exception e) {
			String message = "[WebServiceFileCheckoutCommandHandler.downloadFilesFromServer] File Checkout failed. Error: "+e.getMessage();
			clientDebugLog.logError(message);
			clientDebugLog.printStackTrace(e);
			// The localized prefix and the exception message are concatenated directly, with no
			// separator added here.
			String exceptionMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed")+e.getMessage();
			dscResult = createResult(false, exceptionMessage);
		}
		return dscResult;
	}
	
	/**
	 * Response attributes come from the attribute table of the handled command's content, with
	 * "result" set to "success". The command field is inherited and must already hold the current
	 * command.
	 */
	private DSCCommandResult createSuccessResponse(IEFXmlNode fileDownloadDetails) {
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		
		Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		attributes.put("result", "success");		
		responseNode.setAttributes(attributes);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		responseNode.addNode(infoNode);

		// Each child of the server's reply is moved under the single "info" node in the order the
		// enumeration yields them; a reply with no children gives an empty info node.
		Enumeration e = fileDownloadDetails.elements();
		while(e.hasMoreElements()) {
			IEFXmlNodeImpl nodeToAdd = (IEFXmlNodeImpl)e.nextElement();
			infoNode.addNode(nodeToAdd);
		}
		
		String responseStr = responseNode.getXmlString();      
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[WebServiceFileCheckoutCommandHandler.createResultActual]Response created :" + responseStr);
		
		return new DSCCommandResult(DSCCommandResult.SUCCESS, responseStr, false);
	}
}
