package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Role;
import matrix.db.User;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Server-side helpers for file paths, resolving conflicts among revision families and external
 * references, family structure expansion and access checks. _util and _GlobalConf start as null,
 * and the methods that use them dereference them without a check.
 */
public class MCADServerGeneralUtil 
{
    private MCADMxUtil _util                            = null;
    private MCADGlobalConfigObject _GlobalConf          = null;
    private boolean isDebugOn = false;

    /**
     * Joins folder and file name. A location already ending in "\\" or "/" is used as is.
     * Otherwise "\\" is used only when isWindows equals "true" ignoring case, and any other value
     * gives "/". Example: ("a.prt", "C:\\w", "TRUE") gives "C:\\w\\a.prt". Null location or
     * isWindows throws.
     */
    public String getAbsoluteFilePath(String filename, String location, String isWindows) 
    {
        String fullPath = "";
        if (location.endsWith("\\") || location.endsWith("/")) 
        {
            fullPath = location + filename;
        }
        else 
        {
            if (isWindows.equalsIgnoreCase("true")) 
            {
                fullPath = location + "\\" + filename;
            } 
            else 
            {
                fullPath = location + "/" + filename;
            }
        }
        return fullPath;
    }

    /**
     * Within each family group found by keepUniqueIdsInList, one display object is kept and the
     * others are removed from externalRefDataHashtable. Groups of one need nothing. For the
     * MCADSaveAs page, an entry keyed by the ID itself is removed. On other pages, or when no such
     * key exists, the first entry whose child data refers to the ID is removed instead.
     */
    public void resolveExternalRefConflict(Context context, Hashtable externalRefDataHashtable, Vector allFamilyIDs, Set selectedFamilyIDs,ArrayList filesChecked){
        Vector uniqueExternalRefIDGroups = new Vector();
        // Passing false groups IDs by revision stream through getRevisionIds, not by major and
        // minor IDs.
        keepUniqueIdsInList(context, allFamilyIDs, uniqueExternalRefIDGroups, false);
        String callingPage = (String) externalRefDataHashtable.get("callingPage");
        if(uniqueExternalRefIDGroups != null && uniqueExternalRefIDGroups.size() > 0){
            for(int k = 0; k < uniqueExternalRefIDGroups.size(); k++)
            {
                Vector uniqueExternalRefIDs = (Vector) uniqueExternalRefIDGroups.elementAt(k);
                if(uniqueExternalRefIDs.size()==1)
                 continue;
                // The survivor is taken out of the group first, so the loop below removes only the
                // others.
                uniqueExternalRefIDs.removeElement(getExternalRefDisplayObjectAfterConflict(context, uniqueExternalRefIDs,selectedFamilyIDs,filesChecked));
                for(int id = 0; id < uniqueExternalRefIDs.size(); id++){
                    String removeID = (String) uniqueExternalRefIDs.elementAt(id);
                    if (callingPage != null && callingPage.equals("MCADSaveAs") && null != externalRefDataHashtable.remove(removeID))
                    {
                        if( isDebugOn )
                        {
                           logDebug("[MCADCheckoutPageCreator.resolveExternalRefConflict]: Removed duplicate ID " + removeID);
                        }
                    }
                    else
                    {
                        removeConflictChild(externalRefDataHashtable, removeID);
                    }
                }
            }
        }
    }
    
    /**
     * Removes at most one entry, the first whose child data vector holds busId at index 0 or 3,
     * and stops enumerating once it has removed it. Every value must be a Vector of at least four
     * elements.
     */
    private void removeConflictChild(Hashtable externalRefDataHashtable, String busId){
        Enumeration enum1 = externalRefDataHashtable.keys();
        while(enum1.hasMoreElements()){
            String key = (String) enum1.nextElement();
            Vector childData = (Vector) externalRefDataHashtable.get(key);
            if(childData.elementAt(0).equals(busId) || childData.elementAt(3).equals(busId)){
                externalRefDataHashtable.remove(key);
                break;
            }           
        }
    }

