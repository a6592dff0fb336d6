/*
 * Creates a baseline on the server, first checking whether the requested name already exists when
 * the request forbids overwriting. execute caches the command in the inherited command field and
 * reads its baseline child. With overwrite="false" it sends a checkBaselineNameExist request and
 * stops with a failure response when the server answers Exist. Otherwise it sends
 * createBaselineCommand and builds a success response, or a failure response if the server call
 * throws DSCClientException. The three response builders share one layout: the command content's
 * attributes plus a result attribute on a response element, with info/reason beneath it. Each
 * builder also sets the inherited status to BASELINE_SELECTED.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles the create baseline command
 * 
 * 
 */
public class BaselineCommandHandler extends CommandHdlr {

    /**
     * Status codes 0 to 3 for the baseline flow; the response builders below store
     * BASELINE_SELECTED in the inherited status field.
     */
    protected final int BASELINE_STARTED                = 0;
    protected final int WAITING_FOR_NEWBASELINENAME     = 1;
    protected final int OVERWRITE_BASELINE              = 2;
    protected final int BASELINE_SELECTED               = 3;
    protected int       checkinOperationStatus          = BASELINE_STARTED;


    /**
     * Constructor
     * 
     * @param ServiceName String
     * @param clientContext DSCClientContext used to get access to global
     *            information.
     */
    public BaselineCommandHandler(String ServiceName,
            DSCClientContext clientContext) {

        super(ServiceName, clientContext);
    }

    /**
     * This method handles the CreateBaseline
     */
    public DSCCommandResult execute(DSCCommand dscCommand) {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("BaselineCommandHandler.execute() started...");
        }

        DSCCommandResult result = null;

        // cache the command that fired the state
        this.command = dscCommand;

        try {
            // the baseline name is only checked when overwriting is not allowed
            boolean checkBaselineName = false;
          
            IEFXmlNode commandContent = command.getCommandContent();
            // A missing baseline child leaves checkBaselineName false, so the request goes
            // straight to creation.
            IEFXmlNodeImpl baseline = (IEFXmlNodeImpl) commandContent.getChildByName("baseline");
          
            if(baseline != null) {
                String shouldOverwrite = baseline.getAttribute("overwrite");
                // The match is exact and case-sensitive: overwrite="false" triggers the name
                // check, while a missing attribute, "true" or "False" skips it.
                if("false".equals(shouldOverwrite)) {
                    checkBaselineName = true;
                }
            }
            
            if(checkBaselineName) {
                Hashtable htArguments1 = new Hashtable();
                htArguments1.put("Command","checkBaselineNameExist");
                htArguments1.put("IntegrationName", command.getApplication());
                // The existence check sends the instance ID under the key iid, while the create
                // request below sends the same ID as TransactionUID.
                htArguments1.put("iid", command.getInstanceID());
                
                // Both server calls use the pinging upload variant with false as the last argument
                // and treat the reply as a String.
                String responseVal    = (String) appletServletCommunicator.uploadObjectToServerWithPinging(
                                                                null,
                                                                command.getCommandContent(),
                                                                htArguments1, false);
                
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("BaselineCommandHandler.execute() message = " + responseVal);
                }
                
                // Only a reply equal to Exist, ignoring case, ends the command early. Any other
                // reply, including null, falls through to the create request, so the check and the
                // creation are two separate server round trips.
                if(responseVal != null && "Exist".equalsIgnoreCase(responseVal)) {
                    result = handleExistsResponse(responseVal);
                    return result;
                }
            }
            
            Hashtable htArguments = new Hashtable();
            htArguments.put("Command","createBaselineCommand");
            htArguments.put("IntegrationName", command.getApplication());
            htArguments.put("TransactionUID", command.getInstanceID());
            
