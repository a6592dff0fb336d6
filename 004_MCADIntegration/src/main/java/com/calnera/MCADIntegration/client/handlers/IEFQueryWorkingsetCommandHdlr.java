/*
 * Sends a query-workingset command to the server, tagged with the integration name and instance
 * id. The transfer uses zip when the LCO enables it for the application. The returned node is
 * wrapped in a <response> XML result. execute stores the command before any server call because
 * createResult reads the command's attributes. An upload exception or a null reply both give a
 * failure tagged IEF0101200098. Only the exception case adds detail from the exception to the
 * message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class IEFQueryWorkingsetCommandHdlr extends CommandHdlr {

    /**
     * Set at the start of execute. createResult depends on it, including on the error path.
     */
    private DSCCommand command = null;

    // Constructor
    public IEFQueryWorkingsetCommandHdlr() {
    
    }

    /**
     * To Constructor
     *
     * @param sIntegrationName
     *            - Integration Name
     * @param appClient
     *            - Applet Client
     */
	public IEFQueryWorkingsetCommandHdlr(String sIntegrationName, DSCClientContext appClient) {
		super(sIntegrationName, appClient);
	}

    /**
     * Called by CommandSequenceExecutor
     *
     * @param command
     *            - DSCCommand
     * @return DSCCommandResult - return DSCCommandResult
     * @exception none
     */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
        DSCCommandResult dscCommandResult = null;
        IEFXmlNodeImpl wsQueryResult = null;
		try {
            // Assigned first inside the try, so the catch can still build a response from the
            // command's attributes.
            this.command = command;

            IEFXmlNode commandContent = command.getCommandContent();
			String application = command.getApplication();
            // The LCO's zip flag for this application is passed as the last argument of the upload
            // call.
            boolean isUseZip = clientContext.getLCO().isUseZipInFileOperationsFlagOn(application);

			Hashtable setupProps = new Hashtable();
			setupProps.put("Command", "handleQueryWorkingsetCommand");
			setupProps.put("IntegrationName", application);
			// The command's instance id is sent under the key "iid".
			setupProps.put("iid", command.getInstanceID());

            // The following call shall be a blocking wait
            wsQueryResult =  (IEFXmlNodeImpl) appletServletCommunicator.uploadObjectToServerWithPinging(null, 
            		commandContent, setupProps, isUseZip);
        } catch (Exception e) {
			String message = "[IEFQueryWorkingsetCommandHdlr.execute]"
					+ " Query Workingset failed. Error : " + e.getMessage();

			// logging error message on console
			clientDebugLog.logError(message);
			clientDebugLog.printStackTrace(e);

            String errMsg = DSCClientException.getErrorMessage(
            		clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0101200098"),
            		e);
            
            // Passing null as the query result is harmless here, because createResult's failure
            // branch never reads it.
            dscCommandResult = createResult(DSCClientException.getErrorCode("IEF0101200098", e), errMsg, null);

            return dscCommandResult;
        }

        // A null reply is a failure that uses the bundle message alone, with no exception detail.
        if (wsQueryResult == null) {
        	// The workspace query has not returned a valid result
        	dscCommandResult = createResult("IEF0101200098",
        			clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0101200098"),
        			null);
        } else {
        	// errorMessage is null here, and the success branch does not read it.
        	dscCommandResult = createResult("StateSuccessful", null, wsQueryResult);
        }

        return dscCommandResult;
    }
	
    /**
     * "StateSuccessful", compared ignoring case, gives result="success" and result 1. The exact
     * code "StateFailed" gives a failure with no errorcode attribute. Any other code gives a
     * failure with errorcode set to that code and result 2.
     */
    private DSCCommandResult createResult(String code, String errorMessage,
            IEFXmlNodeImpl wsQueryResult) {
        int result = 1;

        IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
        response.setName("response");

        Hashtable<String, String> htAttributes = ((IEFXmlNodeImpl) command
                .getCommandContent()).getAttributes();

        if (code.equalsIgnoreCase("StateSuccessful")
        ) {
            htAttributes.put("result", "success");
        } else {
            htAttributes.put("result", "failure");
            if (!code.equals("StateFailed")) {
                htAttributes.put("errorcode", code);
            }
        }

        response.setAttributes(htAttributes);

        IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
        info.setName("info");

        if (!code.equalsIgnoreCase("StateSuccessful")) {
            // node to store the actual reason of the failure
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            IEFXmlNodeImpl reasonContentNode = new IEFXmlNodeImpl(8);
            reasonContentNode.setContent(errorMessage);
            reasonNode.addNode(reasonContentNode);
            info.addNode(reasonNode);
            result = 2;
        } else {
            // The server's query result node is placed under <info> unchanged.
            info.addNode(wsQueryResult);
        }
        response.addNode(info);

        // getting the response document in String form.
        String sResponse = response.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog
                    .logDebug("[IEFQueryWorkingsetCommandHdlr.createResult]"
                            + "Response created : " + sResponse);
        }

        DSCCommandResult commandResult = new DSCCommandResult(result, sResponse,
                false);
        return commandResult;
    }

    /**
     * Returns an empty string for any method name and arguments, after calling
     * MCADException.createException with a not-implemented message.
     */
    public String callMethod(String methodName, String args) throws MCADException {
        MCADException.createException("[IEFQueryWorkingsetCommandHdlr.callMethod] "
                                    + "CRITICAL ERROR : "
                                    + "callMethod NOT implemented for QueryWorkingset Command", null);
        
        return "";
    }
}
