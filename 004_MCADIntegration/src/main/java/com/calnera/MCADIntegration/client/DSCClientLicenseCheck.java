/*
 * Decides whether the current user may run a given integration, using a native license service
 * loaded through JNI. getDSCClientLicenseCheck hands out one process-wide instance and swaps in
 * the caller's context on each call. CheckWULicense looks the integration name up in two static
 * tables. When a shared-memory name is mapped, it first checks only that the memory exists. When
 * that does not pass and a role entry is mapped, it tries a per-user cache, then fetches a login
 * ticket over HTTP and asks the native service to check the roles. Every failure reaches the
 * caller as a DSCClientException with code "IEF0391010656".
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.ENOIEF3DExpServices;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Checks integration licenses, either through a shared memory or through the native license service.
 */
public final class DSCClientLicenseCheck
{

	private DSCClientContext _clientContext 	= null;
	/**
	 * Login ticket kept between calls; generateLoginTicket fetches a new one only when this is
	 * null or empty, or when the caller signals a timeout.
	 */
	private String _loginTicket 				= null;
	/**
	 * Taken once from the first context in the constructor; setContext does not replace it, so
	 * later contexts keep logging through this logger.
	 */
	private MCADLogger _logger 					= null;
	/**
	 * Integration name to the role parts that CheckWULicense joins with "|" before the native
	 * check.
	 */
	private static Map<String, String[]>_integNameRoleMap = null;
	/**
	 * Integration name to the shared-memory name whose presence counts as a license on its own.
	 */
	private static Map<String, String>_cseSharedMemoryMap = null;
    private static final String STR_SLW_CONNECTED			= "SOLIDWORKSConnected";
	/**
	 * User name to the joined role string that last passed the native check; written only after a
	 * successful check, one entry per user.
	 */
	private Map<String, String>_integNameRoleMap_cache = null;
	private static DSCClientLicenseCheck _DSCClientLicenseCheck = null;	
    static {
    	_integNameRoleMap = new HashMap<String, String[]>();
    	_cseSharedMemoryMap = new HashMap<String, String>();
    	// Joined, these roles give "SWXCSWK_AP.prd|FALSE", the string that the cache and the
    	// native call receive.
    	_integNameRoleMap.put( STR_SLW_CONNECTED, new String[] {"SWXCSWK_AP.prd", "FALSE"});
    	_cseSharedMemoryMap.put( STR_SLW_CONNECTED, "SLW_CONNECTED_SHARED_MEMORY");
    }
	
	private DSCClientLicenseCheck(DSCClientContext context)
	{
		_clientContext = context;
		_logger = _clientContext.getDebugLogger();
		_integNameRoleMap_cache = new HashMap <String, String>();
	}

	/**
	 * Returns true only when the user's cached role string equals iRoles exactly; a user who is
	 * not cached, or one cached with other roles, gives false. iRoles must not be null because
	 * equals is called on it.
	 */
	private boolean checkLicenseInCache(String iUserName, String iRoles)
	{
		boolean licenseExistFlag = false;
		
		if(null != _logger)
		{
			_logger.logDebug("[DSCClientLicenseCheck.checkLicenseInCache] --->");
			
			_logger.logDebug("iUserName: " + iUserName 
							+ " iRoles: "  + iRoles);			
		}
		
		if(_integNameRoleMap_cache.isEmpty())
		{
			if(null != _logger)
			{
				_logger.logDebug("[DSCClientLicenseCheck.checkLicenseInCache] EMPTY _integNameRoleMap_cache <---");
			}
			return licenseExistFlag;
		}
		
	    // The iterator is used up only to log the cache contents and plays no part in the result.
	    Iterator it = _integNameRoleMap_cache.entrySet().iterator();
	    if(null != _logger)
	    {
	    	while(it.hasNext()){
	           Map.Entry me = (Map.Entry)it.next();
	           _logger.logDebug(me.getKey() + " = " + me.getValue());
	    	}
	    }

	    if(iRoles.equals(_integNameRoleMap_cache.get(iUserName)))	    {
	    	licenseExistFlag = true;	    	
	    	if(null != _logger){
	    		_logger.logDebug("[DSCClientLicenseCheck.checkLicenseInCache] License already checked: " + iUserName + " " + iRoles);
	    	}
	    } else {
	    	if(null != _logger){
	    		_logger.logDebug("[DSCClientLicenseCheck.checkLicenseInCache] License NOT checked: " + iUserName + " " + iRoles);
	    	}

	    }
	    
	    if(null != _logger)
	    {
	    	_logger.logDebug("[DSCClientLicenseCheck.checkLicenseInCache] <---");
	    }
		
	    return licenseExistFlag;
	}
	
