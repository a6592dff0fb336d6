/*
 * Drives a lock/unlock selection page on top of a tree table, keeping each row's state in a
 * "Values" hashtable found through the inherited nodeIDtreeTableNodeTable and
 * objectIDNodeDataTable. Checkbox clicks arrive in changeNodeSelection, which vets the row with
 * isLockAllowedOnNode and then changes either the clicked row alone or every row of the same
 * family listed in familyNameNodeIDsArray; the bulk helpers change all rows or only modified rows.
 * getTableData renders the visible rows as HTML, with setFormData and writeCustomViewContent
 * writing the cells of one row. submitPage turns the chosen rows into a "cadobjectlist" ParseNode,
 * stores it in selectedPageData and runs the "lockUnlockSelected" command. Every write in this
 * class sets Lock and Unlock as opposite strings.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFLockUnlockPage extends com.calnera.MCADIntegration.ui.IEFTreeTable implements Serializable{
	/**
	 * Maps an object ID to a Vector of node IDs; isSharedPart treats more than one entry as a
	 * shared part, so this must be set before changeNodeSelection reaches a plain row.
	 */
	public Hashtable sharedPartIdentityNodeCountArray		=	null;

	/**
	 * Maps a family identity to a Vector of node IDs. The key is the Name of a family row or the
	 * FamilyName of an instance row.
	 */
	public Hashtable familyNameNodeIDsArray			=	null;

	/**
	 * CAD types handled as families; changeNodeSelection reads it on every allowed click, so it
	 * must not be null by then.
	 */
	public Vector typeFamilyLikeClass				=	null;
	
	/**
	 * CAD types handled as instances; also filtered out of the submitted list when
	 * isAttributeBasedConfiguration is true.
	 */
	public Vector typeInstanceLikeClass				=	null;
	
	/**
	 * When true, setSelectedNodes leaves out rows whose CADType is instance-like.
	 */
	public boolean isAttributeBasedConfiguration	=	false;

	/**
	 * When true, submitPage reads the working directory from the submit options, validates it, and
	 * adds workingsetdir and hashcode to each submitted object.
	 */
	public boolean isRapidFileAccessEnabled			=	false;
	
	/**
	 * Incremented once for each row rendered by setFormData or writeCustomViewContent and never
	 * reset here, so each form name is distinct within one page object.
	 */
	private int FORM_COUNTER						=	0;
	
	/**
	 * Reset at the start of each changeNodeSelection and set when the change reaches rows other
	 * than the clicked one.
	 */
	private boolean refreshRequired					=	false;
	
	/**
	 * Key of this page's tab in tabsDataTable, an accepted tab name in getTableData, and the value
	 * returned by getFunctionalPageName.
	 */
	private static final String FUNCTIONAL_PAGE_NAME	=	"LockUnlock";
	
	/**
	 * selectionDetails is "nodeID|fieldName|isChecked", for example "n12|Lock|true". Returns
	 * IEFUIObject.TRUE when the page must be redrawn, IEFUIObject.FALSE when only the clicked row
	 * changed, and otherwise the refusal message from isLockAllowedOnNode.
	 */
	public String changeNodeSelection(String selectionDetails) {
		String responseString									=	null;
		// Cleared here so that a refresh flag from an earlier click is not reported again.
		refreshRequired											=	false;
		Enumeration selectionElements							=	MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID											=	(String)selectionElements.nextElement();
		String fieldName										=	(String)selectionElements.nextElement();
		String isChecked										=	(String)selectionElements.nextElement();
		IEFTreeTableNode treeTableNode							=	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable									=	(Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable									=	(Hashtable)nodeDataTable.get("Values");
		// Only the clicked row is vetted here; the family branches then vet each member row again.
		String isSelectionAllowed								=	isLockAllowedOnNode(treeTableNode,valuesTable,fieldName);
		if(isSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE)){
			String name											=	(String)valuesTable.get("Name");
			String cadType										=	(String)valuesTable.get("CADType");
			String revisionMode									=	(String)valuesTable.get("RevisionMode");
			// A family row spreads the change to every node listed under its own Name, so other
			// rows change and a redraw is needed.
			if(typeFamilyLikeClass.contains(cadType)){
				changeNodeLockSelectionForFamilyPart(name, fieldName, isChecked);
				refreshRequired									=	true;
			} else if(typeInstanceLikeClass.contains(cadType) && !"individual".equals(revisionMode)){
				String familyName								=	(String)valuesTable.get("FamilyName");
				changeNodeLockSelectionForFamilyPart(familyName, fieldName, isChecked);
				refreshRequired									=	true;
			} else {
				// Example: fieldName "Unlock" with isChecked equal to IEFUIObject.TRUE stores Lock
				// as IEFUIObject.FALSE and Unlock as IEFUIObject.TRUE.
				if(fieldName.equals("Lock")){
					valuesTable.put("Lock", isChecked);		
					valuesTable.put("Unlock", isChecked.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);		
				} else {
					valuesTable.put("Lock",isChecked.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);
					valuesTable.put("Unlock", isChecked);
				}
				// When the same object sits under several nodes, those rows share this values
				// table, so the whole page must be redrawn to show the change.
				if(isSharedPart(treeTableNode.objectID)){
					refreshRequired								=	true;
			}
		}
			if(refreshRequired){
				responseString									=	IEFUIObject.TRUE;
	}else{
				responseString									=	IEFUIObject.FALSE;
			}
		}else{
			responseString										=	isSelectionAllowed;
		}
		return responseString;
	}
	
	/**
	 * Returns IEFUIObject.TRUE or a localized message built with the node's tree name as the NAME
	 * token. Checks run in order and the first failure wins: UNRECOGNIZED status, NEW status,
	 * LockAllowed false, and then missing access for the field being toggled. Status and
	 * LockAllowed must be present in the values table, or the equals calls fail.
	 */
	private String isLockAllowedOnNode(IEFTreeTableNode treeTableNode, Hashtable valuesTable, String fieldName) {
		String response											=	IEFUIObject.TRUE;
		String name												=	(String)valuesTable.get("Name");
		String isLockAllowed									=	(String)valuesTable.get("LockAllowed");
		String status											=	(String)valuesTable.get("Status");
		String cadType											=	(String)valuesTable.get("CADType");
		Boolean lockAccess										=	(Boolean)valuesTable.get("lockAccess");
		Boolean unlockAccess									=	(Boolean)valuesTable.get("unlockAccess");
		Hashtable messageTokens									=	new Hashtable(2);
		messageTokens.put("NAME", treeTableNode.name);
		if(status.equals("UNRECOGNIZED")){
			response											=	objectListener.getString("mcadIntegration.Server.Message.CanNotLockItemItIsUnrecognized", messageTokens);
		} else if( status.equals("NEW")){
			response											=	objectListener.getString("mcadIntegration.Server.Message.CanNotLockItemItIsNotExisting", messageTokens);
		} else if(isLockAllowed.equals(IEFUIObject.FALSE)){
			String lockedBy										=	(String)valuesTable.get("LockedBy");
			String version										=	(String)valuesTable.get("Revision");
			String lockedVersion								=	(String)valuesTable.get("LockedVersion");
			messageTokens.put("LOCKEDBY",lockedBy);
			// A Revision that differs from LockedVersion means that another version of the same
			// object holds the lock. That case gets its own message, while the same version gets
			// the "locked by" message, with LOCKEDBY set in both.
			if(!version.equals(lockedVersion)){
				response										=	objectListener.getString("mcadIntegration.Server.Message.CanNotDoLockUnlockDifferentVersionOfSameObjectIsLocked", messageTokens);
			}else{
				response										=	objectListener.getString("mcadIntegration.Server.Message.CanNotDoLockUnlockIsIsLockedBy", messageTokens);
			}
		} else if(!lockAccess&&fieldName.equalsIgnoreCase("Lock")){
			response											=	objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveLockAccess", messageTokens);
		} else if (!unlockAccess&&fieldName.equalsIgnoreCase("Unlock")){
			response											=	objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveUnLockAccess", messageTokens);
		}

		return response;
	}

	
	/**
	 * Applies the same Lock/Unlock change to each node recorded for the family identity; an
	 * identity with no entry changes nothing. A member that fails isLockAllowedOnNode or has
	 * status NEW is skipped without notice, so a family can end up partly changed.
	 */
	private void changeNodeLockSelectionForFamilyPart(String familyPartIdentity, String fieldName, String isChecked) {
		Vector nodeIDsArray										=	(Vector)familyNameNodeIDsArray.get(familyPartIdentity);
		String responseString									=	null;
		if(nodeIDsArray!=null){
			for(int i=0;i<nodeIDsArray.size();i++){
				String nodeID									=	(String)nodeIDsArray.elementAt(i);
				IEFTreeTableNode treeTableNode					=	(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
				Hashtable nodeDataTable							=	(Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
				Hashtable valuesTable							=	(Hashtable)nodeDataTable.get("Values");
				String isSelectionAllowed						=	isLockAllowedOnNode(treeTableNode,valuesTable,fieldName);
				String status									=	(String)valuesTable.get("Status");
				if(isSelectionAllowed.equalsIgnoreCase(IEFUIObject.TRUE)&&!status.equals("NEW")){
					if(fieldName.equals("Lock")){
						valuesTable.put("Lock", isChecked);	
						valuesTable.put("Unlock", isChecked.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);	
					} else {
						valuesTable.put("Lock",isChecked.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);
						valuesTable.put("Unlock", isChecked);
				}
			}
		}
	}
	}
	
	/**
	 * submitOptions is treated as the working directory. Returns IEFUIObject.TRUE once the command
	 * handler has been called, or the exception message if any step throws. The progress bar is
	 * shown except on the IRIX Mozilla browser and is closed on both the normal and the failing
	 * path.
	 */
	public String submitPage(String submitOptions) {
		String responseString									=	IEFUIObject.TRUE;
		try{
			ParseNode selectedCadObjectList						=	new ParseNode(1);
			selectedCadObjectList.setName("cadobjectlist");
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",false);
			}
			// The directory options become attributes of the list root and are validated before
			// any row is gathered.
			if(isRapidFileAccessEnabled){
				Hashtable checkoutOptions						=	getFooterPageOptions(submitOptions);
				selectedCadObjectList.setAttributes(checkoutOptions);
				validateCheckoutDirectory(checkoutOptions);
			}
			setSelectedNodes(selectedCadObjectList);
			// Assigned before the command handler runs; if setSelectedNodes or the directory check
			// throws, the handler is not called.
			selectedPageData									=	selectedCadObjectList;
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener.closeProgressBar();
			}
			objectListener.callCommandHandler(integrationName, "lockUnlockSelected", "", false);	
		} catch(Exception exception){
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener.closeProgressBar();
			}
			responseString										=	exception.getMessage();
		}
		return responseString;
	}

	/**
	 * Walks every object's values table in Hashtable order, which is unspecified. It appends one
	 * "cadobject" child for each distinct CADID that has a non-empty business ID, whether its Lock
	 * choice is true or false, and the "lock" attribute carries that choice.
	 */
	private void setSelectedNodes(ParseNode cadObjectList) throws Exception {
		Vector uniqueCadIDsList									= new Vector(10);
		Enumeration objectDataElements							=	objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()){
			Hashtable nodeDataTable								=	(Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable								=	(Hashtable)nodeDataTable.get("Values");
			String cadID										=	(String)valuesTable.get("CADID");
			String busID										=	(String)valuesTable.get("ID");
			String cadType										=	(String)valuesTable.get("CADType");
			String lock											=	(String)valuesTable.get("Lock");
			String dirName										=	(String)valuesTable.get("DirName");
			String lockedBy										=	(String)valuesTable.get("LockedBy");
			String name											=	(String)valuesTable.get("Name");
			String design										=	(String)valuesTable.get("Design");
			String fileName										=	(String)valuesTable.get("FileName");
			String formatName									=	(String)valuesTable.get("FormatName");
			String mxType										=	(String)valuesTable.get("MatrixType");
			String mxVersion									=	(String)valuesTable.get("MatrixVersion");
			String hashCode										=	(String)valuesTable.get("HashCode");
			String workingSetDir								=	(String)valuesTable.get("WorkingSetDir");
			String isPrevLocked									=	IEFUIObject.FALSE;
			// each CAD object is sent only once
			if (uniqueCadIDsList.contains(cadID)) {
				continue;
			}
			// The CADID is recorded before the instance and ID checks, so a later row with the
			// same CADID stays skipped even if the first one was filtered out.
			uniqueCadIDsList.addElement(cadID);
			if(isAttributeBasedConfiguration && typeInstanceLikeClass.contains(cadType)){
				continue;
			}
			// isprevlocked reports whether the row already had a LockedBy value, independent of
			// the new Lock choice.
			if(lockedBy!=null&&!lockedBy.equals("")){
				isPrevLocked									=	IEFUIObject.TRUE;
			}
			if (busID!=null&&!busID.equals("")) {
				Hashtable attributesTable						=	new Hashtable(20);
				attributesTable.put("cadid", cadID);
				attributesTable.put("id", busID);
				attributesTable.put("type", cadType);
				// Hashtable.put rejects null values, so every one of these fields must be present
				// in the values table; only workingsetdir and hashcode are guarded.
				attributesTable.put("lock", lock);
				attributesTable.put("mxdirname", dirName);
				attributesTable.put("isprevlocked", isPrevLocked);
				attributesTable.put("design", design);
				attributesTable.put("mxtype", mxType);
				attributesTable.put("mxversion", mxVersion);
				attributesTable.put("name", name);
				attributesTable.put("format", formatName);
				attributesTable.put("mxfilename", fileName);
				if(isRapidFileAccessEnabled){
					if(workingSetDir!=null)
						attributesTable.put("workingsetdir",workingSetDir);
					if(hashCode!=null)
						attributesTable.put("hashcode", hashCode);
				}
				ParseNode cadObjectNode						=	new ParseNode(1);
				cadObjectNode.setName("cadobject");
				cadObjectNode.setAttributes(attributesTable);
				cadObjectList.addNode(cadObjectNode);
			}
		}
		Enumeration childElements								=	cadObjectList.elements();
		// When no row qualified, the ObjectIsNotSelected message is passed to
		// MCADException.createException.
		if(!childElements.hasMoreElements()){
			String errorMessage									=	objectListener.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
			MCADException.createException(errorMessage, null);
		}
	}

	/**
	 * Ignores the input and always returns IEFUIObject.FALSE, so no redraw is requested.
	 */
	public String changeCheckoutDirectory(String selectionDetails){
		return IEFUIObject.FALSE;
	}
	
	/**
	 * Sets every eligible row to isSelected and always returns IEFUIObject.TRUE. A row is eligible
	 * when LockAllowed is IEFUIObject.TRUE, its status is neither NEW nor UNRECOGNIZED, and the
	 * user has the matching access: lock access when selecting, unlock access when clearing.
	 */
	public String changeSelectionForAll(String isSelected){
		String isRefreshRequired							=	IEFUIObject.TRUE;
		Enumeration objectDataElements							=	objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()){
			Hashtable nodeDataTable								=	(Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable								=	(Hashtable)nodeDataTable.get("Values");
			String isLockAllowed								=	(String)valuesTable.get("LockAllowed");
			String status										=	(String)valuesTable.get("Status");
			Boolean lockAccess									= (Boolean)valuesTable.get("lockAccess");
			Boolean unlockAccess								= (Boolean)valuesTable.get("unlockAccess");
			boolean isLockUnlockAccess							= false;
			// Both Booleans are unboxed here, so they must be present. Example: isSelected "false"
			// on a row whose unlockAccess is false leaves that row unchanged.
			if (lockAccess && isSelected.equalsIgnoreCase("true"))
				isLockUnlockAccess								= true;
			else if (unlockAccess && isSelected.equalsIgnoreCase("false"))
				isLockUnlockAccess								= true;

			if(isLockAllowed.equals(IEFUIObject.TRUE) && !status.equalsIgnoreCase("NEW") && !status.equalsIgnoreCase("UNRECOGNIZED") && isLockUnlockAccess){			
				valuesTable.put("Lock", isSelected);	
				valuesTable.put("Unlock", isSelected.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);					
		}		
		}
		return isRefreshRequired;
	}

	/**
	 * Applies isSelected only to rows whose LockAllowed is IEFUIObject.TRUE and whose Status is
	 * exactly "MODIFIED"; the access flags are not consulted. Always returns IEFUIObject.TRUE.
	 */
	public String changeSelectionForModified(String isSelected){
		String isRefreshRequired							=	IEFUIObject.TRUE;
		Enumeration objectDataElements							=	objectIDNodeDataTable.elements();
		while(objectDataElements.hasMoreElements()){
			Hashtable nodeDataTable								=	(Hashtable)objectDataElements.nextElement();
			Hashtable valuesTable								=	(Hashtable)nodeDataTable.get("Values");
			String isLockAllowed								=	(String)valuesTable.get("LockAllowed");
			String status										=	(String)valuesTable.get("Status");
			if(isLockAllowed.equals(IEFUIObject.TRUE)&&status.equals("MODIFIED")){
				valuesTable.put("Lock", isSelected);		
				valuesTable.put("Unlock", isSelected.equals(IEFUIObject.TRUE)?IEFUIObject.FALSE:IEFUIObject.TRUE);		
			}
		}
		return isRefreshRequired;
	}

	/**
	 * Returns true only when two or more node IDs are recorded for the object; none or one gives
	 * false.
	 */
	private boolean isSharedPart(String objectID) {
		Vector nodeIDs							=	(Vector)sharedPartIdentityNodeCountArray.get(objectID);
		if(nodeIDs!=null&&nodeIDs.size()>1){
			return true;
		}
		return false;
	}

	/**
	 * Records activeTabName and returns the HTML rows for the empty tab name, the LockUnlock tab,
	 * or CustomView; any other tab name yields an empty string. For CustomView it first writes one
	 * style block per styleClassTable entry, where the key is the CSS body and the value is the
	 * class name.
	 */
	public String getTableData(String activeTabName) {
		StringBuffer tableDataBuffer						=	new StringBuffer();
		this.activeTabName									=	activeTabName;
		if(styleClassTable!=null&&"CustomView".equals(activeTabName)){
			Enumeration styleKeys							=	styleClassTable.keys();
			while(styleKeys.hasMoreElements()){
				String style								=	(String)styleKeys.nextElement();
				String cueClassName							=	(String)styleClassTable.get(style);
				tableDataBuffer.append("<STYLE TYPE=\"text/css\">."+cueClassName+"{"+style+"}</style>");
			}
		}
		if(activeTabName.trim().equals("")||activeTabName.trim().equals(FUNCTIONAL_PAGE_NAME)){
			// Two passes: the first counts all rows so the row window can be clamped, and rowIndx
			// is reset again before the second pass writes the visible rows.
			rowIndx											=	0;
			totalNumberOfRows								=	0;
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				IEFTreeTableNode treeTableNode				=	(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			// Example: maxRowLimit 50, totalNumberOfRows 30 and minRowLimit 40 give minRowLimit
			// 20, which is positive, so maxRowLimit becomes 30. With minRowLimit 10 the result is
			// -10 and maxRowLimit is left unchanged.
			if(maxRowLimit>totalNumberOfRows && minRowLimit!=0 && totalNumberOfRows!=0){
				minRowLimit									-=	(maxRowLimit-totalNumberOfRows);
				if(minRowLimit>0)
					maxRowLimit								=	totalNumberOfRows;
			}
			rowIndx											=	0;		
			// The visible rows go to a separate buffer so they can be placed between the two
			// grayed filler rows whose heights come from topInvisibleNodeHeight and
			// bottomInvisibleNodeHeight.
			StringBuffer visibleNodeContent					=	new StringBuffer();
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				IEFTreeTableNode treeTableNode				=	(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent,this);
			}
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+topInvisibleNodeHeight+"' colspan='");
			// The colspan is twice getColumnCount("") plus 8, so 5 columns give 18; each column
			// writes a value cell and a separator cell.
			tableDataBuffer.append((getColumnCount("")*2)+8);
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+bottomInvisibleNodeHeight+"' colspan='");
			tableDataBuffer.append((getColumnCount("")*2)+8);
			tableDataBuffer.append("'></td></tr>");
		}else if(activeTabName.trim().equals("CustomView")){
			rowIndx											=	0;
			totalNumberOfRows								=	0;
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				IEFTreeTableNode treeTableNode				=	(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			if(maxRowLimit>totalNumberOfRows && minRowLimit !=0 && totalNumberOfRows!=0){
				minRowLimit									-=	(maxRowLimit-totalNumberOfRows);
				if(minRowLimit>0)
					maxRowLimit								=	totalNumberOfRows;
			}
			rowIndx											=	0;
			StringBuffer visibleNodeContent					=	new StringBuffer();
			for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
				IEFTreeTableNode treeTableNode				=	(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent,this);
			}
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+topInvisibleNodeHeight+"' colspan='");
			tableDataBuffer.append((getColumnCount("")*2)+8);
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+bottomInvisibleNodeHeight+"' colspan='");
			tableDataBuffer.append((getColumnCount("")*2)+8);
			tableDataBuffer.append("'></td></tr>");
		}
		return tableDataBuffer.toString();
	}

	/**
	 * Writes the cells of one row for the LockUnlock tab's columns, each as a value cell followed
	 * by a vertical-line image cell. A relationship value stored on the node for a column takes
	 * precedence over the object's own value.
	 */
	public void setFormData(StringBuffer tableDataBuffer,IEFTreeTableNode treeTableNode) {
		if(activeTabName.trim().equals("CustomView")){
			writeCustomViewContent(tableDataBuffer,treeTableNode);
			return ;
		}
		Hashtable nodeDataTable								=	(Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable								=	(Hashtable)nodeDataTable.get("Values");
		Hashtable cellTypesTable							=	(Hashtable)nodeDataTable.get("CellTypes");
		Hashtable optionsTable								=	(Hashtable)nodeDataTable.get("Options");
		String formName										=	"form"+FORM_COUNTER++;
		Hashtable tabDataTable								=	(Hashtable)tabsDataTable.get(FUNCTIONAL_PAGE_NAME);
		Vector columnsData									=	(Vector)tabDataTable.get("TableColumnData");
		
		for(int i=0;i<columnsData.size();i++){
			Hashtable columnDataTable						=	(Hashtable)columnsData.elementAt(i);
			String columnID									=	(String)columnDataTable.get("ColumnID");
			String releationshipColumnValue					=	null;
			if(treeTableNode.relationshipColumnValues!=null&&treeTableNode.relationshipColumnValues.size()>0&&(releationshipColumnValue=(String)treeTableNode.relationshipColumnValues.get(columnID))!=null){
				tableDataBuffer.append("<td align='center' nowrap='true'>"+escapeHtml(releationshipColumnValue)+"</td>");
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}else{
		// For columns without a relationship value, cellTypesTable must hold a type, or the
		// comparisons fail; a type that matches none of the four controls writes no cells for that
		// column.
		String columnType								=	(String)cellTypesTable.get(columnID);
		String columnValue								=	(String)valuesTable.get(columnID);
		if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)){			
					tableDataBuffer.append("<td align='left' nowrap='true'>"+escapeHtml(columnValue)+"</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		}else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)){
					// Edit-box and combo-box changes call parent.changeNodeCellValue with the node
					// ID, and checkbox clicks call parent.changeNodeSelection.
					tableDataBuffer.append("<td align='center'><input type=\"text\" name=\""+columnID+"\" value=\""+escapeHtml(columnValue)+"\" size=\"5\" onChange=\"parent.changeNodeCellValue('"+treeTableNode.nodeID+"',this)\"/></td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		}else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)){
			Vector columnOptions						=	(Vector)optionsTable.get(columnID);
					tableDataBuffer.append("<td align='center'><select name=\""+columnID+"\" onChange=\"parent.changeNodeCellValue('"+treeTableNode.nodeID+"',this)\">");
					setSelectControlOptions(columnValue,columnOptions, tableDataBuffer);
					tableDataBuffer.append("</select></td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		}else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)){
					// A checkbox is checked when its value equals "true" ignoring case; the value
					// must not be null.
					tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\""+columnID+"\" "+(columnValue.equalsIgnoreCase("true")?"checked='true'":"")+" onClick=\"parent.changeNodeSelection('"+treeTableNode.nodeID+"',this)\"/></td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		}
	}
		}
	}

	/**
	 * Writes only the checkbox columns of the LockUnlock tab, skipping columns with no type, and
	 * then one cell per CustomView column. The optional CueClass becomes a class attribute on the
	 * custom cells only.
	 */
	private void writeCustomViewContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {
		Hashtable nodeDataTable								=	(Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable								=	(Hashtable)nodeDataTable.get("Values");
		Hashtable cellTypesTable							=	(Hashtable)nodeDataTable.get("CellTypes");
		String formName										=	"form"+FORM_COUNTER++;
		Hashtable tabDataTable								=	(Hashtable)tabsDataTable.get(FUNCTIONAL_PAGE_NAME);
		Vector columnsData									=	(Vector)tabDataTable.get("TableColumnData");
		String cueClass										=	(String)valuesTable.get("CueClass");
		if(cueClass!=null && !"".equals(cueClass)){
			cueClass										=	"class=\""+cueClass+"\"";
		}else{
			cueClass										=	"";
		}
		for(int i=0;i<columnsData.size();i++){
			Hashtable columnDataTable						=	(Hashtable)columnsData.elementAt(i);
			String columnID									=	(String)columnDataTable.get("ColumnID");
			String columnType								=	(String)cellTypesTable.get(columnID);
			String columnValue								=	(String)valuesTable.get(columnID);
			if(columnType!=null&&columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)){
				tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\""+columnID+"\" "+(columnValue.equalsIgnoreCase("true")?"checked='true'":"")+" onClick=\"parent.changeNodeSelection('"+treeTableNode.nodeID+"',this)\"/></td>");
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}		
		Hashtable tabDataTableCustomView					=	(Hashtable)tabsDataTable.get("CustomView");
		Vector columnsDataCustomView						=	(Vector)tabDataTableCustomView.get("TableColumnData");
		if(valuesTable.containsKey("CustomTable")){
			Vector customData								=	(Vector)valuesTable.get("CustomTable");
			// CustomTable values are used only when their count equals the CustomView column
			// count. Otherwise, as when CustomTable is absent, every custom cell is written empty,
			// so 3 columns with 2 values give three empty cells and the row keeps its width.
			if(customData.size()==columnsDataCustomView.size()){
				for(int i=0;i<columnsDataCustomView.size();i++){
					String columnValue						=	escapeHtml((String)customData.elementAt(i));
					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}else{
				for(int i=0;i<columnsDataCustomView.size();i++){
					String columnValue						=	"";
					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
		}else{
			for(int i=0;i<columnsDataCustomView.size();i++){
				String columnValue							=	"";
				tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}
	}

	/**
	 * Replaces the five HTML-special characters, so "a<b & 'c'" becomes "a&lt;b &amp;
	 * &#39;c&#39;". A null input returns null, which string concatenation then writes as "null".
	 */
	private static String escapeHtml(String value) {
		if(value==null){
			return null;
		}
		StringBuffer escaped								=	new StringBuffer(value.length());
		for(int i=0;i<value.length();i++){
			char c											=	value.charAt(i);
			switch(c){
				case '<':	escaped.append("&lt;");		break;
				case '>':	escaped.append("&gt;");		break;
				case '&':	escaped.append("&amp;");	break;
				case '"':	escaped.append("&quot;");	break;
				case '\'':	escaped.append("&#39;");	break;
				default:	escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}
	
	/**
	 * Stores the given directory under "workingdirectory", and under "alias" as well when
	 * isDirectoryAliased reports it as an alias.
	 */
	private Hashtable getFooterPageOptions(String workingDirectory){
		Hashtable lockUnlockPageOptions							=	new Hashtable(5);
		objectListener.getResolvedPathForAliasDirectory(integrationName,workingDirectory);
		if(objectListener.isDirectoryAliased(integrationName,workingDirectory)){
			lockUnlockPageOptions.put("alias", workingDirectory);
		}
		lockUnlockPageOptions.put("workingdirectory",workingDirectory);
		return lockUnlockPageOptions;
	}

	private void validateCheckoutDirectory(Hashtable lockUnlockOptions) throws MCADException{
			String directoryPath					=	(String)lockUnlockOptions.get("workingdirectory");		
			// Only a result equal to "false", ignoring case, is rejected; any other string passes,
			// and a rejection passes the DirectorySelectedForCheckoutDoesNotExist message to
			// MCADException.createException.
			String isValidCheckoutDirectory			=	objectListener.isCheckoutDirectoryValid(integrationName,directoryPath);
			if(isValidCheckoutDirectory.equalsIgnoreCase("false")){
				String msgToUser					=	objectListener.getString("mcadIntegration.Server.Message.DirectorySelectedForCheckoutDoesNotExist");
				MCADException.createException(msgToUser, null);
			}
	}	
}
