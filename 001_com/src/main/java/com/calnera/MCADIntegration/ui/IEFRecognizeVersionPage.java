/*
 * Backs the Recognize Version page of a tree table: it renders HTML rows for the tree tab, a flat
 * unrecognized-nodes list and a custom view, and it applies edits that the browser sends back as
 * pipe-separated strings. Per-object data sits in objectIDNodeDataTable under "Values",
 * "CellTypes" and "Options", keyed by objectID. Tree rows are reached by nodeID through
 * nodeIDtreeTableNodeTable, and sharedPartIdentityNodeIDsArray maps an objectID to every row that
 * shows it. A recognition request gathers the chosen objects and their dependents, found by
 * walking the tree, and passes them to the command handler; synchronizeRecognizedNodesData then
 * merges the reply and refills unrecognizedNodesList. Unrecognition resets values locally, and
 * family-like CAD types pull every instance of the same family name along with them.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
    The class is the root class for handling the behaviour of the RecognizeVersion Page.
*/

public class IEFRecognizeVersionPage extends IEFTreeTable implements Serializable {

    /**
     * Maps an objectID to the Vector of tree node IDs that show that object. isSharedPart treats
     * more than one entry as a shared part, lock-status updates loop over every ID in it, and
     * several methods take element 0 as the object's representative row.
     */
    public Hashtable sharedPartIdentityNodeIDsArray = null;

    /** All the NodeIDs List based on the familyName */
    public Hashtable familyNameNodeIDsArray = null;
    /**
     * Family name to a Vector of node IDs. It is read only in
     * getFamiliesWithUnrecognizedInstancesList, where its size is compared with the instance count
     * that the command handler reports for the same family.
     */
    public Hashtable familyNameNodeIDsWithoutSharedTable = null;

    public Hashtable instanceParentInstanceIDsArray = null;

    public Hashtable designTypesVersionTypesArray = null;

    /**
     * objectID to node data for the objects sent for recognition. Each recognition request
     * replaces it with a new table, and getRecognizedNodesDataTable hands it out.
     */
    private Hashtable recognizedNodesDataTable = null;
    
    // Contains the dependent objectIDs list for a given objectID
    private Hashtable objectIDDependentObjectIDsTable = null;
    
    // Contains the dependent objectIDs list for a given objectID present in objectIDs list
    private Hashtable objectIDDependentObjectIDsMap = null;
    

    /** List of unrecognized objectIDs */
    public Vector unrecognizedNodesList = null;

    /**
     * CAD types treated as configuration families. A family object is matched to its instance rows
     * by its Name through familyNameNodeIDsArray, and unrecognizing it also unrecognizes those
     * instances.
     */
    public Vector typeFamilyLikeClass = null;
    /**
     * CAD types treated as configuration instances. Under isAtributeBasedConfiguration they are
     * left out of submission and dependent collection, and
     * addUnrecognizedNodesToUnrecognizedNodesList never lists them.
     */
    public Vector typeInstanceLikeClass = null;

    /**
     * Entries of the form name|cadType, rebuilt by executeRecognitionProgram from the ticked
     * unrecognized rows.
     */
    public Vector selectedNodesListForRecognizeProgram = null;
    /**
     * Maps name|cadType to a revision|version|type string. When it is non-null after the program
     * command, executeRecognitionProgram applies it to the unrecognized rows.
     */
    public Hashtable recognizeProgramUpdatedValuesTable = null;

    /**
     * When true, an edit to a family or instance row is copied across the whole family, and
     * instance rows are kept out of submissions and dependent lists.
     */
    public boolean isAtributeBasedConfiguration = true;
    /**
     * Set by showOnlyNodesCurrentlyUnrecognized. While true, the unrecognized-nodes tab hides rows
     * whose RecognizeStatus is RECOGNIZED.
     */
    public boolean showOnlyUnrecognizedNodes = false;

    private int FORM_COUNTER = 0;

    private boolean refreshRequired = false;

    /**
     * Passed to MCADUtil.contains when an instance name is matched against the family's
     * InstancesList; set through setSystemCaseSensitiveFlag.
     */
    private boolean isSystemCaseSensitive = true;
    /**
     * Family name to a Vector of instances, taken from element 2 of the reply given to
     * synchronizeRecognizedNodesData. It starts null, and the alert reads whatever was last stored
     * here.
     */
    public Hashtable familiesWithUnrecognizedInstancesList = null;

    private static final String FUNCTIONAL_PAGE_NAME = "RecognizeVersion";

