package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class IEFCheckoutPage - This class represents the Checkout tab page table.
 */

public class IEFCheckoutPage extends IEFTreeTable implements Serializable {

	public ParsedXML checkoutRequestPacket = null;
	/**
	 * View names reported by getViewsDetails; synchronizeTreeTableObject overwrites them only when
	 * the incoming page carries a non-null value.
	 */
	public String verticalViewName = null;
	public String lateralViewName = null;
	/**
	 * Copied into the submitted options as the string "true" or "false" under
	 * "warnonfileoverwrite".
	 */
	public boolean warnOnCheckoutFilesOverwrite = false;
	public boolean isAtributeBasedConfiguration = false;
	/**
	 * When true, submitPage refuses to submit while the lateral view is still "AsStored" and no
	 * other lateral view has been applied through selectedViews.
	 */
	public boolean useLateralViewMustInCheckout = false;
	/**
	 * When true, lock and local checkout changes are refused and the LockStatusIsEnforced message
	 * is returned instead.
	 */
	public boolean isLockObjectEnforced = false;
	/**
	 * Enables hardlink directories for selected objects that are not checked out locally, forces
	 * local checkout when checkout access is denied, and makes lock selection also set local
	 * checkout.
	 */
	public boolean isRapidFileAccessEnabled = false;
	/**
	 * Children are loaded on demand when true, so submission first expands unloaded selected nodes
	 * and server requests ask for the "current" navigation level.
	 */
	public boolean isProgressiveLoadingEnabled = false;
	/**
	 * When true, cue classes of incoming nodes are remapped onto this page's style table during
	 * synchronizeTreeTableObject.
	 */
	public boolean isConfigUIEnabled = false;
	public boolean isCheckoutSelected = false;
	/**
	 * Maps a bus ID, or an instance ID of a family, to its simplified representation name; read
	 * only by getSimplifiedRepName.
	 */
	public Hashtable rootBusIDSimplifiedRepNameTable = null;

	/**
	 * Maps an object ID to the Vector of node IDs that display it; more than one entry makes the
	 * object a shared part.
	 */
	public Hashtable sharedPartIdentityNodeIDsArray = null;
	/**
	 * Maps an instance ID to its parent instance ID; validateInstanceSelection follows this chain
	 * upward.
	 */
	public Hashtable instanceParentInstanceIDsArray = null;
	/**
	 * Maps a family object ID to the Vector of its instance IDs; an instance can itself appear as
	 * a key, which lets the unselect helpers recurse.
	 */
	public Hashtable familyIDInstanceListTable = null;

	private int FORM_COUNTER = 0;

	/**
	 * Set by the selection helpers and read by changeNodeSelection, which resets it first, to tell
	 * the UI whether rows must be redrawn.
	 */
	private boolean refreshRequired = false;
	/**
	 * Set by setSelectedNodes as soon as one node is selected; submitFamilyResolvedData raises an
	 * error when it is still false after the tree walk.
	 */
	private boolean nodesSelected = false;
	/**
	 * Set by selectedViews when a lateral view other than "AsStored" is applied; satisfies the
	 * mandatory lateral view rule in submitPage.
	 */
	private boolean isLateralViewSelected = false;
	/**
	 * Set whenever setSelectedNodes meets a renamed object or relationship, even when the
	 * selection is valid, so checkRenamedDesignsSelection can require file loading.
	 */
	private boolean isRenamedDesignsFound = false;
	/**
	 * Set once by disableProgressBar; nothing shown here clears it, so progress bars stay off for
	 * the life of the page.
	 */
	private boolean isProgressBarDisabled = false;
	/**
	 * Maps each tree node to the cadobject ParseNode built for it in setSelectedNodes, so
	 * checkMultipleRevisionsSelection can change the "selected" attribute of XML that has already
	 * been built.
	 */
	private Hashtable treeTableNodeXMLNodeTable = null;
	/**
	 * Maps "name:cadType" to a table of revision string to tree node, filled by
	 * validateCheckoutSelection during the tree walk.
	 */
	private Hashtable nameTypeMultipleRevisionsTable = null;
	/**
	 * Object IDs to list in the renamed-design error; duplicates are filtered with contains before
	 * each add.
	 */
	private Vector renamedDesignsSelectionNodesData = null;
	/**
	 * Two-element Vector set by resolveFamilyConflict: the conflicting family revisions table,
	 * then the selected instances table.
	 */
	private Vector familyConflictServerData = null;
	/**
	 * Options and directory kept from submitPage so processFamilyConflictResolvedData can submit
	 * later, after the user has resolved a family conflict, with the same settings.
	 */
	private Hashtable submittedCheckoutOptions = null;
	private String submittedCheckoutDirectory = null;
	private static final String FUNCTIONAL_PAGE_NAME = "Checkout";
	/**
	 * Holds parent and child object IDs in consecutive slots, parent at even index and child at
	 * the following odd index, which checkUUIDConflictDesignsSelection reads two at a time.
	 */
	private Vector conflictrelAndObjectUUIDsSelectionNodesData = null;
	/**
	 * Creates new IEFCheckoutPage
	 */
	
	public IEFCheckoutPage() {
		
	}
	
	/**
	 * Starts a checkout submission from the UI option string. It returns TRUE or "" when the steps
	 * run without error, a non-TRUE response from node expansion, or the message of any
	 * MCADException raised along the way.
	 */
	public String submitPage(String submitOptions) {	

		// Default reply, kept unless expansion returns something else or a step raises an error.
		String responseString = IEFUIObject.TRUE;

		try {
			// Per-submission collections are recreated here because setSelectedNodes only adds to
			// them; leftovers from an earlier attempt would be reported again as conflicts.
			treeTableNodeXMLNodeTable = new Hashtable();
			nameTypeMultipleRevisionsTable = new Hashtable();
			conflictrelAndObjectUUIDsSelectionNodesData = new Vector();
			renamedDesignsSelectionNodesData = new Vector();
			isRenamedDesignsFound = false;
			nodesSelected = false;
			// Progress counters are reset so the bar counts only the objects of this submission.
			processedObjectIDsForProgressBar.clear();
			metaMaxCount = 0;
			fileMaxCount = 0;

			// The check passes if selectedViews applied a non-AsStored lateral view or if
			// lateralViewName is not "AsStored"; lateralViewName must be non-null when the
			// mandatory flag is set.
			if(!isLateralViewSelected && useLateralViewMustInCheckout && lateralViewName.equals("AsStored")) {
				String errorMessage = objectListener.getString("mcadIntegration.Server.Message.SelectLateralView");
				MCADException.createException(errorMessage, null);
			}

			// The bar is skipped on IRIX Mozilla browsers or when disabled; each path below,
			// normal or exception, closes it under the same condition.
			if(!objectListener.isBrowserIRIXMozilla() && !isProgressBarDisabled)
				objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0&x=10", false);
			
			// Options are parsed first because validateCheckoutDirectory reads the already
			// alias-resolved "workingdirectory" entry from the table.
			submittedCheckoutOptions = getCheckoutPageOptions(submitOptions);
			submittedCheckoutDirectory = validateCheckoutDirectory(submittedCheckoutOptions);
			
			// With progressive loading this fetches children of selected nodes that were never
			// loaded, so the later tree walk covers the whole structure; without it the reply is
			// "".
			responseString = expandAllUnexpandedNodes(submittedCheckoutOptions);
			
			// Later steps run only when expansion reported TRUE or nothing; an expansion error
			// message is returned as the reply.
			if(responseString.equalsIgnoreCase(IEFUIObject.TRUE) ||  responseString.equals(""))
				checkUUIDConflictDesignsSelection();

			// The bar is closed before resolveFamilyConflict, since that step may open the family
			// conflict dialog or submit the packet.
			if(!objectListener.isBrowserIRIXMozilla() && !isProgressBarDisabled)
				objectListener.closeProgressBar();
			
			// Either hands the conflict data to the UI or submits directly; both paths go through
			// the command handler.
			if(responseString.equalsIgnoreCase(IEFUIObject.TRUE) ||  responseString.equals(""))
				resolveFamilyConflict();		
		}
		catch(MCADException exception) {
			if(!objectListener.isBrowserIRIXMozilla() && !isProgressBarDisabled)
				objectListener.closeProgressBar();
			
			// The exception text becomes the reply, so the caller sees a message instead of TRUE.
			responseString = exception.getMessage();
		}


		return responseString;
	}
	