    /**
     * Chooses the one ID of a conflicting group that survives. The first group member the user
     * selected wins. Otherwise, when filesChecked is non-null and lacks "As-Built", the first
     * member wins. Otherwise the first member, scanning from the end, whose expansion mentions a
     * selected ID wins. Failing all of these, the last member wins.
     */
    private String getExternalRefDisplayObjectAfterConflict(Context context, Vector externalRefIDsGroup,Set selectedExternalRefIDList,ArrayList filesChecked){
        
        String busIdAfterConflict = null;
        for (int id = 0; id < externalRefIDsGroup.size(); id++) {
            String externalRefID = (String) externalRefIDsGroup.elementAt(id);
            if (selectedExternalRefIDList.contains(externalRefID)) {
                busIdAfterConflict = externalRefID;
                break;
            }
        }        
        // A null filesChecked skips this shortcut, so it behaves like a list that contains
        // "As-Built".
        if( busIdAfterConflict == null && null != filesChecked && !filesChecked.contains("As-Built") )
            return (String) externalRefIDsGroup.elementAt(0);
        
        // The expansion depth comes from the "ief" bundle. A missing key, a non-numeric value or a
        // value of zero or less falls back to "5000". Example: "0" or "abc" gives "5000", while "
        // 12 " gives "12" after trimming.
        ResourceBundle rb = ResourceBundle.getBundle("ief");
        String recurseToLevel = "";
        try {
            recurseToLevel = (rb.getString("mcadIntegration.Server.expansionRecurseLimitForExternalReferenceConflictResolution").trim());
            int tempLevelNo = Integer.parseInt(recurseToLevel);
            if (tempLevelNo <= 0) {
                recurseToLevel = "5000";
            }
        } catch (Exception e) {
            recurseToLevel = "5000";
        }
        
        if (busIdAfterConflict == null)
        {
            // Scanning from the end prefers later group members, consistent with the final
            // fallback to the last element.
            for (int id = externalRefIDsGroup.size()-1; id >= 0 ; id-- )
            {
                String busId = (String) externalRefIDsGroup.elementAt(id);
                String completeBusResult = expandBusForAllLevels(context, busId, recurseToLevel);
                for (Iterator childBusIdItr = selectedExternalRefIDList.iterator(); childBusIdItr.hasNext();) 
                {
                    String selectedChildBusID = (String) childBusIdItr.next();
                    // The match is a substring test on the raw expansion dump, so the ID may
                    // appear anywhere in the output.
                    if (completeBusResult.indexOf(selectedChildBusID) > 0) 
                    {
                        busIdAfterConflict = busId;
                        break;
                    }
                }
                if( busIdAfterConflict != null )
                    break;
            }
        }
        
        if( busIdAfterConflict == null )
        {
            busIdAfterConflict = (String) externalRefIDsGroup.elementAt(externalRefIDsGroup.size() - 1);
        }
        return busIdAfterConflict;
    }

    /**
     * Expands busId over the AssemblyLike relationships. Those configured with direction "to" are
     * followed from the object, and those with any other direction are followed to it. Names are
     * joined with a trailing comma, e.g. "relA,relB,". When no relationship of the class exists,
     * the result is "". The returned string is the output of the last query run.
     */
    private String expandBusForAllLevels(Context context, String busId, String recurseToLevel) {
        String completeBusResult = "";
        //Pick up all the "AssemblyLike" relationships with their directions.
        Hashtable assemblyLikeRelsData = _GlobalConf.getRelationshipsOfClass("AssemblyLike");
        StringBuffer toDirRels = new StringBuffer("");
        StringBuffer fromDirRels = new StringBuffer("");
        Enumeration enum1 = assemblyLikeRelsData.keys();
        while (enum1.hasMoreElements()) {
            String relationship = (String) enum1.nextElement();
            String direction = (String) assemblyLikeRelsData.get(relationship);
            if (direction.equals("to")) {
                toDirRels.append(relationship).append(",");
            } 
            else 
            {
                fromDirRels.append(relationship).append(",");
            }
        }
        String temp = toDirRels.toString();
        if (temp.length() > 0) {
            String command = "expand bus $1 from relationship $2 $3 to $4 dump $5 $6 &7 $8";
            completeBusResult = _util.executeMQL(context, command, new String[] 
            {busId, temp, "recurse", "all", "|", "terse", "limit", recurseToLevel});
        }
        temp = fromDirRels.toString();
        if (temp.length() > 0) {
            String command = "expand bus $1 to relationship $2 $3 to $4 dump $5 $6 &7 $8";
            completeBusResult = _util.executeMQL(context, command, new String[] 
            {busId, temp, "recurse", "all", "|", "terse", "limit", recurseToLevel});
        }
        return completeBusResult;
    }
    
