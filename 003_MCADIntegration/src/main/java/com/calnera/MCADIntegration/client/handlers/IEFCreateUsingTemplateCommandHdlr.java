/*
 * Runs the create-using-template command as a two-step exchange with the CAD tool. On the first
 * call, it sends the command packet to the server and treats the reply as a checkout request. It
 * then runs that request through CheckoutExHelper: preprocess, overwrite information, then WAN
 * checkout. If the checkout is complete, it answers with success. Otherwise it returns an
 * intermediate response (code 3) and waits for a second call that carries the user's overwrite
 * choices. The firstCommand, checkoutRequestNode, exhelper and the cancel flag carry state between
 * the two calls, so both calls must reach the same handler instance.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// ** IEFCreateUsingTemplateCommandHdlr Class
//----------------------------------------------------------------------------
// Handles the create-using-template command.
//
// public DSCCommandResult execute(DSCCommand command)
//----------------------------------------------------------------------------
public class IEFCreateUsingTemplateCommandHdlr extends CommandHdlr
{
	/**
	 * The first command received. The result builders copy its root attributes into every reply,
	 * including replies to the second call.
	 */
	private DSCCommand command = null;
	private CheckoutExHelper  exhelper = null;
	/**
	 * Set by commandCancelled, which is reached through callMethod. It is checked before each
	 * checkout stage so a pending cancel can stop the flow.
	 */
	private boolean bCommandCancelled=false;
	private String integrationName = null;
	/**
	 * Instance id read from the first command and sent to the server in the request parameter
	 * table.
	 */
	private String iid = "";
	
	private DSCClientServerCommunicator appletServletCommunicator = null;

    // Checkout request built from the first server response
	IEFXmlNode	checkoutRequestNode = null;
	/**
	 * Null until the first call to doOperation. A non-null value sends every later call down the
	 * confirmation branch, even when the first call ended in failure.
	 */
	private DSCCommand firstCommand = null;

