/*
 * Runs one socket connection from an integration client: it reads XML command packets, turns each
 * into a DSCCommand, runs it through the command manager and writes the response back on the same
 * socket. run() loops while listening is set. For each packet it parses the bytes, decides whether
 * the command comes inline or through a request file, checks login and versions, executes the
 * command and then applies logout and login follow-up. In file mode, readRequestFromFile stores
 * the directory in cscCommandDir, and writeResponseToFile later writes Response.xml there.
 * createCommandObject raises the context's CSE-active flag and writeResult clears it, so both
 * steps frame every answered command. The loop ends when stopTheThread clears the flag, the stream
 * ends without a parsable packet, or a command throws.
 */
package com.calnera.MCADIntegration.client.clientcommunication;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCSocketBasedClient;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class DSCClientServerThread extends Thread {
    /**
     * Maps an application name to the class name of its command manager; createCommandMgr casts
     * each value to String and loads it with Class.forName. Only the "Default" entry is added
     * here, in registerCommandManagers.
     */
    private Hashtable               commandMgrRegistry       = new Hashtable();

    private Socket                  myClient                 = null;

    /**
     * Cleared only by stopTheThread. The loop tests it once per packet, so a thread blocked in
     * read stops only after the socket close interrupts that read.
     */
    private boolean                 listening                = true; // makes the

    // thread
    // repeatedly
    // listen

    private DSCClientCommandManager commandMgr               = null;

    /**
     * May be null; each lookup except the one in getVersionMismatchError checks it first and falls
     * back to a built-in English message.
     */
    private DSCClientResourceBundle clientResourceBundle     = null;

    /**
     * Set in the constructor to either the factory-supplied instance or the base class, so it is
     * never null once construction finishes.
     */
    private IEFCommandPreProcessor  commandPreProcessor      = null;

    private DSCClientContext        clientContext            = null;

    private DSCSocketBasedClient    socketBasedClient        = null;

    private MCADLogger              clientDebugLog           = null;

    private IEFAutomationHelper     automationHelper         = null;

    /**
     * Starts true and is reset by checkFileBasedCommunication for each parsed packet. The error
     * path in run reuses the last value to decide how to answer, including when a later step
     * fails.
     */
    private boolean                 isFileBasedCommunication = true;

    /**
     * Set by readRequestFromFile from the packet's dirname attribute. writeResponseToFile reads it
     * back, so in file mode the response lands in the same directory as the request.
     */
    private String                  cscCommandDir            = "";

    /**
     * Registry key used when no manager is registered under the command's application name.
     */
    private final String            defaultCommandMgrName    = "Default";

    /**
     * Takes the accepted socket plus the shared context and the owning socket client. The resource
     * bundle, logger and automation helper are cached from the context before the preprocessor is
     * created, because the fallback path already logs through clientDebugLog.
     */
    public DSCClientServerThread(Socket myClient, DSCClientContext clientContext, DSCSocketBasedClient socketBasedClient)
            throws DSCClientException {
        super("IEF Client Server Thread");
        this.myClient = myClient;
        clientResourceBundle = clientContext.getResourcebundle();
        clientDebugLog = clientContext.getDebugLogger();
        automationHelper = clientContext.getAutomationHelper();

        try {
            // The factory is given the constructor signature as class-name strings plus the
            // matching arguments, so a custom subclass must have a constructor that takes a
            // DSCClientContext.
            String[] commandPreProConstParamType = { "com.calnera.MCADIntegration.client.DSCClientContext" };
            Object[] commandPreProConstParamValue = { clientContext };
            commandPreProcessor = (IEFCommandPreProcessor) DSCCustomClassFactory
                    .getCustomClassInstance("com.calnera.MCADIntegration.client.IEFCommandPreProcessor",
                            commandPreProConstParamType, commandPreProConstParamValue, clientContext.getClientRegistry());
        } catch (Exception e) {
            // Any failure in the custom lookup, including a missing registry entry or a bad class,
            // falls back to the stock preprocessor, so construction never fails at this step.
            commandPreProcessor = new IEFCommandPreProcessor(clientContext);
            String msgCriticalError = "[DSCClientServerThread.DSCClientServerThread]CRITICAL ERROR: "
                    + "Error while creating IEFCommandPreProcessor. Error :" + e.getMessage();
            clientDebugLog.logError(msgCriticalError);
            clientDebugLog.printStackTrace(e);
        }
        this.clientContext = clientContext;
        this.socketBasedClient = socketBasedClient;
        // Must run after socketBasedClient is assigned, since registerCommandManagers asks it for
        // the default manager class name.
        registerCommandManagers();
    }

    /**
     * Protected, and called from the constructor, so a subclass can override it to add
     * per-application entries to commandMgrRegistry before any command arrives.
     */
    protected void registerCommandManagers() {
        commandMgrRegistry.put(defaultCommandMgrName, socketBasedClient.getDefaultCommandManger());
    }

    /**
     * Clearing listening comes first, so that when the close makes a blocked socket read fail, the
     * loop is not re-entered. Active commands are closed only if a manager was ever created, which
     * happens on the first command that passes the login check.
     */
    public void stopTheThread() {
        try {
            listening = false;
            myClient.close();
            if (commandMgr != null) {
                commandMgr.closeActiveCommands();
            }
        } catch (Exception e) {
            // Failures are only logged at debug level; the method never throws to its caller.
            clientDebugLog.logDebug("[DDSCClientServerThreadtopTheThread] " + "Error while closing "
                    + "the client socket. Error: " + e.getMessage());
            clientDebugLog.printStackTrace(e);
        }
    }

    /**
     * Handles packets one after another on this single connection until the stream ends, an
     * invalid packet arrives, a command throws, or stopTheThread is called. Socket and stream
     * errors end the thread through the outer catches and are only logged.
     */
    public void run() {
        try {

            // Not using buffered reader since there's no readLine.
            // Hence, using the BufferedInputStream instead.
            BufferedOutputStream out = new BufferedOutputStream(myClient.getOutputStream(), 1024 * 100);
            // The 100 KB output buffer lets a large response go out in few socket writes.
            // writeResult flushes after every response, so nothing waits in the buffer between
            // commands.
            BufferedInputStream in = new BufferedInputStream(myClient.getInputStream());

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSDSCClientServerThreadn]Input and Output streams are " + "created from socket....");

            String inputLine;
            clientDebugLog.logDebug("[IEC Client]Started reading request: :listening :" + listening);
            while (listening) {

                // All per-packet state is created fresh on each pass, so bytes left over from the
                // previous packet are never mixed into the next one.
                StringBuffer commandStringBuffer = new StringBuffer();
                IEFXmlNode commandPacket = null;
                int data = -1;
                final byte inputBuffer[] = new byte[5 * 1024];
                ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();

                clientDebugLog.logDebug("[IEC Client : DSDSCClientServerThread] Data:" + data);
                // read data till all packet is received
                do {
                    // Reads return whatever the socket delivers, which may be only part of a
                    // packet. The bytes are gathered in rawBytes and the whole array is decoded
                    // again each time, so a multi-byte character split across two reads still
                    // decodes correctly. For example, two reads of 3000 and 2500 bytes are decoded
                    // as one 5500-byte string.
                    if ((data = in.read(inputBuffer)) > 0) {
                        rawBytes.write(inputBuffer, 0, data);
                        inputLine = new String(rawBytes.toByteArray(), clientContext.getCharset());
                        commandStringBuffer.setLength(0);
                        commandStringBuffer.append(inputLine);
                    }
                    // A parse is attempted after every read. getCommandPacket returns null while
                    // the XML is incomplete, which keeps the loop reading. A parse is also tried
                    // once more after end of stream, with the bytes already gathered.
                    if (commandStringBuffer.length() > 0) {
                        commandPacket = getCommandPacket(commandStringBuffer);
                    }
                    clientDebugLog.logDebug("[DSDSCClientServerThread : run] After reading commandPacket:" + commandPacket);
                } while (commandPacket == null && data >= 0);

                clientDebugLog.logDebug("[DSDSCClientServerThread : run]: Request reading completed:" + "commandStringBuffer:" + commandStringBuffer);

                DSCCommand command = null;
                DSCCommandResult commandResult = null;
                try {
                    if (commandPacket != null) {
                        if (MCADAppletServletProtocol.DEBUG_BUILD)
                            clientDebugLog.logDebug("[DSCDSCClientServerThread]Parsed the command stream. "
                                    + "Packet content :" + commandPacket.getXmlString());

                        // Make sure it is file based or not.
                        checkFileBasedCommunication(commandPacket);

                        // A root element named request carries only dirname and filename, and the
                        // real command XML is read from that file. Any other root element is
                        // parsed as the command itself.
                        if (isFileBasedCommunication) {
                            // Read the Request for Command From local File
                            InputStream cmdInputStream = readRequestFromFile(commandPacket);
                            command = createCommandObject(cmdInputStream);
                            // The stream is closed only after createCommandObject returns. If
                            // parsing throws, the exception goes straight to the catch below
                            // without reaching this close.
                            cmdInputStream.close();
                        } else {
                            command = createCommandObject(commandPacket);
                        }

                        if (command != null) {
                            clientDebugLog.logDebug("[DSDSCClientServerThread : run] " + "processing the command: " + command.getCommandName());
                            // Before execution, the version check is skipped for the four
                            // handshake commands, and for any command while no user is logged in.
                            // verifyVersion raises an exception on a mismatch, which sends an
                            // error response through the catch below.
                            if (!(command.getCommandName().equals("checkforiec")) && !(command.getCommandName().equals("loginEx"))
                                    && !(command.getCommandName().equals("connect")) && !(command.getCommandName().equals("encryptionkey"))) {
                                // LoginEx, Connect & encryptionkey & CheckforIEC does not require version check
                                if (clientContext.getUserLoginStatus()) {
                                    verifyVersion(command);
                                }
                            }

                            // For logout, the port file and process-id file are deleted before the
                            // command runs, so they are gone even if execution later fails.
                            if (command.getCommandName().equals("logout")) {
                                clientDebugLog.logDebug("[DSDSCClientServerThread : run] deleting portfile ");
                                DSCClientUtil.DeletePortFile(clientContext);
                                clientDebugLog.logDebug("[DSDSCClientServerThread : run] deleting processid file ");
                                DSCClientUtil.deleteProcessIDFile(clientContext);
                            }

                            commandResult = processCommandString(command);
                            clientDebugLog.logDebug("[IEC Client] processing of command completed:commandResult: " + commandResult);

                            boolean doEncrypt = true;

                            // For loginEx, a response holding info/securitycontextlist turns off
                            // the post-login version check below. This parse always uses utf-8,
                            // not the context charset.
                            if (command.getCommandName().equals("loginEx")) {
                                String response = commandResult.getResponse();
                                IEFXmlNode node = MCADXMLUtils.parse(response, "utf-8");
                                IEFXmlNode infoNode = node.getChildByName("info");
                                if (infoNode != null) {
                                    IEFXmlNode securityctxNode = infoNode.getChildByName("securitycontextlist");
                                    if (securityctxNode != null)
                                        doEncrypt = false;
                                }
                            }

                            // After loginEx (without a security-context list), connect or
                            // setsecuritycontext, the login status may have changed, so the
                            // version is checked again unless the result status is 2.
                            if ((command.getCommandName().equals("loginEx") && doEncrypt != false) || command.getCommandName().equals("connect")
                                    || command.getCommandName().equals("setsecuritycontext")) {

                                if (commandResult.getStatus() != 2)
                                    verifyVersion(command);

                            }

                            clientDebugLog.logDebug("[IEC Client] isFileBasedCommunication:" + isFileBasedCommunication);
                            // File mode writes the full response to Response.xml and sends only a
                            // short pointer element on the socket. Otherwise the full response
                            // text goes on the socket.
                            if (isFileBasedCommunication) {
                                writeResult(writeResponseToFile(commandResult), out);
                                clientDebugLog.logDebug("[IEC Client] write result completed:");
                            } else {
                                writeResult(commandResult, out);
                                clientDebugLog.logDebug("[IEC Client] write result completed:");
                            }
                        } else {
                            // Reached when createCommandObject(IEFXmlNode) caught a
                            // DSCClientException and returned null. The client still receives an
                            // error result, and the loop goes on to the next packet.
                            commandResult = new DSCCommandResult(command, "Invalid request sent by integration client", true);
                            if (isFileBasedCommunication) {
                                writeResult(writeResponseToFile(commandResult), out);
                            } else {
                                writeResult(commandResult, out);
                            }
                        }
                    } else {
                        // No parsable packet arrived before the stream ended, so the connection is
                        // treated as finished.
                        clientDebugLog.logError("[DSDSCClientServerThread : run ]Invalid request sent by integration client");
                        break;
                    }
                } catch (Throwable e) {
                    clientDebugLog.printStackTrace(e);

                    commandResult = new DSCCommandResult(command, e.getMessage(), true);
                    if (isFileBasedCommunication) {
                        writeResult(writeResponseToFile(commandResult), out);
                    } else {
                        writeResult(commandResult, out);
                    }
                    // Handle the Rude CSE's sending junk packets.
                    if (commandPacket != null) {
                        String msg = "[DSCClientServerThread : run] Corrupt Packet Sent. Packet content :" + commandPacket.getXmlString();
                        clientDebugLog.logError(msg);
                    }
                    String msgException = "[DSCClientServerThread : run] Exception while handling the command :" + e.getMessage();
                    clientDebugLog.logError(msgException);
                    break;
                }

                // Post-processing of logout and login results
                if (command != null) {
                    if (command.getCommandName().equals("logout")) {
                        try {
                            // doLogout failures are logged and swallowed. The finally block still
                            // applies the shutdown rule for client type 4, even if doLogout
                            // throws.
                            clientContext.doLogout();
                        } catch (Exception e) {
                            clientDebugLog.logError("[DSCClDSCClientServerThreadException while logout :" + e.getMessage());
                        } finally {
                            // Client type 4 shuts the engine down on logout
                            if (clientContext.getClientType() == 4) {
                                clientContext.setShutdownEngine(true);
                            }
                        }
                    } else if (command.getCommandName().equals("loginEx") || command.getCommandName().equals("connect")) {
                        // For a loginEx or connect result with status 2, the engine is marked for
                        // shutdown only when the response root carries that exact errorcode
                        // attribute. Any other error code leaves the engine running.
                        if (commandResult.getStatus() == 2) {
                            IEFXmlNode node = MCADXMLUtils.parse(commandResult.getResponse(), clientContext.getCharset());
                            String errCode = node.getAttribute("errorcode");
                            if ((null != errCode) && (errCode.equals("IEF0011200214"))) {
                                clientContext.setShutdownEngine(true);
                            }
                        }
                    } // End of Logout command
                } // End of Null Handle Command
            }// End of whole loop

            // Reached only after a break or after listening is cleared. When an exception escapes
            // instead, the outer catches only log, and these closes are skipped.
            out.close();
            in.close();
            myClient.close();

        } catch (IOException e) {
            clientDebugLog.logError("[DSCClientServerThreadOException from Listening loop....:" + e.getMessage());
            clientDebugLog.printStackTrace(e);
        } catch (Throwable e) {
            clientDebugLog.logError("[DSCClientServerThreadrowable from Listening loop....:" + e.getMessage());
            clientDebugLog.printStackTrace(e);
        }
    }

    /**
     * Gatekeeps execution on login status. While no user is logged in, only the seven session
     * commands listed below may run; any other command gets an error result with code
     * IEF0021030105 and is never preprocessed or executed.
     */
    private DSCCommandResult processCommandString(DSCCommand command) throws DSCClientException {
        DSCClientCommandManager commandMgr = null;
        DSCCommandResult commandResult = null;
        if ((!clientContext.getUserLoginStatus()) && !((command.getCommandName().equals("setsecuritycontext")))
                && !((command.getCommandName().equals("loginEx"))) && !((command.getCommandName().equals("connect")))
                && !((command.getCommandName().equals("setssocookie"))) && !((command.getCommandName().equals("encryptionkey")))
                && !((command.getCommandName().equals("logout"))) && !((command.getCommandName().equals("checkforiec")))) {
            command.setErrorCode("IEF0021030105");
            String message = "User not logged in";
            if (clientResourceBundle != null) {
                message = clientResourceBundle.getString("mcadIntegration.Applet.Message.UserNotLoggedIn");
            }
            commandResult = new DSCCommandResult(command, message, true);
        } else {
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCClientServerThread:processCommandString] Getting command Manager ....");

            // The preprocessor sees the command before the manager is chosen, so any changes it
            // makes to the command are in place by the time the manager runs it.
            commandPreProcessor.preProcessCommand(command);

            commandMgr = getCommandMgr(command);

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCClientServerThread:processCommandString] Command Manager got....");

            // Uses the local variable, which shadows the field of the same name, with the manager
            // returned by getCommandMgr. stopTheThread reads the field.
            commandResult = commandMgr.executeCommand(command);
        }

        return commandResult;
    }

    /**
     * Builds a command from a packet already parsed from the socket. Construction errors are
     * logged and turned into a null return, not thrown, so run answers with an invalid-request
     * result and keeps listening.
     */
    private DSCCommand createCommandObject(IEFXmlNode commandpkt) {
        DSCCommand command = null;
        try {
            // Raised before the command is built, so the flag is already true if construction
            // fails. writeResult, which also answers the invalid-request case, clears it again.
            setCSECommandActive(true);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Before creating command object..Command "
                        + "passed is: " + commandpkt.getXmlString());
            command = new DSCCommand(commandpkt, clientContext);

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Application is: "
                        + command.getApplication() + " Command name is: " + command.getCommandName());

        } catch (DSCClientException e) {
            clientDebugLog.printStackTrace(e);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(e.getMessage());

            String message = "[DSCClientServerThread:createCommandObject] Exception in creating command object: " + "Command not formed yet : commandString: "
                    + commandpkt.getXmlString();
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logError(message);
        }

        return command;
    }

    /**
     * Builds a command from the contents of a request file. Unlike the inline overload, a parse or
     * construction MCADException is rethrown, so a bad file reaches the catch in run and ends the
     * connection.
     */
    private DSCCommand createCommandObject(InputStream requestInputStream) throws MCADException {
        DSCCommand command = null;
        IEFXmlNode commandpkt = null;
        try {
            setCSECommandActive(true);
            commandpkt = MCADXMLUtils.parse(requestInputStream, clientContext.getCharset());
            command = new DSCCommand(commandpkt, clientContext);
            Object[] miscParams = { commandpkt };
            // When the automation player is on, every file-based request packet is recorded as a
            // cadtool Request event, paired with the Response event in writeResponseToFile.
            if (automationHelper != null && automationHelper.isAutomationPlayerOn())
                automationHelper.recordEventForAutomation("cadtool", "Request", miscParams);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCClientServerThread:createCommandObject] Application is: "
                        + command.getApplication() + " Command name is: " + command.getCommandName());
        }

        catch (MCADException e) {
            clientDebugLog.printStackTrace(e);
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(e.getMessage());

            String message = "[DSCClientServerThread:createCommandObject] Exception in creating command object: Command not formed .";
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(message);

            throw e;
        }
        return command;
    }

    /**
     * Returns the command manager of this thread, creating it on first use.
     * 
     * @param command
     *            the command to be executed
     * @return com.calnera.MCADIntegration.client.DSCClientCommandManager
     */
    private DSCClientCommandManager getCommandMgr(DSCCommand command) throws DSCClientException {

        // The manager is created once, from the first command that gets this far, and then reused
        // for every later command on this connection whatever its application.
        if (this.commandMgr == null) {
            createCommandMgr(command);
        } else {
            String message = "[DSCClientServerThread:getCommandMgr] Picked up existing command manager: Command Mgr name is:" + this.getName();

            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug(message);
        }

        return this.commandMgr;

    }

    /**
     * Looks up the manager class name by the command's application and falls back to the Default
     * entry. The class is created through its no-argument constructor, and the thread is renamed
     * to "<application> Client Server Thread". If loading fails, commandMgr stays null.
     */
    private void createCommandMgr(DSCCommand command) throws DSCClientException {

        String commandMgrName = (String) commandMgrRegistry.get(command.getApplication());

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[DSCClientServerThread:createCommandMgr] Command manager name is : " + commandMgrName);

        if (commandMgrName == null) {
            // An application with no registry entry falls back to the Default manager class. The
            // log line is written at error level even though the command still proceeds.
            commandMgrName = (String) commandMgrRegistry.get(defaultCommandMgrName);
            this.clientDebugLog.logError("[DSCClientServerThread:createCommandMgr] command manager of the "
                    + "type exists in the registry. Picking up default ...");
        }

        if (commandMgrName != null) {
            try {
                this.commandMgr = (DSCClientCommandManager) Class.forName(commandMgrName).newInstance();
                this.setName(command.getApplication() + " Client Server Thread");
                this.clientDebugLog.logError("******** This is " + super.getName() + " Manager! ********");
                // The context must be set before getCommandMgr returns, since executeCommand is
                // called right after.
                commandMgr.setClientContext(clientContext);

            } catch (IllegalAccessException e) {
                DSCClientException.createException("[DSCClientServerThread:createCommandMgr]" + " IlllegalAccessException ....:" + e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                DSCClientException.createException("[DSCClientServerThread:createCommandMgr]" + " ClassNotFoundException ....:" + e.getMessage(), e);
            } catch (InstantiationException e) {
                DSCClientException.createException("[DSCClientServerThread:createCommandMgr]" + " InstantiationException ....:" + e.getMessage(), e);
            }

        } else {
            DSCClientException.createException("[[DSCClientServerThread:createCommandMgr] CRITICAL Exception: "
                    + "Command manager for :" + command.getApplication() + " NOT registered in the registry ....:", null);
        }
    }

    /**
     * Sends the full response text of a result, encoded in the context charset, then flushes so
     * that the client, which waits for the reply, gets it at once. Clearing the CSE-active flag
     * last marks that the command has been answered.
     */
    private void writeResult(DSCCommandResult commandResult, OutputStream responseWriter) throws IOException {

        String messageString = commandResult.getResponse();
        byte[] byteArray = messageString.getBytes(clientContext.getCharset());
        responseWriter.write(byteArray, 0, byteArray.length);
        responseWriter.flush();
        setCSECommandActive(false);
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[DSCClientServerThread:writeResult] response sent:" + messageString.length() + "String is" + messageString);
        }
    }

    /**
     * Used in file mode to send the short response element that points to Response.xml, with the
     * same flush and flag reset as the overload above.
     */
    private void writeResult(String messageString, OutputStream responseWriter) throws IOException {

        byte[] byteArray = messageString.getBytes(clientContext.getCharset());
        responseWriter.write(byteArray, 0, byteArray.length);
        responseWriter.flush();

        setCSECommandActive(false);

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[DSCClientServerThread:writeResult] sent to CSE:" + messageString);
    }

    /**
     * isCSEVersionCompatible returns true when it finds a mismatch, so this branch runs on a
     * mismatch. The owning socket client is told first, and then an exception carrying the same
     * message is created.
     */
    private void verifyVersion(DSCCommand command) throws Exception {
        if (isCSEVersionCompatible(command)) {
            String versionMismatchError = getVersionMismatchError(command);
            socketBasedClient.handleVersionMismatchError(versionMismatchError, command.getApplication());
            DSCClientException.createException(versionMismatchError, null);
        }
    }

    /**
     * Opens dirname/filename as named in the request packet. cscCommandDir is updated before the
     * file is opened, so it is already changed even if the open fails. The caller closes the
     * returned stream.
     */
    private InputStream readRequestFromFile(IEFXmlNode requestNode) throws MCADException {
        FileInputStream requestStream = null;
        File location;
        try {
            cscCommandDir = requestNode.getAttribute("dirname");
            String fileName = requestNode.getAttribute("filename");
            location = new File(cscCommandDir, fileName);
            requestStream = new FileInputStream(location);
        } catch (Exception e) {
            // Any failure, such as a missing attribute or an unreadable file, is reported with the
            // bundle's not-well-formed message, or this default when no bundle is loaded.
            String message = "Invalid request sent by integration client"; // default message
            if (clientResourceBundle != null) {
                message = clientResourceBundle.getString("mcadIntegration.Applet.Message.RequestNotWellformed");
            }
            // Invalid Request XML Error.
            DSCClientException.createException(message, e);
        }

        return requestStream;
    }

    /**
     * Writes the full response into Response.xml in cscCommandDir, replacing any earlier file, and
     * returns a response element that names that directory and file for the socket reply. Its text
     * content is a fixed placeholder, since the real data is in the file.
     */
    private String writeResponseToFile(DSCCommandResult commandResult) throws IOException {
        FileOutputStream responseStream;
        File location;
        Object[] miscParams = { commandResult.getResponse() };
        if (automationHelper != null && automationHelper.isAutomationPlayerOn())
            automationHelper.recordEventForAutomation("cadtool", "Response", miscParams);
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        Hashtable attributes = new Hashtable();
        attributes.put("dirname", cscCommandDir);
        attributes.put("filename", "Response.xml");
        responseNode.setAttributes(attributes);
        responseNode.setContent("SomeThing");
        location = new File(cscCommandDir, "Response.xml");
        responseStream = new FileOutputStream(location);
        responseStream.write(commandResult.getResponse().getBytes(clientContext.getCharset()));
        responseStream.flush();
        responseStream.close();
        // A result with status 2 switches the automation player off, after the response has been
        // both recorded and written.
        if (automationHelper != null && automationHelper.isAutomationPlayerOn() && commandResult.getStatus() == 2) {
            automationHelper.setAutomationPlayerMode(false);
        }
        return responseNode.getXmlString();
    }

    /**
     * The root element name, compared case-insensitively, decides the mode. For example, both
     * <Request> and <request> select file mode; <command> selects inline mode.
     */
    private void checkFileBasedCommunication(IEFXmlNode commandnode) {
        if (commandnode.getName().equalsIgnoreCase("request")) {
            isFileBasedCommunication = true;
        } else {
            isFileBasedCommunication = false;
        }
    }

    /**
     * Returns true on a mismatch. First, the application version must start with the harness
     * version: an application version 6.1.2 with harness 6.1 passes, while harness 6.2 fails.
     * Then, if mcadintegration.applet.<app>.compatibleCSEVersion is set, the CSE version must
     * equal it, ignoring case. With the property unset, only the harness check counts.
     */
    private boolean isCSEVersionCompatible(DSCCommand command) {
        boolean isMismatch = false;
        String appVersion = clientContext.getApplicationVersion();
        String harnessversion = command.getHarnessVersion();
        String CSEVersion = command.getCSEVersion();
        // Checking with Harness Version
        if (!appVersion.startsWith(harnessversion)) {
            isMismatch = true;
        }
        // Checking with compatible CSE version.
        if (!isMismatch) {
            String CompatibleCSEVersionKey = "mcadintegration.applet." + command.getApplication() + "."
                    + "compatibleCSEVersion";
            String compatibleValue = clientContext.getMCADProperty(CompatibleCSEVersionKey);

            if (compatibleValue != null && !CSEVersion.equalsIgnoreCase(compatibleValue)) {
                isMismatch = true;
            } else {
                isMismatch = false;
            }
        }
        return isMismatch;
    }

    /**
     * Chooses the message template the same way the check chooses its test. When a compatible CSE
     * version is configured, the New template gets the current and expected CSE versions;
     * otherwise the Old template gets the application and harness versions. Unlike the other
     * lookups, this one does not check clientResourceBundle for null.
     */
    private String getVersionMismatchError(DSCCommand command) {
        String message;
        String concatenatedVersion = "";
        Hashtable replacePair = new Hashtable();
        String harnessVersion = command.getHarnessVersion();

        String CompatibleCSEVersionKey = "mcadintegration.applet." + command.getApplication() + "."
                + "compatibleCSEVersion";
        String compatibleCSEVersion = clientContext.getMCADProperty(CompatibleCSEVersionKey);

        if (compatibleCSEVersion != null) {
            replacePair.put("CURRENTCSEVERSION", command.getCSEVersion());
            replacePair.put("APPLICATION", command.getApplication());
            replacePair.put("COMPATIBLECSEVERSION", compatibleCSEVersion);
            message = clientResourceBundle.getString("mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchNew", replacePair);
        } else {
            replacePair.put("VERSION", clientContext.getApplicationVersion());
            replacePair.put("APPLICATION", command.getApplication());
            replacePair.put("HARNESSVERSION", harnessVersion);
            message = clientResourceBundle.getString("mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchOld", replacePair);
        }
        return message;
    }

    /**
     * Treats any parse failure as a packet that has not fully arrived yet and returns null, so run
     * keeps reading. Well-formed XML therefore marks the end of a packet.
     */
    private IEFXmlNode getCommandPacket(StringBuffer rawData) {
        IEFXmlNode commandPacket = null;
        try {
            String content = cleanPacketContent(new String(rawData));
            commandPacket = MCADXMLUtils.parse(content, clientContext.getCharset());
        } catch (Exception e) {
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logError("[DSCClientServerThread.getCommandPacket] data not yet received completely....");
            }
            commandPacket = null;
        }
        return commandPacket;
    }

    // cleanPacketContent removes any garbage chars from end of packet content
    // following the last complete tag
    private String cleanPacketContent(String content) {
        // Cuts trailing bytes after the last tag only when that tag is a closing or self-closing
        // tag. For example, "<a><b>x</b>junk" becomes "<a><b>x</b>", because the last tag "/b"
        // starts with a slash. "<req x='1'/>\n\n" is cut after its final '>'.
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[DSCClientServerThread.cleanPacketContent] content :" + content);

        String cleanedContent = content;

        int firstIndx = content.lastIndexOf('<');
        int lastIndx = content.lastIndexOf('>');

        // If the text ends with a '<' that has no '>' after it, as in a partly received tag,
        // nothing is cut. The parse then fails and the caller waits for more bytes.
        if ((firstIndx >= 0) && (lastIndx >= 0) && (lastIndx > firstIndx)) {
            String lastToken = ((content.substring(firstIndx + 1, lastIndx)).trim()); // taking string
            // in <>
            // stripping off
            // whitespace

            if (lastToken.startsWith("/")) // closing tag
            {
                cleanedContent = content.substring(0, lastIndx + 1); // taking string upto >
            }

            if (lastToken.endsWith("/")) // self-closing tag
            {
                cleanedContent = content.substring(0, lastIndx + 1); // taking string upto >
            }
        }

        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[DSCClientServerThread.cleanPacketContent] content :" + cleanedContent);

        return cleanedContent;
    }

    /***
     * This method sets Active state of command Executing
     * @param isActive boolean - sets true if command is processing in CSE
     */
    private void setCSECommandActive(boolean isActive) {
        // The flag lives in the context's command controller, so code outside this thread that
        // holds the same context sees it.
        clientContext.getCommandController().setCSECommandActive(isActive);
    }
}