	/**
	 * The result may be an older ticket, or null. A non-200 response or a null connection leaves
	 * the JSON empty, so no "ticket" key is found and the previous value is returned, even on a
	 * timeout request.
	 */
	private String generateLoginTicket(String iServerURL, boolean iIsTimeOut) throws Exception
	{
		if(null != _logger)
		{
			_logger.logDebug("[DSCClientLicenseCheck.generateLoginTicket] --->");
		}
		
		if(null == _loginTicket  || _loginTicket.isEmpty() || iIsTimeOut)
		{
			if(null != _logger){
				if(null == _loginTicket  || _loginTicket.isEmpty()){
					_logger.logDebug("_loginTicket: " + _loginTicket + ". Login ticket will be generated");
				}
				if(iIsTimeOut){
					_logger.logDebug("isTimeout: " + iIsTimeOut + ". Login ticket will be re-generated");
				}
			}
			String strTenant = _clientContext.getTenant();

		    StringBuilder sb = new StringBuilder();
		    sb.append(iServerURL);
		    sb.append("/ticket/get?");
		    sb.append("tenant=" + strTenant);
		    sb.append("&runasctx=preferred&accept=application/json");

		    String strURL_LoginTicket = sb.toString();	    
		    if(null != _logger)
		    {
				_logger.logDebug("serverURL: "  + iServerURL);
				_logger.logDebug("urlForLoginTicket: "  + strURL_LoginTicket);
		    }
		    
		    HttpURLConnection con = DSCClientUtil.setUnifiedLoginCookieOnConnection(_clientContext, strURL_LoginTicket);
	    	
		    String strLoginTicket_Json = "";
		    if(null != con && con.getResponseCode() == 200) {
			    if(null != _logger){
			    	_logger.logDebug("Response 200");
			    }
			    strLoginTicket_Json = MCADUtil.convertInputStreamToString(con.getInputStream());
		    }

		    if(null != _logger)
		    {
				_logger.logDebug("[DSCClientLicenseCheck.generateLoginTicket] loginTicket_Json length: "  + strLoginTicket_Json.length());
		    }

		    //{"status": "success","ticket": "<login ticket>"}
		    if(strLoginTicket_Json.contains("ticket"))
	    	{
		    	String strResult = "";
		    	String strLoginTicket = "";
		    	Map<String,Object> values = DSCClientUtil.getMapFromString(strLoginTicket_Json);
		    	for (Map.Entry entry : values.entrySet()) {
		    		// Keys and values are trimmed and stripped of quote characters before
		    		// comparison, so "\"status\"" matches "status".
		    		String key = ((String)entry.getKey()).trim().replace("\"","");
		    		String value = ((String)entry.getValue()).trim().replace("\"","");
		    		
		    		if(null != _logger){
		    			_logger.logDebug("Login ticket json parsing:" +  key + " = " + (key.equalsIgnoreCase("ticket") ? "****" : value));
		    		}

		    		if(key.equalsIgnoreCase("status"))
		    		{
		    			strResult = value;
		    		} else if(key.equalsIgnoreCase("ticket"))
		    		{
		    			strLoginTicket = value;
		    		}
				}
		    	
		    	if(null != _logger){
		    		_logger.logDebug("[Login ticket json parsing] result: " +  strResult + "  loginTicket: ****");
		    	}
		    	
		    	// The stored ticket is replaced only when the status is "success"; any other
		    	// status keeps the earlier ticket.
		    	if(strResult.equalsIgnoreCase("success"))
				{
		    		_loginTicket = strLoginTicket;
		    		
				} else{
					if(null != _logger){
						_logger.logDebug("[DSCClientLicenseCheck.generateLoginTicket] Json result FAILED!! ");				
					}
				}
	    	}
		}
		
	    if(null != _logger)
	    {
			_logger.logDebug("[DSCClientLicenseCheck.generateLoginTicket] loginTicket_Json: "  + (_loginTicket == null ? null : "****"));
			_logger.logDebug("[DSCClientLicenseCheck.generateLoginTicket] <---");
	    }

	    return _loginTicket;
	}

