/*
 * Expands CAD business object structures level by level for checkout, download and where-used
 * listings, and builds a detail table for each object. Each call to
 * getRelationshipAndChildObjectInfoForParent or its where-used twin applies lateral and vertical
 * views to the current ids, runs one batched select query, stores each parent's relationship rows
 * in busIDDependentRelIDsTable, queues the children and recurses. Unexpanded ids and their views
 * collect in shared sets, and setBusinessObjectsInfoForUnexpandedChildList, setBusinessObjectsInfo
 * and setObjectsInfo turn query rows into busIDExpandBusinessObjectsInfo entries. In optimized
 * checkout, pre-queries map input ids to their latest revisions, and those revisions' values are
 * cached in the busIdLast* tables. A cancel flag is checked between steps.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The tables declared below are filled across recursive levels and across calls. Apart from
 * removals during view swaps, only instanceLikeIds (after each level's instance step) and
 * busIDSkipDownloadTable (through its clear method) are ever emptied, so anything recorded by an
 * earlier call stays visible to later ones on the same instance.
 */
public class DSCExpandObjectWithSelect
{    

	/**
	 * Assigned only through setViewApplier. applyViewsForids, applyVerticalViews and
	 * postProcessResult call it without a null check, so it must be set before any expansion that
	 * reaches view application.
	 */
	private DSCPageViews  pageViews                    = null;

	/**
	 * Set through setTableAndPreviewMaps. When both this list and _objDetailsMap are non-null,
	 * getBusObjectInfoTable appends an {id} row here and an empty details table there each time it
	 * builds a missing entry.
	 */
	private MapList       _inputObjList                = null; 
	/**
	 * Receives, keyed by object id, an empty Hashtable for every object that getBusObjectInfoTable
	 * fetches on a cache miss.
	 */
	private HashMap       _objDetailsMap               = null; 
	/**
	 * Comes from the session data, or from the five-argument constructor. The three-argument
	 * utility constructor leaves it null, and in that case isDebugOn is never read from it.
	 */
	protected MCADLocalConfigObject localConfigObject  = null;
	////////////////////////////////////////////////////////
	// members variables used across all the methods
	////////////////////////////////////////////////////////
	protected MCADGlobalConfigObject globalConfigObject= null;
	/**
	 * Null in both constructors that take no session data. log() checks for that case and does
	 * nothing unless console output was requested.
	 */
	protected MCADServerLogger logger                  = null;
	/**
	 * Null for the two utility-based constructors. Several methods test it before reading message
	 * strings or the LRD value, and fall back to other behaviour when it is absent.
	 */
	protected MCADIntegrationSessionData integSessionData = null;

	// Table for Storing  RelInfo for business Object ID : key is busID
	protected Hashtable busIDDependentRelIDsTable      = new Hashtable();
	// Table for Storing BusInfo for business Object ID: key is the object id,
	// value is the list of values selected on that object
	protected Hashtable busIDBusSelectTable            = new Hashtable();
	//////////////////////////////////////////////////////////////////////////////////////////
	/* holds the ids which are not to be expanded further, including the
	 * top level families of instances.
	 */
	////////////////////////////////////////////////////////////////////////////////////////
	protected Set unExpandedChildList                  = new HashSet();
	/**
	 * Maps an unexpanded id to its view list: lateral view name, vertical view name, and
	 * optionally an apply-to-children flag. postProcessResult groups these ids by element 0 and
	 * then passes the table to applyVerticalViews.
	 */
	protected Hashtable unExpandedChildIdsViewsMap     = new Hashtable();
    /**
     * Keyed by a passed-in object id in the optimized mode; the value may be that same id when the
     * object is its own latest.
     */
    // business id to the latest revision business id
	protected Hashtable busIdLastIdTable               = new Hashtable();
    /**
     * Filled only for objects that the pre-query does not report as "false".
     */
    // minor to major table
	protected Hashtable minorIdMajorIdTable            = new Hashtable();
    // business id to the latest revision
	protected Hashtable busIdLastRevTable              = new Hashtable();
    // business id to the latest state table
	protected Hashtable busIdLastStateTable            = new Hashtable();
    // business id to the current state corresponding to last revision
	protected Hashtable busIdLastCurrentStateTable     = new Hashtable();
    // business id to the policy corresponding to last revision.
	protected Hashtable busIdLastPolicyTable           = new Hashtable();
    // business id to the activeMinorID of latest revision
	protected Hashtable busIdLastActiveMinorIdTable    = new Hashtable();
    // business id to the activeMinorRev of latest revision.
	protected Hashtable busIdLastActiveMinorRevTable   = new Hashtable();
    // business id to the locker of latest revision.
	protected Hashtable busIdLastLockerTable           = new Hashtable();
    // business id to the connectedto folder name of latest revision.
	protected Hashtable busIdLastConnectedFolderNameTable = new Hashtable();
    // business id to the connectedto folder id of latest revision.
	protected Hashtable busIdLastConnectedFolderIdTable   = new Hashtable();
	/**
	 * Current access string of the latest revision, keyed by that revision's own id. A missing
	 * value is stored as an empty string, so lookups by a cached latest id never return null.
	 */
	protected Hashtable busIdLastRevAccessTable        = new Hashtable();
    // Business id to orig connected folder LID of latest revision.
	protected Hashtable busIdLastConnectedFolderLIDTable  = new Hashtable();
	/**
	 * Lock-information attribute of the latest revision, keyed by the revision's id. An absent
	 * value is stored as an empty string.
	 */
	protected Hashtable busIdLastLockInfoTable            = new Hashtable();
	protected Map childIdParentId                      = new Hashtable();
	/**
	 * Builds workspace folder path strings from a folder id and name. It is only used when
	 * isEnableWorkspacePath is true.
	 */
	private MCADFolderUtil folderUtil                  = null;
	/**
	 * Created only by the two utility-based constructors, from the session language, to build
	 * folderUtil when no session bundle is available.
	 */
	private MCADServerResourceBundle serverResourceBundle = null;
	/**
	 * Collects every result row of the main checkout query across all levels.
	 * setExpandBusinessObjectsInfo passes it to setObjectsInfo so that major-level values can be
	 * read for ids built from node lists.
	 */
	private BusinessObjectWithSelectList globalBusWithSelectionList = null;
	/**
	 * Caches, per relationship name, a one-element list holding that relationship's id select, for
	 * example from[R].id. Both query processors read element 0 to get a parent's relationship ids,
	 * so the select builder must run for the same relationship table first.
	 */
	private Hashtable relNameSelectList                = new Hashtable();

	/**
	 * Maps every full relationship select, such as from[R].to.id, to the short key under which its
	 * value is stored in a relationship row, such as to.id. It is never cleared, so the per-row
	 * loops also see keys added by earlier calls and match them by substring.
	 */
	private HashMap hmBusSelectOfRelToRelSelect        = new HashMap();

	/**
	 * Ids whose child CAD type is instance-like, collected while query rows are processed. The
	 * next level's call expands their families before its own query and then clears the set.
	 */
	protected Set instanceLikeIds                      = new HashSet();
	//////////////////////////////////////////////////////////////////////////////////////////
	/* holds the instance structure and instance attributes of the families,
	 * keyed by family id
	 */
	///////////////////////////////////////////////////////////////////////////////////////////
	protected Hashtable familyIdInstanceStructureTable = null;
	/**
	 * Both family tables start null and are only passed to, or read by, the instance code.
	 * prepareInstanceIdsForExpansion calls containsKey on the structure table, so it must be
	 * non-null before instance ids are processed.
	 */
	protected Hashtable familyIdInstanceAttrTable      = null;

	/**
	 * In optimized mode, every id that was passed in as a level or unexpanded input. Many branches
	 * switch between the cached latest-revision tables and last.* selects depending on whether
	 * this set is empty and on whether it contains the current id.
	 */
	protected HashSet inputObjectIdList                = new HashSet();
	/**
	 * Latest revision ids discovered by the optimized pre-queries, gathered across all levels.
	 */
	protected HashSet lastRevisionIdList               = new HashSet();

	/**
	 * When non-empty, only relationships whose names it holds are followed to the next level. A
	 * set holding just None follows none of them.
	 */
	protected Set  recursiveRelSet                     = new HashSet();
	/**
	 * When false, children reached through relationships outside recursiveRelSet get element 12 of
	 * their row set to skipdownload. When true they are left marked download but still not
	 * expanded.
	 */
	protected boolean othersOneLevelDownloand          = true;
	/**
	 * Emptied by clearBusIdSkipDownloadTable.
	 */
	protected Hashtable busIDSkipDownloadTable         = new Hashtable();

	/* This table is used to keep track of the parent rev physical ids  (for external reference only)
	 corresponding to master physical id
	 Both master physical ids and external reference parent current physical ids will get expanded.
	 Later we have to clean up it before returning back since we do not want to report as conflicts records
	 Key -- > parent rev physical id
	 child - > master physical id
	 */
	protected Hashtable extrenalRefParentRevIDsCurrIDTable  = new Hashtable();
	/**
	 * Child id to the first parent id that reached it. Roots are stored with a null parent by
	 * preProcessIncomingIds, which ends the ancestor walk in getParentListForChild. View swaps
	 * move entries from the old id to the new one.
	 */
	private Map childIdParentIdTable                   = new HashMap();

	protected MCADMxUtil util                          = null;
	protected MCADServerGeneralUtil serverGeneralUtil  = null;
	protected MCADPreviewUtil previewUtil              = null;
    /** contains the details of the id-s fetched from the input maplist */
	protected Hashtable busIDExpandBusinessObjectsInfo = null;

	/**
	 * When false, setObjectsInfo skips the per-object revision and version database walks and
	 * stores one-element lists instead.
	 */
	protected boolean isRevisionVersionListRequired    = true;
	/**
	 * When true, applyViewsForids and postProcessResult return at once, so no view is ever
	 * applied.
	 */
	protected boolean isVersionRelated                 = false;
	/**
	 * One-shot: the first level that sees it true applies only vertical views and then clears it,
	 * so deeper levels take the full lateral-plus-vertical path.
	 */
	protected boolean isApplyViewToChildrenOnly        = false;
	/**
	 * Enables building the connectedFolderInfo string from workspace folder paths. Each path costs
	 * a folderUtil call per folder.
	 */
	protected boolean isEnableWorkspacePath            = false;
	// if set to true, the inactive instances of the families are also prepared for expansion
	protected boolean isExpandInactiveInstances        = true;

	/**
	 * Only stored by its setter.
	 */
	protected boolean processInactiveInstance          = false;

	/**
	 * Key under which the joined connected parent ids are stored in a detail table.
	 */
	public final String CONNECTED_PARENTID                     = "connectedParentid";
	protected final String SELECT_EXPRESSION_ID                = "id";
	protected final String SELECT_EXPRESSION_TYPE              = "type";
	protected final String SELECT_EXPRESSION_NAME              = "name";
	protected final String SELECT_EXPRESSION_REVISION          = "revision";
	protected final String SELECT_EXPRESSION_DESCRIPTION       = "description";
	protected final String SELECT_EXPRESSION_ACCESS            = "current.access";
	protected final String SELECT_EXPRESSION_LOCKER            = "locker.name";
	protected final String SELECT_EXPRESSION_STATE             = "current.name";
	protected final String SELECT_EXPRESSION_REL_ID            = "id";
	protected final String SELECT_EXPRESSION_REL_NAME          = "name";
	protected final String SELECT_EXPRESSION_LOGICALID         = "logicalid";
	protected final String SELECT_EXPRESSION_PHYSICALID        = "physicalid";
	protected final String SELECT_EXPRESSION_POLICY            = "policy";
	/**
	 * to.* and from.* forms are appended after a relationship select and read the object at that
	 * end of the relationship.
	 */
	protected final String SELECT_EXPRESSION_TO_CHILD_ID       = "to.id";
	protected final String SELECT_EXPRESSION_TO_CHILD_TYPE     = "to.type";
	protected final String SELECT_EXPRESSION_TO_CHILD_NAME     = "to.name";
	protected final String SELECT_EXPRESSION_TO_CHILD_REVISION = "to.revision";

	protected final String SELECT_EXPRESSION_FROM_CHILD_ID        = "from.id";
	protected final String SELECT_EXPRESSION_FROM_CHILD_TYPE      = "from.type";
	protected final String SELECT_EXPRESSION_FROM_CHILD_NAME      = "from.name";
	protected final String SELECT_EXPRESSION_FROM_CHILD_REVISION  = "from.revision";

	/**
	 * last.* selects read values on the latest revision of the queried object instead of on the
	 * object itself.
	 */
	protected final String SELECT_EXPRESSION_LAST_REVISION_ACCESS = "last.current.access";
	protected final String SELECT_EXPRESSION_REVISIONS            = "revisions";
	protected final String SELECT_EXPRESSION_REVISIONS_ACCESS     = "revisions.current.access";

	/**
	 * This and the empty strings below are filled by init from resolved schema names. If a lookup
	 * in init throws, the remaining ones keep their empty value.
	 */
	protected String SELECT_EXPRESSION_ACCESS_MAJOR               = "";

	/**
	 * Resolved in init. An empty relFeatureIFAttrName turns off every feature-id select, and an
	 * empty simpRepAttrName turns off the simplified-rep exclusion check.
	 */
	String simpRepAttrName                         ="";
	String relFeatureIFAttrName                    ="";
	String relationShipUUIDAttrName                ="";

	/**
	 * init turns each of these into attribute[<resolved name>], for example attribute[Q] for a
	 * quantity attribute named Q.
	 */
	protected String SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE     = "";
	protected String SELECT_EXPRESSION_ATTR_QUANTITY              = "";
	protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM          = "";
	protected String SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR     = "";
	protected String SELECT_EXPRESSION_ATTR_UUID                  = "";
	protected String SELECT_EXPRESSION_ATTR_REL_UUID              = "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO              = "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR        = "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT      = "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT= "";
	protected String SELECT_EXPRESSION_ATTR_CAD_TYPE              = "";
	protected String SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS     = "";
	protected String SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX   = "";

	protected String SELECT_EXPRESSION_TITLE                            = "";
	protected String SELECT_EXPRESSION_ISVERSIONOBJ                     = "";

	/**
	 * The *_MAJOR forms start with from[<version-of relationship>].to, so on a version object they
	 * read the major object it belongs to.
	 */
	protected String SELECT_EXPRESSION_LOGICALID_MAJOR                  = "";
	protected String SELECT_EXPRESSION_LOCKER_MAJOR                     = "";
	protected String SELECT_EXPRESSION_POLICY_MAJOR                     = "";
	protected String SELECT_EXPRESSION_TITLE_MAJOR                      = "";
	protected String SELECT_EXPRESSION_STATE_MAJOR                      = "";
	protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR      = "";
	protected String SELECT_EXPRESSION_ATTR_REL_FEATUREID               = "";  

	/**
	 * SELECT_EXPRESSION_MAJOR is the bare path to the major. It is also used as a prefix, for
	 * example to read file data through the major.
	 */
	protected String SELECT_EXPRESSION_MAJOR                            = "";
	protected String SELECT_EXPRESSION_MAJOR_ID                         = "";

	/**
	 * The active-minor selects follow the resolved active-version relationship from a major to its
	 * current minor.
	 */
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID                  = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR         = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR   = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR   = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION            = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID          = "";

	/**
	 * Set by init to to[<active-version relationship>]. It selects true when the object is the
	 * target of an active-version link, that is, when it is itself an active minor.
	 */
	protected String IS_ACTIVE_VERSION                                  = "";

	/**
	 * Child forms begin with to. or from. so they can be appended to a relationship select and
	 * read the object at that end.
	 */
	protected String SELECT_EXPRESSION_CHILD_MAJOR_ID                   = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE              = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_UUID                  = "";

	protected String SELECT_EXPRESSION_REVISION_CHILDS                  = "";

	protected String SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID              = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE         = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID             = "";

	/**
	 * Follow the resolved CAD sub component relationship backwards to the parent's physical id and
	 * CAD type.
	 */
	protected String SELECT_CONNECTED_PARENT_PHYSICALID = "";
	protected String SELECT_CONNECTED_PARENT_CADTYPE    = "";

	/**
	 * attribute[...] selects for the file source and source attributes, filled by init.
	 */
	protected String SELECT_EXPRESSION_ATTR_FILESOURCE       = "";
	protected String SELECT_EXPRESSION_ATTR_SOURCE           = "";

	protected String SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE = "";

	/**
	 * Plain latest-revision selects. They are only requested when no optimized pre-query supplies
	 * the same values.
	 */
	protected String SELECT_LAST_REVISION                      ="last.revision";
	protected String SELECT_LAST_ID                            ="last.id";
	protected String SELECT_STATE                              ="state";
	protected String SELECT_LAST_STATE                         ="last.state";
	protected String SELECT_CURRENT                            ="current";
	protected String SELECT_LAST_CURRENT                       ="last.current";
	protected String SELECT_POLICY                              ="policy";
	protected String SELECT_LAST_POLICY                        ="last.policy";
	/**
	 * The major form is a literal path, while the minor form is built in init through the major,
	 * since a version object has to reach the major's latest revision.
	 */
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR   = "last.locker";  
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR   = "";  
	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID = "";
	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_REVISION = "";

	/**
	 * Major and latest-major state, current state and policy selects used by
	 * getBusInfoForOptimizedStatus to compute finalized flags.
	 */
	protected String SELECT_EXPRESSION_MAJOR_STATE         = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_STATE    = "";
	protected String SELECT_EXPRESSION_MAJOR_CURRENT       = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_CURRENT  = "";
	protected String SELECT_EXPRESSION_MAJOR_POLICY        = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_POLICY   = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_ID       = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION = "";

	protected String SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST     = "";

	/**
	 * Key names of the detail tables. The table builders put the same strings as literals, so a
	 * change here has to be mirrored there.
	 */
	public static final String ID                  = "ID";

	public static final String NAME                = "Name";
	public static final String MATRIX_TYPE         = "MatrixType";
	public static final String MATRIX_VERSION      = "MatrixVersion";
	public static final String CAD_TYPE            = "CADType";

	public static final String DESIGN                = "Design";
	public static final String REVISION            = "Revision";
	public static final String VERSION             = "Version";
	public static final String LOCKED_BY           = "LockedBy";

	public static final String OBJECT_STATE        = "ObjectState";
	public static final String CHECKOUT_ACCESS     = "CheckoutAccess";
	public static final String ACCESS_STATUS       = "AccessStatus";

	public static final String LOCK_ACCESS         = "LockAccess";
	public static final String UNLOCK_ACCESS       = "UnLockAccess";

	public static final String RENAMED_FROM        = "RenamedFrom";
	public static final String MODIFIED_CAD_ATTR   = "ModifiedCADAttr";
	public static final String DESCRIPTION         = "Description";
	public static final String UUID_2              = "UUID";

	public static final String FILESOURCE          = "FileSource";
	public static final String SOURCE              = "Source";
	public static final String CORRESPONDING_ID    = "CorrespondingId";
	public static final String REVISIONS_LIST      = "RevisionsList";
	public static final String VERSIONS_LIST       = "VersionsList";
	public static final String FILE_DETAILS        = "FileDetails";
	/**
	 * Generic date selects for the creation and modification time, read by getBusidBusSelectMap
	 * and appended to FileDetails.
	 */
	public static final String OBJECT_CREATED      = "originated.generic";
	public static final String OBJECT_MODIFIED     = "modified.generic"; 
	public static final String PREVIEW_FILE_DETAILS = "PreviewFileDetails";
	public static final String FILE_MESSAGE_DIGEST   = "FileMessageDigest";

	/**
	 * Short keys for logical and physical ids in detail tables.
	 */
	public static final String LOGICALID          = "lid";
	public static final String PHYSICALID         = "phid";

	public static final String POLICY             = "policy";
	public static final String TITLE              = "title";
	public static final String LATEST_VERSION      = "LatestVersion";
	public static final String LATEST_VERSION_OF_LATEST_REVISION = "latestVersionOfLatestRevision";
	public static final String ACTIVE_MINOR_ID    = "activeMinorId";
	public static final String ACTIVE_VERSION     = "ActiveVersion";
	public static final String ACTIVE_VERSION_ID  = "ActiveVersionId";

	/**
	 * Revision-list selects on the object itself.
	 */
	public static final String SELECT_REVISIONS         = "revisions";

	public static final String SELECT_REVISIONS_ID      = "revisions.id";
	public static final String SELECT_REVISIONS_POLICY  = "revisions.policy";
	public static final String SELECT_REVISIONS_STATE   = "revisions.state";
	public static final String SELECT_REVISIONS_CURRENT = "revisions.current";

	/**
	 * Static, so each instance's init overwrites the same values. They depend only on schema names
	 * resolved through the context.
	 */
	public static String SELECT_MAJOR_REVISIONS            = "";

	public static String SELECT_MAJOR_REVISIONS_POLICY     = "";
	public static String SELECT_MAJOR_REVISIONS_STATE      = "";
	public static String SELECT_MAJOR_REVISIONS_CURRENT    = "";

	public static String SELECT_MAJOR_REVISIONS_ID         = "";
	public static String SELECT_MAJOR_REVISIONS_ACTIVEVERSION_ID       = "";
	public static String SELECT_MAJOR_REVISIONS_ACTIVEVERSION_REVISION = "";

	public static String SELECT_EXPRESSION_MAJOR_REVISION = "";

	/**
	 * Folder selects through the resolved vaulted-documents relationship. The major forms go
	 * through the version-of link first, and the latest forms start at the latest revision.
	 */
	public static String SELECT_CONNECTEDFOLDER_NAME                   = ""; 
	public static String SELECT_CONNECTEDFOLDER_ID                     = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_NAME            = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_ID              = ""; 
	public static String SELECT_CONNECTEDFOLDER_NAME_MAJOR             = "";
	public static String SELECT_CONNECTEDFOLDER_ID_MAJOR               = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR      = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR        = "";
	public static String SELECT_CONNECTEDFOLDER_TITLE                  = "";
	public static String SELECT_CONNECTEDFOLDER_TITLE_MAJOR            = "";

	/**
	 * Instance update-stamp and name selects. SELECT_ON_INSTANCE_NAME and this one give parallel
	 * lists that setBusinessObjectsInfo pairs by position.
	 */
	public static String SELECT_ON_INSTANCE_UPDATESTAMP                = "";
	public static String REL_VAULTED_DOCUMENTS                          = "";

	/**
	 * SELECT_ORIG_CONNECTED_FOLDER_LID reads the object's own folder logical ids, while
	 * SELECT_CONNECTED_FOLDER_LID reads those of the latest revision.
	 */
	public static String SELECT_CONNECTED_FOLDER_LID                   = "";
	public static String SELECT_ORIG_CONNECTED_FOLDER_LID              = "";
	public static String SELECT_ON_STATE_ID                            = "";
	public static String SELECT_ON_STATE_ID_STATEMENT                  = "";
	public static String SELECT_ON_STATE_MAJOR                         = "";
	public static String SELECT_ON_INSTANCE_NAME                       = "";

	public static String SELECT_ON_STATE_ID_MAJOR                      = "";
	public static String SELECT_ON_STATE_ID_MAJOR_STATEMENT            = "";
	public static String SELECT_CONNECTED_FOLDER_LID_MAJOR             = "";

	/**
	 * Prefixed with revisions. so that they read the active version of every revision.
	 */
	public static String REVISIONS_ACTIVEVERSION_ID                    = "";
	public static String REVISIONS_ACTIVEVERSION_REVISION              = "";
	/**
	 * Compared, case-insensitively, with the LRD value to decide whether connected-parent data is
	 * built.
	 */
	private String integrationName                                     = "";
	/**
	 * When true, file selects switch to the generic format.file.* expressions, version objects are
	 * not read through their major in setObjectsInfo, and no leading blank version entry is added.
	 */
	public  boolean iscdmCheckoutExCommand                               = false;

	/**
	 * Read from the local configuration by the session constructors. It stays false otherwise.
	 */
	protected boolean isDebugOn                                        = false;
	/**
	 * Set only by setExpandModeAndProperties. When on, preview file rows are collected,
	 * descriptions are not selected, and generic instances are not processed.
	 */
	protected boolean isExpandMode                                     = false;
	// internal parameters set by clients
	protected boolean isCheckoutOptimized                              = false;
	/**
	 * Only set by setDownloadMode.
	 */
	protected boolean isDownloadMode                                   = false;
    // whether the user cancelled the command
	public  boolean isOperationCancelled                               = false;
	/**
	 * Like expand mode, silent mode drops descriptions, preview file names, and policy, title and
	 * state values from the selects and tables.
	 */
	protected boolean isSilentMode                                     = false;
	// Family Management
    // whether generic instance objects are processed
	protected boolean processGenericInstance                           = false;

	/**
	 * Holds at most one generic instance id per family.
	 */
    // family id as key, generic instance id as value
	private Map       familyIdgenericInstanceIdMap                     = new Hashtable();
	/**
	 * Key for the lock-access flag computed from the latest revision's access list.
	 */
	public static final String LATEST_REV_LOCK_ACCESS                  = "LatestRevLockAccess";	
	/**
	 * Final with no initializer, so every constructor must assign it exactly once.
	 */
	// Constants
	public final String IS_KIND_OF_DOCUMENT;


	/**
	 * Enabled only by the command-name constructor for the finalization page command. When true,
	 * the checkout expansion drops children that are released.
	 */
	private boolean doNotExpandReleasedNode                 = false;
	/**
	 * Relationship-row keys used by the released-node test. They must match the short keys
	 * registered in getBusSelectListForCheckout.
	 */
	private final String SELECT_EXPRESSION_TO_CURRENT       = "to.current";
	private final String SELECT_EXPRESSION_TO_POLICY        = "to.policy";
	private final String SELECT_EXPRESSION_FROM_CURRENT     = "from.current";



