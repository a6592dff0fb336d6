package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.utils.DECCustomHashMap;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/*
 * Sets up the check-in page data from session and configuration values, and
 * drives the processing of incoming CAD objects.
 */
public class MCADCheckinPageMatrixData {

	/**
	 * This is the batch size used by getNameListForQuery, set at 800 names per call.
	 */
    protected int QUERY_NAMES_LIMIT = 800;

	/************************************** GLOBAL VARIBLES  **********************************************/
    protected MCADServerLogger logger = null;
    protected MCADLocalConfigObject localConfigObject = null;
    protected MCADGlobalConfigObject globalConfigObject = null;
    private MCADSessionDataManager sessionDataManager = null;
    protected MCADIntegrationSessionData integSessionData = null;
    protected MCADMxUtil util = null;
    private IEFConfigUIUtil configUIUtil = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private IEFServerHashCodeUtil serverHashUtil = null;
    private MCADFolderUtil folderUtil = null;
	/**
	 * Passed to DECCustomHashtable to decide whether bus type keys compare case-sensitively.
	 */
	/**************************************** PRIVATE VARIBLES ******************************************/
    private boolean isSystemCaseSensitive = true;
    private boolean isCaseSensitive = true;
	/**
	 * Maps each CAD type to a Vector of bus type names. It must be set before
	 * getDesignTypesVersionTypesMapping, which casts every value to Vector.
	 */
	// tables for busObjInfo
    private Hashtable cadTypeMappedBusTypesTable = null;
    private Hashtable busTypeCorrespondingTypeTable = null;
    private Hashtable familyBusNameInstancesInfoTable = null;

    public static final String DESIGN = "Design";
    public static final String TYPE = "Type";
    public static final String DEFAULT_TYPE = "mx_type";
    public static final String NAME = "Name";
    public static final String MATRIX_VERSION = "MatrixVersion";
    public static final String REVISION = "Revision";
    public static final String VERSION = "Version";
    public static final String LOCK_ALLOWED = "LockAllowed";
    public static final String MATRIX_STATUS = "MatrixStatus";
    public static final String RECOGNIZED_STATUS = "RecognizedStatus";
    public static final String STATUS = "Status";
    public static final String DESIGN_POLICY = "DesignPolicy";
    public static final String VERSION_POLICY = "VersionPolicy";
    public static final String TARGET_REVISION = "TargetRevision";
    public static final String LOCKED_BY = "LockedBy";
    public static final String IS_EXISTS = "IsExists";
    public static final String LOCK_STATUS = "LockStatus";
    public static final String LOCK_ICON_STATUS = "LockIconStatus";
    public static final String UNRECOGNIZED_DESIGN = "UnrecognizedDesign";
    public static final String UNRECOGNIZED_REVISION = "UnrecognizedRevision";
    public static final String UNRECOGNIZED_VERSION = "UnrecognizedVersion";
    public static final String ACTIVE_REVISION = "ActiveRevision";
    public static final String ACTIVE_VERSION = "ActiveVersion";
    public static final String OBSOLETE = "Obsolete";
    public static final String ACTIVE_OBJECT_ID = "ActiveObjectID";
    public static final String IS_REVISION_INDIVIDUAL = "IsRevisionIndividual";
    public static final String IS_VERSION_OBJECT = "IsVersionObject";
    public static final String DESIGNS_LIST = "DesignsList";
    public static final String DESIGN_POLICIES_LIST = "DesignPoliciesList";
    public static final String VERSION_POLICIES_LIST = "VersionPoliciesList";
    public static final String TARGET_REVISIONS_LIST = "TargetRevisionsList";
    public static final String UNRECOGNIZED_REVISIONS_LIST = "UnrecognizedRevisionsList";
    public static final String UNRECOGNIZED_VERSIONS_LIST = "UnrecognizedVersionsList";
    public static final String UNRECOGNIZED_DESIGNS_LIST = "UnrecognizedDesignsList";
    public static final String STREAM_LOCK_INFO_TABLE = "StreamLockInfoTable";
    public static final String UNRECOGNIZED_NODE_DATA = "UnrecognizedNodeData";
    public static final String CUSTOM_TABLE = "CustomTable";
    public static final String CUE_CLASS = "CueClass";
    public static final String CORRESPONDING_TYPE_TO_CHANGE = "CorrespondingTypeToChange";
    public static final String INCOMING_MINOR_TYPE = "IncomingMinorType";
    public static final String ASSIGNED_FOLDER_LIST = "AssignedFoldersList";
    public static final String STATE = "state";
    public static final String MX_UUID = "MxUUID";

    public static final String CHECK = "Check";
    public static final String DESCRIPTION = "Description";
    public static final String BUS_ID = "BusId";
    public static final String MAJOR_ID = "majorId";
    public static final String LAST_ACTIVE_MINOR = "lastActiveMinor";
    public static final String LAST = "last";
    public static final String LAST_MAJOR = "Last_Major";
    public static final String ACCESSLIST = "AccessList";
    public static final String SPECIFICATION = "Specification";
    public static final String TARGET_NAME = "TargetName";
    public static final String SELECTED_PART_ID = "SelectedPartID";
    public static final String ASSIGN_PART = "AssignPart";
    public static final String FOLDER_ID = "FolderId";
    public static final String FOLDER_PATH = "FolderPath";
    public static final String IS_ASSIGN_FOLDER_ENABLE = "IsAssignFolderEnable";
    public static final String FOLDER_NAME = "FolderName";
    public static final String FOLDER_TITLE = "FolderTitle";
    public static final String WORKING_SET_DIR_LIST = "WorkingSetDirList";

    public static final String COMMAND_GLOBAL_REFRESH = "globalrefresh";
    public static final String COMMAND_CHECKIN_EX = "checkinex";
    public static final String COMMAND_CHECKIN = "checkin";
    public static final String COMMAND_CADOBJECT_DETAILS = "cadobjectdetails";

    public static final String LOGICALID = "LogicalID";
    public static final String OBJECT_CREATED = "objectcreated";
    public static final String OBJECT_MODIFIED = "objectmodified";
    public static final String UPDATE_STAMP = "updatestamp";
    public static final String FILE_MODIFIED = "filemodified";
    public static final String FT_REVISION_MODE = "FTRevisionMode";
    public static final String TYPE_CAD_DRAWING = "type_CADDrawing";
    public static final String TYPE_CAD_MODEL = "type_CADModel";
    public static final String PHYSICALID = "PhysicalID";
    public static final String MAJOR_PHYSICALID = "revisionPhysicalID";
    public static final String AUTORECOGNIZED = "AutoRecognized";
    public static final String SERVERFILEMESSAGEDIGEST = "ServerFileMessageDigest";
    public static final String NEEDCLIENTHASHCODE = "NeedClientHashcode";

    public static final String LAST_REVISION_REVISIONABLE = "isLastRevisionRevisionable";
    private final String BACKGROUND_DERIVEDOUTPUT_OPERATION = "BackgroundDerivedOutput";
    public static final String IS_MULTIFILE_OR_NOFILE = "isMultifileOrNofile";
    public static final String ACTIVE_ITERATION_LOCKER = "activeIterationLocker";
    public static final String ACTIVE_ITERATION_LOCKED = "activeIterationLocked";
    public static final String LATEST_REVISION = "latestRevision";
    public static final String LATEST_VERSION_OF_LATEST_REVISION = "latestVersionOfLatestRevision";
    public static final String LATEST_REVISION_STATE = "latestRevisionState";
    public static final String LOCKER_OF_LATEST_REVISION = "lockerOfLatestRevision";
    public static final String LOCKED_INFORMATION_OF_LATEST_REVISION = "lockedInformationOfLatestRevision";
    public static final String STATE_OF_CURRENT_MAJOR_OBJECT = "stateOfCurrentMajorObject";

    /**
     * These stay "" until the constructor resolves them. They are only meaningful after
     * construction.
     */
    private String ATTR_IEF_UUID = "";
    private String ATTR_IEFFILEMESSAGEDIGEST = "";
    private String ATTR_CADTYPE = "";
    private String ATTR_IEFSPECIFICATION = "";
    private String ATTR_IEFLOCKINFORMATION = "";
    private String SELECT_ISVERSIONOBJ = "";
    private String IS_VERSION_OBJ = "";
	/**
	 * Relationship name spliced into "to[...].from.id" selects to list a major revision's minors.
	 * It must be set before the bus-select method runs.
	 */
    private String REL_VERSION_OF = "";
    private String REL_ACTIVE_VERSION = "";
    private String REL_LATEST_VERSION = "";
    private String REL_PART_SPECIFICATION = "";
    private String REL_VAULTED_DOCUMENT = "";

    /**
     * Protected, so subclasses reuse the same select expressions built in the constructor.
     */
    protected String SELECT_ATTR_IEF_UUID = "";
	/**
	 * These select and attribute names start empty and are concatenated directly with select
	 * names. They must be set to complete prefixes or names before any select is built.
	 */
    protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST = "";
    protected String SELECT_ATTR_ISVERSIONOBJECT = "";
    protected String SELECT_ATTR_CADTYPE = "";
    protected String SELECT_ATTR_IEFSPECIFICATION = "";
	/**
	 * Select for the lock-information attribute. It is used bare for the selected revision and
	 * prefixed with "last." or "revisions[rev]." for the others.
	 */
    protected String SELECT_ATTR_IEFLOCKINFORMATION = "";
    protected String SELECT_ON_MAJOR = "";
    protected String SELECT_ON_MINOR = "";
	/**
	 * Prefix prepended to revision selects to reach the active minor; it is concatenated without
	 * any separator being added.
	 */
	/**
	 * It is prefixed directly to "id", "revision" and the digest select, so it must end with its
	 * own separator.
	 */
    protected String SELECT_ON_ACTIVE_MINOR = "";
	/**
	 * Prefix placed before the "id" and "revision" selects, so those values are read through it
	 * rather than from the major itself.
	 */
    protected String SELECT_ON_LATEST_MINOR = "";
    protected String SELECT_ON_RELATED_PART = "";
    protected String ATTRIBUTE_RENAMED_FROM = "";
    protected String ATTRIBUTE_TITLE = "";
    protected String SELECT_EXPRESSION_ATTR_FILE_SOURCE = "";
    protected String SELECT_ATTR_FAMILY_RevisionMode = "";

    private String labelNextName = "";
    protected String integrationName = "";

	// Flag that holds the value. It is true means that the request is for
	// versioning file or getting details of CAD Objects which are listed in
	// Folder
    /**
     * Compared as "true" or "false", ignoring case. "true" adds folder details; "false" adds
     * assigned folders and part-based naming.
     */
	/**
	 * Compared case-insensitively with "false"; any other value lets finalized older revisions
	 * keep their rows.
	 */
	/**
	 * Held as text. Only a case-insensitive "false" drops finalized non-selected revisions from
	 * the lock table.
	 */
    protected String isCADObjectDetailsRequest = "false";

    /**
     * Null until the constructor reads it from the global config object. An empty value disables
     * the family revision mode select.
     */
    private String sDefaultFamRevMode = null;

    /** Whether pre check-in evaluation is enabled */
    private boolean preCheckInEvaluationEnabled = false;

    private String defaultCustomTable = "";

    private Hashtable familyNameInstanceListTable = null;

	//Containers used to maintain objects that are recognized
    /**
     * The WithInfo sets start empty for each instance and are filled as the incoming objects are
     * processed.
     */
    private HashSet incomingMatrixTypesListWithInfo = new HashSet();
    private HashSet incomingNamesListWithInfo = new HashSet();
    private HashSet incomingRevisionsListWithInfo = new HashSet();
	/**
	 * Filled only for nodes with working-set info whose type maps to the CAD type or to a
	 * type-change target.
	 */
	//key="type|name|revision" value="cadid"
    private HashMap incomingTNRCADIDMap = null;
	/**
	 * One busid may map to several cad ids.
	 */
	//key="busid" value=StringList of cadids
    private HashMap incomingBusIDCADIDMap = null;
	//key="type|name|revision" value="cadid"
    private HashMap incomingPossibleExistsTypeChangeTNRCADIDMap = null;
    private HashMap cadTypeNameCADIDWithInfoTable = null;
    private HashMap recognizedCADIDBusID = null;

	//key="cad type|Name" value="cadid"
	// Variables to handle Mixed CAD Type/Empty Type request
	// CAD Type list without CAD Info (Few CAD Objects Type name might exists in
	// MATRIX and few may NOT).
    private HashSet incomingCADTypesListWithoutInfo = new HashSet();
	// CAD Object Name list without CAD Info (Few CAD Objects Names might exists in
	// MATRIX and few may NOT).
    private HashSet incomingNameListWithoutInfo = new HashSet();
	// CAD Object FileName list without CAD Info (Few CAD Objects Names might exists
	// in MATRIX and few may NOT).
    private HashSet incomingFileListWithoutInfo = new HashSet();
    /**
     * Keys are "cadType|name", or "cadType|name|fileName" in CDM check-in, mapped to CAD ids.
     * Matched entries are removed, so what remains is treated as new.
     */
	// CADType+"|"+CAD Object Name = CADID Map without CAD Info.
    private HashMap cadTypeNameCADIDWithoutInfoMap = null;
    private HashMap unRecognizedCADIDBusID = null;
    private HashMap busIdFileNameMapForCDM = null;
    /**
     * Maps an object name to how many incoming CDM entries share it.
     */
	// CADName = CADModel Count Map for CDM check-in
    private HashMap cadNameDuplicateCntMapForCDM = null;

	//key="cad type|Name" value="cadid"
    
	//derived hashes needed for processing-later	
    // represents key="cad id"| value="type|name)
    // Key would be CADId, Value would be the cadType Name
    /**
     * Values are "|"-separated CAD type names, and the first token is the base CAD type.
     */
	// tables
    protected Hashtable CADIDcadTypeNameTable = null;
    // represents key="cad id"| Vector of working set info (hashcode, modificationstamp, ...)
    // Key would be CADId, Value would be the WS file hashcode, local WS file
    // path and WS file stamp
    private Hashtable CADIDWorkingsetInfoTable = null;

    // represents key="cad type|name" | value="cad id"
    private HashMap cadTypeNameCADIDTable = null;
	// key is valid cad node type | valid Name| filename.
    //key="CadId" / value="node"
    // Key would be CADId, Value would be the IEFXmlNode
	/**
	 * Holds the CAD XML node for each CAD id, including family nodes looked up by familyid.
	 */
    private Hashtable cadIDCadObjectsTable = null;
    //key= cadid / value = filelist("filename"|"filename"....)
    private Hashtable cadIDFileListInfo = null;
    // Key is BusId, value is the list of CADIDs of existing objects
    private HashMap existBusIdCADIDMap = null;
    // Key is BusId, value is the list of CADIDs of type changed but existing
    // objects
    private HashMap existTypeChangeBusIdCADIDMap = null;
    // CADIDs for which unmatched revision is found
    /**
     * Created empty per instance, so one page's CAD IDs never mix with another's.
     */
    private HashSet unmatchedRevisionCADIDsSet = new HashSet();
    /**
     * Accumulates across calls, and no entry is removed here.
     */
    // CADIDs of new objects
    private HashSet newCADIDsSet = new HashSet();

	//Map of Matrix Id to CAD ID
    protected HashMap unRecognizedBusIdCADIDMap = null;
	//Map of Matrix Id to CAD ID for objects whose type is to be changed
    protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;

    Hashtable cadIDNodeDataTable = null;
    // Recreated for every CAD ID processed.
    /**
     * Overwritten for each new object processed in getNewNodeDataForIds.
     */
    Hashtable preCheckinEvaluationJPOArgumentsTable = null;
    Hashtable cadIDCheckObjectTable = null;
    // Populated by getCustomTableViewData.
    Hashtable cadIDCustomTable = null;

    /**
     * Also changes the key format used in the CAD type and name tables to include the file name.
     */
	// Flag that holds whether the request is a CDM check-in or not.
	/**
	 * When true, both finalization checks in getStreamLockInfoTable use the CDM variant.
	 */
    public boolean iscdmCheckin = false;

	/** Light Mode * */
    public boolean _isCADObjDetailsLightMode = false;

    private boolean isGlobalRefreshCommand = false;
    /**
     * In revise mode, hashcode and stamp checks and the obsolete check are skipped.
     */
    private boolean isReviseMode = false;
    private boolean isGetReviseAccess = false;

    private String fileSourceAttrActualName = null;
    public static final String FILESOURCE = "fileSource";

    /**
     * Bus ids of objects recognized as latest. An id is appended once per matched object, so it
     * can appear more than once.
     */
    private List autoRecognizedList = new ArrayList();
    // When "true", read access is checked for each object
    private String sEnableShowAccessCheck = null;

    /**
     * Caches policy id to first revision of the policy's sequence for the life of this instance.
     * Policies without a sequence are never cached.
     */
    /**
     * Created per instance and never replaced in the code shown.
     */
    private Map policyFirstInSequence = new HashMap();
    /**
     * Once true, both query loops stop matching.
     */
    /**
     * Overwritten for each node in preProcessCadObjectList.
     */
    private boolean isRecognizeasnew = false;

    private boolean isSaveAsNew = false;
    private List newInstances = new ArrayList();

    private String typeCadModel = "";
    private String typeCadDrawing = "";

    public MCADCheckinPageMatrixData(Context context, MCADIntegrationSessionData sessionData, String sName, String defaultCustomtable, String command) throws Exception {

        // Maps the command onto the details flag, which is kept as the string "true" or "false".
        // Only globalrefresh also sets isGlobalRefreshCommand. A null or unknown command leaves
        // the flag at its default "false", the same as checkin.
        if (MCADCheckinPageMatrixData.COMMAND_GLOBAL_REFRESH.equals(command)) {
            isGlobalRefreshCommand = true;
            isCADObjectDetailsRequest = "true";
        } else if (MCADCheckinPageMatrixData.COMMAND_CHECKIN_EX.equals(command)) {
            isCADObjectDetailsRequest = "true";
        } else if (MCADCheckinPageMatrixData.COMMAND_CHECKIN.equals(command)) {
            isCADObjectDetailsRequest = "false";
        } else if (MCADCheckinPageMatrixData.COMMAND_CADOBJECT_DETAILS.equals(command)) {
            isCADObjectDetailsRequest = "true";
        }

        integSessionData = sessionData;
        integrationName = sName;
        // Get the database case sensitivity information
        isSystemCaseSensitive = integSessionData.isSystemCaseSensitive();
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        configUIUtil = new IEFConfigUIUtil(context, integSessionData, integrationName);

        serverHashUtil = new IEFServerHashCodeUtil(context, integSessionData, integrationName);
        folderUtil = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

        // GlobalConfigObject & LocalConfigObject
        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
        // A null global config object is only logged at level 6. The constructor does not stop
        // here.
        if (globalConfigObject == null)
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Global Config Object", MCADLogger.ERROR);

        localConfigObject = integSessionData.getLocalConfigObject();
        // As above, a null local config object is only logged.
        if (localConfigObject == null)
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Local Config Object", MCADLogger.ERROR);

        // Get instance of MCADServerGeneralUtil class.
        serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);

        sessionDataManager = new MCADSessionDataManager(context, integSessionData, integrationName);

        // Localised label read once from the session resource bundle.
        labelNextName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");

        // Default custom table for the user.
        defaultCustomTable = defaultCustomtable;

        // Reads the pre check-in evaluation setting for this integration name from the local
        // config object.
        preCheckInEvaluationEnabled = localConfigObject.isPreCheckInEvaluationEnabled(integrationName);

        String enableShowAccessValue = null;
        // A failure to read the property is ignored. sEnableShowAccessCheck then stays null, the
        // same as when the property is absent. A value that is read is stored trimmed.
        try {
            // Read the property 'emxFramework.EnableShowAccessCheck'
            enableShowAccessValue = FrameworkProperties.getProperty("emxFramework.EnableShowAccessCheck");
        } catch (Exception ex) {
            // If exception continue with enableShowAccess value as null
        }
        if (enableShowAccessValue != null)
            sEnableShowAccessCheck = enableShowAccessValue.trim();

        // Schema names are resolved once per instance through getActualNameForAEFData. The select
        // strings below are built from them, so they match the names used in this database.
        ATTR_IEF_UUID = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID");
        ATTR_IEFFILEMESSAGEDIGEST = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
        ATTR_CADTYPE = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
        ATTR_IEFSPECIFICATION = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Specification");
        ATTR_IEFLOCKINFORMATION = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
        IS_VERSION_OBJ = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
        // Gives "attribute[<actual name>]", the form used to select an attribute value.
        SELECT_ISVERSIONOBJ = "attribute[" + IS_VERSION_OBJ + "]";
        REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
        REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        REL_LATEST_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");
        REL_PART_SPECIFICATION = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
        REL_VAULTED_DOCUMENT = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");

        fileSourceAttrActualName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource");
        SELECT_EXPRESSION_ATTR_FILE_SOURCE = "attribute[" + fileSourceAttrActualName + "]";

        SELECT_ATTR_IEF_UUID = "attribute[" + ATTR_IEF_UUID + "]";
        SELECT_ATTR_IEFFILEMESSAGEDIGEST = "attribute[" + ATTR_IEFFILEMESSAGEDIGEST + "]";
        SELECT_ATTR_ISVERSIONOBJECT = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
        SELECT_ATTR_CADTYPE = "attribute[" + ATTR_CADTYPE + "]";
        SELECT_ATTR_IEFSPECIFICATION = "attribute[" + ATTR_IEFSPECIFICATION + "]";
        SELECT_ATTR_IEFLOCKINFORMATION = "attribute[" + ATTR_IEFLOCKINFORMATION + "]";
        // The SELECT_ON_ prefixes end with a dot so a selectable can be appended. For example,
        // SELECT_ON_MAJOR + "id" gives "from[<VersionOf name>].to.id". That follows the VersionOf
        // relationship outward to the object at its other end.
        SELECT_ON_MAJOR = "from[" + REL_VERSION_OF + "].to.";
        SELECT_ON_ACTIVE_MINOR = "from[" + REL_ACTIVE_VERSION + "].to.";
        SELECT_ON_LATEST_MINOR = "from[" + REL_LATEST_VERSION + "].to.";
        // Uses to[...].from. rather than from[...].to., so it walks the Part Specification
        // relationship inward to the object on its from side.
        SELECT_ON_RELATED_PART = "to[" + REL_PART_SPECIFICATION + "].from.";
        ATTRIBUTE_RENAMED_FROM = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom") + "]";
        ATTRIBUTE_TITLE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";

        // Resolved from the TYPE_CAD_MODEL and TYPE_CAD_DRAWING keys, not used as literal type
        // names.
        typeCadModel = MCADMxUtil.getActualNameForAEFData(context, TYPE_CAD_MODEL);
        typeCadDrawing = MCADMxUtil.getActualNameForAEFData(context, TYPE_CAD_DRAWING);

        // Get the sDefaultFamRevMode for applying it on family objects for server specs
        sDefaultFamRevMode = globalConfigObject.getDefaultFamRevMode();
        // Select for the revision mode of the family, used for server based configuration

        if ((null != sDefaultFamRevMode) && !("".equals(sDefaultFamRevMode)))
            SELECT_ATTR_FAMILY_RevisionMode = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ObjectBasedConfigurationRevisionMode") + "]";

        initiateTables();
    }

    // Same as the first constructor, additionally applying the given case sensitivity.
    public MCADCheckinPageMatrixData(Context context, MCADIntegrationSessionData sessionData, String sName, String defaultCustomtable, String command, String caseSensitive) throws Exception {
        // Runs all of the first constructor, including its call to initiateTables, before the case
        // flags are applied.
        this(context, sessionData, sName, defaultCustomtable, command);// Calling the first Constructor
        // new Boolean(String) is true only for "true" in any letter case. A null or any other text
        // gives false.
        isCaseSensitive = (new Boolean(caseSensitive)).booleanValue();

        // The caller can only turn case sensitivity off, never on. A database that is case
        // sensitive with caseSensitive "false" gives false. A database that is not case sensitive
        // stays false even for "true".
        if (isSystemCaseSensitive) {
            isSystemCaseSensitive = isCaseSensitive;
        }
        // Runs a second time because the call inside this(...) ran before the case flags below
        // were final. The tables are rebuilt after isCaseSensitive and isSystemCaseSensitive take
        // their final values.
        initiateTables();
    }

    /**
     * Used to populate the nodeMatrixData
     * 
     * @param context
     * @param incomingCadIDCadObjectsTable
     * @param nodes
     * @param cadIDInfoTable
     * @throws Exception
     */
    public void populateNodeMatrixData(Context context, Hashtable incomingCadIDCadObjectsTable, IEFXmlNode nodes, Hashtable cadIDInfoTable) throws Exception {

        // An empty or null feature JPO name skips auto-recognition altogether.
        String automaticRecognitionLogic = globalConfigObject.getFeatureJPO("AutoRecognition");

        // The auto-recognition JPO runs only when one is configured and not empty. Its result
        // replaces the incoming table, so the steps below see the recognised objects instead of
        // the raw input.
        if (null != automaticRecognitionLogic && !"".equals(automaticRecognitionLogic)) {

            incomingCadIDCadObjectsTable = executeServerAutoRecognitionJPO(context, incomingCadIDCadObjectsTable);
        }

        // Runs on the table returned by auto-recognition when that ran, otherwise on the caller's
        // table.
        preProcessCadObjectList(context, incomingCadIDCadObjectsTable, nodes);

        // The passes run in a fixed order: objects carrying a bus ID, then those with
        // type/name/revision, then those sent with no info. Each pass is skipped when its map is
        // empty. These maps are null at declaration, so they must be set before this point.
        try {
            /** Process the Cad objects with InComing Bus ID. */
            if (incomingBusIDCADIDMap.size() > 0)
                processCadObjectListWithIncomingBusID(context);

            /** Process the Cad objects with InComing Type/Name/Revision. */

            if (incomingTNRCADIDMap.size() > 0)
                processCadObjectListWithIncomingTNR(context);

            /** Fresh Design as NOINFO is sent for the Cad Object. */
            if (cadTypeNameCADIDWithoutInfoMap.size() > 0)
                processCadObjectListWithoutIncomingTNR(context);

        } catch (Exception ex) {
            // Any exception from the three passes is passed to createManagedException under
            // message IEF0032200054, with the original exception as cause.
            MCADServerException.createManagedException("IEF0032200054", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200054"), ex);
        }
        // Runs after all three passes, so it sees what each pass recorded.
        processResults(context);
    } // End of Function populateNodeMatrixData.


    private void processResults(Context context) throws Exception {
        cadIDNodeDataTable = new DECCustomHashtable(this.isSystemCaseSensitive, cadIDCadObjectsTable.size());

        // Process the Existing and Existing Type Change objects
        Set existsCollection = new HashSet();

        // Bus ids from both maps are merged, so an id present in both is fetched only once.
        existsCollection.addAll(existBusIdCADIDMap.keySet());
        existsCollection.addAll(existTypeChangeBusIdCADIDMap.keySet());

        int size = existsCollection.size();

        if (size > 0) {
            logger.logDebug("Existing or Exist Type Change Object Size: " + size);

            Hashtable existingTable = getExistingOrExistingTypeChangeObjectsInfo(context, existsCollection);

            // The three putAll calls run in the order existing, unrecognized, new. A CAD id
            // present in more than one table keeps the node data of the later table.
            cadIDNodeDataTable.putAll(existingTable);
        }

        Set unrecognizedCollection = new HashSet();

        unrecognizedCollection.addAll(unRecognizedBusIdCADIDMap.keySet());
        unrecognizedCollection.addAll(unRecognizedTypeChangeBusIdCADIDMap.keySet());

        size = unrecognizedCollection.size();

        if (size > 0) {
            Hashtable unrecognizedTable = getUnRecognizedNodeDataForIds(context, unrecognizedCollection);

            cadIDNodeDataTable.putAll(unrecognizedTable);
        }

        if (newCADIDsSet.size() > 0) {
            Hashtable newObjectTable = getNewNodeDataForIds(context, newCADIDsSet);

            cadIDNodeDataTable.putAll(newObjectTable);
        }

        String defaultFolderId = "";
        String defaultFolderPath = "";
        String isAssignFolderEnable = "true";

        String folderPrefType = globalConfigObject.getAttrActualName("attribute_IEF-Pref-IEF-DefaultFolder");

        String preferenceType = globalConfigObject.getPreferenceType(folderPrefType);

        String folderDetails = "";

        // An ENFORCED or HIDDEN preference takes the global folder value and disables folder
        // assignment. Otherwise the local default folder for this integration is used.
        if ((preferenceType.equals("ENFORCED")) || (preferenceType.equals("HIDDEN"))) {
            isAssignFolderEnable = "false";

            folderDetails = globalConfigObject.getPreferenceValue(folderPrefType);
        } else {
            folderDetails = localConfigObject.getDefaultFolderValue(integrationName);
        }

        if ((folderDetails != null) && (!("".equals(folderDetails)))) {
            // folderDetails is read as type, name and revision, in that order, separated by
            // commas. Tokens after the third are ignored.
            Enumeration tokenizer = MCADUtil.getTokensFromString(folderDetails, ",");

            String foldType = (String) tokenizer.nextElement();
            String foldName = (String) tokenizer.nextElement();
            String foldRev = (String) tokenizer.nextElement();

            try {
                BusinessObject bo = new BusinessObject(foldType, foldName, foldRev, "");

                bo.open(context);

                defaultFolderId = bo.getObjectId();

                bo.close(context);

                defaultFolderPath = folderUtil.getWorkspaceFolderPath(context, defaultFolderId);
            } catch (Exception e) {
                // If the folder lookup fails here, defaultFolderPath stays empty. defaultFolderId
                // keeps whatever was set before the failure.
                logger.logError("[MCADCheckinPageMatrixData.getNodeMatrixData] Failed while getting the Folder Path from TNR. Error :" + e.getMessage());

                MCADServerException.createManagedException("IEF0032200120",
                    this.integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200120"), e);
            }
        }

        // The pre-checkin JPO runs once, after the node data of all three groups has been
        // gathered.
        if (preCheckInEvaluationEnabled) {
            cadIDCheckObjectTable = executePreCheckInEvalJPO(context, preCheckinEvaluationJPOArgumentsTable);
        }

        String cadId = null;

        Enumeration keys = cadIDNodeDataTable.keys();

        Hashtable nodeData = null;

        Vector CustomTable = null;

        while (keys.hasMoreElements()) {
            cadId = (String) keys.nextElement();

            nodeData = (Hashtable) cadIDNodeDataTable.get(cadId);

            // It might be possible that the node already has the Folder
            // Id information from the cadobjects.xml.
            // So this shouldn't be overwritten by making the folder
            // preference empty/null
            if (!nodeData.containsKey("FolderId")) {
                nodeData.put("FolderId", defaultFolderId);
            }

            // FolderPath and IsAssignFolderEnable are overwritten on every node, even where
            // FolderId was kept.
            nodeData.put("FolderPath", defaultFolderPath);
            nodeData.put("IsAssignFolderEnable", isAssignFolderEnable);

            // "Check" is always set and is empty when evaluation is off or no result exists for
            // the CAD id.
            if (preCheckInEvaluationEnabled && cadIDCheckObjectTable.containsKey(cadId)) {
                nodeData.put("Check", (String) cadIDCheckObjectTable.get(cadId));
            } else {
                nodeData.put("Check", "");
            }

            // cadIDCustomTable must be non-null here, although it may have no entries.
            if (cadIDCustomTable.containsKey(cadId)) {
                CustomTable = (Vector) cadIDCustomTable.get(cadId);
                nodeData.put("CustomTable", CustomTable);
            }
        }
    }

    /***
     * This method fetches the objects for the incoming bus ids. Each CAD id of such an object is put into the
     * existing or exists type change table when its type fits, else it is made unrecognized.
     */
    private void processCadObjectListWithIncomingBusID(Context context) throws MatrixException, MCADException {
        // The capacity matches the eight select statements added below.
        StringList selectBusStmts = new StringList(8);

        selectBusStmts.add("id");
        selectBusStmts.add("type");
        selectBusStmts.add("name");
        selectBusStmts.add("revision");
        selectBusStmts.add(SELECT_ISVERSIONOBJ);
        selectBusStmts.add(SELECT_ON_MAJOR + "type");
        selectBusStmts.add(SELECT_ATTR_IEFFILEMESSAGEDIGEST);
        selectBusStmts.add(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);

        Set busIDSet = incomingBusIDCADIDMap.keySet();

        String[] busIDArray = new String[busIDSet.size()];
        busIDSet.toArray(busIDArray);

        // busIDArray[0] requires at least one incoming bus id. With an empty map, this line throws
        // ArrayIndexOutOfBoundsException.
        logger.logDebug("AutoRecognizing with busid: size-" + busIDArray.length + "; First ID: " + busIDArray[0]);

        BusinessObjectWithSelectList busList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, busIDArray,
            selectBusStmts);

        for (int i = 0; i < busList.size(); i++) {
            BusinessObjectWithSelect businessObject = (BusinessObjectWithSelect) busList.getElement(i);

            String id = businessObject.getSelectData("id");
            String type = businessObject.getSelectData("type");
            String name = businessObject.getSelectData("name");
            String revision = businessObject.getSelectData("revision");

            String isVersionObject = "";
            String majorType = "";

            String fileDigest = "";

            String isVersionObjectStr = businessObject.getSelectData(SELECT_ISVERSIONOBJ);

            // For a major object, the type is its own and the digest comes from its active minor.
            // For a version object, the type is read from its major and the digest from itself.
            // Either way, majorType is the type of the major object.
            if (!Boolean.valueOf(isVersionObjectStr).booleanValue()) {
                majorType = type;
                fileDigest = businessObject.getSelectData(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
            } else {
                majorType = businessObject.getSelectData(SELECT_ON_MAJOR + "type");
                fileDigest = businessObject.getSelectData(SELECT_ATTR_IEFFILEMESSAGEDIGEST);
            }

            // Several CAD ids can point to one bus id, and each of them is classified on its own
            // against the same fetched object.
            StringList sl = (StringList) incomingBusIDCADIDMap.get(id);

            Iterator itr = sl.iterator();

            while (itr.hasNext()) {
                String cadId = (String) itr.next();

                IEFXmlNode node = (IEFXmlNode) cadIDCadObjectsTable.get(cadId);

                String entityType = node.getAttribute("type");
                String objectName = node.getAttribute("name");

                String cadFileName = node.getAttribute("filename");

                String mfsLocationPath = MCADUtil.getDirNameFromCadObjectNode(node);
                String mfsLocationName = MCADUtil.getFileNameFromCadObjectNode(node);

                String familyId = "";

                // For an instance-like type, the family comes from "familyid", falling back to
                // "parentid". The family node must be in cadIDCadObjectsTable, because its name is
                // combined with the instance name.
                if (this.globalConfigObject.isTypeOfClass(entityType, "TYPE_INSTANCE_LIKE")) {
                    familyId = node.getAttribute("familyid");

                    if ((familyId == null) || (familyId.equals(""))) {
                        familyId = node.getAttribute("parentid");
                    }

                    IEFXmlNode pfNode = (IEFXmlNode) this.cadIDCadObjectsTable.get(familyId);

                    String familyName = pfNode.getAttribute("name");

                    objectName = this.serverGeneralUtil.getNameForInstance(familyName, objectName);
                }

                boolean addToExisitingTable = true;

                boolean isTypeChange = false;

                List mappedBusTypesForCADType = getMappedBusTypesForCADType(entityType);

                // If majorType is one of the types mapped for the CAD type, or the select returned
                // "#DENIED!", the object counts as existing without a type change.
                if (mappedBusTypesForCADType.contains(majorType)) {
                    addToExisitingTable = true;
                    isTypeChange = false;
                } else if ("#DENIED!".equalsIgnoreCase(majorType)) {
                    addToExisitingTable = true;
                    isTypeChange = false;
                } else {
                    // Each type-change target is tried in order, and the first whose mapped bus
                    // types contain majorType marks a type change. If none does, or there is no
                    // list, the CAD id becomes unrecognized.
                    Vector typeChangeMapList = this.globalConfigObject.getTypeChangeMapList(entityType);

                    // Only a type reachable by a type change keeps the object recognized
                    addToExisitingTable = false;

                    if (typeChangeMapList != null) {
                        for (int j = 0; j < typeChangeMapList.size(); j++) {
                            mappedBusTypesForCADType = getMappedBusTypesForCADType((String) typeChangeMapList.elementAt(j));

                            if (mappedBusTypesForCADType.contains(majorType)) {
                                addToExisitingTable = true;
                                isTypeChange = true;

                                break;
                            }
                            addToExisitingTable = false;
                            isTypeChange = false;
                        }
                    } else {
                        addToExisitingTable = false;
                        isTypeChange = false;
                    }
                }

                if (addToExisitingTable) {
                    StringList cadIdList;

                    if (isTypeChange) {
                        cadIdList = (StringList) this.existTypeChangeBusIdCADIDMap.get(id);

                        if (cadIdList == null) {
                            cadIdList = new StringList();
                            this.existTypeChangeBusIdCADIDMap.put(id, cadIdList);
                        }

                        cadIdList.add(cadId);
                    } else {
                        cadIdList = (StringList) this.existBusIdCADIDMap.get(id);

                        if (cadIdList == null) {
                            cadIdList = new StringList();
                            this.existBusIdCADIDMap.put(id, cadIdList);
                        }

                        cadIdList.add(cadId);
                    }

                    this.recognizedCADIDBusID.put(cadId, id);

                    // Working set details are collected only outside revise mode
                    if (!this.isReviseMode) {
                        Vector workingSetInfo = new Vector();

                        // The vector is registered before it is filled and is filled in place. The
                        // digest fallback below finds it empty only when the working set gave
                        // nothing usable.
                        this.CADIDWorkingsetInfoTable.put(cadId, workingSetInfo);

                        Vector wsRevHashTypInfo = null;

                        if (this.iscdmCheckin) {
                            wsRevHashTypInfo = this.serverGeneralUtil.getTypeRevisionHashCodeFromWorkingSetCDM(context,
                                entityType, getMappedBusTypesForCADType(entityType), name, mfsLocationPath, mfsLocationName, this.sessionDataManager);
                        } else {
                            wsRevHashTypInfo = this.serverGeneralUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(context,
                                entityType, getMappedBusTypesForCADType(entityType), name, mfsLocationPath, mfsLocationName, this.sessionDataManager);
                        }

                        if ((wsRevHashTypInfo != null) && (wsRevHashTypInfo.size() > 0)) {
                            // The working-set vector is read by position: index 1 is the revision
                            // and indexes 2, 3 and the optional 4 are copied to positions 0, 1 and
                            // 2. When the revision differs, the CAD id goes to the unmatched set
                            // and its vector stays empty.
                            if (((String) wsRevHashTypInfo.elementAt(1)).equals(revision)) {
                                workingSetInfo.insertElementAt(wsRevHashTypInfo.elementAt(2), 0);
                                workingSetInfo.insertElementAt(wsRevHashTypInfo.elementAt(3), 1);

                                if (wsRevHashTypInfo.size() > 4) {
                                    workingSetInfo.insertElementAt(wsRevHashTypInfo.elementAt(4), 2);
                                }
                            } else {
                                this.unmatchedRevisionCADIDsSet.add(cadId);
                            }
                        }

                        if (this.cadIDFileListInfo.containsKey(cadId)) {
                            Vector tempHashCodeVector = (Vector) this.CADIDWorkingsetInfoTable.get(cadId);

                            if (tempHashCodeVector.size() == 0) {
                                String fileNameToBeMapped = (String) this.cadIDFileListInfo.get(cadId);

                                Hashtable digestHashtable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(fileDigest);

                                String tempHashCode = "";

                                if ((!fileNameToBeMapped.equals("")) && (digestHashtable != null)) {
                                    tempHashCode = (String) digestHashtable.get(fileNameToBeMapped);
                                }

                                // When the stored file name has no digest entry, the file name
                                // from the working set is tried instead. This is skipped when
                                // files are renamed on the server side.
                                if (MCADStringUtils.isNullOrEmpty(tempHashCode)) {
                                    if ((wsRevHashTypInfo != null) && (wsRevHashTypInfo.size() > 0)
                                            && (!this.globalConfigObject.isFileRenameOnServerSide())) {
                                        fileNameToBeMapped = (String) wsRevHashTypInfo.elementAt(3);

                                        if ((!fileNameToBeMapped.equals("")) && (digestHashtable != null)) {
                                            tempHashCode = (String) digestHashtable.get(fileNameToBeMapped);
                                        }
                                    }
                                }

                                // The vector layout is hash code, file name, then an empty third
                                // slot. Position 1 holds a file name in both the working-set path
                                // and this path.
                                tempHashCodeVector.insertElementAt(tempHashCode, 0);
                                tempHashCodeVector.insertElementAt(fileNameToBeMapped, 1);
                                tempHashCodeVector.insertElementAt("", 2);
                            }
                        }
                    }
                } else {
                    makeNodeUnrecognized(cadId, entityType, objectName, familyId, cadFileName);
                }
            }
        }
    }

    /***
     * This method selects the CAD objects based on the incoming information. The incoming objects are based on the TNR.
     * The objects that are recognized are put into the existing/exists type change table else it is put into a
     * different table which has the basic incoming information.
     */
    private void processCadObjectListWithIncomingTNR(Context context) throws MatrixException, MCADException {
        String typeListCommaSep = MCADUtil.getDelimitedStringFromCollection(incomingMatrixTypesListWithInfo, ",");
        String revisionListCommaSep = MCADUtil.getDelimitedStringFromCollection(incomingRevisionsListWithInfo, ",");
        String nameListCommaSep = "";

        Iterator nameItr = this.incomingNamesListWithInfo.iterator();

        while (nameItr.hasNext()) {
            // getNameListForQuery advances the shared iterator, so each pass queries one batch of
            // names until the iterator is exhausted.
            List nameList = getNameListForQuery(nameItr);

            nameListCommaSep = MCADUtil.getDelimitedStringFromCollection(nameList, ",");

            StringBuffer mqlCommand = new StringBuffer(64);

            Query query = new Query();

            query.setBusinessObjectType(typeListCommaSep);
            query.setBusinessObjectRevision(revisionListCommaSep);

            // For case-insensitive matching, the name pattern becomes "*" and the where expression
            // restricts the names instead.
            if (!this.isCaseSensitive) {
                nameListCommaSep = "*";
                mqlCommand.append(getNameWhereExpression(nameList));

                query.setWhereExpression(mqlCommand.toString());
            }

            query.setBusinessObjectName(nameListCommaSep);

            StringList selectBusStmts = new StringList();

            selectBusStmts.add("id");
            selectBusStmts.add("type");
            selectBusStmts.add("name");
            selectBusStmts.add("revision");
            selectBusStmts.add(SELECT_ATTR_IEFFILEMESSAGEDIGEST);

            // Results are fetched in pages of 1000 objects.
            QueryIterator queryItr = query.getIterator(context, selectBusStmts, (short) 1000);

            try {
                // Paging stops once every incoming TNR has been resolved.
                while ((queryItr.hasNext()) && (this.incomingTNRCADIDMap.size() > 0)) {
                    BusinessObjectWithSelect businessObject = (BusinessObjectWithSelect) (Object) queryItr.next();

                    String id = businessObject.getSelectData("id");
                    String type = businessObject.getSelectData("type");
                    String name = businessObject.getSelectData("name");
                    String revision = businessObject.getSelectData("revision");

                    StringBuffer csosBfr = new StringBuffer();

                    csosBfr.append(type);
                    csosBfr.append("|");
                    csosBfr.append(name);
                    csosBfr.append("|");
                    csosBfr.append(revision);

                    String keyStr = csosBfr.toString();

                    String cadId = (String) this.incomingTNRCADIDMap.get(keyStr);

                    // The query spans every requested type, name and revision at once. It can
                    // return objects whose exact type|name|revision was never asked for, and this
                    // lookup drops them.
                    if (this.incomingTNRCADIDMap.containsKey(keyStr)) {
                        // a possible type change goes into the exists type change table
                        if (this.incomingPossibleExistsTypeChangeTNRCADIDMap.containsKey(keyStr)) {
                            StringList cadIdList = (StringList) this.existTypeChangeBusIdCADIDMap.get(id);

                            if (cadIdList == null) {
                                cadIdList = new StringList();
                                this.existTypeChangeBusIdCADIDMap.put(id, cadIdList);
                            }

                            cadIdList.add(cadId);

                            this.recognizedCADIDBusID.put(cadId, id);
                        } else {
                            StringList cadIdList = (StringList) this.existBusIdCADIDMap.get(id);

                            if (cadIdList == null) {
                                cadIdList = new StringList();
                                this.existBusIdCADIDMap.put(id, cadIdList);
                            }

                            cadIdList.add(cadId);

                            this.recognizedCADIDBusID.put(cadId, id);
                        }

                        if (this.cadIDFileListInfo.containsKey(cadId)) {
                            // Any CAD id in cadIDFileListInfo must already have a vector in
                            // CADIDWorkingsetInfoTable. Unlike the bus id path, no working-set
                            // fallback is tried here.
                            Vector tempHashCodeVector = (Vector) this.CADIDWorkingsetInfoTable.get(cadId);

                            if (tempHashCodeVector.size() == 0) {
                                String fileNameToBeMapped = (String) this.cadIDFileListInfo.get(cadId);

                                Hashtable digestHashtable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(businessObject.getSelectData(SELECT_ATTR_IEFFILEMESSAGEDIGEST));

                                String tempMD5VersionStamp = "";

                                if ((!fileNameToBeMapped.equals("")) && (digestHashtable != null)) {
                                    tempMD5VersionStamp = (String) digestHashtable.get(fileNameToBeMapped);
                                }

                                tempHashCodeVector.insertElementAt(tempMD5VersionStamp, 0);
                                tempHashCodeVector.insertElementAt(fileNameToBeMapped, 1);
                                tempHashCodeVector.insertElementAt("", 2);
                            }
                        }

                        // Removing the key means a repeated result cannot add the CAD id twice.
                        // After the loops, the map holds only the TNRs that were never found.
                        this.incomingTNRCADIDMap.remove(keyStr);

                        // break out if there are no incoming objects to be
                        // searched
                        if (this.incomingTNRCADIDMap.size() == 0) {
                            break;
                        }
                    }
                }
            } finally {
                // The iterator is closed even when processing a result throws.
                queryItr.close();
            }
        }

        Collection unRecognizedObjects = this.incomingTNRCADIDMap.values();

        Iterator unRecognizedItr = unRecognizedObjects.iterator();

        while (unRecognizedItr.hasNext()) {
            String tempCtx = null;
            String cadId = (String) unRecognizedItr.next();

            // The stored value is "cadType|name", with a third "|file" token read only for cdm
            // checkin. The whole string becomes the key in cadTypeNameCADIDWithoutInfoMap.
            tempCtx = (String) this.CADIDcadTypeNameTable.get(cadId);

            Enumeration typeNameTokenizer = MCADUtil.getTokensFromString(tempCtx, "|");

            String entityType = (String) typeNameTokenizer.nextElement();
            String objectName = (String) typeNameTokenizer.nextElement();

            if (this.iscdmCheckin) {
                String tempFileName = (String) typeNameTokenizer.nextElement();

                this.incomingFileListWithoutInfo.add(tempFileName);
            }

            this.incomingCADTypesListWithoutInfo.add(entityType);
            this.incomingNameListWithoutInfo.add(objectName);

            this.cadTypeNameCADIDWithoutInfoMap.put(tempCtx, cadId);
        }
    }

// This file is one part of a larger class that handles check-in of CAD objects against
// Matrix business objects. This part covers matching unrecognized CAD objects to existing
// business objects, verifying new CAD ids, and generating names for CAD object nodes.
// Members used here but declared elsewhere in the class:
//   private void getAutoNamesforObjects(Context context, Hashtable hashtable, int i, int i1, Vector vector, String s, HashMap map) throws Exception
//   public Vector getMappedBusTypesForCADType(String s) throws MCADException
//   private void recognizedAsLatest(Context context) throws MCADException
//   private String getNameWhereExpression(List list)
//   private List getNameListForQuery(Iterator iterator)
    
////////////////////////////////////////////////////////////////////////////////////////////////////

    private void processCadObjectListWithoutIncomingTNR(Context context) throws Exception
    {
        // Sized for the incoming types plus their type-change targets.
        HashSet integTypeSet = new HashSet(incomingCADTypesListWithoutInfo.size() * 4);
        Iterator typeListItr = incomingCADTypesListWithoutInfo.iterator();
        
        while(typeListItr.hasNext())
        {
            String cadType = (String)typeListItr.next();
            
            // Type-change targets are added so objects stored under another CAD type can still be
            // found by the query.
            Vector mapList = globalConfigObject.getTypeChangeMapList(cadType);
            
            if(mapList != null)
            {
                for(int i = 0; i < mapList.size(); i++)
                {
                    integTypeSet.add((String)mapList.elementAt(i));
                }
            }
        }
        
        integTypeSet.addAll(incomingCADTypesListWithoutInfo);
        
        StringBuffer integTypeBuffer = new StringBuffer();
        
        Iterator integTypeSetItr = integTypeSet.iterator();
        
        while(integTypeSetItr.hasNext())
        {
            String cadType = (String)integTypeSetItr.next();
            
            Vector mappedTypes = getMappedBusTypesForCADType(cadType);
            
            // Builds a comma-separated type pattern with a trailing comma, e.g. mapped types A and
            // B give "A,B,".
            for(int i = 0; i < mappedTypes.size(); i++)
            {
                integTypeBuffer.append((String)mappedTypes.get(i));
                integTypeBuffer.append(",");
            }
        }
        
        StringList selectStmts = new StringList();
        selectStmts.add("id");
        selectStmts.add("name");
        selectStmts.add(SELECT_ATTR_CADTYPE);
        
        Iterator nameListItr = incomingNameListWithoutInfo.iterator();
        while(nameListItr.hasNext())
        {
            // getNameListForQuery must advance nameListItr, or this loop never ends. Each pass
            // queries one batch of names.
            List nameListForQueryList = getNameListForQuery(nameListItr);
            String cadObjNames =   MCADUtil.getDelimitedStringFromCollection(nameListForQueryList, ",");
            
            StringBuffer whereExpBuf = new StringBuffer(64);
            // Case-sensitive: names go into the name pattern, and the where clause keeps only the
            // last revision. Case-insensitive: the name pattern is "*", and names are matched in
            // the where clause instead.
            if(isCaseSensitive)
            {
                whereExpBuf.append("id==last.id");
            }
            else
            {
                cadObjNames = "*";
                whereExpBuf.append("((id==last.id) && (");
                whereExpBuf.append(getNameWhereExpression(nameListForQueryList));
                whereExpBuf.append("))");                
            }
            
            Query query = new Query();
            query.setBusinessObjectType(integTypeBuffer.toString());
            query.setBusinessObjectName(cadObjNames);
            query.setBusinessObjectRevision("*");
            query.setWhereExpression(whereExpBuf.toString());
            
            // Results are fetched in pages of 1000.
            QueryIterator queryIter = query.getIterator(context, selectStmts, (short)1000);
            
            try
            {
                // stop once the cad objects are recognized as new, no need to process latest
                while((queryIter.hasNext()) && (cadTypeNameCADIDWithoutInfoMap.size() > 0) && !isRecognizeasnew)
                {
                    BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)queryIter.next();
                    
                    String objectId = busWithSel.getSelectData("id");
                    String objectName = busWithSel.getSelectData("name");
                    String objectcadType = busWithSel.getSelectData(SELECT_ATTR_CADTYPE);
                    
                    // A CDM name counted N times is processed N times against the same business
                    // object. Each call removes one matching key, so every duplicate incoming
                    // entry can bind to it.
                    if(iscdmCheckin && cadNameDuplicateCntMapForCDM.containsKey(objectName))
                    {
                        int count = (Integer)cadNameDuplicateCntMapForCDM.get(objectName);
                        
                        for(int i=0;i<count;i++)
                        {
                            processCadObjectIdWithoutIncomingTNR(context,objectcadType,objectName,objectId);
                        }
                    }
                    else
                    {
                        processCadObjectIdWithoutIncomingTNR(context,objectcadType,objectName,objectId);
                    }
                }
            }
            finally
            {
                // Closed in finally, so an exception while matching does not leave the iterator
                // open.
                queryIter.close();
            }
        }
        
        // processing unrecognized cad objects as latest
        if((unRecognizedBusIdCADIDMap.size() > 0) || (unRecognizedTypeChangeBusIdCADIDMap.size() > 0))
        {
            // Called only if at least one object was matched, directly or through a type change.
            recognizedAsLatest(context);
        }
        
        // remaining unrecognized objects should be added to newCADIDsSet for further processing
        if(cadTypeNameCADIDWithoutInfoMap.size() > 0)
        {
            // Every CAD id still unmatched is treated as new. verifyNewCADIDs then checks that no
            // hidden object already has its type and name.
            newCADIDsSet.addAll(cadTypeNameCADIDWithoutInfoMap.values());
            verifyNewCADIDs(context);
        }
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////

    private void processCadObjectIdWithoutIncomingTNR(Context context, String cadType, String objectName, String busId) throws MCADException
    {
        // In CDM, an object without a CAD type attribute is looked up under "mswin".
        if(iscdmCheckin && (cadType == null || "".equals(cadType)))
        {
            cadType = "mswin";
        }
        
        // Same "cadType|name" form as the keys of cadTypeNameCADIDWithoutInfoMap.
        StringBuffer currentTypeNameBuffer = new StringBuffer();
        currentTypeNameBuffer.append(cadType);
        currentTypeNameBuffer.append("|");
        currentTypeNameBuffer.append(objectName);
        // in CDM check-in the key also carries the file name
        String nameAsKey = "";
        // Keys look like "part|bolt|bolt.prt" here and "part|bolt" otherwise. The first file in
        // incomingFileListWithoutInfo that completes an existing key wins. With several
        // candidates, the choice follows HashSet iteration order.
        if(iscdmCheckin)
        {
            Iterator fileListItr = incomingFileListWithoutInfo.iterator();
            while(fileListItr.hasNext())
            {
                String fileName = (String)fileListItr.next();
                String cadTypeFilIncom = currentTypeNameBuffer.toString() + "|" + fileName;
                
                if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadTypeFilIncom))
                {
                    nameAsKey = cadTypeFilIncom;
                    break;
                }
            }
        }
        else
        {
            nameAsKey = currentTypeNameBuffer.toString();
        }
        if(cadTypeNameCADIDWithoutInfoMap.containsKey(nameAsKey))
        {
            String cadId = (String)cadTypeNameCADIDWithoutInfoMap.get(nameAsKey);
            if(iscdmCheckin)
            {
                // The last "|" token is the file name, e.g. "part|bolt|bolt.prt" gives "bolt.prt".
                Enumeration st = MCADUtil.getTokensFromString(nameAsKey,"|");
                String currentFileName = null;
                while(st.hasMoreElements())
                {
                    currentFileName = (String)st.nextElement();
                }
                
                // A bus id collects every matched file name in the order of matching.
                if(busIdFileNameMapForCDM.containsKey(busId))
                {
                    Vector fileList = (Vector)busIdFileNameMapForCDM.get(busId);
                    fileList.add(currentFileName);
                }
                else
                {
                    Vector fileList = new Vector();
                    fileList.add(currentFileName);
                    
                    busIdFileNameMapForCDM.put(busId,fileList);
                }
                // In CDM the entry is keyed by "busId|fileName", so one business object can take
                // several incoming files. Otherwise the plain busId is the key.
                String keyValue = busId + "|" + currentFileName;
                unRecognizedBusIdCADIDMap.put(keyValue,cadTypeNameCADIDWithoutInfoMap.get(nameAsKey));
            }
            else
            {
                unRecognizedBusIdCADIDMap.put(busId,cadTypeNameCADIDWithoutInfoMap.get(nameAsKey));
            }
            // Removing the key has three effects. It prevents a second match. It lets the caller's
            // loop stop once the map is empty. It leaves only unmatched entries to be treated as
            // new.
            cadTypeNameCADIDWithoutInfoMap.remove(nameAsKey);
            unRecognizedCADIDBusID.put(cadId,busId);
        }
        else
        {
            // The stored CAD type differs from the incoming one, so each type-change alternative
            // is tried. Unlike the direct match, this loop does not stop at the first hit, so
            // several alternatives can each bind an entry to this busId.
            Vector mapList = globalConfigObject.getTypeChangeMapList(cadType);
            
            if(mapList != null)
            {
                for(int i = 0; i < mapList.size(); i++)
                {
                    String integType = (String)mapList.elementAt(i);
                    StringBuffer typeNameBuffer = new StringBuffer();
                    typeNameBuffer.append(integType);
                    typeNameBuffer.append("|");
                    typeNameBuffer.append(objectName);
                    String cadNameKey = "";
                    if(iscdmCheckin)
                    {
                        Iterator fileListItr = incomingFileListWithoutInfo.iterator();
                        while(fileListItr.hasNext())
                        {
                            String fileName = (String)fileListItr.next();
                            String cadTypeFilIncom = typeNameBuffer.toString() + "|" + fileName;
                            
                            if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadTypeFilIncom))
                            {
                                cadNameKey = cadTypeFilIncom;
                                break;
                            }
                        }
                    }
                    else
                    {
                        cadNameKey = typeNameBuffer.toString();
                    }
                    if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadNameKey))
                    {
                        String cadId = (String)cadTypeNameCADIDWithoutInfoMap.get(cadNameKey);
                        if(iscdmCheckin)
                        {
                            Enumeration st = MCADUtil.getTokensFromString(cadNameKey,"|");
                            String currentFileName = null;
                            while(st.hasMoreElements())
                            {
                                currentFileName = (String)st.nextElement();
                            }
                            
                            if(busIdFileNameMapForCDM.containsKey(busId))
                            {
                                Vector fileList = (Vector)busIdFileNameMapForCDM.get(busId);
                                fileList.add(currentFileName);
                            }
                            else
                            {
                                Vector fileList = new Vector();
                                fileList.add(currentFileName);
                                
                                busIdFileNameMapForCDM.put(busId,fileList);
                            }
                            String keyValue = busId + "|" + currentFileName;
                            unRecognizedTypeChangeBusIdCADIDMap.put(keyValue,cadTypeNameCADIDWithoutInfoMap.get(cadNameKey));
                        }
                        else
                        {
                            unRecognizedTypeChangeBusIdCADIDMap.put(busId,cadId);
                        }
                        cadTypeNameCADIDWithoutInfoMap.remove(cadNameKey);
                        unRecognizedCADIDBusID.put(cadId,busId);
                    }
                }
            }
        }
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void verifyNewCADIDs(Context context) throws Exception
    {
        try
        {
            HashMap cadIDCadTypeNameMap = new DECCustomHashMap(isSystemCaseSensitive, newCADIDsSet.size());
            HashMap cadTypeNameCadIDMap = new DECCustomHashMap(isSystemCaseSensitive, newCADIDsSet.size());
            Set incomingCadTypeSet = new HashSet(10);
            Set incomingCadNameSet = new HashSet(newCADIDsSet.size());
            
            Iterator newCADIDsItr = newCADIDsSet.iterator();
            
            while(newCADIDsItr.hasNext())
            {
                String cadID = (String)newCADIDsItr.next();
                
                // Entries must read "type|name". A value without a second token makes nextToken
                // throw, and a name containing "|" is cut at it.
                String cadTypeName = (String)CADIDcadTypeNameTable.get(cadID);
                
                StringTokenizer stk = new StringTokenizer(cadTypeName,"|");
                
                String cadType = stk.nextToken();
                String cadName = stk.nextToken();
                // Names are joined with commas into the query name pattern, so a comma inside a
                // name would split it into two patterns. "*" takes its place as a wildcard, e.g.
                // "a,b" is queried as "a*b". The map below keeps the original name.
                if(cadName.indexOf(",") != -1)
                {
                    cadName = MCADUtil.replaceString(cadName,",","*");
                }
                
                incomingCadTypeSet.add(cadType);
                incomingCadNameSet.add(cadName);
                
                cadTypeNameCadIDMap.put(cadTypeName,cadID); 
                cadIDCadTypeNameMap.put(cadID,cadTypeName);
            }
            
            StringBuffer integTypeBuffer = new StringBuffer();
            
            Iterator integTypeSetItr = incomingCadTypeSet.iterator();
            
            while(integTypeSetItr.hasNext())
            {
                String cadType = (String)integTypeSetItr.next();
                
                Vector mappedTypes = getMappedBusTypesForCADType(cadType);
                
                for(int i = 0; i < mappedTypes.size(); i++)
                {
                    integTypeBuffer.append((String)mappedTypes.get(i));
                    integTypeBuffer.append(",");
                }
            }
            
            boolean contextPushed = false;
            
            try
            {
                // Runs the name check under the pushed context. A hit whose CAD type and name
                // belong to an id meant to be new is reported as an object the user has no show
                // access to.
                ContextUtil.pushContext(context);
                contextPushed = true;
                
                StringList selectStmts = new StringList();
                selectStmts.add("name");
                selectStmts.add(SELECT_ATTR_CADTYPE);
                
                Iterator nameListItr = incomingCadNameSet.iterator();
                while(nameListItr.hasNext())
                {
                    List nameListForQueryList = getNameListForQuery(nameListItr);
                    String cadObjNames =   MCADUtil.getDelimitedStringFromCollection(nameListForQueryList,",");
                    
                    StringBuffer whereExpBuf = new StringBuffer(64);
                    if(isCaseSensitive)
                    {
                        whereExpBuf.append("id==last.id");
                    }
                    else
                    {
                        cadObjNames = "*";
                        whereExpBuf.append("((id==last.id) && (");
                        whereExpBuf.append(getNameWhereExpression(nameListForQueryList));
                        whereExpBuf.append("))");
                    }
                    
                    Query query = new Query();
                    query.setBusinessObjectType(integTypeBuffer.toString());
                    query.setBusinessObjectName(cadObjNames);
                    query.setBusinessObjectRevision("*");
                    query.setWhereExpression(whereExpBuf.toString());
                    
                    QueryIterator queryIter = query.getIterator(context, selectStmts, (short)1000);
                    
                    try
                    {
                        // skipped once the cad objects are recognized as new
                        if((queryIter.hasNext()) && !isRecognizeasnew)
                        {
                            BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)(BusinessObjectWithSelect)queryIter.next();
                            
                            String currentName = busWithSel.getSelectData("name");
                            String cadType = busWithSel.getSelectData(SELECT_ATTR_CADTYPE);
                            
                            StringBuffer nameKeyBuf = new StringBuffer();
                            nameKeyBuf.append(cadType);
                            nameKeyBuf.append("|");
                            nameKeyBuf.append(currentName);
                            
                            if(cadTypeNameCadIDMap.containsKey(nameKeyBuf.toString()))
                            {
                                Hashtable htble = new Hashtable(2,1.0f);
                                htble.put("NAME",currentName);
                                String errMsg = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess",htble);
                                MCADServerException.createException(errMsg,null);    
                            }
                        }
                    }
                    finally
                    {
                        queryIter.close();
                    }
                }
            }
            finally
            {
                // Pop only after a successful push, so a failed push does not unbalance the
                // context stack.
                if(contextPushed)
                {
                    ContextUtil.popContext(context);
                }
            }
        }
        catch(Exception e)
        {
            MCADServerException.createManagedException("IEF0032200055",
                                                       integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200055"),e);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    private void generateNamesForCadObjectNodes(Context context, Hashtable cadObjectNodesTable, IEFXmlNode eachNode)
            throws Exception
    {
        // collect the keys of objects that should be auto named
        Vector toBeAutoNamedVector = new Vector();
        // count no of objects being recognized as drawing
        int noOfDrawings=0;
        // count no of objects being recognized as model
        int noOfModels=0;

        // Entries are separated by commas and only the part before "|" is kept. For example,
        // "symA|x,symB|y" yields symA and symB, each starting at count 0.
        String sAutoNameSeries = eachNode.getAttribute("autonameseries");
        StringList slist = FrameworkUtil.split(sAutoNameSeries, ",");
        StringList slAutoNameSeries= new StringList();
        HashMap hashmap = new HashMap();
        for(int i=0;i < slist.size() ; i++)
        {
            // element before the '|' is the symbolic name
            String symName=(String)FrameworkUtil.split((String)slist.get(i), "|").get(0);
            slAutoNameSeries.addElement(symName);
            hashmap.put(symName, new Integer(0));
        }

        Enumeration keys = cadObjectNodesTable.keys();
        while (keys.hasMoreElements())
        {
            String nodeKey = (String) keys.nextElement();
            IEFXmlNode objectNode = (IEFXmlNode) cadObjectNodesTable
            .get(nodeKey);

            // if the object need not be autonamed
            String objAutoName = objectNode.getAttribute("objautoname");
            // A node marked objautoname "false", in any case, keeps its name here. It still gets
            // its family name in the second pass.
            if(objAutoName != null && objAutoName.equalsIgnoreCase("false"))
            {
                continue;
            }

            String cadType = objectNode.getAttribute("type");

            String busType = objectNode.getAttribute("bustype");
            String busName = objectNode.getAttribute("busname");
            String busRevision = objectNode.getAttribute("busrevision");
            String curName = objectNode.getAttribute("title");
            String cadName=objectNode.getAttribute("name");
            String strmxtype = objectNode.getAttribute("mx_type");
            String symType=MCADMxUtil.getSymbolicName(context, "type", strmxtype);

            String objectName = curName;

            String namingStrategy = globalConfigObject
            .getNamingStrategy();

            boolean toBeChanged = false;

            // An object already bound to a business object keeps that business name, whatever the
            // naming strategy.
            if (busType != null && busName != null && busRevision != null
                    && !busType.equals("") && !busName.equals("")
                    && !busRevision.equals("")) // recognized as inc or type
                // change
            {
                objectName = busName;
                toBeChanged = true;
            }
            else if (!MCADStringUtils.isNullOrEmpty(namingStrategy)
                    && namingStrategy
                    .equals("AlwaysFromFile") == true)
            {
                // With no explicit name, the title minus its last extension becomes the name, e.g.
                // "a.b.prt" gives "a.b". Instance-like types keep the whole title, and the flag is
                // set even when there is no ".".
                if ((cadName == null || cadName.equals("")))
                {
                    if (curName.contains(".")
                            && !globalConfigObject.isTypeOfClass(cadType,
                            "TYPE_INSTANCE_LIKE"))
                    {
                        objectName = objectName.substring(0, objectName
                                .lastIndexOf("."));

                    }

                    toBeChanged = true;
                }
            }
            // AlwaysFromFileExceptInstances
            else if (!MCADStringUtils.isNullOrEmpty(namingStrategy)
                    && namingStrategy
                    .equals("AlwaysFromFileExceptInstances") == true
                    && (cadName == null || cadName.equals("")))// if
                // name
                // not
                // given
                // explicitly
            {
                // A non-instance title without "." falls through both branches, so its name is
                // left unchanged.
                if (curName.contains(".")
                        && !globalConfigObject.isTypeOfClass(cadType,
                        "TYPE_INSTANCE_LIKE"))
                {
                    objectName = objectName.substring(0, objectName
                            .lastIndexOf("."));
                    toBeChanged = true;
                }
                else if (globalConfigObject.isTypeOfClass(cadType,
                        "TYPE_INSTANCE_LIKE"))
                {
                    // Apply autonaming series
                    if( null != sAutoNameSeries && !"".equals(sAutoNameSeries))
                    {
                        // Only the first Matrix type mapped to the CAD type decides whether the
                        // object counts as model or drawing, by substring match on its parent type
                        // definition. An object matching neither is still queued but not counted.
                        Vector busTypes=globalConfigObject.getMatrixTypeForCADType(cadType);
                        String sSuperTypeDef= (String) util.getParentTypesDefinition(context, (String)busTypes.firstElement());
                        if(sSuperTypeDef.contains(typeCadModel))
                        {
                            if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                            {
                                // An instance-like object whose symbolic mx_type is a listed
                                // series adds to that series' count instead of the model count.
                                if(slAutoNameSeries.contains(symType))
                                {
                                    Integer countval = (Integer) hashmap.get(symType);
                                    hashmap.put(symType, countval +1);
                                }
                                else
                                {
                                    noOfModels++;
                                }
                            }
                            else
                            {
                                noOfModels++;
                            }
                        }
                        else if(sSuperTypeDef.contains(typeCadDrawing))
                        {
                            noOfDrawings++;
                        }
                        // Queued nodes are named later in one batch by getAutoNamesforObjects, so
                        // no name is written for them now.
                        toBeAutoNamedVector.add(nodeKey);
                    }
                    else
                    {
                        // Without an autoname series, the object gets a generated unique name.
                        objectName = MCADMxUtil.getUniqueObjectName(integrationName);
                        toBeChanged = true;
                    }
                }
            }
            else if ((cadName == null || cadName.equals("")))// if name not given
            // explicitly
            {
                // Apply autonaming series
                if( null != sAutoNameSeries && !"".equals(sAutoNameSeries) )
                {
                    // Same counting and queuing as the except-instances branch, here for any type
                    // without an explicit name.
                    Vector busTypes=globalConfigObject.getMatrixTypeForCADType(cadType);
                    String sSuperTypeDef= (String) util.getParentTypesDefinition(context, (String)busTypes.firstElement());
                    if(sSuperTypeDef.contains(typeCadModel))
                    {
                        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                        {
                            if(slAutoNameSeries.contains(symType))
                            {
                                Integer countval = (Integer) hashmap.get(symType);
                                hashmap.put(symType, countval + 1);
                            }
                            else
                            {
                                noOfModels++;
                            }
                        }
                        else
                        {
                            noOfModels++;
                        }
                    }
                    else if(sSuperTypeDef.contains(typeCadDrawing))
                    {
                        noOfDrawings++;
                    }
                    toBeAutoNamedVector.add(nodeKey);
                }
                else
                {
                    objectName = MCADMxUtil.getUniqueObjectName(integrationName);
                    toBeChanged = true;
                }
            }

            // write the computed name back to the node
            if(toBeChanged)
            {
                objectNode.setAttributeValue("name", objectName);
            }
        }

        if(!toBeAutoNamedVector.isEmpty() && toBeAutoNamedVector.size() > 0)
        {
            // Runs after the naming loop, so it receives the final drawing, model and per-series
            // counts.
            this.getAutoNamesforObjects(context,cadObjectNodesTable, noOfDrawings, noOfModels, toBeAutoNamedVector,sAutoNameSeries,hashmap);
        }

        // This pass must follow getAutoNamesforObjects, so each family name reads the family
        // node's final name.
        Enumeration allkeyen = cadObjectNodesTable.keys();
        while (allkeyen.hasMoreElements())
        {
            String key = (String) allkeyen.nextElement();
            IEFXmlNode objectNode = (IEFXmlNode) cadObjectNodesTable.get(key);
            String cadType = objectNode.getAttribute("type");
            // update family names
            if (globalConfigObject.isTypeOfClass(cadType,
                    "TYPE_INSTANCE_LIKE"))
            {
                String familyId = objectNode.getAttribute("familyid");
                // When familyid is empty, parentid is used instead. The resulting id must be a key
                // of cadObjectNodesTable, or familyNode is null and reading its name throws.
                if (familyId == null
                        || (familyId != null && familyId.equals("")))
                    familyId = objectNode.getAttribute("parentid");

                IEFXmlNode familyNode = (IEFXmlNode) cadObjectNodesTable
                .get(familyId);
                String familyName = familyNode.getAttribute("name");
                objectNode.setAttributeValue("familyname", familyName);
            }
        }
    }

/**
 * Sorts the incoming CAD object nodes of a checkin into those recognized from the working set or a
 * busid and those treated as unrecognized. It fills the lookup tables used later.
 */
	

	/**
     * Internal function to generates  name for checking
     * those objects which needs name generation and also sets it on the node.
     * @param context The ematrix context object
     * @param autoNameNodeTable Table of all the objects in the cad object list
     * @param autoNameDrawingObjnum Number of drawing names to generate
     * @param autoNameModelObjnum Number of model names to generate
     * @param nodelist Cad ids of the nodes that get a generated name
     * @param autoNameSeqType Comma separated list of "type symbolic name|sequence symbolic name"
     * @param autoNameSequenceMXType Number of names to generate per type symbolic name
     * @throws Exception If there are errors when dealing with the name generation API's
     */
	private void getAutoNamesforObjects(Context context, Hashtable autoNameNodeTable,int autoNameDrawingObjnum,int autoNameModelObjnum,Vector nodelist,String autoNameSeqType,HashMap autoNameSequenceMXType) throws Exception{
			
			HashMap autoNameTypeSeqTypeMap= new HashMap();//keys -collabspace type symbolic name
			
			// Each comma-separated token must hold both "type|sequence" parts, or nextToken
			// throws. A repeated type keeps its last sequence.
			StringTokenizer autoNametokens = new StringTokenizer (autoNameSeqType,",");
			while (autoNametokens.hasMoreTokens()){
				String type_Data= autoNametokens.nextToken();
				StringTokenizer type_Data_key= new StringTokenizer (type_Data,"|");
				String type_sysbolic_name =type_Data_key.nextToken();
				String seq_sysbolic_name =type_Data_key.nextToken();
				autoNameTypeSeqTypeMap.put(type_sysbolic_name, seq_sysbolic_name);
			}
			Hashtable typeMap = new Hashtable();
			HashMap TypeAutoNameSequenceID =new HashMap();
			
			for (Iterator iter= autoNameTypeSeqTypeMap.keySet().iterator(); iter.hasNext();){
				
				String collabSpaceTypeSymbolicName= (String) iter.next();
				// Model and drawing are left out here because their counts come from
				// autoNameModelObjnum and autoNameDrawingObjnum below.
				if(!"type_CADDrawing".equalsIgnoreCase(collabSpaceTypeSymbolicName) && !"type_CADModel".equalsIgnoreCase(collabSpaceTypeSymbolicName)){
				StringBuffer key = new StringBuffer(20);
				key.append(collabSpaceTypeSymbolicName);
				key.append("|");
				key.append((String) autoNameTypeSeqTypeMap.get(collabSpaceTypeSymbolicName));
				Integer noOfObjects =(Integer) autoNameSequenceMXType.get(collabSpaceTypeSymbolicName);
				typeMap.put(key.toString(), noOfObjects);
				TypeAutoNameSequenceID.put(collabSpaceTypeSymbolicName,key.toString());
				}
		 	}
			StringBuffer typesequencecia_Model_TypeKey = new StringBuffer(20);
			typesequencecia_Model_TypeKey.append("type_CADModel");
			typesequencecia_Model_TypeKey.append("|");
			// If no pair names type_CADModel, append writes "null", giving the key
			// "type_CADModel|null".
			typesequencecia_Model_TypeKey.append((String) autoNameTypeSeqTypeMap.get("type_CADModel"));
			typeMap.put(typesequencecia_Model_TypeKey.toString(), new Integer(autoNameModelObjnum));
		 
			StringBuffer typesequencecia_Drawing_TypeKey = new StringBuffer(20);
			typesequencecia_Drawing_TypeKey.append("type_CADDrawing");
			typesequencecia_Drawing_TypeKey.append("|");
			typesequencecia_Drawing_TypeKey.append((String) autoNameTypeSeqTypeMap.get("type_CADDrawing"));
			typeMap.put(typesequencecia_Drawing_TypeKey.toString(), new Integer(autoNameDrawingObjnum));
			
			// A single request fetches names for every "type|sequence" key. The result is keyed by
			// the same strings.
			Hashtable autonames = this.util.getAutoNamesForTypes(context, typeMap);
			Vector drawingNames = (Vector) autonames.get(typesequencecia_Drawing_TypeKey.toString());
			Vector modelNames = (Vector) autonames.get(typesequencecia_Model_TypeKey.toString());
			HashMap AutoNamesPerObjects = new HashMap();
			for (Iterator iter= autoNameTypeSeqTypeMap.keySet().iterator(); iter.hasNext();){
				
				String collabSpaceTypeSymbolicName= (String) iter.next();
				if(!"type_CADDrawing".equalsIgnoreCase(collabSpaceTypeSymbolicName) && !"type_CADModel".equalsIgnoreCase(collabSpaceTypeSymbolicName)){
					Vector names =(Vector)  autonames.get(TypeAutoNameSequenceID.get(collabSpaceTypeSymbolicName));
					// Iterators are stored so that each node below takes the next unused name of
					// its type.
					AutoNamesPerObjects.put(collabSpaceTypeSymbolicName, names.iterator());
				}
	 		}
			// Each next() takes one name, so the counts requested must cover every node of that
			// kind or NoSuchElementException follows.
			Iterator nameIterator_Drawing = drawingNames.iterator();
			Iterator nameIterator_Model = modelNames.iterator();
			
			String autoNodeid = null;
			Enumeration nodelistE = nodelist.elements();
			while (nodelistE.hasMoreElements())
			{
				autoNodeid = (String) nodelistE.nextElement();
				
				IEFXmlNode cadObjectNode = (IEFXmlNode) autoNameNodeTable.get(autoNodeid);
				String autonodeType = cadObjectNode.getAttribute("type");
				Vector myMatrixTypes =
	            globalConfigObject.getMatrixTypeForCADType(autonodeType);
	        //getParentTypesDefinition is checked only for the first element in the vector.
	        String matrixType = (String)myMatrixTypes.firstElement();
	        String parentTypes = (String)util.getParentTypesDefinition(context, matrixType);
	        
	        // This is a substring test on the parent type definition. Model is tested first, so a
	        // node matching both gets a model name, and a node matching neither is left unnamed.
	        if( parentTypes.contains(typeCadModel)) {
	        	if(globalConfigObject.isTypeOfClass(autonodeType, "TYPE_INSTANCE_LIKE")){
	        		String matrixTypes = cadObjectNode.getAttribute("mx_type");
					String matrixTypeSymbolicName = this.util.getSymbolicName(context, "type", matrixTypes);
					
					// An instance-like model whose business type has its own sequence draws from
					// that sequence. Otherwise it uses the model names.
					if(autoNameTypeSeqTypeMap.containsKey(matrixTypeSymbolicName)){
						Iterator names =(Iterator) AutoNamesPerObjects.get(matrixTypeSymbolicName);
						cadObjectNode.setAttributeValue("name", (String)names.next());
						
					}else{
						cadObjectNode.setAttributeValue("name",  (String)nameIterator_Model.next());
					}
				}else{
				
				cadObjectNode.setAttributeValue("name", (String) nameIterator_Model.next());
				}
			}else if(parentTypes.contains(typeCadDrawing)){
				
				cadObjectNode.setAttributeValue("name", (String) nameIterator_Drawing.next());
				}
		 	}

}

	/**
	 * This function updates all the busid's with those of the corresponding latest version
	 * @param context
	 * @param allCADObjectNodes
	 * @throws Exception
	 */
	private void updateInputBusid(Context context, 
                                           Hashtable allCADObjectNodes)
    throws Exception{

		
		MCADObjectsIdentificationUtil objectIdentificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);
		
		MCADGlobalConfigObject configObjectPacketData = integSessionData.getGlobalConfigObject(integrationName);
        String args[] = JPO.packArgs(configObjectPacketData);
        String [] newArgs = new String[4];
        newArgs[0] = args[0];
        newArgs[1] = args[1];
        newArgs[2] = integSessionData.getLanguageName();
        newArgs[3] = "false";
        
        // Yields the latest version's busid per cad id.
        Hashtable busIdMap = objectIdentificationUtil.getBusIdFromXmlPacket(context, 
                                                                   allCADObjectNodes, 
                                                                   integrationName, 
                                                                   "MCADIntegGetLatestVersion", 
                                                                   "getLatestForObjectIds", 
                                                                   newArgs, 
                                                                   true, 
                                                                   isCaseSensitive);

        //Validating bus id
        objectIdentificationUtil.validateBusId(context, allCADObjectNodes, busIdMap, globalConfigObject, isCaseSensitive);
      
      //from the busIdMap get the object of the requested mxversion and set it as the busid of the node
      Hashtable busIdToNodeMap = new Hashtable();
      Enumeration enumeratedObjects = allCADObjectNodes.keys();
      while (enumeratedObjects.hasMoreElements()) {
          String cadId = (String)enumeratedObjects.nextElement();
          IEFXmlNode cadObjectNode = (IEFXmlNode)(allCADObjectNodes.get(cadId));
          String version = cadObjectNode.getAttribute("mxversion");          
          String busid = (String)busIdMap.get(cadId);
          // Every node gets a busid attribute, empty when none was found, which replaces any value
          // sent in.
          if(busid == null)  { busid = "";}      
          // Only nodes asking for a specific mxversion are collected. Two nodes with the same
          // latest busid keep the last version seen.
          if (!busid.equals("") && (null !=version) && (!("".equals(version)))){
              busIdToNodeMap.put(busid, version);
          }
          cadObjectNode.setAttributeValue("busid",busid);
      }
      
      // Swaps the latest busid for the busid of the requested version. If that version is not
      // found, the busid is cleared.
      if (!busIdToNodeMap.isEmpty() ){
    	  Hashtable outputMappingData = objectIdentificationUtil.getVersionFromBusId(context, busIdToNodeMap, integrationName);
    	  Enumeration e = busIdMap.keys();
    	  while(e.hasMoreElements()) {
    		  String cadId = (String)e.nextElement();
    		  IEFXmlNode cadObjectNode = (IEFXmlNode)(allCADObjectNodes.get(cadId));
    		  String busid = (String)busIdMap.get(cadId);
    		  if(busIdToNodeMap.containsKey(busid)){
    			  if(outputMappingData.containsKey(busid)){
    				  cadObjectNode.setAttributeValue("busid",(String) outputMappingData.get(busid));
    			  }
    			  else{
    				  cadObjectNode.setAttributeValue("busid","");
    			  }
    		  }
    	  }
      }
   
	}

	/**
	 * Method to pre process the cadobjectlist for checkin
	 * For recognization of type the cadobject is validated for :
	 * 'Valid CAD Object Node Type' AND 'Valid Name' AND 'Valid filename'
	 * For objects which do not pass this criteria, they are considered as CAD objects which
	 * cannot be recognized
	 * @param context
	 * @param allCADObjectNodes
	 * @param rootNode
	 * @throws Exception
	 */
	private void preProcessCadObjectList( Context context, 
                                               Hashtable allCADObjectNodes,
                                               IEFXmlNode rootNode )
    throws Exception
    {
		try {
		    // Kept by reference, so nodes that addNewNodesForFamilyInstance adds to
		    // allCADObjectNodes are also in this table.
		    this.cadIDCadObjectsTable = allCADObjectNodes;
    	
		    new Hashtable();
		    
		    // Busids are resolved to the requested version before anything reads the busid
		    // attribute below.
		    updateInputBusid ( context,
		            allCADObjectNodes);

		    // Names are generated before validation, because the checks below read the "name"
		    // attribute.
		    if(globalConfigObject.isObjectAndFileNameDifferent() )
		    	generateNamesForCadObjectNodes(context,allCADObjectNodes,rootNode);
		    // table to store Drawing name for object on key cadtype|name
		    // or, for CDM, on key cadtype|name|filename
            HashMap cadidDirNameTable = new DECCustomHashMap(isSystemCaseSensitive);
		    // With no unsupported-character list configured, the full name, filename and title
		    // rules apply. Otherwise only the listed characters plus a double quote are rejected
		    // in the name.
		    boolean naming_special_chars_dont_exist = false;
		    // this is used as flag to check whether special characters exist.
    	
		    if (globalConfigObject.getNonSupportedCharacters() == null ||
		    globalConfigObject.getNonSupportedCharacters().equals("") ) // stores that no special chars exist for particular integration.
		    {
		        naming_special_chars_dont_exist = true;
		    }
    	


		    Enumeration allCADObjectNodesKeys = allCADObjectNodes.keys();

		    while (allCADObjectNodesKeys.hasMoreElements())
		    {
		        String cadId = (String)allCADObjectNodesKeys.nextElement();

		        boolean nameValidForGivenType = true;
		        boolean titleValidForGivenType = true;

		        IEFXmlNode cadObjectNode = (IEFXmlNode)allCADObjectNodes.get(cadId); 
		        String cadType = cadObjectNode.getAttribute("type");
            
		        String cadName = cadObjectNode.getAttribute("name");
		        String originalName = cadName; 

		        String title = cadObjectNode.getAttribute("title");
		        String fileName = cadObjectNode.getAttribute("filename");
		        String drawingName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
		        String fileList = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
		        String familyID ="";
		        boolean isSelected = MCADUtil.getBoolean(cadObjectNode.getAttribute("selected"), true);

		        String autoNamed = cadObjectNode.getAttribute("autoname");
		        boolean isAutoNameSet = false;
		        // The autoname flag counts only for CDM checkin. A node with a generated name
		        // skips name validation.
		        if(iscdmCheckin && (autoNamed != null) && autoNamed.equalsIgnoreCase("true"))
		        	isAutoNameSet = true;
		           
		           
		        // adding checks against OIDData to valid name, title, filename.
		        if (naming_special_chars_dont_exist )
		        {
		        	if (isAutoNameSet)
		        		nameValidForGivenType = true;
		        	else
		        		nameValidForGivenType = MCADNameValidationUtil.isValidNameForCADType(cadName, cadType, globalConfigObject);

		            if(fileList != null){
		                Enumeration fileNames = MCADUtil.getTokensFromString(fileList,"|");
		                // The loop stops at the first invalid file name, and originalName then
		                // holds that file so the error names it.
		                while(fileNames.hasMoreElements() && nameValidForGivenType){
		                    String file = (String)fileNames.nextElement();
		                    originalName = file;
		                    nameValidForGivenType = MCADNameValidationUtil.isValidNameForEntityType(file, "filename", globalConfigObject);
		                }
		            }

              if(!MCADStringUtils.isNullOrEmpty(title)){
                  if(!globalConfigObject.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE"))
                  titleValidForGivenType = MCADNameValidationUtil.isValidTitleForCADType(title, cadType, globalConfigObject);
              }


          }
          else
          {
          	if (isAutoNameSet)
          		nameValidForGivenType = true;
          	else
          		nameValidForGivenType =  MCADNameValidationUtil.validateForBadChars(globalConfigObject.getNonSupportedCharacters()+"\"",cadName);
          }
		            
		        // Only selected nodes raise an error. A derived output node is exempt only when an
		        // unsupported-character list is configured.
		        if(isSelected && (!nameValidForGivenType)){
		        	// If the object is a DerivedOuput type, then ignore the name for naming specialchrs
		        	if (!(globalConfigObject.isTypeOfClass(cadType,"TYPE_DERIVEDOUTPUT_LIKE") && (naming_special_chars_dont_exist == false))){
		        		throwExceptionForInvaildField(originalName,"Name");
		        	}else{
		        		nameValidForGivenType = true;
		        	}
		        }
		        if(isSelected && (!titleValidForGivenType)){
		            throwExceptionForInvaildField(title,"Title");
		        }
		        // Derived output nodes never enter the lookup tables or the recognition lists.
		        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE"))
		        	continue;
		        else{
		        // An instance is keyed by the name built from its family's name and its own. The
		        // family is looked up by familyid, or by parentid when familyid is empty.
		        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE" )){
		            familyID = cadObjectNode.getAttribute("familyid");
		            if(familyID == null || familyID.equals("")){
		                familyID = cadObjectNode.getAttribute("parentid");
		            }
		            IEFXmlNode parentNode = (IEFXmlNode)allCADObjectNodes.get(familyID);
		            addNewNodesForFamilyInstance(context, allCADObjectNodes, parentNode, rootNode);

		            // the name of a dependent instance is built from the family name and the instance name
		            String familyPartName = parentNode.getAttribute("name");
		            cadName = serverGeneralUtil.getNameForInstance(familyPartName, cadName);
		        }
            // Key is "cadtype|name", with "|filename" added for CDM, e.g. "Part|bolt|bolt.prt".
            StringBuffer cadtypenamefileName2 = new StringBuffer(2);
            cadtypenamefileName2.append(cadType);
            cadtypenamefileName2.append("|");
            cadtypenamefileName2.append(cadName);

		        if(iscdmCheckin){
		            cadtypenamefileName2.append("|");
		            cadtypenamefileName2.append(fileName);
		        }
		        CADIDcadTypeNameTable.put(cadId,cadtypenamefileName2.toString());
            // only the first cad id found for a key is kept
            if(!cadTypeNameCADIDTable.containsKey(cadtypenamefileName2.toString())){
              cadTypeNameCADIDTable.put(cadtypenamefileName2.toString(),cadId);
            }
            // JUST FOR INSTANCES: If another instance of the same family with the same part name exists without duplicates, 
            // but the corresponding Family objects of 2 different parts wit the same inst part name are not the same
            else if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE" )){ 
            	String conflictID = (String)cadTypeNameCADIDTable.get(cadtypenamefileName2.toString());
                if (!conflictID.equals(cadId)){ //if it had not been checked against itself yet
                	IEFXmlNode conflictNode= (IEFXmlNode) allCADObjectNodes.get(conflictID);
                	IEFXmlNode parentNode = (IEFXmlNode)allCADObjectNodes.get(familyID);
		            addNewNodesForFamilyInstance(context, allCADObjectNodes, parentNode, rootNode);
		            String familyPartName = parentNode.getAttribute("name");
		            String conflictFamilyID = conflictNode.getAttribute("familyid");
                    String conflictingFamilyName = (((IEFXmlNode)allCADObjectNodes.get(conflictFamilyID)).getAttribute("name"));
                    if (!conflictingFamilyName.equals(familyPartName)){ 
                        Hashtable params = new DECCustomHashtable(isSystemCaseSensitive);
                        params.put("NAME", cadObjectNode.getAttribute("name"));
                        MCADServerException.createManagedException( "IEF0032000053",
                                integSessionData.getStringResource( "mcadIntegration.Server.Message.IEF0032000053", params ), null );
                	}
                	
                }
            }


            cadidDirNameTable.put(cadtypenamefileName2.toString(),drawingName);
		        cadIDFileListInfo.put(cadId,fileList);
		        String REC_AS_NEW = "true";
		        String recAsNew = cadObjectNode.getAttribute("recognizeasnew");
				// A missing attribute means false. parseBoolean ignores case, so "TRUE" also
				// counts.
				if(null == recAsNew){
					recAsNew = "false";
				}
		        isRecognizeasnew = Boolean.parseBoolean(recAsNew);
		        // With bulk loading enabled, every non-derived node is made unrecognized.
		        if (!localConfigObject.isUseBulkLoadingEnabled(integrationName)){
		            // If we have busid, we will be connecting to it later
		            String id = cadObjectNode.getAttribute("busid"); 
		            // Recognize-as-new ignores any busid, so the node is never tied to an existing
		            // object here.
		            if(isRecognizeasnew){
		            	 id=null;
		            }
		            // Several cad ids may share one busid, so each busid maps to a list. These
		            // nodes skip the working-set lookup.
		            if (id != null && !id.equals("")){
		                StringList idList = (StringList)incomingBusIDCADIDMap.get(id);
		                if (idList == null){
		                    idList = new StringList();
		                    incomingBusIDCADIDMap.put(id, idList);
		                }
		                idList.add(cadId);
		                continue;
		            }
		            // In revise mode, a node without a busid is always unrecognized.
		            if(isReviseMode){
						makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
						continue;
					}
					boolean isLRDEnabled = false;
					// Local recognition is on only when the property equals this integration name,
					// ignoring case. Any failure while reading it leaves it off.
					try {
		                String integName = "";
                        String property = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.localrecognition.integrations");
                       
						if(null != property && property.length()>0 && property.equalsIgnoreCase(integrationName) ){ 
							isLRDEnabled = true;
						}
					} catch (Exception e) {
						isLRDEnabled = false;
					}
					logger.logDebug("Inside check in matrix data isLRDEnabled" + isLRDEnabled);
					Vector workingsetInfo = null;
					// With local recognition or recognize-as-new, workingsetInfo stays null and
					// the node is made unrecognized.
					if(!isLRDEnabled && !isRecognizeasnew)  {
			                // Non-CDM checkin of a type that is not document-like uses the hash
			                // code and modification stamp lookup. All other cases use the CDM
			                // lookup.
			                if ( !iscdmCheckin && !this.integSessionData.getGlobalConfigObject(integrationName).isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE") )
		                	workingsetInfo = 
		                		serverGeneralUtil.getTypeRevisionHashCodeModificationStampFromWorkingSet(context, cadType,
		                				getMappedBusTypesForCADType(cadType), cadName, drawingName, fileList,sessionDataManager);
			                else
		                	workingsetInfo =
		                		serverGeneralUtil.getTypeRevisionHashCodeFromWorkingSetCDM(context,cadType,getMappedBusTypesForCADType(cadType),cadName,drawingName, fileList,sessionDataManager);
					}
		            if ( workingsetInfo == null||workingsetInfo.size()<=0)
		                makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
		            else{
		                // The copy is registered before it is filled. Its layout is [0] hash code,
		                // [1] modification stamp, [2] the optional fifth entry. The source vector
		                // holds type and revision first, so a non-empty result needs at least four
		                // entries.
		                Vector workingsetInfoCopy = new Vector();
		                CADIDWorkingsetInfoTable.put(cadId, workingsetInfoCopy);
		                
		                String type = (String)workingsetInfo.elementAt(0);
		                String revision = (String)workingsetInfo.elementAt(1);
                   
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(2), 0);	
		                //hashcode
		               
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(3), 1);   //modificationstamp
		                if(workingsetInfo.size()>4){
		                workingsetInfoCopy.insertElementAt(workingsetInfo.elementAt(4), 2);
		                }
		                boolean isTypeMapped = true;
		                boolean isPossbleTypeChange = false;
		                String finalType = type;
		                
		                // A working-set type not mapped for this CAD type is still accepted if it
		                // is mapped for one of the types this CAD type may change to. Such nodes
		                // are also listed as a possible type change.
		                if (!getMappedBusTypesForCADType(cadType).contains(finalType)){
		                    Vector vecCadTypesChangeList = globalConfigObject.getTypeChangeMapList(cadType);
		                    isTypeMapped = false;
		                    if (vecCadTypesChangeList != null)
		                    {
		                        for(int iChangeCAD=0; iChangeCAD<vecCadTypesChangeList.size(); iChangeCAD++){
		                            String cadTypeChange = (String)vecCadTypesChangeList.elementAt(iChangeCAD);
		                            if (getMappedBusTypesForCADType(cadTypeChange).contains(finalType)){
		                                isTypeMapped = true;
		                                isPossbleTypeChange = true;
		                                break;
		                            }
		                        }
		                    }
		                }
		                // The key is built from the name before commas are replaced below, so
		                // "Model|a,b|A" keeps its comma while the name set receives "a*b".
		                StringBuffer tnrObjectId = new StringBuffer(2);
		                tnrObjectId.append(type);
		                tnrObjectId.append("|");
		                tnrObjectId.append(cadName);
		                tnrObjectId.append("|");
		                tnrObjectId.append(revision);
		                if(isTypeMapped){		                	
		                    incomingMatrixTypesListWithInfo.add(type);
		                    if(cadName.indexOf(",") != -1){
		                    	cadName = MCADUtil.replaceString(cadName, ",", "*");
		                    }
		                    incomingNamesListWithInfo.add(cadName);
		                    incomingRevisionsListWithInfo.add(revision);
		                    incomingTNRCADIDMap.put(tnrObjectId.toString(),cadId);
		                    cadTypeNameCADIDWithInfoTable.put(cadtypenamefileName2.toString() ,cadId);
		                    if(isPossbleTypeChange)
		                    	incomingPossibleExistsTypeChangeTNRCADIDMap.put(tnrObjectId.toString(),cadId);

		                }
		                else{
		                    makeNodeUnrecognized(cadId, cadType, cadName, familyID, fileName);
		                }
		            }
		        }
		        else{
		            makeNodeUnrecognized(cadId, cadType, cadName, familyID,fileName);
		        }
		        }
            
		    }
		} catch( Exception e ) {
		    // Every failure above, including invalid name or title, is wrapped in IEF0032200051
		    // with the original as cause.
		    MCADServerException.createManagedException( "IEF0032200051",
                      integSessionData.getStringResource( "mcadIntegration.Server.Message.IEF0032200051"),e);
		
		}    	
	} 

	/**
	 * Method that checks if for the current familyinstance, there are other instances on the server,
	 * and for those instances, adds it to the list of CADObjectNodes that need to be send to the server for
	 * recognition
	 * @param context
	 * @param allCADObjectsNode
	 * @param parentNode
	 * @param rootNode
	 * @return false if the family is not to be recognized as new, true otherwise
	 */
	public boolean addNewNodesForFamilyInstance(Context context,Hashtable allCADObjectsNode,IEFXmlNode parentNode, IEFXmlNode rootNode) {
		// Only an exact, case-sensitive "true" on the family triggers the search. Otherwise false
		// is returned and nothing is added.
		String isSelected = parentNode.getAttribute("recognizeasnew");
		if(!"true".equals(isSelected))
			return false;
		String parentType	= parentNode.getAttribute("bustype");
		
		String parentName	= parentNode.getAttribute("name");
		String parentBusRev	= parentNode.getAttribute("busrevision");
		String parentCadId	= parentNode.getAttribute("cadid");
		
		
		// Without bus type, name and revision the family object cannot be opened, so true is
		// returned with nothing added.
		if ((parentType	== null)||(parentName == null)|| (parentBusRev == null)|| 
			(parentType.equals(""))||(parentName.equals("")) || (parentBusRev.equals(""))){
			return true;		// nothing to add
		}
		try {
			BusinessObject busObj	= new BusinessObject(parentType,parentName,parentBusRev,"");
			busObj.open(context);
			Vector vecInstances = serverGeneralUtil.getInstanceListForFamilyObject(context, busObj.getObjectId());
			busObj.close(context);
			
			IEFXmlNode objNode = new  IEFXmlNodeImpl(1);	// element node
			objNode.setName("cadobject");
				
			IEFXmlNode objListNode	= MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");
					
			for (int i = 0; i < vecInstances.size(); i++) {
				BusinessObject instBObj = (BusinessObject)vecInstances.get(i);
				instBObj.open(context);
				// The new cad id is the table's size at this moment, so 12 nodes give "12"; the
				// table grows with each put, so the next instance gets "13".
				String publicname = "" + allCADObjectsNode.size();		
				Hashtable nodeAttribs = new Hashtable();
				String name	= instBObj.getName();
				
				String cadType = this.util.getCADTypeForBO(context,instBObj);
				nodeAttribs.put("name",name);
				// skip instances that were already added
				String tempNode = cadType 
				+ "|" + name;
				 // Instances already added under "cadtype|name" are skipped, so calling this again
				 // for the same family adds nothing twice.
				 if(cadTypeNameCADIDWithoutInfoMap.containsKey(tempNode)){
	            	   continue;
	               }
				nodeAttribs.put("bustype",instBObj.getTypeName());
				nodeAttribs.put("type", cadType);
				// Links the instance to the family by the family's cad id.
				nodeAttribs.put("familyid",parentCadId);	// parent id
				nodeAttribs.put("busrevision",instBObj.getRevision());
				nodeAttribs.put("recognizeasnew","true");
				nodeAttribs.put("cadid",publicname);	//unique name..
				objNode.setAttributes(nodeAttribs);
				allCADObjectsNode.put(publicname,objNode);			// add this node 
				objListNode.addNode(objNode);
				// Object ids of the instances added here are collected in newInstances.
				newInstances.add(instBObj.getObjectId());
                StringBuffer cadtypenamefileName3 = new StringBuffer(2);
                cadtypenamefileName3.append(cadType);
                cadtypenamefileName3.append("|");
                cadtypenamefileName3.append(name);
                cadTypeNameCADIDWithoutInfoMap.put(cadtypenamefileName3.toString(), String.valueOf(publicname));

                // keyed by cad id, value is the cad type|name
                CADIDcadTypeNameTable.put(String.valueOf(publicname), cadtypenamefileName3.toString());

				incomingCADTypesListWithoutInfo.add(cadType);
				instBObj.close(context);
					
			}
		} catch (MCADException e) {
			e.printStackTrace();
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return true;
	}

/**
 * Builds the select lists used to read already existing major and minor CAD objects for the
 * check-in page. It also records incoming nodes that carry no CAD info.
 */

	// Records the node in the maps and lists of CAD objects without CAD info
	private void makeNodeUnrecognized(String cadId, String cadType, String cadName, String versionFlag,
			String cadFileName) {

		StringBuffer newCadType = new StringBuffer(2);
		newCadType.append(cadType);
		newCadType.append("|");
		newCadType.append(cadName);

		// In CDM check-in the key gains the file name, so "T|N" becomes "T|N|f.ext" and two nodes
		// that share type and name but differ in file stay separate. Only this mode also fills the
		// file set and the duplicate name counts.
		if (iscdmCheckin) {

			newCadType.append("|");
			newCadType.append(cadFileName);

			incomingFileListWithoutInfo.add(cadFileName);

			// If already a Duplicate Name is came, increase the count.
			if (cadNameDuplicateCntMapForCDM.containsKey(cadName)) {

				Integer nameCount = (Integer) cadNameDuplicateCntMapForCDM.get(cadName);
				// The first occurrence of a name stores 1, the second raises it to 2, and so on.
				// The count is the number of incoming nodes with that name.
				nameCount = new Integer(nameCount.intValue() + 1);

				logger.logDebug("MCADCheckinPageMatrixData.makeNodeUnrecognized() for name = " + cadName
						+ " , count is = " + nameCount.intValue());
				cadNameDuplicateCntMapForCDM.put(cadName, nameCount);
			} else {
				cadNameDuplicateCntMapForCDM.put(cadName, new Integer(1));
			}
		}
		// A later node with the same key replaces the earlier CAD id.
		cadTypeNameCADIDWithoutInfoMap.put(newCadType.toString(), cadId);

		incomingCADTypesListWithoutInfo.add(cadType);

		// The comma replacement happens after the map key is built, so
		// cadTypeNameCADIDWithoutInfoMap keeps the raw name and only the name set holds the "*"
		// form.
		if (cadName.indexOf(",") != -1) {
			cadName = MCADUtil.replaceString(cadName, ",", "*");
		}

		incomingNameListWithoutInfo.add(cadName);
	}

	/*
	 * Get BusinessObjectWithSelectList for the Objects which are MAJOR and Members
	 * are already existing in MATRIX.
	 */
	private StringList getSelectListForExistingIdsMajor() {
		StringList selects = new StringList();

		String sLastRevision = "last.revision";
		String sLastRevisionProperty = "last.from[Latest Version].to.revision";
		String sLastCurrentProperty = "last.current";
		String sLastLockedProperty = "last.locker";
		String sLastLockInformationProperty = "last.attribute[IEF-LockInformation]";

		selects.add("id");
		selects.add("type");
		selects.add("name");
		selects.add("revision");
		selects.add("description");
		selects.add("policy");
		selects.add("state");
		selects.add("current");
		selects.add("logicalid");
		selects.add("current.access");
		selects.add("cestamp");

		selects.add(sLastRevision);
		selects.add(sLastRevisionProperty);
		selects.add(sLastCurrentProperty);
		selects.add(sLastLockedProperty);
		selects.add(sLastLockInformationProperty);

		// Light mode asks for the latest minor only on this revision and the last one. Full mode
		// asks for the same data on every revision, which costs more for long revision chains.
		if (isCADObjDetailsLightMode()) {
			// get all info only for required revisions.
			selects.add("locker");
			selects.add(SELECT_ON_LATEST_MINOR + "id");
			selects.add(SELECT_ON_LATEST_MINOR + "revision");
			selects.add("to[" + REL_VERSION_OF + "].from.id");
		} else {
			// to get all info for current and all revisions.
			selects.add("last.id");
		}

		// to get info on the Active Minor which is currently checked out to tc.
		selects.add(SELECT_ON_ACTIVE_MINOR + "id");
		selects.add(SELECT_ON_ACTIVE_MINOR + "revision");
		// the digest of the active Minor, to compare with the incoming file.
		selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		selects.add(SELECT_ON_ACTIVE_MINOR + "last");
		selects.add(SELECT_ON_ACTIVE_MINOR + "policy");
		// for light mode optimization
		if (isCADObjDetailsLightMode()) {
			selects.add("last.id");
			selects.add("last.revision");
			selects.add("last.policy");
			selects.add("last.state");
			selects.add("last.current");
			selects.add("last.logicalid");
			selects.add("last.current.access");
			selects.add("last.locker");
			selects.add("last." + SELECT_ATTR_ISVERSIONOBJECT);
			selects.add("last." + SELECT_ON_LATEST_MINOR + "id");
			selects.add("last." + SELECT_ON_LATEST_MINOR + "revision");
			selects.add("last.to[" + REL_VERSION_OF + "].from.id");
		} else {
			selects.add("revisions");
			selects.add("revisions.locker");
			selects.add("revisions.current.access");
			selects.add("revisions." + SELECT_ON_LATEST_MINOR + "id");
			selects.add("revisions." + SELECT_ON_LATEST_MINOR + "revision");
			selects.add("revisions.to[" + REL_VERSION_OF + "].from.id");
			selects.add("revisions.policy");
			selects.add("revisions.current");
			selects.add("revisions.state");

			selects.add("last");
			selects.add(SELECT_ATTR_ISVERSIONOBJECT);
		}
		// The show access check is on only when the flag is exactly "true", case sensitive.
		if (sEnableShowAccessCheck != null && "true".equals(sEnableShowAccessCheck)) {
			selects.add("current.access[read]");
		}
		selects.add("to[" + REL_VAULTED_DOCUMENT + "].from.id");
		selects.add("to[" + REL_VAULTED_DOCUMENT + "].from.name");
		selects.add("last.current.revisionable");

		if (globalConfigObject.getCheckUUIDConflict()) {
			selects.add(SELECT_ATTR_IEF_UUID);
		}

		// Part id and name info.
		if (globalConfigObject.isAssignCADModelNameFromPart()
				&& "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
			selects.add(SELECT_ATTR_IEFSPECIFICATION);
			selects.add(SELECT_ON_RELATED_PART + "id");
			selects.add(SELECT_ON_RELATED_PART + "name");
			selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ON_RELATED_PART + "id");
			selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ON_RELATED_PART + "name");
		}
		// Lock information is read from this revision and the last one in light mode, and from
		// every revision otherwise.
		if(globalConfigObject.isEnforceLockLocation()) {
			if (isCADObjDetailsLightMode()) {
				selects.add(SELECT_ATTR_IEFLOCKINFORMATION);
				selects.add("last." + SELECT_ATTR_IEFLOCKINFORMATION);
			} else {
				selects.add("revisions." + SELECT_ATTR_IEFLOCKINFORMATION);
			}			
		}
		// The extended selects are appended after all base selects, onto the same list.
		getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(selects);
		return selects;
	}// end of method

	/*
	 * Get BusinessObjectWithSelectList for the Objects which are MINOR and Members
	 * are already existing in MATRIX.
	 */
	private StringList getSelectListForExistingIdsMInor() {

		StringList selects = new StringList();

		String sMajorLastRevisionProperty1 = SELECT_ON_MAJOR + "last.revision";
		String sLastRevisionProperty3 = SELECT_ON_MAJOR + "last." + SELECT_ON_LATEST_MINOR + "revision";
		String sLastCurrentProperty2 = SELECT_ON_MAJOR + "last.current";
		String sLastLockedProperty1 = SELECT_ON_MAJOR + "last.locker";
		String sLastLockInformation1 = SELECT_ON_MAJOR + "last." + SELECT_ATTR_IEFLOCKINFORMATION;

		selects.add("id");
		selects.add("type");
		selects.add("name");
		selects.add("revision");
		selects.add("policy");
		selects.add("physicalid");
		selects.add(SELECT_ON_MAJOR + "physicalid");
		selects.add(SELECT_ATTR_IEFFILEMESSAGEDIGEST);

		// to get the MAJOR info of Minor
		selects.add(SELECT_ON_MAJOR + "id");

		// To check with Last of Minor, with MAJOR
		selects.add(SELECT_ON_ACTIVE_MINOR + "last");
		selects.add(SELECT_ATTR_ISVERSIONOBJECT);
		selects.add("last");

		selects.add(sMajorLastRevisionProperty1);
		selects.add(sLastRevisionProperty3);
		selects.add(sLastCurrentProperty2);
		selects.add(sLastLockedProperty1);
		selects.add(sLastLockInformation1);
		selects.add("cestamp");
		// To ensure the minor is versioned in from MAJOR
		selects.add("from[VersionOf].to.current");
		if (isCADObjDetailsLightMode()) {
			selects.add("last.revision");
		}
		if (sEnableShowAccessCheck != null && "true".equals(sEnableShowAccessCheck)) {
			selects.add(SELECT_ON_MAJOR + "current.access[read]");
			selects.add("current.access[read]");
			selects.add(SELECT_ON_ACTIVE_MINOR + "locked");
			selects.add(SELECT_ON_ACTIVE_MINOR + "locker");
		}

		// validating file revision mode and family revision mode
		if(null!=sDefaultFamRevMode && !"".equals(sDefaultFamRevMode)){
			selects.add(SELECT_ATTR_FAMILY_RevisionMode);
		}
		
		selects.add(SELECT_EXPRESSION_ATTR_FILE_SOURCE);
		
		getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(selects);
		return selects;
	}// end of method

	/*
	 * Get Majorid-Major bus select map for Major and its corresponding minor
	 * existence.
	 */
	private HashMap getMajoridMajorBusSelectMap(Context context, BusinessObjectWithSelectList majoridMinorBusSelectList)
			throws MatrixException {
		HashMap returnMap = new HashMap();
		HashSet majorObjectIdSet = new HashSet();

		for (int i = 0; i < majoridMinorBusSelectList.size(); i++) {
			BusinessObjectWithSelect bo = (BusinessObjectWithSelect) majoridMinorBusSelectList.getElement(i);

			String sObjectId = bo.getSelectData("id");

			//added a check to to ensure existence of mn is not lost in case ON_MAJOR access fails
			String sMajorId = bo.getSelectData(SELECT_ON_MAJOR + "id");
			// The object's own id stands in when the major id select is empty or returns
			// "#DENIED!", so a minor whose major cannot be read is still queried instead of being
			// dropped. Because this is a set, several minors of one major lead to a single lookup
			// of that major.
			if(!MCADStringUtils.isNullOrEmpty(sMajorId) && !"#DENIED!".equalsIgnoreCase(sMajorId)){
				sObjectId = sMajorId;
			}
			majorObjectIdSet.add(sObjectId);

		}// end of for i
		// With no input objects no query is made, and an empty map is returned.
		if (!majorObjectIdSet.isEmpty()) {

			String[] higherLevelMajorIdArray = new String[majorObjectIdSet.size()];
			majorObjectIdSet.toArray(higherLevelMajorIdArray);

			StringList busSelectList = getSelectListForExistingIdsMajor();
			logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => busSelectList = \""
					+ busSelectList + "\"");

			BusinessObjectWithSelectList majorBusSelectList = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, higherLevelMajorIdArray, busSelectList);

			for (int j = 0; j < majorBusSelectList.size(); j++) {
				BusinessObjectWithSelect bo2 = (BusinessObjectWithSelect) majorBusSelectList.getElement(j);
				String sMajorId2 = bo2.getSelectData("id");
				logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => majorid = \"" + sMajorId2
						+ "\"");
				// Keys are the ids returned by the major query, so callers look results up by
				// major id and not by the incoming minor id.
				returnMap.put(sMajorId2, bo2);
			}
		}
		logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => returnMap = \"" + returnMap + "\"");

		return returnMap;
	}// end of method

/**
 * Collects database data for the checkin page, per CAD ID. The tables below link CAD IDs to bus
 * ids, CAD types, XML nodes and working-set info, and are expected to be filled before the lookup
 * methods run.
 */

    /**
     * Gets the existing or existing type change object information.
     *
     * @param context
     *            the context
     * @param runtimeBusIdsSet
     *            the runtime bus ids set
     * @return the existing or existing type change objects info
     * @throws Exception
     *             the exception
     */
    private Hashtable getExistingOrExistingTypeChangeObjectsInfo(Context context, Set runtimeBusIdsSet)
            throws Exception {
        // Builds one data table per CAD ID for already existing objects, with or without a type
        // change, from one batched select over runtimeBusIdsSet. It then adds modification stamps,
        // the obsolete check and custom table data. Failures end in a server exception, not a
        // partial table.
        Hashtable returnTable = new DECCustomHashtable(isSystemCaseSensitive);
        boolean sContinueRunIfObjectAccessDenied = false;
        try {
            // Family CAD ID to list of instance CAD IDs. Used below to mark a family as modified
            // when one of its instances is new.
            HashMap familyCADIDInstanceCADIDsMap = getFamilyCADIDInstanceCADIDsMap(cadIDCadObjectsTable);
            boolean enableHashcodeComputation = globalConfigObject.isEnableHashcodeComputation();
            boolean enableDefaultFileModificationstamp = globalConfigObject.isEnableDefaultFileModificationstamp();
            // Key == CAD ID, Value == Arguments for Obsoletry JPO
            Hashtable obsoleteBusJPOArgsTable = new DECCustomHashtable(isSystemCaseSensitive, runtimeBusIdsSet.size());
            String objId = null;
            // Every CAD ID processed, in order, for the modification timestamp lookup after the
            // loop.
            Vector cadIdsList = new Vector();

            Vector busIds_Size = new Vector();
            // One {id, cadid} map per CAD ID, used for the custom table view data at the end.
            MapList objList = new MapList();

            String[] runtimeBusIdsSetArray = new String[runtimeBusIdsSet.size()];
            runtimeBusIdsSet.toArray(runtimeBusIdsSetArray);

            // Selects for the existing objects
            BusinessObjectWithSelectList busWithSelectList = BusinessObjectWithSelect.getSelectBusinessObjectData(
                    context, runtimeBusIdsSetArray, getSelectListForExistingIdsMInor());

            // Creates a map for majorIds as a key.
            HashMap majoridMajorBusSelectMap = getMajoridMajorBusSelectMap(context, busWithSelectList);
            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                    + "majoridMajorBusSelectMap = \"" + majoridMajorBusSelectMap + "\"");

            int busWithSelectListSize = busWithSelectList.size();
            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                    + "Starting to loop through no. of objects: " + "busWithSelectListSize = \"" + busWithSelectListSize
                    + "\"");

            // The buffer is cleared and reused for each select, for example "last." + "revision"
            // gives "last.revision". The SELECT_ON_MAJOR variants prefix these with the major
            // select.
            StringBuffer lastRev_latestrev_Buffer = new StringBuffer();
            lastRev_latestrev_Buffer.append("last.");
            lastRev_latestrev_Buffer.append("revision");
            String lastRevision_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append("last.");
            lastRev_latestrev_Buffer.append(SELECT_ON_LATEST_MINOR);
            lastRev_latestrev_Buffer.append("revision");
            String lastVaultLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append("last.");
            lastRev_latestrev_Buffer.append("current");
            String currentLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append("last.");
            lastRev_latestrev_Buffer.append("locker");
            String lockedLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append("last.");
            lastRev_latestrev_Buffer.append(SELECT_ATTR_IEFLOCKINFORMATION);
            String lockedStatusLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append(SELECT_ON_MAJOR);
            lastRev_latestrev_Buffer.append(lastRevision_sStr);
            String majorRevision_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append(SELECT_ON_MAJOR);
            lastRev_latestrev_Buffer.append(lastVaultLatestRev_sStr);
            String majorVaultLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append(SELECT_ON_MAJOR);
            lastRev_latestrev_Buffer.append(currentLatestRev_sStr);
            String majorCurrentLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append(SELECT_ON_MAJOR);
            lastRev_latestrev_Buffer.append(lockedLatestRev_sStr);
            String majorlockedLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            lastRev_latestrev_Buffer.delete(0, lastRev_latestrev_Buffer.length());
            lastRev_latestrev_Buffer.append(SELECT_ON_MAJOR);
            lastRev_latestrev_Buffer.append(lockedStatusLatestRev_sStr);
            String majorlockStatusLatestRev_sStr = lastRev_latestrev_Buffer.toString();

            for (int nObject = 0; nObject < busWithSelectListSize; nObject++) {
                BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busWithSelectList.getElement(nObject);

                // "--" stays for revision, version and state when they are not read. Version is
                // filled only for version objects.
                String design = "";
                String revision = "--";
                String version = "--";
                String designPolicy = "";
                String verPolicy = "";
                String latestTargetRev = "";
                String lockedBy = "";
                String targetRev = "";
                String unrecognizedDesigns = "";
                String recognizedStatus = "";
                String majorId = null;
                String obsoleteFlag = "false";
                String correspondingType = "";
                String incomingMinorType = "";
                String mappedDesignType = "";
                String state = "--";
                String stateListRootNodeId = "";
                String mxUUID = "";
                String lockIconStatus = "unlocked";
                String description = "";
                String specName = "";
                String partId = "";
                String assignPartName = "";
                String targetName = "";
                String folderName = "";
                String folderTitle = "";
                String folderId = "";
                String accessList = "";
                String workingSetDirList = "";
                String logicalId = "";
                String majorDesign = "";
                String majorRevision = "";
                String objectCreated = ""; // yetTobeImplemened
                String objectModified = ""; // yetTobeImplemented
                String objectStatusFlag = "EXISTS";
                Vector targetRevsList = new Vector();
                Vector designPoliciesList = new Vector();
                Vector versionPoliciesList = new Vector();

                IEFNamedTable sLockInfoTable = null;
                Hashtable foldersAssignedTable = null;

                String sBusId = bws.getSelectData("id");
                String sBusType = bws.getSelectData("type");
                String sBusName = bws.getSelectData("name");
                String sBusRev = bws.getSelectData("revision");
                String sAppStamp = bws.getSelectData("cestamp");
                String sFileMsgDigest = bws.getSelectData(SELECT_ATTR_IEFFILEMESSAGEDIGEST);
                String sPhysicalId = bws.getSelectData("physicalid");
                String sRevPhysicalId = bws.getSelectData(SELECT_ON_MAJOR + "physicalid");
                String fileSource = bws.getSelectData(SELECT_EXPRESSION_ATTR_FILE_SOURCE);
                String isVersionObject = bws.getSelectData(SELECT_ATTR_ISVERSIONOBJECT);
                String last = bws.getSelectData("last");
                String lastActiveMinor = bws.getSelectData(SELECT_ON_ACTIVE_MINOR + "last");
                boolean isMultiFileOrNofile = false;

                // True when the active-minor select returns zero values or more than one; a null
                // list leaves it false.
                StringList mfLast = bws.getSelectDataList(SELECT_ON_ACTIVE_MINOR + "last");
                if (mfLast != null && mfLast.size() != 1) {
                    isMultiFileOrNofile = true;
                }

                String activeIterationLocker = bws.getSelectData(SELECT_ON_ACTIVE_MINOR + "locker");
                String activeIterationLocked = bws.getSelectData(SELECT_ON_ACTIVE_MINOR + "locked");

                if (lastActiveMinor == null) {
                    lastActiveMinor = "";
                }
                // A missing IsVersionObject attribute counts as "true". The object is then read as
                // a version whose revision data comes through from[VersionOf].
                if (isVersionObject == null) {
                    isVersionObject = "true";
                }
                if (last == null) {
                    last = "";
                }

                logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                        + "Got data for: " + sBusId + "; Type: " + sBusType + "; Name: " + sBusName + "; Rev: "
                        + sBusRev);
                logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                        + "isVersionObject: \"" + isVersionObject + "\"");

                String sObjMatrixStatus = "";
                String sObjStatus = "EXISTS";
                BusinessObject busObj = new BusinessObject(sBusId);
                objId = sBusId;
                busIds_Size.addElement(sBusId);
                StringList cadIdList = new StringList();
                StringList typeChangedCADIdList = new StringList();

                // A bus id may be listed under plain and type-changed CAD IDs at once. Both lists
                // are walked below, each CAD ID getting its own entry. addAll appends into the
                // StringList held by existBusIdCADIDMap, so that stored list also gains the
                // type-changed IDs.
                if (existBusIdCADIDMap.containsKey(objId))
                    cadIdList = (StringList) existBusIdCADIDMap.get(objId);
                if (existTypeChangeBusIdCADIDMap.containsKey(objId))
                    typeChangedCADIdList = (StringList) existTypeChangeBusIdCADIDMap.get(objId);

                cadIdList.addAll(typeChangedCADIdList);

                int lNoOfCADIDsInList = 0;

                logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                        + "Processing CAD IDS List -> cadIdList = \"" + cadIdList + "\"");

                Iterator itrCADIDs = cadIdList.iterator();

                while (itrCADIDs.hasNext()) {
                    Hashtable extendedDataTable = new DECCustomHashtable(isSystemCaseSensitive);

                    // autoRecognizedList holds bus ids, not CAD IDs.
                    if (autoRecognizedList.contains(objId)) {
                        extendedDataTable.put("AutoRecognized", "true");
                    }

                    lNoOfCADIDsInList++;

                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "CAD ID # \"" + lNoOfCADIDsInList + "\"");

                    String cadID = (String) itrCADIDs.next();
                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "cadID = \"" + cadID + "\"");

                    // The status depends on which map supplied this CAD ID, so it is reset for
                    // each one.
                    if (typeChangedCADIdList.contains(cadID)) {
                        objectStatusFlag = "EXIST_TYPECHANGE";
                    } else {
                        objectStatusFlag = "EXISTS";
                    }

                    sObjMatrixStatus = objectStatusFlag;
                    sObjStatus = objectStatusFlag;

                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "objMatrixStatus = \"" + sObjMatrixStatus + "\"");
                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "objStatus = \"" + sObjStatus + "\"");

                    HashMap tmpMap = new HashMap(2);
                    tmpMap.put("id", objId);
                    cadIdsList.addElement(cadID);
                    tmpMap.put("cadid", cadID);
                    objList.add(tmpMap);

                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "inputObjList = \"" + objList + "\"");

                    boolean isMatched = true;

                    // CAD IDs with an unmatched revision pass isMatched false to the obsolete
                    // argument builders.
                    if (unmatchedRevisionCADIDsSet.contains(cadID)) {
                        isMatched = false;
                    }

                    String latestRevVal = "";
                    String latestVaultRevVal = "";
                    String latestRevState = "";
                    String lockerOfLatestRev = "";
                    String lockStatusOfLatestRev = "";
                    String currStateOfVault = "";

                    if (isVersionObject.equalsIgnoreCase("false")) {
                        latestRevVal = bws.getSelectData(lastRevision_sStr);
                        latestVaultRevVal = bws.getSelectData("last.from[Latest Version].to.revision");
                        latestRevState = bws.getSelectData(currentLatestRev_sStr);
                        lockerOfLatestRev = bws.getSelectData(lockedLatestRev_sStr);
                        lockStatusOfLatestRev = bws.getSelectData("last.attribute[IEF-LockInformation]");
                        currStateOfVault = bws.getSelectData("current");
                    } else {
                        latestRevVal = bws.getSelectData("from[VersionOf].to.last.revision");
                        latestVaultRevVal = bws
                                .getSelectData("from[VersionOf].to.last.from[Latest Version].to.revision");
                        latestRevState = bws.getSelectData("from[VersionOf].to.last.current");
                        lockerOfLatestRev = bws.getSelectData("from[VersionOf].to.last.locker");
                        lockStatusOfLatestRev = bws
                                .getSelectData("from[VersionOf].to.last.attribute[IEF-LockInformation]");
                        currStateOfVault = bws.getSelectData("from[VersionOf].to.current");
                    }

                    // Every processed CAD ID needs a node in cadIDCadObjectsTable. A missing one
                    // fails outside the inner try and ends in the generic IEF0032200056 message.
                    IEFXmlNode parentIEFXmlNode = (IEFXmlNode) cadIDCadObjectsTable.get(cadID);
                    String hashcode = parentIEFXmlNode.getAttribute("hashcode");
                    String attrFileModificationStamp = parentIEFXmlNode.getAttribute("filemodificationstamp");
                    String fileModified = parentIEFXmlNode.getAttribute("modified");
                    String sParentObjectType = parentIEFXmlNode.getAttribute("mx_type");
                    String lrdHashcode = parentIEFXmlNode.getAttribute("lrdhashcode");
                    String lrdFileModificationStamp = parentIEFXmlNode.getAttribute("lrdfilemodificationstamp");
                    String isLastRevisionRevisionable = "";

                    // A missing mx_type becomes "", which never matches a design and so falls back
                    // to the first compatible one.
                    if (sParentObjectType != null)
                        sParentObjectType = sParentObjectType.trim();
                    else
                        sParentObjectType = "";
                    // Preliminary only; the hashcode and stamp checks below may change it.
                    if (fileModified != null && fileModified.equalsIgnoreCase("true")) {
                        sObjStatus = "MODIFIED";
                    }

                    String cadTypeName = (String) CADIDcadTypeNameTable.get(cadID);
                    String cadTypeName1 = "";

                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "cadTypeObjName = \"" + cadTypeName + "\"");

                    // The table value is "cadType|..."; only the first token is the CAD type. For
                    // example, "typeA|nameB" gives "typeA".
                    String cadType = (String) MCADUtil.getTokensFromString(cadTypeName, "|").nextElement();
                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "cadType = \"" + cadType + "\"");

                    // This list must not be empty. When the node's mx_type is not in it,
                    // elementAt(0) is taken as the design.
                    Vector compatibleDesigns = getMappedBusTypesForCADType(cadType);
                    // Stored WS file hashcode, local WS file path and WS file
                    // stamp for the CAD ID
                    Vector lclFileHashcodeFileStamp = (Vector) CADIDWorkingsetInfoTable.get(cadID);
                    // Defaults are blank values instead of null
                    String[] lclFileHashcodeFileStampArr = { "", "" };
                    String localWSFilePath = "";
                    String fileDropLoc1 = "";

                    if (lclFileHashcodeFileStamp != null && lclFileHashcodeFileStamp.size() > 1) {
                        lclFileHashcodeFileStampArr[0] = (String) lclFileHashcodeFileStamp.elementAt(0);
                        localWSFilePath = (String) lclFileHashcodeFileStamp.elementAt(1);
                    }
                    if (lclFileHashcodeFileStamp != null && lclFileHashcodeFileStamp.size() > 2) {
                        lclFileHashcodeFileStampArr[1] = (String) lclFileHashcodeFileStamp.elementAt(2);
                    }
                    if (lrdHashcode != null && lrdHashcode.length() > 0
                            && !lrdHashcode.equalsIgnoreCase("null")) {
                        lclFileHashcodeFileStampArr[0] = lrdHashcode;
                    }
                    if (lrdFileModificationStamp != null && lrdFileModificationStamp.length() > 0
                            && !lrdFileModificationStamp.equalsIgnoreCase("null")) {
                        lclFileHashcodeFileStampArr[1] = lrdFileModificationStamp;

                    }

                    // For instance-like CAD types take the family id of the
                    // node; the family must not be one being created.
                    String sFamilyCadID = "";
                    // Only instance-like CAD types carry a family id.
                    if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                        sFamilyCadID = parentIEFXmlNode.getAttribute("familyid");

                    logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                            + "Trying to process data for: \"" + sBusId + "\"; " + "Type: \"" + sBusType + "\"; Name: \""
                            + sBusName + "\"; Rev: \"" + sBusRev + "\"");

                    // Check whether the sFaimlyIdCADId exists in New Cad Ids,
                    // if do then throw an exception
                    if (newCADIDsSet.contains(sFamilyCadID)) {
                        Hashtable htMessageParams = new Hashtable();
                        htMessageParams.put("NAME", sBusName);

                        logger.logDebug("!!!EXCEPTION!!! MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo "
                                + "=> Creating Exception mcadIntegration.Server.Message.IEF0032000053");
                        MCADServerException.createManagedException(
                                "IEF0032000053",
                                integSessionData.getStringResource(
                                        "mcadIntegration.Server.Message.IEF0032000053", htMessageParams), null);
                    }

                    try {
                        majorId = bws.getSelectData(SELECT_ON_MAJOR + "id");
                        logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                + "Trying to process data for: majorBusID = \"" + majorId + "\"");

                        // "#DENIED!" comes back when the major cannot be read. The object is then
                        // treated as its own major, so the lookup below uses objId.
                        if (majorId != null) {
                            if ("#DENIED!".equalsIgnoreCase(majorId)) {
                                majorId = objId;
                                logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                        + "Trying to process data for: majorBusID = \"" + majorId
                                        + "\" given value of objId = \"" + objId + "\"");
                            }
                        }

                        String m_sAccess = "true";

                        // Read access is queried only when the check is enabled; otherwise it is
                        // reported as "true". For a version object, the access of its major's
                        // current state is used.
                        if (sEnableShowAccessCheck != null && "true".equals(sEnableShowAccessCheck)) {
                            if (isVersionObject.equalsIgnoreCase("false")) {
                                m_sAccess = bws.getSelectData("current.access[read]");
                            } else {
                                m_sAccess = bws.getSelectData(SELECT_ON_MAJOR + "current.access[read]");
                            }
                        }

                        logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                + "sHasReadAccess = \"" + m_sAccess + "\"");
                        extendedDataTable.put("readAccess", m_sAccess);
                        BusinessObjectWithSelect majorBus = null;
                        // An empty majorId marks the object as a major itself. Its selects are
                        // then looked up under its own id in majoridMajorBusSelectMap.
                        if (!majorId.equals("") && majoridMajorBusSelectMap.containsKey(majorId)) {
                            majorBus = (BusinessObjectWithSelect) majoridMajorBusSelectMap.get(majorId);
                        } else {
                            // This call is for the major object (i.e busid ==
                            // majorid)
                            majorBus = (BusinessObjectWithSelect) majoridMajorBusSelectMap.get(objId);

                        }

                        // A version object with no major id cannot be checked in.
                        // verifyMajorConnectionAsShadowAgent separates a missing major connection
                        // from one the user may not see, which picks the message.
                        if (!isVersionObject.equalsIgnoreCase("false") && majorId.equals("")) {
                            Hashtable hModificationParams = new Hashtable(2, 1);
                            hModificationParams.put("NAME", sBusName);
                            if (!util.verifyMajorConnectionAsShadowAgent(context, new BusinessObject(objId))) {
                                MCADServerException.createException(integSessionData.getStringResource(
                                        "mcadIntegration.Server.Message.CannotPerformOperationAsNoMajorFound",
                                        hModificationParams), null);
                            } else {
                                MCADServerException.createException(integSessionData.getStringResource(
                                        "mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess",
                                        hModificationParams), null);
                            }
                        }

                        // Stays 0 for document-like types, which never allows the "Next" target
                        // revision.
                        int revOptions = 0;

                        logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                + "majorBusID = \"" + majorId + "\"");

                        // Major-object path: the object is its own design, and revision data comes
                        // from its own selects.
                        if (majorId.equals("")) {
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => Looking at Major Object.");

                            majorId = objId;
                            design = sBusType;
                            revision = sBusRev;
                            state = majorBus.getSelectData("current");
                            mxUUID = majorBus.getSelectData(SELECT_ATTR_IEF_UUID);
                            description = majorBus.getSelectData("description");
                            accessList = majorBus.getSelectData("current.access");
                            logicalId = majorBus.getSelectData("logicalid");

                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "majorBusID = \"" + majorId + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "design = \"" + design + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "revision = \"" + revision + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "state = \"" + state + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "mxUUID = \"" + mxUUID + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "description = \"" + description + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "accesslist = \"" + accessList + "\"");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "logicalId = \"" + logicalId + "\"");

                            latestRevVal = majorBus.getSelectData(lastRevision_sStr);

                            latestVaultRevVal = majorBus.getSelectData("last.from[Latest Version].to.revision");

                            latestRevState = majorBus.getSelectData(currentLatestRev_sStr);

                            lockerOfLatestRev = majorBus.getSelectData(lockedLatestRev_sStr);
                            lockStatusOfLatestRev = majorBus.getSelectData("last.attribute[IEF-LockInformation]");

                            currStateOfVault = majorBus.getSelectData("current");

                            isLastRevisionRevisionable = majorBus.getSelectData("last.current.revisionable");

                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "isLastRevisionRevisionable = \"" + isLastRevisionRevisionable + "\"");

                            // Folders the object is vaulted in
                            if ("true".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                                // Folder names and titles are joined with "|" in the order the
                                // folder select returns them, so the three strings line up by
                                // position.
                                StringList vaultedFolderIdList = majorBus.getSelectDataList("to["
                                        + REL_VAULTED_DOCUMENT + "].from.id");

                                if (vaultedFolderIdList != null && vaultedFolderIdList.size() > 0) {
                                    folderId = MCADUtil.getDelimitedStringFromCollection(vaultedFolderIdList, "|");

                                    String[] vaultedFolderIdListArr = new String[vaultedFolderIdList.size()];
                                    vaultedFolderIdList.toArray(vaultedFolderIdListArr);

                                    StringList objSelectables = new StringList(2);
                                    objSelectables.add("name");
                                    objSelectables.add("attribute[Title]");

                                    BusinessObjectWithSelectList busObjWithSelectList = BusinessObjectWithSelect
                                            .getSelectBusinessObjectData(context, vaultedFolderIdListArr,
                                                    objSelectables);

                                    List folderNameList = new ArrayList();
                                    List folderTitleList = new ArrayList();
                                    String objName = null;
                                    String objTitle = null;
                                    for (int i = 0; i < busObjWithSelectList.size(); i++) {
                                        BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjWithSelectList
                                                .getElement(i);

                                        objName = busObjWithSelect.getSelectData("name");
                                        objTitle = busObjWithSelect.getSelectData("attribute[Title]");

                                        folderNameList.add(objName);
                                        folderTitleList.add(objTitle);
                                    }

                                    if (null == folderId) {
                                        folderId = "";
                                    }

                                    folderName = MCADUtil.getDelimitedStringFromCollection(folderNameList, "|");
                                    if (null == folderName) {
                                        folderName = "";
                                    }

                                    folderTitle = MCADUtil.getDelimitedStringFromCollection(folderTitleList, "|");
                                    if (null == folderTitle) {
                                        folderTitle = "";
                                    }
                                }
                            }

                            StringList revisionStates = majorBus.getSelectDataList("state");
                            String policyName = majorBus.getSelectData("policy");

                            String defRevEvent = globalConfigObject.getFinalizationState(policyName);
                            if (!globalConfigObject.isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE")) {
                                // lastIndexOf gives -1 for a name not in the list. Example: states
                                // [A, B, C], finalization state B, current C: 2 >= 1, so
                                // revOptions is 1. If the finalization state is missing, any
                                // listed state passes (index >= -1); if the current state is
                                // missing too, -1 >= -1 still gives 1.
                                if (revisionStates.lastIndexOf(state) >= revisionStates.lastIndexOf(defRevEvent))

                                {
                                    revOptions = 1;
                                } else {
                                    revOptions = 0;
                                }
                            }

                            // Obsolete-check arguments for a major object are built only when it
                            // has an active minor. Without one, the CAD ID is absent from the
                            // obsolete check.
                            String lastActiveMinorId = majorBus.getSelectData(SELECT_ON_ACTIVE_MINOR + "id");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "activeMinorId = \"" + lastActiveMinorId + "\"");
                            String lastActiveMinorRevision = majorBus.getSelectData(SELECT_ON_ACTIVE_MINOR
                                    + "revision");
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "activeMinorRevision = \"" + lastActiveMinorRevision + "\"");

                            // Set Obsolete arguments from Major
                            if (lastActiveMinorId != null && !lastActiveMinorId.equals("")) {
                                Vector obsoleteBusJPOArgs = getArgumentsForCheckObsoleteJPOFromMajorBusSelect(context,
                                        lastActiveMinorRevision, sFileMsgDigest, objId, lclFileHashcodeFileStampArr,
                                        localWSFilePath, majorBus, sFamilyCadID, isMatched);

                                logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                        + "obsoleteBusJPOArgs = \"" + obsoleteBusJPOArgs + "\"");

                                // Element 2 of the argument vector is the stored hashcode. Here
                                // get(2) is not guarded, so a vector shorter than three elements
                                // ends this CAD ID through the inner catch. The minor-object path
                                // below tolerates that case.
                                String sHashCode = (String) obsoleteBusJPOArgs.get(2);

                                // With no stored hashcode and target "Next", the file name from
                                // the third "|" token of the message digest is used instead,
                                // dropping its last character (token "abcd" gives "abc"). This
                                // happens only when the digest's second token differs from the
                                // local working-set path. An empty third token would make
                                // substring fail.
                                if (sHashCode == null || sHashCode.equalsIgnoreCase("")) {
                                    String targetRevAttr = parentIEFXmlNode.getAttribute("targetrev");
                                    if (targetRevAttr != null && targetRevAttr.equalsIgnoreCase("Next")) {
                                        Vector tmpNameVector = MCADUtil.getVectorFromString(sFileMsgDigest, "|");
                                        String tmpWrkSetLoc = "";
                                        String fName = "";
                                        if (tmpNameVector.size() >= 2)
                                            tmpWrkSetLoc = (String) tmpNameVector.elementAt(1);

                                        if (tmpNameVector.size() >= 3) {
                                            fName = (String) tmpNameVector.elementAt(2);
                                            fName = fName.substring(0, fName.length() - 1);
                                        }

                                        if (tmpWrkSetLoc != null
                                                && !tmpWrkSetLoc.equalsIgnoreCase(localWSFilePath)) {
                                            obsoleteBusJPOArgs.set(2, fName);
                                        }
                                    }
                                }
                                obsoleteBusJPOArgsTable.put(cadID, obsoleteBusJPOArgs);
                            }
                            // Compatible Designs
                            String curMajorDesign = "";
                            // The node's mx_type is used as design when it is compatible,
                            // otherwise the first compatible design.
                            if (compatibleDesigns.contains(sParentObjectType)) {
                                curMajorDesign = sParentObjectType;
                            } else {
                                curMajorDesign = (String) compatibleDesigns.elementAt(0);
                            }

                            // A cdm checkin uses the design type itself as incoming minor type;
                            // otherwise its corresponding version type is looked up.
                            if (iscdmCheckin) {
                                incomingMinorType = curMajorDesign;
                            } else {
                                incomingMinorType = util.getCorrespondingType(context, curMajorDesign);
                            }

                            // A bus type outside the compatible designs is a type change. Policies
                            // then come from the new design's default policy and its related
                            // version policy.
                            if (!compatibleDesigns.contains(sBusType)) {
                                sObjStatus = "EXIST_TYPECHANGE";
                                sObjMatrixStatus = "EXIST_TYPECHANGE";
                                correspondingType = curMajorDesign;
                                designPolicy = (String) getDefaultPoliciesForType(curMajorDesign).firstElement();
                                verPolicy = util.getRelatedPolicy(context, designPolicy);
                                designPoliciesList = getPolicyListForType(curMajorDesign);

                            } else {
                                designPolicy = majorBus.getSelectData("policy");
                                StringList verPolicyTemp = majorBus.getSelectDataList(SELECT_ON_ACTIVE_MINOR
                                        + "policy");
                                // The version policy is taken only when the active minor yields
                                // exactly one policy; otherwise it stays "".
                                if (verPolicyTemp != null && verPolicyTemp.size() == 1) {
                                    verPolicy = (String) verPolicyTemp.get(0);
                                }
                                designPoliciesList = getPolicyListForType(sBusType);

                            }
                            versionPoliciesList = getPolicyListForType(incomingMinorType);

                            // Targetname and Targetspec
                            if (globalConfigObject.isAssignCADModelNameFromPart()
                                    && "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                                targetName = sBusName;

                                specName = majorBus.getSelectData(SELECT_ATTR_IEFSPECIFICATION);
                                // The name list is read by the same index as the id list, so both
                                // selects must return parallel lists.
                                StringList tmpPartIDList = majorBus.getSelectDataList(SELECT_ON_RELATED_PART
                                        + "id");
                                StringList tmpPartNameList = majorBus.getSelectDataList(SELECT_ON_RELATED_PART
                                        + "name");

                                if (tmpPartIDList == null || tmpPartIDList.size() <= 0) {
                                    tmpPartIDList = majorBus.getSelectDataList(SELECT_ON_ACTIVE_MINOR
                                            + SELECT_ON_RELATED_PART + "id");
                                    tmpPartNameList = majorBus.getSelectDataList(SELECT_ON_ACTIVE_MINOR
                                            + SELECT_ON_RELATED_PART + "name");
                                }

                                if (tmpPartIDList != null && tmpPartIDList.size() > 0) {
                                    partId = (String) tmpPartIDList.elementAt(0);
                                    assignPartName = (String) tmpPartNameList.elementAt(0);
                                }

                            }

                        } else {
                            // Version-object path: design, revision, state and policies come from
                            // the major object.
                            logger.logDebug("Looking at Minor Object");
                            design = majorBus.getSelectData("type");
                            revision = majorBus.getSelectData("revision");
                            state = majorBus.getSelectData("current");

                            mxUUID = majorBus.getSelectData(SELECT_ATTR_IEF_UUID);
                            description = majorBus.getSelectData("description");
                            accessList = majorBus.getSelectData("current.access");
                            logicalId = majorBus.getSelectData("logicalid");

                            isLastRevisionRevisionable = majorBus.getSelectData("last.current.revisionable");

                            latestRevVal = majorBus.getSelectData("last.revision");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "latestRevision = " + latestRevVal);

                            latestVaultRevVal = majorBus.getSelectData("last.from[Latest Version].to.revision");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "latestVersionOfLatestRevision = " + latestVaultRevVal);

                            latestRevState = majorBus.getSelectData("last.current");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "latestRevisionState = " + latestRevState);

                            lockerOfLatestRev = majorBus.getSelectData("last.locker");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "lockerOfLatestRevision = " + lockerOfLatestRev);

                            lockStatusOfLatestRev = majorBus.getSelectData("last.attribute[IEF-LockInformation]");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "lockedInformationOfLatestRevision = " + lockStatusOfLatestRev);

                            currStateOfVault = majorBus.getSelectData("current");
                            logger.logDebug("Looking at Minor Object => "
                                    + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "stateOfCurrentMajorObject = " + currStateOfVault);

                            // Folders the object is vaulted in
                            if ("true".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                                StringList vaultedFolderIdList = majorBus.getSelectDataList("to["
                                        + REL_VAULTED_DOCUMENT + "].from.id");

                                if (vaultedFolderIdList != null && vaultedFolderIdList.size() > 0) {
                                    folderId = MCADUtil.getDelimitedStringFromCollection(vaultedFolderIdList, "|");

                                    // Any "DENIED" in the joined folder ids clears all three
                                    // folder values. On the major-object path there is no such
                                    // check.
                                    if (folderId.contains("DENIED")) {
                                        folderId = "";
                                        folderName = "";
                                        folderTitle = "";
                                    } else {

                                        String[] vaultedFolderIdListArr = new String[vaultedFolderIdList.size()];
                                        vaultedFolderIdList.toArray(vaultedFolderIdListArr);

                                        StringList objSelectables = new StringList(2);
                                        objSelectables.add("name");
                                        objSelectables.add("attribute[Title]");

                                        BusinessObjectWithSelectList busObjWithSelectList = BusinessObjectWithSelect
                                                .getSelectBusinessObjectData(context, vaultedFolderIdListArr,
                                                        objSelectables);

                                        List folderNameList = new ArrayList();
                                        List folderTitleList = new ArrayList();
                                        String objName = null;
                                        String objTitle = null;
                                        for (int i = 0; i < busObjWithSelectList.size(); i++) {
                                            BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjWithSelectList
                                                    .getElement(i);

                                            objName = busObjWithSelect.getSelectData("name");
                                            objTitle = busObjWithSelect.getSelectData("attribute[Title]");

                                            folderNameList.add(objName);
                                            folderTitleList.add(objTitle);
                                        }

                                        if (null == folderId) {
                                            folderId = "";
                                        }

                                        folderName = MCADUtil.getDelimitedStringFromCollection(folderNameList, "|");
                                        if (null == folderName) {
                                            folderName = "";
                                        }

                                        folderTitle = MCADUtil
                                                .getDelimitedStringFromCollection(folderTitleList, "|");
                                        if (null == folderTitle) {
                                            folderTitle = "";
                                        }
                                    }

                                }
                            }

                            // Compatible designs.
                            String curMajorDesign = "";

                            if (compatibleDesigns.contains(sParentObjectType)) {
                                curMajorDesign = sParentObjectType;
                            } else {
                                curMajorDesign = (String) compatibleDesigns.elementAt(0);
                            }

                            incomingMinorType = util.getCorrespondingType(context, curMajorDesign);
                            if (!compatibleDesigns.contains(design)) {
                                sObjStatus = "EXIST_TYPECHANGE";
                                sObjMatrixStatus = "EXIST_TYPECHANGE";
                                correspondingType = curMajorDesign;
                                designPolicy = (String) getDefaultPoliciesForType(curMajorDesign).firstElement();
                                verPolicy = util.getRelatedPolicy(context, designPolicy);

                                designPoliciesList = getPolicyListForType(curMajorDesign);
                            } else {
                                designPolicy = majorBus.getSelectData("policy");
                                verPolicy = util.getRelatedPolicy(context, designPolicy);
                                designPoliciesList = getPolicyListForType(design);

                            }

                            StringList revisionStates = majorBus.getSelectDataList("state");
                            String defRevEvent = globalConfigObject.getFinalizationState(designPolicy);
                            if (!globalConfigObject.isTypeOfClass(cadType, "TYPE_DOCUMENT_LIKE")) {
                                // Same rule as for a major object, but here the finalization state
                                // comes from designPolicy. After a type change, that is the
                                // default policy of the new design, not the object's own policy.
                                // States [A, B, C], finalization B, current A: 0 < 1 gives
                                // revOptions 0.
                                if (revisionStates.lastIndexOf(state) >= revisionStates.lastIndexOf(defRevEvent))

                                {
                                    revOptions = 1;
                                } else {
                                    revOptions = 0;
                                }
                            }

                            // Target Name and Spec
                            if (globalConfigObject.isAssignCADModelNameFromPart()
                                    && "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                                targetName = sBusName;

                                specName = majorBus.getSelectData(SELECT_ATTR_IEFSPECIFICATION);
                                String partRel = MCADMxUtil.getActualNameForAEFData(context,
                                        "relationship_PartSpecification");

                                // On the version path, parts are read only when the Part
                                // Specification relationship name resolves to a non-empty value.
                                if (partRel != null && !partRel.equals("")) {

                                    StringList tmpPartIDList = majorBus
                                            .getSelectDataList(SELECT_ON_RELATED_PART + "id");
                                    StringList tmpPartNameList = majorBus.getSelectDataList(SELECT_ON_RELATED_PART
                                            + "name");

                                    if (tmpPartIDList == null || tmpPartIDList.size() <= 0) {
                                        tmpPartIDList = majorBus.getSelectDataList(SELECT_ON_ACTIVE_MINOR
                                                + SELECT_ON_RELATED_PART + "id");
                                        tmpPartNameList = majorBus.getSelectDataList(SELECT_ON_ACTIVE_MINOR
                                                + SELECT_ON_RELATED_PART + "name");
                                    }

                                    if (tmpPartIDList != null && tmpPartIDList.size() > 0) {
                                        partId = (String) tmpPartIDList.elementAt(0);
                                        assignPartName = (String) tmpPartNameList.elementAt(0);
                                    }

                                }

                            }

                            // set arguments for ObsoleteCheckJPO from Minor Bus
                            // Selects
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "revision = \"" + revision + "\"");
                            // The version is derived from the major's revision and this minor's
                            // own revision string.
                            version = MCADUtil.getVersionFromMinorRevision(revision, sBusRev);
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "version = \"" + version + "\"");

                            // Applies only on the version-object path. A major object with
                            // "#DENIED!" access is not stopped here.
                            if (m_sAccess.equalsIgnoreCase("#DENIED!")) {
                                Hashtable hashtable = new Hashtable(1);
                                hashtable.put("NAME", sBusName);
                                String error = integSessionData.getStringResource(
                                        "mcadIntegration.Server.Message.NoAccessToUserForOperation", hashtable);
                                // Must be set before the exception is raised. The inner catch
                                // re-raises it, and the outer catch checks this flag to pass the
                                // original message through instead of the generic IEF0032200056
                                // one.
                                sContinueRunIfObjectAccessDenied = true;
                                MCADServerException.createException(error, new Exception(error));

                            }

                            Vector obsoleteBusJPOArgs = getArgumentsForCheckObsoleteJPOFromMinorBusSelect(context,
                                    sBusRev, sFileMsgDigest, majorId, lclFileHashcodeFileStampArr, localWSFilePath,
                                    majorBus, sFamilyCadID, isMatched);

                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "Trying to get: (String) obsoleteBusJPOArgs.get(2)");
                            String sHashCode = "";
                            // A short argument vector is tolerated here. sHashCode stays "" and
                            // the file-name substitution below is tried.
                            try {
                                sHashCode = (String) obsoleteBusJPOArgs.get(2);
                            } catch (Exception exp) {
                                exp.printStackTrace();

                                logger.logDebug("Exception ex: "
                                        + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => EXCEPTION = \""
                                        + exp.getMessage() + "\"");
                                logger.logDebug("Exception ex: "
                                        + "MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => EXCEPTION = \""
                                        + exp.getStackTrace() + "\"");
                            }
                            logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                    + "matrixHashcode = \"" + sHashCode + "\"");

                            // Same substitution as on the major path: with no stored hashcode and
                            // target "Next", the digest's third token minus its last character
                            // replaces element 2. This happens only when the digest's workspace
                            // token differs from localWSFilePath.
                            if (sHashCode == null || sHashCode.equalsIgnoreCase("")) {
                                String targetRevAttr = parentIEFXmlNode.getAttribute("targetrev");
                                if (targetRevAttr != null && targetRevAttr.equalsIgnoreCase("Next")) {
                                    Vector tmpNameVector = MCADUtil.getVectorFromString(sFileMsgDigest, "|");
                                    String tmpWrkSetLoc = "";
                                    String fName = "";
                                    if (tmpNameVector.size() >= 2)
                                        tmpWrkSetLoc = (String) tmpNameVector.elementAt(1);

                                    if (tmpNameVector.size() >= 3) {
                                        fName = (String) tmpNameVector.elementAt(2);
                                        fName = fName.substring(0, fName.length() - 1);
                                    }

                                    if (tmpWrkSetLoc != null
                                            && !tmpWrkSetLoc.equalsIgnoreCase(localWSFilePath)) {
                                        obsoleteBusJPOArgs.set(2, fName);
                                    }
                                }
                            }
                            obsoleteBusJPOArgsTable.put(cadID, obsoleteBusJPOArgs);

                            versionPoliciesList = getPolicyListForType(incomingMinorType);

                        }

                        // Starting value; replaced below by "Next", the helper's value or the
                        // first offered revision.
                        targetRev = revision;

                        // Modification detection tries three sources in order. First the file
                        // stamp, when both config switches are on and the node has a stamp. Then
                        // the hashcode, when the node has one. Last, the node's own modified flag.
                        // Revise mode skips the first two. fileModified is set to "false" only
                        // when a local working-set path is known.
                        if (enableHashcodeComputation && enableDefaultFileModificationstamp
                                && attrFileModificationStamp != null
                                && lclFileHashcodeFileStampArr != null && lclFileHashcodeFileStampArr.length == 2
                                && !"".equals(attrFileModificationStamp) && localWSFilePath != null
                                && lclFileHashcodeFileStampArr[0] != null && !isReviseMode) {
                            // hashcode based on fileModificationStamp.

                            if (serverHashUtil.getStatusForFiles(localWSFilePath, hashcode, sFileMsgDigest,
                                    lclFileHashcodeFileStampArr, attrFileModificationStamp) == true) {
                                if (objectStatusFlag.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                    sObjStatus = "MODIFIED_TYPECHANGE";
                                else
                                    sObjStatus = "MODIFIED";
                                fileModified = "true";
                            } else {

                                if (localWSFilePath.length() != 0)
                                    fileModified = "false";
                            }
                        } else if (enableHashcodeComputation && hashcode != null && !"".equals(hashcode)
                                && localWSFilePath != null && !isReviseMode) {
                            if (serverHashUtil.getStatusForFiles(localWSFilePath, hashcode, sFileMsgDigest) == true) {
                                if (objectStatusFlag.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                    sObjStatus = "MODIFIED_TYPECHANGE";
                                else
                                    sObjStatus = "MODIFIED";
                                fileModified = "true";
                            } else {
                                if (localWSFilePath.length() != 0)
                                    fileModified = "false";
                            }
                        }

                        // Modified flag set on the node.
                        else if (fileModified != null && fileModified.equalsIgnoreCase("true")) {
                            // Both checks keep a type change: one from the CAD ID's source map
                            // (objectStatusFlag), the other from the compatible-design test
                            // (sObjStatus).
                            if (objectStatusFlag.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                sObjStatus = "MODIFIED_TYPECHANGE";
                            else if (sObjStatus.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                sObjStatus = "MODIFIED_TYPECHANGE";
                            else
                                sObjStatus = "MODIFIED";
                        }

                        // A family with a new instance counts as modified.
                        if (familyCADIDInstanceCADIDsMap.containsKey(cadID)
                                && (sObjStatus.equalsIgnoreCase("EXISTS") || sObjStatus
                                        .equalsIgnoreCase("EXIST_TYPECHANGE"))) {
                            ArrayList tmpFamilyCADIDInstanceCADIDList = (ArrayList) familyCADIDInstanceCADIDsMap
                                    .get(cadID);
                            for (int curCADIDCntr = 0; curCADIDCntr < tmpFamilyCADIDInstanceCADIDList.size(); curCADIDCntr++) {
                                String tmpCURCADID = (String) tmpFamilyCADIDInstanceCADIDList.get(curCADIDCntr);
                                if (newCADIDsSet.contains(tmpCURCADID)) {
                                    if (objectStatusFlag.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                        sObjStatus = "MODIFIED_TYPECHANGE";
                                    else if (sObjStatus.equalsIgnoreCase("EXIST_TYPECHANGE"))
                                        sObjStatus = "MODIFIED_TYPECHANGE";
                                    else
                                        sObjStatus = "MODIFIED";
                                    fileModified = "true";
                                    break;
                                }
                            }
                        }

                        // The lock helpers fill targetRevsList and may change buff. Locker and
                        // icon are still read from the row of the original revision.
                        StringBuffer buff = new StringBuffer(targetRev);
                        if (isVersionObject.equalsIgnoreCase("false")) {
                            sLockInfoTable = getStreamLockInfoTableFromBusSelectsFromMajor(context, majorBus,
                                    targetRevsList, obsoleteFlag, buff, parentIEFXmlNode);
                            logger.logError("[MCADCheckinPageMatrixData.getNodeMatrixData] From getStreamLockInfoTableFromBusSelectsFromMajor => targetRevsList "
                                    + targetRevsList);

                        } else {
                            sLockInfoTable = getStreamLockInfoTableFromBusSelectsFromMinor(context, bws, majorBus,
                                    targetRevsList, obsoleteFlag, buff, parentIEFXmlNode);
                            logger.logError("[MCADCheckinPageMatrixData.getNodeMatrixData] From getStreamLockInfoTableFromBusSelectsFromMinor => targetRevsList "
                                    + targetRevsList);
                        }

                        // Column 1 holds the locker, column 2 the lock icon
                        lockedBy = (String) sLockInfoTable.getElementAt(targetRev, 1);
                        if (lockedBy == null) {
                            lockedBy = "";
                        }
                        lockIconStatus = (String) sLockInfoTable.getElementAt(targetRev, 2);
                        if (lockIconStatus == null) {
                            lockIconStatus = "unlocked";
                        }

                        String successiveVerOnSaveOption = globalConfigObject.getTargetRevOptionForSave();
                        // A node with createversion="false" rules out "Next" as target revision.
                        int enableSuccVerOptions = 1;
                        IEFXmlNode parentObjectIEFXmlNode = (IEFXmlNode) cadIDCadObjectsTable.get(cadID);
                        if (null != parentObjectIEFXmlNode) {
                            String tempCreateVersion = parentObjectIEFXmlNode.getAttribute("createversion");
                            if (null != tempCreateVersion) {
                                if (tempCreateVersion.equalsIgnoreCase("false")) {
                                    enableSuccVerOptions = 0;
                                }
                            }
                        }

                        // The localized "Next" label is chosen only when all four hold: the node
                        // does not say createversion="false", the lock-info helper offered "Next",
                        // the current state is at or past finalization (revOptions 1), and the
                        // save option is "Next".
                        if (enableSuccVerOptions != 0
                                && (targetRevsList
                                        .contains(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
                                        && (revOptions == 1) && "Next".equalsIgnoreCase(successiveVerOnSaveOption)) {
                            targetRev = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
                        }
                        else {
                            // Otherwise the revision from buff is used, which the lock-info helper
                            // may have changed. If it is not offered, the first offered revision
                            // replaces it, unless the save option is "Selective", which keeps the
                            // value even if unlisted. An empty list always keeps buff.
                            targetRev = buff.toString();
                            if (!targetRevsList.contains(targetRev) && targetRevsList.size() > 0
                                    && !"Selective".equalsIgnoreCase(successiveVerOnSaveOption)) {
                                targetRev = (String) targetRevsList.elementAt(0);
                            }
                        }

                        // The assigned folder structure is needed only outside CAD object details
                        // requests.
                        if ("false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                            foldersAssignedTable = folderUtil.getAssignedFolderStructure(context, sBusType, sBusName,
                                    sBusRev);
                        }

                        // Rebuilt for each CAD ID; after the loop the field holds only the last
                        // CAD ID's arguments.
                        preCheckinEvaluationJPOArgumentsTable = getPreCheckinEvaluationArgumentsTable(cadID, sBusName,
                                sBusType, sBusRev, sObjStatus);

                        // Working-set directories are looked up per major id, one call per CAD ID,
                        // and only with read-only file behaviour.
                        if (globalConfigObject.isFileReadOnlyBehaviour()) {
                            StringList objectList = new StringList();
                            objectList.add(majorId);

                            Hashtable workingSetEntriesHashTable = util.getWorkingSetEntries(context, globalConfigObject,
                                    integSessionData, objectList);

                            if (null != workingSetEntriesHashTable) {
                                workingSetDirList = (String) workingSetEntriesHashTable.get(majorId);

                                if (null == workingSetDirList) {
                                    workingSetDirList = "";
                                }

                            }

                        }

                    } catch (Exception exp) {
                        logger.logError("[MCADCheckinPageMatrixData.getNodeMatrixData] Failed to get object : '"
                                + sBusType + "' '" + sBusName + "' '" + sBusRev + "'.");
                        logger.logDebug("EXCEPTION: MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                + "Message = \"" + exp.getMessage() + "\"");
                        logger.logDebug("EXCEPTION: MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                                + "StackTrace = \"" + exp.getStackTrace() + "\"");

                        MCADServerException.createException(exp.getMessage(), exp);
                    }

                    if (localConfigObject.isTurnDebugOn()) {
                        logger.logDebug("[MCADCheckinPageMatrixData.getNodeMatrixData]:"
                                + "Got Target Revision...." + targetRev);
                    }
                    // An "unknown" status from the CAD side overrides every status computed above.
                    // It is applied after the family check, so nothing later can turn it back into
                    // MODIFIED.
                    if (fileModified != null && fileModified.equalsIgnoreCase("unknown")) {
                        // unknown status from the CAD side.
                        sObjStatus = "UNKNOWN";
                    }
                    // The family revision mode is passed on only when a default mode is configured
                    // and the CAD type is family-like.
                    if (null != sDefaultFamRevMode
                            && !"".equals(sDefaultFamRevMode)
                            && globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
                        extendedDataTable.put("FTRevisionMode", bws.getSelectData(SELECT_ATTR_FAMILY_RevisionMode));
                    }
                    extendedDataTable.put("cestamp", sAppStamp);
                    extendedDataTable.put("latestRevision", latestRevVal);
                    extendedDataTable.put("latestVersionOfLatestRevision", latestVaultRevVal);
                    extendedDataTable.put("latestRevisionState", latestRevState);
                    extendedDataTable.put("lockerOfLatestRevision", lockerOfLatestRev);
                    extendedDataTable.put("lockedInformationOfLatestRevision", lockStatusOfLatestRev);
                    extendedDataTable.put("stateOfCurrentMajorObject", currStateOfVault);
                    extendedDataTable.put("Design", design);
                    extendedDataTable.put("UnrecognizedDesign", unrecognizedDesigns);
                    extendedDataTable.put("Type", sBusType);
                    extendedDataTable.put("Name", sBusName);
                    extendedDataTable.put("Revision", revision);
                    extendedDataTable.put("Version", version);
                    extendedDataTable.put("MatrixVersion", sBusRev);
                    extendedDataTable.put("IsExists", "true");
                    extendedDataTable.put("MatrixStatus", sObjMatrixStatus);
                    extendedDataTable.put("RecognizedStatus", recognizedStatus);
                    extendedDataTable.put("Status", sObjStatus);
                    extendedDataTable.put("DesignPolicy", designPolicy);
                    extendedDataTable.put("VersionPolicy", verPolicy);
                    extendedDataTable.put("TargetRevision", targetRev);
                    extendedDataTable.put("LockedBy", lockedBy);
                    extendedDataTable.put("Obsolete", obsoleteFlag);
                    extendedDataTable.put("DesignsList", compatibleDesigns);
                    extendedDataTable.put("LockIconStatus", lockIconStatus);
                    extendedDataTable.put("DesignPoliciesList", designPoliciesList);
                    extendedDataTable.put("VersionPoliciesList", versionPoliciesList);
                    extendedDataTable.put("TargetRevisionsList", targetRevsList);
                    extendedDataTable.put("CorrespondingTypeToChange", correspondingType);
                    extendedDataTable.put("IncomingMinorType", incomingMinorType);
                    extendedDataTable.put("state", state);
                    extendedDataTable.put("MxUUID", mxUUID);
                    extendedDataTable.put("Description", description);
                    extendedDataTable.put("BusId", sBusId);
                    extendedDataTable.put("majorId", majorId);
                    extendedDataTable.put("lastActiveMinor", lastActiveMinor);
                    extendedDataTable.put("last", last);
                    extendedDataTable.put("IsVersionObject", isVersionObject);
                    extendedDataTable.put("AccessList", accessList);
                    extendedDataTable.put("LogicalID", logicalId);
                    extendedDataTable.put("objectcreated", objectCreated);
                    extendedDataTable.put("objectmodified", objectModified);
                    extendedDataTable.put("filemodified", "");
                    extendedDataTable.put("fileSource", fileSource);
                    // Stored as a Boolean, unlike the string values around it.
                    extendedDataTable.put("isMultifileOrNofile", isMultiFileOrNofile);
                    extendedDataTable.put("activeIterationLocked", activeIterationLocked);
                    extendedDataTable.put("activeIterationLocker", activeIterationLocker);

                    if (sPhysicalId != null && !sPhysicalId.equals(""))
                        extendedDataTable.put("PhysicalID", sPhysicalId);
                    if (sRevPhysicalId != null && !sRevPhysicalId.equals(""))
                        extendedDataTable.put("revisionPhysicalID", sRevPhysicalId);
                    extendedDataTable.put("isLastRevisionRevisionable", isLastRevisionRevisionable);

                    if (globalConfigObject.isFileReadOnlyBehaviour()) {
                        extendedDataTable.put("WorkingSetDirList", workingSetDirList);
                    }

                    if (sLockInfoTable != null) {
                        extendedDataTable.put("StreamLockInfoTable", sLockInfoTable);
                    }

                    // CAD object details requests get folder name, title and id. Other requests
                    // get the assigned folder structure, and only when it is not empty. Any other
                    // request value gets neither.
                    if (foldersAssignedTable != null && !foldersAssignedTable.isEmpty()
                            && "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                        extendedDataTable.put("FoldersAssigned", foldersAssignedTable);
                    } else if ("true".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                        // Folder related values only for CAD object details
                        // requests.
                        extendedDataTable.put("FolderName", folderName);
                        extendedDataTable.put("FolderTitle", folderTitle);
                        extendedDataTable.put("FolderId", folderId);
                    }

                    if (globalConfigObject.isAssignCADModelNameFromPart()
                            && "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
                        extendedDataTable.put("TargetName", targetName);
                        extendedDataTable.put("Specification", specName);
                        extendedDataTable.put("SelectedPartID", partId);
                        extendedDataTable.put("AssignPart", assignPartName);

                    }

                    // Runs after all standard entries are set, so it can add to or replace any of
                    // them.
                    getExtendedExistingOrExistingTypeChangeObjectsInfo(bws, extendedDataTable);
                    // A CAD ID repeated under another bus id replaces the earlier entry.
                    returnTable.put(cadID, extendedDataTable);
                    
                } // end while
                logger.logError("[MCADCheckinPageMatrixData.getNodeMatrixData] From getStreamLockInfoTableFromBusSelectsFromMajor => lNoOfCADIDsInList \""
                        + lNoOfCADIDsInList + "\"");
            }

            // Runs after the loop, over every CAD ID collected, so all entries exist.
            getObjectModificationTimeStamp(context, returnTable, cadIdsList);

            // The obsolete check runs once for all CAD IDs collected in obsoleteBusJPOArgsTable,
            // after every entry exists in returnTable. Revise mode skips it, leaving "Obsolete" as
            // "false" on every entry.
            if (!isReviseMode) {
                Hashtable obsoletBusJPOResultTable = getObsoletebusInfoTable(context, obsoleteBusJPOArgsTable);
                Enumeration keys = obsoletBusJPOResultTable.keys();
                while (keys.hasMoreElements()) {
                    String cadID = (String) keys.nextElement();
                    Vector obsoletBusJPOInfo = (Vector) obsoletBusJPOResultTable.get(cadID);
                    // Keys come from obsoleteBusJPOArgsTable, which is filled only for CAD IDs
                    // that also end up in returnTable, so objInfo is expected to be present.
                    Hashtable objInfo = (Hashtable) returnTable.get(cadID);
                    String obsoleteFlag = (String) obsoletBusJPOInfo.elementAt(0);
                    // "true" keeps the entry on its own object but records the active object id,
                    // revision and version (elements 1 to 3). It also turns every lock icon into
                    // its NotActive form, both the top-level one and column 2 of each target
                    // revision row in the stream table.
                    if ("true".equals(obsoleteFlag)) {
                        objInfo.put("ActiveObjectID", obsoletBusJPOInfo.elementAt(1));
                        objInfo.put("ActiveRevision", obsoletBusJPOInfo.elementAt(2));
                        objInfo.put("ActiveVersion", obsoletBusJPOInfo.elementAt(3));
                        String lockIcon = (String) objInfo.get("LockIconStatus");
                        if (lockIcon.equals("locked")) {
                            lockIcon = "lockedNotActive";
                        } else if (lockIcon.equals("unlocked")) {
                            lockIcon = "unlockedNotActive";
                        }
                        objInfo.put("LockIconStatus", lockIcon);
                        Vector trgtRevList = (Vector) objInfo.get("TargetRevisionsList");
                        IEFNamedTable streamTable = (IEFNamedTable) objInfo.get("StreamLockInfoTable");
                        for (int i = 0; i < trgtRevList.size(); i++) {
                            String id = (String) trgtRevList.elementAt(i);
                            String name = (String) streamTable.getElementAt(id, 2);
                            if (name != null) {
                                if (name.equals("locked"))
                                    name = "lockedNotActive";
                                else if (name.equals("unlocked"))
                                    name = "unlockedNotActive";
                                streamTable.getRowData(id).setElementAt(name, 2);
                            }

                        }
                    } else {
                        // obsolete version
                        if (obsoletBusJPOInfo.size() > 1) {
                            String designVal = (String) objInfo.get("Type");
                            String newObjId = (String) obsoletBusJPOInfo.elementAt(1);
                            String activeRevision = (String) obsoletBusJPOInfo.elementAt(2);
                            String activeVersion = (String) obsoletBusJPOInfo.elementAt(3);
                            objInfo.put("BusId", newObjId);
                            objInfo.put("Revision", activeRevision);
                            objInfo.put("Version", activeVersion);
                            String fullRev = activeRevision;
                            if (!activeVersion.trim().equals("")) {
                                fullRev = activeRevision + "." + activeVersion;
                            }
                            objInfo.put("Type", designVal);
                            objInfo.put("MatrixVersion", fullRev);
                        }
                    }
                    objInfo.put("Obsolete", obsoleteFlag);
                }
            }
            // Built once from every (id, cadid) pair gathered in the loop, into the
            // cadIDCustomTable field.
            cadIDCustomTable = configUIUtil.getCustomTableViewData(objList, defaultCustomTable, context);
        } catch (Exception e) {
            // Set only when a version object is denied read access. The exception raised for that
            // case is then rethrown as it is, so the caller sees the access message. Every other
            // failure is wrapped into IEF0032200056.
            if (sContinueRunIfObjectAccessDenied) {
                throw e;
            }
            logger.logDebug("EXCEPTION e: MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                    + "Message = \"" + e.getMessage() + "\"");
            logger.logDebug("EXCEPTION e: MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                    + "StackTrace = \"" + e.getStackTrace() + "\"");
            MCADServerException.createManagedException(
                    "IEF0032200056",
                    integSessionData
                            .getStringResource("mcadIntegration.Server.Message.IEF0032200056"), e);

        }
        logger.logDebug("MCADCheckinPageMatrixData.getExistingOrExistingTypeChangeObjectsInfo => "
                + "returnTable = \"" + returnTable + "\"");
        return returnTable;
    }

/**
 * Reads object data for check-in nodes and writes the results into each node's property table.
 */
	
	
    /**
     * Retrieves "objectcreated", "objectmodified" and "filemodified" for each object specified in input.
     * 
     * Input:
     * 1. Context object
     * 2. Hashtable containing the MCAD Node properties for each node for check-in.
     * 3. Vector containing MCAD Node names of all root nodes specified as input.
     * 
     * @param context
     * @param MCADNodesInfo
     * @param rootNodes
     * @exception MatrixException
     */
	public void getObjectModificationTimeStamp(Context context, Hashtable MCADNodesInfo, Vector rootNodes) throws MatrixException{
		
		// The set drops duplicate ids so each object is queried once. The map sends results back
		// to the node's own table; if two roots share a BusId, only the last root's table gets the
		// timestamps.
		java.util.HashSet busIdHashSet = new java.util.HashSet();
		java.util.HashMap busIdRefTableMap = new java.util.HashMap();

		for (Object rootNode : rootNodes)
		{
			String nodeName = (String) rootNode;
			
			Hashtable refTable = (Hashtable) MCADNodesInfo.get(nodeName);
			String existingObjectId = (String)refTable.get("BusId");
			// Nodes with a null or empty BusId are skipped and get no timestamp keys.
			if ((null != existingObjectId) && (!"".equals(existingObjectId)))
			{
				busIdHashSet.add(existingObjectId);
				busIdRefTableMap.put(existingObjectId, refTable);
			}
		}

		// With no existing ids, no query runs and no table changes.
		if (busIdHashSet.size() > 0)
		{

			StringList busSelects = new StringList();
			busSelects.add("id");
			busSelects.add(ATTRIBUTE_TITLE);
			busSelects.add(SELECT_ATTR_CADTYPE);
			busSelects.add("type");
			busSelects.add("originated.generic");
			busSelects.add("modified.generic");
			busSelects.add(SELECT_ATTR_ISVERSIONOBJECT);
			
			// updatestamp is selected only when modification events are configured. The same test
			// below keeps the key out of the node table otherwise.
			if(!globalConfigObject.getModificationEvents().isEmpty())
			{
				busSelects.add("updatestamp");
			}
			
			// The object's format is known only after its type is read, so selects for every
			// native format are requested up front. The set keeps each format from being added
			// twice.
			HashSet fileSelectSet = new HashSet();
			fileSelectSet.addAll(globalConfigObject.getNativeCADMxFormats());
			for (Object fileSelect : fileSelectSet)
			{
				String fileSelectStr = (String) fileSelect;
				String fileTimeSelStmt = "format[" + fileSelectStr + "].file.modified.generic";
				String fileNameSelStmt = "format[" + fileSelectStr + "].file.name";
				busSelects.add(fileTimeSelStmt);
				busSelects.add(fileNameSelStmt);			
			}
			
			String ids[] = new String[busIdHashSet.size()];
			busIdHashSet.toArray(ids);
			BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, ids, busSelects);

			for (int i = 0; i < busList.size(); i++)
			{
				BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busList.getElement(i);
				
				String busId = busObj.getSelectData("id");
				String typeName = busObj.getSelectData("type");
				String cadType = busObj.getSelectData(SELECT_ATTR_CADTYPE);
				String docTitle = busObj.getSelectData(ATTRIBUTE_TITLE);
				
				String isVersionObjectVal = busObj.getSelectData(SELECT_ATTR_ISVERSIONOBJECT);
				// A missing attribute counts as "true", so the corresponding type is used unless
				// the value is "false" in any case.
				if(isVersionObjectVal == null)
					isVersionObjectVal = "true";
				
				String typeToSelect = typeName;
				
				// Unless the object is explicitly not a version object,
				// use the corresponding type to look up the formats
				if (!(isVersionObjectVal.equalsIgnoreCase("false")))
				{
					typeToSelect = globalConfigObject.getCorrespondingType(typeName);
				}
				
				String fileFormat = globalConfigObject.getFormatsForType(typeToSelect, cadType);
				String fileTimeSelStmt = "format[" + fileFormat + "].file.modified.generic";
				String fileNameSelStmt = "format[" + fileFormat + "].file.name";
				
				String objectcreated = busObj.getSelectData("originated.generic");
				String objectmodified = busObj.getSelectData("modified.generic");
				String updatestamp=busObj.getSelectData("updatestamp");
				
				StringList fileNameSelVals = busObj.getSelectDataList(fileNameSelStmt);
				StringList fileTimeSelVals = busObj.getSelectDataList(fileTimeSelStmt);

				String filemodified = "";
				if (null != fileTimeSelVals)
				{
					// With several files, the time is taken at the title's index in the name list,
					// so both lists must come back in the same order. If no file name matches the
					// title, filemodified stays empty.
					if (fileTimeSelVals.size() > 1)
					{
						// Several files: take the time of the file named like the title
						if (fileNameSelVals.contains(docTitle))
						{
							filemodified = (String) fileTimeSelVals.elementAt(fileNameSelVals.indexOf(docTitle));
						}

					}										
					else
					{
						filemodified = (String) fileTimeSelVals.firstElement();
					}
					                
				}

				// Puts: "objectcreated", "objectmodified" and "filemodified" for
				// each object specified in input.
				
				Hashtable entry = (Hashtable) busIdRefTableMap.get(busId);
				
				entry.put("objectcreated", objectcreated);
				entry.put("objectmodified", objectmodified);
				if(!globalConfigObject.getModificationEvents().isEmpty())
					entry.put("updatestamp", updatestamp);
				entry.put("filemodified", filemodified);
			}
		}
	 }

	 // May be overridden by derived classes
	 protected void getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(StringList busSelectsForNewOrNewTypeChangeObjects)
	 {
	 }
	 
	 // May be overridden by derived classes
	protected void getExtendedExistingOrExistingTypeChangeObjectsInfo(BusinessObjectWithSelect busWithSelect, 
			Hashtable unRecognizedNodesTable) 
	{
	}

	/**
	 * Returns the PreCheckInEvaluationCall Arguments Table For the Nodes where preCheckInEvaluationEnabled
	 */
	private Hashtable getPreCheckinEvaluationArgumentsTable(String mappedName, String mxolderName, String originalStreamFileName, String activePart, String nodeStatus) {
		
		// Arguments are recorded only when evaluation is enabled and the status is NEW, EXISTS or
		// starts with MODIFIED. A repeated mappedName replaces the earlier entry. The shared table
		// is returned in every case.
		if (preCheckInEvaluationEnabled)
		{
			if (nodeStatus.equalsIgnoreCase("NEW") || nodeStatus.startsWith("MODIFIED") || nodeStatus.equalsIgnoreCase("EXISTS"))
			{
				Vector vecArgs = new Vector(3);
				
				// Argument order is folder, stream file name, active part, status.
				vecArgs.addElement(mxolderName);
				vecArgs.addElement(originalStreamFileName);
				vecArgs.addElement(activePart);
				vecArgs.addElement(nodeStatus);
				preCheckinEvaluationJPOArgumentsTable.put(mappedName, vecArgs);
			}			
		}
		
		return preCheckinEvaluationJPOArgumentsTable;
	}
	
	/**
	 * Fetches the select data of the given objects and collects
	 * the unrecognized node data for each of them.
	 *	
	 * @param Context object
	 * @param objectIds - The set of object ids for which information is fetched
	 * @return Hashtable - The hashtable containing object info for each object
	 * @throws Exception
	 */
	private Hashtable getUnRecognizedNodeDataForIds(Context context, Set<String> objectIds)throws Exception
	{
		logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => objectIds = \"" + objectIds + "\"");
		
		// Key lookups in the result follow the system's case sensitivity.
		DECCustomHashtable returnTable = new DECCustomHashtable(isSystemCaseSensitive);
		
		// For CDM check-in the keys carry extra tokens after "|"; keep only the first one
		if(iscdmCheckin)
		{
			// The loop runs over a copy so the caller's set can be rewritten in place. For
			// example, a key "x|y" is replaced by "x".
			Set<String> tempObjectIds = new HashSet<String>(objectIds);
			for(String key : tempObjectIds)
			{
				String sNodeName = (String) MCADUtil.getTokensFromString(key, "|").nextElement();
				objectIds.remove(key);
				objectIds.add(sNodeName);
			}
		}
		
		
		String ids[] = new String[objectIds.size()];
		objectIds.toArray(ids);

		String objectNameString			= "name";
		String cestamp          	    = "cestamp";
		 
		String connectedObjectIdsString = "last.revision";
		String connectedObjectNamString = "last.from[Latest Version].to.revision";
		String connectedObjectState     = "last.current";
		String connectedObjectOwner     = "last.locker";
		String lockAttribName      	 	= "last.attribute[IEF-LockInformation]";		
		
		String revisionsIds = "revisions";
		String revisionsNames = "revisions.policy";
		String revisionsCurrentState = "revisions.current";
		String revisionsLockedBy = "revisions.state";
		String revisionsStates = "revisions.type";

		StringList busSelects = new StringList();
		busSelects.add("id");
		busSelects.add(objectNameString);
		busSelects.add(cestamp);
		
		busSelects.add(connectedObjectIdsString);
		busSelects.add(connectedObjectNamString);
		busSelects.add(connectedObjectState);
		busSelects.add(connectedObjectOwner);
		busSelects.add(lockAttribName);
		// Light mode selects only this object, its last revision and the active minor data instead
		// of full revision lists.
		if(isCADObjDetailsLightMode()){
			
			busSelects.add("policy");
			busSelects.add("current");
			busSelects.add("state");
			busSelects.add("type");
			busSelects.add("revision");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".last");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".type");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".last.type");
			
			busSelects.add("last" + ".policy");
			busSelects.add("last" + ".current");
			busSelects.add("last" + ".state");
			busSelects.add("last" + ".type");
			busSelects.add("last" + ".revision");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "revision");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "last");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "type");
		}
		else{
			
			busSelects.add(revisionsIds);
			busSelects.add(revisionsNames);
			busSelects.add(revisionsCurrentState);
			busSelects.add(revisionsLockedBy);
			busSelects.add(revisionsStates);
			busSelects.add("revisions." + SELECT_ON_ACTIVE_MINOR + revisionsIds);
			busSelects.add("revisions." + SELECT_ON_ACTIVE_MINOR + revisionsStates);
		}
		
		// The family revision mode attribute is read only when a default mode is set.
		if(null != sDefaultFamRevMode && !"".equals(sDefaultFamRevMode))
		{
			busSelects.add(SELECT_ATTR_FAMILY_RevisionMode);
		}
		
		// Subclasses may add selects here before the query runs.
		getExtendedBusSelectListForUnRecognizedNodeData(busSelects);		

		BusinessObjectWithSelectList busList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, ids, busSelects);

		for (int i = 0; i < busList.size(); i++)
		{
			BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busList.getElement(i);
			String id = busObj.getSelectData("id");			
						
			// CDM check-in may hold several files for one object
			if(iscdmCheckin)
			{
				// A CDM object may map to several file names, so node data is collected once per
				// file. Otherwise it is collected once with an empty file name.
				Vector vecFileNames = (Vector)busIdFileNameMapForCDM.get(id);
				for(int iFileCount=0; iFileCount<vecFileNames.size(); iFileCount++)
				{				
					String strFileName = (String)vecFileNames.get(iFileCount);
					getUnRecognizedNodeData(context, busObj, id, strFileName, returnTable);
				}		
			}
			else
			{
				getUnRecognizedNodeData(context, busObj, id, "", returnTable);
			}
		}
		
		logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => returnTable = \"" + returnTable + "\"");

		return returnTable;
	}

/**
 * The <code>MCADCheckinPageMatrixData</code> class handles the data preparation required during the checkin command
 */


	/**
	 * Collects the data of an object that is unrecognized by Matrix and stores it in the return table under its CAD id
	 * @param context Matrix context object
	 * @param busSelect the selected data of the object
	 * @param busId the id of the object
	 * @param partFileName the file name of the object
	 * @param returnTable <code>Hashtable</code> that receives the data of the unrecognized node
	 */
	private void getUnRecognizedNodeData(Context context, BusinessObjectWithSelect busSelect, String busId, String partFileName, Hashtable returnTable) throws Exception {
            
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => objId = \""+busId+"\"");
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => fileName = \""+partFileName+"\"");
            String unusedText               = "";
            String revision                 = "--";
            String version                  = "--";
            String designPolicy             = "";
            String versionPolicy            = "";
            String unusedFlag               = "";
            String typeName                 = "";
            String matrixVersion            = "";
            String lockedBy                 = "";
            String targetRevision           = "";
            String status                   = "UNRECOGNIZED";
            String matrixStatus             = "";
            String recognizedStatus         = "UNRECOGNIZED";
            String isExists                 = "false";
            String obsolete                 = "false";
            String correspondingTypeToChange= "";
            String incomingMinorType        = "";
            String mxUuidPlaceholder        = "";
            String state                    = "--";
            String mxUuid                   = "";
            String lockIconStatus           = "unlocked";
            String description              = "";
            Hashtable unRecogNodesData      = new DECCustomHashtable(isSystemCaseSensitive);
            Vector lVersionPoliciesList     = new Vector();
            Vector lDesignPoliciesList      = new Vector();
            Vector lTargetRevisionsList     = new Vector();
            Vector customTable              = new Vector();
            
            String CADID = "";
            String unRecognizedStatus = "UNRECOGNIZED";
            
            
            if(iscdmCheckin){
            	// In CDM checkin both maps are keyed by object id plus file name. This lets one
            	// object appear once per file.
            	busId = busId + "|" + partFileName;
            	if(localConfigObject.isTurnDebugOn())logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData()"+" objId = "+busId);
            }
            // The plain unrecognized map is checked first, so an id present in both maps is never
            // treated as a type change. An id in neither map leaves CADID at its initial value.
            if(unRecognizedBusIdCADIDMap.containsKey(busId)){
            	CADID = (String)unRecognizedBusIdCADIDMap.get(busId);
            }else if(unRecognizedTypeChangeBusIdCADIDMap.containsKey(busId)){
            	// Outside CDM checkin a type-change object is shown as NEW and takes the
            	// type-change branch further down. In CDM checkin it stays UNRECOGNIZED and that
            	// branch is skipped.
            	if(!iscdmCheckin){
	            	status = "NEW";
	            	matrixStatus = "NEW";
	            	unRecognizedStatus = "UNRECOGNIZED_TYPECHANGE";
	            	CADID = (String)unRecognizedTypeChangeBusIdCADIDMap.get(busId);
            	}else{
            		status = "UNRECOGNIZED";
					unRecognizedStatus = "UNRECOGNIZED";
					matrixStatus = "";
					CADID = (String)unRecognizedTypeChangeBusIdCADIDMap.get(busId);
            	}
            }
            //Map of CAD ids to CAD type names; the first token is the base CAD type
            String selectedCadType = (String) CADIDcadTypeNameTable.get(CADID);
            // Only the first "|"-separated token is used for the class checks. For example,
            // "assembly|extra" yields "assembly".
            String selectedBaseCadType = (String) MCADUtil.getTokensFromString(selectedCadType,"|").nextElement(); 
			  
        	String existingName				= busSelect.getSelectData("name");
            String ceStamp                  = busSelect.getSelectData("cestamp");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => ceStamp = "+ceStamp);
            String latestRevision           = busSelect.getSelectData("last.revision");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestRevision = "+latestRevision);
            String latestVersionOfLatestRevision = busSelect.getSelectData("last.from[Latest Version].to.revision");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestVersionOfLatestRevision = "+latestVersionOfLatestRevision);
            String latestRevisionState      = busSelect.getSelectData("last.current");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestRevisionState = "+latestRevisionState);
            String lockerOfLatestRevision   = busSelect.getSelectData("last.locker");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => lockerOfLatestRevision = "+lockerOfLatestRevision);
            String lockedInformationOfLatestRevision    = busSelect.getSelectData("last.attribute[IEF-LockInformation]");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => lockedInformationOfLatestRevision = "+lockedInformationOfLatestRevision);
            String stateOfCurrentMajorObject    = busSelect.getSelectData("current");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => stateOfCurrentMajorObject = "+stateOfCurrentMajorObject);

            StringList lMajorRevisionList   = new StringList();
            lMajorRevisionList.clear();
            // Light mode reads at most two major revisions: index 0 is this object and index 1 is
            // the last revision. The per-revision loop depends on this order, because it reads
            // plain selects for index 0 and "last." selects for index 1.
            if(isCADObjDetailsLightMode()){
                String lCurMajorRevision    = busSelect.getSelectData("revision");
                lMajorRevisionList.add(lCurMajorRevision);
                String lLastMajorRevision   = busSelect.getSelectData("last." + "revision");
                // The comparison ignores case. Current "A" with last "B" gives two entries, while
                // "A" with "a" gives only one.
                if(false == lCurMajorRevision.equalsIgnoreCase(lLastMajorRevision))
                    lMajorRevisionList.add(lLastMajorRevision);
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => lCurMajorRevision = \""+lCurMajorRevision+"\" lLastMajorRevision = \""+lLastMajorRevision+"\"");
            }
            else{
                // get the list of Revisions for the object.
                lMajorRevisionList.addAll(busSelect.getSelectDataList("revisions"));
            }
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => lMajorRevisionList = \""+lMajorRevisionList+"\"");
            int lNumMajorRevisions          = lMajorRevisionList.size();
            // create a hash table for the Unrecognized nodes
            Hashtable unrecognizedNodeHT    = new DECCustomHashtable(isSystemCaseSensitive,lNumMajorRevisions);
            // loop through the Revisions and add entries into the hash table for
            // "MajorRevisionType","MajorRevision","MinorType","MinorVersion"			
            for (int revIndex=0; revIndex < lNumMajorRevisions; revIndex++) {

                String lMajorRevision   = (String)lMajorRevisionList.elementAt(revIndex);

                String lMajorRevisionType               = "";
                String lMajorRevisionPolicy             = "";
                String lMajorRevisionState              = "";
                StringList lMajorRevisionStateList      = new StringList();
                StringList lMinorRevisons               = new StringList();
                if(isCADObjDetailsLightMode()){
                    if(0 == revIndex){
                        lMajorRevisionType          = busSelect.getSelectData("type");
                        lMajorRevisionPolicy        = busSelect.getSelectData("policy");
                        lMajorRevisionState         = busSelect.getSelectData("current");
                        lMajorRevisionStateList     = busSelect.getSelectDataList("state");
                        // SELECT_ON_ACTIVE_MINOR is concatenated directly with the field name, so
                        // it must carry its own trailing separator.
                        lMinorRevisons.add(busSelect.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision"));
                    }
                    else if(1 == revIndex){
                        lMajorRevisionType          = busSelect.getSelectData("last." + "type");
                        lMajorRevisionPolicy        = busSelect.getSelectData("last." + "policy");
                        lMajorRevisionState         = busSelect.getSelectData("last." + "current");
                        lMajorRevisionStateList     = busSelect.getSelectDataList("last." + "state");
                        lMinorRevisons.add(busSelect.getSelectData("last." + SELECT_ON_ACTIVE_MINOR + "revision"));
                    }
                }
                else {
                    lMajorRevisionType          = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "type");
                    lMajorRevisionPolicy        = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "policy");
                    lMajorRevisionState         = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "current");
                    lMajorRevisionStateList.addAll(busSelect.getSelectDataList("revisions["+lMajorRevision+"]." + "state"));
                    
                    lMinorRevisons.addAll(busSelect.getSelectDataList("revisions["+lMajorRevision+"]." + SELECT_ON_ACTIVE_MINOR + "revisions"));
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorRevisons = \""+lMinorRevisons+"\"");
                String finalizationState            = globalConfigObject.getFinalizationState(lMajorRevisionPolicy);
                boolean isObjectFinalized           = false;
                // Document-like types are never treated as finalized. Their revisions therefore
                // always go through the minor-revision branch.
                if (!(globalConfigObject.isTypeOfClass(selectedBaseCadType, "TYPE_DOCUMENT_LIKE"))) {
                    // Finalized means the current state sits at or after the finalization state in
                    // the policy's state order. With states [Preliminary, Review, Release] and
                    // finalization state Release, Review gives 1 >= 2 (false) and Release gives 2
                    // >= 2 (true). If the finalization state is not in the list its index is -1,
                    // so every state counts as finalized.
                    isObjectFinalized = (lMajorRevisionStateList.lastIndexOf(lMajorRevisionState) >=
                                         lMajorRevisionStateList.lastIndexOf(finalizationState));
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => isFinalized = \""+isObjectFinalized+"\"");
                if (isObjectFinalized) {
                    // add the major revision entry
                    addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, "", isObjectFinalized);
                }
                    
                // check for Live collaboration/Concurrent Versioning
                if (globalConfigObject.isCreateVersionObjectsEnabled() || !isObjectFinalized) {
                    if (null != lMinorRevisons)
                    {
                        for (int versionIndex=0; versionIndex < lMinorRevisons.size(); versionIndex++) {

                            String lMinorRevision   = (String)lMinorRevisons.elementAt(versionIndex);
                            String lObjectType      = "";
                            if(isCADObjDetailsLightMode()){
                                lObjectType         = busSelect.getSelectData(SELECT_ON_ACTIVE_MINOR + ".type");
                            }
                            else {
                                lObjectType         = busSelect.getSelectData("revisions["+lMajorRevision+"]."  +
                                                        SELECT_ON_ACTIVE_MINOR + "revisions["+lMinorRevision+"]" + ".type");
                            }
                            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorType = \""+lObjectType+"\"");
                            String lMinorRevisionMinorPart      = MCADUtil.getVersionFromMinorRevision(lMajorRevision, lMinorRevision);
                            // add the minor puid entry
                            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevision = \""+lMajorRevision+"\" minorRevision = \""+lMinorRevision+"\" minorVersion = \""+lMinorRevisionMinorPart+"\"");
                            // Minors whose type matches the corresponding type of the major are
                            // grouped under the major type. Any other minor is grouped under the
                            // corresponding type of its own type.
                            if (util.getCorrespondingType(context,lMajorRevisionType).equals(lObjectType)) {
                                addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, lMinorRevisionMinorPart, isObjectFinalized);
                            }
                            else {
                                // now try reconstructing the design name from the minor type
                                addToUnrecoginzedNodeData(unrecognizedNodeHT, util.getCorrespondingType(context, lObjectType),
                                                          lMajorRevision, lMinorRevisionMinorPart, isObjectFinalized);
                            }

                        }
                    }
                    else {
                        // just add the correspnding design by trying to reconstruct the design type
                        // from the current major type.
                        if (!isObjectFinalized) {
							addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, "", isObjectFinalized);
                        }
                    }
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevision = \""+lMajorRevision+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonType = \""+lMajorRevisionType+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonPolicy = \""+lMajorRevisionPolicy+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonState = \""+lMajorRevisionState+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonStateList = \""+lMajorRevisionStateList+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorRevisons = \""+lMinorRevisons+"\"");
            }
			// now get the first object in the list
			Vector desginNamesList = MCADUtil.getKeysList(unrecognizedNodeHT);
			// If no revisions were read, the key list is empty. elementAt(0) then throws
			// ArrayIndexOutOfBoundsException out of this method.
			String firstDesignName = (String)desginNamesList.elementAt(0);	
	
					String designName = firstDesignName;
					// Keep the original first key here because designName may be replaced in the
					// type-change branch. The Unrecognized* entries below must still read
					// unrecognizedNodeHT by the key that actually exists in it.
					String FirstDesignName = firstDesignName;
					String unrecognizedDesignNamesList = designName;
					Vector designNames = desginNamesList;
					
					
					if(unRecognizedStatus.equalsIgnoreCase("UNRECOGNIZED_TYPECHANGE")){
						designNames = getMappedBusTypesForCADType(selectedBaseCadType);
						designName = (String)designNames.elementAt(0);
						isExists = "false";
						lDesignPoliciesList = getPolicyListForType(designName);
						// The CAD node for CADID must be present in cadIDCadObjectsTable, or this
						// line throws NullPointerException. A missing mx_type attribute is handled
						// and becomes "".
						String CATInterfaceType=((IEFXmlNode)cadIDCadObjectsTable.get(CADID)).getAttribute("mx_type");
						if(CATInterfaceType != null)
							CATInterfaceType = CATInterfaceType.trim();
						else
							CATInterfaceType = "";
						// A design type named by mx_type is used only if it is one of the bus
						// types mapped to the base CAD type. Otherwise the first mapped type is
						// kept.
						if(designNames.contains(CATInterfaceType)) designName = CATInterfaceType;
						
						
						incomingMinorType = util.getCorrespondingType(context, designName);
						correspondingTypeToChange = designName;
						// If the chosen design type already holds revisions of this object, the
						// row reverts to UNRECOGNIZED instead of NEW.
						if(unrecognizedNodeHT.containsKey(designName)){
							status = "UNRECOGNIZED";
							matrixStatus = "";
						}
						unrecognizedDesignNamesList = firstDesignName;
						// Version policies come from the first mapped type, even when mx_type
						// selected a different design type.
						lVersionPoliciesList = getPolicyListForType(getCorrespondingTypeForBusType(context,(String)designNames.elementAt(0))); // Get the minor type from the major type			
						// firstElement throws NoSuchElementException when the type has no default
						// policy.
						designPolicy = (String)getDefaultPoliciesForType(designName).firstElement();
						versionPolicy = util.getRelatedPolicy(context,designPolicy);
						
						targetRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
						// Bulkloading!
						if (localConfigObject.isUseBulkLoadingEnabled(integrationName))
							version = "0";
					}
					
            // FTRevisionMode is filled only when a default family revision mode is configured and
            // the base CAD type is family-like.
            if (null != sDefaultFamRevMode && !"".equals(sDefaultFamRevMode))
            {
            	if (true == globalConfigObject.isTypeOfClass(selectedBaseCadType, "TYPE_FAMILY_LIKE")) {
            		unRecogNodesData.put("FTRevisionMode",busSelect.getSelectData(SELECT_ATTR_FAMILY_RevisionMode));
            	}
            }
            
            
            unRecogNodesData.put("cestamp", ceStamp);
            unRecogNodesData.put("latestRevision", latestRevision);
            unRecogNodesData.put("latestVersionOfLatestRevision", latestVersionOfLatestRevision);
            unRecogNodesData.put("latestRevisionState", latestRevisionState);
            unRecogNodesData.put("lockerOfLatestRevision", lockerOfLatestRevision);
            unRecogNodesData.put("lockedInformationOfLatestRevision", lockedInformationOfLatestRevision);
            unRecogNodesData.put("stateOfCurrentMajorObject", stateOfCurrentMajorObject);


            // put values into the return HashMap
            unRecogNodesData.put("Design", designName);
            unRecogNodesData.put("UnrecognizedDesign",unrecognizedDesignNamesList);
            unRecogNodesData.put("Type", typeName);
            unRecogNodesData.put("Name", existingName);
			unRecogNodesData.put("Revision", revision);
			unRecogNodesData.put("Version",version);
			unRecogNodesData.put("MatrixVersion",matrixVersion);
			unRecogNodesData.put("IsExists", isExists);
			unRecogNodesData.put("MatrixStatus", matrixStatus);
			
			unRecogNodesData.put("RecognizedStatus", recognizedStatus);
			unRecogNodesData.put("Status", status);
			unRecogNodesData.put("DesignPolicy", designPolicy);
			unRecogNodesData.put("VersionPolicy", versionPolicy);
			unRecogNodesData.put("TargetRevision",targetRevision);
			unRecogNodesData.put("LockedBy", lockedBy);
			unRecogNodesData.put("Obsolete", obsolete);
			unRecogNodesData.put("DesignsList", designNames);
			unRecogNodesData.put("LockIconStatus",lockIconStatus);
			unRecogNodesData.put("DesignPoliciesList",lDesignPoliciesList);
			unRecogNodesData.put("VersionPoliciesList",lVersionPoliciesList);
			unRecogNodesData.put("TargetRevisionsList",lTargetRevisionsList);
			unRecogNodesData.put("CorrespondingTypeToChange",correspondingTypeToChange);
			unRecogNodesData.put("IncomingMinorType",incomingMinorType);
			unRecogNodesData.put("state", state);
			unRecogNodesData.put("MxUUID", mxUuid);
			unRecogNodesData.put("Description", description);

			// This takes the first major revision in insertion order and the first entry of its
			// minor list. For a finalized revision that entry is the empty minor part added for
			// the major itself. For example, a finalized revision A with version objects enabled
			// gives ["", "1", "2"], so UnrecognizedVersion is "".
			unRecogNodesData.put("UnrecognizedRevision", (String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0));
			unRecogNodesData.put("UnrecognizedVersion", (String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get((String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0))).elementAt(0));

			unRecogNodesData.put("UnrecognizedRevisionsList", (Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions"));
			unRecogNodesData.put("UnrecognizedVersionsList",(Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get((String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0)));
			
			unRecogNodesData.put("UnrecognizedDesignsList", desginNamesList);
			
			unRecogNodesData.put("UnrecognizedNodeData", unrecognizedNodeHT);
			
            // This replaces the TargetRevisionsList put above with a new empty list.
            unRecogNodesData.put("TargetRevisionsList", new Vector(1));

            unRecogNodesData.put("CustomTable", customTable);
            unRecogNodesData.put("CueClass", "");
            unRecogNodesData.put("objectcreated","");
            unRecogNodesData.put("objectmodified","");
            unRecogNodesData.put("filemodified","");
            
            // The subclass hook runs after all standard keys are set, so it can overwrite any of
            // them.
            this.getExtendedUnRecognizedNodeDataForIds(busSelect, unRecogNodesData);
            
            // An existing row for the same CADID in returnTable is replaced.
            returnTable.put(CADID,unRecogNodesData);

        
        logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => returnTable = \""+returnTable+"\"");
	}
        
    /**
     * This method prepares unrecognizedData for the same.
     * In order to get any required data, update the Select Lists used by this method
     */
    protected void getExtendedUnRecognizedNodeDataForIds(BusinessObjectWithSelect busSelect, Hashtable unRecogNodesData){
    }
    
    /**
     * Use this method to get the list of extended Business SelectList used in 'getExtendedUnRecognizedNodeDataForIds' method
     */
    protected void getExtendedBusSelectListForUnRecognizedNodeData(StringList pBusSelect){
    }
        
	/**
	 * Adds the data associated with the unrecognized hashtable and update the return hashtable with the newly added data
	 * @param unrecognizedNodeHT the <code>Hashtable</code> that holds the unrecognized node information
	 * @param pType the <code>String</code> containing the Type information
	 * @param pMajorPart the <code>String</code> containing the major part information
	 * @param pMinorPart the <code>String</code> containing the miinor part information
	 * @param isFinalized isFinalized the <code>boolean</code> containing the isFinalized value
	 */
	private void addToUnrecoginzedNodeData(Hashtable unrecognizedNodeHT,String pType,String pMajorPart,String pMinorPart,boolean isFinalized) {

		// get the contents of the hashtable
		Hashtable unrecognizedNode = null;
		Vector sortedMajorRevisionList = null;
		Vector minorRevisionList = null;
        
		if (unrecognizedNodeHT.containsKey(pType)) {
			// a similar type already exists, so add a new major revision
			unrecognizedNode = (Hashtable)unrecognizedNodeHT.get(pType);
			// Node layout: each major revision maps to its Vector of minor parts, and
			// "SortedRevisions" holds the majors in insertion order. The list is not sorted by
			// this method.
			sortedMajorRevisionList = (Vector)unrecognizedNode.get("SortedRevisions");
			// check if this major revision also exists
			if (unrecognizedNode.containsKey(pMajorPart)) {
				// a revision table exists in the list, so just add a new minor revision
				minorRevisionList = (Vector)unrecognizedNode.get(pMajorPart);
				// On an existing major revision the minor part is appended without the
				// labelNextName check. A non-finalized major built from "1" and then "2" therefore
				// ends up as ["1", labelNextName, "2"].
				minorRevisionList.addElement(pMinorPart);
			}
			else {
				// get a new Vector for the minor revisions
				minorRevisionList = new Vector();
				minorRevisionList.addElement(pMinorPart);
				// add a new entry into the unreocgnized node table and the sorted major revisons vector
				if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && false == isFinalized)
                    minorRevisionList.addElement(labelNextName);
                    
				unrecognizedNode.put(pMajorPart,minorRevisionList);
				sortedMajorRevisionList.addElement(pMajorPart);				
			}
		}
		else {
			// creat a Vector containing all the minor revisions
			minorRevisionList = new Vector();
			minorRevisionList.addElement(pMinorPart);
            // In bulk loading, a non-finalized major revision gets labelNextName after its first
            // minor part.
            if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && false == isFinalized)
                minorRevisionList.addElement(labelNextName);
			// create a Vector for the major revisions
			sortedMajorRevisionList = new Vector();
			sortedMajorRevisionList.addElement(pMajorPart);
			// add an entry into the unrecognized node table
			unrecognizedNode = new DECCustomHashtable(isSystemCaseSensitive);
			unrecognizedNode.put(pMajorPart,minorRevisionList);
			unrecognizedNode.put("SortedRevisions",sortedMajorRevisionList);
			unrecognizedNodeHT.put(pType,unrecognizedNode);
            
            if(localConfigObject.isUseBulkLoadingEnabled(integrationName)){
                // In bulk loading, every new design gets labelNextName as an extra major revision
                // with an empty minor list. Majors added later land after it, for example [A,
                // labelNextName, B].
                sortedMajorRevisionList.addElement(labelNextName);
                unrecognizedNode.put(labelNextName, new Vector());
            }
		}
	}

    /**
     * Builds one row per CAD id for objects that are new to the database, keyed by CAD id. Each id
     * must have a node in cadIDCadObjectsTable, or the attribute read below throws
     * NullPointerException.
     */
    private Hashtable getNewNodeDataForIds(Context context, Set ids) throws Exception{
        
        Iterator itr = ids.iterator();
        // Sized to the number of ids because exactly one row is put per id.
        Hashtable returnTable = new DECCustomHashtable(isSystemCaseSensitive,ids.size());
        String CADID;
        try{
            while(itr.hasNext()){
                CADID = (String) itr.next();
                IEFXmlNode node = (IEFXmlNode)cadIDCadObjectsTable.get(CADID);
                Hashtable newNodeData = new DECCustomHashtable(isSystemCaseSensitive);
                String designType = "";
                String revision = "--";
                String name = "";
                String version = "--";
                String designPolicy = "";
                String versionPolicy = "";
                String type = "";
                String matrixVersion = ""; 
                String lockedBy = "";
                String failure = "";
                String matrixStatus = ""; 
                String recognizedStatus = ""; 
                String mxUUID = ""; 
                String isExists = "false"; 
                String obsolete = "false"; 
                String correspondingTypeToChange = "";
                String incomingMinorType = "";
                String unrecognizedDesign = "";
                String state = "--";
                String description = "";
                String targetRevision = "";
                String lockIconStatus = "unlocked";
                String objectCreated = "";
                String unrecognizedType=node.getAttribute("type");
                String objectModified = "";
                String fileModified = "";
                Vector customTable = new Vector();
                Vector targetRevisionList = new Vector();
                Vector designsList = getMappedBusTypesForCADType(unrecognizedType);
                String status ="NEW";
                String matrixstatus = "NEW";
                String unrecognizedStatus = "NEW";
                
                String mxType=node.getAttribute("mx_type");
                if(mxType != null)
                	mxType = mxType.trim();
                else
                	mxType = "";
                String busType = "";
                // An mx_type that is among the mapped bus types wins. Otherwise the first mapped
                // type is used, so the mapped list must not be empty.
                if(designsList.contains(mxType)) busType = mxType;
                else busType = (String) designsList.elementAt(0);
                
                Vector designPoliciesList = getPolicyListForType(busType);
                Vector versionPoliciesList = new Vector();
                // Version policies are kept parallel to design policies by index. Entry i is the
                // related policy of design policy i.
                for(int i=0;i<designPoliciesList.size();i++){
                	String busPolicy = (String)designPoliciesList.elementAt(i);
                	String versionPolicy1 = util.getRelatedPolicy(context,busPolicy);
                	versionPoliciesList.add(versionPolicy1);
                }
                
                // CDM checkin uses the chosen bus type directly. Otherwise the design type is the
                // corresponding type of the first mapped type, whatever mx_type chose.
                if(iscdmCheckin)
                	designType = busType;
                else
                	designType = getCorrespondingTypeForBusType(context,(String)designsList.elementAt(0));
                designPolicy = (String)getDefaultPoliciesForType(busType).firstElement();
                versionPolicy = util.getRelatedPolicy(context,designPolicy);    
                if(globalConfigObject.isTypeOfClass(unrecognizedType, "TYPE_INSTANCE_LIKE")){
                    String familyId = node.getAttribute("familyid");
                    // Instance names are built from the family node's name. familyid must
                    // therefore name a node in cadIDCadObjectsTable.
                    String familyName=((IEFXmlNode)cadIDCadObjectsTable.get(familyId)).getAttribute("name");
					name = serverGeneralUtil.getNameForInstance(familyName, node.getAttribute("name"));
                }else{
                    name = node.getAttribute("name");
                }
                targetRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
                // Bulk loading leaves Version empty for new objects, while the unrecognized path
                // sets it to "0".
                if(localConfigObject.isUseBulkLoadingEnabled(integrationName))
                    version = "";
                newNodeData.put("Design", busType);
                newNodeData.put("UnrecognizedDesign",unrecognizedDesign);
                newNodeData.put("Type", type);
                newNodeData.put("Name", name);
                newNodeData.put("Revision", revision);
                newNodeData.put("Version",version);
                newNodeData.put("MatrixVersion",matrixVersion);
                newNodeData.put("IsExists", isExists); 
                newNodeData.put("MatrixStatus", matrixstatus);
                newNodeData.put("RecognizedStatus", recognizedStatus);
                newNodeData.put("Status", status);
                newNodeData.put("DesignPolicy",designPolicy);
                newNodeData.put("VersionPolicy",versionPolicy);
                newNodeData.put("TargetRevision",targetRevision);
                newNodeData.put("LockedBy", lockedBy);
                newNodeData.put("Obsolete", obsolete);
                newNodeData.put("DesignsList",designsList);
                newNodeData.put("LockIconStatus", lockIconStatus);
                newNodeData.put("DesignPoliciesList",designPoliciesList);
                newNodeData.put("VersionPoliciesList",versionPoliciesList);
                newNodeData.put("TargetRevisionsList",targetRevisionList);
                newNodeData.put("CorrespondingTypeToChange",correspondingTypeToChange);
                newNodeData.put("IncomingMinorType",incomingMinorType);
                newNodeData.put("state",state);
                newNodeData.put("MxUUID",mxUUID);
                newNodeData.put("Description",description);
				newNodeData.put("objectcreated",objectCreated);
                newNodeData.put("objectmodified",objectModified);
                newNodeData.put("filemodified",fileModified);
				// WorkingSetDirList is present only under read-only file behaviour, so readers
				// must allow the key to be absent.
				if (globalConfigObject.isFileReadOnlyBehaviour())
					newNodeData.put("WorkingSetDirList", "");	
				newNodeData.put("CustomTable",customTable);
				newNodeData.put("CueClass", "");
                this.getExtendedNewNodeDataForIds(context,newNodeData,node);
                // The field is reassigned on every pass. After the loop it holds the arguments for
                // the last id visited, and the iteration order is that of the given Set.
                preCheckinEvaluationJPOArgumentsTable = getPreCheckinEvaluationArgumentsTable(CADID,
                        name,unrecognizedType,matrixVersion,unrecognizedStatus);
                returnTable.put(CADID, newNodeData);
            }
        }catch(Exception e){
            MCADServerException.createManagedException("IEF0032200057",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200057"), e);
        }
        
        
        
        return returnTable;
    }

	/**
	 * Empty hook that subclasses can override to add node data for the recognized CAD ids.
	 */
	protected void getExtendedNewNodeDataForIds(Context context,Hashtable okCadIDs,IEFXmlNode root){
	}

	/**
	 * Returns null when no node data has been built yet or the CAD id has no entry.
	 */
	public Hashtable getNodeMatrixData(String cadId){
		Hashtable nodeData = null;
		if ( null != cadIDNodeDataTable)
		{
			nodeData = (Hashtable) cadIDNodeDataTable.get(cadId);
		}
		return nodeData;
	}

	/**
	 * A failing recognition JPO is only logged. The caller then gets the empty table created up
	 * front.
	 */
	private Hashtable executeServerAutoRecognitionJPO(Context context, Hashtable okCadIDs ) throws Exception {

		Hashtable jpoReturnVal = new Hashtable();

		String jpoName = globalConfigObject.getFeatureJPO("AutoRecognition");
		String jpoMethodName = "recognizeObjects";
		String[] argInput = new String[0];
		Hashtable jpoInputHash = new Hashtable(1);
		jpoInputHash.put("inputTable", okCadIDs);
		jpoInputHash.put("isDebugOn", String.valueOf(localConfigObject.isTurnDebugOn()));
		jpoInputHash.put("language", integSessionData.getLanguageName());

		String[] jpoInput = JPO.packArgs(jpoInputHash);

		try {
			jpoReturnVal = (Hashtable) util.executeJPO(context, jpoName, argInput, jpoMethodName, jpoInput, Hashtable.class);
		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executeServerAutoRecognitionJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
		}
		return jpoReturnVal;
	}

	/**
	 * Returns an empty table when no PreCheckInEvaluation JPO is configured. The table uses the
	 * same case sensitivity as the rest of this class.
	 */
	private Hashtable executePreCheckInEvalJPO(Context context, Hashtable okCadIDs) throws Exception {


		Hashtable jpoReturnVal = new DECCustomHashtable(isSystemCaseSensitive);

		String jpoName = globalConfigObject.getFeatureJPO("PreCheckInEvaluation");
		if (null == jpoName || jpoName.equals("")){
			
			if (localConfigObject.isTurnDebugOn()){
				logger.logDebug("[MCADCheckinPageMAtrixData:executePreCheckInEvalJPO] PreCheckInEvaluation JPO name is null.");
			}

			return jpoReturnVal;
		}
		String jpoMethodName = "evaluateObject";

		String[] argInput = new String[0];
		Hashtable jpoInputHash = new DECCustomHashtable(isSystemCaseSensitive,1);
		jpoInputHash.put("inputTable", okCadIDs);
		jpoInputHash.put("isDebugOn", String.valueOf(localConfigObject.isTurnDebugOn()));
		jpoInputHash.put("language", integSessionData.getLanguageName());

		String[] jpoInput = JPO.packArgs(jpoInputHash);

		try {
			jpoReturnVal = (Hashtable) util.executeJPO(context, jpoName, argInput, jpoMethodName, jpoInput, Hashtable.class);
		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executePreCheckInEvalJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
			MCADServerException.createManagedException("IEF0032200058", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200058"), e);
		}
		return jpoReturnVal;
	}

	/**
	 * Calls checkObject with six positional arguments: id or URN, CAD id (or fileNameWInfo when
	 * the CAD id is null or empty), debug flag, language, isOldDataForModel, bus type. Returns ""
	 * when no evaluation JPO is configured.
	 */
	public String executePreCheckInEvalJPO(Context context, String busIdOrUrn,String cadId,String fileNameWInfo,String busType,
		String isOldDataForModel) throws Exception {

		String jpoReturnVal = "";

		try {

			String jpoName = globalConfigObject.getFeatureJPO("PreCheckInEvaluation");
			if (null == jpoName || jpoName.equals("")){

				logger.logDebug("[MCADCheckinPageMAtrixData:executePreCheckInEvalJPO] PreCheckInEvaluation JPO name is null.");

				return jpoReturnVal;
			}
			String jpoMethodName = "checkObject";

			String[] jpoInput = new String[6];

			jpoInput[0] = busIdOrUrn;

			if ( null != cadId && cadId.length() != 0 ){
				jpoInput[1] = cadId;
			}else{
				jpoInput[1] = fileNameWInfo;
			}

			if ( localConfigObject.isTurnDebugOn())
			{
				jpoInput[2] = "true";
			}else{
				jpoInput[2] = "false";
			}

			jpoInput[3] = integSessionData.getResourceBundle().getLanguageName();
			jpoInput[4] = isOldDataForModel;
			jpoInput[5] = busType;

			jpoReturnVal = (String)JPO.invoke(context, jpoName, new String[0], jpoMethodName, jpoInput, String.class);

		} catch (Exception e) {
			String logMsg = "[MCADCheckinPageMatrixData.executePreCheckInEvalJPO]... Exception: " + e.getMessage();
			logger.logError(logMsg);
			MCADServerException.createManagedException("IEF0032200058", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200058"), e);
		}
		return jpoReturnVal;
	}

	/**
	 * Cached per business type; the global configuration is consulted only when no entry exists.
	 */
	private String getCorrespondingTypeForBusType(Context context, String busType)
	{
		String correspondingType = (String) busTypeCorrespondingTypeTable.get(busType);

		if ( null == correspondingType)
		{
			correspondingType = globalConfigObject.getCorrespondingType(busType);

			busTypeCorrespondingTypeTable.put(busType, correspondingType);
		}
		return correspondingType;
	}

	/**
	 * The global configuration is consulted only on a cache miss, and the resolved actual types
	 * are cached per CAD type.
	 */
	public Vector getMappedBusTypesForCADType(String cadType) throws MCADException
	{

		Vector busTypes = (Vector) cadTypeMappedBusTypesTable.get(cadType);

		if (null == busTypes){

			Vector cadtypesvect = globalConfigObject.getMappedBusTypes(cadType);

			if ( null == cadtypesvect){

				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"), null);
			}
			busTypes = MCADUtil.getListOfActualTypes(cadtypesvect);

			cadTypeMappedBusTypesTable.put(cadType,busTypes);
		}
		return busTypes;
	}

	public Vector getDefaultPoliciesForType(String busTypeName) throws MCADException
	{
		Hashtable defaultTypePolicySettingsTable = null;
		Vector policySettingForTypeVect = null;

		String policySettingForType = (String) globalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr().get(busTypeName);

		new DECCustomHashtable(isSystemCaseSensitive);

		// Types set to ENFORCED or HIDDEN take policies from the global configuration; all others
		// use the local settings for this integration.
		if ( policySettingForType.equalsIgnoreCase("ENFORCED") || policySettingForType.equalsIgnoreCase("HIDDEN") ){

			defaultTypePolicySettingsTable = globalConfigObject.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();

		}else{
			defaultTypePolicySettingsTable = localConfigObject.getDefaultTypePolicySettings(integrationName);
		}


		policySettingForTypeVect = (Vector) defaultTypePolicySettingsTable.get(busTypeName);

		if ( localConfigObject.isTurnDebugOn() ) {
			logger.log("[MCADCheckinPageMatrixData.getDefaultPoliciesForType]" + "Getting the Deafult Design and Version Policies Vector for a Design Type", MCADLogger.DEBUG);
		}

		return policySettingForTypeVect;

	}

	// Builds one lock information row per major revision; the revisions listed are also added to majorObjectRevisions.
	public IEFNamedTable getStreamLockInfoTableFromBusSelectsFromMajor(Context context,
		BusinessObjectWithSelect busSel, Vector majorObjectRevisions,
			String cadObjectName, StringBuffer matchingObjFoundBuf, IEFXmlNode cadObjNode) throws MCADException {

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor : Start");
		IEFNamedTable streamLockInfoTable = new IEFNamedTable(10);

		// Instance-like (model-level) objects are exempt from the lock-location check below.
		boolean isModelLevel = globalConfigObject.isTypeOfClass(cadObjNode.getAttribute("type"), "TYPE_INSTANCE_LIKE");
		boolean isTargetMinorRevFinalized = false;
		String targetMinorRevision = "";

		boolean majorRevCreationEnabled = globalConfigObject.isMajorRevCreationEnabled();

		// Lock location key, e.g. client "ws1" and directory "C:/work" give "ws1|C:/work". It is
		// compared exactly against each revision's server lock information.
		StringBuffer hostAndDirNameBuf = new StringBuffer(integSessionData.getClientMachineName()).append("|").append(MCADUtil.getDirNameFromCadObjectNode(cadObjNode));
		String objRevisionAbsolutePathToRead = MCADUtil.getFileNameFromCadObjectNode(cadObjNode);

		boolean isLockAllowed = true;

		try {

			String currentMajorObjectRevision = busSel.getSelectData("revision");
			String majorObjectRevision = "";

			String objRevisionLocker = "";
			String accessMask = "";
			String latestMinorID = "";
			String targetMinorRevision4SelectedRev = "";
			String policy = "";
			StringList expandStateList = new StringList();
			String currentState = "";
			String objectRevisionAssignee = "";
			String serverLockInformation = "";

			StringList majorObjectRevisionsSL = new StringList();
			String smartClientFigureLockInfo = "";
			String selectedMajorRevLockInformation = "";

			// Light mode reads at most two revisions, current then last, and the last is dropped
			// when it equals the current. Index k therefore selects plain selects at 0 and
			// "last."-prefixed selects at 1.
			if ( isCADObjDetailsLightMode() ) {

				String lCurMajorObjRev = busSel.getSelectData("revision");
				String lLastMajorObjRev = busSel.getSelectData("last.revision");

				majorObjectRevisionsSL.clear();
				majorObjectRevisionsSL.add(lCurMajorObjRev);

				// Compared case-insensitively so the same revision is not listed twice.
				if( false == lCurMajorObjRev.equalsIgnoreCase(lLastMajorObjRev) ){
					majorObjectRevisionsSL.add(lLastMajorObjRev);
				}

				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor => lCurMajorObjRev = \"" + lCurMajorObjRev  + "\" lLastMajorObjRev = \"" + lLastMajorObjRev  + "\"");

			}else{

				// Full mode reads every revision through "revisions[rev]."-prefixed selects, so
				// all of them must already be in busSel.
				majorObjectRevisionsSL.addAll( (matrix.util.List)busSel.getSelectDataList("revisions") );
			}

			logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor" + " => majorObjectRevisions = \"" + majorObjectRevisionsSL + "\"");
			
			ArrayList accessMaskList = null;

			String strTokValue = "";

			// Single-entry access list reported in place of the real mask where the row or the
			// "Next" row calls for it.
			ArrayList arrAccess = new ArrayList();
			arrAccess.add("all");

			StringTokenizer st = null;

			// Per-revision values are reset on each pass so a revision never inherits data read
			// for the previous one.
			for (int k = 0, length1 = majorObjectRevisionsSL.size(); k < length1; k++) {

				majorObjectRevision = (String) majorObjectRevisionsSL.elementAt(k);
				objRevisionLocker = "";
				accessMask = "";
				latestMinorID = "";
				targetMinorRevision4SelectedRev = "";
				policy = "";
				expandStateList = new StringList();
				currentState = "";
				objectRevisionAssignee = "";
				serverLockInformation = "";

				if( isCADObjDetailsLightMode() ){

					if( 0 == k ){

						if (localConfigObject.isTurnDebugOn()) {
							logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for current", MCADLogger.DEBUG);
						}

						objRevisionLocker = busSel.getSelectData("locker");
						accessMask = busSel.getSelectData("current.access");
						latestMinorID = busSel.getSelectData(SELECT_ON_LATEST_MINOR + "id");
						targetMinorRevision4SelectedRev = busSel.getSelectData(SELECT_ON_LATEST_MINOR + "revision");
						policy = busSel.getSelectData("policy");
						expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("state"));
						currentState = busSel.getSelectData("current");
						serverLockInformation = busSel.getSelectData(SELECT_ATTR_IEFLOCKINFORMATION);

					}else if( 1 == k ){

						if (localConfigObject.isTurnDebugOn()) {
							logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for last", MCADLogger.DEBUG);
						}

						objRevisionLocker = busSel.getSelectData("last.locker");
						accessMask = busSel.getSelectData("last.current.access");
						latestMinorID = busSel.getSelectData("last." + SELECT_ON_LATEST_MINOR + "id");
						targetMinorRevision4SelectedRev = busSel.getSelectData("last." + SELECT_ON_LATEST_MINOR + "revision");
						policy = busSel.getSelectData("last.policy");
						expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("last.state"));
						currentState = busSel.getSelectData("last.current");
						serverLockInformation = busSel.getSelectData("last." + SELECT_ATTR_IEFLOCKINFORMATION);
					}

				}else{

					objRevisionLocker = busSel.getSelectData("revisions[" + majorObjectRevision + "].locker");
					accessMask = busSel.getSelectData( "revisions[" + majorObjectRevision + "].current.access");
					latestMinorID = busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ON_LATEST_MINOR + "id");
					targetMinorRevision4SelectedRev = busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ON_LATEST_MINOR + "revision");
					policy = busSel.getSelectData("revisions[" + majorObjectRevision + "].policy");

					expandStateList.addAll((matrix.util.List)busSel.getSelectDataList("revisions[" + majorObjectRevision + "].state"));

					currentState =  busSel.getSelectData("revisions[" + majorObjectRevision + "].current");

					serverLockInformation =  busSel.getSelectData("revisions[" + majorObjectRevision + "]." + SELECT_ATTR_IEFLOCKINFORMATION);
				}

				if (localConfigObject.isTurnDebugOn()) {
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] majorObjectRevision = " + majorObjectRevision, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] objRevisionLocker = " + objRevisionLocker, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] accessMask = " + accessMask, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] latestMinorID  = " + latestMinorID, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] targetMinorRevision = " + targetMinorRevision4SelectedRev, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] policy = " + policy, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] stateList = " + expandStateList, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] currentState = " + currentState, MCADLogger.DEBUG);
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] serverLockInformation = " + serverLockInformation, MCADLogger.DEBUG);
				}

				accessMaskList = new ArrayList();
				// The access mask is comma-separated. "read,lock,checkin" yields three entries,
				// and an empty mask yields an empty list, so every access check then fails.
				st = new StringTokenizer(accessMask, ",");
				while (st.hasMoreTokens()) {
					strTokValue = st.nextToken();
					accessMaskList.add(strTokValue);

				}
				boolean checkLatestMinorIsFinalized = false;

				// Document-like types are never treated as finalized here.
				if ( !globalConfigObject.isTypeOfClass( cadObjNode.getAttribute("type"), "TYPE_DOCUMENT_LIKE" ) ){

					// Finalized means the current state sits at or after the policy's finalization
					// state. For example, with states [A, B, C], finalization B and current C, 2
					// >= 1 gives true. If the finalization state is not in the list, the index is
					// -1 and the result is always true.
					int fromState = expandStateList.lastIndexOf(currentState);
					int toState = expandStateList.lastIndexOf(globalConfigObject.getFinalizationState(policy));

					checkLatestMinorIsFinalized = (fromState >= toState)?true:false;
				}
	
				Vector lockInfoVector = new Vector(11);

				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] majorObjectRevision = \"" + majorObjectRevision + "\"" + " currentMajorObjectRevision = \"" + currentMajorObjectRevision + "\"", MCADLogger.DEBUG);

				// For the current revision the target minor is the active minor, not the latest
				// minor read above.
				if (majorObjectRevision.equalsIgnoreCase(currentMajorObjectRevision)) {


					targetMinorRevision4SelectedRev = busSel.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");

					smartClientFigureLockInfo = serverLockInformation;
					selectedMajorRevLockInformation = objRevisionLocker;

					if ("".equals(objRevisionLocker) || objRevisionLocker.equals(context.getUser())) {

						// With no file path, the checkin access check is skipped.
						if ("".equals(objRevisionAbsolutePathToRead) || MCADUtil.hasAcess(accessMaskList, "checkin")) {

							if (MCADUtil.hasAcess(accessMaskList, "lock")) {
								// With lock location enforced, a non-model-level object is
								// lockable only if its server lock information matches this
								// client's "host|dir" string. A mismatch also clears
								// isLockAllowed, which is carried into the "Next" row.
								if ( (globalConfigObject.isEnforceLockLocation()) && (false == isModelLevel) && (false == hostAndDirNameBuf.toString().equals(serverLockInformation)) ) {
									lockInfoVector.addElement("false");
									isLockAllowed = false;
								} else {
									String releasedState = globalConfigObject.getReleasedState(policy);
									// A revision in its released state stays lockable only in a
									// solution-based environment or with at least one modify,
									// connect or disconnect access.
									if (MCADMxUtil.isSolutionBasedEnvironment(context) || ( !currentState.equalsIgnoreCase(releasedState)
											|| MCADUtil.hasAcess(accessMaskList, "modify")
											|| MCADUtil.hasAcess(accessMaskList, "fromconnect")
											|| MCADUtil.hasAcess(accessMaskList, "toconnect")
										    || MCADUtil.hasAcess(accessMaskList, "fromdisconnect")
											|| MCADUtil.hasAcess(accessMaskList, "todisconnect") )) {
										lockInfoVector.addElement("true");
									}else{
										lockInfoVector.addElement("false");
									}
								}
							}else{
								lockInfoVector.addElement("false");
							}
						}else{
							lockInfoVector.addElement("false");
						}
					}else{
						// A revision locked by another user is not lockable. Only under
						// lock-location enforcement does that also block locking on the "Next"
						// row.
						lockInfoVector.addElement("false");
						if(globalConfigObject.isEnforceLockLocation() ){
							isLockAllowed = false;
						}
					}

					isTargetMinorRevFinalized = checkLatestMinorIsFinalized;

				} else {

					StringList minorIdsConnectedToVersionRelSL = new StringList();

					if( isCADObjDetailsLightMode() ){

						if( 0 == k ){

							minorIdsConnectedToVersionRelSL.addAll( (matrix.util.List)busSel.getSelectDataList("to[" + REL_VERSION_OF + "].from.id") );

							logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: " + 0 + ": minorsList => \""+minorIdsConnectedToVersionRelSL+"\"");

						}else if( 1 == k ){

							minorIdsConnectedToVersionRelSL.addAll((matrix.util.List)busSel.getSelectDataList("last.to[" + REL_VERSION_OF + "].from.id"));

							logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: " + 1 + ": minorsList => \""+minorIdsConnectedToVersionRelSL+"\"");
						}

					}else{

						minorIdsConnectedToVersionRelSL.addAll((matrix.util.List)busSel.getSelectDataList("revisions[" + majorObjectRevision + "].to[" + REL_VERSION_OF + "].from.id"));

					}

					
					// Unless this is a CAD object details request, a finalized non-current
					// revision gets no row. It is also not added to majorObjectRevisions, so both
					// stay in step.
					if ( true == checkLatestMinorIsFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false") ){

						continue;
					}
					if ( (globalConfigObject.isEnforceLockLocation()) && (false == isModelLevel) && (false == hostAndDirNameBuf.toString().equals(serverLockInformation)) ) {
						
							lockInfoVector.addElement("false");

					} else if ("".equals(objRevisionAbsolutePathToRead) || MCADUtil.hasAcess(accessMaskList, "checkin")) {
						// A revision that is unlocked or locked by this user is lockable.
						if (objRevisionLocker.equals(context.getUser())) {
							lockInfoVector.addElement("true");
						} else if("".equals(objRevisionLocker)){
							lockInfoVector.addElement("true");
						}else if ((null != minorIdsConnectedToVersionRelSL && 0 < minorIdsConnectedToVersionRelSL.size())
							|| (objRevisionLocker.length() != 0 && !objRevisionLocker.equals(context.getUser()))){
								lockInfoVector.addElement("false");
						}else{
								lockInfoVector.addElement("true");
						}
					}else{
							lockInfoVector.addElement("false");
					}
					// targetMinorRevision ends as the last non-current, non-finalized revision in
					// list order.
					if ( null != majorObjectRevision && false == checkLatestMinorIsFinalized ){
						targetMinorRevision = majorObjectRevision;
					}
				}

				// Each row is ordered: lockable, locker, lock status, lock-and-unlock access,
				// latest minor id, finalized, target minor revision, assignee (always empty here),
				// server lock information, access list.
				majorObjectRevisions.addElement(majorObjectRevision);

				lockInfoVector.addElement(objRevisionLocker);
				lockInfoVector.addElement(getObjectLockStatus(cadObjectName, objRevisionLocker));
				lockInfoVector.addElement(String.valueOf((MCADUtil.hasAcess(accessMaskList, "lock") && MCADUtil.hasAcess(accessMaskList, "unlock"))));

				lockInfoVector.addElement(latestMinorID);
				if (checkLatestMinorIsFinalized) {
					lockInfoVector.addElement("true");
				}else{
					lockInfoVector.addElement("false");
				}

				lockInfoVector.addElement(targetMinorRevision4SelectedRev);
				lockInfoVector.addElement(objectRevisionAssignee);
				lockInfoVector.addElement(serverLockInformation);

				// With no file path to read, the row reports the single-entry ["all"] list unless
				// revise access is requested.
				if ("".equals(objRevisionAbsolutePathToRead)){
					if ( isGetReviseAccess() ){
						lockInfoVector.addElement(accessMaskList);
					}else{
						lockInfoVector.addElement(arrAccess);
					}
				}else{
					lockInfoVector.addElement(accessMaskList);
				}
				streamLockInfoTable.addRow(majorObjectRevision, lockInfoVector);
			}

			// The "Next" row uses the same column order: aggregate lock permission, lock location
			// or "", status for an empty locker, "true", last revision id, "false", "", "", server
			// lock information, ["all"].
			Vector newData = new Vector(11);

			newData.addElement(String.valueOf(isLockAllowed));

			if ( globalConfigObject.isEnforceLockLocation() ) {
				newData.addElement(selectedMajorRevLockInformation);
			}else{
				newData.addElement("");
			}

			String lObjectLocker = "";
			String lObjectLockStatus = "unlocked";
		    newData.addElement(getObjectLockStatus(cadObjectName, lObjectLocker));
			newData.addElement("true");
            newData.addElement(busSel.getSelectData("last.id"));

            newData.addElement("false");
            newData.addElement("");
            newData.addElement("");

			if(globalConfigObject.isEnforceLockLocation() ) {
				newData.addElement(smartClientFigureLockInfo);
			}else{
				newData.addElement("");
			}

            newData.addElement(arrAccess);
            String defaultTargetMinorOption = globalConfigObject.getTargetRevOptionForSave();
            // The "Next" row is keyed by the localized "Next" label. It is added only when major
            // revision creation is enabled and the default target option is not "Current".
            if(majorRevCreationEnabled && !"Current".equalsIgnoreCase(defaultTargetMinorOption)){
				String lObjectContextRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
				streamLockInfoTable.addRow(lObjectContextRevision, newData);
				majorObjectRevisions.addElement(lObjectContextRevision);
            }

			// This runs after all rows are built, so it sees the full revision list including
			// "Next". It gets the finalization result of the current revision only.
			getObjectTargetRev(majorObjectRevisions, matchingObjFoundBuf, isTargetMinorRevFinalized, targetMinorRevision);

		 }catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor: streamLockInfoTable = \"" + streamLockInfoTable + "\"");

		return streamLockInfoTable;
	}

/**
 * The MCADCheckinPageMatrixData class contains methods that help in creation of
 * data for Checkin Page into IEFNamedTables
 * 
 */
	
	/**
	 * Method to get the IEFNamedTable object containing information on various
	 * structure nodes for Stream Checkin. This object is created from BusinessObjectWithSelect objects.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param busSelMajor
	 *            the BusinessObject object for the major of the item whose lock
	 *            information is to be obtained
	 * @param busSelMinor
	 *            the BusinessObject object for the minor of the above major
	 *            selected
	 * @param targetRevsList
	 *            the list into which the target revisions are to be added
	 * @param objectName
	 *            the name of the object
	 * @param objTargetRevBuffer
	 *            the buffer which contains the target revision for save.
	 * @param node
	 *            the IEFXmlNode object containing information about the
	 *            structure node .
	 */

	   public IEFNamedTable getStreamLockInfoTableFromBusSelectsFromMinor(Context context,
	            BusinessObjectWithSelect busSelMinor, BusinessObjectWithSelect busSelMajor, Vector targetRevsList, String objectName,
	            StringBuffer objTargetRevBuffer, IEFXmlNode node) throws MCADException
	    {

	    	
	    	// Each row is keyed by a major revision and holds ten columns in this order:
	    	// lock-allowed flag, locker, lock status, lock-and-unlock access, object id, finalized
	    	// flag, minor revision, associated revision (always ""), lock information, access
	    	// list. The trailing "Next" row uses the same layout, so a change to one layout must
	    	// be mirrored in the other and in getStreamLockInfoTable.
	    	logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: Start");
	        IEFNamedTable streamLockInfoTable                       = null;
	        boolean isTypeInstance                               = false;
	        
	        	streamLockInfoTable					= new IEFNamedTable(10);	
	        	
	            boolean isMajorFinalized		                     = false;
	            String lblinkedRevision             	                 = "";
	            boolean isMajorRevCreationEnabled     = globalConfigObject.isMajorRevCreationEnabled();
	            
	            isTypeInstance                                   = globalConfigObject.isTypeOfClass(node.getAttribute("type") , "TYPE_INSTANCE_LIKE");
	            
		        // Lock information is compared against "machine|directory", for example
		        // "PC1|/work" for machine PC1 and directory /work. An exact string match is needed
		        // when lock location is enforced.
		        String clientMachineName                        = new StringBuffer(integSessionData.getClientMachineName()).append("|")
	                                                                   .append(MCADUtil.getDirNameFromCadObjectNode(node)).toString();
	            String fileName                                  = MCADUtil.getFileNameFromCadObjectNode(node);
	            
	            // Turns false only on the selected revision: when the lock location does not
	            // match, or when another user holds the lock while location is enforced. It
	            // becomes the first column of the "Next" row.
	            boolean lockAllowedForEnforceOption                  = true;
	            
            try
            {
            	// Revision of the selected major. The row whose revision equals it, ignoring case,
            	// follows the selected-revision rules below.
            	String lCurrentObjID = busSelMajor.getSelectData("revision");
            	StringList lMajorObjectRevisionsList = new StringList();
            	lMajorObjectRevisionsList.clear();
            	
                   // Light mode reads only the selected revision and the latest one. Selected "B"
                   // with latest "C" gives ["B","C"], while selected "C" gives just ["C"]. The
                   // loop below depends on this order: index 0 reads the plain selects and index 1
                   // reads the "last." selects.
                   if (isCADObjDetailsLightMode()) {
                	   String lCurrentMajorObjID = busSelMajor.getSelectData("revision");
                	   lMajorObjectRevisionsList.add(lCurrentMajorObjID);
                	   
                	   String lLastMajorObjID = busSelMajor.getSelectData("last.revision");
                	   
                	   if (false == lCurrentMajorObjID.equalsIgnoreCase(lLastMajorObjID)) {
                	      lMajorObjectRevisionsList.add(lLastMajorObjID);
                       }
                	   logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => lCurrentMajorObjID = \""+lCurrentMajorObjID+"\" lLastMajorObjID = \""+lLastMajorObjID+"\"");
                   } else {
               	      // Full mode lists every revision and reads each one through
               	      // "revisions[rev]." selects.
               	      lMajorObjectRevisionsList.addAll((matrix.util.List)busSelMajor.getSelectDataList("revisions"));
                   }
            	
                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => majorObjectRevisions = \""+lMajorObjectRevisionsList+"\"");
                    String lockInfoForSelctedRev ="";
                    String selectedRevisionLocker = "";
                    
                    // Rows that need no per-access filtering get this single-entry list instead of
                    // the parsed access tokens.
                    ArrayList allAccess = new ArrayList<String>();
                    allAccess.add("all");
                                        
                    int lMajorObjectRevisionsListSize = lMajorObjectRevisionsList.size();
                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => majorObjectRevisionsListSize = \""+lMajorObjectRevisionsListSize+"\"");
                    
                    for (int j =0;j<lMajorObjectRevisionsListSize;j++) {
                    
                        	String majorObjectRevision = (String)lMajorObjectRevisionsList.elementAt(j);
                        String associatedRevision = "";
                        String mjLocker = "";
                        String accessStr = "";
                        String majorObjectID = "";
                        String minorObjectRevision = "";
                               String currentPolicy = "";
                               StringList stateList = new StringList();
                               String mjCurrentState = "";
                               String lblockInformation = "";
                               
                               if (isCADObjDetailsLightMode()) {
         	   
         	   // In light mode index 0 is always the selected revision, so its data comes from
         	   // selects on busSelMajor itself.
         	   if (0 == j ) {
         		   mjLocker = busSelMajor.getSelectData("locker");
         		   accessStr = busSelMajor.getSelectData("current.access");
         		   majorObjectID = busSelMajor.getSelectData(SELECT_ON_LATEST_MINOR+"id");
         		   minorObjectRevision = busSelMajor.getSelectData(SELECT_ON_LATEST_MINOR+"revision");
         		   currentPolicy = busSelMajor.getSelectData("policy");
         		   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("state"));
         		   mjCurrentState = busSelMajor.getSelectData("current");
         		  lblockInformation = busSelMajor.getSelectData(SELECT_ATTR_IEFLOCKINFORMATION);
         	   }
         	   else if (1 == j ) {
         		   // Index 1 exists only when the latest revision differs from the selected one.
         		   mjLocker = busSelMajor.getSelectData("last.locker");
         		   accessStr = busSelMajor.getSelectData("last.current.access");
         		   majorObjectID = busSelMajor.getSelectData("last."+SELECT_ON_LATEST_MINOR+"id");
         		   minorObjectRevision = busSelMajor.getSelectData("last."+SELECT_ON_LATEST_MINOR+"revision");
         		   currentPolicy = busSelMajor.getSelectData("last.policy");
         		   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("last.state"));
         		   mjCurrentState = busSelMajor.getSelectData("last.current");
         		  lblockInformation = busSelMajor.getSelectData("last."+SELECT_ATTR_IEFLOCKINFORMATION);
         	   }
               } else {
         	   mjLocker = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].locker");
         	   accessStr = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].current.access");
         	   majorObjectID = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ON_LATEST_MINOR+"id");
         	   minorObjectRevision = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ON_LATEST_MINOR+"revision");
         	   currentPolicy = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].policy");
         	   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("revisions["+majorObjectRevision+"].state"));
         	   mjCurrentState = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].current");
         	  lblockInformation = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ATTR_IEFLOCKINFORMATION);
               }
                        ArrayList<String> A_CurrentAccess	         = new ArrayList<String>();
                        // current.access arrives as one comma-separated string, and every hasAcess
                        // check runs against the split tokens.
                        StringTokenizer tokenString               = new StringTokenizer(accessStr,",");
                        while(tokenString.hasMoreTokens()) {
                			A_CurrentAccess.add(tokenString.nextToken());
                		}
                        
                        boolean isMnrFinalized = false;
                        
                        // Document-like types keep isMnrFinalized false, so they are never skipped
                        // and never marked finalized here.
                        if(!globalConfigObject.isTypeOfClass(node.getAttribute("type"), "TYPE_DOCUMENT_LIKE")) {

                           // Finalized means the current state sits at or after the policy's
                           // finalization state in the policy's state list.
                           isMnrFinalized = (stateList.lastIndexOf(mjCurrentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(currentPolicy)));
                                  logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => currentState = \""+mjCurrentState+"\" stateList = \""+stateList+"\"");
                                  logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => isFinalized = \""+isMnrFinalized+"\"");
                              
                         }
                               
            
                            Vector streamLockInfoVector = new Vector(11);

                        if (majorObjectRevision.equalsIgnoreCase(lCurrentObjID)) {
                    	  // The selected revision reports the minor that was passed in, not the
                    	  // latest minor read above.
                    	  minorObjectRevision = busSelMinor.getSelectData("revision");
                        		// Saved for the "Next" row, which shows them only when lock
                        		// location is enforced.
                        		lockInfoForSelctedRev = lblockInformation;
                    	  selectedRevisionLocker = mjLocker;
                        		boolean isBatchFromEIBatchProcess = false;
                        // When the batch processor flag reads "true" in any case, lock is allowed
                        // for the selected revision and none of the checks below run.
                        if(null != context.getCustomData("isBatchprocessorStarted")){
                               isBatchFromEIBatchProcess = new Boolean(context.getCustomData("isBatchprocessorStarted"));
                        }
                        if(isBatchFromEIBatchProcess){
                         		streamLockInfoVector.addElement("true");
                        }else {
                        	// Lock is offered only if the revision is unlocked or locked by the
                        	// current user, checkin access exists when a file name is present, and
                        	// lock access exists.
                        	if("".equals(mjLocker) || mjLocker.equals(context.getUser())) {
                            	if(fileName.equals("") || MCADUtil.hasAcess(A_CurrentAccess,"checkin"))
                            	{
                            		if(MCADUtil.hasAcess(A_CurrentAccess,"lock")) 
                            		{                    
                            			// Instance-like types are exempt from the lock-location
                            			// match.
                            			if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !clientMachineName.equals(lblockInformation))
                                		{
                                			 streamLockInfoVector.addElement("false"); 
                                             lockAllowedForEnforceOption = false;
                                        }else {
                                        	String finalizationState = globalConfigObject.getReleasedState(currentPolicy);
                                    
                                            // Outside solution-based environments, a revision in
                                            // its released state is not lockable unless the user
                                            // still holds modify or one of the connect or
                                            // disconnect accesses.
                                            if(false == MCADMxUtil.isSolutionBasedEnvironment(context) ) {
                                                if (mjCurrentState.equalsIgnoreCase(finalizationState) && 
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"modify") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"fromconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"toconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"fromdisconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"todisconnect") ) {
                                                	   streamLockInfoVector.addElement("false");
                                                }else{
                                            	   streamLockInfoVector.addElement("true");
                                              }
                                            } else {
                                          	   streamLockInfoVector.addElement("true");
                                            }
                                        }
                            		}
                            		else 
                            		{
                            			streamLockInfoVector.addElement("false");
                            		}
                            	}else{
                            		streamLockInfoVector.addElement("false"); 
                            	}
                        }else
                            {
                            	streamLockInfoVector.addElement("false");                
                            	if(globalConfigObject.isEnforceLockLocation())
                            	{
                            		lockAllowedForEnforceOption = false;
                            	}
                            }
                        }
                              
            		  
                          // Only the selected revision decides isMajorFinalized, which
                          // getObjectTargetRev uses when picking "Next".
                          isMajorFinalized = isMnrFinalized;
                          
                        } else {
                            // Minor ids linked through REL_VERSION_OF, fetched with the same
                            // index-based light or full split as above.
                            StringList minorObjectsList = new StringList();
                            if (isCADObjDetailsLightMode()) {
                                if (0 == j) {
                                	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                        .getSelectDataList("to["+REL_VERSION_OF+"].from.id"));
                                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: 0: minorsList => \""+minorObjectsList+"\"");

                                } else if (1 == j) {
                                	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                        .getSelectDataList("last.to["+REL_VERSION_OF+"].from.id"));
                                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: 1: minorsList => \""+minorObjectsList+"\"");
                                }                                
                            } else {
                            	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                    .getSelectDataList("revisions[" + majorObjectRevision + "].to["+REL_VERSION_OF+"].from.id"));
                            }
                            
                            // A skipped revision gets no row and is not added to targetRevsList.
                            if (isMnrFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false")) {
                                continue;
                            }
                            // Order matters here: a location mismatch and missing checkin access
                            // both veto before the locker is considered.
                            if (globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !clientMachineName.equals(lblockInformation)) {
                                streamLockInfoVector.addElement("false");
                            } else if (!fileName.equals("") && !MCADUtil.hasAcess(A_CurrentAccess, "checkin")) {
                                streamLockInfoVector.addElement("false");
                            }else if (mjLocker.equals(context.getUser())) {
                                streamLockInfoVector.addElement("true");
                            } 
                            else if ("".equals(mjLocker)) {
                                streamLockInfoVector.addElement("true");
                            } 
                            else if ((minorObjectsList != null && minorObjectsList.size() > 0) || (mjLocker.length() != 0 && !mjLocker.equals(context
                                    .getUser()))) {
                                // Reaching this branch means another user holds the lock, so the
                                // row gets "false".
                                streamLockInfoVector.addElement("false");
                            } else {
                                streamLockInfoVector.addElement("true");
                            }
                            
                            // Overwritten for each kept revision, so the last non-finalized,
                            // non-selected revision in list order wins.
                            if(majorObjectRevision!=null && !isMnrFinalized) {
                            	lblinkedRevision = majorObjectRevision;
                            }
                        }
                        // targetRevsList and the table rows stay in the same order because both
                        // get one entry per kept revision.
                        targetRevsList.addElement(majorObjectRevision);
                        
                        streamLockInfoVector.addElement(mjLocker);
                        streamLockInfoVector.addElement(getObjectLockStatus(objectName, mjLocker));
                        streamLockInfoVector.addElement(String.valueOf((MCADUtil.hasAcess(A_CurrentAccess,"lock") && 
                                                                        MCADUtil.hasAcess(A_CurrentAccess,"unlock"))));
                        streamLockInfoVector.addElement(majorObjectID);
                        if (isMnrFinalized) {
                            streamLockInfoVector.addElement("true");
                        } else {
                            streamLockInfoVector.addElement("false");
                        }
                        streamLockInfoVector.addElement(minorObjectRevision);                        
                        streamLockInfoVector.addElement(associatedRevision);
                        streamLockInfoVector.addElement(lblockInformation);
                        // Without a file name the single "all" entry is shown, unless revise
                        // access is requested.
                        if (fileName.equals("") && !isGetReviseAccess()) {
                        	streamLockInfoVector.addElement(allAccess);
                        } else {
                        	streamLockInfoVector.addElement(A_CurrentAccess);
                        }
                        
                        streamLockInfoTable.addRow(majorObjectRevision,streamLockInfoVector);                       
                    }
                    
                    // A synthetic "Next" row with the same ten-column layout. Its lock-allowed
                    // column carries lockAllowedForEnforceOption and its finalized column is
                    // always "false".
                    Vector streamLockInfoVector = new Vector(11);
                    streamLockInfoVector.addElement(String.valueOf(lockAllowedForEnforceOption));
                    if(globalConfigObject.isEnforceLockLocation()){
                        streamLockInfoVector.addElement(selectedRevisionLocker);
                    }else {
                        streamLockInfoVector.addElement("");
                    }
                    String DA_lockerNext = "";
                 		    streamLockInfoVector.addElement(getObjectLockStatus(objectName, DA_lockerNext));
                    streamLockInfoVector.addElement("true");
                    
                    // In the "Next" row the object id column holds the id of the latest major
                    // revision.
                    String latestRevID = busSelMajor.getSelectData("last.id");
                    	streamLockInfoVector.addElement(latestRevID);
                    
                    streamLockInfoVector.addElement("false");
                    
                    //for identification associated rev rendering value should be blank
                    streamLockInfoVector.addElement("");
                    
                    String minorRev = "";
                    streamLockInfoVector.addElement(minorRev);
                    if(globalConfigObject.isEnforceLockLocation()){
                        streamLockInfoVector.addElement(lockInfoForSelctedRev);
                    }else {
                        streamLockInfoVector.addElement("");
                    }
                    
                    streamLockInfoVector.addElement(allAccess);
                    String targetRevOption = globalConfigObject.getTargetRevOptionForSave();
                    // "Next" is offered only when major revisions can be created and the save
                    // option is not "Current" in any case. It must be added to targetRevsList
                    // before getObjectTargetRev runs, because that method looks for it there.
                    if (isMajorRevCreationEnabled &&
                        !"Current".equalsIgnoreCase(targetRevOption)) {
                        streamLockInfoTable.addRow(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"), streamLockInfoVector);
                        targetRevsList.addElement(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
                    }
                 getObjectTargetRev(targetRevsList, objTargetRevBuffer, isMajorFinalized, lblinkedRevision);

            }
            catch(Exception e)
            {
            	// Any failure, including a select error, is handed to createException with the
            	// caught exception as its cause.
            	MCADServerException.createException(e.getMessage(), e);
            }
      	
       
        logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: streamLockInfoTable = \""+streamLockInfoTable+"\"");
        return streamLockInfoTable;
    }

	/**
	 * Builds the same ten-column table as the bus-select method, but opens each revision of the
	 * major through the database instead of reading pre-fetched selects. It never adds a "Next"
	 * row.
	 */
	public IEFNamedTable getStreamLockInfoTable(Context context, String busType, String busName, String busRevision, Vector targetRevsList, String objectName, StringBuffer objTargetRevBuffer, IEFXmlNode node) throws MCADException
	{
		IEFNamedTable streamLockInfoTable				= new IEFNamedTable(10);

		boolean isMajorFinalized							= false;
		String lblinkedRevision							= "";
		
		boolean isTypeInstance							 = globalConfigObject.isTypeOfClass(node.getAttribute("type") , "TYPE_INSTANCE_LIKE");
		String lockInfo                                  = new StringBuffer(integSessionData.getClientMachineName()).append("|")
		.append(MCADUtil.getDirNameFromCadObjectNode(node)).toString(); 
		String fileName                                  = MCADUtil.getFileNameFromCadObjectNode(node);
		ArrayList allAccess                        = new ArrayList();
		allAccess.add("all");
		try
		{
			BusinessObject majorObject		= null;

			BusinessObject businessObject				= new BusinessObject(busType,busName,busRevision,"");
			businessObject.open(context);

			// The named object may be a major or a minor, but rows are always built from the
			// major's revisions.
			if(util.isMajorObject(context,businessObject.getObjectId())) {
				majorObject					= businessObject;
			}else{
				majorObject												= util.getMajorObject(context,businessObject);
			}
			businessObject.close(context);

			if(majorObject == null)
			{
				Hashtable excParams = new Hashtable(2, (float)1);
				excParams.put("NAME", busName);
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetMajorObj", excParams), null);
			}

			majorObject.open(context);

			// Revision of the major, used to mark the selected row.
			String majorRevision					= majorObject.getRevision();

			BusinessObjectList majorObjectRevisions	= majorObject.getRevisions(context);
			BusinessObjectItr majorObjectItr		= new BusinessObjectItr(majorObjectRevisions);

			while(majorObjectItr.next())
			{
				BusinessObject majorObjectRevisionBusObject		= (BusinessObject) majorObjectItr.obj();
				String majorObjectRevision						= majorObjectRevisionBusObject.getRevision();
				String mjLocker									= majorObjectRevisionBusObject.getLocker(context).getName();
			    Access mjAccess									= majorObjectRevisionBusObject.getAccessMask(context);
				String minorObjectID							= util.getLatestMinorID(context,majorObjectRevisionBusObject);
				String associatedRevision								= "";
				String minorObjectRevision								= "";

				// Current access is selected separately for each revision and split on commas, as
				// in the bus-select method.
				String accessId = majorObjectRevisionBusObject.getObjectId();
				StringList currentAccess = new StringList();
                currentAccess.add("current.access");
                String attrPSPtokenArray[] = {accessId};
				ArrayList A_CurrentAccess = new ArrayList();
                BusinessObjectWithSelectList selectedAvailabe =
                    BusinessObjectWithSelect.getSelectBusinessObjectData(context, attrPSPtokenArray, currentAccess);
                for (int l = 0; l < selectedAvailabe.size(); l++) {
                	String lCurrentAccess =((BusinessObjectWithSelect)selectedAvailabe.getElement(l)).getSelectData("current.access");
                	StringTokenizer tokenString               = new StringTokenizer(lCurrentAccess,",");
                    while(tokenString.hasMoreTokens()) {
            			A_CurrentAccess.add(tokenString.nextToken());
            		}
                }
               
                BusinessObject bobj = new BusinessObject(minorObjectID);
                bobj.open(context);
                bobj.close(context);
                minorObjectRevision                = bobj.getRevision();
                
				boolean isMnrFinalized								= false;

				Vector streamLockInfoVector = new Vector(11);
				String strLockInformation                        = "";
			      // Lock information is read for each revision from the attribute whose actual
			      // name is resolved from attribute_IEF-LockInformation.
			      String selectLocInfoAttr             = MCADMxUtil.getActualNameForAEFData(context,
	                                              "attribute_IEF-LockInformation");
			      strLockInformation                 = util.getAttributeForBO(context,
	                                                                            majorObjectRevisionBusObject,selectLocInfoAttr );
				if(majorObjectRevision.equalsIgnoreCase(majorRevision))
				{
					// For a minor input the row shows the requested revision. For a major input it
					// shows the active minor's revision.
					if(!util.isMajorObject(context,businessObject.getObjectId())) {
						minorObjectRevision					= busRevision;
					}else {
						BusinessObject minorObject				= util.getActiveMinor(context,majorObject);
						minorObject.open(context);                        
						minorObject.close(context);
						minorObjectRevision					= minorObject.getRevision();
					}

                    // The locker and checkin rules match the bus-select method. Here, though, lock
                    // access comes from the access mask, and there is no batch or released-state
                    // check.
                    if ("".equals(mjLocker) || mjLocker.equals(context.getUser())) {
                        if(fileName.equals("") || MCADUtil.hasAcess(A_CurrentAccess,"checkin"))
                        {
                        
                            if(false == mjAccess.hasLockAccess()) {
                                streamLockInfoVector.addElement("false");
                            }else if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !lockInfo.equals(strLockInformation))
                            {
                                
                                streamLockInfoVector.addElement("false");
                                
                            }else {
                                streamLockInfoVector.addElement("true");                  
                            }
                        }else{
                            streamLockInfoVector.addElement("false"); 
                        }
					}
					else {
						streamLockInfoVector.addElement("false");                
					}

					// On the selected revision only isMajorFinalized is set. isMnrFinalized stays
					// false, so that row's finalized column reads "false".
					if(iscdmCheckin){
						isMajorFinalized								= serverGeneralUtil.isBusObjectFinalizedForCDM(context,majorObject);
					}
					else{
						isMajorFinalized								= serverGeneralUtil.isBusObjectFinalized(context,majorObject);	
					}

				}
				else
				{
					BusinessObjectList minorObjects	= util.getMinorObjects(context,majorObjectRevisionBusObject);

					if(iscdmCheckin){
						isMnrFinalized								= serverGeneralUtil.isBusObjectFinalizedForCDM(context,majorObjectRevisionBusObject);
					}
					else{
						isMnrFinalized								= serverGeneralUtil.isBusObjectFinalized(context,majorObjectRevisionBusObject);
					}
					// Unless this is a details request, finalized revisions get no row and no
					// targetRevsList entry.
					if(isMnrFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false"))
						continue;
					if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !lockInfo.equals(strLockInformation))
					{
					
						streamLockInfoVector.addElement("false");
						
					} else if (!fileName.equals("") && !MCADUtil.hasAcess(A_CurrentAccess,"checkin")){
					    streamLockInfoVector.addElement("false");
					} else
					{
						if (mjLocker.equals(context.getUser())) {
							streamLockInfoVector.addElement("true");
						} 
						else if ("".equals(mjLocker)) {
							streamLockInfoVector.addElement("true");
                        }
                        else if ((minorObjects != null && minorObjects.size() > 0)
								|| (mjLocker.length() != 0 && !mjLocker
										.equals(context.getUser()))) {
							streamLockInfoVector.addElement("false");
						} else {
							streamLockInfoVector.addElement("true");
						}
					}
					// Set for every kept non-selected revision, finalized or not, so the last one
					// in getRevisions order wins.
					lblinkedRevision = majorObjectRevision;
				}

				targetRevsList.addElement(majorObjectRevision);
				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - added majorObjectRevision = \""+majorObjectRevision+"\" to targetRevsList = \""+targetRevsList+"\"");

				streamLockInfoVector.addElement(mjLocker);		   
				streamLockInfoVector.addElement(getObjectLockStatus(objectName, mjLocker));
				streamLockInfoVector.addElement(String.valueOf((mjAccess.hasLockAccess() && mjAccess.hasUnlockAccess())));
				// Here the object id column holds the latest minor's id from getLatestMinorID.
				streamLockInfoVector.addElement(minorObjectID);
				if(isMnrFinalized) {
					streamLockInfoVector.addElement("true");
				}else{
					streamLockInfoVector.addElement("false");
				}
	
				streamLockInfoVector.add(minorObjectRevision);
				streamLockInfoVector.add(associatedRevision);
                streamLockInfoVector.addElement(strLockInformation);
                // Unlike the bus-select method, isGetReviseAccess is not consulted here.
                if(!fileName.equals("")){
                	streamLockInfoVector.addElement(A_CurrentAccess);
                }else{
                	streamLockInfoVector.addElement(allAccess);	
                }
				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - streamLockInfoTable till now = \""+streamLockInfoTable+"\"");
				streamLockInfoTable.addRow(majorObjectRevision,streamLockInfoVector);
				try{
					logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - adding vector revisionData = \""+ streamLockInfoVector+"\"");
				}catch(Exception e)
				{
					logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - adding vector revisionData = \""+ streamLockInfoVector+"\"");
					logger.logDebug("Exception!!! MCADCheckinPageMatrixData.getStreamLockInfoTable => "+e.getStackTrace());
				}
			}

			majorObject.close(context);

		     // No "Next" row is added here, so the buffer changes only if targetRevsList already
		     // held the "Next" entry when the method was called.
		     getObjectTargetRev(targetRevsList, objTargetRevBuffer, isMajorFinalized, lblinkedRevision);
		} catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - streamLockInfoTable = \""+streamLockInfoTable+"\"");
		return streamLockInfoTable;
	}

    /**
     * This method determines the target revision for "Save Mode" based on the
     * target revision option of the global config object.
     *
     * @param targetRevsList                     the list into which the target revisions are to be added
     * @param objTargetRevBuffer                 the buffer which contains the target revision for save.
     * @param MJR_FINALIZED                  the boolean variable to know if given object is finalized (MAJOR)
     * @param lblinkedRevision                 the latest revision that is not finalized
     */
    private void getObjectTargetRev(Vector targetRevsList, StringBuffer objTargetRevBuffer,
                                boolean MJR_FINALIZED,  String lblinkedRevision) {
        // The buffer is set to "Next" only when the option is "Next", the list holds the "Next"
        // label and the selected major is finalized. Otherwise it is left unchanged.
        String targetRevOption = globalConfigObject.getTargetRevOptionForSave();
        logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRev - targetRevOption = \"" + targetRevOption + "\"");
        if ("Next".equalsIgnoreCase(targetRevOption) &&
            targetRevsList.contains(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")) &&
            MJR_FINALIZED ) {
            // Both branches leave the buffer holding exactly the "Next" label.
            if(objTargetRevBuffer.length() > 0) {
                objTargetRevBuffer.replace(0,objTargetRevBuffer.length(),integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
            }else{
                objTargetRevBuffer.append(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
            }
        }
        
        logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRev - objTargetRevBuffer.toString() = \"" + objTargetRevBuffer.toString() + "\"");
     }

	/**
	 * Flattens the CAD-type table into a map from each bus type to its corresponding type. A bus
	 * type listed under several CAD types is put again, and later puts replace earlier ones. Key
	 * matching follows isSystemCaseSensitive.
	 */
	public Hashtable getDesignTypesVersionTypesMapping(Context context)
	{
		Hashtable dometaTypesVersionBusTypesTable                = new DECCustomHashtable(isSystemCaseSensitive);
		Enumeration e                                                            = cadTypeMappedBusTypesTable.keys();
		
		while(e.hasMoreElements())
		{
			Object Next_e                                                        = e.nextElement();
			Vector busTypes                                                  = (Vector)cadTypeMappedBusTypesTable.get(Next_e);
			
			for(int k = 0; k < busTypes.size(); k++)
			{
				String busType                                                           = (String) busTypes.elementAt(k);
				dometaTypesVersionBusTypesTable.put(busType,getCorrespondingTypeForBusType(context,busType));

			}
		}
		
		return dometaTypesVersionBusTypesTable;
	}
	
	 /**
	  * A null policy list is reported as a global config problem rather than returned as an empty
	  * list.
	  */
	 private  Vector getPolicyListForType(String type) throws MCADException{
			Vector policies = globalConfigObject.getPolicyListForType(type);
			if(policies == null)
			{
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject") ,null);
			}
			return policies;
		}	 

/**
 * Collects the per-object data that the check-obsolete JPO needs, mainly hashcodes and
 * finalization status per revision. It also calls that JPO and turns the lock select values into a
 * status string.
 */
    
	/*
	 * This is a helper method to get the lock status from the passed parameters
	 * @param lockString Lock string from the MX (true or false)
	 * @param activeMinorId Id of the active assembly
	 * @return the lock status string
	 */
	public String getObjectLockStatus(String lockString, String activeMinorId) {
		// The mapping has four outcomes. With an active minor id, "false" gives "locked" and any
		// other value gives "lockedNotActive". Without one, "false" gives "unlocked" and any other
		// value gives "unlockedNotActive". The compare ignores case, and lockString must not be
		// null.
		String locked = "unlocked";
		
		// An empty active minor id is treated the same as null.
		if(activeMinorId != null && !activeMinorId.equals("")){
			if(lockString.equalsIgnoreCase("false")){
				locked = "locked";
			}
			else{
				locked = "lockedNotActive";
			}
		}
		else{
			if(lockString.equalsIgnoreCase("false")){
				locked = "unlocked";
			}
			else{
				locked = "unlockedNotActive";
			}
		}
		
		return locked;
	}
	
	/*
	 * Method to get the arguments to be passed to the check obsoletes JPO from the bus selects retrieved from the major
	 * @param context Context object for matrix.
	 * @param inputBusId Id of the bus from IEF
	 * @param inputBusFileMessageDigest message digest value of this bus
	 * @param majorBusID id of the major of this bus
	 * @param workingSetHashcode working set hashcode
	 * @param fileList list of files in the working set for the bus
	 * @param busWithSelectForMajor bus select on major
	 * @param familyCADID familycadid 
	 * @param isRevisionInWorkingSetMatched whether minor in the working set is latest or not
	 * @return vector containing the arguments to be passed to the check obsoletes JPO from special bus select on the major
	 */
	private Vector getArgumentsForCheckObsoleteJPOFromMajorBusSelect(Context context, String inputBusId, String inputBusFileMessageDigest, String majorBusID, String workingSetHashcode[],
			String fileList, BusinessObjectWithSelect busWithSelectForMajor, String familyCADID, boolean isRevisionInWorkingSetMatched) throws Exception{
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileMessageDigestAttributeValue = \"" + inputBusFileMessageDigest + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majorBusID = \"" + majorBusID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => workingSetHashcode = \"" + workingSetHashcode + "\"");					
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileList = \"" + fileList + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => busWithSelectForMajor = \"" + busWithSelectForMajor + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => familycadid = \"" + familyCADID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => isRevisionInWorkingSetMatched = \"" + isRevisionInWorkingSetMatched + "\"\n");
		
		StringBuffer finalizatonStatusForAllRevisions = new StringBuffer();

		String majorRevision = busWithSelectForMajor.getSelectData("revision");
		String assemblyId = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "id");
		String assemblyRevision = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");
		String assemblyMessageDigest = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majRevision = \"" + majorRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => activeMinorId = \"" + assemblyId + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => activeMinorRevision = \"" + assemblyRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileMessageDigest = \"" + assemblyMessageDigest + "\"");
		
		// The JPO side gets these values only by position, so the order below must stay fixed. It
		// is: object id, major id, matrix hashcode, working set hashcode, finalization string,
		// file list, familyCADID, working-set match flag, major revision, active minor id, active
		// minor revision and active minor digest. That makes twelve entries.
		Vector argumentsVector = new Vector();
		
		//add the object id
		argumentsVector.add(inputBusId);
		
		//add the major id
		argumentsVector.add(majorBusID);
		
		//matrix hashcode computed with the major as the parent
        String matHashCode = getMatrixHashcode(context, majorBusID, fileList, busWithSelectForMajor, inputBusFileMessageDigest);
                    
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => matrixHashcode = \"" + matHashCode + "\"");
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => workingSetHashcode[0] = \"" + workingSetHashcode[0] + "\"");
		
        argumentsVector.add(matHashCode);
        // Only the first element of workingSetHashcode is passed, so the array must have at least
        // one element.
        argumentsVector.add(workingSetHashcode[0]);

		StringList streamRevisionsList = new StringList();
	    streamRevisionsList.clear();

	   	
	    // Light mode never reads the "revisions" list select. Only the current and the last
	    // revision are evaluated, so intermediate revisions never appear in the finalization
	    // string.
	    if (isCADObjDetailsLightMode()) {
	    	//	get the current revision first and then the last object only if necessary (different revisions).      
	    	//	in essence, drops the use of array, index 0 and 1 specifically , don't need to re-use to add more.
	    	    	    
			String lCurMajorObjRevision = busWithSelectForMajor.getSelectData("revision");	    	 
			streamRevisionsList.add( lCurMajorObjRevision );
					    	    
			String lLastMajorObjRevision = busWithSelectForMajor.getSelectData("last.revision");
			// The comparison ignores case. When the current revision is also the last one, the
			// list keeps a single entry and the "last." selects are never read.
			if (false==lCurMajorObjRevision.equalsIgnoreCase( lLastMajorObjRevision )) {
				streamRevisionsList.add(  lLastMajorObjRevision );
			}
								
	    	logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => lCurMajorObjRevision = \"" + lCurMajorObjRevision + "\" lLastMajorObjRevision = \"" + lLastMajorObjRevision + "\"");
	     } else {
	    	 // Full mode takes every revision of the stream. Each one is then resolved through
	    	 // "revisions[rev]." selects.
	    	 streamRevisionsList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("revisions") );
	     }
	    
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majorObjectRevisions = \"" + streamRevisionsList + "\"");
				    
		/*
		 * The finalization status of each revision is passed to the JPO as a string of revisions
		 * <streamRev>=<isFinalized>|.
		 */
		int iMajorRevisionsListSize = streamRevisionsList.size();
		for(int j = 0; j < iMajorRevisionsListSize; j++) {
			String curMajorObjectRevision = (String) streamRevisionsList.elementAt(j);
			String currentState = "";
			String policy = "";
			// A fresh list for each revision keeps states from different policies apart.
			StringList stateList =  new StringList();
			stateList.clear();
			
			/*
		 	* If isCADObjDetailsLightMode preference is true - the selects for revisions , policy, state  and current are disabled
		 	* and single values selects for .last are consumed - if revisions = 2 - we know LAST select
		 	* CurMajorObjRevision to last revision .last.policy , .last.state .last.current
		 	*/
		 	if( isCADObjDetailsLightMode() ) {
		 		// In light mode the list holds at most two entries: index 0 is the object itself,
		 		// read through plain selects, and index 1 is the last revision, read through
		 		// "last." selects. The index, not the revision string, decides which selects
		 		// apply. Adding a third entry to the list would leave policy, state and current
		 		// empty for it.
		 		if (0 == j) {
		 			if(localConfigObject.isTurnDebugOn())
		 				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for current", MCADLogger.DEBUG);
		 			policy = busWithSelectForMajor.getSelectData("policy");
					stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("state") );
					currentState = busWithSelectForMajor.getSelectData( "current" );
				} else if (1 == j) {
					if(localConfigObject.isTurnDebugOn())
						logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for last", MCADLogger.DEBUG);
					policy = busWithSelectForMajor.getSelectData("last.policy");
					stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("last.state") );
					currentState = busWithSelectForMajor.getSelectData( "last.current" );
				}
	    	} else {
				if(localConfigObject.isTurnDebugOn())
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values revisions", MCADLogger.DEBUG);
				policy = busWithSelectForMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].policy");
				stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("revisions[" + curMajorObjectRevision + "].state") );
				currentState = busWithSelectForMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].current");
	    	}
	    	
	    	// A revision counts as finalized when its current state sits at or after the
	    	// finalization state in the policy's state order. lastIndexOf returns -1 for a missing
	    	// name, so if the finalization state is not in stateList, every listed current state
	    	// counts as finalized. If neither name is in the list, -1 >= -1 also gives true.
	    	// Example: states [A, B, C] with finalization state C: current B gives 1 >= 2, false;
	    	// current C gives 2 >= 2, true.
	    	boolean isFinalizedFlag = (stateList.lastIndexOf(currentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(policy)) );
			
			if(localConfigObject.isTurnDebugOn()){
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] currentState = " + currentState, MCADLogger.DEBUG);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] policy = " + policy, MCADLogger.DEBUG);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] stateList = " + stateList, MCADLogger.DEBUG);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] isStreamFinalized = " + isFinalizedFlag, MCADLogger.DEBUG);
			}
			
			// Each revision adds "rev=flag|" with a trailing bar, e.g. revisions A and B give
			// "A=false|B=true|". An empty revision list gives an empty string.
			finalizatonStatusForAllRevisions.append(curMajorObjectRevision + "=" + isFinalizedFlag);
			finalizatonStatusForAllRevisions.append("|");
		}
		
		argumentsVector.add(finalizatonStatusForAllRevisions.toString());
		
	    //add the fileList
		argumentsVector.add(fileList);
		
	    //add the familyCADId
		argumentsVector.add(familyCADID);
		
	    //add if current revision is available in working set or not
		argumentsVector.add(String.valueOf(isRevisionInWorkingSetMatched));
		
		// The last four entries come from selects that may be absent, so null becomes "" before
		// they are added. The first eight entries are not normalized this way.
		if(majorRevision == null)
			majorRevision = "";
		if(assemblyId == null)
			assemblyId = "";
		if(assemblyRevision == null)
			assemblyRevision = "";
		if(assemblyMessageDigest == null)
			assemblyMessageDigest = "";
		
		argumentsVector.add(majorRevision);
		argumentsVector.add(assemblyId);
		argumentsVector.add(assemblyRevision);
		argumentsVector.add(assemblyMessageDigest);
		
		// This loop only logs. The cast requires every entry to be a String or null.
		Iterator iteratorOnVector = argumentsVector.iterator();
		String lCurElemStr;
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => Iterating through vector elemets...");
		
		while(iteratorOnVector.hasNext()) {
			
			lCurElemStr = (String) iteratorOnVector.next();
		    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => lCurElemStr =\"" + lCurElemStr +"\"");
		}
		
				
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => DONE!!!");						
		return argumentsVector;
		
	}
	
	/*
	 * Method to get the arguments to be passed to the check obsoletes JPO from the bus selects retrieved from the minor
	 * @param context Context object for matrix.
	 * @param inputBusId Id of the bus from IEF
	 * @param inputBusFileMessageDigest message digest value of this bus
	 * @param majorBusID id of the major of this bus
	 * @param workingSetHashcode working set hashcode
	 * @param fileList list of files in the working set for the bus
	 * @param busWithSelectOnMajor bus select on major
	 * @param familyCADID familycadid 
	 * @param isRevisionInWorkingSetMatched whether minor in the working set is latest or not
	 * @return vector containing the arguments to be passed to the check obsoletes JPO from special bus select on the major
	 */
	private Vector getArgumentsForCheckObsoleteJPOFromMinorBusSelect(Context context, String inputBusId, String inputBusFileMessageDigest, String majorBusID, String workingSetHashcode[]  , String fileList, BusinessObjectWithSelect busWithSelectOnMajor, String familyCADID, boolean isRevisionInWorkingSetMatched) throws Exception{
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileMessageDigestAttributeValue = \"" + inputBusFileMessageDigest + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majorBusID = \"" + majorBusID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => workingSetHashcode.toString() = \"" + workingSetHashcode.toString() + "\"");					
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileList = \"" + fileList + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => busWithSelectOnMajor = \"" + busWithSelectOnMajor + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => familycadid = \"" + familyCADID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => isRevisionInWorkingSetMatched = \"" + isRevisionInWorkingSetMatched + "\"\n");
		
		StringBuffer finalizatonStatusForAllRevisions = new StringBuffer();

		String majRevision = busWithSelectOnMajor.getSelectData("revision");
		String activeMinorId = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "id");
		String activeMinorRevision = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");
		String activeMinorMessage = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majRevision = \"" + majRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => activeMinorId = \"" + activeMinorId + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => activeMinorRevision = \"" + activeMinorRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileMessageDigest = \"" + activeMinorMessage + "\"");
		
		// Same twelve positional entries, in the same order as the major-select variant. Changing
		// the order in one method only would make the two disagree.
		Vector argumentsVector = new Vector();
		
		//add the object id
		argumentsVector.add(inputBusId);
		
		//add the major id
		argumentsVector.add(majorBusID);
		
		//matrix hashcode computed with the major as the parent
        String matHashCodeToPass = getMatrixHashcode(context, majorBusID, fileList, busWithSelectOnMajor, inputBusFileMessageDigest);
                    
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => matrixHashcode = \"" + matHashCodeToPass + "\"");
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => workingSetHashcode[0] = \"" + workingSetHashcode[0] + "\"");
		
        argumentsVector.add(matHashCodeToPass);
        // Only index 0 of the working set hashcode array is used.
        argumentsVector.add(workingSetHashcode[0]);
        
       
		StringList streamRevisionsList = new StringList();
	    streamRevisionsList.clear();

	   	
	    // Light mode evaluates only the current and the last revision, never the full "revisions"
	    // select.
	    if (isCADObjDetailsLightMode()) {
	    	
	    	//	get the current revision first and then the last object only if necessary (different revisions).
	    	//	in essence, drops the use of array, index 0 and 1 specifically , don't need to re-use to add more.
	    	    	    
			String lCurObjRev = busWithSelectOnMajor.getSelectData("revision");	    	 
			streamRevisionsList.add( lCurObjRev );
					    	    
			String lLastObjRev = busWithSelectOnMajor.getSelectData("last.revision");
			// A single entry when the current revision is the last one, compared ignoring case.
			if (false==lCurObjRev.equalsIgnoreCase( lLastObjRev )) {
				streamRevisionsList.add( lLastObjRev  );
			}
						
	    	logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => lCurObjRev = \"" + lCurObjRev + "\" lLastObjRev = \"" + lLastObjRev + "\"");
	        	    	
	     } else {	    
	    	// Full mode takes every revision. The loop reads each through "revisions[rev]."
	    	// selects.
	    	streamRevisionsList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList( "revisions" ));
	    }
	    
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majorObjectRevisions = \"" + streamRevisionsList + "\"");
				    
		/*
		 * The finalization status of each revision is passed to the JPO as a string of revisions
		 * <streamRev>=<isFinalized>|.
		 */
		int iMajorRevisionsListSize = streamRevisionsList.size();
		for(int j = 0; j < iMajorRevisionsListSize; j++) {
			String curMajorObjectRevision = (String) streamRevisionsList.elementAt(j);
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => Current majorObjectRevision = \"" + curMajorObjectRevision +"\"");
			String currentState = "";
			String policy = "";
			// A new list for each revision, so states from one revision do not leak into the next.
			StringList stateList =  new StringList();
			
			/*
		 	* If isCADObjDetailsLightMode preference is true - the selects for revisions , policy, state  and current are disabled, .last selects are consumed.
		 	* If revisions = 2 - we know LAST select revisions used , then read attributes on the Last. CurObjRev policy , state and last revision policy, states.
		 	* Otherwise read for each of the indexed revisions by string name.
		 	*/
		 	if( isCADObjDetailsLightMode() ) {
		 		// Index 0 maps to the object's own selects and index 1 to the "last." selects. Any
		 		// further index would leave policy and states empty.
		 		if (0 == j) {
					policy = busWithSelectOnMajor.getSelectData("policy");
					stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList( "state") );
					currentState = busWithSelectOnMajor.getSelectData( "current" );
				} else if (1 == j) {
					policy = busWithSelectOnMajor.getSelectData("last.policy");
					stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList("last.state") );
					currentState = busWithSelectOnMajor.getSelectData( "last.current" );
				}
	    	} else {
				policy = busWithSelectOnMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].policy");
				stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList("revisions[" + curMajorObjectRevision + "].state") );
				currentState = busWithSelectOnMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].current");
	    	}

	    	// Same rule as the major-select variant: current state index at or after the
	    	// finalization state index, with -1 for any name missing from stateList. So a
	    	// finalization state missing from the list marks every revision finalized.
	    	boolean isFinalizedFlag = (stateList.lastIndexOf(currentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(policy)) );

			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " policy = \"" + policy +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " stateList = \"" + stateList +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " currentState = \"" + currentState +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " isStreamFinalized = \"" + isFinalizedFlag +"\"");
			
			finalizatonStatusForAllRevisions.append(curMajorObjectRevision + "=" + isFinalizedFlag);
			finalizatonStatusForAllRevisions.append("|");
			
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " finalizatonStatusForAllRevisions = \"" + finalizatonStatusForAllRevisions+"\"");
			
		}
		
		
		argumentsVector.add(finalizatonStatusForAllRevisions.toString());
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => finalizatonStatusForAllRevisions = \"" + finalizatonStatusForAllRevisions+"\"");
		
	    //add the fileList
		argumentsVector.add(fileList);
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileList = \"" + fileList +"\"");
		
	    //add the familyCADId
		argumentsVector.add(familyCADID);
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => familycadid = \"" + familyCADID +"\"");
		
	    //add if current revision is available in working set or not
		argumentsVector.add(String.valueOf(isRevisionInWorkingSetMatched));
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => String.valueOf(isRevisionInWorkingSetMatched) = \"" + String.valueOf(isRevisionInWorkingSetMatched) +"\"");
		
		// Absent select values become "" so the last four positions never hold null.
		if(majRevision == null)
			majRevision = "";
		if(activeMinorId == null)
			activeMinorId = "";
		if(activeMinorRevision == null)
			activeMinorRevision = "";
		if(activeMinorMessage == null)
			activeMinorMessage = "";
		
		argumentsVector.add(majRevision);
		argumentsVector.add(activeMinorId);
		argumentsVector.add(activeMinorRevision);
		argumentsVector.add(activeMinorMessage);
		
		// Logging only. Every entry must be a String or null for the cast.
		Iterator iteratorOnVector = argumentsVector.iterator();
		String lCurElemStr;
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => Iterating through vector elemets...");
		
		while(iteratorOnVector.hasNext()) {
			
			lCurElemStr = (String) iteratorOnVector.next();
		    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => lCurElemStr =\"" + lCurElemStr +"\"");
		}
		
				
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => DONE!!!");
				
		return argumentsVector;
		
	}
    
    /**
     * This function returns the MatrixHashcode for the given bus and its major.
     * The hashcode is read from the message digest table for the given file name, or,
     * if not found there, for the name the file had before it was renamed.
     * 
     * @param context Context object to communicate with the database.
     * @param inputBusObjectId businessobject id.
     * @param fileName the file name for which we need to know the hashcode.
     * @param domainObjectWithSelects domainobject with some selects on it required for
     * 				getting the details to build targetname. This object is for the bus.
     * @param busFileMessage the file message digest value of the bus
     * @return MatrixHashcode for the document, or an empty string if not found
     * @throws Exception if data retrieval fails.
     */    
    private String getMatrixHashcode(Context context, String inputBusObjectId, String fileName, BusinessObjectWithSelect domainObjectWithSelects, String busFileMessage)
            throws Exception {
        // The lookup goes by file name first and, on a miss, by the name rebuilt from the
        // renamed-from attribute. The result is never null: every miss path yields "".
        String retString = "";
        
        // A null digest table, for example when the digest has nothing to parse, ends the lookup
        // with "".
        Hashtable docVectorValueHashtable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(busFileMessage);
        if (docVectorValueHashtable == null) {
            return "";
        } else {
        	retString = (String) docVectorValueHashtable.get(fileName);
            if (retString == null) {                	
            	/*
            	 * The hashcode is not found under the file name, so look it up
            	 * under the name the file had before a rename.
            	 */
            	boolean isApplyFileNameToObjectName = globalConfigObject.isObjectAndFileNameDifferent();
            	
            	// The extra database query runs only on a miss, and for the single id passed in.
            	// Callers pass the major id here.
            	String IdsArr[] = { inputBusObjectId };                	                	
            	StringList attrSelect = new StringList(3,1);
              	attrSelect.add(ATTRIBUTE_RENAMED_FROM);
              	if (isApplyFileNameToObjectName)  
            		attrSelect.add( ATTRIBUTE_TITLE );
            		                	
            	BusinessObjectWithSelectList objectsForAttrs = BusinessObjectWithSelect.getSelectBusinessObjectData(context, IdsArr, attrSelect);                	
            	
            	// One id was queried, so element 0 is the only result.
            	BusinessObjectWithSelect queryObject = (BusinessObjectWithSelect) objectsForAttrs.getElement(0);
            	String renamedFrom = queryObject.getSelectData(ATTRIBUTE_RENAMED_FROM);
              	
            	if (renamedFrom != null && !renamedFrom.equals(null) && !renamedFrom.equals("")) {
            		String targetName = domainObjectWithSelects.getSelectData("name");
            		// When object and file names may differ, the title attribute replaces the
            		// object name as the base for the target file name.
            		if (isApplyFileNameToObjectName) 
            			targetName = queryObject.getSelectData(ATTRIBUTE_TITLE);                               	
            		
                	 // The pre-rename file name is rebuilt from the current file name, the base
                	 // name and the renamed-from value. The digest table is then looked up under
                	 // that name.
                	 targetName = util.getTargetFileName(fileName, targetName, renamedFrom);
            		retString = (String) docVectorValueHashtable.get(targetName);
            		if (retString == null)
            			retString = "";            		
            	} else {
            		retString = "";
            	}
            }
        }        
        return retString;                
    }
	
	/*
	 * This is a helper method to get the entries in the obsoletes table from the check obsolete JPO.
	 * @param context Context object for matrix.
	 * @param inputTable Table containing index and the arguments array
	 * @return the obsoletes info table retrieved from the JPO
	 */	
	private Hashtable getObsoletebusInfoTable(Context context, Hashtable inputTable) throws Exception {
		logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable : Start");
		
		Hashtable obsoletesTable = null; 
		// The configured flag is read before the try block, so a failure here is not wrapped by
		// the catch below.
		String lCheckObsoleteAcrossRevisions = globalConfigObject.checkObsoleteAcrossRevisionsToString();
		
		try{
			String jpoName = "MCADIntegCheckObsolete";
			String methodName = "returnObsoleteInfoForObjectIds";
			
			String jpoArgs[] = new String[2];
			jpoArgs[0] = integSessionData.getLanguageName();
			jpoArgs[1] = integrationName;
			
			String checkObsoleteAcrossRevisionFlag = null;
			
            // the global refresh command always checks obsoletes across revisions
            if( isGlobalRefreshCommand ) {
            	checkObsoleteAcrossRevisionFlag = "true";
            } else {
            	checkObsoleteAcrossRevisionFlag = lCheckObsoleteAcrossRevisions;
            }
            
			// The table uses the same case-sensitivity setting as the rest of this class. Its two
			// keys are the names the JPO reads.
			Hashtable argTable = new DECCustomHashtable(isSystemCaseSensitive, 2);
			argTable.put("isCheckObsoleteAcrossRevision", checkObsoleteAcrossRevisionFlag);
			argTable.put("inputTable", inputTable);
			// The whole table is packed into a String array so it can travel as JPO method
			// arguments.
			String[] argsObj = JPO.packArgs(argTable);
			
			logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable Calling JPO method => " + jpoName + "." + methodName);
			obsoletesTable = (Hashtable) util.executeJPO(context, jpoName, jpoArgs, methodName, argsObj, Hashtable.class); 
			logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable Done executing JPO method => " + jpoName + "." + methodName);
		}
		catch (Exception ex) {
			MCADServerException.createManagedException("IEF0032200101", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200101"), ex);	
		}
		
		logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable obsoleteBusDetails = " + obsoletesTable);		
		// Stays null if the JPO call failed and no exception left the catch block, so callers must
		// handle null.
		return obsoletesTable;
	}	

/**
 * Works out the target type, name and revision of CAD objects at checkin, and moves unrecognized
 * objects over to their latest versions. Results are written back into the caller's maps and into
 * this object's tables.
 */

    /**
     * Packs the old object's data and asks the MCADIntegCheckObsolete JPO whether it is obsolete.
     * Returns the JPO's Vector: element 0 holds the details, and element 1 holds the message when
     * element 0 is "error".
     */
    public Vector getObsoleteBusInfo(Context context, BusinessObject oldBO, String majorBOId, String[] bsHashValue, String digestKey, boolean bTNRCallFromChangeOwnerOrPolicy) throws MCADException{
    	Vector jpoReturnString = null;
    	if(localConfigObject.isTurnDebugOn()){
    		logger.logDebug("[MCADCheckinPageMatrixData:MCADIntegCheckObsolete]: majorBusID= "+majorBOId+" workingSetHashcode = " + bsHashValue);
    	}
		try{
            String[] languageInfo = new String[2];
            languageInfo[0] = integSessionData.getLanguageName();
            languageInfo[1] = integrationName;

            String jpoName = "MCADIntegCheckObsolete";
            String methodName = "returnObsoleteInfo";
            
            String[] packedArgs = new String[7];
            packedArgs[0] = majorBOId;
            packedArgs[1] = oldBO.getRevision();
            // A finalized major object is compared through the revision of its active minor, not
            // through its own revision.
            if (util.isMajorObject(context, oldBO.getObjectId())  && serverGeneralUtil.isBusObjectFinalized(context, oldBO)){
            	BusinessObject minorBO = util.getActiveMinorForCDM(context, oldBO);
            	packedArgs[1] = minorBO.getRevision();
            }
            Hashtable objHashTable = serverHashUtil.getIEFMessageDigestTableForBO(context,oldBO);
            String hashValue = null;
            // The stored hash is looked up under the caller's digest key. With no table or no
            // entry, an empty hash is sent.
            if((objHashTable != null) && ((hashValue = (String)objHashTable.get(digestKey)) != null)){
            	packedArgs[2] = hashValue;
            }else{
            	packedArgs[2] = "";
            }
            BusinessObject majorBO = new BusinessObject(majorBOId);
            majorBO.open(context);
            BusinessObjectList revs = majorBO.getRevisions(context);
            majorBO.close(context);
            // Builds one "revision=finalized|" token per revision of the major object. For
            // example, A finalized and B not gives "A=true|B=false|", with a trailing bar.
            StringBuffer latestFinalStatusStrBuff = new StringBuffer();
            BusinessObject obj = null;
            for(int i=0;i<revs.size() ;i++ ){
            	obj = (BusinessObject)revs.elementAt(i);
            	obj.open(context);
            	String checkFinal = String.valueOf(serverGeneralUtil.isBusObjectFinalized(context,obj));
            	String strInfo = obj.getRevision() + "=" + checkFinal;
            	latestFinalStatusStrBuff.append(strInfo);
            	latestFinalStatusStrBuff.append("|");
            	obj.close(context);
            }
            // Only the first working-set hash is passed. packedArgs[6] repeats the digest key so
            // the JPO reads the same entry that was read here.
            packedArgs[3] = bsHashValue[0];
            packedArgs[4] = latestFinalStatusStrBuff.toString();
            packedArgs[5] = globalConfigObject.checkObsoleteAcrossRevisionsToString();
            packedArgs[6] = digestKey;
            
            logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo Calling JPO method => " + jpoName + "." + methodName);
            
        	jpoReturnString = (Vector)util.executeJPO(context, jpoName, languageInfo, methodName, packedArgs, Vector.class);
            
            logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo Done executing JPO method => " + jpoName + "." + methodName);
            
            if(localConfigObject.isTurnDebugOn()){
            	logger.logDebug("Checkin Enhancement executed JPO " + jpoName + " " + jpoReturnString);
            }
            String obsoleteBusDetails = "";
            // A null JPO result leaves the details empty, so it goes through the same empty-result
            // branch below.
            if(null!=jpoReturnString){
            	obsoleteBusDetails = (String)jpoReturnString.elementAt(0);
            }
           
            if ( obsoleteBusDetails.isEmpty()) {
                if (localConfigObject.isTurnDebugOn()) {
                    logger.logDebug("[MCADCheckinPageMatrixData:getObsoleteBusInfo]: obsoleteBusDetails is NULL");
                }
                MCADServerException.createException("[MCADCheckinPageMatrixData:getObsoleteBusInfo]: obsoleteBusDetails is NULL", null);
            }
            
            if ("error".equals(obsoleteBusDetails)) {
                String obsoleteBusDetailsError = (String)jpoReturnString.elementAt(1);
                MCADServerException.createException(obsoleteBusDetailsError, null);
            }
		
		}
		catch(Exception e){
			MCADServerException.createManagedException( 
					"IEF0032200101", 
					integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200101"), e);
			
		}
		logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo obsoleteBusDetails = " + jpoReturnString);
		return jpoReturnString;
	}
	
	/**
	 * Fills "bustype", "busname" and "busrevision" into cadObjectDetails. It also sets
	 * "nextversion" in the entries of "revisioninfolist" when that list is present.
	 */
	public void getTNROfTargetObject(Context context, Map cadObjectDetails, String createVersionAttrMxVal, boolean isTagged) throws MCADException {
		
		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject cadObjectDetails = " + cadObjectDetails);
		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject isCadObjDetailsRequest = " + isTagged);
		try
        {
			String busNameFromPacket = ((String) cadObjectDetails.get("name"));
			String busType = ((String) cadObjectDetails.get("type"));
			String busRevision = "";
			String busType1 = "";
			
			Hashtable revisionInfoListTable = null;
			if(cadObjectDetails.containsKey("revisioninfolist"))
			{
				revisionInfoListTable = (Hashtable) cadObjectDetails.get("revisioninfolist");
				logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoListTable = " + revisionInfoListTable);
			}
			else
			{
				logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject No revisionInfoListTable present.");
			}
			
          	if(MCADXMLUtils.isNodeNew(cadObjectDetails))
          	{
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject => MCADXMLUtils.isNodeNew(cadObjectDetails) = true");
          		
          		boolean isUseBulkLoading = false;
          		String mxVersionAttrVal = ((String) cadObjectDetails.get("mxversion")).trim();
          		// Bulk loading applies to a new node only when it has no "mxversion" yet.
          		if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && (mxVersionAttrVal == null || mxVersionAttrVal.equals("")))
                {
          			isUseBulkLoading = true;
                }
          		busRevision = getNewObjectRevision(context, cadObjectDetails, isUseBulkLoading);
          		busType1 = getNewObjectType(context, cadObjectDetails, isUseBulkLoading);
          		
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject mxVersion = " + mxVersionAttrVal);
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busType = " + busType1);
                logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busRevision = " + busRevision);
          		
          		// The "renameto" name replaces the packet name only for untagged requests, when
          		// the config option is "true", and never for family-like types.
          		if(!isTagged && globalConfigObject.AssignCADModelNameFromPartToString().equalsIgnoreCase("true") && !globalConfigObject.isTypeOfClass(busType,"TYPE_FAMILY_LIKE"))
                {
                	String newRenameToInCadDoc = (String) cadObjectDetails.get("renameto");
                	
                	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject targetName = " + newRenameToInCadDoc);
                	
                    if(newRenameToInCadDoc!=null && newRenameToInCadDoc.length()>0)
                    {
                    	busNameFromPacket = newRenameToInCadDoc;
                    	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busNameFromPacket = " + busNameFromPacket);
                    }
        			
                }
          		
          		if(revisionInfoListTable != null)
          		{
          			// Only the first entry the iterator yields gets the new revision. Hashtable
          			// order is not insertion order, so with several entries the one chosen is
          			// arbitrary.
          			Iterator revisionInfoListTableItr = revisionInfoListTable.values().iterator();
        			Hashtable revisionInfoTable = (Hashtable) revisionInfoListTableItr.next();
        			revisionInfoTable.put("nextversion", busRevision);
        			logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoTable = " + revisionInfoTable);
          		}
          		
          	}
          	else
          	{
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject => in else part of MCADXMLUtils.isNodeNew(cadObjectDetails)");
          		
          		
          		String targetRevFromAssyRoot = ((String) cadObjectDetails.get("targetrev")).trim();
          		
          		busType1 = getObjectTargetType(context, cadObjectDetails, targetRevFromAssyRoot, createVersionAttrMxVal);
          		busRevision = getObjectTargetRevision(context, cadObjectDetails, targetRevFromAssyRoot, createVersionAttrMxVal);
          		
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject targetRev = " + targetRevFromAssyRoot);
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busType = " + busType1);
                logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busRevision = " + busRevision);
                
                if(revisionInfoListTable != null )
                {
                	Enumeration all = revisionInfoListTable.keys();
                	int counter = 0;
                	while (all.hasMoreElements())
                	{
                		counter ++;
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject element number = \"" + counter + "\"");
                		String revisionNumber = (String) all.nextElement();
                		Hashtable revisionInfoTable = (Hashtable) revisionInfoListTable.get(revisionNumber);
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revision = " + revisionNumber);
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoTable = " + revisionInfoTable);
                		String versionAllowed = (String)revisionInfoTable.get("versionaccess");
                		boolean isRevNext = false;
                		// The "next" key is matched both literally and by its localized field
                		// name.
                		if(revisionNumber.equalsIgnoreCase("next") || revisionNumber.equals(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
                        {
                			isRevNext = true;
                        }
                		// A next version is computed only where versioning is allowed, or for the
                		// "next" key when revise access is granted.
                		if(versionAllowed.equalsIgnoreCase("true") || (isGetReviseAccess() && isRevNext))
                		{
                			String nextTarget = "";
                			try{
                			nextTarget = getObjectTargetRevision(context, cadObjectDetails, revisionNumber,createVersionAttrMxVal);
                			}catch (MCADException e) {
                				// A failed lookup leaves an empty target; error IEF0022210640 is also recorded in the table
								if(null!=e.getErrorCode() && e.getErrorCode().equals("IEF0022210640")){
									nextTarget = "";
									revisionInfoTable.put("errorcode", e.getErrorCode());
									revisionInfoTable.put("errormessage", e.getMessage());
									
								}
							}
                			revisionInfoTable.put("nextversion", nextTarget);
                		}
                	}
                	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject total number of elements procesed = \"" + counter + "\"");
                }
          		
          	}
          	
          	cadObjectDetails.put("bustype", busType1);
			cadObjectDetails.put("busname", busNameFromPacket);
			cadObjectDetails.put("busrevision", busRevision);
          	
		}
		catch(Exception exp)
		{
			String message = "[MCADCheckinPageMatrixData.getTNROfTargetObject] Exception:While creating New business object For input CAD Node: "+exp.getMessage();
			logger.logError(message);
			MCADServerException.createException(exp.getMessage(), exp);
			
			
		}
	}
	
	/**
	 * For "next", the revision is the next major revision from the existing revisions. Without
	 * bulk loading it becomes the first version string of that stream. For any other target, it is
	 * the revision to revise within that stream.
	 */
	private String getObjectTargetRevision(Context context, Map cadObjectDetails,String targetRevFromAssyRoot, String createVersionAttrMxVal) throws Exception
	{
		String busRevision = "";
    	
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision cadObjectDetails = " + cadObjectDetails);
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision targetRev = " + targetRevFromAssyRoot);
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision createVersionFlag = " + createVersionAttrMxVal);
    	
    	boolean isBulkLoadUsed = localConfigObject.isUseBulkLoadingEnabled(integrationName);
    	
    	if(targetRevFromAssyRoot.equalsIgnoreCase("next"))
		{
    		String busName = getObjectName(cadObjectDetails);
        	
			busRevision = getNextMajorObjectRevision(context, cadObjectDetails, busName);
			if(!isBulkLoadUsed)
            {
            	busRevision =  MCADUtil.getFirstVersionStringForStream(busRevision);
            }

		}
    	else
    	{
    		String mxVersion = (String) cadObjectDetails.get("mxversion");
    		String mxtype = (String) cadObjectDetails.get("mxtype");
    		String oid = (String) cadObjectDetails.get("oid");
    		String isVersionObject = (String) cadObjectDetails.get("isVersionObject");
    		String lastRev = (String) cadObjectDetails.get("last");
    		String lastActiveMinorRevision = (String) cadObjectDetails.get("lastactiveminor");
    		
    		// An "mxversion" that starts with the target revision belongs to the same stream as
    		// the target.
    		if(mxVersion.startsWith(targetRevFromAssyRoot))
			{
    			// Without a new version the object keeps its current revision.
    			if(createVersionAttrMxVal.equalsIgnoreCase("false"))
				{
					busRevision = mxVersion;
				}
				else
				{
					// The oid-based lookup is used only when isVersionObject, last and oid are all
					// non-empty. Otherwise the lookup goes by type, name and version.
					if (isVersionObject != null && lastRev != null && oid != null && isVersionObject.length() != 0 && lastRev.length() != 0 && oid.length() != 0)
					{
						busRevision = util.getBusRevToReviseWithinStream(context, oid, Boolean.parseBoolean(isVersionObject), lastRev, lastActiveMinorRevision);
					}
					else
					{
						busRevision = util.getBusRevToReviseWithinStream(context, mxtype, getObjectName(cadObjectDetails), mxVersion);
					}
				}
			}
			else
			{
				String busType = (String) cadObjectDetails.get("design");
				busRevision = util.getBusRevToReviseWithinStream(context, busType, getObjectName(cadObjectDetails), targetRevFromAssyRoot);
				// When the design type has nothing in the target stream yet, the first version
				// string of that stream is used.
				if(busRevision==null || busRevision.length()<=0)
					busRevision = MCADUtil.getFirstVersionStringForStream(targetRevFromAssyRoot);
				
			}
        }
    	
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision busRevision = " + busRevision);
    	return busRevision;
	}
    
    /**
     * Returns a type for the target revision. The current "mxtype" is kept only within the same
     * stream, without a new version, and while it is still one of the types mapped for the CAD
     * type. Every other case derives a new type.
     */
    private String getObjectTargetType(Context context, Map cadObjectDetails, String targetRevFromAssyRoot, String createVersionFlagValue) throws Exception
    {
    	String busType = "";
    	
    	
    	String cadType = (String) cadObjectDetails.get("type");
    	
    	boolean isBulkLoadUsed = localConfigObject.isUseBulkLoadingEnabled(integrationName);
    	
    	if(targetRevFromAssyRoot.equalsIgnoreCase("next"))
    	{
    		
    		busType = getNewObjectType(context, cadObjectDetails, isBulkLoadUsed);
    	}
    	else
    	{
    		String mxVersion = (String) cadObjectDetails.get("mxversion");
    		String mxtype = (String) cadObjectDetails.get("mxtype");
    		if(mxVersion.startsWith(targetRevFromAssyRoot))
			{
    			if(createVersionFlagValue.equalsIgnoreCase("false"))
				{
    				Vector mappedTypeVec = MCADUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(cadType));
					if(!mappedTypeVec.contains(mxtype))
					{
						// false makes getNewObjectType map the design type through
						// getCorrespondingType, whatever the bulk-loading setting.
						busType = getNewObjectType(context, cadObjectDetails, false);
					}
					else
					{
						busType = mxtype;
					}
							
				}
				else
				{
					busType = getNewObjectType(context, cadObjectDetails, false);
				}
			}
			else
			{
				busType = getNewObjectType(context, cadObjectDetails, false);
				
			}
        }
    	
    	return busType;
    }

    private String getNewObjectRevision(Context context, Map cadObjectDetails, boolean isBulkLoadUsed) throws Exception {
		String targetRev = getRevisionString(context, cadObjectDetails);
		String mxVersion = (String) cadObjectDetails.get("mxversion");
		return MCADUtil.getNewObjectRevision(targetRev, mxVersion, isBulkLoadUsed);
	}

    /**
     * Starts from the "design" type. "changedmajormxtype" replaces it only when the design type is
     * not mapped for the CAD type and the chosen type is.
     */
    private String getNewObjectType(Context context, Map cadObjectDetails, boolean isBulkLoadUsed) throws Exception {
		String busType = "";
		String cadType = (String) cadObjectDetails.get("type");
		String cadDesign = (String) cadObjectDetails.get("design");
		busType = cadDesign;
		String choice = (String) cadObjectDetails.get("changedmajormxtype");
		if(choice != null && !choice.equals(""))
		{
			Vector mappedTypes = MCADUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(cadType));
			if(!mappedTypes.contains(busType)) {
				if(mappedTypes.contains(choice)) {
					busType = choice;
				}
			}
		} 
		// With bulk loading the design type is used as it is
		if(!isBulkLoadUsed)
		{
			busType = globalConfigObject.getCorrespondingType(busType);
		}
		return busType;
	}

    /**
     * Turns "next" (literal or localized) into the first revision of the "designpolicy" sequence.
     * Any other target revision is returned trimmed.
     */
    private String getRevisionString(Context context, Map cadObjectDetails) throws Exception {
		String targetRev = ((String) cadObjectDetails.get("targetrev")).trim();
		if(targetRev.equalsIgnoreCase("next") || targetRev.equals(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
		{
			String policyId = ((String) cadObjectDetails.get("designpolicy")).trim();
	      	
	      	// The first revision in a policy's sequence is cached per policy
	      	if (!policyFirstInSequence.containsKey(policyId)) {
	            Policy policy = new Policy(policyId);
	            // For a policy without a sequence, "next" is returned unchanged and the policy is
	            // checked again on every call.
	            if (policy.hasSequence(context)) {
	            	targetRev = policy.getFirstInSequence(context);
	            	policyFirstInSequence.put(policyId, targetRev);
	            } else {
	                DECCustomHashtable info = new DECCustomHashtable(isSystemCaseSensitive);
	                info.put("NAME", policyId);
	            }
	        } else {
	            targetRev = (String)policyFirstInSequence.get(policyId);
	        }
		}
		return targetRev;
	}

    private String getObjectName(Map cadObjectDetails)
    {
    	String busName = (String) cadObjectDetails.get("name");
    	String cadType = (String) cadObjectDetails.get("type");
    	String familyName = (String) cadObjectDetails.get("familyname");
    	// Instance-like types with a family name take a name built from the family and instance
    	// names.
    	if(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE") && familyName!=null && !familyName.equals(""))
    	{
    		busName = serverGeneralUtil.getNameForInstance(familyName,busName);
    	}
    	return busName;
    }
    
    /**
     * Returns the next free revision in the major object's stream, or "" when no revisions are
     * found.
     */
    private String getNextMajorObjectRevision(Context context, Map cadObjectDetails, String busName) throws Exception
    {
    	String busRevision = "";
    	String busType = (String) cadObjectDetails.get("mxtype");
    	String mxVersion = (String) cadObjectDetails.get("mxversion");
    	String isVersionObject = (String) cadObjectDetails.get("isVersionObject");
    	String oid = (String) cadObjectDetails.get("oid");
    	String majorId = (String) cadObjectDetails.get("majorid");
    	
    	BusinessObject busObject = null;
    	Object majorBusObject = null;
    	// When isVersionObject, oid and majorid are all non-empty, "false" means oid is itself the
    	// major object. Otherwise majorid is used.
    	if (isVersionObject != null && oid != null && majorId != null && isVersionObject.length() != 0 && oid.length() != 0 && majorId.length() != 0) {
    		if(isVersionObject.equalsIgnoreCase("false")){

    			busObject = new BusinessObject(oid);
    		}
    		else{
    			busObject = new BusinessObject(majorId);
    		}
    	}
    	else{
    		// Without ids, the object is found by type, name and "mxversion". A minor object found
    		// this way is replaced by its major.
    		busObject = new BusinessObject(busType, busName, mxVersion, "");
    		String objectId = busObject.getObjectId(context);
    		if(!util.isMajorObject(context, objectId )){
    			majorBusObject = util.getMajorObjectUpdated(context, objectId).get("KEY_MAJOROBJ");
    			busObject = (BusinessObject)majorBusObject;
    		}
    	}
		BusinessObjectList busList = busObject.getRevisions(context);
		if(busList!= null && busList.size()>0){
			busRevision = util.getNextAvailableSequenceInStream(context,busList);
		}
    	return busRevision;
    }
    
	
    public Hashtable getFamilyNameInstanceListTable() {
		return familyNameInstanceListTable;
	}

	/**
	 * Moves every unrecognized object, plain or type-changed, to the latest version the JPO
	 * reports. The CAD id is recorded against the reported bus id, and both unrecognized maps are
	 * cleaned up.
	 */
	private void recognizedAsLatest(Context context) throws MCADException {
		Object jpoInputArgs = null;
		Object jpoInputArgsList = null;
		Object jpoInputArgsMap = null;
		Object bulkLoadVarArg = null;
		String attrIOTypes[] = new String[2];
		
		// The set removes ids found in both maps. Looping over the array copy, not the key sets,
		// lets entries be removed inside the loop without a ConcurrentModificationException.
		Set set = new HashSet();
		set.addAll(unRecognizedBusIdCADIDMap.keySet());
		set.addAll(unRecognizedTypeChangeBusIdCADIDMap.keySet());
		
		String[] matchingObjectIds = new String[set.size()];
		
		set.toArray(matchingObjectIds);
		
		Hashtable busIdLatestVersionTable = getBusIdLatestVersion(context, matchingObjectIds);
		String busIdBusId = "";
		String latestBusId = "";
		for(int i = 0; i < matchingObjectIds.length; i++){
			
			// Each value reads "busId|latestBusId" and is split on the first bar only.
			String[] busIdLatestVersionArray = MCADUtil.getTokensSeperatedByFirstDelimiter(
			        (String) busIdLatestVersionTable.get(matchingObjectIds[i]), "|");
			
			busIdBusId = busIdLatestVersionArray[0];
			latestBusId = busIdLatestVersionArray[1];
			String redirectedCADId = null;
			
			// The plain map is checked first. The type-change map is only consulted when the plain
			// map has no entry.
			redirectedCADId = (String)unRecognizedBusIdCADIDMap.get(matchingObjectIds[i]);
			if(redirectedCADId == null)
			{
				redirectedCADId = (String)unRecognizedTypeChangeBusIdCADIDMap.get(matchingObjectIds[i]);
			}
			// The working-set info is taken from the latest version, not from the matched object.
			populateUnrecognizedObjectHashcodeFilelistVector(context, redirectedCADId, latestBusId);
			
			
			// Objects from the plain map go to existBusIdCADIDMap, and type-changed ones go to
			// existTypeChangeBusIdCADIDMap.
			if(unRecognizedBusIdCADIDMap.containsKey(matchingObjectIds[i])){
				StringList cadIds = (StringList)existBusIdCADIDMap.get(busIdBusId);
				
				if(cadIds == null){
					cadIds = new StringList();
					existBusIdCADIDMap.put(busIdBusId,cadIds);
				}
				cadIds.add(redirectedCADId);
				recognizedCADIDBusID.put(redirectedCADId, busIdBusId);
				unRecognizedBusIdCADIDMap.remove(matchingObjectIds[i]);
				unRecognizedCADIDBusID.remove(redirectedCADId);
				
				
			}
			else{
				StringList cadIds = (StringList)existTypeChangeBusIdCADIDMap.get(busIdBusId);
				
				if(cadIds == null){
					cadIds = new StringList();
					existTypeChangeBusIdCADIDMap.put(busIdBusId,cadIds);
				}
				cadIds.add(redirectedCADId);
				recognizedCADIDBusID.put(redirectedCADId, busIdBusId);
				unRecognizedTypeChangeBusIdCADIDMap.remove(matchingObjectIds[i]);
				unRecognizedCADIDBusID.remove(redirectedCADId);
				
				
			}
			autoRecognizedList.add(busIdBusId);
		}
	}

	private Hashtable getBusIdLatestVersion(Context context, String[] matchingObjectIds) throws MCADException {
		Hashtable objectIdLatestVersionTable = null;
		String jpoInputArgs[] = null;
		try{
			// packArgs yields the two strings that carry the global config. The language name and
			// "true" follow them as the JPO's constructor arguments.
			jpoInputArgs = JPO.packArgs(globalConfigObject);
			String[] finalJPOInputArgs = new String[4];
			finalJPOInputArgs[0] = jpoInputArgs[0];
			finalJPOInputArgs[1] = jpoInputArgs[1];
			finalJPOInputArgs[2] = integSessionData.getLanguageName();
			finalJPOInputArgs[3] = "true";
			objectIdLatestVersionTable = (Hashtable)util.executeJPO(context, "MCADIntegGetLatestVersion", finalJPOInputArgs, "getLatestForObjectIds", matchingObjectIds, Hashtable.class);
		}
		catch (Exception e)
		{
			MCADServerException.createException("[MCADCheckinPageMatrixData.getBusIdLatestVersion] Exception:While calling GenerateName JPO: "+e.getMessage(), e);     
			
		}
		return objectIdLatestVersionTable;
	}
	

	/**
	 * Stores [hash, file list, ""] for the CAD id, replacing any earlier entry. The Vector is put
	 * in the table before it is filled, so the filled content is what the table holds.
	 */
	private void populateUnrecognizedObjectHashcodeFilelistVector(Context context,
			String objCADId, String objBusId) throws MCADException
	{
		Vector objectDetails = new Vector();
		CADIDWorkingsetInfoTable.put(objCADId, objectDetails);
		
		String fileList = (String)cadIDFileListInfo.get(objCADId);
		if(fileList == null)
			fileList = "";
		Hashtable objHashTable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(objBusId);
		String hashValue = "";
		// The hash is looked up only for a non-empty file list. It can still be null when the
		// digest table has no entry for that list.
		if (!fileList.equals("") && objHashTable != null)
			hashValue = (String) objHashTable.get(fileList);
		objectDetails.insertElementAt(hashValue, 0);
		objectDetails.insertElementAt(fileList, 1);
		objectDetails.insertElementAt("", 2);
	}

/**
 * Check-in page data holder: declares the shared state and tables, sets up the
 * lookup tables, manages the revise-mode and light-mode flags, and provides
 * helpers for building family lookups and name-based query strings.
 */

	/**
	 * Method getFamilyCADIDInstanceCADIDsMap groups the CAD IDs of instance-like
	 * nodes by the value of their familyid attribute.
	 * 
	 * @param cadLevelIEFXmlNodesHashtable
	 *            CAD ID to IEFXmlNode table
	 * @return map of family id to list of instance CAD IDs
	 */
	private HashMap getFamilyCADIDInstanceCADIDsMap(Hashtable cadLevelIEFXmlNodesHashtable)
	{
		HashMap cadIDInstanceCADIDsMap = new HashMap();

		Enumeration e = cadLevelIEFXmlNodesHashtable.keys();
		while (e.hasMoreElements())
		{
			ArrayList idList1 = null;
			ArrayList idList2 = null;
			String cadId = (String) e.nextElement();
			IEFXmlNode node = (IEFXmlNode) cadLevelIEFXmlNodesHashtable
					.get(cadId);

			// only instance-like types are grouped by family
			String typeName = node.getAttribute("type"); //$NON-NLS-1$
			// Only nodes whose type falls in the TYPE_INSTANCE_LIKE class are grouped. All other
			// nodes are skipped.
			boolean isTypeInstanceOrClassOfTypeInstance = globalConfigObject.isTypeOfClass(
					typeName, "TYPE_INSTANCE_LIKE"); //$NON-NLS-1$

			if (!isTypeInstanceOrClassOfTypeInstance)
				continue;

			String familyId = node.getAttribute("familyid"); //$NON-NLS-1$
			// Instances that share a familyid end up in one list. The order inside a list follows
			// the Hashtable key enumeration, which is not defined.
			if (cadIDInstanceCADIDsMap.containsKey(familyId))
			{
				idList1 = (ArrayList) cadIDInstanceCADIDsMap.get(familyId);
				idList1.add(cadId);
			}
			else
			{
				idList2 = new ArrayList();
				idList2.add(cadId);
				cadIDInstanceCADIDsMap.put(familyId, idList2);
			}
		}
		return cadIDInstanceCADIDsMap;
	}
	
	/**
	 * Every table picks up isSystemCaseSensitive as it stands when this runs, so that flag must be
	 * set first. Calling this again replaces every table and drops all earlier entries.
	 */
	private void initiateTables()
	{
		CADIDcadTypeNameTable = new DECCustomHashtable(isSystemCaseSensitive);		
		cadTypeMappedBusTypesTable = new DECCustomHashtable(isSystemCaseSensitive);
		busTypeCorrespondingTypeTable = new DECCustomHashtable(isSystemCaseSensitive);
		familyBusNameInstancesInfoTable = new DECCustomHashtable(isSystemCaseSensitive);
		familyNameInstanceListTable = new DECCustomHashtable(isSystemCaseSensitive);
		CADIDWorkingsetInfoTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDFileListInfo = new DECCustomHashtable(isSystemCaseSensitive);		
		preCheckinEvaluationJPOArgumentsTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDCheckObjectTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDCustomTable =  new DECCustomHashtable(isSystemCaseSensitive);
		
		
		
		unRecognizedBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		unRecognizedTypeChangeBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingTNRCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingBusIDCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingPossibleExistsTypeChangeTNRCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDWithInfoTable = new DECCustomHashMap(isSystemCaseSensitive);
		recognizedCADIDBusID = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDWithoutInfoMap = new DECCustomHashMap(isSystemCaseSensitive);
		unRecognizedCADIDBusID = new DECCustomHashMap(isSystemCaseSensitive);
		busIdFileNameMapForCDM = new DECCustomHashMap(isSystemCaseSensitive);
		cadNameDuplicateCntMapForCDM = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDTable = new DECCustomHashMap(isSystemCaseSensitive);
		existBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		existTypeChangeBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
	}
	public void setReviseMode(boolean isReviseMode)
	{
		this.isReviseMode = isReviseMode; 
	}
	
	public boolean isReviseMode()
	{
		return this.isReviseMode;
	}
	
	public boolean isGetReviseAccess(){
		return this.isGetReviseAccess;
	}
	
	public void setValueForCADObjDetailsLightMode(
			 boolean				val)
	{
		this._isCADObjDetailsLightMode = val;
		// logger must be set before this is called, because the method writes a debug line on
		// every call.
		logger.logDebug("[MCADCheckinPageMatrixData.setValueForCADObjDetailsLightMode] => setting value 0f _isCADObjDetailsLightMode = "+_isCADObjDetailsLightMode);
	}
	
	public boolean isCADObjDetailsLightMode()
	{
		// A debug line is written on every read as well as on every set.
		logger.logDebug("[MCADCheckinPageMatrixData.isCADObjDetailsLightMode] => _isCADObjDetailsLightMode = "+_isCADObjDetailsLightMode);
		return this._isCADObjDetailsLightMode;
	}
	
	public void setGetReviseAccess(boolean val){
		this.isGetReviseAccess = val;
	}

	
	private void throwExceptionForInvaildField(String fieldValue, String fieldName)
	throws MCADServerException
{
String fieldNameValue = integSessionData.getStringResource("mcadIntegration.Server.FieldName."+fieldName); //$NON-NLS-1$	
Hashtable messageTable = new Hashtable(2,1);		

messageTable.put("NAME", fieldValue); //$NON-NLS-1$
messageTable.put("FIELDNAME", fieldNameValue); //$NON-NLS-1$		

// Prepare fieldName not found exception.
MCADServerException.createManagedException("IEF0002300347", //$NON-NLS-1$
			   integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002300347", messageTable), //$NON-NLS-1$
			   null); 									  					

}


	/**
	 * Method getNameWhereExpression
	 * 
	 * @param names
	 *            comma separated name lists
	 * 
	 * @return String
	 */
	private String getNameWhereExpression(List names)
	{
		// One smatchlist clause is built per joined string, and the clauses are ORed together.
		// ["a,b","c"] gives ( (name smatchlist "a,b" ',') ||  (name smatchlist "c" ',')), and an
		// empty list gives "()".
		StringBuffer whereExpr = new StringBuffer("("); //$NON-NLS-1$

		for (Iterator iter = names.iterator(); iter.hasNext();)
		{
			whereExpr.append(" (name smatchlist "); //$NON-NLS-1$
			whereExpr.append("\"").append(iter.next()).append("\" ','")//$NON-NLS-1$//$NON-NLS-2$
					.append(")"); //$NON-NLS-1$
			if (iter.hasNext())
				whereExpr.append(" || "); //$NON-NLS-1$
		}

		return whereExpr.append(")").toString(); //$NON-NLS-1$
	}

	/**
	 * Method getNameListForQuery takes up to QUERY_NAMES_LIMIT names from the
	 * iterator and joins them into comma separated strings of bounded length.
	 * 
	 * @param namesIterator
	 *            iterator over names
	 * 
	 * @return List
	 */
	private List getNameListForQuery(Iterator namesIterator)
	{
		List nameStrings = new ArrayList(1);
		List names = new ArrayList();
		int quoteDelimtCount = 0;

		// At most QUERY_NAMES_LIMIT names are taken per call. The rest stay in the iterator, so a
		// caller can call again with the same iterator to get the next batch. An empty iterator
		// yields an empty list.
		for (int i = 0; i < QUERY_NAMES_LIMIT && namesIterator.hasNext(); i++)
		{
			String name = (String) namesIterator.next();
			boolean hasMoreElements = namesIterator.hasNext();

			// Replace all the "," with '*' if name-patterns contains any comma
			if (name.indexOf(",") != -1) //$NON-NLS-1$
			{
				// Commas inside a name are swapped out because the comma is the list delimiter.
				// Left in place, it would split one name into two entries.
				name = MCADUtil.replaceString(name, ",", "*"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Each name adds its length plus one for the comma that joins it to the next. For
			// example, "A1" then "B22" brings the count to 3 and then 7, giving "A1,B22".
			quoteDelimtCount += name.length() + 1;
			if (quoteDelimtCount > 32000)
			{
				nameStrings.add(MCADUtil.getDelimitedStringFromCollection(
						names, ",")); //$NON-NLS-1$
				names.clear();
				// The names gathered before the current one are flushed, and the count restarts
				// with the current name only, so no joined string passes about 32000 characters.
				quoteDelimtCount = name.length() + 1;
			}
			names.add(name);
			// The last batch is flushed either when the iterator runs dry or when the limit is
			// reached. hasMoreElements is read before the flush check so that the look-ahead stays
			// correct.
			if (!hasMoreElements || i + 1 == QUERY_NAMES_LIMIT)
			{
				nameStrings.add(MCADUtil.getDelimitedStringFromCollection(
						names, ",")); //$NON-NLS-1$
			}
		}

		return nameStrings;
	}
}
