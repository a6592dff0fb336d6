package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
	public Hashtable familyNameNodeIDsArray = null;
	public Hashtable instanceParentInstanceIDsArray = null;
	public Hashtable designTypesVersionTypesTable = null;
	public Vector obsoleteNodesList = null;
	public Hashtable groupIDObjectIDsTable = null;
	public Vector familyListWOInactiveInst = null;
	public Hashtable familyIDInstanceListTable = null;
	public String lebelNextName = null;
	public boolean isLeapFroggingAllowed = false;
	private int FORM_COUNTER = 0;
	public String selectedFolderNameWidth = null;
	public Vector conflictUUIDNodesList = new Vector();
	public Vector conflictUUIDNodesVector = new Vector();

    public void synchronizeTreeTableObject(IEFCheckinPage tTTO, boolean fromInsertDocument, boolean checkForFoldersChanged)
    {
		// Family entries from the incoming page are appended without a duplicate check, so syncing
		// the same page twice lists each family twice.
		familyListWOInactiveInst.addAll(tTTO.familyListWOInactiveInst);

        //Get the replaced tree table nodes
		Vector changedTreeTableNodeIDs = tTTO.replacedTreeTableNodes;
		int changedTreeTableNodeIDsSize = changedTreeTableNodeIDs.size();

		for(int i = 0; i < changedTreeTableNodeIDsSize; i++)
		{
			//Get the changed Node
			IEFTreeTableNode changedTreeTableNode = (IEFTreeTableNode)changedTreeTableNodeIDs.elementAt(i);
			//Get the node used in the view
			IEFTreeTableNode parentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(changedTreeTableNode.nodeID);
			Hashtable objectNodeData = (Hashtable)objectIDNodeDataTable.get(parentNode.objectID);
			Hashtable objectNodeDataValues = (Hashtable)objectNodeData.get("Values");
			String objectNodeCADType = (String)objectNodeDataValues.get("CADType");

			//Apply gray node to instances whose family is made gray
			if(typeInstanceLikeClass.contains(objectNodeCADType))
			{
				String objectFamilyName = (String)objectNodeDataValues.get("FamilyName");
				Vector familyInstancesList = (Vector)tTTO.familyNameNodeIDsArray.get(objectFamilyName);
				if(changedTreeTableNode.hasChildNodes)
				{
					if(familyInstancesList != null)
						  setTreeTableNodeMakeGrayFlag(changedTreeTableNode, familyInstancesList, parentNode);
				}
			}

			// This runs for every replaced node with children, after the family pass above, so a
			// gray flag that pass gave an instance can be overwritten here by the shared-part or
			// lock rule.
			if(changedTreeTableNode.hasChildNodes)
		   		setChildrenGrayFlag(changedTreeTableNode);
			
			//Set the relImage value from the previous node
			changedTreeTableNode.relImage = parentNode.relImage;

			if(checkForFoldersChanged)
			//Take the relationship column values and the icon from the previous node
			{
				changedTreeTableNode.relationshipColumnValues = parentNode.relationshipColumnValues;
				changedTreeTableNode.icon = parentNode.icon;
			}

			// The gray flag, relImage and, when folders are checked, the relationship columns and
			// icon are copied from the node being replaced, so the swap does not change how the
			// row looks or whether it can be edited.
			changedTreeTableNode.makeNodeGrayed = parentNode.makeNodeGrayed;
			//Replace the old node with the iterated changed node
			parentNode.parentNode.replaceChild(this, changedTreeTableNode);

			if(changedTreeTableNode.childNodes != null)
			{
				// A child that is a shared part takes the icon of its other occurrences. When
				// several occurrences exist, the last one found in nodeIDtreeTableNodeTable wins.
				for(int j=0; j< changedTreeTableNode.childNodes.size(); j++)
				{
					IEFTreeTableNode childNode = (IEFTreeTableNode)changedTreeTableNode.childNodes.elementAt(j);
					Vector nodeIDs = (Vector)this.sharedPartIdentityNodeIDsArray.get(childNode.objectID);
					for( int k =0; nodeIDs != null && k<nodeIDs.size(); k++)
					{
						String iterNodeID = (String)nodeIDs.elementAt(k);
						if(!iterNodeID.equals(childNode.nodeID))
						{
							IEFTreeTableNode iterNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(iterNodeID);
							if(iterNode != null)
								childNode.icon = iterNode.icon;
						}
					}
				}
			}

		}

        // The merges below run after the node swap above, so that loop still looks up shared
        // parts, node IDs and object data in this page's own tables, not the incoming ones.
        Hashtable tTTO_sharedPartIdentityNodeIDsArray =tTTO.sharedPartIdentityNodeIDsArray;			mergeSharedPartMappingsTable(this.sharedPartIdentityNodeIDsArray,tTTO_sharedPartIdentityNodeIDsArray);

        Hashtable tTTO_familyNameNodeIDsArray = tTTO.familyNameNodeIDsArray;
		mergeSharedPartMappingsTable(this.familyNameNodeIDsArray ,tTTO_familyNameNodeIDsArray);

		Hashtable tTTO_familyIDInstanceListTable = tTTO.familyIDInstanceListTable;		mergeTables(this.familyIDInstanceListTable ,tTTO_familyIDInstanceListTable);

		Hashtable tTTO_instanceIDParentIDsArray = tTTO.instanceParentInstanceIDsArray;
		mergeTables(this.instanceParentInstanceIDsArray,tTTO_instanceIDParentIDsArray);

        Hashtable tTTO_nodeIDtreeTableNodeTable =tTTO.nodeIDtreeTableNodeTable;			mergeTables(this.nodeIDtreeTableNodeTable,tTTO_nodeIDtreeTableNodeTable);

    	Hashtable tTTO_objectIDNodeDataTable = tTTO.objectIDNodeDataTable;
		// When a document is inserted, object data already held by this page is kept rather than
		// replaced by the incoming page's copy.
		if(fromInsertDocument)
			mergeTablesWithIgnoreDuplicates(this.objectIDNodeDataTable,tTTO_objectIDNodeDataTable);
		else
			mergeTables(this.objectIDNodeDataTable,tTTO_objectIDNodeDataTable);

        Vector tTTO_obsNodeList = tTTO.obsoleteNodesList;			mergeNodes(this.obsoleteNodesList,tTTO_obsNodeList);

		Hashtable tTTO_designTypesVersionTypesTable = tTTO.designTypesVersionTypesTable;
		mergeTables(this.designTypesVersionTypesTable,tTTO_designTypesVersionTypesTable);

		Hashtable tTTO_groupIDObjectIDsTable = tTTO.groupIDObjectIDsTable;	
		mergeTables(this.groupIDObjectIDsTable, tTTO_groupIDObjectIDsTable);
		
		// Incoming conflict nodes are checked against both conflict lists before they are added to
		// conflictUUIDNodesList, so a node already in conflictUUIDNodesVector is not added twice.
		mergeListsWithIgnoreDuplicates(this.conflictUUIDNodesList, this.conflictUUIDNodesVector, tTTO.conflictUUIDNodesList);
		mergeListsWithIgnoreDuplicates(this.conflictUUIDNodesVector, tTTO.conflictUUIDNodesVector);
		mergeTabsData(tTTO.tabsList, tTTO.tabsDataTable);
		changeCheckinNodesTabIcon();
		// This runs last, once all the shared tables are merged, so subclasses see the final
		// state.
		synchronizeExtendedTreeTableObject(tTTO);
    }

	/**
	 * Hook for subclasses to merge their own extra data. The base page has nothing more to merge.
	 */
	protected void synchronizeExtendedTreeTableObject (IEFCheckinPage tTTO)
	{
	}

	//Set the gray flag of the children recursively, shared parts take it from their first occurrence
	private void setChildrenGrayFlag(IEFTreeTableNode treeTableNode)
	{
		Vector childNodes = treeTableNode.childNodes;
		for(int i = 0; i < childNodes.size(); i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(childNode.objectID);
			if(nodeIDs != null && nodeIDs.size() > 0)
			{
				// A shared part copies the flag from the node listed first for its object, so
				// every occurrence of the part shows the same state. The first node ID must be in
				// nodeIDtreeTableNodeTable, or this line throws.
				childNode.makeNodeGrayed = ((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0))).makeNodeGrayed;
				if(childNode.hasChildNodes)
					setChildrenGrayFlag(childNode);
			}
			else
			{
				try
				{
					// A node is left editable only when the lock check returns "true". A null or
					// any other value grays it out.
					String lockAllowedOnNode = isLockAllowedOnNode(childNode);
					if(lockAllowedOnNode != null && lockAllowedOnNode.equalsIgnoreCase("true"))
						childNode.makeNodeGrayed = false;
					else
						childNode.makeNodeGrayed = true;
				}
				catch(Exception e)
				{
					uiObjectHelper.logDebugMessage("[IEFCheckinPage:setChildrenGrayFlag] setChildrenGrayFlag:Exception");
				}
				// Unlike the shared branch, this recursion has no hasChildNodes guard, so
				// childNodes must be non-null even on leaf nodes.
				setChildrenGrayFlag(childNode);
			}
		}
	}

	//Apply the gray flag of the family node to its instances
	private void setTreeTableNodeMakeGrayFlag(IEFTreeTableNode treeTableNode, Vector familyInstancesList, IEFTreeTableNode familyNode)
	{
		Vector childNodes = treeTableNode.childNodes;
		for(int i = 0; i < childNodes.size(); i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			if(familyInstancesList.contains(childNode.nodeID))
			{
				childNode.makeNodeGrayed = familyNode.makeNodeGrayed;
				// This return leaves the whole loop, not just this child, so any later siblings
				// that are family instances are not updated.
				if(!childNode.hasChildNodes)
					return;
				setTreeTableNodeMakeGrayFlag(childNode, familyInstancesList, familyNode);
			}
		}
	}

	/**
	 * Appends only entries that are not already present and keeps their order. Both vectors must
	 * hold Strings.
	 */
	private void mergeNodes(Vector nodeList, Vector nodesToAdd)
	{
		for(int i = 0; i < nodesToAdd.size(); i++)
		{
			String nodeEntry = (String)nodesToAdd.elementAt(i);
			if(!nodeList.contains(nodeEntry))
				nodeList.addElement(nodeEntry);
		}
	}

	//Write the custom view cells for the node.
	private void writeCustomViewContent( StringBuffer htmlBuffer,
										 IEFTreeTableNode treeTableNode)
	{
		//Get the node Values
		Hashtable objectNodeData = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable objectNodeDataValues = (Hashtable) objectNodeData.get("Values");

		//Checkbox
		String isSelected = (String)objectNodeDataValues.get("Selected");
		//To add imgline property to the table cell
		String hiddenLayerForImage = IMG_LINE_VERT;

		String imgLineHeight = "24";
		String imgLineWidth = "16";
		//Form Name
		String frmName = "form" + FORM_COUNTER++;

		//Check Box creation
		htmlBuffer.append("<td align='center'>");
		htmlBuffer.append("<input type=\"checkbox\" name=\"picked\" " + (isSelected.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeNodeSelection('"+ treeTableNode.nodeID + "',this)\"/>");
		htmlBuffer.append("</td>");

		htmlBuffer.append("<td>");
		htmlBuffer.append("<img src=\"" + hiddenLayerForImage + "\" width=\"" + imgLineWidth + "\" height=\"" + imgLineHeight + "\" />");
		htmlBuffer.append("</td>");

		setAssignFolderCellContent(htmlBuffer, treeTableNode, objectNodeDataValues);

		//Content Name
		Hashtable customViewData = (Hashtable)tabsDataTable.get("CustomView");
		Vector tableColumnData = (Vector)customViewData.get("TableColumnData");

		String objectNodeClassName = (String)objectNodeDataValues.get("CueClass");
		String objectNodeClass = "";
		if((objectNodeClassName != null) && (!"".equals(objectNodeClassName)))
			objectNodeClass = "class=\"" + objectNodeClassName +"\"";

		if(objectNodeDataValues.containsKey("CustomTable"))
		{
			Vector customTable = (Vector) objectNodeDataValues.get("CustomTable");
			// Custom values are written only when there is exactly one per column. Otherwise the
			// row gets empty cells, so every row keeps the same cell count as the header.
			if(customTable.size() == tableColumnData.size())
			{
				for(int i = 0; i < tableColumnData.size(); i++)
				{
					htmlBuffer.append("<td " + objectNodeClass + " align='left' nowrap='true'>");
					htmlBuffer.append(MCADUtil.escapeStringForHTML((String)customTable.elementAt(i)));
					htmlBuffer.append("</td>");
                	htmlBuffer.append("<td>");
					htmlBuffer.append("<img src=\"" + hiddenLayerForImage + "\" width=\"" + imgLineWidth + "\" height=\"" + imgLineHeight + "\" />");
					htmlBuffer.append("</td>");
				}
			}
			else
			{
				for(int i = 0; i < tableColumnData.size(); i++)
				{
					htmlBuffer.append("<td " + objectNodeClass + " align='left' nowrap='true'>");
					htmlBuffer.append("");
					htmlBuffer.append("</td>");
					htmlBuffer.append("<td>");
					htmlBuffer.append("<img src=\"" + hiddenLayerForImage + "\" width=\"" + imgLineWidth + "\" height=\"" + imgLineHeight + "\" />");
					htmlBuffer.append("</td>");
				}
			}
        }
        else
        {
			for(int i = 0; i < tableColumnData.size(); i++)
			{
				htmlBuffer.append("<td " + objectNodeClass + " align='left' nowrap='true'>");
				htmlBuffer.append("");
				htmlBuffer.append("</td>");
				htmlBuffer.append("<td>");
				htmlBuffer.append("<img src=\"" + hiddenLayerForImage + "\" width=\"" + imgLineWidth + "\" height=\"" + imgLineHeight + "\" />");
				htmlBuffer.append("</td>");
			}
        }
	}

	public void updateObjectIDTNRMap(Hashtable treeNodeRevHash, IEFTreeTableNode node)
	{
        String objectID = node.objectID;

		  // Objects already in the map are skipped with their subtree, so a shared part is
		  // recorded and walked only once. This also stops the walk from looping.
		  if (!treeNodeRevHash.containsKey(objectID))
		  {
            Hashtable objNodeData = (Hashtable)objectIDNodeDataTable.get(objectID);
		    Hashtable objNodeValues = (Hashtable) objNodeData.get("Values");

			String design = (String)objNodeValues.get("Design");
			String name = (String)objNodeValues.get("Name");
			String targetRevision = (String)objNodeValues.get("CurrentRevision");
			String currRev = (String)objNodeValues.get("Version");
			String revType = "minor";
			// "--" as the version means no minor version, so the target stays the bare revision,
			// for example "B". Otherwise it becomes revision.version, for example "B" and "3" give
			// "B.3".
			if (currRev.equals("--"))
			{
               revType = "major";
			}
			else
			{
				targetRevision = targetRevision + "." + currRev;
			}

			Vector entry = new Vector();
			entry.addElement(revType);
			entry.addElement(design);
			entry.addElement(name);
			entry.addElement(targetRevision);
			// The entry order is revType, design, name, target revision, then an empty slot.
			// Anything reading these vectors depends on this order.
			entry.addElement("");

			treeNodeRevHash.put(objectID, entry);

			Vector childNodes = node.childNodes;
            for (int i=0; i< childNodes.size(); i++)
            {
               IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			   updateObjectIDTNRMap(treeNodeRevHash, childNode);
            }
		 }
	}

	public String getFunctionalPageName()
	{
		return "Checkin";
	}
	 public String isAttributeEnforced(String pref)
	 {
		//A type is enforced if its preference is ENFORCED or HIDDEN
		String hasPref = FALSE;
		try
		{
			// Any error here, including a type with no preference entry, is caught and the method
			// returns FALSE.
			String status = (String)(uiObjectHelper.getGCO(integrationName).getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr()).get(pref);
			if (status.equalsIgnoreCase("ENFORCED") || status.equalsIgnoreCase("HIDDEN"))
				hasPref = TRUE;
			else
				hasPref = FALSE;
		}
		catch(Exception e)
		{
			System.out.println("Error while finding PrefType is enforced. Error :" + e.getMessage());
		}
		return hasPref;
	}
	public Vector getDefaultPoliciesForType(String type) throws MCADException
	{
		MCADGlobalConfigObject gco = uiObjectHelper.getGCO(integrationName);
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();

		// Unlike isAttributeEnforced, this throws if the type has no preference entry. Enforced or
		// hidden types take their policies from the global config, and all others from the local
		// settings.
		String status = (String)(gco.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr()).get(type);
		Hashtable tnrPolLists = new Hashtable();
		if (status.equalsIgnoreCase("ENFORCED") || status.equalsIgnoreCase("HIDDEN"))
		{
			tnrPolLists=gco.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();
		}
		else
		{
			tnrPolLists=lco.getDefaultTypePolicySettings(integrationName);
		}
		return (Vector) tnrPolLists.get(type);

	}

	//Returns TRUE if a new or next-revision object is selected, otherwise the alert message
	public String anyObjectSelected(String disableAlert)
	{
		// This returns either TRUE or a localized message. Callers must compare with TRUE rather
		// than treat the result as a boolean.
		String anySelected = FALSE;

		Enumeration nodes =objectIDNodeDataTable.keys();
		while(nodes.hasMoreElements())
		{
			String objectId = (String)nodes.nextElement();
			Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(objectId);
			Hashtable nodeDataValues = (Hashtable) nodeData.get("Values");
			String isSelected = (String)nodeDataValues.get("Selected");
			String status =  (String)nodeDataValues.get("Status");
			String targetRevision = (String)nodeDataValues.get("TargetRevision");
			if (isSelected.equalsIgnoreCase("true"))
			{
				// A selected object counts only if it is new or going to the next revision. Other
				// selected objects alone lead to the no-selection message.
				if ("NEW".equalsIgnoreCase(status) || "NEXT".equalsIgnoreCase(targetRevision))
				{
					anySelected = TRUE;
					break;
				}
			}
		}
		if (anySelected.equalsIgnoreCase(FALSE))
		{
			anySelected = uiObjectHelper.getString("mcadIntegration.Applet.Message.NoObjectSelected");
		}
		return anySelected;
	}	
	public String setSelectedFolder(String folderInfo) throws MCADException
	{
		String isSuccess = TRUE;
		try
		{
			//FolderInfo String has FolderId|folderNames|CurrentNodeId|ApplyToChild values seperated by "|"
			Enumeration st = MCADUtil.getTokensFromString(folderInfo, "|");
			// The string must have all four fields. A missing one throws, and the error message is
			// returned in place of TRUE.
			String folderId = (String)st.nextElement();
			String folderNames = (String)st.nextElement();
			String currentNodeID = (String)st.nextElement();
			String applyToChild = (String)st.nextElement();

			
			try
			{
				// If hex decoding fails, the raw folder names are kept.
				folderNames = MCADUrlUtil.hexDecode(folderNames);}
			catch(Exception e)
			{		}
			//get the current node from the NodeID
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(currentNodeID);
			//Assign the selected folderNames to the Value Hashtable
			setValueForNode(treeTableNode, "AssignFolder", folderNames);
			//Put the SelectedFolderId for the node, so that we can use it afterwards
			setValueForNode(treeTableNode, "SelectedFolderId", folderId);
			//Put the CheckboxChecked for the node, so that we can use it afterwards
			setValueForNode(treeTableNode, "ApplyToChild", applyToChild);
			// The folder is pushed down to children only when ApplyToChild is TRUE.
			if(TRUE.equalsIgnoreCase(applyToChild) && treeTableNode.hasChildNodes)
			{
				//Assign the folders to children if ApplyToChild checkbox is checked
				applySelectedFolderToChildren(treeTableNode, folderNames, folderId, applyToChild);
			}
		}
		catch (Exception e)
		{
			isSuccess = MCADException.getErrorMessage(uiObjectHelper
					.getString("mcadIntegration.Client.Message.IEF0031200179"), e);
			uiObjectHelper.printStackTrace(e);
		}
		return isSuccess;
	}
//Setting the folder for the node recursivly.

	private void applySelectedFolderToChildren(IEFTreeTableNode treeTableNode, String folderNames, String folderId, String applyToChild) throws MCADException
	{
		//Now get the Children of the current Node
		Vector childNodes = treeTableNode.childNodes;
		for(int i = 0; i < childNodes.size(); i++)
		{
			//Get the child node
			IEFTreeTableNode childTable = (IEFTreeTableNode)childNodes.elementAt(i);
			//Assign the selected folderNames to the Value Hashtable for child node
			setValueForNode(childTable, "AssignFolder", folderNames);
			//Put the SelectedFolderId for the node, so that we can use it afterwards
			setValueForNode(childTable, "SelectedFolderId", folderId);
			//Put the CheckboxChecked for the node, so that we can use it afterwards
			setValueForNode(childTable, "ApplyToChild", applyToChild);
			//Recursive call for setting the value for child nodes also
			if(TRUE.equalsIgnoreCase(applyToChild) && childTable.hasChildNodes)
				applySelectedFolderToChildren(childTable, folderNames, folderId, applyToChild);
		}

	}					      
    							/**
    							 * Only selected nodes get the folder. With ApplyToChild, their
    							 * children get it too, whether they are selected or not.
    							 */
    							public void setSelectedFolderToMultipleCADObjects(String folderInfo) throws MCADException
    {
      //FolderInfo String has FolderId|folderNames|ApplyToChild values seperated by "|"
      Enumeration st = MCADUtil.getTokensFromString(folderInfo, "|");
      String folderId = (String)st.nextElement();
      String folderNames = (String)st.nextElement();
      String applyToChild = (String)st.nextElement();
      
      IEFTreeTableNode rootNode = this.getRootNode();
      Vector childNodes = rootNode.childNodes;
      for(int i =0; i < childNodes.size(); i++)
      {
        IEFTreeTableNode currentNode = (IEFTreeTableNode)childNodes.elementAt(i);
        setSelectedFolderToNode(currentNode, folderId, folderNames, applyToChild);
      }
      
    }						  
    			private void setSelectedFolderToNode(IEFTreeTableNode currentNode, String folderId, String folderNames, String applyToChild) throws MCADException
    {
      Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(currentNode.objectID);
      Hashtable objectNodeDataValues = (Hashtable) nodeData.get("Values");
      String isSelected = (String) objectNodeDataValues.get("Selected");
      
        // The node ID is added as the third field so the string matches the four-part format
        // setSelectedFolder expects.
        if(isSelected.equalsIgnoreCase("true"))
          setSelectedFolder(folderId + "|" + folderNames + "|" + currentNode.nodeID + "|" + applyToChild);
          
      // The walk goes on into the children of every node, selected or not, so a selected
      // descendant of an unselected node is still reached.
      for(int i =0; i < currentNode.childNodes.size(); i++)
      {
         setSelectedFolderToNode((IEFTreeTableNode)currentNode.childNodes.elementAt(i), folderId, folderNames, applyToChild);
      }
    }						    
    			public void clearSelectedFolder(String currentNodeID) throws MCADException
    {
      IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(currentNodeID);
      
      // Only this node is cleared. Children that got the folder through ApplyToChild keep it.
      setValueForNode(treeTableNode, "AssignFolder", "");
      setValueForNode(treeTableNode, "SelectedFolderId", "");
      setValueForNode(treeTableNode, "ApplyToChild", "");
    }					        
  public boolean isObsoleteNodesSelected()
	{

	   for(int i=0; i< obsoleteNodesList.size(); i++)
	   {
			String objectID = (String)obsoleteNodesList.elementAt(i);
		    Hashtable objectNodeData = (Hashtable) objectIDNodeDataTable.get(objectID);
			Hashtable objectNodeDataValues = (Hashtable) objectNodeData.get("Values");
			String isSelected =  (String)objectNodeDataValues.get("Selected");
			String tgtRev = (String)objectNodeDataValues.get("TargetRevision");
			if(isSelected.equalsIgnoreCase(TRUE)) 
			{
				// A selected obsolete object blocks the action when it is not going to the next
				// revision and leapfrogging is off. The one exception is a family-like type that
				// is revised on its own.
				if(!tgtRev.equalsIgnoreCase(lebelNextName) && !isLeapFroggingAllowed)
				{
				    String cadtype = (String)objectNodeDataValues.get("CADType");
					String isRevisionIndividual = (String)objectNodeDataValues.get("IsRevisionIndividual");					
					if ((!typeFamilyLikeClass.contains(cadtype)) || (!TRUE.equals(isRevisionIndividual)))	
						return true;							
				}
			}
	   }

		return false;
	}
   public void setAssignFolderCellContent(StringBuffer htmlBuffer,
										  IEFTreeTableNode treeTableNode,
										  Hashtable objectNodeDataValues)
	{
		String tgtRev = (String)objectNodeDataValues.get("TargetRevision");
        String objName =  (String)objectNodeDataValues.get("Name");
        String currentRev =  (String)objectNodeDataValues.get("CurrentRevision");

		Hashtable foldersAssigned = null;
		String actions = (String)objectNodeDataValues.get("AssignFolder");
        //List of CE folders which are already connected to the object
		foldersAssigned = (Hashtable)objectNodeDataValues.get("FoldersAssigned");
		String isEnabled = (String)objectNodeDataValues.get("IsAssignFolderEnable");
		//To add imgline property to the table cell
		String imgLineHeight = "24";
		String imgLineWidth = "25";

		String design = (String) ((HashMap) objectNodeDataValues.get("NLSTABLEFORADMINTYPES")).get("Design");
		// The localized design name is used unless it is "NULL" or empty, in which case the raw
		// Design value is used.
		if("NULL".equals(design) || design.equals(""))
			design = (String)objectNodeDataValues.get("Design");	

        try
        {        	
            objName = MCADUrlUtil.hexEncode(objName);
        }
        catch(Exception e)
        {}
		// The name is hex-encoded so that a "|" or quote in it cannot break the folder chooser's
		// field split or its JavaScript string.
		String objInfo = design + "|" + objName + "|" + currentRev;
	
		String buttonTitle = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChooseFolder");
		String removeTitle = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClearSelectedFolder");

		htmlBuffer.append("<td nowrap='true' align='center'>");
        //Hidden field
		htmlBuffer.append("<input type=\"hidden\" name=\"FolderId\" value=\"" + encodeForHTML(String.valueOf(objectNodeDataValues.get("SelectedFolderId"))) + "\"/>");
		htmlBuffer.append("<input type=\"hidden\" name=\"ApplyToChild\" value=\"" + encodeForHTML(String.valueOf(objectNodeDataValues.get("ApplyToChild"))) + "\"/>");
		//Text Field
		htmlBuffer.append("<input type=\"text\" READONLY='true' size=\"" + selectedFolderNameWidth + "\"  name=\"theProject\" value=\"" + encodeForHTML(actions) + "\"/>");
		//Button
		htmlBuffer.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bType\" size=\"200\" value=\"...\" title=\"" + buttonTitle + "\" onClick=\"parent.showFolderChooser('"+ treeTableNode.nodeID + "','" + objInfo + "')\"");
		if(isEnabled.equalsIgnoreCase("true"))
			htmlBuffer.append(" />");
		else
			htmlBuffer.append(" disabled='true' />");
		if(isEnabled.equalsIgnoreCase("true"))
		{
			htmlBuffer.append("&nbsp;<a href=\"javascript:parent.clearSelectedFolder('"+ treeTableNode.nodeID + "')\">" + removeTitle + "</a>");
		}
		else
			htmlBuffer.append("&nbsp;" + removeTitle);
		
		if(foldersAssigned != null)
		{
			// Only folders already linked to the target revision are listed.
			Vector folderNamesList = (Vector)foldersAssigned.get(tgtRev);
			if(folderNamesList != null)
			{
				int foldersAssignedSize = folderNamesList.size();
				htmlBuffer.append("<table align='left'>");

				for(int i = 0; i<foldersAssignedSize; i++)
				{
					htmlBuffer.append("<tr>");
					htmlBuffer.append("<td align='left'>" + encodeForHTML((String) folderNamesList.elementAt(i)) + "</td>");
					htmlBuffer.append("</tr>");
				}

				htmlBuffer.append("</table>");
			}
		}

		htmlBuffer.append("</td>");
		htmlBuffer.append("<td>");
		htmlBuffer.append("<img src=\""+IMG_LINE_VERT+"\" width=\""+imgLineWidth+"\" height=\""+imgLineHeight+"\" />");
		htmlBuffer.append("</td>");
	}

	private String encodeForHTML(String value)
	{
		// Null is passed through unchanged, so a missing AssignFolder value is written into the
		// HTML as the text "null".
		return value == null ? null : MCADUtil.escapeStringForHTML(value);
	}
}
