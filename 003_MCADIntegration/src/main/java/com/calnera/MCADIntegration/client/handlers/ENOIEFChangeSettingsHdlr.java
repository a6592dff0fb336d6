package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This handler is there to handle when client preference and user preference change
 * in server.
 *
 */
public class ENOIEFChangeSettingsHdlr extends CommandHdlr {
	public ENOIEFChangeSettingsHdlr(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }

    /**
     * @param command - The command set by the CSE for this command
     */
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        this.command = command;
        clientDebugLog.logDebug("[ENOIEFChangeSettingsHdlr.execute]Inside execute method");

		IEFXmlNode commandContent = command.getCommandContent();

		// A fresh transaction UID is taken for each settings change and sent with the request.
		String sTransUid = clientContext.getNextTransactionUID();
		try {
			// Sending command to server

			// Parameters Hash table will contain Command, integrationName and transUID.
			// All other parameters will be inside command Node
			Hashtable<String, String> settings = new Hashtable<String, String>();
			// Only the command name, integration name and transaction UID go in the parameter
			// table; the settings themselves travel in the command node.
			settings.put("Command", "changeSettings");
			settings.put("IntegrationName", integrationName);
			settings.put("TransactionUID", sTransUid);

			IEFXmlNode response = (IEFXmlNode) this.appletServletCommunicator.uploadObjectToServer(null, commandContent,
					settings);

			// Check changelocale action is success or failure
			// If it is success then only take language attribute to set client locale
			setClientLocale(response);

			this.commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, response.getXmlString(), false);
		} catch (Exception e) {
			String errMsg = "[ENOIEFChangeSettingsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage(); //$NON-NLS-1$
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(e);
			e.printStackTrace();
			this.commandResult = createFailureResponse(command, errMsg);
		}

        return this.commandResult;
    }

	private void setClientLocale(IEFXmlNode response) throws DSCClientException {
		Enumeration<IEFXmlNode> enumElem;
		IEFXmlNode eoEachChild;

		enumElem = response.elements();
		// Iterating the response and applying a successful locale change
		while (enumElem.hasMoreElements()) {
			eoEachChild = (IEFXmlNode) enumElem.nextElement();
			String action = eoEachChild.getAttribute("action");
			String result = eoEachChild.getAttribute("result");
			// Every child must carry action and result attributes, or this comparison throws and
			// the whole command is reported as failed.
			if (action.equals("changelocale") && result.equals("success")) {
				String language = eoEachChild.getAttribute("language");
				this.clientContext.setAcceptLanguage(language);
				// The resource bundle is reloaded after the accept language is set, so later
				// messages use the new locale.
				this.clientContext.setResourceBundle();
			}
		}

	}

	public DSCCommandResult createFailureResponse(DSCCommand commandNode, String errString) {
        DSCCommandResult commandResult = null;

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[ENOIEFChangeSettingsHdlr.createFailureResponse]Creating response Packet ...");
        }

		try {
			// Create a response node
			IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
			responseNode.setName("response");

			// Get the command node
			IEFXmlNode commandContent = (IEFXmlNodeImpl) commandNode.getCommandContent();

			// Add the attributes to response node
			Hashtable<String, String> attributesTable = commandContent.getAttributes();

			// The outer response reports success while the setting node reports failure with the
			// reason.
			attributesTable.put("result", "success");
			responseNode.setAttributes(attributesTable);

			// Add setting node to response node
			IEFXmlNode settingsNode = commandContent.getChildByName("setting");

			// Assumes the command has a setting child; without one this throws and is caught
			// below, and the method returns null.
			Hashtable<String, String> settingsAttributesTable = settingsNode.getAttributes();

			IEFXmlNode settingNode = new IEFXmlNodeImpl(1);

			// set the name of the node
			settingNode.setName("setting");

			// Add the attributes to setting node
			settingsAttributesTable.put("result", "failure");
			settingNode.setAttributes(settingsAttributesTable);

			IEFXmlNode child = new IEFXmlNodeImpl(1);
			child.setName("reason");

			// create the text node
			IEFXmlNode textNode = new IEFXmlNodeImpl(8);
			textNode.setContent(errString);

			// Add text node to reason node
			child.addNode((IEFXmlNodeImpl) textNode);

			// Add reason node to Setting node
			settingNode.addNode((IEFXmlNodeImpl) child);

			responseNode.addNode((IEFXmlNodeImpl) settingNode);

			String responseStr = responseNode.getXmlString();
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[ENOIEFChangeSettingsHdlr.createFailureResponse] response is :" + responseStr);
            }

			// Result type 2 marks this as a failure response.
			commandResult = new DSCCommandResult(DSCCommandResult.FAILURE, responseStr, false);
		} catch (Throwable th) {
			String errMsg = th.getMessage();
			clientDebugLog.logError(errMsg);
			clientDebugLog.printStackTrace(th);
        }
        return commandResult;
    }
}
