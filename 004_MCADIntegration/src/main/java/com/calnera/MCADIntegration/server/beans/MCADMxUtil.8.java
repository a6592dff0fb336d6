package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.MapList;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.State;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class wraps all Matrix Business Object related util APIs.
 * 
 */
public class MCADMxUtil {

    /**
     * This logger is used directly by the baseline and hardlink lookups.
     */
    protected MCADServerLogger logger = null;
    /**
     * This cache is used to resolve policy names during checkin.
     */
    private IEFCache iefCache = null;

    /**
     * Used for search objects in Matrix based on their type.
     * Returns map of "type,name,revision" sets against type key
     */
    @SuppressWarnings("unchecked")
    public Map findObjectsOfType(Context context, String sType,
                                 List subAccessList) throws MCADException,
        MatrixException {
        Map objMap = new HashMap();

        String strBusName = "*";
        String strBusRev = "*";
        String strAccessConst = "current.access";
        Query busQuery = new Query();
        busQuery.setBusinessObjectType(sType);
        busQuery.setBusinessObjectName(strBusName);
        busQuery.setBusinessObjectRevision(strBusRev);

        StringList selectStmts = new StringList();
        selectStmts.add("id");
        selectStmts.add("type");
        selectStmts.add("name");
        selectStmts.add("revision");
        selectStmts.add(strAccessConst);

        //Iterating through result
        QueryIterator busQItr = busQuery.getIterator(context, selectStmts,
                                                     (short) 1000);
        try {
            while (busQItr.hasNext()) {
                BusinessObjectWithSelect busObj = busQItr.next();
                String type = busObj.getSelectData("type");
                String name = busObj.getSelectData("name");
                String revision =
                    busObj.getSelectData("revision");
                String actualAccess =
                    busObj.getSelectData("current.access");
                
                // Determine whether a user has access to display the BusinessList. And also create the BusinessObject list
                if (actualAccess != null) {
                    // The access list is split on commas, and every required access must be
                    // present in it. An empty subAccessList is always satisfied.
                    boolean hasRequiredAccess =
                        MCADUtil.getVectorFromString(actualAccess,
                                                     ",").containsAll(subAccessList);
                    // The value "all" grants everything, so such objects are kept even without the
                    // listed accesses.
                    if (!actualAccess.equalsIgnoreCase("all") &&
                        !hasRequiredAccess) {
                        continue;
                    }

                    StringBuffer stbBusName = new StringBuffer();
                    stbBusName.append(type);
                    stbBusName.append(",");
                    stbBusName.append(name);
                    stbBusName.append(",");
                    stbBusName.append(revision);
                    // Results are grouped by type. Each Set holds "type,name,revision" strings, so
                    // duplicate entries collapse.
                    if (objMap.containsKey(type)) {
                        ((Set)objMap.get(type)).add(stbBusName.toString());
                    } else {
                        Set vecFiles = new HashSet();
                        vecFiles.add(stbBusName.toString());
                        objMap.put(type, vecFiles);
                    }
                }
            }
        } catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        } finally {
            // The iterator is closed in finally so its server-side query is released even when
            // reading fails.
            busQItr.close();
        }
        return objMap;
    }

    /**
     * Returns the ids of all objects of the given type, keyed by "type,name,revision"
     */
    public Hashtable getAllObjectsOfType(Context context, String type)
        throws MCADException {
        Hashtable tableObjects = new Hashtable();
        try {
            String name = "*";
            String revision = "*";
            Query busQuery = new Query();
            busQuery.setBusinessObjectType(type);
            busQuery.setBusinessObjectName(name);
            busQuery.setBusinessObjectRevision(revision);

            StringList selectStmts = new StringList();
            selectStmts.add("id");
            selectStmts.add("type");
            selectStmts.add("name");
            selectStmts.add("revision");

            // query all objects of the type
            QueryIterator busQItr = null;
            try {
                // If the query cannot be opened, an empty table is returned instead of an
                // exception.
                busQItr = busQuery.getIterator(context, selectStmts, (short) 1000);
            } catch (MatrixException me) {
                return tableObjects;
            }
            try {
                while (busQItr.hasNext()) {
                    BusinessObjectWithSelect busObj = busQItr.next();
                    String strResType = busObj.getSelectData("type");
                    // Only objects whose type equals the requested string exactly are stored. Any
                    // other type returned by the query is skipped.
                    if (type.equals(strResType)) {
                        String sName = busObj.getSelectData("name");
                        String sRevision = busObj.getSelectData("revision");
                        String sDIMS = busObj.getSelectData("id");
                        // Example entry: key "Part,P100,A" maps to that object's id.
                        tableObjects.put(strResType +"," + sName + "," + sRevision, sDIMS);
                    }
                }
            } finally {
                busQItr.close();
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return tableObjects;
    }

    /**
     * @param context
     * @param oId: ObjectId
     * @param mcadConfig: MCADGlobalConfigObject
     * @throws Exception
     */
    public String isObjectInPreFinalizedState(Context context, String oId,
                                              MCADGlobalConfigObject mcadConfig) throws Exception {
        BusinessObject boObject = new BusinessObject(oId);
        // If no major object is found, the given object is checked itself.
        BusinessObject activeObject = getMajorObject(context, boObject);
        if(activeObject==null){
            activeObject=boObject;
        }
        State sCurrentState = getCurrentState(context, activeObject);
        String sPolicyName = activeObject.getPolicy(context).getName();
        String finalizationState = mcadConfig.getFinalizationState(sPolicyName);
        String sReturn = isPreFinalizationState(sCurrentState, finalizationState);
        return sReturn;
    }
    
    public String getFileNameWithoutExtnForBusID(Context context, String strObj, String strFormat) throws
    MCADServerException {
    	String ret = "";
        // This selects the names of the files checked in under the given format. Only the first
        // name is used.
        String strSelect = "format[" + strFormat + "].file.name";
        StringList selectStmts = new StringList();
        selectStmts.add(strSelect);
        StringList fileNames = null;
        try {
            BusinessObjectWithSelectList busObjList =
                BusinessObject.getSelectBusinessObjectData(context, new String[] { strObj }, selectStmts);
            if (busObjList != null && busObjList.size() > 0) {
                fileNames = ((BusinessObjectWithSelect)busObjList.get(0)).getSelectDataList(strSelect);
            }
        } catch (MatrixException e) {
            MCADServerException.createException(e.getMessage(), null);
        }
        // With no object or no file for the format, an empty string is returned.
        if (fileNames == null || fileNames.isEmpty()) {
            return ret;
        }
        String resultFormatFile = (String)fileNames.get(0);
        if (resultFormatFile != null && !resultFormatFile.equals("")) {
            String strWithOutExtn =  getFileNameWithoutExtension(resultFormatFile);
            // This keeps the text before the first dot left after the extension is removed. For
            // example, "part.1" becomes "part".
            ret =  strWithOutExtn.substring(0,strWithOutExtn.indexOf("."));
        }
    	return ret;
    }

    /**
     * @param context
     * @param arLstBusIdentifiers: [[type,name,revision],[type1,name1,revision1]...]
     * @param arLstBusSelectables
     * @return Hashtable: "type|name|revision" mapped to the selected object data
     * @throws Exception
     */
    public Hashtable getTNRObjectInfo(Context context, List arLstBusIdentifiers,
                                 StringList arLstBusSelectables) throws Exception {
        Hashtable htIdType = new Hashtable();
        try {
            // This changes the caller's StringList in place so every result carries the type, name
            // and revision used for the key.
            if (!arLstBusSelectables.contains("type"))
                arLstBusSelectables.addElement("type");
            if (!arLstBusSelectables.contains("name"))
                arLstBusSelectables.addElement("name");
            if (!arLstBusSelectables.contains("revision"))
                arLstBusSelectables.addElement("revision");

            BusinessObjectWithSelectList arBusObjectSelectList =
                getObjectDetailsIfExists(context, arLstBusIdentifiers,
                                         arLstBusSelectables);
            for (int i = 0; i < arBusObjectSelectList.size(); i++) {
                BusinessObjectWithSelect boWithSelect =
                    (BusinessObjectWithSelect)arBusObjectSelectList.elementAt(i);
                String type = boWithSelect.getSelectData("type");
                String name = boWithSelect.getSelectData("name");
                String revision =
                    boWithSelect.getSelectData("revision");
                // The key is "type|name|revision". If two results share the same triple, the later
                // one replaces the earlier.
                htIdType.put(type + "|" + name + "|" + revision, boWithSelect);
            }

        } catch (Exception e) {
            throw e;
        }
        return htIdType;
    }

    /**
     * @param context
     * @param arLstBusIdentifiers: [[type,name,revision],[type1,name1,revision1]...]
     * @param arLstBusSelectables
     * @return BusinessObjectWithSelectList : data of the objects that exist
     * @throws Exception
     */
    public BusinessObjectWithSelectList getObjectDetailsIfExists(Context context,
                                               List arLstBusIdentifiers,
                                               StringList arLstBusSelectables) throws Exception {
        BusinessObjectWithSelectList arBusObjectSelectList =
            new BusinessObjectWithSelectList();
        // This adds type, name and revision to the caller's list in place, because the matching
        // key below is built from these three selects.
        if (!arLstBusSelectables.contains("type"))
            arLstBusSelectables.addElement("type");
        if (!arLstBusSelectables.contains("name"))
            arLstBusSelectables.addElement("name");
        if (!arLstBusSelectables.contains("revision"))
            arLstBusSelectables.addElement("revision");

        boolean bActiveTrans = false;
        int SINGLE_QUERY_MAX_SIZE = 800;
        List objectIdentifier = null;
        boolean bRunNextBatch = false;
        try {
            // A read-only transaction is started only when none is active. Commit and abort below
            // run only for a transaction opened here, so a caller's transaction is left to the
            // caller.
            if (!(context.isTransactionActive())) {
                startReadOnlyTransaction(context);
                bActiveTrans = true;
            }
            objectIdentifier = arLstBusIdentifiers;
            // The identifiers are queried in batches of at most SINGLE_QUERY_MAX_SIZE
            do {

                HashSet hsType = new HashSet();
                HashSet hsName = new HashSet();
                HashSet hsRevision = new HashSet();
                Vector vecObjects = new Vector();
                // Identifiers are split into batches of SINGLE_QUERY_MAX_SIZE. For example, 1700
                // identifiers run as batches of 800, 800 and 100, and bRunNextBatch turns false on
                // the last one.
                if (arLstBusIdentifiers.size() > SINGLE_QUERY_MAX_SIZE) {
                    objectIdentifier =
                            new Vector(arLstBusIdentifiers.subList(0, SINGLE_QUERY_MAX_SIZE));
                    arLstBusIdentifiers =
                            new Vector(arLstBusIdentifiers.subList(SINGLE_QUERY_MAX_SIZE,
                                                                   arLstBusIdentifiers.size()));
                    bRunNextBatch = arLstBusIdentifiers.size() > 0;
                } else {
                    objectIdentifier = arLstBusIdentifiers;
                    bRunNextBatch = false;
                }
                for (int i = 0; i < objectIdentifier.size(); i++) {
                    String[] arTemp = (String[])objectIdentifier.get(i);
                    hsType.add(arTemp[0]);
                    String name = arTemp[1];
                    // Names that contain a comma are turned into a "*" wildcard because the name
                    // pattern passed to the query is itself a comma-separated list. The wildcard
                    // can match extra objects, but those are dropped by the exact check against
                    // vecObjects, which still holds the original name.
                    if (name.indexOf(",") != -1) {
                        name = MCADUtil.replaceString(name, ",", "*");
                    }
                    hsName.add(name);
                    hsRevision.add(arTemp[2]);
                    vecObjects.addElement(arTemp[0] + "|" + arTemp[1] + "|" +
                                          arTemp[2]);
                }
                // The query takes every combination of the collected types, names and revisions.
                // For example, asking for (A,n1,r1) and (B,n2,r2) can also return (A,n2,r2). Only
                // the exact triples in vecObjects are kept.
                QueryIterator qItr = executeQuery(context,
                                                  MCADUtil.getDelimitedStringFromCollection(hsType,
                                                                                        ","),
                                                  MCADUtil.getDelimitedStringFromCollection(hsName,
                                                                                        ","),
                                                  MCADUtil.getDelimitedStringFromCollection(hsRevision,
                                                                                        ","),
                                                  arLstBusSelectables);
                try {
                    // Scanning stops once every requested triple has been found. Removing each
                    // triple after its first match means an object is added at most once per
                    // batch.
                    while (qItr.hasNext() && vecObjects.size() > 0) {
                        BusinessObjectWithSelect boWithSelect =
                            qItr.next();
                        String type =
                            boWithSelect.getSelectData("type");
                        String name =
                            boWithSelect.getSelectData("name");
                        String revision =
                            boWithSelect.getSelectData("revision");
                        String typeNameRev =
                                type + "|" + name + "|" + revision;
                        if (vecObjects.contains(typeNameRev)) {
                            arBusObjectSelectList.add(boWithSelect);
                            vecObjects.remove(typeNameRev);
                        }
                    }
                } finally {
                    qItr.close();
                }
            } while (bRunNextBatch);
            if (bActiveTrans) {
                commitReadOnlyTransaction(context);
            }
        } catch (Exception e) {
            if (bActiveTrans) {
                abortReadOnlyTransaction(context);
            }
            throw e;
        }
        return arBusObjectSelectList;
    }

    /**
     * @param context
     * @param sType
     * @param sName
     * @param sRevision
     * @param arLstBusSelectables
     * @throws Exception
     */
    public QueryIterator executeQuery(Context context, String sType, String sName,
                                       String sRevision,
                                       StringList arLstBusSelectables) throws Exception {
        Query pQuery = new Query();
        pQuery.setBusinessObjectType(sType);
        pQuery.setBusinessObjectName(sName);
        pQuery.setBusinessObjectRevision(sRevision);
        // The short argument is the page size the iterator fetches at a time. The caller must
        // close the returned iterator.
        return pQuery.getIterator(context, arLstBusSelectables,
                                  (short) 1000);
    }

    /**
     * Checks in a file to the object. Without an explicit policy the policy is taken
     * from the cache, using the given default policy or else the default policy of the
     * first mapped type.
     */
    public void checkinFile(Context context, BusinessObject object,
                            String sFormat, String filepath, String formatOfFile,
                            String strPolicy, String sDefaultPolicy,
                            String sType, String sSiteName,
                            MCADIntegrationSessionData sessionData) throws Exception {
	String sPolicy = "";
			// An explicit policy takes precedence. Otherwise the default policy is used, and if
			// that is empty, the default policy of the first type mapped for sType is used.
			if(strPolicy!=null & !("").equals(strPolicy))
				sPolicy = strPolicy;
			else {
                if (sDefaultPolicy == null || sDefaultPolicy.equals("")) {
                    Vector arLstIDs =
                        sessionData.getGlobalConfigObject(sSiteName, context).getMappedBusTypes(sType);
                    if (arLstIDs == null)
                        MCADServerException.createException(sessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"),
                                                            null);
                    String sCADIntegType = (String)arLstIDs.get(0);
                    sDefaultPolicy =
                            sessionData.getGlobalConfigObject(sSiteName, context).getDefaultPolicyForType(sCADIntegType);
                }
                Hashtable policyParameters = new Hashtable();
                policyParameters.put("Context", context);
                policyParameters.put("PolicyName", sDefaultPolicy);
                // The chosen policy name is resolved through the "PolicyStore" cache entry before
                // checkin.
                sPolicy = (String)iefCache.getFromCache(context, "PolicyStore", policyParameters, false);
        }
        object.checkinFile(context, false, true, "", formatOfFile, sPolicy, filepath, sFormat);
    }

    /**
     * @param context
     * @param objectId
     * @return true if CDM is installed and the object is versionable
     * @throws Exception
     */
    public boolean isVersionable(Context context, String objectId) throws Exception {
        boolean result = false;
        try {
            String strAIEFVersionable = new String("iefIsVersionable");
            String arguments[] = new String[0];
            // The result stays false unless CDM is installed. A null objectId also gives false
            // without calling the program.
            if (isCDMInstalled(context)) {
                Boolean isVersionableBoolean = new Boolean(false);
                Hashtable objectMap = new Hashtable();
                objectMap.put("busId",objectId);
                if(objectId!=null)
                	isVersionableBoolean = (Boolean)JPO.invoke(context, "IEFCDMUtil",
                                                 arguments, strAIEFVersionable,
                                                 JPO.packArgs(objectMap),
                                                 Boolean.class);
               result = isVersionableBoolean.booleanValue();
            }
        } catch (Exception e) {
            // Errors are logged, and false is returned instead of an exception.
            logDebug("[MCADMxUtil.isVersionable] Exception : " + e.getMessage());
            logStackTrace(e);
        }
        return result;
    }

    /**
     * @param context
     * @param majorBusObj
     * @param sFileName
     * @return BusinessObject: minor whose title is the file name
     * @throws Exception
     */
    public BusinessObject getCDMMinorObjectWithFileNameAsTitle(Context context, BusinessObject majorBusObj,
                                                               String sFileName) throws Exception {
        BusinessObject retObject = null;
        boolean bIsVersionable = isVersionable(context, majorBusObj.getObjectId(context));
        boolean bLatestNActiveAreDiff = false;
        if (bIsVersionable && isCDMInstalled(context)) {
            bLatestNActiveAreDiff =
                    isLatestNActiveVersionsDifferent(context, majorBusObj);
            BusinessObjectList majorBusObjList =
                getMinorObjectsForCDM(context, majorBusObj);
            if (majorBusObjList == null || majorBusObjList.size() == 0) {
                return retObject;
            }
            BusinessObjectItr itr = new BusinessObjectItr(majorBusObjList);
            while (itr.next()) {
                BusinessObject busObj = itr.obj();
                String busName =
                    getAttributeForBO(context, busObj.getObjectId(context),
                                      getActualNameForAEFData(context,"attribute_Title"));
                // The title is compared without regard to case. When latest and active differ,
                // scanning continues, so the last matching minor wins. Otherwise the first match
                // is returned at once.
                if (sFileName.equalsIgnoreCase(busName)) {
                    retObject = busObj;
                    if (!bLatestNActiveAreDiff)
                        return retObject;
                }
            }
        } else
            retObject = majorBusObj;
        return retObject;
    }


    /**
     * @param context
     * @param strObjectID
     * @return boolean : value of the MoveFilesToVersion attribute of a versionable object
     */
    public boolean isMoveFilesToVersion(Context context, String strObjectID) {
        boolean bIsMoveFilesEnabled = false;
        try {
            boolean bIsVersionable = isVersionable(context, strObjectID);

            if (bIsVersionable) {
                String strVal =
                    getAttributeForBO(context, strObjectID,
                                      getActualNameForAEFData(context,"attribute_MoveFilesToVersion"));
                if (strVal != null && strVal.length() > 0) {
                    // Boolean(String) is true only for "true", ignoring case. Any other non-empty
                    // value gives false.
                    bIsMoveFilesEnabled = new Boolean(strVal).booleanValue();
                }
            } else {
                bIsMoveFilesEnabled = false;
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.isMoveFilesToVersion] Exception: " +
                    e.getMessage());
            logStackTrace(e);
        }
        return bIsMoveFilesEnabled;
    }

    /**
     * @param context
     * @param majorBO
     * @throws MCADException
     */
    public BusinessObjectList getMinorObjectsForCDM(Context context, BusinessObject majorBO) throws MCADException {
        BusinessObjectList minorBOList =null;
        try {
            if (isCDMInstalled(context)) {
                // Minors are the objects on the far side of ActiveVersion, followed from the
                // major.
                minorBOList =
                        getRelatedBusinessObjects(context, majorBO, getActualNameForAEFData(context,"relationship_ActiveVersion"),
                                                  "from");//If relationship is present, that means it is associated with CDM
                //If latest and active are different then return both.
                boolean bLatestNActiveDifferent =
                    isLatestNActiveVersionsDifferent(context, majorBO);
                // When latest and active differ, the LatestVersion objects are appended, so both
                // versions are returned.
                if (bLatestNActiveDifferent) {
                    BusinessObjectList latestVersionBOs = getRelatedBusinessObjects(context, majorBO, getActualNameForAEFData(context,"relationship_LatestVersion"),
                                                      "from");
                    if(minorBOList!=null && latestVersionBOs!=null && latestVersionBOs.size()>0){
                    	BusinessObjectItr itr = new BusinessObjectItr(latestVersionBOs);
                    	while (itr.next()) {
                    		BusinessObject busObj = itr.obj();
                    		minorBOList.add(busObj);
                    	}
                    }
                }
                //If there is no active/latest version of the CDM object, the file versions are taken instead
                if (minorBOList == null || minorBOList.size() == 0) {
                     HashMap paramTable = new HashMap();
                     paramTable.put("objectId", majorBO.getObjectId(context));
                     String strBusId = majorBO.getObjectId(context);
                     String methodName = "getFileVersions";
                     MapList mapList = null;
                    String strCmdFileUI = "emxCommonFileUI";
                     if(strBusId!=null){
                    mapList  = (MapList)JPO.invoke(context, strCmdFileUI, null,
                                                 methodName, JPO.packArgs(paramTable),
                                                 MapList.class);
                     int resultSize = mapList.size();
                     for (int i = 0; i < resultSize; i++) {
                         HashMap map = (HashMap)mapList.get(i);
                         String objectId = (String)map.get("id");
                         BusinessObject busObj = new BusinessObject(objectId);
                         minorBOList.add(busObj);
                     }
                     }
                 }
            } else {
                // Without CDM, an empty list is returned rather than null.
                minorBOList=new BusinessObjectList();
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.getMinorObjectsForCDM] Exception: " + e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
        return minorBOList;
    }

    /**
     * @param context
     * @param majorBO
     * @throws Exception
     */
    public boolean isLatestNActiveVersionsDifferent(Context context,
                                                    BusinessObject majorBO) throws Exception {
        boolean bLatestNActiveAreDiff = false;
        try {
            boolean bIsVersionable =
                isVersionable(context, majorBO.getObjectId(context));
            if (bIsVersionable) {

                BusinessObject activeBO = getActiveMinorForCDM(context, majorBO);
                String latestObjectId = getLatestMinorID(context, majorBO);

                String activeObjectId = "";
                if (activeBO != null)
                    activeObjectId = activeBO.getObjectId(context);
                // If there is no active minor, activeObjectId is "" and any non-null latest id
                // counts as different. The ids are compared without regard to case.
                if (activeObjectId != null && latestObjectId != null) {
                    if (!activeObjectId.equalsIgnoreCase(latestObjectId))
                        bLatestNActiveAreDiff = true;
                }
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return bLatestNActiveAreDiff;
    }

    /**
     * @param context
     * @param objectId
     * @return value of the IsVersionObject attribute
     * @throws Exception
     */
    public boolean isCDMMinorObject(Context context, String objectId) throws Exception {
        boolean value = false;
        try {
            String val =
                getAttributeForBO(context, objectId, getActualNameForAEFData(context, "attribute_IsVersionObject"));
            if (val != null && val.length() > 0) {
                // Boolean(String) is true only for "true", ignoring case. Errors are logged, and
                // false is returned.
                value = new Boolean(val).booleanValue();
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.getMinorObject] Exception: " + e.getMessage());
        }
        return value;
    }

    /**
     * @param context
     * @param objectBusObj
     * @return BusinessObject : major of the given minor, or the object itself
     * @throws MCADException
     */
    public BusinessObject getMajorObjectForCDM(Context context, BusinessObject objectBusObj) throws MCADException {
        BusinessObject majorObj = null;
        try {

            boolean bIsVersionable =
                isVersionable(context, objectBusObj.getObjectId(context));
            if (bIsVersionable && isCDMInstalled(context)) {


                // The object is taken as a minor, so its major is found through the version relationships.
                BusinessObjectList boList =
                    getRelatedBusinessObjects(context, objectBusObj,
                                              getActualNameForAEFData(context,"relationship_ActiveVersion") , "to");

                if (boList != null && boList.size() > 0) {
                    BusinessObjectItr itr = new BusinessObjectItr(boList);
                    // When several related objects exist, the loop keeps the last one.
                    while (itr.next()) {
                        majorObj = itr.obj();
                    }
                } else {
                    BusinessObjectList latestVerboList =
                        getRelatedBusinessObjects(context, objectBusObj,
                                                  getActualNameForAEFData(context,"relationship_LatestVersion") , "to");
                    if (latestVerboList != null &&
                        latestVerboList.size() > 0) {
                        BusinessObjectItr itr =
                            new BusinessObjectItr(latestVerboList);
                        while (itr.next()) {
                            majorObj = itr.obj();
                        }
                    } else {
                        majorObj = objectBusObj;
                    }
                }
            } else
                majorObj = objectBusObj;
        } catch (Exception e) {
            logError("[MCADMxUtil.getMajorObjectForCDM] Exception: " +
                            e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
        return majorObj;
    }

    /**
     * @param context
     * @param objectBusObj
     * @param globalConfig
     * @return String : "revision|locker" of the locked active minor, or empty
     * @throws MCADException
     */
    public String getLockedVersionNLockerForMinorObj(Context context,
                                                     BusinessObject objectBusObj,
                                                     MCADGlobalConfigObject globalConfig) throws MCADException {
        String strLockInfo = "";
        try {
            if (null != objectBusObj) {
                BusinessObject activeObj =
                    getActiveMinorForCDM(context, objectBusObj);
                String lockedBy = activeObj.getLocker(context).getName();

                // The lock info is returned only when the active minor has a locker. Its form is
                // "revision|locker", for example "3|jdoe". Otherwise it is "".
                if (null != lockedBy && !lockedBy.equals("")) {
                    strLockInfo = activeObj.getRevision();
                    strLockInfo += "|" + lockedBy;
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the empty string is returned.
            logError("[MCADMxUtil.getLockedVersionNLockerForMinorObj]: Exception: " +
                   e.getMessage());
            logStackTrace(e);
        }
        return strLockInfo;
    }

    /**
     * Checks whether any of the objects or their version objects is connected to a baseline
     * @param context
     * @param oids
     * @return true if a connected baseline was found
     */
    public boolean isObjectConnectedToBaseline(Context context, String[] oids) {
        boolean isObjectConnectedToBaseline = false;
        HashMap hpConnectedBaselineObjMap = new HashMap();
        // Null oids give false without querying.
        if (oids != null) {
            try {
                // The given objects are checked together with all their version objects.
                String[] majorObjNMinors = getAllVersionObjects(context, oids, true);

                logDebug("[MCADMxUtil.isObjectConnectedToBaseline]Size of the objects being checked against connected baseline : " +
                        majorObjNMinors.length);

                String strRelDesignBaseLine =
                    getActualNameForAEFData(context,"relationship_DesignBaseline");
                String strcmdFrmBaseline =
                    "from[" + strRelDesignBaseLine + "].to.id";

                StringList selectStmts = new StringList();
                selectStmts.add(strcmdFrmBaseline);
                selectStmts.add("id");
                BusinessObjectWithSelectList arBusObjectSelectList =
                    BusinessObject.getSelectBusinessObjectData(context,
                                                               majorObjNMinors,
                                                               selectStmts);

                for (int i = 0; i < arBusObjectSelectList.size(); i++) {
                    BusinessObjectWithSelect busObjWithSelect =
                        (BusinessObjectWithSelect)arBusObjectSelectList.get(i);
                    String objectId =
                        busObjWithSelect.getSelectData("id");

                    StringList baseLineIds =
                        busObjWithSelect.getSelectDataList(strcmdFrmBaseline);

                    // Any object that has at least one DesignBaseline target makes the result
                    // true.
                    if ((baseLineIds != null) && !baseLineIds.isEmpty()) {
                        isObjectConnectedToBaseline = true;
                        hpConnectedBaselineObjMap.put(objectId, baseLineIds);
                    }
                }
            } catch (Exception exp) {
                String exceptionMsg = exp.getMessage();
                logger.logError("[MCADMxUtil.isObjectConnectedToBaseline] Exception: " +
                                     exceptionMsg);
                logger.printStackTrace(exp);
            }
        }
        log("[MCADMxUtil.isObjectConnectedToBaseline] result = " +
                    isObjectConnectedToBaseline, 3);
        
        return isObjectConnectedToBaseline;
    }

    /**
     * @param context: 
     * @param oids: 
     * @param includeActiveObject: whether the given objects themselves are included
     * @return String[] : ids of the objects connected to the given ones through VersionOf
     */
    public String[] getAllVersionObjects(Context context, String[] oids,
                                          boolean includeActiveObject) throws
        Exception {

        StringList busIds = new StringList();
        String strRelationshipVersionOf =
            getActualNameForAEFData(context,"relationship_VersionOf");

        // Selects the objects on the from side of the VersionOf relationship of each given object.
        String strcmdFrmVersionOF =
            "to[" + strRelationshipVersionOf + "].from.id";


        StringList selectStmts = new StringList();
        selectStmts.add(strcmdFrmVersionOF);
        selectStmts.add("id");

        BusinessObjectWithSelectList busObjList =
            BusinessObject.getSelectBusinessObjectData(context, oids,
                                                       selectStmts);

        for (int i = 0; i < busObjList.size(); i++) {
            BusinessObjectWithSelect busObjWithSelect =
                (BusinessObjectWithSelect)busObjList.get(i);

            String objectId =
                busObjWithSelect.getSelectData("id");

            StringList versionIds =
                busObjWithSelect.getSelectDataList(strcmdFrmVersionOF);

            // The object itself is added only when includeActiveObject is set. Ids shared between
            // objects can appear more than once.
            if (includeActiveObject) {
                busIds.add(objectId);
            }

            if (versionIds != null && !versionIds.isEmpty()) {
                busIds.addAll(versionIds);
            }
        }
        // The ids are copied into an array in the order they were collected.
        String[] objectsNVersions = new String[busIds.size()];
        for (int i = 0; i < busIds.size(); i++) {
            objectsNVersions[i] = (String)busIds.elementAt(i);
        }
        return objectsNVersions;
    }

   
    public String getUserHardlinkDir(Context context, MCADGlobalConfigObject globalConfig, MCADIntegrationSessionData integSessionData) {
        String userHardLinkDir=null;
        // Null is returned when rapid file access is disabled or when the URL cannot be read.
        if(globalConfig.isRapidFileAccessEnabled()) {
            try {
                String sFileServletURL = integSessionData.getRapidFileAccessServletURL("");
                URL  fileServletURL = new URL(sFileServletURL);
                String sFileServerName=fileServletURL.getHost();
                String sFileServerMappedDrive =integSessionData.getRapidFileAccessServerMappedDrive("");
                userHardLinkDir=sFileServerMappedDrive;
                if(userHardLinkDir==null || userHardLinkDir.equals("")){
                    // With no mapped drive, a UNC root is built from the servlet host. For
                    // example, host "fs01" gives "\\fs01".
                    userHardLinkDir = "\\\\"+sFileServerName;
                }
                // The directory is lower-cased in both cases.
                userHardLinkDir = userHardLinkDir.toLowerCase();
            }
            catch(Exception exp) {
                logger.logDebug("[MCADMxUtil:isRFADir]Exception: "+exp.getMessage());
            }
       }
       return userHardLinkDir;
   }
}
