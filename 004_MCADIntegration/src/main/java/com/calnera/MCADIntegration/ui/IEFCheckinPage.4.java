package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Check-in view of the tree table: keeps selection, bulk-load finalization and family/instance
 * rules over the per-object "Values" tables held in objectIDNodeDataTable.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
    public Hashtable familyNameNodeIDsArray = null;
    public Hashtable instanceParentInstanceIDsArray = null;
    public Hashtable groupIDObjectIDsTable = null;
    public String lebelNextName = null;
    public boolean isBulkLoadingCheckinEnabled = false;
    public boolean isLeapFroggingAllowed = false;
    private Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();
    private Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
    public Vector conflictUUIDNodesList= new Vector();

    /**
     * Display all the error during target revision cannot be the same as workingset revision.
     */
    public void showTargetRevWorkingSetMismatchError()
    throws MCADException
    {
        boolean hasErorr             = false;
        StringBuffer errorMessages   = new StringBuffer();

        if (!targetRevWorkingsetRevErrorTable.isEmpty())
        {
            hasErorr = true;
            errorMessages.append(uiObjectHelper.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorTitle"));
            errorMessages.append("\n");
            errorMessages.append("\n");
            errorMessages.append(uiObjectHelper.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorCorrection"));
            errorMessages.append("\n");
            Enumeration e=targetRevWorkingsetRevErrorTable.keys();
            while(e.hasMoreElements())
            {
                String key =(String)e.nextElement();
                errorMessages.append(key + "    " + (String)targetRevWorkingsetRevErrorTable.get(key) + "\n");
            }//end of while
            // Cleared here so a later call does not report the same entries again.
            targetRevWorkingsetRevErrorTable.clear();
        }

        if (!finalizedTargetRevWorkingsetRevErrorTable.isEmpty())
        {
            if(!hasErorr)
            {
                hasErorr = true;
                errorMessages.append(uiObjectHelper.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorTitle"));
                errorMessages.append("\n");
            }
            errorMessages.append("\n");
            errorMessages.append(uiObjectHelper.getString("mcadIntegration.Applet.Message.FinalizedTargetRevWorkingsetRevMismatchError"));
            errorMessages.append("\n");
            Enumeration e=finalizedTargetRevWorkingsetRevErrorTable.keys();
            while(e.hasMoreElements())
            {
                String key =(String)e.nextElement();
                errorMessages.append(key + "    " + (String)finalizedTargetRevWorkingsetRevErrorTable.get(key) + "\n");
            }//end of while
            finalizedTargetRevWorkingsetRevErrorTable.clear();
        }

        // createException is expected to throw; when both tables are empty this method returns
        // normally.
        if (hasErorr )
            MCADException.createException(errorMessages.toString(), null);
    }//end of function

    /**
     * Checks finalization for every node that shares this object's identity; objectIDs with no
     * shared list pass without checks. selVal and targetRevisionNodeID are not read.
     */
    private void validateBulkloadMinorVersion(String objectID, String selVal, String targetRevisionNodeID)
    throws MCADException
    {
        Vector sharedUUIDNodes= (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
        if(sharedUUIDNodes != null )
        {
            for(int s = 0; s < sharedUUIDNodes.size(); s++)
            {
                IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable
                                              .get(sharedUUIDNodes.elementAt(s));
                validateBulkloadAssemblyVersionForFinalization(sharedNode);
            }
        }
    }//end of validateBulkloadMinorVersion


    /**
     * For a selected NEW node, fails if any member of its family already has a version, then walks
     * all children recursively. An EXISTS node with a real version fails at once. "" and "--" both
     * mean no version.
     */
    private void validateBulkloadAssemblyVersionForFinalization(IEFTreeTableNode objectNode)
    throws MCADException
    {
        Hashtable objectNodeData = (Hashtable) objectIDNodeDataTable.get(objectNode.objectID);
        Hashtable objectNodeValues=(Hashtable) objectNodeData.get("Values");

        String currentObjVersion=((String)objectNodeValues.get("Version")).trim();
        String currentObjCADType = (String) objectNodeValues.get("CADType");
        String currentObjMatrixStatus = (String) objectNodeValues.get("MatrixStatus");
        String currentObjSelection = (String) objectNodeValues.get("Selected");

        // Selected, Version and MatrixStatus must be present on every node visited, or this throws
        // NullPointerException.
        if ( currentObjSelection.equalsIgnoreCase(TRUE) && currentObjMatrixStatus.equalsIgnoreCase("NEW"))
        {
            if(this.typeInstanceLikeClass.contains(currentObjCADType))
            {
                String currentObjFamilyName= (String)objectNodeValues.get("FamilyName");

                Vector familyNameNodeIDs =  (Vector)this.familyNameNodeIDsArray.get(currentObjFamilyName);

                // Assumes every instance-like type has a family entry; a missing family name
                // leaves familyNameNodeIDs null here.
                for(int i=0;i<familyNameNodeIDs.size();i++)
                {
                    IEFTreeTableNode treeNode=(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyNameNodeIDs.elementAt(i));

                    Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(treeNode.objectID);
                    Hashtable nodeValues = (Hashtable) nodeData.get("Values");
                    String version =((String)nodeValues.get("Version")).trim();

                    if ( !version.equals("") && !version.equals("--") )
                    {
                        String nodeType= (String)nodeValues.get("Design");
                        String nodeName = (String)nodeValues.get("Name");

                        Hashtable m_htSubstituteObjects= new Hashtable();
                        m_htSubstituteObjects.put("TYPE", nodeType);
                        m_htSubstituteObjects.put("NAME", nodeName);

                        MCADException.createManagedException(
                            "IEF0031300224",
                            uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031300224", m_htSubstituteObjects),
                            null);
                    }//endof if
                }// endof for
            }//end of if

            //get the child nodes
            Vector childNodes = objectNode.childNodes;
            for(int i=0;i<childNodes.size();i++)
            {
                IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);

               // Children are checked only below a selected NEW node; an unselected or EXISTS
               // parent does not check its subtree.
               validateBulkloadAssemblyVersionForFinalization((IEFTreeTableNode)childNode);

            }//end of for
        }//end of if
        else if ( currentObjMatrixStatus.equalsIgnoreCase("EXISTS") && !currentObjVersion.equals("") &&
            !currentObjVersion.equals("--") )
        {//an existing object with a version is not allowed for bulk loading finalization
            String nodeType= (String)objectNodeValues.get("Design");
            String nodeName = (String)objectNodeValues.get("Name");

            Hashtable m_htSubstituteObjects= new Hashtable();
            m_htSubstituteObjects.put("TYPE", nodeType);
            m_htSubstituteObjects.put("NAME", nodeName);

            MCADException.createManagedException(
                "IEF0031300224",
                uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031300224", m_htSubstituteObjects),
                null);
        }

    }//end of validateBulkloadAssemblyVersionForFinalization


    /**
     * Keeps, in order, only the nodeIDs whose whole parent chain still links down to them, so
     * detached branches are not expanded.
     */
    private Vector validateSharedNodeListForExpansion(Vector nodeList)
    {
        Vector sharedNodeList = new Vector();
        for (int i = 0; i < nodeList.size(); i++)
        {
            String nodeID = (String)nodeList.elementAt(i);
            IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            if (isVisibleChildParentNode(node))
            {
                sharedNodeList.addElement(nodeID);
            }
        }
        return sharedNodeList;

    }//validateSharedNodeListForExpansion


    /**
     * True when every ancestor still lists the node among its children; a root with no parent
     * counts as visible.
     */
    private boolean isVisibleChildParentNode(IEFTreeTableNode node)
    {
        IEFTreeTableNode parentNode = (IEFTreeTableNode)node.parentNode;

        if (parentNode == null )
            return true;
        else if (parentNode.childNodes.indexOf(node) < 0)
            return false;

        return isVisibleChildParentNode(parentNode);

    }//end of isVisibleChildParentNode

    /**
     * Walks up the instance-to-parent chain; it stops at the first unselected parent. That parent
     * is an error unless it is revision-individual. A cycle in the parent map would recurse
     * without end.
     */
    private void validateInstanceSelection(String instanceID, Hashtable objectTableValues)
    throws MCADException
    {
        String parentNodeID = (String)instanceParentInstanceIDsArray.get(instanceID);
        if(parentNodeID != null)
        {
            // For a selected instance, selected parent instances has to exist, if not show error message to user.
            Hashtable parentObjectTable = (Hashtable)objectIDNodeDataTable.get(parentNodeID);
            parentObjectTable=(Hashtable) parentObjectTable.get("Values");
            String selectedStatus = (String) parentObjectTable.get("Selected");
            String isRevisionIndivisual = (String) parentObjectTable.get("IsRevisionIndividual");
            if(selectedStatus.equalsIgnoreCase(TRUE))
            {
                // The parent's own Values table is passed, so its InstanceName is used if an error
                // is raised further up.
                validateInstanceSelection(parentNodeID,parentObjectTable);
            }
            else      
            {
                    if(!isRevisionIndivisual.equalsIgnoreCase(TRUE))
                    {	
                        Hashtable m_htSubstituteObjects= new Hashtable();
                        m_htSubstituteObjects.put("NAME", objectTableValues.get("InstanceName"));
                            String instName = (String)parentObjectTable.get("InstanceName");
                            // An empty or missing parent instance name falls back to the parent's
                            // Name in the message.
                            if((instName != null) && (!instName.equals("")))
                                m_htSubstituteObjects.put("FAMILYNAME", parentObjectTable.get("InstanceName"));
                            else
                                m_htSubstituteObjects.put("FAMILYNAME", parentObjectTable.get("Name"));

                            MCADException.createException(
                                uiObjectHelper.getString("mcadIntegration.Server.Message.ForInstanceCheckinFamilyObjectIsNotSelected",
                                m_htSubstituteObjects), null);
                    }//end if
                }//end else

        }//end if

    }//end of validateInstanceSelection

    /**
     * Marks the family selected as soon as one of its instances is selected; it never clears the
     * family selection.
     */
    private void setFamilyObjectSelectedIfAnyOneInstanceSelected(String familyID)
    throws MCADException
    {
        Enumeration eInstanceList= instanceParentInstanceIDsArray.keys();
        while(eInstanceList.hasMoreElements())
        {
            String instanceID = (String)eInstanceList.nextElement();
            String parentNodeID = (String)instanceParentInstanceIDsArray.get(instanceID);

            if(parentNodeID.equalsIgnoreCase(familyID))
            {
                Hashtable instanceObjectTable = (Hashtable)objectIDNodeDataTable.get(instanceID);
                instanceObjectTable=(Hashtable) instanceObjectTable.get("Values");
                String selectedStatus = (String) instanceObjectTable.get("Selected");

                if(selectedStatus.equalsIgnoreCase(TRUE))
                {
                     Hashtable familyObjectTable = (Hashtable)objectIDNodeDataTable.get(parentNodeID);
                     familyObjectTable=(Hashtable) familyObjectTable.get("Values");
                     familyObjectTable.put("Selected", "true");
                     uiObjectHelper.logDebugMessage("[IEFCheckinPage:setFamilyObjectSelectedIfAnyOneInstanceSelected]" +
                              "Family is set to selected");
                     // One selected instance is enough, so the scan stops.
                     break;
                }//end if
            }//end if

        }//end while

    }//end of setFamilyObjectSelectedIfAnyOneInstanceSelected

    public String changeSelectionForAll(String doSelectAll)
    {
        String result = TRUE;
        String exceptionMsg = TRUE;

        try {
            // This code is used to expand all Collapsed nodes - start
            if (TRUE.equalsIgnoreCase(doSelectAll))
                 exceptionMsg = expandAllExpandableNodes();
            // This code is used to expand all Collapsed nodes - end

            if(TRUE.equalsIgnoreCase(exceptionMsg) || "".equals(exceptionMsg))
            {
                Enumeration elements = objectIDNodeDataTable.elements();
                while (elements.hasMoreElements())
                {
                    Hashtable objectData  = (Hashtable) elements.nextElement();
                    Hashtable objectTable = (Hashtable) objectData.get("Values");
                    String cadType        = (String)objectTable.get("CADType");
                    String targetRev      = (String)objectTable.get("TargetRevision");
                    String isSelectable   = (String)objectTable.get("IsSelectable");
                    String matrixStatus   = (String)objectTable.get("Status");
                    String matrixRevision = (String)objectTable.get("Version");
                    String objectID       = (String)objectTable.get("CADID");
                    String dirName        = (String)objectTable.get("DirName");//For Hardlink
                    String bulkRev        = (String)objectTable.get("bulkTargetRev");
                    String checkStatus    = (String)objectTable.get("Check");
                    String obsoleteStatus = (String)objectTable.get("Obsolete");

                    Vector sharedObjectIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
                    // Objects with no shared-identity node list are skipped entirely, so they are
                    // never selected or cleared here; the size() and isEmpty() checks test the
                    // same thing.
                    if (sharedObjectIDs == null || sharedObjectIDs.size() == 0 || sharedObjectIDs.isEmpty())
                        continue;
                    // With leapfrogging off, an obsolete object is treated as not selectable for
                    // the rest of this pass only; the stored IsSelectable value is not changed.
                    if(obsoleteStatus.equalsIgnoreCase("true") && !isLeapFroggingAllowed)
                        isSelectable = "false";

                    if(dirName.equalsIgnoreCase(uiObjectHelper.getUserHardlinkDirectory()))
                        continue;

                    // check if object is not part of any group or if part of group,
                    // then the group is not selected
                    String grpID = isObjectExistsInGroup(objectID);
                    // A grouped object is changed only when the group rules allow it on its own;
                    // unrecognized objects skip the group check.
                    if ( (!matrixStatus.equals("UNRECOGNIZED")) && (grpID != null))
                    {
                        if(!(this.isObjectSelectionAllowed(objectID, grpID).equalsIgnoreCase(TRUE)) )
                            continue;
                    }//end of if (!status.equals("UNRECOGNIZED"))

                    IEFNamedTable streamLockInfoTable =(IEFNamedTable) objectTable.get("StreamLockInfoTable");
                    String isTargetRevCheckedOut=TRUE;
                    if (streamLockInfoTable != null )
                    {
                        // A missing lock entry for the target revision counts as checked out, so
                        // nodes without lock data stay selectable.
                        isTargetRevCheckedOut =(String)streamLockInfoTable.getElementAt(targetRev,0);
                        if(isTargetRevCheckedOut==null)
                            isTargetRevCheckedOut=TRUE;

                    }//end if

                    // Nodes in conflictUUIDNodesList keep their current selection however
                    // doSelectAll is set.
                    if(!matrixStatus.equals("UNRECOGNIZED") && !this.conflictUUIDNodesList.contains(objectID))
                    {
                        if(!targetRev.equals(""))
                        {
                            if(matrixStatus.equals("NEW") && isSelectable.equalsIgnoreCase(TRUE))
                                objectTable.put("Selected",doSelectAll);
                            else if( (targetRev.equalsIgnoreCase(this.lebelNextName) ||
                                matrixRevision.equalsIgnoreCase(this.lebelNextName)) &&
                                isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(TRUE) )
                            {
                                    objectTable.put("Selected",doSelectAll);
                            }//end if
                            else if(isTargetRevCheckedOut.equals(TRUE) && isSelectable.equals(TRUE) && !(isBulkLoadingCheckinEnabled))
                                objectTable.put("Selected",doSelectAll);
                            else if(!targetRev.equalsIgnoreCase(this.lebelNextName) &&
                                !matrixRevision.equalsIgnoreCase(this.lebelNextName) &&
                                isBulkLoadingCheckinEnabled && bulkRev!=null && !bulkRev.equals(""))
                            {
                                    objectTable.put("Selected",doSelectAll);
                            }
                        }//end of if(!targetRev.equals(""))

                        // This runs after the target-revision branches and overrides them: a
                        // "false|" check result forces the row unselected, and otherwise any
                        // checked-out, selectable row takes doSelectAll even if those branches
                        // left it alone.
                        if(isTargetRevCheckedOut.equals(TRUE) && isSelectable.equals(TRUE) && checkStatus != null && checkStatus.startsWith("false|"))
                                objectTable.put("Selected",FALSE);
                        else
                                if (isTargetRevCheckedOut.equals(TRUE) && isSelectable.equals(TRUE) )
                                    objectTable.put("Selected",doSelectAll);

                        //Changes done for InstanceEnablement
                        if(doSelectAll.equalsIgnoreCase(TRUE) && typeInstanceLikeClass.contains(cadType))
                        {
                            String familyNodeID = getFamilyID(objectID);
                            if(familyNodeID != null)
                            {
                                Hashtable familyObjectTable = (Hashtable) objectIDNodeDataTable.get(familyNodeID);
                                Hashtable familyobjectTableValues=(Hashtable) familyObjectTable.get("Values");

                                String familyTargetRev =(String)familyobjectTableValues.get("TargetRevision");
                                IEFNamedTable familyStreamLockInfoTable =(IEFNamedTable)familyobjectTableValues.get("StreamLockInfoTable");
                                String familyIsTargetRevCheckedOut=TRUE;
                                if (familyStreamLockInfoTable != null )
                                {
                                    familyIsTargetRevCheckedOut =(String)familyStreamLockInfoTable.getElementAt(familyTargetRev,0);
                                    if(familyIsTargetRevCheckedOut==null)
                                        familyIsTargetRevCheckedOut=TRUE;
                                }//end if

                                //keep the instance selected only if the family is not checked out without lock and can be locked
                                if((!familyIsTargetRevCheckedOut.equalsIgnoreCase(FALSE)) && (isLockAllowedOnNode(familyObjectTable, "", familyNodeID).equals(TRUE)))
                                {
                                    // continue only skips to the next object; the instance keeps
                                    // the selection set above, and it is cleared below only when
                                    // the family's target revision is marked not checked out or
                                    // the family cannot be locked.
                                    continue;
                                }

                                objectTable.put("Selected",FALSE);
                            }//end if
                        }//end if

                    }//end of if
                }//end of while

            }
        }
        catch (Exception ex) {
            // Any failure, including a null field on a row, turns the return value into an error
            // message; rows updated before the failure stay changed.
            result = MCADException.getErrorMessage(
                                   uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), ex);
            uiObjectHelper.printStackTrace(ex);
        }// try - catch

        return result;
    } //end of method

    /**
     * Like changeSelectionForAll but limited to NEW and MODIFIED rows; it returns TRUE, TRUE plus
     * a "|" note, or an error message.
     */
    public String changeSelectionForModified(String doSelect)
    {
        String Result = TRUE;
        String exceptionMsg = TRUE;
        String SelectedRevisions = "";
        //initialize a list to maintain the msg of modified, not selected files
        Vector listNotCompletelySelectable = new Vector();
        try
        {
            //This code is used to expand all Collapsed nodes - start
            if (TRUE.equalsIgnoreCase(doSelect))
                exceptionMsg = expandAllExpandableNodes();
            //This code is used to expand all Collapsed nodes - end

            if(TRUE.equalsIgnoreCase(exceptionMsg) || "".equals(exceptionMsg) )
            {
                Enumeration elements = objectIDNodeDataTable.elements();
                while (elements.hasMoreElements())
                {
                    Hashtable objectData  = (Hashtable) elements.nextElement();
                    Hashtable objectTable = (Hashtable) objectData.get("Values");
                    String status = (String)objectTable.get("Status");
                    String targetRev      = (String)objectTable.get("TargetRevision");
                    String isSelectable   = (String)objectTable.get("IsSelectable");
                    String matrixRevision = (String)objectTable.get("Version");
                    String objectID = (String)objectTable.get("CADID");
                    String checkStatus = (String)objectTable.get("Check");
                    String currentRevision  = (String)objectTable.get("CurrentRevision");
                    String name = (String)objectTable.get("Name");
                    // Conflicting nodes are skipped before the unlocked-file check too, so they
                    // never add to the note.
                    if(this.conflictUUIDNodesList.contains(objectID))
                        continue;

                    IEFNamedTable streamLockInfoTable =(IEFNamedTable) objectTable.get("StreamLockInfoTable");
                    String isTargetRevCheckedOut=TRUE;
                    if (streamLockInfoTable != null )
                    {
                        isTargetRevCheckedOut =(String)streamLockInfoTable.getElementAt(targetRev,0);
                        if(isTargetRevCheckedOut==null)
                            isTargetRevCheckedOut=TRUE;

                    }//end if
                    // In bulk loading, a node whose target and current version both differ from
                    // lebelNextName is handled as not checked out, so the lock-based branches
                    // below skip it and it can land in listNotCompletelySelectable.
                    if (!targetRev.equalsIgnoreCase(this.lebelNextName) &&
                         !matrixRevision.equalsIgnoreCase(this.lebelNextName) &&
                         isBulkLoadingCheckinEnabled)
                        isTargetRevCheckedOut = FALSE;                    

                    //consider the target revision lock info as well
                    if ((!status.equals("UNRECOGNIZED")) && (isTargetRevCheckedOut.compareToIgnoreCase(TRUE) == 0))
                    {
                        String grpID = isObjectExistsInGroup(objectID);
                        // When the object's group holds any NEW or MODIFIED member, only the group
                        // rule decides, and the revision branches below are not tried.
                        if(grpID != null && doesGroupContainNewOrModifiedObjects(grpID))
                        {
                          if (isObjectSelectionAllowed(objectID, grpID).equalsIgnoreCase(TRUE))
                              objectTable.put("Selected",doSelect);
                        }
                        else if(!targetRev.equals(""))
                        {

                          if ((targetRev.equalsIgnoreCase(this.lebelNextName) ||
                               matrixRevision.equalsIgnoreCase(this.lebelNextName)) && 
                               isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(TRUE) && 
                               (status.equals("MODIFIED") || status.equals("NEW")))
                              objectTable.put("Selected",doSelect);

                          else if((status.equals("NEW") || status.equals("MODIFIED")) && isSelectable.equals(TRUE))
                          {
                            if(checkStatus != null && checkStatus.startsWith("false|"))
                                objectTable.put("Selected",FALSE);
                            else
                                if(isTargetRevCheckedOut.equals(TRUE))
                                    objectTable.put("Selected",doSelect);
                          }//end of else if ((status.equals("NEW") || status.equals("MODIFIED")) && isSelectable.equals(TRUE))

                        }//end of else if

                        //Changes done for InstanceEnablement
                        changeSelectionForModifiedExtended(objectData);
                    }//end of if
                    // Rows that are new or modified on their current revision but not locked are
                    // recorded so the caller is told; only the first name matters, as the list
                    // just has to be non-empty.
                    if((status.equals("NEW") || status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE"))
                        && targetRev.equalsIgnoreCase(currentRevision) && isTargetRevCheckedOut.equalsIgnoreCase(FALSE) )
                    {
                        listNotCompletelySelectable.addElement(name);
                    }//end of if
                }//end of while
            }
            if(!listNotCompletelySelectable.isEmpty())
            {
                // Result is TRUE with the message after a "|", so callers must split the value
                // rather than compare it to TRUE.
                Result += "|" +  uiObjectHelper.getString("mcadIntegration.Server.Message.NotSelectedItemNotCheckedOutWithLock");
            }
        }
        catch(Exception ex) {
            Result = MCADException.getErrorMessage(
                        uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), ex);
            uiObjectHelper.printStackTrace(ex);

        }//end of try - catch

        return Result;
    } // changeSelectionForModified Method

    //changeSelectionForModifiedExtended
    protected void changeSelectionForModifiedExtended(Hashtable objectTable)
    {
    }//end of changeSelectionForModifiedExtended

    /*This function return to check wheteher any object in the group has a status NEW or MODIFIED*/
    private boolean doesGroupContainNewOrModifiedObjects(String groupID)
    {
        boolean bExist = false;
        Vector objOfGroup= (Vector)groupIDObjectIDsTable.get(groupID);
        for(int j=0;j<objOfGroup.size();j++)
        {
             String groupElememntID = (String)objOfGroup.elementAt(j);
             Hashtable groupObjectTable = (Hashtable)objectIDNodeDataTable.get(groupElememntID);
             groupObjectTable=(Hashtable) groupObjectTable.get("Values");
             String grpObjStatus = (String)groupObjectTable.get("Status");
             if(grpObjStatus.equals("NEW") || grpObjStatus.equals("MODIFIED"))
             {
                 bExist = true;
                 break;
             }//end of if
        }//end of for loop

        return bExist;
    }//end of function doesGroupContainNewOrModifiedObjects
    
    //Checks whether the form field is hidden without a value
    private boolean isFormFieldHidden(MCADGlobalConfigObject serverGlobalConfig, String fieldName)
    {
        String preferenceType = serverGlobalConfig.getPreferenceType(fieldName);
        String preferenceValue = serverGlobalConfig.getPreferenceValue(fieldName);
        boolean isFormFieldHidden = false;

        if("HIDDEN".equalsIgnoreCase(preferenceType) && ("none".equalsIgnoreCase(preferenceValue) || "".equals(preferenceValue)))
            isFormFieldHidden = true;

        return isFormFieldHidden;
    }
}
