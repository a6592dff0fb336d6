package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable{

	public Hashtable cadTypeDependentDocTypesMapping = null;
    public Hashtable cadTypeEnforcedDepDocValuesTable = null;
    public Hashtable i18nNamesForDependentDocs = null;
    
    private boolean uuidConflictResolutionOption = false;
  
    public Hashtable dependentDocParamObjMapping = null;
    public Hashtable dependentDocsDefaultParamObjMapping = null;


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
           
            // The value stored here is the result of isFormFieldHidden, so true means the
            // attribute's field is hidden. Below, true adds style="display: none" to the matching
            // checkbox column.
            isSDODisplayed = isFormFieldHidden(globalConfigObject, selectedDerivedOutputsArrayAttrName);
            isSMODisplayed = isFormFieldHidden(globalConfigObject, selectedManualDerivedOutputsArrayAttrName);
            isSBODisplayed = isFormFieldHidden(globalConfigObject, selectedBackgroundDerivedOutputsArrayAttrName);
          
            
            if (nodeID == null || "".equals(nodeID) || "null".equalsIgnoreCase(nodeID)) {
                dependentDocs = getUniqueDependentDocsTable();
                // Nodes without an ID get a clone of the defaults, so the table-wide defaults are
                // not changed through this table. Nothing is stored back in this branch.
                dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
               
            } else {
                node = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

                Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(node.objectID);
                cadType = (String) ((Hashtable) nodeData.get("Values")).get("CADType");

                dependentDocs = (Hashtable) nodeData.get("DependentDocs");
                if (dependentDocs == null) {
                    dependentDocs = (Hashtable) cadTypeDependentDocTypesMapping.get(cadType);
                    // The node stores a clone, so later per-node edits do not change the shared
                    // per-CAD-type map. This first render still reads the shared map itself. If
                    // the CAD type has no mapping, clone() on null throws, and the catch below
                    // returns only the error message.
                    nodeData.put("DependentDocs", (Hashtable) dependentDocs.clone());
                }

                dependentDocDefaultParamObjectsTable = (Hashtable) nodeData.get("DependentDocsDefaultParamObject");
                if (dependentDocDefaultParamObjectsTable == null) {
                    dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
                    nodeData.put("DependentDocsDefaultParamObject", dependentDocDefaultParamObjectsTable);
                }
            }
            
            if (dependentDocs != null) {
                Vector<String> dependentDocsKeys = MCADUtil.getKeysList(dependentDocs);
                Collections.sort(dependentDocsKeys);

                boolean isBGUpdateDisabled = false;
                // The entry "none" in the enforced backgroundSelection list turns off background
                // selection for every dependent document.
                if (isDependentDocCadTypeEnforced("none", "backgroundSelection")) {
                    isBGUpdateDisabled = true;
                }

                // Keys are sorted first, so rows come out in a stable alphabetical order rather
                // than hash order.
                for (int i = 0; i < dependentDocsKeys.size(); i++) {
                    String depDoc = (String) dependentDocsKeys.elementAt(i);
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
                    // Entries whose name starts with "userfile_" are never rendered checked in the
                    // automatic column. They are always disabled and get no onclick handler.
                    if (depDocSelection.equalsIgnoreCase("automaticSelection") && (!depDoc.startsWith("userfile_"))) {
                        content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" onclick=\"checkSelection(this)\" checked='true'");
                    } else {
                        if (depDoc.startsWith("userfile_")) {
                            content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" disabled='true'");
                        } else {
                            content.append("<input type=\"checkbox\" name=\"" + depDoc + "\" onclick=\"checkSelection(this)\"");
                        }
                    }

                    // A document listed under any of the three enforced selection keys has all
                    // three of its checkboxes disabled, not only the column that is enforced.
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

                    // The background column follows the same "userfile_" rule as the automatic
                    // column. It is also disabled for every entry when "none" is in the enforced
                    // background list.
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

                    Hashtable outputObjectsTable = getOutputObjectsTable(nodeID, depDoc);
                    if (outputObjectsTable != null) {
                        // Options appear in Hashtable key order, which is not sorted. The option
                        // equal to the stored default output object is marked selected.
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
                        // A hidden empty select is still written, so every row keeps the same
                        // number of cells and the same field names.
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
     * nodeID is not used here. Output objects are looked up by dependent document name alone.
     */
    protected Hashtable getOutputObjectsTable(String nodeID, String dependentDocName) {
        return (Hashtable) dependentDocParamObjMapping.get(dependentDocName);
    }

    
    /**
     * Returns true only if depDoc appears in the comma-separated list stored under key. A missing
     * key means nothing is enforced.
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
     * Expects five "|"-separated tokens: nodeID, dependent doc, selection, output object and
     * recursive flag. Fewer tokens make nextElement throw, and the error message is returned
     * instead of TRUE.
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
            // Only the exact string "null" counts as no node here. getDependentDocsContent accepts
            // any case of it.
            if (nodeID == null || "".equals(nodeID) || "null".equals(nodeID)) {
                changeDependentDocSelectionForAll(depDoc, depDocSelection, outputObject);
            } else {
                node = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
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
     * The node is changed only when its CAD type's mapping lists this dependent doc. Children are
     * still visited when the recursive flag is set, even if the parent was skipped.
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
                Hashtable modNodeDependentDocsMap = (Hashtable) nodeData.get("DependentDocs");
                if (modNodeDependentDocsMap == null) {
                    // The per-node map is created lazily from the CAD type map and then changed in
                    // place, so the shared map is never edited.
                    modNodeDependentDocsMap = (Hashtable) nodeDependentDocsMap.clone();
                    nodeData.put("DependentDocs", modNodeDependentDocsMap);
                }
                modNodeDependentDocsMap.put(dependentDoc, dependentDocSelection);

                Hashtable dependentDocDefaultParamObjectsTable = (Hashtable) nodeData.get("DependentDocsDefaultParamObject");
                if (dependentDocDefaultParamObjectsTable == null) {
                    // Per-node default output objects start as a clone of the global defaults, so
                    // changing one node does not affect the others.
                    dependentDocDefaultParamObjectsTable = (Hashtable) dependentDocsDefaultParamObjMapping.clone();
                    nodeData.put("DependentDocsDefaultParamObject", dependentDocDefaultParamObjectsTable);
                }
                dependentDocDefaultParamObjectsTable.put(dependentDoc, outputObject);
            }
        }

        // Recursively set the property value on all its child nodes.
        if (recursiveFlag.equals(TRUE)) {
            for (int i = 0; i < node.childNodes.size(); i++) {
                changeNodeDependentDocSelectionForPart((IEFTreeTableNode) node.childNodes.elementAt(i), dependentDoc, dependentDocSelection, recursiveFlag, outputObject);
            }
        }
    }

    /**
     * Shared means the object is shown under more than one node ID. A single occurrence or no
     * entry returns false.
     */
    private boolean isSharedPart(String objectID) {
        Vector<String> sharedPartIdentityNodeIDs = (Vector<String>) sharedPartIdentityNodeIDsArray.get(objectID);
        if (sharedPartIdentityNodeIDs != null && sharedPartIdentityNodeIDs.size() > 1) {
            return true;
        }
        return false;
    }


    /**
     * Expects exactly five "|"-separated tokens in this fixed order. Fewer tokens make nextElement
     * throw.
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
        // The UUID conflict option comes from the page state, not from the submitted string, and
        // is stored as "true" or "false".
        checkinPageOptionsTable.put("uuidconflictresolved", uuidConflictResolutionOption + "");

        return checkinPageOptionsTable;
    }

 

    @Override
    public String getTableData(String currentTabName) {
        StringBuffer content = new StringBuffer();
        // The active tab is recorded before any rendering, even for tab names that match no branch
        // below.
        this.activeTabName = currentTabName;
        // The custom style classes are written out only for the CustomView tab.
        if ("CustomView".equals(currentTabName)) {
            if (styleClassTable != null) {
                Enumeration styleListEnum = styleClassTable.keys();
                while (styleListEnum.hasMoreElements()) {
                    String style = (String) styleListEnum.nextElement();
                    content.append("<STYLE TYPE=\"text/css\">." + (String) styleClassTable.get(style) + "{" + style + "}</style>");
                }
            }
        }
        // A null, blank or "Checkin" tab name renders the main tree. The null check must come
        // first, because the later branches call trim() on the name.
        if (currentTabName == null || currentTabName.trim().equals("") || currentTabName.trim().equals("Checkin")) {
            // First pass: only counts rows into totalNumberOfRows, so the window limits can be
            // adjusted before any HTML is written.
            rowIndx = 0;
            totalNumberOfRows = 0;
            IEFTreeTableNode node = null;
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.totalNumberOfRows(this);
            }

            // This pulls the visible window back when it reaches past the last row. Example: min
            // 20, max 50, total 40 gives min 10 and max 40. If min would drop to 0 or below, min
            // is kept at that value and max stays unchanged.
            if (maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0) {
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
            // rowIndx is reset, so the writing pass counts rows from the start again.
            rowIndx = 0;

            // The body is built first, because writing it sets topInvisibleNodeHeight and
            // bottomInvisibleNodeHeight, which the spacer rows read.
            StringBuffer bodyContent = new StringBuffer();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                node = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                node.writeNodeContent(bodyContent, this);
            }
            content.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
            // The spacer cell spans every column. Example: 5 columns gives 5*2+8 = 18.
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
            // All expandable nodes are expanded before counting, so new and modified nodes deep in
            // the tree are included.
            expandAllExpandableNodes();
            rowIndx = 0;
            totalNumberOfRows = 0;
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
            // Displayed rows and spacer heights are cleared, because
            // writeNewAndModifiedNodesContent builds them again for this filtered view.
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

}
