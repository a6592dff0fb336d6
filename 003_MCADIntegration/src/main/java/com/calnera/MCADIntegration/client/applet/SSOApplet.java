/*
 * Applet that, on load, reads a port number from a local file named by hex-decoded parameters and
 * connects to that port on localhost. It writes one setssocookie XML command carrying the SSO
 * parameters, followed by a NUL byte, then reads until the reply ends with </response>. Afterwards
 * it asks the hosting page, through JavaScript, to close windows. Errors are printed rather than
 * propagated, so init always reaches that last step.
 */
package com.calnera.MCADIntegration.client.applet;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;

public class SSOApplet extends Applet {

	/**
	 * Local host default
	 */
	static public final String host = "localhost";
	    
	/**
	 * Reset to empty at each JavaScript call, so a failed call or a null result yields "".
	 */
	private String jsReturnValue = "";

	/**
	 * This method will execute when the applet first loads
	 */
	@Override
	public void init() {
		String ssocookie = getParameter("ssocookie");
		String ssoticket = getParameter("ssoticket");
		String ssoserver = getParameter("ssoserver");
		String ssohttpsurl = getParameter("ssohttpsurl");
		String ssoUserName = getParameter("remoteUser");
		
		BufferedOutputStream epw = null;
		BufferedInputStream epr = null;
		Socket tempSocket = null;
		System.out.println("[SSOApplet.init] started ");
		try {
			String portValue = null;
			
            // try to read the port number from the file.
            String portDirectoryName = MCADUrlUtil.hexDecode(getParameter("portDirectory"));
            String portFileName = MCADUrlUtil.hexDecode(getParameter("portFile"));
            
            // A null port skips the whole socket exchange.
            portValue = readPortNumber(portDirectoryName,portFileName);
            
            if(portValue != null) {            
            	// The port text must parse as an int; any NumberFormatException lands in the catch
            	// below.
            	tempSocket = new Socket("localhost", Integer.parseInt(portValue));					
            
            	// Written right after the XML bytes as a terminator.
            	char NULL = '\0';			
            	
            	// Only server and HTTPS URL are hex-encoded; cookie, ticket and user name go into
            	// the attributes as received.
            	ssoserver = MCADUrlUtil.hexEncode(ssoserver);
            	ssohttpsurl = MCADUrlUtil.hexEncode(ssohttpsurl);
				StringBuffer xmlFirstPart = new StringBuffer("<");
				xmlFirstPart.append(
						"?xml version=\"1.0\" encoding=\"UTF-8\"?>"
								+ "<command cname=\"setssocookie\" iid=\"1.0\" cse=\"\" addn=\"abc\" ver=\"\" csever=\"\" "
								+ "focusbrowser=\"false\"  ssocookie=\"")
						.append(ssocookie).append("\" ")
						.append("ssoticket=\"").append(ssoticket).append("\" ")
						.append("ssoserver=\"").append(ssoserver).append("\" ")
						.append("ssoremoteuser=\"").append(ssoUserName)
						.append("\" ").append("ssohttpsurl=\"").append(
								ssohttpsurl).append("\" ").append("/>");
		
				byte[] writebuffer = xmlFirstPart.toString().getBytes();
				epw = new BufferedOutputStream(tempSocket.getOutputStream());
				epw.write(writebuffer);
				epw.write(NULL);
	            epw.flush();
	            
				// Read response from socket
				int b;
				String end = "</response>";
				String reponseSoap = "Some";
				StringBuffer sBuffer = new StringBuffer();
				epr = new BufferedInputStream(tempSocket.getInputStream());
				// available() sizes the first buffer; with nothing buffered, Math.max makes it a
				// one-byte read that blocks until data arrives.
				b = epr.available();
				
				do
				{
					byte[] sBuf = new byte[Math.max(b, 1)];
		    		
		    		int rc = epr.read(sBuf);
		    		// A negative count means the stream ended, which stops the loop even without a
		    		// complete response.
		    		if (rc < 0)
		    			break;
		    	    if (rc > 0) {
		    	    	sBuffer.append(new String(sBuf, 0, rc));
		    	    }

		    		b = epr.available();
					// Each pass waits one second, so a reply arriving in three chunks takes about
					// three seconds.
					Thread.sleep(1000);
		    		// Only an exact trailing </response> ends the loop; anything after the tag
		    		// keeps it reading until the stream ends.
		    		if (sBuffer.toString().endsWith(end))
		    			break;
				}while (true);
				reponseSoap = sBuffer.toString();
	
				System.out.println("[SSOApplet.init] command written on socket..." + sBuffer.toString());
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each resource is closed only if it was opened, so a failure at any earlier step is
			// handled.
			try {
				if (epw != null) epw.close();
				if (epr != null) epr.close();
				if (tempSocket != null)
				{
					if (!tempSocket.isClosed())
						tempSocket.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	
		// Runs whether or not the port was found or the exchange succeeded.
		destroyWindows();
	}
	
	public void destroyWindows() {
		// Calls the page's showAlert function with a single string argument.
		callJavaScriptMethod("showAlert", new Object[]{"close windows"});		
	}
	
	/**
	 * Gets the port number from the specified file name .
	 *
	 *@return port number read from the port file, or null if it could not be read.
	 *
	 * @throws MCADException if the port file cannot be found.
	 */
	   public String readPortNumber(String portDirectoryName, String portFileName) throws MCADException
	   {
	      final File file = new File(portDirectoryName, portFileName);
	      String portstr = null;
	      StringBuffer sbuf = new StringBuffer("");
	      // Only an existing file is read; a read error is printed and leaves the result null.
	      if ( file.exists() ) {      
	         BufferedReader portFileReader = null;
	         try {
	            portFileReader = new BufferedReader(new FileReader(file.getAbsolutePath()));
	            String sline;
				// Lines are joined without separators, so "80" and "80" on two lines would give
				// "8080".
				while ((sline = portFileReader.readLine()) != null)
					sbuf.append(sline);
				
				portstr = sbuf.toString();
	            
	         } catch (Exception connectError) {
	            connectError.printStackTrace();
	         } finally {
	            if ( portFileReader != null ) {
	               try {
	                  portFileReader.close();
	               } catch (IOException e) {
	                  System.err.println(e.getMessage());
	               }
	            }
	         }
	      } else {
	    	  MCADException.createException("Port file not found.", null);
	      }
	      return portstr;
	   }
	   
		/** 
		 * Utility method for calling JavaScript methods.
		 * @param methodName - name of the javascript method to invoke.
		 * @param methodParams - parameters to pass in to the javascript method.
		 * @return value returned from the called javascript method.
		 */
		public String callJavaScriptMethod(String methodName, Object[] methodParams) {

		   jsReturnValue = "";
		   try
		   {
			   // JSObject is reached purely through reflection; if the class or window is
			   // unavailable, the exception is caught and "" is returned.
			   Class jsobjectClass = Class.forName("netscape.javascript.JSObject");

			   if(jsobjectClass != null)
			   {
			      Class getWindowParamTypes[] = { Applet.class };
			      Method jswindowMethod = jsobjectClass.getMethod("getWindow",  getWindowParamTypes);
			      Object getWindowParams[] = new Object[1];
			      getWindowParams[0] = this;
			      // getWindow is static, so it is invoked with a null target and this applet as
			      // its argument.
			      Object jswindowObject = jswindowMethod.invoke(null, getWindowParams);

			      if(jswindowObject != null)
			      {
			         Class callParamTypes[] = { String.class, Object[].class };
			         Method jscallMethod = jsobjectClass.getMethod("call", callParamTypes);
			         Object callParams[] = new Object[2];
			         callParams[0] = methodName;
			         callParams[1] = methodParams;

			         // A non-null result is cast to String; any other type throws
			         // ClassCastException, which is caught and leaves "".
			         Object returnObject = jscallMethod.invoke(jswindowObject, callParams);
			         if(returnObject != null)  
			        	 jsReturnValue = (String)returnObject;
			      }   
			   }  
		   }
		   catch (Exception err) {
			  err.printStackTrace();
		   }
		   return jsReturnValue;

		}

}
