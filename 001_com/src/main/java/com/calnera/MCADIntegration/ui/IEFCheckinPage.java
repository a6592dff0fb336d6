package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable {

    /**
     * Keyed by object ID; each value is the vector of node IDs under which that object appears in
     * the tree.
     */
    public Hashtable sharedPartIdentityNodeIDsArray = null;

    public Hashtable familyNameNodeIDsArray = null;

    public Hashtable familyNameNodeIDsWithoutSharedTable = null;

    public Hashtable instanceParentInstanceIDsArray = null;

    public Hashtable cadTypeDependentDocTypesMapping = null;

    public Hashtable cadTypeEnforcedDepDocValuesTable = null; //table that holds CAD Types vs List of dep doc vals that have to be  enforced on the UI

    public Hashtable i18nNamesForDependentDocs = null; // table for internationalized dep doc type names for UI

    public Hashtable designTypesVersionTypesTable = null;


    private Hashtable recognizedNodesDataTable = null;

    private Hashtable objectIDDependentObjectIDsTable = null;

    private Hashtable objectIDDependentObjectIDsMap = null;



    private Hashtable expandedObjectIDNodeIDsTable = null;

    private Hashtable expandedObjectIDStatusTable = null;
    
    
    private Hashtable assignedFolderInfTable = null;


    public Vector unrecognizedNodesList = null; // holds the unrecognized nodes

    public Vector obsoleteNodesList = null; // holds the obsolete nodes.

    /**
     * Keyed by group name; each value is the vector of object IDs that must be selected together.
     */
    public Hashtable groupIDObjectIDsTable = null;

    public Vector familyListWOInactiveInst = null;

    /**
     * Object IDs already handled during the current group selection.
     */
    private Vector processedGroupObjectsList = new Vector();

    public Vector selectedNodesListForRecognizeProgram = null;

    public Hashtable recognizeProgramUpdatedValuesTable = null;

    /**
     * Keyed by family or instance object ID; each value lists the instance IDs directly below it.
     */
    public Hashtable familyIDInstanceListTable = null;


    public String dependentDocsColumnName = null; // i18n column name for dependent doc types

    public String lebelNextName = null;

    public boolean isAtributeBasedConfiguration = true;

    public boolean showOnlyUnrecognizedNodes = false;

    public boolean isBulkLoadingCheckinEnabled = false;

    public boolean isLeapFroggingAllowed = false;

    public boolean isCreateVersionOn = true;

    private int FORM_COUNTER = 0;

    private boolean refreshRequired = false;

    private boolean isSystemCaseSensitive = true;

    private boolean isExpansionSuccessful = false;

    private boolean isUnrecognizedRevisionFieldEditable = false;

    public String selectedFolderNameWidth = null;

    public String folderPathListWidth = null;

    public String folderPathListHeight = null;

    /**
     * Per-target-revision error tables. finalizedTargetRevWorkingsetRevErrorTable is described
     * below.
     */
    private Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();

    private Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
                                                                                      // A table that holds targetRevision name as key
                                                                                      // list of invalid workingset revisions as value.

    private static final String FUNCTIONAL_PAGE_NAME = "Checkin";

    public Vector conflictUUIDNodesList = new Vector();//Contains final list of uuid conflict nodes reached by traversing.

    public Vector conflictUUIDNodesVector = new Vector(); // Intermediate results of traversal are stored in this vector.

    private boolean uuidConflictsResolved = false;

    private boolean uuidConflictResolutionOption = false;

    public boolean isAutoRecognitionEnabled = false;

    private Hashtable childNodesWithUUIDConflictForParent = null;//contains all child nodes which are in conflict for a parent

    private boolean isResolveConflictUUIDEnabled = false;

    public Hashtable familiesWithUnrecognizedInstancesList = null;// Hashtable that contains <objectID of family,Unrecognized instance list under that family>.


    /**
     * Handles a tree node's checkbox change. selectionDetails must hold at least three
     * "|"-separated tokens, nodeID|isChecked|isSelectChildNodes; with fewer, nextElement throws.
     * The result is TRUE to refresh the tree, FALSE to leave it as is, or any other text as a
     * message explaining why the selection was refused.
     */
    public String changeNodeSelection(String selectionDetails) throws Exception {
        String responseString = IEFUIObject.FALSE;
        String expandResponse = IEFUIObject.TRUE;
        // Reset on every call so that the refresh check further down reacts only to changes made
        // during this selection.
        refreshRequired = false;

        Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");

        String nodeID = (String) selectionElements.nextElement();
        String isChecked = (String) selectionElements.nextElement();
        String isSelectChildNodes = (String) selectionElements.nextElement();

        IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);


        if (IEFUIObject.TRUE.equalsIgnoreCase(isChecked)) {
            // Expand the nodes to be selected: all children recursively if child selection is requested,
            // otherwise only a node whose children have not been loaded yet.
            //Create a Hashtable to add all the TreeTableNode to it,which are being expanded and selected.
            Hashtable expandableNodesTable = new Hashtable();
            // With child selection, the whole subtree is gathered for expansion. Otherwise only
            // this node is queued, and only when it reports children but none have been loaded
            // yet.
            if (IEFUIObject.TRUE.equalsIgnoreCase(isSelectChildNodes)) { //expand and select all children;recursive expansion&selection
                putTreeTableNodeInExpandableList(treeTableNode, expandableNodesTable, null, false);
            } else {// expand only node with one level children for child unexpanded nodes
                Vector childNodes = treeTableNode.childNodes;
                if (treeTableNode.hasChildNodes && childNodes.size() == 0) {
                    // Expand details are a two-element vector, an expand flag and an empty second
                    // value, keyed by the tree node.
                    Vector expandDetails = new Vector(2);
                    expandDetails.addElement("TRUE");
                    expandDetails.addElement("");
                    expandableNodesTable.put(treeTableNode, expandDetails); //Add TreeNode with expand information
                }
            }
            if (expandableNodesTable.size() > 0) {
                expandResponse = setSelectedExpandNodes(expandableNodesTable, isSelectChildNodes);
            }

            // TRUE and the empty string both let the selection continue. Any other expansion
            // result stops here and returns TRUE, so the UI refreshes without the lock checks
            // below running.
            if (!IEFUIObject.TRUE.equalsIgnoreCase(expandResponse) && !"".equalsIgnoreCase(expandResponse)) {
                //expansion returned something other than true.
                return IEFUIObject.TRUE;
            }


        }
        // Cleared before group handling so that the once-per-object guard in
        // changeNodesSelectionForGroup applies only within this call.
        processedGroupObjectsList.removeAllElements();
        // refetch the tree table node, as expansion may have changed it
        treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

        boolean refreshForPart = false;

        // 	check if Lock action is allowed on Node . 
        String isSelectionAllowed = isLockAllowedOnNode(treeTableNode);
        if (isSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE)) {
            // An object that belongs to a group is selected or deselected together with every
            // other object in that group. The whole group is refused if any member may not be
            // locked.
            String objectGroupName = isObjectExistsInGroup(treeTableNode.objectID);

      //check if the object exists in a group .
            if (null != objectGroupName) {
                String isObjSelectionAllowed = isObjectSelectionAllowed(treeTableNode.objectID, objectGroupName);

                if (isObjSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE)) {
                    //select/Deselect all other shared parts exists in a group. 
                    refreshForPart = changeNodesSelectionForGroup(treeTableNode.objectID, objectGroupName, isChecked, isSelectChildNodes);
                } else {
                    responseString = isObjSelectionAllowed;
                }
            } else {
                	        // select/Deselect Object .		
                refreshForPart = changeNodeSelectionForPart(treeTableNode, isChecked, isSelectChildNodes);
                Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
                Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");

                String name = (String) valuesTable.get("Name");
                String familyName = (String) valuesTable.get("FamilyName");


                // When the part selection gives no refresh and the object has a non-empty family
                // name, the family is taken to be locked by another user. The localized message is
                // returned in place of FALSE.
                if (refreshForPart == false && familyName != null && (!familyName.equals(""))) {
                   Hashtable messageTokens = new Hashtable(2);
                   if (treeTableNode.name != null) {
                         messageTokens.put("NAME", treeTableNode.name);
                   }
                   messageTokens.put("FAMILYNAME", familyName);
                   responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotCheckinItemAsItsFamilyLockedByAnotherUser", messageTokens);
                }

            }

            // A refresh is reported only when no message was set, and then only if node states
            // changed, the node is shared, or the part selection asked for it.
            if (responseString.equals(IEFUIObject.FALSE) && (refreshRequired || isSharedPart(treeTableNode.objectID) || refreshForPart)) {
                //if any Nodes status got changed 
            	//or the checked tree table node is shared 
                // refresh the tree table
            	responseString = IEFUIObject.TRUE;

            }
        } else {
            responseString = isSelectionAllowed;
        }
        return responseString;
    }

    /**
     * Locks the object behind nodeID through the command handler and then copies the new lock
     * state to related family or instance nodes. It returns TRUE on success, a localized refusal
     * message, or "Error: " plus the exception message when anything throws.
     */
    public String lockObject(String nodeID) {
        
        String result = IEFUIObject.TRUE;
        try {
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);

            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");


            String matrixStatus = (String) valuesTable.get("MatrixStatus");
            String recognizedStatus = (String) valuesTable.get("RecognizedStatus");

            // "NEW" nodes cannot be locked.
            if (matrixStatus.equals("NEW")) {
                return objectListener.getString("mcadIntegration.Server.Message.CanNotLockItemNew");
            }

            //Check whether it is UNRECOGNIZED item
            if (recognizedStatus != null && recognizedStatus.equalsIgnoreCase("UNRECOGNIZED")) {
                String name = (String) valuesTable.get("Name");
                Hashtable tokensTable = new Hashtable();
                tokensTable.put("NAME", name);
                return objectListener.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized",tokensTable);
            }

            //Check whether the target revision is locked by a different user
            String targetRev = (String) valuesTable.get("TargetRevision");
            String currentRev = (String) valuesTable.get("CurrentRevision");
            IEFNamedTable streamLockInfoTable = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");


            // Stream lock info rows are keyed by revision name. Column 0 holds the selectable
            // flag, column 1 the locker and column 2 the lock icon status; the updates further
            // down write them in that layout. An empty or null locker, or the current user, does
            // not block the lock.
            String revisionLocker = (String) streamLockInfoTable.getElementAt(targetRev, 1);
            if (revisionLocker != null && !revisionLocker.equals("") && !revisionLocker.equals(objectListener.getUserName())) {
                    Hashtable messageDetails = new Hashtable(2);
                    messageDetails.put("LOCKEDBY", revisionLocker);
                    return objectListener.getString("mcadIntegration.Server.Message.LockStatusObjectLockedByDifferentUser", messageDetails);
            }


            //A <Next> target revision can be locked only when it is the only target revision option
            String lockLatestRev = "false";
            Vector targetRevisions = (Vector) optionsTable.get("TargetRevision");
            // When the target revision is "Next" and it is the only target revision offered,
            // lockLatestRev is set to "true" so the handler locks the latest revision. With zero
            // or several options the lock is refused.
            if (targetRev.equals("Next")) {
                if (targetRevisions == null || targetRevisions.size() != 1) {
                    return objectListener.getString("mcadIntegration.Server.Message.LockStatusRevisionNextCannotBeLocked");
                } else {
                    lockLatestRev = "true";
                }
            }

            
            String name = (String) valuesTable.get("Name");
            String type = (String) valuesTable.get("Type");
            String cadType = (String) valuesTable.get("CADType");

            //Check whether it is UNRECOGNIZED item
            if (type.equals("")) {
                Hashtable tokensTable = new Hashtable();
                tokensTable.put("NAME", name);
                return objectListener.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized",tokensTable);
                
            }

       //Check whether the node is RFA Checkout design 
           String isRFACheckout = (String) valuesTable.get("IsRFACheckout");
       
           if (isRFACheckout.equals("true")) {
              Hashtable tokensTable = new Hashtable();
              tokensTable.put("NAME", name);
              return objectListener.getString("mcadIntegration.Server.Message.CanNotLockRFACheckoutDesign",tokensTable);   
           }


            //Call the CommandHandler to Lock the Object.
            String busRev = (String) valuesTable.get("MatrixVersion");
            String lockStatus = (String) valuesTable.get("LockIconStatus");

            String cadID = (String) valuesTable.get("CADID");

            // Ten pipe-separated fields in a fixed order that the "lockObject" handler receives
            // positionally. Adding, removing or reordering a field changes what the handler reads.
            // A value that itself contains "|" shifts every later field.
            String nodeDetails = nodeID + "|" + type + "|" + name + "|" + busRev + "|" + lockStatus + "|" + cadID + "|" +
                                  matrixStatus + "|" + targetRev+ "|" + currentRev + "|" + lockLatestRev;
            result = objectListener.callCommandHandler(integrationName, "lockObject", nodeDetails, true);


           

            //If the locking is success then
            //1) if the node is Family-like then all the instances in its tower
            //are updated with the same lock values
            //2) if the node is Instance-like then parent Family values
            //are updated with new values.


            if (result.equalsIgnoreCase(IEFUIObject.TRUE)) {
                // After a successful lock, a family-like node pushes its lock state down to all of
                // its instances. An instance-like node pushes it up to its family and across to
                // the sibling instances. Nothing is propagated when the family's revision is
                // individual.
                if (typeFamilyLikeClass.contains(cadType)) {

                    String familyID = treeTableNode.objectID;

                    Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyID);
                    Hashtable familyValuesTable = (Hashtable) familyNodeDataTable.get("Values");
                    String isIndividualRevision = (String) familyValuesTable.get("IsRevisionIndividual");
                    // The stream lock info is read again from the node's values after the handler
                    // call, to pick up the selectable flag for the target revision.
                    IEFNamedTable newStreamLockInfoTable = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");
                    //Only if the revision is not individual the values of 
                    // the instances are changed.
                    if (!IEFUIObject.TRUE.equals(isIndividualRevision)) {
                        // An empty activeInstanceId means no instance in the tower is skipped.
                        changeLockIconStatusForFamilyTower(familyID, (String) valuesTable.get("LockedBy"), (String) valuesTable.get("LockIconStatus"), "", (String)newStreamLockInfoTable.getElementAt(targetRev,0));
                    }
                }
                else {


                    if (typeInstanceLikeClass.contains(cadType)) {
                        String activeInstanceID = treeTableNode.objectID;
                        String familyID = getFamilyID(treeTableNode.objectID);


                        Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyID);
                        Hashtable familyValuesTable = (Hashtable) familyNodeDataTable.get("Values");

                        
                        String isIndividualRevision = (String) familyValuesTable.get("IsRevisionIndividual");

                        //Only if the revision is not individual the values of 
                        // the family and other instances are changed.
                        if (!IEFUIObject.TRUE.equals(isIndividualRevision)) {

                            IEFNamedTable newStreamLockInfoTable = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");

                            String lockedBy = (String) valuesTable.get("LockedBy");
                            String lockIconStatus = (String) valuesTable.get("LockIconStatus");
                            // Column 0 of the locked node's target-revision row is the selectable
                            // flag that is copied to the family and its instances.
                            String isSelectionAllowed = (String)newStreamLockInfoTable.getElementAt(targetRev,0); // == col  0 

                            familyValuesTable.put("LockedBy", lockedBy);
                            familyValuesTable.put("LockIconStatus", lockIconStatus);
                            IEFNamedTable familyStreamLockInfoTable = (IEFNamedTable) familyValuesTable.get("StreamLockInfoTable");
                            String targetRevision = (String) familyValuesTable.get("TargetRevision");
                            // The family row is chosen by the family's own TargetRevision, which
                            // can differ from the instance's targetRev used above.
                            Vector targetRevisionData = familyStreamLockInfoTable.getRowData(targetRevision);
                            targetRevisionData.setElementAt(isSelectionAllowed,0);
                            targetRevisionData.setElementAt(lockedBy,1);
                            targetRevisionData.setElementAt(lockIconStatus,2);  

                            // sharedPartIdentityNodeIDsArray maps an object ID to the IDs of every
                            // tree node showing that object. Each of those nodes gets the new icon
                            // and its grayed state recomputed.
                            Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(familyID);
                        
                            for (int i = 0; i < nodeIDs.size(); i++) {
                                IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
                                sharedPartTreeTableNode.setLockStatus(lockIconStatus);
                           
                                // gray out the node if lock is not allowed on it
                                try {
                                     // If the lock check throws, the trace is printed and the node
                                     // keeps its previous grayed state.
                                     String islockAllowed = isLockAllowedOnNode(sharedPartTreeTableNode);
                                     if (islockAllowed.equalsIgnoreCase("true")) {
                                        sharedPartTreeTableNode.makeNodeGrayed = false;
                                     } else {
                                        sharedPartTreeTableNode.makeNodeGrayed = true;
                                     }
                                } catch (Exception e) {
                                     e.printStackTrace();
                                }
                     
                            }
                            //Now changing the values of other instances..
                            changeLockIconStatusForFamilyTower(familyID, lockedBy, lockIconStatus, activeInstanceID, isSelectionAllowed);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            result = "Error: " + ex.getMessage();
            objectListener.printStackTrace(ex);
        }
        
        return result;
    }

    //Changes the Lock Icon based on the input values.
    //familyID
    //lockIconStatus
    //activeInstanceId - the node Id for which lock Icon stutus should not be changed.
    private void changeLockIconStatusForFamilyTower(String familyID, String LockedBy, String ObjectLockStatus, String activeInstanceId, String isSelectable) {

        Vector instanceList = (Vector) familyIDInstanceListTable.get(familyID);
        //Apply the lock Icon Change to all the values in the tower...
        if (instanceList != null) {
            for (int i = 0; i < instanceList.size(); i++) {
                String instanceId = (String) instanceList.elementAt(i);
                if (!instanceId.equals(activeInstanceId)) {
                    Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(instanceId);

                    Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");

                    IEFNamedTable streamLockInfoTable = (IEFNamedTable) valuesTable.get("StreamLockInfoTable");
                    String targetRevision = (String) valuesTable.get("TargetRevision");
                    String matrixStatus = (String) valuesTable.get("MatrixStatus");
                    String recognizedStatus = (String) valuesTable.get("RecognizedStatus");
                    String isRFACheckout = (String) valuesTable.get("IsRFACheckout");
                    String type = (String) valuesTable.get("Type");

                    // These are the same conditions under which lockObject refuses a lock: new,
                    // unrecognized, "Next" target, empty type and RFA checkout. Instances that
                    // match any of them keep their old lock state.
                    if (!matrixStatus.equals("NEW") && recognizedStatus != null && !recognizedStatus.equalsIgnoreCase("UNRECOGNIZED") && !targetRevision.equals("Next") && !type.equals("") && !isRFACheckout.equals("true")) {

                        Vector targetRevisionData = streamLockInfoTable.getRowData(targetRevision);
                        targetRevisionData.setElementAt(isSelectable,0);
                        targetRevisionData.setElementAt(LockedBy,1);
                        targetRevisionData.setElementAt(ObjectLockStatus,2);  
                        valuesTable.put("LockedBy", LockedBy);
                        valuesTable.put("LockIconStatus", ObjectLockStatus);

                        Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(instanceId);
                        
                        for (int j = 0; j < nodeIDs.size(); j++) {
                            IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(j));
                            sharedPartTreeTableNode.setLockStatus(ObjectLockStatus);
                        	// gray out the node if lock is not allowed on it
                        	try {
                        		 String islockAllowed = isLockAllowedOnNode(sharedPartTreeTableNode);
                        	 	 if (islockAllowed.equalsIgnoreCase("true")) {
                        	        sharedPartTreeTableNode.makeNodeGrayed = false;
                        	     } else {
                        	        sharedPartTreeTableNode.makeNodeGrayed = true;
                        	     }
                        	} catch (Exception e) {
                        	     e.printStackTrace();
                        	}
                        	
                        }

                    }
                }

                //Modify all the towers under this Instance.
                changeLockIconStatusForFamilyTower(instanceId, LockedBy, ObjectLockStatus, activeInstanceId, isSelectable);
            }
        }

    }

    /**
     * Returns the first group whose object list contains objectID, or null when none does. The
     * scan is linear over all groups. Hashtable key order is unspecified, so for an object listed
     * in several groups the group returned is not fixed.
     */
    private String isObjectExistsInGroup(String objectID) {

        String retString = null;
        //Getting the group name from the groupIDObj tabe containing groupname vs objectIDs 
        Enumeration groupNameObjectIDTableElements = groupIDObjectIDsTable.keys();
        while (groupNameObjectIDTableElements.hasMoreElements()) {
            String groupName = (String) groupNameObjectIDTableElements.nextElement();
            Vector objectList = (Vector) groupIDObjectIDsTable.get(groupName);
            if (objectList.contains(objectID)) {
                retString = groupName;
                break;
            }
        }
        return retString;
    }

    /**
     * Returns TRUE when every member of the group may be locked. Otherwise it returns the refusal
     * messages joined with newline separators. A member whose check throws adds the text "false"
     * as its line.
     */
    private String isObjectSelectionAllowed(String objectID, String groupName) {
        String selectionAllowed = IEFUIObject.TRUE;
        StringBuffer selectionNotAllowedMessage = new StringBuffer();
        Vector objectList = (Vector) groupIDObjectIDsTable.get(groupName);
        if (objectList.contains(objectID)) {
            for (int i = 0; i < objectList.size(); i++) {
                String objID = (String) objectList.elementAt(i);
                Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objID);
                // Only the first tree node shown for each member object is checked, since all
                // nodes of one object share the same node data.
                IEFTreeTableNode sharedPartTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0));

                try {
                    String lockAllowed = isLockAllowedOnNode(sharedPartTreeTableNode);
                    if (!lockAllowed.equalsIgnoreCase(IEFUIObject.TRUE)) {
                        selectionNotAllowedMessage.append(lockAllowed + '\n');
                    }
                } catch (Exception e) {
                    selectionAllowed = IEFUIObject.FALSE;
                    selectionNotAllowedMessage.append(selectionAllowed + '\n');
                }
            }
        }
        if (selectionNotAllowedMessage.length() > 0) {
            selectionAllowed = new String(selectionNotAllowedMessage);
        }
        return selectionAllowed;
    }

    //changeNodesSelectionForGroup method select all objects exists in a group and returns true or false 
    private boolean changeNodesSelectionForGroup(String objectID, String groupName, String isPicked, String selectChildNodes) {
        boolean refreshRequired = false;
        Vector objectList = (Vector) groupIDObjectIDsTable.get(groupName);
        if (objectList.contains(objectID)) {
            for (int i = 0; i < objectList.size(); i++) {
                String objID = (String) objectList.elementAt(i);
                // Guards against selecting a member twice within one selection call.
                // changeNodeSelection clears this list before group handling.
                if (!processedGroupObjectsList.contains(objID)) {
                    // objects already processed are not selected/deselected again
                	processedGroupObjectsList.addElement(objID);
                    Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objID);
                    // Selection is applied to the first node of each object only.
                    IEFTreeTableNode objTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0));
                    changeNodeSelectionForPart(objTreeTableNode, isPicked,
                                                               selectChildNodes);

                }
            }
            refreshRequired = true;
            return refreshRequired;
        }
        return refreshRequired;
    }

	/**
	 * This method is used to check the lock permission on object
	 */

    private String isLockAllowedOnNode(IEFTreeTableNode treeTableNode) throws Exception {
        String response = IEFUIObject.TRUE;
        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
        response = isLockAllowedOnNode(nodeDataTable, treeTableNode.name, treeTableNode.objectID);
        return response;
    }

}
