/*
 * Loads and maintains a per-user local config object in the database for the integrations the
 * configurator reports as UPS-supported, and resolves global config objects for an integration. On
 * construction, setConfigObjects finds or creates the local config object named after the user
 * with revision TEAM. When the supported integrations have changed, it merges in preference values
 * from each integration's global config object. It then builds the in-memory _LocalConf from that
 * object. Global config lookup checks the ODT mapping first, then the local config's integration
 * mapping or the configurator, and reads the chosen type, name and revision from the database.
 * Factory overrides make the inherited loading build ENOIEF subclasses of the config objects.
 */
package com.calnera.MCADIntegration.server.ups;

import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.ENOIEFGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extends the base loader, so fields such as integSessionData, resourceBundle, globalCache,
 * logger, _LocalConf, integrationName and integGCOMappingUPSODT are inherited and shared with its
 * methods.
 */
public class ENOIEFConfigObjectLoader  extends MCADConfigObjectLoader {
	
	/**
	 * Source of the UPS-supported integration list and of the global config type, name and
	 * revision for each integration; when null, setConfigObjects loads nothing.
	 */
	IENOXConfigurator configurator = null;
	/**
	 * Kept as a field because setGlobalConfigAttribute takes no context parameter but still needs
	 * one to resolve attribute names.
	 */
	Context context = null;	

    /**
     * Copies bundle, cache, logger and context out of the session data before calling
     * setConfigObjects, because that call uses the configurator and logger and must see them
     * already set.
     */
    public ENOIEFConfigObjectLoader(MCADIntegrationSessionData integSessionData,MCADServerLogger logger,IENOXConfigurator configurator) {
        
        this.integSessionData = integSessionData;
        this.resourceBundle   = integSessionData.getResourceBundle();
        this.globalCache      = integSessionData.getGlobalCache();
        this.configurator     = configurator;
        this.logger			  = logger;
        this.context		  = integSessionData.getContext();
        this.setConfigObjects(context);
        
    }
    
    /**
     * Assigns only the configurator and context before loading; the logger, resource bundle and
     * global cache are not assigned here, so setConfigObjects skips its error logging when the
     * logger is null.
     */
    public ENOIEFConfigObjectLoader(Context context,IENOXConfigurator configurator) {
        
        this.configurator     = configurator;
        this.context		  = context;
        this.setConfigObjects(context);
        
    }
    
    /**
     * The XModeler is always considered active.
     */
    protected boolean isXModelerActive(String strXCADPluginName)
	{
		return true;
	}
    
    /**
     * Returns 0 on success and 1 when the database object could not be obtained or an exception
     * occurred. A null configurator also returns 0, but no local config is loaded and _LocalConf
     * is left as it was.
     */
    protected int setConfigObjects(Context context)
	{
	    int iRet = 0;
		String userName = context.getUser();
		// The local config is identified by type, the user's name and this fixed revision, so each
		// user has exactly one such object per type.
		String _Revision = "TEAM";
      
      if(configurator == null)
      {
    	  	return iRet;
      }
      
      List<String> allUPSSupportedIntegrations = configurator.getAllUPSSupportedIntegrations();
      
        try
        {
          String lcoType = PropertyUtil.getSchemaProperty(context, "type_MCADInteg-UPSLocalConfig");
          // The in-memory local config is built only after the database object has been created or
          // updated, so that _LocalConf reflects the merged attribute values. A null return means
          // the database step failed.
          if (null != createDBLocalConfigObject(context,lcoType, userName, _Revision ,allUPSSupportedIntegrations))
          {
        	  _LocalConf = createLocalConfigObject(lcoType, userName, _Revision, context);
          }
          else
          {
        	  iRet = 1;
          }
        }
        catch(Exception eXcp)
		{
    	  iRet = 1;
		  if(logger != null)
		  {
		    logger.logError("Failed to get local config object..");
		    logger.printStackTrace(eXcp);
			logger.log(eXcp.getMessage(),MCADLogger.ERROR);
		  }
	
		}
      return iRet;
	}
    
