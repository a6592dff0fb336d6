/*
 * Commits a checkout that has already been set up, using a WebserviceCheckoutExHelper built on
 * each call. execute reads the transaction-level, lock-failure and data-model attributes with
 * defaults, removes ticket and actionURL from every cad object, and reshapes the request so its
 * only child is an info node wrapping the object list before committing through the helper.
 * Afterwards the request node itself, renamed response, becomes the success payload; any throwable
 * gives a StateFailed failure response instead. status is PROGRESS on entry and COMPLETE on either
 * outcome.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.WebserviceCheckoutExHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class represents the command handler that commits a checkout.
 *
 */
public class PostCheckoutCommandHdlr extends CheckoutExCommandHdlr
{
	/**
	 * Created anew in each execute call and also used by the catch block to build the failure
	 * response.
	 */
	private WebserviceCheckoutExHelper helper = null;
	public PostCheckoutCommandHdlr(String name,DSCClientContext clientContext) {
		super(name,clientContext);
	}
	 /**
     * This methods commits a checkout on the server and composes the
     * appropriate command result.
     *
     * @param command Represents the command received from the server to be
     *                executed.
     *
     * @return  The result of execution.
     */
	public DSCCommandResult execute(DSCCommand command)
	{
		try
		{
			status = CommandHdlr.PROGRESS;
			this.command = command;
				
			helper = new WebserviceCheckoutExHelper(command.getApplication(),appletServletCommunicator,fileTransferHandler,clientContext);
			IEFXmlNode checkoutRequest = command.getCommandContent();
            if(MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logDebug("[PostCheckoutCommandHdlr.execute] Entering");
            }
            // A missing transactionlevel attribute defaults to "true".
            String strTransactionLevel	= checkoutRequest.getAttribute("transactionlevel");
            if(strTransactionLevel == null)
            	strTransactionLevel = "true";

            // Missing or blank values become "false"; other values are trimmed, so " true " is
            // passed on as "true".
            String ignoreLockFailure = checkoutRequest.getAttribute("ignorelockfailure");
            if(ignoreLockFailure == null || ignoreLockFailure.trim().length() == 0)
            	ignoreLockFailure = "false";
            else
            	ignoreLockFailure = ignoreLockFailure.trim();
           
            String dataModel = checkoutRequest.getAttribute("datamodel");
            if(null == dataModel){
            	dataModel = "";            }
			// Registers this handler with the controller for the command's application before any
			// server work starts.
			commandController.setCommandHdlr(command.getApplication(),this);	

			IEFXmlNode cadobjectlist = checkoutRequest.getChildByName("cadobjectlist");
			// Removes the ticket and actionURL attributes from each cad object before the commit
			// request is built.
			for(Enumeration e = cadobjectlist.elements();e.hasMoreElements();){
				IEFXmlNodeImpl cadobject = (IEFXmlNodeImpl)e.nextElement();
				Hashtable cadoPropTable =	cadobject.getAttributes();
				cadoPropTable.remove("ticket");
				cadoPropTable.remove("actionURL");
				cadobject.setAttributes(cadoPropTable);
			}
			
			// The object list was fetched before this call, so it is kept and re-added under the
			// new info node.
			checkoutRequest.deleteChildren();
			IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
			infoNode.addNode(cadobjectlist);
			infoNode.setName("info");
			checkoutRequest.addNode(infoNode);
			
			helper.commitCheckout(checkoutRequest, strTransactionLevel, ignoreLockFailure, dataModel, true);

			// After the commit, the children of the list's parent node are cleared and the request
			// is renamed, so the same node serves as the response body.
			cadobjectlist.getParentNode().deleteChildren();
			checkoutRequest.setName("response");
            if(MCADAppletServletProtocol.DEBUG_BUILD){
			    clientDebugLog.logDebug("[PostCheckoutCommandHdlr.execute] complete");
            }
			status = CommandHdlr.COMPLETE;
			commandResult = helper.createSuccessResponse(command, checkoutRequest);
		}
		catch(Throwable th)
		{
			status = CommandHdlr.COMPLETE;	
			String errorMsg = "[PostCheckoutCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
			clientDebugLog.logError(errorMsg);
			clientDebugLog.printStackTrace(th);
			commandResult = helper.createFailureResponse(command, th.getMessage(), "StateFailed");
		}
		return commandResult;
	}

}
