/*
 * Adapts the client context to the IEFUIObjectHelper interface so UI code can reach commands,
 * configuration, alias paths, localized strings and logging. Most methods delegate straight to the
 * DSCClientContext given at construction, or to the logger, resource bundle and server
 * communicator set up from it then. Checkout directory validation is the one longer path: it
 * builds a CheckoutHelper through the custom class factory and runs it on the context's worker
 * thread.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

public class DSCClientUIObjectHelper implements IEFUIObjectHelper {

    /**
     * Target of most delegated calls; the constructor reads the logger and bundle from it once and
     * builds the communicator from it.
     */
    protected DSCClientContext clientContext = null;

    protected MCADLogger logger = null;

    protected DSCClientResourceBundle resourceBundle = null;

    protected DSCClientServerCommunicator clientServerCommunicator = null;

    public DSCClientUIObjectHelper(DSCClientContext clientContext) {
        this.clientContext = clientContext;
        this.logger = clientContext.getDebugLogger();
        this.resourceBundle = clientContext.getResourcebundle();
        // Used only by isCheckoutDirectoryValid; executeCommandOnServer builds its own
        // communicator on each call.
        this.clientServerCommunicator = new DSCClientServerCommunicator(clientContext);
    }

    @Override
    public String callCommandHandler(String commandName, String customData,
            String appletLocale, boolean status) throws MCADException {
        return clientContext.getCommandController().callCommandHandler(
                commandName, customData, appletLocale, status);
    }

    @Override
    public Object executeCommandOnServer(Hashtable fileList, Object command)
            throws MCADException {

        // A fresh communicator for each upload rather than the cached field; the first argument is
        // passed as null and the file table goes last.
        return new DSCClientServerCommunicator(clientContext)
        .uploadObjectToServer(null, command, fileList);
    }

    @Override
    public MCADGlobalConfigObject getGCO(String appletLocale)
    throws MCADException {
        return clientContext.getGCO(appletLocale);
    }

    @Override
    public MCADLocalConfigObject getLCO() throws DSCClientException {
        return clientContext.getLCO();
    }

    @Override
    public String getModifiedCheckoutDirectory(String checkoutDir) {
        // The context's Windows flag goes along with the path, so the same input can give
        // different results on Windows and on other systems.
        return IEFCommandPreProcessor.getModifiedDirPath(checkoutDir,
                clientContext.isOSWindows());
    }

    @Override
    public String getResolvedPathForAliasDirectory(String aliasName,
            String aliasDir) {
        // Falls back to aliasDir unchanged unless the alias is registered and its map has aliasDir
        // as a key. Example: with map {C:/cad -> D:/shared/cad}, aliasDir C:/cad gives
        // D:/shared/cad, while C:/other gives C:/other.
        String resolvedPath = aliasDir;
        if (clientContext.isUserDirAliasRegistered(aliasName)) {
            Hashtable aliasedPathsInfo = clientContext
            .getUserDirAliasMap(aliasName);
            if (aliasedPathsInfo != null && (aliasedPathsInfo.size() > 0)
                    && (aliasedPathsInfo.containsKey(aliasDir))) {
                resolvedPath = (String)aliasedPathsInfo.get(aliasDir);
            }
        }
        return resolvedPath;
    }

    @Override
    public String getString(String messageCode) {
        // DSCClientResourceBundle.getString prints the error and returns an empty string when the
        // lookup fails, so callers get "" rather than an exception.
        return resourceBundle.getString(messageCode);
    }

    @Override
    public String getString(String messageCode, Hashtable args) {
        // Placeholders written as ${name} in the message are replaced with the matching args
        // values before the string is returned.
        return resourceBundle.getString(messageCode, args);
    }

    @Override
    public String getUserHardlinkDirectory() {
        return clientContext.getUserHardlinkDirectory();
    }

    @Override
    public String getUserName() {
        return clientContext.getUserName();
    }

    @Override
    public String isCheckoutDirectoryValid(String checkoutObjects,
            String checkoutDir) {
        // The result is a string, "false" by default; it stays "false" when the worker task does
        // not succeed or a DSCClientException is caught.
        String retStr = "false";
        CheckoutHelper checkoutHelper = null;
        IEFWorkerThread worker = clientContext.getWorkerThread();
        try {
            DSCFileTransferHandler fileTransHandler = clientContext.createFileTransferHandler();
            try {
                // Type names and constructorArguments are matched by position, so both arrays must
                // keep the same order and length if a parameter is added.
                String classNames[] = {
                        "java.lang.String",
                        "com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator",
                        "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler",
                        "com.calnera.MCADIntegration.client.DSCClientContext" };
                Object constructorArguments[] = { checkoutObjects,
                        clientServerCommunicator, fileTransHandler,
                        clientContext };
                checkoutHelper = (CheckoutHelper)DSCCustomClassFactory
                .getCustomClassInstance(
                        "com.calnera.MCADIntegration.client.helpers.CheckoutHelper",
                        classNames, constructorArguments, clientContext
                        .getClientRegistry());
            } catch (Exception e) {
                String err = "[DSCClientUIObjectHelper.isCheckoutDirectoryValid]CRITICAL ERROR: "
                    + "Error while creating CheckoutHelper. Error :"
                    + e.getMessage();
                logger.logError(err);
                logger.printStackTrace(e);
            }
            Object args[] = { checkoutDir };
            String methodName = "validateCheckoutDirectory";
            // The method is called by its name as a string, so renaming validateCheckoutDirectory
            // in CheckoutHelper breaks this call without any compile error; checkoutDir is its
            // single argument.
            worker.executeTask(checkoutHelper, methodName, args, true);
            if (worker.isTaskSuccessful()) {
                // taskResult is read only after isTaskSuccessful reports success, and is cast to
                // String.
                retStr = (String)worker.taskResult();
            }
        } catch (DSCClientException dme) {
            printStackTrace(dme);
            retStr = "false";
        }

        return retStr;
    }

    @Override
    public boolean isDirectoryAliased(String aliasName, String checkoutDir) {
        return clientContext.isDirectoryAliased(aliasName, checkoutDir);
    }

    @Override
    public void logDebugMessage(String message) {
        logger.logDebug(message);
    }

    @Override
    public void logErrorMessage(String message) {
        logger.logError(message);
    }

    @Override
    public void printStackTrace(Throwable e) {
        logger.printStackTrace(e);
    }

    @Override
    public void uiObjectActivityEnded() {
    }

    @Override
    public void uiObjectActivityStarted() {
    }

    @Override
    public int getClientType() {
        // DSCClientResourceBundle uses this type to choose between loading its bundle from the
        // server (application and engine types) and loading it through the applet.
        return this.clientContext.getClientType();
    }

	@Override
	public Object executeSilentCommandOnServer(Hashtable args, String command) {
		return null;
	}

}
