package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.apps.domain.util.MapList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;

/**
 * Holds the select expressions, per-object lookup tables and option flags used while expanding
 * objects. The constructors do not fill the same fields. Only the two taking session data set
 * integSessionData, logger, integrationName, previewUtil and isDebugOn. Code reached through the
 * other two sees those as null, "" or false.
 */
public class DSCExpandObjectWithSelect
{    

	private DSCPageViews  pageViews                    = null;

	private MapList       _inputObjList                = null; 
	private HashMap       _objDetailsMap               = null; 
	protected MCADLocalConfigObject localConfigObject  = null;
	protected MCADGlobalConfigObject globalConfigObject= null;
	protected MCADServerLogger logger                  = null;
	protected MCADIntegrationSessionData integSessionData = null;

	/**
	 * These tables are Hashtable, which throws NullPointerException on a null key or value. A
	 * select result that may be null has to be checked before it is put.
	 */
	protected Hashtable busIDDependentRelIDsTable      = new Hashtable();
	protected Hashtable busIDBusSelectTable            = new Hashtable();
	protected Set unExpandedChildList                  = new HashSet();
	protected Hashtable unExpandedChildIdsViewsMap     = new Hashtable();
	protected Hashtable busIdLastIdTable               = new Hashtable();
	protected Hashtable minorIdMajorIdTable            = new Hashtable();
	protected Hashtable busIdLastRevTable              = new Hashtable();
	protected Hashtable busIdLastStateTable            = new Hashtable();
	protected Hashtable busIdLastCurrentStateTable     = new Hashtable();
	protected Hashtable busIdLastPolicyTable           = new Hashtable();
	protected Hashtable busIdLastActiveMinorIdTable    = new Hashtable();
	protected Hashtable busIdLastActiveMinorRevTable   = new Hashtable();
	protected Hashtable busIdLastLockerTable           = new Hashtable();
	protected Hashtable busIdLastConnectedFolderNameTable = new Hashtable();
	protected Hashtable busIdLastConnectedFolderIdTable   = new Hashtable();
	protected Hashtable busIdLastRevAccessTable        = new Hashtable();
	protected Hashtable busIdLastConnectedFolderLIDTable  = new Hashtable();
	protected Hashtable busIdLastLockInfoTable            = new Hashtable();
	/**
	 * Declared as Map but created as a Hashtable, so it rejects null keys and values like the
	 * tables above.
	 */
	protected Map childIdParentId                      = new Hashtable();
	private MCADFolderUtil folderUtil                  = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private BusinessObjectWithSelectList globalBusWithSelectionList = null;
	private Hashtable relNameSelectList                = new Hashtable();

	private HashMap hmBusSelectOfRelToRelSelect        = new HashMap();

	protected Set instanceLikeIds                      = new HashSet();
	/**
	 * Left null here and never created by a constructor, so they must be assigned before the first
	 * get or put.
	 */
	protected Hashtable familyIdInstanceStructureTable = null;
	protected Hashtable familyIdInstanceAttrTable      = null;

	protected HashSet inputObjectIdList                = new HashSet();
	protected HashSet lastRevisionIdList               = new HashSet();

	protected Set  recursiveRelSet                     = new HashSet();
	protected boolean othersOneLevelDownloand          = true;
	protected Hashtable busIDSkipDownloadTable         = new Hashtable();

	protected Hashtable extrenalRefParentRevIDsCurrIDTable  = new Hashtable();
	/**
	 * Unlike childIdParentId above, this is a HashMap and accepts null keys and values. The two
	 * are distinct maps, so writing one never updates the other.
	 */
	private Map childIdParentIdTable                   = new HashMap();

	protected MCADMxUtil util                          = null;
	protected MCADServerGeneralUtil serverGeneralUtil  = null;
	protected MCADPreviewUtil previewUtil              = null;
	/**
	 * Null until assigned; no constructor creates it.
	 */
	protected Hashtable busIDExpandBusinessObjectsInfo = null;

	protected boolean isRevisionVersionListRequired    = true;
	protected boolean isVersionRelated                 = false;
	protected boolean isApplyViewToChildrenOnly        = false;
	protected boolean isEnableWorkspacePath            = false;
	protected boolean isExpandInactiveInstances        = true;

	protected boolean processInactiveInstance          = false;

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
	protected final String SELECT_EXPRESSION_TO_CHILD_ID       = "to.id";
	protected final String SELECT_EXPRESSION_TO_CHILD_TYPE     = "to.type";
	protected final String SELECT_EXPRESSION_TO_CHILD_NAME     = "to.name";
	protected final String SELECT_EXPRESSION_TO_CHILD_REVISION = "to.revision";

