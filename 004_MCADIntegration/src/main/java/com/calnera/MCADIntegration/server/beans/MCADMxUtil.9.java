package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.definition.MCADAttribute;
import com.calnera.MCADIntegration.utils.IEFProperties;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

public class MCADMxUtil {
    protected MCADServerLogger logger                   = null;
    protected MCADServerResourceBundle serverResourceBundle = null;
    private Boolean                    bSystemCaseSensitive = null;

    /**
     * Returns, for each given object, the basic info of the objects connected to it by Version Of.
     * @param context
     * @param objects: list of object ids
     * @param addMajorObject : also add the basic info of the given object itself
     * @return Hashtable with the object id as key and a map of id to [id, type, name, revision] as value
     * @throws Exception
     */
    public Hashtable getMajorObjectAllVersionObjectBasicInfoTable (Context context, String objects [], boolean addMajorObject) throws Exception {
        Hashtable majorObjectAllVersionObjectBasicInfo = new Hashtable();

        String relPattern = getActualNameForAEFData(context, "relationship_VersionOf");
        // Each of these selects returns one value per object connected through Version Of, so the
        // four lists read below are parallel: element k of each describes the same connected
        // object.
        String sIdSelectExpr = "to[" + relPattern + "].from.id";
        String sTypeSelectExpr = "to[" + relPattern + "].from.type";
        String sNameSelectExpr = "to[" + relPattern + "].from.name";
        String sRevSelectExpr = "to[" + relPattern + "].from.revision";

        StringList busSelect = new StringList();
        busSelect.add(sIdSelectExpr);
        busSelect.add(sTypeSelectExpr);
        busSelect.add(sNameSelectExpr);
        busSelect.add(sRevSelectExpr);

        busSelect.add("id");
        busSelect.add("type");
        busSelect.add("name");
        busSelect.add("revision");

        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, objects, busSelect);
        for (int j = 0; j < busSelectList.size();j++) {
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect)busSelectList.get(j);

            String sOId         = bws.getSelectData("id");
            String sOType       = bws.getSelectData("type");
            String sOName       = bws.getSelectData("name");
            String sORev        = bws.getSelectData("revision");

            StringList sListMajorId     = bws.getSelectDataList(sIdSelectExpr);
            StringList sListMajorType   = bws.getSelectDataList(sTypeSelectExpr);
            StringList sListMajorName   = bws.getSelectDataList(sNameSelectExpr);
            StringList sListMajorRev    = bws.getSelectDataList(sRevSelectExpr);

            HashMap majorVersionBasicInfo = new HashMap();
            // With addMajorObject the object's own info is put first. A Version Of neighbour with
            // the same id would overwrite it.
            if (addMajorObject){

                ArrayList majorObjectBasicInfo = new ArrayList();
                majorObjectBasicInfo.add(sOId);
                majorObjectBasicInfo.add(sOType);
                majorObjectBasicInfo.add(sOName);
                majorObjectBasicInfo.add(sORev);
                majorVersionBasicInfo.put(sOId,majorObjectBasicInfo);
            }

