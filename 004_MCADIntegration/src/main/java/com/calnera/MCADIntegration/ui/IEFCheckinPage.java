/*
 * Keeps the state of a checkin tree table: object data in objectIDNodeDataTable, where each entry
 * holds "Values", "Options" and "CellTypes" tables, and displayed nodes in
 * nodeIDtreeTableNodeTable, linked by shared-part, family, instance and group mappings. Browser
 * callbacks arrive as pipe-separated strings. Selection, lock, cell and folder edits update the
 * Values entries and cascade through families, instances, stream groups and child nodes, while
 * getTableData and setFormData render the rows as HTML. Node expansion sends a cadobjectlist XML
 * through the "expandNodes" command handler and blocks on this object's monitor until
 * expandNodes(boolean) reports the outcome. submitPage validates the selection, splits every
 * object into unselected and selected cadobject XML lists in selectedPageData, and then calls the
 * "checkinSelected" handler.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * IEFCheckinPage class implements the processing related to the Checkin page.
 */

public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
	/** Stores the family name to node IDs mapping. */
	public Hashtable familyNameNodeIDsArray = null;
	/** Stores external id mapping that does not include shared tower externl ids */
	public Hashtable familyNameNodeIDsWithoutSharedTable = null;
	/** Stores instance parent instance mapping. */
	public Hashtable instanceParentInstanceIDsArray = null;
	/** Stores the mapping between a cadtype and dependent document type. */
	public Hashtable cadTypeDependentDocTypesMapping = null;
	/**
	 * Maps a selection key ("automaticSelection", "manualSelection" or "backgroundSelection") to a
	 * comma-separated list of dependent document names whose check boxes are disabled.
	 * isDependentDocCadTypeEnforced reads it, and the name "none" in the background list disables
	 * every background box.
	 */
	public Hashtable cadTypeEnforcedDepDocValuesTable = null;
	/**
	 * Maps a dependent document name to its display label for getDependentDocsContent; a missing
	 * or empty label makes the row show the raw document name.
	 */
	public Hashtable i18nNamesForDependentDocs = null;
	/** Contains various design types and version types. */
	public Hashtable designTypesVersionTypesTable = null;
	/**
	 * Stores the objectIDNodeIDsTable Mapping of the expanded objects.
	 */
	private Hashtable expandedObjectIDNodeIDsTable = null;
	/**
	 * Rebuilt by each setSelectedExpandNodes call: maps the object ID of every node sent for
	 * expansion to that node's "RecognizedStatus" value, and is read back through
	 * getExpandedObjectStatusTable.
	 */
	private Hashtable expandedObjectIDStatusTable = null;
	/**
	 * AssignedFolderInfTable. This table stores the name and IDs of the assigned folder.
	 *
	 */
	private Hashtable assignedFolderInfTable = null;
	/** Stores the list of obsolete nodes. */
	public Vector obsoleteNodesList = null;
	/**
	 * Stores the mapping between the groupID(StreamMasterID) and its list of the objects.
	 */
	public Hashtable groupIDObjectIDsTable = null;
	/** Stores the list of familyIDs excluding inactive instances of the tower. */
	public Vector familyListWOInactiveInst = null;
	/** Used while selecting group related objects */
	private Vector processedGroupObjectsList = new Vector();
	/**
	 * Stores the familyIDInstanceListTable Mapping which is required during the lock operation.
	 */
	public Hashtable familyIDInstanceListTable = null;

	/**
	 * Name of the dependent documents column.
	 */
	public String dependentDocsColumnName = null;
	/** Stores the "Next" revision name. */
	public String lebelNextName = null;
	/**
	 * Shared by the conflict-UUID and unrecognized-node toggles: showOnlyConflictUUIDNodes and
	 * showOnlyNodesCurrentlyUnrecognized both write it, and both flag getters read it.
	 */
	public boolean showOnlyUnrecognizedNodes = false;
	/** The flag to identify if bulk loading of checkin is enabled or not */
	public boolean isBulkLoadingCheckinEnabled = false;
	/** The flag to identify if it is allowed to perform leap frogging(Create Revsion or Create Branch) */
	public boolean isLeapFroggingAllowed = false;
	/** The flag to identify if "Create revision"/"create branch" option is enabled or disabled. */
	public boolean isCreateVersionOn = true;
	/** INTEGER for formCounter. */
	private int FORM_COUNTER = 0;
	/** To define whether a refersh is requried or not of the left hand side tree table. */
	private boolean refreshRequired = false;
	/** To define whether the CAD system is case sensitive or not. */
	private boolean isSystemCaseSensitive = true;
	/** To define whether expand is successful or not. */
	private boolean isExpansionSuccessful = false;
	/**
	 * Handshake flag for setSelectedExpandNodes: cleared before the "expandNodes" handler call and
	 * set by expandNodes(boolean); both accesses happen inside synchronized(this).
	 */
	private boolean isExpansionDone = false;
	/** Determines if checkin of part, modifies CAD id and increments revision of shared family. */
	public boolean isMatchCADModelRevisionForPart = false;
	/**
	 * Identifies whether target revision field is editable or not, this is only for part node and for shared towers
	 * expanded as part.
	 */
	private boolean isRevisionFieldEditable = false;
	/** Selected folder name field width */
	public String selectedFolderNameWidth = null;
	/** Assigned folders list field width */
	public String folderPathListWidth = null;
	/** Assigned folders list field height */
	public String folderPathListHeight = null;
	/** Selected part name field width */
	public String selectedPartNameWidth = null;
	/**
	 * Maps object name to current revision. Filled for selected non-NEW objects checked in without
	 * a new version whose target revision row carries a value in column 4; emptied by
	 * showTargetRevWorkingSetMismatchError after it builds its message.
	 */
	private Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();
	/**
	 * Maps object name to current revision for objects whose current revision is not a key of
	 * their StreamLockInfoTable; reported in the second section of
	 * showTargetRevWorkingSetMismatchError and then cleared.
	 */
	private Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
	/**
	 * Same literal that getFunctionalPageName returns and that keys the Checkin entry of
	 * tabsDataTable.
	 */
	private static final String FUNCTIONAL_PAGE_NAME = "Checkin";
	/** List of objects with conflicting UUIDs. */
	public Vector conflictUUIDNodesList = new Vector();
	/**
	 * Copy taken by setConflictUUIDNodesVector. resolveUUIDConflictsForAllNodes empties only
	 * conflictUUIDNodesList, so setSelectedNodes and collectChildNodesWithUUIDConflictForParent
	 * still see the conflicting IDs through this vector after the user resolves them.
	 */
	public Vector conflictUUIDNodesVector = new Vector();
	/**
	 * False while conflictUUIDNodesList has entries; set by resolveUUIDConflictsForAllNodes and
	 * recomputed in changeCheckinNodesTabIcon, which removes the tab icon only when it is true and
	 * no obsolete nodes remain.
	 */
	private boolean uuidConflictsResolved = false;
	/**
	 * Sent to the server as the "uuidconflictresolved" page option; it turns true once
	 * resolveUUIDConflictsForAllNodes runs, and nothing in this class sets it back.
	 */
	private boolean uuidConflictResolutionOption = false;
    
    //parent object ID -> IDs of its unselected children with a conflicting UUID
    private Hashtable childNodesWithUUIDConflictForParent      = null;
    
    //This flag is used for enabling/disabling of conflict uuid enabled
    protected boolean isResolveConflictUUIDEnabled             = false;
	public Hashtable familiesWithUnrecognizedInstancesList = null;	
	/** DependentDoc paramName Obj Mapping. */
	public Hashtable dependentDocParamObjMapping = null;
	/**
	 * dependentDoc paramName Obj Mapping for the default objects.
	 */
	public Hashtable dependentDocsDefaultParamObjMapping = null;
	/**
	 * Maps part names to CAD IDs.
	 */
	private HashMap partNameCADIDMap = new HashMap();
	
    /**
     * This method changes the selection state of a node.
     *
     * @param data
     *            String of the form nodeID|isExpandCollapseButtonPressed|isExpandAllStarted
     * @return String
     */
    public String changeNodeSelection(String data) throws Exception {

         // Stays FALSE when nothing changed. It becomes TRUE when the tree must be redrawn, or a
         // localized message when the selection is refused, and the browser side receives
         // whichever string is left.
         String result = FALSE;
         try {

             // TRUE by default so that the check after the expansion block passes when nothing had
             // to be expanded.
             String expandAllStatus = TRUE;

             // Reset on each call; changeChildNodeSelection sets it while cascading into children,
             // which makes this call return TRUE.
             refreshRequired = false;
             // data is "nodeID|second|third", for example "n12|true|false". The second token both
             // triggers expanding first and is the new Selected value handed to
             // changeNodeSelectionForPart; the third asks for the whole subtree to be expanded and
             // selected.
             Enumeration tokens = MCADUtil.getTokensFromString(data, "|");
             String nodeID = (String) tokens.nextElement();
             String isExpandCollapseButtonPressed = (String) tokens.nextElement();
             String isExpandAllStarted = (String) tokens.nextElement();
             IEFTreeTableNode selectedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

             // Before a box is checked, children not yet loaded from the server are fetched, so
             // the recursive selection below can reach them.
             if (TRUE.equalsIgnoreCase(isExpandCollapseButtonPressed)) {
                 // Expand the nodes requried for the selected node.
                 Hashtable expandableNodesTable = new Hashtable();

                 // With the third token TRUE, every unloaded node under the selected one is
                 // collected. Otherwise only the node itself is collected, and only if it has
                 // children that have not been loaded yet.
                 if (TRUE.equalsIgnoreCase(isExpandAllStarted)) {
                     // Expand the child nodes till the last level
                     // Put the child nodes in the ExpandableNodesTable
                    
                     putTreeTableNodeInExpandableList(selectedNode, expandableNodesTable, null,false);
                 } else {
                     // Avoid unecessary call to server
                     Vector childNodes = selectedNode.childNodes;
                     // Add the node in the setExpandableNodes only if the node
                     // is folder and the node is not already expanded.
                     if ((selectedNode.hasChildNodes) && (childNodes.size() == 0)) {
                         // Each entry's value is [status, level]; setSelectedExpandNodes reads the
                         // level from the last element and turns "" into level 1.
                         Vector data2 = new Vector(2);
                         data2.addElement("TRUE");
                         data2.addElement("");
                         expandableNodesTable.put(selectedNode, data2);
                     }
                 }
 
                 // Skips the server round trip when everything needed is already loaded.
                 if (expandableNodesTable.size() > 0) {
                     expandAllStatus = setSelectedExpandNodes(expandableNodesTable, isExpandAllStarted);
                 }
 
                 // setSelectedExpandNodes yields TRUE or "" on success. Anything else is a server
                 // message, and the call ends with TRUE so the tree is redrawn without applying
                 // the selection change.
                 if (!TRUE.equalsIgnoreCase(expandAllStatus) && !"".equalsIgnoreCase(expandAllStatus)) {
                     return TRUE;
                 }
             }

            // Clear the list of processed group objects
            processedGroupObjectsList.removeAllElements();

            // There are two things i.e
            // 1)Part has changed from selected to UnSelected or
            // 2)Part has changed from UnSelected to Selected
            // First get the new(changed i.e Present click of user) selection value from the IEFTreeTableNode
            selectedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
            boolean updated = false;
            // Returns TRUE or the localized reason the node cannot be selected; the reason is
            // handed back unchanged through the else branch below.
            String lockStatus = isLockAllowedOnNode(selectedNode);
            if(lockStatus.equalsIgnoreCase(TRUE)){                
                    // Objects in a stream group are selected or cleared together, so grouped
                    // objects take a separate path.
                    String groupID = isObjectExistsInGroup(selectedNode.objectID);
                    if (groupID != null) {
                        // Every member of the group must pass the lock checks; otherwise the
                        // newline-joined reasons become the result and no member changes.
                        String messsageStr = isObjectSelectionAllowed(selectedNode.objectID,groupID);
                        if(messsageStr.equalsIgnoreCase(TRUE)){
                            // processedGroupObjectsList, cleared just above, keeps each group
                            // member from being handled twice during this click.
                            updated = changeNodesSelectionForGroup(selectedNode.objectID,groupID, isExpandCollapseButtonPressed,isExpandAllStarted);
                        }else{
                        	result = messsageStr;
                        }
                    } else {
                        // updated is true only for family or instance types whose family handling
                        // succeeded; a refused family leaves the instance deselected and returns
                        // false.
                        updated = changeNodeSelectionForPart(selectedNode, isExpandCollapseButtonPressed,isExpandAllStarted);
                        //Checking if part is not updated and family name is not empty, that means family there for same part is not part of this checkin (belongs to other CL) and part will not got checked in without lock.
                        String _familyName = (String)(((Hashtable)((Hashtable)objectIDNodeDataTable.get(selectedNode.objectID)).get("Values")).get("FamilyName"));
                        // A failed update for an object with a family name means its family could
                        // not be selected because it is not checked out with lock, so the user
                        // gets that message naming the object and the family.
                        if( !updated && null!=_familyName && !_familyName.equals("")){
                            Hashtable replacements = new Hashtable(2);
                            if(null!=selectedNode.name)
                            	replacements.put("NAME",selectedNode.name);
                            replacements.put("FAMILYNAME",_familyName);
                        	result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotCheckinItemAsItsFamilyNotCheckedOutWithLock", replacements);
                        }                
                    }

                    /*
                     * if any one of the node is changed, then set this boolean to true. So that later we have to refresh the
                     * treeTableData based on this value.
                     */

                    if (result.equals(FALSE) && (refreshRequired || isSharedPart(selectedNode.objectID) || updated)) {
                        // Reached only when no message is set. A redraw is requested when children
                        // changed, when the object appears at more than one place in the tree, or
                        // when family or instance rows were updated.
                        result = TRUE;
                        
                    }
            }else{
            	result = lockStatus;
            }
        } catch (Exception npe) {
            // Any exception, including missing tokens in data, turns into an error message;
            // selection changes made before the failure stay in place.
            result = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), npe);
            uiObjectHelper.printStackTrace(npe);
        }

        return result;
    }
    /**
     * Makes a call to the lockObject command handler on the server side.
     *
     * @param nodeID
     *            ID of the node to lock
     * @return the result of the lock operation or an error message
     */
    public  String lockObject(String  nodeID) {
        // TRUE by default; the method returns the server reply to the "lockObject" handler or a
        // localized refusal message.
        String result = TRUE;

        try {
            IEFTreeTableNode selectedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable objectData = (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
            Hashtable values = (Hashtable)objectData.get("Values");
            Hashtable options = (Hashtable)objectData.get("Options");
            String status = (String)values.get("MatrixStatus");
            // MatrixStatus "NEW" means the object has no stored version yet, so there is nothing
            // to lock.
            if(status.equals("NEW")){
                return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemNew");
            }
            // Rows of StreamLockInfoTable are keyed by revision and read by position. Column 0 is
            // compared with true/false as the lock flag, 1 is the user holding the lock, 2 the
            // icon status, 3 a lock/unlock access flag, 4 a revising ID and 9 an access list.
            String targetRevision = (String) values.get("TargetRevision");
            String revision = (String) values.get("CurrentRevision");
            
            // Column 1 of the target revision row; an empty value or the current user's name lets
            // locking go ahead.
            String lockedBy = (String) ((IEFNamedTable)values.get("StreamLockInfoTable")).getElementAt(targetRevision,1);
            if(null!=lockedBy && !lockedBy.equals("") && !lockedBy.equals(uiObjectHelper.getUserName())){
                Hashtable replacements = new Hashtable(2);
                replacements.put("LOCKEDBY",lockedBy);
                return uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusObjectLockedByDifferentUser",replacements);
            }else{
                // isNEXT is sent to the server. It becomes "true" only when the target is the
                // literal "Next" and that is the only revision offered.
                String  isNEXT = "false";
                Vector targetRevisionOptions = (Vector) options.get("TargetRevision");
                // A "Next" target offered alongside other revisions cannot be locked, and a
                // message is returned.
                if (targetRevision.equals("Next")) {
                    if (null!=targetRevisionOptions && targetRevisionOptions.size()==1) {
                    	isNEXT = "true";
                    }else{
                        return uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusRevisionNextCannotBeLocked");
                    }
                }
                String name = (String) values.get("Name");
                String type = (String) values.get("Type");
                
                String cadType = (String) values.get("CADType");               
                
                //Check for unrecognized
                if ( type.equals("")) {
                	// An empty Type marks an unrecognized object, which cannot be locked.
                	Hashtable replacements = new Hashtable();
        			replacements.put("NAME", name );
        			return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized", replacements);
        		}
                // Requires IsRFACheckout to be present; the value "true" refuses the lock.
                if (( (String) values.get("IsRFACheckout")).equals("true")) {
                	Hashtable replacements = new Hashtable();
        			replacements.put("NAME", name );
        			return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockRFACheckoutDesign", replacements);
        		}
                
                // Ten pipe-separated fields in a fixed order, for example
                // "n7|T|bolt|2|unlocked|c1|EXISTS|B|A|false"; the receiving handler gets them by
                // position, so the order must not change.
                String tempData = nodeID + "|" 
                	+ type + "|"
                    + name + "|" 
                    + (String) values.get("MatrixVersion") + "|"
                    + (String) values.get("LockIconStatus") + "|" 
                    + (String) values.get("CADID") + "|" 
                    + status + "|"
                    + targetRevision + "|" 
                    + revision + "|"
                    + isNEXT;    
                result = uiObjectHelper.callCommandHandler(integrationName, "lockObject", tempData, true );
                // The lock fields are copied to related rows only after a TRUE reply; any other
                // reply is returned as it is.
                if(result.equalsIgnoreCase(TRUE)){
                    // A family passes its new lock state down to its instances; an instance passes
                    // it up to its top family.
                    if(typeFamilyLikeClass.contains(cadType))   {
                		// For a family, every instance listed in familyIDInstanceListTable is
                		// updated; the empty fourth argument matches no instance, so none is
                		// skipped.
                		String familyObjID = selectedNode.objectID;
                		IEFNamedTable locktable = (IEFNamedTable) values.get("StreamLockInfoTable");
                		
                		String _lockedby = (String) values.get("LockedBy");
                		String _lockiconstatus = (String) values.get("LockIconStatus");
                		// Column 0 of the target revision row is passed on as the owner value and
                		// written into column 0 of each instance row.
                		String _lockOwner = (String) locktable.getElementAt(targetRevision, 0);
                		
                		changeLockIconStatusForFamilyTower(familyObjID,_lockedby,_lockiconstatus,"",_lockOwner);
                    }else if(typeInstanceLikeClass.contains(cadType)) {
                    	// getFamilyID walks the instance-to-parent chain up to the family at its
                    	// top.
                    	String familyObjID = getFamilyID(selectedNode.objectID);
                    	Hashtable data = (Hashtable) objectIDNodeDataTable.get(familyObjID);
                        Hashtable values1 = (Hashtable) data.get("Values");
                        IEFNamedTable locktable = (IEFNamedTable) values.get("StreamLockInfoTable");
                		String _lockedby = (String) values.get("LockedBy");
                		String _lockiconstatus = (String) values.get("LockIconStatus");
                		String _lockOwner = (String) locktable.getElementAt(targetRevision, 0);
                		// The family's Values take the instance's LockedBy and LockIconStatus.
                		values1.put("LockedBy",_lockedby);
                		values1.put("LockIconStatus",_lockiconstatus);

                        IEFNamedTable locktable1 = (IEFNamedTable)values1.get("StreamLockInfoTable");
                        String revForFamily = (String)values1.get("TargetRevision");
                		// getRowData hands back the row vector itself, so the setElementAt calls
                		// below change the family's table in place at the family's own target
                		// revision.
                		Vector ownerInfo = locktable1.getRowData(revForFamily);
                		ownerInfo.setElementAt(_lockOwner, 0);
                		ownerInfo.setElementAt(_lockedby, 1);
                		ownerInfo.setElementAt(_lockiconstatus, 2);
                		// Every displayed occurrence of the family gets the new icon and has its
                		// grayed state recomputed from isLockAllowedOnNode; an exception there
                		// leaves that node's grayed flag unchanged.
                		Vector sharedNodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(familyObjID);
                        if (null != sharedNodeIDs) {
                                for (int index = 0; index < sharedNodeIDs.size(); index++) {
                                    IEFTreeTableNode shNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(index));
                                    shNode.setLockStatus(_lockiconstatus);                
                    				try {
                    					String allowance = isLockAllowedOnNode(shNode);
                    					if (allowance.equalsIgnoreCase("true")) {
                    						shNode.makeNodeGrayed = false;
                    					} else {
                    						shNode.makeNodeGrayed = true;
                    					}
                    				} catch (Exception e) {
                    					uiObjectHelper.printStackTrace(e);
                    				}
                                    
                                }
                            }
                    }
                }                
            }
        } catch (Exception npe) {
            // Unlike the other entry points, failures here are reported as "Error: " plus the
            // exception message.
            result = "Error: " + npe.getMessage();
            uiObjectHelper.printStackTrace(npe);
        }

        return result;
    }
    
    /**
     * Updates the lock information of all instances of a family, except the given instance.
     *
     * @param familyObjectID
     * @param _lockedby
     * @param _lockiconstatus
     * @param instanceObjectID
     * @param lockOwner
     */
    private void changeLockIconStatusForFamilyTower(String familyObjectID, String _lockedby, String _lockiconstatus, String instanceObjectID, String lockOwner) {
    	// No instance list means a family with no known instances, and nothing is updated.
    	Vector instanceNames = (Vector) familyIDInstanceListTable.get(familyObjectID);
    	if(null==instanceNames)
    		return;
    	for(int i = 0; i < instanceNames.size(); i++){			
			String instanceID = (String) instanceNames.elementAt(i);
			// The instance named by the caller is left alone; lockObject passes "", which matches
			// no ID.
			if(instanceID.equals(instanceObjectID)){
    			continue;
    		}
			Hashtable familyRevData = (Hashtable) objectIDNodeDataTable.get(instanceID);
			Hashtable values = (Hashtable) familyRevData.get("Values");
			IEFNamedTable locktable1 = (IEFNamedTable) values.get("StreamLockInfoTable");
			String revForInstance = (String) values.get("TargetRevision");
			String status = (String) values.get("MatrixStatus");
			String isUnRecognized = (String) values.get("RecognizedStatus");
			String isRFACheckout = (String) values.get("IsRFACheckout");
			String type = (String) values.get("Type");
			// Instances that cannot carry a lock are skipped: NEW objects, unrecognized or
			// unmarked ones, those targeting "Next", untyped ones and RFA checkouts. Each instance
			// must have TargetRevision, MatrixStatus, Type and IsRFACheckout set.
			if(status.equals("NEW") || 
					null==isUnRecognized || isUnRecognized.equalsIgnoreCase("UNRECOGNIZED") ||
					revForInstance.equals("Next")||
					type.equals("") || isRFACheckout.equals("true")){
				continue;
			}
    		// Columns 0, 1 and 2 of the instance's target revision row are overwritten in place
    		// with owner, locking user and icon status.
    		Vector ownerInfo = locktable1.getRowData(revForInstance);
    		ownerInfo.setElementAt(lockOwner, 0);
    		ownerInfo.setElementAt(_lockedby, 1);
    		ownerInfo.setElementAt(_lockiconstatus, 2);
			values.put("LockedBy",_lockedby);
    		values.put("LockIconStatus",_lockiconstatus);
    		// Displayed occurrences of the instance refresh their icons and grayed state the same
    		// way as in lockObject.
    		Vector sharedNodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(instanceID);
    		if(null!=sharedNodeIDs){
    			for(int index = 0; index < sharedNodeIDs.size();index++){
    				IEFTreeTableNode shNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(index));
                    shNode.setLockStatus(_lockiconstatus);
    				try {
    					String allowance = isLockAllowedOnNode(shNode);
    					if (allowance.equalsIgnoreCase("true")) {
    						shNode.makeNodeGrayed = false;
    					} else {
    						shNode.makeNodeGrayed = true;
    					}
    				} catch (Exception e) {
    					uiObjectHelper.printStackTrace(e);
    				}
    			}
    		}
			
    	}
    	
	}
    /**
     * isObjectExistsInGroup - This function will check for the passed object ID exists in any stream
     * or not.
     * Yes - Will pass back the respective Grouped ID(Master ID)
     * No - Will pass back null.
     */
    protected String isObjectExistsInGroup(String objectID)
    {
        // Returns the first group found whose member list contains objectID, or null. Hashtable
        // key order is not defined, so an ID listed in two groups could match either.
        String streamID =null;

        Enumeration groupIDList = groupIDObjectIDsTable.keys();
        while (groupIDList.hasMoreElements())
        {
            String groupID = (String)groupIDList.nextElement();
            Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
            // Each group's value is a Vector of object IDs; contains uses equals, so IDs must
            // match exactly.
            if(groupInfoVector.contains(objectID)){
                streamID = groupID;
                break;
            }

        }
        return streamID;
    }
    /*
     * This function will check for All the Nodes in one group can be selectable
     * or Not. If any Node in a group for any reson can not be selectable then
     * All the nodes in same group should not be selected.
     */
    protected String isObjectSelectionAllowed(String _objectID,String groupID)
    {
    	 // Returns TRUE when every member with a displayed node passes isLockAllowedOnNode; when
    	 // any member fails, it returns the collected reasons, one per line.
    	 String returnVal = TRUE;
    	 StringBuffer errorMessages = new StringBuffer();
    	 Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
         // An objectID that is not a member of groupID yields TRUE without checking anything.
         if(groupInfoVector.contains(_objectID )){
        	 
        	 for (int i = 0; i < groupInfoVector.size(); i++) {
                 String objectID = (String) groupInfoVector.elementAt(i);
                 // Members without displayed nodes are not checked. For the others only the first
                 // occurrence is checked, since all occurrences share the same object data.
                 Vector nodes = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
                 if (null != nodes) {
                     Object nodeID = nodes.elementAt(0);
                     IEFTreeTableNode shNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
                     try{
                     	 String allowance =isLockAllowedOnNode(shNode);
                     	 if(!allowance.equalsIgnoreCase(TRUE)){
                     		// For example, two refused members give "reasonA\nreasonB\n", which
                     		// changeNodeSelection shows as its result.
                     		errorMessages = errorMessages.append(allowance+"\n");
                     	 }
                       }catch (Exception e) {
                    	   // A failing check counts as a refusal and adds the line "false" to the
                    	   // reasons.
                    	   returnVal = FALSE;
                    	   errorMessages = errorMessages.append(returnVal+"\n");
                       }

                 }
            }
         }
         if(errorMessages.length() > 0){
        	 returnVal  = new String(errorMessages);
         }
         return returnVal;
    }
    /**
     * This function will process the Selection of the Stream Related objects
     */
    private boolean changeNodesSelectionForGroup(String _objectID, String groupID, String isExpandCollapseButtonPressed,String isExpandAllStarted)
    {
        // True whenever _objectID belongs to the group, whatever the outcome for individual
        // members.
        boolean returnVal =false;
        Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
        if(groupInfoVector.contains(_objectID )){
            for(int i=0;i<groupInfoVector.size();i++){
                String objectID = (String)groupInfoVector.elementAt(i);
                // Selecting a member can cascade into children that belong to the same group and
                // call back here; the processed list stops a member from being handled again and
                // keeps the recursion from looping.
                if( processedGroupObjectsList.contains(objectID)){
                    continue;
                }
                processedGroupObjectsList.addElement(objectID);
                // Members without a displayed node get no selection change. Only the first
                // occurrence is passed on, since all occurrences share one data entry.
                Vector nodes =(Vector)sharedPartIdentityNodeIDsArray.get(objectID);
                if(null!=nodes){
                    Object nodeID = nodes.elementAt(0);
                    IEFTreeTableNode shNode =(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
                    // The boolean result for each member is not collected; the group counts as
                    // updated as a whole.
                    changeNodeSelectionForPart(shNode,isExpandCollapseButtonPressed,isExpandAllStarted);
                }
            }
            returnVal=true;
        }
        return returnVal;
    }
    /**
     * This method validated the selection on the node.
     *
     * @param nodeInfo
     *            the tree table node.
     * @return String.
     */
    protected String isLockAllowedOnNode(IEFTreeTableNode nodeInfo) throws Exception
    {
                // Convenience overload: looks up the node's data by object ID and uses the node's
                // display name in the message text.
                Hashtable objectIDNodeData = (Hashtable) objectIDNodeDataTable.get(nodeInfo.objectID);
                return isLockAllowedOnNode(objectIDNodeData, nodeInfo.name,nodeInfo.objectID);
    }
    
    /**
     * This method validated the selection on the node.
     *
     * @param objectIDNodeData
     *            table.
     * @param name
     *            node name.
     * @param objectID
     *            object ID.
     * @return String.
     */
    protected String isLockAllowedOnNode(Hashtable objectIDNodeData, String name, String objectID)
    {
    	 // Returns TRUE or a localized reason. The checks run in the fixed order below and the
    	 // first match decides, so moving a branch changes which reason the user sees.
    	 String selected    = TRUE;


        /* Extracting the data from the objectIDNodeData */
        Hashtable values = (Hashtable) objectIDNodeData.get("Values");
    	Hashtable options = (Hashtable) objectIDNodeData.get("Options");

        // Every key read here except SelectionMsg, bulkTargetRev and Check must be present in
        // Values, or the comparisons below throw.
        String targetRevision = (String) values.get("TargetRevision");        
        String Checkpoint = (String) values.get("IsSelectable");
        String SuppressedMessage = (String)values.get("SelectionMsg");
        String status = (String) values.get("Status");
        String revision = (String) values.get("Revision");
        String version = (String) values.get("Version");
        String dirName = (String) values.get("DirName");
        String bulkLoadingTargetRevision = (String)values.get("bulkTargetRev");
        String resolveReferenceCheckValue = (String) values.get("Check");
        String ObsoleteObject = (String) values.get("Obsolete");
        
        String hardlinkDirectory = uiObjectHelper.getUserHardlinkDirectory();
 
        IEFNamedTable lockInfoTable = (IEFNamedTable) values.get("StreamLockInfoTable");
        // TRUE stands in when there is no lock table or the table has no value for the target
        // revision, so such objects are not treated as unlocked.
        String lockedByTargetRevision = TRUE;
        if (null != lockInfoTable) {
        	// Column 0 is the lock flag for the target revision; "false" leads to the lock-related
        	// reasons at the end of the chain.
        	lockedByTargetRevision = (String) lockInfoTable.getElementAt(targetRevision, 0);
        	if (null == lockedByTargetRevision )
        	lockedByTargetRevision = TRUE;
        }
        
        // NAME is filled only when a name is known; REVISION is the target revision named in
        // several messages.
        Hashtable replacements = new Hashtable(2);
        if(null!=name)
        	replacements.put("NAME",name);
        replacements.put("REVISION", targetRevision);
        
    	// A failed pre-checkin evaluation is stored as "false|reason"; for "false|Missing file"
    	// the REASON placeholder becomes "Missing file". This check applies only while the lock
    	// flag is TRUE.
    	if (null != resolveReferenceCheckValue && resolveReferenceCheckValue.startsWith("false|") && lockedByTargetRevision.equalsIgnoreCase(TRUE))	 {
    		
			replacements.put("REASON", resolveReferenceCheckValue.substring(resolveReferenceCheckValue.indexOf("|")+1));
			selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckInEvaluationFailed", replacements);
		}else if (ObsoleteObject.equalsIgnoreCase("true")&& !isLeapFroggingAllowed){
			selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItObsolate", replacements);
		} else if (isResolveConflictUUIDEnabled && null != conflictUUIDNodesList && conflictUUIDNodesList.contains(objectID)) {
		    // The object has a conflict in its UUID.

            selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItHasConflictInUUID", replacements);

        } else if (targetRevision.equals("")) {
        	// An empty target revision cannot be checked in.
        	selected = uiObjectHelper.getString("mcadIntegration.Server.Message.InvalidTargetRevisionSelection", replacements);
        } else if (dirName.equalsIgnoreCase(hardlinkDirectory)) {
            // Objects that sit in the user's hardlink directory are only referenced there and
            // cannot be selected.
            selected = uiObjectHelper.getString("mcadIntegration.Server.Message.ObjectIsBeingReferredThroughHardlink");
        } else if (status.equalsIgnoreCase("NEW") && Checkpoint.equalsIgnoreCase(TRUE)) {
            // If the node is new and is not in suppressed state
            // Allow for selection
            selected = TRUE; 
        } else if (!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName) && isBulkLoadingCheckinEnabled) {
            // With bulk loading, a revision other than next is allowed only when a bulk target revision is set.
            if (isBulkLoadingCheckinEnabled && null != bulkLoadingTargetRevision && !bulkLoadingTargetRevision.equals("")) {
                // Under bulk loading, a target that is neither the Next label nor a Next version
                // needs a bulk target revision typed by the user; without one, the message says
                // the revision already exists.
                selected=TRUE;
            } else {
                selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CannotSelectNodeForRevisionItAlreadyExists", replacements);
            }

        } else if ((targetRevision.equalsIgnoreCase(lebelNextName) || version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled && Checkpoint.equalsIgnoreCase(TRUE)) {
            // No need to check other checks
            selected = TRUE;

        } else if (Checkpoint.equalsIgnoreCase(FALSE)) {
            // IsSelectable "false" means the object is suppressed. SelectionMsg "ChildNotLoaded"
            // picks the child-suppressed message; any other value, or none, picks the generic one.
            if (null != SuppressedMessage && !SuppressedMessage.equals("")) {
                if (SuppressedMessage.equalsIgnoreCase("ChildNotLoaded")) {
                    selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemChildIsSuppressed", replacements);

                } else {
                   selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed", replacements);
                }
            } else
                selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed", replacements);

        } else if (lockedByTargetRevision.equalsIgnoreCase(FALSE)) {
            // From here on, the target revision is not checked out with lock; the sub-reasons
            // below are tried in order.
            Vector availableTargetRevisions = (Vector)options.get("TargetRevision");
            // Column 3 holds "false" when the user lacks lock/unlock access; column 9 is an
            // ArrayList of access names checked by MCADUtil.hasAcess.
            String lockBy =(String)lockInfoTable.getElementAt(targetRevision,3);
            ArrayList access = (ArrayList)lockInfoTable.getElementAt(targetRevision,9);
            
            // An empty list of offered target revisions means every major revision is finalized; a
            // missing list skips this reason.
            if(null!=availableTargetRevisions && availableTargetRevisions.size()==0)
            {
            	 selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemAllMajorRevisionsAreFinalized", replacements);
                }
            else if(!MCADUtil.hasAcess(access,"checkin"))
            {
                 selected = uiObjectHelper.getString("mcadIntegration.Applet.Message.CanNotSelectItemUserDoesNotHaveCheckinAccess", replacements);
                }        
            else if(targetRevision.equalsIgnoreCase(revision))
               {
                    // Targeting the current revision without the lock gives the not-checked-out
                    // message, the same one used as the final fallback.
                    selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemNotCheckedOutWithLock",replacements);
                }
            else if(lockBy.equalsIgnoreCase(FALSE))
               {
                    selected = uiObjectHelper.getString("mcadIntegration.Applet.Message.CanNotSelectItemUserDoesNotHaveLockUnlockAccess", replacements);
                }
            else
                {
                    selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemNotCheckedOutWithLock",replacements);
                        }
                        
        	 }

        // TRUE when no branch refused, for example for an existing, selectable object whose target
        // revision is locked by the user.
        return selected;
    }

    
    /**
     * Tells whether a child node may be selected together with its parent.
     * @param iefTreeTableNode the child node
     * @return false if any of the blocking conditions holds or the check fails
     */
    private boolean isLockAllowedOnChildren(IEFTreeTableNode iefTreeTableNode){
        // Boolean counterpart of isLockAllowedOnNode, used while a parent's selection cascades to
        // its children. It adds the not-latest icon test, leaves out the obsolete, hardlink and
        // pre-check tests, and treats any exception as not allowed.
        try{
            boolean isLockAllowed  = false;
            Hashtable nodeData =  (Hashtable)((Hashtable)objectIDNodeDataTable.get(iefTreeTableNode.objectID)).get("Values");
            String targetRevision  =  (String)nodeData.get("TargetRevision");
            String isSelectable    =  (String)nodeData.get("IsSelectable");
            String status          =  (String)nodeData.get("Status");
            String matrixVersion   =  (String)nodeData.get("Version");
            String targetRev       =  (String)nodeData.get("bulkTargetRev");
            String nodeIcon        =  iefTreeTableNode.icon;
            boolean isLockedNotLatestOK = true;
            // Without leapfrogging, a child whose icon shows a locked or unlocked version that is
            // not the latest cannot be selected along with its parent.
            if(!uiObjectHelper.getGCO(integrationName).isLeapFroggingAllowedInCheckin()&& (nodeIcon.equals(IMG_ICON_LOCKED_NOT_LATEST) || nodeIcon.equals(IMG_ICON_UNLOCKED_NOT_LATEST))){
                isLockedNotLatestOK = false;
            }
            //Get the hashtable that contains the Target Revision of the object based on its StreamID
            IEFNamedTable streamIDLockedTable         =   (IEFNamedTable)nodeData.get("StreamLockInfoTable");
            // Same default as in isLockAllowedOnNode: no lock table, or no row value, counts as
            // locked.
            String isStreamLocked                     =   TRUE;
            if(streamIDLockedTable!=null){
                isStreamLocked          =   (String)streamIDLockedTable.getElementAt(targetRevision,0);
                if(isStreamLocked==null){
                    isStreamLocked      =   TRUE;
                }
            }
            
            // The order mirrors isLockAllowedOnNode, so NEW selectable children pass before the
            // UUID, bulk-loading and lock tests are reached.
            if(targetRevision.equals("") ){
                isLockAllowed   =   false;
            }else if(isLockedNotLatestOK == false){
                isLockAllowed   =   false;
            }else if(status.equalsIgnoreCase("NEW") && isSelectable.equalsIgnoreCase(TRUE)){
               isLockAllowed  = true;
            }else if(isResolveConflictUUIDEnabled && conflictUUIDNodesList != null && conflictUUIDNodesList.contains(iefTreeTableNode.objectID)){
                isLockAllowed  = false;
            }else if(this.isBulkLoadingCheckinEnabled && !(targetRevision.equalsIgnoreCase(lebelNextName))&& !(matrixVersion.equalsIgnoreCase(lebelNextName))&&(targetRev==null||targetRev.equals(""))){
                // Under bulk loading, a non-Next target with no typed bulk revision refuses the
                // child.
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
            // Missing keys or tables throw here and leave the child unselected.
            return false;
        }
    }
    
    /**
     * For a selected parent, records the children that have a UUID conflict, a non-empty CADUUID
     * and Selected "false"; submitPage turns these into an error so such structures are not
     * checked in partly.
     */
    private void collectChildNodesWithUUIDConflictForParent(IEFTreeTableNode parentNode){
        // The key is the parent's object ID, so all occurrences of one parent share an entry.
        String parentNodeID=parentNode.objectID;
        Vector<String> childWithUUIDConflict = new Vector<String>();        
        Vector childrenList = parentNode.childNodes;
        for(int i=0;i<childrenList.size();i++){
            String childObjectID  =    ((IEFTreeTableNode)childrenList.elementAt(i)).objectID;
            Hashtable childNodeData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(childObjectID)).get("Values");
            String selected       = (String)childNodeData.get("Selected");          
            String uuid           = (String)childNodeData.get("CADUUID");
            // Uses conflictUUIDNodesVector, which keeps its IDs after the user resolves conflicts;
            // a null Selected value does not count.
            if(conflictUUIDNodesVector != null  && conflictUUIDNodesVector.contains(childObjectID) && !uuid.equals("") && selected != null && selected.equals("false")){
                childWithUUIDConflict.addElement(childObjectID);
            }
        }
        // The table must already exist; setSelectedNodes creates it before calling here. A parent
        // with no qualifying child gets no entry.
        if(childWithUUIDConflict.size()>0 && !childNodesWithUUIDConflictForParent.contains(parentNodeID)){
            childNodesWithUUIDConflictForParent.put(parentNodeID, childWithUUIDConflict);
        }
    }
    
    /**
     * isSelected is the new Selected value and recursionOn asks for the children to be selected as
     * well. Returns true when a family or instance row was handled and its family allowed the
     * change.
     */
    private boolean changeNodeSelectionForPart(IEFTreeTableNode node,String isSelected,String recursionOn){
        boolean assignProcessSelect=false;
        // Only selecting cascades to children; clearing a box leaves the children as they are.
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
        // Objects in the user's hardlink directory are written as "false".
        if (userHardlinkDirectory.equalsIgnoreCase(dirName)){
            nodeData.put("Selected", "false");
        }else{
            nodeData.put("Selected",isSelected);
        }
        // For EXISTS, NEW and MODIFIED objects, a failed pre-check ("false|...") forces FALSE. For
        // any other status, isSelected is written unconditionally and replaces the value set just
        // above.
        if(status.equals("EXISTS") || status.equals("NEW") || status.equals("MODIFIED")) {
        	if (check != null && check.startsWith("false|"))
        		 nodeData.put("Selected", FALSE);
        }
        else {
        	nodeData.put("Selected",isSelected);
        }
        
        // Selecting or clearing a family applies the same value to every instance below it.
        if(typeFamilyLikeClass.contains(cadType)){
            changeSelectionForFamilyTower(node.objectID,isSelected);
            assignProcessSelect=true;
        }else if(typeInstanceLikeClass.contains(cadType)){
            // An instance changes only when it has a family; plain parts return false.
            String familyID = getFamilyID(node.objectID);
            if(familyID!=null){
                assignProcessSelect = true;
                String parentInstanceID= (String)instanceParentInstanceIDsArray.get(node.objectID);
                Hashtable familyNode  =  (Hashtable)(objectIDNodeDataTable.get(familyID));
                // The top family must itself be selectable; the empty name only affects the text
                // of a refusal message, which is not shown here.
                String next = isLockAllowedOnNode((familyNode), "", familyID);
                if(next.equals(TRUE)){
                    // Selection climbs from the instance's direct parent up to the family.
                    // changeSelectionForFamilyNode ignores values other than TRUE, so clearing an
                    // instance leaves its parents selected.
                    changeSelectionForFamilyNode(parentInstanceID,isSelected);
                }else{
                    // A family that cannot be selected makes the instance unselectable too.
                    assignProcessSelect = false;
                    nodeData.put("Selected",FALSE);
                }
            }
        }
        return assignProcessSelect;
    }
    
    /**
     * Follows instanceParentInstanceIDsArray to the topmost ancestor: with I3 to I2 and I2 to F1,
     * getFamilyID("I3") returns "F1", and an ID with no parent entry gives null. The mapping must
     * not contain a cycle, or the loop does not end.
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
     * Called only while a parent is being selected; the child is always written as selected, and
     * isSlected is passed on as the recursion flag.
     */
    private void changeChildNodeSelection(IEFTreeTableNode childNode,String isSlected){
        // Any cascade into children makes changeNodeSelection ask for a redraw.
        refreshRequired=true;
        // Children that fail isLockAllowedOnChildren are left as they were, together with their
        // own subtrees.
        if(isLockAllowedOnChildren(childNode)==true){
            String objectID=childNode.objectID;
            String groupName=isObjectExistsInGroup(objectID);
            if(null != groupName){
                // Grouped children follow the same all-or-nothing group rule as a direct click.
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
     * Writes isSelected to every instance of familyID, then recurses with each instance as the
     * family so nested instances are reached; the instance mapping must not contain a cycle.
     */
    private void changeSelectionForFamilyTower(String familyID,String isSelected){
        Vector instanceList=(Vector)familyIDInstanceListTable.get(familyID);
        if(instanceList!=null){
            for(int h=0; h<instanceList.size(); h++){
                String nodeID=(String)instanceList.elementAt(h);
                Hashtable node=(Hashtable)(objectIDNodeDataTable.get(nodeID));
                Hashtable instanceNodeDataField=(Hashtable)node.get("Values");
                // Unrecognized instances keep their Selected value.
                if(!((String)instanceNodeDataField.get("Status")).equalsIgnoreCase("UNRECOGNIZED")){
                    instanceNodeDataField.put("Selected",isSelected);
                }
                // Status and TargetRevision must be present for each instance.
                IEFNamedTable streamIDLockedTable           =   (IEFNamedTable)instanceNodeDataField.get("StreamLockInfoTable");
                String targetRevision                       =   (String)instanceNodeDataField.get("TargetRevision");
                String isStreamLocked                       =   TRUE;
                if(streamIDLockedTable!=null){
                    isStreamLocked=(String)streamIDLockedTable.getElementAt(targetRevision,0);
                    if(isStreamLocked==null){
                        isStreamLocked  = TRUE;
                    }
                }
                // An instance whose target revision row has "false" in column 0 is forced back to
                // unselected, even when it is unrecognized.
                if(isStreamLocked.equalsIgnoreCase("false")){
                    instanceNodeDataField.put("Selected","false");
                }
                changeSelectionForFamilyTower(nodeID,isSelected);
            }
        }
    }
    /**
     * Marks familyID and each ancestor above it as selected; any value other than TRUE does
     * nothing.
     */
    private void changeSelectionForFamilyNode(String familyID,String isSelected){
        if(TRUE.equals(isSelected)){
			
			Hashtable node=(Hashtable)(objectIDNodeDataTable.get(familyID));
			Hashtable familyNodeDataField=(Hashtable)node.get("Values");
			// Unrecognized ancestors are not marked, but the walk continues past them.
			if(!((String)familyNodeDataField.get("Status")).equalsIgnoreCase("UNRECOGNIZED"))
				familyNodeDataField.put("Selected",isSelected);
			String parentFamilyID =(String)instanceParentInstanceIDsArray.get(familyID);
			// Stops at a null or blank parent ID; like getFamilyID, it relies on a parent mapping
			// without cycles.
			if(parentFamilyID != null && !parentFamilyID.trim().equals("")){
				changeSelectionForFamilyNode(parentFamilyID,isSelected);
			}
        }
    }
    

    
    /**
     * Input is "nodeID|column|controlType|value", for example "n4|TargetRevision|select-one|B".
     * The result is TRUE, FALSE or a message from setValueForNode, passed through
     * getExtendedChangeNodeCellValue.
     */
    public String changeNodeCellValue(String NodeID_Value){
        // FALSE unless a branch sets it; a select-one on Design or TargetRevision sets it to TRUE
        // so the browser redraws.
        String response       = FALSE;
        String returnResponse   =   FALSE;;
        try{
            Enumeration tokenizedNodeID_Value=MCADUtil.getTokensFromString(NodeID_Value,"|");
            String nodeID               =   (String)tokenizedNodeID_Value.nextElement();
            String columnName           =   (String)tokenizedNodeID_Value.nextElement();
            String controlType          =   (String)tokenizedNodeID_Value.nextElement();
            String value                =   (String)tokenizedNodeID_Value.nextElement();
            // nodeID is a tree node ID; the node's data is found through its object ID, so all
            // occurrences share the change.
            IEFTreeTableNode selectedNode      =   (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable tempNodeData      =   (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
            Hashtable nodeData          =   (Hashtable)tempNodeData.get("Values");
            String owner                =   "unlocked";
            if(controlType.equals("checkbox")){
                response = setValueForNode(selectedNode,columnName,value);
            }else if(controlType.equals("select-one")){
                // A new Design type gets fresh policy lists and defaults first, then the value,
                // and only then TargetName, which reads the new Design from Values.
                if(columnName.equals("Design")){
                    updatePoliciesList(value,tempNodeData);
                    setValueForNode(selectedNode,columnName,value);
                    setTargetName(nodeData);
                    response    =   TRUE;
                }else if(columnName.equals("TargetRevision")){
                    // Stores the revision; with create-version off, this also spreads it through
                    // instance chains or family instances.
                    setValueForNode(selectedNode,columnName,value);
                    // Lock details come from the newly chosen revision's row: column 1 is the
                    // locking user and column 2 the icon status, with "" and "unlocked" when
                    // absent.
                    IEFNamedTable lockStreamDescTable =(IEFNamedTable)nodeData.get("StreamLockInfoTable");
                    String lockedBy = "";
                    if(lockStreamDescTable!=null){
                        lockedBy        =(String)lockStreamDescTable.getElementAt(value,1);
                        owner           =(String)lockStreamDescTable.getElementAt(value,2);
                    }
                    if(owner==null){
                        owner = "unlocked";
                    }
                    if(lockedBy==null){
                        lockedBy="";
                    }
                    // Written again here because the family branch of setValueForNode does not
                    // store the family's own value.
                    nodeData.put(columnName, value);
                    nodeData.put("LockedBy", lockedBy);
                    // Changing the target clears the selection, so the object must be selected
                    // again and checked against the new revision's lock state.
                    nodeData.put("Selected", FALSE);
                    nodeData.put("LockIconStatus",owner);
                    //update all the shared part identity nodes in for this node
                    Vector sharedNodeIDs =(Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
                    // Every occurrence of the object shows the new icon and has its grayed state
                    // recomputed.
                    if(sharedNodeIDs!=null){
                        for(int i = 0; i < sharedNodeIDs.size(); i++){
                            IEFTreeTableNode sharedNode	=	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(i));
                            sharedNode.setLockStatus(owner);
                            try{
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
                    // The browser sends the translated policy label, and this loop maps it back to
                    // the stored English name. If two names share one label, the last one iterated
                    // wins.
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
                    // Other select-one columns are stored as chosen.
                    response = setValueForNode(selectedNode,columnName,value);
                }
            }else if(controlType.equals("text")){
                // Text boxes, like check boxes, store the raw value through setValueForNode.
                response = setValueForNode(selectedNode,columnName,value);
            }
            returnResponse=getExtendedChangeNodeCellValue(NodeID_Value,response);
            return returnResponse;
        }catch(Exception e){
            // The failure is logged and printed, and the browser gets the localized error message
            // instead of TRUE or FALSE.
            uiObjectHelper.logErrorMessage("[IEFCheckinPage.changeNodeCellValue] Error while changing node value. Error: "+e.getMessage());
            returnResponse = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200179"),e);
            uiObjectHelper.printStackTrace(e);
            return returnResponse;
        }
    }
    
    /**
     * Acts only when the global configuration takes CAD model names from parts; Values must hold a
     * PartAssignmentInfoTable with an entry for the current Design.
     */
    private void setTargetName(Hashtable nodeData){
        // If TargetName assignment is customizable
        try{
            if(uiObjectHelper.getGCO(integrationName).isAssignCADModelNameFromPart()) {
                Hashtable partAssignmentInfoTable    =  (Hashtable)nodeData.get("PartAssignmentInfoTable");
                String design = (String)nodeData.get("Design");
                String assignName = (String)nodeData.get("Name");
                String assignPartProcess   =   (String)nodeData.get("AssignPart");
                if(assignPartProcess == null){
                    assignPartProcess = "";
                }
                // Types that use part association take the assigned part name as TargetName. Other
                // types fall back to the object name and drop any part assignment, specification
                // and selected part ID.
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
            // A missing table or entry is printed and leaves TargetName unchanged.
            uiObjectHelper.printStackTrace(e);
        }
    }
    
    /**
     * Hook for subclasses; the base class returns the response unchanged.
     */
    protected String getExtendedChangeNodeCellValue(String tokenizedString,String response){
        return response;
    }
    
    //This is applicable when BulkLoadingCheckin is utilized
    private String updateTargetRevisionForBulkloading(Hashtable nodeData2,String value) {
        // Validates a typed bulk-loading revision and stores it; returns TRUE or a localized
        // message, which setValueForNode passes back to the browser.
        String baseMessage =   FALSE;
        Hashtable nodeData = (Hashtable)nodeData2.get("Values");
        String newValue=value;
        String status= (String) nodeData.get("MatrixStatus");
        Vector targetRevisionOptions =(Vector)((Hashtable)nodeData2.get("Options")).get("TargetRevision");
        // A blank or whitespace-only revision is refused.
        if (newValue.trim().equals("")){
            baseMessage=uiObjectHelper.getString("mcadIntegration.Server.Message.RevisionFieldBlankNotValid");
            return baseMessage;
        }else if(!status.equalsIgnoreCase("NEW") && targetRevisionOptions.contains(newValue)){
            // For existing objects, a revision already offered in the list cannot be chosen as a
            // new bulk revision.
            baseMessage=uiObjectHelper.getString("mcadIntegration.Server.Message.RevisionAlreadyExists");
            return baseMessage;
        } else if(status.equalsIgnoreCase("NEW") || !targetRevisionOptions.contains(newValue)){
            // The previously typed bulk revision was added to the options earlier and is removed
            // here so only the latest typed value stays; options [A, B, C] with old bulk C and new
            // D become [A, B, D].
            String oldTargetRev = (String)nodeData.get("bulkTargetRev");
            if((oldTargetRev != null) && (!status.equalsIgnoreCase("NEW"))&&targetRevisionOptions.contains(oldTargetRev)){
                targetRevisionOptions.removeElement(oldTargetRev);
            }
            // NEW objects do not get the typed revision added to their options list.
            if(!status.equalsIgnoreCase("NEW")){
                targetRevisionOptions.addElement(newValue);
            }
            // bulkTargetRev and TargetRevision both hold the typed value; setSelectedNodes later
            // sends bulkTargetRev to the server.
            nodeData.put("bulkTargetRev",newValue);
            nodeData.put("TargetRevision",newValue);
        }
        return TRUE;
    }
    
    /**
     * Central writer for Values. The returned string tells the caller whether to redraw: TRUE for
     * shared objects and lock-icon updates, the bulk-loading check result for TargetRevision under
     * bulk loading, and FALSE otherwise.
     */
    protected String setValueForNode(IEFTreeTableNode selectedNode, String columnName, String value) throws MCADException{
        // Starts FALSE; later branches may overwrite it, so when several bulk checks run for
        // ancestors, the last result is returned.
        String isSharedNodea = FALSE;
        Hashtable tempNodeData  =   (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
        Hashtable nodeData      =   (Hashtable)tempNodeData.get("Values");
        String cadType          =   (String)nodeData.get("CADType");
        String matrixValue = (String)nodeData.get("MatrixStatus");
        
        // Read once here and used only by the LockIconStatus branch.
        IEFNamedTable lockedStreamTable =(IEFNamedTable)nodeData.get("StreamLockInfoTable");
        String lockedBy =	"";
        //This is to handle the bulkloading checkin changes
        if(this.isBulkLoadingCheckinEnabled && columnName.equalsIgnoreCase("TargetRevision")){
            // The typed revision is validated and stored before the branches below, which then see
            // it as the value.
            isSharedNodea = this.updateTargetRevisionForBulkloading(tempNodeData, value);
        }
        // With create-version off, a target revision set on an instance or family is spread to
        // related rows instead of being stored only on this node.
        if(!this.isCreateVersionOn && columnName.equalsIgnoreCase("TargetRevision")){
            Vector targetRevisionOptions =(Vector)((Hashtable)tempNodeData.get("Options")).get("TargetRevision");
            // An instance moved to Next, or to a new bulk revision not yet offered, carries its
            // ancestors along.
            if(typeInstanceLikeClass.contains(cadType) && (value.equalsIgnoreCase(lebelNextName)
                    || (isBulkLoadingCheckinEnabled && !matrixValue.equalsIgnoreCase("NEW") && !targetRevisionOptions.contains(value)))){
                Hashtable instanceNode=(Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
                Hashtable instanceNodeDataField=(Hashtable)instanceNode.get("Values");
                instanceNodeDataField.put(columnName,value);
                String parentID=(String)instanceParentInstanceIDsArray.get(selectedNode.objectID);
                // Walks up instanceParentInstanceIDsArray through every ancestor and writes the
                // same revision on each.
                while(parentID!=null){
                    instanceNode=(Hashtable)objectIDNodeDataTable.get(parentID);
                    instanceNodeDataField=(Hashtable)instanceNode.get("Values");
                    instanceNodeDataField.put(columnName,value);
                    //If Bulk loading is ON, set up the temp target revision
                    if(isBulkLoadingCheckinEnabled && !value.equalsIgnoreCase(lebelNextName)&& !matrixValue.equalsIgnoreCase("NEW")&&!targetRevisionOptions.contains(value)){
                        // Ancestors also get the bulk revision stored and added to their options
                        // when it is new for the selected node.
                        isSharedNodea = this.updateTargetRevisionForBulkloading(instanceNode, value);
                    }
                    parentID=(String)instanceParentInstanceIDsArray.get(parentID);
                }
            }else if(typeFamilyLikeClass.contains(cadType)){
                // A family set to a real revision moves only the instances still at Next: to the
                // same revision if they offer it, otherwise to their first offered revision,
                // otherwise to "".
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
            // The value passed in is not used here. Icon status and locking user are read from the
            // lock table row of the current TargetRevision, with "unlocked" and "" as defaults.
            String owner ="unlocked";
            if(lockedStreamTable!=null){
                String targetRevisionName = (String)nodeData.get("TargetRevision");
                lockedBy = (String)lockedStreamTable.getElementAt(targetRevisionName,1);
                if(lockedBy==null){
                    lockedBy = "";
                }
                owner =(String)lockedStreamTable.getElementAt(targetRevisionName,2);
            }
            if(owner==null){
                owner = "unlocked";
            }
            nodeData.put("LockIconStatus", owner);
            nodeData.put("LockedBy",lockedBy);
            // All occurrences of the object show the icon; an exception from isLockAllowedOnNode
            // leaves their grayed flag as it was.
            Vector sharedNodeIDs =(Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
            if(sharedNodeIDs!=null){
                for(int i = 0; i < sharedNodeIDs.size(); i++){
                    IEFTreeTableNode sharedNode  =	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(i));
                    sharedNode.setLockStatus(owner);
                    try{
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
            // Lock-icon updates always ask for a redraw.
            isSharedNodea = TRUE;
        }else{
            nodeData.put(columnName,value);
            // Plain columns ask for a redraw only when the object appears more than once in the
            // tree.
            if(isSharedPart(selectedNode.objectID)){
                isSharedNodea = TRUE;
            }
        }
        // Version is mirrored into MatrixVersion, which setSelectedNodes sends as the object's
        // mxversion.
        if(columnName.equalsIgnoreCase("Version")){
                nodeData.put("MatrixVersion",value);
        }
        return isSharedNodea;
    }
    /**
     * Replaces the DesignPolicy and VersionPolicy options and values when a row's Design type
     * changes; designTypesVersionTypesTable must map the type to its version type.
     */
    private void updatePoliciesList(String type, Hashtable tempNodeData)throws MCADException{
        Hashtable nodeData  =   (Hashtable)tempNodeData.get("Values");
        Hashtable options   =   (Hashtable)tempNodeData.get("Options");
        // The policy lists are cloned, so later in-place changes to the row's options, such as
        // setFormData replacing entries with translated labels, do not touch the lists returned by
        // the configuration.
        Vector designPolicies = (Vector)getPolicyListForType(type).clone();
        Vector versionPolicies= (Vector)getPolicyListForType((String)designTypesVersionTypesTable.get(type)).clone();;
        options.put("DesignPolicy",designPolicies);
        options.put("VersionPolicy",versionPolicies);
        Vector defaultPolicyList    =   getDefaultPoliciesForType(type);
        // The defaults vector holds the design policy first and the version policy last; a
        // one-element vector gives the same policy for both.
        String designPolicy         =   (String)defaultPolicyList.firstElement();
        String versionPolicy        =   (String)defaultPolicyList.lastElement();
        nodeData.put("DesignPolicy",designPolicy);
        nodeData.put("VersionPolicy",versionPolicy);
    }


    /*
     * Public Methods
     */

    /**
     * This method process actual SUBMIT page command
     * @param createVersion options key passed to getCheckinPageOptions
     */
    public String submitPage(String createVersion)
    {
        // Returns TRUE or the localized error message. Validation errors from setSelectedNodes
        // land in the catch below before the "checkinSelected" handler is called.
        String strReturnValue = TRUE;
        // Background checkin runs without the foreground activity indicator calls.
        boolean isBatchOpearion = false;
        try{
            //Clearing the UUID Set for proper UI progress bar
            processedObjectIDsForProgressBar.clear();
            // The progress counters are reset along with the processed set, so the progress bar
            // starts from zero for this submit.
            metaMaxCount = 0;
            fileMaxCount = 0;
            // Selecting an obsolete object at a non-Next target without leapfrogging stops the
            // submit here.
            if(isObsoleteNodesSelected())
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ObsoleteNodesSelected"),null);

            // createVersion is in fact the whole options string
            // "comment|deletefiles|createversion|maintainlock|backgroundcheckin", which
            // getCheckinPageOptions splits.
            Hashtable pageOptions = getCheckinPageOptions(createVersion);

            String sBGMode = (String)pageOptions.get("backgroundcheckin");

            if(sBGMode != null && sBGMode.equals("true"))
                isBatchOpearion = true;

            if(!isBatchOpearion)
            	uiObjectHelper.uiObjectActivityStarted();

            // Both lists carry the page options as attributes; the first receives unselected
            // objects and the second selected ones.
            IEFXmlNodeImpl uselectNodes = new IEFXmlNodeImpl(1);
            uselectNodes.setName("cadobjectlist");
            uselectNodes.setAttributes(pageOptions);

            IEFXmlNodeImpl selectNodes = new IEFXmlNodeImpl(1);
            selectNodes.setName("cadobjectlist");
            selectNodes.setAttributes(pageOptions);

            // "false" means checking in without a new version, which turns on the overwrite checks
            // in setSelectedNodes.
            String strCreatVersionOption = (String)pageOptions.get("createversion");

            // Fills both lists and raises an error for invalid selections; it also builds the
            // childNodesWithUUIDConflictForParent table used just below.
            setSelectedNodes(uselectNodes,selectNodes,strCreatVersionOption);

            Vector vPageData = new Vector(4);
            vPageData.addElement(uselectNodes);
            vPageData.addElement(selectNodes);

            // Whoever reads selectedPageData depends on the order: the unselected list first, the
            // selected list second.
            selectedPageData = vPageData;
           	// A selected parent with deselected conflicting-UUID children stops the submit with a
           	// message naming them.
           	if(childNodesWithUUIDConflictForParent!=null && childNodesWithUUIDConflictForParent.size()>0)
                showMsgForConflictUUIDChildsForParent();
            if(!isBatchOpearion)
            	uiObjectHelper.uiObjectActivityEnded();

            // Called only after every validation above has passed.
            uiObjectHelper.callCommandHandler(integrationName,"checkinSelected","",false);

        } catch (Exception ex) {
        	// The activity indicator is closed here too, so a failed validation does not leave it
        	// open.
        	if(!isBatchOpearion)
        		uiObjectHelper.uiObjectActivityEnded();
            strReturnValue = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200172"),ex);
            uiObjectHelper.printStackTrace(ex);
        }
        return strReturnValue;
    }

    /**
     * This method throws an exception if some child node(s) has UUID conflict for a parent node
     * @throws MCADException
     */
    private void showMsgForConflictUUIDChildsForParent() throws MCADException
    {
        // Builds one message listing every parent and every child, each quoted and joined by ", "
        // (for example parents "'A', 'B'" and children "'a1', 'b1', 'b2'"), and raises it as an
        // MCADException.
        StringBuffer sbErrorMsg = new StringBuffer();
        String parentInstNames = "";
        String childInstNames = "";
        Hashtable parentInstNode = null;
        String parentInstName = "";
        String childId = null;
        Hashtable paramsTable = null;
        Vector childIds = null;
        Enumeration e = childNodesWithUUIDConflictForParent.keys();
        while(e.hasMoreElements())
        {
            String parentInstId = (String) e.nextElement();
            parentInstNode = (Hashtable)((Hashtable) objectIDNodeDataTable.get(parentInstId)).get("Values");
            parentInstName = (String) parentInstNode.get("Name");
            childIds = (Vector) childNodesWithUUIDConflictForParent.get(parentInstId);
            // Entries with an empty child list are left out of the message.
            if(childIds == null || (childIds != null && childIds.size() != 0))
            {
                if(parentInstNames.length() > 0)
                    parentInstNames = parentInstNames + ", ";
                parentInstNames=parentInstNames + "'" + parentInstName + "'";

                for (int k = 0; k< childIds.size(); k++)
                {
                    childId = (String) childIds.elementAt(k);
                    Hashtable childInstNode = (Hashtable)((Hashtable) objectIDNodeDataTable.get(childId)).get("Values");
                    String childInstName = (String) childInstNode.get("Name");

                    if(childInstNames.length() > 0)
                        childInstNames = childInstNames + ", ";
                    childInstNames = childInstNames + "'" + childInstName + "'";
                }
            }
        }

        paramsTable = new Hashtable();
        paramsTable.put("PARENTOBJECTNAMES", parentInstNames);
        paramsTable.put("CHILDOBJECTNAMES", childInstNames);
        String sErrorMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.SelectChildObjectsWithUUIDConflictForParentObject",paramsTable);
        sbErrorMsg.append(sErrorMsg);

        // Called only when the table has entries, and ends by raising the message.
        MCADException.createException(sbErrorMsg.toString(),null);
    }

    /*
     * Protected Methods
     */

    /**
     * This method will return the default paraobjid for a particular deptype and original param
     * @param String doctype
     * @param String orgparam
     */
    protected String getDefaultParamObjID(String strDocType, String strOriginalParam) throws MCADException
    {
        // Returns the parameter object ID for a dependent document type and its original
        // parameter, or null when the original parameter is null or "noObject".
        String strParamID = null;
        
        if(null != strOriginalParam && !strOriginalParam.equalsIgnoreCase("noObject"))
        {
            //get the defalut paramid for this doctype & original param
            Hashtable originalParamsMapping = (Hashtable) dependentDocParamObjMapping.get(strDocType);
            
            // A document type missing from dependentDocParamObjMapping is reported as an error; a
            // missing original parameter within a known type gives null.
            if(originalParamsMapping != null)
            {
                strParamID = (String)originalParamsMapping.get(strOriginalParam);
            } else {
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.DerivedOutputParamTypeNotset"),null);
            }
        }
        return strParamID;
    }

    /**
     * This method sets the selected Nodes to be sent to the back end
     * @param IEFXmlNodeImpl unselected nodes
     * @param IEFXmlNodeImpl selected nodes
     * @param strCreatVersionOption create version option
     */
    private void setSelectedNodes(IEFXmlNodeImpl uselectNodes,IEFXmlNodeImpl selectNodes, String strCreatVersionOption) throws MCADException
    {
        // Set when at least one object ends up in the selected list; if nothing is selected, the
        // ObjectIsNotSelected error is raised at the end.
        boolean boolopeationselected = false;
        boolean isMaxVerCreationDisabled = false;
        boolean isConflictUUIDNodesForOVERWRITE_VERSIONFound = false;
        boolean isPartAssosiationAutoOptionFound = false;
        
        // Copied from the page options onto each selected cadobject.
        String maintainLockAttribute = uselectNodes.getAttribute("maintainlock");
        
        //Checking Creat Max Version Option
        String strConflictUUIDNodes_VERSION = "";
        // Both configuration flags change which validations apply to each selected object below.
        MCADGlobalConfigObject globalConfigObject = uiObjectHelper.getGCO(integrationName);
        if(!globalConfigObject.isCreateVersionObjectsEnabled())
        	isMaxVerCreationDisabled = true;
        if(globalConfigObject.isAssignCADModelNameFromPart())
        	isPartAssosiationAutoOptionFound = true;

        //Loop through the tree and process the selected nodes
        Enumeration keys = objectIDNodeDataTable.keys();

        // Every object in objectIDNodeDataTable is sent once per object, not once per displayed
        // occurrence; Hashtable order decides the sequence.
        while(keys.hasMoreElements())
        {
            String cadId = (String)keys.nextElement();
            Hashtable childCADData = (Hashtable)objectIDNodeDataTable.get(cadId);
            Hashtable values = (Hashtable)childCADData.get("Values");
            Hashtable dependentDocs = (Hashtable)childCADData.get("DependentDocs");
            Hashtable hashDefaultParamObjs = (Hashtable)childCADData.get("DependentDocsDefaultParamObject");

            String strMxType = (String)values.get("Type");
            String strName = (String)values.get("Name");
            String strMxVersion = (String)values.get("MatrixVersion");
            String strDesign = (String)values.get("Design");
            String strDesignPolicy = (String)values.get("DesignPolicy");
            String strVersionPolicy = (String)values.get("VersionPolicy");
            String strMxStatus = (String)values.get("MatrixStatus");
            String strType = (String)values.get("CADType");
            // TargetRevision and Version must be present; both are trimmed before comparison.
            String strTargetRev = ((String)values.get("TargetRevision")).trim();
            String strSelect = (String)values.get("Selected");
            String strExpandable = (String)values.get("IsExpandable");
            String strFamilyName = (String)values.get("FamilyName");
            String strInstanceName = (String)values.get("InstanceName");
            String strParentID = (String)values.get("ParentID");
            String strHashCode = (String)values.get("Hashcode");
            String strModificationStamp = (String)values.get("filemodificationstamp");
            String strStatus = (String)values.get("Status");
            String strVersion = ((String)values.get("Version")).trim();
            String strSelectedFolderId = (String)values.get("SelectedFolderId");
            String strConnectedFolder = (String)values.get(MCADUtil.CONNECTED_FOLDER);
            String strConnectedFolderId = (String)values.get(MCADUtil.CONNECTED_FOLDER_ID);
            String strConnectedFolderTitle = (String)values.get(MCADUtil.CONNECTED_FOLDER_TITLE);
            String strApplyToChild = (String)values.get("ApplyToChild");
            String strSelectedDependentDoc = "";
            String strManualSelectedDependentDoc = "";
            String strBackGroundSelectedDependentDoc = "";
            String strSelectedOriginalParams = "";

            String strCurRev     = (String)values.get("CurrentRevision");
            String strCRType     = (String)values.get("CorrespondingTypeToChange");
            String strIncomingMinor = (String)values.get("IncomingMinorType");
            String strMajorists = "";
            String strBulkTargetRev = (String)values.get("bulkTargetRev");
            String strCADUUID = (String)values.get("CADUUID");

            String strSelectedPartID = (String) values.get("SelectedPartID");
            String renameTo = (String)values.get("TargetName");
            String specification = (String)values.get("Specification");

            // Connected-folder attributes default to "" so the XML attributes are never null.
            if(strConnectedFolder == null )
                strConnectedFolder = "";
            if(strConnectedFolderId == null)
                strConnectedFolderId = "";
            if(strConnectedFolderTitle == null)
            	strConnectedFolderTitle = "";

            //Getting "Part Assoication Automatic" Option
            String strPartAssosiatedFlag = (String)((Hashtable)values.get("PartAssignmentInfoTable")).get(strDesign);

            //Finding the TO BE REVISED ID from NamedTable StreamLockInfoTable
            String strToBeRevised = "";
            // Column 4 of the lock table supplies the "toberevisedid" attribute.
            // PartAssignmentInfoTable, read just above, must have an entry for the object's
            // Design.
            IEFNamedTable streamLockInfoTable = (IEFNamedTable)values.get("StreamLockInfoTable");
            // With a bulk revision typed in, the ID comes from the current revision's row, since
            // the typed revision has no row of its own.
            if(isBulkLoadingCheckinEnabled && streamLockInfoTable!= null && strTargetRev!=null && strBulkTargetRev!=null && !strBulkTargetRev.equals(""))
            {
                strToBeRevised = (String)streamLockInfoTable.getElementAt(strCurRev,4);
            }
            else
            {
                if(streamLockInfoTable!= null && strTargetRev!=null)
                {
                    strToBeRevised = (String)streamLockInfoTable.getElementAt(strTargetRev,4);
                }
            }

            // The Next label, whatever its text, is sent to the server as "next"; TargetRevision
            // in Values keeps the label.
            if(strTargetRev!=null && strTargetRev.equalsIgnoreCase(lebelNextName))
                strTargetRev = "next";
            if(strVersion!=null && strVersion.equalsIgnoreCase(lebelNextName))
                strVersion = "next";

            // A node's own dependent document choices override the defaults for its CAD type.
            dependentDocs = dependentDocs==null? (Hashtable)cadTypeDependentDocTypesMapping.get(strType):dependentDocs;

            hashDefaultParamObjs = hashDefaultParamObjs==null? dependentDocsDefaultParamObjMapping:hashDefaultParamObjs;

            strSelectedPartID = strSelectedPartID==null? "":strSelectedPartID;

            //An instance name, when present, replaces the object name
            if(strInstanceName != null && !strInstanceName.equals(""))
                strName = strInstanceName;

            // Built only when name and MatrixVersion are known; see the check further down.
            Hashtable hPara = null;

            //Setting Parent-Child selection Tree traverse
            if(typeFamilyLikeClass.contains(strType))
            {
                // A family counts as selected when any direct instance is selected, so its
                // Selected value is read again afterwards.
                setFamilyObjectSelectedIfAnyOneInstanceSelected(cadId);

                //Reinitialize the strSelect
                strSelect = (String)values.get("Selected");
            }

            if(strSelect.equalsIgnoreCase(TRUE))
            {
                boolopeationselected = true;

                // Bulk loading rejects finalizing an assembly that contains objects which already
                // have a version.
                if(isBulkLoadingCheckinEnabled)
                {
                	validateBulkloadMinorVersion(cadId, strName, strType);

                	// New objects under bulk loading send the typed Version as their mxversion.
                	if(strStatus.equalsIgnoreCase("NEW"))
                		strMxVersion=strVersion;
                }

                // A non-empty type-change target is sent as "changedmajormxtype".
                if(strCRType!=null && strCRType.equals("") == false)
                    strMajorists = strCRType;

                // A selected object with no target revision stops the submit, with its name in the
                // message.
                if(strTargetRev.equals(""))
                {
                    Hashtable paramsTable = new Hashtable();
                    paramsTable.put("NAME", strName);
                    MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.TargetRevisionFieldOfObjectIsEmpty",paramsTable),null);
                }

                //Validation for CONFLICT_UUID
                if(isResolveConflictUUIDEnabled && strCreatVersionOption.equalsIgnoreCase("false") && conflictUUIDNodesVector!= null && conflictUUIDNodesVector.contains(cadId) && !strTargetRev.equalsIgnoreCase("next"))
                {
                    // Collects quoted names such as "'a','b'," for the error raised after the
                    // loop, so every offending object is named at once.
                    isConflictUUIDNodesForOVERWRITE_VERSIONFound = true;
                    strConflictUUIDNodes_VERSION = strConflictUUIDNodes_VERSION+"'"+strName+"',";
                }

                //Instance Validation
                if(typeInstanceLikeClass.contains(strType))
                    validateInstanceSelection(cadId,values);

                // Four lists are built for each selected object from its dependent document
                // choices.
                StringBuffer strbffSelectedDD = new StringBuffer();
                StringBuffer strbffManualSelectedDD = new StringBuffer();
                StringBuffer strbffBackGroundSelectedDD = new StringBuffer();
                StringBuffer strbffselectedOrignalParams = new StringBuffer();

                // Each entry maps a document type to a choice. "automaticSelection",
                // "manualSelection" or "true" go to seldepdoc and paramids; "manualSelection" and
                // any "userfile_" type go to the manual list; "backgroundSelection" goes to the
                // background list.
                if(dependentDocs!= null)
                {
                    Enumeration eDependentDocs = dependentDocs.keys();
                    while(eDependentDocs.hasMoreElements())
                    {
                        String docType = (String)eDependentDocs.nextElement();
                        String strSelection = (String)dependentDocs.get(docType);

                        //Adding original Pramatar Object also
                        if(strSelection.equalsIgnoreCase("automaticSelection") || strSelection.equalsIgnoreCase("manualSelection") || strSelection.equalsIgnoreCase("true"))
                        {
                            strbffSelectedDD.append(docType+",");
                            // Each paramids entry is "docType|paramID", and a null parameter ID is
                            // written as "null". For {A: automaticSelection, B: manualSelection}
                            // the lists could be "A,B" and "A|p1,B|p2", in Hashtable order.
                            strbffselectedOrignalParams.append(docType+"|"+this.getDefaultParamObjID(docType, (String)hashDefaultParamObjs.get(docType))+",");
                        }

                        if(strSelection.equalsIgnoreCase("manualSelection") || docType.startsWith("userfile_"))
                            strbffManualSelectedDD.append(docType+",");

                        if(strSelection.equalsIgnoreCase("backgroundSelection"))
                            strbffBackGroundSelectedDD.append(docType+",");

                    }
                }

                // Trailing commas are removed below, so an object with no dependent documents
                // sends empty strings.
                strSelectedDependentDoc = strbffSelectedDD.toString();
                strManualSelectedDependentDoc = strbffManualSelectedDD.toString();
                strBackGroundSelectedDependentDoc = strbffBackGroundSelectedDD.toString();

                //Removing the trailing comma
                if(strSelectedDependentDoc != null && strSelectedDependentDoc.length()>0)
                    strSelectedDependentDoc = strSelectedDependentDoc.substring(0,strSelectedDependentDoc.length()-1);
                if(strManualSelectedDependentDoc != null && strManualSelectedDependentDoc.length()>0)
                    strManualSelectedDependentDoc = strManualSelectedDependentDoc.substring(0,strManualSelectedDependentDoc.length()-1);
                if(strBackGroundSelectedDependentDoc != null && strBackGroundSelectedDependentDoc.length()>0)
                    strBackGroundSelectedDependentDoc = strBackGroundSelectedDependentDoc.substring(0,strBackGroundSelectedDependentDoc.length()-1);

                strSelectedOriginalParams = strbffselectedOrignalParams.toString();
                if(strSelectedOriginalParams != null && strSelectedOriginalParams.length()>0)
                    strSelectedOriginalParams = strSelectedOriginalParams.substring(0,strSelectedOriginalParams.length()-1);
                //Overwriting given file Validation: Creat Version=false, not for new objects
                if(strCreatVersionOption.equalsIgnoreCase("false"))
                {
                    //process only those objects for which 'CreateVersion' parameter is false and not 'NEW' objects.
                    if(!strStatus.equalsIgnoreCase("NEW"))
                        this.validateTargerRevSelectionForOverwriteVersion(isMaxVerCreationDisabled,strName,strCurRev,strTargetRev,streamLockInfoTable);
                }

                //Part Assignment Validation : Auto Part Assosiation only for 'New Objects'
                if(isPartAssosiationAutoOptionFound && strStatus.equalsIgnoreCase("NEW") && strPartAssosiatedFlag.equalsIgnoreCase("true") )
                {
                    // New objects that need automatic part association must have a part chosen;
                    // both "" and the text "null" count as none.
                    if("".equals(strSelectedPartID) || "null".equals(strSelectedPartID))
                    {
                        Hashtable paramsTable = new Hashtable();
                        paramsTable.put("NAME", strName);
                        MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.PartAssoicationNotDone",paramsTable),null);
                    }
                }

            }

            // Objects with no name or no MatrixVersion are left out of both lists.
            if(strName != null && strMxVersion != null)
            {
                //set the selected objects for sending them to the back end
                hPara = new Hashtable(15);
                // Attribute names here are the ones the server side reads from each cadobject.
                hPara.put("cadid",cadId);
                hPara.put("mxtype",strMxType);
                hPara.put("name",strName);
                hPara.put("mxversion",strMxVersion);
                hPara.put("design",strDesign);
                hPara.put("designpolicy",strDesignPolicy);
                hPara.put("versionpolicy",strVersionPolicy);
                hPara.put("targetrev",strTargetRev);
                hPara.put("designstatus",strStatus);
                hPara.put("status",strMxStatus);
                hPara.put("type",strType);
                hPara.put("selected",strSelect);
                hPara.put("familyname",strFamilyName);
                hPara.put("parentid",strParentID);
                hPara.put("seldepdoc",strSelectedDependentDoc);
                hPara.put("manualseldepdoc",strManualSelectedDependentDoc);
                hPara.put("backgroundseldepdoc",strBackGroundSelectedDependentDoc);
                hPara.put("expandable",strExpandable);
                hPara.put("changedmajormxtype",strMajorists);
                hPara.put("incomingminortype",strIncomingMinor);
                hPara.put("applytochild",strApplyToChild);
                hPara.put("folderid",strSelectedFolderId);
                hPara.put(MCADUtil.CONNECTED_FOLDER, strConnectedFolder);
                hPara.put(MCADUtil.CONNECTED_FOLDER_ID, strConnectedFolderId);
                hPara.put(MCADUtil.CONNECTED_FOLDER_TITLE, strConnectedFolderTitle);
                hPara.put("uuid",strCADUUID);
                hPara.put("toberevisedid",strToBeRevised);
                hPara.put("paramids",strSelectedOriginalParams);
                hPara.put("partid", strSelectedPartID);
                // Optional attributes are added only when present.
                if(strBulkTargetRev != null)
                    hPara.put("bulkTargetRev",strBulkTargetRev);

                if(strHashCode != null)
                    hPara.put("hashcode",strHashCode);

                if(strModificationStamp != null)
                    hPara.put("filemodificationstamp",strModificationStamp);

                //Applying "Part Assignment" options and "renameto" & "specification" attributes
                if(isPartAssosiationAutoOptionFound && strPartAssosiatedFlag.equalsIgnoreCase("true"))
                {
                    // renameto is sent only for NEW objects with a TargetName; existing objects
                    // send "".
                    if(  (renameTo != null && !"".equals(renameTo)) && strStatus.equalsIgnoreCase("NEW") )
                    	hPara.put("renameto",renameTo);
                    else
                        hPara.put("renameto","");

                    try
                    {
                        if(specification == null) specification="";
                        // Newlines in the specification become spaces before hex encoding; if
                        // encoding fails, "" is sent.
                        hPara.put("specification",MCADUrlUtil.hexEncode(specification.replace('\n',' ')));
                    }
                    catch(Exception e)
                    {
                        hPara.put("specification","");
                    }
                }
                else
                {
                    hPara.put("renameto","");
                    hPara.put("specification","");
                }


                // One cadobject element per object, added to exactly one of the two lists.
                IEFXmlNodeImpl objSelectNode = new IEFXmlNodeImpl(1);
                objSelectNode.setName("cadobject");
                objSelectNode.setAttributes(hPara);

                if(strSelect.equalsIgnoreCase(TRUE))
                {
                	//maintainlock is only set on selected nodes
                	objSelectNode.setAttributeValue("maintainlock",maintainLockAttribute);

                    selectNodes.addNode(objSelectNode);
                }
                else
                    uselectNodes.addNode(objSelectNode);
               
                // Subclasses may add nodes or change whether anything counts as selected.
                boolopeationselected = setSelectedNodeExtended(uselectNodes,selectNodes,childCADData,boolopeationselected);
            }
            // Advances the progress bar once per object.
            this.updateProgressBarData(cadId,true);
        }

        // Runs after the loop so every Selected value, including families updated above, is final;
        // the table is rebuilt on each submit.
        if(isResolveConflictUUIDEnabled){
            //Traversing tree for checking if any structure contains conflict UUID Child Node for a given parent
            childNodesWithUUIDConflictForParent = new Hashtable();
            Enumeration enumTree = nodeIDtreeTableNodeTable.keys();

            while(enumTree.hasMoreElements())
            {
                String nodeId = (String) enumTree.nextElement();
                IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
                // Only selected nodes are examined as parents.
                String strSelected = (String)((Hashtable)((Hashtable) objectIDNodeDataTable.get(node.objectID)).get("Values")).get("Selected");
                if(strSelected != null && strSelected.equals("true"))
                {
                    collectChildNodesWithUUIDConflictForParent(node);
                }
            }
        }

        // Checking in conflicting-UUID objects without a new version is refused, and all of them
        // are named.
        if(strCreatVersionOption.equalsIgnoreCase("false") && isConflictUUIDNodesForOVERWRITE_VERSIONFound)
        {
            Hashtable paramsTable = new Hashtable();
            paramsTable.put("BUSNAMES", strConflictUUIDNodes_VERSION);
            String message=uiObjectHelper.getString("mcadIntegration.Server.Message.SelectCreateVersionForConflictUUIDNodes",paramsTable);
            MCADException.createException(message, new Throwable(message));
        }


        //Check for the target rev , workingset rev mismatch condition for checkin without version.
        if(strCreatVersionOption.equalsIgnoreCase("false"))
            showTargetRevWorkingSetMismatchError();

        // The last check: an empty selection is refused only after all other errors have been
        // reported.
        if(!boolopeationselected)
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"),null);


    }

    /**
     * This method can be used by sub class to set the extended values
     * @param uselectNodes
     * @param selectNodes
     * @param childAppletData
     * @param boolopeationselected
     */
    protected boolean setSelectedNodeExtended(IEFXmlNodeImpl uselectNodes,IEFXmlNodeImpl selectNodes,Hashtable childAppletData,boolean boolopeationselected) throws MCADException
    {
        // Hook for subclasses; the base class returns the flag unchanged.
        return boolopeationselected;
    }

    /**
     * This method process actual SUBMIT page command for conflict UUID
     * @Param verRes not used
     * @Return String
     */
    public String submitConflictUUIDPage(String verRes)
    {
        // Returns TRUE after resolving, the already-resolved message when no conflicts remain, or
        // the exception's message.
        String strReturnValue = TRUE;
        try
        {
        	if(conflictUUIDNodesList!=null && conflictUUIDNodesList.size() >0)
        	{
        		// All listed conflicts are accepted at once; there is no per-object choice.
        		this.resolveUUIDConflictsForAllNodes();
        	}
        	else
        	{
        		strReturnValue=uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictUUIDResolved");

        	}


        }
        catch(Exception ex)
        {
            strReturnValue = ex.getMessage();
        }
        return strReturnValue;
    }

    /**
     * This method resolves UUID conflicts for all the Nodes.
     *
     */
    private  void resolveUUIDConflictsForAllNodes() {
    	// Both flags turn true: the first drives the tab icon, the second is sent as
    	// "uuidconflictresolved" with the submit.
    	uuidConflictsResolved = true;
    	uuidConflictResolutionOption = true;
    	//Resetting the conflictUUIDNodesList List
    	conflictUUIDNodesList.removeAllElements();
    	//Resetting the TabIcon Attribute
    	  Hashtable tabNameData = (Hashtable)tabsDataTable.get("Checkin");
          // Removes the Checkin tab's warning icon; the Checkin entry must exist in tabsDataTable.
          tabNameData.remove("TabIcon");
	}

    /**
     * This method collects list of nodes with UUID conflict.
     * @param connectedFoldersList
     */
    public void setConflictUUIDNodesVector(Vector connectedFoldersList)
    {
    	// Ignored unless setResolveConflictUUIDEnabled(true) was called first.
    	if(isResolveConflictUUIDEnabled)
        {
    		// Keeps the caller's Vector itself, so later changes by either side are shared;
    		// conflictUUIDNodesVector gets a separate copy.
    		conflictUUIDNodesList = connectedFoldersList;
    		conflictUUIDNodesVector = (Vector)conflictUUIDNodesList.clone();
        }
	}


    /**
     * @param isResolveConflictUUIDEnabled
     */
    public void setResolveConflictUUIDEnabled( boolean isResolveConflictUUIDEnabled )
    {
        this.isResolveConflictUUIDEnabled = isResolveConflictUUIDEnabled;
    }

	/**
     * This method gest the show only unrecognized attribute to UI
     * @param strVal
     * @return String
     */
    public String getshowOnlyConflictUUIDNodesFlag(String strVal)
    {
        // The argument is not read; the flag is the one shared with the unrecognized-node toggle.
        if(showOnlyUnrecognizedNodes)
            return TRUE;
        else
            return FALSE;
    }

    /**
     * This method sets the show selected attribute sent by UI
     * @param strSelect
     * @return String
     */
    public String showOnlyConflictUUIDNodes(String strSelect)
    {
        // Values other than TRUE or FALSE leave the flag unchanged; the result is TRUE in every
        // case.
        String strReturn = TRUE;
        if(strSelect.equalsIgnoreCase(TRUE))
        {
            showOnlyUnrecognizedNodes = true;
        }
        else if(strSelect.equalsIgnoreCase(FALSE))
        {
            showOnlyUnrecognizedNodes = false;
        }
        return strReturn;
    }

    /*
     * Private Methods
     */

    /**
     * This method validate target revision is not a working revision when create version is false
     * @param isMaxVerCreationDisabled
     * @param objectID
     * @param strCurrRev
     * @param strTargetRevision
     * @param streamLockInfoTable
     */
    private void validateTargerRevSelectionForOverwriteVersion(boolean isMaxVerCreationDisabled, String objectID, String strCurrRev,String strTargetRevision,IEFNamedTable streamLockInfoTable)
    {
        //Validate the target rev selection only when the current rev is present in table.
        //If not, consider it as not allowed for overwrite version and add into exception list
    	if(!(isMaxVerCreationDisabled && (strTargetRevision.equalsIgnoreCase(lebelNextName) || strTargetRevision.equalsIgnoreCase("next"))))
    	{
	        // Nothing is checked when max-version creation is disabled and the target is Next, or
	        // when the target equals the current revision. For example, current A and target B
	        // with a value in column 4 of row B records name to A for the mismatch error.
	        if(!strCurrRev.equals(strTargetRevision))
	        {
	            Vector fileLockInfo;
	        	// A current revision missing from the lock table's keys puts the object in the
	        	// finalized error table instead.
	        	if( streamLockInfoTable.getKeysByInputOrder().contains(strCurrRev))
	            {
	                boolean isError=false;
	                String strCurrRevOwnerID="";
	                fileLockInfo=null;
	                if(!strTargetRevision.equalsIgnoreCase("next") && !strTargetRevision.equalsIgnoreCase(lebelNextName) ) {
	                	fileLockInfo = streamLockInfoTable.getRowData(strTargetRevision);
	                }
	                else {
	                		// setSelectedNodes has already turned the Next label into "next", so
	                		// the row is looked up by the label text.
	                		fileLockInfo = streamLockInfoTable.getRowData(lebelNextName);
	                }

	                // A non-empty column 4 in the target row means overwriting is not allowed for
	                // this target.
	                strCurrRevOwnerID = (String)fileLockInfo.get(4);

	                if(null != strCurrRevOwnerID && !"".equalsIgnoreCase(strCurrRevOwnerID)) {
	                		isError=true;
	               	}

	               if(isError) {
	            	   //record objectID <-> current revision for the mismatch error message
	            	  targetRevWorkingsetRevErrorTable.put(objectID, strCurrRev);
	               }
	            }
	            else  finalizedTargetRevWorkingsetRevErrorTable.put(objectID, strCurrRev);
	        }
    	}
    }


    /**
     * Display all the error during target revision cannot be the same as workingset revision.
     */
    public void showTargetRevWorkingSetMismatchError()
    throws MCADException
    {
        // Raises one MCADException listing both tables, each line "name    revision", under a
        // shared title; nothing is raised when both tables are empty.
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
            // Tables are cleared as they are reported, so a later submit starts without old
            // entries.
            targetRevWorkingsetRevErrorTable.clear();
        }

        if (!finalizedTargetRevWorkingsetRevErrorTable.isEmpty())
        {
            // The title is written once, even when only the finalized section has entries.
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

        if (hasErorr )
            MCADException.createException(errorMessages.toString(), null);
    }//end of function

    /**
     * Only objectID is used here; every displayed occurrence of the object is validated with its
     * own subtree.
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


    private void validateBulkloadAssemblyVersionForFinalization(IEFTreeTableNode objectNode)
    throws MCADException
    {
        // Raises error IEF0031300224, naming type and name, when a selected NEW object's tree or
        // an existing object already has a version; Version must be present.
        Hashtable objectNodeData = (Hashtable) objectIDNodeDataTable.get(objectNode.objectID);
        Hashtable objectNodeValues=(Hashtable) objectNodeData.get("Values");

        String currentObjVersion=((String)objectNodeValues.get("Version")).trim();
        String currentObjCADType = (String) objectNodeValues.get("CADType");
        String currentObjMatrixStatus = (String) objectNodeValues.get("MatrixStatus");
        String currentObjSelection = (String) objectNodeValues.get("Selected");

        // Only selected NEW objects are checked further, and for those the children are checked
        // recursively.
        if ( currentObjSelection.equalsIgnoreCase(TRUE) && currentObjMatrixStatus.equalsIgnoreCase("NEW"))
        {
            if(this.typeInstanceLikeClass.contains(currentObjCADType))
            {
                String currentObjFamilyName= (String)objectNodeValues.get("FamilyName");

                // For a NEW instance, every node with the same family name is checked, and a
                // version other than "" or "--" on any of them is an error. The family name must
                // be present in familyNameNodeIDsArray.
                Vector familyNameNodeIDs =  (Vector)this.familyNameNodeIDsArray.get(currentObjFamilyName);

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
            // Children are visited only below selected NEW objects.
            for(int i=0;i<childNodes.size();i++)
            {
                IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);

               validateBulkloadAssemblyVersionForFinalization(childNode);

            }//end of for
        }//end of if
        else if ( currentObjMatrixStatus.equalsIgnoreCase("EXISTS") && !currentObjVersion.equals("") &&
            !currentObjVersion.equals("--") )
        {//an existing object with a version is not allowed for bulk loading finalization
            // An existing object with a version is refused; other statuses pass, and their
            // children are not visited.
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
     * Keeps, in their original order, the node IDs whose nodes are still attached to the tree from
     * the root down.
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
     * A node counts as visible when each ancestor in turn lists its child in childNodes. A node
     * with no parent is visible; a node missing from its parent's list is not.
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
     * Walks up from a selected instance. A selected parent is checked in turn; the first
     * unselected parent raises an error unless it is revised individually.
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
            // IsRevisionIndividual and Selected must be present on each parent reached.
            String isRevisionIndivisual = (String) parentObjectTable.get("IsRevisionIndividual");
            if(selectedStatus.equalsIgnoreCase(TRUE))
            {
                validateInstanceSelection(parentNodeID,parentObjectTable);
            }
            else      
            {
                    if(!isRevisionIndivisual.equalsIgnoreCase(TRUE))
                    {	
                        Hashtable m_htSubstituteObjects= new Hashtable();
                        m_htSubstituteObjects.put("NAME", objectTableValues.get("InstanceName"));
                            String instName = (String)parentObjectTable.get("InstanceName");
                            // The family named in the message is the parent's instance name when
                            // it has one, and its name otherwise.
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
     * Marks a family selected when at least one direct instance is selected; it never clears the
     * family's selection.
     */
    private void setFamilyObjectSelectedIfAnyOneInstanceSelected(String familyID)
    throws MCADException
    {
        Enumeration eInstanceList= instanceParentInstanceIDsArray.keys();
        while(eInstanceList.hasMoreElements())
        {
            String instanceID = (String)eInstanceList.nextElement();
            String parentNodeID = (String)instanceParentInstanceIDsArray.get(instanceID);

            // IDs are compared without case, and only direct children of familyID count, not
            // deeper instances.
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
                     // One selected instance is enough, so the scan stops there.
                     break;
                }//end if
            }//end if

        }//end while

    }//end of setFamilyObjectSelectedIfAnyOneInstanceSelected

    /**
     * doSelectAll is "true" or "false", and objects that pass the checks below get that value
     * written to Selected. Returns TRUE, including when expansion returned a server message and
     * nothing changed, or an error message.
     */
    public String changeSelectionForAll(String doSelectAll)
    {
        String result = TRUE;
        // Only selecting expands collapsed nodes first, so objects below them can be reached.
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

                    // Objects with no displayed node are skipped.
                    Vector sharedObjectIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
                    if (sharedObjectIDs == null || sharedObjectIDs.size() == 0 || sharedObjectIDs.isEmpty())
                        continue;
                    // Obsolete objects count as not selectable unless leapfrogging is allowed.
                    if(obsoleteStatus.equalsIgnoreCase("true") && !isLeapFroggingAllowed)
                        isSelectable = "false";

                    if(dirName.equalsIgnoreCase(uiObjectHelper.getUserHardlinkDirectory()))
                        continue;

                    // check if object is not part of any group or if part of group,
                    // then the group is not selected
                    String grpID = isObjectExistsInGroup(objectID);
                    // A recognized object in a group is skipped unless every member of its group
                    // passes the lock checks.
                    if ( (!matrixStatus.equals("UNRECOGNIZED")) && (grpID != null))
                    {
                        if(!(this.isObjectSelectionAllowed(objectID, grpID).equalsIgnoreCase(TRUE)) )
                            continue;
                    }//end of if (!status.equals("UNRECOGNIZED"))

                    IEFNamedTable streamLockInfoTable =(IEFNamedTable) objectTable.get("StreamLockInfoTable");
                    // Lock flag of the target revision, defaulting to TRUE as elsewhere.
                    String isTargetRevCheckedOut=TRUE;
                    if (streamLockInfoTable != null )
                    {
                        isTargetRevCheckedOut =(String)streamLockInfoTable.getElementAt(targetRev,0);
                        if(isTargetRevCheckedOut==null)
                            isTargetRevCheckedOut=TRUE;

                    }//end if

                    // Unrecognized objects and objects with UUID conflicts keep their selection;
                    // conflictUUIDNodesList must not be null.
                    if(!matrixStatus.equals("UNRECOGNIZED") && !this.conflictUUIDNodesList.contains(objectID))
                    {
                        // The first matching rule writes doSelectAll: NEW and selectable; Next
                        // under bulk loading; locked and selectable without bulk loading; or a
                        // typed bulk revision under bulk loading.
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

                        // Runs after the rules above and can override them: a locked, selectable
                        // object with a failed pre-check becomes FALSE, and any other locked,
                        // selectable object takes doSelectAll.
                        if(isTargetRevCheckedOut.equals(TRUE) && isSelectable.equals(TRUE) && checkStatus != null && checkStatus.startsWith("false|"))
                                objectTable.put("Selected",FALSE);
                        else
                                if (isTargetRevCheckedOut.equals(TRUE) && isSelectable.equals(TRUE) )
                                    objectTable.put("Selected",doSelectAll);

                        //Changes done for InstanceEnablement
                        if(doSelectAll.equalsIgnoreCase(TRUE) && typeInstanceLikeClass.contains(cadType))
                        {
                            // When selecting, an instance stays selected only if its top family's
                            // target revision is not flagged false and the family passes
                            // isLockAllowedOnNode.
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
                                    continue;
                                }

                                // Otherwise the instance is cleared, because it cannot be checked
                                // in without its family.
                                objectTable.put("Selected",FALSE);
                            }//end if
                        }//end if

                    }//end of if
                }//end of while

            }
        }
        catch (Exception ex) {
            // Any exception stops the loop; objects handled before it keep their new values.
            result = MCADException.getErrorMessage(
                                   uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200173"), ex);
            uiObjectHelper.printStackTrace(ex);
        }// try - catch

        return result;
    } //end of method

    /**
     * Like changeSelectionForAll, but it touches only NEW and MODIFIED objects, or objects in a
     * group that has one. Returns TRUE, or TRUE followed by "|" and a message when some changed
     * objects could not be selected for lack of a lock.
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
                // Same expansion rule as changeSelectionForAll: only selecting expands collapsed
                // nodes first.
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
                    // Objects with UUID conflicts are never changed here.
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
                    // Under bulk loading, a target other than Next counts as not locked, so such
                    // objects are skipped below and can be reported as not selectable.
                    if (!targetRev.equalsIgnoreCase(this.lebelNextName) &&
                         !matrixRevision.equalsIgnoreCase(this.lebelNextName) &&
                         isBulkLoadingCheckinEnabled)
                        isTargetRevCheckedOut = FALSE;                    

                    //consider the target revision lock info as well
                    if ((!status.equals("UNRECOGNIZED")) && (isTargetRevCheckedOut.compareToIgnoreCase(TRUE) == 0))
                    {
                        // A grouped object is set when its group has a NEW or MODIFIED member and
                        // the whole group passes the lock checks, whatever the object's own
                        // status.
                        String grpID = isObjectExistsInGroup(objectID);
                        if(grpID != null && doesGroupContainNewOrModifiedObjects(grpID))
                        {
                          if (isObjectSelectionAllowed(objectID, grpID).equalsIgnoreCase(TRUE))
                              objectTable.put("Selected",doSelect);
                        }
                        else if(!targetRev.equals(""))
                        {

                          // Under bulk loading, changed and selectable objects with a Next target
                          // are selected without the pre-check.
                          if ((targetRev.equalsIgnoreCase(this.lebelNextName) ||
                               matrixRevision.equalsIgnoreCase(this.lebelNextName)) && 
                               isBulkLoadingCheckinEnabled && isSelectable.equalsIgnoreCase(TRUE) && 
                               (status.equals("MODIFIED") || status.equals("NEW")))
                              objectTable.put("Selected",doSelect);

                          else if((status.equals("NEW") || status.equals("MODIFIED")) && isSelectable.equals(TRUE))
                          {
                            // A failed pre-check ("false|...") keeps a changed object unselected.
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
                    // A changed object whose target equals its current revision and is not locked
                    // is listed, so the user learns why it was left out.
                    if((status.equals("NEW") || status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE"))
                        && targetRev.equalsIgnoreCase(currentRevision) && isTargetRevCheckedOut.equalsIgnoreCase(FALSE) )
                    {
                        listNotCompletelySelectable.addElement(name);
                    }//end of if
                }//end of while
            }
            if(!listNotCompletelySelectable.isEmpty())
            {
                // The result then reads "TRUE|" plus the localized message; one message covers all
                // listed names.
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
        // True when any member's Status is exactly NEW or MODIFIED; MODIFIED_TYPECHANGE does not
        // count. Every member must have data.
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
        // True only when the field's preference type is HIDDEN and its value is "none" or empty; a
        // HIDDEN field with a value counts as shown.
        String preferenceType = serverGlobalConfig.getPreferenceType(fieldName);
        String preferenceValue = serverGlobalConfig.getPreferenceValue(fieldName);
        boolean isFormFieldHidden = false;

        if("HIDDEN".equalsIgnoreCase(preferenceType) && ("none".equalsIgnoreCase(preferenceValue) || "".equals(preferenceValue)))
            isFormFieldHidden = true;

        return isFormFieldHidden;
    }



    /**
     * Returns HTML table rows, one per dependent document type sorted by name: the label,
     * automatic, manual and background check boxes, and an output-object select. On failure the
     * whole result is the error message.
     */
    public String getDependentDocsContent(String nodeID) {
        StringBuffer content = new StringBuffer();
        try {
            MCADGlobalConfigObject globalConfigObject = uiObjectHelper.getGCO(integrationName);
            MCADLocalConfigObject localConfigObject = uiObjectHelper.getLCO();
            IEFTreeTableNode node = null;
            String cadType = null;
            Hashtable dependentDocs = null;
            Hashtable dependentDocDefaultParamObjectsTable = null;
            // Attributes
            String selectedDerivedOutputsArrayAttrName = localConfigObject.getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs");
            String selectedManualDerivedOutputsArrayAttrName = localConfigObject.getAttrActualName("attribute_IEF-SelectedManualDerivedOutputs");
            String selectedBackgroundDerivedOutputsArrayAttrName = localConfigObject.getAttrActualName("attribute_IEF-SelectedBackgroundDerivedOutputs");
            // Flag to check the hidden status of the attributes
            boolean isSDODisplayed = true; 
            boolean isSMODisplayed = true; 
            boolean isSBODisplayed = true; 
           
            // Each flag is true when its attribute is hidden with no value; a true flag adds
            // display:none to that column's check boxes.
            isSDODisplayed = isFormFieldHidden(globalConfigObject, selectedDerivedOutputsArrayAttrName);
            isSMODisplayed = isFormFieldHidden(globalConfigObject, selectedManualDerivedOutputsArrayAttrName);
            isSBODisplayed = isFormFieldHidden(globalConfigObject, selectedBackgroundDerivedOutputsArrayAttrName);
          
            
            // No node (null, "" or "null") means the dialog for all objects, which shows the union
            // of every CAD type's document choices.
            if (nodeID == null || "".equals(nodeID) || "null".equalsIgnoreCase(nodeID)) {
                dependentDocs = getUniqueDependentDocsTable();
                // Cloned, so the page-wide defaults are not changed by this call.
                dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
               
            } else {
                node = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

                Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(node.objectID);
                cadType = (String) ((Hashtable) nodeData.get("Values")).get("CADType");

                // A node without its own choices gets a copy of its CAD type's defaults stored,
                // and this first call renders the defaults directly. A mapping for the node's CAD
                // type is required.
                dependentDocs = (Hashtable) nodeData.get("DependentDocs");
                if (dependentDocs == null) {
                    dependentDocs = (Hashtable) cadTypeDependentDocTypesMapping.get(cadType);
                    nodeData.put("DependentDocs", (Hashtable) dependentDocs.clone());
                }

                dependentDocDefaultParamObjectsTable = (Hashtable) nodeData.get("DependentDocsDefaultParamObject");
                // Likewise, a node gets its own copy of the default output objects on first use.
                if (dependentDocDefaultParamObjectsTable == null) {
                    dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
                    nodeData.put("DependentDocsDefaultParamObject", dependentDocDefaultParamObjectsTable);
                }
            }
            
            if (dependentDocs != null) {
                Vector<String> dependentDocsKeys = MCADUtil.getKeysList(dependentDocs);
                // Sorting gives a stable row order, since Hashtable key order is not fixed.
                Collections.sort(dependentDocsKeys);

                boolean isBGUpdateDisabled = false;
                // The name "none" in the enforced background list disables every background box.
                if (isDependentDocCadTypeEnforced("none", "backgroundSelection")) {
                    isBGUpdateDisabled = true;
                }

                for (int i = 0; i < dependentDocsKeys.size(); i++) {
                    String depDoc = dependentDocsKeys.elementAt(i);
                    String depDocSelection = (String) dependentDocs.get(depDoc);

                    String i18nValue = (String) i18nNamesForDependentDocs.get(depDoc);
                    String value = (String) dependentDocDefaultParamObjectsTable.get(depDoc);

                    boolean isDisabled = false;
                    content.append("<tr>");
                    if (i18nValue != null && !i18nValue.equals("")) {
                        content.append("<td>" + i18nValue + "</td>\n<td>"); 
                    } else {
                        content.append("<td>" + depDoc + "</td>\n<td>"); 
                    }
                    // User files ("userfile_" prefix) are never shown checked in the automatic or
                    // background columns and cannot be toggled there.
                    if (depDocSelection.equalsIgnoreCase("automaticSelection") && (!depDoc.startsWith("userfile_"))) {
                        content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" onclick=\"checkSelection(this)\" checked='true'");
                    } else {
                        if (depDoc.startsWith("userfile_")) {
                            content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" disabled='true'");
                        } else {
                            content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" onclick=\"checkSelection(this)\"");
                        }
                    }

                    // A document enforced in any of the three lists has its automatic, manual and
                    // background boxes disabled.
                    boolean isDisabledAutoSelection = isDependentDocCadTypeEnforced(depDoc, "automaticSelection");
                    boolean isDisabledManualSelection = isDependentDocCadTypeEnforced(depDoc, "manualSelection");
                    boolean isDisabledBGSelection = isDependentDocCadTypeEnforced(depDoc, "backgroundSelection");

                    if (isDisabledAutoSelection || isDisabledManualSelection || isDisabledBGSelection) {
                        isDisabled = true;
                    }

                    if (isDisabled) {
                        content.append(" disabled='true' ");
                    }
                    if (isSDODisplayed == true ) {
                    	   content.append(" style=\"display: none\" ");
                    }
                   
                    content.append("/></td>");

                    if (depDocSelection.equalsIgnoreCase("manualSelection")) {
                        content.append("<td><input type=\"checkbox\" name=\"" + depDoc + "manualSelect\" onclick=\"checkManualSelection(this)\" checked='true'");
                    } else {
                        content.append("<td><input type=\"checkbox\" name=\"" + depDoc + "manualSelect\" onclick=\"checkManualSelection(this)\"");
                    }
                    if (isDisabled) {
                        content.append(" disabled='true' ");
                    }
                    if (isSMODisplayed == true ) {
                    	content.append(" style=\"display: none\" ");
                    }

                    content.append("/></td>");

                    if (depDocSelection.equalsIgnoreCase("backgroundSelection") && (!depDoc.startsWith("userfile_"))) {
                        content.append("<td><input type=\"checkbox\" name=\"" + depDoc + "backgroundSelect\" onclick=\"checkBackgroundSelection(this)\" checked='true'");
                    } else {
                        if (depDoc.startsWith("userfile_")) {
                            content.append("<td><input type=\"checkbox\" name=\"" + depDoc + "backgroundSelect\" disabled='true'");
                        } else {
                            content.append("<td><input type=\"checkbox\" name=\"" + depDoc + "backgroundSelect\" onclick=\"checkBackgroundSelection(this)\"");
                        }
                    }
                    if (isDisabled || isBGUpdateDisabled) {
                        content.append(" disabled='true' ");
                    }
                    if (isSBODisplayed == true ) {
                    	content.append(" style=\"display: none\" ");
                    }

                    content.append("/></td>");

                    // The select lists every output object in Hashtable key order and preselects
                    // the node's current default; subclasses may override getOutputObjectsTable.
                    Hashtable outputObjectsTable = getOutputObjectsTable(nodeID, depDoc);
                    if (outputObjectsTable != null) {
                        content.append("<td><select name=\"" + depDoc + "OutputObj\">");

                        Enumeration e = outputObjectsTable.keys();
                        String str = null;
                        while (e.hasMoreElements()) {
                            str = (String) e.nextElement();
                            if (value != null && value.equals(str)) {
                                content.append("<option value=\"" + str + "\" selected='true'>" + str + "</option>");
                            } else {
                                content.append("<option value=\"" + str + "\">" + str + "</option>");
                            }
                        }
                        content.append("</select></td>");
                    } else {
                        // Documents with no output objects get an empty hidden select, so the
                        // columns stay aligned.
                        content.append("<td><select name=\"" + depDoc + "OutputObj\" style=\"visibility:hidden;\">");
                        content.append("</select></td>");
                    }
                    content.append("</tr>");
                }
            }
        } catch (Exception ex) {
            String errMsg = uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200175");
            errMsg = MCADException.getErrorMessage(errMsg, ex);
            content = new StringBuffer();
            content.append(errMsg);
            uiObjectHelper.printStackTrace(ex);
        }

        return content.toString();
    }


    /**
     * Hook for subclasses; the base class ignores nodeID and returns the page-wide output objects
     * for the document type.
     */
    protected Hashtable getOutputObjectsTable(String nodeID, String dependentDocName) {
        return (Hashtable) dependentDocParamObjMapping.get(dependentDocName);
    }

    
    /**
     * True when the comma-separated list stored under key contains depDoc as a whole entry. For
     * key "automaticSelection" with "docA,docB", depDoc "docB" gives true and "doc" gives false.
     */
    protected boolean isDependentDocCadTypeEnforced(String depDoc, String key) {
        boolean result = false;
        String value = (String) cadTypeEnforcedDepDocValuesTable.get(key);
        if (value != null) {
            Vector<String> valuesList = MCADUtil.getVectorFromString(value, ",");
            if (valuesList.contains(depDoc)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Input is "nodeID|document|choice|outputObject|recursive"; an empty or "null" node ID applies
     * the choice to every root and all their descendants.
     */
    public String changeNodeDependentDocSelection(String nodeIDDepDocSelection) {
        String result = TRUE;

        try {
            Enumeration tokens = MCADUtil.getTokensFromString(nodeIDDepDocSelection, "|");

            String nodeID = (String) tokens.nextElement();
            String depDoc = (String) tokens.nextElement();
            String depDocSelection = (String) tokens.nextElement();
            String outputObject = (String) tokens.nextElement();
            // Recursively set the property value on all its child nodes.
            String recursiveFlag = (String) tokens.nextElement();
            IEFTreeTableNode node = null;
            if (nodeID == null || "".equals(nodeID) || "null".equals(nodeID)) {
                changeDependentDocSelectionForAll(depDoc, depDocSelection, outputObject);
            } else {
                node = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
                // Only the literal TRUE string in the last field spreads the choice to the node's
                // descendants.
                changeNodeDependentDocSelectionForPart(node, depDoc, depDocSelection, recursiveFlag, outputObject);
            }

        } catch (Exception ex) {
            result = uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200177");
            result = MCADException.getErrorMessage(result, ex);
            uiObjectHelper.printStackTrace(ex);
        }

        return result;
    }

    /**
     * Stores a dependent document choice and its default output object on a node, when the node's
     * CAD type offers that document.
     */
    private void changeNodeDependentDocSelectionForPart(IEFTreeTableNode node, String dependentDoc, String dependentDocSelection, String recursiveFlag, String outputObject) {
        // Get the dependent docs map of the node.
        Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(node.objectID);
        String cadType = (String) ((Hashtable) nodeData.get("Values")).get("CADType");
        Hashtable nodeDependentDocsMap = (Hashtable) cadTypeDependentDocTypesMapping.get(cadType);

        if (nodeDependentDocsMap != null) {
            // Check whether the current node dependent docs contains the current
            // dependent doc.
            if (nodeDependentDocsMap.containsKey(dependentDoc)) {
                // The node's own choice table is created from its CAD type defaults on the first
                // change, so other nodes of the same type are not affected.
                Hashtable modNodeDependentDocsMap = (Hashtable) nodeData.get("DependentDocs");
                if (modNodeDependentDocsMap == null) {
                    modNodeDependentDocsMap = (Hashtable) nodeDependentDocsMap.clone();
                    nodeData.put("DependentDocs", modNodeDependentDocsMap);
                }
                modNodeDependentDocsMap.put(dependentDoc, dependentDocSelection);

                Hashtable dependentDocDefaultParamObjectsTable = (Hashtable) nodeData.get("DependentDocsDefaultParamObject");
                if (dependentDocDefaultParamObjectsTable == null) {
                    dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
                    nodeData.put("DependentDocsDefaultParamObject", dependentDocDefaultParamObjectsTable);
                }
                // The output object is stored under the document name even when the choice clears
                // the document.
                dependentDocDefaultParamObjectsTable.put(dependentDoc, outputObject);
            }
        }

        // Recursively set the property value on all its child nodes.
        if (recursiveFlag.equals(TRUE)) {
            // Children are visited whether or not the parent offered the document; each is checked
            // against its own CAD type.
            for (int i = 0; i < node.childNodes.size(); i++) {
                changeNodeDependentDocSelectionForPart((IEFTreeTableNode) node.childNodes.elementAt(i), dependentDoc, dependentDocSelection, recursiveFlag, outputObject);
            }
        }
    }

    /**
     * True when the object appears at more than one place in the tree; a change to its data must
     * then redraw every occurrence.
     */
    private boolean isSharedPart(String objectID) {
        Vector<String> sharedPartIdentityNodeIDs = (Vector<String>) sharedPartIdentityNodeIDsArray.get(objectID);
        if (sharedPartIdentityNodeIDs != null && sharedPartIdentityNodeIDs.size() > 1) {
            return true;
        }
        return false;
    }


    /**
     * Splits "comment|deletefiles|createversion|maintainlock|backgroundcheckin", for example "new
     * bracket|false|true|true|false", into attributes of the cadobjectlist XML; all five tokens
     * must be present.
     */
    private Hashtable getCheckinPageOptions(String checkinPageOptions) {
        Hashtable checkinPageOptionsTable = new Hashtable(5);
        Enumeration tokens = MCADUtil.getTokensFromString(checkinPageOptions, "|");
        String checkinComments = (String) tokens.nextElement();
        String deleteLocalFilesFlag = (String) tokens.nextElement();
        String createNewVersionFlag = (String) tokens.nextElement();
        String maintainLock = (String) tokens.nextElement();
        String backGroundCheckin = (String) tokens.nextElement();

        checkinPageOptionsTable.put("checkincomment", checkinComments);
        checkinPageOptionsTable.put("deletefiles", deleteLocalFilesFlag);
        checkinPageOptionsTable.put("createversion", createNewVersionFlag);
        checkinPageOptionsTable.put("maintainlock", maintainLock);
        checkinPageOptionsTable.put("backgroundcheckin", backGroundCheckin);
        // Adds the UUID resolution flag as "true" or "false".
        checkinPageOptionsTable.put("uuidconflictresolved", uuidConflictResolutionOption + "");

        return checkinPageOptionsTable;
    }

 

    /**
     * Renders the rows of the requested tab as HTML. The Checkin, CustomView and
     * NewAndModifiedNodes tabs bracket the visible rows with two gray spacer rows whose heights
     * stand for the rows scrolled out of view.
     */
    @Override
    public String getTableData(String currentTabName) {
        StringBuffer content = new StringBuffer();
        // setFormData reads activeTabName to choose between the CustomView and Checkin cell
        // layouts.
        this.activeTabName = currentTabName;
        // CustomView gets one style element per entry in styleClassTable, with the CSS text as key
        // and the class name as value.
        if ("CustomView".equals(currentTabName)) {
            if (styleClassTable != null) {
                Enumeration styleListEnum = styleClassTable.keys();
                while (styleListEnum.hasMoreElements()) {
                    String style = (String) styleListEnum.nextElement();
                    content.append("<STYLE TYPE=\"text/css\">." + (String) styleClassTable.get(style) + "{" + style + "}</style>");
                }
            }
        }
        // A null or blank tab name renders the Checkin tab.
        if (currentTabName == null || currentTabName.trim().equals("") || currentTabName.trim().equals("Checkin")) {
            rowIndx = 0;
            totalNumberOfRows = 0;
            IEFTreeTableNode node = null;
            // Rows are counted first so the window can be adjusted before any row is written.
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.totalNumberOfRows(this);
            }

            // When the window reaches past the last row, it is moved back. With min 40, max 60 and
            // 50 rows, min becomes 30 and max 50; with min 5 it becomes -5 and max stays 60.
            if (maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0) {
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
            rowIndx = 0;

            StringBuffer bodyContent = new StringBuffer();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.writeNodeContent(bodyContent, this);
            }
            // The colspan covers two table cells per column plus eight fixed cells.
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
            content.append(bodyContent);
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
        } else if (currentTabName.trim().equalsIgnoreCase("ConflictUUIDNodes")) {
            writeConflictUUIDNodesContent(content);
        } else if (currentTabName.trim().equals("ObsoleteNodes")) {
            writeObsoleteNodesContent(content);
        } else if (currentTabName.trim().equals("CustomView")) {
            IEFTreeTableNode node = null;
            rowIndx = 0;
            totalNumberOfRows = 0;
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.totalNumberOfRows(this);
            }
            if ((maxRowLimit > totalNumberOfRows) && minRowLimit != 0 && totalNumberOfRows != 0) {
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
            rowIndx = 0;
            StringBuffer customViewContent = new StringBuffer();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.writeNodeContent(customViewContent, this);
            }
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
            content.append(customViewContent);
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
        } else if (currentTabName.trim().equals("NewAndModifiedNodes")) {
            IEFTreeTableNode node = null;
            // The flat list of changed objects needs every node loaded, so all collapsed nodes are
            // expanded first through the server.
            expandAllExpandableNodes();
            rowIndx = 0;
            totalNumberOfRows = 0;
            // Counting and writing use separate lists, and each keeps an object to one row even
            // when it appears several times.
            ArrayList rootLessRows = new ArrayList();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                totalNewAndModifiedRows(node, rootLessRows);
            }
            if ((maxRowLimit > totalNumberOfRows) && (minRowLimit != 0) && (totalNumberOfRows != 0)) {
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
            rowIndx = 0;
            StringBuffer newAndModNodesContent = new StringBuffer();
            // writeNewAndModifiedNodesContent rebuilds the displayed-row list and spacer heights,
            // so they are reset here.
            displayedRows.clear();
            bottomInvisibleNodeHeight = 0;
            topInvisibleNodeHeight = 0;
            ArrayList currentRootLessRows = new ArrayList();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                writeNewAndModifiedNodesContent(newAndModNodesContent, node, currentRootLessRows);
            }
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
            content.append(newAndModNodesContent);
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
            content.append(getColumnCount("") * 2 + 8);
            content.append("'></td></tr>");
        }

        return content.toString();
    }


    /**
     * Prints column content for a row in checkin tab
     * @param buffer
     * @param node
     */
    @Override
    public void setFormData(StringBuffer buffer, IEFTreeTableNode node) {

        {
            // Writes the cells of one Checkin row after the name cell; the CustomView tab uses its
            // own layout.
            if (activeTabName.trim().equals("CustomView"))
            {
              writeCustomViewContent(buffer, node);
              return;
            }
           
            Hashtable nodeDataTable = (Hashtable) (objectIDNodeDataTable.get(node.objectID));

            Hashtable values = (Hashtable) (nodeDataTable.get("Values"));
            Hashtable cellTypes = (Hashtable) (nodeDataTable.get("CellTypes"));
            Hashtable options = (Hashtable) (nodeDataTable.get("Options"));
            // NLSTABLEFORADMINTYPES maps column IDs to display labels; for DesignPolicy it holds a
            // map of policy names to labels.
            HashMap nlsTable = (HashMap) (values.get("NLSTABLEFORADMINTYPES"));
            HashMap nlsAllAdminTable = new HashMap();

            String cadtype = (String) values.get("CADType");

            String Selected = (String) values.get("Selected");
            String design = (String) values.get("Design");
            String status = (String) values.get("Status");
            String lockAltText = uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIcon");

            String sLockIconStatus =   (String) values.get("LockIconStatus");
            // Avoid comparison with current design if status is "TYPECHANGE"
            if((status.endsWith("TYPECHANGE")))
            {
                // For type-change objects, the target type decides whether policies are enforced,
                // not the current Design.
                design = (String) values.get( "CorrespondingTypeToChange" );
            }
            boolean flagIsCreateNewPart = status.equalsIgnoreCase("NEW");
            boolean isAttributeHiddenDerivedOutput=false;
            boolean isAttributeHiddenManualDerivedOutput=false;
            boolean isAttributeHiddenBackgroundDerivedOutput=false;
         
			// If reading the configuration fails, all three columns count as shown and the
			// dependent documents link stays.
			try
			{
				MCADGlobalConfigObject gco1 = uiObjectHelper.getGCO(integrationName);
                MCADLocalConfigObject lco = uiObjectHelper.getLCO();
                String SelectedDerivedOutputAttr = lco.getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs");
                String SelectedManualDerivedOutputAttr = lco.getAttrActualName("attribute_IEF-SelectedManualDerivedOutputs");
                String SelectedBackgroundDerivedOutputAttr = lco.getAttrActualName("attribute_IEF-SelectedBackgroundDerivedOutputs");
                
                // Here HIDDEN alone counts, without the value test that isFormFieldHidden applies.
                isAttributeHiddenDerivedOutput =  "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedDerivedOutputAttr)) ;
                isAttributeHiddenManualDerivedOutput = "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedManualDerivedOutputAttr));
                isAttributeHiddenBackgroundDerivedOutput = "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedBackgroundDerivedOutputAttr));
                
			}catch(Exception e) {
				isAttributeHiddenDerivedOutput = false;
				isAttributeHiddenManualDerivedOutput = false;
				isAttributeHiddenBackgroundDerivedOutput = false;
			}

        		Hashtable hashDependentDocsMapping = (Hashtable) cadTypeDependentDocTypesMapping.get(cadtype);
             
                // If all attributes are HIDDEN then remove the dependency image
        		if(isAttributeHiddenDerivedOutput && isAttributeHiddenManualDerivedOutput && isAttributeHiddenBackgroundDerivedOutput)
        		{
        			hashDependentDocsMapping = null;
        		}
        		
            String attributeEnforced = isAttributeEnforced(design);
            // A new form name for each row; it is passed to the assign-part cell.
            String formName = "form" + FORM_COUNTER++;

            // The selection box calls changeNodeSelection with this node's ID, and the browser
            // side adds the check box state.
            buffer.append(
                "<td align='center'><input type=\"checkbox\" name=\"picked\" " +
                ((Selected.equalsIgnoreCase("true")) ? "checked='true'" : "") +
                " onClick=\"parent.changeNodeSelection('" + node.nodeID +
                "',this)\"/></td>");

            buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                          "\" width=\"16\" height=\"24\" /></td>");
                          
            if (null != hashDependentDocsMapping) 
            {
                buffer.append("<td align='center'><a href=\"javascript:parent.showDependentDocs('" +
                              node.nodeID + "','" +
                              integrationName +
                              "')\" ><img src=\"" + IMG_ICON_DEPENDENT_DOC +
                              "\" width=\"16\" height=\"18\" border=\"0\" title=\"" +
                              dependentDocsColumnName + "\"/></a></td>");

                buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                              "\" width=\"25\" height=\"24\" /></td>");
            }
            else 
            {
                buffer.append("<td align='center'>&nbsp;</td>");
                buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                              "\" width=\"25\" height=\"24\" /></td>");
            }


            // Cell order follows the Checkin tab's column definitions.
            Hashtable tabColumnHash = (Hashtable) tabsDataTable.get("Checkin");
            Vector columnData = (Vector) tabColumnHash.get("TableColumnData");


            for (int j2 = 0; j2 < columnData.size(); j2++) {
                Hashtable rowDataHash = (Hashtable) columnData.elementAt(j2);
                String columnID = (String) rowDataHash.get("ColumnID");
                String relColumnValue = null;
                // A relationship value for the column, when present, is shown as plain text
                // instead of the object's own cell.
                if((node.relationshipColumnValues != null) && (node.relationshipColumnValues.size() > 0 )){
                    relColumnValue = (String)node.relationshipColumnValues.get(columnID);
                }
                
                if(relColumnValue != null)
                {
                    buffer.append("<td align='center' nowrap='true'>" +
                                  MCADUtil.escapeStringForHTML(relColumnValue) +
                                  "</td>");
                    buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                  "\" width=\"16\" height=\"24\" /></td>");
                    continue;
                }
                String cellType = (String) cellTypes.get(columnID);
                String value = (String) values.get(columnID);

                // For objects that are not NEW, labels from the NLS table replace raw values:
                // DesignPolicy through its policy map, other columns through their label, falling
                // back to the raw value or "".
                if (!status.equalsIgnoreCase("NEW")) {
                    if (columnID.equals("DesignPolicy")) 
                    {
                        HashMap hMap = (HashMap)nlsTable.get(columnID);
                        if(hMap.containsKey(value))
                        {
                           value = hMap.get(value).toString();
                        }
                    } else {
                        value = (String) nlsTable.get(columnID);
                    }
                    if (null == value) {
                        value = (String) values.get(columnID);
                        if (value == null) {
                            value = "";
                        }
                    }
                }

                // The Check column stores "true|text" or "false|text" and shows only the text; any
                // other value shows "--".
                if ((columnID.equalsIgnoreCase("Check")) && (value != null) && (value.startsWith("true|") || (value.startsWith("false|")))) {
                    value = value.substring(value.indexOf("|") + 1);
                } else if (columnID.equalsIgnoreCase("Check")) {
                    value = "--";
                }


                if (cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)) 
                {
                    if (columnID.equals("Status")) {
                        
                        // Status values are looked up under
                        // "mcadIntegration.Server.Message.Status." plus the value; an empty
                        // translation keeps the raw status.
                        String NLSValue = uiObjectHelper.getString("mcadIntegration.Server.Message.Status." + value);
                        if (NLSValue != null && !NLSValue.equals("")) {
                           value = NLSValue;
                        } 
                    }

                    buffer.append("<td align='left' nowrap='true'>" +
                                  MCADUtil.escapeStringForHTML(value) +
                                  "</td>");
                    buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                  "\" width=\"16\" height=\"24\" /></td>");
                } else if (cellType.equalsIgnoreCase(COTROL_EDITBOX_TYPE)) {
                    buffer.append(
                        "<td align='center'><input type=\"text\" name=\"" +
                        columnID + "\" value=\"" + MCADUtil.escapeStringForHTML(value) + "\" size='5' onChange=\"parent.changeNodeCellValue('" +
                        node.nodeID + "',this)\"/></td>");
                    // Under bulk loading, existing objects get a toggle between the typed-revision
                    // box and the revision list.
                    if (this.isBulkLoadingCheckinEnabled &&
                        columnID.equalsIgnoreCase("TargetRevision") && !flagIsCreateNewPart)
                    {
                        String lockStatus = uiObjectHelper.getString("mcadIntegration.Applet.AltText.ClickForComboBox");

                        buffer.append("<td><a href=\"javascript:parent.toggleRevisionVersionBox('" +
                                      columnID + "','" + node.objectID +
                                      "')\"><img src=\"" + IMG_ICON_TOGGLE +
                                      "\" width=\"16\" height=\"24\" border=\"0\" title=\"" +
                                      lockStatus + "\"/></td>");
                    }
                    else {
                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                      "\" width=\"16\" height=\"24\" /></td>");
                    }

                } else if (cellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)) {
                    // This is the stored options Vector itself. The DesignPolicy loop below
                    // replaces names with labels in place, which is why changeNodeCellValue maps
                    // labels back to names.
                    Vector cellOptions = (Vector) options.get(columnID);
                    buffer.append("<td align='center'><select name=\"" +
                                  columnID +
                                  "\" onChange=\"parent.changeNodeCellValue('" +
                                  node.nodeID + "',this)\"");
                    // Enforced or hidden type policies cannot be changed.
                    if ((attributeEnforced.equals("true")) &&
                        (columnID.equals("DesignPolicy") ||
                         columnID.equals("VersionPolicy"))) {
                        buffer.append(" disabled='true' ");
                    }                    
                    if (columnID.equals("DesignPolicy")) 
                    {
                        HashMap hMap = (HashMap)nlsTable.get(columnID);                        
                        for (int index = 0; index < cellOptions.size(); index++) 
                        {                            
                            if(hMap.containsKey(cellOptions.get(index)))
                            {                                
                                String translated = hMap.get(cellOptions.get(index)).toString();
                                cellOptions.removeElementAt(index);
                                cellOptions.add(index,translated);                               
                            }
                        }                                                	
                    }
                    
                    // The Design list gets the translated label in place of the raw type, so the
                    // current type shows as selected; this also changes the stored options.
                    if (columnID.equals("Design")) {
                        if (cellOptions.contains(value)) {
                            cellOptions.removeElement(value);
                        }
                        value = (String) nlsTable.get(columnID);
                        if (!cellOptions.contains(value)) {
                            cellOptions.add(value);
                        }
                    }
                                      
                    buffer.append(">");
                    setSelectControlOptions(value, cellOptions, buffer);
                    buffer.append("</select></td>");
                    if (this.isBulkLoadingCheckinEnabled &&
                        columnID.equalsIgnoreCase("TargetRevision") && !flagIsCreateNewPart)
                    {
                        String lockStatus = uiObjectHelper.getString("mcadIntegration.Applet.AltText.ClickForEditBox");

                        buffer.append("<td><a href=\"javascript:parent.toggleRevisionVersionBox('" +
                                      columnID + "','" + node.objectID +
                                      "')\"><img src=\"" + IMG_ICON_TOGGLE +
                                      "\" width=\"16\" height=\"24\" border=\"0\" title=\"" +
                                      lockStatus + "\"/></td>");
                    } else {
                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                      "\" width=\"16\" height=\"24\" /></td>");
                    }

                } else if (cellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)) {
                    buffer.append(
                        "<td align='center'><input type=\"checkbox\" name=\"" +
                        columnID + "\" " +
                        ((value.equalsIgnoreCase("true")) ? "checked='true'" : "") +
                        " onClick=\"parent.changeNodeCellValue('" +
                        node.nodeID + "',this)\"/></td>");
                    buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                  "\" width=\"16\" height=\"24\" /></td>");
                } else if (cellType.equalsIgnoreCase("AssignFolder")) {
                    setAssignFolderCellContent(buffer, node, values);
                } else if (cellType.equalsIgnoreCase("Icon")) 
                {
                    // An unknown or missing lock status shows the unlocked icon; the link calls
                    // lockObject for this node.
                    String lockIconImage = "";

                    if ("locked".equals(sLockIconStatus)) 
                    {
                        lockIconImage = IMG_ICON_LOCKED;
                    } 
                    else if ("unlocked".equals(sLockIconStatus)) 
                    {
                        lockIconImage = IMG_ICON_UNLOCKED;
                    } 
                    else if ("lockedNotActive".equals(sLockIconStatus)) 
                    {
                        lockIconImage = IMG_ICON_LOCKED_NOT_LATEST;
                    } 
                    else if ("unlockedNotActive".equals(sLockIconStatus)) 
                    {
                        lockIconImage = IMG_ICON_UNLOCKED_NOT_LATEST;
                    } 
                    else 
                    {
                        lockIconImage = IMG_ICON_UNLOCKED;
                    }
                    buffer.append("<td align='center'><a href=\"javascript:parent.lockObject('" +
                          node.nodeID +
                          "')\"><img src=\"" + lockIconImage +
                          "\" border=\"0\" width=\"16\" height=\"16\" title=\"" +
                          lockAltText + "\"/></a></td>");

                     buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                   "\" width=\"16\" height=\"24\" /></td>");
                } 
                else if (cellType.equalsIgnoreCase(CONTROL_READONLYTEXTBOX_TYPE)) 
                {
                    buffer.append(
                        "<td align='center'><input type=\"text\" name=\"" +
                        columnID + "\" value=\"" + MCADUtil.escapeStringForHTML(value) +
                        "\" size=\"30\" READONLY='true' /></td>");
                    buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                  "\" width=\"16\" height=\"24\" /></td>");
                } 
                else if (cellType.equalsIgnoreCase(CONTROL_ASSIGN_PART_TYPE)) 
                {
               	 	setAssignPartCellContent(buffer, node, values,formName);
                }                 
                else if (cellType.startsWith(CONTROL_CUSTOM_PREFIX)) 
                {
					// Columns whose cell type starts with the custom prefix are rendered by
					// subclasses.
					buffer.append(getExtendedCellContent(node, columnID, cellType, value));                  
                }
            }
        }

    }

    /**
     * Hook for custom cell types; the base class writes nothing.
     */
    protected String getExtendedCellContent(IEFTreeTableNode nodeObj,
					    String columnID, String cellType,
					    String value) 
    {
    	return "";
    }

    /**
     * This method prints all the Conflict UUID nodes in Table form asking a user
     * to enter valid object ID for these created objects
     * @param buffer
     */
    private void writeConflictUUIDNodesContent(StringBuffer buffer) {
        // Writes one row per conflicting object with its name and the ConflictUUIDNodes tab
        // columns; an empty list shows the resolved message.
        try {
            
            if(conflictUUIDNodesList != null && conflictUUIDNodesList.size() == 0 )
            {
                 buffer.append("<table><tr></tr></table><br><br>");
                 buffer.append("<b>" + uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictUUIDResolved") + "</b>");
            }
            for (int i = 0; i < conflictUUIDNodesList.size(); i++) {
                String objectID = (String) conflictUUIDNodesList.elementAt(i);

                Hashtable nodeDataTable = (Hashtable) (objectIDNodeDataTable.get(objectID));

                Hashtable values = (Hashtable) nodeDataTable.get("Values");
                Hashtable cellTypes = (Hashtable) nodeDataTable.get("CellTypes");
                Hashtable options = (Hashtable) nodeDataTable.get("Options");

                String name = (String) values.get("Name");
                // Increments the counter shared by all tabs, although the name is not written into
                // this row.
                String formName = "form" + FORM_COUNTER++;

                
                buffer.append("<tr>");

                
                buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                
                buffer.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(name) + "</td>");
                buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");

                Hashtable tabColumnHash = (Hashtable) tabsDataTable.get("ConflictUUIDNodes");
                Vector columnData = (Vector) tabColumnHash.get("TableColumnData");
                // changeNodeCellValue looks the node up by node ID, so the row's first node is given.
                Vector conflictNodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
                String conflictNodeID = (conflictNodeIDs != null && conflictNodeIDs.size() > 0) ? (String) conflictNodeIDs.elementAt(0) : objectID;

                for (int j2 = 0; j2 < columnData.size(); j2++) {
                    Hashtable rowDataHash = (Hashtable) columnData.elementAt(j2);
                    String columnID = (String) rowDataHash.get("ColumnID");
                    String cellType = (String) cellTypes.get(columnID);
                    String value = (String) values.get(columnID);

                    if (cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)) {
                        buffer.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(value) + "</td>");
                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    } else if (cellType.equalsIgnoreCase(COTROL_EDITBOX_TYPE)) {
                        buffer.append("<td align='center'><input type=\"text\" name=\"" + columnID +
						    "\" value=\"" + MCADUtil.escapeStringForHTML(value) +
                                         "\" size='5' onChange=\"parent.changeNodeCellValue('" +
						    conflictNodeID + "',this)\"/></td>");

                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    }
                    else if (cellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)) {
                        Vector cellOptions = (Vector) options.get(columnID);

                        // The combo box passes the object ID to changeUnrecognizedNodeCellValue,
                        // unlike the other controls, which pass a node ID.
                        buffer.append("<td align='center'><select name=\"" + columnID +
                                      "\" onChange=\"parent.changeUnrecognizedNodeCellValue('" +
						  objectID + "',this)\">");
                        setSelectControlOptions(value, cellOptions, buffer);
                        buffer.append("</select></td>");

                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    } else if (cellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)) {
                        buffer.append("<td align='center'><input type=\"checkbox\" name=\"" + columnID +
                                      "\" " +
                                         ((value.equalsIgnoreCase("true")) ?
                                          "checked='true'" : "") +
                                      " onClick=\"parent.changeNodeCellValue('" +
                                      conflictNodeID +  "',this)\"/></td>");

                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    }

                    
                }

                buffer.append("</tr>");
                // Separator row spanning two cells per column plus ten fixed cells.
                buffer.append( "<tr><td class=\"line\" colspan='"+(10+(getColumnCount("ConflictUUIDNodes") * 2))+"' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");


            }
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; rows written before the failure stay in the
            // buffer.
            uiObjectHelper.printStackTrace(e);
        }
    }

    
    /**
     * Writes one row per obsolete object that still has a displayed node: a box for
     * ObsoleteSelected, the name, the ObsoleteNodes columns and a checkout link for the active
     * object.
     */
    private void writeObsoleteNodesContent(StringBuffer buffer) {
        try {
                      
            for (int i = 0; i < obsoleteNodesList.size(); i++) {
                String objectID = (String) obsoleteNodesList.elementAt(i);

                Hashtable nodeDataTable = (Hashtable) (objectIDNodeDataTable.get(objectID));

                Hashtable values = (Hashtable) nodeDataTable.get("Values");
                Hashtable cellTypes = (Hashtable) nodeDataTable.get("CellTypes");
                
                String cadID =  (String) values.get("CADID");
                
                Vector nodesList = (Vector)sharedPartIdentityNodeIDsArray.get(cadID);
                
                // Obsolete objects no longer shown in the tree get no row.
                if(nodesList!=null)
                {
                	String name = (String) values.get("Name");
                	String obsoleteSelected = (String) values.get("ObsoleteSelected");            
                	String formName = "form" + FORM_COUNTER++;
               
                	buffer.append("<tr>");                
                	// This box toggles ObsoleteSelected, which getSelectedObsoleteObjectIDs reads
                	// for the checkout.
                	buffer.append("<td align='center' nowrap='true'>&nbsp;<input type=\"checkbox\" name=\"picked\" "
				+((obsoleteSelected.equalsIgnoreCase("true")) ? "checked='true'" : "") + " onClick=\"parent.changeObsoleteNodeSelection('"
				+ objectID + "',this)\"/></td>");
                
                	buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");                
                	buffer.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(name) + "</td>");
                	buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");

                	Hashtable tabColumnHash = (Hashtable) tabsDataTable.get("ObsoleteNodes");
                	Vector columnData = (Vector) tabColumnHash.get("TableColumnData");

                	String activeObjID = (String) values.get("ActiveObjectID");

                	for (int j2 = 0; j2 < columnData.size(); j2++)
                	{
                		Hashtable rowDataHash = (Hashtable) columnData.elementAt(j2);
                		String columnID = (String) rowDataHash.get("ColumnID");
                		String value = (String) values.get(columnID);
                		String cellType = (String) cellTypes.get(columnID);

                		// The Selected column toggles the checkin selection through the first
                		// displayed node; other label columns are shown as text.
                		if (columnID.equalsIgnoreCase("Selected")) 
                		{
                			buffer.append("<td align='left'><input type=\"checkbox\" name=\"" + columnID);
                			buffer.append("\" "+((value.equalsIgnoreCase("true")) ? "checked='true'" : ""));
                			buffer.append(" onClick=\"parent.changeDeselectCheckin('" + (String)nodesList.elementAt(0)+"',this)\"/></td>");
                			buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                		}                   			
                		else if (cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)) 
                		{
                			buffer.append("<td align='center' nowrap='true'>" + MCADUtil.escapeStringForHTML(value) + "</td>");
                			buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                		}                    
                	}

                	String dependentDocIcon = IMG_ICON_CHECKOUT;
                
                	// The checkout link uses ActiveObjectID, the object that replaces the obsolete
                	// one.
                	buffer.append("<td align='left'><a href=\"javascript:parent.checkoutObsoleteNode('" + activeObjID +"','"+integrationName+"')\" ><img src=\"" + dependentDocIcon + "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + "Checkout" + "\"/></a></td>");
                	buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"25\" height=\"24\" /></td>");
                                     
                	buffer.append("</tr>");
                	buffer.append( "<tr><td class=\"line\" colspan='" + ( 10 + (getColumnCount("ObsoleteNodes") * 2) ) + "' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
                }
            
            }
        } catch ( Exception ex ) {        	
           // Errors are written to standard output, and the rows written so far are kept.
           System.out.println("[IEFCheckinPage.writeObsoleteNodesContent] Error while generating obsolete page content. Erorr :"+ex.getMessage());
        }
    }

    /**
     * Bubble sort of conflictUUIDNodesList, ascending by the column value without regard to case.
     * Equal values are never swapped, so their order is kept; every object needs a non-null value
     * for the column.
     */
    public String sortConflictUUIDNodesColumn(String columnId) {

       
        String sRet = TRUE;
        //Bubble Sort
        for (int i = 0; i < conflictUUIDNodesList.size(); i++) {
            for (int j = 0; j < conflictUUIDNodesList.size() - 1; j++) {
                String obIDValueCurrent =
                    (String) conflictUUIDNodesList.elementAt(j);

                Hashtable nodeValuesTable = (Hashtable) objectIDNodeDataTable.get(obIDValueCurrent);



                String columnValueCurrent =
                    (String) ((Hashtable) (nodeValuesTable.get("Values"))).get(columnId);



                String obIDValueLatter =
                    (String) conflictUUIDNodesList.elementAt(j + 1);

                nodeValuesTable =
                    (Hashtable) (objectIDNodeDataTable.get(obIDValueLatter));



                String columnValueLatter =
                    (String) ((Hashtable) (nodeValuesTable.get("Values"))).get(columnId);



                // For values "b", "A", "c", the first pass swaps "b" and "A", giving "A", "b",
                // "c".
                if (columnValueCurrent.toLowerCase().compareTo(columnValueLatter.toLowerCase()) > 0) {
                    Object temp = obIDValueCurrent;

                    conflictUUIDNodesList.setElementAt(obIDValueLatter, j);
                    conflictUUIDNodesList.setElementAt(temp, j + 1);
                }
            }
        }
       
        return sRet;
    }


    public String showOnlyNodesCurrentlyUnrecognized(String inputString) {
        String STATUS = "";
        STATUS = TRUE;
        // Same toggle as showOnlyConflictUUIDNodes, writing the same flag; other values leave it
        // unchanged.
        if (inputString.equalsIgnoreCase(TRUE)) {
            this.showOnlyUnrecognizedNodes = true;
        } else if (inputString.equalsIgnoreCase(FALSE)) {
            this.showOnlyUnrecognizedNodes = false;
        }
        return STATUS;
    }

    /**
     * The argument is not read.
     */
    public String getShowOnlyNodesCurrentlyUnrecognizedFlag(String inputString) {
        if (this.showOnlyUnrecognizedNodes) {
            return TRUE;
        }
        return FALSE;
    }

    /**
     * Sets or removes the Checkin tab's warning icon after a merge. The icon stays while UUID
     * conflicts remain or obsolete nodes exist, and its tooltip names the obsolete nodes heading
     * when there are any.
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
        Hashtable tabData = (Hashtable)this.tabsDataTable.get("Checkin");
        if (pendingCheckin == 0 && hasObsoleteData == 0 && this.uuidConflictsResolved) {
            tabData.remove("TabIcon");
        } else {
            // The stored value is the image name followed by title text, for example:
            // iconTabCheckin.gif " title="Obsolete" title="Obsolete.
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

    /**
     * Input is "nodeID|action|level". Expands or collapses the node and returns TRUE or an error
     * message; a server message from expansion also comes back as TRUE, so the browser redraws.
     */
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
            // replicatedNodeID names another occurrence of the same object.
            if (node.replicatedNodeID != null) {
                sharedNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(node.replicatedNodeID);
            }
            // When that occurrence already has its children loaded, handleNodeReplication is used
            // for this node instead of expanding it again through the server.
            if (!node.expanded && sharedNode != null && sharedNode.hasChildNodes && sharedNode.childNodes.size() > 0) {
                this.handleNodeReplication(node, this.sharedPartIdentityNodeIDsArray, this.nodeIDtreeTableNodeTable, submittedLevel);
            }
            Hashtable selectedNodesTable = new Hashtable();
            // A requested level on a node with no loaded children goes straight to the server, and
            // the data is then shown down to that level.
            if (submittedLevel != null && !submittedLevel.equalsIgnoreCase("") && node.childNodes.size() == 0) {
                Vector changedNodesList = new Vector();
                Vector statusAndLevel = new Vector(2);
                statusAndLevel.addElement("TRUE");
                statusAndLevel.addElement(submittedLevel);
                // The level is the last element of the [status, level] pair.
                selectedNodesTable.put(node, statusAndLevel);
                String STATUS_EXPAND_SELECTED = this.setSelectedExpandNodes(selectedNodesTable, FALSE);
                if (!STATUS_EXPAND_SELECTED.equalsIgnoreCase(TRUE) && !STATUS_EXPAND_SELECTED.equals("")) {
                    return TRUE;
                }
                this.showExpandedDataToParticularLevel(submittedNodeID, true, submittedLevel, changedNodesList);
                return STATUS;
            }
            // An expanded node is collapsed; its loaded children stay in memory.
            if (node.expanded) {
                this.hideExpandedNodeData(node);
                return STATUS;
            }
            Vector changedNodesList = new Vector();
            this.validNodesAndLevelsTable = new Hashtable();
            // getValidNodeToExpand fills validNodesAndLevelsTable with the nodes below that still
            // need server data, keyed by node ID with their levels.
            this.getValidNodeToExpand(node, submittedLevel, this.validNodesAndLevelsTable, changedNodesList);
            // Nothing to fetch means the data is already loaded and only needs to be shown.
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
     * Collects every node whose children are not loaded, across all roots and including inactive
     * instances of their families, and expands them in one server call; returns TRUE when nothing
     * needed loading.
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

    /**
     * Adds each node whose children are not loaded yet to expandableNodeTable and recurses below
     * loaded ones; nodes that copy another occurrence are left out together with their subtrees.
     */
    private void putTreeTableNodeInExpandableList(IEFTreeTableNode node, Hashtable expandableNodeTable, Vector changedNodesList, boolean expandInstances) {
        if (node.hasChildNodes && node.replicatedNodeID == null) {
            Vector childNodesArray = node.childNodes;
            if (childNodesArray.size() == 0 && node.hasChildNodes) {
                // With expandInstances, changedNodesList must not be null. It holds object IDs
                // already queued, so an object shown at several places is sent once, and family
                // members are added too.
                if (expandInstances) {
                    if (!changedNodesList.contains(node.objectID)) {
                        Vector statusAndLevel = new Vector(2);
                        statusAndLevel.addElement("TRUE");
                        statusAndLevel.addElement("");
                        expandableNodeTable.put(node, statusAndLevel);
                    }
                    changedNodesList.addElement(node.objectID);
                    this.addInactiveInstancesForExpansion(node, expandableNodeTable, changedNodesList);
                } else {
                    // Without expandInstances the node is added with no duplicate check;
                    // changeNodeSelection uses this form with a null list.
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
     * For a node in a family, queues the other unloaded nodes with that family name so the
     * family's instances are expanded together; nodes with no family are left alone.
     */
    private void addInactiveInstancesForExpansion(IEFTreeTableNode folderNode, Hashtable expandableNodeTable, Vector changedNodesList) {
        String familyObjectID = this.getFamilyID(folderNode.objectID);
        if (familyObjectID != null) {
            Hashtable familyObjectValues = (Hashtable)((Hashtable)this.objectIDNodeDataTable.get(familyObjectID)).get("Values");
            String familyName = (String)familyObjectValues.get("Name");
            // The family name must be a key in familyNameNodeIDsArray.
            Vector instanceNodesArray = (Vector)this.familyNameNodeIDsArray.get(familyName);
            for (int j = 0; j < instanceNodesArray.size(); ++j) {
                IEFTreeTableNode instanceNode = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(instanceNodesArray.elementAt(j));
                // Skips nodes already queued, nodes that copy another occurrence, and nodes whose
                // children are already loaded or that have none.
                if (changedNodesList.contains(instanceNode.objectID) || instanceNode.replicatedNodeID != null || instanceNode.childNodes.size() != 0 || !instanceNode.hasChildNodes) continue;
                Vector statusAndLevel = new Vector(2);
                statusAndLevel.addElement("TRUE");
                statusAndLevel.addElement("");
                expandableNodeTable.put(instanceNode, statusAndLevel);
                changedNodesList.addElement(folderNode.objectID);
            }
        }
    }

    /**
     * Sends the nodes in selectedNodeTable to the "expandNodes" handler as a cadobjectlist and
     * waits for the outcome. Returns TRUE, or whatever "getExpandedNodesData" returns after a
     * successful expansion.
     */
    private String setSelectedExpandNodes(Hashtable selectedNodeTable, String expandAll) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            IEFTreeTableNode selectedNode;
            IEFXmlNodeImpl selectedDataXML = new IEFXmlNodeImpl(1);
            selectedDataXML.setName("cadobjectlist");
            // The three lookup tables are rebuilt on each call and exposed through the getters
            // below.
            this.expandedObjectIDNodeIDsTable = new Hashtable();
            this.expandedObjectIDStatusTable = new Hashtable();
            this.assignedFolderInfTable = new Hashtable();
            Enumeration selectedNodeEnum = selectedNodeTable.keys();
            while (selectedNodeEnum.hasMoreElements()) {
                selectedNode = (IEFTreeTableNode)selectedNodeEnum.nextElement();
                Vector statusAndLevel = (Vector)selectedNodeTable.get(selectedNode);
                // The level is the last element of each [status, level] pair.
                String selectedLevel = (String)statusAndLevel.lastElement();
                String selectedNodeID = selectedNode.objectID;
                Hashtable selectedNodeValuesTable = (Hashtable)((Hashtable)this.objectIDNodeDataTable.get(selectedNodeID)).get("Values");
                String selectedNodeName = (String)selectedNodeValuesTable.get("Name");
                String selectedNodeCADType = (String)selectedNodeValuesTable.get("CADType");
                String FLAG_RECOGNIZED = (String)selectedNodeValuesTable.get("RecognizedStatus");
                String expandAllSign = "false";
                // expandall is "true" for level "ALL" or when the caller expands everything; an
                // empty level becomes "1".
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
                // Only occurrences still attached to the tree are listed, with the requesting node
                // moved to the front; for a request from n5, [n9, n2, n5] becomes [n5, n9, n2].
                Vector orderedSharedNodeList = this.validateSharedNodeListForExpansion(sharedPartsList);
                if (orderedSharedNodeList.contains(selectedNode.nodeID) && !orderedSharedNodeList.firstElement().equals(selectedNode.nodeID)) {
                    orderedSharedNodeList.removeElement(selectedNode.nodeID);
                    orderedSharedNodeList.insertElementAt(selectedNode.nodeID, 0);
                }
                this.expandedObjectIDNodeIDsTable.put(selectedNodeID, orderedSharedNodeList);
                this.expandedObjectIDStatusTable.put(selectedNodeID, FLAG_RECOGNIZED);
                // Folder information is kept only when ApplyToChild, SelectedFolderId and
                // AssignFolder are all set.
                if (applyToChild == null || selectedFolderId == null || assignedFolder == null) continue;
                Vector vAssigneddFolderInfo = new Vector();
                vAssigneddFolderInfo.add(applyToChild);
                vAssigneddFolderInfo.add(selectedFolderId);
                vAssigneddFolderInfo.add(assignedFolder);
                this.assignedFolderInfTable.put(selectedNodeID, vAssigneddFolderInfo);
            }
            // selectedPageData now holds this XML and replaces whatever was there.
            this.selectedPageData = selectedDataXML;
            this.uiObjectHelper.uiObjectActivityStarted();
            // The flag is cleared before the handler call, so an earlier completion cannot release
            // the wait below.
            synchronized(this) {
                this.isExpansionDone = false;
            }
            this.uiObjectHelper.callCommandHandler(this.integrationName, "expandNodes", "", false);
            // Blocks until expandNodes(boolean) reports the outcome
            synchronized(this) {
                // A loop rather than a single wait guards against spurious wakeups. If the reply
                // comes on this same thread, the flag is already set; if it never comes, this
                // thread stays blocked.
                while (!this.isExpansionDone) {
                    this.wait();
                }
            }
            // Only a successful expansion fetches the expanded data; after a failure the status
            // stays TRUE.
            if (this.isExpansionSuccessful) {
                STATUS = this.uiObjectHelper.callCommandHandler(this.integrationName, "getExpandedNodesData", "", true);
            }
        }
        catch (Exception e) {
            // Errors, including an interrupted wait, are printed, and the status stays TRUE.
            String errorMessage = "[IEFCheckinPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :" + e.getMessage();
            System.out.println(errorMessage);
            this.uiObjectHelper.printStackTrace(e);
        }
        return STATUS;
    }

    /**
     * Called when the expansion finishes; records the outcome and wakes the thread waiting in
     * setSelectedExpandNodes.
     */
    public void expandNodes(boolean expansionSuccessful) {
        synchronized(this) {
            this.isExpansionSuccessful = expansionSuccessful;
            this.isExpansionDone = true;
            this.notifyAll();
        }
    }

    /**
     * Object ID to the ordered occurrence node IDs of the last expansion request.
     */
    public Hashtable getExpandedObjectNodeIDsTable() {
        return this.expandedObjectIDNodeIDsTable;
    }

    public Hashtable getExpandedObjectStatusTable() {
        return this.expandedObjectIDStatusTable;
    }

    /**
     * Object ID to [ApplyToChild, SelectedFolderId, AssignFolder] for the nodes of the last
     * expansion request that had all three.
     */
    public Hashtable getAssignedFolderInfTable() {
        return this.assignedFolderInfTable;
    }

    /**
     * Sets ObsoleteSelected to selectedMode on every obsolete object; returns TRUE or the error
     * message.
     */
    public String changeObsoleteNodeSelectionForAll(String selectedMode) {
        String STATUS = "";
        STATUS = TRUE;
        try {
            String nodeID;
            Hashtable obsoleteObjectDataTable;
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

    /**
     * Sets Selected on obsolete objects, but only on those that pass isLockAllowedOnNode; the
     * others keep their value.
     */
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

    /**
     * Input is "objectID|mode"; stores mode as ObsoleteSelected and returns FALSE when it was
     * stored, or the error message.
     */
    public String changeObsoleteNodeSelection(String nodeId) {
        String STATUS = "";
        STATUS = FALSE;
        try {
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

    /**
     * Sorts obsoleteNodesList by the given column and returns TRUE.
     */
    public String sortObsoleteNodesColumn(String title) {
        String STATUS = "";
        STATUS = TRUE;
        this.sortColumnForObjectsList(title, this.obsoleteNodesList);
        return STATUS;
    }

    /**
     * Bubble sort of object IDs, ascending by the column value without regard to case; equal
     * values keep their order, and every value must be non-null.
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
     * Returns the active object IDs of obsolete objects marked for checkout, each followed by
     * "|||" and joined by "|", so A and B give "A||||B|||". The argument is not read.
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
     * Stores a new lock table for a node. For family and instance types that are not revised
     * individually, the new values are merged into the lock table of every node of the family
     * instead.
     */
    private void setValueForNodeForStreamLockInfoTable(IEFTreeTableNode node, String key, IEFNamedTable namedTable) throws MCADException {
        Hashtable famNodeValues;
        Hashtable nodeTable = (Hashtable)this.objectIDNodeDataTable.get(node.objectID);
        Hashtable values = (Hashtable)nodeTable.get("Values");
        String cadType = (String)values.get("CADType");
        String isRevIndividual = (String)values.get("IsRevisionIndividual");
        // Plain types simply store the table under key.
        if (this.typeFamilyLikeClass.contains(cadType) || this.typeInstanceLikeClass.contains(cadType)) {
            String nodeName = "";
            // Instances are grouped by their family name and families by their own name; both are
            // keys of familyNameNodeIDsArray.
            if (this.typeInstanceLikeClass.contains(cadType)) {
                nodeName = (String)values.get("FamilyName");
            } else {
                nodeName = (String)values.get("Name");
            }
            // An IsRevisionIndividual value other than "false", including a missing value, stores
            // the table on this node alone.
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
                    // Row keys of each family member's own table drive the merge, and the new
                    // table must have a row for each of them.
                    Vector famRowKeys = famNamedTable.getKeysByInputOrder();
                    for (int j = 0; j < famRowKeys.size(); ++j) {
                        String fileKey = (String)famRowKeys.elementAt(j);
                        rowData = famNamedTable.getRowData(fileKey);
                        newRowData = namedTable.getRowData(fileKey);
                        // Column 4 is kept from the member's own row; columns 0 to 3 come from the
                        // new table, and the row is rebuilt with five columns.
                        String rowPerson = (String)rowData.elementAt(4);
                        rowData.clear();
                        rowData.addElement((String)newRowData.elementAt(0));
                        rowData.addElement((String)newRowData.elementAt(1));
                        rowData.addElement((String)newRowData.elementAt(2));
                        rowData.addElement((String)newRowData.elementAt(3));
                        rowData.addElement(rowPerson);
                        int rowPos = famRowKeys.indexOf(fileKey);
                        if (rowPos == -1) continue;
                        // Deleting and reinserting at the same index keeps the key order that
                        // getKeysByInputOrder returns.
                        famNamedTable.deleteRow(fileKey);
                        famNamedTable.insertRowAt(fileKey, rowData, rowPos);
                    }
                    famNodeValues.put("StreamLockInfoTable", famNamedTable);
                }
            }
        } else {
            values.put(key, namedTable);
        }
        // Mirrors a table stored under "Version" into MatrixVersion, as setValueForNode does for
        // plain values.
        if (key.equalsIgnoreCase("Version")) {
            values.put("MatrixVersion", namedTable);
        }
    }

    /**
     * Applies a lock result from the server to a node. data is a ten-field pipe string whose
     * first, eighth and ninth fields are read here; lockStatusData carries LockedBy,
     * ObjectLockStatus, LatestRevision, NamedTable, result and optionally Check. Returns "".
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
        // Locked only when result starts with "true" and the status is locked or lockedNotActive;
        // anything else shows unlocked and clears the selection.
        if (result.startsWith("true") && (lockStatus.equals("locked") || lockStatus.equals("lockedNotActive"))) {
            currentLockStatus = "Locked by " + lockedBy;
        } else {
            currentLockStatus = "";
            lockStatus = "unlocked";
            this.setValueForNode(selectedNode, "Selected", FALSE);
        }
        // Icons and LockedBy change only when the server's latest revision is the row's current
        // revision; otherwise they stay as they were.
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
        // The text "Locked by" plus the user is stored when the latest revision matches
        // compareRevision.
        if (latestRevision.equals(compareRevision)) {
            this.setValueForNode(selectedNode, "CurrentLockStatus", currentLockStatus);
        }
        String checkBoxStatus = (String)lockStatusData.get("Check");
        if (checkBoxStatus != null) {
            this.setValueForNode(selectedNode, "Check", checkBoxStatus);
        }
        // The lock table is stored first, because the LockIconStatus update below ignores its
        // value and derives the icon from that table.
        this.setValueForNodeForStreamLockInfoTable(selectedNode, "StreamLockInfoTable", streamLockInfoTable);
        this.setValueForNode(selectedNode, "LockIconStatus", lockStatus);
        try {
            // The grayed state is recomputed from the updated data.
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


    /**
     * Merges another page object, built by a later expansion or insert, into this one. Its
     * replacement nodes take the place of the old nodes, and then its lookup tables, lists and
     * tabs are merged in; familyListWOInactiveInst must not be null.
     */
    public void synchronizeTreeTableObject(IEFCheckinPage tTTO, boolean fromInsertDocument, boolean checkForFoldersChanged)
    {
		familyListWOInactiveInst.addAll(tTTO.familyListWOInactiveInst);

        //Get the replaced tree table nodes
		Vector changedTreeTableNodeIDs = tTTO.replacedTreeTableNodes;
		// Replacement nodes are matched to old nodes by node ID before the merged tables overwrite
		// the old entries.
		int changedTreeTableNodeIDsSize = changedTreeTableNodeIDs.size();

		for(int i = 0; i < changedTreeTableNodeIDsSize; i++)
		{
			//Get the changed Node
			IEFTreeTableNode changedTreeTableNode = (IEFTreeTableNode)changedTreeTableNodeIDs.elementAt(i);
			//Get the node used in the view
			IEFTreeTableNode parentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(changedTreeTableNode.nodeID);
			// Object data comes from this page's table, not from the incoming one.
			Hashtable objectNodeData = (Hashtable)objectIDNodeDataTable.get(parentNode.objectID);
			Hashtable objectNodeDataValues = (Hashtable)objectNodeData.get("Values");
			String objectNodeCADType = (String)objectNodeDataValues.get("CADType");

			//Apply gray node to instances whose family is made gray
			if(typeInstanceLikeClass.contains(objectNodeCADType))
			{
				String objectFamilyName = (String)objectNodeDataValues.get("FamilyName");
				// The family list comes from the incoming object, since the new nodes are
				// registered there.
				Vector familyInstancesList = (Vector)tTTO.familyNameNodeIDsArray.get(objectFamilyName);
				// Instances in the family pass the old node's gray state down to their descendants
				// in the same family.
				if(changedTreeTableNode.hasChildNodes)
				{
					if(familyInstancesList != null)
						  setTreeTableNodeMakeGrayFlag(changedTreeTableNode, familyInstancesList, parentNode);
				}
			}

			// Other descendants take their gray state from the first occurrence of their object,
			// or have it recomputed.
			if(changedTreeTableNode.hasChildNodes)
		   		setChildrenGrayFlag(changedTreeTableNode);
			
			//Set the relImage value from the previous node
			changedTreeTableNode.relImage = parentNode.relImage;

			// When folders may have changed, the old node's relationship values and icon are kept.
			if(checkForFoldersChanged)
			//Take the relationship column values and the icon from the previous node
			{
				changedTreeTableNode.relationshipColumnValues = parentNode.relationshipColumnValues;
				changedTreeTableNode.icon = parentNode.icon;
			}

			// The replacement inherits the old node's gray state before it is put in its parent's
			// place.
			changedTreeTableNode.makeNodeGrayed = parentNode.makeNodeGrayed;
			//Replace the old node with the iterated changed node
			parentNode.parentNode.replaceChild(this, changedTreeTableNode);

			if(changedTreeTableNode.childNodes != null)
			{
				// Each child takes the icon of another occurrence of its object; with several, the
				// last one listed wins.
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

        Hashtable tTTO_sharedPartIdentityNodeIDsArray =tTTO.sharedPartIdentityNodeIDsArray;			mergeSharedPartMappingsTable(this.sharedPartIdentityNodeIDsArray,tTTO_sharedPartIdentityNodeIDsArray);

        Hashtable tTTO_familyNameNodeIDsArray = tTTO.familyNameNodeIDsArray;
		mergeSharedPartMappingsTable(this.familyNameNodeIDsArray ,tTTO_familyNameNodeIDsArray);

		Hashtable tTTO_familyIDInstanceListTable = tTTO.familyIDInstanceListTable;		mergeTables(this.familyIDInstanceListTable ,tTTO_familyIDInstanceListTable);

		Hashtable tTTO_instanceIDParentIDsArray = tTTO.instanceParentInstanceIDsArray;
		mergeTables(this.instanceParentInstanceIDsArray,tTTO_instanceIDParentIDsArray);

        Hashtable tTTO_nodeIDtreeTableNodeTable =tTTO.nodeIDtreeTableNodeTable;			mergeTables(this.nodeIDtreeTableNodeTable,tTTO_nodeIDtreeTableNodeTable);

    	Hashtable tTTO_objectIDNodeDataTable = tTTO.objectIDNodeDataTable;
		// When a document is inserted, existing object data is kept and only new IDs are added;
		// otherwise incoming entries replace existing ones.
		if(fromInsertDocument)
			mergeTablesWithIgnoreDuplicates(this.objectIDNodeDataTable,tTTO_objectIDNodeDataTable);
		else
			mergeTables(this.objectIDNodeDataTable,tTTO_objectIDNodeDataTable);

        Vector tTTO_obsNodeList = tTTO.obsoleteNodesList;			mergeNodes(this.obsoleteNodesList,tTTO_obsNodeList);

		Hashtable tTTO_designTypesVersionTypesTable = tTTO.designTypesVersionTypesTable;
		mergeTables(this.designTypesVersionTypesTable,tTTO_designTypesVersionTypesTable);

		Hashtable tTTO_groupIDObjectIDsTable = tTTO.groupIDObjectIDsTable;	
		mergeTables(this.groupIDObjectIDsTable, tTTO_groupIDObjectIDsTable);
		
		// The conflict list and its copy both take new IDs without duplicates.
		mergeListsWithIgnoreDuplicates(this.conflictUUIDNodesList, this.conflictUUIDNodesVector, tTTO.conflictUUIDNodesList);
		mergeListsWithIgnoreDuplicates(this.conflictUUIDNodesVector, tTTO.conflictUUIDNodesVector);
		mergeTabsData(tTTO.tabsList, tTTO.tabsDataTable);
		// Runs after the lists are merged, so the tab icon reflects conflicts and obsolete nodes
		// from both objects.
		changeCheckinNodesTabIcon();
		synchronizeExtendedTreeTableObject(tTTO);
    }

	/**
	 * Hook for subclasses to merge their own state; empty here.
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
				// The first occurrence decides the gray state for every occurrence of a shared
				// object; recursion continues only when the child has children.
				childNode.makeNodeGrayed = ((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0))).makeNodeGrayed;
				if(childNode.hasChildNodes)
					setChildrenGrayFlag(childNode);
			}
			else
			{
				try
				{
					// Objects with no occurrence list are grayed when isLockAllowedOnNode refuses
					// them; an exception leaves the flag as it was, and recursion still continues.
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
				setChildrenGrayFlag(childNode);
			}
		}
	}

	//Apply the gray flag of the family node to its instances
	private void setTreeTableNodeMakeGrayFlag(IEFTreeTableNode treeTableNode, Vector familyInstancesList, IEFTreeTableNode familyNode)
	{
		// Descends only through children whose node IDs are in familyInstancesList and gives each
		// the family node's gray state; other branches are not visited.
		Vector childNodes = treeTableNode.childNodes;
		for(int i = 0; i < childNodes.size(); i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			if(familyInstancesList.contains(childNode.nodeID))
			{
				childNode.makeNodeGrayed = familyNode.makeNodeGrayed;
				if(!childNode.hasChildNodes)
					continue;
				setTreeTableNodeMakeGrayFlag(childNode, familyInstancesList, familyNode);
			}
		}
	}

	/**
	 * Appends the entries of nodesToAdd that are not already in nodeList, keeping the existing
	 * order.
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
		// Writes a CustomView row: selection box, folder cell, then one cell per CustomView
		// column.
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

		// CueClass, when set, becomes a CSS class on each custom cell.
		String objectNodeClassName = (String)objectNodeDataValues.get("CueClass");
		String objectNodeClass = "";
		if((objectNodeClassName != null) && (!"".equals(objectNodeClassName)))
			objectNodeClass = "class=\"" + objectNodeClassName +"\"";

		if(objectNodeDataValues.containsKey("CustomTable"))
		{
			Vector customTable = (Vector) objectNodeDataValues.get("CustomTable");
			// CustomTable values are used only when their count matches the column count;
			// otherwise every column gets an empty cell.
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

	/**
	 * Fills treeNodeRevHash with one entry per object in the subtree, [revType, Design, Name,
	 * revision, ""]; an object already present is skipped together with its subtree.
	 */
	public void updateObjectIDTNRMap(Hashtable treeNodeRevHash, IEFTreeTableNode node)
	{
        String objectID = node.objectID;

		  if (!treeNodeRevHash.containsKey(objectID))
		  {
            Hashtable objNodeData = (Hashtable)objectIDNodeDataTable.get(objectID);
		    Hashtable objNodeValues = (Hashtable) objNodeData.get("Values");

			String design = (String)objNodeValues.get("Design");
			String name = (String)objNodeValues.get("Name");
			String targetRevision = (String)objNodeValues.get("CurrentRevision");
			String currRev = (String)objNodeValues.get("Version");
			String revType = "minor";
			// Version "--" means a major revision using CurrentRevision; otherwise the revision is
			// minor, for example CurrentRevision B and Version 3 give "B.3".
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
			entry.addElement("");

			treeNodeRevHash.put(objectID, entry);

			// Children are visited only the first time an object is seen, so a shared object's
			// subtree is walked once.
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
	 /**
	  * Returns TRUE when the type's preference is ENFORCED or HIDDEN; a type missing from the map
	  * throws inside the try and yields FALSE.
	  */
	 public String isAttributeEnforced(String pref)
	 {
		//A type is enforced if its preference is ENFORCED or HIDDEN
		String hasPref = FALSE;
		try
		{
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
	/**
	 * Enforced or hidden types take defaults from the global configuration, and others from the
	 * user's local settings. Returns the type's vector of design policy first and version policy
	 * last, or null.
	 */
	public Vector getDefaultPoliciesForType(String type) throws MCADException
	{
		MCADGlobalConfigObject gco = uiObjectHelper.getGCO(integrationName);
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();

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
		// Returns TRUE as soon as a selected object is NEW or targets "NEXT" in any case,
		// otherwise the NoObjectSelected message; the argument is not read.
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
	/**
	 * Input is "folderId|folderNames|nodeID|applyToChild". Names are hex-decoded when possible and
	 * kept as sent otherwise; values are stored on the object through setValueForNode, so every
	 * occurrence shares them.
	 */
	public String setSelectedFolder(String folderInfo) throws MCADException
	{
		String isSuccess = TRUE;
		try
		{
			//FolderInfo String has FolderId|folderNames|CurrentNodeId|ApplyToChild values seperated by "|"
			Enumeration st = MCADUtil.getTokensFromString(folderInfo, "|");
			String folderId = (String)st.nextElement();
			String folderNames = (String)st.nextElement();
			String currentNodeID = (String)st.nextElement();
			String applyToChild = (String)st.nextElement();

			
			try
			{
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
			// Descendants receive the same folder only when ApplyToChild is TRUE and the node has
			// children.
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
		// Writes the folder into every loaded descendant; children not loaded yet are not reached.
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
    							 * Applies one folder choice to every selected node in the tree;
    							 * input is "folderId|folderNames|applyToChild".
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
        // Each selected node goes through setSelectedFolder, which may also cover its descendants;
        // those are visited again afterwards and receive the same values.
        setSelectedFolderToNode(currentNode, folderId, folderNames, applyToChild);
      }
      
    }						  
    			private void setSelectedFolderToNode(IEFTreeTableNode currentNode, String folderId, String folderNames, String applyToChild) throws MCADException
    {
      Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(currentNode.objectID);
      Hashtable objectNodeDataValues = (Hashtable) nodeData.get("Values");
      String isSelected = (String) objectNodeDataValues.get("Selected");
      
        // The string is rebuilt in the four-field format setSelectedFolder expects, with the names
        // still encoded as sent.
        if(isSelected.equalsIgnoreCase("true"))
          setSelectedFolder(folderId + "|" + folderNames + "|" + currentNode.nodeID + "|" + applyToChild);
          
      for(int i =0; i < currentNode.childNodes.size(); i++)
      {
         setSelectedFolderToNode((IEFTreeTableNode)currentNode.childNodes.elementAt(i), folderId, folderNames, applyToChild);
      }
    }						    
    			/**
    			 * Clears the folder name, ID and ApplyToChild on the node's object; descendants
    			 * keep theirs.
    			 */
    			public void clearSelectedFolder(String currentNodeID) throws MCADException
    {
      IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(currentNodeID);
      
      setValueForNode(treeTableNode, "AssignFolder", "");
      setValueForNode(treeTableNode, "SelectedFolderId", "");
      setValueForNode(treeTableNode, "ApplyToChild", "");
    }					        
  /**
   * True when a selected obsolete object targets something other than Next while leapfrogging is
   * off; family types revised individually are allowed. submitPage refuses the checkin when this
   * returns true.
   */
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
   /**
    * Writes the folder cell: hidden FolderId and ApplyToChild fields, the chosen folder names, a
    * chooser button, a clear link, and the folders already connected at the target revision.
    */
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

		// The translated Design label is preferred; "NULL" or an empty label falls back to the raw
		// Design.
		String design = (String) ((HashMap) objectNodeDataValues.get("NLSTABLEFORADMINTYPES")).get("Design");
		if("NULL".equals(design) || design.equals(""))
			design = (String)objectNodeDataValues.get("Design");	

        try
        {        	
            // The name is hex-encoded before it goes into the JavaScript call; if encoding fails,
            // the raw name is used.
            objName = MCADUrlUtil.hexEncode(objName);
        }
        catch(Exception e)
        {}
		// objInfo "design|name|revision" is passed to the folder chooser.
		String objInfo = design + "|" + objName + "|" + currentRev;
	
		String buttonTitle = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChooseFolder");
		String removeTitle = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClearSelectedFolder");

		htmlBuffer.append("<td nowrap='true' align='center'>");
        //Hidden field
		htmlBuffer.append("<input type=\"hidden\" name=\"FolderId\" value=\"" + encodeForHTML(String.valueOf(objectNodeDataValues.get("SelectedFolderId"))) + "\"/>");
		// String.valueOf turns a missing value into the text "null".
		htmlBuffer.append("<input type=\"hidden\" name=\"ApplyToChild\" value=\"" + encodeForHTML(String.valueOf(objectNodeDataValues.get("ApplyToChild"))) + "\"/>");
		//Text Field
		htmlBuffer.append("<input type=\"text\" READONLY='true' size=\"" + selectedFolderNameWidth + "\"  name=\"theProject\" value=\"" + encodeForHTML(actions) + "\"/>");
		//Button
		htmlBuffer.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bType\" size=\"200\" value=\"...\" title=\"" + buttonTitle + "\" onClick=\"parent.showFolderChooser('"+ treeTableNode.nodeID + "','" + objInfo + "')\"");
		// IsAssignFolderEnable must be present; any value other than "true" disables the button
		// and shows the clear label as plain text.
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
			// FoldersAssigned maps a revision to its connected folder names; only the target
			// revision's names are listed.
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

	/**
	 * Passes null through as null; other values are HTML-escaped.
	 */
	private String encodeForHTML(String value)
	{
		return value == null ? null : MCADUtil.escapeStringForHTML(value);
	}

	
	/**
	 * Input is "objectID|field". For TargetRevision it switches the row between an edit box and a
	 * combo box and returns "TRUE"; otherwise it returns "FALSE".
	 */
	public String toggleRevisionVersionBox(String objectIDAndFiledName) {
		String retVal="FALSE";
		String objectID = "";
		String fieldName = "";
		
		/*
		 * objectIDAndFiledName is like this objectID|FiledName
		 */
		StringTokenizer stk = new StringTokenizer(objectIDAndFiledName,"|");
		// With more than one pair, the last pair wins.
		while(stk.hasMoreTokens()){
			objectID 				= stk.nextToken();
			fieldName				= stk.nextToken();
		}
		
		
		Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(objectID);
		Hashtable rowValues = (Hashtable) nodeData.get("Values");
		Hashtable rowCellTypes = (Hashtable) nodeData.get("CellTypes");
		
		
		if(fieldName.equalsIgnoreCase("TargetRevision")){
			// isRevisionFieldEditable is one flag for the whole page, so the next toggle on any
			// row switches to the other cell type.
			if(isRevisionFieldEditable==false){
				isRevisionFieldEditable = true;
				rowCellTypes.put("TargetRevision", "Editbox");
			}else if(isRevisionFieldEditable==true){
				//Then Bulk also should be cleared
				String bulkTargetRev = (String) rowValues.get("bulkTargetRev");
				// Going back to the combo box drops any typed bulk revision.
				if(bulkTargetRev!=null && !bulkTargetRev.equals(""))
					rowValues.put("bulkTargetRev", "");

					isRevisionFieldEditable = false;
					rowCellTypes.put("TargetRevision", "ComboBox");
					

			}
			retVal = "TRUE";
		}

		return retVal;
	}	
	

	
	/* Assign Part */
	public void setAssignPartCellContent(StringBuffer tableContentsAsString, IEFTreeTableNode node,Hashtable rowValues, String fieldName) {
		// Writes the part cell with a hidden PartId, the part name, and search and create buttons;
		// all three controls are disabled when the Design's part assignment entry is "false". The
		// fieldName argument carries the row's form name.
		String selectedPart 		= (String) rowValues.get("AssignPart");
		String design               = (String)rowValues.get("Design");
	    Hashtable partAssignmentInfoTable = (Hashtable)rowValues.get("PartAssignmentInfoTable");
	    String disable = (String)partAssignmentInfoTable.get(design); 
		
		String clickToChooseString = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChoosePart");
		String clickToCreateString = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToCreatePart");
		String createPartString = uiObjectHelper.getString("mcadIntegration.Applet.ButtonName.CreatePart");
		
		tableContentsAsString.append("<td nowrap='true' align='center'>");		
		// A missing SelectedPartID is written as "null".
		tableContentsAsString.append("<input type=\"hidden\" name=\"PartId\" value=\""+ rowValues.get("SelectedPartID") +"\"/>");

		tableContentsAsString.append("<input type=\"text\" READONLY='true' size=\""+selectedPartNameWidth+"\"  name=\"thePart\" value=\"" + selectedPart );
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("\" disabled='true' />");
		}else{
			tableContentsAsString.append("\"/>");
		}
		
		tableContentsAsString.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bSearch\" size=\"200\" value=\"...\" title=\"" + clickToChooseString + "\" onClick=\"parent.showPartSearchDialog('" + node.nodeID + "','" + fieldName );
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("')\" disabled='true' />");
		}else{
			tableContentsAsString.append("')\"/>");
		}
		
		tableContentsAsString.append("&nbsp;<input type=\"button\" name=\"bCreate\" size=\"200\" value=\"" + createPartString + "\" title=\"" + clickToCreateString + "\" onClick=\"parent.showCreatePartDialog('" + node.nodeID);
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("')\" disabled='true' />");
		}else{
			tableContentsAsString.append("')\"/>");
		}
	
		tableContentsAsString.append("</td>");		
		tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");	
	}
	/**
	 * Input is "nodeID|partOID|partName". Assigns a part to the node's object after reading the
	 * part's revision and description from the server, and returns TRUE or a message.
	 */
	public String setSelectedPart(String partNameAndOIDString) {
		String retVal 				= TRUE;
		String errorCodeAndErrorMessage[] = null;
		try {
	
			Enumeration strTok =  MCADUtil.getTokensFromString(partNameAndOIDString, "|");
 			String nodeID = (String) strTok.nextElement();
			String objectID = (String) strTok.nextElement();//Part OID
			String selectedPart = (String) strTok.nextElement();
			String targetRevision = "";
			StringBuffer cmdBuf = new StringBuffer();
			
			// The query asks for revision and description separated by "|"; a reply like
			// "B|Bracket plate" gives revision B and description "Bracket plate".
			cmdBuf.append("print bus ");
			cmdBuf.append(objectID);
			cmdBuf.append(" select revision description dump |");
			String nameDescStr =  uiObjectHelper.callCommandHandler(integrationName, "executeMQLCommandAtServer",  cmdBuf.toString(), true);
			
			// A reply starting with "false" has the form "false|message", and the message is
			// returned.
			if(nameDescStr!=null&&nameDescStr.startsWith("false")){
				errorCodeAndErrorMessage = MCADUtil.getTokensSeperatedByFirstDelimiter(nameDescStr,"|");
				retVal = errorCodeAndErrorMessage[1];
			}else{
				IEFTreeTableNode node 						= (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
				Hashtable nodeData 							= (Hashtable) objectIDNodeDataTable.get(node.objectID);
				Hashtable rowValues 						= (Hashtable) nodeData.get("Values");
				String selectedPartDescription 				= "";
				
				if(nameDescStr!=null){
					targetRevision = nameDescStr.substring(0, nameDescStr.indexOf("|"));
					selectedPartDescription								 = nameDescStr.substring(nameDescStr.indexOf("|")+1);
				}
				
				String nodeIDAssignedPartMayBe				 = "";
				String targetNameTemp						 = "";
				
				// partNameCADIDMap records which object each part name is assigned to; a part
				// already assigned to another object is refused, naming that object's type and
				// name.
				if(partNameCADIDMap.containsKey(selectedPart)){
				    nodeIDAssignedPartMayBe = (String) partNameCADIDMap.get(selectedPart);
				    // Assigning the same part to the same object again leaves the map unchanged
				    // and sets TargetName to "".
				    if(!nodeIDAssignedPartMayBe.equals(node.objectID)){//if newly assigned node ID not equal old
                        Hashtable nodeData_new		= (Hashtable) objectIDNodeDataTable.get(nodeIDAssignedPartMayBe);
                        Hashtable rowValues_new_part = (Hashtable) nodeData_new.get("Values");
                        String CADType     = (String) rowValues_new_part.get("CADType");
                        String Name        = (String) rowValues_new_part.get("Name");
                        Hashtable hashtable         = new Hashtable();
                        hashtable.put("CADTYPE", CADType);
                        hashtable.put("NAME", Name);
                        MCADException.createManagedException("IEF0031200174",uiObjectHelper.getString("mcadIntegration.Applet.Message.PartWithSameNameAlreadyAssigned", hashtable), null );				    
                    }
				}else{
				    // this node already has a part assigned, replace its old entry
				    // in the map with the selected part
				    if(partNameCADIDMap.containsValue(node.objectID)){
				        
				        // Iterates over a snapshot of the keys because the map changes inside the
				        // loop; the object's old entry is replaced by the new part name.
				        Object strArr[] = ((HashMap) (partNameCADIDMap.clone())).keySet().toArray();
				        String keyOnWhichOldNodeIDComeFirst = ""; 
				        for(int index=0;index<strArr.length;index++){
				            if(((String)partNameCADIDMap.get(strArr[index])).equals(node.objectID)){
				                keyOnWhichOldNodeIDComeFirst = (String) strArr[index];
                                partNameCADIDMap.remove(keyOnWhichOldNodeIDComeFirst);
                                partNameCADIDMap.put(selectedPart,node.objectID);
				            }
				        }
				    }else{
				        partNameCADIDMap.put(selectedPart,node.objectID);
				    }
				    targetNameTemp								 = selectedPart;
				}
				
				rowValues.put("AssignPart", selectedPart);
				rowValues.put("SelectedPartID", objectID);
				// TargetName becomes the part name for a new assignment.
				rowValues.put("TargetName", targetNameTemp);
				
				// With isMatchCADModelRevisionForPart, the part's revision becomes the target
				// revision.
				if(isMatchCADModelRevisionForPart){
					rowValues.put("TargetRevision", targetRevision);
				}
				rowValues.put("Specification",selectedPartDescription);
				
				// Asks for the tree window to be redrawn with the new part values.
				uiObjectHelper.callCommandHandler(integrationName, "updateTreeTableWindow",  "refresh", false);
			}	
		} catch (Exception e) {
			// A refusal or any other failure comes back as a localized error message.
			retVal = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200174"),e);
			  
			uiObjectHelper.printStackTrace(e);
		}

		return retVal;
	}

	/**
	 * Hook; the base returns true, so isQuickCheckinAllowed with showWarning refuses every NEW
	 * node.
	 */
	protected boolean checkForPartAssociationExtended(Hashtable rowValues){//can be overriden
		return true;
	}
	
	
	/**
	 * Union of every CAD type's document choices; a document offered under several types keeps the
	 * choice of whichever type comes last in Hashtable order.
	 */
	protected Hashtable getUniqueDependentDocsTable() {
		Hashtable dependent = new Hashtable();
		for (Enumeration e = cadTypeDependentDocTypesMapping.keys(); e.hasMoreElements();) {
			String cadType = (String) e.nextElement();
			// The "IsAttributeEnforced" entry is not a CAD type and is skipped.
			if(!cadType.equalsIgnoreCase("IsAttributeEnforced")){
				dependent.putAll((Hashtable)cadTypeDependentDocTypesMapping.get(cadType));			
			}
		}
		return dependent;
	}

	// Checks whether any selectable node is new or modified
	public String anyObjectSelectableForQuickCheckin() {
		// Returns TRUE when any selectable object is NEW or has a status starting with MODIFIED;
		// otherwise returns the NoNewOrModifiedSelectableNodeFound message.
		String retVal = FALSE;
		for (Enumeration treeTableNodeEnumeration = objectIDNodeDataTable.keys(); treeTableNodeEnumeration.hasMoreElements();) {
			String objectID = (String) treeTableNodeEnumeration.nextElement();
			Hashtable nodeData	 = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable rowValues	 = (Hashtable) nodeData.get("Values");
			String isNodeSelectable = (String)rowValues.get("IsSelectable");
            String nodeStatus = (String)rowValues.get("Status");
			if(isNodeSelectable.equals(TRUE) && (nodeStatus.startsWith("MODIFIED") || nodeStatus.equals("NEW"))){
				retVal = TRUE;
				break;
			}
		}
		if(retVal.equalsIgnoreCase(FALSE)){
			retVal = uiObjectHelper.getString("mcadIntegration.Applet.Message.NoNewOrModifiedSelectableNodeFound");
		}
		return retVal;
	}

	
	/**
	 * Returns true, or raises the first reason found: UUID conflicts, obsolete nodes, a NEW node
	 * needing part association (with showWarning), a changed node that fails the lock or group
	 * checks, or a node whose children are not loaded. Nodes are visited in Hashtable order, so
	 * which reason comes first can vary.
	 */
	public boolean isQuickCheckinAllowed(boolean showWarning) throws Exception {
		boolean retVal = true;
        String name ="";
        String isNodeSelectable ="";
        Hashtable nodeData;
        Hashtable rowValues;
        String nodeStatus = "";
        String lockAllowedOnNode = "";
        Hashtable hashtable = null;
        String objectGroup = "";
        String groupAllowed = ""; 
    	
        
        if(conflictUUIDNodesList.size()>0) {
        	MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictUUIDNodesFound"), null );
        }

        if(obsoleteNodesList.size()>0){
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.obsoleteNodesFound"), null );    
        }
		for (Enumeration treeTableNodeEnumeration = nodeIDtreeTableNodeTable.keys(); treeTableNodeEnumeration.hasMoreElements();) {
			IEFTreeTableNode fullCopyNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get((String) treeTableNodeEnumeration.nextElement());
			
			nodeData	 = (Hashtable)objectIDNodeDataTable.get(fullCopyNode.objectID);
			rowValues	 = (Hashtable) nodeData.get("Values");
			nodeStatus = (String)rowValues.get("Status");
			isNodeSelectable = (String)rowValues.get("IsSelectable");
			// Do not allow quick checkin of new nodes needing part association
			
			if((nodeStatus.equalsIgnoreCase("NEW"))&&(showWarning)&&(checkForPartAssociationExtended(nodeData))){
    			name = (String)rowValues.get("Name");
    			hashtable   = new Hashtable();
    			hashtable.put("NAME", name);  
    			MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.PartAssociationNodeFound", hashtable), null );
      		
    		}
			// Only selectable NEW or MODIFIED objects face the lock and group checks.
			if(isNodeSelectable.equals(TRUE) && (nodeStatus.startsWith("MODIFIED") || nodeStatus.equals("NEW"))){
				//Condition 1 : Check for Lock Permission on the node
				lockAllowedOnNode = isLockAllowedOnNode(nodeData, fullCopyNode.name, fullCopyNode.objectID);
				if(lockAllowedOnNode.equalsIgnoreCase(TRUE)){
				    //Condition 2 : Check if Object Exists in ANY Group
                    objectGroup = isObjectExistsInGroup(fullCopyNode.objectID);
                    if(null != objectGroup){
                        //Condition 3 : If object Exists in Any Group then Check if the Object can be checked IN
                        groupAllowed = isObjectSelectionAllowed(fullCopyNode.objectID,objectGroup);
                        if(!groupAllowed.equalsIgnoreCase(TRUE)){
                           MCADException.createException(groupAllowed, null );
                        }
                    }
                    
				}else{
				  MCADException.createException(lockAllowedOnNode, null );
				}
			}
			
			// Quick checkin needs the whole tree loaded; nodes that copy another occurrence are
			// not counted.
			if(fullCopyNode.hasChildNodes&&fullCopyNode.replicatedNodeID==null){
				
				if(fullCopyNode.childNodes.size()==0&&fullCopyNode.hasChildNodes){
					name 							= (String)rowValues.get("Name");
					hashtable 						= new Hashtable();
					hashtable.put("NAME", name);
					MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ExpandableNodeFound", hashtable), null );
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Applies the choice to every root and, recursively, to all descendants; the arguments are the
	 * document, the choice and the output object, in that order.
	 */
	private void changeDependentDocSelectionForAll(String checkBoxName,String documentNameSelectedForDepenDoc, String checkedValue) {
	    Vector childNodes = rootTreeTableNode.childNodes;
	    for(int index=0;index<childNodes.size();index++){
	        changeNodeDependentDocSelectionForPart(
	                (IEFTreeTableNode)childNodes.elementAt(index)
	                , checkBoxName
	                , documentNameSelectedForDepenDoc
	                , TRUE
	                , checkedValue
	                );
	    }
	}
	
	
	/**
	 * Writes a flat list of NEW, MODIFIED and MODIFIED_TYPECHANGE objects, one row per object,
	 * windowed by minRowLimit and maxRowLimit; children are visited even below unchanged nodes.
	 */
	private void writeNewAndModifiedNodesContent(StringBuffer tableContentsAsString, IEFTreeTableNode fullCopyNode, ArrayList processedNewAndModifiedNodes) {
		try {
			String objectID = fullCopyNode.objectID;
			if (!processedNewAndModifiedNodes.contains(objectID)){
				Hashtable nodeData	 			= (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable rowValues	 			= (Hashtable) nodeData.get("Values");
				Hashtable rowCellTypes			= (Hashtable) nodeData.get("CellTypes");
				Hashtable rowoptionTable	 	= (Hashtable) nodeData.get("Options");
				String Name 					= (String)rowValues.get("Name");
				String status 					= (String)rowValues.get("Status");
				String lockStatusAltMsg 		= uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIcon");
				String LockIconStatus			= (String) rowValues.get("LockIconStatus");		
				String Selected 				= (String)rowValues.get("Selected");
				Vector  targetVersions			= (Vector)rowoptionTable.get("TargetRevision");
				HashMap nlsTable    			= (HashMap)rowValues.get("NLSTABLEFORADMINTYPES");
				if(status.equals("NEW")||status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
					processedNewAndModifiedNodes.add(objectID);
					rowIndx++;
					// The first minRowLimit rows are not written and add 25 pixels each to the top
					// spacer; rows up to maxRowLimit are written, and the rest add to the bottom
					// spacer. With min 20 and max 40, rows 1 to 20 give 500 pixels on top and rows
					// 21 to 40 are shown.
					if (displayedRows.size() < minRowLimit){
						topInvisibleNodeHeight = topInvisibleNodeHeight + 25*1;
						displayedRows.addElement(fullCopyNode.nodeID);
					}else if(displayedRows.size()<maxRowLimit){
						tableContentsAsString.append("<tr id='"+rowIndx+"' >");

						tableContentsAsString.append("<td align='left' nowrap='true'>");
						
						tableContentsAsString.append("<img src=\""+ IEFTreeTable.IMG_SPACER +"\" width=\"19\" height=\"16\" border=\"0\"  align=\"absmiddle\" />");
						tableContentsAsString.append("<a href=\"javascript:parent.setActive('" + fullCopyNode.nodeID + "')\">");
						tableContentsAsString.append("<img src=\"");
						tableContentsAsString.append( fullCopyNode.icon );
						tableContentsAsString.append("\" border=\"0\" width=\"16\" height=\"16\" align=\"absmiddle\" />&nbsp;");
						tableContentsAsString.append("</a>");
						tableContentsAsString.append( encodeForHTML(Name) );
						tableContentsAsString.append("</td>");
						tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						tableContentsAsString.append( "<td align='center'><input type=\"checkbox\" name=\"picked\" " 
								+ (Selected.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeNewOrModifiedNodeSelection('" + fullCopyNode.nodeID 
								+ "',this)\"/></td>");
						tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						Hashtable  newAndModifiedNodes = (Hashtable)tabsDataTable.get("NewAndModifiedNodes");
						Vector columnsList = (Vector) newAndModifiedNodes.get("TableColumnData");
						int size = columnsList.size();
						for(int index=0;index<size;index++){
							Hashtable fiedlAndCellTypeDetails = (Hashtable) columnsList.elementAt(index);
							String fieldName = (String)fiedlAndCellTypeDetails.get("ColumnID");
							String cellContentStyle = (String)rowCellTypes.get(fieldName);
                            String cellTextColour = (String)nlsTable.get(fieldName);
                            if(cellTextColour == null){
                                cellTextColour = (String)rowValues.get(fieldName);
                                if(cellTextColour==null){
                                    cellTextColour ="";
                                }
                            }
                            // Design and Version are always read-only text here.
                            if(fieldName.equals("Design")||fieldName.equals("Version")){
                                cellContentStyle = this.COTROL_LABEL_TYPE;
                            }
                            if(cellContentStyle.equalsIgnoreCase(this.COTROL_LABEL_TYPE)){
                            	
                            String textToDisplay = cellTextColour;
                                if(fieldName.equals("Status")){
                                    
                                    String strKey="mcadIntegration.Server.Message.Status."+textToDisplay;
                                    String translatedText = uiObjectHelper.getString(strKey);
                                	  if(translatedText!=null&&!translatedText.equals("")){
                                          textToDisplay = translatedText;
                                      }
                                        
                                }                                
                                tableContentsAsString.append("<td align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML(textToDisplay)+"</td>");
                                tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                            }else if(cellContentStyle.equalsIgnoreCase(this.COTROL_EDITBOX_TYPE)){
								tableContentsAsString.append( "<td align='center'><input type=\"text\" name=\"" + fieldName + "\" value=\"" 
								+ MCADUtil.escapeStringForHTML(cellTextColour) + "\" size=\"5\" onChange=\"parent.changeNodeCellValue('" 
								+ fullCopyNode.nodeID + "',this)\"/></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)){
								Vector optionTexts = (Vector) rowoptionTable.get(fieldName);
								tableContentsAsString.append( "<td align='center'><select name=\"" + fieldName + "\"");
								// Combo boxes call changeUnrecognizedNodeCellValue with the node
								// ID.
								tableContentsAsString.append(" onChange=\"parent.changeUnrecognizedNodeCellValue('" + fullCopyNode.nodeID + "',this)\">");
								setSelectControlOptions(cellTextColour, optionTexts , tableContentsAsString );
								tableContentsAsString.append("</select></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase(this.COTROL_CHECKBOX_TYPE)){	
								tableContentsAsString.append( "<td align='center'><input type=\"checkbox\" name=\"" + fieldName + "\"" 
								+ (cellTextColour.equalsIgnoreCase("true") ? "checked='true'" : "") 
								+ " onClick=\"parent.changeNodeCellValue('" 
								+ fullCopyNode.nodeID + "',this)\"/></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase("Icon")){
								String lockStatusImage = "";
								if(LockIconStatus!=null){
									if(LockIconStatus.equals("locked")){
										lockStatusImage = this.IMG_ICON_LOCKED;
									}else if(LockIconStatus.equals("unlocked")){
										lockStatusImage = this.IMG_ICON_UNLOCKED;
									}else if(LockIconStatus.equals("lockedNotActive")){
										lockStatusImage = this.IMG_ICON_LOCKED_NOT_LATEST;
									}else if(LockIconStatus.equals("unlockedNotActive")){
										lockStatusImage = this.IMG_ICON_UNLOCKED_NOT_LATEST;
									}else{
										lockStatusImage = this.IMG_ICON_UNLOCKED;
									}
								}else{
									lockStatusImage = this.IMG_ICON_UNLOCKED;
								}
								
								// A single offered target revision shows the lock/unlock-next icon
								// and tooltip instead of the lock status icon.
								if(targetVersions!=null && targetVersions.size()==1 ){
									lockStatusImage = this.IMG_ICON_LOCK_UNLOCK_NEXT;
									lockStatusAltMsg = uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIconLatestRevision");
								}
								
								tableContentsAsString.append( "<td align='center'><a href=\"javascript:parent.lockObject('" + fullCopyNode.nodeID + "')\"><img src=\"" + lockStatusImage + "\" border=\"0\" width=\"16\" height=\"16\" alt=\"" + lockStatusAltMsg + "\" /></a></td>");			
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}
						}
						tableContentsAsString.append("</tr>");
						displayedRows.addElement(fullCopyNode.nodeID);
						tableContentsAsString.append("<tr id='line'><td class='line' colspan='"+(getColumnCount("NewAndModifiedNodes")*2+10)+"' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
					}else{ 
						bottomInvisibleNodeHeight = bottomInvisibleNodeHeight + 25*1;
						displayedRows.addElement(fullCopyNode.nodeID);
					}
				}
			}
		}catch (java.lang.RuntimeException e) {
		    // A runtime error skips this object's row, but the walk into its children continues.
		    uiObjectHelper.printStackTrace(e);
		}
		
		if(fullCopyNode.hasChildNodes){
			for(int index=0;index<fullCopyNode.childNodes.size();index++){
				writeNewAndModifiedNodesContent(tableContentsAsString,(IEFTreeTableNode)fullCopyNode.childNodes.elementAt(index), processedNewAndModifiedNodes);
			}
		}	
	}

	/**
	 * Counts rows with the same rule and the same one-row-per-object list as
	 * writeNewAndModifiedNodesContent, so the window adjustment in getTableData matches what is
	 * written.
	 */
	private void totalNewAndModifiedRows(IEFTreeTableNode fullCopyNode, ArrayList processedNewAndModifiedNodes) {
		
		try {
			String objectID = fullCopyNode.objectID;
			if (!processedNewAndModifiedNodes.contains(objectID)){
				Hashtable nodeData	 			= (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable rowValues	 			= (Hashtable) nodeData.get("Values");
				
				String status 					= (String)rowValues.get("Status");
				if(status.equals("NEW")||status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
					processedNewAndModifiedNodes.add(objectID);
					totalNumberOfRows++;
				}
			}
		} catch (java.lang.RuntimeException e) {
		    uiObjectHelper.printStackTrace(e);
		}
		
		if(fullCopyNode.hasChildNodes){
			for(int index=0;index<fullCopyNode.childNodes.size();index++){
				totalNewAndModifiedRows((IEFTreeTableNode)fullCopyNode.childNodes.elementAt(index), processedNewAndModifiedNodes);
			}
		}	
	}



	
}
