package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.proxy.DECProxyHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCHttpCommandChannel;
import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class provides methods specifically to provide Proxy Authentication
 * support for Standalone (Non-MCAD) Clients  
 */

public class DSCApplicationCommandChannnel extends DSCHttpCommandChannel {
	
	DSCApplicationClientContext clientContext = null;
	public DSCApplicationCommandChannnel(DSCApplicationClientContext clientContext) {
		super(clientContext);
		this.clientContext = clientContext;
	}

	/**
	 * This method is designed only for Standalone Inegration which provides Proxy Authentication 
	 */
	protected HttpURLConnection handleProxy(URL requestURL) throws IOException {
		// This first connection carries the proxy header and is either returned as is or
		// discarded.
		HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
		setRequestProperties(conn);		
		int status = 0;
		try
		{				
			String	 serverURL = requestURL.toString();				
			// If authentication throws, status stays 0 and the code takes the reuse branch below.
			status = DECProxyHelper.handleProxyAuthentication(serverURL, clientContext);
		}
		catch(Exception ex)
		{
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{	
					clientContext.getDebugLogger().logDebug("DSCApplicationCommandChannnel.handleProxy(): EXCEPTION "+ex.getMessage());
					clientContext.getDebugLogger().printStackTrace(ex);
			}				
		}
		if (MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientContext.getDebugLogger().logDebug("DSCApplicationCommandChannnel.handleProxy() After Proxy authentication(if any) Http Response Code ..."+ status);
		}
		//If authentication is still needed (401/407), the current connection is returned;
		//otherwise it is cleaned for reuse and a new connection is created.
		if (status == 401 || status == 407) {
			return conn;
		} else  {
			MCADUtil.cleanConnectionForReuse(conn);
			conn = (HttpURLConnection) requestURL.openConnection();
			return conn;
		}
	}

	/**
	 * This method is slightly modified suiting Standalone Proxy Connection
	 */
	protected void setRequestProperties(HttpURLConnection connection) {
		String user = clientContext.getProxyUser();			
		String password = clientContext.getProxyPassword();
		String userPassword = "";

		// A null password with a non-empty user gives "user:null".
		if (user != null && user.length() > 0) {
			// now we add the proxy authorization header if appropriate 
			userPassword = user + ":" + password;
			// getBytes uses the platform default charset, so non-ASCII credentials may encode
			// differently from one machine to another.
			byte b[] = userPassword.getBytes();

			String basicAuth = Base64.encodeBytes(b);
			connection.setRequestProperty("Proxy-Authorization", "Basic "+ basicAuth);
		}
		// The proxy header is set before the superclass properties, so the superclass can still
		// overwrite it.
		super.setRequestProperties(connection);
	}	
}
