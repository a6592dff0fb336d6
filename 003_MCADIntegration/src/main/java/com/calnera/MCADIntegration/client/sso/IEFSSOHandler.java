/*
 * Handles single sign-on login for the client. showLoginForm probes the server's SSO page with a
 * HEAD request, then either opens that page in the default browser through rundll32 or signals
 * that the cookie has arrived; any Set-Cookie value is returned under "Cookie". sendCommand reads
 * a port number through readPortNumber and writes a setssocookie XML command to
 * SSOLoginRequest.xml in the user's home directory. It then sends a short request naming that file
 * over a localhost socket and waits for the reply. The loginDone flag is only stored and returned
 * by its accessors here.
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
 * Opens the SSO login page in the browser and passes the SSO cookie to the IEF client over a local socket.
 *
 */
public class IEFSSOHandler implements IEFSSOLogin{

	boolean loginDone = false;
	public static final String host = "localhost";

	private DSCClientContext clientContext = null;

	public IEFSSOHandler(DSCClientContext clientContext)
	{
		this.clientContext = clientContext;

	}

	public Map showLoginForm(String webURL)throws Exception{
		// Launches the SSO login page in the browser unless already authenticated,
		// returns the SSO cookie in the map

		StringBuffer url = new StringBuffer();

		Map map = new HashMap(2);

		url.append(webURL);

		// The home directory and port-file name are hex-encoded before being appended as the
		// portDirectory and portFile query parameters.
		String homeDirectory = MCADUrlUtil.hexEncode(clientContext.getHomeDirectoryForUser());
		String portFile = MCADUrlUtil.hexEncode(clientContext.getPortFileName());

		url.append("/integrations/iefSSOApplet.jsp?portDirectory=");
		url.append(homeDirectory);
		url.append("&portFile=");
		url.append(portFile);

		boolean iflag = false;
		// Passing the URL to url.dll's FileProtocolHandler through rundll32 opens it with the
		// Windows default handler; both launch branches below reuse this array.
		String[] command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url.toString() };
		
		try
		{
			URL url0 = new URL(url.toString());
			HttpURLConnection con =(HttpURLConnection)url0.openConnection();
			try {	
				// Redirects are disabled, so a redirect to a login page shows up as a non-200
				// status instead of being followed.
				con.setRequestMethod("HEAD");
				con.setInstanceFollowRedirects(false);
				con.connect();
				// If the server sends no Set-Cookie header, the map holds null under "Cookie".
				map.put("Cookie", con.getHeaderField("Set-Cookie"));
				String authType = con.getHeaderField("WWW-Authenticate");    
				// Header field 0 is the status line, so "HTTP/1.1 200 OK" sets the flag, while
				// "HTTP/1.1 302 Found" leaves it false and the browser is launched.
				if(null!=con.getHeaderField(0) && con.getHeaderField(0).contains("200")){
					iflag = true;
				}
				if(iflag)
				{
					// On a 200 reply, a FORM challenge still opens the browser; any other or
					// absent WWW-Authenticate value skips the browser and calls
					// notifyCookieArrival directly.
					if("FORM".equalsIgnoreCase(authType))
						Runtime.getRuntime().exec(command);
					else
						DSCClientContext.notifyCookieArrival();
				}else{
					Runtime.getRuntime().exec(command);
				}
			}
			catch (Exception e) {
				// Failures after the connection is opened return the map as filled so far; the
				// finally block still runs, and the outer catch is not reached.
				return map;
			}
			finally{

				MCADUtil.cleanConnectionForReuse(con);
				con.disconnect();

			}
		}
		catch (Exception ex) {
			System.out.println("IEFSSOHandler.showLoginForm() Error while launching SSO Application..");
			// The outer catch only sees failures from building the URL or opening the connection.
			DSCClientException.createManagedException("IEF0001200205", "Error while launching SSO Application", ex);
		}

