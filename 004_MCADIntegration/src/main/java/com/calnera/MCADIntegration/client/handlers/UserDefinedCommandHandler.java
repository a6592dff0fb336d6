package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs a server-defined command whose UI is a JSP page. When "hangbrowser" is true, the handler
 * stays registered and the page completes it later through the public callback methods below.
 */
public class UserDefinedCommandHandler extends CommandHdlr
{
	private DSCCommand command = null;
	private CheckoutHelper checkoutHelper = null;
	private String jspPage = null;

	private final String URL_ATTRIBUTE_NAME = "url";
	private final String ARGUMENT_TO_JSP = "commandFile";
	private final String HANGBROWSER_ATTRIBUTE_NAME = "hangbrowser";

	public UserDefinedCommandHandler(String integrationName,DSCClientContext clientContext)
	{
		super(integrationName,clientContext);
	}

	/**
	 * This method executes the steps required to execute the user defined command.
	 * 
	 * @param command The reference to the user defined command to be executed.
	 * @return Result of the execution of the command. 
	 */
	public DSCCommandResult execute(DSCCommand command)
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.execute] ....");

		try
		{
			this.command = command;

			// Checkout Helper is initialized
			String initArgClassNames[] =
			{
				"java.lang.String",
				"com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
				"com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
				"com.calnera.MCADIntegration.client.DSCClientContext"
			};
			Object arg[] =
			{
				this.integrationName,
				this.appletServletCommunicator,
				this.fileTransferHandler,
				this.clientContext
			};

			// The class-name array and the argument array are matched by position. Reordering or
			// extending one requires the same change to the other.
			checkoutHelper = (CheckoutHelper)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
											   initArgClassNames,
											   arg,
											   clientContext.getClientRegistry());

			// Now to pick the URL of the jsp page set by the server
			IEFXmlNode iefXmlNode = command.getCommandContent();
			jspPage = iefXmlNode.getAttribute(URL_ATTRIBUTE_NAME);
			String hangBrowser      = iefXmlNode.getAttribute(HANGBROWSER_ATTRIBUTE_NAME);

			// Both the url and the hangbrowser attributes are required. If either is absent, a
			// failure result is returned before anything is sent to the server.
			if(jspPage == null || hangBrowser == null)
			{
				Hashtable table = new Hashtable();
				table.put("URLATTRIBUTE",URL_ATTRIBUTE_NAME);
				table.put("HANGBROWSERATTRIBUTE",HANGBROWSER_ATTRIBUTE_NAME);
				commandResult = createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommand",table),false);
				return commandResult;
			}

			// Check hang browser attribute values
			if(!(hangBrowser.equalsIgnoreCase("true") || hangBrowser.equalsIgnoreCase("false")))
			{
				commandResult = createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommandProperAttributeValues"),false);
				return commandResult;
			}
			String commandString = command.getCommandString();

			DSCClientServerCommunicator clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
			Hashtable postDataXML = new Hashtable();
			postDataXML.put("Command","handleUserDefinedCommand");
			postDataXML.put("IntegrationName",command.getApplication());

			// The server's reply is expected to be a String, namely the command file path that is
			// handed to invokeJSP.
			String response = (String) clientServerCommunicator.uploadObjectToServer(null,commandString, postDataXML);


			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[UserDefinedCommandHandler.execute] Raw response from the server is:" + response);

			//CAUTION : The response is just the path of the command file accessible from there
			invokeJSP(response);
			// Take the appropriate actions if the hang browser is set to true in the command
			if(hangBrowser.equalsIgnoreCase("true"))
			{
				// Status 2 keeps the command open: the handler registers itself with the
				// controller and waits. commandResult is set later by userCommandComplete,
				// userCommandCancel or checkoutSelected.
				status = CommandHdlr.PROGRESS; // waiting for events
				this.commandController.setCommandHdlr(command.getApplication(), this);
				this.waitForEvents();
			}
			else
			{
				// Create & send result
				commandResult = createResult(true,"Page opened successfully",false);
			}
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[UserDefinedCommandHandler.execute]Before sending the result!");
		}
		catch(Throwable th)
		{
			String errorMessage = "[UserDefinedCommandHandler.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(th);
			try
			{
				commandResult = createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.UserDefinedCommandFailed"),false);
			}
			catch(Throwable resultError)
			{
				clientDebugLog.printStackTrace(resultError);
				commandResult = new DSCCommandResult(command,errorMessage,false);
			}
		}
		return commandResult;
	}	

	/**
	 * This function is called by the browser only if the hangbrowser is set to "true" inorder to create the
	 * checkout page for the user to select the files which need to be part of the checkout
	 *  
	 * @param arguments A string containing the a command file path and a list of digital objects separated by |
	 */

	public String createCheckoutPage(String arguments) throws DSCClientException
	{
		// The actual command id would be preceded by the command file path and separated by a |

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPage] Checkout page args:" + arguments);

		// The string is split only at the first "|", so later "|" characters stay in xmlArgs. For
		// example, "cmd.xml|a|b" yields "cmd.xml" and "a|b".
		String args[] = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");
		String commandFilePath = args[0];
		String xmlArgs = args[1];

		checkoutHelper.generateCheckoutPage(xmlArgs);

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPage] Checkout page created successfully");

		return "true"; 
	}

	
	public String createCheckoutPageForView(String arguments) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPageForView] ....");

		checkoutHelper.generateCheckoutPageForView(arguments);

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPageForView] Checkout page for view created successfully");

		
		return "true";
	}

	public String createCheckoutPageForVersion(String arguments) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPageForVersion] ....");

		checkoutHelper.generateCheckoutPageForVersion(arguments);

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createCheckoutPageForVersion] Checkout page for version created successfully");


		return "true";
	}

	public String getResolvedRevisionConflictData(String arguments) throws DSCClientException
	{
		String retObj = null;
		// Returns "true" on success, or the exception message when conflict resolution throws.
		retObj="true";
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.getResolvedRevisionConflictData] ....");

		try
		{
			checkoutHelper.getResolvedRevisionConflictData(arguments);
		}
		catch(Exception e)
		{
			clientDebugLog.printStackTrace(e);
			retObj=e.getMessage();
		}

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.getResolvedRevisionConflictData] Conflict Resolved successfully");

		return retObj; 
	}	

	/**
	 * This method is called from the browser after the user has selected the files to be checked out.
	 * The selection string is only logged; doCheckout() reads the selection from the UI object, does the
	 * checkout and downloading of the files and generates the command result.
	 * 
	 * @param xmlSelectionList Input xml string containing the list of files to be checked out.
	 * @exception Exception Throw when something goes wrong.
	 */
	public void checkoutSelected(String xmlSelectionList) throws Exception
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.checkoutSelected] xmlSelectionList: " + xmlSelectionList);

		// The selection is read from the UI object inside doCheckout, not from xmlSelectionList.
		commandResult = this.doCheckout();
		String args[] = new String[1];

		uiManager.callJavaScriptMethod("closeModalDialog",args);
	}

	/**
	 * This function is called by the browser from the jsp page to indicate the success of the execution
	 * of the command.
	 * 
	 * @param arguments Arguments given by the jsp page as a string.
	 */
	public String userCommandComplete(String arguments) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.userCommandComplete] Arguments:" + arguments);
		// Passing true makes createResult parse the arguments as "state|reason" and advance the UI
		// manager to the next page.
		commandResult = createResult(true,arguments,true);
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{  
			clientDebugLog.logDebug("[UserDefinedCommandHandler.userCommandComplete] Done...");
		}
		return "Success";	
	}

	/**
	 * This method is called by the jsp page to indicate the aboration of  the command.
	 * 
	 * @param arguments Arguments to be displayed to the user.
	 */
	public String userCommandCancel(String arguments) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.userCommandCancel] Arguments:" + arguments);

		commandResult = createResult(false,arguments,false);
		return "Success";	
	}

	/**
	 * This function is called from the browser to cancel the operation.
	 * 
	 * @param arguments List of arguments given by the java script.
	 * @throws DSCClientException If the cancel result cannot be created.
	 * @see CommandHdlr
	 */
	public void cancelOperation(String arguments) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.cancelOperation] In cancelOperation : Showing the page in browser ...");

		// Cancelling produces a failure result whose reason is the localized user-cancelled
		// message.
		userCommandCancel(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"));
	}

	/**
	 * This method is called before the operation to set the page. Checks whether the file represenation of the
	 * command is set, then opens the jsp page specified by jspPage variable by appending a ? (or & if the page
	 * already has arguments) and an argument of the format "commandFile=<%=commandIDRepresentation%>".
	 * 
	 * @param commandIDRepresentation Stringrepresentation of the commandID sent by the server.
	 */
	private void invokeJSP(String commandIDRepresentation) throws DSCClientException
	{

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.invokeJSP]Command FIle path is:" + commandIDRepresentation);

		if(commandIDRepresentation == null)
		{
			// Throw an exception indicating that the command File path is empty
			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserDefinedCommandFailed"),null);
		}

		String openJSPPage = null;
		// If the page already has a query string, the argument is joined with "&". For example,
		// "page.jsp?x=1" becomes "page.jsp?x=1&commandFile=<path>". The path is appended as-is,
		// without URL encoding.
		if(jspPage.indexOf("?") >= 0)
		{
			openJSPPage = jspPage + '&' + ARGUMENT_TO_JSP + '=' + commandIDRepresentation;
		}
		else
		{
			openJSPPage = jspPage + '?' + ARGUMENT_TO_JSP + '=' + commandIDRepresentation;
		}

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.invokeJSP] URL of the JSP page to set:" + openJSPPage);


		String args[] = {openJSPPage};
		uiManager.callJavaScriptMethod("setURL",args);
	}

	/**
	 * This method does the actual checkout. It gathers the selected files from the UIObject and passes them
	 * to the checkoutFiles() function of the CheckoutHelper. After that it downloads the selected files using
	 * the downloadSelectedFiles() function provided by the CheckoutHelper and creates the commandresult.
	 * Finally it closes the modal dialog box that was opened to show the files that are to be checked out. 
	 * 
	 * @return The result of the checkout operation.
	 * @exception DSCClientException Throw when something goes wrong.
	 * @see checkoutSelected
	 */
	private DSCCommandResult doCheckout() throws DSCClientException
	{
		DSCCommandResult commResult = null;
		try
		{
			// The files to check out come from the page data currently selected in the
			// controller's UI object.
			IEFXmlNodeImpl xmlNode = (IEFXmlNodeImpl)clientContext.getCommandController().getUIObject().getSelectedPageData();

			IEFXmlNode resultDataNode= checkoutHelper.checkoutFiles(xmlNode, false);
			// Files are checked out first, and only the resulting node is passed on for download.
			// A failure at either step yields the CheckoutFailed result.
			resultDataNode = checkoutHelper.downloadSelectedFiles(resultDataNode, null);

			commResult = checkoutHelper.createSuccessResponse(command,resultDataNode);
			// Now close the modal dialog box.
			String args[] = new String[1];
			uiManager.callJavaScriptMethod("closeModalDialog",args);
			// Status 3 is set only after the checkout, the download and the dialog close have all
			// succeeded.
			status = CommandHdlr.COMPLETE; // commands execution complete

		}
		catch(Exception exp)
		{
			clientDebugLog.printStackTrace(exp);
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[UserDefinedCommandHandler.checkoutSelected] Exception during checkout operation ...");

			commResult = createResult(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed"),false);
		}
		return commResult;
	}

	/**
	 * This function generates the command result(response for the incoming user defined command) according
	 * to the specification that are to be used to communicate to the server. It also marks the command
	 * execution as complete.
	 * 
	 * @param result Status of the user defined command execution.
	 * @param argument1 The reason text; when the UI manager is called it is a "state|reason" string.
	 * @param shouldUIManagerBeCalled Whether to parse argument1 and move the UI manager to the next page.
	 * @return  DSCCommandResult Result of the command that is to be sent to the server.
	 */
	private DSCCommandResult createResult(boolean result,String argument1,boolean shouldUIManagerBeCalled) throws DSCClientException
	{
		// Every call marks the command complete, including on failure paths. Any waiting loop
		// therefore ends once a result is created.
		status = CommandHdlr.COMPLETE; // commands execution complete

		String failureReason = argument1;
		// Result code 1 means success and 2 means failure; the "result" attribute is set to match.
		int resultCode       = 1; // success


		IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		// The "result" flag is written into the command's attribute table, and that table becomes
		// the attributes of the response node.
		Hashtable attributes = command.getCommandContent().getAttributes();

		if(result)
		{
			if(shouldUIManagerBeCalled)
			{
				// Calling the call back

				StringTokenizer tokenizer = new StringTokenizer(argument1,"|");
				// With "true|Done" the result is success, the reason is "Done" and the page is
				// "User Defined Command". With "false" alone the result is failure and the reason
				// stays "false". An argument with no tokens fails without touching the UI manager.
				if(tokenizer.hasMoreTokens())
				{
					String state = tokenizer.nextToken();
					if(state.equalsIgnoreCase("true"))
					{
						attributes.put("result","success");
					}
					else
					{
						attributes.put("result","failure");
						resultCode = 2; // failure
					}

					if(tokenizer.hasMoreTokens())
					{
						failureReason = tokenizer.nextToken();
					}

					// Now call the uiManager depending on the result.
					if(resultCode == 1)
					{
						uiManager.gotoNextPage("User Defined Command",failureReason);
					}
					else
					{
						uiManager.gotoNextPage("User Defined Command Failed",failureReason);
					}
				}
				else
				{
					attributes.put("result","failure");
					resultCode = 2;
				}
			}
			else
			{
				attributes.put("result","success");
			}
		}
		else
		{
			attributes.put("result","failure");
			resultCode = 2;
		}

		responseNode.setAttributes(attributes);

		IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNode reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		// The reason element is always sent. On success it carries the message text, such as "Page
		// opened successfully".
		reasonNode.setContent(failureReason);
		infoNode.addNode(reasonNode);

		responseNode.addNode(infoNode);
		String response = responseNode.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[UserDefinedCommandHandler.createResult]Response created for UserDefinedCommand is:" + response);

		return new DSCCommandResult(resultCode,response,false);	
	}

}
