package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

/**
 * This is the client DSCCommand class that represents internally the commands that are
 * received by DSCClient.
 */

public class DSCCommand {

    private String application = null;
    private String commandName = null;
    private String cseVersion = null;
    private String harnessVersion = null;
    private boolean focusBrowser = false;
    private String initialDir = null;
    private int logLevel = 0;
    private ParsedXML commandContent = null;
    private DSCClientContext clientContext = null;

/**
 * Parses the given command string with the charset of the client context.
 */
public DSCCommand(String commandString, DSCClientContext clientContext) throws DSCClientException {

    this.clientContext = clientContext;
    try {
        clientContext.logDebugMessage("[Command]Before parsing. The commandString is:"+commandString);
        // The parse uses the charset from the client context, so a context that reports a
        // different charset than the sender used can change how non-ASCII attribute values are
        // read.
        commandContent = MCADXMLUtils.parse(commandString,clientContext.getCharset());
        clientContext.logDebugMessage("[Command]Parsed the command String."+commandString);
        init();
    }catch(MCADException me) {
        // Any parse failure is rethrown through createException with the original exception as
        // cause; init() only runs when parsing succeeds.
        DSCClientException.createException(me.getMessage(),me);
    }
}

/**
 * Creates the command from already parsed content.
 */
public DSCCommand(ParsedXML xmlContent, DSCClientContext clientContext) throws DSCClientException {

    this.clientContext = clientContext;
    // The parsed content is kept as given, so later changes to it by the caller show up in this
    // command's getters.
    commandContent = xmlContent;
    init();
}

/**
 * This method reads the command attributes from the parsed command content.
 */
private void init() throws DSCClientException {

    // The application name is taken from "cse" first and falls back to "MCAD" only when "cse" is
    // absent.
    application = commandContent.getAttribute("cse");
    if(application == null) {
        application = commandContent.getAttribute("MCAD");
    }
    if(application == null) {
        String msg = "[Command.init]"
                + "Exception from Command.init : Application name is null in the command: "
                + commandContent.getXmlString();
        // A command with neither "cse" nor "MCAD" is reported through createException; application
        // stays null here.
        DSCClientException.createException(msg,null);
    }

    commandName = commandContent.getAttribute("cname");
    if(commandName == null) {
        String msg = "[Command.init]"
                + "Exception from Command.init : commandName  is null in the command: "
                +     commandContent.getXmlString();
        // The command name "cname" is required in the same way as the application name.
        DSCClientException.createException(msg,null);
    }

    cseVersion = commandContent.getAttribute("csever");
    if(cseVersion == null) {
        // A missing "csever" is replaced by a readable placeholder so getCSEVersion() never
        // returns null after init.
        cseVersion = "cse version information not supplied";
        System.out.println("[Command.init]Version information of "+application+" CSE is not supplied.");
    }

    // Unlike the CSE version, a missing harness version stays null and getHarnessVersion() can
    // return null.
    harnessVersion = commandContent.getAttribute("ver");
    if( harnessVersion == null) {
         System.out.println("[Command.init]Version information of "+application+" Compatible harness is not supplied.");
    }

    String strLogLevel = commandContent.getAttribute("loglevel");
    if(strLogLevel != null) {
        // A non-numeric "loglevel" throws NumberFormatException, which is not caught here; when
        // absent the level stays 0.
        logLevel = Integer.parseInt(strLogLevel);
    }

    String strFocusBrowser = commandContent.getAttribute("focusbrowser");
    if(strFocusBrowser != null) {
        // Only "true" in any letter case turns focus on; any other value, such as "yes" or "1",
        // turns it off.
        if(strFocusBrowser.equalsIgnoreCase("true")) {
            focusBrowser = true;
        }else {
            focusBrowser = false;
         }
    }

    String strInitialDir = commandContent.getAttribute("initialdir");
    if(strInitialDir != null) {
         initialDir = strInitialDir;
    }
}

/**
 * This method returns the name of the application  that is associated with this DSCCommand.
 *
 * @return     the name of the application  that is associated with this DSCCommand.
 */
public String getApplication() {
    return application;
}

/**
 * This method returns command name that is associated with this DSCCommand.
 *
 * @return     command name that is associated with this DSCCommand.
 */
public String getCommandName() {
    return commandName;
}

/**
 * This method returns CSE version that is associated with this DSCCommand
 *
 * @return     the version of CSE that is associated with this DSCCommand.
 */
public String getCSEVersion() {
    return cseVersion;
}

/**
 * This method returns the harness version that is associated with this DSCCommand
 *
 * @return     the version of the harness that is associated with this DSCCommand.
 */
public String getHarnessVersion() {
    return harnessVersion;
}

/**
 * This method returns initial directory that is associated with this DSCCommand
 *
 * @return     the name of the initial directory that is associated with this DSCCommand.
 */
public String getInitialDir() {
    return initialDir;
}

/**
 * This method returns the log level that is associated with this DSCCommand
 *
 * @return     the log level that is associated with this DSCCommand.
 */
public int getLogLevel() {
    return logLevel;
}

/**
 * This method returns true if the browser needs to be brought to focus while executing
 * this comamnd; false otherwise.
 *
 * @return     true if the browser needs to be brought to focus while executing this comamnd;
 *             false otherwise.
 */
public boolean bringBrowserToFocus() {
    return focusBrowser;
}

/**
 * This method returns the result value for this DSCCommand
 *
 * @return     the result value for this DSCCommand
 */
public String getResultValue() {
    // The result attribute is read on each call rather than cached, so it reflects later changes
    // to the parsed content.
    String result = commandContent.getAttribute("result");
    return result;
}

/**
 * This method returns the command string of this DSCCommand.
 *
 * @return     the command string of this DSCCommand.
 */
public String getCommandString() {
    return commandContent.getXmlString();
}

/**
 * This method returns the command content of this DSCCommand in an internal format
 *
 * @return     the command content of this DSCCommand in an internal format
 */
public ParsedXML getCommandContent () {

    return commandContent;
}

}
