package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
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

public class DSCExpandObjectWithSelect {
    private MapList _inputObjList = null;
    private HashMap _objDetailsMap = null;
    private DSCPageViews pageViews = null;
    protected MCADMxUtil util = null;

    protected MCADPreviewUtil previewUtil = null;

    protected MCADServerLogger logger = null;

    protected Set instanceLikeIds = new HashSet();
    protected Set recursiveRelSet = new HashSet();
    protected boolean othersOneLevelDownloand = true;
    protected Hashtable busIDSkipDownloadTable = new Hashtable();
    protected Hashtable extrenalRefParentRevIDsCurrIDTable = new Hashtable();

    /** contains the details of the id-s fetched from the input maplist */
    protected Hashtable busIDExpandBusinessObjectsInfo = null;

    protected boolean isRevisionVersionListRequired = true;
    protected boolean isVersionRelated = false;
    protected boolean isApplyViewToChildrenOnly = false;
    protected boolean isEnableWorkspacePath = false;
    protected boolean isExpandInactiveInstances = true;

    protected MCADIntegrationSessionData integSessionData = null;
    protected boolean processInactiveInstance = false;

    protected String SELECT_EXPRESSION_TITLE = "";
    protected String SELECT_EXPRESSION_MAJOR = "";
    protected String IS_ACTIVE_VERSION = "";
    public boolean iscdmCheckoutExCommand = false;

    protected boolean isDebugOn = false;

    protected boolean isExpandMode = false;

    protected boolean isDownloadMode = false;

    // whether the user cancelled the command
    public boolean isOperationCancelled = false;
    protected boolean isSilentMode = false;

    // whether generic instance objects are processed
    protected boolean processGenericInstance = false;

    // family id as key, generic instance id as value
    private Map familyIdgenericInstanceIdMap = new Hashtable();

    /**
     * Queries once per group returned by getCADTypeBusidsMap, using one select list for the whole
     * group. Each group's list is the union of its members' file, version and preview selects. The
     * result is keyed by the "id" select value, which callers look up with the input id.
     */
    private HashMap getBusidBusSelectMap(Context context, Vector busIds) throws Exception {
        HashMap busidBusSelectMap = new HashMap();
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
            busSelectList.addElement("id");
            busSelectList.addElement("originated.generic");
            busSelectList.addElement("modified.generic");
            busSelectList.addElement(SELECT_EXPRESSION_TITLE);
            busSelectList.addElement(IS_ACTIVE_VERSION);
            while (iter.hasNext()) {
                String busid = (String) iter.next();
                // Every busid must have an entry with FileDetails (0 format, 1 file name select, 2
                // version select) and PreviewFileDetails (2 preview select). Otherwise a
                // NullPointerException follows.
                Hashtable expandBusIdInfo = (Hashtable) busIDExpandBusinessObjectsInfo.get(busid);
                Vector fileDetails = (Vector) expandBusIdInfo.get("FileDetails");
                Vector previewInfo = (Vector) expandBusIdInfo.get("PreviewFileDetails");
                String selectExpression = (String) previewInfo.elementAt(2);
                String selectExpressionFileformat = (String) fileDetails.elementAt(0);
                String selectExpressionFileName = (String) fileDetails.elementAt(1);
                String selectExpressionVersion = (String) fileDetails.elementAt(2);
                // Both the plain and the SELECT_EXPRESSION_MAJOR-prefixed forms are selected,
                // because populateFileAndPreviewFileDatails reads the prefixed form for active
                // versions and the plain form otherwise. With prefix "M" and select "F" the list
                // gets "F" and "M.F". Only the plain form is checked for duplicates; the prefixed
                // form is added only with it.
                if (!busSelectList.contains(selectExpressionFileName)) {
                    busSelectList.addElement(selectExpressionFileName);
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
                // Preview selects are requested under the same condition under which
                // populateFileAndPreviewFileDatails reads them.
                if (!isExpandMode && !isSilentMode) {
                    if (!busSelectList.contains(selectExpression))
                        busSelectList.addElement(selectExpression);
                }
                // The format select is needed only when the cdm checkout command later joins
                // formats.
                if (iscdmCheckoutExCommand && !busSelectList.contains(selectExpressionFileformat)) {
                    busSelectList.addElement(selectExpressionFileformat);
                }
            }
            BusinessObjectWithSelectList busSelectListObj = BusinessObject.getSelectBusinessObjectData(context, busids, busSelectList);
            for (int i = 0; i < busSelectListObj.size(); i++) {
                BusinessObjectWithSelect eachBuswithSelect = (BusinessObjectWithSelect) busSelectListObj.getElement(i);
                busidBusSelectMap.put(eachBuswithSelect.getSelectData("id"), eachBuswithSelect);
            }
        }
        return busidBusSelectMap;
    }

