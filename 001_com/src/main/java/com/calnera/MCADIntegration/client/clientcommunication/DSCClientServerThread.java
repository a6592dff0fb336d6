/*
 * Serves one socket connection from the CSE client: it reads XML command packets, turns each into
 * a DSCCommand, runs it through a command manager that is created once for the connection, and
 * writes the result back. In run(), bytes are gathered until they parse as XML. The root element
 * name then picks socket mode or file mode. In file mode the packet only names a directory and
 * file holding the real request, and the reply is written to Response.xml in that directory while
 * a small response element goes over the socket. Version checks, the file-mode flag, the command
 * directory and the manager are shared across commands. A failure while handling a command sends
 * an error result and closes the connection.
 */
package com.calnera.MCADIntegration.client.clientcommunication;

import com.calnera.MCADIntegration.client.DSCClientCommandManager;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Hashtable;

import netscape.security.PrivilegeManager;

public class DSCClientServerThread extends Thread {

    /**
     * Maps an application name, as returned by DSCCommand.getApplication(), to the fully qualified
     * class name of its command manager. createCommandMgr instantiates these names by reflection,
     * so each value must name a DSCClientCommandManager subtype with an accessible no-argument
     * constructor.
     */
    private Hashtable commandMgrRegistry = new Hashtable();

    private Socket myClient = null;

    /**
     * Loop flag for run(). It is cleared by stopTheThread and by a result marked as the last
     * command.
     */
    private boolean listening = true;

    /**
     * Created on the first executed command and reused for every later command on this connection,
     * whatever application those commands name.
     */
    private DSCClientCommandManager commandMgr = null;

    private DSCUIManager controller = null;

    private IEFCommandPreProcessor commandPreProcessor = null;

    private DSCClientContext clientContext = null;

    /**
     * Set per packet by checkFileBasedCommunication. The catch block in run() reads it too, so an
     * error reply goes out in the mode of the failing packet. If the packet never parsed, it keeps
     * the previous value, which starts as true.
     */
    private boolean isFileBasedCommunication = true;

    /**
     * Directory from the latest file-mode request. writeResponseToFile writes Response.xml here,
     * so readRequestFromFile must set it before a response is written. It stays "" until the first
     * file request.
     */
    private String cscCommandDir = "";

    /**
     * Registry key used when a command's application has no entry of its own.
     */
    private final String defaultCommandMgrName = "Default";

    public DSCClientServerThread(Socket s, DSCClientContext clientContext)
            throws DSCClientException {

        // This is only the initial thread name; createCommandMgr later renames the thread to the
        // manager class name.
        super("MCADServerThread");
        myClient = s;
        controller = clientContext.getUIManager();
        commandPreProcessor = new IEFCommandPreProcessor(clientContext);
        this.clientContext = clientContext;
        registerCommandManagers();
    }

    /**
     * Both keys map to the same manager class, so every application, listed or not, ends up with
     * that class. Being protected, this can be overridden by a subclass to register others, but it
     * runs from the constructor before any subclass fields are initialised.
     */
    protected void registerCommandManagers() {
        commandMgrRegistry.put("SolidWorks",
                "com.calnera.MCADIntegration.client.applet.DSCAppletCommandManager");
        commandMgrRegistry.put("Default",
                "com.calnera.MCADIntegration.client.applet.DSCAppletCommandManager");
    }

    /**
     * Clearing the flag alone would not wake run() while it is blocked in read(). Closing the
     * socket makes that read fail with an exception, which the outer catch in run() logs before
     * the thread ends.
     */
    public void stopTheThread() {
        try {
            listening = false;
            myClient.close();
        }
        catch (Exception e) {
            clientContext.logDebugMessage("[DDSCClientServerThreadtopTheThread] Error while closing the client socket. Error: "
                    + e.getMessage());
            clientContext.printStackTrace(e);
        }
    }

