/*
 * Extends a tree-table model for a check-in page so that it can track objects that are recognized
 * or unrecognized against stored designs. Each object's data sits in objectIDNodeDataTable as
 * tables keyed "Values", "Options" and "CellTypes". sharedPartIdentityNodeIDsArray links each
 * object id to every tree node that shows it, so one update reaches all occurrences.
 * synchronizeRecognizedNodesData applies the result of a recognition run, refreshes node lock and
 * grey state, pushes family data down to instances and rebuilds the unrecognized list. The other
 * methods sort, select and edit the unrecognized and UUID-conflict lists, returning a flag or
 * message string for the caller.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adds recognition, UUID-conflict and unrecognized-node state on top of the inherited node tables,
 * which the methods below read and write by object id.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable
{

    /**
     * Values are Vectors of node ids, and these are looked up in nodeIDtreeTableNodeTable. Every
     * object id handled by the synchronize methods needs an entry here, because its Vector is
     * iterated without a null check.
     */
    public Hashtable sharedPartIdentityNodeIDsArray	  			= null;		// Maps an object id to the nodeIDs of its occurrences in the tree.

    private Hashtable recognizedNodesDataTable 					= null;
    private Hashtable objectIDDependentObjectIDsMap 			= null;

    /**
     * Holds object ids, not node ids. addUnrecognizedNodesToUnrecognizedNodesList adds each id at
     * most once, and the selection, sort and edit methods iterate over these ids.
     */
    public Vector unrecognizedNodesList							= null;
    /**
     * Ids are removed here when their object becomes recognized, and the obsolete ids from each
     * recognition result are merged in afterwards.
     */
    public Vector obsoleteNodesList 							= null;
    public Vector selectedNodesListForRecognizeProgram 			= null;

    /**
     * Stored as UnrecognizedRevision when a bulk-loading text edit introduces a revision name that
     * is not yet in the list.
     */
    public String lebelNextName = null;
    /**
     * Only while true are recognized family-like CAD types pushed down to their instance objects.
     */
    public boolean isAtributeBasedConfiguration 	= true;
    public boolean showOnlyUnrecognizedNodes	  	= false;
    /**
     * When true, instance TargetRevision cells become labels and typed revision names are accepted
     * for unrecognized nodes.
     */
    public boolean isBulkLoadingCheckinEnabled 	= false;
    /**
     * Passed to MCADUtil.contains when an instance name is matched against its family's
     * InstancesList.
     */
    private boolean isSystemCaseSensitive			= true;

    /**
     * Gets the same ids as conflictUUIDNodesVector at the same moment, but only this Vector is
     * reordered by sortConflictUUIDNodesColumn, so the other keeps insertion order.
     */
    public Vector conflictUUIDNodesList				= new Vector();
    public Vector conflictUUIDNodesVector			= new Vector();
    /**
     * Must be true for any node to enter the conflict lists; it starts as false.
     */
    private boolean isResolveConflictUUIDEnabled	= false;
	/**
	 * Replaced by the fourth element of each recognition result passed to
	 * synchronizeRecognizedNodesData.
	 */
	public Hashtable 	familiesWithUnrecognizedInstancesList 	= null;

    /**
     * Expects a Vector of four elements in fixed order: a table of still-unrecognized object ids,
     * a table of updated node data keyed by object id, a Vector of obsolete ids, and the families
     * table.
     */
    public void synchronizeRecognizedNodesData(Object updatedRecognizedNodesData) 
    {
        Hashtable remainedUnrecognizedNodesMappingTable 	= (Hashtable) ((Vector) updatedRecognizedNodesData).elementAt(0);
        Hashtable updatedRecognizedNodesDataTable 		 	= (Hashtable) ((Vector) updatedRecognizedNodesData).elementAt(1);
        Vector extendedObsoleteNodesList 					= (Vector)    ((Vector) updatedRecognizedNodesData).elementAt(2);
        familiesWithUnrecognizedInstancesList				= (Hashtable) ((Vector) updatedRecognizedNodesData).elementAt(3);

        // Only entries whose RecognizedStatus is RECOGNIZED, in any letter case, change anything;
        // entries with other statuses pass through the loop untouched.
        Enumeration recognizedNodeIDsElements = updatedRecognizedNodesDataTable.keys();
        while (recognizedNodeIDsElements.hasMoreElements()) 
        {
            String recognizedNodeID 					= (String) recognizedNodeIDsElements.nextElement();
            Hashtable updatedRecognizedNodeData 		= (Hashtable) updatedRecognizedNodesDataTable.get(recognizedNodeID);
            Hashtable valuesTable 			= (Hashtable) updatedRecognizedNodeData.get("Values");
            String status						= (String) valuesTable.get("RecognizedStatus");
            String cadType						= (String) valuesTable.get("CADType");
            // Lock status defaults to unlocked. With a StreamLockInfoTable, column 2 of the target
            // revision's row gives the status and column 0 gives the selection. A null in column 2
            // falls back to unlocked.
            String lockIconStatus				= "unlocked";
            String targetRevision				= (String) valuesTable.get("TargetRevision");
            IEFNamedTable streamLockInfoTable        = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");
            String selection = "true";
            if(streamLockInfoTable != null)
            {
            	lockIconStatus						= (String) streamLockInfoTable.getElementAt(targetRevision,2);
            	if(lockIconStatus == null)
            	{
            		lockIconStatus = "unlocked";
            	}
            	selection						= (String) streamLockInfoTable.getElementAt(targetRevision,0);
            }

            if (status.equalsIgnoreCase("RECOGNIZED")) 
            {

                // Dropped from the obsolete list before the merge at the end of the method.
                if ((obsoleteNodesList != null) && obsoleteNodesList.contains(recognizedNodeID)) 
                    obsoleteNodesList.removeElement(recognizedNodeID);

                // Replaces the object's whole data table, so every later read through
                // objectIDNodeDataTable sees the recognized values.
                objectIDNodeDataTable.put(recognizedNodeID, updatedRecognizedNodeData);
                String cadUUID 						= (String) valuesTable.get("CADUUID");
                String mxUUID 	 					= (String) valuesTable.get("MatrixUUID");
            	// A conflict needs a non-empty stored UUID that differs from the CAD UUID, an id
            	// not already listed, and the feature switched on. For example, MatrixUUID "A1"
            	// with CADUUID "B2" is added, while an empty MatrixUUID is not.
            	if(conflictUUIDNodesList != null && (!mxUUID.equals("")) && !(mxUUID.equals(cadUUID)) && !conflictUUIDNodesList.contains(recognizedNodeID) && isResolveConflictUUIDEnabled)
                {
                    conflictUUIDNodesList.addElement(recognizedNodeID);	
                    conflictUUIDNodesVector.addElement(recognizedNodeID);
                    
                }

                // Stored in the values as well, so the cell reflects the same lock state that the
                // nodes receive below.
                valuesTable.put("LockIconStatus",lockIconStatus); 
                Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(recognizedNodeID);

                // Each occurrence node gets the lock status. It is greyed out unless
                // isLockAllowedOnNode returns "true" in any case. An exception is printed and
                // leaves that node's grey flag unchanged, and the loop moves on to the next node.
                for (int i = 0; i < nodeIDs.size(); i++) 
                {
                    IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
                    treeTableNode.setLockStatus(lockIconStatus);

                    try 
                    {
                        String islockAllowed = isLockAllowedOnNode(treeTableNode);
                        if(islockAllowed.equalsIgnoreCase("true"))
                        {
                            treeTableNode.makeNodeGrayed = false;	
                        }
                        else
                        {
                            treeTableNode.makeNodeGrayed = true;	
                        }
                    } 
                    catch (Exception e) 
                    {
                        e.printStackTrace();
                    }
                }


                //Updating child nodes associated with it.
                if (isAtributeBasedConfiguration && typeFamilyLikeClass.contains(cadType)) 
                    synchronizeRecognizedInstanceNodesData(recognizedNodeID, updatedRecognizedNodeData);

            }
        } //End of 'while' loop.


        //Collecting unrecognized child nodes of the objects that remain unrecognized.
        Enumeration unrecognizedObjectIDsElements = remainedUnrecognizedNodesMappingTable.keys();
        // Only the keys of the remaining-unrecognized table are used. For each occurrence node of
        // such an object, its descendants are searched for unrecognized ids.
        while (unrecognizedObjectIDsElements.hasMoreElements()) 
        {
            String recognizedObjectID 					= (String) unrecognizedObjectIDsElements.nextElement();

            Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(recognizedObjectID);

            for (int i = 0; i < nodeIDs.size(); i++) 
            {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
                addUnrecognizedNodesToUnrecognizedNodesList(treeTableNode);
            }
        }
        
        // Runs last, after recognized ids have already been removed from obsoleteNodesList in the
        // loop above.
        mergeNodes(obsoleteNodesList, extendedObsoleteNodesList);
    } //End method.

    /**
     * Bubble-sorts conflictUUIDNodesList by the given column's value, ascending and ignoring case.
     * For example, names "b" then "A" compare "b" against "a", which is greater than zero, so they
     * swap to A, b. Always returns TRUE so the caller redraws the list.
     */
    public String sortConflictUUIDNodesColumn(String columnName)
    {
        String isRefreshRequired        	= IEFUIObject.TRUE;
        // As many passes as elements is enough for adjacent swaps to move every element into
        // place.
        for (int outerCounter = 0; outerCounter < conflictUUIDNodesList.size(); outerCounter++) 
        {
            for (int innerCounter = 0; innerCounter < conflictUUIDNodesList.size() - 1; innerCounter++) 
            {
                //Getting name of first node.
                String objectID_A 			= (String) conflictUUIDNodesList.elementAt(innerCounter);
                Hashtable nodeDataTable_A 	= (Hashtable) objectIDNodeDataTable.get(objectID_A);
                Hashtable valuesTable_A 	= (Hashtable) nodeDataTable_A.get("Values");

                String name_A 				= (String) valuesTable_A.get(columnName);

                //Getting name of second node.
                String objectID_B 			= (String) conflictUUIDNodesList.elementAt(innerCounter + 1);
                Hashtable nodeDataTable_B 	= (Hashtable) objectIDNodeDataTable.get(objectID_B);
                Hashtable valuesTable_B 	= (Hashtable) nodeDataTable_B.get("Values");

                String name_B 	 			= (String) valuesTable_B.get(columnName);

                //Swapping indices of nodes with each other in vector.
                if (name_A.toLowerCase().compareTo(name_B.toLowerCase()) > 0) 
                {
                    String tempStr 					= objectID_A;
                    conflictUUIDNodesList.setElementAt(objectID_B, innerCounter);
                    conflictUUIDNodesList.setElementAt(tempStr, innerCounter + 1);
                }
            }
        }
    return isRefreshRequired;
    }
    
    /**
     * For each child that is unrecognized and not an instance-like CAD type, records its id and
     * stops descending. Any other child is recursed into. For example, parent, then a recognized
     * child, then an unrecognized grandchild leads to the grandchild's id being added.
     */
    void addUnrecognizedNodesToUnrecognizedNodesList(IEFTreeTableNode treeTableNode) 
    {
        Vector childNodes = treeTableNode.childNodes;

        for (int i = 0; i < childNodes.size(); i++) 
        {
            IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(i);
            String objectID 					= childTreeTableNode.objectID;
            Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(objectID);
            Hashtable valuesTable 		= (Hashtable) nodeDataTable.get("Values");

            String recognizedStatus 			= (String) valuesTable.get("RecognizedStatus");
            String cadType 						= (String) valuesTable.get("CADType");

            if (recognizedStatus.equalsIgnoreCase("UNRECOGNIZED") && !typeInstanceLikeClass.contains(cadType)) 
            {
                // The same object can appear under several parents, so an id already listed is not
                // added again.
                if(!unrecognizedNodesList.contains(objectID))
                {
                    unrecognizedNodesList.addElement(objectID);
                }
            } 
            else 
            {
                addUnrecognizedNodesToUnrecognizedNodesList(childTreeTableNode);
            }
        }
    }//End method.

    /**
     * Copies the recognized family's revision, policy, folder, check and lock data onto each
     * instance object of that family, and updates the lock and grey state of every node that shows
     * those instances.
     */
    private void synchronizeRecognizedInstanceNodesData(String familyObjectID, Hashtable familyObjectDataTable) 
    {
        Hashtable valuesTable    		= (Hashtable) familyObjectDataTable.get("Values");
        Hashtable  optionsTable  		  	 	= (Hashtable) familyObjectDataTable.get("Options");
        String familyName 						= (String) valuesTable.get("Name");
        String status							= (String) valuesTable.get("Status");
        Vector instancesList					= (Vector) valuesTable.get("InstancesList");
        String currentLockStatus				= (String) valuesTable.get("CurrentLockStatus");
        String check							= (String) valuesTable.get("Check");

        String targetRevision					= (String) valuesTable.get("TargetRevision");
        IEFNamedTable streamLockInfoTable        = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");
        // Same stream lock lookup as in synchronizeRecognizedNodesData: column 0 gives the
        // selection, column 2 gives the lock status, and a null lock status falls back to
        // unlocked.
        String lockStatus						= "unlocked";
        String selection 				        = "true";
        if(streamLockInfoTable != null)
        {
            selection						= (String) streamLockInfoTable.getElementAt(targetRevision,0);
            lockStatus						= (String) streamLockInfoTable.getElementAt(targetRevision,2);
            if(lockStatus == null)
            {
            	lockStatus = "unlocked";
            }
            
        }
        // Instance ids come from getInstanceObjectIDsForFamily, using the family's Name value
        // together with its object id.
        Vector instanceObjectIDs = getInstanceObjectIDsForFamily(familyName, familyObjectID);

        for (int i = 0; i < instanceObjectIDs.size(); i++) 
        {

            String instanceObjectID 							= (String) instanceObjectIDs.elementAt(i);
            Hashtable instanceNodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(instanceObjectID);
            Hashtable instanceValuesTable 		= (Hashtable) instanceNodeDataTable.get("Values");
            Hashtable instanceOptionsTable   		= (Hashtable) instanceNodeDataTable.get("Options");
            Hashtable instanceCellsTypesTable  	= (Hashtable) instanceNodeDataTable.get("CellTypes");
            // With bulk loading, the instance's TargetRevision cell becomes a label. Otherwise the
            // instance gets the family's TargetRevision options, so both offer the same choices.
            if(isBulkLoadingCheckinEnabled)
            {
                    instanceCellsTypesTable.put("TargetRevision", "Label");                             
            }
            else
            {
                    instanceOptionsTable.put("TargetRevision", optionsTable.get("TargetRevision"));             
            }
            

             Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(instanceObjectID);


             // Same lock and grey logic as for the family's own nodes, using the family's lock
             // status.
             for (int j = 0; j < nodeIDs.size(); j++) 
             {
                     IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(j));
                     treeTableNode.setLockStatus(lockStatus);

                     try 
                     {
                             String islockAllowed = isLockAllowedOnNode(treeTableNode);
                             if(islockAllowed.equalsIgnoreCase("true"))
                             {
                                     treeTableNode.makeNodeGrayed = false;   
                             }
                             else
                             {
                                     treeTableNode.makeNodeGrayed = true;    
                             }
                     } 
                     catch (Exception e) 
                     {
                             e.printStackTrace();
                     }
             }

            String instanceName 								= (String) instanceValuesTable.get("InstanceName");

            // An instance named in the family's InstancesList takes the family's Status and
            // MatrixStatus EXISTS; any other instance is marked NEW for both.
            if (MCADUtil.contains(instancesList, instanceName,isSystemCaseSensitive))
            {
                    instanceValuesTable.put("Status", status);
                    instanceValuesTable.put("MatrixStatus", "EXISTS");
            } 
            else 
            {
                    instanceValuesTable.put("Status", "NEW");
                    instanceValuesTable.put("MatrixStatus", "NEW");
            }

            // The remaining fields mirror the family's values, so the instance checks in with the
            // same revision, policies and folders. Its unrecognized selection is cleared.
            instanceValuesTable.put("RecognizedStatus", "RECOGNIZED");
            instanceValuesTable.put("Design", valuesTable.get("Design"));
            instanceValuesTable.put("CurrentRevision", valuesTable.get("CurrentRevision"));
            instanceValuesTable.put("Version", valuesTable.get("Version"));
            instanceValuesTable.put("Type", valuesTable.get("Type"));
            instanceValuesTable.put("MatrixVersion", valuesTable.get("MatrixVersion"));
            instanceValuesTable.put("DesignPolicy", valuesTable.get("DesignPolicy"));
            instanceValuesTable.put("VersionPolicy", valuesTable.get("VersionPolicy"));
            instanceValuesTable.put("TargetRevision", valuesTable.get("TargetRevision"));
            instanceValuesTable.put("LockedBy", valuesTable.get("LockedBy"));
            instanceValuesTable.put("UnrecognizedSelected", "false");
            instanceValuesTable.put("FoldersAssigned", valuesTable.get("FoldersAssigned"));
            instanceValuesTable.put("AssignFolder", valuesTable.get("AssignFolder"));
            instanceValuesTable.put("SelectedFolderId", valuesTable.get("SelectedFolderId"));
            instanceValuesTable.put("ApplyToChild", valuesTable.get("ApplyToChild"));
            instanceValuesTable.put("Check",check);
            // LockIconStatus is written only when the family is locked; otherwise the instance
            // keeps whatever value it had.
            if(lockStatus.equals("locked"))
            {
                    instanceValuesTable.put("LockIconStatus", lockStatus);
            }
            instanceValuesTable.put("CurrentLockStatus",currentLockStatus);
            // Re-reads the family's stream lock table and shares that same table with the
            // instance, but only when one exists.
            IEFNamedTable instanceStreamLockInfoTable        = (IEFNamedTable)valuesTable.get("StreamLockInfoTable");
            if(instanceStreamLockInfoTable != null)
            {
               instanceValuesTable.put("StreamLockInfoTable", instanceStreamLockInfoTable);
            }
        }
    }

    /**
     * Returns a two-element Vector with the dependent-id map at index 0 and the recognized data
     * table at index 1. The Vector holds the fields' own table objects, not copies.
     */
    public Vector getRecognizedNodesDataTable() 
    {
        Vector unrecognizedData = new Vector();
        unrecognizedData.addElement(objectIDDependentObjectIDsMap);
        unrecognizedData.addElement(recognizedNodesDataTable);
        return unrecognizedData;
    }

    public Vector getSelectedNodesListForRecognizeProgram() 
    {
        return selectedNodesListForRecognizeProgram;
    }


    /**
     * Only TRUE or FALSE, ignoring case, changes the flag; any other input leaves it as it was.
     * Always reports that a refresh is needed.
     */
    public String showOnlyNodesCurrentlyUnrecognized(String isSelected) 
    {
        String isRefreshRequired = IEFUIObject.TRUE;

        if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE)) 
        {
            showOnlyUnrecognizedNodes = true;
        } 
        else if (isSelected.equalsIgnoreCase(IEFUIObject.FALSE)) 
        {
            showOnlyUnrecognizedNodes = false;
        }
        return isRefreshRequired;
    }

    /**
     * The argument is not read; the answer depends only on the current flag.
     */
    public String getShowOnlyNodesCurrentlyUnrecognizedFlag(String inputValue) 
    {
        if (showOnlyUnrecognizedNodes) 
        {
            return IEFUIObject.TRUE;
        } 
        else 
        {
            return IEFUIObject.FALSE;
        }

    }

    /**
     * Delegates to the inherited sortColumnForObjectsList, which reorders unrecognizedNodesList by
     * the given column.
     */
    public String sortUnrecognizedNodesColumn(String columnName) 
    {
        String isRefreshRequired        	= IEFUIObject.TRUE;
        sortColumnForObjectsList(columnName, unrecognizedNodesList);
        return isRefreshRequired;
    }


    /**
     * Writes the isChecked string unchanged into UnrecognizedSelected for every listed object,
     * then returns "true".
     */
    public String changeUnrecognizedNodeSelectionForAll(String isChecked) 
    {
        String responseString = "true";

        for (int i = 0; i < unrecognizedNodesList.size(); i++) 
        {
            String objectID 											= (String) unrecognizedNodesList.elementAt(i);
            Hashtable nodeDataTable 			= (Hashtable) objectIDNodeDataTable.get(objectID);
            Hashtable valuesTable     			= (Hashtable) nodeDataTable.get("Values");
            valuesTable.put("UnrecognizedSelected", isChecked);
        } //End for.
        return responseString;
    }

    /**
     * selectionDetails carries four "|"-separated tokens: objectID, fieldName, fieldType and
     * fieldValue, for example "id1|MatrixType|select-one|Part". Returns TRUE when the table must
     * be redrawn, FALSE when it need not be, or a localized message when the edit is refused.
     */
    public String changeUnrecognizedNodeCellValue(String selectionDetails) 
    {
        String isRefreshRequired            = IEFUIObject.FALSE;
        Enumeration selectionElements		= MCADUtil.getTokensFromString(selectionDetails, "|");

        String objectID 					= (String) selectionElements.nextElement();
        String fieldName                    = (String) selectionElements.nextElement();
        String fieldType                    = (String) selectionElements.nextElement();
        String fieldValue                   = (String) selectionElements.nextElement();
        Hashtable nodeDataTable 			= (Hashtable) objectIDNodeDataTable.get(objectID);
        Hashtable valuesTable             	= (Hashtable) nodeDataTable.get("Values");
        Hashtable optionsTable           		= (Hashtable) nodeDataTable.get("Options");

        String status                  		= (String) valuesTable.get("RecognizedStatus");
        String name                			= (String) valuesTable.get("Name");

        // Recognized objects cannot be edited here; the message names the node and nothing is
        // stored.
        if (status.equalsIgnoreCase("RECOGNIZED")) 
        {
            Hashtable tokensTable = new Hashtable();
            tokensTable.put("NAME", name);
            isRefreshRequired = objectListener.getString("mcadIntegration.Server.Message.NodeAlreadyRecognized", tokensTable);
            return isRefreshRequired;
        }

        // Checkbox edits are not stored by this method and return FALSE.
        if (!fieldType.equals("checkbox")) 
        {
            if (fieldType.equals("select-one")) 
            {
                // Changing the type resets the revision to that type's first sorted revision and
                // the version to that revision's first version. For example, SortedRevisions [A,
                // B] gives revision A and the first entry of A's version list.
                if (fieldName.equals("MatrixType")) 
                {
                    valuesTable.put("MatrixType", fieldValue);
                    Hashtable unrecognizedNodeData = (Hashtable) valuesTable.get("UnrecognizedNodeData");
                    Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData.get(fieldValue);
                    Vector revisionsList = (Vector) unrecognizedRevisionsVersions.get("SortedRevisions");
                    Vector versionsList = (Vector) unrecognizedRevisionsVersions.get(revisionsList.elementAt(0));

                    optionsTable.put("UnrecognizedRevision", revisionsList);
                    optionsTable.put("UnrecognizedVersion", versionsList);
                    valuesTable.put("UnrecognizedRevision", revisionsList.elementAt(0));
                    valuesTable.put("UnrecognizedVersion", versionsList.elementAt(0));

                    isRefreshRequired = IEFUIObject.TRUE;
                } 
                else if (fieldName.equals("UnrecognizedRevision")) 
                {
                    // A new revision reloads its version list under the current MatrixType. The
                    // version becomes the first entry, or "" when the list is empty.
                    valuesTable.put("UnrecognizedRevision", fieldValue);
                    String matrixType = (String) valuesTable.get("MatrixType");
                    Hashtable unrecognizedNodeData = (Hashtable) valuesTable.get("UnrecognizedNodeData");
                    Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData.get(matrixType);

                    Vector versionsList = (Vector) unrecognizedRevisionsVersions.get(fieldValue);
                    optionsTable.put("UnrecognizedVersion", versionsList);

                    String unrecognizedVersion = "";

                    if (versionsList.size() > 0)
                        unrecognizedVersion = (String) versionsList.elementAt(0);
                    valuesTable.put("UnrecognizedRevision", fieldValue);
                    valuesTable.put("UnrecognizedVersion", unrecognizedVersion);

                    isRefreshRequired = IEFUIObject.TRUE;

                } 
                else if (fieldName.equals("UnrecognizedVersion")) 
                {
                    // A version change only stores the value and returns FALSE, so no redraw is
                    // requested.
                    valuesTable.put("UnrecognizedVersion", fieldValue);
                }
            } 
            else if ((isBulkLoadingCheckinEnabled && fieldType.equals("text"))) 
            {
            	// Bulk-loading text edits work on the SortedRevisions Vector of the current
            	// MatrixType and change it in place.
            	Hashtable cellTypesTable   			= (Hashtable) nodeDataTable.get("CellTypes");
            	Hashtable unrecognizedNodeData 	= (Hashtable) valuesTable.get("UnrecognizedNodeData");
                String  matrixType 				= (String)    valuesTable.get("MatrixType");
                Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData.get(matrixType);
                Vector revisionsList = (Vector) unrecognizedRevisionsVersions.get("SortedRevisions");

                // Blank or already existing revision names are refused with a message before
                // anything is stored. For example, "  " trims to empty and is refused.
                if(fieldName.equals("UnrecognizedRevision"))
                {
                    //Revision name cannot be blank
                     if(fieldValue.trim().equals(""))
                     {
                         return objectListener.getString("mcadIntegration.Server.Message.RevisionFieldBlankNotValid");
                     }
                     if(revisionsList.contains(fieldValue))
                     {
                         return objectListener.getString("mcadIntegration.Server.Message.RevisionAlreadyExists");
                     }
                }
                String unrecognizedVersion 		= "";
                Vector versionsList = null;
                // A name not in the list replaces the previously typed one: it is appended with a
                // single empty version, and the typed name is kept under bulkTargetRev. For
                // example, typing X and then Y leaves Y in the list and removes X.
                if (!revisionsList.contains(fieldValue)) 
                {
                	String prevBulkTargetRev = (String) valuesTable.get("bulkTargetRev");
                	if(prevBulkTargetRev!=null)
                	{
                		if(revisionsList.contains(prevBulkTargetRev))
                    	{
                    		revisionsList.removeElement(prevBulkTargetRev);
                    	}
                	}
                	
                	versionsList = new Vector(2);
                    revisionsList.addElement(fieldValue);
                    versionsList.addElement(unrecognizedVersion);

                    unrecognizedRevisionsVersions.put(fieldValue, versionsList);
                    unrecognizedRevisionsVersions.put("SortedRevisions", revisionsList);
                    valuesTable.put("UnrecognizedRevision", lebelNextName);
                    valuesTable.put("bulkTargetRev", fieldValue);
                } 
                else 
                {
                    // Reached only when the value names an existing revision and the field is not
                    // UnrecognizedRevision, because that field was refused earlier for existing
                    // names.
                    valuesTable.put("UnrecognizedRevision", fieldValue);
                    versionsList = (Vector) unrecognizedRevisionsVersions.get(fieldValue);

                    if (versionsList.size() > 0) 
                        unrecognizedVersion = (String) versionsList.elementAt(0);
                }
                // Both branches end here, publishing the chosen version list and version and
                // asking for a redraw.
                optionsTable.put("UnrecognizedVersion", versionsList);
                valuesTable.put("UnrecognizedVersion", unrecognizedVersion);
                isRefreshRequired = IEFUIObject.TRUE;
            }
        }
        return isRefreshRequired;
    }//End method.
    
}
