/*
 * Runs one client-side drag-and-drop command across one or more calls to execute. The first call
 * sends the command packet to the server and acts on the reply according to the command's action.
 * Later calls handle the CSE's answer to a file-overwrite prompt. For copying folders to the
 * desktop, the server's file list becomes a checkout packet, local target directories are created,
 * and a CheckoutExHelper runs the checkout, possibly across two calls. For copying folders to the
 * server side, local folders are walked recursively into a cadobject list and any files found are
 * checked in through CheckinExCommandHdlr. Fields kept between calls (the first command, the
 * helper, the saved checkout request and a cancel flag) link these stages, and callMethod can set
 * the cancel flag while a command is running.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.CheckoutExHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps per-command state in instance fields, so one instance follows a single drag-and-drop
 * command from its first interaction to its last. Whether firstCommand is null decides which half
 * of execute runs.
 */
public class IEFDragDropCommandHandler extends CommandHdlr {

  /**
   * The first command received. handleCommandResponse, createSuccessResponse and
   * createCheckoutXMLPacket read its content attributes, so responses sent in later interactions
   * still echo the first packet's attributes rather than those of the current command.
   */
  private DSCCommand command = null;
  /**
   * Packet actually sent to the server: either the CSE content as received or, for
   * copyfolderstomatrix, the node rebuilt by getCopyFoldersToMatrixCmdContent.
   */
  private IEFXmlNode commandContent = null;
  /**
   * Result returned by execute. Each branch overwrites it, so it holds only the last response
   * built during the current call.
   */
  private DSCCommandResult commandResponse = null;

  private String integrationName = null;
  /**
   * Instance id of the first command. It is copied into the server request attributes and into
   * every command node this class builds.
   */
  private String iid = "";
  /**
   * Read once, on the first interaction, from the client's LCO settings for this integration, and
   * passed as the zip flag of the upload call.
   */
  private boolean isUseZipOn = false ;
  /**
   * Set by cancelDragDrop when the CSE calls callMethod. execute checks it at several points and,
   * when it is set, goes through cancelDragDropActivity instead of continuing.
   */
  private boolean bCommandCancelled = false;
  /**
   * Null until the first execute call. Once it is set, every later execute call is treated as the
   * CSE's reply to an intermediate checkout response.
   */
  private DSCCommand firstCommand = null;
  /**
   * Created on the first interaction and reused on later ones, where getCheckoutExXMLContent,
   * userConfirmedOverWrite, populateUnselectedFileNamesList_Ex and checkoutFiles are called on the
   * same instance.
   */
  private CheckoutExHelper exhelper = null;
    //var to hold the packet sent as checkoutEx request
  private IEFXmlNode checkoutRequestNode = null;
  /**
   * Action attribute of the first command. It is compared case-insensitively to choose the
   * movedoc/copydoc, copyfolderstodesktop or copyfolderstomatrix branch, and also to decide
   * whether the packet must be rebuilt before upload.
   */
  private String sAction = "";

  /**
   * Set by createCheckoutXMLPacket as soon as one cadobject node is added. While it stays false,
   * execute skips the checkout and answers that there are no files for checkout.
   */
  private boolean bCadObjectNodeAdded = false;

  /**
   * Working directory of a copyfolderstomatrix command, given a separator at the end if it had
   * none. getDirContents compares a folder's parent against it to spot files lying directly inside
   * a dropped top-level folder.
   */
  private String workingdirectory = "";
 //Default constructor
  public IEFDragDropCommandHandler() {
    super();
  }

  /**
   * Passes the integration name and client context up to CommandHdlr.
   */
  public IEFDragDropCommandHandler(String integrationName, DSCClientContext clientContext) {
    super(integrationName, clientContext);
  }

  /** Handles a drag and drop command from the CSE:

  1. Handles cancellation by the user

  2. Sends the drag and drop packet to the server

  3. For copy to desktop, creates the checkout packet from the server response
     and passes it to the checkoutEx helper

  4. For copy to matrix, checks in the files listed by the server

  5. On later interactions, processes the user's file overwrite confirmation and checks out the files

  6. Creates the response packet sent back to the CSE

   */
  public DSCCommandResult execute(DSCCommand command) {

      // Holds the message of whichever failure branch runs. It is always a String where it is cast
      // below.
      Object errObject = null;

      try {

        // Marks the handler busy for the whole call. Branches later set COMPLETE when the command
        // ends, or leave PROGRESS when the CSE still has to answer an intermediate response.
        status = CommandHdlr.PROGRESS;
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] ....");

        // A null firstCommand means this is the first interaction. Everything up to the matching
        // else sends the packet to the server and handles its reply.
        if (firstCommand == null) {

          if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] First interaction from CSE...");

          this.command = command;

          // Assign this command to firstCommand
          firstCommand = command;

              integrationName = command.getApplication();
              iid = command.getInstanceID();
          // These values are stored in fields because later interactions read them from here
          // rather than from the new command.
          sAction = command.getAction();

              exhelper = new CheckoutExHelper(command.getApplication(), appletServletCommunicator,fileTransferHandler,clientContext);

              // find out whether the ZIP is ON or OFF
              isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);

          IEFXmlNode serverResponse = null;

