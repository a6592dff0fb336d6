/*
 * Sends an attribute synchronization request to the server after marking each object in it with a
 * local-checkout flag, then turns the server's XML text into a response for the client. execute
 * caches the command in a field, and synchAttributes reads it from there. synchAttributes calls
 * updateNodesWithLocalCheckoutFlag to edit the command content in place, uploads it with
 * Command=handleAttributeSynch, and hands the reply to createResultActual. createResultActual
 * copies the command content's attributes onto a response element and adds a result attribute.
 * Under info it places either the parsed reply or a failure reason.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles Attribute Synch command from the user
 * 
 * 
 */
public class AttributeSynchCommandHdlr extends CommandHdlr {
	/** DSCCommand */
	private DSCCommand command = null;

	/**
	 * Constructor
	 * 
	 * @param sEnovia
	 *            String
	 * @param clientContext
	 *            DSCClientContext used to get access to global information.
	 */
	public AttributeSynchCommandHdlr(String sEnovia,
			DSCClientContext clientContext) {
		super(sEnovia, clientContext);
	}

	/**
	 * This method handles the synch command from DSCCommand from the user
	 * @param command DSCCommand
	 *            DSCCommand
	 */
	public DSCCommandResult execute(DSCCommand command) {
		try {
			this.command = command;

			// call the appropriate processor method to execute Synch
			// Command
			commandResult = synchAttributes();

		} catch (Throwable e) {
			// Throwables other than DSCClientException are logged and answered with a failure
			// response for this command.
			String strMessage = "[AttributeSynchCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			clientDebugLog.logError(strMessage);
			clientDebugLog.printStackTrace(e);
			// In this branch the result is built from the command and the message directly rather
			// than through createResultActual.
			commandResult = new DSCCommandResult(command, strMessage, false);
		}
		return commandResult;
	}

	/**
	 * This method synchronizes the Attributes of the selected object
	 * 
	 * @return DSCCommandResult
	 * @throws MCADException 
	 */
	private DSCCommandResult synchAttributes() throws MCADException {
		DSCCommandResult commandResult = null;
		IEFXmlNodeImpl cmdContent = null;

		String responseMessage = null;
		try {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[AttributeSynchCommandHdlr.synchAttributes] ....");
			}
			cmdContent = (IEFXmlNodeImpl) command.getCommandContent();
			
			// The flags must be written before the upload, because this same cmdContent object is
			// what gets sent to the server.
			updateNodesWithLocalCheckoutFlag(cmdContent);
			
			Hashtable htArguments = new Hashtable();
			htArguments.put("Command", "handleAttributeSynch");
			htArguments.put("IntegrationName", command.getApplication());

			responseMessage = (String) appletServletCommunicator
					.uploadObjectToServer(null, cmdContent, htArguments);

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[AttributeSynchCommandHdlr.synchAttributes]Raw response from the server is:"
						+ responseMessage);
			}

			// If the reply fails to parse, createResultActual throws MCADException. That exception
			// is not caught here; it reaches the Throwable catch in execute.
			commandResult = createResultActual(true, responseMessage, null);

		} catch (DSCClientException e) {
			clientDebugLog.printStackTrace(e);
			// The error code is taken from the exception, with StateFailed passed as the fallback
			// value.
			String errorCode = DSCClientException.getErrorCode("StateFailed", e);
			commandResult = createResultActual(false, e.getMessage(), errorCode);
		}

		return commandResult;
	}

	/**
	 * This method used to prepare the response message of this command as an
	 * XML String
	 * 
	 * @param flag
	 *            boolean
	 * @param msg
	 *            String
	 * @param errorCode String
	 * @throws MCADException 
	 */
	private DSCCommandResult createResultActual(boolean flag, String msg, String errorCode) throws MCADException {

		int iResult = 1;
		IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
		xmlResponse.setName("response");

		IEFXmlNodeImpl responseMsg = (IEFXmlNodeImpl) command.getCommandContent();
		Hashtable htResponse = responseMsg.getAttributes();

		if (flag) {
			htResponse.put("result", "success");
		} else {
			htResponse.put("result", "failure");
			// Only a specific code is reported. StateFailed, null or an empty string leave the
			// errorcode attribute off; any other code is added as errorcode next to
			// result=failure.
			if (null != errorCode && !errorCode.equals("")
					&& !errorCode.equals("StateFailed")) {
				htResponse.put("errorcode", errorCode);
			}
		}
		xmlResponse.setAttributes(htResponse);

		IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
		xmlInfo.setName("info");

		if (flag) {
			// The reply is parsed with the client context's charset and nested whole under info.
			IEFXmlNode xmlnewResponse = MCADXMLUtils.parse(msg, clientContext.getCharset());
			IEFXmlNodeImpl newIEF = (IEFXmlNodeImpl) xmlnewResponse;
			xmlInfo.addNode(newIEF);
			iResult = 1;
		} else {
			IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
			xmlReason.setName("reason");
			// The exception message becomes the reason node's own content, and the result code
			// becomes 2.
			xmlReason.setContent(msg);
			xmlInfo.addNode(xmlReason);
			iResult = 2;
		}

		xmlResponse.addNode(xmlInfo);

		String responseBuffer = xmlResponse.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[AttributeSynchCommandHdlr.createResultActual]Response created for AttributeSynchCommandHdlr:"
					+ responseBuffer);
		}
		return new DSCCommandResult(iResult, responseBuffer, false);
	}
	
	private void updateNodesWithLocalCheckoutFlag(IEFXmlNodeImpl cmdContent)
			throws DSCClientException {
		
		// The configuration object is fetched for the inherited integrationName field.
		MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
		IEFXmlNode nd = MCADXMLUtils.getChildNodeWithName(cmdContent, "cadobjectlist");
         // Without a cadobjectlist child, the content is sent unchanged.
         if (null != nd) {
			for (Enumeration children = nd.elements(); children.hasMoreElements();) {
				IEFXmlNode fileNode = (IEFXmlNode) children.nextElement();
				String dirName = fileNode.getAttribute("dirname");
				String userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
				
				// A child gets localcheckout=false only when rapid file access is enabled and its
				// dirname equals the user's hardlink directory, ignoring case; every other child
				// gets true. Because && short-circuits, dirname is compared only when rapid file
				// access is on. For example, with it off, a child in the hardlink directory still
				// gets true.
				if (gco.isRapidFileAccessEnabled() && dirName.equalsIgnoreCase(userHardlinkDirectory)) {
					fileNode.setAttributeValue("localcheckout", "false");
				} else {
					fileNode.setAttributeValue("localcheckout", "true");
				}
			}
		}
		
		
	}
}
