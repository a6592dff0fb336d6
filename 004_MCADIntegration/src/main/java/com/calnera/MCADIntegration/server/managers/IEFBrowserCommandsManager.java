/*
 * Serves browser-client requests for a CAD integration session: the command methods take the
 * request parameter table, an optional input object and the per-session
 * MCADIntegrationSessionData, and return an IEFServerResponse from getResponseObject with a state
 * such as StateSuccessful, StateFailed or StateNotCompleted. Login builds the working set, may
 * refresh the local config object when a pod definition name is set, and packs user,
 * security-context, URL and config data into one Hashtable. Browser operations and lock/unlock
 * start a handler and register it in the session under the request's TransactionUID. Working-set
 * commands edit the session's MCADSessionData and then save it. Most commands log failures and
 * return a failed response instead of throwing.
 */
package com.calnera.MCADIntegration.server.managers;

import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.dassault_systemes.registry.client.RegistryClient;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFBrowserCommandHandler;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.IEFIntegrationAssignmentHandler;
import com.calnera.MCADIntegration.server.beans.IEFLockUnlockExHandler;
import com.calnera.MCADIntegration.server.beans.IEFUndoFinalizationHandler;
import com.calnera.MCADIntegration.server.beans.IEFUserAccountsHelper;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADEBOMSynchronizationHandler;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADPurgeBusinessObjectHandler;
import com.calnera.MCADIntegration.server.beans.MCADRenameHandler;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Command handler built on IEFManager, which supplies getServletParameter, getResponseObject and
 * the parametersTable field. The command methods share the signature (Hashtable request
 * parameters, Object input payload, MCADIntegrationSessionData session), and each builds its own
 * helpers from the session instead of keeping per-request state in fields.
 */
public class IEFBrowserCommandsManager extends IEFManager
{
	/**
	 * Keeps the table in the inherited parametersTable field; the command methods below read the
	 * inputParms argument passed to each call, not this field.
	 */
	public IEFBrowserCommandsManager( Hashtable inputTable )
	{
	    this.parametersTable = inputTable;
	}//End of constructor