    /**
     * Finds or creates the user's local config object, then updates its integration attributes
     * with addMissingOnly set to false, so every supported integration is mapped to the global
     * config name from the configurator. Returns null instead of throwing when any step fails; the
     * caller treats that as failure.
     */
    private BusinessObject createDBLocalConfigObject(Context context,String mxType, String userName, String revision, List<String> supportedUPSIntegrationList) throws Exception
	{

      BusinessObject localConfigObject = null;
      boolean isNew = false;
      String failureErrorMessage = "";
      try
      {
    	  
        localConfigObject = new BusinessObject(mxType, userName, revision, "");
        // Creation happens only when no object with this type, name and revision exists yet. The
        // isNew flag later decides whether older data is carried over.
        if (!localConfigObject.exists(context))
        {	
        	String policyName = PropertyUtil.getSchemaProperty(context,"policy_UPSConfigObjectPolicy");
        	localConfigObject.create(context, policyName);
        	isNew = true;
        }
        localConfigObject.open(context);
        // Attributes are updated before any copying from the old object. A freshly created object
        // therefore first receives the merged values, and then the two copied attributes overwrite
        // their own entries.
        updateLCOAttributes(context,localConfigObject,supportedUPSIntegrationList,false);
        
        if(isNew)
        {
        	copyAttribuesFromOldLCO(context, localConfigObject);
        	// The old-type local config is removed only when DEC is not installed; otherwise both
        	// objects remain.
        	if(!MCADMxUtil.IsDECInstalled(context))
        	{
        		deleteOldLCO(context);        		
        	}
        }
        
        localConfigObject.close(context);
      }
      catch(Exception e)
      {
    	e.printStackTrace();
        failureErrorMessage = "Failed in creating Local Config Object.";
        // Appends the exception message only when it is not the literal text "null".
        if(null != e && !"null".equals(e.getMessage())){
        	failureErrorMessage += " "+e.getMessage();
        }
        localConfigObject = null;
        if(logger != null)
		{
    	  logger.logError("Failed to get local config object :"+failureErrorMessage);
        }
      }
      
      return localConfigObject;
	}
    
	private void clearSystemAttributes(Context context,BusinessObject busLocal) throws MatrixException
	{
	  // Clears the organization and project of the given object through a parameterized MQL
	  // modify, passing empty strings as values.
	  String strCmd = "modify bus  $1 $2 $3 $4 $5";
	  MqlUtil.mqlCommand(context,strCmd,busLocal.getObjectId(context),"organization","","project","");
	}
	
	/**
	 * Chooses the global config type, name and revision by one of three routes. Integrations in
	 * the ODT mapping go to the inherited ODT lookup and return at once. For other integrations
	 * the local config must be loaded: non-UPS-specific ones take the name from the local config
	 * and the revision from MCADMxUtil, while UPS-specific ones take all three from the
	 * configurator. If _LocalConf is null and the ODT mapping does not match, the name stays null
	 * and the no-access path runs.
	 */
	public MCADGlobalConfigObject getGlobalConfigObject(String sIntegrationName, Context context) throws MCADException
	{
		String strGCOName    = null;
	    String strGCOType    = null;
	    String strGCORevision = null;

	    
	    String userName         = context.getUser();

	    MCADGlobalConfigObject gcoObject = null;
	    // Sets the inherited integrationName field as a side effect, so later inherited processing
	    // sees the integration last requested.
	    integrationName         = sIntegrationName;
	    String failureErrorMessageAtAccess = null;
	    try
	    {
	      
	      if(!integGCOMappingUPSODT.isEmpty() && integGCOMappingUPSODT.containsKey(sIntegrationName)){
	    	  
	    	  gcoObject = getGlobalConfigObjectForUPSODT(sIntegrationName, context);
	    	  return gcoObject;
	    }
	    	  
	      else if(_LocalConf != null)
	      {
	      	//in case of non ups specific integrations, referring to old mechanism 
	      	if(!configurator.isUPSSpecificIntegration(sIntegrationName))
	        {
		        strGCOName = _LocalConf.getGCONameForIntegration(sIntegrationName);
		        strGCOType = PropertyUtil.getSchemaProperty(context,"type_MCADInteg-GlobalConfig");
		        strGCORevision = MCADMxUtil.getConfigObjectRevision(context);
	        }
	      	else
	      	{	   
	      		Map iMap = configurator.getGCOTNRForIntegration(sIntegrationName);
		      	strGCOName = (String)iMap.get("gconame");
			    strGCOType = (String)iMap.get("gcotype");
			    strGCORevision = (String)iMap.get("gcorevision");
	      	}
	        
	      }
	        
	      // A null or empty name is treated as the user lacking access to the integration. The
	      // message receives the integration and user as INTEGRATION and USER arguments.
	      if(strGCOName == null || strGCOName.equals("") ) 
	      {
	      	new IEFIntegAccessUtil(context,resourceBundle, new IEFGlobalCache());
	        Hashtable<String,String> argumentTable = new Hashtable<String,String>();
	        argumentTable.put("INTEGRATION",sIntegrationName);
	        argumentTable.put("USER",userName);
	        String failureCodeAtAccess = "StateFailed";
	        failureErrorMessageAtAccess = resourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration",argumentTable);
	        MCADServerException.createManagedException(failureCodeAtAccess,failureErrorMessageAtAccess, null);
	      
	      }
	    else
	      {
	     		gcoObject  = createGlobalConfigObject(strGCOType, strGCOName, strGCORevision, context); 
	      }
	    }
	    
	    catch(Exception ex)
		{
	    	// A set access message means the failure came from the access path, so its message is
	    	// passed on unchanged. Any other failure is prefixed with the
	    	// FailedToGetGlobalConfigObject text for the integration.
	    	if(failureErrorMessageAtAccess == null){
	    		Hashtable<String,String> argumentTable = new Hashtable<String,String>();
	    		argumentTable.put("INTEGRATION",sIntegrationName);
		    	MCADServerException.createException((resourceBundle.getString("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject",argumentTable))+
			    			      ex.getMessage(), ex);
		    }else{
		    	 MCADServerException.createException(ex.getMessage(), ex);
		    }
		}
		return gcoObject;	
	}
	
