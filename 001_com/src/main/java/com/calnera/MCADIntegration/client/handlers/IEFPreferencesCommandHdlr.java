package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.util.Hashtable;

/**
 * This class handles preferences command.
 */
public class IEFPreferencesCommandHdlr extends CommandHdlr
{
	private DSCCommand command = null;
	/**
	 * Parameterized Constructor
	 * @param integrationName
	 * @param clientContext
	 */
	public IEFPreferencesCommandHdlr(String integrationName, DSCClientContext clientContext)
	{
		super(integrationName, clientContext);
	}

	/**
	 * This method will invoke Helper class and present the Preferences UI to the user.
	 * Also it will wait for the user to respond to this UI.
	 * @return DSCCommandResult result
	 */
	public DSCCommandResult execute(DSCCommand command) 
	{
		clientContext.logDebugMessage("[PreferencesCommandHdlr.execute] ....");

		try
		{

			// Kept in a field because updatePreferences and cancelOperation run later and need the
			// original command attributes for their responses.
			this.command = command;

			try
			{
				clientContext.logDebugMessage("[PreferencesCommandHdlr] Preferences page creation started...");
				IEFPreferencesHelper preferenceHelper = new IEFPreferencesHelper(integrationName, clientContext);
				preferenceHelper.generatePreferencesPage();
				clientContext.logDebugMessage("[PreferencesCommandHdlr] Preferences page created successfully...");

			}
			catch(DSCClientException mae)
			{
				clientContext.printStackTrace(mae);
				// A page-creation failure returns at once with a failure response, without
				// registering the handler or waiting for events.
				DSCCommandResult commandResponse = handleFailedPreferencePageCreationResponse(mae.getMessage());
				return commandResponse;
			}

			// Status is set and the handler registered before waiting, so that updatePreferences
			// or cancelOperation can find it and end the wait.
			status = 2;
			clientContext.setCommandHdlr(integrationName, this);
			// Blocks until the user responds; commandResult is then set by updatePreferences or
			// cancelOperation.
			waitForEvents();
		}
		catch (Throwable exception) 
		{
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[IEFPreferencesCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :");
			stringBuffer.append(exception.getMessage());
			String errorMessage = stringBuffer.toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			if (commandResult == null)
			{
				try
				{
					commandResult = handleFailedPreferencePageCreationResponse(exception.getMessage());
				}
				catch (Throwable responseException)
				{
					clientContext.printStackTrace(responseException);
				}
			}
		}

		// If a Throwable was caught and no result was set, a failure response is built above
		// when possible.
		return commandResult;
	}

	/**
	 * Updates the preferences through the helper and stores a success response for this command.
	 * @throws DSCClientException 
	 */
	public String updatePreferences(String args) throws DSCClientException 
	{
		String retVal = "true";

		clientContext.logDebugMessage("[IEFPreferencesCommandHdlr.updatePreferences]....");

		IEFPreferencesHelper preferenceshelper = new IEFPreferencesHelper(integrationName, clientContext);
		// The helper's return value replaces the "true" default and is passed back to the caller
		// as is.
		retVal = preferenceshelper.updatePreferences();


		// Status 3 marks the command as finished, for both update and cancel.
		status = 3;
		clientContext.logDebugMessage("[IEFPreferencesCommandHdlr.updatePreferences]Call for updatePreferences returned : " + retVal);

		//Create and store a response for this command.
		ParseNode responseNode = new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		// The command's own attribute table is modified in place with "result".
		Hashtable commandAttributes = commandNode.getAttributes();
		commandAttributes.put("result", "success");
		responseNode.setAttributes(commandAttributes);

		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[PreferencesCommandHdlr.execute]Response created for Preferences command:" + xmlResult);
		// A success result is stored whatever the helper returned.
		commandResult = new DSCCommandResult(1, xmlResult, false);
		return retVal;
	}

	/**
	 * Called when the user cancels the preferences page.
	 * @throws DSCClientException 
	 */
	public String cancelOperation(String arguments) throws DSCClientException 
	{
		commandResult = handleCancelledPreferenceResponse();
		// Memory held by the closed preferences page becomes garbage once the UI object is
		// removed; this call only asks the JVM to collect it.
		System.gc();
		return "true";
	}

	/**
	 * This function would be called when the user has cancelled the operation.
	 * @throws DSCClientException 
	 */
	private DSCCommandResult handleCancelledPreferenceResponse() throws DSCClientException
	{
		String cencelledMessage = clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation");

		status = 3;
		// The UI object is removed and the modal dialog closed before the response is built.
		cleanPreferencesPageData();
		clientContext.logDebugMessage("[IEFPreferencesCommandHdlr.handleCancelledPreferenceResponse] User cancelled the operation. ..");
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
		reasonNode.setContent(cencelledMessage);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);

		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFPreferencesCommandHdlr.handleCancelledPreferenceResponse]Preference cancelled. The response to it is :" + xmlResult);
		DSCCommandResult res = new DSCCommandResult(2, xmlResult, false);
		return res;
	}


	/**
	 * Removes the preferences page data and closes the modal dialog.
	 */
	private void cleanPreferencesPageData()
	{
		clientContext.getUIController().removeUIObject();
		String[] args = new String[1];
		// The JavaScript call is given one empty-string argument.
		args[0] = "";
		String javascriptMethod = "closeModalDialog";
		uiManager.callJavaScriptMethod(javascriptMethod, args);
	}


	/**
	 * This should be called when an exception is encountered while creating a Preferences UI page for the user.
	 * A failure command response is created and returned.
	 * @param msg -- an error message
	 * @return DSCCommandResult
	 * @throws DSCClientException 
	 */
	private DSCCommandResult handleFailedPreferencePageCreationResponse(String msg) throws DSCClientException
	{
		clientContext.logDebugMessage("[IEFPreferenceCommandHdlr.handleFailedPreferencePageCreationResponse] .......");
		String message = msg;
		// Page-creation failure also sets status 3 (finished); unlike cancellation, no page
		// cleanup is done here.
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
		reasonNode.setContent(message);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);

		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[IEFPreferenceCommandHdlr.handleFailedPreferencePageCreationResponse]Response created is :" + xmlResult);
		DSCCommandResult result = new DSCCommandResult(2, xmlResult, false);
		return result;
	}
}