	protected final String SELECT_EXPRESSION_FROM_CHILD_ID        = "from.id";
	protected final String SELECT_EXPRESSION_FROM_CHILD_TYPE      = "from.type";
	protected final String SELECT_EXPRESSION_FROM_CHILD_NAME      = "from.name";
	protected final String SELECT_EXPRESSION_FROM_CHILD_REVISION  = "from.revision";

	protected final String SELECT_EXPRESSION_LAST_REVISION_ACCESS = "last.current.access";
	protected final String SELECT_EXPRESSION_REVISIONS            = "revisions";
	protected final String SELECT_EXPRESSION_REVISIONS_ACCESS     = "revisions.current.access";

	/**
	 * These select expressions start empty and no constructor assigns them directly. A select list
	 * built from them before they are set would hold empty entries.
	 */
	protected String SELECT_EXPRESSION_ACCESS_MAJOR               = "";

	String simpRepAttrName                         ="";
	String relFeatureIFAttrName                    ="";
	String relationShipUUIDAttrName                ="";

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

	protected String SELECT_EXPRESSION_LOGICALID_MAJOR                  = "";
	protected String SELECT_EXPRESSION_LOCKER_MAJOR                     = "";
	protected String SELECT_EXPRESSION_POLICY_MAJOR                     = "";
	protected String SELECT_EXPRESSION_TITLE_MAJOR                      = "";
	protected String SELECT_EXPRESSION_STATE_MAJOR                      = "";
	protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR      = "";
	protected String SELECT_EXPRESSION_ATTR_REL_FEATUREID               = "";  

	protected String SELECT_EXPRESSION_MAJOR                            = "";
	protected String SELECT_EXPRESSION_MAJOR_ID                         = "";

	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID                  = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR         = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR   = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR   = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION            = "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID          = "";

	protected String IS_ACTIVE_VERSION                                  = "";

	protected String SELECT_EXPRESSION_CHILD_MAJOR_ID                   = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE              = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_UUID                  = "";

	protected String SELECT_EXPRESSION_REVISION_CHILDS                  = "";

	protected String SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID              = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE         = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID             = "";

	protected String SELECT_CONNECTED_PARENT_PHYSICALID = "";
	protected String SELECT_CONNECTED_PARENT_CADTYPE    = "";

	protected String SELECT_EXPRESSION_ATTR_FILESOURCE       = "";
	protected String SELECT_EXPRESSION_ATTR_SOURCE           = "";

	protected String SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE = "";
	protected String SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE = "";

	protected String SELECT_LAST_REVISION                      ="last.revision";
	protected String SELECT_LAST_ID                            ="last.id";
	protected String SELECT_STATE                              ="state";
	protected String SELECT_LAST_STATE                         ="last.state";
	protected String SELECT_CURRENT                            ="current";
	protected String SELECT_LAST_CURRENT                       ="last.current";
	protected String SELECT_POLICY                              ="policy";
	protected String SELECT_LAST_POLICY                        ="last.policy";
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR   = "last.locker";  
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR   = "";  
	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID = "";
	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "";
	protected String SELECT_EXPRESSION_LAST_MAJOR_REVISION = "";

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
	public static final String OBJECT_CREATED      = "originated.generic";
	public static final String OBJECT_MODIFIED     = "modified.generic"; 
	public static final String PREVIEW_FILE_DETAILS = "PreviewFileDetails";
	public static final String FILE_MESSAGE_DIGEST   = "FileMessageDigest";

	/**
	 * Short keys that differ from SELECT_EXPRESSION_LOGICALID and SELECT_EXPRESSION_PHYSICALID, so
	 * one cannot be used in place of the other.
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

	public static final String SELECT_REVISIONS         = "revisions";

	public static final String SELECT_REVISIONS_ID      = "revisions.id";
	public static final String SELECT_REVISIONS_POLICY  = "revisions.policy";
	public static final String SELECT_REVISIONS_STATE   = "revisions.state";
	public static final String SELECT_REVISIONS_CURRENT = "revisions.current";

	/**
	 * Static and not final, so every instance in the JVM shares these. Whatever one instance
	 * assigns is what all others read, and two instances setting different values overwrite each
	 * other.
	 */
	public static String SELECT_MAJOR_REVISIONS            = "";

	public static String SELECT_MAJOR_REVISIONS_POLICY     = "";
	public static String SELECT_MAJOR_REVISIONS_STATE      = "";
	public static String SELECT_MAJOR_REVISIONS_CURRENT    = "";

