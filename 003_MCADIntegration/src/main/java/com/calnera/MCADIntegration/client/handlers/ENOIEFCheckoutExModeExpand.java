/*
 * Runs the expand step of a checkout. It sends the request node to the server as a
 * handleCheckoutExCommandWithExpand call and turns the "xmlresponse" node it returns into a
 * success response. It also caches the LRD and file size maps for the download step that follows.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

public class ENOIEFCheckoutExModeExpand extends ENOIEFCheckoutExModeAbs {
	
	public ENOIEFCheckoutExModeExpand(String strIntegName, DSCClientContext clientContext) {
		super(strIntegName, clientContext);
	}

	@Override
	public DSCCommandResult execute(DSCCommand dscCommand) throws Exception {
		DSCCommandResult dscCommandResult = null;
		IEFXmlNode ieflrdcfg = dscCommand.getCommandContent();
		
		performanceLog.log("CHECKOUT_EXPAND_START");
		Hashtable htServerParams = new Hashtable();
		String attrNamesToExamine = "";
		htServerParams.put("Command", "handleCheckoutExCommandWithExpand");
		htServerParams.put("IntegrationName", integrationName);
		htServerParams.put("ArgCheckoutContent", attrNamesToExamine);
		Hashtable htParms = (Hashtable)appletServletCommunicator.uploadObjectToServerWithPinging(null, ieflrdcfg, htServerParams, true);
		IEFXmlNode expandCommand = (IEFXmlNode)htParms.get("xmlresponse");		
		addCommandNodeToResponse(dscCommand, expandCommand);
		// Runs before the filter below, so the cached maps come from the response before
		// authfilesize, visufilesize and possibly macroceStamp are removed.
		prepareCache(ieflrdcfg, expandCommand);
		filterAndUpdateAttributesInResponse(dscCommand, expandCommand);
		dscCommandResult = createSuccessResponse(dscCommand, expandCommand);
		performanceLog.log("CHECKOUT_EXPAND_END");
		return dscCommandResult;
	}
}
