/*
 * Sends one serialized request object over HTTP to the integration server and reads back an
 * IEFServerResponse, handling session cookies and re-login along the way. The upload method
 * assembles the request parameters, opens a connection, writes the parameters and then the object,
 * and reads the reply. When the reply signals an expired session, it re-authenticates and sends
 * the same request again. Before reading, storeCookie keeps the context's session cookie current.
 * setRequestProperties then puts that cookie, or an SSO cookie, back onto later connections, so
 * the client context holds the cookie state that the requests share.
 */
package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

/**
 * Command channel over HttpURLConnection; all session state it reads or writes lives in the client
 * context passed to the constructor.
 */
public class DSCHttpCommandChannel extends DSCCommandChannel {

    public DSCHttpCommandChannel (DSCClientContext clContext) 
    {
        super(clContext);
    }

    /**
     * Returns the server's response, or null if reading it fails and the error helpers do not end
     * the call. A null paramTable is replaced with an empty one. The caller's table is changed in
     * place with the added keys.
     */
    public IEFServerResponse uploadObjectToServer(String url, Object obj,
            Hashtable paramTable, boolean zipIt)
    throws DSCClientException
    {
        IEFServerResponse response = null;
        DSCClientUtil util;
        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] -------------->");
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] urlString: "+url);
        }

        OutputStream os = null;
        InputStream is = null;
        IEFXmlNode compatObj = null;
        // Login state is read once up front, so every retry decision below uses these snapshot
        // values even if a re-login changes the context meanwhile.
        boolean useUnifiedLogin = clientContext.getIsUnifiedLogin();
        String unifiedLoginTicket = clientContext.getUnifiedLoginTicket();
        String unifiedLoginPlatFormURL = clientContext.getUnifiedLoginPlatFormURL();
        MCADUtil mcadUtils = new MCADUtil();
        util=new DSCClientUtil();
        if(paramTable == null)
        {
            paramTable = new Hashtable();
        }
        // The same zipIt flag also picks the encoding for writing the object and reading the
        // response, so the server is told which encoding the body uses.
        paramTable.put("IsUseZipOn", String.valueOf(zipIt));
        // A caller-supplied Accept-Language wins; the context value is only a default.
        if(!paramTable.containsKey("Accept-Language"))
        {
        	paramTable.put("Accept-Language", clientContext.getAcceptLanguage());
        }

        try
        {
            // Compatibility info is sent only when the context has it.
            compatObj = clientContext.getIEFUPSClientCompatibilityInfo();
            if(compatObj != null)
            {
                paramTable.put("IEFUPSClientCompatInfo", compatObj);
            }

            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer]Sending request..."
                    + paramTable.get("Command")
			+ "<-objectToSend-->" + obj
			+ "<<-paramTable-->>>" + paramTable);
            // A null url falls back to the commands servlet of the context.
            if(url == null)
            {
                url=clientContext.getCommandsServletURL();
            }
            // The tenant is added with '?', so it becomes the first query parameter; a blank or
            // whitespace-only tenant adds nothing.
            if(clientContext != null && clientContext.getTenant() != null && clientContext.getTenant().trim().length()>0)
            {
	          	url += "?tenant=" + clientContext.getTenant();
	 		}
            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Connection opened ..."+url);
            }

            HttpURLConnection httpConn = null;
            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer]isUnifiedLogin..."+useUnifiedLogin);
            }
            // Unified login: the connection carries the login cookies
            if(useUnifiedLogin)
			{
	            if (MCADAppletServletProtocol.DEBUG_BUILD)
	            {
	                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] cookieList before connection");
	            }
				try 
				{
					// For unified login the connection comes from DSCClientUtil as returned, and
					// the login cookies are carried on it there; setRequestProperties is skipped
					// for it below.
					httpConn	= DSCClientUtil.openURLConnection(clientContext,url);
				} 
				catch (Exception e) 
				{
					DSCClientException.createException(e.getMessage(),e);
				}
			}
			else
			{
	            URL urlReference = new URL(url);

	            // Non-unified connections go through handleProxy, so a subclass can change how the
	            // connection is opened.
	            httpConn = handleProxy(urlReference);

	            if (MCADAppletServletProtocol.DEBUG_BUILD)
	            {
	                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Connection opened ...Normal connection");
	            }
			}
            if(!useUnifiedLogin)
              setRequestProperties (httpConn);
            os = httpConn.getOutputStream() ;

            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Output Stream opened ...");
            }



            // Parameters are written first and the serialized object follows on the same stream;
            // every retry path below repeats this exact order.
            MCADParamHandler.setParametersOnHTTPPacket(os, paramTable);



            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Before sending the string ...");
            }

            MCADUtil.writeObjectToStream(obj, os, zipIt);


            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
            }

            // Closing the output and then asking for the input stream is what sends the request
            // and waits for the reply.
            os.flush();
            os.close();
            is = httpConn.getInputStream () ;
            // Cookies are taken from the response headers, which exist only once the input stream
            // has been opened.
            if(!useUnifiedLogin)
            	storeCookie(httpConn);
            // Under unified login a non-empty value of this header marks a login page served
            // instead of the command result, which happens after a session timeout.
            String serverloginPage=httpConn.getHeaderField("X-DS-IAM-VERSION");
            int responseCode = httpConn.getResponseCode();
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] loginPageAfterTimeout : "+serverloginPage);
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] responseCode : "+responseCode);
            // Retry is triggered by that header under unified login, or by a 302 response for any
            // login type. Example: a non-unified session answering 302 with no ticket goes to the
            // on-premise branch.
            if (((useUnifiedLogin && serverloginPage!=null && serverloginPage.length()>0 ) || responseCode == HttpURLConnection.HTTP_MOVED_TEMP))
            {            	
            	// With a ticket, new cookies can be fetched without asking the user.
            	if(unifiedLoginTicket!=null && unifiedLoginTicket.length()>0){
            		try{
	            		if (MCADAppletServletProtocol.DEBUG_BUILD)
	            		{
	            			clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session time out for on ticket");
	            		}
	                    //get the cookies only
	                  	if (MCADAppletServletProtocol.DEBUG_BUILD)
	                    {
	                        clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] platFormURL ..." + unifiedLoginPlatFormURL);
	                    }
	                  	// ODT clients fetch the cookie list themselves, store it on the context
	                  	// and get it set on a fresh connection. Other clients let DSCClientUtil
	                  	// store the cookies, then open a connection that carries them.
	                  	if(clientContext.IsAnODT()){
		                  	List cookieList = mcadUtils.getCookieFromServerForODT(unifiedLoginPlatFormURL,unifiedLoginTicket);
		                  	if(MCADAppletServletProtocol.DEBUG_BUILD)
		                  	{
		                  		clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] cookieList received");
		                  	}
		                  	clientContext.setUnifiedLoginCookieList(cookieList,null);
	                    	httpConn =  DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,url);
	                  	}
	                  	else{
	                  		util.getCookieFromServer(clientContext,unifiedLoginPlatFormURL,unifiedLoginTicket);
		                  	if(MCADAppletServletProtocol.DEBUG_BUILD)
		                  	{
		                  		clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] cookieList received");
		                  	}
		                  	//set cookies on new connection
		                  	httpConn =  DSCClientUtil.openURLConnection(clientContext,url);
	                  	}
	                  	// These two parameters tell the server that this is the repeated request
	                  	// after a timeout.
	                  	paramTable.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
	                  	paramTable.put("wasSessionTimeout", "true");
	                    if(!useUnifiedLogin)
	                    	setRequestProperties(httpConn);
	
	                    os = httpConn.getOutputStream();
	                    if (MCADAppletServletProtocol.DEBUG_BUILD)
	                    {
	                        clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Output Stream opened ...");
	                    }
	                    //sending added params
	                    MCADParamHandler.setParametersOnHTTPPacket(os, paramTable);
	                    //send the request object
	                    if (MCADAppletServletProtocol.DEBUG_BUILD)
	                    {
	                        clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Before sending the string ...");
	
	                    }
	                    MCADUtil.writeObjectToStream(obj, os, zipIt);
	                    if (MCADAppletServletProtocol.DEBUG_BUILD)
	                    {
	                        clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
	                    }
	
	                    os.flush();
	                    os.close();
	                    //set this new stream as input stream
	                    is = httpConn.getInputStream();
                        
            		}
            		catch(Exception e){
            			// A failure during the ticket retry is only logged. `is` then still points
            			// at the first response, or at whatever the retry reached, and that stream
            			// is read below.
            			clientDebugLog.printStackTrace(e);
            		}
            	}
            	else{
	            	// No ticket: the session must be renewed through the context, by reauth URL or
	            	// by user login.
	            	clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session timeout for on premise...");
	            	String commandName = (String)paramTable.get("Command");
	            	clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] commandName " +commandName);
	            	// A logout command is never re-authenticated; it is just resent on a new
	            	// connection, without the timeout markers.
	            	if(commandName != null && !commandName.equalsIgnoreCase("handleLogoutCommand"))
					  {
	               	 util=new DSCClientUtil();
	           		 try{					 
						 // In slave mode no dialog is shown. Cookies are set silently from the
						 // reauth URL, and if that fails the session-timeout error code
						 // IEF0002000004 is raised as a managed exception.
						 if(clientContext.isIEFSlaveMode()) 
						 {
								 boolean isCookiesSetSuccess  =   DSCClientUtil.silentlySetCookiesWithReauthURL(clientContext);
								 if(!isCookiesSetSuccess)
								 {
									// If cookies are not set and reauth is configured, means at integ side, session has timed out
									 clientDebugLog.logDebug("INSIDE Timeout>>>>>>>>>>>>>>>>>>");
									 DSCClientException.createManagedException("IEF0002000004","Session has timed out, the reauth url is invalid",null);
								 }
								 else
								 {
									// After a silent reauth, the default security context is
									// passed along when one exists.
									String securitycontextname = DSCClientUtil.getDefaultSecurityContext(clientContext);
									if(!MCADStringUtils.isNullOrEmpty(securitycontextname)) 
									{
										paramTable.put("securitycontextname",securitycontextname);
									}
									clientDebugLog.logDebug("INSIDE Timeout>>>>>>>securitycontextname=>" + securitycontextname );
								 }
						 }
						 else
						 {
							 // Outside slave mode the user is asked to log in again through a
							 // dialog.
							 util.showLoginDialog(clientContext, true);							
						 }
						  clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] urlString" +url); 
						  httpConn =  DSCClientUtil.openURLConnection(clientContext,url);   
						  paramTable.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
						  paramTable.put("wasSessionTimeout", "true");
	  				} catch (Exception e) {
	  				 	clientDebugLog.printStackTrace(e);
	  					DSCClientException.createException(e.getMessage(),e);
							}
					  }
	            	else
	            	{
	            		try{ httpConn = DSCClientUtil.openURLConnection(clientContext,url); }
	            		catch (Exception e) { DSCClientException.createException(e.getMessage(),e); }
	            	}
	            	// In this branch the request properties are set whatever the login type, so
	            	// the stored session cookie and content type go onto the new connection.
	            	setRequestProperties(httpConn);
	
	            	 os = httpConn.getOutputStream();
	            	 MCADParamHandler.setParametersOnHTTPPacket(os, paramTable);
	                 //send the request object
	            	 MCADUtil.writeObjectToStream(obj, os, zipIt);
	                 if (MCADAppletServletProtocol.DEBUG_BUILD)
	                 {
	                     clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
	                 }
	                 os.flush();
	                 os.close();
	                 is = httpConn.getInputStream();
            	}
            }
            if (MCADAppletServletProtocol.DEBUG_BUILD)
            {
                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Input Stream opened ...");
            }
            // The response is decoded with the same zipIt setting used for the request.
            response = (IEFServerResponse)MCADUtil.readObjectFromStream(is, zipIt);	 
            String serverreponsecode = response.getResponseCode();

            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Recd from server->response>>"+serverreponsecode+"<-output obj-->"+response.getOutputObject());
            // Unified login without a ticket gets no header signal; instead the server reports the
            // timeout as response code IEF0002000004 inside the decoded response.
            if((unifiedLoginTicket==null || unifiedLoginTicket.length()==0) && useUnifiedLogin)            	
            {
            	 if(serverreponsecode!=null && serverreponsecode.equalsIgnoreCase("IEF0002000004"))
            	 {
            		 if (MCADAppletServletProtocol.DEBUG_BUILD)
                     {
                         clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session time out for on premise");
                     }
            		 String commandName = (String)paramTable.get("Command");					  
            		 // The same logout rule as above applies: only non-logout commands show the
            		 // login dialog and get the timeout markers.
            		 if(commandName != null && !commandName.equalsIgnoreCase("handleLogoutCommand")){						
            			 util=new DSCClientUtil();						  
            			 try{						 
            				  util.showLoginDialog(clientContext, true);
            				   clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] urlString" +url); 
            				   httpConn =  DSCClientUtil.openURLConnection(clientContext,url);   
            				   paramTable.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
            					paramTable.put("wasSessionTimeout", "true");
            				}	catch (Exception e) {
            				  clientDebugLog.printStackTrace(e);
            					 DSCClientException.createException(e.getMessage(),e);
            				}							 						 
            			}
            	 
            		 else
            		 {
            			 try{ httpConn = DSCClientUtil.openURLConnection(clientContext,url); }
            			 catch (Exception e) { DSCClientException.createException(e.getMessage(),e); }
            		 }
            		 // This block is reached only when useUnifiedLogin is true, so this call does
            		 // not run here.
            		 if(!useUnifiedLogin)
            			 setRequestProperties(httpConn);
            		 os = httpConn.getOutputStream();
            		 MCADParamHandler.setParametersOnHTTPPacket(os, paramTable);
            		 //send the request object
            		 MCADUtil.writeObjectToStream(obj, os, zipIt);
            		 if (MCADAppletServletProtocol.DEBUG_BUILD)
            		 {
            			 clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
            		 }													 
            		 os.flush();
            		 os.close();
            		 // The retried reply replaces the first response, which is then returned.
            		 response = (IEFServerResponse)MCADUtil.readObjectFromStream(httpConn.getInputStream(), zipIt);
            	 }
            }
            // Only the last connection used is cleaned for reuse, whether it is the first one or a
            // retry connection.
            MCADUtil.cleanConnectionForReuse(httpConn);
		
        }
        catch(ClassNotFoundException ex)
        {
            // A response class that cannot be resolved while reading is reported through a
            // localized message plus the cause text.
            DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhileReadingTheObjectFromServerResponse")
                    +ex.getMessage(), ex);
        }
        catch(IOException ex)
        {

            // Any I/O failure while connecting, writing or reading is mapped to managed error
            // IEF0001000646 with a localized message.
            DSCClientException.createManagedException("IEF0001000646", clientResourceBundle.getString("Integration.Applet.Message.ErrorWhileOpeningTheConnectionToServer")+ " : "+ex.getMessage(), ex);
        }
        // Garbage collect only when the client does not run in process
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
        {
        	// Run only when the client is not in-process.
        	System.gc();
        }
        clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] <--------------");
        return response;
    }
    /**
     * Opens the connection directly from the URL; no proxy settings are applied in this
     * implementation.
     */
    protected HttpURLConnection handleProxy(URL urlRef) throws IOException
    {
        HttpURLConnection httpConn = (HttpURLConnection)urlRef.openConnection();
        return httpConn;
    }
    /**
     * Finds the session cookie for this connection and saves it in the context only when it is new
     * or has changed. Null or empty results leave the context untouched.
     */
    protected void storeCookie (HttpURLConnection httpConn)
    {
        String newSessionCookieID = null;
        String sessionCookieIDFromHeader = null;
        boolean isSSOLogin= clientContext.isSSOLogin();
        if(isSSOLogin==true)
        {
            // For SSO the value comes from the request's own Cookie property, not from the
            // response. Everything after the first '=' is kept and ';' is appended, so "name=abc"
            // becomes "abc;". Without '=' indexOf gives -1, so the whole string is kept.
            newSessionCookieID=httpConn.getRequestProperty("Cookie");
            if(newSessionCookieID!=null)
                newSessionCookieID=newSessionCookieID.substring(newSessionCookieID.indexOf("=")+1)+";" ;
        }
        else
        {
            // Only this path sets the current cookie; in the SSO path it stays null, so any
            // non-empty SSO value is always stored.
            sessionCookieIDFromHeader= clientContext.getSessionCookieID();
            // Header index 0 is skipped, since HttpURLConnection uses it for the status line,
            // whose key is null. The loop ends at the first null key.
            int i=1;
            String headerfieldKey= "UNKNOWN";
            String localCookie = null;
            StringBuffer cookieBffr = new StringBuffer(10);
            while ((headerfieldKey =  httpConn.getHeaderFieldKey(i))!= null)
            {
                if(MCADAppletServletProtocol.DEBUG_BUILD)
                    clientDebugLog.logDebug("header"+i+"....."+headerfieldKey);
                if (headerfieldKey.equals("Set-Cookie"))
                {
                    localCookie = httpConn.getHeaderField(i);
                    if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("cookies from Set-Cookie header received");
                    // collect the cookie parts of every Set-Cookie header
                    String []cookieVal = localCookie.split(";");
                    if(cookieBffr.length() > 0)
                        cookieBffr.append(";");
                    for (int j = 0; j < cookieVal.length; j++)
                    {
                        cookieBffr.append(cookieVal[j]);
                        if (MCADAppletServletProtocol.DEBUG_BUILD)
                            clientDebugLog.logDebug("cookie retrieved and set");
                        if(j != cookieVal.length-1)
                            cookieBffr.append(";");
                    }
                }
                if(cookieBffr.length() > 0)
                    newSessionCookieID = cookieBffr.toString();
                i++;
            }// while
        }
        // First cookie seen: store it as is.
        if (sessionCookieIDFromHeader == null && (newSessionCookieID != null && !newSessionCookieID.isEmpty()) )
        {
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Current Session Cookie is NULL...");
            setSessionCookieID(newSessionCookieID);
        }
        else if ( null != sessionCookieIDFromHeader && ( null != newSessionCookieID && !newSessionCookieID.isEmpty()) && !newSessionCookieID.equals(sessionCookieIDFromHeader) )
        {
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Session Cookie ID mismatch...");
            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] sessionCookieIDFromHeader mismatch...");
            setSessionCookieID(newSessionCookieID);
        }
    }
    /**
     * Null values are ignored, so a stored cookie is never cleared here.
     */
    private void setSessionCookieID (String sessionCookie)
    {
        if (sessionCookie != null)
        {
            clientContext.setSessionCookieID(sessionCookie);
        }
    }

    /**
     * Prepares a connection for a POST of binary serialized data carrying the stored session
     * cookie. It must run before getOutputStream, since the connection cannot be changed once it
     * is connected.
     */
    protected void setRequestProperties (HttpURLConnection httpConn)
    {
        String loginCookie = clientContext.getSessionCookieID();
        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Cookie "
				+ (loginCookie != null ? "set" : "null"));
        }
        if(loginCookie != null)
        {
            httpConn.setRequestProperty("Cookie", loginCookie);
        }
        httpConn.setUseCaches (false);
        // Output has to be enabled, otherwise getOutputStream fails; for HTTP this also makes the
        // request a POST.
        httpConn.setDoOutput (true);
        httpConn.setAllowUserInteraction (false);
        // The body is a serialized object, possibly zipped, not form data.
        httpConn.setRequestProperty("Content-Type", "application/octet-stream");
        if (MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Content-Type: application/octet-stream");
        if(clientContext.isSSOLogin() && clientContext.getSSOHelper().getSSOCookie()!=null){
            // the SSO cookie replaces the session cookie on the connection
            if (MCADAppletServletProtocol.DEBUG_BUILD)
                clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Setting additional SSO cookie");
            // setRequestProperty replaces the earlier value, so with SSO only the SSO cookie is
            // sent, not the session cookie.
            httpConn.setRequestProperty("Cookie", clientContext.getSSOHelper().getSSOCookie());
        }
    }
}
