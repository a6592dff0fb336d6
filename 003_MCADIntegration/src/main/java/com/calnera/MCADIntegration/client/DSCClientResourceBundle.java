package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.proxy.DECProxyHelper;
import com.calnera.MCADIntegration.client.proxy.DECProxyUIFrame;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Loads the client string resources for one locale, either from the classpath or as .properties
 * files fetched over HTTP, and answers lookups with optional ${name} token replacement and HTML
 * space escaping.
 */
public class DSCClientResourceBundle
{
	//Name of Resource Bundle Class needed if Client is Java Applet
	private  String appletResourceBundleName = "iefAppletStringResource";
    private  String resourceBundleName = "/integrations/applet/properties/iefAppletStringResource";	

	private  ResourceBundle appletResourceBundle = null;
	
    private  String languageName = "";
    private  String countryName = "";
    /**
     * Shared monitor handed to the proxy credential dialog; handleProxyAuthentication waits on it
     * until the dialog notifies, so both sides must use this same object.
     */
    public static Object lock = new Object();
    /**
     * Constructor
     * @param serverURL - Server URL
     * @param localeStr - Local String for which Bundle must be loaded
     * @param clientType - Client type( Applet , Application etc)
     * @throws DSCClientException
     */
    public DSCClientResourceBundle(String serverURL, String localeStr , int clientType,DSCClientContext clientContext) throws DSCClientException
    {
        // Any failure here, including a thrown "User has not provided proxy details.", is turned
        // into a managed exception instead of leaving the bundle null.
        try 
        {
            //initialise Locale
        	   	
            Locale locale = initLocale(localeStr);
            
            //get Resource Bundle; client types 2 and 4 load it from the server
            if((clientType != 2) && (clientType != 4))
            	
            {
                // Any client type other than 2 or 4 resolves the bundle by base name through
                // ResourceBundle.getBundle with the parsed locale.
                appletResourceBundle = getResourceBundleForApplet(serverURL, locale);
            }
            else
            {
                appletResourceBundle = getResourceBundleForApplication(serverURL, locale, clientContext);
            }
        }
        catch(Exception e)
        {
        	// This text must match the message thrown by handleProxyAuthentication exactly, or the
        	// cancelled-proxy case falls through to the generic error.
        	if("User has not provided proxy details.".equals(e.getMessage())){
        		DSCClientException.createManagedException("","Failed to start Client Workspace Service" , e);
        	}
        	String errorCode = "IEF0011000019"; 
        	String errorMessage = "Error while loading resource file for language "+localeStr+", please verify Server URL";
    		DSCClientException.createManagedException(errorCode, errorMessage,e);

        }
    }
    
    /**
     * @param appletResourceBundle
     */
    public DSCClientResourceBundle(ResourceBundle appletResourceBundle){
    	this.appletResourceBundle = appletResourceBundle;
    }
    
    /**
     * 
     * @param key Resource Bundle tokens
     * @return String Value of Resource Bundle for token
     */
    public String getString(String key)
    {
        // Stays empty when the key is missing or the bundle is null, since the exception is only
        // printed; callers get "" rather than an exception.
        String returnStr = "";
        try
        {
            //call get string method of base bundle
            returnStr = appletResourceBundle.getString(key);
            
            // Encoding to UTF-8 and decoding again gives back the same characters; it does not
            // change the text.
            byte[] b = returnStr.getBytes("UTF8");
            returnStr = new String(b, "UTF8");
        
        }
        catch(Exception e)
        {
            System.out.println("Error while getting resource string. Error:"+e.getMessage());
        }
		 
        return returnStr;
    }
    
