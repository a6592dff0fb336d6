/*
 * Forwards an attribute-information request to the server and wraps the server's XML answer in a
 * response for the client. execute stores the command in a field, and getAttributesInfo reads it
 * from there to send the command content with the arguments Command=handleAttributeInformation and
 * IntegrationName. createResult then builds a response element with an info child. On success it
 * copies the server reply's attributes and its cadobjectlist child; on a DSCClientException it
 * uses the command content's attributes and adds a reason instead.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles Attribute Information command from the user
 * 
 * 
 */
public class AttributeInfoCommandHdlr extends CommandHdlr {
    /** DSCCommand */
    private DSCCommand command = null;

    /**
     * Constructor
     * 
     * @param sEnovia
     *            String
     * @param clientContext
     *            DSCClientContext used to get access to global information.
     */
    public AttributeInfoCommandHdlr(String sEnovia, DSCClientContext clientContext) {
        super(sEnovia, clientContext);
    }

    /**
     * This method handles the attribute information command from DSCCommand from the user
     * @param command DSCCommand
     *            DSCCommand
     */
    public DSCCommandResult execute(DSCCommand command) {
        try {
            // getAttributesInfo reads the command from this field rather than taking it as a
            // parameter, so the field must be set before that call.
            this.command = command;

            // call the appropriate processor method to get the attribute
            // information
            commandResult = getAttributesInfo();

        } catch (Throwable e) {
            // Any Throwable, including an MCADException from the helper, is only logged here; this
            // branch builds no new result.
            String strMessage = "[AttributeInfoCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
            clientDebugLog.logError(strMessage);
            clientDebugLog.printStackTrace(e);
        }
        return commandResult;
    }

    /**
     * This method gets the Attributes Information for the selected object
     */
    private DSCCommandResult getAttributesInfo() throws MCADException {
        DSCCommandResult commandResult = null;
        IEFXmlNodeImpl cmdContent = null;

        IEFXmlNode responseMessage = null;
        // The command content is read outside the try so the catch below can still pass it to
        // createResult as the source of the response attributes.
        cmdContent = (IEFXmlNodeImpl) command.getCommandContent();
        try {
            
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[AttributeInfoCommandHdlr.getAttributesInfo] ....  " + command.getCommandContent());
            }
            Hashtable htArguments = new Hashtable();

            htArguments.put("Command", "handleAttributeInformation");
            htArguments.put("IntegrationName", command.getApplication());

            // The server reply is cast to IEFXmlNode; on success it is the node whose attributes
            // and cadobjectlist child make up the response.
            responseMessage = (IEFXmlNode) appletServletCommunicator.uploadObjectToServer(null, cmdContent, htArguments);

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[AttributeInfoCommandHdlr.getAttributesInfo]Raw response from the server is:" + responseMessage.getXmlString());
            }

            commandResult = createResult(true, "", responseMessage);

        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            // On a communication failure the original command content supplies the attributes, and
            // the exception message becomes the reason text.
            commandResult = createResult(false, e.getMessage(), cmdContent);
        }

        return commandResult;
    }

    /**
     * This method form the response message of this command as an XML String
     * 
     * @param flag
     *            boolean
     * @param msg
     *            String
     */
    private DSCCommandResult createResult(boolean flag, String msg, IEFXmlNode responseMessage) {
        int result = 1;
        IEFXmlNodeImpl xmlResponse = new IEFXmlNodeImpl(1);
        // Attributes come from whichever node was passed in, so the response echoes the server
        // reply on success and the request on failure, each with a result attribute of success or
        // failure added.
        Hashtable htResponse = responseMessage.getAttributes();
        if (flag) {
            htResponse.put("result", "success");
        } else {
            htResponse.put("result", "failure");
        }
        xmlResponse.setAttributes(htResponse);
        xmlResponse.setName("response");
        IEFXmlNodeImpl xmlInfo = new IEFXmlNodeImpl(1);
        xmlInfo.setName("info");
        xmlResponse.addNode(xmlInfo);
        // Failure gives result code 2, with info/reason holding the message in a child node.
        // Success keeps code 1 and places the reply's cadobjectlist node under info, giving
        // response(result=success)/info/cadobjectlist.
        if (!flag) {
            IEFXmlNodeImpl xmlReason = new IEFXmlNodeImpl(1);
            xmlReason.setName("reason");
            IEFXmlNodeImpl xmlString = new IEFXmlNodeImpl(8);
            xmlString.setContent(msg);
            xmlReason.addNode(xmlString);
            result = 2;
            xmlInfo.addNode(xmlReason);
        } else {
         xmlInfo.addNode(MCADXMLUtils.getChildNodeWithName(responseMessage, "cadobjectlist"));
        }

        String responseBuffer = xmlResponse.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[AttributeInfoCommandHdlr.createResult]Command Response : " + responseBuffer);
        }
        return (new DSCCommandResult(result, responseBuffer, false));

    }
}
