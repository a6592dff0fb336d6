/*
 * Client context for commands that run on the server for a remote client. The client's OS arrives
 * as a string flag, which drives isOSWindows and the file separator. connect must run before
 * commands use the resource bundle or context helper it creates. Session data is attached with
 * setSessionData, and IEFWebServiceManager later reads it to find the logger and the server
 * registry.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientAutoRFALog;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientContextHelper;
import com.calnera.MCADIntegration.client.DSCClientPerformanceLog;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Locale;
import java.util.ResourceBundle;

public class IEFWebServiceContext extends DSCClientContext {
    private String isClientOSWindows = "false";
    private char fileSeparator = '\\';
    private MCADIntegrationSessionData integSessionData;

    public IEFWebServiceContext (MCADLogger logger,
                                 DSCClientPerformanceLog clientPerfLogger,
                                 DSCClientAutoRFALog clientAutoRFALogger,
                                 String contextID,
                                 String appName,
                                 String isClientOSWindows) {
        super(contextID, logger, clientPerfLogger, clientAutoRFALogger, appName);
        this.isClientOSWindows = isClientOSWindows;
        // Only "true", compared ignoring case, keeps the backslash; "false" or any other text
        // selects '/'.
        if ( !this.isClientOSWindows.equalsIgnoreCase("true") ) {
            fileSeparator = '/';
        }
    }

    @Override
    public DSCCommandChannel getCommandChannel() {
        // Each call returns a new channel bound to this context.
        return new IEFWebServiceCommandChannel(this);
    }

    public void connect(String clientHost, Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle("iefAppletStringResource",
                locale);

        clientResourceBundle = new DSCClientResourceBundle(bundle);
        clientContextHelper = new DSCClientContextHelper(this, isOSWindows(), clientHost,true);
    }

    @Override
    public String isOSWindows() {
        return this.isClientOSWindows;
    }

    @Override
    public char getFileSeparator() {
        return this.fileSeparator;
    }

    public MCADIntegrationSessionData getSessionData() {
        return integSessionData;
    }

    public void setSessionData(MCADIntegrationSessionData sessionData) {
        this.integSessionData = sessionData;
    }

    @Override
    public String getHomeDirectoryForUser() {
        // These are the server JVM's own properties, so the result reflects the host running this
        // code, not the isClientOSWindows flag. When that host runs Windows, the value comes from
        // USERPROFILE instead.
        String homeDir = System.getProperty("user.home");
        if (System.getProperty("os.name").indexOf("Windows") > -1) {
            homeDir = System.getenv("USERPROFILE");
        }
        return homeDir;

    }
}