    /**
     * 
     * Replaces space with html space.
     * 
     * @param key Resource Bundle tokens
     * @return String Value of Resource Bundle for token
     */
    public String getStringWithHtmlSpaces(String key)
    {
        String returnStr = "";
        returnStr = getString(key);
        returnStr = replaceSpacesWithHtmlSpaces(returnStr);
        return returnStr;
    }
    
    
    /**
     * Method : getString
     * Purpose: It returns replaces the tokens in the provided String array
     *           with the passed in tokenReplacementMap
     *
     * @param resourceTokenKey Token key in the string file
     * @param tokenReplacementMap Map which contains teh tokens and 
     *                            there replacements                            
     */ 
    public String getString(String resourceTokenKey, Hashtable tokenReplacementMap)
    {
        String returnStr = "";
        try
        {
            //call get string method of base bundle
            returnStr = appletResourceBundle.getString(resourceTokenKey);
            
            // Tokens are replaced before the UTF-8 round trip, so replacement values pass through
            // it as well.
            returnStr = replaceTokens(returnStr, tokenReplacementMap);
            
            byte[] b = returnStr.getBytes("UTF8");
            returnStr = new String(b, "UTF8");
        }
        catch(Exception e)
        {
            System.out.println("Error while getting resource string. Error:"+e.getMessage());
        }
         return returnStr;
    }
    
    
    /**
     *  Method : getStringWithHtmlSpaces
     * Purpose: It returns replaces the tokens in the provided String array
     *           with the passed in tokenReplacementMap and space with html space
     *
     * @param resourceTokenKey Token key in the string file
     * @param tokenReplacementMap Map which contains teh tokens and 
     *                            there replacements                            
     */ 
    public String getStringWithHtmlSpaces(String resourceTokenKey , Hashtable tokenReplacementMap)
    {
        String returnStr = "";
        returnStr = getString(resourceTokenKey, tokenReplacementMap);
        returnStr = replaceSpacesWithHtmlSpaces(returnStr);
        return returnStr;
    }
    

    /**
     *  Method : replaceTokens
     * Purpose: It replaces the tokens in the provided String array
     *           with the passed in tokenReplacementMap
     *
     * @param inputString String containing replacement tokens
     * @param tokenReplacementMap List of Replacement Strings                            
     */ 
    private String replaceTokens(String inputString, Hashtable tokenReplacementMap)
    {
        String newHistoricalStr = "";
        String replacementToken = "";

        newHistoricalStr = inputString;

        // A null map throws here, and getString catches it and returns "".
        Enumeration e = tokenReplacementMap.keys();
        while(e.hasMoreElements())
        {
            replacementToken = (String)e.nextElement();
            String replacementVal = (String) tokenReplacementMap.get(replacementToken);

            // Tokens are written as ${name}; for example with name=file and value a.prt, "Open
            // ${file}" becomes "Open a.prt".
            String replacementTokenStr = "${" + replacementToken + "}";

            // Every occurrence is replaced once; a value that contains its own token is left as it is.
            newHistoricalStr = newHistoricalStr.replace(replacementTokenStr, replacementVal);
        
       }//end while
       
       return newHistoricalStr; 
        
    }
    
    

    /**
     *  Method : replaceSpacesWithHtmlSpaces
     * Purpose: It replaces space with html space in the provided String 
     *
     * @param inputString String containing replacement tokens
     */ 
    private String replaceSpacesWithHtmlSpaces(String inputString)
    {
        String newHistoricalStr = "";

        newHistoricalStr = inputString;
 
        // Each single space becomes &nbsp;; for example "Save As" becomes "Save&nbsp;As". &nbsp;
        // holds no space, so the loop ends.
        int spaceIndex = newHistoricalStr.indexOf(" ");        

        while(spaceIndex > -1)
        {
            newHistoricalStr = newHistoricalStr.substring(0, 
                                                          spaceIndex)+
                                                          "&nbsp;"+
                               newHistoricalStr.substring(spaceIndex+1);
            
            
            spaceIndex = newHistoricalStr.indexOf(" ");
        }        
       
       return newHistoricalStr; 
       
    }
    
    
    
    
    /**
     * Set locale from string
     * @param localeStr
     * @return
     */
    private Locale initLocale(String localeStr)
    {
        // Null, empty or the literal text "null" leave languageName and countryName empty, giving
        // the root locale.
        if (!(localeStr == null || localeStr.equals("") || localeStr.equals("null")))
        {
            setlocal(localeStr.trim());
        }
        // Uses the fields set by setlocal; countryName is also read later to build the
        // locale-specific file URL.
        Locale locale = new Locale(languageName,countryName);
        return locale;
    }
 
