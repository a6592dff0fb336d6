package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.Hashtable;

/**
 * The interface <b>IEFUIObjectListener</b> is implemented by all the clients
 * of the IEFUIObject based classes. In case the UIObject based classes need
 * any service by the client, they call methods on IEFUIObjectListener interface.
 */

public interface IEFUIObjectListener
{

    /**
     * Call back method to handle commands specified for a component.
     */
    public String callCommandHandler(String componentName, String methodName,
    String parameters, boolean throwException) throws MCADException;

    /**
     * Call back method to call a javascript method.
     */
    public String callJavaScriptMethod(String methodName, Object arguments[]);

    /**
     * Returns MCADGlobalConfigObject object containing integration specific settings.
     */
    public MCADGlobalConfigObject getGCO(String requester) throws MCADException;

    /**
     * Returns MCADLocalConfigObject object containing user specific preferences .
     */
    public MCADLocalConfigObject getLCO();

    /**
     * Call back method to get a string from the resource file.
     */
    public String getString(String key);

    /**
     * Call back method to get an internationalized string from a resource file.
     */
    public String getString(String key, Hashtable params);

    /**
     * Call back method to validate the checkout directory.
     */
    public String isCheckoutDirectoryValid(String resolvedPath, String alias);

    /**
     * Call back method to get modified checkout directory.
     */
    public String getModifiedCheckoutDirectory(String path);

    /**
     * Call back method to get resolved path for aliased directory.
     */
    public String getResolvedPathForAliasDirectory(String alias, String resolvedPath);

    /**
     * Call back method to validate if the directory is aliased or not.
     */
    public boolean isDirectoryAliased(String vault, String dirName);

    /**
     * Returns the Name of the logged in user.
     */
    public String getUserName();

    /**
     * Returns the user hardlink directory.
     */
    public String getUserHardlinkDirectory();

    /**
     * Call back method to show a progress bar with specified message..
     */
    public void showProgressBar(String message, boolean showIndefinitely);

    /**
     * Closes the already open progress bar.
     */
    public void closeProgressBar();

    /**
     * Returns true if browser is IRIX and is Mozilla.
     */
    public boolean isBrowserIRIXMozilla();

    /**
     * Executes a command on the server.
     */
    public Object executeCommandOnServer(Hashtable paramHashtable, Object busObject) throws MCADException;

    /**
     * Logs a debug message.
     */
    public void logDebugMessage(String message);

    /**
     * Logs an error message.
     */
    public void logErrorMessage(String message);

    /**
     * Prints stack trace of the specified exception.
     */
    public void printStackTrace(Throwable exception);
}
