package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCBrowserControlUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class ExploreInEnoviaHandler.
 *         Class that defines the processing of the ExploreInEnovia command. Extends the CommandHdlr.
 *         This Class performs the following operations:
 *         1. sends request to the server.
 *         2. Gets the object id of the selected cad object as response
 *         3. Opens the navigator page of the object in the browser
 *         Populates the resultant xml in the required format and packs the node to command result
 *
 */
public class ExploreInEnoviaHandler extends CommandHdlr {

    /** clientContext. */
    private DSCClientContext clientContext = null;

    /** The command. */
    private DSCCommand command = null;

    private static final String NAVIGATOR_URL = "common/emxNavigator.jsp?objectId=";

    /**
     * Instantiates a new explore in enovia handler.
     *
     * @param application
     *            The application name
     * @param clientContext
     *            The client context
     */
    public ExploreInEnoviaHandler(String application, DSCClientContext clientContext) {
        super(application, clientContext);
        this.clientContext = clientContext;
    }

    /**
     * Sends a request to the server to get the object id of the selected CAD object and opens it in the navigator in the browser.
     *
     * @param command
     *            the command for which results has to be handled
     * @return DSCCommandResult the result of the command request
     */
    public DSCCommandResult execute(DSCCommand command) {
        DSCCommandResult commandResult = null;
        String resultObj = null;
        try {
            this.command = command;
            String serverURL = clientContext.getServerURL();
            if (serverURL != null && !serverURL.endsWith("/")) {
                serverURL = serverURL + "/";
            }

            Hashtable gsParameters = new Hashtable();
            gsParameters.put("Command", "exploreInEnovia");
            gsParameters.put("IntegrationName", command.getApplication());

            IEFXmlNodeImpl requestNode = (IEFXmlNodeImpl) command.getCommandContent();
            IEFXmlNode cadlist = requestNode.getChildByName("cadobjectlist");
            IEFXmlNode cadobject = null;
            if(cadlist!=null){
                int childCount = cadlist.getChildCount();
            	cadobject = cadlist.getFirstChild();
                // With exactly two entries in the list, the second one is sent. Otherwise the
                // first one is sent, and an empty list sends null.
                if(childCount==2){
                    Enumeration elements = cadlist.elements();
                    elements.nextElement();
                    cadobject = (IEFXmlNode)elements.nextElement();
                }
                // send a request to server to get the object id of the cad object
                resultObj = (String) appletServletCommunicator.uploadObjectToServer(null, cadobject, gsParameters);
            }
            if (resultObj != null && resultObj.length() > 0) {
              // get the oid from the server
              resultObj = resultObj.trim();
              String emxNavigatorURL = null;
              // session sharing. get the login ticket from the server.
              emxNavigatorURL = handleSessionSharing(clientContext, resultObj);
              clientDebugLog.logDebug("[ExploreInEnoviaHandler.execute]: urlWithTicket received:"
                      + (emxNavigatorURL != null && emxNavigatorURL.length() != 0));
              // Falls back to the direct navigator URL when session sharing produced no ticket
              // URL. If serverURL is null, this concat throws and execution reaches the catch
              // block.
              if (emxNavigatorURL == null || emxNavigatorURL.length() == 0) {
                emxNavigatorURL = serverURL.concat(NAVIGATOR_URL).concat(resultObj);
              }

              if (clientContext.isSSOLogin()) {
                    // When SSO login is used, the flag is appended so that the navigator does not
                    // create a new ticket file.
                    emxNavigatorURL = emxNavigatorURL.concat("&skipSSOTicketFileCreation=true");
              }
              // launch the browser to load the given url.
              DSCBrowserControlUtil.displayURL(emxNavigatorURL, clientContext);
              commandResult = createResultActual(true, resultObj, null);
            } else {
                resultObj = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0011210645");
                commandResult = createResultActual(false, resultObj, null);
            }

        } catch (Exception e) {
            String errorMsg = "[ExploreInEnoviaHandler.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(e);
            String errorCode = DSCClientException.getErrorCode("StateFailed", e);
            commandResult = createResultActual(false, e.getMessage(), errorCode);
        }
        return commandResult;
    }
    private String handleSessionSharing(DSCClientContext clientContext,String resultObj) throws Exception {
        HttpURLConnection conn = null;
        String loginTicket = null;
        try {
            String serverURL = clientContext.getServerURL();
            if (serverURL != null && !serverURL.endsWith("/")) {
                serverURL += "/";
            }
            clientDebugLog.logDebug("serverURL Explore" + serverURL);

            conn = getConnectionObject(serverURL);
            conn.connect();
            int    responseCode = conn.getResponseCode();
            // Only a redirect triggers session sharing. Any other response code returns null,
            // which leads to the direct-URL fallback.
            if(responseCode==302)
            {
                String completeLoginUrl = conn.getHeaderField("Location");
                clientDebugLog.logDebug("completeLoginUrl Explore: " + completeLoginUrl);
                String args = clientContext.getCASCookie();
                clientDebugLog.logDebug("args Explore: " + (args != null ? "present" : "missing"));
                if (args == null) {
                    return null;
                }
                String emxNavigatorURL = completeLoginUrl + NAVIGATOR_URL + resultObj;
                conn = getConnectionObject(emxNavigatorURL);
                String str = "";
                // The stored cookie text is split on "Cookie: " headers and joined into a single
                // semicolon-separated value. A null CAS cookie returns null earlier, which leads to the direct-URL fallback.
                String[] cookies = args.split("Cookie: ");
                for(int i=0 ;i<cookies.length;i++) {
                    String cookie = cookies[i].trim();
                    if(cookie != null && !cookie.equals("")){
                        str += cookie + ";";
                    }
                }
                conn.setRequestProperty("Cookie",str);

                conn.connect();
                // The Location header from a second redirect is used as the browser URL, so a
                // non-redirect reply again returns null.
                if (conn.getResponseCode() == 302) {
                    loginTicket = conn.getHeaderField("Location");
                }
            }
        }
    catch(Exception e) {
        throw e;
    }
        return loginTicket;
    }

