package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.FrameworkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

/*
 * Sets up the check-in page data from session and configuration values, and
 * drives the processing of incoming CAD objects.
 */
public class MCADCheckinPageMatrixData {

    protected int QUERY_NAMES_LIMIT = 800;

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
    private boolean isSystemCaseSensitive = true;
    private boolean isCaseSensitive = true;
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
    private String REL_VERSION_OF = "";
    private String REL_ACTIVE_VERSION = "";
    private String REL_LATEST_VERSION = "";
    private String REL_PART_SPECIFICATION = "";
    private String REL_VAULTED_DOCUMENT = "";

    /**
     * Protected, so subclasses reuse the same select expressions built in the constructor.
     */
    protected String SELECT_ATTR_IEF_UUID = "";
    protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST = "";
    protected String SELECT_ATTR_ISVERSIONOBJECT = "";
    protected String SELECT_ATTR_CADTYPE = "";
    protected String SELECT_ATTR_IEFSPECIFICATION = "";
    protected String SELECT_ATTR_IEFLOCKINFORMATION = "";
    protected String SELECT_ON_MAJOR = "";
    protected String SELECT_ON_MINOR = "";
    protected String SELECT_ON_ACTIVE_MINOR = "";
    protected String SELECT_ON_LATEST_MINOR = "";
    protected String SELECT_ON_RELATED_PART = "";
    protected String ATTRIBUTE_RENAMED_FROM = "";
    protected String ATTRIBUTE_TITLE = "";
    protected String SELECT_EXPRESSION_ATTR_FILE_SOURCE = "";
    protected String SELECT_ATTR_FAMILY_RevisionMode = "";

    private String labelNextName = "";
    protected String integrationName = "";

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

    /**
     * The WithInfo sets start empty for each instance and are filled as the incoming objects are
     * processed.
     */
    private HashSet incomingMatrixTypesListWithInfo = new HashSet();
    private HashSet incomingNamesListWithInfo = new HashSet();
    private HashSet incomingRevisionsListWithInfo = new HashSet();
    private HashMap incomingTNRCADIDMap = null;
    private HashMap incomingBusIDCADIDMap = null;
    private HashMap incomingPossibleExistsTypeChangeTNRCADIDMap = null;
    private HashMap cadTypeNameCADIDWithInfoTable = null;
    private HashMap recognizedCADIDBusID = null;

    private HashSet incomingCADTypesListWithoutInfo = new HashSet();
    private HashSet incomingNameListWithoutInfo = new HashSet();
    private HashSet incomingFileListWithoutInfo = new HashSet();
    private HashMap cadTypeNameCADIDWithoutInfoMap = null;
    private HashMap unRecognizedCADIDBusID = null;
    private HashMap busIdFileNameMapForCDM = null;
    private HashMap cadNameDuplicateCntMapForCDM = null;

    protected Hashtable CADIDcadTypeNameTable = null;
    private Hashtable CADIDWorkingsetInfoTable = null;

    private HashMap cadTypeNameCADIDTable = null;
    private Hashtable cadIDCadObjectsTable = null;
    private Hashtable cadIDFileListInfo = null;
    private HashMap existBusIdCADIDMap = null;
    private HashMap existTypeChangeBusIdCADIDMap = null;
    /**
     * Created empty per instance, so one page's CAD IDs never mix with another's.
     */
    private HashSet unmatchedRevisionCADIDsSet = new HashSet();
    private HashSet newCADIDsSet = new HashSet();

    protected HashMap unRecognizedBusIdCADIDMap = null;
    protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;

    Hashtable cadIDNodeDataTable = null;
    Hashtable preCheckinEvaluationJPOArgumentsTable = null;
    Hashtable cadIDCheckObjectTable = null;
    Hashtable cadIDCustomTable = null;

    public boolean iscdmCheckin = false;

    public boolean _isCADObjDetailsLightMode = false;

    private boolean isGlobalRefreshCommand = false;
    private boolean isReviseMode = false;
    private boolean isGetReviseAccess = false;

    private String fileSourceAttrActualName = null;
    public static final String FILESOURCE = "fileSource";

    private List autoRecognizedList = new ArrayList();
    private String sEnableShowAccessCheck = null;

    /**
     * Created per instance and never replaced in the code shown.
     */
    private Map policyFirstInSequence = new HashMap();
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
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Global Config Object", 6);

        localConfigObject = integSessionData.getLocalConfigObject();
        // As above, a null local config object is only logged.
        if (localConfigObject == null)
            logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Local Config Object", 6);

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

}
