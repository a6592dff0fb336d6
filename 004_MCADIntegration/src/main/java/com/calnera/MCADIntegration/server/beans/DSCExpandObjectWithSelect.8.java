package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.apps.domain.util.MapList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class DSCExpandObjectWithSelect {

    private    MapList                _inputObjList                   = null;
    private    HashMap                _objDetailsMap                  = null;
    protected  MCADServerLogger       logger                          = null;

    protected  Hashtable              busIDExpandBusinessObjectsInfo = null;

    /**
     * Keyed by a passed-in object id in the optimized mode; the value may be that same id when the
     * object is its own latest.
     */
    protected  Hashtable              busIdLastIdTable                = new Hashtable();             // business id to the latest revision business id
    /**
     * Filled only for objects that the pre-query does not report as "false".
     */
    protected  Hashtable              minorIdMajorIdTable             = new Hashtable();          // minor to major table
    protected  Hashtable              busIdLastRevTable               = new Hashtable();           // business id to the latest revision
    protected  Hashtable              busIdLastStateTable             = new Hashtable();         // business id to the latest state table
    protected  Hashtable              busIdLastCurrentStateTable      = new Hashtable();  // business id to the current state corresponding to last revision
    protected  Hashtable              busIdLastPolicyTable            = new Hashtable(); // business id to the policy corresponding to last revision.
    protected  Hashtable              busIdLastActiveMinorIdTable     = new Hashtable(); // business id to the activeMinorID of latest revision
    protected  Hashtable              busIdLastActiveMinorRevTable    = new Hashtable(); // business id to the activeMinorRev of latest revision.
    protected  Hashtable              busIdLastLockerTable            = new Hashtable(); // business id to the locker of latest revision.
    protected  Hashtable              busIdLastConnectedFolderNameTable   = new Hashtable(); // business id to the connectedto folder name of latest revision.
    protected  Hashtable              busIdLastConnectedFolderIdTable     = new Hashtable(); // business id to the connectedto folder id of latest revision.
    protected  Hashtable              busIdLastRevAccessTable             = new Hashtable();
    protected  Hashtable              busIdLastConnectedFolderLIDTable    = new Hashtable(); // Business id to orig connected folder LID of latest revision.
    protected  Hashtable              busIdLastLockInfoTable              = new Hashtable(); 
    /**
     * Filled only in the checkout-optimized mode, with the ids passed into each call.
     */
    protected  HashSet                 inputObjectIdList                   = new HashSet();  
    /**
     * Latest-revision ids found by the optimized pre-query.
     */
    protected HashSet                 lastRevisionIdList                  = new HashSet(); 

    protected MCADPreviewUtil         previewUtil                         = null;

    
    protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM              = "";
    protected String SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT          = "";
    protected String SELECT_EXPRESSION_ACCESS_MAJOR                           = "";    
    protected String SELECT_EXPRESSION_LOCKER_MAJOR                   = "";
    protected String SELECT_EXPRESSION_POLICY_MAJOR                   = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION                 = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID           = "";
    public static String SELECT_CONNECTEDFOLDER_NAME = "";
    public static String SELECT_CONNECTEDFOLDER_ID   = "";
    
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR = "";
    protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR          = "last.locker";
    protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR          = "";
    protected String SELECT_EXPRESSION_LAST_MAJOR_ID                 = "";
    protected String SELECT_EXPRESSION_LOGICALID_MAJOR = "";
    protected String SELECT_EXPRESSION_TITLE = "";
    protected String SELECT_EXPRESSION_TITLE_MAJOR = "";
    protected String SELECT_EXPRESSION_STATE_MAJOR = "";
    protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR = "";
    protected String SELECT_EXPRESSION_MAJOR_ID = "";
    public static String SELECT_ORIG_CONNECTED_FOLDER_LID   = "";
    protected String SELECT_EXPRESSION_ISVERSIONOBJ = "";
    protected boolean isDebugOn = false;
    protected boolean isExpandMode = false;
    protected boolean isCheckoutOptimized = false;
    protected boolean isRevisionVersionListRequired = true;

    protected void setBusinessObjectsInfoForUnexpandedChildList(Context context, Set objIdList, MapList ret, HashMap expandedIdInfoMap) throws Exception {
        checkOperationStatus();
        // An empty set runs no query and leaves ret and all tables unchanged.
        if (objIdList.size() > 0) {
            HashMap lastIdMap = new HashMap();
            Set finalIdList = new HashSet();
            String[] objIds = new String[objIdList.size()];
            StringList selectStmts = new StringList();
            addBusSelectForInfo(selectStmts);            
            selectStmts.add("locker.name");
            selectStmts.add(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
            selectStmts.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
            selectStmts.add("current.name");
            selectStmts.add("policy");
            selectStmts.add(SELECT_EXPRESSION_TITLE);
            selectStmts.add(SELECT_EXPRESSION_LOCKER_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_POLICY_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_TITLE_MAJOR);
            selectStmts.add(SELECT_EXPRESSION_STATE_MAJOR);
            selectStmts.add(SELECT_ORIG_CONNECTED_FOLDER_LID);
            // The contains checks keep from adding a select a second time when addBusSelectForInfo
            // has already added it.
            if (!selectStmts.contains("logicalid")) {
                selectStmts.add("logicalid");
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_LOGICALID_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_LOGICALID_MAJOR);
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
            }
            if (!selectStmts.contains("current.access")) {
                selectStmts.add("current.access");
            }
            if (!selectStmts.contains(SELECT_EXPRESSION_ACCESS_MAJOR)) {
                selectStmts.add(SELECT_EXPRESSION_ACCESS_MAJOR);
            }
                
            // Without the optimized pre-query, latest-revision data is read through "last."
            // selects on each object instead of a separate query.
            if (!isCheckoutOptimized) {
                
                if (!selectStmts.contains("last.current.access")) {
                    selectStmts.add("last.current.access");
                }
                selectStmts.add("last." + SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
                selectStmts.add(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);
                if (!selectStmts.contains(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR)) {
                    selectStmts.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
                }
                if (!selectStmts.contains(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR)) {
                    selectStmts.add(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
                }                
                
            }
            if (isExpandMode && previewUtil != null) {
                previewUtil.addPreviewSelectList(selectStmts, false);
            }

            // The array follows the iteration order of the set.
            objIdList.toArray(objIds);
            if (isCheckoutOptimized) {
                // resolve the latest revision id of every input object before the main query
                StringList lastList = new StringList();
                StringList tempSelectStmts = new StringList();
                tempSelectStmts.add("id");
                tempSelectStmts.add("last.id");
                tempSelectStmts.add(SELECT_EXPRESSION_ISVERSIONOBJ);
                tempSelectStmts.add(SELECT_EXPRESSION_MAJOR_ID);
                tempSelectStmts.add(SELECT_EXPRESSION_LAST_MAJOR_ID);
                if (isDebugOn) {
                    log("trace42-------------------------------- Before db3 call, selectStmts: \n" + tempSelectStmts,
                        3, false);
                    log("trace42-------------------------------- Before db3 call", 3, false);
                }

                // The first query fetches only ids and revision links, to learn which latest
                // revisions the main query must also fetch.
                BusinessObjectWithSelectList tempSelectList = BusinessObject.getSelectBusinessObjectData(context, objIds,
                                                                                               tempSelectStmts);
                if (isDebugOn) {
                    log("trace42-------------------------------- Before db3 call", 3, false);
                }

                for (int i = 0; i < tempSelectList.size(); i++) {
                    BusinessObjectWithSelect tempBusinessObjectWS = (BusinessObjectWithSelect) tempSelectList.elementAt(i);
                    String busName = "";
                    String busOriginalName = "";
                    String busId = tempBusinessObjectWS.getSelectData("id");
                    
                    String tempData = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
                    String lastId = "";
                    // Objects that come back without an id are skipped, so they get neither a
                    // latest id nor a major mapping.
                    if (busId!=null && !busId.isEmpty()) {
                        // Only a select value of "false", in any case, takes the object's own
                        // last.id. Any other value, including a null or empty one, takes the major
                        // path, which uses the latest major id and records the minor-to-major
                        // link.
                        if(tempData != null && !tempData.isEmpty() && tempData.equalsIgnoreCase("false")){
                        	 lastId = tempBusinessObjectWS.getSelectData("last.id");
                        }
                        else{
                        	 String majorId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
                         	lastId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_LAST_MAJOR_ID);
                         	if (majorId != null && !majorId.isEmpty()) {
                                 minorIdMajorIdTable.put(busId, majorId);
                             }
                        }                                               
                        busIdLastIdTable.put(busId, lastId);
                        // lastList keeps the latest ids in query order without duplicates, while
                        // lastIdMap is used only as a set of its keys.
                        if (!lastList.contains(lastId)) {
                            lastList.add(lastId);
                        }
                        lastIdMap.put(lastId, "true");
                    }
                }
                
                // The main query fetches the inputs and their latest revisions in one call. The
                // set drops an input that is its own latest. For example, inputs {A1, B2}, where
                // A1's latest is A3 and B2 is latest, give {A1, B2, A3}.
                Set lastIdSet = lastIdMap.keySet();
                finalIdList.addAll(objIdList);
                finalIdList.addAll(lastIdSet);
                
                // These accumulate across calls alongside inputObjectIdList.
                lastRevisionIdList.addAll(lastList);
                if (isCheckoutOptimized)
                 	inputObjectIdList.addAll(objIdList);
            } else {
                finalIdList.addAll(objIdList);
            }

            if (isDebugOn) {
                log("trace42-------------------------------- Before db4 call, selectStmts: \n" + selectStmts, 3, false);
                log("trace42-------------------------------- Before db4 call", 3, false);
            }
            BusinessObjectWithSelectList businessObjectWSList = prepareBusWithSelectionList(context, finalIdList,
                                                                                             selectStmts);
            if (isDebugOn) {
                log("trace42-------------------------------- After db4 call", 3, false);
            }

            for ( Enumeration en = businessObjectWSList.elements(); en.hasMoreElements(); ) {
              BusinessObjectWithSelect bWS = (BusinessObjectWithSelect) en.nextElement();
              String id = bWS.getSelectData("id");
              // Results are recorded only when both ret and expandedIdInfoMap are given. Every
              // fetched object gets an entry, including latest revisions added only by the
              // optimized pre-query.
              if (null != ret && null != expandedIdInfoMap) {
                Hashtable elements = new Hashtable();

                if (isExpandMode && previewUtil != null) {
                    previewUtil.addPreviewFileInfo(bWS, elements);
                }
                // The entry stays an empty table unless expand mode is on and previewUtil is set.
                expandedIdInfoMap.put(id, elements);
                HashMap itemMap = new HashMap(1);
                itemMap.put("id", id);
                ret.add(itemMap);
              }
            }

            for ( int i = 0; i < businessObjectWSList.size(); i++ ) {
                BusinessObjectWithSelect tempBusinessObjectWS = (BusinessObjectWithSelect) businessObjectWSList.elementAt(i);
                String busId = tempBusinessObjectWS.getSelectData("id");
                String majorId = (String) minorIdMajorIdTable.get(busId);
                String lastId = (String)busIdLastIdTable.get(busId);
                // This pass runs only in the checkout-optimized mode. inputObjectIdList builds up
                // across calls and nothing in this class clears it, so an id passed in by an
                // earlier call still counts as an input here.
                if (isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty())){
                	// Latest-revision details are stored only for objects that were not passed in,
                	// and so were fetched only as someone's latest revision, and for passed-in
                	// objects that are their own latest revision. A passed-in older revision gets
                	// no entry here; its data is reached through busIdLastIdTable and then the
                	// latest id.
                	if (!inputObjectIdList.contains(busId) || (inputObjectIdList.contains(busId) && busId.equalsIgnoreCase(lastId))){
                		StringList busStateList = new StringList();
                		StringList folderName = new StringList();
                		StringList folderId = new StringList();
                		StringList folderLID = new StringList();
                		String busRev = tempBusinessObjectWS.getSelectData("revision");
                		busStateList = tempBusinessObjectWS.getSelectDataList("state");
                		String busCurrentState = tempBusinessObjectWS.getSelectData("current");
                		String busPolicy = tempBusinessObjectWS.getSelectData("policy");
                		String activeMinorId = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
                		String activeMinorRev = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
                		folderName = tempBusinessObjectWS.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
                		folderId = tempBusinessObjectWS.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
                		String accessInfo = tempBusinessObjectWS.getSelectData("current.access");
                		folderLID = tempBusinessObjectWS.getSelectDataList(SELECT_ORIG_CONNECTED_FOLDER_LID);
                		String revisionLockInfo = tempBusinessObjectWS.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
                		String busLocker = tempBusinessObjectWS.getSelectData("locker.name");

               		
                		busIdLastRevTable.put(busId, busRev);
                		busIdLastCurrentStateTable.put(busId, busCurrentState);
                		busIdLastPolicyTable.put(busId, busPolicy);
                		busIdLastActiveMinorIdTable.put(busId, activeMinorId);
                		busIdLastActiveMinorRevTable.put(busId, activeMinorRev);
                		busIdLastLockerTable.put(busId, busLocker);

                		// A missing list is stored as an empty StringList and a missing string as
                		// "", because a Hashtable cannot hold null values and readers then always
                		// get a value.
                		if (busStateList!=null)
                			busIdLastStateTable.put(busId, busStateList);
                		else
                			busIdLastStateTable.put(busId, new StringList());

                		if (folderName!=null)
                			busIdLastConnectedFolderNameTable.put(busId, folderName);
                		else
                			busIdLastConnectedFolderNameTable.put(busId, new StringList());

                		if (folderId!=null)
                			busIdLastConnectedFolderIdTable.put(busId, folderId);
                		else
                			busIdLastConnectedFolderIdTable.put(busId, new StringList());
                		if (accessInfo!=null)
                			busIdLastRevAccessTable.put(busId, accessInfo);
                		else
                			busIdLastRevAccessTable.put(busId, "");
                		if (folderLID != null) {
                			busIdLastConnectedFolderLIDTable.put(busId, folderLID);
                		}
                		else {
                			busIdLastConnectedFolderLIDTable.put(busId, new StringList());
                		}
                		if (revisionLockInfo != null) {
                			busIdLastLockInfoTable.put(busId, revisionLockInfo);
                		} else {
                			busIdLastLockInfoTable.put(busId, "");
                		}
                	}
                }                  
            }
            // This sees the full list, including latest revisions that were not requested.
            setBusinessObjectsInfo(context, businessObjectWSList);
        }
    }
    
    protected Hashtable getBusObjectInfoTable(Context context, String objectId) throws Exception {
        checkOperationStatus();
        // A cache hit returns without any database call.
        Hashtable oBusObjectInfoTable = (Hashtable) busIDExpandBusinessObjectsInfo.get(objectId);

        if (oBusObjectInfoTable == null) {
            if (isDebugOn) {
                logger.logDebug("[DSCExpandObjectWithSelect.getBusObjectInfoTable] getting busObjectInfoTable for id: "
                                 + objectId);
            }
            String[] busIds = new String[1];
            busIds[0] = objectId;
            
            // 45 is only an initial capacity.
            StringList selectList = new StringList(45);
            addBusSelectForInfo(selectList);
            BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds,
                                                                                               selectList);
            setBusinessObjectsInfo(context, busWithSelectList);
            // An object loaded on demand is also added to the input list and details map, when
            // both are set, so it shows in the results like an expanded object.
            if ( null != _inputObjList && null != _objDetailsMap ) {
              Hashtable elements = new Hashtable();
              _objDetailsMap.put(objectId, elements);
              HashMap itemMap = new HashMap(1);
              itemMap.put("id", objectId);
              _inputObjList.add(itemMap);
            }
            // The table is read again from the same cache that setBusinessObjectsInfo filled.
            oBusObjectInfoTable = (Hashtable) busIDExpandBusinessObjectsInfo.get(objectId);
        } else {
            if (isDebugOn) {
                logger.logDebug("[DSCExpandObjectWithSelect.getBusObjectInfoTable] Got busObjectInfoTable from cache");
            }
        }

        return oBusObjectInfoTable;
    }
    
    public void setRevisionVersionListRequired (String isRevisionVerListReq) {
        // Only "false", in any case, changes the flag. Null or any other value leaves it as it is,
        // and this method never sets it back to true.
        if ((isRevisionVerListReq != null) && isRevisionVerListReq.equalsIgnoreCase("false")) {
            isRevisionVersionListRequired = false;
        }
    }

}
