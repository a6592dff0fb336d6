/*
 * Keeps a check-in tree table in step with data that a command handler loads on request, and
 * tracks which obsolete objects the user has chosen. To expand nodes, the code gathers them into a
 * "cadobjectlist" ParseNode and stores it in selectedPageData. It then fires "expandNodes" through
 * objectListener and blocks until expandNodes(boolean) is called back, and on success it fetches
 * "getExpandedNodesData". While it builds that request it fills per-request tables (object ID to
 * node IDs, status, folder info), which getters expose. The other methods read and write entries
 * in each object's "Values" table inside objectIDNodeDataTable.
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

/**
 * Node and object data come from inherited tables: nodeIDtreeTableNodeTable maps node ID to node,
 * and objectIDNodeDataTable maps object ID to a table whose "Values" entry holds the columns.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
	
		/**
		 * Maps an object ID to a Vector of the node IDs that show that object;
		 * setSelectedExpandNodes reorders and republishes these lists per request.
		 */
		public  Hashtable sharedPartIdentityNodeIDsArray = null;
		/**
		 * Maps a family name to a Vector of node IDs; it is read when expanding inactive instances
		 * and when spreading stream lock rows across a family.
		 */
		public Hashtable familyNameNodeIDsArray = null;
		
		/**
		 * Both tables are replaced with fresh ones on every setSelectedExpandNodes call, so the
		 * getters only reflect the most recent expansion request.
		 */
		private Hashtable expandedObjectIDNodeIDsTable = null;
		private Hashtable expandedObjectIDStatusTable = null;

		/**
		 * Holds cadID to [ApplyToChild, SelectedFolderId, AssignFolder], and only for objects
		 * where all three values are non-null.
		 */
		private Hashtable assignedFolderInfTable = null;

		/**
		 * Holds object IDs, not node IDs; every method that walks it dereferences it without a
		 * null check, so it must be set first.
		 */
		public Vector obsoleteNodesList = null;

		/**
		 * When false, stream lock updates for family-like or instance-like types are copied to
		 * every node of the family.
		 */
		public boolean isAtributeBasedConfiguration = true;
		/**
		 * Both flags are only touched inside synchronized(this) and form the handshake between
		 * setSelectedExpandNodes and expandNodes.
		 */
		private boolean isExpansionSuccessful = false;
		private boolean isExpansionDone = false;

	/**
	 * Expects "nodeID|isSelectAllChildren|expandLevel" and returns TRUE on every path, including
	 * when the fetch fails.
	 */
	public String toggleExpand(String arguments)
	{	
		Enumeration selectionElements =
			MCADUtil.getTokensFromString(arguments, "|");

		// Tokens are consumed in order, so all three must be present for expandLevel to be read.
		String nodeID = (String) selectionElements.nextElement();
		String isSelectAllChildren = (String) selectionElements.nextElement();
		String expandLevel = (String) selectionElements.nextElement();

		IEFTreeTableNode treeTableNode =
			(IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
		
		IEFTreeTableNode replicatedTreeTableNode = null;
		if(treeTableNode.replicatedNodeID != null)
		{
			replicatedTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(treeTableNode.replicatedNodeID);
		}

		//special case where the node is a replica of an already expanded node
		if (!treeTableNode.expanded && replicatedTreeTableNode != null && replicatedTreeTableNode.hasChildNodes && replicatedTreeTableNode.childNodes.size() > 0)
		{
			// Runs before the branch choice below, which reads the node's expanded flag and
			// childNodes afterwards.
			handleNodeReplication(treeTableNode,sharedPartIdentityNodeIDsArray,nodeIDtreeTableNodeTable,expandLevel);
		}

		Hashtable expandableNodesTable = new Hashtable();

		//Expand Fresh node
		if(expandLevel != null && !expandLevel.equalsIgnoreCase("") && treeTableNode.childNodes.size() == 0)
		{			
			Vector alreadyExpandedNodesInPath = new Vector();
			Vector expandDetails = new Vector(2);
			expandDetails.addElement("TRUE");
			expandDetails.addElement(expandLevel);

			expandableNodesTable.put(treeTableNode,expandDetails);

			// Passing FALSE lets the level alone decide expandall; "ALL" still turns it on.
			String response = setSelectedExpandNodes(expandableNodesTable,IEFUIObject.FALSE);

			// Only a TRUE or empty handler response shows the rows; any other response returns
			// early and leaves the node as it was.
			if ( response.equalsIgnoreCase(IEFUIObject.TRUE) || response.equals(""))
			{
				showExpandedDataToParticularLevel(nodeID,true,expandLevel,alreadyExpandedNodesInPath);

			}
			else
			{
				return IEFUIObject.TRUE;
			}

		}

		//collaps expand Node
		else if(!treeTableNode.expanded)
		{
			Vector alreadyExpandedNodesInPath = new Vector();

			// getValidNodeToExpand sets validNodesAndLevelsTable holding nodes needed to be expanded from treetablenode
			validNodesAndLevelsTable = new Hashtable();

			getValidNodeToExpand(treeTableNode,expandLevel,validNodesAndLevelsTable,alreadyExpandedNodesInPath);

			if (validNodesAndLevelsTable.size() > 0)
			{
				// Keys are node IDs and values are level strings; each entry becomes one cadobject
				// in a single request.
				Enumeration nodes = validNodesAndLevelsTable.keys();

				while (nodes.hasMoreElements())
				{
					String nodeId = (String)nodes.nextElement();
					IEFTreeTableNode expandableNode =
						(IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeId);
					String expansionLevel = (String)validNodesAndLevelsTable.get(expandableNode.nodeID);

					Vector expansionDetails = new Vector(2);
					expansionDetails.addElement("TRUE");
					expansionDetails.addElement(expansionLevel);

					expandableNodesTable.put(expandableNode,expansionDetails);
				}

				String response = setSelectedExpandNodes(expandableNodesTable,IEFUIObject.FALSE);

				if ( response.equalsIgnoreCase(IEFUIObject.TRUE) || response.equals("") )
				{
					showExpandedDataToParticularLevel(nodeID,true,expandLevel,alreadyExpandedNodesInPath);
				}
				else
				{
					return IEFUIObject.TRUE;
				}
					
			}
			else
			{
				showExpandedDataToParticularLevel(nodeID,true,expandLevel,alreadyExpandedNodesInPath);
			}
		}

		//Expanded Node
		else
		{
			hideExpandedNodeData(treeTableNode);
		}

		return IEFUIObject.TRUE;
	}

	/**
	 * Collects every node under the roots whose children are not loaded yet and sends them in one
	 * request. Passing TRUE sets expandall to "true" on every cadobject. Returns TRUE without
	 * calling the handler when nothing qualifies.
	 */
	private String expandAllExpandableNodes()
	{
		String response = IEFUIObject.TRUE;

		Vector rootNodesList = rootTreeTableNode.childNodes;

		Hashtable expandableNodesTable = new Hashtable();
		Vector expandObjCadIdList = new Vector();

		for (int i=0; i<rootNodesList.size() ; i++)
		{
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootNodesList.elementAt(i);

			putTreeTableNodeInExpandableList(treeTableNode, expandableNodesTable, expandObjCadIdList, true );
		}

		if(expandableNodesTable.size() > 0)
		{
			response = setSelectedExpandNodes(expandableNodesTable, IEFUIObject.TRUE);
		}

		return response;
	}

	/**
	 * Recursive walk that skips replicas and nodes without children. A node flagged as having
	 * children but with none loaded ends the walk on that branch. With isFinalExpand, a second
	 * node that shares an objectID is not added. For example, nodes A1 and A2 both on object X: A1
	 * is added and the list becomes [X], then A2 is skipped but the list becomes [X, X].
	 */
	private void putTreeTableNodeInExpandableList(IEFTreeTableNode treeTableNode, Hashtable expandableNodesTable, Vector expandObjCadIdList, boolean isFinalExpand)
	{
		if (treeTableNode.hasChildNodes && treeTableNode.replicatedNodeID == null)
		{
			Vector childNodes = treeTableNode.childNodes;

			if (childNodes.size() == 0 && treeTableNode.hasChildNodes)
			{
				if (isFinalExpand)
				{
					if (!expandObjCadIdList.contains(treeTableNode.objectID))
					{
						Vector expandDetails = new Vector(2);
						expandDetails.addElement("TRUE");
						expandDetails.addElement("");

						expandableNodesTable.put(treeTableNode,expandDetails);
					}

					// Appended even when already present, and the inactive instances of its family
					// are still added each time.
					expandObjCadIdList.addElement(treeTableNode.objectID);
					addInactiveInstancesForExpansion(treeTableNode, expandableNodesTable, expandObjCadIdList);

				}
				else
				{
					Vector expandDetails = new Vector(2);
					expandDetails.addElement("TRUE");
					expandDetails.addElement("");

					expandableNodesTable.put(treeTableNode,expandDetails);
				}
				return;
			}

			for (int i=0; i<childNodes.size() ; i++)
			{
				IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(i);
				putTreeTableNodeInExpandableList(childTreeTableNode, expandableNodesTable, expandObjCadIdList, isFinalExpand );
			}
		}
	}

	/**
	 * When getFamilyID finds a family, the family's Name selects its nodes in
	 * familyNameNodeIDsArray. That entry must exist. Each of those nodes is added if it is not a
	 * replica, has unloaded children and its objectID is not already listed.
	 */
	private void addInactiveInstancesForExpansion(IEFTreeTableNode treeTableNode, Hashtable expandableNodesTable, Vector expandObjCadIdList)
	{	
		String familyID = getFamilyID(treeTableNode.objectID);

		if ( familyID != null)
		{
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyID);
			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			String familyName = (String) valuesTable.get("Name");

			Vector instanceNodeIdList = (Vector) familyNameNodeIDsArray.get(familyName);

			for (int i=0;i<instanceNodeIdList.size(); i++)
			{
				IEFTreeTableNode inactiveTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(instanceNodeIdList.elementAt(i));

				if ( !expandObjCadIdList.contains(inactiveTreeTableNode.objectID) && inactiveTreeTableNode.replicatedNodeID == null && inactiveTreeTableNode.childNodes.size() == 0 && inactiveTreeTableNode.hasChildNodes)
				{
					Vector expandDetails = new Vector(2);
					expandDetails.addElement("TRUE");
					expandDetails.addElement("");

					expandableNodesTable.put(inactiveTreeTableNode,expandDetails);

					expandObjCadIdList.addElement(inactiveTreeTableNode.objectID);
				}
			}
		}
	}

	/**
	 * Builds one cadobject per node with its cadid, name, type, expandall and expandlevel, then
	 * waits for the handler. For example, a level of "" with FALSE gives expandall "false" and
	 * expandlevel "1", while "ALL" gives "true" and "ALL". On failure or exception it returns
	 * TRUE, or the handler's reply if one was already received.
	 */
	private String setSelectedExpandNodes(Hashtable expandNodesTable, String isSelectAllChildren)
	{
		String response = IEFUIObject.TRUE;

		try
		{
			ParseNode selectedCadObjectList = new ParseNode(1);

			selectedCadObjectList.setName("cadobjectlist");

			expandedObjectIDNodeIDsTable = new Hashtable();
			expandedObjectIDStatusTable = new Hashtable();

			assignedFolderInfTable = new Hashtable();

			Enumeration expandNodesElements = expandNodesTable.keys();

			while(expandNodesElements.hasMoreElements())
			{
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)expandNodesElements.nextElement();
				Vector expandDetails = (Vector) expandNodesTable.get(treeTableNode);

				String expandLevel = (String)expandDetails.lastElement();


				String cadID = treeTableNode.objectID;
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(cadID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

				String busName = (String)valuesTable.get("Name");
				String cadType = (String)valuesTable.get("CADType");
				String recognizedStatus = (String)valuesTable.get("RecognizedStatus");
				String expandAll = "false";

				// Compared before the empty-level default below, so an empty level never sets
				// expandall on its own.
				if(expandLevel.equalsIgnoreCase("ALL") || isSelectAllChildren.equalsIgnoreCase("TRUE"))
				{
					expandAll = "true";
				}

				if(expandLevel.equalsIgnoreCase(""))
				{
					expandLevel = "1";
				}

				String applyToChild = (String)valuesTable.get("ApplyToChild");
				String selectedFolderId = (String)valuesTable.get("SelectedFolderId");
				String assignFolder = (String)valuesTable.get("AssignFolder");


				Hashtable attributesTable = new Hashtable(15);

				attributesTable.put("cadid", cadID);
				attributesTable.put("name", busName);
				attributesTable.put("type", cadType);
				attributesTable.put("expandall", expandAll);
				attributesTable.put("expandlevel", expandLevel);

				ParseNode cadObjectNode = new ParseNode(1);

				cadObjectNode.setName("cadobject");
				cadObjectNode.setAttributes(attributesTable);

				selectedCadObjectList.addNode(cadObjectNode);


				//Setting Selected Node IDs for each cadID
				Vector nodeIDsList  = (Vector) sharedPartIdentityNodeIDsArray.get(cadID);


				// The list stored below is the one returned here, not necessarily the Vector held
				// in sharedPartIdentityNodeIDsArray.
				nodeIDsList = validateSharedNodeListForExpansion(nodeIDsList);

				// Moves the node being expanded to the front of its object's list. For example,
				// [n3, n7, n9] with n7 expanded becomes [n7, n3, n9].
				if(nodeIDsList.contains(treeTableNode.nodeID) && !nodeIDsList.firstElement().equals(treeTableNode.nodeID))
				{
					nodeIDsList.removeElement(treeTableNode.nodeID);
					nodeIDsList.insertElementAt(treeTableNode.nodeID,0);
				}

				expandedObjectIDNodeIDsTable.put(cadID, nodeIDsList);

				//Setting status of the CADIDs
				expandedObjectIDStatusTable.put(cadID, recognizedStatus);
				
			
				//Setting assigned Folder informations

				if(applyToChild != null && selectedFolderId != null && assignFolder != null )
				{
					Vector assignedFolderInf =  new Vector();
					assignedFolderInf.add(applyToChild);
					assignedFolderInf.add(selectedFolderId);
					assignedFolderInf.add(assignFolder);

					assignedFolderInfTable.put(cadID, assignedFolderInf);
				}

			}

			// The handler's "expandNodes" command runs after this assignment, so the payload is in
			// place before it is called.
			selectedPageData = selectedCadObjectList;

			if(!objectListener.isBrowserIRIXMozilla())
			{
				objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
			}
			
			// The flag is cleared before the command is fired, so the wait below only ends on an
			// expandNodes call made after this point.
			synchronized (this)
			{
				isExpansionDone = false;
			}

			objectListener.callCommandHandler(integrationName, "expandNodes", "", false);

			// Wait until expandNodes(boolean) reports the result of the expansion
			synchronized (this)
			{
				// Looping guards against spurious wakeups, and wait releases the monitor so
				// expandNodes can enter. The thread stays blocked until expandNodes(boolean) runs.
				while (!isExpansionDone)
				{
					wait();
				}
			}

			// The data is fetched only on success; otherwise response keeps its initial TRUE.
			if (isExpansionSuccessful)
			{
				response = objectListener.callCommandHandler(integrationName, "getExpandedNodesData", "", true);
			}
		}
		catch(Exception exception)
		{
			// Errors are only printed, and the caller still receives the current response value.
			String errorMessage = new StringBuffer().append("[IEFCheckinPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :" ).append(exception.getMessage()).toString();
			System.out.println(errorMessage);
			exception.printStackTrace();
		}

		return response;
	}

	/**
	 * Callback for the expansion request: it records the outcome and wakes the thread waiting in
	 * setSelectedExpandNodes, under the same monitor.
	 */
	public void expandNodes(boolean isExpansionSuccessful)
	{

		synchronized (this)
		{
			this.isExpansionSuccessful = isExpansionSuccessful;
			isExpansionDone = true;
			notifyAll();
		}
	}

	public Hashtable getExpandedObjectNodeIDsTable()
	{
		return expandedObjectIDNodeIDsTable;
	}

	public Hashtable getExpandedObjectStatusTable()
	{
		return expandedObjectIDStatusTable;
	}

	public Hashtable getAssignedFolderInfTable()
	{
		return assignedFolderInfTable;
	}

	/**
	 * Sets ObsoleteSelected on every obsolete object without any lock check, and always returns
	 * TRUE.
	 */
	public String changeObsoleteNodeSelectionForAll(String isChecked)
	{
		String responseString = IEFUIObject.TRUE;

		for(int i=0; i < obsoleteNodesList.size(); i++)
		{
			String objectID = (String)obsoleteNodesList.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

			valuesTable.put("ObsoleteSelected",isChecked);
		}

		return responseString;
	}

	/**
	 * Changes Selected only on objects for which isLockAllowedOnNode, called with an empty second
	 * argument, returns TRUE; the others keep their value.
	 */
	public String changeDeselectCheckinForAll(String isChecked)
	{
		String responseString = IEFUIObject.TRUE;

		for(int i=0; i < obsoleteNodesList.size(); i++)
		{
			String objectID = (String)obsoleteNodesList.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

			if(isLockAllowedOnNode(nodeDataTable, "", objectID).equals(IEFUIObject.TRUE))
			{
				valuesTable.put("Selected",isChecked);
			}
		}

		return responseString;
	}

	/**
	 * Expects "objectID|isChecked"; unlike the bulk variants it returns FALSE.
	 */
	public String changeObsoleteNodeSelection(String selectionDetails)
	{
		String responseString = IEFUIObject.FALSE;

		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails,"|");

		String objectID = (String) selectionElements.nextElement();
		String isChecked = (String) selectionElements.nextElement();

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		valuesTable.put("ObsoleteSelected",isChecked);
		return responseString;
	}

	public String sortObsoleteNodesColumn(String columnName)
	{
		String responseString = IEFUIObject.TRUE;
		sortColumnForObjectsList(columnName,obsoleteNodesList);

		return responseString;
	}

    /**
     * Bubble sort that makes n passes over adjacent pairs and sorts ascending by the column value,
     * ignoring case. Every object needs a non-null value in that column. For example, ["b", "A",
     * "c"] becomes ["A", "b", "c"] after the first swap.
     */
    private void sortColumnForObjectsList(String columnName, Vector objectsList)
	{
		for(int outerCounter = 0; outerCounter < objectsList.size(); outerCounter++)
		{
			for(int innerCounter = 0; innerCounter < objectsList.size() - 1; innerCounter++)
			{
				String objectID_A = (String)objectsList.elementAt(innerCounter);
				Hashtable nodeDataTable_A = (Hashtable)objectIDNodeDataTable.get(objectID_A);
				Hashtable valuesTable_A = (Hashtable)nodeDataTable_A.get("Values");
				String name_A = (String)valuesTable_A.get(columnName);

				String objectID_B = (String)objectsList.elementAt(innerCounter + 1);
				Hashtable nodeDataTable_B = (Hashtable)objectIDNodeDataTable.get(objectID_B);
				Hashtable valuesTable_B = (Hashtable)nodeDataTable_B.get("Values");
				String name_B = (String)valuesTable_B.get(columnName);

				if(name_A.toLowerCase().compareTo(name_B.toLowerCase()) > 0)
				{
					String tempStr = objectID_A;
					objectsList.setElementAt(objectID_B,innerCounter);
					objectsList.setElementAt(tempStr,innerCounter + 1);
				}
			}
		}
	}

	/**
	 * Joins the ActiveObjectID of each selected obsolete object as "id|||", separated by "|". For
	 * example, two selected objects give "id1||||id2|||". ObsoleteSelected must be non-null for
	 * every obsolete object.
	 */
	public String getSelectedObsoleteObjectIDs(String args) throws MCADException
	{
		StringBuffer selectedObsoleteObjectIDsBuffer = new StringBuffer();

		for(int i=0; i < obsoleteNodesList.size(); i++)
		{
			String objectID = (String)obsoleteNodesList.get(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String isSelected = (String) valuesTable.get("ObsoleteSelected");
			String objectMatrixID = (String) valuesTable.get("ActiveObjectID");

			if(isSelected.equalsIgnoreCase("true"))
			{
				if(selectedObsoleteObjectIDsBuffer.length() == 0)
				{
					selectedObsoleteObjectIDsBuffer.append(
						new StringBuffer().append(objectMatrixID).append("|||").toString());
				}
				else
				{
					selectedObsoleteObjectIDsBuffer.append(
						new StringBuffer().append("|").append(objectMatrixID).append("|||").toString());
				}
			}
		}

		return selectedObsoleteObjectIDsBuffer.toString();
	}

	/**
	 * Writes fieldValue onto the node, except in one case: without attribute-based configuration,
	 * for a family-like or instance-like type whose revisions are not individual. There it instead
	 * rewrites the StreamLockInfoTable of every node in the family and leaves fieldName unwritten
	 * on this node. A "Version" value is also mirrored to MatrixVersion.
	 */
	private void setValueForNodeForStreamLockInfoTable(IEFTreeTableNode treeTableNode, String fieldName, IEFNamedTable fieldValue) throws MCADException
	{
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		String cadType = (String) valuesTable.get("CADType");
		String isIndividualRevision = (String) valuesTable.get("IsRevisionIndividual");

		if(isAtributeBasedConfiguration == false && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType)) )
		{
			String familyName = "";

			// Instances reach their family through FamilyName, while family-like types use their
			// own Name.
			if(typeInstanceLikeClass.contains(cadType))
			{
				familyName = (String)valuesTable.get("FamilyName");		
			}
			else
			{
				familyName = (String)valuesTable.get("Name");
			}

			if(IEFUIObject.FALSE.equalsIgnoreCase(isIndividualRevision))
			{
				Vector nodeIDsArray = (Vector)familyNameNodeIDsArray.get(familyName);

				for(int i = 0; i < nodeIDsArray.size(); i++)
				{
					String familyNodeID = (String)nodeIDsArray.elementAt(i);
					IEFTreeTableNode familyTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyNodeID);
					Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyTreeTableNode.objectID);
					Hashtable familyNodeValuesTable = (Hashtable)familyNodeDataTable.get("Values");
					IEFNamedTable streamLockInfoTable = (IEFNamedTable)familyNodeValuesTable.get("StreamLockInfoTable");

					if(streamLockInfoTable != null)
					{
						Vector keysByInputOrder = streamLockInfoTable.getKeysByInputOrder();

						for(int j = 0; j < keysByInputOrder.size(); j++)
						{
							String targetRev = (String)keysByInputOrder.elementAt(j);
							Vector streamLockData = streamLockInfoTable.getRowData(targetRev);
							Vector updatedStreamLockData = fieldValue.getRowData(targetRev);
							// Only the fifth entry (index 4), the revision ID, survives; the first
							// four are taken from fieldValue's row for the same revision, which
							// must exist.
							String correctRevisionId = (String)streamLockData.elementAt(4);

							streamLockData.clear();

							streamLockData.addElement((String)updatedStreamLockData.elementAt(0));
							streamLockData.addElement((String)updatedStreamLockData.elementAt(1));
							streamLockData.addElement((String)updatedStreamLockData.elementAt(2));
							streamLockData.addElement((String)updatedStreamLockData.elementAt(3));
							streamLockData.addElement(correctRevisionId);

							int targetRevIndex = keysByInputOrder.indexOf(targetRev);

							if(targetRevIndex != -1)
							{
								// Deleting the row and reinserting it at its old index keeps the
								// table's input order.
								streamLockInfoTable.deleteRow(targetRev);
								streamLockInfoTable.insertRowAt(targetRev, streamLockData, targetRevIndex);
							}
						}

						familyNodeValuesTable.put("StreamLockInfoTable", streamLockInfoTable);			
					}
				}
			}
			else
			{
				valuesTable.put(fieldName, fieldValue);		
			}
		}
		else
		{
			valuesTable.put(fieldName, fieldValue);
		}
		
		if(fieldName.equalsIgnoreCase("Version"))
		{
			valuesTable.put("MatrixVersion", fieldValue);
		}
	}

}
