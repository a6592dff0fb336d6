/*
 * Expands a set of business objects level by level through the relationships listed in a table of
 * relationship names and ends, caching the selected data of every object and relationship it
 * reaches. The caller builds it with start ids, selects and a level, then calls
 * expandInputObjects. That call fetches the objects together with one relationship-id select per
 * relationship, fetches those relationships, records for each object a map of relationship id to
 * the object at the other end, and recurses on newly reached ids with the level reduced by one.
 * Results are read through the getters afterwards. calculateChildCountForUnexpandedChild may then
 * count relationships per visited object, and getRelidChildCount reads those counts; all state
 * lives in instance maps that only grow, so one instance serves one expansion.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFSimpleObjectExpander {

	private StringList busSelects = null;
	private StringList relSelects = null;
	
	private boolean isExpandAll = false;
	
	/**
	 * Relationship name to its cached select expression such as "from[R].id", filled lazily by
	 * getBusSelectList; getRelidsForSelect and expandInputObject look names up here, so it must be
	 * filled before they run.
	 */
	private Hashtable relNameSelectList = new Hashtable();
	
	//The Select Expressions
	final private String SELECT_EXPRESSION_ID = "id";
	final private String SELECT_EXPRESSION_FROM_CHILD_ID = "from.id";
	final private String SELECT_EXPRESSION_TO_CHILD_ID = "to.id";
	final private String SELECT_EXPRESSION_NAME = "name";
	
	/**
	 * Object id to a HashMap of relationship id to the id of the object at the other end; its key
	 * set also marks objects already visited, which keeps the recursion from fetching an object
	 * twice.
	 */
	protected HashMap busIdRelidChildBusIdMap = new HashMap();
	private HashMap busidBusSelectsMap = new HashMap();
	private HashMap relidRelSelectsMap = new HashMap();
	/**
	 * Ids of objects for which no target was queued for the next level.
	 */
	private HashSet childListForUnexpandedChild = new HashSet();
	/**
	 * Object id to the relationship count computed by calculateChildCountForUnexpandedChild.
	 */
	private HashMap busidChildCountMap = new HashMap();
	
	//The following are the input attributes
	private String[] objectIds = null;
	private Hashtable relsAndEnds = null;//The hash table stores Relationship names and ends from which Expansion needs to be performed
	/**
	 * Zero or negative means unlimited depth, see isExpandAll.
	 */
	private short expandLevel = 0;
	/**
	 * When set, relationships of the class "CircularExternalReferenceLike" are not expanded in
	 * IDIDC mode.
	 */
	protected MCADGlobalConfigObject globalConfigObject = null;
	
	/**
	 * Without a config object isCircularExternalRelationship always returns false, so IDIDC mode
	 * then follows every relationship.
	 */
	public IEFSimpleObjectExpander(String[] initObjectIds, Hashtable initRelsAndEnds, StringList initBusSelects, StringList initRelSelects, short initExpandLevel, MCADGlobalConfigObject initGlobalConfigObject) throws MatrixException {
		this(initObjectIds, initRelsAndEnds, initBusSelects, initRelSelects, initExpandLevel);
		globalConfigObject = initGlobalConfigObject;
	}
	
	/**
	 * The caller's busSelects list itself gains "id" when it lacks it, because every later step
	 * keys objects by that select.
	 */
	public IEFSimpleObjectExpander(String[] initObjectIds, Hashtable initRelsAndEnds, StringList initBusSelects, StringList initRelSelects, short initExpandLevel) throws MatrixException {
		this.busSelects = initBusSelects;
		this.relSelects = initRelSelects;
		if(this.busSelects==null) {
			this.busSelects = new StringList();
		}
		if(!this.busSelects.contains(SELECT_EXPRESSION_ID)) {
			this.busSelects.add(SELECT_EXPRESSION_ID);
		}
		if(this.relSelects==null) {
			this.relSelects = new StringList();
		}
		// For example, a level of 0 or -1 gives expand-all, while a level of 2 gives a limited
		// expansion.
		isExpandAll = initExpandLevel<=0;
		objectIds = initObjectIds;
		relsAndEnds = initRelsAndEnds;
		expandLevel = initExpandLevel;
	}
	
	/**
	 * Builds "id", the caller's selects and one relationship-id select per relationship name. The
	 * direction is the opposite of the stored end: end "to" for R yields "from[R].id", and any
	 * other end yields "to[R].id". Expressions are cached so that repeated calls reuse them.
	 */
	private StringList getBusSelectList(Hashtable relsAndEnds) {
		StringList busSelectList = new StringList();
		Enumeration itr = relsAndEnds.keys();
		busSelectList.add(SELECT_EXPRESSION_ID);
		busSelectList.addAll(busSelects);
		if(relsAndEnds!=null) {
			while(itr.hasMoreElements()) {
				String relName = (String)itr.nextElement();
				if(!relNameSelectList.containsKey(relName)) {
					String relEnd = (String)relsAndEnds.get(relName);
					String dir = "";
					if(relEnd.equals("to")) {
						dir="from";
					} else {
						dir="to";
					}
					// expr= "from[rel].id"
					String expr = dir+"["+relName+"]"+"."+SELECT_EXPRESSION_ID;
					relNameSelectList.put(relName,expr);
					busSelectList.add(expr);
				} else {
					busSelectList.add((String)relNameSelectList.get(relName));
				}
			}
		}
		return busSelectList;
	}
	
	
	/**
	 * Always requests id, name and both end ids ahead of the caller's selects, because
	 * expandInputObject reads the id and one of the ends.
	 */
	private StringList getRelSelectList() {
		StringList relSelectList = new StringList(6);
		relSelectList.addElement(SELECT_EXPRESSION_ID);
		relSelectList.addElement(SELECT_EXPRESSION_NAME);
		relSelectList.addElement(SELECT_EXPRESSION_TO_CHILD_ID);
		relSelectList.addElement(SELECT_EXPRESSION_FROM_CHILD_ID);
		relSelectList.addAll(relSelects);
		return relSelectList;
	}
	
	/**
	 * Gathers, over all fetched objects, the relationship ids found under each relationship's
	 * cached select; the set merges ids reached from several objects.
	 */
	private HashSet getRelidsForSelect(Hashtable relsAndEnds, BusinessObjectWithSelectList boList) {
		HashSet relids = new HashSet(relsAndEnds.size());
		BusinessObjectWithSelect boWithSelect = null;
		for(int i=0; i<boList.size(); i++) {
			boWithSelect = (BusinessObjectWithSelect)boList.elementAt(i);
			Enumeration itr = relsAndEnds.keys();
			while(itr.hasMoreElements()) {
				String relSymbolicName = (String)itr.nextElement();
				StringList stl = boWithSelect.getSelectDataList((String)relNameSelectList.get(relSymbolicName));
				if(stl!=null && stl.size()>0) relids.addAll(stl);
			}
		}
		return relids;
	}
	
	/**
	 * Runs with isIDIDC false, so circular external relationships are followed as well.
	 */
	public void expandInputObjects(Context context) throws MatrixException {
		this.expandInputObject(context,objectIds,relsAndEnds, expandLevel, false);
	}
	
	/**
	 * With isIDIDC true, relationships of class "CircularExternalReferenceLike" are still
	 * recorded, but their far ends are not queued.
	 */
	public void expandInputObjects(Context context, boolean isIDIDC) throws MatrixException {
		this.expandInputObject(context,objectIds,relsAndEnds, expandLevel, isIDIDC);
	}
	
	
	public  boolean isCircularExternalRelationship(Context ctx, String relspec) {
		return globalConfigObject != null && globalConfigObject.isRelationshipOfClass(relspec, "CircularExternalReferenceLike");
	}
	
	/**
	 * The method check the Level of the expand, if the level is greater than 0,
	 * it collects the To ends or the From end (based on relEnd information) Object
	 * Ids for futher expanding. The Function is recursive and calls the same method
	 * until the expand level is 1. The information collected is stored in a Hash Map 	and 
	 * maintained 3 "class level variable" -> 	busIdRelidChildBusIdMap, 	busidBusSelectsMap, relidRelSelectsMap.
	 * 
	 * @param context
	 * @param objectIds
	 * @param relsAndEnds
	 * @param expandLevel
	 * @throws MatrixException
	 */
	private void expandInputObject(Context context, String[] objectIds, Hashtable relsAndEnds, short expandLevel, boolean isIDIDC) throws MatrixException {

			// Ids reached at this level, which become the next level's input.
			HashSet objectIdsForExpand = new HashSet();
			
			StringList busSelectList = this.busSelects;
			
			// With a positive start level the relationship selects are requested only while levels
			// remain. For example, a start level of 2 requests them at levels 2 and 1 but not at
			// 0.
			if(expandLevel>0 || isExpandAll ) {
						//If the expand is called in Recursive Mode, or if expansion is Expand All. It collects more Bus Selects.
						busSelectList = this.getBusSelectList(relsAndEnds);
			}
			// One batched query for all ids at this level.
			BusinessObjectWithSelectList objectSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds,busSelectList);
			HashSet relsForSelect = this.getRelidsForSelect(relsAndEnds,objectSelectList);
			
			if(relsForSelect!=null && relsForSelect.size()>0) {
				String[] relIds = new String[relsForSelect.size()];
				relsForSelect.toArray(relIds);
				// One batched relationship query; the results are stored by id and accumulate
				// across levels.
				RelationshipWithSelectList relList = Relationship.getSelectRelationshipData(context, relIds, getRelSelectList());
				RelationshipWithSelect relSelect  = null;
				for(int i=0;i<relList.size();i++) {
					relSelect = (RelationshipWithSelect)relList.elementAt(i);
					String relId = relSelect.getSelectData(SELECT_EXPRESSION_ID);
						relidRelSelectsMap.put(relId, relSelect);
				}
			}// End of If check of "relsForSelect"
			
			BusinessObjectWithSelect busSelect = null;
			for(int i=0; i<objectSelectList.size(); i++) {
						busSelect = (BusinessObjectWithSelect)objectSelectList.getElement(i);
						String busId = busSelect.getSelectData(SELECT_EXPRESSION_ID);
						
						Enumeration itr = relsAndEnds.keys();
						
						HashMap relidsChildBusId = new HashMap();
						// An object already recorded keeps its first map, so the entries gathered
						// below go into a map that is not stored.
						if(!busIdRelidChildBusIdMap.containsKey(busId))
							busIdRelidChildBusIdMap.put(busId,relidsChildBusId);
						boolean isExpanded = false;
						while(itr.hasMoreElements()) {
						String relSymbolicName = (String)itr.nextElement();
						StringList relList = busSelect.getSelectDataList((String)relNameSelectList.get(relSymbolicName));
						if(relList!=null && relList.size()!=0) {
							String endPos = (String)relsAndEnds.get(relSymbolicName);
							for(int j=0; j<relList.size(); j++) {
										String relid = (String)relList.elementAt(j);
										RelationshipWithSelect rws = (RelationshipWithSelect)relidRelSelectsMap.get(relid);
										// The end decides which side is the child: "from" reads
										// from.id, and any other value reads to.id.
										String targetObjectId = rws.getSelectData(SELECT_EXPRESSION_TO_CHILD_ID);
										if(endPos.equalsIgnoreCase("from")) {
											targetObjectId = rws.getSelectData(SELECT_EXPRESSION_FROM_CHILD_ID);
										}
								relidsChildBusId.put(relid,targetObjectId);
								//Check for Circular External Relationships
								boolean isCircularExternalRel = isCircularExternalRelationship(context,relSymbolicName);
								// The target is queued unless this is IDIDC mode and the
								// relationship is circular external; the relationship is recorded
								// either way.
								if(!isIDIDC || !isCircularExternalRel) {
									objectIdsForExpand.add(targetObjectId);
									isExpanded = true;
								}
							}
						}
					}// End of While Loop for Relationship Iteration
					// False when no target was queued, including objects without any relationships
					// of the listed kinds.
					if(!isExpanded) {
						childListForUnexpandedChild.add(busId);
						}
					busidBusSelectsMap.put(busId, busSelect);
				}// End of Business Object From List Iteration
			//Hook where subclasses can process the collected object ids
			processObjectIdsForFurtherExpansionforView(context,objectIdsForExpand);
			if(!objectIdsForExpand.isEmpty())
				objectIdsForExpand.removeAll(busIdRelidChildBusIdMap.keySet());
			if(!objectIdsForExpand.isEmpty()) {
				String[] expandObjects = new String[objectIdsForExpand.size()];
				objectIdsForExpand.toArray(expandObjects);
				if(expandObjects.length>0) {
					// In expand-all mode the level goes negative, which has no effect because
					// isExpandAll drives the checks.
					expandInputObject(context,expandObjects,relsAndEnds,(short)(expandLevel-1),isIDIDC);
					}
			}
	}
	/**
	 * Counts relationships for every visited object, meaning every key of busIdRelidChildBusIdMap.
	 * It runs under a pushed context and pops it only if the push succeeded. Exceptions are
	 * printed and swallowed, so counts may be missing, and getRelidChildCount then returns 0 for
	 * them. The globalConfigObject parameter hides the field.
	 */
	public void calculateChildCountForUnexpandedChild(Context context, MCADGlobalConfigObject globalConfigObject, boolean isIDMode, boolean isIDICMode) throws MatrixException
	{
		boolean isContextPushed = false;
		try{
		ContextUtil.pushContext(context);
		isContextPushed = true;
		if(!busIdRelidChildBusIdMap.isEmpty()) 
		{
			String[] objectIds = new String[busIdRelidChildBusIdMap.keySet().size()];
			busIdRelidChildBusIdMap.keySet().toArray(objectIds);
			if(objectIds.length>0) 
			{
				StringList busSelect = new StringList();
				// fills relNameSelectList for all relationships
				this.getBusSelectList(relsAndEnds);
				Enumeration itr = relNameSelectList.keys();
				String repRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADAnalysisRepresentation");
				String cadSubCompRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
				String relDeletedStatusAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
				// Counts only from-side subcomponent relationships whose modification-status
				// attribute is not "deleted".
				String statusSelect = "from["+cadSubCompRel+"|attribute["+relDeletedStatusAttr+"]!=deleted].id";
				while(itr.hasMoreElements()) 
				{
					String relSymbolicName = (String)itr.nextElement();
					// Outside ID mode, circular external relationships that are not AnalysisLike
					// get no select. The representation relationship also gets none outside IDIC
					// mode.
					if((!isIDMode && !globalConfigObject.isRelationshipOfClass(relSymbolicName,"AnalysisLike") && globalConfigObject.isRelationshipOfClass(relSymbolicName,"CircularExternalReferenceLike"))
							|| (relSymbolicName.equalsIgnoreCase(repRel) && !isIDICMode))
					{
						if(relSymbolicName.equalsIgnoreCase(repRel))
						{
							// Removing the representation entry keeps the counting loop below from
							// reading it; a later getBusSelectList call adds it back.
							relNameSelectList.remove(repRel);
						}
					}
					else if(relSymbolicName.equals(cadSubCompRel))
					{
						busSelect.add(statusSelect);
					}
					else
					{
						busSelect.add((String)relNameSelectList.get(relSymbolicName));
					}
				}
				busSelect.add("physicalid");
				busSelect.add(SELECT_EXPRESSION_ID);
				BusinessObjectWithSelectList objectSelectList = BusinessObject.getSelectBusinessObjectData(context,objectIds,busSelect);
				BusinessObjectWithSelect busSelectWithSelect = null;
				for(int i=0; i<objectSelectList.size(); i++) 
				{
						busSelectWithSelect = (BusinessObjectWithSelect)objectSelectList.getElement(i);
						String busId = busSelectWithSelect.getSelectData(SELECT_EXPRESSION_ID);
						Enumeration itrr = relNameSelectList.keys();
						// Sums all relationship kinds; for example, 2 subcomponent ids plus 3 of
						// another kind give 5.
						Integer totalRelCount = new Integer(0);
						while(itrr.hasMoreElements()) 
						{
						String relSymbolicName = (String)itrr.nextElement();
						// For subcomponent relationships the status-filtered select is read
						// instead of the plain one.
						StringList relList = busSelectWithSelect.getSelectDataList(relSymbolicName.equals(cadSubCompRel) ? statusSelect : (String)relNameSelectList.get(relSymbolicName));
						if(relList!=null && relList.size()!=0) 
						{
							totalRelCount = new Integer(totalRelCount.intValue()+relList.size());
						}
					}
					busidChildCountMap.put(busId,totalRelCount);
				}
			}
		}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally {
			if(isContextPushed) {
				try {
					ContextUtil.popContext(context);
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns 0 for ids without a stored count, including when counts were never computed.
	 */
	public Integer getRelidChildCount(String currentVPMObjectId) throws MatrixException
	{
		Integer childCount = new Integer(0);
		// get this from   busidChildCountMap;
		childCount = (Integer)busidChildCountMap.get(currentVPMObjectId);
		if(childCount == null) {
			childCount = new Integer(0); 
		}
		return childCount;
	}

	/**
	 * Hook for subclasses to process the object ids collected for the next expand level.
	 *
	 * @param context
	 * @param objectIdsForExpand
	 * @throws MatrixException
	 */
	protected void processObjectIdsForFurtherExpansionforView(Context context, HashSet objectIdsForExpand) throws MatrixException {

		//Do nothing
	}
	
	/**
	 * Returns the live inner map, or null for an id that was never visited.
	 */
	public HashMap getRelidChildBusIdList(String busId) {
		return (HashMap)busIdRelidChildBusIdMap.get(busId);
	}
	
	/**
	 * Returns null for an id that was never fetched.
	 */
	public BusinessObjectWithSelect getBusinessObjectWithSelect(String busId) {
		return (BusinessObjectWithSelect)busidBusSelectsMap.get(busId);
	}
	
	/**
	 * Returns null for a relationship id that was never fetched.
	 */
	public RelationshipWithSelect getRelationshipWithSelect(String relId) {
		return (RelationshipWithSelect)relidRelSelectsMap.get(relId);
	}
	
	/**
	 * Returns the live map; changing its keys changes which objects a later expansion treats as
	 * visited.
	 */
	public HashMap getBusIdRelidChildBusIdMap() {
		return busIdRelidChildBusIdMap;
	}
}
