/*
 * Keeps the state of a check-in tree table: data tables per object ID, lists of unrecognized,
 * obsolete and UUID-conflict nodes, and maps from family names and object IDs to tree node IDs.
 * executeRecognitionProgram gathers the checked unrecognized nodes and calls the command handler.
 * It then reads recognizeProgramUpdatedValuesTable, which the public setter assigns, and copies
 * each returned type, revision and version into the matching node. The dependency walks descend
 * the tree from a node, or across a family's node IDs, collecting object IDs whose Status matches
 * a given status, and cache the result per object. Family rows pass their status on to their
 * instance rows, and the Checkin tab icon shows whether unrecognized, obsolete or conflict nodes
 * remain.
 */
package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * objectIDNodeDataTable, nodeIDtreeTableNodeTable, typeFamilyLikeClass, typeInstanceLikeClass,
 * tabsDataTable, objectListener and integrationName are used here but not declared, so they come
 * from IEFTreeTable or its ancestors.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable {

	/**
	 * Maps an object ID to a Vector of tree node IDs. The dependency walk for a non-family object
	 * starts from the first node ID only, and family walks use every node ID of an instance
	 * object.
	 */
	public Hashtable sharedPartIdentityNodeIDsArray = null;
	/**
	 * Maps a family name to the node IDs of its family tower. getInstanceObjectIDsForFamily turns
	 * these into object IDs, and the family dependency walk visits each of them.
	 */
	public Hashtable familyNameNodeIDsArray = null;
	/**
	 * Cache from object ID to its dependent object IDs, created on first use by either
	 * getDependentNodes method. The mappings those methods return hold the same Vector instances,
	 * so appending to one also changes the cached entry.
	 */
	private Hashtable objectIDDependentObjectIDsTable = null;
	/**
	 * Must be set before executeRecognitionProgram, updateTypeRevisionVersionForUnrecognizedNodes
	 * or changeCheckinNodesTabIcon runs, since each iterates it with no null check.
	 */
	public Vector unrecognizedNodesList = null; //This variable having the objectIDs only for unrecognized nodes list
	/**
	 * Only its size is read, in changeCheckinNodesTabIcon, where null counts the same as empty.
	 */
	public Vector obsoleteNodesList = null;
	/**
	 * Rebuilt on each executeRecognitionProgram call and holds one "name|cadType" key per checked
	 * unrecognized node.
	 */
	public Vector selectedNodesListForRecognizeProgram = null;
	/**
	 * Keys are "name|cadType" and values are "revision|version|type" strings, parsed in that
	 * order.
	 */
	public Hashtable recognizeProgramUpdatedValuesTable = null;
	
	/**
	 * When false, setDepandentObjectIDForNode also collects instance-like nodes as dependents.
	 */
	public boolean isAtributeBasedConfiguration = true;
	private boolean isSystemCaseSensitive = true;
	/**
	 * A non-empty list makes changeCheckinNodesTabIcon treat UUID conflicts as unresolved.
	 */
	public Vector conflictUUIDNodesList = new Vector();
	private boolean uuidConflictsResolved = false;

	
	/**
	*This method will return all dependent object ids for conflict UUID selected nodes.
	*
	*@param objectIDsList List containing object ids whose dependents need to be found.
	*@return Vector list of object ids with objectIDsList object ids and their dependent object ids.
	*/
	private Vector getObjectIDsListForConflictUUIDSelection(Vector objectIDsList) {
		
		// Output keeps input order, with each selected ID followed by its family's instances. For
		// example, input [F], where family F has instances A and B, returns [F, A, B]. An instance
		// that was also selected appears twice.
		Vector ObjectIDsListForConflictUUID= new Vector();
		for(int i =0;i < objectIDsList.size(); i++){
			
			String objectID = (String)objectIDsList.elementAt(i);
			ObjectIDsListForConflictUUID.addElement(objectID);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String cadType = (String)valuesTable.get("CADType");
			String status = (String)valuesTable.get("Status");
			
			String name = (String)valuesTable.get("Name");
			
			// Side effect on the shared node data: every instance of a family-like row takes the
			// family's Status and has its NoConflictStatus cleared.
			if(typeFamilyLikeClass.contains(cadType)) {
				//Overwrite FLR
				Vector instanceObjectIDs = getInstanceObjectIDsForFamily(name, objectID);
				for(int j =0; j < instanceObjectIDs.size(); j ++) {
					String instanceObjectID = (String)instanceObjectIDs.elementAt(j);
					Hashtable instanceNodeDataTable = (Hashtable)objectIDNodeDataTable.get(instanceObjectID);
					Hashtable instanceValuesTable   = (Hashtable)instanceNodeDataTable.get("Values");
					instanceValuesTable.put("Status",status);
					instanceValuesTable.put("NoConflictStatus","");
					ObjectIDsListForConflictUUID.addElement(instanceObjectID);
				}
			}
		}
		return ObjectIDsListForConflictUUID;
	}
	
	/**
	 * Collects the checked unrecognized nodes as "name|cadType" keys, then runs the named program
	 * through the command handler. Returns TRUE only when the handler supplied a result table. Any
	 * failure reaches the caller as the MCADException that createException throws.
	 */
	public String executeRecognitionProgram(String programName) throws MCADException{
		// Starts as FALSE, so an empty selection, or a handler that leaves no result table,
		// returns FALSE.
		String responseString = IEFUIObject.FALSE;
		selectedNodesListForRecognizeProgram = new Vector();
		try {
			
			for(int i =0;i < unrecognizedNodesList.size(); i++){
				
				String objectID = (String)unrecognizedNodesList.elementAt(i);
				Hashtable objectDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable     = (Hashtable)objectDataTable.get("Values");
				
				String status = (String)valuesTable.get("RecognizedStatus");
				// A node is sent only if it is still UNRECOGNIZED and its UnrecognizedSelected
				// value equals TRUE, both compared ignoring case.
				if(status.equalsIgnoreCase("UNRECOGNIZED")){
					String isChecked = (String)valuesTable.get("UnrecognizedSelected");
					if(isChecked.equalsIgnoreCase(IEFUIObject.TRUE)) {
						String name = (String)valuesTable.get("Name");
						String cadType =(String)valuesTable.get("CADType");
						selectedNodesListForRecognizeProgram.addElement(name +"|"+cadType);
						// Only MCADGetLatestRevisionAndVersion marks the node to apply the program
						// recursively. Every other program name stores "false".
						if(!programName.equalsIgnoreCase("MCADGetLatestRevisionAndVersion")){
							
							valuesTable.put("applyProgramRecursively","false");
						}
						else{
							
							valuesTable.put("applyProgramRecursively","true");
						}
					}
				}
			}
			
			// With nothing selected, the handler and progress bar are skipped and FALSE is
			// returned.
			if(selectedNodesListForRecognizeProgram.size() > 0) {
				// The bar is shown only when the browser check is false. The finally block repeats
				// the same check, so each opened bar is closed.
				if(!objectListener.isBrowserIRIXMozilla()) {
					objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
				}
				try {
				// The handler receives the integration name, the action name, the program name and
				// true. Results are read afterwards from the field, not from a return value.
				objectListener.callCommandHandler(integrationName,"executeRecognitionProgram",programName,true);
				//Set recognize program results.
				if(recognizeProgramUpdatedValuesTable != null) {
					updateTypeRevisionVersionForUnrecognizedNodes(recognizeProgramUpdatedValuesTable);
					responseString = IEFUIObject.TRUE;
				}
				} finally {
				if(!objectListener.isBrowserIRIXMozilla()) {
					objectListener.closeProgressBar();
				}
				}
				return responseString;
			}

		}catch(Throwable t){
			// Catches Throwable, so runtime errors from null node data go through createException
			// too.
			MCADException.createException(t.getMessage(),t);
		}
		return responseString;
	}
	
	public void setRecognizeProgramUpdatedValuesTable(Hashtable recognizeProgramUpdatedValuesTable){
		this.recognizeProgramUpdatedValuesTable = recognizeProgramUpdatedValuesTable; 
	}
	
	/**
	 * For each node that is still UNRECOGNIZED and has its "name|cadType" key in the table, the
	 * stored value is split into revision, version and type. For example, "B|3|T" gives revision
	 * "B", version "3" and type "T". Nothing changes unless the type is among the node's
	 * MatrixType options.
	 */
	private void updateTypeRevisionVersionForUnrecognizedNodes(Hashtable unrecongnizedNodeDetailsTable) {
		
			
		for(int i =0; i < unrecognizedNodesList.size(); i++) {
			
			String objectID = (String)unrecognizedNodesList.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			Hashtable optionsTable = (Hashtable)nodeDataTable.get("Options");
			
			String status = (String)valuesTable.get("RecognizedStatus");
			if(status.equalsIgnoreCase("UNRECOGNIZED")) {
				
				String name = (String)valuesTable.get("Name");
				String cadType = (String)valuesTable.get("CADType");
				String key = name + "|" + cadType;
				if(unrecongnizedNodeDetailsTable.containsKey(key)){
					
					String typeRevisionVersion = (String)unrecongnizedNodeDetailsTable.get(key);
					// The value must hold at least three tokens, because three nextElement calls
					// follow without checking hasMoreElements.
					Enumeration nodeSelectionElements = MCADUtil.getTokensFromString(typeRevisionVersion,"|");
					String revision =(String)nodeSelectionElements.nextElement();
					String version =(String)nodeSelectionElements.nextElement();
					String type =(String)nodeSelectionElements.nextElement();
					
					Vector typesList = (Vector)optionsTable.get("MatrixType");
					if(typesList.contains(type)){
						
						valuesTable.put("MatrixType",type);
						
						Hashtable unrecognizedNodeData = (Hashtable)valuesTable.get("UnrecognizedNodeData");
						// UnrecognizedNodeData maps a type to a table that holds its
						// SortedRevisions vector plus one versions vector per revision key.
						Hashtable unrecognizedRevisionsVersions = (Hashtable)unrecognizedNodeData.get(type);
						Vector revisionsList = (Vector)unrecognizedRevisionsVersions.get("SortedRevisions");
						// The revision options are replaced before a revision is picked, so the
						// available choices follow the new type.
						optionsTable.put("UnrecognizedRevision",revisionsList);
						
						// When the returned revision is offered, the version is the returned one
						// if listed, otherwise the first listed, otherwise "" if there is no list
						// or it is empty.
						if(revisionsList.contains(revision)) {
							valuesTable.put("UnrecognizedRevision",revision);
							Vector versionsList = (Vector)unrecognizedRevisionsVersions.get(revision);
							optionsTable.put("UnrecognizedVersion",versionsList);
							if(versionsList != null && versionsList.contains(version)) {
								valuesTable.put("UnrecognizedVersion",version);
							}
							else if(versionsList != null && versionsList.size() > 0) {
								valuesTable.put("UnrecognizedVersion",versionsList.elementAt(0));
							}
							else if(versionsList == null || versionsList.size() == 0) {
								valuesTable.put("UnrecognizedVersion", "");
							}
						}
						else {
							// When the returned revision is not offered, the first sorted revision
							// is used with the first of its versions, or "". This needs
							// SortedRevisions to be non-empty.
							valuesTable.put("UnrecognizedRevision",revisionsList.elementAt(0));
							Vector versionsList = (Vector)unrecognizedRevisionsVersions.get(revisionsList.elementAt(0));
							optionsTable.put("UnrecognizedVersion",versionsList);
							if(versionsList != null && versionsList.size() > 0) {
								valuesTable.put("UnrecognizedVersion",versionsList.elementAt(0));
							}
							else if(versionsList == null || versionsList.size() == 0) {
								valuesTable.put("UnrecognizedVersion", "");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	*This method will return all dependent object ids for unrecognized selected nodes.
	*
	*@param objectIDsList List containing object ids whose dependents need to be found.
	*@return Vector list of object ids with objectIDsList object ids and their dependent object ids.
	*/
	private Vector getObjectIDsListForUnrecognizedSelection(Vector objectIDsList){

		// Like the conflict variant, but instances whose Status is "new" (ignoring case) are
		// skipped. The rest take the family's Status, are marked RECOGNIZED and are appended after
		// their family in the result.
		Vector ObjectIDsListForUnrecognition= new Vector();
		for(int i =0;i < objectIDsList.size(); i++){
			String objectID = (String)objectIDsList.elementAt(i);
				ObjectIDsListForUnrecognition.addElement(objectID);
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
				String cadType = (String)valuesTable.get("CADType");
				String status = (String)valuesTable.get("Status");
				
				String name = (String)valuesTable.get("Name");
				if(typeFamilyLikeClass.contains(cadType)) {
						Vector dependentInstanceIds=null;
						// If the family has no cached dependents, only the returned list gets the
						// instance IDs.
						if(objectIDDependentObjectIDsTable != null)
						     dependentInstanceIds = (Vector)objectIDDependentObjectIDsTable.get(objectID);
		
						Vector instanceObjectIDs = getInstanceObjectIDsForFamily(name, objectID);
						for(int j =0; j < instanceObjectIDs.size(); j ++) {

							String instanceObjectID = (String)instanceObjectIDs.elementAt(j);
							Hashtable instanceNodeDataTable = (Hashtable)objectIDNodeDataTable.get(instanceObjectID);
							Hashtable instanceValuesTable   = (Hashtable)instanceNodeDataTable.get("Values");
							String presentStatus = (String)instanceValuesTable.get("Status");
							if(!presentStatus.equalsIgnoreCase("new"))
							{
								instanceValuesTable.put("Status", status);
								instanceValuesTable.put("RecognizedStatus", "RECOGNIZED");
								ObjectIDsListForUnrecognition.addElement(instanceObjectID);
								// The contains check keeps the cached dependent Vector free of
								// duplicates when this runs again.
								if((dependentInstanceIds!=null)&&(!dependentInstanceIds.contains(instanceObjectID)))
		                            dependentInstanceIds.addElement(instanceObjectID);
							}
						}
				}
		}
		return ObjectIDsListForUnrecognition;
	}

	/**
	 * Several node IDs can share one object ID, so duplicates are dropped, and the family's own
	 * object ID is excluded. For example, nodes F, A and A give [A]. familyName must be a key of
	 * familyNameNodeIDsArray.
	 */
	private Vector getInstanceObjectIDsForFamily(String familyName, String familyObjectID) {
		
		Vector instanceObjectIDsList = new Vector();
		Vector instanceNodeIDsList = (Vector)familyNameNodeIDsArray.get(familyName);
		for(int i=0 ; i < instanceNodeIDsList.size(); i ++) {
			
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(instanceNodeIDsList.elementAt(i));
			String instanceObjectID = treeTableNode.objectID;
			if(!instanceObjectIDsList.contains(instanceObjectID) && !instanceObjectID.equals(familyObjectID)) {
				instanceObjectIDsList.addElement(instanceObjectID);
			}
		}
		
		return instanceObjectIDsList;
	}
	
	private void changeCheckinNodesTabIcon()
	{
		// The loop stops at the first node still UNRECOGNIZED. Obsolete and conflict state come
		// only from the list sizes.
		boolean isUnrecongizedNodesExists = false;
		boolean isObsoleteNodesExists = false;
		for(int i =0;i < unrecognizedNodesList.size(); i++){

			String objectID = (String)unrecognizedNodesList.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable     = (Hashtable)nodeDataTable.get("Values");

			String status = (String)valuesTable.get("RecognizedStatus");
			if(status.equalsIgnoreCase("UNRECOGNIZED")){
				isUnrecongizedNodesExists = true;
				break;
			}
		}
		
		if(conflictUUIDNodesList != null && conflictUUIDNodesList.size() > 0) {
			uuidConflictsResolved = false;
		}
		else {
			uuidConflictsResolved = true;
		}

		if(obsoleteNodesList != null && obsoleteNodesList.size() > 0)
		{
			isObsoleteNodesExists = true;
		}
		// For message M, the stored value becomes the icon file name followed by " title="M"
		// title="M, so M appears in two title attributes after the opening quote is closed.
		String altString = "\" title=\"";
		String statusString = "";
		if(isUnrecongizedNodesExists && isObsoleteNodesExists)
		{
			statusString += objectListener.getString("mcadIntegration.Applet.Heading.UnrecognizedNodesAndObsoleteNodes");
		}
		else if(isUnrecongizedNodesExists)
		{
			statusString += objectListener.getString("mcadIntegration.Applet.Heading.UnrecognizedNodes");
		}
		else if(isObsoleteNodesExists)
		{
			statusString += objectListener.getString("mcadIntegration.Applet.Heading.ObsoleteNodes");
		}
		Hashtable tabDataTable  = (Hashtable)tabsDataTable.get("Checkin");
		// The icon is removed only when nothing is unrecognized, nothing is obsolete and no UUID
		// conflicts remain. With only conflicts left, the icon is set with an empty message.
		if(!isUnrecongizedNodesExists && !isObsoleteNodesExists && uuidConflictsResolved) {
			tabDataTable.remove("TabIcon");	
		}else{
			altString += statusString +"\" ";
			altString += "title=\""+statusString;
			tabDataTable.put("TabIcon","iconTabCheckin.gif "+altString);
		}
	}
	
	/**
	 * Family-like objects walk their whole family tower. Other objects walk the subtree of their
	 * first shared node. The cache is keyed by object ID alone, so an object cached earlier
	 * returns its stored list whatever status is passed now.
	 */
	private Hashtable getDependentNodesForConflictUUID(String status, Vector selectedNodesForConflictUUID) {
		Hashtable objectIDDependentNodesMapping = new Hashtable();
		
		if(objectIDDependentObjectIDsTable == null) {
			objectIDDependentObjectIDsTable = new Hashtable();
		}
		
		for(int i = 0; i < selectedNodesForConflictUUID.size(); i++){
			String objectID = (String)selectedNodesForConflictUUID.elementAt(i);
				
			if(!objectIDDependentObjectIDsTable.containsKey(objectID)) {
				Vector dependentObjectIDs = new Vector();
				Vector expandedNodeIDs = new Vector();
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
				String cadType = (String)valuesTable.get("CADType");
				if(typeFamilyLikeClass.contains(cadType)) {
					String familyName = (String)valuesTable.get("Name");
					Vector familyTowerNodeIDs = (Vector)familyNameNodeIDsArray.get(familyName);
					getDependentObjectIDsListForFamily(familyTowerNodeIDs, status ,objectID, dependentObjectIDs, expandedNodeIDs);
				}
				else {
					Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
					IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0));
					getDependentObjectIDsList(treeTableNode, status, objectID, dependentObjectIDs, expandedNodeIDs);
				}
				objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
				objectIDDependentObjectIDsTable.put(objectID, dependentObjectIDs);
			}
			else {
				Vector dependentObjectIDs = (Vector)objectIDDependentObjectIDsTable.get(objectID);
				objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
			}
		}
		return objectIDDependentNodesMapping;	
	}
	
	/**
	 * Same lookup and caching as getDependentNodesForConflictUUID, and it shares the same cache,
	 * so an object resolved by either method is reused by the other.
	 */
	private Hashtable getDependentNodesForRecognition(String status, Vector selectedNodesForRecognition){
		Hashtable objectIDDependentNodesMapping = new Hashtable();
		if(objectIDDependentObjectIDsTable == null) {
			objectIDDependentObjectIDsTable = new Hashtable();
		}

		for(int i = 0; i < selectedNodesForRecognition.size() ; i++){
			String objectID = (String)selectedNodesForRecognition.elementAt(i);
				
			if(!objectIDDependentObjectIDsTable.containsKey(objectID)) {
				Vector dependentObjectIDs = new Vector();
				Vector expandedNodeIDs = new Vector();
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
				String cadType = (String)valuesTable.get("CADType");
				if(typeFamilyLikeClass.contains(cadType)) {
					String familyName = (String)valuesTable.get("Name");
					Vector familyTowerNodeIDs = (Vector)familyNameNodeIDsArray.get(familyName);
					getDependentObjectIDsListForFamily(familyTowerNodeIDs, status ,objectID, dependentObjectIDs, expandedNodeIDs);
				}
				else {
					Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
					IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0));
					getDependentObjectIDsList(treeTableNode, status, objectID, dependentObjectIDs, expandedNodeIDs);
				}
				objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
				objectIDDependentObjectIDsTable.put(objectID, dependentObjectIDs);
			}
			else {
				Vector dependentObjectIDs = (Vector)objectIDDependentObjectIDsTable.get(objectID);
				objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
			}
		}
		return objectIDDependentNodesMapping;
	}
	
	/**
	 * Depth-first recursion in which every visited node ID goes into expandedNodeIDs. Each child
	 * is tested before its own subtree is walked, and the starting node itself is never tested
	 * here.
	 */
	private void getDependentObjectIDsList(IEFTreeTableNode treeTableNode, String status,
												String rootObjectID, Vector dependentObjectIDs, Vector expandedNodeIDs) {
		
		expandedNodeIDs.addElement(treeTableNode.nodeID);
		Vector childNodes = treeTableNode.childNodes;
    	for(int i=0; i < childNodes.size(); i++) {
    			
    		IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)childNodes.elementAt(i);
    		setDepandentObjectIDForNode(childTreeTableNode, status, rootObjectID, dependentObjectIDs);
    		getDependentObjectIDsList(childTreeTableNode, status, rootObjectID, dependentObjectIDs, expandedNodeIDs);
    	}
	}
	
	private void setDepandentObjectIDForNode(IEFTreeTableNode treeTableNode,String status, String rootObjectID, Vector dependentObjectIDs) {
		
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
		String cadType = (String)valuesTable.get("CADType");
		String nodeStatus = (String)valuesTable.get("Status");
		
		// A node is added only when it is not instance-like (unless the configuration is not
		// attribute-based), not already listed, not the root object (ignoring case), and its
		// Status equals status ignoring case. For example, with status "new", a part whose Status
		// is "NEW" is added.
		if((!typeInstanceLikeClass.contains(cadType) || !isAtributeBasedConfiguration) && !dependentObjectIDs.contains(treeTableNode.objectID)
																				&& !rootObjectID.equalsIgnoreCase(treeTableNode.objectID)					
																				&& nodeStatus.equalsIgnoreCase(status)) {
			
			dependentObjectIDs.addElement(treeTableNode.objectID);
		}
			
		}
	
	/**
	 * Tower nodes already visited by an earlier walk in this call are skipped. Each remaining
	 * tower node is tested itself, then walked from every shared node of its object if it is
	 * instance-like, or from itself otherwise.
	 */
	private void getDependentObjectIDsListForFamily(Vector familyTowerNodeIDs, String status,
																	String rootObjectID, Vector dependentObjectIDs, Vector expandedNodeIDs) {
		for(int i =0; i < familyTowerNodeIDs.size(); i++) {
			
			IEFTreeTableNode familyTowerNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyTowerNodeIDs.elementAt(i));
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyTowerNode.objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String cadType = (String)valuesTable.get("CADType");
			
			if(!expandedNodeIDs.contains(familyTowerNode.nodeID)) {
				
				setDepandentObjectIDForNode(familyTowerNode, status, rootObjectID, dependentObjectIDs);
				if(typeInstanceLikeClass.contains(cadType)) {
					Vector instanceSharedNodeIDsList = (Vector)sharedPartIdentityNodeIDsArray.get(familyTowerNode.objectID);
					
					for(int j=0; j < instanceSharedNodeIDsList.size(); j++) {
						IEFTreeTableNode instanceNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(instanceSharedNodeIDsList.elementAt(j));
						getDependentObjectIDsList(instanceNode, status, rootObjectID, dependentObjectIDs, expandedNodeIDs);
					}
					
				}
				else {
					getDependentObjectIDsList(familyTowerNode, status, rootObjectID, dependentObjectIDs, expandedNodeIDs);
				}
			}
		}
	}
	
	/**
	 * Delegates to the global configuration object of this page's integration, and passes on any
	 * MCADException from fetching it.
	 */
	public Vector getPolicyListForType(String typeName) throws MCADException {
		MCADGlobalConfigObject globalConfigObject = objectListener.getGCO(integrationName);
		Vector policyList = globalConfigObject.getPolicyListForType(typeName);
		return policyList;
	}
	
	public void setSystemCaseSensitiveFlag(boolean systemCaseSensitiveFlag){
		isSystemCaseSensitive = systemCaseSensitiveFlag;
	}
	
}
