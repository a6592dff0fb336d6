/*
 * Keeps the "Selected" flags of the check-in tree table consistent and validates bulk-loaded
 * check-ins. Two public handlers, Select All and Select Modified, walk every object's "Values"
 * table and write its "Selected" flag. Stream locks, groups, conflicts, obsolete status and
 * bulk-load revision rules decide which objects change. Private helpers check target revisions and
 * version fields of bulk-loaded assemblies, check that a selected instance's family is also
 * selected, and can mark a family selected from its instances. All of them work through the
 * per-object data tables keyed by object ID and the lookup hashtables below, which start as null
 * and are read without null checks, so they must be filled before any method uses them.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// This class is the tree table class used to represent the tree table on the Checkin
//  page.  It extends IEFTreeTable and includes methods particular
//  to the checkin check boxes.

public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
    /**
     * Maps an object ID (the uuid in validateBulkloadTargetRevision) to a Vector of node IDs, one
     * for each place that object appears in the tree.
     */
    public Hashtable sharedPartIdentityNodeIDsArray = null; // Table of all the shared nodes with same object id
    /**
     * Maps a family name (the "FamilyName" value) to a Vector of node IDs of that family's tower
     * elements. Each of these elements must also have a blank version when a new instance-like
     * object is finalized.
     */
    public Hashtable familyNameNodeIDsArray = null; // Table of all the component instances in one family.
    /**
     * Maps an instance object ID to the object ID of its parent family or instance. It is walked
     * upward by validateInstanceSelection and scanned in full by
     * setFamilyObjectSelectedIfAnyOneInstanceSelected.
     */
    public Hashtable instanceParentInstanceIDsArray = null; // Table of all the component instances Id's and their parent family node object id.
    /**
     * Maps a group name to a Vector of member object IDs, which
     * doesGroupContainNewOrModifiedObjects scans.
     */
    public Hashtable groupIDObjectIDsTable = null; //Table of all the objects which belongs to a group

    /**
     * Label compared case-insensitively with an object's TargetRevision and Version to decide
     * whether it counts as being at the bulk-load label.
     */
    public String lebelNextName = null;
    /**
     * When true, both selection handlers switch to the bulk-load rules, which key off
     * lebelNextName and bulkTargetRev.
     */
    public boolean isBulkLoadingCheckinEnabled = false;
    /**
     * When false, Select All treats any object whose "Obsolete" value is "true" as unselectable.
     */
    public boolean isLeapFroggingAllowed = false;
    /**
     * CADIDs of objects in conflict; both selection handlers leave their flags untouched.
     */
    public Vector conflictUUIDNodesList = new Vector();
      
 
 /**      
  *This function is called while checked in of the bulkloaded Objects to validate
  *that every non-finalized child is selected and has a non-empty edited target revision
  */      
    private void validateBulkloadTargetRevision(String uuid) throws MCADException{
        // Looks at the children of every node that shares this uuid. A child fails if its
        // isFinalized value is present and not "true", and either it is unselected or its
        // bulkTargetRev is null or empty. Example: Selected="true", bulkTargetRev="",
        // isFinalized="false" fails; the same child with isFinalized missing passes.
        Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(uuid);

        for (int i = 0; i <nodeIDs.size(); i++){
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
            Vector childNodes = treeTableNode.childNodes;
            for (int j = 0; j < childNodes.size(); j++) {
                IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(j);
                Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(childTreeTableNode.objectID);
                Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
                String busName = (String) valuesTable.get("Name");
                String version = (String) valuesTable.get("Version");
                version = version.trim();
                String bulkTargetRev = (String) valuesTable.get("bulkTargetRev");
                String isSelected = (String) valuesTable.get("Selected");
                String isFinalized = (String) valuesTable.get("isFinalized");
                boolean invalidEditedRevision = false;

               // The unselected check comes first, so a non-finalized unselected child is flagged
               // even when it has a bulk target revision.
               if(isSelected.equalsIgnoreCase("false") && isFinalized!= null && !isFinalized.equalsIgnoreCase("true")){
                 invalidEditedRevision = true;
                }
               else if((bulkTargetRev == null || bulkTargetRev.equals("")) && isFinalized!= null && !isFinalized.equalsIgnoreCase("true")){
                  invalidEditedRevision = true;
                }

                if(invalidEditedRevision){
                // One resource message is used for every failing child, so the text does not say
                // which child failed.
                String errorMessage = objectListener.getString("mcadIntegration.Applet.Message.EditedRevisionFieldNotValid");
                MCADException.createException(errorMessage, null);
                }
          }
       }
   }

 /**
  *This function is called while checked in of the bulkloaded Objects to validate
  *that the version field is blank for selected new objects, their family tower
  *elements and existing objects
  */  
    private void validateBulkloadAssemblyVersionForFinalization(IEFTreeTableNode treeTableNode) throws MCADException{
       // Checks the version field recursively, starting from the given node. Selection and status
       // are read from "Selected" and "MatrixStatus", not from the "Status" key the selection
       // handlers use.
       Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
       Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
       String version = (String) valuesTable.get("Version");
       version = version.trim();
       String busName = (String) valuesTable.get("Name");
       String cadType = (String) valuesTable.get("CADType");
       String status = (String) valuesTable.get("MatrixStatus");
       String busSelect = (String) valuesTable.get("Selected");
         // A selected NEW node must have a version that is empty or "--" after trimming. Example:
         // " -- " trims to "--" and passes, while "1" fails and reports the node's Name as the
         // NAME token.
         if(busSelect.equalsIgnoreCase(IEFUIObject.TRUE) && status.equalsIgnoreCase("NEW")){
            if(!version.equals("") && !version.equals("--")){
               Hashtable tokensTable = new Hashtable();
                       tokensTable.put("NAME", busName);
               String errorMessage = objectListener.getString("mcadIntegration.Server.Message.VersionFieldBlankNotValid",tokensTable);
                       MCADException.createException(errorMessage, null);
            }
              // For instance-like CAD types, every tower element of the family named in FamilyName
              // must also be blank. The family must have an entry in familyNameNodeIDsArray.
              if(typeInstanceLikeClass.contains(cadType)){
               String familyName = (String)valuesTable.get("FamilyName");
               Vector familyTowerNodeIDs = (Vector) familyNameNodeIDsArray.get(familyName);
               for (int i = 0; i <familyTowerNodeIDs.size(); i++){
                    IEFTreeTableNode familyTowerTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(familyTowerNodeIDs.elementAt(i));
                    Hashtable familyTowerElementNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyTowerTreeTableNode.objectID);
                    Hashtable familyTowerElementValuesTable = (Hashtable) familyTowerElementNodeDataTable.get("Values");
                    String familyTowerElementVersion =(String) familyTowerElementValuesTable.get("Version");
                    familyTowerElementVersion = familyTowerElementVersion.trim();
                    String familyTowerElementBusName = (String) familyTowerElementValuesTable.get("Name");
                    if(!familyTowerElementVersion.equals("") && !familyTowerElementVersion.equals("--")){
                       Hashtable tokensTable = new Hashtable();
                       tokensTable.put("NAME", familyTowerElementBusName);
                       String errorMessage = objectListener.getString("mcadIntegration.Server.Message.VersionFieldBlankNotValid",tokensTable);
                       MCADException.createException(errorMessage, null);
                    }
               }
              }
          // Recursion goes down only through selected NEW nodes. Children of an unselected node,
          // or of an EXISTS node, are never visited by this method.
          Vector childNodes = treeTableNode.childNodes;
            for (int i = 0; i <childNodes.size(); i++){
              IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)childNodes.elementAt(i);
              validateBulkloadAssemblyVersionForFinalization(childTreeTableNode);
            }
          // Returns early, so the EXISTS check below applies only to nodes that are not
          // selected-and-NEW.
          return;
        }
            // An existing object is rejected if it carries a version, whether it is selected or
            // not, but its children are not checked.
            if(status.equalsIgnoreCase("EXISTS") && !version.equals("") && !version.equals("--"))
               {
                Hashtable tokensTable = new Hashtable();
                       tokensTable.put("NAME", busName);
               String errorMessage = objectListener.getString("mcadIntegration.Server.Message.VersionFieldBlankNotValid",tokensTable);
                       MCADException.createException(errorMessage, null);
               }
   }

    /**
     * Keeps, in the same order, only the node IDs whose node is still linked to every ancestor up
     * to a root.
     */
    private Vector validateSharedNodeListForExpansion(Vector nodeIDsList){
       Vector returnList = new Vector();

       for (int i = 0; i < nodeIDsList.size(); i++) {
          String nodeID = (String) nodeIDsList.elementAt(i);
          IEFTreeTableNode treeNode = (IEFTreeTableNode)
          nodeIDtreeTableNodeTable.get(nodeID);
          if(isVisibleChildParentNode(treeNode)) {
             returnList.addElement(nodeID);
          }
       }
       return returnList;
    }

    /**
     * A node is visible when each parent up the chain still lists the child in its childNodes.
     * Example: for root A → B → C, if B has been removed from A.childNodes, C is rejected even
     * though B still lists C.
     */
    private boolean isVisibleChildParentNode(IEFTreeTableNode treeNode) {
      IEFTreeTableNode parentNode = treeNode.parentNode;

      // A node with no parent is a root and ends the recursion as visible.
      if (parentNode == null) {
        return true;
      }

      if(parentNode.childNodes.indexOf(treeNode) < 0) {
        return false;
      }

      return isVisibleChildParentNode(parentNode);
    }

   /**
   *This function is to check whether the family tower element object is selected
   *when a instance is selected. This function will throw MCAD exception incase
   *instance is selected but the family tower element is not selected
   */

 private void validateInstanceSelection(String instanceID, Hashtable valuesTable) throws MCADException{
       // Walks up through parents for as long as each parent is selected, and stops at the first
       // unselected one. The starting instance's own selection is not checked here.
       String parentInstanceID = (String)instanceParentInstanceIDsArray.get(instanceID);
       if(parentInstanceID != null){
              Hashtable parentNodeDataTable = (Hashtable) objectIDNodeDataTable.get(parentInstanceID);
              Hashtable parentValuesTable = (Hashtable) parentNodeDataTable.get("Values");
              String parentBusSelect = (String) parentValuesTable.get("Selected");
              String cadType = (String) parentValuesTable.get("CADType");
              String isIndividualRevision = (String)parentValuesTable.get("IsRevisionIndividual");
              // On recursion the selected parent's table becomes valuesTable, so the NAME token is
              // the nearest selected ancestor. Example: I → P1 (selected) → P2 (unselected, not
              // individually revisioned) reports P1 as NAME and P2 as FAMILYNAME.
              if(parentBusSelect.equalsIgnoreCase(IEFUIObject.TRUE)){
                   validateInstanceSelection(parentInstanceID, parentValuesTable);
              }
              else if(!isIndividualRevision.equalsIgnoreCase(IEFUIObject.TRUE)){
                  Hashtable tokensTable = new Hashtable();
                  tokensTable.put("NAME", valuesTable.get("InstanceName"));
                  String parentInstanceName = (String)parentValuesTable.get("InstanceName");
                  // FAMILYNAME uses the parent's InstanceName when it is non-empty, and falls back
                  // to its Name otherwise.
                  if(parentInstanceName != null && !parentInstanceName.equals("")){
                    tokensTable.put("FAMILYNAME",parentValuesTable.get("InstanceName"));
                   }else{
                    tokensTable.put("FAMILYNAME",parentValuesTable.get("Name"));
                   }
                  String errorMessage = objectListener.getString("mcadIntegration.Server.Message.ForInstanceCheckinFamilyObjectIsNotSelected",tokensTable);
                  MCADException.createException(errorMessage,null);
               }
       }
 }

    /**
    * This is to make the family object selected if any one of the instance of the family is selected
    */