    // Handles the changes done in recognizeversion tab page's cell
    public String changeNodeCellValue(String selectionDetails) {
        // selectionDetails has the form nodeID|fieldName|fieldType|fieldValue, for example
        // n7|Selected|checkbox|true. The node ID leads to the row's objectID, whose Values receive
        // the edit through setValueForNode. Only the types checkbox, select-one and text are
        // applied; any other type, or an exception such as a missing token, leaves the result
        // FALSE.
        String isRefreshRequired = IEFUIObject.FALSE;

        try {
            Enumeration selectionElements = MCADUtil.getTokensFromString(
                    selectionDetails, "|");
            String nodeID = (String) selectionElements.nextElement();
            String fieldName = (String) selectionElements.nextElement();
            String fieldType = (String) selectionElements.nextElement();
            String fieldValue = (String) selectionElements.nextElement();

            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                    .get(nodeID);

            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(treeTableNode.objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            if (fieldType.equals("checkbox")) {
                isRefreshRequired = setValueForNode(treeTableNode, fieldName,
                        fieldValue);
            } else if (fieldType.equals("select-one")) {
                isRefreshRequired = setValueForNode(treeTableNode, fieldName,
                        fieldValue);
            } else if (fieldType.equals("text")) {
                isRefreshRequired = setValueForNode(treeTableNode, fieldName,
                        fieldValue);
            }

        } catch (Exception exception) {

        }
        return isRefreshRequired;
    }

    /**
     * Stores fieldValue under fieldName and returns whether the table must be redrawn. Under
     * attribute-based configuration, an edit to a family or instance is copied into the Values of
     * every row listed for the family. An instance finds its family through FamilyName, and a
     * family uses its own Name. Values are held per objectID, so every row of a shared part shows
     * the same data; a plain edit therefore asks for a redraw only when isSharedPart finds the
     * object in more than one row.
     */
    private String setValueForNode(IEFTreeTableNode treeTableNode,
            String fieldName, String fieldValue) {
        String isRefreshRequired = IEFUIObject.FALSE;
        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(treeTableNode.objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        String cadType = (String) valuesTable.get("CADType");

        if (isAtributeBasedConfiguration
                && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass
                        .contains(cadType))) {

            String familyName = "";
            if (typeInstanceLikeClass.contains(cadType)) {
                // This is instance of configuration sheet, so making changes
                // for every nodes of following configured sheet
                familyName = (String) valuesTable.get("FamilyName");
            } else {
                familyName = (String) valuesTable.get("Name");
            }
            // Every node ID under the family name gets the new value, family rows and instance
            // rows alike, so all configurations of the family stay equal for this field.
            Vector nodeIDsArray = (Vector) familyNameNodeIDsArray
                    .get(familyName);
            for (int i = 0; i < nodeIDsArray.size(); i++) {
                String familyNodeID = (String) nodeIDsArray.elementAt(i);

                IEFTreeTableNode familyTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                        .get(familyNodeID);
                Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable
                        .get(familyTreeTableNode.objectID);
                Hashtable familyNodeValuesTable = (Hashtable) familyNodeDataTable
                        .get("Values");
                familyNodeValuesTable.put(fieldName, fieldValue);
            }
            // A family-wide change always touches several rows, so a redraw is requested
            // unconditionally.
            isRefreshRequired = IEFUIObject.TRUE;
        } else {

            valuesTable.put(fieldName, fieldValue);
            if (isSharedPart(treeTableNode.objectID)) {
                isRefreshRequired = IEFUIObject.TRUE;
            }

        }

        return isRefreshRequired;
    }

    // Action handler class for recognizeversion tab page
    public String submitPage(String submitOptions) {
        // Builds a cadobjectlist ParseNode from the recognized objects and stores it in
        // selectedPageData before the recognizeVersionSelected command is invoked. The method
        // returns TRUE on success. An MCADException from building the list or from the command is
        // caught, and its message becomes the response instead.
        String responseString = IEFUIObject.TRUE;
        try {
            ParseNode selectedCadObjectList = new ParseNode(1);
            selectedCadObjectList.setName("cadobjectlist");
            setSelectedNodes(selectedCadObjectList);
            selectedPageData = selectedCadObjectList;
           
                objectListener.callCommandHandler(integrationName,
                        "recognizeVersionSelected", "", false);
            
        } catch (MCADException exception) {
            responseString = exception.getMessage();
        }
        return responseString;
    }

    /**
     * Walks every objectID in objectIDNodeDataTable, in the Hashtable's unspecified order.
     * RECOGNIZED objects become cadobject children, except instance-like types under attribute
     * configuration. Objects with any other status are left out, apart from UNRECOGNIZED, which is
     * reported as an error.
     */
    private void setSelectedNodes(ParseNode cadObjectList) throws MCADException {
        boolean hasRecognizedNodes = false;
        Enumeration objectIDElements = objectIDNodeDataTable.keys();
        while (objectIDElements.hasMoreElements()) {
            String cadID = (String) objectIDElements.nextElement();
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(cadID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");

            String busType = (String) valuesTable.get("Type");
            String busName = (String) valuesTable.get("Name");
            String busRevision = (String) valuesTable.get("MatrixVersion");
            String cadType = (String) valuesTable.get("CADType");
            String revision = (String) valuesTable.get("Revision");
            String version = (String) valuesTable.get("Version");
            String status = (String) valuesTable.get("Status");

            String dirName = (String) valuesTable.get("DirName");
            String fileName = (String) valuesTable.get("FileName");
            // The check reads the Status key, which the unrecognize reset also writes, so an
            // object left UNRECOGNIZED anywhere is reported through MCADException.createException
            // with the UnrecognizedNodesExistForRecognizeVersion message.
            if (status.equalsIgnoreCase("UNRECOGNIZED")) {
                String errorMessage = objectListener
                        .getString("mcadIntegration.Server.Message.UnrecognizedNodesExistForRecognizeVersion");
                MCADException.createException(errorMessage, null);
            }
            if (status.equalsIgnoreCase("RECOGNIZED")
                    && !(isAtributeBasedConfiguration && typeInstanceLikeClass
                            .contains(cadType))) {

                hasRecognizedNodes = true;
                // Directory and file name are written both under the mx-prefixed keys and under
                // the plain dirname and filename keys, with the same values. mxversion is taken
                // from MatrixVersion.
                Hashtable attributesTable = new Hashtable(10);
                attributesTable.put("mxtype", busType);
                attributesTable.put("name", busName);
                attributesTable.put("mxversion", busRevision);
                attributesTable.put("type", cadType);
                attributesTable.put("mxdirname", dirName);
                attributesTable.put("mxfilename", fileName);
                attributesTable.put("dirname", dirName);
                attributesTable.put("filename", fileName);

                ParseNode cadObjectNode = new ParseNode(1);
                cadObjectNode.setName("cadobject");
                cadObjectNode.setAttributes(attributesTable);

                cadObjectList.addNode(cadObjectNode);
            }
        }
        // hasRecognizedNodes stays false when the table is empty or holds only skipped objects,
        // for example only instance-like rows. In that case the NoNodeNeedsToBeRecognized message
        // is reported.
        if(!hasRecognizedNodes){
        	  String errorMessage = objectListener
                      .getString("mcadIntegration.Applet.Message.NoNodeNeedsToBeRecognized");
              MCADException.createException(errorMessage, null);
        }
    }

    /**
     * True when the objectID is shown by two or more tree rows. An objectID with no entry, or with
     * a single row, counts as not shared.
     */
    private boolean isSharedPart(String objectID) {

        Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
        if (nodeIDs != null && nodeIDs.size() > 1) {
            return true;
        }
        return false;
    }

    // Gets table data based on tabs
    public String getTableData(String activeTabName) {
        // Renders the rows for the named tab as an HTML fragment. A null, blank or
        // RecognizeVersion name and CustomView both draw the tree, UnrecognizedNodes draws the
        // flat list, and any other name gives an empty string. In CustomView, one style element is
        // emitted first for each styleClassTable entry, with the key as the CSS body and the value
        // as the class name; for example, color:red mapped to cue1 yields .cue1{color:red}.
        StringBuffer tableDataBuffer = new StringBuffer();

        // Kept in the field because setFormData reads it to choose between custom-view cells and
        // the regular editable cells.
        this.activeTabName = activeTabName;

        if ((styleClassTable != null) && "CustomView".equals(activeTabName)) {
            Enumeration styleKeys = styleClassTable.keys();
            while (styleKeys.hasMoreElements()) {
                String style = (String) styleKeys.nextElement();
                String cueClassName = (String) styleClassTable.get(style);
                tableDataBuffer.append("<STYLE TYPE=\"text/css\">."
                        + cueClassName + "{" + style + "}</style>");
            }
        }

        if (activeTabName == null || activeTabName.trim().equals("")
                || activeTabName.trim().equals("RecognizeVersion")) {
            // Counting pass: rowIndx and totalNumberOfRows are cleared before totalNumberOfRows
            // runs on each root child, so the count starts from zero on every render.
            rowIndx = 0;
            totalNumberOfRows = 0;
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
                        .elementAt(i);
                treeTableNode.totalNumberOfRows(this);
            }

            // Analyse both tree and list data here
            if (maxRowLimit > totalNumberOfRows && minRowLimit != 0
                    && totalNumberOfRows != 0) {
                // Find out the rows above the rows to be displayed.
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                // Worked example: with maxRowLimit 50, totalNumberOfRows 30 and minRowLimit 40,
                // minRowLimit becomes 40 - 20 = 20. That is positive, so maxRowLimit drops to 30.
                // With minRowLimit 10 the result is -10, and maxRowLimit stays 50.
                if (minRowLimit > 0) {
                    // Start displying the starting rows of the page. So,
                    // maxRowLimit should be maximum row limit.
                    maxRowLimit = totalNumberOfRows;
                }
            }

            // Write pass: rowIndx restarts at zero. Visible rows go into their own buffer, so the
            // top spacer can be emitted ahead of them, using heights read after the write pass has
            // run.
            rowIndx = 0;
            StringBuffer visibleNodeContent = new StringBuffer();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
                        .elementAt(i);
                treeTableNode.writeNodeContent(visibleNodeContent, this);
            }

            // Invisible top margin for skipping the rows outside visible range
            tableDataBuffer.append("<tr id='empty'><td bgcolor='"
                    + IEFUIObject.GRAYED_OUT_COLOR + "' height='"
                    + topInvisibleNodeHeight + "' colspan='");
            // The colspan doubles the column count because each column writes a value cell
            // followed by a separator image cell, then adds 8. The bottom spacer uses the same
            // width, so both spacers span the whole row.
            tableDataBuffer.append(getColumnCount("") * 2 + 8);
            tableDataBuffer.append("'></td></tr>");

            tableDataBuffer.append(visibleNodeContent);

            // Invisible bottom margin for skipping the rows outside visible
            // range
            tableDataBuffer.append("<tr id='empty'><td bgcolor='"
                    + IEFUIObject.GRAYED_OUT_COLOR + "' height='"
                    + bottomInvisibleNodeHeight + "' colspan='");
            tableDataBuffer.append(getColumnCount("") * 2 + 8);
            tableDataBuffer.append("'></td></tr>");
        } else if (activeTabName.trim().equals("UnrecognizedNodes")) {
            // The unrecognized list is not paged: every row that passes its filters is written in
            // full, with no spacer rows around it.
            writeUnrecognizedNodesContent(tableDataBuffer);
        } else if (activeTabName.trim().equals("CustomView")) {

            // Repeats the tree rendering of the first branch. The difference lies in setFormData,
            // which sends each row to writeCustomViewContent while this tab is active.
            rowIndx = 0;
            totalNumberOfRows = 0;
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
                        .elementAt(i);
                treeTableNode.totalNumberOfRows(this);
            }

            // Analyse both tree and list data here
            if (maxRowLimit > totalNumberOfRows && minRowLimit != 0
                    && totalNumberOfRows != 0) {
                // Find out the rows above the rows to be displayed.
                minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    // Start displying the starting rows of the page. So,
                    // maxRowLimit should be maximum row limit.
                    maxRowLimit = totalNumberOfRows;
                }
            }