	/**
	 * Login flow: decide whether the integration is UPS-specific, build the working set, refresh
	 * the local config object on pod deployments, run the optional registry-named extended login
	 * method, then gather every LIN_ entry into loginData. The response is built before the client
	 * date settings are stored and before the project/org update on the local config object, so a
	 * failure in that last update is only logged and the login still succeeds.
	 */
	public IEFServerResponse handleLoginCommand( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();

		logger.log("[IEFBrowserCommandsManager.handleLoginCommand]Added MCADIntegrationSessionDataObject to session",MCADLogger.DEBUG);
		String integrationName = getServletParameter(inputParms,"IntegrationName");
		getServletParameter(inputParms,"Accept-Language"); 
		
		try
		{
			// The configurator can be null; then isUPSIntegration stays false, and the UPS and
			// LRD-disabled integration lists are read from integration properties further down
			// instead.
			IENOXConfigurator  configurator = (IENOXConfigurator )(sessionData.getConfigurator());			
			Context context = sessionData.getContext();
			boolean isUPSIntegration = false;
			if (null != configurator)
			{
				isUPSIntegration = configurator.isUPSSpecificIntegration(integrationName);
			}
			// Start by trying to creating the working set
			boolean created = true;
			// UPS-specific integrations skip working-set creation entirely; created keeps its
			// initial true so they pass the check below.
			if(!isUPSIntegration)
			{
				created = createAndStoreWorkingSet( sessionData );
			}

			// If cannot be created, return error message
			if( !created )
			{
				logger.log("[IEFBrowserCommandsManager.handleLoginCommand]" +
						"CRITICAL ERROR: No Session data (Working set) created for the session", MCADLogger.CRITICAL_ERROR);
				String errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200213");
				String errorCode = "IEF0012200213";
				response = getResponseObject( errorMessage, errorCode );
				return response;
			} // end of if
		
			// This util is used later for the local-versus-global config timestamp check and for
			// the transaction around the project/org attribute update.
			MCADMxUtil util = new MCADMxUtil(context, sessionData.getResourceBundle(), sessionData.getGlobalCache() );
			MCADLocalConfigObject localConfigObject = sessionData.getLocalConfigObject( );
			Properties integProps = sessionData.getProperties();
			String userName = sessionData.getContext().getUser();
			String tenantName = sessionData.getContext().getTenant();
			// A null or empty tenant becomes "OnPremise"; that value is what reaches
			// getTenantSpecificURL and the LIN_TENANTNM entry.
			if (tenantName==null || tenantName.length() == 0)
			{
				tenantName = "OnPremise";
			}
			String rfaurl = sessionData.getRapidFileAccessServletURL("");
			String rfamappeddrive = sessionData.getRapidFileAccessServerMappedDrive("");
			Vector customCommandList = sessionData.getCommandRegistryList("client");
			// The registry value, when set, has the form "className:methodName" and is resolved by
			// reflection further down.
			String extendedLoginCommandHandlerName = sessionData.getServerRegistry().getCommandHandlerName("loginactions");
			logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"extendedLoginCommandHandlerName:"+extendedLoginCommandHandlerName);
			// The PodDefinitionName environment variable and the same key in the context's custom
			// data together decide whether the local config refresh below runs; a non-empty value
			// in either one is enough.
			String tenant = System.getenv("PodDefinitionName"); 
			String podDefinitionName = context.getCustomData("PodDefinitionName");
			
			// Registry URL is also sent with the login data
			String registryURL = PropertyUtil.getEnvironmentProperty(context, "REGISTRY_URL");
			logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"registryURL:"+registryURL);
			// Outside ODT_MODE any registry failure propagates out of getTenantSpecificURL,
			// reaches the Throwable catch and fails the whole login with IEF0012200213.
			String myAppsURL = getTenantSpecificURL(registryURL,tenantName,"3DCOMPASS",sessionData);
			logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"myAppsURL:"+myAppsURL);
			
			// The refresh runs only for non-UPS integrations on a pod: for example tenant "" and
			// podDefinitionName "abc" still take this branch, while both null or empty take the
			// else branch and only log.
			if (!isUPSIntegration && ((null  != tenant && !tenant.equals("")) || (null  != podDefinitionName && !podDefinitionName.equals(""))))
			{
				logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
						"Performing LCO update since platform is on-cloud");
				// True when the local config object must be rebuilt from the integration's global
				// config object, per the timestamp comparison in MCADMxUtil.
				boolean toBeUpdate = util.compareLCOAndGCOTimeIntegrationSpecific(sessionData,integrationName);
				if(toBeUpdate)
				{
					logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
							"updating LCO :userName"+userName);
					// Builds a request table as if the client had sent updateAssignments for the
					// current user, with an empty assignedIntegrationsGCONames value.
					Hashtable params = getParameterTable(sessionData.getLanguageName(), integrationName, userName);
					String assignedIntegrationsGCONames = "";
					// The empty string is passed as the input object, which updateAssignments does
					// not read. updateAssignments reports failures in its response rather than
					// throwing, so login continues either way and only the response code is
					// logged.
					IEFServerResponse updateAssignmentResponse = updateAssignments( params , assignedIntegrationsGCONames , sessionData );
					logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
							"responseUpdateAssigment:"+updateAssignmentResponse.getResponseCode());
					// Reloads with the original login parameters so the same IntegrationName is
					// used; the returned response is not used, the refreshed object is what
					// matters because reloadLocalConfigObject stores it in the session.
					reloadLocalConfigObject( inputParms , assignedIntegrationsGCONames , sessionData );
					logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
							"LCO updated successfully");
				}
				else
				{
					logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
							"LCO is upto-date");
				}
			}
			else
			{
				logger.logDebug("[IEFBrowserCommandsManager.handleLoginCommand]" +
						"Skipping LCO update since platform is on-premise");
			}

			// Get the extended user data and add them to the Hashtable.
			Vector extendedLoginData = new Vector();
			
			// Example: "pkg.ExtLogin:collect" splits at the last colon into class "pkg.ExtLogin"
			// and method "collect". The name must contain a colon; without one, substring(0, -1)
			// throws and the login fails through the Throwable catch.
			if (extendedLoginCommandHandlerName != null && !extendedLoginCommandHandlerName.equals("")) 
					{
						Class noparams[] = {};  
						int didx = extendedLoginCommandHandlerName.lastIndexOf(":");
						String mName = extendedLoginCommandHandlerName.substring(didx+1);			
						String cName = extendedLoginCommandHandlerName.substring(0,didx);	
						Class cls = Class.forName(cName);
						// The class needs a public no-argument constructor, and the method must be
						// public, take (Hashtable, Object, MCADIntegrationSessionData) and return
						// a Vector. An exception thrown inside it arrives wrapped in
						// InvocationTargetException and is handled by the first catch below.
						Object obj = cls.getConstructor(noparams).newInstance();
						Class paramsSet[] = {Class.forName("java.util.Hashtable"), Class.forName("java.lang.Object"), Class.forName("com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData")};
						
						Method operation_Method = cls.getMethod(mName,paramsSet);
						Object[] args =  {inputParms,inputObj,sessionData};
						
						extendedLoginData = (Vector) operation_Method.invoke(obj,args); 
					}
			
			String userID = "";
			// A null user yields an empty user name and an empty user id; only a non-null user
			// name is looked up through PersonUtil.
			if (userName == null)
			{
				userName = "";
			}
			else
			{
				userID = com.calnera.apps.domain.util.PersonUtil.getPersonObjectID(context, userName);
			}
			
			// Stored as the string "true" or "false" rather than a Boolean.
			String caseSenstiveFlag = new Boolean(sessionData.isSystemCaseSensitive()).toString();
			// The client's list of requested user details; when absent, getUserDetails returns an
			// empty "userdetaillist" node, so LIN_USERDET is always present.
			IEFXmlNode checkboxListNode = (IEFXmlNode)inputParms.get("userdetaillist");
			
			//Method to take care of system admin or business admin 
		    IEFXmlNode userdetaillistNode = getUserDetails(context, userID,checkboxListNode);
		    
		    // Reading the full text search query type
		    String fullTextSearchQuery = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.QueryType");
		    
		    //creating a page node
		    String integNamepageObjectDetails = getPageObjectData(context , integrationName );
		    
			// put the output in Hashtable
			Hashtable loginData = new Hashtable();
			
			// Hashtable rejects null values, so every value put into loginData must be non-null; a
			// null one throws NullPointerException and the login ends in the Throwable catch with
			// IEF0012200213.
			loginData.put("LIN_MODE","MODE_LOGIN");
			loginData.put("LIN_IEFPROP",integProps);
			loginData.put("LIN_USERNM",userName);
			loginData.put("LIN_RFAURL",rfaurl);
			loginData.put("LIN_RFAMAPPEDDRV",rfamappeddrive);
			loginData.put("LIN_CUSTOMTBL",customCommandList);
			loginData.put("LIN_EXTENDED",extendedLoginData);
			loginData.put("LIN_USERID",userID);
			loginData.put("LIN_CASESENSITIVE", caseSenstiveFlag);
			loginData.put("LIN_TENANTNM", tenantName);
			Hashtable dateSettingsTable = getDateSettingsMap(context);
			loginData.put("LIN_DTSETTINGS", dateSettingsTable);
			// The environment variable is often absent on premises; an empty string keeps
			// LIN_CLOUDENV storable in the Hashtable.
			if(tenant == null)
			{
				tenant = "";
			}
			loginData.put("LIN_CLOUDENV", tenant);
			loginData.put("LIN_SEARCHMODE",fullTextSearchQuery.trim());
			loginData.put("LIN_USERDET",userdetaillistNode);
			// Empty when the user has no security-context assignments or the lookup fails;
			// getRoleNameDisplayName and the org helper then get a table without a
			// "securitycontextlist" entry.
			Hashtable scData = getSecurityContextData(context);
			loginData.put("LIN_SCDET",scData);
			loginData.put("LIN_SCROLEDET", getRoleNameDisplayName(context, scData));
			loginData.put("LIN_SCPRJDET", MCADServerGeneralUtil.getProjectNameDisplayName(context));
			loginData.put("LIN_SCORGDET", MCADServerGeneralUtil.getOrgNameDisplayName(context, scData));
			
			// The flag becomes "true" when PSU_ACTIVE equals "true" ignoring case, when the
			// integration is UPS-specific, or when the integration name is an exact token of the
			// PSUActivatedIntegrations property. Example: property "A,B" and integration "B" gives
			// "true". If the property is missing while a non-UPS name is set, the StringTokenizer
			// throws, the catch keeps the value set so far.
			String isXModelerActiveStr = "false";
			String psuActivedIntegs = null;
			try
			{
				String psuActive = System.getenv("PSU_ACTIVE");
				
				if (psuActive!=null && psuActive.equalsIgnoreCase("true"))
				{
					isXModelerActiveStr = "true";
				}
				
				psuActivedIntegs = integProps.getProperty("mcadIntegration.server.PSUActivatedIntegrations");
				if(isUPSIntegration || (!MCADStringUtils.isNullOrEmpty(integrationName) && isStringFound(integrationName, psuActivedIntegs)))
				{
					isXModelerActiveStr = "true";
				}
				
				//For debug only
				System.out.println("----isXModelerActive-->" + isXModelerActiveStr);
			}
			catch(Exception e)
			{
				//Do nothing
			}
			// Sent as the string "true" or "false"; the same value decides below whether
			// additional info is attached.
			loginData.put("LIN_PSUACTIVE", isXModelerActiveStr);
			loginData.put("LIN_INTEGNAMEPAGEDET", integNamepageObjectDetails);
			
			loginData.put("LIN_MYAPPSURL", myAppsURL);
			
			loginData.put("LIN_REGISTRYURL", registryURL);
			
			// Both lists start empty. With a configurator they come from it; otherwise from
			// comma-separated properties, e.g. "A,,B" gives [A, B] because StringTokenizer skips
			// empty tokens.
			List lrdOffIntegs = new ArrayList();
			List upsIntegs = new ArrayList();
			
			if (null != configurator)
			{
				upsIntegs = configurator.getAllUPSSupportedIntegrations();
				lrdOffIntegs = configurator.getLRDDisableIntegrationsList();
			}
			else
			{
				if (psuActivedIntegs != null)
				{
					StringTokenizer st1 = new StringTokenizer(psuActivedIntegs, ",");
					
					while (st1.hasMoreTokens()) 
					{
						String integName = st1.nextToken();
						
						upsIntegs.add(integName);
					}
				}
				
				String lrdOffIntegsSt = integProps.getProperty("mcadIntegration.server.LRDDisabledForIntegrations");
				if (lrdOffIntegsSt != null)
				{
					StringTokenizer st2 = new StringTokenizer(lrdOffIntegsSt, ",");
					while (st2.hasMoreTokens()) 
					{
						String integName = st2.nextToken();
						
						lrdOffIntegs.add(integName);
					}
				}
			}			
			// May be null, for example when no global config object exists for the name; both
			// nodes then stay null and placeholders are put in below.
			MCADGlobalConfigObject gco = sessionData.getGlobalConfigObject( integrationName );
			
			IEFXmlNode gcoNode = null;
			IEFXmlNode lcoNode = null;
			
			if (null != gco)
			{
				gcoNode = gco.getXmlNode();
				
				lcoNode = localConfigObject.getXmlNode(integrationName, gco);
			}
			
			// Reads every attribute of the local config business object found by its type, name
			// and revision, so the client receives raw attribute values alongside the settings
			// nodes.
			HashMap lcoAttribNamesVals = MCADMxUtil.getAttributeValues( context, MCADMxUtil.findObject( context, localConfigObject.getTypeName(), localConfigObject.getName(), localConfigObject.getRev() ) );
			
			// Missing ping and design-change interval attributes get defaults before the map is
			// sent.
			addDefaultValuesForInternalLoginAttributes( lcoAttribNamesVals );
			
			loginData.put("LIN_LRDOFF_UPSINTEGS", lrdOffIntegs);
			loginData.put("LIN_UPSINTEGS", upsIntegs);
			
			// Empty placeholder nodes named "gsettings" and "lsettings" guarantee both keys are
			// present, since Hashtable cannot hold null.
			if (null == gcoNode)
			{
				gcoNode = new IEFXmlNodeImpl(1);
				gcoNode.setName("gsettings");
			}
			
			loginData.put("LIN_GSETTINGS", gcoNode);
			
			if (null == lcoNode)
			{
				lcoNode = new IEFXmlNodeImpl(1);
				lcoNode.setName("lsettings");
			}

			loginData.put("LIN_LSETTINGS", lcoNode);
			loginData.put("LIN_LCOATTRVALS", lcoAttribNamesVals);
			
		    //XML node for additional information
		    if(isXModelerActiveStr.equalsIgnoreCase("true"))
		    {
		    	// getAdditionalInfoContent returns null in this class, so LIN_ADDITIONINFO is only
		    	// added when a subclass overrides it and returns a non-empty node.
		    	IEFXmlNode additionInfoNode = getAdditionalInfoContent();
		    	if ( additionInfoNode != null && !additionInfoNode.isEmpty()) 
		    		loginData.put("LIN_ADDITIONINFO", additionInfoNode);
		    }					
						
			// Get user account action request
			String userAccAction = (String)inputParms.get("useraccountaction");
			
			// Call User Account actions method
			IEFUserAccountsHelper userAccountHelper = new IEFUserAccountsHelper(context, sessionData);
			// Runs the user-account action requested by the client before the response object is
			// created; an exception here fails the login.
			userAccountHelper.handleAction(context,  userAccAction);
							
			// The response already holds loginData; the steps below only touch the session and the
			// database.
			response = getResponseObject( loginData, "StateSuccessful" );
			
			String clientDateTimePattern = (String)inputParms.get("clientdatetimepattern");

			// The client date pattern is stored only when supplied; the offset and locale are
			// stored with it as received, and are not checked.
			if (clientDateTimePattern != null)
			{
				String clientDateTimePatternOffset =  (String)inputParms.get("clienttimezoneoffset");
				String clientLocale =  (String)inputParms.get("clientlocale");
				sessionData.setSessionObjectByKey ("clientdatetimepattern", clientDateTimePattern);
				sessionData.setSessionObjectByKey ("clienttimezoneoffset", clientDateTimePatternOffset);
				sessionData.setSessionObjectByKey ("clientlocale", clientLocale);
			}

			//update Project and Orgnization attribute on LCO
       		try
       		{
				// A separate transaction just for the project/org attribute update, committed on
				// success; on any failure an active transaction is aborted and the login still
				// returns success.
				util.startTransaction(context);
				MCADMxUtil.updateLCOProjectOrgAttribute(context, sessionData.getLogger());
	       		util.commitTransaction(context);
       		}
       		catch (Exception mEx)
       		{  			
				logger.printStackTrace(mEx);
    			logger.logError("[IEFBrowserCommandsManager.handleLoginCommand]: updateLCOProjectOrgAttribute failed - " + mEx.getMessage());
				
				try
    			{
    				if (context.isTransactionActive())
    					context.abort();
    			}
    			catch (Exception exp)
    			{
    				logger.printStackTrace(mEx);
    				logger.logError("[IEFBrowserCommandsManager.handleLoginCommand]: Error in aborting transaction - " + exp.getMessage());
    			}
    		}
		}
		catch(InvocationTargetException ite)
		{
			// Errors thrown by the extended login method land here; getTargetException gives the
			// real cause, whose message and code override the IEF0012200213 defaults when
			// MCADServerException supplies them.
			ite.printStackTrace();
			Throwable exception = ite.getTargetException();
			String errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200213");
			errorMessage = MCADServerException.getErrorMessage( errorMessage, exception );
			String errorCode = "IEF0012200213";
			errorCode = MCADServerException.getErrorCode( errorCode, exception );
			
			logger.log("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"CRITICAL ERROR: Error while calling Extended Login method. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);
			
			logger.printStackTrace(exception);
			
			response = getResponseObject( errorMessage, errorCode );
		}
		catch(Throwable e)
		{
			// Every other failure, including a missing extended login class or method, ends here
			// with the same default message and code.
			e.printStackTrace();
			String errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200213");
			errorMessage = MCADServerException.getErrorMessage( errorMessage, e );
			String errorCode = "IEF0012200213";
			errorCode = MCADServerException.getErrorCode( errorCode, e );

			logger.log("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);
			
			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, errorCode );
		}//End of inner try catch block
		
		return( response );
	}//End of handleLoginCommand

	/**
	 * A helper method to add default values for certain internal attributes,
	 * if they do not have any values defined. E.g. 'IEF-DesignChangesReportInterval'
	 * will have default value 0, 'MCADInteg-PingInterval' will have default value 1.
	 * 
	 * @param hAttrNameVal: A map of internal attribute name vs value.
	 */
	private void addDefaultValuesForInternalLoginAttributes( HashMap hAttrNameVal )
	{
		// Only absent keys get defaults; a key already present keeps its value, even an empty one.
		// Example: a map holding MCADInteg-PingInterval "5" and no design-change key ends with "5"
		// and "0".
		String attrNamePingInt = "MCADInteg-PingInterval";
		String attrNameDesChgInt = "IEF-DesignChangesReportInterval";
		
		if( !hAttrNameVal.containsKey( attrNamePingInt ) )
			hAttrNameVal.put( attrNamePingInt, "1" );
		
		if( !hAttrNameVal.containsKey( attrNameDesChgInt ) )
			hAttrNameVal.put( attrNameDesChgInt, "0" );
	}

		/**
		 * Case-sensitive exact match against each comma-separated token: list "CAD1,CAD2" finds
		 * "CAD2" but not "cad2" or "CAD". A null list makes the StringTokenizer throw
		 * NullPointerException.
		 */
		private boolean isStringFound(String toBeSearched , String commaSeparatedIntegs) throws Exception
		{
			boolean found = false;
			StringTokenizer st = new StringTokenizer(commaSeparatedIntegs , ",");
			while(st.hasMoreTokens())
			{
			 String tmp = st.nextToken();
			 if (tmp!=null && tmp.equals(toBeSearched))
			 {
			   found=true;
			   break;
			 }
			}			
		
			return found;
	}
		 
	/**
	 * Returns the global config object of the integration, or an error if the user
	 * is not allowed to log in for it or it cannot be found.
	 */
	public IEFServerResponse getGlobalConfigObject ( Hashtable inputParms , Object inputObj , MCADIntegrationSessionData sessionData) throws MCADException {
		
		// Uses the security context rather than the plain session context, both for the user name
		// in messages and for the global config lookup.
		IEFServerResponse response = null;
		
		// Gets the logger instance from the session data
		MCADServerLogger logger=sessionData.getLogger();

		logger.log("[IEFBrowserCommandsManager.getGlobalConfigObject]Entered getGlobalConfigObject",MCADLogger.DEBUG);
		
		try {
			
			Context context = sessionData.getSecContext();
			String userName = context.getUser();
			IEFIntegAccessUtil integAccessUtil = null;
			MCADGlobalConfigObject gcoObject = null;
			
			String integrationName = getServletParameter(inputParms,"IntegrationName");
			integAccessUtil = new IEFIntegAccessUtil(context, sessionData.getResourceBundle(), new IEFGlobalCache());
	
			// Only the prefix matters: any answer starting with "true" allows the lookup; anything
			// else goes to the access-denied branch.
			String responseCode=sessionData.isFeatureAllowedForIntegration(integrationName,"Login");
			
			String errorMessage = null;
			
			// Stays "StateFailed" unless the solution-based check below selects the more specific
			// IEF0012130358 code.
			String errorCode = "StateFailed";
			
			if (responseCode.startsWith("true")){
				gcoObject = sessionData.getGlobalConfigObject( integrationName, context);
				
				if (gcoObject != null){
					
					logger.log("[IEFBrowserCommandsManager.getGlobalConfigObject]Got global config object",MCADLogger.DEBUG);
					
					response = getResponseObject( gcoObject, "StateSuccessful" );
					
				}//End of if gcoObject
				else{
					
					Hashtable parms = new Hashtable(1);
					parms.put("INTEGRATION",integrationName);
					
					errorMessage = "";
					// Shared by both failure branches: in a solution-based environment where the
					// integration is not available for TEAM, code IEF0012130358 and its message
					// take priority over the generic one.
					if(MCADMxUtil.isSolutionBasedEnvironment(context) && !integAccessUtil.isIntegrationAvailableForTEAM(context, integrationName)){
						errorCode = "IEF0012130358";
						errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012130358", parms);
					}
					else
						errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject",parms);
					
					logger.log("[IEFBrowserCommandsManager.getGlobalConfigObject]" +
							"CRITICAL ERROR: Failed to get Global config. Object", MCADLogger.CRITICAL_ERROR);
					
					response = getResponseObject( errorMessage, errorCode );
					
				}//End of else gcoObject
			}//end of if responseCode startsWith true
			else{
				// Access denied: same TEAM check as above, otherwise a message naming both the
				// integration and the user.
				Hashtable parms = new Hashtable(1);
				parms.put("INTEGRATION",integrationName);
				
				errorMessage = "";
				if(MCADMxUtil.isSolutionBasedEnvironment(context) && !integAccessUtil.isIntegrationAvailableForTEAM(context, integrationName)){
					errorCode = "IEF0012130358";
					errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012130358", parms);
				}
				else{
					parms.put("USER", userName);
					errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.NoAccessToUserForIntegration",parms);
				}
				
				logger.log("[IEFBrowserCommandsManager.getGlobalConfigObject]" +
						"CRITICAL ERROR: Failed to get Global config. Object User not allowed to login for this integration", MCADLogger.CRITICAL_ERROR);
				
				response = getResponseObject( errorMessage, errorCode );
			}//End of else responseCode startsWith true
			
		} catch(Exception e){
			// Any exception yields its raw message with StateFailed, without localization.
			String errorMessage = e.getMessage();
			logger.log("[IEFBrowserCommandsManager.handleLoginCommand]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);
			
			logger.printStackTrace(e);
			
			response = getResponseObject( errorMessage, "StateFailed" );
		}
		
		return( response );
	}//End of getGlobalConfigObject

	public IEFServerResponse handleLogoutCommand( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{			
		// Logout only aborts an open transaction and lists active PSU transactions; it does not
		// clear the session or the working set.
		IEFServerResponse response = null;
		String errorMessage = null;
		String errorCode = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
    		System.out.println(MCADUtil.getCurrentTimeInMillisForLog() + "IEF: Logout request processing for MCADSessionData->" + sessionData);
		
			Context context = sessionData.getContext();
			
			// A null context is tolerated; only an active transaction is aborted, so uncommitted
			// changes from this session are rolled back.
			if(context != null)
			{
				if (context.isTransactionActive())
				{
					context.abort();
				}
			}
						
			listActivePSUTransactions(sessionData);
						
			response = getResponseObject( "Logout successful.", "StateSuccessful" );
		}//End of outer try block

		catch(Throwable e)
		{
			// Failures use code IEF0022300066 unless MCADServerException extracts a more specific
			// message or code from the exception.
			errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0022300066");
			errorMessage = MCADServerException.getErrorMessage( errorMessage, e );
			errorCode = "IEF0022300066";
			errorCode = MCADServerException.getErrorCode( errorCode, e );

			logger.log("[IEFBrowserCommandsManager.handleLogoutCommand]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, errorCode );
		}//End of outer try catch block
		return( response );
	}//End of handleLogoutCommand

	/**
	 * Reads selectedUser, selectedUserType and assignedIntegrationsGCONames from the request and
	 * updates assignments then the integration-to-GCO mapping. The response message is "true" on
	 * success or "false|<error>" on failure, which lets the caller parse the outcome from the
	 * message alone.
	 */
	public IEFServerResponse updateAssignments( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = null;
		String errorCode = null;
		//Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try{
			Context context = sessionData.getContext();

			String responseMessage = "";

			// Stays "StateFailed" when the inner catch handles an MCADException, so that case
			// returns "false|<error>" with state StateFailed.
			String strResponseCode = "StateFailed";

			String selectedUser = "";

			selectedUser = getServletParameter(inputParms,"selectedUser");
			
			String selectedUserType = "";
			selectedUserType = getServletParameter(inputParms, "selectedUserType");
			String strIntegrationsGCONames  = "";
			strIntegrationsGCONames  = getServletParameter(inputParms,"assignedIntegrationsGCONames");

			try{
				IEFIntegrationAssignmentHandler integrationAssignmentHandler = new IEFIntegrationAssignmentHandler(context, sessionData);
				integrationAssignmentHandler.updateAssignments( context, selectedUser, selectedUserType, strIntegrationsGCONames );
				// Runs only after updateAssignments returned without throwing; an MCADException
				// from either call skips the rest and sets no success state.
				integrationAssignmentHandler.updateIntegrationToGCOMapping( context, selectedUser, strIntegrationsGCONames );

				strResponseCode = "StateSuccessful";
				responseMessage = "true";
			}//End of try block
			catch(MCADException mcadAppletServerBridgeException){
				logger.printStackTrace(mcadAppletServerBridgeException);

				errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200027");
				errorMessage = MCADServerException.getErrorMessage( errorMessage, mcadAppletServerBridgeException );
				errorCode = "IEF0012200027";
				errorCode = MCADServerException.getErrorCode( errorCode, mcadAppletServerBridgeException );

				responseMessage = "false|"+errorMessage;
			}//End of catch block

			response = getResponseObject( responseMessage, strResponseCode );
		}//End of outer try block.

		catch( Throwable e ){
			// Other failures return the error code itself, not StateFailed, as the response state.
			errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200027");
			errorMessage = MCADServerException.getErrorMessage( errorMessage, e );
			errorCode = "IEF0012200027";
			errorCode = MCADServerException.getErrorCode( errorCode, e );

			String responseMessage = "false|"+errorMessage;

			logger.log("[IEFBrowserCommandsManager.handleAssignUnAssignIntegrations]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( responseMessage, errorCode );
		}//End of outer catch block.
		return( response );
	}//End of updateAssignments method

	/**
	 * Picks a handler for the Action parameter, starts it, registers it under TransactionUID and
	 * returns StateNotCompleted at once; the client is expected to follow the running operation
	 * through the session's operation thread entry.
	 */
	public IEFServerResponse executeBrowserCommand( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{

			Context context = sessionData.getContext();

			IEFBrowserCommandHandler operationHandler = null;

			String transactionID = getServletParameter( inputParms, "TransactionUID" );

			String strIntegrationName = getServletParameter( inputParms, "IntegrationName" );

			String strOperation  = getServletParameter(inputParms, "Action" );

			logger.log("[IEFBrowserCommandsManager.executeBrowserCommand] Executing Operation :" +
					strOperation,MCADLogger.DEBUG);
			// Pass the system case sensitivity on to the handlers in the request table
			inputParms.put("caseSensitiveFlag", String.valueOf(sessionData.isSystemCaseSensitive()));

			// A missing Action makes this comparison throw, which the Throwable catch turns into
			// StateFailed with the exception message.
			if (strOperation.equals("UndoFinalize")){
				operationHandler = new IEFUndoFinalizationHandler( context, inputParms, sessionData, strIntegrationName );
			}
			else if( strOperation.equals( "Rename" ) ){
				// Rename goes through DSCCustomClassFactory with the constructor parameter types
				// given as class names, the matching argument array, ending with Boolean.FALSE,
				// and the server registry; the result is cast to MCADRenameHandler.
				String paramsSet[] = {"matrix.db.Context", "java.util.Hashtable", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.Boolean"};
				Object[] args = {context, inputParms, sessionData, strIntegrationName, Boolean.FALSE};
				operationHandler = (MCADRenameHandler)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.MCADRenameHandler", paramsSet, args, sessionData.getServerRegistry());
			}
			else if( strOperation.equals( "Purge" ) )
				operationHandler = new MCADPurgeBusinessObjectHandler( context, inputParms, sessionData, strIntegrationName );
			else if( strOperation.equals( "EBOMSynchronize" ) )
				operationHandler = new MCADEBOMSynchronizationHandler( context, inputParms, sessionData, strIntegrationName );
			else
				operationHandler = getExtendedBrowserCommandHandler(context, strOperation, sessionData, strIntegrationName);

			// start() runs before the handler is registered, so the operation begins before it can
			// be looked up by transactionID.
			if( operationHandler != null )
			{
				operationHandler.start( );

				sessionData.setOperationThread( transactionID, operationHandler );

				response = getResponseObject( "Command being executed", "StateNotCompleted" );
			}//End of if( operationHandler != null )
			else
			{
				logger.log("[IEFBrowserCommandsManager.executeBrowserCommand]" +
						"CRITICAL ERROR: Unknown Command "+strOperation, MCADLogger.CRITICAL_ERROR);

				// Reached for any operation other than the four named ones, since
				// getExtendedBrowserCommandHandler returns null in this class.
				response = getResponseObject( sessionData.getStringResource("mcadIntegration.Server.Message.UnknownCommandName"), "StateFailed" );
			}//End of else( operationHandler != null )
		}//End of outer try block.

		catch( Throwable e )
		{
			String errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.executeBrowserCommand]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of outer catch block.

		return( response );
	}//End of executeBrowserCommand method

	/**
	 * Returns null here, so every action not matched above is reported as an unknown command
	 * unless a subclass overrides this method.
	 */
	protected IEFBrowserCommandHandler getExtendedBrowserCommandHandler(Context context, String strOperation, MCADIntegrationSessionData sessionData, String strIntegrationName)
	throws Exception
	{		
		return null;
	}

	/**
	 * For each name in the input Vector calls the named JPO's getRevisionAndVersion method and
	 * maps name to the returned String. A null input Vector yields an empty table with
	 * StateSuccessful.
	 */
	public IEFServerResponse executeRecognitionProgram( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			Context context = sessionData.getContext();

			Hashtable mappingResultsTable = new Hashtable( );

			String recognitionProgram = getServletParameter( inputParms, "programName" );

			String toEnforceTypeMatching = getServletParameter( inputParms, "toEnforceTypeMatching" );

			String strIntegrationName = getServletParameter( inputParms, "IntegrationName" );
			Vector namesOfStuff = (Vector)inputObj;

			MCADGlobalConfigObject gco = sessionData.getGlobalConfigObject(strIntegrationName, context);

			// The same table is reused for every name; NameAndCadType, GCOObject and LanguageName
			// are overwritten each time, and EnforceTypeMatching is added only when the parameter
			// is non-empty.
			Hashtable argsHashTable = new Hashtable( );

			if( namesOfStuff != null )
			{
				int size = namesOfStuff.size();

				for( int i = 0; i < size; i++ )
				{
					String name = (String)namesOfStuff.elementAt( i );
					String mappedBusType = null;

					argsHashTable.put("NameAndCadType", name );
					argsHashTable.put("GCOObject", gco );
					argsHashTable.put("LanguageName", sessionData.getLanguageName () );
					if (toEnforceTypeMatching != null && !toEnforceTypeMatching.equalsIgnoreCase(""))
					argsHashTable.put("EnforceTypeMatching", toEnforceTypeMatching );
					String[] args = JPO.packArgs(argsHashTable);
					String[] inputArguments = {};

					// The JPO receives no constructor arguments and the packed table as method
					// arguments, and must return a String.
					mappedBusType =  (String)JPO.invoke( sessionData.getContext() , recognitionProgram ,
							inputArguments , "getRevisionAndVersion" , args , String.class );

					// A null result from the JPO makes Hashtable.put throw, which fails the whole
					// command and discards the results already gathered.
					mappingResultsTable.put( name, mappedBusType );
				}//End of for
			}//End of if( namesOfStuff != null )

			response = getResponseObject( mappingResultsTable, "StateSuccessful" );
		}//End of outer try block.
		catch( Throwable e )
		{
			String errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.executeRecognitionProgram]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of outer catch block.

		return( response );
	}//End of executeRecognitionProgram

	public IEFServerResponse getHeapFreeMemory( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			// Requests a collection first so free memory reflects reclaimable space; the reply is
			// "total|free" in bytes, e.g. "268435456|104857600".
			System.gc();

			String memorySettings = Runtime.getRuntime().totalMemory() + "|" + Runtime.getRuntime().freeMemory();

			logger.log("[IEFBrowserCommandsManager.getHeapFreeMemory] MemorySettings :" +
					memorySettings,MCADLogger.DEBUG);

			response = getResponseObject( memorySettings, "StateSuccessful" );
		}//End of outer try block

		catch( Throwable e )
		{
			String errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.getHeapFreeMemory]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of inner try catch block
		return( response );
	}//End of getHeapFreeMemory

	/**
	 * Asks the number generator program once per requested name, first ModelNamesCount times for
	 * the model series, then DrawingNamesCount times for the drawing series, and returns the names
	 * in a Hashtable under "Model" and "Drawing".
	 */
	public IEFServerResponse generateAutoNames( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{	
		IEFServerResponse response = null;
		String errorMessage = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			String sESeriesModel = getServletParameter(inputParms,"ModelSeriesName");
			String sESeriesDrwg = getServletParameter(inputParms,"DrawingSeriesName");
			String strModelLength = getServletParameter(inputParms,"ModelNamesCount");
			String strDrawingLength = getServletParameter(inputParms,"DrawingNamesCount");

			Context context = sessionData.getContext();

			Hashtable autoNamesTable = new Hashtable(4);
			Vector modelAutoNamesVec = new Vector();
			Vector drawingAutoNamesVec = new Vector();

			// A missing or non-numeric count throws NumberFormatException, which ends in
			// StateFailed; zero or a negative count runs no iterations for that kind.
			int modelLength = new Integer(strModelLength).intValue();
			int drawingLength = new Integer(strDrawingLength).intValue();

			String sTNRModel = "type_CADModel";
			String sTNRDrwg = "type_CADDrawing";

			// One MQL command object is opened and shared by both loops and closed after them.
			MQLCommand mql = new MQLCommand();
			mql.open(context);

			for (int i = 0; i < modelLength; i++){
				// Executes the generator program with the CAD model type and the model series name
				// as positional arguments $1 to $9.
				mql.executeCommand(context,"execute program $1 $2 $3 $4 $5 $6 $7 $8 $9",new String[]{"eServicecommonNumberGenerator.tcl",sTNRModel,sESeriesModel," ","Null"," ","-"," ","Yes"});
				String resultModel = mql.getError();
				resultModel = mql.getResult();
				resultModel = resultModel.trim();

				if (resultModel.length() != 0)
				{
					// The result is "|"-separated: a first token "1" is treated as failure,
					// otherwise the second token is the name. Example: " 0|M-0042 " trims and
					// splits into "0" and "M-0042", so "M-0042" is added.
					StringTokenizer stToken = new StringTokenizer(resultModel, "|",false);
					String delimiterString = stToken.nextToken();
					delimiterString = delimiterString.trim();
					if(delimiterString.equals("1"))//If there has been any error during autoname
					{
						MatrixException me  = new MatrixException("Error creating object of type " + sTNRModel);
						throw me;
					}
					else
					{
						String autoname = stToken.nextToken();
						autoname = autoname.trim();
						modelAutoNamesVec.addElement(autoname);
					}
				}
				else
				{
					mql.close(context);
					MatrixException me  = new MatrixException("No results returned");
					throw me;
				}
			}

			for (int i = 0; i < drawingLength; i++){
				// Same call and parsing as the model loop, but with the CAD drawing type and the
				// drawing series name.
				mql.executeCommand(context,"execute program $1 $2 $3 $4 $5 $6 $7 $8 $9",new String[]{"eServicecommonNumberGenerator.tcl",sTNRDrwg,sESeriesDrwg," ","Null"," ","-"," ","Yes"});

				String resultDrwg = mql.getError();
				resultDrwg = mql.getResult();
				resultDrwg = resultDrwg.trim();

				if (resultDrwg.length() != 0)
				{
					StringTokenizer stToken = new StringTokenizer(resultDrwg, "|",false);
					String delimiterString = stToken.nextToken();
					delimiterString = delimiterString.trim();
					if(delimiterString.equals("1"))
					{
						MatrixException me  = new MatrixException("Error creating object of type " + sTNRDrwg);
						throw me;
					}
					else
					{
					String autoname = stToken.nextToken();
						autoname = autoname.trim();
						drawingAutoNamesVec.addElement(autoname);
					}
				}
				else
				{
					mql.close(context);
					MatrixException me  = new MatrixException("No results returned");
					throw me;
				}
			}

			mql.close(context);

			// Each Vector keeps names in generation order, so the client can pair the i-th name
			// with its i-th requested file.
			autoNamesTable.put( "Model", modelAutoNamesVec );
			autoNamesTable.put( "Drawing", drawingAutoNamesVec );

			logger.log("[IEFBrowserCommandsManager.generateAutoNames] AutoNamesTable :" +
					autoNamesTable,MCADLogger.DEBUG);

			response = getResponseObject( autoNamesTable, "StateSuccessful" );
		}//End of outer try block

		catch( Throwable e )
		{
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.generateAutoNames]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of outer catch block
		return( response );
	}//End of generateAutoNames method


	/**
	 * Expects the input object "type|name|revision" and answers "true" or "false" with
	 * StateSuccessful. StringTokenizer drops empty tokens, so "T||R" has only two tokens and the
	 * third nextElement throws, giving StateFailed.
	 */
	public IEFServerResponse validateBusObject( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{

		IEFServerResponse response = null;
		String errorMessage = "";
		String strResponseCode = "false";
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();
		try
		{
			logger.log("[IEFBrowserCommandsManager.wsmCompleteDelete] Validating the bus object.",MCADLogger.DEBUG);

			String busInfo = (String)inputObj;

			StringTokenizer stToken = new StringTokenizer(busInfo, "|");
			String type = (String)stToken.nextElement();
			String name = (String)stToken.nextElement();
			String revision = (String)stToken.nextElement();

			// Empty vault argument; existence is checked with the session context.
			BusinessObject busobj = new BusinessObject(type, name, revision, "");
			if(busobj.exists(context))
			{
				strResponseCode = "true";
			}
			response = getResponseObject(strResponseCode, "StateSuccessful");
		}//End of try block

		catch(Throwable e){
			errorMessage = e.getMessage();
			logger.log("[IEFBrowserCommandsManager.validateBusObject]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);
			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of catch block
		return( response );
	}//End of validateBusObject

	/**
	 * Same "type|name|revision" input as validateBusObject, but returns the object id, or an empty
	 * string when the object does not exist.
	 */
	public IEFServerResponse getBusIDFromTNR( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = "";

		String strResponseCode = "";

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();

		try
		{
			// Runs on a secondary context named for this command, with a fresh IEFGlobalCache
			// instead of the session's shared cache.
			Context context = sessionData.getSecondaryContext("getBusIDFromTNR");

			MCADMxUtil util = new MCADMxUtil(context, sessionData.getLogger(), sessionData.getResourceBundle(), new IEFGlobalCache() );

			logger.log("[IEFBrowserCommandsManager.getBusIDFromTNR] getBusIDFromTNR.", MCADLogger.DEBUG);

			String busInfo = (String)inputObj;
			StringTokenizer stToken = new StringTokenizer(busInfo, "|");
			String type = (String)stToken.nextElement();
			String name = (String)stToken.nextElement();
			String revision = (String)stToken.nextElement();

			BusinessObject busobj = new BusinessObject(type, name, revision, "");
			if (util.doesBusinessObjectExist(context, type, name, revision))
			{
				busobj.open(context);
				strResponseCode = busobj.getObjectId();
				busobj.close(context);
			}
			response = getResponseObject(strResponseCode, "StateSuccessful");
		}//End of try block.
		catch(Throwable e)
		{
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.getBusIDFromTNR]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}//End of catch block

		return( response );
	}//End of getBusIDFromTNR


	/**
	 * Input is an object id. The answer is "true" unless a non-default version is locked and the
	 * major object's locker is not the current user, in which case it is "false|<locker name>";
	 * the state is StateSuccessful either way.
	 */
	public IEFServerResponse checkIfLocked( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{

		IEFServerResponse response = null;
		String errorMessage = "";

		String strResponseCode = "true";

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();

		String strIntegrationName = getServletParameter(inputParms, "IntegrationName");
		MCADGlobalConfigObject gco = null;
		
		// Built outside the try block, so a failure constructing it is not turned into a
		// StateFailed response.
		MCADMxUtil util = new MCADMxUtil(context, sessionData.getLogger(), sessionData.getResourceBundle(), new IEFGlobalCache() );
		try
		{
			gco = sessionData.getGlobalConfigObject( strIntegrationName, context);
			logger.log("[IEFBrowserCommandsManager.checkIfLocked] Checking for lock condition on the bus object.",MCADLogger.DEBUG);

			String busID = (String)inputObj;
			BusinessObject busObj = new BusinessObject(busID);

			busObj.open(context);
			String userName = context.getUser();

			BusinessObject majorBusObj = null;
			String majorLocker = new String();

			// A null result means the object is its own major object, so its own locker is read;
			// otherwise the major object's locker is read.
			majorBusObj = util.getMajorObject(context, busObj);
			if(majorBusObj==null){
			    majorLocker = busObj.getLocker(context).getName();
			}
			else{
			    majorBusObj.open(context);
			    majorLocker = majorBusObj.getLocker(context).getName();	
			    majorBusObj.close(context);
			}
		
			String nonDefaultLockedRevision = util.getLockedVersionNLocker(context, busObj, gco);
			
			// Both conditions are needed: a locked version held by the current user, or no locked
			// version at all, leaves "true".
			if (!nonDefaultLockedRevision.equals("") && !majorLocker.equals(userName)) 
			{
				strResponseCode = "false|" + majorLocker;
			}
			busObj.close(context);
			response = getResponseObject(strResponseCode, "StateSuccessful");
		}//End of try block.

		catch(Throwable e)
		{
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.checkIfLocked]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}

		return( response );
	}//End of checkIfLocked


	/**
	 * Reads only the first "|"-separated token as an object id, so "<id>|anything" is accepted.
	 * Returns "type,name,revision" joined by commas, or an empty string when no object has that
	 * id.
	 */
	public IEFServerResponse getTNRFromBusID( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = "";

		String strResponseCode = "";

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();
		MCADMxUtil util = new MCADMxUtil(context, sessionData.getLogger(), sessionData.getResourceBundle(), sessionData.getGlobalCache());

		try
		{
			logger.log("[IEFBrowserCommandsManager.getTNRFromBusID] getTNRFromBusID.", MCADLogger.DEBUG);

			String busInfo  = (String)inputObj;
			StringTokenizer stToken = new StringTokenizer(busInfo, "|");
			String strObjectID = (String)stToken.nextElement();

			BusinessObject busobj = new BusinessObject(strObjectID);

			if (util.doesBusinessObjectExist(context, strObjectID))
			{
				busobj.open(context);
				String type = busobj.getTypeName();
				String name = busobj.getName();
				String revision = busobj.getRevision();
				busobj.close(context);
				strResponseCode = type + "," + name + "," +	 revision;
			}
			response = getResponseObject(strResponseCode, "StateSuccessful");
		}//End of try block

		catch(Throwable e)
		{
			errorMessage = e.getMessage();
			logger.log("[IEFBrowserCommandsManager.getBusIDFromTNR]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);
			response = getResponseObject( errorMessage, "StateFailed" );

		}//End of inner catch block
		return( response );
	}//End of getTNRFromBusID

	/**
	 * Tries to create a working set.
	 * <UL>
	 * <LI>It tries to check out the working set file
	 * <LI>If that is successful, the file is read into a new MCADSessionData; otherwise a new one is created.
	 * The result is stored in the MCADIntegrationSessionData instance
	 * </UL>
	 */
	public boolean createAndStoreWorkingSet( MCADIntegrationSessionData sessionData ) throws Exception
	{
		// Declared but never changed; the working set file is checked out once.
		int retryCount = 0;

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();

		MCADGeneralPurposeHelper gpHelper = null;
		MCADTempDirectory tempDir = null;
		String machineName = null;

		boolean success = false;

		// Initialize the helper instance

		gpHelper = new MCADGeneralPurposeHelper( sessionData );

		// Read the TempDirectory path
		tempDir = sessionData.getUserWorkingDirectory( );
		// The machine name is passed to readFromFile below for the checked-out file.
		machineName = sessionData.getClientMachineName();
		String tempdirName = tempDir.getName();
		logger.log("TempDirectory Created:"+tempdirName, MCADLogger.DEBUG);

		// Preprocess SharedDrives List
		Vector sharedDrivesList = sessionData.getLocalConfigObject().getSharedDrivesList();
		// Shared drive names are lowercased for Windows clients before MCADSessionData is built,
		// so later path comparisons see one case.
		sharedDrivesList = preProcessSharedDriveEntries( sharedDrivesList, sessionData.getClientOSIsWindows() );

		// Check-out the working set file
		String filename = gpHelper.checkoutWorkingSetFile(sessionData.getContext(), tempdirName );

		MCADSessionData sessionDataObj = null;

		// If the file is not null, read the data from it
		if( filename != null )
		{
			// If check out is successful, initialize SessionData
			logger.log("[IEFBrowserCommandsManager.createAndStoreWorkingSet]" +
					"Working set file checked out. File name is:"+filename, MCADLogger.DEBUG);

			// Initialize the session data instance with the shared drives list and cad types list
			sessionDataObj = new MCADSessionData( sessionData.isSystemCaseSensitive(), sharedDrivesList, sessionData.getCadBusTypesList() );

			// readFromFile gets the directory with a trailing separator, whereas
			// checkoutWorkingSetFile got it without.
			tempdirName = tempdirName + File.separator;

			logger.log("[IEFBrowserCommandsManager.createAndStoreWorkingSet]TempDirectory before session data:"+tempdirName, MCADLogger.DEBUG);

			// A false result leaves the new object unstored, and handleLoginCommand then answers
			// with IEF0012200213.
			success = sessionDataObj.readFromFile( tempdirName, filename, sessionData.getCharset() , machineName);
		}//End of if( filename != null )
		// else, create a new one
		else
		{
			logger.log("[IEFBrowserCommandsManager.createAndStoreWorkingSet] No workingset file. Creating new..."+tempdirName, MCADLogger.DEBUG);

			// Create a new Session Data
			sessionDataObj = gpHelper.getNewSessionData( sessionData.getContext(), sessionData.getClientMachineName(), sharedDrivesList );
			success = true;
			logger.log("[IEFBrowserCommandsManager.createAndStoreWorkingSet] Workingset file created. ", MCADLogger.DEBUG);
		}//End of if( filename != null )

		// Set the session data object into sessionData instance
		if( sessionDataObj != null && success )
		{
			// Stored only when an object exists and reading succeeded; a failed read leaves the
			// session's earlier working set, if any, in place.
			sessionData.setSessionData( sessionDataObj );
			logger.log("[IEFBrowserCommandsManager.createAndStoreWorkingSet]Session data(Working set) set to MCADIntegrationSessionData", MCADLogger.DEBUG);
		}//End of if( sessionDataObj != null && success )

		// in any case, clear the contents of the temp directory
		tempDir.clear();

		// True on the create-new path; on the checked-out path it is whatever readFromFile
		// returned.
		return( success );
	}//End of createAndStoreWorkingSet method.

	/**
	 * If the client OS is Windows, then convert shared drives list to lowercase
	 */
	private Vector preProcessSharedDriveEntries( Vector originalList, boolean clientOSIsWindows )
	{
		Vector returnVector = null;

		// If windows, then convert to lowercase
		if( clientOSIsWindows )
		{
			// Windows clients get a new Vector, e.g. "Z:\Proj" becomes "z:\proj", and the original
			// list is left unchanged; other clients get the same Vector object back.
			Vector copiedList = new Vector( );

			for( int i = 0; i < originalList.size(); i++ )
			{
				String name = (String)originalList.elementAt( i );

				name = name.toLowerCase();

				copiedList.addElement(name);
			}//End of for

			returnVector = copiedList;
		}//End of if( clientOSIsWindows )
		else
		{
			returnVector = originalList;
		}//End of else

		return( returnVector );
	}//End of preProcessSharedDriveEntries method


	/**
	 * Updates the working set to point to the new location.
	 */
	public IEFServerResponse wsmCompleteCopyMove( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		// Updates working-set entries after a client-side copy or move and then saves the working
		// set once for all files.
		IEFServerResponse response = null;
		String errorMessage = null;
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();
		MCADMxUtil util = new MCADMxUtil( sessionData.getContext(), sessionData.getLogger(), sessionData.getResourceBundle(), sessionData.getGlobalCache() );
		try
		{
			logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove] Completing wsm copy/move.", MCADLogger.DEBUG);

			// The input object is a vector
			Vector inputVector = (Vector)inputObj;

			// Layout of the input Vector: [0] "copy" or "move", [1] old directory, [2] new
			// directory, [3] file names, [4] business object ids, with [3] and [4] parallel by
			// index, so the id list must be at least as long as the file list.
			String operation = (String)inputVector.elementAt( 0 );
			String oldDirPath = (String)inputVector.elementAt( 1 );
			String newDirPath = (String)inputVector.elementAt( 2 );
			Vector fileNames = (Vector)inputVector.elementAt( 3 );
			Vector boIds = (Vector)inputVector.elementAt( 4 );

			logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove] Finished reading arguments", MCADLogger.DEBUG);

			for(int i=0;i < fileNames.size();i++)
			{
				
				String fileName = (String)fileNames.elementAt(i);
				String currentBoId = (String) boIds.elementAt(i);
				// Files whose id is null or empty get no working-set update.
				if(currentBoId!=null && !currentBoId.equals(""))
				{
					String integrationName = util.getIntegrationName(context, currentBoId);
					logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove] upating the working set entry for" +
							                "integrationName="+integrationName+" fileName="+fileName+" and boid="+currentBoId,MCADLogger.DEBUG);
					BusinessObject currentBo = new BusinessObject(currentBoId);
					currentBo.open(sessionData.getContext());

					MCADServerGeneralUtil mcadServerGeneralUtil = new MCADServerGeneralUtil(context, sessionData, integrationName);
					//Getting through keys in Hashtable of filesAndProps , as we have only one file to handle, we can asssume
					//that there would be only one key.
					String fName = "";
					// Only the first key from the files table is used; Hashtable key order is
					// unspecified, and an empty table leaves fName as an empty string.
					Hashtable validFilesTable = mcadServerGeneralUtil.getFilesAndFormats(context, currentBo);
					
					Enumeration validFilesTableKeysEnum = validFilesTable.keys();
					if(validFilesTableKeysEnum.hasMoreElements())
					{
						fName = (String)validFilesTableKeysEnum.nextElement() ;
					}
					MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(context, sessionData, integrationName);
					sessionDataManager.updateSessionEntryForRefresh(context, currentBo, newDirPath, fileName, fName);
					
					logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove] Workingset entry is updated" + currentBoId,MCADLogger.DEBUG);
					
					// A move also removes the entry for the old directory; a copy keeps it, so the
					// file is listed in both places.
					if (operation.equals( "move" ))
					{
						sessionDataManager.removeSessionEntry(context, currentBo, oldDirPath, fileName, "");
						logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove] Workingset entry is removed for move operation",MCADLogger.DEBUG);
					}
				}
				
			}
			MCADGeneralPurposeHelper gpHelper = new MCADGeneralPurposeHelper( sessionData );
			// Saved only after every file was processed; an exception on any item skips the save
			// and returns StateFailed.
			gpHelper.saveWorkingSet();
			response = getResponseObject( "true", "StateSuccessful" );
		}
		catch(Throwable e)
		{
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.wsmCompleteCopyMove]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}

		return( response );
	}//End of wsmCompleteCopyMove


	public IEFServerResponse wsmCompleteDelete( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		// Removes working-set entries for deleted files and, for family-like CAD types, the
		// entries named after each instance of the family.
		IEFServerResponse response = null;
		String errorMessage = null;

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		MCADSessionData sessionDataObj = sessionData.getSessionData();
		Context context = sessionData.getContext();

		try
		{
			logger.log("[IEFBrowserCommandsManager.wsmCompleteDelete] Completing wsm delete.", MCADLogger.DEBUG);

			// Layout of the input Vector: [0] operation, [1] file names, [2] business object ids
			// parallel to the file names by index.
			Vector inputVec = (Vector)inputObj;

			// First is operation
			String operation = (String)inputVec.elementAt( 0 );

			Vector fileNames = (Vector)inputVec.elementAt(1);
			Vector boIds = (Vector)inputVec.elementAt(2);
			MCADMxUtil util = new MCADMxUtil( sessionData.getContext(), sessionData.getLogger(), sessionData.getResourceBundle(), sessionData.getGlobalCache() );
			
			for(int i=0;i < fileNames.size();i++)
			{
				
				String fileName = (String)fileNames.elementAt(i);
				String boId = (String) boIds.elementAt(i);
				String integrationName = util.getIntegrationName(context, boId);
				MCADGlobalConfigObject gco = sessionData.getGlobalConfigObject(integrationName, context);
				// The file entry is removed before the CAD type check, so it is removed for every
				// object type.
				sessionDataObj.deleteEntry(fileName, operation, "");
				
				// if boId is Family Like object then the Instance Files need to be deleted from Workingset too
				BusinessObject boObj = new BusinessObject(boId);
 				boObj.open(sessionData.getContext());
 				String CADType = util.getCADTypeForBO(context, boObj);
 				boObj.close(sessionData.getContext());
 				
 				// Family-like is decided by the integration's global config object from the CAD
 				// type read off the object.
 				if(gco.isTypeOfClass(CADType, "TYPE_FAMILY_LIKE"))
 				{
 					// is this FamilyLike object then need to get Instances Object , Instances name and remove this from WorkingSet
 					MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context, sessionData, integrationName);
 					Vector instanceObjects = new Vector();
 					
 					// Instances hang off the major object, so a minor object is swapped for its
 					// major one before the lookup.
 					if(!(util.isMajorObject(context, boObj.getObjectId())))
 						boObj = util.getMajorObject(context, boObj);
 					
 					boObj.open(sessionData.getContext());
 					instanceObjects = serverGeneralUtil.getInstanceListForFamilyObject(context, boObj.getObjectId());
 					boObj.close(sessionData.getContext());
 					
 					if(instanceObjects != null && instanceObjects.size() > 0)
 					{
 						// now get Instance name , and remove this from sessionDataObj
 						for(int index = 0; index < instanceObjects.size(); index++)
 						{
 							BusinessObject instanceBusObj = (BusinessObject) instanceObjects.elementAt(index);
 							instanceBusObj.open(sessionData.getContext());
 							String instanceFileName = instanceBusObj.getName();
 							instanceBusObj.close(sessionData.getContext());
 							
 							// Each instance entry is removed by the instance object's name, with
 							// the same operation as the family file.
 							sessionDataObj.deleteEntry(instanceFileName, operation, "");
 						}
						
 					}
 				}

			}
			MCADGeneralPurposeHelper gpHelper = new MCADGeneralPurposeHelper( sessionData );
			// The working set is saved once after all deletions; any exception before this point
			// skips the save.
			gpHelper.saveWorkingSet();
			response = getResponseObject( "true", "StateSuccessful" );
		}

		catch(Throwable e){
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.wsmCompleteDelete]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}

		return( response );
	}//End of wsmCompleteDelete

	/**
	 * Writes the client's user directory alias map onto the local config object for the
	 * integration and echoes the same map back on success.
	 */
	public IEFServerResponse updateIntegrationUserDirAliasMap( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = null;
		Context context = sessionData.getContext();
		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		try
		{
			String integrationName = getServletParameter(inputParms,"IntegrationName");
			Hashtable userDirAliasMap = (Hashtable)inputObj;
			// A null or non-Hashtable payload fails; a non-Hashtable one throws ClassCastException
			// and the catch reports the attribute update as failed.
			if(userDirAliasMap!=null)
			{
				MCADConfigObjectLoader lCONAccessor = new MCADConfigObjectLoader(sessionData, logger);
				lCONAccessor.updateIntegrationUserDirAliasMapOnLCO(integrationName, userDirAliasMap, context);
				response = getResponseObject( userDirAliasMap, "StateSuccessful" );
			}
			else
			{
				errorMessage = "Failed to read UserDirAliasMap from client";
				response = getResponseObject( errorMessage, "StateFailed" );
			}
		}
		catch (Exception e)
		{
			errorMessage = "Failed to update attribute UserDirAliasMap on Local Config Object.";
			logger.log("[IEFBrowserCommandsManager.updateIntegrationUserDirAliasMap]" +
					"CRITICAL ERROR: " +
					errorMessage + e.getMessage(), MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);
			response = getResponseObject( errorMessage, "StateFailed" );
		}
		return response;
	}


	/**
	 * This is just to check that the web environment is valid for this session.
	 */
	public IEFServerResponse isSessionAlive( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = null;

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFBrowserCommandsManager.isSessionAlive]InputStream received for isSessionAlive ...",MCADLogger.DEBUG);

		try
		{
			// Reaching this point with a usable context is the check itself; the answer is the
			// localized SessionIsAlive text from the iefStringResource bundle in the context's
			// locale.
			errorMessage = EnoviaResourceBundle.getProperty(sessionData.getContext(), "iefStringResource", sessionData.getContext().getLocale(), "mcadIntegration.Server.Message.SessionIsAlive");
			response = getResponseObject( errorMessage, "StateSuccessful" );
		}

		catch(Throwable e ){
			errorMessage = e.getMessage();
			logger.log("[IEFBrowserCommandsManager.isSessionAlive]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);
			response = getResponseObject( errorMessage, "StateFailed" );

			logger.printStackTrace(e);
		}

		return( response );
	}//End of isSessionAlive


	/**
	 * Starts the lock/unlock of the objects in the input node as a separate operation thread,
	 * registered under the transaction id of the request.
	 */
	public IEFServerResponse handleLockUnLockFromBrowser( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData )
	{
		IEFServerResponse response = null;
		String errorMessage = null;

		// Gets the logger instance from the session data
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFBrowserCommandsManager.handleLockUnLockFromBrowser]InputStream received for handleLockUnLockFromBrowser ...",MCADLogger.DEBUG);

		try
		{
			Context context = sessionData.getContext();
			String strIntegrationName = getServletParameter(inputParms, "IntegrationName");
			IEFXmlNode inputNode = (IEFXmlNode)inputObj;
	
			String transactionID = getServletParameter( inputParms, "TransactionUID" );
	
			// The handler gets the parsed input node and integration name; start() runs before
			// registration under the transaction id, as in executeBrowserCommand.
			IEFLockUnlockExHandler lockUnlockHandler = new IEFLockUnlockExHandler( context, sessionData, inputNode, strIntegrationName, true );
			lockUnlockHandler.start();
	
			sessionData.setOperationThread( transactionID, lockUnlockHandler );
	
			response = getResponseObject( "Lock/Unlock being performed", "StateNotCompleted" );
		}
		catch(Throwable e ){
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.handleLockUnLockFromBrowser]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			// Unlike most commands, this failure path logs no stack trace.
			response = getResponseObject( errorMessage, "StateFailed" );
		}

		return( response );
	}//End of handleLockUnLockFromBrowser method
	
	
	/**
	 * This method is used to reload local configuration object and get the information from server 
	 * here and return back the response to client.
	 */
	public IEFServerResponse reloadLocalConfigObject( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData ) throws MCADException{
		
		IEFServerResponse response = null;
		String errorMessage = null;

		// Gets the logger instance from the session data
		
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFBrowserCommandsManager.reloadLocalConfigObject]Entered "+
				"reloadLocalConfigObject",MCADLogger.DEBUG);
		
		try {
			
			MCADLocalConfigObject lco = null;
			MCADConfigObjectLoader lcoLoader = null;
			String integrationName = null;
			
			Context context = sessionData.getContext();
			
			integrationName = getServletParameter(inputParms,"IntegrationName");
			
			//get current LCO from session data
			lcoLoader = sessionData.getConfigObjectLoader();
			// Takes the local config object held by the session's loader and refreshes it in place
			// from the server rather than creating a new one.
			lco = lcoLoader.getLocalConfigObject();
			
			if(lco != null){
				//get latest LCO information from server
				lcoLoader.loadLocalConfigObject(context, lco);
				
				//set back latest LCO in session data
				sessionData.setLocalConfigObject(lco);
				
				//Clear GCO cache stored in session data
				sessionData.clearGCOCache();
				
				logger.log("[IEFBrowserCommandsManager.reloadLocalConfigObject]Got local config object",MCADLogger.DEBUG);
				logger.log("[IEFBrowserCommandsManager.reloadLocalConfigObject]Got local config object latest value check $$$ Ping Interval = "+lco.getPingInterval(),MCADLogger.DEBUG);
				
				//for reloading the symbolic names cache once LCO updated with latest changes
				PropertyUtil.loadSymbolicNamesCache(context,true);
				response = getResponseObject( lco, "StateSuccessful" );
			}
			else{
				Hashtable parms = new Hashtable(1);
				parms.put("INTEGRATION",integrationName);
				
				errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetLocalConfigObject",parms);
				
				logger.log("[IEFBrowserCommandsManager.getGlobalConfigObject]" +
						"CRITICAL ERROR: Failed to get Global config. Object", MCADLogger.CRITICAL_ERROR);
				
				response = getResponseObject( errorMessage, "StateFailed" );
			}
		}
		catch(Exception e){
			errorMessage = e.getMessage();

			logger.log("[IEFBrowserCommandsManager.reloadLocalConfigObject]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = getResponseObject( errorMessage, "StateFailed" );
		}
		
		return( response );
	}//End of reloadLocalConfigObject	
	
	/**
	 * Returns "folderPath|objectId|physicalId|logicalId" for the IEF-DefaultFolder preference, or
	 * an empty string when no folder is set or any step fails, since the catch swallows every
	 * exception.
	 */
	private String getDefaultFolderData ( Context context,  MCADIntegrationSessionData sessionData, MCADLocalConfigObject localConfigObject,String integrationName){
		
		String defaultFolderPath = "";
		String attrName = "IEF-DefaultFolder";
		String attrActualName = "";
		String preferenceType = "";
		String preferenceValue = "";
		
		attrActualName = localConfigObject.getAttrActualName("attribute_" + attrName);
		MCADGlobalConfigObject gco = null;
		
		try{
			gco = sessionData.getGlobalConfigObject( integrationName, context);				
			if (gco != null){
				// With no global config object the preference type stays empty, so the local
				// config value is used.
				preferenceType = gco.getPreferenceType(attrActualName);
			}
			// ENFORCED or HIDDEN preferences are taken from the global config object; any other
			// type reads the per-integration value on the local config object.
			if (preferenceType.equals("ENFORCED") || preferenceType.equals("HIDDEN")){
				preferenceValue = gco.getPreferenceValue(attrActualName);
			}else{
				preferenceValue = localConfigObject.getPreferenceValueForIntegration(integrationName, attrActualName);
			}
	
			if (!preferenceValue.equals("")){
				StringBuffer buildVersionString = new StringBuffer();
				StringTokenizer stToken = new StringTokenizer(preferenceValue, ",");
				// The preference value is "type,name,revision" of the folder object; fewer than
				// three tokens throws and yields the empty result.
				String type = (String)stToken.nextElement();
				String name = (String)stToken.nextElement();
				String revision = (String)stToken.nextElement();
					
				String objID = new BusinessObject(type, name, revision, "").getObjectId(context);
				// The folder is returned as "folderFullPath|folderObjId|folderPhysicalId|folderLogicalId".
				MCADFolderUtil folderUtil = new MCADFolderUtil( context, sessionData.getResourceBundle(), sessionData.getGlobalCache() );

				String defaultLocationPath = folderUtil.getWorkspaceFolderPath(context, objID);
				buildVersionString.append(defaultLocationPath);
					
				// Now get the object id, physical id and logical id for the folder as well
				StringList slBusSelect = new StringList(1);
				slBusSelect.add("logicalid");
				slBusSelect.add("physicalid");
				slBusSelect.add("id");
				// A single-object select with id, physicalid and logicalid; element 0 is that
				// object.
				BusinessObjectWithSelect busObjWS = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, new String[]{objID}, slBusSelect).getElement(0);
				String returnObjID = (String)busObjWS.getSelectData("id");
				String folderPhysicalID = (String)busObjWS.getSelectData("physicalid");
				String folderLogicalID = (String)busObjWS.getSelectData("logicalid");
				
				buildVersionString.append("|").append(returnObjID).append("|").append(folderPhysicalID).append("|").append(folderLogicalID);
				defaultFolderPath = buildVersionString.toString();
			}
		}catch (Exception e){
		}


		return defaultFolderPath;
	}
	
		
	/**
	 * Always returns StateSuccessful, with an empty string when no default folder applies;
	 * exceptions from the lookup are absorbed inside getDefaultFolderData.
	 */
	public IEFServerResponse getDefaultFolderPath( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData ) throws MCADException{
		IEFServerResponse response = null;
		String defaultFolderPath = "";
		
		Context context = sessionData.getSecContext();
		
		MCADLocalConfigObject localConfigObject = sessionData.getLocalConfigObject();
		String integrationName = getServletParameter(inputParms,"IntegrationName");
		
		defaultFolderPath = getDefaultFolderData (context, sessionData,localConfigObject,integrationName);
		
		response = getResponseObject( defaultFolderPath, "StateSuccessful" );
		
		return( response );
		
	}
	
	/**
	 * Two passes over the "userdetail" children: the first maps each name attribute to a select
	 * expression, the second fills each node from one select on the person object. Any exception
	 * leaves the nodes added so far and returns them.
	 */
	private IEFXmlNode getUserDetails(Context context, String userID, IEFXmlNode checkboxListNode)
	{
		
		IEFXmlNode userDetailListNodeFromUI = new IEFXmlNodeImpl(8);
		userDetailListNodeFromUI.setName("userdetaillist");
		try
		{
			if (checkboxListNode != null)
			{
				HashMap userDetMap = new HashMap();
				
				Enumeration userDetE = checkboxListNode.getChildrenByName("userdetail"); 
				while (userDetE.hasMoreElements())
				{
					IEFXmlNode node = (IEFXmlNode)userDetE.nextElement();
					
					String key = node.getAttribute("name");
					String selectCmdString = "";
					
					// Company, business unit and location are read through relationship
					// traversals; every other key is read as an attribute whose actual name comes
					// from getActualNameForAEFData.
					if("type_Company".equals(key))
					{
						selectCmdString = "to["+MCADMxUtil.getActualNameForAEFData( context, "relationship_Employee")+"].from.name";
					}
					else if("type_BusinessUnit".equals(key))
					{
						selectCmdString = "to["+MCADMxUtil.getActualNameForAEFData( context, "relationship_BusinessUnitEmployee")+"].from.name";
					}
					else if("type_Location".equals(key))
					{
						selectCmdString = "from["+MCADMxUtil.getActualNameForAEFData( context, "relationship_WorkPlace")+"].to.name";
					}
					else
					{
						selectCmdString = "attribute["+MCADMxUtil.getActualNameForAEFData( context, key)+"]";
					}
					
					userDetMap.put(key, selectCmdString);
				}
			
				StringList slSelect = new StringList();
				// Duplicate detail names share one map key, so each select expression is requested
				// once.
				slSelect.addAll(userDetMap.values());
				
		        // One database call for all requested details of the person object; an empty user
		        // id makes it throw and the result stays empty.
		        BusinessObjectWithSelect busObjWS = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, new String[]{userID}, slSelect).getElement(0);
				
				 //Creating the xml nodes for xml
				Enumeration nodeEnum = checkboxListNode.getChildrenByName("userdetail");
			    
				while(nodeEnum.hasMoreElements())
				{ 
		               IEFXmlNode node = (IEFXmlNode)nodeEnum.nextElement();
		               
		               String nodeName = node.getAttribute("name");
		               
		               // "accessdetails" gets business-admin and system-admin flags of the current
		               // user as attribute child nodes instead of a value node.
		               if("accessdetails".equals(nodeName))
		               {
		            	    Person user = new Person(context.getUser());
		                	user.open(context);
		                	
		                	boolean isBusAdmin = user.isBusinessAdmin();		            	    
		            	    boolean isSysAdmin = user.isSystemAdmin();
		            	    
		            	    user.close(context);
		         
		            	    //Displaying additional user access information
		            	    node.addNode(createAttributeNode("isbusinessadmin", String.valueOf(isBusAdmin)));
		            	    node.addNode(createAttributeNode("issystemadmin", String.valueOf(isSysAdmin)));
		            	    userDetailListNodeFromUI.addNode(node);
		            	    
		               }
		               else
		               {
		            	   IEFXmlNodeImpl innerNode = new IEFXmlNodeImpl(8);
		            	   innerNode.setName("value");
		            	   String key = (String)userDetMap.get(nodeName);
		            	   
		            	   // A detail with no select result gets an empty value node, so each
		            	   // requested detail still appears in the reply.
		            	   if(busObjWS.getSelectData(key)!=null)
		            		   innerNode.setContent(busObjWS.getSelectData(key));
		            	   else
		            		   innerNode.setContent("");
		            	   
		            	   //Adding the xml nodes for response
		            	   node.addNode(innerNode);
		            	   userDetailListNodeFromUI.addNode(node);
		               }
				}//End of while
			}
		}
		catch ( Exception e )
		{ 
			
		}
		
		return userDetailListNodeFromUI;
	}
	/**
	 * Returns the content of the page admin object named like the integration, or an empty string
	 * when the name is empty, no such page exists or the MQL call fails.
	 */
	private String getPageObjectData(Context context , String strIntegrationName )
	{
		String integNamepageObjectDetails = "";
		String strX[] = {strIntegrationName};
		try
		{
			if(null !=strIntegrationName && !"".equals(strIntegrationName) && MCADServerGeneralUtil.doesAdminObjectExist(context, "page", strIntegrationName).equalsIgnoreCase("true"))
			{	
				integNamepageObjectDetails = MqlUtil.mqlCommand( context, "print page $1 select content dump",strX);
				if(integNamepageObjectDetails==null || integNamepageObjectDetails.length()==0)
					integNamepageObjectDetails="";
			}
		}catch(Exception ex)
		{
			ex.printStackTrace(System.out);
		}
		return integNamepageObjectDetails;
	}
	/**
	 * Builds an "attribute" node with a "name" child holding the name content and a "value" child
	 * holding the value content, the shape used for the admin flags in getUserDetails.
	 */
	private IEFXmlNodeImpl createAttributeNode(String name, String value)
	{
		IEFXmlNodeImpl node = new IEFXmlNodeImpl(1); 
		node.setName("attribute");
		
		IEFXmlNodeImpl childNode = new IEFXmlNodeImpl(1); 
		childNode.setName("name");
		
		IEFXmlNodeImpl innerChildNameNode = new IEFXmlNodeImpl(4); 
		innerChildNameNode.setContent(name);
		childNode.addNode(innerChildNameNode);
		
		node.addNode(childNode);
		
		IEFXmlNodeImpl childNode2 = new IEFXmlNodeImpl(1); 
		childNode2.setName("value");
		
		IEFXmlNodeImpl innerChildNode2 = new IEFXmlNodeImpl(8); 
		innerChildNode2.setContent(value);
		childNode2.addNode(innerChildNode2);
		
		node.addNode(childNode2);
		
		return node;
	}
	
	/**
	 * Returns user details for the "userdetaillist" node in the request; when that node is missing
	 * or any exception occurs, the result is null rather than a failed response.
	 */
	public IEFServerResponse getUserDetail(Hashtable inputParms, Object inputObj, MCADIntegrationSessionData sessionData) throws Exception
	{
		IEFServerResponse serverResponse = null;
		MCADLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();
		try
		{
			String userID = com.calnera.apps.domain.util.PersonUtil.getPersonObjectID(context, sessionData.getContext().getUser());
			
			IEFXmlNode userDetailListNodeFromRequest = (IEFXmlNode)inputParms.get("userdetaillist");
			
			
			if(userDetailListNodeFromRequest != null)
			{
				// The full request node is logged only when debug is on in the local config
				// object.
				if(sessionData.getLocalConfigObject().isTurnDebugOn())
				{
					logger.log("[IEFBrowserCommandsManager.getUserDetail] userDetailListNodeFromRequest : " + userDetailListNodeFromRequest.getXmlString(), MCADLogger.DEBUG);
				}
				
				//Method to get and set user detail information. 
				IEFXmlNode getUserDetailsResponse = getUserDetails(context, userID, userDetailListNodeFromRequest);
				serverResponse = getResponseObject( getUserDetailsResponse, "StateSuccessful" );
			}
		}
		catch (Exception e)
		{
		}
		return serverResponse;
	}
	
	/**
	 * Collects three framework date format properties keyed by their property names. Exceptions
	 * are swallowed, so a null value stops the filling midway: if the second property is missing,
	 * the map holds only the display format.
	 */
	private Hashtable getDateSettingsMap(Context context) 
	{
		Hashtable returnMap = new Hashtable();
		
		try
		{
			String dtStr = FrameworkProperties.getProperty(context, "emxFramework.DateTime.DisplayFormat");
			String fwkDateFormat = FrameworkProperties.getProperty(context, "eServiceSuites.eMatrixDateFormat");
			String fwkInputDateFormat = FrameworkProperties.getProperty(context, "eServiceSuites.eMatrixInputDateFormat");
			returnMap.put("emxFramework.DateTime.DisplayFormat", dtStr);
			returnMap.put("eServiceSuites.eMatrixDateFormat", fwkDateFormat);
			returnMap.put("eServiceSuites.eMatrixInputDateFormat", fwkInputDateFormat);

		}
		catch (Exception e) 
		{
			
		}
		return returnMap;
		
	}
	
	/**
	 * Mirrors the parameters a client sends for updateAssignments, with the current user as
	 * selectedUser and an empty assigned list; Hashtable needs a non-null language and user name
	 * here.
	 */
	private Hashtable getParameterTable(String lang, String integrationName, String username)
	{
		Hashtable params = new Hashtable();
		params.put("IntegrationName", integrationName);
		params.put("Accept-Language",lang);
		params.put("assignedIntegrationsGCONames","");
		params.put("Command", "updateAssignments");
		params.put("selectedUser", username);
		return params;
	}
	
	/**
	 * Returns "securitycontextlist" and "defaultsecuritycontext" only when the user has at least
	 * one assignment; otherwise, or on any exception, an empty table.
	 */
	private Hashtable getSecurityContextData(Context context)
	{
		Hashtable scHash = new Hashtable();
		try {
			
			Vector allSecurityContexts = PersonUtil.getSecurityContextAssignments (context);
			Vector scDetails = null;
			scDetails = allSecurityContexts;
			if(scDetails != null && !scDetails.isEmpty())
			{
				
				String defaultSC = PersonUtil.getDefaultSecurityContext (context);
				scHash.put("securitycontextlist", scDetails);
				scHash.put("defaultsecuritycontext", defaultSC);
			}		
		}
		catch (Exception e) 
		{
			
		}
		
		return scHash;
	}	
	
	/**
	 * Maps each security context's role part to its display name from emxFrameworkStringResource.
	 * The role is the text before the first ".", e.g. "Designer.Org.Proj" gives "Designer"; a
	 * context without a dot is used whole, and repeated roles keep one entry.
	 */
	private Hashtable getRoleNameDisplayName(Context context, Hashtable scData)
	{
		Hashtable roleNames = null;
		Hashtable filteredRoleNames = new Hashtable();
		String  filteredName = "";
		Vector keys = null;
		Locale iLocale = context.getLocale();
		Vector scArr = (Vector) scData.get("securitycontextlist");
		if (scArr == null)
			return filteredRoleNames;
		for(int i=0;i<scArr.size();i++)
		{
			String scName = (String)scArr.get(i);
			int firstPeriodLocation = scName.indexOf(".");
			if (firstPeriodLocation != -1)
			{
				filteredName = scName.substring(0, firstPeriodLocation);
			}
			else
			{
				filteredName = scName;
			}
			// A one-entry table per context; the loop over its keys always finds that entry, so
			// each pass adds filteredName with its display name.
			roleNames = new Hashtable();
			roleNames.put(filteredName, EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", iLocale, "emxFramework.Role."+filteredName));
			keys = new Vector(roleNames.keySet());
			for(Object roleKey : keys)
			{
				if(((String) roleKey).equals(filteredName))
				{
					filteredRoleNames.put(filteredName, (String)roleNames.get(roleKey));
				}
			}
		}
		
		return filteredRoleNames;
	}
	
	/**
	 * Returns the local config object already in the session without reloading it, unlike
	 * reloadLocalConfigObject; a missing one is a StateFailed reply naming the user.
	 */
	public IEFServerResponse getLocalConfigObject( Hashtable inputParms, Object inputObj,
			MCADIntegrationSessionData sessionData ) throws MCADException{
		IEFServerResponse response = null;
		String errorMessage = null;

		// Gets the logger instance from the session data		
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFBrowserCommandsManager.getLocalConfigObject]Entered "+
				"getLocalConfigObject for MCADSession>>"+sessionData,MCADLogger.DEBUG);
		
		try {
			
			MCADLocalConfigObject lco = null;
				
			String userName = sessionData.getSecContext().getUser();
			
			String responseCode="StateFailed";
			
			//get current LCO from session data
			lco = sessionData.getLocalConfigObject();
			
			if (lco != null){				
				logger.log("[IEFBrowserCommandsManager.getLocalConfigObject]...Got Local config object>>"+lco,MCADLogger.DEBUG);
				response = getResponseObject( lco, "StateSuccessful" );
			}
			else{				
				Hashtable parms = new Hashtable(1);
				parms.put("USERNAME",userName);
				
				errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetLocalConfigObject",parms);
				
				logger.log("[IEFBrowserCommandsManager.getLocalConfigObject]" +
						"CRITICAL ERROR: Failed to get Local Config Object", MCADLogger.CRITICAL_ERROR);
				
				response = getResponseObject( errorMessage, responseCode );
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = e.getMessage();
			logger.log("[IEFBrowserCommandsManager.getLocalConfigObject]" +
					"CRITICAL ERROR: Failed while executing the command. Error :" +
					errorMessage, MCADLogger.CRITICAL_ERROR);

			logger.printStackTrace(e);

			response = getResponseObject( errorMessage, "StateFailed" );
		}

		return( response );
	}//End of getLocalConfigObject

	/**
	 * Null in this class, so handleLoginCommand attaches no additional-info node unless a subclass
	 * returns a non-empty one.
	 */
	public IEFXmlNode getAdditionalInfoContent() {
		return null;
	}
	
	/**
	 * Resolves the service URL for the given key and tenant through the registry client at
	 * registryURL. The registry client comes from getInstance and has its URL set on every call.
	 */
	private String getTenantSpecificURL (String registryURL,String tenant ,String key, MCADIntegrationSessionData sessionData)throws Exception
	{
		MCADServerLogger logger = sessionData.getLogger();
		logger.log("[IEFBrowserCommandsManager.getTenantSpecificURL]START getTenantSpecificURL",MCADLogger.DEBUG);
		String tenantSpecificUrl = "";
		
		RegistryClient registry =  RegistryClient.getInstance();
		registry.setUrl(registryURL);
		
		logger.log(">>>>>>> tenant=>"+ tenant,MCADLogger.DEBUG);
		logger.log(">>>>>>> key=>"+ key,MCADLogger.DEBUG);
		
		String odtMode = java.lang.System.getenv("ODT_MODE");
		// With ODT_MODE set to "true" lookup errors are logged and an empty URL is returned;
		// otherwise they propagate and fail the login.
		if (odtMode!=null && odtMode.equalsIgnoreCase("true"))
		{
			try
			{
				logger.log(">>>>>>> odt_mode=>"+ odtMode,MCADLogger.DEBUG);
				tenantSpecificUrl  = registry.getServicesByPlatformNoAuth(tenant, key).getServiceUrl(tenant, key);
			}
			catch(Exception ex)
			{
				logger.log("[IEFBrowserCommandsManager.getTenantSpecificURL] Error while reading myAppsURL",MCADLogger.DEBUG);
				ex.printStackTrace();
			}
			
		}
		else
		{
			tenantSpecificUrl  = registry.getServicesByPlatformNoAuth(tenant, key).getServiceUrl(tenant, key); 
		}		
		
		logger.log("[IEFBrowserCommandsManager.getTenantSpecificURL]...tenantSpecificUrl>>"+tenantSpecificUrl,MCADLogger.DEBUG);
		
		logger.log("[IEFBrowserCommandsManager.getTenantSpecificURL]END getTenantSpecificURL",MCADLogger.DEBUG);
		return tenantSpecificUrl;
	}//end of getTenantSpecificURL
	
}//End of IEFBrowserCommandsManager class