private void  setFamilyObjectSelectedIfAnyOneInstanceSelected(String familyID) throws MCADException{
       // Scans every instance whose parent ID matches familyID, ignoring case. At the first
       // selected one it sets the family's Selected to "true" and stops. If none is selected, the
       // family's flag is left as it was and never cleared.
       Enumeration instIDs = (Enumeration)instanceParentInstanceIDsArray.keys();
       while (instIDs.hasMoreElements()) {
          String instID = (String) instIDs.nextElement();
          String parentInstanceID = (String)instanceParentInstanceIDsArray.get(instID);
          if(!parentInstanceID.equalsIgnoreCase(familyID)){
            continue;
          }
          Hashtable instNodeDataTable = (Hashtable) objectIDNodeDataTable.get(instID);
          Hashtable instValuesTable = (Hashtable) instNodeDataTable.get("Values");
          String instBusSelect = (String) instValuesTable.get("Selected");
                if(!instBusSelect.equalsIgnoreCase(IEFUIObject.TRUE)){
                    continue;
                }
                Hashtable parentNodeDataTable = (Hashtable) objectIDNodeDataTable.get(parentInstanceID);
                Hashtable parentValuesTable = (Hashtable) parentNodeDataTable.get("Values");
                parentValuesTable.put("Selected","true");
                objectListener.logDebugMessage(" Family is set to selected");
                break;
       }
 }


  // The "Select All" handler for this tab.  It runs through all ObjectDatas and sets
  //  their selection flags to isSelected wherever selection is allowed.

  public String changeSelectionForAll(String isSelected) {
     // Returns the refresh value on success, or the exception's message when any step fails.
     String isRefreshRequired = IEFUIObject.TRUE;
     String expandResponse = IEFUIObject.TRUE;
     try {
        if (IEFUIObject.TRUE.equalsIgnoreCase(isSelected)) {
           // When selecting, every expandable node is expanded first. If the expansion returns
           // something other than the true value or "", no flags are changed and the refresh value
           // is still returned.
           expandResponse = expandAllExpandableNodes();
        }
        if (IEFUIObject.TRUE.equalsIgnoreCase(expandResponse) || "".equals(expandResponse)) {
           Enumeration objectDataElements = objectIDNodeDataTable.elements();

           while (objectDataElements.hasMoreElements()) {
                 Hashtable nodeDataTable = (Hashtable) objectDataElements.nextElement();
                 Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
                 String cadType = (String) valuesTable.get("CADType");
                 String targetRevision = (String) valuesTable.get("TargetRevision");
                 String isSelectable = (String) valuesTable.get("IsSelectable");
                 String status = (String) valuesTable.get("Status");
                 String version = (String)valuesTable.get("Version");
                 String cadID = (String) valuesTable.get("CADID");
                 String dirName = (String) valuesTable.get("DirName");
                 String bulkTargetRev = (String) valuesTable.get("bulkTargetRev");
                 String preCheckInEvaluationResult = (String)valuesTable.get("Check");
                 String isObsolete = (String) valuesTable.get("Obsolete");

                 // if obsolete is true and leap frogging is disabled or not supported set selection to false. 
                 if(isObsolete.equalsIgnoreCase("true") && !isLeapFroggingAllowed){
                   isSelectable = "false";
                 }
                 String userHardLinkDirectory = objectListener.getUserHardlinkDirectory();
                 // Objects in the user's hardlink directory are skipped entirely, whichever way
                 // the selection goes.
                 if(dirName.equalsIgnoreCase(userHardLinkDirectory)) {
                   continue ;
                 }
                 String objectGroupName = isObjectExistsInGroup(cadID);
                 // A recognized object in a group is skipped unless isObjectSelectionAllowed
                 // allows it for that group.
                 if(!status.equals("UNRECOGNIZED") && null != objectGroupName && !isObjectSelectionAllowed(cadID, objectGroupName).equalsIgnoreCase(IEFUIObject.TRUE)) {
                    continue;
                 }
                    IEFNamedTable streamLockInfoTable = (IEFNamedTable)valuesTable.get("StreamLockInfoTable");
                    String isSelectionAllowed = IEFUIObject.TRUE;
                    if(streamLockInfoTable != null) {
                       // The lock table is read at the target revision's row, column 0. A missing
                       // entry counts as allowed.
                       isSelectionAllowed = (String)streamLockInfoTable.getElementAt(targetRevision, 0);
                       if(isSelectionAllowed == null) {
                          isSelectionAllowed = IEFUIObject.TRUE;
                       }
                    }

                    // The first branch that matches in this chain sets the flag. The block that
                    // follows can then overwrite it for any object that is selectable and allowed
                    // by its lock. So the chain's result lasts only for objects that fail that
                    // later test, such as a NEW selectable object whose stream lock says false.
                    if (!status.equals("UNRECOGNIZED") && !(conflictUUIDNodesList.contains(cadID))) {
                      if (!targetRevision.equals("")) {
                        if (status.equals("NEW") && isSelectable.equalsIgnoreCase(IEFUIObject.TRUE)) {
                            valuesTable.put("Selected", isSelected);
                        } else if((targetRevision.equalsIgnoreCase(lebelNextName) || version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(IEFUIObject.TRUE)){
                            valuesTable.put("Selected", isSelected);
                        } else if(isSelectionAllowed.equals(IEFUIObject.TRUE) && isSelectable.equals(IEFUIObject.TRUE) && !isBulkLoadingCheckinEnabled){
                           valuesTable.put("Selected", isSelected);
                        } else if ((!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled && bulkTargetRev != null && !bulkTargetRev.equals("")) {
                            valuesTable.put("Selected", isSelected);
                        }
                      }
                      if (isSelectionAllowed.equals(IEFUIObject.TRUE) && isSelectable.equals(IEFUIObject.TRUE)) {
                        // A pre-check-in rule result starting with "false|" forces the flag off,
                        // even when selecting all.
                        if((preCheckInEvaluationResult!= null) && (preCheckInEvaluationResult.startsWith("false|"))){ //if rule evaluates to false then uncheck selection
	                         valuesTable.put("Selected", IEFUIObject.FALSE);
                        }
                        else {
                           valuesTable.put("Selected", isSelected);
                        }
                      }

                      // After a select-all, an instance-like object is deselected again when its
                      // family's lock entry at the family's target revision reads as false. Any
                      // other value, or a missing entry, keeps it selected.
                      if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && typeInstanceLikeClass.contains(cadType)) {
                         String familyID = getFamilyID(cadID);
                         if (familyID != null) {
                            Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable.get(familyID);
                            Hashtable familyValuesTable = (Hashtable) familyNodeDataTable.get("Values");
                            String familyTargetRevision = (String) familyValuesTable.get("TargetRevision");
                            IEFNamedTable familyStreamLockInfoTable = (IEFNamedTable)familyValuesTable.get("StreamLockInfoTable");
                            String isFamilySelectionAllowed = IEFUIObject.TRUE;
                            if(familyStreamLockInfoTable != null){
                               isFamilySelectionAllowed = (String) familyStreamLockInfoTable.getElementAt(familyTargetRevision, 0);
                               if(isFamilySelectionAllowed == null){
                                  isFamilySelectionAllowed = IEFUIObject.TRUE;
                               }
                            }
                            if (isFamilySelectionAllowed.equalsIgnoreCase(IEFUIObject.FALSE)) {
                               valuesTable.put("Selected", IEFUIObject.FALSE);
                            }
                         }
                      }
                    }
              }
           }
        } catch (Exception exception) {
           // Any exception, including a missing key in a values table, is returned as its message
           // instead of being thrown. Flags already written before the failure stay as they are.
           isRefreshRequired = exception.getMessage();
        }
     return isRefreshRequired;
  }

  // The "Select Modified" handler for this tab.  It runs through all ObjectDatas and sets
  //  the selection flags of new and modified objects to isSelected wherever selection is allowed.
  public String changeSelectionForModified(String isSelected)
  {
     String isRefreshRequired = IEFUIObject.TRUE;
     String expandResponse = IEFUIObject.TRUE;
     String status = "";
     String objName = "";
     // Collects names of new or modified objects that are at their current revision but whose
     // stream lock disallows selection.
     Vector notSelectedNodes = new Vector();
     try {
        if (IEFUIObject.TRUE.equalsIgnoreCase(isSelected)) {
           expandResponse = expandAllExpandableNodes();
        }
        if (IEFUIObject.TRUE.equalsIgnoreCase(expandResponse) || "".equals(expandResponse)) {
           Enumeration objectDataElements = objectIDNodeDataTable.elements();

           while (objectDataElements.hasMoreElements()) {
              Hashtable nodeDataTable = (Hashtable) objectDataElements.nextElement();
              Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
              status = (String) valuesTable.get("Status");
              String targetRevision = (String) valuesTable.get("TargetRevision");
              String isSelectable = (String) valuesTable.get("IsSelectable");
              String version = (String)valuesTable.get("Version");
              String cadID = (String) valuesTable.get("CADID");
              String preCheckInEvaluationResult = (String)valuesTable.get("Check");
              String revision = (String)valuesTable.get("CurrentRevision");
              String name = (String)valuesTable.get("Name");
              // Skip conflict objects
              if(conflictUUIDNodesList.contains(cadID)) {
                 continue;
              }
              IEFNamedTable streamLockInfoTable = (IEFNamedTable)valuesTable.get("StreamLockInfoTable");
              String isSelectionAllowed = IEFUIObject.TRUE;
              if(streamLockInfoTable != null) {
                 isSelectionAllowed = (String)streamLockInfoTable.getElementAt(targetRevision, 0);
                 if(isSelectionAllowed == null) {
                    isSelectionAllowed = IEFUIObject.TRUE;
                 }
              }

              // Under bulk load, an object away from the label is treated as disallowed. This
              // blocks its selection and can add it to the warning list below.
              if(!(targetRevision.equalsIgnoreCase(lebelNextName) || version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled){
                isSelectionAllowed = IEFUIObject.FALSE;
              }
              if(!status.equals("UNRECOGNIZED") && isSelectionAllowed.compareToIgnoreCase(IEFUIObject.TRUE) == 0) {
                 String objectGroupName = isObjectExistsInGroup(cadID);
                 // If the object's group holds any NEW or MODIFIED member, the group rule alone
                 // decides. Otherwise the object's own status decides.
                 if(null != objectGroupName && doesGroupContainNewOrModifiedObjects(objectGroupName)) {
                    if(isObjectSelectionAllowed(cadID, objectGroupName).equalsIgnoreCase(IEFUIObject.TRUE)) {
                       valuesTable.put("Selected", isSelected);
                    }
                 } else {
                    //Proceed when the object is not part of a group
                    //or its group has no modified or new status objects.
                      if (!targetRevision.equals("")) {
                        // The bulk-load branch requires a status of exactly MODIFIED or NEW. The
                        // next branch also accepts any status that starts with MODIFIED, such as
                        // MODIFIED_TYPECHANGE.
                        if(((targetRevision.equalsIgnoreCase(lebelNextName) || version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(IEFUIObject.TRUE) && (status.equals("MODIFIED") || status.equals("NEW")))){
                            valuesTable.put("Selected", isSelected);
                        }
                        else if(isSelectionAllowed.equals(IEFUIObject.TRUE) && isSelectable.equals(IEFUIObject.TRUE) && (status.startsWith("MODIFIED") || status.equals("NEW"))){
	                            valuesTable.put("Selected", isSelected);
	                    }else if((status.equals("NEW") || status.equals("MODIFIED")) && isSelectable.equals(IEFUIObject.TRUE)){
	                       // The "false|" pre-check-in rule is consulted only in this last branch.
	                       // Earlier branches set the flag without it.
	                       if((preCheckInEvaluationResult!= null) && (preCheckInEvaluationResult.startsWith("false|"))){ //if rule evaluates to false then uncheck selection
		                         valuesTable.put("Selected", IEFUIObject.FALSE);
		                   }else if(isSelectionAllowed.equals(IEFUIObject.TRUE)){
		                           valuesTable.put("Selected", isSelected);
		                   }
	                    }
                      }
                 }
              }
                        //Queue up messages for new or modified items that cannot be selected at their current revision
                     if (!(status.equals("NEW") || (status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE"))))
					 {
                        continue;
                     }
                    // Example: TargetRevision "B", CurrentRevision "b" and a lock value of false
                    // add the name, because the revision comparison ignores case.
                    if(targetRevision.equalsIgnoreCase(revision) && isSelectionAllowed.equalsIgnoreCase(IEFUIObject.FALSE)) {//If object is unable to check-out with a lock, then display warning message
                        notSelectedNodes.addElement(name);
                    }
           }
        }
        if (!notSelectedNodes.isEmpty()) {
          // One message is appended after "|" however many objects were collected. The result then
          // has the form refresh value, "|", message.
          isRefreshRequired = new StringBuffer().append(isRefreshRequired).append("|").append(objectListener.getString("mcadIntegration.Server.Message.NotSelectedItemNotCheckedOutWithLock")).toString();
        }
     } catch (Exception exception) {
         isRefreshRequired = exception.getMessage();
     }
      return isRefreshRequired;
  }

 /** 
  * To check if any object in the group
  * is of modified or New Status
  */
  private boolean doesGroupContainNewOrModifiedObjects(String groupName) {
    // Returns true at the first member whose Status is exactly NEW or MODIFIED.
    // MODIFIED_TYPECHANGE does not count, and a group with no members gives false.
    boolean exists = false;
    String objID;
    Vector objectList = (Vector)groupIDObjectIDsTable.get(groupName);

    for(int i=0; i < objectList.size(); i++) {
       objID = (String)objectList.elementAt(i);
         Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objID);
         Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
         String status = (String) valuesTable.get("Status");
         if(status.equals("NEW") || status.equals("MODIFIED")) {
          exists = true;
          break;
         }
    }
    return exists;
  }
}
