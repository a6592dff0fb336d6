/*
 * Holds per-session integration state on top of the inherited session data, adding a configurator,
 * a client/server compatibility checker and an unassigned-integration registry. The constructors
 * store the context and configurator. init then resets the inherited collections, runs the
 * compatibility check, builds the registry reader and config object loader, and finally loads the
 * unassigned-integration registry from a database business object. The checker kept by the
 * compatibility check is reused later by computeProtocolCompatibilityInfo, which reruns the check
 * with the context saved at construction. isSameGCO reads integration and GCO data from the
 * configurator.
 */
package com.calnera.MCADIntegration.server.ups;

import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFSessionCache;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.DSCCustomRegistryReader;
import com.calnera.MCADIntegration.utils.IEFUnassignedIntegRegistry;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.apps.domain.util.PersonUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessTypeList;
import matrix.db.Context;

public class ENOIEFIntegrationSessionData extends MCADIntegrationSessionData implements HttpSessionBindingListener
{
	
	/**
	 * Set only by the full constructor; the shorter constructor leaves it empty.
	 */
	String sIntegrationName = "";
	
	IENOXConfigurator configurator = null;
	
	private Hashtable<String, String> htMxToCADAttrToDBAttrType = new Hashtable<String, String>();

	/**
	 * Set by checkForClientServerMismatch only when a parameter table is given; it stays null
	 * until then and is read by computeProtocolCompatibilityInfo and the getter.
	 */
	private ENOIEFUPSCommonCompatibilityChecker _objENOIEFUPSCompatChecker = null;

	/**
	 * Kept from construction because computeProtocolCompatibilityInfo takes no context parameter
	 * and reruns the check with this one.
	 */
	private Context context = null;
	
	/**
	 * Full form used with a servlet context; the superclass also receives the session name and the
	 * stateless-client flag.
	 */
	public ENOIEFIntegrationSessionData(Context context, MCADServerResourceBundle serverResourceBundle,ServletContext servletContext,
			String sessionName, boolean statelessClient, String integrationName, IENOXConfigurator configurator)
	{
		super(context,serverResourceBundle,servletContext,sessionName,statelessClient);
		this.context = context;
		this.sIntegrationName = integrationName;
		this.configurator = configurator;
	}
	
	/**
	 * Shorter form without a servlet context or integration name, so sIntegrationName stays empty.
	 */
	public ENOIEFIntegrationSessionData(Context context,
			MCADServerResourceBundle serverResourceBundle,
			String sessionName, IENOXConfigurator configurator)
	{
		super(context,serverResourceBundle,sessionName);
		this.context = context;
		this.configurator = configurator;
	}
	
	public IENOXConfigurator getConfigurator()
	{
		return configurator;
	}

	
	/**
	 * Each call replaces the logger, maps, server registry, loader and cache with new instances,
	 * so earlier state is discarded. The compatibility check runs first, so an MCADException from
	 * it leaves init before the registry reader and loader are created.
	 */
	public void init(Context context, InputStream isRegFile, InputStream cads, Hashtable pTbl) 
	throws MCADException {  
		
		logger = new MCADServerLogger("MCADIntegrationSessionData");
		integrationNameGCOMapping = new HashMap();
		familyTypeInstanceAttributesTable = new HashMap();
		integrationNameOperationThreadMap = new HashMap();
		sessionObjectsTables = new Hashtable();
		// The new registry adds the extra login and asynchronous-response command mappings on top
		// of the base registry tables.
		serverRegistry = new ENOIEFServerRegistry(new Hashtable(), new Hashtable());

		try
		{		  
			checkForClientServerMismatch(context, pTbl);
		}
		catch(Exception e)
		{		 
		   throw e;
		}
		try
		{	
			// If any of these lookups throws, the rest of this block is skipped and only the
			// fallback loader in the catch is created.
			registryReader = new DSCCustomRegistryReader(isRegFile, cads);
			userDefaultSecCtxt = PersonUtil.getDefaultSecurityContext(context);
			isSolutionbasedEnvt = MCADMxUtil.isSolutionBasedEnvironmentInit(context);
			userDefaultSecCtxtProj = PersonUtil.getDefaultProject(context, loginUserName);
			
			// The two arrays are paired by position: each type name describes the constructor
			// parameter for the object at the same index, so the loader is built with (this,
			// logger, configurator).
			String str[] = {
					"com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
					"com.calnera.MCADIntegration.server.MCADServerLogger",
					"com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator"};
			Object obj[] = {
					this,
					logger,
					configurator};
			// Any exception here falls through to the catch, which builds ENOIEFConfigObjectLoader
			// directly with the same three arguments.
			configObjectLoader = (MCADConfigObjectLoader) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.ups.ENOIEFConfigObjectLoader", str, obj, getServerRegistry());
		}
		catch (Exception exception)
		{
			// Fall back to the default loader when the custom one cannot be created
			configObjectLoader = new ENOIEFConfigObjectLoader(this, logger, configurator);
		}

		// Local config is read only when the inherited hasIntegrationAssigned flag is set;
		// otherwise localConfig keeps its existing value.
		if (hasIntegrationAssigned)
		{
			localConfig = configObjectLoader.getLocalConfigObject();
			// When the local config asks for debug, both logger levels are set to 1.
			if (localConfig != null && localConfig.isTurnDebugOn())
			{
				logger.setMessageLevel(1);
				logger.setPrintMessageLevel(1);
			}
		}

		setCaseSensitiveFlag(context);
		
		sessionCache = new IEFSessionCache();
		   // The result can be null, because loadUnassignedIntegRegistry swallows any failure
		   // while reading the registry object.
		   iefUnassignedIntegRegistry = loadUnassignedIntegRegistry(context);
		   unassignedIntegrations = new Vector();
		   cadBusTypesList = new BusinessTypeList();
		   setLrdDisabledForInteg();

	}
	