		return map;
	}

	public boolean getLoginDone() {
		return loginDone;
	}

	public void setLoginDone(boolean loginDone) {
		this.loginDone = loginDone;
	}


	public void sendCommand(Map map){
		BufferedOutputStream outSocket = null;
		BufferedInputStream inSocket = null;
		Socket socket = null;

		String cookie = null;
		String username = null;
		try {
			// If the port file is missing, the exception lands in the catch below; a null port
			// sends nothing.
			String portNumber = readPortNumber();
			if (map != null) {
				cookie = (String) map.get("Cookie");
				username = (String) map.get("Username");
			}

			if(portNumber!=null)
			{
				// The whole file content must parse as an integer; text such as "12 " throws
				// NumberFormatException, which the general catch handles.
				socket = new Socket("localhost", Integer.parseInt(portNumber));

				// Create the xml request for SetSSOCookie
				StringBuilder setSSOCookieStr = new StringBuilder();
				
                                setSSOCookieStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				
				setSSOCookieStr.append("<command ");
				setSSOCookieStr.append("cname=\"setssocookie\" ");
				setSSOCookieStr.append("iid=\"1.0\" ");
				setSSOCookieStr.append("cse=\"\" ");
				setSSOCookieStr.append("addn=\"abc\" ");
				setSSOCookieStr.append("ver=\"\" ");
				setSSOCookieStr.append("csever=\"\" ");
				setSSOCookieStr.append("focusbrowser=\"false\" ");

				setSSOCookieStr.append("ssocookie=\"");
				// A null cookie or username is written as the text "null" because of
				// String.valueOf in escapeXml.
				setSSOCookieStr.append(escapeXml(cookie));
				setSSOCookieStr.append("\" ");

				setSSOCookieStr.append("ssoticket=\"");
				setSSOCookieStr.append("");
				setSSOCookieStr.append("\" ");

				setSSOCookieStr.append("ssoserver=\"");
				setSSOCookieStr.append("");
				setSSOCookieStr.append("\" ");

				setSSOCookieStr.append("ssoremoteuser=\"");
				setSSOCookieStr.append(escapeXml(username));
				setSSOCookieStr.append("\" ");

				setSSOCookieStr.append("ssohttpsurl=\"");
				setSSOCookieStr.append("");
				setSSOCookieStr.append("\" ");

				setSSOCookieStr.append("/>");

				// Write the xml request to the file, so that IEF will read it
                File requestFile = new File(clientContext.getHomeDirectoryForUser(), "SSOLoginRequest.xml");
				// The command itself goes to a file, which is overwritten on each call, and only
				// its directory and name travel over the socket.
				FileOutputStream fos = new FileOutputStream(requestFile);
				fos.write(setSSOCookieStr.toString().getBytes("UTF-8"));
				fos.flush();
				fos.close();

				// send the request pointing to that file to IEF over the socket
				outSocket = new BufferedOutputStream(socket.getOutputStream());
				StringBuilder requestStr = new StringBuilder();
				requestStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				requestStr.append("<request ");
				requestStr.append("dirname=\"");
				requestStr.append(escapeXml(clientContext.getHomeDirectoryForUser()));
				requestStr.append("\" ");
				requestStr.append("filename=\"");
				requestStr.append("SSOLoginRequest.xml");
				requestStr.append("\" ");
				requestStr.append("/>");

				// The request is encoded as UTF-8, and a single zero byte marks its
				// end for the receiver.
				outSocket.write(requestStr.toString().getBytes("UTF-8"));
				outSocket.write(0);
				outSocket.flush();

				// get the response of the command
				String readStr = "Some";
				StringBuffer sbf = new StringBuffer();
				inSocket = new BufferedInputStream(socket.getInputStream());
				// available() may return 0, so the buffer below is sized to at least one byte.
				int bufSize = inSocket.available();
				// Blocks until the accumulated reply ends with "</response>", sleeping one second
				// per round. There is no timeout; the loop ends on that marker, at end of stream or
				// on an exception.
				while (true) {
					byte[] byteArry = new byte[Math.max(bufSize, 1)];
					int i = inSocket.read(byteArry);
					if (i < 0)
						break;
					if (i > 0)
						sbf.append(new String(byteArry, 0, i));
					bufSize = inSocket.available();
					Thread.sleep(1000);
					readStr = sbf.toString();
					// Trimming lets trailing whitespace or a newline after the closing tag still
					// match.
					if (readStr.trim().endsWith("</response>")) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(outSocket !=null)
					outSocket.close();
				if(inSocket !=null)
					inSocket.close();
				if(socket != null && !socket.isClosed())
					socket.close();
			}catch(Exception exp)
			{
				exp.printStackTrace();
			}
		}
	}

	// Escapes a value for use inside a double-quoted XML attribute; null stays "null"
	private static String escapeXml(Object value) {
		// Ampersands are replaced first so the entities added by later replacements are not
		// escaped again; a"b&c becomes a&quot;b&amp;c.
		return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	public String readPortNumber() throws MCADException {
		String port = null;
		// This is the same directory and file name that showLoginForm passes to the page as
		// portDirectory and portFile.
		File portFile = new File(clientContext.getHomeDirectoryForUser(), clientContext.getPortFileName());
		StringBuffer sbf = new StringBuffer("");
		if (portFile.exists()){
			BufferedReader br = null;
			String line = null;
			try {

				br = new BufferedReader(new FileReader(portFile.getAbsolutePath()));

				// Lines are joined without separators, so a file holding "12" and "34" on two
				// lines yields "1234".
				while ((line = br.readLine()) != null) {
					sbf.append(line);
				}
				port = sbf.toString();
			}catch(Exception e){
				// Read errors are printed only, and the method returns a null port.
				e.printStackTrace();
			}finally{
				if (br != null) {
					try {
						br.close();
					} catch (IOException ex) {
						System.err.println(ex.getMessage());
					}
				}
			}
		} else {
			// A missing file is reported through MCADException.createException, which matches the
			// MCADException this method declares.
			MCADException.createException(
					"Port file not found." , null);
		}
		return port;
	}

}