    public void run() {
        try {
            // 100 KB output buffer. writeResult flushes after every reply, so no reply waits in
            // it.
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                    myClient.getOutputStream(), 100 * 1024);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    myClient.getInputStream());

            clientContext.logDebugMessage("[DSDSCClientServerThreadn]Input and Output streams are created from socket....");
            while (listening) {
                
                // Fresh buffers for each packet, so bytes of the previous command never take part
                // in the next parse.
                StringBuffer commandStringBuffer = new StringBuffer();
                ByteArrayOutputStream commandBytes = new ByteArrayOutputStream();
                ParsedXML commandPacket = null;
                byte buffer[] = new byte[5 * 1024];
                int bytesRead = -1;
                // Get a package of data...Could be part of packet or a whole packet
                do {
                    // Blocks until data arrives and returns -1 at end of stream. End of stream
                    // ends the inner loop even without a complete packet.
                    bytesRead = bufferedInputStream.read(buffer);
                    if (bytesRead > 0) {
                        commandBytes.write(buffer, 0, bytesRead);
                        // The whole accumulated byte array is decoded again on every pass, not
                        // just the new chunk. A multi-byte character split across two reads is
                        // therefore decoded correctly once both halves have arrived.
                        String tempCommandString = new String(commandBytes.toByteArray(),
                                clientContext.getCharset());

                        commandStringBuffer.setLength(0);
                        commandStringBuffer.append(tempCommandString);
                    }
                    // A null result means the text does not parse yet. For example, after a first
                    // read of "<request dirname=" the parse fails and another read follows, until
                    // the bytes form a whole document.
                    commandPacket = getCommandPacket(commandStringBuffer);

                } while (commandPacket == null && bytesRead >= 0);

                DSCCommand command = null;
                try {
                    // Null here only when the stream ended before a parsable packet arrived.
                    if (commandPacket == null) {
                        DSCClientException.createException(
                                "XML packet sent from CSE is null", null);
                    }
                    clientContext
                            .logDebugMessage("[DSCDSCClientServerThread]Parsed the command stream. Packet content :"
                                    + commandPacket.getXmlString());

                    // The mode is decided per packet from its root element name, before any
                    // command object is built.
                    checkFileBasedCommunication(commandPacket);
                    if (isFileBasedCommunication) {
                        // In file mode the packet's dirname and filename attributes locate the
                        // file holding the actual command XML. The stream is closed once the
                        // command is built.
                        InputStream inputStream = readRequestFromFile(commandPacket);
                        command = createCommandObject(inputStream);
                        inputStream.close();
                    }
                    else {
                        command = createCommandObject(commandPacket);
                    }

                    // verify whether the applet version and compatible harness version are same
                    if (!command.getCommandName().equals("loginEx")) {
                        verifyVersion(command);
                    }
                    if (command == null) {
                        continue;
                    }
                    // Rejects commands sent before login, then dispatches to the command manager.
                    DSCCommandResult commandResult = processCommandString(command);

                    // loginEx is checked only after it has run. If the check then raises an
                    // exception, the catch block sends an error result in place of the login
                    // result.
                    if (command.getCommandName().equals("loginEx")) {
                        // verify whether the applet version and compatible harness version are
                        // same
                        verifyVersion(command);
                    }

                    // In file mode the full response goes to Response.xml and only the small
                    // element naming that file is sent on the socket.
                    if (isFileBasedCommunication) {
                        String responseToBeSent = writeResponseToFile(commandResult);
                        writeResult(responseToBeSent, bufferedOutputStream);
                    }
                    else {
                        writeResult(commandResult, bufferedOutputStream);
                    }
                    // The command manager marks the final command. The loop then ends and the
                    // streams and socket are closed below.
                    if (commandResult.isLastCommand()) {
                        listening = false;
                    }
                }
                catch (Throwable me) {

                    // Any Throwable from command building, version checks or execution lands here.
                    // command may still be null if the packet could not be turned into a command,
                    // and the error result is built with it as it is.
                    clientContext.printStackTrace(me);

                    DSCCommandResult commandResult = new DSCCommandResult(
                            command, me.getMessage(), true);

                    if (isFileBasedCommunication) {

                        String responseToBeSent = writeResponseToFile(commandResult);
                        writeResult(responseToBeSent, bufferedOutputStream);
                    }
                    else {
                        writeResult(commandResult, bufferedOutputStream);
                    }
                    if (commandPacket != null) {
                        String fatalExceptionMsg = "[DSCCDSCClientServerThread Error : Corrupt Packet Sent. Packet content :"
                                + commandPacket.getXmlString();
                        clientContext.logErrorMessage(fatalExceptionMsg);
                    }
                    clientContext
                            .logErrorMessage("[DSCClDSCClientServerThreadException while handling the command :"
                                    + me.getMessage());
                    // After an error the connection is not kept: the loop exits and the streams
                    // and socket are closed.
                    break;
                }
            }
            bufferedOutputStream.close();
            bufferedInputStream.close();
            myClient.close();

        }
        catch (IOException ioe) {
            // IOExceptions here come from the socket streams, for example when stopTheThread
            // closes the socket during a blocking read.
            clientContext
                    .logErrorMessage("[DSCCliDSCClientServerThreadOException from Listening loop....:"
                            + ioe.getMessage());
            clientContext.printStackTrace(ioe);
        }
        catch (Throwable ie) {
            clientContext
                    .logErrorMessage("[DSCClieDSCClientServerThreadrowable from Listening loop....:"
                            + ie.getMessage());
            clientContext.printStackTrace(ie);
        }

    }

    /**
     * Only loginEx passes while no user is logged in. Any other command then gets an error result
     * without reaching the preprocessor or a manager.
     */
    private DSCCommandResult processCommandString(DSCCommand command)
            throws DSCClientException {

        DSCCommandResult res = null;
        boolean bUserLoggedin = clientContext.getUserLoginStatus();
        if (!bUserLoggedin && !(command.getCommandName().equals("loginEx"))) {
            res = new DSCCommandResult(command, "User not logged in.", true);
        }
        else {
            clientContext
                    .logDebugMessage("[DSCClienDSCClientServerThreadommandString] Getting command Manager ....");
            // Preprocessing runs before the manager lookup, so createCommandMgr sees the
            // application value as preprocessing left it.
            commandPreProcessor.preProcessCommand(command);
            DSCClientCommandManager commandManager = getCommandMgr(command);

            clientContext
                    .logDebugMessage("[DSCClientDSCClientServerThreadmmandString] Command Manager got....");
            res = commandManager.executeCommand(command);

        }
        return res;
    }

    /**
     * Socket-mode variant. It marks a CSE command as active first, and writeResult clears that
     * mark once the reply is sent. On DSCClientException it logs and returns null.
     */
    private DSCCommand createCommandObject(ParsedXML xmlContent) {
        DSCCommand command = null;
        try {
            setCSECommandActive(true);
            clientContext
                    .logDebugMessage("[DSCClientSDSCClientServerThreadandObject] Before creating command object..Command passed is: "
                            + xmlContent.getXmlString());
            command = new DSCCommand(xmlContent, clientContext);
            clientContext
                    .logDebugMessage("[DSCClientSeDSCClientServerThreadndObject] Application is: "
                            + command.getApplication()
                            + " Command name is: "
                            + command.getCommandName());
        }
        catch (DSCClientException mae) {
            clientContext.printStackTrace(mae);
            clientContext.logDebugMessage(mae.getMessage());
            String msg = "[DSCClientSerDSCClientServerThreaddObject] Exception in creating command object: Command not formed yet : commandString: "
                    + xmlContent.getXmlString();
            clientContext.logDebugMessage(msg);
        }
        return command;
    }

    /**
     * File-mode variant: parses the request file with the client charset. An MCADException is
     * logged and null is returned; the caller closes the stream.
     */
    private DSCCommand createCommandObject(InputStream inputStream) {
        DSCCommand command = null;
        try {
            setCSECommandActive(true);
            ParsedXML commandContent = MCADXMLUtils.parse(inputStream,
                    clientContext.getCharset());
            command = new DSCCommand(commandContent, clientContext);
            clientContext
                    .logDebugMessage("[DSCClientServDSCClientServerThreadObject] Application is: "
                            + command.getApplication()
                            + " Command name is: "
                            + command.getCommandName());
        }
        catch (MCADException mae) {
            clientContext.printStackTrace(mae);
            clientContext.logDebugMessage(mae.getMessage());
            String msg = "[DSCClientServeDSCClientServerThreadbject] Exception in creating command object: Command not formed .";
            clientContext.logDebugMessage(msg);
        }
        return command;
    }

    /**
     * Only the first call consults the registry; later calls return the same manager and ignore
     * the command's application. The log line prints the thread name, which createCommandMgr set
     * to the manager class name.
     */
    private DSCClientCommandManager getCommandMgr(DSCCommand command)
            throws DSCClientException {

        if (commandMgr == null)
            createCommandMgr(command);
        else {
            String msg = "[DSCClientServerDSCClientServerThreadPicked up existing command manager: Command Mgr name is:"
                    + this.getName();
            clientContext.logDebugMessage(msg);
        }
        return commandMgr;
    }

    private void createCommandMgr(DSCCommand command)
            throws DSCClientException {
        // Lookup by application with fallback. For example, "SolidWorks" finds its own entry,
        // while an application with no entry gets the Default class and an error-level note in the
        // log.
        String commandMgrObject = (String) commandMgrRegistry.get(command
                .getApplication());
        clientContext
                .logDebugMessage("[DSCClientServerThDSCClientServerThread Command manager name is : "
                        + commandMgrObject);
        if (commandMgrObject == null) {
            commandMgrObject = (String) commandMgrRegistry
                    .get(defaultCommandMgrName);
            clientContext
                    .logErrorMessage("[DSCClientServerThrDSCClientServerThreadNo command manager of the type exists in the registry. Picking up default ...");
        }
        // Null here only if the registry has no Default entry either.
        if (commandMgrObject != null) {
            try {
                commandMgr = ((DSCClientCommandManager) Class
                            .forName(commandMgrObject).newInstance());
                // The thread is renamed to the manager class name, which later log lines print.
                super.setName(commandMgrObject);
                clientContext.logErrorMessage("******** This is "
                        + super.getName() + " Manager! ********");
                // Assign the mcad clientContext
                commandMgr.setClientContext(clientContext);

            }
            catch (IllegalAccessException iae) {
                String msg = "[DSCClientServerThreDSCClientServerThreadlegalAccessException ....:"
                        + iae.getMessage();
                // Each reflection failure is passed with its cause to
                // DSCClientException.createException.
                DSCClientException.createException(msg, iae);

            }
            catch (ClassNotFoundException cnf) {
                String msg = "[DSCClientServerThreaDSCClientServerThreadassNotFoundException ....:"
                        + cnf.getMessage();
                DSCClientException.createException(msg, cnf);
            }
            catch (InstantiationException ie) {
                String msg = "[DSCClientServerThreadDSCClientServerThreadantiationException ....:"
                        + ie.getMessage();
                DSCClientException.createException(msg, ie);
            }
        }
        else {
            String msg = "[DSCClientServerThread.DSCClientServerThreadICAL Exception: Command manager for :"
                            + command.getApplication()
                            + " NOT registered in the registry ....:";
            DSCClientException.createException(msg, null);
        }
    }

    private void writeResult(
            DSCCommandResult result, OutputStream outputStream)
            throws IOException {

        // Encodes with the same client charset used to decode requests, so both sides agree on the
        // bytes. Clearing the CSE-active flag after the flush ends the span begun in
        // createCommandObject.
        String outputLine = result.getResponse();
        byte outputBytes[] = outputLine.getBytes(clientContext.getCharset());
        outputStream.write(outputBytes, 0, outputBytes.length);
        outputStream.flush();
        setCSECommandActive(false);
        clientContext
                .logDebugMessage("[DSCClientServerThread.wDSCClientServerThreade response sent:"
                        + outputLine.length() + "String is" + outputLine);
    }

    private void writeResult(String responseString,
            OutputStream outputStream) throws IOException {

        // Same as the result overload, but for an already built string such as the file-mode
        // response element.
        byte outputBytes[] = responseString.getBytes(clientContext.getCharset());
        outputStream.write(outputBytes, 0, outputBytes.length);
        outputStream.flush();
        setCSECommandActive(false);
        clientContext
                .logDebugMessage("[DSCClientServerThread.wrDSCClientServerThreadring sent to CSE:"
                        + responseString);
    }

	/*
	 * Checks for a version mismatch: the applet version must start with the harness version of
	 * the command and, if configured, the CSE version must match the compatible CSE version.
	 * On a mismatch the page is redirected and an exception is thrown.
	 */
    private void verifyVersion(DSCCommand command) throws DSCClientException,
            UnsupportedEncodingException {
        // This call returns true when the versions do not match, despite its name.
        boolean bVersionsMismatched = isCSEVersionCompatible(command);

        if (bVersionsMismatched) {
            String sError = this.getVersionMismatchError(command);
            String urlToRedirect = null;

            // first check the property whether version mismatch page is explicitly specified
            String versionMismatchPage = clientContext
                    .getMCADProperty("mcadIntegration.Applet.VersionMismatchPage."
                            + command.getApplication());
            // A per-application property may name the mismatch page. Otherwise the default JSP is
            // used, with the error text hex-encoded so it can travel as the message query
            // parameter.
            if (versionMismatchPage == null
                    || versionMismatchPage.trim().equals("")) {
                // If not, form the redirectional page
                urlToRedirect = "MCADDefaultVersionMismatchPage.jsp?message="
                        + MCADUrlUtil.hexEncode(sError);
            }
            else {
                urlToRedirect = versionMismatchPage.trim();
            }

            Object[] args = new Object[1];
            args[0] = urlToRedirect;

            // The page is redirected through JavaScript before the error is reported, so the user
            // reaches the mismatch page even though the command fails.
            controller.callJavaScriptMethod("redirectToNewURL", args);
            DSCClientException.createException(sError, null);
        }

    }

    private InputStream readRequestFromFile(ParsedXML commandContent)
            throws MCADException {

        try {
            // Where Netscape's PrivilegeManager exists, file and connect privileges are requested
            // first. If the class is absent, Class.forName throws and the empty catch skips this
            // step.
            if (Class.forName("netscape.security.PrivilegeManager") != null) {
                PrivilegeManager.enablePrivilege("UniversalAccept");
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalConnect");

            }
        }
        catch (Exception e) {
        }

        FileInputStream fileInputStream = null;
        try {
            // Stored in the field so writeResponseToFile puts Response.xml in the same directory
            // as the request.
            cscCommandDir = commandContent.getAttribute("dirname");
            String fileName = commandContent.getAttribute("filename");
            fileInputStream = new FileInputStream(new File(cscCommandDir,
                    fileName));
        }
        catch (Exception exception) {
            // A missing attribute or unopenable file is reported through
            // MCADException.createException, with fileInputStream still null.
            MCADException.createException(
                    "Exeption while parsing the request string. Error :",
                    exception);
        }

        return fileInputStream;

    }

    private String writeResponseToFile(DSCCommandResult result)
            throws IOException {

        /* Code to take permissions to read and write file. */
        try {
            // Same privilege request as in readRequestFromFile, needed before writing the file.
            if (Class.forName("netscape.security.PrivilegeManager") != null) {
                PrivilegeManager.enablePrivilege("UniversalAccept");
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalConnect");

            }
        }
        catch (Exception e) {
        }

        // Builds the element sent over the socket: a response node whose dirname and filename
        // attributes tell the client where the real response is, with fixed text content.
        ParseNode responseNode = new ParseNode(1);
        responseNode.setName("response");
        Hashtable commandAttributes = new Hashtable();
        // Uses the directory of the latest request, so the element points at the file written
        // below.
        commandAttributes.put("dirname", cscCommandDir);
        commandAttributes.put("filename", "Response.xml");
        responseNode.setAttributes(commandAttributes);
        responseNode.setContent("SomeThing");

        // FileOutputStream truncates any existing Response.xml, so each response replaces the
        // previous one.
        FileOutputStream fileOutputStream = new FileOutputStream(new File(
                cscCommandDir, "Response.xml"));
        String outputLine = result.getResponse();
        fileOutputStream.write(outputLine.getBytes(clientContext.getCharset()));
        fileOutputStream.flush();
        fileOutputStream.close();

        return responseNode.getXmlString();
    }

    private void checkFileBasedCommunication(ParsedXML rootPacket) {
        // For example, a root of "Request" or "request" selects file mode; any other root, such as
        // "command", selects socket mode.
        String rootNodeName = rootPacket.getName();
        if (rootNodeName.equalsIgnoreCase("request")) {
            isFileBasedCommunication = true;
        }
        else {
            isFileBasedCommunication = false;
        }
    }

    /**
     * This method is invoked to check whether version incompatibility exists
     * between CSE and applet or not.
     * 
     * @param command
     * @return true if the versions are mismatched
     */
    private boolean isCSEVersionCompatible(DSCCommand command) {

        // Example: applet "10.5.2" with harness "10.5" passes the prefix test. Then, if
        // mcadintegration.applet.<app>.compatibleCSEVersion is unset, the result is false
        // (compatible). If it is "10.5.1", a CSE version of "10.5.1" gives false and "10.4" gives
        // true. A harness of "10.6" gives true without reading the property.
        boolean isVersionsMismatched = false;
        String appletVersion = clientContext.getApplicationVersion();
        String compatibleHarnessVersion = command.getHarnessVersion();
        String cseVersion = command.getCSEVersion();
        // the applet version must start with the compatible harness version
        if (!appletVersion.startsWith(compatibleHarnessVersion)) {
            isVersionsMismatched = true;

        }
        if (!isVersionsMismatched) {
            String propertyName = "mcadintegration.applet."
                    + command.getApplication() + "." + "compatibleCSEVersion";
            String compatibleCSEVersion = clientContext
                    .getMCADProperty(propertyName);

            if (compatibleCSEVersion != null) {

                // check for compatibleCSEVersion and cseVersion are different
                if (!cseVersion.equalsIgnoreCase(compatibleCSEVersion)) {
                    isVersionsMismatched = true;
                }
                else {
                    isVersionsMismatched = false;
                }

            }
        }
        return isVersionsMismatched;
    }

    /**
     * This method is invoked to generate the appropriate version mismatch error to be displayed to
     * the user
     * 
     * @param command
     * @return the version mismatch error message
     */
    private String getVersionMismatchError(DSCCommand command) {

        // Looks up the same compatibleCSEVersion property as the check, to choose which message
        // template to fill.
        String versionMismatchError = "";

        Hashtable messageKeysTable = new Hashtable();

        // check for the existence of the compatible cse version

        String compatibleHarnessVersion = command.getHarnessVersion();

        String propertyName = "mcadintegration.applet."
                + command.getApplication() + "." + "compatibleCSEVersion";
        String compatibleCSEVersion = clientContext
                .getMCADProperty(propertyName);

        // When the property is set, the message names the current and compatible CSE versions.
        // This holds even if the mismatch was the harness prefix. Otherwise it names the applet
        // and harness versions. The table keys are the placeholders the template is filled with.
        if (compatibleCSEVersion != null) {

            messageKeysTable.put("CURRENTCSEVERSION", command.getCSEVersion());
            messageKeysTable.put("APPLICATION", command.getApplication());
            messageKeysTable.put("COMPATIBLECSEVERSION", compatibleCSEVersion);

            versionMismatchError = clientContext
                    .getString(
                            "mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchNew",
                            messageKeysTable);
        }
        else {
            String appletVersion = clientContext.getApplicationVersion();

            messageKeysTable.put("VERSION", appletVersion);
            messageKeysTable.put("APPLICATION", command.getApplication());
            messageKeysTable.put("HARNESSVERSION", compatibleHarnessVersion);

            versionMismatchError = clientContext
                    .getString(
                            "mcadIntegration.Applet.Message.ServerAndCSEVersionMismatchOld",
                            messageKeysTable);
        }

        return versionMismatchError;
    }

    /**
     * This method creates the packet from the stream of data received from CSE. This method does
     * not throw an error if the packet is corrupt or not completely parsed. It rather returns 'null'
     * if the packet is not correctly parsed
     * 
     * @param commandContentBuffer Content read from socket
     * 
     * @return null if the packet is not correct or not parsed completely. populated Packet
     * otherwise
     */

    private ParsedXML getCommandPacket(StringBuffer commandContentBuffer) {

        // Any parse exception, including one from partial data, gives null, and run() treats that
        // as a signal to read more.
        ParsedXML commandPacket = null;
        try {
            String commandString = new String(commandContentBuffer);
            // Trailing bytes after the last complete tag are cut before parsing.
            commandString = cleanPacketContent(commandString);
            commandPacket = MCADXMLUtils.parse(commandString,
                    clientContext.getCharset());
        }
        catch (Exception exception) {
            clientContext
                    .logDebugMessage("[DSCClientServerThread.getDSCClientServerThreadata not yet received completely....");
            commandPacket = null;
        }
        return commandPacket;
    }

    /**
     * Cuts off any content after the last closing or self-closing tag.
     */
    private String cleanPacketContent(String inputContent) {
        String outputContent = inputContent;
        clientContext
                .logDebugMessage("[DSCClientServerThread.cleaDSCClientServerThreadal content :"
                        + inputContent);
        // Example: "<cmd a='1'/>xyz" has its last '<' at 0 and last '>' at 11, so the tag text
        // "cmd a='1'/" ends with "/" and the output is "<cmd a='1'/>". "<a>1</a><b" has its last
        // '<' after its last '>', so it is kept unchanged. "<a>text" ends on an opening tag, so it
        // is also kept and then fails to parse.
        int ltIndex = inputContent.lastIndexOf('<');
        int gtIndex = inputContent.lastIndexOf('>');
        if (ltIndex >= 0 && gtIndex >= 0 && gtIndex > ltIndex) {
            String endTag = inputContent.substring(ltIndex + 1, gtIndex).trim();
            if (endTag.startsWith("/") || endTag.endsWith("/")) {
                // Valid XML
                outputContent = inputContent.substring(0, gtIndex + 1);
            }

        }
        clientContext
                .logDebugMessage("[DSCClientServerThread.cleanDSCClientServerThread content :"
                        + outputContent);
        return outputContent;
    }

    /**
     * This method sets the flag to indicate whether a CSE command is being executed
     * 
     */
    private void setCSECommandActive(boolean isActive) {
        // The flag lives on the UI controller, not in this thread, so other client code can see
        // whether a CSE command is running.
        clientContext.getUIController().setCSECommandActive(isActive);
    }
}
