package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

// DesignSyncControlIntegration Services :-
//==========================================================
// This Class contains Services Provided for  expansion using single select  command
//

public class DSCExpandObjectWithSelect
{
	////////////////////////////////////////////////////////
	// members variables used across all the methods
	////////////////////////////////////////////////////////

	protected MCADGlobalConfigObject globalConfigObject 								= null;
	protected MCADServerLogger       logger 											= null;

	// Table for Storing  RelInfo for business Object ID : key is busID
	protected Hashtable busIDDependentRelIDsTable 							     	= new Hashtable();

	// Table for Storing BusInfo for business Object ID: key is the object id,
	// value is the list of values selected on that object
	protected Hashtable busIDBusSelectTable 										= new Hashtable();

	//////////////////////////////////////////////////////////////////////////////////////////
	/* holds the ids which are not to be expanded further, including the
	 * top level families of instances.
	 */
	////////////////////////////////////////////////////////////////////////////////////////
	protected Set unExpandedChildList 			          	                        = new HashSet();
	protected Hashtable unExpandedChildIdsViewsMap                                  = new Hashtable();
	/**
	 * Maps an object id to its last id. The busIdLast tables below are keyed by that last id.
	 */
	protected Hashtable busIdLastIdTable                                            = new Hashtable();
	protected Hashtable busIdLastLockerTable                                        = new Hashtable();
	protected Hashtable busIdLastConnectedFolderNameTable                           = new Hashtable();
	protected Hashtable busIdLastConnectedFolderIdTable                             = new Hashtable();
	protected Hashtable busIdLastConnectedFolderLIDTable                            = new Hashtable();
	protected Hashtable busIdLastLockInfoTable                                      = new Hashtable();

	//////////////////////////////////////////////////////////////////////////////////////////
	/* holds the instance structure and instance attributes of the families,
	 * keyed by family id
	 */
	///////////////////////////////////////////////////////////////////////////////////////////
	protected Hashtable familyIdInstanceStructureTable                              = null;
	/**
	 * familyIdInstanceStructureTable and this table start null and must be assigned before
	 * instance ids are prepared for expansion.
	 */
	protected Hashtable familyIdInstanceAttrTable                                   = null;

	protected HashSet inputObjectIdList                                        	    = new HashSet();

	/**
	 * An empty set applies no relationship filter when choosing children for the next level.
	 */
	protected Set recursiveRelSet = new HashSet();

	/* This table is used to keep track of the parent rev physical ids  (for external reference only)
	 corresponding to master physical id
	 Both master physical ids and external reference parent current physical ids will get expanded.
	 Later we have to clean up it before returning back since we do not want to report as conflicts records
	 Key -- > parent rev physical id
	 child - > master physical id
	 */
	protected Hashtable extrenalRefParentRevIDsCurrIDTable = new Hashtable();

	protected MCADMxUtil util = null;
	protected MCADServerGeneralUtil serverGeneralUtil = null;

	// if set to true, the inactive instances of the families are also prepared for expansion
	protected boolean isExpandInactiveInstances = true;

	/**
	 * An empty name means no simplified-representation value is copied to children.
	 */
	String simpRepAttrName = "";

	protected String SELECT_EXPRESSION_ATTR_UUID 								    = "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO 								= "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR 							= "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT 						= "";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT 					= "";
	protected String SELECT_EXPRESSION_ATTR_CAD_TYPE 								= "";
	protected String SELECT_EXPRESSION_ISVERSIONOBJ 								= "";
	protected String SELECT_EXPRESSION_MAJOR_ID 									= "";

	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID 									= "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION 								= "";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID 									= "";
	protected String IS_ACTIVE_VERSION 							= "";

	protected String SELECT_CONNECTED_PARENT_PHYSICALID 							= "";
	protected String SELECT_CONNECTED_PARENT_CADTYPE 								= "";

	protected String SELECT_EXPRESSION_ATTR_FILESOURCE 							    = "";
	protected String SELECT_EXPRESSION_ATTR_SOURCE                                 = "";
	/**
	 * This is the only select expression with a preset value. All the others start as empty
	 * strings.
	 */
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR 				= "last.locker";
	protected String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR                 = "";
	protected String SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST                    = "";

