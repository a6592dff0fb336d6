package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Check-in view of the tree table. Tracks obsolete nodes, nodes with conflicting UUIDs and family
 * instances. It also keeps the results of the last expansion request, which setSelectedExpandNodes
 * rebuilds on every call.
 */
public class IEFCheckinPage
extends IEFTreeTable
implements Serializable {
    public Hashtable familyNameNodeIDsArray = null;
    private Hashtable expandedObjectIDNodeIDsTable = null;
    private Hashtable expandedObjectIDStatusTable = null;
    private Hashtable assignedFolderInfTable = null;
    public Vector obsoleteNodesList = null;
    public boolean showOnlyUnrecognizedNodes = false;
    private boolean isSystemCaseSensitive = true;
    private boolean isExpansionSuccessful = false;
    public Vector conflictUUIDNodesList = new Vector();
    private boolean uuidConflictsResolved = false;

    public String showOnlyNodesCurrentlyUnrecognized(String inputString) {
        String STATUS = "";
        STATUS = TRUE;
        if (inputString.equalsIgnoreCase(TRUE)) {
            this.showOnlyUnrecognizedNodes = true;
        } else if (inputString.equalsIgnoreCase(FALSE)) {
            this.showOnlyUnrecognizedNodes = false;
        }
        return STATUS;
    }

    public String getShowOnlyNodesCurrentlyUnrecognizedFlag(String inputString) {
        if (this.showOnlyUnrecognizedNodes) {
            return TRUE;
        }
        return FALSE;
    }

    /**
     * pendingCheckin is never changed, so the icon depends only on obsolete nodes and unresolved
     * UUID conflicts. A conflict alone gives an icon with an empty tooltip.
     */
    private void changeCheckinNodesTabIcon() {
        String hoverTabIcon;
        int pendingCheckin = 0;
        int hasObsoleteData = 0;
        String toolTipText = "";
        if (this.conflictUUIDNodesList != null && this.conflictUUIDNodesList.size() > 0) {
            this.uuidConflictsResolved = false;
        } else {
            this.uuidConflictsResolved = true;
        }
        if (this.obsoleteNodesList != null && this.obsoleteNodesList.size() > 0) {
            hasObsoleteData = 1;
        }
        String TITLE_SUB_STRING = "\" title=\"";
        String TITLE_LAST_PART = "\" ";
        if (hasObsoleteData != 0) {
            toolTipText = toolTipText + this.uiObjectHelper.getString("mcadIntegration.Applet.Heading.ObsoleteNodes");
        }
        // Requires a "Checkin" entry in tabsDataTable. Without it the next line throws.
        Hashtable tabData = (Hashtable)this.tabsDataTable.get("Checkin");
        if (pendingCheckin == 0 && hasObsoleteData == 0 && this.uuidConflictsResolved) {
            tabData.remove("TabIcon");
        } else {
            String tabIcon = TITLE_SUB_STRING + toolTipText + TITLE_LAST_PART;
            hoverTabIcon = tabIcon + "title=\"" + toolTipText;
            tabData.put("TabIcon", "iconTabCheckin.gif " + hoverTabIcon);
        }
    }

    public Vector getPolicyListForType(String type) throws MCADException {
        return this.uiObjectHelper.getGCO(this.integrationName).getPolicyListForType(type);
    }

    public void setSystemCaseSensitiveFlag(boolean caseSensitive) {
        this.isSystemCaseSensitive = caseSensitive;
    }

    @Override
    public String toggleExpand(String nodeId) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            Enumeration tokensEnum = MCADUtil.getTokensFromString(nodeId, "|");
            String submittedNodeID = (String)tokensEnum.nextElement();
            String submittedAction = (String)tokensEnum.nextElement();
            String submittedLevel = (String)tokensEnum.nextElement();
            IEFTreeTableNode node = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(submittedNodeID);
            IEFTreeTableNode sharedNode = null;
            if (node.replicatedNodeID != null) {
                sharedNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(node.replicatedNodeID);
            }
            // A collapsed replica gets its children from the node it replicates, if that node has
            // already loaded some.
            if (!node.expanded && sharedNode != null && sharedNode.hasChildNodes && sharedNode.childNodes.size() > 0) {
                this.handleNodeReplication(node, this.sharedPartIdentityNodeIDsArray, this.nodeIDtreeTableNodeTable, submittedLevel);
            }
            Hashtable selectedNodesTable = new Hashtable();
            // A level was given and no children are loaded yet, so this node alone is fetched to
            // that level.
            if (submittedLevel != null && !submittedLevel.equalsIgnoreCase("") && node.childNodes.size() == 0) {
                Vector changedNodesList = new Vector();
                Vector statusAndLevel = new Vector(2);
                statusAndLevel.addElement("TRUE");
                statusAndLevel.addElement(submittedLevel);
                selectedNodesTable.put(node, statusAndLevel);
                String STATUS_EXPAND_SELECTED = this.setSelectedExpandNodes(selectedNodesTable, FALSE);
                // A failed expansion still returns TRUE. Only an exception turns the status into
                // an error message.
                if (!STATUS_EXPAND_SELECTED.equalsIgnoreCase(TRUE) && !STATUS_EXPAND_SELECTED.equals("")) {
                    return TRUE;
                }
                this.showExpandedDataToParticularLevel(submittedNodeID, true, submittedLevel, changedNodesList);
                return STATUS;
            }
            // Clicking an expanded node collapses it. No level expansion happens.
            if (node.expanded) {
                this.hideExpandedNodeData(node);
                return STATUS;
            }
            Vector changedNodesList = new Vector();
            this.validNodesAndLevelsTable = new Hashtable();
            this.getValidNodeToExpand(node, submittedLevel, this.validNodesAndLevelsTable, changedNodesList);
            // Nothing below needs a server fetch, so the data already loaded is shown.
            if (this.validNodesAndLevelsTable.size() <= 0) {
                this.showExpandedDataToParticularLevel(submittedNodeID, true, submittedLevel, changedNodesList);
                return STATUS;
            }
            Enumeration validNodesEnum = this.validNodesAndLevelsTable.keys();
            while (validNodesEnum.hasMoreElements()) {
                String validNodeID = (String)validNodesEnum.nextElement();
                IEFTreeTableNode validNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(validNodeID);
                String nodeLevel = (String)this.validNodesAndLevelsTable.get(validNode.nodeID);
                Vector statusAndLevel = new Vector(2);
                statusAndLevel.addElement("TRUE");
                statusAndLevel.addElement(nodeLevel);
                selectedNodesTable.put(validNode, statusAndLevel);
            }
            String STATUS_EXPAND_SELECTED = this.setSelectedExpandNodes(selectedNodesTable, FALSE);
            if (STATUS_EXPAND_SELECTED.equalsIgnoreCase(TRUE) || STATUS_EXPAND_SELECTED.equals("")) {
                this.showExpandedDataToParticularLevel(submittedNodeID, true, submittedLevel, changedNodesList);
            } else {
                return TRUE;
            }
        }
        catch (Exception e) {
            STATUS = MCADException.getErrorMessage(this.uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200176"), e);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    /**
     * Queues every top-level node that can be expanded and expands them all at once. With no such
     * node it returns TRUE and makes no server call.
     */
    private String expandAllExpandableNodes() {
        String STATUS = "";
        STATUS = TRUE;
        Vector childNodesArray = this.rootTreeTableNode.childNodes;
        Hashtable expandableNodesTable = new Hashtable();
        Vector changedNodesList = new Vector();
        for (int i = 0; i < childNodesArray.size(); ++i) {
            IEFTreeTableNode node = (IEFTreeTableNode)childNodesArray.elementAt(i);
            this.putTreeTableNodeInExpandableList(node, expandableNodesTable, changedNodesList, true);
        }
        if (expandableNodesTable.size() > 0) {
            STATUS = this.setSelectedExpandNodes(expandableNodesTable, TRUE);
        }
        return STATUS;
    }

    private void putTreeTableNodeInExpandableList(IEFTreeTableNode node, Hashtable expandableNodeTable, Vector changedNodesList, boolean expandInstances) {
        // Replicas are skipped. Their data comes from the node they replicate.
        if (node.hasChildNodes && node.replicatedNodeID == null) {
            Vector childNodesArray = node.childNodes;
            if (childNodesArray.size() == 0 && node.hasChildNodes) {
                if (expandInstances) {
                    // changedNodesList holds object IDs that were already queued, so an object
                    // placed in several spots is queued only once. Its family instances are still
                    // added on every visit.
                    if (!changedNodesList.contains(node.objectID)) {
                        Vector statusAndLevel = new Vector(2);
                        statusAndLevel.addElement("TRUE");
                        statusAndLevel.addElement("");
                        expandableNodeTable.put(node, statusAndLevel);
                    }
                    changedNodesList.addElement(node.objectID);
                    this.addInactiveInstancesForExpansion(node, expandableNodeTable, changedNodesList);
                } else {
                    Vector statusAndLevel = new Vector(2);
                    statusAndLevel.addElement("TRUE");
                    statusAndLevel.addElement("");
                    expandableNodeTable.put(node, statusAndLevel);
                }
            } else {
                for (int i = 0; i < childNodesArray.size(); ++i) {
                    IEFTreeTableNode childNode = (IEFTreeTableNode)childNodesArray.elementAt(i);
                    this.putTreeTableNodeInExpandableList(childNode, expandableNodeTable, changedNodesList, expandInstances);
                }
            }
        }
    }

    /**
     * Adds the sibling instances of folderNode's family that are not replicas, have unloaded
     * children and are not yet queued. The family name must be in familyNameNodeIDsArray, or the
     * size call throws.
     */
    private void addInactiveInstancesForExpansion(IEFTreeTableNode folderNode, Hashtable expandableNodeTable, Vector changedNodesList) {
        String familyObjectID = this.getFamilyID(folderNode.objectID);
        if (familyObjectID != null) {
            Hashtable familyObjectValues = (Hashtable)((Hashtable)this.objectIDNodeDataTable.get(familyObjectID)).get("Values");
            String familyName = (String)familyObjectValues.get("Name");
            Vector instanceNodesArray = (Vector)this.familyNameNodeIDsArray.get(familyName);
            for (int j = 0; j < instanceNodesArray.size(); ++j) {
                IEFTreeTableNode instanceNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(instanceNodesArray.elementAt(j));
                if (changedNodesList.contains(instanceNode.objectID) || instanceNode.replicatedNodeID != null || instanceNode.childNodes.size() != 0 || !instanceNode.hasChildNodes) continue;
                Vector statusAndLevel = new Vector(2);
                statusAndLevel.addElement("TRUE");
                statusAndLevel.addElement("");
                expandableNodeTable.put(instanceNode, statusAndLevel);
                // The folder's object ID is added, not the instance's. Instances are therefore not
                // marked as queued by this list.
                changedNodesList.addElement(folderNode.objectID);
            }
        }
    }

    /**
     * Sends one "cadobject" element per selected node under a "cadobjectlist" root and waits for
     * the expansion. On success it returns the result of "getExpandedNodesData". If that call is
     * not made, or an exception is caught, the result is TRUE.
     */
    private String setSelectedExpandNodes(Hashtable selectedNodeTable, String expandAll) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            IEFTreeTableNode selectedNode;
            IEFXmlNodeImpl selectedDataXML = new IEFXmlNodeImpl(1);
            selectedDataXML.setName("cadobjectlist");
            // These three result tables are replaced on every call. A reference taken from a
            // getter before this call points to the old table.
            this.expandedObjectIDNodeIDsTable = new Hashtable();
            this.expandedObjectIDStatusTable = new Hashtable();
            this.assignedFolderInfTable = new Hashtable();
            // This one vector is shared by every node that has folder info. Each such node adds
            // its three values to it, so with two such nodes both table entries point to the same
            // six-element list.
            Vector vAssigneddFolderInfo = new Vector();
            Enumeration selectedNodeEnum = selectedNodeTable.keys();
            while (selectedNodeEnum.hasMoreElements()) {
                selectedNode = (IEFTreeTableNode)selectedNodeEnum.nextElement();
                Vector statusAndLevel = (Vector)selectedNodeTable.get(selectedNode);
                String selectedLevel = (String)statusAndLevel.lastElement();
                String selectedNodeID = selectedNode.objectID;
                Hashtable selectedNodeValuesTable = (Hashtable)((Hashtable)this.objectIDNodeDataTable.get(selectedNodeID)).get("Values");
                String selectedNodeName = (String)selectedNodeValuesTable.get("Name");
                String selectedNodeCADType = (String)selectedNodeValuesTable.get("CADType");
                String FLAG_RECOGNIZED = (String)selectedNodeValuesTable.get("RecognizedStatus");
                String expandAllSign = "false";
                // "ALL" as the level, or expandAll "TRUE", sends expandall=true. The expandlevel
                // is still sent, and an empty level becomes "1".
                if (selectedLevel.equalsIgnoreCase("ALL") || expandAll.equalsIgnoreCase("TRUE")) {
                    expandAllSign = "true";
                }
                if (selectedLevel.equalsIgnoreCase("")) {
                    selectedLevel = "1";
                }
                String applyToChild = (String)selectedNodeValuesTable.get("ApplyToChild");
                String selectedFolderId = (String)selectedNodeValuesTable.get("SelectedFolderId");
                String assignedFolder = (String)selectedNodeValuesTable.get("AssignFolder");
                Hashtable selectedNodeAttributes = new Hashtable(15);
                selectedNodeAttributes.put("cadid", selectedNodeID);
                selectedNodeAttributes.put("name", selectedNodeName);
                selectedNodeAttributes.put("type", selectedNodeCADType);
                selectedNodeAttributes.put("expandall", expandAllSign);
                selectedNodeAttributes.put("expandlevel", selectedLevel);
                IEFXmlNodeImpl selectedObjectXmlNode = new IEFXmlNodeImpl(1);
                selectedObjectXmlNode.setName("cadobject");
                selectedObjectXmlNode.setAttributes(selectedNodeAttributes);
                selectedDataXML.addNode(selectedObjectXmlNode);
                Vector sharedPartsList = (Vector)this.sharedPartIdentityNodeIDsArray.get(selectedNodeID);
                if (sharedPartsList == null) {
                    sharedPartsList = new Vector();
                }
                Vector orderedSharedNodeList = this.validateSharedNodeListForExpansion(sharedPartsList);
                // Puts the selected node's own ID at index 0 of its shared-node list. Whatever
                // reads this table can then take the first element as the node that was clicked.
                if (orderedSharedNodeList.contains(selectedNode.nodeID) && !orderedSharedNodeList.firstElement().equals(selectedNode.nodeID)) {
                    orderedSharedNodeList.removeElement(selectedNode.nodeID);
                    orderedSharedNodeList.insertElementAt(selectedNode.nodeID, 0);
                }
                this.expandedObjectIDNodeIDsTable.put(selectedNodeID, orderedSharedNodeList);
                this.expandedObjectIDStatusTable.put(selectedNodeID, FLAG_RECOGNIZED);
                // Folder info is recorded only when all three values are present.
                if (applyToChild == null || selectedFolderId == null || assignedFolder == null) continue;
                vAssigneddFolderInfo.add(applyToChild);
                vAssigneddFolderInfo.add(selectedFolderId);
                vAssigneddFolderInfo.add(assignedFolder);
                this.assignedFolderInfTable.put(selectedNodeID, vAssigneddFolderInfo);
            }
            this.selectedPageData = selectedDataXML;
            this.uiObjectHelper.uiObjectActivityStarted();
            this.uiObjectHelper.callCommandHandler(this.integrationName, "expandNodes", "", false);
            // Blocks until expandNodes(boolean) reports the outcome
            synchronized(this) {
                // The wait sits in no loop and checks no condition, so any notify on this object
                // ends it. isExpansionSuccessful then holds whatever value was written last.
                this.wait();
            }
            if (this.isExpansionSuccessful) {
                STATUS = this.uiObjectHelper.callCommandHandler(this.integrationName, "getExpandedNodesData", "", true);
            }
        }
        catch (Exception e) {
            String errorMessage = "[IEFCheckinPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :" + e.getMessage();
            System.out.println(errorMessage);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    /**
     * Callback that reports the outcome of the "expandNodes" command. It wakes every thread
     * blocked in setSelectedExpandNodes.
     */
    public void expandNodes(boolean expansionSuccessful) {
        // This flag is written before the monitor is taken. The waiting thread reads it only after
        // it wakes.
        this.isExpansionSuccessful = expansionSuccessful;
        synchronized(this) {
            this.notifyAll();
        }
    }

    public Hashtable getExpandedObjectNodeIDsTable() {
        return this.expandedObjectIDNodeIDsTable;
    }

    public Hashtable getExpandedObjectStatusTable() {
        return this.expandedObjectIDStatusTable;
    }

    public Hashtable getAssignedFolderInfTable() {
        return this.assignedFolderInfTable;
    }

    public String changeObsoleteNodeSelectionForAll(String selectedMode) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            String nodeID;
            Hashtable obsoleteObjectDataTable;
            // Throws, and returns the error message, when obsoleteNodesList is null.
            for (int i = 0; i < this.obsoleteNodesList.size(); ++i) {
                nodeID = (String)this.obsoleteNodesList.elementAt(i);
                obsoleteObjectDataTable = (Hashtable)this.objectIDNodeDataTable.get(nodeID);
                Hashtable obsoleteObjectValuesTable = (Hashtable)obsoleteObjectDataTable.get("Values");
                obsoleteObjectValuesTable.put("ObsoleteSelected", selectedMode);
            }
        }
        catch (Exception e) {
            STATUS = MCADException.getErrorMessage(this.uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), e);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    public String changeDeselectCheckinForAll(String selectedMode) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            String nodeID;
            Hashtable obsoleteObjectDataTable;
            for (int i = 0; i < this.obsoleteNodesList.size(); ++i) {
                nodeID = (String)this.obsoleteNodesList.elementAt(i);
                obsoleteObjectDataTable = (Hashtable)this.objectIDNodeDataTable.get(nodeID);
                Hashtable obsoleteObjectValuesTable = (Hashtable)obsoleteObjectDataTable.get("Values");
                // Only nodes that can be locked get their check-in selection changed. The others
                // keep their current "Selected" value.
                String lockConfirm = this.isLockAllowedOnNode(obsoleteObjectDataTable, "", nodeID);
                if (lockConfirm.equals(TRUE)) {
                    obsoleteObjectValuesTable.put("Selected", selectedMode);
                }
            }
        }
        catch (Exception e) {
            STATUS = MCADException.getErrorMessage(this.uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), e);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    public String changeObsoleteNodeSelection(String nodeId) {
        String STATUS = "";
        // Starts at FALSE, unlike the other handlers, so a successful change returns FALSE.
        STATUS = FALSE;
        try {
            // The argument is "nodeID|mode". The node ID is used directly as a key in
            // objectIDNodeDataTable.
            Enumeration tokensEnum = MCADUtil.getTokensFromString(nodeId, "|");
            String nodeIDToProcess = (String)tokensEnum.nextElement();
            String selectedMode = (String)tokensEnum.nextElement();
            Hashtable obsoleteObjectDataTable = (Hashtable)this.objectIDNodeDataTable.get(nodeIDToProcess);
            Hashtable obsoleteObjectValuesTable = (Hashtable)obsoleteObjectDataTable.get("Values");
            obsoleteObjectValuesTable.put("ObsoleteSelected", selectedMode);
        }
        catch (Exception e) {
            STATUS = MCADException.getErrorMessage(this.uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), e);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    public String sortObsoleteNodesColumn(String title) {
        String STATUS = "";
        STATUS = TRUE;
        this.sortColumnForObjectsList(title, this.obsoleteNodesList);
        return STATUS;
    }

    /**
     * In-place bubble sort, case-insensitive, ascending by the given column. Equal values are
     * never swapped, so their order is kept. A null value in the column throws.
     */
    private void sortColumnForObjectsList(String title, Vector objectIDVector) {
        for (int i = 0; i < objectIDVector.size(); ++i) {
            for (int j = 0; j < objectIDVector.size() - 1; ++j) {
                String objectID_1 = (String)objectIDVector.elementAt(j);
                Hashtable objectTable_1 = (Hashtable)this.objectIDNodeDataTable.get(objectID_1);
                Hashtable objectValuesTable_1 = (Hashtable)objectTable_1.get("Values");
                String value_1 = (String)objectValuesTable_1.get(title);
                String objectID_2 = (String)objectIDVector.elementAt(j + 1);
                Hashtable objectTable_2 = (Hashtable)this.objectIDNodeDataTable.get(objectID_2);
                Hashtable objectValuesTable_2 = (Hashtable)objectTable_2.get("Values");
                String value_2 = (String)objectValuesTable_2.get(title);
                if (value_1.toLowerCase().compareTo(value_2.toLowerCase()) <= 0) continue;
                objectIDVector.setElementAt(objectID_2, j);
                objectIDVector.setElementAt(objectID_1, j + 1);
            }
        }
    }

    /**
     * Builds a list of active object IDs, each followed by three empty fields, e.g. "A|||" then
     * "A|||" + "|B|||". The checkedOut argument is ignored. A missing ObsoleteSelected value
     * throws.
     */
    public String getSelectedObsoleteObjectIDs(String checkedOut) throws MCADException {
        StringBuffer selectedData = new StringBuffer();
        for (int i = 0; i < this.obsoleteNodesList.size(); ++i) {
            String objectID = (String)this.obsoleteNodesList.get(i);
            Hashtable dataTable = (Hashtable)this.objectIDNodeDataTable.get(objectID);
            Hashtable values = (Hashtable)dataTable.get("Values");
            String obsoleteSelectedFlag = (String)values.get("ObsoleteSelected");
            String activeObjectID = (String)values.get("ActiveObjectID");
            if (obsoleteSelectedFlag.equalsIgnoreCase("true")) {
                if (selectedData.length() == 0) {
                    selectedData.append(activeObjectID + "|||");
                } else {
                    selectedData.append("|" + activeObjectID + "|||");
                }
            }
        }
        return selectedData.toString();
    }

    /**
     * Stores the per-file lock table. For family or instance types that are not
     * revision-individual, it instead merges the new rows into every family member's existing
     * table.
     */
    private void setValueForNodeForStreamLockInfoTable(IEFTreeTableNode node, String key, IEFNamedTable namedTable) throws MCADException {
        Hashtable famNodeValues;
        Hashtable nodeTable = (Hashtable)this.objectIDNodeDataTable.get(node.objectID);
        Hashtable values = (Hashtable)nodeTable.get("Values");
        String cadType = (String)values.get("CADType");
        String isRevIndividual = (String)values.get("IsRevisionIndividual");
        if (this.typeFamilyLikeClass.contains(cadType) || this.typeInstanceLikeClass.contains(cadType)) {
            String nodeName = "";
            if (this.typeInstanceLikeClass.contains(cadType)) {
                nodeName = (String)values.get("FamilyName");
            } else {
                nodeName = (String)values.get("Name");
            }
            // Only an explicit FALSE value takes the family path. A null or any other value stores
            // the table directly on this node.
            if (!FALSE.equalsIgnoreCase(isRevIndividual)) {
                values.put(key, namedTable);
            } else {
                Vector famNodeIDs = (Vector)this.familyNameNodeIDsArray.get(nodeName);
                for (int i = 0; i < famNodeIDs.size(); ++i) {
                    Vector newRowData;
                    Vector rowData;
                    String nodeID = (String)famNodeIDs.elementAt(i);
                    IEFTreeTableNode famNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(nodeID);
                    Hashtable nodeValues = (Hashtable)this.objectIDNodeDataTable.get(famNode.objectID);
                    famNodeValues = (Hashtable)nodeValues.get("Values");
                    IEFNamedTable famNamedTable = (IEFNamedTable)famNodeValues.get("StreamLockInfoTable");
                    if (famNamedTable == null) continue;
                    Vector famRowKeys = famNamedTable.getKeysByInputOrder();
                    for (int j = 0; j < famRowKeys.size(); ++j) {
                        String fileKey = (String)famRowKeys.elementAt(j);
                        rowData = famNamedTable.getRowData(fileKey);
                        newRowData = namedTable.getRowData(fileKey);
                        // Column 4 keeps the member's own value. Columns 0 to 3 come from the new
                        // table, which must hold every fileKey the member has, or the element
                        // access throws.
                        String rowPerson = (String)rowData.elementAt(4);
                        rowData.clear();
                        rowData.addElement((String)newRowData.elementAt(0));
                        rowData.addElement((String)newRowData.elementAt(1));
                        rowData.addElement((String)newRowData.elementAt(2));
                        rowData.addElement((String)newRowData.elementAt(3));
                        rowData.addElement(rowPerson);
                        int rowPos = famRowKeys.indexOf(fileKey);
                        // The key comes from this same key list, so the position is always found.
                        // The delete and insert keep the row at its original index.
                        if (rowPos == -1) continue;
                        famNamedTable.deleteRow(fileKey);
                        famNamedTable.insertRowAt(fileKey, rowData, rowPos);
                    }
                    famNodeValues.put("StreamLockInfoTable", famNamedTable);
                }
            }
        } else {
            values.put(key, namedTable);
        }
        // The "Version" key also mirrors the table under "MatrixVersion".
        if (key.equalsIgnoreCase("Version")) {
            values.put("MatrixVersion", namedTable);
        }
    }

    /**
     * The data argument holds ten fields separated by "|". Only the node ID and the current and
     * compare revisions are used. lockStatusData must hold "result", "ObjectLockStatus" and
     * "LatestRevision", or this throws. Always returns an empty string.
     */
    public String synchronizeLockObjectData(String data, Hashtable lockStatusData) throws MCADException {
        Vector famNodeIDs;
        String STATUS = "";
        Enumeration tokensEnum = MCADUtil.getTokensFromString(data, "|");
        String nodeID = (String)tokensEnum.nextElement();
        String ebFlag = (String)tokensEnum.nextElement();
        String allowFlag = (String)tokensEnum.nextElement();
        String selFlag = (String)tokensEnum.nextElement();
        String desc = (String)tokensEnum.nextElement();
        String policy = (String)tokensEnum.nextElement();
        String logicalName = (String)tokensEnum.nextElement();
        String currentRevision = (String)tokensEnum.nextElement();
        String compareRevision = (String)tokensEnum.nextElement();
        String orderRevision = (String)tokensEnum.nextElement();
        IEFTreeTableNode selectedNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(nodeID);
        String lockedBy = (String)lockStatusData.get("LockedBy");
        if (lockedBy == null) {
            lockedBy = "";
        }
        String currentLockStatus = "";
        String lockStatus = (String)lockStatusData.get("ObjectLockStatus");
        String latestRevision = (String)lockStatusData.get("LatestRevision");
        IEFNamedTable streamLockInfoTable = (IEFNamedTable)lockStatusData.get("NamedTable");
        String result = (String)lockStatusData.get("result");
        // Anything other than a successful locked or lockedNotActive result counts as unlocked and
        // deselects the node.
        if (result.startsWith("true") && (lockStatus.equals("locked") || lockStatus.equals("lockedNotActive"))) {
            currentLockStatus = "Locked by " + lockedBy;
        } else {
            currentLockStatus = "";
            lockStatus = "unlocked";
            this.setValueForNode(selectedNode, "Selected", FALSE);
        }
        // Lock status is pushed to the node and its shared copies only when the node shows the
        // latest revision.
        if (latestRevision.equals(currentRevision)) {
            selectedNode.setLockStatus(lockStatus);
            famNodeIDs = (Vector)this.sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
            if (famNodeIDs != null) {
                for (int i = 0; i < famNodeIDs.size(); ++i) {
                    IEFTreeTableNode sharedNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(famNodeIDs.elementAt(i));
                    sharedNode.setLockStatus(lockStatus);
                }
            }
            this.setValueForNode(selectedNode, "LockedBy", lockedBy);
        }
        if (latestRevision.equals(compareRevision)) {
            this.setValueForNode(selectedNode, "CurrentLockStatus", currentLockStatus);
        }
        String checkBoxStatus = (String)lockStatusData.get("Check");
        if (checkBoxStatus != null) {
            this.setValueForNode(selectedNode, "Check", checkBoxStatus);
        }
        this.setValueForNodeForStreamLockInfoTable(selectedNode, "StreamLockInfoTable", streamLockInfoTable);
        this.setValueForNode(selectedNode, "LockIconStatus", lockStatus);
        try {
            // A node that cannot be locked is shown grayed. If the check throws, the old gray
            // state stays.
            String lockConfirm = this.isLockAllowedOnNode(selectedNode);
            if (lockConfirm.equalsIgnoreCase("true")) {
                selectedNode.makeNodeGrayed = false;
            } else {
                selectedNode.makeNodeGrayed = true;
            }
        }
        catch (Exception e) {
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }
}
