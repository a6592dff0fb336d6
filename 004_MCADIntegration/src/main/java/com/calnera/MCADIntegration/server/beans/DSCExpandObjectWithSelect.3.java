package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

// Walks the relationship and child data for a set of parent objects, applies lateral and vertical
// view filters, and queues further levels of expansion for checkout and where-used queries.
public class DSCExpandObjectWithSelect
{
	private DSCPageViews pageViews					=null;
	protected MCADGlobalConfigObject globalConfigObject				=null;
	protected MCADIntegrationSessionData integSessionData			=null;
	protected Hashtable busIDDependentRelIDsTable			=new Hashtable();
	protected Hashtable unExpandedChildIdsViewsMap			=new Hashtable();
	protected Hashtable busIdLastIdTable					=new Hashtable();
	protected Hashtable minorIdMajorIdTable					=new Hashtable();
	private BusinessObjectWithSelectList globalBusWithSelectionList	=null;
	private HashMap hmBusSelectOfRelToRelSelect				=new HashMap();
	protected Set instanceLikeIds							=new HashSet();
	protected HashSet inputObjectIdList						=new HashSet();
	protected HashSet lastRevisionIdList					=new HashSet();
	private Map childIdParentIdTable						=new HashMap();
	protected MCADMxUtil util								=null;
	protected boolean isVersionRelated						=false;
	protected boolean isApplyViewToChildrenOnly				=false;
	protected String SELECT_EXPRESSION_ISVERSIONOBJ			="";
	protected String SELECT_EXPRESSION_MAJOR_ID				="";
	protected String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE	="";
	protected String SELECT_EXPRESSION_LAST_MAJOR_ID		="";
	protected boolean isDebugOn								=false;
	protected boolean isCheckoutOptimized					=false;
	private boolean doNotExpandReleasedNode					=false;