    /**
     * Store the Ids of the revisions that are part of conflict to cache.
     */
    public void storeConflictingParentIDs(Context context, String id, Vector allFamilyIDs, Hashtable conflictingIdvsParentHt) throws Exception {
        if (allFamilyIDs.size() > 0) {
            BusinessObject bus = new BusinessObject(id);
            bus.open(context, false);
            bus.close(context);
            // The last argument is true for a minor object.
            Vector streamIDs = _util.getRevisionBoIdsOfAllStreams(context, id,!_util.isMajorObject(context, id));
            int size = streamIDs.size();
            for (int compareCount = 0; compareCount < size; compareCount++) {
                conflictingIdvsParentHt.put((String) streamIDs.elementAt(compareCount), id);
            }
        }
    }        

    /**
     * Splits allFamilyIDs into groups and adds each group to uniqueFamilyIDList as a Vector. The
     * first ID is the source. IDs found in the source's revision list join its group, and all
     * other IDs are deferred and handled by recursion, so each level handles one family. Lists of
     * zero or one ID add nothing. Repeated IDs are kept once per group.
     */
    public void keepUniqueIdsInList(Context context, Vector allFamilyIDs, Vector uniqueFamilyIDList, boolean isFileSwapOverCall) {
        int size = allFamilyIDs.size();
        if (size > 1) {
            String latestID = "";
            Vector differentBranchList = null;
            Vector sameBranchList = null;
            Vector majorAndMinorRevs = null;
            String source_id = "";
            for (int i = 0; i < size; i++) {
                latestID = (String) allFamilyIDs.elementAt(i);
                if (majorAndMinorRevs == null) 
                {
                    if (isFileSwapOverCall) 
                    {
                        majorAndMinorRevs = getMajorAndMinorIds(context, latestID);
                    } 
                    else 
                    {
                        majorAndMinorRevs = getRevisionIds(context, latestID);
                    }
                    source_id = latestID;
                } 
                else if (majorAndMinorRevs.contains(latestID)) 
                {
                    
                    if (differentBranchList == null) 
                    {
                        differentBranchList = new Vector(10);
                    }
                    
                    if (!differentBranchList.contains(latestID)) 
                    {
                        differentBranchList.addElement(latestID);
                    }
                    
                } 
                else 
                {
                        
                    if (sameBranchList == null) 
                    {
                        sameBranchList = new Vector();
                    }
                    if (!sameBranchList.contains(latestID)) 
                    {
                        sameBranchList.addElement(latestID);
                    }
                }
            }//End of For loop
                
            // The source ID goes at the end of the group when it sits later in the revision list
            // than the group's last member, and at the front otherwise. Example: revisions [A,B,C]
            // with source C and group [A] gives [A,C]; source A with group [C] also gives [A,C].
            // An ID not in the list has index -1, so it counts as earliest.
            if (differentBranchList != null) {
                String last_element = (String) differentBranchList.lastElement();
                if ((majorAndMinorRevs.indexOf(source_id)) > (majorAndMinorRevs.indexOf(last_element))) 
                {
                    if (!differentBranchList.contains(source_id)) 
                    {
                        differentBranchList.addElement(source_id);
                    }
                }
                else 
                {
                    if (!differentBranchList.firstElement().equals(source_id)) 
                    {
                        differentBranchList.add(0, source_id);
                    }
                }
                uniqueFamilyIDList.addElement(differentBranchList);
            }
            // For file swap the source is always recorded, even when no other ID matched it, so a
            // group of one is still produced.
            if (isFileSwapOverCall) 
            {
                if (differentBranchList == null) 
                {
                    differentBranchList = new Vector(3);
                    uniqueFamilyIDList.addElement(differentBranchList);
                }
                if (!differentBranchList.contains(source_id)) 
                {
                    differentBranchList.addElement(source_id);
                }
            }
            // Deferred IDs recurse only when two or more remain. A single leftover becomes its own
            // group only for file swap.
            if(sameBranchList!=null)
                {
                if (sameBranchList.size() > 1) 
                {
                    keepUniqueIdsInList(context,sameBranchList,uniqueFamilyIDList,isFileSwapOverCall);
                } 
                else if(isFileSwapOverCall) 
                {
                    uniqueFamilyIDList.addElement(sameBranchList);
                }
            }
        }
    }

