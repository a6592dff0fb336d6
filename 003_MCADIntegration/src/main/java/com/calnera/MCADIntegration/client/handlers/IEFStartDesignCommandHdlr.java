package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.IEFStartDesignHelper;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Command handler for the Start Design command: shows the Start Design page
 * and checks out the selected design.
 */

public class IEFStartDesignCommandHdlr extends CommandHdlr
{					
    /**
     * Created anew on every execute call through the custom class factory, so the checkout page
     * and view/version methods rely on execute having run first.
     */
    private CheckoutHelper checkoutHelper = null;
    /**
     * Kept so the response builders can copy the attributes of the incoming command content into
     * the response tag.
     */
    private DSCCommand command = null;
    
    public IEFStartDesignCommandHdlr(String strIntegrationName,DSCClientContext clientContext)
    {
        super(strIntegrationName,clientContext);
    }
    
    /**
     * Shows the Start Design page and waits until the command is complete.
     * @param	command	Command to be excuted
     * @return	DSCCommandResult as a result of IEFStartDesignCommandHdlr execution
     */
    
    @Override
    public DSCCommandResult execute(DSCCommand command)
    {
        try{
        	// Stored before anything else because createSuccessResponse and createResultActual
        	// read this field when the command ends.
        	this.command					= command;
        	String[] argTypes = {"java.lang.String",
							"com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
				            "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
				            "com.calnera.MCADIntegration.client.DSCClientContext"};
			Object [] args = {integrationName,appletServletCommunicator,fileTransferHandler,clientContext};			    
		  	// The argTypes entries must match the args array in order and count, or the factory
		  	// cannot select the constructor.
		  	checkoutHelper	= (CheckoutHelper) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper", 
		  					argTypes,args,clientContext.getClientRegistry());

		  	if(MCADAppletServletProtocol.DEBUG_BUILD)
		  		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.execute] ....");
		  	//Set the Command Status to executing
		  	status						= CommandHdlr.PROGRESS;
		  	// Registered before the page is shown so the page callbacks below are routed to this
		  	// handler.
		  	commandController.setCommandHdlr(integrationName,this);

            //Creating StartDesign Page
            try{
	  				if(MCADAppletServletProtocol.DEBUG_BUILD)
            		{
                            clientDebugLog.logDebug("[IEFStartDesignCommandHdlr] StartDesign page creation started...");
                    }
	  				// The page argument is the integration name and the command's CSE version
	  				// joined by "|"; for example "Int1|5" for version 5.
	  				String arg = this.integrationName + "|" + command.getCSEVersion(); 
                    IEFStartDesignHelper helper = new IEFStartDesignHelper(this.integrationName, this.clientContext);
                    helper.setFlagForStartDesignFromCADTool(true);
                    helper.generateStartDesignPage(arg);
	  				if(MCADAppletServletProtocol.DEBUG_BUILD)
            		{
                            clientDebugLog.logDebug("[IEFStartDesignCommandHdlr] StartDesign page created successfully...");
                    }
            }
            catch(DSCClientException ex)
            {
                clientDebugLog.printStackTrace(ex);
                // A page creation failure ends the command here with a failure result, without
                // waiting for events.
                commandResult = handleCommandResponse(false,ex.getMessage());
                return commandResult;
            }
		  	
	        // Blocks until a later callback, such as a checkout or cancel, completes the command
	        // and sets commandResult.
	        waitForEvents();//Wait untill the Command is complete
	        
        }catch(Throwable th){
        	// A Throwable here is only logged, so the caller gets whatever commandResult held at
        	// that point, possibly null.
        	String errorMessage = "[IEFStartDesignCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+th.getMessage();
        	clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(th);
        }
    	
		// Return the result of the IEFStartDesignCommandHdlr
        return commandResult;
        
    }
	
	/**
	 * Shows the Start Design create object page.
	 * @return: "true"
	 * @throws: DSCClientException in case if an error occur while creating StartDesign create object page
	 */
	public String showStartDesignCreateObjectPage(String strArgs)throws DSCClientException
	{
		// Returns "true" even when page creation fails; the failure is reported only through
		// commandResult.
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.showStartDesignCreateObjectPage] StartDesignCreateObjectPage page args:"+strArgs);
		try{
			IEFStartDesignHelper helper = new IEFStartDesignHelper(this.integrationName, this.clientContext);
			helper.showStartDesignCreateObjectPage(strArgs);
		}catch(DSCClientException ex)
		{
			clientDebugLog.printStackTrace(ex);
			commandResult = handleCommandResponse(false,ex.getMessage());
		}
		return "true";
	}

    /**
     * Reloads one tab of the Start Design page; any Throwable is logged and "true" is still
     * returned.
     */
    public String reloadStartDesignPageTab(String pageName) throws DSCClientException
    {
	
    	if(MCADAppletServletProtocol.DEBUG_BUILD){
	   		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab]....");
		}
    	try
    	{
			IEFStartDesignHelper helper = new IEFStartDesignHelper(this.integrationName, this.clientContext);
			helper.reloadStartDesignPageTab(pageName);
				if(MCADAppletServletProtocol.DEBUG_BUILD)
				{
                    clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab] StartDesign page created successfully");
                }
		} catch (Throwable th) {
			clientDebugLog.logError("[IEFStartDesignCommandHdlr.reloadStartDesignPageTab] Error :"+th.getMessage());
			clientDebugLog.printStackTrace(th);			
		}
    	
	    return "true";
    }

