/*
 * Handles the CheckinEx command, a silent check-in that can span several calls driven by the
 * checkinOperationStatus field. In state 0 a notifyselection action starts metadata work on the
 * client worker thread, answers asynchronously and moves to state 6. The next command, or any
 * first command without that action, carries the selection. parseInputData normalises it and fills
 * defaults from the local configuration before files are hashed and checked in, either in the
 * background or through checkinFinal. With user exits enabled the check-in can pause in state 3
 * and resume when the user-exit result arrives. The response builders read secondCommand, so it
 * must be set before they run.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.IEFCADNotifyHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the handler class of <b> CheckinEx </b> command. 
 * The methods in <b> CheckinCommandHdlr </b> (parent) class are overridden 
 * where ever necessary. An appropriate result is created and stored in 
 * the <b> commandResult </b> object. 
 * 
 **/

public class CheckinExCommandHdlr extends CheckinCommandHdlr {

    public CheckinExCommandHdlr(String integ, DSCClientContext clContext) {
        super(integ, clContext);
        // Silent mode is fixed at construction for every CheckinEx handler.
        isSilentCheckin = true;
        
        // Only client type 4 keeps progress bars; for any other type the servlet communicator's
        // bar is turned off, and so is the file transfer handler's when one exists.
        if(clContext.getClientType() != 4) {

/* Progress bars are disabled except for client type 4 */
         appletServletCommunicator.setProgressBarDisabled(true);
          if(null !=fileTransferHandler) {
            fileTransferHandler.setProgressBarDisabled(true); 
          }  
        }
   }   
  