	/**
	 * Builds a checker through the versioning factory, which picks the common or connector checker
	 * from the client version in the table, and runs its login check; the checker is stored only
	 * after that check returns.
	 */
	private void checkForClientServerMismatch( Context objContext, Hashtable parametersTable) throws MCADException {
		
		System.out.println("---"+ "[ENOIEFIntegrationSessionData:checkForClientServerMismatch]" + "----Client-server mismatch check in UPS--STARTS--"+"parametersTable->" + parametersTable); 
		
		// With a null table nothing is checked and the stored checker keeps its previous value.
		if (parametersTable != null)
		{
			ENOIEFUPSCommonCompatibilityChecker _objENOIEFUPSCommonCompatibilityChecker = ENOIEFProtocolVersioningFactory.getCompatibilityChecker(objContext, _servletContext, serverResourceBundle, parametersTable);
			_objENOIEFUPSCommonCompatibilityChecker.compatibilityCheckAtLogin();
			_objENOIEFUPSCompatChecker = _objENOIEFUPSCommonCompatibilityChecker;
		} 
		
		System.out.println("---"+ "[ENOIEFIntegrationSessionData:checkForClientServerMismatch]" + "----Client-server mismatch check---ENDS"); 
	}
	
	/**
	 * Reruns the login check with the saved context, then asks the checker for its supported
	 * protocol versions; with a null table no new checker is built, so the call goes to whatever
	 * checker is already stored.
	 */
	public void computeProtocolCompatibilityInfo(Hashtable parametersTable) throws MCADException {
		
		System.out.println("IEF UPS..timeout detected..To recompute!!..");
		checkForClientServerMismatch(context, parametersTable);
		_objENOIEFUPSCompatChecker.identifySupportedProtocolVersionList();
	}
	
	private void setLrdDisabledForInteg(){
		try {
			// On failure the error is logged and lrdDisabledForIntegs keeps whatever value it
			// held.
			lrdDisabledForIntegs = configurator.getLRDDisableIntegrationsList();   
		}
		catch(Exception ee)
		{
			logger.logError("[MCADIntegrationSessionData.getLrdDisabledForInteg] Error while getting LRDDisabledForIntegrations from ief.properties. Error :"+ee.getMessage());
			logger.printStackTrace(ee);
		}
	}
	
	/**
	 * Each of the three rapid file access lookups returns an empty string for any path.
	 */
	public String getRapidFileAccessServletURL(String vcdatapath) throws MCADServerException {

			return "";
	    }
		
		public String getRapidFileAccessServerMappedDrive(String vcdatapath) throws MCADServerException {

			return "";
		}

		public String getRapidFileAccessStorePath(String vcdatapath) throws MCADServerException {

			return "";
		}
		
		/**
		 * Returns the live table rather than a copy; the setter below replaces the reference
		 * outright.
		 */
		public Hashtable<String, String> gethtMxToCADAttrToDBAttrType() {
			return this.htMxToCADAttrToDBAttrType;
		}
		
		public void setHTMxToCADAttrToDBAttrType( Hashtable<String, String> htMxToCADAttrToDBAttrType ){
			this.htMxToCADAttrToDBAttrType = htMxToCADAttrToDBAttrType;
		}
		
		public ENOIEFUPSCommonCompatibilityChecker getIEFUPSCommonCompatibilityChecker(){
			return _objENOIEFUPSCompatChecker;
		}
		
		/**
		 * Returns true if both CAD origins belong to integrations whose GCO type, name
		 * and revision are equal (ignoring case).
		 */
		public boolean isSameGCO(String containerCADOrigin, String objectCADOrigin)
		{
			// Each CAD origin is mapped to its integration name, then to a map holding that
			// integration's GCO type, name and revision.
			String containerIntegName = configurator.getIntegrationNameFromCadOrigin(containerCADOrigin);
			String objectIntegName = configurator.getIntegrationNameFromCadOrigin(objectCADOrigin);
			Map containerGCOTNR = configurator.getGCOTNRForIntegration(containerIntegName);
			Map objectGCOTNR = configurator.getGCOTNRForIntegration(objectIntegName);
			String containerType = (String) containerGCOTNR.get("gcotype");
			String containerName = (String) containerGCOTNR.get("gconame");
			String containerRev = (String) containerGCOTNR.get("gcorevision");
			String objectType = (String) objectGCOTNR.get("gcotype");
			String objectName = (String) objectGCOTNR.get("gconame");
			String objectRev = (String) objectGCOTNR.get("gcorevision");
			boolean isSame = false;
			// Returns false if any of the six values is missing. Example: container gives type
			// "A", name "b", revision "1" and object gives "a", "B", "1"; all three pairs match
			// ignoring case, so the result is true.
			if(null != containerType && null != objectType && null != containerName && null != objectName && null != containerRev && null != objectRev && 
			   containerType.equalsIgnoreCase(objectType) && containerName.equalsIgnoreCase(objectName) && containerRev.equalsIgnoreCase(objectRev))
			{
				isSame = true;
		    }
			return isSame;
		}
		