    /**
     * Handles six mapping and classification attributes locally and passes every other name to the
     * base class. The six actual names are resolved again on each call, through the context field.
     * The return value is false for the six handled here; only the base class result is passed
     * through for the rest.
     */
    protected boolean setGlobalConfigAttribute(MCADGlobalConfigObject globalConfig, String attrName, String attrValue)
    {
    
      String  _tmpCADToMxAttribMapping    = getActualNameForAttribute(context, "Cust-MCADInteg-CADToMxAttribMapping");
      String  _tmpMxToCADAttribMapping    = getActualNameForAttribute(context, "Cust-MCADInteg-MxToCADAttribMapping");
      String  _tmpCADMxRelAttribMapping   = getActualNameForAttribute(context, "Cust-MCADInteg-CADToMxRelAttribMapping");
      String  _tmpMxCADRelAttribMapping   = getActualNameForAttribute(context, "Cust-MCADInteg-MxToCADRelAttribMapping");
      String  _chkAttrFXSS                = getActualNameForAttribute(context, "IEF-IncludeClassificationAttrForXSStampComputation");
      String  _CADToMxRelExtMapping = getActualNameForAttribute(context, "IEF-CADToMxRelExtensionMapping");
   
      
      
      boolean rv = false;
      // Comparison is against actual names, so an attribute whose name could not be resolved gets
      // an empty string here. That empty string does not match a non-empty attrName.
      if(attrName.equals(_tmpCADToMxAttribMapping)) {
    	  globalConfig.setAttribMap(attrValue);
    	  } 
      else if(attrName.equals(_tmpMxToCADAttribMapping)) {
    	  globalConfig.setMxCADAttribMap(attrValue);
      }else if(attrName.equals(_tmpCADMxRelAttribMapping)){
    	  globalConfig.setCADMxRelAttribMap(attrValue);
    	  // The relationship mapping is stored twice: once parsed as a map and once as the raw
    	  // string.
    	  globalConfig.setCADMxRelAttribString(attrValue);
      }
      else if (attrName.equals(_tmpMxCADRelAttribMapping))
      {
        globalConfig.setMxCADRelAttribMap(attrValue);
      }
      else if(attrName.equals(_chkAttrFXSS))
      {
    	  globalConfig.setCheckClassifyAttrForXSStampComputation(attrValue);
      }
      else if(attrName.equals(_CADToMxRelExtMapping))
      {
    	  ((ENOIEFGlobalConfigObject)globalConfig).setCADtoMxRelExtensionMap(attrValue);
      }
      else {
        rv = super.setGlobalConfigAttribute(globalConfig, attrName, attrValue);
      }
      return rv;
    }
    
    /**
     * Resolves a name in two steps: first the admin alias for the attribute through
     * FrameworkUtil.getAliasForAdmin, then the schema property for that alias, trimmed. Each
     * resolved pair is recorded in gcoAttrSymbolicNameActualNameTable keyed by the alias. Returns
     * an empty string when the alias is null or an exception occurs, and logs the symbolic name at
     * debug level in that case.
     */
    private String getActualNameForAttribute(Context context, String strMqlAttrSymbName) 
    {
      String strRetValue = "";
      String strAttrSymName = strMqlAttrSymbName;
      try 
      {
        String strAttrActualName = FrameworkUtil.getAliasForAdmin(context,"attribute",strMqlAttrSymbName, true);
        
        if(strAttrActualName != null){
          strRetValue = PropertyUtil.getSchemaProperty(context,strAttrActualName).trim();
          gcoAttrSymbolicNameActualNameTable.put(strAttrActualName,strRetValue);
        } 
      } 
      catch (Exception ex) 
      {
    	  logger.logDebug(ex.getStackTrace().toString());
    	  
      }
      if(strRetValue.length() < 1 && logger != null)
      {
          logger.logDebug("Error:getActualNameForAEFData for attribute " + strAttrSymName);
      }

      return strRetValue;
    }

