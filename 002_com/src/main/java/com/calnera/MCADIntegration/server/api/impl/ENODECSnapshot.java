/*
 * Creates, lists, expands, deletes and restores baselines, which are snapshots of CAD design
 * structures. create records the active iteration of a root revision and of every object in its
 * expansion, connects them to a new baseline object through the design-baseline relationship, and
 * stores each parent/child link as JSON in a structure attribute on the baseline. list, expand,
 * isSnapshotConnected and getRestoreTargets read that data back, and delete removes baselines.
 * restore walks the stored structure from the root node, creates target iterations or revisions,
 * and rewires database connections, using graph maps built in a read transaction before any
 * change. Each public operation reaches initSnapshot, either directly or through validateInput;
 * initSnapshotWithBus must then run with an object id before the configuration-dependent helpers
 * can be used. The jakarta JsonObject overloads only convert to and from the internal JSON form.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECSnapshot;
import com.calnera.MCADIntegration.server.api.validation.ENODECRestoreTargetValidation;
import com.calnera.MCADIntegration.server.api.validation.ENODECRestoreValidation;
import com.calnera.MCADIntegration.server.api.validation.ENODECValidation;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHandler;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHelper;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.fcs.common.ImageRequestData;

import jakarta.json.JsonObject;

import java.text.SimpleDateFormat;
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
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.db.ReviseParameters;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Per-call helpers, configuration and the restore graphs are instance fields that each operation
 * writes, so calls on one instance must not overlap.
 */
public class ENODECSnapshot implements ENOIDECSnapshot {

	private MCADServerLogger mcadlogger = null;
	/**
	 * Light session data from ENODECAPIUtil, set by initSnapshot. It supplies the resource bundle,
	 * the global cache, the debug flag and the file-server path that expand passes with image
	 * requests.
	 */
	private MCADIntegrationSessionData integSessionData = null;
	/**
	 * Resolved name of the baseline attribute that holds the physical id of the root's active
	 * iteration. create writes it, and getAssociatedBaselines compares it with the physical ids of
	 * a revision's iterations to find the baselines rooted there.
	 */
	private String ATTR_ROOTNODEDETAILS = null;
	/**
	 * Resolved name of the baseline attribute that holds the structure text, {"structure":[...]},
	 * with one entry per parent/child link. create writes it and expand parses it.
	 */
	private String ATTR_MCADINTEGSTRUCTURE = null;
	
	
	/**
	 * Serves three purposes: the JSON key of the flag in a structure entry, the fourth pipe field
	 * appended to baseline-graph values for projected links, and the substring identifyRelName and
	 * connectGivenIterationToParent look for when choosing which lookup query to run.
	 */
	private static final String STR_PROJECTED = "projected"; 
	
	private static final String KEY_STRUCTURE = "structure";
	private static final String STATUS = "status";
	private static final String SUCCESS = "success";
	private static final String FAILURE = "failure";

	/**
	 * Integration of the object last passed to initSnapshotWithBus. The baseline handler, the
	 * baseline helper and the general util are built for this integration.
	 */
	private String integrationName = "";
	/**
	 * View argument passed to every baseline-helper expansion in create and restore.
	 */
	private String viewProgram = "As-Built";

	private boolean isDebugOn = false;
	MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * The baseline handler and helper are built only in initSnapshotWithBus, so create and restore
	 * call that method before they expand or create anything.
	 */
	IEFBaselineHandler baselinehandler = null;
	IEFBaselineHelper baselineHelper = null;
	IEFGlobalCache globalCache = null;
	IEFIntegAccessUtil accessUtil = null;
	/**
	 * Rebuilt on every initSnapshot. It resolves physical ids to object ids and returns the global
	 * configuration and integration name for a given object.
	 */
	ENODECAPIUtil api_util = null;

	/**
	 * Set by each public operation before it calls validateInput, which chooses its checks by
	 * comparing this text case-insensitively. For example, create sets "create" and list sets
	 * "List".
	 */
	private String operation = "";

	/**
	 * Configuration for the object last given to initSnapshotWithBus. It answers
	 * relationship-class, type-class and autoname-series questions, and stays null until that
	 * call.
	 */
	MCADGlobalConfigObject globalConfigObj = null;

	/**
	 * Reads relationship attributes, tests whether objects are finalized and copies derived-output
	 * objects; built per integration in initSnapshotWithBus.
	 */
	MCADServerGeneralUtil _generalUtil = null;
	/**
	 * Built in initSnapshot from the session's logger, bundle and cache. It runs query commands,
	 * connects, revises, generates names and moves or copies files for every operation.
	 */
	private MCADMxUtil _mcadMxUtil = null;
	
	/**
	 * Its getFileStatus reply is used by create and by validateInput to refuse assemblies whose
	 * files are not up to date.
	 */
	ENODECStructureEditOperation structEdit = null;

	/**
	 * Schema names resolved from symbolic names in initSnapshot. They are static, so every
	 * instance shares them, and each initSnapshot call writes them again with the same lookup.
	 */
	private static String ATTR_ISVERSIONOBJECT = null;
	private static String ATTR_TITLE = null; 
	private static String ATTR_MOVEFILESTOVERSION = null;
	private static String ATTR_NEWLYCREATEDINMATRIX = null;
	private static String ATTR_MODIFIEDINMATRIX = null;
	private static String ATTR_RENAMEDFROM = null;
	private static String ATTR_MUSTINSTRUCTURE = null;
	private static String ATTR_REL_UUID = null;
	private static String ATTR_CLONEDFROM = null;
	private static String ATTR_SOURCEOBJ = null;
	private static String ATTR_RELMODSTATUSINMATRIX = null;
	private static String ATTR_CADTYPE = null;
	private static String ATTR_RELATIONSHIP_UUID= null;


	/**
	 * Relationship names resolved the same way. REL_DESIGNBASELINE has the captured node at its
	 * from end and the baseline at its to end, as the selects in list, expand and
	 * isSnapshotConnected show.
	 */
	private static String REL_VERSIONOF = null;
	private static String REL_ACTIVEVERSION = null;
	private static String REL_LATESTVERSION = null;
	private static String REL_DESIGNBASELINE = null;
	private static String REL_VIEWABLE = null;
	private static String REL_DERIVED_OUTPUT = null;
	private static String REL_CAD_REPRESENTATION = null;
	private static String REL_CATV5_GEOM_IMPORT = null;
	private static String REL_CATV5_CONT_GEOM_IMPORT = null;
	private static String REL_CATV5_KNOW_IMPORT = null;
	private static String REL_CATV5_CONT_KNOW_IMPORT = null;
	private static String REL_CATV5_CONTEXT = null;
	private static String REL_CATDESIGNTABLE = null;
	private static String REL_CATANALYSIS = null;
	private static String REL_CATPROCESS = null;
	private static String REL_CATMML = null;
	private static String REL_CATCATALOG = null;
	private static String REL_CATV5_MULTICAD_IMPORT_SOURCE = null;
	private static String REL_CATV5_MATERIAL = null;
	private static String REL_CAD_SUBCOMPONENT = null;
	private static String REL_ASSOCIATED_DRWG = null;
	private static String TYPE_DECBASELINE = null;

	
	
	/**
	 * Value of target_iter meaning the node gets a brand-new object named by target_name, instead
	 * of a new iteration or a new revision of an existing object.
	 */
	public static final String STR_NEW = "NEW";
	/**
	 * Suffix appended after a pipe to a database-graph entry once restore has handled that child.
	 * disconnectUnmarkedDBChildren skips any entry that contains it.
	 */
	private static final String STR_PROCESSED = "processed";
	/**
	 * Modes for createNewRevisionAndIteration: Create makes a fresh object, and Revise revises an
	 * existing revision.
	 */
	private static final String MODE_CREATE = "Create";
	private static final String MODE_REVISE = "Revise";
	private static final String STR_TRUE = "true";
	private static final String STR_FALSE = "false";
	private static final String STR_RELID = "relid";
	private static final String STR_PARENT = "parent";
	private static final String STR_CHILD = "child";
	private static final String STR_RELNAME = "relname";
	private static final String STR_ID = "id";
	/**
	 * Separator for every composite value this class builds or splits, such as target ids, series
	 * info, graph entries and query output. For example, 'iterPhid|iterLid|revPhid|revLid'.
	 */
	private static final String STR_SEPERATOR = "|";


	private static final String SELECT_LID = "logicalid";
	private static final String SELECT_PHID = "physicalid";
	private static final String SELECT_REVISION = "revision";

	/**
	 * Keys of the connection-info map returned by connectGivenIterationToParent and
	 * connectParentChildIterationParentNotSelected: the attribute list, the link's logical id and
	 * the relationship name.
	 */
	private static final String KEY_ATTRVALS = "AttrVal";
	private static final String KEY_LIDOFREL = "RelLID";
	private static final String KEY_RELNAME = "RelName";

	private static final String REL_MODSTATUS_MODIFIED = "";
	/**
	 * Node keys shared by the getRestoreTargets reply and the restore input. target_iter is the
	 * revision string to create, target_iterseries is one of the series below, and
	 * target_iterseries_info holds the ids the target refers to.
	 */
	private static final String KEY_TGT_REV = "target_iter";
	private static final String KEY_TGT_ARR = "targets";
	private static final String KEY_TGT_ITR_SERIES = "target_iterseries";
	private static final String KEY_TGT_REV_ITR_IDS = "target_iterseries_info";
	private static final String KEY_NODES = "nodes";

	/**
	 * Target series produced by getRestoreTargets. current is the node's own revision, next is a
	 * later revision, new is a revision after the last one, and prev is an older revision, which
	 * is never offered as a target.
	 */
	public static final String KEY_TGTSERIES_CURRENT = "current";
	public static final String KEY_TGTSERIES_NEW = "new";
	public static final String KEY_TGTSERIES_NEXT = "next";
	private static final String KEY_TGTSERIES_PREV = "prev";

	/**
	 * Generic date selects. list and expand parse their values with the pattern
	 * yyyy/MM/dd@HH:mm:ss:z to return milliseconds as well as text.
	 */
	private static final String SELECT_OBJECT_MODIFIED = "modified.generic";
	private static final String SELECT_OBJECT_CREATED = "originated.generic";
	
	private static final String SELECT_TYPE="type";
	private static final String SELECT_LAST_REVISION="last.revision";
	private static final String SELECT_LAST_REVISION_ID="last.id";
	/**
	 * Select paths built in initSnapshot. They lead from an iteration through VersionOf to its
	 * revision, and then through ActiveVersion to that revision's active iteration.
	 */
	private static String SELECT_ACTITER_OF_ITER = null;
	private static String SELECT_ACTITERLID_OF_ITER = null;
	private static String SELECT_ACTITERPHID_OF_ITER = null;
	private static String SELECT_REVPHID_OF_ITER = null;

	/**
	 * Select paths from a revision through ActiveVersion to its active iteration's object id,
	 * revision string and physical id.
	 */
	private static String SELECT_FOR_ACTIVE_VERSION_ID = null;
	private static String SELECT_FOR_ACTIVE_VERSION_REV = null;
	private static String SELECT_FOR_ACTIVE_VERSION_PHID = null;
	
	private static String SELECT_ISVERSIONOBJ = null;
	/**
	 * From an iteration through VersionOf to the object id of the revision that owns it.
	 */
	private static String SEL_MAJORID = null;
	private static String SELECT_CADTYPE = null;
	private static String SELECT_RELATIONSHIP_UUID= null;

	/**
	 * Caller's locale, used for every message read from the string resource bundle.
	 */
	Locale objLocale = null;

	/**
	 * A CAD representation relationship carries only these three attributes over to a new
	 * connection; see removeInternalRelAttributes.
	 */
	private StringList slRelAttrsSupportedCADRepGroup = new StringList(3);
	/**
	 * Relationships in the analysis group carry only these two attributes over to a new
	 * connection.
	 */
	private StringList slRelAttrsSupportedCatAnalysisGroup = new StringList(2);
	/**
	 * Membership lists that decide which attribute filter applies and whether the
	 * modification-status attribute is written on a connection.
	 */
	private StringList slRelNamesCADRepGroup = new StringList(1);
	private StringList slRelNamesCatAnalysisGroup = new StringList(12);
	/**
	 * Relationships whose own logical id serves as the link key when database links are paired
	 * with baseline links. For every other relationship, the key is taken from the baseline graph
	 * instead.
	 */
	private StringList slRelNamesStableLIDSupport = new StringList(2);