            // getting the response message from the server
            String responseVal    = (String) appletServletCommunicator.uploadObjectToServerWithPinging(
                                                                    null,
                                                                    command.getCommandContent(), 
                                                                    htArguments, false);            
            
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("BaselineCommandHandler.execute() message = " + responseVal);
            }
            
            // processing the response message
            result = handleSuccessResponse(responseVal);
        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            // StateFailed is the fallback code; handleFailedResponse leaves the errorcode
            // attribute off for it.
            String errorCode = DSCClientException.getErrorCode("StateFailed", e);
            result = handleFailedResponse(e.getMessage(), errorCode);
        }
        return result;
    }

    /**
     * This method is to handle the when baseline is exists.
     * @param bldName String
     * @return DSCCommandResult
     */
    private DSCCommandResult handleExistsResponse(String bldName) {

        DSCCommandResult result = null;
        try {

            status = BASELINE_SELECTED;

            if (MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logError("[BaselineCommandHandler.handleExistsResponse] failure :" + bldName);
            }

            IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
            xmlResponse.setName("response");

            // get the command content
            IEFXmlNode responseMsg = command.getCommandContent();
            // The command content's attribute table is the base of the response, with
            // result=failure and a fixed error code added.
            Hashtable htResponse = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
            htResponse.put("result", "failure");
            htResponse.put("errorcode", "IEF0141200203");

            xmlResponse.setAttributes(htResponse);

            IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
            xmlInfo.setName("info");

            // This method is reached only when execute found a non-null baseline child, so
            // baseLine here is not null. Its name attribute prefixes the localized already-exists
            // message.
            IEFXmlNodeImpl baseLine    = (IEFXmlNodeImpl) responseMsg.getChildByName("baseline");
            IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
            xmlReason.setName("reason");
            xmlReason.setContent(baseLine.getAttribute("name")+" "+clientResourceBundle.getString("mcadIntegration.Applet.Message.BaselineNameAlreadyExist")); 

            xmlInfo.addNode(xmlReason);

            xmlResponse.addNode(xmlInfo);

            String buffer = xmlResponse.getXmlString();

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[BaselineCommandHandler.handleExistsResponse]Response to Baseline command:" + buffer);
            }

            // This is the only response in this handler created with true as the third argument.
            result = new DSCCommandResult(
                                            DSCCommandResult.FAILURE, 
                                            buffer, 
                                            true);
            return result;

        } catch (Exception e) {
            clientDebugLog.logError(e.getMessage());
            clientDebugLog.printStackTrace(e);
        }
        return result;

    }

    /**
     * This method is to handle the when baseline is created successfully.
     * @param bldName String
     * @return DSCCommandResult
     */
    private DSCCommandResult handleSuccessResponse(String bldName) {

        DSCCommandResult result = null;
        try {

            status = BASELINE_SELECTED;

            if (MCADAppletServletProtocol.DEBUG_BUILD){
                clientDebugLog.logError("[BaselineCommandHandler.handleSuccessResponse] Success :" + bldName);
            }

            IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
            xmlResponse.setName("response");


            // get the command content
            Hashtable htResponse = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
            htResponse.put("result", "success");

            xmlResponse.setAttributes(htResponse);

            IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
            xmlInfo.setName("info");

            IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
            xmlReason.setName("reason");
            // bldName holds the server's reply text as passed in by execute, which becomes the
            // reason content.
            xmlReason.setContent(bldName); 

            xmlInfo.addNode(xmlReason);

            xmlResponse.addNode(xmlInfo);

            String buffer = xmlResponse.getXmlString();

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[BaselineCommandHandler.handleSuccessResponse]Response to Baseline command:" + buffer);
            }

            result = new DSCCommandResult(
                                            DSCCommandResult.SUCCESS, 
                                            buffer, 
                                            false);
            return result;

        } catch (Exception e) {
            clientDebugLog.logError(e.getMessage());
            clientDebugLog.printStackTrace(e);
        }
        return result;

    }

    /**
     * This method is to handle the when baseline is failed to create.
     * @param bldName String
     * @return DSCCommandResult
     */
    private DSCCommandResult handleFailedResponse(String bldName, String errorCode) {

        DSCCommandResult result = null;
        try {

            status = BASELINE_SELECTED;
            clientDebugLog.logError("[BaselineCommandHandler.handleFailedResponse] Error :" + bldName);

            // keep only the message part before the first '|'
            if (bldName.contains("|")) {
                bldName = bldName.split("\\|")[0];
            }

            IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
            xmlResponse.setName("response");

            // get the command content
            Hashtable htResponse = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
            htResponse.put("result", "failure");
            // An errorcode attribute is added only for a specific code; null, empty or the
            // StateFailed fallback leave it out.
            if (null != errorCode && !errorCode.equals("")
                    && !errorCode.equals("StateFailed")) {
                htResponse.put("errorcode", errorCode);
            }

            xmlResponse.setAttributes(htResponse);

            IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
            xmlInfo.setName("info");

            IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
            xmlReason.setName("reason");
            xmlReason.setContent(bldName); 

            xmlInfo.addNode(xmlReason);

            xmlResponse.addNode(xmlInfo);

            String buffer = xmlResponse.getXmlString();

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[BaselineCommandHandler.handleFailedResponse]Response to Baseline command:" + buffer);
            }

            // This failure result takes false as the third argument, unlike the already-exists
            // response.
            result = new DSCCommandResult(
                                            DSCCommandResult.FAILURE, 
                                            buffer, 
                                            false);
            return result;

        } catch (Exception e) {
            clientDebugLog.logError(e.getMessage());
            clientDebugLog.printStackTrace(e);
        }
        return result;

    }
}