	/**
	 * Builds the global config object through the five-argument overload, then fills three tables
	 * in order: excluded types, corresponding types and symbolic-to-actual names. The last two are
	 * filled on the object already populated from the database. Any failure is logged with the
	 * type, name and revision, the result is set to null, and the failure is reported through
	 * MCADServerException.createException.
	 */
	public MCADGlobalConfigObject createGlobalConfigObject(String mxType, String mxName, String mxRevision, Context context)
	throws MCADException
	{
	MCADGlobalConfigObject globalConfigObject = null;
	try
	{
	globalConfigObject =
	createGlobalConfigObject(context,new MCADMxUtil(context,logger, resourceBundle, globalCache), mxType, mxName, mxRevision);
	
	//Fill Excluded Types List
	this.setExcludedTypeList(context,globalConfigObject, sIEFExcludedTypeList);
	
	//Fill Type Corresponding Type List
	this.setTypeCorrespondingTypeTable(context,globalConfigObject);
	
	//Fill the SymName to ActualName Table
	this.setSymbolicNameActualNameTable(context,globalConfigObject);
	}
	catch (Exception exception)
	{
	if(logger != null)
	{
	logger.logError("Exception thrown in while retreiving the Global Config Object!");
	logger.logError(exception.getMessage());
	String errMsg = "Error in reading business object" + mxType + mxName + mxRevision;
	logger.log(errMsg, MCADLogger.ERROR);
	}
	
	globalConfigObject = null;
	MCADServerException.createException(exception.getMessage(), exception);
	
	}
	return globalConfigObject;
	}

	/**
	 * Resolves type, name and revision to an object id with MCADMxUtil.findObject, then delegates
	 * to the inherited overload that reads the object by id.
	 */
	public MCADGlobalConfigObject createGlobalConfigObject(Context context, MCADMxUtil util, String mxType, String mxName,
		    String mxRevision)
		    throws Exception
	{
		   return createGlobalConfigObject(context, util, MCADMxUtil.findObject(context, mxType, mxName, mxRevision));
	}
    
    /**
     * Factory hook used by inherited loading, so global config objects built by this loader are
     * ENOIEFGlobalConfigObject instances.
     */
    protected MCADGlobalConfigObject getGlobalConfigObjectInstance()
    {
      return new ENOIEFGlobalConfigObject();
    }
    
    /**
     * Factory hook used by inherited loading, so the local config is built as an
     * ENOIEFLocalConfigObject for the given name.
     */
    protected MCADLocalConfigObject getLocalConfigObjectInstance(String mxName)
    {
      return new ENOIEFLocalConfigObject(mxName);
    }
    
    /**
     * Deletes the user's old-type local config through a parameterized MQL delete, but only if it
     * exists. Failures are logged at debug level and the stack trace is printed; nothing is thrown
     * to the caller.
     */
    private void deleteOldLCO(Context context)
    {
    	BusinessObject oldLCO = null;
    	try
    	{
    		oldLCO = gelOldLCO(context);
    		 if(oldLCO.exists(context))
    		 {
				String strCmd ="delete bus  $1";
				MqlUtil.mqlCommand(context, strCmd, oldLCO.getObjectId(context));
    		 }
    	} 
		 catch (MatrixException e)
		 {
			 logger.logDebug("uanable to delete old LCO of type : "+oldLCO.getTypeName());
			 e.printStackTrace();
		 }
		 catch (MCADException e)
		 {
			 logger.logDebug("uanable to get old LCO of type : MCADInteg-LocalConfig");
			 e.printStackTrace();
		 }
		 catch (Exception e)
		 {
			 logger.logDebug("uanable to get old LCO of type : "+oldLCO.getTypeName());
			 e.printStackTrace();
		 }
    }

    /**
     * Only builds a handle for the old-type local config from the user's name and the config
     * object revision; it does not check that the object exists.
     */
    private BusinessObject gelOldLCO(Context context) throws MCADException, Exception 
    {
    	String lcoName = context.getUser();
    	String lcoRevision = MCADMxUtil.getConfigObjectRevision(context);
    	String lcoType = PropertyUtil.getSchemaProperty(context, "type_MCADInteg-LocalConfig");
    	BusinessObject oldLCO = new BusinessObject(lcoType, lcoName, lcoRevision, "");
		return oldLCO;
	}

