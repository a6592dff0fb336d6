/*
 * Handles an MS Project command by giving the incoming packet to IEFMSProjectCommandHelper, which
 * fetches the project data, writes it as an XML file in the user's home directory and launches MS
 * Project. execute runs these steps in a fixed order: fetch, write, check that the file exists,
 * then launch. Each step returns a string starting with "true" or "false", and a step runs only
 * after the one before it reported "true". A DSCClientException raised on any path becomes a
 * failure response built by the helper.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFMSProjectCommandHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/**
 * This class handles the MS Project command: it writes the project XML file
 * to the profile directory and launches MS Project.
 */
public class IEFMSProjectCommandHandler extends CommandHdlr {

    /**
     * Argument string passed to the MS Project command helper
     */
    private String sArguments = "";

    /**
     * Holds the constructor's context; execute passes it to the helper and reads the user's home
     * directory from it.
     */
    private DSCClientContext clientContext = null;

    protected DSCCommand command = null;

    private IEFXmlNode xmlContents = null;

    /**
     * Constructor.
     * 
     * @param name
     *            Name of the command Integration Name
     * @param dsccontext
     *            DSC Client Context
     */
    public IEFMSProjectCommandHandler(String name, DSCClientContext dsccontext) {
        super(name, dsccontext);

        clientContext = dsccontext;
    }

    /**
     * Executes the command
     * 
     * @param command
     *            command for which execution has to be done
     * @return result of the execution
     */
    @Override
    public DSCCommandResult execute(DSCCommand command) {
        // Cleared first, so the value returned always comes from this call's own success or
        // failure path.
        commandResult = null;
        IEFMSProjectCommandHelper obj = null;

        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[IEFMSProjectCommandHandler.execute] Inside execute ..");
        }

        String sCommand = "";

        try {
            // Four pipe-separated fields, with the integration name third.
            sArguments = "1|2|" + integrationName + "|4321"; // 4321 is dummy
            // handle
            obj = new IEFMSProjectCommandHelper(sCommand, sArguments, clientContext);
            obj.setIsLaunchFromPMC(false);
            xmlContents = command.getCommandContent();
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[IEFMSProjectCommandHandler.execute] Packet received : "
                        + xmlContents.getXmlString());
            }
            String cmd = xmlContents.getAttribute("action");

            if (cmd != null) {
                // Copies the requested action into the "cname" attribute before the helper gets
                // the packet, so the helper receives the action under that name too.
                xmlContents.setAttributeValue("cname", cmd);
                obj.setMSPCommand(command);
                obj.setXmlContents(xmlContents);
                String retValFromJPO = obj.getProjectForMSP("");
                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[IEFMSProjectCommandHandler.execute] retValFromJPO : "
                            + retValFromJPO);
                }

                String strProfileDir = clientContext.getHomeDirectoryForUser();
                // The XML text returned by the fetch step is written into the profile directory; a
                // result that is null or lacks the "true" prefix goes to the error branch.
                String wrMSPReslt = obj.writeMSPXMLFile(strProfileDir, retValFromJPO);

                if (wrMSPReslt != null && wrMSPReslt.startsWith("true")) {
                    // Checks the directory again, so MS Project is launched only when the written
                    // file is really present.
                    String stFlMSPExit = obj.doesMSPXMLFileExist(strProfileDir);
                    if (MCADAppletServletProtocol.DEBUG_BUILD) {
                        clientDebugLog.logDebug("[IEFMSProjectCommandHandler.execute] doesMSPXMLFileExist : "
                                + stFlMSPExit);
                    }
                    if (stFlMSPExit != null && stFlMSPExit.startsWith("true")) {
                        String retLaunchApp = obj.msoiLaunchMSProjectApplication("");
                        if (retLaunchApp != null && retLaunchApp.startsWith("false")) {
                            // Removes the word "false" and the one character after it, so the rest
                            // of the string is the error message.
                            DSCClientException.createException(retLaunchApp.substring(6), null);
                        }
                        // A launch result that is null or starts with "true" counts as success.
                        commandResult = obj.createResult(true, "");
                    } else if (stFlMSPExit != null && stFlMSPExit.startsWith("false")) {
                        // Reports the helper's own message; a null or unprefixed result falls
                        // through to the generic write error below.
                        DSCClientException.createException(stFlMSPExit.substring(6), null);
                    } else
                        DSCClientException.createException("Error In Writing XML File To ProfileDir",
                                null);

                } else {
                    DSCClientException.createException("Error In Writing XML File To ProfileDir",
                            null);
                }

            } else {
                // a packet without an action is treated as a wrong request

                commandResult = obj.createResult(false, "Wrong XML Request Packet");
            }

        } catch (DSCClientException dse) {
            clientDebugLog.printStackTrace(dse);
            // Any DSCClientException thrown in the steps above ends here, and its message becomes
            // the reason in the failure response.
            commandResult = obj.createResult(false, dse.getMessage());
        }
        return commandResult;
    }

    /**
     * Only "cancelOperation" is accepted and answers with an empty string; any other name is
     * passed to DSCClientException.createException with a message warning that the command may
     * hang.
     */
    public String callMethod(String defaultMethodName, String parameter) throws DSCClientException {
        String result = "";
        if (defaultMethodName.equals("cancelOperation")) {
            result = "";
        }

        else
            DSCClientException.createException(
                    "[IEFMSProjectCommandHandler.callMethod] CRITICAL ERROR : Method "
                            + defaultMethodName
                            + " NOT found. Command may hang the integration", null);
        return result;

    }

}
