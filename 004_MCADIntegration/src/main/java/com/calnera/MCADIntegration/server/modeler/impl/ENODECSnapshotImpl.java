/*
 * Builds a design baseline object for a CAD structure named by a physical id and records the
 * captured structure on it. create drives the work: initSnapshot resolves schema names,
 * validateInput checks the root, initSnapshotWithBus sets up integration helpers, and
 * IEFBaselineHandler creates the baseline. For the As-Built view, direct children become plain
 * nodes and other connections are projected onto active versions. Other views connect the active
 * minors of a JPO expansion and record no nodes. The nodes, title and root details are written as
 * attributes inside one transaction, which is aborted when a step throws.
 */
package com.calnera.MCADIntegration.server.modeler.impl;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHandler;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHelper;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Keeps its working state in instance fields, so the order of calls matters: initSnapshot must run
 * before initSnapshotWithBus, because the latter reads api_util and integSessionData, which only
 * the former sets.
 */
public class ENODECSnapshotImpl
{
	private MCADServerLogger   mcadlogger;
	/**
	 * Both come from the light session data of api_util in initSnapshot; the local config,
	 * resource bundle and MCADMxUtil helper are also taken from integSessionData there.
	 */
	private MCADIntegrationSessionData integSessionData;
	/**
	 * Actual attribute names on the baseline: the first receives the physical id of the root's
	 * active minor, the second the structure JSON built by create.
	 */
	private String ATTR_ROOTNODEDETAILS = null;
	private String ATTR_MCADINTEGSTRUCTURE = null;
	
	/**
	 * Response and node record keys; STATUS is set to SUCCESS or FAILURE, and KEY_STRUCTURE wraps
	 * the node array in the stored structure attribute.
	 */
	private static final String STR_PROJECTED = "projected";
	private static final String KEY_STRUCTURE = "structure";
	private static final String STATUS = "status";
	private static final String SUCCESS = "success";
	private static final String FAILURE = "failure";
	
	/**
	 * integrationName is filled by initSnapshotWithBus from the object's integration; viewProgram
	 * stays "As-Built" and is passed to every baselineHelper expansion, whatever View the input
	 * names.
	 */
	private String integrationName = "";
	private String viewProgram = "As-Built";
	private boolean isDebugOn = false;
	
	MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Built per integration by initSnapshotWithBus: baselinehandler creates the baseline object,
	 * and baselineHelper expands a set of nodes into their connections for a view and depth.
	 */
	IEFBaselineHandler baselinehandler = null;
	IEFBaselineHelper baselineHelper = null;
	IEFGlobalCache globalCache = null;
	IEFIntegAccessUtil accessUtil = null;
	/**
	 * Rebuilt on every initSnapshot call; converts physical ids to object ids and supplies the
	 * global config object and the integration name for a given object.
	 */
	ENODECAPIUtil api_util = null;
	/**
	 * Set to "create" by create and handed to validateInput, which only runs its checks for that
	 * value.
	 */
	private String operation      = "";
	MCADGlobalConfigObject globalConfigObj = null;
	MCADLocalConfigObject localConfigObj = null;
	MCADServerGeneralUtil _generalUtil = null;
	private MCADMxUtil _mcadMxUtil = null;
	/**
	 * Supplies getFileStatus, used by create and validateInput to check whether assembly-like
	 * nodes have up-to-date files.
	 */
	ENODECStructureEditOperationImpl structEdit = null;

	/**
	 * Static, so these actual schema names are shared by all instances and are overwritten by each
	 * initSnapshot call; they are null until the first call.
	 */
	private static  String ATTR_ISVERSIONOBJECT = null;
	private static  String ATTR_TITLE = null;
	private static  String ATTR_MOVEFILESTOVERSION = null;
	private static  String ATTR_NEWLYCREATEDINMATRIX = null;
	private static  String ATTR_MODIFIEDINMATRIX = null;
	private static  String ATTR_RENAMEDFROM  = null;
	private static  String ATTR_MUSTINSTRUCTURE = null;
	private static  String ATTR_REL_UUID = null;
	private static  String ATTR_CLONEDFROM = null;
	private static  String ATTR_SOURCEOBJ = null;
	
	private static  String ATTR_RELMODSTATUSINMATRIX = null;
	private static  String ATTR_CADTYPE              = null;
	private static  String ATTR_RELATIONSHIP_UUID    = null;
	
	/**
	 * Relationship names resolved in initSnapshot; REL_VERSIONOF and REL_ACTIVEVERSION build the
	 * traversal selectables, and REL_DESIGNBASELINE connects captured objects to the baseline.
	 */
	private static  String REL_VERSIONOF       = null;
	private static  String REL_ACTIVEVERSION   = null;
	private static  String REL_LATESTVERSION   = null;
	private static  String REL_DESIGNBASELINE  = null;
	private static  String REL_VIEWABLE        = null;
	private static  String REL_DERIVED_OUTPUT  = null;
	
	/**
	 * Resolved relationship names that initSnapshot sorts into the CAD representation, CATIA V5
	 * and stable logical id groups.
	 */
	private static  String REL_CAD_REPRESENTATION     	 = null;
	private static  String REL_CATV5_GEOM_IMPORT 		 = null;
	private static  String REL_CATV5_CONT_GEOM_IMPORT    = null;
	private static  String REL_CATV5_KNOW_IMPORT         = null;
	private static  String REL_CATV5_CONT_KNOW_IMPORT    = null;
	private static  String REL_CATV5_CONTEXT          	 = null;
	private static  String REL_CATDESIGNTABLE         	 = null;
	private static  String REL_CATANALYSIS            	 = null;
	private static  String REL_CATPROCESS             	 = null;
	private static  String REL_CATMML                 	 = null;
	private static  String REL_CATCATALOG            	 = null;
	private static  String REL_CATV5_MULTICAD_IMPORT_SOURCE = null;
	private static  String REL_CATV5_MATERIAL 			 = null;
	private static  String REL_CAD_SUBCOMPONENT 		 = null;
	private static  String REL_ASSOCIATED_DRWG 		 	 = null;
	
	/**
	 * Actual name of the baseline type; create uses it to look up the autoname series and the
	 * symbolic type name for autonaming.
	 */
	private static  String TYPE_DECBASELINE 		 	 = null;
	
	private static final String STR_NEW = "NEW";
	private static final String STR_PROCESSED = "processed";
	
    private static final String MODE_CREATE                 = "Create";
	
	private static final String MODE_REVISE                 = "Revise";

	private static final  String STR_TRUE                 = "true";
	private static final  String STR_FALSE                = "false";
	private static final  String STR_RELID                = "relid";
	/**
	 * Keys of each structure node record: parent, child and relationship physical ids,
	 * relationship name, and whether the connection was projected.
	 */
	private static final  String STR_PARENT               = "parent";
	private static final  String STR_CHILD                = "child";
	private static final  String STR_RELNAME               = "relname";
	
	private static final  String STR_ID                   = "id";
	
    private static final  String STR_SEPERATOR            = "|";
    /**
     * Selectables for logical id, physical id and revision, applied to both objects and
     * relationships.
     */
    private static final  String SELECT_LID             = "logicalid";
    private static final  String SELECT_PHID            = "physicalid";
    private static final  String SELECT_REVISION        = "revision";
    
    private static final  String KEY_ATTRVALS           = "AttrVal";
    private static final  String KEY_LIDOFREL           = "RelLID";
    private static final  String KEY_RELNAME            = "RelName";
    
    private static final  String REL_MODSTATUS_MODIFIED    = "";
    private static final  String KEY_TGT_REV               = "target_iter";
    private static final  String KEY_TGT_ARR               = "targets";
    private static final  String KEY_TGT_ITR_SERIES        = "target_iterseries";
    private static final  String KEY_TGT_REV_ITR_IDS       = "target_iterseries_info";
    private static final  String KEY_NODES                 = "nodes";
    private static final  String KEY_TGTSERIES_CURRENT     = "current";
    private static final  String KEY_TGTSERIES_NEW         = "new";
    private static final  String KEY_TGTSERIES_NEXT        = "next";
    private static final  String KEY_TGTSERIES_PREV        = "prev";

