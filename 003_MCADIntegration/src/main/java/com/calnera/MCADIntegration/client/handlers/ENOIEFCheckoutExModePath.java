/*
 * Handles a checkout command with the path option. It uploads the whole request to the server as
 * handleCheckoutExCommandWithPath, adds the command node to the server's xmlresponse, may prepare
 * the shared cache from it, filters its attributes and returns it as the success result.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

public class ENOIEFCheckoutExModePath extends ENOIEFCheckoutExModeAbs {

	/*
	 *  To handle checkout Ex command with path option
	 */
	
	public ENOIEFCheckoutExModePath(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
	
	public DSCCommandResult execute(DSCCommand command) throws Exception 
	{

		DSCCommandResult result = null;
		IEFXmlNode commandContent  = command.getCommandContent();
		String isNoCompletionSet = commandContent.getAttribute("nocompletion");

		performanceLog.log("CHECKOUT_PATH_START");
		Hashtable commandTable = new Hashtable();
		String newCommandContent = "";
		commandTable.put("Command", "handleCheckoutExCommandWithPath");
		commandTable.put("IntegrationName", integrationName);
		commandTable.put("ArgCheckoutContent", newCommandContent);
		// ArgCheckoutContent is sent as an empty string; the request itself travels as the
		// uploaded object.
		Object output = appletServletCommunicator.uploadObjectToServerWithPinging(null, commandContent, commandTable, true);
		Hashtable uploadResponse = (Hashtable)output;
		IEFXmlNode responseIEFDefdirsNode = (IEFXmlNode) uploadResponse.get("xmlresponse");
		
		addCommandNodeToResponse(command, responseIEFDefdirsNode);
		// Prepare the cache unless attribute 'nocompletion' is set to something other than false
		if(null == isNoCompletionSet || (null != isNoCompletionSet && "false".equals(isNoCompletionSet))){
			prepareCache(commandContent, responseIEFDefdirsNode);
		}
		
		filterAndUpdateAttributesInResponse(command, responseIEFDefdirsNode);
		result = createSuccessResponse(command, responseIEFDefdirsNode);
		performanceLog.log("CHECKOUT_PATH_END");
		return result;
	}
	
}