    /**
     * Sets local info
     * @param localeInfo
     */
    private void setlocal(String localeInfo) 
    {
        // Accepts Accept-Language style input such as "de-DE,en;q=0.5": the first separator among
        // '-', ',' and ';' decides whether a country part is read.
        int hyphenIndex = localeInfo.indexOf('-');
        int commaIndex = localeInfo.indexOf(',');
        int colonIndex = localeInfo.indexOf(';');
        boolean flag = true;

        if (commaIndex == -1 && colonIndex == -1 && hyphenIndex == -1)
        {
            languageName = localeInfo;
        }
        else
        {
            if (hyphenIndex != -1) 
            {  	
                // A comma before the hyphen means the first entry has no country, for example
                // "fr,de-DE" gives language fr.
                if (commaIndex < hyphenIndex && commaIndex != -1 && (colonIndex == -1 || commaIndex < colonIndex))
                {
                    processLaguageNoCountry(localeInfo, commaIndex);
                    flag = false;
                }

                if (flag && colonIndex < hyphenIndex && colonIndex != -1 )
                {
                    // Order comma, then semicolon, then hyphen goes to the hyphen split; the
                    // country part is cut at ',' or ';' afterwards.
                    if (commaIndex != -1 && commaIndex < colonIndex) 
                    {
                        processLaguageAndCountry(localeInfo); 
                        flag = false;
                    }
                    else
                    {

                        processLaguageNoCountry(localeInfo, colonIndex); 
                        flag = false; 
                    }
                }

                if (flag) 
                {
                    processLaguageAndCountry(localeInfo); 
                }  
            }   
            else 
            {
                // With no hyphen the language ends at the earlier of ',' or ';'; for example
                // "en;q=1" gives en.
                if (commaIndex != -1 && (commaIndex < colonIndex || colonIndex == -1))
                {
                    processLaguageNoCountry(localeInfo, commaIndex);
                }
                else
                {
                    processLaguageNoCountry(localeInfo, colonIndex);
                }        
            }
        }    
    }
    
    
    /**
     * Sets the locale Language and country
     * 
     * @param localeInfo
     */
    private void processLaguageAndCountry(String localeInfo) 
    {
        boolean isCorrect = true;  
        // For "de-DE,en" the tokens are "de" and "DE,en", and the country is then cut back to
        // "DE".
        StringTokenizer st = new StringTokenizer(localeInfo, "-");

        if (st.hasMoreTokens()) 
        {
            languageName = st.nextToken();  
            if (st.hasMoreTokens())
            {
                countryName = st.nextToken(); 
            }
            else
            {
                isCorrect = false; 
            }
        } 
        else
        {
            isCorrect = false;
        }

        // If the second token is missing, countryName keeps its previous value, which starts as
        // "".
        int commaIndex = countryName.indexOf(',');
        if(commaIndex != -1) 
        {
            countryName = countryName.substring(0,commaIndex);
        }

        int colonIndex = countryName.indexOf(';');
        if(colonIndex != -1) 
        {
            countryName = countryName.substring(0,colonIndex);
        }

        if( !isCorrect ) 
        {
            System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
        }
    }

    /**
     * Sets the LanguageName
     * @param localeInfo
     * @param index
     */
    private void processLaguageNoCountry(String localeInfo, int index) 
    {
        languageName = localeInfo.substring(0, index);      
    }

    /**
     * Only the locale matters here; the bundle is resolved by base name and the trimmed server URL
     * value is not used.
     */
    private ResourceBundle getResourceBundleForApplet(String serverURL, Locale locale) 
    {
    	serverURL = serverURL.substring(serverURL.lastIndexOf('/'));
        
    	ResourceBundle resourceBundle = ResourceBundle.getBundle(appletResourceBundleName, locale);
        return resourceBundle;
    }
    
