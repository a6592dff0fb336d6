/*
 * Builds HTML fragments for a check-in tree table and records the user's choices about dependent
 * documents. getDependentDocsContent renders one row of checkboxes per dependent document type of
 * a node. changeNodeDependentDocSelection parses a pipe-delimited request and stores the chosen
 * generation type, optionally for the whole subtree. Both read and write the node's
 * "DependentDocs" table inside objectIDNodeDataTable, copying the CAD type's default mapping there
 * on first use. getTableData records the active tab, recomputes row counts and paging limits, and
 * wraps the rendered rows between two grey spacer rows; the public hashtables here are read
 * without null checks, so they must be filled first.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable {

    // object ID as key, node IDs of that shared part identity as values
    public Hashtable sharedPartIdentityNodeIDsArray = null;

    // cache for cad type as key, and dependent doc types as values
    public Hashtable cadTypeDependentDocTypesMapping = null;
    //store the values of Enforced dependent documents
    public Hashtable cadTypeEnforcedDepDocValuesTable = null;
    
    // store the user friendly i18n names for doc CAD types
    public Hashtable i18nNamesForDependentDocs = null;

    /**
     * Read only by getCheckinPageOptions, which writes it as the string "true" or "false" under
     * the key "uuidconflictresolved".
     */
    private boolean uuidConflictResolutionOption = false;

    /**
     * nodeID must be a key of nodeIDtreeTableNodeTable, and the node's object must have a data
     * table with a "Values" entry, since each lookup is dereferenced directly; returns an empty
     * string when neither the node nor its CAD type has dependent documents.
     */
    public String getDependentDocsContent(String nodeID) {
	StringBuffer dependentDocsBuffer = new StringBuffer();

	IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
	    nodeIDtreeTableNodeTable.get(nodeID);
	Hashtable nodeDataTable = (Hashtable)
	    objectIDNodeDataTable.get(treeTableNode.objectID);
	Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
	String cadType = (String) valuesTable.get("CADType");

	boolean enforceBackgroundAsDisabled = false;

	Hashtable dependentDocsTable = (Hashtable)
	    nodeDataTable.get("DependentDocs");
	// On first use the CAD type's default mapping is cloned into the node so later edits change
	// only this node; this call still reads the shared mapping, which holds the same values as the
	// fresh copy.
	if (dependentDocsTable == null) {
	    dependentDocsTable = (Hashtable) 
	        cadTypeDependentDocTypesMapping.get(cadType);
	    if (dependentDocsTable != null) {
	        Hashtable clonedDependentDocsTable = (Hashtable)
	            dependentDocsTable.clone();
	        nodeDataTable.put("DependentDocs", clonedDependentDocsTable);
	    }
	}

	if (dependentDocsTable != null) {
	    Vector dependentDocCadTypesList = 
	        MCADUtil.getKeysList(dependentDocsTable);
	    // Hashtable order is unspecified, so sorting the keys keeps rows in a stable alphabetical
	    // order between refreshes.
	    Collections.sort(dependentDocCadTypesList);
	    // Listing "none" under backgroundSelection in the enforced table disables the background
	    // checkbox of every row, whatever its type.
	    if (isDependentDocCadTypeEnforced("none", 
	        "backgroundSelection")) {
		enforceBackgroundAsDisabled = true;
	    }
	    for (int i = 0; i < dependentDocCadTypesList.size(); i ++) {
	        String dependentDocCadType = (String)
		    dependentDocCadTypesList.elementAt(i);
		String selectedGenerationType = (String)
		    dependentDocsTable.get(dependentDocCadType);
		String dependentDocCadTypeLabel = (String)
		    i18nNamesForDependentDocs.get(dependentDocCadType);
		boolean isDisabled = false;
		
		dependentDocsBuffer.append("<tr>");
		// Falls back to the raw CAD type name when no localized label exists or it is empty.
		if(dependentDocCadTypeLabel != null &&
			!dependentDocCadTypeLabel.equals("") ) {
		dependentDocsBuffer.append("<td>"+dependentDocCadTypeLabel+"</td>\n"
					+"<td>");		
		} else {
			dependentDocsBuffer.append("<td>"
					+dependentDocCadType +"</td>\n<td>");
		}
		// Automatic column: types starting with "userfile_" always get a disabled, unchecked box,
		// even when their stored selection is "automaticSelection"; other types are checked only
		// when that selection is stored, compared case-insensitively.
		if(selectedGenerationType.equalsIgnoreCase("automaticSelection") &&
				!dependentDocCadType.startsWith("userfile_")) {
			dependentDocsBuffer.append("<input type=\"checkbox\""
					+" name=\""+dependentDocCadType+"\""
							+" onclick=\"checkSelection(this)\""
									+" checked='true'");
		} else if(dependentDocCadType.startsWith("userfile_")) {
			dependentDocsBuffer.append("<input type=\"checkbox\""
					+" name=\""+dependentDocCadType+"\""
							+" disabled='true'");
		} else {
			dependentDocsBuffer.append("<input type=\"checkbox\""
					+" name=\""+dependentDocCadType+"\""
							+" onclick=\"checkSelection(this)\"");		
		}

		// A type that appears in any of the three enforced lists gets all three of its checkboxes
		// disabled; for example, with manualSelection mapped to "pdf,step", the "pdf" row is fully
		// disabled even if "pdf" is not enforced for automatic or background selection.
		boolean isAutoTypeEnforced =
		    isDependentDocCadTypeEnforced(dependentDocCadType,
		        "automaticSelection");
		boolean isManualTypeEnforced =
		    isDependentDocCadTypeEnforced(dependentDocCadType,
		        "manualSelection");
		boolean isBackgroundTypeEnforced = 
		    isDependentDocCadTypeEnforced(dependentDocCadType,
		        "backgroundSelection");
		if (isAutoTypeEnforced || isManualTypeEnforced || isBackgroundTypeEnforced) {
		    isDisabled = true;
		}
		
		if (isDisabled) {
		    dependentDocsBuffer.append(" disabled='true' ");
		}
		dependentDocsBuffer.append("/></td>");
	
		// Manual column has no "userfile_" special case; its box name is the type plus
		// "manualSelect", which checkManualSelection on the page relies on to tell the columns
		// apart.
		if(selectedGenerationType.equalsIgnoreCase("manualSelection")) {
			dependentDocsBuffer.append("<td>"
					+"<input type=\"checkbox\" name=\""
					+dependentDocCadType+"manualSelect"+"\""
							+" onclick=\"checkManualSelection(this)\""
									+" checked='true'");
		} else {
			dependentDocsBuffer.append("<td>"
					+"<input type=\"checkbox\" name=\""
					+dependentDocCadType+"manualSelect"+"\""
							+" onclick=\"checkManualSelection(this)\"");
		}

		if (isDisabled) {
		    dependentDocsBuffer.append(" disabled='true' ");
		}
		dependentDocsBuffer.append("/></td>");

		// Background column mirrors the automatic one, with the suffix "backgroundSelect" and the
		// same "userfile_" handling.
		if(selectedGenerationType.equalsIgnoreCase("backgroundSelection") &&
				!dependentDocCadType.startsWith("userfile_")) {
			dependentDocsBuffer.append("<td>"
					+"<input type=\"checkbox\" name=\""
					+dependentDocCadType+"backgroundSelect"+"\""
							+" onclick=\"checkBackgroundSelection(this)\""
									+" checked='true'");
		} else if(dependentDocCadType.startsWith("userfile_")) {
			dependentDocsBuffer.append("<td>"
					+"<input type=\"checkbox\" name=\""
					+dependentDocCadType+"backgroundSelect"+"\""
							+" disabled='true'");   
		} else {
			dependentDocsBuffer.append("<td>"
					+"<input type=\"checkbox\" name=\""
					+dependentDocCadType+"backgroundSelect"+"\""
							+" onclick=\"checkBackgroundSelection(this)\"");
		}

		// Background boxes are also disabled by the page-wide "none" rule found before the loop.
		if (isDisabled || enforceBackgroundAsDisabled) {
		    dependentDocsBuffer.append(" disabled='true' ");
		}
		dependentDocsBuffer.append("/></td></tr>");
	    }
	}

	return dependentDocsBuffer.toString();
    }
	
    /**
     * Looks up the comma-separated list stored under the selection key and checks for an exact,
     * case-sensitive match of the type; returns false when that key has no entry.
     */
    private boolean isDependentDocCadTypeEnforced(String dependentDocCadType, String typeSelection) {
	boolean isEnforced = false;
	
	
	String enforcedValues = (String) 
	    cadTypeEnforcedDepDocValuesTable.get(typeSelection);
	if (enforcedValues != null) {
	    Vector enforcedList = MCADUtil.getVectorFromString(enforcedValues, ",");
	    if (enforcedList.contains(dependentDocCadType)) {
		isEnforced = true;
	    }
	}
		
	return isEnforced;
    }

    /**
     * Always returns IEFUIObject.TRUE; the request must carry four fields, because each
     * nextElement call assumes another token exists and the Enumeration contract throws when none
     * is left.
     */
    public String changeNodeDependentDocSelection(String selectionDetails) {
	String response = IEFUIObject.TRUE;

	// selectionDetails is in the form
	// <node id>|<cad type of dependent doc>|<selection type>|<true: change my
	// child nodes' dependent docs as well, false: don't>

	Enumeration selectionElements =
	    MCADUtil.getTokensFromString(selectionDetails, "|");
	String nodeID = (String) selectionElements.nextElement();
	String dependentDocCadType = (String) selectionElements.nextElement();
	String selectedGenerationType = (String) selectionElements.nextElement();
	String selectChildNodes = (String) selectionElements.nextElement();

	IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
	    nodeIDtreeTableNodeTable.get(nodeID);

	changeNodeDependentDocSelectionForPart(treeTableNode,
	    dependentDocCadType, selectedGenerationType, selectChildNodes);

	return response;
    }

    /**
     * Changes the node only when its CAD type's default mapping lists the clicked type; otherwise
     * the node is left as is, but recursion into children still happens so deeper parts with that
     * type are updated.
     */
    private void changeNodeDependentDocSelectionForPart(IEFTreeTableNode treeTableNode,
    	    String dependentDocCadType,
	    String selectedGenerationType,
	    String selectChildNodes) {
	
	Hashtable nodeDataTable = (Hashtable)
	    objectIDNodeDataTable.get(treeTableNode.objectID);
	Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
	String cadType = (String) valuesTable.get("CADType");

	// get the dependent doc types mapped to the cad type of this part
	Hashtable mappedDependentDocsTable = (Hashtable)
	    cadTypeDependentDocTypesMapping.get(cadType);

	if (mappedDependentDocsTable != null) {
	    if (mappedDependentDocsTable.containsKey(dependentDocCadType)) {
		// that clicked dependent doc exists for this part, so
		// change its selection in the node's dependent docs table
		Hashtable dependentDocsTable = (Hashtable)
		    nodeDataTable.get("DependentDocs");
		// Same lazy copy as in getDependentDocsContent, so the shared default mapping is never
		// edited.
		if (dependentDocsTable == null) {
		    dependentDocsTable = (Hashtable)
			mappedDependentDocsTable.clone();
		    nodeDataTable.put("DependentDocs", dependentDocsTable);
		}

		dependentDocsTable.put(dependentDocCadType,
	    	    selectedGenerationType);
	    }
	}

	// Propagation needs an exact match with IEFUIObject.TRUE; recursion depth equals the subtree's
	// depth.
	if (selectChildNodes.equals(IEFUIObject.TRUE)) {
	    // propagate selection to child parts
	    for (int i = 0; i < treeTableNode.childNodes.size(); i ++) {
		IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode)
		    treeTableNode.childNodes.elementAt(i);
	
		changeNodeDependentDocSelectionForPart(childTreeTableNode,
		    dependentDocCadType, selectedGenerationType,
		    selectChildNodes);
	    }
	}
    }

    /**
     * A part counts as shared only when more than one node ID is recorded for its object ID; a
     * missing entry or a single node gives false.
     */
    private boolean isSharedPart(String objectID) {
	Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
	if (nodeIDs != null && nodeIDs.size() > 1)
	    return true;

	return false;
    }

    /**
     * Expects six pipe-separated fields in the fixed order comment, delete files, copy attribute,
     * create version, maintain lock, background check-in, stored under lowercase keys.
     */
    private Hashtable getCheckinPageOptions(String submitOptions) {
	Hashtable checkinPageOptions = new Hashtable(5);

	Enumeration optionsElements =
	    MCADUtil.getTokensFromString(submitOptions, "|");
	String checkinComment = (String) optionsElements.nextElement();
	String deleteFiles = (String) optionsElements.nextElement();
	String copyAttribute = (String) optionsElements.nextElement();
	String createVersion = (String) optionsElements.nextElement();
	String maintainLock = (String) optionsElements.nextElement();
	String backgroundCheckin = (String) optionsElements.nextElement();

	checkinPageOptions.put("checkincomment", checkinComment);
	checkinPageOptions.put("deletefiles", deleteFiles);
	checkinPageOptions.put("copyattribute", copyAttribute);
	checkinPageOptions.put("createversion", createVersion);
	checkinPageOptions.put("maintainlock", maintainLock);
	checkinPageOptions.put("backgroundcheckin", backgroundCheckin);

	checkinPageOptions.put("uuidconflictresolved",""+uuidConflictResolutionOption);        
	return checkinPageOptions;
    }

    /**
     * Stores the tab name for use during rendering; a null, blank or "Checkin" name selects the
     * default tree view.
     */
    public String getTableData(String activeTabName) {
	StringBuffer tableDataBuffer = new StringBuffer();

	this.activeTabName = activeTabName;

    // Emits one style block per entry, using each key as the CSS body and its value as the class
    // name.
    if ("CustomView".equals(activeTabName) && this.styleClassTable!= null) {
    	Enumeration styleKeys = styleClassTable.keys();
    	while(styleKeys.hasMoreElements()) {
    		String style = (String)styleKeys.nextElement();
    		String cueClassName = (String)styleClassTable.get(style);

    		tableDataBuffer.append("<STYLE TYPE=\"text/css\">."+cueClassName+"{"+style+"}</style>");
    	}
    }
	if (activeTabName == null || activeTabName.trim().equals("") ||
	        activeTabName.trim().equals("Checkin")) {

				// Each top-level node adds its visible rows into this.totalNumberOfRows, so the
				// count is zeroed first.
				this.rowIndx = 0;
				totalNumberOfRows = 0;
				for(int i=0; i < this.rootTreeTableNode.childNodes.size(); i++) {
				    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
				    this.rootTreeTableNode.childNodes.elementAt(i);
				    treeTableNode.totalNumberOfRows(this);
				}
				// Pulls paging back when the page end passes the row count; for example,
				// maxRowLimit 60, totalNumberOfRows 45 and minRowLimit 30 give a difference of 15,
				// so minRowLimit becomes 15 and maxRowLimit 45, whereas a minRowLimit of 10 would
				// become -5 and leave maxRowLimit at 60.
				if (maxRowLimit > this.totalNumberOfRows) {
					if (minRowLimit != 0) {
						if (totalNumberOfRows != 0) {
				     		int diffPages = maxRowLimit - totalNumberOfRows;
				    		minRowLimit = minRowLimit - diffPages;
							if (minRowLimit > 0) {
				        		maxRowLimit = totalNumberOfRows;
							}
						}
				    }
				}
				// The write pass must start numbering rows from zero.
				rowIndx = 0;

	        // Visible rows are built in a separate buffer before the top spacer is appended, so
	        // whatever the write pass records is in place when the spacer heights are read.
	        StringBuffer visibleNodeContent = new StringBuffer();
		for (int i = 0; i < rootTreeTableNode.childNodes.size(); i ++) {
		    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
			rootTreeTableNode.childNodes.elementAt(i);

		    treeTableNode.writeNodeContent(visibleNodeContent,this);

		}

		// placeholder rows for the invisible nodes above and below the visible ones
		tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
		    IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
		    topInvisibleNodeHeight + "' colspan='");
		// The spacer spans every column: twice the column count plus 8, so five columns give a
		// colspan of 18.
		tableDataBuffer.append(getColumnCount("")*2+8);
		tableDataBuffer.append("'></td></tr>");
		tableDataBuffer.append(visibleNodeContent);
		tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
		    IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
		    bottomInvisibleNodeHeight + "' colspan='");
		tableDataBuffer.append(getColumnCount("")*2+8);
		tableDataBuffer.append("'></td></tr>");

	    } else if (activeTabName.trim().equals("UnrecognizedNodes")) {
            writeUnrecognizedNodesContent(tableDataBuffer);

	    } else if (activeTabName.trim().equalsIgnoreCase("ConflictUUIDNodes")) {
            writeConflictUUIDNodesContent(tableDataBuffer);
	    }
	    else if (activeTabName.trim().equals("ObsoleteNodes")) {
            writeObsoleteNodesContent(tableDataBuffer);
	    }
	    else if (activeTabName.trim().equals("CustomView")) {
		// The custom view repeats the default view's counting, paging and spacer steps, but its
		// style blocks were emitted above.
		this.rowIndx = 0;
		totalNumberOfRows = 0;
		for(int i=0; i < this.rootTreeTableNode.childNodes.size(); i++) {
		    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
			    this.rootTreeTableNode.childNodes.elementAt(i);
				    treeTableNode.totalNumberOfRows(this);
			}
		if (maxRowLimit > this.totalNumberOfRows) {
			if (minRowLimit != 0) {
				if (totalNumberOfRows != 0) {
			     	int diffPages = maxRowLimit - totalNumberOfRows;
			    	minRowLimit = minRowLimit - diffPages;
					if (minRowLimit > 0) {
			        	maxRowLimit = totalNumberOfRows;
					}
				}
			}
		 }
		rowIndx = 0;

	        
	        StringBuffer visibleNodeContent = new StringBuffer();
	     
		    for (int i = 0; i < rootTreeTableNode.childNodes.size(); i ++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
				rootTreeTableNode.childNodes.elementAt(i);

				treeTableNode.writeNodeContent(visibleNodeContent,this);

			}
	     
	    	tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
						IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
						topInvisibleNodeHeight + "' colspan='");
	    	tableDataBuffer.append(getColumnCount("")*2+8);
	    	tableDataBuffer.append("'></td></tr>");
	    	
	        tableDataBuffer.append(visibleNodeContent);
	    	
	    	tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
						IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
						bottomInvisibleNodeHeight + "' colspan='");
	    	tableDataBuffer.append(getColumnCount("")*2+8);
	    	tableDataBuffer.append("'></td></tr>");
	}
	    else if (activeTabName.trim().equals("NewAndModifiedNodes")) {
		// Every expandable node is opened before counting, so changed nodes nested under collapsed
		// parents are counted and shown.
		expandAllExpandableNodes();
		this.rowIndx = 0;
		totalNumberOfRows = 0;
		for(int i=0; i < this.rootTreeTableNode.childNodes.size(); i++) {
		    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
			    this.rootTreeTableNode.childNodes.elementAt(i);
				    totalNewAndModifiedRows(treeTableNode);
			}
		if (maxRowLimit > this.totalNumberOfRows) {
			if (minRowLimit != 0) {
				if (totalNumberOfRows != 0) {
			     	int diffPages = maxRowLimit - totalNumberOfRows;
			    	minRowLimit = minRowLimit - diffPages;
					if (minRowLimit > 0) {
			        	maxRowLimit = totalNumberOfRows;
					}
				}
			}
		 }
		rowIndx = 0;
		
		StringBuffer visibleNodeContent = new StringBuffer();
		// Cleared so the set holds only rows written in this pass.
		displayedRows.clear();
		for (int i = 0; i < rootTreeTableNode.childNodes.size(); i ++) {
		    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
			rootTreeTableNode.childNodes.elementAt(i);

		    writeNewAndModifiedNodesContent(visibleNodeContent,treeTableNode);
		    		}

		tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
		    IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
		    topInvisibleNodeHeight + "' colspan='");
		tableDataBuffer.append(getColumnCount("")*2+8);
		tableDataBuffer.append("'></td></tr>");
		tableDataBuffer.append(visibleNodeContent);
		tableDataBuffer.append("<tr id='empty'><td bgcolor='" +
		    IEFUIObject.GRAYED_OUT_COLOR + "' height='" +
		    bottomInvisibleNodeHeight + "' colspan='");
		tableDataBuffer.append(getColumnCount("")*2+8);
		tableDataBuffer.append("'></td></tr>");
	    }

	    // Returns an empty string, or only the style blocks, for an unrecognized tab name.
	    return tableDataBuffer.toString();
    }
}
