package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class DSCExpandObjectWithSelect {
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected Hashtable busIDDependentRelIDsTable = new Hashtable();
	protected Hashtable busIdLastIdTable = new Hashtable();
	protected Hashtable minorIdMajorIdTable = new Hashtable();
	protected Hashtable busIdLastRevTable = new Hashtable();
	protected Hashtable busIdLastStateTable =  new Hashtable();
	protected Hashtable busIdLastCurrentStateTable =  new Hashtable();
	protected Hashtable busIdLastPolicyTable =  new Hashtable();
	protected Hashtable busIdLastActiveMinorIdTable  = new Hashtable();
	protected Hashtable busIdLastActiveMinorRevTable = new Hashtable();
	protected Hashtable busIdLastLockerTable = new Hashtable();
	protected Hashtable busIdLastConnectedFolderNameTable = new Hashtable();
	protected Hashtable busIdLastConnectedFolderIdTable = new Hashtable();
	protected Hashtable busIdLastRevAccessTable = new Hashtable();
	protected Hashtable busIdLastConnectedFolderLIDTable   = new Hashtable();
	protected Hashtable busIdLastLockInfoTable = new Hashtable();
	private Hashtable relNameSelectList = new Hashtable();
	protected HashSet inputObjectIdList = new HashSet();
	protected Hashtable extrenalRefParentRevIDsCurrIDTable = new Hashtable();
	private Map childIdParentIdTable = new HashMap();
	protected MCADServerGeneralUtil serverGeneralUtil = null;
	protected MCADPreviewUtil previewUtil = null;
	
	String simpRepAttrName = "";
	protected String SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE= "";
	protected String SELECT_EXPRESSION_ATTR_QUANTITY= "";
	protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM= "";
	protected String SELECT_EXPRESSION_ATTR_UUID= "";
	protected String SELECT_EXPRESSION_ATTR_REL_UUID="";
	protected String SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT="";
	protected String SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS="";
	protected String SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX = "";
	protected String SELECT_EXPRESSION_ATTR_REL_FEATUREID="";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID="";
	protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION="";

	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE = "";
	protected String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = "";
	public static String SELECT_CONNECTEDFOLDER_NAME = "";
	public static String SELECT_CONNECTEDFOLDER_ID = "";
	public static String SELECT_ORIG_CONNECTED_FOLDER_LID = "";
	protected boolean isDebugOn = false;
	protected boolean isExpandMode = false;
	protected boolean isCheckoutOptimized = false;
	private boolean doNotExpandReleasedNode = false;

	/**
	 * Turns one level of query rows into per-object relationship details and the inputs for the
	 * next level. In optimized checkout it also caches the latest-revision data of every
	 * qualifying row.
	 */
	private void processQueryResultForCheckout(Context context, Hashtable relDirectionMap,  Map objectIdExpLevelMap,
			Map attributeMapsByBusId, Map childExpansionInfoMap,
			BusinessObjectWithSelectList busWithSels,HashMap relsIDsAndDataMap,
			Map nextLevelInfoMap1, Map nextLevelInfoMap2,
			Map nextLevelInfoMap3,Set instanceObjectIDs,MapList expandedObjectList,
			HashMap previewBusIdVsDataMap)throws Exception
	{
		if(isDebugOn)
		{
			log("[DSCExpanObjectWithSelect:processQueryResult] processing query results",3,false);
			log("[DSCExpanObjectWithSelect:processQueryResult] objectIdExpLevelMap:"+objectIdExpLevelMap,3,false);
		}

		//Process query result
		for (int slnum = 0; slnum < busWithSels.size(); slnum++) {
			BusinessObjectWithSelect busSel =
				(BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			String busId = busSel.getSelectData("id");


			String correspondingMinorId = (String)minorIdMajorIdTable.get(busId);
			String lastIdVersion = (String)busIdLastIdTable.get(busId);

			if(isCheckoutOptimized)
			{
				// Rows that are not input objects are latest revisions fetched only for their
				// data. Input objects qualify only when they are their own latest version,
				// compared case-insensitively. Only these rows fill the last-revision caches.
				if(!inputObjectIdList.contains(busId) || (inputObjectIdList.contains(busId) && busId.equalsIgnoreCase(lastIdVersion)) )
				{
					//for latest Object, store last rev selectables values
					StringList relIdList = new StringList();
					StringList relDataList = new StringList();
					StringList FolderNameSelectablelist = new StringList();
					StringList FolderIdSelectablelist = new StringList();

					String lastRevision = busSel.getSelectData("revision");
					StringList lastStates = busSel.getSelectDataList("state");
					String stringLastStates =  busSel.getSelectData("current");
					String policyNameCurrent =  busSel.getSelectData("policy");
					String activeMinorId = busSel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
					String activeMinorRev = busSel.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
					FolderNameSelectablelist = busSel.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
					FolderIdSelectablelist = busSel.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
					String current_access = busSel.getSelectData("current.access");
					StringList connectedFolderLIDList = busSel.getSelectDataList(SELECT_ORIG_CONNECTED_FOLDER_LID);

					String lockerInfo = busSel.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
					String lockerName = busSel.getSelectData("locker.name");

					busIdLastRevTable.put(busId,lastRevision);
					busIdLastCurrentStateTable.put(busId,stringLastStates);
					busIdLastPolicyTable.put(busId,policyNameCurrent);
					busIdLastActiveMinorIdTable.put(busId, activeMinorId);
					busIdLastActiveMinorRevTable.put(busId, activeMinorRev);
					busIdLastLockerTable.put(busId, lockerName);

					// Hashtable rejects null values, so absent multi-value selects are stored as
					// an empty StringList and absent single values as "". Later lookups can then
					// tell "no data" from "not fetched".
					if(lastStates!=null)
						busIdLastStateTable.put(busId,lastStates);
					else
						busIdLastStateTable.put(busId, new StringList());

					if(FolderNameSelectablelist!=null)
						busIdLastConnectedFolderNameTable.put(busId,FolderNameSelectablelist);
					else
						busIdLastConnectedFolderNameTable.put(busId,new StringList());

					if(FolderIdSelectablelist!=null)
						busIdLastConnectedFolderIdTable.put(busId,FolderIdSelectablelist);
					else
						busIdLastConnectedFolderIdTable.put(busId,new StringList());

					if(current_access!=null)
						busIdLastRevAccessTable.put(busId,current_access);
					else
						busIdLastRevAccessTable.put(busId,"");

					if(connectedFolderLIDList!=null)
						busIdLastConnectedFolderLIDTable.put(busId,connectedFolderLIDList);
					else
						busIdLastConnectedFolderLIDTable.put(busId,new StringList());

					if(lockerInfo!=null)
						busIdLastLockInfoTable.put(busId,lockerInfo);
					else
						busIdLastLockInfoTable.put(busId,"");
				}
			}
		}
		// Second pass: it runs only after every row's last-revision data has been cached by the
		// first pass.
		for (int slnum = 0; slnum < busWithSels.size(); slnum++) {
			// The status check runs once per expanded object. It is only in this pass, since the
			// caching pass does no expansion.
			checkOperationStatus();
			BusinessObjectWithSelect busSel =
				(BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			String busId = busSel.getSelectData("id");
			String correspondingMinorId = (String)minorIdMajorIdTable.get(busId);
			String lastIdVersion = (String)busIdLastIdTable.get(busId);

			// In optimized checkout only the requested input objects are expanded. The other rows
			// were read in the first pass for their last-revision data alone.
			if(!isCheckoutOptimized || inputObjectIdList.contains(busId))
			{
				 storeDataForNodeMatrixData(busSel);
				// Preview data and the expanded list are built only when both collections are
				// supplied. Every expanded object gets an entry, which stays empty unless expand
				// mode has a preview util.
				if(null!=expandedObjectList && null != previewBusIdVsDataMap) {
					Hashtable previewFileInfoList = new Hashtable();
					if(isExpandMode && previewUtil != null) {						
						previewUtil.addPreviewFileInfo(busSel, previewFileInfoList);
					}
					previewBusIdVsDataMap.put(busId, previewFileInfoList);
					HashMap map = new HashMap(1);
					map.put("id",busId);
					expandedObjectList.add (map);
				}

				//get the expansion level and expansion nature of each bus
				if(isDebugOn)
					log("[DSCExpanObjectWithSelect:processQueryResult] processing result for busid : "+busId,3, false);
				// Element 0 is the Boolean expansion nature and element 1 the level string.
				// Unboxing element 0 throws if it is null.
				ArrayList childExpansionInfoList = getChildExpansionInfo(busId,(String)objectIdExpLevelMap.get(busId));
				String strCurrentObjectExpansionLevel = (String) childExpansionInfoList.get(1);
				boolean currentObjectExpansionNature = (Boolean) childExpansionInfoList.get(0);

				boolean checkSimplifiedRepsValue = false;
				String parentRepExcludedRelFeatureIDs = "";

				// Getting parent attributes
				HashMap attributeNameValueMap = (HashMap)attributeMapsByBusId.get(busId);
				if(isDebugOn)
				{
					log("[DSCExpanObjectWithSelect:processQuery]attributeNameValueMap : "+attributeNameValueMap,3,false);
				}

				// If parent has simplified rep path attribute, then we need to process it.
				if (attributeNameValueMap!=null && simpRepAttrName != null && !simpRepAttrName.equals(""))
				{
					// attrValue may contain excluded simplified rep IDs
				 parentRepExcludedRelFeatureIDs = (String)attributeNameValueMap.get(simpRepAttrName);
				if(isDebugOn)
				{
					log("DSCExpanObjectWithSelect:processQueryResult parentRepExcludedRelFeatureIDs"+parentRepExcludedRelFeatureIDs,3,false);
				}
				 // An attribute holding only whitespace counts as "no exclusions".
				 checkSimplifiedRepsValue = parentRepExcludedRelFeatureIDs != null && parentRepExcludedRelFeatureIDs.trim().length()>0;
				}

				Hashtable RelIDsDependentObjectDataTable =  new Hashtable();
				Vector extrenalRefParentRevIDs = new Vector();
				// The table is registered before it is filled, so the keySet handed to
				// resolveExternalRefConflict already contains this object.
				busIDDependentRelIDsTable.put(busId,RelIDsDependentObjectDataTable);

				//For each relation
				for (Enumeration e = relDirectionMap.keys(); e.hasMoreElements();) {
					String relName = (String) e.nextElement();
					boolean isExternalRefRelationOrSubType = globalConfigObject.isRelationshipOfClass(relName,
					"ExternalRefereneLike");

					// Get the selectable for this relation from parent cit
					Object relSelectName = relNameSelectList.get(relName);
					// relNameSelectList must hold an entry for every relationship in
					// relDirectionMap. Its first element is the selectable that returns that
					// relationship's IDs on the parent.
					StringList selectStrList = (StringList)relSelectName;
					String selectString = (String)selectStrList.elementAt(0);
					StringList selectedRels = busSel.getSelectDataList(selectString);
					// A parent with no relationships of this kind contributes nothing for it.
					if ((selectedRels == null) || (selectedRels.size() == 0)) {
						continue;
					}
					String relDirection = (String) relDirectionMap.get(relName);
					for (int relnum = 0; relnum < selectedRels.size(); relnum++) {
						// Get the parent link obj
						String parentlnkObj = "";
						if(attributeNameValueMap!=null)
							parentlnkObj = (String)attributeNameValueMap.get("path");

						String relID = (String) selectedRels.elementAt(relnum);

						// With doNotExpandReleasedNode, relationships with no entry in
						// relsIDsAndDataMap are skipped. Without it, every selected relationship
						// ID must have an entry, or the detail lookups below throw.
						if(doNotExpandReleasedNode && !relsIDsAndDataMap.containsKey(relID))
							continue;

						 Vector relnDetails = new Vector(11);
						HashMap relIDDetailsTable = (HashMap) relsIDsAndDataMap.get(relID);
						String childid = (String) relIDDetailsTable
								.get("to.id");
							String childCADType = (String) relIDDetailsTable
										.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
						// The child defaults to the "to" end. For "from" relationships the
						// opposite end and its CAD type selectable are used instead.
						if (relDirection.equalsIgnoreCase("from")) {
							childid = (String) relIDDetailsTable
									.get("from.id");
							childCADType = (String) relIDDetailsTable
									.get(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
						}

						String mustInStructure = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE);
						String renamedFrom = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
						String relUuid  = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_UUID);

						String relFeatureID = "";
						String uuid = "";
						String relQuantity = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_QUANTITY);
						// The child uuid is read only when UUID conflict checking is on; otherwise
						// "" is stored.
						if (globalConfigObject.getCheckUUIDConflict()) {
							uuid = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_UUID);
						}

						// The child's path is the parent path plus "/" plus the feature id:
						// "F1/F2" with "F3" gives "F1/F2/F3", and an empty parent path gives "F3".
						// The feature id stays "" when the parent has no simplified-rep
						// exclusions.
						if (checkSimplifiedRepsValue) {
							// Get feature id of rel from the rel data table
							relFeatureID = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_FEATUREID);
							if(null != parentlnkObj && !"".equals(parentlnkObj)) {
								parentlnkObj = parentlnkObj+"/"+relFeatureID;
							} else {
								parentlnkObj = relFeatureID;
							}
						}
						String relModificationStatus = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS);
						String newTransformationMatrix = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX);;

						//Handling instance object
						if (globalConfigObject.isTypeOfClass(childCADType,"TYPE_INSTANCE_LIKE"))
						{
							// Instance-like children are collected before the simplified-rep test,
							// so they are recorded even when the relationship is excluded.
							instanceObjectIDs.add(childid);
						}

						if(isDebugOn)
						{
							log("[DSCExpanObjectWithSelect:processQueryResult] childObjectId:"+childid,3, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] checkSimplifiedRepsValue:"+checkSimplifiedRepsValue,3, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] relFeatureID:"+relFeatureID,3, false);
							log("[DSCExpanObjectWithSelect:processQueryResult] parentRepExcludedRelFeatureIDs:"+parentRepExcludedRelFeatureIDs,3, false);
						}

						//if checkSimplifiedRepsValue is false, means not containing simplified reps
						if(checkSimplifiedRepsValue && !doesChildParticipateInParentRep(context, parentRepExcludedRelFeatureIDs, parentlnkObj))
						{
								if(isDebugOn)
									log("[DSCExpanObjectWithSelect:processQueryResult] attribute simplifiedReps not matching" + relFeatureID,3, false);
						}
						else
						{
							// The details vector is positional: 0 child id, 1 rel name, 2
							// must-in-structure, 3 quantity, 4 renamed-from, 5 uuid, 6 feature id,
							// 7 feature sequence id, 8 modification status, 9 transformation
							// matrix, 10 direction, 11 rel uuid, 12 "download". That makes 13
							// entries; the capacity of 11 is only an initial size. Consumers read
							// by index, so the order must match the where-used variant.
							relnDetails.addElement(childid);
							relnDetails.addElement(relName);
							relnDetails.addElement(mustInStructure);
							relnDetails.addElement(relQuantity);
							relnDetails.addElement(renamedFrom);
							relnDetails.addElement(uuid);
							relnDetails.addElement(relFeatureID);
							relnDetails.addElement("");//Feat sequence Id
							relnDetails.addElement(relModificationStatus);
							relnDetails.addElement(newTransformationMatrix);
							relnDetails.addElement(relDirection);
							relnDetails.addElement(relUuid);
							relnDetails.addElement("download");

							// remember the first parent found for each child
							if(!childIdParentIdTable.containsKey((Object)childid))
								childIdParentIdTable.put((String)childid, (String)busId);

							//Handle External Reference conflict
							if(isExternalRefRelationOrSubType && !extrenalRefParentRevIDs.contains(childid))
							{
								extrenalRefParentRevIDs.addElement(childid);
							}

							RelIDsDependentObjectDataTable.put(relID, relnDetails);
						}
					}
				}
				// Conflicting parent IDs are stored before the conflict is resolved. Resolution
				// may change the table of relationship details that is handed to next-level
				// expansion below.
				serverGeneralUtil.storeConflictingParentIDs(context,busId,extrenalRefParentRevIDs,extrenalRefParentRevIDsCurrIDTable);

				//Handle External Reference conflict
				serverGeneralUtil.resolveExternalRefConflict(context,RelIDsDependentObjectDataTable,extrenalRefParentRevIDs,
						busIDDependentRelIDsTable.keySet(),
						(ArrayList)childExpansionInfoMap.get(busId));

				// This fills the next-level maps from the relationships kept for this object,
				// using its expansion level and nature.
				getDataForNextLevelExpansion(context, objectIdExpLevelMap, (ArrayList) childExpansionInfoMap
							.get(busId), RelIDsDependentObjectDataTable, currentObjectExpansionNature,
							strCurrentObjectExpansionLevel, nextLevelInfoMap1,
							nextLevelInfoMap2, nextLevelInfoMap3,(HashMap) attributeMapsByBusId.get(busId));

			}
		}
		if(isDebugOn)
		{
			log("DSCExpanObjectWithSelect:processQueryResult end of processing query results",3, false);
		}
	}

	/**
	 * Same flow as checkout without the optimized filter or the released-node skip. Only the child
	 * end, relationship name, feature id and direction are filled; the rest stay blank.
	 */
	private void processQueryResultForWhereUsed(Context context, Hashtable relDirectionMap, Map objectIdExpLevelMap, Map attributeMapsByBusId, Map childExpansionInfoMap,
			BusinessObjectWithSelectList busWithSels,HashMap relsIDsAndDataMap,Map nextLevelInfoMap1, Map nextLevelInfoMap2,
			Map nextLevelInfoMap3,Set instanceObjectIDs,MapList expandedObjectList,
			HashMap previewBusIdVsDataMap) throws Exception
	{

		//Process query results
		for (int slnum = 0; slnum < busWithSels.size(); slnum++)
		{
			checkOperationStatus();
			BusinessObjectWithSelect busSel = (BusinessObjectWithSelect) busWithSels.elementAt(slnum);
			String busId = busSel.getSelectData("id");
			if(null!=expandedObjectList && null != previewBusIdVsDataMap) {
				Hashtable previewFileInfoList = new Hashtable();
				if(isExpandMode && previewUtil != null) {					
					previewUtil.addPreviewFileInfo(busSel, previewFileInfoList);
				}
				previewBusIdVsDataMap.put(busId, previewFileInfoList);
				HashMap map = new HashMap(1);
				map.put("id",busId);
				expandedObjectList.add (map);
			}

			//get the expansion level and expansion nature of each bus
			if(isDebugOn)
				log("[DSCExpanObjectWithSelect:processQueryResult] processing result for busid : "+busId,3, false);
			ArrayList childExpansionInfoList = getChildExpansionInfo(busId,(String)objectIdExpLevelMap.get(busId));
			String strCurrentObjectExpansionLevel = (String) childExpansionInfoList.get(1);
			boolean currentObjectExpansionNature = (Boolean) childExpansionInfoList.get(0);

			boolean checkSimplifiedRepsValue = false;
			String parentRepExcludedRelFeatureIDs = "";

			// Getting parent attributes
			HashMap attributeNameValueMap = (HashMap)attributeMapsByBusId.get(busId);
			if(isDebugOn)
			{
				log("[DSCExpanObjectWithSelect:processQuery]attributeNameValueMap : "+attributeNameValueMap,3,false);
			}

			// If parent has simplified rep path attribute, then we need to process it.
			if (attributeNameValueMap!=null && simpRepAttrName != null && !simpRepAttrName.equals(""))
			{
				// attrValue may contain excluded simplified rep IDs
			 parentRepExcludedRelFeatureIDs = (String)attributeNameValueMap.get(simpRepAttrName);
			if(isDebugOn)
			{
				log("DSCExpanObjectWithSelect:processQueryResult parentRepExcludedRelFeatureIDs"+parentRepExcludedRelFeatureIDs,3,false);
			}
			 checkSimplifiedRepsValue = parentRepExcludedRelFeatureIDs != null && parentRepExcludedRelFeatureIDs.trim().length()>0;
			}

			Hashtable RelIDsDependentObjectDataTable =  new Hashtable();
			Vector extrenalRefParentRevIDs = new Vector();
			busIDDependentRelIDsTable.put(busId,RelIDsDependentObjectDataTable);

			//For each relation
			for (Enumeration e = relDirectionMap.keys(); e.hasMoreElements();) {
				String relName = (String) e.nextElement();
				boolean isExternalRefRelationOrSubType = globalConfigObject.isRelationshipOfClass(relName,
				"ExternalRefereneLike");

				// Get the selectable for this relation from parent cit
				Object relSelectName = relNameSelectList.get(relName);
				StringList selectStrList = (StringList)relSelectName;
				String selectString = (String)selectStrList.elementAt(0);
				StringList selectedRels = busSel.getSelectDataList(selectString);
				if ((selectedRels == null) || (selectedRels.size() == 0)) {
					continue;
				}
				String relDirection = (String) relDirectionMap.get(relName);
				for (int relnum = 0; relnum < selectedRels.size(); relnum++) {
					// Get the parent link obj
					String parentlnkObj = "";

					Vector relnDetails = new Vector(11);
					if(attributeNameValueMap!=null)
						parentlnkObj = (String)attributeNameValueMap.get("path");

					String relID = (String) selectedRels.elementAt(relnum);
					HashMap relIDDetailsTable = (HashMap) relsIDsAndDataMap.get(relID);
					String childid = "";
					String childCADType = "";
					// Here only "to" takes the to end; any other direction, "from" included, takes
					// the from end.
					if (relDirection.equalsIgnoreCase("to")) {
						childid = (String) relIDDetailsTable
								.get("to.id");
							childCADType = (String) relIDDetailsTable
									.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE);
					}
					else {
						childid = (String) relIDDetailsTable
						.get("from.id");
						childCADType = (String) relIDDetailsTable
								.get(SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE);
					}

					String relFeatureID = "";

					if (checkSimplifiedRepsValue) {
						// Get feature id of rel from the rel data table
						relFeatureID = (String)relIDDetailsTable.get(SELECT_EXPRESSION_ATTR_REL_FEATUREID);
						if(null != parentlnkObj && !"".equals(parentlnkObj)) {
							parentlnkObj = parentlnkObj+"/"+relFeatureID;
						} else {
							parentlnkObj = relFeatureID;
						}
					}
					//Handling instance object
					if (globalConfigObject.isTypeOfClass(childCADType,"TYPE_INSTANCE_LIKE"))
					{
						instanceObjectIDs.add(childid);
					}

					//if checkSimplifiedRepsValue is false, means not containing simplified reps
					if(checkSimplifiedRepsValue && !doesChildParticipateInParentRep(context, parentRepExcludedRelFeatureIDs, parentlnkObj))
					{
							if(isDebugOn)
								log("[DSCExpanObjectWithSelect:processQueryResult] attribute simplifiedReps not matching" + relFeatureID,3, false);
					}
					else
					{
						relnDetails.addElement(childid);
						relnDetails.addElement(relName);
						// Blank placeholders keep every later element at the same index as in the
						// checkout layout.
						relnDetails.addElement("");//mustInStructure
						relnDetails.addElement("");//relQuantity
						relnDetails.addElement("");//relRenamedFrom
						relnDetails.addElement("");//uuid
						relnDetails.addElement(relFeatureID);
						relnDetails.addElement("");//Feat sequence Id
						relnDetails.addElement("");//relModificationStatus
						relnDetails.addElement("");//newTransformationMatrix
						relnDetails.addElement(relDirection);
						relnDetails.addElement("");//relUUID
						relnDetails.addElement("download");

						// remember the first parent found for each child
						if(!childIdParentIdTable.containsKey((Object)childid))
							childIdParentIdTable.put((String)childid, (String)busId);

						//Handle External Reference conflict
						if(isExternalRefRelationOrSubType && !extrenalRefParentRevIDs.contains(childid))
						{
							extrenalRefParentRevIDs.addElement(childid);
						}
						RelIDsDependentObjectDataTable.put(relID, relnDetails);
					}
				}
			}

			serverGeneralUtil.storeConflictingParentIDs(context,busId,extrenalRefParentRevIDs,extrenalRefParentRevIDsCurrIDTable);
			//Handle External Reference conflict
			serverGeneralUtil.resolveExternalRefConflict(context,RelIDsDependentObjectDataTable,extrenalRefParentRevIDs,
					busIDDependentRelIDsTable.keySet(),
					(ArrayList)childExpansionInfoMap.get(busId));

			getDataForNextLevelExpansion(context, objectIdExpLevelMap, (ArrayList) childExpansionInfoMap
						.get(busId), RelIDsDependentObjectDataTable, currentObjectExpansionNature,
						strCurrentObjectExpansionLevel, nextLevelInfoMap1,
						nextLevelInfoMap2, nextLevelInfoMap3,(HashMap) attributeMapsByBusId.get(busId));

		}
		if(isDebugOn)
		{
			log("DSCExpanObjectWithSelect:processQueryResultForWhereUsed end of processing query results",3, false);
		}
	}

	/**
	 * Returns false when the current path is excluded by the parent's simplified rep. With a
	 * comma-separated list the path must equal one token exactly: "F1,F2/F3" against "F2/F3" gives
	 * false. With a single value it only has to occur inside the path: "F3" against "F1/F3" gives
	 * false. The caller passes a non-blank relIDs, so only curentRelID can be null.
	 */
	private boolean doesChildParticipateInParentRep(Context context, String relIDs, String curentRelID)
	{
		boolean result = true;
		if(relIDs.indexOf(",")!= -1) {
			Enumeration relnIDEnu = MCADUtil.getTokensFromString (relIDs, ",");
			while (relnIDEnu.hasMoreElements()) {
				String relnID = (String) relnIDEnu.nextElement();
				if(curentRelID.equals(relnID) ){
					return false;
				}
			}
		} else if(curentRelID.indexOf(relIDs)!= -1) {
			result = false;
		}
		return result;
	}
}
