/*
 * Answers a where-used request that arrives as an XML packet, on a bean thread whose run() stores
 * either the response node list or an error message and code. handleWhereusedCommand resolves the
 * packet's object to a business id, switching to a named family instance when one is given, and
 * asks MCADWhereusedHelper for the where-used rows. Those rows are one MapList of maps that later
 * steps keep editing: removeFinalizedActiveMinor drops active minors,
 * addFamilyandLatesObjectInformation adds family and latest-version entries,
 * getResponseInformation reads object details, and previewUtil adds preview data.
 * getResponseXMLContents then turns the rows into objectlist, relationshiplist and structure
 * nodes, followed by a previewticket node. A Hashtable mapping each business id to a sequential
 * numeric id is shared by these steps, and checkOperationStatus runs between stages so that a
 * client cancellation stops the work.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Runs one where-used command on its own thread; serverResponse, isSuccessful, errorMessage,
 * errorCode, isCompleted and integrationName are not declared here and come from MCADBeanThread.
 */
public class MCADWhereusedHandler extends MCADBeanThread
{

	private MCADServerLogger logger							= null;
	/**
	 * Database context used for every query this thread makes, both in the constructor and in
	 * run().
	 */
	private Context		     contextForRun						= null;

	private MCADLocalConfigObject localConfig					= null;
	private MCADGlobalConfigObject	globalConfig					= null;
	private MCADServerResourceBundle serverResourceBundle		= null;	
	private MCADIntegrationSessionData integSessionData  		= null;

	/**
	 * Request packet; getBusidForWhereUsed overwrites the id attribute of its first
	 * objectlist/object node with "1".
	 */
	private IEFXmlNode xmlRootNode 								= null;

	private MCADMxUtil util										= null;
	private MCADServerGeneralUtil generalUtil					= null;
	private MCADPreviewUtil previewUtil							= null;
	/**
	 * Holds its own cancellation state, which setOperationStatusFromClient keeps in step with this
	 * thread.
	 */
	private MCADWhereusedHelper whereusedHelper					= null;	

	/**
	 * Only builds the helpers; no database work on the request happens until run(), and any
	 * failure here goes to the caller, not to errorMessage.
	 */
	public MCADWhereusedHandler(Context contextForRun, IEFXmlNode xmlRootNode, MCADIntegrationSessionData integrationSessionData, String integrationName) throws Exception
	{												   
		this.contextForRun 		 = contextForRun;
		this.logger = integrationSessionData.getLogger();
		this.integSessionData = integrationSessionData;
		this.integrationName = integrationName;
		this.serverResourceBundle = integrationSessionData.getResourceBundle();

		this.globalConfig = integrationSessionData.getGlobalConfigObject(integrationName, contextForRun);
		this.localConfig = integrationSessionData.getLocalConfigObject();

		this.xmlRootNode   = xmlRootNode;
		util = new MCADMxUtil(contextForRun, logger, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache());
		generalUtil = new MCADServerGeneralUtil(contextForRun, globalConfig, serverResourceBundle, integrationSessionData.getGlobalCache());

		// A missing previewmode attribute becomes "none" before it reaches MCADPreviewUtil;
		// imagedir is passed on even when null.
		String previewMode = xmlRootNode.getAttribute("previewmode");
		if(previewMode == null){
			previewMode = "none";
		}

		String imagedir = xmlRootNode.getAttribute("imagedir");
		previewUtil = new MCADPreviewUtil(contextForRun, integrationSessionData, integrationName, previewMode, imagedir);

		whereusedHelper = new MCADWhereusedHelper(contextForRun, globalConfig, localConfig, serverResourceBundle, logger);
	}

