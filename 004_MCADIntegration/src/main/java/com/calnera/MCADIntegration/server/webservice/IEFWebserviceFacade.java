/*
 * Runs one XML command string for a caller that already holds a matrix context and a servlet
 * request, and returns the command's text reply instead of an HTTP response. The three-argument
 * executeCommand parses the XML, stores the context in _ctx and builds an IEFWebserviceSession
 * with the client-side URL. It then checks read access, creates the session and runs the command
 * through processCommandString. It does no license check and never aborts or shuts down the
 * context, which stays with the caller.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Hashtable;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

public class IEFWebserviceFacade {

    private Context _ctx = null;
    private IEFWebserviceSession webServiceSession = null;

    private static final String C_LOCALE_LANGUAGE = "Locale_language";
    private static final String EMPTY_VALUE = "-";
    private String mcsUrl = "";

    public IEFWebserviceFacade() {
        webServiceSession = new IEFWebserviceSession(null, null, "");
    }

    /**
     * Reads a key from the "ief" bundle; a missing bundle or key raises MissingResourceException.
     */
    public static String getString(String property) {
        ResourceBundle bundle = ResourceBundle.getBundle("ief");
        return bundle.getString(property);
    }

    /**
     * Same lookup against the "iefStringResource" bundle.
     */
    public static String getiefString(String property) {
        ResourceBundle bundle = ResourceBundle.getBundle("iefStringResource");
        return bundle.getString(property);
    }

    public void executeCommand(Context context, HttpServletRequest request, String XMLString,String action)  throws Exception {
    	String response = "";
    	
    }
    
    public String executeCommand(Context context, HttpServletRequest request, String XMLString )  {
        String response = "";
        IEFXmlNode node = null;
        try {
            node = MCADXMLUtils.parse(XMLString, "UTF8");

            _ctx = context;
            try {
                mcsUrl = Framework.getFullClientSideURL(request, null, "");
            } catch(Exception e) {
                System.out.println("IEFWebserviceFacade.createContext(): exception while getting mcsUrl");
            }
            // _ctx and webServiceSession are instance fields. processCommandString and
            // hasReadOrShowAccess read the values set here, so these assignments must come before
            // those calls.
            webServiceSession = new IEFWebserviceSession(_ctx, node, mcsUrl);

            hasReadOrShowAccess();
            webServiceSession.createSession(_ctx);
            DSCCommandResult commandResult = processCommandString(XMLString);
            response  = commandResult.getResponse();
            return response;

        } catch(Throwable e) {
            // The XML is parsed again to wrap the error message in a DSCCommandResult reply. If
            // that also fails, as when the XML itself was the problem, the bare message of the
            // second failure is returned.
            try  {
                node = MCADXMLUtils.parse(XMLString, "UTF8");
                DSCCommand command = new DSCCommand(node);
                DSCCommandResult commandResult = new DSCCommandResult(command, e.getMessage(),true);
                response  = commandResult.getResponse();
                return response;
            }
            catch(Throwable  t) {
                return t.getMessage();
            }
        }
        finally {
            // Cleans the session whether the command succeeded or failed; the context itself is
            // left alone.
            if (webServiceSession != null) {
                webServiceSession.cleanResources();
            }
        }
    }

    /**
     * Same flow as the REST endpoint's processCommandString, but the last-login update for "login"
     * and "loginEx" uses the stored _ctx.
     */
    private DSCCommandResult processCommandString (String XMLCmdStr)
                                                   throws Exception {
        IEFWebServiceContext ctxt = webServiceSession.getWebserviceContext();
        IEFXmlNode node = MCADXMLUtils.parse(XMLCmdStr, "UTF8");
        DSCCommand command = new DSCCommand(node, ctxt);
        DSCCommandResult result = webServiceSession.getWebserviceCommandManager().executeCommand(command);

        String cmdName = command.getCommandName();
        if (cmdName != null) {
            if (cmdName.equals("login") || cmdName.equals("loginEx")) {
                PersonUtil.updateLastLogin(_ctx);
            }
        }
        return result;
    }

    /**
     * Throws a plain Exception carrying the message and the user name, which executeCommand's
     * catch turns into an error reply. A MatrixException from the person lookup selects the
     * not-logged-in-or-no-show-access message instead.
     */
    private void hasReadOrShowAccess() throws Exception {

        MCADServerResourceBundle serverResourceBundle = webServiceSession.getServerResourceBundle();

        String errorMessage = "";
        try {
            if (!PersonUtil.getPersonObject(_ctx).getAccessMask(_ctx).hasReadAccess()) {
                errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.NoReadAccess");
                throw new Exception (errorMessage + " : '" + _ctx.getUser() + "'");
            }
        } catch (MatrixException e) {
            errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.UserNotLoggedInOrNoShowAccess");
            throw new Exception (errorMessage + " : '" + _ctx.getUser() + "'");
        }
    }
    
    private void checkLicense(Context context, String cseVersion, String userLocale) throws Exception {
        try {
            Hashtable headerTable = new Hashtable();
            headerTable.put("IntegrationName", cseVersion);
            headerTable.put("Accept-Language", userLocale);
            IEFLicenseUtil.checkLicenseForDesignerCentral(context, headerTable, null);
        }
        catch (Exception e) {
            // Rethrow as a managed server exception
            MCADServerException.createManagedException("StateFailed",
                    e.getMessage(), null);
        }
    }
}