/**
 * Creates the checkout page for the bus details passed in the arguments
 * @param	strArgs Arguments separated by "|", the bus details and launch CAD tool flag separated by "@"
 * @return	"true" if everything is successful
 */
@Override
public String createCheckoutPage(String strArgs) throws DSCClientException
{
	String busDetails = new String();
	String arguments = null;
	if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPage] Checkout page args:"+strArgs);

	try{
		String [] tokens = null;
		// strArgs is expected as "args|busDetails@launchFlag"; for example "x|B1@true" gives
		// busDetails "B1" and launchCADTool "true". If a delimiter is missing, tokens[1] may be
		// absent and the resulting runtime exception is not caught here.
		tokens 	= MCADUtil.getTokensSeperatedByFirstDelimiter(strArgs,"|");
		arguments = tokens[0];
		busDetails	= tokens[1];
		tokens 	= MCADUtil.getTokensSeperatedByFirstDelimiter(busDetails,"@");
		busDetails = tokens[0];
		launchCADTool = tokens[1];
		createCheckoutPageForStartDesign(busDetails);
	} catch(DSCClientException ex)
	{
		clientDebugLog.printStackTrace(ex);
		// The user-facing message is the localized prefix with the exception text appended.
		commandResult = handleCommandResponse(false,clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+ex.getMessage());
	}
	return "true";
}

@Override
public String createCheckoutPageForView(String strArgs) throws DSCClientException{
	
	if(MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForView] ....");
	}
	// Uses the helper created in execute; if called before execute, checkoutHelper is null.
	checkoutHelper.generateCheckoutPageForView(strArgs);
	if(MCADAppletServletProtocol.DEBUG_BUILD){
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForView] Checkout page for view created successfully");
	}		
	
	return "true";
 }

@Override
public String createCheckoutPageForVersion(String strArgs) throws DSCClientException{
	
	if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForVersion] ....");
	checkoutHelper.generateCheckoutPageForVersion(strArgs);
	if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully");
	
	return "true";
 }

/**
 * Handler for the Checkout button selection of the Start Design command
 *	
 * @param	xmlSelectionList	List of preselected/modified files to be checked out in XML form 
 * @return	"true"
 * @throws 	DSCClientException
 */	
public String checkoutSelected(String xmlSelectionList) throws DSCClientException
{
	
	
	if(MCADAppletServletProtocol.DEBUG_BUILD) {
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.checkoutSelected] xmlSelectionList: "+ xmlSelectionList);
	}
	try{
		// A checkout failure is already turned into a cancelled result inside doCheckout; the
		// modal dialog is closed here in either case.
		doCheckout();	
	}catch(DSCClientException ex){
		clientDebugLog.printStackTrace(ex);
		commandResult = handleCommandResponse(false,ex.getMessage());
	}
	
	// Close the modal dialog once checkout is done
	String[] parameters = {""};
	uiManager.callJavaScriptMethod("closeModalDialog",parameters);
	
	return "true";
}

public void cancelOperation(String strArgs) throws DSCClientException
{

	if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.cancelOperation] In cancelOperation : Showing the page in browser ...");

	// Cancelling is reported as a failed command carrying the localized cancel message.
	commandCancelled(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserCancelledTheOperation"));
}

/**
 * Handler for the user cancelling the command
 *
 * @param 	args - Arguments that are used for cancelling the Command
 * @return 	Status of the cancel operation
 * @throws	DSCClientException
 */
public String commandCancelled(String args) throws DSCClientException
{
	if(MCADAppletServletProtocol.DEBUG_BUILD)
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.commandCancelled] Arguments:"+args);
	// Ends the command by closing the dialog and building a failure response.
	commandResult = handleCommandResponse(false,args);
	
	return "Success";
}

/**
* This method generates the checkout page for the given bus details.
*
* @parm	busDetails Details of the business object to be checked out
* @exception DSCClientException Generic exception handling
*/
private void createCheckoutPageForStartDesign(String busDetails) throws DSCClientException
{
	
 if(MCADAppletServletProtocol.DEBUG_BUILD)
	 clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForStartDesign] BusDetails "+":"+busDetails);
 
 checkoutHelper.generateCheckoutPage(busDetails);
	 
  if(MCADAppletServletProtocol.DEBUG_BUILD)
	  	clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createCheckoutPageForUserDefinedCommand] Checkout page created successfully");
}


