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

/**
 * This class provides functionality for 'prefilecheckin' command
 */

public class PreFileCheckinCommandHdlr extends CommandHdlr {

  /**
   * Initialize
   * 
   * @param integrationName
   *          name of the CAD system
   * @param clientContext
   *          the client context
   */

  public PreFileCheckinCommandHdlr(java.lang.String integrationName, DSCClientContext clientContext) {
    super(integrationName, clientContext);
  }

  /**
   * Executes prefilecheckin
   * 
   * @param command
   *          DSCCommand
   * 
   * @return DSCCommandResult
   */
  public DSCCommandResult execute(DSCCommand command) {

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[PreFileCheckinCommandHdlr.execute]........");
    }

    try {
      this.command = command;

      IEFXmlNode inputRoot = command.getCommandContent();

      IEFXmlNode checkinDetailsNode = MCADXMLUtils.getChildNodeWithName(inputRoot, "checkindetails");

      // Each lookup assumes the child node and its text child exist; a missing "filename" or
      // "checkindirectory" throws, and the catch below then answers a failure response.
      String fileName = checkinDetailsNode.getChildByName("filename").getFirstChild().getContent().trim();

      String checkinDirName = checkinDetailsNode.getChildByName("checkindirectory").getFirstChild().getContent().trim();
      // This key must match the one getFileDetailsForFileCheckin uses, or the lookup further down
      // returns null and the cast throws.
      String fullFileName = checkinDirName + clientContext.getFileSeparator() + fileName;

      // The modified name is added as a new "mxfilename" child while the original "filename" child
      // stays in place.
      String modifiedFileName = IEFCommandPreProcessor.getModifiedFileName(fileName, integrationName);

      // element node
      IEFXmlNodeImpl modifiedFileNameNode = new IEFXmlNodeImpl(1);
      modifiedFileNameNode.setName("mxfilename");

      // text node
      IEFXmlNodeImpl modifiedContentNode = new IEFXmlNodeImpl(4);
      modifiedContentNode.setContent(modifiedFileName);

      modifiedFileNameNode.addNode(modifiedContentNode);
      // These children are added to the request node itself, so the input command content is
      // changed before the response is built from it.
      checkinDetailsNode.addNode(modifiedFileNameNode);
      Hashtable fileDetailsHashtable = getFileDetailsForFileCheckin(inputRoot);

      // Element 1 of the file's details vector holds the business id; a file that is absent from
      // the table throws here.
      String busId = (String) ((Vector) fileDetailsHashtable.get(fullFileName)).elementAt(1);

      Hashtable ticketDetailsHashtable = new IEFEFCSClientHelper(integrationName, appletServletCommunicator,
          fileTransferHandler, clientContext).getSingleTicketForFCSCheckin(fileDetailsHashtable);

      IEFXmlNodeImpl busIdNode = new IEFXmlNodeImpl(1);
      busIdNode.setName("busid");

      IEFXmlNodeImpl busIdContentNode = new IEFXmlNodeImpl(4);
      busIdContentNode.setContent(busId);

      busIdNode.addNode(busIdContentNode);
      checkinDetailsNode.addNode(busIdNode);

      // The check-in details node, which now carries mxfilename and busid, is echoed back next to
      // the ticket node.
      commandResult = createSuccessResponse(checkinDetailsNode, getTicketResponse(ticketDetailsHashtable));

    } catch (Throwable throwable) {
      // A failure is logged and answered with a failure response for the command.
      String errorMessage = "[PreFileCheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
          + throwable.getMessage();
      clientDebugLog.logError(errorMessage);
      clientDebugLog.printStackTrace(throwable);
      commandResult = new DSCCommandResult(command, errorMessage, false);
    }

    return commandResult;
  }

  /**
   * Private method to compose the XML response for the Success response.
   * 
   * @param filesNode
   *          the check-in details node
   * @param tickets
   *          the ticket response node
   * @return DSCCommandResult which contains the XML response.
   */

  private DSCCommandResult createSuccessResponse(IEFXmlNode filesNode, IEFXmlNode tickets) {
    int status = 1;

    IEFXmlNodeImpl outputRoot = new IEFXmlNodeImpl(1);
    outputRoot.setName("response");

    // The request's own attribute table is reused, so the response root repeats the request
    // attributes and the "result" entry is written into that same table.
    Hashtable attrs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

    attrs.put("result", "success");
    outputRoot.setAttributes(attrs);

    IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
    infoNode.setName("info");
    infoNode.addNode(filesNode);
    infoNode.addNode(tickets);

    outputRoot.addNode(infoNode);

    String response = outputRoot.getXmlString();
    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[PreFileCheckinCommandHdlr.createResultActual]Response created for PingCommandHdlr:" + response);
    }

    // Status is always 1 here; failures are answered from execute's catch.
    return new DSCCommandResult(status, response, false);
  }
}
