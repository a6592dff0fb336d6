/*
 * Handles user action requests and answers each with a response XML string built from the
 * request's attributes. The action attribute of the command content chooses the source. For
 * getusersettings the reply comes from objects held in the client context. For getuserinfo and
 * setusersettings the request goes to the server as handleUserActions. status is set to PROGRESS
 * on entry and to COMPLETE just before returning.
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
 * This class is used on the Client Side for invoking
 * the User Action Requests.
 */
public class IEFUserActionsCommandHdlr extends CommandHdlr 
{
  private DSCCommand command=null;

  public IEFUserActionsCommandHdlr(String handlerName, DSCClientContext contextSrc)
  {
    super(handlerName, contextSrc);
  }
  
  @Override
  public DSCCommandResult execute(DSCCommand cmd)
  {
    status = CommandHdlr.PROGRESS ;
    command=cmd;
    // Names the resource message used if a DSCClientException is caught; each branch sets the code
    // for its own action.
    String msgCode="IEF0161200282";
    IEFXmlNodeImpl cmdNode = (IEFXmlNodeImpl)command.getCommandContent();
    // Read straight from the attribute table. A missing action gives null, which matches neither
    // branch because the literals sit on the left of equals.
    String action  = (String)cmdNode.getAttributes().get("action");
    try {
      if("getusersettings".equals(action))
      {
        msgCode="IEF0161200229";
        // No server round trip here: the settings node comes from the client context's objects for
        // this application.
        Object responseObj = clientContext.getLCO().getXmlNode(command.getApplication(), clientContext.getGCO(command.getApplication()));
        commandResult = createResult(responseObj, true, "");
      }
      else if("getuserinfo".equals(action) ||
              "setusersettings".equals(action))
      {
        msgCode="IEF0161200282";

        Object responseObj = null;
        Hashtable commandAttr = new Hashtable();
        commandAttr.put("Command", "handleUserActions");
        commandAttr.put("IntegrationName", command.getApplication());
        responseObj = appletServletCommunicator.uploadObjectToServer(null, cmdNode, commandAttr);
        commandResult = createResult(responseObj, true, "");
      }
    } catch(DSCClientException dscException) {
      clientDebugLog.logDebug("Error while executing 'useractions' command : " + dscException.getMessage());
      String msg = clientResourceBundle.getString("mcadIntegration.Client.Message." + msgCode);
      msg = DSCClientException.getErrorMessage(msg, dscException);
      String errorCode = DSCClientException.getErrorCode(msgCode, dscException);
      commandResult = createResult(msg, false, errorCode);
    }
    status = CommandHdlr.COMPLETE ;
    return commandResult;
  }

  /**
   * Builds a response root from the request's attributes plus result. Its info child holds
   * resultObj as an IEFXmlNode on success, or a reason node with resultObj as text on failure. The
   * result status is 1 on success and 2 on failure.
   */
  private DSCCommandResult createResult( Object resultObj, boolean success,String errorCode) {
    DSCCommandResult cmdResult = null;
    int resultStatus = 1 ;
    IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
    response.setName("response");
    // find the attributes from the command
    IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl)command.getCommandContent();
    Hashtable responseAttrs = commandNode.getAttributes();
    if(success){
        responseAttrs.put("result" , "success");
    } else {
      responseAttrs.put("result" , "failure");
    }
	// errorcode is added only on failure, and only when the code is non-null, non-empty and not
	// StateFailed. Example: a failure with errorCode "" gives result="failure" and no errorcode.
	if(!success&&null!=errorCode&&!errorCode.equals("")&&!errorCode.equals("StateFailed")){
      responseAttrs.put("errorcode",errorCode);
	}
    response.setAttributes(responseAttrs);

    // create the info node
    IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
    infoNode.setName("info");

    if ( success ) {
     infoNode.addNode((IEFXmlNode)resultObj);
     resultStatus = 1 ;
    }else{
      IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
      reason.setName("reason");
      reason.setContent((String)resultObj);
      infoNode.addNode(reason);
      resultStatus = 2 ;
    } // add info node to the response
    response.addNode(infoNode);

    String resultXML = response.getXmlString();
    if(MCADAppletServletProtocol.DEBUG_BUILD) {
        clientDebugLog.logDebug("[IEFUserActionsCommandHdlr.createResult]Response created for User Actions : " + resultXML);
    }
    cmdResult = new DSCCommandResult(resultStatus, resultXML, false);
    return cmdResult;
  }
}
