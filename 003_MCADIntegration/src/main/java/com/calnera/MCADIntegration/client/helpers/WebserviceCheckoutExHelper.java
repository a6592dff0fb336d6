/*
 * Adds to CheckoutExHelper a call that sends the request's file-info list to the server and swaps
 * the server's reply into the same request tree. The caller gets its own input node back, changed
 * in place.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

public class WebserviceCheckoutExHelper extends CheckoutExHelper 
{
	public WebserviceCheckoutExHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, 
			DSCFileTransferHandler fileTransferHandler, DSCClientContext clientContext) throws DSCClientException 
	{
		super(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
	}

	public IEFXmlNode getCheckoutResponseWithTicket(IEFXmlNode inputNode) throws DSCClientException
	{
		Hashtable commandMap = new Hashtable();
		commandMap.put("Command", "getCheckoutResponseWithTicket");
		commandMap.put("IntegrationName", integrationName);

		// The file-info list is found through the inherited getComponentsNode, and its parent is
		// the node that will take the reply.
		IEFXmlNode fileInfoListNode = getComponentsNode(inputNode);
		IEFXmlNode cadObjectListNode = fileInfoListNode.getParentNode();

		// This uses plain uploadObjectToServer, with no pinging and no zip flag, and the reply
		// must be an IEFXmlNode.
		IEFXmlNode cadObjectListResponseNode = (IEFXmlNode)appletServletCommunicator.uploadObjectToServer(null, fileInfoListNode, commandMap);
		// The old list is removed before the reply is added, so the parent never holds both.
		cadObjectListNode.deleteChild(fileInfoListNode);
		cadObjectListNode.addNode(cadObjectListResponseNode);

		return inputNode;
	}
}
