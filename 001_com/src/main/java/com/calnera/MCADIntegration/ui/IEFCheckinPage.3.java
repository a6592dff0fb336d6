/*
 * Implements a check-in tree-table page that applies a user's cell edits to per-object data and
 * propagates them to related nodes, then packages the selection for check-in. changeNodeCellValue
 * decodes an edit and passes it to setValueForNode, which writes into the "Values" table held in
 * objectIDNodeDataTable. Depending on revision mode and CAD type, setValueForNode also updates
 * parent instances, family members, same-named family nodes or shared copies, using the lookup
 * tables declared as fields here. Every node is reached through nodeIDtreeTableNodeTable and
 * objectIDNodeDataTable, so those tables and the field tables must already be filled when edits
 * arrive. submitPage collects the selected nodes into two ParseNode lists, keeps them in
 * selectedPageData and calls the "checkinSelected" command handler, reporting any MCADException as
 * its return value.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements java.io.Serializable {

  //Stores array of node IDs whose identity is shared i.e.represent same object.
  public Hashtable sharedPartIdentityNodeIDsArray = null;
  //Stores array of node IDs that belong to family name
  public Hashtable familyNameNodeIDsArray = null;

  //Maps an instance object ID to the object ID of its parent instance
  public Hashtable instanceParentInstanceIDsArray = null;

  //Stores key as a design type and value as version type
  public Hashtable designTypesVersionTypesTable = null;

  //Stores array of object IDs of members of a Family, table key is family ID.
  public Hashtable familyIDInstanceListTable = null;

  /**
   * Revision label compared against chosen TargetRevision values; when versioning is off and
   * revisions are individual, choosing this label propagates it from an instance up its parent
   * instances.
   */
  public String lebelNextName = null;

  /**
   * When false, setValueForNode takes the individual-revision propagation branch for
   * TargetRevision edits, provided IsRevisionIndividual is TRUE.
   */
  public boolean isCreateVersionOn=true;
  
  /**
   * Keyed by parent object ID, each value a Vector of child object IDs; submitPage calls
   * showMsgForConflictUUIDChildsForParent only when this table is non-null and non-empty.
   */
  private Hashtable childNodesWithUUIDConflictForParent = null;

  /**
   * Returns IEFUIObject.TRUE when the tree must be redrawn, otherwise FALSE; any exception is
   * logged and FALSE (or the value set so far) is returned.
   */
  public String changeNodeCellValue(String selectionDetails){

    String isRefreshRequired = IEFUIObject.FALSE;

    try{
      // selectionDetails is "nodeID|fieldName|fieldType|fieldValue", for example
      // "n7|TargetRevision|select-one|B"; a missing token makes nextElement throw, which the catch
      // below logs.
      Enumeration strTokens = MCADUtil.getTokensFromString(selectionDetails, "|");

      String nodeID = (String)strTokens.nextElement();
      String fieldName = (String)strTokens.nextElement();
	  String fieldType = (String)strTokens.nextElement();
      String fieldValue = (String)strTokens.nextElement();

      IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

      Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
	  Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
      

      // Field types other than checkbox, select-one and text are ignored and leave the result
      // FALSE.
      if(fieldType.equals("checkbox")){

        isRefreshRequired = setValueForNode(treeTableNode,fieldName,fieldValue);
      }
	else if (fieldType.equals("select-one")){

		// Changing the design type first rebuilds the policy options and defaults, then stores the
		// type; refresh is forced because the policy combos change.
		if(fieldName.equals("Design")){

          //Update Policies for Type.
          updatePoliciesList(fieldValue,nodeDataTable);
		  setValueForNode(treeTableNode,fieldName,fieldValue);
          isRefreshRequired = IEFUIObject.TRUE;
        }
        else if(fieldName.equals("TargetRevision")){
			// The TargetRevision case returns early, so it never falls through to the generic
			// handling below.
			isRefreshRequired = setValueForNode(treeTableNode, fieldName, fieldValue);

			IEFNamedTable streamLockInfoTable = (IEFNamedTable)valuesTable.get("StreamLockInfoTable");
			String revisionLocker = ""; 
			String selection = "true"; 
			String lockIconStatus = "unlocked";
			// Without lock info the revision is treated as unlocked with no locker; the table's
			// columns are read as 0 selection, 1 locker, 2 lock icon status.
			if(streamLockInfoTable != null){
				selection = (String)streamLockInfoTable.getElementAt(fieldValue, 0);
				revisionLocker = (String)streamLockInfoTable.getElementAt(fieldValue, 1);
				lockIconStatus = (String)streamLockInfoTable.getElementAt(fieldValue, 2);
			}
			
			if(lockIconStatus == null){
				lockIconStatus = "unlocked";
			}
			if(revisionLocker == null){
				revisionLocker = "";
			}
			//Set these values on node.
			valuesTable.put(fieldName, fieldValue);
			valuesTable.put("LockedBy", revisionLocker);
			// Changing the revision always clears the node's selection.
			valuesTable.put ("Selected", IEFUIObject.FALSE);
			valuesTable.put ("LockIconStatus", lockIconStatus);
			//Set lock status on shared nodes.
			Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
			for(int i=0; i<nodeIDs.size();i++){
				IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
				sharedPartTreeTableNode.setLockStatus(lockIconStatus);
				try{
					//Check if the node is selectable or not.
					String islockAllowed = isLockAllowedOnNode(sharedPartTreeTableNode);
					if (islockAllowed.equalsIgnoreCase("true")){
						sharedPartTreeTableNode.makeNodeGrayed = false;
					}
					else{
						sharedPartTreeTableNode.makeNodeGrayed = true;
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
			}
			isRefreshRequired = IEFUIObject.TRUE;
			return isRefreshRequired;
        }  
        else {
            isRefreshRequired = setValueForNode(treeTableNode,fieldName,fieldValue);
        }
	}
	else if(fieldType.equals("text")){
		isRefreshRequired = setValueForNode(treeTableNode,fieldName,fieldValue);	
	}
    }
    catch(Exception ex) {
      //Log Error.
      objectListener.logErrorMessage("[IEFCheckinPage.changeNodeCellValue] Error while changing node value. Error: "+ex.getMessage());
      objectListener.printStackTrace(ex);
    }

    return isRefreshRequired;
  }
  
  /**
   * Writes fieldValue into the node's Values table and copies it to related nodes; returns TRUE
   * when other rows may have changed and the table needs redrawing.
   */
  private String setValueForNode(IEFTreeTableNode treeTableNode,String fieldName,String fieldValue) throws MCADException{
	String isRefreshRequired = IEFUIObject.FALSE;

	Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
	Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

	String cadType = (String)valuesTable.get("CADType");
	String isIndividualRevision = (String)valuesTable.get("IsRevisionIndividual");
	IEFNamedTable streamLockInfoTable = (IEFNamedTable)valuesTable.get("StreamLockInfoTable");				

	String revisionLocker = ""; 

	// Individual-revision branch: applies only to TargetRevision edits with versioning off and
	// IsRevisionIndividual exactly TRUE; it never sets the refresh flag itself.
	if (!isCreateVersionOn && IEFUIObject.TRUE.equals(isIndividualRevision) && fieldName.equalsIgnoreCase("TargetRevision")){

		//Instance set to the next label: propagate the revision to its parent instances
		if(typeInstanceLikeClass.contains(cadType) && fieldValue.equalsIgnoreCase(lebelNextName)){
			

			//Set the Value on Node.
			Hashtable instNodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable instNodeValuesTable = (Hashtable)instNodeDataTable.get("Values");
			instNodeValuesTable.put(fieldName,fieldValue);
					
			//Walk up the chain of parent instances.
			String instanceOfParentID = (String)instanceParentInstanceIDsArray.get(treeTableNode.objectID);							
			
			// Stops when an object ID has no parent entry, so the instance-parent map must not
			// form a cycle; each ancestor receives the same revision.
			while(instanceOfParentID != null){

				//Update Revision on Family ID Node.
				Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(instanceOfParentID);
				Hashtable familyNodeValuesTable = (Hashtable)familyNodeDataTable.get("Values");
				familyNodeValuesTable.put(fieldName, fieldValue);		

				//Get the next instanceofParentID ,if any.
				instanceOfParentID = (String)instanceParentInstanceIDsArray.get(instanceOfParentID);
			}
		}
		//Family moved off the next label: update its instances that still target it
		else if(typeFamilyLikeClass.contains(cadType) && !fieldValue.equalsIgnoreCase(lebelNextName)){

			//Search if there are any assembly instances.
			Vector instanceList = (Vector)familyIDInstanceListTable.get(treeTableNode.objectID);

			// A family with no listed instances has nothing to update, so the method returns FALSE
			// here without reaching the Version check below.
			if(instanceList == null){
				return isRefreshRequired;
			}

			for(int i=0;i<instanceList.size(); i++){

				String instanceId = (String)instanceList.elementAt(i);

				Hashtable instNodeDataTable = (Hashtable) objectIDNodeDataTable.get(instanceId);
				Hashtable instValuesTable = (Hashtable) instNodeDataTable.get("Values");

				String instTargetRev = (String)instValuesTable.get("TargetRevision");

				//If its target revision is the next label then check whether this revision is available in instance revision combo
				if(instTargetRev.equalsIgnoreCase(lebelNextName)){
					Hashtable optionsTable=(Hashtable) instNodeDataTable.get("Options");
					Vector revisionOptions = (Vector)optionsTable.get("TargetRevision");
					//If revision exists for the instance then make that as target revision otherwise select the first revision.
					if(revisionOptions.contains(fieldValue)){
						instValuesTable.put(fieldName, fieldValue);
					}else if(revisionOptions.size()>0) {
						instValuesTable.put(fieldName, revisionOptions.elementAt(0));
					}else {
						instValuesTable.put(fieldName, "");
					}
				}
			}

		}
		
	}
	else{
		
		// Recomputes lock state from the current TargetRevision rather than from fieldValue, then
		// pushes it to shared copies.
		if(fieldName.equalsIgnoreCase("LockIconStatus")){

			String lockStatus = "unlocked";
			if(streamLockInfoTable !=null){

				String targetRevision = (String)valuesTable.get("TargetRevision");
				revisionLocker = (String)streamLockInfoTable.getElementAt(targetRevision, 1); 
				if(revisionLocker == null){
					revisionLocker="";
				}
				lockStatus = (String)streamLockInfoTable.getElementAt(targetRevision, 2); 					
			}

			if(lockStatus == null){
				lockStatus = "unlocked";
			}
			valuesTable.put("LockIconStatus",lockStatus);
			valuesTable.put("LockedBy",revisionLocker);

			//Update lock status on other shared nodes also.
			Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);

			// Unlike the TargetRevision case above, a missing shared-node entry is tolerated here;
			// exceptions from the lock check are silently ignored.
			if(nodeIDs != null){
			
			for(int i=0; i<nodeIDs.size();i++){

				IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
				sharedPartTreeTableNode.setLockStatus(lockStatus);
				try{
					String islockAllowed = isLockAllowedOnNode(sharedPartTreeTableNode);
					if (islockAllowed.equalsIgnoreCase("true")){
						sharedPartTreeTableNode.makeNodeGrayed = false;
					}
					else{
						sharedPartTreeTableNode.makeNodeGrayed = true;
					}
				} catch (Exception e) {
				
				}	
			  }
			}

			//If simple revision is non-individual add infected revised nodes also ,if any.
			if(IEFUIObject.FALSE.equals(isIndividualRevision) && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType))){

				String familyName = "";
				// Instances are grouped under their FamilyName value, families under their own
				// Name, so both resolve to the same familyNameNodeIDsArray key.
				if(typeInstanceLikeClass.contains(cadType)){
					familyName = (String)valuesTable.get("FamilyName");
				}
				else{
					familyName = (String)valuesTable.get("Name");
				}

				//Get these infected family nodes and add them also.
				Vector nodeIDsArray = (Vector)familyNameNodeIDsArray.get(familyName);

				for(int i=0; i<nodeIDsArray.size(); i++){

					String familyNodeID = (String)nodeIDsArray.elementAt(i);
					IEFTreeTableNode familyTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(familyNodeID);

					//Update lock status on family node.
					Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyTreeTableNode.objectID);
					Hashtable familyNodeValuesTable = (Hashtable)familyNodeDataTable.get("Values");
					//Check if this node is 'existing'
					String status = (String)familyNodeValuesTable.get("Status");

					// Nodes with Status "new" have no existing revision to lock, so they are
					// skipped.
					if(!status.equalsIgnoreCase("new")){

						//Update Amber icon status and Locked by value
						familyNodeValuesTable.put("LockIconStatus", lockStatus);
						familyNodeValuesTable.put("LockedBy", revisionLocker);

						//Take its shared part.						
						Vector sharedNodeIds = (Vector)sharedPartIdentityNodeIDsArray.get(familyTreeTableNode.objectID);
						for(int j=0;j<sharedNodeIds.size();j++){
								IEFTreeTableNode sharedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get((String)sharedNodeIds.elementAt(j));
								sharedTreeTableNode.setLockStatus(lockStatus);

								try{
									String islockAllowed = isLockAllowedOnNode(sharedTreeTableNode);
									if (islockAllowed.equalsIgnoreCase("true")){
										sharedTreeTableNode.makeNodeGrayed = false;
									}
									else{
										sharedTreeTableNode.makeNodeGrayed = true;
									}
								} catch (Exception e) {
							
								}						
						}
					}					
				}
			}
			isRefreshRequired = IEFUIObject.TRUE;
		}
		else{

		// Here any value other than TRUE, including null, counts as non-individual, so an edit on
		// a family or instance is copied to all nodes sharing its family name.
		if( !IEFUIObject.TRUE.equals(isIndividualRevision) && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType)) ){

			String familyName = "";
			if(typeInstanceLikeClass.contains(cadType)){
				familyName = (String)valuesTable.get("FamilyName");
			}else{
				familyName = (String)valuesTable.get("Name");
			}

			//Get other mirror family nodes and add them also.
			Vector nodeIDsArray = (Vector)familyNameNodeIDsArray.get(familyName);

			//Set the values on ID based hashtable with this node object ID.
			for(int i=0; i<nodeIDsArray.size(); i++){
				
				String familyNodeID = (String)nodeIDsArray.elementAt(i);
				IEFTreeTableNode familyTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(familyNodeID);

				//Update values on family node.
				Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyTreeTableNode.objectID);
				Hashtable familyNodeValuesTable = (Hashtable)familyNodeDataTable.get("Values");
				String status = (String)familyNodeValuesTable.get("Status");
				String familyDesignType = (String)familyNodeValuesTable.get("Design");
				//If its target revision then check whether entered revision is available in this combo.
				if(fieldName.equalsIgnoreCase("TargetRevision") && !status.equalsIgnoreCase("new")){
		
						Hashtable optionsTable = (Hashtable)familyNodeDataTable.get("Options");
						Vector revisionOptions = (Vector)optionsTable.get("TargetRevision");
						//Use the entered revision if this node offers it, otherwise the first revision in its combo
						String optionValue = fieldValue;
						if(!revisionOptions.contains(fieldValue)){
		   					if(revisionOptions.size()>0){
								optionValue = (String)revisionOptions.elementAt(0);
							}
							else{
								optionValue = "";
							}
						}

						String lockStatus = "unlocked";
						String selection = null;
						
						// Lock data is looked up with the entered revision even when optionValue
						// fell back to another entry; without lock info the node stays unlocked
						// with the current locker value.
						if (streamLockInfoTable !=null)	{
							selection = (String)streamLockInfoTable.getElementAt(fieldValue, 0);
							revisionLocker = (String)streamLockInfoTable.getElementAt(fieldValue, 1); 
							lockStatus = (String)streamLockInfoTable.getElementAt(fieldValue, 2); 
							try {								
								String islockAllowed = isLockAllowedOnNode(familyTreeTableNode);
								if (islockAllowed.equalsIgnoreCase("true")){
									familyTreeTableNode.makeNodeGrayed = false;
								}
								else{
									familyTreeTableNode.makeNodeGrayed = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
						familyNodeValuesTable.put(fieldName,optionValue);
						familyNodeValuesTable.put("LockedBy",revisionLocker);
						familyNodeValuesTable.put("Selected", IEFUIObject.FALSE); 
						familyNodeValuesTable.put("LockIconStatus", lockStatus);
						familyTreeTableNode.setLockStatus(lockStatus);
					}
					else if(fieldName.equals("DesignPolicy")){

						// A design policy is copied only to family nodes whose own design type
						// lists it, so members of other types keep their policy.
						Vector familyPolicyList = getPolicyListForType(familyDesignType);
						//Set the policy only if the family node's type allows it.

						if(familyPolicyList.contains(fieldValue)){
							familyNodeValuesTable.put(fieldName,fieldValue);
						}
					}
					else if(fieldName.equals("VersionPolicy")){

						// The version type is taken from the family node's design type through
						// designTypesVersionTypesTable before its policies are checked.
						String familyVersionType = (String)designTypesVersionTypesTable.get(familyDesignType);
						Vector familyVersionPolicyList = getPolicyListForType(familyVersionType);

						//Set the policy only if the family node's version type allows it.

						if(familyVersionPolicyList.contains(fieldValue)){
							familyNodeValuesTable.put(fieldName,fieldValue);
						}
					}
					else{
						familyNodeValuesTable.put(fieldName,fieldValue);
					}
			}

			isRefreshRequired = IEFUIObject.TRUE;
		}
		else{

			//Set the Value on Node.
			valuesTable.put(fieldName,fieldValue);

			//Check if this node is shared within the tree.
			if(isSharedPart(treeTableNode.objectID)){

				//Besides shared part the complete branch will be changed, thts why the need of refresh request
				isRefreshRequired = IEFUIObject.TRUE;
			}
		}
		}
	}

	// Applies after every branch except the early return above, keeping MatrixVersion equal to
	// Version.
	if(fieldName.equalsIgnoreCase("Version")){

		//Set matrixversion along with version
		valuesTable.put("MatrixVersion", fieldValue);
	}
	return isRefreshRequired;
  }