	/**
	 * Synchronized, so concurrent callers share one instance. A later call rebinds that instance
	 * to the newest context, which affects every holder of it.
	 */
	public static synchronized DSCClientLicenseCheck getDSCClientLicenseCheck(DSCClientContext context) {
		MCADLogger logger = context.getDebugLogger();
	    if(null != logger)
	    {
	    	logger.logDebug("[DSCClientLicenseCheck:getDSCClientLicenseCheck] --->");
	    }
	    
	    if(null == _DSCClientLicenseCheck) {
		      if(null == context) {
		    	  return null;
		      }
		      _DSCClientLicenseCheck = new DSCClientLicenseCheck(context);
		      if(null != logger)
		      {
		    	  logger.logDebug("[DSCClientLicenseCheck:getDSCClientLicenseCheck]: Singleton Object created.");
		      }
		} else {
		    //Refresh the context, as user or tenant may have changed.
		    _DSCClientLicenseCheck.setContext(context);
		    
		}
	    if(null != logger)
	    {
	    	logger.logDebug("[DSCClientLicenseCheck:getDSCClientLicenseCheck] <---");
	    }

	    return _DSCClientLicenseCheck;
	}

	private void setContext(DSCClientContext context)
	{
		_clientContext = context;
	}
	
	public void CheckWULicense(String iIntegrationName, boolean iForceCheck, boolean iIsTimeOut) throws DSCClientException
	{
		
		if(null != _logger){
			_logger.logDebug("[DSCClientLicenseCheck:CheckWULicense] Integration: " + iIntegrationName + " --->");
		}
		
		try {
			
			// createManagedException always throws, so none of the code below runs. The catch
			// block below catches the exception and throws it again with the same message.
			if( null == iIntegrationName || iIntegrationName.isEmpty()){
				
				DSCClientException.createManagedException("IEF0391010656",
														 "Unexpected error occured during license check.",
														 null );
			}
			
			boolean integNameRoleMapCheck = _integNameRoleMap.containsKey(iIntegrationName);
			boolean sharedMemoryCheck = _cseSharedMemoryMap.containsKey(iIntegrationName);

			// An integration absent from both tables is treated as needing no license and returns
			// without error.
			if(!integNameRoleMapCheck && !sharedMemoryCheck ){
                if(null != _logger){
					_logger.logDebug("[DSCClientLicenseCheck:CheckWULicense]License check aborted. No entry in the map for: " 
									 + iIntegrationName + " <---");
				}
                return;
			}
			
			boolean licenseCheckOK = false;
			if(sharedMemoryCheck){
				String sharedMemoryName = _cseSharedMemoryMap.get(iIntegrationName);
				licenseCheckOK = checkLicenseOrSharedName(sharedMemoryName, null);
			}

			// The role check runs only when no shared-memory check ran or the memory was absent. A
			// present shared memory is enough to return normally.
			if(!licenseCheckOK && integNameRoleMapCheck)
			{
						
					String strUserName = _clientContext.getUserName_FromDSLauncher();
					String[] strBuildRoles = _integNameRoleMap.get(iIntegrationName);
					String strRoles = String.join("|", strBuildRoles);
					
					if(null != _logger)
					{
						_logger.logDebug("[DSCClientLicenseCheck:CheckWULicense] roles: " + strRoles);			
					}	
					
					// iForceCheck skips the cache, so the native check runs even for a user whose
					// roles were cached.
					if(!iForceCheck && checkLicenseInCache(strUserName,  strRoles))
					{
						if(null != _logger)
						{
							_logger.logDebug("[DSCClientLicenseCheck:CheckWULicense] Already checked and OK <---");			
						}	
						
						return;
					}	
					
					String serverURL = _clientContext.getServerURL();
					
					if(null != _logger)
					{
						_logger.logDebug("3DSpace URL:" + serverURL);			
					}	
							
			    	String strPassword = "Default_SSO_Password";
			    	
			    	URL url = new URL(serverURL);
			    	String strServer = url.getHost();
			    	String strPort = String.valueOf(url.getPort());
			    	String strPath = url.getPath().replaceAll("/", "");
			    	String strTenant = _clientContext.getTenant();
			    	
			    	// Runs before the parameter check below, so the HTTP request is made even when
			    	// the user name or tenant is missing.
			    	String loginTicket = generateLoginTicket(serverURL, iIsTimeOut);

					if(null != _logger)
					{
						_logger.logDebug("Argument to JNI: --->");
						_logger.logDebug("Username:" + strUserName);
			    		_logger.logDebug("Password: ****");
			    		_logger.logDebug("ServerName: " + strServer);
			    		_logger.logDebug("Port: " + strPort);
			    		_logger.logDebug("Path: " + strPath);
			    		_logger.logDebug("Tenant: " + strTenant);
			    		_logger.logDebug("LoginTicket: " + (loginTicket == null ? null : "****"));
			    		_logger.logDebug("Roles: " + strRoles);
			    		_logger.logDebug("Argument to JNI: <---");
			    	}
					
					// Port and path are not part of this check. A missing value here throws and
					// ends in the catch block below.
					if( null==strUserName || strUserName.isEmpty() || 
							null==strServer || strServer.isEmpty() ||
							null==strTenant || strTenant.isEmpty() || 
							null==loginTicket || loginTicket.isEmpty() || 
							null==strRoles)
					{
						DSCClientException.createManagedException("IEF0391010656",
								"Unexpected error occured during license check. Insufficient parameters.",
								 null );
					}					
					
					// The array order must match the index reads in checkLicenseOrSharedName,
					// which take user name from 0 through roles at 7. A failed role check throws
					// there and does not return false.
					licenseCheckOK = checkLicenseOrSharedName(null, new String [] {strUserName, strPassword, strServer, 
																					strPort, strPath, strTenant, 
																					loginTicket, strRoles});
			} 
		} catch(Exception exp){
			
			 if(null != _logger){
				 _logger.printStackTrace(exp); 

	    	 }
			 
			 DSCClientException.createManagedException("IEF0391010656",
					 exp.getMessage(),
					 null );			 					 
		}
		
		if(null != _logger){
			_logger.logDebug("[DSCClientLicenseCheck:CheckWULicense] <---");
		}

	}
	
