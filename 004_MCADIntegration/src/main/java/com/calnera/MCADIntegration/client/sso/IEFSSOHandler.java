/*
 * Starts a single sign-on login for the client and later passes the resulting cookie to a local
 * listener. showLoginForm sends a HEAD request to the application's SSO page, with the user's home
 * directory and port file name passed hex-encoded in the query. If the server answers 200 with no
 * FORM challenge, it calls DSCClientContext.notifyCookieArrival directly; in every other case,
 * including a failed probe, it opens the page through rundll32. sendCommand reads the port number
 * via readPortNumber and writes a setssocookie command to SSOLoginRequest.xml in the home
 * directory. It then sends a request naming that file to localhost on that port and waits for a
 * reply.
 */
package com.calnera.MCADIntegration.client.sso;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the client context, which supplies the home directory and port file name used by
 * showLoginForm, sendCommand and readPortNumber.
 */
public class IEFSSOHandler implements IEFSSOLogin {

        /**
         * Changed only through setLoginDone; no method in this class sets it itself.
         */
        boolean loginDone = false;
        /**
         * The listener that receives the SSO request is always reached on the local machine.
         */
        public static final String host = "localhost";
		private DSCClientContext clientContext = null;
                

        public IEFSSOHandler(DSCClientContext context) {
                clientContext = context;

        }


        /**
         * Returns a map whose "Cookie" entry holds the Set-Cookie header from the probe, or no
         * entry if the probe failed before connecting. Errors from the outer block are handed to
         * DSCClientException.createManagedException, and the map is still returned.
         */
        public Map showLoginForm(String appUrl) throws Exception {

                String ieCmd = null;
                String url = null;
                Map info = new HashMap(2);

                url = appUrl + "/integrations/iefSSOApplet.jsp"+"?portDirectory="+MCADUrlUtil.hexEncode(clientContext.getHomeDirectoryForUser())+"&portFile="
                	+MCADUrlUtil.hexEncode(clientContext.getPortFileName());
                HttpURLConnection conn = null;
                boolean isBasicSecuredSite = false;
                
                // rundll32 with url.dll,FileProtocolHandler hands the URL to the Windows default
                // handler, which opens it in the default browser.
                ieCmd = "rundll32 url.dll,FileProtocolHandler " + url ;

                try {
                
                    URL nurl =  new URL(url);
                    conn = (HttpURLConnection) nurl.openConnection();
                    try{

                    	// HEAD retrieves only the status line and headers, which is all the
                    	// decision below needs.
                    	conn.setRequestMethod("HEAD");
                    	// Redirects are turned off for this connection so that a redirect to a login
                    	// page shows up as a non-200 status and takes the browser path.
            			conn.setInstanceFollowRedirects(false);
                		
                		conn.connect();
                    
                		// The header is stored even when it is null, so callers can find a
                		// "Cookie" key with no value.
                		info.put("Cookie", conn.getHeaderField("Set-Cookie"));
                    /*checking if login is through basic authentication*/
                		String authChallenge = conn.getHeaderField("WWW-Authenticate");
                		//checking for response code 200
                
                		if(conn.getHeaderField(0)!= null && conn.getHeaderField(0).contains("200")){
                			isBasicSecuredSite=true;
                		}
                		// Example: a 200 status line with no WWW-Authenticate header leaves
                		// authChallenge null, so the cookie is taken as already present. A 302 to
                		// a login page, or a challenge of "FORM", opens the browser instead.
                		if(isBasicSecuredSite && !"FORM".equalsIgnoreCase(authChallenge))
                		{
                			DSCClientContext.notifyCookieArrival();
                		}
                		else
                		{
                			Runtime.getRuntime().exec(ieCmd);
                		}
                    }catch(Exception e){        	
                    	// Any failure while probing still falls back to showing the login page in
                    	// the browser.
                    	Runtime.getRuntime().exec(ieCmd);
                    }finally{
                        MCADUtil.cleanConnectionForReuse(conn);
                        conn.disconnect(); 
                    }
                } catch (Exception e) {
                	System.out.println("IEFSSOHandler.showLoginForm() Error while launching SSO Application..");
                    // Reached for errors outside the probe, such as a malformed URL or exec
                    // failing inside the inner catch.
                    DSCClientException.createManagedException( "IEF0001200205",  "Error while launching SSO Application",  e );
                } // outer try
                return info;

        }

        public boolean getLoginDone() {
                return loginDone;
        }


        public void setLoginDone(boolean flagIn) {
                loginDone = flagIn;
        }

