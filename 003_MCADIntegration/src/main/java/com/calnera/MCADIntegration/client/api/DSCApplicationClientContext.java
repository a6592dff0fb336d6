package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;

/**
 * Client context for the standalone API (DSCApplication): talks to the server through
 * DSCApplicationCommandChannnel and holds the proxy settings the application gives.
 */
public class DSCApplicationClientContext extends DSCClientContext
{
    /**
     * User and password are only stored and returned here, whereas host and port are set JVM-wide.
     */
    private String proxyUser = null;
    private String proxyPassword = null;

    public DSCApplicationClientContext(String serverURL, String homeDirectoryPath, String acceptLanguage)
    {
        super(serverURL, homeDirectoryPath, acceptLanguage);
    }

    public DSCCommandChannel getCommandChannel()
    {
        // Every call makes a new channel bound to this context.
        return new DSCApplicationCommandChannnel(this);
    }

    /**
     * The command channel opens plain connections, so host and port take effect through the
     * JVM-wide proxy properties.
     */
    public void setProxyHost(String proxyHost)
    {
        // System.setProperty throws NullPointerException for null, and the value holds for every
        // HTTP connection in the JVM, not only this context.
        System.setProperty("http.proxyHost", proxyHost);
    }

    public void setProxyPort(String proxyPort)
    {
        System.setProperty("http.proxyPort", proxyPort);
    }

    public void setProxyUser(String proxyUser)
    {
        this.proxyUser = proxyUser;
    }

    public String getProxyUser()
    {
        return proxyUser;
    }

    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }
}
