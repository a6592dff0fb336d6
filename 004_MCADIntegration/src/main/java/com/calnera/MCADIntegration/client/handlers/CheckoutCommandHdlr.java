/*
 * Drives a checkout command through up to two calls of execute. The first call builds a
 * CheckoutHelper and registers this handler with the command controller. It then either checks out
 * the page selection or opens a search page, and blocks in waitForEvents. A second call comes only
 * after a user exit response was sent, and it downloads the files. checkoutOperationStatus records
 * which phase applies, while the command, helper and checkoutResponse fields carry data from the
 * first phase to the second. UI callbacks such as checkoutSelected, cancelOperation and the
 * overwrite/delete confirmations set commandResult and status, which execute then returns.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 *  This class is responsible for performing all activities related to the Checkout operation.
 */
public class CheckoutCommandHdlr extends CommandHdlr
{
    /**
     * Set only in the first phase of execute; later callbacks, the request packet builder and
     * getCommandDetails read its content and name from here.
     */
    protected DSCCommand command = null;
    protected CheckoutHelper helper = null;
    /**
     * Server reply from checkoutFiles, kept so the user exit phase can download the same files
     * later.
     */
    private IEFXmlNode checkoutResponse = null;
    /**
     * True when the command content has prefiletrans equal to "true" in any case; the download is
     * then deferred until the user exit result comes back.
     */
    private boolean  isUserExitsEnabled   = false;
    /**
     * Set once the search page is launched; after that, checkoutSelected proceeds without a
     * selection flag and cancelOperation builds a failure result.
     */
    protected boolean  isCheckoutFromSearch =  false;
    private final int CHECKOUT_STARTED = 0;
    private final int CHECKOUT_USER_EXIT_SENT = 1;
    /**
     * Phase marker read by execute; checkoutSelected moves it to CHECKOUT_USER_EXIT_SENT only when
     * user exits are enabled.
     */
    private int checkoutOperationStatus = CHECKOUT_STARTED;
    /**
     * Default URL handed to the setURL JavaScript method; subclasses can supply another through
     * getSearchPageJSPName.
     */
    protected final  String searchPageJSPName = "/iefdesigncenter/DSCFullSearch.jsp?cancelLabel=emxFramework.GlobalSearch.Cancel&showSavedQuery=true";
    /**
     * Constructor for the CheckoutCommand handler
     * @param integrationName Name of the integration
     * @param clientContext   DSCClientContext  object to be used across different components of this particular integration
     */
    public CheckoutCommandHdlr(String integrationName , DSCClientContext clientContext) {
        super(integrationName,clientContext);
    }
    /**
     * Executes the checkout command. On the first call the checkout is started;
     * after a user exit response has been sent, the selected files are downloaded.
     */
    public DSCCommandResult execute(DSCCommand command) {
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckoutCommandHdlr.execute] Inside ececute .." );
        // Cleared so that a result left from an earlier call is not returned again.
        commandResult = null;
        try {
            
            if(checkoutOperationStatus == CHECKOUT_STARTED  )
            {
                
                this.command = command;
                
                
                // Constructor signature the factory uses to build the helper; its order must match
                // the values array below.
                String  []parameterTypes = {"java.lang.String","com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator", "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler","com.calnera.MCADIntegration.client.DSCClientContext"};
                
                Object [] values = new Object[] {command.getApplication(),appletServletCommunicator,fileTransferHandler,clientContext};
                
                helper= (CheckoutHelper)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper", parameterTypes, values, clientContext.getClientRegistry());
                
                status = CommandHdlr.PROGRESS;
                // Registers this handler for the application so the controller can route callbacks
                // for it while waitForEvents blocks.
                commandController.setCommandHdlr(command.getApplication(),this);
                
                String prefiletrans = command.getCommandContent().getAttribute("prefiletrans");
                if (prefiletrans != null) {
                    if (prefiletrans.equalsIgnoreCase("true")) {
                        isUserExitsEnabled =  true;
                    }
                }
                // The argument is only logged; the method itself chooses between checking out the
                // current selection and opening the search page.
                checkoutSelected("");
                waitForEvents();
                
                // Returns the result left by checkoutSelected or by a callback handled during the
                // wait.
                return commandResult;
                
            }
            else if(checkoutOperationStatus == CHECKOUT_USER_EXIT_SENT) {
                
                performanceLog.log("CHECKOUT_USER_EXIT_END");
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[CheckoutCommandHdlr.execute] User exit response received : The command is.."+ command.getCommandString());
                }
                
                // Only the exact, case-sensitive value "success" lets the download go ahead; null
                // or anything else ends the command with IEF0041200114.
                String result = command.getResultValue();
                
                
                if ( (result == null) || (!(result.equals("success"))) ) {
                    String errVal = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200114");
                    clientDebugLog.logError("[CheckoutCommandHdlr.execute] "+errVal);
                    // The error is both reported to the server and returned to the caller as a
                    // failure response.
                    helper.sendErrorMessageToServer(errVal);
                    commandResult = helper.createFailureResponse(command, errVal, "IEF0041200114");
                    status = CommandHdlr.COMPLETE;
                    return commandResult;
                }
                
                // Downloads from the response saved in the first phase; unlike the direct path in
                // checkoutSelected, no transaction UID is passed here.
                IEFXmlNode  resultXMLNode = helper.downloadSelectedFiles(checkoutResponse,null);
                commandResult = helper.createSuccessResponse(command, resultXMLNode);
                status = CommandHdlr.COMPLETE;
                
            }
          
        }
        catch(Throwable t) {
            // Any Throwable, including errors, ends the command; the generic IEF0041200113 message
            // and code are passed with t to the DSCClientException helpers before the failure
            // response is built.
            status = CommandHdlr.COMPLETE;
            Hashtable arguments = new Hashtable();
            arguments.put("COMMANDNAME", clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
            String errVal = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113", arguments);
            String code = "IEF0041200113";
            
            errVal = DSCClientException.getErrorMessage(errVal, t);
            code = DSCClientException.getErrorCode(code, t);
            clientDebugLog.logError(errVal);
            clientDebugLog.printStackTrace(t);
            commandResult = helper.createFailureResponse(command, errVal, code);
            
        }
        return commandResult;
    }
    /**
     * Checks out the selection when the UI page flags one or when the search page was already
     * opened; otherwise it opens the search page and waits. It returns "true" when it completes.
     */
    public String checkoutSelected(String str) throws DSCClientException{
        performanceLog.log("CHECKOUT_SUBMITTED");
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckoutCommandHdlr.checkoutSelected] Arguments sent by Javascript:"+ str);
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
            // Garbage collection is requested only when the client does not run in process.
            System.gc();
        }
        IEFCheckoutPage uiCommands = (IEFCheckoutPage)clientContext.getCommandController().getUIObject();
        // Both conditions require a UI object; with none, control goes to the search branch.
        if(( uiCommands != null  && uiCommands.isCheckoutSelected == true ) || (uiCommands != null && isCheckoutFromSearch == true) ){
            try{
                String activeCSEName = (String)(clientContext.getCommandController().getUIObject()).getIntegrationName("");
                String checkoutCSEName = command.getCommandContent().getAttribute("cse");
                String allowMultipleIntegrationsCheckout = clientContext.getMCADProperty("mcadIntegration.AllowMultipleInegrationsCheckout");
                boolean allowMultipleCheckOuts = false ;
                if(allowMultipleIntegrationsCheckout != null && allowMultipleIntegrationsCheckout.equalsIgnoreCase("TRUE")){
                    allowMultipleCheckOuts = true;
                    if(MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog.logDebug("[CheckoutCommandHdlr.checkoutSelected] Property mcadIntegration.AllowMultipleInegrationsCheckout:"+ allowMultipleIntegrationsCheckout );
                }
                // The command's cse attribute must match the active UI integration name, ignoring
                // case, unless mcadIntegration.AllowMultipleInegrationsCheckout is "TRUE" in any
                // case.
                if(!checkoutCSEName.equalsIgnoreCase(activeCSEName) && allowMultipleCheckOuts == false){
                    DSCClientException.createManagedException("IEF0041200116",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200116"),null);
                }else {
                    if(MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog.logDebug("[CheckoutCommandHdlr.checkoutSelected] Active CSE Name and Integrations Name check is ignored.");
                }
                
                // Page selection data is merged with command attributes to form the checkout
                // request.
                IEFXmlNode selInfoNode = setAttributesOnCheckoutRequestPacket((IEFXmlNode)clientContext.getCommandController().getUIObject().getSelectedPageData() );
                
                // The same transaction UID is used for the checkout and for the immediate download
                // below.
                String transactionUID = clientContext.getNextTransactionUID();
                checkoutResponse = helper.checkoutFiles(selInfoNode,true, transactionUID);
                
                // With user exits, the download is deferred: the checkout reply goes back to the
                // caller, and the next execute call finishes the command.
                if( isUserExitsEnabled ) {
                    commandResult = helper.createUserExitResponse(command, checkoutResponse);
                    checkoutOperationStatus = CHECKOUT_USER_EXIT_SENT;
                    status = CommandHdlr.PROGRESS;
                }
                else {
                    IEFXmlNode  resultXMLNode = helper.downloadSelectedFiles(checkoutResponse,null,transactionUID);
                    commandResult = helper.createSuccessResponse(command, resultXMLNode);
                    status = CommandHdlr.COMPLETE;
                    
                }
                // The subclass hook runs only if the checkout and the response building did not
                // throw.
                extendedCheckoutSelectedForPostProcess();
                
                
            }
            catch(DSCClientException mce){
                // A DSCClientException ends the command with a failure response; the modal dialog
                // is still closed below.
                status = CommandHdlr.COMPLETE;
                clientDebugLog.printStackTrace(mce);
                Hashtable arguments = new Hashtable();
                arguments.put("COMMANDNAME", clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
                String errVal = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200113", arguments);
                String code = "IEF0041200113";
                errVal = DSCClientException.getErrorMessage(errVal, mce);
                code = DSCClientException.getErrorCode(code, mce);
                commandResult = helper.createFailureResponse(command, errVal, code);
            }
            String  []parameters = {""};
            // Closes the dialog whether the checkout succeeded or failed.
            uiManager.callJavaScriptMethod("closeModalDialog", parameters);
        }
        else {
            status = CommandHdlr.PROGRESS;
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CheckoutCommandHdlr.checkoutSelected] Launch search screen:");
            // Marks the search path so that a later checkoutSelected call proceeds even without a
            // selection flag.
            isCheckoutFromSearch=true;
            String  []parameterTypes = {getSearchPageJSPName()};
            uiManager.callJavaScriptMethod("setURL",parameterTypes );
            // Blocks again, this time for events coming from the search page.
            waitForEvents();
        }
        
        return "true";
    }
    /**
     * Called at the end of checkoutSelected(); derived classes can override this
     * to perform extra post processing.
     */
    protected void extendedCheckoutSelectedForPostProcess() throws DSCClientException{
    }
    /**
     * Overridable source of the URL passed to setURL when the search page is launched.
     */
    protected String getSearchPageJSPName()
    {
        return searchPageJSPName  ;
    }
    /**
     * Cancels the checkout operation.
     */
    public String cancelOperation(String str) {
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
            System.gc();
        }
        if(isCheckoutFromSearch==true)
        {
            status = CommandHdlr.COMPLETE;
            Hashtable exceptionArgs = new Hashtable();
            exceptionArgs.put("COMMANDNAME",clientResourceBundle.getString("mcadIntegration.Applet.CommandName.Checkout"));
            String errVal = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041230110",exceptionArgs);
            
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CheckoutCommandHdlr.cancelOperation] Exception from checkout:"+errVal);
            commandResult = helper.createFailureResponse(command, errVal, "IEF0041230110");
        }
        // The helper is null until the first phase of execute builds it.
        if(helper!=null)
        {
            
            helper.setCheckoutCancelled(true);
            
        }
        return "true";        
    }
    
    /**
     * This method is be used to pass User Confirmation to overwrite the file.
     *
     * @param fileName - user selected file
     */
    public void userConfirmedOverWrite(String fileName) {
        
        // Forwards the confirmation to the helper, so execute must already have built it.
        helper.userConfirmedOverWrite(fileName);
    }
    
    /**
     * This method is used to pass User Confirmation to delete the file.
     *
     * @param fileName - user selected file
     */
    public void userConfirmedFileDelete(String fileName) {
        
        // Forwards the delete confirmation to the helper built by execute.
        helper.userConfirmedFileDelete(fileName);
    }
    /**
     * Sets the attributes of the command content on the selected node
     * to build the checkout request packet.
     *
     * @param selectedXMLNodeFromJavascript the selected node
     * @return an IEFXmlNode object representing the request packet.
     */
    protected IEFXmlNode setAttributesOnCheckoutRequestPacket(IEFXmlNode selectedXMLNodeFromJavascript) throws DSCClientException{
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckoutCommandHdlr.createCheckoutRequestPacket]Creating Checkout Request Packet ...");
        
        IEFXmlNodeImpl  selectedFiles = new IEFXmlNodeImpl(1);
        selectedFiles.setName("command");
        
        IEFXmlNode selInfoNode = selectedXMLNodeFromJavascript;
        
        
        // A missing selection is reported with managed exception IEF0041200111.
        if (selInfoNode==null){
            String errVal = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0041200111");
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[CheckoutCommandHdlr.createCheckoutRequestPacket] Exception from checkout:"+errVal);
            DSCClientException.createManagedException("IEF0041200111",errVal,null);
            
        }
        
        
        IEFXmlNode commandContent= command.getCommandContent();
        
        String cname = commandContent.getAttribute("cname");
        String csever = commandContent.getAttribute("csever");
        String cse = commandContent.getAttribute("cse");
        String addn =commandContent.getAttribute("addn");
        String iid =commandContent.getAttribute("iid");
        Hashtable selectedNodeAttributes = selInfoNode.getAttributes();
        // The hook runs before the standard keys are put, so cname, csever, cse, iid and addn
        // overwrite any same-named values it adds.
        setExtendedAttributesOnCheckoutRequestPacket(commandContent,selectedNodeAttributes);
        selectedNodeAttributes.put("cname",cname);
        selectedNodeAttributes.put("csever",csever);
        selectedNodeAttributes.put("cse",cse);
        selectedNodeAttributes.put("iid",iid);
        if(addn!=null) {
            selectedNodeAttributes.put("addn",addn);
        }
        
        // Writes the merged table back so the returned node carries the standard attributes.
        selInfoNode.setAttributes(selectedNodeAttributes);
        
        
        
        Hashtable commandAttributes = commandContent.getAttributes();
        
        commandContent.setAttributes(commandAttributes);
        
        return selInfoNode;
        
    }
    /**
     * This method should be used to extend the selected XML attributes in the checkout request packet
     * @param command The command content of the checkout command
     * @param selectedNodeAttributes the attributes of the selected node which is going to be set on the request packet
     *
     **/
    protected void setExtendedAttributesOnCheckoutRequestPacket(IEFXmlNode command, Hashtable selectedNodeAttributes){
        
        
    }
    
    /**
     * Joins the integration name and the command name with "|"; for example, integration "A" and
     * command "checkout" give "A|checkout". The command field must already be set by execute.
     */
    public String getCommandDetails(String str) {
        return this.integrationName + "|" + command.getCommandName();
    }
}
