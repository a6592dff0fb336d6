/*
 * Turns the check-in tree table's per-object data into "cadobject" parse nodes and checks the
 * user's selection before check-in. setSelectedNodes walks every object's "Values" table and
 * rejects unrecognized nodes, empty target revisions and bad bulk-load versions. For each object
 * it builds comma-joined dependent-document lists and adds one attribute node to either the
 * selected list or the general list. Mismatches between working and target revisions are gathered
 * into two instance tables during that walk, then reported and cleared by
 * showTargetRevWorkingSetMismatchError, so the walk must finish before the report. UUID conflicts
 * are tracked in two vectors set by setConflictUUIDNodesVector: one is emptied when the conflicts
 * are resolved, while its clone keeps the original IDs for validation.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * objectListener, objectIDNodeDataTable, nodeIDtreeTableNodeTable, tabsDataTable,
 * typeFamilyLikeClass and typeInstanceLikeClass are used here but not declared in this class.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable {

	/**
	 * Maps an object ID to a Vector of tree node IDs; validateBulkloadMinorVersion reads the entry
	 * for any new bulk-load object whose version is empty.
	 */
	public Hashtable sharedPartIdentityNodeIDsArray = null;
	/**
	 * Maps a CAD type to a dependent-document table, used as a fallback when a node carries no
	 * DependentDocs table of its own.
	 */
	public Hashtable cadTypeDependentDocTypesMapping = null;
	/**
	 * A target revision or version equal to this label, ignoring case, is rewritten to "next"
	 * before validation and output.
	 */
	public String lebelNextName = null;
	/**
	 * Set by showOnlyConflictUUIDNodes and reported by getshowOnlyConflictUUIDNodesFlag.
	 */
	public boolean showOnlyUnrecognizedNodes = false;
	public boolean isBulkLoadingCheckinEnabled = false;
	/**
	 * Maps a business name to its current revision when the target differs and the current
	 * revision is a key of the stream lock table.
	 */
	private Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();
	/**
	 * Maps a business name to its current revision when the target differs and the current
	 * revision is not among the stream lock keys.
	 */
	private Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
	/**
	 * Holds the same Vector passed to setConflictUUIDNodesVector, so emptying it on resolution
	 * also empties the caller's vector.
	 */
	public Vector conflictUUIDNodesList = new Vector();
	/**
	 * Shallow clone of the conflict IDs that survives resolution; setSelectedNodes checks selected
	 * objects against it.
	 */
	public Vector conflictUUIDNodesVector = new Vector();
	/**
	 * Both flags are set to true together by resolveUUIDConflictsForAllNodes.
	 */
	private boolean uuidConflictsResolved = false;
	private boolean uuidConflictResolutionOption = false;
	/**
	 * When true, selected objects go to selectedCadObjectList and all other objects go to
	 * cadObjectList.
	 */
	public boolean isAutoRecognitionEnabled = false;
	/**
	 * Replaced with a fresh table on each setSelectedNodes call while conflict resolution is
	 * enabled.
	 */
	private Hashtable childNodesWithUUIDConflictForParent = null;
	/**
	 * Gates setConflictUUIDNodesVector, the conflict-name collection and the child-conflict pass
	 * in setSelectedNodes.
	 */
	private boolean isResolveConflictUUIDEnabled = false;

	/**
	 * Validation failures are passed to MCADException.createException with localized messages.
	 * After the per-object loop, the checks run in a fixed order: the UUID-conflict message, then
	 * the revision mismatch report, then the nothing-selected error.
	 */
	private void setSelectedNodes(ParseNode cadObjectList,
			ParseNode selectedCadObjectList, String createVersionFlag)
			throws MCADException {

		// Becomes true once any object is selected; if it stays false, the last check reports that
		// no object is selected.
		boolean nodesSelected = false;
		boolean isCreateVersionObjectsDisabled = false;
		boolean bShowSelectCreateVersionMsg = false;
		// Each name is appended as quote, name, quote, comma, and the trailing comma is kept; for
		// example, A and B give 'A','B',.
		String busNamesWithConflictNodes = ""; // Quoted names of selected
												// nodes which have UUID
												// conflicts
		MCADGlobalConfigObject globalConfigObject = objectListener
				.getGCO(integrationName);
		// Passed to the overwrite check so that "next" targets are skipped when create version is
		// disabled.
		if (!globalConfigObject.isCreateVersionObjectsEnabled())
			isCreateVersionObjectsDisabled = true;

		// Hashtable key order is unspecified, so the order of the output nodes and of the conflict
		// names follows hashtable iteration.
		Enumeration objectIDElements = objectIDNodeDataTable.keys();
		while (objectIDElements.hasMoreElements()) {
			String cadID = (String) objectIDElements.nextElement();
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
					.get(cadID);
			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			Hashtable dependentDocsTable = (Hashtable) nodeDataTable
					.get("DependentDocs");

			String busType = (String) valuesTable.get("Type");
			String busName = (String) valuesTable.get("Name");
			String busRev = (String) valuesTable.get("MatrixVersion");
			String busDesign = (String) valuesTable.get("Design");
			String fileName = (String) valuesTable.get("FileName");
			String busDesignPolicy = (String) valuesTable.get("DesignPolicy");
			String busVersionPolicy = (String) valuesTable.get("VersionPolicy");
			String busStatus = (String) valuesTable.get("MatrixStatus");
			String cadType = (String) valuesTable.get("CADType");
			// targetrevision from UI: trimmed to remove leading and trailing
			// spaces
			String busTargetRev = ((String) valuesTable.get("TargetRevision"))
					.trim();
			String busSelect = (String) valuesTable.get("Selected");
			String isExpandable = (String) valuesTable.get("IsExpandable");
			String familyName = (String) valuesTable.get("FamilyName");
			String instanceName = (String) valuesTable.get("InstanceName");
			String parentID = (String) valuesTable.get("ParentID");
			String hashcode = (String) valuesTable.get("Hashcode");
			String status = (String) valuesTable.get("Status");
			String version = ((String) valuesTable.get("Version")).trim();
			String folderID = (String) valuesTable.get("SelectedFolderId");
			String applyToChild = (String) valuesTable.get("ApplyToChild");
			String isIndividualRevision = (String) valuesTable
					.get("IsRevisionIndividual");

			String dependentDocs = "";
			// manualDependentDocs contains the manual generation types
			// selected by the user and the user files
			String manualDependentDocs = "";
			// backgroundDependentDocs contains the background generation types
			String backgroundDependentDocs = "";

			String currentRevision = (String) valuesTable
					.get("CurrentRevision");
			String correspondingTypeToChange = (String) valuesTable
					.get("CorrespondingTypeToChange");
			String incomingMinorType = (String) valuesTable
					.get("IncomingMinorType");
			String changedMajorMxType = "";

			String bulkTargetRev = (String) valuesTable.get("bulkTargetRev");

			String mxUUID = (String) valuesTable.get("MatrixUUID");
			String cadUUID = (String) valuesTable.get("CADUUID");
			String parentObjectId = (String) valuesTable.get("ParentObjectId");

			IEFNamedTable streamLockInfoTable = (IEFNamedTable) valuesTable
					.get("StreamLockInfoTable");
			// Stays empty when there is no stream lock table, and is sent as the "toberevisedid"
			// attribute.
			String toBeRevisedId = "";
			// With a bulk target revision the object to revise is looked up by the current revision
			if(isBulkLoadingCheckinEnabled && streamLockInfoTable != null && busTargetRev != null && bulkTargetRev != null && !bulkTargetRev.equals("")){
				// Column 4 of the stream lock row keyed by the current revision.
				toBeRevisedId = (String)streamLockInfoTable.getElementAt(currentRevision,4);							
			}else{
				if(streamLockInfoTable!=null && busTargetRev!=null){
					// This lookup uses the target revision as typed, because the next-label is
					// mapped to "next" only after it.
					toBeRevisedId = (String)streamLockInfoTable.getElementAt(busTargetRev,4);	
				}				
			}
			if (busTargetRev !=null && busTargetRev.equalsIgnoreCase(lebelNextName))
				busTargetRev = "next";

			if (version != null && version.equalsIgnoreCase(lebelNextName))
				version = "next";

			// The per-node table takes precedence; the CAD-type default applies only when the node
			// has none.
			if (dependentDocsTable == null) {
				dependentDocsTable = (Hashtable) cadTypeDependentDocTypesMapping
						.get(cadType);
			}

			// A non-empty instance name replaces the business name in messages, in the conflict
			// list and in the "name" attribute.
			if (instanceName != null && !instanceName.equals("")) {
				busName = instanceName;
			}

			// An unrecognized object fails if it has no parent object ID or its parent is
			// selected; under an unselected parent it passes.
			if (status.equalsIgnoreCase("UNRECOGNIZED")) {
				if (parentObjectId != null) {
					Hashtable parentNodeDataTable = (Hashtable) objectIDNodeDataTable
							.get(parentObjectId);
					Hashtable parentValuesTable = (Hashtable) parentNodeDataTable
							.get("Values");
					String isParentSelected = (String) parentValuesTable
							.get("Selected");
					if (isParentSelected.equalsIgnoreCase("true")) {
						String errorMessage = objectListener
								.getString("mcadIntegration.Server.Message.UnrecognizedNodesExist");
						MCADException.createException(errorMessage, null);
					}
				} else {
					String errorMessage = objectListener
							.getString("mcadIntegration.Server.Message.UnrecognizedNodesExist");
					MCADException.createException(errorMessage, null);
				}
			}

			// For a family-like type revised individually, the helper may change Selected, so the
			// flag is read again afterwards.
			if ((isIndividualRevision.equalsIgnoreCase(IEFUIObject.TRUE))
					&& (typeFamilyLikeClass.contains(cadType))) {
				setFamilyObjectSelectedIfAnyOneInstanceSelected(cadID);
				busSelect = (String) valuesTable.get("Selected");
			}

			if (busSelect.equalsIgnoreCase(IEFUIObject.TRUE)) {
				nodesSelected = true;
				// For a new object in bulk load, the validated version becomes the mxversion: "3"
				// passes, "-1" fails, and "" triggers finalization checks on its nodes.
				if (isBulkLoadingCheckinEnabled && status.equalsIgnoreCase("NEW")) {
					validateBulkloadMinorVersion(cadID,busName,cadType,version);
					busRev = version;
				}
				else if (isBulkLoadingCheckinEnabled && bulkTargetRev != null && !bulkTargetRev.equals(""))
				{
					validateBulkloadTargetRevision(cadID);
				}
				if ((correspondingTypeToChange != null)
						&& !(correspondingTypeToChange.equals(""))) {
					changedMajorMxType = correspondingTypeToChange;
				}
				// The target was trimmed earlier, so a value of only spaces also raises the
				// empty-target error, with the name as the NAME token.
				if (busTargetRev.equals("")) {
					Hashtable tokensTable = new Hashtable();
					tokensTable.put("NAME", busName);
					String errorMessage = objectListener
							.getString("mcadIntegration.Server.Message.TargetRevisionFieldOfObjectIsEmpty",
									tokensTable);
					MCADException.createException(errorMessage, null);
				}

				/* Without create version, collect the names of selected nodes
				 * with UUID conflicts which do not target the next revision */
				if (isResolveConflictUUIDEnabled
						&& createVersionFlag.equalsIgnoreCase("false")
						&& conflictUUIDNodesVector != null
						&& conflictUUIDNodesVector.contains(cadID)
						&& !(busTargetRev.equalsIgnoreCase("next"))) {
					// Recorded here, but reported only after the loop so that every conflicting
					// name appears in a single message.
					bShowSelectCreateVersionMsg = true;
					busNamesWithConflictNodes = busNamesWithConflictNodes + "'"
							+ busName + "'" + ",";
				}

				// Objects of instance-like types get an extra selection check against their values
				// table.
				if (typeInstanceLikeClass.contains(cadType)) {
					validateInstanceSelection(cadID, valuesTable);
				}

				// A type can land in more than one list: "manualSelection" goes to both the
				// selected and manual lists, and a "userfile_" type goes to the manual list
				// whatever its selection.
				StringBuffer dependentDocsBuffer = new StringBuffer();
				StringBuffer manualDependentDocsBuffer = new StringBuffer();
				StringBuffer backgroundDependentDocsBuffer = new StringBuffer();
				if (dependentDocsTable != null) {
					Enumeration dependentDocCadTypeElements = dependentDocsTable
							.keys();
					while (dependentDocCadTypeElements.hasMoreElements()) {
						String dependentDocCadType = (String) dependentDocCadTypeElements
								.nextElement();
						String selectedGenerationType = (String) dependentDocsTable
								.get(dependentDocCadType);

						// automatic and manual selections are both listed
						// as selected dependent docs
						if (selectedGenerationType
								.equalsIgnoreCase("automaticSelection")
								|| selectedGenerationType
										.equalsIgnoreCase("manualSelection")) {
							dependentDocsBuffer
									.append(dependentDocCadType + ",");
						}
						if (selectedGenerationType
								.equalsIgnoreCase("manualSelection")
								|| dependentDocCadType.startsWith("userfile_")) {
							manualDependentDocsBuffer
									.append(dependentDocCadType + ",");
						}
						if (selectedGenerationType
								.equalsIgnoreCase("backgroundSelection")) {
							backgroundDependentDocsBuffer
									.append(dependentDocCadType + ",");
						}
					}
				}

				dependentDocs = dependentDocsBuffer.toString();
				manualDependentDocs = manualDependentDocsBuffer.toString();
				backgroundDependentDocs = backgroundDependentDocsBuffer
						.toString();
				// dependent doc types are strings of types separated by comma
				// we are trying to strip last comma
				if (dependentDocs != null && dependentDocs.length() > 0) {
					// Drops the trailing separator; for example, "DRW,PDF," becomes "DRW,PDF".
					dependentDocs = dependentDocs.substring(0, dependentDocs
							.length() - 1);
				}
				if (manualDependentDocs != null
						&& manualDependentDocs.length() > 0) {
					manualDependentDocs = manualDependentDocs.substring(0,
							manualDependentDocs.length() - 1);
				}
				if (backgroundDependentDocs != null
						&& backgroundDependentDocs.length() > 0) {
					backgroundDependentDocs = backgroundDependentDocs
							.substring(0, backgroundDependentDocs.length() - 1);
				}

				/*
				 * When the user overwrites the version, the target revision
				 * is checked against the working revision
				 */
				if (createVersionFlag.equalsIgnoreCase("false")
						&& !status.equalsIgnoreCase("NEW")) {
					// Runs only for existing objects when versions are overwritten; it records
					// mismatches instead of failing at once.
					validateTargerRevSelectionForOverwriteVersion(
							isCreateVersionObjectsDisabled, busName,
							currentRevision, busTargetRev, streamLockInfoTable);
				}
			}

			// An object is emitted whether or not it is selected; its "selected" attribute carries
			// the choice.
			if ((busName != null) && (busRev != null)) {
				Hashtable attributesTable = new Hashtable(15);

				attributesTable.put("cadid", cadID);
				attributesTable.put("mxtype", busType);
				attributesTable.put("name", busName);
				attributesTable.put("mxversion", busRev);
				attributesTable.put("design", busDesign);
				attributesTable.put("designpolicy", busDesignPolicy);
				attributesTable.put("versionpolicy", busVersionPolicy);
				attributesTable.put("targetrev", busTargetRev);
				attributesTable.put("designstatus", status);
				attributesTable.put("status", busStatus);
				attributesTable.put("type", cadType);
				attributesTable.put("selected", busSelect);
				attributesTable.put("familyname", familyName);
				attributesTable.put("parentid", parentID);
				attributesTable.put("seldepdoc", dependentDocs);
				attributesTable.put("manualseldepdoc", manualDependentDocs);
				attributesTable
						.put("backgroundseldepdoc", backgroundDependentDocs);
				attributesTable.put("expandable", isExpandable);
				attributesTable.put("changedmajormxtype", changedMajorMxType);
				attributesTable.put("incomingminortype", incomingMinorType);
				attributesTable.put("applytochild", applyToChild);
				attributesTable.put("folderid", folderID);
				attributesTable.put("uuid", cadUUID);
				attributesTable.put("toberevisedid", toBeRevisedId);

				// Hashtable does not accept null values, so these optional entries are put only
				// when present.
				if (bulkTargetRev != null) {
					attributesTable.put("bulkTargetRev", bulkTargetRev);
				}

				if (hashcode != null) {
					attributesTable.put("hashcode", hashcode);
				}

				if (isIndividualRevision != null) {
					attributesTable.put("individualrevision",
							isIndividualRevision);
				}

				ParseNode cadObjectNode = new ParseNode(1);
				cadObjectNode.setName("cadobject");
				cadObjectNode.setAttributes(attributesTable);
				// Routing depends on both auto-recognition and selection; without
				// auto-recognition, every object goes to cadObjectList.
				if (isAutoRecognitionEnabled
						&& busSelect.equalsIgnoreCase(IEFUIObject.TRUE))
					selectedCadObjectList.addNode(cadObjectNode);
				else
					cadObjectList.addNode(cadObjectNode);
			}
			// Called once for each object visited, selected or not.
			updateProgressBarData(cadID, true);
		}

		/* Child nodes with UUID Conflict for Parent nodes are only collected
		 * when the resolve conflict UUID feature is enabled.
		 */
		if (isResolveConflictUUIDEnabled) {
			/* Create the Hashtable which will store the child nodes with UUID
			 * conflict for parent nodes */
			childNodesWithUUIDConflictForParent = new Hashtable();
			// Every tree node is checked, and only nodes whose Selected value is exactly "true"
			// have their conflicting children collected.
			Enumeration nodeIDElements = nodeIDtreeTableNodeTable.keys();
			while (nodeIDElements.hasMoreElements()) {
				String nodeId = (String) nodeIDElements.nextElement();
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
						.get(nodeId);
				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
						.get(treeTableNode.objectID);
				Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
				String isSelected = (String) valuesTable.get("Selected");

				/* collectChildNodesWithUUIDConflictForParent will be called
				 * when a particular node is selected */
				if (isSelected != null && isSelected.equals("true"))
					collectChildNodesWithUUIDConflictForParent(treeTableNode);
			}
		}
		/* Show this message only when selected nodes with UUID conflicts
		 * were found.
		 */
		if (createVersionFlag.equalsIgnoreCase("false")
				&& bShowSelectCreateVersionMsg) {
			Hashtable tokensTable = new Hashtable();
			tokensTable.put("BUSNAMES", busNamesWithConflictNodes);
			String errorMessage = objectListener
					.getString(
							"mcadIntegration.Server.Message.SelectCreateVersionForConflictUUIDNodes",
							tokensTable);
			MCADException.createException(errorMessage, new Throwable(
					errorMessage));
		}

		/* Mismatches of working revision and target revision are reported
		 * together in a separate function, called here to throw the error
		 * if the Create Version checkbox is not checked */
		if (createVersionFlag.equalsIgnoreCase("false")) {
			// Also clears both mismatch tables, so a later call starts with no leftover entries.
			showTargetRevWorkingSetMismatchError();
		}

		// Checked last, so an empty selection is reported only if no earlier check raised an
		// error.
		if (!nodesSelected) {
			String errorMessage = objectListener
					.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
			MCADException.createException(errorMessage, null);
		}
	}

	/* Resolves all nodes which have conflict UUID, if there are any;
	 * otherwise returns a message that no such nodes are available. */
	public String submitConflictUUIDPage(String submitOptions) {

		// Returns IEFUIObject.TRUE on success, the localized no-conflict message when the list is
		// null or empty, or the message of any exception raised.
		String responseString = IEFUIObject.TRUE;
		try {
			if (conflictUUIDNodesList != null
					&& conflictUUIDNodesList.size() > 0) {
				resolveUUIDConflictsForAllNodes();
			} else {
				responseString = objectListener
						.getString("mcadIntegration.Server.Message.NoNodesAvailableWithUUIDConflicts");
			}
		} catch (Exception exception) {
			responseString = exception.getMessage();
		}
		return responseString;
	}

	/* Marks the UUID conflicts as resolved, clears the conflictUUIDNodesList
	 * and removes the icon of the check-in tab */
	private void resolveUUIDConflictsForAllNodes() {

		uuidConflictsResolved = true;
		uuidConflictResolutionOption = true;
		conflictUUIDNodesList.removeAllElements();
		// Expects a "Checkin" entry in tabsDataTable; removing its TabIcon clears the conflict
		// marker from that tab.
		Hashtable tabDataTable = (Hashtable) tabsDataTable.get("Checkin");
		tabDataTable.remove("TabIcon");
	}

	/**
	 * Does nothing unless conflict resolution was enabled first, so setResolveConflictUUIDEnabled
	 * must be called before this.
	 */
	public void setConflictUUIDNodesVector(Vector conflictNodesVector) {

		if (isResolveConflictUUIDEnabled) {
			/* Create 2 different vector objects, one is used to remove the
			 * nodeids for which the UUID has been resolved and the other is
			 * used to remember the Nodes having UUID conflict */
			conflictUUIDNodesList = conflictNodesVector;
			conflictUUIDNodesVector = (Vector) conflictNodesVector.clone();
		}
	}

	public void setResolveConflictUUIDEnabled(boolean resolveConflictUUIDEnabled) {

		isResolveConflictUUIDEnabled = resolveConflictUUIDEnabled;
	}

	/**
	 * The argument is ignored; the result reflects only showOnlyUnrecognizedNodes.
	 */
	public String getshowOnlyConflictUUIDNodesFlag(String inputValue) {
		if (showOnlyUnrecognizedNodes == true) {
			return IEFUIObject.TRUE;
		} else
			return IEFUIObject.FALSE;
	}

	/**
	 * A value other than IEFUIObject.TRUE or FALSE leaves the flag as it was; the method returns
	 * IEFUIObject.TRUE in every case, asking for a refresh.
	 */
	public String showOnlyConflictUUIDNodes(String isSelected) {

		String isRefreshRequired = IEFUIObject.TRUE;
		if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE))
			showOnlyUnrecognizedNodes = true;

		else if (isSelected.equalsIgnoreCase(IEFUIObject.FALSE))
			showOnlyUnrecognizedNodes = false;

		return isRefreshRequired;
	}



	/* This method is called only in case of Overwrite Version. It records
	 * the nodes whose working revision does not match the target revision */

	private void validateTargerRevSelectionForOverwriteVersion(
			boolean isCreateVersionObjectsDisabled, String busName,
			String currentRevision, String busTargetRev,
			IEFNamedTable streamLockInfoTable) {
		// No validation for a next target with create version disabled, or for matching revisions
		if ((isCreateVersionObjectsDisabled
				&& (busTargetRev.equalsIgnoreCase(lebelNextName) || busTargetRev
						.equalsIgnoreCase("next")))
				|| currentRevision.equals(busTargetRev))
			return;

		// The stream lock table's keys decide which table receives the entry, and each table gets
		// its own section of the error message.
		Vector keys = streamLockInfoTable.getKeysByInputOrder();
		if (keys.contains(currentRevision))
			targetRevWorkingsetRevErrorTable.put(busName, currentRevision);
		else
			finalizedTargetRevWorkingsetRevErrorTable.put(busName,
					currentRevision);
	}

	/**
	 * The message has a title, a blank line, correction text, then one line per name with four
	 * spaces before the revision. A finalized section follows and adds the title only if the first
	 * section was absent. Both tables are cleared before the exception is created.
	 */
	public void showTargetRevWorkingSetMismatchError() throws MCADException {

		boolean toShowError = false;
		StringBuffer errorMessageBuffer = new StringBuffer();
		if (!targetRevWorkingsetRevErrorTable.isEmpty()) {
			toShowError = true;
			errorMessageBuffer
					.append(objectListener
							.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorTitle"));
			errorMessageBuffer.append("\n");
			errorMessageBuffer.append("\n");
			errorMessageBuffer
					.append(objectListener
							.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorCorrection"));
			errorMessageBuffer.append("\n");
			Enumeration enumKeys = targetRevWorkingsetRevErrorTable.keys();
			String key, value;
			while (enumKeys.hasMoreElements()) {
				key = (String) enumKeys.nextElement();
				value = (String) targetRevWorkingsetRevErrorTable.get(key);
				errorMessageBuffer.append(key + "    " + value + "\n");
			}
			targetRevWorkingsetRevErrorTable.clear();
		}
		if (!finalizedTargetRevWorkingsetRevErrorTable.isEmpty()) {
			if (!toShowError) {
				toShowError = true;
				errorMessageBuffer
						.append(objectListener
								.getString("mcadIntegration.Applet.Message.TargetRevWorkingsetRevMismatchErrorTitle"));
				errorMessageBuffer.append("\n");
			}

			errorMessageBuffer.append("\n");
			errorMessageBuffer
					.append(objectListener
							.getString("mcadIntegration.Applet.Message.FinalizedTargetRevWorkingsetRevMismatchError"));
			errorMessageBuffer.append("\n");
			Enumeration enumKeys = finalizedTargetRevWorkingsetRevErrorTable
					.keys();
			String key, value;
			while (enumKeys.hasMoreElements()) {
				key = (String) enumKeys.nextElement();
				value = (String) finalizedTargetRevWorkingsetRevErrorTable
						.get(key);
				errorMessageBuffer.append(key + "    " + value + "\n");
			}
			finalizedTargetRevWorkingsetRevErrorTable.clear();
		}
		if (toShowError) {
			MCADException.createException(errorMessageBuffer.toString(), null);
		}

	}
	/*
	 * Validates whether the version to be checked in is valid or not
	 */
	private void validateBulkloadMinorVersion(String objectID,String busName,String cadType,String version) throws MCADException{
		if ((version == null || version.equals(""))) {
			/* Empty version: every node of this object is validated for finalization */
			Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
			for (int i = 0; i < nodeIDs.size(); ++i) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(i));
				validateBulkloadAssemblyVersionForFinalization(treeTableNode);
			}
			
		}
		else if (!version.equalsIgnoreCase("next")) {
			Hashtable tokensTable = new Hashtable();
			tokensTable.put("NAME", busName);
			String errorMessage = objectListener
					.getString("mcadIntegration.Server.Message.VersionFieldNotValid",
							tokensTable);
			try {
				long value;
				// The Long(String) constructor parses the text as a signed decimal long and throws
				// NumberFormatException for anything else, which the catch below turns into the
				// same message.
				Long longVal = new Long(version);
				value = longVal.longValue();
				if ((value < 0)) {
					MCADException.createException(errorMessage, null);
				}

			} catch (NumberFormatException nfe) {
				MCADException.createException(errorMessage, nfe);
			}
		}
	}

	
}
