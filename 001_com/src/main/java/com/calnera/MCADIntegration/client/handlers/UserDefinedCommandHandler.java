/*
 * Runs a user-defined command through a browser page. `execute` validates the command's url and
 * hangbrowser attributes, uploads the command XML with Command=handleUserDefinedCommand, and loads
 * the url in the page with commandFile set to the server's reply. When hangbrowser is "true", the
 * handler registers itself with the client context and calls `waitForEvents`. The public callbacks
 * (checkout page builders, `checkoutSelected`, `userCommandComplete`, `userCommandCancel`,
 * `cancelOperation`) set `commandResult`, which `execute` returns. Otherwise success is reported
 * at once. The command, helper and url are fields shared with the callbacks, so `execute` must run
 * first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class UserDefinedCommandHandler extends CommandHdlr {

	/**
	 * Stored by `execute`. `createResult` copies its attributes, and `doCheckout` passes it to the
	 * helper.
	 */
	private DSCCommand 				command 	= null;
	/**
	 * Created anew in each `execute` from the command's application, communicator, file transfer
	 * handler and client context. All checkout callbacks go through it.
	 */
	private CheckoutHelper			checkoutHelper	= null;
	/**
	 * The command's url attribute, which `invokeJSP` uses as the base of the page address.
	 */
	private String					jspPage		= null;
	
	private final String URL_ATTRIBUTE_NAME			= "url";
	private final String ARGUMENT_TO_JSP			= "commandFile";	
	private final String HANGBROWSER_ATTRIBUTE_NAME	= "hangbrowser";

	public UserDefinedCommandHandler(String integrationName, DSCClientContext clientContext) 
	{
		super(integrationName, clientContext);
	}

	public DSCCommandResult execute(DSCCommand command)
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.execute] ....");
		try
		{
			this.command = command;		
			// Built before the attribute checks, so the helper exists even when validation then
			// fails.
			this.checkoutHelper	= new CheckoutHelper(this.command.getApplication(),this.appletServletCommunicator,this.fileTransferHandler,clientContext);
			//Extract parameters from the command content
			ParsedXML commandContent = command.getCommandContent();
			this.jspPage	= commandContent.getAttribute(URL_ATTRIBUTE_NAME);
			String hangBrowser= commandContent.getAttribute(HANGBROWSER_ATTRIBUTE_NAME);
			// Either attribute being absent ends the command with a failure whose message names
			// both attributes through the URLATTRIBUTE and HANGBROWSERATTRIBUTE tokens.
			if(this.jspPage == null || hangBrowser == null)
			{
				Hashtable messageTokensTable = new Hashtable();
				messageTokensTable.put("URLATTRIBUTE", URL_ATTRIBUTE_NAME);
				messageTokensTable.put("HANGBROWSERATTRIBUTE", HANGBROWSER_ATTRIBUTE_NAME);
				
				this.commandResult = createResult(false,clientContext.getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommand",messageTokensTable),false);
				return commandResult;
			}
			// Only "true" or "false" in any letter case passes; a value such as "yes" returns a
			// failure before anything is uploaded.
			if(!(hangBrowser.equalsIgnoreCase("true") || hangBrowser.equalsIgnoreCase("false")))
			{
				this.commandResult = createResult(false,clientContext.getString("mcadIntegration.Applet.Message.CorruptUserDefinedCommandProperAttributeValues"),false);
				return commandResult;
			}
			// Upload the User Defined Command XML to the server
			String xmlCommandString = command.getCommandString();
			//Create an instance of DSCClientServerCommunicator
			DSCClientServerCommunicator serverHdlr = new DSCClientServerCommunicator(this.clientContext);
			//Prepare the parameters that are required for the upload to the server.
			Hashtable paramTable = new Hashtable();
			paramTable.put("Command", "handleUserDefinedCommand");
			paramTable.put("IntegrationName", command.getApplication());
			// The reply string is used as the command file path for the page; `invokeJSP` checks
			// it for null before building the URL.
			String rawString = (String)serverHdlr.uploadObjectToServer(null, xmlCommandString,paramTable);
			clientContext.logDebugMessage("[UserDefinedCommandHandler.execute] Raw response from the server is:" + rawString);
			invokeJSP(rawString);
			if(hangBrowser.equalsIgnoreCase("true"))
			{
				//Wait in the browser until the JSP invokes one of the callbacks below,
				//which sets the result of this execution.
				this.status=2;
				this.clientContext.setCommandHdlr(command.getApplication(), this);
				waitForEvents();
			}
			else
			{
				// Without hangbrowser, success only means the page was loaded; the command's own
				// outcome is not awaited.
				commandResult = createResult(true,"Page opened successfully",false);
			}
			clientContext.logDebugMessage("[UserDefinedCommandHandler.execute]Before sending the result!");

		}
		catch(Throwable exception)
		{
			// A Throwable here is logged and turned into a failure result for the caller.
			String errorMessage = "[UserDefinedCommandHandler.execute]CRITICAL ERROR: Error while executing the command. Error :"+exception.getMessage();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			try
			{
				// `createResult` can itself throw, so this nested catch falls back to a result
				// built directly from the command and the raw error text.
				commandResult = createResult(false,clientContext.getString("mcadIntegration.Applet.Message.UserDefinedCommandFailed"),false);
			}
			catch(Throwable resultException)
			{
				clientContext.printStackTrace(resultException);
				commandResult = new DSCCommandResult(command, errorMessage, false);
			}
		}
		return commandResult;
	}
	

	//////////////////////////////////////////////////////////////////////////////////////////////
	//The following methods are the methods executed for each event like show checkout page, 
	//user wants to cancel the operation, command complete etc.
	//////////////////////////////////////////////////////////////////////////////////////////////
	public String createCheckoutPage(String args) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPage] Checkout page args:" + args);
		// Expects args as integration name, "|", then checkout details. Only the second token is
		// passed to the helper.
		String [] tokensArray = MCADUtil.getTokensSeperatedByFirstDelimiter(args,"|");
		String integrationName = tokensArray[0];		
		String checkoutDetails = tokensArray[1];
		this.checkoutHelper.generateCheckoutPage(checkoutDetails);
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPage] Checkout page created successfully");
		return "true";
	}	
	public String createCheckoutPageForView(String args) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPageForView] ....");
		this.checkoutHelper.generateCheckoutPageForView(args);
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPageForView] Checkout page for view created successfully");
		return "true";
	}	
	
	public String createCheckoutPageForVersion(String args) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPageForVersion] ....");
		this.checkoutHelper.generateCheckoutPageForVersion(args);
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createCheckoutPageForVersion] Checkout page for version created successfully");
		return "true";
	}
	
		
	/**
	 * The selection list argument is only logged; `doCheckout` reads the selection from the UI
	 * controller's selected page data instead.
	 */
	public void checkoutSelected(String xmlSelectionList) throws Exception
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.checkoutSelected] xmlSelectionList: "+xmlSelectionList);
		this.commandResult = doCheckout();
		String[] args = new String[1];
		String javascriptMethod = "closeModalDialog";
		this.uiManager.callJavaScriptMethod(javascriptMethod,args);
	}
	
	/**
	 * Passing true for bParseMessage makes `createResult` read the message as "true|text" or
	 * "false|text". The first token decides success, and the UI moves to the next page.
	 */
	public String userCommandComplete(String message) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.userCommandComplete] Arguments:"+message);
		this.commandResult = createResult(true,message,true);
		clientContext.logDebugMessage("[UserDefinedCommandHandler.userCommandComplete] Done...");
		return "Success";
	}
	
	public String userCommandCancel(String message) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.userCommandCancel] Arguments:"+message);
		// A cancellation is always reported as a failure, with the message as its reason.
		this.commandResult = createResult(false,message,false);
		return "Success";
	}

	public void cancelOperation(String arguments) throws DSCClientException
	{
	    // Routes through `userCommandCancel` with the localized UserCancelledTheOperation text.
	    clientContext.logDebugMessage("[UserDefinedCommandHandler.cancelOperation] In cancelOperation : Showing the page in browser ...");
		//Get the message from the properties file
		this.userCommandCancel(clientContext.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"));
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//Private Utility methods
	//////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * This method will be responsible for invoking the JSP page.
	 */
	private void invokeJSP(String commandFilePath) throws DSCClientException
	{
		clientContext.logDebugMessage("[UserDefinedCommandHandler.invokeJSP]Command FIle path is:"+commandFilePath);
		// A null path is reported with the UserDefinedCommandFailed message through
		// `DSCClientException.createException`.
		if(commandFilePath == null)
		{
			String msg = clientContext.getString("mcadIntegration.Applet.Message.UserDefinedCommandFailed");
			DSCClientException.createException(msg,null);
		}
		String jspFinalURL = null;
		// A URL that already has a query gets "&", otherwise "?". For example, "page.jsp?a=1" with
		// path "f.xml" gives "page.jsp?a=1&commandFile=f.xml", and "page.jsp" gives
		// "page.jsp?commandFile=f.xml".
		int indexOfQuestionMark = this.jspPage.indexOf("?");
		//The URL loaded in the browser might be already having some parameters
		//So need to append
		if(indexOfQuestionMark >= 0)
		{
			jspFinalURL = this.jspPage +"&"+ARGUMENT_TO_JSP + "=" + commandFilePath;
		}
		else
		{
			jspFinalURL = this.jspPage +"?"+ARGUMENT_TO_JSP + "=" + commandFilePath;
		}
		clientContext.logDebugMessage("[UserDefinedCommandHandler.invokeJSP] URL of the JSP page to set:"+jspFinalURL);
		String[] outArgs = new String[1];
		outArgs[0] = jspFinalURL;
		// The final URL goes to the page's setURL JavaScript function as its only argument.
		this.uiManager.callJavaScriptMethod("setURL",outArgs);
	}
	
	
	/**
	 **************************************************************************
	* Purpose : Calls checkoutFiles, then downloadSelectedFiles and createSuccessResponse internally
	**************************************************************************
	*/
	private DSCCommandResult doCheckout() throws DSCClientException
	{
		DSCCommandResult result = null;	
		try
		{
			// Checkout, download and success response run in this order, each consuming the
			// previous step's output.
			ParseNode checkoutRequestNode = (ParseNode) this.clientContext.getUIController().getUIObject().getSelectedPageData();
			ParsedXML checkoutResponse = this.checkoutHelper.checkoutFiles(checkoutRequestNode, false);
			ParsedXML successNode = this.checkoutHelper.downloadSelectedFiles(checkoutResponse, null);
			result = this.checkoutHelper.createSuccessResponse(this.command,successNode);
			String[] args = new String[1];
			String javascriptMethod = "closeModalDialog";
			this.uiManager.callJavaScriptMethod(javascriptMethod,args);
			// Reached only when every step succeeded; on the failure path `createResult` sets the
			// same status.
			this.status= 3;
			return result;
		}
		catch(Exception exception)
		{
			clientContext.printStackTrace(exception);
			clientContext.logDebugMessage("[UserDefinedCommandHandler.checkoutSelected] Exception during checkout operation ...");
			// Any exception here becomes a CheckoutFailed failure result instead of propagating to
			// the caller.
			result = createResult(false,clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed"),false);
		}
		return result;
	}

	/*********************************************************************************
	 * Purpose of createResult : builds the response for the command.
	 * When bParseMessage is set, msg is read as "true|message" or "false|message".
	*********************************************************************************/
	private DSCCommandResult createResult(boolean bSuccess,String msg,boolean bParseMessage) throws DSCClientException
	{
		// Set first, so every result built here, success or failure, leaves the status at 3.
		this.status= 3 ;
		String sMsgContent = msg;
		int iCommandStatus =  1;
		ParsedXML responseNode	= new ParseNode(1);
		responseNode.setName("response");
		ParsedXML commandNode = command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		if(bSuccess)
		{
			if(bParseMessage)
			{
				// For example, "true|Done" gives result success, status 1, reason "Done" and page
				// "User Defined Command". "false|Bad" gives failure, status 2, reason "Bad" and
				// page "User Defined Command Failed". "true" alone keeps the whole message as the
				// reason. An empty message has no tokens, so it yields failure, status 2 and no
				// page change.
				StringTokenizer msgTokenizer = new StringTokenizer(msg,"|");
				if(msgTokenizer.hasMoreTokens())
				{
					String sResult = msgTokenizer.nextToken();
					if(sResult.equalsIgnoreCase("true")) //bSuccess
					{
						commandAttributes.put("result", "success");
					}
					else
					{
						commandAttributes.put("result", "failure");
						iCommandStatus =  2;
					}
					if(msgTokenizer.hasMoreTokens())  //Message
					{
						sMsgContent = msgTokenizer.nextToken();
					}
					if(iCommandStatus ==  1)
					{
						this.uiManager.gotoNextPage("User Defined Command",sMsgContent);
					}
					else
					{
						this.uiManager.gotoNextPage("User Defined Command Failed",sMsgContent);
					}
				}
				else
				{
					commandAttributes.put("result", "failure");
					iCommandStatus =  2;	
				}
			}
			else
			{
				commandAttributes.put("result", "success");
			}			
		}
		else
		{
			commandAttributes.put("result", "failure");
			iCommandStatus =  2;
		}
		responseNode.setAttributes(commandAttributes);
		ParsedXML infoNode	= new ParseNode(1);
		infoNode.setName("info");
		// The reason element is always added, so success responses carry the message as their
		// reason too.
		ParsedXML reasonNode = new ParseNode(1);
		reasonNode.setName("reason");
		reasonNode.setContent(sMsgContent);
		infoNode.addNode(reasonNode);
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[UserDefinedCommandHandler.createResult]"+"Response created for UserDefinedCommand is:" + xmlResult);
		DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);
		return result;
	}

	
	/**
	 * Requests a garbage collection, then marks the helper's checkout as cancelled when a helper
	 * exists, and returns "true".
	 */
	private String cancelCheckout()
	{
		System.gc();
	
		if (null!= checkoutHelper)
		{
			checkoutHelper.setCheckoutCancelled(true);
		}
		return "true";
	}

}
