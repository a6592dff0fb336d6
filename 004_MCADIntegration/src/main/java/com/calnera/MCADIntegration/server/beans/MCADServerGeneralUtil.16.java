package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil {
    private MCADServerLogger _logger = null;
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADIntegrationSessionData _integSessionData = null;
    MCADServerResourceBundle serverResourceBundle = null;
    private boolean isDebugOn = false;
    /**
     * Static, so every instance and thread shares one pending-deletion set. Ids gathered by
     * checkReferencesForDeletedInstances stay here until deleteObjects consumes them or a blocked
     * check clears them.
     */
    private static HashSet _deleteIdFinalList = new HashSet();

    public void checkReferencesForDeletedInstances(Context context, String majorObjectId, StringList selectedMinorIDs, StringList instaceNotSelectedList, Hashtable dontConnectIDs, boolean isDeleteRefCheck) throws Exception {
        if (this.isDebugOn) {
            this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Checking the references for Major object " + majorObjectId);
        }
        try {
            StringList minorIDsToConnectNew = new StringList();
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Get minor ids for Major object " + majorObjectId);
            }
            StringList minorIDList = this.getMinorIds(context, majorObjectId);
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Minor ids of Major object " + majorObjectId + " are :" + minorIDList);
            }
            BusinessObject rootObject = new BusinessObject(majorObjectId);
            this._util.getMinorObjects(context, rootObject);
            StringList minorIDsToConnect = new StringList();
            HashSet minorIDsToConnectSet = new HashSet();
            StringList connectingRelationshipIDs = new StringList();
            StringList relationIDsExpanded = new StringList();
            StringList isFromList = new StringList();
            int selectedInstCount = 0;
            boolean isAllInstanceSelected = false;
            boolean isWhereUsedRel = false;
            // When the major has no minor list, nothing is queued and no message is raised.
            if (minorIDList != null) {
                for (int i = 0; i < minorIDList.size(); ++i) {
                    String obId = (String)minorIDList.get(i);
                    String[] relName = new String[]{"AssemblyLike"};
                    String[] obId2 = new String[]{obId};
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Checking the references for Minor object " + obId);
                    }
                    // minorIDsToConnect and isFromList are passed into every call and are not
                    // reset here between minors. isWhereUsedRel therefore stays true once any call
                    // leaves an entry in isFromList.
                    connectingRelationshipIDs = this.detectRelsConnectedToObject(context, obId2, relName, minorIDsToConnect, isFromList, dontConnectIDs, isDeleteRefCheck);
                    if (isFromList != null && !isFromList.isEmpty()) {
                        isWhereUsedRel = true;
                    }
                    if (connectingRelationshipIDs != null && !connectingRelationshipIDs.isEmpty()) {
                        relationIDsExpanded.addAll((List)connectingRelationshipIDs);
                    }
                    if (minorIDsToConnect == null || minorIDsToConnect.isEmpty()) continue;
                    minorIDsToConnectSet.addAll(minorIDsToConnect);
                }
                if (minorIDsToConnectSet != null && !minorIDsToConnectSet.isEmpty()) {
                    Iterator iteratorName = minorIDsToConnectSet.iterator();
                    while (iteratorName.hasNext()) {
                        String checkForExsistance = (String)iteratorName.next();
                        if (selectedMinorIDs.contains(checkForExsistance)) {
                            ++selectedInstCount;
                        }
                        // isAllInstanceSelected becomes true only when every referenced minor id
                        // is also in selectedMinorIDs. For a referenced set {A, B} with both A and
                        // B selected, the count reaches 2 and matches the set size.
                        if (minorIDsToConnectSet.size() != selectedInstCount) continue;
                        isAllInstanceSelected = true;
                    }
                }
                // Referenced instances that are not all selected block the deletion unless the reference check allows it
                if (relationIDsExpanded.isEmpty() || relationIDsExpanded.size() > 0 && isAllInstanceSelected) {
                    if (!_deleteIdFinalList.contains(majorObjectId)) {
                        _deleteIdFinalList.add(majorObjectId);
                    }
                    if (!_deleteIdFinalList.containsAll(minorIDList)) {
                        _deleteIdFinalList.addAll(minorIDList);
                    }
                } else if (isDeleteRefCheck && !isWhereUsedRel && relationIDsExpanded.size() > 0 || relationIDsExpanded.size() > 0 && isAllInstanceSelected) {
                    if (!_deleteIdFinalList.contains(majorObjectId)) {
                        _deleteIdFinalList.add(majorObjectId);
                    }
                    if (!_deleteIdFinalList.containsAll(minorIDList)) {
                        _deleteIdFinalList.addAll(minorIDList);
                    }
                } else {
                    // A blocked check drops everything already queued, including ids from earlier
                    // calls, before the not-selected instances are put into the message.
                    _deleteIdFinalList.clear();
                    Hashtable ht = new Hashtable();
                    ht.put("DELETEDINSTANCES", instaceNotSelectedList.toString());
                    MCADServerException.createManagedException("IEF0032200068", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200068", ht), null);
                }
                // Whenever anything is queued, objects linked to the major through
                // DerivedOutputLike relationships are queued too, so they go out in the same
                // deletion.
                if (!_deleteIdFinalList.isEmpty() && _deleteIdFinalList != null) {
                    StringList absorbedOjectIDs = new StringList();
                    String[] relName = new String[]{"DerivedOutputLike"};
                    String[] fromObName = new String[]{majorObjectId};
                    this.findDORels(context, fromObName, relName, absorbedOjectIDs);
                    if (!(absorbedOjectIDs.isEmpty() || absorbedOjectIDs == null || _deleteIdFinalList.containsAll(absorbedOjectIDs))) {
                        _deleteIdFinalList.addAll(absorbedOjectIDs);
                    }
                }
                if (this.isDebugOn) {
                    this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : List of objects which are going to be deleted from database " + _deleteIdFinalList);
                }
            }
        }
        catch (Exception ex) {
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.checkReferencesForDeletedInstances] : Exception occured: " + ex);
            }
            throw ex;
        }
    }

    public boolean isInstanceDeleted() throws Exception {
        // Reports whether the shared set still holds ids, meaning a check queued something that
        // deleteObjects has not yet consumed.
        if (_deleteIdFinalList.size() > 0) {
            return true;
        }
        return false;
    }

    public void deleteObjects(Context _context) throws Exception {
        try {
            int i = 0;
            StringList deleteIdList = new StringList();
            // The ids are copied into an array before the shared set is cleared below, so the
            // deletion still sees them. A call with nothing gathered passes an empty array.
            String[] deleteIds = new String[_deleteIdFinalList.size()];
            Iterator iterator = _deleteIdFinalList.iterator();
            while (iterator.hasNext()) {
                deleteIdList.add((String)iterator.next());
            }
            deleteIdList.toArray(deleteIds);
            if (this.isDebugOn) {
                this.logDebug("[MCADServerGeneralUtil.deleteObjects] : List of objects which are going to be deleted from database " + _deleteIdFinalList);
            }
            // Because the set is cleared before the delete runs, a failed deletion does not leave
            // the ids queued for another attempt.
            _deleteIdFinalList.clear();
            boolean pushPopContext = true;
            if (pushPopContext) {
                // Triggers are switched off under a pushed context that is popped straight away.
                // Only the MQL command runs under the pushed context; the delete itself runs with
                // the caller's own context.
                ContextUtil.pushContext((Context)_context);
            }
            this._util.executeMQL(_context, "trigger $1", "off");
            if (pushPopContext) {
                ContextUtil.popContext((Context)_context);
            }
            // If this throws, the step that turns triggers back on is not reached.
            DomainObject.deleteObjects(_context, deleteIds);
            if (pushPopContext) {
                ContextUtil.pushContext((Context)_context);
            }
            this._util.executeMQL(_context, "trigger $1", "on");
            if (pushPopContext) {
                ContextUtil.popContext((Context)_context);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The location comes from the EXCLocation person property, then the context's login_location
     * custom data, then NO_LOCATION_DEFINED. The property is written back only when it held no
     * stored value.
     */
    public static void setPhysicalLocation(Context _context, String physicalLocation) throws MatrixException {
        Person person = Person.getPerson((Context)_context);
        String personId = person.getInfo(_context, "id");
        String location = "NO_LOCATION_DEFINED";
        Map personPropertyMap = (Map)PersonUtil.getPersonProperty((Context)_context, (String)"EXCLocation");
        if (personPropertyMap != null) {
            String user_location = (String)personPropertyMap.get("login_location");
            if (user_location == null || user_location.equals("")) {
                user_location = _context.getCustomData("login_location");
                if (user_location == null || user_location.equals("")) {
                    user_location = "NO_LOCATION_DEFINED";
                }
                personPropertyMap.put("login_location", user_location);
                PersonUtil.setPersonProperty((Context)_context, (String)"EXCLocation", personPropertyMap);
            }
            location = user_location;
        } else {
            String user_location = _context.getCustomData("login_location");
            if (user_location == null || user_location.equals("")) {
                user_location = "NO_LOCATION_DEFINED";
            }
            personPropertyMap = new HashMap();
            personPropertyMap.put("login_location", user_location);
            PersonUtil.setPersonProperty((Context)_context, (String)"EXCLocation", personPropertyMap);
            location = user_location;
        }
        // The user name, the resolved location and the given physical location are handed to the
        // EXCPersonLicenseCheck JPO in that order.
        JPO.invoke((Context)_context, (String)"EXCPersonLicenseCheck", (String[])new String[0], (String)"setPhysicalLocation", (String[])new String[]{_context.getUser(), location, physicalLocation});
    }

    public boolean isDrawingIterationFloated(Context context, String objectId, String childId, String relationshipName) throws MatrixException, Exception {
        boolean isFloatedRel = false;
        try {
            // Only AssociatedDrawing or DrawingLike relationships with both ids non-empty are
            // examined. Any other input returns false.
            if (relationshipName != null && (relationshipName.equals(MCADMxUtil.getActualNameForAEFData((Context)context, (String)"relationship_AssociatedDrawing")) || this._GlobalConf.isRelationshipOfClass(relationshipName, "DrawingLike")) && objectId != null && !objectId.equals("") && childId != null && !childId.equals("")) {
                String[] oids = new String[]{objectId, childId};
                Hashtable relatedDrawingObjInfo = new Hashtable();
                String isMinorName = "attribute[" + MCADMxUtil.getActualNameForAEFData((Context)context, (String)"attribute_IsVersionObject") + "]";
                String majorName = "from[" + "Active Version" + "].to.id";
                String typeName = "type";
                String fromMinorName = "from[VersionOf].to.from[Active Version].to.id";
                StringList busSelects = new StringList(5);
                busSelects.add("id");
                busSelects.add("type");
                busSelects.add(isMinorName);
                busSelects.add(majorName);
                busSelects.add(fromMinorName);
                BusinessObjectWithSelectList relatedDrawingObjInfoList = BusinessObject.getSelectBusinessObjectData((Context)context, (String[])oids, (StringList)busSelects);
                for (int i = 0; i < relatedDrawingObjInfoList.size(); ++i) {
                    Hashtable oidInfo = new Hashtable();
                    String activeVersionId = "";
                    BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect)relatedDrawingObjInfoList.getElement(i);
                    String oidValue = objWithSelect.getSelectData("id");
                    String typeName2 = objWithSelect.getSelectData("type");
                    // A minor resolves its active version through VersionOf to its major and then
                    // Active Version. A major reads Active Version directly.
                    boolean isMinor = Boolean.valueOf(objWithSelect.getSelectData(isMinorName));
                    if (isMinor) {
                        activeVersionId = objWithSelect.getSelectData(fromMinorName);
                    } else {
                        activeVersionId = objWithSelect.getSelectData(majorName);
                    }
                    oidInfo.put("isMinor", isMinor);
                    oidInfo.put("activeVersionId", activeVersionId);
                    oidInfo.put("type", typeName2);
                    relatedDrawingObjInfo.put(oidValue, oidInfo);
                }
                // Both ids must come back from the select. A missing entry throws, the catch below
                // logs it, and the method returns false.
                String rootObjectId = (String)((Hashtable)relatedDrawingObjInfo.get(objectId)).get("activeVersionId");
                String childObjectId = (String)((Hashtable)relatedDrawingObjInfo.get(childId)).get("activeVersionId");
                Hashtable drawingLikeRelsAndEndsConfig = null;
                drawingLikeRelsAndEndsConfig = this._GlobalConf.getRelationshipsOfClass("DrawingLike");
                if (this.isDebugOn) {
                    this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] relsandEnd: " + drawingLikeRelsAndEndsConfig);
                }
                String relTypeName = "";
                if (drawingLikeRelsAndEndsConfig != null && drawingLikeRelsAndEndsConfig.size() != 0) {
                    relTypeName = (String)drawingLikeRelsAndEndsConfig.get(relationshipName);
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] end: " + relTypeName);
                    }
                    // A relationship name with no end configured in the DrawingLike class counts
                    // as not floated.
                    if (null == relTypeName || relTypeName.length() == 0) {
                        return isFloatedRel;
                    }
                    if (this.isDebugOn) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rootId childObjectId relTypeName : " + objectId + " " + childId + " " + relationshipName + " " + relTypeName);
                    }
                    java.util.List rellst = this._util.getExactRelIdsBetweenParentAndChild(context, objectId, childId, relationshipName, relTypeName);
                    if (this.isDebugOn && rellst != null) {
                        this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rellst 1: " + rellst + " " + rellst.size());
                    }
                    if (rellst != null && rellst.size() > 0) {
                        if (this.isDebugOn) {
                            this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rootId childObjectId relTypeName : " + rootObjectId + " " + childObjectId + " " + relationshipName + " " + relTypeName);
                        }
                        // Floated means the relationship exists between the given iterations but
                        // not between their active versions.
                        rellst = this._util.getExactRelIdsBetweenParentAndChild(context, rootObjectId, childObjectId, relationshipName, relTypeName);
                        if (this.isDebugOn && rellst != null) {
                            this.logDebug("[MCADServerGeneralUtil.isDrawingIterationFloated] rellst 2: " + rellst + " " + rellst.size());
                        }
                        if (rellst != null && rellst.size() > 0) {
                            isFloatedRel = false;
                        } else {
                            isFloatedRel = true;
                        }
                    } else {
                        isFloatedRel = false;
                    }
                } else {
                    // Without a DrawingLike configuration, the same test is made by comparing
                    // relationship names between the two pairs.
                    Vector currentRelName = this._util.getRelationNamesBetweenObjects(context, objectId, childId);
                    if (currentRelName != null && currentRelName.contains(relationshipName)) {
                        Vector activeRelName = this._util.getRelationNamesBetweenObjects(context, rootObjectId, childObjectId);
                        if (activeRelName != null && activeRelName.contains(relationshipName)) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            }
        }
        catch (Exception ex) {
            // Errors are logged and swallowed, so the caller gets isFloatedRel as it stood when
            // the failure happened.
            if (this._logger != null) {
                this._logger.printStackTrace(ex);
            }
            ex.printStackTrace();
        }
        return isFloatedRel;
    }

    public static String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.getTime();
        return Long.toString(cal.getTime().getTime());
    }

    /**
     * Uses the current time in milliseconds, so later calls sort after earlier ones. Two calls
     * within the same millisecond return the same value.
     */
    public static String generateTreeOrderValueForLastPosition() {
        return MCADServerGeneralUtil.getTimestamp();
    }

    public Hashtable getWhereUsedConnections(Context context, BusinessObject bus_selected, boolean propagate, String AssemblyTypeName) throws MCADException {
        Hashtable connectedBusIds = new Hashtable();
        try {
            Hashtable rel_id = this.getAllWheareUsedRelationships(context, bus_selected, propagate, AssemblyTypeName);
            if (this.isDebugOn) {
                this.logDebug("[getWhereUsedConnections]:Got these many Assembly Class relatinships:::::::: " + rel_id.size());
            }
            Enumeration keys = rel_id.keys();
            while (keys.hasMoreElements()) {
                Relationship currentRel = (Relationship)keys.nextElement();
                String modificationStatusinMatrix = "";
                String modificationAttrName = MCADMxUtil.getActualNameForAEFData((Context)context, (String)"attribute_RelationshipModificationStatusinMatrix");
                modificationStatusinMatrix = currentRel.getAttributeValues(context, modificationAttrName).getValue();
                String actualStatus = (String)rel_id.get(currentRel);
                BusinessObject tmpBus = null;
                currentRel.open(context);
                // "from" means the selected object is the from end, so the connected object is the
                // to end. The result maps each connected object to that direction.
                if (actualStatus.equals("from")) {
                    tmpBus = currentRel.getTo();
                } else {
                    tmpBus = currentRel.getFrom();
                }
                currentRel.close(context);
                connectedBusIds.put(tmpBus, actualStatus);
            }
        }
        catch (Exception e) {
            this.log("[getWhereUsedConnections]:" + e.getMessage(), 6);
            MCADServerException.createException((String)this._integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), (Exception)e);
        }
        return connectedBusIds;
    }

    /**
     * Only relationships of class DerivedOutputLike add their far-end ids to returnIDs. returnIDs
     * is appended to and never cleared here, so repeated ids can accumulate.
     */
    public void findDORels(Context context, String[] ObjectIDs, String[] relDOName, StringList returnIDs) throws Exception {
        Hashtable relsAndEndsDO = new Hashtable();
        for (int i = 0; i < relDOName.length; ++i) {
            relsAndEndsDO.putAll(this._GlobalConf.getRelationshipsOfClass(relDOName[i]));
        }
        Hashtable outgoingRels = null;
        String idSelect = "].id";
        Enumeration enumKeys = relsAndEndsDO.keys();
        String relName = "";
        String fromname = "from[";
        String toname = "to[";
        String name = "";
        StringList objectSelect = new StringList(relsAndEndsDO.size() * 3);
        StringList sourceSelect = new StringList();
        StringList targetSelect = new StringList();
        while (enumKeys.hasMoreElements()) {
            relName = (String)enumKeys.nextElement();
            String direction = (String)relsAndEndsDO.get(relName);
            // For a relationship R whose configured end is "to", the selects are "from[R].id" and,
            // for DerivedOutputLike, "from[R].to.id". Any other end gives "to[R].id" and
            // "to[R].to.id".
            name = direction.equalsIgnoreCase("to") ? fromname + relName + idSelect : toname + relName + idSelect;
            sourceSelect.add(relName);
            sourceSelect.add(name);
            if (!this._GlobalConf.isRelationshipOfClass(relName, "DerivedOutputLike")) continue;
            name = direction.equalsIgnoreCase("to") ? fromname + relName + "].to.id" : toname + relName + "].to.id";
            targetSelect.add(name);
        }
        objectSelect.addAll((List)sourceSelect);
        objectSelect.addAll((List)targetSelect);
        StringList objectIdSelect = new StringList();
        BusinessObjectWithSelectList data = BusinessObject.getSelectBusinessObjectData((Context)context, (String[])ObjectIDs, (StringList)objectSelect);
        for (int k = 0; k < data.size(); ++k) {
            BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)data.getElement(k);
            for (int m = 0; m < sourceSelect.size(); ++m) {
                StringList value = busSelect.getSelectDataList((String)sourceSelect.elementAt(m));
                if (value == null || value.size() == 0) continue;
                objectIdSelect.addAll((List)value);
            }
            for (int l = 0; l < targetSelect.size(); ++l) {
                StringList drawingIds = busSelect.getSelectDataList((String)targetSelect.elementAt(l));
                if (drawingIds == null || drawingIds.size() == 0) continue;
                returnIDs.addAll((List)drawingIds);
            }
        }
    }

    /**
     * For each where-used relationship of busObj, the object at the far end is cloned and the
     * clone is attached to both given objects.
     */
    public boolean copyObjectsAndRelationshipsToGivenObjects(Context context, BusinessObject busObj, BusinessObject toConnect, BusinessObject fromConnect, boolean propagateFlag, String AssemblyTypeName) throws Exception {
        boolean rc = false;
        Hashtable incomingRels = this.getAllWheareUsedRelationships(context, busObj, propagateFlag, AssemblyTypeName);
        Enumeration enumKeys = incomingRels.keys();
        try {
            while (enumKeys.hasMoreElements()) {
                Relationship currentRel = (Relationship)enumKeys.nextElement();
                String relType = (String)incomingRels.get(currentRel);
                String objectId = "";
                currentRel.open(context);
                String relTypeName = currentRel.getTypeName();
                String relname = currentRel.getName();
                StringList StrList = new StringList();
                StrList.add("logicalid");
                Hashtable relLogicalIDattr = this.getSelectDataForRelation(context, relname, StrList);
                boolean isFrom = true;
                BusinessObject currentObj = null;
                if (relType.equals("from")) {
                    currentObj = currentRel.getTo();
                    isFrom = true;
                } else {
                    currentObj = currentRel.getFrom();
                    isFrom = false;
                }
                Hashtable extraAttributes = this._util.getRelationshipAttrNameValMap(context, currentRel);
                currentRel.close(context);
                String busName = currentObj.getName();
                String suff = Long.toString(System.nanoTime());
                // The clone keeps the name and vault and takes the nanoTime string as suffix, so
                // repeated copies of the same object get distinct values.
                BusinessObject toBusObj = currentObj.clone(context, null, busName, suff, currentObj.getVault(), true, false, true);
                objectId = toBusObj.getObjectId();
                // Both connections reuse the original relationship type, direction, attributes and
                // logical id.
                this._util.connectBusObjects(context, fromConnect.getObjectId(), objectId, relTypeName, isFrom, extraAttributes, relLogicalIDattr);
                this._util.connectBusObjects(context, toConnect.getObjectId(), objectId, relTypeName, isFrom, extraAttributes, relLogicalIDattr);
            }
            // Any failure is logged and rethrown, so a normal return is always true.
            rc = true;
        }
        catch (Exception e) {
            String message = "[MCADServerGeneralUtil.copyObjectsAndRelationships]:" + e.getMessage();
            this._util.log(message, 6);
            throw e;
        }
        return rc;
    }

    public static String doesAdminObjectExist(Context context, String adminType, String adminName) throws Exception {
        String result = "false";
        String[] args = new String[]{adminName};
        String strRet = MCADMxUtil.executeMQL((String)("list " + adminType + " $1"), (Context)context, (String[])args);
        // The MQL result must start with "true" and, after its first five characters, equal the
        // name ignoring case. The answer is the string "true" or "false", not a boolean.
        if (strRet.startsWith("true") && adminName.equalsIgnoreCase(strRet.substring(5))) {
            result = "true";
        }
        return result;
    }

    /**
     * Returns "" when the session data is null or the lookup throws. In ODT mode a missing system
     * property yields null.
     */
    public String getLRDValue(MCADIntegrationSessionData integSessionData) {
        String result = "";
        try {
            if (integSessionData != null) {
                // An unset ODT_MODE, or any value other than "true" ignoring case, counts as
                // false, and the value is then read from the session property store.
                boolean isOdtMode = Boolean.parseBoolean(System.getenv("ODT_MODE"));
                if (isOdtMode) {
                    result = System.getProperty("mcadIntegration.localrecognition.integrations");
                } else {
                    result = MCADIntegrationSessionData.getPropertyValue((String)"mcadIntegration.localrecognition.integrations");
                }
            }
        }
        catch (Exception exception) {
        }
        return result;
    }

    public boolean isMappedInterfaceAttribute(String attributeName) {
        boolean isMAppedInterfaceAttribute = false;
        Vector interAttrVector = this._GlobalConf.getMappedInterfaceAttributes();
        if (interAttrVector.contains(attributeName)) {
            isMAppedInterfaceAttribute = true;
        }
        return isMAppedInterfaceAttribute;
    }

    public static Hashtable<String, String> getRoleNameDisplayName(Context context, Hashtable securityInfo) {
        Hashtable<String, String> rolesLevelsName = new Hashtable<String, String>();
        Hashtable roleDisplayName = new Hashtable();
        String key = "";
        Locale language = context.getLocale();
        // securityInfo must hold a Vector under "securitycontextlist"; a missing entry throws.
        Vector fullRolesList = (Vector)securityInfo.get("securitycontextlist");
        for (int j = 0; j < fullRolesList.size(); ++j) {
            String roleWithLevels = (String)fullRolesList.get(j);
            System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] roleName:\"" + roleWithLevels + "\"");
            // Text from the first dot on is dropped, so "A.B.C" is looked up as
            // "emxFramework.Role.A".
            int index = roleWithLevels.indexOf(".");
            if (index != -1) {
                roleWithLevels = roleWithLevels.substring(0, index);
            }
            String propertyFileName = "emxFramework.Role." + roleWithLevels;
            System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] propertyFileName:\"" + propertyFileName + "\"");
            String translation = EnoviaResourceBundle.getProperty((Context)context, (String)"emxFrameworkStringResource", (Locale)language, (String)propertyFileName);
            roleDisplayName.put(roleWithLevels, translation);
            Set keys = roleDisplayName.keySet();
            Iterator itr = keys.iterator();
            // Only the current role's translation is copied, so a role listed under several
            // contexts keeps the latest lookup.
            while (itr.hasNext()) {
                key = (String)itr.next();
                System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] key:\"" + key + "\"");
                if (!key.equals(roleWithLevels)) continue;
                String pr = (String)roleDisplayName.get(key);
                System.out.println("DEC[MCADServerGeneralUtil.getRoleNameDisplayName] keyValue:\"" + pr + "\"");
                rolesLevelsName.put(roleWithLevels, pr);
            }
        }
        return rolesLevelsName;
    }

    /**
     * Maps each security context's project name to its Title, and a later context on the same
     * project overwrites an earlier one. A FrameworkException is printed, and the map built so far
     * is returned.
     */
    public static Hashtable getProjectNameDisplayName(Context context) {
        Hashtable projectDisplayName = new Hashtable();
        String projectRelName = PropertyUtil.getSchemaProperty((Context)context, (String)"relationship_SecurityContextProject");
        String projectDisplayNameSelect = "from[" + projectRelName + "].to." + "attribute[Title]";
        String projectNameSelect = "from[" + projectRelName + "].to." + "name";
        try {
            Iterator elementsSC = PersonUtil.getSecurityContexts((Context)context, (String)context.getUser(), null).iterator();
            while (elementsSC.hasNext()) {
                Map tempMapSC = (Map)elementsSC.next();
                String projectDisplayValue = (String)tempMapSC.get(projectDisplayNameSelect);
                String projectNameValue = (String)tempMapSC.get(projectNameSelect);
                projectDisplayName.put(projectNameValue, projectDisplayValue);
            }
        }
        catch (FrameworkException e) {
            e.printStackTrace();
        }
        return projectDisplayName;
    }

}