/*
 * This method is responsible to do Checkout of the selected files to the file system.
 *	
 * @throws DSCClientException Generic exception handling
 */
private String doCheckout() throws DSCClientException
{
	try
	{
	//	Get the Checkout Request to checkout selected files
		IEFXmlNode nodeCheckout = null;
		IEFXmlNode popupContent = null;
		
		// The selection is read from the page data held by the command controller, not from the
		// XML argument of checkoutSelected.
		popupContent 	= (IEFXmlNode)clientContext.getCommandController().getUIObject().getSelectedPageData();
		// Files are first checked out, then downloaded; the node returned by each step is passed
		// to the next.
		nodeCheckout	= checkoutHelper.checkoutFiles(popupContent,false);	
		nodeCheckout	= checkoutHelper.downloadSelectedFiles(nodeCheckout,null);

		// Prepare the result and notify client that the command is complete
		commandResult = createSuccessResponse(popupContent,nodeCheckout);
        // 3 marks the command complete, matching the value set in createResultActual.
        status = CommandHdlr.COMPLETE;		
	} 
	catch(Exception ex)
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.doCheckout] Exception during checkout operation ...");
		// On any error the command result becomes a cancelled failure before the exception helper
		// is called.
		commandCancelled(clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed"));
		DSCClientException.createException(ex.getMessage(),ex);
	}
	
	return "true";
}

/**
 * This method releases the Start Design page object.
 * @parm	uiManager DSCUIManager per IntegrationName
 */
private void cleanStartDesignPageData(DSCUIManager uiManager)
{
	//Dereference Start Design Page object
	clientContext.getCommandController().removeUIObject();
	// An explicit garbage collection is requested only when the client does not run in process.
	if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
		System.gc();
}
   

private DSCCommandResult createSuccessResponse(IEFXmlNode popupContent,IEFXmlNode nodeFiles) throws DSCClientException 
{
	
	DSCCommandResult result = null;
	try
	{
		// The response reuses the command content attributes, so the same table gains "result" as
		// well.
		Hashtable attribs = command.getCommandContent().getAttributes();
		attribs.put("result", "success");
		nodeFiles.setAttributes(attribs);
		String response	=	nodeFiles.getXmlString();	
		if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFStartDesignCommandHandler.createSuccessResponse] response is :"+response);
		// Result code 1 is used for success, as in createResultActual.
		result = new DSCCommandResult(DSCCommandResult.SUCCESS,response, false);
	}
	catch(Exception ex)
	{
			DSCClientException.createException(ex.getMessage(),ex);
	}
	
	return result;
}

private DSCCommandResult handleCommandResponse(boolean commandSuccess,String mesg) throws DSCClientException
{

	// Page data is released and the dialog closed before the result is built, so every failure
	// path also tears down the UI.
	cleanStartDesignPageData(uiManager);
    // Close the modal dialog
    String[] parameters = {""};
    uiManager.callJavaScriptMethod("closeModalDialog",parameters);
    return createResultActual(commandSuccess, mesg);
}


private DSCCommandResult createResultActual(boolean success,String mesg) throws DSCClientException{
	if(MCADAppletServletProtocol.DEBUG_BUILD)	
		clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createResultActual].........");
	
	// Marks the command complete before building the response, so a waiting execute can proceed.
	status = CommandHdlr.COMPLETE;
	int resultCode = 1;
	
	// Construct the format "<response result="" info="" infoNodeName=""> <info> <reason></reason>  </info> </response>
	IEFXmlNode responseNode = new IEFXmlNodeImpl(1);
	responseNode.setName("response");
	
	// Set Attributes for response tag
	Hashtable attribs = command.getCommandContent().getAttributes();
	if(success)
		attribs.put("result", "success");
	else
		attribs.put("result", "failure");		
	
	responseNode.setAttributes(attribs);
	
	// Create info node
	IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
	infoNode.setName("info");
	
	if(success){
		IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
		node.setName("reason");
		node.setContent(mesg);	
		infoNode.addNode(node);
	}else{
		// Code 2 means failure; both branches add the message as a "reason" child of "info".
		resultCode = 2;
		IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
		node.setName("reason");
		node.setContent(mesg);
		infoNode.addNode(node);
	}
	
		
	responseNode.addNode(infoNode);
	
	String response = responseNode.getXmlString();
		
	if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFStartDesignCommandHdlr.createResultActual]"+"Response created for IEFStartDesignCommandHdlr:"+response);
	return new DSCCommandResult(resultCode,response, false);
}

}
