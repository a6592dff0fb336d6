/*
 * Builds in-memory configuration objects from Matrix business objects: the current user's local
 * config object (LCO), one global config object (GCO) per integration, and the unassigned
 * integration registry. The session constructors first read server properties. They then load the
 * LCO through a JPO unless the user is a non-integration user, and finally load the registry. A
 * GCO is built in two passes: symbolic attribute names are resolved into the s-prefixed fields and
 * the shared gcoAttrSymbolicNameActualNameTable, then each attribute of the object is routed by
 * comparing its name against those fields. GCO lookup checks the static ODT mapping first, then
 * the registry or the LCO. LCO preferences and user directory alias maps are written back inside
 * transactions.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.IEFUnassignedIntegRegistry;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * Loads the configuration objects (global config, local config and the
 * unassigned integration registry) from the Matrix Database.
 */
public class MCADConfigObjectLoader
{
    /**
     * Session that supplies the context, resource bundle, global cache and cache lookups. It stays
     * null with the two constructors that take no session, and the interface lookups then go to
     * globalCache instead.
     */
    protected MCADIntegrationSessionData integSessionData = null;
    protected MCADServerResourceBundle resourceBundle     = null;
    /**
     * Cache handed to every MCADMxUtil created here, and used for cache lookups when
     * integSessionData is null. The session constructors take it from the session; the other
     * constructors create a fresh IEFGlobalCache.
     */
    protected IEFCache    globalCache = null;
    protected MCADServerLogger logger = null;
    /**
     * Current user's LCO. It is null until setConfigObjects or setConfigObjectsAfterUpdate reads
     * it, and stays null for non-integration users. A failed read can set it to null, and
     * updateMatrixLocalConfigObject replaces it after a successful write.
     */
    protected MCADLocalConfigObject _LocalConf = null;
    /**
     * Filled by loadUnassignedIntegRegistry. getGlobalConfigObject reads the GCO name from it when
     * the session reports that the integration uses the unassigned GCO.
     */
    protected IEFUnassignedIntegRegistry iefUnassignedIntegRegistry = null;
    /**
     * The same string serves as both the type and the name of the registry business object, paired
     * with the revision below.
     */
    private String _unAssginedIntegRegistryName = "IEF-UnassignedIntegRegistry";
    private String _unAssginedIntegRegistryRevision = "-";





    //IEF attributes
    protected String ignoreIntegrations = "";
    /**
     * Fields assigned in getActualNamesForGCO hold the actual attribute name resolved for one GCO
     * attribute. setGlobalConfigAttribute routes an incoming attribute by comparing its name with
     * these fields, so a field left empty matches only an attribute whose name is itself empty.
     */
    private String sMCADIntegBusTypeMapping = "";
    private String sMCADIntegTypeFormatMapping = "";
    private String sMCADIntegRelMapping = "";
    private String sMCADIntegTypePolicyMapping = "";
    private String sMCADIntegAttribMapping = "";
    private String sMCADIntegMxCADAttribMapping = "";
    private String sMCADIntegMxCADTypeDerivedOutputMapping = "";
    private String sMCADIntegCADMxRelAttribMapping = "";
    private String sMCADIntegMxCADRelAttribMapping = "";
    private String sMCADIntegEnableMajorRevCreation = "";
    private String sMCADIntegRelationShipClassMapping = "";
    private String sMCADIntegDisableConfigurations = "";
    private String sMCADIntegUseLateralViewMustInCheckout = "";
    private String sMCADIntegExpandedSubComponent = "";
    private String sMCADIntegFeatureJPOMapping = "";
    private String sMCADIntegTypeClassMapping = "";
    private String sIEFTypeRestrictedFeatureMapping = "";
    private String sMCADIntegCreateDerivedOutputObj = "";
    private String sMCADIntegCSEName = "";
    private String sNonSupportedCharacters = "";
    private String sMCADIntegEBOMRefDesignator = "";
    private String sIEFCSELaunchBinaryDetails = "";
    private String sMCADIntegRenameFilesInServer = "";
    private String sMCADIntegEnableHashcodeComputation = "";
    private String sMCADIntegEnabledefaultFilemodificationStamp = "";
    private String sPurgeAllMinorsDuringFinalization = "";
    private String sIEFPreferencesPageLayoutJPO = "";
    private String sIEFNotificationCriteriaJPO = "";
    private String sIEFEBOMSyncRegistryTNR = "";
    private String sIEFMassPromoteRegistryTNR = "";
    private String sIEFTypeTemplateMapping = "";
    private String sIEFSourceDetails = "";
    /**
     * Holds the comma-separated value of the WSMTypeExclusions server property, not an attribute
     * name. setExcludedTypeList expands each listed type with all of its descendant types for
     * every GCO built by createGlobalConfigObject.
     */
    protected String sIEFExcludedTypeList = "";
    private String sIEFUniqueInstanceNameInDB = "";
    private String sIEFAdminTables = "";
    private String sIEFWebforms = "";
    private String sFinalizationState = "";
    private String sCreateVersionObjects = "";
    private String sIEFUserExitEventRegistration = "";
    private String sIEFEnableRapidFileAccess = "";
    private String sMCADIntegTypeChangeMapping = "";
    private String sIEFUsePreviousObjectStore = "";
    /**
     * Comma-separated integration names from a server property. setWSMIntegrationsExclusion splits
     * it into a Vector for each LCO that is loaded.
     */
    protected String sWSMIntegrationsExclusion = "";
    private String sIEFEnableBatchProcessorForRename = "";
    private String sIEFCheckUUIDConflict = "";
    private String sIEFUUIDConflictAdminRole = "";
    private String sIEFEnforceLockLocation  = "";
    private String sCheckObsoleteAcrossRevisions = "";
    private String sMCADIntegAttributeBasedConfigurations = "";
    private String sIEFEnableConfigUI = "";
    private String sIEFEnableAutoRecognition = "";
    private String sIEFCheckinRevisionBehavior = "";
    private String sReleasedState ="";
    private String sIEFPartCADRelAttrMapping = "";
    private String sIEFPartCADObjectAttrMapping = "";
    private String sIEFMappedInterfaceAttributes = "";
    private String sAssignCADModelNameFromPart = "";
    private String sEBOMSynchOnDesignCreation = "";
    private String sIEFEBOMProxyJPOName = "";
    private String sIEFDerivedOutputParamObjTypeMapping = "";
    private String sIEFDerivedOutputTypeDefaultParamObjMapping = "";
    private String sAllowLeapFroggingInCheckin = "";
    private String sIEFObjectAndFileNameDifferent = "";
    private String sIEFTargetRevOptionForSave = "";
    private String sIEFUnsupportedCharMapping = "";
    private String sIEFModificationEvents = "";
    private String sIEFsetDefaultFamRevMode = "";
     private String sNamingStrategy = "";
     private String sIEFAutoNameSeries = "";
    private String sCadToLRDMapping ="";
     /**
      * Comma-separated CSE names from the PSUActivatedIntegrations property. isXModelerActive
      * matches a GCO's CSE name against it token by token.
      */
     protected String activeModelerProperty = "";


    //MCADInteg-CADToMxExtensionMapping
    private String sMCADIntegExtensionMapping = "";

    //MCADInteg-FileReadOnlyBehavior
    private String sMCADIntegFileReadOnlyBehavior = "";

    //IEF-PromoteUnRequiredRef
    private String sIEFPromoteUnRequiredRef = "";

   //IEF-ImplicitlyIncludeUnrequiredChildren
   private String sIEFImplicitlyIncludeUnrequiredChildren = "";

    //MCADInteg-FamilyInstanceMapping
    private String sMCADIntegFamilyInstanceMapping = "";
    /**
     * Actual names of the two registry attributes. createIEFUnassignedIntegRegistryObject resolves
     * them before its attribute loop so that setUnassignedIntegRegAttribute can match them.
     */
    private String sIEFIntegrationGCOMapping = "";
    private String sDSCAllowedFeatures = "";

     //HashSet Corresponding to the Symbolic names in the Local Configuration for the preferences packaged in OOTB LCO
     protected HashSet lcoAttrSymbolicNameList = new HashSet();

     // Hash table cotains the corresponding Actual Names for the atributes in the GCO
     protected Hashtable gcoAttrSymbolicNameActualNameTable = new Hashtable();

     // Hash table cotains the corresponding Actual Names for the atributes in the LCO
     private Hashtable lcoAttrSymbolicNameActualNameTable = new Hashtable();
     /**
      * Integration most recently requested through getGlobalConfigObject or
      * getXGlobalConfigObject. createGlobalConfigObject copies it into the new GCO's CSE name
      * before reading any attributes.
      */
     protected String integrationName = "";

     /**
      * Static, so one mapping is shared by every loader in the JVM. It maps an integration name to
      * an inner map with the keys gcotype, gconame and gcorevision. When it holds the requested
      * integration, both GCO lookups use it and skip the LCO and the registry.
      */
     protected static Map<String,Map<String,String>> integGCOMappingUPSODT=  new HashMap<String,Map<String,String>>();
    

	/**
	 * Replaces the shared mapping reference for all loaders, including loaders that were created
	 * before the call.
	 */
	public static void setIntegGCOMappingODT(Map<String,Map<String,String>> integGCOMappingUPSODT){
		MCADConfigObjectLoader.integGCOMappingUPSODT = integGCOMappingUPSODT;
	}

    /**
     * Constructor for Config Object Class.
     * This is passed a context to load the config object.
     * This constructor is used when not updating the attributes of the GCO and LCO
     * @param  session The Session Data Object
     * @param  logger MCADServerLogger object
     */
    public MCADConfigObjectLoader(MCADIntegrationSessionData session, MCADServerLogger logger)
    {
        // Loads configuration for the session's user in a fixed order: server properties, then the
        // LCO unless the user is a non-integration user, then the registry. The logger is assigned
        // after the property reads but before both loads, so failures during loading can be
        // logged.
        Context context = session.getContext();
        this.integSessionData = session;
        //Obtain the messages bundle
        resourceBundle = session.getResourceBundle();
        globalCache = session.getGlobalCache();
        try
        {
            // All three lookups share one try. If one lookup throws, every lookup after it is
            // skipped and keeps its empty default; a failure in the first lookup leaves all three
            // empty.
            ignoreIntegrations = MCADIntegrationSessionData.getPropertyValue(
                                 "mcadIntegration.IgnoreIntegrations");
            sIEFExcludedTypeList = MCADIntegrationSessionData.getPropertyValue(
                                 "mcadIntegration.Server.WSMTypeExclusions");
            sWSMIntegrationsExclusion    = MCADIntegrationSessionData.getPropertyValue(
                                            "mcadIntegration.Server.WSMIntegrationsExclusion");
        }
        catch(Exception e)
        {
            //do not break if these properties are not defined
        }

        try
        {
            // Kept in its own try, so a failure here does not affect the three values read above,
            // and a failure above does not prevent this read.
            activeModelerProperty = MCADIntegrationSessionData.getPropertyValue(
                                        "mcadIntegration.server.PSUActivatedIntegrations");
	    System.out.println("activeModelerProperty first--"+activeModelerProperty);

		
        }
        catch(Exception e)
        {
            //do not break if these properties are not defined
        }




        // Set the logger object
        this.logger = logger;
        // A non-integration user gets no LCO, so _LocalConf stays null. getGlobalConfigObject can
        // then resolve a GCO only through the ODT mapping or the registry.
        if (!session.isNonIntegrationUser())
        {
            setConfigObjects(context);
        }
        // The registry is loaded for every user, non-integration users included.
        // loadUnassignedIntegRegistry swallows its own failures, so construction continues either
        // way.
        loadUnassignedIntegRegistry(context);
    }