    /**
     * Rewrites each object's FileDetails in place. Before the call, elements 0, 1 and 2 hold the
     * format, file name and version select expressions. Afterwards they hold values: 0 the format
     * (changed only for the cdm checkout command), 1 the "|"-joined file names, 2 the chosen
     * version. Originated and modified are then appended at 3 and 4. A second call would read
     * values as selects and append again, so run it once per object.
     */
    private void populateFileAndPreviewFileDatails(Context context, Vector busidsList) throws Exception {
        // fetching the required informations of the input BO-s
        HashMap busidBusSelectMap = getBusidBusSelectMap(context, busidsList);
        for (int i = 0; i < busidsList.size(); i++) {
            checkOperationStatus(); // check is user has cancelled
            String id = (String) busidsList.elementAt(i);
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
            // The startsWith test mirrors the one in getBusidBusSelectMap, so the key built here
            // matches the select that was actually requested.
            if (IS_ACTIVE_VERISON) {
                StringBuffer sb = new StringBuffer(50);
                if (!fileName.startsWith(SELECT_EXPRESSION_MAJOR)) {
                    sb.append(SELECT_EXPRESSION_MAJOR);
                    sb.append(".");
                }
                sb.append(fileName);
                // getSelectDataList returns every value of a multi-valued select, one per file.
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
            String originated = eachBuswithSelect.getSelectData("originated.generic");
            String modified = eachBuswithSelect.getSelectData("modified.generic");
            // with several versions, take the one at the position of the title file
            String titlefile = eachBuswithSelect.getSelectData(SELECT_EXPRESSION_TITLE);
            String objectVersion = "";
            // With several versions, the version at the title file's position in the name list is
            // chosen. For example, names [a.prt, b.prt], versions [1, 2] and title b.prt give "2".
            // If the title file is absent, objectVersion stays "". With exactly one version it is
            // taken directly. An empty version list makes firstElement throw
            // NoSuchElementException.
            if (eachBusSelectedFileVersions.size() > 1) {
                if (eachBusSelectedFileNames.contains(titlefile)) {
                    objectVersion = (String) eachBusSelectedFileVersions.elementAt(eachBusSelectedFileNames.indexOf(titlefile));
                }
            } else {
                objectVersion = (String) eachBusSelectedFileVersions.firstElement();
            }
            // File names are joined with "|", e.g. "a.prt|b.prt".
            String fileNames = MCADUtil.getDelimitedStringFromCollection(eachBusSelectedFileNames, "|");
            if (!isExpandMode && !isSilentMode) {
                Vector previewInfo = (Vector) busDetails.get("PreviewFileDetails"); // preview info vector
                String previewFileName = eachBuswithSelect.getSelectData((String) previewInfo.elementAt(2));
                // no preview file selected: look it up through the preview utility
                if ((previewFileName == null || "".equals(previewFileName)) && previewUtil != null) {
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
                    // Object id and format (elements 0 and 1) are replaced only when previewUtil
                    // stored a preview file name in busDetails.
                    if (busDetails.get("previewfilename") != null) {
                        previewFileName = (String) busDetails.get("previewfilename");
                        previewInfo.setElementAt((String) busDetails.get("previewobjid"), 0);
                        previewInfo.setElementAt((String) busDetails.get("previewformat"), 1);
                    }
                }
                // Element 2 of PreviewFileDetails changes from a select expression to the resolved
                // preview file name here, which may be null or empty.
                previewInfo.setElementAt(previewFileName, 2);
            }
            if (iscdmCheckoutExCommand) {
                StringList selectedFileNames = eachBuswithSelect.getSelectDataList(fileNames);
                if (selectedFileNames != null && selectedFileNames.size() > 0) {
                    fileNames = (String) selectedFileNames.elementAt(0);
                    for (int j = 1; j < eachBusSelectedFileNames.size(); j++) {
                        fileNames = fileNames + "|" + (String) selectedFileNames.elementAt(j);
                    }
                }
                fileInfo.setElementAt(fileNames, 1);
                if (isDebugOn)
                    logger.logDebug("[DSCExpandObjectWithSelect.populateFileAndPreviewFileDatails ] fileName = " + fileNames);
                // Formats are joined with "|" in file-name order, e.g. "fmtA|fmtB". The list is
                // expected to hold at least as many entries as there are file names.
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
                fileInfo.setElementAt(fileNames, 1);
            }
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
        Vector versionCollection = new Vector();
        BusinessObject busObj = new BusinessObject(majorObjectId);
        busObj.open(ctx);
        BusinessObjectList revisionList = busObj.getRevisions(ctx);
        BusinessObjectItr itr = new BusinessObjectItr(revisionList);
        while (itr.next()) {
            BusinessObject revisionObj = (BusinessObject) itr.obj();
            revisionObj.open(ctx);
            String objectType = revisionObj.getTypeName();
            String revision = revisionObj.getRevision();
            String revisionObjId = revisionObj.getObjectId();
            boolean isRelatedwithCDMType = false;
            // The revision is closed before the MQL call; only its type, revision and id are used
            // afterwards.
            revisionObj.close(ctx);
            String[] methodArgs = { revisionObjId, "VersionOf", currentVersionString };
            String returnString = util.executeMQL(ctx, "expand bus $1 to rel $2 type $3", methodArgs);
            // A "true|" reply longer than 10 characters counts as related by itself. A shorter
            // "true|" reply counts only when the revision's type equals majorType. Any other reply
            // excludes the revision.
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
        Vector vecRev = new Vector();
        BusinessObject majorObject = null;
        // A null majorId switches the source of versions to util.getMinorObjects on the minor
        // object instead of the major's revisions.
        if (majorId != null) {
            majorObject = new BusinessObject(majorId);
            majorObject.open(context);
        }
        BusinessObject minorObject = new BusinessObject(minorId);
        minorObject.open(context);
        String minorRevision = minorObject.getRevision();
        String minorObjectType = minorObject.getTypeName();
        BusinessObject finalizedObj = util.getFinalizedFromMinorObject(context, minorObject);
        String finalizedObjId = "";
        if (finalizedObj != null)
            finalizedObjId = finalizedObj.getObjectId(context);
        BusinessObjectList bListVersions = null;
        if (majorObject == null) {
            if (isDebugOn)
                logger.logDebug("Before util.getMinorObjects(majorObject)");
            bListVersions = util.getMinorObjects(context, minorObject);
            if (isDebugOn)
                logger.logDebug("After util.getMinorObjects(majorObject)");
        } else
            bListVersions = majorObject.getRevisions(context);
        // A leading " " entry is added when the minor object has the major type, except for the
        // cdm checkout command.
        if (!iscdmCheckoutExCommand) {
            if (majorType.equals(minorObjectType)) {
                vecRev.addElement(" ");
            }
        }
        if (bListVersions != null) {
            BusinessObjectItr itr = new BusinessObjectItr(bListVersions);
            while (itr.next()) {
                BusinessObject relObj = (BusinessObject) itr.obj();
                relObj.open(context);
                String revBOId = relObj.getObjectId();
                String revBOType = relObj.getTypeName();
                String revision = relObj.getRevision();
                relObj.close(context);
                // Only revisions of cadType are kept, and the finalized object is skipped. Each
                // kept revision is turned into a version string from the minor revision and its
                // own revision.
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
        this.pageViews = pageViews;
    }

    public Hashtable getExtrenalRefParentRevIDsCurrIDTable() {
        return extrenalRefParentRevIDsCurrIDTable;
    }

    public void setIsVersionRelated(boolean value) {
        this.isVersionRelated = value;
    }

    public boolean getIsRevisionVersionListRequired() {
        return isRevisionVersionListRequired;
    }

    public void addToInstanceLikeIds(Set set) {
        instanceLikeIds.addAll(set);
    }

    /**
     * This method returns an empty bus select list
     * 
     * @return matrix.util.StringList
     */
    public matrix.util.StringList getBusSelectListForNodeMatrixData() {
        // A new empty list is returned on each call.
        matrix.util.StringList _busSelectList = new matrix.util.StringList();
        return _busSelectList;
    }

    /**
     * Messages go to standard output only when no logger is set and isConsole is true; otherwise
     * they are dropped.
     */
    private void log(String msg, int level, boolean isConsole) {
        if (logger != null)
            logger.log(msg, level);
        else if (isConsole)
            System.out.println(msg);
    }

    public void setApplyViewToChildrenOnly(boolean isApplyViewToChildrenOnly) {
        this.isApplyViewToChildrenOnly = isApplyViewToChildrenOnly;
    }

    public void setEnableWorkspacePath(boolean isEnableWorkspacePath) {
        this.isEnableWorkspacePath = isEnableWorkspacePath;
    }

    /**
     * method which sets the flags/properties to initiate expand thru preview
     * 
     * @param pUtil
     */
    public void setExpandModeAndProperties(MCADPreviewUtil pUtil) {
        isExpandMode = true;
        previewUtil = pUtil;
    }

    /**
     * method which sets the mode to be Download only
     */
    public void setDownloadMode() {
        isDownloadMode = true;
    }

    /**
     * sets the input maplist and the output(preview) map
     * 
     * @param inputObjList
     * @param objDetailsMap
     */
    public void setTableAndPreviewMaps(MapList inputObjList, HashMap objDetailsMap) {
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
        // Works on a copy so the caller's set is not emptied by the removeAll below.
        BusinessObjectWithSelectList nBODwithSelectList = null;

        // making local copy to delete processed ids
        Set busIds = new HashSet(busIdSet);
        // Chunk size comes from a property. If it is missing, empty, unparsable or 0, all ids go
        // into one query.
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
        // With an empty id set the chunk size is 0, the loop below never runs and the
        // single-thread path returns null.
        if (bussearchChunkSize == 0) {
            bussearchChunkSize = busIds.size();
        }
        // The thread count is read only when session data is set. An unparsable value falls back
        // to one thread.
        int itkNumThreads = 1;
        try {
            if (null != integSessionData) {
                String appName = "ief.MultiThreading.ThreadCount";
                String threadCountStr = MCADIntegrationSessionData.getPropertyValue(appName);
                if (null != threadCountStr) {
                    if (isDebugOn)
                        log(" [DSCExpandObjectWithSelect.prepareBusWithSelectionList] multithreading is enabled and number of threads to be used are = threadCountStr = \"" + threadCountStr + "\"", 3, true);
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
        // With several threads, chunking is left to util and the full input set is passed.
        if (itkNumThreads > 1) {
            String[] oidArray = new String[busIdSet.size()];
            busIdSet.toArray(oidArray);
            checkOperationStatus(); // check is user has cancelled
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList making query for busids expansion with threading enabled. No of OIDs : " + oidArray.length, 3, false);
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList calling getSelectBusinessObjectDataX method with multiple threads", 3, false);
            nBODwithSelectList = util.getSelectBusinessObjectDataX(context, oidArray, busSelects, integSessionData, bussearchChunkSize, itkNumThreads);
            if (isDebugOn)
                log("[DSCExpanObjectWithSelect:prepareBusWithSelectionList exit from getSelectBusinessObjectDataX method with multiple threads", 3, false);
        } else {
            // Takes up to bussearchChunkSize ids per query. For example, 250 ids with chunk 100
            // give queries of 100, 100 and 50.
            while (!busIds.isEmpty()) {
                String[] oidArray = new String[bussearchChunkSize];

                ArrayList processedIds = new ArrayList();
                Iterator itr = busIds.iterator();

                if (busIds.size() > bussearchChunkSize) {
                    int count = 0;
                    while (itr.hasNext() && count < bussearchChunkSize) {
                        String busId = (String) itr.next();
                        oidArray[count] = busId;
                        processedIds.add(busId);
                        count++;
                    }
                } else {
                    // The last chunk gets an array of exactly its size, so no null entries reach
                    // the query.
                    oidArray = new String[busIds.size()];
                    busIds.toArray(oidArray);
                    processedIds.addAll(busIds);
                }
                if (isDebugOn)
                    log("DSCExpanObjectWithSelect:prepareBusWithSelectionList making query for busids expansion : " + oidArray.length, 3, false);
                checkOperationStatus(); // check is user has cancelled

                BusinessObjectWithSelectList bODWithSelectList = BusinessObject.getSelectBusinessObjectData(context, oidArray, busSelects);

                // The first result list is reused as the accumulator for later chunks.
                if (null == nBODwithSelectList) {
                    nBODwithSelectList = bODWithSelectList;
                } else {
                    nBODwithSelectList.addAll(bODWithSelectList);
                }
                // Removing the processed ids is what shrinks busIds and ends the loop.
                busIds.removeAll(processedIds);
            }
        }
        return nBODwithSelectList;
    }

    /**
     * Marks the command as cancelled by user
     * 
     */
    public void cancelOperation() {
        // Takes effect only at the next checkOperationStatus call, which runs before each query
        // and for each object.
        isOperationCancelled = true;
    }

    /**
     * Check if command is cancelled by user
     * 
     */
    protected boolean isOperationCancelled() {
        return isOperationCancelled;
    }

    /**
     * Check if operation is cancelled by user
     * 
     * @throws MCADServerException
     * 
     */
    protected void checkOperationStatus() throws MCADServerException {
        // Cancellation is reported through createManagedException. errMsg stays empty when
        // integSessionData is null.
        if (isOperationCancelled()) {
            if (isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo]User cancelled the operation");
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
        return recursiveRelSet;
    }

    /**
     * @param recursiveRelSet
     *            sets recursive relationships to be downloaded
     */
    public void setRecursiveRelSet(Set recursiveRelSet) {
        this.recursiveRelSet = recursiveRelSet;
    }

    /**
     * @return the othersOneLevelDownloand
     */
    public boolean isOthersOneLevelDownloand() {
        return othersOneLevelDownloand;
    }

    /**
     * @param othersOneLevelDownloand
     *            the othersOneLevelDownloand to set
     */
    public void setOthersOneLevelDownloand(boolean othersOneLevelDownloand) {
        this.othersOneLevelDownloand = othersOneLevelDownloand;
    }

    /**
     * 
     * @param flag
     *            whether generic instance objects are processed
     */
    public void setProcessGenericInstance(boolean flag) {
        processGenericInstance = flag;
    }

    /**
     * 
     * @param family
     *            family id
     * @return the generic instance id stored for the family id
     */
    public String getGenericInstanceId(String family) {
        return (String) familyIdgenericInstanceIdMap.get(family);
    }

    /**
     * API used to clear the hashtable
     */
    public void clearBusIdSkipDownloadTable() {
        busIDSkipDownloadTable.clear();
    }

    /**
     * Flag to determine whether to expand inactive CAD instances
     */
    public void setExpandInactiveInstances(boolean isExpandDeadInstances) {
        this.isExpandInactiveInstances = isExpandDeadInstances;
    }

    public void setSilentMode(boolean isSilentMode) {
        this.isSilentMode = isSilentMode;
    }

    /**
     * @param processInactiveInstance
     */
    public void setProcessInactiveInstance(boolean processInactiveInstance) {
        this.processInactiveInstance = processInactiveInstance;
    }

}