//This method updates the design and version policy list depending on the selected Design type from the Design type combobox
private void updatePoliciesList(String designType, Hashtable nodeDataTable) throws MCADException{

	// Rebuilds the DesignPolicy and VersionPolicy combos for designType and resets both values to
	// that type's defaults.
	Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
	Hashtable optionsTable = (Hashtable)nodeDataTable.get("Options");

	Vector designPolicyList = getPolicyListForType(designType);
	// Vector.clone makes a shallow copy, so later edits to a node's options vector do not change
	// the list returned by getPolicyListForType.
	Vector clonedDesignPolicyList = (Vector)designPolicyList.clone();

	String correspondingVersionType = (String)designTypesVersionTypesTable.get(designType);
	Vector versionPolicyList = getPolicyListForType(correspondingVersionType);
	Vector clonedVersionPolicyList = (Vector)versionPolicyList.clone();
	
	optionsTable.put("DesignPolicy",clonedDesignPolicyList);
	optionsTable.put("VersionPolicy",clonedVersionPolicyList);

	//Set the default design and version policies
	
	Vector defaultPolicies = getDefaultPoliciesForType(designType);

	// The first default is taken as the design policy and the last as the version policy; a
	// one-element vector gives the same policy for both, and an empty one throws, which
	// changeNodeCellValue logs.
	String designPolicy = (String)defaultPolicies.firstElement();
	String versionPolicy = (String)defaultPolicies.lastElement();

	valuesTable.put("DesignPolicy",designPolicy);
	valuesTable.put("VersionPolicy",versionPolicy);
   }

  /**
   * Returns TRUE on success, or the MCADException message when validation or collection fails.
   */
  public String submitPage(String submitOptions) {

    String responseString = IEFUIObject.TRUE;
    boolean isBackgroundCheckinSelected = false;
    try{

      // Progress counters are reset so each submit starts counting from zero.
      processedObjectIDsForProgressBar.clear();

      metaMaxCount = 0;
      fileMaxCount = 0;
      if (isObsoleteNodesSelected())
      {
        String obsoleteSelectedMsg = objectListener.getString ("mcadIntegration.Server.Message.ObsoleteNodesSelected");
        MCADException.createException (obsoleteSelectedMsg, null);
      }      

	  Hashtable checkinOptions = getCheckinPageOptions(submitOptions);
      String isbackgroundCheckin = (String)checkinOptions.get("backgroundcheckin");      
      if(isbackgroundCheckin !=null && isbackgroundCheckin.equals("true")){
    	  isBackgroundCheckinSelected = true;
      }
	  // The activity bar is shown only for foreground check-ins outside IRIX Mozilla; the same
	  // condition guards each close below so a bar is closed only when one was opened.
	  if(!objectListener.isBrowserIRIXMozilla() && !isBackgroundCheckinSelected){
          objectListener.showProgressBar("progessWindowType=ActivityBar" +"&"+"metaMaxCount="+0+"&"+"fileMaxCount="+0, false);
      }

      // Two lists share the same check-in options as attributes; setSelectedNodes fills them from
      // the tree using the createversion flag.
      ParseNode cadObjectList = new ParseNode(1);
      cadObjectList.setName("cadobjectlist");
      cadObjectList.setAttributes(checkinOptions);

      ParseNode selectedCadObjectList = new ParseNode(1);
      selectedCadObjectList.setName("cadobjectlist");
	  selectedCadObjectList.setAttributes(checkinOptions);

	  String createVersionFlag = (String)checkinOptions.get("createversion");
      setSelectedNodes(cadObjectList,selectedCadObjectList,createVersionFlag);

      //Set/Keep the Previous collected data in case of exception.
      Vector cadObjectSelectionsList = new Vector(4);
      cadObjectSelectionsList.addElement(cadObjectList);
      cadObjectSelectionsList.addElement(selectedCadObjectList);
      // Both lists are stored before the conflict check, so the collected data survives a failure
      // after this point.
      selectedPageData = cadObjectSelectionsList;

	  // A UUID conflict is checked after collection and before the handler call, so a raised
	  // MCADException skips the check-in command.
	  if(childNodesWithUUIDConflictForParent!=null && childNodesWithUUIDConflictForParent.size()>0){
		showMsgForConflictUUIDChildsForParent();
	  }
      if(!objectListener.isBrowserIRIXMozilla() && !isBackgroundCheckinSelected)
    	  objectListener.closeProgressBar();


      objectListener.callCommandHandler(integrationName, "checkinSelected", "", false);

    }
    catch (MCADException ex){
	  if(!objectListener.isBrowserIRIXMozilla() && !isBackgroundCheckinSelected)
	     objectListener.closeProgressBar();

		responseString = ex.getMessage();

    }

    return responseString;
  }
	/**
	 * Builds one message listing conflicting parents and children as quoted, comma-separated
	 * names, for example "'P1', 'P2'" and "'C1'", and passes it to MCADException.createException.
	 */
	private void showMsgForConflictUUIDChildsForParent()throws MCADException{
		StringBuffer msgStringBuffer = new StringBuffer();

		String parentObjectNames = "";
		String childObjectNames = "";
		
		Enumeration elements = childNodesWithUUIDConflictForParent.keys();
		while(elements.hasMoreElements()){
			String parentObjectID= (String)elements.nextElement();
			Hashtable parentNodeDataTable = (Hashtable) objectIDNodeDataTable.get(parentObjectID);
			Hashtable parentValuesTable = (Hashtable)parentNodeDataTable.get("Values");
			String isParentSelected = (String)parentValuesTable.get("Selected");
			String parentBusType = (String) parentValuesTable.get("Design");
			String parentBusName = (String)parentValuesTable.get("Name");
			String parentMatrixVersion = (String)parentValuesTable.get("MatrixVersion");

			Vector conflictUUIDChildNodes=(Vector)childNodesWithUUIDConflictForParent.get(parentObjectID);
			// Only parents with at least one conflicting child are named; every child of each such
			// parent is added to the list.
			if(conflictUUIDChildNodes==null || (conflictUUIDChildNodes!=null && conflictUUIDChildNodes.size()>0)){

				if(parentObjectNames.length()>0){
					parentObjectNames = parentObjectNames+", ";
				}
				parentObjectNames = parentObjectNames+"'"+parentBusName+"'";
				
				for(int i=0;i<conflictUUIDChildNodes.size();i++){
					String childId = (String)conflictUUIDChildNodes.elementAt(i);
					Hashtable childNodeDataTable = (Hashtable) objectIDNodeDataTable.get(childId);
					Hashtable childValuesTable = (Hashtable)childNodeDataTable.get("Values");
					String isSelected = (String)childValuesTable.get("Selected");
					String busType = (String) childValuesTable.get("Design");
					String busName = (String)childValuesTable.get("Name");
					String matrixVersion = (String)childValuesTable.get("MatrixVersion");

					if(childObjectNames.length()>0){
						childObjectNames = childObjectNames+", ";
					}
					childObjectNames = childObjectNames+"'"+busName+"'";
				}
			}
		}
		Hashtable msgTable = new Hashtable();
		msgTable.put("PARENTOBJECTNAMES",parentObjectNames);
		msgTable.put("CHILDOBJECTNAMES",childObjectNames);
		// The localized template receives the two name lists under the PARENTOBJECTNAMES and
		// CHILDOBJECTNAMES keys.
		String msgString = objectListener.getString("mcadIntegration.Server.Message.SelectChildObjectsWithUUIDConflictForParentObject",msgTable);
		msgStringBuffer.append(msgString);
		MCADException.createException(msgStringBuffer.toString(), null);


	}
}