    /**
     * Constructor for Config Object Class.
     * This is passed a context to load the config object.
     * This constructor is used when updating the attributes of the GCO and LCO
     * @param  session The Session Data Object
     * @param  logger MCADServerLogger object
     */
    public MCADConfigObjectLoader(MCADIntegrationSessionData session, MCADServerLogger logger, String flag)
    {
        // Same sequence as the two-argument constructor, except that the LCO is loaded through
        // setConfigObjectsAfterUpdate, which may first synchronize the user's assignments. The
        // flag argument is not read.
        Context context = session.getContext();
        this.integSessionData = session;
        //Obtain the messages bundle
        resourceBundle = session.getResourceBundle();
        globalCache = session.getGlobalCache();
        try
        {
            ignoreIntegrations = MCADIntegrationSessionData.getPropertyValue(
                                 "mcadIntegration.IgnoreIntegrations");
            sIEFExcludedTypeList = MCADIntegrationSessionData.getPropertyValue(
                                 "mcadIntegration.Server.WSMTypeExclusions");
            sWSMIntegrationsExclusion    = MCADIntegrationSessionData.getPropertyValue(
                                            "mcadIntegration.Server.WSMIntegrationsExclusion");


		// Nested inside the outer try, so a failure in any of the three lookups above skips this
		// read and activeModelerProperty stays empty.
		try
		{
		    activeModelerProperty = MCADIntegrationSessionData.getPropertyValue(
                                        "mcadIntegration.server.PSUActivatedIntegrations");
		    System.out.println("activeModelerProperty second--"+activeModelerProperty);
		}
		catch(Exception e)
		{
		    //do not break if these properties are not defined
		}
		}
        catch(Exception e)
        {
            //do not break if these properties are not defined
        }
        // Set the logger object
        this.logger = logger;
        if (!session.isNonIntegrationUser())
        {
            // On cloud, this may run the assignment synchronization JPO before the LCO is read.
            setConfigObjectsAfterUpdate(context);
        }
        loadUnassignedIntegRegistry(context);
    }

    /**
     * Constructor for Config Object Class.
     *
     */
    public MCADConfigObjectLoader(MCADServerLogger logger)
    {
        // Set the logger object
        this.logger = logger;
         // Without a session, integSessionData stays null and no LCO or registry is loaded. Cache
         // lookups use this fresh IEFGlobalCache, and messages come from a resource bundle built
         // with an empty string.
         globalCache = new IEFGlobalCache();
        //Obtain the messages bundle
        resourceBundle = new MCADServerResourceBundle("");
    }

    /**
     * Constructor for Config Object Class.
     *
     */
    public MCADConfigObjectLoader()
    {
        // Same as the logger-only constructor but leaves logger null. Log calls guarded by a null
        // check are then skipped, so loading proceeds without logging.
        globalCache = new IEFGlobalCache();
        //Obtain the messages bundle
        resourceBundle = new MCADServerResourceBundle("");

    }






    /**
     * Loads the local config object of the context user.
     *
     * @param context A Matrix context
     * @return 0 if the local config object was found, 1 otherwise
     */
    protected int setConfigObjects(Context context)
    {
        // Returns 1 and leaves _LocalConf untouched when the JPO result does not start with
        // "true". Otherwise it returns 0 and sets _LocalConf from createLocalConfigObject, which
        // yields null if reading the object fails.
        int nStatus = 0;
        String user = context.getUser();
        String sLCOResult = "";
        String localConfigTypeName = "";
        String localConfigRevision = "";

        try
        {
            // The LCO is identified by the actual name of the LocalConfig type, the user name as
            // the object name, and the configured config object revision.
            localConfigRevision = MCADMxUtil.getConfigObjectRevision(context);

            localConfigTypeName = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");
            String arguments[] = {localConfigTypeName, user, localConfigRevision};
            // addLocalConfigObject receives the type, user and revision. Its result string is
            // expected to start with "true" or "false", and only a "true" result leads to reading
            // the object below.
            sLCOResult = (String)JPO.invoke(context,"MCADLocalConfigObjectActions",new String[0],"addLocalConfigObject",arguments,String.class);
            if (sLCOResult.startsWith("false"))
            {
                if ( logger != null )
                {
                    // substring(6) drops the first six characters, the length of "false" plus one
                    // separator, leaving only the message the JPO returned.
                    logger.logError("Failed to get local config object :" + sLCOResult.substring(6));
                }
            }
        }
        catch(Exception e)
        {
            if ( logger != null )
            {
                logger.logError("Failed to get local config object..");
                logger.printStackTrace(e);
                logger.log(e.getMessage(),MCADLogger.ERROR);
            }
        }

        // If the JPO call threw, sLCOResult is still empty, matches neither prefix, and the method
        // returns 1.
        if (sLCOResult.startsWith("true"))
        {
            _LocalConf = createLocalConfigObject(localConfigTypeName, user,
                                                 localConfigRevision,context);
        }
        else
        {
            nStatus = 1;
        }
        return nStatus;
    }

    /**
     * Loads the local config object of the context user, synchronizing the user's
     * assignments first when running on-cloud and the LCO is out of date.
     *
     * @param context A Matrix context
     * @return 0 if the local config object was found, 1 otherwise
     */
    protected int setConfigObjectsAfterUpdate(Context context)
    {
        // Same flow as setConfigObjects, with one extra step on cloud. When the LCO is missing or
        // older than the GCO, the user's assignments are synchronized and committed before the LCO
        // is read.
        int nStatus = 0;
        String user = context.getUser();
        String sLCOResult = "";
        String localConfigTypeName = "";
        String localConfigRevision = "";
   

        try
        {
            localConfigRevision = MCADMxUtil.getConfigObjectRevision(context);
            localConfigTypeName = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");
            String arguments[] = {localConfigTypeName, user, localConfigRevision};
            sLCOResult = (String)JPO.invoke(context,"MCADLocalConfigObjectActions",new String[0],"addLocalConfigObject",arguments,String.class);
            if (sLCOResult.startsWith("false"))
            {
                if ( logger != null )
                {
                    logger.logError("Failed to get local config object :" + sLCOResult.substring(6));
                }
            }
        }
        catch(Exception e)
        {
            if ( logger != null )
            {
                logger.logError("Failed to get local config object..");
                logger.printStackTrace(e);
                logger.log(e.getMessage(),MCADLogger.ERROR);
            }
        }

        if (sLCOResult.startsWith("true"))
        {
        	/* Start : UPS Compliance for LCO changes */
        	try
        	{
            	// The platform counts as cloud when either the PodDefinitionName environment
            	// variable or the context custom data of the same name is non-empty. The update is
            	// skipped only when both are null or empty.
            	String podName = System.getenv("PodDefinitionName");
            	String ctxCustomData = context.getCustomData("PodDefinitionName");
                if (!(null != podName && !podName.equals("")) && !(null != ctxCustomData &&
                	!ctxCustomData.equals(""))) {
                	logger.logDebug("[MCADConfigObjectLoader.setConfigObjectsAfterUpdate]Skipping LCO update since platform is on-premise");
                }
                else {
                	logger.logDebug("[MCADConfigObjectLoader.setConfigObjectsAfterUpdate]Performing LCO update since platform is on-cloud");
                	BusinessObject localConfigObj = new BusinessObject(localConfigTypeName, user, localConfigRevision, "");
        			// Starts as true, so a missing LCO is treated as out of date and triggers the
        			// synchronization.
        			boolean isLCOTimeBefore = true;
                	if (localConfigObj.exists(context)) {
                		// For an existing LCO, compareLCOAndGCOTime decides whether it is older
                		// than the GCO; only then does the sync run.
                		isLCOTimeBefore = MCADMxUtil.compareLCOAndGCOTime(integSessionData, localConfigObj);
                	}
                	if (isLCOTimeBefore) {
                		// The sync JPO runs in its own update transaction. It is committed on
                		// success; on a MatrixException it is aborted and the exception is
                		// rethrown to the handler below, which only prints the trace.
                		ContextUtil.startTransaction(context,true);
                		try
                		{
                		String arguments[] = {context.getUser(),"","en-us", "true"};
                		JPO.invoke(context,"IEFSynchronizeAssignments",new String[0],"synchAssignmentsForUsers",arguments,String.class);
                		ContextUtil.commitTransaction(context);
                		}
                		catch (MatrixException e)
                		{
                			ContextUtil.abortTransaction(context);
                			throw e;
                		}
                	}
                	else {
                		logger.logDebug("[MCADConfigObjectLoader.setConfigObjectsAfterUpdate]LCO is upto-date");
                	}
                }
            }
            catch (FrameworkException e) {
				// Failures of the transaction helpers are printed the same way. Neither kind of
				// failure stops the LCO from being read below.
				e.printStackTrace();
			}
            catch(MatrixException e){
            	e.printStackTrace();
            }
        	/* End : UPS Compliance for LCO changes */
            _LocalConf = createLocalConfigObject(localConfigTypeName, user,
                                                 localConfigRevision,context);
        }
        else
        {
            nStatus = 1;
        }
        return nStatus;
    }

    /**
     * Loads the unassigned integration registry; failures are ignored.
     *
     * @param context A Matrix context
     */
    protected void loadUnassignedIntegRegistry(Context context)
    {
        // Any exception, including a missing registry object, is swallowed.
        // iefUnassignedIntegRegistry then keeps its previous value, which is null on a first load.
        try
        {
            iefUnassignedIntegRegistry = createIEFUnassignedIntegRegistryObject(_unAssginedIntegRegistryName,_unAssginedIntegRegistryName,_unAssginedIntegRegistryRevision,context);
        }
        catch(Exception e)
        {}

    }


    /**
     * Creates a IEFUnassignedIntegRegistry object from matrix database.
     * The specified business object type name, name, and revision uniquely identify
     * Unassigned Integration Registry object in the database.
     *
     * @param  type The business object type
     * @param  name The business object name
     * @param  revision The business object revision
     * @param  context A matrix context
     * @return  The newly created instance IEFUnassignedIntegRegistry object.
     * @exception throws Exception
     */
    public IEFUnassignedIntegRegistry createIEFUnassignedIntegRegistryObject(String type, String name, String revision, Context context) throws Exception
    {
        // Builds the registry in two steps. First it resolves the actual names of its two
        // attributes into fields; then it opens the business object and routes each attribute
        // value through setUnassignedIntegRegAttribute.
        IEFUnassignedIntegRegistry iefUnassignedIntegRegistry = new IEFUnassignedIntegRegistry();
        BusinessObject configObject = null;
        MCADMxUtil util = new MCADMxUtil(context,logger,resourceBundle,globalCache);
        try
        {

            // getActualNameForAttribute returns an empty string for a name it cannot resolve. Only
            // an attribute with an empty name would then match, so the related registry value
            // stays unset.
            sIEFIntegrationGCOMapping = ((getActualNameForAttribute(context, util,"IEF-IntegrationToGCOMapping")).trim());
            sDSCAllowedFeatures = ((getActualNameForAttribute(context, util,"DSCAllowedFeatures")).trim());
        }

        catch(MCADException e)
        {
            if (null != logger) {
                logger.logError(e.getMessage());
                logger.printStackTrace(e);
            }
        }

        // The last constructor argument is the vault, passed empty here as it is elsewhere in this
        // class.
        configObject = new BusinessObject(type, name, revision, "");

        configObject.open(context);

        // Every attribute on the object is offered to setUnassignedIntegRegAttribute. Names that
        // match neither resolved field are ignored.
        matrix.db.AttributeList attributeList = configObject.getAttributeValues(context, true);

       	AttributeItr itr = new AttributeItr(attributeList);

        while( itr.next() )
        {
            matrix.db.Attribute curAttr = (matrix.db.Attribute)itr.obj();
            String attrName  = curAttr.getName();
            String attrValue = curAttr.getValue();
            setUnassignedIntegRegAttribute(iefUnassignedIntegRegistry, attrName, attrValue);
        }

        configObject.close(context);

        return iefUnassignedIntegRegistry;
    }