		//For IEFUnassignedIntegRegistry 
		
		private IEFUnassignedIntegRegistry loadUnassignedIntegRegistry(Context context)
		{
			 IEFUnassignedIntegRegistry iefUnassignedIntegRegistry = null;
			 String type="IEF-UnassignedIntegRegistry"; 
			 String name="IEF-UnassignedIntegRegistry";
			 String revision = "-";
			 
			 // Reads the object whose type and name are both IEF-UnassignedIntegRegistry with
			 // revision "-"; any exception is swallowed and null is returned.
			 try{
				iefUnassignedIntegRegistry = createIEFUnassignedIntegRegistryObject(type, name, revision, context);
			 }catch(Exception m){
				 
			 }
			 return iefUnassignedIntegRegistry;
		}
		/**
		 * Filled by createIEFUnassignedIntegRegistryObject; setUnassignedIntegRegAttribute
		 * compares each database attribute name against these two.
		 */
		private  String sIEFIntegrationGCOMapping ="";
		private  String sDSCAllowedFeatures="";
		public IEFUnassignedIntegRegistry createIEFUnassignedIntegRegistryObject(String typeName, String objectName, String revision,
	    Context context) throws Exception
	    {
	        IEFUnassignedIntegRegistry iefUnassignedIntegRegistry = new IEFUnassignedIntegRegistry();
	      //setting values for Display names of attributes...
	        
	        
	     	try
	    	{
				
				// Resolved before the attribute loop below, because setUnassignedIntegRegAttribute
				// matches against these fields.
				sIEFIntegrationGCOMapping= getActualNameForAttribute(context,"IEF-IntegrationToGCOMapping").trim();

				sDSCAllowedFeatures=getActualNameForAttribute(context,"DSCAllowedFeatures").trim();

	    	}
			catch(MCADException e) 
	    	{
				if(logger!=null){
					logger.logError(e.getMessage());
					logger.printStackTrace(e);
				}
			}
	        
	        // Opened with an empty vault; the object's attributes are read, the recognised ones
	        // are copied into the registry, and the object is closed. An exception from open or
	        // reading propagates to the caller.
	        BusinessObject businessObject = new BusinessObject(typeName, objectName, revision, "");
	        businessObject.open(context);
	        AttributeList attributeValueList = businessObject.getAttributeValues(context, true);
	        AttributeItr attributeItr = new AttributeItr(attributeValueList);
	        
	        while (attributeItr.next())
	        {
	            Attribute attribute = attributeItr.obj();
	            // Attributes whose names match neither resolved name are ignored.
	            setUnassignedIntegRegAttribute(iefUnassignedIntegRegistry,attribute.getName(), attribute.getValue());               
	        }
	        
	        businessObject.close(context);

	        return iefUnassignedIntegRegistry;
	    }
	 	
	  protected Hashtable gcoAttrSymbolicNameActualNameTable = new Hashtable(); 
		
	/**
	 * Maps a symbolic attribute name to its actual name in two lookups. Any exception is
	 * swallowed, and when either step fails or yields nothing the result is an empty string,
	 * logged at debug level.
	 */
	protected String getActualNameForAttribute(Context context, String smbname) throws MCADException{
         String attributeName = "";
   			String strName = "";
   			try{
   			   attributeName = MCADMxUtil.getSymbolicName(context,"attribute",smbname);
                if ( attributeName !=null)
                   strName = MCADMxUtil.getActualNameForAEFData(context, attributeName).trim();
            
		    } catch(Exception e){}
	    
   		if(strName.length() < 1 && logger!=null){
   			
   			logger.logDebug("[MCADConfigObjectLoader.getActualNameForAttribute] getActualNameForAEFData for attribute " + smbname);
   		}
        
	    return strName;
   	}
      
   	/**
   	 * Returns true in every case, whether or not the name matched.
   	 */
   	private boolean setUnassignedIntegRegAttribute( IEFUnassignedIntegRegistry iefUnassignedIntegrationRegistry, String attributeName, String value){
    	boolean found = true;
    	if(attributeName.equals(sIEFIntegrationGCOMapping)){
    		
    		iefUnassignedIntegrationRegistry.setIntegrationNameGCONameMapping(value);    		
    	}
    	else if(attributeName.equals(sDSCAllowedFeatures)){
    		
    		iefUnassignedIntegrationRegistry.setAllowedFeatures(value);
    	}
			
    	 return found;
   	}
	
}
