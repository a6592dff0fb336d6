package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Tree table of the Checkin Page. It keeps the node data of the CAD documents,
 * their families and instances, and handles the changes of their selection
 * and of their cell values.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable {
    
    public Hashtable instanceParentInstanceIDsArray            = null;
    public Hashtable designTypesVersionTypesTable              = null;
    public Hashtable familyIDInstanceListTable                 = null;
    public String lebelNextName                                = null;
    public boolean isBulkLoadingCheckinEnabled                 = false;
    public boolean isCreateVersionOn                           = true;
    
    //this boolean variable determines the tree is affected or not because of the selection/deselection
    private boolean refreshRequired                            = false;
    
    public Vector conflictUUIDNodesList                        = new Vector<>();
    public Vector conflictUUIDNodesVector                      = new Vector<>();
    
    //parent object ID -> IDs of its unselected children with a conflicting UUID
    private Hashtable childNodesWithUUIDConflictForParent      = null;
    
    //This flag is used for enabling/disabling of conflict uuid enabled
    protected boolean isResolveConflictUUIDEnabled             = false;
    
    /**
     * Tells whether a child node may be selected together with its parent.
     * @param iefTreeTableNode the child node
     * @return false if any of the blocking conditions holds or the check fails
     */
    private boolean isLockAllowedOnChildren(IEFTreeTableNode iefTreeTableNode){
        try{
            boolean isLockAllowed  = false;
            // Reads the node's "Values" map. A missing entry or a missing field throws, and the
            // catch below turns that into false, so a node with incomplete data can never be
            // selected with its parent.
            Hashtable nodeData =  (Hashtable)((Hashtable)objectIDNodeDataTable.get(iefTreeTableNode.objectID)).get("Values");
            String targetRevision  =  (String)nodeData.get("TargetRevision");
            String isSelectable    =  (String)nodeData.get("IsSelectable");
            String status          =  (String)nodeData.get("Status");
            String matrixVersion   =  (String)nodeData.get("Version");
            String targetRev       =  (String)nodeData.get("bulkTargetRev");
            String nodeIcon        =  iefTreeTableNode.icon;
            boolean isLockedNotLatestOK = true;
            // When leap-frogging is not allowed in checkin, a node shown with a "not latest" icon
            // (locked or unlocked) is blocked.
            if(!uiObjectHelper.getGCO(integrationName).isLeapFroggingAllowedInCheckin()&& (nodeIcon.equals(IMG_ICON_LOCKED_NOT_LATEST) || nodeIcon.equals(IMG_ICON_UNLOCKED_NOT_LATEST))){
                isLockedNotLatestOK = false;
            }
            //Get the hashtable that contains the Target Revision of the object based on its StreamID
            IEFNamedTable streamIDLockedTable         =   (IEFNamedTable)nodeData.get("StreamLockInfoTable");
            // Defaults to TRUE, so only an explicit "false" for the chosen target revision blocks
            // the node. A missing stream table or a missing row for that revision does not block
            // it.
            String isStreamLocked                     =   TRUE;
            if(streamIDLockedTable!=null){
                isStreamLocked          =   (String)streamIDLockedTable.getElementAt(targetRevision,0);
                if(isStreamLocked==null){
                    isStreamLocked      =   TRUE;
                }
            }
            
            // The first matching branch wins, so the order of these checks matters. An empty
            // target revision blocks even a NEW, selectable node.
            if(targetRevision.equals("") ){
                isLockAllowed   =   false;
            }else if(isLockedNotLatestOK == false){
                isLockAllowed   =   false;
            }else if(status.equalsIgnoreCase("NEW") && isSelectable.equalsIgnoreCase(TRUE)){
               isLockAllowed  = true;
            }else if(isResolveConflictUUIDEnabled && conflictUUIDNodesList != null && conflictUUIDNodesList.contains(iefTreeTableNode.objectID)){
                isLockAllowed  = false;
            }else if(this.isBulkLoadingCheckinEnabled && !(targetRevision.equalsIgnoreCase(lebelNextName))&& !(matrixVersion.equalsIgnoreCase(lebelNextName))&&(targetRev==null||targetRev.equals(""))){
                isLockAllowed   =   false;
            }else if((targetRevision.equalsIgnoreCase(lebelNextName) || matrixVersion.equalsIgnoreCase(lebelNextName))&&isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(TRUE)){
                isLockAllowed = true;
            }else if(isSelectable.equalsIgnoreCase(FALSE)){
                isLockAllowed   =   false;
            }else if(isStreamLocked.equalsIgnoreCase(FALSE)){
                isLockAllowed   =   false;
            }else{
                isLockAllowed   =  true;
            }
            return isLockAllowed;
        }catch(Exception e){
            return false;
        }
    }
    
    /**
     * Records, for the parent, the IDs of children that are in the conflict vector, have a
     * non-empty CADUUID and are explicitly unselected ("false"). A child with no "Selected" value
     * is skipped. Nothing is stored when no child qualifies.
     */
    private void collectChildNodesWithUUIDConflictForParent(IEFTreeTableNode parentNode){
        String parentNodeID=parentNode.objectID;
        Vector<String> childWithUUIDConflict = new Vector<String>();        
        Vector childrenList = parentNode.childNodes;
        for(int i=0;i<childrenList.size();i++){
            String childObjectID  =    ((IEFTreeTableNode)childrenList.elementAt(i)).objectID;
            Hashtable childNodeData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(childObjectID)).get("Values");
            String selected       = (String)childNodeData.get("Selected");          
            String uuid           = (String)childNodeData.get("CADUUID");
            if(conflictUUIDNodesVector != null  && conflictUUIDNodesVector.contains(childObjectID) && !uuid.equals("") && selected != null && selected.equals("false")){
                childWithUUIDConflict.addElement(childObjectID);
            }
        }
        if(childWithUUIDConflict.size()>0 && !childNodesWithUUIDConflictForParent.contains(parentNodeID)){
            childNodesWithUUIDConflictForParent.put(parentNodeID, childWithUUIDConflict);
        }
    }
    
    /**
     * Children are handled first, and only when both the selection and the recursion flag are
     * TRUE; deselection never recurses here. Returns true only for a family, or for an instance
     * whose family was found and allows the lock.
     */
    private boolean changeNodeSelectionForPart(IEFTreeTableNode node,String isSelected,String recursionOn){
        boolean assignProcessSelect=false;
        if(recursionOn.equalsIgnoreCase(TRUE) && isSelected.equalsIgnoreCase(TRUE)){
            for(int i=0; i<node.childNodes.size(); i++){
                changeChildNodeSelection((IEFTreeTableNode)node.childNodes.elementAt(i),recursionOn);
            }
        }
        Hashtable nodeData  =  (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
        String cadType =   (String) nodeData.get("CADType");
        // To avoid selecting workspace folder for checkin
        String dirName = (String) nodeData.get("DirName");
        String userHardlinkDirectory = uiObjectHelper.getUserHardlinkDirectory();
        String status = (String) nodeData.get("Status");
        String check = (String)nodeData.get("Check");
        // A node in the user's hardlink directory is first forced to unselected.
        if (userHardlinkDirectory.equalsIgnoreCase(dirName)){
            nodeData.put("Selected", "false");
        }else{
            nodeData.put("Selected",isSelected);
        }
        // For EXISTS, NEW and MODIFIED, a Check value starting with "false|" forces FALSE. For any
        // other status, isSelected is written again, which also replaces the hardlink-directory
        // value set above.
        if(status.equals("EXISTS") || status.equals("NEW") || status.equals("MODIFIED")) {
        	if (check != null && check.startsWith("false|"))
        		 nodeData.put("Selected", FALSE);
        }
        else {
        	nodeData.put("Selected",isSelected);
        }
        
        if(typeFamilyLikeClass.contains(cadType)){
            changeSelectionForFamilyTower(node.objectID,isSelected);
            assignProcessSelect=true;
        }else if(typeInstanceLikeClass.contains(cadType)){
            String familyID = getFamilyID(node.objectID);
            if(familyID!=null){
                assignProcessSelect = true;
                String parentInstanceID= (String)instanceParentInstanceIDsArray.get(node.objectID);
                Hashtable familyNode  =  (Hashtable)(objectIDNodeDataTable.get(familyID));
                // The top family must allow the lock. Otherwise the instance itself is set back to
                // unselected and false is returned.
                String next = isLockAllowedOnNode((familyNode), "", familyID);
                if(next.equals(TRUE)){
                    // Propagates from the direct parent instance up to the family.
                    changeSelectionForFamilyNode(parentInstanceID,isSelected);
                }else{
                    assignProcessSelect = false;
                    nodeData.put("Selected",FALSE);
                }
            }
        }
        return assignProcessSelect;
    }
    
    /**
     * Follows the instance-parent map up to the topmost ancestor, which is taken as the family ID.
     * Returns null when the node has no parent. The map must not contain a cycle, or this loop
     * never ends.
     */
    private String getFamilyID(String nodeID){
        String parentID=(String)instanceParentInstanceIDsArray.get(nodeID);
        if(parentID!=null){
            while(true){
                String newID=(String)instanceParentInstanceIDsArray.get(parentID);
                if(newID==null){
                    break;
                }else{
                    parentID=newID;
                }
            }
        }
        return parentID;
    }
    
    /**
     * The second argument is passed on as the recursion flag. A child that passes is always
     * selected with TRUE. refreshRequired is set even when the child is rejected.
     */
    private void changeChildNodeSelection(IEFTreeTableNode childNode,String isSlected){
        refreshRequired=true;
        if(isLockAllowedOnChildren(childNode)==true){
            String objectID=childNode.objectID;
            String groupName=isObjectExistsInGroup(objectID);
            if(null != groupName){
                // A grouped child is selected through its group, and only when the group allows
                // it.
                String isSelectionAllowed=isObjectSelectionAllowed(objectID,groupName);
                if(isSelectionAllowed.equalsIgnoreCase(TRUE)){
                    changeNodesSelectionForGroup(objectID,groupName,TRUE,isSlected);
                }
            }else{
                changeNodeSelectionForPart(childNode,TRUE,isSlected);
            }
        }
    }
    
    /**
     * Applies the selection to every instance of the family and, recursively, to the instances of
     * those instances. Status UNRECOGNIZED keeps its own value, but a stream lock of "false" still
     * forces it to unselected.
     */
    private void changeSelectionForFamilyTower(String familyID,String isSelected){
        Vector instanceList=(Vector)familyIDInstanceListTable.get(familyID);
        if(instanceList!=null){
            for(int h=0; h<instanceList.size(); h++){
                String nodeID=(String)instanceList.elementAt(h);
                Hashtable node=(Hashtable)(objectIDNodeDataTable.get(nodeID));
                Hashtable instanceNodeDataField=(Hashtable)node.get("Values");
                if(!((String)instanceNodeDataField.get("Status")).equalsIgnoreCase("UNRECOGNIZED")){
                    instanceNodeDataField.put("Selected",isSelected);
                }
                IEFNamedTable streamIDLockedTable           =   (IEFNamedTable)instanceNodeDataField.get("StreamLockInfoTable");
                String targetRevision                       =   (String)instanceNodeDataField.get("TargetRevision");
                String isStreamLocked                       =   TRUE;
                if(streamIDLockedTable!=null){
                    isStreamLocked=(String)streamIDLockedTable.getElementAt(targetRevision,0);
                    if(isStreamLocked==null){
                        isStreamLocked  = TRUE;
                    }
                }
                if(isStreamLocked.equalsIgnoreCase("false")){
                    instanceNodeDataField.put("Selected","false");
                }
                changeSelectionForFamilyTower(nodeID,isSelected);
            }
        }
    }
    /**
     * Only selection climbs up the family chain. Deselection leaves the parents unchanged.
     */
    private void changeSelectionForFamilyNode(String familyID,String isSelected){
        if(TRUE.equals(isSelected)){
			
			Hashtable node=(Hashtable)(objectIDNodeDataTable.get(familyID));
			Hashtable familyNodeDataField=(Hashtable)node.get("Values");
			// UNRECOGNIZED nodes keep their selection, but the walk still continues upward.
			if(!((String)familyNodeDataField.get("Status")).equalsIgnoreCase("UNRECOGNIZED"))
				familyNodeDataField.put("Selected",isSelected);
			String parentFamilyID =(String)instanceParentInstanceIDsArray.get(familyID);
			if(parentFamilyID != null && !parentFamilyID.trim().equals("")){
				changeSelectionForFamilyNode(parentFamilyID,isSelected);
			}
        }
    }
    

    
    /**
     * The input is "nodeID|column|controlType|value", for example
     * "n7|TargetRevision|select-one|B". Fewer than four tokens, or an unknown node ID, throws. The
     * catch turns that into an error message, which is returned instead of TRUE/FALSE.
     */
    public String changeNodeCellValue(String NodeID_Value){
        String response       = FALSE;
        String returnResponse   =   FALSE;;
        try{
            Enumeration tokenizedNodeID_Value=MCADUtil.getTokensFromString(NodeID_Value,"|");
            String nodeID               =   (String)tokenizedNodeID_Value.nextElement();
            String columnName           =   (String)tokenizedNodeID_Value.nextElement();
            String controlType          =   (String)tokenizedNodeID_Value.nextElement();
            String value                =   (String)tokenizedNodeID_Value.nextElement();
            IEFTreeTableNode selectedNode      =   (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable tempNodeData      =   (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
            Hashtable nodeData          =   (Hashtable)tempNodeData.get("Values");
            String owner                =   "unlocked";
            // An unknown control type leaves the response as FALSE.
            if(controlType.equals("checkbox")){
                response = setValueForNode(selectedNode,columnName,value);
            }else if(controlType.equals("select-one")){
                // A new design type first replaces the policy options and defaults, then stores
                // the type, and then recomputes the target name from it.
                if(columnName.equals("Design")){
                    updatePoliciesList(value,tempNodeData);
                    setValueForNode(selectedNode,columnName,value);
                    setTargetName(nodeData);
                    response    =   TRUE;
                }else if(columnName.equals("TargetRevision")){
                    setValueForNode(selectedNode,columnName,value);
                    IEFNamedTable lockStreamDescTable =(IEFNamedTable)nodeData.get("StreamLockInfoTable");
                    String lockedBy = "";
                    if(lockStreamDescTable!=null){
                        // Stream lock rows are keyed by revision. Column 1 holds the locker and
                        // column 2 the lock owner. A missing row gives "unlocked" and an empty
                        // locker.
                        lockedBy        =(String)lockStreamDescTable.getElementAt(value,1);
                        owner           =(String)lockStreamDescTable.getElementAt(value,2);
                    }
                    if(owner==null){
                        owner = "unlocked";
                    }
                    if(lockedBy==null){
                        lockedBy="";
                    }
                    nodeData.put(columnName, value);
                    nodeData.put("LockedBy", lockedBy);
                    // The lock state may differ for the new revision, so the node is always
                    // deselected here.
                    nodeData.put("Selected", FALSE);
                    nodeData.put("LockIconStatus",owner);
                    //update all the shared part identity nodes in for this node
                    Vector sharedNodeIDs =(Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
                    if(sharedNodeIDs!=null){
                        for(int i = 0; i < sharedNodeIDs.size(); i++){
                            IEFTreeTableNode sharedNode	=	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(i));
                            sharedNode.setLockStatus(owner);
                            try{
                                // Shared-part nodes get the same lock status, and are grayed
                                // whenever the lock check is not "true". An error leaves that
                                // node's gray state unchanged.
                                String isLockAllowed = isLockAllowedOnNode(sharedNode);
                                if(isLockAllowed.equalsIgnoreCase("true")){
                                    sharedNode.makeNodeGrayed = false;
                                }else{
                                    sharedNode.makeNodeGrayed = true;
                                }
                            }catch(Exception e){
                                uiObjectHelper.printStackTrace(e);
                            }
                        }
                    }
                    response = TRUE;
                }else if(columnName.equals("DesignPolicy")){
                    // for admin types map the value back
                    HashMap hNLSTables = (HashMap)nodeData.get("NLSTABLEFORADMINTYPES");
                    HashMap designPolicy = (HashMap)hNLSTables.get("DesignPolicy");
                    for (Map.Entry entry : (Set<Map.Entry>)designPolicy.entrySet()){
                        String english = entry.getKey().toString();
                        String translated = entry.getValue().toString();
                        if (translated.equalsIgnoreCase(value)){
                            value = english;
                        }
                    }
                    response = setValueForNode(selectedNode,columnName,value);
                }else{
                    response = setValueForNode(selectedNode,columnName,value);
                }
            }else if(controlType.equals("text")){
                response = setValueForNode(selectedNode,columnName,value);
            }
            // Hook for subclasses. The default returns the response unchanged.
            returnResponse=getExtendedChangeNodeCellValue(NodeID_Value,response);
            return returnResponse;
        }catch(Exception e){
            uiObjectHelper.logErrorMessage("[IEFCheckinPage.changeNodeCellValue] Error while changing node value. Error: "+e.getMessage());
            returnResponse = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200179"),e);
            uiObjectHelper.printStackTrace(e);
            return returnResponse;
        }
    }
    
    private void setTargetName(Hashtable nodeData){
        // If TargetName assignment is customizable
        try{
            // Applies only when CAD model names are assigned from the part.
            if(uiObjectHelper.getGCO(integrationName).isAssignCADModelNameFromPart()) {
                Hashtable partAssignmentInfoTable    =  (Hashtable)nodeData.get("PartAssignmentInfoTable");
                String design = (String)nodeData.get("Design");
                String assignName = (String)nodeData.get("Name");
                String assignPartProcess   =   (String)nodeData.get("AssignPart");
                if(assignPartProcess == null){
                    assignPartProcess = "";
                }
                // The new design must have an entry in PartAssignmentInfoTable. If it has none,
                // the exception is only printed and the TargetName stays as it was.
                if(((String)partAssignmentInfoTable.get(design)).equals("true")){
                    nodeData.put("TargetName",assignPartProcess);
                }else{
                    nodeData.put("TargetName",assignName);
                    nodeData.put("Specification",""); 
                    nodeData.put("AssignPart",""); 
                    nodeData.put("SelectedPartID","");
                }
            }
        }catch(Exception e){
            uiObjectHelper.printStackTrace(e);
        }
    }
    
    protected String getExtendedChangeNodeCellValue(String tokenizedString,String response){
        return response;
    }
    
    //This is applicable when BulkLoadingCheckin is utilized
    private String updateTargetRevisionForBulkloading(Hashtable nodeData2,String value) {
        String baseMessage =   FALSE;
        Hashtable nodeData = (Hashtable)nodeData2.get("Values");
        String newValue=value;
        String status= (String) nodeData.get("MatrixStatus");
        Vector targetRevisionOptions =(Vector)((Hashtable)nodeData2.get("Options")).get("TargetRevision");
        // A blank revision is rejected before the option list is touched.
        if (newValue.trim().equals("")){
            baseMessage=uiObjectHelper.getString("mcadIntegration.Server.Message.RevisionFieldBlankNotValid");
            return baseMessage;
        }else if(!status.equalsIgnoreCase("NEW") && targetRevisionOptions.contains(newValue)){
            baseMessage=uiObjectHelper.getString("mcadIntegration.Server.Message.RevisionAlreadyExists");
            return baseMessage;
        } else if(status.equalsIgnoreCase("NEW") || !targetRevisionOptions.contains(newValue)){
            String oldTargetRev = (String)nodeData.get("bulkTargetRev");
            if((oldTargetRev != null) && (!status.equalsIgnoreCase("NEW"))&&targetRevisionOptions.contains(oldTargetRev)){
                targetRevisionOptions.removeElement(oldTargetRev);
            }
            if(!status.equalsIgnoreCase("NEW")){
                targetRevisionOptions.addElement(newValue);
            }
            // NEW objects get the value without changing the option list.
            nodeData.put("bulkTargetRev",newValue);
            nodeData.put("TargetRevision",newValue);
        }
        return TRUE;
    }
    
    /**
     * Returns TRUE when the change affects shared nodes. With bulk loading, the bulk update's
     * message or TRUE can be the result instead.
     */
    protected String setValueForNode(IEFTreeTableNode selectedNode, String columnName, String value) throws MCADException{
        String isSharedNodea = FALSE;
        Hashtable tempNodeData  =   (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
        Hashtable nodeData      =   (Hashtable)tempNodeData.get("Values");
        String cadType          =   (String)nodeData.get("CADType");
        String matrixValue = (String)nodeData.get("MatrixStatus");
        
        IEFNamedTable lockedStreamTable =(IEFNamedTable)nodeData.get("StreamLockInfoTable");
        String lockedBy =	"";
        //This is to handle the bulkloading checkin changes
        if(this.isBulkLoadingCheckinEnabled && columnName.equalsIgnoreCase("TargetRevision")){
            isSharedNodea = this.updateTargetRevisionForBulkloading(tempNodeData, value);
        }
        if(!this.isCreateVersionOn && columnName.equalsIgnoreCase("TargetRevision")){
            Vector targetRevisionOptions =(Vector)((Hashtable)tempNodeData.get("Options")).get("TargetRevision");
            // An instance set to the next-label value, or to a new bulk revision, passes that
            // value up through every parent instance to the family.
            if(typeInstanceLikeClass.contains(cadType) && (value.equalsIgnoreCase(lebelNextName)
                    || (isBulkLoadingCheckinEnabled && !matrixValue.equalsIgnoreCase("NEW") && !targetRevisionOptions.contains(value)))){
                Hashtable instanceNode=(Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
                Hashtable instanceNodeDataField=(Hashtable)instanceNode.get("Values");
                instanceNodeDataField.put(columnName,value);
                String parentID=(String)instanceParentInstanceIDsArray.get(selectedNode.objectID);
                while(parentID!=null){
                    instanceNode=(Hashtable)objectIDNodeDataTable.get(parentID);
                    instanceNodeDataField=(Hashtable)instanceNode.get("Values");
                    instanceNodeDataField.put(columnName,value);
                    //If Bulk loading is ON, set up the temp target revision
                    if(isBulkLoadingCheckinEnabled && !value.equalsIgnoreCase(lebelNextName)&& !matrixValue.equalsIgnoreCase("NEW")&&!targetRevisionOptions.contains(value)){
                        isSharedNodea = this.updateTargetRevisionForBulkloading(instanceNode, value);
                    }
                    parentID=(String)instanceParentInstanceIDsArray.get(parentID);
                }
            }else if(typeFamilyLikeClass.contains(cadType)){
                // When a family picks a concrete revision, instances still on the next label
                // follow it. If the revision is not among an instance's options, the instance gets
                // its first option, or an empty string when it has none.
                if(!value.equalsIgnoreCase(lebelNextName)){
                    Vector instanceList=(Vector)familyIDInstanceListTable.get(selectedNode.objectID);
                    if(instanceList!=null){
                        for(int i=0; i<instanceList.size(); i++){
                            String nodeID=(String)instanceList.elementAt(i);
                            Hashtable node=(Hashtable)(objectIDNodeDataTable.get(nodeID));
                            Hashtable instanceNodeDataField=(Hashtable)node.get("Values");
                            String curTargetRevision=(String)instanceNodeDataField.get("TargetRevision");
                            if(curTargetRevision.equalsIgnoreCase(lebelNextName)){
                                Hashtable options = (Hashtable)node.get("Options");
                                Vector targetRevisionOption=(Vector)options.get("TargetRevision");
                                if(targetRevisionOption.contains(value)){
                                    instanceNodeDataField.put(columnName,value);
                                }
                                else if(targetRevisionOption.size()>0){
                                    instanceNodeDataField.put(columnName,targetRevisionOption.elementAt(0));
                                }
                                else{
                                    instanceNodeDataField.put(columnName,"");
                                }
                            }
                        }
                    }
                }
            }
        }else if (columnName.equalsIgnoreCase("LockIconStatus")){
            String owner ="unlocked";
            if(lockedStreamTable!=null){
                String targetRevisionName = (String)nodeData.get("TargetRevision");
                lockedBy = (String)lockedStreamTable.getElementAt(targetRevisionName,1);
                if(lockedBy==null){
                    lockedBy = "";
                }
                owner =(String)lockedStreamTable.getElementAt(targetRevisionName,2);
            }
            nodeData.put("LockIconStatus", owner);
            nodeData.put("LockedBy",lockedBy);
            Vector sharedNodeIDs =(Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
            if(sharedNodeIDs!=null){
                for(int i = 0; i < sharedNodeIDs.size(); i++){
                    IEFTreeTableNode sharedNode  =	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(i));
                    sharedNode.setLockStatus(owner);
                    try{
                        // As in changeNodeCellValue, shared nodes take this owner and are grayed
                        // whenever the lock is not allowed.
                        String isLockAllowed = isLockAllowedOnNode(sharedNode);
                        if(isLockAllowed.equalsIgnoreCase("true")){
                            sharedNode.makeNodeGrayed = false;
                        }else{
                            sharedNode.makeNodeGrayed = true;
                        }
                    }catch(Exception e){
                        // the grayed state is left unchanged
                    }
                }
            }
            isSharedNodea = TRUE;
        }else{
            // Any other column is stored as given. TRUE is returned only for shared parts, so the
            // caller can update their copies.
            nodeData.put(columnName,value);
            if(isSharedPart(selectedNode.objectID)){
                isSharedNodea = TRUE;
            }
        }
        // Version is mirrored into MatrixVersion, whichever branch ran.
        if(columnName.equalsIgnoreCase("Version")){
                nodeData.put("MatrixVersion",value);
        }
        return isSharedNodea;
    }
    private void updatePoliciesList(String type, Hashtable tempNodeData)throws MCADException{
        Hashtable nodeData  =   (Hashtable)tempNodeData.get("Values");
        Hashtable options   =   (Hashtable)tempNodeData.get("Options");
        // The option lists are cloned, so later edits to this node's options do not change the
        // lists returned for the type.
        Vector designPolicies = (Vector)getPolicyListForType(type).clone();
        Vector versionPolicies= (Vector)getPolicyListForType((String)designTypesVersionTypesTable.get(type)).clone();;
        options.put("DesignPolicy",designPolicies);
        options.put("VersionPolicy",versionPolicies);
        Vector defaultPolicyList    =   getDefaultPoliciesForType(type);
        // The default list holds the design policy first and the version policy last. An empty
        // list throws from firstElement.
        String designPolicy         =   (String)defaultPolicyList.firstElement();
        String versionPolicy        =   (String)defaultPolicyList.lastElement();
        nodeData.put("DesignPolicy",designPolicy);
        nodeData.put("VersionPolicy",versionPolicy);
    }
}
