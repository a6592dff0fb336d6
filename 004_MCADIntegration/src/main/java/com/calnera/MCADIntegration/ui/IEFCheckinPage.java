package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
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
	public Hashtable cadTypeEnforcedDepDocValuesTable = null;
	public Hashtable i18nNamesForDependentDocs = null;
	/** Contains various design types and version types. */
	public Hashtable designTypesVersionTypesTable = null;
	/**
	 * Stores the objectIDNodeIDsTable Mapping of the expanded objects.
	 */
	private Hashtable expandedObjectIDNodeIDsTable = null;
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
	private Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();
	private Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
	private static final String FUNCTIONAL_PAGE_NAME = "Checkin";
	/** List of objects with conflicting UUIDs. */
	public Vector conflictUUIDNodesList = new Vector();
	public Vector conflictUUIDNodesVector = new Vector();
	private boolean uuidConflictsResolved = false;
	private boolean uuidConflictResolutionOption = false;
	private Hashtable childNodesWithUUIDConflictForParent = null;
	
	protected boolean isResolveConflictUUIDEnabled = false;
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

         // Result protocol: TRUE means the tree must be refreshed, FALSE means nothing changed,
         // and any other value is a localized message to show the user.
         String result = FALSE;
         try {

             // Stays TRUE unless an expansion actually runs, so the early return below fires only
             // when setSelectedExpandNodes reports a non-empty, non-TRUE status.
             String expandAllStatus = TRUE;

             refreshRequired = false;
             Enumeration tokens = MCADUtil.getTokensFromString(data, "|");
             String nodeID = (String) tokens.nextElement();
             String isExpandCollapseButtonPressed = (String) tokens.nextElement();
             String isExpandAllStarted = (String) tokens.nextElement();
             // Expects exactly three '|'-separated tokens; fewer makes nextElement throw, which
             // the catch turns into an error message. A node ID not in nodeIDtreeTableNodeTable
             // gives a null node and fails the same way.
             IEFTreeTableNode selectedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

             if (TRUE.equalsIgnoreCase(isExpandCollapseButtonPressed)) {
                 // Expand the nodes requried for the selected node.
                 Hashtable expandableNodesTable = new Hashtable();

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
                         // Each expandable node maps to a two-element vector of "TRUE" and an
                         // empty string, the same shape putTreeTableNodeInExpandableList fills for
                         // an expand-all.
                         Vector data2 = new Vector(2);
                         data2.addElement("TRUE");
                         data2.addElement("");
                         expandableNodesTable.put(selectedNode, data2);
                     }
                 }
 
                 // Skipping the call when nothing is expandable avoids a server round trip for
                 // nodes already loaded or without children.
                 if (expandableNodesTable.size() > 0) {
                     expandAllStatus = setSelectedExpandNodes(expandableNodesTable, isExpandAllStarted);
                 }
 
                 // A failed expansion returns TRUE so the tree is redrawn, and the selection
                 // change below is skipped.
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
            // The node is looked up again because expansion may have replaced entries in
            // nodeIDtreeTableNodeTable.
            boolean updated = false;
            // The selection toggles only when the lock check returns TRUE; otherwise its message
            // becomes the result unchanged.
            String lockStatus = isLockAllowedOnNode(selectedNode);
            if(lockStatus.equalsIgnoreCase(TRUE)){                
                    // An object in a stream group is selected or cleared together with every other
                    // member, and only if all of them pass the lock check.
                    String groupID = isObjectExistsInGroup(selectedNode.objectID);
                    if (groupID != null) {
                        String messsageStr = isObjectSelectionAllowed(selectedNode.objectID,groupID);
                        if(messsageStr.equalsIgnoreCase(TRUE)){
                            updated = changeNodesSelectionForGroup(selectedNode.objectID,groupID, isExpandCollapseButtonPressed,isExpandAllStarted);
                        }else{
                        	result = messsageStr;
                        }
                    } else {
                        // Within a family, a part that could not be updated is reported as blocked
                        // by its family not being checked out with a lock.
                        updated = changeNodeSelectionForPart(selectedNode, isExpandCollapseButtonPressed,isExpandAllStarted);
                        //Checking if part is not updated and family name is not empty, that means family there for same part is not part of this checkin (belongs to other CL) and part will not got checked in without lock.
                        String _familyName = (String)(((Hashtable)((Hashtable)objectIDNodeDataTable.get(selectedNode.objectID)).get("Values")).get("FamilyName"));
                        // The message is built only when the family name is non-null and
                        // non-empty. "Values" must exist for the object, or the cast chain above
                        // throws into the catch.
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
                        // A shared part always forces a refresh even when nothing was updated,
                        // since its other tree occurrences must be redrawn. A message set earlier
                        // keeps priority over TRUE.
                        result = TRUE;
                        
                    }
            }else{
            	result = lockStatus;
            }
        } catch (Exception npe) {
            // Any exception, including a missing table entry, is turned into a localized error
            // string rather than being thrown to the caller.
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
        // Returns TRUE on success, otherwise a localized message or "Error: " followed by the
        // exception text.
        String result = TRUE;

        try {
            IEFTreeTableNode selectedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable objectData = (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
            Hashtable values = (Hashtable)objectData.get("Values");
            Hashtable options = (Hashtable)objectData.get("Options");
            String status = (String)values.get("MatrixStatus");
            // New objects have nothing on the server to lock, so the request is refused before any
            // other check.
            if(status.equals("NEW")){
                return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemNew");
            }
            String targetRevision = (String) values.get("TargetRevision");
            String revision = (String) values.get("CurrentRevision");
            
            // Column 1 of the lock table row for the target revision holds the current locker; a
            // lock held by another user blocks the request.
            String lockedBy = (String) ((IEFNamedTable)values.get("StreamLockInfoTable")).getElementAt(targetRevision,1);
            if(null!=lockedBy && !lockedBy.equals("") && !lockedBy.equals(uiObjectHelper.getUserName())){
                Hashtable replacements = new Hashtable(2);
                replacements.put("LOCKEDBY",lockedBy);
                return uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusObjectLockedByDifferentUser",replacements);
            }else{
                String  isNEXT = "false";
                Vector targetRevisionOptions = (Vector) options.get("TargetRevision");
                // A "Next" target can be locked only when it is the sole target revision option;
                // the flag isNEXT tells the server so.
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
                	Hashtable replacements = new Hashtable();
        			replacements.put("NAME", name );
        			return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized", replacements);
        		}
                // IsRFACheckout must be present in Values; a missing entry throws a
                // NullPointerException here, which ends in the catch.
                if (( (String) values.get("IsRFACheckout")).equals("true")) {
                	Hashtable replacements = new Hashtable();
        			replacements.put("NAME", name );
        			return uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockRFACheckoutDesign", replacements);
        		}
                
                // The server command expects these ten fields in exactly this '|'-separated order;
                // reordering them breaks the handler. Null values are sent as the text "null".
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
                if(result.equalsIgnoreCase(TRUE)){
                    // After a successful lock, the lock state is copied to related objects so the
                    // tree shows it consistently. For a family, it goes to all of its instances.
                    if(typeFamilyLikeClass.contains(cadType))   {
                		String familyObjID = selectedNode.objectID;
                		IEFNamedTable locktable = (IEFNamedTable) values.get("StreamLockInfoTable");
                		
                		String _lockedby = (String) values.get("LockedBy");
                		String _lockiconstatus = (String) values.get("LockIconStatus");
                		String _lockOwner = (String) locktable.getElementAt(targetRevision, 0);
                		
                		// An empty instance ID means no instance is skipped, so every eligible
                		// instance of the family is updated.
                		changeLockIconStatusForFamilyTower(familyObjID,_lockedby,_lockiconstatus,"",_lockOwner);
                    }else if(typeInstanceLikeClass.contains(cadType)) {
                    	// For an instance, the lock state goes up to the family object. Every tree
                    	// occurrence of that family then gets its icon and greyed state
                    	// recomputed.
                    	String familyObjID = getFamilyID(selectedNode.objectID);
                    	Hashtable data = (Hashtable) objectIDNodeDataTable.get(familyObjID);
                        Hashtable values1 = (Hashtable) data.get("Values");
                        // Lock details are read from the instance's own table, while the family
                        // row is looked up under the family's target revision.
                        IEFNamedTable locktable = (IEFNamedTable) values.get("StreamLockInfoTable");
                		String _lockedby = (String) values.get("LockedBy");
                		String _lockiconstatus = (String) values.get("LockIconStatus");
                		String _lockOwner = (String) locktable.getElementAt(targetRevision, 0);
                		values1.put("LockedBy",_lockedby);
                		values1.put("LockIconStatus",_lockiconstatus);

                        IEFNamedTable locktable1 = (IEFNamedTable)values1.get("StreamLockInfoTable");
                        String revForFamily = (String)values1.get("TargetRevision");
                		Vector ownerInfo = locktable1.getRowData(revForFamily);
                		// Columns 0 to 2 of a lock row are owner, locked-by and lock icon status,
                		// matching the instance's lock table.
                		ownerInfo.setElementAt(_lockOwner, 0);
                		ownerInfo.setElementAt(_lockedby, 1);
                		ownerInfo.setElementAt(_lockiconstatus, 2);
                		Vector sharedNodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(familyObjID);
                        if (null != sharedNodeIDs) {
                                for (int index = 0; index < sharedNodeIDs.size(); index++) {
                                    IEFTreeTableNode shNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(sharedNodeIDs.elementAt(index));
                                    shNode.setLockStatus(_lockiconstatus);                
                    				try {
                    					String allowance = isLockAllowedOnNode(shNode);
                    					if (allowance.equalsIgnoreCase("true")) {
                    						// A node whose lock check fails is greyed so the user
                    						// cannot select it. An exception here is only logged,
                    						// so one bad node does not stop the loop.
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
    	// A family with no recorded instances needs no update.
    	Vector instanceNames = (Vector) familyIDInstanceListTable.get(familyObjectID);
    	if(null==instanceNames)
    		return;
    	for(int i = 0; i < instanceNames.size(); i++){			
			String instanceID = (String) instanceNames.elementAt(i);
			// The instance that triggered the lock is skipped because its own data was already
			// updated by the caller.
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
			// Instances that cannot carry a lock are left as they are: new ones, unrecognized
			// ones, those targeting "Next", those with an empty type, and RFA checkouts. A null
			// RecognizedStatus counts as unrecognized.
			if(status.equals("NEW") || 
					null==isUnRecognized || isUnRecognized.equalsIgnoreCase("UNRECOGNIZED") ||
					revForInstance.equals("Next")||
					type.equals("") || isRFACheckout.equals("true")){
				continue;
			}
    		// Columns 0 to 2 hold owner, locked-by and icon status; the row for the instance's own
    		// target revision is updated in place.
    		Vector ownerInfo = locktable1.getRowData(revForInstance);
    		ownerInfo.setElementAt(lockOwner, 0);
    		ownerInfo.setElementAt(_lockedby, 1);
    		ownerInfo.setElementAt(_lockiconstatus, 2);
			values.put("LockedBy",_lockedby);
    		values.put("LockIconStatus",_lockiconstatus);
    		// Every tree occurrence of the instance gets its icon and greyed state refreshed.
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
        String streamID =null;

        // This is a linear scan over all groups; it returns the first group containing the object,
        // or null if none does.
        Enumeration groupIDList = groupIDObjectIDsTable.keys();
        while (groupIDList.hasMoreElements())
        {
            String groupID = (String)groupIDList.nextElement();
            Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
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
    	 String returnVal = TRUE;
    	 StringBuffer errorMessages = new StringBuffer();
    	 // Only the first tree node of each group member is checked; members with no node in the
    	 // tree are skipped.
    	 Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
         if(groupInfoVector.contains(_objectID )){
        	 
        	 for (int i = 0; i < groupInfoVector.size(); i++) {
                 String objectID = (String) groupInfoVector.elementAt(i);
                 Vector nodes = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
                 if (null != nodes) {
                     Object nodeID = nodes.elementAt(0);
                     IEFTreeTableNode shNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
                     try{
                     	 String allowance =isLockAllowedOnNode(shNode);
                     	 if(!allowance.equalsIgnoreCase(TRUE)){
                     		// Messages from every blocked member are collected so the user sees
                     		// all reasons at once, one per line.
                     		errorMessages = errorMessages.append(allowance+"\n");
                     	 }
                       }catch (Exception e) {
                    	   // A member whose check throws adds the text of FALSE as its line.
                    	   returnVal = FALSE;
                    	   errorMessages = errorMessages.append(returnVal+"\n");
                       }

                 }
            }
         }
         // TRUE is returned only when no member produced a message; otherwise the joined messages
         // are returned.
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
        boolean returnVal =false;
        // Returns false without touching anything if the object is not in the given group.
        Vector groupInfoVector = (Vector)groupIDObjectIDsTable.get(groupID);
        if(groupInfoVector.contains(_objectID )){
            for(int i=0;i<groupInfoVector.size();i++){
                String objectID = (String)groupInfoVector.elementAt(i);
                // processedGroupObjectsList stops one member from being toggled twice in the same
                // click. changeNodeSelection clears it before each click.
                if( processedGroupObjectsList.contains(objectID)){
                    continue;
                }
                processedGroupObjectsList.addElement(objectID);
                Vector nodes =(Vector)sharedPartIdentityNodeIDsArray.get(objectID);
                if(null!=nodes){
                    Object nodeID = nodes.elementAt(0);
                    IEFTreeTableNode shNode =(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
                    // Only the first tree node of each member is toggled;
                    // changeNodeSelectionForPart is relied on to handle the member's other
                    // occurrences.
                    changeNodeSelectionForPart(shNode,isExpandCollapseButtonPressed,isExpandAllStarted);
                }
            }
            // Reports true whenever the object belongs to the group, even if no member node was
            // found in the tree.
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
                // Throws a NullPointerException when the node's object has no entry in
                // objectIDNodeDataTable; callers catch it.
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
    	 // Returns TRUE when the node may be selected, otherwise a localized reason. The checks
    	 // run in a fixed priority order, so the first matching rule decides.
    	 String selected    = TRUE;


        /* Extracting the data from the objectIDNodeData */
        Hashtable values = (Hashtable) objectIDNodeData.get("Values");
    	Hashtable options = (Hashtable) objectIDNodeData.get("Options");

        // Obsolete, Status, DirName, Version, IsSelectable and TargetRevision must all be present
        // in Values; a missing one throws a NullPointerException in the checks below.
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
        // With no lock table, or no entry in column 0 for the target revision, this defaults to
        // TRUE, which passes the lock checks.
        String lockedByTargetRevision = TRUE;
        if (null != lockInfoTable) {
        	lockedByTargetRevision = (String) lockInfoTable.getElementAt(targetRevision, 0);
        	if (null == lockedByTargetRevision )
        	lockedByTargetRevision = TRUE;
        }
        
        Hashtable replacements = new Hashtable(2);
        if(null!=name)
        	replacements.put("NAME",name);
        replacements.put("REVISION", targetRevision);
        
    	// A "Check" value of the form "false|reason" means pre-checkin evaluation failed; the text
    	// after the first '|' is shown as the reason.
    	if (null != resolveReferenceCheckValue && resolveReferenceCheckValue.startsWith("false|") && lockedByTargetRevision.equalsIgnoreCase(TRUE))	 {
    		
			replacements.put("REASON", resolveReferenceCheckValue.substring(resolveReferenceCheckValue.indexOf("|")+1));
			selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckInEvaluationFailed", replacements);
		}else if (ObsoleteObject.equalsIgnoreCase("true")&& !isLeapFroggingAllowed){
			selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItObsolate", replacements);
		} else if (isResolveConflictUUIDEnabled && null != conflictUUIDNodesList && conflictUUIDNodesList.contains(objectID)) {
		    // The object has a conflict in its UUID.

            selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItHasConflictInUUID", replacements);

        } else if (targetRevision.equals("")) {
        	// An empty target revision can never be checked in.
        	selected = uiObjectHelper.getString("mcadIntegration.Server.Message.InvalidTargetRevisionSelection", replacements);
        } else if (dirName.equalsIgnoreCase(hardlinkDirectory)) {
            // Files reached through the user's hardlink directory are refused; the comparison
            // ignores case.
            selected = uiObjectHelper.getString("mcadIntegration.Server.Message.ObjectIsBeingReferredThroughHardlink");
        } else if (status.equalsIgnoreCase("NEW") && Checkpoint.equalsIgnoreCase(TRUE)) {
            // If the node is new and is not in suppressed state
            // Allow for selection
            selected = TRUE; 
        } else if (!targetRevision.equalsIgnoreCase(lebelNextName) && !version.equalsIgnoreCase(lebelNextName) && isBulkLoadingCheckinEnabled) {
            // With bulk loading, a revision other than next is allowed only when a bulk target revision is set.
            if (isBulkLoadingCheckinEnabled && null != bulkLoadingTargetRevision && !bulkLoadingTargetRevision.equals("")) {
                selected=TRUE;
            } else {
                selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CannotSelectNodeForRevisionItAlreadyExists", replacements);
            }

        } else if ((targetRevision.equalsIgnoreCase(lebelNextName) || version.equalsIgnoreCase(lebelNextName)) && isBulkLoadingCheckinEnabled && Checkpoint.equalsIgnoreCase(TRUE)) {
            // No need to check other checks
            selected = TRUE;

        } else if (Checkpoint.equalsIgnoreCase(FALSE)) {
            if (null != SuppressedMessage && !SuppressedMessage.equals("")) {
                // "ChildNotLoaded" gets its own message; any other or empty suppression reason
                // gets the generic suppressed message.
                if (SuppressedMessage.equalsIgnoreCase("ChildNotLoaded")) {
                    selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemChildIsSuppressed", replacements);

                } else {
                   selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed", replacements);
                }
            } else
                selected = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsSuppressed", replacements);

        } else if (lockedByTargetRevision.equalsIgnoreCase(FALSE)) {
            Vector availableTargetRevisions = (Vector)options.get("TargetRevision");
            // Column 3 holds lock/unlock access and column 9 the access list; the lock table
            // cannot be null here, since FALSE only comes from it.
            String lockBy =(String)lockInfoTable.getElementAt(targetRevision,3);
            ArrayList access = (ArrayList)lockInfoTable.getElementAt(targetRevision,9);
            
            // An empty target revision list, as opposed to a missing one, means all major
            // revisions are finalized.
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
                    // Targeting the current revision without holding its lock means it was not
                    // checked out with a lock.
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

        return selected;
    }

}
