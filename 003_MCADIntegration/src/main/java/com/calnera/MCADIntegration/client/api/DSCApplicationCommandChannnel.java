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
 * This class is used to push command to server. It makes its own HTTP connection and handles the proxy settings
 * and proxy authentication. This class is inherited from DSCHttpCommandChannel, only handleProxy and
 * setRequestProperties methods are overriden.
 *
 */
public class DSCApplicationCommandChannnel extends DSCHttpCommandChannel
{ 
   DSCApplicationClientContext clientContext = null;
    
    public DSCApplicationCommandChannnel(DSCApplicationClientContext clientContext)
    {
        super(clientContext);
        this.clientContext = clientContext;
    }
     protected HttpURLConnection handleProxy(URL objUrl) throws IOException
    {    
        // This first connection is opened only so proxy authentication can run on it.
        HttpURLConnection objConnection = (HttpURLConnection)objUrl.openConnection();
 
        // Proxy credentials are set before authentication so the first request already carries
        // Proxy-Authorization.
        setRequestProperties(objConnection); 
        /*Proxy authentication*/
        int authenticationState = DECProxyHelper.doProxyAuthentication(objConnection,objUrl,clientContext);
        if(MCADAppletServletProtocol.DEBUG_BUILD)
               clientContext.getDebugLogger()
                    .logDebug(
                        "DSCHttpCommandChannel.uploadObjectToServer() After Proxy authentication(if any) Http Response Code ..." +
                        authenticationState);
               
        // Unless authentication is still required, invalidate the used connection and get again a clear connection.
        if (    (authenticationState != HttpURLConnection.HTTP_UNAUTHORIZED)
            && (authenticationState != HttpURLConnection.HTTP_PROXY_AUTH)) 
        {
            MCADUtil.cleanConnectionForReuse(objConnection);
            objConnection = (HttpURLConnection)objUrl.openConnection();
        }
        // While the state is 401 or 407, the same connection is returned so the caller sees the
        // pending challenge.
        return objConnection;
    }
     
     protected void setRequestProperties(HttpURLConnection connection){
         /*Add user name and password in HTTP Header if proxy user name is given */
          String proxyUser= clientContext.getProxyUser();
          String proxyPassword= clientContext.getProxyPassword();
           // The header is added only for a non-empty user. Example: user "u" with password "p"
           // gives "Basic dTpw".
           if(proxyUser!=null && proxyUser.length()>0){
                String token= proxyUser+":"+proxyPassword;
                String encoding = Base64.encodeBytes(new String(token).getBytes()); 
                connection.setRequestProperty("Proxy-Authorization", "Basic " + encoding); 
           }
           // Parent properties are applied after the proxy header.
           super.setRequestProperties(connection);
      }
}