	@Override
	public void run()
	{
		// Any Throwable, including the managed exception raised on cancellation, ends up in the
		// catch block, so the caller reads the outcome from isSuccessful rather than from an
		// exception.
		try 
		{               
			serverResponse = handleWhereusedCommand(contextForRun, xmlRootNode);
			this.isSuccessful = true;
		}
		catch (Throwable e) 
		{
			logger.printStackTrace(e);
			isSuccessful = false;

			// A null message is turned into an empty string so the REASON placeholder is always
			// filled with text.
			String errorMsg = e.getMessage();
			if (errorMsg == null)
				errorMsg = "";

			Hashtable map = new Hashtable();
			map.put("REASON", errorMsg); 
			errorMessage = MCADServerException.getErrorMessage(serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0312200312", map), null);
			errorCode = MCADServerException.getErrorCode("IEF0312200312", e);		

			// Messages collected in the client task list for this context are appended after the
			// formatted error text.
			errorMessage += util.getErrorMessageFromClientTaskList(contextForRun);
		}
		finally
		{
			isCompleted = true; //any exception occurring needs to be eaten here.
		}
	}

	/*Over writing to pass the operation status into where used helper class as well.*/
	@Override
	public void setOperationStatusFromClient(String status) 
	{
		// The superclass is updated first so that isOperationCancelled already reflects the new
		// status; the helper is told only when that status means cancelled.
		super.setOperationStatusFromClient(status);

		if(isOperationCancelled())
			whereusedHelper.setOperationStatusFromClient(status);
	}

	/**
	 * Returns four nodes in this order: objectlist, relationshiplist, structure, previewticket.
	 */
	private List handleWhereusedCommand(Context context, IEFXmlNode rootNode) throws Exception 
	{
		// The level is passed to the helper as a string; "1" is used when the packet gives none.
		String levelNS = rootNode.getAttribute("level");
		if(levelNS == null)
			levelNS = "1";

		// Revision sync is "As-Built" unless the latestamongconnected attribute is true.
		String revSyncOption = "As-Built";
		boolean bExploreInstances = MCADUtil.getBoolean(rootNode.getAttribute("exploreinstances"));

        if(MCADUtil.getBoolean(rootNode.getAttribute("latestamongconnected"))){
        	revSyncOption = "LatestAmongConnected";
        }
		
		// Resolves the packet's object first; a failure here stops the command before any
		// where-used query runs.
		String busId = getBusidForWhereUsed(context, rootNode);

		IEFXmlNode objListNode = rootNode.getChildByName("objectlist");
		IEFXmlNode objectNode = objListNode.getChildByName("object");

		String revision = objectNode.getAttribute("revision");
		String version = objectNode.getAttribute("version");

		// An empty revision is treated the same as a missing one, while a missing version becomes
		// an empty string.
		if(revision != null && revision.equals("")){
			revision = null;
		}

		if(version == null){
			version = "";
		}

		String instanceName = objectNode.getAttribute("instancename");
		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] Instance Name: " + instanceName);
		}

		// When the named instance is found, the search starts from that instance and exploring
		// instances is turned off; when getInstanceIdWithName returns "" (for example for a type
		// that is not family-like), the original id and flag stay.
		if(instanceName != null && !instanceName.equals("")){
			String instanceBusId = getInstanceIdWithName(context, busId, instanceName);
			if(!instanceBusId.equals("")){
				busId = instanceBusId;
				bExploreInstances = false;
			}
		}