	/**
	 * Copies the default folder and the selected derived outputs from the old-type local config to
	 * the new one. If no old object exists, nothing is copied.
	 */
	private void copyAttribuesFromOldLCO(Context context,BusinessObject newlyCreatedLCO) throws MCADException, Exception
    {
    	BusinessObject oldLCO = null;
    	oldLCO = gelOldLCO(context);
    	if(oldLCO.exists(context))
    	{
			StringList attrList = new StringList();
			attrList.add("IEF-DefaultFolder");
			attrList.add("MCADInteg-SelectedDerivedOutputs");
			
			AttributeList oldLCOAttrList = oldLCO.getAttributes(context, attrList);
			newlyCreatedLCO.setAttributes(context, oldLCOAttrList);
				
    	}
	}
    
    /**
     * Rewrites the local config's tables only when at least one supported integration is missing
     * from IEF-IntegrationToGCOMapping. When that attribute is absent, the loop finds no change
     * and nothing is written. Assignment runs before unassignment, and all tables are written back
     * in one setAttributes call. Any failure is reported with code IEF0013200025.
     */
    private void updateLCOAttributes(Context context,BusinessObject LCO, List<String> supportedUPSIntegrationList,boolean addMissingOnly) throws Exception
    {
		try
		{
			// Keys are attribute names; each value table maps an integration name to that
			// integration's setting.
			Hashtable<String,Hashtable<String,String>> LCOAttributeList = loadLCOAttributes(context,LCO);
			
			Hashtable<String,String> IntegrationToGCOMappingHash = LCOAttributeList.get("IEF-IntegrationToGCOMapping");
			
			boolean assignmentChanged = false;
			
			for(String cadType : supportedUPSIntegrationList)
			{
				if(null != IntegrationToGCOMappingHash)
				{
					if (!IntegrationToGCOMappingHash.containsKey(cadType))
					{
						assignmentChanged = true;
						break;
					}
				}
			}
			
			if (assignmentChanged)
			{
				updateLCOAttributesForAssignment(context, LCO.getName(), LCOAttributeList,supportedUPSIntegrationList,addMissingOnly);
				updateLCOAttributesForUnassignment(context,LCOAttributeList,supportedUPSIntegrationList);	
				LCO.setAttributes(context,this.getAttributesListFromHashtable(LCOAttributeList));	
			}			
		}
		catch(Exception ex)
		{
			MCADServerException.createManagedException("IEF0013200025", resourceBundle.getString("mcadIntegration.Server.Message.IEF0013200025"), ex);
		}	
    }
    
