package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is a command handler for IEFNavigateObjectTree command. The
 * objective of this handler is to invoke java script "showObjectTree" of Matrix
 * UI to show relevant objects tree in Matrix UI window.
 */
public class IEFNavigateObjectTreeHdlr extends CommandHdlr {

    /**
     * This is the command object sent by CSE
     */
    private DSCCommand command = null;

    /**
     * Content sent by CSE
     */
    private IEFXmlNode commandContent = null;

    /**
     * Contains command result to be send to CSE
     */
    private DSCCommandResult commandResponse = null;

    /**
     * Business Object ID received in input xml packet
     */
    private String busId = null;

    /**
     * Matrix Suite directory name
     */
    private String suiteDirectoryName = "common";

    /**
     * Menu to show object tree For example : PMCtype_ProjectVault
     */
    private String treeMenuName = "";

    /**
     * Constructor
     * 
     * @param sName
     *            Name of the command to be executed
     * @param clientContext
     *            Contains Client context Information
     */
    public IEFNavigateObjectTreeHdlr(String sName, DSCClientContext clientContext) {
        super(sName, clientContext);
    }

    /**
     * This method will invoke the JS method showObjectTree to expand the object
     * tree in relevant Matrix suite directory.
     * 
     * @param command
     *            Object encapsulating XMLPacket details sent by CSE
     * @return DSCCommandResult Result of command execution sent to CSE
     */
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        clientDebugLog
                .logDebug("[IEFNavigateObjectTreeHdlr.execute] Navigate object tree request received from CSE");
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFNavigateObjectTreeHdlr.execute] ....");
        }
        // The command is kept in a field because handleCommandResponse reads its attributes and
        // executeMQLCommand reads its application and instance id.
        this.command = command;

        try {
            commandContent = command.getCommandContent();
            // Parsing must run before the script arguments are built, since it sets the bus id,
            // suite directory and tree menu. The suite and menu keep the values from an earlier
            // call on the same instance unless a packet changes them.
            parseInputDataPacket();

            String methodName = "showObjectTree";
            String[] args = new String[3];
            args[0] = busId; // Passing Business object ID
            args[1] = suiteDirectoryName; // Suite name such as common,
            // teamcentral, etc.
            args[2] = treeMenuName; // For example : PMCtype_ProjectVault

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                System.out.println("[IEFNavigateObjectTreeHdlr] javascript method is '"
                        + methodName);
                System.out.println("[IEFNavigateObjectTreeHdlr] args[0] '" + args[0]);
                System.out.println("[IEFNavigateObjectTreeHdlr] args[1] '" + args[1]);
                System.out.println("[IEFNavigateObjectTreeHdlr] args[2] '" + args[2]);
            }
            // The script arguments are positional: bus id, then suite directory, then tree menu
            // name.
            uiManager.callJavaScriptMethod(methodName, args);
        } catch (Exception exp) {
            clientDebugLog.printStackTrace(exp);
            clientDebugLog.logError("[IEFNavigateObjectTreeHdlr.execute] Exception. Error:"
                    + exp.getMessage());
            // This returns early so that the success response below is built only when the script
            // call did not throw.
            commandResponse = handleCommandResponse(false, exp.getMessage(), null);
            return commandResponse;
        }

        commandResponse = handleCommandResponse(true, null, null);
        clientDebugLog
                .logDebug("[IEFNavigateObjectTreeHdlr.execute] Navigate object tree process is successfull.");

        return commandResponse;
    }

    /**
     * Method to create the command same to integration server.
     * 
     * @param success
     *            boolean status of the operation.
     * @param msg
     *            failure message in case of operation failure.
     * @param data
     *            result data of operation.
     * @return DSCCommandResult command result to be send to CSE.
     */
    private DSCCommandResult handleCommandResponse(boolean success, String msg,
            IEFXmlNodeImpl data) {
        clientDebugLog.logDebug("[IEFNavigateObjectTreeHdlr.handleCommandResponse] ...");
        // The handler is marked complete whether the command succeeded or failed.
        status = CommandHdlr.COMPLETE;
        int iStatus = 1;
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");

        // The attributes of the request packet become the attributes of the response, with
        // "result" set on them.
        Hashtable attrList = ((IEFXmlNodeImpl) command.getCommandContent())
                .getAttributes();
        if (success) {
            attrList.put("result", "success");
        } else {
            attrList.put("result", "failure");
        }
        rootNode.setAttributes(attrList);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        if (!success) {
            IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
            reason.setName("reason");

            IEFXmlNodeImpl reasonText = new IEFXmlNodeImpl(8);
            reasonText.setContent(msg);
            reason.addNode(reasonText);
            infoNode.addNode(reason);
            iStatus = 2;
        } else {
            // A successful response always has a child under "info". It is an empty element when
            // no data is given, which is always the case from execute.
            if (data == null) {
                data = new IEFXmlNodeImpl(1);
            }
            infoNode.addNode(data);
        }
        rootNode.addNode(infoNode);

        String responseInXml = rootNode.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFNavigateObjectTreeHdlr.handleCommandResponse]"
                    + "Response created is:" + responseInXml);
        }
        return new DSCCommandResult(iStatus, responseInXml, false);
    }

    /**
     * Execute the method/javascript command on matrix UI. Currently not
     * implemented.
     * 
     * @param defaultMethodName -
     *            Name of the method to be executed on UI
     * @param parameter -
     *            Argsuments to be passed to method
     * @return - always an empty string
     */
    public String callMethod(String defaultMethodName, String parameter) {
        // Both arguments are ignored and the answer is always an empty string.
        return "";
    }

    /**
     * Reads the business object id and the symbolic names of the cad objects in
     * the packet and chooses the suite directory and tree menu from them.
     */

    private void parseInputDataPacket() throws MCADException {
        // Without a "cadobjectlist" nothing is parsed: the bus id stays null and the suite and
        // menu keep their current values.
        IEFXmlNodeImpl cadObjectListNode = commandContent.getChildByName("cadobjectlist");
        if (cadObjectListNode != null) {
            Enumeration enumObjects = cadObjectListNode.elements();
            while (enumObjects.hasMoreElements()) {
                IEFXmlNode objectNode = (IEFXmlNode) enumObjects.nextElement();
                // Only "cadobject" children are read. Each one overwrites the bus id, suite and
                // menu, so the last cadobject in the list decides them.
                if ("cadobject".equals(objectNode.getName())) {
                    String parentSymbolicName = objectNode.getAttribute("parentsymbolicname");
                    String symbolicName = objectNode.getAttribute("symbolicname");

                    busId = objectNode.getAttribute("busid");
                    // A missing or blank bus id raises an MCADException, since the tree cannot be
                    // shown without it.
                    if (busId == null || busId.trim().length() == 0) {
                        clientDebugLog
                                .logDebug("[IEFNavigateObjectTreeHdlr.parseInputDataPacket] EXCEPTION : Business object id is not received from CSE");
                        MCADException
                                .createException(
                                        "IEFNavigateObjectTreeHdlr.parseInputDataPacket]NavigateObjectTreeFailed failed",
                                        null);
                    }

                    // This check is independent of the chain below, which needs a different parent
                    // type, so at most one of them applies per object.
                    if ("type_Project".equals(parentSymbolicName)) {
                        suiteDirectoryName = "teamcentral";
                        treeMenuName = "";
                    }

                    if ("type_ProjectSpace".equals(parentSymbolicName)
                            && "type_ProjectVault".equals(symbolicName)) {
                        suiteDirectoryName = "programcentral";
                        treeMenuName = "PMCtype_ProjectVault";
                    }

                    else if ("type_ProjectSpace".equals(parentSymbolicName)
                            && "type_ProjectSpace".equals(symbolicName)) {
                        suiteDirectoryName = "programcentral";
                        treeMenuName = "";

                    }

                    else if ("type_ProjectVault".equals(parentSymbolicName)
                            && "type_ProjectVault".equals(symbolicName)) {
                        suiteDirectoryName = "teamcentral";
                        treeMenuName = "";

                    }

                    // Objects whose revision starts with "auto_" belong to programcentral
                    String strMQLCommandResult = executeMQLCommand("print bus " + busId
                            + " select revision dump");
                    clientDebugLog.logDebug("[IEFNavigateObjectTreeHdlr.parseInputDataPacket] Revision of Business "
                                    + busId + " object is " + strMQLCommandResult);
                    // The revision check runs last, so it overrides the suite chosen from the
                    // symbolic names but leaves the tree menu unchanged. For example, a parent of
                    // "type_Project" with revision "auto_1" ends up in programcentral with an
                    // empty menu. Each cadobject costs one server round trip for this query.
                    if (strMQLCommandResult != null && strMQLCommandResult.startsWith("auto_")) {
                        suiteDirectoryName = "programcentral";
                    }
                }
            }
        }
    }

    /**
     * Internal method to execute the MQL command on server and fetch the result
     * from server.
     * 
     * @param mqlCommand -
     *            MQL command to be executed
     * @return String - MQLCommand result.
     * @throws MCADException
     */
    private String executeMQLCommand(String mqlCommand) throws MCADException {
        String mqlCommandResultFromServer = "";
        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog
                        .logDebug("[MQLCommandHdlr.executeMQLCommand] Sending MQLCommand to server for execution....");
            }

            DSCClientServerCommunicator objDSCClientServerCommunicator = new DSCClientServerCommunicator(
                    clientContext);
            Hashtable htHashTable = new Hashtable();
            htHashTable.put("Command", "handleMQLCommand");
            // The integration name here is taken from the command's application, not from the
            // handler's integrationName field.
            htHashTable.put("IntegrationName", command.getApplication());
            htHashTable.put("iid", command.getInstanceID());
            htHashTable.put("ArgMQLCommandContent", mqlCommand);

            mqlCommandResultFromServer = (String) objDSCClientServerCommunicator
                    .uploadObjectToServer(null, "Some thing", htHashTable);

            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog
                        .logDebug("[MQLCommandHdlr.executeMQLCommand] Server successfully executed MQLCommand. Command result :"
                                + mqlCommandResultFromServer);
            }
        } catch (MCADException ex) {
            // A server failure is raised again with the same message and the original exception as
            // its cause.
            MCADException.createException(ex.getMessage(), ex);
        }
        return mqlCommandResultFromServer;
    }

}
