/*
 * Computes a refresh status and action for each CAD object of a session and for the objects found
 * beneath them in the database structure. processForGlobalRefresh takes a map from object id to
 * object data, keys each object by "type|name", resolves latest database ids, and expands each
 * non-new object one level at a time through IEFRefreshPageCreator, recursing into children whose
 * type-name key has not been seen. Statuses are gathered per type-name key and per parent, then
 * reduced to one status/action pair stored under "refreshInfo" in each object's entry. The
 * caller's map is changed in place: discovered children are added to it and top-level entries
 * whose id changed get current type, name and revision.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFGlobalRefreshHelper
{
    /** The context object for communicating with the ENOVIA Matrix server. */
    private Context context;
    
    private MCADServerGeneralUtil serverGeneralUtil;
    
    private MCADMxUtil util;
    
    /** Integration used for refresh */
    private String integrationName;
    
    /** The Local Configuration object for the session */
    private MCADLocalConfigObject localConfigObject;
    
    /** Global Configuration Object */
    private MCADGlobalConfigObject globalConfigObject;
    
    private MCADIntegrationSessionData integSessionData; 
  
    /** Debug object. */
    private MCADServerLogger logger;

    /**
     * Maps each "type|name" key to a map from occurrence key to resolved status: "self" for the
     * object's own status from the input map, otherwise the cadid of a parent under which it was
     * found. Created only in the constructor, so a second processForGlobalRefresh call on the same
     * helper adds to the first call's entries.
     */
    private Map processedObjDataMap;
    
    /**
     * Maps each "type|name" key to the key of its entry in objDetailsMap; rebuilt per processing
     * call and also used to stop recursion, since a key present here is never expanded again.
     */
    private Map typeNameCadObjId;
    
    /**
     * The caller's map from object id to object data; entries are added and extended in place, so
     * the caller sees the results.
     */
    private Map objDetailsMap;
    
    /**
     * Maps a latest database id to the input id it replaced, only for top-level objects whose id
     * changed.
     */
    private Map newObjIdOldObjIdMapForTNR;
    
    public IEFGlobalRefreshHelper(Context context, String integrationName,
            MCADIntegrationSessionData integSessionData) throws MCADException
    {
        this.context = context;
        this.integrationName = integrationName;
        this.integSessionData = integSessionData;
        this.serverGeneralUtil = new MCADServerGeneralUtil(context,integSessionData,integrationName);
        localConfigObject = integSessionData.getLocalConfigObject();
        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName,context);
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context,integSessionData.getResourceBundle(),
                integSessionData.getGlobalCache());
        processedObjDataMap = new HashMap();
        newObjIdOldObjIdMapForTNR = new HashMap();
    }
    
    /**
     * Do Refresh using structure from CAD Structure
     * 
     * @param objectsMap
     * @throws Exception
     */    
    public void processForGlobalRefresh(Map objectsMap) throws Exception 
    {
        // Must run first: it sets objDetailsMap and fills typeNameCadObjId, which
        // getNewCadObjData, updateTypeNameKeyForTypeChange and the recursion depend on.
        intializeForProcessing(objectsMap);
        Map newObjsIdMap = getNewObjsId(objectsMap.keySet());
        Hashtable objectData;
        String cadId;
        String newId;
        String status;
        String actualStatus;
        for (Iterator itr = newObjsIdMap.keySet().iterator(); itr.hasNext();) 
        {
            String oldId = (String) itr.next();
            objectData = (Hashtable)objectsMap.get(oldId);
            cadId = (String)objectData.get("cadid");
            newId = (String)newObjsIdMap.get(oldId);
            status = (String)objectData.get("status");
            // Passing objectData lets an obsolete top-level object become "modifiedobsolete" when
            // its ismodifiedobsolete flag is "true".
            actualStatus = resolveActualStatus(status,objectData);
            String cadTypeNameKey = getCADTypeNameKey(objectData, true);
            // The key is built the same way as in intializeForProcessing, so the object's own
            // status lands on the key registered there.
            updateProcessedObjectMap(cadTypeNameKey, "self", actualStatus);
            if(!oldId.equals(newId))
            {
                newObjIdOldObjIdMapForTNR.put(newId, oldId);
            }
            // Only objects whose resolved status is not "new" are expanded; a new object keeps
            // just its "self" entry and ends as status "new", action "none".
            if(!actualStatus.equalsIgnoreCase("NEW"))
            {
                // Argument order matters: oldId builds the expansion node and finds the directory,
                // newId is passed on as the new id, and cadId becomes the parent key under which
                // every child's status is recorded.
                doCadObjectAnalysis(oldId, newId, cadId, status);
            }
        }
        // processedObjDataMap will have all the details after processing all the Top level objects recursively
        putTNRIntoObjectDetailsMap();
        // Runs after all top-level objects are processed, because an object's final status depends
        // on every parent occurrence recorded during the whole recursion.
        buildFinalRefreshInfo();
        if(localConfigObject != null && localConfigObject.isTurnDebugOn())
        {
            logger.log("[IEFGlobalRefreshHelper.processForGlobalRefresh] Status/Action : " + processedObjDataMap, MCADLogger.INFORMATION);
            logger.log("[IEFGlobalRefreshHelper.processForGlobalRefresh] Final Result : " + objectsMap, MCADLogger.INFORMATION);
        }
    }
    
    /** 
     * Copies the current type, name and revision of the objects whose latest id
     * differs from the given one into their entries of the object details map.
     * @throws MatrixException 
     */
    private void putTNRIntoObjectDetailsMap() throws MatrixException
    {
        // Only top-level objects whose latest id differs are looked up, all in one select call.
        String[] newIds = new String[newObjIdOldObjIdMapForTNR.size()];
        newObjIdOldObjIdMapForTNR.keySet().toArray(newIds);
        
        StringList slSelect = new StringList();
        slSelect.add("id");
        slSelect.add("type");
        slSelect.add("name");
        slSelect.add("revision");
        
        BusinessObjectWithSelectList businessObjectWithSelectList = 
            	BusinessObjectWithSelect.getSelectBusinessObjectData(context, newIds, slSelect);
        
        for(int i=0; i<businessObjectWithSelectList.size(); i++)
        {
        	BusinessObjectWithSelect bows = (BusinessObjectWithSelect)businessObjectWithSelectList.getElement(i);
        	
        	String newId = bows.getSelectData("id");
        	String type = bows.getSelectData("type");
        	String name = bows.getSelectData("name");
        	String revision =  bows.getSelectData("revision");
        	
            // The selected id is mapped back to the input id, whose entry in objDetailsMap gets
            // the current values, replacing any earlier ones.
            String oldId = (String)newObjIdOldObjIdMapForTNR.get(newId);
            Map refreshObjData = (Map)objDetailsMap.get(oldId);
            refreshObjData.put("mx_type", type);
            refreshObjData.put("mx_name", name);
            refreshObjData.put("mx_revision", revision);
        }
    }
    
    /**
     * Sets a "refreshInfo" map on the entry of every type-name key, covering both input objects
     * and children added during expansion; for duplicate keys only the last registered entry gets
     * it.
     */
    private void buildFinalRefreshInfo()
    {
        Map refreshStatsActionMap;
        Map refreshObjData;
        for (Iterator itr = typeNameCadObjId.keySet().iterator(); itr.hasNext();) 
        {
            String tnKey = (String) itr.next();
            refreshStatsActionMap = getFinalStatusAndAction(tnKey);
            refreshObjData = (Map)objDetailsMap.get(typeNameCadObjId.get(tnKey));
            refreshObjData.put("refreshInfo", refreshStatsActionMap);
        }
    }
    
    /**
     * Reduces the statuses collected for one type-name key to a status and action. An object with
     * no "self" entry was found only through expansion and gets new/download. For other non-new
     * objects the "self" entry is removed and the remaining parent occurrences are checked:
     * deleted/delete only if there is at least one and every one is "deleted"; otherwise the
     * object's own status decides: exists or modified give none, obsolete gives download,
     * modifiedobsolete gives overwrite, and any other status leaves the action empty.
     */
    private Map getFinalStatusAndAction(String nodeKey)
    {
        String status = "";
        String action = "";     //no action by default
        Map cadObjStatInfoMap = (Map)processedObjDataMap.get(nodeKey);
        String statusForSelf = (String)cadObjStatInfoMap.get("self");
        if(statusForSelf == null)
        {
            // doesn't exist in MX
            status = "new";
            action = "download";
        }
        else if(!statusForSelf.equalsIgnoreCase("new"))
        {
            // Removing "self" changes processedObjDataMap itself, so calling this twice for the
            // same key gives a different result.
            cadObjStatInfoMap.remove("self");
            // Starts true only if some parent reported "deleted"; the loop then clears it if any
            // parent reported anything else. Example: {P1=deleted, P2=exists} gives false,
            // {P1=deleted} gives true, and an empty map gives false.
            boolean allOccurenceDeleted = cadObjStatInfoMap.values().contains(
                    "deleted");
            for (Iterator itr = cadObjStatInfoMap.values().iterator(); itr.hasNext();) 
            {
                String key = (String)itr.next();
                if(!key.equals("deleted"))
                {
                    allOccurenceDeleted = false;
                    break;
                }
            }
            if(allOccurenceDeleted)
            {
                status = "deleted";
                action = "delete";
            }
            else
            {
                status = statusForSelf;
                if(status.equals("exists") || 
                        status.equals("modified"))
                {
                    action = "none";
                }
                else if(status.equals("obsolete"))
                {
                    action = "download";
                }
                else if(status.equals("modifiedobsolete"))
                {
                    action = "overwrite";
                }
            }
        }
        else
        {
            // A self status of "new" yields status new with action none.
            status = "new";
            action = "none";
        }
        Map refreshInfoMap = new HashMap();
        refreshInfoMap.put("status", status);
        refreshInfoMap.put("action", action);
        return refreshInfoMap;
    }
    
    /**
     * Keys every input object by "type|name" from its own "type" and "name" fields; for
     * instance-like types the name comes from getNameForInstance with the family name. Two inputs
     * sharing a key leave only the later-iterated id, and HashMap gives no fixed order.
     */
    private void intializeForProcessing(Map objDetailsMap) throws MCADException
    {
        this.objDetailsMap = objDetailsMap;
        typeNameCadObjId = new HashMap();
        String cadObjId = null;
        for (Iterator itr = objDetailsMap.keySet().iterator(); itr.hasNext();) 
        {
            cadObjId = (String) itr.next();
            Map htObjectData = (Map)objDetailsMap.get(cadObjId);
            String cadTypeNameKey = getCADTypeNameKey(htObjectData, true);
            typeNameCadObjId.put(cadTypeNameKey, cadObjId);  //for duplicates latest cadid will be set
        }
    }
    
    /**
     * Ids starting with "New" after trimming map to themselves; the rest are resolved together by
     * getBusIdLatestVersion and merged into the same map.
     */
    private Map getNewObjsId(Collection oldIds) throws MCADException
    {
        Map oldNewIdMap = new HashMap();
        
        Collection existingObjectIDs = new ArrayList();
        String currentObjectID = null;
        for(Iterator itrObjectIDs = oldIds.iterator(); itrObjectIDs.hasNext();)
        {
            currentObjectID = (String)itrObjectIDs.next();
            if(currentObjectID.trim().startsWith("New"))
            {
                oldNewIdMap.put(currentObjectID, currentObjectID);
            }
            else
            {
                existingObjectIDs.add(currentObjectID);
            }
        }
        
        String[] ids = new String[existingObjectIDs.size()];
        existingObjectIDs.toArray(ids);
        
        oldNewIdMap.putAll(serverGeneralUtil.getBusIdLatestVersion(context,ids,false));
        
        return oldNewIdMap;
    }
    
    /**
     * Expands one object one level, records each child's status under the parent key cadObjId, and
     * recurses depth-first into each child whose (possibly type-mapped) type-name key is not yet
     * in typeNameCadObjId. Registering the key before recursing means an object used in several
     * places, or a cycle, is expanded only once; later occurrences only add a status entry.
     */
    private void doCadObjectAnalysis(String cadId, String matrixId,
            String cadObjId, String structureStatus) throws Exception
    {
        Map cadObjMapLevel2 = doStructureAnalysis(cadId,matrixId,structureStatus);
        if(!cadObjMapLevel2.isEmpty())
        {
            Map cadObjData;
            for (Iterator itr = cadObjMapLevel2.keySet().iterator(); itr.hasNext();) 
            {
                String tempCADObjID = (String) itr.next();
                cadObjData = (Map)cadObjMapLevel2.get(tempCADObjID);
                String cadTypeNameKey = getCADTypeNameKey(cadObjData, false);
                // Maps the child key to an already registered key of a type-change equivalent, so
                // the child is counted against the same object.
                cadTypeNameKey = updateTypeNameKeyForTypeChange(cadTypeNameKey);
                String nodeStatus = (String)cadObjData.get("NodeStatus");
                // the parent's cadid is the key here: at top level it comes from the object data,
                // for children it is the child's own id
                updateProcessedObjectMap(cadTypeNameKey, cadObjId, resolveActualStatus(nodeStatus, null));
                if(!typeNameCadObjId.containsKey(cadTypeNameKey))
                {
                    typeNameCadObjId.put(cadTypeNameKey, tempCADObjID);
                    Map newCadObjData = getNewCadObjData(cadObjData,tempCADObjID);
                    objDetailsMap.put(tempCADObjID, newCadObjData);
                    // For a child, its own id serves as old id, parent key and the key of its new
                    // entry, while its "ID" value is passed as the new id.
                    doCadObjectAnalysis(tempCADObjID,(String)cadObjData.get("ID"),tempCADObjID,nodeStatus);
                }
            }
        }
    }
    
    /**
     * Runs IEFRefreshPageCreator on a one-object expansion request and returns the node values
     * keyed by "OldID", or by "ID" when OldID is blank; nodes yielding the same key overwrite each
     * other.
     */
    private Map doStructureAnalysis(String cadObjId, String strCATIAID,
            String selfStatus) throws Exception
    {
        // key is the old id (or the id if there is none), the value holds the node values
        Map cadObjMapLevel2 = new HashMap();
        
        IEFRefreshPageCreator refreshPageCreator = new IEFRefreshPageCreator(context,integSessionData,
                integrationName,"","","",null,false);
        
        IEFXmlNode topExpNode = getExpansionNode(cadObjId,strCATIAID,selfStatus);
        refreshPageCreator.setExpansionDetails(topExpNode);
        refreshPageCreator.buildDataExpanded(context);
        
        Map objectIDNodeDataTable = refreshPageCreator.getRefreshPageObject().getObjectIDNodeDataTable();
        if(!objectIDNodeDataTable.isEmpty())
        {
            String objId = null;
            for (Iterator itr = objectIDNodeDataTable.keySet().iterator(); itr.hasNext();) 
            {
                objId = (String) itr.next();
                Map nodeData = (Map)objectIDNodeDataTable.get(objId);
                Map nodeValuesMap = (Map)nodeData.get("Values");
                String newCatiaID = (String)nodeValuesMap.get("OldID");
                if(newCatiaID.trim().equals(""))
                {
                    newCatiaID = (String)nodeValuesMap.get("ID");
                }
                cadObjMapLevel2.put(newCatiaID, nodeValuesMap);
            }
        }
        return cadObjMapLevel2;
    }
    
    private IEFXmlNode getExpansionNode(String oldCatiaId, String newCatiaId,
            String status) throws Exception
    {
        // Builds a cadobjectlist holding one cadobject with expandlevel 1, so each call expands a
        // single level and deeper levels come from the recursion in doCadObjectAnalysis.
        IEFXmlNode topExpNode = new IEFXmlNodeImpl(1);
        topExpNode.setName("cadobjectlist");
        IEFXmlNode expNode = new IEFXmlNodeImpl(1);
        expNode.setName("cadobject");
        // For children added during expansion the entry from getNewCadObjData has no directory
        // fields, so this yields an empty string.
        String directoryName = getDirectoryName(oldCatiaId);
        Hashtable attrs = new Hashtable();
        attrs.put("expandlevel", "1");
        attrs.put("filedir", directoryName);
        attrs.put("newid", newCatiaId);
        attrs.put("nodeid", oldCatiaId);
        attrs.put("oldid", oldCatiaId);
        attrs.put("originalfilepath", directoryName);
        attrs.put("expandedparentids", "");
        attrs.put("selected", "true");
        attrs.put("nodestatus", status);
        expNode.setAttributes(attrs);
        topExpNode.addNode(expNode);
        return topExpNode;
    }
    
    /**
     * 
     * @param nodeStatus node status to resolve
     * @param nodeData object data holding the ismodifiedobsolete flag, may be null
     * @return the resolved status
     */
    private String resolveActualStatus(String nodeStatus, Map nodeData)
    {
        // Maps node statuses to lowercase refresh statuses: EXISTS, EXIST or EXIST_TYPECHANGE to
        // exists, OBSOLETE or DIFFERENT to obsolete or modifiedobsolete, MODIFIED or
        // MODIFIED_TYPECHANGE to modified, NEW to new, DELETED to deleted; anything else returns
        // an empty string.
        String actualStatus = ""; 
        if(nodeStatus.equalsIgnoreCase("EXISTS")
                || nodeStatus.equals("EXIST_TYPECHANGE")
                || nodeStatus.equalsIgnoreCase("EXIST"))
        {
            actualStatus = "exists";
        }
        else if(nodeStatus.equalsIgnoreCase("OBSOLETE")
                || nodeStatus.equalsIgnoreCase("DIFFERENT"))
        {
            // Without node data the flag defaults to false; a missing flag in the data also leads
            // to "obsolete".
            String isModifiedObsolete = "false";
            if(nodeData != null)
            {
                isModifiedObsolete = (String)nodeData.get("ismodifiedobsolete");
            }
            if(isModifiedObsolete != null && isModifiedObsolete.trim().equalsIgnoreCase("true"))
            {
                actualStatus = "modifiedobsolete";
            }
            else
            {
                actualStatus = "obsolete";
            }
        }
        else if(nodeStatus.equalsIgnoreCase("MODIFIED") 
                || nodeStatus.equals("MODIFIED_TYPECHANGE"))
        {
            actualStatus = "modified";
        }
        else if(nodeStatus.equalsIgnoreCase("NEW"))
        {
            actualStatus = "new";
        }else if(nodeStatus.equalsIgnoreCase("DELETED"))
        {
            actualStatus = "deleted";
        }
        return actualStatus;
    }
    
    /**
     * Creates the per-key map on first use, then stores the status under the occurrence key; a
     * repeated occurrence key for the same type-name key replaces the earlier status.
     */
    private void updateProcessedObjectMap(String cadTypeNameKey,
            String cadObjId, String status)
    {
        Map currentTypeNameData = null;
        if(processedObjDataMap.containsKey(cadTypeNameKey))
        {
            currentTypeNameData = (Map)processedObjDataMap.get(cadTypeNameKey);
        }
        else
        {
            currentTypeNameData = new HashMap();
            processedObjDataMap.put(cadTypeNameKey, currentTypeNameData);
        }
        currentTypeNameData.put(cadObjId, status);
    }
    
    /**
     * Builds the entry for a child found during expansion, using the lowercase field names the
     * input map uses, so later steps treat it like an input object.
     */
    private Map getNewCadObjData(Map cadObjData, String cadId) throws MCADException, MatrixException
    {
        Map newCadObjData = new Hashtable();
        String cadType = (String)cadObjData.get("CADType");
        String name = (String)cadObjData.get("Name");
        String nameWithUID = name;
        if(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE"))
        {
            String uniqueFamilyKey = (String)cadObjData.get("UniqueFamilyKey");
            String name1 = null;
            // The family key goes through the same type-change mapping; if the family is already
            // registered its cadid is used as familyid, otherwise the node's FamilyID.
            String mappedName = updateTypeNameKeyForTypeChange(uniqueFamilyKey);
            String familyID;
            if(typeNameCadObjId.containsKey(mappedName))
            {
                String cadObjId = (String)typeNameCadObjId.get(mappedName);
                Map familyData = (Map)objDetailsMap.get(cadObjId);
                familyID = (String)familyData.get("cadid");
            }
            else
            {
                familyID = (String)cadObjData.get("FamilyID");
            }
            // The family name is the part of the key after the first "|", e.g. "TypeA|famX" gives
            // "famX".
            name1 = mappedName.substring(mappedName.indexOf("|") + 1);
            if(!globalConfigObject.isUniqueInstanceNameInDBOn())
            {
                // Without unique instance names in the database the suffix from the last "(" is
                // cut, e.g. "inst(famX)" becomes "inst", while mx_name keeps the full name.
                nameWithUID = nameWithUID.substring(0,nameWithUID.lastIndexOf("("));
            }
            newCadObjData.put("familyname", name1);
            newCadObjData.put("familyid", familyID);
        }
        
        if(globalConfigObject.isObjectAndFileNameDifferent())
        {
            String mappedTitleAttribute = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");
            // Reads the Title attribute of the child object by its id; it is stored only when not
            // null.
            String title = util.getAttributeForBO(context, cadId, mappedTitleAttribute);
            if(title != null)
            {
                newCadObjData.put("title", title);
            }
        }
        newCadObjData.put("type",cadType);
        newCadObjData.put("name",nameWithUID);
        newCadObjData.put("cadid",cadId);
        newCadObjData.put("oid",cadId);
        newCadObjData.put("mx_type",cadObjData.get("MatrixType"));
        newCadObjData.put("mx_name", name);
        newCadObjData.put("mx_revision",cadObjData.get("MatrixVersion"));
        newCadObjData.put("status",cadObjData.get("NodeStatus"));
        return newCadObjData;
    }
    
    /**
     * Prefers "mxdirname" over "dirname" in the entry for the id and returns an empty string when
     * neither the entry nor either field exists.
     */
    private String getDirectoryName(String cadObjectID)
    {
        String directoryName = null;
        Map htObjectData = (Map)objDetailsMap.get(cadObjectID);
        if(htObjectData != null)
        {
            directoryName = (String)htObjectData.get("mxdirname");
            if(directoryName == null)
            {
                directoryName = (String)htObjectData.get("dirname");
            }
        }
        
        directoryName = directoryName == null ? "" : directoryName;
        return directoryName;
    }
    
    /**
     * Tries each type the global config lists as a type change of the key's type, keeping the
     * name, and returns the first combination already in typeNameCadObjId, else the key unchanged.
     * Example: "TypeA|bolt" with list [TypeB, TypeC] and only "TypeC|bolt" registered gives
     * "TypeC|bolt".
     */
    private String updateTypeNameKeyForTypeChange(String typeNameKey)
    {
        String updatedKey = typeNameKey;
        String[] typenameParts = MCADStringUtils.split(typeNameKey,"\\|");
        List list = globalConfigObject.getTypeChangeMapList(typenameParts[0]);
        if(list != null)
        {
            for(int lc = 0; lc < list.size(); lc++)
            {
                String type = (String)list.get(lc);
                StringBuffer newKey = new StringBuffer(type).append("|").append(typenameParts[1]);
                if(typeNameCadObjId.containsKey(newKey.toString()))
                {
                    updatedKey = newKey.toString();
                    break;
                }
            }
        }
        return updatedKey;
    }
    
    /**
     * Builds the "type|name" key from the lowercase input fields or, when isFromObjData is false,
     * from the expansion node fields CADType and Name; only input data goes through
     * getNameForInstance.
     */
    private String getCADTypeNameKey(Map objectData, boolean isFromObjData)
    {
        String type = null;
        String name = null;
        if(isFromObjData)
        {
            type = (String)objectData.get("type");
            name = (String)objectData.get("name");
        }
        else
        {
            type = (String)objectData.get("CADType");
            name = (String)objectData.get("Name");
        }
        
        if(isFromObjData && globalConfigObject.isTypeOfClass(type,"TYPE_INSTANCE_LIKE"))
        {
            String familyName = (String)objectData.get("familyname");
            name = serverGeneralUtil.getNameForInstance(familyName, name);
        }
        StringBuffer strbff = new StringBuffer(type);
        strbff.append("|").append(name);
        return strbff.toString();
    }
}
