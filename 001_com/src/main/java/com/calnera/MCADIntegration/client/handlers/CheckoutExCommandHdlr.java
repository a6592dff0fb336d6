/*
 * Runs a checkout as a two-call exchange with the CAD tool. The first call to execute asks the
 * helper to check out the requested objects, then either finishes or returns an intermediate XML
 * reply; a later call carries the user's answer to it. Whether a call is the first or a follow-up
 * is decided only by whether firstCommand is still null, so one instance holds the state across
 * both calls and reuses the helper built on the first. The follow-up reads a cancel flag and a
 * file list from the reply, tells the helper which files were left unselected, then checks out and
 * downloads the rest.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;

public class CheckoutExCommandHdlr extends CommandHdlr
{
	private DSCCommand command = null;	
	private CheckoutExHelper exhelper =  null;
	private ParsedXML checkoutRequestNode = null;

	/**
	 * firstCommand doubles as the phase marker: null means the next execute call starts a new
	 * checkout; it is never cleared here, so every later call on this instance is handled as the
	 * reply to the intermediate response.
	 */
	private DSCCommand firstCommand = null;
	private DSCCommand secondCommand = null;
    /**
     * Disables the progress bar on both the server communicator and the file transfer handler
     * inherited from CommandHdlr, so this checkout runs without that display.
     */
    public CheckoutExCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
		appletServletCommunicator.setProgressBarDisabled(true);
		fileTransferHandler.setProgressBarDisabled(true);
    }

    public DSCCommandResult execute(DSCCommand command) 
    {
		clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] ...");   
        try 
        {
			ParsedXML ServerResponse = null;
			// status is 2 on entry; every branch that ends the checkout sets it to 3, while the
			// intermediate-reply branch leaves it at 2.
			status = 2;
			if (firstCommand == null) 
			{
			    clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] First interaction from CAD Tool...");    
			    clientContext.setCommandHdlr(command.getApplication(), this);

			    clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_START");
			    this.command = command;
			    firstCommand = command;
			    // The helper is created once here and kept in exhelper; the follow-up call reuses
			    // it, so state gathered by checkoutEx is still there for userConfirmedOverWrite
			    // and checkoutFiles.
			    exhelper = new CheckoutExHelper(command.getApplication(), appletServletCommunicator, fileTransferHandler, clientContext);
			    try 
			    {
			    	checkoutRequestNode = command.getCommandContent();
			    	ServerResponse = exhelper.checkoutEx(checkoutRequestNode, false);
			    } 
			    catch (DSCClientException mae) 
			    {
					status = 3;
					
					String errMsg = mae.getMessage();
					clientContext.printStackTrace(mae);
			    	commandResult = exhelper.createFailureResponse(command, errMsg);
					return commandResult;
			    }
			    // A null server response without an exception is also a failure, with the literal
			    // text "null" appended to the localized message.
			    if (ServerResponse != null) 
			    { 
			    	
			    	clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] First interaction : is CheckoutEx complete = " 
					                 + exhelper.isCheckoutExComplete());
			    	// When the helper reports the checkout not yet complete, the raw server XML is
			    	// returned as the command result and the overwrite checkpoint is opened; its
			    	// end checkpoint is logged at the start of the follow-up call.
			    	if (exhelper.isCheckoutExComplete()) 
			    	{
							status = 3;
							commandResult = exhelper.createSuccessResponse(command, ServerResponse);
							clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_END");
			    	}
			    	else
			    	{
							String xmlResult = ServerResponse.getXmlString();
							clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Intermediate response to CSE :  " 
						                 + xmlResult);
							commandResult = new DSCCommandResult(3, xmlResult, false);
							clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_OVERWRITE_START");
			    	}
			    } 
			    else 
			    {
			    	clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] First interaction :In Else statement: ServerResponse = " 
							 + ServerResponse);
			    	status = 3;
					String errMsg = clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed") + " ** ServerResponse is " + ServerResponse;
			    	commandResult = exhelper.createFailureResponse(command, errMsg);
			    }
			    return commandResult;
			}
			clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE");    
			secondCommand = command;
			clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_OVERWRITE_END");
			// Despite its name, this is the content of the current follow-up command, that is, the
			// reply to the intermediate response.
			ParsedXML firstCommandResult = command.getCommandContent();
			
			String cancelCheckout = firstCommandResult.getAttribute("cancelcheckout");
			clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE :: value of 'cancelCheckout' = " + cancelCheckout);    
			
			// no overwrite confirmation was received, or the user cancelled from the overwrite dialog
			if(null == cancelCheckout)
			{
				status = 3;
				String msg = "Checkout operation aborted. The reason is \"response to file overwrite confirmation is not received from user.\"";
	       		clientContext.logErrorMessage(msg);
	       		String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.NoFileOverwriteConfirmationReceived");
	       		clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE :: " + msgToUser);    
		    	commandResult = exhelper.createFailureResponse(command, msgToUser);	
			}
			else if(cancelCheckout.length() != 0 && cancelCheckout.equalsIgnoreCase("true"))
			{
				status = 3;
				String msg = "Checkout operation aborted upon user's request";
	       		clientContext.logErrorMessage(msg);
	       		String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutAbortedUponUsersRequest");
	       		clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE :: " + msgToUser);    
		    	commandResult = exhelper.createFailureResponse(command, msgToUser);	
			}
			else
			{
			    clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Checkout Intermediate response received from CSE :: Everything is fine checkout operation continues...");    
			    ParsedXML infoNode = firstCommandResult.getChildByName("info");
				// infoNode is used without a null check, so a reply lacking an info element throws
				// and is answered with a failure response by the outer catch.
				ParsedXML filelistNode = infoNode.getChildByName("filelist");
				String unSelectedBusIdList = "";
				String strFileName = "";
				String strSelected = "";
				String objBusID = "";
				// Maps each file name to its bus id; a repeated file name keeps the last bus id,
				// and a filedetails element lacking filename or busid makes Hashtable.put throw
				// NullPointerException, which the outer catch turns into a failure.
				Hashtable selectedFileNamesBusIDsTable = new Hashtable();
			    
			    // Without a filelist element the loop is skipped and the helper receives an empty
			    // unselected list and an empty table; only children named filedetails are read.
			    if (filelistNode != null) 
			    {
			    	Enumeration childElements = filelistNode.elements();
					//get the set of files to be downloaded
					while (childElements.hasMoreElements()) {
						ParsedXML childNode = (ParsedXML)childElements.nextElement();
						String nodeName = childNode.getName();
						if (nodeName.equals("filedetails")) {
						    objBusID = childNode.getAttribute("busid");
						    strSelected = childNode.getAttribute("selected");
						    strFileName = childNode.getAttribute("filename");
						    
						    selectedFileNamesBusIDsTable.put(strFileName, objBusID);
						    
						    // Only an explicit selected="false" marks a file as unselected, so a
						    // missing attribute counts as selected; each id is followed by a pipe,
						    // so ids b1 and b2 give "b1|b2|".
						    if (strSelected != null && strSelected.equalsIgnoreCase("false")) {
								// the user has unselected file for download
						    	unSelectedBusIdList += objBusID + "|";
						    }
						}
					}
			    }
			    clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Calling exhelper.userConfirmedOverWrite()...");    
			    // Both helper calls precede checkoutFiles, which is fed the helper's
			    // getCheckoutExXMLContent; the download then works from that checkout response.
			    exhelper.userConfirmedOverWrite(unSelectedBusIdList);
			    clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Calling exhelper.populateUnselectedFileNamesList_Ex()...");    
			    exhelper.populateUnselectedFileNamesList_Ex(selectedFileNamesBusIDsTable);
			    try 
			    {
			    	clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Calling exhelper.checkout()...");   
					ParsedXML checkoutResponse = exhelper.checkoutFiles(exhelper.getCheckoutExXMLContent(), false);
					ServerResponse = exhelper.downloadSelectedFiles(checkoutResponse , null);

			    } 
			    catch (DSCClientException mae) 
			    {
					status = 3;
					
					String errMsg = mae.getMessage();
		    		clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Final response to CSE :: " + clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed") 
					                 + " ** Error = " + errMsg);    
			    	commandResult = exhelper.createFailureResponse(command, errMsg);	
					return commandResult;
			    }
			    if (ServerResponse != null) {
			    	// add the server response to the result
				    status = 3;				    
					commandResult = exhelper.createSuccessResponse(command, ServerResponse);
			    } 
			    else 
			    {
			    	status = 3;
					String errMsg = clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed") + " ** ServerResponse = " + ServerResponse;
		    		clientContext.logDebugMessage("[CheckoutExCommandHdlr.execute] Final response to CSE :: " + errMsg);    
			    	commandResult = exhelper.createFailureResponse(command, errMsg);		    	
			    }
			}
			// Reached by both abort branches and by the finished download, so the end checkpoint
			// is logged even when the user cancelled or no confirmation arrived.
			clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_END");
        }
        catch (Throwable exception) 
        {
	    	// Any Throwable from either phase lands here, including a NullPointerException from a
	    	// missing info element; if the helper was never created, commandResult is not assigned
	    	// and keeps whatever value it already held.
	    	String errorMessage = "[CheckoutExCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" 
					         + exception.getMessage();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			status = 3;
			if (exhelper != null)
			{
				// command here is the method parameter, which hides the field of the same name.
				commandResult = exhelper.createFailureResponse(command, clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed") 
						+ " ** Error = " + exception.getMessage());
			}
        }
		return commandResult;
    }
}
