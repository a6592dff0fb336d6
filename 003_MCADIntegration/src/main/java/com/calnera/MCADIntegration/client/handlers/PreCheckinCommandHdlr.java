/*
 * Runs the ticket step of a silent checkin: it asks the file server side for one checkin ticket
 * and returns it to the caller. execute hex-encodes any checkin comment, stores the command,
 * creates the FCS client helper, parses the cad object list, gathers per-file details, requests
 * the ticket for them and wraps the ticket response in a success reply. parseInputData here
 * replaces the parent's version, recording shared directories and defaulting the selected flag.
 * Any throwable becomes a failure reply built by handleFailedCheckinResponse, so execute always
 * returns a result.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class handles the ticket creation phase of the silent checkin flow
 */

public class PreCheckinCommandHdlr extends CheckinExCommandHdlr {

	/**
	 * Marks the handler as silent and disables the progress bar on the servlet communicator and,
	 * when present, on the file transfer handler.
	 */
	public PreCheckinCommandHdlr(String name, DSCClientContext clientContext) {
		super(name, clientContext);
		this.isSilentCheckin = true;
		this.appletServletCommunicator.setProgressBarDisabled(true);
		if (null != fileTransferHandler) {
			fileTransferHandler.setProgressBarDisabled(true);
		}
	}

    /**
     * This method requests the FCS checkin ticket for the silent checkin
     */
    public DSCCommandResult execute(DSCCommand command) {


            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[PreCheckinCommandHdlr.execute]  CheckinEx Command received  ");
            }

        try {
            performanceLog.log("CHECKIN_TICKET_CREATION_START");
            IEFXmlNode commandContent = command.getCommandContent();
            //Empty checkin comments should be preserved
            String sCheckInComment = commandContent.getAttribute("checkincomment");
            // The check is for null only, so an empty comment is still replaced by its hexEncode
            // form.
            if (sCheckInComment != null) {
                commandContent.setAttributeValue("checkincomment", this.hexEncode(sCheckInComment));
            }

            // Both response builders read attributes from the stored command, so it is set before
            // the helper and parsing steps.
            this.command = command;
            fcsClientHelper = new IEFEFCSClientHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
            // Fills sharedFilePaths and the default selected flags before the details table is
            // built from the same content.
            parseInputData(command.getCommandContent());
            Hashtable table = getFileNameWithPathObjectDetails(command.getCommandContent());
            Hashtable ticketTable = fcsClientHelper.getSingleTicketForFCSCheckin(table);
            // The helper's ticket table is turned into a node by getTicketResponse, and
            // createSuccessResponse places that node under info.
            IEFXmlNode ticketResponseNode = getTicketResponse(ticketTable);
            commandResult = createSuccessResponse(ticketResponseNode);
            performanceLog.log("CHECKIN_TICKET_CREATION_END");

        } catch (Throwable th) {
            String errorMsg = th.getMessage();
            String genericErrorMsgForServer = "[PreCheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + th.getMessage();
            clientDebugLog.logError(genericErrorMsgForServer);
            clientDebugLog.printStackTrace(th);
            // An empty error code is passed, so the failure reply carries no errorcode attribute.
            commandResult =  handleFailedCheckinResponse(errorMsg,"");
        }
        clientDebugLog.logDebug("[PreCheckinCommandHdlr.execute] commandResult response: " + commandResult.getResponse() + " status: " + commandResult.getStatus());
        return commandResult;

    }

    /**
     * Rebuilds sharedFilePaths on each call, mapping a cad object's filename to its
     * shared_dirname. A shared_dirname that is null, empty or the text "null" in any case, such as
     * "NULL", is not recorded, and a later object with the same filename replaces the earlier
     * entry. Objects without a selected attribute are given selected="true"; existing values,
     * "false" included, are left as they are.
     */
    protected void parseInputData(IEFXmlNode commandContent) {
        IEFXmlNode cadobjectlist = commandContent.getChildByName("cadobjectlist");
        Enumeration cadobjs = cadobjectlist.getChildrenByName("cadobject");
        sharedFilePaths = new Hashtable();

        while(cadobjs.hasMoreElements()){
            IEFXmlNode cadobject = (IEFXmlNode)cadobjs.nextElement();
            String selected = cadobject.getAttribute("selected");  
            String filename = cadobject.getAttribute("filename");
            String shared_dirname = cadobject.getAttribute("shared_dirname");
            if(shared_dirname!=null && !"null".equalsIgnoreCase(shared_dirname)
                    && shared_dirname.length()!=0)
                sharedFilePaths.put(filename, shared_dirname);
            if(selected == null){
            	cadobject.setAttributeValue("selected", "true");
            }
        }
    }
    
    
    /**
     * Returns status 1 with the request's attributes plus result="success" and an info child
     * wrapping dataNode. The local status hides the field, which this method leaves unchanged.
     */
    private DSCCommandResult createSuccessResponse(IEFXmlNode dataNode )  {
        int status = 1;
        IEFXmlNodeImpl responseNode =  new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        attrs.put( "result", "success" );
        responseNode.setAttributes( attrs );
        
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl (1);
        infoNode.setName("info");
        infoNode.addNode(dataNode);
        
        responseNode.addNode( infoNode);
        String strResult = responseNode.getXmlString();

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[PreCheckinCommandHdlr.createResultActual]Response created for PreCheckinCommandHdlr:" + strResult);

        return new DSCCommandResult(status, strResult, false);
    }
    
	/**
	 * Adds errorcode only when the code is non-null, non-empty and not "StateFailed", so "" and
	 * "StateFailed" both add nothing. It sets the handler status to COMPLETE and returns a FAILURE
	 * result whose info node holds the message as reason text.
	 */
	protected DSCCommandResult handleFailedCheckinResponse(String errorMsg, String errorCode){
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckinExCommandHdlr.handleFailedCheckinResponse] ...");

		IEFXmlNodeImpl responseNode =  new IEFXmlNodeImpl(1);
		responseNode.setName("response");
        Hashtable attrs = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        attrs.put( "result", "failure" );
        if( null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
            attrs.put("errorcode", errorCode);
        }
        responseNode.setAttributes( attrs );
        
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl (1);
        infoNode.setName("info");
        IEFXmlNodeImpl node = new IEFXmlNodeImpl (1);
        node.setName("reason");
        node.setContent(errorMsg);
        infoNode.addNode(node);
        responseNode.addNode( infoNode);
        String strResult = responseNode.getXmlString();
		status=CommandHdlr.COMPLETE;
		DSCCommandResult commandResult= new DSCCommandResult(DSCCommandResult.FAILURE, strResult, false) ;
		return commandResult; 
	}
}
