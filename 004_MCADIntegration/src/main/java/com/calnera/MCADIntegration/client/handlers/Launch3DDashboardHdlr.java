/*
 * Opens the 3D dashboard for a client command. execute checks the server session and reads the app
 * id, ODT flag and service content from the request. It then builds a dashboard URL with a
 * transient ticket and an optional app/content fragment, and either opens it in the browser or, in
 * ODT mode, only logs it. Every outcome, including any Throwable, goes through createResultActual,
 * which turns it into response XML that echoes the request's attributes with a result flag.
 * createResultActual reads the inherited command field, so execute stores the command before the
 * try block.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCBrowserControlUtil;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class Launch3DDashboardHdlr extends CommandHdlr
{
    /**
     * The same context is also passed to the superclass; execute reads the dashboard URL and
     * builds the server communicator from this field.
     */
    private DSCClientContext clientContext = null;
    /**
     * Holds the ODT attribute of the request; "yes" in any case stops the browser from opening.
     * Because it is a field, a later request with no command content keeps the previous request's
     * value.
     */
    String IsAnODT = null;
    /**
     * Starts true; execute refuses to launch and answers with the failure message when it is
     * false.
     */
    boolean IsSessionAlive = true;

    public Launch3DDashboardHdlr(String integrationName,DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
        this.clientContext = clientContext;
    }

    public DSCCommandResult execute(DSCCommand command)
    {
        String dashboardURL=null;
        this.command = command;
        try
        {
            checkForSessionAlive(new DSCClientServerCommunicator(clientContext));
            IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl)command.getCommandContent();
             String appId = "";
             String serviceContent = "";
             String locale = "";
             String enovia3dEventLevel = "";
             String enovia3DXMLDataURLIdList ="";
             String enovia3DXMLPublicationObjectIdList = "";

            if(commandContent!=null)
            {
            	IsAnODT = commandContent.getAttribute("ODT");
            	appId= commandContent.getAttribute("appid");
                Enumeration childNodes =commandContent.elements();

                if (childNodes.hasMoreElements()) {
                     // The service content is the text under the first child's first child, and
                     // only nonempty content is re-encoded.
                     serviceContent = commandContent.getFirstChild().getFirstChild().getContent();
                     if (!MCADStringUtils.isNullOrEmpty(serviceContent)) {
                    	 clientDebugLog.logDebug("service content fetched : "+serviceContent);
                    	 // The part after the '=' is URL-encoded in UTF-8 and rejoined to the key,
                    	 // so "key=a b" becomes "key=a+b". Content without '=' throws
                    	 // ArrayIndexOutOfBoundsException, which the catch reports as a failure.
                    	 String[] serviceContentParts = serviceContent.split("=");
                    	 serviceContent=serviceContentParts[0]+"="+ URLEncoder.encode(serviceContentParts[1],"UTF-8");
                    	 clientDebugLog.logDebug("service content for authentication : "+serviceContent);
                     }
                }
            }
            
            dashboardURL = clientContext.get3DDashboardURL();
            // if dashboard URL is not configured (empty or null) or the session is not alive, return error message
            if(dashboardURL == null || dashboardURL.isEmpty() || IsSessionAlive == false) {
                return createResultActual(false, clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210647"), null);
            }
            // Ensures a trailing slash before the ticket is added, so a configured ".../dashboard"
            // becomes ".../dashboard/"; a value that already ends in '/' is kept as is.
            if(dashboardURL!=null && !dashboardURL.endsWith("/")){
                dashboardURL = dashboardURL + "/";
            }

            clientDebugLog.logDebug("" + "[Launch3DDashboardHdlr.execute] dashboardURL: " + dashboardURL);
            //form dashboard URL with transient ticket.
            dashboardURL = DSCClientUtil.getReauthURL_withTransientTicket(clientContext, dashboardURL);
            
            // The fragment is appended only when both the app id and the content are nonempty, and
            // it comes after the ticketed URL returned by the helper.
            if (null!=appId && null!=serviceContent && !appId.isEmpty() && !serviceContent.isEmpty())
            {
                dashboardURL = dashboardURL + "#app:" + appId + "/content:" + serviceContent;
            }
           
            clientDebugLog.logDebug("dashboardURL formed after appending appid and content, Execution  mode: " + dashboardURL  );

          
          
            // Any ODT value other than "yes" (case-insensitive), including a missing attribute,
            // opens the URL in the browser. "yes" only logs the URL, and both paths go on to
            // return success.
            if(IsAnODT == null || (IsAnODT != null && !IsAnODT.equalsIgnoreCase("yes"))){       
            	DSCBrowserControlUtil.displayURL(dashboardURL, clientContext);
           	}

            else if(IsAnODT != null && IsAnODT.equalsIgnoreCase("yes"))
            {
            	 clientDebugLog.logDebug("Launch 3DDashboard, ODT mode: " + dashboardURL );
                }

            return createResultActual(true, clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210646"), null);
        }
        catch (Throwable ex)
        {
            String ticketErrorMsg = ex.getMessage();
            String errMsg = "[Launch3DDashboardHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :"+ ex.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(ex);

            // The failure reason is the generic launch-failure text, followed by the exception
            // message when there is one. getErrorCode is seeded with "StateFailed", which
            // createResultActual leaves out of the response.
            String errMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210647");
            String errorCode = DSCClientException.getErrorCode("StateFailed", ex);
            if(ticketErrorMsg!=null && !ticketErrorMsg.isEmpty()) { errMessage += " " + ticketErrorMsg;}
            return createResultActual(false, errMessage, errorCode);
        }
    }

    /**
     * Builds the reply as a response element that carries the request's attributes plus a result
     * attribute, with an info child; the returned status is 1 on success and 2 on failure.
     */
    private DSCCommandResult createResultActual(boolean resultFlag, String inMessage, String errorCode) {

        int resultBit = 1;
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");
        Hashtable responseAttributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        if (resultFlag)
        {
            responseAttributes.put("result", "success");
        }
        else
        {
            responseAttributes.put("result", "failure");
            // An error code is written only when it is nonempty and is not the "StateFailed"
            // default.
            if((null!=errorCode) && (!errorCode.equals("")) && !errorCode.equals("StateFailed"))
            {
                responseAttributes.put("errorcode", errorCode);
            }
        }
        rootNode.setAttributes(responseAttributes);
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        // Only failures get a reason node; on success inMessage is not written to the XML.
        if (!resultFlag)
        {
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(inMessage);
            infoNode.addNode(reasonNode);
            resultBit = 2;
        }
        rootNode.addNode(infoNode);
        String responseString = rootNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[Launch3DDashboardHdlr.createResultActual]" + "Response created for Launch3DDashboardHdlr:" + responseString);
        }
        return (new DSCCommandResult(resultBit, responseString, false));
    }

}
