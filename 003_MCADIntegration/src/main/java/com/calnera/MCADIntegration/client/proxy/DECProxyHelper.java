/*
 * Persists proxy credentials to the XML settings file and retries an HTTP request that a server or
 * proxy challenges. writeProxySetting rewrites the file so that it holds one "proxy" entry per
 * host and port, with the password stored encrypted. doProxyAuthentication installs the context's
 * DECProxyAuthenticator as the JVM-wide default Authenticator and reopens the URL until the
 * challenge clears or the retry limit is reached.
 */
package com.calnera.MCADIntegration.client.proxy;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.MCADCryptUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DECProxyHelper {
	public DECProxyHelper()
	{
	}
	
	public static void writeProxySetting(String configFileName, Hashtable dataToBeAdded, DSCClientContext context)
	{
		try{
			
			File settingFile = new File(configFileName);
			FileInputStream fis  = new FileInputStream(settingFile);
			IEFXmlNode settingsNode = MCADXMLUtils.parse(fis,"utf8");
			
			IEFXmlNodeImpl proxyListNode = (IEFXmlNodeImpl)settingsNode.getChildByName("proxylist");
			if(proxyListNode != null)
			{
				Enumeration itr  = proxyListNode.elements();
				// The children are copied into a list first so that deleting nodes does not
				// disturb the enumeration being walked.
				List proxyNodeList = new ArrayList();
				while(itr.hasMoreElements())
				{
					IEFXmlNodeImpl currentNode = (IEFXmlNodeImpl)itr.nextElement();
					proxyNodeList.add(currentNode);
				}
				for(int index = 0; index < proxyNodeList.size(); ++index)
				{
					IEFXmlNodeImpl currentNode = (IEFXmlNodeImpl)proxyNodeList.get(index);
					String nodeName = currentNode.getName();
					if("proxy".equals(nodeName))
					{
						String proxyHost = currentNode.getAttribute("proxyhost");
						String proxyPort = currentNode.getAttribute("proxyport");
						
						String newHost = (String)dataToBeAdded.get("proxyhost");
						String newPort = (String)dataToBeAdded.get("proxyport");
						
						// Host and port are compared ignoring case; a missing proxyhost or
						// proxyport key in the table throws a NullPointerException here, which is
						// caught below and only logged.
						if(newHost.equalsIgnoreCase(proxyHost) && newPort.equalsIgnoreCase(proxyPort))
						{
							proxyListNode.deleteChild(currentNode);
						}
					}
				}
			}
			
			String charPassword = (String) 	dataToBeAdded.get("proxypassword");
				
			// A settings file without a proxylist gets one added before the new entry is appended.
			if(proxyListNode == null) {
				proxyListNode = new IEFXmlNodeImpl(1);
				proxyListNode.setName("proxylist");
				settingsNode.addNode(proxyListNode);
				
			} 
			
			// Writes the proxy details entered by the user into the configuration file.
			IEFXmlNode	prNode = new IEFXmlNodeImpl(1);
			prNode.setName("proxy");
			
			
			proxyListNode.addNode(prNode);
			String endcryptedPassowrd = MCADCryptUtil.encryptString("PROXY_PASSWORD_KEY_PLACEHOLDER",charPassword);
		
			// The caller's Hashtable is changed in place: its plaintext password is replaced by
			// the encrypted form, and the whole table becomes the node's attributes.
			dataToBeAdded.put("proxypassword" , endcryptedPassowrd);
			prNode.setAttributes(dataToBeAdded);
			
			
			// The whole settings tree is written back as UTF-8, overwriting the file.
			FileOutputStream fos = new FileOutputStream(settingFile);
			fos.write( settingsNode.getXmlString().getBytes("utf8"));
			fos.flush();
			fos.close();
		}catch(Exception ex)
		{
			// Errors are only logged; the caller cannot tell whether the file was written.
			context.getDebugLogger().printStackTrace(ex);
		}
		

	
	}

	/**
	 * Opens a connection to the given URL and authenticates with the proxy on it; returns the
	 * last response code.
	 */
	public static int handleProxyAuthentication(String serverURL, DSCClientContext context) throws IOException
	{
		URL url = new URL(serverURL);
		return doProxyAuthentication((HttpURLConnection) url.openConnection(), url, context);
	}

	public static int doProxyAuthentication(HttpURLConnection conn, URL url, DSCClientContext context)throws IOException 
	{	
		// The first request is made before any retry; only a 401 or 407 response enters the loop.
		int respCode = conn.getResponseCode();
		
		int count = 0;
		DECProxyAuthenticator currentProxyAuthenticator = context.getProxyAuthenticator();
		int user_proxy_entry = currentProxyAuthenticator.getNumberOfUserProxyEntry();
		
		
		// With no stored entries the limit is raised to one, so the loop runs at most once; with
		// three entries it retries up to three times.
		if(user_proxy_entry == 0)
		{
			user_proxy_entry++;
		}
		while( (respCode == 401 || respCode == 407) && ((user_proxy_entry == 0) || (count < user_proxy_entry)))
		{
			MCADUtil.cleanConnectionForReuse(conn);
			HttpURLConnection conn_proxy =  null;
			conn_proxy = (HttpURLConnection) url.openConnection();
			// Setting the default Authenticator affects every later connection in the JVM, not
			// only this URL.
			Authenticator.setDefault(currentProxyAuthenticator);
			
			MCADUtil.cleanConnectionForReuse(conn_proxy);
			// Each retry opens a fresh connection, and its response code decides whether to go on;
			// the last code is returned even if it is still 401 or 407.
			conn = (HttpURLConnection) url.openConnection();
			
			respCode = conn.getResponseCode();
			
			
			++count;
		}
		return respCode;
	}

}