	/**
	 * Gathers relationship and child object data for the children of the current object.
	 * Handles view application, instance expansion, and result bookkeeping.
	 */
	public Hashtable getRelationshipAndChildObjectInfoForParent(Context context, Map incomingIDs, Hashtable relTable, Map relDataFromParent, Hashtable incomingViews, boolean isCheckoutByInstancesPref, String lateralView, MapList mlFinalResult, HashMap hmRelDirectionPageViewIds) throws Exception
	{
		checkOperationStatus();
		Enumeration enumKeys;
		int j 									=0;
		String id 								=null;
		String relRowId							=null;		
		String relFrom 							=null;
		String relTo 							=null;
		String strMajorId 						=null;
		String strLastId 						=null;
		Hashtable tmpIncomingIDs				=null;		
		Map newIncomingIDs						=null;
		HashMap tmpRelToNewObject				=null;

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Entering",3,false);

		//when views apply to children only, only the vertical views are applied here
		if(!isApplyViewToChildrenOnly)
		{
			enumKeys	= incomingViews.keys();
			int savedGlobalPrefViewsCount 	=0;
			while(enumKeys.hasMoreElements())
			{
				id = enumKeys.nextElement().toString();				
				ArrayList tmp = (ArrayList) incomingViews.get(id);
				// Set the view to the current view name
				if(!tmp.contains(lateralView) && !lateralView.equals("As-Built"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add(lateralView);
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
				}
				// check for ConnectedLatestRevision
				else if(tmp.contains("ConnectedLatestRevision"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add("MCADIntegGetLatestRevision");
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
					savedGlobalPrefViewsCount =1;
				}
			}
			// If any id used ConnectedLatestRevision, applyViewsForids is skipped for every id at
			// this level, and that includes the vertical views it would apply.
			if(savedGlobalPrefViewsCount ==0)
				this.applyViewsForids(context,incomingIDs,relDataFromParent,incomingViews);
		}
		else
		{
			// Reset so that the children-only mode covers this level alone. The recursive call for
			// the next level takes the full lateral path.
			isApplyViewToChildrenOnly =false;
			applyVerticalViews(context,incomingViews);
		}

		if(isCheckoutByInstancesPref && instanceLikeIds.size() > 0)
		{
			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Processing instance like ids" ,3,false);

			getFamiliesInfoForExpansion();
			prepareInstanceIdsForExpansion(context,instanceLikeIds,incomingIDs,relDataFromParent,incomingViews);
			// Cleared so that the same instance ids are not reprocessed at a deeper level.
			instanceLikeIds.clear();
		}

		checkOperationStatus();
		//preprocess incomingIds
		preProcessIncomingIds(incomingIDs);

		HashMap lastRevIdlatestFoundTable 	= new HashMap();
		Set tmpIncomingIdSet 				= new HashSet();
		// keySet is a live view of incomingIDs, so it must be taken after preProcessIncomingIds.
		// busIds below is a fixed copy of it.
		Set incomingIDsSet 					= incomingIDs.keySet();

		if(isCheckoutOptimized)
			inputObjectIdList.addAll(incomingIDsSet);

		String busIds[]						= new String[incomingIDsSet.size()];
		incomingIDsSet.toArray(busIds);

		if(relTable != null && !relTable.isEmpty())
		{
			StringList busSelectionList1 	= getBusSelectListForCheckout(relTable);
			BusinessObjectWithSelectList busWithSelectionList =null;

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent making query for busids expansion"+busIds.length ,3,false);

			//Fetch the last revision ids only when checkout is optimized
			if(isCheckoutOptimized)
			{
				if(inputObjectIdList != null && !inputObjectIdList.isEmpty())
				{
					StringList tmpBusSelectionList 		= new StringList();
					tmpBusSelectionList.add("id");
					tmpBusSelectionList.add("last.id");
					tmpBusSelectionList.add(SELECT_EXPRESSION_ISVERSIONOBJ);
					tmpBusSelectionList.add(SELECT_EXPRESSION_MAJOR_ID);
					tmpBusSelectionList.add(SELECT_EXPRESSION_LAST_MAJOR_ID);

					if(isDebugOn)
					{
						log("tracer07-------------------------------- Before db1 call, selectStmts: \n"+tmpBusSelectionList ,3,false);
						log("tracer07-------------------------------- Before db1 call" ,3,false);
					}

					busWithSelectionList = BusinessObject.getSelectBusinessObjectData(context, busIds ,tmpBusSelectionList);

					if(isDebugOn)
						log("tracer07-------------------------------- After db1 call" ,3,false);

					// Non-version objects (flag "false") take last.id. Anything else, including a
					// null or empty flag, takes the last major id and records its minor-to-major
					// mapping.
					for(int indx=0; indx<busWithSelectionList.size(); indx++)
					{
						String id1			= "";
						strLastId			= "";
						String versionFlag	= "";
						BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(indx);
						id1					= bws.getSelectData("id");
						versionFlag			= bws.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
						if(id1 != null && !id1.isEmpty())
						{
							if(versionFlag != null && !versionFlag.isEmpty() && versionFlag.equalsIgnoreCase("false"))
							{
								strLastId = bws.getSelectData("last.id");
							}
							else
							{
								strMajorId		= bws.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
								strLastId		= bws.getSelectData(SELECT_EXPRESSION_LAST_MAJOR_ID);
								if(strMajorId != null && !strMajorId.isEmpty())
								{
									minorIdMajorIdTable.put(id1,strMajorId);
								}
							}
							busIdLastIdTable.put(id1,strLastId);
							if(!tmpIncomingIdSet.contains(strLastId))
								tmpIncomingIdSet.add(strLastId);
							lastRevIdlatestFoundTable.put(strLastId,"true");
						}
					}

					Set lastRevSelectionSet 	= lastRevIdlatestFoundTable.keySet();
					// The second query fetches both the incoming ids and their latest revisions.
					// Example: incoming {A1} whose latest revision is A3 gives {A3, A1}.
					tmpIncomingIdSet.addAll(incomingIDsSet);
					// lastRevisionIdList and inputObjectIdList are fields and keep growing across
					// every recursive level.
					lastRevisionIdList.addAll(lastRevSelectionSet);
				}
				else
					tmpIncomingIdSet.addAll(incomingIDsSet);
			}
			else
				tmpIncomingIdSet.addAll(incomingIDsSet);

			if(isDebugOn)
			{
				log("tracer07-------------------------------- Before db2 call, busSelectionList: \n"+busSelectionList1 ,3,false);
				log("tracer07-------------------------------- Before db2 call" ,3,false);
			}

			busWithSelectionList = prepareBusWithSelectionList(context,tmpIncomingIdSet,busSelectionList1);

			if(isDebugOn)
				log("tracer07-------------------------------- After db2 call" ,3,false);
			
			//keep the results in the global list
			globalBusWithSelectionList.addAll(busWithSelectionList);

			HashMap tempFinalResult = new HashMap();
	                for(int eachBus=0; eachBus < busWithSelectionList.size(); eachBus++)
	                {
				BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(eachBus);
				enumKeys = relTable.keys();
				while(enumKeys.hasMoreElements())
				{
					relRowId = (String)enumKeys.nextElement();
					String relRowDirection 	= (String)relTable.get(relRowId);
					relFrom		= "";
					relTo		= "";

					// relTable maps a relationship name to a direction. A direction of "to" is
					// read from the "from" side and any other value from the "to" side. Example: R
					// with "to" gives the select "from[R].id", and R with "from" gives "to[R].id".
					if(relRowDirection.equals("to")) 
						relFrom = "from";
					else
						relFrom = "to";

					StringBuffer relFromIds = new StringBuffer(50);
					relFromIds.append(relFrom);
					relFromIds.append("[");
					relFromIds.append(relRowId);
					relFromIds.append("]");
					relTo = relFromIds.toString();

					StringBuffer relTo1 = new StringBuffer(50);
					relTo1.append(relTo);
					relTo1.append(".id");

					StringList slChildIds =	bws.getSelectDataList(relTo1.toString());	

					if(slChildIds == null || slChildIds.size()<=0)
					{
						continue;
					}

					for(j=0;j<slChildIds.size(); j++)
					{
						id = (String)slChildIds.get(j);
						HashMap tmpRelValues = new HashMap();
						//to get current and policy values for to side of rel
						boolean isValidNode		=true;
						for(Iterator it = hmBusSelectOfRelToRelSelect.keySet().iterator(); it.hasNext();)
						{
							String relToRelSelectStr	=(String)it.next();
							// Select expressions are matched to this relationship by substring.
							// For example, "from[R]" picks up "from[R].to.current" but not
							// "from[R2].to.current", because the closing bracket is part of the
							// match.
							if(relToRelSelectStr.indexOf(relTo) != -1)
							{
								StringList tmpList	=bws.getSelectDataList(relToRelSelectStr);
								// Index j assumes each related select list lines up with the child
								// id list, one value per child in the same order. A shorter list
								// fails here.
								tmpRelValues.put(hmBusSelectOfRelToRelSelect.get(relToRelSelectStr),(String)tmpList.get(j));
							}
						}

						// For a child that counts as released, no entry is added to
						// tempFinalResult, so it is never handed on for further expansion. A state
						// counts as released when its position in the policy's state list is at or
						// past the released state. Example: states [S1,S2,S3,S4] with released
						// state S3 and a child at S4 give 3 >= 2, so the child is dropped. For a
						// drawing, the parent's state is tested instead of the child's.
						if (doNotExpandReleasedNode)
						{
							String childCurrent = ((String)tmpRelValues.get("to.current"));
							String childPolicy = ((String)tmpRelValues.get("to.policy"));
							String parentCurrent = ((String)tmpRelValues.get("from.current"));
							String cadType = ((String)tmpRelValues.get(SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE));
							StringList lstIntermediateStates = util.getStateListForPolicy(context,childPolicy);
							String strReleasedState = globalConfigObject.getReleasedState(childPolicy);
							boolean isReleased = false;
							if ("drawing".equalsIgnoreCase(cadType))
							{
								// A state that is missing from the list gives -1, so if both the
								// tested state and the released state are missing, -1 >= -1 holds
								// and the node counts as released.
								if (lstIntermediateStates.lastIndexOf(parentCurrent) >= lstIntermediateStates.lastIndexOf(strReleasedState))
									isReleased = true;
							}
							else
							{
								if (lstIntermediateStates.lastIndexOf(childCurrent) >= lstIntermediateStates.lastIndexOf(strReleasedState))
									isReleased = true;
							}
							if (isReleased)
								isValidNode=false;
						}
						if(isValidNode)
						{
							// Results are keyed by child id, so a child reached through several
							// parents or relationships keeps only the values of the last one seen.
							tempFinalResult.put(id,tmpRelValues);
						}
					}
				}
			}

			// These start empty for processQueryResultForCheckout to fill. A non-empty
			// newIncomingIDs afterwards is the only thing that triggers another level.
			newIncomingIDs		= new HashMap();
			tmpRelToNewObject	= new HashMap();	
			tmpIncomingIDs 		= new Hashtable();

			processQueryResultForCheckout(context,relTable,incomingIDs,relDataFromParent,incomingViews,busWithSelectionList,tempFinalResult,newIncomingIDs,tmpRelToNewObject,tmpIncomingIDs,instanceLikeIds,mlFinalResult,hmRelDirectionPageViewIds);

			if(newIncomingIDs.size() > 0)
			{
				if(isDebugOn)
					log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent processing next level" ,3,false);

				// Recursion goes one call per level with the same relTable and mlFinalResult, and
				// ends when a level yields no new ids.
				getRelationshipAndChildObjectInfoForParent(context,newIncomingIDs,relTable,tmpRelToNewObject,tmpIncomingIDs,isCheckoutByInstancesPref,lateralView,mlFinalResult,hmRelDirectionPageViewIds);
			}
		}	
		// This runs once per level, the deepest level first, because it follows the recursive
		// call.
		postProcessResult(context,unExpandedChildIdsViewsMap,mlFinalResult,hmRelDirectionPageViewIds);
		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Exiting",3,false);

		// Every level returns the same field table, not a per-call result.
		return busIDDependentRelIDsTable;
	}

	/**
	 * Walks the relationship results looking for the objects that use the current child object.
	 */
	public Hashtable getRelationshipAndChildObjectInfoForWhereUsed(Context context, Map incomingIDs, Hashtable relTable, Map relDataFromParent, Hashtable incomingViews, boolean isCheckoutByInstancesPref, String lateralView, MapList mlFinalResult, HashMap hmRelDirectionPageViewIds) throws Exception
	{
		checkOperationStatus();
		Enumeration enumKeys;
		int j 									=0;
		String id 								=null;
		String relRowId							=null;		
		String relFrom 							=null;
		String relTo 							=null;
		Hashtable tmpIncomingIDs				=null;		
		Map newIncomingIDs						=null;
		HashMap tmpRelToNewObject				=null;

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Entering",3,false);

		//when views apply to children only, only the vertical views are applied here
		if(!isApplyViewToChildrenOnly)
		{
			enumKeys	= incomingViews.keys();
			int savedGlobalPrefViewsCount 	=0;
			while(enumKeys.hasMoreElements())
			{
				id = enumKeys.nextElement().toString();				
				ArrayList tmp = (ArrayList) incomingViews.get(id);
				// Set the view to the current view name
				if(!tmp.contains(lateralView) && !lateralView.equals("As-Built"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add(lateralView);
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
				}
				// check for ConnectedLatestRevision
				else if(tmp.contains("ConnectedLatestRevision"))
				{
					ArrayList tmpViewInfo = new ArrayList(3);
					tmpViewInfo.add("MCADIntegGetLatestRevision");
					tmpViewInfo.add(tmp.get(1).toString());
					if(tmp.size() ==3)
						tmpViewInfo.add(tmp.get(2).toString());
	
					incomingViews.remove(id);
					incomingViews.put(id,tmpViewInfo);
					savedGlobalPrefViewsCount =1;
				}
			}
			if(savedGlobalPrefViewsCount ==0)
				this.applyViewsForids(context,incomingIDs,relDataFromParent,incomingViews);
		}
		else
		{
			isApplyViewToChildrenOnly =false;
			applyVerticalViews(context,incomingViews);
		}

		if(isCheckoutByInstancesPref && instanceLikeIds.size() > 0)
		{
			if(isDebugOn)
				log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForParent Processing instance like ids" ,3,false);

			prepareInstanceIdsForExpansion(context,instanceLikeIds,incomingIDs,relDataFromParent,incomingViews);
			instanceLikeIds.clear();
		}

		checkOperationStatus();

                // Unlike checkout, where-used does no preprocessing, no latest-revision lookup and
                // no released-state filter.
                Set incomingIDsSet = incomingIDs.keySet();

		if(relTable != null && !relTable.isEmpty())
		{
			StringList busSelectionList1 	= getBusSelectListForWhereUsed(relTable);
			BusinessObjectWithSelectList busWithSelectionList = prepareBusWithSelectionList(context,incomingIDsSet,busSelectionList1);

			HashMap tempFinalResult = new HashMap();
	                for(int eachBus=0; eachBus < busWithSelectionList.size(); eachBus++)
	                {
				BusinessObjectWithSelect bws    = (BusinessObjectWithSelect)busWithSelectionList.elementAt(eachBus);
				enumKeys = relTable.keys();
				while(enumKeys.hasMoreElements())
				{
					relRowId = (String)enumKeys.nextElement();
					String relRowDirection 	= (String)relTable.get(relRowId);
					relFrom		= "";
					relTo		= "";

					if(relRowDirection.equals("to")) 
						relFrom = "from";
					else
						relFrom = "to";

					StringBuffer relFromIds = new StringBuffer(50);
					relFromIds.append(relFrom);
					relFromIds.append("[");
					relFromIds.append(relRowId);
					relFromIds.append("]");
					relTo = relFromIds.toString();

					StringBuffer relTo1 = new StringBuffer(50);
					relTo1.append(relTo);
					relTo1.append(".id");

					StringList slChildIds =	bws.getSelectDataList(relTo1.toString());	

					if(slChildIds == null || slChildIds.size()<=0)
					{
						continue;
					}

					for(j=0;j<slChildIds.size(); j++)
					{
						id = (String)slChildIds.get(j);
						HashMap tmpRelValues = new HashMap();
						// Only the where-used values carry the child id under "id".
						tmpRelValues.put("id", id);
						//to get current and policy values for to side of rel
						for(Iterator it = hmBusSelectOfRelToRelSelect.keySet().iterator(); it.hasNext();)
						{
							String relToRelSelectStr	=(String)it.next();
							if(relToRelSelectStr.indexOf(relTo) != -1)
							{
								StringList tmpList	=bws.getSelectDataList(relToRelSelectStr);
								tmpRelValues.put(hmBusSelectOfRelToRelSelect.get(relToRelSelectStr),(String)tmpList.get(j));
							}
						}
						tempFinalResult.put(id,tmpRelValues);
					}
				}
			}
			newIncomingIDs		= new HashMap();
			tmpRelToNewObject	= new HashMap();	
			tmpIncomingIDs 		= new Hashtable();

			processQueryResultForWhereUsed(context,relTable,incomingIDs,relDataFromParent,incomingViews,busWithSelectionList,tempFinalResult,newIncomingIDs,tmpRelToNewObject,tmpIncomingIDs,instanceLikeIds,mlFinalResult,hmRelDirectionPageViewIds);
			if(newIncomingIDs.size() > 0)
			{
				if(isDebugOn)
					log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForWhereUsed processing next level" ,3,false);

				getRelationshipAndChildObjectInfoForWhereUsed(context,newIncomingIDs,relTable,tmpRelToNewObject,tmpIncomingIDs,isCheckoutByInstancesPref,lateralView,mlFinalResult,hmRelDirectionPageViewIds);
			}
		}	
		if(isDebugOn)
			log("DSCExpanObjectWithSelect:getRelationshipAndChildObjectInfoForWhereUsed Exiting",3,false);

		return busIDDependentRelIDsTable;
	}
	/**
	 * Retrieves the various views based on the views information that we previously set up.
	 * 
	 * @param context The currrent context
	 * @param incomingIDs ids for which views need to be retrieved
	 * @param relDataFromParent the essential rel and child id data
	 * @param incomingViews the views for each id
	 */
	private void applyViewsForids(Context context, Map incomingIDs, Map relDataFromParent, Hashtable incomingViews) throws Exception
	{
		//views are not applied for version related expansion
		if(isVersionRelated)
			return;

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyViewsForids Entering" ,3,false);

		Hashtable relatedViewObjects					=null;
		HashSet tmpSet 									=null;
		ArrayList viewInfolist 							=null;
		String strToBeViewed 							=null;
		String tmpViewName 								=null;
		Enumeration e 									=null;

		// get a table of views and associated business ids so we can send the views to the server
		// in a single server call per view
		Hashtable strBusIdsPerView = new Hashtable(incomingViews.values().size());

		e = incomingViews.keys();
		while(e.hasMoreElements())
		{
			strToBeViewed = (String) e.nextElement();
			viewInfolist = (ArrayList) incomingViews.get(strToBeViewed);
			tmpViewName = (String) viewInfolist.get(0);
			if(strBusIdsPerView.containsKey(tmpViewName))
				//get the current object set and add the rel id to it
				((HashSet)strBusIdsPerView.get(tmpViewName)).add(strToBeViewed);
			else
			{
				// new object set
				tmpSet = new HashSet();
				tmpSet.add(strToBeViewed);
				// add it to the hash table
				strBusIdsPerView.put(tmpViewName,tmpSet);
			}
		}

		e = strBusIdsPerView.keys();
		while(e.hasMoreElements())
		{
			checkOperationStatus();
			tmpViewName = (String)e.nextElement();

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyViewsForids lateralViewName : "+tmpViewName,3,false);

			if(integSessionData != null)
			{
				// The lateral view named by this resource string is never sent to the server.
				if(tmpViewName.equals(integSessionData.getStringResource("mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation")))
					continue;
			}

			tmpSet = (HashSet)strBusIdsPerView.get(tmpViewName);

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyViewsForids ids for lateralView : "+tmpSet.toString(),3,false);

			relatedViewObjects = pageViews.getRelatedLateralViewBusObjectIDTable(context,tmpSet,tmpViewName);

			if(relatedViewObjects == null || relatedViewObjects.size() == 0)
				continue;

			Iterator newViewBusIds 		=relatedViewObjects.keySet().iterator();
			String ldoId 				=null;
			String actualOldBusId		=null;
			while(newViewBusIds.hasNext())
			{
				actualOldBusId 		= (String)newViewBusIds.next();
				ldoId 				= (String)relatedViewObjects.get(actualOldBusId);
				// An id is replaced only when the view returns a different id that is not already
				// a key of busIDDependentRelIDsTable.
				if(!busIDDependentRelIDsTable.containsKey(ldoId) && !actualOldBusId.equals(ldoId))
				{
					// Each put must come before its remove, since it reads the value still stored
					// under the old id. The swap has to be kept in step across all five
					// collections.
					incomingIDs.put(ldoId,incomingIDs.get(actualOldBusId));
					relDataFromParent.put(ldoId,relDataFromParent.get(actualOldBusId));
					incomingViews.put(ldoId,incomingViews.get(actualOldBusId));

					incomingIDs.remove(actualOldBusId);
					relDataFromParent.remove(actualOldBusId);
					incomingViews.remove(actualOldBusId);

					if(instanceLikeIds.contains(actualOldBusId))
					{
						instanceLikeIds.remove(actualOldBusId);
						instanceLikeIds.add(ldoId);
					}

					childIdParentIdTable.put(ldoId,childIdParentIdTable.get(actualOldBusId));
					childIdParentIdTable.remove(actualOldBusId);
				}
			}
		}

		//now let us apply the vertical views
		applyVerticalViews(context,incomingViews);

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyViewsForids Exiting" ,3,false);

	}

	/**
	 * Retrieves the various views based on the views information that we previously set up.
	 * 
	 * @param context The currrent context
	 * @param btHashTable hashtable containing bus ids as keys and their view information
	 */
	private void applyVerticalViews(Context context, Hashtable btHashTable) throws MCADException, Exception
	{
		if(isDebugOn)
		         log("DSCExpanObjectWithSelect:applyVerticalViews Entering",3,false);

		HashSet tmpSet 						=null;
		ArrayList viewInfolist 				=null;
		String strToBeViewed 				=null;
		String tmpViewName 					=null;
		Enumeration e 						=null;

				// get a table of views and associated business ids so we can send the views to the server
				// in a single server call per view
		Hashtable strBusIdsPerVerticalView = new Hashtable(btHashTable.values().size());

		e = btHashTable.keys();
		while(e.hasMoreElements())
		{
			strToBeViewed = (String) e.nextElement();
			viewInfolist = (ArrayList)btHashTable.get(strToBeViewed);
			// With only two entries in the list, the apply-to-children flag defaults to "FALSE".
			String applyToChildrenOnly = "FALSE";
			if(viewInfolist.size() ==3)
				applyToChildrenOnly =	(String)viewInfolist.get(2);

			tmpViewName = (String) viewInfolist.get(1);
			// Ids whose vertical view is "None" (any case) or whose flag is exactly "TRUE" are
			// left out of vertical view requests.
			if(!tmpViewName.equalsIgnoreCase("None") && !"TRUE".equals(applyToChildrenOnly))
			{
				if(strBusIdsPerVerticalView.containsKey(tmpViewName))
					//get the current object set and add the rel id to it
					((HashSet)strBusIdsPerVerticalView.get(tmpViewName)).add(strToBeViewed);
				else
				{
					// new object set
					tmpSet = new HashSet();
					tmpSet.add(strToBeViewed);
					// add it to the hash table
					strBusIdsPerVerticalView.put(tmpViewName,tmpSet);
				}
			}
		}

			//Let us apply all vertical views....
		e = strBusIdsPerVerticalView.keys();
		while(e.hasMoreElements())
		{
			checkOperationStatus();
			tmpViewName = (String)e.nextElement();

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyVerticalViews verticalViewName : "+tmpViewName ,3,false);

			tmpSet = (HashSet)strBusIdsPerVerticalView.get(tmpViewName);

			if(isDebugOn)
				log("DSCExpanObjectWithSelect:applyVerticalViews ids for view application : "+tmpSet.toString(),3,false);

			Hashtable viewRequestTbl = getVerticalViewRequestTable(tmpSet);
			Hashtable viewInfoTbl = pageViews.getRelatedVerticalViewBusObjectIDs(context,viewRequestTbl,tmpViewName);

			if(viewInfoTbl == null || viewInfoTbl.size() == 0)
				continue;

			// need to process now
			Enumeration viewObjectEnum = viewInfoTbl.keys();
			String newPeId;
			while(viewObjectEnum.hasMoreElements())
			{
				newPeId = (String)viewObjectEnum.nextElement();
				// now we must process the newPeId
				this.processVerticalViewInfoForFurtherProcessing(context,newPeId,(IEFXmlNode)viewInfoTbl.get(newPeId),(ArrayList)btHashTable.get(newPeId));
			} //inner while
		}// outer while

		if(isDebugOn)
			log("DSCExpanObjectWithSelect:applyVerticalViews Exiting" ,3,false);

	}

}
