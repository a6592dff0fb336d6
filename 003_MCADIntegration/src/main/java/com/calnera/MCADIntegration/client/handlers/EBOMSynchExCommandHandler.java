/*
 * Runs an EBOM synchronization for one CAD object on the server and turns the outcome into an XML
 * command response. execute finds the object's bus id, looking it up with a server query when the
 * command lacks one. It passes that id with the integration name to EBOMSynchHelper.doEBOM and
 * parses the reply's success flag and message. createResult builds the success or failure response
 * from the command's own attributes, and any Throwable becomes a failure carrying its message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.EBOMSynchHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class executes on the client side and has the EBOM synchronization
 * performed at the server side.
 */

public class EBOMSynchExCommandHandler extends CommandHdlr {

    /**
     * Created in the constructor and used by every execute call.
     */
    EBOMSynchHelper helper = null;

    public EBOMSynchExCommandHandler(String commandName,
            DSCClientContext clientContext) throws Exception {
        super(commandName, clientContext);
        helper = new EBOMSynchHelper(commandName, appletServletCommunicator,
                clientContext);
    }

    public DSCCommandResult execute(DSCCommand command) {

        try {
            this.command = command;
            Hashtable commandAttributes = new Hashtable();
			// Reads the cadobject child of cadobjectlist; its busid is used directly when present.
			IEFXmlNode cadObjListNode = command.getCommandContent()
					.getChildByName("cadobjectlist").getChildByName("cadobject");
			String type = cadObjListNode.getAttribute("mx_type");
			String name = cadObjListNode.getAttribute("name");
			String revision = cadObjListNode.getAttribute("revision");
			String busId = cadObjListNode.getAttribute("busid");
			// Without a busid the id is looked up on the server from type, name and revision. A
			// reply starting with "false|" passes the text after those six characters to
			// createException, so "false|No object" gives "No object"; any other reply is taken as
			// the id.
			if((busId==null)||(busId.length()<=0)){
				String govCommand="print bus '"+type+"'"+"'"+name+"'"+"'"+revision+"' select id dump";
				String busIdResult = executeMQLCommandAtServer(govCommand);
				if(busIdResult.startsWith("false|")){					
					DSCClientException.createException(busIdResult.substring(6), null);
				}		
				else{
					busId = busIdResult;
				}
			}            
			commandAttributes.put("busId",busId);          
			commandAttributes.put("IntegrationName",
                    command.getApplication());
            // doEBOM replies with tokens separated by '|': the first is parsed as a boolean (true
            // only for "true" ignoring case), the second is skipped and the third is the message,
            // so "true|x|Done" gives success with "Done".
            String msg = helper.doEBOM(commandAttributes);
            boolean updationResult = false;
            String msgToSend = "";
            // StringTokenizer drops empty tokens, so "true||Done" yields only two tokens, "Done"
            // is skipped as the second and the message stays empty.
            StringTokenizer st = new StringTokenizer(msg, "|");
            if (st.hasMoreTokens())
            	updationResult = Boolean.parseBoolean( st.nextToken());// updation result
            if (st.hasMoreTokens())
                st.nextToken();// second token is not used
            if (st.hasMoreTokens())
                msgToSend = st.nextToken(); // Output Message

            if (updationResult) {

                commandResult = createResult(true, msgToSend);
            } else {

                commandResult = createResult(false, msgToSend);
            }

        } catch (Throwable t) {
            // The throwable's message, which may be null, becomes the failure reason.
            commandResult = createResult(false, t.getMessage());	
           
            String msg = "[EBOMSynchExCommandHandler.execute]CRITICAL ERROR: Error while executing the command. Error :"
                    + t.getMessage();
            clientDebugLog.logError(msg);
            clientDebugLog.printStackTrace(t);
        }

        return commandResult;
    }

    /**
     * Copies the command's attributes into the response with result success or failure. A failure
     * wraps the message node in a reason element and gives result type 2; a success puts the
     * message node directly under info with type 1.
     */
    protected DSCCommandResult createResult(boolean flag, String message) {
        int type = 1;
        IEFXmlNodeImpl response = new IEFXmlNodeImpl(
                1);
        response.setName("response");
        // Relies on execute having set command before any result is built.
        Hashtable attrs = ((IEFXmlNodeImpl) command.getCommandContent())
                .getAttributes();
        if (flag) {
            attrs.put("result",
                    "success");
        } else {
            attrs.put("result",
                    "failure");
        }
        response.setAttributes(attrs);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(
                1);
        infoNode.setName("info");

        if (!flag) {
            IEFXmlNodeImpl reason = new IEFXmlNodeImpl(
                    1);
            reason.setName("reason");

            IEFXmlNodeImpl reasonContent = new IEFXmlNodeImpl(
                    8);
            reasonContent.setContent(message);

            reason.addNode(reasonContent);
            infoNode.addNode(reason);
            type = 2;
        } else {
            IEFXmlNodeImpl reasonContent = new IEFXmlNodeImpl(
                    8);
            reasonContent.setContent(message);
            infoNode.addNode(reasonContent);
        }

        response.addNode(infoNode);

        String responseString = response.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog
                    .logDebug("[EBOMSynchExCommandHandler.createResult]Response created :"
                            + responseString);

        return new DSCCommandResult(type, responseString, false);
    }

}
