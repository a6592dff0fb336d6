package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class will receive command from CSE of handling
 * JPO commands and then it will call corresponding method to
 * execute JPO on the server.
 */
public class IEFJPOCommandHdlr extends CommandHdlr {
    /**
     * Constructor
     */
    public IEFJPOCommandHdlr() {
    }

    /**
     * Constructor called by UI Manager.
     * @param app
     * @param context
     */
    public IEFJPOCommandHdlr(String app, DSCClientContext context) {
        super(app, context);
    }

    /**
     * This method is called by UI Manager in order to execute the command.
     *
     * @param command - Command received from CSE.
     * @return result - returns result of command execution.
     */
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        // Every path through the try or its catch assigns result, so null is never returned unless
        // createResult itself throws.
        DSCCommandResult result = null;
        String state = "";
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.execute]........");
        this.command = command;
        IEFXmlNode jpoCommand = command.getCommandContent();

        // Stored in a field so executeJPOCommand can forward it as SourceApplication; it stays
        // null when the attribute is absent.
        source = jpoCommand.getAttribute("MSP");
        String dateTimePattern = jpoCommand.getAttribute("datetimepattern");
        String locale = jpoCommand.getAttribute("locale");
        String timezoneoffset = jpoCommand.getAttribute("timezoneoffset");

        if(MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.execute]  Source of request is '" + source + "'");
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.execute]  JPO command content = " + jpoCommand.getXmlString());
        }

        try {
            // Only the first child element is read as the JPO description; any further children
            // are ignored.
            Enumeration children = jpoCommand.elements();
            if(children.hasMoreElements()) {
                IEFXmlNode child = (IEFXmlNode)children.nextElement();

                String className = getJPODetails(child, "programname");
                String methodName = getJPODetails(child, "functionname");
                Vector arguments = getJPOArguments(child, "args");
                // The date/time pattern, locale and offset are appended after the JPO arguments,
                // always as three trailing entries, so the server side sees their positions shift
                // with the argument count; locale and offset may be added as null.
                if(null != dateTimePattern) {
                	arguments.add(dateTimePattern);
                	if(null==locale) {
                		// When no locale attribute is sent, the language attribute is used in its
                		// place.
                		locale = jpoCommand.getAttribute("language");
                	}
                	arguments.add(locale);
                	arguments.add(timezoneoffset);
                }

                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug("[IEFJPOCommandHdlr.execute]"+
                            "JPO details received from CSE. Program Name="+ className
                            + ", Function Name=" + methodName + ", Arguments=" + arguments);

                // An empty or missing program or function name is rejected here, before anything
                // is sent to the server.
                if(className == null || className.length() == 0 ||
                        methodName == null || methodName.length() == 0) {
                    MCADException.createException(
                            "mcadIntegration.Applet.Message.WrongJPOCommandSentByCSE", null);
                }

                String commandResult = executeJPOCommand(className, methodName, arguments);
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug("[IEFJPOCommandHdlr.execute] Got response from Server...commandResult = "+commandResult);
                // The literal "StateSuccessful" is what createResult tests to choose the success
                // layout.
                result = createResult("StateSuccessful", commandResult);
            } else {
                MCADException.createException(
                        "mcadIntegration.Applet.Message.WrongCommandSentByCSE" +
                                command.getCommandString(), null);
            }

        } catch(Exception e) {
            // Any failure, including the exceptions raised above, is turned into a failure
            // response with an IEF0091200094 error code instead of being rethrown.
            clientDebugLog.printStackTrace(e);
            String errMsg = DSCClientException.getErrorMessage(
                    clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0091200094"), e);
            result = createResult(DSCClientException.getErrorCode("IEF0091200094", e), errMsg);
        }
        return result;
    }

    /**
     * This method will ask for interaction between client and server
     * and also sends data to server for executing JPO.
     *
     * @param className - JPO class name.
     * @param methodName - JPO method name.
     * @param arguments - JPO arguments.
     * @return commandResult - result of JPO execution.
     */
    private String executeJPOCommand(String className, String methodName, Vector arguments)
            throws MCADException {
        String commandResult = "";
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.executeJPOCommand] ...");
        try {
            // Both attributes are read from the outer command node, not from the JPO child node.
            String useCloneContext = command.getCommandContent().getAttribute("clonecontext");
            String requestGuid= command.getCommandContent().getAttribute("requestguid");
            // A missing or empty clonecontext attribute is sent as "false", so the server always
            // receives a value.
            if(useCloneContext == null || useCloneContext.equals(""))
                useCloneContext = "false";
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[IEFJPOCommandHdlr.executeJPOCommand] "+
                        "Sending JPO details to server for execution....");

            Hashtable infoParams = new Hashtable();
            infoParams.put("Command", "handleJPOCommand");
            infoParams.put("IntegrationName", command.getApplication());
            infoParams.put("iid", command.getInstanceID());
            infoParams.put("USE_CLONED_CONTEXT", useCloneContext);
            infoParams.put("ArgJPOName", className);
            infoParams.put("JPOMethod", methodName);
            infoParams.put("JPOMethod", methodName);
            // Only the presence of a non-empty request GUID is forwarded, as the encrypted flag;
            // the GUID itself is not put in the map.
            if(null != requestGuid && !requestGuid.equals(""))
            	infoParams.put("encrypted", "true");

            // Hashtable rejects null values, so SourceApplication is added only when a source was
            // given.
            if(source != null) {
                infoParams.put("SourceApplication", source);
            }

            commandResult = (String)(appletServletCommunicator.uploadObjectToServer(null,
                    arguments, infoParams));

        } catch (Exception e) {
        	if(MCADAppletServletProtocol.DEBUG_BUILD)
        		clientDebugLog.logDebug("[IEFJPOCommandHdlr.executeJPOCommand] ** EXCEPTION ** "
                        +"Error : "+e.getMessage());
            // The cause is attached, so the caller's catch can still derive an error code from it.
            MCADException.createException(e.getMessage(), e);
        }
        return commandResult;
    }

    /**
     * This method is used for creating response when either command is
     * successfully executed or failed.
     *
     * @param state - Result of Command execution.
     * @param msgContent - Message to be displayed to user.
     * @return result - Returns result of command execution.
     */
    private DSCCommandResult createResult(String state, String msgContent) {
        // size is 1 for a success response and 2 for a failure response, and is passed on to
        // DSCCommandResult.
        int size=1;DSCCommandResult result=null;
        IEFXmlNodeImpl oXmlNode=new IEFXmlNodeImpl(1);
        oXmlNode.setName("response");

        // The response reuses the incoming command's attribute table, so it echoes the request
        // attributes and then adds result and errorcode to that same table.
        Hashtable attrsTable=((IEFXmlNodeImpl)(command.getCommandContent())).getAttributes();
        if(state.equalsIgnoreCase( "StateSuccessful" ))
        { attrsTable.put("result","success"); }
        else
        {
            attrsTable.put("result","failure");
            // "StateFailed" marks a failure without a code; any other non-success state is sent as
            // the error code.
            if(!state.equals("StateFailed"))
            { attrsTable.put("errorcode", state); }
        }
        oXmlNode.setAttributes(attrsTable);


        IEFXmlNodeImpl nodeInfo=new IEFXmlNodeImpl(1);
        nodeInfo.setName("info");
        if(!state.equalsIgnoreCase("StateSuccessful"))
        {
            IEFXmlNodeImpl nodeReason=new IEFXmlNodeImpl(1);
            nodeReason.setName("reason");
            nodeReason.setContent(msgContent);
            nodeInfo.addNode(nodeReason);
            size=2;
        }
        else
        {
            // On success the JPO result goes into a type-8 node with no reason wrapper, while
            // failures use a named reason node.
            IEFXmlNodeImpl nodeNoEncodeDecode = new IEFXmlNodeImpl(8);
            nodeNoEncodeDecode.setContent(msgContent);
            nodeInfo.addNode(nodeNoEncodeDecode);
        }
        oXmlNode.addNode(nodeInfo);
        String xmlString = oXmlNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.createResultActual]"+
                    "Response created for IEFJPOCommandHdlr:" + xmlString);
        result=new DSCCommandResult(size,xmlString,false);
        return result;
    }

    /**
     * This method will return arguments for JPO command from the command
     * received from CSE.
     *
     * @param command - Command received from CSE.
     * @param parName - Node inside the JPO command received from CSE.
     * @return params - arguments of the JPO command from CSE.
     */
    private Vector getJPOArguments (IEFXmlNode command, String parName) {
        Vector params = new Vector();
        Enumeration children = command.elements();
        while(children.hasMoreElements()) {
            IEFXmlNode child = (IEFXmlNode)children.nextElement();
            // Names are matched case-insensitively, and every matching node contributes its values
            // in document order.
            if(parName.equalsIgnoreCase(child.getName())) { //args
                Enumeration subchildren = child.elements();
                while(subchildren.hasMoreElements()) {
                    String paramVal = null;
                    IEFXmlNode subchild = (IEFXmlNode)subchildren.nextElement();
                    // A null subchild adds a null entry, keeping argument positions intact.
                    if(null != subchild) {
                        IEFXmlNode param = subchild.getFirstChild();
                        paramVal = param.getContent();
                    }
                    params.addElement(paramVal);
                }
            }
        }//end of while loop
        return params;
    }

    /**
     * This method will return attributes of command received from CSE.
     *
     * @param command - Command received from CSE.
     * @param parName - Node inside the JPO command for which the value will
     *                  be returned.
     * @return attribute - attribute of the JPO command from CSE.
     */
    private String getJPODetails(IEFXmlNode command, String parName) {
        String paramVal = null;
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[IEFJPOCommandHdlr.getJPODetails] for " +
                    parName + " node." );
        Enumeration children = command.elements();
        while(children.hasMoreElements()) {
            IEFXmlNode child = (IEFXmlNode)children.nextElement();
            if(MCADAppletServletProtocol.DEBUG_BUILD && child != null )
                clientDebugLog.logDebug("[IEFJPOCommandHdlr.getJPODetails] "+
                        "Got node = " + child.getName());

            // The first case-insensitive match wins; the result is null when no node matches.
            if(parName.equalsIgnoreCase(child.getName())) {
                IEFXmlNode param = child.getFirstChild();

                if(MCADAppletServletProtocol.DEBUG_BUILD && param != null )
                    clientDebugLog.logDebug("[IEFJPOCommandHdlr.getJPODetails] "+
                            "Got node value = " + param.getContent());
                // A matching node that has no child throws a NullPointerException here, which
                // execute reports as a failure.
                paramVal =  param.getContent();
                break;
            }
        }
        return paramVal;
    }

    /**
     * Command received from CSE.
     */
    private DSCCommand command = null;

    /**
     * Source application of the request.
     */
    private String source = "";
}