    /**
     * Creates a GlobalConfigObject object from matrix database.
     * The specified business object type name,name, and revision uniquely
     * identify the config object in the database.
     *
     * @param  type The business object type
     * @param  name The business object name
     * @param  revision The business object revision
     * @param  context A matrix context
     * @return  The newly created instance GlobalConfigObject object.
     * @exception throws Exception
     */
    public MCADGlobalConfigObject createGlobalConfigObject(String type, String name, String revision, Context context) throws MCADException
    {
        // Builds a GCO and then adds three derived tables: the excluded type map, the two-way
        // corresponding type table, and the symbolic-to-actual type table. The object is found by
        // type and name only; the revision appears only in the error message. On any failure the
        // error is logged, null is kept as the result, and the exception is passed to
        // MCADServerException.createException.
        MCADGlobalConfigObject obj = null;
        try
        {
            MCADMxUtil util = new MCADMxUtil(context,logger,resourceBundle, globalCache);
            obj = createGlobalConfigObject(context, util, type, name);

            // Uses the WSMTypeExclusions property value read at construction, not a GCO attribute.
            setExcludedTypeList(context, obj, sIEFExcludedTypeList);
            // setTypeCorrespondingTypeTable and setSymbolicNameActualNameTable read the mapped
            // types that the attribute loop stored in the GCO, so both must run after the GCO is
            // loaded.
            setTypeCorrespondingTypeTable(context, obj);
            setSymbolicNameActualNameTable(context, obj);
        }
        catch (Exception e)
        {
            if ( logger != null )
            {
                logger.logError("Exception thrown in while retreiving the Global Config Object!");
                logger.logError(e.getMessage());
                String message = "Error in reading business object" + type + name + revision;
                logger.log(message, MCADLogger.ERROR);
            }
            // Any partly built GCO is discarded, so the catch path leaves null as the result.
            obj = null;

            MCADServerException.createException(e.getMessage(), e);
        }
        return obj;
    }

    /**
    * Creates an instance of <code>GlobalConfigObject</code> for the config object with the given type and name.
    *
    * @param  context A matrix <code>Context</code> object
    * @param  util object of MCADMxUtil
    * @param  type The business object type
    * @param  name The business object name
    * @return MCADGlobalConfigObject an instance of <code>MCADGlobalConfigObject</code>
    * @throws Exception if a Matrix error occurs during the method invocation
    */
    public MCADGlobalConfigObject createGlobalConfigObject(Context context, MCADMxUtil util, String type, String name) throws Exception
    {
        // getGlobalConfigObjectID resolves the object id from the type and name. A null or empty
        // id makes the next overload return null.
        return createGlobalConfigObject(context, util, util.getGlobalConfigObjectID(context, type, name));
    }

    /**
    * Creates an instance of <code>GlobalConfigObject</code> from the config object with the given id.
    * Returns null if the id is null or empty.
    */
    public MCADGlobalConfigObject createGlobalConfigObject(Context context, MCADMxUtil util, String objectId) throws Exception
    {
        MCADGlobalConfigObject globalConfigObjectInstance = null;

        // A null or empty id yields null without opening any business object.
        if (objectId  != null && !"".equals(objectId))
        {
            // Goes through the overridable factory, so a subclass's getGlobalConfigObjectInstance
            // decides the concrete GCO class.
            globalConfigObjectInstance = getGlobalConfigObjectInstance();

	    // Set the integration name if available
            if(!MCADStringUtils.isNullOrEmpty(integrationName))
            {
                // The CSE name is set before the attribute loop because setGlobalConfigAttribute
                // consults it through isXModelerActive when the relationship attribute mappings
                // are read.
                globalConfigObjectInstance.setCSEName(integrationName);
            }

            //getting the actual names based on the symbolic names
            getActualNamesForGCO(context, util);
            // Must follow getActualNamesForGCO. The names resolved there drive the dispatch below,
            // and the table handed to the GCO is filled by those same lookups.
            setGCOAttrSymbolicNameActualNameTable(context, globalConfigObjectInstance);

            BusinessObject globCfg = new BusinessObject(objectId);
            globCfg.open(context);

            // Each name/value pair goes to setGlobalConfigAttribute, which takes the first
            // matching branch. Names that match no branch end up as custom attributes.
            AttributeList attributes = globCfg.getAttributes(context, true).getAttributes();

            AttributeItr itr = new AttributeItr(attributes);
            Attribute attribute = null;
            String attribName  = null;
            String attribValue = null;

            while (itr.next())
            {
                attribute = (Attribute)itr.obj();
                attribName  = attribute.getName();
                attribValue = attribute.getValue();

                setGlobalConfigAttribute(globalConfigObjectInstance, attribName, attribValue);

            }

            globCfg.close(context);
        }
        return globalConfigObjectInstance;
    }


    /**
    * To check if the xModeler file processing is active or not
    *
    * @param  cseName: The CSE name of the integration
    * @return boolean : true if activated
    */
    protected boolean isXModelerActive(String cseName)
    {
        // True only when both the CSE name and activeModelerProperty are non-empty and the name
        // equals one comma-separated token. Example: with the property "CSE1,CSE2", the name
        // "CSE2" gives true. With "CSE1, CSE2" it gives false, because the second token is " CSE2"
        // with a leading space.
        boolean flag = false;
        if(cseName!=null && cseName.length()>0 && activeModelerProperty != null && activeModelerProperty.length()>0 && isStringFound(cseName,activeModelerProperty))
        {
            flag = true;
        }
        return flag;
    }


    private boolean isStringFound(String searchString, String tokenString)
    {
        boolean result = false;
        // Tokens are not trimmed and must equal the search string exactly, case included.
        // StringTokenizer skips consecutive commas, so an empty token never reaches the
        // comparison.
        StringTokenizer strtok = new StringTokenizer(tokenString,",");
        while(strtok.hasMoreTokens())
        {
            String tokenStr = strtok.nextToken();
            if(tokenStr!=null && tokenStr.equals(searchString))
            {
                result = true;
                break;
            }
        }
	    return result;
    }


    /**
    * To get a new instance of the GlobalConfigObject. Can be overloaded by extended classes
    *
    * @return MCADGlobalConfigObject: instance of a GlobalConfigObject
    */
    protected MCADGlobalConfigObject getGlobalConfigObjectInstance()
    {
       return new MCADGlobalConfigObject();
    }