    private HttpURLConnection getConnectionObject(String url) throws Exception{
        HttpURLConnection conn = null;
        URL u = null;
        u = new URL(url);
        conn         = (HttpURLConnection)u.openConnection();
        // Redirects must not be followed automatically, because the code reads the 302 Location
        // headers itself.
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setAllowUserInteraction(false);
        return conn;
    }

    /**
     * This method is used to create a result.
     * @param successfulResult the successful result
     * @param content the reason of a failed result
     * @param errorCode - errorcode associated with this result
     * @return the dSC command result
     */
    private DSCCommandResult createResultActual(boolean successfulResult, String content, String errorCode) {

        int actionStatus = 1;
        // 'response' node will contain the attributes of command and information related to the processing of
        // the command being notified back to the client.
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        // Writes the result attributes straight into the command's own attribute table.
        Hashtable responseAttributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        if (successfulResult) {
            responseAttributes.put("result", "success");
        } else {
            responseAttributes.put("result", "failure");
            if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
                responseAttributes.put("errorcode", errorCode);
            }
            // Status 2 marks a failed command, and 1 marks success.
            actionStatus = 2;
        }
        responseNode.setAttributes(responseAttributes);

        // 'info' node will contain the result of the command request.
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        if (!successfulResult) {
            // create a reason node and set it in the command result content
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent(content);

            infoNode.addNode(reasonNode);
        }
        responseNode.addNode(infoNode);

        String resultS = responseNode.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[ExploreInEnoviaHandler.createResultActual]Response created for ExploreInEnoviaHandler:" + resultS);
        }
        return new DSCCommandResult(actionStatus, resultS, false);

    }

}