	public static String SELECT_MAJOR_REVISIONS_ID         = "";
	public static String SELECT_MAJOR_REVISIONS_ACTIVEVERSION_ID       = "";
	public static String SELECT_MAJOR_REVISIONS_ACTIVEVERSION_REVISION = "";

	public static String SELECT_EXPRESSION_MAJOR_REVISION = "";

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

	public static String SELECT_ON_INSTANCE_UPDATESTAMP                = "";
	public static String REL_VAULTED_DOCUMENTS                          = "";

	public static String SELECT_CONNECTED_FOLDER_LID                   = "";
	public static String SELECT_ORIG_CONNECTED_FOLDER_LID              = "";
	public static String SELECT_ON_STATE_ID                            = "";
	public static String SELECT_ON_STATE_ID_STATEMENT                  = "";
	public static String SELECT_ON_STATE_MAJOR                         = "";
	public static String SELECT_ON_INSTANCE_NAME                       = "";

	public static String SELECT_ON_STATE_ID_MAJOR                      = "";
	public static String SELECT_ON_STATE_ID_MAJOR_STATEMENT            = "";
	public static String SELECT_CONNECTED_FOLDER_LID_MAJOR             = "";

	public static String REVISIONS_ACTIVEVERSION_ID                    = "";
	public static String REVISIONS_ACTIVEVERSION_REVISION              = "";
	private String integrationName                                     = "";
	public  boolean iscdmCheckoutExCommand                               = false;

	protected boolean isDebugOn                                        = false;
	protected boolean isExpandMode                                     = false;
	protected boolean isCheckoutOptimized                              = false;
	protected boolean isDownloadMode                                   = false;
	public  boolean isOperationCancelled                               = false;
	protected boolean isSilentMode                                     = false;
	protected boolean processGenericInstance                           = false;

	private Map       familyIdgenericInstanceIdMap                     = new Hashtable();
	public static final String LATEST_REV_LOCK_ACCESS                  = "LatestRevLockAccess";	
	/**
	 * Final and not static, so Java requires every constructor to assign it exactly once; that is
	 * why each constructor below builds it.
	 */
	public final String IS_KIND_OF_DOCUMENT;


	private boolean doNotExpandReleasedNode                 = false;
	private final String SELECT_EXPRESSION_TO_CURRENT       = "to.current";
	private final String SELECT_EXPRESSION_TO_POLICY        = "to.policy";
	private final String SELECT_EXPRESSION_FROM_CURRENT     = "from.current";



	/**
	 * Builds everything from the session data, and the order of steps matters. The logger is set
	 * before util, which is handed it. localConfigObject is set before isDebugOn reads from it.
	 * IS_KIND_OF_DOCUMENT is set before init(context) runs.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADIntegrationSessionData integSessionData, String integrationName)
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

		// For a resolved type name N this yields "type.kindof[N]".
		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";
		init(context);
	}

	/**
	 * Builds without session data. logger, integSessionData, localConfigObject and previewUtil
	 * stay null, integrationName stays "" and isDebugOn stays false.
	 */
	public DSCExpandObjectWithSelect( Context context, MCADServerGeneralUtil serverGeneralUtil, MCADMxUtil util, MCADGlobalConfigObject globalConfigObject)
	throws MCADException 
	{
		this.util              = util;

		this.serverGeneralUtil = serverGeneralUtil;
		this.globalConfigObject   = globalConfigObject;

		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";

		// The bundle follows the session language and must exist before folderUtil, which is given
		// it. folderUtil gets a fresh IEFGlobalCache rather than a session cache.
		this.serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		this.folderUtil           = new MCADFolderUtil(context, serverResourceBundle, new IEFGlobalCache() );

		init(context);
	}

	/**
	 * Same as the constructor above except that localConfigObject is also set; logger,
	 * integSessionData and previewUtil still stay null.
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
	 * Same setup as the first constructor, plus a command name that decides
	 * doNotExpandReleasedNode. util has to be built before that check because the check reads its
	 * setting.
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
			// The name is matched ignoring case. Any other non-empty name forces false, and a null
			// or empty name leaves the field at its false default.
			if (commandName.equalsIgnoreCase("getFinalizationPageExpandedNodeContent")){
				this.doNotExpandReleasedNode = util.isDoNotExpandReleasedNodeEnabled();
			} else {
				this.doNotExpandReleasedNode = false;
			}
		}
		this.IS_KIND_OF_DOCUMENT = "type.kindof[" + MCADMxUtil.getActualNameForAEFData(context, "type_Document") + "]";
		init(context);
	}

}