	/**
	 * This function loads the data from the Local Config Object to a table by creating 
	 * the corresponding key-value pair for all the attributes
	 * of the object.
	 * @param context matrix.db.Context
	 * @param busObjLCO matrix.db.BusinessObject
	 * @return Hashtable of attribute name to its value table
	 */
	protected Hashtable<String,Hashtable<String,String>> loadLCOAttributes(Context context,BusinessObject busObjLCO)
		throws MCADException
	{
		Hashtable<String,Hashtable<String,String>> hshLCOAttributes = new Hashtable<String,Hashtable<String,String>>();

		try
		{
			AttributeList attrListLCO = busObjLCO.getAttributeValues(context);
			AttributeItr attrLCOItr = new AttributeItr(attrListLCO);
			while(attrLCOItr.next())
			{
				Attribute attrLCO = (Attribute)attrLCOItr.obj();
				// each attribute value is parsed into a Hashtable
				hshLCOAttributes.put(attrLCO.getName(),MCADUtil.getTableFromString(attrLCO.getValue(),"\n","|"));
			}
		}
		catch(Exception matExc)
		{
			// A read failure is reported with code IEF0013200026. The table returned holds
			// whatever attributes were parsed before the failure.
			MCADServerException.createManagedException("IEF0013200026", resourceBundle.getString("mcadIntegration.Server.Message.IEF0013200026"), matExc);
		}
		
		return hshLCOAttributes;
	}
	 /**
     * @param context matrix.db.Context
     * @param strLCOName String
     * @param hshLCOAttributes Hashtable
     * @param list List that contains the client types against which global config object attribute values are to be fetched
     * @throws Exception
     */
  protected void updateLCOAttributesForAssignment(Context context,String strLCOName,Hashtable<String,Hashtable<String,String>> hshLCOAttributes, List<String> list, boolean addMissingOnly) throws Exception
	{
      
  	// The mapping table is looked up by the schema property for the attribute, while
  	// updateLCOAttributes looks it up by the literal name. Both reach the same table only when the
  	// two names agree.
  	Hashtable<String,String> IntegrationToGCOMappingHash = hshLCOAttributes.get(PropertyUtil.getSchemaProperty(context,"attribute_IEF-IntegrationToGCOMapping"));
      for (String integrationName : list)
      {           
    	Map iMap = configurator.getGCOTNRForIntegration(integrationName);
    	String strGCOType = (String)iMap.get("gcotype");
    	String strGCOName = (String)iMap.get("gconame");
    	String strGCORevision = (String)iMap.get("gcorevision");

        if (addMissingOnly)
        {
          if (!IntegrationToGCOMappingHash.containsKey(integrationName))
          {
            IntegrationToGCOMappingHash.put(integrationName,strGCOName);
          }
        }
        else
        {
          IntegrationToGCOMappingHash.put(integrationName,strGCOName);    
        }
         
        
        // A new, empty cache table is passed on each iteration, so every integration's global
        // config attributes are read again from the database.
        AttributeList attrListGCO = getMappedAttributesList(strGCOType,strGCOName,strGCORevision,context,new Hashtable<String,AttributeList>());
        
         
        AttributeItr attrGCOItr = new AttributeItr(attrListGCO);
         
        while(attrGCOItr.next())
        {
          Attribute attrGCO = (Attribute)attrGCOItr.obj();
          String strGCOAttrName = attrGCO.getName();
          String strGCOAttrValue = attrGCO.getValue();
              
          // Strips the IEF-Pref- prefix to get the local config attribute name; for example
          // IEF-Pref-IEF-DefaultFolder maps to IEF-DefaultFolder.
          String strLCOAttrName = strGCOAttrName.substring(new String("IEF-Pref-").length());
          Hashtable<String,String> lcoAttrValue = hshLCOAttributes.get(strLCOAttrName);
             		
          String strFinalLCOValue = "";
          
          String strAttrSymName = PropertyUtil.getSchemaProperty(context,"attribute_IEF-Pref-MCADInteg-DefaultTypePolicySettings");
          String strAttrSymName1 = PropertyUtil.getSchemaProperty(context,"attribute_IEF-Pref-IEF-DefaultConfigTables");
          String strAttrSymName2 = PropertyUtil.getSchemaProperty(context,"attribute_IEF-Pref-IEF-DefaultWebforms");
              	
          // Type/policy settings are newline-separated, and only the text after the first ")" of
          // each line is kept, joined with "@". For example "(a)x" and "(b)y" on two lines give
          // "x@y". Lines without ")" are dropped.
          if(strGCOAttrName.equals(strAttrSymName) )
          {
            StringTokenizer st = new StringTokenizer(strGCOAttrValue,"\n");
            while (st.hasMoreElements())
            {
            	String strTmpValue = (String)st.nextElement();
            	
            	int iIndex = strTmpValue.indexOf(")") ;
            		                  	
            	if(iIndex >= 0)
            	{	
            		strFinalLCOValue += strTmpValue.substring(iIndex+1)+"@";
            	}
           	}
            
            if(strFinalLCOValue.length() > 0)
            	strFinalLCOValue = strFinalLCOValue.substring(0,strFinalLCOValue.length()-1);
           }
           else if ( strGCOAttrName.equals(strAttrSymName1) || strGCOAttrName.equals(strAttrSymName2) )
           {
            StringTokenizer st = new StringTokenizer(strGCOAttrValue,"@");
            while (st.hasMoreElements())
            {
            	String token = (String)st.nextElement();
            	int iIndex = token.indexOf(")");
            		                  	
               	if(iIndex >= 0)
               	{
               		strFinalLCOValue += token.substring(iIndex+1)+"@";
                } 
               	else if(!token.equals(""))
               	{
               		strFinalLCOValue += token+"@";
               	}
           	}
            
            if(strFinalLCOValue.length() > 0)
            	strFinalLCOValue = strFinalLCOValue.substring(0,strFinalLCOValue.length()-1);
                 
           }
          else
          {
            // Other attributes keep the text after the first ")". With no ")", indexOf returns -1,
            // so the whole value is kept.
            strFinalLCOValue = strGCOAttrValue.substring(strGCOAttrValue.indexOf(")")+1);
          }
              
          // Values are merged only into attributes the local config already has; an IEF-Pref-
          // attribute with no counterpart on the local config is skipped.
          if (lcoAttrValue != null)
          {
            if (!lcoAttrValue.containsKey(integrationName))
            {
              lcoAttrValue.put(integrationName,strFinalLCOValue);
            }
              		
            hshLCOAttributes.put(strLCOAttrName,lcoAttrValue);
         }
       } // end of while loop
     } // end of for loop
    	
   }
  /**
   * @param context matrix.db.Context
   * @param hshLCOAttributes Hashtable
   * @param list List that contains the client types to be weeded out
   * @throws Exception
   */
  protected void updateLCOAttributesForUnassignment(Context context,Hashtable<String,Hashtable<String,String>> hshLCOAttributes,List<String> list) throws Exception
  {

	Hashtable<String,String> IntegrationToGCOMappingHash = hshLCOAttributes.get(PropertyUtil.getSchemaProperty(context,"attribute_IEF-IntegrationToGCOMapping"));
   Enumeration eList = IntegrationToGCOMappingHash.keys();
   while (eList.hasMoreElements())
   {
     String integrationName = (String)eList.nextElement();
     
     //if current integration is not there the supported list then remove data and mapping for that integration
     if(!list.contains(integrationName))
     {
       //looping through each and every attribute to remove entry of current integration from global config mapping
       Enumeration attList = hshLCOAttributes.keys();
       while (attList.hasMoreElements())
       {
         String _attrName = (String)attList.nextElement();
         Hashtable<String,String> tempGCOValues = hshLCOAttributes.get(_attrName);
         // remove reference of current integration from global config attribute
         if(tempGCOValues.containsKey(integrationName))
         {
           tempGCOValues.remove(integrationName);
           hshLCOAttributes.put(_attrName,tempGCOValues);
         }
       }
     }  
  
   }
    	
   }
  /**
   * Returns an Attribute List filled with the attributes from the input table
   * @param hshLCOAttributes java.util.Hashtable
   * @return attrList matrix.db.AttributeList
   */
  protected AttributeList getAttributesListFromHashtable(Hashtable<String,Hashtable<String,String>> hshLCOAttributes)
  {
   // Turns each attribute's table back into text with newline between entries and pipe between key
   // and value, and pairs it with an AttributeType of the same name for a single setAttributes
   // call.
   AttributeList attrList = new AttributeList(hshLCOAttributes.size());
   Enumeration hshKeys = hshLCOAttributes.keys();
   while(hshKeys.hasMoreElements())
   {
     String attrName = ""+(String)hshKeys.nextElement();
     String attrValue       =   getStringFromTable(hshLCOAttributes.get(attrName),"\n","|");	
     attrList.addElement(new Attribute(new AttributeType(attrName),attrValue));
   }

   return attrList;
  }
  
  
   /**
    * Writes key, table separator and value for each entry, followed by the key separator, in the
    * table's enumeration order. For example {a=1, b=2} may give "a|1\nb|2\n", and the trailing
    * newline is then cut. A value equal to "dummy" writes only its key, with no separator after
    * it.
    */
   protected String getStringFromTable(Hashtable<String,String> _hshTable, String strKeySep, String strTableSep)
   {
    StringBuffer objStrBuf = new StringBuffer("");
    Enumeration hshKeys = _hshTable.keys();
    while(hshKeys.hasMoreElements())
    {
     String strKey = ""+(String)hshKeys.nextElement();
     String strValue = _hshTable.get(strKey);
     
     objStrBuf.append(strKey);
          	
     if(!strValue.equals("dummy"))
     {
       objStrBuf.append(strTableSep);
       objStrBuf.append(strValue);
       objStrBuf.append(strKeySep);
     }
    }
         
    if (objStrBuf.length() > 0)
    {
       // Everything from the last key separator to the end is deleted. This removes the trailing
       // separator left by the loop.
       int index  = objStrBuf.toString().lastIndexOf(strKeySep);
       if(index > -1)
         objStrBuf.delete(index, objStrBuf.length());
    }

    return objStrBuf.toString();
   }
  
