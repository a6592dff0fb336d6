/*
 * Runs the expand step of the older one-step open. It uploads the request as
 * handleCheckoutExCommand, fills cadids into the returned xmlresponse, and caches that response
 * along with the request's maxsizelimit. It then passes the same command to the "download"
 * instance from ENOIEFCheckoutExFactory and returns that instance's result.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

public class ENOIEFCheckoutExOneStepDownload extends ENOIEFCheckoutExModeAbs {

	/*
	 *  To handle checkout Ex Old open command with single step download option
	 */
	public ENOIEFCheckoutExOneStepDownload(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}
	
	public DSCCommandResult execute(DSCCommand command) throws Exception 
	{
		DSCCommandResult result = null;
		IEFXmlNode commandContent  = command.getCommandContent();
		
		performanceLog.log("CHECKOUT_EXPAND_START");
		Hashtable commandTable = new Hashtable();
		String newCommandContent = "";
		commandTable.put("Command", "handleCheckoutExCommand");
		commandTable.put("IntegrationName", integrationName);
		commandTable.put("ArgCheckoutContent", newCommandContent);
		Object output = appletServletCommunicator.uploadObjectToServerWithPinging(null, commandContent, commandTable, true);
		String maxSizeLimit = commandContent.getAttribute("maxsizelimit");
		// The value is cached as read from the request and may be null.
		cache.AddCache("maxSizeLimitOldOpen", maxSizeLimit);
		Hashtable uploadResponse = (Hashtable)output;
		IEFXmlNode responseIEFDefdirsNode = (IEFXmlNode) uploadResponse.get("xmlresponse");

		updateInputXMLWithCadId(responseIEFDefdirsNode);

		// Both OldOpen cache entries are written before the download instance runs.
		cache.AddCache("expandResponseOldOpen", responseIEFDefdirsNode);

		performanceLog.log("CHECKOUT_EXPAND_END");
		result = ENOIEFCheckoutExFactory.getCheckoutExInstance(integrationName, clientContext, "download").execute(command);
		return result;
	}
}