    /**
     * For a major object, this returns the IDs of all revisions of its active-version target and
     * then busId. For a minor object, it returns all of its own revision IDs and then the ID of
     * its VersionOf target. Exceptions are logged and the partial list, possibly empty, is
     * returned.
     */
    private Vector getMajorAndMinorIds(Context context, String busId) {
        Vector majorAndMinorRevs = new Vector();
        try {
            String symRelName_VersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
            String symRelName_ActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
            String SELECT_REVISIONS = "revisions";
            String SELECT_REVISIONS_ID = SELECT_REVISIONS + ".id";
            // The revisions[...] select keys below are built from the revision names that the
            // plain "revisions" select returns.
            String activeMajorPrefix = "from[" + symRelName_ActiveVersion + "].to.";
            String majorPrefix = "from[" + symRelName_VersionOf + "].to.";
            StringList selectList = new StringList();
            selectList.add("type");
            selectList.add(SELECT_REVISIONS);
            selectList.add(SELECT_REVISIONS_ID);
            selectList.add(majorPrefix + "id");
            selectList.add(activeMajorPrefix + SELECT_REVISIONS);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID);
            BusinessObjectWithSelectList results = BusinessObject.getSelectBusinessObjectData(context, new String[] 
            {busId}, selectList);
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) results.getElement(0);
            boolean isMajor = _util.isMajorObject(context, busId);
            if (isMajor) {
                StringList relIds = object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS);
                for (int jj = 0; jj < relIds.size(); jj++) {
                    majorAndMinorRevs.addElement(object.getSelectData(activeMajorPrefix + "revisions[" + (String) relIds.elementAt(jj) + "].id"));
                }
                majorAndMinorRevs.add(busId);
            } else {
                StringList relIds = object.getSelectDataList(SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    majorAndMinorRevs.addElement(object.getSelectData(SELECT_REVISIONS + "[" + (String) relIds.elementAt(k) + "].id"));
                }
                majorAndMinorRevs.add(object.getSelectData(majorPrefix + "id"));
            }
        } catch (Exception e) {
            log("[MCADServerGeneralUtil:getMajorAndMinorIds]Exception : " + e.toString(), 2);
            logStackTrace(e);
        }
        return majorAndMinorRevs;
    }

    /**
     * The order here matters to keepUniqueIdsInList, which compares indexes. For a major object,
     * each of its revisions contributes its VersionOf-connected minors first and then its own ID.
     * For a minor object, the same walk runs over the revisions of the object its VersionOf points
     * to. Exceptions are logged and the partial list, possibly empty, is returned.
     */
    private Vector getRevisionIds(Context context, String busId) {
        Vector minorRevs = new Vector();
        try {
            
            String symRelName_VersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
            String activeMajorPrefix = "from[" + symRelName_VersionOf + "].to.";
            String SELECT_REVISIONS = "revisions";
            String SELECT_REVISIONS_ID = SELECT_REVISIONS + ".id";
            String SELECT_REVISIONS_ID_REV_OF = SELECT_REVISIONS + ".to[" + symRelName_VersionOf + "].from.id";
            
            StringList selectList = new StringList();
            selectList.add("type");
            selectList.add(SELECT_REVISIONS);
            selectList.add(SELECT_REVISIONS_ID);
            selectList.add(SELECT_REVISIONS_ID_REV_OF);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID);
            selectList.add(activeMajorPrefix + SELECT_REVISIONS_ID_REV_OF);
            BusinessObjectWithSelectList results = BusinessObject.getSelectBusinessObjectData(context, new String[] 
            {busId}, selectList);
            
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) results.getElement(0);
            object.getSelectData("type");
            if (_util.isMajorObject(context, busId)) {
                StringList relIds = object.getSelectDataList(SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    String stremIndex = (String) relIds.elementAt(k);
                    String revStremID = object.getSelectData(SELECT_REVISIONS + "[" + stremIndex + "].id");
                    minorRevs.addAll(object.getSelectDataList(SELECT_REVISIONS + "[" + stremIndex + "].to[" + symRelName_VersionOf + "].from.id"));
                    minorRevs.addElement(revStremID);
                }
            } else {
                StringList relIds = object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS);
                for (int k = 0; k < relIds.size(); k++) {
                    String stremIndex = (String) relIds.elementAt(k);
                    String revStremID = object.getSelectData(activeMajorPrefix + SELECT_REVISIONS + "[" + stremIndex + "].id");
                    minorRevs.addAll(object.getSelectDataList(activeMajorPrefix + SELECT_REVISIONS + "[" + stremIndex + "].to[" + symRelName_VersionOf + "].from.id"));
                    minorRevs.addElement(revStremID);
                }
            }
        } catch (Exception e) {
            log("[MCADServerGeneralUtil:getRevisionIds]Exception : " + e.toString(), 2);
            logStackTrace(e);
        }
        return minorRevs;
    }
    
    /**
     * Can the current user resolve the conflicts.
     */
    public boolean canUserResolveConflictUUID(Context context, String mapKey) {
        boolean canUserResolveConflict = false;
        try {
            String appAdminRole = this._GlobalConf.getUUIDConflictAdminRole();
            String currenUserRole = context.getRole();
            String currenUser = context.getUser();
            StringTokenizer compare = new StringTokenizer(appAdminRole, ",");
            while (compare.hasMoreTokens()) {
                String token = compare.nextToken().trim();
                if (currenUserRole.contains(token)) {
                    canUserResolveConflict = true;
                    break;
                }    
                Role roleBO = new Role(token);
                UserList usersList = roleBO.getAssignments(context);
                for (int i = 0; i < usersList.size(); i++) {
                    User user = (User) usersList.elementAt(i);
                    if (user.getName().equals(currenUser)) {
                        canUserResolveConflict = true;
                        break;
                    }
                }
                if (canUserResolveConflict) {
                    break;
                }
                
            }
        } 
        catch(Exception e)
        {
            System.out.println("[MCAMxUtil.canUserResolveConflictUUID] EXCEPTION : "+e.getMessage());
        }
        return canUserResolveConflict;
    }
    
    /**
     * The answer is cached in the session as "true" or "false" under
     * "canUserResolvesUUIDConflict", so the role lookup runs once per session. A null or empty
     * cached value triggers a fresh check, which runs on the instance passed in. Boolean.valueOf
     * treats anything other than "true", ignoring case, as false.
     */
    public boolean canUserResolvesUUIDConflict(Context context, String resolveByPath,MCADIntegrationSessionData session,MCADServerGeneralUtil MCADServerGeneralUtil) {
        String canUserResolvesUUIDConflictKey = "canUserResolvesUUIDConflict";
        int count = 0;
        String compare = "";
        String canUserResolvesUUIDConflictStr = (String) session.getSessionObjectByKey(canUserResolvesUUIDConflictKey);
        if (canUserResolvesUUIDConflictStr == null || canUserResolvesUUIDConflictStr.equals("")) {
            if (MCADServerGeneralUtil.canUserResolveConflictUUID(context, resolveByPath)) {
                canUserResolvesUUIDConflictStr = "true";
            } else {
                canUserResolvesUUIDConflictStr = "false";
            }
            session.setSessionObjectByKey(canUserResolvesUUIDConflictKey, canUserResolvesUUIDConflictStr);
        }
        if (Boolean.valueOf(canUserResolvesUUIDConflictStr)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Get the family structure of the input partIDs.
     */
    public ArrayList getFamilyStructureRecursively(Context context, String[] objID, Hashtable familyStructure, Hashtable details) throws MatrixException {
        ArrayList uniqueChildIDs = new ArrayList();
        Hashtable familyLikeRelsData = this._GlobalConf.getRelationshipsOfClass("FamilyLike");
        Enumeration enum_ToFromDirRels = familyLikeRelsData.keys();
        StringList selectStmts = new StringList();
        selectStmts.addElement("id");
        String symbolicRenameFromAttrName = PropertyUtil.getSchemaProperty(context, "attribute_RenamedFrom");
        String symbolicModCadAttrName = PropertyUtil.getSchemaProperty(context, "attribute_ModifiedCADAttributes");
        StringBuffer buffer = new StringBuffer();
        buffer.append("attribute[");
        buffer.append(symbolicRenameFromAttrName);
        buffer.append("]");
        String attrRenamedFromSelectStmt = buffer.toString();
        String attrModCadAttrSelectStmt = "attribute[" + symbolicModCadAttrName + "]";
        while (enum_ToFromDirRels.hasMoreElements()) {
            String relName = (String) enum_ToFromDirRels.nextElement();
            String dirName = (String) familyLikeRelsData.get(relName);
            String relEnd;
            // A "to" relationship is read from its "from" end and reaches the far object via
            // ".to". Any other direction is read from the "to" end and reaches the far object via
            // its own direction name.
            if (dirName.equals("to")) 
            {
                relEnd = "from";
            } 
            else 
            {
                relEnd = "to";
            }
            selectStmts.addElement(relEnd + "[" + relName + "].id");
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + ".id");
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + "." + attrRenamedFromSelectStmt);
            selectStmts.addElement(relEnd + "[" + relName + "]." + dirName + "." + attrModCadAttrSelectStmt);
        }
        BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, objID, selectStmts);
        new MapList();
        for (int i = 0; i < busList.size(); i++) {
            BusinessObjectWithSelect busInfo = (BusinessObjectWithSelect) busList.elementAt(i);
            Hashtable childHT = new Hashtable();
            String id = busInfo.getSelectData("id");
            Hashtable attrHt = new Hashtable();
            Enumeration enum_Rels = familyLikeRelsData.keys();
            while (enum_Rels.hasMoreElements()) {
                String relName = (String) enum_Rels.nextElement();
                String dirName = (String) familyLikeRelsData.get(relName);
                String relEnd;
                if (dirName.equals("to")) 
                {
                    relEnd = "from";
                }    
                else 
                {
                    relEnd = "to";
                }
                StringList relElementIds = busInfo.getSelectDataList(relEnd + "[" + relName + "].id");
                StringList nextLevelObject = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + ".id");
                StringList attrRFromList = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + "." + attrRenamedFromSelectStmt);
                StringList modCadAttrList = busInfo.getSelectDataList(relEnd + "[" + relName + "]." + dirName + "." + attrModCadAttrSelectStmt);
                // The four lists are read with the same index, relying on the selects returning
                // one value per connection in the same order.
                if (relElementIds != null) {
                    for (int k = 0; k < relElementIds.size(); k++) {
                        String relElementId = (String) relElementIds.get(k);
                        String nextLevelObjectId = (String) nextLevelObject.get(k);
                        String attrRFValue = (String) attrRFromList.get(k);
                        String attModCadName = (String) modCadAttrList.get(k);
                        HashMap objAttrDataHT = new HashMap();
                        objAttrDataHT.put("RenameFrom", attrRFValue);
                        objAttrDataHT.put("ModCADAttrs", attModCadName);
                        childHT.put(nextLevelObjectId, relElementId);
                        attrHt.put(nextLevelObjectId, objAttrDataHT);
                        
                        if (!familyStructure.containsKey(nextLevelObjectId)) 
                        {
                            uniqueChildIDs.add(nextLevelObjectId);
                        }    
                        else 
                        {
                            uniqueChildIDs.addAll(((Hashtable) familyStructure.get(nextLevelObjectId)).keySet());
                        }
                        
                    }
                }
            }
            familyStructure.put(id, childHT);
            if (details != null) {
                details.put(id, attrHt);
            }
        }
        return uniqueChildIDs;
    }

    /**
     * An empty name, or "None" in any case, means no simplified rep and yields "". A null name
     * throws a NullPointerException.
     */
    public String getSimplifiedRepKey(Context context, String parentId, String selectedRepName) throws Exception {
        String simRepKey = null;
        if (!(selectedRepName.length() == 0 || selectedRepName.equalsIgnoreCase("None"))) {
            simRepKey = getSimpliedRepKeyForObject(context, parentId, selectedRepName);
        } 
        else 
        {
            simRepKey = "";
        }
        return simRepKey;
    }

    /**
     * The attribute holds "@"-separated entries of the form "name|key", where the name is
     * everything before the last "|". Names match ignoring case, and the last match wins. Example:
     * "Rep1|K1@rep1|K2" with "REP1" gives "K2". Entries without "|" are skipped, and no match
     * gives "".
     */
    private String getSimpliedRepKeyForObject(Context context, String objID, String selectedRepName) throws Exception {
        String simplifiedRepKey = "";
        try {
            String pro_ES_Rep_Excluded_Rel_List_Attr = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProES-RepExcludedRelList");
            String ProESRepExcludeRelList = _util.getAttributeForBO(context, objID, pro_ES_Rep_Excluded_Rel_List_Attr);
            StringTokenizer listTokenizer = new StringTokenizer(ProESRepExcludeRelList, "@");
            String repName_KeyColl = "";
            while (listTokenizer.hasMoreTokens()) 
            {
                repName_KeyColl = listTokenizer.nextToken();
                if ((repName_KeyColl.indexOf("|") > -1) && (repName_KeyColl.substring(0, repName_KeyColl.lastIndexOf("|")).equalsIgnoreCase(selectedRepName))) 
                {
                    simplifiedRepKey = repName_KeyColl.substring(repName_KeyColl.lastIndexOf("|") + 1);
                }    
            }
        } 
        catch (Exception e) 
        {
            throw e;
        }
        logDebug("[SGU.getSimpliedRepKeyForObject] simplifiedRepKey : " + simplifiedRepKey);
        return simplifiedRepKey;
    }
    
    /**
     * For instance-like types, the lowercase top-level family name is appended as a subfolder. For
     * family-like types, the path is cut at the last "<sep><lowercase name>", dropping that
     * segment and everything after it. Example: "/w" for an instance of family "Bolt" gives
     * "/w/bolt", and family "Bolt" with "/w/bolt/x" gives "/w". A type in both classes gets both
     * steps, in this order.
     */
    public String correctFilePathForPartFactory(Context context, String type, String name, String objectId, String filePath, String fileSeparatorChar) throws Exception {
        String correctedFilePath = filePath;
        String topLevelObjName = "";
        if (this._GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) 
        {
            String topLevelFamilyObjectId = getTopLevelFamilyObjectForInstance(context, objectId);
            BusinessObject busObject = new BusinessObject(topLevelFamilyObjectId);
            busObject.open(context);
            topLevelObjName = busObject.getName();
            if ((topLevelObjName != null) && (!topLevelObjName.equals(""))) 
            {
                correctedFilePath = correctedFilePath + fileSeparatorChar + topLevelObjName.toLowerCase();
            }    
            busObject.close(context);
        }
        if (this._GlobalConf.isTypeOfClass(type, "TYPE_FAMILY_LIKE")) 
        {
            String objName = name;
            String nameForFolder = objName.toLowerCase();
            int index = 0;
            index = correctedFilePath.lastIndexOf(fileSeparatorChar + nameForFolder);
            if (index != -1) 
            {
                correctedFilePath = correctedFilePath.substring(0, index);
            }
        }
        return correctedFilePath;
    }

    /**
     * Only Inventor instance-like objects are affected. Each folder is cut at the last
     * "<sep><lowercase top-level family name>", and the result is written back into the caller's
     * buffers. Example: "/w/bolt" with family "Bolt" gives "/w". In all other cases both buffers
     * stay unchanged.
     */
    public void correctWorkingAndExpansionFolderPath(Context context, String objectId, String type, StringBuffer workingFolder, StringBuffer expansionFolder, String application, String fileSeparatorChar) throws Exception {
        boolean isInventorInstance = false;
        if (application.equalsIgnoreCase("Inventor")) 
        {
            if (this._GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) 
            {
                isInventorInstance = true;
            }    
        }
        String strWorkingFolder = workingFolder.toString();
        String strExpansionFolder = expansionFolder.toString();
        // if it Inventor Assembly Member
        if (isInventorInstance) 
        {
            String topLevelFamilyObjectId = getTopLevelFamilyObjectForInstance(context, objectId);
            BusinessObject busObject = new BusinessObject(topLevelFamilyObjectId);
            busObject.open(context);
            String topLevelObjName = busObject.getName();
            busObject.close(context);
            if (topLevelObjName != null) {
                String nameForFolder = topLevelObjName.toLowerCase();
                int index = strWorkingFolder.lastIndexOf(fileSeparatorChar + nameForFolder);
                if (index != -1) 
                {
                    strWorkingFolder = strWorkingFolder.substring(0, index);
                    workingFolder.delete(0, workingFolder.length());
                    workingFolder.append(strWorkingFolder);
                }
                index = strExpansionFolder.lastIndexOf(fileSeparatorChar + nameForFolder);
                if (index != -1) 
                {
                    strExpansionFolder = strExpansionFolder.substring(0, index);
                    expansionFolder.delete(0, expansionFolder.length());
                    expansionFolder.append(strExpansionFolder);
                }
            }
        }
    }
    
    /**
     * Holds Boolean values under "KEY_LOCKACCESS" and "KEY_UNLOCKACCESS". If reading the access
     * mask fails, the map is empty, so callers must allow for missing keys.
     */
    public Map hasLockUnlockAccess(BusinessObject busObj, Context ctx)
    {
        Map accessMap = new HashMap();
        try {
            Access access = busObj.getAccessMask(ctx);
            boolean hasLockAccess = access.hasLockAccess();
            boolean hasUnlockAccess = access.hasUnlockAccess();
        
            accessMap.put("KEY_LOCKACCESS", hasLockAccess);
            accessMap.put("KEY_UNLOCKACCESS", hasUnlockAccess);
        }
        catch (Exception e) {
        }
        return accessMap;
    }
    
    
    
    /**
     * Any failure reading the access mask yields false.
     */
    public boolean hasLockAccess(BusinessObject busObj, Context ctx)
    {
          boolean hasLockAccess = false;
          try {
              Access access = busObj.getAccessMask(ctx);
              hasLockAccess = access.hasLockAccess();
          }
          catch (Exception e) {
          }
         return hasLockAccess;
    }
        
    /**
     * Any failure reading the access mask yields false.
     */
    public boolean hasUnlockAccess(BusinessObject busObj, Context ctx)
    {
        boolean hasUnlockAccess = false;
        try {
            Access access = busObj.getAccessMask(ctx);
            hasUnlockAccess = access.hasUnlockAccess();
        }
        catch (Exception e) {
        }
       return hasUnlockAccess;
    }
    
    
    public boolean doesAttributeExistsOnType(Context ctx, String typeName, String attributeName)
    {
      return _util.getAllAttributeNamesOnType(ctx, typeName).contains(attributeName);
    }

}