	/**
	 * Session-based constructor. All helpers, the logger and the global configuration come from
	 * integSessionData, so it must not be null. init runs last because it reads the session
	 * property for optimized checkout.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADIntegrationSessionData integSessionData, String integrationName)
	throws MCADException 
	{
		this.integSessionData  = integSessionData;
		this.localConfigObject = integSessionData.getLocalConfigObject();
		this.logger            = integSessionData.getLogger();
		// Each instance gets its own MCADMxUtil bound to this context, logger and the session's
		// resource bundle and cache.
		this.util              = new MCADMxUtil( context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache() ); 

		this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);

		this.globalConfigObject   = integSessionData.getGlobalConfigObject(integrationName, context); 

		this.integrationName   = integrationName;

		this.folderUtil        = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache() );

		this.isDebugOn         = this.localConfigObject.isTurnDebugOn();

		// A fixed file type and folder are given to the preview helper here.
		// setExpandModeAndProperties can later replace the helper.
		this.previewUtil       = new MCADPreviewUtil(context, integSessionData, integrationName,"file", "C:/temp");

		// Selects TRUE when the object's type is the resolved Document type or derives from it. It
		// must be assigned in every constructor because the field is final.
		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";
		// init reads the resolved schema names and the session property, so it runs only after the
		// fields above are set.
		init(context);
	}

	/**
	 * Utility-based constructor. No session data, logger or local configuration is kept, so debug
	 * stays off. Because init cannot read the optimized-checkout property without session data,
	 * isCheckoutOptimized stays false.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADServerGeneralUtil serverGeneralUtil, MCADMxUtil util, MCADGlobalConfigObject globalConfigObject)
	throws MCADException 
	{
		this.util              = util;

		this.serverGeneralUtil = serverGeneralUtil;
		this.globalConfigObject   = globalConfigObject;

		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";

		// The resource bundle is built from the session language because there is no integration
		// session bundle to reuse.
		this.serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		// A fresh global cache is used here, so cached schema data is not shared with other
		// instances.
		this.folderUtil           = new MCADFolderUtil(context, serverResourceBundle, new IEFGlobalCache() );

		init(context);
	}

	/**
	 * Same as the previous constructor, plus a local configuration object. isDebugOn is still not
	 * read from it, so debug logging stays off.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADServerGeneralUtil serverGeneralUtil, MCADMxUtil util, MCADGlobalConfigObject globalConfigObject, MCADLocalConfigObject localConfigObject)
	throws MCADException 
	{
		this.util              = util;

		this.serverGeneralUtil = serverGeneralUtil;
		this.globalConfigObject   = globalConfigObject;
		this.localConfigObject = localConfigObject;

		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";
		this.serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		this.folderUtil           = new MCADFolderUtil(context, serverResourceBundle, new IEFGlobalCache() );

		init(context);
	}

	/**
	 * Session-based constructor that also takes the command name. It behaves like the
	 * three-argument form, and the command name only decides whether released nodes are skipped.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADIntegrationSessionData integSessionData, String integrationName, String commandName )
	throws MCADException 
	{
		this.integSessionData  = integSessionData;
		this.localConfigObject = integSessionData.getLocalConfigObject();
		this.logger            = integSessionData.getLogger();
		this.util              = new MCADMxUtil( context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache() ); 

		this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);

		this.globalConfigObject   = integSessionData.getGlobalConfigObject(integrationName, context); 

		this.integrationName   = integrationName;

		this.folderUtil        = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache() );

		this.isDebugOn         = this.localConfigObject.isTurnDebugOn();

		this.previewUtil       = new MCADPreviewUtil(context, integSessionData, integrationName,"file", "C:/temp");

		// Released nodes are only kept unexpanded for the finalization page, when enabled
		if (commandName != null && !commandName.isEmpty()){
			if (commandName.equalsIgnoreCase("getFinalizationPageExpandedNodeContent")){
				// Reads the setting through util, so this has to follow util's creation above. Any
				// other non-empty command name, and a null or empty one, leaves the flag false.
				this.doNotExpandReleasedNode = util.isDoNotExpandReleasedNodeEnabled();
			} else {
				this.doNotExpandReleasedNode = false;
			}
		}
		// Assigned before init for the same reason as in the other constructors.
		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";
		init(context);
	}




    // Resolves the actual schema names and builds the select expressions from them; failures are ignored.
    private void init(Context context)
    {

   try
    {
    // Created first so that the detail cache and the global result list exist even if a later
    // schema lookup throws into the silent catch.
    busIDExpandBusinessObjectsInfo = new java.util.Hashtable();
    globalBusWithSelectionList = new BusinessObjectWithSelectList();

    // Each lookup maps a symbolic schema key to the name actually used in the database, and every
    // select below is built from these names.
    String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_MustInStructure");
    String actualNameForAEFData1 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity");
    String actualNameForAEFData2 = MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom");
    String actualNameForAEFData3 = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
    String actualNameForAEFData4 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID");
    String actualNameForAEFData5 = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
      String actualNameForAEFData6 = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
    String actualNameForAEFData7 = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
    String actualNameForAEFData8 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource");
    String actualNameForAEFData9 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
      String actualNameForAEFData10 = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
      String actualNameForAEFData11 = MCADMxUtil.getActualNameForAEFData(context, "attribute_NewTransformationMatrix");
      String actualNameForAEFData12 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
    String actualNameForAEFData13 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
    String actualNameForAEFData14 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
    String actualNameForAEFData15 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
    MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
    simpRepAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
    relFeatureIFAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProERelFeatureID");
    relationShipUUIDAttrName=MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipUUID");
    REL_VAULTED_DOCUMENTS = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
    // Example: if the quantity attribute resolves to Q, the quantity select becomes attribute[Q].
    this.SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE = (new StringBuilder("attribute[")).append(actualNameForAEFData).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_QUANTITY = (new StringBuilder("attribute[")).append(actualNameForAEFData1).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_RENAMED_FROM = (new StringBuilder("attribute[")).append(actualNameForAEFData2).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR = (new StringBuilder("attribute[")).append(actualNameForAEFData3).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_UUID = (new StringBuilder("attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CAD_TYPE = (new StringBuilder("attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS= (new StringBuilder("attribute[")).append(actualNameForAEFData10).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX = (new StringBuilder("attribute[")).append(actualNameForAEFData11).append("]").toString();
    this.SELECT_EXPRESSION_TITLE = (new StringBuilder("attribute[")).append(actualNameForAEFData13).append("]").toString();
    // This path follows the relationship resolved from "relationship_VersionOf", like the other
    // *_MAJOR selects.
    this.SELECT_EXPRESSION_TITLE_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.attribute[").append(actualNameForAEFData13).append("]").toString();
    // The relationship UUID select is built from the name resolved above and is appended to
    // relationship selects later.
    this.SELECT_EXPRESSION_ATTR_REL_UUID = (new StringBuilder("attribute[")).append(relationShipUUIDAttrName).append("]").toString();
    // Lock information exists in two forms: last.attribute[...] reads the latest revision, and
    // attribute[...] reads the object itself.
    this.SELECT_EXPRESSION_ATT_LOCK_INFO = (new StringBuilder("last.attribute[")).append(actualNameForAEFData15).append("]").toString();
    this.SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT = (new StringBuilder("attribute[")).append(actualNameForAEFData15).append("]").toString();
    this.SELECT_EXPRESSION_ISVERSIONOBJ = (new StringBuilder("attribute[")).append(actualNameForAEFData14).append("]").toString();
    // Example: with version-of relationship V, this gives from[V].to.logicalid, the logical id of
    // a version object's major.
    this.SELECT_EXPRESSION_LOGICALID_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.logicalid").toString();
    this.SELECT_EXPRESSION_LOCKER_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.locker.name").toString();
    this.SELECT_EXPRESSION_POLICY_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.policy").toString();
    this.SELECT_EXPRESSION_STATE_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.current.name").toString();
    this.SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.current.access").toString();
    this.SELECT_EXPRESSION_ACCESS_MAJOR =(new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.current.access").toString();
    this.SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR=(new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.locker").toString();
    // The feature-id select is built only when the attribute name resolved to a non-empty value.
    // Every later use checks the same condition.
    if(relFeatureIFAttrName !=null && !relFeatureIFAttrName.equals(""))
    {
        this.SELECT_EXPRESSION_ATTR_REL_FEATUREID = (new StringBuilder("attribute[")).append(relFeatureIFAttrName).append("]").toString();
    }
    // Bare path to the major. populateFileAndPreviewFileDatails and getBusidBusSelectMap test
    // whether file selects start with it.
    this.SELECT_EXPRESSION_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to").toString();
    this.SELECT_EXPRESSION_MAJOR_ID = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.id").toString();
    // From a major: from[A].to.id, with A the active-version relationship, gives the active
    // minor's id.
    this.SELECT_EXPRESSION_ACTIVE_MINOR_ID = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.id").toString();
    // Two hops: first to the major, then along the active-version link. A version object thus
    // reaches the major's active minor.
    this.SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.from[").append(actualNameForAEFData7).append("].to.id").toString();
   this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.from[").append(actualNameForAEFData7).append("].to.revision").toString();
   // Inserts last. after the major hop, so it reads the active minor revision of the major's
   // latest revision.
   this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.from[").append(actualNameForAEFData7).append("].to.revision").toString();
  this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.revision").toString();
   this.SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.physicalid").toString();
   // Forms starting with to. or from. are appended after a relationship select and read the CAD
   // type or UUID of the object at that end.
   this.SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE=      (new StringBuilder("to.attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CHILD_UUID = (new StringBuilder("to.attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_CHILD_MAJOR_ID = (new StringBuilder("to.from[")).append(actualNameForAEFData6).append("].to.id").toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = (new StringBuilder("from.attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID = (new StringBuilder("from.attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID = (new StringBuilder("from.from[")).append(actualNameForAEFData6).append("].to.id").toString();
    this.SELECT_EXPRESSION_ATTR_FILESOURCE = (new StringBuilder("attribute[")).append(actualNameForAEFData8).append("]").toString();
   this.SELECT_EXPRESSION_ATTR_SOURCE = (new StringBuilder("attribute[")).append(actualNameForAEFData9).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE = (new StringBuilder("to.attribute[")).append(actualNameForAEFData8).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = (new StringBuilder("to.description")).toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE = (new StringBuilder("from.attribute[")).append(actualNameForAEFData8).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST = (new StringBuilder("attribute[")).append(actualNameForAEFData12).append("]").toString();
    // This is the active-version flag read by storeDataForNodeMatrixData and
    // populateFileAndPreviewFileDatails, which compare it with true.
    IS_ACTIVE_VERSION ="to["+actualNameForAEFData7+"]";
     // Revision-wide selects through the major: each returns one value per revision of the major.
     SELECT_MAJOR_REVISIONS ="from["+actualNameForAEFData6+"].to.revisions";
     SELECT_MAJOR_REVISIONS_POLICY ="from["+actualNameForAEFData6+"].to.revisions.policy";
     SELECT_MAJOR_REVISIONS_STATE ="from["+actualNameForAEFData6+"].to.revisions.state";
     SELECT_MAJOR_REVISIONS_CURRENT ="from["+actualNameForAEFData6+"].to.revisions.current";
     SELECT_MAJOR_REVISIONS_ID ="from["+actualNameForAEFData6+"].to.revisions.id";
     SELECT_EXPRESSION_MAJOR_REVISION="from["+actualNameForAEFData6+"].to.revision";
     // Built from SELECT_EXPRESSION_ACTIVE_MINOR_ID and SELECT_EXPRESSION_ACTIVE_MINOR_REVISION,
     // so those two must be assigned earlier in init.
     SELECT_MAJOR_REVISIONS_ACTIVEVERSION_ID="from["+actualNameForAEFData6+"].to.revisions."+ SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_MAJOR_REVISIONS_ACTIVEVERSION_REVISION="from["+actualNameForAEFData6+"].to.revisions."+ SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     // Prefixing last. reads the active minor of the latest revision of a non-version object.
     SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID = "last."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     SELECT_EXPRESSION_MAJOR_REVISION ="from["+actualNameForAEFData6+"].to.revision";
     SELECT_EXPRESSION_LAST_MAJOR_REVISION="from["+actualNameForAEFData6+"].to.last.revision";
     SELECT_EXPRESSION_MAJOR_STATE="from["+actualNameForAEFData6+"].to.state";
     SELECT_EXPRESSION_LAST_MAJOR_STATE="from["+actualNameForAEFData6+"].to.last.state";
     SELECT_EXPRESSION_MAJOR_CURRENT="from["+actualNameForAEFData6+"].to.current";
     SELECT_EXPRESSION_LAST_MAJOR_CURRENT="from["+actualNameForAEFData6+"].to.last.current";
     SELECT_EXPRESSION_MAJOR_POLICY="from["+actualNameForAEFData6+"].to.policy";
     SELECT_EXPRESSION_LAST_MAJOR_POLICY="from["+actualNameForAEFData6+"].to.last.policy";
     SELECT_EXPRESSION_LAST_MAJOR_ID="from["+actualNameForAEFData6+"].to.last.id";
     SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID="from["+actualNameForAEFData6+"].to.last."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION="from["+actualNameForAEFData6+"].to.last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     // Prefixing revisions. reads the active version of each revision.
     REVISIONS_ACTIVEVERSION_ID= "revisions."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     REVISIONS_ACTIVEVERSION_REVISION =  "revisions."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     // Selects the active-version children of an object. getLastestRevisionUserAccess appends it
     // after revisions[R] to find revisions that have one.
     SELECT_EXPRESSION_REVISION_CHILDS = "from["+actualNameForAEFData7+"].to.id";
    String actualNameForAEFData17 = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
    // Parents connected through the resolved CAD sub component relationship, read backwards from
    // the child through to[...].from.
    SELECT_CONNECTED_PARENT_PHYSICALID = "to["+actualNameForAEFData17+"].from.physicalid";
    SELECT_CONNECTED_PARENT_CADTYPE = "to["+actualNameForAEFData17+"].from."+SELECT_EXPRESSION_ATTR_CAD_TYPE;
         String actualNameForAEFData18 = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
    // Folder name and id selects through the vaulted-documents relationship. The last. forms read
    // the latest revision's folders.
    SELECT_CONNECTEDFOLDER_NAME = "relationship["+actualNameForAEFData18+"].from.name";
    SELECT_CONNECTEDFOLDER_ID = "relationship["+actualNameForAEFData18+"].from.id";
    SELECT_LATEST_CONNECTEDFOLDER_NAME = "last.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_LATEST_CONNECTEDFOLDER_ID = "last.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_CONNECTEDFOLDER_NAME_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_CONNECTEDFOLDER_ID_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR = "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR =  "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_CONNECTEDFOLDER_TITLE = "relationship["+actualNameForAEFData18+"].from.attribute["+actualNameForAEFData13+"]";
    SELECT_CONNECTEDFOLDER_TITLE_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.attribute["+actualNameForAEFData13+"]";
    // The ORIG form reads the object's own folder logical ids, and the plain form reads the latest
    // revision's.
    SELECT_ORIG_CONNECTED_FOLDER_LID = "relationship["+actualNameForAEFData18+"].from.logicalid";
    SELECT_CONNECTED_FOLDER_LID = "last.relationship["+actualNameForAEFData18+"].from.logicalid";
    SELECT_CONNECTED_FOLDER_LID_MAJOR = "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.logicalid";
    // These two use the relationship name Instance Of as written, not a resolved name.
    SELECT_ON_INSTANCE_UPDATESTAMP ="from[Instance Of].to.updatestamp";
    SELECT_ON_INSTANCE_NAME = "from[Instance Of].to.name";
    // An open prefix: callers append the state name and ].id, so current state S gives
    // policy.state[S].id.
    SELECT_ON_STATE_ID = "policy.state[";
    SELECT_ON_STATE_MAJOR ="from["+actualNameForAEFData6+"].to.current";
    SELECT_ON_STATE_ID_MAJOR = "from["+actualNameForAEFData6+"].to.policy.state[";
    // Lock information of the major's latest revision, and in the next line of the major itself.
    SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR = "from["+actualNameForAEFData6+"].to.last.attribute["+actualNameForAEFData15+"]";
    SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT = "from["+actualNameForAEFData6+"].to.attribute["+actualNameForAEFData15+"]";
    // Every state id of the policy. These are requested so that the state-name forms can be
    // resolved from the same result row.
    SELECT_ON_STATE_ID_MAJOR_STATEMENT ="from["+actualNameForAEFData6+"].to.policy.state.id";
    SELECT_ON_STATE_ID_STATEMENT ="policy.state.id";
    // Boolean.valueOf gives false for null or any text other than true, in any case, so the
    // optimized mode is off unless the property says true.
    isCheckoutOptimized = Boolean.valueOf(integSessionData.getPropertyValue("mcadIntegration.server.OptimizeCheckoutForMultipleRevisions"));
    }
    catch (Exception e){

    }
    }

// Walks the relationship and child data for a set of parent objects, applies lateral and vertical
// view filters, and queues further levels of expansion for checkout and where-used queries.

	/**
	 * Gathers relationship and child object data for the children of the current object.
	 * Handles view application, instance expansion, and result bookkeeping.
	 */
	public Hashtable getRelationshipAndChildObjectInfoForParent(Context context, Map incomingIDs, Hashtable relTable, Map relDataFromParent, Hashtable incomingViews, boolean isCheckoutByInstancesPref, String lateralView, MapList mlFinalResult, HashMap hmRelDirectionPageViewIds) throws Exception
	{
		// Stops at entry if the user has cancelled, before any view or query work is done for this
		// level.
		checkOperationStatus();
		Enumeration enumKeys;
		int j 									=0;
		String id 								=null;
		String relRowId							=null;		
		String relFrom 							=null;
		String relTo 							=null;
		String strMajorId 						=null;
		String strLastId 						=null;
		Hashtable tmpIncomingIDs				=null;		
		Map newIncomingIDs						=null;
		HashMap tmpRelToNewObject				=null;

		// Debug messages go through log(), which also handles a missing logger.
		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Entering",MCADLogger.DEBUG,false);

		//when views apply to children only, only the vertical views are applied here
		if(!isApplyViewToChildrenOnly)
		{
			// Each view list is [lateral view, vertical view, optional apply-to-children flag].
			// Element 0 is replaced by the requested lateral view unless the list already contains
			// it or the requested view is As-Built.
			enumKeys	= incomingViews.keys();
			int savedGlobalPrefViewsCount 	=0;
			while(enumKeys.hasMoreElements())
			{
				id = enumKeys.nextElement().toString();				
				ArrayList tmp = (ArrayList) incomingViews.get(id);
				// Set the view to the current view name
				if(!tmp.contains(lateralView) && !lateralView.equals("As-Built"))
				{
					// Example: [L1, V1, TRUE] with requested view L2 becomes [L2, V1, TRUE]. A
					// two-element list stays two elements long.
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add(lateralView);
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
				}
				// check for ConnectedLatestRevision
				else if(tmp.contains("ConnectedLatestRevision"))
				{
					// Reached only when the requested view is As-Built or already present. The
					// ConnectedLatestRevision entry is swapped for the latest-revision view name.
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add("MCADIntegGetLatestRevision");
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
					// A single such swap suppresses applyViewsForids for the whole level, so
					// neither lateral nor vertical views run for these ids.
					savedGlobalPrefViewsCount =1;
				}
			}
			// With no swap, lateral views replace ids in incomingIDs, relDataFromParent and
			// incomingViews before the query, and vertical views are applied afterwards.
			if(savedGlobalPrefViewsCount ==0)
				this.applyViewsForids(context,incomingIDs,relDataFromParent,incomingViews);
		}
		else
		{
			// Cleared before the vertical views so that the recursive calls below take the full
			// path.
			isApplyViewToChildrenOnly =false;
			applyVerticalViews(context,incomingViews);
		}

		// Instance-like children found by the previous level are prepared here, before the query,
		// so that their families and instances join this level's id map.
		if(isCheckoutByInstancesPref && instanceLikeIds.size() > 0)
		{
			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Processing instance like ids" ,MCADLogger.DEBUG,false);

			// A hook that does nothing in this class. It runs first so that an override can fill
			// the family tables the next call reads.
			getFamiliesInfoForExpansion();
			prepareInstanceIdsForExpansion(context,instanceLikeIds,incomingIDs,relDataFromParent,incomingViews);
			// Cleared so that these ids are not prepared again. The query processing below refills
			// it with this level's instance-like children.
			instanceLikeIds.clear();
		}

		// A second cancel check, since view application and instance preparation can issue many
		// queries.
		checkOperationStatus();
		//preprocess incomingIds
		preProcessIncomingIds(incomingIDs);

		// Used as a set of latest ids found by the pre-query; the values are always "true".
		HashMap lastRevIdlatestFoundTable 	= new HashMap();
		Set tmpIncomingIdSet 				= new HashSet();
		// A live key view of incomingIDs, taken after the view swaps and instance additions above.
		Set incomingIDsSet 					= incomingIDs.keySet();

		// Recording the level's ids as inputs switches storeDataForNodeMatrixData,
		// setBusinessObjectsInfo and setObjectsInfo to the cached latest-revision values.
		if(isCheckoutOptimized)
			inputObjectIdList.addAll(incomingIDsSet);

		// The pre-query takes an array of ids, so the key set is copied here.
		String busIds[]						= new String[incomingIDsSet.size()];
		incomingIDsSet.toArray(busIds);

		// With no relationship table nothing is queried and there is no recursion. Only
		// postProcessResult runs for this call.
		if(relTable != null && !relTable.isEmpty())
		{
			// One select list covers the object data and, for every relationship in the table, the
			// relationship and end-object values.
			StringList busSelectionList1 	= getBusSelectListForCheckout(relTable);
			BusinessObjectWithSelectList busWithSelectionList =null;

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent making query for busids expansion"+busIds.length ,MCADLogger.DEBUG,false);

			//Fetch the last revision ids only when checkout is optimized
			if(isCheckoutOptimized)
			{
				// inputObjectIdList was filled just above, so in optimized mode this branch runs
				// whenever the level has ids.
				if(inputObjectIdList != null && !inputObjectIdList.isEmpty())
				{
					// The pre-query fetches each id's own latest id and its major's ids, so that
					// the latest revision can be found for both version and non-version objects.
					StringList tmpBusSelectionList 		= new StringList();
					tmpBusSelectionList.add("id");
					tmpBusSelectionList.add("last.id");
					tmpBusSelectionList.add(SELECT_EXPRESSION_ISVERSIONOBJ);
					tmpBusSelectionList.add(SELECT_EXPRESSION_MAJOR_ID);
					tmpBusSelectionList.add(SELECT_EXPRESSION_LAST_MAJOR_ID);

					if(isDebugOn)
					{
						log("tracer07-------------------------------- Before db1 call, selectStmts: \n"+tmpBusSelectionList ,MCADLogger.DEBUG,false);
						log("tracer07-------------------------------- Before db1 call" ,MCADLogger.DEBUG,false);
					}

					// One database call for all ids of the level.
					busWithSelectionList = BusinessObject.getSelectBusinessObjectData(context, busIds ,tmpBusSelectionList);

					if(isDebugOn)
						log("tracer07-------------------------------- After db1 call" ,MCADLogger.DEBUG,false);

					// Result rows without an id are skipped and add nothing to the latest-revision
					// maps.
					for(int indx=0; indx<busWithSelectionList.size(); indx++)
					{
						String id1			= "";
						strLastId			= "";
						String versionFlag	= "";
						BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(indx);
						id1					= bws.getSelectData("id");
						versionFlag			= bws.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
						if(id1 != null && !id1.isEmpty())
						{
							// Only an explicit false marks a non-version object, whose latest is
							// last.id. An empty or true flag is treated as a version, whose latest
							// is the latest revision of its major.
							if(versionFlag != null && !versionFlag.isEmpty() && versionFlag.equalsIgnoreCase("false"))
							{
								strLastId = bws.getSelectData("last.id");
							}
							else
							{
								// The major id is also recorded for version objects, in
								// minorIdMajorIdTable.
								strMajorId		= bws.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
								strLastId		= bws.getSelectData(SELECT_EXPRESSION_LAST_MAJOR_ID);
								if(strMajorId != null && !strMajorId.isEmpty())
								{
									minorIdMajorIdTable.put(id1,strMajorId);
								}
							}
							// Example: version v3 whose major M has latest revision M2 maps v3 to
							// M2, and M2 is added to the ids queried below.
							busIdLastIdTable.put(id1,strLastId);
							if(!tmpIncomingIdSet.contains(strLastId))
								tmpIncomingIdSet.add(strLastId);
							// Records latest ids without duplicates, for the lastRevisionIdList
							// update below.
							lastRevIdlatestFoundTable.put(strLastId,"true");
						}
					}

					// A live view of the found latest ids.
					Set lastRevSelectionSet 	= lastRevIdlatestFoundTable.keySet();
					// The main query covers the level's ids plus their latest revisions, so the
					// latest values can be cached in the same call.
					tmpIncomingIdSet.addAll(incomingIDsSet);
					// Latest ids accumulate across levels.
					lastRevisionIdList.addAll(lastRevSelectionSet);
				}
				else
					tmpIncomingIdSet.addAll(incomingIDsSet);
			}
			else
				tmpIncomingIdSet.addAll(incomingIDsSet);

			if(isDebugOn)
			{
				log("tracer07-------------------------------- Before db2 call, busSelectionList: \n"+busSelectionList1 ,MCADLogger.DEBUG,false);
				log("tracer07-------------------------------- Before db2 call" ,MCADLogger.DEBUG,false);
			}

			// The main query, which may be split into chunks or threads by
			// prepareBusWithSelectionList. All later row processing reads from this one result.
			busWithSelectionList = prepareBusWithSelectionList(context,tmpIncomingIdSet,busSelectionList1);

			if(isDebugOn)
				log("tracer07-------------------------------- After db2 call" ,MCADLogger.DEBUG,false);
			
			//keep the results in the global list
			globalBusWithSelectionList.addAll(busWithSelectionList);

			// Maps each relationship id to a row of values keyed by short names such as to.id or
			// from.current, built from parallel select lists.
			HashMap tempFinalResult = new HashMap();
	                for(int eachBus=0; eachBus < busWithSelectionList.size(); eachBus++)
	                {
				BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(eachBus);
				// relTable maps a relationship name to a direction. Direction to means children
				// are found through from[rel], and any other value through to[rel].
				enumKeys = relTable.keys();
				while(enumKeys.hasMoreElements())
				{
					relRowId = (String)enumKeys.nextElement();
					String relRowDirection 	= (String)relTable.get(relRowId);
					relFrom		= "";
					relTo		= "";

					// Example: relationship R with direction to gives relTo from[R] and the id
					// select from[R].id.
					if(relRowDirection.equals("to")) 
						relFrom = "from";
					else
						relFrom = "to";

					// The StringBuffer builds the relationship prefix that is used to match the
					// cached selects.
					StringBuffer relFromIds = new StringBuffer(50);
					relFromIds.append(relFrom);
					relFromIds.append("[");
					relFromIds.append(relRowId);
					relFromIds.append("]");
					relTo = relFromIds.toString();

					StringBuffer relTo1 = new StringBuffer(50);
					relTo1.append(relTo);
					relTo1.append(".id");

					// These are the relationship ids of this kind on this parent. The j-th value
					// of every other select on the same relationship belongs to the same
					// relationship instance.
					StringList slChildIds =	bws.getSelectDataList(relTo1.toString());	

					// A parent with no relationship of this kind adds no rows for it.
					if(slChildIds == null || slChildIds.size()<=0)
					{
						continue;
					}

					for(j=0;j<slChildIds.size(); j++)
					{
						id = (String)slChildIds.get(j);
						// One row per relationship instance, keyed by the short names from
						// hmBusSelectOfRelToRelSelect.
						HashMap tmpRelValues = new HashMap();
						//to get current and policy values for to side of rel
						boolean isValidNode		=true;
						// Matching is by substring on the from[rel] or to[rel] prefix, so every
						// cached select for this relationship is read at index j. This assumes
						// each such list has one value per relationship instance, in the same
						// order.
						for(Iterator it = hmBusSelectOfRelToRelSelect.keySet().iterator(); it.hasNext();)
						{
							String relToRelSelectStr	=(String)it.next();
							if(relToRelSelectStr.indexOf(relTo) != -1)
							{
								StringList tmpList	=bws.getSelectDataList(relToRelSelectStr);
								tmpRelValues.put(hmBusSelectOfRelToRelSelect.get(relToRelSelectStr),(String)tmpList.get(j));
							}
						}

						// Released children are dropped: a node is released when its state's index
						// in the child policy is at or past the released state's index. For
						// drawings the parent's state is tested instead of the child's.
						if (doNotExpandReleasedNode)
						{
							String childCurrent = ((String)tmpRelValues.get("to.current"));
							String childPolicy = ((String)tmpRelValues.get("to.policy"));
							String parentCurrent = ((String)tmpRelValues.get("from.current"));
							String cadType = ((String)tmpRelValues.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE));
							StringList lstIntermediateStates = util.getStateListForPolicy(context,childPolicy);
							String strReleasedState = globalConfigObject.getReleasedState(childPolicy);
							boolean isReleased = false;
							if ("drawing".equalsIgnoreCase(cadType))
							{
								// Example: states [A, B, C] with released state B. A current state
								// of C gives 2 >= 1, so the row is not kept. A released state
								// missing from the list gives -1, which marks every node released.
								if (lstIntermediateStates.lastIndexOf(parentCurrent) >= lstIntermediateStates.lastIndexOf(strReleasedState))
									isReleased = true;
							}
							else
							{
								if (lstIntermediateStates.lastIndexOf(childCurrent) >= lstIntermediateStates.lastIndexOf(strReleasedState))
									isReleased = true;
							}
							// A dropped row is later skipped by processQueryResultForCheckout
							// through its containsKey check on this map.
							if (isReleased)
								isValidNode=false;
						}
						if(isValidNode)
						{
							// Keyed by relationship id, matching the relationship ids read again
							// in processQueryResultForCheckout.
							tempFinalResult.put(id,tmpRelValues);
						}
					}
				}
			}

			// Fresh maps collect the next level: child ids with their levels, their attribute
			// maps, and their view info.
			newIncomingIDs		= new HashMap();
			tmpRelToNewObject	= new HashMap();	
			tmpIncomingIDs 		= new Hashtable();

			// Builds the relationship tables per parent, caches latest values, records node data,
			// and fills the next-level maps.
			processQueryResultForCheckout(context,relTable,incomingIDs,relDataFromParent,incomingViews,busWithSelectionList,tempFinalResult,newIncomingIDs,tmpRelToNewObject,tmpIncomingIDs,instanceLikeIds,mlFinalResult,hmRelDirectionPageViewIds);

			// Recursion ends when no child was queued, which happens once the levels run out or
			// every child has already been expanded or queued.
			if(newIncomingIDs.size() > 0)
			{
				if(isDebugOn)
					log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent processing next level" ,MCADLogger.DEBUG,false);

				// The children become the incoming ids, and their attribute maps and view info
				// take the place of the parent data in the next call.
				getRelationshipAndChildObjectInfoForParent(context,newIncomingIDs,relTable,tmpRelToNewObject,tmpIncomingIDs,isCheckoutByInstancesPref,lateralView,mlFinalResult,hmRelDirectionPageViewIds);
			}
		}	
		// Runs when each recursive call returns, so unexpanded ids gathered so far are re-resolved
		// for lateral and vertical views more than once.
		postProcessResult(context,unExpandedChildIdsViewsMap,mlFinalResult,hmRelDirectionPageViewIds);
		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Exiting",MCADLogger.DEBUG,false);