            rowIndx = 0;
            StringBuffer visibleNodeContent = new StringBuffer();
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
                        .elementAt(i);
                treeTableNode.writeNodeContent(visibleNodeContent, this);
            }

            // Invisible top margin for skipping the rows outside visible range
            tableDataBuffer.append("<tr id='empty'><td bgcolor='"
                    + IEFUIObject.GRAYED_OUT_COLOR + "' height='"
                    + topInvisibleNodeHeight + "' colspan='");
            tableDataBuffer.append(getColumnCount("") * 2 + 8);
            tableDataBuffer.append("'></td></tr>");

            tableDataBuffer.append(visibleNodeContent);

            // Invisible bottom margin for skipping the rows outside visible
            // range
            tableDataBuffer.append("<tr id='empty'><td bgcolor='"
                    + IEFUIObject.GRAYED_OUT_COLOR + "' height='"
                    + bottomInvisibleNodeHeight + "' colspan='");
            tableDataBuffer.append(getColumnCount("") * 2 + 8);
            tableDataBuffer.append("'></td></tr>");

        }
        return tableDataBuffer.toString();
    }

    // Prepares table data for tree nodes based on its columns
    public void setFormData(StringBuffer tableDataBuffer,
            IEFTreeTableNode treeTableNode) {

        // Writes one value cell and one separator cell for each column of the RecognizeVersion
        // tab, with the cell kind taken from CellTypes and the value from Values under the same
        // ColumnID. Labels are escaped text. Edit boxes, combo boxes and checkboxes call
        // parent.changeNodeCellValue with this row's node ID, and a checkbox is ticked when its
        // value equals true in any case. A cell type that matches none of the four constants
        // writes no cells for that column. In CustomView, the whole row is handed to
        // writeCustomViewContent instead.
        if (activeTabName.trim().equals("CustomView")) {
            writeCustomViewContent(tableDataBuffer, treeTableNode);
            return;
        }

        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(treeTableNode.objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
        Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");

        String name = (String) valuesTable.get("Name");
        String cadType = (String) valuesTable.get("CADType");

        String formName = "form" + FORM_COUNTER++;

        // Columns always come from the RecognizeVersion tab definition, so their order fixes the
        // cell order of every tree row.
        Hashtable tabDataTable = (Hashtable) tabsDataTable
                .get("RecognizeVersion");
        Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

        for (int i = 0; i < columnsData.size(); i++) {
            Hashtable columnDataTable = (Hashtable) columnsData.elementAt(i);
            String columnID = (String) columnDataTable.get("ColumnID");
            String columnType = (String) cellTypesTable.get(columnID);

            String columnValue = (String) valuesTable.get(columnID);

            if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {

                tableDataBuffer.append("<td align='left' nowrap='true'>" + escapeHtml(columnValue) + "</td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            } else if (columnType
                    .equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
                tableDataBuffer.append("<td align='center'><input type=\"text\" name=\"" + columnID + "\" value=\"" + escapeHtml(columnValue) + "\" size=\"5\" onChange=\"parent.changeNodeCellValue('" + treeTableNode.nodeID + "',this)\"/></td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                
            } else if (columnType
                    .equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
                Vector columnOptions = (Vector) optionsTable.get(columnID);
                tableDataBuffer.append("<td align='center'><select name=\"" + columnID + "\" onChange=\"parent.changeNodeCellValue('" + treeTableNode.nodeID + "',this)\">");

                // The option elements come from setSelectControlOptions, using the node's Options
                // list for this column and the current value.
                setSelectControlOptions(columnValue, columnOptions, tableDataBuffer);

                tableDataBuffer.append("</select></td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            } else if (columnType
                    .equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {
                tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"" + columnID + "\" " + (columnValue.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeNodeCellValue('" + treeTableNode.nodeID + "',this)\"/></td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            }
        }
    }

    /**
     * Writes one HTML row for each objectID in unrecognizedNodesList, in the list's current order,
     * which sortUnrecognizedNodesColumn may have changed. A row holds a pick box bound to
     * changeUnrecognizedNodeSelection, the escaped Name, the cells of the UnrecognizedNodes tab
     * columns, and a recognize or unrecognize link bound to recognizeNode. A one-pixel separator
     * row follows it. Handlers in this tab receive the objectID, not a node ID.
     */
    private void writeUnrecognizedNodesContent(StringBuffer tableDataBuffer) {
        for (int i = 0; i < unrecognizedNodesList.size(); i++) {
            String objectID = (String) unrecognizedNodesList.elementAt(i);
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            Hashtable cellTypesTable = (Hashtable) nodeDataTable
                    .get("CellTypes");
            Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
            String name = (String) valuesTable.get("Name");
            String cadType = (String) valuesTable.get("CADType");
            String isSelected = (String) valuesTable.get("UnrecognizedSelected");
            String status = (String) valuesTable.get("RecognizeStatus");
            // Skip existing objectIDs, and recognized ones when only unrecognized nodes are shown
            if (status.equalsIgnoreCase("EXISTS")
                    || (status.equalsIgnoreCase("RECOGNIZED") && showOnlyUnrecognizedNodes)) {
                continue;
            }
            String formName = "form" + FORM_COUNTER++;

            tableDataBuffer.append("<tr>");
          
            // The pick box shows UnrecognizedSelected, ticked only for the string true in any
            // case. changeRecognitionStatus and executeRecognitionProgram later read that same
            // value.
            tableDataBuffer.append("<td align='center' nowrap='true'>&nbsp;<input type=\"checkbox\" name=\"picked\" "
                            + (isSelected.equalsIgnoreCase("true") ? "checked='true'"
                                    : "")
                            + " onClick=\"parent.changeUnrecognizedNodeSelection('"
                            + objectID + "',this)\"/></td>");

            tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

            tableDataBuffer.append("<td align='left' nowrap='true'>" + escapeHtml(name) + "</td>");
            tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

            Hashtable tabDataTable = (Hashtable) tabsDataTable
                    .get("UnrecognizedNodes");
            Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

            for (int j = 0; j < columnsData.size(); j++) {
                Hashtable columnDataTable = (Hashtable) columnsData.elementAt(j);
                String columnID = (String) columnDataTable.get("ColumnID");
                String columnType = (String) cellTypesTable.get(columnID);
                String columnValue = (String) valuesTable.get(columnID);

                if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {

                    tableDataBuffer.append("<td align='left' nowrap='true'>"
                            + escapeHtml(columnValue) + "</td>");
                    tableDataBuffer.append("<td><img src=\""
                            + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                } else if (columnType
                        .equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {

                    tableDataBuffer.append("<td align='center'><input type=\"text\" name=\""
                                    + columnID
                                    + "\" value=\""
                                    + escapeHtml(columnValue)
                                    + "\" size=\"5\" onChange=\"parent.changeNodeCellValue('"
                                    + objectID + "',this)\"/></td>");
                    tableDataBuffer.append("<td><img src=\""
                            + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                } else if (columnType
                        .equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
                    Vector columnOptions = (Vector) optionsTable.get(columnID);
                    // Combo boxes in this tab call changeUnrecognizedNodeCellValue, which cascades
                    // type and revision choices. Edit boxes and checkboxes call
                    // changeNodeCellValue.
                    tableDataBuffer.append("<td align='center'><select name=\""
                            + columnID
                            + "\" onChange=\"parent.changeUnrecognizedNodeCellValue('"
                            + objectID + "',this)\">");

                    setSelectControlOptions(columnValue, columnOptions,
                            tableDataBuffer);

                    tableDataBuffer.append("</select></td>");
                    tableDataBuffer.append("<td><img src=\""
                            + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                } else if (columnType
                        .equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {
                    tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\""
                                    + columnID
                                    + "\" "
                                    + (columnValue.equalsIgnoreCase("true") ? "checked='true'"
                                            : "")
                                    + " onClick=\"parent.changeNodeCellValue('"
                                    + objectID
                                    + "',this)\"/></td>");
                    tableDataBuffer.append("<td><img src=\""
                            + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                }
            }

            // The icon shows the action that a click will take. An unrecognized row offers
            // RECOGNIZE with the recognized icon, and a recognized row offers UNRECOGNIZE with the
            // unrecognized icon. recognizeNode then acts on the row's current RecognizeStatus.
            String actionIcon = IEFUIObject.IMG_ICON_RECOGNIZED;
            String actionString = "RECOGNIZE";
            if (status.equalsIgnoreCase("RECOGNIZED")) {
                actionIcon = IEFUIObject.IMG_ICON_UNRECOGNIZED;
                actionString = "UNRECOGNIZE";
            }

            tableDataBuffer.append("<td align='center'><a href=\"javascript:parent.recognizeNode('"
                            + objectID
                            + "')\" ><img src=\""
                            + actionIcon
                            + "\" width=\"16\" height=\"18\" border=\"0\" title=\""
                            + actionString + "\"/></a></td>");
            tableDataBuffer.append("<td><img src=\""
                    + IEFUIObject.IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");

            tableDataBuffer.append("</tr>");
            tableDataBuffer
                    .append("<tr><td class=\"line\" colspan='"
                            + (getColumnCount("UnrecognizedNodes") * 2 + 10)
                            + "' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>\n");

        }
    }

    /**
     * selectionDetails has the form objectID|checked, for example obj12|true. The second token is
     * stored unchanged under UnrecognizedSelected, and the fixed response false asks for no
     * redraw.
     */
    public String changeUnrecognizedNodeSelection(String selectionDetails) {

        String responseString = "false";
        Enumeration selectionElements = MCADUtil.getTokensFromString(
                selectionDetails, "|");
        String objectID = (String) selectionElements.nextElement();
        String isChecked = (String) selectionElements.nextElement();

        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        valuesTable.put("UnrecognizedSelected", isChecked);
        return responseString;
    }

    // This method is invoked when Recognize Selected button clicked, which
    // recurssively recognizes the unrecognized node and its decedents
    public String changeRecognitionStatus(String selectionDetails) {

        // A selectionDetails of TRUE recognizes the ticked rows, and FALSE unrecognizes them; any
        // other value only refreshes the tab icon. Recognition sends the ticked UNRECOGNIZED
        // objects and their UNRECOGNIZED dependents through the getRecognizedNodesDataTable
        // command. Unrecognition resets the ticked RECOGNIZED objects, their RECOGNIZED dependents
        // and the instances of any family among them. A raised MCADException becomes the returned
        // message.
        String responseString = IEFUIObject.TRUE;
        try {
            if (selectionDetails.equalsIgnoreCase(IEFUIObject.TRUE)) {

                // Get recgonized objectIDs list for unrecognized selection
                recognizedNodesDataTable = new Hashtable();
                Vector selectedNodesForRecognition = new Vector();
                // Only rows that are both ticked and still UNRECOGNIZED are taken, so ticks left
                // on recognized rows are ignored on this path.
                for (int i = 0; i < unrecognizedNodesList.size(); i++) {
                    String objectID = (String) unrecognizedNodesList.elementAt(i);

                    Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                            .get(objectID);
                    Hashtable valuesTable = (Hashtable) nodeDataTable
                            .get("Values");
                    String isSelected = (String) valuesTable.get("UnrecognizedSelected");
                    String status = (String) valuesTable.get("RecognizeStatus");
                    if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && status.equalsIgnoreCase("UNRECOGNIZED")) {
                        selectedNodesForRecognition.addElement(objectID);
                    }
                }

                // An empty selection is reported with the NoUnrecognizedNodesSelected message
                // through MCADException.createException, and the catch below returns that message.
                if (selectedNodesForRecognition.size() == 0) {
                    String errorMessage = objectListener
                            .getString("mcadIntegration.Server.Message.NoUnrecognizedNodesSelected");
                    MCADException.createException(errorMessage, null);
                }

                // The selected objects' own data goes in first. Dependents found next are added
                // under their own objectIDs, and an object reached twice is stored again under the
                // same key.
                for (int i = 0; i < selectedNodesForRecognition.size(); i++) {
                    String recognizedNodeID = (String) selectedNodesForRecognition.elementAt(i);
                    Hashtable recognizedNodeData = (Hashtable) objectIDNodeDataTable.get(recognizedNodeID);
                    recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                }
                // Returns recgonized objectIDs list for unrecognized selection
                // present in tree
                objectIDDependentObjectIDsMap = getDependentNodesForRecognition("UNRECOGNIZED", selectedNodesForRecognition);
                // The map from each selected objectID to its UNRECOGNIZED dependents is kept in
                // objectIDDependentObjectIDsMap, so getRecognizedNodesDataTable can return it
                // beside the node data.
                Enumeration dependentNodesList = objectIDDependentObjectIDsMap.keys();
                while (dependentNodesList.hasMoreElements()) {
                    String dependentNodeID = (String) dependentNodesList.nextElement();
                    Vector dependentNodes = (Vector) objectIDDependentObjectIDsMap.get(dependentNodeID);
                    for (int j = 0; j < dependentNodes.size(); j++) {
                        String recognizedNodeID = (String) dependentNodes.elementAt(j);
                        Hashtable recognizedNodeData = (Hashtable) objectIDNodeDataTable.get(recognizedNodeID);
                        recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                    }
                }

                // The progress bar is skipped when isBrowserIRIXMozilla reports true; the same
                // check guards every showProgressBar and closeProgressBar call in this class.
                if (!objectListener.isBrowserIRIXMozilla()) {
                    objectListener
                            .showProgressBar(
                                    "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",
                                    false);
                }
                

                // The command runs after recognizedNodesDataTable and
                // objectIDDependentObjectIDsMap are filled, and these are exactly the two fields
                // that getRecognizedNodesDataTable returns.
                objectListener.callCommandHandler(integrationName,
                        "getRecognizedNodesDataTable", "", true);
                 
                // The alert is built from familiesWithUnrecognizedInstancesList, so it reflects
                // whatever synchronizeRecognizedNodesData last stored there.
                showAlertForUnrecognizedInstances(objectListener,
                    integrationName);
            } else if (selectionDetails.equalsIgnoreCase(IEFUIObject.FALSE)) {

                // Method for recurssively unrecognizing the recognized objectIDs
                Vector selectedNodesForUnrecognition = new Vector();
                // Ticked rows whose RecognizeStatus is RECOGNIZED form the starting set, each
                // taken once.
                for (int i = 0; i < unrecognizedNodesList.size(); i++) {
                    String objectID = (String) unrecognizedNodesList.elementAt(i);

                    Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
                    Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
                    String isSelected = (String) valuesTable.get("UnrecognizedSelected");
                    String status = (String) valuesTable.get("RecognizeStatus");
                    if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && status.equalsIgnoreCase("RECOGNIZED")) {
                    	if(!selectedNodesForUnrecognition.contains(objectID)){
                    		selectedNodesForUnrecognition.addElement(objectID);
                    	}
                    }
                }

                // Dependents are searched for status RECOGNIZED, meaning descendants whose Status
                // is RECOGNIZED. Each one is removed from unrecognizedNodesList and joined to the
                // set, so no dependent stays listed as a separate row. After a later recognition,
                // synchronizeRecognizedNodesData lists unrecognized children again.
                Hashtable dependentNodesForUnrecognition = getDependentNodesForRecognition("RECOGNIZED", selectedNodesForUnrecognition);
                Enumeration dependentNodesList = dependentNodesForUnrecognition.keys();
                while (dependentNodesList.hasMoreElements()) {
                    String dependentNodeID = (String) dependentNodesList.nextElement();
                    Vector dependentNodes = (Vector)dependentNodesForUnrecognition.get(dependentNodeID);
                    for (int j = 0; j < dependentNodes.size(); j++) {
                        String recognizedObjectId = (String)dependentNodes.elementAt(j);
                        if(unrecognizedNodesList.contains(recognizedObjectId)){
                            unrecognizedNodesList.removeElement(recognizedObjectId);
                        }
                        if(!selectedNodesForUnrecognition.contains(recognizedObjectId)){
                            selectedNodesForUnrecognition.addElement(recognizedObjectId);
                        }
                    }
                }

                // Get the instance objectIDs for family
                Vector finalUnrecognizedNodeIDsList = getObjectIDsListForUnrecognizedSelection(selectedNodesForUnrecognition);
            
                // Every starting objectID is copied into the expanded list, so it can be empty
                // only when no ticked row was RECOGNIZED.
                if (finalUnrecognizedNodeIDsList.size() == 0) {
                    String errorMessage = objectListener
                            .getString("mcadIntegration.Server.Message.NoRecognizedNodesSelected");
                    MCADException.createException(errorMessage, null);
                }

                // Each object still RECOGNIZED is reset: both status keys become UNRECOGNIZED,
                // Revision and Version become --, Type is cleared and the tick is removed. Family
                // instances pass this check because getObjectIDsListForUnrecognizedSelection has
                // just marked them RECOGNIZED. An objectID listed twice is reset only once,
                // because its status has already changed by the second visit.
                for (int i = 0; i < finalUnrecognizedNodeIDsList.size(); i++) {
                    String objectID = (String) finalUnrecognizedNodeIDsList.elementAt(i);

                    Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
                    Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
                    Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");

                    String status = (String) valuesTable.get("RecognizeStatus");
                    if (status.equalsIgnoreCase("RECOGNIZED")) {
                        valuesTable.put("RecognizeStatus", "UNRECOGNIZED");
                        valuesTable.put("Status", "UNRECOGNIZED");
                        valuesTable.put("Revision", "--");
                        valuesTable.put("Version", "--");
                        valuesTable.put("Type", "");
                        valuesTable.put("UnrecognizedSelected", "false");

                        // Lock state is set per tree row, so each row that shows the object is
                        // unlocked.
                        Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(finalUnrecognizedNodeIDsList.elementAt(i));
                        for (int j = 0; j < nodeIDs.size(); j++) {
                            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                                    .get(nodeIDs.elementAt(j));
                            treeTableNode.setLockStatus("false");
                        }
                    }
                }

            }

        } catch (MCADException exception) {
            responseString = exception.getMessage();
        }

        // Runs on success and on error alike, so the tab icon matches the statuses as they now
        // stand.
        changeCheckinUnrecognizedNodesTabIcon();

        return responseString;
    }

    
    // This method is invoked when Recognize/UnRecognize button clicked for an objectID
    public String recognizeNode(String args) {

        // Toggles one object from its row's action link. UNRECOGNIZED sends the object and its
        // UNRECOGNIZED dependents for recognition. RECOGNIZED resets the object, its RECOGNIZED
        // dependents and any family instances. Any other status only refreshes the tab icon. The
        // object's applyProgramRecursively value, or false when it is absent, becomes the command
        // argument, so a flag set by executeRecognitionProgram carries into this request.
        String responseString = IEFUIObject.TRUE;
        String objectID = args;
        String applyProgramRecursively = "false";
        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
        
        applyProgramRecursively = (String)valuesTable.get("applyProgramRecursively");
        if(applyProgramRecursively == null){
        	 applyProgramRecursively = "false";
        }      
        String status = (String) valuesTable.get("RecognizeStatus");
        try {
            if (status.equalsIgnoreCase("UNRECOGNIZED")) {

                // Get recgonized objectIDs list for unrecognized selection
                recognizedNodesDataTable = new Hashtable();
                Vector selectedNodesForRecognition = new Vector();
                // The selection always holds this one object, so, unlike changeRecognitionStatus,
                // there is no empty-selection error on either path.
                selectedNodesForRecognition.addElement(objectID);
				
				for (int i = 0; i < selectedNodesForRecognition.size(); i++) {
                    String recognizedNodeID = (String) selectedNodesForRecognition.elementAt(i);
                    Hashtable recognizedNodeData = (Hashtable) objectIDNodeDataTable.get(recognizedNodeID);
                    recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                }
                // Returns recgonized objectIDs list for unrecognized selection
                // present in tree
                objectIDDependentObjectIDsMap = getDependentNodesForRecognition("UNRECOGNIZED", selectedNodesForRecognition);
                Enumeration dependentNodesList = objectIDDependentObjectIDsMap.keys();
                while (dependentNodesList.hasMoreElements()) {
                    String dependentNodeID = (String) dependentNodesList.nextElement();
                    Vector dependentNodes = (Vector) objectIDDependentObjectIDsMap.get(dependentNodeID);
                    for (int j = 0; j < dependentNodes.size(); j++) {
                        String recognizedNodeID = (String) dependentNodes.elementAt(j);
                        Hashtable recognizedNodeData = (Hashtable) objectIDNodeDataTable.get(recognizedNodeID);
                        recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                    }
                }

                if (!objectListener.isBrowserIRIXMozilla()) {
                    objectListener
                            .showProgressBar(
                                    "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",
                                    false);
                }
                

                // Unlike the bulk path, this path closes the progress bar as soon as the command
                // returns, under the same browser check.
                objectListener.callCommandHandler(integrationName, "getRecognizedNodesDataTable",applyProgramRecursively, true);                    
                if(!objectListener.isBrowserIRIXMozilla())  { 
                	objectListener.closeProgressBar();  									  	    	    
	            }            
	            showAlertForUnrecognizedInstances(objectListener,integrationName);				                

            } else if (status.equalsIgnoreCase("RECOGNIZED")) {
                // Method for recurssively unrecognizing the recognized objectIDs
                Vector selectedNodesForUnrecognition = new Vector();
                selectedNodesForUnrecognition.addElement(objectID);
				
                // Follows the same steps as changeRecognitionStatus: RECOGNIZED dependents leave
                // unrecognizedNodesList and join the set, then families pull in their instances.
                Hashtable dependentNodesForUnrecognition = getDependentNodesForRecognition("RECOGNIZED", selectedNodesForUnrecognition);                 
				Enumeration dependentNodesList = dependentNodesForUnrecognition.keys();
                while (dependentNodesList.hasMoreElements()) {
                    String dependentNodeID = (String) dependentNodesList.nextElement();
                    Vector dependentNodes = (Vector)dependentNodesForUnrecognition.get(dependentNodeID);
                    for (int j = 0; j < dependentNodes.size(); j++) {
                        String recognizedObjectId = (String)dependentNodes.elementAt(j);
                        if(unrecognizedNodesList.contains(recognizedObjectId)){
                            unrecognizedNodesList.removeElement(recognizedObjectId);
                        }
                        if(!selectedNodesForUnrecognition.contains(recognizedObjectId)){
                            selectedNodesForUnrecognition.addElement(recognizedObjectId);
                        }
                    }
                }

                // Get the instance objectIDs for family
                Vector finalUnrecognizedNodeIDsList = getObjectIDsListForUnrecognizedSelection(selectedNodesForUnrecognition);

                // Besides the usual reset, applyProgramRecursively goes back to false, so a later
                // recognition of the object starts without the flag.
                for (int i = 0; i < finalUnrecognizedNodeIDsList.size(); i++) {
                    
                    nodeDataTable = (Hashtable) objectIDNodeDataTable.get(finalUnrecognizedNodeIDsList.elementAt(i));
                    valuesTable = (Hashtable) nodeDataTable.get("Values");
                    optionsTable = (Hashtable) nodeDataTable.get("Options");

                    status = (String) valuesTable.get("RecognizeStatus");
                    if (status.equalsIgnoreCase("RECOGNIZED")) {
                        valuesTable.put("RecognizeStatus", "UNRECOGNIZED");
                        valuesTable.put("Status", "UNRECOGNIZED");
                        valuesTable.put("Revision", "--");
                        valuesTable.put("Version", "--");
                        valuesTable.put("Type", "");
                        valuesTable.put("UnrecognizedSelected", "false");
                        valuesTable.put("applyProgramRecursively", "false");
                                                    
                        Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(finalUnrecognizedNodeIDsList.elementAt(i));
                        for (int j = 0; j < nodeIDs.size(); j++) {
                            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                                    .get(nodeIDs.elementAt(j));
                            treeTableNode.setLockStatus("false");
                        }
                    }

                    
                }
               

            }
        } catch (MCADException exception) {  
            responseString = exception.getMessage();
        }

        changeCheckinUnrecognizedNodesTabIcon();

        return responseString;
    }

    /**
     * Merges the command handler's reply, a Vector of three tables. Element 0 is keyed by
     * objectIDs that stay unrecognized, element 1 maps objectIDs to fresh node data, and element 2
     * maps family names to instance lists and is kept for the alert. Only element-1 entries whose
     * RecognizeStatus is RECOGNIZED replace local data. For each key of element 0, the
     * unrecognized descendants under the object's first tree row are added to
     * unrecognizedNodesList.
     */
    public void synchronizeRecognizedNodesData(
            Object updatedRecognizedNodesData) {

        Hashtable remainedUnrecognizedNodesMappingTable = (Hashtable) ((Vector) updatedRecognizedNodesData)
                .elementAt(0);
        Hashtable updatedRecognizedNodesDataTable = (Hashtable) ((Vector) updatedRecognizedNodesData)
                .elementAt(1);
        familiesWithUnrecognizedInstancesList = (Hashtable) ((Vector) updatedRecognizedNodesData)
                .elementAt(2);

        Enumeration recognizedNodeIDsElements = updatedRecognizedNodesDataTable
                .keys();
        while (recognizedNodeIDsElements.hasMoreElements()) {

            String recognizedNodeID = (String) recognizedNodeIDsElements
                    .nextElement();

            Hashtable updatedRecognizedNodeData = (Hashtable) updatedRecognizedNodesDataTable
                    .get(recognizedNodeID);
            Hashtable valuesTable = (Hashtable) updatedRecognizedNodeData
                    .get("Values");
            String status = (String) valuesTable.get("RecognizeStatus");
            String cadType = (String) valuesTable.get("CADType");
            String lockStatus = (String) valuesTable.get("LockStatus");
            if (status.equalsIgnoreCase("RECOGNIZED")) {
                // The whole node data table is replaced rather than merged, so Values, CellTypes
                // and Options all come from the reply. Its LockStatus is then applied to every row
                // showing the object.
                objectIDNodeDataTable.put(recognizedNodeID,
                        updatedRecognizedNodeData);
                Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
                        .get(recognizedNodeID);
                for (int i = 0; i < nodeIDs.size(); i++) {
                    IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                            .get(nodeIDs.elementAt(i));
                    treeTableNode.setLockStatus(lockStatus);
                }

                // Under attribute configuration, a recognized family passes its status, revision
                // data and lock on to its instances.
                if (isAtributeBasedConfiguration
                        && typeFamilyLikeClass.contains(cadType)) {
                    synchronizeRecognizedInstanceNodesData(recognizedNodeID,
                            updatedRecognizedNodeData);
                }
            }
        }

        Enumeration unrecognizedObjectIDsElements = remainedUnrecognizedNodesMappingTable
                .keys();
        while (unrecognizedObjectIDsElements.hasMoreElements()) {
            String recognizedObjectID = (String) unrecognizedObjectIDsElements
                    .nextElement();
            Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
                    .get(recognizedObjectID);
            
            // Only the object's first tree row is walked for unrecognized descendants.
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                    .get(nodeIDs.elementAt(0));
            addUnrecognizedNodesToUnrecognizedNodesList(treeTableNode);
        }
    }

    /**
     * Walks the children of treeTableNode depth-first. An UNRECOGNIZED child that is not
     * instance-like is listed once, and its subtree is not entered; any other child is descended
     * into. Example: under P, a child B that is UNRECOGNIZED with an UNRECOGNIZED child C, and a
     * child D that is RECOGNIZED with an UNRECOGNIZED child E, lists B and E.
     */
    void addUnrecognizedNodesToUnrecognizedNodesList(IEFTreeTableNode treeTableNode) {
        Vector childNodes = treeTableNode.childNodes;
        for (int i = 0; i < childNodes.size(); i++) {
            IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(i);
            String objectID = childTreeTableNode.objectID;
            
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");              
            String status = (String)valuesTable.get("RecognizeStatus");
            String cadType = (String) valuesTable.get("CADType");
            
          
            if(status.equalsIgnoreCase("UNRECOGNIZED") && !typeInstanceLikeClass.contains(cadType)){
                
				if(!unrecognizedNodesList.contains(objectID)){
							unrecognizedNodesList.addElement(objectID);
				}   
            }else{
                addUnrecognizedNodesToUnrecognizedNodesList(childTreeTableNode);
            }
        }      
    }
    
    
    /**
     * Copies a recognized family's results to each instance object found under the family's Name,
     * leaving out the family object itself. Every row of each instance takes the family's
     * LockStatus. An instance whose InstanceName is in the family's InstancesList becomes
     * RECOGNIZED with MatrixStatus EXISTS. Otherwise Status and MatrixStatus become NEW, and
     * RecognizeStatus keeps its value. In both cases Design, Revision, Version, Type and
     * MatrixVersion are copied from the family, and the tick is cleared.
     */
    private void synchronizeRecognizedInstanceNodesData(
            String familyObjectID, Hashtable familyObjectDataTable) {

        Hashtable valuesTable = (Hashtable) familyObjectDataTable
                .get("Values");
        Hashtable optionsTable = (Hashtable) familyObjectDataTable
                .get("Options");
        String familyName = (String) valuesTable.get("Name");

        String lockStatus = (String) valuesTable.get("LockStatus");

        Vector instancesList = (Vector) valuesTable.get("InstancesList");

        Vector instanceObjectIDs = getInstanceObjectIDsForFamily(familyName,
                familyObjectID);

        for (int i = 0; i < instanceObjectIDs.size(); i++) {

            String instanceObjectID = (String) instanceObjectIDs.elementAt(i);
            Hashtable instanceNodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(instanceObjectID);
            Hashtable instanceValuesTable = (Hashtable) instanceNodeDataTable
                    .get("Values");
            Hashtable instanceOptionsTable = (Hashtable) instanceNodeDataTable
                    .get("Options");
            Hashtable instanceCellsTypesTable = (Hashtable) instanceNodeDataTable
                    .get("CellTypes");

            Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
                    .get(instanceObjectID);

            for (int j = 0; j < nodeIDs.size(); j++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                        .get(nodeIDs.elementAt(j));
                treeTableNode.setLockStatus(lockStatus);
            }

            String instanceName = (String) instanceValuesTable
                    .get("InstanceName");
            System.out.println("instanceName: " + instanceName);
            if (MCADUtil.contains(instancesList, instanceName,
                    isSystemCaseSensitive)) {
                instanceValuesTable.put("RecognizeStatus", "RECOGNIZED");
                instanceValuesTable.put("Status", "RECOGNIZED");
                instanceValuesTable.put("MatrixStatus", "EXISTS");
            } else {
                instanceValuesTable.put("Status", "NEW");
                instanceValuesTable.put("MatrixStatus", "NEW");
            }
            instanceValuesTable.put("Design", valuesTable.get("Design"));
            instanceValuesTable.put("Revision", valuesTable.get("Revision"));
            instanceValuesTable.put("Version", valuesTable.get("Version"));
            instanceValuesTable.put("Type", valuesTable.get("Type"));
            instanceValuesTable.put("MatrixVersion", valuesTable
                    .get("MatrixVersion"));
            instanceValuesTable.put("UnrecognizedSelected", "false");

        }
    }

    /**
     * Returns a two-element Vector: first the dependent map from the last recognition request,
     * then the node data of the objects to recognize. Before any recognition both elements are
     * null, since Vector accepts null elements.
     */
    public Vector getRecognizedNodesDataTable() {

        Vector unrecognizedData = new Vector();

        unrecognizedData.addElement(objectIDDependentObjectIDsMap);
        unrecognizedData.addElement(recognizedNodesDataTable);

        return unrecognizedData;
    }

    public Vector getSelectedNodesListForRecognizeProgram() {

        return selectedNodesListForRecognizeProgram;
    }

    /**
     * Accepts TRUE or FALSE in any letter case; any other value leaves the filter as it was. TRUE
     * is always returned, so the list is redrawn with the current filter.
     */
    public String showOnlyNodesCurrentlyUnrecognized(String isSelected) {

        String isRefreshRequired = IEFUIObject.TRUE;
        if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE)) {
            showOnlyUnrecognizedNodes = true;
        } else if (isSelected.equalsIgnoreCase(IEFUIObject.FALSE)) {
            showOnlyUnrecognizedNodes = false;
        }

        return isRefreshRequired;
    }

    /**
     * Returns TRUE or FALSE from showOnlyUnrecognizedNodes alone.
     */
    public String getShowOnlyNodesCurrentlyUnrecognizedFlag(String inputValue) {
        if (showOnlyUnrecognizedNodes) {
            return IEFUIObject.TRUE;
        } else {
            return IEFUIObject.FALSE;
        }
    }

    /**
     * Sorts unrecognizedNodesList in place, in ascending order of the given Values column,
     * comparing lower-cased strings. Each outer pass carries the largest remaining value to the
     * end, so n passes over n entries are enough. Example with Name values b, A, c: the first pass
     * swaps b and A, giving A, b, c, and later passes change nothing. Equal values are never
     * swapped, so their relative order is kept.
     */
    public String sortUnrecognizedNodesColumn(String columnName) {

        String isRefreshRequired = IEFUIObject.TRUE;

        // Sorting algorithm is simple bubble sort   (Inefficient while used for large number of nodes)
        for (int outerCounter = 0; outerCounter < unrecognizedNodesList.size(); outerCounter++) {

            for (int innerCounter = 0; innerCounter < unrecognizedNodesList.size() - 1; innerCounter++) {

                // Read 1st object and nodeId
                String objectID_A = (String) unrecognizedNodesList.elementAt(innerCounter);
                Hashtable nodeDataTable_A = (Hashtable)objectIDNodeDataTable.get(objectID_A);
                Hashtable valuesTable_A = (Hashtable)nodeDataTable_A.get("Values");
                String name_A = (String)valuesTable_A.get(columnName);

                // Read 2nd object and nodeId    
                String objectID_B = (String) unrecognizedNodesList.elementAt(innerCounter + 1);
                Hashtable nodeDataTable_B = (Hashtable)objectIDNodeDataTable.get(objectID_B);
                Hashtable valuesTable_B = (Hashtable)nodeDataTable_B.get("Values");
                String name_B = (String)valuesTable_B.get(columnName);

                
                if (name_A.toLowerCase().compareTo(name_B.toLowerCase()) > 0) {
                    String tempStr = objectID_A;
                    unrecognizedNodesList.setElementAt(objectID_B, innerCounter);
                    unrecognizedNodesList.setElementAt(tempStr,    innerCounter + 1);
                }
            }
        }

        return isRefreshRequired;
    }

    /**
     * Sets UnrecognizedSelected to the given string for every listed object, including RECOGNIZED
     * rows and rows hidden by the filter. The recognition handlers then use each row's status to
     * decide which ticks count.
     */
    public String changeUnrecognizedNodeSelectionForAll(String isChecked) {

        String responseString = "true";
        for (int i = 0; i < unrecognizedNodesList.size(); i++) {
            String objectID = (String) unrecognizedNodesList.elementAt(i);

            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            valuesTable.put("UnrecognizedSelected", isChecked);
        }
        return responseString;
    }

    // Handles the changes done in unrecognized nodes tab page's cell
    public String changeUnrecognizedNodeCellValue(String selectionDetails) {
        // selectionDetails has the form objectID|fieldName|fieldType|fieldValue. A RECOGNIZED
        // object is not edited; the localized NodeAlreadyRecognized text, with its NAME token
        // filled, is returned in place of the refresh flag. Only select-one edits are applied, and
        // checkbox and text edits are ignored. UnrecognizedNodeData in Values maps each MatrixType
        // to a table that holds SortedRevisions and, for each revision, its Vector of versions.
        String isRefreshRequired = IEFUIObject.FALSE;
        Enumeration selectionElements = MCADUtil.getTokensFromString(
                selectionDetails, "|");
        String objectID = (String) selectionElements.nextElement();
        String fieldName = (String) selectionElements.nextElement();
        String fieldType = (String) selectionElements.nextElement();
        String fieldValue = (String) selectionElements.nextElement();

        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");

        String status = (String) valuesTable.get("RecognizeStatus");
        String name = (String) valuesTable.get("Name");
        if (status.equalsIgnoreCase("RECOGNIZED")) {
            Hashtable tokensTable = new Hashtable();
            tokensTable.put("NAME", name);
            isRefreshRequired = objectListener
                    .getString("mcadIntegration.Server.Message.NodeAlreadyRecognized",
                            tokensTable);

            return isRefreshRequired;
        }

        if (fieldType.equals("checkbox")) {

        } else if (fieldType.equals("select-one")) {
            // Changing the type resets both dependent choices to their first entries. Example: for
            // type T with SortedRevisions A, B and revision A mapped to versions 1, 2, the options
            // become A, B and 1, 2, and the values become A and 1.
            if (fieldName.equals("MatrixType")) {

                valuesTable.put("MatrixType", fieldValue);

                Hashtable unrecognizedNodeData = (Hashtable) valuesTable
                        .get("UnrecognizedNodeData");
                Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData
                        .get(fieldValue);

                Vector revisionsList = (Vector) unrecognizedRevisionsVersions
                        .get("SortedRevisions");
                Vector versionsList = (Vector) unrecognizedRevisionsVersions
                        .get(revisionsList.elementAt(0));

                optionsTable.put("UnrecognizedRevision", revisionsList);
                optionsTable.put("UnrecognizedVersion", versionsList);

                valuesTable.put("UnrecognizedRevision", revisionsList
                        .elementAt(0));
                valuesTable.put("UnrecognizedVersion", versionsList
                        .elementAt(0));
                isRefreshRequired = IEFUIObject.TRUE;

            } else if (fieldName.equals("UnrecognizedRevision")) {
                // A new revision reloads its versions under the current MatrixType and picks the
                // first one, or an empty string when that revision has no versions.
                valuesTable.put("UnrecognizedRevision", fieldValue);

                String matrixType = (String) valuesTable.get("MatrixType");
                Hashtable unrecognizedNodeData = (Hashtable) valuesTable
                        .get("UnrecognizedNodeData");
                Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData
                        .get(matrixType);

                Vector versionsList = (Vector) unrecognizedRevisionsVersions
                        .get(fieldValue);
                optionsTable.put("UnrecognizedVersion", versionsList);

                String unrecoginzedVersion = "";
                if (versionsList.size() > 0) {
                    unrecoginzedVersion = (String) versionsList.elementAt(0);

                }
                valuesTable.put("UnrecognizedRevision", fieldValue);
                valuesTable.put("UnrecognizedVersion", unrecoginzedVersion);
                isRefreshRequired = IEFUIObject.TRUE;
            } else if (fieldName.equals("UnrecognizedVersion")) {
                // A version choice changes no other cell, so the result stays FALSE and no redraw
                // follows.
                valuesTable.put("UnrecognizedVersion", fieldValue);
            }
        } else if (fieldType.equals("text")) {

        }

        return isRefreshRequired;
    }

    // Executes the unrecognized program
    public String executeRecognitionProgram(String programName)
            throws MCADException {
        // Runs the named recognition program on the ticked UNRECOGNIZED rows. Each row is recorded
        // as name|cadType and gets applyProgramRecursively true only for
        // MCADGetLatestRevisionAndVersion, in any case, and false for any other program. With at
        // least one row, the executeRecognitionProgram command runs, and a non-null update table
        // is then applied, giving TRUE; otherwise the result is FALSE. Any Throwable is passed to
        // MCADException.createException with itself as the cause.
        String responseString = IEFUIObject.FALSE;

        // Rebuilt on each run, so getSelectedNodesListForRecognizeProgram returns only this run's
        // selection.
        selectedNodesListForRecognizeProgram = new Vector();
        try {          
            for (int i = 0; i < unrecognizedNodesList.size(); i++) {
                String objectID = (String) unrecognizedNodesList.elementAt(i);
                Hashtable objectDataTable = (Hashtable) objectIDNodeDataTable
                        .get(objectID);

                Hashtable valuesTable = (Hashtable) objectDataTable
                        .get("Values");
                String status = (String) valuesTable.get("RecognizeStatus");
                if (status.equalsIgnoreCase("UNRECOGNIZED")) {
                    String isChecked = (String) valuesTable.get("UnrecognizedSelected");
                    if (isChecked.equalsIgnoreCase(IEFUIObject.TRUE)) {
                        String name = (String) valuesTable.get("Name");
                        String cadType = (String) valuesTable.get("CADType");
                        selectedNodesListForRecognizeProgram
                                .addElement(name + "|" + cadType);
                         if(!programName.equalsIgnoreCase("MCADGetLatestRevisionAndVersion"))  {
                        	valuesTable.put("applyProgramRecursively", "false");
                         }else{
                         	valuesTable.put("applyProgramRecursively", "true");
                         }
                    }
                }
            }

            if (selectedNodesListForRecognizeProgram.size() > 0) {
                if (!objectListener.isBrowserIRIXMozilla()) {
                    objectListener
                            .showProgressBar(
                                    "progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",
                                    false);
                }
                

                objectListener.callCommandHandler(integrationName,
                        "executeRecognitionProgram", programName, true);

                // The table is supplied through setRecognizeProgramUpdatedValuesTable. A null
                // table leaves the rows unchanged and the result FALSE.
                if (recognizeProgramUpdatedValuesTable != null) {
                    updateTypeRevisionVersionForUnrecognizedNodes(recognizeProgramUpdatedValuesTable);
                    responseString = IEFUIObject.TRUE;
                }
                if (!objectListener.isBrowserIRIXMozilla()) {
        			objectListener.closeProgressBar();
                }	
                
            }
        } catch (Throwable t) {
            MCADException.createException(t.getMessage(), t);
        }
        return responseString;
    }

    public void setRecognizeProgramUpdatedValuesTable(
            Hashtable recognizeProgramUpdatedValuesTable) {

        this.recognizeProgramUpdatedValuesTable = recognizeProgramUpdatedValuesTable;
    }

    /**
     * For each listed UNRECOGNIZED object whose name|cadType key is present, the value is read as
     * revision|version|type. It is applied only if that type is among the object's MatrixType
     * options. The revision is used if it is in SortedRevisions, otherwise the first revision is
     * taken. The version is used if that revision has it, otherwise its first version, otherwise
     * an empty string. Example: value B|3|T1, where T1 has revisions A, B and B has versions 1, 2,
     * selects T1, B and 1.
     */
    private void updateTypeRevisionVersionForUnrecognizedNodes(
            Hashtable unrecongnizedNodeDetailsTable) {
        for (int i = 0; i < unrecognizedNodesList.size(); i++) {
            String objectID = (String) unrecognizedNodesList.elementAt(i);

            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
            String status = (String) valuesTable.get("RecognizeStatus");
            if (status.equalsIgnoreCase("UNRECOGNIZED")) {
                String name = (String) valuesTable.get("Name");
                String cadType = (String) valuesTable.get("CADType");
                String key = name + "|" + cadType;

                if (unrecongnizedNodeDetailsTable.containsKey(key)) {
                    String typeRevisionVersion = (String) unrecongnizedNodeDetailsTable
                            .get(key);

                    Enumeration nodeSelectionElements = MCADUtil
                            .getTokensFromString(typeRevisionVersion, "|");
                    String revision = (String) nodeSelectionElements
                            .nextElement();
                    String version = (String) nodeSelectionElements
                            .nextElement();
                    String type = (String) nodeSelectionElements.nextElement();

                    Vector typesList = (Vector) optionsTable.get("MatrixType");
                    if (typesList.contains(type)) {
                        valuesTable.put("MatrixType", type);
                        Hashtable unrecognizedNodeData = (Hashtable) valuesTable
                                .get("UnrecognizedNodeData");
                        Hashtable unrecognizedRevisionsVersions = (Hashtable) unrecognizedNodeData
                                .get(type);

                        Vector revisionsList = (Vector) unrecognizedRevisionsVersions
                                .get("SortedRevisions");
                        optionsTable.put("UnrecognizedRevision", revisionsList);
                        if (revisionsList.contains(revision)) {
                            valuesTable.put("UnrecognizedRevision",
                                    revision);

                            // Get the versionsList based on selected revision
                            Vector versionsList = (Vector) unrecognizedRevisionsVersions
                                    .get(revision);
                            optionsTable.put("UnrecognizedVersion", versionsList);

                            if (versionsList != null && versionsList.contains(version)) {
                                valuesTable
                                        .put("UnrecognizedVersion", version);

                            } else if (versionsList != null
                                    && versionsList.size() > 0) {
                                valuesTable.put("UnrecognizedVersion",
                                        versionsList.elementAt(0));

                            } else if (versionsList == null
                                    || versionsList.size() == 0) {
                                valuesTable.put("UnrecognizedVersion", "");
                            }

                        } else {
                            valuesTable
                                    .put(
                                    "UnrecognizedRevision",
                                            revisionsList.elementAt(0));

                            // Get the versionsList based on selected revision
                            Vector versionsList = (Vector) unrecognizedRevisionsVersions
                                    .get(revisionsList.elementAt(0));
                            optionsTable.put("UnrecognizedVersion", versionsList);

                            if (versionsList != null && versionsList.size() > 0) {
                                valuesTable.put("UnrecognizedVersion",
                                        versionsList.elementAt(0));

                            } else if (versionsList == null
                                    || versionsList.size() == 0) {
                                valuesTable.put("UnrecognizedVersion", "");
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the given objectIDs, each followed, when it is family-like, by the instance
     * objectIDs of its family. Each instance is marked RECOGNIZED in both status keys, so the
     * caller's reset loop, which acts only on RECOGNIZED objects, unrecognizes it too. Instances
     * are also appended in place to the family's cached dependent list, when one exists, so later
     * dependent lookups for that family include them.
     */
    private Vector getObjectIDsListForUnrecognizedSelection(Vector objectIDsList) {

        Vector ObjectIDsListForUnrecognition = new Vector();

        for (int i = 0; i < objectIDsList.size(); i++) {
            String objectID = (String) objectIDsList.elementAt(i);
            ObjectIDsListForUnrecognition.addElement(objectID);
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            String cadType = (String) valuesTable.get("CADType");
            String name = (String) valuesTable.get("Name");
            if (typeFamilyLikeClass.contains(cadType)) {
                Vector dependentInstanceIds = null;
                if(objectIDDependentObjectIDsTable != null){
                    dependentInstanceIds = (Vector) objectIDDependentObjectIDsTable.get(objectID);
                }
                Vector instanceObjectIDs = getInstanceObjectIDsForFamily(name,
                    objectID);
                for (int j = 0; j < instanceObjectIDs.size(); j++) {
                    String instanceObjectID = (String) instanceObjectIDs
                            .elementAt(j);
                    Hashtable instanceNodeDataTable = (Hashtable) objectIDNodeDataTable
                            .get(instanceObjectID);
                    Hashtable instanceValuesTable = (Hashtable) instanceNodeDataTable
                            .get("Values");
                    instanceValuesTable.put("RecognizeStatus", "RECOGNIZED");
                    instanceValuesTable.put("Status", "RECOGNIZED");
                    ObjectIDsListForUnrecognition.addElement(instanceObjectID);
                    if (dependentInstanceIds != null && !dependentInstanceIds.contains(instanceObjectID)) {
                        dependentInstanceIds.addElement(instanceObjectID);
                    }
                }
            }

        }

        return ObjectIDsListForUnrecognition;
    }

    /**
     * Maps every node ID listed for familyName to its objectID, keeping the first occurrence of
     * each and dropping familyObjectID. Example: rows n1 to n4 showing F, I1, I1, I2, with
     * familyObjectID F, give I1, I2.
     */
    private Vector getInstanceObjectIDsForFamily(
            String familyName, String familyObjectID) {

        Vector instanceObjectIDsList = new Vector();

        Vector instanceNodeIDsList = (Vector) familyNameNodeIDsArray
                .get(familyName);

        for (int i = 0; i < instanceNodeIDsList.size(); i++) {
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
                    .get(instanceNodeIDsList.elementAt(i));
            String instanceObjectID = treeTableNode.objectID;
            if (!instanceObjectIDsList.contains(instanceObjectID) &&
                    // Skipping main family objectID
                    !instanceObjectID.equals(familyObjectID)) {
                instanceObjectIDsList.addElement(instanceObjectID);
            }
        }

        return instanceObjectIDsList;
    }

    /**
     * Sets the RecognizeVersion tab's TabIcon while any listed object is UNRECOGNIZED, and removes
     * it otherwise; an empty list also removes it.
     */
    private void changeCheckinUnrecognizedNodesTabIcon() {

        boolean isUnrecongizedNodesExists = false;

        for (int i = 0; i < unrecognizedNodesList.size(); i++) {
            String objectID = (String) unrecognizedNodesList.elementAt(i);
            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                    .get(objectID);
            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
            String status = (String) valuesTable.get("RecognizeStatus");
            if (status.equalsIgnoreCase("UNRECOGNIZED")) {
                isUnrecongizedNodesExists = true;
                break;
            }

        }

        Hashtable tabDataTable = (Hashtable) tabsDataTable
                .get("RecognizeVersion");
        if (isUnrecongizedNodesExists) {
            tabDataTable.put("TabIcon", "iconTabCheckin.gif");
        } else {
            tabDataTable.remove("TabIcon");
        }

    }
    
    /**
     * Returns a map from each selected objectID to the objectIDs below it whose Status equals the
     * given status. A family-like object is searched from every row of its family name; any other
     * object only from its first tree row. Results are cached in objectIDDependentObjectIDsTable
     * by objectID alone, so a later call reuses the stored Vector without walking the tree again,
     * whatever status is passed. The returned map holds those same Vector objects.
     */
    private Hashtable getDependentNodesForRecognition(String status,Vector selectedNodesForRecognition){
        
        Hashtable objectIDDependentNodesMapping = new Hashtable();
        Vector nodeIDs = null;
        if(objectIDDependentObjectIDsTable == null){
            objectIDDependentObjectIDsTable = new Hashtable();
        }
        for (int i = 0; i < selectedNodesForRecognition.size(); i++) {
            String objectID = (String) selectedNodesForRecognition.elementAt(i);
            if (!objectIDDependentObjectIDsTable.containsKey(objectID)) { 
                Vector dependentObjectIDs = new Vector();
                Vector expandedNodeIDs = new Vector();
                Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
                Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
                String cadType = (String) valuesTable.get("CADType");
                if (typeFamilyLikeClass.contains(cadType)) {
                    String familyName = (String)valuesTable.get("Name");                               
                    Vector familyTowerNodeIDs = (Vector)familyNameNodeIDsArray.get(familyName);               
                    getDependentObjectIDsListForFamily(familyTowerNodeIDs, status, objectID,dependentObjectIDs,expandedNodeIDs);    
                }else{
                    nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
                    IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(0));
                    getDependentObjectIDsList(treeTableNode, status, objectID, dependentObjectIDs,expandedNodeIDs);                      
                }
                
                objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
                objectIDDependentObjectIDsTable.put(objectID, dependentObjectIDs);             
            }else{
                Vector dependentObjectIDs = (Vector)objectIDDependentObjectIDsTable.get(objectID);
                objectIDDependentNodesMapping.put(objectID, dependentObjectIDs);
            }
        } 
        return objectIDDependentNodesMapping;
    }
    
    /**
     * Pre-order walk below treeTableNode: each child is tested by setDepandentObjectIDForNode and
     * then descended into. Every node entered is recorded in expandedNodeIDs, so the family walk
     * can skip rows it has already covered.
     */
    private void getDependentObjectIDsList(IEFTreeTableNode treeTableNode,String status,String rootObjectID,Vector dependentObjectIDs, Vector expandedNodeIDs) {
        expandedNodeIDs.addElement(treeTableNode.nodeID);
        Vector childNodes = treeTableNode.childNodes;
        for (int i = 0; i < childNodes.size(); i++) {
            IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(i);
            setDepandentObjectIDForNode(childTreeTableNode, status, rootObjectID, dependentObjectIDs);           
            getDependentObjectIDsList(childTreeTableNode, status, rootObjectID, dependentObjectIDs,expandedNodeIDs);
        }
    }
    
    /**
     * Adds the node's objectID when its Status equals status in any case, unless it is the root
     * object, is already collected, or is an instance-like type under attribute configuration.
     * Example: with status RECOGNIZED, a child whose Status is NEW is not collected, but the
     * caller still visits that child's own children.
     */
    private void setDepandentObjectIDForNode(IEFTreeTableNode treeTableNode,String status,String rootObjectID,Vector dependentObjectIDs){
        
        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(treeTableNode.objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        String cadType = (String) valuesTable.get("CADType");                          
        String nodeStatus = (String) valuesTable.get("Status");
        
        if (!(typeInstanceLikeClass.contains(cadType) && isAtributeBasedConfiguration)  && 
                !dependentObjectIDs.contains(treeTableNode.objectID) && 
                !rootObjectID.equalsIgnoreCase(treeTableNode.objectID)) {
            if(nodeStatus.equalsIgnoreCase(status)){
                dependentObjectIDs.addElement(treeTableNode.objectID);
            }
        }
    }
    
    /**
     * Treats every row of the family name as a starting point. Each row not walked yet is tested
     * itself, and its subtree is collected, so instance rows anywhere in the tree add their
     * children. The family object's own rows add nothing themselves, because the root objectID is
     * excluded.
     */
    private void getDependentObjectIDsListForFamily(Vector familyTowerNodeIDs,String status,String rootObjectID,Vector dependentObjectIDs,Vector expandedNodeIDs){
        
        for (int i = 0; i < familyTowerNodeIDs.size(); i++) {
            IEFTreeTableNode familyTowerNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyTowerNodeIDs.elementAt(i));
            if (!expandedNodeIDs.contains(familyTowerNode.nodeID)){          
                setDepandentObjectIDForNode(familyTowerNode, status, rootObjectID, dependentObjectIDs);                
                getDependentObjectIDsList(familyTowerNode, status, rootObjectID, dependentObjectIDs, expandedNodeIDs);
            }
        }
    }
    
    public void setSystemCaseSensitiveFlag(boolean systemCaseSensitiveFlag) {
        isSystemCaseSensitive = systemCaseSensitiveFlag;
    }

    /**
     * Writes a custom-view row. First come only the checkbox columns of the RecognizeVersion tab,
     * bound to parent.changeNodeSelection with the node ID. Then comes one text cell for each
     * CustomView column, taken from the node's CustomTable Vector. When the length of CustomTable
     * differs from the CustomView column count, blank cells are written instead, so the row still
     * has one cell per column.
     */
    private void writeCustomViewContent(StringBuffer tableDataBuffer,
            IEFTreeTableNode treeTableNode) {
        Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
                .get(treeTableNode.objectID);
        Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
        Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");

        String formName = "form" + FORM_COUNTER++;

        Hashtable tabDataTable = (Hashtable) tabsDataTable
                .get("RecognizeVersion");
        Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

        // A non-empty CueClass becomes a class attribute on each custom cell; for example, cue1
        // gives class="cue1". A null or empty one adds nothing.
        String cueClass = (String) valuesTable.get("CueClass");
        if (cueClass != null && !"".equals(cueClass)) {
            cueClass = "class=\"" + cueClass + "\"";
        } else {
            cueClass = "";
        }

        for (int i = 0; i < columnsData.size(); i++) {
            Hashtable columnDataTable = (Hashtable) columnsData.elementAt(i);
            String columnID = (String) columnDataTable.get("ColumnID");
            String columnType = (String) cellTypesTable.get(columnID);

            String columnValue = (String) valuesTable.get(columnID);

            if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {
                tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"" + columnID + "\" " + (columnValue.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeNodeSelection('" + treeTableNode.nodeID + "',this)\"/></td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            } 
        }

        Hashtable tabDataTableCustomView = (Hashtable) tabsDataTable
                .get("CustomView");
        Vector columnsDataCustomView = (Vector) tabDataTableCustomView
                .get("TableColumnData");
        Vector customData = (Vector) valuesTable.get("CustomTable");

        if (customData.size() == columnsDataCustomView.size()) {
            for (int i = 0; i < columnsDataCustomView.size(); i++) {
                String columnValue = (String) customData.elementAt(i);
                tableDataBuffer.append("<td  " + cueClass + " align='left' nowrap='true'>" + escapeHtml(columnValue) + "</td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            }
        } else {
            for (int i = 0; i < columnsDataCustomView.size(); i++) {
                String columnValue = "";
                tableDataBuffer.append("<td " + cueClass + " align='left' nowrap='true'>" + columnValue + "</td>");
                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
            }
        }
    }

    public String getFunctionalPageName() {
        return FUNCTIONAL_PAGE_NAME;
    }    

    /**
     * Replaces the five HTML-special characters &, <, >, double quote and single quote with
     * entities, so values can sit in element text and in quoted attributes. A null value becomes
     * the text null through String.valueOf. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String value) {
        String text = String.valueOf(value);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    /**
     * Shows one alert that lists the families with unrecognized instances, joined by a comma and a
     * space and ending with a full stop. For families F1 and F2, the message is the localized
     * heading, then " : ", a line break and "F1, F2.". Nothing is shown when no family qualifies.
     * An MCADException from the text lookup or the command is logged as a debug message.
     */
    private void showAlertForUnrecognizedInstances(IEFUIObjectListener objectListener,String integrationName){   
    	 try{    		 
             Vector familyNamesVector = getFamiliesWithUnrecognizedInstancesList();
             if(familyNamesVector != null && !familyNamesVector.isEmpty()){
                 StringBuffer familyNames = new StringBuffer();
                 
                 int familyNamesVectorSize = familyNamesVector.size();
                 for(int i = 0; i < familyNamesVectorSize; i++){	
                     if(i == (familyNamesVectorSize - 1)) {
                         familyNames.append(familyNamesVector.get(i));
                         familyNames.append(".");
                     } else {
                         familyNames.append(familyNamesVector.get(i));
                         familyNames.append(", ");
                     }
                 }
                 String message =  objectListener.getString("mcadIntegration.Applet.Message.FamiliesHavingUnRecognizedNodes");                    
                 message = message + " : " + "\n"+ familyNames.toString();                   
                 objectListener.callCommandHandler(integrationName, "showAlert", message, false);
             }
    	 }catch(MCADException e){ 
    		 objectListener.logDebugMessage(e.getMessage());
          }
    }   
    
    /**
     * A family is listed when the reply table has an entry for it and
     * familyNameNodeIDsWithoutSharedTable holds more node IDs for it than the reply's instance
     * list has entries. Example: 4 node IDs against 3 listed instances reports the family; 3
     * against 3 does not. Any exception, such as either table still being null, is logged, and the
     * names found so far are returned.
     */
    private Vector getFamiliesWithUnrecognizedInstancesList(){
    	
    	Vector familiesWithUnrecognizedInstances = new Vector();    	
    	try{
    	        Hashtable familyNameInstanceListTable = familiesWithUnrecognizedInstancesList;
                Hashtable familyNameTable = familyNameNodeIDsWithoutSharedTable;
                Enumeration familyNameElements = familyNameTable.keys();
                while (familyNameElements.hasMoreElements()) {
                    String familyName = (String) familyNameElements
                            .nextElement();
                    if(familyNameInstanceListTable.containsKey(familyName) &&
						(((Vector)familyNameTable.get(familyName)).size()) > (((Vector)familyNameInstanceListTable.get(familyName)).size())){
                        familiesWithUnrecognizedInstances.add(familyName);
                    }
                }
                return familiesWithUnrecognizedInstances;
	    	}catch(Exception e){
	    		 objectListener.logDebugMessage(e.getMessage());
	    	}
	    	return familiesWithUnrecognizedInstances;
    }
}