          try {

                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Drag Drop command Received from CSE:" + command.getCommandContent().getXmlString());

                // Extract the CommandContent and handle copy folders to matrix
                if(!"copyfolderstomatrix".equalsIgnoreCase(sAction))
                  this.commandContent = command.getCommandContent();
                else
                  this.commandContent = getCopyFoldersToMatrixCmdContent(command);

                // got The Command .... waiting for the server response
                status =  CommandHdlr.PROGRESS;

                // Registers this handler under the integration name with the command controller
                // before the upload starts.
                commandController.setCommandHdlr(integrationName, (CommandHdlr)this);


                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Packet :"+this.commandContent.getXmlString());

              // send this packet to Server
              appletServletCommunicator = new DSCClientServerCommunicator(this.clientContext);

                  // setup the attributes hashtable
              Hashtable attrHash = new Hashtable();
              // Asks the server for handleDragDropCommand, with the integration name and instance
              // id sent as request attributes alongside the packet.
              attrHash.put("Command", "handleDragDropCommand");
                  attrHash.put("IntegrationName", integrationName);
                  attrHash.put("iid", iid);
              // Uploads the packet, with the zip flag read above, and waits for the XML reply. The
              // shape of that reply depends on the action.
              serverResponse = (IEFXmlNodeImpl) appletServletCommunicator.uploadObjectToServerWithPinging(null, this.commandContent, attrHash, isUseZipOn);

          }
          catch(DSCClientException e_app) {

            // A communication failure ends the command at once with a failure response carrying
            // the exception's own message. The reply-handling code below is not reached.
            clientDebugLog.printStackTrace(e_app);
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Applet Exception. Error:" + e_app.getMessage());
            commandResponse = handleCommandResponse(false, e_app.getMessage(), null);
            return commandResponse;
          }