	/**
	 * Each jakarta overload below converts its argument to the internal JSONObject form, calls the
	 * same-named operation and converts the reply back.
	 */
	@Override
	public JsonObject create(Context context, JsonObject microsrc)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.create(context, JSONTranslation.javaxJsonTomxJSON(microsrc)));
	}
	
	@Override
	public JsonObject list(Context context, JsonObject input)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.list(context, JSONTranslation.javaxJsonTomxJSON(input)));
	}
	
	@Override
	public JsonObject expand(Context context, JsonObject microsrc)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.expand(context, JSONTranslation.javaxJsonTomxJSON(microsrc)));
	}

	@Override
	public JsonObject delete(Context context, JsonObject input)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.delete(context, JSONTranslation.javaxJsonTomxJSON(input)));
	}

	@Override
	public JsonObject getRestoreTargets(Context context, JsonObject microsrc)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.getRestoreTargets(context, JSONTranslation.javaxJsonTomxJSON(microsrc)));
	}

	@Override
	public JsonObject restore(Context context, JsonObject input)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.restore(context, JSONTranslation.javaxJsonTomxJSON(input)));
	}

	@Override
	public JsonObject isSnapshotConnected(Context context, JsonObject microsrc)throws Exception {
		return JSONTranslation.mxJSONTojavaxJson(this.isSnapshotConnected(context, JSONTranslation.javaxJsonTomxJSON(microsrc)));
	}

	
	/**
	 * Must run before anything else on this instance. It builds the API util and session helpers,
	 * resolves every schema name used here and derives the select paths from those names.
	 * api_util.inialize is called before the session data is requested from api_util.
	 */
	public void initSnapshot(Context context) throws Exception {
		
		api_util = new ENODECAPIUtil(context);
		api_util.inialize(context);
		globalCache = new IEFGlobalCache();
		objLocale = context.getLocale();
		accessUtil = new IEFIntegAccessUtil(context, serverResourceBundle,
				globalCache);
		integSessionData = api_util.getLightIntegSessionData();
		
		// Symbolic names are mapped to actual schema names first. Selects such as attribute[Name]
		// are then built from the results, so every derived select below depends on these
		// assignments coming first.
		TYPE_DECBASELINE = MCADMxUtil.getActualNameForAEFData(context, "type_DECBaseline");
		REL_DESIGNBASELINE = MCADMxUtil.getActualNameForAEFData(context, "relationship_DesignBaseline");
		ATTR_ROOTNODEDETAILS = MCADMxUtil.getActualNameForAEFData(context, "attribute_RootNodeDetails"); 
		ATTR_MCADINTEGSTRUCTURE = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Structure");
		ATTR_ISVERSIONOBJECT = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject"); 
		SELECT_ISVERSIONOBJ = "attribute[" + ATTR_ISVERSIONOBJECT + "]";
		ATTR_RELATIONSHIP_UUID = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID");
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
		ATTR_CADTYPE = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
		SELECT_CADTYPE = "attribute[" + ATTR_CADTYPE +"]";
		
		REL_VERSIONOF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		REL_ACTIVEVERSION = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
		REL_LATESTVERSION = MCADMxUtil.getActualNameForAEFData(context,"relationship_LatestVersion");
		REL_VIEWABLE = MCADMxUtil.getActualNameForAEFData(context,"relationship_Viewable");
		REL_DERIVED_OUTPUT = MCADMxUtil.getActualNameForAEFData(context,"relationship_DerivedOutput");
		REL_CAD_REPRESENTATION = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADRepresentation");
		REL_CATV5_GEOM_IMPORT = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5GeometryImport");
		REL_CATV5_CONT_GEOM_IMPORT = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5ContextualGeometryImport");
		REL_CATV5_KNOW_IMPORT = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5KnowledgeImport");
		REL_CATV5_CONT_KNOW_IMPORT = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5ContextualKnowledgeImport");
		REL_CATV5_CONTEXT = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5Context");
		REL_CATDESIGNTABLE = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatDesignTable");
		REL_CATANALYSIS = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatAnalysis");
		REL_CATPROCESS = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatProcess");
		REL_CATMML = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatMML");
		REL_CATCATALOG = MCADMxUtil.getActualNameForAEFData(context,"relationship_CatCatalog");
		REL_CATV5_MULTICAD_IMPORT_SOURCE = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5MultiCADImportSource");
		REL_CATV5_MATERIAL = MCADMxUtil.getActualNameForAEFData(context,"relationship_CATIAV5Material");
		REL_CAD_SUBCOMPONENT = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
		REL_ASSOCIATED_DRWG = MCADMxUtil.getActualNameForAEFData(context,"relationship_AssociatedDrawing");

		// With V and A standing for the resolved VersionOf and ActiveVersion names, this yields
		// from[V].to.from[A].to., and the next two lines append logicalid and physicalid to it.
		SELECT_ACTITER_OF_ITER = "from[" + REL_VERSIONOF + "].to.from[" + REL_ACTIVEVERSION + "].to.";
		SELECT_ACTITERLID_OF_ITER = SELECT_ACTITER_OF_ITER + SELECT_LID;
		SELECT_ACTITERPHID_OF_ITER = SELECT_ACTITER_OF_ITER + SELECT_PHID;
		SELECT_REVPHID_OF_ITER = "from[" + REL_VERSIONOF + "].to." + SELECT_PHID;
		SELECT_FOR_ACTIVE_VERSION_ID = "from[" + REL_ACTIVEVERSION + "].to." + "id";
		SELECT_FOR_ACTIVE_VERSION_REV = "from[" + REL_ACTIVEVERSION + "].to." + SELECT_REVISION;
		SELECT_FOR_ACTIVE_VERSION_PHID = "from[" + REL_ACTIVEVERSION + "].to." + SELECT_PHID;
		SEL_MAJORID = "from[" + REL_VERSIONOF + "].to." + STR_ID;

		// These values come from the session data obtained above, so they must follow
		// getLightIntegSessionData.
		mcadlogger = integSessionData.getLogger();
		isDebugOn = integSessionData.getLocalConfigObject().isTurnDebugOn();
		serverResourceBundle = integSessionData.getResourceBundle();
		structEdit = new ENODECStructureEditOperation();
		_mcadMxUtil = new MCADMxUtil(context, mcadlogger,integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		
		
		// The group lists are appended to on every call, and validateInput calls initSnapshot a
		// second time, so the lists hold repeated names after any public call. Every lookup uses
		// contains, so the repeats do not change any result.
		this.slRelAttrsSupportedCADRepGroup.addElement(ATTR_RENAMEDFROM);
		this.slRelAttrsSupportedCADRepGroup.addElement(ATTR_MUSTINSTRUCTURE);
		this.slRelAttrsSupportedCADRepGroup.addElement(ATTR_REL_UUID);

		this.slRelAttrsSupportedCatAnalysisGroup.addElement(ATTR_RENAMEDFROM);
		this.slRelAttrsSupportedCatAnalysisGroup.addElement(ATTR_MUSTINSTRUCTURE);
		
		this.slRelNamesCADRepGroup.addElement(REL_CAD_REPRESENTATION);

		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_GEOM_IMPORT);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONT_GEOM_IMPORT);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_KNOW_IMPORT);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONT_KNOW_IMPORT);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_CONTEXT);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATDESIGNTABLE);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATANALYSIS);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATPROCESS);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATMML);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATCATALOG);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_MULTICAD_IMPORT_SOURCE);
		this.slRelNamesCatAnalysisGroup.addElement(REL_CATV5_MATERIAL);

		this.slRelNamesStableLIDSupport.addElement(REL_CAD_SUBCOMPONENT);
		this.slRelNamesStableLIDSupport.addElement(REL_ASSOCIATED_DRWG);
	
	}


	/**
	 * Loads the configuration and integration for one object and builds the helpers that need the
	 * integration name. initSnapshot must have run first, because api_util and integSessionData
	 * come from it.
	 */
	public void initSnapshotWithBus(Context context,String busId) throws Exception{
		
		globalConfigObj = api_util.getGlobalConfigObject(busId);
		integrationName = api_util.getIntegrationName(busId);
		baselinehandler = new IEFBaselineHandler(integSessionData,integrationName, null);
		baselineHelper = new IEFBaselineHelper(context, integSessionData,integrationName);
		_generalUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);

	}

	/**
	 * Creates a baseline for the revision given as busid; validateInput refuses iterations. It
	 * captures the root's active iteration and the active iteration of each revision in the root's
	 * expansion, connects them to the new baseline and stores the link list as JSON. Everything
	 * runs in one update transaction. Any exception becomes a failure reply with an empty
	 * baselineid and aborts the transaction, which also removes the baseline created earlier.
	 */
	@Override
	public JSONObject create(Context context, JSONObject input) throws Exception {
		System.out.println("ENODECSnapshot : createSnapshot ");

		
		JSONObject result = new JSONObject();

		try {
			boolean lockRequired = false;
			String rootNodeId = "";
			operation = "create";
			initSnapshot(context);
			// The transaction starts before validateInput, so validation reads and the baseline
			// creation below belong to the same transaction that is committed or aborted at the
			// end.
			ContextUtil.startTransaction(context, true);
			
			// Throws on an empty busid or Title, a missing object, an iteration, an assembly whose
			// files are not up to date, or a type that is neither assembly-like nor
			// component-like. The catch below turns the message into the reply.
			validateInput(context, input, operation);

			String id = input.getString("busid");
			String baseLineDescription = input.getString("Description");
			String baseLineTitle = input.getString("Title");
			
			System.out.println("Start Creating Baseline-->");
			long starttime = System.currentTimeMillis();


			List busIdList = new ArrayList(1);
			busIdList.add(id);
			// busid is a physical id. The database object id is looked up from it, and that object
			// id is used for every further read and for loading the configuration.
			String objectId = (String) api_util.getObjectIdFromPhysicalId(busIdList).get(busIdList.get(0));
			this.initSnapshotWithBus(context, objectId);


			// The AssemblyLike relationship names, with their attributes, drive every expansion in
			// this method.
			Hashtable relsAndAttributes = globalConfigObj.getRelationshipsOfClass("AssemblyLike"); 
			String strTypeName = MCADMxUtil.getSymbolicName(context, "type", TYPE_DECBASELINE );

			// The baseline name comes from the first autoname series configured for the baseline
			// type, or from "A Series" when none is configured. Exactly one name is generated.
			String strPolicy = "A Series";
			if(globalConfigObj.getAutoNameSeries(TYPE_DECBASELINE)!= null){
				strPolicy = (String) globalConfigObj.getAutoNameSeries(TYPE_DECBASELINE).firstElement();
			}
			String strBLNameAutoGen =  (String) this._mcadMxUtil.getAutonames(context,strTypeName,strPolicy,1).firstElement();
			BusinessObject bl = this.baselinehandler.createBaseLine(context,strBLNameAutoGen,baseLineDescription,lockRequired);

			AttributeList atrListBL = new AttributeList(3);
			// The baseline records the root's active iteration, not the revision itself. Its
			// object id becomes rootNodeId, and its physical id goes into the root-details
			// attribute written at the end.
			if(objectId != null){
				
				BusinessObject rootBus = new BusinessObject(objectId);
				BusinessObject  activeMinor = this._mcadMxUtil.getActiveMinor(context, rootBus) ;
				activeMinor.open(context);
				rootNodeId = activeMinor.getObjectId(context);
				String strMajorPhid = this.getPhysicalIdOfBO(context,null,rootNodeId);
				atrListBL.addElement(new Attribute(new AttributeType(ATTR_ROOTNODEDETAILS),strMajorPhid));
				activeMinor.close(context);

			}

			
	
			// Both the revision and its active iteration are expanded. In each returned map, a key
			// is a parent object id whose value maps relationship ids to child object ids.
			Set parentIds = new HashSet(10);
			parentIds.add(objectId);
			Set acivemIds = new HashSet(10);
			acivemIds.add(rootNodeId);
			Set childObjIds = new HashSet();
			Set childActiveObjIds = new HashSet();

			HashMap expandedMap = baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, parentIds, relsAndAttributes, viewProgram, (short) 0);
			HashMap expandedMap_Verison = baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, acivemIds, relsAndAttributes, viewProgram, (short) 0);
			// The key sets give every object the expansion reached: revisions and their children
			// from the revision side, iterations from the iteration side.
			if ((null != expandedMap_Verison) && (expandedMap_Verison.size() > 0)) {
				childActiveObjIds = expandedMap_Verison.keySet();
			}
			
			if ((null != expandedMap) && (expandedMap.size() > 0)) {
				childObjIds = expandedMap.keySet();
			}
			
			// Deleted links, circular-reference links and CAD-representation back links are
			// dropped from the iteration-level map only. The revision-level map is used unfiltered
			// below.
			expandedMap_Verison = updateExpandedMapToExcludeSpecRels(context, expandedMap_Verison);
			List childActiveObjList = new ArrayList(childActiveObjIds);
			// A single select call covers both key sets. It reads the object id, the active
			// iteration id, the version flag, the owning revision id and the physical id of each
			// object.
			StringList busSelects = new StringList(5);
			busSelects.addElement(STR_ID);
			busSelects.addElement(this.SELECT_FOR_ACTIVE_VERSION_ID);
			busSelects.addElement(this.SELECT_ISVERSIONOBJ);
			busSelects.addElement(SEL_MAJORID);
			busSelects.addElement(SELECT_PHID);
			Object childObjNames_NonVersion[]=childObjIds.toArray();
			Object childObjNames_Version[]=childActiveObjIds.toArray();
			String[] actualNamesArr =new String[childObjNames_NonVersion.length+childObjNames_Version.length];
			int pos=0;
			for(int every=0;every<childObjNames_NonVersion.length;every++){
				actualNamesArr[pos] = childObjNames_NonVersion[every].toString();
				pos++;
			}
			for(int every=0;every<childObjNames_Version.length;every++){
				actualNamesArr[pos] = childObjNames_Version[every].toString();
				pos++;
			}
			String strActiveVersionId = "";
			Map mapNonVersionActiveChild = new HashMap();
			Map mapVersionMajorChild	 = new HashMap();
			Map mapPhysicalId			 = new HashMap();
			BusinessObjectWithSelectList buslist = BusinessObject.getSelectBusinessObjectData(context,actualNamesArr,busSelects);
			// Sorts the rows. A revision maps to its active iteration id, an iteration maps to its
			// owning revision id, and both record their physical ids for the structure entries.
			for(int busitr = 0;busitr < buslist.size();busitr++){

				BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) buslist.getElement(busitr);
				String strId = busObjWithSel.getSelectData(STR_ID);
				boolean isVersionObj = Boolean.valueOf(busObjWithSel.getSelectData(SELECT_ISVERSIONOBJ));
				strActiveVersionId = "";
				if(!isVersionObj){
					
					strActiveVersionId = busObjWithSel.getSelectData(SELECT_FOR_ACTIVE_VERSION_ID);
					String strPhId = busObjWithSel.getSelectData(SELECT_PHID);
					mapNonVersionActiveChild.put(strId, strActiveVersionId);
					mapPhysicalId.put(strId, strPhId);
				}else{
					String strMajorId 	  = busObjWithSel.getSelectData(SEL_MAJORID);
					String strPhId = busObjWithSel.getSelectData(SELECT_PHID);
					mapPhysicalId.put(strId, strPhId);
					mapVersionMajorChild.put(strId, strMajorId);
				}
			}

			// childVersionObj collects the active iteration of each revision found in the
			// revision-level expansion; these are the iterations the baseline captures.
			StringList childVersionObj = new StringList(childObjIds.size());
			JSONArray arrInputObj = new JSONArray();

			if(!childObjIds.isEmpty()){
				Object idsToExpand[]=childObjIds.toArray();
				// Assembly-like revisions are queued for the up-to-date check. Every non-empty id,
				// whatever its type, contributes its active iteration to the capture.
				for(int count=0; count<idsToExpand.length; count++){
					String tempId=idsToExpand[count].toString();
					if(tempId.length()!=0){
						BusinessObject temp = new BusinessObject(tempId);
						temp.open(context);
						String strTypeForBo = this._mcadMxUtil.getCADTypeForBO(context, temp);
						if(globalConfigObj.isTypeOfClass(strTypeForBo, "TYPE_ASSEMBLY_LIKE")){
							JSONObject tempObj = new JSONObject();
							tempObj.put("id",mapPhysicalId.get(tempId));
							arrInputObj.put(tempObj);

						}
						temp.close(context);
						childVersionObj.add((String) mapNonVersionActiveChild.get(tempId));

					}
				}


				JSONObject arrInput = new JSONObject();
				arrInput.put("inputids", arrInputObj);

				// The file-status service checks all queued assemblies at once. A non-success
				// status, a result without isUptodate, or an isUptodate of "false" throws, so
				// creation stops and the transaction is aborted.
				JSONObject checkIsUptoDate = this.structEdit.getFileStatus(context,arrInput);
				if(((String)checkIsUptoDate.get(STATUS)).equalsIgnoreCase(SUCCESS)){
					JSONArray result_ary = checkIsUptoDate.getJSONArray("results");

					for(int chk_ary = 0;chk_ary < result_ary.length();chk_ary++){

						JSONObject nw_obj = result_ary.getJSONObject(chk_ary);
						if(!(nw_obj.contains("isUptodate"))){
							String strError = (String) nw_obj.get("errorMessage");
							throw new MatrixException(strError);
						}

						if(((String)nw_obj.get("isUptodate")).equalsIgnoreCase(STR_FALSE)){

							String strMsg = nw_obj.getString("message");
							throw new MatrixException(strMsg);
						}
					}

				}else{
					String strErrorMsg = (String) checkIsUptoDate.get("errorMessage");
					throw new MatrixException(strErrorMsg);

				}

				JSONObject structure = new JSONObject();
				JSONArray structureArray = new JSONArray();
				Vector vecNewlyAddedItemsToBL = new Vector();


				// An active iteration that is not a key of the iteration-level expansion was
				// reached only through the revision structure. Any such item switches on the
				// projected-link pass further down.
				for(int count =0; count<childVersionObj.size(); count++){
					String str = (String)childVersionObj.get(count);
					if(!childActiveObjList.contains(str)){
						vecNewlyAddedItemsToBL.add(str);
					}
					
					
				}

			
				
				BusinessObjectList blConnections = new BusinessObjectList();

				HashMap parentChildHier = new HashMap();

				
				/*
				* Get the connection ids and names by expanding the versionsSnapshot on the selection
				*/					
				for(int getChildCount = 0;getChildCount<childVersionObj.size();getChildCount++){

					// For each captured iteration, the code expands one level and filters as
					// above. Each relationship it finds is then either a direct link between two
					// captured iterations, or a link to an iteration outside the capture that must
					// be projected from the revision structure.
					Set parentIdB = new HashSet(10);
					
					String childId = (String)childVersionObj.get(getChildCount); 
				
					parentIdB.add(childId);

					Map subhashTable = (Map) updateExpandedMapToExcludeSpecRels(context,
							baselineHelper.getRelAndChildObjectInfoForParantOfLateralViewForSnapshot(context, parentIdB, relsAndAttributes, viewProgram, (short) 1)).get(childId);

					//If block to find the connections to be created for this parent BL Obj
					if(!subhashTable.isEmpty()){
						//To get the childId and relid
						Set keysSons = subhashTable.keySet();
						Map mapTempSons = subhashTable;
						
						
						Map mapRelidByLids = new HashMap();
						Map mapRelIdLids = new HashMap();
						
						String relIdArr[] = new String[keysSons.size()];
						relIdArr = (String[]) keysSons.toArray(relIdArr);
						StringList selects = new StringList();
						selects.add(SELECT_LID);
						selects.add("id[connection]");
						selects.add("name[connection]");

						// Reads the logical id and name of every relationship under this parent in
						// one call, keyed by relationship id.
						RelationshipWithSelectList rwsList = Relationship.getSelectRelationshipData(context,relIdArr,selects);

						for(int every = 0;every<rwsList.size();every++){

							RelationshipWithSelect rws = (RelationshipWithSelect) rwsList.elementAt(every);
							String str_relid = rws.getSelectData("id[connection]");
							String str_LID = rws.getSelectData(SELECT_LID);
							String str_relName = rws.getSelectData("name[connection]");

							mapRelidByLids.put(str_relid, str_LID);
							mapRelIdLids.put(str_relid, str_relName);

						}

						
						Iterator keysSonItr = keysSons.iterator();
						String strVersionObjLid = "";
						String strmajorId = (String) mapVersionMajorChild.get(childId);

						// The owning revision comes from the select data when it is available, and
						// is otherwise looked up from the iteration.
						if(MCADStringUtils.isNullOrEmpty(strmajorId)){
							strmajorId = this._mcadMxUtil.getMajorObjectId(context, childId);
						}
						// Children of this iteration's revision in the unfiltered revision-level
						// map. The projected branch searches them for the revision-level
						// counterpart of an iteration-level link.
						Map majorObjChildren = (Map) expandedMap.get(strmajorId);
						while(keysSonItr.hasNext()){
							String str_relid = (String)keysSonItr.next();
							String strID = (String)mapTempSons.get(str_relid);
							String strLid = (String) mapRelidByLids.get(str_relid);
							String strRelName = (String) mapRelIdLids.get(str_relid);
							
							//check if the child is itself part of this snapshot
							if(childVersionObj.contains(strID)){
								
									// Both ends are captured iterations. The entry records the
									// real relationship's physical id with projected "false", and
									// the child joins the objects connected to the baseline.
									JSONObject structObj = new JSONObject();
									String str_parent = (String) mapPhysicalId.get(childId);
									if(MCADStringUtils.isNullOrEmpty(str_parent))
									str_parent = this.getPhysicalIdOfBO(context,null,childId);
									String str_child = (String) mapPhysicalId.get(strID);
									if(MCADStringUtils.isNullOrEmpty(str_child))
									str_child = this.getPhysicalIdOfBO(context,null,strID);
									String str_isProjected = "false";

									// The relationship name is read again together with the
									// physical id, so the name stored in the entry matches the
									// relationship whose physical id is stored.
									Map relMapDetails = this.getRelDetails(context, str_relid);
									strRelName = (String) relMapDetails.get("name[connection]");
									String str_relIdPhid = (String) relMapDetails.get(SELECT_PHID);


									structObj.put(STR_PARENT, str_parent);

									structObj.put(STR_RELID, str_relIdPhid);   //Rel Id

									structObj.put(STR_CHILD, str_child); //Chid Id

									structObj.put("projected", str_isProjected); //Projected

									structObj.put("relname", strRelName);

									blConnections.addElement(new BusinessObject(strID));
									structureArray.put(structObj);
									continue;
								
								
							}else{

								// The child is an iteration outside the capture, so the link is
								// mapped to the revision level by comparing this link's
								// relationship UUID with the UUIDs of the revision's own
								// relationships.
								String strChildMajorId = "";

								strChildMajorId = (String) mapVersionMajorChild.get(strID);
								if(MCADStringUtils.isNullOrEmpty(strChildMajorId)){
									strChildMajorId = this._mcadMxUtil.getMajorObjectId(context, strID);
								}


								Set relidsInfo = new HashSet();
								relidsInfo.add(str_relid);

								relidsInfo.addAll(majorObjChildren.keySet());

								String[] strArrRelInfo = new String[relidsInfo.size()];
								relidsInfo.toArray(strArrRelInfo);


								StringList lstrSelect = new StringList(2);
								lstrSelect.add("id[connection]");
								lstrSelect.addElement(this.SELECT_RELATIONSHIP_UUID);
								RelationshipWithSelectList rwLs = Relationship.getSelectRelationshipData(context, strArrRelInfo, lstrSelect);

								HashMap mpRelID_UUID = new HashMap();
								for(int rws_count = 0;rws_count < rwLs.size();rws_count++){

									RelationshipWithSelect rws_obj = (RelationshipWithSelect) rwLs.elementAt(rws_count);
									String str_ReldId = rws_obj.getSelectData("id[connection]");
									String str_RelUUID = rws_obj.getSelectData(this.SELECT_RELATIONSHIP_UUID);
									mpRelID_UUID.put(str_ReldId, str_RelUUID);
								}

								
								// Picks the first key, in hash order, whose UUID equals this
								// link's UUID. The link's own id is in the same map, so the result
								// is either the link itself or a revision-level relationship
								// carrying the same UUID.
								String RelId_Version_Version = (String) mpRelID_UUID.get(str_relid);
								Iterator keys = mpRelID_UUID.keySet().iterator();
								while(keys.hasNext()){

									String keyId = (String) keys.next();
									String strUUID= (String) mpRelID_UUID.get(keyId);
									if(RelId_Version_Version.equals(strUUID)){
										str_relid = keyId;
										break;
									}

								}
								
								// The projected link points to whatever getActiveVersionObject
								// returns for the child's revision. That value is used below as
								// the child end, and as the key into mapPhysicalId.
								strVersionObjLid = this._mcadMxUtil.getActiveVersionObject(context, strChildMajorId);
								// For relationships without a stable logical id, the key is read
								// again from the relationship chosen above. Stable ones keep the
								// logical id of the iteration-level link.
								if(!this.doesRelSupportStableLID(strRelName)){
									String [] ids = new String[1];
									ids[0] = str_relid;
									StringList sellids= new StringList();
									sellids.add(SELECT_LID);
									rwsList =Relationship.getSelectRelationshipData(context,ids,sellids);
									strLid = ((RelationshipWithSelect)rwsList.elementAt(0)).getSelectData(SELECT_LID);
								}

								// Recorded under the link key, so two links with the same key
								// leave only the later one.
								Map mapBLConn = new HashMap();
								mapBLConn.put("childId", strVersionObjLid);
								mapBLConn.put("parentId", childId);
								mapBLConn.put("projected", true);
								mapBLConn.put("relId", str_relid);
								parentChildHier.put(strLid, mapBLConn);
							}
						}
					}
				}

				/*
				 * Connect the connections to baseline
				 */
				blConnections.addElement(new BusinessObject(rootNodeId)); // Add the rootObject Id also in this list
				// Every captured iteration, plus the root's active iteration, joins the baseline
				// through the design-baseline relationship in one call, with the baseline at the
				// to end.
				this._mcadMxUtil.connectMultipleToSnapshot(context, blConnections, bl, REL_DESIGNBASELINE, "to", new Hashtable(),integSessionData);
				// Projected links are connected one by one. source_rel_attr keeps growing across
				// the loop, mapping each child to its source relationship's attributes, and the
				// whole table is passed on each call together with the link key.
				if(!vecNewlyAddedItemsToBL.isEmpty()){
					Hashtable source_rel_attr = new Hashtable();
					Iterator itr = parentChildHier.entrySet().iterator();
					while(itr.hasNext()){
						JSONObject structObj = new JSONObject();
						Map.Entry mEntry = (Map.Entry) itr.next();

						String lid = (String) mEntry.getKey();

						Map mp = (Map) mEntry.getValue();

						String strChild = (String) mp.get("childId");
						String strPar = (String) mp.get("relId");
						DomainRelationship pardom = new DomainRelationship(strPar);

						source_rel_attr.put(strChild, pardom.getAttributes(context));

						String strParentId = (String)mapPhysicalId.get((String)mp.get("parentId"));

						String str_Child = (String) mapPhysicalId.get(strChild);

						if(MCADStringUtils.isNullOrEmpty(strParentId))
						strParentId = this.getPhysicalIdOfBO(context,null,(String) mp.get("parentId"));

						if(MCADStringUtils.isNullOrEmpty(str_Child))
						str_Child = this.getPhysicalIdOfBO(context,null,strChild);


						// The structure entry of a projected link stores, as relid, the physical
						// id of the new baseline connection. relname comes from the source
						// relationship, and expand later reads relationship selects through that
						// relid.
						String strRel =  this._mcadMxUtil.connectSnapshotsAtGivenEnd(context, strChild, bl.getObjectId(context), REL_DESIGNBASELINE, "to", source_rel_attr, lid, integSessionData);
						String strRelName = (String) getRelDetails(context, strPar).get("name[connection]");
						structObj.put(STR_PARENT, strParentId);
						structObj.put("relid", this.getPhysicalIdOfRel(context, strRel));
						structObj.put(STR_CHILD, str_Child); 
						structObj.put("projected", STR_TRUE);
						structObj.put("relname", strRelName);
						if(structObj.length() > 0)
						structureArray.put(structObj);
					}
				}

				// Example of the stored text:
				// {"structure":[{"parent":"P","relid":"R","child":"C","projected":"false","relname":"N"}]}.
				structure.put(KEY_STRUCTURE,structureArray);

				// Root details, title and structure are written in one setAttributes call. The
				// root-details attribute is in the list only when objectId was resolved.
				atrListBL.addElement(new Attribute(new AttributeType(ATTR_TITLE),baseLineTitle));
				atrListBL.addElement(new Attribute(new AttributeType(ATTR_MCADINTEGSTRUCTURE),structure.toString()));
				bl.setAttributes(context, atrListBL);
				result.put(STATUS,SUCCESS);
				// The reply returns the baseline's physical id, not its object id.
				String str_BaseLinePhid = this.getPhysicalIdOfBO(context, bl, null);
				result.put("baselineid",str_BaseLinePhid);  


				long endtime = System.currentTimeMillis();
				System.out.println("\n Baseline created --> "+strBLNameAutoGen);
				System.out.println("Time taken to create snapshot-->"+(endtime-starttime));
	
			}else{
				// Reached when the revision-level expansion returned no keys. Nothing is captured,
				// the reply is a failure, and the transaction is aborted, which removes the new
				// baseline.
				result.put(STATUS,FAILURE);
				result.put("message","Snapshot creation failed");
				ContextUtil.abortTransaction(context);
			}
			// Commits only if no branch above has aborted the transaction.
			if (context.isTransactionActive())
			ContextUtil.commitTransaction(context);
			
		} catch (Exception e) {
			// If writing the failure reply itself fails, that exception is printed and rethrown to
			// the caller.
			try{
			result.put(STATUS,FAILURE);
			result.put("message",e.getMessage());
			result.put("baselineid","");
			e.printStackTrace();
			if (context.isTransactionActive()) {
				ContextUtil.abortTransaction(context);
			}
			}catch(Exception ex){
				ex.printStackTrace();
				throw ex;
			}
		} 

		System.out.println("[ENODECSnapshot:create] Response : "+result);
		return result;
	}



	/**
	 * Removes deleted relationships and circular external reference relationships from the expanded map,
	 * and removes the back references of CAD representation children to their parent.
	 * @param context
	 * @param expandedMap from baseline structure
	 * @return the updated expandedMap
	 * @throws MCADException
	 */
	private HashMap updateExpandedMapToExcludeSpecRels(Context context, HashMap expandedMap) throws MCADException {
		// The map is edited in place through iterators, and the same object is returned.
		// Relationship attributes are read through _generalUtil and classes through
		// globalConfigObj, so initSnapshotWithBus must have run first.
		String srcObjId, srcRelId;
		String ATTR_RELMODSTATUS_INMATRIX = MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipModificationStatusinMatrix");
		String MCAD_REL_CADREP = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADRepresentation");
		Set keys = expandedMap.keySet();
		Iterator parents = keys.iterator();
		while(parents.hasNext()){
			srcObjId = (String)parents.next();
			Map relIdsAndObjIds = (Map)expandedMap.get(srcObjId);
			if(!relIdsAndObjIds.isEmpty()){
				Iterator childList = relIdsAndObjIds.keySet().iterator();
				while(childList.hasNext()){
					srcRelId = (String)childList.next();
					// A relationship whose modification-status attribute reads "deleted", in any
					// case, is removed from the parent's map, and the later checks are skipped.
					if(_generalUtil.getRelAttributeValue(context, srcRelId, ATTR_RELMODSTATUS_INMATRIX).equalsIgnoreCase("deleted")){
						childList.remove();
						continue;
					}
					

					String strRelName = MCADMxUtil.getRelationshipName(context, srcRelId);
					// For a CAD representation link, the link itself stays. Instead, every entry
					// in the child's own map that leads back to this parent is removed, and the
					// class check below is skipped.
					if(strRelName.equalsIgnoreCase(MCAD_REL_CADREP)){
						Map hmRepSiblings = (Map)expandedMap.get((String)relIdsAndObjIds.get(srcRelId));
						Iterator repSiblingList = hmRepSiblings.keySet().iterator();
						while(repSiblingList.hasNext()){
							String strSilblingId = (String)repSiblingList.next();
							if(srcObjId.equalsIgnoreCase((String)hmRepSiblings.get(strSilblingId))){
								repSiblingList.remove();
							}
						}
						continue;
					}
					
					// Checked last, only for links that are neither deleted nor CAD
					// representation; any name in the CircularExternalReferenceLike class is
					// removed.
					if(this.globalConfigObj.isRelationshipOfClass(strRelName, "CircularExternalReferenceLike")){
						childList.remove();
						continue;
					}
				}

			}
		}
		return expandedMap;
	}

	/**
	 * For each node id, which is an iteration's physical id, lists the revisions of its owning
	 * revision's sequence that the node could be restored into, together with each target's
	 * series. Runs in a read transaction; failures become a failure reply carrying the exception
	 * message.
	 */
	@Override
	public JSONObject getRestoreTargets(Context context, JSONObject input) throws Exception {
		System.out.println("ENODECSnapshot : restoreTargets ");

		JSONObject result = new JSONObject();
		try{
		String strVersion = "";
		operation = "restoreTargets";
		initSnapshot(context);
		ContextUtil.startTransaction(context, false);

		JSONArray input_ary = input.getJSONArray(KEY_NODES);
		String busPhId = "";
		Vector vecNodeIds = new Vector();

		// Node ids are collected in order. busPhId ends as the last node's id, and only that id is
		// used to load the configuration.
		for(int count = 0;count<input_ary.length();count++){

			JSONObject nodeObj = input_ary.getJSONObject(count);
			busPhId = nodeObj.getString("id");
			vecNodeIds.add(busPhId);
		}
	
		// Configuration loading runs under a pushed context. An exception there is printed and
		// ignored, and the finally block pops the context again.
		if((null!=busPhId) && (!busPhId.isEmpty())){
			boolean isPushed = false;
			try {
				ContextUtil.pushContext(context);
				isPushed = true;
				this.initSnapshotWithBus(context, busPhId);
			} catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if (isPushed)
		            try {
		                ContextUtil.popContext(context);     
		            } catch (Exception e) {
		                throw e;
		            }
		    }
		}
		
		
		// The restore-target validation runs after the configuration is loaded, because the
		// validation class is given globalConfigObj.
		validateInput(context, input, operation);
		Object oarray[]=vecNodeIds.toArray();
		String[] currentAryBusName = new String[oarray.length];
		for (int objs=0 ; objs<oarray.length ; objs++){
			currentAryBusName[objs]=oarray[objs].toString();
		}
		
		StringList slSelectData = new StringList(2);
		slSelectData.addElement(SEL_MAJORID);
		slSelectData.addElement(SELECT_PHID);

		Map mapNodesMajorId = new HashMap();
		StringList slActualNodeIds = new StringList();
		
		JSONArray sel_ary = new JSONArray();
		
		// Each node's owning revision id is read. The map goes from revision id to the node's
		// physical id, so each reply entry can use the id the caller sent.
		BusinessObjectWithSelectList relbobwL = BusinessObject.getSelectBusinessObjectData(context, currentAryBusName, slSelectData);
		
		for(int bowl = 0;bowl < relbobwL.size();bowl++){

			BusinessObjectWithSelect boswl = (BusinessObjectWithSelect) relbobwL.getElement(bowl);

			String str_Nodeid = boswl.getSelectData(SELECT_PHID);
			String str_Tempid = boswl.getSelectData(this.SEL_MAJORID);
			mapNodesMajorId.put(str_Tempid, str_Nodeid);
			BusinessObject bo = new BusinessObject(str_Tempid);
			// A node whose revision object does not exist gets an entry with an empty targets
			// array, and is left out of every later read.
			if(!bo.exists(context)){
				JSONObject objBus = new JSONObject();
				objBus.put("id", str_Nodeid);
				objBus.put("targets", new JSONArray());
				sel_ary.put(objBus);
				continue;
			}
			
			slActualNodeIds.addElement(str_Tempid);
		}

		StringList slMajorFields = new StringList(5);
		
		slMajorFields.addElement(STR_ID);
		slMajorFields.addElement(SELECT_PHID);

		slMajorFields.addElement(SELECT_LAST_REVISION);
		slMajorFields.addElement(SELECT_LAST_REVISION_ID);
		slMajorFields.addElement(SELECT_REVISION);
		
		
		String [] strAryFinalList = new String[slActualNodeIds.size()];
		slActualNodeIds.toArray(strAryFinalList);

		BusinessObjectWithSelectList relbobwLMajorFields = new BusinessObjectWithSelectList();
		boolean isPushed = false;
	
		// The revision fields are read under a pushed context. If the read fails, it is printed
		// and the list stays empty, so those nodes get no reply entry at all.
		try {
			ContextUtil.pushContext(context);
			isPushed = true;
			relbobwLMajorFields = BusinessObject.getSelectBusinessObjectData(context, strAryFinalList, slMajorFields);
		} catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (isPushed)
	            try {
	                ContextUtil.popContext(context);     
	            } catch (Exception e) {
	            	System.out.println("1exception:");
	                e.printStackTrace();
	                throw e;
	            }
	    }

		for(int bowl = 0;bowl < relbobwLMajorFields.size();bowl++){

			BusinessObjectWithSelect boswl = (BusinessObjectWithSelect) relbobwLMajorFields.getElement(bowl);

			String strMajorId = boswl.getSelectData(STR_ID);
			String strMajorPhysId = (String) mapNodesMajorId.get(strMajorId);
			JSONObject objBus = new JSONObject();
			objBus.put("id", strMajorPhysId);

			String str_lastId = boswl.getSelectData(SELECT_LAST_REVISION_ID);
			String strLastVersion = boswl.getSelectData(SELECT_LAST_REVISION);
			String strCurrentVersion = boswl.getSelectData(SELECT_REVISION);
			
			// Walks back from the last revision until it reaches the node's revision, collecting
			// revision strings. For current B and last D this gives [D, C, B]; when the node's
			// revision is the last, it gives [D] only.
			BusinessObject busObjNextIter = new BusinessObject(str_lastId);
			StringList revSeq = new StringList();
			String strNextVersion = strLastVersion;
			revSeq.add(strNextVersion);
			while(!strCurrentVersion.equalsIgnoreCase(strNextVersion)){

				busObjNextIter = busObjNextIter.getPreviousRevision(context);
				strNextVersion = busObjNextIter.getRevision();
				revSeq.add(strNextVersion);

			}

			StringList strLsObjId = new StringList();
			BusinessObjectList blsRevisions = null; 
		
			// All revisions of the sequence are fetched under a pushed context. If that fails,
			// blsRevisions stays null and the node gets an empty targets array.
			isPushed = false;
			try {
			    ContextUtil.pushContext(context);
			    isPushed = true;
			    BusinessObject businessObject = new BusinessObject(strMajorId);
				blsRevisions = businessObject.getRevisions(context);
			    
			} catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if (isPushed)
		            try {
		                ContextUtil.popContext(context);     
		            } catch (Exception e) {
		            	System.out.println("2exception:");
		                e.printStackTrace();
		                throw e;
		            }
		    }
		
		// Object ids of every revision are collected under a pushed context. A revision is kept
		// only if it is not logically deleted, still exists and is accessible.
		if(blsRevisions!=null){
				BusinessObjectItr iterator_ = new BusinessObjectItr(blsRevisions);
				String[] revisionsIds = new String[blsRevisions.size()];
				
				isPushed = false;
				try {
					ContextUtil.pushContext(context);
					isPushed = true;
					int count=0;
					while (iterator_.next()) {
	
						BusinessObject busObj = (BusinessObject) iterator_.obj();
						busObj.open(context);
						
						strVersion = busObj.getObjectId();
						revisionsIds[count] = strVersion;
						busObj.close(context);
						count++;
					}
				} catch (Exception e) {
	    	        e.printStackTrace();
	    	    } finally {
	    	        if (isPushed)
	    	            try {
	    	                ContextUtil.popContext(context);     
	    	            } catch (Exception e) {
	    	            	System.out.println("isPushed2 ex:");
	    	                e.printStackTrace();
	    	                throw e;
	    	            }
	    	    }
				
				Map isLogicalDeleted =  this._mcadMxUtil.isLogicallyDeleted(context, revisionsIds);
				StringList lsFinalList = new StringList();
				for(int every = 0;every < revisionsIds.length;every++){
					String strId = revisionsIds[every];
					BusinessObject bo = new BusinessObject(strId);
					if(bo.exists(context)){
						lsFinalList.addElement(strId);
					}
				}
				String strId[] = new String[lsFinalList.size()];
				lsFinalList.toArray(strId);
			
				// Access is checked only for revisions that still exist.
				Map mpAccess =  this._mcadMxUtil.isObjectAccessible(context, strId);
				for(int verObjItr = 0;verObjItr < revisionsIds.length;verObjItr++){

					String strChkIsLogicDelted = revisionsIds[verObjItr];
					boolean isLogicalDelted = (Boolean) isLogicalDeleted.get(strChkIsLogicDelted);
					// The conditions short-circuit in order, so the access map is only consulted
					// for ids that passed the existence check.
					if(!isLogicalDelted && lsFinalList.contains(strChkIsLogicDelted) && (Boolean) mpAccess.get(strChkIsLogicDelted))
					strLsObjId.add(revisionsIds[verObjItr]);
				}
		}
			
			JSONArray children = new JSONArray();

			if(!strLsObjId.isEmpty()){

				// For each candidate revision, reads its physical id, revision string and revise
				// access, plus the physical id, revision string and revise access of its active
				// iteration.
				StringList finalSelect = new StringList(8);
				finalSelect.addElement(STR_ID);
				finalSelect.addElement(SELECT_FOR_ACTIVE_VERSION_REV);
				finalSelect.addElement(SELECT_FOR_ACTIVE_VERSION_PHID); 
				finalSelect.addElement(SELECT_PHID);
				finalSelect.addElement(SELECT_REVISION);
				finalSelect.addElement("current.access[revise]");
				finalSelect.addElement("from[Active Version].to.current.access[revise]");
				finalSelect.addElement(this.SELECT_FOR_ACTIVE_VERSION_ID);

				Object objLinkVersionObjs[] = strLsObjId.toArray();
				String strLinkVer[] = new String[objLinkVersionObjs.length];

				for(int obj_cnt = 0;obj_cnt<objLinkVersionObjs.length;obj_cnt++){
					strLinkVer[obj_cnt] = objLinkVersionObjs[obj_cnt].toString();
				}


				BusinessObjectWithSelectList relbobwLatestVer = BusinessObject.getSelectBusinessObjectData(context, strLinkVer, finalSelect);
				for(int bowl_ = 0;bowl_ < relbobwLatestVer.size();bowl_++){


					BusinessObjectWithSelect bobws = (BusinessObjectWithSelect) relbobwLatestVer.getElement(bowl_);

					String strPhId_ = bobws.getSelectData(SELECT_PHID);
					String strLinekdActiveId_ = bobws.getSelectData(SELECT_FOR_ACTIVE_VERSION_PHID);
					String strLinkedVer = bobws.getSelectData(SELECT_FOR_ACTIVE_VERSION_REV);
					String strVerNumber = bobws.getSelectData(SELECT_REVISION);
					String strID = bobws.getSelectData(STR_ID);

					String strIteration = "";
					String strC = "current.access[revise]";
					String strCacc = bobws.getSelectData(strC);
					String strS = "from[Active Version].to.current.access[revise]";
					String str_stateCheck = bobws.getSelectData(strS);

					// the last revision can also be revised into a new revision
					if(strLastVersion.equalsIgnoreCase(strVerNumber)){

						// A "new" target is offered on the last revision when the caller may
						// revise it. Its target_iter is the next sequence value plus ".0" (for
						// example, "E" becomes "E.0"), and its info is the last revision's
						// physical id.
						String strNext = new BusinessObject(str_lastId).getNextSequence(context);
						strNext = strNext+".0";

						String strSeries = KEY_TGTSERIES_NEW;
						String str_ver_phid = strPhId_;
						JSONObject nextVersion = new JSONObject();
						nextVersion.put(KEY_TGT_REV,strNext);
						nextVersion.put(KEY_TGT_ITR_SERIES,strSeries);
						nextVersion.put(KEY_TGT_REV_ITR_IDS,str_ver_phid);

						boolean isAddititonalLevelPresent = true;

						if(!Boolean.parseBoolean(strCacc))
						isAddititonalLevelPresent = false;

						if(isAddititonalLevelPresent)
						children.put(nextVersion);
					}

					// Series by position: the node's own revision is current; a revision missing
					// from revSeq lies before the node's revision and is prev; any other revision
					// in revSeq is next.
					if(strVerNumber.equalsIgnoreCase(strCurrentVersion)){

						strIteration = KEY_TGTSERIES_CURRENT;

					}else if(!(revSeq.contains(strVerNumber))){

						strIteration = KEY_TGTSERIES_PREV;

					}else{

						strIteration = KEY_TGTSERIES_NEXT;
					}

					// target_iter is the iteration string that follows the active iteration's
					// revision string. The info carries 'revisionPhid|activeIterationPhid', which
					// restore splits on the pipe.
					strVerNumber = this._mcadMxUtil.getNextVersionString(strLinkedVer);
					String strIdEnds = strPhId_ +"|"+ strLinekdActiveId_;
					JSONObject nextVersion = new JSONObject();
					nextVersion.put(KEY_TGT_REV,strVerNumber);
					nextVersion.put(KEY_TGT_ITR_SERIES,strIteration);
					nextVersion.put(KEY_TGT_REV_ITR_IDS,strIdEnds);

					// The target is dropped when it is prev, when the revision is finalized, when
					// the caller lacks revise access on its active iteration, or when the revision
					// is locked by another user.
					boolean isAddititonalLevelPresent = true;
					if (strIteration.equalsIgnoreCase(KEY_TGTSERIES_PREV))
					isAddititonalLevelPresent = false;
					if (this._generalUtil.isBusObjectFinalized(context, strID))
					isAddititonalLevelPresent = false;
					if(!Boolean.parseBoolean(str_stateCheck))
					isAddititonalLevelPresent = false;
					
					BusinessObject bo = new BusinessObject(strID);
					bo.open(context);
					if(bo.isLocked(context) && !bo.getLocker(context).getName().equalsIgnoreCase(context.getUser())){
						isAddititonalLevelPresent = false;
					}
					bo.close(context);
					
					if(isAddititonalLevelPresent)
					children.put(nextVersion);
				}
			}

			
			// Reply entry: {id, targets:[{target_iter, target_iterseries,
			// target_iterseries_info}]}.
			objBus.put("targets", children);
			sel_ary.put(objBus);
		}
		result .put(STATUS, SUCCESS);
		result.put(KEY_NODES, sel_ary);
		ContextUtil.commitTransaction(context);
		}catch(Exception e){
			System.out.println("exception:");
		e.printStackTrace();
		// If writing the failure reply fails, that exception is printed and rethrown.
		try{
		result .put(STATUS, FAILURE);
		result .put("message", e.getMessage());
		if(context.isTransactionActive())
		ContextUtil.abortTransaction(context);
		}catch(Exception e_){
			e_.printStackTrace();
			throw e_;
		}
		}
		return result;
	}

	/**
	 * Returns the physical id of Id, or of bo's object id when Id is null or empty; at least one
	 * of them must be usable.
	 */
	private String getPhysicalIdOfBO(Context context,BusinessObject bo,String Id)throws Exception{
		
		String strId = "";
		try{
			if(MCADStringUtils.isNullOrEmpty(Id))
			Id = bo.getObjectId(context);

			StringList strLIds = new StringList();
			strLIds.add(STR_ID);
			strLIds.add(SELECT_PHID);
			DomainObject busdom = DomainObject.newInstance(context,Id);
			Map tempHash = busdom.getInfo(context, strLIds);
			strId = (String) tempHash.get(SELECT_PHID);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return strId;
	}

	/**
	 * Returns the relationship's physical id, or an empty string when the lookup yields no row.
	 */
	private String getPhysicalIdOfRel(Context context,String Id)throws Exception{

		MapList ml = null;
		String strId = "";
		try{
			StringList strLIds = new StringList();
			strLIds.add("id[connection]");
			strLIds.add(SELECT_PHID);
			String[] ids = new String[1];
			ids[0] = Id;
			ml  = DomainRelationship.getInfo(context, ids, strLIds);
			if(null!=ml&&ml.size()>0){
				Hashtable tm = (Hashtable) ml.get(0);
				strId = (String) tm.get(SELECT_PHID);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return strId;
	}

	
	/**
	 * Returns a map with id[connection], physicalid and name[connection] for one relationship, or
	 * null when the lookup yields no row.
	 */
	private Map getRelDetails(Context context,String Id)throws Exception{

		Map tempHash = null;
		try{
			StringList slList = new StringList(3);
			slList.add("id[connection]");
			slList.add(SELECT_PHID);
			slList.add("name[connection]");
			String[] strArrRelIds = new String[1];
			strArrRelIds[0] = Id;
			MapList mL = DomainRelationship.getInfo(context, strArrRelIds, slList);
			if(null!=mL&&mL.size()>0){
				tempHash = (Map) mL.get(0);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return tempHash;
	}
	
	/**
	 * Checks the input for the given mode and throws on the first problem; the returned object is
	 * always empty. It runs initSnapshot again, and in create mode also initSnapshotWithBus, so
	 * that globalConfigObj is set before the type checks. Modes are matched case-insensitively,
	 * and several modes share ENODECValidation with different rule lists.
	 */
	private JSONObject validateInput(Context context,JSONObject inputData,String mode) throws Exception{
		
		initSnapshot(context);
		
		JSONObject finalResult = new JSONObject();

		if(mode.equalsIgnoreCase("create")){

			String currentInpObjId = inputData.getString("busid");
			String Title = inputData.getString("Title");
			// Every message comes from the string resource bundle in the caller's locale.
			if(MCADStringUtils.isNullOrEmpty(currentInpObjId)){
				String strMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.validateInput.InputIdCanNotBeEmpty");
				throw new MatrixException(strMsg);
			}

			if(MCADStringUtils.isNullOrEmpty(Title)){
				String strMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.validateInput.TitleIsEmpty");
				throw new MatrixException(strMsg);
			}

			List busIdList = new ArrayList(1);
			busIdList.add(currentInpObjId);

			// busid is a physical id. Existence is checked on it directly, and the object id used
			// for the attribute read is resolved separately.
			BusinessObject bus = new BusinessObject(currentInpObjId);
			if(!bus.exists(context)){

				String strErrMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.validateInput.ObjectDoesNotExixts")+":"+currentInpObjId;
				throw new MatrixException(strErrMsg);
			}
			this.initSnapshotWithBus(context, currentInpObjId);
			String objectId = (String) api_util.getObjectIdFromPhysicalId(busIdList).get(busIdList.get(0));

			StringList listOfSelect = new StringList(3);
			String selectIsVersion = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
			listOfSelect.addElement(selectIsVersion);
			String selectCADType = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
			listOfSelect.addElement(selectCADType);
			String currentObjArray[] = new String[1];
			currentObjArray[0] = objectId;
			String strValueIsVersionObject = "";
			String strCADTYPEValue = "";
			BusinessObjectWithSelectList buswithsellist = BusinessObject.getSelectBusinessObjectData(context, currentObjArray, listOfSelect);

			for(int busobw = 0;busobw < buswithsellist.size();busobw++){

				BusinessObjectWithSelect tempWSobj = (BusinessObjectWithSelect) buswithsellist.getElement(busobw);
				strValueIsVersionObject = tempWSobj.getSelectData(selectIsVersion);
				strCADTYPEValue = tempWSobj.getSelectData(selectCADType);

			}

			// An object whose IsVersionObject attribute reads "true", in any case, is an iteration
			// and is refused; a baseline must be created from a revision.
			if(strValueIsVersionObject.equalsIgnoreCase("true")){
				String strMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.validateInput.IterationObject");
				throw new MatrixException(strMsg);
			}

			bus.open(context);
			String strObjectType = bus.getTypeName();
			bus.close(context);

			// Assembly-like CAD types must also be up to date, checked through the same
			// file-status service that create uses for its members.
			boolean isAssemblyLikeObj = globalConfigObj.isTypeOfClass(strCADTYPEValue, "TYPE_ASSEMBLY_LIKE");
			if(isAssemblyLikeObj){
				
				JSONObject arrInput = new JSONObject();
				JSONArray arrInputObj = new JSONArray();
				JSONObject tempObj = new JSONObject();
				tempObj.put("id",currentInpObjId);
				arrInputObj.put(tempObj);
				arrInput.put("inputids", arrInputObj);

				JSONObject checkIsUptoDate = this.structEdit.getFileStatus(context,arrInput);
				if(((String)checkIsUptoDate.get(STATUS)).equalsIgnoreCase(SUCCESS)){
					JSONArray result_ary = checkIsUptoDate.getJSONArray("results");

					JSONObject nw_obj = result_ary.getJSONObject(0);
					if(!(nw_obj.contains("isUptodate"))){

						String strError = (String) nw_obj.get("errorMessage");
						throw new MatrixException(strError);
					}
					if(((String)nw_obj.get("isUptodate")).equalsIgnoreCase(STR_FALSE)){

						String strMsg = nw_obj.getString("message");
						throw new MatrixException(strMsg);
					}

				}else{
					String strErrorMsg = (String) checkIsUptoDate.get("errorMessage");
					throw new MatrixException(strErrorMsg);
				}
			}
			// Types that are neither assembly-like nor component-like are refused, and the TYPE
			// token in the message is replaced by the object's type name.
			boolean isComonentLikeObj = globalConfigObj.isTypeOfClass(strCADTYPEValue, "TYPE_COMPONENT_LIKE");
			if(!isAssemblyLikeObj && !isComonentLikeObj){

				Hashtable ht = new Hashtable();
				ht.put("TYPE",strObjectType);
				String strMsg = EnoviaResourceBundle.getProperty(context,"emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.validateInput.InvalidType");
				strMsg = MCADMxUtil.replaceTokens(strMsg,ht);
				throw new MatrixException(strMsg);
			}
		}
		// The remaining modes hand off to the validation classes with named rule lists. Delete
		// checks the baselineid of every entry in operations.
		if(mode.equalsIgnoreCase("List")){

			String strId = inputData.getString("busid");
			List strMode = new ArrayList();
			strMode.add("empty");
			strMode.add("allowedTypes");
			strMode.add("revisionOnly");
			ENODECValidation validata = new ENODECValidation(globalConfigObj,strMode);
			validata.validate(context, strId);
		}


		if(mode.equalsIgnoreCase("Delete")){
			
			List strMode = new ArrayList();
			strMode.add("empty");
			strMode.add("isSnapshot");
			ENODECValidation validata = new ENODECValidation(globalConfigObj,strMode);
			JSONArray input_ary = inputData.getJSONArray("operations");
			for(int count = 0;count<input_ary.length();count++){

				JSONObject nodeObj = input_ary.getJSONObject(count);
				String baslineId = nodeObj.getString("baselineid");
				validata.validate(context, baslineId);

			}
		}

		if(mode.equalsIgnoreCase("SnapshotConnected")){

			String strId = inputData.getString("busid");
			List strMode = new ArrayList();
			strMode.add("empty");
			strMode.add("revisionOnly");
			ENODECValidation validata = new ENODECValidation(globalConfigObj,strMode);
			validata.validate(context, strId);
		}

		if(mode.equalsIgnoreCase("Expand")){
			String strId = inputData.getString("busid");
			List strMode = new ArrayList();
			strMode.add("empty");
			strMode.add("isSnapshot");
			ENODECValidation validata = new ENODECValidation(globalConfigObj,strMode);
			validata.validate(context, strId);
		}

		if(mode.equalsIgnoreCase("restore")){
			List strMode = new ArrayList();
			strMode.add("empty");
			strMode.add("emptyParam");
			strMode.add("checkNodes");
			strMode.add("checkStructure");
			strMode.add("fileStatus");
			ENODECRestoreValidation objRestoreValidation = new ENODECRestoreValidation(globalConfigObj,strMode);
			objRestoreValidation.validate(context, inputData);
		}

		if(mode.equalsIgnoreCase("restoreTargets")){
			List strMode = new ArrayList();
			strMode.add("empty");
			ENODECRestoreTargetValidation objRestoreTargetValidation = new ENODECRestoreTargetValidation(globalConfigObj,strMode);
			objRestoreTargetValidation.validate(context, inputData);
		}
		return finalResult;
	}

	/**
	 * Lists the baselines rooted at the revision given as busid, under "baselines", with one JSON
	 * object per baseline copied key by key from getAssociatedBaselines. Runs in a read
	 * transaction; failures become a failure reply.
	 */
	@Override
	public JSONObject list(Context context, JSONObject input) throws Exception {

		operation = "List";
		JSONObject result_obj = new JSONObject();
		long starttime,endtime;
		
		try {
			starttime = System.currentTimeMillis();
			initSnapshot(context);

			ContextUtil.startTransaction(context, false);

			validateInput(context, input, operation);

			String input_id = input.getString("busid");
			JSONArray jsonarr = new JSONArray();
			MapList allConnectedBL = getAssociatedBaselines(context, input_id);

			int allconlist = allConnectedBL.size();

			for(int count = 0;count< allconlist;count++){

				HashMap temp = (HashMap) allConnectedBL.get(count);
				JSONObject jobj = new JSONObject();
				Iterator keys = temp.entrySet().iterator();
				while(keys.hasNext()){

					Map.Entry currentPair = (Map.Entry) keys.next();
					String key = (String) currentPair.getKey();
					Object value = currentPair.getValue();
					jobj.put(key, value);
				}
				jsonarr.put(jobj);
			}
			endtime = System.currentTimeMillis();
			System.out.println("--Time taken by list() API-->"+(endtime-starttime));
			result_obj.put(STATUS, SUCCESS);
			result_obj.put("baselines", jsonarr);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			try{
			e.printStackTrace();
			result_obj.put(STATUS, FAILURE);
			result_obj.put("message", e.getMessage());
			if (context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}
			}catch(Exception e_){
				e_.printStackTrace();
				throw e_;
			}

		}
		System.out.println("[ENODECSnapshot:list] Response : "+result_obj);
		return result_obj;
	}


	/**
	 * Finds baselines through the revision's iterations. It reads the iterations of input_id,
	 * collects the baselines each one is connected to, and keeps only baselines whose root-details
	 * value equals one of these iterations' physical ids, so baselines where the revision is only
	 * a member are left out.
	 */
	private MapList getAssociatedBaselines(Context context,String input_id)throws Exception{

		MapList finalList = new MapList();
		
		DomainObject busDom = new DomainObject(input_id) ;
		StringList strLVersionlistSelect = new StringList(2);
		strLVersionlistSelect.add(STR_ID);
		strLVersionlistSelect.add(SELECT_PHID);
		// With this direction setting and level 1, the expansion returns the objects that point to
		// input_id through VersionOf, which are its iterations.
		MapList mpList = busDom.getRelatedObjects(context, this.REL_VERSIONOF, "*", strLVersionlistSelect, null, true,
				false, (short) 1, null, null, 0);

		/*
		 * Get the ids, phids of all versions of the major
		 */
		StringList slPhysicalIdVersion = new StringList();
		int mplistsize = mpList.size();
		String strObjIds[]=new String[mplistsize];
		for (int mpListCount = 0; mpListCount < mplistsize; mpListCount++) {
			Map mpInfo = (Map) mpList.get(mpListCount);
			strObjIds[mpListCount] = (String) mpInfo.get(STR_ID);
			slPhysicalIdVersion.addElement((String) mpInfo.get(SELECT_PHID));
		}

		
		/*
		 * Get all the baselines of the version objects
		 */
		String strDesignBaselineRel = "from[" + this.REL_DESIGNBASELINE + "].to.id";
		StringList strLVersionlistSelect_for_BL = new StringList(1);
		strLVersionlistSelect_for_BL.add(strDesignBaselineRel);
		StringList slaggregate_bl = new StringList();
		// A baseline connected to several of these iterations is collected once per iteration.
		BusinessObjectWithSelectList buswithsellist = BusinessObject.getSelectBusinessObjectData(context, strObjIds, strLVersionlistSelect_for_BL);
		for(int busobw = 0;busobw<buswithsellist.size();busobw++){

			BusinessObjectWithSelect tempWSobj = (BusinessObjectWithSelect) buswithsellist.getElement(busobw);
			slaggregate_bl.addAll((matrix.util.List) tempWSobj.getSelectDataList(strDesignBaselineRel));
		}

		StringList finalrelSelect = new StringList(8);
		String selectTitle = "attribute["+this.ATTR_TITLE+"]";
		finalrelSelect.addElement(selectTitle);
		finalrelSelect.addElement("description");
		final String strRootNodeDetails = "attribute[" + this.ATTR_ROOTNODEDETAILS + "]";
		finalrelSelect.addElement(strRootNodeDetails);
		finalrelSelect.addElement(SELECT_OBJECT_CREATED);
		finalrelSelect.addElement("current");
		finalrelSelect.addElement("owner");
		finalrelSelect.addElement("name");
		finalrelSelect.addElement(SELECT_PHID);


		String [] strArrBaselineId = new String[slaggregate_bl.size()];
		slaggregate_bl.toArray(strArrBaselineId);
		BusinessObjectWithSelectList bwOLBaseline = BusinessObject.getSelectBusinessObjectData(context, strArrBaselineId, finalrelSelect);
		for(int bwOL = 0;bwOL<bwOLBaseline.size();bwOL++){

			HashMap mp = new HashMap();
			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bwOLBaseline.elementAt(bwOL);
			String rootnode = bws.getSelectData(strRootNodeDetails);
			// Keeps a baseline only if it is rooted at one of the iterations. rootNode is built
			// from the root object's type, name and revision, for example "T|N|R".
			if(slPhysicalIdVersion.contains(rootnode)){
				mp.put(STR_ID, bws.getSelectData(SELECT_PHID));
				mp.put("name",bws.getSelectData("name"));
				mp.put("description",bws.getSelectData("description"));
				mp.put("owner",bws.getSelectData("owner"));
				mp.put("state",bws.getSelectData("current"));
				mp.put("title",bws.getSelectData(selectTitle));

				BusinessObject bo = new BusinessObject(rootnode);
				bo.open(context);
				String strRootType = bo.getTypeName();
				String strRootName = bo.getName();
				String strRootRevision = bo.getRevision();
				bo.close(context);

				StringBuilder busRootNodeDetails = new StringBuilder(100);
				busRootNodeDetails.append(strRootType);
				busRootNodeDetails.append(STR_SEPERATOR);
				busRootNodeDetails.append(strRootName);
				busRootNodeDetails.append(STR_SEPERATOR);
				busRootNodeDetails.append(strRootRevision);
				mp.put("rootNode", busRootNodeDetails.toString());
				String strCreatedDate = bws.getSelectData(SELECT_OBJECT_CREATED);
				// The creation date is returned both as text and as milliseconds parsed with this
				// pattern.
				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd@HH:mm:ss:z");
				long msCreatedDate = sdf.parse(strCreatedDate).getTime();
				mp.put("creationDate",strCreatedDate);
				mp.put("creationDateInMillis",msCreatedDate);
				finalList.add(mp);
			}
		}
		return finalList;
	}

	/*
	 * input  : busid, bus_attribute_selects, rel_attribute_selects, computed (CGR, ACCESS)
	 * result : structure : [ { relid, parent, child, projected, relname, rel_attribute_selects : [ { <attr> : <val> } ] } ],
	 *          nodes : [ { physicalid, mod, modms, type, bus_attribute_selects, computed : { CGR : [ { id, fileLocation } ] } } ],
	 *          baselineid, rootid
	 */
	@Override
	public JSONObject expand(Context context, JSONObject input) throws Exception {

		// Reads the baseline once to get its node physical ids, structure text and root id. It
		// builds one JSON node per captured object with the requested selects and optional CGR
		// data, then adds the requested relationship selects to each stored structure entry;
		// ACCESS adds an isaccessible flag per node.
		boolean bIsPushed = false;
		boolean isAccessNeeded = false;

		JSONObject result = new JSONObject();

		try{
		operation = "expand";
		initSnapshot(context);
		ContextUtil.startTransaction(context, false);
		validateInput(context, input, operation);
		JSONArray input_atr = input.getJSONArray("bus_attribute_selects");
		JSONArray jsonNode = new JSONArray();
		JSONArray key_ary = input.getJSONArray("computed");
		String strBaseLineId = input.getString("busid");

		long starttime,endtime;
		starttime = System.currentTimeMillis();
		System.out.println("Starting Expansion of snapshot -->"+starttime);

		// From the baseline's side, the design-baseline relationship leads back to every captured
		// node, so this select lists their physical ids.
		final String sel_Baseline = "to[" + this.REL_DESIGNBASELINE + "].from."+ SELECT_PHID;
		StringList finalrelSelect = new StringList();
		finalrelSelect.add(sel_Baseline);
		final String strMcadinStructure = "attribute[" + this.ATTR_MCADINTEGSTRUCTURE + "]";
		finalrelSelect.add(strMcadinStructure);
		final String strRootNodeDetails = "attribute[" + this.ATTR_ROOTNODEDETAILS + "]";
		finalrelSelect.add(strRootNodeDetails);
		String strRootId = "";
		String [] id = new String[1];
		id[0]= strBaseLineId;
		BusinessObjectWithSelectList bwOLBaseline = null;

		String str_MCADStructure = "";	
		StringList slActualIds = new StringList();
		
		try {
			ContextUtil.pushContext(context);
			bIsPushed = true;
			System.out.println("\n*********** Context pushed. User : "+context.getUser());
			// Only one baseline id is read, so the loop keeps its single row: the node physical
			// ids, the structure text and the root-details value, which becomes rootid.
			bwOLBaseline = BusinessObject.getSelectBusinessObjectData(context, id, finalrelSelect);

			for(int every = 0;every<bwOLBaseline.size();every++){

				BusinessObjectWithSelect bobs = (BusinessObjectWithSelect) bwOLBaseline.getElement(every);
				slActualIds = bobs.getSelectDataList(sel_Baseline);
				str_MCADStructure = bobs.getSelectData(strMcadinStructure);
				strRootId = bobs.getSelectData(strRootNodeDetails);
			}


			// A set removes repeated node ids before the node select.
			Set updatedIDS= new HashSet();
			for(int count =0;count < slActualIds.size();count++){
				updatedIDS.add(slActualIds.get(count));
			}
			Object oarray[]=updatedIDS.toArray();
			String[] currentAryBusName = new String[updatedIDS.size()];
			for (int objs=0 ; objs<oarray.length ; objs++){
				currentAryBusName[objs]=oarray[objs].toString();
			}


			StringList slNodeRelatedSelect = new StringList();
			slNodeRelatedSelect.addElement(SELECT_PHID);
			// the caller's own selects are read as the caller, not under the pushed context
			StringList slCallerSelect = new StringList();

			for(int permOp=0; permOp<input_atr.length(); permOp++){
				slCallerSelect.addElement(input_atr.getString(permOp));
			}
			slNodeRelatedSelect.add(this.SELECT_TYPE);
			slNodeRelatedSelect.add(SELECT_OBJECT_MODIFIED);
			slNodeRelatedSelect.add(SELECT_OBJECT_CREATED);
			StringList cgrlst = new StringList(1);
			// CGR in computed adds selects for the CGR file names of each viewable and each
			// derived-output object, plus the viewable ids. ACCESS only sets a flag, which is
			// handled after the main block.
			if(key_ary.length()>0){

				for(int key = 0;key<key_ary.length();key++){

					String strFormatArg = key_ary.getString(key);
					if(strFormatArg.equals("CGR")){
						cgrlst.add("CGR");
					}
					if(strFormatArg.equals("ACCESS")){
						isAccessNeeded = true;
					}

				}
				for(int cgr = 0;cgr<cgrlst.size();cgr++){	
					String strFr = (String) cgrlst.get(cgr);
					String str_Filename = "from["+this.REL_VIEWABLE + "].to.format["+strFr+"].file.name";
					String str_DerivedOutputFilename = "from["+this.REL_DERIVED_OUTPUT + "].to.format["+strFr+"].file.name";
					slNodeRelatedSelect.add(str_Filename);
					slNodeRelatedSelect.add(str_DerivedOutputFilename);
					String str_Viewable = "from["+this.REL_VIEWABLE+ "].to.id";
					slNodeRelatedSelect.add(str_Viewable);
				}
			}
			// Both select lists are read for the same id array. The loop below pairs their rows by
			// index, which requires both calls to return rows in the same order.
			BusinessObjectWithSelectList nodeSelectList = BusinessObject.getSelectBusinessObjectData(context, currentAryBusName, slNodeRelatedSelect);
			ContextUtil.popContext(context);
			bIsPushed = false;
			BusinessObjectWithSelectList callerSelectList = BusinessObject.getSelectBusinessObjectData(context, currentAryBusName, slCallerSelect);
			ContextUtil.pushContext(context);
			bIsPushed = true;

			for(int boswl = 0;boswl < nodeSelectList.size();boswl++){

				BusinessObjectWithSelect selectBusWithSel = (BusinessObjectWithSelect) nodeSelectList.getElement(boswl);

				JSONObject jo = new JSONObject();
				JSONArray selectArray = new JSONArray();
				ArrayList arrFileId_List = new ArrayList();
				ArrayList arrVersionId_List = new ArrayList();
				String strFileNameDerived;

				String strFileName_Derived ;
				String dbId="";
			
				String strBusId = selectBusWithSel.getSelectData(SELECT_PHID);
				String strType = selectBusWithSel.getSelectData(this.SELECT_TYPE);
				String strModifiedFormatData = selectBusWithSel.getSelectData(SELECT_OBJECT_MODIFIED);

				SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd@HH:mm:ss:z");
				// The modified date is returned as text in mod and as milliseconds in modms.
				long msDate= sdf.parse(strModifiedFormatData).getTime();

				// Each caller select becomes a one-key object {select: value}, in the order the
				// caller gave.
				for(int cdi = 0,datcount = 0;cdi<input_atr.length();cdi++,datcount++){
					JSONObject jObject = new JSONObject();
					String strAttrvals = ((BusinessObjectWithSelect) callerSelectList.getElement(boswl)).getSelectData(input_atr.getString(cdi).toString());
					jObject.put(input_atr.getString(datcount).toString(),strAttrvals);
					selectArray.put(jObject);
				}

				JSONObject jo_cgr = new JSONObject();
				JSONArray jObj_child = new JSONArray();
				if(!cgrlst.isEmpty()){
					
					StringList strRelatedIdsList = selectBusWithSel.getSelectDataList("from["+this.REL_VIEWABLE + "].to.id");
					// File names are paired with viewable ids by list index: the n-th viewable id
					// takes the n-th file name when one exists, and an empty name produces no file
					// proxy.
					for(int strList = 0;(strRelatedIdsList!=null) && (strList < strRelatedIdsList.size());strList++){
						for(int cgrSize = 0;cgrSize < cgrlst.size();cgrSize++){
							String strFormat = (String) cgrlst.get(cgrSize);
							StringList strList_Filename = selectBusWithSel.getSelectDataList("from["+this.REL_VIEWABLE + "].to.format["+strFormat+"].file.name");
							strFileName_Derived = "";
							dbId = "";
							if(null!=strRelatedIdsList &&  strRelatedIdsList.size()>0){
								dbId = (String) strRelatedIdsList.get(strList);
							}
							if(null!=strList_Filename &&  strList_Filename.size()>strList){
								strFileName_Derived = (String) strList_Filename.get(strList);
							}
							if(!strFileName_Derived.equalsIgnoreCase("")){
								BusinessObjectProxy bo_proxy = new BusinessObjectProxy(dbId, strFormat, strFileName_Derived, false, false);
								arrFileId_List.add(bo_proxy);
							}
						}
					}
					
					// Derived-output files are paired in the same way and appended after the
					// viewable files.
					StringList strRelatedDiOutputIds = selectBusWithSel.getSelectDataList("from["+this.REL_DERIVED_OUTPUT + "].to.id");
					for(int strList = 0;(strRelatedDiOutputIds!=null) && (strList < strRelatedDiOutputIds.size());strList++){
						for(int cgrSize = 0;cgrSize < cgrlst.size();cgrSize++){
							String strFormat = (String) cgrlst.get(cgrSize);
							StringList strList_Filename = selectBusWithSel.getSelectDataList("from["+this.REL_DERIVED_OUTPUT + "].to.format["+strFormat+"].file.name");
							dbId = "";
							strFileNameDerived="";
							if(null!=strRelatedDiOutputIds &&  strRelatedDiOutputIds.size()>0){
								dbId = (String) strRelatedDiOutputIds.get(strList);
							}
							if(null!=strList_Filename &&  strList_Filename.size()>strList){
								strFileNameDerived = (String) strList_Filename.get(strList);
							}
							if(!strFileNameDerived.equalsIgnoreCase("")){
								BusinessObjectProxy bo_proxy = new BusinessObjectProxy(dbId, strFormat, strFileNameDerived, false, false);
								arrVersionId_List.add(strBusId);
								arrFileId_List.add(bo_proxy);
							}
						}
					}

					// Image URLs are requested for all proxies at once, using the file-server
					// path. Result n belongs to proxy n, and its id is the physical id of the
					// object holding the file.
					HashMap htParams = new HashMap();
					htParams.put("MCSURL",this.integSessionData.geteFCSMCSPath());
					String imgurl[] = new String[10];
					try{
						imgurl = ImageRequestData.getImageURLS(context,arrFileId_List, htParams);
						for(int skFListbus = 0;skFListbus < imgurl.length;skFListbus++){
							JSONObject jo_childs = new JSONObject();
							BusinessObjectProxy boProxy = (BusinessObjectProxy) arrFileId_List.get(skFListbus);
							jo_childs.put("id", this.getPhysicalIdOfBO(context, null, boProxy.getOID()));
							jo_childs.put("fileLocation", imgurl[skFListbus]);
							jObj_child.put(jo_childs);
						}
					}catch(Exception ex){
						// Any exception while fetching URLs is only logged, so CGR keeps whatever
						// entries were added before it.
						System.out.println("[ENODECSnapshot : expand] No fileLocations found.Data not available.");
					}

					jo_cgr.put("CGR", jObj_child);
				}
				// Node shape: physicalid, mod, modms, type, bus_attribute_selects and computed,
				// where computed is empty unless CGR was requested.
				jo.put(SELECT_PHID, strBusId);
				jo.put("mod", strModifiedFormatData);
				jo.put("modms",msDate);
				jo.put("type", strType);
				jo.put("bus_attribute_selects",selectArray);
				jo.put("computed", jo_cgr);
				jsonNode.put(jo);			
				
			}

			// The stored structure text is parsed, and each entry's relid (a relationship physical
			// id) is collected so the relationship selects can be read.
			final JSONObject jo_mcad_structure_structure = new JSONObject(
					str_MCADStructure);
			JSONArray MCAD_Structure_node_ary = jo_mcad_structure_structure.getJSONArray(KEY_STRUCTURE);
			List listOfActualRelsLids = new ArrayList();
			for(int structure = 0;structure < MCAD_Structure_node_ary.length();structure++){

				JSONObject currObj = (JSONObject) MCAD_Structure_node_ary.get(structure);
				listOfActualRelsLids.add(currObj.get(STR_RELID));
			}

			JSONArray rel_atr = input.getJSONArray("rel_attribute_selects");


			StringList slRelRelatedSelect = new StringList();
			slRelRelatedSelect.add(SELECT_PHID);
			StringList slCallerRelSelect = new StringList();
			for(int relselects = 0;relselects < rel_atr.length();relselects++){
				slCallerRelSelect.addElement(rel_atr.get(relselects).toString());
			}


			Object oArr[] = listOfActualRelsLids.toArray();
			String[] str_Ar_relids = new String[oArr.length];
			for (int relinput = 0; relinput < oArr.length; relinput++) {
				str_Ar_relids[relinput] = oArr[relinput].toString();
			}
			// The same split applies as for nodes: physical ids are read under the pushed context
			// and the caller's relationship selects as the caller, and rows are paired by index.
			RelationshipWithSelectList in = Relationship.getSelectRelationshipData(context, str_Ar_relids, slRelRelatedSelect);
			ContextUtil.popContext(context);
			bIsPushed = false;
			RelationshipWithSelectList callerRelSelectList = Relationship.getSelectRelationshipData(context, str_Ar_relids, slCallerRelSelect);
			ContextUtil.pushContext(context);
			bIsPushed = true;
			Map rel_around_values = new HashMap();

			// Builds a map from relationship physical id to {select: value} for the caller's
			// relationship selects.
			for(int every = 0;every<in.size();every++){

				RelationshipWithSelect rsw = (RelationshipWithSelect) in.elementAt(every);
				String strrelid = rsw.getSelectData(SELECT_PHID);
				Map mpRel = new HashMap();

				for(int rel_tab = 0;rel_tab < rel_atr.length();rel_tab++){
					mpRel.put(rel_atr.get(rel_tab),((RelationshipWithSelect) callerRelSelectList.elementAt(every)).getSelectData(rel_atr.get(rel_tab).toString()));
				}

				rel_around_values.put(strrelid, mpRel);
			}

			JSONArray jnode_ary = new JSONArray();
			// Each stored entry gets rel_attribute_selects, an array of one-key objects, and the
			// entries keep their stored order.
			for(int structre_count = 0;structre_count < MCAD_Structure_node_ary.length();structre_count++){

				JSONArray jnode_struct = new JSONArray();
				JSONObject currObj = (JSONObject) MCAD_Structure_node_ary.get(structre_count);

				Map rel_sel_values = (HashMap) rel_around_values.get((String) currObj.get(STR_RELID));

				for(Iterator iter = rel_sel_values.entrySet().iterator();iter.hasNext();){

					Map.Entry ent = (Map.Entry) iter.next();
					String str_key = (String) ent.getKey();
					jnode_struct.put(new JSONObject().put(str_key, ent.getValue()));

				}
				currObj.put("rel_attribute_selects", jnode_struct);
				jnode_ary.put(currObj);

			}

			result.put("structure", jnode_ary);
			
		} catch (Exception e) {
			try{
			result.put(STATUS, FAILURE);
			result.put("message",e.getMessage());
			if (context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}
			}catch(Exception e_){
				e_.printStackTrace();
				throw e_;
			}
		} finally {
			// The finally block pops the context only if it is still pushed, since the block above
			// pops and pushes it twice.
			if (bIsPushed)
				try {
					ContextUtil.popContext(context);     
				} catch (Exception e) {
					throw e;
				}
		}

		// ACCESS check. Node ids that no longer exist are recorded as false; existing ones are
		// read for current.access[read, show] and mapped by physical id to the parsed boolean.
		if(isAccessNeeded){

			String[] currentAryBusName = new String[slActualIds.size()];

			Map mpCADAccess = new HashMap();
			for(int every = 0;every<slActualIds.size();every++){

				String strCadStatus = (String) slActualIds.get(every);
				BusinessObject cadbus = new BusinessObject(strCadStatus);

				if(cadbus.exists(context)){
					currentAryBusName[every] = strCadStatus;

				}else
				mpCADAccess.put(strCadStatus, cadbus.exists(context));

			}

			// checkAcess.toString() gives "[read, show]", so the select becomes
			// current.access[read, show].
			ArrayList checkAcess = new ArrayList();
			checkAcess.add("read");
			checkAcess.add("show");

			StringList sl = new StringList();
			sl.addElement(SELECT_PHID);
			sl.addElement("current.access"+checkAcess);

			BusinessObjectWithSelectList busListData = BusinessObject.getSelectBusinessObjectData(context, currentAryBusName, sl);

			for(int every = 0;every<busListData.size();every++){

				BusinessObjectWithSelect boswl = (BusinessObjectWithSelect) busListData.getElement(every);

				mpCADAccess.put(boswl.getSelectData(SELECT_PHID),Boolean.parseBoolean(boswl.getSelectData("current.access"+checkAcess)));

			}

			JSONArray jsonNodeWthRel = new JSONArray();
			for(int permOP_Node=0; permOP_Node<jsonNode.length(); permOP_Node++){

				JSONObject jo = jsonNode.getJSONObject(permOP_Node);
				// isaccessible is written as the text "true" or "false".
				jo.put("isaccessible",String.valueOf(((Boolean)mpCADAccess.get(jo.get(SELECT_PHID))).booleanValue()));
				jsonNodeWthRel.put(jo);
			}

			result.put(KEY_NODES, jsonNodeWthRel);

		}else{
			result.put(KEY_NODES, jsonNode);
		}


		// Reply: structure, nodes, status, the baselineid as given and rootid from the
		// root-details attribute.
		result.put(STATUS, SUCCESS);
		result.put("baselineid", strBaseLineId);
		result.put("rootid",strRootId);
		ContextUtil.commitTransaction(context);
		endtime = System.currentTimeMillis();
		System.out.println("Time taken to expand snapshot-->"+(endtime-starttime));
		}catch(Exception e){
			try{
			result.put(STATUS, FAILURE);
			result.put("message", e.getMessage());
			e.printStackTrace();
			if (context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}
			}catch(Exception e_){
				e_.printStackTrace();
				throw e_;
			}
		}

		System.out.println("[ENODECSnapshot:Expand] Response : "+result);
		return result;
	}

	/**
	 * Removes each baseline listed in operations within one update transaction. A removal that
	 * throws is reported for that entry with deleted "false" and its message, and the loop moves
	 * on. A validation failure or any other error fails the whole call and aborts the transaction.
	 */
	@Override
	public JSONObject delete(Context context, JSONObject input) throws Exception {

		operation = "Delete";
		JSONObject result = new JSONObject();

		try {
			initSnapshot(context);
			ContextUtil.startTransaction(context, true);

			validateInput(context, input, operation);

			JSONArray inputobj_ary = input.getJSONArray("operations");
			JSONArray output_ary = new JSONArray();
			for(int count = 0;count < inputobj_ary.length();count++){
				JSONObject nxt_obj = new JSONObject();
				String strBaselineId = inputobj_ary.getJSONObject(count).getString("baselineid");
				try {
					BusinessObject bo = new BusinessObject(strBaselineId);
					bo.remove(context);
					nxt_obj.put("baselineid", strBaselineId);
					nxt_obj.put("deleted", "true");
					nxt_obj.put("message", "");
				} catch (Exception e) {
			        // A failed entry still appears in the results, in input order, next to the
			        // successful ones.
			        nxt_obj.put("baselineid", strBaselineId);
					nxt_obj.put("deleted", "false");
					nxt_obj.put("message", e.getMessage());
			    }
				output_ary.put(nxt_obj);
			}
			result.put(STATUS, SUCCESS);
			result.put("results", output_ary);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			try{
			result.put(STATUS, FAILURE);
			result.put("message", e.getMessage());
			if (context.isTransactionActive())
			ContextUtil.abortTransaction(context);
			}catch(Exception ex){
				ex.printStackTrace();
				throw ex;
			}
		}
		
		System.out.println("[ENODECSnapshot:delete] Response : "+result);
		return result;
	}

	/**
	 * Reports whether the active iteration of the revision given as busid is connected to any
	 * baseline. result is the text "true" or "false", and only the active iteration is checked.
	 */
	@Override
	public JSONObject isSnapshotConnected(Context context, JSONObject input) throws Exception {
		
		boolean result = false;
		
		JSONObject jo = new JSONObject();

		try {
			// The transaction starts first; initSnapshot runs inside validateInput.
			ContextUtil.startTransaction(context, false);
			operation = "SnapshotConnected";
			validateInput(context, input, operation);
			String strMajorid = input.getString("busid");

			String strArrPrimaryFilter[] = new String[1];
			strArrPrimaryFilter[0] = strMajorid;

			final String strActiveMinor = this.SELECT_FOR_ACTIVE_VERSION_ID;
			StringList lstrSelect = new StringList(1);

			lstrSelect.addElement(strActiveMinor);
			BusinessObjectWithSelectList busobjw = BusinessObject.getSelectBusinessObjectData(context,
					strArrPrimaryFilter, lstrSelect);
			String strActiveId = "";
			for (int i = 0; i < busobjw.size(); i++) {
				BusinessObjectWithSelect busobjwithsel = (BusinessObjectWithSelect) busobjw.getElement(i);
				strActiveId = busobjwithsel.getSelectData(strActiveMinor);
			}

			// Design-baseline targets of the active iteration. Any entry at all means the
			// iteration is captured in at least one baseline.
			final String Base_Line_Parent_Select_Phid = "from[" + this.REL_DESIGNBASELINE + "].to."+ SELECT_PHID;
			lstrSelect = new StringList(1);
			lstrSelect.addElement(Base_Line_Parent_Select_Phid);

			String[] strActicveAry = new String[1];
			strActicveAry[0] = strActiveId;

			StringList ls = new StringList();
			busobjw = BusinessObject.getSelectBusinessObjectData(context, strActicveAry, lstrSelect);
			for (int getPhids = 0; getPhids < busobjw.size(); getPhids++) {
				BusinessObjectWithSelect busobjwithsel = (BusinessObjectWithSelect) busobjw.getElement(getPhids);
				ls = (StringList) busobjwithsel.getSelectDataList(Base_Line_Parent_Select_Phid);
			}
			if (null!=ls && !ls.isEmpty()){
				result = true;
			}
			String strResult = String.valueOf(result);
			jo.put(STATUS, SUCCESS);
			jo.put("result", strResult);
			System.out.println("[ENODECSnapshot:isSnapshotConnected] Response : "+jo);
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			try{
			jo.put(STATUS, FAILURE);
			jo.put("message", e.getMessage());
			if (context.isTransactionActive())
				ContextUtil.abortTransaction(context);
			}catch(Exception ex){
				ex.printStackTrace();
				throw ex;
			}
		}

		return jo;
	}

	/**
	 * Baseline graph for restore. It maps a parent node's logical id to a map from link key to
	 * 'relPhid|childPhid|relName', with '|projected' added for projected links. Entries are only
	 * put, never removed.
	 */
	private HashMap hmBLParentLidToFirstLevelChildren = new HashMap();
	/**
	 * Database graph for restore. It maps an active iteration's logical id to a map from link key
	 * to 'relPhid|childPhid|childLid', with '|processed' appended once restore handles that child.
	 */
	private HashMap hmDBParentToFirstLevelChildren = new HashMap();
	/**
	 * Facts for every restore input node: physical and logical id, revision physical id, CAD type,
	 * and the active iteration's logical and physical id. Searched by physical id through
	 * getBLNodeInformationMap and getLogicalIdFor.
	 */
	private MapList mlBLNodeToActIterInDB = new MapList();
	/**
	 * Target revision physical ids of assembly-like nodes handled while selected; filled by
	 * updateBatchJobCandidateList.
	 */
	private StringList slAssemblyLikeNodesProcessed = new StringList();
	
	/*
	 * operation	: restore
	 * input params	:
	 *					rootid : "rootid",
	 *					structure : [ { relid, parent, child, projected, relname } ],
	 *					nodes : [ { id, selected, target_id, target_name, target_iter,
	 *					            target_iterseries : new/prev/next/current, target_iterseries_info } ]
	 *
	 * result 		 : status, message and for each selected node the original and new iteration/revision physical ids.
	 */
	
	@Override
	public JSONObject restore(Context context, JSONObject input) throws Exception {

		// Restores the structure captured in a baseline. A read transaction loads the
		// configuration, validates and builds the graphs. A separate update transaction then
		// creates targets and rewires connections, with the integration context flag and the
		// revise RPE variable set, and unsets both whether it succeeds or fails. The reply lists
		// each selected node's original and new ids.
		operation = "restore";
		JSONObject result = new JSONObject();
		boolean bErrorOccurred = false;
		long starttime,endtime;

		try{
			System.out.println("<--In Restore API...-->");
			starttime = System.currentTimeMillis();
			initSnapshot(context);
			if(input != null){
				boolean bParentNodeSelectd = false;
				JSONObject jo_rootNode = null;
				
				String strRootId = (String) input.get("rootid");
				JSONArray jsonAryNodes = (JSONArray) input.get(KEY_NODES);
				// Finds the root node. Whether it is selected decides the whole traversal: a
				// selected root is itself restored, while an unselected root only has its children
				// rewired.
				for(int count = 0;count < jsonAryNodes.length();count++){

					JSONObject jo = (JSONObject) jsonAryNodes.get(count);
					String str_NodeId = (String) jo.get(STR_ID);
					if(str_NodeId.equals(strRootId)){
						
						if(STR_TRUE.equals((String) jo.get("selected")))
						bParentNodeSelectd = true;
						jo_rootNode = jo;
						break;
						
					}
				}


				ContextUtil.startTransaction(context, false);
				this.initSnapshotWithBus(context, strRootId);
				validateInput(context, input, operation);
				// The graphs are built in the read transaction, before anything changes, so they
				// describe the database and the baseline as they were.
				prepareDataStructuresForGivenNode(context,input,jo_rootNode);
				ContextUtil.commitTransaction(context);
				
				System.out.println("Start restore-->");
				ContextUtil.startTransaction(context, true);
				try{
				
					// These settings stay in effect for every create, revise and connect done by
					// the traversal, and both are unset on the success and failure paths.
					_mcadMxUtil.executeMQL(context,"set env global MCADINTEGRATION_CONTEXT true");
					_mcadMxUtil.setRPEVariablesForIEFOperation(context,
							"RPE_DEC_REVISE_OPERATION");

					// The traversal writes new target_id and structure_processed values into the
					// input node objects, and later steps and prepareResult read them back.
					if(bParentNodeSelectd)
					this.processWhenParentSelected(context, input, jo_rootNode);
					else
					this.processWhenParentNotSelected(context, input, jo_rootNode);
			
					_mcadMxUtil.executeMQL(context,"unset env global MCADINTEGRATION_CONTEXT");
					_mcadMxUtil.unsetRPEVariablesForIEFOperation(context,
							"RPE_DEC_REVISE_OPERATION");
			
			
				ContextUtil.commitTransaction(context);

				}catch(Exception e){
					// Aborting first undoes every object and connection made so far; the
					// environment settings are then cleared.
					ContextUtil.abortTransaction(context);
					_mcadMxUtil.executeMQL(context,"unset env global MCADINTEGRATION_CONTEXT");
					_mcadMxUtil.unsetRPEVariablesForIEFOperation(context,
							"RPE_DEC_REVISE_OPERATION");
					System.out.println("Restore: Exception occurred..abort-->");
					e.printStackTrace();
					bErrorOccurred = true;
					result.put(STATUS,FAILURE);
					result.put("message", e.getMessage());
				}
				
				/*
				 * prepare the output aray and put it to the json result object.
				 */
				
				JSONArray out_ary = new JSONArray();
				// Built even after a failure, from whatever target ids were written into the nodes
				// before it.
				prepareResult(jsonAryNodes,out_ary);
				result.put("nodes", out_ary);
				
				endtime = System.currentTimeMillis();
				System.out.println("Time taken for restore:-->"+(endtime-starttime));
				System.out.println("<--End of restore-->");
			}

		}catch(Exception e){
			System.out.println("Restore: Exception occurred-->");
			bErrorOccurred  = true;
			result.put(STATUS,FAILURE);
			result.put("message", e.getMessage());
			e.printStackTrace();
			if (context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}
		}
		if(!bErrorOccurred)
		result.put(STATUS,SUCCESS);
		return result;
	}

	/**
	 * For each selected node, writes origIterPhid (the node id), origRevPhid (its revision from
	 * the node facts) and newIterPhid (the first pipe field of target_id). newRevPhid and
	 * operationType depend on the series, as the checks below show, and run in that order, so a
	 * later match overwrites an earlier one.
	 */
	private void prepareResult(JSONArray inputAry,JSONArray outputAry) throws Exception{
	
		for(int count = 0;count < inputAry.length();count++){
			
			JSONObject inputObj = (JSONObject) inputAry.get(count);
			
			if(STR_TRUE.equals((String)inputObj.get("selected"))){
			JSONObject operation_res = new JSONObject();	
			
			String strActId = (String)inputObj.get(STR_ID);
			String strActRevId = "";
			String strAlreReVId_To_Set = "";
			
			for(int actIter = 0;actIter < mlBLNodeToActIterInDB.size();actIter ++){
             
				HashMap hm = (HashMap) mlBLNodeToActIterInDB.get(actIter);
				String strActIter = (String) hm.get(SELECT_PHID);
				if(strActId.equals(strActIter)){
					strActRevId =  (String) hm.get(this.SELECT_REVPHID_OF_ITER);
                    
					break;
				}
				
			}
			
			// The first field of target_id is always the new iteration. For example, 'I|L|R|RL'
			// gives newIterPhid I.
			StringList updatedSelect = FrameworkUtil.split((String)inputObj.get("target_id"),STR_SEPERATOR);
			String strVversionVid = (String)updatedSelect.get(0);
            String strSeries = (String) inputObj.get(KEY_TGT_ITR_SERIES);
            String strSeriesInfo = (String) inputObj.get(KEY_TGT_REV_ITR_IDS);
			// A new series or a NEW target_iter takes the third field of target_id, the new
			// revision's physical id written by createNewRevisionAndIteration.
			if(KEY_TGTSERIES_NEW.equals(strSeries)){
				strAlreReVId_To_Set = (String)updatedSelect.get(2);
				operation_res.put("operationType",strSeries);
			}

			if(STR_NEW.equals((String)inputObj.get(KEY_TGT_REV))){
				strAlreReVId_To_Set = (String)updatedSelect.get(2);
				operation_res.put("operationType",STR_NEW);
			}

			// A current target keeps the original revision, since createIteration only adds an
			// iteration to it.
			if(KEY_TGTSERIES_CURRENT.equals(strSeries)){
				strAlreReVId_To_Set = strActRevId;
				operation_res.put("operationType",strSeries);
			}
			
			// A next target takes the first field of target_iterseries_info, the later revision's
			// physical id.
			if(KEY_TGTSERIES_NEXT.equals(strSeries)){
			updatedSelect = FrameworkUtil.split(strSeriesInfo,STR_SEPERATOR);
			strAlreReVId_To_Set = ((String)updatedSelect.get(0));
			operation_res.put("operationType",strSeries);
			}
			
			operation_res.put("origIterPhid",strActId);
			operation_res.put("origRevPhid",strActRevId);
			operation_res.put("newIterPhid",strVversionVid);
			operation_res.put("newRevPhid",strAlreReVId_To_Set);
			
			outputAry.put(operation_res);

			}
			
		}

	}
	
	/**
	 * Under a pushed context, reads the logical ids of every relid in the structure, loads facts
	 * for all input nodes, then builds the baseline graph from the given node downward. The node
	 * facts must be loaded first, because the graph keys parents by logical ids taken from those
	 * facts.
	 */
	private void prepareDataStructuresForGivenNode(Context context,JSONObject input,JSONObject node) throws Exception{
		boolean bContextPushed = false;
		
		try{
			ContextUtil.pushContext(context);
			bContextPushed = true;
			JSONArray structArray = (JSONArray) input.get(KEY_STRUCTURE);
			MapList mlBLMajorNodeToActIterInfo = getRelInfoForRelsFromBLStructure(context,structArray);
			String strParentId = (String) node.get(STR_ID);
			getBLNodeToActIterInfo(context, input);			
			buildParentChildGraphForBLStructure(structArray, mlBLMajorNodeToActIterInfo, strParentId);
			
		}catch(MatrixException me){
			me.printStackTrace();
			throw me;
		}finally{
			if (bContextPushed)
				try {
					ContextUtil.popContext(context);
				} catch (Exception e) {
					throw e;
				}
		}
	}
	
	/**
	 * Builds the database counterpart of one baseline node. It expands the node's current active
	 * iteration one level over AssemblyLike relationships, pairs each database link with a
	 * baseline link key, and stores the result under the active iteration's logical id. The
	 * baseline graph must already exist, because pairing links without stable logical ids reads
	 * it.
	 */
	private void buildParentChildGraphForDBStructure(Context context,JSONObject input,JSONObject node) throws Exception{
		
		boolean bContextPushed = false;
		try{
			ContextUtil.pushContext(context);
			bContextPushed = true;
			
			String parentId = (String) node.get(STR_ID);
			Hashtable relTypeToAttrbMap = null;

			relTypeToAttrbMap = globalConfigObj.getRelationshipsOfClass("AssemblyLike");
			String strBLActiveIterPhid = null;
			String strParentLid = null;
			// strParentLid is the baseline node's own logical id; it selects the baseline children
			// used when pairing below.
			for(int actIter = 0;actIter < mlBLNodeToActIterInDB.size();actIter ++){
				
				HashMap hm = (HashMap) mlBLNodeToActIterInDB.get(actIter);
				String string_PhId = (String) hm.get(SELECT_PHID);
				if(parentId.equals(string_PhId)){
					strBLActiveIterPhid = (String) hm.get(this.SELECT_ACTITERPHID_OF_ITER);
					strParentLid = (String) hm.get(SELECT_LID);
					break;
				}
				
			}

			HashMap mpnodeBetweenType = null;
			Set finalList = new HashSet(1);
			finalList.add(strBLActiveIterPhid);
			mpnodeBetweenType = baselineHelper.getRelAndChildObjectInfoForParantOfLateralView(context, finalList, relTypeToAttrbMap, (short) 1,viewProgram);

			/*
			 * Get all the required information here(actual phid and lid) in 2 iteration 
			 */
			Set parentIds = mpnodeBetweenType.keySet();
			// Collects every relationship id and child id of the expansion, so that both can be
			// read in bulk below.
			Set setChildRels = new HashSet();
			Set<String> setAllChildObjects = new HashSet();
			for (Iterator parentsItr = parentIds.iterator(); parentsItr
					.hasNext();) {
				String strParentId = (String) parentsItr.next();
				HashMap mpChildRels = (HashMap) mpnodeBetweenType.get(strParentId);
				setChildRels.addAll(mpChildRels.keySet());
				setAllChildObjects.addAll(mpChildRels.values());
			}
			
			// One read fetches logical id, physical id and object id for all parents and children.
			// A second read fetches name, logical id and physical id for all relationships.
			Set setPhIds = new HashSet();
			setPhIds.addAll(parentIds);
			setPhIds.addAll(setAllChildObjects);
			String arrPhid [] = (String[]) setPhIds.toArray(new String[setPhIds.size()]);
			StringList slSelect = new StringList(3);
			slSelect.addElement(SELECT_LID);
			slSelect.addElement(SELECT_PHID);
			slSelect.addElement(STR_ID);
			BusinessObjectWithSelectList bwsl = BusinessObject.getSelectBusinessObjectData(context, arrPhid, slSelect);
			MapList slobjInfo = FrameworkUtil.toMapList(bwsl);
			StringList slSelectRel = new StringList(4);
			slSelectRel.addElement("id[connection]");
			slSelectRel.addElement("name[connection]");
			slSelectRel.addElement(SELECT_LID);
			slSelectRel.addElement(SELECT_PHID);
			String arrRelId[]= (String[]) setChildRels.toArray(new String[setChildRels.size()]);		
			MapList mlRelInfo = DomainRelationship.getInfo(context,arrRelId, slSelectRel);
			for (Iterator parentIdItr = parentIds.iterator();parentIdItr.hasNext();) {
				String strParentId = (String) parentIdItr.next();
				HashMap mLowlevelDB = new HashMap();
				HashMap mpChildRels = (HashMap) mpnodeBetweenType.get(strParentId);
				Set setKeys = mpChildRels.keySet();
				for(Iterator itr = setKeys.iterator();itr.hasNext();){
					String strRelId = (String) itr.next();
					String strChildId = (String) mpChildRels.get(strRelId);

					
					// Finds the child's row by object id. The pairing 'key|relPhid' gives the key,
					// and 'relPhid|childPhid|childLid' becomes the value; for example, pairing
					// 'K|RP' for child CP with logical id CL stores K -> 'RP|CP|CL'.
					for (int s = 0; s < slobjInfo.size(); ++s) {
						Map mpobjInfo = (Map) slobjInfo.get(s);
						String strBusId = (String) mpobjInfo.get(STR_ID);							
						if (strBusId.equals(strChildId)) {								
							String strDBChildLid = (String) mpobjInfo.get(SELECT_LID);								
							String strDBChildPhid = (String) mpobjInfo.get(SELECT_PHID);								
							String strWsRelLid = getRelLidPhidCorrespondingFromRelList(mlRelInfo, strRelId, strParentLid,strDBChildLid);
							// A link that cannot be paired returns an empty string and is left out
							// of the database graph.
							if(strWsRelLid!=null && !"".equals(strWsRelLid)){
								StringList ls = FrameworkUtil.split(strWsRelLid, STR_SEPERATOR);
								StringBuilder strBuffBlProjChild = new StringBuilder(100);
								strBuffBlProjChild.append((String) ls.get(1));
								strBuffBlProjChild.append(STR_SEPERATOR);
								strBuffBlProjChild.append(strDBChildPhid);
								strBuffBlProjChild.append(STR_SEPERATOR);
								strBuffBlProjChild.append(strDBChildLid);
								mLowlevelDB.put((String) ls.get(0),strBuffBlProjChild.toString());
							}
							break;
						}
					}
				}
				// The map is stored under the database parent's logical id, or under null if that
				// parent's row was not found.
				String strDBParentLid = getLidFromObjectInfo(slobjInfo,strParentId);
				hmDBParentToFirstLevelChildren.put(strDBParentLid,mLowlevelDB);
			}


		}catch(Exception e){

			e.printStackTrace();
			throw e;
		}finally{
			if (bContextPushed)
				try {
					ContextUtil.popContext(context);
				} catch (Exception e) {
					throw e;
				}
		}
		
	}
	
	/**
	 * Linear search by object id; returns null when no row matches.
	 */
	private String getLidFromObjectInfo(MapList mpList,String strId) throws Exception{
		String strLid = null;
		for(int objinfoitr = 0;objinfoitr < mpList.size();objinfoitr++){
			Map mp = (Map) mpList.get(objinfoitr);
			if(((String)mp.get(STR_ID)).equals(strId)){
			strLid = (String) mp.get(SELECT_LID);
			break;
			}
		}
		return strLid;
	}
	
	/**
	 * Returns 'linkKey|relPhid' for a database relationship, or an empty string when it cannot be
	 * paired. A stable-logical-id relationship uses its own logical id as the key. Otherwise, the
	 * baseline children of strParentId are searched for an unmarked entry whose child has logical
	 * id strChildLid; its key is used and the entry is marked. For example, two database links to
	 * C with baseline entries K1 and K2 pair as K1, then K2.
	 */
	private String getRelLidPhidCorrespondingFromRelList(MapList relList,String strRelKey,String strParentId,String strChildLid) throws Exception{
	
		StringBuilder strBuffBlProjChild = new StringBuilder(100);
		boolean hasRelSupportStableLID = true;
		Map entryRelKey=null;
		String strRelPhid = null;
		for (int s = 0; s < relList.size(); ++s) {
			Map mpRelInfo = (Map) relList.get(s);
			String strRelIdscrutinize = (String) mpRelInfo.get("id[connection]");
			if (strRelIdscrutinize.equals(strRelKey)) {
				entryRelKey = mpRelInfo;
				String strName = (String) entryRelKey.get("name[connection]");
				if(doesRelSupportStableLID(strName)){
					String strRelLid = (String)entryRelKey.get(SELECT_LID);
					strRelPhid = (String) entryRelKey.get(SELECT_PHID);
					strBuffBlProjChild.append(strRelLid);
					strBuffBlProjChild.append(STR_SEPERATOR);
					strBuffBlProjChild.append(strRelPhid);
				}else{
					strRelPhid = (String) entryRelKey.get(SELECT_PHID);
					hasRelSupportStableLID = false;
				}
				break;
			}
		}
		// Now if rel does not support stably lid , I can not use lid from
		// relid, so try to Get relid from hmBLParentLidToFirstLevelChildren
		if(!hasRelSupportStableLID){
		// strParentId is the baseline node's logical id, which selects that node's first-level
		// baseline entries.
		HashMap DBFirstLevelChidRel = (HashMap) hmBLParentLidToFirstLevelChildren.get(strParentId);
		Iterator entries = DBFirstLevelChidRel.keySet().iterator();

		while (entries.hasNext()) {
			String key = (String) entries.next();
			String strValue = (String) DBFirstLevelChidRel.get(key);
			// Entries already paired carry the STABLE_LID marker and are skipped.
			if(strValue.contains("STABLE_LID"))continue;
			StringList ls = FrameworkUtil.split(strValue,STR_SEPERATOR);
			// The second field of a baseline entry is the child's physical id, which is translated
			// to its logical id through the node facts.
			String strLid = (String)getLogicalIdFor((String)ls.get(1));
			if(strLid.equals(strChildLid)){
				strBuffBlProjChild.append(key);
				strBuffBlProjChild.append(STR_SEPERATOR);
				strBuffBlProjChild.append(strRelPhid);
			//mark this baseline entry as used
			StringBuilder strBuff = new StringBuilder(strValue);
			// The marker is appended as an extra pipe field, so later splits that read fields 0 to
			// 2 still see the same values.
			strBuff.append(STR_SEPERATOR);
			strBuff.append("STABLE_LID");
			DBFirstLevelChidRel.put(key,strBuff.toString());
			break;
			}
		}
		}
		return strBuffBlProjChild.toString();
	}
	
	/**
	 * True only for names in slRelNamesStableLIDSupport, the sub-component and associated-drawing
	 * relationships.
	 */
	private boolean doesRelSupportStableLID(String strRelName){
		
		boolean hasSupport = false;
		if(slRelNamesStableLIDSupport.contains(strRelName))
		hasSupport = true;
		
		return hasSupport;	
	}
	
	
	/**
	 * Replaces mlBLNodeToActIterInDB with one row per input node that has a non-empty id, all read
	 * in a single call.
	 */
	private void getBLNodeToActIterInfo(Context context,JSONObject input)throws Exception{
		
		JSONArray jsonArray = (JSONArray) input.get(KEY_NODES);
		StringList idObj = new StringList();
		for(int count = 0;count < jsonArray.length();count++){
			String strId = (String) ((JSONObject) jsonArray.get(count)).get(STR_ID);
			if(null!=strId && !"".equals(strId)){
			idObj.addElement(strId);	
			}
		}
		String arrPhid [] = new String[idObj.size()];
		idObj.toArray(arrPhid);
		StringList slSelect = new StringList(6);
		slSelect.addElement(SELECT_ACTITERLID_OF_ITER);
		slSelect.addElement(SELECT_ACTITERPHID_OF_ITER);
		slSelect.addElement(SELECT_PHID);
		slSelect.addElement(SELECT_LID);
		slSelect.addElement(SELECT_REVPHID_OF_ITER);
		slSelect.addElement(this.SELECT_CADTYPE);
		BusinessObjectWithSelectList bwsl = BusinessObject.getSelectBusinessObjectData(context, arrPhid, slSelect);
		mlBLNodeToActIterInDB = FrameworkUtil.toMapList(bwsl);
	}

	/**
	 * Reads the logical and physical id of every non-empty relid in the structure;
	 * buildParentChildGraphForBLStructure uses them to turn relids into link keys.
	 */
	private MapList getRelInfoForRelsFromBLStructure(Context context,JSONArray structureARY) throws Exception{
		
		StringList slObj = new StringList();
		
		for(int count = 0;count < structureARY.length();count++){
			
			JSONObject structJobj = (JSONObject) structureARY.get(count);
			String strPhid = (String) structJobj.get(STR_RELID);
			if(null!=strPhid && !"".equals(strPhid)){			
			slObj.addElement(strPhid);
			}
		}
		
		String arrRelId[] = new String[slObj.size()];
		slObj.toArray(arrRelId);
		StringList slSelect = new StringList(2);
		slSelect.addElement(SELECT_LID);
		slSelect.addElement(SELECT_PHID);
		return DomainRelationship.getInfo(context, arrRelId, slSelect);
	}
	
	/**
	 * Recursively builds the baseline graph from strBaseBusIdR downward. Each structure entry
	 * whose parent is this node adds a value keyed by the relid's logical id. The map is stored
	 * under the parent's logical id from the node facts, and then each child is processed the same
	 * way. Entries whose relid is missing from relsInfo are left out, and a repeated key keeps the
	 * last entry.
	 */
	private void buildParentChildGraphForBLStructure(JSONArray structureArray,
			MapList relsInfo, String strBaseBusIdR) throws Exception {

		HashMap mpLowlevelBaseline = new HashMap();
		Set setChildIds = new HashSet();
		for (int count = 0; count < structureArray.length(); count++) {
			JSONObject objects = (JSONObject) structureArray.get(count);
			String strParent = (String) objects.get(STR_PARENT);
			if (strBaseBusIdR.equals(strParent)) {
				String strRelPhid = (String) objects.get(STR_RELID);
				for (int s = 0; s < relsInfo.size(); ++s) {
					Map mpRel = (Map) relsInfo.get(s);
					String strPhid = (String) mpRel.get(SELECT_PHID);
					if (strPhid.equals(strRelPhid)) {
						String strRelLid = (String) mpRel.get(SELECT_LID);
						String strChild = (String) objects.get(STR_CHILD);
						String strProjected = (String) objects.get(STR_PROJECTED);
						String strRelName = (String) objects.get(STR_RELNAME);
						StringBuilder strBuffBlProjChild = new StringBuilder(
								300);
						strBuffBlProjChild.append(strRelPhid);
						strBuffBlProjChild.append(STR_SEPERATOR);
						strBuffBlProjChild.append(strChild);
						strBuffBlProjChild.append(STR_SEPERATOR);
						strBuffBlProjChild.append(strRelName);
						
						if(strProjected!=null && STR_TRUE.equals(strProjected)){
							strBuffBlProjChild.append(STR_SEPERATOR);
							strBuffBlProjChild.append(STR_PROJECTED);
						}
						
						// For example, relid R1, child C1, relname N and projected "true" give
						// R1|C1|N|projected.
						mpLowlevelBaseline.put(strRelLid,
								strBuffBlProjChild.toString());
						setChildIds.add(strChild);
						break;
					}

				}
			}

		}
		// The logical id comes from the node facts, so a parent that is not among the input nodes
		// is stored under null.
		String strParentLid =  (String) getLogicalIdFor(strBaseBusIdR);
		hmBLParentLidToFirstLevelChildren.put(strParentLid,mpLowlevelBaseline);
		Iterator itr = setChildIds.iterator();
		while (itr.hasNext()) {
			String strNxBus = (String) itr.next();
			buildParentChildGraphForBLStructure(structureArray, relsInfo,
					strNxBus);

		}
	}

	
	/**
	 * Logical id of the node with this physical id, taken from the node facts; null when the node
	 * is not among the restore input nodes.
	 */
	private Object getLogicalIdFor(String strId){

		String strLid = null;
		for(int actIter = 0;actIter < mlBLNodeToActIterInDB.size();actIter ++){
	         
				Map hm = (Map) mlBLNodeToActIterInDB.get(actIter);
				String strPhid = (String) hm.get(SELECT_PHID);
				if(strPhid.equals(strId)){
					strLid =  (String) hm.get(SELECT_LID);
					break;
				}
					
				}
			
		return strLid;
		}
	
	/**
	 * Handles a node whose own target is not restored. Its selected children are created. For a
	 * child in the current or next series whose database child is the same lineage, the attributes
	 * of the parent revision's existing link are refreshed. Every baseline child is then visited,
	 * and the node is marked structure_processed so that a second visit returns at once.
	 */
	private void processWhenParentNotSelected(Context context,JSONObject input,JSONObject node) throws Exception{

		String strParentNodeId = (String) node.get(STR_ID);

		String strStructureProcessed = null;
		try{
			// get throws when structure_processed is absent, which simply means the node has not
			// been processed yet.
			strStructureProcessed = (String) node.get("structure_processed");
		}catch(Exception e){
			//do nothing
		}
		//the structure of this node has already been processed
		if(strStructureProcessed!=null && STR_TRUE.equals(strStructureProcessed))return;
		
		// Facts for this node: its logical id, its revision and its revision's active iteration.
		HashMap parentsInfo = getBLNodeInformationMap(strParentNodeId);
		
		String strParentLid = (String)parentsInfo.get(SELECT_LID);
		String strParentRevPhid = (String)parentsInfo.get(this.SELECT_REVPHID_OF_ITER);
		String strBLActiveIterPhid = (String)parentsInfo.get(SELECT_ACTITERPHID_OF_ITER);
		
		// The database graph for this node is built now, from the active iteration as it is at
		// this point in the restore.
		buildParentChildGraphForDBStructure(context, input, node);
		
         HashMap DBFirstLevelChidRel = (HashMap) hmDBParentToFirstLevelChildren.get(strParentLid);
        
        HashMap BLFirstLevelChidRel = (HashMap) hmBLParentLidToFirstLevelChildren.get(strParentLid);
        boolean bParentUpdated = false;
        Set setBLFirstLevelChildRelKeys = BLFirstLevelChidRel.keySet();
        for(Iterator itr = setBLFirstLevelChildRelKeys.iterator();itr.hasNext();){
        	
        	String strChildLid = (String) itr.next();
        	String strFirstLevelStructureChild = (String) BLFirstLevelChidRel.get(strChildLid);
        	StringList slFirstLevelStructureChild = FrameworkUtil.split(strFirstLevelStructureChild, STR_SEPERATOR);
        	String strChildId = (String)slFirstLevelStructureChild.get(1);
        	JSONObject childNode = findNodeRepresenting(input,strChildId);
        	boolean cbSelected = STR_TRUE.equals((String) childNode.get("selected"));
        	if(!cbSelected){
        		continue;
        	}

        	String strTgtIter = (String) childNode.get(KEY_TGT_REV);
        	// The child's target is created before anything else is decided. For a NEW target,
        	// nothing more is done here.
        	processNodeCreation(context,childNode);
        	if(STR_NEW.equals(strTgtIter))continue;
        	
         	String strTgtSeries = (String) childNode.get(KEY_TGT_ITR_SERIES);

         	// For current and next targets, the database child under the same key is compared by
         	// logical id with the second field of the child's target_id; only a match refreshes
         	// the link attributes.
         	if(KEY_TGTSERIES_CURRENT.equals(strTgtSeries) || KEY_TGTSERIES_NEXT.equals(strTgtSeries)){
         	
         		String strDBFirstLevelChiLid = getCorrespondingChildInfoFromLatestStructure(DBFirstLevelChidRel,strChildLid);
         		if(strDBFirstLevelChiLid!=null){
         			StringList strDatabaseSelcted = FrameworkUtil.split(strDBFirstLevelChiLid, STR_SEPERATOR);
         			String strDBChildId = (String)strDatabaseSelcted.get(2);
         			
         			//update the connection only when the DB child belongs to the same revision sequence as the target
         			boolean bIsSameType = belongToSameRevSequence(childNode, strDBChildId);

         			if(bIsSameType){
		         			// Computes attributes and the relationship name without connecting,
		         			// then writes them onto the connection from the parent's revision that
		         			// carries this link key.
		         			HashMap connctionInfo = connectParentChildIterationParentNotSelected(context,node,childNode,strDatabaseSelcted,strChildLid,BLFirstLevelChidRel,"");
		         			updateParentNewIterConnections(context, node, childNode, strChildLid, BLFirstLevelChidRel, connctionInfo,"");
		         			
		         			bParentUpdated = true;
         			
         			}
         			
         		}
         	}
        }
	
        // Any refreshed link marks both the parent's active iteration and its revision as
        // modified.
        if(bParentUpdated == true)
        updateParentNodeAttributes(context,strBLActiveIterPhid,strParentRevPhid);
   
		/*
		 * 1. process each first level children selected and perform required operations. 
		 */
		processFirstlevelChildrenFromBaseline(context, input, BLFirstLevelChidRel);
		
		/*
		 * 2. Update the flag that this node's structure is processed now
		 */
		node.put("structure_processed", STR_TRUE);
}

	
	/**
	 * Sets ModifiedinMatrix to "True" on the given active iteration and on the given revision.
	 */
	private void updateParentNodeAttributes(Context context,
			String strBLActiveIterPhid, String strParentRevPhid)
			throws MatrixException {

		Attribute modifiedinMatric = new Attribute(new AttributeType(ATTR_MODIFIEDINMATRIX),"True");
		
		AttributeList lsostAttrlist = new AttributeList();
		lsostAttrlist.addElement(modifiedinMatric);
		
		BusinessObject parIterObj = new BusinessObject(strBLActiveIterPhid);
		parIterObj.open(context);
		parIterObj.setAttributes(context, lsostAttrlist);
		parIterObj.close(context);
		
		BusinessObject parRevObj = new BusinessObject(strParentRevPhid);
        parRevObj.open(context);
        parRevObj.setAttributes(context, lsostAttrlist);
        parRevObj.close(context);
	
	}

	/**
	 * Handles a node whose own target is restored. The target is created first, so that target_id
	 * is available when connecting children; creation is skipped when target_id is already set, so
	 * a repeat visit does nothing before the processed check returns. A next target rebuilds the
	 * target revision's links from scratch, while current and new targets are merged against the
	 * database graph. Children are then visited.
	 */
	private void processWhenParentSelected(Context context,JSONObject input,JSONObject node) throws Exception{
		
			String strParentNodeId = (String) node.get(STR_ID);
			processNodeCreation(context, node);
			
			String strStructureProcessed = null;
			try{
				strStructureProcessed = (String) node.get("structure_processed");
			}catch(Exception e){
				//do nothing
			}
			if(strStructureProcessed!=null && STR_TRUE.equals(strStructureProcessed)){
				return;
			}
			
			String strTgtSeries = (String) node.get(KEY_TGT_ITR_SERIES);
			
			// Facts for this node; its logical id selects its baseline children, and its revision
			// is where a current target's links live.
			HashMap mpParentNodeInformation = this.getBLNodeInformationMap(strParentNodeId);
			String strNodeLid = (String) mpParentNodeInformation.get(SELECT_LID);
			String strBLParentRevPHID = (String) mpParentNodeInformation.get(SELECT_REVPHID_OF_ITER);
			
			HashMap<String, String> blFirstLevelChidRel = (HashMap) hmBLParentLidToFirstLevelChildren.get(strNodeLid);
       
			// A next target needs no database graph, because all links of the target revision are
			// removed and recreated.
			if(KEY_TGTSERIES_NEXT.equals(strTgtSeries)){
				
				executeParentNodeWithNextTgtSeriesAsSelected(context, input, node, blFirstLevelChidRel);
				
			}else {
				
				buildParentChildGraphForDBStructure(context, input, node);
				
				HashMap dbFirstLevelChidRel = (HashMap) hmDBParentToFirstLevelChildren.get(strNodeLid);
				
				executeParentNodeWithCurrentNewTgtSeriesAsSelected(context,input,node,strParentNodeId,strTgtSeries,strBLParentRevPHID,dbFirstLevelChidRel,blFirstLevelChidRel);
			
			}
			
			
			// Children are visited after this node's links are made, so a child's own children are
			// wired to the child's new target.
			processFirstlevelChildrenFromBaseline(context, input, blFirstLevelChidRel);
			
			node.put("structure_processed", STR_TRUE);
			// Runs after the node is marked processed; it only records the node's target revision.
			updateBatchJobCandidateList(context,node,mpParentNodeInformation);
	}
	
	/**
	 * Records the target revision of an assembly-like node. For current or next targets this is
	 * the first field of target_iterseries_info; otherwise it is the third field of target_id, the
	 * new revision's physical id.
	 */
	private void updateBatchJobCandidateList(Context context,JSONObject node,HashMap mpParentNodeInfo) throws Exception{
		
		String strParentId = (String) node.get(STR_ID);
		
		if(mpParentNodeInfo == null){
			mpParentNodeInfo = getBLNodeInformationMap(strParentId);
		}
		
		String strCADType = (String)mpParentNodeInfo.get(SELECT_CADTYPE);		
		if(globalConfigObj.isTypeOfClass(strCADType,"TYPE_ASSEMBLY_LIKE")){
		
			String strResultId = null;
			String TgtSeries = (String)node.get(KEY_TGT_ITR_SERIES);
			String tgtSeriesInfo = (String)node.get(KEY_TGT_REV_ITR_IDS);
			if(STR_TRUE.equals((String) node.get("selected"))){
				StringList slTgtIds = FrameworkUtil.split(tgtSeriesInfo,STR_SEPERATOR);
				if(KEY_TGTSERIES_CURRENT.equals(TgtSeries) || KEY_TGTSERIES_NEXT.equals(TgtSeries))
				strResultId = (String)slTgtIds.get(0);
				else
				strResultId = (String)FrameworkUtil.split(node.getString("target_id"),STR_SEPERATOR).get(2);
				
			}
			slAssemblyLikeNodesProcessed.addElement(strResultId);
			
		}
		
	}
	
	/**
	 * Rewires each baseline child of a selected parent whose target is current or new. Each
	 * baseline child is matched by link key against the database graph. Handled database children
	 * are marked, so that for a current parent the unmarked ones are disconnected from the
	 * parent's revision at the end.
	 */
	private void executeParentNodeWithCurrentNewTgtSeriesAsSelected(Context context,JSONObject input,JSONObject node,String strParentNodeId,String strTgtSeries,String strBLParentRevPHID,HashMap dbFirstLevelChidRel,HashMap blFirstLevelChidRel) throws Exception{
		
		Set setBLFirstLevelChildRelKeys = blFirstLevelChidRel.keySet();
		String strTgtIter = (String) node.get(KEY_TGT_REV);
		for(Iterator itr = setBLFirstLevelChildRelKeys.iterator();itr.hasNext();){
        	
        	String strChildLid = (String) itr.next();
        	String strFirstLevelStructureChild = (String) blFirstLevelChidRel.get(strChildLid);
        	StringList slFirstLevelStructureChild = FrameworkUtil.split(strFirstLevelStructureChild, STR_SEPERATOR);
        	String strChildId = (String)slFirstLevelStructureChild.get(1);
        	JSONObject childNode = findNodeRepresenting(input,strChildId);
        	boolean cbSelected = STR_TRUE.equals((String) childNode.get("selected"));
        	if(!cbSelected){
        		// Unselected child with a database counterpart. The baseline child's
        		// active-iteration logical id is compared with the database child's logical id.
        		String strDBFirstLevelChiLid = getCorrespondingChildInfoFromLatestStructure(dbFirstLevelChidRel,strChildLid);
            	if(strDBFirstLevelChiLid!=null){
            		StringList strDatabaseSelcted = FrameworkUtil.split(strDBFirstLevelChiLid, STR_SEPERATOR);
            		String strDBChildId = (String)strDatabaseSelcted.get(2);
            		HashMap mpNodeInfo = this.getBLNodeInformationMap(strChildId);
            		String strBLActiveIter = (String)mpNodeInfo.get(SELECT_ACTITERLID_OF_ITER);
            		
            		//if the DB child belongs to the same revision sequence only update the connection,
            		//otherwise switch the connections
            		boolean bIsSameType = belongToSameRevSequence(strBLActiveIter, strDBChildId);
            		
            		// Same lineage only reconnects the iterations and refreshes the revision link.
            		// A different lineage breaks the parent revision's link and links the baseline
            		// child's revision instead.
            		if(bIsSameType){
            			HashMap connctionInfo = connectLatestIterationToParent(context, node, childNode, strDatabaseSelcted, strChildLid, mpNodeInfo, blFirstLevelChidRel,"");
            			updateParentNewIterConnections(context, node,childNode,strChildLid, blFirstLevelChidRel,connctionInfo,"");
            		}else{
            		    disconnectAndConnectLatestIterationToParent(context,node,childNode,strDatabaseSelcted,strChildLid,mpNodeInfo,blFirstLevelChidRel);
            		}
            		markDBChildAsProcessed(dbFirstLevelChidRel,strChildLid);
            		continue;
            	}
            	// Unselected child with no database counterpart: the parent's target iteration is
            	// linked to the child's current active iteration, and the parent's revision to the
            	// child's revision.
            	connectLatestIterAndRevisionToParent(context, node, childNode, strChildLid, blFirstLevelChidRel);
        		continue;
        	}
        	
        	String strTgtIterOfChild = (String) childNode.get(KEY_TGT_REV);
        	// Selected child: its target is created first, and the link then depends on its
        	// series.
        	processNodeCreation(context, childNode);
        	String strDBFirstLevelChiLid = getCorrespondingChildInfoFromLatestStructure(dbFirstLevelChidRel,strChildLid);
        	// NEW child: the child's new iteration and new revision are linked, and any database
        	// entry under the key counts as handled.
        	if(STR_NEW.equals(strTgtIterOfChild)){
        		connectNewIterAndNewRevisionToParent(context,node,childNode,strChildLid,blFirstLevelChidRel,strDBFirstLevelChiLid);
        		if(strDBFirstLevelChiLid!=null)
        		markDBChildAsProcessed(dbFirstLevelChidRel,strChildLid);
        		continue;
        	}
        	
         	String strTgtSeriesOfChild = (String) childNode.get(KEY_TGT_ITR_SERIES);
         	// Current child: the database child's logical id is compared with the second field of
         	// the child's target_id.
         	if(KEY_TGTSERIES_CURRENT.equals(strTgtSeriesOfChild)){
         		
         		if(strDBFirstLevelChiLid!=null){
         			StringList strDatabaseSelcted = FrameworkUtil.split(strDBFirstLevelChiLid, STR_SEPERATOR);
         			String strDBChildId = (String)strDatabaseSelcted.get(2);
         			
         			//if the DB child belongs to the same revision sequence only update the connection,
         			//otherwise switch the connections
         			boolean bIsSameType = belongToSameRevSequence(childNode, strDBChildId);
         			if(bIsSameType){
	         			HashMap connctionInfo = connectNewIterationToParent(context,node,childNode,strDatabaseSelcted,strChildLid,blFirstLevelChidRel,null,"");
	         			// A parent with a new revision, or a NEW target, gets a link from that new
	         			// revision to the child's original revision; otherwise the existing
	         			// revision link is refreshed.
	         			if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTgtIter))
	         			connectRevisionToNewParent(context, node, childNode, connctionInfo, blFirstLevelChidRel,"");
	         			else
	         			updateParentNewIterConnections(context, node, childNode, strChildLid, blFirstLevelChidRel, connctionInfo,"");
         			}else{
         				// Different lineage: the parent revision's old link is broken, and both
         				// the iteration and revision links are made afresh.
         				HashMap connctionInfo = disconnectAndConnectNewIterToParent(context,node,childNode,strDatabaseSelcted,strChildLid,blFirstLevelChidRel);
         				if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTgtIter))
                		connectRevisionToNewParent(context, node, childNode, connctionInfo, blFirstLevelChidRel,"");
         			}
         			markDBChildAsProcessed(dbFirstLevelChidRel,strChildLid);
         		}else{
         			// No database counterpart: both links are simply made.
         			connectNewIterAndRevisionToParent(context, node, childNode, strChildLid, blFirstLevelChidRel);
         		}
         		continue;

         	}
         	// New-series child: handled the same way as a NEW child.
         	if(KEY_TGTSERIES_NEW.equals(strTgtSeriesOfChild)){

         		connectNewIterAndNewRevisionToParent(context,node,childNode,strChildLid,blFirstLevelChidRel,strDBFirstLevelChiLid);
         		if(strDBFirstLevelChiLid!=null)
         		markDBChildAsProcessed(dbFirstLevelChidRel,strChildLid);

         	}
         	// Next child: the parent's series chooses between keeping the parent's current
         	// revision and using its new revision.
         	if(KEY_TGTSERIES_NEXT.equals(strTgtSeriesOfChild)){

         		if(KEY_TGTSERIES_CURRENT.equals(strTgtSeries)){

         			executeParentCurrentChildNext(context,node,dbFirstLevelChidRel,blFirstLevelChidRel,strChildLid,childNode,strDBFirstLevelChiLid);
         			
         		}

         		if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTgtIter)){
         			
         			executeParentNewChildNext(context,node,blFirstLevelChidRel,strChildLid,childNode);
         			
         		}
         	}
        }
		
		// Only a current parent keeps its revision, so only then are database children not matched
		// by any baseline link removed from it.
		if(dbFirstLevelChidRel!=null && KEY_TGTSERIES_CURRENT.equals(strTgtSeries)){
			disconnectUnmarkedDBChildren(context,dbFirstLevelChidRel,strBLParentRevPHID);
		}
	}
	
	/**
	 * Links a parent that received a new revision to a child restored into a later revision: the
	 * parent's new iteration to the child's new iteration, and the parent's new revision (third
	 * field of its target_id) to the child's target revision (first field of its
	 * target_iterseries_info).
	 */
	private void executeParentNewChildNext(Context context,JSONObject node,HashMap blFirstLevelChildRel,String strChildLid,JSONObject childNode)throws Exception{
		
		String strRelName = identifyRelName(context, blFirstLevelChildRel, strChildLid, node.getString(STR_ID), childNode.getString(STR_ID));
		
		String strTgtId = childNode.getString("target_id");
		StringList slTgtId = FrameworkUtil.split(strTgtId,STR_SEPERATOR);
		String strTgtIterPhid = (String)slTgtId.get(0);
		
		String strChildObjInfo = (String)childNode.get(KEY_TGT_REV_ITR_IDS);
		slTgtId = FrameworkUtil.split(strChildObjInfo,STR_SEPERATOR);
		String strChildObjPhId = (String)slTgtId.get(0);
		
		String nodeTgtId = node.getString("target_id");
		StringList slNodeTgtId = FrameworkUtil.split(nodeTgtId,STR_SEPERATOR);
		String strNodeTgtIter = (String) slNodeTgtId.get(0);
		String strNodeTgtRevPhidId = (String) slNodeTgtId.get(2);
		connectRevisionsAndIterations(context,blFirstLevelChildRel,strNodeTgtIter,strNodeTgtRevPhidId,strChildLid,strTgtIterPhid,strChildObjPhId,strRelName);
	}
	
	/**
	 * The same as above for a parent restored in its current revision, taken from the first field
	 * of the parent's target_iterseries_info. When the database has a link under this key, it is
	 * broken first; the new links are then made and the database entry is marked processed.
	 */
	private void executeParentCurrentChildNext(Context context,JSONObject node,HashMap DBFirstLevelChidRel,HashMap blFirstLevelChidRel,String strChildLid,JSONObject childNode,String strDBFirstLevelChiLid) throws Exception{
		
		String strRelName =  identifyRelName(context, blFirstLevelChidRel, strChildLid, node.getString(STR_ID), childNode.getString(STR_ID));
		
		String strTgtId = childNode.getString("target_id");
		StringList slTgtId = FrameworkUtil.split(strTgtId,STR_SEPERATOR);
		String strTgtIterPhid = (String)slTgtId.get(0);
		
		String strChildObjInfo = (String)childNode.get(KEY_TGT_REV_ITR_IDS);
		slTgtId = FrameworkUtil.split(strChildObjInfo,STR_SEPERATOR);
		String strChildObjPhId = (String)slTgtId.get(0);
		String nodeTgtId = node.getString("target_id");
		StringList slNodeTgtId = FrameworkUtil.split(nodeTgtId,STR_SEPERATOR);
		String strNodeTgtIter = (String) slNodeTgtId.get(0);
		String strNodeTgtRevPhidId =(String) ((StringList)FrameworkUtil.split((String)node.get(KEY_TGT_REV_ITR_IDS),STR_SEPERATOR)).get(0);
		
		if(strDBFirstLevelChiLid!=null){
			updateParentRevConnectionToBreak(context,strChildLid,strNodeTgtRevPhidId);
		}
		connectRevisionsAndIterations(context,blFirstLevelChidRel,strNodeTgtIter,strNodeTgtRevPhidId,strChildLid,strTgtIterPhid,strChildObjPhId,strRelName);
		if(strDBFirstLevelChiLid!=null)
		markDBChildAsProcessed(DBFirstLevelChidRel,strChildLid);
	}
	
	/**
	 * A parent restored into a later revision. Every AssemblyLike link leaving that revision is
	 * disconnected, then each baseline child is linked to both the parent's new iteration and the
	 * target revision. A selected child uses its new objects, taking the first fields of target_id
	 * and target_iterseries_info for current or next, or the first and third fields of target_id
	 * for new; an unselected child uses its current active iteration and revision.
	 */
	private void executeParentNodeWithNextTgtSeriesAsSelected(Context context,JSONObject input,JSONObject parentNode,HashMap blFirstLevelChidRel)throws Exception{
		
		String strNodeTgtId = parentNode.getString("target_id");
		StringList slNodeTgtId = FrameworkUtil.split(strNodeTgtId,STR_SEPERATOR);
		String strNodeTgtIter = (String) slNodeTgtId.get(0);
		
		
		String strNodeTgtRevPhidId =(String) ((StringList)FrameworkUtil.split((String)parentNode.get(KEY_TGT_REV_ITR_IDS),STR_SEPERATOR)).get(0);
		/*
		 * Disconnect all relationships from this revision.
		 */
		IEFBaselineHelper objExpandHelper = new IEFBaselineHelper(context, integSessionData, integrationName);
		
		Hashtable relsAndAttrs = globalConfigObj.getRelationshipsOfClass("AssemblyLike");
		HashMap mpnodeBetweenType = null;
		Set parentIds = new HashSet(1);
		parentIds.add(strNodeTgtRevPhidId);
		
		boolean isContextPushed = false;
		// The expansion runs under a pushed context and any exception is rethrown; the disconnect
		// below runs in the caller's context.
		try {
			ContextUtil.pushContext(context);
			isContextPushed = true;
			mpnodeBetweenType = objExpandHelper.getRelAndChildObjectInfoForParantOfLateralView(context, parentIds, relsAndAttrs, (short)1, viewProgram);
		}catch(Exception e){
			throw e;
		}finally {
			if (isContextPushed)
				try {
					ContextUtil.popContext(context);
				} catch (Exception e) {
					throw e;
				}
		} 
		
		Set setParents = mpnodeBetweenType.keySet();
		Set setRelSet = new HashSet();
		for(Iterator itr = setParents.iterator();itr.hasNext();){

			String strParent = (String) itr.next();
			HashMap<String, String> mp = (HashMap) mpnodeBetweenType.get(strParent);
			setRelSet.addAll(mp.keySet());
		}
			if(setRelSet.size()>0){
			String []strRels = (String[]) setRelSet.toArray(new String[setRelSet.size()]);
			DomainRelationship.disconnect(context, strRels);
			}
			
			/*
			 * Now iterate the baseline structure for all children of this node
			 */
			
			Set setBLFirstLevelChildRelKeys = blFirstLevelChidRel.keySet();
			for(Iterator itr = setBLFirstLevelChildRelKeys.iterator();itr.hasNext();){
	        	
	        	String strChildLid = (String) itr.next();
	        	String strFirstLevelStructureChild = (String) blFirstLevelChidRel.get(strChildLid);
	        	StringList slFirstLevelStructureChild = FrameworkUtil.split(strFirstLevelStructureChild, STR_SEPERATOR);
	        	String strChildId = (String)slFirstLevelStructureChild.get(1);
	        	JSONObject childNode = findNodeRepresenting(input,strChildId);
	        	String strSelect = (String) childNode.get("selected");
	        	String strChildObjIter = null;
	        	String strChildObjRev = null;
	        	if(STR_TRUE.equals(strSelect)){
	        		processNodeCreation(context,childNode);
	             	String strTgtSeriesOfChild = (String) childNode.get(KEY_TGT_ITR_SERIES);
	             	if(strTgtSeriesOfChild.equals(KEY_TGTSERIES_CURRENT) || strTgtSeriesOfChild.equals(KEY_TGTSERIES_NEXT)){
	             		strChildObjIter = (String)FrameworkUtil.split(childNode.getString("target_id"),STR_SEPERATOR).get(0);
	             		strChildObjRev = (String)FrameworkUtil.split((String)childNode.get(KEY_TGT_REV_ITR_IDS),STR_SEPERATOR).get(0);
	             	}else{
	             		StringList strResult = FrameworkUtil.split(childNode.getString("target_id"),STR_SEPERATOR);
	             		strChildObjIter = (String)strResult.get(0);
	             		strChildObjRev = (String)strResult.get(2);
	             	}
	        	}else{
	        		HashMap mpNodeInfo = this.getBLNodeInformationMap(strChildId);
	        		strChildObjIter = (String)mpNodeInfo.get(SELECT_ACTITERPHID_OF_ITER);
	             	strChildObjRev = (String)mpNodeInfo.get(SELECT_REVPHID_OF_ITER);
	        	}
	        	// The relationship name comes from the baseline entry, or from the database when
	        	// the entry has none.
	        	connectRevisionsAndIterations(context,blFirstLevelChidRel,strNodeTgtIter,strNodeTgtRevPhidId,strChildLid,strChildObjIter,strChildObjRev,identifyRelName(context, blFirstLevelChidRel, strChildLid, parentNode.getString(STR_ID), childNode.getString(STR_ID)));
			}
	}
	
	/**
	 * Links parent iteration to child iteration, and parent revision to child revision, with the
	 * same relationship name, link key and attributes. The attributes come from the baseline
	 * relationship (first field of the baseline entry); internal ones are removed and the
	 * modification status is set empty, as for a new connection.
	 */
	private void connectRevisionsAndIterations(Context context,HashMap relsInfo,String strParIterPhId, String strParRevPhid, String strRelLid, String strChildIterPhid, String strChildRevPhId, String strRelName)throws Exception{
		
		BusinessObject par_Iter = new BusinessObject(strParIterPhId);
		BusinessObject child_Iter = new BusinessObject(strChildIterPhid);
		
		par_Iter.open(context);
		child_Iter.open(context);

		String strDatabaseRel = (String) relsInfo.get(strRelLid);
		StringList slDatabaseRel = FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR);
		String strDatabaseId = (String)slDatabaseRel.get(0);
		DomainRelationship dbRel = new DomainRelationship(strDatabaseId);
		
		AttributeList alist = dbRel.getAttributeValues(context);
		alist = removeInternalRelAttributes(context,alist ,strRelName);
		updateWithRelSpecificAttributes(context, alist, true,"",strRelName);
		this._mcadMxUtil.connectBusObjects(context, integSessionData, par_Iter, child_Iter, strRelName, true, alist,strRelLid);
		
		par_Iter.close(context);
		child_Iter.close(context);
		
		// The revision link reuses the attribute list built for the iteration link.
		BusinessObject db_revsion = new BusinessObject(strParRevPhid);
		BusinessObject ws_rev = new BusinessObject(strChildRevPhId);
		db_revsion.open(context);
		ws_rev.open(context);
		_mcadMxUtil.connectBusObjects(context, integSessionData, db_revsion, ws_rev, strRelName, true, alist, strRelLid);
		db_revsion.close(context);
		ws_rev.close(context);
	}
	
	/*
	 * Takes the relationship name from the baseline structure; when it is empty,
	 * looks it up in the database.
	 */
	private String identifyRelName(Context context,HashMap blStructure,String strChildLid,String strParId,String strChildNodeId ) throws Exception{
		
		// Uses the third field of the baseline entry. When that field is empty, a projected entry
		// is resolved by printing the parent's outgoing relationship names filtered on the child's
		// logical id; otherwise, connections with this link key leaving the parent are queried.
		// Returns null when strChildLid is null.
		String relName = null;
		if(strChildLid!=null){
        	String mpStructureChild = (String) blStructure.get(strChildLid);
        	StringList slFirstLevelStructureChild = FrameworkUtil.split(mpStructureChild, STR_SEPERATOR);
        	
        	relName = (String)slFirstLevelStructureChild.get(2);
        	
        	//if the relation name is not there, take it from the database
        	if(relName == null || (relName!=null && relName.isEmpty())){
            	
            	String strLid = (String)getLogicalIdFor(strChildNodeId);
            	if(blStructure != null){
	            	if(mpStructureChild.contains("projected")){
	            			String args[] = new String[3];
	                	    args[0] = strParId;
	                	    args[1] = "from[*|to.logicalid=="+strLid+"].name";
	                	    args[2] = STR_SEPERATOR;
	                	    String results = this._mcadMxUtil.executeMQL(context, "print bus $1 select $2 dump $3", args);
	                	    // A leading "true" and the character after it are cut from the output,
	                	    // so "true|X|Y" becomes "X|Y", and the first field is taken as the
	                	    // name.
	                	    if(results.startsWith("true"))results =  results.substring(5);
	                	    if(results!=null&& !results.isEmpty()){
                	    		relName = (String) FrameworkUtil.split(results, STR_SEPERATOR).get(0);
	                	    }
	            	}else{
	            		String args[] = new String[3];
	            	    args[0] = "*";
	            	    args[1] = "logicalid=="+strChildLid+" && from.physicalid=="+strParId;
	            	    args[2] = STR_SEPERATOR;
	            	    String results = this._mcadMxUtil.executeMQL(context, "query connection type $1 where $2 dump $3", args);
	            	    if(results.startsWith("true"))results =  results.substring(5);
	            	    if(results!=null&& !results.isEmpty()){
	            	    	relName = (String) FrameworkUtil.split(results, STR_SEPERATOR).get(0);
	            	    }
	            	}
            	}
        	}
        	
        	
		}
		return relName;
	}
	
	/**
	 * Creates the node's target only when target_id is absent or empty. The creating methods write
	 * target_id back into the node, so later calls for the same node do nothing.
	 */
	private void processNodeCreation(Context context,JSONObject node) throws Exception{
		
		boolean bNeedToProcess = false;
		if(node.contains("target_id")){

			String strTgtId = (String) node.get("target_id");
			if(strTgtId==null || "".equals(strTgtId)){
				bNeedToProcess = true;
			}
			
		}else{
			bNeedToProcess = true;
		}
		String strTgtIter = (String) node.get(KEY_TGT_REV);
		if(bNeedToProcess){
			createNode(context, node);
		}
	}

	/**
	 * Refreshes the attributes of the existing connection from the parent's revision that has this
	 * link key. The modification status is removed from the computed attributes and then set to
	 * strConnId for relationships outside the CAD representation and analysis groups; every caller
	 * passes an empty string. The connection is found by logical id and source physical id.
	 */
	private void updateParentNewIterConnections(Context context,JSONObject node,JSONObject childNode,String strChildLid,HashMap BLFirstLevelChidRel,HashMap connctionInfo,String strConnId) throws Exception{
		
		String strRelName = (String)connctionInfo.get(KEY_RELNAME);
		AttributeList alist = (AttributeList) connctionInfo.get(KEY_ATTRVALS);
		alist = removeInternalRelAttributes(context,alist ,strRelName);
		
		if(!slRelNamesCADRepGroup.contains(strRelName) && !slRelNamesCatAnalysisGroup.contains(strRelName)){
		Attribute attrRelModStatus = new Attribute(new AttributeType(ATTR_RELMODSTATUSINMATRIX) , strConnId);
		alist.addElement(attrRelModStatus);
		}
		String strNodeId = node.getString(STR_ID); 
		String strRevId = (String) getBLNodeInformationMap(strNodeId).get(this.SELECT_REVPHID_OF_ITER);
		
            /*
             * Get the Common Connection
             */
            String args[] = new String [4];

            args[0]="*";
            args[1]="logicalid=="+strChildLid+" && from.physicalid=="+strRevId;
            args[2]=SELECT_PHID;
            args[3]=STR_SEPERATOR;


            String output = this._mcadMxUtil.executeMQL(context,"query connection type $1 where $2 select $3 dump $4",args);
            // After "true" and its separator are cut, the second field of the output is the
            // connection's physical id, which identifies the connection to update.
            if(output.startsWith("true"))output =  output.substring(5);
            if(output!=null&& !output.isEmpty()){
            	String str_FoundConnection = (String) FrameworkUtil.split(output, STR_SEPERATOR).get(1);
            	if(str_FoundConnection!=null){
            		DomainRelationship domr = new DomainRelationship(str_FoundConnection);
            		domr.setAttributes(context, alist);
            		domr.update(context);
            	}
            }
	}

	/**
	 * Links a child that received a new revision. The parent's target iteration (first field of
	 * its target_id) is linked to the child's new iteration (first field), with attributes from
	 * the baseline relationship. If the parent also received a new revision, that revision (third
	 * field) is linked to the child's new revision. Otherwise, an existing link from the parent's
	 * revision under this key is disconnected when exactly one is found, and the revision is
	 * linked to the child's new revision.
	 */
	private void connectNewIterAndNewRevisionToParent(Context context,JSONObject node,JSONObject childNode,String strChildLid,HashMap blFirstLevelChidRel,String strDBFirstLevelChiLid)throws Exception{
		
		String strTgtId = node.getString("target_id");
		StringList sltgt = FrameworkUtil.split(strTgtId, STR_SEPERATOR);
		String strNodeTgtRevPhidId = null;
		boolean isNewConnection = false;
		String strTgtSeries = node.getString(KEY_TGT_ITR_SERIES);
		String strTargetIteration = (String)node.get(KEY_TGT_REV);
		if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTargetIteration)){
			strNodeTgtRevPhidId = (String) sltgt.get(2);
			isNewConnection = true;
		}
		
		String strNodeTgtIterPhid = (String) sltgt.get(0);
		
		String strChildTgtIter = childNode.getString("target_id");
		sltgt = FrameworkUtil.split(strChildTgtIter, STR_SEPERATOR);
		String strChildRevPhidId = (String) sltgt.get(2);
		String strChildIterPhId = (String) sltgt.get(0);
		
		String strNodeId = node.getString(STR_ID);
		String strChildNodeId = childNode.getString(STR_ID);

		String strRelName = identifyRelName(context, blFirstLevelChidRel, strChildLid, strNodeId, strChildNodeId); 

		BusinessObject par_Iter = new BusinessObject(strNodeTgtIterPhid);
		BusinessObject child_Iter = new BusinessObject(strChildIterPhId);
		
		par_Iter.open(context);
		child_Iter.open(context);
		
		String strDatabaseRel = (String) blFirstLevelChidRel.get(strChildLid);
		StringList slDatabaseRel = FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR);
		String strDatabaseId = (String)slDatabaseRel.get(0);
		DomainRelationship dbRel = new DomainRelationship(strDatabaseId);
        
    	AttributeList alist = dbRel.getAttributeValues(context);
    	alist = removeInternalRelAttributes(context, alist, strRelName);
    	// The modification status is empty on both branches, so a new and a reused parent revision
    	// write the same value.
    	updateWithRelSpecificAttributes(context, alist, isNewConnection, "", strRelName);
    	this._mcadMxUtil.connectBusObjects(context, integSessionData, par_Iter, child_Iter, strRelName, true, alist,strChildLid);
    	
    	par_Iter.close(context);
    	child_Iter.close(context);
    	
    	if(isNewConnection){
    	
    	BusinessObject db_revsion = new BusinessObject(strNodeTgtRevPhidId);
		BusinessObject ws_rev = new BusinessObject(strChildRevPhidId);
		db_revsion.open(context);
		ws_rev.open(context);
		_mcadMxUtil.connectBusObjects(context, integSessionData, db_revsion, ws_rev, strRelName, true, alist, strChildLid);
		db_revsion.close(context);
		ws_rev.close(context);
		
    	}else{
    		/*
    		 * Proceed In normal way with latest revisions of the BL.
    		 */
    		String strRevId = (String) getBLNodeInformationMap(strNodeId).get(this.SELECT_REVPHID_OF_ITER);
			//break the existing connection of the parent revision
			if(strChildLid!=null){
			StringList strSelect = new StringList();

				if(blFirstLevelChidRel != null){
					String args[] = new String[4];
		            	args[0]="*";
		                args[1]="logicalid=="+strChildLid+" && from.physicalid=="+strRevId;
		                args[2]=SELECT_PHID;
		                args[3]=STR_SEPERATOR;
		                

		                String output = this._mcadMxUtil.executeMQL(context,"query connection type $1 where $2 select $3 dump $4",args);
		                if(output.startsWith("true"))output =  output.substring(5);
		                if(output!=null&& !output.isEmpty())
		                strSelect.addElement((String) FrameworkUtil.split(output, STR_SEPERATOR).get(1));
				}
		        
		        // Disconnects only when the query produced a single connection.
		        if(strSelect!=null && strSelect.size()==1){
			                String str_FoundConnection = (String) strSelect.get(0);
			        		DomainRelationship.disconnect(context, str_FoundConnection);
		         }
			
			}
		            
		     	//connect the parent revision to the new child revision
	    		
	    		BusinessObject parRevObj = new BusinessObject(strRevId);
	    		BusinessObject childRevObj = new BusinessObject(strChildRevPhidId);
	    		parRevObj.open(context);
	    		childRevObj.open(context);

	    		_mcadMxUtil.connectBusObjects(context, integSessionData, parRevObj, childRevObj, strRelName, true, alist, strChildLid);
	    		
	    		parRevObj.close(context);
	    		childRevObj.close(context);
	    		
	    		
    	}
	}
    	
    /**
     * Chooses how to create the node's target by series. Current or next revise the target
     * revision's active iteration into a new iteration, with target_iterseries_info holding
     * 'revPhid|activeIterPhid'. A NEW target_iter creates a fresh object named target_name. Any
     * other target revises the revision in the first info field into target_iter.
     */
    private void createNode(Context context,JSONObject node) throws Exception{
    	
    			String strNodeId = (String) node.get(STR_ID); 
    			String strTgtIter = (String) node.get(KEY_TGT_REV);
    			String strTgtSeries = (String) node.get(KEY_TGT_ITR_SERIES);
    			String strTgtInfo = (String) node.get(KEY_TGT_REV_ITR_IDS);
    			StringList slTgtInfo = FrameworkUtil.split(strTgtInfo,STR_SEPERATOR);
    			if(KEY_TGTSERIES_CURRENT.equals(strTgtSeries) || KEY_TGTSERIES_NEXT.equals(strTgtSeries)){
    				String strTargetPhid = (String)slTgtInfo.get(0);
    				String strTgtActIterPhid= (String)slTgtInfo.get(1);
    				this.createIteration(context, node,strTgtActIterPhid,strNodeId,(String) node.get(KEY_TGT_REV),strTargetPhid);
    			}else{
	    			boolean bCreate = false;
	    			String strName = null;
	    			String strTgtRevPhid = null;
	    			String strNextVersion = null;
	    			if(STR_NEW.equals(strTgtIter)){
	    				bCreate = true;
	    				strName = (String) node.get("target_name");
	    				strTgtRevPhid =  (String) getBLNodeInformationMap(strNodeId).get(this.SELECT_REVPHID_OF_ITER);
	    			}else{
	    				strTgtRevPhid = (String)slTgtInfo.get(0);
	    				strNextVersion = (String) node.get(KEY_TGT_REV);
	    			}
	    			createNewRevisionAndIteration(context,node,strNextVersion,strTgtRevPhid,bCreate?MODE_CREATE:MODE_REVISE,strName);
    			}
    }
						
	/**
	 * Recurses into every baseline child of a node, choosing the selected or unselected handling
	 * from each child's selected flag.
	 */
	private void processFirstlevelChildrenFromBaseline(Context context,JSONObject input,HashMap blFirstLevelChidRel) throws Exception{
		
		Set setBLFirstLevelChildRelKeys = blFirstLevelChidRel.keySet();
	    for(Iterator childItr = setBLFirstLevelChildRelKeys.iterator();childItr.hasNext();){
	      	
	        	String strChildLid = (String) childItr.next();
	        	String strFirstLevelStructureChild = (String) blFirstLevelChidRel.get(strChildLid);
	        	StringList slFirstLevelStructureChild = FrameworkUtil.split(strFirstLevelStructureChild, STR_SEPERATOR);
	        	String strChildId = (String)slFirstLevelStructureChild.get(1);
	        	JSONObject childNode = findNodeRepresenting(input,strChildId);
	        	boolean cbSelected = STR_TRUE.equals((String) childNode.get("selected"));
	        	if(cbSelected){
	        		processWhenParentSelected(context,input,childNode);
	        	}else{
	        		processWhenParentNotSelected(context,input,childNode);
	        	}
	    }
	}
		

	/**
	 * Returns the first revision in the named policy's sequence.
	 */
	private String getDesignObjectRevision(Context context, String strPolicyName) throws MatrixException{
	
		String strVersion = "";

		try{
			Policy policyObject = new Policy(strPolicyName);
			policyObject.open(context);
			strVersion = policyObject.getFirstInSequence();
			policyObject.close(context);
		}catch(MatrixException exp){
			throw exp;
		}
		return strVersion;
	}

	/**
	 * Creates a new revision and its first iteration from a baseline node. The node's attributes,
	 * without internal flags, seed both objects. In Revise mode the revision is made by revising
	 * strRevId; in Create mode it is created fresh. Files, description and derived outputs are
	 * copied across, and the iteration is linked to the revision through VersionOf, ActiveVersion
	 * and LatestVersion.
	 */
	private void createNewRevisionAndIteration(Context context,JSONObject node,String strNextVersion,String strRevId,String strRevMode,String strRName) throws Exception{
	
		String nodeId = (String)node.get(STR_ID);
		BusinessObject busObj = new BusinessObject(nodeId);
		busObj.open(context);
		String strDescription = busObj.getDescription(context);
		
		AttributeList atrList = busObj.getAttributeValues(context);
		atrList = removeInternalBOAttributes(context,atrList);
		// A separate copy of the attributes feeds the iteration, because revision flags are added
		// to the original list below.
		AttributeList atr_iterList = new AttributeList();
		atr_iterList.addAll(atrList);
		this.updateWithNewRevisionSpecificBOAttributes(context, atrList, busObj);
		BusinessObject bo = new BusinessObject(strRevId);
		bo.open(context);
		BusinessObject newRev_obj = null;
		// In Revise mode, strNextVersion serves both as the argument to reviseBusinessObject and,
		// further down, as the iteration's revision string.
		if(MODE_REVISE.equals(strRevMode)){
			newRev_obj = _mcadMxUtil.reviseBusinessObject(context, bo, strNextVersion, true, false,
					atrList);
		}
		// Create mode: the object gets the source's type, the name from target_name and the
		// policy's first revision. The iteration string is that revision plus ".0", so "A" gives
		// "A.0".
		if(MODE_CREATE.equals(strRevMode)){

			String str = "Design TEAM Definition";
			
			String strRevisionFirstSymbolic = getDesignObjectRevision(context, str);
			newRev_obj = new BusinessObject(busObj.getTypeName(), strRName, strRevisionFirstSymbolic, "");
			newRev_obj.create(context,str, null, atrList);
			strNextVersion  = strRevisionFirstSymbolic+".0";
		}
		
        bo.open(context);
    	newRev_obj.open(context);

		newRev_obj.setDescription(context, strDescription);

		BusinessObject fileNeedsToBeCopied = null;

		String strNodeBaseId = (String)getBLNodeInformationMap(nodeId).get(this.SELECT_ACTITERPHID_OF_ITER);
		// Files come from the node itself when it is not its revision's active iteration, and from
		// the revision strRevId otherwise.
		if(!nodeId.equals(strNodeBaseId)){
			fileNeedsToBeCopied = busObj;
		}else{
			fileNeedsToBeCopied = bo;
		}
		
		_mcadMxUtil.copyFilesFcsSupported(context, fileNeedsToBeCopied, newRev_obj);

		String strName = newRev_obj.getName();
		String strType = newRev_obj.getTypeName();
		// The iteration has the same type and name as the new revision, and strNextVersion as its
		// revision string.
		String strPolicy = "Versioned Design TEAM Policy";
		this.updateWithNewIterationSpecificBOAttributes(context, atr_iterList, busObj, true);
		BusinessObject busNew_obj = new BusinessObject(strType, strName, strNextVersion, "");
		busNew_obj.create(context,strPolicy, null, atr_iterList);
       
		busNew_obj.open(context);
		busNew_obj.setDescription(context, strDescription);
		String str_versionObjectId= busNew_obj.getObjectId(context) ;
		String str_revisionId=newRev_obj.getObjectId(context) ;
		_mcadMxUtil.connectBusObjects(context, str_versionObjectId, str_revisionId, this.REL_VERSIONOF, true,
				null);
		_mcadMxUtil.connectBusObjects(context, str_versionObjectId, str_revisionId, this.REL_ACTIVEVERSION, false,
				null);
		_mcadMxUtil.connectBusObjects(context, str_versionObjectId, str_revisionId, this.REL_LATESTVERSION, false,
				null);

		
		
		String arrBus[] = new String[2];
		arrBus[0] = str_versionObjectId;
		arrBus[1] = str_revisionId;
		
		
		// The physical and logical ids of both new objects are read in one call and matched by
		// object id.
		StringList slReturnValues = new StringList(3);
		slReturnValues.addElement(SELECT_LID);
		slReturnValues.addElement(SELECT_PHID);
		slReturnValues.addElement(STR_ID);
		BusinessObjectWithSelectList bwosl = BusinessObject.getSelectBusinessObjectData(context,arrBus,slReturnValues);
		StringBuilder sbIterIds = new StringBuilder(100);
		StringBuilder sbRevIds = new StringBuilder (100);
		
		for(int bobs = 0;bobs<bwosl.size();bobs++){

			BusinessObjectWithSelect bo_S = (BusinessObjectWithSelect) bwosl.elementAt(bobs);
			String strID = bo_S.getSelectData(STR_ID);
			
			if(strID.equals(str_versionObjectId)){
				sbIterIds.append(bo_S.getSelectData(SELECT_PHID));
				sbIterIds.append(STR_SEPERATOR);
				sbIterIds.append(bo_S.getSelectData(SELECT_LID));
			}
			
			if(strID.equals(str_revisionId)){
				sbRevIds.append(bo_S.getSelectData(SELECT_PHID));
				sbRevIds.append(STR_SEPERATOR);
				sbRevIds.append(bo_S.getSelectData(SELECT_LID));
			}
			
		}
		
		StringBuilder strTaragetSet = new StringBuilder(300);
		strTaragetSet.append(sbIterIds.toString());
		strTaragetSet.append(STR_SEPERATOR);
		strTaragetSet.append(sbRevIds.toString());
		// target_id becomes 'iterPhid|iterLid|revPhid|revLid', the four-field form that later
		// steps split with fields 0 and 2.
		node.put("target_id", strTaragetSet.toString());
    	    
    	// Old derived outputs are detached from the new revision, then DerivedOutputLike objects
    	// and links are copied from the source node to the new revision and iteration.
    	_generalUtil.disconnectOldDOConnectedToMajor(context, str_revisionId);
       	_generalUtil.copyObjectsAndRelationshipsToGivenObjects(context, busObj, newRev_obj, busNew_obj, true, "DerivedOutputLike");

		 newRev_obj.update(context);
		 busNew_obj.update(context);
		 busObj.close(context);
		 newRev_obj.close(context);
		 bo.close(context);
		 busNew_obj.close(context);
		 bo.close(context);
	}
	
	/**
	 * Revision flags: not an iteration, newly created, modified cleared and files to move.
	 */
	private void updateWithNewRevisionSpecificBOAttributes(Context context,AttributeList atrList,BusinessObject bo) throws MatrixException{
		
		Attribute attrIsVersionObj = new Attribute(new AttributeType(ATTR_ISVERSIONOBJECT),"False");
		Attribute attrNewlyCreateInMatrix = new Attribute(
				new AttributeType(ATTR_NEWLYCREATEDINMATRIX),"True");
		Attribute attrModifiedinMatrix = new Attribute(new AttributeType(ATTR_MODIFIEDINMATRIX),"");
		Attribute attrMoveFilesToVersion = new Attribute(new AttributeType(ATTR_MOVEFILESTOVERSION),"True");

		atrList.addElement(attrIsVersionObj);
		atrList.addElement(attrNewlyCreateInMatrix);
		atrList.addElement(attrModifiedinMatrix);
		atrList.addElement(attrMoveFilesToVersion);
	
	}
	
	/**
	 * Plain equality of two ids; the caller passes logical ids.
	 */
	private boolean belongToSameRevSequence(String strTgtId,String strDbId) throws Exception{

		boolean bFlag = false;
		if(strTgtId.equals(strDbId))
		bFlag = true;
		
		return bFlag;
	}
	
	/**
	 * For an unselected child without a database link: the parent's target iteration is linked to
	 * the child's active iteration, together with a new parent revision to the child's revision
	 * when there is one. The parent's current revision is then linked to the child's revision
	 * without breaking anything first.
	 */
	private void connectLatestIterAndRevisionToParent(Context context,JSONObject node,JSONObject childNode,String strChildLid,HashMap BLFirstLevelChidRel) throws Exception{
		
		String strlogicalRelId = "";
		HashMap connInfo = connectLatestIterationToParent(context, node, childNode, null, strChildLid, getBLNodeInformationMap(childNode.getString(STR_ID)), BLFirstLevelChidRel,strlogicalRelId);
		connectRevisionToParent(context, node, childNode, connInfo, false, strChildLid, BLFirstLevelChidRel,strlogicalRelId);
	}
	
	/**
	 * The same as above, except the parent revision's existing link under this key is broken
	 * before the revision link is made.
	 */
	private void disconnectAndConnectLatestIterationToParent(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,HashMap childsitr,HashMap BLFirstLevelChidRel ) throws Exception{
		
			String strlogicalRelId = "";
			HashMap connInfo = connectLatestIterationToParent(context, node, childNode, slPossibleDbRels, strChildLid, childsitr, BLFirstLevelChidRel,strlogicalRelId);
			connectRevisionToParent(context, node, childNode, connInfo, true, strChildLid, BLFirstLevelChidRel,strlogicalRelId);
	}

	/**
	 * Variant that links to the child's current active iteration, taken from childsitr.
	 */
	private HashMap connectLatestIterationToParent(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,HashMap childsitr,HashMap BLFirstLevelChidRel,String strlogicalRelId ) throws Exception{
		
		return connectGivenIterationToParent(context,node,childNode,slPossibleDbRels,strChildLid,true,childsitr,BLFirstLevelChidRel,strlogicalRelId);
		
	}
	
	/**
	 * For a selected current child without a database link: the parent's target iteration is
	 * linked to the child's new iteration. Then either the parent's current revision, for a
	 * current parent, or its new revision, for a new parent, is linked to the child's original
	 * revision.
	 */
	private void connectNewIterAndRevisionToParent(Context context,JSONObject node,JSONObject childNode,String strChildLid,HashMap blFirstLevelChidRel) throws Exception{
		
		String strlConnId = "";
		HashMap connInfo = connectNewIterationToParent(context,node,childNode,null,strChildLid,blFirstLevelChidRel,null,strlConnId);
		String strTgtSeries = (String)node.get(KEY_TGT_ITR_SERIES);

		if(KEY_TGTSERIES_CURRENT.equals(strTgtSeries)){
			connectRevisionToParent(context, node, childNode, connInfo, false, null, blFirstLevelChidRel,strlConnId);
		}
		String strTgtIter = (String)node.get(KEY_TGT_REV);
		if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTgtIter)){
			connectRevisionToNewParent(context,node, childNode, connInfo, blFirstLevelChidRel,strlConnId);
		}
		
	}
	
	/**
	 * Links the parent's new revision (third field of its target_id) to the child's original
	 * revision from the node facts, reusing the name, attributes and key from connInfo.
	 */
	private void connectRevisionToNewParent(Context context,JSONObject node,JSONObject childNode,HashMap connInfo,HashMap blFirstLevelChidRel,String strlConnId) throws Exception{
		
		String strRelName = (String)connInfo.get(KEY_RELNAME);
		AttributeList alist = (AttributeList) connInfo.get(KEY_ATTRVALS);
		String strRelLid = (String)connInfo.get(KEY_LIDOFREL);
		
		String strTgtId = node.getString("target_id");
		StringList slTgtId = FrameworkUtil.split(strTgtId,STR_SEPERATOR);
		String strNodeRev = (String)slTgtId.get(2);
		BusinessObject nodeTarget_obj = new BusinessObject (strNodeRev);
		
		String strRev_PHid = (String) getBLNodeInformationMap(childNode.getString(STR_ID)).get(this.SELECT_REVPHID_OF_ITER);
		BusinessObject rev_obj = new BusinessObject(strRev_PHid);
		 nodeTarget_obj.open(context);
	        rev_obj.open(context);
		_mcadMxUtil.connectBusObjects(context, integSessionData, nodeTarget_obj, rev_obj, strRelName, true, alist, strRelLid);
		nodeTarget_obj.close(context);
		rev_obj.close(context);
	}
	
	/**
	 * Links the parent's revision to the child's revision, both taken from the node facts. When
	 * areAlreReConn is true, the parent revision's existing link under strChildLid is broken
	 * first.
	 */
	private void connectRevisionToParent(Context context,JSONObject node,JSONObject childNode,HashMap connInfo,boolean areAlreReConn,String strChildLid,HashMap blFirstLevelChidRel,String strdel_ConnId) throws Exception{
		
		String strRelName = (String)connInfo.get(KEY_RELNAME);
		AttributeList alist = (AttributeList) connInfo.get(KEY_ATTRVALS);
		String strRelLid = (String)connInfo.get(KEY_LIDOFREL);
		String strParObjRev = (String) getBLNodeInformationMap(node.getString(STR_ID)).get(this.SELECT_REVPHID_OF_ITER);
		String strChildObjRev = (String) getBLNodeInformationMap(childNode.getString(STR_ID)).get(this.SELECT_REVPHID_OF_ITER);

		if(areAlreReConn){
			updateParentRevConnectionToBreak(context, strChildLid, strParObjRev);
		}

		BusinessObject rev_Obj = new BusinessObject(strChildObjRev);
		BusinessObject par_rev = new BusinessObject(strParObjRev);
		par_rev.open(context);
		rev_Obj.open(context);
		
		_mcadMxUtil.connectBusObjects(context, integSessionData, par_rev, rev_Obj, strRelName, true, alist, strRelLid);
		par_rev.close(context);
		rev_Obj.close(context);
		
	}
	
	/**
	 * Returns the node-facts row for this physical id, or an empty map when it is absent, so that
	 * gets on it return null.
	 */
	private HashMap getBLNodeInformationMap(String strPhId) throws Exception{

		HashMap mpFinalMap = new HashMap();
		for(int every = 0;every<mlBLNodeToActIterInDB.size();every++){
			Map mp = (Map) mlBLNodeToActIterInDB.get(every);
			String strMapPhysId = (String) mp.get(SELECT_PHID);
			
			if(strMapPhysId.equals(strPhId)){
				
				mpFinalMap = (HashMap) mp;
				break;
			}
		}
		
		return mpFinalMap;
		
	}
	
	
	/**
	 * Breaks the parent revision's link for every database child entry that does not contain the
	 * processed marker.
	 */
	private void disconnectUnmarkedDBChildren(Context context,HashMap DBLFirstLevelChidRel,String strRevId) throws Exception{
		
		Set keys = DBLFirstLevelChidRel.keySet();
		Iterator itr = keys.iterator();
		while(itr.hasNext()){
			String strDBAlreadyproceed = (String) itr.next();
			String strInfo = (String) DBLFirstLevelChidRel.get(strDBAlreadyproceed);
			if(strInfo.contains(STR_PROCESSED))continue;
			updateParentRevConnectionToBreak(context,strDBAlreadyproceed,strRevId);
		}
		
	}
	
	/**
	 * Appends the processed marker, so 'R|C|L' becomes 'R|C|L|processed'. The key must already be
	 * in the map.
	 */
	private void markDBChildAsProcessed(HashMap DBLFirstLevelChidRel,String strChildLid) throws Exception{
		
		String strDBChVal = (String) DBLFirstLevelChidRel.get(strChildLid);
		StringBuilder sb = new StringBuilder(strDBChVal);
		sb.append(STR_SEPERATOR);
		sb.append(STR_PROCESSED);
		DBLFirstLevelChidRel.put(strChildLid, sb.toString());
	}
	
	/**
	 * Links the child's new iteration, then breaks the parent revision's old link under this key
	 * and links the parent revision to the child's revision.
	 */
	private HashMap disconnectAndConnectNewIterToParent(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,HashMap BLFirstLevelChidRel) throws Exception{
		
		String strlConnId = "";
		HashMap connInfo = connectNewIterationToParent(context,node,childNode,slPossibleDbRels,strChildLid,BLFirstLevelChidRel,null,strlConnId);
		connectRevisionToParent(context, node, childNode, connInfo, true, strChildLid, BLFirstLevelChidRel,strlConnId);
		
		return connInfo;
	}
	
	/**
	 * Finds the connection from the given revision with this logical id. After the leading "true"
	 * and its separator are cut, the output must split into exactly two fields, and the second
	 * field, the connection's physical id, is disconnected.
	 */
	private void updateParentRevConnectionToBreak(Context context,String strChildLid,String strParObjRev)throws Exception{

		String [] args = new String[4];		
		args[0]="*";
	    args[1]="logicalid=="+strChildLid+" && from.physicalid=="+strParObjRev;
	    args[2]=SELECT_PHID;
		args[3]=STR_SEPERATOR;
	            
		String output = this._mcadMxUtil.executeMQL(context,"query connection type $1 where $2 select $3 dump $4",args);
	     if(output.startsWith("true"))output =  output.substring(5);
	     StringList ls = FrameworkUtil.split(output, STR_SEPERATOR);
	     if(output!=null && ls.size()==2){
	     String strRelitID = (String)ls.get(1);
	    
	     if(strRelitID!=null){
	     DomainRelationship.disconnect(context, strRelitID);
	     }
	     }
	}
	
	/**
	 * Variant that links to the child's new iteration, the first field of the child's target_id.
	 */
	private HashMap connectNewIterationToParent(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,HashMap blFirstLevelChidRel,HashMap childNodeInfo,String strRellId)throws Exception{

		return connectGivenIterationToParent(context,node,childNode,slPossibleDbRels,strChildLid,false,childNodeInfo,blFirstLevelChidRel,strRellId);
		
	}
	
	/**
	 * Links the parent's target iteration (first field of its target_id) to a child iteration: the
	 * child's new iteration when isLastRevision is false, or the active iteration from childsitr
	 * when it is true. When the parent received a new revision and childsitr is given, that
	 * revision is also linked to the child's revision. Returns the attributes, key and name used.
	 */
	private HashMap connectGivenIterationToParent(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,boolean isLastRevision,HashMap childsitr,HashMap BLFirstLevelChidRel,String strRellId)throws Exception{
		
		HashMap connectionInfo = new HashMap();
		
		String strTgtRev = null;
		String strTgtId = node.getString("target_id");
		StringList slTgtId = FrameworkUtil.split(strTgtId,STR_SEPERATOR);
		String strTgtIterPhid = (String)slTgtId.get(0);
		boolean bIsAddedByTheRestore = false;
		 String strTgtSeries = node.getString(KEY_TGT_ITR_SERIES);
		 String strTargetIteration = (String)node.get(KEY_TGT_REV);
		 // A new series or a NEW target_iter means the parent owns a fresh revision, the third
		 // field of its target_id.
		 if(KEY_TGTSERIES_NEW.equals(strTgtSeries) || STR_NEW.equals(strTargetIteration)){
				strTgtRev = (String) slTgtId.get(2);
				bIsAddedByTheRestore = true;
		}
		
		String strParLatestIterPhid = null;
		if(!isLastRevision){
			strParLatestIterPhid = childNode.getString("target_id");
			strParLatestIterPhid = (String) FrameworkUtil.split(strParLatestIterPhid, STR_SEPERATOR).get(0);
		}else{
			strParLatestIterPhid = (String) childsitr.get(SELECT_ACTITERPHID_OF_ITER);
		}
	    
		String strDatabaseRel = (String) BLFirstLevelChidRel.get(strChildLid);
		String strRelName = (String) FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR).get(2);
		    	
		// Fallback order for an empty name: first the first possible database relationship, then a
		// database query keyed by the child's logical id, whose form depends on whether the
		// baseline entry is projected.
		if(strRelName==null || (strRelName!=null&& strRelName.isEmpty())){
			if(slPossibleDbRels!=null){
	        	String strPossibleRelId = (String) slPossibleDbRels.get(0);
	        	StringList slRelSelect = new StringList(2);
	        	slRelSelect.addElement("id[connection]");
	        	slRelSelect.addElement("name[connection]");
	        	String[] arrRelId = new String[1];
	        	arrRelId[0] = strPossibleRelId;
	        	strRelName = (String) ((Map) DomainRelationship.getInfo(context, arrRelId, slRelSelect).get(0)).get("name[connection]");
	    	}
	    	
	    	if((strRelName == null || (strRelName!=null&& strRelName.isEmpty())) && strChildLid != null){
	    			String strNodeId = node.getString(STR_ID);
	            	String strLid = (String)getLogicalIdFor(childNode.getString(STR_ID));
	            	if(BLFirstLevelChidRel != null){
		            	if(strDatabaseRel.contains("projected")){
		            			String args[] = new String[3];
		                	    args[0] = strNodeId;
		                	    args[1] = "from[*|to.logicalid=="+strLid+"].name";
		                	    args[2] = STR_SEPERATOR;
		                	    String results_for_projected = this._mcadMxUtil.executeMQL(context, "print bus $1 select $2 dump $3", args);
		                	    if(results_for_projected.startsWith("true"))results_for_projected=  results_for_projected.substring(5);
		                	    if(results_for_projected!=null && !results_for_projected.isEmpty()){
		                	    	strRelName = (String) FrameworkUtil.split(results_for_projected, STR_SEPERATOR).get(0);
	        	                   }
		            	}else{
		            		String args[] = new String[3];
		            	    args[0] = "*";
		            	    args[1] = "logicalid=="+strChildLid+" && from.physicalid=="+strNodeId;
		            	    args[2] = STR_SEPERATOR;
		            	    String results = this._mcadMxUtil.executeMQL(context, "query connection type $1 where $2 dump $3", args);
		            	    if(results.startsWith("true"))results =  results.substring(5);
		            	    if(results!=null&& !results.isEmpty()){
		            	    	strRelName = (String) FrameworkUtil.split(results, STR_SEPERATOR).get(0);
		            	    }
		            	}
	            	}
	    	}
		}
		
		BusinessObject parentLatest = new BusinessObject(strTgtIterPhid);
		BusinessObject latestChild = new BusinessObject(strParLatestIterPhid);
		
		parentLatest.open(context);
		latestChild.open(context);
		
    	StringList slDatabaseRel = FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR);
    	String strDatabaseId = (String)slDatabaseRel.get(0);
    	DomainRelationship dbRel = new DomainRelationship(strDatabaseId);
    	// Attributes come from the baseline relationship. Every caller passes an empty strRellId,
    	// so the modification status ends up empty either way.
    	AttributeList alist = dbRel.getAttributeValues(context);
    	alist = removeInternalRelAttributes(context, alist, strRelName);
    	updateWithRelSpecificAttributes(context, alist, bIsAddedByTheRestore, strRellId, strRelName);
    	    	
		this._mcadMxUtil.connectBusObjects(context, integSessionData, parentLatest, latestChild, strRelName, true, alist,strChildLid);
		
		parentLatest.close(context);
		latestChild.close(context);

		if(strTgtRev!=null){
			BusinessObject parent_revision = new BusinessObject(strTgtRev);

			if(childsitr!=null){
				String strChildRevPhid = (String)childsitr.get(this.SELECT_REVPHID_OF_ITER);
				BusinessObject child_revision = new BusinessObject(strChildRevPhid);
		    	parent_revision.open(context);
		    	child_revision.open(context);

				_mcadMxUtil.connectBusObjects(context, integSessionData, parent_revision, child_revision, strRelName, true, alist,strChildLid);

		    	parent_revision.close(context);
		    	child_revision.close(context);

			}
		}

		connectionInfo.put(KEY_ATTRVALS, alist);
    	connectionInfo.put(KEY_LIDOFREL, strChildLid);
    	connectionInfo.put(KEY_RELNAME, strRelName);
		return connectionInfo;		
	}
	
	/**
	 * Computes, without connecting, the attributes and name for a child link of an unselected
	 * parent. The name is the third field of the baseline entry, or the first possible database
	 * relationship's name when that field is empty. The attributes come from the baseline
	 * relationship, with internal ones removed and the modification status set from strRelId. The
	 * two objects are opened and closed without being changed.
	 */
	private HashMap connectParentChildIterationParentNotSelected(Context context,JSONObject node,JSONObject childNode,StringList slPossibleDbRels,String strChildLid,HashMap childsitr,String strRelId) throws Exception{
		
		String strNodeId = node.getString(STR_ID);
		HashMap nodeInfo = getBLNodeInformationMap(strNodeId);
		String strOBJLID = (String)nodeInfo.get(SELECT_ACTITERPHID_OF_ITER);
		String strTgtId = childNode.getString("target_id");
		String strTgtIterPhid = (String) FrameworkUtil.split(strTgtId, STR_SEPERATOR).get(0);

		String strRelName = null;    	
		String strDatabaseRel = (String) childsitr.get(strChildLid);
		strRelName = (String) FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR).get(2);
		    	
		if((strRelName==null || (strRelName!=null&& strRelName.isEmpty())) && slPossibleDbRels!=null){
	        	String strDatabaseId = (String) slPossibleDbRels.get(0);
	        	StringList slRelSelect = new StringList(2);
	        	slRelSelect.addElement("id[connection]");
	        	slRelSelect.addElement("name[connection]");
	        	String[] arrRelId = new String[1];
	        	arrRelId[0] = strDatabaseId;
	        	MapList relMapInfo = DomainRelationship.getInfo(context, arrRelId, slRelSelect);
	        	strRelName = (String) ((Map) relMapInfo.get(0)).get("name[connection]");
		}
		
		  String strRelationshipId = (String) FrameworkUtil.split(strDatabaseRel, STR_SEPERATOR).get(0);
		  DomainRelationship DBaseDomRel = new DomainRelationship(strRelationshipId);
		  AttributeList allDBAttr = DBaseDomRel.getAttributeValues(context);
		  
		  BusinessObject bo = new BusinessObject(strOBJLID);
		  BusinessObject nBo = new BusinessObject(strTgtIterPhid);
		  bo.open(context);
		  nBo.open(context);
		  
		  boolean Flag = false;
		  
		  AttributeList alist = removeInternalRelAttributes(context, allDBAttr, strRelName);
		  updateWithRelSpecificAttributes(context, alist, Flag, strRelId, strRelName);
		  
		  bo.close(context);
		  nBo.close(context);

		  HashMap connectionInfo = new HashMap();
		  
		  connectionInfo.put(KEY_ATTRVALS, alist);
	      	connectionInfo.put(KEY_LIDOFREL, strChildLid);
	      	connectionInfo.put(KEY_RELNAME, strRelName);
	  		
		return connectionInfo;		
}
	
	/**
	 * Builds a new list without the modification status. Relationships outside both groups keep
	 * every other attribute; CAD representation keeps only RenamedFrom, MustInStructure and
	 * RelationshipUUID; the analysis group keeps only RenamedFrom and MustInStructure. For
	 * example, a CAD representation link with Title and RenamedFrom keeps only RenamedFrom.
	 */
	private AttributeList removeInternalRelAttributes(Context context,AttributeList atrList,String strRelationship){
		
		AttributeList atr = new AttributeList();
		AttributeItr atrItr = new AttributeItr(atrList);
		StringList relattrlist = new StringList(1);
		relattrlist.addElement(ATTR_RELMODSTATUSINMATRIX);
		while(atrItr.next()){
			
			Attribute atrS = (Attribute) atrItr.obj();
			String name = atrS.getName();
			
			if(relattrlist.contains(name))continue;
			
			if(!(slRelNamesCADRepGroup.contains(strRelationship) || slRelNamesCatAnalysisGroup.contains(strRelationship))){
				atr.addElement(atrS);
				continue;
			}else if(slRelNamesCADRepGroup.contains(strRelationship) && slRelAttrsSupportedCADRepGroup.contains(name)){
				atr.addElement(atrS);
				continue;
			}else if(slRelNamesCatAnalysisGroup.contains(strRelationship) && slRelAttrsSupportedCatAnalysisGroup.contains(name)){
				atr.addElement(atrS);
				continue;
			}
		}
		
		return atr;
	}
	
	/**
	 * Compares the second field of the child's target_id, the new iteration's logical id in both
	 * the two-field and the four-field form, with the database child's logical id.
	 */
	private boolean belongToSameRevSequence(JSONObject childNode,String strlLInPCDB) throws Exception{

		boolean bFlag = false;
		String strTgtId = (String) childNode.get("target_id");
		StringList slTgtId = FrameworkUtil.split(strTgtId,STR_SEPERATOR);
		String strChildIterPhid = (String)slTgtId.get(1);
		
		if(strChildIterPhid.equals(strlLInPCDB))
		bFlag = true;
		
		return bFlag;
	}
	
	/**
	 * Null-safe lookup; returns null when the map is null or has no entry for the key.
	 */
	private String getCorrespondingChildInfoFromLatestStructure(HashMap latestStruct, String childLID) {
		
		String childInfo = null;
		
		if(latestStruct != null){
			childInfo = (String) latestStruct.get(childLID);
		}
		
		return childInfo;
	}	
	
	/**
	 * Linear search of the input nodes by id; returns null when none matches.
	 */
	private JSONObject findNodeRepresenting(JSONObject input,String parentId) throws Exception {
		
		JSONObject nodeRepresentingParent = null;
		JSONArray nodes = (JSONArray) input.get(KEY_NODES);
		
		for(int count = 0;count < nodes.length();count++){
			
			JSONObject nodeObj = (JSONObject) nodes.get(count);
			String strId = (String) nodeObj.get(STR_ID);
			if(parentId.equals(strId)){
				nodeRepresentingParent = nodeObj;
				break;
			}
		}
		
		return nodeRepresentingParent;
	}
	
	/**
	 * Creates a new iteration for an existing revision. strCurrentObjectId, the revision's active
	 * iteration, is revised into the next iteration with revision string strVersion, in the same
	 * vault and without inheriting files, using the attributes of strNewiterationId, the baseline
	 * node. Files, title, description and derived outputs are then moved or copied. Returns the
	 * new iteration's object id.
	 */
	private String createIteration(Context context,JSONObject node,String strCurrentObjectId,String strNewiterationId,String strVersion,String Revision) throws Exception{
		
		BusinessObject busOld = new BusinessObject(strCurrentObjectId);
		busOld.open(context);
		String strOldVaultName = busOld.getVault();
		BusinessObject busOldMinor = new BusinessObject(strNewiterationId);
		AttributeList acivemMajorAtrList = busOldMinor.getAttributeValues(context);

		// Title is kept aside before the internal attributes are removed, so it can be written
		// onto the revision later.
		AttributeList titleList = identifyBLIterAttrToBeSetOnRev(context, acivemMajorAtrList);
		acivemMajorAtrList = removeInternalBOAttributes(context,acivemMajorAtrList);
		this.updateWithNewIterationSpecificBOAttributes(context, acivemMajorAtrList, busOldMinor, false);
		
		String strDescription = busOldMinor.getDescription(context);

		// The attributes of the baseline node plus the iteration flags (version, not newly
		// created, modified) go onto the new iteration.
		ReviseParameters rp = new ReviseParameters();
		rp.setNewrev(strVersion); 
		rp.setInheritFiles(false); 
		rp.setNewvault(strOldVaultName);
		rp.setAttributeList(acivemMajorAtrList);
		BusinessObject busNextVesion_null = busOld.revise(context, rp);
		busNextVesion_null.open(context);
		
		busNextVesion_null.setDescription(context, strDescription);
		
		String strNewVersionId = busNextVesion_null.getObjectId(context);

		String arrbus[] = new String[1];
		arrbus[0] = strNewVersionId;
		StringList slVersionInfo = new StringList(2);
		slVersionInfo.addElement(SELECT_LID);
		slVersionInfo.addElement(SELECT_PHID);
		BusinessObjectWithSelect busVersionlist = (BusinessObjectWithSelect) BusinessObject.getSelectBusinessObjectData(context,arrbus,slVersionInfo).elementAt(0);
		StringBuilder strVresionObjId = new StringBuilder(100);
		strVresionObjId.append(busVersionlist.getSelectData(SELECT_PHID));
		strVresionObjId.append(STR_SEPERATOR);
		strVresionObjId.append(busVersionlist.getSelectData(SELECT_LID));
		// target_id becomes 'iterPhid|iterLid', the two-field form; field 1 is what
		// belongToSameRevSequence compares.
		node.put("target_id", strVresionObjId.toString());
		BusinessObject busUpdate_Active_Rev = new BusinessObject(Revision);
		busUpdate_Active_Rev.open(context);  
		
		busOldMinor.open(context);
		
		// Current: the revision's files move onto the old active iteration, and the baseline
		// node's files are copied onto the revision.
		String strTgtSeries = (String) node.get(KEY_TGT_ITR_SERIES);
		if(KEY_TGTSERIES_CURRENT.equals(strTgtSeries)){
		_mcadMxUtil.moveFilesFcsSupported(context, busUpdate_Active_Rev, busOld);
		_mcadMxUtil.copyFilesFcsSupported(context, busOldMinor, busUpdate_Active_Rev);
		}else if(KEY_TGTSERIES_NEXT.equals(strTgtSeries)){
			BusinessObject busObj = null;
			HashMap mpNodeInfo = getBLNodeInformationMap(strNewiterationId);
			String strBLIterPhid = (String)mpNodeInfo.get(this.SELECT_ACTITERPHID_OF_ITER);
			String strBLRevPhid = (String)mpNodeInfo.get(this.SELECT_REVPHID_OF_ITER);
			BusinessObject busRevObj = new BusinessObject(strBLRevPhid);
			busRevObj.open(context); 
			if(strNewiterationId.equals(strBLIterPhid)){
				busObj = busRevObj;
			}else{
				busObj = busOldMinor;
			}
			_mcadMxUtil.moveFilesFcsSupported(context, busUpdate_Active_Rev, busOld);
			_mcadMxUtil.copyFilesFcsSupported(context, busObj, busUpdate_Active_Rev);
			busRevObj.close(context);
		}
		
		// The revision is flagged as modified and receives the baseline node's Title and
		// description.
		Attribute isModified = new Attribute(new AttributeType(
				ATTR_MODIFIEDINMATRIX), "True");
		AttributeList alist = new AttributeList();
		alist.addElement(isModified);
		alist.addAll(titleList);
		busUpdate_Active_Rev.setAttributes(context, alist);
		busUpdate_Active_Rev.setDescription(context, strDescription);
		  
		_generalUtil.disconnectOldDOConnectedToMajor(context, Revision);
		_generalUtil.copyObjectsAndRelationshipsToGivenObjects(context, busOldMinor, busUpdate_Active_Rev, busNextVesion_null, true, "DerivedOutputLike");

		busNextVesion_null.update(context);
		busUpdate_Active_Rev.update(context);

		busNextVesion_null.close(context);
		busOld.close(context);
		busOldMinor.close(context);
		busUpdate_Active_Rev.close(context);
		
		return strNewVersionId;
	}

	/**
	 * Returns only the Title attributes from the list; they are carried from a baseline iteration
	 * to the revision.
	 */
	private AttributeList identifyBLIterAttrToBeSetOnRev(Context context,AttributeList atrList) throws Exception{
		
		AttributeList al = new AttributeList();
		AttributeItr itr = new AttributeItr(atrList);
		
		StringList ls = new StringList(1);
		ls.addElement(this.ATTR_TITLE);
		
		while(itr.next()){
			
			Attribute atribute = (Attribute) itr.obj();
			if(ls.contains(atribute.getName())){
				al.addElement(atribute);
			}
		}
		
		return al;
	}
	
	/**
	 * Iteration flags: IsVersionObject "True" and MoveFilesToVersion "False". When movefiles is
	 * true, NewlyCreatedinMatrix is "True" and ModifiedinMatrix is empty; when it is false, those
	 * two values are swapped.
	 */
	private void updateWithNewIterationSpecificBOAttributes(Context context,AttributeList alist,BusinessObject busObj,boolean movefiles) throws MatrixException{

		Attribute attrIsVersion = new Attribute(new AttributeType(
				ATTR_ISVERSIONOBJECT), "True");
		Attribute attrNewlyCreateInMatrix = null;

		if (movefiles)
			attrNewlyCreateInMatrix = new Attribute(new AttributeType(
					ATTR_NEWLYCREATEDINMATRIX), "True");
		else
			attrNewlyCreateInMatrix = new Attribute(new AttributeType(
					ATTR_NEWLYCREATEDINMATRIX), "");

		Attribute attrModifiedinMatrix = null;
		
		if (movefiles)
			attrModifiedinMatrix = new Attribute(new AttributeType(
				ATTR_MODIFIEDINMATRIX), "");
		else
			attrModifiedinMatrix = new Attribute(new AttributeType(
				ATTR_MODIFIEDINMATRIX), "True");
		
		Attribute attrMoveFilesToVersion = new Attribute(new AttributeType(ATTR_MOVEFILESTOVERSION),"False");

		alist.addElement(attrIsVersion);
		alist.addElement(attrNewlyCreateInMatrix);
		alist.addElement(attrModifiedinMatrix);
		alist.addElement(attrMoveFilesToVersion);
	
	}

	/**
	 * For relationships outside the CAD representation and analysis groups, adds the modification
	 * status: empty for a new connection, and strActualLinkedBOName otherwise.
	 */
	private void updateWithRelSpecificAttributes(Context context,AttributeList alist,boolean bNewConn,String strActualLinkedBOName,String strRelationship)throws MatrixException{
		
		if(!(slRelNamesCADRepGroup.contains(strRelationship) || slRelNamesCatAnalysisGroup.contains(strRelationship))){
			Attribute attrRelModStatus = null;
			if(bNewConn)
			attrRelModStatus = new Attribute(new AttributeType(ATTR_RELMODSTATUSINMATRIX),"");	
			else
			attrRelModStatus = new Attribute(new AttributeType(ATTR_RELMODSTATUSINMATRIX),strActualLinkedBOName);
			alist.addElement(attrRelModStatus);
		}
	}
	
	/**
	 * Returns a new list without the four internal flags (version, move files, newly created,
	 * modified), so they can be set afresh on the new object.
	 */
	private AttributeList removeInternalBOAttributes(Context context,AttributeList atrList)throws MatrixException{
		
		AttributeList atr = new AttributeList();
		AttributeItr atrItr = new AttributeItr(atrList);
		StringList relattrlist = new StringList(4);
		relattrlist.addElement(this.ATTR_ISVERSIONOBJECT);
		relattrlist.addElement(this.ATTR_MOVEFILESTOVERSION);
		relattrlist.addElement(this.ATTR_NEWLYCREATEDINMATRIX);
		relattrlist.addElement(this.ATTR_MODIFIEDINMATRIX);
		while(atrItr.next()){
			
			Attribute atrS = (Attribute) atrItr.obj();
			String name = atrS.getName();
			
			if(relattrlist.contains(name))continue;
			
			atr.addElement(atrS);
		}
		
		return atr;
	}
}
