package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class represents the command handler which handles the
 * ModifiedStatusCommand. The integration passes the command on to
 * MATRIX using the servlet interface.
 */

public class IEFModifiedStatusCommandHdlr extends CommandHdlr {

    /**
     * Constructor
     * 
     * @param sName
     *            name of the command
     * @param clientContext
     *            Object contining DSC Client related Information
     */

    public IEFModifiedStatusCommandHdlr(String sName,
            DSCClientContext clientContext) {
        super(sName, clientContext);
    }

    /**
     * Computes the hashcodes of the files, sends the modified status request
     * to the server and builds the response packet.
     * 
     * @param command
     *            command object
     * 
     * @return result of the command execution
     */

    @Override
    public DSCCommandResult execute(DSCCommand command) {
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFModifiedStatusCommandHdlr.execute]"
                    + "Inside execute method");
        }

        IEFXmlNode iefPacket = command.getCommandContent();
        try {
            Hashtable args = new Hashtable();
            args.put("Command", "handleFileModifiedStatusCommand");
            args.put("IntegrationName", integrationName);

            // Calculating hashcode for the files checked out for
            // edit and updating the packet. This needs to be send fro
            // comparison for the files to determine whether the files
            // were actually changed or not.
            DSCClientHashCodeUtil hashcodeUtil = new DSCClientHashCodeUtil(
                    clientContext);
            // The hashcodes must be in the packet before the upload, because the server compares
            // them to decide whether the files changed.
            hashcodeUtil.generateHashCodeForFiles(iefPacket, integrationName,
                    false);

            IEFXmlNode xmlResponse = (IEFXmlNode) appletServletCommunicator
                    .uploadObjectToServer(null, iefPacket, args);

            // If the upload returns null, reading its attributes in createResult throws. The catch
            // below then answers with the request packet.
            commandResult = createResult(true, "", xmlResponse);
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[IEFModifiedStatusCommandHdlr.execute]"
                        + "Command has been executed successfully");
            }

        }

        catch (Throwable thr) {
            String strError = "[IEFModifiedStatusCommandHdlr.execute]"
                    + "CRITICAL ERROR: Error while executing the command."
                    + " Error :" + thr.getMessage();
            clientDebugLog.logError(strError);
            clientDebugLog.printStackTrace(thr);
            // There is no server reply on this path, so the request packet stands in as the source
            // of the response attributes.
            commandResult = createResult(false, thr.getMessage(), iefPacket);
        }

        return commandResult;
    }

    private DSCCommandResult createResult(boolean success, String consolemsg,
            IEFXmlNode xmlResponse) {

        int iStatus = 1;
        IEFXmlNodeImpl resultContent = new IEFXmlNodeImpl(1);
        // Every attribute of the given packet is echoed back on the response node, with "result"
        // added to them.
        Hashtable attrList = xmlResponse.getAttributes();

        if (success) {
            attrList.put("result", "success");
        } else {
            attrList.put("result", "failure");
        }
        resultContent.setAttributes(attrList);

        resultContent.setName("response");

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        resultContent.addNode(infoNode);

        if (!success) {
            IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");
            IEFXmlNodeImpl reasonText = new IEFXmlNodeImpl(8);
            reasonText.setContent(consolemsg);
            reason.addNode(reasonText);
            iStatus = 2;

            infoNode.addNode(reason);
        }

        else
            infoNode.addNode(MCADXMLUtils.getChildNodeWithName(xmlResponse,
                    "cadobjectlist"));

        String strContent = resultContent.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFModifiedStatusCommandHdlr.createResult]"
                    + "Command Response : " + strContent);
        }

        return new DSCCommandResult(iStatus, strContent, false);

    }

}