   /**
    * The method executes the incoming command and returns the result in 
    * <b> commandResult </b> object.
    *
    * @param   <b> firstCommand </b> Incoming <b> CheckinEx </b> command
    *
    */ 
   public DSCCommandResult execute(DSCCommand firstCommand) {
      
      if(MCADAppletServletProtocol.DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  CheckinEx Command received  ");    
      try
      {
         // States 0 and 6 both accept the selection command and state 3 waits for the user-exit
         // result; any other state falls through to the shared logging and returns the current
         // commandResult unchanged.
         if((checkinOperationStatus == 0)||
           (checkinOperationStatus == 6)) 
         {   
            String action = firstCommand.getAction();

            if(MCADAppletServletProtocol.DEBUG_BUILD)
               clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  Action : " + action ); 

            // The notify branch runs only from state 0: notifyselection there moves to state 6,
            // and a second notifyselection in state 6 is treated as the selection command below.
            if((checkinOperationStatus == 0)&&
               (action != null && action.equals("notifyselection")))
            {
               this.firstCommand = firstCommand;

               parseInputData(this.firstCommand.getCommandContent());
               IEFXmlNode inputXmlDoc = this.firstCommand.getCommandContent();

               parallelMetadataHelper = new IEFCADNotifyHelper(integrationName, clientContext
                    ,inputXmlDoc);
               // The helper's execute method runs on the worker thread with no arguments, so this
               // call returns at once with an asynchronous response instead of waiting for the
               // metadata work.
               clientContext.getWorkerThread()
                       .executeTask(parallelMetadataHelper, "execute", new Object[0], false);
               commandResult = this.firstCommand.createAsynchronousResponse();     
               checkinOperationStatus = 6;

               if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  Notify Checkin started... ");
               return commandResult;
            }
            else
            {
               // The incoming command also serves as secondCommand, so the response builders and
               // later user-exit handling read its content.
               secondCommand = firstCommand;
               IEFXmlNode inputXmlDoc = firstCommand.getCommandContent();
               performanceLog.log("CHECKIN_SILENT_START");   
               /**
                *  Encode the value of "checkincomment" attribute and then set it
                */ 
               String checkinComments = 
                    inputXmlDoc.getAttribute("checkincomment");
               // The comment is hex-encoded in place before parseInputData reads the attributes at
               // the selection step below.
               if(checkinComments != null) {
	           inputXmlDoc.setAttributeValue("checkincomment",
                   hexEncode(checkinComments));           
               }
          
               // Only the exact value revise switches on revise mode, and nothing here switches it
               // back. It must be set before parseInputData, so that the configuration defaults
               // and attribute write-back there are skipped.
               String revise = inputXmlDoc.getAttribute("mode");
               if(revise != null){
                  if(revise.equals("revise")) {
                     isReviseMode = true;
                  }
               }
                           
               //Get the selection data
               IEFXmlNode selectionXmlDoc = secondCommand.getCommandContent();
               // Null when the command has no cadobjectlist child; hash generation and the copy to
               // the background directory are then skipped.
               IEFXmlNodeImpl  selectionImplDocument = 
                  (IEFXmlNodeImpl)selectionXmlDoc.getChildByName("cadobjectlist");
               parseInputData(selectionXmlDoc);

               // Generate file hash and get the EFCS dispatcher URL
               if(!isReviseMode) {
                 // In revise mode no hash utility or EFCS helper is created, and the background
                 // and user-exit flags keep whatever values the fields already held.
                 hashcodeUtil = new DSCClientHashCodeUtil(clientContext);

                 fcsClientHelper =
             	                new IEFEFCSClientHelper(integrationName,
                                                appletServletCommunicator, 
                                                fileTransferHandler,clientContext);
                 if(selectionImplDocument != null) {
                    hashcodeUtil.generateHashCodeForFiles(
                                                selectionXmlDoc, integrationName, true, true);   
                    addPhysicalIdforLRDbasedRecognition(secondCommand);
                 }
                 // new Boolean(String) is true only for true in any case, and a missing attribute
                 // gives false. The value may have been filled by parseInputData above: no
                 // attribute in the command and background check-in on in the configuration gives
                 // true here.
                 isBackgroundCheckinEnabled = new Boolean(
                                    inputXmlDoc.getAttribute("backgroundcheckin")).
                                    booleanValue();
                 isUserExitsEnabled =    new Boolean(
                                    inputXmlDoc.getAttribute("prefiletrans")).
                                    booleanValue();
               }
               try
               {       
                 // For a background check-in the time stamp is set, the selected files are copied
                 // to the background directory and a background thread is started. Success is
                 // returned at once, without waiting for the server.
                 if (isBackgroundCheckinEnabled) {

                   try{
                         checkinHelper = new CheckinHelper(secondCommand.getApplication(),clientContext);
                         
                         setBGCheckinDateTimeStamp();
                         if(selectionImplDocument != null) {
                            // Copying files to Background Checkin Directory 
                            copyFilesToBGCheckinDir(getFileNames(selectionImplDocument));
                         }

                         startBackgroundThread(secondCommand, false);
                         commandResult = handleSuccessCheckinResponse(firstCommand,false, true,null);

                   }catch(Exception ex)
                    {

                      // Failures in the background setup are wrapped with code IEF0031200037 and a
                      // localized message.
                      DSCClientException.createManagedException(
                              "IEF0031200037",
                              clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200037"),
                              ex);

                    }

                 }
                 else {
                   // A foreground check-in runs synchronously through checkinFinal, which can
                   // leave checkinOperationStatus at 3 when user exits must run first.
                   commandResult = checkinFinal(firstCommand, false);

                   // A pending user-exit response with status 3 is returned directly, skipping the
                   // end-of-method logging and status reset. The next call then arrives in state 3
                   // and is handled by the branch below.
                   if(isUserExitsEnabled && (checkinOperationStatus == 3)) {
                     if(commandResult != null && commandResult.getStatus() == 3)
                     {
                       clientDebugLog.logDebug("[CheckinExCommandHandler.execute] Sending Userexits response: " +
                                   commandResult.getResponse());
                       return commandResult;
                     }
                   }

                 }

               }catch (MCADException excObj)
               {
                 clientDebugLog.printStackTrace(excObj);
                 // An MCADException from either check-in path becomes a failure response with code
                 // IEF0031200028, combined with the original error through the DSCClientException
                 // helpers.
                 commandResult = handleFailedCommand(
                          firstCommand,
                          DSCClientException.getErrorMessage(
                                  clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200028"),
                                  excObj),
                          DSCClientException.getErrorCode("IEF0031200028", excObj));

               }
           }

         }
         else if(checkinOperationStatus == 3) {
            performanceLog.log("CHECKIN_USER_EXIT_END");
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(
                 "[CheckinExCommandHdlr.execute] User exit response received : The command is.." +
                 firstCommand.getCommandString());       
            // Only a result value of exactly success continues the upload, using the
            // serverResponse kept from the earlier step. Null or any other value sends error
            // IEF0001100033 to the server and fails the command.
            String commandResultAttribute =  firstCommand.getResultValue();
            if (commandResultAttribute!=null && commandResultAttribute.equals("success")) {
               commandResult = uploadFilesToServer(firstCommand, serverResponse,false);
               return commandResult;
            }
            else {
             /* User exit failed: the error is sent to the server */
                 String strError =   
                     clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033");
                 sendErrorMessageToServer(strError);
                 commandResult = handleFailedCommand(firstCommand, 
                                                    strError,
                                                    "IEF0001100033");
               return commandResult;
            }
          }

     }catch (Throwable e)
        {
           String msg  = "[CheckinExCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" +
                    e.getMessage();
           clientDebugLog.logError(msg);
           clientDebugLog.printStackTrace(e);
           String errorMessage = DSCClientException.getErrorMessage(
                       clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200036"), e);
           String errorCode = DSCClientException.getErrorCode("IEF0031200036", e);
           // If notify-mode metadata work was started, it is cancelled, taskResult is called on
           // the worker thread, and the server is told about the error before the failure response
           // is built.
           if (parallelMetadataHelper != null)
            {
              parallelMetadataHelper.setOperationCancelled();
              clientContext.getWorkerThread().taskResult();
              sendErrorMessageToServer(errorMessage);
            }

            commandResult = handleFailedCommand(firstCommand, errorMessage,errorCode);
        
        } 
        clientDebugLog.logDebug("[CheckinExCommandHandler.execute] commandResult response: " +
                                   commandResult.getResponse() + " status: " + commandResult.getStatus());
        
        performanceLog.log("CHECKIN_SILENT_END");
        // Paths that return early (the notify start, the user-exit pause and the user-exit result)
        // do not reach this reset.
        status = 3;
        return commandResult;
   }
  
   /**
    * Parses the <b> CheckinEx </b> command attributes and selection list
    * and fills in missing attributes from the local configuration.
    *
    * @param    <b> cmdContent </b> commnd node from incoming command
    */
   protected void parseInputData(IEFXmlNode cmdContent) throws Exception
   {
      if (MCADAppletServletProtocol.DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckinCommandHdlr.ParseInputData]");    
      
      // attribs holds the attribute table as read on entry; the checks below for missing
      // createversion, maintainlock, backgroundcheckin and deletefiles read it, while new values
      // go into commandAttributes.
      Hashtable attribs = cmdContent.getAttributes();
      try {
         commandAttributes = cmdContent.getAttributes();
         
         if (commandAttributes == null)
            commandAttributes = new Hashtable();
         
         /**
          *  Encode the value of "checkincomment" attribute and then set it
          */
         String comment = (String)commandAttributes.get("checkincomment");
         
         // The comment is URL-encoded and stored back, so in non-revise mode the encoded value is
         // what setAttributes writes to the command.
         if(comment != null) {
            comment = MCADUrlUtil.encode(comment);
            commandAttributes.put("checkincomment", comment);
         }


         /**
          * Add the shared directory names of all files to the shared path
          * table and mark objects without a selection flag as selected.
          */

          IEFXmlNode cadObjectListNode =
              cmdContent.getChildByName("cadobjectlist");

          if(cadObjectListNode != null) {
              Enumeration itCadobjectElemList = cadObjectListNode.
                   elements();

              // sharedFilePaths is rebuilt on every call that has a cadobjectlist; a later
              // cadobject with the same filename replaces the earlier path.
              sharedFilePaths = new Hashtable();
              while(itCadobjectElemList.hasMoreElements()){
                 IEFXmlNode fileElement = (IEFXmlNode)itCadobjectElemList.
                                nextElement();

                 if(fileElement.getName().equals("cadobject")) {
                    String fileName = fileElement .getAttribute("filename");
                    String localSharePath =
                                      fileElement.getAttribute( "shared_dirname" );

                    // A shared directory is recorded only when present, non-empty and not the text
                    // null in any case; for example shared_dirname="NULL" adds nothing.
                    if ( localSharePath != null && !"null".equalsIgnoreCase(localSharePath) && localSharePath.length() != 0 ) {
                         sharedFilePaths.put (fileName,localSharePath);
                    }

                   /**
                    * All files in the selection list are assumed to be
                    * selected unless specified explicitly.
                    */

                    if(fileElement.getAttribute("selected") == null) {
                         // Objects with no selected attribute default to selected; an explicit
                         // value, including false, is kept.
                         fileElement.setAttributeValue("selected", "true");
                    }
                 }
              }
          }

                   
         // In revise mode none of the configuration defaults apply and the modified attributes are
         // not written back to the command.
         if (!isReviseMode) {
            MCADLocalConfigObject lco = clientContext.getLCO();
         
            String createVersionFlag = (String)attribs.get(
               "createversion");
         
            // Each missing flag is filled from the local configuration for this integration as the
            // text true or false.
            if (createVersionFlag == null)        
               commandAttributes.put("createversion",
                  new Boolean(lco.isCreateVersionOnCheckinFlagOn(this.integrationName)).
                  toString());     
         
            String maintainLock = (String)attribs.get(
               "maintainlock");
         
            if(maintainLock == null)
               commandAttributes.put("maintainlock",
                  new Boolean(lco.isLockOnCheckinEnabled(this.integrationName)).
                  toString());        
         
            String backgroundCheckin = (String)attribs.get(
               "backgroundcheckin");
               
            if(backgroundCheckin == null)
               commandAttributes.put("backgroundcheckin",
                  new Boolean(lco.isBackgroundCheckin(this.integrationName)).
                  toString());     
         
            String deleteFilesFlag = (String)attribs.get(
               "deletefiles");
         
            // deletefiles is also replaced when empty. Boolean.valueOf then gives true only for
            // true in any case, so a value such as yes leaves deleteOnCheckinFlag false.
            if(deleteFilesFlag == null || deleteFilesFlag.equals(""))
            { 
               deleteFilesFlag = new Boolean(lco.isDeleteLocalFileOnCheckinEnabled(this.integrationName)).toString();
               commandAttributes.put("deletefiles", deleteFilesFlag);
            } 
            deleteOnCheckinFlag = Boolean.valueOf(deleteFilesFlag);
         
            strEBOMSynchOnCheckin = (String)attribs.get(
               "ebomsynchoncheckin" );
            // Only the exact value false clears ebomSynchOnCheckin; absence or any other value
            // leaves the field as it was.
            if(strEBOMSynchOnCheckin != null) { 
                  if(strEBOMSynchOnCheckin.equals("false")) {  
                     ebomSynchOnCheckin = false;
                  }   
            }
         
            //add the modified attributes to the command
            cmdContent.setAttributes(commandAttributes);
         }

                                                   
         if(MCADAppletServletProtocol.DEBUG_BUILD)
         {
            clientDebugLog.logDebug("[CheckinExCommandHdlr.ParseInputData] Selection list XML string: " +
                   cmdContent.getXmlString());
         }
         
      }  catch (Exception e) {
         // Exceptions are rethrown unchanged, so callers see the original type.
         throw e;
      } 
   }
   
   /**
    * Creates the <b> CheckinEx </b> success response, which carries
    * the selection list of the command content.
    *
    * @param    <b> post </b> flag for postcheckin data 
    * @param    <b> isBGMsgFlag </b> flag for background checkin message
    *
    * @returns  <b> commandResult </b> response command
    */
   protected  DSCCommandResult handleSuccessCheckinResponse(boolean post, boolean isBGMsgFlag) 
                                        throws DSCClientException
   {
      if(MCADAppletServletProtocol.DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckinExCommandHdlr.handleSuccessCheckinResponse]Creating reponse packet ..."); 

      IEFXmlNodeImpl responseNode = null;
      IEFXmlNodeImpl infoNode = null;
      
       
      // Create response node.
      responseNode = new IEFXmlNodeImpl(1);
      responseNode.setName("response");
            
      // The response reuses secondCommand's root attributes with result set to success.
      Hashtable rootAttribs = ((IEFXmlNodeImpl)secondCommand.getCommandContent()).getAttributes();         
      rootAttribs.put("result", "success");
      responseNode.setAttributes(rootAttribs);

      Enumeration cadObjectsList = secondCommand.getCommandContent().elements();
      IEFXmlNode selectionList = null;

      // Only the first child named cadobjectlist becomes the info payload.
      while(cadObjectsList.hasMoreElements()){
        IEFXmlNode cadObjectList = (IEFXmlNode)cadObjectsList.nextElement();
        if(cadObjectList.getName().equals("cadobjectlist")) {
            selectionList = cadObjectList;
            break;
        }
      }

             // Create info node.
      infoNode = new IEFXmlNodeImpl(1);
      infoNode.setName("info");
      infoNode.addNode((IEFXmlNodeImpl)selectionList);
      responseNode.addNode(infoNode);

      String resultXML = responseNode.getXmlString();
      
      if(MCADAppletServletProtocol.DEBUG_BUILD)
         clientDebugLog.logDebug("[CheckinExCommandHdlr.handleSuccessCheckinResponse]Response created for CheckinEx command(response):" +
               resultXML );
                
      status = 3;

      // Code 1 marks success, matching the 2 used for failure responses.
      return (new DSCCommandResult(1,resultXML, false));
   }

    /** 
     * Creates the failure response command for a checkin.
     *
     * @param   <b> errorXml </b> Error reason
     * @param   <b> errorCode </b> error code
     *
     * @returns  <b> commandResult </b> response command
     */
    protected DSCCommandResult handleFailedCheckinResponse(
            String errorXml, String errorCode) throws DSCClientException
    {
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[CheckinExCommandHdlr.handleFailedCheckinResponse] ..."); 

         // Create response node.
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable rootAttribs = ((IEFXmlNodeImpl)secondCommand.getCommandContent()).getAttributes();
        rootAttribs.put("result", "failure");
        // errorcode is added only when non-empty and not StateFailed. IEF0001030034 is written,
        // while StateFailed leaves the attribute off so that only the reason reaches the caller.
        if(null != errorCode && !errorCode.equals(""))
        {
            if(!errorCode.equals("StateFailed")) {
                rootAttribs.put("errorcode", errorCode);
            }
        }
        
        responseNode.setAttributes(rootAttribs);

        // Create info node.
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(errorXml);
        infoNode.addNode(reasonNode);        
      

        responseNode.addNode(infoNode);

        String resultXml = responseNode.getXmlString();
        status = 3;
        DSCCommandResult result;
            result = new DSCCommandResult(
                         2, resultXml, false);   

        // With background check-in the failure also goes to the background failure log. When
        // deletion on check-in is on, copyFilesFromBGCheckinDir copies the files back from the
        // background directory.
        if(isBackgroundCheckinEnabled) {
            String errorMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGSaveFailed") +
                              clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinFailure") +
                              errorXml;
          writeBGCheckinFailureLog(errorMsg,"");

          if (deleteOnCheckinFlag) {
              copyFilesFromBGCheckinDir();
          }
        }
        // Both progress counters are set to -1 in the client context on every failure response.
        Hashtable myTable = new Hashtable();
        myTable.put("MetaCurrentCount","-1"); 
        myTable.put("FileCurrentCount","-1");
        clientContext.setProgressStatus(myTable);
      
      return result;
    }  
   
   public DSCCommandResult checkinExFinal(IEFXmlNode inputCommand, DSCClientContext cContext) throws Exception 
     {

       IEFCommandPreProcessor iefPreProcessor = new IEFCommandPreProcessor(clientContext);
       if(MCADAppletServletProtocol.DEBUG_BUILD)
         cContext.getDebugLogger().logDebug("[CheckinExCommandHdlr.execute]  CheckinEx Command received  ");      
      
      // Rebuilds a command from the raw XML, makes it secondCommand and takes its integration name
      // and attributes, then runs the preprocessor on it before the check-in.
      DSCCommand commandObject = new DSCCommand(inputCommand, cContext);

      if(MCADAppletServletProtocol.DEBUG_BUILD)
         cContext.getDebugLogger().logDebug("[CheckinExCommandHdlr.checkinExFinal]  Command : "+ commandObject.getCommandContent().getXmlString());    

      integrationName = commandObject.getApplication();
      this.secondCommand = commandObject;

      // Set commands parameter
      IEFXmlNodeImpl xmlNodeImpl = (IEFXmlNodeImpl)secondCommand.getCommandContent();
      commandAttributes = xmlNodeImpl.getAttributes();
      iefPreProcessor.preProcessCommand(secondCommand);
      if(MCADAppletServletProtocol.DEBUG_BUILD) {
          cContext.getDebugLogger().logDebug("[CheckinExCommandHdlr.checkinExFinal] secondCommand : "+
          secondCommand.getCommandContent());    

      }

      if(secondCommand.getCommandContent() != null ) {

        if(MCADAppletServletProtocol.DEBUG_BUILD)
        cContext.getDebugLogger().logDebug("[CheckinExCommandHdlr.checkinExFinal] secondCommand : "+ 
              secondCommand.getCommandContent().getXmlString());    
      }

      // The check-in runs synchronously through checkinFinal with the handler's command field; its
      // response is logged and returned.
      DSCCommandResult response = checkinFinal(this.command, false);

      cContext.getDebugLogger().logDebug("[CheckinExCommandHdlr.execute] Response from server : " +
          response.getResponse());
      return response;
   }

/**
     * This method is called when user clicks on cancel checkin 
     * from the user interface. 
     *
     */
    public String cancelOperation(String reason) throws DSCClientException
    { 
        // A garbage collection is requested only when the client does not run in process.
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
           System.gc();
        }   
        
        // The cancel response reuses the failure builder, so it needs secondCommand and also
        // triggers the background failure handling and progress reset.
        commandResult = handleFailedCheckinResponse(
                clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
                "IEF0001030034");
        
        /* Cancel the filetransfer operation */
        if(fileTransferHandler != null) {
         // Each cancel flag is set only when the matching component exists; the method returns the
         // text true unless building the failure response throws.
         clientContext.setIsFileTransferOperationCancelled();
        }
        
        /* Cancel the metadata operation */
        if( appletServletCommunicator != null ){
          clientContext.setIsMetadataOperationCancelled();  
        }

       return "true";
    }

}