        /**
         * ssoDetail supplies "Cookie" and "Username". A null map or a missing key puts the text
         * "null" into the attribute, because escapeXmlAttribute goes through String.valueOf. All
         * exceptions are printed and swallowed, so callers get no failure signal.
         */
        public void sendCommand(Map ssoDetail) {

                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                Socket socket = null;
                String cookie = null;
                String username = null;
                try {
                        String portNumber = readPortNumber();
                        if(ssoDetail != null)
                        {
                                cookie = (String) ssoDetail.get("Cookie");
                                username = (String) ssoDetail.get("Username");
                        }
                        // When no port number was read, nothing is written to disk and no
                        // connection is made.
                        if (portNumber != null) {
                                // The whole file content must parse as an integer. Lines are
                                // joined without separators, so a file holding "80" and "80" on
                                // two lines yields port 8080; stray whitespace causes a
                                // NumberFormatException, which the catch below prints.
                                socket = new Socket(host,Integer.parseInt(portNumber));
                                String xmlCommand = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                                        "<command cname=\"setssocookie\" iid=\"1.0\" cse=\"\" addn=\"abc\" ver=\"\" csever=\"\"" +
                                        " focusbrowser=\"false\"  ssocookie=\""+escapeXmlAttribute(cookie)+"\" ssoticket=\"\" ssoserver=\"\""+
                                        " ssoremoteuser=\""+escapeXmlAttribute(username)+"\" ssohttpsurl=\"\" />";

                                // The command file has to exist before the request is sent,
                                // because the request carries only its directory and name.
                                FileOutputStream writer =
                                        new FileOutputStream(new File(clientContext.getHomeDirectoryForUser(), "SSOLoginRequest.xml"));
                                writer.write(xmlCommand.getBytes("UTF-8"));
                                writer.flush();
                                writer.close();

                                bos = new BufferedOutputStream(socket.getOutputStream());
                                // Encoded as UTF-8, as it declares and as the command file is written.
                                bos.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request dirname=\""+
                                        escapeXmlAttribute(clientContext.getHomeDirectoryForUser()) + "\" filename=\"SSOLoginRequest.xml"+"\"/>").getBytes("UTF-8"));
                                // The NUL byte marks the end of the request message for the
                                // listener.
                                bos.write('\0');

                                bos.flush();

                                String xmlResponse = "Some" ;
                                StringBuffer outStr = new StringBuffer();
                                bis = new BufferedInputStream(socket.getInputStream());
                                // Reads whatever is available and sleeps one second between reads;
                                // the loop ends when the buffer ends with "</response>" or when the
                                // listener closes the connection.
                                int count = bis.available();
                                byte []ba;
                                do {
                                        // When nothing is available yet, a one-byte buffer makes
                                        // read block until data arrives. A zero-length buffer
                                        // would instead return 0 immediately, and the loop would
                                        // spin.
                                        ba = new byte[Math.max(count, 1)];
                                        int byteRead = bis.read(ba);
                                        if(byteRead<0)
                                                break;
                                        if(byteRead>0)
                                                outStr.append((new String(ba,0,byteRead)));
                                        count = bis.available();
                                        // The response text is only checked for its closing tag;
                                        // its content is not otherwise used.
                                        Thread.sleep(1000);
                                } while(!outStr.toString().endsWith("</response>"));
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                } finally {
                        try {
                                if (bos != null) {
                                        bos.close();
                                }
                                if(bis != null){
                                	bis.close();
                                }
                                if (socket != null && !socket.isClosed()) {
                                        socket.close();
                                }
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                }

        }

        // Escapes a value for use inside a double-quoted XML attribute
        private static String escapeXmlAttribute(String value) {
                // The ampersand is replaced first so the entities added afterwards are not escaped
                // a second time. For example, a"b&c becomes a&quot;b&amp;c, and null becomes the
                // text "null".
                return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                        .replace(">", "&gt;").replace("\"", "&quot;");
        }

        /**
         * Reads the port file from the home directory and joins all its lines with no separator.
         * Returns null if reading fails. When the file is missing, MCADException.createException
         * is called with a message.
         */
        public String readPortNumber() throws MCADException {
                String fileContents = null;

                File pFile = new File(clientContext.getHomeDirectoryForUser(),clientContext.getPortFileName());
                StringBuffer sb = new StringBuffer("");
                if(pFile.exists()){
                BufferedReader reader = null;
                try {
         	reader = new BufferedReader(new FileReader(pFile.getAbsolutePath()));
                    
                    String text = null;

                    while ((text = reader.readLine()) != null) {

                        sb.append(text);
                    }

                    fileContents = sb.toString();                    
                } catch(Exception e) {
                    e.printStackTrace();
                                }
                finally {
                try {
                    if (reader!=null)
                    reader.close();
                } catch (IOException e) {
                         System.err.println(e.getMessage());
                                }
                              }
                }
                else
                	MCADException.createException("Port file not found.", null);
                return fileContents;
        }        
}