	/**
	 * These selects are static, so assigning one changes it for every instance of this class.
	 */
	public  static String SELECT_CONNECTEDFOLDER_NAME 								= "";
	public  static String SELECT_CONNECTEDFOLDER_ID                                = "";
	public  static String SELECT_LATEST_CONNECTEDFOLDER_NAME                            = "";
	public  static String SELECT_LATEST_CONNECTEDFOLDER_ID                          = "";
	public  static String SELECT_CONNECTEDFOLDER_NAME_MAJOR                         = "";
	public  static String SELECT_CONNECTEDFOLDER_ID_MAJOR                           = "";
	public  static String SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR                           = "";
	public  static String SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR                         = "";

	public static String SELECT_CONNECTEDFOLDER_TITLE = "";
	public static String SELECT_CONNECTEDFOLDER_TITLE_MAJOR = "";

	public static String SELECT_ON_INSTANCE_UPDATESTAMP = "";
	public static String SELECT_CONNECTED_FOLDER_LID = "";
	public static String SELECT_ON_STATE_ID = "";
	public static String SELECT_ON_STATE_MAJOR = "";
	public static String SELECT_ON_INSTANCE_NAME = "";
	public static String SELECT_ON_STATE_ID_MAJOR = "";
	public static String SELECT_CONNECTED_FOLDER_LID_MAJOR = "";

	protected boolean isDebugOn = false;
	/**
	 * In expand mode descriptions are not read and generic instances are not processed.
	 */
	protected boolean isExpandMode = false;

	// internal parameters set by clients
	protected boolean isCheckoutOptimized = false;
	protected boolean isSilentMode = false;

	// Family Management
	protected boolean processGenericInstance = false;
	/**
	 * Holds at most one generic instance id per family.
	 */
	private Map familyIdgenericInstanceIdMap = new Hashtable();

	// Constants
	public final String IS_KIND_OF_DOCUMENT;


	private void getDataForNextLevelExpansion(Context ctx,Map processedObjectIds,java.util.List childViewInfo,Hashtable busSelInfoV,boolean expandNextLevel,String nextLevel, Map expansionLevelsCPMap, Map childAtttributNameValueMap,Map childViewInfoMap, HashMap parentAtttribNameValueMap) throws Exception
	{

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion getting data for next level expansion", 3, false);
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion childExpansionLevel " + nextLevel, 3, false);
		}

		if (isDebugOn && childViewInfo != null)
		{
			log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion childViewInfo " + childViewInfo.toString(), 3, false);
		}

		Enumeration BusSelInfoKeys =  busSelInfoV.keys();

