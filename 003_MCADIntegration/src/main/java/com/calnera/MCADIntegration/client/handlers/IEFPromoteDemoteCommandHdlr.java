/*
 * Sends a promote or demote command to the server and reports, per object, which transitions
 * succeeded. execute derives the event name from cname, uploads the command under the
 * handlePromoteDemoteCommand task, appends the server reply to the command's first child, and
 * passes that node to createResult. createResult reads the success and failure lists under the
 * reply's cadobjectlist, sets the result attribute from them, and attaches a localized Success or
 * Failed message keyed by the event name. A Throwable instead produces a failed response carrying
 * its message as the reason.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class IEFPromoteDemoteCommandHdlr extends CommandHdlr {
    private String event;
    private DSCClientResourceBundle clientResourceBundle ;
    public IEFPromoteDemoteCommandHdlr(String intgName, DSCClientContext clientContext) {
        super(intgName,clientContext);
        // The handler keeps its own copy of the context's resource bundle, used for the message
        // lookups in createResult.
        clientResourceBundle  = clientContext.getResourcebundle();
    }

    public DSCCommandResult execute(DSCCommand command){
        
        if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPromoteDemoteCommandHdlr.execute]"+
        								"Inside execute method");
        
        DSCClientServerCommunicator communicator = null;
        IEFXmlNode resultNode =  null;
        IEFXmlNode commandNode = command.getCommandContent();
        Hashtable attributes = new Hashtable ();
        
        try {
            communicator = new DSCClientServerCommunicator(clientContext);
            Hashtable taskAttributes = new Hashtable ();
            taskAttributes.put("Command", "handlePromoteDemoteCommand");
            taskAttributes.put("IntegrationName",integrationName);
            event = commandNode.getAttribute("cname");
            // Capitalizes cname to build message keys, e.g. "promote" becomes "Promote", giving
            // keys ending "PromoteSuccess" and "PromoteFailed".
            event = Character.toUpperCase(event.charAt(0)) + event.substring(1);
            // The command's attributes are taken before the upload, so the catch block can still
            // build a response carrying them.
            attributes = commandNode.getAttributes();

            resultNode = (IEFXmlNode)communicator.uploadObjectToServer(null, commandNode, taskAttributes);

            // The reply is attached under the command's first child, which is where createResult
            // looks for the cadobjectlist node.
            commandNode = commandNode.getFirstChild();
            
            commandNode.addNode(resultNode);

            commandResult = createResult(false,"", commandNode,attributes, null);    
            
            if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFPromoteDemoteCommandHdlr.execute]"+
            								"Command has been executed successfully");

        }catch(Throwable t){
            String msg = "[IEFPromoteDemoteCommandHdlr.execute]"+"CRITICAL ERROR: Error while executing the command. Error :"+t.getMessage();
            clientDebugLog.logError(msg);
            clientDebugLog.printStackTrace(t);

            String errorCode = DSCClientException.getErrorCode("StateFailed", t);
            commandResult = createResult(true,t.getMessage(), commandNode,attributes,errorCode);
        }

        return commandResult;
    }

    /**
     * The result attribute is "success" only when a failurelist exists and is empty and the
     * successlist is not an empty node. An empty failurelist with a non-empty successlist
     * succeeds; an empty failurelist with an empty successlist, or no failurelist, fails. The
     * errcode and Failed message also follow the failure flag, so with failure=true they report
     * failure even if the lists alone would give success.
     */
    private DSCCommandResult createResult(boolean failure, String strMessage, IEFXmlNode xmlNode, Hashtable attributes, String errorCode){
        
        int  errcode = 1;

        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        boolean success = false;
        IEFXmlNode tempNode = MCADXMLUtils.getChildNodeWithName(xmlNode, "cadobjectlist");

        IEFXmlNode failureListNode = MCADXMLUtils.getChildNodeWithName(tempNode, "failurelist");
        IEFXmlNode successListNode =  MCADXMLUtils.getChildNodeWithName(tempNode, "successlist");

        if (failureListNode!= null && failureListNode.getChildCount() == 0)
            success = true;

        if (successListNode != null && successListNode.getChildCount() == 0)
            success = false;

        if (success == true)
            attributes.put("result", "success");
        else{
            attributes.put("result", "failure");
            if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))
                attributes.put("errorcode", errorCode);
        }

        responseNode.setAttributes(attributes);
        responseNode.setName("response");

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        responseNode.addNode(infoNode);
        Hashtable promoteDemotStatusHT = new Hashtable();
        String strMsg = clientResourceBundle.getString("mcadIntegration.Client.Message." + event + "Success");
    	// On a caught error, the message text goes into a reason node inside info, ahead of the
    	// object list.
    	if( failure ){
    		IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");
            IEFXmlNodeImpl reasonTxt = new IEFXmlNodeImpl(8);
            reasonTxt.setContent(strMessage);
            reason.addNode(reasonTxt);
            infoNode.addNode(reason);
    	}
    	
        if (!(success == true)|| failure){
            strMsg = clientResourceBundle.getString("mcadIntegration.Client.Message." + event + "Failed");
            errcode = 2;
        }
        infoNode.addNode(tempNode);
        promoteDemotStatusHT.put("message",strMsg);
        // The localized message travels as an attribute on info, not as content; the cadobjectlist
        // node is appended after any reason node.
        infoNode.setAttributes(promoteDemotStatusHT);
        
        String cntData = responseNode.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug(
        					"[IEFPromoteDemoteCommandHdlr.createResult]Command Response : "+cntData);

        
        return new DSCCommandResult(errcode,cntData,false);
    }
}