		//call the bean method to get  the list		
		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] Bus ID for Whereused : " + busId);
		}

		MapList returnList = whereusedHelper.getWhereusedList(context, busId, levelNS, revision, version, revSyncOption, 
										bExploreInstances, false); 
	
		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] Return List : " + returnList);
		}

		/*set of objectIds processed by the where used helper*/
		Set objectIds = whereusedHelper.getObjectIDsProcessedForWhereused();

		Hashtable familyAndLatestObjIds = new Hashtable();	

		// Runs before ids are numbered, so the active minors it drops never get a numeric id or a
		// row in the response.
		removeFinalizedActiveMinor(context, returnList);
		// Also adds latestoid to every row and sorts the rows by nlevel; getResponseInformation
		// and the structure building both rely on this.
		addFamilyandLatesObjectInformation(context, objectIds, returnList, familyAndLatestObjIds);

		IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl)rootNode.getChildByName("output");

		// Stays null when the request has no output node; getResponseXMLContents skips evaluation
		// values in that case.
		HashMap objEvaluationMap = null;
		if(null != outputNode){
			objEvaluationMap =  new DSCUIUtil(context, integSessionData, integrationName).getObjEvaluationMap(context, outputNode, returnList, null);
			if(localConfig.isTurnDebugOn()){
				logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] Object Evaluation Map : " + objEvaluationMap);
			}

			checkOperationStatus();
		}

		HashMap objDetailsMap = new HashMap();
		HashMap objBasicDetailsMap = new HashMap();
		// Fills objDetailsMap (attributes per object) and objBasicDetailsMap (child values per
		// object), both keyed by business id, for every row in returnList.
		getResponseInformation(context, returnList, objDetailsMap, objBasicDetailsMap, familyAndLatestObjIds);	

		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] obj Details Map : " +objDetailsMap);
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] obj Basic Details Map : " +objBasicDetailsMap);
		}

		IEFXmlNode prevTktNode = new IEFXmlNodeImpl(1);
		prevTktNode.setName("previewticket");

		// Works from objDetailsMap, so it must follow getResponseInformation; ticket data goes
		// into prevTktNode.
		previewUtil.updatePreviewInfo(context, returnList, objDetailsMap, prevTktNode);

		checkOperationStatus();

		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] preview Ticket Node : " + prevTktNode.getXmlString());
			logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] Return List : " + returnList);
		}

		List responseXMLList = getResponseXMLContents(returnList, objEvaluationMap, objBasicDetailsMap, objDetailsMap);
		// The preview ticket is added last, after the three nodes built from the rows.
		responseXMLList.add(prevTktNode);

		return responseXMLList;
	}

	

	/*Returns the business id of the named instance of a family object, or an empty string.*/
	private String getInstanceIdWithName(Context context, String busId, String instName) throws Exception
	{
		// The real Title attribute name is looked up once and used in the select expression below.
		String titleAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		titleAttr = titleAttr.trim();

        String instBusId = "";

        //Get TYPE for Object
        BusinessObject tempBo = new BusinessObject(busId);
        // Opened only to read its CAD type and name; it is closed at the end for both the
        // family-like path and the other path.
        tempBo.open(context);
		String objectCADType = util.getCADTypeForBO(context, tempBo);

		// Only family-like objects are searched for instances; for any other type the method
		// returns "".
		if(globalConfig.isTypeOfClass(objectCADType, "TYPE_FAMILY_LIKE"))
		{
			// The id used for the family walk is replaced by the one getValidObjctId returns, but
			// the parent name still comes from the object opened above.
			busId = generalUtil.getValidObjctId(context, busId);
			String parentName = tempBo.getName();
			// The instance's full name is derived from the family's name and the requested
			// instance name, and it is compared below against either title or name.
			String instnameToFind = MCADUtil.getNameForInstance(globalConfig, parentName, instName);

			/*Get View Family Information.*/
			Hashtable tempCountMap = new Hashtable();

			String objectIdsToCheckExistence[] = { busId };

			// Each family and instance id reachable from the start object is collected so that
			// they can all be read in one select call.
			ArrayList instanceList = generalUtil.getFamilyStructureRecursively(context, objectIdsToCheckExistence, tempCountMap, null);

			if(localConfig.isTurnDebugOn()){
				logger.logDebug("[MCADWhereusedHandler : handleWhereusedCommand] instanceList: " + instanceList);
			}

			checkOperationStatus();

			String[] instObjectIds = new String[instanceList.size()];
			instanceList.toArray(instObjectIds);			

			//get Business Object Data.
			StringList selectList = new StringList(3);
			selectList.add("id");
			selectList.add("name");

			selectList.add("attribute[" + titleAttr + "].value");

			// One select call returns id, name and title for every collected object.
			BusinessObjectWithSelectList objListWithAttributes = BusinessObject.getSelectBusinessObjectData(context, instObjectIds, selectList);

			// Find the instance whose title or name matches
			int oListCnt = objListWithAttributes.size();
			for (int k = 0; k < oListCnt; k++) 
			{
				// get values id, name and title from selectables
				BusinessObjectWithSelect objWithSelData = (BusinessObjectWithSelect) objListWithAttributes.elementAt(k);
				String id = objWithSelData.getSelectData("id");

				// With the global setting for different object and file names, the match is on the
				// Title attribute; otherwise it is on the object name. The first match ends the
				// loop.
				if (globalConfig.isObjectAndFileNameDifferent())
				{
					String title = objWithSelData.getSelectData("attribute[" + titleAttr + "].value");
					if (instnameToFind.equals(title)) 
					{
						instBusId = id;
						break;
					}
				}
				else
				{
					String name = objWithSelData.getSelectData("name");
					if (instnameToFind.equals(name)) 
					{
						instBusId = id;
						break;
					}
				}
			}

			// No matching instance leads to createManagedException with message IEF0002110308.
			if(instBusId.equals("")){
				MCADServerException.createManagedException("IEF0002110308",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002110308"), null);
			}
		} 

        tempBo.close(context);
		checkOperationStatus();
        return instBusId;
	}

	/**
	 * For each major object in the list, finds the object at the far end of its ActiveVersion
	 * relationship, removes that object's rows, and records its revision on the major's rows as
	 * "finalizedversion".
	 */
	private void removeFinalizedActiveMinor(Context context, MapList returnList) throws Exception
	{
		Set removeObjetIds = new HashSet();
		Hashtable finalizedVersionTable = new Hashtable();

		// A set is used so that ids appearing on several rows are queried only once.
		Set objectIds = new HashSet();
		for(int i=0; i<returnList.size(); i++){
			Map tempMap = (Map)returnList.get(i);
			objectIds.add((String)tempMap.get("id"));
		}

		String relActiveVersion = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
		// Prefix for values read from the ActiveVersion target, so one select call gets both its
		// id and its revision.
		String newestRevisionSelectable = "from["+ relActiveVersion + "].to.";		
		
		String[] activeOIDs = new String[objectIds.size()];
		objectIds.toArray(activeOIDs);

		StringList selectables = new StringList();        
        selectables.addElement("id");
        selectables.addElement("type");
        selectables.addElement(newestRevisionSelectable + "id");
        selectables.addElement(newestRevisionSelectable + "revision");
		BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context,activeOIDs, selectables);
		
		checkOperationStatus();
		for(int i=0; i<objSelectList.size(); i++)
		{
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)objSelectList.getElement(i);	
			
			String busId = busWithSelect.getSelectData("id");
			// Minor objects are skipped; only major objects contribute ids to remove and finalized
			// versions.
			if(util.isMajorObject(context, busId))
			{
				String newestRevisionID = busWithSelect.getSelectData(newestRevisionSelectable + "id");									
				String actualRevisionID = busWithSelect.getSelectData(newestRevisionSelectable + "revision");
				// Example: if major M's active version is minor m with revision r, M's rows get
				// finalizedversion r and every row whose id is m is dropped.
				finalizedVersionTable.put(busId, actualRevisionID);
				removeObjetIds.add(newestRevisionID);
			}
		}

		if(localConfig.isTurnDebugOn()){
				logger.logDebug("[MCADWhereusedHandler : removeFinalizedActiveMinor]" 
									+ " ObjectIds To Remove: " + removeObjetIds);
		}

		MapList actualRemoveList = new MapList();
		// Rows are marked for removal here and removed after the loop, so the list is not changed
		// while it is being walked.
		for(int i=0; i<returnList.size(); i++)
		{
			Map tempMap = (Map)returnList.get(i);
			String objId = (String)tempMap.get("id");
			if(removeObjetIds.contains(objId)){
				actualRemoveList.add(tempMap);
			}

			if(finalizedVersionTable.containsKey(objId)){
				tempMap.put("finalizedversion", (String)finalizedVersionTable.get(objId));
			}
		}

		returnList.removeAll(actualRemoveList);
	}

	/**
	 * Builds an object node whose id attribute is the numeric id, and records it under parentId so
	 * that later rows whose childId equals parentId can attach below every node recorded for it.
	 */
	private IEFXmlNode getStructureObjectNode(String id, String parentId, Map objectPathMap)
	{
		IEFXmlNode tempNode = new IEFXmlNodeImpl(1);
		tempNode.setName("object");
		tempNode.setAttributeValue("id", id);
		
		if(objectPathMap.containsKey(parentId)){
			Vector v = (Vector)objectPathMap.get(parentId);
			v.add(tempNode);
		}
		else{
			Vector v = new Vector();
			v.add(tempNode);
			objectPathMap.put(parentId, v);
		}

		return tempNode;
	} 

	/**
	 * Needs rows sorted by ascending nlevel, so the nodes for a child exist in objectPaths before
	 * the rows that use it are reached.
	 */
	private List getResponseXMLContents(MapList returnList, HashMap returnObjEvaluationMap, HashMap objBasicDetailsMap, HashMap objectDetailsMap) throws Exception
	{
		HashMap objectPaths = new HashMap();
		HashMap addedObjects = new HashMap();
		// Relationship ids are numbered from 0 in the order in which each CAD relationship is
		// first seen.
		int ridCount = 0;
		Hashtable addedRelIds = new Hashtable();

		List returnList1 = new ArrayList();

		IEFXmlNode relListNode = new IEFXmlNodeImpl(1);
		relListNode.setName("relationshiplist");

		IEFXmlNode structureNode = new IEFXmlNodeImpl(1);
		structureNode.setName("structure");

		IEFXmlNode objListNode = new IEFXmlNodeImpl(1);
		objListNode.setName("objectlist");

		/*Build nodes to be added Relationship list node and structure node*/
		int mapCount = returnList.size();
		for(int i=0; i<mapCount; i++)
		{
			checkOperationStatus();

			Map tempMap = (Map)returnList.get(i);

			String busId = (String)tempMap.get("id");
			Hashtable objDetailsTable = (Hashtable)objectDetailsMap.get(busId);
			// The numeric id from getResponseInformation; every row's business id must have an
			// entry there or this lookup fails.
			String connectedToId = (String)objDetailsTable.get("id");

			// childId is the row's child in the where-used chain; the XML structure nests the
			// using object below the nodes of that child.
			String parentId = (String)tempMap.get("childId");
			String mxRelName = (String)tempMap.get("relName");
			String quantity  = (String)tempMap.get("quantity");
			String isFamilyObject  = (String)tempMap.get("isfamily");

			IEFXmlNode relNode = null;
			if(mxRelName != null && !mxRelName.equals("")){
				String relName = globalConfig.getCADRelFromMxRel(mxRelName);

				// Example: relationships X, Y, X give X rid 0 and Y rid 1, and the third row
				// reuses rid 0 without adding a new relationship node.
				if(!addedRelIds.containsKey(relName)){					
					relNode = new IEFXmlNodeImpl(1);
					relNode.setName("relationship");

					Hashtable table = new Hashtable(2);
					table.put("cadrelationship", relName);
					table.put("rid", String.valueOf(ridCount));

					relNode.setAttributes(table);

					addedRelIds.put(relName, String.valueOf(ridCount));
					relListNode.addNode(relNode);

					ridCount++;
				}
			}

			/*If the connected object is not a family object, 
			 * when there is no parent object. Create structure node under struture node.
			 * when there is a parent object, we already have the nodes created for structure, add those to struture node. 
			 * */
			if(isFamilyObject == null){
				// A row with a child gets one new object node under each node already made for
				// that child, so an object reached by two paths appears twice in the structure; if
				// no node was made for the child, the row adds nothing to the structure.
				if(parentId != null && !parentId.equals("")) {
					Vector v = (Vector)objectPaths.get(parentId);
					if(v != null){
						
						Iterator iter = v.iterator();
						while(iter.hasNext()){
							IEFXmlNode objectNode = getStructureObjectNode(connectedToId, busId, objectPaths);

							IEFXmlNode pathHolderNode = (IEFXmlNode)iter.next();

							pathHolderNode.addNode(objectNode);

							String ridValue = (String)addedRelIds.get(globalConfig.getCADRelFromMxRel(mxRelName));
							IEFXmlNode relationshipNode = new IEFXmlNodeImpl(1);
							relationshipNode.setName("relationship");
							Hashtable table =  new Hashtable();
							table.put("rid", ridValue);

							// A missing quantity is written as "1".
							if(quantity == null)
								quantity = "1";

							table.put("quantity", quantity);

							relationshipNode.setAttributes(table);
							objectNode.addNode(relationshipNode);
						}
					}
				}
				else{
					// A row without a child becomes a top-level object node directly under
					// structure.
					structureNode.addNode(getStructureObjectNode(connectedToId, busId, objectPaths)); 
				}
			}

			// Each business id gets one objectlist entry even when it appears on several rows or
			// paths.
			if(!addedObjects.containsKey(busId)){
				IEFXmlNode tempNode = new IEFXmlNodeImpl(1);
				tempNode.setName("object");

				if(returnObjEvaluationMap != null){
					Hashtable objEvaluationMap = (Hashtable)returnObjEvaluationMap.get(busId);
					if(null != objEvaluationMap){
						Set evaluationMapSet = objEvaluationMap.keySet();
						Iterator outputApplyIter = evaluationMapSet.iterator();
						while (outputApplyIter.hasNext()) {
							String key = (String) outputApplyIter.next();
							if(key != null) {
								String value = (String)objEvaluationMap.get(key);
								MCADXMLUtils.setChildNode(tempNode,key,value,true);
							}
						}
					}
				}

				/*add basic details as child nodes, except the preview entries*/
				if(null != objBasicDetailsMap && !objBasicDetailsMap.isEmpty()){
					Hashtable objBasicDetailstable = (Hashtable)objBasicDetailsMap.get(busId);
					if(null != objBasicDetailstable){
						Set tableSet = objBasicDetailstable.keySet();
						Iterator tbleIter = tableSet.iterator();
						while (tbleIter.hasNext()) {
							String key = (String) tbleIter.next();
							if(key != null) {
								String value = (String)objBasicDetailstable.get(key);
								// Preview entries are left out of the child nodes; the preview
								// details reach the client through the preview ticket and the
								// attributes.
								if(!key.equalsIgnoreCase("previewobjid") && !key.equalsIgnoreCase("previewformat") &&
										!key.equalsIgnoreCase("previewfilename")){
									MCADXMLUtils.setChildNode(tempNode,key,value,true);
								}
							}
						}
					}
				}

				// Attributes come from the details table: the numeric id plus whatever
				// addPreviewFileInfo placed in it.
				tempNode.setAttributes(objDetailsTable);
				objListNode.addNode(tempNode);

				addedObjects.put(busId, tempNode);
			}
		}

		// The caller depends on this order of objectlist, relationshiplist, structure.
		returnList1.add(objListNode);
		returnList1.add(relListNode);
		returnList1.add(structureNode);

		return returnList1;
	}	

	
	/* Get Family Information and Latest Revision Information */
	private void addFamilyandLatesObjectInformation(Context context, Set objectIds, MapList returnList, Map objectId_cadIDMap) throws Exception
	{
		int cadId = 0;

		for(int i=0; i<returnList.size();i++)
		{
			Map tempMap = (Map)returnList.get(i);
			
			String busId = (String)tempMap.get("id");
			// Ids are numbered from 1 in row order, and repeated ids keep their first number.
			// Example: rows A, B, A give A=1 and B=2.
			if(!objectId_cadIDMap.containsKey(busId)){
				cadId++;
				objectId_cadIDMap.put(busId, String.valueOf(cadId));
			}
		}
		
		/*Add processed objects that are not yet in the result list as level 0 entries.*/
		Iterator iter = objectIds.iterator();
		while(iter.hasNext()){
			String objectId = (String)iter.next();
			// Continuing the example, a visited object C that has no row gets the row {id C,
			// nlevel 0} and the number 3.
			if(!objectId_cadIDMap.containsKey(objectId)){

				Map tempMap = new HashMap();
				tempMap.put("id", objectId);
				tempMap.put("nlevel", "0");

				returnList.add(tempMap);

				cadId++;
				objectId_cadIDMap.put(objectId, String.valueOf(cadId));
			}			
		}

		String objTypeAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
		objTypeAttr = "attribute[" + objTypeAttr + "]";

		String[] initArgs = new String[objectId_cadIDMap.size()];
		objectId_cadIDMap.keySet().toArray(initArgs);

		Set instanceObjectIds = new HashSet();

		StringList slBusSelects = new StringList();
		slBusSelects.addElement("id");
		slBusSelects.addElement(objTypeAttr);

		// Only the CAD type is read, to find which objects are instance-like.
		BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context,initArgs, slBusSelects);

		checkOperationStatus();
		for(int i=0; i<objSelectList.size(); i++)
		{
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)objSelectList.getElement(i);
			
			String busId = busWithSelect.getSelectData("id");
			String objectCADType = busWithSelect.getSelectData(objTypeAttr);

			if(globalConfig.isTypeOfClass(objectCADType, "TYPE_INSTANCE_LIKE")){
				instanceObjectIds.add(busId);
			}
		}

		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : addFamilyandLatesObjectInformation] Instance Like Ids: " + instanceObjectIds);
		}

		//find family object parent for instance objects
		Hashtable instanceIDsToFamilyObject = generalUtil.getTopLevelFamilyObjectForInstanceIDs(context, instanceObjectIds, false); 

		checkOperationStatus();

		Set familyIds = new HashSet();
		for(int i=0; i<returnList.size(); i++)
		{
			Map tempMap = (Map)returnList.get(i);

			String busId = (String)tempMap.get("id");

			// The row is marked with familyid; a family not yet numbered gets a new row marked
			// isfamily, which becomes an objectlist entry but not a structure node.
			if(instanceIDsToFamilyObject.containsKey(busId))
			{
				String familyId = (String)instanceIDsToFamilyObject.get(busId);
				tempMap.put("familyid", familyId);
				familyIds.add(familyId);

				//add family object
				if(!objectId_cadIDMap.containsKey(familyId)){
					cadId++;
					objectId_cadIDMap.put(familyId, String.valueOf(cadId));

					Map tempFaimyMap = new HashMap();
					tempFaimyMap.put("id", familyId);
					tempFaimyMap.put("isfamily", "true");

					returnList.add(tempFaimyMap);
				}
			}
		}

		String[] objectIdArray = new String[objectId_cadIDMap.size()];
		objectId_cadIDMap.keySet().toArray(objectIdArray);
		
		String[] packedArgs = JPO.packArgs(globalConfig);

        // JPO arguments: the two packed global-config strings, the session language, and the
        // string "false".
        String packedInitArgs[] = new String[4]; 
        packedInitArgs[0] = packedArgs[0];
        packedInitArgs[1] = packedArgs[1];
        packedInitArgs[2] = integSessionData.getLanguageName();
        packedInitArgs[3] = String.valueOf(false);

        // Looks up the latest version for every numbered id in one JPO call, including the rows
        // added above.
        Hashtable latestMap = (Hashtable)util.executeJPO(context, "MCADIntegGetLatestVersion", packedInitArgs, "getLatestForObjectIds", objectIdArray, Hashtable.class);

		for(int i=0; i<returnList.size(); i++)
		{
			Map tempMap = (Map)returnList.get(i);
			String busId = (String)tempMap.get("id");							

			// A row whose id is missing from latestMap gets a null latestoid.
			String latestRevBusId = (String)latestMap.get(busId);
			tempMap.put("latestoid",  latestRevBusId);
		}

		checkOperationStatus();

		if(returnList.size() > 0){
			// Integer sorting on nlevel places level 0 first, the order that
			// getResponseXMLContents needs to build the structure.
			returnList.sort("nlevel", "ascending", "integer");
		}

		if(localConfig.isTurnDebugOn()){
			logger.logDebug("[MCADWhereusedHandler : addFamilyandLatesObjectInformation] Return Object List: " + returnList);
		}
	}

	/* Get Business Object Details for all objects */
	private void getResponseInformation(Context context, MapList returnList, HashMap objectDetailsMap, HashMap objBasicDetailsMap, Hashtable objectId_cadIDMap) throws Exception
	{
		String relVersionOf = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
		String objectType = "";
		
		String newestRevisionSelectable  = "from["+ relVersionOf + "].to.";		

		// The array holds pairs (id, latestoid) for each row, so its length is twice the row
		// count.
		String[] initArgs = new String[returnList.size() * 2];
		
		for(int i=0, j=0; i<returnList.size(); i++, j+=2){
			Map tempMap = (Map)returnList.get(i);
			
			initArgs[j] = (String)tempMap.get("id");
			initArgs[j+1] = (String)tempMap.get("latestoid");			
		}

		StringList slSelects = new StringList();
		slSelects.addElement("id");
		slSelects.addElement("type");
		slSelects.addElement("name");
		slSelects.addElement("revision");
		slSelects.addElement("physicalid");
		slSelects.addElement("logicalid");
		slSelects.addElement(newestRevisionSelectable + "logicalid");

		// Preview selectables are added so that addPreviewFileInfo can read them from the same
		// select results.
		previewUtil.addPreviewSelectList(slSelects, true);

		HashMap busWithSelMap = new HashMap();
		
		BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context, initArgs, slSelects);
		for(int k=0; k<objSelectList.size(); k++)
		{
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)objSelectList.getElement(k);
			// Results are keyed by id, so an object listed twice, or as both a row and a latest
			// version, is stored once.
			busWithSelMap.put(busWithSelect.getSelectData("id"), busWithSelect);
		}

		checkOperationStatus();
			
		for(int i=0; i<returnList.size(); i++)
		{
			Map objTempMap = (Map)returnList.get(i);

			String busId = (String)objTempMap.get("id");
			String lastestRevBusId = (String)objTempMap.get("latestoid"); // Get Latest Revision BusId
			String finalizedVersion = (String)objTempMap.get("finalizedversion");
			
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)busWithSelMap.get(busId);
			BusinessObjectWithSelect busWithSelectForLatestObj = (BusinessObjectWithSelect)busWithSelMap.get(lastestRevBusId);

			Hashtable objDetailsMap = new Hashtable();
			Hashtable objBasicDetailsTable = new Hashtable();
					
			objectType =busWithSelect.getSelectData("type");
			String objectName = busWithSelect.getSelectData("name");
			String objectRev = busWithSelect.getSelectData("revision");
			String phyId = busWithSelect.getSelectData("physicalid");

			String logicalId = busWithSelect.getSelectData("logicalid");
			// For a minor object, the logical id is taken from the object reached through
			// VersionOf rather than from the minor itself.
			if(!util.isMajorObject(context, busId)){
				logicalId = busWithSelect.getSelectData(newestRevisionSelectable + "logicalid");
			}

			String latestObjType =  busWithSelectForLatestObj.getSelectData("type");
			String latestObjRev =  busWithSelectForLatestObj.getSelectData("revision");
			String latestObjPhy =  busWithSelectForLatestObj.getSelectData("physicalid");

			objBasicDetailsTable.put("type", objectType);
			objBasicDetailsTable.put("name", objectName);
			objBasicDetailsTable.put("revision", objectRev);
			objBasicDetailsTable.put("latestbusid", lastestRevBusId);
			objBasicDetailsTable.put("latesttype", latestObjType);
			objBasicDetailsTable.put("latestrevision", latestObjRev);
			objBasicDetailsTable.put("busid", busId);
			objBasicDetailsTable.put("phid", phyId);			
			objBasicDetailsTable.put("latestphid", latestObjPhy);
			objBasicDetailsTable.put("lid", logicalId);
			
			if(finalizedVersion != null && !finalizedVersion.equals("")){
				objBasicDetailsTable.put("finalizedversion", finalizedVersion);
			}

			// Both tables carry the numeric id, not the business id, so the XML refers to objects
			// by these numbers.
			objBasicDetailsTable.put("id", objectId_cadIDMap.get(busId));
			objDetailsMap.put("id", objectId_cadIDMap.get(busId));

			String familyId = (String)objTempMap.get("familyid");
			if(familyId != null && !familyId.equals("")){
				// The family is also given as its numeric id, which
				// addFamilyandLatesObjectInformation has made sure exists.
				objBasicDetailsTable.put("familyid", objectId_cadIDMap.get(familyId));
			}
			
			objectDetailsMap.put(busId, objDetailsMap);
			// The preview file info is added to the same table that was just stored, so it appears
			// in the map under busId.
			previewUtil.addPreviewFileInfo(busWithSelect, objDetailsMap);
		    
			objBasicDetailsMap.put(busId, objBasicDetailsTable);
		}
	}

	/**
	 * Labels the packet's object with id "1" and resolves it through
	 * MCADObjectsIdentificationUtil, which uses the same latest-version JPO and arguments as
	 * addFamilyandLatesObjectInformation.
	 */
	private String getBusidForWhereUsed(Context context, IEFXmlNode rootNode) throws Exception
	{
		String busId = "";

		Hashtable initializerTable = new Hashtable();
		boolean isSystemCaseSensitive = integSessionData.isSystemCaseSensitive();
		MCADObjectsIdentificationUtil objectsIdentificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);

		IEFXmlNode objListNode = rootNode.getChildByName("objectlist");
		IEFXmlNode objectNode = objListNode.getChildByName("object");
		
		// Changes the request packet itself; the key "1" links the object node to its entry in the
		// returned table.
		objectNode.setAttributeValue("id", "1");
		initializerTable.put("1", objectNode);

		String[] packedArgs = JPO.packArgs(globalConfig);

        String packedInitArgs[] = new String[4]; 
        packedInitArgs[0] = packedArgs[0];
        packedInitArgs[1] = packedArgs[1];
        packedInitArgs[2] = integSessionData.getLanguageName();
        packedInitArgs[3] = String.valueOf(false);

        Hashtable returnTbl = objectsIdentificationUtil.getBusIdFromXmlPacket(context, initializerTable, integrationName, "MCADIntegGetLatestVersion", 
		          "getLatestForObjectIds", packedInitArgs, false, isSystemCaseSensitive);

		busId = (String)returnTbl.get("1");			

		// A null or empty result leads to createManagedException with message IEF0002110308.
		if(busId == null || busId.equals("")){
			MCADServerException.createManagedException("IEF0002110308",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002110308"), null);
		}

		checkOperationStatus();

		return busId;
	}

	/**
	 * Called between stages; when the client has cancelled, it calls createManagedException with
	 * IEF0002030016, and any exception that leaves handleWhereusedCommand is caught in run() and
	 * turned into the error response.
	 */
	private void checkOperationStatus() throws MCADServerException
	{
		if(this.isOperationCancelled()){
			if(localConfig.isTurnDebugOn()){
				logger.logDebug("[MCADWhereusedHandler:checkOperationStatus]User cancelled the operation"); 	
			}
			MCADServerException.createManagedException("IEF0002030016", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
	}
}
