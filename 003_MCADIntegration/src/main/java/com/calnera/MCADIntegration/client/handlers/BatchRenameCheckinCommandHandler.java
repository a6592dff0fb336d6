/*
 * Runs a batch check-in for renamed files as one handler command. It writes file hash codes into
 * the command's XML, uploads that XML to the server with Command=batchCheckinForRename, then
 * checks in the files the server lists through the EFCS helper. Afterwards execute asks the server
 * to clear the session entries for the uploaded files. Each outcome, including most failures,
 * becomes an XML response from createResult, which reads the command field that execute sets
 * first; errors are logged and reported in the response rather than thrown.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.IOException;
import java.util.Hashtable;

public class BatchRenameCheckinCommandHandler extends CommandHdlr {


    /**
     * Set by execute before any helper runs; batchCheckinForRename, createResult and
     * clearSessionEntriesForFilesUploaded all read it, so none of them can be called before
     * execute.
     */
    private DSCCommand command = null;
    //
    // Constructor(s)
    //
    /**
     * Class constructor: creates new instance of the class.
     *
     * @param integrationName
     *               Integration Name
     * @param clientContext  Client Context
     */
    public BatchRenameCheckinCommandHandler(String integrationName,
                                        DSCClientContext clientContext)
    {
      super(integrationName,clientContext);
      // Both lookups are made only for their effect and their results are dropped; any Throwable,
      // including an Error, is logged with its stack trace and the handler is still constructed.
      try {
        clientContext.getLCO();
        clientContext.getGCO(integrationName);
     } catch (Throwable e) {
        String msg =
            "[BatchRenameCheckinCommandHandler.BatchRenameCheckinCommandHandler]CRITICAL ERROR: Error while executing the command. Error :" +
            e.getMessage();
        clientDebugLog.logError(msg);
        clientDebugLog.printStackTrace(e);
      }
    }

    /**
     *  Runs the batch checkin for rename and then clears the server
     *  session entries for the uploaded files.
     *
     *  @param  command  -> BatchProcess command
     */
    public DSCCommandResult execute (DSCCommand command)
    {
       if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[BatchRenameCheckinCommandHandler.BatchRenameCheckinCommandHandler]........");

         this.command = command;
         try
         {
           if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[BatchRenameCheckinCommandHandler.execute]DSCBatchCheckinCommandHandler getting executed");
            commandResult = batchCheckinForRename();
            // Runs even when the check-in reported failure, because batchCheckinForRename turns
            // its own client and file errors into a failure result. It is skipped only if an
            // exception escapes, such as an MCADException from hash generation, which the catch
            // below turns into a failure response.
            clearSessionEntriesForFilesUploaded();
         }  catch (Throwable e) {
            clientDebugLog.printStackTrace(e);
            commandResult = createResult(false, e.getMessage());
         }


        return commandResult;
    }

    private DSCCommandResult batchCheckinForRename() throws MCADException
    {
       DSCCommandResult dscCmdRes;
       String listOfRootNodes = null;

        try
        {
            IEFXmlNodeImpl inputXmlDoc = (IEFXmlNodeImpl)command.getCommandContent();

            Hashtable<String, String> optionalInputParams = new Hashtable<String, String>();
            optionalInputParams.put("Command", "batchCheckinForRename");
            optionalInputParams.put("IntegrationName", command.getApplication());

          //Generate the hashcode for all the files and update xml document
            DSCClientHashCodeUtil hashCodeUtil =
                    new DSCClientHashCodeUtil(clientContext);

            // Hash codes go into the command's XML here, before the upload below, so the document
            // sent to the server carries them.
            hashCodeUtil.generateHashCodeForFiles(command.getCommandContent(), integrationName, true);

            // The server's reply is cast to a string table of file locations, which is handed
            // unchanged to checkinFiles.
            Hashtable<String, String> fileListURL =
                    (Hashtable<String, String>)appletServletCommunicator.uploadObjectToServer(
                            null, inputXmlDoc,optionalInputParams);
            try
            {
                    IEFEFCSClientHelper efcs =
                        new IEFEFCSClientHelper(integrationName,
                                                appletServletCommunicator,
                                                fileTransferHandler,
                                                clientContext);

                    efcs.checkinFiles(fileListURL);

                    dscCmdRes =

                            createResult(true, clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully"));

            }
            catch (IOException exptnInstance)
            {

                // IOException is caught before the general Exception below, so file-open problems
                // get the message that the file may already be open, while any other failure gets
                // the generic download-failed message.
                String msg =
                    "[BatchRenameCheckinCommandHandler.uploadFilesToServer] Failed to open output stream for writing. Error: " +
                    exptnInstance.getMessage();
                clientDebugLog.logError(msg);
                clientDebugLog.printStackTrace(exptnInstance);

                dscCmdRes =
                        createResult(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToOpenTheFile") +
                                 exptnInstance.getMessage() +
                                 clientResourceBundle.getString("mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened"));

            }
            catch (Exception exptnInstance)
            {

                String msg =
                    "[BatchRenameCheckinCommandHandler.uploadFilesToServer] File upload failed. Error: " +
                    exptnInstance.getMessage();
                clientDebugLog.logError(msg);
                clientDebugLog.printStackTrace(exptnInstance);

                dscCmdRes =
                        createResult(false, clientResourceBundle.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason") +
                                 exptnInstance.getMessage());


            }
        }
        catch (DSCClientException exptnInstance)
        {
            // Catches client errors from the hash and upload steps, which come before any file
            // transfer; the inner handlers cover only the EFCS step.
            clientDebugLog.printStackTrace(exptnInstance);
            dscCmdRes = createResult(false, exptnInstance.getMessage());
        }
       return dscCmdRes;

    }

    private DSCCommandResult createResult(boolean status,
                                          String errorReason)
    {
        IEFXmlNodeImpl responseNode = null;
        IEFXmlNodeImpl infoNode = null;
        IEFXmlNodeImpl reason = null;
        Hashtable rootAttribs = null;
        // Code 1 marks success and 2 failure: for example createResult(false, "x") yields a
        // response with result="failure", an info/reason node holding x, and code 2.
        int resultStatus = 1;

        // Create response node.
        responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        // The command's own root attributes become the response's attributes with result
        // overwritten, so the response echoes whatever attributes the request carried.
        rootAttribs =
                ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        if (status)
            rootAttribs.put("result", "success");
        else
            rootAttribs.put("result", "failure");

        responseNode.setAttributes(rootAttribs);

        // Create info node.
        infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        if (!status)
        {
            // Put the reason node into info node
            reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");
            reason.setContent(errorReason);
            infoNode.addNode(reason);
            resultStatus = 2;
        }
        else
        {
            try
            {
                // On success the text is parsed as UTF8 XML and attached under info; if parsing
                // throws MCADException it is only logged, info stays empty and the result remains
                // success.
                infoNode.addNode(MCADXMLUtils.parse(errorReason, "UTF8"));
            }
            catch (MCADException mcadLIberror)
            {
                clientDebugLog.printStackTrace(mcadLIberror);
            }
        }

        // Attach info node into root node
        responseNode.addNode(infoNode);

        String resultString = responseNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[BatchRenameCheckinCommandHandler.createResultActual]Response created for BatchProcessCommandHandler:" +
                resultString);
        return (new DSCCommandResult(resultStatus, resultString, false));

    }

    /**
     * Sends a second request with Command=clearSessionEntriesForFilesUploaded and ignores the
     * reply. Client errors are only logged, so this step never changes the command's result.
     */
    private void clearSessionEntriesForFilesUploaded()
    {
         try{
           Hashtable<String, String> optionalInputParams = new Hashtable<String, String>();
            optionalInputParams.put("Command", "clearSessionEntriesForFilesUploaded");
            optionalInputParams.put("IntegrationName", command.getApplication());
              appletServletCommunicator.uploadObjectToServer(
                         null, "Some things",optionalInputParams);
         }
         catch(DSCClientException e)
         {
            clientDebugLog.printStackTrace(e);
         }
    }

}
