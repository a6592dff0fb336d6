/*
 * Keeps the checkin view of a CAD structure tree on top of the inherited tree table, with each
 * object's values held under "Values" in objectIDNodeDataTable and extra lookup tables keyed by
 * object ID, family name and group ID. synchronizeLockObjectData applies one lock result to a node
 * and to the other nodes showing the same object. synchronizeTreeTableObject folds an expanded
 * page into this one: it first carries display state from each old node to the node replacing it,
 * and only then merges the tables. The remaining methods render custom view cells, assign folders,
 * look up default policies and check the selection, all through the same per-object Values tables.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
	/**
	 * Maps an object ID to a Vector of the node IDs of every tree node showing that object, so a
	 * change to one occurrence can reach the others.
	 */
	public Hashtable sharedPartIdentityNodeIDsArray = null;
	/**
	 * Maps a family name to a Vector of node IDs, read from the expanded page when gray flags are
	 * copied to family members.
	 */
	public Hashtable familyNameNodeIDsArray = null;
	public Hashtable instanceParentInstanceIDsArray = null;
	public Hashtable designTypesVersionTypesTable = null;
	public Vector unrecognizedNodesList = null;
	public Vector obsoleteNodesList = null;
	public Hashtable groupIDObjectIDsTable = null;
	public Vector familyListWOInactiveInst = null;
	public Hashtable familyIDInstanceListTable = null;
	/**
	 * Grows by one on every writeCustomViewContent call for the life of this object and is never
	 * reset here.
	 */
	private int FORM_COUNTER = 0;
	/**
	 * Both conflict lists are merged with mergeListsWithIgnoreDuplicates when an expanded page is
	 * synchronized.
	 */
	public Vector conflictUUIDNodesList = new Vector();
	public Vector conflictUUIDNodesVector = new Vector();

	/**
	 * Updates the lock data of a node from the result of a lock synchronization.
	 * @param args "|"-separated node data, starting with the node ID
	 * @param resultTable lock information of the object
	 * @return always an empty string
	 * @throws MCADException
	 */
	public String synchronizeLockObjectData(String args, Hashtable resultTable) throws MCADException
	{
		String result = "";
		// Tokens are read by position: node ID, type, name, bus revision, old lock status, CAD ID,
		// status, target revision, current revision and latest lock revision, so args must keep
		// this order.
		Enumeration enumerator = MCADUtil.getTokensFromString(args,"|");
		String nodeId = (String)enumerator.nextElement();
		String type = (String)enumerator.nextElement();
		String name= (String)enumerator.nextElement();
		String busRev = (String)enumerator.nextElement();
		String oldlockStatus = (String)enumerator.nextElement();
		String cadID = (String)enumerator.nextElement();
		String matrixStatus = (String)enumerator.nextElement();
		String targetRev = (String)enumerator.nextElement();
		String currentRevision = (String)enumerator.nextElement();
		String lockLatestRev = (String)enumerator.nextElement();
		
		// The node ID must already be registered in nodeIDtreeTableNodeTable, and its object must
		// have node data.
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
		
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		
		String lockIconStatus = "unlocked";	
		
		// A missing LockedBy becomes empty, so the "Locked by " text below never contains null.
		String lockedBy = (String)resultTable.get("LockedBy");
		if(lockedBy == null)
			lockedBy = "";
		String currentLockStatus = "";
		lockIconStatus = (String)resultTable.get("ObjectLockStatus");
		String latestObjRev = (String)resultTable.get("LatestRevision");
		IEFNamedTable namedTable = (IEFNamedTable)resultTable.get("NamedTable");
        String status  = (String)resultTable.get("result");
		
        // A node counts as locked only when the result starts with "true" and the status is
        // "locked" or "lockedNotActive"; for example, result "true" with status "unlocked" resets
        // the icon to "unlocked" and clears Selected.
        if(!(status.startsWith("true") && (lockIconStatus.equals("locked") || lockIconStatus.equals("lockedNotActive"))))
		{
			currentLockStatus = "";
			lockIconStatus = "unlocked";	
			setValueForNode(treeTableNode, "Selected", IEFUIObject.FALSE);
		}
		else
		{			
			currentLockStatus= "Locked by "+lockedBy;
		}
		
		
		// The icon and LockedBy change only when the latest revision is the target revision, and
		// every shared part occurrence of the object gets the same icon; with target "C" and
		// latest "B" the tree icon keeps its old state, yet LockIconStatus is still written below.
		if(latestObjRev.equals(targetRev))
		{
			treeTableNode.setLockStatus(lockIconStatus);
			
			Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
			if(nodeIDs != null)
			{
				for(int i = 0; i < nodeIDs.size(); i++)
				{
					IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
					sharedPartTreeTableNode.setLockStatus(lockIconStatus);
				}
			}
			
			setValueForNode(treeTableNode, "LockedBy", lockedBy); 
		}
		
		// The lock status text is shown only when the latest revision is also the node's current
		// revision.
		if(latestObjRev.equals(currentRevision))
		{
			setValueForNode(treeTableNode, "CurrentLockStatus", currentLockStatus); 
		}
		
		String check = (String)resultTable.get("Check");
		// Check is written only when the result carries it, so an existing value is not cleared.
		if(check!=null)
		{
			setValueForNode(treeTableNode, "Check", check);
		}
		setValueForNodeForStreamLockInfoTable(treeTableNode, "StreamLockInfoTable", namedTable); 	
		
		setValueForNode(treeTableNode, "LockIconStatus", lockIconStatus);
				
		try
		{
			// Gray out the node when locking it is not allowed
			String islockAllowed = isLockAllowedOnNode(treeTableNode);
			// Any answer other than "true" in any case grays the node; if the check throws,
			// makeNodeGrayed keeps its previous value.
			if( islockAllowed.equalsIgnoreCase("true") )
			{
				treeTableNode.makeNodeGrayed = false;
			}
			else {
				treeTableNode.makeNodeGrayed = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Merges the data of an expanded checkin page into this one.
	 * @param checkinPageObject
	 * @param ignoreDuplicatesInObjectDataMerge
	 * @param retainPreviousLockStatus
	 */
	public void synchronizeTreeTableObject(IEFCheckinPage checkinPageObject, boolean ignoreDuplicatesInObjectDataMerge, boolean retainPreviousLockStatus)
	{
		// addAll appends the expanded page's family list as it is, without dropping entries
		// already present.
		familyListWOInactiveInst.addAll(checkinPageObject.familyListWOInactiveInst);
		Vector extendedReplacedTreeTableNodes = checkinPageObject.replacedTreeTableNodes;
		for(int i=0; i<extendedReplacedTreeTableNodes.size(); i++)
		{
			IEFTreeTableNode replacedNode = (IEFTreeTableNode) extendedReplacedTreeTableNodes.elementAt(i);
			
			// Set tree table from previous expanded state
			IEFTreeTableNode previousTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(replacedNode.nodeID);
						
			// The lookup goes through the previous node's object ID, so its data must still be in
			// this page's table; the expanded page's data is only merged further below.
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(previousTreeTableNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String cadType = (String)valuesTable.get("CADType");
			
			// For instance-like CAD types, children of the new node whose IDs are listed under the
			// same family in the expanded page take the previous node's gray flag.
			if(typeInstanceLikeClass.contains(cadType))
			{
				String familyName = (String)valuesTable.get("FamilyName");
				String isIndividualRevision = (String)valuesTable.get("IsRevisionIndividual");
				Vector nodeIDsArray = (Vector)checkinPageObject.familyNameNodeIDsArray.get(familyName);
				if(replacedNode.hasChildNodes && (nodeIDsArray != null))
					setTreeTableNodeMakeGrayFlag(replacedNode, nodeIDsArray, previousTreeTableNode);	
			}			

			// This runs after the family step, so children with a shared part entry end up with
			// the flag of that object's first existing occurrence.
			if(replacedNode.hasChildNodes)
				setChildrenGrayFlag(replacedNode);
			
			// The relationship image is always carried over; relationship column values and icon
			// are carried over only when the previous lock status is to be kept.
			replacedNode.relImage = previousTreeTableNode.relImage;
			
			if(retainPreviousLockStatus)
			{
				replacedNode.relationshipColumnValues = previousTreeTableNode.relationshipColumnValues;
				replacedNode.icon = previousTreeTableNode.icon;
			}
			replacedNode.makeNodeGrayed = previousTreeTableNode.makeNodeGrayed;
			
			IEFTreeTableNode parentNode = previousTreeTableNode.parentNode;
			// The new node takes the previous node's place under the same parent, and this page is
			// passed to replaceChild.
			parentNode.replaceChild(this,replacedNode);
			if(replacedNode.childNodes!=null)
			{
				for(int k = 0 ;k < replacedNode.childNodes.size();k++)
				{
					IEFTreeTableNode replacedChildNode = (IEFTreeTableNode)replacedNode.childNodes.elementAt(k);
					// Each child takes its icon from another node showing the same object,
					// skipping its own node ID; when there are several, the last one found wins.
					Vector sharedNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(replacedChildNode.objectID);
					for(int j=0; (sharedNodeIDs!=null) && (j<sharedNodeIDs.size()); j++)
					{
						String nodeID = (String)sharedNodeIDs.elementAt(j);
						if(!nodeID.equals(replacedChildNode.nodeID))
						{
							IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);

							if(sharedNode!=null)					
							{
								replacedChildNode.icon = sharedNode.icon;
							}
						}					
					}
				}
			}
		}
		
		// The tables are merged only after every node has been replaced, so the lookups above
		// still see this page's entries as they were before the merge.
		Hashtable extendedSharedPartIdentityNodeIDsArray = checkinPageObject.sharedPartIdentityNodeIDsArray;
		mergeSharedPartMappingsTable(sharedPartIdentityNodeIDsArray, extendedSharedPartIdentityNodeIDsArray);	
		
		Hashtable extendedFamilyNameNodeIDsArray = checkinPageObject.familyNameNodeIDsArray;
		mergeTables(familyNameNodeIDsArray, extendedFamilyNameNodeIDsArray);	
		
		Hashtable extendedFamilyIDInstanceListTable = checkinPageObject.familyIDInstanceListTable;
		mergeTables(familyIDInstanceListTable, extendedFamilyIDInstanceListTable);
	
		Hashtable extendedInstanceParentInstanceIDsArray = checkinPageObject.instanceParentInstanceIDsArray;
		mergeTables(instanceParentInstanceIDsArray, extendedInstanceParentInstanceIDsArray);
		
		Hashtable extendedNodeIDtreeTableNodeTable = checkinPageObject.nodeIDtreeTableNodeTable;
		mergeTables(nodeIDtreeTableNodeTable, extendedNodeIDtreeTableNodeTable);
		
		Hashtable extendedObjectIDNodeDataTable = checkinPageObject.objectIDNodeDataTable;
		// The flag chooses between mergeTablesWithIgnoreDuplicates and mergeTables for the
		// per-object node data.
		if(ignoreDuplicatesInObjectDataMerge)
			mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable, extendedObjectIDNodeDataTable);
		else
			mergeTables(objectIDNodeDataTable, extendedObjectIDNodeDataTable);
		
		Vector extendedUnrecognizedNodesList = checkinPageObject.unrecognizedNodesList;
		// Unrecognized and obsolete IDs are added only when this page does not list them yet.
		mergeNodes(unrecognizedNodesList, extendedUnrecognizedNodesList);
		
		Vector extendedObsoleteNodesList = checkinPageObject.obsoleteNodesList;
		mergeNodes(obsoleteNodesList, extendedObsoleteNodesList);
		
		Hashtable extendedDesignTypesVersionTypesTable = checkinPageObject.designTypesVersionTypesTable;
		mergeTables(designTypesVersionTypesTable, extendedDesignTypesVersionTypesTable);
		
		Hashtable expandedGroupIDObjectIDsTable = checkinPageObject.groupIDObjectIDsTable;
		mergeTables(groupIDObjectIDsTable, expandedGroupIDObjectIDsTable);
		
		mergeListsWithIgnoreDuplicates(conflictUUIDNodesVector, checkinPageObject.conflictUUIDNodesVector);
		mergeListsWithIgnoreDuplicates(conflictUUIDNodesList, checkinPageObject.conflictUUIDNodesList);
		
		// Tab data is merged and tab icons refreshed last, after every table has been merged.
		mergeTabsData(checkinPageObject.tabsList, checkinPageObject.tabsDataTable);
		
		changeCheckinNodesTabIcon();
	}
	
	/**
	 * Copies the gray flag of the first shared part node to each child, recursively.
	 * @param replaceTreeTableNode
	 */
	private void setChildrenGrayFlag(IEFTreeTableNode replaceTreeTableNode)
	{
		// The reference node is element 0 of the child's shared part list; the recursion only
		// descends through children that have such an entry, so a child without one leaves its
		// whole subtree unchanged.
		Vector replaceChildNodes = replaceTreeTableNode.childNodes;
		for(int k = 0 ; k < replaceChildNodes.size(); k++)
		{
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)replaceChildNodes.elementAt(k);
			Vector nodeIDsArray = (Vector)sharedPartIdentityNodeIDsArray.get(childTreeTableNode.objectID);
			if(nodeIDsArray!=null && nodeIDsArray.size()>0) 
			{
				IEFTreeTableNode previousTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDsArray.elementAt(0));
				childTreeTableNode.makeNodeGrayed = previousTreeTableNode.makeNodeGrayed;
				if(childTreeTableNode.hasChildNodes)
					setChildrenGrayFlag(childTreeTableNode);
			}
		}
	}
	
	/**
	 * Copies the gray flag of the previous node to the children listed in nodeIDsArray.
	 * @param replaceTreeTableNode
	 * @param nodeIDsArray
	 * @param previousTreeTableNode
	 */
	private void setTreeTableNodeMakeGrayFlag(IEFTreeTableNode replaceTreeTableNode, Vector nodeIDsArray, IEFTreeTableNode previousTreeTableNode)
	{
		// Only children whose node ID is in nodeIDsArray get the flag, and the walk descends only
		// through them; all of them take the flag of the same previous node.
		Vector replaceChildNodes = replaceTreeTableNode.childNodes;
		for(int k = 0 ; k < replaceChildNodes.size(); k++)
		{
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)replaceChildNodes.elementAt(k);
			String nodeId = childTreeTableNode.nodeID;
			if(nodeIDsArray.contains(nodeId))
			{
				childTreeTableNode.makeNodeGrayed = previousTreeTableNode.makeNodeGrayed;
			
				if(!childTreeTableNode.hasChildNodes)
					continue;
				else
					setTreeTableNodeMakeGrayFlag(childTreeTableNode, nodeIDsArray, previousTreeTableNode);
			}
		}
		
		return;
	}
	
	/**
	 * Adds the entries of inputList that mainList does not contain yet.
	 * @param mainList
	 * @param inputList
	 */
	private void mergeNodes(Vector mainList, Vector inputList) 
	{
		// New IDs are appended in input order, and repeats inside the input are skipped as well
		// because mainList grows during the loop; for example, main [a] with input [b, a, b] gives
		// [a, b].
		Enumeration enumerator = inputList.elements();
		for(int i=0;i<inputList.size();i++)
		{
			String objectID = (String)inputList.elementAt(i);
			if(!mainList.contains(objectID))
			{				
				mainList.addElement(objectID);
			}
		}
	}
	
	/**
	 * Writes the custom view cells of a node.
	 * @param tableDataBuffer
	 * @param treeTableNode
	 */
	private void writeCustomViewContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode)
	{
		// Each row is a selection checkbox, a separator, the folder cell, then one value cell and
		// one separator for each CustomView column.
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		
		String isSelected = (String)valuesTable.get("Selected");
		String formName = "form" + FORM_COUNTER++;

		// The box is checked when Selected is "true" in any case, and a click passes the node ID
		// to changeNodeSelection in the parent frame.
		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
				+ (isSelected.equalsIgnoreCase("true")?"checked=\'true\'":"")
				+ " onClick=\"parent.changeNodeSelection('"+treeTableNode.nodeID+"',this)\"/></td>");
		
		tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
		
		setAssignFolderCellContent(tableDataBuffer, treeTableNode, valuesTable); 	
		
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get("CustomView");
		Vector columnsData = (Vector)tabDataTable.get("TableColumnData");
		
		String cueClass = (String)valuesTable.get("CueClass");
		// A non-empty CueClass becomes a class attribute on each value cell; otherwise the cells
		// get no class.
		if(cueClass != null && !"".equals(cueClass))
		{
			cueClass = "class=\"" + cueClass + "\"";
		}
		else
		{	
			cueClass = "";
		}
		
		if(valuesTable.containsKey("CustomTable"))
		{
			Vector customData = (Vector)valuesTable.get("CustomTable");
			
			// Custom values are used only when their count equals the column count, otherwise
			// blank cells are written, so every row has as many cells as there are columns; with
			// three columns and two values the row gets three empty cells.
			if(customData.size() == columnsData.size())
			{
				for(int i=0;i<columnsData.size();i++)
				{
					String columnValue = (String)customData.elementAt(i);
					
					tableDataBuffer.append("<td " + cueClass + " align='left' nowrap='true'>" + columnValue + "</td>");

					tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
				}
			}
			else
			{
				for(int i=0;i<columnsData.size();i++)
				{
					String columnValue = "";
					tableDataBuffer.append("<td " + cueClass + " align='left' nowrap='true'>" + columnValue + "</td>");
					tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
				}			
			} 
		}
		else
		{
			for(int i=0;i<columnsData.size();i++)
			{
				String columnValue = "";
				tableDataBuffer.append("<td " + cueClass + " align='left' nowrap='true'>" + columnValue + "</td>");
				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
			}			
		}
	}
	/**
	 * Maps the object ID of the node and its children to type, design, name and revision data.
	 * @param objectIDObjectTNRTable
	 * @param treeTableNode
	 */
	public void updateObjectIDTNRMap(Hashtable objectIDObjectTNRTable, IEFTreeTableNode treeTableNode)
	{
		// An object ID that is already in the map stops the walk, so an object that occurs several
		// times is recorded once and its subtree is not walked again.
		String objectID = treeTableNode.objectID;
		
		if(!objectIDObjectTNRTable.containsKey(objectID))
		{
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			
			String designType = (String)valuesTable.get("Design");
			String name = (String)valuesTable.get("Name");
			String revision = (String)valuesTable.get("CurrentRevision");
			String version = (String)valuesTable.get("Version");
			
			// Version "--" marks a major object whose revision stays as it is; any other version
			// makes it minor with revision "A" and version "3" becoming "A.3".
			String objectType = "minor";
			if(version.equals("--"))
			{
				objectType = "major";
			}
			else
			{
				revision = revision + "." + version;
			}
			
			// The entry order is kind, design type, name and revision.
			Vector objectTNRData = new Vector();
			objectTNRData.addElement(objectType);
			objectTNRData.addElement(designType);
			objectTNRData.addElement(name);
			objectTNRData.addElement(revision);
			
			objectIDObjectTNRTable.put(objectID, objectTNRData);
			
			
			for(int i=0;i<treeTableNode.childNodes.size();i++)
			{	
				IEFTreeTableNode childNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
				updateObjectIDTNRMap(objectIDObjectTNRTable, childNode);
			}
		}
	}
	
	/**
	 * @return
	 */
	public String getFunctionalPageName()
	{
		// Identifies this page as the checkin page.
		return "Checkin";
	}
	
	/**
	 * @param typeName
	 * @return
	 */
	public String isAttributeEnforced(String typeName)
	{
		// The result is TRUE only when the preferred type setting for the type is "ENFORCED" in
		// any case; a type with no entry makes equalsIgnoreCase throw on null, which is printed
		// and leaves FALSE.
		String isAttrEnforced = IEFUIObject.FALSE;
		try
		{
			MCADGlobalConfigObject globalConfigObject = objectListener.getGCO(integrationName);
			Hashtable matrixTypesPrefTypesMap = globalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr();
			
			String isMatrixTypeEnforced = (String) matrixTypesPrefTypesMap.get(typeName);
			
			if (isMatrixTypeEnforced.equalsIgnoreCase("ENFORCED"))
				isAttrEnforced = IEFUIObject.TRUE;
			else
				isAttrEnforced = IEFUIObject.FALSE;
		}
		catch (Exception exception)
		{
			System.out.println("Error while finding PrefType is enforced. Error :"+exception.getMessage());
		}
		
		return isAttrEnforced;
	}
	
	/**
	 * @param typeName
	 * @return
	 * @throws MCADException
	 */
	public Vector getDefaultPoliciesForType(String typeName) throws MCADException
	{
		MCADGlobalConfigObject globalConfigObject = objectListener.getGCO(integrationName);
		MCADLocalConfigObject localConfigObject = objectListener.getLCO();
		
		Hashtable matrixTypesPrefTypesMap = globalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr();
		
		String isMatrixTypeEnforced = (String) matrixTypesPrefTypesMap.get(typeName);
		
        Hashtable matrixTypesDefPoliciesMap = new Hashtable();
		
        // Enforced types take their policies from the global configuration; others take them from
        // the local configuration for this integration.
        if (isMatrixTypeEnforced.equalsIgnoreCase("ENFORCED"))
        {
        	matrixTypesDefPoliciesMap = globalConfigObject.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();
        }
        else
        {
        	matrixTypesDefPoliciesMap = localConfigObject.getDefaultTypePolicySettings(integrationName);				
		}
        
        // Hashtable.get gives null when the chosen map has no entry for the type.
        Vector defaultPolicies = (Vector) matrixTypesDefPoliciesMap.get(typeName);			
        return defaultPolicies;
	}
	
	/**
	 * @param args
	 * @return
	 */
	public String anyObjectSelected(String args)
	{ 
		// The result is TRUE as soon as one selected object has status NEW or target revision
		// NEXT; for example, a selected object with status "new" is enough.
		String response = IEFUIObject.FALSE;
		Enumeration objectIDElements = objectIDNodeDataTable.keys(); 
		while (objectIDElements.hasMoreElements())
		{
			String objectID =(String)objectIDElements.nextElement();
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			
			String isSelected = (String)valuesTable.get("Selected");
			String status = (String)valuesTable.get("Status");
			String targetRevision = (String)valuesTable.get("TargetRevision");
			if(isSelected.equalsIgnoreCase("true") &&
					("NEW".equalsIgnoreCase(status)
					|| "NEXT".equalsIgnoreCase(targetRevision)))
			{
				response = IEFUIObject.TRUE;
				break;	
			}
		}
		// When nothing qualifies, the localized no-selection message is returned instead of FALSE,
		// so callers must compare the result with TRUE.
		if(response.equalsIgnoreCase(IEFUIObject.FALSE))
		{
			response = objectListener.getString("mcadIntegration.Applet.Message.NoObjectSelected");
		}
		return response;
	}
	
	/**
	 * @param args
	 * @throws MCADException
	 */
	public void setSelectedFolder(String args) throws MCADException
	{
		// args is folderID|folderName|nodeID|applyToChild, read in that order.
		Enumeration selectionElements = MCADUtil.getTokensFromString(args, "|");
		String folderID = (String)selectionElements.nextElement();
		String folderName = (String)selectionElements.nextElement();
        String nodeID = (String)selectionElements.nextElement();
        String applyToChild = (String)selectionElements.nextElement();
        
        //get selected node
        
        IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
        
        setValueForNode(treeTableNode, "AssignFolder", folderName);
        setValueForNode(treeTableNode, "SelectedFolderId", folderID);
        setValueForNode(treeTableNode, "ApplyToChild", applyToChild);
        
        // When applyToChild is TRUE in any case and the node has children, the same folder is
        // assigned to the whole subtree.
        if(IEFUIObject.TRUE.equalsIgnoreCase(applyToChild) && treeTableNode.hasChildNodes)
        {
        	applySelectedFolderToChildren(treeTableNode, folderName, folderID, applyToChild);
        }
	}
	
	/**
	 * @param treeTableNode
	 * @param folderName
	 * @param folderID
	 * @param applyToChild
	 * @throws MCADException
	 */
	private void applySelectedFolderToChildren(IEFTreeTableNode treeTableNode, String folderName, String folderID, String applyToChild) throws MCADException
	{
		// Each child gets the same folder name, folder ID and applyToChild value, and the
		// recursion continues into every child that has children of its own.
		Vector childNodes = treeTableNode.childNodes;
		for(int i=0; i<childNodes.size(); i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			
			setValueForNode(childNode, "AssignFolder", folderName);
	        setValueForNode(childNode, "SelectedFolderId", folderID);
	        setValueForNode(childNode, "ApplyToChild", applyToChild);
			
			if(IEFUIObject.TRUE.equalsIgnoreCase(applyToChild) && childNode.hasChildNodes)
				applySelectedFolderToChildren(childNode, folderName, folderID, applyToChild);
		}
	}
	

}