          // Any exception thrown while acting on the server reply, including whatever
          // cancelDragDropActivity raises, is turned by the catch below into a failure response
          // carrying that exception's message.
          try {
            // check the response value
            if(serverResponse == null) {

              // A null reply is reported as a drag-drop failure made of the localized message plus
              // a fixed suffix.
              commandResponse = handleCommandResponse(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.DragDropFailed") + " Error: Server response is null", null);

            }
            else {

          // Moving and copying documents finish in one step. The server's _message attribute
          // becomes the success text and the command ends as COMPLETE.
          if ( "movedoc".equalsIgnoreCase(sAction) || "copydoc".equalsIgnoreCase(sAction) )
                {
              if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] action = "+sAction);
              status = CommandHdlr.COMPLETE;
              commandResponse = handleCommandResponse(true, serverResponse.getAttribute("_message"), serverResponse);
                }
          else if ("copyfolderstodesktop".equalsIgnoreCase(sAction))  //isCheckoutOperation
          {
                    // Cancellation is checked both before the checkout packet is built and again
                    // after it is built.
                    if (bCommandCancelled)
                      cancelDragDropActivity(bCommandCancelled);
                    else
                    {
                    // Create the checkout XML From Server Response
                    IEFXmlNodeImpl checkoutRoot = createCheckoutXMLPacket(serverResponse);

                if(MCADAppletServletProtocol.DEBUG_BUILD)
                      {
                    if(checkoutRoot != null)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] checkoutXML : "+checkoutRoot.getXmlString());
                      }
                    // Saved in a field because createSuccessResponse is called with it again in
                    // the second interaction, after this call has returned.
                    checkoutRequestNode = checkoutRoot;

                     if (bCommandCancelled)
                      cancelDragDropActivity(bCommandCancelled);

                if(MCADAppletServletProtocol.DEBUG_BUILD)
              {
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] checkoutRequestNode : "+checkoutRequestNode.getXmlString());
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] before calling checkoutExHelper.checkoutEx...");
              }

              // The helper runs only when at least one file node was kept. It preprocesses the
              // request, gathers overwrite information and runs the first checkout step, whose
              // result is then either final or an intermediate packet for the CSE.
              if(bCadObjectNodeAdded)
                    {
                      // call the checkoutEx
                      // get back first response from checkoutEx
                      IEFXmlNode vecCadXml = exhelper.preProcessCheckoutExRequest (checkoutRequestNode);

                      IEFXmlNode  fileOverWriteInfo = exhelper.getFileOverWriteInformation(vecCadXml);

                      IEFXmlNode  checkoutExResponse = exhelper.checkoutExforWAN(checkoutRequestNode, vecCadXml, fileOverWriteInfo);

                      if (checkoutExResponse != null) {
                        if(MCADAppletServletProtocol.DEBUG_BUILD)
                          clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] First interaction : is CheckoutEx complete = " + exhelper.isCheckoutExComplete());

                        // When the helper reports completion, its reply becomes the final success
                        // response, carrying the first command's attributes.
                        if (exhelper.isCheckoutExComplete()) {
                          clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] isCheckoutExComplete true " );
                          status = CommandHdlr.COMPLETE;
                          // create checkoutex response here
                          commandResponse = createSuccessResponse(checkoutRequestNode, checkoutExResponse);
                        }
                        else {
                          // Otherwise status stays PROGRESS and the helper's reply goes to the CSE
                          // unchanged as a CONTINUE result. The CSE's answer arrives as the next
                          // execute call, which takes the else branch because firstCommand is now
                          // set.
                          status = CommandHdlr.PROGRESS;
                          //if CheckoutEx is not complete, return checkoutEx response to CSE
                          String checkoutExResponseStr = checkoutExResponse.getXmlString();
                          if(MCADAppletServletProtocol.DEBUG_BUILD)
                            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Intermediate response to CSE :  " + checkoutExResponseStr);
                          commandResponse = new DSCCommandResult(DSCCommandResult.CONTINUE, checkoutExResponseStr, false);
                        }
                      }
                      else {
                          if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] First interaction :In Else statement: firstCheckoutResponse = " + checkoutExResponse);
                          }
                          // A null checkout reply ends the command as a checkout failure, and the
                          // null value is written into the message text.
                          status = CommandHdlr.COMPLETE;
                          commandResponse = handleCommandResponse(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed") + " ** firstCheckoutResponse is " + checkoutExResponse, null);
                      }

              }
              else
                    {
                  if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] No files for checkout. Return to CSE.");
                      // createCheckoutXMLPacket kept no file node, so the command ends as a
                      // success with the plain message "No files for checkout".
                      status = CommandHdlr.COMPLETE;
                      String message = "No files for checkout";
                      commandResponse = handleCommandResponse(true, message, new IEFXmlNodeImpl(1));
                    }
                    }
                  }
                else if ("copyfolderstomatrix".equalsIgnoreCase(sAction))
                  {
                    // Logged unconditionally, unlike most debug output in this class, which
                    // depends on DEBUG_BUILD.
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Copy Folders to Matrix serverResponse = " + serverResponse.getXmlString());

                    if (bCommandCancelled)
                      cancelDragDropActivity(bCommandCancelled);
                    else
                    {
                    // check for filelist to checkin
                    boolean isFileFound = checkForFilesToCheckin(serverResponse);
                    // Checkin runs only when the server reply lists a cadobject with a filename
                    // attribute, as decided by checkForFilesToCheckin.
                    if(isFileFound) {
                      clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] calling CheckinExCommandHdlr !!!");

                      // handle the checkin process properly
                      CheckinExCommandHdlr checkinExhandler = new CheckinExCommandHdlr(integrationName, clientContext);
                      // A separate checkin handler does the work in quick-checkin mode. Its result
                      // is only logged and is not returned to the CSE.
                      checkinExhandler.isQuickCheckin = true;
                      checkinExhandler.checkinExFinal(serverResponse, clientContext);
                      DSCCommandResult cmdR = checkinExhandler.handleSuccessCheckinResponse(true, false);
                      if(MCADAppletServletProtocol.DEBUG_BUILD)
                        clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] return to CSE.");
                      if(cmdR != null)
                        clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] with result : "+cmdR.toString() );
                    }
                    else {
                      clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] There are no files to checkin");
                    }

                    // After checking in the files/folders to business object return to CSE with success
                    status = CommandHdlr.COMPLETE;
                    // Whether or not any files were checked in, the command ends as a success
                    // whose message is the resource text stored under NoFilesToCheckin.
                    commandResponse = handleCommandResponse(true, clientResourceBundle.getString("mcadIntegration.Applet.Message.NoFilesToCheckin"), new IEFXmlNodeImpl(1));
                    }
                  }
            }
          }
          catch (Exception e_gen) {

            // The generic drag-drop failure text is only logged here. The response itself carries
            // just the exception's own message.
            clientDebugLog.printStackTrace(e_gen);
            String errMessage  = clientResourceBundle.getString("mcadIntegration.Applet.Message.DragDropFailed");
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception: " + errMessage);

            String errorMsg = e_gen.getMessage();
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception: " + errorMsg);

            commandResponse = handleCommandResponse(false, errorMsg, null);

          }

        }
        else {
          // Later interaction: the CSE's answer to the intermediate checkout packet. The fields,
          // helper and checkoutRequestNode saved in the first interaction are reused, and the new
          // command is read only for its content.
          IEFXmlNode commandCheckoutExRequest = null;
          // A cancel that arrived between interactions stops the work here. Whatever
          // cancelDragDropActivity raises in this branch is handled only by the outer catch, which
          // builds the failure response.
          if (bCommandCancelled) {
            cancelDragDropActivity(bCommandCancelled);
          }

          IEFXmlNode checkoutExResponse = null;
          if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Intermediate response received from CSE");

            if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute()] Intermediate response received from CSE");

          // If it is not first interaction, obtain command received from CSE into local variable
          commandCheckoutExRequest = command.getCommandContent();
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute()]  Intermediate response received from CSE"+commandCheckoutExRequest.getXmlString() );

          // If command received from CSE is the intermediate checkout response (which indicates the result of user confirmation for file overwrite information )then ->
          String cancelCheckoutValue = commandCheckoutExRequest.getAttribute("cancelcheckout");

          if(MCADAppletServletProtocol.DEBUG_BUILD)
          {
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Checkout Intermediate response received from CSE :: Packet :: "+commandCheckoutExRequest.getXmlString()  );
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Intermediate response received from CSE :: value of 'cancelCheckout' = "+cancelCheckoutValue );
          }

                  //If "cancelcheckout" attribute does not exist, no overwrite confirmation was received. Checkout operation should be aborted.
          if(null == cancelCheckoutValue) {
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception 1");

            // A missing cancelcheckout attribute means no overwrite answer arrived, so the
            // checkout ends as a failure with the NoFileOverwriteConfirmationReceived message.
            status = CommandHdlr.COMPLETE;
            clientDebugLog.logDebug("Checkout operation aborted. Reason : \"response to file overwrite confirmation is not received from user in create using template.\"");
            errObject = clientResourceBundle.getString("mcadIntegration.Applet.Message.NoFileOverwriteConfirmationReceived");

            if(MCADAppletServletProtocol.DEBUG_BUILD)
                      clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Checkout Intermediate response received from CSE :: "+errObject );

            commandResponse = handleCommandResponse(false, (String)errObject, null);

          }
              //If cancelCheckoutValue is true, user is cancelling the operation. Checkout operation should be cancelled.
          else if (cancelCheckoutValue != null && cancelCheckoutValue.length() != 0 && cancelCheckoutValue.equalsIgnoreCase("true")) {
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception 2");

            // A value of "true", in any letter case, ends the command as a failure that reports
            // the user's cancellation.
            status = CommandHdlr.COMPLETE;
            clientDebugLog.logDebug("Checkout operation aborted upon user's request");
            errObject = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutAbortedUponUsersRequest");

                  if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Intermediate response received from CSE :: "+errObject );

            commandResponse = handleCommandResponse(false, (String)errObject, null);
          }

              // Everything is fine.
          else {

            // Any other value, including an empty string, lets the checkout continue.
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Intermediate response received from CSE :: Everything is fine checkout operation continues...");


            // The reply must have an info child. Its filelist child is optional, and when it is
            // absent every file counts as selected.
            IEFXmlNode infoNode = commandCheckoutExRequest.getChildByName("info");
            IEFXmlNode filelistNode = infoNode.getChildByName("filelist");

            // Busids of files the user chose not to overwrite are kept in two forms: a string
            // ending in '|' and a Vector. For unselected busids A and B the string becomes "A|B|"
            // and the Vector holds A and B.
            String unSelectedFileNames = "";
            Vector unSelectedFileNamesList = new Vector(10, 1);

            if(filelistNode != null) {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Checkout Intermediate response :: filelistNode :: "+ filelistNode.getXmlString());

              Enumeration enum_xmldetails = filelistNode.elements();
              while(enum_xmldetails.hasMoreElements()) {
                IEFXmlNode childNode = (IEFXmlNode) enum_xmldetails.nextElement();
                if(childNode != null) {
                  if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Checkout Intermediate response :: childNode :: "+ childNode.getXmlString());
                  // Only filedetails children count, and only an explicit selected="false", in any
                  // letter case, marks a file as unselected. A missing selected attribute counts
                  // as selected.
                  if(childNode.getName().equals("filedetails")) {
                    String fileId = childNode.getAttribute("busid");
                    String selected = childNode.getAttribute("selected");
                    if (selected != null && selected.equalsIgnoreCase("false")) {
                      unSelectedFileNames += fileId + "|";
                      unSelectedFileNamesList.add(fileId);
                    }
                  }

                }
              }
            }

            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Calling exhelper.userConfirmedOverWrite()...");
            // Both forms of the unselected list are passed to the helper before checkoutFiles is
            // called.
            exhelper.userConfirmedOverWrite(unSelectedFileNames);

            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Calling exhelper.populateUnselectedFileNamesList_Ex()...");
            exhelper.populateUnselectedFileNamesList_Ex(unSelectedFileNamesList);

            // After that
            // call checkout method
            try {

              if(MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Calling exhelper.checkout()...");
                if(exhelper.getCheckoutExXMLContent() != null)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] CheckoutEx Xml Content : "+ exhelper.getCheckoutExXMLContent().getXmlString() );
                else
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] CheckoutEx Xml Content : "+ exhelper.getCheckoutExXMLContent() );
              }

              // Last cancel check before the files are checked out.
              if (bCommandCancelled)
                cancelDragDropActivity(bCommandCancelled);

              // Checks out using the checkoutEx content the helper currently holds.
              checkoutExResponse = exhelper.checkoutFiles(exhelper.getCheckoutExXMLContent(), false);

            }
            catch (DSCClientException dex) {
              status = CommandHdlr.COMPLETE;

                      clientDebugLog.printStackTrace(dex);
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception 3");

              errObject = dex.getMessage();

                      if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Final response to CSE :: "+clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed")+" ** Error = "+errObject );

              commandResponse = handleCommandResponse(false, (String)errObject, null);
            }

            // A non-null reply becomes the final success response, built together with the
            // checkoutRequestNode saved during the first interaction.
            if (checkoutExResponse != null) {
              status = CommandHdlr.COMPLETE;

              commandResponse = createSuccessResponse(checkoutRequestNode, checkoutExResponse);

            }
            else {
                      // A null reply ends the command as a checkout failure, with the null value
                      // written into the message text.
                      clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Exception 4");
              status = CommandHdlr.COMPLETE;
              errObject = clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed") + " ** checkoutResponse = "+checkoutExResponse;

                      if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.execute] Final response to CSE :: "+errObject );

              commandResponse = handleCommandResponse(false, (String)errObject, null);
            }
                }
        }
      }
      catch (DSCClientException ep) {

        // Catches any DSCClientException not handled above, in either interaction. If building the
        // failure response fails too, that second exception is dropped and execute returns
        // whatever commandResponse already held.
        clientDebugLog.printStackTrace(ep);
                clientDebugLog.logError("[IEFDragDropCommandHandler.execute] Exception. Error:" + ep.getMessage());

        errObject = ep.getMessage();

        try {
          commandResponse = handleCommandResponse(false, (String)errObject, null);
        }
        catch (DSCClientException dex_e) {
        }
      }

    return commandResponse;
  }

  /**
   * Returns true when at least one direct cadobject child of cadobjectlist has a filename
   * attribute, even an empty one. A reply with no cadobjectlist, or an empty one, gives false.
   * Every child is scanned; the loop does not stop at the first match.
   */
  private boolean checkForFilesToCheckin(IEFXmlNode command) {
    boolean isFileFound = false;
    IEFXmlNodeImpl cadObjectlistNode = command.getChildByName("cadobjectlist");
    if(cadObjectlistNode != null) {
      Enumeration enum_xmldetails = cadObjectlistNode.elements();
      if(enum_xmldetails.hasMoreElements()) {
          while(enum_xmldetails.hasMoreElements()) {
              IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)enum_xmldetails.nextElement();
              if((fileNode != null) && ("cadobject".equals(fileNode.getName()))) {
                  String sFileName = fileNode.getAttribute("filename");
                  if(sFileName != null)
                    isFileFound = true;
              }
          }
      }
    }
    clientDebugLog.logDebug("[IEFDragDropCommandHandler.checkForFilesToCheckin ] isFileFound = "+isFileFound);
    return isFileFound;
  }

  /**
   * Rebuilds the CSE packet for copyfolderstomatrix. Selected attributes of the received command
   * are copied into a new dragdrop command node. Each cadobject whose targetsymname is one of the
   * two accepted names is expanded into cadobject nodes describing files on disk, and any other
   * target goes to createException with a message. Without a cadobjectlist it returns null.
   */
  private IEFXmlNode getCopyFoldersToMatrixCmdContent(DSCCommand command) throws DSCClientException {

      IEFXmlNode returnXML = null;
      IEFXmlNode commandContent = command.getCommandContent();

      // Also stored in the field that getDirContents later compares against.
      workingdirectory = command.getCommandContent().getAttribute("workingdirectory");
    clientDebugLog.logDebug("[IEFDragDropCommandHandler.getCopyFoldersToMatrixCmdContent]workingdirectory.lastIndexOf(" + File.separator + ") " + workingdirectory.lastIndexOf(File.separator));

      // A separator is appended only when the path contains none at all. For example, "C:" becomes
      // "C:\" where the separator is a backslash, while "C:\work" is kept with no trailing
      // separator.
      if(workingdirectory.lastIndexOf(File.separator) < 0)
      {
        workingdirectory = workingdirectory + File.separator;
      }

      IEFXmlNodeImpl cadListNode = (IEFXmlNodeImpl) commandContent.getChildByName("cadobjectlist");
      if(cadListNode != null) {
          IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
          commandNode.setName("command");
          Hashtable commandAttributes = new Hashtable();
          // cname, addn and action are fixed values. ver, csever, focusbrowser and loglevel are
          // copied from the received command, and workingdirectory is the adjusted value computed
          // above.
          commandAttributes.put("cname", "dragdrop");
          commandAttributes.put("iid", iid);
          commandAttributes.put("cse", integrationName);
          commandAttributes.put("addn", "abc");
          commandAttributes.put("action", "copyfolderstomatrix");
          commandAttributes.put("ver", command.getCommandContent().getAttribute("ver"));
          commandAttributes.put("csever", command.getCommandContent().getAttribute("csever"));
          commandAttributes.put("focusbrowser", command.getCommandContent().getAttribute("focusbrowser"));
          commandAttributes.put("loglevel", command.getCommandContent().getAttribute("loglevel"));
          commandAttributes.put("workingdirectory", workingdirectory);
          commandNode.setAttributes(commandAttributes);

          IEFXmlNodeImpl cadListNode2 = new IEFXmlNodeImpl(1);
          cadListNode2.setName("cadobjectlist");
          commandNode.addNode(cadListNode2);

          Enumeration enum_xmldetails = cadListNode.elements();
          while(enum_xmldetails.hasMoreElements()) {
              IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)enum_xmldetails.nextElement();
              if("cadobject".equals(fileNode.getName())) {
                  String sFolderName = fileNode.getAttribute("targetsymname");
                  if(sFolderName != null) {
                    // The two accepted symbolic names are compared ignoring case.
                    if("command_MsoiPMCAllProjectsMyDesk".equalsIgnoreCase(sFolderName) || "command_IEFDesktopTMCAllWorskpace".equalsIgnoreCase(sFolderName)) {
                      createThePacketForServer(workingdirectory, cadListNode2,fileNode );
                    }
                    else {
                      // For a rejected target, any '@' suffix is cut from targetname before it
                      // goes into the message. For example, "Name@suffix" becomes "Name", but an
                      // '@' at position 0 is kept.
                      String targetname = fileNode.getAttribute("targetname");
                      if(targetname != null && targetname.length() > 0) {
                        int posAt = targetname.indexOf("@");
                        if(posAt > 0)
                          targetname = targetname.substring(0, posAt);
                      }
                      if(targetname != null && targetname.length() > 0)
                        DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Server.Message.CannotCopyFolderTo") + targetname + "'", null);
                      else
                        DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Server.Message.CannotCopyFolderHere"), null);
                    }
                  }
              }
          }
          // The new command node is returned even when no cadobject was added to its list.
          returnXML = commandNode;
      }

    if(MCADAppletServletProtocol.DEBUG_BUILD && (returnXML != null))
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.getCopyFoldersToMatrixCmdContent] returnXML :: "+returnXML.getXmlString());

      return returnXML;
  }

  /**
   * Starts the recursive walk at workingDirectory plus the dropped cadobject's foldername,
   * appending the resulting nodes to the new list.
   */
  private void createThePacketForServer(String workingDirectory, IEFXmlNodeImpl cadListNode2, IEFXmlNodeImpl fileNode) throws DSCClientException {

      String sFolderName = fileNode.getAttribute("foldername");

      // add cad object nodes for the folder and all its sub-folders
    getDirContents(cadListNode2, workingDirectory, sFolderName, fileNode);
  if(MCADAppletServletProtocol.DEBUG_BUILD)
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.createThePacketForServer] cadObjectListNode : "+cadListNode2.getXmlString());
    }


  /**
   * Describes one path on disk as cadobject nodes. A directory gets one node listing its files
   * joined by '|', or a node with no file attribute when it is empty, plus one recursive call for
   * each subdirectory. A plain file gets one node with the given parent as dirname. A path that
   * does not exist adds nothing. Each node copies the dropped cadobject's folder and target
   * attributes.
   */
  private void getDirContents(IEFXmlNodeImpl cadListNode2,String folderParent,String sFolderName, IEFXmlNodeImpl fileNode) throws DSCClientException {

      File directory = new File(folderParent + File.separator +  sFolderName);

      if(MCADAppletServletProtocol.DEBUG_BUILD) {
    clientDebugLog.logDebug("[IEFDragDropCommandHandler.getDirContents] directory : "+folderParent + File.separator +  sFolderName);
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.getDirContents] directory exists? : "+directory.exists());
      }
      if(directory.exists()) {
          if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.getDirContents] is directory? : "+directory.isDirectory());

           if(directory.isDirectory())
           {
                  File[] list = directory.listFiles();
                  Hashtable fileattr = null;

                  StringBuffer sBuf_Dir = new StringBuffer();
                  String files = null;
                  for (int ii = 0; ii < list.length; ii++) {
                    if(MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[IEFDragDropCommandHandler.getDirContents] file["+ii+"] : "+list[ii].getName());
                      clientDebugLog.logDebug("[IEFDragDropCommandHandler.getDirContents] is File? : "+list[ii].isFile());
                    }
                    if(list[ii].isFile()) {
                      // Files lying directly in the dropped top-level folder, whose parent equals
                      // the working directory ignoring case, are passed to createException with
                      // the DirectoryWithFiles message. Deeper folders collect their file names
                      // instead.
                      if(workingdirectory.equalsIgnoreCase(folderParent)){
                        DSCClientException.createException("'" + folderParent + File.separator + sFolderName + "' " + clientResourceBundle.getString(
                        "mcadIntegration.Server.Message.DirectoryWithFiles"), null);
                      }else{
                        // For files a.txt and b.txt this builds "|a.txt|b.txt". The leading '|' is
                        // stripped below to give "a.txt|b.txt".
                        sBuf_Dir.append("|");
                        sBuf_Dir.append(list[ii].getName());
                      }
                    }
                  }
                  if(sBuf_Dir.toString().length() > 0) {
                    if(sBuf_Dir.toString().startsWith("|"))
                      files = sBuf_Dir.toString().substring(1);
                    if(files != null) {
                      fileattr = new Hashtable();
                      // dirname is this directory's absolute path and file holds the '|'-joined
                      // names. A directory that holds only subdirectories gets no node of its own.
                      fileattr.put("dirname", directory.getAbsolutePath());
                      fileattr.put("file", files);
                      fileattr.put("foldername",fileNode.getAttribute("foldername"));
                      fileattr.put("_superType",fileNode.getAttribute("_superType"));
                      fileattr.put("targettype",fileNode.getAttribute("targettype"));
                      fileattr.put("targetname",fileNode.getAttribute("targetname"));
                      fileattr.put("targetrev",fileNode.getAttribute("targetrev"));
                      fileattr.put("targetsymname",fileNode.getAttribute("targetsymname"));

                      addCadNode(cadListNode2, fileattr);
                    }
                  }

                // check if there are any sub-directories
                for(int jj = 0; jj < list.length; jj++) {
                  // Each subdirectory recurses with this directory's absolute path as its parent,
                  // so its nodes are added after this directory's own node.
                  if(list[jj].isDirectory()) {
                    getDirContents(cadListNode2,directory.getAbsolutePath(), list[jj].getName(), fileNode);
                  }
                }

                // if the folder/dir is empty
                if(list.length == 0) {
                  // An empty directory still gets a node, without a file attribute.
                  fileattr = new Hashtable();
                  fileattr.put("dirname", directory.getAbsolutePath());
                  fileattr.put("foldername",fileNode.getAttribute("foldername"));
                  fileattr.put("_superType",fileNode.getAttribute("_superType"));
                  fileattr.put("targettype",fileNode.getAttribute("targettype"));
                  fileattr.put("targetname",fileNode.getAttribute("targetname"));
                  fileattr.put("targetrev",fileNode.getAttribute("targetrev"));
                  fileattr.put("targetsymname",fileNode.getAttribute("targetsymname"));

                  addCadNode(cadListNode2, fileattr);
                }
          }
          else {
            // A dropped path that is a plain file gives one node whose dirname is the given parent
            // path and whose file is the dropped name.
            if(directory.isFile()) {
              Hashtable fileattr = new Hashtable();
              fileattr.put("dirname", folderParent);
              fileattr.put("file", sFolderName);
              fileattr.put("foldername",fileNode.getAttribute("foldername"));
              fileattr.put("_superType",fileNode.getAttribute("_superType"));
              fileattr.put("targettype",fileNode.getAttribute("targettype"));
              fileattr.put("targetname",fileNode.getAttribute("targetname"));
              fileattr.put("targetrev",fileNode.getAttribute("targetrev"));
              fileattr.put("targetsymname",fileNode.getAttribute("targetsymname"));

              addCadNode(cadListNode2, fileattr);
            }
          }
      }
  }


  /**
   * Builds the final response packet and always sets status to COMPLETE. Returns code 1 on success
   * and 2 on failure. The response element carries the first command's attributes plus a result
   * attribute. On failure, info holds a reason element containing the message; on success, info
   * holds the message directly.
   */
  private DSCCommandResult handleCommandResponse(boolean success, String message, IEFXmlNode serverResponse) throws DSCClientException {

    if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.handleCommandResponse] ...");

    status = CommandHdlr.COMPLETE;

    int responseCode = 1;

    // create the response xml
    IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
    rootNode.setName("response");
    IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl)command.getCommandContent();
    // The result attribute is written into the table returned by the first command content's
    // getAttributes, and that table is then set on the new root.
    Hashtable htCommandAttrs = commandContent.getAttributes();

    if(success)
      htCommandAttrs.put("result", "success");
    else
      htCommandAttrs.put("result", "failure");

    rootNode.setAttributes(htCommandAttrs);

    // Construct info node and reason node
    if (!success) {
      IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
      reasonNode.setName("reason");
      IEFXmlNodeImpl srNode = new IEFXmlNodeImpl(8);
      srNode.setContent(message);
      reasonNode.addNode(srNode);

      IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
      infoNode.setName("info");
      infoNode.addNode(reasonNode);

      responseCode = 2;

      rootNode.addNode(infoNode);
    } else {
      IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
      infoNode.setName("info");
      IEFXmlNodeImpl msgNode = new IEFXmlNodeImpl(8);
      msgNode.setContent(message);

      infoNode.addNode(msgNode);
      rootNode.addNode(infoNode);
    }
    String strReponseToServer = rootNode.getXmlString();

      if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.handleCommandResponse]Response created is:" + strReponseToServer);

    return new DSCCommandResult(responseCode, strReponseToServer, false);
  }

  /**
   * Entry point for calls into a running drag-and-drop. Only cancelDragDrop and cancelOperation
   * are handled, and both set the cancel flag and answer "true". Any other name goes to
   * createException with a message naming the method, and the return value stays empty.
   */
  public String callMethod(String methodName, String strArgs) throws DSCClientException {

      if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.callMethod]In callMethod:" + "MethodName :" + methodName + " Arguments:" + strArgs);

      String jsReturnVal = "";

      if ( methodName.equals("cancelDragDrop") || methodName.equals("cancelOperation") )
          jsReturnVal = cancelDragDrop(strArgs);
    else
        // throw exception here.
        DSCClientException.createException("[IEFDragDropCommandHandler.callMethod] CRITICAL ERROR : The method:" + methodName + " NOT implemented for DragDrop", null);

    return jsReturnVal;
  }

  private String cancelDragDrop(String strArgs) {

    if(MCADAppletServletProtocol.DEBUG_BUILD)
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.cancelDragDrop] ...");

      // The client context's metadata-cancel flag is raised only when a server communicator is
      // already set.
      if (appletServletCommunicator != null)
        clientContext.setIsMetadataOperationCancelled();

      // execute notices this at its next cancel check and then goes through
      // cancelDragDropActivity.
      bCommandCancelled = true;

      return "true";
  }


  /**
   * Turns the server's copyfolderstodesktop reply into a cdmcheckoutEx command. Each child named
   * file becomes a cadobject with busid, lock, type, name, dirname, filename and a running id. A
   * node is kept only if its filename is not empty and its dirname exists or could be created. Any
   * exception goes to createException with its message and cause.
   */
  private IEFXmlNodeImpl createCheckoutXMLPacket(IEFXmlNode aSyncPacket) throws DSCClientException  {
          if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] Creating checkout XML...");

          IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);

          try {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] Input packet : "+aSyncPacket.getXmlString());

            Enumeration enum_xmldetails = aSyncPacket.elements();

            rootNode.setName("command");
            Hashtable commandAttributes = new Hashtable();
            commandAttributes.put("cname", "cdmcheckoutEx");
            commandAttributes.put("iid", iid);
            commandAttributes.put("cse", integrationName);
            commandAttributes.put("addn", "abc");
            commandAttributes.put("ver", command.getCommandContent().getAttribute("ver"));
            commandAttributes.put("csever", command.getCommandContent().getAttribute("csever"));
            commandAttributes.put("focusbrowser", command.getCommandContent().getAttribute("focusbrowser"));
            commandAttributes.put("loglevel", command.getCommandContent().getAttribute("loglevel"));

            String workingdirectory = "";

            IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
            cadObjectListNode.setName("cadobjectlist");

            // Ids count every file child, including skipped ones. If the second of three files has
            // an empty filename, the kept nodes get ids 0 and 2.
            int iCount = 0;
            while(enum_xmldetails.hasMoreElements()) {
              IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)enum_xmldetails.nextElement();

              if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] fileNode : "+fileNode);

              if(fileNode != null) {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] fileNode : "+fileNode.getXmlString());
                if("file".equals(fileNode.getName())) {

                  // Create the cadobject node
                  String filename = fileNode.getAttribute("filename");
                  String name = fileNode.getAttribute("name");
                  String lock = fileNode.getAttribute("lock");
                  String type = fileNode.getAttribute("type");
                  String busid = fileNode.getAttribute("busid");

                  String dirname = fileNode.getAttribute("dirname");
                  // Overwritten on each file child, so the command's workingdirectory ends up as
                  // the dirname of the last file child seen.
                  workingdirectory = dirname;

                  Hashtable cadObjectNodeAttributes  = new Hashtable();
                  cadObjectNodeAttributes.put("busid", busid);
                  cadObjectNodeAttributes.put("lock", lock);
                  cadObjectNodeAttributes.put("type", type);
                  cadObjectNodeAttributes.put("name", name);
                  cadObjectNodeAttributes.put("dirname", dirname);
                  cadObjectNodeAttributes.put("filename", filename);
                  cadObjectNodeAttributes.put("id", ""+(iCount));
                  iCount++;    // increment everytime

                  // Check if dirname exists
                  if(!isDirectoryExist(dirname)) {
                    // A missing directory is created first. The node is kept only when
                    // isDirectoryCreated reports that at least one directory level was made.
                    if(isDirectoryCreated(dirname) && filename.length() != 0) {
                        bCadObjectNodeAdded = true;
                        addCadNode(cadObjectListNode,  cadObjectNodeAttributes);
                    }
                    else {
                        if(MCADAppletServletProtocol.DEBUG_BUILD)
                          clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] Directory '"+dirname+"' is not created.");
                    }
                  }
                  else {
                    // directory already exist. dont check for it
                    if(filename.length() != 0) {
                      bCadObjectNodeAdded = true;
                      addCadNode(cadObjectListNode,  cadObjectNodeAttributes);
                    }
                  }
                }
              }
              else
              {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] file node is NULL");
              }
            }
            commandAttributes.put("workingdirectory", workingdirectory);
            rootNode.setAttributes(commandAttributes);
            rootNode.addNode(cadObjectListNode);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.createCheckoutXMLPacket] Checkout XML String = "+rootNode.getXmlString());

          }
      catch (Exception e_general) {
              DSCClientException.createException(e_general.getMessage(), e_general);
      }
      return rootNode;
  }

  private boolean isDirectoryExist(String sDirName) {

      if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryExist] sDirName : "+sDirName);

    boolean isDirectoryExist = false;

      File directoryObject = new File(sDirName);

      // Uses File.exists, so an existing file at that path also counts.
      if(directoryObject.exists())
        isDirectoryExist = true;

    if(MCADAppletServletProtocol.DEBUG_BUILD)
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryExist] isDirectoryExist : "+isDirectoryExist);

      return isDirectoryExist;
  }
  /**
   * Creates each missing level of a path, one level at a time, and returns true when at least one
   * directory was made. Two forms are handled: a path whose first separator comes after position
   * 0, and a shared path starting with two backslashes. A path whose first separator is at
   * position 0 but does not start that way returns false without creating anything.
   */
  private boolean isDirectoryCreated(String sDirName) throws Exception {

      if(MCADAppletServletProtocol.DEBUG_BUILD)
        clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] sDirName : "+sDirName);

    boolean isDirectoryCreated = false;
    // REtrieve drive
    int iIndex = sDirName.indexOf(File.separator);
    // For "C:\work\cad" with a backslash separator, iIndex is 2, sDrive is "C:", and the loop
    // below visits "work" and then "cad".
    String sDrive = sDirName.substring(0, iIndex);

    if(MCADAppletServletProtocol.DEBUG_BUILD)
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Drive : "+sDrive);

    if(iIndex > 0)
    {
      // starts with drive? e.g. "C:\"
      String sDroppedPath = sDirName.substring(iIndex);
      StringTokenizer sToken = new StringTokenizer(sDroppedPath, File.separator);
      while(sToken.hasMoreElements())
      {
        String sNewDir = (String)sToken.nextElement();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Directory to create is "+sNewDir);
        // Each level is resolved against the previous one. sDrive then becomes that level's
        // absolute path, so the next token nests under it whether or not the level had to be
        // created.
        File directoryObject1 = new File(sDrive, sNewDir);
        if(!directoryObject1.exists()) {
          if(!directoryObject1.mkdir())
          {
              if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Error in creating directory '"+sDrive+File.separator+sNewDir+"'");
              // A level that neither exists nor can be made goes to createException with a message
              // naming that path.
              DSCClientException.createException(clientResourceBundle.getString(
              "mcadIntegration.Server.Message.DirectorySelectedForCheckoutDoesNotExist")+" : '"+sDrive+File.separator+sNewDir+"'", null);
          }
          else
          {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Directory '"+sNewDir+"' created successfully under "+sDrive);
            isDirectoryCreated = true;
          }
        }
        sDrive = directoryObject1.getAbsolutePath();
      }
    }
    else
    {
      // 0 represents shared..
      if(sDirName.startsWith("\\\\"))
      {
        if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Shared directory ");

        File directoryObject = new File(sDirName);

        // When the shared path already exists, nothing is created and false is returned.
        if(!directoryObject.exists())
        {
          // Directory does not exist. Hence create the same.
          String stringWithoutLeadingSlash = sDirName.substring(2);   // ignore the two '\\' at the beginning

          if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] stringWithoutLeadingSlash : "+stringWithoutLeadingSlash);

          // For "\\server\share\dir", the stripped string is "server\share\dir", index is 6,
          // sDrive2 is "\\server", and the loop creates "share" and then "dir" under it.
          int index = stringWithoutLeadingSlash.indexOf(File.separator);
          if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] index : "+index);

          String sDrive2 = sDirName.substring(0, index+2);
          if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] sDrive : "+sDrive2);

          String sDroppedPath2 = stringWithoutLeadingSlash.substring(index);
          StringTokenizer sToken = new StringTokenizer(sDroppedPath2, File.separator);

          while(sToken.hasMoreElements()) {
            String sNewDir = (String)sToken.nextElement();

            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Directory to create is "+sNewDir);

            // Each level is built by joining strings with a separator, and the next level then
            // builds on this level's absolute path.
            File directoryObject1 = new File(sDrive2 + File.separator + sNewDir);
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] directoryObject1.exists() : "+directoryObject1.exists());

            if(!directoryObject1.exists())
            {
              boolean isDirectoryCreated1 = directoryObject1.mkdir();

              if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] directoryObject1.mkdir() : "+isDirectoryCreated1);

              if(!isDirectoryCreated1)
              {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Error in creating directory '"+sDrive2+File.separator+sNewDir+"'");
                DSCClientException.createException(clientResourceBundle.getString(
                 "mcadIntegration.Server.Message.DirectorySelectedForCheckoutDoesNotExist")+" : '"+sDrive2+File.separator+sNewDir+"'", null);
              }
              else
              {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                  clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] Directory '"+sNewDir+"' created successfully under "+sDrive2);
                isDirectoryCreated = true;
              }
            }

            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] directoryObject1 "+directoryObject1.getName());

            sDrive2 = directoryObject1.getAbsolutePath();
            directoryObject1 = null;
            if(MCADAppletServletProtocol.DEBUG_BUILD)
              clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryCreated] sDrive "+sDrive2);
          }
        }
      }
    }
    if(MCADAppletServletProtocol.DEBUG_BUILD)
      clientDebugLog.logDebug("[IEFDragDropCommandHandler.isDirectoryExist] isDirectoryCreated : "+isDirectoryCreated);
      return isDirectoryCreated;
  }
  /**
   * Called wherever execute finds bCommandCancelled set. It hands the localized DragDropCancelled
   * message to createException with no cause.
   */
  protected void cancelDragDropActivity(boolean isCancelled) throws DSCClientException {

    String msgToUser = clientResourceBundle.getString("mcadIntegration.Applet.Message.DragDropCancelled");

      if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[CheckinCommandHdlr.cancelDragDropActivity] msgToUser = "+msgToUser);

    DSCClientException.createException(msgToUser, null);
  }

  /**
   * Turns the helper's checkout reply into the final response. The first command's attributes,
   * with result set to success, are set on the checkout reply node itself, and its XML goes back
   * as a SUCCESS result. Any exception goes to createException with its message and cause.
   */
  private DSCCommandResult createSuccessResponse(IEFXmlNode checkoutRequestNode, IEFXmlNode checkoutResponse) throws DSCClientException {

    DSCCommandResult serverResponse = null;
      if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.createSuccessResponse]...");

    try {

      IEFXmlNode commandContent = null;

      //Get attributes from original packet and set it to success
      commandContent = command.getCommandContent();
      // The result value is put into the table returned by the first command content's
      // getAttributes before that table is applied to the reply node.
      Hashtable responseAttrs = ((IEFXmlNodeImpl) commandContent).getAttributes();
      responseAttrs.put("result", "success");

      //Set all attributes to checkoutNode
      checkoutResponse.setAttributes(responseAttrs);

      String responseXML = checkoutResponse.getXmlString();

      if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.createSuccessResponse] successNode :"+responseXML);

      serverResponse = new DSCCommandResult(DSCCommandResult.SUCCESS, responseXML, false);
    } catch (Exception e_general) {

      DSCClientException.createException(e_general.getMessage(), e_general);
    }
    if(MCADAppletServletProtocol.DEBUG_BUILD)
          clientDebugLog.logDebug("[IEFDragDropCommandHandler.createSuccessResponse] Success response is :"+serverResponse.getResponse());

    return serverResponse;
  }

    // Creates a <cadobject></cadobject> element and adds it to the given list node.
  private void addCadNode(IEFXmlNodeImpl cadObjectListNode, Hashtable htAttribsForCadObjectNode) {
    IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
    cadObjectNode.setName("cadobject");
    cadObjectNode.setAttributes(htAttribsForCadObjectNode);
    cadObjectListNode.addNode(cadObjectNode);
  }
}