    /**
     * method to get respurce bundle for application client
     * @param serverURL	- Server url
     * @param locale	- client locale
     * @param clientContext	- client context
     * @return	ResourceBundle object
     * @throws IOException
     * @throws Exception
     */
    private ResourceBundle  getResourceBundleForApplication(String serverURL , Locale locale, DSCClientContext clientContext) throws IOException, Exception
    {
        PropertyResourceBundle baseBundle = null;
        // Holds the language code, such as "de", not a URL; it is used for the locale file suffix.
        String serverURLStr = locale.getLanguage();
        
        String bundleURL = serverURL+ resourceBundleName+".properties";
        // For example language de and country DE give ...iefAppletStringResource_de_DE.properties;
        // with no country, ..._de.properties.
        String localeBundleURL =  serverURL + resourceBundleName+"_"+ serverURLStr+".properties";

        if( (countryName != null) && (!countryName.equalsIgnoreCase(""))) 
        { 
        	localeBundleURL =  serverURL + resourceBundleName+"_"+ serverURLStr+"_"+countryName+".properties";
        } 
        URL url1 = new URL(bundleURL);
        HttpURLConnection connection = null;
        
        clientContext.getDebugLogger().logDebug("DSCClientResourceBundle.getResourceBundleForApplication() context.getUnifiedLoginCookieList()"+clientContext.getUnifiedLoginCookieList());
        int responseCode=0;
        if(clientContext.getUnifiedLoginCookieList()!=null && clientContext.getUnifiedLoginCookieList().size()>0)
        	connection = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext, bundleURL);
        else{
	        connection = (HttpURLConnection)url1.openConnection();
	        // Only the non-cookie path runs proxy authentication; it may open the credential
	        // dialog and throw if the user cancels.
	        responseCode=handleProxyAuthentication(connection, url1, clientContext);
        }
        
	    MCADUtil.cleanConnectionForReuse(connection);
        // A new connection is opened because the first one has already been used for the
        // authentication request.
        connection = (HttpURLConnection)url1.openConnection();
        
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {   
        	clientContext.getDebugLogger().logDebug("DSCClientResourceBundle.getResourceBundleForApplication() After Proxy authentication(if any) Http Response Code ..."+responseCode); 
        }
        
	    MCADUtil.cleanConnectionForReuse(connection);
        
        HttpURLConnection urlconnection=null;
        
