package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

/**
 * Sends request objects to the server over HTTP and returns the server's response.
 * <p>
 * Provides the basic functionality that can be used by child classes if they want to specialize the way
 * communication is done. Child classes can override
 * <b><em>method <code>uploadObjectToServer()</code></em></b>,
 * <b><em>method <code>handleProxy()</code></em></b> or
 * <b><em>method <code>setRequestProperties()</code></em></b>.
 * @see com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel
 * @see DSCClientContext
 * @see DSCClientException
 * @see com.calnera.MCADIntegration.utils.IEFServerResponse
 */
public class DSCHttpCommandChannel extends DSCCommandChannel {
	
	/**
	 * Creates new DSCHttpCommandChannel
	 * Calls the constructor of its parent class
	 * <BR>
	 * <DL>
	 * <DT><B>Input Parameters:</B></DT>
	 * <DD>clientCtx - of type DSCClientContext</DD>.
	 * </DL>
	 */
	public DSCHttpCommandChannel(DSCClientContext clientCtx) {
		super(clientCtx);
	}//end constructor DSCHttpCommandChannel

	 /**
	  * Sends the object to the server 
	  * May be specialized by the child classes
	  * If the passed URL is null the URL obtained from 
	  * DSCClientContext.getCommandsServletURL() is used, otherwise the passed URL 
	  * is used as servlet URL.
	  * <BR>
	  * Opens HTTP Connection
	  *Sets Parameters on HTTP Packet
	  *Writes the object and reads the response from the server
	  *If the session has timed out, logs in again and resends the request
	  *Cleans Connection for reuse

	  * @param urlString - Servlet URL string
	  * @param dataObject - Request Command and Data
	  * @param params - Hashtable of parameters sent to the server with the object
	  * @param isUseZipOn - whether the object streams are zipped
	  * @return Response
	  * @exception DSCClientException
	  **/
	@Override
	public IEFServerResponse uploadObjectToServer(String urlString, Object dataObject, Hashtable params,boolean isUseZipOn) throws DSCClientException{
		IEFServerResponse response = null;
		boolean showSSOLoginPage = true;
		if(params == null)
			params = new Hashtable();
		String isUseZip = String.valueOf(isUseZipOn);
		params.put("IsUseZipOn",isUseZip);
		// Sends the preferred language to the server for internationalisation.
		if(!params.containsKey("Accept-Language")){			
			params.put("Accept-Language",this.clientContext.getAcceptLanguage());
			
		}	
		try {
			clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer]Sending request..."+params.get("Command"));
			if (urlString == null) {
				urlString = clientContext.getCommandsServletURL();
			}
			/**
			 * when using multitenants, tenant info need to be passed to server
			 */
			if (clientContext != null && clientContext.getTenant() != null && clientContext.getTenant().trim().length() > 0) {
				urlString += "?tenant=" + clientContext.getTenant();
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Connection opened ..."+urlString);
			}
			HttpURLConnection con = null;
			boolean isUnifiedLogin = false;
			if(clientContext.getUnifiedLoginCookieList() != null && clientContext.getUnifiedLoginCookieList().size() > 0)
				isUnifiedLogin = true;
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer]isUnifiedLogin..."+isUnifiedLogin);
			}
	        if( isUnifiedLogin){
	        	try {
	        		con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
				} catch (Exception e) {
					DSCClientException.createException(e.getMessage(),e);
				}
	        	
	        }else{
	        	URL url = new URL(urlString);
	        	con = handleProxy(url);	        
	        	if (MCADAppletServletProtocol.DEBUG_BUILD) {
	        		clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Connection opened ...Normal connection");
	        	}
	        }
			//connection is opened for writing
			//Initiating HTTP Communication Channel of this Abstract CommandChannel 
			setRequestProperties(con);
		
			//Setting Parameters on the HTTPPacket which needs to be sent as request 
			OutputStream out = con.getOutputStream();
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Output Stream opened ...");
			}
			MCADParamHandler.setParametersOnHTTPPacket(out, params);
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Before sending the string ...");
			}
			MCADUtil.writeObjectToStream(dataObject, out,isUseZipOn);
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
			}
			out.flush();
			out.close();
			out = null;
			//response received
			InputStream in = con.getInputStream();
			
			if(!isUnifiedLogin){
				storeCookie(con);				
			}
			String loginPageAfterTimeout = con.getHeaderField("X-DS-IAM-VERSION");
			clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] loginPageAfterTimeout :" +loginPageAfterTimeout);
			String ticket = clientContext.getUnifiedLoginTicket();
			if(isUnifiedLogin && (loginPageAfterTimeout != null && loginPageAfterTimeout.length() > 0)){
                if(ticket != null && ticket.length() > 0){
                    
                    try {
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session time out for on cloud");
                        }
                        MCADUtil util = new MCADUtil();
                        String platFormURL = clientContext.getUnifiedLoginPlatFormURL();
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] platFormURL ..."+platFormURL);
                        }
                        List cookieList = util.getCookieFromServer(platFormURL,ticket);                                             
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] cookieList ..."+cookieList);
                        }
                        clientContext.setUnifiedLoginCookieList(cookieList);
                        con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
                        params.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
                        params.put("wasSessionTimeout", "true");
                        
                        //Initiating HTTP Communication Channel of this Abstract CommandChannel 
                        setRequestProperties(con);
                    
                        //Setting Parameters on the HTTPPacket which needs to be sent as request 
                        out = con.getOutputStream();
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Output Stream opened ...");
                        }
                        MCADParamHandler.setParametersOnHTTPPacket(out, params);
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Before sending the string ...");
                        }
                        MCADUtil.writeObjectToStream(dataObject, out,isUseZipOn);
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
                        }
                        out.flush();
                        out.close();
                        out = null;
                        //response received
                        in = con.getInputStream();
                    } catch (Exception e) {
                        this.clientDebugLog.printStackTrace(e);
                    }
                    
                }else{
                    clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session timeout for on premise...");
                    
                    String command = (String)params.get("Command");
                        if (command != null && !command.equalsIgnoreCase("handleLogoutCommand")) {
                            DSCClientUtil clientUtil = new DSCClientUtil();
                            try {
                                clientUtil.showLoginDialog(clientContext, showSSOLoginPage);
                                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] urlString" + urlString);
                                 con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
                                 params.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
                                 params.put("wasSessionTimeout", "true");
                                 } catch (Exception e) {
                                     this.clientDebugLog.printStackTrace(e);
                                     DSCClientException.createException(e.getMessage(),e);
                                 }
                        } else {
                            try {
                                con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
                            } catch (Exception e) {
                                DSCClientException.createException(e.getMessage(),e);
                            }
                        }
                        //Initiating HTTP Communication Channel of this Abstract CommandChannel 
                        setRequestProperties(con);
                        //Setting Parameters on the HTTPPacket which needs to be sent as request 
                        out = con.getOutputStream();
                        MCADParamHandler.setParametersOnHTTPPacket(out, params);
                        MCADUtil.writeObjectToStream(dataObject, out,isUseZipOn);
                        if (MCADAppletServletProtocol.DEBUG_BUILD) {
        				    clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
                        }
                        out.flush();
                        out.close();
                        out = null;
                        in = con.getInputStream();
                }
            }
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Input Stream opened ...");
			}
			response = (IEFServerResponse) MCADUtil.readObjectFromStream(in,isUseZipOn);
			String serverResponseCode = response.getResponseCode();
			clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] serverResponseCode-"+serverResponseCode);
			//On premise session timeout reported in the response: log in again and resend the request
			   if( (ticket == null || ticket.length() == 0) && isUnifiedLogin && clientContext.getUnifiedLoginCookieList() != null && clientContext.getUnifiedLoginCookieList().size() > 0 && serverResponseCode != null && serverResponseCode.equalsIgnoreCase("IEF0002000004")){
		            if (MCADAppletServletProtocol.DEBUG_BUILD) {
		                clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] session time out for on premise");
		            }
		            String command = (String)params.get("Command");
                    if (command != null && !command.equalsIgnoreCase("handleLogoutCommand")) {
                        DSCClientUtil clientUtil = new DSCClientUtil();
                        try {
                            clientUtil.showLoginDialog(clientContext, showSSOLoginPage);
                            clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] urlString" + urlString);
                             con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
                             params.put("ClientMachineName",InetAddress.getLocalHost().getHostName());
                             params.put("wasSessionTimeout", "true");
                             } catch (Exception e) {
                                 this.clientDebugLog.printStackTrace(e);
                                 DSCClientException.createException(e.getMessage(),e);
                             }
                    } else {
                        try {
                            con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext,urlString);
                        } catch (Exception e) {
                            DSCClientException.createException(e.getMessage(),e);
                        }
                    }
        				//Initiating HTTP Communication Channel of this Abstract CommandChannel 
        				setRequestProperties(con);
	        			//Setting Parameters on the HTTPPacket which needs to be sent as request 
	        			out = con.getOutputStream();
	        			MCADParamHandler.setParametersOnHTTPPacket(out, params);
	        			MCADUtil.writeObjectToStream(dataObject, out,isUseZipOn);
	        			if (MCADAppletServletProtocol.DEBUG_BUILD) {
        				    clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] After sending the string object.");
	        			}
	        			out.flush();
	        			out.close();
	        			out = null;
	        			in = con.getInputStream();
	        			response = (IEFServerResponse) MCADUtil.readObjectFromStream(in,isUseZipOn);
			   }
			MCADUtil.cleanConnectionForReuse(con);
		}catch(ClassNotFoundException e) {
			DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhileReadingTheObjectFromServerResponse")+ e.getMessage(), e);
		}catch(IOException ioee) {
			// When the server is not running check for such an exception.
			DSCClientException.createException(clientResourceBundle.getString("Integration.Applet.Message.ErrorWhileOpeningTheConnectionToServer") + " : " + ioee.getMessage(), ioee);
		}
		if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS){
			System.gc();
		}
		return response;
	}//end uploadObjectToServer()
	
	/**
	 * For proxy handling
	 *
	 */
	protected HttpURLConnection handleProxy(URL url) throws IOException{
		return (HttpURLConnection) url.openConnection();
	}	
	    
	
	protected void storeCookie(HttpURLConnection con){
		/*For SSO login the session cookie ID is taken from the request properties,
		otherwise it is collected from the Set-Cookie response headers*/
		
		/*Storing the session cookie ID in ClientContext when it is not
		set already or when it has changed*/
		
		
		String sessionCookieIDFromHeader = null;
		Object cookies = null;
		
		String sessionCookieID = null;
		if(clientContext.isSSOLogin())
		{
			sessionCookieIDFromHeader = con.getRequestProperty("Cookie");
			if(null != sessionCookieIDFromHeader)
				sessionCookieIDFromHeader = sessionCookieIDFromHeader.substring(sessionCookieIDFromHeader.indexOf("=")+1)+";";
		}
		else{
			sessionCookieID = clientContext.getSessionCookieID();
			
			String key = null;
			int i=1;
			StringBuffer buffer = new StringBuffer(10);
			while ((key = con.getHeaderFieldKey(i)) != null) 
			{
				if (MCADAppletServletProtocol.DEBUG_BUILD){
					this.clientDebugLog.logDebug("header" + i + "....." + key);
				
				}
				if (key.equals("Set-Cookie")) 
				{
				    cookies = con.getHeaderField(i);
				    if (MCADAppletServletProtocol.DEBUG_BUILD){
				    	this.clientDebugLog.logDebug("cookies from Set-Cookie header...." + cookies);
				    }
				    String[] values = ((String)cookies).split(";");
				    if( buffer.length() > 0 ){
				    	buffer.append(";");
				    }
				    for(int j=0;j<values.length;j++){
				    	buffer.append(values[j]);
				    	if (MCADAppletServletProtocol.DEBUG_BUILD){
				    		this.clientDebugLog.logDebug("cookie retrieved and set...." + values[j]);
				    	}
				    	if(j != values.length-1){
				    		buffer.append(";");
				    	}
				    }
				}
			    i++;
			    if(buffer.length() > 0 ){
			    	sessionCookieIDFromHeader = buffer.toString();
			    }

			}
			
			
		}
		
		
		if (sessionCookieID == null){
			this.clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Current Session Cookie is NULL..."+sessionCookieIDFromHeader);
			setSessionCookieID(sessionCookieIDFromHeader);	
		}
		
		else
		
			if ((null != sessionCookieID) && (null!= sessionCookieIDFromHeader))
			{
			    if(!sessionCookieIDFromHeader.equals(sessionCookieID))
			    {
			    	this.clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] Session Cookie ID mismatch..."+sessionCookieID);
				    this.clientDebugLog.logDebug("[DSCHttpCommandChannel:uploadObjectToServer] sessionCookieIDFromHeader mismatch..."+sessionCookieIDFromHeader);
				    //Setting the received session cookie IDs in ClientContext 
				    setSessionCookieID(sessionCookieIDFromHeader);
			
			    }
			}
		
		
		
		
	}
	private void setSessionCookieID(String cookie)
	{
		if(cookie != null)		
		clientContext.setSessionCookieID(cookie);
	}


	/**
	* Set up the properties for the HttpURLConnection.
	*<BR>
	* <DL>
	* <DT><B>Input Paramters:</B></DT>
	* <DD>con - of type HttpURLConnection.</DD>
	* </DL>
	*/
	protected void setRequestProperties(HttpURLConnection con) {
		final String CONTENT_TYPE = "Content-Type";
		//adding session cookie ID in the request
		String sessionCookieID = clientContext.getSessionCookieID();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Cookie "+ sessionCookieID);
		}
		
		if (null != sessionCookieID)
			con.setRequestProperty("Cookie", sessionCookieID);
		con.setUseCaches(false);
		con.setDoOutput(true);
		con.setAllowUserInteraction(false);
		con.setRequestProperty(CONTENT_TYPE,"application/octet-stream");
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Content-Type: application/octet-stream");
		}
		if(clientContext.isSSOLogin() && clientContext.getSSOHelper().getSSOCookie() != null)
		{
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[DSCHttpCommandChannel:setRequestProperties]: Setting additional SSO cookie: "+ clientContext.getSSOHelper().getSSOCookie());
			}
			con.setRequestProperty("Cookie",clientContext.getSSOHelper().getSSOCookie());
		}
	}
	

}//end class DSCHttpCommandChannel
