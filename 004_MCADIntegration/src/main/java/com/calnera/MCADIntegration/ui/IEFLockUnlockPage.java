/*
 * Backs a lock/unlock tree-table page: it keeps each row's paired "Lock" and "Unlock" choices in
 * the "Values" table that objectIDNodeDataTable holds per object, renders rows as HTML, and
 * submits the chosen objects. The UI callbacks changeNodeSelection, changeSelectionForAll and
 * changeSelectionForModified check each row and flip the paired flags, and family-like CAD types
 * spread one choice to every node listed under the same name. getTableData walks the root's
 * children twice, first to count rows and clamp the row window, then to write rows, which calls
 * back into setFormData for each node. submitPage builds a "cadobjectlist" XML node with one
 * "cadobject" per distinct CADID, stores it in selectedPageData, then calls the
 * "lockUnlockSelected" command handler.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFLockUnlockPage extends IEFTreeTable implements Serializable {

	/**
	 * Maps an object ID to a Vector of node IDs; isSharedPart treats more than one entry as a part
	 * shown in several rows.
	 */
	public Hashtable 	sharedPartIdentityNodeCountArray = null;
	/**
	 * Maps an item's "Name" value to the Vector of node IDs in that family, read when a
	 * family-like selection is spread.
	 */
	public Hashtable 	familyNameNodeIDsArray = null;
	/**
	 * CAD types whose lock choice is applied to the whole family rather than a single row.
	 */
	public Vector		typeFamilyLikeClass = null;
	public Vector		typeInstanceLikeClass = null;
	/**
	 * When true, submitPage attaches and checks the working directory, and setSelectedNodes adds
	 * the working-set, hash code and modification-stamp attributes.
	 */
	public boolean		isRapidFileAccessEnabled = false;

	/**
	 * Raised once per rendered row to build a "formN" name.
	 */
	private int FORM_COUNTER = 0;
	/**
	 * Reset at the start of every changeNodeSelection call and set when other rows may need
	 * redrawing.
	 */
	private boolean refreshRequired = false;
	
	/**
	 * Both the tab name getTableData treats as the default view and the key into tabsDataTable for
	 * the column list.
	 */
	private static final String FUNCTIONAL_PAGE_NAME = "LockUnlock";	
	
	
	public IEFLockUnlockPage() {
		super();		
	}

	/**
	 * Handles selection of a node on the UI
	 *
	 * @param selectionParams  string containing <nodeid>|<lockType>|<selectionValue>
	 *
	 * @return true if page needs to be refreshed, false if not, error message otherwise.
	 */
	 public String changeNodeSelection(String selectionParams){

		String result = null;
		refreshRequired = false;
		// Tokens are read in a fixed order (node ID, lock type, selection value), so the string
		// must carry all three.
		Enumeration resultStringElements = MCADUtil.getTokensFromString(selectionParams,"|");
		String nodeID = (String) resultStringElements.nextElement();
		String lockType = (String) resultStringElements.nextElement();
		String selectionValue = (String) resultStringElements.nextElement();

		// Node and data lookups assume the node ID and its object ID are both registered; rows
		// sharing an object ID share one Values table.
		IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable itemProperties = 
				(Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("Values");

		// Anything other than TRUE is a localized message and is returned to the caller unchanged.
		result = isLockAllowedOnNode(currentNode, itemProperties, lockType);
		if(result.equalsIgnoreCase(IEFTreeTable.TRUE)) {
			String itemType = (String)itemProperties.get("Name");
			String CADType = (String)itemProperties.get("CADType");
			
			// A family-like type updates every family member, so the page always asks for a
			// refresh.
			if(typeFamilyLikeClass.contains(CADType)){
				changeNodeLockSelectionForFamilyPart(itemType, lockType, selectionValue);
				this.refreshRequired = true;
			}
			else {
				// Lock and Unlock stay opposite: lockType "Lock" with TRUE gives Lock=TRUE,
				// Unlock=FALSE, while lockType "Unlock" with TRUE gives Lock=FALSE, Unlock=TRUE.
				if(lockType.equals("Lock")){
					itemProperties.put("Lock", selectionValue);
					itemProperties.put("Unlock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
				}
				else {
					itemProperties.put("Lock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
					itemProperties.put("Unlock", selectionValue);
				}
				// A shared part's other rows read the same Values table, so they must be redrawn
				// to show the new state.
				if (isSharedPart(currentNode.objectID)) {
					this.refreshRequired = true;							
				}
			}
			// From here the result means "refresh needed" (TRUE) or not (FALSE).
			result = this.refreshRequired ? IEFTreeTable.TRUE : IEFTreeTable.FALSE;
		}
		return result;
	 }

	/**
	 * Checks if lock or unlock is allowed for a node.
	 *
	 * @param currentNode the node that was selected by the user
	 * @param itemProperties properties of the node selected
	 * @param lockType type of lock
	 * @return true if selection is valid, error message otherwise
	 */
	private String isLockAllowedOnNode(IEFTreeTableNode currentNode, Hashtable itemProperties, String lockType) {
		// The checks below run in a fixed order and the first that fails decides the message, so
		// an unrecognized item reports that before any access problem.
		String result = IEFTreeTable.TRUE;		
		String LockAllowed = (String)itemProperties.get("LockAllowed");
		String status = (String)itemProperties.get("Status");
		Boolean hasLockAccess = (Boolean)itemProperties.get("lockAccess");
		Boolean hasUnlockAccess = (Boolean)itemProperties.get("unlockAccess");

		// NAME is always substituted, and LOCKEDBY is added only for the already-locked case.
		Hashtable msgTokens = new Hashtable(2);
		msgTokens.put("NAME", currentNode.name);
		
		// Check for unrecognized nodes
		if(status.equals("UNRECOGNIZED"))
			result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized", msgTokens);
		// Check for new objects
		else if(status.equals("NEW")) 
			result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotLockItemItIsNotExisting", msgTokens);
		// Check whether the object is already locked
		else if(LockAllowed.equals(IEFTreeTable.FALSE)) {
			String LockedBy = (String)itemProperties.get("LockedBy");
			String revision = (String)itemProperties.get("Revision");
			String lockedVersion = (String)itemProperties.get("LockedVersion");
			msgTokens.put("LOCKEDBY", LockedBy);
			// A lock held on another revision gets its own message, distinct from the same
			// revision being locked by someone.
			if(!revision.equals(lockedVersion))
				result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotDoLockUnlockDifferentVersionOfSameObjectIsLocked", msgTokens);
			else
				result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotDoLockUnlockIsIsLockedBy", msgTokens);
		}
		// Check lock / unlock access
		else if ((!hasLockAccess && lockType.equalsIgnoreCase("Lock")))
		{
			// Access checks apply only to the action asked for; lockType is compared ignoring case
			// here but case-sensitively in changeNodeSelection.
			result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveLockAccess", msgTokens);
		}
		else if ((!hasUnlockAccess && lockType.equalsIgnoreCase("Unlock")))
		{
			result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveUnLockAccess", msgTokens);
		}
		return result;
	}

	/**
	 * Applies the lock selection to all nodes belonging to the given family.
	 */
	private void changeNodeLockSelectionForFamilyPart(String itemType, String lockType, String selectionValue) {

		// A name with no family entry leaves every row unchanged.
		Vector familyNodeIDs = (Vector)this.familyNameNodeIDsArray.get(itemType);

		// All family instances are updated based on selection
		if(familyNodeIDs != null){
			for(int i=0; i<familyNodeIDs.size();i++){

				String nodeID = (String)familyNodeIDs.elementAt(i);
				IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
				Hashtable itemProperties =
								(Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("Values");

				// Each member is checked on its own, and members that fail are skipped silently
				// rather than stopping the loop.
				String result = isLockAllowedOnNode(currentNode, itemProperties, lockType);
				String nodeStatus = (String)itemProperties.get("Status");
				if(result.equalsIgnoreCase(IEFTreeTable.TRUE) && !nodeStatus.equals("NEW")){
					if(lockType.equals("Lock")){
						itemProperties.put("Lock", selectionValue);
						itemProperties.put("Unlock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
					}
					else {
						itemProperties.put("Lock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
						itemProperties.put("Unlock", selectionValue);
					}
				}
			}
		}
	}
	/**
	 * Sets the list of objects under the selectedPageData variable
	 * and invokes the lock/unlock command handler.
	 *
	 */
	 public String submitPage(String checkoutDirectory) {
		String result = IEFTreeTable.TRUE;
		try {
			// The literal string "null" is treated like no directory and becomes an empty path.
			if (checkoutDirectory == null || checkoutDirectory.equals("null")) {
				checkoutDirectory = "";
			}
			IEFXmlNodeImpl objectList = new IEFXmlNodeImpl(1);
			objectList.setName("cadobjectlist");

			// Activity is ended before the command handler runs on success, and in the catch block
			// on failure.
			uiObjectHelper.uiObjectActivityStarted();

			// Directory attributes are attached to the list before validation, so a bad directory
			// stops the submit before any node is added.
			if(isRapidFileAccessEnabled) {
				Hashtable attributes = getFooterPageOptions(checkoutDirectory);
				objectList.setAttributes(attributes);
				validateCheckoutDirectory(attributes);
			}
			// Set up the to-be-selected nodes
			setSelectedNodes(objectList);

			// The list is stored on the page before the command handler is called.
			this.selectedPageData = objectList;

			uiObjectHelper.uiObjectActivityEnded();

			uiObjectHelper.callCommandHandler(this.integrationName, "lockUnlockSelected", "", false);			
		}
		catch (Exception mcadException) {
			uiObjectHelper.uiObjectActivityEnded(); //when error then first call ends activity.
			result = mcadException.getMessage();
		}
		return result;
	}

	/**
	 * Adds a "cadobject" node for each distinct CAD object to the given list.
	 *
	 * @param objectList
	 */
	private void setSelectedNodes(IEFXmlNodeImpl objectList) throws Exception {
		String name;
		// Collects CADIDs already written, so rows repeating a CADID give a single cadobject,
		// taken from whichever row Hashtable enumeration reaches first.
		Vector<String> CADIDS = new Vector(10);
		Enumeration dataElements = objectIDNodeDataTable.elements();
		Hashtable itemProperties;
		String resultCADID;
		String result;
		String isLockedPrevious;
		while (dataElements.hasMoreElements()) {
			itemProperties = (Hashtable) ((Hashtable) dataElements.nextElement()).get("Values");

			resultCADID		= (String) itemProperties.get("CADID");
			result			= (String) itemProperties.get("ID");
			String CADType			= (String) itemProperties.get("CADType");
			String lock_val			= (String) itemProperties.get("Lock");
			String directory		= (String) itemProperties.get("DirName");
			String LockedBy          = (String) itemProperties.get("LockedBy");
			name		  		= (String) itemProperties.get("Name");
			String Design			= (String) itemProperties.get("Design");
			String filename			= (String) itemProperties.get("FileName");
			String format			= (String) itemProperties.get("FormatName");
			String matrixType		= (String) itemProperties.get("MatrixType");
			String matrixVersion	= (String) itemProperties.get("MatrixVersion");
			String hashcode			= (String) itemProperties.get("HashCode");
			String filemodificationstamp = (String) itemProperties.get("filemodificationstamp");
                        String workingSetDir       = (String) itemProperties.get("WorkingSetDir");
			// Reset for each row so an earlier row's state never carries over.
			isLockedPrevious = IEFTreeTable.FALSE;
			String isChanged = IEFTreeTable.FALSE;
			// The CADID is recorded even when the row is later skipped for lacking an ID.
			if(CADIDS.contains(resultCADID))
				continue;
			else
				CADIDS.addElement(resultCADID);
			// A row counts as previously locked when LockedBy is non-empty.
			if(LockedBy != null && !LockedBy.equals(""))
				isLockedPrevious = IEFTreeTable.TRUE;
			// "selected" marks a change of state: LockedBy set with Lock FALSE gives isprevlocked
			// TRUE and selected TRUE, while Lock TRUE gives selected FALSE.
			if(!lock_val.equalsIgnoreCase(isLockedPrevious))
				isChanged = IEFTreeTable.TRUE;
			// Rows without an "ID" value produce no cadobject.
			if (result != null && !result.equals("")) {
				Hashtable itemData = new Hashtable(20);
				itemData.put("cadid", resultCADID);
				itemData.put("id", result);
				itemData.put("type", CADType);
				itemData.put("lock", lock_val);
				itemData.put("dirname", directory);
				itemData.put("isprevlocked", isLockedPrevious);
				itemData.put("design", Design);
				itemData.put("mxtype", matrixType);
				itemData.put("mxversion", matrixVersion);
				itemData.put("name", name);
				itemData.put("format", format);
				itemData.put("filename", filename);
				itemData.put("selected", isChanged);
				// Optional attributes are added only when present, since a Hashtable rejects null
				// values.
				if(isRapidFileAccessEnabled){
					if (workingSetDir != null) {
						itemData.put("workingsetdir", workingSetDir);
					}
					if (hashcode != null ) {
						itemData.put("hashcode", hashcode);
					}
					if (filemodificationstamp != null ) {
						itemData.put("filemodificationstamp", filemodificationstamp);
					}
				}
				
				IEFXmlNodeImpl objectElem = new IEFXmlNodeImpl(1);
				objectElem.setName("cadobject");
				objectElem.setAttributes(itemData);
				objectList.addNode(objectElem);
			}
		}
		// When no row yielded a cadobject, the "object is not selected" message is raised through
		// MCADException.createException.
		if (!objectList.elements().hasMoreElements()) {
			MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"), null);
		}
	}

	/**
	 * This method is a empty implementation of the super class since
	 * no such operation is allowed in the lock unlock page
	 *
	 * @param selectionParams  ignored
	 *
	 * @return always false
	 */
	 public String changeCheckoutDirectory(String selectionParams) {
		return IEFTreeTable.FALSE;
	 }

	/**
	 * Handles selection of header checkboxes on UI
	 *
	 * @param selectionValue lock selection value applied to all selectable nodes
	 * @return always true
	 */
	 public String changeSelectionForAll(String selectionValue) {

		// Always TRUE: rows that cannot take the value are skipped without any message.
		String result = IEFTreeTable.TRUE;
		Enumeration dataElements = this.objectIDNodeDataTable.elements();

		while (dataElements.hasMoreElements()) {
			Hashtable itemProperties = (Hashtable) ((Hashtable) dataElements.nextElement()).get("Values");

			String LockAllowed = (String)itemProperties.get("LockAllowed");
			String status = (String)itemProperties.get("Status");
			Boolean hasLockAccess = (Boolean)itemProperties.get("lockAccess");
			Boolean hasUnlockAccess = (Boolean)itemProperties.get("unlockAccess");
			// "true" needs lock access and "false" needs unlock access, compared ignoring case;
			// any other value selects nothing.
			boolean selectable = false;
			if(hasLockAccess && selectionValue.equalsIgnoreCase("true"))
			{
				selectable = true;
			}
			else if(hasUnlockAccess && selectionValue.equalsIgnoreCase("false"))
			{
				selectable = true;
			}
			// Unlike changeNodeSelection, this neither spreads a choice across families nor asks
			// for a refresh.
			if(LockAllowed.equals(IEFTreeTable.TRUE) && !status.equalsIgnoreCase("NEW") && !status.equalsIgnoreCase("UNRECOGNIZED") && selectable) {
				itemProperties.put("Lock", selectionValue);
				itemProperties.put("Unlock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
			}
		}

		return result;
	 }

	 /**
	  * Sets Lock/Unlock on every row whose Status is exactly "MODIFIED" and whose LockAllowed is
	  * TRUE, without the access or status checks of changeSelectionForAll, and always returns
	  * TRUE.
	  */
	 public String changeSelectionForModified(String selectionValue) {

		String result = IEFTreeTable.TRUE;
		Enumeration dataElements = this.objectIDNodeDataTable.elements();
		while (dataElements.hasMoreElements()) {
			Hashtable itemProperties = (Hashtable) ((Hashtable) dataElements.nextElement()).get("Values");

			String LockAllowed = (String)itemProperties.get("LockAllowed");
			String status = (String)itemProperties.get("Status");
			if(LockAllowed.equals(IEFTreeTable.TRUE) && status.equals("MODIFIED")) {
				itemProperties.put("Lock", selectionValue);
				itemProperties.put("Unlock", selectionValue.equals(IEFTreeTable.TRUE)?IEFTreeTable.FALSE:IEFTreeTable.TRUE);
			}
		}

		return result;
	 }

	/**
	 * @param objectID
	 * @return true if more than one node refers to the object
	 */
	private boolean isSharedPart(String objectID) {

		// A missing entry or a single node ID both mean the part is not shared.
		Vector nodeIDs = (Vector)(this.sharedPartIdentityNodeCountArray.get(objectID));
		if(nodeIDs != null && nodeIDs.size() > 1)
			return true;
		else
			return false;
	}

	/**
	 *
	 * Generates the HTML string consisting of column headers, rows and tags
	 *
	 * @param activeTabName  
	 * @return The html string of the table.
	*/
	@Override
	public String getTableData(String activeTabName) {
		
		StringBuffer forms = new StringBuffer();

		this.activeTabName = activeTabName;
				
		// Style rules are emitted only for CustomView: each entry's value is the class name and
		// its key is the CSS body.
		if(this.styleClassTable != null && "CustomView".equals(activeTabName)){
		    //generate style classes to include in table body
		    Enumeration keys = this.styleClassTable.keys();
		    while(keys.hasMoreElements()){
		    	String key = (String)keys.nextElement();
		    	forms.append("<STYLE TYPE=\"text/css\">.");
		    	forms.append((String)this.styleClassTable.get(key));
		    	forms.append("{");
		    	forms.append(key);
		    	forms.append("}</style>");
		    }
		}
		// An empty name or "LockUnlock" gives the default view; names other than these and
		// "CustomView" yield only what was appended above.
		if (activeTabName.trim().equals("") || 
				activeTabName.trim().equals(FUNCTIONAL_PAGE_NAME)) {
			// First pass: each top-level node adds its rows to totalNumberOfRows through a
			// callback on this table.
			rowIndx = 0;
			totalNumberOfRows = 0;
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				((IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i)).totalNumberOfRows(this);
			}
			// Shifts the window back when it runs past the end: min 40, max 60, total 50 gives min
			// 30 and max 50; if min falls to zero or below (min 5 gives -5), max is left
			// unchanged.
			if((maxRowLimit>totalNumberOfRows)&&(minRowLimit!=0)&&(totalNumberOfRows!=0)){
				minRowLimit = minRowLimit-(maxRowLimit-totalNumberOfRows);
				if (minRowLimit>0){
					maxRowLimit = totalNumberOfRows;
				}
			}
			// Reset again because the second pass numbers rows as it writes them.
			rowIndx = 0;
			StringBuffer buffer = new StringBuffer();
				for(int i=0;i<rootTreeTableNode.childNodes.size();i++) {
					((IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i)).writeNodeContent(buffer, this);
				}

			// Spacer rows above and below the rows; each column spans two cells (value and
			// separator image), so 5 columns give a colspan of 18.
			forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='"+this.topInvisibleNodeHeight+"' colspan='");
			forms.append(getColumnCount("") * 2 + 8);
			forms.append("'></td></tr>");

			forms.append(buffer);

			forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='"+this.bottomInvisibleNodeHeight+"' colspan='");
			forms.append(getColumnCount("") * 2 + 8);
			forms.append("'></td></tr>");
		}
		else if (activeTabName.trim().equals("CustomView")) {
			// Same two-pass count and write as the default view; the difference comes from
			// setFormData passing CustomView rows to writeCustomViewContent.
			rowIndx = 0;
			totalNumberOfRows = 0;
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				((IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i)).totalNumberOfRows(this);
			}
			if((maxRowLimit>totalNumberOfRows)&&(minRowLimit!=0)&&(totalNumberOfRows!=0)){
				minRowLimit = minRowLimit-(maxRowLimit-totalNumberOfRows);
				if (minRowLimit>0){
					maxRowLimit = totalNumberOfRows;
				}
			}
			rowIndx = 0;
			StringBuffer buffer = new StringBuffer();
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++) {
				((IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i)).writeNodeContent(buffer, this);
			}

			forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='"+this.topInvisibleNodeHeight+"' colspan='");
			forms.append(getColumnCount("") * 2 + 8);
			forms.append("'></td></tr>");

			forms.append(buffer);

			forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='"+this.bottomInvisibleNodeHeight+"' colspan='");
			forms.append(getColumnCount("") * 2 + 8);
			forms.append("'></td></tr>");
		}
		
		return forms.toString();
	}

	/**
	 * Creates input form related to the specified node
	 *
	 * @param forms buffer to which form is appended
	 * @param currentNode the node for which form is created
	 */
	@Override
	public void setFormData(StringBuffer forms, IEFTreeTableNode currentNode) {

		// CustomView rows are written by their own routine and skip the column loop below.
		if (activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(forms, currentNode);
			return;
		}
		
		// Values, cell types and combo options all come from the same per-object entry, so every
		// row of a shared part shows the same state.
		Hashtable values = (Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("Values");
		Hashtable cellTypes = (Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("CellTypes");
		Hashtable options = (Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("Options");
		String formName = "form"+FORM_COUNTER++;

		// Columns always come from the LockUnlock tab's data, whatever tab is active.
		Hashtable tableData = (Hashtable)this.tabsDataTable.get(FUNCTIONAL_PAGE_NAME);
		Vector columnData = (Vector) tableData.get("TableColumnData");

		for (int index = 0; index < columnData.size(); index++) {
			String colID = (String) ((Hashtable) columnData.elementAt(index)).get("ColumnID");
			String value;
			// A relationship value for the column, when present, overrides the cell type and is
			// shown as centered plain text.
			if(currentNode.relationshipColumnValues != null && currentNode.relationshipColumnValues.size() > 0
				&& (value = (String) currentNode.relationshipColumnValues.get(colID)) != null) {
				forms.append("<td align='center' nowrap='true'>" + MCADUtil.escapeStringForHTML(value) + "</td>");
				forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			} else{
				String type = (String) cellTypes.get(colID);
				String keyValue = (String) values.get(colID);
				if(type.equalsIgnoreCase(IEFTreeTable.COTROL_LABEL_TYPE)){
					if (colID.equals("Status")) {
						// Status labels are translated through a key built from the raw value,
						// falling back to the raw value when no translation comes back.
						String translated = uiObjectHelper.getString("mcadIntegration.Server.Message.Status."+keyValue);
						if(translated != null && !translated.equals(""))
							keyValue = translated;
					}
					forms.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(keyValue) + "</td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
				else if(type.equalsIgnoreCase(IEFTreeTable.COTROL_EDITBOX_TYPE)){
					// Edits go back to the page through parent.changeNodeCellValue with this
					// node's ID.
					forms.append("<td align='center'><input type=\"text\" name=\""+colID+"\" value=\""+MCADUtil.escapeStringForHTML(keyValue)+"\" size=\"5\" onChange=\"parent.changeNodeCellValue('" + currentNode.nodeID + "',this)\"");
					forms.append("/></td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
				else if(type.equalsIgnoreCase(IEFTreeTable.COTROL_COMBOBOX_TYPE)){
					Vector optionsVector = (Vector) options.get(colID);
					forms.append("<td align='center'><select name=\""+colID+"\" onChange=\"parent.changeNodeCellValue('" + currentNode.nodeID + "',this)\">");
					setSelectControlOptions(keyValue,optionsVector,forms);
					forms.append("</select></td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
				else if(type.equalsIgnoreCase(IEFTreeTable.COTROL_CHECKBOX_TYPE)){
					// Checked when the value is "true" ignoring case; clicks call
					// parent.changeNodeSelection, which ties the UI to this page's selection
					// handling.
					forms.append("<td align='center'><input type=\"checkbox\" name=\""+colID+"\" "+(keyValue.equalsIgnoreCase("true") ? "checked='true'" : "")+" onClick=\"parent.changeNodeSelection('" + currentNode.nodeID + "',this)\"/></td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				} 
			}
		}

	}
	
	/**
	 * Writes a CustomView row: a cell for each checkbox column of the LockUnlock table, then one
	 * text cell for each CustomView column, keeping two cells per column like the default view.
	 */
	private void writeCustomViewContent(StringBuffer forms, IEFTreeTableNode currentNode) {

		Hashtable treeNodeData	= (Hashtable) objectIDNodeDataTable.get(currentNode.objectID);
		Hashtable values		= (Hashtable) treeNodeData.get("Values");
		Hashtable cellTypes		= (Hashtable) treeNodeData.get("CellTypes");
		String formName = "form"+FORM_COUNTER++;

		Hashtable tableData = (Hashtable)this.tabsDataTable.get(FUNCTIONAL_PAGE_NAME);
		Vector columnData = (Vector) tableData.get("TableColumnData");

		// A non-empty CueClass becomes a CSS class on every custom cell in the row.
		String cueClass = (String) values.get("CueClass");
		String classValue = "";
		if(cueClass != null && !"".equals(cueClass)) {
			classValue = "class=\"" + cueClass + "\"";
		}

		for (int index = 0; index < columnData.size(); index++) {
			String colID = (String) ((Hashtable) columnData.elementAt(index)).get("ColumnID");
			String type = (String) cellTypes.get(colID);
			String keyValue = (String) values.get(colID);
			
			// Only checkbox columns are written here, and a column with no cell type is skipped.
			if(type != null && type.equalsIgnoreCase(IEFTreeTable.COTROL_CHECKBOX_TYPE)){
				forms.append("<td align='center'><input type=\"checkbox\" name=\""+colID+"\" "+(keyValue.equalsIgnoreCase("true") ?
						               "checked='true'" : "")+" onClick=\"parent.changeNodeSelection('" + currentNode.nodeID + "',this)\"/></td>");
				forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}

		// Now read the values from the customtable vector and output them
		tableData = (Hashtable)this.tabsDataTable.get("CustomView");
		Vector customTableData = (Vector) tableData.get("TableColumnData");

		if (values.containsKey("CustomTable")) {
			Vector customTable = (Vector)values.get("CustomTable");
			// Values map to columns by position, so a CustomTable whose size differs is replaced
			// by blank cells rather than being misaligned.
			if (customTable.size() == customTableData.size()) {
	
				for (int index = 0; index < customTableData.size(); index++) {
					forms.append("<td " + classValue + " align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML((String)customTable.elementAt(index)) + "</td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			} else {
				for (int index = 0; index < customTableData.size(); index++) {
					forms.append("<td " + classValue + " align='left' nowrap='true'>" + "" + "</td>");
					forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
		} else {
			// Without a CustomTable, blank cells keep the row's column count equal to the header.
			for (int index = 0; index < customTableData.size(); index++) {
				forms.append("<td " + classValue + " align='left' nowrap='true'>" + "" + "</td>");
				forms.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.ui.IEFTreeTable#getFunctionalPageName()
	 */
	@Override
	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}

	/**
	 * Generates a Hashtable with footer page options.
	 *
	 * @param checkoutDirectory
	 * @return the footer options
	 */
	private Hashtable getFooterPageOptions(String checkoutDirectory) {
	
		Hashtable attributes = new Hashtable(5);
		// The resolved path is always stored as "workingdirectory", and the typed name is kept as
		// "alias" only when it is an alias.
		String workingdirectory = uiObjectHelper.getResolvedPathForAliasDirectory(integrationName, checkoutDirectory);
	
		if (uiObjectHelper.isDirectoryAliased(integrationName, checkoutDirectory)) {
			attributes.put("alias", checkoutDirectory);
		}
		attributes.put("workingdirectory", workingdirectory);
		
		return attributes;
	}

	/**
	 * throws an error if the checkout directory is invalid
	 * @param attributes
	 */
	private void validateCheckoutDirectory(Hashtable attributes) throws MCADException {
		String checkoutDirectory = (String) attributes.get("workingdirectory");

		// Only the string "false", ignoring case, marks the directory invalid; any other answer
		// passes.
		String isValidDirectory = uiObjectHelper.isCheckoutDirectoryValid(integrationName, checkoutDirectory);
		if(isValidDirectory.equalsIgnoreCase("false")) {
			MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.DirectorySelectedForCheckoutDoesNotExist"), null);
		}
		
	}

}