  // Collects the "IEF-Pref-" attributes of the given global config object
  private AttributeList getMappedAttributesList(String strGCOType,String strGCOName,String strGCORevision, Context context, Hashtable<String,AttributeList> hshIEFGCOValues )
  {
	  
	String strGCOBusId = "";
	AttributeList attrListGCO = new AttributeList();
	try {
		
		if(!hshIEFGCOValues.containsKey(strGCOName)){		   
			
			strGCOBusId = MCADMxUtil.findObject(context,strGCOType,strGCOName, strGCORevision);
			BusinessObject busObjGCO = new BusinessObject(strGCOBusId);
			AttributeList tempattrListGCO = busObjGCO.getAttributeValues(context);
			
			AttributeItr tempattrGCOItr = new AttributeItr(tempattrListGCO);
			while(tempattrGCOItr.next()){
			 Attribute attrGCO = (Attribute)tempattrGCOItr.obj();
			 String strGCOAttrName = attrGCO.getName();
			 if(strGCOAttrName.startsWith("IEF-Pref-")){
				 attrListGCO.addElement(attrGCO);
			 }
			}
			hshIEFGCOValues.put(strGCOName, attrListGCO);
		}else{
		  	attrListGCO = hshIEFGCOValues.get(strGCOName);
		} 
	}		 
	catch(Exception e){}
	
	return attrListGCO;
	
  }
  
