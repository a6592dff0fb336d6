/*
 * Supplies proxy credentials to Java's networking layer from the "proxy" entries under the
 * settings node's "proxylist" child. The constructor loads each entry once into a table keyed
 * "host|port" with the value "user|password", decrypting the stored password on the way.
 * getPasswordAuthentication then looks up the challenging site's IP and port in that table. Each
 * challenge also records its protocol, IP and port, which the getters expose for prompting the
 * user, and a challenge identical to the previous one gets null instead of the same stored
 * credentials.
 */
package com.calnera.MCADIntegration.client.proxy;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADCryptUtil;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class DECProxyAuthenticator extends Authenticator
{
	
	// Object containing the reference to the debug logger
	private MCADLogger clientLogger = null;
	
	private Hashtable  proxyHashtable = new Hashtable();
	
	/**
	 * Holds the last challenge's protocol, IP and port as strings; it is empty until the first
	 * challenge, so the getters return null before then.
	 */
	private Map reqProxyMap = new Hashtable(4,1.0f);
	// Keys of the requested proxy map
	private static final String HOST_IP		= "hostip";
	private static final String HOST_PORT	= "hostport";
	private static final String HOST_PROTOCOL	= "hostprotocol";
	public DECProxyAuthenticator(IEFXmlNode settingsNode, DSCClientContext context)
	{
		// The logger is fetched before the table is filled because populateProxyHashTable logs
		// through it, including on failure.
		clientLogger = context.getDebugLogger();
		populateProxyHashTable(settingsNode);
	}
	private void populateProxyHashTable(IEFXmlNode settingsNode){
		try{
			String proxyHost = null;
			String proxyPort = null;
			String proxyUser = null;
			String proxyPassword = null;
			// Any exception while reading the settings, such as a node of an unexpected type, is
			// caught below and only logged, leaving the table with whatever entries were already
			// added.
			IEFXmlNodeImpl proxyListNode = (IEFXmlNodeImpl)settingsNode.getChildByName("proxylist");
			if(MCADAppletServletProtocol.DEBUG_BUILD == true)
			{
				clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" + "proxyListNode::" 
										+ proxyListNode );
			}
			if(proxyListNode != null)
			{
				Enumeration itr  = proxyListNode.elements();
				while(itr.hasMoreElements()){
					IEFXmlNodeImpl currentNode = (IEFXmlNodeImpl)itr.nextElement();
					String nodeName = currentNode.getName();
					if("proxy".equals(nodeName)) 
					{
						proxyHost = currentNode.getAttribute("proxyhost");
						proxyPort = currentNode.getAttribute("proxyport");
						proxyUser = currentNode.getAttribute("proxyuser");
						proxyPassword = currentNode.getAttribute("proxypassword");
						
						// A missing attribute and the literal text "null" in any case both become
						// empty, so a key can be "|8080" but a field never holds "null".
						if((proxyHost == null) || ("null".equalsIgnoreCase(proxyHost))){
							proxyHost ="";
						}
						
						if((proxyPort == null) || ("null".equalsIgnoreCase(proxyPort))){
							proxyPort ="";
						}
						
						if((proxyUser == null) || ("null".equalsIgnoreCase(proxyUser))){
							proxyUser ="";
						}
						
						if((proxyPassword == null )|| "null".equalsIgnoreCase(proxyPassword)){
							proxyPassword ="";
						}
						// Decrypt the pass word and get it back
						try	{
							// If decryption throws, the stored password text is kept unchanged and
							// the entry is still added.
							proxyPassword = MCADCryptUtil.decryptString("PROXY_PASSWORD_KEY_PLACEHOLDER",proxyPassword);
						}catch(Exception ex){
							clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable] " +"Error while getting proxy details" );
						}
						
						StringBuffer key = new StringBuffer(proxyHost)
		                  				    .append('|').append(proxyPort);
						
						StringBuffer value = new StringBuffer(proxyUser)
		                  			.append('|').append(proxyPassword);
						proxyHashtable.put(key.toString(),value.toString());
					}
				}
			}
		}catch(Exception ex)
		{
			clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" 
					+ " Error while populating proxy details from config file"
					+ " Error:" + ex.getMessage());
		}
	}
	public int  getNumberOfUserProxyEntry(){
		// Counts distinct host and port pairs; DECProxyHelper uses this count to bound its
		// retries.
		return proxyHashtable.size();
	}
	
	public String getRequestingHostIP()
	{
		String requestedHostIP = (String) reqProxyMap.get(HOST_IP);
		return requestedHostIP;
		
	}

	public String getRequestingPortNo(){
		String requestedHostPort = (String) reqProxyMap.get(HOST_PORT);
		return requestedHostPort ;
	}
	
	public String getRequestingPortocol(){
		
		String requestedProtocol = (String) reqProxyMap.get(HOST_PROTOCOL);
		return requestedProtocol ;
	}
   
	// Returns the user name and password stored in the configuration
	// file for the requesting host and port.
	protected PasswordAuthentication getPasswordAuthentication()
	{
		String user = "";
		String password = "";
		
		String hostIP = null;
		String reqHostName = this.getRequestingHost();
		int reqPortNo = this.getRequestingPort();
		InetAddress addr = this.getRequestingSite();
		String reqProtocol = this.getRequestingProtocol();
		String reqPrompt = this.getRequestingPrompt();
		
		// When the site address is null, hostIP stays null and String.valueOf turns the key into
		// "null|8080", which matches no loaded entry because hosts read as "null" were emptied.
		if(addr != null) {
			hostIP = addr.getHostAddress();
		}
	
		StringBuffer searchKey = new StringBuffer(String.valueOf(hostIP)).append('|').append(reqPortNo);
		if(MCADAppletServletProtocol.DEBUG_BUILD == true)
		{
			clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]"
								+ "Requiesting Host's IP address:" + hostIP);
			clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" 
								+ "Requiesting Host's Name:" + reqHostName);
				clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" 
								+ "Requiesting Host's prompt:" + reqPrompt);
				clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" 
								+ "Requiesting Host's Port:" + reqPortNo);
				clientLogger.logDebug("[DECProxyAuthenticator.populateProxyHashTable]" 
								+ "Requiesting Protocol:" + reqProtocol);
			
		}
		// Compare the current request with the previous one
		StringBuffer currRequestMapObj = new StringBuffer()
		.append(reqProtocol).append("|")
		.append(hostIP).append("|")
		.append(reqPortNo);
		// Before the first challenge the getters return null, so this reads "null|null|null" and
		// differs from any real request.
		StringBuffer currRequestMapObjFromMemory = new StringBuffer()
		.append(getRequestingPortocol()).append("|")
		.append(getRequestingHostIP()).append("|")
		.append(getRequestingPortNo());
		// put into memory
		reqProxyMap.put(HOST_IP,hostIP);
		// The port is stored as text so that the next comparison, which appends the int port
		// directly, produces the same characters, for example "8080".
		reqProxyMap.put(HOST_PORT,Integer.toString(reqPortNo));
		reqProxyMap.put(HOST_PROTOCOL,reqProtocol);
		PasswordAuthentication ret_pswd_auth = null;
		// Memory is updated before this test, so every consecutive repeat of the same protocol, IP
		// and port returns null; a host and port that are absent from the table also return null.
		if (!currRequestMapObj.toString().equals(currRequestMapObjFromMemory.toString()))
		{
			if(proxyHashtable.containsKey(searchKey.toString())){
				String usr_pwd = (String)proxyHashtable.get(searchKey.toString());
				if(!"".equals(usr_pwd)){
					// The value is split at the first '|', so an empty user or an empty
					// password comes back as an empty string.
					int sep = usr_pwd.indexOf('|');
					if (sep >= 0) {
						user = usr_pwd.substring(0, sep);
						password = usr_pwd.substring(sep + 1);
					}
					
				}
				if(password == null){
					password = "";
				}
				
				ret_pswd_auth= new PasswordAuthentication(user, password.toCharArray());
			}
		}
		return ret_pswd_auth;
	}
}
