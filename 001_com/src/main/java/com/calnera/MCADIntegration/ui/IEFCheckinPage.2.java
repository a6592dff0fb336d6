/*
 * Decides which nodes of a check-in tree may be selected, and spreads a selection change through
 * child nodes and CAD family hierarchies. Per-node data lives in the inherited
 * objectIDNodeDataTable, keyed by object id, whose "Values" table holds strings such as Status,
 * TargetRevision and the "Selected" flag these methods write. isLockAllowedOnNode yields TRUE or a
 * user message, while isLockAllowedOnChildren gives a plain yes/no used when selection cascades
 * downward. changeNodeSelectionForPart sets a node's flag, cascades to children through
 * changeChildNodeSelection, and updates family towers and instance-parent chains using the two ID
 * maps.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Selection state is kept as strings in shared tables rather than on the tree nodes, so every
 * method reads and writes through objectIDNodeDataTable.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable{

// OBJECT VARIABLES

	public Hashtable instanceParentInstanceIDsArray = null;
	/**
	 * Maps a family object id to a Vector of its instance ids, walked downward by
	 * changeSelectionForFamilyTower.
	 */
	public Hashtable familyIDInstanceListTable = null;
	/**
	 * Revision label that TargetRevision and Version are compared against, case-insensitively, in
	 * the bulk-loading checks.
	 */
	public String lebelNextName = null;
	/**
	 * Enables the path where a node whose target revision and version both differ from
	 * lebelNextName is still selectable if it has a non-empty bulkTargetRev.
	 */
	public boolean isBulkLoadingCheckinEnabled = false;
	/**
	 * When false, a node whose Obsolete value is "true" cannot be selected.
	 */
	public boolean isLeapFroggingAllowed = false;
	/**
	 * Set by changeChildNodeSelection whenever a child cascade runs; changeNodeSelectionForPart
	 * returns its own local flag of the same name instead.
	 */
	private boolean refreshRequired = false;
	/**
	 * Object ids blocked by both selection checks, but only while isResolveConflictUUIDEnabled is
	 * on.
	 */
	public Vector conflictUUIDNodesList = new Vector();
	/**
	 * Object ids that collectChildNodesWithUUIDConflictForParent looks for among a parent's
	 * children.
	 */
	public Vector conflictUUIDNodesVector = new Vector();
	/**
	 * Parent object id mapped to a Vector of its unselected child ids that have a UUID conflict.
	 */
	private Hashtable childNodesWithUUIDConflictForParent = null;
	private boolean isResolveConflictUUIDEnabled = false;

	// Returns TRUE if the node may be selected, otherwise the message explaining why not
	private String isLockAllowedOnNode(Hashtable nodeDataTable,String treeTableNodeName,String nodeObjectID) {
		// Stays TRUE unless a branch replaces it; a selectable node reaching the inner branch with
		// selection allowed keeps this value.
		String response=IEFUIObject.TRUE;
		Hashtable values=(Hashtable)nodeDataTable.get("Values");
		Hashtable options=(Hashtable)nodeDataTable.get("Options");
		String name=(String)values.get("Name");
		String targetRevision=(String)values.get("TargetRevision");
		String isSelectable=(String)values.get("IsSelectable");
		String selectionMsg=(String)values.get("SelectionMsg");		
		String status=(String)values.get("Status");
		String revision=(String)values.get("Revision");
		String version=(String)values.get("Version");
		String dirName = (String)values.get("DirName");
		String bulkTargetRev=(String)values.get("bulkTargetRev");
		String preCheckInEvaluationResult = (String) values.get("Check");
		String isObsolete = (String)values.get("Obsolete");
		String userHardLinkDirectory = objectListener.getUserHardlinkDirectory();
		
		// Row keyed by target revision: column 0 says whether selection is allowed, column 3
		// whether the user has lock/unlock access. A missing table or cell counts as allowed.
		IEFNamedTable streamLockInfoTable = (IEFNamedTable)values.get("StreamLockInfoTable");
		String isSelectionAllowed = IEFUIObject.TRUE; 
		if(streamLockInfoTable != null) {
			isSelectionAllowed = (String)streamLockInfoTable.getElementAt(targetRevision ,0);
			if(isSelectionAllowed == null) {
				isSelectionAllowed = IEFUIObject.TRUE;
			}
		}
		Hashtable messageTokens = new Hashtable(2);
		if (treeTableNodeName!=null) {
			messageTokens.put("NAME",treeTableNodeName);
		}
		messageTokens.put("REVISION",targetRevision);	
		// A failed pre-check is stored as "false|reason", so "false|missing file" gives REASON
		// "missing file". This message is used only when the stream lock permits selection;
		// otherwise the later branches decide.
		if(preCheckInEvaluationResult != null && preCheckInEvaluationResult.startsWith("false|") && isSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE)) {
			String reason = preCheckInEvaluationResult.substring(preCheckInEvaluationResult.indexOf("|")+1);
			messageTokens.put("REASON", reason);
			response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckInEvaluationFailed",messageTokens);
		}else if(isObsolete.equalsIgnoreCase("true") && !isLeapFroggingAllowed) {
			response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItObsolate",messageTokens);
		}else if (status.equalsIgnoreCase("UNRECOGNIZED"))
			response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsUnrecognized",messageTokens);
		else if (isResolveConflictUUIDEnabled && (conflictUUIDNodesList != null) && conflictUUIDNodesList.contains(nodeObjectID)) 
			response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItHasConflictInUUID",messageTokens);
		else if (targetRevision.equals(""))
			response = objectListener.getString("mcadIntegration.Server.Message.InvalidTargetRevisionSelection",messageTokens);
		else if (dirName.equalsIgnoreCase(userHardLinkDirectory))
			response = objectListener.getString("mcadIntegration.Server.Message.ObjectIsBeingReferredThroughHardlink");
		else if (status.equalsIgnoreCase("NEW") && isSelectable.equalsIgnoreCase(IEFUIObject.TRUE))
		response = IEFUIObject.TRUE;
		else if (!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName) && isBulkLoadingCheckinEnabled) {
			// The bulk flag is already true inside this branch, so only bulkTargetRev decides:
			// non-empty selects, null or empty returns the revision-exists message.
			if(isBulkLoadingCheckinEnabled && bulkTargetRev != null && !bulkTargetRev.equals(""))
				response=IEFUIObject.TRUE;
			else
				response=objectListener.getString("mcadIntegration.Server.Message.CannotSelectNodeForRevisionItAlreadyExists",messageTokens);
		}
		else if ((!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName)) || !isBulkLoadingCheckinEnabled || !isSelectable.equalsIgnoreCase(IEFUIObject.TRUE))  {
			// For a suppressed node, SelectionMsg "ChildNotLoaded" picks the child-suppressed
			// wording; any other or empty message picks the generic one.
			if(isSelectable.equalsIgnoreCase(IEFUIObject.FALSE)) {
				if (selectionMsg != null && !selectionMsg.equals("")) {
					if(selectionMsg.equalsIgnoreCase("ChildNotLoaded")){
						response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemChildIsSuppressed",messageTokens);
					} else{
						response=objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed",messageTokens);
					}
				} else {
					response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed",messageTokens);
				}
			} else if (isSelectionAllowed.equalsIgnoreCase(IEFUIObject.FALSE))
			{
				// isSelectionAllowed can only be FALSE when streamLockInfoTable was present, which
				// the column 3 read here relies on.
				Vector targetRevisions = (Vector)options.get("TargetRevision");
				String hasLockUnlockAccess = (String)streamLockInfoTable.getElementAt(targetRevision ,3);
				// An empty option list means every major revision is finalized; a null list moves
				// on to the revision comparison.
				if ((targetRevisions != null) && (targetRevisions.size() == 0)) 
					response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemAllMajorRevisionsAreFinalized",messageTokens);
				else if (targetRevision.equalsIgnoreCase(revision)) 
					response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemNotCheckedOutWithLock",messageTokens);
				else if (hasLockUnlockAccess.equalsIgnoreCase(IEFUIObject.FALSE)) 
					response = objectListener.getString("mcadIntegration.Applet.Message.CanNotSelectItemUserDoesNotHaveLockUnlockAccess",messageTokens);
				else 
					response = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemNotCheckedOutWithLock",messageTokens);
			}
		}
		else
			response=IEFUIObject.TRUE;
		return response;
	}
	/**
	 * Boolean counterpart of isLockAllowedOnNode used while cascading to children; it returns no
	 * message and also rejects non-latest nodes when the global config forbids leapfrogging in
	 * check-in.
	 */
	private boolean isLockAllowedOnChildren(IEFTreeTableNode treeTableNode) {
		boolean isLockAllowedOnChildren=false;
		try {
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable values=(Hashtable)nodeDataTable.get("Values");
			String targetRevision = (String)values.get("TargetRevision");
			String isSelectable = (String)values.get("IsSelectable");
			String status = (String) values.get("Status");
			String version=(String)values.get("Version");
			String bulkTargetRev=(String)values.get("bulkTargetRev");
			String lockStatusIcon = treeTableNode.icon;
			MCADGlobalConfigObject gco = objectListener.getGCO(integrationName);
			// This local shadows the field of the same name and is derived from the global config
			// and the node icon instead.
			boolean isLeapFroggingAllowed = true;
			// The node's lock-state icon tells whether it is the latest version; either not-latest
			// icon blocks the node when leapfrogging is off.
			if(!gco.isLeapFroggingAllowedInCheckin() && ( lockStatusIcon.equals(IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST) || lockStatusIcon.equals(IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST)) ) {
				isLeapFroggingAllowed = false;
			} 
			IEFNamedTable streamLockInfoTable = (IEFNamedTable)values.get("StreamLockInfoTable");
			String isSelectionAllowed = IEFUIObject.TRUE; 
			if(streamLockInfoTable != null) {
				isSelectionAllowed = (String)streamLockInfoTable.getElementAt(targetRevision ,0);
				if(isSelectionAllowed == null) {
					isSelectionAllowed = IEFUIObject.TRUE;
				}
			}		
			if (status.equalsIgnoreCase("UNRECOGNIZED")) {
				isLockAllowedOnChildren=false;
			}
			else if (targetRevision.equals("")) {
				isLockAllowedOnChildren=false;			
			}
			else if(!isLeapFroggingAllowed) {
				isLockAllowedOnChildren=false;			
			}
			else if (status.equalsIgnoreCase("NEW") && isSelectable.equalsIgnoreCase(IEFUIObject.TRUE)) {
				isLockAllowedOnChildren=true;
			}
			else if(isResolveConflictUUIDEnabled && (conflictUUIDNodesList != null) && conflictUUIDNodesList.contains(treeTableNode.objectID))
				isLockAllowedOnChildren=false;
			else if(isBulkLoadingCheckinEnabled && !targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName) && (bulkTargetRev.equals("") || bulkTargetRev==null)) 
				isLockAllowedOnChildren=false;
			else if ((!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName)) || !isBulkLoadingCheckinEnabled || !isSelectable.equalsIgnoreCase(IEFUIObject.TRUE)) {
				if(isSelectable.equalsIgnoreCase(IEFUIObject.FALSE))
					isLockAllowedOnChildren=false;
				else if (isSelectionAllowed.equalsIgnoreCase(IEFUIObject.FALSE))
					isLockAllowedOnChildren=false;
				else
					isLockAllowedOnChildren=true;
			}
			else {
				isLockAllowedOnChildren=true;
			}
		} catch (Exception exception) {
			// Any exception while reading node data makes the node unselectable as a child.
			isLockAllowedOnChildren=false;
		}
		return isLockAllowedOnChildren;
	}
	/**
	 * Gathers children that are in conflictUUIDNodesVector, have a non-empty CADUUID and are
	 * explicitly unselected, and records them under the parent's object id only when at least one
	 * was found.
	 */
	private void collectChildNodesWithUUIDConflictForParent(IEFTreeTableNode treeTableNode) {
		String parentObjectId = treeTableNode.objectID;
		Hashtable parentNodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentObjectId);
		Hashtable parentNodeValuesTable = (Hashtable) parentNodeDataTable.get("Values");
		String isParentSelected = (String) parentNodeValuesTable.get("Selected");
		String childNodeObjectId = null;
		String isChildNodeSelected = null;
		String cadUUID = null;
		Vector childNodesWithUUIDConflict = new Vector();
		Vector childNodes = treeTableNode.childNodes;
		for(int i=0;i<childNodes.size();i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)childNodes.elementAt(i);
			childNodeObjectId = childTreeTableNode.objectID;
			Hashtable childNodeDataTable = (Hashtable)objectIDNodeDataTable.get(childNodeObjectId);
			Hashtable childNodeValuesTable = (Hashtable) childNodeDataTable.get("Values");
			isChildNodeSelected = (String) childNodeValuesTable.get("Selected");	
			cadUUID = (String)childNodeValuesTable.get("CADUUID");
			if(conflictUUIDNodesVector != null && conflictUUIDNodesVector.contains(childNodeObjectId) && !cadUUID.equals("") && isChildNodeSelected !=null && isChildNodeSelected.equals("false")) 
				childNodesWithUUIDConflict.addElement(childNodeObjectId);
		}	
		if(childNodesWithUUIDConflict.size() >0 && !childNodesWithUUIDConflictForParent.contains(parentObjectId))
			childNodesWithUUIDConflictForParent.put(parentObjectId, childNodesWithUUIDConflict);
	}	
	/**
	 * Returns whether the caller must refresh the tree: true for family-like types and for
	 * instances whose family could be selected, false otherwise.
	 */
	private boolean changeNodeSelectionForPart(IEFTreeTableNode treeTableNode, String isPicked,String selectChildNodes) {
		boolean refreshRequired = false;
		// Children are cascaded first, and only when picking with child selection requested; a
		// deselect never touches children.
		if(selectChildNodes.equalsIgnoreCase(IEFUIObject.TRUE) && isPicked.equalsIgnoreCase(IEFUIObject.TRUE)) {
			for (int i=0; i<treeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode childTreeTableNode=(IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
				changeChildNodeSelection(childTreeTableNode,selectChildNodes);
			}
		}
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable values=(Hashtable)nodeDataTable.get("Values");
		String cadType = (String)values.get("CADType");
		String dirName = (String)values.get("DirName");
		String userHardlinkDir = objectListener.getUserHardlinkDirectory();
		String status = (String) values.get("Status");
		String preCheckInEvaluationResult = (String) values.get("Check");
		// Nodes referenced through the user's hard-link directory are left unselected.
		if (userHardlinkDir.equalsIgnoreCase(dirName)) {
			values.put("Selected", "false");
		}else {
			values.put("Selected", isPicked);
		}
	
		// For these three statuses the flag is written again, so this rule decides over the
		// hard-link one above; a failed pre-check forces false.
		if(status.equals("EXISTS") || status.equals("NEW") || status.equals("MODIFIED")) {
			if(preCheckInEvaluationResult != null && preCheckInEvaluationResult.startsWith("false|")) {
				values.put("Selected", IEFUIObject.FALSE);
			}else {
			    values.put("Selected", isPicked);
			}
		}

		// Family-like node: every instance in its tower, nested ones included, follows the pick.
		if (typeFamilyLikeClass.contains(cadType)) {
			changeSelectionForFamilyTower(treeTableNode.objectID,isPicked);
			refreshRequired = true;
		} else if (typeInstanceLikeClass.contains(cadType)) {
			// The top-level family is needed for the lock check, while the immediate parent starts
			// the upward walk.
			String familyID = getFamilyID(treeTableNode.objectID);
			if (familyID != null) {
				refreshRequired = true;
				String instanceOfParentID = (String)instanceParentInstanceIDsArray.get(treeTableNode.objectID);
				Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyID);
				Hashtable familyValuesTable = (Hashtable) familyNodeDataTable.get("Values");
				String isIndividualRevision = (String) familyValuesTable.get("IsRevisionIndividual"); 
				// The family node is checked with an empty name token; if it cannot be selected,
				// this instance is unselected and no refresh is reported.
				if (isLockAllowedOnNode(familyNodeDataTable,"",familyID).equals(IEFUIObject.TRUE))
					changeSelectionForFamilyNode(instanceOfParentID,isPicked,isIndividualRevision);
				else {
					refreshRequired = false; 
					values.put("Selected", IEFUIObject.FALSE);
				}
				// Unless the family revises individually, the pick also spreads to every instance
				// in the family tower, provided the family was selectable.
				if (refreshRequired && !IEFUIObject.TRUE.equals(isIndividualRevision))
					changeSelectionForFamilyTower(familyID,isPicked);				
			}
		}
		return refreshRequired;
	}
	// Walks up the instance-parent chain to the top-level family
	private String getFamilyID(String instID) {
		// Example: if A's parent is B and B's parent is C with no entry for C, getFamilyID("A")
		// returns C; an id with no parent returns null. The map must be free of cycles or the loop
		// never ends.
		String instanceOfParentID=(String)instanceParentInstanceIDsArray.get(instID);
		String familyID = instanceOfParentID;
		if (familyID!=null) {
			while (null!=(instanceOfParentID=(String)instanceParentInstanceIDsArray.get(familyID))) {
				familyID = instanceOfParentID;
			}
			return familyID;
		}
		return familyID;
	}
	
	/**
	 * Selects a child during a cascade: a grouped object selects its whole group when the group
	 * allows it, otherwise the part path recurses into that child's own children because
	 * selectChildNodes is passed through.
	 */
	private void changeChildNodeSelection(IEFTreeTableNode treeTableNode,String selectChildNodes) {
		// Marks the field even when the child turns out not to be selectable.
		refreshRequired = true;
		boolean isSelectionAllowed = isLockAllowedOnChildren(treeTableNode);
		if(isSelectionAllowed) {
			String objectGroupName = isObjectExistsInGroup(treeTableNode.objectID);
			if (null != objectGroupName) {
				String isObjSelectionAllowed = isObjectSelectionAllowed(treeTableNode.objectID, objectGroupName);
				if (isObjSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE))
					changeNodesSelectionForGroup(treeTableNode.objectID,objectGroupName,IEFUIObject.TRUE,selectChildNodes);
			} else 
				changeNodeSelectionForPart(treeTableNode,IEFUIObject.TRUE,selectChildNodes);
		}
	}

	/**
	 * Recursive: each instance id is also treated as a family id, so nested instance lists get the
	 * same pick.
	 */
	private void changeSelectionForFamilyTower(String familyID,String isPicked) {
		String instanceID = null;
		Vector instanceList = (Vector)familyIDInstanceListTable.get(familyID);
		if (instanceList != null) 
		{
			for (int i=0; i< instanceList.size(); i++) {
				instanceID = (String)instanceList.elementAt(i);
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(instanceID);
				Hashtable values=(Hashtable)nodeDataTable.get("Values");

				String status = (String) values.get("Status");
				// Unrecognized instances keep their flag; afterwards a stream lock that disallows
				// the target revision forces false even when picking.
				if(!status.equalsIgnoreCase("UNRECOGNIZED")) {
					values.put("Selected", isPicked);
				}
				IEFNamedTable streamLockInfoTable = (IEFNamedTable)values.get("StreamLockInfoTable");
				String targetRevision=(String)values.get("TargetRevision");
				String isSelectionAllowed = IEFUIObject.TRUE;
				if(streamLockInfoTable != null) {
					isSelectionAllowed = (String)streamLockInfoTable.getElementAt(targetRevision ,0);
					if(isSelectionAllowed == null) {
						isSelectionAllowed = IEFUIObject.TRUE;
					}
				}
				if(isSelectionAllowed.equalsIgnoreCase("false")) {
					values.put("Selected", "false");
				}

				// Recursion continues for unrecognized and locked instances as well.
				changeSelectionForFamilyTower(instanceID,isPicked);
			}
		}
	}
	
	/**
	 * Moves up from familyID through instanceParentInstanceIDsArray. Picking always propagates
	 * upward; unpicking does so only when the family does not revise individually, so deselecting
	 * an individually revised instance leaves its parents selected.
	 */
	private void changeSelectionForFamilyNode(String familyID,String isPicked,String isIndividualRevision) {
		if (IEFUIObject.TRUE.equals(isPicked) || !IEFUIObject.TRUE.equals(isIndividualRevision)) {
			Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyID);
			Hashtable familyValuesTable = (Hashtable) familyNodeDataTable.get("Values");
			String status = (String) familyValuesTable.get("Status");
			if(!status.equalsIgnoreCase("UNRECOGNIZED")) {
				familyValuesTable.put("Selected", isPicked);
			}
			String parentFamilyID = (String)instanceParentInstanceIDsArray.get(familyID);
			// A null or blank parent id ends the walk.
			if(parentFamilyID != null && !parentFamilyID.trim().equals("")) {
				changeSelectionForFamilyNode(parentFamilyID,isPicked,isIndividualRevision);
			}
		}
	}
}
