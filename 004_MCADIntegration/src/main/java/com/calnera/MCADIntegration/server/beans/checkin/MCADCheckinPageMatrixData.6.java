package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Collects database data for the checkin page, per CAD ID. The tables below link CAD IDs to bus
 * ids, CAD types, XML nodes and working-set info, and are expected to be filled before the lookup
 * methods run.
 */
public class MCADCheckinPageMatrixData {
    protected MCADServerLogger logger = null;

    protected MCADLocalConfigObject localConfigObject = null;

    protected MCADGlobalConfigObject globalConfigObject = null;

    protected MCADIntegrationSessionData integSessionData = null;

    protected MCADMxUtil util = null;

    private IEFConfigUIUtil configUIUtil = null;

    private IEFServerHashCodeUtil serverHashUtil = null;

    private MCADFolderUtil folderUtil = null;

    private boolean isSystemCaseSensitive = true;

    private String REL_VAULTED_DOCUMENT = "";

    protected String SELECT_ATTR_IEF_UUID = "";
    protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST = "";
    protected String SELECT_ATTR_ISVERSIONOBJECT = "";
    protected String SELECT_ATTR_IEFSPECIFICATION = "";
    protected String SELECT_ATTR_IEFLOCKINFORMATION = "";
    protected String SELECT_ON_MAJOR = "";
    protected String SELECT_ON_ACTIVE_MINOR = "";
    protected String SELECT_ON_LATEST_MINOR = "";
    protected String SELECT_ON_RELATED_PART = "";
    protected String SELECT_EXPRESSION_ATTR_FILE_SOURCE = "";
    protected String SELECT_ATTR_FAMILY_RevisionMode = "";

    /**
     * Compared as "true" or "false", ignoring case. "true" adds folder details; "false" adds
     * assigned folders and part-based naming.
     */
    protected String isCADObjectDetailsRequest = "false";

    private String sDefaultFamRevMode = null;

    private String defaultCustomTable = "";

    // Key would be CADId, Value would be the cadType Name
    protected Hashtable CADIDcadTypeNameTable = null;

    // Key would be CADId, Value would be the WS file hashcode, local WS file
    // path and WS file stamp
    private Hashtable CADIDWorkingsetInfoTable = null;
    // Key would be CADId, Value would be the IEFXmlNode
    private Hashtable cadIDCadObjectsTable = null;

    // Key is BusId, value is the list of CADIDs of existing objects
    private HashMap existBusIdCADIDMap = null;

    // Key is BusId, value is the list of CADIDs of type changed but existing
    // objects
    private HashMap existTypeChangeBusIdCADIDMap = null;

    // CADIDs for which unmatched revision is found
    private HashSet unmatchedRevisionCADIDsSet = new HashSet();

    // CADIDs of new objects
    private HashSet newCADIDsSet = new HashSet();

    // Recreated for every CAD ID processed.
    Hashtable preCheckinEvaluationJPOArgumentsTable = null;

    // Populated by getCustomTableViewData.
    Hashtable cadIDCustomTable = null;

    public boolean iscdmCheckin = false;

    /**
     * In revise mode, hashcode and stamp checks and the obsolete check are skipped.
     */
    private boolean isReviseMode = false;

    private List autoRecognizedList = new ArrayList();

    // When "true", read access is checked for each object
    private String sEnableShowAccessCheck = null;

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
}
