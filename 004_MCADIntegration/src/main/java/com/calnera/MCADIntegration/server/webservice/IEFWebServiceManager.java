/*
 * Dispatches an uploaded command to a server-side handler chosen by reflection. handleRequest
 * reads the command name from dataTransferInfo and looks up its "<handler>:<method>" entry in the
 * session's server registry. It maps the handler key to a class name, constructs that class with
 * the transfer table, and invokes the named method with the table, the uploaded object and the
 * session data. Any exception along the way becomes a StateFailed response instead of being
 * thrown.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.server.beans.DSCServerRegistry;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public class IEFWebServiceManager {
    private IEFWebServiceContext wsContext;

    public IEFWebServiceManager(IEFWebServiceContext context) {
        wsContext = context;
    }

    public IEFServerResponse handleRequest (Object objectToUpload,
                                            Hashtable dataTransferInfo)
    throws Exception {
        IEFServerResponse xmlCommandString =
            new IEFServerResponse("Command not Executed","StateFailed");
        // The session data must already be set on the context, because the logger is taken from it
        // before the try block.
        MCADIntegrationSessionData sessionData = getIntegSessionData();
        MCADLogger mcadLogger = sessionData.getLogger();
        try{
            String cmdName = (String)dataTransferInfo.get("Command");
            DSCServerRegistry registry = sessionData.getServerRegistry();
            // The registry entry has the form "<handler>:<method>"
            Enumeration splitCmdHdlr = MCADUtil.getTokensFromString(registry.getCommandHandlerName(cmdName), ":");
            // For an entry "X:run", the handler key is "X" and the method is "run". An entry
            // without a colon makes nextElement throw NoSuchElementException here, which the catch
            // turns into a failure response.
            String cmdHdlr = (String)splitCmdHdlr.nextElement();
            String cmdHdlrMethod = (String)splitCmdHdlr.nextElement();
            String className = registry.getCustomClassName(cmdHdlr);
            Class  cmdHdlrClass = Class.forName(className);

            // Instantiate the handler with the transfer info and invoke its handler method
            Class class1 = Class.forName("java.util.Hashtable");
            // The handler class needs a public constructor taking a Hashtable. It also needs a
            // public method taking (Hashtable, Object, MCADIntegrationSessionData) whose result
            // casts to IEFServerResponse.
            Constructor constructor = cmdHdlrClass.getConstructor(new Class[] {class1});
            Object object = constructor.newInstance(new Object[] {dataTransferInfo});

            Class class11 = Class.forName("java.util.Hashtable");
            Class class12 = Class.forName("java.lang.Object");
            Class class13 = Class.forName("com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData");
            Method method1 = cmdHdlrClass.getMethod(cmdHdlrMethod, new Class[] {class11, class12, class13});
            xmlCommandString = (IEFServerResponse)method1.invoke(object, new Object[] {dataTransferInfo, objectToUpload, sessionData});

            return xmlCommandString;
        }
        catch (Exception e) {
            // A reflected handler's own exception arrives wrapped; its cause carries the message.
            Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
            mcadLogger.logError("[IEFWebServiceManager:handleRequest] Exception while executing command : " + cause.getMessage());
            mcadLogger.printStackTrace(e);

            xmlCommandString = new IEFServerResponse(cause.getMessage(),"StateFailed");

        }
        return xmlCommandString;
    }

    private MCADIntegrationSessionData getIntegSessionData () {
        return wsContext.getSessionData();
    }
}