	/**
	 * Sets Local Checkout = true for the family node of every expanded node
	 * that is checked out locally.
	 */
	private void upDateFamilyNodesSelection(Hashtable expandableNodesTable) {
        // Keys are the tree nodes that were sent for expansion; their values hold only expansion
        // details.
        Enumeration expandableNodesElements = expandableNodesTable.keys();
		while(expandableNodesElements.hasMoreElements()) {
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode)expandableNodesElements.nextElement();
			String nodeId = treeTableNode.nodeID;
			// The node is looked up again by ID because the merge after expansion can replace the
			// node object stored under that ID.
			IEFTreeTableNode thistreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
			// Nodes that are no longer registered are skipped.
			if(thistreeTableNode != null){
			String objId = thistreeTableNode.objectID;
			Hashtable objectNodeData = getObjectNodeData(objId);
			Hashtable valuesTable = (Hashtable)objectNodeData.get("Values");
			String localCheckout = (String)valuesTable.get("LocalCheckout");
			String familyID = (String) valuesTable.get("FamilyID");

				// LocalCheckout must be present for every expanded object; the family object is
				// flagged too, so a locally checked out instance takes its family file along.
				if(localCheckout.equalsIgnoreCase("true")) {
					if(familyID != null && !familyID.equals("")) {
						Hashtable familyNodeDataTable = getObjectNodeData(familyID);
						Hashtable familyValuesTable = (Hashtable)familyNodeDataTable.get("Values");
						familyValuesTable.put("LocalCheckout", IEFUIObject.TRUE);
				}
			}
		}
	}
	}


	/**
	 * Creates the XML Checkout Packet and submits it through the command handler
	 * for checkout.
	 */
	private void submitFamilyResolvedData(Hashtable checkoutOptions, String checkoutDirectory, boolean withFamilyConflict) throws MCADException {
		
		// Packet shape: a command element whose attributes are the checkout options, one structure
		// child, and under it nested cadobject elements that mirror the tree.
		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");
		commandNode.setAttributes(checkoutOptions);

		ParseNode structureNode = new ParseNode(1);
		structureNode.setName("structure");
		commandNode.addNode(structureNode);

		// The "loadfiles" option is copied to each cadobject as "load" and later decides whether
		// renamed designs are allowed.
		String isLoadRequired = (String)checkoutOptions.get("loadfiles");
		Vector rootNodes = getTreeTableRootNodes();
		// The walk builds the XML and fills the validation collections, so every check below must
		// run after it.
		for(int i = 0; i<rootNodes.size(); i++) {
			IEFTreeTableNode rootNode = (IEFTreeTableNode)rootNodes.elementAt(i);
			setSelectedNodes(rootNode, structureNode, checkoutDirectory, isLoadRequired);
		}

		checkUUIDConflictDesignsSelection();

		// May unselect fixed-revision nodes in the XML already built, or raise a REVCONFLICT
		// message listing the conflicting revisions.
		checkMultipleRevisionsSelection();

		if(!nodesSelected) {
			String errorMessage = objectListener.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
			MCADException.createException(errorMessage, null);
		}
				
		// The packet is stored before the renamed-design check, so it is already in place when
		// that check raises its "CONFIRM|" message.
		selectedPageData = commandNode;

		checkRenamedDesignsSelection(isLoadRequired);

		// withFamilyConflict is true only when called from processFamilyConflictResolvedData after
		// the user resolved a conflict.
		objectListener.callCommandHandler(integrationName, "checkoutSelected", "", withFamilyConflict);
	}

	/**
	 * Method called recrursively for creating the Command Node XML Structure. Finds the
	 * selected node and updates the XML with the selected node data.
	 */
	private void setSelectedNodes(IEFTreeTableNode treeTableNode, ParseNode structureNode, String checkoutDirectory, String isLoadRequired) throws MCADException {

		// The values table is shared by every node showing this object, so flags written here,
		// such as LocalCheckout, apply to all of them.
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
		String id = treeTableNode.objectID;
		// Relationship values describe the link to the parent; several may be missing, hence the
		// "" defaults below.
		String relID = (String)relationshipColumnValues.get("RID");
		String relationshipUUID=(String)relationshipColumnValues.get("UUID");
		String renamedFrom = (String)relationshipColumnValues.get("RenamedFrom");
		String topNode = (String)relationshipColumnValues.get("TopNode");
		String relName = (String)relationshipColumnValues.get("Name");
		String quantity = (String)relationshipColumnValues.get("Quantity");
		String relModificationStatus = (String)relationshipColumnValues.get("RelModificationStatus");
		String transformationMatrix = (String)relationshipColumnValues.get("NewTransformationMatrix");
        
		String isSelected = (String)valuesTable.get("Selected");
		String busID = (String)valuesTable.get("ID");
		String cadType = (String)valuesTable.get("CADType");
		String busName = (String)valuesTable.get("Name");
		String busType = (String)valuesTable.get("Design");
		String busLock = (String)valuesTable.get("Lock");
		String fileFormat = (String)valuesTable.get("Format");
		String fileName = (String)valuesTable.get("FileName");
		String familyID = (String)valuesTable.get("FamilyID");
		String revision = (String)valuesTable.get("Revision");
		String version = (String)valuesTable.get("Version");
		String instanceName = (String)valuesTable.get("InstanceName");
		String hashcode = (String)valuesTable.get("Hashcode");
		String workingSetList = (String)valuesTable.get("WorkingSetDir");
		String dmuSessionName = (String)valuesTable.get("DMUSessionName");
		String objectUUID = (String)valuesTable.get("UUID");
		String localCheckout = (String)valuesTable.get("LocalCheckout");
		String checkoutAccess = (String)valuesTable.get("CheckoutAccess");
		String objectRenamedFrom = (String) valuesTable.get("RenamedFrom");
		
		// Starts as the validated checkout directory and may switch to the user's hardlink
		// directory under rapid file access.
		String dirName = checkoutDirectory; 
		String representation="";
		String busRevision = null;
		// A single-space Version means no version: revision "A" with version "3" gives "A.3", with
		// version " " it gives "A".
		if(!version.equals(" ")) {
			busRevision = revision+"."+version;
		} else {
			busRevision = revision;
		}

		// Only root nodes carry a simplified representation name; all other nodes send "".
		if(isRootNode(treeTableNode))
			representation = getSimplifiedRepName(busID, familyID);
		
		// Null values are replaced because a Hashtable cannot store null, and these go into the
		// attribute table below.
		if(dmuSessionName == null)
			dmuSessionName = "";
		
		if(relID == null)
			relID = "";

		if(relName == null)
			relName = "";

		if(renamedFrom == null)
			renamedFrom = "";
		
		if(quantity == null)
			quantity = "";
		
		if(relModificationStatus == null)
			relModificationStatus = "";
		
		if(transformationMatrix == null)
			transformationMatrix = "";

		// Under rapid file access, a selected non-instance object that is not checked out locally
		// is placed in the hardlink directory instead.
		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && isRapidFileAccessEnabled) {
			if(localCheckout.equalsIgnoreCase(IEFUIObject.FALSE) && !typeInstanceLikeClass.contains(cadType))
				dirName = objectListener.getUserHardlinkDirectory();
			// An instance follows its family: the family must have data in objectIDNodeDataTable,
			// and its Selected and LocalCheckout flags decide the directory.
			if(typeInstanceLikeClass.contains(cadType)) {
				Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyID);
				Hashtable familyValuesTable = (Hashtable)familyNodeDataTable.get("Values");
				String isFamilySelected = (String)familyValuesTable.get("Selected");
				String familyLocalCheckout = (String)familyValuesTable.get("LocalCheckout");
				if(isFamilySelected.equalsIgnoreCase(IEFUIObject.TRUE) && familyLocalCheckout.equalsIgnoreCase(IEFUIObject.FALSE))
					dirName = objectListener.getUserHardlinkDirectory();
				
				// The instance takes the family's local checkout value, so instance and family go
				// to the same place.
				localCheckout = familyLocalCheckout;
			}
		}

		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE)) {
			nodesSelected = true;
			// Records the revision for the multiple-revisions check that runs after the walk.
			validateCheckoutSelection(busName, cadType, busRevision, treeTableNode);

			// A selected instance needs its whole parent instance chain selected, or an error is
			// raised.
			if(typeInstanceLikeClass.contains(cadType))
				validateInstanceSelection(id, valuesTable);

			// Without checkout access, rapid file access forces local checkout, and the forced
			// value is written back so the row shows it too.
			if(isRapidFileAccessEnabled && checkoutAccess.equalsIgnoreCase(IEFUIObject.FALSE)) {
				valuesTable.put("LocalCheckout", IEFUIObject.TRUE);
				localCheckout = IEFUIObject.TRUE;
			}
		}
		
		//collect nodes whose object UUID differs from the relationship UUID while both node and parent are selected
		if(objectUUID != null && !objectUUID.trim().equals("") && relationshipUUID != null && !relationshipUUID.trim().equals("") && !objectUUID.trim().equals(relationshipUUID.trim())) {
	      	// Reached only when the object UUID differs from the UUID on the relationship to the
	      	// parent; the parent's selection decides whether this is recorded.
	      	IEFTreeTableNode parentTreeTableNode = treeTableNode.parentNode;
            String parentObjectID = parentTreeTableNode.objectID;
            Hashtable nodeDataTableOfParentTreeTableNode = (Hashtable)objectIDNodeDataTable.get(parentObjectID);
            Hashtable valuesTableOfParentTreeTableNode = (Hashtable)nodeDataTableOfParentTreeTableNode.get("Values");	
            String isParentTreeTableNodeSelected =  (String)valuesTableOfParentTreeTableNode.get("Selected");			
			
			if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && isParentTreeTableNodeSelected.equalsIgnoreCase(IEFUIObject.TRUE)) {
				// The parent and child are added as one pair, keeping the even-parent, odd-child
				// layout; only the child ID is checked for duplicates.
				if(!conflictrelAndObjectUUIDsSelectionNodesData.contains(id)) {
					conflictrelAndObjectUUIDsSelectionNodesData.addElement(parentObjectID);					
					conflictrelAndObjectUUIDsSelectionNodesData.addElement(id);					
				} 
			} 
		}
			
		// A renamed object must be selected and locked; otherwise it is listed in the
		// renamed-design error.
		if(objectRenamedFrom != null && !objectRenamedFrom.trim().equals("")) {
			isRenamedDesignsFound = true;
				if(isSelected.equalsIgnoreCase(IEFUIObject.FALSE) || busLock.equalsIgnoreCase(IEFUIObject.FALSE)) {
					if(!renamedDesignsSelectionNodesData.contains(id))
						renamedDesignsSelectionNodesData.addElement(id);
				}
		}
				
		// A renamed relationship needs both ends selected and locked; if any of the four flags is
		// false, both parent and child are listed.
		if(!renamedFrom.trim().equals("")) {
			isRenamedDesignsFound = true;
			IEFTreeTableNode parentTreeTableNode = treeTableNode.parentNode;
            String parentObjectID = parentTreeTableNode.objectID;
            Hashtable nodeDataTableOfParentTreeTableNode = (Hashtable)objectIDNodeDataTable.get(parentObjectID);
            Hashtable valuesTableOfParentTreeTableNode = (Hashtable)nodeDataTableOfParentTreeTableNode.get("Values");	
            String isParentTreeTableNodeSelected =  (String)valuesTableOfParentTreeTableNode.get("Selected");									
			String isParentTreeTableNodeLocked =  (String)valuesTableOfParentTreeTableNode.get("Lock");									

			if(isSelected.equalsIgnoreCase(IEFUIObject.FALSE) || busLock.equalsIgnoreCase(IEFUIObject.FALSE) || isParentTreeTableNodeSelected.equalsIgnoreCase(IEFUIObject.FALSE) || isParentTreeTableNodeLocked.equalsIgnoreCase(IEFUIObject.FALSE)) {
				if(!renamedDesignsSelectionNodesData.contains(parentObjectID))
					renamedDesignsSelectionNodesData.addElement(parentObjectID);

				if(!renamedDesignsSelectionNodesData.contains(id))
					renamedDesignsSelectionNodesData.addElement(id);
			} 
		} 

		// Every cadobject gets these attributes; the ones below are added only when they apply.
		Hashtable attributesTable = new Hashtable(15);			
		attributesTable.put("id", id);
		attributesTable.put("selected", isSelected);
		attributesTable.put("mxtype", busType);
		attributesTable.put("mxversion", busRevision);
		attributesTable.put("type", cadType);
		attributesTable.put("lock", busLock);
		attributesTable.put("load", isLoadRequired);
		attributesTable.put("busid", busID);
		attributesTable.put("rid", relID);
		attributesTable.put("representation", representation);
		attributesTable.put("format", fileFormat);
		attributesTable.put("dirname", dirName);
		attributesTable.put("filename", fileName);
		attributesTable.put("dmusessionname", dmuSessionName);
		attributesTable.put("localcheckout", localCheckout);
		attributesTable.put("topnode", topNode);

		// Relationship attributes are written only when the node has a relationship name;
		// renamedFrom is wrapped in brackets, so "" becomes "[]".
		if(!relName.equals("")) {
			attributesTable.put("relName", relName);
			attributesTable.put("quantity", quantity);
			attributesTable.put("relModificationStatus", relModificationStatus);
			attributesTable.put("transformationMatrix", transformationMatrix);
			attributesTable.put("renamedFrom","[" + renamedFrom + "]");
		}

		// Instances are sent under their instance name with their family ID and any rename or
		// clone source; other objects use the bus name.
		if(typeInstanceLikeClass.contains(cadType)) {
			attributesTable.put("name", instanceName);
			attributesTable.put("familyid", familyID);
			String instanceRenamedFrom  = (String)valuesTable.get("InstanceRenamedFrom");
			String instanceClonedFrom  = (String)valuesTable.get("InstanceClonedFrom");
			if(instanceRenamedFrom != null)
				attributesTable.put("renamedfrom", instanceRenamedFrom);
			if(instanceClonedFrom != null)
				attributesTable.put("clonedfrom", instanceClonedFrom);
		}

		else
			attributesTable.put("name", busName);

		// These are optional and added only when present, since a Hashtable cannot store null.
		if(hashcode != null)
			attributesTable.put("hashcode", hashcode);
		
		if(workingSetList != null)
			attributesTable.put("workingsetdir", workingSetList);
		
		ParseNode cadObjectNode = new ParseNode(1);
		cadObjectNode.setName("cadobject");
		cadObjectNode.setAttributes(attributesTable);

		structureNode.addNode(cadObjectNode);

		// This link lets checkMultipleRevisionsSelection later flip "selected" on this exact XML
		// element.
		treeTableNodeXMLNodeTable.put(treeTableNode, cadObjectNode); 

		// Counts this object toward the progress bar totals.
		if(!isProgressBarDisabled)
			updateProgressBarData(id, true);
	
		// Children are added inside this cadobject rather than under structure, so the XML nesting
		// matches the tree.
		for(int i = 0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			setSelectedNodes(childTreeTableNode, cadObjectNode, checkoutDirectory, isLoadRequired);
		}
	}

	

	/**
	 * Raises an error listing the selected parent and child objects whose
	 * object and relationship UUIDs are in conflict.
	 */
	private void checkUUIDConflictDesignsSelection() throws MCADException {

		if(conflictrelAndObjectUUIDsSelectionNodesData.size() > 0) {
			StringBuffer errorMessageBuffer = new StringBuffer();
			String parentObjectNodesDetails = "";
			String childObjectNodesDetails = "";

			// Pairs are read two at a time: for [P1, C1, P2, C2] the parents text lists P1 then
			// P2, the children text lists C1 then C2, each as type, name and MatrixVersion.
			for(int i=0;i<conflictrelAndObjectUUIDsSelectionNodesData.size(); i+=2) {
				String parentObjectID = (String)conflictrelAndObjectUUIDsSelectionNodesData.elementAt(i);
				Hashtable parentNodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentObjectID);
				Hashtable parentValuesTable = (Hashtable)parentNodeDataTable.get("Values");
				String parentBusType = (String)parentValuesTable.get("Design");
				String parentBusName = (String)parentValuesTable.get("Name");
     			String parentMatrixVersion = (String)parentValuesTable.get("MatrixVersion");
				parentObjectNodesDetails = (parentObjectNodesDetails + "' " + parentBusType + " " + parentBusName + " " + parentMatrixVersion + "' ");

				String objectID = (String)conflictrelAndObjectUUIDsSelectionNodesData.elementAt(i+1);
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				String busType = (String)valuesTable.get("Design");
				String busName = (String)valuesTable.get("Name");
     			String matrixVersion = (String)valuesTable.get("MatrixVersion");
				childObjectNodesDetails = (childObjectNodesDetails + "'" + busType + " " + busName + " " + matrixVersion + "', ");
                }

			Hashtable msgTable = new Hashtable();	     
			msgTable.put("PARENTOBJECTSDETAILS", parentObjectNodesDetails);
			msgTable.put("CHILDOBJECTSDETAILS", childObjectNodesDetails);
						
			// The two detail strings fill the PARENTOBJECTSDETAILS and CHILDOBJECTSDETAILS tokens
			// of the resource message.
			String errorMessage = objectListener.getString("mcadIntegration.Server.Message.CheckoutUUIDConflictNodesToSeparateDirectoryForResolvingConflictsManually", msgTable);
			errorMessageBuffer.append(errorMessage);
			// The same text is passed as the message and as the cause.
			MCADException.createException(errorMessageBuffer.toString(),new Throwable(errorMessageBuffer.toString()));
		}

		return;
	}
		

	/**
	 * Raises an error if renamed designs are found and files are not loaded, or if
	 * renamed designs or their parents are not selected and locked.
	 */
	private void checkRenamedDesignsSelection(String isLoadRequired) throws MCADException {

		// Renamed designs need their files loaded, so this error is raised before the selection
		// list is looked at.
		if(isRenamedDesignsFound && IEFUIObject.FALSE.equalsIgnoreCase(isLoadRequired)) {
			String errorMessage = objectListener.getString("mcadIntegration.Applet.Message.SelectLoadFilesRenamedDesignsFoundInCurrentCheckout");
			MCADException.createException(errorMessage, null);
		}

		if(renamedDesignsSelectionNodesData.size()>0 ) {
			StringBuffer errorMessageBuffer = new StringBuffer();
			String errorMessage = objectListener.getString("mcadIntegration.Applet.Message.ObjsMustBeLockedAndCheckedIn");
			errorMessageBuffer.append(errorMessage + "\n");

			String objNameLabel = objectListener.getString("mcadIntegration.Applet.Message.ObjectDetails"); 
			String nodePathLabel = objectListener.getString("mcadIntegration.Applet.Message.ObjectLocation"); 
			for(int i=0;i<renamedDesignsSelectionNodesData.size();i++) {
				String objectID = (String)renamedDesignsSelectionNodesData.elementAt(i);
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				String busType = (String)valuesTable.get("Design");
				String busName = (String)valuesTable.get("Name");
				String revision = (String)valuesTable.get("Revision");
				// The location shown is the path of the first node listed for the object in the
				// shared-part table, so each reported object needs an entry there.
				Vector nodeIDsArray = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDsArray.elementAt(0));
				String nodePath = getNodePath(treeTableNode, " | ");
				errorMessageBuffer.append(objNameLabel + " - '" + busType + " " + busName + " " + revision + "'\n");
				errorMessageBuffer.append(nodePathLabel + " - '" + nodePath + "'\n");
			}
			
			// The "CONFIRM|" prefix sets this message apart from the plain errors raised by the
			// other checks.
			MCADException.createException("CONFIRM|"+errorMessageBuffer.toString(), null);
		}

		return;
	}

	/**
	 * Records the selected revision of an object under its name and type, so that
	 * selections of different revisions can be detected later.
	 */
	private void validateCheckoutSelection(String busName, String cadType, String busRevision, IEFTreeTableNode treeTableNode) {

		// Identity is "name:cadType": "bolt:part" selected at revisions "A.1" and "B.1" gives a
		// map of size 2, while the same revision at two nodes keeps one entry holding the last
		// node seen.
		String objectIdentity = busName+":"+cadType;
		Hashtable objectRevisionNodeMap = (Hashtable)nameTypeMultipleRevisionsTable.get(objectIdentity);
		if(objectRevisionNodeMap == null)
			objectRevisionNodeMap = new Hashtable();

		objectRevisionNodeMap.put(busRevision, treeTableNode);
		nameTypeMultipleRevisionsTable.put(objectIdentity, objectRevisionNodeMap);

		return;
	}

	/**
	 * Method validates whether multiple objects (at different node locations) having the
	 * same name and type are selected or not.
	 */
	private void checkMultipleRevisionsSelection() throws MCADException {

		StringBuffer errorMessageBuffer = new StringBuffer();
		Enumeration nameTypeElements = nameTypeMultipleRevisionsTable.keys();
		while(nameTypeElements.hasMoreElements()) {
			String nameType = (String)nameTypeElements.nextElement();
			Hashtable objectRevisionNodeMap = (Hashtable)nameTypeMultipleRevisionsTable.get(nameType);
			// The number of distinct revisions of this name and type; more than one is a conflict.
			int revisionConflictNodesCount = objectRevisionNodeMap.size();
			if(revisionConflictNodesCount > 1) {
				// The design name is the part before the first ":" of the key.
				String designName = MCADUtil.getFirstTokenFromString(nameType, ":");

				StringBuffer nodeErrorMessageBuffer = new StringBuffer();
				nodeErrorMessageBuffer.append("<br>"+"Design : "+designName+"<br>");
				Enumeration busRevisionElements = objectRevisionNodeMap.keys();
				while(busRevisionElements.hasMoreElements()) {
					String busRevision = (String)busRevisionElements.nextElement();
					IEFTreeTableNode treeTableNode = (IEFTreeTableNode)objectRevisionNodeMap.get(busRevision);
					Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
					String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
					// Revisions whose relationship forbids lateral navigation cannot be changed,
					// so all their nodes are unselected in the XML and they drop out of the count.
					// The count is checked first, so at least one revision always stays: with two
					// fixed revisions the first is dropped (2 to 1) and the second is only listed.
					if(IEFUIObject.FALSE.equalsIgnoreCase(isLateralNavigationRequired) && revisionConflictNodesCount > 1) {
						Vector nodeIDsArray = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
						for(int i=0; i<nodeIDsArray.size(); i++) {
							// Each node ID of the object must have an XML element from the tree
							// walk.
							IEFTreeTableNode unselectTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDsArray.elementAt(i));
							ParseNode xmlNode = (ParseNode)treeTableNodeXMLNodeTable.get(unselectTreeTableNode);
							xmlNode.setAttributeValue("selected", IEFUIObject.FALSE);
						}
						decrementProgressBarData(treeTableNode.objectID,true);
						revisionConflictNodesCount--;
					} 
					else {						
						String nodePath = getNodePath(treeTableNode, "|");																	
						nodeErrorMessageBuffer.append("\t"+busRevision + " : " + nodePath+"<br>");	
					}				
				}
				// Reported only when more than one revision still remains selected after the fixed
				// ones are dropped.
				if(revisionConflictNodesCount > 1)
					errorMessageBuffer.append(nodeErrorMessageBuffer);
			}
		}

		if(errorMessageBuffer.length() > 0) {
			String resourceString = objectListener.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout");
			StringBuffer errMsgBuffer = new StringBuffer();
			// The "REVCONFLICT|" prefix sets this message apart from the other checkout errors.
			errMsgBuffer.append("REVCONFLICT|");
			errMsgBuffer.append(resourceString + errorMessageBuffer.toString());
			MCADException.createException(errMsgBuffer.toString(), null);
		}
				
		return;
	}

	/**
	 * Method validates whether the Family Object is selected or not for the Instance Object Selected
	 for checkout. The method is called recursively to check the whole hierarchy of Instance Selection
	 */
	private void validateInstanceSelection(String instanceID, Hashtable valuesTable) throws MCADException {

		// The chain ends at a missing entry or an instance mapped to itself: for I3 to I2 to I1 to
		// I1, the walk checks I2 and I1 and stops.
		String parentInstanceID = (String)instanceParentInstanceIDsArray.get(instanceID);
		if(parentInstanceID != null && !parentInstanceID.equals(instanceID)) {
			Hashtable parentNodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentInstanceID);
			Hashtable parentValuesTable = (Hashtable)parentNodeDataTable.get("Values");
			String parentBusSelect = (String)parentValuesTable.get("Selected");
			if(parentBusSelect.equalsIgnoreCase(IEFUIObject.TRUE))
				validateInstanceSelection(parentInstanceID, parentValuesTable);
			else {
				Hashtable tokensTable = new Hashtable();
				// The message names the child instance, and names the family by its instance name
				// when it has one, otherwise by its Name.
				tokensTable.put("NAME", valuesTable.get("InstanceName"));
				String parentInstanceName = (String)parentValuesTable.get("InstanceName");
				if(parentInstanceName != null && !parentInstanceName.equals(""))
					tokensTable.put("FAMILYNAME", parentValuesTable.get("InstanceName"));
				else
					tokensTable.put("FAMILYNAME", parentValuesTable.get("Name"));
				
				String errorMessage = objectListener.getString("mcadIntegration.Server.Message.ForInstanceCheckoutFamilyObjectIsNotSelected", tokensTable);
				MCADException.createException(errorMessage, null);
			}
		}

		return;
	}

	/**
	 * Method gets the checkout directory name from the integration to check for the validity of the directory.
	 */
	private String validateCheckoutDirectory(Hashtable checkoutOptions) throws MCADException{

		String directoryPath = (String)checkoutOptions.get("workingdirectory");
		// The listener answers with the string "false" for a directory that does not exist; any
		// other answer is accepted.
		String isValidCheckoutDirectory  = objectListener.isCheckoutDirectoryValid(integrationName, directoryPath);
		if(isValidCheckoutDirectory.equalsIgnoreCase("false")) {
			String msgToUser = objectListener.getString("mcadIntegration.Server.Message.DirectorySelectedForCheckoutDoesNotExist");
			MCADException.createException(msgToUser, null);
		}

		// The returned path, possibly adjusted by the listener, is the dirname written into each
		// cadobject.
		directoryPath = objectListener.getModifiedCheckoutDirectory(directoryPath);
		return directoryPath;
	}

	/**
	 * Gets the Checkout options Selected by the user from the tokens string.
	 * @return the table of checkout options.
	 */
	private Hashtable getCheckoutPageOptions(String submitOptions) {

		Hashtable checkoutPageOptions = new Hashtable(5);
		// The option string has six "|"-separated tokens in this order: working directory, copy
		// attributes, load files, select all children, select first level children, transaction
		// level.
		Enumeration optionsElements = MCADUtil.getTokensFromString(submitOptions, "|");
		String workingDirectory = (String)optionsElements.nextElement();
		String copyAttributes = (String)optionsElements.nextElement();
		String loadFiles = (String)optionsElements.nextElement();
		String selectAllChildren = (String)optionsElements.nextElement();
		String selectFirstLevelChildren = (String)optionsElements.nextElement();
		String transactionLevel = (String) optionsElements.nextElement();
		// The resolved path is what is submitted; the typed alias is kept under "alias" only when
		// the directory is aliased.
		String resolvedWorkingDirectory = objectListener.getResolvedPathForAliasDirectory(integrationName, workingDirectory);
		if(objectListener.isDirectoryAliased(integrationName, workingDirectory))
			checkoutPageOptions.put("alias", workingDirectory);

		checkoutPageOptions.put("workingdirectory", resolvedWorkingDirectory);
		checkoutPageOptions.put("copyattribute", copyAttributes);
		checkoutPageOptions.put("loadfiles", loadFiles);
		checkoutPageOptions.put("warnonfileoverwrite", String.valueOf(warnOnCheckoutFilesOverwrite));
		checkoutPageOptions.put("selectallchildren", selectAllChildren);
		checkoutPageOptions.put("selectfirstlevelchildren", selectFirstLevelChildren);
		checkoutPageOptions.put("transactionlevel", transactionLevel);

		return checkoutPageOptions;
	}

	/**
	 * Gets all of the unexpanded nodes from the table and calls setSelectedExpandNodes
	 * to expand them.
	 */
	private String expandAllUnexpandedNodes(Hashtable checkoutOptions) throws MCADException {

		String selectAllChildren = (String)checkoutOptions.get("selectallchildren");
		String selectFirstLevelChildren = (String)checkoutOptions.get("selectfirstlevelchildren");
		String response = "";
		// Without progressive loading all children are already present, so nothing is fetched and
		// "" is returned.
		if(isProgressiveLoadingEnabled) {
			Hashtable expandableNodesTable = new Hashtable();
			Vector rootNodes = getTreeTableRootNodes();
			for(int i = 0; i<rootNodes.size();i++) {
				IEFTreeTableNode rootNode = (IEFTreeTableNode)rootNodes.elementAt(i);
				collectExpandableNodesList(rootNode, selectFirstLevelChildren, selectAllChildren, expandableNodesTable);
			}
			
			if(expandableNodesTable.size() > 0) {
				// Only a first-level-only choice uses the "first" level, which makes
				// setSelectedExpandNodes correct child selections afterwards; every other case
				// fetches "all".
				if(selectFirstLevelChildren.equalsIgnoreCase(IEFUIObject.TRUE) && selectAllChildren.equalsIgnoreCase(IEFUIObject.FALSE)) {
					response = setSelectedExpandNodes(expandableNodesTable, "first", selectAllChildren, selectFirstLevelChildren, "false");
					return response;
				}
				response = setSelectedExpandNodes(expandableNodesTable, "all", selectAllChildren, selectFirstLevelChildren, "false");
			}
					
			return response;
		}
		return response;
	}

	/**
	 * Method called recursively to collect the selected unexpanded nodes that
	 * have to be expanded, with their expansion details.
	 */
	private void collectExpandableNodesList(IEFTreeTableNode treeTableNode,
			                                String selectFirstLevelChildren, 
								            String selectAllChildren,
								            Hashtable expandableNodesTable) {

		// Nodes without children are skipped entirely.
		if(treeTableNode.hasChildNodes) {
			// A node whose children are loaded, or that points at an expanded copy through
			// replicatedNodeID, is not fetched; the walk continues into its children.
			if(treeTableNode.childNodes.size() != 0 || treeTableNode.replicatedNodeID != null) {
				Vector childNodes = treeTableNode.childNodes;
				for(int i=0; i<childNodes.size(); i++) {
					IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
					collectExpandableNodesList(childNode, selectFirstLevelChildren, selectAllChildren, expandableNodesTable);
				}
				return;
			}

			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String isSelected = (String)valuesTable.get("Selected");
			String cadType = (String)valuesTable.get("CADType");
			// Family and instance objects are expanded even without a children option, so the
			// whole family structure reaches the packet.
			boolean isFamilyRelated = typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType);
			Vector expandDetails = new Vector(2);
			// Each entry is [expansion required, level]; both select-children options give
			// ["TRUE", "all"], a selected family or instance alone gives ["FALSE", "all"], and
			// unselected nodes are never added.
			if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && selectAllChildren.equalsIgnoreCase(IEFUIObject.TRUE)) {
				expandDetails.addElement("TRUE");
				expandDetails.addElement("all");
				expandableNodesTable.put(treeTableNode, expandDetails);
			} 
			else if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && selectFirstLevelChildren.equalsIgnoreCase(IEFUIObject.TRUE)) {
				expandDetails.addElement("TRUE");
				expandDetails.addElement("all");
				expandableNodesTable.put(treeTableNode, expandDetails);
			} 
			else if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && isFamilyRelated) {
				expandDetails.addElement("FALSE");
				expandDetails.addElement("all");
				expandableNodesTable.put(treeTableNode, expandDetails);
			}
		}
	}

	/**
	 * Checkout directory changes are not handled by this page; always returns FALSE.
	 */
	public String changeCheckoutDirectory(String selectionDetails) {

		String responseString = IEFUIObject.FALSE;
		return responseString;
	}

	/**
	 * Changes the selection for the node which is selected or unselected for checkout.
	 */
	public String changeNodeSelection(String selectionDetails) {

		String responseString = null;		
		refreshRequired = false;
		// The string is nodeID|checked|select child nodes|select first level children.
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID = (String)selectionElements.nextElement();
		String isChecked = (String)selectionElements.nextElement();
		String isSelectChildNodes = (String)selectionElements.nextElement();
		String isSelectFirstLevelChild = (String)selectionElements.nextElement();
		
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);

		// First-level children are selected only when checking a node; unchecking never clears
		// them through this path.
		if(isSelectFirstLevelChild.equalsIgnoreCase(IEFUIObject.TRUE) && isChecked.equalsIgnoreCase(IEFUIObject.TRUE))
			selectFirstLevelChildren(treeTableNode, isChecked);
		
		changeNodeSelectionForPart(treeTableNode, isChecked, isSelectChildNodes);
		// Shared parts always return TRUE, since other rows showing the same object must show the
		// new flags.
		if(refreshRequired || isSharedPart(treeTableNode.objectID))
		   responseString = IEFUIObject.TRUE;
		else
		   responseString = IEFUIObject.FALSE;
		
		return responseString;
	}

	/**
	 * Changes the selection for the node which is selected or unselected for checkout.
	 */
	private void changeNodeSelectionForPart(IEFTreeTableNode treeTableNode, String isPicked, String selectChildNodes) {

		// When selecting with children, an occurrence with no loaded children is swapped for
		// another occurrence of the same object that has them, so the selection reaches a loaded
		// subtree.
		if(selectChildNodes.equalsIgnoreCase(IEFUIObject.TRUE) && isPicked.equalsIgnoreCase(IEFUIObject.TRUE)) {
			boolean isShared = isSharedPart(treeTableNode.objectID);
			if(isShared && treeTableNode.hasChildNodes && treeTableNode.childNodes.size() == 0) {
                Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
				for(int i=0; i<nodeIDs.size(); i++) {
					String nodeId = (String)nodeIDs.elementAt(i);
					IEFTreeTableNode sharedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
					if(sharedTreeTableNode.hasChildNodes && sharedTreeTableNode.childNodes.size() > 0) {
						treeTableNode = sharedTreeTableNode;
						break;
					}
				}
			}

			// Each child is selected through changeChildNodeSelection, which calls back into this
			// method and so covers every loaded descendant.
			for(int i=0; i<treeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
				changeChildNodeSelection(childTreeTableNode, selectChildNodes);
			}
		}

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		// The flag goes into the shared values table, so every node of the object changes
		// together.
		valuesTable.put("Selected", isPicked);


		String lockedBy = (String)valuesTable.get("LockedBy");
		// Unselecting an object that nobody has locked also clears Lock and LocalCheckout; an
		// object locked by someone keeps its lock flag.
		if(isPicked.equalsIgnoreCase(IEFUIObject.FALSE) && (lockedBy == null || lockedBy.equals(""))) {
			valuesTable.put("Lock", isPicked);
			valuesTable.put("LocalCheckout", isPicked);
			refreshRequired = true;
		}

					
		// Selecting an instance also selects its family and every parent family.
		if(isPicked.equalsIgnoreCase(IEFUIObject.TRUE)) {
			String familyID = (String)valuesTable.get("FamilyID");
			if(familyID != null && !familyID.trim().equals("")) {
				selectFamilyNode(familyID);
				refreshRequired = true;
			}
			else
			   refreshRequired = true;
		}
		//Updating the instance tree for family has been deselected
		else {
			// Unselecting a family also unselects its instances and their sub instances.
			Vector instanceList = (Vector)familyIDInstanceListTable.get(treeTableNode.objectID);
			if(instanceList != null){ 
				unselectInstanceNodes(instanceList);
				refreshRequired = true;
			}
		}
    }

	/**
	 * Selects the child node for checkout. The refresh flag is always set,
	 * triggering refresh of gray columns.
	 */
	private void changeChildNodeSelection(IEFTreeTableNode treeTableNode, String selectChildNodes) {

		refreshRequired = true;
		changeNodeSelectionForPart(treeTableNode, IEFUIObject.TRUE, selectChildNodes);
	}

	/**
	 * Unselects the given instances and, recursively, their sub instances.
	 */
	private void unselectInstanceNodes(Vector instanceList) {

		for(int i=0; i<instanceList.size(); i++) {
			String instanceId = (String)instanceList.elementAt(i);
			Hashtable instanceNodeDataTable = (Hashtable)objectIDNodeDataTable.get(instanceId);
			Hashtable instanceValuesTable = (Hashtable)instanceNodeDataTable.get("Values");
			instanceValuesTable.put("Selected", IEFUIObject.FALSE);
			// Instances that are themselves listed as families are followed, so nested instance
			// trees are cleared too.
			Vector subInstanceList = (Vector)familyIDInstanceListTable.get(instanceId);
			if(subInstanceList != null)
				unselectInstanceNodes(subInstanceList);
		}

		return;
	}

	/**
	 * Clears Local Checkout and Lock for the given instances and, recursively, their sub instances.
	 */
	private void unselectInstanceNodesForLocalCheckout(Vector instanceList) {

		for(int i=0; i<instanceList.size(); i++) {
			String instanceId = (String)instanceList.elementAt(i);
			Hashtable instanceNodeDataTable = (Hashtable)objectIDNodeDataTable.get(instanceId);
			Hashtable instanceValuesTable = (Hashtable)instanceNodeDataTable.get("Values");
			instanceValuesTable.put("LocalCheckout", IEFUIObject.FALSE);
			instanceValuesTable.put("Lock", IEFUIObject.FALSE);
			// Same nested walk as unselectInstanceNodes, clearing the local checkout and lock
			// flags instead of the selection.
			Vector subInstanceList = (Vector)familyIDInstanceListTable.get(instanceId);
			if(subInstanceList != null)
				unselectInstanceNodesForLocalCheckout(subInstanceList);
		}

		return;
	}

	/**
	 * Selects the family node and, recursively, its parent families.
	 */
	private void selectFamilyNode(String familyID) {

		Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyID);
		if(familyNodeDataTable != null){
			Hashtable familyValuesTable = (Hashtable)familyNodeDataTable.get("Values");
			familyValuesTable.put("Selected", IEFUIObject.TRUE);
			String parentFamilyID = (String)familyValuesTable.get("FamilyID");
			// The walk stops at an empty family ID or a family that names itself: F2 with FamilyID
			// F1, and F1 with FamilyID F1, stops after F1.
			if(parentFamilyID != null && !parentFamilyID.trim().equals("") && !parentFamilyID.equals(familyID))
				selectFamilyNode(parentFamilyID);
		}

		return;
	}

	/**
	 * Sets Local Checkout for the family node and, recursively, its parent families.
	 */
	private void selectFamilyNodeForLocalCheckout(String familyID) {

		Hashtable familyNodeDataTable = (Hashtable)objectIDNodeDataTable.get(familyID);
		if(familyNodeDataTable != null){
			Hashtable familyValuesTable = (Hashtable)familyNodeDataTable.get("Values");
			familyValuesTable.put("LocalCheckout", IEFUIObject.TRUE);
			String parentFamilyID = (String)familyValuesTable.get("FamilyID");
			if(parentFamilyID != null && !parentFamilyID.trim().equals("") && !parentFamilyID.equals(familyID))
				selectFamilyNodeForLocalCheckout(parentFamilyID);
		}

		return;
	}

	/**
	 * Method gets the selected family of instance such that all the sub instances are
	 * also unseleted from the currently made selection.
	 * @param unselectedObjectIDsList the families which have been unselected.
	 * @return the list of all nodes that need to be unseleted, if the family
	 * of instances is unselected.
	 */
	public Vector getUnselectedObjectIDsList(Vector unselectedObjectIDsList) {

		Vector finalUnselectedObjectIDsList = new Vector();
		// For each unselected family, every selected object whose FamilyID matches, ignoring case,
		// is added before the family itself: [F1] with selected I1 and I2 gives [I1, I2, F1], in
		// Hashtable order. Only direct instances are found.
		for(int i = 0; i<unselectedObjectIDsList.size(); i++) {
			String unselectedObjectID = (String)unselectedObjectIDsList.elementAt(i);
			Enumeration objectIDElements = objectIDNodeDataTable.keys();
			while(objectIDElements.hasMoreElements()) {
				String objectID = (String)objectIDElements.nextElement();					
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				String isSelected = (String)valuesTable.get("Selected");
				String familyID = (String)valuesTable.get("FamilyID");
				if(IEFUIObject.TRUE.equalsIgnoreCase(isSelected) && unselectedObjectID.equalsIgnoreCase(familyID))
					finalUnselectedObjectIDsList.addElement(objectID);					
			}
			finalUnselectedObjectIDsList.addElement(unselectedObjectID);
		}
				 
		return finalUnselectedObjectIDsList;
	}

	/**
	 * Changes the Lock selection for the node which is selected or unselected for checkout.
	 */
	public String changeNodeLockSelection(String selectionDetails) {

		String responseString = null;
		// Only nodeID|checked is read here, but when checking, the whole string goes on to
		// changeNodeSelection, which reads four tokens, so callers pass the four-token form.
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID = (String)selectionElements.nextElement();
		String isChecked = (String)selectionElements.nextElement();
     
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		String lockedBy = (String)valuesTable.get("LockedBy");
		String lockAccess = (String)valuesTable.get("LockAccess");
		// Refusals are checked in order: enforced locking, no lock access, then an object already
		// locked by any user; each returns a message and leaves Lock unchanged.
		if(isLockObjectEnforced)
			responseString = objectListener.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
		else if(lockAccess.equalsIgnoreCase(IEFUIObject.FALSE)) {
			Hashtable messageTokens = new Hashtable(1);	        
			messageTokens.put("NAME", treeTableNode.name);  
			responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveLockAccess",messageTokens);
		}
		else if(lockedBy != null && !lockedBy.equals("")) {
			Hashtable messageTokens = new Hashtable(2);	        
			messageTokens.put("NAME", treeTableNode.name);  
			messageTokens.put("LOCKEDBY", lockedBy);
			responseString = objectListener.getString("mcadIntegration.Server.Message.BusinessObjectIsLockedBy", messageTokens);
		}  
		else {
			// Locking also selects the node, and under rapid file access also sets local checkout;
			// unlocking returns TRUE only for shared parts.
			if(isChecked.equalsIgnoreCase(IEFUIObject.TRUE)) {
				if(isRapidFileAccessEnabled)
					changeNodeLocalCheckoutSelection(selectionDetails);				
				responseString = changeNodeSelection(selectionDetails);				
			}
			else {
				if(isSharedPart(treeTableNode.objectID))
					responseString = IEFUIObject.TRUE;
				else
					responseString = IEFUIObject.FALSE;
			}
			// Lock is written only on this accepted path.
			valuesTable.put("Lock", isChecked);
		}

		return responseString;
	}

	/**
	 * Changes the LocalCheckout status for the selected node 
	 */
	public String changeNodeLocalCheckoutSelection(String selectionDetails) {

		String responseString = IEFUIObject.FALSE;
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID = (String)selectionElements.nextElement();
		String isChecked = (String)selectionElements.nextElement();
		
		if(isLockObjectEnforced) {
			responseString = objectListener.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
			return responseString;
		}

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
        String lockedBy  = (String)valuesTable.get("LockedBy");
		String isLocked  = (String)valuesTable.get("Lock");
		String userName = objectListener.getUserName();
		// An object locked by the current user, or with Lock checked, is downloaded anyway, so its
		// LocalCheckout flag is left unchanged and a message is returned.
		if(lockedBy != null && lockedBy.equals(userName)) {
			Hashtable messageTokens = new Hashtable(4);	        
			messageTokens.put("NAME", treeTableNode.name);  
			messageTokens.put("LOCKEDBY", lockedBy);
			responseString = objectListener.getString("mcadIntegration.Server.Message.LockedObjectsWillbeDownloadedtoDisk");
		}
		else if("true".equalsIgnoreCase(isLocked)){
			  responseString = objectListener.getString("mcadIntegration.Server.Message.LockedObjectsWillbeDownloadedtoDisk");
			} else {
					// LocalCheckout is written before the follow-up, so changeNodeSelection sees
					// it.
					valuesTable.put("LocalCheckout", isChecked);
					if(isChecked.equalsIgnoreCase(IEFUIObject.TRUE)) {
						// Checking also selects the node; for an instance the family chain is
						// marked for local checkout as well, and TRUE forces a redraw.
						responseString = changeNodeSelection(selectionDetails);
						String familyID = (String)valuesTable.get("FamilyID");
						if(familyID != null && !familyID.trim().equals("")) {
							selectFamilyNodeForLocalCheckout(familyID);
							responseString = IEFUIObject.TRUE;
						}
				}
				else {
					// Unchecking returns TRUE for shared parts and for families, whose instances
					// lose local checkout and lock.
					if(isSharedPart(treeTableNode.objectID))
						responseString = IEFUIObject.TRUE;
					else
						responseString = IEFUIObject.FALSE;
					Vector instanceList = (Vector)familyIDInstanceListTable.get(treeTableNode.objectID);
					 if(instanceList != null){
						unselectInstanceNodesForLocalCheckout(instanceList);
						responseString = IEFUIObject.TRUE;
				 	}
				}
			}
		return responseString;
	}

	/**
	 * Changes the value of a Node Cell from a Select Control.
	 */
	public String changeNodeCellValue(String selectionDetails) {

		String isRefreshRequired = IEFUIObject.FALSE;
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		// The string is nodeID|field name|field type|value, where the type is the HTML control
		// type: "checkbox", "select-one" or "text".
		String nodeID = (String)selectionElements.nextElement();
		String fieldName = (String)selectionElements.nextElement();
		String fieldType = (String)selectionElements.nextElement();
		String fieldValue  = (String)selectionElements.nextElement();

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		if(fieldType.equals("checkbox"))
			valuesTable.put(fieldName, fieldValue);
		else if(fieldType.equals("select-one")) {
			// A combo change picks another version: with stored revision "B" and chosen version
			// "2" the request asks for "B.2"; a Revision combo sends its value as is.
			String busRevision = "";
			if(fieldName.equals("Version")) {
				String version  = fieldValue;
				String revision  = (String)valuesTable.get("Revision");
				if(!version.equals(" "))
					busRevision = revision+"."+version;
				else
					busRevision = revision;
			}
			else
				busRevision = fieldValue;
			
			// The server builds the page for the chosen version; the reply is TRUE or the error
			// message from the command handler.
			isRefreshRequired = selectedLateralNavigation(treeTableNode, busRevision, null, false);
		}
		else if(fieldType.equals("text"))
			valuesTable.put(fieldName, fieldValue);

		if(isRefreshRequired.equals(IEFUIObject.FALSE) && isSharedPart(treeTableNode.objectID))
		   isRefreshRequired = IEFUIObject.TRUE;

		return isRefreshRequired;
	}
	
	
	
	/**
	 * Navigates the given TreeTableNodes to their selected revisions, forcing the given family IDs.
	 */
	
	private String selectedLateralNavigationForAll(Vector nodeList,Vector busRevisions, Vector forcedFamilyIDs) {

		// The three vectors are parallel: index i gives the node, its target revision and its
		// forced family ID.
		for(int i=0;i<nodeList.size();++i) {	
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeList.elementAt(i);			 
			String busRevision = (String) busRevisions.elementAt(i);
			String forcedFamilyID = (String) forcedFamilyIDs.elementAt(i);

			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);			 	
			if(nodeDataTable != null){				 	
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");			
				String revision  = (String)valuesTable.get("Revision");
				String version  = (String)valuesTable.get("Version");			
				if(!version.trim().equals(""))					 		
					revision = revision+"."+version;

				// The forced family is stored before navigation, so later requests for this object
				// carry it.
				valuesTable.put("FamilyID", forcedFamilyID);

				//Check whether the treeTableNode object is exists in the nodeIDtreeTableNodeTable or not				
				if(nodeIDtreeTableNodeTable.containsValue(treeTableNode)) 									
					selectedLateralNavigation(treeTableNode, busRevision,forcedFamilyID, true);				
			}						 
		}
		// Returns FALSE whatever the individual navigations reported; errors raised later surface
		// in submitFamilyResolvedData.
		return IEFUIObject.FALSE;
	}

	/**
	 * Requests the content of one object at another revision: builds a GetCheckoutVersionContent
	 * command with the object's flags and the list of its other occurrences, stores it in
	 * selectedPageData and runs "createCheckoutPageForVersion". Returns TRUE or the handler's
	 * error message.
	 */
	private String selectedLateralNavigation(IEFTreeTableNode treeTableNode, String busRevision, String forcedFamilyID, boolean isExpansionMust)	{	

		String isRefreshRequired = IEFUIObject.FALSE;
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		String busID = (String)valuesTable.get("ID");
		String familyID = (String)valuesTable.get("FamilyID");
		String instanceName = (String)valuesTable.get("InstanceName");
		String dmuSessionName = (String)valuesTable.get("DMUSessionName");
		String isSelected = (String)valuesTable.get("Selected");
		String isLocked = (String)valuesTable.get("Lock");
		String isLocalCheckout = (String)valuesTable.get("LocalCheckout");

		if(instanceName == null)
			instanceName = "";
		
		if(dmuSessionName == null)
			dmuSessionName = "";

		// An empty family ID means no forced family.
		if(forcedFamilyID == null)
			forcedFamilyID = "";

		// Lists every other occurrence of this object outside its own subtree and path, so the
		// server can update those rows too.
		ParsedXML lateralNavigationNodes = getLateralNavigationNodes(treeTableNode);

		String simplifiedRepresentationName = "";
		if(isRootNode(treeTableNode))
			simplifiedRepresentationName = getSimplifiedRepName(busID, familyID);

		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");
		Hashtable checkoutCommandOptions = new Hashtable(15);
		checkoutCommandOptions.put("name", "checkout");
		checkoutCommandOptions.put("operation", "GetCheckoutVersionContent");
		checkoutCommandOptions.put("isfirstrequest", "false");

		// Progressive loading fetches only the current level unless expansion is required, as it
		// is on the family resolution path.
		if(isProgressiveLoadingEnabled && !isExpansionMust)
			checkoutCommandOptions.put("navigationlevel", "current");
		else
			checkoutCommandOptions.put("navigationlevel", "all");
		commandNode.setAttributes(checkoutCommandOptions);

		ParseNode cadObjectListNode = new ParseNode(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);

		ParseNode cadObjectNode = new ParseNode(1);
		cadObjectNode.setName("cadobject");
		cadObjectListNode.addNode(cadObjectNode);

		Hashtable cadObjectAttributes = new Hashtable(15);
		cadObjectAttributes.put("objectid", busID);
		cadObjectAttributes.put("familyid", forcedFamilyID);
		cadObjectAttributes.put("revision", busRevision);
		cadObjectAttributes.put("instancename", instanceName);
		cadObjectAttributes.put("representationname", simplifiedRepresentationName);
		cadObjectAttributes.put("dmusessionname", dmuSessionName);
		// The request always asks for the "AsStored" lateral view and no vertical view.
		cadObjectAttributes.put("appliedlateralview", "AsStored");
		cadObjectAttributes.put("appliedverticalview", "None");
		cadObjectAttributes.put("isselected", isSelected);
		cadObjectAttributes.put("islocked", isLocked);
		cadObjectAttributes.put("islocalcheckout", isLocalCheckout);
		cadObjectNode.setAttributes(cadObjectAttributes);
		cadObjectNode.addNode(lateralNavigationNodes);
		// TRUE asks for a redraw; it is replaced by the error text if the handler call fails.
		isRefreshRequired = IEFUIObject.TRUE;
		selectedPageData = commandNode;

		try {
			objectListener.callCommandHandler(integrationName, "createCheckoutPageForVersion", "", true);
		}
		catch(MCADException mcadException) {
			isRefreshRequired = mcadException.getMessage();
		}

		return isRefreshRequired;
	}

	/**
	 * Collects the entire shared tree table node's lateral vavigation data.
	 */
	private ParsedXML getLateralNavigationNodes(IEFTreeTableNode treeTableNode) { 

		ParsedXML nodeListNode = new ParseNode(1);
		nodeListNode.setName("nodelist");

		// The shared list is cloned, so removing IDs below leaves sharedPartIdentityNodeIDsArray
		// untouched.
		Vector nodeIDsArray = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
		Vector lateralNavigationNodeIDsArray = (Vector)nodeIDsArray.clone();
		// Occurrences inside the node's own subtree or on its path to the root are removed; the
		// node itself stays, because the parent walk starts at its parent.
		updateLateralNavigationNodeIDsForChildren(treeTableNode, lateralNavigationNodeIDsArray);
		updateLateralNavigationNodeIDsForParents(treeTableNode.parentNode, lateralNavigationNodeIDsArray);

		for(int i = 0; i<lateralNavigationNodeIDsArray.size(); i++) {
			String nodeID = (String)lateralNavigationNodeIDsArray.elementAt(i);
			// Every remaining ID must still map to a node in the table.
			IEFTreeTableNode sharedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable relationshipColumnValues = sharedTreeTableNode.relationshipColumnValues;
			String relID = (String)relationshipColumnValues.get("RID");
			String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
			String quantity = (String)relationshipColumnValues.get("Quantity");
			String relnUUID=(String)relationshipColumnValues.get("UUID");

			if(relID == null)
				relID = "";
			
			if(quantity == null)
				quantity = "";
			 
			if(relnUUID == null)
			        relnUUID = "";
			
			StringBuffer expandedParentIDsBuffer = new StringBuffer();
			StringBuffer expandedFamilyIDsBuffer = new StringBuffer();
			// Fills the ancestor and family IDs of this occurrence, root first, each followed by
			// "|".
			getExpandedObjectIDsDetails(sharedTreeTableNode, "|", expandedParentIDsBuffer, expandedFamilyIDsBuffer);

			ParseNode nodeElement = new ParseNode(1);
			nodeElement.setName("node");
			nodeListNode.addNode(nodeElement);
			Hashtable nodeAttributes = new Hashtable(15);
			nodeAttributes.put("nodeid", nodeID);
			nodeAttributes.put("relid", relID);
			nodeAttributes.put("lateralnavigationallowed", isLateralNavigationRequired);
			nodeAttributes.put("quantity", quantity);
			nodeAttributes.put("relnUUID", relnUUID);
			nodeAttributes.put("expandedparentids", expandedParentIDsBuffer.toString());
			nodeAttributes.put("expandedfamilyids", expandedFamilyIDsBuffer.toString());
			nodeElement.setAttributes(nodeAttributes);
		}

		return nodeListNode;
	}

	/**
	 * Removes the node IDs of all descendants of the node from the list.
	 */
	private void updateLateralNavigationNodeIDsForChildren(IEFTreeTableNode treeTableNode, Vector lateralNavigationNodeIDsArray) {

		for(int i = 0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			// Every descendant is removed, not only direct children.
			lateralNavigationNodeIDsArray.removeElement(childTreeTableNode.nodeID);
			updateLateralNavigationNodeIDsForChildren(childTreeTableNode, lateralNavigationNodeIDsArray);
		}
	}

	/**
	 * Removes the node IDs of the node and its ancestors (below the root) from the list.
	 */
	private void updateLateralNavigationNodeIDsForParents(IEFTreeTableNode treeTableNode, Vector lateralNavigationNodeIDsArray) {

		// The hidden root has no parent, so its ID is never removed and the walk ends there.
		if(treeTableNode.parentNode != null) {
			lateralNavigationNodeIDsArray.removeElement(treeTableNode.nodeID);
			updateLateralNavigationNodeIDsForParents(treeTableNode.parentNode, lateralNavigationNodeIDsArray);
		}
	}
	
	/**
	 * Selects All Checkboxes in the table.
	 */
	public String changeSelectionForAll(String isSelected) {

		String isRefreshRequired = IEFUIObject.TRUE;
		//update all node data in the page
		Enumeration objectDataElements = objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()) {
			Hashtable nodeDataTable = (Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			valuesTable.put("Selected", isSelected);
		}

      return isRefreshRequired;
	}

	/**
	 * Selects Only Mandatory Checkboxes in the table.
	 */
	public String changeSelectionForMust(String isSelected) {

		String isRefreshRequired = IEFUIObject.FALSE;
		Enumeration treeTableNodeElements = nodeIDtreeTableNodeTable.elements();
		while(treeTableNodeElements.hasMoreElements()) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)treeTableNodeElements.nextElement();
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			// Grayed nodes are skipped, but an object shown by both grayed and non-grayed nodes is
			// still set through its shared values table. Returns TRUE only if some node changed.
			if (!treeTableNode.makeNodeGrayed) {
				valuesTable.put("Selected", isSelected);
				isRefreshRequired = IEFUIObject.TRUE;
			}
		 }

      return isRefreshRequired;
	}
	
	/**
	 * Sets Lock on every object that nobody has locked and the user may lock; LockedBy must be
	 * non-null for every object. Checking also selects and, under rapid file access, sets local
	 * checkout, while unchecking clears only Lock. Returns the enforced message, or TRUE if any
	 * object changed.
	 */
	public String changeLockSelectionForAll(String isSelected) {

		String isRefreshRequired = IEFUIObject.FALSE;
		if(isLockObjectEnforced) {
			isRefreshRequired = objectListener.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
			return isRefreshRequired;
		}

		//update all node data in the page
		Enumeration objectDataElements = objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()) {
			Hashtable nodeDataTable = (Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
            String lockedBy = (String)valuesTable.get("LockedBy");
		    String lockAccess = (String)valuesTable.get("LockAccess");
			if(lockedBy.equals("") && lockAccess.equalsIgnoreCase(IEFUIObject.TRUE)) {
				valuesTable.put("Lock", isSelected);
				if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE))
					valuesTable.put("Selected", isSelected);
				
				if (isRapidFileAccessEnabled && isSelected.equalsIgnoreCase(IEFUIObject.TRUE))
			    	valuesTable.put("LocalCheckout", isSelected);
				
				isRefreshRequired = IEFUIObject.TRUE;
			}
		}

		return isRefreshRequired;
	}

	/**
	 * Sets LocalCheckout on every object not locked by the current user; LockedBy must be
	 * non-null. Locked objects always get TRUE, so unchecking cannot clear them, and checking also
	 * selects. Returns the enforced message, or TRUE when any object was processed.
	 */
	public String changeLocalCheckoutSelectionForAll(String isSelected) {

		String isRefreshRequired = IEFUIObject.FALSE;
		
		if(isLockObjectEnforced) {
			isRefreshRequired = objectListener.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
			return isRefreshRequired;
		}

		//update all node data in the page
		String userName = objectListener.getUserName();
		Enumeration objectDataElements = objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()) {
			Hashtable nodeDataTable = (Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
            String lockedBy  = (String)valuesTable.get("LockedBy");
			if(lockedBy.equals(userName))
				continue;

			String isLocked  = (String)valuesTable.get("Lock");
			if(IEFUIObject.TRUE.equalsIgnoreCase(isLocked)) {
				valuesTable.put("LocalCheckout", IEFUIObject.TRUE);
				if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE))
					valuesTable.put("Selected", isSelected);
			}
			else {
				valuesTable.put("LocalCheckout", isSelected);
				if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE))
					valuesTable.put("Selected", isSelected);
			}
			isRefreshRequired = IEFUIObject.TRUE;
		}
		return isRefreshRequired;
	}
	
	/**
	 * Gets the Preview File details of the node whose preview file is required.
	 * @param nodeID the current node id
	 * @return datails the preview details in the format ID|PreviewFormat|PreviewFileName
	 */
	public String getPreviewObjectDetails(String nodeID) {

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
        String previewID = (String)valuesTable.get("PreviewID");
		String previewFormat = (String)valuesTable.get("PreviewFormat");
		String previewFileName = (String)valuesTable.get("PreviewFileName");

		// Missing values show up as "null" in the joined string through string concatenation.
		String previewObjectDetails = previewID+"|"+previewFormat+"|"+previewFileName ;
		return previewObjectDetails;
	}

	/**
	 * Gets the Vertical and Lateral views details of the page.
	 * @param inputDetails not used
	 * @return viewsDetails the Vertical and Lateral views details
	 * in the format verticalView|lateralView
	 */
	public String getViewsDetails(String inputDetails) {

		// A null view name shows up as "null" in the joined string.
		String viewsDetails = verticalViewName+"|"+lateralViewName;
		return viewsDetails;
	}

	/**
	 * Gets  the selected views and applies them to the selected nodes in the table.
	 * @param viewDetails  selection criteria in the format Apply Views
	 * on Selected|lateralView name|vertical view name|Apply Views to Children
	 * @return responseString the response string
	 */
	public String selectedViews(String viewDetails) {

		String isRefreshRequired = IEFUIObject.TRUE;
		// The string is apply-on-selected|lateral view|vertical view|apply to children; the local
		// names hide the fields of the same name, which are not changed here.
		Enumeration selectionElements = MCADUtil.getTokensFromString(viewDetails, "|");
		String isApplyViewsOnSelected = (String)selectionElements.nextElement();
		String lateralViewName = (String)selectionElements.nextElement();
		String verticalViewName = (String)selectionElements.nextElement();
		String applyViewToChildren = (String)selectionElements.nextElement();

		Vector rootNodes = getTreeTableRootNodes();
		Vector selectedNodes = new Vector();
		// Applying on selected picks the highest selected node in each branch; otherwise every
		// root is used.
		getSelectionListForViews(isApplyViewsOnSelected, rootNodes, selectedNodes);

		if(selectedNodes.size() == 0){
			isRefreshRequired = objectListener.getString("mcadIntegration.Server.Message.PleaseSelectNodeBeforeApplyingTheViews");
			return isRefreshRequired;
		}

		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");

		Hashtable checkoutCommandOptions = new Hashtable(15);
		checkoutCommandOptions.put("name", "checkout");
		checkoutCommandOptions.put("operation", "GetCheckoutViewContent");
		checkoutCommandOptions.put("isfirstrequest", "false");
		if(isProgressiveLoadingEnabled)
			checkoutCommandOptions.put("navigationlevel", "current");
		else
			checkoutCommandOptions.put("navigationlevel", "all");

		commandNode.setAttributes(checkoutCommandOptions);

		// Every chosen node must allow lateral navigation; the first one that does not ends the
		// call with a message naming it, before any request is sent.
		for(int i=0; i<selectedNodes.size(); i++) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)selectedNodes.elementAt(i);
            Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;

			String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
			if(isLateralNavigationRequired.equals(IEFUIObject.FALSE)) {
				isRefreshRequired = new StringBuffer().append(objectListener.getString("mcadIntegration.Server.Message.ViewsCantBeApplied")).append(":").
								                    append(treeTableNode.name).toString();
				return isRefreshRequired;
			}
		}

		// A non-AsStored lateral view satisfies the mandatory rule in submitPage; the flag is set
		// before the server call and stays set if the call fails.
		if(!lateralViewName.equalsIgnoreCase("AsStored"))
			isLateralViewSelected = true;

		ParseNode cadObjectListNode = getCadObjectListForView(selectedNodes, lateralViewName, 
	   														  verticalViewName, applyViewToChildren);
		commandNode.addNode(cadObjectListNode);
		selectedPageData = commandNode;

		try {
			// The finally block below closes the bar whether or not the handler call fails.
			if(!objectListener.isBrowserIRIXMozilla() && !isProgressBarDisabled)				
				objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0&x=11", false);			
		
			objectListener.callCommandHandler(integrationName, "createCheckoutPageForView", "", true);			
		}
		catch(MCADException mcadException) {
			isRefreshRequired = mcadException.getMessage();
		} 
		finally{
			if(!objectListener.isBrowserIRIXMozilla() && !isProgressBarDisabled)
				objectListener.closeProgressBar();
		}

		return isRefreshRequired;
	}

	/**
	 * Gets list of selected nodes to apply the required views on it.
	 * @param isApplyViewsOnSelected the option whether the view has to
	 * be applied to all of the selected nodes.
	 * @param parentTreeTableNodes the nodes which are highest level
	 * selected nodes in the parent.
	 * @param selectedNodes the nodes which are selected.
	 */
	private void getSelectionListForViews(String isApplyViewsOnSelected, Vector parentTreeTableNodes, 
		                                  Vector selectedNodes) {

		// Not applying on selected takes the given nodes as they are, selected or not.
		if(isApplyViewsOnSelected.equals(IEFUIObject.FALSE)) {				
			for(int i = 0; i<parentTreeTableNodes.size(); i++) {
				IEFTreeTableNode parentTreeTableNodeNode = (IEFTreeTableNode)parentTreeTableNodes.elementAt(i);				
				selectedNodes.addElement(parentTreeTableNodeNode);	
			}
			return;
		}

		for(int i = 0; i<parentTreeTableNodes.size(); i++) {
			IEFTreeTableNode parentTreeTableNodeNode = (IEFTreeTableNode)parentTreeTableNodes.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentTreeTableNodeNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String isSelected = (String)valuesTable.get("Selected");
			// The descent stops at the first selected node: with A selected and B unselected with
			// a selected child C, the result is [A, C].
			if(IEFUIObject.TRUE.equalsIgnoreCase(isSelected)){
				selectedNodes.addElement(parentTreeTableNodeNode);
            }
			else
				getSelectionListForViews(isApplyViewsOnSelected, parentTreeTableNodeNode.childNodes, selectedNodes);
		}

		return;
	}

	/**
	 * Gets all nodes and selects them for LocalCheckout.
	 */
	public void enforceLocalCheckoutForAll() {

		Enumeration objectDataElements = objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()) {
			Hashtable nodeDataTable = (Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			valuesTable.put("LocalCheckout", IEFUIObject.TRUE);
		}
	}

	/**
	 * Gets the cad object list node.
	 * @param selectedNodes the selected treetablenodes.
	 * @param lateralViewName the selected lateral view.
	 * @param verticalViewName the selected vertical view.
	 */
	private ParseNode getCadObjectListForView(Vector selectedNodes, String lateralViewName, 
											  String verticalViewName, String applyViewToChildren) {

		ParseNode cadObjectListNode = new ParseNode(1);
		cadObjectListNode.setName("cadobjectlist");

		for(int i = 0; i<selectedNodes.size(); i++) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)selectedNodes.elementAt(i);
			getCadObjectNodeForView(treeTableNode, lateralViewName, verticalViewName,
					                applyViewToChildren, cadObjectListNode);
		}

		return cadObjectListNode;
	}

	/**
	 * Gets the cad object node.
	 * @param treeTableNode the selected treetablenode.
	 * @param lateralViewName the selected lateral view.
	 * @param verticalViewName the selected vertical view.
	 */
	private void getCadObjectNodeForView(IEFTreeTableNode treeTableNode, String lateralViewName, 
		                                 String verticalViewName, String applyViewToChildren, 
										 ParseNode cadObjectListNode) {

		ParseNode cadObjectNode = new ParseNode(1);
		cadObjectNode.setName("cadobject");

		// The element is added before the navigation check; selectedViews has already rejected
		// nodes that forbid lateral navigation.
		cadObjectListNode.addNode(cadObjectNode);

		String nodeID = treeTableNode.nodeID;
		String grayOutNode = String.valueOf(treeTableNode.makeNodeGrayed);

		Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
		String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
		String relID = (String)relationshipColumnValues.get("RID");
		String quantity = (String)relationshipColumnValues.get("Quantity");
		String relnshipUUID= (String)relationshipColumnValues.get("UUID");
		// The IsLateralNavigationRequired value must be present on every node that reaches this
		// point.
		if(isLateralNavigationRequired.equals(IEFUIObject.FALSE))
			return;

		if(relID == null)
			relID = "";

		if(quantity == null)
			quantity = "";
				
		if(relnshipUUID == null)
		        relnshipUUID = "";

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		String busID = (String)valuesTable.get("ID");
		String familyID = (String)valuesTable.get("FamilyID");
		String instanceName = (String)valuesTable.get("InstanceName");
		String cadType = (String)valuesTable.get("CADType");
		String dmuSessionName = (String)valuesTable.get("DMUSessionName");
        String isSelected = (String)valuesTable.get("Selected");
		String isLocked = (String)valuesTable.get("Lock");
		String isLocalCheckout = (String)valuesTable.get("LocalCheckout");

		String representationName = "";
		if(dmuSessionName == null)
			dmuSessionName = "";

		if(instanceName == null)
			instanceName = "";
		// As elsewhere, only root nodes get a representation name.
		if(isRootNode(treeTableNode))
			representationName = getSimplifiedRepName(busID, familyID);
		Hashtable cadObjectAttributes = new Hashtable(15);
		cadObjectAttributes.put("objectid", busID);
		cadObjectAttributes.put("instancename", instanceName);
		cadObjectAttributes.put("representationname", representationName);
		cadObjectAttributes.put("dmusessionname", dmuSessionName);
		cadObjectAttributes.put("cadtype", cadType);
		cadObjectAttributes.put("appliedlateralview", lateralViewName);
		cadObjectAttributes.put("appliedverticalview", verticalViewName);
		// The user's apply-to-children choice goes through unchanged; the expansion request always
		// sends "false".
		cadObjectAttributes.put("applyviewtochildren", applyViewToChildren);
		cadObjectAttributes.put("isselected", isSelected);
		cadObjectAttributes.put("islocked", isLocked);
		cadObjectAttributes.put("islocalcheckout", isLocalCheckout);
		cadObjectAttributes.put("UUID", relnshipUUID);
		cadObjectNode.setAttributes(cadObjectAttributes);

		ParsedXML nodeListNode = new ParseNode(1);
		nodeListNode.setName("nodelist");
		cadObjectNode.addNode(nodeListNode);

		ParseNode nodeElement = new ParseNode(1);
		nodeElement.setName("node");
		nodeListNode.addNode(nodeElement);
		StringBuffer expandedParentIDsBuffer = new StringBuffer();
		StringBuffer expandedFamilyIDsBuffer = new StringBuffer();
		getExpandedObjectIDsDetails(treeTableNode, "|", expandedParentIDsBuffer, expandedFamilyIDsBuffer);
		
		Hashtable nodeAttributes = new Hashtable(15);
		nodeAttributes.put("nodeid", nodeID);
		nodeAttributes.put("relid", relID);
		nodeAttributes.put("grayoutnode", grayOutNode);
		nodeAttributes.put("lateralnavigationallowed", isLateralNavigationRequired);
		nodeAttributes.put("quantity", quantity);
		nodeAttributes.put("UUID", relnshipUUID);
		nodeAttributes.put("expandedparentids", expandedParentIDsBuffer.toString());
		nodeAttributes.put("expandedfamilyids", expandedFamilyIDsBuffer.toString());
		nodeElement.setAttributes(nodeAttributes);

		return;
	}

	/**
	 * Expands or collapses the node in the table.
	 * @param arguments node details in the format nodeID|select all 
	 * children|select first level children|expand level
	 */
	public String toggleExpand(String arguments) {
		String errorMessage = "";
        // The string is nodeID|select all children|select first level children|expand level.
        Enumeration selectionElements = MCADUtil.getTokensFromString(arguments,"|");
        String nodeID = (String)selectionElements.nextElement();
        String isSelectAllChildren = (String)selectionElements.nextElement();
        String isSelectFirstLevelChildren = (String)selectionElements.nextElement();
		String expandLevel = (String)selectionElements.nextElement();
        IEFTreeTableNode treeTableNode =  (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		IEFTreeTableNode replicatedTreeTableNode = null;
		// replicatedNodeID points at another occurrence of the same object whose children are
		// already loaded.
		if(treeTableNode.replicatedNodeID != null)
			replicatedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNode.replicatedNodeID);
		// A collapsed node whose linked occurrence has children copies that structure through
		// handleNodeReplication instead of asking the server.
		if(!treeTableNode.expanded && replicatedTreeTableNode != null && replicatedTreeTableNode.hasChildNodes && replicatedTreeTableNode.childNodes.size() > 0)
			handleNodeReplication(treeTableNode, sharedPartIdentityNodeIDsArray, nodeIDtreeTableNodeTable, expandLevel);
		
		Hashtable expandableNodesTable = getExpandableNodesTable(treeTableNode, expandLevel);

		// Nodes still needing server data are fetched at the "first" level with the revision list
		// requested, then shown down to the requested level.
		if(expandableNodesTable != null && expandableNodesTable.size() > 0) {
			errorMessage = setSelectedExpandNodes(expandableNodesTable, "first", isSelectAllChildren, isSelectFirstLevelChildren, "true");
			Vector alreadyExpandedNodesInPath = new Vector();
			showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
		}
		else if(!treeTableNode.expanded) {

			Vector alreadyExpandedNodesInPath = new Vector();
			validNodesAndLevelsTable = new Hashtable();
			getValidNodeToExpand(treeTableNode, expandLevel, validNodesAndLevelsTable, alreadyExpandedNodesInPath);
			if(validNodesAndLevelsTable.size() > 0 ) {
				Enumeration nodes = validNodesAndLevelsTable.keys();
				expandableNodesTable = new Hashtable();
				while(nodes.hasMoreElements()) {
					String nodeId = (String)nodes.nextElement();
					IEFTreeTableNode expandableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
					// Each node found carries its own remaining level, stored as the second
					// expansion detail.
					String expansionLevel = (String)validNodesAndLevelsTable.get(expandableNode.nodeID);
					Vector expansionDetails = new Vector(2);
					expansionDetails.addElement("TRUE");
					expansionDetails.addElement(expansionLevel);
					expandableNodesTable.put(expandableNode, expansionDetails);
				}
				// The requested expand level is passed as the navigation level, so child
				// selections are corrected only when it is "first".
				errorMessage = setSelectedExpandNodes(expandableNodesTable, expandLevel, isSelectAllChildren, isSelectFirstLevelChildren, "true");
				showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
				return errorMessage;
			}
			showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
		}
		else
            hideExpandedNodeData(treeTableNode); 
		return errorMessage;
	}

	/**
	 * Sets the selection and expand details for the selected node and then calls the
	 * expand nodes handler in the UI Controller.
	 */
	private String setSelectedExpandNodes(Hashtable expandableNodesTable, String navigationLevel,
			                            String isSelectAllChildren, String isSelectFirstLevelChildren,
				                        String revisionVersionListRequired){

		String errorMessage = "";
		// Records object ID to expanded node ID; if two occurrences of one object are expanded,
		// the later one wins.
		Hashtable cadIDExpandedNodeIDTable = new Hashtable(expandableNodesTable.size());
		try {
			ParseNode commandNode = new ParseNode(1);
			commandNode.setName("command");
			Hashtable checkoutCommandOptions = new Hashtable(15);
			checkoutCommandOptions.put("name", "checkout");
			checkoutCommandOptions.put("operation", "GetCheckoutExpandedNodeContent");
			checkoutCommandOptions.put("isfirstrequest", "false");
			checkoutCommandOptions.put("revisionversionlistrequired", revisionVersionListRequired);
			checkoutCommandOptions.put("navigationlevel", navigationLevel);
			commandNode.setAttributes(checkoutCommandOptions);

			ParseNode cadObjectListNode = new ParseNode(1);
			cadObjectListNode.setName("cadobjectlist");
			commandNode.addNode(cadObjectListNode);

			Enumeration expandableNodesElements = expandableNodesTable.keys();
			while(expandableNodesElements.hasMoreElements()) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)expandableNodesElements.nextElement();
				Vector expansionDetails = (Vector)expandableNodesTable.get(treeTableNode);
				String isExpansionRequired = (String)expansionDetails.firstElement();
				// Expansion details are [expansion required, level], as built by the callers.
				String expandLevel = (String)expansionDetails.lastElement();

				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				String busID = (String)valuesTable.get("ID");
				String instanceOfParentID = (String)valuesTable.get("InstanceOfParentID");
				String familyID = (String)valuesTable.get("FamilyID");
				String instanceName = (String)valuesTable.get("InstanceName");
				String cadType = (String)valuesTable.get("CADType");
				String dmuSessionName = (String)valuesTable.get("DMUSessionName");
				String appliedLateralView = (String)valuesTable.get("AppliedLateralView");
				String appliedVerticalView = (String)valuesTable.get("AppliedVerticalView");
				String isSelected  = (String)valuesTable.get("Selected");
				String isLocked  = (String)valuesTable.get("Lock");
				String isLocalCheckout  = (String)valuesTable.get("LocalCheckout");

				// Unlike the other requests, every expanded node asks for a representation name,
				// not only roots.
				String representationName = getSimplifiedRepName(busID, familyID);
				if(dmuSessionName == null)
					dmuSessionName = "";

				if(instanceName == null)
					instanceName = "";

				if(instanceOfParentID == null){
					instanceOfParentID = "";
                }

				ParseNode cadObjectNode = new ParseNode(1);
				cadObjectNode.setName("cadobject");
				cadObjectListNode.addNode(cadObjectNode);

				Hashtable cadObjectAttributes = new Hashtable(15);
				cadObjectAttributes.put("objectid", busID);
				// The "familyid" attribute carries InstanceOfParentID, not the FamilyID value.
				cadObjectAttributes.put("familyid", instanceOfParentID);
				cadObjectAttributes.put("instancename", instanceName);
				cadObjectAttributes.put("representationname", representationName);
				cadObjectAttributes.put("dmusessionname", dmuSessionName);
				cadObjectAttributes.put("cadtype", cadType);
				cadObjectAttributes.put("appliedlateralview", appliedLateralView);
				cadObjectAttributes.put("appliedverticalview", appliedVerticalView);
				cadObjectAttributes.put("applyviewtochildren", "false");
				cadObjectAttributes.put("isselected", isSelected);
				cadObjectAttributes.put("islocked", isLocked);
				cadObjectAttributes.put("islocalcheckout", isLocalCheckout);
				cadObjectAttributes.put("isexpansionrequired", isExpansionRequired);
				cadObjectAttributes.put("expandlevel", expandLevel);				
				cadObjectNode.setAttributes(cadObjectAttributes);

				ParsedXML nodeListNode = new ParseNode(1);
				nodeListNode.setName("nodelist");
				cadObjectNode.addNode(nodeListNode);

				String nodeID = treeTableNode.nodeID;
				String grayOutNode = String.valueOf(treeTableNode.makeNodeGrayed);

				StringBuffer expandedParentIDsBuffer = new StringBuffer();
				StringBuffer expandedFamilyIDsBuffer = new StringBuffer();
				getExpandedObjectIDsDetails(treeTableNode, "|", expandedParentIDsBuffer, expandedFamilyIDsBuffer);

                Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
				String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
				String relID = (String)relationshipColumnValues.get("RID");
				String quantity = (String)relationshipColumnValues.get("Quantity");
				String topNode = (String)relationshipColumnValues.get("TopNode");

				if(relID == null)
					relID = "";

				if(quantity == null)
					quantity = "";

				ParseNode nodeElement = new ParseNode(1);
				nodeElement.setName("node");
				nodeListNode.addNode(nodeElement);
				Hashtable nodeAttributes = new Hashtable(15);
				nodeAttributes.put("nodeid", nodeID);
				nodeAttributes.put("relid", relID);
				nodeAttributes.put("topNode", topNode);
				nodeAttributes.put("grayoutnode", grayOutNode);
				nodeAttributes.put("expandedparentids", expandedParentIDsBuffer.toString());
				nodeAttributes.put("expandedfamilyids", expandedFamilyIDsBuffer.toString());
				nodeAttributes.put("lateralnavigationallowed", isLateralNavigationRequired);
				nodeAttributes.put("quantity", quantity);
				nodeElement.setAttributes(nodeAttributes);
				cadIDExpandedNodeIDTable.put(treeTableNode.objectID, nodeID);
			}

			selectedPageData = commandNode;

			// The server reply is "" or TRUE on success; only then are other occurrences linked to
			// the expanded nodes.
			errorMessage = objectListener.callCommandHandler(integrationName, "createCheckoutPageForExpandedNode", "", true);
			if(errorMessage.equals("") || errorMessage.equals(IEFUIObject.TRUE))
				addReplicatedNodeIdForUnExpandedNodeIDs(cadIDExpandedNodeIDTable);

			// A "first" level fetch loads children with default flags, which are then corrected to
			// match the user's child selection options.
			if(navigationLevel.equalsIgnoreCase("first"))
				correctExpandedNodesSelections(expandableNodesTable, isSelectAllChildren, isSelectFirstLevelChildren);

			// Instances checked out locally pass the flag on to their families.
			upDateFamilyNodesSelection(expandableNodesTable);

		}
		catch(Exception exception) {
			String error = new StringBuffer().append( "[IEFCheckoutPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :")
											 .append(exception.getMessage()).toString();
			System.out.println(error);
			errorMessage = error;
		}

		return errorMessage;
	}

	/**
	 * Links the unexpanded shared nodes of the expanded objects to the expanded node.
	 * @param objectIDExpandedNodeIDTable the table of object ID to expanded node ID
	 */
	private void addReplicatedNodeIdForUnExpandedNodeIDs(Hashtable objectIDExpandedNodeIDTable) {

		Enumeration objectIDs = objectIDExpandedNodeIDTable.keys();
		while(objectIDs.hasMoreElements()) {
			String objectID = (String)objectIDs.nextElement();
			String expandedNodeId = (String)objectIDExpandedNodeIDTable.get(objectID);
			boolean isShared = isSharedPart(objectID);
			if(isShared) {	
				Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
				for(int i=0; i<nodeIDs.size(); i++) {
					String unExpandedNodeID = (String)nodeIDs.elementAt(i);
					if(!expandedNodeId.equals(unExpandedNodeID)) {
						IEFTreeTableNode unExpandedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(unExpandedNodeID);
						// Only occurrences with children that were never loaded get linked;
						// toggleExpand later copies the loaded structure into them.
						if(unExpandedNode.hasChildNodes && unExpandedNode.childNodes.size() == 0) 
							unExpandedNode.replicatedNodeID = expandedNodeId;
					}
				}
			}
		}

		return;
	}

	/**
	 * Collects the object IDs of all ancestors of the node, and of those that are
	 * family or instance types, each followed by the delimiter.
	 */
	private void getExpandedObjectIDsDetails(IEFTreeTableNode treeTableNode, String delimiterString, 
		                                     StringBuffer parentIDsBuffer, StringBuffer familyIDsBuffer) {

		IEFTreeTableNode parentNode = treeTableNode.parentNode;
		// Walks up to the hidden root, inserting at the front so the order is root first: for R to
		// A to B to the node it gives "R|A|B|", and "A|" for families if only A is a family or
		// instance.
		while(parentNode != rootTreeTableNode) {
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String objectID = parentNode.objectID;
			String cadType = (String)valuesTable.get("CADType");			
			parentIDsBuffer.insert(0, new StringBuffer().append(objectID).append(delimiterString).toString());

			if(typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType))			
				familyIDsBuffer.insert(0, new StringBuffer().append(objectID).append(delimiterString).toString());
			
			parentNode = parentNode.parentNode;
		}
	}

	/**
	 * Corrects the Child selection based on the selection preferences of the user.
	 */
	private void correctExpandedNodesSelections(Hashtable expandableNodesTable, 
		                                       String isSelectAllChildren, String isSelectFirstLevelChildren) {
		
		Enumeration expandableNodesElements = expandableNodesTable.keys();
		while(expandableNodesElements.hasMoreElements()) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)expandableNodesElements.nextElement();
			// The node is looked up again by ID because the expansion merge replaces node objects.
			IEFTreeTableNode updatedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNode.nodeID);
			Vector expansionDetails = (Vector)expandableNodesTable.get(treeTableNode);
			String isExpansionRequired = (String)expansionDetails.firstElement();
			if(isExpansionRequired.equalsIgnoreCase(IEFUIObject.TRUE)) {
				for(int i=0; i<updatedTreeTableNode.childNodes.size(); i++) {				
					IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)updatedTreeTableNode.childNodes.elementAt(i);
					boolean isSelected = false;
					// With neither children option set, the fetched descendants are unselected;
					// otherwise they stay selected. In both cases unlocked selected descendants
					// lose Lock and LocalCheckout.
					if(isSelectAllChildren.equalsIgnoreCase(IEFUIObject.FALSE) && isSelectFirstLevelChildren.equalsIgnoreCase(IEFUIObject.FALSE))
						isSelected = true;

					correctNodeSelectionForExpansion(childTreeTableNode, isSelected);
				}	
			}
		}

		return;
	}

	/**
	 * Checks whether a particular node needs selection or not.
	 * @param treeTableNode the current tree table node.
	 * @param selectChild the option whether the selection is not reqired
	 * for the node.
	 */
	private void correctNodeSelectionForExpansion(IEFTreeTableNode treeTableNode, boolean selectChild) {

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		String isSelected = (String)valuesTable.get("Selected");
		String lockedBy = (String)valuesTable.get("LockedBy");
		// Only selected objects change; an object locked by someone keeps its lock flags.
		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE)) {
			if(selectChild)
				valuesTable.put("Selected", IEFUIObject.FALSE);

			if(lockedBy == null || lockedBy.equals("")) {
				valuesTable.put("Lock", IEFUIObject.FALSE);
				valuesTable.put("LocalCheckout", IEFUIObject.FALSE);
			}
		}

		// Applies to every descendant, not only direct children.
		for(int i=0; i<treeTableNode.childNodes.size(); i++) {				
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			correctNodeSelectionForExpansion(childTreeTableNode, selectChild);
		}

		return;
	}

	/**
	 * Checks whether a particular object is a shared part or not.
	 * @param objectID the Id of the object to be checked.
	 */
	private boolean isSharedPart(String objectID) {

		Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
		// An object with one occurrence, or none recorded, is not shared.
		if(nodeIDs != null && nodeIDs.size() > 1)
		   return true;
		else
		   return false;
	}

	/**
	 * Returns the simplified representation name for the node.
	 * @return simplifiedRepName the simplified representation name
	 */
	private String getSimplifiedRepName(String busID, String familyID) {

		String simplifiedRepName = "";
		// For a family with listed instances, the first instance in list order that has a name
		// wins and busID is not consulted: instances [I1, I2] with only I2 known give I2's name.
		// With no match the result is "".
		if(familyID != null && !familyID.equals("") && familyIDInstanceListTable.containsKey(familyID)){

			Vector instanceList = (Vector)familyIDInstanceListTable.get(familyID);
			for(int i=0; i<instanceList.size(); i++) {
				String instID = (String)instanceList.elementAt(i);
				if(rootBusIDSimplifiedRepNameTable.containsKey(instID)){
					simplifiedRepName = (String)rootBusIDSimplifiedRepNameTable.get(instID);
					return simplifiedRepName;
				}
			}
		}
		else if(rootBusIDSimplifiedRepNameTable.containsKey(busID))
			simplifiedRepName = (String)rootBusIDSimplifiedRepNameTable.get(busID);

		return simplifiedRepName;
	}
	
	
	/**
	 * Merges a page returned by the server into this one. View names are updated when given, cue
	 * classes are remapped if enabled, and each replaced node takes the old node's relationship
	 * image. The old subtree's entries are removed and the new node is put into the parent; then
	 * the mapping and object data tables are merged in.
	 */
	public void synchronizeTreeTableObject(IEFCheckoutPage checkoutPageObject,
	                                       boolean shouldObjectDataBeRemoved, boolean ignoreDuplicatesInObjectDataMerge) {		

		if(checkoutPageObject.verticalViewName != null)
			verticalViewName = checkoutPageObject.verticalViewName;

		if(checkoutPageObject.lateralViewName != null)
			lateralViewName = checkoutPageObject.lateralViewName;
			
		if(isConfigUIEnabled)									
		   updateCueDefinitionForNewNodes(checkoutPageObject);
        
	   Vector extendedReplacedTreeTableNodes = checkoutPageObject.replacedTreeTableNodes;
       for(int i=0; i<extendedReplacedTreeTableNodes.size(); i++) {
		   IEFTreeTableNode replacedNode = (IEFTreeTableNode)extendedReplacedTreeTableNodes.elementAt(i);			   
		   // Every replaced node must have a node registered here under the same node ID.
		   IEFTreeTableNode previousTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(replacedNode.nodeID);
		  
		   /**Set the relImage from the previous Node, so that the relationship images
		    *dont disappear*/
		    replacedNode.relImage = previousTreeTableNode.relImage;

		   // Old entries are removed before the merges below, so removing the old subtree cannot
		   // delete entries just added under the same IDs.
		   cleanTreeTableForReplacedTreeTableNode(previousTreeTableNode, shouldObjectDataBeRemoved);
		   IEFTreeTableNode parentNode = previousTreeTableNode.parentNode;
		   parentNode.replaceChild(this, replacedNode);
     	}

		Hashtable extendedSharedPartIdentityNodeIDsArray = checkoutPageObject.sharedPartIdentityNodeIDsArray; 
		// Shared part lists go through a dedicated merge instead of the plain mergeTables.
		mergeSharedPartMappingsTable(sharedPartIdentityNodeIDsArray, extendedSharedPartIdentityNodeIDsArray);
		 
        Hashtable extendedInstanceParentInstanceIDsArray = checkoutPageObject.instanceParentInstanceIDsArray; 
		mergeTables(instanceParentInstanceIDsArray, extendedInstanceParentInstanceIDsArray);
		 
		Hashtable extendedFamilyIDInstanceListTable = checkoutPageObject.familyIDInstanceListTable;
		mergeTables(familyIDInstanceListTable, extendedFamilyIDInstanceListTable);

	    Hashtable extendedNodeIDtreeTableNodeTable = checkoutPageObject.nodeIDtreeTableNodeTable;
		mergeTables(nodeIDtreeTableNodeTable, extendedNodeIDtreeTableNodeTable);
     
	    Hashtable extendedObjectIDNodeDataTable = checkoutPageObject.objectIDNodeDataTable;
		if(ignoreDuplicatesInObjectDataMerge) {
			// When duplicates are ignored, the existing entries would keep their old data, so the
			// newly applied views are copied onto them first.
			syncLateralView(extendedObjectIDNodeDataTable, objectIDNodeDataTable);
			mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable, extendedObjectIDNodeDataTable);
		}
		else
			mergeTables(objectIDNodeDataTable, extendedObjectIDNodeDataTable);

		// Requests a garbage collection after the merge.
		System.gc();
	}

	/**
	 * Builds a map from each incoming cue class name to this page's class for the same style.
	 * Styles not seen before are added as "cueClassRenamed" plus the position of the style in the
	 * incoming table, so a new third style becomes "cueClassRenamed2". The map is then applied to
	 * every replaced subtree.
	 */
	private void updateCueDefinitionForNewNodes(IEFCheckoutPage checkoutPageObject){		 
		Hashtable changedCueClass = new Hashtable();
     	Enumeration styleElements = checkoutPageObject.styleClassTable.keys();
		 int i=0;
		 while(styleElements.hasMoreElements()) {
				String style = (String)styleElements.nextElement();
				String newCueClassName = (String)checkoutPageObject.styleClassTable.get(style);
				if(styleClassTable.containsKey(style)){
					String existingCueClassName = (String)styleClassTable.get(style);
					changedCueClass.put(newCueClassName, existingCueClassName);
		         } else{
					 String renamedCueClassName = "cueClassRenamed"+i;
					 styleClassTable.put(style, renamedCueClassName);
					 changedCueClass.put(newCueClassName, renamedCueClassName);
					 }
			   i++;
		    }

			Vector extendedReplacedTreeTableNodes = checkoutPageObject.replacedTreeTableNodes;
			for(int i1=0; i1<extendedReplacedTreeTableNodes.size(); i1++) {
				IEFTreeTableNode replacedNode = (IEFTreeTableNode)extendedReplacedTreeTableNodes.elementAt(i1);
				updateCueClassForChildren(replacedNode, checkoutPageObject, changedCueClass); 
			}
	}

	  /**
	   * Rewrites the CueClass of the incoming node and all its descendants in the incoming page's
	   * data, before it is merged; names not in the map stay as they are.
	   */
	  private  void updateCueClassForChildren(IEFTreeTableNode replacedNode, IEFCheckoutPage checkoutPageObject, Hashtable changedCueClass ){
     		Hashtable nodeDataTable = (Hashtable)checkoutPageObject.objectIDNodeDataTable.get(replacedNode.objectID);
			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			String cueClass = (String) valuesTable.get("CueClass");

			String newCueClassName = cueClass;
			if(changedCueClass.containsKey(cueClass)) {					
				newCueClassName = (String)changedCueClass.get(cueClass);					
	        }
			valuesTable.put("CueClass", newCueClassName); 

			if(replacedNode.childNodes != null && replacedNode.childNodes.size()>0) {
				Vector child = replacedNode.childNodes;
				for (int i=0; i<child.size();i++) {
					 IEFTreeTableNode childNode = (IEFTreeTableNode)child.get(i);
					 updateCueClassForChildren(childNode, checkoutPageObject,  changedCueClass);
				} 
			} 
		 }
   
	/**
	 * Removes the replaced (expanded/rearranged) nodes and the corresponding object data from the parent page.
	 * @param treeTableNode the tree table node whose object data has to be removed.
	 * @param shouldObjectDataBeRemoved the flag whether the object data has to be removed or not.
	 */
	private void cleanTreeTableForReplacedTreeTableNode(IEFTreeTableNode treeTableNode, boolean shouldObjectDataBeRemoved) {

		String nodeID = treeTableNode.nodeID;
		if(nodeIDtreeTableNodeTable.containsKey(nodeID)) {
			nodeIDtreeTableNodeTable.remove(nodeID);
			// The node ID is removed from the object's occurrence list, and the list itself is
			// dropped once it is empty.
			Vector shardPartsNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
			if(shardPartsNodeIDs != null) {
				boolean isRemoved = shardPartsNodeIDs.removeElement(nodeID);
				if(isRemoved && shardPartsNodeIDs.size() == 0)
				   sharedPartIdentityNodeIDsArray.remove(treeTableNode.objectID);
			}

			instanceParentInstanceIDsArray.remove(nodeID);			
		}

		// Object data is shared by all occurrences, so it is removed only when the caller asks.
		if(shouldObjectDataBeRemoved) {
			String objectID = treeTableNode.objectID;
			if(objectIDNodeDataTable.containsKey(objectID))
				objectIDNodeDataTable.remove(objectID);
		}
     	
		// The whole old subtree is cleaned, depth first.
		for(int i=0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			cleanTreeTableForReplacedTreeTableNode(childTreeTableNode, shouldObjectDataBeRemoved);
		}
	}
	
	/**
	 * Builds the table data of the active tab in string format by calling
	 * writeNodeContent for each root node.
	 * @return data the data string.
	 */
	public String getTableData(String activeTabName) {

		StringBuffer tableDataBuffer = new StringBuffer();
		// Stored because setFormData and writeCustomViewContent read it for each row.
		this.activeTabName = activeTabName;		
		
		// The custom view emits one style block per cue class, for example
		// ".cueClassRenamed0{color:red}" for the style "color:red".
		if(styleClassTable != null && "CustomView".equals(activeTabName)) {
   			Enumeration styleKeys = styleClassTable.keys();
   			while(styleKeys.hasMoreElements()) {
   				String style = (String)styleKeys.nextElement();
   				String cueClassName = (String)styleClassTable.get(style);
   				tableDataBuffer.append("<STYLE TYPE=\"text/css\">"+"."+cueClassName+"{"+style+"}"+"</style>");
	   		}
	   	}
		
		// An empty tab name is treated as the Checkout tab.
		if(activeTabName.trim().equals("") || activeTabName.trim().equals(FUNCTIONAL_PAGE_NAME)) {
			rowIndx = 0;
			totalNumberOfRows = 0;
			// The first pass counts rows through the node callbacks; the second pass below writes
			// only the rows inside the visible window.
			for(int i= 0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}


		// A window that runs past the last row is moved back: minimum 40, maximum 60 and 50 rows
		// give a minimum of 30 and a maximum of 50; if the minimum falls to zero or below, the
		// maximum is left as is.
		if(maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0) {
			minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
			if(minRowLimit > 0)
				maxRowLimit = totalNumberOfRows;
		}

		rowIndx = 0;

		StringBuffer visibleNodeContent = new StringBuffer();
		for(int i= 0; i<rootTreeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
			treeTableNode.writeNodeContent(visibleNodeContent, this);
		}

			// Padding rows above and below the written rows take the height of the rows outside
			// the window; the colspan is two cells per column (value and separator) plus eight.
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+topInvisibleNodeHeight+"' colspan='");
			tableDataBuffer.append(getColumnCount("")*2 + 8);
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+bottomInvisibleNodeHeight+"' colspan='");
			tableDataBuffer.append(getColumnCount("")*2 + 8);
			tableDataBuffer.append("'></td></tr>");
		} else if (activeTabName.trim().equals("CustomView")) {
			
			rowIndx = 0;
			totalNumberOfRows = 0;
			for(int i= 0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
	
			if(maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0) {
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				if(minRowLimit > 0)
					maxRowLimit = totalNumberOfRows;
			}
	
			rowIndx = 0;
			
			StringBuffer visibleNodeContent = new StringBuffer();
			for(int i= 0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent, this);
			}
			
			 tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+topInvisibleNodeHeight+"' colspan='");
			 tableDataBuffer.append(getColumnCount("")*2 + 8);
			 tableDataBuffer.append("'></td></tr>");
			 tableDataBuffer.append(visibleNodeContent);
			 tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+bottomInvisibleNodeHeight+"' colspan='");
			 tableDataBuffer.append(getColumnCount("")*2 + 8);
			 tableDataBuffer.append("'></td></tr>");
		}
		return tableDataBuffer.toString();
	}

	/**
	 * Writes the form cells of the node's row in the checkout page.
	 */
	public void setFormData(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {

		if (activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(tableDataBuffer, treeTableNode);
		} else {
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
			Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
			String isSelected = (String) valuesTable.get("Selected");
			String previewFileName = (String) valuesTable.get("PreviewFileName");
			// The counter advances once per rendered row.
			String formName = new StringBuffer().append("form").append(FORM_COUNTER++).toString();

			tableDataBuffer.append("<td align='center'><input type=\"checkbox\" id=\"picked\" name=\"picked\" ");
			// The selection checkbox calls the page's changeNodeSelection with the node ID and the
			// clicked element.
			tableDataBuffer.append(isSelected.equalsIgnoreCase("true") ? " checked='true'" : "");
			tableDataBuffer.append(" onClick=\"parent.changeNodeSelection('" + treeTableNode.nodeID
					+ "',this)\"/></td>");

			tableDataBuffer.append("<td><img src=\"");
			tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
			tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");

			// The preview column shows a link when a preview file exists, otherwise a blank cell;
			// both are followed by a 25-pixel separator.
			if (previewFileName != null && !previewFileName.equals("")) {
				tableDataBuffer.append("<td align='center'><a href=\"javascript:parent.previewObject('");
				tableDataBuffer.append(treeTableNode.nodeID);
				tableDataBuffer.append("')\" ><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_ICON_PREVIEW);
				tableDataBuffer.append("\" width=\"16\" height=\"18\" border=\"0\"></a></td>");

				tableDataBuffer.append("<td><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
				tableDataBuffer.append("\" width=\"25\" height=\"24\" /></td>");
			} else {
				tableDataBuffer.append("<td align='center'>&nbsp;</td>");

				tableDataBuffer.append("<td><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
				tableDataBuffer.append("\" width=\"25\" height=\"24\" /></td>");
			}

			// Columns come from the Checkout tab definition in tabsDataTable.
			Hashtable tabDataTable = (Hashtable) tabsDataTable.get(FUNCTIONAL_PAGE_NAME);
			Vector columnsData = (Vector) tabDataTable.get("TableColumnData");
			for (int i = 0; i < columnsData.size(); i++) {
				Hashtable columnDataTable = (Hashtable) columnsData.elementAt(i);
				String columnID = (String) columnDataTable.get("ColumnID");
				String releationshipColumnValue;
				Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
				// A value the relationship holds for this column, such as a quantity, is shown as
				// read-only text and takes precedence over the object's cell type.
				if(relationshipColumnValues != null && relationshipColumnValues.size() > 0
						&& (releationshipColumnValue = (String) treeTableNode.relationshipColumnValues.get(columnID))!=null) {
					tableDataBuffer.append("<td align='center' nowrap='true'>");
					tableDataBuffer.append(encodeHtml(releationshipColumnValue));
					tableDataBuffer.append("</td>");
					
					tableDataBuffer.append("<td><img src=\"");
					tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
					tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
				}
				else {
					String columnType = (String) cellTypesTable.get(columnID);
					String columnValue = (String) valuesTable.get(columnID);
			        String isLateralNavigationRequired = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
					if((columnID.equals("Version") || columnID.equals("Revision")) 
							&& isLateralNavigationRequired != null && isLateralNavigationRequired.equals(IEFUIObject.FALSE)) {
						tableDataBuffer.append("<td align='center' nowrap='true'>");
						tableDataBuffer.append(encodeHtml(columnValue));
						tableDataBuffer.append("</td>");

						tableDataBuffer.append("<td><img src=\"");
						tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
						tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
					} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
						tableDataBuffer.append("<td align='left' nowrap='true'>");
						tableDataBuffer.append(encodeHtml(columnValue));
						tableDataBuffer.append("</td>");

						tableDataBuffer.append("<td><img src=\"");
						tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
						tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
					} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
						tableDataBuffer.append("<td align='center'><input type=\"text\" name=\"");
						tableDataBuffer.append(columnID);
						tableDataBuffer.append("\" value=\"");
						tableDataBuffer.append(encodeHtml(columnValue));
						// Edits and combo changes call the page's changeNodeCellValue, where the
						// element's name is the column ID.
						tableDataBuffer.append("\" size=\"5\" onChange=\"parent.changeNodeCellValue('"
	                                           + treeTableNode.nodeID + "',this)\"/></td>");

						tableDataBuffer.append("<td><img src=\"");
						tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
						tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
					} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
						Vector columnOptions = (Vector) optionsTable.get(columnID);

						tableDataBuffer.append("<td align='center'><select name=\"");
						tableDataBuffer.append(columnID);
						tableDataBuffer.append("\" onChange=\"parent.changeNodeCellValue('" + treeTableNode.nodeID
	                                          + "',this)\">");
						setSelectControlOptions(columnValue, columnOptions, tableDataBuffer);
						tableDataBuffer.append("</select></td>");

						tableDataBuffer.append("<td><img src=\"");
						tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
						tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
					} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {
						// Only the Lock and LocalCheckout checkbox columns produce cells; other
						// checkbox columns write nothing.
						if (columnID.equals("Lock")) {
							tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"");
							tableDataBuffer.append(columnID);
							tableDataBuffer.append("\" id=\"");
							tableDataBuffer.append(columnID);
							tableDataBuffer.append("\"");
							tableDataBuffer.append(columnValue.equalsIgnoreCase("true") ? " checked='true'" : "");
							tableDataBuffer.append(" onClick=\"parent.changeNodeLockSelection('" + treeTableNode.nodeID
	                                               + "',this)\"/></td>");

							tableDataBuffer.append("<td><img src=\"");
							tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
							tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
						} else if (columnID.equals("LocalCheckout")) {
							tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"");
							tableDataBuffer.append(columnID);
							tableDataBuffer.append("\" id=\"");
							tableDataBuffer.append(columnID);
							tableDataBuffer.append("\"");
							tableDataBuffer.append(columnValue.equalsIgnoreCase("true") ? " checked='true'" : "");
							tableDataBuffer.append(" onClick=\"parent.changeNodeLocalCheckoutSelection('"
	                                               + treeTableNode.nodeID + "',this)\"/></td>");

							tableDataBuffer.append("<td><img src=\"");
							tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
							tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
						}
					}
				}
			}
		}
	}

	/**
	 * Disables the Progress Bar for Expand Operations.
	 */
	public void disableProgressBar() {
		isProgressBarDisabled = true;
	}

	/**
	 * Escapes the five HTML-special characters: A<B & "C" becomes A&lt;B &amp; &quot;C&quot;. A
	 * null input gives null, which StringBuffer.append writes as "null".
	 */
	private static String encodeHtml(String value) {
		if(value == null)
			return null;
		StringBuffer encoded = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
				case '&': encoded.append("&amp;"); break;
				case '<': encoded.append("&lt;"); break;
				case '>': encoded.append("&gt;"); break;
				case '"': encoded.append("&quot;"); break;
				case '\'': encoded.append("&#39;"); break;
				default: encoded.append(c);
			}
		}
		return encoded.toString();
	}

	/**
	 * Renders a custom view row: the selection checkbox, the Lock checkbox if the Checkout tab
	 * defines one, then the custom columns styled with the object's cue class.
	 */
	private void writeCustomViewContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
		String isSelected = (String) valuesTable.get("Selected");
		Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
		String formName = new StringBuffer().append("form").append(FORM_COUNTER++).toString();

		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" id=\"picked\" name=\"picked\" ");
		tableDataBuffer.append(isSelected.equalsIgnoreCase("true") ? " checked='true'" : "");
		tableDataBuffer.append(" onClick=\"parent.changeNodeSelection('" + treeTableNode.nodeID
								+ "',this)\"/></td>");

		tableDataBuffer.append("<td><img src=\"");
		tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
		tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");


		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(FUNCTIONAL_PAGE_NAME);

		Vector columnsData = (Vector)tabDataTable.get("TableColumnData");

		String cueClass = (String)valuesTable.get("CueClass");
		// The cue class becomes a ready-made attribute such as class="cueClassRenamed0", or
		// nothing.
		if(cueClass != null && !"".equals(cueClass))
			cueClass = "class=\"" + cueClass + "\"";
		else
			cueClass = "";

		for(int i = 0; i<columnsData.size(); i++) {
			Hashtable columnDataTable = (Hashtable)columnsData.elementAt(i);
			String columnID = (String)columnDataTable.get("ColumnID");
			String columnType = (String)cellTypesTable.get(columnID);

			// Of the Checkout tab columns, only the Lock checkbox is repeated in the custom view.
			if(columnType != null && columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE) && "Lock".equals(columnID)) {
				String columnValue = (String)valuesTable.get(columnID);
				tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"");
				tableDataBuffer.append(columnID);
				tableDataBuffer.append("\" id=\"");
				tableDataBuffer.append(columnID);
				tableDataBuffer.append("\"");
				tableDataBuffer.append(columnValue.equalsIgnoreCase("true") ? " checked='true'" : "");
				tableDataBuffer.append(" onClick=\"parent.changeNodeLockSelection('"+treeTableNode.nodeID+"',this)\"/></td>");

				tableDataBuffer.append("<td><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
				tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
			}
 		}

		Hashtable tabDataTableCustomView = (Hashtable)tabsDataTable.get("CustomView");
		Vector columnsDataCustomView = (Vector)tabDataTableCustomView.get("TableColumnData");
		// Stored custom values are used only when their count matches the CustomView columns;
		// otherwise every custom cell is written empty.
		if(valuesTable.containsKey("CustomTable")) {
			Vector customData = (Vector)valuesTable.get("CustomTable");
			if( customData.size() == columnsDataCustomView.size() ) {
				for(int i = 0; i<columnsDataCustomView.size(); i++) {
					String columnValue = encodeHtml((String)customData.elementAt(i));
					tableDataBuffer.append("<td ");
		 			tableDataBuffer.append(cueClass);
						tableDataBuffer.append(" align='left' nowrap='true'>");
					tableDataBuffer.append(columnValue);
					tableDataBuffer.append("</td>");							
						
					tableDataBuffer.append("<td><img src=\"");
					tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
					tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
				}
			} else {
			for(int i = 0; i<columnsDataCustomView.size(); i++) {
				String columnValue = "";
				tableDataBuffer.append("<td ");
	 			tableDataBuffer.append(cueClass);
					tableDataBuffer.append("align='left' nowrap='true'>");
				tableDataBuffer.append(columnValue);
				tableDataBuffer.append("</td>");							
					
				tableDataBuffer.append("<td><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
				tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
				}
			}
		}
		else {
			for(int i = 0; i<columnsDataCustomView.size(); i++) {
				String columnValue = "";
		 		tableDataBuffer.append("<td ");
	 			tableDataBuffer.append(cueClass);
				tableDataBuffer.append(" align='left' nowrap='true'>");
				tableDataBuffer.append(columnValue);
				tableDataBuffer.append("</td>");							
					
				tableDataBuffer.append("<td><img src=\"");
				tableDataBuffer.append(IEFUIObject.IMG_LINE_VERT);
				tableDataBuffer.append("\" width=\"16\" height=\"24\" /></td>");
		 	}
		}
	}

	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}

	/**
	 * Selects the first level children of the selected parent node only.
	 * @param treeTableNode the node which is selected.
	 */
	private void selectFirstLevelChildren(IEFTreeTableNode treeTableNode, String isPicked) {

		refreshRequired = true;
		// Only direct children are set, without the family and instance rules that
		// changeNodeSelectionForPart applies.
		for(int i=0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(childTreeTableNode.objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			valuesTable.put("Selected", isPicked);
		}

		return;
	}

	/**
	 * Returns the family conflict data that has to be sent to the server:
	 * the conflicting family revisions table and the selected instances table.
	 */
	public Vector getFamilyConflictServerData() {
		return familyConflictServerData;
	}

	/**
	 * Resumes submission after the user resolved a family conflict. The map sends object IDs to
	 * "familyID:revision", where revision "--" removes that node; the chosen revisions are loaded,
	 * then the packet is submitted with the options saved by submitPage. Errors go to a
	 * "showAlert" command and are printed if that fails too.
	 */
	public void processFamilyConflictResolvedData(Hashtable userSelectedFamilyData) {		
		try {
			Vector nodeList = new Vector();
			Vector busRevisions = new Vector();
			Vector forcedFamilyIDs = new Vector();
			Vector rootNodes = getTreeTableRootNodes();
			for(int i = 0; i<rootNodes.size();i++) {			
				IEFTreeTableNode rootNode = (IEFTreeTableNode)rootNodes.elementAt(i);			 
				setNavigationParamList(rootNode, nodeList, busRevisions, forcedFamilyIDs, userSelectedFamilyData);
			 }	 	
			selectedLateralNavigationForAll(nodeList, busRevisions, forcedFamilyIDs);
			submitFamilyResolvedData(submittedCheckoutOptions, submittedCheckoutDirectory, true);
		}	
		catch(MCADException e){
			try{
			objectListener.callCommandHandler(integrationName, "showAlert", e.getMessage(), true);
			}
			catch(MCADException exp)
			{
			 System.out.println(e.getMessage());
			}
		
		} 
	 }


	/**
	 * Walks the tree collecting the user's choices: "F7:B.2" gives family "F7" and revision "B.2",
	 * split at the first ":". A "--" choice removes the node from its parent, except when it is
	 * the only root, which raises an error.
	 */
	private void setNavigationParamList(IEFTreeTableNode treeTableNode, Vector nodeList, Vector busRevisions, Vector forcedFamilyIDs, Hashtable userSelectedFamilyData) throws MCADException{		
		if(userSelectedFamilyData.containsKey(treeTableNode.objectID)){
			String familyIdRevStr = (String)userSelectedFamilyData.get(treeTableNode.objectID);
			String familyID = familyIdRevStr.substring(0, familyIdRevStr.indexOf(":"));
			String revision = familyIdRevStr.substring(familyIdRevStr.indexOf(":") + 1);	
			if(revision.equalsIgnoreCase("--")) {
				if(rootTreeTableNode.equals(treeTableNode.parentNode) && rootTreeTableNode.childNodes.size() == 1){
					String msg=objectListener.getString("mcadIntegration.Server.Message.CantDeleteSingleRootForFamilyConflict");
					MCADException.createException(msg, null);							
				}
				treeTableNode.parentNode.removeChild(treeTableNode);
			} else {													
				nodeList.addElement(treeTableNode);			
				busRevisions.addElement(revision);
				forcedFamilyIDs.addElement(familyID);
			 } 
		 }

		for(int i = 0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			setNavigationParamList(childNode, nodeList, busRevisions, forcedFamilyIDs, userSelectedFamilyData);
			// Removing a child moves the later children one place left, so the index steps back to
			// avoid skipping one.
			if(!treeTableNode.childNodes.contains(childNode))
				i--;
		}
	
	
	}

	/**
	 * Without a conflict the packet is submitted at once with withFamilyConflict false. With one,
	 * the conflict data is stored for getFamilyConflictServerData and the handler shows the
	 * resolution step; submission then resumes in processFamilyConflictResolvedData.
	 */
	private void resolveFamilyConflict() throws MCADException {

		Hashtable familyTowerRevisionTable = new Hashtable();
		Hashtable familySelectedInstanceTable = new Hashtable();
		boolean hasConflict = isFamilyConflictFound(familyTowerRevisionTable, familySelectedInstanceTable);
		if(hasConflict) {
			familyConflictServerData = filterResolvedFamilyAndInstanceTables(familyTowerRevisionTable, familySelectedInstanceTable);
			objectListener.callCommandHandler(integrationName, "resolveFamilyVersionConflict", "", false);
		}
		else
        submitFamilyResolvedData(submittedCheckoutOptions, submittedCheckoutDirectory, false);
	}

	/**
	 * Keeps only families with more than one selected revision, turning each revision-to-ID table
	 * into a list of IDs and attaching the selected instances of those IDs. For "bracket:family"
	 * with A.1 to F1 and B.1 to F2, and F1 to [I1], the result is [{bracket:family=[F1, F2]},
	 * {F1=[I1]}], in Hashtable order.
	 */
	private Vector filterResolvedFamilyAndInstanceTables(Hashtable familyTowerRevisionTable, Hashtable familySelectedInstanceTable) {

		Hashtable newFamilyTowerRevisionTable = new Hashtable();
		Hashtable newFamilySelectedInstanceTable = new Hashtable();
		Enumeration familyConflictEnum = familyTowerRevisionTable.keys();
		while(familyConflictEnum.hasMoreElements()) {
			String objectIdentity = (String)familyConflictEnum.nextElement();
			Vector familyRevIdList = new Vector();
			Hashtable revIdTable = (Hashtable)familyTowerRevisionTable.get(objectIdentity);
			if(revIdTable.size() > 1) {
				Enumeration IdItr = revIdTable.elements();
				while(IdItr.hasMoreElements()) {
					String busId = (String)IdItr.nextElement();
					familyRevIdList.addElement(busId);
					if(familySelectedInstanceTable.containsKey(busId))
						newFamilySelectedInstanceTable.put(busId,familySelectedInstanceTable.get(busId));
					
				}	
				newFamilyTowerRevisionTable.put(objectIdentity,familyRevIdList);

			}
		}
		Vector conflictServerData = new Vector();
		conflictServerData.addElement(newFamilyTowerRevisionTable);
		conflictServerData.addElement(newFamilySelectedInstanceTable);
		return conflictServerData;
	}

	/**
	 * Checks whether different revisions of the same family object are selected
	 * anywhere in the tree.
	 */
	private boolean isFamilyConflictFound(Hashtable familyTowerRevisionTable, Hashtable familySelectedInstanceTable) {

		boolean hasConflict = false;
		Vector rootNodes = getTreeTableRootNodes();
		for(int i = 0; i<rootNodes.size(); i++) {
			IEFTreeTableNode rootNode = (IEFTreeTableNode)rootNodes.elementAt(i);
			boolean rootConflict = isFamilyConflictFoundForNode(rootNode, familyTowerRevisionTable, familySelectedInstanceTable);
			// Each root is checked before the OR, so every subtree is walked and both tables are
			// complete even after a conflict is found.
			hasConflict = hasConflict || rootConflict;
		}

		return hasConflict;
	}

	/**
	 * Recursive method called to find whether a Family conflict is found or not
	 * in the node and its children.
	 */
	private boolean isFamilyConflictFoundForNode(IEFTreeTableNode treeTableNode, Hashtable familyTowerRevisionTable, Hashtable familySelectedInstanceTable) {

		boolean hasConflict = isFamilyConflictFoundForObject(treeTableNode.objectID, familyTowerRevisionTable, familySelectedInstanceTable);
		for(int i = 0; i<treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			// As above, children are always visited so that every selected family and instance is
			// recorded.
			boolean rootConflict = isFamilyConflictFoundForNode(childNode, familyTowerRevisionTable, familySelectedInstanceTable);
			hasConflict = hasConflict || rootConflict;
		}
		return hasConflict;
	}

	/**
	 * Records a selected family or instance object and returns true when more than
	 * one revision of the same family has been recorded.
	 */
	private boolean isFamilyConflictFoundForObject(String objectID, Hashtable familyTowerRevisionTable, Hashtable familySelectedInstanceTable) {

		boolean hasConflict = false;
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		String cadType = (String)valuesTable.get("CADType");
		String isSelected = (String)valuesTable.get("Selected");

		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType))) {
			String busName = (String)valuesTable.get("Name");
			String busID = (String)valuesTable.get("ID");
			String revision = (String)valuesTable.get("Revision");
			String version = (String)valuesTable.get("Version");
			// Instances are only recorded under their family ID and never cause a conflict by
			// themselves.
			if(typeInstanceLikeClass.contains(cadType)) {
				String familyID = (String)valuesTable.get("FamilyID");
				Vector selectedInstanceList = (Vector)familySelectedInstanceTable.get(familyID);
				if(selectedInstanceList == null) {
					selectedInstanceList = new Vector();
					familySelectedInstanceTable.put(familyID, selectedInstanceList);
				}			
				selectedInstanceList.addElement(busID);
			} else {
				String objectIdentity = busName+":"+cadType;
				Hashtable revIdTable = (Hashtable)familyTowerRevisionTable.get(objectIdentity);
				if(revIdTable == null) {
					revIdTable = new Hashtable();
					familyTowerRevisionTable.put(objectIdentity, revIdTable);
				}		
				// Families are keyed by revision.version, so a shared family seen at several nodes
				// overwrites one entry, while "A.1" and "B.1" make two entries and a conflict.
				revIdTable.put(revision+"."+version, busID);
				if(revIdTable.size() > 1)
					hasConflict = true;
			}
		}

		return hasConflict;
	}
	
	 /**
	  * Copies the applied vertical and lateral views from the incoming data onto objects this page
	  * already holds; objects it lacks are left for the merge. The parameter hides the field of
	  * the same name, and the caller passes that field.
	  */
	 private  void syncLateralView(Hashtable extendedObjectIDNodeDataTable, Hashtable objectIDNodeDataTable ){			 
		 Enumeration extendedObjectIDs =extendedObjectIDNodeDataTable.keys();
		 while(extendedObjectIDs.hasMoreElements()) {			 
			 String extendedObjectID = (String)extendedObjectIDs.nextElement();			 
			 if(objectIDNodeDataTable.containsKey(extendedObjectID)){			 		
					Hashtable extendedObjectData = (Hashtable)extendedObjectIDNodeDataTable.get(extendedObjectID);
				 	Hashtable extendedValues = (Hashtable)extendedObjectData.get("Values");
				 	String extendedAppliedVerticalView = (String)extendedValues.get("AppliedVerticalView");
					String extendedAppliedLateralView = (String)extendedValues.get("AppliedLateralView");
		 			Hashtable objectData = (Hashtable)objectIDNodeDataTable.get(extendedObjectID);
				 	Hashtable values = (Hashtable)objectData.get("Values");
					values.put("AppliedVerticalView",extendedAppliedVerticalView);
					values.put("AppliedLateralView", extendedAppliedLateralView);			 } 
				 	 
			}	
			
		 }


}
