/*
 * Checks at login whether the client build matches the build identity compiled into the server. On
 * a mismatch it prints both identities to standard output and passes a message built from the
 * resource bundle to MCADServerException.createManagedException. The client's values come from the
 * parameter table given to the constructor, and only the two login commands are checked. Clients
 * that send both a version number and a serialization identifier are compared on both values.
 * Otherwise a single older version string is compared with the server version joined to its build
 * date.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;

import jakarta.servlet.ServletContext;

import java.util.Hashtable;

public class IEFCompatibilityChecker {

    protected ServletContext _servletContext = null;
    protected MCADServerResourceBundle _serverResourceBundle = null;
    /**
     * Client request parameters keyed by name; the command and the client identity values are read
     * from it.
     */
    protected Hashtable _clientParamTable = null;

    public IEFCompatibilityChecker(ServletContext p_servletContext, MCADServerResourceBundle p_serverResourceBundle, Hashtable p_clientParamTable)
            throws MCADServerException {

        _servletContext = p_servletContext;
        _serverResourceBundle = p_serverResourceBundle;
        _clientParamTable = p_clientParamTable;
    }//end constructor

    public void compatibilityCheckAtLogin() throws MCADException {

        String l_command = (String) _clientParamTable.get("Command");
        // The command match ignores case, and every other command returns before any parameter is
        // read.
        if (!("handleLoginExCommand".equalsIgnoreCase(l_command)) && !("handleLoginExCommandForPLMCSA".equalsIgnoreCase(l_command))) {
            return;
        }

        String l_clientVersionNumber = (String) _clientParamTable.get("iefClientVersionNumber");
        String l_clientSerializationIdentifier = (String) _clientParamTable.get("iefClientSerializationUUID");

        // The newer check needs both values; if either is null or empty, control falls through to
        // the older combined-string check below.
        if (!(MCADStringUtils.isNullOrEmpty(l_clientVersionNumber) || MCADStringUtils.isNullOrEmpty(l_clientSerializationIdentifier))) {

            String l_serverVersionNumber = "3DEXPERIENCE R2024x.HF05";
            String l_serverSerializationIdentifier = "2a8cac6a-484c-4dbd-8ebc-fc1a41ea6626";

            // Both comparisons ignore case, and both must match, so a client that matches on only
            // one of the two values still counts as a mismatch.
            if (!((l_clientVersionNumber.equalsIgnoreCase(l_serverVersionNumber))
                    && (l_clientSerializationIdentifier.equalsIgnoreCase(l_serverSerializationIdentifier)))) {

                String l_clientBuildDate = (String) _clientParamTable.get("iefClientBuildDate");
                String l_serverBuildDate = "09 AUG 2024 03:00 PM";

                System.out.println("*********************************************************************");
                System.out.println(" IEF Client Version: " + l_clientVersionNumber);
                System.out.println(" IEF Client Build Date: " + l_clientBuildDate);
                System.out.println(" IEF Client Serialization UUID: " + l_clientSerializationIdentifier);
                System.out.println(" IEF Server Version: " + l_serverVersionNumber);
                System.out.println(" IEF Server Build Date: " + l_serverBuildDate);
                System.out.println(" IEF Server Serialization UUID: " + l_serverSerializationIdentifier);
                System.out.println("*********************************************************************");

                String l_serverErrorMsg = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643");
                Hashtable l_messageParametersList = new Hashtable();
                l_messageParametersList.put("CLIENT_VERSION", l_clientVersionNumber);
                l_messageParametersList.put("SERVER_VERSION", l_serverVersionNumber);
                // The second message is filled in with CLIENT_VERSION and SERVER_VERSION and is
                // appended on a new line only when it comes back non-empty.
                String l_errorParameters = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300644", l_messageParametersList);

                if (!(MCADStringUtils.isNullOrEmpty(l_errorParameters))) {
                    l_serverErrorMsg = l_serverErrorMsg + "\n" + l_errorParameters;
                }

                MCADServerException.createManagedException(
                        "IEF0012300643", l_serverErrorMsg, null);

            }

            // Returning here keeps a client that sent the newer pair from also going through the
            // older check.
            return;
        }

        // Older clients send one string that must equal the server version and build date joined
        // with no separator.
        String l_clientVersionNumber_forPreR426 = (String) _clientParamTable.get("iefClientVersion");
        String l_serverVersionNumber_forPreR426 = "R426";
        String l_serverBuildDate_forPreR426 = "09 AUG 2024 03:00 PM";

        // The two server values are non-empty literals, so only the client value decides whether
        // the comparison runs; without it the method returns silently.
        if ((!MCADStringUtils.isNullOrEmpty(l_clientVersionNumber_forPreR426))
                && (!MCADStringUtils.isNullOrEmpty(l_serverVersionNumber_forPreR426))
                && (!MCADStringUtils.isNullOrEmpty(l_serverBuildDate_forPreR426))) {
            String strServerExpectationString = l_serverVersionNumber_forPreR426 + l_serverBuildDate_forPreR426;
            if (!(l_clientVersionNumber_forPreR426.equalsIgnoreCase(strServerExpectationString))) {
                System.out.println("*********************************************************************");
                System.out.println(" IEF Server Version: 3DEXPERIENCE R2024x.HF05");
                System.out.println(" IEF Server Build Date: " + l_serverBuildDate_forPreR426);
                System.out.println("*********************************************************************");

                // This path passes only the base message, with no version parameters.
                MCADServerException.createManagedException("IEF0012300643",
                        _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643"), null);
            }
        }

    }

}
