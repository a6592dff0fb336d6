package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFBaselineHelper implements Comparator {

	/**
	 * Source of the logger, resource bundle, global config and global cache that the view-based
	 * expanders are built from; only the first two constructors set it, so those expander methods
	 * need one of them.
	 */
	private MCADIntegrationSessionData integSessionData = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private MCADSessionDataManager sessionDataManager = null;
	private MCADMxUtil util = null;
	/**
	 * Upper bound on type/name/revision triples sent in one query by traverseStructureForBaseline;
	 * with 2500 triples to check, the loop issues three queries of 1000, 1000 and 500.
	 */
	private final short QUERY_NAMES_LIMIT= 1000;


	private MCADLogger logger = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Set only by the first constructor, so instances built with the other two log no debug output
	 * from the guarded blocks.
	 */
	private boolean isDebugOn = false;
	private String integrationame = null;

    /**
     * Plain selectables read directly on a business object, for example the node's own id and type
     * in storeDataForNodeMatrixData.
     */
    protected final String SELECT_EXPRESSION_ID       = "id";
    protected final String SELECT_EXPRESSION_TYPE     = "type";
    protected final String SELECT_EXPRESSION_NAME     = "name";
    protected final String SELECT_EXPRESSION_REVISION = "revision";
    protected final String SELECT_EXPRESSION_DESCRIPTION = "description";
    protected final String SELECT_EXPRESSION_ACCESS = "current.access";
    protected final String SELECT_EXPRESSION_LOCKER = "locker.name";
    protected final String SELECT_EXPRESSION_STATE = "current.name";
	


	/**
	 * The relationship id selectable; it is the key under which processQueryResult finds each
	 * RelationshipWithSelect.
	 */
	protected final String SELECT_EXPRESSION_REL_ID = "id";
	protected final String SELECT_EXPRESSION_REL_NAME = "name";		

	/**
	 * Selectables on the "to" end of a relationship. The FILES and FILENAME constants hold the
	 * same expression, so the files and filenames lists built in processQueryResult carry the same
	 * values.
	 */
	protected final String SELECT_EXPRESSION_TO_CHILD_ID       = "to.id";
	protected final String SELECT_EXPRESSION_TO_CHILD_TYPE     = "to.type";
	protected final String SELECT_EXPRESSION_TO_CHILD_NAME     = "to.name";	
	protected final String SELECT_EXPRESSION_TO_CHILD_REVISION = "to.revision";	
	protected final String SELECT_EXPRESSION_TO_CHILD_FILES 		= "to.format.file.name";
	protected final String SELECT_EXPRESSION_TO_CHILD_FORMATS   = "to.format.file.format";
	protected final String SELECT_EXPRESSION_TO_CHILD_FILENAME 	= "to.format.file.name";
	
	protected final String SELECT_EXPRESSION_FROM_CHILD_FILENAME 	= "from.format.file.name";
    
	/**
	 * Selectables on the "from" end of a relationship, used by processQueryResult when the
	 * configured direction is "from".
	 */
	protected final String SELECT_EXPRESSION_FROM_CHILD_ID       = "from.id";
	protected final String SELECT_EXPRESSION_FROM_CHILD_TYPE     = "from.type";
	protected final String SELECT_EXPRESSION_FROM_CHILD_NAME     = "from.name";	
	protected final String SELECT_EXPRESSION_FROM_CHILD_REVISION = "from.revision";	
	protected final String SELECT_EXPRESSION_FROM_CHILD_FILES 		= "from.format.file.name";
	protected final String SELECT_EXPRESSION_FROM_CHILD_FORMATS   = "from.format.file.format";

	/**
	 * Left empty here and filled by init with names resolved at runtime; a select built from one
	 * of these before init ran would lack the schema name.
	 */
	protected String SELECT_EXPRESSION_ATTR_CAD_TYPE 					= "";
	protected String SELECT_EXPRESSION_MAJOR_ID 								= "";
	protected String SELECT_EXPRESSION_CHILD_MAJOR_ID 					= "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE 			= "";
	protected String SELECT_EXPRSSION_TO_CHILD_BUS_TYPE="";
	protected String SELECT_EXPRSSION_FROM_CHILD_BUS_TYPE="";
	protected String SELECT_EXPRESSION_ATTR_CHILD_UUID 					= "";
	protected String SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID 					= "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE 			= "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID = "";
	protected String SELECT_EXPRESSION_ATTR_FILESOURCE = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE="";

	/**
	 * Path prefixes, not complete selects: each ends in "from." or "to." so that a baseline select
	 * appended to it reads baselines of the active version or of the object linked through
	 * VersionOf.
	 */
	protected String ON_ACTIVE_MINOR = "";
	protected String ON_VERSION_OF = "";
	protected String SELECT_EXPRESSION_BASELINE_ID = "";
	protected String SELECT_EXPRESSION_BASELINE_TYPE = "";
	protected String SELECT_EXPRESSION_BASELINE_NAME = "";
	protected String SELECT_EXPRESSION_BASELINE_REV = "";
	protected String SELECT_EXPRESSION_BASELINE_DESC = "";
	protected String SELECT_EXPRESSION_BASELINE_OWNER = "";
	protected String SELECT_EXPRESSION_BASELINE_STATE = "";
	protected String SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS = "";

	protected String SELECT_EXPRESSION_DESIGN_ID = "";
	protected String SELECT_EXPRESSION_DESIGN_TYPE = "";
	protected String SELECT_EXPRESSION_DESIGN_NAME = "";
	protected String SELECT_EXPRESSION_DESIGN_REVISION = "";
	protected String SELECT_EXPRESSION_DESIGN_DESC = "";
	protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM = "";
	protected String SELECT_EXPRESSION_DESIGN_TITLE = "";

	/**
	 * Keys under which callers store object detail fields; plain constants that need no runtime
	 * name lookup.
	 */
	public static final String ID     	 					= "ID";
	public static final String NAME     	 				= "Name";	
	public static final String MATRIX_TYPE = "MatrixType";
	public static final String MATRIX_VERSION = "MatrixVersion";
	public static final String CAD_TYPE = "CADType";	
	public static final String DESIGN = "Design";
	public static final String REVISION	 = "Revision";
	public static final String VERSION	 = "Version";
	public static final String LOCKED_BY	 	= "LockedBy";
	public static final String OBJECT_STATE	= "ObjectState";
	public static final String CHECKOUT_ACCESS = "CheckoutAccess";
	public static final String ACCESS_STATUS = "AccessStatus";
	public static final String LOCK_ACCESS = "LockAccess";
	public static final String UNLOCK_ACCESS = "UnLockAccess";
	public static final String RENAMED_FROM = "RenamedFrom";	
	public static final String DESCRIPTION = "Description";
	public static final String UUID = "UUID";
	public static final String FILESOURCE = "FileSource";
	public static final String REVISIONS_LIST = "RevisionsList";
	public static final String VERSIONS_LIST = "VersionsList";	
	public static final String FILE_DETAILS = "FileDetails";	
	public static final String PREVIEW_FILE_DETAILS = "PreviewFileDetails";	

	/**
	 * Cache from CAD type to the Vector of actual business types, filled lazily by
	 * getMappedBusTypesForCADType and never cleared for the life of the instance.
	 */
	private Hashtable cadTypeMappedBusTypesTable = new Hashtable();
	/**
	 * Result of the structure walk: parent id maps to a Hashtable of relationship id to a
	 * nine-element child Vector. processQueryResult adds one entry per parent even when it has no
	 * children, getDataForNextLevelExpansion uses the keys to avoid expanding a node twice, and
	 * the table is returned to the caller as is.
	 */
	protected Hashtable busIDDependentRelIDsTable = new Hashtable();
	/**
	 * Relationship name to a StringList whose first element selects that relationship's ids from
	 * the parent; getBusSelectList fills it, and getRelidsForSelect and processQueryResult read
	 * it, so getBusSelectList must run first in each level.
	 */
	private Hashtable relNameSelectList = new Hashtable();
	/**
	 * Node id to an eight-element ArrayList of its own data in the order written by
	 * storeDataForNodeMatrixData.
	 */
	protected Hashtable busIDBusSelectTable = new Hashtable();	
	/**
	 * Child id to the first parent id seen for it; roots are entered with a null parent by
	 * preProcessIncomingIds, and later parents never overwrite an existing entry.
	 */
	private Map childIdParentIdTable = new HashMap();
	
	
	/*
	 * Constructors.
	 * 
	 */
	
	/**
	 * Constructs this object for specified session data
	 * 
	 * @param context an instance of Context.
	 * @param integSessionData an instance of {@link MCADIntegrationSessionData} containing the integ session data for current session.
	 * @param integrationame Integration name
	 * @throws MCADException if any business specific exception occurs.
	 */
	public IEFBaselineHelper(Context context, MCADIntegrationSessionData integSessionData, String integrationame) throws MCADException {
	
		// Full constructor: sets every collaborator, including integrationame and
		// globalConfigObject, which processQueryResult and traverseStructureForBaseline read.
		this.integrationame = integrationame;
		this.integSessionData = integSessionData;
		// The global config is looked up per integration name, so the mapped types, formats and
		// class checks all follow the chosen integration.
		globalConfigObject = integSessionData.getGlobalConfigObject(integrationame);
		this.logger = integSessionData.getLogger();
		this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationame);
		this.sessionDataManager=new MCADSessionDataManager(context,integSessionData,integrationame);
		serverResourceBundle = integSessionData.getResourceBundle();	
		util = new MCADMxUtil(context, integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		// Debug output is enabled only through this constructor, from the local config of the
		// session.
		this.isDebugOn = integSessionData.getLocalConfigObject().isTurnDebugOn();
		init(context);
	}
	
	/**
	 * Constructs this object for specified session data
	 * 
	 * @param context an instance of Context.
	 * @param integSessionData an instance of {@link MCADIntegrationSessionData} containing the integ session data for current session.
	 * @throws MCADException if any business specific exception occurs.
	 */
	public IEFBaselineHelper(Context context, MCADIntegrationSessionData integSessionData) throws MCADException {
	
		// Leaves globalConfigObject, serverGeneralUtil, sessionDataManager and integrationame
		// null, so it suits only methods that touch none of these fields.
		this.integSessionData = integSessionData;
		this.logger = integSessionData.getLogger();		
		this.serverResourceBundle = integSessionData.getResourceBundle();
		util = new MCADMxUtil(context, integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		init(context);
	}
	
	/**
	 * Constructs this object for current context
	 * 
	 * @param context an instance of Context.
	 * @param globalConfigObject the global config object.
	 * @param serverResourceBundle the server resource bundle.
	 * @param cache the global cache.
	 * @throws MCADException if any business specific exception occurs.
	 */
	public IEFBaselineHelper(Context context, MCADGlobalConfigObject globalConfigObject,
			                     MCADServerResourceBundle serverResourceBundle, IEFGlobalCache cache) throws MCADException{
		// Leaves integSessionData, logger, sessionDataManager and integrationame null; methods
		// that log, or that build view expanders from session data, need another constructor.
		this.globalConfigObject = globalConfigObject;
		this.serverResourceBundle = serverResourceBundle;
		this.serverGeneralUtil = new MCADServerGeneralUtil(context, globalConfigObject, serverResourceBundle,cache);
		util = new MCADMxUtil(context, serverResourceBundle,cache);
		init(context);
	}
	
	/**
	 * Invoked from all constructors to build the select expressions.
	 * 
	 * @param context an instance of Context.
	 * @throws MCADException if any business specific exception occurs.
	 */
	private void init(Context context) throws MCADException {
		// Each symbolic schema name is turned into the actual name before it is placed inside a
		// select; for example a relationship name R resolved for the baseline link gives
		// SELECT_EXPRESSION_BASELINE_ID "from[R].to.id".
		try {
			String strUUID  			= MCADMxUtil.getActualNameForAEFData(context,
					"attribute_IEF-UUID"); 
			
			String strCadType       = MCADMxUtil.getActualNameForAEFData(context,
										"attribute_CADType");
			
			String relVersionOf 			= MCADMxUtil.getActualNameForAEFData(context,
			                    	"relationship_VersionOf");

			String attributeFileSource = MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-FileSource");
                    
			/* BASELINE */
			String baselineRelationship = MCADMxUtil.getActualNameForAEFData(context,
			                    	"relationship_DesignBaseline");
			String relActiveVersion = MCADMxUtil.getActualNameForAEFData(context,
									"relationship_ActiveVersion");
			String baselineRootNode = MCADMxUtil.getActualNameForAEFData(context,
			                    	"attribute_RootNodeDetails");
      String SELECT_EXPRESSION_RENAMED_FROM = MCADMxUtil.getActualNameForAEFData(context,
                      "attribute_RenamedFrom");        
                 
			// The title select is built as a full attribute expression here and later appended to
			// the design path.
			String titleAttribute = "attribute[" +  MCADMxUtil.getActualNameForAEFData(context,
													"attribute_Title") + "]";


            /** Attribute */
            SELECT_EXPRESSION_ATTR_CAD_TYPE  			= "attribute[" +  strCadType + "]";
            // Reaches the major object of a version through VersionOf; the child and from-side
            // variants below apply the same path from the other end of a relationship.
            SELECT_EXPRESSION_MAJOR_ID  			= "from["+relVersionOf+"].to.id";
            SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE = "to.attribute["+strCadType+"]";
            // These two resolve to the same strings as the plain to.type and from.type constants.
            SELECT_EXPRSSION_TO_CHILD_BUS_TYPE="to.type";
            SELECT_EXPRSSION_FROM_CHILD_BUS_TYPE="from.type";
            SELECT_EXPRESSION_ATTR_CHILD_UUID = "to.attribute["+strUUID+"]";
            SELECT_EXPRESSION_CHILD_MAJOR_ID  			= "to.from["+relVersionOf+"].to.id";
            SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = "from.attribute["+strCadType+"]";
            SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID = "from.attribute["+strUUID+"]";
            SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID  			= "from.from["+relVersionOf+"].to.id";
            // The renamed-from attribute is read on each node so that processQueryResult can
            // refuse to baseline an object that was renamed and not yet saved.
            SELECT_EXPRESSION_ATTR_RENAMED_FROM = "attribute["+SELECT_EXPRESSION_RENAMED_FROM+"]";
            SELECT_EXPRESSION_ATTR_FILESOURCE ="attribute["+attributeFileSource+"]";
	    SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE ="to.attribute["+attributeFileSource+"]";
	    SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = "to.description";
			SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE ="from.attribute["+attributeFileSource+"]";

			// With active-version relationship A, ON_ACTIVE_MINOR + SELECT_EXPRESSION_BASELINE_ID
			// becomes "from[A].to.from[R].to.id", the baselines of the active version.
			ON_ACTIVE_MINOR = "from["+ relActiveVersion + "].to.";
			ON_VERSION_OF = "to["+relVersionOf+"].from.";
			// Baseline selects go out along the baseline relationship from a design to its
			// baselines.
			SELECT_EXPRESSION_BASELINE_ID = "from[" + baselineRelationship + "].to.id";
			SELECT_EXPRESSION_BASELINE_TYPE = "from[" + baselineRelationship + "].to.type";
			SELECT_EXPRESSION_BASELINE_NAME = "from[" + baselineRelationship + "].to.name";
			SELECT_EXPRESSION_BASELINE_REV = "from[" + baselineRelationship + "].to.revision";
			SELECT_EXPRESSION_BASELINE_DESC = "from[" + baselineRelationship + "].to.description";
			SELECT_EXPRESSION_BASELINE_OWNER = "from[" + baselineRelationship + "].to.owner";
			SELECT_EXPRESSION_BASELINE_STATE = "from[" + baselineRelationship + "].to.current";
			SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS = "from["+ baselineRelationship + "].to.attribute[" + baselineRootNode + "]";


			// Design selects run the opposite way, from a baseline back to the designs connected
			// to it, and are read only when the queried object is itself a baseline.
			SELECT_EXPRESSION_DESIGN_ID = "to[" + baselineRelationship + "].from.id";
			SELECT_EXPRESSION_DESIGN_TYPE = "to[" + baselineRelationship + "].from.type";
			SELECT_EXPRESSION_DESIGN_NAME = "to[" + baselineRelationship + "].from.name";
			SELECT_EXPRESSION_DESIGN_REVISION = "to[" + baselineRelationship + "].from.revision";
			SELECT_EXPRESSION_DESIGN_DESC = "to[" + baselineRelationship + "].from.description";
			SELECT_EXPRESSION_DESIGN_TITLE = "to[" + baselineRelationship + "].from." + titleAttribute;
		
		}catch(Exception e) {
			// Any failure while resolving names is passed to createException with its own message.
			MCADServerException.createException(e.getMessage(),e);
		}
	}
	

	/**
	 * Looks up a CAD object in the client working set by CAD type, name, format and directory. The
	 * directory is lower-cased before the lookup, so dirName must not be null;
	 * traverseStructureForBaseline uses element 0 of the result as a type pattern and element 1 as
	 * the revision.
	 */
	public Vector getObjectIdFromWorkingSet(Context context, String cadType, String name,
												String format, String dirName) throws MCADException{

		Vector vcWSDetails = null;
    try {
		    // Passes the mapped business types for the CAD type, so the working-set lookup can
		    // match any of them.
		    vcWSDetails = serverGeneralUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(context, cadType,
						getMappedBusTypesForCADType(cadType), name, dirName.toLowerCase(), format, sessionDataManager);		   
					  
        
    } catch(MCADException mcadException) {
		 // A lookup failure is reported with a working-set specific message, keeping the original
		 // exception as the cause.
		 MCADServerException.createException( serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectDetailsFromworkingsetError"),
		  mcadException);
    }

          
		return vcWSDetails;
	
	}
    
    /**
     * Retrieves mapped types for specified CAD type.
     * 
     * @param cadType
     *                   CAD type
     * @return List of mapped types
     * @throws MCADException as stated above.
     */       
    private Vector getMappedBusTypesForCADType(String cadType) throws MCADException  
    {
		// The first request for a CAD type queries the config and caches the result; later
		// requests come from the cache.
		Vector listOfBusTypes = (Vector)cadTypeMappedBusTypesTable.get(cadType);
				
        if(listOfBusTypes == null){
			Vector Busnames = globalConfigObject.getMappedBusTypes(cadType);
			// A CAD type the config does not map is reported as a global config problem.
			if(Busnames==null) {
				String errMsg = integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject");	
				MCADServerException.createException(errMsg,null);
			}
			// Turns the configured names into actual type names before caching them.
			listOfBusTypes = MCADUtil.getListOfActualTypes(Busnames);     
        	cadTypeMappedBusTypesTable.put(cadType, listOfBusTypes);     
        } 
            
       return listOfBusTypes;
    	

    }
    
  /**
   * Expands the specified objects through the specified relationships using the given view
   * and returns the relationship and child object information.
   * 
   * @param reqBusIds ids of the objects to expand.
   * @param relNameDirections relationship names as keys and directions as values.
   * @param viewName name of the view used for the expansion.
   * @return HashMap object, which stores business object ids as Keys and details of relationship & child as 
   *           values.
   * @exception Exception
   *                if any business specific exception occurs.
   */
    public HashMap getRelAndChildObjectInfoForParantOfLateralView(Context context, Set reqBusIds,	Hashtable relNameDirections, String viewName) throws Exception {
		 		 
		// Expands the given ids through a view-aware expander at level 0 and returns the
		// expander's own map of parent id to relationship and child ids; the map can be null or
		// empty when nothing is connected.
		Set setRels = new HashSet();
		// The Set is copied into an array because the expander takes an id array; the order of ids
		// follows the Set's iteration order.
		String[] objectIds= new String[reqBusIds.size()];
		reqBusIds.toArray(objectIds); 		
		StringList busSelect = new StringList();
		busSelect.add("id");
	  	  
		IEFSimpleObjectExpander simpleObjExp = new IEFSimpleObjectExpanderWithView(  objectIds, relNameDirections, busSelect, null,	(short)0, viewName, 	integSessionData.getResourceBundle(),	integSessionData.getGlobalConfigObject(integrationame), integSessionData.getGlobalCache());     
       simpleObjExp.expandInputObjects(context);
       HashMap busidReldidBusidMap= simpleObjExp.getBusIdRelidChildBusIdMap();
       if((null != busidReldidBusidMap) && (busidReldidBusidMap.size() > 0)) {
	       setRels = busidReldidBusidMap.keySet();
       }      
    	return busidReldidBusidMap;
    }


	  
  /**
   * Expands the specified objects through the specified relationships using the given view
   * up to the given level for a snapshot and returns the relationship and child object information.
   * 
   * @param reqBusIds ids of the objects to expand.
   * @param relNameDirections relationship names as keys and directions as values.
   * @param viewName name of the view used for the expansion.
   * @param clientExpLevel expansion level.
   * @return HashMap object, which stores business object ids as Keys and details of relationship & child as 
   *           values.
   * @exception Exception
   *                if any business specific exception occurs.
   */
    public HashMap getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(Context context, Set reqBusIds,	Hashtable relNameDirections, String viewName, short clientExpLevel) throws Exception {
		 		 
		// Works like the level-0 overload, but passes the caller's expansion level and the extra
		// true flag to expandInputObjects, which is the only difference in how the expansion runs.
		Set setRels = new HashSet();
		String[] objectIds= new String[reqBusIds.size()];
		reqBusIds.toArray(objectIds); 		
		StringList busSelect = new StringList();
		busSelect.add("id");
	  short expandLevel = clientExpLevel;
		IEFSimpleObjectExpander simpleObjExp = new IEFSimpleObjectExpanderWithView(  objectIds, relNameDirections, busSelect, null,	expandLevel, viewName, 	integSessionData.getResourceBundle(),	integSessionData.getGlobalConfigObject(integrationame), integSessionData.getGlobalCache());     
       simpleObjExp.expandInputObjects(context,true);
       HashMap busidReldidBusidMap= simpleObjExp.getBusIdRelidChildBusIdMap();
       if((null != busidReldidBusidMap) && (busidReldidBusidMap.size() > 0)) {
	       setRels = busidReldidBusidMap.keySet();
       }      
    	return busidReldidBusidMap;
    }

  /**
   * Gets the relationship information along with the info of child objects
   * that is related to the objects whose ids are included in the specified map 
   * through specified relationship names in specified directions, level by level.
   * 
   * @param busIdExpLevelMap
   *            Map in which the business object ids are stored as Keys and
   *            expansion levels as values.
   * @param relNameDirections relationship names as keys and directions as values.
   * @param childInstanceIds collects the ids of instance-like children.
   * @param rootDirectory directory used to look up objects in the working set.
   * @return Hashtable object, which stores business object ids as Keys and tables of relationship ids
   *           with details of children as values.
   * @exception Exception
   *                if any business specific exception occurs.
   */
    public Hashtable getRelationshipAndChildObjectInfoForParent(Context context, Map busIdExpLevelMap, Hashtable relNameDirections, Set childInstanceIds, boolean isNextLevelBaseline, String rootDirectory) throws Exception {

    	// register the current ids in the child table. 
    	preProcessIncomingIds(busIdExpLevelMap);
    	
    	// Walks one level of the structure per call. It fetches the parents' data in one batch,
    	// fetches every relationship found in one more batch, lets processQueryResult fill
    	// busIDDependentRelIDsTable and collect the next level, then recurses. For root A with
    	// children B and C over R, the first call records A, the second records B and C with empty
    	// child tables, and the walk stops when no new ids remain.
    	Set setObjectIds = busIdExpLevelMap.keySet();
		String [] busArray = new String[setObjectIds.size()];		
		setObjectIds.toArray(busArray);    
		
		BusinessObjectWithSelectList busSelectList= null;
		HashMap relidRelSelectsMap = null;
		StringList busSelects = null;
		HashSet childIds = null;
		
	   // With no relationships to follow, no query is made and the shared table comes back
	   // unchanged.
	   if (null != relNameDirections && !relNameDirections.isEmpty())
      {
		  /// Get node data selectables
		    busSelects = getBusSelectList(relNameDirections);
			
			// One round trip loads the data for every id of the current level.
			busSelectList=BusinessObject.getSelectBusinessObjectData(context,busArray, busSelects);

			/*Expand Relationship */
			//relSelects contains the relationship selectables
			StringList relSelects = getRelSelectList();

			// Despite the name, this set holds relationship ids collected from all parents of this
			// level; a relationship shared by two parents is kept once.
			childIds = getRelidsForSelect(relNameDirections, busSelectList);
			if (isDebugOn) {
				logger.logDebug("IEFBaselineHelper.getRelationshipAndChildObjectInfoForParent() Hashset relIds = " + childIds);
			}

			if(null != childIds && childIds.size() > 0)
		   {				
			 	// Relationship data is keyed by relationship id so that processQueryResult can
			 	// find each one while walking the parent's id lists.
			 	relidRelSelectsMap = new HashMap(childIds.size());
				String [] relIdsArray = new String[childIds.size()];
				childIds.toArray(relIdsArray);
				
				if (isDebugOn) {
					logger.log(
							"IEFBaselineHelper:getRelationshipAndChildObjectInfoForParent making query for relationship attribute"
									+ relIdsArray.length, MCADLogger.DEBUG);
				}

				// Every relationship of the level is read in one call with the same selects,
				// carrying both ends so that either direction can be served.
				RelationshipWithSelectList relSelectList = Relationship.getSelectRelationshipData(context,
																	   relIdsArray,
																   	   relSelects);
								  
				if (isDebugOn) {
					logger.log(
							"IEFBaselineHelper:getRelationshipAndChildObjectInfoForParent end of Relationship query", MCADLogger.DEBUG);
				}


			   for (int i = 0; i < relSelectList.size(); i++) {
				   RelationshipWithSelect relWithSelect = (RelationshipWithSelect) relSelectList.elementAt(i);
	
				   String relId = relWithSelect.getSelectData(SELECT_EXPRESSION_REL_ID);
				   if (isDebugOn) {
					   logger.logDebug("IEFBaselineHelper.getRelationshipAndChildObjectInfoForParent() relId = " + relId);
				   }

				   relidRelSelectsMap.put(relId, relWithSelect);							
			   }
		   }
			  
			if (isDebugOn) {
				logger.log(
						"IEFBaselineHelper:getRelationshipAndChildObjectInfoForParent: relidRelSelectsMap = " + relidRelSelectsMap,
						MCADLogger.DEBUG);
			}

			/* Subsequent expansion details. */
			Map subsequentExpnMap = new HashMap();
				
			// Fills the shared table for each parent, checks each child against the working set,
			// and puts unexpanded children into subsequentExpnMap.
			processQueryResult(context,relNameDirections,busIdExpLevelMap,busSelectList, relidRelSelectsMap, subsequentExpnMap, childInstanceIds, rootDirectory);

			if(subsequentExpnMap.size() > 0) {

				if (isDebugOn) {
					logger.log(
							"IEFBaselineHelper:getRelationshipAndChildObjectInfoForParent processing next level",
									MCADLogger.DEBUG);
				}
				// Recursion ends because getDataForNextLevelExpansion skips ids already present in
				// busIDDependentRelIDsTable, so a cycle in the structure cannot expand forever.
				getRelationshipAndChildObjectInfoForParent(context,subsequentExpnMap,relNameDirections, childInstanceIds, true, rootDirectory);
			}
		}
		
		if (isDebugOn) {
			logger.log(
					"IEFBaselineHelper:getRelationshipAndChildObjectInfoForParent Exiting busIDDependentRelIDsTable = " + busIDDependentRelIDsTable,
					MCADLogger.DEBUG);
		}		   
		// The same shared table is returned by every level of the recursion and holds everything
		// collected on this instance so far.
		return busIDDependentRelIDsTable;
	}	
	
   /**
   * Process Query Result.
   * @param context an instance of Context.
   * @param relNameDirections relationship names as keys and directions as values.
   * @param objectIdExpLevelMap object ids of the current level as keys and expansion levels as values.
   * @param busSelectList selected data of the objects of the current level.
   * @param relidRelSelectsMap HashMap that contains Relationship Selectable object as
   * Values and relids as Keys.
   * @param nextLevelBaseObjs receives the child object ids as keys and expansion level 
   * as values which need to be expanded in next iteration.
   * @param childInstanceIds collects the ids of instance-like children.
   * @param rootDirectory directory used to look up objects in the working set.
   * @exception Exception if any business specific exception occurs,
   */	
	private void processQueryResult(Context context,Hashtable relNameDirections, Map objectIdExpLevelMap, BusinessObjectWithSelectList busSelectList, HashMap relidRelSelectsMap, Map nextLevelBaseObjs,  Set childInstanceIds, String rootDirectory)throws Exception
	{
		if (isDebugOn) {
			logger.log("[DSCExpanObjectWithSelect:processQueryResult] processing query results", MCADLogger.DEBUG);
			logger.log("[DSCExpanObjectWithSelect:processQueryResult] objectIdExpLevelMap:"
						+ objectIdExpLevelMap, MCADLogger.DEBUG);
		}

		// Handles each parent of the current level in turn; for each, its child table is complete
		// before the working-set check and the next-level step run on it.
		for(int j=0;j<busSelectList.size();j++)
	    {
		    BusinessObjectWithSelect busSelCurrent = (BusinessObjectWithSelect)busSelectList.elementAt(j);
		     
			// Store the node's own selected data
			storeDataForNodeMatrixData(busSelCurrent);
		     
			/* busSelCurent corresponding the node to be expanded */
			String busId = busSelCurrent.getSelectData(SELECT_EXPRESSION_ID);

			// A non-empty renamed-from value stops the whole baseline, with the object's type,
			// name and revision in the message; the object is opened only to read these three
			// values.
			String RenamedFrom = busSelCurrent.getSelectData(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
			if (RenamedFrom != null && !"".equals(RenamedFrom))
			{
				BusinessObject busRenFrom = new BusinessObject(busId);
        busRenFrom.open(context);

        Hashtable<String, String> initData = new Hashtable<String, String>(4);            
        initData.put("TYPE",      busRenFrom.getTypeName());
        initData.put("NAME",      busRenFrom.getName());
        initData.put("REVISION",  busRenFrom.getRevision());
      
        busRenFrom.close(context);

				/*
					If Baseline is created for a renamed base object, the file name selected will be wrong since getObjectIdFromWorkingSet
					will select the old file name which has no reference any where (physical files or the seed file entries in the AE DB).
				*/
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.BaselineNotAllowedForRenamedObjectSaveFirst", initData), null);
			}

			if (isDebugOn) {
				logger.log("[DSCExpanObjectWithSelect:processQueryResult] processing result for busid : "
							+ busId, MCADLogger.DEBUG);
			}

	        // The list is always [true, "ALL"], so every child queued for the next level gets the
	        // expansion value "ALL".
	        ArrayList subExpnDetailsList = new ArrayList(2);			
					boolean done = true;

			subExpnDetailsList.add(new Boolean(done));
			subExpnDetailsList.add("ALL");

			String subLevelExpnDepth =(String)subExpnDetailsList.get(1);

			/* relIdChildInfoTable corresponds to the business object represented by busId */
			Hashtable relIdChildInfoTable = new Hashtable();
			Vector externalRefChildIds = new Vector();
			// The parent is registered before its relationships are read, so a parent with no
			// children still gets an empty table and is not expanded again.
			busIDDependentRelIDsTable.put(busId, relIdChildInfoTable);

			/* These information if for the selected child having a relationship with
			   current item. */
			String cadType =  "";
			String childName =  "";
			String childObjectId =  "";
			String relName = "";
			String relId = "";
			String childRevision = "";				
			String childBusType="";

			StringList files= null;
			StringList formats = null;
			StringList filenames = null;
			StringList relIds = null;

	       Enumeration e = relNameDirections.keys();	       
	       while(e.hasMoreElements())
	       {		      
	    	 relName = (String)e.nextElement();
                
		     // Set per relationship name from the config class of that relationship.
		     boolean isExternalRelationship = globalConfigObject.isRelationshipOfClass(relName, "ExternalRefereneLike");

			 // The stored first select, for example "from[R].id" when the direction is "to", lists
			 // the ids of the R relationships on this parent.
			 StringList relSelectList = (StringList)relNameSelectList.get(relName);
			 String selectRelIdsToCheck = (String)relSelectList.elementAt(0);
			 relIds = busSelCurrent.getSelectDataList(selectRelIdsToCheck);
	         
	         // A parent with no relationships of this name is skipped for this name only.
	         if(relIds == null || relIds.size() == 0) {
	             continue;
	         }
	               
		     String direction = (String)relNameDirections.get(relName);
			 for(int i=0;i < relIds.size(); i++)
	         {			     
				relId = (String)relIds.elementAt(i);

				if (isDebugOn) {
					logger.log("[DSCExpanObjectWithSelect:processQueryResult] relId = " + relId, MCADLogger.DEBUG);
				}

		        /* process the children for a particular RelId */
				RelationshipWithSelect rws = (RelationshipWithSelect)relidRelSelectsMap.get(relId);

				// The "to" end is read first as the child; direction "to" means the parent sits on
				// the "from" end.
				childObjectId = rws.getSelectData(SELECT_EXPRESSION_TO_CHILD_ID);
				childName = rws.getSelectData(SELECT_EXPRESSION_TO_CHILD_NAME);							
				cadType = rws.getSelectData(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
				childBusType=rws.getSelectData(SELECT_EXPRSSION_TO_CHILD_BUS_TYPE);							
            	childRevision = rws.getSelectData(SELECT_EXPRESSION_TO_CHILD_REVISION);							
				files = rws.getSelectDataList(SELECT_EXPRESSION_TO_CHILD_FILES);
				formats = rws.getSelectDataList(SELECT_EXPRESSION_TO_CHILD_FORMATS);
				filenames=rws.getSelectDataList(SELECT_EXPRESSION_TO_CHILD_FILENAME);
										
				// When the direction is "from" (any case), the child sits on the "from" end and
				// all child fields are read again from that side.
				if(direction.equalsIgnoreCase("from"))
				{				    
				   childName = rws.getSelectData(SELECT_EXPRESSION_FROM_CHILD_NAME);																
				   childObjectId = rws.getSelectData(SELECT_EXPRESSION_FROM_CHILD_ID);																																								
				   cadType = rws.getSelectData(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
				   files = rws.getSelectDataList(SELECT_EXPRESSION_FROM_CHILD_FILES);
								   	 childBusType=rws.getSelectData(SELECT_EXPRSSION_FROM_CHILD_BUS_TYPE);							
				   formats = rws.getSelectDataList(SELECT_EXPRESSION_FROM_CHILD_FORMATS);
								   	 childRevision = rws.getSelectData(SELECT_EXPRESSION_FROM_CHILD_REVISION);
									 filenames = rws.getSelectDataList(SELECT_EXPRESSION_FROM_CHILD_FILENAME);
				}

				  // Joins the file names with '|': ["a.prt", "b.prt", "c.prt"] gives
				  // "a.prt|b.prt|c.prt", a single name stays as it is, and an empty list gives "".
				  StringBuffer displayFileNames = new StringBuffer();
				  for(int k=0;k<filenames.size();k++)
				  {
					  displayFileNames.append((String)filenames.get(k));

					  /* Tokenised by '|'. */
					  if( (filenames.size()!=1)&&(k!=filenames.size()-1) )
					  {
						  displayFileNames.append("|");
					  }
				  }

				if (isDebugOn) {
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childObjectId     = "+childObjectId);
					logger.logDebug("[IEFBaselineHelper.processQueryResult] renamedFrom \t  = "+RenamedFrom);
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childCadType \t  = "+cadType);
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childObjectName   = "+childName);					
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childFileName     = "+displayFileNames);
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childBusType      = "+childBusType);			
					logger.logDebug("[IEFBaselineHelper.processQueryResult] childRevision     = " + childRevision);			
					logger.logDebug("[IEFBaselineHelper.processQueryResult] files     \t\t  = " + files);			
					logger.logDebug("[IEFBaselineHelper.processQueryResult] formats    \t\t  = " + formats);			
				}

				// Child record layout, read by index elsewhere: 0 id, 1 relationship name, 2 CAD
				// type, 3 business type, 4 name, 5 joined file names, 6 revision, 7 files, 8
				// formats.
				Vector vecChildInfo = new Vector(10);

				// Children whose CAD type is instance-like are also reported to the caller through
				// childInstanceIds.
				if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) {
					childInstanceIds.add(childObjectId);
				}

				vecChildInfo.addElement(childObjectId);
				vecChildInfo.addElement(relName);				
				vecChildInfo.addElement(cadType);
				vecChildInfo.addElement(childBusType);				
				vecChildInfo.addElement(childName);						
				vecChildInfo.addElement(displayFileNames.toString());															
				vecChildInfo.addElement(childRevision);
				vecChildInfo.addElement(files);	
				vecChildInfo.addElement(formats);	

				// Keeps the first parent found for a child; roots were entered with null earlier
				// and keep that value.
				if (!childIdParentIdTable.containsKey(childObjectId)) {
					childIdParentIdTable.put(childObjectId, busId);	
				}				

				if (isExternalRelationship && !externalRefChildIds.contains(childObjectId))
					externalRefChildIds.addElement(childObjectId);

				// A relationship id is unique per parent, so each relationship adds exactly one
				// child record.
				relIdChildInfoTable.put(relId, vecChildInfo);

	         }
	       }

	       
			if (isDebugOn) {
				logger.log("[DSCExpanObjectWithSelect:processQueryResult] processed result for busid : "+busId, MCADLogger.DEBUG);
			}	 
			
			/* can be called only when 'relIdChildInfoTable' is ready. */
			traverseStructureForBaseline( context,  busId,  rootDirectory); 
			
			// Runs after the working-set check so that any child id replaced there is the one
			// queued for expansion.
			getDataForNextLevelExpansion(context,objectIdExpLevelMap,relIdChildInfoTable, subLevelExpnDepth,nextLevelBaseObjs);

	      }
		
		
		if (isDebugOn) {
			logger.log("[DSCExpanObjectWithSelect:processQueryResult] end of processing query results", MCADLogger.DEBUG);
		}
	} 

	
		
    /**
     * Checks every child of busId against the working set. A child missing from it aborts the
     * baseline with a list of names. A child whose working-set revision differs from the database
     * revision is queried again by type, name and revision, and the matching object's id and
     * revision replace elements 0 and 6 of the child record in place. Any exception inside is
     * raised again with its own message.
     */
    private void traverseStructureForBaseline(Context context, String busId, String rootDirectory) throws MCADException, MatrixException	{
	
		Hashtable relIdChildInfoTable = (Hashtable)busIDDependentRelIDsTable .get(busId);
		Enumeration e = relIdChildInfoTable.keys();
		Vector notInWS = new Vector();

		//Vector details from traversal
		ArrayList childTrvrsdIds = new ArrayList(10);
		ArrayList childTrvrsdNames = new ArrayList(10);
		ArrayList childTrvrsdRev = new ArrayList(10);
		
		//hash to store details from traversal
		HashMap childTrvrsdNameInfoTable = new HashMap(10);

		
		//Params for query from traversal names
		String strTrvrsdQueryTypePattern;
		String strTrvrsdQueryNamePattern;
		String strTrvrsdQueryRevPattern;

		try {

			while(e.hasMoreElements()) {
				String relId = (String)e.nextElement();																										
				Vector vecChildInfo = (Vector) relIdChildInfoTable.get(relId);				  
				//Vector vecChildInfo contains entries like object id, rel name, cad type, bustype, obj name, file names, obj revision, files, formats
				
				//Various format short names and names.
				String strFormats = "";
				String format = "";

				String objBusType = "";
		    // For a child that is not a major object, its business type is mapped to the
		    // corresponding type, so the format is looked up on the type the config knows.
		    String childObjectId= (String)vecChildInfo.get(0);
				if(!util.isMajorObject(context, childObjectId)) {
					objBusType = util.getCorrespondingType(context,  (String)vecChildInfo.get(3));
				}	else {
					objBusType = (String)vecChildInfo.get(3);
				}

				// Gives the format name configured for this business type and CAD type.
				strFormats = globalConfigObject.getFormatsForType(objBusType,  (String)vecChildInfo.get(2));
				StringList files = (StringList)vecChildInfo.get(7);
				StringList formats = (StringList)vecChildInfo.get(8);
				
				// Picks the file stored in that format: formats ["fmtA", "fmtB"] with files
				// ["a.x", "b.y"] and configured "fmtB" gives "b.y"; without a match, or with no
				// files, the name stays "".
				if(!(files.size()>0)||!(formats.size()>0)) {
					format = "";     
				} else {
					int index = formats.indexOf(strFormats);

					if(index>-1) {
						format = (String)files.get(index);
					}											
				}

				Vector objDetailsFromWorkingset = null;

				// For one specific integration, instance-like children are looked up first in a
				// folder named after their top-level family object under rootDirectory.
				if (integrationame.equalsIgnoreCase("Inventor") && globalConfigObject.isTypeOfClass((String)vecChildInfo.get(2), "TYPE_INSTANCE_LIKE")) {
					
					String tempId = "";
                    String instanceDirName = "";
					String tempName = "";
					String filePathSeparator = serverGeneralUtil.getFilePathSeperator();

					tempId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context,(String)vecChildInfo.get(0));	
                    BusinessObject newVersionBusObj = new BusinessObject(tempId);
					newVersionBusObj.open(context);
					tempName = newVersionBusObj.getName();
					if ((tempName != null) && (!tempName.equals("")))
					{
						// With an empty family name the folder stays "", and the lookup below
						// falls back to rootDirectory.
						instanceDirName = rootDirectory + filePathSeparator + tempName;
					}
					String dumTemp = instanceDirName.toLowerCase();
					if (isDebugOn) {
						logger.logDebug("[IEFBaselineHelper.traverseStructureForBaseline] INVENTOR instance dirname = " + dumTemp);
					}
					newVersionBusObj.close(context);

                    objDetailsFromWorkingset = getObjectIdFromWorkingSet(context,(String)vecChildInfo.get(2),(String)vecChildInfo.get(4),format,dumTemp);                              
                }

				// Falls back to the root directory when the first lookup was skipped or found
				// nothing.
				if ((objDetailsFromWorkingset == null) || (objDetailsFromWorkingset != null && objDetailsFromWorkingset.size() == 0)) {
			         objDetailsFromWorkingset = getObjectIdFromWorkingSet(context,(String)vecChildInfo.get(2),(String)vecChildInfo.get(4),format,rootDirectory);                              
				}     
					
					if (isDebugOn) {
						logger.logDebug("[IEFBaselineHelper.traverseStructureForBaseline] objDetailsFromWS = " + objDetailsFromWorkingset);                              
					}

					if((objDetailsFromWorkingset != null)&&(objDetailsFromWorkingset.size()>0))
					{
						// Only children whose working-set revision differs from the database
						// revision are queued for the query below; matching ones keep their record
						// unchanged.
						String childRev = (String)vecChildInfo.get(6);
						String wsRev = (String)objDetailsFromWorkingset.get(1);
						
						//Check Revisions from working set and actual Object instances
						if(!childRev.equals(wsRev)) {
							StringBuffer keybuff = new StringBuffer();
							// The key has the form type|name|revision built from working-set
							// values, so it can be matched against query results; it maps back to
							// the relationship id of the child.
							keybuff.append(objDetailsFromWorkingset.get(0)).append("|").append(vecChildInfo.get(4)).append("|").append(objDetailsFromWorkingset.get(1));
							
							childTrvrsdNameInfoTable.put(keybuff.toString(), relId);
							childTrvrsdIds.add(objDetailsFromWorkingset.get(0));
							childTrvrsdNames.add(vecChildInfo.get(4));
							childTrvrsdRev.add(objDetailsFromWorkingset.get(1));
						}
					} else {
				      // Names of children not found in any working-set directory, reported
				      // together after the loop.
				      notInWS.add((String)vecChildInfo.get(4));
					}
            }
            
			// Joins the names with commas: ["A", "B", "C"] gives "A,B,C", and a single name gets
			// no comma.
			if(notInWS.size()>0) {
				StringBuffer buff=new StringBuffer("");
				for(int nFileIndex = 0; nFileIndex < notInWS.size(); nFileIndex++) {
					buff.append((String)notInWS.get(nFileIndex));
					if(notInWS.size() == 1 || nFileIndex == (notInWS.size()-1)) {
						continue;
					} //endif
					buff.append(",");
				} //end forloop

				if (isDebugOn) {													
					logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() not found in WS names "+ buff);
				}

				Hashtable initData = new Hashtable(2);
				initData.put("NAME", buff.toString());

				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.BaselineNotAllowedForFilesOpenedfromMultipleDirectory", initData), null);
		   	}
			
			//traverse the system and retrieve the id's
			String strSelectNames= "id";
			String strSelectTypes = "type";
			String strSelectRevisions = "revision";
			String strSelectName = "name";

			// The query returns id, type, name and revision so that each result can be matched
			// back to a requested triple.
			matrix.util.StringList strList = new matrix.util.StringList(2);
			strList.add(strSelectNames);
			strList.add(strSelectTypes);
			strList.add(strSelectName);
			strList.add(strSelectRevisions);

	        // The three lists were filled together, so the iterators advance in step and stay
	        // aligned.
	        Iterator trvrsdIdItr = childTrvrsdIds.iterator();
			Iterator trvrsdNamesItr = childTrvrsdNames.iterator();
			Iterator trvrsdrevItr = childTrvrsdRev.iterator();			

			// query in chunks of at most QUERY_NAMES_LIMIT objects
			while(trvrsdNamesItr.hasNext()) {

	            int trvrsdCount = 0;
				HashSet trvrsdTypePtrn = new HashSet();
				ArrayList trvrsdNamePtrn = new ArrayList();										
 	            ArrayList trvrsdRevPtrn = new ArrayList();
					HashMap subEachSet= new HashMap();
														    
				// Takes at most QUERY_NAMES_LIMIT triples per chunk; types go into a set with
				// duplicates removed, while names and revisions keep one entry per triple.
				while( (trvrsdCount < QUERY_NAMES_LIMIT)&&(trvrsdNamesItr.hasNext()) ) {
				
					String childTrvrsdId = (String)trvrsdIdItr.next();
					String childTrvrsdName = (String)trvrsdNamesItr.next();
						String childTrvrsdRevision = (String)trvrsdrevItr.next();
						
						String keyBuffer = childTrvrsdId + "|" + childTrvrsdName + "|" + childTrvrsdRevision;
						
						trvrsdTypePtrn.add(childTrvrsdId);
						trvrsdNamePtrn.add(childTrvrsdName);
						trvrsdRevPtrn.add(childTrvrsdRevision);
		          // Records the exact triples asked for in this chunk, because the patterns below
		          // also allow other combinations.
		          subEachSet.put(keyBuffer, "");
		          
		          trvrsdCount++;
				
				}				

				// The query uses three separate comma patterns, so it matches the cross product:
				// triples T|n1|r1 and T|n2|r2 can also return T|n1|r2, and the subEachSet check
				// below filters such results.
				strTrvrsdQueryTypePattern = MCADUtil.getDelimitedStringFromCollection(trvrsdTypePtrn,",");
				strTrvrsdQueryNamePattern = MCADUtil.getDelimitedStringFromCollection(trvrsdNamePtrn,",");
				strTrvrsdQueryRevPattern = MCADUtil.getDelimitedStringFromCollection(trvrsdRevPtrn,",");

				if (isDebugOn) {
					logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() typePattern = " + strTrvrsdQueryTypePattern);
      		    logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() namePattern = " + strTrvrsdQueryNamePattern);
                    logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() revPattern  = " + strTrvrsdQueryRevPattern );
                }

					  QueryIterator qItrTraverse = util.executeQuery(context, strTrvrsdQueryTypePattern, strTrvrsdQueryNamePattern,strTrvrsdQueryRevPattern, strList);
					  					    
   	      // A chunk for which the query returns nothing at all aborts the baseline with a
   	      // not-created message.
   	      if( !qItrTraverse.hasNext() ){
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.message.BaselineNotCreated"),null);                           										
                }

						try {
                        while(qItrTraverse.hasNext()) {

						   BusinessObjectWithSelect trvrsdObject = (BusinessObjectWithSelect)qItrTraverse.next();
						         
						   String strid=(String) trvrsdObject.getSelectData("id");									
					       String strtype=(String) trvrsdObject.getSelectData("type");
						   String strnm=(String) trvrsdObject.getSelectData("name");
						   String strrev=(String) trvrsdObject.getSelectData("revision");

                           String ptrn = strtype + "|" + strnm + "|" + strrev;

						   // Any object returned that is not one of the requested triples is
						   // skipped.
						   if(subEachSet.containsKey(ptrn)) {
								// Maps the result back to its relationship id and replaces the
								// child id and revision in the record stored in the shared table;
								// remove then insert keeps the record at nine elements.
								String relationId = (String)childTrvrsdNameInfoTable.get(ptrn);
								Vector childInfo = (Vector)relIdChildInfoTable.get(relationId);

								if(strid!=null && !strid.equals((String)childInfo.get(0))) {

								  if (isDebugOn) {													
								      logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() WorkingSet -> WS obj id and traversal child obj id are diffrent.");
                                  }

								  childInfo.remove(0);
								  childInfo.insertElementAt(strid, 0);
								  childInfo.remove(6);
								  childInfo.insertElementAt(strrev, 6);
 							    }
						   } else {
                              if (isDebugOn) {
                                  logger.logDebug("IEFBaselineHelper.traverseStructureForBaseline() skipping unrequested object " + ptrn);
                              }
						   }
                        }
                        
					} finally	{
					    // The query iterator is closed even when matching a result throws.
					    qItrTraverse.close();
       				}
			} //endRoot WhileloOp.		
         }
		 catch(Exception e1) {
		    MCADServerException.createException(e1.getMessage(),e1);
		 }
    }


  	  /**
		 * To get the data for next iteration of recursion.
         * @param objectIdExpLevelMap object ids of the current level.
		 * @param relIdChildInfoTable relationship ids as keys and child details as values for the current parent.
		 * @param childExpansionLevel expansion level to store for the children.
		 * @param nextLevelBaseObjs Corresponds to child objects which need to be expanded in
		 * next iteration of the recursion.
		 * @exception Exception if any business specific exception occurs,
		 */
		private void getDataForNextLevelExpansion(Context context, Map objectIdExpLevelMap,
													  Hashtable relIdChildInfoTable,
													  String  childExpansionLevel,
													  Map nextLevelBaseObjs) throws Exception {															
				
			// Queues each child of one parent for the next level unless it was already expanded (a
			// key in busIDDependentRelIDsTable) or belongs to the current level; since the target
			// is a map, a child reached from several parents is queued once.
			if (isDebugOn) {
				logger.log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion getting data for next level expansion", MCADLogger.DEBUG);
	 			logger.log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion childExpansionLevel "+childExpansionLevel, MCADLogger.DEBUG);
					
			}			   

			Vector vecChildInfo = null;
			Enumeration e = relIdChildInfoTable.keys();		

	       while(e.hasMoreElements())
	        {
		        String relid = (String)e.nextElement();
				           
		        vecChildInfo = (Vector)relIdChildInfoTable.get(relid);
				String childObjectID= "";
				childObjectID=(String)vecChildInfo.elementAt(0);
				// The id of a child replaced by traverseStructureForBaseline is the one checked
				// and queued here.
				if ((!busIDDependentRelIDsTable.containsKey(childObjectID))&&(!objectIdExpLevelMap.containsKey(childObjectID))  ) {
					nextLevelBaseObjs.put(childObjectID,childExpansionLevel); 
				}
	        }
		    
		}
  
       /**
         * Stores id, type, name, revision, major id, CAD type, file source and
         * description of the current business object in busIDBusSelectTable.
         * 
         * @param busSelCurrent
         *            an instance of BusinessObjectWithSelect.
         */

    private void storeDataForNodeMatrixData(BusinessObjectWithSelect busSelCurrent)   {

		// Stores id, type, name, revision, major id, CAD type, file source and description in that
		// order, keyed by node id; a later call for the same id replaces the entry.
		ArrayList childNodeData = new ArrayList(9);

		String strNodeBusId = busSelCurrent.getSelectData(SELECT_EXPRESSION_ID);

		childNodeData.add(strNodeBusId);
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_TYPE));
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_NAME));
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_REVISION));
		// The major id, CAD type and file source are selected only when
		// getBusSelectListForNodeMatrixData, which is public, returns those selects.
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_MAJOR_ID));
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE));						
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_ATTR_FILESOURCE));						
		childNodeData.add(busSelCurrent.getSelectData(SELECT_EXPRESSION_DESCRIPTION));		

		busIDBusSelectTable.put(strNodeBusId, childNodeData);		
    }


	private StringList getBusSelectList(Hashtable relNameDirections){

		// Builds the parent selects: node data selects, id, renamed-from, and one relationship-id
		// select per relationship name. The direction is compared exactly with "to": "to" gives
		// "from[R].id", and any other value gives "to[R].id".
		StringList busSelects  = new StringList();
		
		busSelects.addAll(getBusSelectListForNodeMatrixData());
	
	    Enumeration e = relNameDirections.keys();
		
		busSelects.add(SELECT_EXPRESSION_ID);

		busSelects.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);

		
        while(e.hasMoreElements())
        {
    	 	String strRelPattern = (String)e.nextElement();

		 	// The select for a relationship name is built once and reused on later levels and
		 	// calls through relNameSelectList.
		 	if(!relNameSelectList.containsKey(strRelPattern))
	     	{
	    	 	StringList relSelects = new StringList();
			 	String strDirection = (String)relNameDirections.get(strRelPattern);
				String strDirection1 = "";
				if(strDirection.equals("to"))
				    strDirection1="from";
				else
				    strDirection1="to";
				
	        	relSelects.addElement(strDirection1+"["+strRelPattern +"].id" );
			 	relNameSelectList.put(strRelPattern,relSelects);
			 	busSelects.addAll(relSelects);
			 	
			 	
		     }
	    	 else
	     	 {
		 		 busSelects.addAll((StringList)relNameSelectList.get(strRelPattern));
		 	 }
		    
	     }
		if (isDebugOn) {
			logger.log("IEFBaselineHelper:getBusSelectList ", MCADLogger.DEBUG);
		}
		return busSelects;	 
		
	}	
	
	 private StringList getRelSelectList(){

	      // Selects both ends of every relationship, because processQueryResult decides per
	      // relationship name which end is the child.
	      StringList relSelects = new StringList(13);
        
	      /*relationShip Selectables*/
	      relSelects.addElement("id");
	      relSelects.addElement(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
	      relSelects.addElement(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
  
	      relSelects.addElement("to.id");
	      relSelects.addElement("from.id");

	      relSelects.addElement(SELECT_EXPRSSION_TO_CHILD_BUS_TYPE);
	      relSelects.addElement(SELECT_EXPRSSION_FROM_CHILD_BUS_TYPE);
	       
	      relSelects.addElement("to.revision");	    
	      relSelects.addElement("from.revision");	    

	      relSelects.addElement("to.format.file.name");
	      relSelects.addElement("from.format.file.name");

	      relSelects.addElement("to.name");
	      relSelects.addElement("from.name");               
	      relSelects.addElement("to.type");               
	      relSelects.addElement("from.type");               

	      relSelects.addElement(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
	      relSelects.addElement("to.format.file.name");
	      relSelects.addElement("from.format.file.name");

	      relSelects.addElement("to.format.file.format");
	      relSelects.addElement("from.format.file.format");        
         
		return relSelects;


}
       

   /**
    * Get the select list used to retrieve the baselines and designs connected to the objects.
    *
    * @return Matrix Util StringList
	   */
 	private StringList getBusSelectionList()
	{
		// One select list shared by every baseline lookup: the object's own baselines, the designs
		// when the object is a baseline, the baselines of every revision, policy and state for the
		// finalization check, and the baselines of the active version and of VersionOf objects.
		StringList busSelects  = new StringList(35);
				
		busSelects.add("id");
		busSelects.add("type");
		busSelects.add("name");
		busSelects.add("revision");
		busSelects.add("revisions");
		busSelects.add(SELECT_EXPRESSION_BASELINE_ID);
		busSelects.add(SELECT_EXPRESSION_BASELINE_TYPE);
		busSelects.add(SELECT_EXPRESSION_BASELINE_NAME);
		busSelects.add(SELECT_EXPRESSION_BASELINE_REV);
		busSelects.add("from[Design Baseline].to.originated.generic");
		busSelects.add(SELECT_EXPRESSION_BASELINE_DESC);
		busSelects.add(SELECT_EXPRESSION_BASELINE_OWNER);
		busSelects.add(SELECT_EXPRESSION_BASELINE_STATE);		
		busSelects.add(SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
		busSelects.add(SELECT_EXPRESSION_DESIGN_ID);
		busSelects.add(SELECT_EXPRESSION_DESIGN_TYPE);
		busSelects.add(SELECT_EXPRESSION_DESIGN_NAME);
		busSelects.add(SELECT_EXPRESSION_DESIGN_REVISION);
		busSelects.add(SELECT_EXPRESSION_DESIGN_DESC);
		busSelects.add(SELECT_EXPRESSION_DESIGN_TITLE);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_ID);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_TYPE);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_NAME);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_REV);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_DESC);
		busSelects.add("revisions."+SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);				
		busSelects.add("policy.name");
		busSelects.add("state");
		busSelects.add("state.current");
		
		// Every ON_ACTIVE_MINOR select reads the active version of a major object, used when that
		// object is not finalized.
		busSelects.add(ON_ACTIVE_MINOR+"id");
		busSelects.add(ON_ACTIVE_MINOR+"type");
		busSelects.add(ON_ACTIVE_MINOR+"name");				
		busSelects.add(ON_ACTIVE_MINOR+"revision");	
		busSelects.add(ON_ACTIVE_MINOR+"description");					
		busSelects.add(ON_ACTIVE_MINOR+"owner");
		busSelects.add(ON_ACTIVE_MINOR+"state");
		busSelects.add(ON_ACTIVE_MINOR+"from[Design Baseline].to.originated.generic");

		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_ID);
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_TYPE);
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_NAME);
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_REV);
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_DESC);			
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_OWNER);
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_STATE);		
		busSelects.add(ON_ACTIVE_MINOR+SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
		
		// The ON_VERSION_OF selects read baselines through VersionOf from the other end.
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_ID);
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_TYPE);
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_NAME);
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_REV);
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_DESC);			
		busSelects.add(ON_VERSION_OF+ SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
		return busSelects;

	}


 /**
  * Gathers the relationship ids of all parents and all relationship names into one set; it reads
  * relNameSelectList, so getBusSelectList must have filled it for these names.
  */
 private HashSet getRelidsForSelect(Hashtable relNameDirections, BusinessObjectWithSelectList busSelectList) {
	 
	 HashSet childIds = new HashSet(relNameDirections.size());
     BusinessObjectWithSelect busSelCurrent = null;
     for(int j=0;j<busSelectList.size();j++) {

         busSelCurrent = (BusinessObjectWithSelect)busSelectList.elementAt(j);
         
         Enumeration e = relNameDirections.keys();	       
         while(e.hasMoreElements()) {	  

	     String relName = (String)e.nextElement();
			StringList relSelectList = (StringList)relNameSelectList.get(relName);
	     String selectRelIdsToCheck = (String)relSelectList.elementAt(0);

		 StringList relIds = busSelCurrent.getSelectDataList(selectRelIdsToCheck);
         
	     if(relIds == null || relIds.size() == 0) {
	       continue;
	     } else {
	       childIds.addAll(relIds);
		 }
	   }
    } // end forloop
	return childIds;
}

	public StringList getBusSelectListForNodeMatrixData(){
		StringList busSelects  = new StringList();
		return busSelects;		
	}


    /** Pre-process Incoming Ids */
	private void preProcessIncomingIds(Map busIdExpLevelMap) {
		// Registers each incoming id with a null parent unless it already has one, so a root keeps
		// null even if it later turns up as a child.
		Iterator busIdItr = busIdExpLevelMap.keySet().iterator();
		while (busIdItr.hasNext()) {
			String busId = (String) busIdItr.next();
			if (!childIdParentIdTable.containsKey(busId)) {
				childIdParentIdTable.put(busId, null);
			}
		}
	}
    
    /** Check whether baseline rel is existing for a particular id or its active version. */	
	public boolean isBaselineRelationshipExistsForId(Context context, String busId) {
		
    	// Returns true when the object is linked to a baseline directly, or else when its active
    	// version is; a null id or any exception during the lookup gives false.
    	boolean baselineRelExists = false;
				
		if (busId!=null) {
			try {
				String [] busArray =  new String[1];
				busArray[0] = busId;
				String baselineRel = MCADMxUtil.getActualNameForAEFData(context,
											   "relationship_DesignBaseline");
				
				String activeVersionRel = MCADMxUtil.getActualNameForAEFData(context,
											   "relationship_ActiveVersion");

				// A direct baseline is checked first; the active-version path is read only when
				// the direct list is empty.
				String baselineRelSelect = "from[" + baselineRel + "].to.id";
				
				String activeVersionBaselineRel = "from[" + activeVersionRel + "].to.from["
										   + baselineRel + "].to.id";

				StringList slSelects = new StringList();
				slSelects.add(baselineRelSelect);
				slSelects.add(activeVersionBaselineRel);

				BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context, busArray, slSelects) ;

				BusinessObjectWithSelect busWithSelectMajor = (BusinessObjectWithSelect)busWithSelList.get(0);
        
				StringList setRelIds = busWithSelectMajor.getSelectDataList(baselineRelSelect);
            	if ( (setRelIds!=null) && (!setRelIds.isEmpty()) ) {
            			baselineRelExists = true;
					} else {
						setRelIds = busWithSelectMajor.getSelectDataList(activeVersionBaselineRel);
            					if ( (setRelIds!=null) && (!setRelIds.isEmpty()) ) {
                                    baselineRelExists = true;
            					}
            		}
        	} catch (Exception ex) {}
		}

        	return baselineRelExists;

    }


  /**
    * Check whether any version of the specified objects is connected to a baseline
    * 
    * @param context  an instance of Context.
    * @param objectId_i    ids of the objects.
	* @return True
	* 		  - if the objects are connected to baseline
  */
    public boolean isObjectConnectedToBaseline (Context context,
					        String[]     objectId_i) {
		
		// True when at least one version of the given objects has a baseline, that is when the map
		// from getObjectConnectedToBaseline is not empty.
		HashMap objToBaseline = null;
		boolean result = false;
		objToBaseline = getObjectConnectedToBaseline(context, objectId_i);

		if ((objToBaseline != null) && (objToBaseline.size() != 0))
			result = true;	

		logger.log( "[IEFBaselineHelper.isObjectConnectedToBaseline] "
				   +"result = "
				   +result,
					MCADLogger.DEBUG);
		return result; 
	}


  /**
    * Returns the map with objectIds as Keys and the connected baselineIds as values.
    * 
    * @param context  an instance of Context.
    * @param objectIds_i   ids of the objects.
	* @return Map with object ids containing the baseline ids
  */
	public HashMap getObjectIDConnectedToBaselineID (Context context,
						         String[]    objectIds_i) {
		
		HashMap objToBaselineId = null;
		
		// Returns the map of getObjectConnectedToBaseline as it is, after logging it.
		objToBaselineId = getObjectConnectedToBaseline( context, objectIds_i);

		logger.log( "[IEFBaselineHelper.isObjectConnectedToBaseline] "
		+ "objectIdConnectedBaselineIdsMap = " + objToBaselineId,
		MCADLogger.DEBUG);
		
		return objToBaselineId; 
	}
 
 
  /**
    * Returns the map with the ids of all versions of the objects that are connected
    * to baselines as Keys and the connected baselineIds as values.
    * 
    * @param context  an instance of Context.
    * @param objectId_i   ids of the objects.
	* @return Map with object ids containing the baseline ids
  */
	  public HashMap getObjectConnectedToBaseline (Context             context,
								   String[]            objectId_i) {
		
	     // Expands the input ids to all their version objects and reads each one's baseline ids in
	     // one batch. Only objects with at least one baseline go into the map, as id to StringList
	     // of baseline ids. A null input gives an empty map, and on an exception the error is
	     // logged and the entries gathered so far are returned.
	     HashMap assocBaseline   = new HashMap();

		if (objectId_i != null) { 
			try {
				String strWSObjects[] = util.getAllVersionObjects(context,objectId_i,true);
								
				logger.logDebug("[IEFBaselineHelper.getObjectConnectedToBaseline]Size of the objects "
					+"being checked against connected baseline : " + strWSObjects.length );

				String relBaseline = MCADMxUtil.getActualNameForAEFData(context,
										        "relationship_DesignBaseline");
				String baselineId = "from["+relBaseline+"].to.id";
						
				StringList slSelects = new StringList();
				slSelects.add(baselineId);
				slSelects.add("id");
						
				BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context,
																			    strWSObjects,
																			    slSelects) ;
					BusinessObjectWithSelect busWithSelect 	= null;
					String busId 	= null;
					StringList baselines= null;
					for(int i=0;i<busWithSelectList.size();i++) {
							busWithSelect = (BusinessObjectWithSelect) (busWithSelectList.get(i));
							busId = busWithSelect.getSelectData("id");
							baselines = busWithSelect.getSelectDataList(baselineId);
							if ( (baselines!=null) && (!baselines.isEmpty()) ) {										
								assocBaseline.put(busId,baselines);
							}
				}

			} catch( Exception ex ) {
					String strMsg = "[IEFBaselineHelper.getObjectConnectedToBaseline]"
							+ " Exception: " + ex.getMessage();

					logger.logError(strMsg);
					logger.printStackTrace(ex);
			}
		}
		logger.log( "[IEFBaselineHelper.getObjectConnectedToBaseline] "
				   +"result = "
				   +assocBaseline,
					MCADLogger.DEBUG);
		return assocBaseline;
	  }
    

  /**
    * Method to get the baselines connected to the specified object, for the views.
	*
    * @param context  an instance of Context.
    * @param busId_i    id of a single object.
	* @return table with the object id as key and a table of baseline keys and display names as value,
	*         or null if the id is null or contains several ids.
	*/
	public Hashtable      getBaselineViewMapping (Context context, String busId_i ) {
		
		// Accepts one id only: a null id or a string containing a comma returns null. Major
		// objects use search mode, others view mode. Each baseline found becomes the key
		// "Baseline@" plus its oid and the value prefix plus space plus name; a baseline found
		// twice collapses into one key.
		Hashtable baselineViewMap 	= null;


		/*
		 * Input to this method should be a singular object id. multiple objects-ids are not supported.
		 */    
		if ((busId_i != null) && busId_i.indexOf(',') == -1 ) {
			baselineViewMap = new Hashtable();	

			Hashtable  viewMap 	= new Hashtable();	
			String     busId 		= busId_i;				
			String strFor    	= "SelectBaselinesforViews";

			/**
			 * check for singular id is major / minor.
			 */
			try {
				DomainObject  busObject = new DomainObject(busId);

				// If the major check throws, the error is logged and view mode is kept.
				if(util.isMajorObject(context, busId))	{
					strFor = "SelectBaselinesforSearch";	
				}

			} catch (Exception ex) {
				String strMsg = "[IEFBaselineHelper.getBaselineViewMapping]"
						+ " Exception: " + ex.getMessage();

				logger.logError(strMsg);
				logger.printStackTrace(ex);
			}

			/**
			 * Iterate through the baselinelist and get the references for the object
			 * and place them into the hashtable. Hashtable will avoid te duplicates in the
			 * list.
			 */

			Vector vBaselineList = getBaselineList(context, busId, strFor, false);
			Enumeration e        = vBaselineList.elements();

			while (e.hasMoreElements()) { 
				Hashtable  baselineData = (Hashtable) e.nextElement();
				String     bName 		= (String)baselineData.get("name");
				String     bOid 		= (String)baselineData.get("oid");
				StringBuffer baselineKey	= new StringBuffer();
				StringBuffer baselineViewInfo	= new StringBuffer();
				String sBaselineViewKey = serverResourceBundle.getString("mcadIntegration.Server.FieldName.BaselinePrefix");								
				baselineKey.append("Baseline").append("@");
				baselineKey.append(bOid);
				baselineViewInfo.append(sBaselineViewKey).append(" ");							
				baselineViewInfo.append(bName);							
				viewMap.put(baselineKey.toString(), baselineViewInfo.toString());
			}

			baselineViewMap.put(busId, viewMap);

		} // ENDIF.

		return baselineViewMap;
	}
    

  /**
    * Method to get the list of Baselines connected to the specified object
    *
    * @param context  an instance of Context.
	* @param strBusinessID_i  object id
	* @param strFor  "SelectBaselinesforViews" or "SelectBaselinesforSearch"
	* @param includeFamilyInstances whether the baselines of family instances are included
	* @return list of hashtables with type, name, revision and oid of the baselines
	*/    
      public  Vector getBaselineList (Context context,
						String 	strBusinessID_i,
						String 	strFor,
						boolean includeFamilyInstances ) {
	
		// Gathers the baselines of an object whose root node matches the object, as hashtables
		// with type, name, revision and oid. Which relationship supplies the baselines depends on
		// major or not, finalized or not, and the mode. On any exception it logs and returns the
		// entries found so far.
		Vector baselineList = new Vector();		
		
		try {
			BusinessObject  mxBus    = new    BusinessObject(strBusinessID_i);
			String 	cadType  = util.getCADTypeForBO(context,mxBus);
											
			/**
			 * If the cad type of the object is Family type and the selected baseline
			 * has also options to include family instances, then collect all the instance ids
			 * for the specified object. This list will be used to check for baseline relationships
			 * and collect the baselines list.
			 */
			Set instanceList = new HashSet();					
			instanceList.add(strBusinessID_i);
			// For a family-like object with instances requested, the id is replaced by the object
			// valid for baselining and all its family instances are added, so their baselines are
			// checked too; the original id stays in the set.
			if( includeFamilyInstances && globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE")) {
				strBusinessID_i = serverGeneralUtil.getValidObjctIdForBaseline(context, strBusinessID_i );
				Hashtable instances = getFamilyInstanceIdList(context, strBusinessID_i);
				instanceList.addAll(instances.keySet());
			}
			String[] strObjects = new String[instanceList.size()];
			instanceList.toArray(strObjects);
			BusinessObjectWithSelectList busWithSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, strObjects, getBusSelectionList()) ;

			for(int i=0;i<busWithSelList.size();i++) {

				BusinessObjectWithSelect busWithSelect =(BusinessObjectWithSelect)busWithSelList.elementAt(i);
				String 			strBid				   = "";
				String 			strOid 				   = "";
				String 			strBType 			   = "";
				String 			strBName 			   = "";
				String 			strBRevision 		   = "";
				boolean			isMajor			   	   = false;
				boolean			isObjectFinalized 	   = false;
				StringList 		sbRmList 			   = null;
				StringList 		sbRTypeList 		   = null;
				StringList 		sbRnList 			   = null;
				StringList 		sbRRevList 			   = null;
				StringList 		sbRDescList			   = null;
				StringList 		sbRootNodeDetails 	   = null;
				
				strBType = busWithSelect.getSelectData("type");
				strOid 	 = busWithSelect.getSelectData("id");

				if (util.isMajorObject(context, strOid)) {
					isMajor = true;						
					String strPolicy = busWithSelect.getSelectData("policy.name");
				
					// Get the finalization state for the policy.
					String strActualFinalizationState = globalConfigObject.getFinalizationState(strPolicy);
			
					StringList strStates = busWithSelect.getSelectDataList("state");
					// Walks the states in order: meeting the finalization state first means
					// finalized, meeting the current state first stops the walk. With states [A,
					// B, C] and finalization B, current C gives finalized, current A does not, and
					// current B is finalized because the finalization test comes first.
					for (int j=0; j<strStates.size(); j++) {
						String sCurrentState = (String)strStates.elementAt(j);
						String strCurrent = busWithSelect.getSelectData("state["+sCurrentState+"].current");

						if (sCurrentState.equalsIgnoreCase(strActualFinalizationState)){
							isObjectFinalized = true;
							break;
						} else if (strCurrent.equalsIgnoreCase("TRUE")){
							break;
						}
					}
				} //end-if 
                  
				// A major object that is not finalized is represented by its active version: the
				// match key uses that version's type, name and revision, and in view mode its
				// baselines are read.
				if( isMajor && !isObjectFinalized) {										
				
					strBType			 = busWithSelect.getSelectData(ON_ACTIVE_MINOR +"type");
					strBName 			 = busWithSelect.getSelectData(ON_ACTIVE_MINOR +"name");				
					strBRevision 		 = busWithSelect.getSelectData(ON_ACTIVE_MINOR +"revision");	

					if("SelectBaselinesforViews".equalsIgnoreCase(strFor)) {
						sbRmList 			 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_ID);
						sbRTypeList			 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_TYPE);
						sbRnList 			 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_NAME);	
						sbRRevList 			 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_REV);	
						sbRDescList 		 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_DESC);	
						sbRootNodeDetails	 = busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);	
					} else {										
						sbRmList 			  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_ID);
						sbRTypeList			  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_TYPE);
						sbRnList 			  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_NAME);	
						sbRRevList 			  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_REV);	
						sbRDescList 		  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_DESC);	
						sbRootNodeDetails	  = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
					}
				} else if (isObjectFinalized && "SelectBaselinesforSearch".equalsIgnoreCase(strFor)){
					strBType 			    = busWithSelect.getSelectData("type");
					strBName 			    = busWithSelect.getSelectData("name");				
					strBRevision 			= busWithSelect.getSelectData("revision");	
					sbRmList 			 	= busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_ID);
					sbRTypeList			    = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_TYPE);
					sbRnList 			    = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_NAME);
					sbRRevList 			    = busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_REV);
					sbRDescList 			= busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_DESC);	
					sbRootNodeDetails		= busWithSelect.getSelectDataList(ON_VERSION_OF +SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);

					/**
					 * Baselines connected to the finalized object itself are added to the
					 * baselines connected to its versions.
					 */
					StringList busConnBaselineBID		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ID);
					StringList busConnBaselineBType		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_TYPE);
					StringList busConnBaselineBName		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_NAME);
					StringList busConnBaselineBRevn		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_REV);
					StringList busConnBaselineBDesc		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_DESC);
					StringList busConnBaselineBRootNode	= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);

					if(busConnBaselineBID!=null) {
						// The lists are created empty when VersionOf gave nothing, so the object's
						// own baselines can be appended.
						if(sbRmList==null) {
							sbRmList			= new StringList();
							sbRTypeList			= new StringList();
							sbRnList			= new StringList();
							sbRRevList			= new StringList();
							sbRDescList			= new StringList();
							sbRootNodeDetails	= new StringList();
						}
						sbRmList.addAll(busConnBaselineBID);
						sbRTypeList.addAll(busConnBaselineBType);
						sbRnList.addAll(busConnBaselineBName);
						sbRRevList.addAll(busConnBaselineBRevn);
						sbRDescList.addAll(busConnBaselineBDesc);
						sbRootNodeDetails.addAll(busConnBaselineBRootNode);
					}
				} else if (!isMajor && "SelectBaselinesforSearch".equalsIgnoreCase(strFor)){
							strBType			    = busWithSelect.getSelectData("type");
							strBName 			    = busWithSelect.getSelectData("name");				
							strBRevision 			= busWithSelect.getSelectData("revision");
							sbRmList 				= new StringList();
							sbRTypeList 			= new StringList();
							sbRnList			    = new StringList();
							sbRRevList				= new StringList();
							sbRDescList 			= new StringList();
							sbRootNodeDetails		= new StringList();

							StringList busRevisionList = busWithSelect.getSelectDataList("revisions");
							StringList busWSConnBaselineBID		= null;
							StringList busWSConnBaselineBType	= null;
							StringList busWSConnBaselineBRevn	= null;
							StringList busWSConnBaselineBName	= null;
							StringList busWSConnBaselineBDesc	= null;						
							StringList busWSConnBaselineBRootNode	= null;

							for (int ii=0; ii<busRevisionList.size(); ii++) {
								String busRevisionNumber = (String)busRevisionList.elementAt(ii);
								busWSConnBaselineBID = busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													      SELECT_EXPRESSION_BASELINE_ID);
								busWSConnBaselineBType = busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													      SELECT_EXPRESSION_BASELINE_TYPE);
								busWSConnBaselineBName = busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													      SELECT_EXPRESSION_BASELINE_NAME);
								busWSConnBaselineBRevn = busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													      SELECT_EXPRESSION_BASELINE_REV);
								busWSConnBaselineBDesc = busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													      SELECT_EXPRESSION_BASELINE_DESC);
								busWSConnBaselineBRootNode= busWithSelect.getSelectDataList("revisions["+
													      busRevisionNumber+
													      "]."+
													SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);	
								//If Baseline is connected then copy the data to the lists
								if(busWSConnBaselineBID!=null) {
									sbRmList.addAll(busWSConnBaselineBID);
									sbRTypeList.addAll(busWSConnBaselineBType);
									sbRnList.addAll(busWSConnBaselineBName);
									sbRRevList.addAll(busWSConnBaselineBRevn);
									sbRDescList.addAll(busWSConnBaselineBDesc);
									sbRootNodeDetails.addAll(busWSConnBaselineBRootNode);
								}
							}
				} else {
					strBType 			  = busWithSelect.getSelectData("type");
					strBName 			  = busWithSelect.getSelectData("name");				
					strBRevision 			  = busWithSelect.getSelectData("revision");
					sbRmList 			  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ID);	
					sbRTypeList 		  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_TYPE);
					sbRnList 			  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_NAME);	
					sbRRevList 			  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_REV);
					sbRDescList 			  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_DESC);	
					sbRootNodeDetails		  = busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
				}

				// The match key is type|name, with |revision added in view mode; a second key uses
				// the corresponding type so that a root node stored with the other type also
				// matches.
				StringBuffer busNameRevision = new StringBuffer();
				busNameRevision.append(strBType).append("|");
				busNameRevision.append(strBName);
								
				StringBuffer correspondingBusNameRevision = new StringBuffer();
				correspondingBusNameRevision.append(globalConfigObject.getCorrespondingType(strBType)).append("|");
				correspondingBusNameRevision.append(strBName);

				if("SelectBaselinesforViews".equalsIgnoreCase(strFor)) {
					busNameRevision.append("|").append(strBRevision); 					
				}

				if ((sbRmList!=null) &&
					(sbRnList!=null) &&
					(sbRDescList!=null) &&
					(sbRootNodeDetails!=null)) {

					String strBaselineType = busNameRevision.toString();
					String correspondingBaselineType = correspondingBusNameRevision.toString();
					 
					// The baseline lists are read in parallel by index, so they must be of equal
					// length.
					for (int ii=0; ii<sbRmList.size(); ii++) {

						strBid 			 =(String) sbRmList.elementAt(ii);
						String sBaselineType	 =(String) sbRTypeList.elementAt(ii);
						String sBaselineName 	 =(String) sbRnList.elementAt(ii);
						String sBaselineRev 	 =(String) sbRRevList.elementAt(ii);								
						String sBaselineRootNodeInfo =(String)sbRootNodeDetails.elementAt(ii);

						// A root node value without '|' is taken as an object id and turned into
						// type|name|revision by opening that object.
						if ( (null!=sBaselineRootNodeInfo) &&  (!sBaselineRootNodeInfo.equals("")) 
								&& sBaselineRootNodeInfo.indexOf('|') == -1 ) {
							BusinessObject  busRootNode    = new    BusinessObject(sBaselineRootNodeInfo);
							busRootNode.open(context);							
							String sTempType = busRootNode.getTypeName();
							String sTempName = busRootNode.getName();									
							String sTempRev = busRootNode.getRevision();									
							busRootNode.close(context);
							StringBuffer sbBuffer = new StringBuffer(200);
							sbBuffer.append(sTempType).append("|");
							sbBuffer.append(sTempName);
							sbBuffer.append("|");
							sbBuffer.append(sTempRev);
							sBaselineRootNodeInfo = sbBuffer.toString();										
						}

						/** 
						 * For search the root node is matched on type|name only.
						 */
						if ("SelectBaselinesforSearch".equalsIgnoreCase(strFor)
								&& sBaselineRootNodeInfo != null && sBaselineRootNodeInfo.lastIndexOf('|') != -1) {									
							// In search mode the revision is cut from the root node: "T|N|2"
							// becomes "T|N" to match the type|name key.
							sBaselineRootNodeInfo = sBaselineRootNodeInfo.substring(0, sBaselineRootNodeInfo.lastIndexOf('|'));
						}

						// A baseline is listed only when its root node equals one of the two keys,
						// ignoring case.
						if ((sBaselineRootNodeInfo!=null)&&(strBaselineType.equalsIgnoreCase(sBaselineRootNodeInfo) || 
																correspondingBaselineType.equalsIgnoreCase(sBaselineRootNodeInfo))) {
								Hashtable entry = new Hashtable();
								entry.put("type", sBaselineType);
								entry.put("name", sBaselineName);
								entry.put("revision",sBaselineRev);
								entry.put("oid",strBid);
								baselineList.add(entry);
						}
						
					}
				}
			}
		} catch( Exception ex ) {
					String strMsg = "[IEFBaselineHelper.getBaselineList]"
																								          + " Exception: " + ex.getMessage();

			logger.log(strMsg,MCADLogger.ERROR);
			logger.printStackTrace(ex);
		}

		return baselineList;
	}

	
  /**
    * Gets the designs connected to the specified baselines.
	*
    * @param context an instance of Context.
    * @param busId_i ids of the baselines.
    * 
    * @return Map with baseline id as key and a vector of design detail hashtables as value.
	*/ 
	public  HashMap  getBaselineStructureDetailsMap(Context context,
							String[] busId_i) {
		
		// For each baseline id, lists its designs as hashtables with id, type, name, revision,
		// description, title and quantity. On an exception it logs and returns the baselines
		// handled so far.
		HashMap detailsList = new HashMap();
		
		try {
			BusinessObjectWithSelectList busWithSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, busId_i, getBusSelectionList()) ;

			for(int i=0;i<busWithSelList.size();i++) {
				Vector baselineDesigns = new Vector();
				BusinessObjectWithSelect busWithSelect =(BusinessObjectWithSelect)busWithSelList.elementAt(i);

				String baselineId 		= busWithSelect.getSelectData("id");

				StringList baselineDesignIdList			= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_ID);
				StringList baselineDesignTypeList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_TYPE);
				StringList baselineDesignNameList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_NAME);
				StringList baselineDesignRevisionList	= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_REVISION);			
				StringList baselineDesignDescList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_DESC);
				StringList baselineDesignTitleList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_TITLE);



				// Quantities are computed once per baseline from the whole design list, so
				// references among the designs are counted together.
				Map designNodeIdQtyMap = getDesignIdQuantityMap(context, baselineDesignIdList); 

				for (int j=0 ;j<baselineDesignIdList.size(); j++) {
					Hashtable designDetails = new Hashtable();
					String designNodeId 		= (String)baselineDesignIdList.elementAt(j);
					String baselineDesignType 	= (String)baselineDesignTypeList.elementAt(j);
					String baselineDesignName 	= (String)baselineDesignNameList.elementAt(j);		
					String baselineDesignRevision = (String)baselineDesignRevisionList.elementAt(j);
					String baselineDesignDesc 	= (String)baselineDesignDescList.elementAt(j);
					String baselineDesignTitle 	= (String)baselineDesignTitleList.elementAt(j);

					/*
					 * The quantity of each design node is summed from the Quantity attribute
					 * of the assembly relationships of the base design nodes.
					 */
					String designNodeQty = (String)designNodeIdQtyMap.get(designNodeId);
					
					designDetails.put("id",designNodeId);
					designDetails.put("type",baselineDesignType);
					designDetails.put("name",baselineDesignName);
					designDetails.put("revision",baselineDesignRevision);
					designDetails.put("description",baselineDesignDesc);					
					designDetails.put("quantity",designNodeQty);
					designDetails.put("title",baselineDesignTitle);
					baselineDesigns.add(designDetails);

				} 
				detailsList.put(baselineId,baselineDesigns);
			}
		} catch( Exception ex ) {
			String strMsg = "[IEFBaselineHelper.getBaselineStructureDetailsMap]"
					+ " Exception: " + ex.getMessage();
			logger.log(strMsg,MCADLogger.ERROR);
			logger.printStackTrace(ex);
		}
		
		return detailsList;
	}




	/** Gets the quantity of each design node for the Baseline Report. */
	private  Map getDesignIdQuantityMap(Context context, java.util.List allDesignNodeIdList) throws Exception {

		// Expands every design node one level over assembly-like relationships and sums the
		// Quantity of each reference under the child's cadType|name key. Each design node then
		// gets the total stored under its own key, or "1" when no design in the list references
		// it. If B is used by A over two relationships with quantities 2 and 3, B gets "5.0" and A
		// gets "1".
		java.util.Map userDesignNodeIdQtyMap = new HashMap();

		String attributeQuantity = MCADMxUtil.getActualNameForAEFData(context,"attribute_Quantity");
		String attributeQuantitySelect = new StringBuffer("attribute[").append(attributeQuantity).append("]").toString();
		String attributeCadTypeSelect = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")).append("]").toString();

		String [] objectIdArray = (String [])allDesignNodeIdList.toArray(new String[0]);

		Map userDesignNodeIdInfoMap = new HashMap();

		Map relationships = globalConfigObject.getRelationshipsOfClass("AssemblyLike");

		StringList relSelectList = new StringList();
		relSelectList.add(attributeQuantitySelect);

		StringList busSelectList = new StringList();
		busSelectList.add("id");
		busSelectList.add(attributeCadTypeSelect);
		busSelectList.add("name");

		IEFSimpleObjectExpander objExpander = new IEFSimpleObjectExpander(objectIdArray, (Hashtable) relationships, busSelectList, relSelectList, (short)1);

		objExpander.expandInputObjects(context);		

		for (int index=0; index<allDesignNodeIdList.size(); index++) {
			String parentObjectId = (String) allDesignNodeIdList.get(index);
			String parentExpansionKey  = getCADTypeNameKey(objExpander, parentObjectId, attributeCadTypeSelect);

			// Keys by cadType|name, so two design nodes with the same key collapse and the last id
			// seen is the one reported.
			userDesignNodeIdInfoMap.put(parentExpansionKey,parentObjectId);

			HashMap childObjectIdInfo = objExpander.getRelidChildBusIdList(parentObjectId);

			if (childObjectIdInfo==null) {
				continue;
			} else {
				Set childIdSet = childObjectIdInfo.keySet();

				for (Iterator iter = childIdSet.iterator(); iter.hasNext();) {
					String childRelId = (String) iter.next();

					String childObjectId  = (String) childObjectIdInfo.get(childRelId);
					String childExpansionKey  = getCADTypeNameKey(objExpander, childObjectId, attributeCadTypeSelect);

					RelationshipWithSelect relWithSel = objExpander.getRelationshipWithSelect(childRelId);

					String relQuantity = relWithSel.getSelectData(attributeQuantitySelect);

					String prevQuantity = null;

					// Sums as float, so a total made from several references reads like "5.0",
					// while a single reference keeps the attribute text as stored.
					if ( (prevQuantity = (String)userDesignNodeIdQtyMap.get(childExpansionKey))!= null) {
						float quantity = (Float.valueOf(relQuantity)).floatValue();
						float quantityPrev = (Float.valueOf(prevQuantity)).floatValue();
						quantity+=quantityPrev;
						relQuantity = String.valueOf(quantity);
					}
					userDesignNodeIdQtyMap.put(childExpansionKey, relQuantity);
				}
			}
		}

		Map resultMap = new HashMap();

		for (Iterator iter=userDesignNodeIdInfoMap.keySet().iterator(); iter.hasNext();) {
			String sTypeName = (String)iter.next();

			String sId = (String)userDesignNodeIdInfoMap.get(sTypeName);
			String noOfRef = (String)userDesignNodeIdQtyMap.get(sTypeName);

			if (noOfRef==null){
				noOfRef = "1";
			}
			resultMap.put(sId, noOfRef);
		}
		return resultMap;
	 }
   
	/**
	 * Builds the key cadType|name from the expander's data for the object, for example
	 * "assembly|A1".
	 */
	private String getCADTypeNameKey(IEFSimpleObjectExpander objExpander, String ObjectId, String attributeCadTypeSelect) {
		BusinessObjectWithSelect objectData = objExpander.getBusinessObjectWithSelect(ObjectId);
		String objectCADType = objectData.getSelectData(attributeCadTypeSelect);
		String objectName = objectData.getSelectData("name");

		StringBuffer key = new StringBuffer(objectCADType);
		key.append("|").append(objectName);

		return key.toString();
	}



  /**
    * Gets the designs connected to the specified baselines.
	*
    * @param context an instance of Context.
    * @param busId_i ids of the baselines.
    * 
    * @return Map with baseline id as key and a hashtable of type|name to id|revision of the designs as value.
	*/ 
	public HashMap getBaselineConnectedObjectMap(Context context, String[] busId_i) {
		
		 // For each baseline id, maps type|name of each design to id|revision; two designs with
		 // the same type and name keep only the later one. On an exception it logs and returns
		 // what was gathered so far.
		 HashMap baselineObjectMap = new HashMap();
		try {

			BusinessObjectWithSelectList busWithSelList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, busId_i, getBusSelectionList()) ;

			for(int i=0;i<busWithSelList.size();i++) {

				Hashtable baselineDesigns = new Hashtable();
				BusinessObjectWithSelect busWithSelect =(BusinessObjectWithSelect)busWithSelList.elementAt(i);

				String baselineId 		= busWithSelect.getSelectData("id");

				StringList baselineDesignIdList			= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_ID);
				StringList baselineDesignTypeList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_TYPE);
				StringList baselineDesignNameList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_NAME);
				StringList baselineDesignRevisionList	= busWithSelect.getSelectDataList(SELECT_EXPRESSION_DESIGN_REVISION);			


				for (int j=0 ;j<baselineDesignIdList.size(); j++) {

					String baselineDesignId 	= (String)baselineDesignIdList.elementAt(j);
					String baselineDesignDesc 	= "";
					String baselineDesignOwner 	= "";
					String baselineDesignState 	= "";
					String baselineDesignType 	= (String)baselineDesignTypeList.elementAt(j);
					String baselineDesignName 	= (String)baselineDesignNameList.elementAt(j);		
					String baselineDesignRevision = (String)baselineDesignRevisionList.elementAt(j);
					StringBuffer tokensBuff 	= new StringBuffer();
					StringBuffer designData 	= new StringBuffer();
					tokensBuff.append(baselineDesignType).append("|");
					tokensBuff.append(baselineDesignName);

					designData.append(baselineDesignId).append("|");
					designData.append(baselineDesignRevision);					
					baselineDesigns.put(tokensBuff.toString(), designData.toString());				  
				}

				baselineObjectMap.put(baselineId,baselineDesigns);
			}
		} catch( Exception ex ) {
			
			String strMsg = "[IEFBaselineHelper.getBaselineConnectedObjectMap]"
					+ " Exception: " + ex.getMessage();
			logger.log(strMsg,MCADLogger.ERROR);
			logger.printStackTrace(ex);
		}

		return baselineObjectMap;
	}

  /**
    * Gets the baselines connected to the specified objects.
	*
    * @param context an instance of Context.
    * @param busId_i ids of the objects.
    * 
    * @return Map with object id as key and a vector of baseline detail maps as value.
	*/ 
	public HashMap getBaselineDetailsMap(Context context, String[] busId_i) throws MCADException {
		
		// For each object id, lists its baselines as maps with id, name, description, owner, state
		// and rootNode. A non-finalized major object reports the baselines of its active version;
		// all others report their own. On an exception the error is logged and raised again
		// through createException.
		HashMap detailsList = new HashMap();
		
		try {

			BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context, busId_i, getBusSelectionList()) ;
			

			for(int i=0;i<busWithSelList.size();i++) {
				Vector baselineDesigns = new Vector();
				BusinessObjectWithSelect busWithSelect =(BusinessObjectWithSelect)busWithSelList.elementAt(i);
				String baselineId 		= "";
				String baselineName 		= ""; 
			    String baselineDesc 		= "";
				String baselineOwner 		= ""; 
				String baselineState 		= "";
				String baselineRootNode 	= "";
				StringList baselineDetailsList 	= null;
				StringList baselineNameList 	= null; 
				StringList baselineDescList 	= null;
				StringList baselineOwnerList 	= null; 
				StringList baselineStateList 	= null;
				StringList baselineRootNodeList = null;
				boolean isBaselineMajor 		= false;
				boolean isBaselineFinalized 	= false;				

				String busId = busWithSelect.getSelectData("id");

				// The same finalization walk as getBaselineList: a state equal to the finalization
				// state, met before the current one, marks the object finalized.
				if (util.isMajorObject(context, busId)) {
					isBaselineMajor = true;
					String sPolicy = busWithSelect.getSelectData("policy.name");				
		  			// Get the finalization state for the policy.
		  			String sFinalization_State = globalConfigObject.getFinalizationState(sPolicy);		  

					StringList strStates = busWithSelect.getSelectDataList("state");
					for (int k=0; k<strStates.size(); k++) {
						String sState = (String)strStates.elementAt(k);
						String sCurrent = busWithSelect.getSelectData("state["+sState+"].current");

						if (sState.equalsIgnoreCase(sFinalization_State)) {
							isBaselineFinalized = true;
							break;
						} else if (sCurrent.equalsIgnoreCase("TRUE")) {
							break;
						}
					}
				}
				
				if (isBaselineMajor && !isBaselineFinalized) {
					baselineDetailsList		= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_ID);
					baselineNameList		= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_NAME);
					baselineDescList		= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_DESC);
					baselineOwnerList		= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_OWNER);
					baselineStateList		= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_STATE);
					baselineRootNodeList	= busWithSelect.getSelectDataList(ON_ACTIVE_MINOR +SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
				} else {
					baselineDetailsList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ID);
					baselineNameList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_NAME);
					baselineDescList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_DESC);
					baselineOwnerList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_OWNER);
					baselineStateList		= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_STATE);
					baselineRootNodeList	= busWithSelect.getSelectDataList(SELECT_EXPRESSION_BASELINE_ROOTNODE_DETAILS);
				}

				// If any of the six lists is null, the object is recorded with an empty vector.
				if (baselineDetailsList!=null && baselineNameList!=null && baselineDescList!=null && 
					baselineOwnerList!=null && baselineStateList!=null && baselineRootNodeList!=null) 
				{				

					for (int j=0; j<baselineDetailsList.size(); j++) {
						
						HashMap baselineInfo = new HashMap();

						baselineId 		= (String)baselineDetailsList.elementAt(j);
						baselineName 	= (String)baselineNameList.elementAt(j);
						baselineDesc 	= (String)baselineDescList.elementAt(j);
						baselineOwner 	= (String)baselineOwnerList.elementAt(j);
						baselineState 	= (String)baselineStateList.elementAt(j);
						baselineRootNode = (String)baselineRootNodeList.elementAt(j);
						
						baselineInfo.put("id",baselineId);
						baselineInfo.put("name",baselineName);
						baselineInfo.put("description",baselineDesc);					
						baselineInfo.put("owner",baselineOwner);					
						baselineInfo.put("state",baselineState);
						baselineInfo.put("rootNode",baselineRootNode);
						baselineDesigns.add(baselineInfo);
					}

				}
				detailsList.put(busId,baselineDesigns);
			}
		} catch( Exception e1 ) {


			String strMsg = "[IEFBaselineHelper.getBaselineDetailsMap]"

				+ " Exception: " + e1.getMessage();

			logger.log(strMsg,MCADLogger.ERROR);

			MCADServerException.createException(strMsg,e1);
		}
		
		return detailsList;
		
	}
        
    /**
	 * To get the default baseline name string: object name, user name and date (MMddyy).
	 * @param context   basic context object associated with session.
	 * @param strId		business obj id string
	 * @return the required string, or an empty string if the object cannot be read
	 * @exception MCADException if the operation fails.
	 */
	public String getDefaultBaselineName (Context context, String strId) throws MCADException {
	
		// Builds name-user-date, with the date formatted MMddyy: object "ASM1" and user "u1" give
		// "ASM1-u1-" followed by six digits. Any failure, such as an object that cannot be opened,
		// yields "".
		String strReturn = "";

		try {

			BusinessObject busObject = new BusinessObject(strId);

			StringBuffer sbTempBuff = new StringBuffer();

			busObject.open(context);
			String objName	= busObject.getName();
			busObject.close(context);

			String sUserName	= context.getUser();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat ("MMddyy");				
			String strD = sdf.format(date); 
			sbTempBuff.append(objName);
			sbTempBuff.append("-");
			sbTempBuff.append(sUserName);
			sbTempBuff.append("-");
			sbTempBuff.append(strD);
			strReturn = sbTempBuff.toString();

	 	}catch (Exception exp) {
			 strReturn = "";
		}
		
		return strReturn;	
	}

	public int compare(Object a, Object b) {
		  
		// Orders Map.Entry objects by their String values ignoring case, so "abc" sorts before
		// "ABD"; when either value is null the entries count as equal.
		int returnValue = 0;
		
			String oa="";
			String ob="";
		  Map.Entry pe1=(Map.Entry)a;
		  Map.Entry pe2=(Map.Entry)b;
		  oa=(String)pe1.getValue();
		  ob=(String)pe2.getValue();
		  if(oa!=null&&ob!=null) returnValue = oa.compareToIgnoreCase(ob);
		  return returnValue;
	}


	/**
	 * To get the list of instances for a specifid family object.
	 * @param context   basic context object associated with session.
	 * @param familyBusId		family object id
	 * @return Hashtable
	 * @exception MCADException if the operation fails.
	 */
	public Hashtable getFamilyInstanceIdList(Context context, String familyBusId) throws Exception {

		// Fills a table keyed by family id with the family structure and returns the entry for the
		// given id, which is null when none was stored; getBaselineList reads the keys of this
		// result as instance ids.
		String []objectIds = null;
		Hashtable resultTable = null;
		Hashtable tempHash = new Hashtable();		
		try {

			objectIds   = new String[1];
			objectIds[0] = familyBusId;
			serverGeneralUtil.getFamilyStructureRecursively(context, objectIds, tempHash, null);
			resultTable = (Hashtable) tempHash.get(familyBusId);
		}catch (Exception e1) {
		    MCADServerException.createException(e1.getMessage(), e1);
		}
				
		return resultTable;
	}

	/**
    * Expands the specified objects through the specified relationships using the given view
    * up to the given level and returns the relationship and child object information.
    * 
    * @param reqBusIds ids of the objects to expand.
    * @param relNameDirections relationship names as keys and directions as values.
    * @param expandLevel expansion level.
    * @param viewName name of the view used for the expansion.
    * @return HashMap object, which stores business object ids as Keys and details of relationship & child as 
    *           values.
    * @exception Exception
    *                if any business specific exception occurs.
    */
    public HashMap getRelAndChildObjectInfoForParantOfLateralView(Context context, Set reqBusIds,	Hashtable relNameDirections, short expandLevel, String viewName) throws Exception {
		 		 
		// Same as the level-0 overload, except that the caller chooses the expansion level passed
		// to the view expander.
		Set setRels = new HashSet();
		String[] objectIds= new String[reqBusIds.size()];
		reqBusIds.toArray(objectIds); 		
		StringList busSelect = new StringList();
		busSelect.add("id");
	  	  
		IEFSimpleObjectExpander simpleObjExp = new IEFSimpleObjectExpanderWithView(  objectIds, relNameDirections, busSelect, null,	expandLevel, viewName, 	integSessionData.getResourceBundle(),	integSessionData.getGlobalConfigObject(integrationame), integSessionData.getGlobalCache());     
      simpleObjExp.expandInputObjects(context);
      HashMap busidReldidBusidMap= simpleObjExp.getBusIdRelidChildBusIdMap();
      if((null != busidReldidBusidMap) && (busidReldidBusidMap.size() > 0)) {
	       setRels = busidReldidBusidMap.keySet();
      } 		  		 
    	return busidReldidBusidMap;
    }
}