        if(clientContext.getUnifiedLoginCookieList()!=null && clientContext.getUnifiedLoginCookieList().size()>0){
        	urlconnection = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext, bundleURL);
        }else{
	        urlconnection = (HttpURLConnection) url1.openConnection();
	        if(clientContext.isSSOLogin())
	        	urlconnection.setRequestProperty("Cookie", clientContext.getSSOHelper().getSSOCookie());
        }
        
        // The base file must load; any failure here leaves this method and makes the constructor
        // raise its resource-loading error.
        InputStream inputStream = urlconnection.getInputStream();
        baseBundle = new PropertyResourceBundle(inputStream);
    
        ResourceBundle resourceBundle = baseBundle;
        // English or an empty language uses only the base file; any other language adds a locale
        // file layered on top of it.
        if( !( serverURLStr.equals("") || serverURLStr.equalsIgnoreCase("en") )) 
        {
           	URL url = null;
           	
              try 
              {
                  url = new URL(localeBundleURL);
                  
                  HttpURLConnection con = null;
                  
                  if(clientContext.getUnifiedLoginCookieList()!=null && clientContext.getUnifiedLoginCookieList().size()>0)
                  	con = DSCClientUtil.setUnifiedLoginCookieOnConnection(clientContext, localeBundleURL);
                  else{
	                  con = (HttpURLConnection)url.openConnection();
	                  responseCode=handleProxyAuthentication(urlconnection, url1, clientContext);
	                  if(clientContext.isSSOLogin()){
	                  	con.setRequestProperty("Cookie",  clientContext.getSSOHelper().getSSOCookie());
	                  }
                  }

                  MCADUtil.cleanConnectionForReuse(urlconnection);
                  
                  connection = (HttpURLConnection)url1.openConnection();
                  
    		      if(MCADAppletServletProtocol.DEBUG_BUILD)
    		      {  
    			       clientContext.getDebugLogger().logDebug("DSCClientResourceBundle.getResourceBundleForApplication() After Proxy authentication(if any) Http Response Code ..."+responseCode); 
    		      }

                  InputStream input = con.getInputStream();

                  // The locale file becomes the child bundle; keys it lacks fall back to the base
                  // bundle through the parent link.
                  resourceBundle = new ClientResourceBundle(input);
                  ((ClientResourceBundle)resourceBundle).setParentBundle(baseBundle);

          	      MCADUtil.cleanConnectionForReuse(con);
          	      MCADUtil.cleanConnectionForReuse(connection);
              }
              catch(Throwable e) 
              {
                  // Failure to load the locale file is not fatal; the method returns the base
                  // bundle instead.
                  if(MCADAppletServletProtocol.DEBUG_BUILD)
                  {
                      clientContext.getDebugLogger().logDebug("[DSCClientResourceBundle.getResourceBundleForApplication]" +
                          " Exception while getting bundle for locale. setting to default locale : " +
                          e.getMessage());
                      clientContext.getDebugLogger().printStackTrace(e);
                  }
              }
        }
        return resourceBundle;
    }


    /**
     * private inner class
     *
     */
    private class ClientResourceBundle extends PropertyResourceBundle
    {
        /**
         * constructor
         * @param stream
         * @throws IOException
         */
        public ClientResourceBundle(InputStream stream) throws IOException
        {
            super(stream);
        }
        
        /**
         * Method : setParentBundle
         * Sets the parent resources bundle
         * @param parentBundle
         */
        public void setParentBundle(ResourceBundle parentBundle)
        {
            super.setParent(parentBundle);
        }
    }

    
    /**
     * method to do proxy authentication for the request URL and obtain the response code.
     * @param conn	HTTP url connection
     * @param url	url for which is opened for
     * @param clientContext	clientContext object for debug
     * @return	response code after proxy authentication (if any)
     * @throws Exception
     */
    private int handleProxyAuthentication(HttpURLConnection conn, URL url, DSCClientContext clientContext)throws Exception{
    	boolean isUserCanceledProxy = false;
    	// Calling getResponseCode sends the request, so the connection cannot be reconfigured
    	// afterwards.
    	int responseCode=conn.getResponseCode();
    	if(MCADAppletServletProtocol.DEBUG_BUILD){ 
      		clientContext.clientDebugLog.logDebug("[DSCClientResourceBundle.handleProxyAuthentication]" + "HttpResponseCode from first request::" + responseCode); 
      	}
    	
    	String configFileName = clientContext.getconfigFileName();
    	File xmlFile = new File(configFileName);
    	// Reloads proxy settings from the client config file each time; a missing or unreadable
    	// file throws from this method.
    	clientContext.setProxyAuthenticator(MCADXMLUtils.parse(new FileInputStream(xmlFile), "utf8"),clientContext);
    	
    	if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_PROXY_AUTH){
    		if(MCADAppletServletProtocol.DEBUG_BUILD){ 
    			clientContext.clientDebugLog.logDebug("[DSCClientResourceBundle.handleProxyAuthentication]" + "ProxyAuthenticator is set with default proxy settings.");	
    		}
    		responseCode = DECProxyHelper.doProxyAuthentication(conn, url, clientContext);
    		// Keeps asking for credentials while the proxy or server still answers 401 or 407,
    		// until the user leaves the dialog with anything other than "OK".
    		while((responseCode==HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_PROXY_AUTH) && !isUserCanceledProxy){
    			//Popup proxy dialoque and ask user for credentials
    			DECProxyUIFrame proxyFrame = new DECProxyUIFrame(configFileName, lock, clientContext);
    			proxyFrame.setSize(480,180);
    			proxyFrame.setResizable(false);
    			proxyFrame.setLocation(350,300);	
    			proxyFrame.setVisible(true);
    			// Blocks the calling thread until the dialog calls notify on lock; this must not
    			// be the thread that handles the dialog's events.
    			synchronized(lock){
    				lock.wait();
    			}
    			// Rereads the config file so that credentials the dialog saved are used for the
    			// retry.
    			clientContext.setProxyAuthenticator(MCADXMLUtils.parse(new FileInputStream(xmlFile), "utf8"),clientContext);
    			responseCode = DECProxyHelper.doProxyAuthentication(conn, url, clientContext);
    			String action=proxyFrame.getActionName();
    			if(action==null){
    				isUserCanceledProxy = true;
    			} else if(!action.equals((String)"OK")){
    				isUserCanceledProxy = true;
    			}
    		}

    	}
    	if(isUserCanceledProxy)
    		throw new Exception("User has not provided proxy details.");
    	
    	return responseCode;
    }
    
}
