/*
 * Prepares a single file for check-in before the transfer. execute reads the file name and
 * directory from the request's checkindetails node and adds the modified name as mxfilename. It
 * looks up the file's business id in the inherited check-in details table, asks
 * IEFEFCSClientHelper for one FCS check-in ticket, and adds the busid. createSuccessResponse then
 * returns the extended checkindetails node together with the ticket node under info. Any Throwable
 * yields a failure result that carries the error text.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.Vector;

public class PreFileCheckinCommandHdlr extends CommandHdlr
{
    public PreFileCheckinCommandHdlr(String integrationName,DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
    }

    public DSCCommandResult execute(DSCCommand command)
    {
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[PreFileCheckinCommandHdlr.execute]........");
        }
        try
        {
            this.command = command;

            IEFXmlNode content = command.getCommandContent();
            // A missing checkindetails, filename or checkindirectory node throws, and the catch
            // answers a failure response for the command.
            IEFXmlNode checkinDetailsNode = MCADXMLUtils.getChildNodeWithName(content, "checkindetails");
            IEFXmlNode fileNameNode = checkinDetailsNode.getChildByName("filename");
            IEFXmlNode folderPathNode = checkinDetailsNode.getChildByName("checkindirectory");

            // Both values are trimmed, because the joined path must equal a key in the check-in
            // details table exactly.
            String fileName = fileNameNode.getFirstChild().getContent().trim();
            String folderPath = folderPathNode.getFirstChild().getContent().trim();
            // With directory "C:\work", name "part.prt" and separator '\', the lookup key is
            // "C:\work\part.prt".
            String filePath = folderPath + clientContext.getFileSeparator() + fileName;

            // mxfilename is added before the lookups, so it is already on the node when a later
            // step throws.
            String modifiedName=IEFCommandPreProcessor.getModifiedFileName(fileName, integrationName);
            IEFXmlNodeImpl childNode1 = new IEFXmlNodeImpl(1);
            childNode1.setName("mxfilename");
            IEFXmlNodeImpl textNode1 = new IEFXmlNodeImpl(4);
            textNode1.setContent(modifiedName);
            childNode1.addNode(textNode1);
            checkinDetailsNode.addNode(childNode1);


           Hashtable fileDetailsForFileCheckin = getFileDetailsForFileCheckin(content);               // Get checkin file details
            
           // A path missing from the table leaves fileParams null, so the next line throws and the
           // catch reports it. Index 1 of the entry is read as the business id.
           Vector fileParams = (Vector)fileDetailsForFileCheckin.get(filePath);
           String busid = (String)fileParams.elementAt(1);

           IEFEFCSClientHelper efcsObj = new IEFEFCSClientHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
           // The ticket request is given the whole details table, not just this file's entry.
           Hashtable singleTicketForFCSCheckin = efcsObj.getSingleTicketForFCSCheckin(fileDetailsForFileCheckin);

           // construct busid node and add it to response
            IEFXmlNodeImpl childNodeBusId = new IEFXmlNodeImpl(1);
            childNodeBusId.setName("busid");

            IEFXmlNodeImpl textNodeBusId = new IEFXmlNodeImpl(4);
            textNodeBusId.setContent(busid);
            childNodeBusId.addNode(textNodeBusId);
            checkinDetailsNode.addNode(childNodeBusId);

            //construct response xml
            IEFXmlNode ticketResponse = getTicketResponse(singleTicketForFCSCheckin);
            commandResult = createSuccessResponse(checkinDetailsNode, ticketResponse);
        }
        catch (Throwable ex)
        {
            String errMsg = "[PreFileCheckinCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :" + ex.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(ex);
            // The failure result is built from the command and the error text, not from response
            // XML.
            commandResult = new DSCCommandResult(command, errMsg, false);
        }
        return commandResult;
    }

    private DSCCommandResult createSuccessResponse(IEFXmlNode checkinDetailsNode, IEFXmlNode ticketResponse){
        int resultBit = 1;
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");
        // The reply copies the request's attributes, always sets result to success, and returns
        // status 1.
        Hashtable responseAttributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        responseAttributes.put("result", "success");
        rootNode.setAttributes(responseAttributes);
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        infoNode.addNode(checkinDetailsNode);
        infoNode.addNode(ticketResponse);
        rootNode.addNode(infoNode);
        String responseString = rootNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[PreFileCheckinCommandHdlr.createResultActual]" + "Response created for PingCommandHdlr:" + responseString);
        }
        return (new DSCCommandResult(resultBit, responseString, false));
    }
}