            // An object with no Version Of connections maps to a map holding only itself, or to an
            // empty map when addMajorObject is false.
            if( sListMajorId != null && sListMajorId.size() > 0) {
                String majorId,type,name,revision;

                // Walking the lists backwards means that, if the same id appears more than once,
                // the entry at the lowest index is the one kept. Index k is used across all four
                // lists, so they must stay aligned entry by entry.
                for (int k = sListMajorId.size() - 1; k >= 0; k--)
                {
                    ArrayList idObjectBasicInfo = new ArrayList();

                    majorId     = (String)sListMajorId.elementAt(k);
                    type        = (String)sListMajorType.elementAt(k);
                    name        = (String)sListMajorName.elementAt(k);
                    revision    = (String)sListMajorRev.elementAt(k);

                    idObjectBasicInfo.add(majorId);
                    idObjectBasicInfo.add(type);
                    idObjectBasicInfo.add(name);
                    idObjectBasicInfo.add(revision);

                    majorVersionBasicInfo.put(majorId,idObjectBasicInfo);
                }

            }
            // Results are keyed by object id, so duplicate ids in the input collapse into a single
            // entry.
            majorObjectAllVersionObjectBasicInfo.put(sOId,majorVersionBasicInfo);
        }
        return majorObjectAllVersionObjectBasicInfo;
    }

    /**This function provides MajorID and the entries in the working set for all the revisions of that majorID
     * @param context : Context
     * @param sOIdList : MajorID list to the Working set details
     * @return : Returns table where Key : MajorID and Value Workingset entries seprated by |
     */

    public Hashtable getWorkingSetEntries(Context context,  MCADGlobalConfigObject globalConfigObject,
                                          MCADIntegrationSessionData clientSessionData, StringList sOIdList) {
        Hashtable majorIDWorkingsetDirEntriesTable = new Hashtable();
        String rifSessionDataDirPath = null;

        // With rapid file access, files in the user's hardlink directory are not reported as
        // working-set entries.
        if(globalConfigObject.isRapidFileAccessEnabled()) {
            rifSessionDataDirPath = getUserHardlinkDir(context, globalConfigObject, clientSessionData);
        }

        try {
            String[] sOIdArray = new String[sOIdList.size()];
            for (int count =0; count < sOIdList.size(); count ++) {
                sOIdArray[count] = (String)sOIdList.elementAt(count);
            }
            // true includes each major object itself alongside its versions.
            Hashtable getAllAssociatedObjectsTable = getMajorObjectAllVersionObjectBasicInfoTable(context, sOIdArray, true);
            Set eachMajorIDsEntrySet = getAllAssociatedObjectsTable.keySet();
            Iterator eachMajorIDsEntryIterator = eachMajorIDsEntrySet.iterator();
            while (eachMajorIDsEntryIterator.hasNext()){

                String majorID = (String) eachMajorIDsEntryIterator.next();
                HashMap majorObjectMap = (HashMap)getAllAssociatedObjectsTable.get(majorID);
                Set perMajorAllEntriesSet = majorObjectMap.keySet();
                Iterator perMajorAllEntires = perMajorAllEntriesSet.iterator();
                // A set removes locations shared by several versions. Its iteration order is
                // undefined, so the joined string has no fixed order; for example "/a|/b" and "/b"
                // give "/a|/b" or "/b|/a".
                Set majorWorkingSetMap = new HashSet();

                while(perMajorAllEntires.hasNext()){
                    String currentID = (String)perMajorAllEntires.next();
                    ArrayList getListOfSpecsOfACurrentVersion = (ArrayList) majorObjectMap.get(currentID);
                    String type     = (String) getListOfSpecsOfACurrentVersion.get(1);
                    String name     = (String) getListOfSpecsOfACurrentVersion.get(2);
                    String revision = (String) getListOfSpecsOfACurrentVersion.get(3);
                    String dirEntries = clientSessionData.getSessionData().getDirNamesForObject(type, name, revision);
                    StringTokenizer _strTokenizer = new StringTokenizer(dirEntries, "|");
                    while (_strTokenizer.hasMoreTokens()) {
                        String _fileLocation = (String)_strTokenizer.nextElement();
                        if(_fileLocation != null && _fileLocation.length()>0){
                            if(null != rifSessionDataDirPath){
                                // This is a plain string-prefix test: every location under the
                                // hardlink directory is left out of the working-set entries.
                                if(!_fileLocation.startsWith(rifSessionDataDirPath)){
                                    majorWorkingSetMap.add(_fileLocation);
                                }
                            }
                            else{
                                majorWorkingSetMap.add(_fileLocation);
                            }
                        }
                    }
                }

                // A major id with no locations still gets an entry, holding the empty string.
                StringBuffer allwSEntries = new StringBuffer();
                if(null!=majorWorkingSetMap && majorWorkingSetMap.size()>0){
                    Iterator majorWsMapIterator = majorWorkingSetMap.iterator();

                    while(majorWsMapIterator.hasNext()){
                        allwSEntries.append((String)majorWsMapIterator.next());

                        if(majorWsMapIterator.hasNext()){
                            allwSEntries.append("|");
                        }
                    }
                }
                majorIDWorkingsetDirEntriesTable.put(majorID, allwSEntries.toString());
            }
        } catch (Exception e) {
            logger.logDebug("[MCADMxUtil:getWorkingSetEntries]Exception Occurred : "+ e.getMessage());
            logger.printStackTrace(e);
            // Any failure discards the whole table instead of returning partial results, so
            // callers must handle null.
            majorIDWorkingsetDirEntriesTable = null;
        }
        logger.logDebug("[MCADMxUtil:getWorkingSetEntries]majorIDWorkingsetDirEntriesTable : "+ majorIDWorkingsetDirEntriesTable);
        return majorIDWorkingsetDirEntriesTable;
    }

    public String getNextAvailableSequenceInStream(Context context, BusinessObjectList revisions) throws Exception {

        String nextSequence = "";
        StringList existingRevMinors = new StringList(revisions.size(), 1);
        for (int ii = 0; ii < revisions.size(); ii++) {
            existingRevMinors.add(((BusinessObject)revisions.elementAt(ii)).getRevision());
        }
        try {
            // Each object is asked for its next sequence, starting from the last one; the first
            // candidate that is not already an existing revision is taken. If every candidate is
            // taken, the value from index 0 is returned, and an empty list gives "".
            for (int i = revisions.size() - 1; i >= 0; i--) {
                nextSequence = ((BusinessObject)revisions.elementAt(i)).getNextSequence(context);
                if (!(existingRevMinors.contains(nextSequence))) {
                    break;
                }
            }
        } catch (Exception ex) {
            MCADServerException.createManagedException("IEF0022210640",
                    serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0022210640"),ex);
        }
        return nextSequence;
    }

    private void validateFileName(String fileName, MCADGlobalConfigObject globalConfig) throws MCADServerException {

        // Name validation runs only when no non-supported character list is configured; with a
        // list present this method performs no check.
        if((globalConfig.getNonSupportedCharacters() == null) || (globalConfig.getNonSupportedCharacters().equals( "" )))
        {
            boolean isValid = MCADNameValidationUtil.isValidNameForEntityType(fileName, "filename", globalConfig);
            if(!isValid)
            {
                String fieldName = serverResourceBundle.getString("mcadIntegration.Server.FieldName.Name");
                Hashtable valueParams = new Hashtable(1, (float) 1.0);
                valueParams.put("NAME", fileName);
                valueParams.put("FIELDNAME", fieldName);
                MCADServerException.createManagedException("IEF0002300347",
                        serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002300347", valueParams), null);
            }
        }
    }

    /**
     * Returns the system level case sensitivity flag.
     * The flag is read once from a server JPO and then cached.
     * @param context
     * @return boolean: true/false
     */
    public boolean getSystemCaseSensitiveFlag(Context context)
    {
        // If the flag cannot be read, the system is treated as case sensitive.
        boolean isSystemCaseSensitive = true;
        // The flag is cached on this instance. If the JPO call fails, or returns null and
        // booleanValue() throws, the cache stays null, true is returned, and the next call tries
        // again.
        if (bSystemCaseSensitive == null) {
            try {
                String serverJPOName = "MCADIntegGetCaseSensitiveFlag";
                String serverMethod = "getCaseSensitiveFlag";
                String[] arg1 = new String[]{};
                // The JPO receives the resource bundle's language name as its only method
                // argument.
                String[] arg2 = new String[]{serverResourceBundle.getLanguageName()};

                bSystemCaseSensitive = (Boolean) JPO.invoke(context, serverJPOName, arg1, serverMethod, arg2, Boolean.class);
                isSystemCaseSensitive = bSystemCaseSensitive.booleanValue();
            } catch (Exception e) {
                String msg = "[MCADServerGeneralUtil.setCaseSensitiveFlag] Exception: " + e.getMessage();
                System.out.println(msg);
            }
        } else {
            isSystemCaseSensitive = bSystemCaseSensitive.booleanValue();
        }
        return isSystemCaseSensitive;
    }

    /**
     * The JPO name comes from the caller, while the method is always getObjectStoreForFile. It
     * receives the packed keys checkinDetails, LanguageName and GCO.
     */
    public String getStoreFromCustJPO(Context context, Vector checkinDetails, MCADIntegrationSessionData clientSessionData, MCADGlobalConfigObject globalConfigObject, String serverJPOName) throws Exception {

        String argList[] = new String[0];
        String store = "";
        Hashtable paramMap = new Hashtable();

        try{
            paramMap.put("checkinDetails",checkinDetails);
            paramMap.put("LanguageName",clientSessionData.getLanguageName());
            paramMap.put("GCO", globalConfigObject);
            String defaultStore =null;

            store = (String)executeJPO(context, serverJPOName, argList, "getObjectStoreForFile", JPO.packArgs(paramMap), String.class );
        }
        catch(Exception e){
            MCADServerException.createManagedException("IEF0032210635",
                    serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032210635"),e);
        }
        return store;
    }

    /**
     * This API returns the revision of server config object.
     * depending on the solution name
     * It'll be "1" for non environment centric systems.
     * For example, if an environment's name is ACME,
     * the revision will be "ACME".
     *
     * @param context The user's context.
     *
     * @return String containing the revision, upper case in
     * environment centric systems.
     * @throws MCADException
     */
    public static String getConfigObjectRevision(Context context) throws MCADException {
        // Non-environment-centric systems, and those with no solution, use revision "1".
        String configObjectRevision = "1";
        try {
            String solutionName = getSolutionName(context);
            // A null or empty solution name keeps the default revision.
            if (solutionName != null && !solutionName.equals("")) {
                if (isEnvironmentCentricSolution(context, solutionName)) {
                    configObjectRevision = solutionName.toUpperCase();
                }
            }
        } catch (Exception e)
        {
            MCADServerException.createException("", e);
        }
        return configObjectRevision;
    }

    /**
     * Gets the current solution set for the current context.
     *
     * @param context
     *            The user's context.
     *
     * @return String containing solution name, empty string if none.
     * @throws MCADException
     */
    public static String getSolutionName(Context context) throws MCADException {

        String solutionName = "";
        try {
            solutionName = (String) JPO.invoke(context, "IEFSecurityContextUtil", new String[0], "getSolution",
                    new String[0], String.class);
        } catch (Exception e) {
            MCADServerException.createException("", e);
        }
        return solutionName;
    }

    /**
     * Returns whether or not the environment is solution based.
     *
     * @param context
     *            The user's context.
     *
     * @return boolean true if a solution based environment
     * @throws MCADException
     */
    public static boolean isSolutionBasedEnvironment(Context context) throws MCADException {

        boolean flag = false;

        try {
            flag = ((Boolean) JPO.invoke(context, "IEFSecurityContextUtil", new String[0],
                    "isSolutionBasedEnvironment", new String[0], Boolean.class)).booleanValue();

        } catch (Exception e) {
            MCADServerException.createException("", e);
        }

        return flag;
    }

    /**
     * It tells whether the specified solution is environment centric or not
     *
     * @param context
     *            The user's context.
     * @param solutionName The solution name
     *
     * @return boolean true if the solution is environment centric
     * @throws MCADException
     */
    public static boolean isEnvironmentCentricSolution(Context context, String solutionName) throws MCADException {

        boolean flag = false;

        try {
            // The same array is passed both as constructor arguments and as method arguments.
            String[] argv = { solutionName };
            flag = ((Boolean) JPO.invoke(context, "IEFSecurityContextUtil", argv, "isEnvironmentCentricSolution", argv,
                    Boolean.class)).booleanValue();

        } catch (Exception e) {
            MCADServerException.createException("", e);
        }

        return flag;
    }


    public static String getNLSName(Context context, String nlsType, String value, String keyElement, String attrName,
    String language) throws Exception
    {
        String nlsName = null;
        String originalValue = value;
        StringBuffer tempBuffer = new StringBuffer();
        String appEnableNLSSupportFlag = "FALSE";
        appEnableNLSSupportFlag = IEFProperties.getPropertyValue("mcadIntegration.Server.EnableNLSSupport");

        // A missing property counts as disabled; only "true", in any letter case, turns NLS lookup
        // on.
        if(appEnableNLSSupportFlag == null )
        {
            appEnableNLSSupportFlag = "FALSE";
        }
        try
        {
            //When NLS is enabled for MCAD
            if(("true").equalsIgnoreCase(appEnableNLSSupportFlag))
            {
                // A null or empty value translates to "", with no lookup.
                if(value == null || value.equals(""))
                {
                    nlsName = "";
                }
                else
                {
                    String i18NStringName = null;
                    // With an attribute name, the key is for a range value:
                    // emxFramework.<nlsType>.<attr>.<value>. Otherwise it is for an admin name:
                    // emxFramework.<nlsType>.<value>. attrName must not be null, because any
                    // exception in this block is swallowed and the method then returns null.
                    if(!attrName.equals(""))
                    {
                        attrName = getActualNameForAEFData(context, FrameworkUtil.getAliasForAdmin(context, keyElement.toLowerCase(), attrName, true));
                        tempBuffer.append("emxFramework.").append(nlsType).append(".").append(attrName).append(".").append(value);
                    }
                    else
                    {
                        value = getActualNameForAEFData(context, FrameworkUtil.getAliasForAdmin(context, nlsType.toLowerCase(), value, true));
                        tempBuffer.append("emxFramework.").append(nlsType).append(".").append(value);
                    }

                    // Spaces become underscores; for example "emxFramework.Type.My Type" becomes
                    // "emxFramework.Type.My_Type".
                    i18NStringName = MCADStringUtils.replace(tempBuffer.toString(), " ", "_");
                    nlsName = i18nNow.getI18nString(i18NStringName,"emxFrameworkStringResource",language);

                    // no translation found: fall back to the admin name
                    if(nlsName.equals(i18NStringName)){
                          // This is the resolved admin name, which in the no-attribute branch may
                          // differ from the value passed in.
                          nlsName = value;
                    }

                    // An empty translation falls back to the value as the caller gave it.
                    if("".equals(nlsName)){
                          nlsName = originalValue;
                    }

                }
            }
            else
            {
                // When NLS is disabled the value is returned unchanged, including null.
                nlsName = value;
            }

        }catch (Exception e) {

        }
        return nlsName;
    }

    /**
     * Builds "name|idx|rev"; for example ("R", "2", "A") gives "R|2|A".
     */
    public static String getRelationshipUUIDKey(String name, String idx, String rev) {
        StringBuffer key = new StringBuffer(name);
        key.append("|").append(idx).append("|").append(rev);
        return key.toString();
    }

    public boolean hasCheckinAccess(BusinessObject busObj, Context context) {
        // Any failure while reading the access mask is reported as no checkin access.
        boolean hasCheckinAccess = false;
        try {
            hasCheckinAccess = busObj.getAccessMask(context).hasCheckinAccess();
        } catch (Exception e) {
            log("[MCADMxUtil.hasPromoteAccess] Exception in hasCheckinAccess" + e.getMessage(), 6);
            logStackTrace(e);
        }
        return hasCheckinAccess;
    }

    /**
     * Method to get the auto name for the specified type and auto name series
     *
     * @param context context
     * @param type type
     * @param autoNameSeries autoname series
     * @param count number of autonames expected
     * @return Vector
     */
    public Vector getAutonames(Context context, String type, String autoNameSeries, int count) throws Exception {
        // The key "type|series" must match the key format the name generator uses in its result
        // table. If the generator leaves the key out, null is returned.
        StringBuffer buffer = new StringBuffer(20);
        buffer.append(type);
        buffer.append("|");
        buffer.append(autoNameSeries);
        Hashtable typeToCount = new Hashtable();
        typeToCount.put(buffer.toString(), new Integer(count));
        Hashtable autoNamesTable = getAutoNamesForTypes(context, typeToCount);
        Vector autoNames = (Vector) autoNamesTable.get(buffer.toString());

        return autoNames;
    }

    /**
     * Method to get the autonames for Specified Types with specified counts
     *
     * @param context context
     * @param typeToCount Hashtable comprising Type name as key and count as value
     * @return Hashtable comprising Type name as key and vector of auto names as value
     */
    public Hashtable getAutoNamesForTypes(Context context, Hashtable typeToCount) throws Exception {
        Hashtable typeNames = new Hashtable();
        try {
            // The keys of typeToCount are "type|series" strings, as built by getAutonames, and the
            // values are the Integer counts wanted.
            typeNames = (Hashtable) executeJPO(context, "DECNameGenerator", "getNames", JPO.packArgs(typeToCount),
                    Hashtable.class);
        } catch (Exception ex) {
            MCADServerException.createManagedException("IEF0032210636",
                serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032210636"),ex);
        }
        return typeNames;
    }

    public static boolean isRoleAssignedToUser(Context context, String userName) throws Exception {
        boolean isAssignedRoleCtxRole = false;
        try {
            String assignedCtxRole = "";
            String userContextRole = context.getRole();
            if (null != userContextRole && ! "".equals(userContextRole)) {
                StringList assignedRoles = PersonUtil.getChildrenUser(context, userName);

                // The context role is dot-separated with a "ctx::" prefix on the role part; for
                // example "ctx::Designer.Org.Proj" gives "Designer". Without the prefix,
                // assignedCtxRole stays "" and that is what gets looked up.
                StringTokenizer strToken = new StringTokenizer(userContextRole, ".");
                String checkRole = strToken.nextToken();

                if (checkRole.startsWith("ctx::")) {
                    assignedCtxRole = checkRole.substring(5);
                }

                if(assignedRoles.contains(assignedCtxRole)) {
                    isAssignedRoleCtxRole = true;
                }
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return isAssignedRoleCtxRole;
    }

    /**
     * Checks whether GCO already exist for the given Revision.
     * @param context
     * @param solutionName
     * @return
     * @throws Exception
     */
    public static boolean isGCOExistForRevision(Context context, String solutionName) throws Exception {
        boolean gcoAlreadyExist = false;
        String sMCADInteg_GlobalConfig = solutionName;
        String sType = getActualNameForAEFData(context, "type_MCADInteg-GlobalConfig");
        boolean contextPushed = false;
        // A transaction is started only if none is active, and only that one is committed here, so
        // a caller's open transaction is left to the caller.
        if (!context.isTransactionActive()) {
            context.start(false);
            contextPushed = true;
        }
        Query gcoQuery = new Query();

        gcoQuery.setBusinessObjectType(sType);
        gcoQuery.setBusinessObjectRevision(sMCADInteg_GlobalConfig);
        StringList objectSelects = new StringList();
        objectSelects.add("name");
        // Only existence matters, so the first page of results is enough.
        QueryIterator gcoItr = gcoQuery.getIterator(context, objectSelects, (short) 10);
        try {
            if (gcoItr.hasNext()) {
                gcoAlreadyExist = true;
            }
        } finally {
            // The iterator is closed even if the check throws.
            gcoItr.close();
        }
        if (contextPushed) {
            context.commit();
        }
        return gcoAlreadyExist;
    }

    /**
     * updates the update stamp value of the object and of the object connected to it by Active Version,
     * using a new update stamp.
     * @param context
     * @param objectId
     * @throws Exception
     */
    public void modifyUpdateStamp(Context context, String objectId) throws Exception {
        // Both the object and its Active Version counterpart get this one new stamp.
        String updateStamp = UUID.getNewUUIDHEXString();
        modifyUpdateStamp(context, objectId, updateStamp);
    }

    /**
     * updates the update stamp value of the object and of the object connected to it by Active Version.
     * @param context
     * @param objectId
     * @throws Exception
     */
    public void modifyUpdateStamp(Context context, String objectId, String updateStamp) throws Exception {
        // The object's own stamp is set before its counterpart is looked up.
        setUpdateStamp(context, objectId, updateStamp);

        String ACTIVEVERSION = getActualNameForAEFData(context, "relationship_ActiveVersion");

        String[] activeVer = new String[1];
        activeVer[0] = objectId;
        StringList slSelectable = new StringList(2, 1);

        slSelectable.addElement("from[" + ACTIVEVERSION + "].to.id");
        slSelectable.addElement("to[" + ACTIVEVERSION + "].from.id");
        // Exactly one id is queried, so element 0 is its result.
        BusinessObjectWithSelect busObjSelectList = BusinessObject.getSelectBusinessObjectData(context, activeVer, slSelectable)
                .getElement(0);
        String fromID = busObjSelectList.getSelectData("from[" + ACTIVEVERSION + "].to.id");
        String toID = busObjSelectList.getSelectData("to[" + ACTIVEVERSION + "].from.id");

        // Only one Active Version counterpart is stamped, and the "from" side is preferred when
        // both exist.
        if (!MCADStringUtils.isNullOrEmpty(fromID)) {
            setUpdateStamp(context, fromID, updateStamp);
        } else if (!MCADStringUtils.isNullOrEmpty(toID)) {
            setUpdateStamp(context, toID, updateStamp);
        }
    }

    /**
     * updates the update stamp value of the object
     * @param context
     * @param objectId
     * @param updateStamp
     * @throws MatrixException
     */
    private void setUpdateStamp(Context context, String objectId, String updateStamp) throws MatrixException {
        BusinessObject busObj = new BusinessObject(objectId);
        // The object must be opened before its stamp is set, and it is closed afterwards.
        busObj.open(context);
        busObj.setUpdateStamp(context, updateStamp);
        busObj.close(context);
    }

    /**
     * check if for given type and basetypes, type is derived from basetype
     * @param context
     * @param type
     * @param baseType
     * @return
     */
    public boolean isTypeDerivedFromBaseType(Context context, String type, String baseType[]) throws MCADException {
        boolean retVal = false;
        StringBuffer cmd = new StringBuffer();
        // Builds an MQL command of the form: print type "X" select kindof[A,B].
        cmd.append("print type \"");
        cmd.append(type);
        cmd.append("\" select kindof[");
        for (int i = 0; i < baseType.length; i++) {
            if (i != 0) {
                cmd.append(",");
            }
            // Symbolic names are resolved to actual admin names before they go into the command.
            cmd.append(getActualNameForAEFData(context, baseType[i]));
        }
        cmd.append("]");
        String cmdResult = executeMQL(context, cmd.toString());

        if (cmdResult.startsWith("true")) {
            // The value is read from two characters past the first '=', which skips "= ".
            if ((cmdResult.substring(cmdResult.indexOf("=") + 2)).equalsIgnoreCase("true")) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

    public static String getUniqueObjectName(String key) {
        String cseProdName = "";
        cseProdName = IEFLicenseUtil.getCSEProductName(key);
        // The result is the product name, "-", and a new UUID hex string.
        return cseProdName + "-" + com.calnera.MCADIntegration.utils.UUID.getNewUUIDHEXString();
    }

    public String getStringResourceFromFrameworkBundle(String name, String i18NGroup, Context context) {
		String retVal = "";
		ResourceBundle _rb = null;
		try {
			// Uses the bundle for the context's locale, falling back to the default bundle.
			_rb = ResourceBundle.getBundle("emxFrameworkStringResource",
					MessageUtil.getLocale(context));
		} catch (MissingResourceException mre) {
			_rb = ResourceBundle.getBundle("emxFrameworkStringResource");
		}

		String getAdminLabelKey = name.replaceAll(" ", "_");
		String defaultKey = "";
		// In the Basic group the first letter is upper-cased, so "owner" becomes
		// "emxFramework.Basic.Owner". name must be non-empty here, since this code runs outside
		// the try.
		if (i18NGroup.equals("Basic")) {
			Integer length = getAdminLabelKey.length();
			String temp = getAdminLabelKey.substring(0, 1).toUpperCase()
					.concat(getAdminLabelKey.substring(1, length.intValue()));
			defaultKey = "emxFramework.Basic." + temp;
		} else {
			defaultKey = "emxFramework.Attribute." + getAdminLabelKey;
		}
		try {
			String i18nString = i18nNow.getI18nString(defaultKey, "emxFrameworkStringResource",
                    context.getLocale().getLanguage());

			// A result that still starts with the key prefix is treated as untranslated, and the
			// locale bundle is tried instead.
			if (i18nString.startsWith("emxFramework.")) {
				i18nString = _rb.getString(defaultKey);
			}
			retVal = i18nString;
		} catch (MissingResourceException mre) {
			try {
				_rb = ResourceBundle.getBundle("emxFrameworkStringResource");
				retVal = _rb.getString(defaultKey);
			} catch (MissingResourceException mre1) {
				// Do Nothing, push default result string
			}
		} catch (Exception e) {
			// Do Nothing
		}
		return retVal;
    }

    /**
	 * This function is used for localizing the auto name series attribute of
	 * types
	 *
	 * @param context
	 * @param autoNameSeries
	 * @return the localized series, or the series as given when no translation is found
	 */
    public String localizeAutoNameSeries(Context context, String autoNameSeries, String type, String i18NGroup) {
        String returnValue = "";
        String importKey = "";
        try {
            String typeKey = "";
            if (null != type && !type.equals("")) {
                typeKey = type.replaceAll(" ", "_");
            }
            if (null != autoNameSeries && !autoNameSeries.equals("")) {
                importKey = "emxFramework.Type." + typeKey + ".Autoname." + autoNameSeries.replaceAll(" ", "_");
            }
            returnValue =  MessageUtil.getMessage(context, null, importKey, null, null,
                    MessageUtil.getLocale(context), "emxFrameworkStringResource");

        }
        catch (Exception e)
        {
            // fall back below
        }
        // The lookup returning its own key means no translation exists, so the series is returned
        // as given. For example, type "CAD Model" with series "A Size" looks up
        // "emxFramework.Type.CAD_Model.Autoname.A_Size".
        if (returnValue != null && returnValue.equals(importKey))
        {
            returnValue = autoNameSeries;
        }
        return returnValue;
    }

    public String  getTypeForAttribute(Context context, String sAttribute) {
        String type = "";
        // A name wrapped in "$$" is always treated as a string attribute, without a definition
        // lookup.
        if(sAttribute.startsWith("$$") && sAttribute.endsWith("$$")){
            String sOnlyAttribute = sAttribute.substring(2,sAttribute.length()-2);
            type = "string";
        }
        else{
            MCADAttribute currentAttr = (MCADAttribute)getAttributeDefinition(context, sAttribute);
            // An unknown attribute gives "".
            if(null != currentAttr)
                type = currentAttr.getType();
        }
        return type;
    }

    /**
    * returns the select name for the attribute
    * @param attr - the attribute
    * @return the select name
    */
   public static String getAttributeSelectName(String attr) {
       String attributeName = "";
       // For null, an error text is returned instead of an exception being thrown.
       if (attr == null) {
            return "ERROR: NULL ATTRIBUTE";
       } else if (attr.startsWith("attribute[")) {
            // "attribute[Weight]" gives "Weight"; any other name is returned unchanged.
            attributeName = attr.substring(attr.indexOf('[') + 1, attr.indexOf(']'));
       } else {
            attributeName = attr;
       }
       return attributeName;
   }

   /**
     * @param context - context
     * @return true if program central is installed, false otherwise
     * @throws Exception - if computation failed
     */
    public static boolean isProgramCentralInstalled(Context context) throws Exception {
        boolean isPgmCentral = false;
        HashMap programMap = new HashMap();
        MapList mlApplications = (MapList) JPO.invoke(context, "DSC_CommonUtil", new String[]{}, "getInstalledApplications", JPO.packArgs(programMap), MapList.class);
        for(int i = 0; i < mlApplications.size(); i++) {
            HashMap map = (HashMap) mlApplications.get(i);
            String appName = (String) map.get("name");
            // True if any installed application is named "ProgramCentral". Failures of the JPO
            // call propagate to the caller.
            if (!MCADStringUtils.isNullOrEmpty(appName) && "ProgramCentral".equals(appName)) {
                isPgmCentral = true;
            }
        }
        return isPgmCentral;
    }

    /**
     * Return the relationship type name of the relationship with this id.
     *
     * @param context The matrix context
     * @param id The id of the relationship in question
     * @return The name of the relationship type or null if this is an invalid id.
     */
    public static String getRelationshipName(Context context, String id) {
        String retval = null;
        Relationship relationship = null;
        try {
            relationship = new Relationship(id);
            relationship.open(context);
            retval = relationship.getTypeName();
            relationship.close(context);
        } catch (MatrixException m) {
            // A relationship that cannot be opened or read gives null.
            retval = null;
        }
        return retval;
    }

    /**
     * Get the current major ID by querying Latest Version
     * @param context
     * @param minorID
     * @return
     * @throws MCADException
     */
    public String getMajorIDByLatestVersion(Context context, String minorID) throws  MCADException {
        String currentMajorId = null;
        try {
                String RELATIONSHIP_LATEST_VERSION = getActualNameForAEFData(context, "relationship_LatestVersion");
                // Reads the id of the major object that points to this minor through Latest
                // Version.
                String from_To = "to[" + RELATIONSHIP_LATEST_VERSION + "].from.id";

                String[] activeVer = new String[1];
                activeVer[0] = minorID;

                StringList slSelectable = new StringList(1, 1);

                slSelectable.addElement(from_To);
                BusinessObjectWithSelect busObjSelectList = BusinessObject.getSelectBusinessObjectData(context, activeVer, slSelectable).getElement(0);
                currentMajorId = busObjSelectList.getSelectData(from_To);
        }
        catch (Exception e)
        {
             logError("[MCADMxUtil.getMajorIDByLatestVersion] Exception: " + e.getMessage());
               MCADServerException.createException(e.getMessage(), e);
        }
        return currentMajorId;
    }

}