		while (BusSelInfoKeys.hasMoreElements())
		{
			checkOperationStatus();

			String relBusKey = (String)BusSelInfoKeys.nextElement();
			Vector busSelInfoKeyValuesV = (Vector) busSelInfoV.get(relBusKey);

			String relBusID    = (String )busSelInfoKeyValuesV.elementAt(0);
			String relId       = (String )busSelInfoKeyValuesV.elementAt(1);
			String relFeatId   = (String )busSelInfoKeyValuesV.elementAt(6);

			// skip the child when its relationship is not in the recursive set; unless others are
			// downloaded one level down, flag it to skip the download.
			if ((recursiveRelSet != null) && (recursiveRelSet.size() > 0)) {

				// A set holding only "None" filters out every child. Otherwise only children
				// reached through a relationship id in the set go on. Filtered children are
				// neither queued nor marked unexpanded.
				if ((recursiveRelSet.size() == 1 && recursiveRelSet.contains("None")) || (!recursiveRelSet.contains(relId))) {
					if (!isOthersOneLevelDownloand()) {
						// Index 12 of the child's value vector is overwritten, so that vector must
						// hold at least 13 entries.
						busSelInfoKeyValuesV.setElementAt("skipdownload", 12);
					}
					continue;
				}
			}

			if(isDebugOn)
			{
				log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] childObjectId " + relBusID, 3, false);
				log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] relFeatureID " + relFeatId, 3, false);
			}

			// A child that is an external reference parent revision is replaced by its master
			// physical id, so the master is what gets queued and checked for duplicates below.
			String parentMasterPID = (String)extrenalRefParentRevIDsCurrIDTable.get(relBusID);

			if(parentMasterPID != null)
				relBusID = parentMasterPID;

			// for each relid retrieved above, get bus info.
			// So we optimise the expansion by inspecting and adding only new
			// business objects to the list. This approach avoids addition of objects
			// which are already in the queue.
			if (expandNextLevel && !busIDDependentRelIDsTable.containsKey(relBusID) && !processedObjectIds.containsKey(relBusID))
			{
				if (isDebugOn)
				{
					log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion putting childObjectId for next level expansion" + relBusID, 3, false);
				}

				// Only children not yet in busIDDependentRelIDsTable or processedObjectIds reach
				// here. If the same child is seen again in this pass, the later entry replaces its
				// level, view and attributes.
				expansionLevelsCPMap.put(relBusID,nextLevel);

				if (childViewInfo != null)
				{
					childViewInfoMap.put(relBusID,childViewInfo);
				}

				// store the attributes of the SimpleRepresentationAttrName by copying from the parent
				HashMap childAtrtributeNamValueMap = new HashMap(3);
				// A fresh map is built for each child, so siblings never share a path entry. The
				// simplified-representation value is copied from the parent when there is a parent
				// map and set to "" when there is none. It is omitted when simpRepAttrName is
				// empty.
				if (parentAtttribNameValueMap != null && (simpRepAttrName != null && !simpRepAttrName.equals("")))
					childAtrtributeNamValueMap.put(simpRepAttrName, (String) parentAtttribNameValueMap.get(simpRepAttrName));
				else if(simpRepAttrName != null && !simpRepAttrName.equals(""))
					childAtrtributeNamValueMap.put(simpRepAttrName, "");

				// add path to child attributes
				String path = "";
				String parentPath = "";
				if(parentAtttribNameValueMap != null)
				{
					parentPath = (String)parentAtttribNameValueMap.get("path");
				}

				if(null != parentPath && !"".equals(parentPath))
				{
					// The feature id is joined to the parent's path with "/". For example, parent
					// path "A/B" and feature "C" give "A/B/C". A null or empty parent path makes
					// the feature id the whole path.
					path = parentPath + "/" + relFeatId;
				}
				else
				{
					path = relFeatId;
				}
				childAtrtributeNamValueMap.put("path", path);
				// Take parent atrtribute name value and copy to child atrtribute name value
				childAtttributNameValueMap.put(relBusID,childAtrtributeNamValueMap);
			}
			// if we are not expanding children (means we have reached the level number specified by user, then put the childid in
			// unexpandedChildList)
			else if (!expandNextLevel && !busIDDependentRelIDsTable.containsKey(relBusID) && !processedObjectIds.containsKey(relBusID))
			{
				if (isDebugOn)
				{
					log("DSCExpanObjectWithSelect:getDataForNextLevelExpansion putting childObjectId in unexpanded ids" + relBusID, 3, false);
				}

				// Children found past the requested depth are recorded here, so they are reported
				// without being expanded.
				unExpandedChildList.add(relBusID);

				if (childViewInfo != null)
				{
					unExpandedChildIdsViewsMap.put(relBusID,childViewInfo);
				}

			}
		}

		if (isDebugOn)
		{
			log("[DSCExpanObjectWithSelect:getDataForNextLevelExpansion] childAtttributNameValueMap " + childAtttributNameValueMap, 3, false);
		}

	}


	/**
	 * get the information for the expansion of the next levels
	 * @param currentPhysicalId = id of the current object
	 * @param pnextLevel = "all" for the entire tree, "first" for no further level, else the number of levels
	 * @return ArrayList - composed of
	 * E1 : boolean value containing whether to expand the next level
	 * E2 : String containing the next level to be expanded, passed to the recursive method
	 */
	private ArrayList getChildExpansionInfo(String currentPhysicalId, String pnextLevel)
	{
		// Returns [Boolean expand, String nextLevel]. "all" gives [true, "ALL"], "3" gives [true,
		// "2"], and "1", "0" or "first" give [false, ""]. Other text makes parseInt throw
		// NumberFormatException, and null throws on equalsIgnoreCase.
		ArrayList resultList = new ArrayList(2);
		boolean expandNextLevel = false;
		String nextLevel = "";
		if (pnextLevel.equalsIgnoreCase("all"))
		{
			expandNextLevel = true;
			nextLevel = "ALL";
		}
		else if (pnextLevel.equalsIgnoreCase("first"))
		{
			expandNextLevel = false;
		}
		else
		{
			int numericNextLevel =  Integer.parseInt(pnextLevel);
			if ( numericNextLevel > 1)
			{
				expandNextLevel = true;
				nextLevel = Integer.toString(numericNextLevel - 1);
			}
		}
		resultList.add(new Boolean(expandNextLevel));
		resultList.add(nextLevel);
		return resultList;
	}

	private void storeDataForNodeMatrixData(BusinessObjectWithSelect bussel)
	{
		// Consumers read this list by position, so adding, removing or reordering an entry shifts
		// every index after it.
		ArrayList nodeInfoToBePassed = new ArrayList();

		String id 		= bussel.getSelectData("id");
		String cadType 	= bussel.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE);

		String description = "";
		String uuid 	= "";
		String mdg 		= "";

		// Description is left "" in expand or silent mode. Likewise, uuid stays "" without the
		// UUID conflict check and the digest stays "" without hashcode computation. This keeps
		// every slot in place.
		if(!isExpandMode && !isSilentMode)
		{
			description 	= bussel.getSelectData("description");
		}

		if (globalConfigObject.getCheckUUIDConflict())
			uuid 	= bussel.getSelectData(SELECT_EXPRESSION_ATTR_UUID);

		if(globalConfigObject.isEnableHashcodeComputation())
			mdg = bussel.getSelectData(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);

		String isVersion = bussel.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);

		String masterRev = bussel.getSelectData("revision");

		nodeInfoToBePassed.add(id);
		nodeInfoToBePassed.add(bussel.getSelectData("type"));
		nodeInfoToBePassed.add(bussel.getSelectData("name"));

		nodeInfoToBePassed.add(masterRev);
		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_MAJOR_ID));

		nodeInfoToBePassed.add(cadType);
		nodeInfoToBePassed.add(uuid);

		String filesource = bussel.getSelectData(SELECT_EXPRESSION_ATTR_FILESOURCE);
		nodeInfoToBePassed.add(filesource);

		nodeInfoToBePassed.add(description);

		String isCurrentversion = bussel.getSelectData(IS_ACTIVE_VERSION);

		// An active version stands for itself. Otherwise the active minor's id fills the same
		// slot.
		if(isCurrentversion != null && isCurrentversion.equalsIgnoreCase("true"))
		{
			nodeInfoToBePassed.add(id);
		}
		else
		{
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID));
		}

		String physicalid 	= bussel.getSelectData("physicalid");
		nodeInfoToBePassed.add(physicalid);

		nodeInfoToBePassed.add(mdg);

		nodeInfoToBePassed.add(isVersion);

		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION));

		ArrayList versionIDs = getBusInfoForOptimizedStatus(bussel);
		// The four version ids are stored in the order 1, 0, 3, 2 of the returned list, not in
		// their returned order.
		nodeInfoToBePassed.add(versionIDs.get(1));
		nodeInfoToBePassed.add(versionIDs.get(0));
		nodeInfoToBePassed.add(versionIDs.get(3));
		nodeInfoToBePassed.add(versionIDs.get(2));

		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID));

		nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATTR_SOURCE));

		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_PARENT_PHYSICALID));
		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_PARENT_CADTYPE));

		// check whether it is of type document or one of its derivatives
		nodeInfoToBePassed.add(bussel.getSelectData(IS_KIND_OF_DOCUMENT));

		StringList list = new StringList();

		StringList list2 = new StringList();

		StringList list3 = new StringList();

		if(isVersion.equalsIgnoreCase("true"))
		{
			list 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
			list2 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
			list3 = bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);

		}
		else
		{
			list 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
			list2 	= bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
			list3 = bussel.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);
		}

		// Set the values accordingly for instance-like / doc-like objects
		if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
		{
			// Instance-like types get empty folder id and name lists. Their title list is emptied
			// the same way further down.
			list = new StringList();
			list2 = new StringList();
		}

		nodeInfoToBePassed.add(list);
		nodeInfoToBePassed.add(list2);

		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_ON_INSTANCE_UPDATESTAMP));

		// For input objects in optimized checkout, lock and folder data come from tables keyed by
		// this last id, not by the object's own id. A missing key yields null entries.
		String lastId = (String) busIdLastIdTable.get(id);
		if(isVersion.equalsIgnoreCase("true"))
		{
			String state = bussel.getSelectData(SELECT_ON_STATE_MAJOR);
			// The state name is spliced into the select, so SELECT_ON_STATE_ID_MAJOR must end
			// where a state name belongs, and "].id" closes it.
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_ON_STATE_ID_MAJOR+state+"].id"));
			nodeInfoToBePassed.add(state);

			// When checkout is optimized and this id is not an input object, none of the five lock
			// and folder entries are added. Every later entry then sits five positions earlier
			// than in the other branches.
			if(isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty()))
			{
				if(inputObjectIdList.contains(id))
				{
					String lockInfo = (String) busIdLastLockInfoTable.get(lastId);
					StringList connectedFolderLid = (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					StringList connectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					StringList connectedFolderId = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					String latestRevisionLocker = (String) busIdLastLockerTable.get(lastId);

					nodeInfoToBePassed.add(lockInfo);
					nodeInfoToBePassed.add(connectedFolderLid);
					nodeInfoToBePassed.add(connectedFolderName);
					nodeInfoToBePassed.add(connectedFolderId);
					nodeInfoToBePassed.add(latestRevisionLocker);
				}
			}
			else
			{
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_FOLDER_LID_MAJOR));

				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR));
				// Version objects take the latest-revision locker from the MINOR expression, while
				// non-version objects below use the MAJOR one.
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR));
			}

			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT));
		}
		else
		{
			String state = bussel.getSelectData("current");
			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_ON_STATE_ID+state+"].id"));
			nodeInfoToBePassed.add(state);

			if(isCheckoutOptimized && (inputObjectIdList != null && !inputObjectIdList.isEmpty()))
			{
				if(inputObjectIdList.contains(id))
				{
					String lockInfo = (String) busIdLastLockInfoTable.get(lastId);
					StringList connectedFolderLid = (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					StringList connectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					StringList connectedFolderId = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					String latestRevisionLocker = (String) busIdLastLockerTable.get(lastId);

					nodeInfoToBePassed.add(lockInfo);
					nodeInfoToBePassed.add(connectedFolderLid);
					nodeInfoToBePassed.add(connectedFolderName);
					nodeInfoToBePassed.add(connectedFolderId);
					nodeInfoToBePassed.add(latestRevisionLocker);
				}
			}
			else
			{
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_CONNECTED_FOLDER_LID));

				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME));
				nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID));
				nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR));
			}

			nodeInfoToBePassed.add(bussel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT));
		}

		nodeInfoToBePassed.add(bussel.getSelectDataList(SELECT_ON_INSTANCE_NAME));

		if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
		{
			list3 = new StringList();
		}

		nodeInfoToBePassed.add(list3);

		// Store the values into the table
		busIDBusSelectTable.put(id, nodeInfoToBePassed);
	}
	/*
	 * This method gets the families info. It does nothing here; derived classes may override it.
	 */
	protected void getFamiliesInfoForExpansion() {

	}
	/**
	 * Prepares the instance ids list for expansion further.
	 *
	 * <li> Assume: For instance Ids we need to get the family info, if we do not have it
	 * 				already.
	 * 		1. If an instance id is encountered, check if we have the structure info?
	 * 		   If not, then get the top level family for the same.
	 *      2. get the instance names and check against the family name, if name is same,
	 *         then include that id in the list to be expanded, else not.
	 *
	 * @param objectsIds id passed for expansion
	 * @param pexpansionLevelsCP map of expansion levels
	 * @param pchildAtttributNameValueMap map of attribute name and values
	 * @param pchildViewInfoMap map of view info
	 * @throws Exception
	 */
	private void prepareInstanceIdsForExpansion(Context context, Set objectsIds, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap,Hashtable pchildViewInfoMap) throws Exception
	{
		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion Entering", 3, false);
		}

		HashMap familyBusIdsMap = new HashMap();
		HashMap familyObjectsIdsLevelsMap = new HashMap();
		HashMap familyObjectsIdsViewMap = new HashMap();

		Set familySet = new HashSet();
		// iterate through the object ids and store family ids in the set
		// for further processing.
		Iterator iterator = objectsIds.iterator();
		// store the family ids for the instances
		Hashtable instanceFamilyIDs = serverGeneralUtil.getTopLevelFamilyObjectForInstanceIDs(context, objectsIds, false);

		while(iterator.hasNext())
		{
			String currentObjId = (String)iterator.next();

			// familyIdInstanceStructureTable starts null and must be assigned before this runs.
			// Ids not queued for expansion, and ids already known as families, are skipped.
			if(!pexpansionLevelsCP.containsKey(currentObjId) || familyIdInstanceStructureTable.containsKey(currentObjId))
			{
				continue;
			}

			// get the family id of the instance
			String familyId = (String) instanceFamilyIDs.get(currentObjId);

			// An id with no top-level family is left as it is.
			if ( familyId != null && !familyId.equals(""))
			{
				// The family itself is not expanded. It takes the level, attributes and view of
				// the instance that led to it. When several instances share a family, the last one
				// seen wins.
				familySet.add(familyId);
				//adding the family in the list of non expanded id's
				unExpandedChildList.add(familyId);
				// preserving the attributes for child - parent mapping
				familyBusIdsMap.put(familyId, pchildAtttributNameValueMap.get(currentObjId));
				// preserving the expansion level mapping
				familyObjectsIdsLevelsMap.put(familyId, pexpansionLevelsCP.get(currentObjId));
				// preserving the view map
				familyObjectsIdsViewMap.put(familyId, pchildViewInfoMap.get(currentObjId));
			}
		}

		// copy the set to array for processing
		String familyIDArray[] = new String[familySet.size()];
		familySet.toArray(familyIDArray);


		//	 Get the  family instances structure info recursively
		ArrayList instances = serverGeneralUtil.getFamilyStructureRecursively(context, familyIDArray, familyIdInstanceStructureTable, familyIdInstanceAttrTable);

		// process only if generic instance support is turned on
		if(processGenericInstance && !isExpandMode)
		{

			// Generic instances are picked out only outside expand mode.
			processForGenericInstance(context, familySet, instances, pexpansionLevelsCP, pchildAtttributNameValueMap, pchildViewInfoMap, familyObjectsIdsLevelsMap, familyBusIdsMap, familyObjectsIdsViewMap);
		}

		// do this to process inactive instances in the families
		if(isExpandInactiveInstances)
		{
			if(isDebugOn)
			{
				log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion processing inactive instances", 3, false);
			}

			// for each family take the list of instance ids
			Iterator fI = familySet.iterator();
			// Each instance of each family is queued at the family's level with the family's view
			// and attributes, unless it is already queued or already expanded.
			while(fI.hasNext())
			{
				// store this id into the local variables
				String fId = (String)fI.next();
				// get the instances
				Hashtable insst = (Hashtable)familyIdInstanceStructureTable.get(fId);

				// process any instance ids here
				prepareInstanceDataForFurtherExpansion(insst.keySet(),
						(String)familyObjectsIdsLevelsMap.get(fId), (ArrayList)familyObjectsIdsViewMap.get(fId),
						(Map)familyBusIdsMap.get(fId), pexpansionLevelsCP, pchildAtttributNameValueMap, pchildViewInfoMap);
			}

			// we also need to apply vertical view of the parent and add corresponding criteria in the
			// instance expansion
			applyVerticalViews(context, pchildViewInfoMap);
		}

		if (isDebugOn)
		{
			log("DSCExpanObjectWithSelect:prepareInstanceIdsForExpansion Exiting", 3, false);
		}
	}

	private void processForGenericInstance(Context context, Set familyObjectIdList, java.util.List instanceIdList, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap, Map pchildViewInfoMap, Map familyObjectsIdsLevelsMap, Map familyBusIdsMap, Map famIdViewMap) throws Exception {
		// combine the family and instance ids into one set
		HashSet tempObjectIds = new HashSet();
		// Names for the families and their instances are fetched in one call.
		tempObjectIds.addAll(familyObjectIdList);
		tempObjectIds.addAll(instanceIdList);

		//fetch the names
		Map instNameMap = util.getAttributeForBusids(context, tempObjectIds, "name", true);

		// need to write nested loops to fetch the information
		// for generic instance information
		Iterator familyIds = familyObjectIdList.iterator();
		while(familyIds.hasNext())
		{
			String fId = (String)familyIds.next();
			// get the family name
			String fName = (String)instNameMap.get(fId);
			// get the instance of this family

			Map genIId = (Map)familyIdInstanceStructureTable.get(fId);
			// take the ids and test if they are same as family names
			Set genIIds = genIId.keySet();
			Iterator gIIds = genIIds.iterator();
			while(gIIds.hasNext())
			{
				String instId = (String)gIIds.next();
				String instName = (String)instNameMap.get(instId);

				// This is logged once per instance, not once per family.
				logger.logDebug("DEC-[DSCExpandObjectWithSelect.processForGenericInstance]  familyName:"+ fName);

				String genericName = (String)(serverGeneralUtil.getIndivisualInstanceName(instName, "", fName, "")).get(0);

				// An instance is generic when its derived individual name equals the family name.
				// It is then queued with the family's level, attributes and view unless it is
				// already queued or already expanded.
				if(genericName.equals(fName))
				{
					// add this id to the list of objects to be expanded
					// check if this is being processed already
					if( !(pexpansionLevelsCP.containsKey(instId)) && !(busIDDependentRelIDsTable.containsKey(instId)))
					{
						// Only one generic instance is kept per family, and a later match replaces
						// an earlier one.
						familyIdgenericInstanceIdMap.put(fId, instId);
						pexpansionLevelsCP.put(instId, familyObjectsIdsLevelsMap.get(fId));
						pchildAtttributNameValueMap.put(instId, familyBusIdsMap.get(fId));
						pchildViewInfoMap.put(instId, famIdViewMap.get(fId));
					}
				}
			}
		}
	}

	/**
	 * prepare the instance data for further expansion
	 *
	 * @param instIds
	 * @param familyLevel
	 * @param familyChildView
	 * @param familyLevelMap
	 * @param pexpansionLevelsCP
	 * @param pchildAtttributNameValueMap
	 * @param pchildViewInfoMap
	 */
	private void prepareInstanceDataForFurtherExpansion(Set instIds, String familyLevel,
			java.util.List familyChildView, Map familyLevelMap, Map pexpansionLevelsCP, Map pchildAtttributNameValueMap, Map pchildViewInfoMap)
	{

		// add the instances to the list for expansion
		Iterator instI = instIds.iterator();
		while(instI.hasNext())
		{
			String instanceId = (String)instI.next();

			// check if this is being processed already
			if( !(busIDDependentRelIDsTable.containsKey(instanceId)) && !(pexpansionLevelsCP.containsKey(instanceId)) )
			{
				// All instances of a family receive the same attribute map object, so a change
				// made through one instance's entry shows in all of them.
				pexpansionLevelsCP.put(instanceId, familyLevel);
				pchildAtttributNameValueMap.put(instanceId, familyLevelMap);
				pchildViewInfoMap.put(instanceId, familyChildView);
			}
		}
	}

}