    private static final String SELECT_OBJECT_MODIFIED = "modified.generic";
    private static final String SELECT_OBJECT_CREATED  = "originated.generic";
    private static final String SELECT_TYPE = "type";
    private static final String SELECT_LAST_REVISION = "last.revision";
    private static final String SELECT_LAST_REVISION_ID = "last.id";
    
	/**
	 * Traversal selectables built by initSnapshot from relationship names; until then they are
	 * null.
	 */
	private static String SELECT_ACTITER_OF_ITER = null;
	private static String SELECT_ACTITERLID_OF_ITER = null;
	private static String SELECT_ACTITERPHID_OF_ITER = null;
	private static String SELECT_REVPHID_OF_ITER = null;
	
	private static String SELECT_FOR_ACTIVE_VERSION_ID = null;
	private static String SELECT_FOR_ACTIVE_VERSION_REV = null;
	private static String SELECT_FOR_ACTIVE_VERSION_PHID = null;
	
	private static String SELECT_ISVERSIONOBJ = null;
	private static String SEL_MAJORID = null;
	
	private static String SELECT_CADTYPE = null;
	private static String SELECT_RENAMEDFROM = null;
	private static String SELECT_IEFFileSource = null;
	private static String SELECT_RELATIONSHIP_UUID   = null;


	/**
	 * Locale of the context, set in initSnapshot and used to pick localized error texts from the
	 * string resource bundle.
	 */
	Locale objLocale=null;

	/**
	 * Filled by initSnapshot: the attribute groups hold renamed-from and must-in-structure, plus
	 * the relationship UUID for the CAD representation group; the name groups split CAD
	 * representation from the CATIA V5 import, context, design table, analysis, process, MML,
	 * catalog, multi-CAD and material relationships.
	 */
	private StringList slRelAttrsSupportedCADRepGroup      = new StringList(3);
	private StringList slRelAttrsSupportedCatAnalysisGroup = new StringList(2);
	private StringList slRelNamesCADRepGroup               = new StringList(1);
	private StringList slRelNamesCatAnalysisGroup          = new StringList(12);