		// Returns the shared table of parent id to relationship rows, filled across all levels.
		return busIDDependentRelIDsTable;
	}

	/**
	 * Walks the relationship results looking for the objects that use the current child object.
	 */
	public Hashtable getRelationshipAndChildObjectInfoForWhereUsed(Context context, Map incomingIDs, Hashtable relTable, Map relDataFromParent, Hashtable incomingViews, boolean isCheckoutByInstancesPref, String lateralView, MapList mlFinalResult, HashMap hmRelDirectionPageViewIds) throws Exception
	{
		// Where-used twin of the checkout expansion: the same view and instance steps, but without
		// family hooks, node data, the optimized pre-query or the final post-processing.
		checkOperationStatus();
		Enumeration enumKeys;
		int j 									=0;
		String id 								=null;
		String relRowId							=null;		
		String relFrom 							=null;
		String relTo 							=null;
		Hashtable tmpIncomingIDs				=null;		
		Map newIncomingIDs						=null;
		HashMap tmpRelToNewObject				=null;

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Entering",MCADLogger.DEBUG,false);

		//when views apply to children only, only the vertical views are applied here
		if(!isApplyViewToChildrenOnly)
		{
			// Same view rewriting as in the checkout expansion: element 0 becomes the requested
			// lateral view, unless the view is As-Built or already present.
			enumKeys	= incomingViews.keys();
			int savedGlobalPrefViewsCount 	=0;
			while(enumKeys.hasMoreElements())
			{
				id = enumKeys.nextElement().toString();				
				ArrayList tmp = (ArrayList) incomingViews.get(id);
				// Set the view to the current view name
				if(!tmp.contains(lateralView) && !lateralView.equals("As-Built"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add(lateralView);
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
				}
				// check for ConnectedLatestRevision
				else if(tmp.contains("ConnectedLatestRevision"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add("MCADIntegGetLatestRevision");
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
					savedGlobalPrefViewsCount =1;
				}
			}
			// As in the checkout path, a single ConnectedLatestRevision swap skips view
			// application for the whole level.
			if(savedGlobalPrefViewsCount ==0)
				this.applyViewsForids(context,incomingIDs,relDataFromParent,incomingViews);
		}
		else
		{
			// Clears the one-shot flag, so that later levels apply lateral views as well.
			isApplyViewToChildrenOnly =false;
			applyVerticalViews(context,incomingViews);
		}

		// Unlike the checkout path, getFamiliesInfoForExpansion is not called here before instance
		// preparation.
		if(isCheckoutByInstancesPref && instanceLikeIds.size() > 0)
		{
			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Processing instance like ids" ,MCADLogger.DEBUG,false);

			// Family and instance ids are added into the maps used for this level's query.
			prepareInstanceIdsForExpansion(context,instanceLikeIds,incomingIDs,relDataFromParent,incomingViews);
			instanceLikeIds.clear();
		}

		checkOperationStatus();

                // No pre-query here, and ids are not registered as roots in childIdParentIdTable.
                Set incomingIDsSet = incomingIDs.keySet();

		// Without relationships there is nothing to query; the call returns the shared table
		// unchanged.
		if(relTable != null && !relTable.isEmpty())
		{
			// A smaller select list: for each relationship, only the far-end id and CAD type on
			// the direction's side, plus the feature id.
			StringList busSelectionList1 	= getBusSelectListForWhereUsed(relTable);
			// The query includes the incoming ids only, with no latest-revision additions.
			BusinessObjectWithSelectList busWithSelectionList = prepareBusWithSelectionList(context,incomingIDsSet,busSelectionList1);

			HashMap tempFinalResult = new HashMap();
	                for(int eachBus=0; eachBus < busWithSelectionList.size(); eachBus++)
	                {
				BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(eachBus);
				enumKeys = relTable.keys();
				while(enumKeys.hasMoreElements())
				{
					relRowId = (String)enumKeys.nextElement();
					String relRowDirection 	= (String)relTable.get(relRowId);
					relFrom		= "";
					relTo		= "";

					if(relRowDirection.equals("to")) 
						relFrom = "from";
					else
						relFrom = "to";

					StringBuffer relFromIds = new StringBuffer(50);
					relFromIds.append(relFrom);
					relFromIds.append("[");
					relFromIds.append(relRowId);
					relFromIds.append("]");
					relTo = relFromIds.toString();

					StringBuffer relTo1 = new StringBuffer(50);
					relTo1.append(relTo);
					relTo1.append(".id");

					StringList slChildIds =	bws.getSelectDataList(relTo1.toString());	

					if(slChildIds == null || slChildIds.size()<=0)
					{
						continue;
					}

					for(j=0;j<slChildIds.size(); j++)
					{
						id = (String)slChildIds.get(j);
						HashMap tmpRelValues = new HashMap();
						// Where-used rows also carry the relationship id under key id.
						tmpRelValues.put("id", id);
						//to get current and policy values for to side of rel
						for(Iterator it = hmBusSelectOfRelToRelSelect.keySet().iterator(); it.hasNext();)
						{
							String relToRelSelectStr	=(String)it.next();
							if(relToRelSelectStr.indexOf(relTo) != -1)
							{
								StringList tmpList	=bws.getSelectDataList(relToRelSelectStr);
								tmpRelValues.put(hmBusSelectOfRelToRelSelect.get(relToRelSelectStr),(String)tmpList.get(j));
							}
						}
						// No released-node filter here, so every relationship instance gets a row.
						tempFinalResult.put(id,tmpRelValues);
					}
				}
			}
			newIncomingIDs		= new HashMap();
			tmpRelToNewObject	= new HashMap();	
			tmpIncomingIDs 		= new Hashtable();

			// Builds where-used relationship rows and queues children. No latest-revision caches
			// are touched.
			processQueryResultForWhereUsed(context,relTable,incomingIDs,relDataFromParent,incomingViews,busWithSelectionList,tempFinalResult,newIncomingIDs,tmpRelToNewObject,tmpIncomingIDs,instanceLikeIds,mlFinalResult,hmRelDirectionPageViewIds);
			// Recurses while new ids were queued. Already expanded ids are never queued again, so
			// cycles end.
			if(newIncomingIDs.size() > 0)
			{
				if(isDebugOn)
					log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForWhereUsed processing next level" ,MCADLogger.DEBUG,false);

				getRelationshipAndChildObjectInfoForWhereUsed(context,newIncomingIDs,relTable,tmpRelToNewObject,tmpIncomingIDs,isCheckoutByInstancesPref,lateralView,mlFinalResult,hmRelDirectionPageViewIds);
			}
		}	
		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForWhereUsed Exiting",MCADLogger.DEBUG,false);

		// Returns the same shared parent-to-rows table as the checkout expansion.
		return busIDDependentRelIDsTable;
	}
	/**
	 * Retrieves the various views based on the views information that we previously set up.
	 * 
	 * @param context The currrent context
	 * @param incomingIDs ids for which views need to be retrieved
	 * @param relDataFromParent the essential rel and child id data
	 * @param incomingViews the views for each id
	 */
	private void applyViewsForids(Context context, Map incomingIDs, Map relDataFromParent, Hashtable incomingViews) throws Exception
	{
		//views are not applied for version related expansion
		if(isVersionRelated)
			return;

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyViewsForids Entering" ,MCADLogger.DEBUG,false);

		// Holds the applier's answer, per lateral view, mapping each old id to the id selected by
		// that view.
		Hashtable relatedViewObjects					=null;
		HashSet tmpSet 									=null;
		ArrayList viewInfolist 							=null;
		String strToBeViewed 							=null;
		String tmpViewName 								=null;
		Enumeration e 									=null;

		// get a table of views and associated business ids so we can send the views to the server
		// in a single server call per view
		Hashtable strBusIdsPerView = new Hashtable(incomingViews.values().size());

		// Element 0 of each view list is the lateral view name used for grouping.
		e = incomingViews.keys();
		while(e.hasMoreElements())
		{
			strToBeViewed = (String) e.nextElement();
			viewInfolist = (ArrayList) incomingViews.get(strToBeViewed);
			tmpViewName = (String) viewInfolist.get(0);
			if(strBusIdsPerView.containsKey(tmpViewName))
				//get the current object set and add the rel id to it
				((HashSet)strBusIdsPerView.get(tmpViewName)).add(strToBeViewed);
			else
			{
				// new object set
				tmpSet = new HashSet();
				tmpSet.add(strToBeViewed);
				// add it to the hash table
				strBusIdsPerView.put(tmpViewName,tmpSet);
			}
		}

		e = strBusIdsPerView.keys();
		while(e.hasMoreElements())
		{
			// Checked once per view, since each view call can query the database.
			checkOperationStatus();
			tmpViewName = (String)e.nextElement();

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyViewsForids lateralViewName : "+tmpViewName,MCADLogger.DEBUG,false);

			// Ids grouped under the vertical-navigation placeholder view name keep their current
			// object.
			if(integSessionData != null)
			{
				if(tmpViewName.equals(integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation")))
					continue;
			}

			// The ids that share this lateral view.
			tmpSet = (HashSet)strBusIdsPerView.get(tmpViewName);

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyViewsForids ids for lateralView : "+tmpSet.toString(),MCADLogger.DEBUG,false);

			// The applier returns old id to the id selected by the view. Ids it does not cover are
			// absent from the result.
			relatedViewObjects = pageViews.getRelatedLateralViewBusObjectIDTable(context,tmpSet,tmpViewName);

			// No answer for this view leaves its ids untouched.
			if(relatedViewObjects == null || relatedViewObjects.size() == 0)
				continue;

			Iterator newViewBusIds 		=relatedViewObjects.keySet().iterator();
			String ldoId 				=null;
			String actualOldBusId		=null;
			while(newViewBusIds.hasNext())
			{
				actualOldBusId 		= (String)newViewBusIds.next();
				ldoId 				= (String)relatedViewObjects.get(actualOldBusId);
				// An id is swapped only when the view gives a different object that has not
				// already been expanded, so an expanded object is never queued a second time.
				if(!busIDDependentRelIDsTable.containsKey(ldoId) && !actualOldBusId.equals(ldoId))
				{
					// Values are copied to the new id before they are removed from the old one;
					// removing first would lose the level, attribute map and view data.
					incomingIDs.put(ldoId,incomingIDs.get(actualOldBusId));
					relDataFromParent.put(ldoId,relDataFromParent.get(actualOldBusId));
					incomingViews.put(ldoId,incomingViews.get(actualOldBusId));

					incomingIDs.remove(actualOldBusId);
					relDataFromParent.remove(actualOldBusId);
					incomingViews.remove(actualOldBusId);

					// Keeps the instance-like flag with the object that will actually be queried.
					if(instanceLikeIds.contains(actualOldBusId))
					{
						instanceLikeIds.remove(actualOldBusId);
						instanceLikeIds.add(ldoId);
					}

					// The parent link moves too, so ancestor chains built later for vertical views
					// pass through the new id.
					childIdParentIdTable.put(ldoId,childIdParentIdTable.get(actualOldBusId));
					childIdParentIdTable.remove(actualOldBusId);
				}
			}
		}

		//now let us apply the vertical views
		applyVerticalViews(context,incomingViews);

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyViewsForids Exiting" ,MCADLogger.DEBUG,false);

	}

	/**
	 * Retrieves the various views based on the views information that we previously set up.
	 * 
	 * @param context The currrent context
	 * @param btHashTable hashtable containing bus ids as keys and their view information
	 */
	private void applyVerticalViews(Context context, Hashtable btHashTable) throws MCADException, Exception
	{
		// Debug messages go through log(), so a missing logger only suppresses them.
		if(isDebugOn)
		         log("DSCExpanObjectWithSelect:applyVerticalViews Entering",MCADLogger.DEBUG,false);

		HashSet tmpSet 						=null;
		ArrayList viewInfolist 				=null;
		String strToBeViewed 				=null;
		String tmpViewName 					=null;
		Enumeration e 						=null;

				// get a table of views and associated business ids so we can send the views to the server
				// in a single server call per view
		Hashtable strBusIdsPerVerticalView = new Hashtable(btHashTable.values().size());

		// Groups ids by vertical view name, which is element 1 of each view list. The group holds
		// the ids sent to the view applier in one call per view.
		e = btHashTable.keys();
		while(e.hasMoreElements())
		{
			strToBeViewed = (String) e.nextElement();
			viewInfolist = (ArrayList)btHashTable.get(strToBeViewed);
			// A two-element list means the flag is absent, which counts as FALSE.
			String applyToChildrenOnly = "FALSE";
			if(viewInfolist.size() ==3)
				applyToChildrenOnly =	(String)viewInfolist.get(2);

			tmpViewName = (String) viewInfolist.get(1);
			// Ids with vertical view None, in any case, or with the apply-to-children flag TRUE
			// are left out, so they are not navigated vertically at this point.
			if(!tmpViewName.equalsIgnoreCase("None") && !"TRUE".equals(applyToChildrenOnly))
			{
				if(strBusIdsPerVerticalView.containsKey(tmpViewName))
					//get the current object set and add the rel id to it
					((HashSet)strBusIdsPerVerticalView.get(tmpViewName)).add(strToBeViewed);
				else
				{
					// new object set
					tmpSet = new HashSet();
					tmpSet.add(strToBeViewed);
					// add it to the hash table
					strBusIdsPerVerticalView.put(tmpViewName,tmpSet);
				}
			}
		}

			//Let us apply all vertical views....
		e = strBusIdsPerVerticalView.keys();
		// One applier call per vertical view, with a cancel check before each.
		while(e.hasMoreElements())
		{
			checkOperationStatus();
			tmpViewName = (String)e.nextElement();

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyVerticalViews verticalViewName : "+tmpViewName ,MCADLogger.DEBUG,false);

			tmpSet = (HashSet)strBusIdsPerVerticalView.get(tmpViewName);

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyVerticalViews ids for view application : "+tmpSet.toString(),MCADLogger.DEBUG,false);

			// Each id is sent together with its ancestor chain, so the view can be evaluated in
			// the context of the structure above it.
			Hashtable viewRequestTbl = getVerticalViewRequestTable(tmpSet);
			// The answer maps ids to XML nodes listing the objects that the view selects.
			Hashtable viewInfoTbl = pageViews.getRelatedVerticalViewBusObjectIDs(context,viewRequestTbl,tmpViewName);

			// No answer means nothing becomes unexpanded through this view.
			if(viewInfoTbl == null || viewInfoTbl.size() == 0)
				continue;

			// need to process now
			Enumeration viewObjectEnum = viewInfoTbl.keys();
			String newPeId;
			// Each returned id's XML node is processed with that id's own view list from the input
			// table.
			while(viewObjectEnum.hasMoreElements())
			{
				newPeId = (String)viewObjectEnum.nextElement();
				// now we must process the newPeId
				this.processVerticalViewInfoForFurtherProcessing(context,newPeId,(IEFXmlNode)viewInfoTbl.get(newPeId),(ArrayList)btHashTable.get(newPeId));
			} //inner while
		}// outer while

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyVerticalViews Exiting" ,MCADLogger.DEBUG,false);

	}

/**
 * Builds the unexpanded child view lists from XML nodes and assembles the
 * business and relationship select expressions used for checkout and
 * where-used queries.
 */

	private void processVerticalViewInfoForFurtherProcessing(Context context, String nodeId, IEFXmlNode rootNode,
			ArrayList dxalViewInfo) throws Exception
	{
		// Each child node named node names an object through its busid attribute, and that node's
		// own node children name the object's children. Objects at both depths become unexpanded.
		Enumeration child = rootNode.getChildrenByName("node");

		// Element 0 (lateral view) and element 1 (vertical view) of the given view list are handed
		// to every object listed in the XML.
		String viewId = (String) dxalViewInfo.get(0);
		String viewVersionId = (String) dxalViewInfo.get(1);
		while (child.hasMoreElements())
		{
			IEFXmlNode objNode = (IEFXmlNode) child.nextElement();
			String busId = objNode.getAttribute("busid");
			// The view list for each object is built per object, because only drawing-like types
			// keep the vertical view.
			ArrayList al1 = getViewsInfoForDrawingLike(context, viewId, viewVersionId, busId);
			Enumeration childNodes = objNode.getChildrenByName("node");
			// Objects named by the view are not expanded further; instead they are recorded with
			// their view lists for post-processing.
			unExpandedChildList.add(busId);
			unExpandedChildIdsViewsMap.put(busId, al1);
			while (childNodes.hasMoreElements())
			{

				IEFXmlNode childNode = (IEFXmlNode) childNodes.nextElement();
				// Only two depths of node elements are read; deeper nodes in the XML are ignored.
				String childBusId = childNode.getAttribute("busid");

				ArrayList dxAL = getViewsInfoForDrawingLike(context, viewId, viewVersionId, childBusId);
				unExpandedChildList.add(childBusId);
				unExpandedChildIdsViewsMap.put(childBusId, dxAL);

			}
		}
	}

	/**
	 * Builds [lateral view, vertical view or None]. Only drawing-like CAD types keep the vertical
	 * view, so other objects are not navigated vertically again. Reading the CAD type costs one
	 * database call per id.
	 */
	private ArrayList getViewsInfoForDrawingLike(Context context, String viewId, String viewVersionId, String childBusId)
			throws MatrixException
	{
		ArrayList result = new ArrayList();
		result.add(viewId);
		BusinessObject bo = new BusinessObject(childBusId);
		String objType = util.getCADTypeForBO(context, bo);
		if (globalConfigObject.isTypeOfClass(objType, "TYPE_DRAWING_LIKE"))
		{
			result.add(viewVersionId);
		} else
		{
			result.add("None");
		}

		return result;
	}

	/**
	 * Builds the select list for one checkout level. Object selects go into a set, which removes
	 * duplicates, and per-relationship selects go into a list that is appended after them. Each
	 * relationship select's short key is recorded in hmBusSelectOfRelToRelSelect, so the row
	 * builder can find it later.
	 */
	private StringList getBusSelectListForCheckout(Hashtable htRelDirection)
	{
		// A set, so selects that are added twice appear only once in the query.
		HashSet busSelectSet = new HashSet();

		// Subclasses can contribute selects through this hook. In this class it returns an empty
		// list.
		busSelectSet.addAll(getBusSelectListForNodeMatrixData());

		// The relationship names are enumerated twice: once for the id selects and once for the
		// per-row selects.
		Enumeration eleRelName = htRelDirection.keys();
		busSelectSet.add("id");
		busSelectSet.add("physicalid");

		busSelectSet.add(SELECT_EXPRESSION_ATTR_CAD_TYPE);
		busSelectSet.add(IS_KIND_OF_DOCUMENT);
		busSelectSet.add("locker.name");

		busSelectSet.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
		busSelectSet.add("current.name");
		busSelectSet.add("policy");
		busSelectSet.add(SELECT_EXPRESSION_TITLE);
		busSelectSet.add(SELECT_EXPRESSION_LOCKER_MAJOR);
		busSelectSet.add(SELECT_EXPRESSION_POLICY_MAJOR);
		busSelectSet.add(SELECT_EXPRESSION_TITLE_MAJOR);
		busSelectSet.add(SELECT_ORIG_CONNECTED_FOLDER_LID);
		busSelectSet.add(SELECT_ORIG_CONNECTED_FOLDER_LID);

		// Latest-revision access and locker selects are only needed when no pre-query supplies the
		// latest values, that is, when the mode is not optimized and no input ids are recorded.
		if ((!isCheckoutOptimized) && ((inputObjectIdList == null || inputObjectIdList.isEmpty())))
		{
			busSelectSet.add("last." + this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
			busSelectSet.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);

			if (!busSelectSet.contains("last.current.access"))
			{
				busSelectSet.add("last.current.access");
			}

			if (!busSelectSet.contains(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR))
			{
				busSelectSet.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
			}

			busSelectSet.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
			busSelectSet.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
		}

		if (!busSelectSet.contains("logicalid"))
			busSelectSet.add("logicalid");

		if (!busSelectSet.contains(SELECT_EXPRESSION_LOGICALID_MAJOR))
			busSelectSet.add(SELECT_EXPRESSION_LOGICALID_MAJOR);

		if (!busSelectSet.contains("current.access"))
			busSelectSet.add("current.access");

		if (!busSelectSet.contains(SELECT_EXPRESSION_ACCESS_MAJOR))
			busSelectSet.add(SELECT_EXPRESSION_ACCESS_MAJOR);

		// Reused across both loops. relDirection holds the value of the relationship being handled
		// in each pass.
		String relName = null;
		String relDirection = "";
		while (eleRelName.hasMoreElements())
		{
			relName = (String) eleRelName.nextElement();
			// Each relationship's id select is made once and cached, so both query processors can
			// find it in relNameSelectList, also on later levels.
			if (!relNameSelectList.containsKey(relName))
			{
				StringList sl = new StringList();

				relDirection = (String) htRelDirection.get(relName);

				// Direction to maps to the from[...] side and anything else to to[...]; the same
				// rule is used in the row builder and in the processors.
				String realDirection = "";
				if (relDirection.equals("to"))
				{
					realDirection = "from";
				} else
				{
					realDirection = "to";
				}
				// Example: relationship R with direction to gives from[R].id, the relationship ids
				// on the parent.
				sl.addElement(realDirection + "[" + relName + "]" + ".id");

				// Cached for later levels and for the processors, which read element 0.
				relNameSelectList.put(relName, sl);
				busSelectSet.addAll(sl);
			} else
			{
				busSelectSet.addAll((StringList) relNameSelectList.get(relName));
			}
		}

		// The second pass builds the per-row selects, such as from[R].to.id and
		// from[R].attribute[Q], which read values from each relationship instance.
		StringList relSelectList = new StringList();
		Enumeration eleRelName2 = htRelDirection.keys();
		while (eleRelName2.hasMoreElements())
		{
			relName = (String) eleRelName2.nextElement();

			relDirection = (String) htRelDirection.get(relName);

			String realDirection = "";
			if (relDirection.equals("to"))
			{
				realDirection = "from";
			} else
			{
				realDirection = "to";
			}

			StringBuffer relSelectAttr = new StringBuffer(50);

			relSelectAttr.append(realDirection);
			relSelectAttr.append("[");
			relSelectAttr.append(relName);
			relSelectAttr.append("]");
			String dxsRelName = relSelectAttr.toString();

			// The relationship id select also gets a short key, so rows carry it under id.
			String relexpr = dxsRelName + ".id";
			// Registered in the shared map, so the row builder in
			// getRelationshipAndChildObjectInfoForParent finds it by prefix.
			hmBusSelectOfRelToRelSelect.put(relexpr, "id");
			StringBuffer sbToObjectId = new StringBuffer(50);
			sbToObjectId.append(dxsRelName);
			sbToObjectId.append(".");
			sbToObjectId.append("to.id");

			// Both ends' ids are always selected, so the processors can read the child from either
			// side according to the direction.
			relSelectList.addElement(sbToObjectId.toString());
			hmBusSelectOfRelToRelSelect.put(sbToObjectId.toString(), "to.id");

			// The released-node test needs the child's state and policy and the parent's state, so
			// these three selects exist only while the test is on.
			if (doNotExpandReleasedNode)
			{
				StringBuffer sbToObjectState = new StringBuffer(50);
				sbToObjectState.append(dxsRelName);
				sbToObjectState.append(".");
				sbToObjectState.append("to.current");
				relSelectList.addElement(sbToObjectState.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectState.toString(), "to.current");

				StringBuffer sbToObjectPolicy = new StringBuffer(50);
				sbToObjectPolicy.append(dxsRelName);
				sbToObjectPolicy.append(".");
				sbToObjectPolicy.append("to.policy");
				relSelectList.addElement(sbToObjectPolicy.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectPolicy.toString(), "to.policy");

				StringBuffer sbFromObjectState = new StringBuffer(50);
				sbFromObjectState.append(dxsRelName);
				sbFromObjectState.append(".");
				sbFromObjectState.append("from.current");
				relSelectList.addElement(sbFromObjectState.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectState.toString(), "from.current");
			}

			StringBuffer sbFromObjectId = new StringBuffer(50);
			sbFromObjectId.append(dxsRelName);
			sbFromObjectId.append(".");
			sbFromObjectId.append("from.id");
			relSelectList.addElement(sbFromObjectId.toString());
			hmBusSelectOfRelToRelSelect.put(sbFromObjectId.toString(), "from.id");

			// The CAD type of the to end is stored under the child CAD type key and that of the
			// from end under the from key, matching the processors' lookups.
			StringBuffer sbToObjectCADType = new StringBuffer(50);
			sbToObjectCADType.append(dxsRelName);
			sbToObjectCADType.append(".");
			sbToObjectCADType.append("to." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
			relSelectList.addElement(sbToObjectCADType.toString());
			hmBusSelectOfRelToRelSelect.put(sbToObjectCADType.toString(), SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);

			StringBuffer sbFromObjectCADType = new StringBuffer(50);
			sbFromObjectCADType.append(dxsRelName);
			sbFromObjectCADType.append(".");
			sbFromObjectCADType.append("from." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
			relSelectList.addElement(sbFromObjectCADType.toString());
			hmBusSelectOfRelToRelSelect.put(sbFromObjectCADType.toString(), SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);

			// The relationship attributes below fill row elements 2, 3, 4, 8, 9 and 11 built by
			// processQueryResultForCheckout.
			StringBuffer relSelectAttrMustInStructure = new StringBuffer(50);

			relSelectAttrMustInStructure.append(dxsRelName);
			relSelectAttrMustInStructure.append("." + SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
			relSelectList.addElement(relSelectAttrMustInStructure.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrMustInStructure.toString(),
					SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);

			StringBuffer relSelectAttrRename = new StringBuffer(50);

			relSelectAttrRename.append(dxsRelName);
			relSelectAttrRename.append("." + SELECT_EXPRESSION_ATTR_RENAMED_FROM);
			relSelectList.addElement(relSelectAttrRename.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrRename.toString(), SELECT_EXPRESSION_ATTR_RENAMED_FROM);

			StringBuffer relSelectAttrModified = new StringBuffer(50);

			relSelectAttrModified.append(dxsRelName);
			relSelectAttrModified.append("." + SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);
			relSelectList.addElement(relSelectAttrModified.toString());
			hmBusSelectOfRelToRelSelect.put(relSelectAttrModified.toString(),
					SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);

			StringBuffer relNewTransformationMatrix = new StringBuffer(50);

			relNewTransformationMatrix.append(dxsRelName);
			relNewTransformationMatrix.append("." + SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);
			relSelectList.addElement(relNewTransformationMatrix.toString());
			hmBusSelectOfRelToRelSelect.put(relNewTransformationMatrix.toString(),
					SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);

			// Relationship UUID, stored in row element 11.
			StringBuffer relUUID = new StringBuffer(50);
			relUUID.append(dxsRelName);
			relUUID.append("." + SELECT_EXPRESSION_ATTR_REL_UUID);
			relSelectList.addElement(relUUID.toString());
			hmBusSelectOfRelToRelSelect.put(relUUID.toString(), SELECT_EXPRESSION_ATTR_REL_UUID);

			StringBuffer relQuantity = new StringBuffer(50);
			relQuantity.append(dxsRelName);
			relQuantity.append("." + SELECT_EXPRESSION_ATTR_QUANTITY);
			relSelectList.addElement(relQuantity.toString());
			hmBusSelectOfRelToRelSelect.put(relQuantity.toString(), SELECT_EXPRESSION_ATTR_QUANTITY);

			// Feature ids are selected only when the attribute name resolved. They build the
			// simplified-rep path and row element 6.
			if (relFeatureIFAttrName != null && !relFeatureIFAttrName.equals(""))
			{
				StringBuffer relFeatureId = new StringBuffer(50);
				relFeatureId.append(dxsRelName);
				relFeatureId.append("." + SELECT_EXPRESSION_ATTR_REL_FEATUREID);
				relSelectList.addElement(relFeatureId.toString());
				hmBusSelectOfRelToRelSelect.put(relFeatureId.toString(), SELECT_EXPRESSION_ATTR_REL_FEATUREID);
			}

			// The child UUID is only needed when UUID conflicts are checked; it fills row element
			// 5.
			if (globalConfigObject.getCheckUUIDConflict())
			{
				StringBuffer sbUUID = new StringBuffer(50);
				sbUUID.append(dxsRelName);
				sbUUID.append("." + SELECT_EXPRESSION_ATTR_UUID);
				relSelectList.addElement(sbUUID.toString());
				hmBusSelectOfRelToRelSelect.put(sbUUID.toString(), SELECT_EXPRESSION_ATTR_UUID);
			}
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getBusSelectList ", MCADLogger.DEBUG, false);
		}
		// The final list has the object selects first, in no fixed order, followed by the
		// relationship selects in the order they were built.
		StringList sl = new StringList();
		sl.addAll(busSelectSet);
		sl.addAll(relSelectList);
		return sl;
	}

	/**
	 * Where-used select list: fewer object selects, and for each relationship only the far-end id
	 * and CAD type on the side that the direction names, plus the feature id.
	 */
	private StringList getBusSelectListForWhereUsed(Hashtable htRelDirection)
	{
		HashSet busSelectSet = new HashSet();

		busSelectSet.addAll(getBusSelectListForNodeMatrixData());

		Enumeration eleRelName = htRelDirection.keys();
		// Identity, CAD type, locker, rename, state and title are the only object values requested
		// for where-used.
		busSelectSet.add("id");
		busSelectSet.add("physicalid");
		busSelectSet.add(SELECT_EXPRESSION_ATTR_CAD_TYPE);
		busSelectSet.add("locker.name");
		busSelectSet.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
		busSelectSet.add("current.name");
		busSelectSet.add(SELECT_EXPRESSION_TITLE);
		String relName = null;
		String relDirection = "";
		while (eleRelName.hasMoreElements())
		{
			relName = (String) eleRelName.nextElement();
			// Shares relNameSelectList with the checkout builder, so a relationship seen there
			// reuses the same id select.
			if (!relNameSelectList.containsKey(relName))
			{
				StringList sl = new StringList();

				relDirection = (String) htRelDirection.get(relName);

				String realDirection = "";
				if (relDirection.equals("to"))
				{
					realDirection = "from";
				} else
				{
					realDirection = "to";
				}
				sl.addElement(realDirection + "[" + relName + "]" + ".id");

				relNameSelectList.put(relName, sl);
				busSelectSet.addAll(sl);
			} else
			{
				busSelectSet.addAll((StringList) relNameSelectList.get(relName));
			}
		}

		// The per-row selects depend on the direction, unlike in the checkout list, which always
		// selects both ends.
		StringList relSelectList = new StringList();
		Enumeration eleRelName2 = htRelDirection.keys();
		while (eleRelName2.hasMoreElements())
		{
			relName = (String) eleRelName2.nextElement();

			relDirection = (String) htRelDirection.get(relName);

			String realDirection = "";
			if (relDirection.equals("to"))
			{
				realDirection = "from";
			} else
			{
				realDirection = "to";
			}

			StringBuffer relSelectAttr = new StringBuffer(50);

			relSelectAttr.append(realDirection);
			relSelectAttr.append("[");
			relSelectAttr.append(relName);
			relSelectAttr.append("]");
			String dxsRelName = relSelectAttr.toString();

			// Direction to reads the to end through from[R], and any other direction reads the
			// from end through to[R].
			if (relDirection.equals("to"))
			{
				StringBuffer sbToObjectId = new StringBuffer(50);
				sbToObjectId.append(dxsRelName);
				sbToObjectId.append(".");
				sbToObjectId.append("to.id");
				relSelectList.addElement(sbToObjectId.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectId.toString(), "to.id");

				StringBuffer sbToObjectCADType = new StringBuffer(50);
				sbToObjectCADType.append(dxsRelName);
				sbToObjectCADType.append(".");
				sbToObjectCADType.append("to." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
				relSelectList.addElement(sbToObjectCADType.toString());
				hmBusSelectOfRelToRelSelect.put(sbToObjectCADType.toString(), SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
			} else
			{
				StringBuffer sbFromObjectId = new StringBuffer(50);
				sbFromObjectId.append(dxsRelName);
				sbFromObjectId.append(".");
				sbFromObjectId.append("from.id");
				relSelectList.addElement(sbFromObjectId.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectId.toString(), "from.id");

				StringBuffer sbFromObjectCADType = new StringBuffer(50);
				sbFromObjectCADType.append(dxsRelName);
				sbFromObjectCADType.append(".");
				sbFromObjectCADType.append("from." + SELECT_EXPRESSION_ATTR_CAD_TYPE);
				relSelectList.addElement(sbFromObjectCADType.toString());
				hmBusSelectOfRelToRelSelect.put(sbFromObjectCADType.toString(),
						SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
			}

			// The feature id is added here as in checkout, for the simplified-rep path test.
			if (relFeatureIFAttrName != null && !relFeatureIFAttrName.equals(""))
			{
				StringBuffer relFeatureId = new StringBuffer(50);
				relFeatureId.append(dxsRelName);
				relFeatureId.append("." + SELECT_EXPRESSION_ATTR_REL_FEATUREID);
				relSelectList.addElement(relFeatureId.toString());
				hmBusSelectOfRelToRelSelect.put(relFeatureId.toString(), SELECT_EXPRESSION_ATTR_REL_FEATUREID);
			}
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getBusSelectListForWhereUsed ", MCADLogger.DEBUG, false);
		}
		// Object selects come first, followed by the relationship row selects.
		StringList sl = new StringList();
		sl.addAll(busSelectSet);
		sl.addAll(relSelectList);
		return sl;
	}

	/**
	 * Registers each incoming id as a root in childIdParentIdTable, with a null parent, unless it
	 * already has a parent. Existing entries keep the first parent found, and a null parent ends
	 * the ancestor walk in getParentListForChild.
	 */
	private void preProcessIncomingIds(Map inputObjectsMap)
	{
		Iterator i = inputObjectsMap.keySet().iterator();

		while (i.hasNext())
		{
			String parentIds = (String) i.next();

			if (!childIdParentIdTable.containsKey(parentIds))
			{
				childIdParentIdTable.put(parentIds, null);
			}
		}
	}

	/**
	 * Two passes over the query result. The first, in optimized mode only, caches latest-revision
	 * values. The second builds, for each processed object, its node data, an optional preview
	 * row, and a table of relationship id to child row, then queues the children for the next
	 * level.
	 */
	private void processQueryResultForCheckout(Context context, Hashtable relDirectionMap,  Map objectIdExpLevelMap,
			Map attributeMapsByBusId, Map childExpansionInfoMap,
			BusinessObjectWithSelectList busWithSels,HashMap relsIDsAndDataMap,
			Map nextLevelInfoMap1, Map nextLevelInfoMap2,
			Map nextLevelInfoMap3,Set instanceObjectIDs,MapList expandedObjectList,
			HashMap previewBusIdVsDataMap)throws Exception
	{
		// Logs the level map to help trace which ids and levels were processed.
		if(isDebugOn)
		{
			log("[DSCExpanObjectWithSelect:processQueryResult] processing query results",MCADLogger.DEBUG,false);
			log("[DSCExpanObjectWithSelect:processQueryResult] objectIdExpLevelMap:"+objectIdExpLevelMap,MCADLogger.DEBUG,false);
		}

		//Process query result
		for (int slnum = 0; slnum < busWithSels.size(); slnum++) {
			// Cached for every row that qualifies, whatever its level.
			BusinessObjectWithSelect busSel =
				(BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			// Every later table lookup in this pass is keyed by the id selected here.
			String busId = busSel.getSelectData("id");


			String correspondingMinorId = (String)minorIdMajorIdTable.get(busId);
			String lastIdVersion = (String)busIdLastIdTable.get(busId);

			// Outside optimized mode the first pass does nothing; the same values then come from
			// last.* selects in storeDataForNodeMatrixData.
			if(isCheckoutOptimized)
			{
				// Example: input v1 whose latest is v3. v1 is not cached here; v3, fetched only
				// because it is a latest, is cached; an input that is its own latest is cached as
				// well.
				if(!inputObjectIdList.contains(busId) || (inputObjectIdList.contains(busId) && busId.equalsIgnoreCase(lastIdVersion)) )
				{
					//for latest Object, store last rev selectables values
					StringList relIdList = new StringList();
					StringList relDataList = new StringList();
					StringList FolderNameSelectablelist = new StringList();
					StringList FolderIdSelectablelist = new StringList();

					// Rows fetched for a latest revision describe that revision itself, so its own
					// revision, states and current state are its latest values.
					String lastRevision = busSel.getSelectData("revision");
					StringList lastStates = busSel.getSelectDataList("state");
					String stringLastStates =  busSel.getSelectData("current");
					String policyNameCurrent =  busSel.getSelectData("policy");
					String activeMinorId = busSel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
					String activeMinorRev = busSel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
					FolderNameSelectablelist = busSel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
					FolderIdSelectablelist = busSel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
					String current_access = busSel.getSelectData("current.access");
					StringList connectedFolderLIDList = busSel.getSelectDataList(SELECT_ORIG_CONNECTED_FOLDER_LID);

					String lockerInfo = busSel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
					String lockerName = busSel.getSelectData("locker.name");

					// Keyed by the latest object's own id. Lookups elsewhere go through
					// busIdLastIdTable first, to turn an input id into this key.
					busIdLastRevTable.put(busId,lastRevision);
					busIdLastCurrentStateTable.put(busId,stringLastStates);
					busIdLastPolicyTable.put(busId,policyNameCurrent);
					busIdLastActiveMinorIdTable.put(busId, activeMinorId);
					busIdLastActiveMinorRevTable.put(busId, activeMinorRev);
					busIdLastLockerTable.put(busId, lockerName);

					// Null lists and strings are replaced by empty ones, so a lookup by a cached
					// id never returns null from these tables.
					if(lastStates!=null)
						busIdLastStateTable.put(busId,lastStates);
					else
						busIdLastStateTable.put(busId, new StringList());

					if(FolderNameSelectablelist!=null)
						busIdLastConnectedFolderNameTable.put(busId,FolderNameSelectablelist);
					else
						busIdLastConnectedFolderNameTable.put(busId,new StringList());

					if(FolderIdSelectablelist!=null)
						busIdLastConnectedFolderIdTable.put(busId,FolderIdSelectablelist);
					else
						busIdLastConnectedFolderIdTable.put(busId,new StringList());

					if(current_access!=null)
						busIdLastRevAccessTable.put(busId,current_access);
					else
						busIdLastRevAccessTable.put(busId,"");

					if(connectedFolderLIDList!=null)
						busIdLastConnectedFolderLIDTable.put(busId,connectedFolderLIDList);
					else
						busIdLastConnectedFolderLIDTable.put(busId,new StringList());

					if(lockerInfo!=null)
						busIdLastLockInfoTable.put(busId,lockerInfo);
					else
						busIdLastLockInfoTable.put(busId,"");
				}
			}
		}
		// The second pass. It must run after the first, because node data reads the caches filled
		// there.
		for (int slnum = 0; slnum < busWithSels.size(); slnum++) {
			// Checked per object, since each object can trigger further queries through the view
			// and conflict helpers.
			checkOperationStatus();
			BusinessObjectWithSelect busSel =
				(BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			String busId = busSel.getSelectData("id");
			String correspondingMinorId = (String)minorIdMajorIdTable.get(busId);
			String lastIdVersion = (String)busIdLastIdTable.get(busId);

			// In optimized mode only input ids are processed; latest revisions fetched only for
			// the cache are skipped here.
			if(!isCheckoutOptimized || inputObjectIdList.contains(busId))
			{
				 // Stores the positional node list that setExpandBusinessObjectsInfo reads later.
				 // In optimized mode it reads the latest-revision caches filled by the first pass.
				 storeDataForNodeMatrixData(busSel);
				// A preview row and an {id} entry are added only when the caller passed both
				// collections.
				if(null!=expandedObjectList && null != previewBusIdVsDataMap) {
					Hashtable previewFileInfoList = new Hashtable();
					if(isExpandMode && previewUtil != null) {						
						previewUtil.addPreviewFileInfo(busSel, previewFileInfoList);
					}
					previewBusIdVsDataMap.put(busId, previewFileInfoList);
					HashMap map = new HashMap(1);
					map.put("id",busId);
					expandedObjectList.add (map);
				}

				//get the expansion level and expansion nature of each bus
				if(isDebugOn)
					log("[DSCExpanObjectWithSelect:processQueryResult] processing result for busid : "+busId,MCADLogger.DEBUG, false);
				// Example: level 3 gives expand true and next level 2; levels 1 and first give
				// expand false.
				ArrayList childExpansionInfoList = getChildExpansionInfo(busId,(String)objectIdExpLevelMap.get(busId));
				String strCurrentObjectExpansionLevel = (String) childExpansionInfoList.get(1);
				boolean currentObjectExpansionNature = (Boolean) childExpansionInfoList.get(0);

				// Stays false unless the parent carries a non-blank list of excluded
				// simplified-rep ids.
				boolean checkSimplifiedRepsValue = false;
				String parentRepExcludedRelFeatureIDs = "";

				// Getting parent attributes
				HashMap attributeNameValueMap = (HashMap)attributeMapsByBusId.get(busId);
				// Attribute maps come from the parent level and carry the simplified-rep
				// exclusions and the parent's path.
				if(isDebugOn)
				{
					log("[DSCExpanObjectWithSelect:processQuery]attributeNameValueMap : "+attributeNameValueMap,MCADLogger.DEBUG,false);
				}

				// If parent has simplified rep path attribute, then we need to process it.
				if (attributeNameValueMap!=null && simpRepAttrName != null && !simpRepAttrName.equals(""))
				{
					// attrValue may contain excluded simplified rep IDs
				 parentRepExcludedRelFeatureIDs = (String)attributeNameValueMap.get(simpRepAttrName);
				if(isDebugOn)
				{
					log("DSCExpanObjectWithSelect:processQueryResult parentRepExcludedRelFeatureIDs"+parentRepExcludedRelFeatureIDs,MCADLogger.DEBUG,false);
				}
				 // Blank or missing exclusion lists leave the check off, so every child is kept.
				 checkSimplifiedRepsValue = parentRepExcludedRelFeatureIDs != null && parentRepExcludedRelFeatureIDs.trim().length()>0;
				}

				// Registered before its rows are filled, so the same table object is visible
				// through busIDDependentRelIDsTable. Registering also marks the parent as expanded
				// for the next-level checks.
				Hashtable RelIDsDependentObjectDataTable =  new Hashtable();
				Vector extrenalRefParentRevIDs = new Vector();
				// Registering here also stops this parent from being queued again by its own
				// children.
				busIDDependentRelIDsTable.put(busId,RelIDsDependentObjectDataTable);

				//For each relation
				for (Enumeration e = relDirectionMap.keys(); e.hasMoreElements();) {
					String relName = (String) e.nextElement();
					// External-reference children are gathered for conflict handling after all
					// relationships are processed.
					boolean isExternalRefRelationOrSubType = globalConfigObject.isRelationshipOfClass(relName,
					"ExternalRefereneLike");

					// Get the selectable for this relation from parent cit
					Object relSelectName = relNameSelectList.get(relName);
					// The cached list has a single element, the relationship id select.
					StringList selectStrList = (StringList)relSelectName;
					String selectString = (String)selectStrList.elementAt(0);
					// Relationship ids of this kind on this parent, in the same order as used to
					// build tempFinalResult.
					StringList selectedRels = busSel.getSelectDataList(selectString);
					// A parent without this relationship skips it.
					if ((selectedRels == null) || (selectedRels.size() == 0)) {
						continue;
					}
					// The direction decides which end holds the child.
					String relDirection = (String) relDirectionMap.get(relName);
					// One row per relationship instance, unless the released filter or the rep
					// check drops it.
					for (int relnum = 0; relnum < selectedRels.size(); relnum++) {
						// Get the parent link obj
						String parentlnkObj = "";
						// Each relationship instance starts from the parent's path, so feature ids
						// are not chained across siblings.
						if(attributeNameValueMap!=null)
							parentlnkObj = (String)attributeNameValueMap.get("path");

						// The key into the row map built for this level.
						String relID = (String) selectedRels.elementAt(relnum);

						// With the released-node filter on, a relationship id missing from the row
						// map was filtered as released and is skipped.
						if(doNotExpandReleasedNode && !relsIDsAndDataMap.containsKey(relID))
							continue;

						 // Capacity only; the row ends up with thirteen elements.
						 Vector relnDetails = new Vector(11);
						HashMap relIDDetailsTable = (HashMap) relsIDsAndDataMap.get(relID);
						// The to end is used by default, and the from end replaces it when the
						// direction is from, in any case.
						String childid = (String) relIDDetailsTable
								.get("to.id");
							String childCADType = (String) relIDDetailsTable
										.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
						// Only from, ignoring case, selects the from end; every other direction
						// keeps the to end.
						if (relDirection.equalsIgnoreCase("from")) {
							childid = (String) relIDDetailsTable
									.get("from.id");
							childCADType = (String) relIDDetailsTable
									.get(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
						}

						// Row values are read by the short keys registered in
						// getBusSelectListForCheckout.
						String mustInStructure = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
						String renamedFrom = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
						String relUuid  = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_UUID);

						String relFeatureID = "";
						String uuid = "";
						// The quantity goes into row element 3.
						String relQuantity = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_QUANTITY);
						// The child UUID goes into row element 5 only when conflicts are checked;
						// otherwise it stays empty.
						if (globalConfigObject.getCheckUUIDConflict()) {
							uuid = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_UUID);
						}

						// Builds the child's path as parentPath/featureId. Example: parent path 12
						// and feature 45 give 12/45; with no parent path it is just 45.
						if (checkSimplifiedRepsValue) {
							// Get feature id of rel from the rel data table
							relFeatureID = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_FEATUREID);
							// An empty or null parent path starts a new path at this feature id.
							if(null != parentlnkObj && !"".equals(parentlnkObj)) {
								parentlnkObj = parentlnkObj+"/"+relFeatureID;
							} else {
								parentlnkObj = relFeatureID;
							}
						}
						// Both values come from the relationship, not from the child object.
						String relModificationStatus = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);
						String newTransformationMatrix = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);;

						//Handling instance object
						if (globalConfigObject.isTypeOfClass(childCADType,"TYPE_INSTANCE_LIKE"))
						{
							// Instance-like children are recorded for family expansion on the next
							// level, even if the rep check drops their row.
							instanceObjectIDs.add(childid);
						}

						if(isDebugOn)
						{
							log("[DSCExpanObjectWithSelect:processQueryResult] childObjectId:"+childid,MCADLogger.DEBUG, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] checkSimplifiedRepsValue:"+checkSimplifiedRepsValue,MCADLogger.DEBUG, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] relFeatureID:"+relFeatureID,MCADLogger.DEBUG, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] parentRepExcludedRelFeatureIDs:"+parentRepExcludedRelFeatureIDs,MCADLogger.DEBUG, false);
						}

						//if checkSimplifiedRepsValue is false, means not containing simplified reps
						if(checkSimplifiedRepsValue && !doesChildParticipateInParentRep(context, parentRepExcludedRelFeatureIDs, parentlnkObj))
						{
								if(isDebugOn)
									log("[DSCExpanObjectWithSelect:processQueryResult] attribute simplifiedReps not matching" + relFeatureID,MCADLogger.DEBUG, false);
						}
						else
						{
							// Row layout by index: 0 child id, 1 relationship name, 2
							// must-in-structure, 3 quantity, 4 renamed from, 5 UUID, 6 feature id,
							// 7 empty, 8 modification status, 9 transformation matrix, 10
							// direction, 11 relationship UUID, 12 download flag, which the
							// next-level step may change to skipdownload.
							relnDetails.addElement(childid);
							relnDetails.addElement(relName);
							relnDetails.addElement(mustInStructure);
							relnDetails.addElement(relQuantity);
							relnDetails.addElement(renamedFrom);
							relnDetails.addElement(uuid);
							relnDetails.addElement(relFeatureID);
							relnDetails.addElement("");//Feat sequence Id
							relnDetails.addElement(relModificationStatus);
							relnDetails.addElement(newTransformationMatrix);
							relnDetails.addElement(relDirection);
							relnDetails.addElement(relUuid);
							relnDetails.addElement("download");

							// remember the first parent found for each child
							if(!childIdParentIdTable.containsKey((Object)childid))
								childIdParentIdTable.put(childid, busId);

							//Handle External Reference conflict
							if(isExternalRefRelationOrSubType && !extrenalRefParentRevIDs.contains(childid))
							{
								extrenalRefParentRevIDs.addElement(childid);
							}

							// Keyed by relationship id, so two instances of the same child under
							// one parent keep separate rows.
							RelIDsDependentObjectDataTable.put(relID, relnDetails);
						}
					}
				}
				// Lets the server utility record this parent's external-reference children in
				// extrenalRefParentRevIDsCurrIDTable. The next-level step reads that table to swap
				// ids.
				serverGeneralUtil.storeConflictingParentIDs(context,busId,extrenalRefParentRevIDs,extrenalRefParentRevIDsCurrIDTable);

				//Handle External Reference conflict
				serverGeneralUtil.resolveExternalRefConflict(context,RelIDsDependentObjectDataTable,extrenalRefParentRevIDs,
						busIDDependentRelIDsTable.keySet(),
						(ArrayList)childExpansionInfoMap.get(busId));

				// Queues this parent's children into the three next-level maps, using its level,
				// its view info, and its attribute map as the base for the child paths.
				getDataForNextLevelExpansion(context, objectIdExpLevelMap, (ArrayList) childExpansionInfoMap
							.get(busId), RelIDsDependentObjectDataTable, currentObjectExpansionNature,
							strCurrentObjectExpansionLevel, nextLevelInfoMap1,
							nextLevelInfoMap2, nextLevelInfoMap3,(HashMap) attributeMapsByBusId.get(busId));

			}
		}
		if(isDebugOn)
		{
			log("DSCExpanObjectWithSelect:processQueryResult end of processing query results",MCADLogger.DEBUG, false);
		}
	}

	/**
	 * Where-used counterpart, without the caching pass, the optimized filter or node data. Each
	 * result gets a preview row when requested and a relationship table whose rows keep only child
	 * id, relationship name, feature id and direction; the other elements are empty.
	 */
	private void processQueryResultForWhereUsed(Context context, Hashtable relDirectionMap, Map objectIdExpLevelMap, Map attributeMapsByBusId, Map childExpansionInfoMap,
			BusinessObjectWithSelectList busWithSels,HashMap relsIDsAndDataMap,Map nextLevelInfoMap1, Map nextLevelInfoMap2,
			Map nextLevelInfoMap3,Set instanceObjectIDs,MapList expandedObjectList,
			HashMap previewBusIdVsDataMap) throws Exception
	{

		//Process query results
		for (int slnum = 0; slnum < busWithSels.size(); slnum++)
		{
			// Checked per result object, as in the checkout processor.
			checkOperationStatus();
			BusinessObjectWithSelect busSel = (BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			String busId = busSel.getSelectData("id");
			// Preview rows and the {id} list entry are added only when both collections were
			// given.
			if(null!=expandedObjectList && null != previewBusIdVsDataMap) {
				Hashtable previewFileInfoList = new Hashtable();
				if(isExpandMode && previewUtil != null) {					
					previewUtil.addPreviewFileInfo(busSel, previewFileInfoList);
				}
				previewBusIdVsDataMap.put(busId, previewFileInfoList);
				HashMap map = new HashMap(1);
				map.put("id",busId);
				expandedObjectList.add (map);
			}

			//get the expansion level and expansion nature of each bus
			if(isDebugOn)
				log("[DSCExpanObjectWithSelect:processQueryResult] processing result for busid : "+busId,MCADLogger.DEBUG, false);
			// Same level rule as checkout: all stays ALL, and a number n above 1 becomes n-1.
			ArrayList childExpansionInfoList = getChildExpansionInfo(busId,(String)objectIdExpLevelMap.get(busId));
			String strCurrentObjectExpansionLevel = (String) childExpansionInfoList.get(1);
			boolean currentObjectExpansionNature = (Boolean) childExpansionInfoList.get(0);

			boolean checkSimplifiedRepsValue = false;
			String parentRepExcludedRelFeatureIDs = "";

			// Getting parent attributes
			HashMap attributeNameValueMap = (HashMap)attributeMapsByBusId.get(busId);
			if(isDebugOn)
			{
				log("[DSCExpanObjectWithSelect:processQuery]attributeNameValueMap : "+attributeNameValueMap,MCADLogger.DEBUG,false);
			}

			// If parent has simplified rep path attribute, then we need to process it.
			if (attributeNameValueMap!=null && simpRepAttrName != null && !simpRepAttrName.equals(""))
			{
				// attrValue may contain excluded simplified rep IDs
			 parentRepExcludedRelFeatureIDs = (String)attributeNameValueMap.get(simpRepAttrName);
			if(isDebugOn)
			{
				log("DSCExpanObjectWithSelect:processQueryResult parentRepExcludedRelFeatureIDs"+parentRepExcludedRelFeatureIDs,MCADLogger.DEBUG,false);
			}
			 checkSimplifiedRepsValue = parentRepExcludedRelFeatureIDs != null && parentRepExcludedRelFeatureIDs.trim().length()>0;
			}

			// Registered at once, so this parent is seen as expanded by the next-level checks
			// below.
			Hashtable RelIDsDependentObjectDataTable =  new Hashtable();
			Vector extrenalRefParentRevIDs = new Vector();
			busIDDependentRelIDsTable.put(busId,RelIDsDependentObjectDataTable);

			//For each relation
			for (Enumeration e = relDirectionMap.keys(); e.hasMoreElements();) {
				String relName = (String) e.nextElement();
				boolean isExternalRefRelationOrSubType = globalConfigObject.isRelationshipOfClass(relName,
				"ExternalRefereneLike");

				// Get the selectable for this relation from parent cit
				Object relSelectName = relNameSelectList.get(relName);
				StringList selectStrList = (StringList)relSelectName;
				String selectString = (String)selectStrList.elementAt(0);
				StringList selectedRels = busSel.getSelectDataList(selectString);
				if ((selectedRels == null) || (selectedRels.size() == 0)) {
					continue;
				}
				String relDirection = (String) relDirectionMap.get(relName);
				for (int relnum = 0; relnum < selectedRels.size(); relnum++) {
					// Get the parent link obj
					String parentlnkObj = "";

					// Capacity only; the row uses the same thirteen-slot layout as checkout.
					Vector relnDetails = new Vector(11);
					if(attributeNameValueMap!=null)
						parentlnkObj = (String)attributeNameValueMap.get("path");

					// The key into the where-used row map.
					String relID = (String) selectedRels.elementAt(relnum);
					HashMap relIDDetailsTable = (HashMap) relsIDsAndDataMap.get(relID);
					String childid = "";
					String childCADType = "";
					// Unlike the checkout processor, direction to (ignoring case) reads the to end
					// here, and every other direction the from end.
					if (relDirection.equalsIgnoreCase("to")) {
						childid = (String) relIDDetailsTable
								.get("to.id");
							childCADType = (String) relIDDetailsTable
									.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
					}
					else {
						childid = (String) relIDDetailsTable
						.get("from.id");
						childCADType = (String) relIDDetailsTable
								.get(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
					}

					// Stays empty unless the simplified-rep check is on.
					String relFeatureID = "";

					if (checkSimplifiedRepsValue) {
						// Get feature id of rel from the rel data table
						relFeatureID = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_FEATUREID);
						if(null != parentlnkObj && !"".equals(parentlnkObj)) {
							parentlnkObj = parentlnkObj+"/"+relFeatureID;
						} else {
							parentlnkObj = relFeatureID;
						}
					}
					//Handling instance object
					if (globalConfigObject.isTypeOfClass(childCADType,"TYPE_INSTANCE_LIKE"))
					{
						instanceObjectIDs.add(childid);
					}

					//if checkSimplifiedRepsValue is false, means not containing simplified reps
					if(checkSimplifiedRepsValue && !doesChildParticipateInParentRep(context, parentRepExcludedRelFeatureIDs, parentlnkObj))
					{
							if(isDebugOn)
								log("[DSCExpanObjectWithSelect:processQueryResult] attribute simplifiedReps not matching" + relFeatureID,MCADLogger.DEBUG, false);
					}
					else
					{
						// Same thirteen-element layout as checkout, with the relationship
						// attribute slots left empty.
						relnDetails.addElement(childid);
						relnDetails.addElement(relName);
						relnDetails.addElement("");//mustInStructure
						relnDetails.addElement("");//relQuantity
						relnDetails.addElement("");//relRenamedFrom
						relnDetails.addElement("");//uuid
						relnDetails.addElement(relFeatureID);
						relnDetails.addElement("");//Feat sequence Id
						relnDetails.addElement("");//relModificationStatus
						relnDetails.addElement("");//newTransformationMatrix
						relnDetails.addElement(relDirection);
						relnDetails.addElement("");//relUUID
						relnDetails.addElement("download");

						// remember the first parent found for each child
						if(!childIdParentIdTable.containsKey((Object)childid))
							childIdParentIdTable.put(childid, busId);

						//Handle External Reference conflict
						if(isExternalRefRelationOrSubType && !extrenalRefParentRevIDs.contains(childid))
						{
							extrenalRefParentRevIDs.addElement(childid);
						}
						RelIDsDependentObjectDataTable.put(relID, relnDetails);
					}
				}
			}

			// External-reference children are recorded as in checkout.
			serverGeneralUtil.storeConflictingParentIDs(context,busId,extrenalRefParentRevIDs,extrenalRefParentRevIDsCurrIDTable);
			//Handle External Reference conflict
			serverGeneralUtil.resolveExternalRefConflict(context,RelIDsDependentObjectDataTable,extrenalRefParentRevIDs,
					busIDDependentRelIDsTable.keySet(),
					(ArrayList)childExpansionInfoMap.get(busId));

			// Children are queued with the same rules as in checkout.
			getDataForNextLevelExpansion(context, objectIdExpLevelMap, (ArrayList) childExpansionInfoMap
						.get(busId), RelIDsDependentObjectDataTable, currentObjectExpansionNature,
						strCurrentObjectExpansionLevel, nextLevelInfoMap1,
						nextLevelInfoMap2, nextLevelInfoMap3,(HashMap) attributeMapsByBusId.get(busId));

		}
		if(isDebugOn)
		{
			log("DSCExpanObjectWithSelect:processQueryResultForWhereUsed end of processing query results",MCADLogger.DEBUG, false);
		}
	}

	/**
	 * Returns false when the child's path is excluded. With a comma in the list, the path must
	 * equal one token exactly; with a single value, any path containing it as a substring is
	 * excluded. Example: the list 12,45 excludes path 45 but not 12/45, while the list 45 excludes
	 * 12/45.
	 */
	private boolean doesChildParticipateInParentRep(Context context, String relIDs, String curentRelID)
	{
		// Stays true, keeping the child, unless one of the two tests matches.
		boolean result = true;
		if(relIDs.indexOf(",")!= -1) {
			Enumeration relnIDEnu = MCADUtil.getTokensFromString (relIDs, ",");
			while (relnIDEnu.hasMoreElements()) {
				String relnID = (String) relnIDEnu.nextElement();
				if(curentRelID.equals(relnID) ){
					return false;
				}
			}
		} else if(curentRelID.indexOf(relIDs)!= -1) {
			result = false;
		}
		return result;
	}

// DesignSyncControlIntegration Services :-
//==========================================================
// This Class contains Services Provided for  expansion using single select  command
//


	private void getDataForNextLevelExpansion(Context ctx,Map processedObjectIds,java.util.List childViewInfo,Hashtable busSelInfoV,boolean expandNextLevel,String nextLevel, Map expansionLevelsCPMap, Map childAtttributNameValueMap,Map childViewInfoMap, HashMap parentAtttribNameValueMap) throws Exception
	{

		// Logs the level being handed to the children.
		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion getting data for next level expansion", MCADLogger.DEBUG, false);
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion childExpansionLevel " + nextLevel, MCADLogger.DEBUG, false);
		}

		if (isDebugOn && childViewInfo != null)
		{
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion childViewInfo " + childViewInfo.toString(), MCADLogger.DEBUG, false);
		}

		// Keys are relationship ids, and each value is a thirteen-element row.
		Enumeration BusSelInfoKeys =  busSelInfoV.keys();

		while (BusSelInfoKeys.hasMoreElements())
		{
			// Checked per row, since the loop can be long for wide assemblies.
			checkOperationStatus();

			String relBusKey = (String)BusSelInfoKeys.nextElement();
			Vector busSelInfoKeyValuesV = (Vector) busSelInfoV.get(relBusKey);

			// Reads child id (element 0), relationship name (element 1) and feature id (element 6)
			// from the row layout built by the query processors.
			String relBusID    = (String )busSelInfoKeyValuesV.elementAt(0);
			String relId       = (String )busSelInfoKeyValuesV.elementAt(1);
			String relFeatId   = (String )busSelInfoKeyValuesV.elementAt(6);

			// skip the child when its relationship is not in the recursive set; unless others are
			// downloaded one level down, flag it to skip the download.
			if ((recursiveRelSet != null) && (recursiveRelSet.size() > 0)) {

				// Example: with the set {R1}, rows of R2 are skipped; with {None}, every row is
				// skipped. Skipped rows are never queued.
				if ((recursiveRelSet.size() == 1 && recursiveRelSet.contains("None")) || (!recursiveRelSet.contains(relId))) {
					if (!isOthersOneLevelDownloand()) {
						// Marks the row in place, so the table already stored in
						// busIDDependentRelIDsTable shows the flag.
						busSelInfoKeyValuesV.setElementAt("skipdownload", 12);
					}
					continue;
				}
			}

			if(isDebugOn)
			{
				log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] childObjectId " + relBusID, MCADLogger.DEBUG, false);
				log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] relFeatureID " + relFeatId, MCADLogger.DEBUG, false);
			}

			// A child recorded as an external-reference parent revision is replaced by its master
			// id, so the master is what gets queued or marked unexpanded.
			String parentMasterPID = (String)extrenalRefParentRevIDsCurrIDTable.get(relBusID);

			// Only the id used for queuing changes; the row itself keeps the original child id.
			if(parentMasterPID != null)
				relBusID = parentMasterPID;

			// for each relid retrieved above, get bus info.
			// So we optimise the expansion by inspecting and adding only new
			// business objects to the list. This approach avoids addition of objects
			// which are already in the queue.
			if (expandNextLevel && !busIDDependentRelIDsTable.containsKey(relBusID) && !processedObjectIds.containsKey(relBusID))
			{
				if (isDebugOn)
				{
					log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion putting childObjectId for next level expansion" + relBusID, MCADLogger.DEBUG, false);
				}

				// The child is queued with the decremented level; a child seen again later keeps
				// its first entry.
				expansionLevelsCPMap.put(relBusID,nextLevel);

				// The parent's view list is shared, not copied, with every queued child.
				if (childViewInfo != null)
				{
					childViewInfoMap.put(relBusID,childViewInfo);
				}

				// store the attributes of the SimpleRepresentationAttrName by copying from the parent
				HashMap childAtrtributeNamValueMap = new HashMap(3);
				// The child inherits the parent's excluded simplified-rep list, or an empty one,
				// so the exclusion check repeats one level down.
				if (parentAtttribNameValueMap != null && (simpRepAttrName != null && !simpRepAttrName.equals("")))
					childAtrtributeNamValueMap.put(simpRepAttrName, (String) parentAtttribNameValueMap.get(simpRepAttrName));
				else if(simpRepAttrName != null && !simpRepAttrName.equals(""))
					childAtrtributeNamValueMap.put(simpRepAttrName, "");

				// add path to child attributes
				String path = "";
				// Path of the parent; absent when the parent has no attribute map.
				String parentPath = "";
				if(parentAtttribNameValueMap != null)
				{
					parentPath = (String)parentAtttribNameValueMap.get("path");
				}

				// Example: parent path 12 and feature 45 give 12/45; with no parent path the
				// child's path is 45.
				if(null != parentPath && !"".equals(parentPath))
				{
					path = parentPath + "/" + relFeatId;
				}
				else
				{
					path = relFeatId;
				}
				// Stored so the child's relationships can extend it on the next level.
				childAtrtributeNamValueMap.put("path", path);
				// Take parent atrtribute name value and copy to child atrtribute name value
				childAtttributNameValueMap.put(relBusID,childAtrtributeNamValueMap);
			}
			// if we are not expanding children (means we have reached the level number specified by user, then put the childid in
			// unexpandedChildList)
			else if (!expandNextLevel && !busIDDependentRelIDsTable.containsKey(relBusID) && !processedObjectIds.containsKey(relBusID))
			{
				if (isDebugOn)
				{
					log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion putting childObjectId in unexpanded ids" + relBusID, MCADLogger.DEBUG, false);
				}

				// At the last level, children that were not yet seen are kept for detail fetching
				// and view post-processing instead of being expanded.
				unExpandedChildList.add(relBusID);

				// Without view info, the child still becomes unexpanded but has no view to apply.
				if (childViewInfo != null)
				{
					unExpandedChildIdsViewsMap.put(relBusID,childViewInfo);
				}

			}
		}

		if (isDebugOn)
		{
			log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] childAtttributNameValueMap " + childAtttributNameValueMap, MCADLogger.DEBUG, false);
		}

	}


	/**
	 * get the information for the expansion of the next levels
	 * @param currentPhysicalId = id of the current object
	 * @param pnextLevel = "all" for the entire tree, "first" for no further level, else the number of levels
	 * @return ArrayList - composed of
	 * E1 : boolean value containing whether to expand the next level
	 * E2 : String containing the next level to be expanded, passed to the recursive method
	 */
	private ArrayList getChildExpansionInfo(String currentPhysicalId, String pnextLevel)
	{
		// Converts the level string into [expand flag, next level]. A non-numeric value throws
		// NumberFormatException, and a null level throws NullPointerException.
		ArrayList resultList = new ArrayList(2);
		boolean expandNextLevel = false;
		String nextLevel = "";
		// Example: all gives [true, ALL], so every level passes ALL on.
		if (pnextLevel.equalsIgnoreCase("all"))
		{
			expandNextLevel = true;
			nextLevel = "ALL";
		}
		else if (pnextLevel.equalsIgnoreCase("first"))
		{
			expandNextLevel = false;
		}
		else
		{
			// Example: 3 gives [true, 2]. Values of 1 or less give [false, ""].
			int numericNextLevel =  Integer.parseInt(pnextLevel);
			if ( numericNextLevel > 1)
			{
				expandNextLevel = true;
				nextLevel = Integer.toString(numericNextLevel - 1);
			}
		}
		// Stored as a Boolean object; callers unbox element 0.
		resultList.add(new Boolean(expandNextLevel));
		resultList.add(nextLevel);
		return resultList;
	}

	/**
	 * Packs one object's values into a positional list stored in busIDBusSelectTable.
	 * setExpandBusinessObjectsInfo reads it by index, so the order of adds is the contract between
	 * the two.
	 */
	private void storeDataForNodeMatrixData(BusinessObjectWithSelect bussel)
	{
		// Indexes: 0 id, 1 type, 2 name, 3 revision, 4 major id, 5 CAD type, 6 UUID, 7 file
		// source, 8 description, 9 active id, 10 physical id, 11 digest, 12 is-version flag, 13
		// active minor revision.
		ArrayList nodeInfoToBePassed = new ArrayList();

		String id 		= bussel.getSelectData("id");
		String cadType 	= bussel.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE);

		String description = "";
		String uuid 	= "";
		String mdg 		= "";

		// Descriptions are left empty in expand and silent modes, because they are not selected
		// there.
		if(!isExpandMode && !isSilentMode)
		{
			description 	= bussel.getSelectData("description");
		}

		// The UUID and digest are only selected when their features are on, so they are otherwise
		// left empty.
		if (globalConfigObject.getCheckUUIDConflict())
			uuid 	= bussel.getSelectData(SELECT_EXPRESSION_ATTR_UUID);

		if(globalConfigObject.isEnableHashcodeComputation())
			mdg = bussel.getSelectData(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);

		String isVersion = bussel.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);

		String masterRev = bussel.getSelectData("revision");

		// Index 0 is the object id; the rest follow the layout given above.
		nodeInfoToBePassed.add(id);
		nodeInfoToBePassed.add(bussel.getSelectData("type"));
		nodeInfoToBePassed.add(bussel.getSelectData("name"));

		nodeInfoToBePassed.add(masterRev);
		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_MAJOR_ID));

		nodeInfoToBePassed.add(cadType);
		nodeInfoToBePassed.add(uuid);

		String filesource = bussel.getSelectData(SELECT_EXPRESSION_ATTR_FILESOURCE);
		nodeInfoToBePassed.add(filesource);

		nodeInfoToBePassed.add(description);

		// Selects true when the object is the target of an active-version link.
		String isCurrentversion = bussel.getSelectData(IS_ACTIVE_VERSION);

		// An object that is itself the active version uses its own id at index 9; otherwise the
		// selected active minor id is stored.
		if(isCurrentversion != null && isCurrentversion.equalsIgnoreCase("true"))
		{
			nodeInfoToBePassed.add(id);
		}
		else
		{
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID));
		}

		// Index 10 holds the physical id; the next indexes hold the digest and the version flag.
		String physicalid 	= bussel.getSelectData("physicalid");
		nodeInfoToBePassed.add(physicalid);

		nodeInfoToBePassed.add(mdg);

		nodeInfoToBePassed.add(isVersion);

		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION));

		// Appends indexes 14 to 17: the revision state map, the version state map, the reported
		// revision, and the latest-version properties.
		ArrayList versionIDs = getBusInfoForOptimizedStatus(bussel);
		nodeInfoToBePassed.add(versionIDs.get(1));
		nodeInfoToBePassed.add(versionIDs.get(0));
		nodeInfoToBePassed.add(versionIDs.get(3));
		nodeInfoToBePassed.add(versionIDs.get(2));

		// Indexes 18 to 22: active minor physical id, source, connected parent physical ids,
		// connected parent CAD types, and the document-kind flag.
		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID));

		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATTR_SOURCE));

		// Parent lists are requested only in some configurations, so these entries may be null.
		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_PARENT_PHYSICALID));
		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_PARENT_CADTYPE));

		// check whether it is of type document or one of its derivatives
		nodeInfoToBePassed.add(bussel.getSelectData(IS_KIND_OF_DOCUMENT));

		// Indexes 23, 24 and 35 receive these lists.
		StringList list = new StringList();

		StringList list2 = new StringList();

		StringList list3 = new StringList();

		// The version flag must be non-null. A version object takes its folder data from its
		// major.
		if(isVersion.equalsIgnoreCase("true"))
		{
			list 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
			list2 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
			list3 = bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);

		}
		else
		{
			list 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
			list2 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
			list3 = bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);
		}

		// Set the values accordingly for instance-like / doc-like objects
		if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
		{
			// Instance-like objects get empty folder id and name lists.
			list = new StringList();
			list2 = new StringList();
		}

		// Indexes 23 and 24 hold the folder ids and names, and index 25 the instance update
		// stamps.
		nodeInfoToBePassed.add(list);
		nodeInfoToBePassed.add(list2);

		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_ON_INSTANCE_UPDATESTAMP));

		// The latest id is looked up once and used for all cached values below.
		String lastId = (String) busIdLastIdTable.get(id);
		// Index 26 is the state id and 27 the state name; for a version object both are read from
		// the major.
		if(isVersion.equalsIgnoreCase("true"))
		{
			// The major's state name, which is also used to build the state id select below.
			String state = bussel.getSelectData(SELECT_ON_STATE_MAJOR);
			// The state id select is completed with the state name: state S gives
			// ...policy.state[S].id.
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_ON_STATE_ID_MAJOR+state+"].id"));
			nodeInfoToBePassed.add(state);

			// In optimized mode these calls come only for input ids, so indexes 28 to 32 are
			// always added from the caches.
			if(isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty()))
			{
				if(inputObjectIdList.contains(id))
				{
					// Indexes 28 to 32: latest lock info, latest folder logical ids, folder names,
					// folder ids, and latest locker.
					String lockInfo = (String) busIdLastLockInfoTable.get(lastId);
					StringList connectedFolderLid = (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					StringList connectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					StringList connectedFolderId = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					String latestRevisionLocker = (String) busIdLastLockerTable.get(lastId);

					nodeInfoToBePassed.add(lockInfo);
					nodeInfoToBePassed.add(connectedFolderLid);
					nodeInfoToBePassed.add(connectedFolderName);
					nodeInfoToBePassed.add(connectedFolderId);
					nodeInfoToBePassed.add(latestRevisionLocker);
				}
			}
			else
			{
				// Without the caches, the same five values are read through the major's latest
				// revision.
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_FOLDER_LID_MAJOR));

				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR));
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR));
			}

			// Index 33 is the major's own lock information.
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT));
		}
		else
		{
			// Non-version objects read their state and lock values from themselves.
			String state = bussel.getSelectData("current");
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_ON_STATE_ID+state+"].id"));
			nodeInfoToBePassed.add(state);

			// Same cached path as for version objects, with the same five entries.
			if(isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty()))
			{
				if(inputObjectIdList.contains(id))
				{
					String lockInfo = (String) busIdLastLockInfoTable.get(lastId);
					StringList connectedFolderLid = (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					StringList connectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					StringList connectedFolderId = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					String latestRevisionLocker = (String) busIdLastLockerTable.get(lastId);

					nodeInfoToBePassed.add(lockInfo);
					nodeInfoToBePassed.add(connectedFolderLid);
					nodeInfoToBePassed.add(connectedFolderName);
					nodeInfoToBePassed.add(connectedFolderId);
					nodeInfoToBePassed.add(latestRevisionLocker);
				}
			}
			else
			{
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_FOLDER_LID));

				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID));
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR));
			}

			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT));
		}

		// Index 34 holds the instance names that pair with the update stamps at index 25.
		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_ON_INSTANCE_NAME));

		// Instance-like objects also lose their folder titles.
		if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
		{
			list3 = new StringList();
		}

		// Index 35 holds the folder titles; the completed list is then stored under the object id.
		nodeInfoToBePassed.add(list3);

		// Store the values into the table
		busIDBusSelectTable.put(id, nodeInfoToBePassed);
	}
	/*
	 * This method gets the families info. It does nothing here; derived classes may override it.
	 */
	protected void getFamiliesInfoForExpansion() {

	}
	/**
	 * Prepares the instance ids list for expansion further.
	 *
	 * <li> Assume: For instance Ids we need to get the family info, if we do not have it
	 * 				already.
	 * 		1. If an instance id is encountered, check if we have the structure info?
	 * 		   If not, then get the top level family for the same.
	 *      2. get the instance names and check against the family name, if name is same,
	 *         then include that id in the list to be expanded, else not.
	 *
	 * @param objectsIds id passed for expansion
	 * @param pexpansionLevelsCP map of expansion levels
	 * @param pchildAtttributNameValueMap map of attribute name and values
	 * @param pchildViewInfoMap map of view info
	 * @throws Exception
	 */
	private void prepareInstanceIdsForExpansion(Context context, Set objectsIds, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap,Hashtable pchildViewInfoMap) throws Exception
	{
		// Logs entry and exit, because this step may issue several family queries.
		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion Entering", MCADLogger.DEBUG, false);
		}

		// Keyed by family id: the attribute map, level and view list of the instance that led to
		// the family.
		HashMap familyBusIdsMap = new HashMap();
		HashMap familyObjectsIdsLevelsMap = new HashMap();
		HashMap familyObjectsIdsViewMap = new HashMap();

		// Families found for this level; the set ensures each family's structure is fetched once.
		Set familySet = new HashSet();
		// iterate through the object ids and store family ids in the set
		// for further processing.
		Iterator iterator = objectsIds.iterator();
		// store the family ids for the instances
		Hashtable instanceFamilyIDs = serverGeneralUtil.getTopLevelFamilyObjectForInstanceIDs(context, objectsIds, false);

		// The top-level family of each instance was resolved before this loop, in one call for all
		// ids.
		while(iterator.hasNext())
		{
			String currentObjId = (String)iterator.next();

			// Ids not queued for this level are skipped, as are ids that are themselves families
			// with known structure.
			if(!pexpansionLevelsCP.containsKey(currentObjId) || familyIdInstanceStructureTable.containsKey(currentObjId))
			{
				continue;
			}

			// get the family id of the instance
			String familyId = (String) instanceFamilyIDs.get(currentObjId);

			// An instance without a resolved family is not expanded through families.
			if ( familyId != null && !familyId.equals(""))
			{
				// The family joins the unexpanded list and takes over the level, attribute map and
				// view of the instance that led to it.
				familySet.add(familyId);
				//adding the family in the list of non expanded id's
				unExpandedChildList.add(familyId);
				// preserving the attributes for child - parent mapping
				familyBusIdsMap.put(familyId, pchildAtttributNameValueMap.get(currentObjId));
				// preserving the expansion level mapping
				familyObjectsIdsLevelsMap.put(familyId, pexpansionLevelsCP.get(currentObjId));
				// preserving the view map
				familyObjectsIdsViewMap.put(familyId, pchildViewInfoMap.get(currentObjId));
			}
		}

		// copy the set to array for processing
		String familyIDArray[] = new String[familySet.size()];
		// The structure helper takes an array of family ids.
		familySet.toArray(familyIDArray);


		//	 Get the  family instances structure info recursively
		ArrayList instances = serverGeneralUtil.getFamilyStructureRecursively(context, familyIDArray, familyIdInstanceStructureTable, familyIdInstanceAttrTable);

		// process only if generic instance support is turned on
		if(processGenericInstance && !isExpandMode)
		{

			// Generic instances are queued only when the feature is on and expand mode is off.
			processForGenericInstance(context, familySet, instances, pexpansionLevelsCP, pchildAtttributNameValueMap, pchildViewInfoMap, familyObjectsIdsLevelsMap, familyBusIdsMap, familyObjectsIdsViewMap);
		}

		// do this to process inactive instances in the families
		if(isExpandInactiveInstances)
		{
			if(isDebugOn)
			{
				log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion processing inactive instances", MCADLogger.DEBUG, false);
			}

			// for each family take the list of instance ids
			Iterator fI = familySet.iterator();
			// The keys of a family's structure table are its instance ids; all of them are queued
			// with the family's level, view list and attributes.
			while(fI.hasNext())
			{
				// store this id into the local variables
				String fId = (String)fI.next();
				// get the instances
				Hashtable insst = (Hashtable)familyIdInstanceStructureTable.get(fId);

				// process any instance ids here
				prepareInstanceDataForFurtherExpansion(insst.keySet(),
						(String)familyObjectsIdsLevelsMap.get(fId), (ArrayList)familyObjectsIdsViewMap.get(fId),
						(Map)familyBusIdsMap.get(fId), pexpansionLevelsCP, pchildAtttributNameValueMap, pchildViewInfoMap);
			}

			// we also need to apply vertical view of the parent and add corresponding criteria in the
			// instance expansion
			applyVerticalViews(context, pchildViewInfoMap);
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion Exiting", MCADLogger.DEBUG, false);
		}
	}

	/**
	 * For each family, finds the instances whose generic name equals the family name and queues
	 * them with the family's level, attributes and view. Each id queued this way is also recorded
	 * as the family's generic instance, so a later match replaces an earlier one.
	 */
	private void processForGenericInstance(Context context, Set familyObjectIdList, java.util.List instanceIdList, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap, Map pchildViewInfoMap, Map familyObjectsIdsLevelsMap, Map familyBusIdsMap, Map famIdViewMap) throws Exception {
		// combine the family and instance ids into one set
		HashSet tempObjectIds = new HashSet();
		// Families and instances are combined so their names can be fetched in one call.
		tempObjectIds.addAll(familyObjectIdList);
		tempObjectIds.addAll(instanceIdList);

		//fetch the names
		Map instNameMap = util.getAttributeForBusids(context, tempObjectIds, "name", true);

		// need to write nested loops to fetch the information
		// for generic instance information
		Iterator familyIds = familyObjectIdList.iterator();
		// Each family's structure table must already exist; it is filled by the recursive
		// structure fetch in the caller.
		while(familyIds.hasNext())
		{
			// The family name is what an instance's generic name has to match.
			String fId = (String)familyIds.next();
			// get the family name
			String fName = (String)instNameMap.get(fId);
			// get the instance of this family

			Map genIId = (Map)familyIdInstanceStructureTable.get(fId);
			// take the ids and test if they are same as family names
			Set genIIds = genIId.keySet();
			// The instance ids of this family.
			Iterator gIIds = genIIds.iterator();
			while(gIIds.hasNext())
			{
				// Instance names come from the same batched lookup.
				String instId = (String)gIIds.next();
				String instName = (String)instNameMap.get(instId);

				// Written through the logger directly, not behind the debug flag.
				logger.logDebug("DEC-[DSCExpandObjectWithSelect.processForGenericInstance]  familyName:"+ fName);

				// Element 0 of the name list returned by the server utility is taken as the
				// generic name.
				String genericName = (String)(serverGeneralUtil.getIndivisualInstanceName(instName, "", fName, "")).get(0);

				// Only an instance whose generic name equals the family name, case-sensitively, is
				// treated as the generic instance.
				if(genericName.equals(fName))
				{
					// add this id to the list of objects to be expanded
					// check if this is being processed already
					if( !(pexpansionLevelsCP.containsKey(instId)) && !(busIDDependentRelIDsTable.containsKey(instId)))
					{
						// Recorded before queuing, and only for ids not already queued or
						// expanded.
						familyIdgenericInstanceIdMap.put(fId, instId);
						pexpansionLevelsCP.put(instId, familyObjectsIdsLevelsMap.get(fId));
						pchildAtttributNameValueMap.put(instId, familyBusIdsMap.get(fId));
						pchildViewInfoMap.put(instId, famIdViewMap.get(fId));
					}
				}
			}
		}
	}

	/**
	 * prepare the instance data for further expansion
	 *
	 * @param instIds
	 * @param familyLevel
	 * @param familyChildView
	 * @param familyLevelMap
	 * @param pexpansionLevelsCP
	 * @param pchildAtttributNameValueMap
	 * @param pchildViewInfoMap
	 */
	private void prepareInstanceDataForFurtherExpansion(Set instIds, String familyLevel,
			java.util.List familyChildView, Map familyLevelMap, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap, Map pchildViewInfoMap)
	{

		// add the instances to the list for expansion
		Iterator instI = instIds.iterator();
		// Each instance that is not yet expanded or queued gets the family's level, attribute map
		// and view list. The same map and list objects are shared between instances, not copied.
		while(instI.hasNext())
		{
			// Instance ids come from the family structure table.
			String instanceId = (String)instI.next();

			// check if this is being processed already
			if( !(busIDDependentRelIDsTable.containsKey(instanceId)) && !(pexpansionLevelsCP.containsKey(instanceId)) )
			{
				// An instance queued earlier keeps its own level and view.
				pexpansionLevelsCP.put(instanceId, familyLevel);
				pchildAtttributNameValueMap.put(instanceId, familyLevelMap);
				pchildViewInfoMap.put(instanceId, familyChildView);
			}
		}
	}

	
	/**
	 * Re-resolves lateral views for unexpanded children. It groups them by the view name in
	 * element 0 of their view list, asks the applier for each child's object under that view,
	 * swaps any new object into the unexpanded set, the view map and the parent table, and then
	 * applies vertical views to all of them.
	 */
	protected void postProcessResult(matrix.db.Context context,
	                                        Hashtable childIDMap,
	                                        MapList topLevelInfo,
	                                        HashMap convertedRelIDsTable) throws Exception {

		// Entry is logged before the cancel check.
		if( isDebugOn ) log( "DSCExpanObjectWithSelect:postProcessResult Entering",MCADLogger.DEBUG,false);
		// Stops if the user cancelled before post-processing.
		checkOperationStatus();
		 
		// Version-related expansion skips all view work, as applyViewsForids does.
		if( isVersionRelated ) return;
		// Nothing to re-resolve when no child was left unexpanded.
		if(unExpandedChildList.size() > 0) {

		    // Keyed by lateral view name; each value is the set of unexpanded ids using that view.
		    Hashtable lateralViewObjectsIDsTable = new Hashtable( childIDMap.values().size());
		    // The ids of the view table passed in, which here is the unexpanded id view map.
		    Enumeration childIDs = childIDMap.keys();

		    // Every id in the view map is grouped, whether or not it is still in the unexpanded
		    // set.
		    while( childIDs.hasMoreElements() ) {
		        String childID = (String)childIDs.nextElement();
				ArrayList aList = (ArrayList)childIDMap.get(childID);
				// Despite its name, parentID holds element 0 of the view list, the lateral view
				// name, so children are grouped per view.
				String parentID = (String)aList.get(0);
                // Example: a with [L1, V], b with [L1, V] and c with [L2, V] give {L1: {a, b}, L2:
                // {c}}.
                if( lateralViewObjectsIDsTable.containsKey(parentID) ) {
                    ((HashSet)lateralViewObjectsIDsTable.get(parentID)).add(childID);
                } else {
                    HashSet chldIDs = new HashSet();
                    chldIDs.add(childID);
                    lateralViewObjectsIDsTable.put(parentID, chldIDs);
                }
            }

    		// One applier call per lateral view.
    		Enumeration parentIDs = lateralViewObjectsIDsTable.keys();
            while( parentIDs.hasMoreElements() ) {
                // The view name for this group.
                String parentID = (String)parentIDs.nextElement();
				// Ignore the lateral views dues to vertical Navigation 
				if( integSessionData != null && parentID.equals(integSessionData.getStringResource( "mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation"))) {
				    // Ids of the vertical-navigation placeholder view keep their object, as in
				    // applyViewsForids.
				    continue;
					}
				// The ids to resolve under this view.
				HashSet chldIDs = (HashSet)lateralViewObjectsIDsTable.get(parentID);
                // The answer maps each expected id to the object that the view selects.
                Hashtable lateralViewsAndPhysicalIDsTable = pageViews.getRelatedLateralViewBusObjectIDTable(context,chldIDs, parentID);
                // No answer leaves the group unchanged.
                if (lateralViewsAndPhysicalIDsTable != null && lateralViewsAndPhysicalIDsTable.size() != 0)
                	{
                	// Each key is an expected id and its value the object that the view chose.
                	Set lateralViewIDs = lateralViewsAndPhysicalIDsTable.keySet();
                	for( String expectedLateralViewObjectID : (Set<String>) lateralViewIDs) {
                		String lateralViewObjectID = (String) lateralViewsAndPhysicalIDsTable.get(expectedLateralViewObjectID);
                		// Swaps only when the chosen object is neither expanded nor already
                		// unexpanded, and differs from the old id.
                		if (!busIDDependentRelIDsTable.containsKey(lateralViewObjectID) && !unExpandedChildList.contains(lateralViewObjectID)) {
                			// An id the view maps to itself needs no change.
                			if(expectedLateralViewObjectID.equals(lateralViewObjectID))
                				continue;
                			// The unexpanded set, the view map and the parent table all move to
                			// the new id together, so later lookups stay consistent.
                			unExpandedChildList.remove(expectedLateralViewObjectID);
                			unExpandedChildList.add(lateralViewObjectID);
                			childIDMap.put(lateralViewObjectID,childIDMap.get(expectedLateralViewObjectID)); 
                			childIDMap.remove(expectedLateralViewObjectID);
                			childIdParentIdTable.put(lateralViewObjectID, childIdParentIdTable.get(expectedLateralViewObjectID));
                			childIdParentIdTable.remove(expectedLateralViewObjectID);
                		}
                	}
                }
            }
    		// Vertical views run on the whole view map, including ids swapped just above.
    		applyVerticalViews (context, childIDMap);
           	} 
		if( isDebugOn ) log( "DSCExpanObjectWithSelect:postProcessResult Exiting",MCADLogger.DEBUG,false);
	}
	
	/**
	 * Maps each id to the set made of itself and its ancestors as recorded in
	 * childIdParentIdTable. The vertical view applier receives these as context.
	 */
	private Hashtable getVerticalViewRequestTable(HashSet unExpandedChildrenGET){
		
		// One entry per input id.
		Hashtable verticalViewRequestTable = new Hashtable(unExpandedChildrenGET.size());

		HashSet parentIds = null;
		
		Iterator iteChildID = unExpandedChildrenGET.iterator();
		
		while(iteChildID.hasNext()){
			
			String childID = (String)iteChildID.next();
			
			// The set includes the child itself.
			parentIds = getParentListForChild (childID);
			
			verticalViewRequestTable.put(childID, parentIds);
			
		}
		
		return verticalViewRequestTable;
	}
	
	// Collects the child and all of its ancestors along the child-to-parent chain
	private HashSet getParentListForChild(String childID) {
		// Relies on each chain ending at a null parent, which roots get from
		// preProcessIncomingIds.
		String str = childID;
		HashSet parentSet = new HashSet();
			while (str != null) {
				parentSet.add(str);
				str = (String)childIdParentIdTable.get(str);
			}
		
		return parentSet;
	}

	/**
	 * Appends the object selects needed by setBusinessObjectsInfo and setObjectsInfo: identity,
	 * major and active-minor links, file attributes, states and folders. Since it appends to a
	 * list, a select that is also added elsewhere appears twice.
	 */
	protected void addBusSelectForInfo( StringList objBusSelectList ) {

	    objBusSelectList.addElement( "id" );
	    objBusSelectList.addElement( "type" );
	    objBusSelectList.addElement( "name" );
	    objBusSelectList.addElement( "revision" );
		objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_ID );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR );
		objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_CAD_TYPE );
		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_FILESOURCE );
		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_SOURCE );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_REVISION );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ISVERSIONOBJ );
	    objBusSelectList.addElement( "physicalid" );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR );
		objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR );
		objBusSelectList.addElement( IS_ACTIVE_VERSION );

		// Latest-revision selects are added only when no optimized pre-query will supply the
		// values, mirroring the condition in getBusSelectListForCheckout.
		if(!isCheckoutOptimized && (inputObjectIdList == null || inputObjectIdList.isEmpty()))    {
	    objBusSelectList.addElement( SELECT_LAST_REVISION );
	    objBusSelectList.addElement( SELECT_LAST_ID );
	    objBusSelectList.addElement( SELECT_LAST_STATE );
	    objBusSelectList.addElement( SELECT_LAST_CURRENT );
	    objBusSelectList.addElement( SELECT_LAST_POLICY );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_REVISION );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_STATE );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_CURRENT );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_POLICY );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION );
	    objBusSelectList.add( SELECT_LATEST_CONNECTEDFOLDER_NAME );
	    objBusSelectList.add( SELECT_LATEST_CONNECTEDFOLDER_ID );
	    objBusSelectList.add(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR);
	    objBusSelectList.add(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR);
	    objBusSelectList.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
	    objBusSelectList.add("last.current.access");
	    objBusSelectList.add(SELECT_CONNECTED_FOLDER_LID);
	    objBusSelectList.add(SELECT_CONNECTED_FOLDER_LID_MAJOR);			
	    objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO);
	    objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR);
		}

	    // Own and major state, current state and policy, used by getBusInfoForOptimizedStatus.
	    objBusSelectList.addElement( SELECT_STATE );
	    objBusSelectList.addElement( SELECT_CURRENT );
	    objBusSelectList.addElement( SELECT_POLICY);

	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_REVISION );

	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_STATE );
	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_CURRENT );
	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_POLICY );

		// Descriptions are left out in expand and silent modes.
		if( !isExpandMode && !isSilentMode ) {
	    objBusSelectList.addElement( "description" );
		}

		// The UUID is always selected here, whereas the detail builders read it only when
		// conflicts are checked.
		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_UUID );
		
        // The file digest is selected only when hash codes are enabled.
        if(globalConfigObject.isEnableHashcodeComputation()) {
            objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST );
        }

		//construct "Connected Parent Physical Id" and "Connected Parent CAD Type"
		//only when LRD value is set to current integration
	    if( integSessionData != null ){
		    // With session data, the connected-parent selects are added only when the LRD value
		    // names this integration. Without session data they are always added.
		    String lrd = this.serverGeneralUtil.getLRDValue(integSessionData);
			if( lrd != null && lrd.length() > 0 && lrd.equalsIgnoreCase(integrationName) ){
				objBusSelectList.addElement( SELECT_CONNECTED_PARENT_PHYSICALID );
				objBusSelectList.addElement( SELECT_CONNECTED_PARENT_CADTYPE );
			}
	    }else{
	    objBusSelectList.addElement( SELECT_CONNECTED_PARENT_PHYSICALID );
	    objBusSelectList.addElement( SELECT_CONNECTED_PARENT_CADTYPE );
	    }
		// Own and major folder names and ids, plus titles, for the FolderId, FolderName and
		// FolderTitle fields.
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_NAME );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_ID );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_NAME_MAJOR );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_ID_MAJOR );
		objBusSelectList.add( SELECT_CONNECTEDFOLDER_TITLE );
		objBusSelectList.add( SELECT_CONNECTEDFOLDER_TITLE_MAJOR );
		
		// Instance stamps, lock information, state ids, logical ids and access, read by
		// setBusinessObjectsInfo and setObjectsInfo.
		objBusSelectList.add(SELECT_ON_INSTANCE_UPDATESTAMP);
		objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
		objBusSelectList.add("current");
		objBusSelectList.add(SELECT_ON_STATE_MAJOR);
		objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT);
		objBusSelectList.add(SELECT_ON_STATE_ID_MAJOR_STATEMENT);
		objBusSelectList.add(SELECT_ON_STATE_ID_STATEMENT);
		objBusSelectList.add(SELECT_ON_INSTANCE_NAME);
		objBusSelectList.add(SELECT_EXPRESSION_LOGICALID_MAJOR);
		objBusSelectList.add(SELECT_EXPRESSION_ACCESS_MAJOR);
		objBusSelectList.add("logicalid");
		objBusSelectList.add("current.access");
	}

    /**
     * Fetches and records detail tables for ids that were not expanded. In optimized mode a
     * pre-query maps each id to its latest revision, and the latest ids join the main query so
     * their values can be cached. The main query then adds preview rows, fills the latest-revision
     * caches, and hands the whole result to setBusinessObjectsInfo.
     */
    protected void setBusinessObjectsInfoForUnexpandedChildList(Context context, Set objIdList, MapList ret, HashMap expandedIdInfoMap) throws Exception {
        checkOperationStatus();
        // An empty id set makes no query and records nothing.
        if (objIdList.size() > 0) {
            HashMap lastIdMap = new HashMap();
            Set finalIdList = new HashSet();
            String[] objIds = new String[objIdList.size()];
            StringList selectStmts = new StringList();
            // Shared selects first; the additions below cover lock, rename, state, title, folder,
            // access and major values.
            addBusSelectForInfo(selectStmts);            
            // These extra selects match those of the checkout level query, so setObjectsInfo finds
            // the same values for unexpanded ids.
            selectStmts.add("locker.name");
            selectStmts.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
            selectStmts.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
            selectStmts.add("current.name");
            selectStmts.add("policy");
            selectStmts.add(SELECT_EXPRESSION_TITLE);
            selectStmts.add(SELECT_EXPRESSION_LOCKER_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_POLICY_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_TITLE_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_STATE_MAJOR);
            selectStmts.add(SELECT_ORIG_CONNECTED_FOLDER_LID);
            if (!selectStmts.contains("logicalid")) {
                selectStmts.add("logicalid");
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_LOGICALID_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_LOGICALID_MAJOR);
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
            }
            if (!selectStmts.contains("current.access")) {
                selectStmts.add("current.access");
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_ACCESS_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_ACCESS_MAJOR);
            }
                
            // Without optimization the latest-revision access, versions and lockers are read
            // directly from last.* selects.
            if (!isCheckoutOptimized) {
                
                if (!selectStmts.contains("last.current.access")) {
                    selectStmts.add("last.current.access");
                }
                selectStmts.add("last." + SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
                selectStmts.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);
                if (!selectStmts.contains(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR)) {
                    selectStmts.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
                }
                if (!selectStmts.contains(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR)) {
                    selectStmts.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
                }                
                
            }
            // In expand mode the preview selects are added so preview rows can be built from the
            // same result.
            if (isExpandMode && previewUtil != null) {
                previewUtil.addPreviewSelectList(selectStmts, false);
            }

            // The pre-query takes an array of ids.
            objIdList.toArray(objIds);
            // The optimized path first finds each id's latest revision so that it can be queried
            // and cached.
            if (isCheckoutOptimized) {
                // resolve the latest revision id of every input object before the main query
                StringList lastList = new StringList();
                // Same five selects as the level pre-query.
                StringList tempSelectStmts = new StringList();
                tempSelectStmts.add("id");
                tempSelectStmts.add("last.id");
                tempSelectStmts.add(SELECT_EXPRESSION_ISVERSIONOBJ);
                tempSelectStmts.add(SELECT_EXPRESSION_MAJOR_ID);
                tempSelectStmts.add(SELECT_EXPRESSION_LAST_MAJOR_ID);
                if (isDebugOn) {
                    log("trace42-------------------------------- Before db3 call, selectStmts: \n" + tempSelectStmts,
                        MCADLogger.DEBUG, false);
                    log("trace42-------------------------------- Before db3 call", MCADLogger.DEBUG, false);
                }

                // One pre-query for all unexpanded ids.
                BusinessObjectWithSelectList tempSelectList = BusinessObject.getSelectBusinessObjectData(context, objIds,
                                                                                               tempSelectStmts);
                if (isDebugOn) {
                    log("trace42-------------------------------- Before db3 call", MCADLogger.DEBUG, false);
                }

                // Result rows without an id are skipped.
                for (int i = 0; i < tempSelectList.size(); i++) {
                    BusinessObjectWithSelect tempBusinessObjectWS = (BusinessObjectWithSelect) tempSelectList.elementAt(i);
                    String busName = "";
                    String busOriginalName = "";
                    String busId = tempBusinessObjectWS.getSelectData("id");
                    
                    String tempData = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
                    String lastId = "";
                    // Same rule as the level pre-query: only an explicit false marks a non-version
                    // object, whose latest is last.id; otherwise the latest comes from the major.
                    if (busId!=null && !busId.isEmpty()) {
                        if(tempData != null && !tempData.isEmpty() && tempData.equalsIgnoreCase("false")){
                        	 lastId = tempBusinessObjectWS.getSelectData("last.id");
                        }
                        else{
                        	 String majorId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
                         	lastId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_LAST_MAJOR_ID);
                         	if (majorId != null && !majorId.isEmpty()) {
                                 minorIdMajorIdTable.put(busId, majorId);
                             }
                        }                                               
                        // Example: version v2 whose major's latest revision is M3 maps v2 to M3,
                        // and M3 is queried below.
                        busIdLastIdTable.put(busId, lastId);
                        if (!lastList.contains(lastId)) {
                            lastList.add(lastId);
                        }
                        lastIdMap.put(lastId, "true");
                    }
                }
                
                // A live view of the latest ids found.
                Set lastIdSet = lastIdMap.keySet();
                finalIdList.addAll(objIdList);
                finalIdList.addAll(lastIdSet);
                
                // Latest ids accumulate across calls.
                lastRevisionIdList.addAll(lastList);
                if (isCheckoutOptimized)
                 	inputObjectIdList.addAll(objIdList);
            } else {
                // Without optimization only the given ids are queried.
                finalIdList.addAll(objIdList);
            }

            if (isDebugOn) {
                log("trace42-------------------------------- Before db4 call, selectStmts: \n" + selectStmts, MCADLogger.DEBUG, false);
                log("trace42-------------------------------- Before db4 call", MCADLogger.DEBUG, false);
            }
            // The main query may be chunked or threaded, like the level query.
            BusinessObjectWithSelectList businessObjectWSList = prepareBusWithSelectionList(context, finalIdList,
                                                                                             selectStmts);
            if (isDebugOn) {
                log("trace42-------------------------------- After db4 call", MCADLogger.DEBUG, false);
            }

            // Preview rows and {id} entries are added only when both collections were given.
            for ( Enumeration en = businessObjectWSList.elements(); en.hasMoreElements(); ) {
              BusinessObjectWithSelect bWS = (BusinessObjectWithSelect) en.nextElement();
              String id = bWS.getSelectData("id");
              if (null != ret && null != expandedIdInfoMap) {
                Hashtable elements = new Hashtable();

                if (isExpandMode && previewUtil != null) {
                    previewUtil.addPreviewFileInfo(bWS, elements);
                }
                expandedIdInfoMap.put(id, elements);
                HashMap itemMap = new HashMap(1);
                itemMap.put("id", id);
                ret.add(itemMap);
              }
            }

            // Caching pass over the same result, with the same rule as in
            // processQueryResultForCheckout.
            for ( int i = 0; i < businessObjectWSList.size(); i++ ) {
                BusinessObjectWithSelect tempBusinessObjectWS = (BusinessObjectWithSelect) businessObjectWSList.elementAt(i);
                String busId = tempBusinessObjectWS.getSelectData("id");
                String majorId = (String) minorIdMajorIdTable.get(busId);
                String lastId = (String)busIdLastIdTable.get(busId);
                // Caching runs only in optimized mode with recorded inputs, which the branch above
                // guarantees when optimized.
                if (isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty())){
                	if (!inputObjectIdList.contains(busId) || (inputObjectIdList.contains(busId) && busId.equalsIgnoreCase(lastId))){
                		StringList busStateList = new StringList();
                		StringList folderName = new StringList();
                		StringList folderId = new StringList();
                		StringList folderLID = new StringList();
                		String busRev = tempBusinessObjectWS.getSelectData("revision");
                		busStateList = tempBusinessObjectWS.getSelectDataList("state");
                		String busCurrentState = tempBusinessObjectWS.getSelectData("current");
                		String busPolicy = tempBusinessObjectWS.getSelectData("policy");
                		String activeMinorId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
                		String activeMinorRev = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
                		folderName = tempBusinessObjectWS.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
                		folderId = tempBusinessObjectWS.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
                		String accessInfo = tempBusinessObjectWS.getSelectData("current.access");
                		folderLID = tempBusinessObjectWS.getSelectDataList(SELECT_ORIG_CONNECTED_FOLDER_LID);
                		String revisionLockInfo = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
                		String busLocker = tempBusinessObjectWS.getSelectData("locker.name");

               		
                		busIdLastRevTable.put(busId, busRev);
                		busIdLastCurrentStateTable.put(busId, busCurrentState);
                		busIdLastPolicyTable.put(busId, busPolicy);
                		busIdLastActiveMinorIdTable.put(busId, activeMinorId);
                		busIdLastActiveMinorRevTable.put(busId, activeMinorRev);
                		busIdLastLockerTable.put(busId, busLocker);

                		if (busStateList!=null)
                			busIdLastStateTable.put(busId, busStateList);
                		else
                			busIdLastStateTable.put(busId, new StringList());

                		if (folderName!=null)
                			busIdLastConnectedFolderNameTable.put(busId, folderName);
                		else
                			busIdLastConnectedFolderNameTable.put(busId, new StringList());

                		if (folderId!=null)
                			busIdLastConnectedFolderIdTable.put(busId, folderId);
                		else
                			busIdLastConnectedFolderIdTable.put(busId, new StringList());
                		if (accessInfo!=null)
                			busIdLastRevAccessTable.put(busId, accessInfo);
                		else
                			busIdLastRevAccessTable.put(busId, "");
                		if (folderLID != null) {
                			busIdLastConnectedFolderLIDTable.put(busId, folderLID);
                		}
                		else {
                			busIdLastConnectedFolderLIDTable.put(busId, new StringList());
                		}
                		if (revisionLockInfo != null) {
                			busIdLastLockInfoTable.put(busId, revisionLockInfo);
                		} else {
                			busIdLastLockInfoTable.put(busId, "");
                		}
                	}
                }                  
            }
            // Runs after the caching pass, because setBusinessObjectsInfo reads the
            // latest-revision tables.
            setBusinessObjectsInfo(context, businessObjectWSList);
        }
    }
    
    /**
     * Returns the cached detail table for one id, building it on a miss with a one-id query
     * through setBusinessObjectsInfo. It can still return null when that call skips the id, for
     * example in optimized mode for an id outside the input set.
     */
    protected Hashtable getBusObjectInfoTable(Context context, String objectId) throws Exception {
        checkOperationStatus();
        // A cache hit avoids any query.
        Hashtable oBusObjectInfoTable = (Hashtable) busIDExpandBusinessObjectsInfo.get(objectId);

        // A miss triggers the one-id fetch below.
        if (oBusObjectInfoTable == null) {
            if (isDebugOn) {
                logger.logDebug("[DSCExpandObjectWithSelect.getBusObjectInfoTable] getting busObjectInfoTable for id: "
                                 + objectId);
            }
            String[] busIds = new String[1];
            busIds[0] = objectId;
            
            // Initial capacity only; the list grows as selects are appended.
            StringList selectList = new StringList(45);
            addBusSelectForInfo(selectList);
            BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds,
                                                                                               selectList);
            // Fills the cache entry, plus any major-level fields, for this single id.
            setBusinessObjectsInfo(context, busWithSelectList);
            // The optional table and preview outputs record the fetched id with an empty details
            // table.
            if ( null != _inputObjList && null != _objDetailsMap ) {
              Hashtable elements = new Hashtable();
              _objDetailsMap.put(objectId, elements);
              HashMap itemMap = new HashMap(1);
              itemMap.put("id", objectId);
              _inputObjList.add(itemMap);
            }
            // Read again from the cache, which now holds the entry unless it was skipped.
            oBusObjectInfoTable = (Hashtable) busIDExpandBusinessObjectsInfo.get(objectId);
        } else {
            if (isDebugOn) {
                logger.logDebug("[DSCExpandObjectWithSelect.getBusObjectInfoTable] Got busObjectInfoTable from cache");
            }
        }

        return oBusObjectInfoTable;
    }
    
    /**
     * Only the text false, in any case, turns the lists off. Other values leave the flag as it is,
     * so it cannot be turned back on through this method.
     */
    public void setRevisionVersionListRequired (String isRevisionVerListReq) {
        // Null is ignored.
        if ((isRevisionVerListReq != null) && isRevisionVerListReq.equalsIgnoreCase("false")) {
            isRevisionVersionListRequired = false;
        }
    }

	/**
	 * @param oSelect the selected data of the object
	 * @return versionStateRevisionMap, stateRevisionMap, last version properties and the object's revision
	 */
	private ArrayList getBusInfoForOptimizedStatus(BusinessObjectWithSelect oSelect) {
		// Return layout: 0 version state map, 1 revision state map, 2 latest-version properties, 3
		// major revision for versions or the object's own revision otherwise.
		ArrayList returnInfo = new ArrayList();
		String id = oSelect.getSelectData("id");
		String isVersion = oSelect.getSelectData(this.SELECT_EXPRESSION_ISVERSIONOBJ);
		String lastRev = "";
		StringList versionStates = new StringList();
		String versionCurrent = "";
		String versionPolicy = "";
		String lastVersionRev = "";
		String lastVersionIntRev = "";
		String majorRev = "";
		// The object's own revision: used as the version key, or reported for non-version objects.
		String revision = oSelect.getSelectData("revision");
		StringList states;
		String finalState;
		String policyName;
		// The version flag must be non-null. A version object reports its major's revision and the
		// state data of that major's latest revision; in optimized mode those come from the
		// caches, keyed by the latest id.
		if (isVersion.equalsIgnoreCase("true")) {
			majorRev = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_REVISION);
			// The cached path reaches the latest revision's values through busIdLastIdTable.
			if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
				lastVersionIntRev = (String) this.busIdLastIdTable.get(id);
				lastVersionRev = (String) this.busIdLastRevTable.get(lastVersionIntRev);
				states = (StringList) this.busIdLastStateTable.get(lastVersionIntRev);
				finalState = (String) this.busIdLastCurrentStateTable.get(lastVersionIntRev);
				policyName = (String) this.busIdLastPolicyTable.get(lastVersionIntRev);
			} else {
				lastVersionRev = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_REVISION);
				states = oSelect.getSelectDataList(this.SELECT_EXPRESSION_LAST_MAJOR_STATE);
				finalState = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_CURRENT);
				policyName = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_POLICY);
			}
		} else if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
			lastVersionIntRev = (String) this.busIdLastIdTable.get(id);
			lastRev = (String) this.busIdLastRevTable.get(lastVersionIntRev);
			states = (StringList) this.busIdLastStateTable.get(lastVersionIntRev);
			finalState = (String) this.busIdLastCurrentStateTable.get(lastVersionIntRev);
			policyName = (String) this.busIdLastPolicyTable.get(lastVersionIntRev);
		} else {
			// Otherwise the last.* selects of the same row provide the latest values.
			lastRev = oSelect.getSelectData(this.SELECT_LAST_REVISION);
			states = oSelect.getSelectDataList(this.SELECT_LAST_STATE);
			finalState = oSelect.getSelectData(this.SELECT_LAST_CURRENT);
			policyName = oSelect.getSelectData(this.SELECT_LAST_POLICY);
		}
		// Maps keyed by revision; each value is a property list.
		HashMap stateRevisionMap = new HashMap();
		HashMap versionStateRevisionMap = new HashMap();
		ArrayList lastVersionProp = new ArrayList();
		String[] arrayStateRevRev = { majorRev, lastVersionRev };
		StringList stateRevRevList = new StringList(arrayStateRevRev);
		String[] arrayVerRevRev = { revision, lastRev };
		StringList verRevRevList = new StringList(arrayVerRevRev);
		// Each property list is [states, policy, current state, finalized flag as text].
		if (isVersion.equalsIgnoreCase("true")) {
			ArrayList versionStateRevisionProperties = new ArrayList();
			String objMajorRevision = majorRev;
			// The major's own states, current state and policy.
			StringList nonTransferedStates = oSelect.getSelectDataList(this.SELECT_EXPRESSION_MAJOR_STATE);
			String nonTransCurrent = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_CURRENT);
			String nonTransPolicy = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_POLICY);
			// Finalization states come from the global configuration, one per policy.
			String nonTransReceivedIndex = this.globalConfigObject.getFinalizationState(nonTransPolicy);
			String lastNonTransReceivedIndex = this.globalConfigObject.getFinalizationState(policyName);
			boolean nonTransFinalState = false;
			// Finalized means the current state's index is at or past the finalization state's
			// index. Example: states [A, B, C] with finalization B and current C gives 2 >= 1, so
			// true; missing values leave it false.
			if (nonTransReceivedIndex != null && nonTransReceivedIndex.length() > 0 && nonTransCurrent != null
					&& nonTransCurrent.length() > 0) {
				// lastIndexOf returns -1 for an absent state, which also enters the comparison.
				int indexPolicy = nonTransferedStates.lastIndexOf(nonTransCurrent);
				int indexReceive = nonTransferedStates.lastIndexOf(nonTransReceivedIndex);
				nonTransFinalState = indexPolicy >= indexReceive;
			}
			boolean lastNonTransFinalState = false;
			if (lastNonTransReceivedIndex != null && lastNonTransReceivedIndex.length() > 0 && finalState != null
					&& finalState.length() > 0) {
				int indexPolicy = states.lastIndexOf(finalState);
				int indexReceive = states.lastIndexOf(lastNonTransReceivedIndex);
				lastNonTransFinalState = indexPolicy >= indexReceive;
			}
			// Entry for the major's own revision.
			versionStateRevisionProperties.add(0, nonTransferedStates);
			versionStateRevisionProperties.add(1, nonTransPolicy);
			versionStateRevisionProperties.add(2, nonTransCurrent);
			versionStateRevisionProperties.add(3, nonTransFinalState + "");
			// Keyed by revision, so when the major is its own latest the second put below replaces
			// this entry.
			stateRevisionMap.put(objMajorRevision, versionStateRevisionProperties);
			ArrayList lastVersionStateRevisionProp = new ArrayList();
			lastVersionStateRevisionProp.add(0, states);
			lastVersionStateRevisionProp.add(1, policyName);
			lastVersionStateRevisionProp.add(2, finalState);
			lastVersionStateRevisionProp.add(3, lastNonTransFinalState + "");
			// Entry for the latest revision, with its finalized flag computed from the latest
			// state data.
			stateRevisionMap.put(lastVersionRev, lastVersionStateRevisionProp);
			ArrayList nonTransitionedVersionProp = new ArrayList();
			ArrayList verionTransitionedProperties = new ArrayList();
			String objRevision = revision;
			// The version's own states, current state and policy.
			versionStates = oSelect.getSelectDataList("state");
			versionCurrent = oSelect.getSelectData("current");
			versionPolicy = oSelect.getSelectData("policy");
			nonTransitionedVersionProp.add(0, versionStates);
			nonTransitionedVersionProp.add(1, versionPolicy);
			nonTransitionedVersionProp.add(2, versionCurrent);
			// The version's entry reuses the major's finalized flag rather than testing its own
			// states.
			nonTransitionedVersionProp.add(3, nonTransFinalState + "");
			// The version map holds only the version's own revision.
			versionStateRevisionMap.put(objRevision, nonTransitionedVersionProp);
		} else {
			// For a non-version object, both entries go into the revision map and the version map
			// stays empty.
			ArrayList nonTransitionedProperties = new ArrayList();
			String objRevision = revision;
			StringList objDataList = oSelect.getSelectDataList("state");
			String objCurrent = oSelect.getSelectData("current");
			String objPolicy = oSelect.getSelectData("policy");
			// Finalization states for the object's policy and for its latest revision's policy.
			String nonTransFinalPolID = this.globalConfigObject.getFinalizationState(objPolicy);
			String policyFinalStateID = this.globalConfigObject.getFinalizationState(policyName);
			boolean nonTransFinalState = false;
			if (nonTransFinalPolID != null && nonTransFinalPolID.length() > 0 && objCurrent != null
					&& objCurrent.length() > 0) {
				int indexPolicy = objDataList.lastIndexOf(objCurrent);
				int indexReceive = objDataList.lastIndexOf(nonTransFinalPolID);
				nonTransFinalState = indexPolicy >= indexReceive;
			}
			boolean lastNonTransFinalState = false;
			if (policyFinalStateID != null && policyFinalStateID.length() > 0 && finalState != null
					&& finalState.length() > 0) {
				int indexPolicy = states.lastIndexOf(finalState);
				int indexReceive = states.lastIndexOf(policyFinalStateID);
				lastNonTransFinalState = indexPolicy >= indexReceive;
			}
			nonTransitionedProperties.add(0, objDataList);
			nonTransitionedProperties.add(1, objPolicy);
			nonTransitionedProperties.add(2, objCurrent);
			nonTransitionedProperties.add(3, nonTransFinalState + "");
			// Entry for the object's own revision.
			stateRevisionMap.put(objRevision, nonTransitionedProperties);
			ArrayList lastVersionStateRevisionProp = new ArrayList();
			lastVersionStateRevisionProp.add(0, states);
			lastVersionStateRevisionProp.add(1, policyName);
			lastVersionStateRevisionProp.add(2, finalState);
			lastVersionStateRevisionProp.add(3, lastNonTransFinalState + "");
			// Entry for the latest revision; it replaces the own entry when the object is its
			// latest.
			stateRevisionMap.put(lastRev, lastVersionStateRevisionProp);
		}
		// Latest-version properties: [latest id, latest revision, its active minor id, its active
		// minor revision]. In optimized mode they come from the caches.
		if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
			String lastRevision = "";
			if (isVersion.equalsIgnoreCase("true")) {
				lastRevision = lastVersionRev;
			} else {
				lastRevision = lastRev;
			}
			String lastID = (String) this.busIdLastIdTable.get(id);
			String activeMinorID = (String) this.busIdLastActiveMinorIdTable.get(lastID);
			String activeMinorRevision = (String) this.busIdLastActiveMinorRevTable.get(lastID);
			lastVersionProp.add(0, lastID);
			lastVersionProp.add(1, lastRevision);
			lastVersionProp.add(2, activeMinorID);
			lastVersionProp.add(3, activeMinorRevision);
		} else {
			// Without caches, version objects read the latest values through their major.
			if (stateRevRevList != null && isVersion.equalsIgnoreCase("true")) {
				String lastRevision = lastVersionRev;
				String lastObjID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_ID);
				String activeMinorID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID);
				String activeMinorRevision = oSelect.getSelectData(
						this.SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION);
				lastVersionProp.add(0, lastObjID);
				lastVersionProp.add(1, lastRevision);
				lastVersionProp.add(2, activeMinorID);
				lastVersionProp.add(3, activeMinorRevision);
			} else if (verRevRevList != null && isVersion.equalsIgnoreCase("false")) {
				String lastRevision = lastRev;
				String lastObjID = oSelect.getSelectData(this.SELECT_LAST_ID);
				String activeMinorID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID);
				String activeMinorRevision = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION);
				lastVersionProp.add(0, lastObjID);
				lastVersionProp.add(1, lastRevision);
				lastVersionProp.add(2, activeMinorID);
				lastVersionProp.add(3, activeMinorRevision);
			}
		}
		// Indexes 0 to 3 are filled in a fixed order that callers rely on.
		returnInfo.add(0, versionStateRevisionMap);
		returnInfo.add(1, stateRevisionMap);
		returnInfo.add(2, lastVersionProp);
		// Versions report their major's revision; other objects report their own.
		if (isVersion.equalsIgnoreCase("true")) {
			returnInfo.add(3, majorRev);
		} else {
			returnInfo.add(3, revision);
		}
		return returnInfo;
	}

	/**
	 * Gets the businessObject Information
	 *
	 * @param	context contains the <code> Context </code> of the logged in user.
	 * @param busObjectList list of business objects with their select data
	 *
	 * @throws Exception if the operation fails
	 */

	private void setBusinessObjectsInfo(Context context, BusinessObjectWithSelectList busObjectList) throws Exception {
		// Groups ids by major id; setObjectsInfo later fills every id under a major from that
		// major's values.
		Hashtable majorIdToObjectIdsTable = new Hashtable();
		// Ids whose tables were created in this call; only these get file data.
		Vector objectIdsVector = new Vector();
		// One pass over the query result, with a cancel check per object.
		for (int i = 0; i < busObjectList.size(); i++) {
			checkOperationStatus();

			BusinessObjectWithSelect busObjectSelectList = (BusinessObjectWithSelect) busObjectList.elementAt(i);

			String      busId			= busObjectSelectList.getSelectData("id");
			String		isVersionObject	= busObjectSelectList.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
            // The latest id of this object, used for the cached values in optimized mode.
            String      lastId          = (String) busIdLastIdTable.get(busId);

			// In optimized mode only input ids are processed, so latest revisions fetched for the
			// cache are skipped.
			if (!isCheckoutOptimized || inputObjectIdList == null || inputObjectIdList.isEmpty() || inputObjectIdList.contains(busId)) {
			String objectDescription = "";

			// Descriptions are read only outside expand and silent modes, matching the selects.
			if (!isExpandMode && !isSilentMode)
				objectDescription = busObjectSelectList.getSelectData("description");

			String objectUUID = "";

			// The UUID is kept only when conflicts are checked.
			if (globalConfigObject.getCheckUUIDConflict())
				objectUUID = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_UUID);

			StringList fileNameList = new StringList();
			StringList formatList = new StringList();
			StringList checkInFilePathList = new StringList();

			StringBuffer connectedFolderInfoBuffer = new StringBuffer();
			StringList connectedFolderNameList = new StringList();
			StringList connectedFolderLIDList  = new StringList();
			StringList connectedFolderIDList   = new StringList();
			StringList connectedFolderTitleList = new StringList();

			StringBuffer instanceUpdateStampInfoBuffer = new StringBuffer();

            String objectstate ="";
            String iefLockInfo ="";
            String objectStateId ="";
            String latestIefLockInfo = "";

			StringList modifiedAttrInfoList = new StringList();


			StringList connectedParentId = new StringList();

			String modifiedCADAttr = "";

			String activeMinorId = "";

			String activeMinorOfMajorId = "";

			String latestRevisionLocker = "";

			String fileMessageDigest = "";

			String majorId = "";

			// Type, name and revision as stored on the object.
			String matrixType = busObjectSelectList.getSelectData("type");
			String matrixName = busObjectSelectList.getSelectData("name");
			String matrixVerison = busObjectSelectList.getSelectData("revision");
			majorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
			String cadType = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE);
			String fileSource = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_FILESOURCE);
			String source = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_SOURCE);
			activeMinorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
			activeMinorOfMajorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR);
			String phid = busObjectSelectList.getSelectData("physicalid");
			modifiedCADAttr = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR);
			String activeMinorRevision = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
			String versionPhysicalId = "";
			// Parent lists may be null when their selects were not requested.
			connectedParentId = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_PARENT_PHYSICALID);
			StringList connectedParentCadTypeList = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_PARENT_CADTYPE);

			// Names and stamps are parallel lists, paired by index below.
			StringList onInstanceModifiedStampList = busObjectSelectList.getSelectDataList(SELECT_ON_INSTANCE_UPDATESTAMP);
			StringList onInstanceNameList = busObjectSelectList.getSelectDataList(SELECT_ON_INSTANCE_NAME);

			StringList instanceConnectedFolderName = new StringList();
			StringList instanceConnectedFolderID = new StringList();
			StringList instanceConnectedFolderTitle = new StringList();
			StringList instanceLatestConnectedFolderName = new StringList();
			StringList instanceLatestConnectedFolderID = new StringList();

            // The version flag must be non-null. Version objects read their state, lock and
            // folders through their major.
            if (isVersionObject.equalsIgnoreCase("true")) {
                // The state name also completes the state id select.
                objectstate = busObjectSelectList.getSelectData(SELECT_ON_STATE_MAJOR);
                iefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT);
                objectStateId = busObjectSelectList.getSelectData(SELECT_ON_STATE_ID_MAJOR + objectstate + "].id");
				instanceConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
				instanceConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
				instanceConnectedFolderTitle = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);

	            // Latest values come from the caches in optimized mode, and from major latest
	            // selects otherwise.
	            if (isCheckoutOptimized && inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
	                latestIefLockInfo      			= (String) busIdLastLockInfoTable.get(lastId);
					connectedFolderIDList     		= (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					instanceLatestConnectedFolderID = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					instanceLatestConnectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					latestRevisionLocker = (String)busIdLastLockerTable.get(lastId);
	            } else {
				// Without caches, the values are read through the major's latest revision.
				latestIefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR);
				connectedFolderIDList     = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_FOLDER_LID_MAJOR);
				instanceLatestConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR);
				instanceLatestConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR);
				latestRevisionLocker = busObjectSelectList.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
	            }
            } else {
                // Non-version objects read these values from themselves.
                objectstate = busObjectSelectList.getSelectData("current");
                iefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
                objectStateId = busObjectSelectList.getSelectData(SELECT_ON_STATE_ID + objectstate + "].id");
				instanceConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
				instanceConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
				instanceConnectedFolderTitle = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);

	            // Same cached lookups as for version objects.
	            if (isCheckoutOptimized && inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
	                latestIefLockInfo      			= (String) busIdLastLockInfoTable.get(lastId);
					connectedFolderIDList     		= (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					instanceLatestConnectedFolderID = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					instanceLatestConnectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					latestRevisionLocker = (String)busIdLastLockerTable.get(lastId);
	            } else {
					latestIefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO);
					connectedFolderIDList     = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_FOLDER_LID);
					instanceLatestConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID);
					instanceLatestConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME);
					latestRevisionLocker = busObjectSelectList.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
	            }
            }

			// Builds name##stamp pairs joined by |, for example I1##s1|I2##s2. The stamp list is
			// read at the same index as the name list.
			if (onInstanceNameList != null) {
				for (int onInstanceNameCount = 0; onInstanceNameCount < onInstanceNameList.size(); onInstanceNameCount++)
				{
					// Separators go only between pairs.
					if (onInstanceNameCount > 0)
					{
						instanceUpdateStampInfoBuffer = instanceUpdateStampInfoBuffer.append("|");
					}
					String       sInstanceName  = (String)onInstanceNameList.elementAt(onInstanceNameCount);
					String       sInstanceStamp = (String)onInstanceModifiedStampList.elementAt(onInstanceNameCount);
					instanceUpdateStampInfoBuffer = instanceUpdateStampInfoBuffer.append( sInstanceName).append("##").append(	sInstanceStamp);
				}
			}

			// Each entry is workspacePath|folderLogicalId, and entries are joined by commas; the
			// logical ids are read at the same index as the folder ids.
			if(isEnableWorkspacePath && instanceLatestConnectedFolderID != null && instanceLatestConnectedFolderName != null){
				for(int fileIndex = 0; fileIndex < instanceLatestConnectedFolderID.size(); fileIndex++){
					String connectedFolderID = (String)instanceLatestConnectedFolderID.getElement(fileIndex);
					// Taken from connectedFolderIDList, which in both branches above holds the
					// latest revision's folder logical ids.
					String connectedFolderLID = (String)connectedFolderIDList.getElement(fileIndex);
					String connectedFolderNameValue = (String)instanceLatestConnectedFolderName.getElement(fileIndex);
					String folderPath = folderUtil.getWorkspaceFolderPathValue(context, connectedFolderID, connectedFolderNameValue, "/");
					if(fileIndex > 0) {
						connectedFolderInfoBuffer = connectedFolderInfoBuffer.append(",");
					}
					// Example: folder path /W/F with logical id L gives /W/F|L.
					connectedFolderInfoBuffer = connectedFolderInfoBuffer.append(folderPath + "|" + connectedFolderLID);
				}
			}

       // Build only if connectedFolder & connectedFolderName are valid objects
        StringBuilder connectedFolderIDValue = new StringBuilder();
        // The ids, names and titles are joined with | in parallel.
        StringBuilder connectedFolderNameValue = new StringBuilder();
		StringBuilder connectedFolderTitleValue = new StringBuilder();
        // Values are paired by position, and joining stops at the shortest of the three lists.
        if (instanceConnectedFolderID != null && instanceConnectedFolderName != null && instanceConnectedFolderTitle !=null) {
            Iterator itcID =  instanceConnectedFolderID.iterator();
			Iterator itcFN = instanceConnectedFolderName.iterator();
			Iterator itcFT = instanceConnectedFolderTitle.iterator();
          // itcID hasNext should match with itcFN hasNext to ensure to concatenate values properly
            while (itcID.hasNext() && itcFN.hasNext() && itcFT.hasNext()) {
                Object connectedFolderIDObj = itcID.next();
                Object connectedFolderNameObj = itcFN.next();
				Object connectedFolderTitleObj = itcFT.next();
                if (connectedFolderIDValue.length() > 0) {
                    connectedFolderIDValue.append('|');
                }
                if (connectedFolderNameValue.length() > 0) {
                    connectedFolderNameValue.append('|');
                }
				if (connectedFolderTitleValue.length() > 0) {
                    connectedFolderTitleValue.append('|');
                }
                connectedFolderIDValue.append(connectedFolderIDObj);
                connectedFolderNameValue.append(connectedFolderNameObj);
				connectedFolderTitleValue.append(connectedFolderTitleObj);
            }
        }
		// Revision state maps and latest-version properties for this object, stored below.
		ArrayList rev = getBusInfoForOptimizedStatus(busObjectSelectList);
		
        // Boolean.valueOf treats anything other than true as false.
        boolean oIsVerObj = Boolean.valueOf(isVersionObject).booleanValue();
        // Despite its name, this flag simply means the object is not a version object.
        boolean isSubComponent = !oIsVerObj;
        // A version object's own physical id is its version physical id.
        if (oIsVerObj) {
        	versionPhysicalId = busObjectSelectList.getSelectData("physicalid");
        } else {
        	versionPhysicalId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID);
        }
        
        // version objects take the active minor id of their major
        if(!isSubComponent) {
        	activeMinorId = activeMinorOfMajorId;
        }
        // A missing active minor becomes empty, so the comparisons below never see null.
        if (activeMinorId == null) {
            activeMinorId = "";
		}
		// The first writer wins: an id that is already cached keeps its table, so a later query
		// does not overwrite it.
		if (!busIDExpandBusinessObjectsInfo.containsKey(busId)) {
			// The corresponding id is the active minor, or the major when there is none.
			String cmId = activeMinorId;
			if (cmId.equals("")) {
				cmId = majorId;
			}

            // A version object with no major id reports the not-accessible message through
            // createException.
            if (!isSubComponent && (majorId == null || majorId.equals(""))) {
				Hashtable eMsgParams = new Hashtable();
				eMsgParams.put("NAME", matrixName);
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",
						eMsgParams), null);
			}

			// Left empty and not used further in this block.
			String necessaryCorrespondingId ="";

			// Non-version objects keep their own type for the format lookup.
			String correspondingType = matrixType;

			          // Version objects use the corresponding type for the format lookup.
			          if(!isSubComponent)
			          {
				           correspondingType  = globalConfigObject.getCorrespondingType(matrixType);
			           }

			// The file format for this type and CAD type comes from the global configuration.
			String correspondingFileFormat 	= globalConfigObject.getFormatsForType(correspondingType, cadType);

			String fileNameExpression 		= "";
			String modifiedDateExpression 	= "";
			// checks whether user clicks on Checkout manager command or not
					if (iscdmCheckoutExCommand){
						correspondingFileFormat = "format.file.format";
						fileNameExpression        = "format.file.name";
						modifiedDateExpression    = "format.file.modified.generic";
					}else{
						// When the object is its own active minor, file selects go through the
						// major. Example: format F gives <major path>.format[F].file.name;
						// otherwise format[F].file.name on the object itself.
						if (activeMinorId.equals(busId)){
							fileNameExpression = SELECT_EXPRESSION_MAJOR + ".format[" + correspondingFileFormat + "].file.name";
							modifiedDateExpression = SELECT_EXPRESSION_MAJOR + ".format[" + correspondingFileFormat + "].file.modified.generic";

						} else
							{
							fileNameExpression = "format[" + correspondingFileFormat	+ "].file.name";
							modifiedDateExpression = "format[" + correspondingFileFormat	+ "].file.modified.generic";
							}

		 }


			// The preview type and its formats are resolved the same way as the main file format.
			String previewCADType = serverGeneralUtil.getPreviewType(cadType);

			// Preview formats are looked up with the same corresponding type.
			String previewFormats = globalConfigObject.getFormatsForType(correspondingType, previewCADType);

			String previewFileNameExpression = "format[" + previewFormats	+ "].file.name";

			// FileDetails holds [format, file-name select, modified-date select].
			// populateFileAndPreviewFileDatails later replaces the selects with values and appends
			// two dates.
			Vector checkOutCommandExpr = new Vector(3);
			checkOutCommandExpr.addElement(correspondingFileFormat);
			checkOutCommandExpr.addElement(fileNameExpression);
			checkOutCommandExpr.addElement(modifiedDateExpression);

			// PreviewFileDetails holds [object id, preview formats, preview file-name select],
			// which the file step also replaces with values.
			Vector checkInCommandExpr = new Vector(3);
			checkInCommandExpr.addElement(busId);//this is busobjectid
			checkInCommandExpr.addElement(previewFormats);
			checkInCommandExpr.addElement(previewFileNameExpression);

			// The detail table keyed by the constants declared above, written as literals.
			Hashtable busObjectInfo = new Hashtable();
			busObjectInfo.put("ID", busId);
			busObjectInfo.put("MatrixType", matrixType);
			busObjectInfo.put("Name", matrixName);
			busObjectInfo.put("MatrixVersion", matrixVerison);
			busObjectInfo.put("UUID", objectUUID);
			busObjectInfo.put("FileSource", fileSource);
			busObjectInfo.put("FileDetails", checkOutCommandExpr);
			busObjectInfo.put("PreviewFileDetails",
							checkInCommandExpr);

			busObjectInfo.put("Description",
					objectDescription);

			busObjectInfo.put("CADType", cadType);

			// The corresponding id: active minor, or major when empty.
			busObjectInfo.put("CorrespondingId", cmId);

            busObjectInfo.put("phid",phid);

			busObjectInfo.put("ModifiedCADAttr", modifiedCADAttr);

            busObjectInfo.put("IsVersion", isVersionObject);

			busObjectInfo.put("activeMinorRevision", activeMinorRevision);

			// The version physical id: own id for versions, active minor's otherwise.
			busObjectInfo.put("versionphid", versionPhysicalId);

			busObjectInfo.put("Source", source);

			// Stamps and folder info built above as delimited strings.
			busObjectInfo.put("instanceupdatestamp", instanceUpdateStampInfoBuffer.toString());
			busObjectInfo.put("connectedFolderInfo", connectedFolderInfoBuffer.toString());
			busObjectInfo.put("latestrevisionlocker",latestRevisionLocker);
            busObjectInfo.put("iefLockInformation",iefLockInfo);
            busObjectInfo.put("latestiefLockInformation",latestIefLockInfo);
			busObjectInfo.put("objState",objectstate);
            busObjectInfo.put("objStateId",objectStateId);
			busObjectInfo.put("FolderId", connectedFolderIDValue.toString());
			busObjectInfo.put("FolderName", connectedFolderNameValue.toString());
			busObjectInfo.put("FolderTitle", connectedFolderTitleValue.toString());

			// Set only when the LRD rules below allow it.
			String strConnectedtodevice = "";
			// Embedded components themselves never get a connected parent here.
			if ((cadType != null) && !cadType.equalsIgnoreCase("embeddedComponent")) {
				String fileMgrName = "";
				// The LRD value decides which integration records connected parents.
				fileMgrName = serverGeneralUtil.getLRDValue(integSessionData);

				if(fileMgrName != null && fileMgrName.length() > 0){
					// Connected parents are recorded only when the LRD value is set and names this
					// integration, or when no integration name is set.
					if(integrationName == null || integrationName.isEmpty() || (fileMgrName.equalsIgnoreCase(integrationName))){ //check for integration name and set connectedparent

						// Parent physical ids are joined with ;, for example P1;P2.
						if (connectedParentId != null) {
							StringBuilder connectedParentIdValue = new StringBuilder();
							Iterator itc = connectedParentId.iterator();
							while (itc.hasNext()) {
								Object connectedParentIdObj = itc.next();
								connectedParentIdValue.append((String)connectedParentIdObj);
								if(itc.hasNext()){
									connectedParentIdValue.append(";");
								}
							}
							strConnectedtodevice = connectedParentIdValue.toString();
						}
						// Set when any connected parent is an embedded component.
						boolean isParentEmbeddedcomponent = false;
						if(connectedParentCadTypeList != null)
						{
							Iterator itr = connectedParentCadTypeList.iterator();

							while(itr.hasNext()){
								String sParentCadType = (String)itr.next();
								if(sParentCadType.equalsIgnoreCase("embeddedComponent")){
									isParentEmbeddedcomponent = true;
									break;
								}
							}

							// If any connected parent is an embedded component, the connected
							// parent becomes the physical id of the first related assembly found
							// by getBusIdFromExpand, or nothing when there is none.
							if(isParentEmbeddedcomponent){
								Vector vEMLLinkInfo = new Vector();
								getBusIdFromExpand(context, busId, vEMLLinkInfo);
								if(vEMLLinkInfo.size() > 1){
									strConnectedtodevice = (String)vEMLLinkInfo.get(1);
								}else{
									strConnectedtodevice = null;
								}
							}
						}


						// An empty or null value leaves the key absent.
						if(strConnectedtodevice != null && strConnectedtodevice.length()> 0){
							busObjectInfo.put("connectedParentid", strConnectedtodevice);
						}
					}
				}
			}


			// Stored after the null check above, so the value is never null.
			if (activeMinorId != null)
				busObjectInfo.put("activeMinorId",activeMinorId);

			// The digest is stored only when hash codes are enabled.
			if(globalConfigObject.isEnableHashcodeComputation()){
				fileMessageDigest = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);
				busObjectInfo.put("FileMessageDigest",fileMessageDigest );
			}
			// Element 3 is the major revision for versions and the own revision otherwise.
			busObjectInfo.put("Revision", rev.get(3));
			// Objects with a major are grouped under it and get both revision maps; objects
			// without a major are their own major.
			if (majorId != null && !majorId.equals("")) {
				busObjectInfo.put("majorId", majorId);
				if(majorIdToObjectIdsTable.get(majorId) == null){
					Vector busIdVect = new Vector();
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(majorId, busIdVect);
				}else{
					Vector busIdVect = (Vector)majorIdToObjectIdsTable.get(majorId);
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(majorId, busIdVect);
				}
                busObjectInfo.put("majorrevisioninfo", rev.get(1));
                busObjectInfo.put("minorrevisioninfo", rev.get(0));
			} else {
				// With no major id, the object itself stands as the major.
				busObjectInfo.put("majorId", busId);
				if(majorIdToObjectIdsTable.get(busId) == null){
					Vector busIdVect = new Vector();
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(busId, busIdVect);
				}else{
					Vector busIdVect = (Vector)majorIdToObjectIdsTable.get(busId);
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(busId, busIdVect);
				}
                // Only the revision map is stored, since a non-version object has no version map
                // entries.
                busObjectInfo.put("majorrevisioninfo", rev.get(0));
			}
            // Latest-version properties, index 2 of the status list.
            busObjectInfo.put("majorinfo", rev.get(2));
			busIDExpandBusinessObjectsInfo.put(busId,
					busObjectInfo);

            if(isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setBusinessObjectsInfo] Adding matrixNodeData for: "
                                        + busId + " matrixNodeData: " + busObjectInfo);

			// Only newly cached ids get file and preview details.
			objectIdsVector.addElement(busId);
		} else {
            if(isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setBusinessObjectsInfo] busIDExpandBusinessObjectsInfo already contains objectID: "
                                        + busId);
        }

			} // end check on inputObjectIdList
		}


		// Completes the file data for the new ids and fills the access, revision and folder fields
		// of every id grouped under each major.
		setObjectsInfo(context, majorIdToObjectIdsTable, objectIdsVector, busObjectList);
	}

	
	// Finds the first assembly related through CAD sub component; adds its id and physical id to busIds when given
	private String getBusIdFromExpand(Context context, String busId, Vector busIds) throws Exception {
			// Stays empty when no related assembly is found.
			String latestBusId = "";
			// Resolves the relationship and attribute names on each call.
			String relationship_CADSubComponent = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADSubComponent");
			String attribute_CADType_select ="attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")+"]";

		
		 	// A domain object for the given id, used to expand its related objects.
		 	DomainObject dcdmDomainObject = DomainObject.newInstance(context,busId);
		 	
		 	
		 	StringList objectSelectables = new StringList();
		 	objectSelectables.add(DomainObject.SELECT_ID);
		 	objectSelectables.add(DomainObject.SELECT_NAME);
		 	objectSelectables.add(DomainObject.SELECT_TYPE);
		 	objectSelectables.add("physicalid");
		 	objectSelectables.add(attribute_CADType_select);
		 	
		 	// Expands along CAD sub component links that point to this object, collecting id,
		 	// name, type, physical id and CAD type of each related object.
		 	MapList mapListForCADSub= dcdmDomainObject.getRelatedObjects(context, relationship_CADSubComponent, "*", objectSelectables, null, true, false, (short)0, null, null);
		 	int mapListForCADSubSize = mapListForCADSub.size();
		 	for(int j=0;j<mapListForCADSubSize;j++) {
		 		Map mapForCADSub = (Map)mapListForCADSub.get(j);
		 		String matrixType = (String)mapForCADSub.get("type");
		 		String curBusId = (String)mapForCADSub.get(DomainObject.SELECT_ID);

		 		String physicalid = (String)mapForCADSub.get("physicalid");
		 				 		
		 		String CADType =(String)mapForCADSub.get(attribute_CADType_select);
		 		// The first related object whose CAD type is assembly, ignoring case, wins. Its id
		 		// and then its physical id are appended, so callers read index 1 for the physical
		 		// id.
		 		if(matrixType!=null && CADType!=null && "assembly".equalsIgnoreCase(CADType)){
		 			latestBusId = curBusId;
		 			if(busIds!=null){
		 				busIds.add(latestBusId);
		 				busIds.add(physicalid);
		 				
		 			}
		 			break;
		 		}
		 		
		 	}
		 	
	
		// Returns the assembly's id, or empty when none was found.
		return  latestBusId;
		
	}
	
   /**
    * Builds detail tables from positional node lists as stored by storeDataForNodeMatrixData; the
    * index reads below must match that layout. In optimized mode only input ids are taken, already
    * cached ids are skipped, and setObjectsInfo completes the tables against
    * globalBusWithSelectionList at the end.
    */
   protected void setExpandBusinessObjectsInfo(Context context,Hashtable majorIdBusIds) throws Exception{
      // Groups new ids by major id, as setBusinessObjectsInfo does.
      Hashtable majorIdToBusIds = new Hashtable();
      Vector expandBOCol = new Vector();
         // Each value is a node list; index 0 is the object id.
         Enumeration objectEnum = majorIdBusIds.keys();
         while(objectEnum.hasMoreElements()) {
         	
         	checkOperationStatus();
            // Cancel is checked per node list.
            ArrayList objectInfo = (ArrayList)majorIdBusIds.get((String)objectEnum.nextElement());
            // The object id at index 0 is used for every table key below.
            String objectId = (String)objectInfo.get(0);
            //for checkout optimization
            if(isCheckoutOptimized) {
            	if(inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
                    if(!inputObjectIdList.contains(objectId)) {
                    	continue;
                    }	
            	}
            }
            // Indexes 1 to 11: type, revision, major id, CAD type, name, UUID, file source,
            // description, active id, physical id and digest.
            String matrixType = (String)objectInfo.get(1);
            String matrixVersion = (String)objectInfo.get(3);
            String matrixMajorId = (String)objectInfo.get(4);
            String CADType = (String)objectInfo.get(5);
            String name = (String)objectInfo.get(2);
            String uuid = (String)objectInfo.get(6);
            String fileSource = (String)objectInfo.get(7);
            String description = (String)objectInfo.get(8);
            String matrixActive = (String)objectInfo.get(9);
            String phid=(String)objectInfo.get(10);
            String messageDigest=(String)objectInfo.get(11);
            String isVersion = (String)objectInfo.get(12);            
            // Index 12 is the version flag, read into isLatestVersion; when true, the object's own
            // physical id is the version id, and otherwise index 18 gives it.
            boolean isLatestVersion=Boolean.valueOf(isVersion).booleanValue();
            String attribute_activeMinorRevison =(String)objectInfo.get(13);
            HashMap activeMajorRevInfoMap =(HashMap)objectInfo.get(14);
            HashMap activeMinorRevInfoMap =(HashMap)objectInfo.get(15);
            String actualVersion = (String)objectInfo.get(16);
            ArrayList majorinfoList = (ArrayList)objectInfo.get(17);
            // Filled from the physical id or index 18 below.
            String versionID = "";
            if(isLatestVersion){
                versionID = phid;
            }else{
            	versionID = (String)objectInfo.get(18);
            }
            if(matrixActive == null){
                matrixActive = "";
            }
            // Indexes 19 to 21: source, connected parent physical ids and CAD types.
            String source = (String )objectInfo.get(19);
            StringList IDs = (StringList)objectInfo.get(20);
           StringList types = (StringList)objectInfo.get(21);
             StringBuffer connectedFolderInfoBuff = new StringBuffer();
            String latestrevisionlocker = "";
            StringBuffer instanceUpdateStampBuff = new StringBuffer();
            String iefLockInfo = "";
            String latestiefLockInfo="";
            String currentState="";
            String currentStateId = "";
            StringList folderIdList = null;
            StringList folderNameList = null;
            StringList folderTitleList = null;
            StringBuilder folderIdsList = new StringBuilder();
            StringBuilder folderNamesList = new StringBuilder();
            StringBuilder folderTitlesList = new StringBuilder();
            // A list longer than 24 entries means the folder, state and lock entries were stored;
            // shorter lists leave these fields empty.
            if(objectInfo.size() > 24){
            folderIdList    = (StringList) objectInfo.get(23);
            folderNameList  = (StringList) objectInfo.get(24);
            folderTitleList = (StringList) objectInfo.get(35);

            currentStateId = (String)objectInfo.get(26);
            currentState = (String)objectInfo.get(27);
            latestiefLockInfo = (String)objectInfo.get(28);
            StringList workspacePathLabel = (StringList)objectInfo.get(29);
            StringList workspaceName = (StringList)objectInfo.get(30);
            StringList workspaceId = (StringList)objectInfo.get(31);
             latestrevisionlocker = (String)objectInfo.get(32);
            iefLockInfo = (String)objectInfo.get(33);
            StringList stampUpdatNames = (StringList)objectInfo.get(34);
            // Index 25 holds the update stamps that pair with the names at index 34.
            StringList stampUpdatVals = (StringList)objectInfo.get(25);
            // Builds name##stamp pairs joined by |, as in setBusinessObjectsInfo.
            if(stampUpdatNames!= null){
            	for(int j=0; j< stampUpdatNames.size(); j++ ){
            		if(j>0)
            			instanceUpdateStampBuff.append("|");
                   String stampName = (String)stampUpdatNames.elementAt(j);
                   String stampVal = (String)stampUpdatVals.elementAt(j);
                   instanceUpdateStampBuff.append(stampName).append("##").append(stampVal);

            	}
            }
            // connectedFolderInfo calc
            if(isEnableWorkspacePath){
                // Indexes 29 to 31 are the latest folder logical ids, names and ids; each entry
                // becomes workspacePath|logicalId, joined by commas.
                if(workspacePathLabel != null &&
                        workspaceId != null
                        && workspaceName != null){
                    for(int openLoop = 0; openLoop< workspaceId.size(); openLoop++){
                        String temp_workspaceId = (String)workspaceId.getElement(openLoop);
                        String tempworkspacePathLabel = (String)workspacePathLabel.getElement(openLoop);
                        String tempworkspaceNames = (String)workspaceName.getElement(openLoop);
                        String tempWorkspacePathValue = folderUtil.getWorkspaceFolderPathValue(context, temp_workspaceId, tempworkspaceNames, "/");
                       if(openLoop>0)
                    	   connectedFolderInfoBuff.append(",");
                       // Example: path /W/F with logical id L gives /W/F|L.
                       connectedFolderInfoBuff.append(tempWorkspacePathValue+"|"+tempworkspacePathLabel);
                    }

                }
            }
            
            // Folder ids, names and titles are joined with | in parallel, stopping at the shortest
            // list.
            if(folderIdList != null && folderNameList != null && folderTitleList != null){
            	
                Iterator folderLoop = folderIdList.iterator();
                Iterator folderNameLoop = folderNameList.iterator();
                Iterator folderTitleLoop = folderTitleList.iterator();
                
                                while(folderLoop.hasNext() && folderNameLoop.hasNext() && folderTitleLoop.hasNext()){
                            	Object tempFolderId1 = folderLoop.next();
                            	Object tempFolderName = folderNameLoop.next();
                            	Object tempFolderTitle = folderTitleLoop.next();
                            	if(folderIdsList.length()>0) folderIdsList.append('|');
                            	if(folderNamesList.length()>0) folderNamesList.append('|');
                                if(folderTitlesList.length()>0) folderTitlesList.append('|');
                                folderIdsList.append(tempFolderId1);
                                folderNamesList.append(tempFolderName);
                                folderTitlesList.append(tempFolderTitle);
                }
            	
            }
            }
            // Only ids that are not cached yet get a new table.
            if(!busIDExpandBusinessObjectsInfo.containsKey(objectId)){
               Hashtable objectInfoTable = new Hashtable();
            	// The corresponding id is the active id at index 9, or the major id when that is
            	// empty.
            	String majorId = matrixActive;
               if(majorId.equals("")){
                  majorId = matrixMajorId;
               }
               // Despite its name, this flag is true for non-version objects, which keep their own
               // type.
               boolean isLatestRev = !isLatestVersion;
               	// Version objects use the corresponding type for format lookups.
               	String correspondingType = "";
            	if(isLatestRev){
            		correspondingType = matrixType;
            	}else{
            		correspondingType = globalConfigObject.getCorrespondingType(matrixType);
            	}
                  // Reports the not-accessible message for a version object with an empty major
                  // id, unless the checkout manager command is running.
                  String absentFilterStatus = null;
               // A version object needs an accessible major object unless running the checkout command
               if(!((absentFilterStatus != null && absentFilterStatus.equalsIgnoreCase("TRUE"))
                     || (isLatestRev)
                     ||(matrixMajorId != null && !matrixMajorId.equals(""))
                   || iscdmCheckoutExCommand)){
						Hashtable tempTable = new Hashtable();
		                tempTable.put("NAME",name);
		    			MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",tempTable),
		    					null);
               }
                  // The main file format for this CAD type.
                  String format = globalConfigObject.getFormatsForType(correspondingType,CADType);

                  String formatFileName = "";
                  String formatModifiedTime = "";
                  
                  // The checkout manager command uses generic file selects instead of per-format
                  // ones.
                  if(iscdmCheckoutExCommand ){
                	  format = "format.file.format";
                	  formatFileName = "format.file.name";
                	  formatModifiedTime = "format.file.modified.generic";
                		
                  }else{
                	  formatFileName = "format["+format+"].file.name";
                      formatModifiedTime = "format["+format+"].file.modified.generic";
                  }
                  // The preview format and the preview file-name select.
                  String previewType = serverGeneralUtil.getPreviewType(CADType);
                  String previewFormat = globalConfigObject.getFormatsForType(correspondingType,previewType);
                  String previewFileName = "format["+previewFormat+"].file.name";
                  // Same FileDetails and PreviewFileDetails layout as in setBusinessObjectsInfo,
                  // so the file step treats both alike.
                  Vector fileDetailsTable = new Vector(3);
                    fileDetailsTable.add(format);
                    fileDetailsTable.add(formatFileName);
                    fileDetailsTable.add(formatModifiedTime);
                    Vector fileDetails = new Vector(3);
                    fileDetails.add(objectId);
                    fileDetails.add(previewFormat);
                    fileDetails.add(previewFileName);
                  objectInfoTable.put("ID",objectId);
                  objectInfoTable.put("MatrixType",matrixType);
                  objectInfoTable.put("Name",name);
                  objectInfoTable.put("MatrixVersion",matrixVersion);
                  objectInfoTable.put("UUID",uuid);
                  objectInfoTable.put("FileSource",fileSource);
                  objectInfoTable.put("FileDetails",fileDetailsTable);
                  objectInfoTable.put("PreviewFileDetails",fileDetails);
                  objectInfoTable.put("Description",description);
                  objectInfoTable.put("CADType", CADType);
                  objectInfoTable.put("CorrespondingId",majorId);
                  objectInfoTable.put("phid",phid);
                  objectInfoTable.put("IsVersion",isVersion);
                  objectInfoTable.put("activeMinorRevision",attribute_activeMinorRevison);
                  objectInfoTable.put("Revision",actualVersion);
                  objectInfoTable.put("versionphid",versionID);
                  objectInfoTable.put("Source",source);
                  objectInfoTable.put("FolderId",folderIdsList.toString());                              
                  objectInfoTable.put("FolderName",folderNamesList.toString());
                  objectInfoTable.put("FolderTitle",folderTitlesList.toString());
                  objectInfoTable.put("instanceupdatestamp", instanceUpdateStampBuff.toString());
                  objectInfoTable.put("connectedFolderInfo", connectedFolderInfoBuff.toString());
                  objectInfoTable.put("latestrevisionlocker", latestrevisionlocker);
                  objectInfoTable.put("iefLockInformation", iefLockInfo);
                  objectInfoTable.put("latestiefLockInformation", latestiefLockInfo);
                  objectInfoTable.put("objState", currentState);
                  objectInfoTable.put("objStateId", currentStateId);
                  
                  // Same connected-parent rules as setBusinessObjectsInfo: no parent for embedded
                  // components, and only when the LRD value allows it.
                  if(CADType!=null && !CADType.equalsIgnoreCase("embeddedComponent")){
                	  
                	  	String connectedParentMsg = "";
	            		// The LRD value is read per object.
	            		String localLRDValue = serverGeneralUtil.getLRDValue(integSessionData);
	            		if(localLRDValue != null && localLRDValue.length()>0){
	            			// True when no integration name is set or the LRD value names this
	            			// integration.
	            			boolean IntgName = integrationName == null || integrationName.isEmpty() || localLRDValue.equalsIgnoreCase(integrationName);
	
	            			if(IntgName){
	            				// Parent physical ids are joined with ;.
	            				if(IDs!= null){
		            				StringBuilder bfr = new StringBuilder();
	            					for(Iterator idItr =IDs.iterator();idItr.hasNext();){
	            						bfr.append((String)idItr.next());
	            						if(idItr.hasNext())
	            							bfr.append(";");
	            					}
	            					
	            					connectedParentMsg = bfr.toString();
	            				}
		            			
	            				// In case of embedded Component, add the parent assembly ID as connected parent ID
	            				if(types!= null){
	            					// An embedded component parent replaces the list with the
	            					// first related assembly's physical id, or clears it when
	            					// there is none.
	            					for(Iterator typeItr =types.iterator();typeItr.hasNext();){
	            						String curType = (String)typeItr.next();
	            						if(curType.equalsIgnoreCase("embeddedComponent")){
	            							   	Vector busIdsAndPhysicalIds = new Vector(); 						            
							                	// Index 1 of the filled vector is the assembly's
							                	// physical id.
							                	getBusIdFromExpand(context, objectId, busIdsAndPhysicalIds);
								            	if(busIdsAndPhysicalIds.size()>1){
							                		connectedParentMsg=(String)busIdsAndPhysicalIds.get(1);
							                	}else{
								                	connectedParentMsg=null;
							                	}
							                	break;
								            
		                
	            						}
	            					}
	            				}


		            				// Only a non-empty value is stored.
		            				if(connectedParentMsg != null && connectedParentMsg.length()>0)
		            					objectInfoTable.put("connectedParentid",connectedParentMsg);
	
		            			}
	            			}
                	  
                  }
                 
                 if(isDebugOn) logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo] objectInfoTable is 1: "+objectInfoTable);
                 
                  if(matrixActive != null){
                      objectInfoTable.put("activeMinorId",matrixActive);
                  }
                  if(globalConfigObject.isEnableHashcodeComputation()){
                      objectInfoTable.put("FileMessageDigest",messageDigest);
                  }
                  // Objects with a major are grouped under it and get both revision maps from
                  // indexes 14 and 15.
                  if(matrixMajorId != null && !matrixMajorId.equals("")){
                      objectInfoTable.put("majorId",matrixMajorId);
                      if(majorIdToBusIds.get(matrixMajorId) == null){
                                Vector busIds = new Vector();
                               busIds.addElement(objectId);
                               majorIdToBusIds.put(matrixMajorId,busIds);
                            }else {
                               Vector busIds = (Vector)majorIdToBusIds.get(matrixMajorId);
                               busIds.addElement(objectId);
                               majorIdToBusIds.put(matrixMajorId,busIds);
                            }
                        objectInfoTable.put("majorrevisioninfo",activeMajorRevInfoMap);
                        objectInfoTable.put("minorrevisioninfo", activeMinorRevInfoMap);
                      }else {
                        // Without a major id, the object stands as its own major.
                        objectInfoTable.put("majorId",objectId);
                        
                        if(majorIdToBusIds.get(objectId) == null){
                            Vector busIds = new Vector();
                            busIds.addElement(objectId);
                            majorIdToBusIds.put(objectId,busIds);
                         }else {
                            Vector busIds = (Vector)majorIdToBusIds.get(objectId);
                            busIds.addElement(objectId);
                            majorIdToBusIds.put(objectId,busIds);
                         }
                        objectInfoTable.put("majorrevisioninfo", activeMajorRevInfoMap);
                     }
                    // Latest-version properties from index 17.
                    objectInfoTable.put("majorinfo", majorinfoList);
                   busIDExpandBusinessObjectsInfo.put(objectId,objectInfoTable);
                  expandBOCol.addElement(objectId);

               }
            }
          // Completes file data and major-level fields, using the global result list collected
          // during expansion as the source rows.
          setObjectsInfo(context,majorIdToBusIds,expandBOCol,globalBusWithSelectionList);

  }
        
       
     	// Access of the newest revision that has revision children; empty if there is none
     	private String getLastestRevisionUserAccess (Context context,String busid)throws Exception
		{
		  // Selects: revision names, each revision's access, and each revision's active-version
		  // children.
		  StringList busInfo=new StringList();
		  String revMaxAccess="";
	  
		  // Revisions are listed oldest first, and the loop below reads them in reverse.
		  busInfo.addElement("revisions");
		  busInfo.addElement("revisions.current.access");
		  busInfo.addElement("revisions"+ "."+ SELECT_EXPRESSION_REVISION_CHILDS);

		  // A single-object query; element 0 is its row.
		  BusinessObjectWithSelectList objectSelectList = BusinessObject.getSelectBusinessObjectData(context,new String[]{busid},busInfo);
		  BusinessObjectWithSelect busWithSelectItr = (BusinessObjectWithSelect)objectSelectList.elementAt(0);
		  StringList revisionslist=busWithSelectItr.getSelectDataList("revisions");
		  String revIter;
		  // Walks the revisions newest first and returns the access of the first one that has an
		  // active-version child. An object without such a revision returns an empty string.
		  for (int x=revisionslist.size()-1;x>-1;x--)
		  {
			  revIter=(String)revisionslist.elementAt(x);
			  // Each revision is addressed as revisions[R], for example
			  // revisions[B].current.access.
			  StringList connectedObjectList=busWithSelectItr.getSelectDataList("revisions"+"["+revIter+"]"+"."+SELECT_EXPRESSION_REVISION_CHILDS);
		   
			  if(connectedObjectList!=null && connectedObjectList.size()>0 )
			  {
			   
			   // Access is a comma-separated list that the access helpers split.
			   revMaxAccess  =  busWithSelectItr.getSelectData("revisions"+ "["+ revIter+ "]" + "."+ "current.access");
			   break;
			  }
		  }
		  return revMaxAccess;
		}
	  
       
     	  /**
     	   * Queries the ids in the table's keys with a compact select list for major-level data.
     	   * State, policy and title are added only outside silent and expand modes.
     	   */
     	  private BusinessObjectWithSelectList getExpandBusinessMajorObjectsInfo(Context context, Hashtable rootBusIDSelectableMapTable) throws Exception
  		{
  			// The keys of the table are the ids to query.
  			Set allChildIDSet = rootBusIDSelectableMapTable.keySet();
  			StringList busInfoList = new StringList(15);
  			busInfoList.addElement("id");
  			busInfoList.addElement("type");
  			busInfoList.addElement("revision");
  			busInfoList.addElement("current.access");
  			busInfoList.addElement("locker.name");
  			busInfoList.addElement(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
  			busInfoList.addElement("logicalid");
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
  			busInfoList.addElement("physicalid");
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID);
  			busInfoList.addElement("last.current.access");
  			busInfoList.addElement("last." + SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
  			busInfoList.addElement(SELECT_EXPRESSION_ISVERSIONOBJ);
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
  			// Matches the rule used in setObjectsInfo for reading policy, title and state.
  			if(!isSilentMode && !isExpandMode)
  			{
				busInfoList.addElement("current.name");
				busInfoList.addElement("policy");
				busInfoList.addElement(SELECT_EXPRESSION_TITLE);
			}
			busInfoList.addElement(SELECT_CONNECTEDFOLDER_ID);
			busInfoList.addElement(SELECT_CONNECTEDFOLDER_NAME);
			if(globalConfigObject.isEnableHashcodeComputation())
			{
				busInfoList.addElement(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);
			}
  			// May be chunked or threaded like the other queries.
  			return prepareBusWithSelectionList(context, allChildIDSet, busInfoList);
  		}
       
       
       /**
        * Completes detail tables that are already in busIDExpandBusinessObjectsInfo. It resolves
        * file and preview data for the new ids, then for each queried object reads major-level
        * values (from the major for a version object, from itself otherwise), computes access
        * flags once, and writes them with revision lists and folders into the table of every id
        * grouped under that major.
        */
       private void setObjectsInfo(Context context,Hashtable rootBusIDSelectableMapTable, Vector allBusinessObjectsIDList, BusinessObjectWithSelectList objectSelectList)throws Exception
		{
			BusinessObjectWithSelect busWithSelectItr;
			String majorID;
			String objectId;
			String activeMinorId;
			String majorRevision;
			String majorVersion;
			StringList connectedFolderIdList;
			StringList connectedFolderNameList;
			StringList connectedFolderTitleList;
			String latestRevAccess    = null;
			String latestActiveMinorRev = null;
			String logicalId = "";
			String ownerNameBySortNVersion = "";
			String ownerListBySortNVersion = "";
			String lockerName = "";
			Vector childBusIDList = null;
			Hashtable objectInfoTable = null;
			// File data runs first, for the new ids only.
			if (allBusinessObjectsIDList.size() > 0)
				populateFileAndPreviewFileDatails(context, allBusinessObjectsIDList);
			
			// No grouped majors means no field to fill.
			if (rootBusIDSelectableMapTable.size() > 0 )
			{
				// Each row of the given result is considered; only rows whose major has grouped
				// ids change tables.
				for(int i = 0;i<objectSelectList.size(); i++)
				{		 
					 busWithSelectItr=(BusinessObjectWithSelect)objectSelectList.getElement(i);
					 
					 checkOperationStatus();
					 
					 String isVersionObj = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
					 // The row's own id.
					 String busid = busWithSelectItr.getSelectData("id");
					 
					 	// Holds the row's latest id for the cache lookups below; it is reused as
					 	// the child id in the inner loop.
					 	objectId = (String)busIdLastIdTable.get(busid);
										 
						// In optimized mode only input ids are read.
						if(!isCheckoutOptimized || inputObjectIdList==null ||  inputObjectIdList.isEmpty() || inputObjectIdList.contains(busid))
						{
							 String objectState    = "";
							 String associatedFile = "";
							 String associatedHardCopyFile = "";
							 String exprf          = "";

							 StringList rfList = new StringList();
							 StringList connectedObjects		 = new StringList();
							 StringList connectedObListWithSort   = new StringList();
							 String accessList = "";

							 String lockedBy       = "";
							 String policy = "";
							String title = "";
							String state = "";
							String ownerAndSortNVersion = "";
							String ownerList = "";
							// Version objects read everything through their major, except under
							// the checkout manager command.
							if (isVersionObj.equalsIgnoreCase("true") && !iscdmCheckoutExCommand)
							{
								majorID = busWithSelectItr.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
								majorRevision = busWithSelectItr.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
								majorVersion = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR);
								activeMinorId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR);
								connectedFolderIdList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
								connectedFolderNameList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
								connectedFolderTitleList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);
								logicalId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_LOGICALID_MAJOR);
								lockerName = busWithSelectItr.getSelectData(SELECT_EXPRESSION_LOCKER_MAJOR);
								accessList   = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACCESS_MAJOR);
								
								// Latest access and latest active minor revision come from the
								// caches in optimized mode.
								if(isCheckoutOptimized && inputObjectIdList!=null && !inputObjectIdList.isEmpty())
								{
									latestRevAccess = (String)busIdLastRevAccessTable.get(objectId);
									latestActiveMinorRev = (String)busIdLastActiveMinorRevTable.get(objectId);
								}
								else
								{
									latestRevAccess  =  busWithSelectItr.getSelectData(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
									latestActiveMinorRev = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);
								}

								// Policy, title and state are read only outside silent and expand
								// modes.
								if(!isSilentMode && !isExpandMode )
								{
									policy   = busWithSelectItr.getSelectData(SELECT_EXPRESSION_POLICY_MAJOR);
									title = busWithSelectItr.getSelectData(SELECT_EXPRESSION_TITLE_MAJOR);
									state = busWithSelectItr.getSelectData(SELECT_EXPRESSION_STATE_MAJOR );
								}
								
							}
							else
							{
								// Non-version objects, and every object under the checkout manager
								// command, read these values from themselves.
								majorID = busWithSelectItr.getSelectData("id");
								majorRevision = busWithSelectItr.getSelectData("revision");
								majorVersion = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
								activeMinorId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
								connectedFolderIdList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
								connectedFolderNameList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
								connectedFolderTitleList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);
								logicalId = busWithSelectItr.getSelectData("logicalid");
								lockerName = busWithSelectItr.getSelectData("locker.name");
								accessList   = busWithSelectItr.getSelectData("current.access");
								
								if(isCheckoutOptimized && inputObjectIdList!=null && !inputObjectIdList.isEmpty())
								{
									latestRevAccess = (String)busIdLastRevAccessTable.get(objectId);
									latestActiveMinorRev = (String)busIdLastActiveMinorRevTable.get(objectId);
								}
								else
								{
									latestRevAccess  =  busWithSelectItr.getSelectData("last.current.access");
									latestActiveMinorRev = busWithSelectItr.getSelectData("last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
								}

								if(!isSilentMode && !isExpandMode )
								{
									policy   = busWithSelectItr.getSelectData("policy");
									title = busWithSelectItr.getSelectData(SELECT_EXPRESSION_TITLE);
									state = busWithSelectItr.getSelectData("current.name");
								}
							}
							 
							 // The ids grouped under this major; none means there is no table to
							 // fill.
							 childBusIDList = (Vector)rootBusIDSelectableMapTable.get(majorID);
							 
								 // When no latest active minor revision is known, access is taken
								 // from the newest revision that has an active version, at the
								 // cost of one extra query.
								 if(latestActiveMinorRev == null || latestActiveMinorRev.equals(""))
								 {
									 latestRevAccess = getLastestRevisionUserAccess(context, majorID);
								 }
								if(isDebugOn) {logger.logDebug("[DSCexpandObjectWithSelect.setObjectsInfo] majorID: " + majorID);
								logger.logDebug("[DSCexpandObjectWithSelect.setObjectsInfo] childBusIDList: " + childBusIDList);}
								
								
									 
								// Access strings are comma-separated lists, for example
								// read,checkout,lock, split into vectors for the flag helpers.
								String latestRevLockAccessFlag = getLockAccessFlagOnBusObject(MCADUtil.getVectorFromString(latestRevAccess,","));
								
								// Access of the object or its major, used for the access status
								// and the lock flags.
								Vector busAccesVec=MCADUtil.getVectorFromString(accessList,",");
								String userAccessStatus = getAccessStatusOnBusObject(busAccesVec);
								
								String lockAccessFlag = getLockAccessFlagOnBusObject(busAccesVec);
								String unLockAccessFlag = getUnlockAccessFlagOnBusObject(busAccesVec);
								
								// Checkout is allowed for any access status other than the
								// no-access message.
								String checkoutFlag = "false";
								String outputCheckoutFlag = "";
								// Compares against the same no-access string that the access
								// status helper returns.
								if(!userAccessStatus.equals(integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess")))
									checkoutFlag = "true";

								// Every grouped id gets the same major-level values.
								if(childBusIDList != null)
								{
									 for(int j=0; j<childBusIDList.size(); j++)
									 {
										 checkOperationStatus(); 
										 objectId			= (String)childBusIDList.elementAt(j);
										 // Grouped ids were cached by the caller, so their tables
										 // exist.
										 objectInfoTable = (Hashtable)busIDExpandBusinessObjectsInfo.get(objectId);

										 String objectName         = (String)objectInfoTable.get("MatrixType");
										 String objectRevision     = (String)objectInfoTable.get("MatrixVersion");
										 
										 String tmp = null;
										 Object fileName = null;
										 Object previewFileName = null;
										 boolean isVersionObject = false;
										 // The stored version flag of the grouped id.
										 String strIsVersionObj = (String)objectInfoTable.get("IsVersion");
										 // true when the child is not a version object
										 isVersionObject = !(Boolean.valueOf(strIsVersionObj).booleanValue());	
										 String strMajorTypeName = "";
										 String strPhysicalTypetoConnect = "";
										 String strRevisionForObj = "";
										 // For a non-version object, the major type is its own
										 // type and the physical type its corresponding type, with
										 // a blank version. A version object takes the reverse,
										 // and its version string is derived from the major and
										 // minor revisions.
										 if(isVersionObject)
										 {
											 strMajorTypeName = objectName;
											 strPhysicalTypetoConnect = globalConfigObject.getCorrespondingType(objectName);
											 strRevisionForObj = " ";
										 }
										 else
										 {
											 strMajorTypeName = globalConfigObject.getCorrespondingType(objectName);
											 strPhysicalTypetoConnect = objectName;
											 strRevisionForObj = MCADUtil.getVersionFromMinorRevision(majorRevision , objectRevision);
										 }
										 String associatedTypeName = (String)objectInfoTable.get("CADType");
										 // Derived outputs take both the version and the major
										 // revision from their own revision string.
										 if(globalConfigObject.isTypeOfClass(associatedTypeName, "TYPE_DERIVEDOUTPUT_LIKE"))
										 {
											strRevisionForObj = util.getVersionStringForMinorRev(objectRevision);
											majorRevision = MCADUtil.getMajorRevisionFromVersion(objectRevision);
										 }
										 Vector revisionsList = null;
										 Vector versionsList = null;
										 if(isDebugOn) logger.logDebug("[DSCExpandObjectWithSelect.setExpandBusinessObjectsInfo] IsRevisionVersionListRequired: " + isRevisionVersionListRequired);
										 // Lists come from per-object database walks when
										 // required; otherwise they are one-element lists with the
										 // known revision and version.
										 if(isRevisionVersionListRequired)
										 {
										 	if(isVersionObject)
										 	{
										 		versionsList = getVersionsList(context, null, objectId, strMajorTypeName, strPhysicalTypetoConnect);
												revisionsList = getRevisionsList(context, objectId, strMajorTypeName, strPhysicalTypetoConnect); 
										 	}
										 	else
										 	{
										 		versionsList = getVersionsList(context, objectId, majorID, strMajorTypeName, strPhysicalTypetoConnect);
												revisionsList = getRevisionsList(context, majorID, strMajorTypeName, strPhysicalTypetoConnect);
										 	}
										}
										 else
										 {
											// Capacity one, growing by one.
											revisionsList = new Vector(1, 1);
											versionsList  = new Vector(1, 1);
											revisionsList.addElement(majorRevision);
											versionsList.addElement(strRevisionForObj);
										 } 
										 StringBuilder sbFolderIds = new StringBuilder();
										 StringBuilder sbFolderNames = new StringBuilder();
										 StringBuilder sbFolderTitles = new StringBuilder();
										 
										 // A missing list becomes a single empty entry, so the
										 // three iterators can run together and produce empty
										 // strings.
										 if(connectedFolderIdList == null)
										 {
											 connectedFolderIdList = new StringList("");
											
										 }
										 if(connectedFolderNameList == null)
										 {
											 connectedFolderNameList = new StringList("");
										 }	
										 if(connectedFolderTitleList == null)
										 {
											 connectedFolderTitleList = new StringList("");
										 }	
										 
										 // Folders are joined with | in parallel and stop at the
										 // shortest list.
										 Iterator itrFolderId = connectedFolderIdList.iterator();
										 Iterator itrFolderName = connectedFolderNameList.iterator();	
										 Iterator itrFolderTitle = connectedFolderTitleList.iterator();
	
										 // Example: ids [f1, f2] and names [A, B] give f1|f2 and
										 // A|B.
										 while(itrFolderId.hasNext() && itrFolderName.hasNext() && itrFolderTitle.hasNext())
										 {	  
											 Object o1 = itrFolderId.next();
											 Object o2 = itrFolderName.next();
											 Object o3 = itrFolderTitle.next();
											 if(sbFolderIds.length()>0)
											 sbFolderIds.append('|');
											 if(sbFolderNames.length()>0)
											 sbFolderNames.append('|');
											 if(sbFolderTitles.length()>0)
											 sbFolderTitles.append('|');
											 sbFolderIds.append(o1);
											 sbFolderNames.append(o2);
											 sbFolderTitles.append(o3);
	
	
										 }	
										 objectInfoTable.put("FolderId", sbFolderIds.toString());
										 objectInfoTable.put("FolderName", sbFolderNames.toString());
										 objectInfoTable.put("FolderTitle", sbFolderTitles.toString());
										 // Design holds the object's type from the queried row.
										 objectInfoTable.put("Design",busWithSelectItr.getSelectData("type"));	
										 objectInfoTable.put("LockedBy", lockerName);
										 objectInfoTable.put("ObjectState", state);
										 objectInfoTable.put("RenamedFrom", busWithSelectItr.getSelectData(SELECT_EXPRESSION_ATTR_RENAMED_FROM));
										 // majorRevision may have been changed above for derived
										 // outputs.
										 objectInfoTable.put("Revision", majorRevision);
										 objectInfoTable.put("Version", strRevisionForObj);
										 objectInfoTable.put("AccessStatus", userAccessStatus);
										 objectInfoTable.put("LockAccess", lockAccessFlag);
										 objectInfoTable.put("UnLockAccess",unLockAccessFlag);
										 objectInfoTable.put("CheckoutAccess",checkoutFlag);
										 objectInfoTable.put("RevisionsList", revisionsList);
										 objectInfoTable.put("VersionsList", versionsList);
										 objectInfoTable.put("lid", logicalId);
										 objectInfoTable.put("LatestRevLockAccess", latestRevLockAccessFlag);
										 objectInfoTable.put("policy", policy);
										 objectInfoTable.put("title", title);
										 objectInfoTable.put("IsVersion", strIsVersionObj);
										 // The active version revision and id come from the major,
										 // or from the object itself.
										 objectInfoTable.put("ActiveVersion", majorVersion);//active minor revision
										 objectInfoTable.put("ActiveVersionId", activeMinorId);//active minor id
										 objectInfoTable.put("latestVersionOfLatestRevision", latestActiveMinorRev);
										 // LatestVersion is not set under the checkout manager
										 // command.
										 if(!iscdmCheckoutExCommand)//same as the active minor revision
											objectInfoTable.put("LatestVersion", majorVersion);
										 
										if(isDebugOn)  logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo] objectInfoTable for id: " + objectId + " is: " + objectInfoTable);
									 }	
								} 
						}		 
				} 
			}
	 }
       
       
     
    
    
    /**
     * Returns the edit message when the list has all, or every one of checkout, lock, checkin,
     * revise and modify; the view message with read and checkout; and the no-access message
     * otherwise. Example: read,checkout,lock gives view. The messages come from integSessionData,
     * which must be set.
     */
    private String getAccessStatusOnBusObject(Vector accessList)throws Exception
    {
    	String accessString;
    	accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess");
	    
	  
		  // Contains checks are exact and case-sensitive.
		  if(accessList.contains("all") || ( accessList.contains("checkout") && accessList.contains("lock") && accessList.contains("checkin") && accessList.contains("revise") && accessList.contains("modify")) )
			  accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.EditAccess");
		  else if(accessList.contains("read") && accessList.contains("checkout"))
			  accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.ViewAccess");
	
		  return accessString;
		}
    
    /**
     * Returns true as text when the list has all or lock, and false otherwise.
     */
    private String getLockAccessFlagOnBusObject(Vector accessList)throws MCADException
        {
    	   String lockFlag = "false";
		   if(accessList.contains("all") || accessList.contains("lock"))
	          lockFlag = "true";
		   return lockFlag;
		  }
    
    /**
     * Returns true as text when the list has all or unlock, and false otherwise.
     */
    private String getUnlockAccessFlagOnBusObject(Vector accessList)throws MCADException
    {
       String unlockFlag = "false";
	   if(accessList.contains("all") || accessList.contains("unlock"))
          unlockFlag = "true";
	   return unlockFlag;
	  }
    
    /**
     * Groups ids by the CADType in their cached tables; every id must already be cached.
     */
    private HashMap getCADTypeBusidsMap(Context context,Vector objectsIDList)
    {
    	 HashMap cadTypeBusIdMap = new HashMap();
		 for(int i=0;i<objectsIDList.size();i++)
		 {
			String  busId =(String)objectsIDList.elementAt(i);
			Hashtable busTypeDetails = (Hashtable)busIDExpandBusinessObjectsInfo.get(busId);
			String busCadType = (String)busTypeDetails.get("CADType");
			// A new set is created for the first id of each CAD type.
			if(!cadTypeBusIdMap.containsKey(busCadType))
			{
				cadTypeBusIdMap.put(busCadType,new HashSet());
			}
			Set cadTypeBusSet = (Set)cadTypeBusIdMap.get(busCadType);
			cadTypeBusSet.add(busId);
			
		 }
    	
    	return cadTypeBusIdMap;
    	
	}

    /**
     * Runs one query per CAD type. It selects dates, title, the active-version flag, and each id's
     * file-name and file-date selects, plus copies prefixed with the major path unless already
     * prefixed, so that populateFileAndPreviewFileDatails can read either form.
     */
    private HashMap getBusidBusSelectMap(Context context, Vector busIds) throws Exception {
        HashMap busidBusSelectMap = new HashMap();
        // Grouping by CAD type keeps each select list limited to the formats of that type.
        HashMap cadTypeBusids = getCADTypeBusidsMap(context, busIds);
        Iterator iterator = cadTypeBusids.keySet().iterator();
        while (iterator.hasNext()) {
            String cadType = (String) iterator.next();
            Set busidSet = (Set) cadTypeBusids.get(cadType);
            String[] busids = new String[busidSet.size()];
            busidSet.toArray(busids);
            // build the select list
            Iterator iter = busidSet.iterator();
            // Attributes selections will be stored in busSelectList
            matrix.util.StringList busSelectList = new matrix.util.StringList();
            // Dates, title and active-version flag are needed for every id.
            busSelectList.addElement("id");
            busSelectList.addElement("originated.generic");
            busSelectList.addElement("modified.generic");
            busSelectList.addElement(SELECT_EXPRESSION_TITLE);
            busSelectList.addElement(IS_ACTIVE_VERSION);
            while (iter.hasNext()) {
                String busid = (String) iter.next();
                Hashtable expandBusIdInfo = (Hashtable) busIDExpandBusinessObjectsInfo.get(busid);
                Vector fileDetails = (Vector) expandBusIdInfo.get("FileDetails");
                Vector previewInfo = (Vector) expandBusIdInfo.get("PreviewFileDetails");
                String selectExpression = (String) previewInfo.elementAt(2);
                String selectExpressionFileformat = (String) fileDetails.elementAt(0);
                String selectExpressionFileName = (String) fileDetails.elementAt(1);
                String selectExpressionVersion = (String) fileDetails.elementAt(2);
                // Example: format[F].file.name is added together with <major
                // path>.format[F].file.name.
                if (!busSelectList.contains(selectExpressionFileName)) {
                    busSelectList.addElement(selectExpressionFileName);
                    // Selects that already go through the major are not prefixed again.
                    if (!selectExpressionFileName.startsWith(SELECT_EXPRESSION_MAJOR)) {
                        StringBuffer sb = new StringBuffer(50);
                        sb.append(SELECT_EXPRESSION_MAJOR);
                        sb.append(".");
                        sb.append(selectExpressionFileName);
                        busSelectList.addElement(sb.toString());
                    }
                }
                if (!busSelectList.contains(selectExpressionVersion)) {
                    busSelectList.addElement(selectExpressionVersion);
                    if (!selectExpressionVersion.startsWith(SELECT_EXPRESSION_MAJOR)) {
                        StringBuffer sb = new StringBuffer(50);
                        sb.append(SELECT_EXPRESSION_MAJOR);
                        sb.append(".");
                        sb.append(selectExpressionVersion);
                        busSelectList.addElement(sb.toString());
                    }
                }
                // Preview file-name selects are added only outside expand and silent modes.
                if (!isExpandMode && !isSilentMode) {
                    if (!busSelectList.contains(selectExpression))
                        busSelectList.addElement(selectExpression);
                }
                // Under the checkout manager command the format select is queried as well.
                if (iscdmCheckoutExCommand && !busSelectList.contains(selectExpressionFileformat)) {
                    busSelectList.addElement(selectExpressionFileformat);
                }
            }
            // One query per CAD type, covering every id of that type.
            BusinessObjectWithSelectList busSelectListObj = BusinessObject.getSelectBusinessObjectData(context, busids, busSelectList);
            for (int i = 0; i < busSelectListObj.size(); i++) {
                BusinessObjectWithSelect eachBuswithSelect = (BusinessObjectWithSelect) busSelectListObj.getElement(i);
                // Rows are keyed by id for lookups in the file step.
                busidBusSelectMap.put(eachBuswithSelect.getSelectData("id"), eachBuswithSelect);
            }
        }
        return busidBusSelectMap;
    }

    /**
     * Replaces the select strings in each FileDetails with selected values: element 1 becomes the
     * file names joined by |, element 2 the chosen file date, and creation and modification dates
     * are appended. Outside silent and expand modes the preview select is also replaced by its
     * value.
     */
    private void populateFileAndPreviewFileDatails(Context context, Vector busidsList) throws Exception {
        // fetching the required informations of the input BO-s
        HashMap busidBusSelectMap = getBusidBusSelectMap(context, busidsList);
        for (int i = 0; i < busidsList.size(); i++) {
            checkOperationStatus(); // check is user has cancelled
            String id = (String) busidsList.elementAt(i);
            // The table created by the caller for this id.
            Hashtable busDetails = (Hashtable) busIDExpandBusinessObjectsInfo.get(id);
            Vector fileInfo = (Vector) busDetails.get("FileDetails");
            String objectMap_Type = (String) busDetails.get("type");
            String fileName = (String) fileInfo.elementAt(1);
            String fileFormat = (String) fileInfo.elementAt(0);
            String fileVersion = (String) fileInfo.elementAt(2);
            // Bus Details for selection
            BusinessObjectWithSelect eachBuswithSelect = (BusinessObjectWithSelect) busidBusSelectMap.get(id);
            StringList eachBusSelectedFileNames = null;
            StringList eachBusSelectedFileVersions = null;
            // Build complete select expressions for the active version
            boolean IS_ACTIVE_VERISON = Boolean.parseBoolean(eachBuswithSelect.getSelectData(IS_ACTIVE_VERSION));
            // An active version reads its files through the major, adding the major path when it
            // is missing.
            if (IS_ACTIVE_VERISON) {
                StringBuffer sb = new StringBuffer(50);
                if (!fileName.startsWith(SELECT_EXPRESSION_MAJOR)) {
                    sb.append(SELECT_EXPRESSION_MAJOR);
                    sb.append(".");
                }
                sb.append(fileName);
                eachBusSelectedFileNames = eachBuswithSelect.getSelectDataList(sb.toString());
                StringBuffer sb2 = new StringBuffer(50);
                if (!fileVersion.startsWith(SELECT_EXPRESSION_MAJOR)) {
                    sb2.append(SELECT_EXPRESSION_MAJOR);
                    sb2.append(".");
                }
                sb2.append(fileVersion);
                eachBusSelectedFileVersions = eachBuswithSelect.getSelectDataList(sb2.toString());
            } else {
                eachBusSelectedFileNames = eachBuswithSelect.getSelectDataList(fileName);
                eachBusSelectedFileVersions = eachBuswithSelect.getSelectDataList(fileVersion);
            }
            // Creation and modification dates of the object, appended to FileDetails at the end.
            String originated = eachBuswithSelect.getSelectData("originated.generic");
            String modified = eachBuswithSelect.getSelectData("modified.generic");
            // with several versions, take the one at the position of the title file
            String titlefile = eachBuswithSelect.getSelectData(SELECT_EXPRESSION_TITLE);
            String objectVersion = "";
            // With several files, the date at the title file's position is taken, or empty when
            // the title is not among them; with one file, its only date is used.
            if (eachBusSelectedFileVersions.size() > 1) {
                if (eachBusSelectedFileNames.contains(titlefile)) {
                    objectVersion = (String) eachBusSelectedFileVersions.elementAt(eachBusSelectedFileNames.indexOf(titlefile));
                }
            } else {
                objectVersion = (String) eachBusSelectedFileVersions.firstElement();
            }
            // Example: files a.prt and b.prt give a.prt|b.prt.
            String fileNames = MCADUtil.getDelimitedStringFromCollection(eachBusSelectedFileNames, "|");
            // Preview resolution is skipped in expand and silent modes.
            if (!isExpandMode && !isSilentMode) {
                Vector previewInfo = (Vector) busDetails.get("PreviewFileDetails"); // preview info vector
                // Element 2 is the preview file-name select, replaced below by its value.
                String previewFileName = eachBuswithSelect.getSelectData((String) previewInfo.elementAt(2));
                // no preview file selected: look it up through the preview utility
                if ((previewFileName == null || "".equals(previewFileName)) && previewUtil != null) {
                    // Majors and minors use different preview selects.
                    boolean isMinor = false;
                    if (!util.isMajorObject(context, id)) {
                        isMinor = true;
                    }
                    matrix.util.StringList busSelects = new matrix.util.StringList();
                    previewUtil.addPreviewSelectList(busSelects, !isMinor);
                    String[] oIDs = new String[1];
                    oIDs[0] = id;
                    BusinessObjectWithSelectList busOBWithSelects = BusinessObject.getSelectBusinessObjectData(context, oIDs, busSelects);
                    // add preview info to the busInfo
                    previewUtil.addPreviewFileInfo((BusinessObjectWithSelect) busOBWithSelects.getElement(0), busDetails);
                    // When the preview utility found a file, the preview object id and format
                    // replace elements 0 and 1 as well.
                    if (busDetails.get("previewfilename") != null) {
                        previewFileName = (String) busDetails.get("previewfilename");
                        previewInfo.setElementAt((String) busDetails.get("previewobjid"), 0);
                        previewInfo.setElementAt((String) busDetails.get("previewformat"), 1);
                    }
                }
                // Element 2 now holds a file name instead of a select.
                previewInfo.setElementAt(previewFileName, 2);
            }
            // Under the checkout manager command, names and formats are joined with |, one entry
            // per file name.
            if (iscdmCheckoutExCommand) {
                StringList selectedFileNames = eachBuswithSelect.getSelectDataList(fileNames);
                if (selectedFileNames != null && selectedFileNames.size() > 0) {
                    fileNames = (String) selectedFileNames.elementAt(0);
                    for (int j = 1; j < eachBusSelectedFileNames.size(); j++) {
                        fileNames = fileNames + "|" + (String) selectedFileNames.elementAt(j);
                    }
                }
                // Element 1 receives the joined names.
                fileInfo.setElementAt(fileNames, 1);
                if (isDebugOn)
                    logger.logDebug("[DSCExpandObjectWithSelect.populateFileAndPreviewFileDatails ] fileName = " + fileNames);
                // Formats are joined with | into element 0, one per file name.
                StringList selectedFileFormats = eachBuswithSelect.getSelectDataList(fileFormat);
                if (selectedFileFormats != null && selectedFileFormats.size() > 0) {
                    fileFormat = (String) selectedFileFormats.elementAt(0);
                    for (int j = 1; j < eachBusSelectedFileNames.size(); j++) {
                        fileFormat = fileFormat + "|" + (String) selectedFileFormats.elementAt(j);
                    }
                }
                fileInfo.setElementAt(fileFormat, 0);
                if (isDebugOn)
                    logger.logDebug("[DSCExpandObjectWithSelect.populateFileAndPreviewFileDatails ] fileformat = " + fileFormat);
            } else {
                // Otherwise only the joined names replace element 1.
                fileInfo.setElementAt(fileNames, 1);
            }
            // After this step FileDetails holds [format, names, date, created, modified].
            fileInfo.setElementAt(objectVersion, 2);
            fileInfo.addElement(originated);
            fileInfo.addElement(modified);
        }
    }

    /**
     * This method will return vector that contains revisions of major for
     * particular object
     * 
     * @param ctx
     *            matrix context
     * @param majorObjectId
     *            major object id
     * @param majorType
     *            major object type
     * @param currentVersionString
     *            current version string property
     * @return vector that contains the revisions
     * @throws MatrixException
     * @throws MCADException
     */
    private Vector getRevisionsList(Context ctx, String majorObjectId, String majorType, String currentVersionString) throws MatrixException, MCADException {
        // Revision names of the major that pass the MQL check.
        Vector versionCollection = new Vector();
        BusinessObject busObj = new BusinessObject(majorObjectId);
        // The major is opened to list its revisions and closed at the end.
        busObj.open(ctx);
        BusinessObjectList revisionList = busObj.getRevisions(ctx);
        BusinessObjectItr itr = new BusinessObjectItr(revisionList);
        // Each revision is opened in turn, and one MQL expand per revision decides whether it is
        // listed.
        while (itr.next()) {
            BusinessObject revisionObj = (BusinessObject) itr.obj();
            revisionObj.open(ctx);
            String objectType = revisionObj.getTypeName();
            String revision = revisionObj.getRevision();
            String revisionObjId = revisionObj.getObjectId();
            boolean isRelatedwithCDMType = false;
            revisionObj.close(ctx);
            // Arguments for the parameterised expand: revision id, relationship VersionOf, and the
            // given type.
            String[] methodArgs = { revisionObjId, "VersionOf", currentVersionString };
            String returnString = util.executeMQL(ctx, "expand bus $1 to rel $2 type $3", methodArgs);
            // A reply starting with true| and longer than ten characters counts as related; a
            // shorter true| reply counts only when the revision's type equals the major type.
            if (returnString.startsWith("true|") && returnString.length() > 10) {
                isRelatedwithCDMType = true;
            } else if (returnString.startsWith("true|")) {
                if (objectType.equals(majorType)) {
                    isRelatedwithCDMType = true;
                }
            }
            if (isRelatedwithCDMType) {
                versionCollection.addElement(revision);
            }
        }
        // Closes the major that was opened above.
        busObj.close(ctx);
        return versionCollection;
    }

    /**
     * Returns version vector for major minor pairs
     * 
     * @param context
     * @param majorId
     * @param minorId
     * @param majorType
     * @param cadType
     * @return vector that contains the versions
     * @throws Exception
     */
    private Vector getVersionsList(Context context, String majorId, String minorId, String majorType, String cadType) throws Exception {
        // Version strings, with an optional leading blank entry.
        Vector vecRev = new Vector();
        BusinessObject majorObject = null;
        // With no major id, versions are found from the minor through the utility; otherwise the
        // major's revisions are used.
        if (majorId != null) {
            majorObject = new BusinessObject(majorId);
            majorObject.open(context);
        }
        BusinessObject minorObject = new BusinessObject(minorId);
        minorObject.open(context);
        String minorRevision = minorObject.getRevision();
        String minorObjectType = minorObject.getTypeName();
        // The finalized object is left out of the list below.
        BusinessObject finalizedObj = util.getFinalizedFromMinorObject(context, minorObject);
        String finalizedObjId = "";
        if (finalizedObj != null)
            finalizedObjId = finalizedObj.getObjectId(context);
        BusinessObjectList bListVersions = null;
        // The utility gives the minor objects when no major is known.
        if (majorObject == null) {
            if (isDebugOn)
                logger.logDebug("Before util.getMinorObjects(majorObject)");
            bListVersions = util.getMinorObjects(context, minorObject);
            if (isDebugOn)
                logger.logDebug("After util.getMinorObjects(majorObject)");
        } else
            bListVersions = majorObject.getRevisions(context);
        // A single-space entry goes first when the minor is of the major type, outside the
        // checkout manager command.
        if (!iscdmCheckoutExCommand) {
            if (majorType.equals(minorObjectType)) {
                vecRev.addElement(" ");
            }
        }
        // A null revision list leaves only the optional blank entry.
        if (bListVersions != null) {
            BusinessObjectItr itr = new BusinessObjectItr(bListVersions);
            while (itr.next()) {
                BusinessObject relObj = (BusinessObject) itr.obj();
                relObj.open(context);
                String revBOId = relObj.getObjectId();
                String revBOType = relObj.getTypeName();
                String revision = relObj.getRevision();
                relObj.close(context);
                // Keeps revisions of the given type, except the finalized one, each turned into a
                // version string relative to the minor's revision.
                if (revBOType.equals(cadType) && !revBOId.equals(finalizedObjId)) {
                    String str = MCADUtil.getVersionFromMinorRevision(minorRevision, revision);
                    vecRev.addElement(str);
                }
            }
        }
        if (majorObject != null) {
            majorObject.close(context);
        }
        minorObject.close(context);
        return vecRev;
    }

    /**
     * @param pageViews
     *            the pageViews to set
     */
    public void setViewApplier(DSCPageViews pageViews) {
        // Must be called before any expansion that applies views.
        this.pageViews = pageViews;
    }

    public Hashtable getExtrenalRefParentRevIDsCurrIDTable() {
        // Filled while external-reference children are processed.
        return extrenalRefParentRevIDsCurrIDTable;
    }

    public void setIsVersionRelated(boolean value) {
        // True disables all view application.
        this.isVersionRelated = value;
    }

    public boolean getIsRevisionVersionListRequired() {
        return isRevisionVersionListRequired;
    }

    public void addToInstanceLikeIds(Set set) {
        // Adds ids for instance preparation at the start of the next level call.
        instanceLikeIds.addAll(set);
    }

    /**
     * This method returns an empty bus select list
     * 
     * @return matrix.util.StringList
     */
    public matrix.util.StringList getBusSelectListForNodeMatrixData() {
        // Subclasses can return extra selects; the two select builders merge them in first.
        matrix.util.StringList _busSelectList = new matrix.util.StringList();
        return _busSelectList;
    }

    /**
     * Writes through the logger when one exists; prints to the console only when there is no
     * logger and isConsole is true.
     */
    private void log(String msg, int level, boolean isConsole) {
        if (logger != null)
            logger.log(msg, level);
        else if (isConsole)
            System.out.println(msg);
    }

    public void setApplyViewToChildrenOnly(boolean isApplyViewToChildrenOnly) {
        // One-shot: the next level call clears it after applying vertical views only.
        this.isApplyViewToChildrenOnly = isApplyViewToChildrenOnly;
    }

    public void setEnableWorkspacePath(boolean isEnableWorkspacePath) {
        // Turns on workspace path strings in the detail tables.
        this.isEnableWorkspacePath = isEnableWorkspacePath;
    }

    /**
     * method which sets the flags/properties to initiate expand thru preview
     * 
     * @param pUtil
     */
    public void setExpandModeAndProperties(MCADPreviewUtil pUtil) {
        // Expand mode also adds preview rows, drops descriptions, and skips generic instances.
        isExpandMode = true;
        previewUtil = pUtil;
    }

    /**
     * method which sets the mode to be Download only
     */
    public void setDownloadMode() {
        // Only stores the flag.
        isDownloadMode = true;
    }

    /**
     * sets the input maplist and the output(preview) map
     * 
     * @param inputObjList
     * @param objDetailsMap
     */
    public void setTableAndPreviewMaps(MapList inputObjList, HashMap objDetailsMap) {
        // Both must be non-null for getBusObjectInfoTable to record fetched ids.
        _inputObjList = inputObjList;
        _objDetailsMap = objDetailsMap;
    }

    /**
     * This is method to prepare BusinessObjectWithSelectList data
     * 
     * @param context
     * @param busIdSet
     * @param busSelects
     * @return
     * @throws Exception
     */
    private BusinessObjectWithSelectList prepareBusWithSelectionList(Context context, Set busIdSet, matrix.util.StringList busSelects) throws Exception {
        // Stays null for an empty id set on the single-thread path.
        BusinessObjectWithSelectList nBODwithSelectList = null;

        // making local copy to delete processed ids
        Set busIds = new HashSet(busIdSet);
        // The chunk size comes from the BusSelectQueryLimit property; a missing, empty, unparsable
        // or zero value means a single query for all ids.
        int bussearchChunkSize = 0;
        try {
            String appName = "mcadIntegration.Server.BusSelectQueryLimit";
            String strBusSearchChunkSize = MCADIntegrationSessionData.getPropertyValue(appName);

            if (null != strBusSearchChunkSize && !"".equalsIgnoreCase(strBusSearchChunkSize)) {
                bussearchChunkSize = Integer.parseInt(strBusSearchChunkSize);
            }
        } catch (Exception e) {
            bussearchChunkSize = 0;
        }
        // Zero is replaced by the set size.
        if (bussearchChunkSize == 0) {
            bussearchChunkSize = busIds.size();
        }
        // A thread count above 1 from ief.MultiThreading.ThreadCount hands the whole set to the
        // utility's threaded query; unparsable values fall back to 1.
        int itkNumThreads = 1;
        try {
            if (null != integSessionData) {
                String appName = "ief.MultiThreading.ThreadCount";
                String threadCountStr = MCADIntegrationSessionData.getPropertyValue(appName);
                if (null != threadCountStr) {
                    if (isDebugOn)
                        log(" [DSCExpandObjectWithSelect.prepareBusWithSelectionList] multithreading is enabled and number of threads to be used are = threadCountStr = \"" + threadCountStr + "\"", MCADLogger.DEBUG, true);
                    try {
                        itkNumThreads = Integer.parseInt(threadCountStr);
                    } catch (Exception exc) {
                        itkNumThreads = 1;
                    }
                }
            }
        } catch (Exception e) {
            itkNumThreads = 1;
        }
        // The threaded path passes the chunk size on and does no chunking here.
        if (itkNumThreads > 1) {
            String[] oidArray = new String[busIdSet.size()];
            busIdSet.toArray(oidArray);
            checkOperationStatus(); // check is user has cancelled
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList making query for busids expansion with threading enabled. No of OIDs : " + oidArray.length, MCADLogger.DEBUG, false);
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList calling getSelectBusinessObjectDataX method with multiple threads", MCADLogger.DEBUG, false);
            nBODwithSelectList = util.getSelectBusinessObjectDataX(context, oidArray, busSelects, integSessionData, bussearchChunkSize, itkNumThreads);
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList exit from getSelectBusinessObjectDataX method with multiple threads", MCADLogger.DEBUG, false);
        } else {
            // Example: 250 ids with chunk size 100 give queries of 100, 100 and 50, appended into
            // one list.
            while (!busIds.isEmpty()) {
                String[] oidArray = new String[bussearchChunkSize];

                ArrayList processedIds = new ArrayList();
                Iterator itr = busIds.iterator();

                // Larger sets take exactly one chunk of ids from the iterator.
                if (busIds.size() > bussearchChunkSize) {
                    int count = 0;
                    while (itr.hasNext() && count < bussearchChunkSize) {
                        String busId = (String) itr.next();
                        oidArray[count] = busId;
                        processedIds.add(busId);
                        count++;
                    }
                } else {
                    // The remainder fits in one query, sized to the ids that are left.
                    oidArray = new String[busIds.size()];
                    busIds.toArray(oidArray);
                    processedIds.addAll(busIds);
                }
                if (isDebugOn)
                    log("DSCExpanObjectWithSelect:prepareBusWithSelectionList making query for busids expansion : " + oidArray.length, MCADLogger.DEBUG, false);
                checkOperationStatus(); // check is user has cancelled

                // Cancel is checked before each chunk.
                BusinessObjectWithSelectList bODWithSelectList = BusinessObject.getSelectBusinessObjectData(context, oidArray, busSelects);

                // The first chunk's list becomes the result, and later chunks are appended to it.
                if (null == nBODwithSelectList) {
                    nBODwithSelectList = bODWithSelectList;
                } else {
                    nBODwithSelectList.addAll(bODWithSelectList);
                }
                // Processed ids are removed so the loop ends once the set is empty.
                busIds.removeAll(processedIds);
            }
        }
        // Null only when nothing was queried.
        return nBODwithSelectList;
    }

    /**
     * Marks the command as cancelled by user
     * 
     */
    public void cancelOperation() {
        // Only sets the flag; the running expansion stops at its next checkOperationStatus.
        isOperationCancelled = true;
    }

    /**
     * Check if command is cancelled by user
     * 
     */
    protected boolean isOperationCancelled() {
        // Read by checkOperationStatus.
        return isOperationCancelled;
    }

    /**
     * Check if operation is cancelled by user
     * 
     * @throws MCADServerException
     * 
     */
    protected void checkOperationStatus() throws MCADServerException {
        // Reports cancellation through createManagedException, using the message from session data
        // when present and an empty message otherwise.
        if (isOperationCancelled()) {
            if (isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo]User cancelled the operation");
            // The message key is this id appended to the server message prefix.
            String errId = "IEF0002030016";
            String errMsg = "";
            if (integSessionData != null)
                errMsg = integSessionData.getStringResource("mcadIntegration.Server.Message." + errId);
            MCADServerException.createManagedException(errId, errMsg, null);
        }
    }

    /**
     * @return the recursiveRelSet
     */
    public Set getRecursiveRelSet() {
        // Holds relationship names, matched against row element 1 in getDataForNextLevelExpansion.
        return recursiveRelSet;
    }

    /**
     * @param recursiveRelSet
     *            sets recursive relationships to be downloaded
     */
    public void setRecursiveRelSet(Set recursiveRelSet) {
        // A null or empty set means every relationship is followed.
        this.recursiveRelSet = recursiveRelSet;
    }

    /**
     * @return the othersOneLevelDownloand
     */
    public boolean isOthersOneLevelDownloand() {
        // True lets children of relationships that are not followed stay marked for download.
        return othersOneLevelDownloand;
    }

    /**
     * @param othersOneLevelDownloand
     *            the othersOneLevelDownloand to set
     */
    public void setOthersOneLevelDownloand(boolean othersOneLevelDownloand) {
        // False marks those children skipdownload.
        this.othersOneLevelDownloand = othersOneLevelDownloand;
    }

    /**
     * 
     * @param flag
     *            whether generic instance objects are processed
     */
    public void setProcessGenericInstance(boolean flag) {
        // Generic instances are processed only outside expand mode as well.
        processGenericInstance = flag;
    }

    /**
     * 
     * @param family
     *            family id
     * @return the generic instance id stored for the family id
     */
    public String getGenericInstanceId(String family) {
        // Null when no generic instance was recorded for the family.
        return (String) familyIdgenericInstanceIdMap.get(family);
    }

    /**
     * API used to clear the hashtable
     */
    public void clearBusIdSkipDownloadTable() {
        // Empties the table only; other expansion state is kept.
        busIDSkipDownloadTable.clear();
    }

    /**
     * Flag to determine whether to expand inactive CAD instances
     */
    public void setExpandInactiveInstances(boolean isExpandDeadInstances) {
        // When false, family instances are not queued and no vertical views are applied for them.
        this.isExpandInactiveInstances = isExpandDeadInstances;
    }

    public void setSilentMode(boolean isSilentMode) {
        // Silent mode drops descriptions, preview names, and policy, title and state values.
        this.isSilentMode = isSilentMode;
    }

    /**
     * @param processInactiveInstance
     */
    public void setProcessInactiveInstance(boolean processInactiveInstance) {
        // Only stores the flag.
        this.processInactiveInstance = processInactiveInstance;
    }
}