   /**
    * Reads the actual names of the GCO attributes from their symbolic names.
    *
    * @param  context A matrix <code>Context</code> object
    * @param  util object of MCADMxUtil
    */
     protected void getActualNamesForGCO(Context context, MCADMxUtil util) 
     {
         try{
            // Each lookup stores the actual name in its field and also records the
            // symbolic-to-actual pair in gcoAttrSymbolicNameActualNameTable.
            // getActualNameForAttribute returns an empty string instead of throwing for an unknown
            // name, so one bad name does not stop the remaining lookups.
            sMCADIntegBusTypeMapping = ((getActualNameForAttribute(context, util,"MCADInteg-BusTypeMapping")).trim());
            sMCADIntegTypeFormatMapping = ((getActualNameForAttribute(context, util,"MCADInteg-TypeFormatMapping")).trim());
            sMCADIntegRelMapping = ((getActualNameForAttribute(context, util,"MCADInteg-RelMapping")).trim());
            sMCADIntegTypePolicyMapping = ((getActualNameForAttribute(context, util,"MCADInteg-TypePolicyMapping")).trim());
            sMCADIntegTypeChangeMapping = ((getActualNameForAttribute(context, util,"MCADInteg-TypeChangeMapping")).trim());
            sMCADIntegAttribMapping  = ((getActualNameForAttribute(context, util,"MCADInteg-CADToMxAttribMapping")).trim()); 
            sMCADIntegMxCADAttribMapping = ((getActualNameForAttribute(context, util,"MCADInteg-MxToCADAttribMapping")).trim());
            sMCADIntegCADMxRelAttribMapping = ((getActualNameForAttribute(context, util,"MCADInteg-CADToMxRelAttribMapping")).trim());
            sMCADIntegMxCADRelAttribMapping = ((getActualNameForAttribute(context, util,"MCADInteg-MxToCADRelAttribMapping")).trim());
            sMCADIntegEnableMajorRevCreation = ((getActualNameForAttribute(context, util,"MCADInteg-EnableMajorRevCreation")).trim());
            sMCADIntegRelationShipClassMapping = ((getActualNameForAttribute(context, util,"MCADInteg-RelationShipClassMapping")).trim());
            sMCADIntegDisableConfigurations = ((getActualNameForAttribute(context, util,"MCADInteg-DisableConfigurations")).trim());
            sMCADIntegUseLateralViewMustInCheckout = ((getActualNameForAttribute(context, util,"MCADInteg-UseLateralViewMustInCheckout")).trim());
            sMCADIntegMxCADTypeDerivedOutputMapping = ((getActualNameForAttribute(context, util,"MCADInteg-TypeDerivedOutputMapping")).trim());
            sMCADIntegExpandedSubComponent = ((getActualNameForAttribute(context, util,"MCADInteg-ExpandedSubComponent")).trim());
            sMCADIntegFeatureJPOMapping = ((getActualNameForAttribute(context, util,"MCADInteg-FeatureJPOMapping")).trim());
            sIEFTypeRestrictedFeatureMapping = ((getActualNameForAttribute(context, util,"IEF-TypeRestrictedFeatureMapping")).trim());
            sMCADIntegTypeClassMapping = ((getActualNameForAttribute(context, util,"MCADInteg-TypeClassMapping")).trim());
            sMCADIntegCreateDerivedOutputObj =  ((getActualNameForAttribute(context, util,"MCADInteg-CreateDerivedOutputObj")).trim());
            sIEFEBOMSyncRegistryTNR = ((getActualNameForAttribute(context, util,"IEF-EBOMSync-RegistryTNR")).trim());
            sNonSupportedCharacters = ((getActualNameForAttribute(context, util,"MCADInteg-NonSupportedCharacters")).trim());
            sMCADIntegEBOMRefDesignator = ((getActualNameForAttribute(context, util,"MCADInteg-EBOMRefDesignator")).trim());
            sIEFCSELaunchBinaryDetails = ((getActualNameForAttribute(context, util,"IEF-CSELaunchBinaryDetails")).trim());
            sMCADIntegRenameFilesInServer = ((getActualNameForAttribute(context, util,"MCADInteg-RenameFilesInServer")).trim());
            sMCADIntegEnableHashcodeComputation = ((getActualNameForAttribute(context, util,"MCADInteg-EnableHashcodeComputation")).trim());
		    sMCADIntegEnabledefaultFilemodificationStamp = ((getActualNameForAttribute(context, util,"MCADInteg-EnableDefaultFileModificationStamp")).trim());
            sIEFUserExitEventRegistration = ((getActualNameForAttribute(context, util,"IEF-UserExitEventRegistration")).trim());
            sPurgeAllMinorsDuringFinalization  = ((getActualNameForAttribute(context, util,"IEF-PurgeAllMinorsDuringFinalization")).trim());
            sIEFPreferencesPageLayoutJPO  = ((getActualNameForAttribute(context, util,"IEF-PreferencesPageLayoutJPO")).trim());
            sIEFTypeTemplateMapping = ((getActualNameForAttribute(context, util,"IEF-TypeTemplateMapping")).trim());
            sIEFSourceDetails = ((getActualNameForAttribute(context, util,"IEF-SourceDetails")).trim());
            sIEFUniqueInstanceNameInDB = ((getActualNameForAttribute(context, util,"IEF-EnforceInstanceNameUniqueness")).trim());
            // These three are assigned without trim. The result is the same, because
            // getActualNameForAttribute already trims what it returns.
            sFinalizationState = getActualNameForAttribute(context, util,"IEF-FinalizationState");
            sCreateVersionObjects = getActualNameForAttribute(context, util,"IEF-CreateVersionObjects");
            sIEFAdminTables = ((getActualNameForAttribute(context, util,"IEF-AdminTables")).trim());
            sIEFWebforms = ((getActualNameForAttribute(context, util,"IEF-Webforms")).trim());
            sIEFEnableRapidFileAccess = ((getActualNameForAttribute(context, util,"IEF-EnableRapidFileAccess")).trim());
            sIEFUsePreviousObjectStore = getActualNameForAttribute(context, util,"IEF-UsePreviousObjectStore");
            sIEFEnableBatchProcessorForRename = ((getActualNameForAttribute(context, util,"IEF-EnableBatchProcessorForRename")).trim());
            sIEFUUIDConflictAdminRole = ((getActualNameForAttribute(context, util,"IEF-UUIDConflictAdminRole")).trim());
            sIEFCheckUUIDConflict = ((getActualNameForAttribute(context, util,"IEF-CheckUUIDConflict")).trim());
            sCheckObsoleteAcrossRevisions = ((getActualNameForAttribute(context, util,"IEF-CheckObsoleteAcrossRevisions")).trim());
            sMCADIntegAttributeBasedConfigurations = ((getActualNameForAttribute(context, util,"MCADInteg-AttributeBasedConfigurations")).trim());
            sIEFEnableConfigUI = ((getActualNameForAttribute(context, util,"IEF-EnableConfigUI")).trim());
            sIEFEnableAutoRecognition = ((getActualNameForAttribute(context, util,"IEF-EnableAutoRecognition")).trim());
            sIEFCheckinRevisionBehavior = ((getActualNameForAttribute(context, util,"IEF-CheckinRevisionBehavior")).trim());
	        sReleasedState = ((getActualNameForAttribute(context, util,"IEF-ReleasedState")).trim());
            sIEFPartCADRelAttrMapping = ((getActualNameForAttribute(context, util,"IEF-PartCADRelAttrMapping")).trim());
            sIEFPartCADObjectAttrMapping = ((getActualNameForAttribute(context, util,"IEF-PartCADObjectAttrMapping")).trim());
            sIEFMappedInterfaceAttributes = ((getActualNameForAttribute(context, util,"IEF-MappedInterfaceAttributes")).trim());
            sIEFMassPromoteRegistryTNR = ((getActualNameForAttribute(context, util,"IEF-MassPromote-RegistryTNR")).trim());
            sAssignCADModelNameFromPart = ((getActualNameForAttribute(context, util,"IEF-AssignCADModelNameFromPart")).trim());
            sEBOMSynchOnDesignCreation = ((getActualNameForAttribute(context, util,"IEF-EBOMSynchOnDesignCreation")).trim());
            sIEFEBOMProxyJPOName = ((getActualNameForAttribute(context, util,"IEF-EBOMProxyJPOName")).trim());
            sIEFDerivedOutputParamObjTypeMapping = ((getActualNameForAttribute(context, util,"IEF-DerivedOutputParameterObjTypeMapping")).trim());
            sIEFDerivedOutputTypeDefaultParamObjMapping = ((getActualNameForAttribute(context, util,"IEF-DerivedOutputTypeDefaultParameterObjectMapping")).trim());
            sAllowLeapFroggingInCheckin = ((getActualNameForAttribute(context, util,"IEF-AllowLeapFroggingInCheckin")).trim());
            sMCADIntegFileReadOnlyBehavior = ((getActualNameForAttribute(context, util,"MCADInteg-FileReadOnlyBehavior")).trim());
            sIEFPromoteUnRequiredRef = ((getActualNameForAttribute(context, util,"IEF-PromoteUnrequiredRef")).trim());
             sIEFImplicitlyIncludeUnrequiredChildren = ((getActualNameForAttribute(context, util,"IEF-Pref-IEF-ImplicitlyIncludeUnrequiredChildren")).trim());
            sIEFObjectAndFileNameDifferent = ((getActualNameForAttribute(context, util,"IEF-ObjectAndFileNameDifferent")).trim());
            sIEFTargetRevOptionForSave = ((getActualNameForAttribute(context, util,"IEF-TargetRevOptionForSave")).trim());
            sIEFEnforceLockLocation = ((getActualNameForAttribute(context, util,"IEF-EnforceLockLocation")).trim());
            sIEFUnsupportedCharMapping = ((getActualNameForAttribute(context, util,"IEF-UnsupportedCharacterMapping")).trim());
            sIEFModificationEvents  = ((getActualNameForAttribute(context, util,"IEF-ModificationEvents")).trim());
            sMCADIntegFamilyInstanceMapping  = ((getActualNameForAttribute(context, util,"MCADInteg-FamilyInstanceMapping")).trim());
            sIEFsetDefaultFamRevMode = ((getActualNameForAttribute(context, util,"IEF-SetDefaultFamilyObjectRevisionMode")).trim());
            sNamingStrategy= ((getActualNameForAttribute(context,util,"MCADInteg-NamingStrategy")).trim());
            sIEFAutoNameSeries = ((getActualNameForAttribute(context,util,"IEF-AutoNameSeries")).trim());
            sCadToLRDMapping = ((getActualNameForAttribute(context,util,"MCADInteg-CADToLRDMapping")).trim());
            sMCADIntegExtensionMapping  = ((getActualNameForAttribute(context, util,"MCADInteg-CADToMxExtensionMapping")).trim());
            //Fetching Preferences for GCO
            // These calls only record the actual names in gcoAttrSymbolicNameActualNameTable
            /*----------------Preferences represent in GCO Start----------------*/
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin").trim();
                // The return values in this group are dropped. GCO attributes whose actual names
                // start with IEF-Pref- reach the GCO through the prefix branch of
                // setGlobalConfigAttribute.
                getActualNameForAttribute(context, util,"IEF-Pref-IEF-DefaultFolder").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-IEF-DeleteFilesBehaviourOnCheckin").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-CreateVersionOnCheckin").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-LockObjectOnCheckin").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-BackgroundCheckin").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-CheckOutDirectory").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-CopyRelAttribOnCheckin").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-CopyRelAttribOnCheckout").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-LockObjectOnCheckout").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-IEF-LocalCheckout").trim();
                getActualNameForAttribute(context, util,"IEF-BackgroundCheckinDirectory").trim();
                    getActualNameForAttribute(context, util,"IEF-Pref-IEF-DefaultLateralView").trim();
            getActualNameForAttribute(context, util,"IEF-Pref-IEF-DefaultVerticalView").trim();
            getActualNameForAttribute(context, util,"IEF-Pref-IEF-ApplyViewToChildrenOnly").trim();
            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-LoadObjectsInCADTool").trim();
            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-SelectChildItems").trim();
            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-SelectFirstLevelChildren").trim();
             getActualNameForAttribute(context, util,"MCADInteg-DefaultTypePolicySettings").trim();

            getActualNameForAttribute(context, util,"IEF-DefaultConfigTables") .trim();
            getActualNameForAttribute(context, util,"IEF-DefaultWebforms").trim();

            getActualNameForAttribute(context, util,"IEF-Pref-IEF-AllowPromoteFloatingDrawing") .trim();

            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-SelectedDerivedOutputs");
            getActualNameForAttribute(context, util,"IEF-Pref-IEF-SelectedManualDerivedOutputs");
            getActualNameForAttribute(context, util,"IEF-Pref-IEF-SelectedBackgroundDerivedOutputs");

            //Zip Settings
            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-UseZipInFileOperations");
            getActualNameForAttribute(context, util,"IEF-Pref-MCADInteg-UseZipInCADFileOperations");
            /*----------------Preferences represent in GCO End----------------*/

            //Any New Global attributes added by the Integrations please add the mapping in these methods
            getExtendedActualNamesForGCO(context, util);
            }
            catch(MCADException e)
            {
                // Only an MCADException from the lookups lands here. Fields the sequence had not
                // yet reached keep the values they held before this call.
                if( null != logger)
                {
                    logger.logError(e.getMessage());
                    logger.printStackTrace(e);
                }
            }
    }


    /**
    * Hook for extended classes to read the actual names of their additional GCO attributes.
    *
    * @param context A matrix <code>Context</code> object
    * @param util object of MCADMxUtil
    */
    protected void getExtendedActualNamesForGCO(Context context, MCADMxUtil util)
    {
    }

    /**
    * To get the Actual Name for the Attribute Name
    *
    * @param context: Matrix Context object
    * @param util: object of the class MCADMxUtil
    * @param attrName: The Attribute whose actual name is needed
    * @return String: The actual name of the Attribute, or an empty string if not found
    */
    protected String getActualNameForAttribute(Context context, MCADMxUtil util, String attrName) throws MCADException
    {
        // Two-step lookup: the given name is mapped to its symbolic name, and the symbolic name to
        // the actual attribute name. The actual name is trimmed and recorded in
        // gcoAttrSymbolicNameActualNameTable under the symbolic name. A null symbolic name or any
        // exception leaves the result empty.
        String sActualAttributeName = "";

        String originalAttrName = attrName;

        try 
        {
            String symbolicAttributeName = MCADMxUtil.getSymbolicName(context, "attribute", attrName);
            if(symbolicAttributeName != null)
            {
                sActualAttributeName = ((MCADMxUtil.getActualNameForAEFData(context, symbolicAttributeName)).trim());
                gcoAttrSymbolicNameActualNameTable.put(symbolicAttributeName, sActualAttributeName);
            }
        }
        catch(Exception e)
        {

        }

        // An empty result is logged only at debug level. Callers receive an empty string and
        // compare against it as it is.
        if ( sActualAttributeName.length() < 1 )
        {
            if ( logger != null )
                logger.logDebug("[MCADConfigObjectLoader.getActualNameForAttribute] getActualNameForAEFData for attribute " + originalAttrName );

        }
        return sActualAttributeName;
    }


    /**
     * Sets an attribute with the specified attributeName and attributeValue in IEFUnassignedIntegRegistry.
     *
     * @param  iefUnassignedIntegRegistry: IEFUnassignedIntegRegistry
     * @param  attribute:  attributeName
     * @param   value: attributeValue
     * @return  boolean
     */
    private boolean setUnassignedIntegRegAttribute(IEFUnassignedIntegRegistry iefUnassignedIntegRegistry, String attribute, String value)
    {
        // bFound stays true whether or not a name matched, and names matching neither field are
        // ignored. Both comparisons rely on the fields being resolved before the attribute loop.
        boolean bFound = true;
        if ( attribute.equals(sIEFIntegrationGCOMapping) )
        {
            iefUnassignedIntegRegistry.setIntegrationNameGCONameMapping(value);
        }
        else if ( attribute.equals(sDSCAllowedFeatures) )
        {
            iefUnassignedIntegRegistry.setAllowedFeatures(value);
        }

        return bFound;
    }


    /**
     * Sets an attribute with the specified attributeName and attributeValue in MCADGlobalConfigObject.
     *
     * @param  globConfig: MCADGlobalConfigObject
     * @param  attribute:  attributeName
     * @param   value: attributeValue
     * @return  boolean
     */
    protected boolean setGlobalConfigAttribute(MCADGlobalConfigObject globConfig, String attribute, String value)
    {
        // Routes one GCO attribute to its setter by comparing its name with the resolved names in
        // order. The first match wins, so a name equal to two fields goes to the earlier branch.
        boolean bFound = true;

        // bFound becomes false when the name or the value is empty, but the dispatch below still
        // runs. An empty value is therefore still passed to the matching setter.
        if(attribute.length() == 0 || value.length() == 0)
        {
        	bFound = false;
        }

        if ( attribute.equals(sMCADIntegBusTypeMapping) )
        {
            globConfig.setBusTypeMap(value);
        }
        else if ( attribute.equals(sMCADIntegTypeFormatMapping) )
        {
            globConfig.setTypeFormatMap(value);
        }
        else if ( attribute.equals(sMCADIntegRelMapping) )
        {
            globConfig.setRelationshipMap(value);
        }
        else if ( attribute.equals(sMCADIntegTypePolicyMapping) )
        {
            globConfig.setTypePolicyMap(value);
        }
        else if ( attribute.equals(sMCADIntegTypeChangeMapping) )
        {
            globConfig.setTypeChangeMap(value);
        }
        else if ( attribute.equals(sMCADIntegAttribMapping) )
        {
            globConfig.setAttribMap(value);
        }
        else if (attribute.equals(sMCADIntegMxCADTypeDerivedOutputMapping))
        {
            globConfig.setCadTypeDependentDocMap(value);
        }
        else if (attribute.equals(sMCADIntegMxCADAttribMapping) )
        {
            globConfig.setMxCADAttribMap(value);
        }

        else if ( attribute.equals(sMCADIntegCADMxRelAttribMapping) )
        {
            // For integrations where xModeler is active, three fixed assemblyComponent rows are
            // appended after the stored value, separated by newlines. The combined text is set as
            // both the map and the raw string. Example: a stored value "a|b" becomes "a|b"
            // followed by the three rows, and an empty stored value yields only the three rows.
            if(isXModelerActive(globConfig.getCSEName()))
            {
                String mxmlRelAttrStrMap = "assemblyComponent,relativeXform|Internal,Internal" + "\n" +
                                  "assemblyComponent,componentID|Internal,Internal" + "\n" +
                                  "assemblyComponent,UUID|Internal,Internal";
                String tempRelAttrStrMap;
                if(value!=null && value.length()>0)
                {
                    tempRelAttrStrMap = value + "\n" + mxmlRelAttrStrMap;
                }
                else
                {
                    tempRelAttrStrMap = mxmlRelAttrStrMap;
                }

                globConfig.setCADMxRelAttribMap(tempRelAttrStrMap);
                globConfig.setCADMxRelAttribString(tempRelAttrStrMap);
            }
            else
            {
                globConfig.setCADMxRelAttribMap(value);
            }
        }
        else if ( attribute.equals(sMCADIntegMxCADRelAttribMapping) )
        {
            // Same pattern in the other direction: five fixed rows are appended, and only the map
            // setter receives the result.
            if(isXModelerActive(globConfig.getCSEName()))
            {
                String mxmlAttrRelStrMap = "Internal,Internal|assemblyComponent,relativeXform" + "\n" +
                                  "Internal,Internal|assemblyComponent,newtransform" +
                                  "\n" + "Internal,Internal|assemblyComponent,componentID" +
                                  "\n" + "Internal,Internal|assemblyComponent,UUID" +
                                  "\n" + "Internal,Internal|assemblyComponent,physicalid";
                String tempAttrRelStrMap;
                if(value!=null && value.length()>0)
                {
                    tempAttrRelStrMap = value + "\n" + mxmlAttrRelStrMap;
                }
                else
                {
                    tempAttrRelStrMap = mxmlAttrRelStrMap;
                 }

                globConfig.setMxCADRelAttribMap(tempAttrRelStrMap);
            }
            else
            {
                globConfig.setMxCADRelAttribMap(value);
            }
         }
         else if (attribute.equals(sMCADIntegExtensionMapping))
         {
            globConfig.setCADtoMxExtensionMap(value);
         }
        else if ( attribute.equals(sMCADIntegEnableMajorRevCreation) )
        {
            globConfig.setMCADIntegEnableMajorRevCreation(value);
        }
        else if ( attribute.equals(sMCADIntegRelationShipClassMapping) )
        {
            globConfig.setRelationshipClassMap(value);
        }
        else if ( attribute.equals(sMCADIntegDisableConfigurations) )
        {
            globConfig.setDisableConfigurations(value);
        }
        else if ( attribute.equals(sMCADIntegUseLateralViewMustInCheckout) )
        {
            globConfig.setUseLateralViewMustInCheckout(value);
        }
        else if ( attribute.equals(sMCADIntegExpandedSubComponent) )
        {
            globConfig.setExpandedSubComponent(value);
        }
        else if ( attribute.equals(sMCADIntegFeatureJPOMapping) )
        {
            globConfig.setFeatureJPOMap(value);
        }
        else if ( attribute.equals(sMCADIntegTypeClassMapping) )
        {
            globConfig.setTypeClassMap(value);
        }
        else if ( attribute.equals(sIEFTypeRestrictedFeatureMapping) )
        {
            globConfig.setTypeRestrictedFeatureMap(value);
        }
        else if ( attribute.equals(sMCADIntegCreateDerivedOutputObj) )
        {
            globConfig.setCreateDependentDocObj(value);
        }
        else if ( attribute.equals(sMCADIntegCSEName) )
        {
            globConfig.setCSEName(value);
        }
        else if ( attribute.equals(sIEFNotificationCriteriaJPO) )
        {
            globConfig.setNotificationCriteriaJPO(value);
        }
        else if ( attribute.equals(sIEFEBOMSyncRegistryTNR) )
        {
            globConfig.setEBOMRegistryTNR(value);
        }
        else if ( attribute.equals(sIEFMassPromoteRegistryTNR) )
        {
            globConfig.setMassPromoteRegistryTNR(value);
        }
        else if ( attribute.equals(sNonSupportedCharacters) )
        {
            globConfig.setNonSupportedCharacters(value);
        }
        else if ( attribute.equals(sMCADIntegEBOMRefDesignator) )
        {
            globConfig.setEBOMRefDesignator(value);
        }
        else if ( attribute.equals(sIEFCSELaunchBinaryDetails) )
        {
            globConfig.setCSELaunchBinaryDetails(value);
        }
        else if ( attribute.equals(sMCADIntegRenameFilesInServer) )
        {
            globConfig.setRenameFilesInServerFlag(value);
        }
        else if ( attribute.equals(sMCADIntegEnableHashcodeComputation) )
        {
            globConfig.setEnableHashcodeComputation(value);
        }
        else if ( attribute.equals(sMCADIntegEnabledefaultFilemodificationStamp) )
        {
            globConfig.setEnableDefaultFileModificationStamp(value);
        }
        else if ( attribute.equals(sPurgeAllMinorsDuringFinalization) )
        {
            globConfig.setPurgeAllMinorsDuringFinalization(value);
        }
        else if( attribute.equals(sIEFPreferencesPageLayoutJPO))
        {
            globConfig.setPreferencesPageLayoutJPOName(value);
        }
        else if( attribute.equals(sIEFTypeTemplateMapping))
        {
            globConfig.setTypeTemplateMap(value);
        }
        else if( attribute.equals(sIEFUniqueInstanceNameInDB))
        {
            globConfig.setUniqueInstanceNameInDB(value);
        }

        else if( attribute.startsWith("IEF-Pref-"))
        {
            // Every named branch above this one is tried first. An attribute whose actual name
            // starts with IEF-Pref- and matches none of those fields is stored as a preference
            // under its actual name, and the branches below never see such a name.
            globConfig.setPreferenceValue(attribute, value);

        }
        else if( attribute.equals(sIEFSourceDetails))
        {
            globConfig.setSourceDetails(value);
        }
        else if( attribute.equals(sFinalizationState))
        {
		globConfig.setPolicyFinalizationState(value);
	}
	else if( attribute.equals(sCreateVersionObjects))
	{
		globConfig.setCreateVersionObjectsFlag(value);;
	}
	else if( attribute.equals(sIEFAdminTables))
	{
		globConfig.setAdminTables(value);
	}
	else if( attribute.equals(sIEFWebforms))
	{
		globConfig.setWebforms(value);
	}

        else if( attribute.equals(sIEFUserExitEventRegistration))
	{
		globConfig.setUserExitRegisteredEvents(value);
	}
	else if( attribute.equals(sIEFEnableRapidFileAccess))
	{
		globConfig.setEnableRapidFileAccess(value);
	}
    	else if( attribute.equals(sIEFUsePreviousObjectStore))
	{
		globConfig.setUsePreviousObjectStore(value);
	}
	else if( attribute.equals(sIEFEnableBatchProcessorForRename))
	{
		globConfig.setEnableBatchProcessorForRename(value);
	}
	else if( attribute.equals(sIEFCheckUUIDConflict))
	{
		globConfig.setCheckUUIDConflict(value);
	}
	else if(attribute.equals(sIEFUUIDConflictAdminRole))
	{
		globConfig.setUUIDConflictAdminRole(value);
	}
	else if( attribute.equals(sCheckObsoleteAcrossRevisions))
	{
		globConfig.setCheckObsoleteAcrossRevisions(value);
	}
	else if( attribute.equals(sMCADIntegAttributeBasedConfigurations))
	{
		globConfig.setAttributeBasedConfigurations(value);
	}
	else if( attribute.equals(sIEFEnableConfigUI))
	{
		globConfig.setIsConfigUIEnabled(value);
	}
	else if( attribute.equals(sIEFEnableAutoRecognition))
	{
		globConfig.setEnableAutoRecognition(value);
	}
	else if( attribute.equals(sIEFCheckinRevisionBehavior))
	{
		globConfig.setCheckinRevisionBehavior(value);
	}
	else if(attribute.equals(sReleasedState))
	{
		globConfig.setPolicyReleasedState(value);
	}
	else if(attribute.equals(sIEFPartCADRelAttrMapping))
	{
		globConfig.setIEFPartCADRelAttrMapping(value);
	}
	else if(attribute.equals(sIEFPartCADObjectAttrMapping))
	{
		globConfig.setIEFPartCADObjectAttrMapping(value);
	}
	else if(attribute.equals(sIEFMappedInterfaceAttributes))
	{
		globConfig.setMappedInterfaceAttributes(value);
	}
	else if(attribute.equals(sAssignCADModelNameFromPart))
	{
		globConfig.setAssignCADModelNameFromPart(value);
	}
	else if(attribute.equals(sEBOMSynchOnDesignCreation))
	{
		globConfig.setEBOMSynchOnDesignCreation(value);
	}
    else if(attribute.equals(sIEFEBOMProxyJPOName))
    {
	    globConfig.setEBOMProxyJPOName(value);
    }
    else if(attribute.equals(sIEFDerivedOutputParamObjTypeMapping))
    {
        globConfig.setDerivedOutputParameterObjTypeMap(value);
    }
    else if(attribute.equals(sIEFDerivedOutputTypeDefaultParamObjMapping))
    {
        globConfig.setDefaultParameterObjectMap(value);
    }
    else if (attribute.equals(sAllowLeapFroggingInCheckin))
    {
		// An empty stored value is replaced by "true", so a GCO that leaves this attribute unset
		// allows leap-frogging on checkin.
		globConfig.setAllowLeapFroggingInCheckin("".equals(value) ? "true" : value);
	}
    else if (attribute.equals(sMCADIntegFileReadOnlyBehavior))
    {
		globConfig.setFileReadOnlyBehaviour(value);
	}
    else if (attribute.equals(sIEFPromoteUnRequiredRef))
    {
		globConfig.setPromoteUnRequiredRef(value);
	}
    else if (attribute.equals(sIEFObjectAndFileNameDifferent))
    {
        globConfig.setObjectAndFileNameDifferent(value);
    }
    else if (attribute.equals(sIEFTargetRevOptionForSave))
    {
        globConfig.setTargetRevOptionForSave(value);
    }

    else if (attribute.equals(sIEFEnforceLockLocation))
    {
        globConfig.setEnforceLockLocation(value);
    }

    else if (attribute.equals(sIEFUnsupportedCharMapping))
    {
            globConfig.setEntityTypeUnsupportedCharMapping(value);
    }
	else if (attribute.equals(sIEFModificationEvents))
	{
            globConfig.setModificationEvents(value);
	}
	else if (attribute.equals(sMCADIntegFamilyInstanceMapping))
	{
		globConfig.setFamilyInstanceMapList(value);
	}
        else if(attribute.equals(sIEFsetDefaultFamRevMode))
	{
	        globConfig.setDefaultFamRevMode(value);
	}
	else if(attribute.equals(sCadToLRDMapping))
    {
		globConfig.setCADToLRDMap(value);
	}
    else if (setExtendedGlobalConfigAttribute(globConfig, attribute, value))
    {
        // Attribute value is set as part of extended attribute.
    }
    else
	{
		// Every unmatched attribute is kept as a custom attribute, including the auto name series
		// and the naming strategy. Those two are also passed to their dedicated setters.
		globConfig.setCustomAttribute(attribute, value);
        	if( attribute.equals(sIEFAutoNameSeries))
		{
            		globConfig.setAutoNameSeries(value);
        	}
		else if(attribute.equals(sNamingStrategy))
		{
				globConfig.setNamingStrategy(value);	
		}
		
		}

        return bFound;
    }

    /**
     * Hook for extended classes to set their additional GCO attributes.
     *
     * @return true if the attribute was handled by the extended class
     */
    protected boolean setExtendedGlobalConfigAttribute(MCADGlobalConfigObject globConfig, String attribute, String value)
    {
        // The base class handles no extra attributes, so every name unmatched above falls through
        // to the custom attribute branch.
        return false;
    }

    /**
     * Creates a MCADLocalConfigObject object from matrix database.
     * The specified business object type name, name, and revision uniquely identify
     * the preference by the user in the database.
     *
     * @param  type The business object type
     * @param  name The business object name
     * @param  revision The business object revision
     * @param  context A matrix context
     * @return  The newly created instance MCADLocalConfigObject object, or null if it could not be read.
     */
    public MCADLocalConfigObject createLocalConfigObject(String type, String name, String revision, Context context)
    {

        // The ignoreIntegrations property value is passed to the instance factory, which a
        // subclass can override.
        MCADLocalConfigObject localCfg = getLocalConfigObjectInstance(ignoreIntegrations);
        try
        {
            localCfg.setTypeName(type);
            localCfg.setName(name);
            localCfg.setRev(revision);
            // loadLocalConfigObject reads back the type, name and revision set above to find the
            // business object.
            loadLocalConfigObject(context, localCfg);
        }
        catch (Exception e)
        {
            if ( logger != null )
            {
                logger.logError("Exception thrown in while retreiving the Local Config Object!");
                logger.logError(e.getMessage());
                String message = "Error in reading business object" + type + name + revision;
                logger.log(message, MCADLogger.ERROR);
                logger.printStackTrace(e);
            }
            // Any failure discards the partly filled object. A caller such as setConfigObjects
            // then stores null in _LocalConf.
            localCfg = null;

        }
        return localCfg;
    }

    /**
     * Loads the attribute values of the local config object identified by the
     * type, name and revision set on the given MCADLocalConfigObject.
     *
     * @param  context A matrix context
     * @param  localCfg The MCADLocalConfigObject to fill
     */
    public void loadLocalConfigObject(Context context, MCADLocalConfigObject localCfg) throws Exception
    {
        // Order matters here. The exclusion list, the LCO symbolic name list and its actual-name
        // table are all attached before any attribute value is fed in.
        String type = localCfg.getTypeName();
        String name = localCfg.getName();
        String revision = localCfg.getRev();
        BusinessObject object = null;
        setWSMIntegrationsExclusion(localCfg);

        populateLCOAttrSymbolicNameList();

        setLCOAttrSymbolicNameActualNameTable(context, localCfg);

        object = new BusinessObject(type, name, revision, "");
        object.open(context);

        localCfg.setObjId(object.getObjectId());

        // Maps each assigned integration that has a "User Settings" interface to that interface's
        // attribute list.
        Hashtable integInterfaceAttributeTable = getIntegrationInterfaceAttributeMap(context,object.getObjectId());
        localCfg.setIntegInterfaceAttributeListMap(integInterfaceAttributeTable);

        AttributeList attributeList = object.getAttributes(context).getAttributes();

        AttributeItr itr = new AttributeItr(attributeList);
        Attribute attribute = null;
        String attribName, attribValue;
        while ( itr.next() )
        {
            attribute = (matrix.db.Attribute)itr.obj();
            attribName  = attribute.getName();
            attribValue = attribute.getValue();
            // Every attribute of the object is passed on by its actual name, and the LCO object
            // decides what to do with each one.
            localCfg.setAttributeValue(attribName, attribValue);
        }

        object.close(context);
    }

    /**
    * Gets the integration interface attribute map.
    *
    * @param context, a Matrix Context object
    * @return Hashtable with the assigned integration names as keys and the attribute lists of their "User Settings" interfaces as values
    * @throws Exception
    */
    private Hashtable getIntegrationInterfaceAttributeMap(Context context,String objectId) throws Exception
    {
        // For each integration assigned to the user, checks whether an interface named after it
        // plus " User Settings" appears in the cached interface list. Example: the integration "X"
        // looks for "X User Settings" and, if that interface is present, maps "X" to its attribute
        // names.
        Hashtable integInterfaceAttributeTable = new Hashtable();
	    IEFIntegAccessUtil util = new IEFIntegAccessUtil(context,logger,resourceBundle,globalCache);
	    Vector assignedIntegrations = util.getAssignedIntegrations(context);

        // The cache key is the context plus the literal getIntegrationInterfaceList. The session
        // cache is used when a session exists; otherwise globalCache is used.
        Hashtable iCacheTable = new Hashtable();
        iCacheTable.put("Context",context);
        iCacheTable.put("KEY","getIntegrationInterfaceList");
        Vector integInterfacesExist = null;
    	if (integSessionData != null)
        {
            integInterfacesExist = (Vector) integSessionData.getFromCache(
                                                "Application",
                                                "KeyCache", iCacheTable, false);
        }
        else
        {
            integInterfacesExist = (Vector) globalCache.getFromCache(context, "KeyCache", iCacheTable, false);
        }
    	for(int i=0;i<assignedIntegrations.size();i++)
    	{
    	    String integ = (String)assignedIntegrations.get(i);
    	    StringBuffer userSettingInterface = new StringBuffer(integ).append(" User Settings");
    	    if(integInterfacesExist.contains(userSettingInterface.toString()))
    		integInterfaceAttributeTable.put(integ,getInterfaceAttrList(context,userSettingInterface.toString()));
    	}
        return integInterfaceAttributeTable;
	}


    /**
    * Gets list of attributes of an interface from iefCache.
    *
    * @param context, a Matrix Context object
    * @param interfaceName, a String containing the interface name
    * @return Vector containing list of attribute names present in the Interface.
    */
    @SuppressWarnings("unchecked")
    private Vector getInterfaceAttrList(Context context,String interfaceName)
    {
	 Vector interfaceAttributesList = new Vector();
     // Looks up the AttrListFromInterface cache by context and interface name, using the session
     // cache when available and globalCache otherwise. The value from the cache is returned
     // directly.
     Hashtable iCacheTable = new Hashtable();
     iCacheTable.put("Context",context);
     iCacheTable.put("InterfaceName",interfaceName);
     Vector fromCache = null;
     if (integSessionData != null)
     {
    	 fromCache = (Vector) integSessionData.getFromCache(
                 "Application",
                 "AttrListFromInterface", iCacheTable, false);
     }
     else
     {
    	 fromCache = (Vector) globalCache.getFromCache(context, "AttrListFromInterface", iCacheTable, false);
     }
    return fromCache;
	}

    /**
     * Sets hash set corresponding to the Symbolic names in the Local Configuration for the preferences
     */
    private void populateLCOAttrSymbolicNameList()
    {

        // The symbolic names carry the attribute_ prefix that getActualNameForAEFData is given
        // elsewhere in this class. Because the list is a HashSet, adding them again on each LCO
        // load creates no duplicates.
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-LockObjectOnCheckout");
        lcoAttrSymbolicNameList.add("attribute_IEF-LocalCheckout");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-LoadObjectsInCADTool");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-WarnForFileOverwrite");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-CheckOutDirectory");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-SelectChildItems");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-CopyRelAttribOnCheckout");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-SelectFirstLevelChildren");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-PreCheckOutEvaluation");

        lcoAttrSymbolicNameList.add("attribute_IEF-SelectRequiredChildren");
        lcoAttrSymbolicNameList.add("attribute_IEF-DefaultVerticalView");
        lcoAttrSymbolicNameList.add("attribute_IEF-DefaultLateralView");
        lcoAttrSymbolicNameList.add("attribute_IEF-ApplyViewToChildrenOnly");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-DeleteLocalFileOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_IEF-DeleteFilesBehaviourOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-LockObjectOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-CreateVersionOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-CopyRelAttribOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-UseZipInFileOperations");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-UseZipInCADFileOperations");
	    lcoAttrSymbolicNameList.add("attribute_MCADInteg-ApplyToChildren");
		lcoAttrSymbolicNameList.add("attribute_MCADInteg-ShowDetailsPopUpOnCheckin");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-BackgroundCheckin");
        lcoAttrSymbolicNameList.add("attribute_IEF-BackgroundCheckinDirectory");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-PreCheckInEvaluation");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-SelectedDerivedOutputs");

        lcoAttrSymbolicNameList.add("attribute_IEF-UseBulkLoading");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-TurnOnDebug");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-ViewRegistryName");
        lcoAttrSymbolicNameList.add("attribute_MCADInteg-PingInterval");
        lcoAttrSymbolicNameList.add("attribute_IEF-IntegrationToGCOMapping");
        lcoAttrSymbolicNameList.add("attribute_IEF-AutoRFAUpdate");
        lcoAttrSymbolicNameList.add("attribute_IEF-DefaultWebforms");

	    lcoAttrSymbolicNameList.add("attribute_MCADInteg-DefaultTypePolicySettings");
	    lcoAttrSymbolicNameList.add("attribute_IEF-DefaultConfigTables");
	    lcoAttrSymbolicNameList.add("attribute_IEF-PreferredIntegrationName");

	    lcoAttrSymbolicNameList.add("attribute_IEF-SharedDrivesList");
	    lcoAttrSymbolicNameList.add("attribute_IEF-ClientSideRenamedFileDetails");
        lcoAttrSymbolicNameList.add("attribute_IEF-DefaultFolder");
        lcoAttrSymbolicNameList.add("attribute_IEF-UserDirectoryAlias-Mode");
        lcoAttrSymbolicNameList.add("attribute_IEF-UserDirectoryAlias-Map");

        lcoAttrSymbolicNameList.add("attribute_IEF-DefaultExpandLevel");
        lcoAttrSymbolicNameList.add("attribute_IEF-EnableProgressiveLoading");
        lcoAttrSymbolicNameList.add("attribute_IEF-ProcessInactiveInstances");
        lcoAttrSymbolicNameList.add("attribute_IEF-ExpandAllSharedDesigns");
        lcoAttrSymbolicNameList.add("attribute_IEF-SelectedBackgroundDerivedOutputs");
	    lcoAttrSymbolicNameList.add("attribute_IEF-SelectedManualDerivedOutputs");
	    lcoAttrSymbolicNameList.add("attribute_IEF-EBOMSync-ObjectAttrMapping");
	    lcoAttrSymbolicNameList.add("attribute_IEF-EBOMSync-RelAttrMapping");
		lcoAttrSymbolicNameList.add("attribute_IEF-DesignChangesReportInterval");
        lcoAttrSymbolicNameList.add("attribute_IEF-ImplicitlyIncludeUnrequiredChildren");
		lcoAttrSymbolicNameList.add("attribute_IEF-AllowPromoteFloatingDrawing");
    }

    protected MCADLocalConfigObject getLocalConfigObjectInstance(String excludedIntegList)
    {
         // Override point for subclasses that need their own LCO class. The excluded integration
         // list goes to its constructor.
         return new MCADLocalConfigObject(excludedIntegList);
    }





    /**
     * Gets a BusinessObject instance from the database, creating it if it does not exist, and returns it.
     *
     * @param  context A matrix context
     * @param  type The business object type
     * @param  name The business object name
     * @param  revision The business object revision
     * @return  The BusinessObject instance
     * @exception Exception
     */
    public BusinessObject getBusinessObject(String type, String name, String revision, Context context) throws MatrixException, MCADException
    {
        BusinessObject obj = null;
        try
        {
            // A missing object is created with the actual name of the config object policy. An
            // existing object is returned without changes.
            obj = new BusinessObject(type, name, revision, "");
            if ( obj != null )
            {
                if ( !obj.exists(context) )
                {
                    String actualPolicy = MCADMxUtil.getActualNameForAEFData(context,"policy_MCADInteg-ConfigObjectPolicy");
                    obj.create(context, actualPolicy);
                }
            }
        }
        catch (MatrixException e)
        {
            if(null != logger)
            {
                String error = e.getMessage();
                logger.log( "[MCADConfigObjectLoader.getBusinessObject]:Exception while creating/retriving config object" + error, MCADLogger.ERROR);
                logger.printStackTrace(e);
            }
            obj=null;
            // Creation or existence failures are logged and then rethrown to the caller.
            throw e;
        }
        return obj;
    }

    /**
     * Gets the GlobalConfigObject for a particular Integration from the
     * ODT integration to GCO mapping.
     * @param  integrationName The name of the integration
     * @param  context The matrix context
     *
     */
    public MCADGlobalConfigObject getGlobalConfigObjectForUPSODT(String integrationName, Context context) throws MCADServerException
    {
        // Builds the GCO from the gcotype, gconame and gcorevision entries of the static ODT
        // mapping. An integration without an entry gives null, and any failure is reported with
        // the FailedToGetGlobalConfigObject message.
        String globalConfigName = "";
        String mxUser = "";
        String globalConfigRev = "";
        MCADGlobalConfigObject globalConfigObject = null;
        try
        {	
        	System.out.println("[UPS] : Referring to ODT GCO from Mapping for : " + integrationName);
        	
        	// A key missing from the inner map passes null on to createGlobalConfigObject.
        	Map<String, String> attrValMapGCO=integGCOMappingUPSODT.get(integrationName);
    		if(null!=attrValMapGCO){
    			globalConfigObject=createGlobalConfigObject(attrValMapGCO.get("gcotype"),attrValMapGCO.get("gconame"),attrValMapGCO.get("gcorevision"),context);    		
    		}    		
        }
        catch (Exception e)
        {	
        	Hashtable tempTable = new Hashtable(1);
        	tempTable.put("INTEGRATION",integrationName);
        	MCADServerException.createException(resourceBundle.getString("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject", tempTable) + e.getMessage(), e);
        }

        return globalConfigObject;
    }

 	/**
     * Gets the GlobalConfigObject for a particular Integration
     * The integrationName parameter is a logical string that identifies
     * the Integration type. Use this method only if you want the logic to decide
     * which is the correct GCO for the specified  Integration Name
     * @param  integrationName The name of the integration
     * @param  context The matrix context
     *
     */
    public MCADGlobalConfigObject getGlobalConfigObject(String integrationName, Context context) throws MCADException
    {
        String configObjectName = null;
        String globalConfigName = "";
        String globalConfigType = "";
        String globalConfigRev = "";
        String mxUser = context.getUser();
        MCADGlobalConfigObject globalConfigObject = null;
        // Stored so that createGlobalConfigObject can copy it into the GCO's CSE name.
        this.integrationName = integrationName;
        
    	// The ODT mapping takes precedence over both the registry and the LCO.
    	if(!integGCOMappingUPSODT.isEmpty() && integGCOMappingUPSODT.containsKey(integrationName)){
    		return getGlobalConfigObjectForUPSODT(integrationName, context);
    	}
    	

        // When the session says the integration uses the unassigned GCO, the name comes from the
        // registry. Otherwise it comes from the LCO when one was loaded; with neither, the name
        // stays null.
        if( integSessionData.useUnassignedIntegGCO(integrationName) )
        {
            configObjectName = iefUnassignedIntegRegistry.getGCONameForIntegration(integrationName);
        }
        else if (_LocalConf != null)
        {
            configObjectName =  _LocalConf.getGCONameForIntegration(integrationName);
        }

        // A null or empty GCO name is treated as the user having no access to the integration and
        // is handled by the error branch below.
        if(configObjectName != null && !configObjectName.equals(""))
        {
            try
            {
                globalConfigType = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-GlobalConfig");
                globalConfigName = configObjectName;
                // The GCO is identified by the actual GlobalConfig type name, the name found above
                // and the configured config object revision.
                globalConfigRev  = MCADMxUtil.getConfigObjectRevision(context);
                globalConfigObject = createGlobalConfigObject(globalConfigType, globalConfigName, globalConfigRev,context);
            }
            catch (Exception e)
            {
                //Create a managed exception for strings contained the resource bundle
                Hashtable tempTable = new Hashtable(1);
                tempTable.put("INTEGRATION",integrationName);
                MCADServerException.createException(resourceBundle.getString("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject", tempTable) + e.getMessage(), e);
            }
        }
        else
        {
            // Built only to check whether the integration is available for TEAM, and given its own
            // fresh cache.
            IEFIntegAccessUtil util = new IEFIntegAccessUtil(context,resourceBundle, new IEFGlobalCache());
            Hashtable tempTable = new Hashtable(1);
            tempTable.put("INTEGRATION",integrationName);
            tempTable.put("USER",mxUser);

            String message = resourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration", tempTable);
            String exceptionCode = "StateFailed";
            // In a solution-based environment where the integration is not available for TEAM, the
            // code and message switch to the IEF0012130358 pair. Otherwise the StateFailed code is
            // used with the no-access message.
            if(MCADMxUtil.isSolutionBasedEnvironment(context) && !util.isIntegrationAvailableForTEAM(context,integrationName))
            {
                exceptionCode = "IEF0012130358";
                message = resourceBundle.getString("mcadIntegration.Server.Message.IEF0012130358", tempTable);
            }
            MCADServerException.createManagedException(exceptionCode, message,null);
        }
        return globalConfigObject;
    }

    /**
     * To get the LocalConfigObject Instance for current user
     *
     */
    public MCADLocalConfigObject getLocalConfigObject()
    {
        return _LocalConf; //return local config object for current user
    }

     /**
    *return unassigned intergration registry
    *
    */
    public IEFUnassignedIntegRegistry getUnassignedIntegRegistry()
    {
        return iefUnassignedIntegRegistry; //return unassinged integration registry
    }



    /**
     * Update the Preference parameter and Values of the Local Configuration object
     *
     * @param context matrix context
     * @param  mxLocalConf MCADLocalConfigObject
     */
    public boolean updateMatrixLocalConfigObject (Context context, MCADLocalConfigObject mxLocalConf) throws Exception
    {
        boolean bFlag = false;
        String sActualName = null;
        // Writes the in-memory preferences of mxLocalConf to the user's LCO with one MQL modify
        // command inside a transaction. On a "true" result the transaction is committed and
        // mxLocalConf becomes _LocalConf. On "false" the transaction is aborted if still active,
        // and the failure is reported with the result text after its first six characters.
        String revision = MCADMxUtil.getConfigObjectRevision(context);
        MCADMxUtil util = new MCADMxUtil(context,logger,resourceBundle, globalCache);
        sActualName = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");

        // The command has the form: modify bus "<LCO type>" "<user>" "<revision>", followed by the
        // name/value pairs from getPreferenceNameValueStringForUpdate.
        String mqlCommand = new StringBuffer("modify bus \"").append(sActualName).append("\" \"").append(context.getUser()).append("\" \"").append(revision).append("\" ").append(mxLocalConf.getPreferenceNameValueStringForUpdate()).toString();
        // util.startTransaction opens the transaction that the branches below commit or abort.
        util.startTransaction(context);
        String sResult = "";
        sResult = util.executeMQL(context, mqlCommand.trim());
        if(sResult.startsWith("true"))
        {
            bFlag = true;
            if ( logger != null )
            {
                logger.log(sResult, MCADLogger.DEBUG);
            }
            //commit transaction
            util.commitTransaction(context);
            // The cached LCO is replaced only after the commit, so a failed write leaves the
            // previous preferences in place.
            _LocalConf = mxLocalConf;
        }

        else if(sResult.startsWith("false"))
        {
            bFlag = false;
            if ( logger != null )
            {
                logger.log(sResult, MCADLogger.ERROR);
            }
            // abort transaction
            if ( context.isTransactionActive() )
                context.abort();
            MCADServerException.createException(resourceBundle.getString("mcadIntegration.Server.Message.FailedToUpdatePreferences") + sResult.substring(6), null);
        }
        return bFlag;
    }

    /**
     * Adds the given type and all its descendant types to the map.
     *
     * @param typeName name of the business type
     * @param childrenTypes map collecting the type names
     * @param context A Matrix context
     * @return void
     */
    public void findChildrenTypes(String typeName, Map childrenTypes, Context context) throws MatrixException
    {
        if (childrenTypes == null)
            childrenTypes = new Hashtable();

        // A type already in the map is skipped, so a subtype reached along two paths is walked
        // only once.
        if (childrenTypes.get(typeName) != null)
            return;

        // Recurses depth first and adds each type only after all of its descendants. Example: type
        // A with children B and C, where B has child D, adds D, B, C and then A, each name mapped
        // to itself.
        BusinessType busType = new BusinessType(typeName, context.getVault());

        if (busType.hasChildren())
        {
            BusinessTypeList childrenBT = busType.getChildren(context);

            BusinessType childType = null;

            for (int i = 0; i < childrenBT.size(); i++)
            {
                childType = (BusinessType) childrenBT.get(i);

                String childName = childType.getName();

                if (childName != null)
                {
                    findChildrenTypes(childName, childrenTypes, context);
                }
            }
        }
        childrenTypes.put(typeName,typeName);
    }

    /**
     * Sets the map of excluded types depending upon the configured excluded types
     *
     * @param context a Matrix Context
     * @param globalConfigObject the Global Config Object
     * @param excludedTypes a comma separated string of the excluded type names
     * @return void
     */
    protected void setExcludedTypeList(Context context, MCADGlobalConfigObject globalConfigObject, String excludedTypes)
    {
        // A null list leaves the GCO's excluded map unset, while an empty string sets an empty
        // map. Tokens are split on commas without trimming. A lookup failure for one type is
        // logged, and the remaining types are still expanded.
        if (excludedTypes != null)
        {
            Hashtable excludedTypesMap = new Hashtable();
            StringTokenizer st = new StringTokenizer(excludedTypes,",");
            while (st.hasMoreElements())
            {
                String excludedtype = (String)st.nextElement();

                try
                {
                    findChildrenTypes(excludedtype, excludedTypesMap, context);
                }
                catch (MatrixException e)
                {
                    String error = e.getMessage();
                    if (null != logger)
                    {
                        logger.log( "[MCADConfigObjectLoader.setExcludedTypeList]:Exception while finding children types" + error, MCADLogger.ERROR );
                    }
                }
            }
            globalConfigObject.setExcludedTypeMap(excludedTypesMap);
        }
    }

    /**
     * Sets the correspponding type for mapped matrix type
     *
     * @param context a Matrix Context
     * @param globalConfigObject the Global Config Object
     * @return void
     */
    protected void setTypeCorrespondingTypeTable(Context context, MCADGlobalConfigObject globalConfigObject)
    {
        Hashtable corrTypeTable = new Hashtable();
        MCADMxUtil util = new MCADMxUtil(context,logger,resourceBundle, globalCache);

        // Each mapped type and its corresponding type are stored in both directions. Example: if X
        // corresponds to Y, the table gets X to Y and Y to X, so either name can be looked up.
        Vector mappedTypesList = globalConfigObject.getAllMappedTypes();

        for (int i = 0; i < mappedTypesList.size(); i++)
        {
            String type = (String)mappedTypesList.elementAt(i);
            String corrType = util.getCorrespondingType(context, type);
            corrTypeTable.put(type, corrType);
            corrTypeTable.put(corrType, type);
        }
        globalConfigObject.setTypeCorrespondingType(corrTypeTable);
    }

    /**
     * Sets the symbolic name for actual type
     *
     * @param context a Matrix Context
     * @param globalConfigObject the Global Config Object
     * @return void
     */
    protected void setSymbolicNameActualNameTable(Context context, MCADGlobalConfigObject globalConfigObject)
    {
        Hashtable symbolicNameActualNameMap = new Hashtable();

        // Derived output types are included. Types without a symbolic name are skipped, and a
        // failure for one type is logged without stopping the rest.
        Vector mappedTypesList = globalConfigObject.getAllMappedTypesIncludingDerivedOutputs();

        for (int i = 0; i < mappedTypesList.size(); i++)
        {
            String type = (String)mappedTypesList.elementAt(i);
            try
            {
                String symNameForType = MCADMxUtil.getSymbolicName(context, "type", type);
                if(symNameForType != null && !symNameForType.equals(""))
                {
                    // Keyed by the symbolic name, with the actual type name as the value.
                    symbolicNameActualNameMap.put(symNameForType, type);
                }
            }
            catch(Exception e)
            {
                if ( logger != null )
                {
                	logger.logError("[MCADConfigObjectLoader.setSymbolicNameActualNameTable] Error while getting Symbolic name for Mapped Type : " + type );
                    logger.printStackTrace(e);
                }
            }
        }
        globalConfigObject.setSymbolicNameActualNameTable(symbolicNameActualNameMap);
    }


    /**
    * Set the LCO attributes hashtable <symbilic name , Actual Name>
    *
    * @param context a Matrix Context
    * @param localConfigObject the Local Config Object
    */
    private void setLCOAttrSymbolicNameActualNameTable(Context context, MCADLocalConfigObject localConfigObject)
    {
        // Resolves every symbolic name in lcoAttrSymbolicNameList to its actual name. A failed
        // lookup is skipped silently, so that entry is absent unless an earlier call on this
        // loader already stored it, since the table is an instance field.
        Iterator keys = lcoAttrSymbolicNameList.iterator();

        String symAttrName = "";


        while(keys.hasNext())
        {
            symAttrName = (String)keys.next();
            String actualAttrName = "";
            try
            {
                actualAttrName = MCADMxUtil.getActualNameForAEFData(context, symAttrName);
                lcoAttrSymbolicNameActualNameTable.put(symAttrName, actualAttrName);
            }
            catch(Exception e)
            {

            }

        }
        // Each LCO this loader reads is given this same instance-field table.
        localConfigObject.setAttrActualNameTable(lcoAttrSymbolicNameActualNameTable);
    }


     /**
    * Set the GCO attributes hashtable <symbilic name , Actual Name>
    *
    * @param context a Matrix Context
    * @param globalConfigObject the Global Config Object
    */
    private void setGCOAttrSymbolicNameActualNameTable(Context context, MCADGlobalConfigObject globalConfigObject)
    {
       // Hands over the table filled by the getActualNameForAttribute calls made so far, so it
       // must run after getActualNamesForGCO.
       globalConfigObject.setAttrActualNameTable(gcoAttrSymbolicNameActualNameTable);
    }






    /**
    * Sets the list of integrations that are excluded using the configured property value
    *
    * @param localConfigObject the Local Config Object
    */
    private void setWSMIntegrationsExclusion(MCADLocalConfigObject localConfigObject)
    {
	    // A null property leaves the LCO's exclusion list unset. Otherwise the comma-separated
	    // names become a Vector without trimming; for example, "X,Y" gives [X, Y].
	    if(sWSMIntegrationsExclusion != null)
	    {
		    StringTokenizer st = new StringTokenizer(sWSMIntegrationsExclusion , ",");
            Vector<String> integExclusionList = new Vector<String>();
            while(st.hasMoreElements())
            {
                integExclusionList.addElement( (String)st.nextElement());
            }

		    localConfigObject.setWSMIntegrationsExclusion(integExclusionList);
	    }
    }


	/**
	* Updates the map of map of user directories for different iCADs and Integrations
	* into the LCO of the user
	*
	* @param integName String representing an Integration Name
	* @param userDirAliasIntegMap Hashtable containing the user directory to user directory alias name Map
	* @param ctx a Matrix Context
	*/
	public void updateIntegrationUserDirAliasMapOnLCO(String integName, Hashtable userDirAliasIntegMap, Context ctx)throws Exception
	{
		MCADMxUtil util = new MCADMxUtil(ctx,logger,resourceBundle, globalCache);
		// Reads the type and revision from _LocalConf, so an LCO must already be loaded. The
		// context user name serves as the object name.
		String sActualName = _LocalConf.getTypeName();
		String revision = _LocalConf.getRev();
        Hashtable temp = _LocalConf.getUserDirAliasMap();
        // Adds or replaces this integration's map in the table taken from the LCO, then serializes
        // the map for every integration.
        temp.put(integName,userDirAliasIntegMap);
        String userDirAliasMapStr =  convertHashtableToStringForUserDirAliasMap(temp);
		String sAttribute = MCADMxUtil.getActualNameForAEFData(ctx,"attribute_IEF-UserDirectoryAlias-Map");
        if ( logger != null )
        {
		    logger.logDebug("[MCADConfigObjectLoader.updateUserDirAliasMapOnLCO] Updating attribute " + sAttribute + " of " + sActualName + " " + ctx.getUser() + " " + revision + " with : " + userDirAliasMapStr);
        }
        // Opens an update transaction on the context. It is committed through util on success and
        // aborted on failure.
        ctx.start(true);
        String sResult = "";
        try
        {
            BusinessObject localConfigObject = new BusinessObject(sActualName, ctx.getUser(), revision, "");
            localConfigObject.setAttributeValue(ctx, sAttribute, userDirAliasMapStr);
            sResult = "true|";
        }
        catch (MatrixException e)
        {
            // The error is folded into a "false|" result so that the branch below handles it.
            // substring(6) later removes exactly that six-character prefix.
            sResult = "false|" + e.getMessage();
        }
        if ( logger != null )
        {
		    logger.logDebug("[MCADConfigObjectLoader.updateUserDirAliasMapOnLCO] MQLCommand sResult: " + sResult);
        }
        if(sResult.startsWith("true"))
        {
            if ( logger != null )
            {
                logger.log(sResult, MCADLogger.DEBUG);
            }
            //commit transaction
            util.commitTransaction(ctx);
            // The in-memory LCO receives the updated table only after the commit.
            _LocalConf.setUserDirAliasMap(temp);
        }
        else if(sResult.startsWith("false"))
        {
            if ( logger != null )
            {
                logger.log(sResult, MCADLogger.ERROR);
            }


            // abort transaction
            if ( ctx.isTransactionActive() )
                ctx.abort();

            MCADServerException.createException(resourceBundle.getString("mcadIntegration.Server.Message.userDirAliasUpdateError" )+ sResult.substring(6), null);
        }
    }

    /**
    * Converts the map of user directory alias maps into its string form,
    * one "name|dir=alias,dir=alias," line per key.
    *
    * @param userDirAliasTable a Hashtable containing Integration names as keys and HashTables for alias user directory map as correspoding values.
    */
    private String convertHashtableToStringForUserDirAliasMap(Hashtable userDirAliasTable )
    {
        // Serializes one line per integration: the name, a bar, then each dir=alias pair followed
        // by a comma, then a newline. Example: {X: {d1=a1}} gives "X|d1=a1,\n", and an integration
        // with an empty inner map gives "X|\n". Hashtable enumeration order is not defined, so the
        // order of lines and pairs can vary between calls.
        String userDirAliasMapStr = "";
        Enumeration e = userDirAliasTable.keys();
        while(e.hasMoreElements())
        {
            String userDirAliasStr =  "";
            String iCADName = (String)e.nextElement();
            Hashtable userDirAliasMap = (Hashtable)userDirAliasTable.get(iCADName);
            Enumeration userDir = userDirAliasMap.keys();
            while(userDir.hasMoreElements())
            {
                String aDir = (String)userDir.nextElement();
                userDirAliasStr = userDirAliasStr+aDir+"="+(String)userDirAliasMap.get(aDir)+",";
            }
            userDirAliasMapStr = userDirAliasMapStr+iCADName+"|"+userDirAliasStr+"\n";
        }
        return userDirAliasMapStr;
    }


    /**
     * Gets the attribute values of the GlobalConfigObject for a particular Integration
     * The integrationName parameter is a logical string that identifies
     * the Integration type.
     * @param  integrationName The name of the integration
     * @param  context The matrix context
     *
     */
    public HashMap<String, String> getXGlobalConfigObject(String integrationName, Context context) throws MCADException
    {
        // Resolves the GCO name like getGlobalConfigObject but without the registry branch. It
        // returns the object's attribute values as a name-to-value map rather than a built GCO.
        String configObjectName = null;
        String globalConfigName = "";
        String globalConfigType = null;
        String globalConfigRev = null;
        String mxUser = context.getUser();
        HashMap<String, String> globalConfigAttributeMap  = null;
        this.integrationName = integrationName;
        
        	try{   
		System.out.println("[MCADConfigObjectLoader:getXGlobalConfigObject: ] : integrationName : " + integrationName);
	        // The ODT mapping is checked first and supplies type, name and revision. Otherwise the
	        // LCO supplies the name, and the type and revision come from the actual GlobalConfig
	        // type and the configured revision. With neither source, the name stays null.
	        if(!integGCOMappingUPSODT.isEmpty() && integGCOMappingUPSODT.containsKey(integrationName)){
			System.out.println("[MCADConfigObjectLoader:getXGlobalConfigObject: In context of ODT] : Referring to ODT GCO from Mapping for : " + integrationName);
	        	
	        	Map<String, String> attrValMapGCO=integGCOMappingUPSODT.get(integrationName);
	    		if(null!=attrValMapGCO){
			    	globalConfigType = attrValMapGCO.get("gcotype");
			    	configObjectName = attrValMapGCO.get("gconame");
			    	globalConfigRev = attrValMapGCO.get("gcorevision");
	    		}    		
		} else if (_LocalConf != null){
			configObjectName =  _LocalConf.getGCONameForIntegration(integrationName);
			globalConfigType = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-GlobalConfig");
			globalConfigRev  = MCADMxUtil.getConfigObjectRevision(context);
		}


		System.out.println("[MCADConfigObjectLoader:getXGlobalConfigObject: ]:GCO T: "+globalConfigType+" |N: "+ configObjectName+" |R: "+globalConfigRev);

		if(configObjectName != null && !configObjectName.equals("")){
			globalConfigName = configObjectName;
		    // findObject locates the object by type, name and revision, and getAttributeValues
		    // reads its attributes into the returned map.
		    globalConfigAttributeMap = MCADMxUtil.getAttributeValues(context, MCADMxUtil.findObject(context, globalConfigType, globalConfigName, globalConfigRev));
		    
		}
		else{
		    IEFIntegAccessUtil util = new IEFIntegAccessUtil(context,resourceBundle, new IEFGlobalCache());
		    Hashtable tempTable = new Hashtable(1);
		    tempTable.put("INTEGRATION",integrationName);
		    tempTable.put("USER",mxUser);

		    String message = resourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration", tempTable);
		    String exceptionCode = "StateFailed";
		    // Same choice of code and message as in getGlobalConfigObject.
		    if(MCADMxUtil.isSolutionBasedEnvironment(context) && !util.isIntegrationAvailableForTEAM(context,integrationName))
		    {
			exceptionCode = "IEF0012130358";
			message = resourceBundle.getString("mcadIntegration.Server.Message.IEF0012130358", tempTable);
		    }
		    MCADServerException.createManagedException(exceptionCode, message,null);
		}
        } catch (Exception cadEx){
            //Create a managed exception for strings contained the resource bundle
            Hashtable tempTable = new Hashtable(1);
            tempTable.put("INTEGRATION",integrationName);
            // Any exception raised in the block above, the no-access branch included, lands here
            // and is reported with the FailedToGetGlobalConfigObject message for this integration.
            MCADServerException.createException(resourceBundle.getString("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject", tempTable) + cadEx.getMessage(), cadEx);
        }

        return globalConfigAttributeMap;
    }
}