	// -------------------------------------------------------------------------------------------
	// Resolves the schema names and sets up the session helpers
	// -------------------------------------------------------------------------------------------
	public void initSnapshot(Context context) throws Exception 
	{
		// A fresh API helper and cache are made on every call; create calls this method directly
		// and again through validateInput, so this body runs twice per create.
		api_util = new ENODECAPIUtil(context);
		api_util.inialize(context);
		globalCache = new IEFGlobalCache();
		objLocale = context.getLocale();
		accessUtil = new IEFIntegAccessUtil(context,serverResourceBundle,globalCache);
		// The logger, local config object and resource bundle below are all read from this session
		// data, so it must be assigned before them.
		integSessionData = api_util.getLightIntegSessionData();
		// getActualNameForAEFData turns a symbolic name such as type_DECBaseline into the schema's
		// actual name; every name field below is resolved the same way.
		TYPE_DECBASELINE = MCADMxUtil.getActualNameForAEFData(context,"type_DECBaseline");
		REL_DESIGNBASELINE = MCADMxUtil.getActualNameForAEFData(context,"relationship_DesignBaseline");
		ATTR_ROOTNODEDETAILS = MCADMxUtil.getActualNameForAEFData(context,"attribute_RootNodeDetails");
		ATTR_MCADINTEGSTRUCTURE = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-Structure");
		ATTR_ISVERSIONOBJECT = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");
		// An attribute selectable wraps the actual name, giving the form attribute[<actual name>],
		// which getSelectData then uses as its key.
		SELECT_ISVERSIONOBJ = "attribute[" + ATTR_ISVERSIONOBJECT + "]";
		ATTR_RELATIONSHIP_UUID = MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipUUID");
		SELECT_RELATIONSHIP_UUID = "attribute[" + ATTR_RELATIONSHIP_UUID + "]";
		
		ATTR_TITLE = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");	
		ATTR_MOVEFILESTOVERSION = MCADMxUtil.getActualNameForAEFData(context,"attribute_MoveFilesToVersion");	
		ATTR_NEWLYCREATEDINMATRIX = MCADMxUtil.getActualNameForAEFData(context,"attribute_NewlyCreatedinMatrix");
		ATTR_MODIFIEDINMATRIX = MCADMxUtil.getActualNameForAEFData(context,"attribute_ModifiedinMatrix");	
		ATTR_RENAMEDFROM = MCADMxUtil.getActualNameForAEFData(context,"attribute_RenamedFrom");
		ATTR_MUSTINSTRUCTURE = MCADMxUtil.getActualNameForAEFData(context,"attribute_MustInStructure");
		ATTR_REL_UUID = MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipUUID");
		ATTR_CLONEDFROM = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-ClonedFrom");
		ATTR_SOURCEOBJ = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-SourceObj");
		
		ATTR_RELMODSTATUSINMATRIX = MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipModificationStatusinMatrix");
		ATTR_CADTYPE              = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
		SELECT_CADTYPE = "attribute[" + ATTR_CADTYPE + "]";
		
		REL_VERSIONOF       = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
		REL_ACTIVEVERSION   = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");;
		REL_LATESTVERSION   = MCADMxUtil.getActualNameForAEFData(context,"relationship_LatestVersion");;
		REL_VIEWABLE        = MCADMxUtil.getActualNameForAEFData(context,"relationship_Viewable");;
		REL_DERIVED_OUTPUT  = MCADMxUtil.getActualNameForAEFData(context,"relationship_DerivedOutput");;
		
		REL_CAD_REPRESENTATION     	 = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADRepresentation");
		REL_CATV5_GEOM_IMPORT 		 = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5GeometryImport");
		REL_CATV5_CONT_GEOM_IMPORT   = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5ContextualGeometryImport");
		REL_CATV5_KNOW_IMPORT        = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5KnowledgeImport");
		REL_CATV5_CONT_KNOW_IMPORT   = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5ContextualKnowledgeImport");
		REL_CATV5_CONTEXT            = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5Context");
		REL_CATDESIGNTABLE           = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatDesignTable");
		REL_CATANALYSIS              = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatAnalysis");
		REL_CATPROCESS               = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatProcess");
		REL_CATMML                   = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatMML");
		REL_CATCATALOG               = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatCatalog");
		REL_CATV5_MULTICAD_IMPORT_SOURCE     = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5MultiCADImportSource");
		REL_CATV5_MATERIAL     = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5Material");
		REL_CAD_SUBCOMPONENT     = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADSubComponent");
		REL_ASSOCIATED_DRWG     = MCADMxUtil.getActualNameForAEFData(context,"relationship_AssociatedDrawing");	
				
		// Walks from a version object through Version Of to its major, then through Active Version
		// to the active version; appending logicalid or physicalid yields that active version's
		// id.
		SELECT_ACTITER_OF_ITER = "from[" + REL_VERSIONOF + "].to." +
        "from["+ REL_ACTIVEVERSION + "].to.";

		SELECT_ACTITERLID_OF_ITER = SELECT_ACTITER_OF_ITER + SELECT_LID;
		SELECT_ACTITERPHID_OF_ITER = SELECT_ACTITER_OF_ITER + SELECT_PHID;

		// From a version object to the physical id of its major through Version Of.
		SELECT_REVPHID_OF_ITER = "from[" + REL_VERSIONOF + "].to." + SELECT_PHID;
		
		// From a major object to its active version; create reads the id form to fill idToActative
		// for non-version nodes.
		SELECT_FOR_ACTIVE_VERSION_ID = "from[" + REL_ACTIVEVERSION + "].to.id";
		SELECT_FOR_ACTIVE_VERSION_REV = "from[" + REL_ACTIVEVERSION + "].to." + SELECT_REVISION;
		SELECT_FOR_ACTIVE_VERSION_PHID = "from[" + REL_ACTIVEVERSION + "].to." + SELECT_PHID;
		
		// From a version object to its major's object id; create uses it to fill
		// idToMajorIdHavingIt.
		SEL_MAJORID = "from[" + REL_VERSIONOF + "].to.id";
		mcadlogger = integSessionData.getLogger();
		
		
		MCADLocalConfigObject local_config = integSessionData.getLocalConfigObject();
		isDebugOn = local_config.isTurnDebugOn();
		serverResourceBundle = integSessionData.getResourceBundle();
		structEdit = new ENODECStructureEditOperationImpl();
		// Shared utility for active minors, autonames, major lookups and baseline connections; it
		// needs the logger set just above.
		_mcadMxUtil = new MCADMxUtil(context, mcadlogger,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		
		slRelAttrsSupportedCADRepGroup.addElement(ATTR_RENAMEDFROM);
		slRelAttrsSupportedCADRepGroup.addElement(ATTR_MUSTINSTRUCTURE);
		slRelAttrsSupportedCADRepGroup.addElement(ATTR_REL_UUID);
				
		slRelAttrsSupportedCatAnalysisGroup.addElement(ATTR_RENAMEDFROM);
		slRelAttrsSupportedCatAnalysisGroup.addElement(ATTR_MUSTINSTRUCTURE);
				
		// CAD Representation is the only member of its name group; the other group collects the
		// CATIA V5 and Cat* relationships.
		slRelNamesCADRepGroup.addElement(REL_CAD_REPRESENTATION);
			
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_GEOM_IMPORT);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONT_GEOM_IMPORT);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_KNOW_IMPORT);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONT_KNOW_IMPORT);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONTEXT);
		slRelNamesCatAnalysisGroup.addElement(REL_CATDESIGNTABLE);
	    slRelNamesCatAnalysisGroup.addElement(REL_CATANALYSIS);
		slRelNamesCatAnalysisGroup.addElement(REL_CATPROCESS);
		slRelNamesCatAnalysisGroup.addElement(REL_CATMML);
		slRelNamesCatAnalysisGroup.addElement(REL_CATCATALOG);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_MULTICAD_IMPORT_SOURCE);
		slRelNamesCatAnalysisGroup.addElement(REL_CATV5_MATERIAL);
		
		// Names consulted by doesRelSupportStableLID; the list is declared near the end of the
		// class, but its initializer runs at construction, before any method can reach this line.
		slRelNamesStableLIDSupport.addElement(REL_CAD_SUBCOMPONENT);
		slRelNamesStableLIDSupport.addElement(REL_ASSOCIATED_DRWG);
		
		// These two selectables are resolved through PropertyUtil; create and validateInput both
		// use them for the renamed-file check.
		SELECT_RENAMEDFROM = "attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_RenamedFrom") +"]";
		SELECT_IEFFileSource =  "attribute[" + PropertyUtil.getSchemaProperty(context,"attribute_IEF-FileSource") +"]";
	}
	
	// -------------------------------------------------------------------------------------------
	// Sets up the integration specific helpers for the given object
	// -------------------------------------------------------------------------------------------
	public void initSnapshotWithBus(Context context,final String busId) throws Exception 
	{
		
		// The global config object follows the integration of busId, so the type classes,
		// relationship classes and autoname series used later depend on which object is passed.
		globalConfigObj = api_util.getGlobalConfigObject(busId);
		localConfigObj = integSessionData.getLocalConfigObject();
		integrationName = api_util.getIntegrationName(busId);
		// These helpers are rebuilt for the integration just read, replacing any earlier ones on
		// this instance.
		baselinehandler = new IEFBaselineHandler(integSessionData,integrationName, null);
		baselineHelper = new IEFBaselineHelper(context, integSessionData, integrationName);
		_generalUtil = new MCADServerGeneralUtil(context,integSessionData,integrationName);

	}
	/**
	 * Creates a design baseline for the object given by "busid" and connects its structure to it.
	 * 
	 * @return JSON with the status and the physical id of the created baseline
	 * @throws Exception
	 */
	public JSONObject create(Context context, JSONObject input) throws Exception {
		System.out.println("ENODECSnapshot : createSnapshot ");
		JSONObject returnJSON = new JSONObject();
		try {
		
			// Read for each non-assembly-like node to detect a renamed file: renamed-from, file
			// source, type, name and revision.
			StringList selectable =  new StringList(5);
			selectable.addElement(SELECT_RENAMEDFROM);
			selectable.addElement(SELECT_IEFFileSource);
			selectable.addElement(SELECT_TYPE);
			selectable.addElement("name");
			selectable.addElement(SELECT_REVISION);
			boolean isOverWrite=false;
			String sNameBaseline="";
			String sDescription="";
			String busid="";
			String titleBaseline="";
			String viewName="";

			// Must be set before validateInput, which skips all checks unless the operation is
			// "create".
			operation = "create";

			initSnapshot(context);		
			// From here to the commit everything runs in one transaction; the catch block aborts
			// it if any step throws.
			ContextUtil.startTransaction(context, true);
			
			
			// Throws a MatrixException with a localized message for an empty busid or title, a
			// missing object, a version object, an unsupported type, or an out-of-date assembly;
			// the catch turns that into a failure response.
			validateInput(context, input, operation);
			
			busid = input.getString("busid");
			
			sDescription = input.getString("Description");			
			
			titleBaseline = input.getString("Title");
			
			// Name and View are optional; both stay "" when absent, which selects the autoname and
			// the non-As-Built branch.
			if(input.contains("Name"))
				sNameBaseline = input.getString("Name");
			
			if(input.contains("View"))
				viewName = input.getString("View");
			
			String isOverWriteOption=input.getString("isOverwrite");
			System.out.println("Start Creating Baseline---sNameBaseline->"+sNameBaseline);
			System.out.println("Start Creating Baseline---isOverwriteOption->"+isOverWriteOption);
			// Only "true", in any case, enables overwrite; a null or any other value leaves it
			// false when it is handed to createBaseLine.
			if(isOverWriteOption != null && "true".equalsIgnoreCase(isOverWriteOption))
			{
				isOverWrite = true;
			}
			System.out.println("Start Creating Baseline---isOverWrite->"+isOverWrite);
			long start =  System.currentTimeMillis();

			// busid is a physical id; the map returns the matching object id, which becomes the
			// root major object id for the rest of the method.
			List phIds = new ArrayList(1);
			phIds.add(busid);
			Map objectIdFromPhysicalId = api_util.getObjectIdFromPhysicalId(phIds);
			String rootObjectId = (String)objectIdFromPhysicalId
					.get(phIds.get(0));

			// Re-runs the integration setup with the object id, whereas validateInput ran it with
			// the physical id.
			initSnapshotWithBus(context,rootObjectId);
			
			// Relationships of class AssemblyLike from the global config, passed to every
			// structure expansion below.
			Hashtable typesMap = globalConfigObj.getRelationshipsOfClass("AssemblyLike");
			String typeName = MCADMxUtil.getSymbolicName(context, DomainConstants.SELECT_TYPE, TYPE_DECBASELINE);

		    // The series falls back to "A Series" unless the config lists series for the baseline
		    // type, in which case the first is used; getAutonames is asked for one name and its
		    // first element is taken.
		    String aSeries = "A Series";
		    if (globalConfigObj.getAutoNameSeries(TYPE_DECBASELINE) != null) {
		    	aSeries = (String) globalConfigObj.getAutoNameSeries(TYPE_DECBASELINE).firstElement();
		    }
		    String baselineName = (String) _mcadMxUtil.getAutonames(context, typeName, aSeries, 1).firstElement();
		    // a name given in the input overrides the autoname
		    if(sNameBaseline!=null && !"".equals(sNameBaseline))
		    	baselineName=sNameBaseline;
			
			// Creates the baseline object with the chosen name and description; the overwrite flag
			// is passed through unchanged.
			BusinessObject  boBaseline = baselinehandler.createBaseLine(context, baselineName, sDescription, isOverWrite);
			String minorObjectId= "";
			
			// bolSnapshot gathers objects for the bulk connect, hmProjectedInfo holds projected
			// connections keyed by relationship logical id, and physicalidToIdRelMap maps object
			// ids to physical ids.
			BusinessObjectList bolSnapshot = new BusinessObjectList();
			HashMap hmProjectedInfo = new HashMap();
			Vector<String> vNewChildId = new Vector<String>();
			Map physicalidToIdRelMap = new HashMap();
		    JSONObject structure = new JSONObject();
		    JSONArray structureNodes = new JSONArray();
		    
		    // Collects the baseline attributes so that all of them are written in one
		    // setAttributes call at the end: root node details here, then title and structure.
		    AttributeList attributeList = new AttributeList(3);
		   if(rootObjectId != null){
			   BusinessObject rootBusObj = new BusinessObject(rootObjectId);
			   
			   // Root node details hold the physical id of the root's active minor, not of the
			   // major root; minorObjectId is also added to bolSnapshot later.
			   BusinessObject ActiveMinor = _mcadMxUtil.getActiveMinor(context,rootBusObj);
			
			   ActiveMinor.open(context);
			   
			   minorObjectId= ActiveMinor.getObjectId(context);
			
			   String rootNodeObjectIdStr = getPhysicalIdOfBO(context, null, minorObjectId);
			   
			   attributeList.addElement(new Attribute(new AttributeType(ATTR_ROOTNODEDETAILS),rootNodeObjectIdStr));
			   ActiveMinor.close(context);
		   }
		   
		    
			// The view name is compared ignoring case; any other value, including the empty
			// default, takes the JPO expansion branch.
			if("As-Built".equalsIgnoreCase(viewName)){
			    Set rootObjIds = new HashSet(10);
			    rootObjIds.add(rootObjectId);
			    
			    Set minorObjIds = new HashSet(10);
			    minorObjIds.add(minorObjectId);
			    
			    Set  rootToMinorToChildrenId= new HashSet();
			    Set  minorToMinorToChildrenId= new HashSet();
			   
			    // Both expansions run at depth 0 with the fixed view program; each result is keyed
			    // by node id, and its value maps relationship id to the child id at the other end.
			    HashMap rootIdToRelInfo = baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, rootObjIds, typesMap, viewProgram, (short)0);
			    HashMap minorToRelinfo = baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, minorObjIds, typesMap, viewProgram, (short)0);
			    
			    
			    // Key sets are taken only when a map is non-null and non-empty; otherwise the
			    // empty HashSets above stay in place.
			    if(null != minorToRelinfo && minorToRelinfo.size() > 0)
			    {
			    	minorToMinorToChildrenId = minorToRelinfo.keySet();
			    }
			    
			    if(null != rootIdToRelInfo && rootIdToRelInfo.size() > 0)
			    {
			    	rootToMinorToChildrenId = rootIdToRelInfo.keySet();
			    }
				
				// Filters minorToRelinfo in place, so the returned map is ignored; only inner maps
				// lose entries, which leaves minorToMinorToChildrenId unchanged. rootIdToRelInfo
				// is not filtered.
				updateExpandedMapToExcludeSpecRels(context,minorToRelinfo);
		    
			    List minorToMinorToChildrenIdList = new  ArrayList(minorToMinorToChildrenId);
				
			    StringList slObjSelectStmts = new StringList(5);
				slObjSelectStmts.addElement("id");
				slObjSelectStmts.addElement(SELECT_FOR_ACTIVE_VERSION_ID);
				slObjSelectStmts.addElement(SELECT_ISVERSIONOBJ);
				slObjSelectStmts.addElement(SEL_MAJORID);
				slObjSelectStmts.addElement(SELECT_PHID);
				
				Object[] lidArrRootToMinor = rootToMinorToChildrenId.toArray();
				Object[] lidArrMinorToMinor = minorToMinorToChildrenId.toArray();
				
				
				// Concatenates both key sets into one array for a single select call; for example
				// 3 root keys and 4 minor keys give 7 ids, with an id present in both sets
				// appearing twice.
				String[] lidArrRootAndMinor = new String[lidArrRootToMinor.length+lidArrMinorToMinor.length];
				int s=0;
				for(int j=0;j<lidArrRootToMinor.length;j++){
					lidArrRootAndMinor[s]=lidArrRootToMinor[j].toString();
					s++;
				}
				for(int j=0;j<lidArrMinorToMinor.length;j++){
					lidArrRootAndMinor[s]=lidArrMinorToMinor[j].toString();
					s++;
				}
				
				Map idToActative = new HashMap();
				Map idToMajorIdHavingIt = new HashMap();
				
				// One round trip: non-version nodes record their active version id, version nodes
				// record their major id, and both record their physical id.
				BusinessObjectWithSelectList busObjListWSelect = BusinessObject.getSelectBusinessObjectData(context,lidArrRootAndMinor, slObjSelectStmts);
				for(int k=0;k<busObjListWSelect.size();k++){
					BusinessObjectWithSelect busObjectWS = (BusinessObjectWithSelect)busObjListWSelect.getElement(k);
					String pId = busObjectWS.getSelectData("id");
					
					boolean isVersionObject = Boolean.valueOf(busObjectWS.getSelectData(SELECT_ISVERSIONOBJ)).booleanValue();
					String pIdforMajor = "";
					if (!isVersionObject) {
						String latestActaiveId = busObjectWS.getSelectData(SELECT_FOR_ACTIVE_VERSION_ID);
						String physicalIdOfSnapshotChild = busObjectWS.getSelectData(SELECT_PHID);
						idToActative.put(pId, latestActaiveId);
						physicalidToIdRelMap.put(pId,physicalIdOfSnapshotChild);
					  } else {
						pIdforMajor = busObjectWS.getSelectData(SEL_MAJORID);
						String physicalIdOfSnapshotChild = busObjectWS.getSelectData(SELECT_PHID);
						physicalidToIdRelMap.put(pId,physicalIdOfSnapshotChild);
						idToMajorIdHavingIt.put(pId, pIdforMajor);
					
					}
				}
			
					// Receives, for each root-expansion node, the active version id from
					// idToActative; inputIds collects physical ids of assembly-like nodes for the
					// file-status check.
					StringList activeListToScan = new StringList(rootToMinorToChildrenId.size());
					JSONArray inputIds = new JSONArray();
					
					if(rootToMinorToChildrenId.isEmpty()){
					MCADServerException.createException("Snapshot creation failed",null);
				  	}
					  
				Object []rootToMinorToChildrenIdArr = rootToMinorToChildrenId.toArray();
				 
				HashSet hsNonAssemblyLike = new HashSet();
				
				// Each node is opened only to read its CAD type; empty id strings are skipped
				// without adding an active id.
				for(int j=0; j < rootToMinorToChildrenIdArr.length;j++){
						
					String pTemp = rootToMinorToChildrenIdArr[j].toString();
					if(pTemp.length() == 0){
						continue;
					  }
						  
						BusinessObject busObj = new BusinessObject(pTemp);
						
						busObj.open(context);
											
						String cadType = _mcadMxUtil.getCADTypeForBO(context, busObj);
						
						// assembly-like nodes are checked for up-to-date files, the others for renames
						if(globalConfigObj.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE"))
					    	{
							// The file-status service is addressed by physical id, so the id comes
							// from physicalidToIdRelMap rather than from the object id.
							JSONObject jsonObj = new JSONObject().put("id",physicalidToIdRelMap.get(pTemp));
							inputIds.put(jsonObj);
							
					    } else {
					    	hsNonAssemblyLike.add(pTemp);
					    }
						
						busObj.close(context);
						activeListToScan.add((String)idToActative.get(pTemp));
					}
				
				String []nonAssemblyLikeLIDArr = new String[hsNonAssemblyLike.size()];
				
				hsNonAssemblyLike.toArray(nonAssemblyLikeLIDArr);
				
				// Rename check for all non-assembly-like nodes in one select; the title token
				// comes from the Title attribute when object and file names differ, otherwise from
				// the name.
				BusinessObjectWithSelectList renamedBusobjectArray = BusinessObject.getSelectBusinessObjectData(context,nonAssemblyLikeLIDArr, selectable);
				
				for(int k=0;k<renamedBusobjectArray.size();k++){
					BusinessObjectWithSelect objWS = (BusinessObjectWithSelect) renamedBusobjectArray.getElement(k);
				
					String fileSources = objWS.getSelectData(SELECT_IEFFileSource);
					String renamedFromAttributeVals = objWS.getSelectData(SELECT_RENAMEDFROM);
					
					// A node counts as renamed only when its file source is "rename", in any case,
					// and renamed-from is non-empty; the message substitutes the TYPE, TITLE and
					// REVISION tokens.
					if(fileSources.equalsIgnoreCase("rename") && !renamedFromAttributeVals.isEmpty()){
						Hashtable dataObjMap = new Hashtable(4);
						
						dataObjMap.put("TYPE",objWS.getSelectData(SELECT_TYPE));
						if(globalConfigObj.isObjectAndFileNameDifferent()){
							dataObjMap.put("TITLE",objWS.getSelectData(DomainConstants.ATTRIBUTE_TITLE));
						}
						else{
						  dataObjMap.put("TITLE",objWS.getSelectData("name"));
						}
						dataObjMap.put("REVISION",objWS.getSelectData(SELECT_REVISION));
						
						String messageText = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.GetFileStatus.UpdateFailMessage");
						
						MCADServerException.createException(MCADMxUtil.replaceTokens(
			                    messageText, dataObjMap), null);
						
					}
				}
				
				
				   // All assembly-like nodes are checked in one call; a non-success status throws
				   // the returned errorMessage.
				   JSONObject jsonOut = structEdit.getFileStatus(context,new JSONObject().put("inputids" ,inputIds));
				   String status = (String) jsonOut.get(STATUS);
				    if(status.equalsIgnoreCase(SUCCESS)) {
				    	JSONArray results = jsonOut.getJSONArray("results");
				        for (int j = 0 ; j < results.length() ;j++) {
				        	JSONObject  jsonObj = results.getJSONObject(j);
				    		// Each result must carry isUptodate, otherwise its errorMessage is
				    		// thrown; a value of "false" throws its message; the first failing
				    		// result ends the loop.
				    		if(!jsonObj.contains("isUptodate")) {
				    			String errorMessage = (String) jsonObj.get("errorMessage");
				    			throw new MatrixException(errorMessage);
				    		}
				    		
				    		String isUptoDate = (String) jsonObj.get("isUptodate");
				    		if(isUptoDate.equalsIgnoreCase("false")) {
				    			String message = jsonObj.getString("message");
				    			throw new MatrixException(message);
				    		}
				        }
				    	
				    } else {
				    	
				    		String errMsg = (String) jsonOut.get("errorMessage");
							throw new MatrixException(errMsg);
				    	
				    }

					// nodes that are not children of the active minor
					for(int j=0;j<activeListToScan.size();j++)
					{
						// Active versions that are not nodes of the minor's expansion; for example
						// active ids A, B, C with minor keys A, C give [B]. Only emptiness is
						// checked later.
						String activeId = (String)activeListToScan.get(j);
						if(!minorToMinorToChildrenIdList.contains(activeId))
						{
							vNewChildId.add(activeId);
						}
					}
				
					// Each active version is expanded one level on its own and filtered the same
					// way; connectionId then maps each of its relationship ids to the connected
					// child.
					for(int j=0;j<activeListToScan.size();j++)
					{
						
					Set tempId = new HashSet(10);
					tempId.add((String)activeListToScan.get(j));
							
					Map val = baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, tempId, typesMap, viewProgram, (short)1);
					 
					Map connectionsOfIdMap = (Map) updateExpandedMapToExcludeSpecRels(context,(HashMap)val);
						
					Map connectionId = (Map)connectionsOfIdMap.get(activeListToScan.get(j));
					
						// Nodes without connections contribute nothing; otherwise one query
						// fetches the logical id and name of all their connections, keyed by
						// relationship id.
						if(!connectionId.isEmpty()){
					Set toConnectionInfo = connectionId.keySet();
					Map relLidInfo = new HashMap();
					Map connectionNameInfo = new HashMap();
					String toConnectionS[] = new String[toConnectionInfo.size()];
					toConnectionInfo.toArray(toConnectionS);
					StringList SLecList = new StringList();
					SLecList.add(SELECT_LID);
					SLecList.add("id[connection]");
					SLecList.add("name[connection]");
					RelationshipWithSelectList rsItr = Relationship.getSelectRelationshipData(context, toConnectionS, SLecList);
					for(int g=0;g<rsItr.size();g++){
						RelationshipWithSelect  rs = (RelationshipWithSelect)rsItr.elementAt(g);
						String id2 = rs.getSelectData("id[connection]");
						String id3 = rs.getSelectData(SELECT_LID);
						String relName2 = rs.getSelectData("name[connection]");
						relLidInfo.put(id2, id3);
						
						connectionNameInfo.put(id2,relName2);
					}
					 
					Iterator toConnectionItr = toConnectionInfo.iterator();
					
					// Major of the active version, taken from the earlier lookup or fetched when
					// absent; majorRelInfo is that major's entry in the depth-0 root expansion.
					String tempMajorId = (String) idToMajorIdHavingIt.get(activeListToScan.get(j));
					
					if(MCADStringUtils.isNullOrEmpty(tempMajorId)){
						tempMajorId = _mcadMxUtil.getMajorObjectId(context,(String)activeListToScan.get(j));
					}
					
					Map majorRelInfo = (Map)rootIdToRelInfo.get(tempMajorId);
					
					while(toConnectionItr.hasNext()){
						String	toConnectionRelId = (String)toConnectionItr.next();
						String	connectedChildId = (String)connectionId.get(toConnectionRelId);
						String	toConnectionRelLId = (String)relLidInfo.get(toConnectionRelId);
						String relNamesPresent = (String)connectionNameInfo.get(toConnectionRelId);
						
						// A child that is itself a scanned active version becomes a plain node
						// with projected "false"; missing physical ids are fetched through
						// getPhysicalIdOfBO, and the child is queued for the bulk connect.
						if(activeListToScan.contains(connectedChildId)){
							
							JSONObject jsonObj = new JSONObject();
										
							String parentPhysicalid = (String)physicalidToIdRelMap.get(activeListToScan.get(j));
							if(MCADStringUtils.isNullOrEmpty(parentPhysicalid))
							{
                            	parentPhysicalid = getPhysicalIdOfBO(context, null, (String)activeListToScan.get(j));
							}

							String childPhysicalid = (String)physicalidToIdRelMap.get(connectedChildId);
							    if(MCADStringUtils.isNullOrEmpty(childPhysicalid))
							    {
							    	childPhysicalid = getPhysicalIdOfBO(context, null, connectedChildId);
							    }
							 
								Map connectionRelInfo = getRelDetails(context, toConnectionRelId);
								String relName = (String)connectionRelInfo.get("name[connection]");
								String  relPid = (String)connectionRelInfo.get("physicalid");   
                                jsonObj.put(STR_PARENT, parentPhysicalid);
						    	jsonObj.put(STR_RELID, relPid);
						    	jsonObj.put(STR_CHILD, childPhysicalid);
						    	jsonObj.put(STR_PROJECTED, "false");
						    	jsonObj.put(STR_RELNAME, relName);
								BusinessObject connectedChildBoProj = new BusinessObject(connectedChildId);
								bolSnapshot.addElement(connectedChildBoProj);
								structureNodes.put(jsonObj);
								continue;
							}
								
								// Otherwise the connection is projected: the major's connection
								// that carries the same Relationship UUID is looked up so that its
								// attributes and logical id can be reused.
								String matchedRelId = "";
								String childMajorId = (String)idToMajorIdHavingIt.get(connectedChildId);
								if(MCADStringUtils.isNullOrEmpty(childMajorId)){
									childMajorId = _mcadMxUtil.getMajorObjectId(context, connectedChildId);
								}
								
								// find the connection on the major object that carries the same relationship UUID
								Set relIdsToMatch = new HashSet();
								// Example: connection r1 with UUID U, and major connections m1
								// with U and m2 with V, give matchedRelId m1; the first other id
								// with an equal UUID wins, and the value stays "" when none
								// matches.
								relIdsToMatch.add(toConnectionRelId);
								relIdsToMatch.addAll(majorRelInfo.keySet());
								String relIdsToMatchArr[] = new String[relIdsToMatch.size()];
								relIdsToMatch.toArray(relIdsToMatchArr);
								StringList uuidSelects = new StringList(2);
								uuidSelects.add("id[connection]");
								uuidSelects.addElement(SELECT_RELATIONSHIP_UUID);
								RelationshipWithSelectList uuidItr = Relationship.getSelectRelationshipData(context, relIdsToMatchArr, uuidSelects);
								HashMap relIdToUUID = new HashMap();
								for(int g=0;g<uuidItr.size();g++){
									RelationshipWithSelect  rs = (RelationshipWithSelect)uuidItr.elementAt(g);
									relIdToUUID.put(rs.getSelectData("id[connection]"), rs.getSelectData(SELECT_RELATIONSHIP_UUID));
								}
								String relUUID = (String)relIdToUUID.get(toConnectionRelId);
								for(Object entryObj : relIdToUUID.entrySet()){
									Map.Entry entry = (Map.Entry)entryObj;
									String key = (String)entry.getKey();
									if(!key.equals(toConnectionRelId) && relUUID.equals((String)entry.getValue())){
										matchedRelId = key;
										break;
									}
								}
								
								// The projected child is the active version of the connected
								// child's major, not the connected child itself.
								String toGetVersionObj = _mcadMxUtil.getActiveVersionObject(context, childMajorId);
								 
								 // For relationships outside the stable logical id list, the key
								 // becomes the matched major connection's logical id; CAD
								 // SubComponent and Associated Drawing keep their own logical id.
								 if(!doesRelSupportStableLID(relNamesPresent))
								    {
								    	String[] matchedRelIds = new String[]{matchedRelId};
								    	StringList lidSelects = new StringList();
								    	lidSelects.add(SELECT_LID);
								    	RelationshipWithSelectList lidItr = Relationship.getSelectRelationshipData(context, matchedRelIds, lidSelects);
								    	toConnectionRelLId = ((RelationshipWithSelect)lidItr.elementAt(0)).getSelectData(SELECT_LID);
								    }
								
								    // Keyed by logical id, so when two connections share a logical
								    // id, the later one replaces the earlier.
								    HashMap relAndChildMatrixIds = new HashMap();
								    relAndChildMatrixIds.put("childId", toGetVersionObj);
								    relAndChildMatrixIds.put("parentId", activeListToScan.get(j));
								    relAndChildMatrixIds.put("projected", true);
								    relAndChildMatrixIds.put("relId", matchedRelId);
								     hmProjectedInfo.put(toConnectionRelLId, relAndChildMatrixIds);
							}
						}
					}

				// The root's active minor joins the collected children, and all of them are
				// connected to the baseline with Design Baseline at the "to" end, without
				// attributes.
				bolSnapshot.addElement(new BusinessObject(minorObjectId));
				 _mcadMxUtil.connectMultipleToSnapshot(context, bolSnapshot, boBaseline, REL_DESIGNBASELINE, "to", new Hashtable(), integSessionData);
				 
				 // connections collected above are projected onto the baseline
				 if(!vNewChildId.isEmpty())
				 {
					  // Projected entries are connected one by one, and only when vNewChildId is
					  // non-empty; entries collected otherwise are not connected.
					  Object lidArr [] = hmProjectedInfo.keySet().toArray();
				      Hashtable childVsAttrMap = new Hashtable();
				      for(int i=0;i<lidArr.length;i++){
				    	  JSONObject jsonObjProcessed = new JSONObject();
						
						Map projectedInfo = (HashMap)hmProjectedInfo.get(lidArr[i]);
						String childId = (String)projectedInfo.get("childId");
						String relId = (String)projectedInfo.get("relId");
						 
						// The matched connection's attributes are stored under the child id; the
						// map accumulates across entries and is passed whole to each connect call.
						DomainRelationship dr = new DomainRelationship(relId);
						AttributeList attribute = dr.getAttributes(context);
						childVsAttrMap.put(childId, attribute);

						String parentPhysicalidProcessed =  (String)physicalidToIdRelMap.get((String)projectedInfo.get("parentId"));
						String childPhysicalid = (String)physicalidToIdRelMap.get(childId);
						
						if(MCADStringUtils.isNullOrEmpty(parentPhysicalidProcessed))
						{
							parentPhysicalidProcessed = getPhysicalIdOfBO(context, null, (String)projectedInfo.get("parentId"));
						}
						
						if(MCADStringUtils.isNullOrEmpty(childPhysicalid))
						{
							childPhysicalid = getPhysicalIdOfBO(context, null, childId);
						}
					    
						// Connects the child to the baseline under the recorded logical id and
						// returns the new connection id, which is then turned into a physical id
						// for the node record.
						String to_connection  = _mcadMxUtil.connectSnapshotsAtGivenEnd(context,childId,boBaseline.getObjectId(context),REL_DESIGNBASELINE,"to",childVsAttrMap,(String)lidArr[i],integSessionData);
						String rel_Name = (String)getRelDetails(context, relId).get("name[connection]");
					    	 
					    String relPhysicalId = getPhysicalIdOfRel(context,to_connection);
						jsonObjProcessed.put(STR_PARENT, parentPhysicalidProcessed);
				    	jsonObjProcessed.put(STR_RELID, relPhysicalId);
				    	jsonObjProcessed.put(STR_CHILD, childPhysicalid );
				    	jsonObjProcessed.put(STR_PROJECTED, STR_TRUE);
				    	jsonObjProcessed.put(STR_RELNAME, rel_Name);
				    	if(jsonObjProcessed.length() > 0)
							structureNodes.put(jsonObjProcessed);
				      }
				 }
			} else {
				// other views are expanded by the structure editor JPO
				Map expandArgs = new HashMap();
				// Expansion level "0" is passed together with the config objects, view and
				// integration name so the structure editor JPO expands the root for that view.
				expandArgs.put("objectId", rootObjectId);
				expandArgs.put("expandLevel", "0");
				expandArgs.put("GCO", globalConfigObj);
				expandArgs.put("LCO", localConfigObj);
				expandArgs.put("viewName", viewName);
				expandArgs.put("integrationName", integrationName);
				String[] packedArgs = JPO.packArgs(expandArgs);
				MapList expandedList = (MapList)_mcadMxUtil.executeJPO(context, "DSCProductStructureEditor", "expandBasedOnView", packedArgs, MapList.class);
				Iterator expandedItr = expandedList.iterator();
				Set expandedIds = new HashSet();
				while(expandedItr.hasNext())
				{
					String expandedId = (String)((Map)expandedItr.next()).get("id");
					// Skips null and the literal "null"; the set removes duplicate ids before
					// their active minors are looked up.
					if(expandedId != null && !"null".equalsIgnoreCase(expandedId))
					{
						expandedIds.add(expandedId);
					}
				}
				// Each expanded object is replaced by its active minor; this branch adds no
				// structure nodes, so the stored structure holds an empty array.
				for(Object expandedId : expandedIds)
				{
					BusinessObject expandedBusObj = new BusinessObject((String)expandedId);
					bolSnapshot.addElement(_mcadMxUtil.getActiveMinor(context, expandedBusObj));
				}
				bolSnapshot.addElement(new BusinessObject(minorObjectId));
				_mcadMxUtil.connectMultipleToSnapshot(context, bolSnapshot, boBaseline, REL_DESIGNBASELINE, "to", new Hashtable(), integSessionData);
			}
			
			// Stored as {"structure": [...]} on the baseline, holding the nodes from the As-Built
			// branch.
			structure.put(KEY_STRUCTURE, structureNodes);
			
			attributeList.addElement(new Attribute(new AttributeType(ATTR_TITLE),titleBaseline));
			
			attributeList.addElement(new Attribute(new AttributeType(ATTR_MCADINTEGSTRUCTURE),structure.toString()));

			boBaseline.setAttributes(context, attributeList);

			 returnJSON.put(STATUS, SUCCESS);

			   // The returned baselineid is the physical id of the new baseline object.
			   returnJSON.put("baselineid", getPhysicalIdOfBO(context, boBaseline, null));
			 
			 long end =  System.currentTimeMillis();
			 
			System.out.println(
					"\n Baseline created --> "+baselineName
					 );
			   System.out.println("Time taken to create snapshot-->"+(end-start));
			// Committed only after the attributes are set and the response is built; any throw
			// before this point goes to the abort path.
			ContextUtil.commitTransaction(context);
			
		} catch (Exception e) {
			try {
				// On failure the response carries status failure, the exception message and an
				// empty baselineid, and an active transaction is aborted; only an error raised
				// while building this response is rethrown.
				returnJSON.put(STATUS, FAILURE);
				returnJSON.put("message", e.getMessage());
				returnJSON.put("baselineid","");
				e.printStackTrace();
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
		}
		System.out.println("[ENODECSnapshot:create] Response : "+ returnJSON);
		return returnJSON;
	}
	
	
	/**
	 * Removes connections a snapshot must not follow: those marked deleted in the modification
	 * status attribute, connections from a CAD representation back to its parent, and
	 * relationships of class CircularExternalReferenceLike. Works in place on the map of node id
	 * to (relationship id to child id) and returns the same instance; it needs _generalUtil, so
	 * initSnapshotWithBus must run first.
	 */
	private HashMap updateExpandedMapToExcludeSpecRels(Context context,HashMap minorToRelinfo) throws MCADException
    {
		        String relationshipStatus = MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipModificationStatusinMatrix");
		final 	String REL_MODSTATUS_DELETED = "deleted";
		final   String REL_MATRIX_CADREP = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADRepresentation");
		
		
		Set  rootToMinorToChildrenId   = minorToRelinfo.keySet();
		for(Iterator l = rootToMinorToChildrenId.iterator();l.hasNext();){
		  	String pInfo = (String)l.next();
			Map minorToRelinfo1 = (Map)minorToRelinfo.get(pInfo);

			// Nodes whose connection map is empty, such as leaves, are skipped.
			if(minorToRelinfo1.isEmpty()){
				continue;
			}
			Set  keyForTempRel = minorToRelinfo1.keySet();
			Iterator v= keyForTempRel.iterator();
			
			while(v.hasNext())
		  	{
		    	String rId = (String)v.next();
		    	// The status is read one relationship at a time through _generalUtil.
		    	String relModStatus = _generalUtil.getRelAttributeValue(context, rId, relationshipStatus);
		    	
		    	
		    	// A deleted connection is removed through the iterator, which drops it from the
		    	// inner map, and is not checked further.
		    	if(relModStatus.equalsIgnoreCase(REL_MODSTATUS_DELETED))
			    	{
		    			v.remove();
		    			continue;
			    	}
		    	
		    	String relationshipName = MCADMxUtil.getRelationshipName(context, rId);
		    	
		    	// The CAD representation connection itself stays; the child's own entry is looked
		    	// up and any of its connections pointing back to this parent are removed.
		    	if(relationshipName.equalsIgnoreCase(REL_MATRIX_CADREP))
		    	{
		    		// drop the connections from the representation back to this parent
		    		Map TempminorToRelinfo = (Map)minorToRelinfo.get((String)minorToRelinfo1.get(rId));
			    	Iterator v1=  TempminorToRelinfo.keySet().iterator();
		    		while(v1.hasNext()){
		    			String rIdNew = (String)v1.next();
		    			 if(pInfo.equalsIgnoreCase((String)TempminorToRelinfo.get(rIdNew))){
			    			v1.remove();
			    		}
			    	
		    		}
		    	}	
		    	
		    	else if(globalConfigObj.isRelationshipOfClass(relationshipName, "CircularExternalReferenceLike"))
		    	{			
			    	// Connections of the circular external reference class are removed from the
			    	// parent's map.
			    	v.remove();
			    	
		    	}
			}
		}
		return minorToRelinfo;
    }
	
	
	/**
	 * Returns the physical id of an object; a non-empty snapObjectId takes precedence, otherwise
	 * the id of boSnap is used. Errors are printed and rethrown.
	 */
	private String getPhysicalIdOfBO(Context context, BusinessObject boSnap, String snapObjectId) throws Exception
	{
		String snapObjectIdStr = "";
		try
		{
			String tempObjectId = snapObjectId;
			if(MCADStringUtils.isNullOrEmpty(tempObjectId))
			{
				tempObjectId = boSnap.getObjectId(context);
			}
			
	    	Map tempMap = null;
	    	StringList tempSelect = new StringList();
	    	tempSelect.add("id");
	    	tempSelect.add("physicalid");
	    	
	    	DomainObject tempObj = DomainObject.newInstance(context, tempObjectId);
	    	tempMap =  tempObj.getInfo(context, tempSelect);
	    	snapObjectIdStr = (String) tempMap.get("physicalid");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
    	
    	return snapObjectIdStr;
	}
	
	/**
	 * Returns the physical id of one relationship, or "" when the query returns no row; errors are
	 * printed and rethrown.
	 */
	private String getPhysicalIdOfRel(Context context, String relationshipId) throws Exception
	{
		String relPhysicalId = "";
		try
		{
	    	StringList tempSelect = new StringList();
	    	tempSelect.add("id[connection]");
	    	tempSelect.add("physicalid");
	    	
	    	MapList tempMaplist =  DomainRelationship.getInfo(context, new String[]{relationshipId}, tempSelect);
	    	if(null != tempMaplist && tempMaplist.size() > 0)
	    	{
	    		relPhysicalId = (String)((Hashtable)tempMaplist.get(0)).get("physicalid");
	    	}
	    	

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
    	
    	return relPhysicalId;
	}
	
	/**
	 * Returns the first row for one relationship, with id[connection], physicalid and
	 * name[connection] as keys, or null when no row comes back.
	 */
	private Map getRelDetails(Context context, String relationshipId) throws Exception
	{
		Map relDetails = null;
		try
		{
			StringList tempSelect = new StringList(3);
	    	tempSelect.add("id[connection]");
	    	tempSelect.add("physicalid");
	    	tempSelect.add("name[connection]");
	    	
	    	MapList tempMaplist =  DomainRelationship.getInfo(context, new String[]{relationshipId}, tempSelect);
	    	if(null != tempMaplist && tempMaplist.size() > 0)
	    	{
	    		relDetails = (Map)tempMaplist.get(0);
	    	}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
    	
    	return relDetails;
	}
	
	/**
	 * Checks the root before a baseline is created and throws a MatrixException with a localized
	 * message on the first failure; it always returns an empty JSONObject, and create ignores the
	 * result.
	 */
	private JSONObject validateInput(Context context, JSONObject input, String operation) throws Exception 
	{
		
		// Resolves the schema names again, because this method reads them and the selectables that
		// depend on them.
		initSnapshot(context);
		JSONObject outJSON = new JSONObject();
		// Only "create" is validated; any other operation returns the empty JSON without checks.
		if (operation.equalsIgnoreCase("create")) 
		   {
			   String busid =  input.getString("busid");
			   
			   String titleBaseline = input.getString("Title");
				
				if( MCADStringUtils.isNullOrEmpty(busid) ){						
					String errorMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.validateInput.InputIdCanNotBeEmpty");
					throw new MatrixException(errorMsg);
				}
												
				if( MCADStringUtils.isNullOrEmpty(titleBaseline) ){						
					String errorMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.validateInput.TitleIsEmpty");							
					throw new MatrixException(errorMsg);
				}
			     
			   List phIds = new ArrayList(1);
			   phIds.add(busid);
			   System.out.println("physicalId---"+busid);
			   System.out.println("phIds---"+phIds);
			   // The physical id is used here directly as a BusinessObject id for the existence
			   // check.
			   BusinessObject baseBo = new BusinessObject(busid);
				if(!baseBo.exists(context)){
					String errorMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.validateInput.ObjectDoesNotExixts" );							
					throw new MatrixException(errorMsg + ":" + busid );
				}
			   
				// Needs globalConfigObj for the type class checks below, so the integration setup
				// runs before them.
				initSnapshotWithBus(context,busid);
				// busid is a physical id
			   Map physicalIdObjIDMap = api_util.getObjectIdFromPhysicalId(phIds);
			   System.out.println("physicalIdObjIDMap---"+physicalIdObjIDMap);
			   String rootNodeId = (String)physicalIdObjIDMap.get(phIds.get(0));
			   System.out.println("rootNodeId---"+rootNodeId);
			  
			   StringList slObjSelectStmts = new StringList(7);
			 
				String SELECT_ISVERSIONOBJ = "attribute[" +  MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject")  + "]";
				slObjSelectStmts.addElement(SELECT_ISVERSIONOBJ);
				String SELECT_CADTYPE =  "attribute[" + MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType") + "]";
				slObjSelectStmts.addElement(SELECT_CADTYPE);
				
				slObjSelectStmts.addElement(SELECT_RENAMEDFROM);
				slObjSelectStmts.addElement(SELECT_IEFFileSource);
				slObjSelectStmts.addElement(SELECT_TYPE);
				slObjSelectStmts.addElement("name");
				slObjSelectStmts.addElement(DomainConstants.ATTRIBUTE_TITLE);
				slObjSelectStmts.addElement(SELECT_REVISION);
				
			    String objectIds[] = new String[1];
			    objectIds[0]  = rootNodeId;
			    String isVersionObj = "";
			    String  cadType = "";
			    System.out.println("objectIds---"+objectIds);
			    BusinessObjectWithSelectList bwsList = BusinessObject.getSelectBusinessObjectData(context,objectIds, slObjSelectStmts);
				
			    // Only one id is queried, so the loop keeps that row's version flag and CAD type.
			    for (int kk = 0; kk < bwsList.size(); kk++) {
			    	
			    	BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bwsList.getElement(kk);
			    	 isVersionObj = bws.getSelectData(SELECT_ISVERSIONOBJ);
			    	 cadType =  bws.getSelectData(SELECT_CADTYPE);
			    }
				
				// Version objects are rejected, so only a major object can be the root of a
				// baseline.
				if(isVersionObj.equalsIgnoreCase(STR_TRUE))
				{
					String str = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.validateInput.IterationObject");
					throw new MatrixException(str);
				}
				
				baseBo.open(context);
				// javascript holds the business type name, used only as the TYPE token of the
				// invalid-type message.
				String javascript = baseBo.getTypeName();
				baseBo.close(context);
				
				boolean isAssyOrChild = globalConfigObj.isTypeOfClass(cadType, "TYPE_ASSEMBLY_LIKE");
				
				String fromServiceFW="";
				if(input.contains("fromDECWeb"))
				{
					fromServiceFW = input.getString("fromDECWeb");
				}
				
				// Unless fromDECWeb is "true", the root must be assembly-like or component-like.
				if(!fromServiceFW.equalsIgnoreCase(STR_TRUE)){
					
					
					boolean isChild = globalConfigObj.isTypeOfClass(cadType, "TYPE_COMPONENT_LIKE");
			
					if(isAssyOrChild == false && isChild == false)
					{
						Hashtable replacementMap = new Hashtable();
						replacementMap.put("TYPE", javascript);
						String msue = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.validateInput.InvalidType" );							
				        throw new MatrixException(MCADMxUtil.replaceTokens(msue, replacementMap));
					}
				}
				
				
				
				// An assembly-like root gets the single-id file-status check; any other root gets
				// the renamed-file check on the first row.
				if (isAssyOrChild) {
					
					JSONArray inputIds = new JSONArray();
					JSONObject jsonObj = new JSONObject().put("id",busid);

					inputIds.put(jsonObj);
					 
					 JSONObject jsonOut = structEdit.getFileStatus(context,new JSONObject().put("inputids" ,inputIds));
					
					    String status = (String) jsonOut.get(STATUS);
					    if(status.equalsIgnoreCase(SUCCESS)) {
					    	JSONArray resultsArr = jsonOut.getJSONArray("results");
					    	JSONObject  results = resultsArr.getJSONObject(0);
					    		if(!results.contains("isUptodate")) {
					    			String errorMessage = (String) results.get("errorMessage");
					    			throw new MatrixException(errorMessage);
					    		}
					    		
					    		String isUptoDate = (String) results.get("isUptodate");
					    		if(isUptoDate.equalsIgnoreCase("false")) {
					    			String message = results.getString("message");
					    			throw new MatrixException(message);
					    		}
					    	
					    } else {
					    	
					    		String errMsg = (String) jsonOut.get("errorMessage");
								throw new MatrixException(errMsg);
					    	
					    }
						
					}	else{
						
						BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bwsList.getElement(0);
						String fileSources = bws.getSelectData(SELECT_IEFFileSource);
						String renamedFromAttributeVals = bws.getSelectData(SELECT_RENAMEDFROM);
					
						
						if(fileSources.equalsIgnoreCase("rename") && !renamedFromAttributeVals.isEmpty())
						{
							Hashtable dataObjMap = new Hashtable(4);
							
							dataObjMap.put("TYPE",bws.getSelectData(SELECT_TYPE));
							if(globalConfigObj.isObjectAndFileNameDifferent()){
								dataObjMap.put("TITLE",bws.getSelectData(DomainConstants.ATTRIBUTE_TITLE));
							}
							else{
							  dataObjMap.put("TITLE",bws.getSelectData("name"));
							}
							dataObjMap.put("REVISION",bws.getSelectData(SELECT_REVISION));
							
							String messageText = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource",objLocale,"PRSD.Message.GetFileStatus.UpdateFailMessage");
							
							MCADServerException.createException(MCADMxUtil.replaceTokens(
				                    messageText, dataObjMap), null);
							
						}
						
					}
				
				}
			
		return outJSON;
	}
		
		private StringList slRelNamesStableLIDSupport    = new StringList(2);
		
	private HashMap hmBLParentLidToFirstLevelChildren = new HashMap();
	
	private HashMap hmDBParentToFirstLevelChildren = new HashMap();
	
	private MapList mlBLNodeToActIterInDB = new MapList();
	
	private StringList slAssemblyLikeNodesProcessed = new StringList();
	
	
	
	/**
	 * True only when relName is in slRelNamesStableLIDSupport, which after initSnapshot holds CAD
	 * SubComponent and Associated Drawing; create uses it to decide which logical id keys a
	 * projected connection.
	 */
	private boolean doesRelSupportStableLID(String relName)
    {
    	
    	boolean relSupportsStableLID = false;
    	if(slRelNamesStableLIDSupport.contains(relName))
    	{
    		relSupportsStableLID = true;
    	}
    	
    	return relSupportsStableLID;
    }
	


}
