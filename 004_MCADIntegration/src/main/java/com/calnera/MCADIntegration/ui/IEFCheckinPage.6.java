package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the Checkin Page in applet.
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable {

    /**
     * Keyed by CAD type; a row shows the dependent-document link only when this table has an entry
     * for the row's CAD type.
     */
    public Hashtable cadTypeDependentDocTypesMapping = null;
     
    /**
     * Object IDs listed on the obsolete-nodes tab; a row is drawn only when its CADID has an entry
     * in sharedPartIdentityNodeIDsArray.
     */
    public Vector   obsoleteNodesList = null;
    public String  dependentDocsColumnName = null;
    public boolean isBulkLoadingCheckinEnabled = false;
 
    /**
     * Grows by one for every row written on any tab and is never reset, so each generated form
     * name stays distinct within one page instance.
     */
    private int FORM_COUNTER = 0;

    /**
     * Contains List of nodes whose
     * UUID is unrecognized
     */
    public Vector conflictUUIDNodesList = new Vector();    

    /**
     * Prints column content for a row in checkin tab
     * @param buffer
     * @param node
     */
    @Override
    public void setFormData(StringBuffer buffer, IEFTreeTableNode node) {

        {
            // The custom view draws its own row content, so none of the checkin columns below are
            // written for it.
            if (activeTabName.trim().equals("CustomView"))
            {
              writeCustomViewContent(buffer, node);
              return;
            }
           
            // Each node must have an entry holding "Values", "CellTypes" and "Options"; a missing
            // entry or a missing "Values" table throws a NullPointerException here or below.
            Hashtable nodeDataTable = (Hashtable) (objectIDNodeDataTable.get(node.objectID));

            Hashtable values = (Hashtable) (nodeDataTable.get("Values"));
            Hashtable cellTypes = (Hashtable) (nodeDataTable.get("CellTypes"));
            Hashtable options = (Hashtable) (nodeDataTable.get("Options"));
            // Used as a lookup of display names for columns; only "DesignPolicy" holds a nested
            // map of internal to display names instead of a single string.
            HashMap nlsTable = (HashMap) (values.get("NLSTABLEFORADMINTYPES"));
            HashMap nlsAllAdminTable = new HashMap();

            String cadtype = (String) values.get("CADType");

            String Selected = (String) values.get("Selected");
            String design = (String) values.get("Design");
            String status = (String) values.get("Status");
            String lockAltText = uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIcon");

            // Expected to be "locked", "unlocked", "lockedNotActive" or "unlockedNotActive"; any
            // other value, including null, shows the unlocked icon.
            String sLockIconStatus =   (String) values.get("LockIconStatus");
            // Avoid comparison with current design if status is "TYPECHANGE"
            if((status.endsWith("TYPECHANGE")))
            {
                // For a type change the row is compared with the target type, so the enforcement
                // check and the Design combo work from the new type, not the current one.
                design = (String) values.get( "CorrespondingTypeToChange" );
            }
            // "NEW" rows skip the NLS lookup for cell values and never get the revision toggle
            // icon.
            boolean flagIsCreateNewPart = status.equalsIgnoreCase("NEW");
            boolean isAttributeHiddenDerivedOutput=false;
            boolean isAttributeHiddenManualDerivedOutput=false;
            boolean isAttributeHiddenBackgroundDerivedOutput=false;
         
			// If either config object or any preference lookup fails, all three flags fall back to
			// false, which keeps the dependent-document link visible.
			try
			{
				MCADGlobalConfigObject gco1 = uiObjectHelper.getGCO(integrationName);
                MCADLocalConfigObject lco = uiObjectHelper.getLCO();
                String SelectedDerivedOutputAttr = lco.getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs");
                String SelectedManualDerivedOutputAttr = lco.getAttrActualName("attribute_IEF-SelectedManualDerivedOutputs");
                String SelectedBackgroundDerivedOutputAttr = lco.getAttrActualName("attribute_IEF-SelectedBackgroundDerivedOutputs");
                
                isAttributeHiddenDerivedOutput =  "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedDerivedOutputAttr)) ;
                isAttributeHiddenManualDerivedOutput = "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedManualDerivedOutputAttr));
                isAttributeHiddenBackgroundDerivedOutput = "HIDDEN".equalsIgnoreCase(gco1.getPreferenceType(SelectedBackgroundDerivedOutputAttr));
                
			}catch(Exception e) {
				isAttributeHiddenDerivedOutput = false;
				isAttributeHiddenManualDerivedOutput = false;
				isAttributeHiddenBackgroundDerivedOutput = false;
			}

        		// Throws if cadTypeDependentDocTypesMapping was never set, because this field
        		// starts as null.
        		Hashtable hashDependentDocsMapping = (Hashtable) cadTypeDependentDocTypesMapping.get(cadtype);
             
                // If all attributes are HIDDEN then remove the dependency image
        		if(isAttributeHiddenDerivedOutput && isAttributeHiddenManualDerivedOutput && isAttributeHiddenBackgroundDerivedOutput)
        		{
        			hashDependentDocsMapping = null;
        		}
        		
            // Yields the string "true" when the policy columns must be locked; the combo box
            // compares it as a string further down.
            String attributeEnforced = isAttributeEnforced(design);
            // The number goes up even for rows that never use formName, so form names are not
            // contiguous.
            String formName = "form" + FORM_COUNTER++;

            // First two cells of every row: the selection checkbox and a separator. Each data cell
            // that follows is paired with a separator image in the same way.
            buffer.append(
                "<td align='center'><input type=\"checkbox\" name=\"picked\" " +
                ((Selected.equalsIgnoreCase("true")) ? "checked='true'" : "") +
                " onClick=\"parent.changeNodeSelection('" + node.nodeID +
                "',this)\"/></td>");

            buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                          "\" width=\"16\" height=\"24\" /></td>");
                          
            // Both branches output two cells, so the columns stay lined up whether or not the link
            // is shown.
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


            Hashtable tabColumnHash = (Hashtable) tabsDataTable.get("Checkin");
            Vector columnData = (Vector) tabColumnHash.get("TableColumnData");


            // Column order comes from the "Checkin" tab definition, and every cell type below must
            // write matching cell pairs to keep the header in line.
            for (int j2 = 0; j2 < columnData.size(); j2++) {
                Hashtable rowDataHash = (Hashtable) columnData.elementAt(j2);
                String columnID = (String) rowDataHash.get("ColumnID");
                String relColumnValue = null;
                // A relationship value for a column takes priority over the node's own value and
                // is always shown as an escaped read-only label.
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

                // For existing objects the display value comes from the NLS table first. If that
                // gives null, the raw value is used, and "" is used when both are missing. "NEW"
                // rows keep the raw value, which may be null.
                if (!status.equalsIgnoreCase("NEW")) {
                    if (columnID.equals("DesignPolicy")) 
                    {
                        HashMap hMap = (HashMap)nlsTable.get(columnID);
                        // Policy names without a translation keep their internal name.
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

                // A "Check" value looks like "true|text" or "false|text", and only the part after
                // the first '|' is shown. For example, "false|Missing file" shows as "Missing
                // file". Any other "Check" value shows as "--".
                if ((columnID.equalsIgnoreCase("Check")) && (value != null) && (value.startsWith("true|") || (value.startsWith("false|")))) {
                    value = value.substring(value.indexOf("|") + 1);
                } else if (columnID.equalsIgnoreCase("Check")) {
                    value = "--";
                }


                if (cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)) 
                {
                    if (columnID.equals("Status")) {
                        
                        // The status text is used only when a message key exists for it and the
                        // message is not empty; if not, the raw status code is shown.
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
                    // The toggle icon that switches between text box and combo box appears only
                    // with bulk loading, only for TargetRevision and only on rows that are not
                    // "NEW". Every other case gets a plain separator.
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
                    Vector cellOptions = (Vector) options.get(columnID);
                    buffer.append("<td align='center'><select name=\"" +
                                  columnID +
                                  "\" onChange=\"parent.changeNodeCellValue('" +
                                  node.nodeID + "',this)\"");
                    // When the attribute is enforced, only the two policy combos are disabled; all
                    // other combos stay editable.
                    if ((attributeEnforced.equals("true")) &&
                        (columnID.equals("DesignPolicy") ||
                         columnID.equals("VersionPolicy"))) {
                        buffer.append(" disabled='true' ");
                    }                    
                    if (columnID.equals("DesignPolicy")) 
                    {
                        HashMap hMap = (HashMap)nlsTable.get(columnID);                        
                        // Translates the shared options Vector in place and keeps each option's
                        // position. Because the Vector belongs to the node data, later renders see
                        // names that are already translated.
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
                    
                    // Takes out the current design value and puts in its display name, so the
                    // display name becomes the selected option. This also changes the stored
                    // options Vector.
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
                    // Throws if the value is null, which can only happen on "NEW" rows that have
                    // no stored value for this column.
                    buffer.append(
                        "<td align='center'><input type=\"checkbox\" name=\"" +
                        columnID + "\" " +
                        ((value.equalsIgnoreCase("true")) ? "checked='true'" : "") +
                        " onClick=\"parent.changeNodeCellValue('" +
                        node.nodeID + "',this)\"/></td>");
                    buffer.append("<td><img src=\"" + IMG_LINE_VERT +
                                  "\" width=\"16\" height=\"24\" /></td>");
                } else if (cellType.equalsIgnoreCase("AssignFolder")) {
                    // These helpers write their own cells, separators included.
                    setAssignFolderCellContent(buffer, node, values);
                } else if (cellType.equalsIgnoreCase("Icon")) 
                {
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
					// Subclasses provide custom cell markup through getExtendedCellContent; this
					// class contributes no cells for custom types.
					buffer.append(getExtendedCellContent(node, columnID, cellType, value));                  
                }
            }
        }

    }

    /**
     * Hook for custom cell types. It returns the full markup for the cell, separators included,
     * and returns empty here, so custom columns add no cells unless a subclass overrides this.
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
        try {
            
            // An empty list shows a message saying all conflicts are resolved, in place of rows.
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
                String formName = "form" + FORM_COUNTER++;

                
                buffer.append("<tr>");

                
                buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                
                buffer.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(name) + "</td>");
                buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");

                // Columns come from the "ConflictUUIDNodes" tab definition. Cell types other than
                // the four handled here are skipped without output, which changes the cell count
                // in that row.
                Hashtable tabColumnHash = (Hashtable) tabsDataTable.get("ConflictUUIDNodes");
                Vector columnData = (Vector) tabColumnHash.get("TableColumnData");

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
						    objectID + "',this)\"/></td>");

                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    }
                    else if (cellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)) {
                        Vector cellOptions = (Vector) options.get(columnID);

                        // Unlike the other controls here, the combo reports changes through
                        // changeUnrecognizedNodeCellValue.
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
                                      objectID +  "',this)\"/></td>");

                        buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                    }

                    
                }

                buffer.append("</tr>");
                // The divider row spans 10 fixed columns plus 2 for each configurable column, one
                // cell and one separator. For example, 3 columns give a colspan of 16.
                buffer.append( "<tr><td class=\"line\" colspan='"+(10+(getColumnCount("ConflictUUIDNodes") * 2))+"' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");


            }
        } catch (RuntimeException e) {
            // A runtime failure stops the rest of the rows, but whatever was already appended
            // stays in the buffer.
            uiObjectHelper.printStackTrace(e);
        }
    }

    
    private void writeObsoleteNodesContent(StringBuffer buffer) {
        try {
                      
            // Throws a NullPointerException if obsoleteNodesList was never set; the catch below
            // logs it and the page comes out with no rows.
            for (int i = 0; i < obsoleteNodesList.size(); i++) {
                String objectID = (String) obsoleteNodesList.elementAt(i);

                Hashtable nodeDataTable = (Hashtable) (objectIDNodeDataTable.get(objectID));

                Hashtable values = (Hashtable) nodeDataTable.get("Values");
                Hashtable cellTypes = (Hashtable) nodeDataTable.get("CellTypes");
                
                String cadID =  (String) values.get("CADID");
                
                Vector nodesList = (Vector)sharedPartIdentityNodeIDsArray.get(cadID);
                
                // Only nodes whose CADID maps to shared-part node IDs are listed; the first of
                // those IDs is what the "Selected" checkbox acts on.
                if(nodesList!=null)
                {
                	String name = (String) values.get("Name");
                	String obsoleteSelected = (String) values.get("ObsoleteSelected");            
                	String formName = "form" + FORM_COUNTER++;
               
                	buffer.append("<tr>");                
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

                		// The "Selected" column is matched by name before the cell type is looked
                		// at, so it is always drawn as a checkbox.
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
                
                	// The checkout link works on the active object ID, not on the obsolete node's
                	// own ID.
                	buffer.append("<td align='left'><a href=\"javascript:parent.checkoutObsoleteNode('" + activeObjID +"','"+integrationName+"')\" ><img src=\"" + dependentDocIcon + "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + "Checkout" + "\"/></a></td>");
                	buffer.append("<td><img src=\"" + IMG_LINE_VERT +"\" width=\"25\" height=\"24\" /></td>");
                                     
                	buffer.append("</tr>");
                	// Same colspan rule as the conflict table: 10 plus twice the column count of
                	// "ObsoleteNodes".
                	buffer.append( "<tr><td class=\"line\" colspan='" + ( 10 + (getColumnCount("ObsoleteNodes") * 2) ) + "' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
                }
            
            }
        } catch ( Exception ex ) {        	
           System.out.println("[IEFCheckinPage.writeObsoleteNodesContent] Error while generating obsolete page content. Erorr :"+ex.getMessage());
        }
    }

    /**
     * Sorts conflictUUIDNodesList in place, ascending, by the column value compared
     * case-insensitively, and always returns TRUE. Every node must have a non-null value for
     * columnId, or a NullPointerException is thrown.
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



                if (columnValueCurrent.toLowerCase().compareTo(columnValueLatter.toLowerCase()) > 0) {
                    Object temp = obIDValueCurrent;

                    conflictUUIDNodesList.setElementAt(obIDValueLatter, j);
                    conflictUUIDNodesList.setElementAt(temp, j + 1);
                }
            }
        }
       
        return sRet;
    }
}
