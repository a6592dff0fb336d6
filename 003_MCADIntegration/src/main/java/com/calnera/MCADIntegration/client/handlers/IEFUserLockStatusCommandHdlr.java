/*
 * Asks the server for user lock status and turns the reply into a response XML string. execute
 * sends the command content under handleUserLockStatusCommand with the handler's integrationName.
 * createResult then copies the reply's attributes to a response root and moves its cadobjectlist
 * child into info. On any Throwable the request node's attributes are used instead. The response
 * then gets result="failure", an error code when one applies, and a reason holding the exception
 * message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class is used on the Client Side for requesting
 * the user lock status from the server
 */
public class IEFUserLockStatusCommandHdlr extends CommandHdlr 
{
  public IEFUserLockStatusCommandHdlr(String handlerName, DSCClientContext contextSrc)
  {
    super(handlerName, contextSrc);
  }
  
  @Override
  public DSCCommandResult execute(DSCCommand cmd)
  {
    if(MCADAppletServletProtocol.DEBUG_BUILD) 
	{
      clientDebugLog.logDebug("[IEFUserLockStatusCommandHdlr.execute]Inside execute method");
    }

    IEFXmlNode serverResponseNode = null;
    IEFXmlNode requestNode = cmd.getCommandContent();
    try
	{
	  // A fresh communicator is built from clientContext on each call, instead of using the
	  // inherited appletServletCommunicator.
	  DSCClientServerCommunicator appletServletCommChannel = new DSCClientServerCommunicator(clientContext);
      Hashtable commandAttr = new Hashtable();
	  commandAttr.put("Command" ,"handleUserLockStatusCommand");
	  // Uses the handler's integrationName field rather than cmd.getApplication().
	  commandAttr.put("IntegrationName" ,integrationName);
	  // The reply is cast to IEFXmlNode; a reply of any other type throws ClassCastException,
	  // which the catch below turns into a failure result.
	  serverResponseNode = (IEFXmlNode)appletServletCommChannel.uploadObjectToServer(null , requestNode , commandAttr);
      commandResult = createResult(true ,"" ,serverResponseNode ,null);
	  if(MCADAppletServletProtocol.DEBUG_BUILD) 
	  {
          clientDebugLog.logDebug("[IEFUserLockStatusCommandHdlr.execute]Command has been executed successfully");
      }
    } catch(Throwable t) {
      String msg = "[IEFUserLockStatusCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
      clientDebugLog.logError(msg);
      clientDebugLog.printStackTrace(t);
      // try to get the error status and error message codes
      String errorCode = DSCClientException.getErrorCode("StateFailed" , t);
      commandResult = createResult(false, t.getMessage() ,requestNode ,errorCode);
    }
    return commandResult;
  }

  /**
   * responseNode is the server reply on success and the original request node on failure; its
   * attributes become the response root's attributes. The result status is 1 on success and 2 on
   * failure.
   */
  private DSCCommandResult createResult( boolean success, String errorMsgIn, IEFXmlNode responseNode , String errorCode) {
    DSCCommandResult cmdResult = null;
    int resultStatus = 1 ;
    IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);

    Hashtable responseAttrs = responseNode.getAttributes();
    if(success) {
      responseAttrs.put("result" , "success");

    } else {
      responseAttrs.put("result" , "failure");
	  if(null!=errorCode&&!errorCode.equals("")&&!errorCode.equals("StateFailed")){
        responseAttrs.put("errorcode",errorCode);
	  }
    }
    response.setAttributes(responseAttrs);
    response.setName("response");

    // create the info node
    IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
    infoNode.setName("info");

    // add info node to the response
    response.addNode(infoNode);

    if ( !success ) {
      // find the reason
      IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
      reasonNode.setName("reason");
      // The message text sits in a child node created with type 8 inside reason, not as reason's
      // own content.
      IEFXmlNodeImpl reason = new IEFXmlNodeImpl(8);
      reason.setContent(errorMsgIn);
      reasonNode.addNode(reason);

      resultStatus = 2 ;
      infoNode.addNode(reasonNode);
    }else {
    	// Only the cadobjectlist child of the reply is kept; no other children of the reply are
    	// copied into the response.
    	IEFXmlNode userLockObjectListNode = MCADXMLUtils.getChildNodeWithName(responseNode,"cadobjectlist");
    	infoNode.addNode(userLockObjectListNode);
	}
    String resultXML = response.getXmlString();
    if(MCADAppletServletProtocol.DEBUG_BUILD) {
        clientDebugLog.logDebug("[IEFUserLockStatusCommandHdlr.createResult]Command Response : " + resultXML);
    }
    cmdResult = new DSCCommandResult(resultStatus, resultXML, false);
    return cmdResult;
  }
}