  /**
   * Resolves the global config by the same routes as getGlobalConfigObject, except that ODT
   * integrations read type, name and revision directly from the ODT mapping. It returns the
   * object's raw attribute values as a map instead of a built config object.
   */
  public HashMap<String,String> getXGlobalConfigObject(String sIntegrationName, Context context) throws  MCADException {

      String strGCOName      = null;
      String strGCOType      = null;
      String strGCORevision  = null;
      String userName        = context.getUser();
      HashMap<String, String> gcoAttributesMap = null;
      integrationName        = sIntegrationName;
      
      	try	{
      		
      		System.out.println("[ENOIEFConfigObjectLoader:getXGlobalConfigObject: ] : integrationName : " +integrationName );
      		System.out.println("[ENOIEFConfigObjectLoader:getXGlobalConfigObject: ] : integGCOMappingUPSODT : " +integGCOMappingUPSODT );

      		if(!integGCOMappingUPSODT.isEmpty() && integGCOMappingUPSODT.containsKey(sIntegrationName))
      		{
      			/*
      			 * ODT UPS mapping containing by integration name Key
      			 * keep this out of any further Local Config Reference
      			 */
      			System.out.println("[ENOIEFConfigObjectLoader:getXGlobalConfigObject: In context of ODT] : Referring to ODT GCO from Mapping for : "+ sIntegrationName );
      			Map iMap = integGCOMappingUPSODT.get(sIntegrationName) ;
      			if(null != iMap)
      			{
      				strGCOType = (String)iMap.get("gcotype");
      				strGCOName = (String)iMap.get("gconame");
      				strGCORevision = (String)iMap.get("gcorevision");
      			}
      		}

      		else if(_LocalConf != null) 
      		{
      			//in case of non ups specific integrations, referring to old mechanism 
      			if(!configurator.isUPSSpecificIntegration(sIntegrationName))
      			{
      				strGCOName = _LocalConf.getGCONameForIntegration(sIntegrationName);
      				strGCOType = PropertyUtil.getSchemaProperty(context,"type_MCADInteg-GlobalConfig");
      				strGCORevision = MCADMxUtil.getConfigObjectRevision(context);
      			}
      			else
      			{	   
      				Map iMap = configurator.getGCOTNRForIntegration(sIntegrationName);
      				strGCOName = (String)iMap.get("gconame");
      				strGCOType = (String)iMap.get("gcotype");
      				strGCORevision = (String)iMap.get("gcorevision");
      			}

      		}
      		System.out.println("[ENOIEFConfigObjectLoader:getXGlobalConfigObject: ]:GCO T: "+strGCOType+" |N: "+strGCOName+" |R: "+strGCORevision);
      		if(strGCOName == null || strGCOName.equals("") )
      		{
      			IEFIntegAccessUtil util = new IEFIntegAccessUtil(context,resourceBundle, new IEFGlobalCache()); 
      			
      			Hashtable<String,String> argumentTable = new Hashtable<String,String>();
      			argumentTable.put("INTEGRATION",sIntegrationName);
      			argumentTable.put("USER",userName);
      			
      			String failureCodeAtAccess = "StateFailed";
      			String failureErrorMessageAtAccess = resourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration",argumentTable);
      			// In a solution-based environment, an integration not available for TEAM gets code
      			// IEF0012130358 and its own message instead of the general no-access message.
      			if(MCADMxUtil.isSolutionBasedEnvironment(context) && !util.isIntegrationAvailableForTEAM(context, sIntegrationName)){
      				failureCodeAtAccess = "IEF0012130358";
      				failureErrorMessageAtAccess = resourceBundle.getString("mcadIntegration.Server.Message.IEF0012130358",argumentTable);
      			}
      			MCADServerException.createManagedException(failureCodeAtAccess, failureErrorMessageAtAccess,null);
      		}
      		else
      		{
      			
      			// The attribute map is read by object id, so the type, name and revision must
      			// identify an existing object for findObject to return an id.
      			String sObjectId = MCADMxUtil.findObject(context, strGCOType, strGCOName, strGCORevision);
      			System.out.println("[ENOIEFConfigObjectLoader:getXGlobalConfigObject: ]:gcoId: "+sObjectId);
    			gcoAttributesMap = MCADMxUtil.getAttributeValues(context, sObjectId);
      		}
      	} catch(Exception ex){
		
      		// Unlike getGlobalConfigObject, every failure here, including the access failure
      		// above, is reported with the FailedToGetGlobalConfigObject prefix followed by the
      		// exception message.
      		Hashtable<String,String> argumentTable = new Hashtable<String,String>();
	    	argumentTable.put("INTEGRATION",sIntegrationName);
	    	MCADServerException.createException((resourceBundle.getString("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject",argumentTable))+
		    			      ex.getMessage(), ex); 
      	}
      	return gcoAttributesMap;
  	}
}
