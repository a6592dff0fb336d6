package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import java.util.Collection;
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
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADCheckinPageMatrixData {
    protected MCADServerLogger logger = null;

    protected MCADLocalConfigObject localConfigObject = null;
    protected MCADGlobalConfigObject globalConfigObject = null;

    private MCADSessionDataManager sessionDataManager = null;
    protected MCADIntegrationSessionData integSessionData = null;

    private MCADServerGeneralUtil serverGeneralUtil = null;
    private MCADFolderUtil folderUtil = null;

    private boolean isSystemCaseSensitive = true;
    private boolean isCaseSensitive = true;

    private String SELECT_ISVERSIONOBJ = "";

    protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST = "";
    protected String SELECT_ON_MAJOR = "";
    protected String SELECT_ON_ACTIVE_MINOR = "";

    protected String integrationName = "";

    private boolean preCheckInEvaluationEnabled = false;

    private HashSet incomingMatrixTypesListWithInfo = new HashSet();
    private HashSet incomingNamesListWithInfo = new HashSet();
    private HashSet incomingRevisionsListWithInfo = new HashSet();

    private HashMap incomingTNRCADIDMap = null;
    private HashMap incomingBusIDCADIDMap = null;
    private HashMap incomingPossibleExistsTypeChangeTNRCADIDMap = null;
    private HashMap recognizedCADIDBusID = null;

    private HashSet incomingCADTypesListWithoutInfo = new HashSet();
    private HashSet incomingNameListWithoutInfo = new HashSet();

    private HashSet incomingFileListWithoutInfo = new HashSet();

    private HashMap cadTypeNameCADIDWithoutInfoMap = null;
    protected Hashtable CADIDcadTypeNameTable = null;
    private Hashtable CADIDWorkingsetInfoTable = null;

    private Hashtable cadIDCadObjectsTable = null;

    private Hashtable cadIDFileListInfo = null;

    private HashMap existBusIdCADIDMap = null;
    private HashMap existTypeChangeBusIdCADIDMap = null;

    private HashSet unmatchedRevisionCADIDsSet = new HashSet();
    private HashSet newCADIDsSet = new HashSet();

    protected HashMap unRecognizedBusIdCADIDMap = null;
    protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;

    Hashtable cadIDNodeDataTable = null;
    Hashtable preCheckinEvaluationJPOArgumentsTable = null;
    Hashtable cadIDCheckObjectTable = null;

    Hashtable cadIDCustomTable = null;

    public boolean iscdmCheckin = false;

    private boolean isReviseMode = false;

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
}
