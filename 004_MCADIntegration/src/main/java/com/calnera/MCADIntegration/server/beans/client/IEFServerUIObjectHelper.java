/*
 * Gives code running inside the server process the UI-helper services it expects. Localized
 * strings come from the "iefAppletStringResource" bundle, wrapped in a DSCClientResourceBundle.
 * Logging goes to a logger that may be absent. Config objects, user details, directory aliases and
 * auto-naming are read through MCADIntegrationSessionData. Several callbacks do nothing or return
 * fixed values. Only the session-data constructor sets integSessionData; the locale-string
 * constructor leaves it null, so methods that read session data need an instance built the first
 * way.
 */
package com.calnera.MCADIntegration.server.beans.client;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;
import com.calnera.MCADIntegration.utils.IEFProperties;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;
import java.util.ResourceBundle;

public class IEFServerUIObjectHelper implements IEFUIObjectHelper
{
    private MCADIntegrationSessionData integSessionData = null;

    private MCADLogger serverLogger = null;

    private DSCClientResourceBundle resourceBundle = null;

    /**
     * Takes both the logger and the bundle locale from the session data, so integSessionData must
     * be non-null here.
     */
    public IEFServerUIObjectHelper(MCADIntegrationSessionData integSessionData)
    {
        this.integSessionData = integSessionData;
        serverLogger = this.integSessionData.getLogger();
        ResourceBundle originalResourceBundle = ResourceBundle.getBundle(
                "iefAppletStringResource", integSessionData.getLocale());
        resourceBundle = new DSCClientResourceBundle(originalResourceBundle);
    }

    /**
     * Turns the locale string into a Locale through IEFProperties.initLocale. The logger passed in
     * may be null, which the logging methods tolerate.
     */
    public IEFServerUIObjectHelper(String sLocale,MCADServerLogger serverLogger)
    {
		IEFProperties properties = new IEFProperties();
       this.serverLogger = serverLogger;
		ResourceBundle originalResourceBundle = ResourceBundle.getBundle(
				"iefAppletStringResource", properties.initLocale(sLocale));
		resourceBundle = new DSCClientResourceBundle(originalResourceBundle);
    }

    public void uiObjectActivityStarted()
    {
    }

    public void uiObjectActivityEnded()
    {
    }

    public int getClientType()
    {
        return DSCClientContext.CLIENT_TYPE_IN_PROCESS;
    }

    public String getString(String msgId)
    {
        return resourceBundle.getString(msgId);
    }

    public String getString(String msgId, Hashtable params)
    {
        return resourceBundle.getString(msgId, params);
    }

    /**
     * Messages are silently dropped when no logger was supplied; logErrorMessage and
     * printStackTrace follow the same rule.
     */
    public void logDebugMessage(String message)
    {
        if (serverLogger != null)
        {
            serverLogger.logDebug(message);
        }
    }

    public void logErrorMessage(String message)
    {
        if (serverLogger != null)
        {
            serverLogger.logError(message);
        }
    }

    public void printStackTrace(Throwable t)
    {
        if (serverLogger != null)
        {
            serverLogger.printStackTrace(t);
        }
    }

    public Object executeCommandOnServer(Hashtable data, Object cookie)
            throws MCADException
    {
        return null;
    }

    public MCADGlobalConfigObject getGCO(String gcoName) throws MCADException
    {
        return integSessionData.getGlobalConfigObject(gcoName);
    }

    public MCADLocalConfigObject getLCO()
    {
        return integSessionData.getLocalConfigObject();
    }

    public String getUserHardlinkDirectory()
    {
        return integSessionData.getUserHardlinkDirectory();
    }

    public String getUserName()
    {
        return integSessionData.getContext().getUser();
    }

    /**
     * Always returns the text "true", not a boolean, so callers compare strings.
     */
    public String isCheckoutDirectoryValid(String path, String typeName)
    {
        return "true";
    }

    /**
     * Looks up the alias table for typeName in the local config's user directory alias map, then
     * looks up path in that table. For example, with the map {"X" -> {"/a" -> "/b"}}, typeName "X"
     * and path "/a" give "/b", while path "/c" returns "/c" unchanged. A null typeName or path
     * makes Hashtable.containsKey throw a NullPointerException.
     */
    public String getResolvedPathForAliasDirectory(String typeName, String path)
    {
        String dirPath = path;
        Hashtable dirAliasMap = integSessionData.getLocalConfigObject()
                .getUserDirAliasMap();
        if (dirAliasMap.containsKey(typeName))
        {
            Hashtable dirTable = (Hashtable) dirAliasMap.get(typeName);
            if (dirTable != null && dirTable.size() > 0
                    && dirTable.containsKey(path))
            {
                dirPath = (String) dirTable.get(path);
            }
        }
        return dirPath;
    }

    /**
     * Uses the same lookup as getResolvedPathForAliasDirectory and returns true exactly when that
     * method would substitute the path, so the two checks must change together.
     */
    public boolean isDirectoryAliased(String typeName, String path)
    {
        boolean retValue = false;

        Hashtable dirAliasMap = integSessionData.getLocalConfigObject()
                .getUserDirAliasMap();
        if (dirAliasMap.containsKey(typeName))
        {
            Hashtable dirTable = (Hashtable) dirAliasMap.get(typeName);
            if (dirTable != null && dirTable.size() > 0
                    && dirTable.containsKey(path))
            {
                retValue = true;
            }
        }
        return retValue;
    }

    public String callCommandHandler(String commandName, String dirAlias,
            String inputString, boolean makeDirectory) throws MCADException
    {
        return null;
    }
    
    public String getModifiedCheckoutDirectory(String chkdir) {
		return chkdir;
	}

	/**
	 * Ignores the command argument and always runs auto-name generation. It passes data to the
	 * manager's constructor and again to generateAutoNames, together with an empty string and the
	 * session data, then returns the result's output object.
	 */
	public Object executeSilentCommandOnServer(Hashtable data, String command) {
		IEFBrowserCommandsManager bwsCmdMgr = new IEFBrowserCommandsManager(data);
		Object returnData = bwsCmdMgr.generateAutoNames(data, "",
				integSessionData).getOutputObject();
		return returnData;
	}
}