	/**
	 * Builds five "-Key=value" strings from the context in a fixed order: URL, MyApps URL, tenant,
	 * user name and CAS cookie.
	 */
	private String [] getArgs(DSCClientContext clientContext)
	{
		String [] args = new String[5];
        args[0] = "-Url=" + clientContext.getServerURL();
        args[1] = "-MyApps=" + clientContext.getMyAppsURL();
        args[2] = "-tenant=" + clientContext.getTenant();
        args[3] = "-username=" + clientContext.getUserName();
        args[4] = "-Cas=" + clientContext.getCASCookie();
        return args;
	}
	
	// With a shared memory name, only checks that the shared memory exists;
	// otherwise checks the roles through the native license service.
	private boolean checkLicenseOrSharedName(String sharedMemoryName, String [] args) throws Exception
	{
		 // Stays false when the shared memory is missing, because that case returns instead of
		 // throwing so the caller can fall back to the role check.
		 boolean licenseCheckOK = false;
         
         // Loads the native library on every call. The JVM ignores repeat loads of an already
         // loaded library in the same class loader.
         System.loadLibrary("ENOIEF3DExpServices");
         
         if(null != _logger){
        	 _logger.logDebug("ENOIEF3DExpServices DLL loaded");
         }
         ENOIEF3DExpServices jniENOIEF3DExpServices = new ENOIEF3DExpServices();
         
         try {
        	 // The native calls go ahead only when OleInitialize returns 1. Any other value throws
        	 // below, but the finally block still calls OleUnInitialize.
        	 if (jniENOIEF3DExpServices != null && jniENOIEF3DExpServices.OleInitialize() == 1)
        	 {
        		 boolean licenseCheck = false;
        		 
        		 if(sharedMemoryName!=null)
        		 {
        			 boolean sharedMemoryCheck = false;
					if (jniENOIEF3DExpServices.IsSharedMemoryPresent(sharedMemoryName) == 1) {
						if (null != _logger) {
							_logger.logDebug("Shared Memory check: OK");
						}
						sharedMemoryCheck = true;
					}
					// A missing shared memory is logged only and not thrown, unlike a failed role
					// check.
					if (!sharedMemoryCheck) {
						if (null != _logger) {
							_logger.logDebug("Shared Memory check: KO");
						}
						String errorMsg = "Shared Memory check failed for Name:" + sharedMemoryName;
						if (null != _logger) {
							_logger.logDebug(errorMsg);
						}
					}
					licenseCheckOK = sharedMemoryCheck;
        		 }
        		 else
        		 {
        			 
				        // These indices follow the order of the array built in CheckWULicense;
				        // args must hold at least eight entries.
				        String strUserName = args[0];
				        String strPassword = args[1];
				        String strServer = args[2];
				        String strPort = args[3];
				        String strPath = args[4];
				        String strTenant = args[5];
				        String strLoginTicket = args[6];
				        String strRoles = args[7];
				        
				        // The ticket-granting ticket is turned into a re-authorization URL, and
				        // InitEnv receives it before CheckWULicense is called.
				        String strTGT = DSCClientUtil.getTGT(_clientContext);
				        String strReauthURL = DSCClientUtil.getAuthorizedURL(_clientContext, strTGT);
				        
				        String [] strJNIArgs = new String [1];
				        strJNIArgs[0] = "-x3ds_transient_auth_url="+ strReauthURL;
				        
				        if(null != _logger){
				        		_logger.logDebug("TGT: --> " + (strTGT == null ? null : "****"));
				     			_logger.logDebug("ReauthURL: --> " + (strReauthURL == null ? null : "****"));
				     			_logger.logDebug("args: --> -x3ds_transient_auth_url=****");
				     	}
				        
				        jniENOIEF3DExpServices.InitEnv(strJNIArgs);
				        // The native call returns 1 for a license.
				        licenseCheck = jniENOIEF3DExpServices.CheckWULicense(strUserName,
				                                                        strPassword,
				                                                        strServer, 
				                                                        strPort,
				                                                        strPath,
				                                                        strTenant,
				                                                        strLoginTicket, 
				                                                        strRoles) == 1;
				        
				        if(licenseCheck)
				        {
				        	if(null != _logger){
				        		_logger.logDebug("License checking WU: OK");
				        	}
				        	String usedRoles = strRoles;
				        	// Overwrites any earlier entry for this user, so the cache holds only
				        	// the latest role string that passed.
				        	_integNameRoleMap_cache.put(strUserName, usedRoles);
				        	 licenseCheckOK = true;
				        }
				        else
				        {
				        	if(null != _logger){
				        		_logger.logDebug("License checking WU: KO");
				        	}
				        	// For roles "SWXCSWK_AP.prd|FALSE" the message ends "SWXCSWK_AP.prd":
				        	// "|FALSE" is removed first, then any remaining "|" becomes a space.
				        	String licenseErrorMsg = "License check failed for one of the roles:" + strRoles.replace("|FALSE", "").replace("|", " ");
							 
							 // Throws from inside the try, so the finally block runs before the
							 // exception reaches CheckWULicense's catch.
							 DSCClientException.createManagedException("IEF0391010656",
									 licenseErrorMsg,
									 null );
				        }
        		 }

	    	}
        	 else
        	 {
        		if(null != _logger){
        			_logger.logDebug("OleInitialize is 0");
        		}
        		
        		String licenseErrorMsg = "Unexpected error occured during license check. OLE initialization failed.";
        		
				 DSCClientException.createManagedException("IEF0391010656",
						 licenseErrorMsg,
						 null );
        	 }
             
         }
         finally
         {
	         // Runs after every path, including thrown exceptions and a failed OleInitialize, so
	         // each call to OleInitialize is matched by a call here.
	         jniENOIEF3DExpServices.OleUnInitialize();
	         if(null != _logger)	{
				_logger.logDebug("Finally");
			}  
         }

		 return licenseCheckOK;
	}
	
}