// ** IEFCreateUsingTemplateCommandHdlr::IEFCreateUsingTemplateCommandHdlr() Constructor
//----------------------------------------------------------------------------
public IEFCreateUsingTemplateCommandHdlr( String appIntegInstName, DSCClientContext cc )
{
	super( appIntegInstName, cc );
}


    // ** IEFCreateUsingTemplateCommandHdlr::execute()
    //----------------------------------------------------------------------------
    public DSCCommandResult execute( DSCCommand com )
    {
		clientDebugLog.logDebug("Inside execute");
		try
		{
			commandResult = doOperation(com);
		}
        catch (DSCClientException ex)
        {
            clientDebugLog.printStackTrace(ex);
            clientDebugLog.logError("[IEFCreateUsingTemplateCommandHdlr.execute()]ERROR ....");
        }
        return commandResult; 
    }
    
    /**
     * Chooses between the first interaction (server request plus checkout) and the follow-up
     * interaction (user confirmation plus checkout). Failures become a failure result through
     * handleCommandResponse rather than escaping. Only a DSCClientException thrown while building
     * a result reaches execute.
     */
    private DSCCommandResult doOperation(DSCCommand com) throws DSCClientException
    {
        DSCCommandResult result = null;
        commandResult = null;
        IEFXmlNode requestNode = null;
        // Status 2 means the operation is still in progress. Each final outcome below sets it to
        // 3.
        status = 2;
		if (firstCommand == null)
		{
			clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction from CAD Tool...");
			this.command = com;
			// Recorded before any server call, so even a failed first attempt makes the next call
			// take the follow-up branch.
			firstCommand = com;
			integrationName = this.command.getApplication();
			iid = this.command.getInstanceID();
			appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
			// Registers this instance with the command controller under the integration name.
			commandController.setCommandHdlr(integrationName , this);
			exhelper = new CheckoutExHelper(this.command.getApplication() , appletServletCommunicator , fileTransferHandler , clientContext );
			// Tells the upload below whether file data should be zipped, according to the local
			// configuration for this integration.
			boolean useZipInFileOperationsFlagOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
			// Joins the integration name and CSE version with a pipe. For example, integration X
			// with CSE version V gives "X|V".
			String sourceDetails = integrationName + "|" + command.getCSEVersion();

			IEFXmlNode xmlPacket = null;
			IEFXmlNode checkoutResponseNode = null;
			try
			{
				String methodSelected = "handleCreateUsingTemplateCommand";
				Hashtable parameterTable = new Hashtable();
				parameterTable.put("Command",methodSelected);
				parameterTable.put("IntegrationName",integrationName);
				parameterTable.put("iid",iid);
				parameterTable.put("sourceDetails",sourceDetails);
				clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] CreateUsingTemplate request sent to server"+command.getCommandContent());
				System.out.println("Request paramter table"+parameterTable);
				xmlPacket = command.getCommandContent();
				System.out.println("Request paramter xmlPacket:"+xmlPacket);
				// Sends the command's XML content together with the parameter table. The reply
				// node is used directly as the checkout request.
				checkoutResponseNode = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlPacket, parameterTable,useZipInFileOperationsFlagOn);
				clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] CreateUsingTemplate response received from server");
			}
			catch(Exception ex)
			{
				clientDebugLog.printStackTrace(ex);
				clientDebugLog.logError("[IEFCreateUsingTemplateCommandHdlr.ERROR] ....");
				String errorMessage = ex.getMessage();
				// A failed upload is answered at once as a failure result, and no checkout is
				// attempted.
				commandResult = handleCommandResponse(false, errorMessage );
				return commandResult;
			}
			
			try
			{
				// The three outcomes are: no reply gives a failure result, a pending cancel goes
				// to the cancel routine, and otherwise the checkout runs.
				if(checkoutResponseNode==null)
				{
					String errorMessage = "Create Using Template Failed Error: Server response is null";
					commandResult = handleCommandResponse(false, errorMessage);
				}
				else if(bCommandCancelled)
				{
					cancelCreateUsingTemplateActivity(bCommandCancelled);
				}
				else
				{
					// The server reply is kept in the field so that the follow-up call can rebuild
					// the checkout from it.
					checkoutRequestNode = requestNode = checkoutResponseNode;
					// Set some run time parameters in the request node which are not received from server
					requestNode.setAttributeValue("ver", command.getCommandContent().getAttribute("ver"));
					requestNode.setAttributeValue("csever", command.getCommandContent().getAttribute("csever"));
					requestNode.setAttributeValue("focusbrowser", command.getCommandContent().getAttribute("focusbrowser"));
					requestNode.setAttributeValue("loglevel", command.getCommandContent().getAttribute("loglevel"));
		
			         if (bCommandCancelled ) {
			                cancelCreateUsingTemplateActivity(bCommandCancelled);
			            }
		            
		            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] " + "checkoutRequestNode : " + checkoutRequestNode.getXmlString());
		
		            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] before calling checkoutExHelper.checkoutEx...");
		            // Each helper step feeds the next: the preprocessed node yields the overwrite
		            // information, and both go with the request into checkoutExforWAN.
		            IEFXmlNode preProccessNode = exhelper.preProcessCheckoutExRequest(checkoutRequestNode);
		            
		            // ** Obtain file over write information
		            
		            IEFXmlNode overWriteInfoNode = exhelper.getFileOverWriteInformation(preProccessNode);
		            
		            IEFXmlNode checkoutExResponse = exhelper.checkoutExforWAN(checkoutRequestNode, preProccessNode, overWriteInfoNode);
		            
		            IEFXmlNode firstCheckoutResponse = checkoutExResponse;
		            
		
		            
		            if (firstCheckoutResponse != null)
		            {
		                if (MCADAppletServletProtocol.DEBUG_BUILD)
		                {
		                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction : " + "is CheckoutEx complete = " + exhelper.isCheckoutExComplete());
		                }
		                
		                
		                // ** check whether to send confirmation request to cad tool or send success response is completed.
		                if (exhelper.isCheckoutExComplete() )
		                {
		                    // The checkout finished without needing confirmation, so the final
		                    // success response is built from the request and the checkout reply.
		                    status = 3;
		                    commandResult = createSuccessResponse(checkoutRequestNode, firstCheckoutResponse);   
		                }
		                else
		                {
		                    // ** Send Intermediate checkout response to CSE
		                    // **  Send  the Checkout response to CSE here..since some are needing to be confirmed
		                    status = 2;
		                    String sResponse = firstCheckoutResponse.getXmlString();
		                    if (MCADAppletServletProtocol.DEBUG_BUILD)
							{
		                        clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response to CSE :  " + sResponse);
							}
		                    // Result code 3 marks the reply as intermediate. The checkout XML goes
		                    // back to the CSE for the user to confirm overwrites, and status stays
		                    // 2.
		                    result = new DSCCommandResult(3, sResponse, false);
		                    commandResult = result;
		                }
		            }
		            else
		            {
		                if (MCADAppletServletProtocol.DEBUG_BUILD)
		                {
		                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] First interaction :" + "In Else statement: firstCheckoutResponse = " + firstCheckoutResponse);
		                }
		
		                status = 3;
		                // A null checkout reply is reported as a failure, with the null value
		                // written into the message.
		                result = handleCommandResponse(false,"Check out Failed ** firstCheckoutResponse is " + firstCheckoutResponse);
		                
		                commandResult = result;
		            }
		        }
			}
	        catch (Exception e)
	        {
	            clientDebugLog.printStackTrace(e);
	            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Exception: " + " Create Using Template Checkout Failed");
	                
	            String errorMessage = e.getMessage();
	            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Exception: " + errorMessage);
	            
	            // Any exception during the checkout stages, including one from the cancel routine,
	            // ends the command with a failure carrying the exception message.
	            commandResult = handleCommandResponse(false, errorMessage);
	            
	        }
		}
		else
		{
			 // Follow-up call: a cancel requested in the meantime is handled before the
			 // confirmation packet is read. An exception from the cancel routine returns a failure
			 // immediately.
			 if (bCommandCancelled) {
				    try {
				        cancelCreateUsingTemplateActivity(bCommandCancelled);
				    } catch (DSCClientException e) {
				        clientDebugLog.printStackTrace(e);
				        commandResult = handleCommandResponse(false, e.getMessage());
				        return commandResult;
				    }
		            }	 
	
			if (MCADAppletServletProtocol.DEBUG_BUILD)
			{
	            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE");                    
			}
			clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute()] Intermediate response received from CSE");
			IEFXmlNode checkinPacket = com.getCommandContent();
			// Missing attribute means no confirmation and gives a failure. A value of "true", in
			// any case, means the user aborted. Any other value, including empty, continues the
			// checkout.
			String cancelCheckout = checkinPacket.getAttribute("cancelcheckout");
			if (MCADAppletServletProtocol.DEBUG_BUILD)
			{
	            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: value of 'cancelCheckout' = " + cancelCheckout);
	            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response received from CSE :: Packet :: " + checkinPacket.getXmlString());
			}
			if(null == cancelCheckout)
	        {
	            status = 3;
	            
	            String notificationMessage = "No File Overwrite Confirmation Received";
	            if (MCADAppletServletProtocol.DEBUG_BUILD)
	            {
		            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response received from CSE :: " + notificationMessage);
	            }
	            result = handleCommandResponse( false, notificationMessage);
	            commandResult = result;
	        }
	        else if( cancelCheckout.length() != 0 && cancelCheckout.equalsIgnoreCase("true"))
	        {
	            // ** user cancelled!!!
	            status = 3;
	            String notificationMessage = "Check out Aborted Upon Users Request";
	            if (MCADAppletServletProtocol.DEBUG_BUILD)
			    {
			        clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: " + notificationMessage);
			    }
	            result = handleCommandResponse( false, notificationMessage);
	            commandResult = result;
	        }
	        else
	        {
	            if (MCADAppletServletProtocol.DEBUG_BUILD)
			    {
	                clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Intermediate response received from CSE :: Everything is fine checkout operation continues...");
			    }            
	            // The info/filelist children carry one filedetails entry per file, each with busid
	            // and selected attributes.
	            IEFXmlNode infoNode = checkinPacket.getChildByName("info");
	            // Collect all files which the user has unchecked for replacement.
	            IEFXmlNode filelistNode = infoNode.getChildByName("filelist");
	            // Bus ids of files the user chose not to overwrite are collected twice: as a
	            // pipe-terminated string and as a list. For example, unselected ids A and B give
	            // "A|B|".
	            String toDelete_busids = "";
	            Vector overWriteFilesBusObjIdList = new Vector(10, 1);
	            if (filelistNode != null) {
	                if (MCADAppletServletProtocol.DEBUG_BUILD)
				    {
	                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response :: filelistNode :: " + filelistNode.getXmlString());
				    }                
	                Enumeration filelistEnum = filelistNode.elements();
	                while (filelistEnum.hasMoreElements()) {
	                IEFXmlNode childNode = (IEFXmlNode) filelistEnum.nextElement();
	                    if (childNode != null) {
	                        if (MCADAppletServletProtocol.DEBUG_BUILD)
			                {
	                            clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Checkout Intermediate response :: childNode :: " + childNode.getXmlString());    
			                }
	                        if (childNode.getName().equals("filedetails")) {
	                            String busid = childNode.getAttribute("busid");
	                            String selected = childNode.getAttribute("selected");
	                            // Only an explicit selected="false" excludes a file. A filedetails
	                            // entry without the attribute is left out of both collections.
	                            if ((selected != null) && (selected.equalsIgnoreCase("false"))) {
	                                toDelete_busids += busid + "|";
	                                overWriteFilesBusObjIdList.add(busid);
	                            }
	                        }
	                    }
	                }
	            }
	            // ** Set the user confirmed overwrite files to the checkoutexhelper
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                {
                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.userConfirmedOverWrite()...");
                }
                // The helper receives the user's choices in both forms, the string here and the
                // list in the next call, before the checkout is run again.
                exhelper.userConfirmedOverWrite(toDelete_busids);
                IEFXmlNode checkoutExCompleteNode = null;
                if (MCADAppletServletProtocol.DEBUG_BUILD)
                {
                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.populateUnselectedFileNamesList_Ex()...");
                }            
                exhelper.populateUnselectedFileNamesList_Ex( overWriteFilesBusObjIdList);
	            
	            // Call checkout
	            try {
	                if (MCADAppletServletProtocol.DEBUG_BUILD)
			        {
	                    
	                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Calling exhelper.checkout()...");
	                    if (exhelper.getCheckoutExXMLContent() != null)
	                    {
	                        clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] CheckoutEx Xml Content : " + exhelper.getCheckoutExXMLContent().getXmlString());
	                    }
	                    else
	                    {
	                        clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] CheckoutEx Xml Content : " + exhelper.getCheckoutExXMLContent());
	                    }
			        }                
	                
	                // Re-checks the cancel flag, since a cancel may have arrived while the user
	                // was confirming.
	                if( bCommandCancelled)
	                	cancelCreateUsingTemplateActivity(bCommandCancelled);
	                
	                // Preprocessing runs again on the stored server request, but the WAN checkout
	                // takes the helper's current checkout XML, which holds the confirmed state.
	                IEFXmlNode preProcessNode = exhelper.preProcessCheckoutExRequest(checkoutRequestNode);
	                IEFXmlNode overWriteInfoNode = exhelper.getFileOverWriteInformation(preProcessNode);
	                
	                checkoutExCompleteNode = exhelper.checkoutExforWAN(exhelper.getCheckoutExXMLContent(), preProcessNode, overWriteInfoNode);
	            } catch (DSCClientException e) {
	                // After this failure result, checkoutExCompleteNode is still null, so the else
	                // branch below replaces it with the generic "Checkout Failed" result.
	                status = 3;
	                clientDebugLog.printStackTrace(e);
	                String errorMessage = e.getMessage();
	                if (MCADAppletServletProtocol.DEBUG_BUILD)
	                {
	                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Final response to CSE :: Check out Failed ** Error = " + errorMessage);
	                }
	                commandResult = handleCommandResponse(false, errorMessage);
	            }
	            // A non-null checkout reply is the only success path of the follow-up call. Both
	            // branches finish the operation with status 3.
	            if (checkoutExCompleteNode != null) {
	                status = 3;
	
	                commandResult = createSuccessResponse(checkoutRequestNode, checkoutExCompleteNode);
	            } else {
	                status = 3;
	
	                String clientError = "Checkout Failed ** checkoutResponse = " + checkoutExCompleteNode;
	                if (MCADAppletServletProtocol.DEBUG_BUILD)
	                {
	                    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.execute] Final response to CSE :: " + clientError);
	                }
	                commandResult = handleCommandResponse(false, clientError);
	            }
	        }
		}
        return commandResult;
    }
        
    /**
     * Entry point for callbacks addressed to this handler. "commandCancelled" is matched
     * case-insensitively and "cancelOperation" exactly, and both set the cancel flags. Any other
     * name goes to createException and returns an empty string.
     */
    public String callMethod(String methodName, String inParams) throws DSCClientException
    {
        if (MCADAppletServletProtocol.DEBUG_BUILD)
	    {
		    clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.callMethod]method name is:" + methodName + " Arguments:" + inParams);
	    }
        String result = "";
        if (methodName.equalsIgnoreCase("commandCancelled")) { 
        	result = commandCancelled(inParams);
        }
        else if (methodName.equals("cancelOperation")) {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
		    {
            	clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.callMethod] Cancelling the operation.");
		    }
			// The message passed here is only logged by commandCancelled. The caller gets "true"
			// whatever happens.
			commandCancelled("User Cancelled The Operation" );
            result = "true";
        } else {
            DSCClientException.createException("[IEFCreateUsingTemplateCommandHdlr.callMethod] CRITICAL ERROR : Method:" + methodName + " NOT implemented for User Defined Command", null );
        }
        return result;
    }

    // ** IEFCreateUsingTemplateCommandHdlr::createSuccessResponse()
    //----------------------------------------------------------------------------
        private DSCCommandResult createSuccessResponse(IEFXmlNode root, IEFXmlNode node) 
    	throws DSCClientException
    	{
    		DSCCommandResult result = null;
    		if (MCADAppletServletProtocol.DEBUG_BUILD)
		    {
		    	clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse]...");
		    }
    		try
    		{	
				Hashtable ht = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
				ht.put("result","success");
				node.setAttributes(ht);
	            String sResponse = node.getXmlString();
	            if (MCADAppletServletProtocol.DEBUG_BUILD)
			    {
			    	clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse] successNode :" + sResponse);
			    }
	            result = new DSCCommandResult(1, sResponse , false);
			}
    		catch (Exception e) 
    		{
    			DSCClientException.createException(e.getMessage(), null);
    		}
    		if (MCADAppletServletProtocol.DEBUG_BUILD)
		    {
	    		clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createSuccessResponse] Success response is :" + result.getResponse());
		    }
    		return result;
    	}

    // ** IEFCreateUsingTemplateCommandHdlr::handleCommandResponse()
    //----------------------------------------------------------------------------
    
    private DSCCommandResult handleCommandResponse( boolean success, String response ) throws DSCClientException
    {    
    	// Every failure and notification path goes through here, so the reply format is defined in
    	// one place.
    	return createResultActual(success, response);
    }
   
    
    // ** IEFCreateUsingTemplateCommandHdlr::createResultActual()
    //----------------------------------------------------------------------------
    private DSCCommandResult createResultActual( boolean success, String message ) throws DSCClientException
    {
    	clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createResultActual].........");
    	int errorCode = 1;
		status = 3;
        //create the node here
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");
	   
		// The reply root carries the first command's attributes plus a result attribute of
		// "success" or "failure".
		Hashtable ht = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(success){
			errorCode = 1;
			ht.put("result","success");}
		else{
			errorCode= 2;
			ht.put("result","failure");}
		rootNode.setAttributes(ht);
		
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		//reason
		if(success){			
			//reasonNode
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(message);
			infoNode.addNode(reasonNode);
			errorCode = 1;
		}
		else
		{
			//reasonNode
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");			
			// On failure the message is not set directly on the reason node; it goes into a
			// separate child node.
			IEFXmlNodeImpl mesgNode = new IEFXmlNodeImpl(8);
			mesgNode.setContent(message);
			reasonNode.addNode(mesgNode);
			infoNode.addNode(reasonNode);
			errorCode = 2;
		}
		rootNode.addNode(infoNode);
		
		String sResponse = rootNode.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD)
	    {
        	clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.createResultActual]Response created for IEFCreateUsingTemplateCommandHdlr:"+sResponse);
	    }
        return new DSCCommandResult( errorCode, sResponse , false);
    }

    
    // ** IEFCreateUsingTemplateCommandHdlr::commandCancelled()
    //----------------------------------------------------------------------------
    private String commandCancelled(String args) 
    { 
		if (MCADAppletServletProtocol.DEBUG_BUILD)
	    {
			clientDebugLog.logDebug("[IEFCreateUsingTemplateCommandHdlr.commandCancelled] Arguments:" + args);
	    }
        exhelper.setCheckoutCancelled( true);
		bCommandCancelled = true;
        
        return "true";
    }
    
    // ** IEFCreateUsingTemplateCommandHdlr::cancelCreateUsingTemplateActivity()
    //----------------------------------------------------------------------------
    protected void cancelCreateUsingTemplateActivity( boolean isCheckoutPostOperation ) 
    throws DSCClientException
    {
        String msgToUser = "Create Using Template Cancelled";
        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[CheckinCommandHdlr.cancelCreateUsingTemplateActivity] msgToUser = " + msgToUser);
        }
        
        DSCClientException.createException(msgToUser, null );
    }
    
}
