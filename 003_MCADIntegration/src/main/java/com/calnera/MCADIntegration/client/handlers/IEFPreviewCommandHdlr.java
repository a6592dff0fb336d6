/*
 * Asks the server for preview data of the objects named in a command, downloads the preview images
 * to the user's thumbnail directory, and returns the server's reply as the response. execute adds
 * the image directory to the command, uploads it under the handlePreviewForObjects task, lets
 * downloadPreviewImages fetch the files named by the reply's previewticket child and strip that
 * child, then wraps what remains in a response/info envelope. Any failure becomes a localized
 * failure response, and the status ends as COMPLETE either way.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class IEFPreviewCommandHdlr extends CommandHdlr {

    public IEFPreviewCommandHdlr(String intgName, DSCClientContext clientContext) {
        super(intgName, clientContext);
    }

    public DSCCommandResult execute(DSCCommand command) {
        
        try{
            
            status = CommandHdlr.PROGRESS;
            this.command = command;
            
            IEFXmlNode commandNode =  this.command.getCommandContent();
            // The server receives the local thumbnail directory for the user through the imagedir
            // attribute of the command node.
            commandNode.setAttributeValue("imagedir",DSCClientUtil.getThumbnailDirectoryForUser(clientContext));
            
            Hashtable taskAttributes = new Hashtable();
            taskAttributes.put("Command", "handlePreviewForObjects");
            taskAttributes.put("IntegrationName",this.command.getApplication());
            
            Object previewResponse = appletServletCommunicator.uploadObjectToServer(null, commandNode, taskAttributes);
            
            downloadPreviewImages((IEFXmlNode)previewResponse);
            
            commandResult = createResult(previewResponse,true, "");
            
        } catch(Throwable t) {
            
                String msg = "[IEFPreviewCommandHdlr.execute]"+"CRITICAL ERROR: Error while executing the command. Error :"+t.getMessage();
                clientDebugLog.logDebug(msg);
                clientDebugLog.printStackTrace(t);
                
                String errorMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0182200287"), t);
                String errorCode = DSCClientException.getErrorCode("IEF0182200287", t);
                // The failure message and error code are derived from the caught Throwable, with
                // the IEF0182200287 resource text and code as the base.
                commandResult = createResult(errorMsg, false,errorCode);
        }
        
        status = CommandHdlr.COMPLETE;
        
        return commandResult;
    }
    
    /**
     * Only acts when the reply has a previewticket child; any Throwable from the download, not
     * just exceptions, is caught there. The ticket is deleted from the reply so it does not appear
     * in the response built from it.
     */
    public void downloadPreviewImages(IEFXmlNode previewResponseNode) throws Exception {
        IEFXmlNodeImpl previewTicketNode = (IEFXmlNodeImpl)previewResponseNode.getChildByName("previewticket");
        if(null != previewTicketNode) {
            try{
                DSCClientUtil.downloadPreviewFiles(clientContext, previewTicketNode,false, integrationName);
            } 
            catch(Throwable e) {
                DSCClientException.createManagedException("IEF0181200234", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0181200234"),null);
            }
            previewResponseNode.deleteChild(previewTicketNode);
        }
    }
    
    /**
     * Status 1 puts the server reply node under info; status 2 puts the message string in a reason
     * node. imagedir is dropped from the attributes so the response omits the local directory.
     */
    private DSCCommandResult createResult(Object obj,boolean success, String errorCode) {
        
        int status = 1;
        String cntData = null;
        
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
        if (attributes.containsKey("imagedir"))
            attributes.remove("imagedir");
        if (success == true)
            attributes.put("result", "success");
        else
            attributes.put("result", "failure");
        
        // An errorcode attribute is added only on failure and only for a non-empty code other than
        // "StateFailed".
        if (success == false && null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))
            attributes.put("errorcode", errorCode);
        
        responseNode.setAttributes(attributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        if(success == true)
            infoNode.addNode((IEFXmlNode)obj);
        else {
            status = 2;
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent((String) obj);
            infoNode.addNode(reasonNode);
        }

        responseNode.addNode(infoNode);
        cntData = responseNode.getXmlString();
        
        if(MCADAppletServletProtocol.DEBUG_BUILD) 
            clientDebugLog.logDebug("[IEFPreviewCommandHdlr.createResult]"+
            "Response created for Preview file download : "+cntData);
        
        return new DSCCommandResult(status,cntData,false);
    }
}
