/*
 * Renders and maintains a tree-table page for saving CAD objects under new names. It writes an
 * HTML row for each tree node and keeps each object's state in objectIDNodeDataTable, in nested
 * "Values", "CellTypes" and "Options" tables. Browser callbacks (selection, cell edits, folder and
 * part choice, auto naming, views, revision changes, expansion) change those tables, and the rows
 * are rebuilt from them. On submit, setSelectedNodes walks the tree, checks each selected row and
 * packs it into a pipe-delimited record ending in "@". Server round trips put their request, a
 * Hashtable or an XML command node, in selectedPageData before calling the command handler.
 * synchronizeTreeTableObject merges another page's nodes and tables into this one.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class IEFSaveAsPage extends IEFTreeTable implements Serializable {

    /**
     * Fallback "busId" in getSelectedNodesData when the first top-level node has no objectID. It
     * is also sent as the "rootBusID" attribute of a revision change request, is rewritten by
     * updateLateralNavigationNodeIDsForParents, and is copied from a merged page when that page's
     * value is non-null.
     */
    public String rootBusID = "";

    /**
     * Added to the submit data as "instanceName" only when it is non-empty.
     */
    public String instanceName = "";

    /**
     * The value "None" means no vertical view program is sent on submit. Any other value is a key
     * into verticalNavigationProgNameMapping. getSelectedNodesData calls equals on it, so it must
     * be non-null before a submit.
     */
    public String verticalViewName = null;

    public String lateralViewName = null;

    /**
     * Sent as the "appliedverticalview" attribute when a revision or version change is requested.
     */
    public String verticalViewProgName = null;

    /**
     * Written as the size attribute of the read-only folder text box in each row.
     */
    public String selectedFolderNameWidth = null;

    public String folderPathListWidth = null;

    public String folderPathListHeight = null;

    /**
     * Written as the size attribute of the read-only part-name text box in each row.
     */
    public String selectedPartNameWidth = null;

    /**
     * Maps a vertical view name to a Vector whose first element is the program name sent as
     * "verticalViewProgram" on submit.
     */
    public Hashtable verticalNavigationProgNameMapping = null;

    /**
     * Sent unchanged as an attribute of every node-expansion request.
     */
    public String programNameForLateralView = "";

    /**
     * When true, setSelectedExpandNodes re-applies selection rules to the nodes it just expanded.
     */
    public boolean isProgressiveLoadingEnabled = false;

    public IEFXmlNode saveAsDetailsNode = null;

    /**
     * Decides whether the new name is compared with the original exactly or after both are
     * lowercased when a duplicate name is checked.
     */
    public boolean isSystemCaseSensitive = false;

    // Bulk-Loading Check in
    public boolean isBulkLoadingCheckinEnabled = false;

    // Matching the CAD model revision with that of part revision.
    public boolean isMatchCADModelRevisionForPart = false;

    // Characters not allowed in save as names
    public String unsupportedChars = null;

    // Assigned folder information per object ID
    private Hashtable assignedFolderInfTable = null;

    /**
     * Family object ID mapped to a Vector of the object IDs of its instances. It drives family
     * deselection, target-revision spreading and instance state syncing.
     */
    public Hashtable familyIDInstanceListTable = null;

    /**
     * Merged from the caller page in synchronizeTreeTableObject.
     */
    public Hashtable familyNameNodeIDsArray = null;

    /**
     * getTargetRev checks its values for a family ID, so an instance whose family appears here
     * takes the family's revision sequence.
     */
    public Hashtable instanceIDDisplayedFamIDsArray = null;

    /**
     * key : Design name + Design Type
     * value : table of revision to tree table node
     */
    private Hashtable nameTypeMultipleRevisionsTable = new Hashtable();
    /**
     * Both the tab name and the key into tabsDataTable for this page's columns. An empty or blank
     * tab name is treated the same as this one.
     */
    private static final String FUNCTIONAL_PAGE_NAME = "SaveAs";

    /**
     * Increases by one for every row rendered, so each row gets its own form name ("form0",
     * "form1", ...). The part search dialog is given this name.
     */
    private int FORM_COUNTER = 0;


    // Define a constants to separate objects in SaveAs page
    private final String unitSeparator = MCADAppletServletProtocol.UNIT_SEPERATOR;

    /**
     * The record separator divides an object ID from its name in the strings exchanged by
     * getAllNamesForRegularExpression and setNewSaveAsName.
     */
    private final String recordSeparator = MCADAppletServletProtocol.RECORD_SEPERATOR;

    /**
     * The group separator divides the proposed name from the original title in
     * getAllNamesForRegularExpression output. The unit separator ends each entry.
     */
    private final String groupSeparator = MCADAppletServletProtocol.GROUP_SEPERATOR;

    // End define a constants to separate objects in SaveAs page

    public boolean isLateralNavigationAllowed = false;

  /**
   * Assigned part name mapped to the object ID of the CAD node that holds it. setSelectedPart uses
   * it to reject one part name on two different objects.
   */
  private HashMap  partNameCADIDMap = new HashMap(); // Part name and CAD id cache

  /**
   * When false, setSelectedNodes handles only the top-level nodes and does not descend into
   * children.
   */
  private boolean wholeStructure = true;

  /**
   * When true, submitPage only collects and checks the selection. It skips the progress count and
   * the "saveAsSelected" command.
   */
  private boolean isAppletFreeUI=false;

  /**
   * Set to true just before each validation message is raised, and reset at the start of
   * submitPage, so callers can tell a rejected submit from a normal one.
   */
  public boolean isErrorOccurred = false;

    /**
     * Builds the HTML body of the tree table for the given tab. For "CustomView" it first emits
     * one style block per styleClassTable entry. Any tab name other than the two handled here
     * returns an empty string, or only those style blocks.
     */
    @Override
    public String getTableData(String tabName) {
        StringBuffer tableBuff = new StringBuffer();
        activeTabName = tabName;

        if (styleClassTable != null) {
            if ("CustomView".equals(tabName)) {
                Enumeration cueClassDefs = styleClassTable.keys();

                while (cueClassDefs.hasMoreElements()) {
                    // loop over all styleClassTable elements
                    String cssDef = (String) cueClassDefs.nextElement();

                    // Each entry maps a CSS body to a class name, so an entry "color:red" to
                    // "cueA" becomes ".cueA{color:red}".
                    tableBuff.append("<STYLE TYPE=\"text/css\">." + (String) styleClassTable.get(cssDef)
                            + "{" + cssDef + "}</style>");
                }
            }
        }

        // if we are in Save As tab or if it is unavailable then we must return SaveAs
        // table data.
        if (tabName.trim().equals("") || tabName.trim().equals(FUNCTIONAL_PAGE_NAME)) {
            // Both counters are cleared before the counting pass, so totalNumberOfRows holds only
            // the rows of the current tree.
            rowIndx = 0;
            totalNumberOfRows = 0;

            // compute the total number of rows first
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                    ((IEFTreeTableNode) (rootTreeTableNode.childNodes.elementAt(i)))
                        .totalNumberOfRows(this);
            }
            
            // remove the tail caused by a minimum row limit that exceeds the total number of rows
            if (maxRowLimit > totalNumberOfRows &&  minRowLimit != 0 && totalNumberOfRows != 0) {
                // This shifts the visible window back when it runs past the last row. For example,
                // with 30 rows, maxRowLimit 50 and minRowLimit 40, min becomes 40 - 20 = 20 and
                // max becomes 30. With minRowLimit 10, min would become -10 and max would stay 50.
                minRowLimit -= (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
         
           
            // Cleared again so the writing pass starts numbering from zero whatever the counting
            // pass did to rowIndx.
            rowIndx = 0;
            StringBuffer childNodesData = new StringBuffer();

            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                ((IEFTreeTableNode) (rootTreeTableNode.childNodes.elementAt(i)))
                    .writeNodeContent(childNodesData, this);
            }

            // needed to fill empty area
            tableBuff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
                + "' height='" + topInvisibleNodeHeight + "' colspan='");

            // The filler row spans the two cells written per column (value and separator image)
            // plus a fixed 8 more.
            tableBuff.append((getColumnCount("") * 2) + 8);
            tableBuff.append("'></td></tr>");

            // Node rows go between the top and bottom filler rows, whose heights stand in for the
            // rows outside the visible window.
            tableBuff.append(childNodesData);

            // needed to fill empty area
            tableBuff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
                + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
            tableBuff.append((getColumnCount("") * 2) + 8);
            tableBuff.append("'></td></tr>");
        }    else if (tabName.trim().equals("CustomView")) {
            // Same steps as the branch above. The difference in row content comes from
            // setFormData, which reads activeTabName, set at the top of this method.
            rowIndx = 0;
            totalNumberOfRows = 0;

            // compute the total number of rows first
            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                    ((IEFTreeTableNode) (rootTreeTableNode.childNodes.elementAt(i)))
                        .totalNumberOfRows(this);
            }
            
            // remove the tail caused by a minimum row limit that exceeds the total number of rows
            if (maxRowLimit > totalNumberOfRows &&  minRowLimit != 0 && totalNumberOfRows != 0) {
                minRowLimit -= (maxRowLimit - totalNumberOfRows);
                if (minRowLimit > 0) {
                    maxRowLimit = totalNumberOfRows;
                }
            }
         
           
            rowIndx = 0;
            StringBuffer childNodesData = new StringBuffer();

            for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
                ((IEFTreeTableNode) (rootTreeTableNode.childNodes.elementAt(i)))
                    .writeNodeContent(childNodesData, this);
            }

            // needed to fill empty area
            tableBuff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
                + "' height='" + topInvisibleNodeHeight + "' colspan='");

            tableBuff.append((getColumnCount("") * 2) + 8);
            tableBuff.append("'></td></tr>");

            tableBuff.append(childNodesData);

            // needed to fill empty area
            tableBuff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
                + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
            tableBuff.append((getColumnCount("") * 2) + 8);
            tableBuff.append("'></td></tr>");
        }

        return tableBuff.toString();
    }


    /**
     * Writes the cells of one row. In the custom view the cue-class cells are written. Otherwise a
     * selection checkbox is written, followed by one value cell and one separator cell for each
     * column of the SaveAs tab. Each column's cell type chooses its control.
     */
    @Override
    public void setFormData(StringBuffer myTabData, IEFTreeTableNode node) {
      // activeTabName must already have been set by getTableData.
      if (activeTabName.trim().equals("CustomView")) {
        writeCustomViewContent(myTabData, node);
      } else {

        Hashtable fullNodeData = (Hashtable) objectIDNodeDataTable.get(node.objectID);
        Hashtable ourNodeValues = (Hashtable) fullNodeData.get("Values");
        Hashtable ourCellTypes = (Hashtable) fullNodeData.get("CellTypes");
        Hashtable allOptions = (Hashtable) fullNodeData.get("Options");

        HashMap nlsTable = (HashMap)ourNodeValues.get("NLSTABLEFORADMINTYPES");
        // The Selected value must be non-null, because equalsIgnoreCase is called on it below.
        String nodeSelected = (String) ourNodeValues.get("Selected");
    
        String isStandardPart = (String) ourNodeValues.get("StdPart");
            
    
        String isCommonPart = (String) ourNodeValues.get("CommonPart");
        uiObjectHelper.logDebugMessage("[IEFSaveAsPage.setFormData] stdPart:"+isStandardPart+" commonPart:"+isCommonPart);
        // The counter is advanced even when the row has no part cell, so form names are unique per
        // row rather than per part cell.
        String futureSetFormName = "form" + FORM_COUNTER++;

        String disabledAttr = ""; //only for STD/COMMON Part
        // The checkbox is disabled only when both flags are present and at least one is "true". If
        // either flag is null, the checkbox stays enabled.
        if (isStandardPart != null && isCommonPart != null && (isStandardPart.equalsIgnoreCase("true")||isCommonPart.equalsIgnoreCase("true")))
            disabledAttr = "disabled ='true'";
  
        myTabData.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "+
          (nodeSelected.equalsIgnoreCase("true")?"checked='true'":"")+disabledAttr+" onClick=\"parent.changeNodeSelection('" + node.nodeID + "',this)\"/></td>");
        myTabData.append(
          "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

        //here we are going to loop over all columns defined for SaveAs table tab
        Vector columnData = (Vector) ((Hashtable) tabsDataTable.get(FUNCTIONAL_PAGE_NAME)).get("TableColumnData");

        for (int i = 0; i < columnData.size(); i++) {
          String colID = (String) ((Hashtable) columnData.elementAt(i)).get("ColumnID");

          // relationship column values take precedence over the object values
          Hashtable relColValues = node.relationshipColumnValues;

          // A non-null relationship value for the column wins. After writing its cells, continue
          // skips the cell-type dispatch for that column.
          if (relColValues != null && relColValues.size() > 0) {
            String ridValue = (String) node.relationshipColumnValues.get(colID);

            if (ridValue != null) {
              myTabData.append("<td align='center' nowrap='true'>" + ridValue + "</td>");
              myTabData.append("<td><img src=\"" + IMG_LINE_VERT +
                "\" width=\"16\" height=\"24\" /></td>");

              continue;
            }
          }

          String ourCellData = (String) ourCellTypes.get(colID);

          // The localized text from NLSTABLEFORADMINTYPES is preferred, and the raw node value is
          // used when it is null or empty. The NLS table itself must be present.
          String colValue = (String) nlsTable.get(colID);     
          String cadType = (String) ourNodeValues.get("CADType");
            
          if( colValue == null || "".equals(colValue))
          {
              colValue = (String) ourNodeValues.get(colID); 
          }
          String isLateralNavigationRequired = (String) ourNodeValues.get("IsLateralNavigationRequired");
                
          // When the node has a relationship table, its flag replaces the node's own, even with
          // null. A null flag sends Version and Revision through the normal cell-type path.
          if( relColValues != null)
          {
              isLateralNavigationRequired = (String) relColValues.get("IsLateralNavigationRequired");
          }

          // version and revision are plain labels when lateral navigation is not required
          if ((colID.equals("Version") || colID.equals("Revision")) && isLateralNavigationRequired!=null &&  isLateralNavigationRequired.equals(FALSE))   
          {
            myTabData.append(
              "<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(colValue) + "</td>");
            myTabData.append(
              "<td><img src=\"" + IMG_LINE_VERT +
              "\" width=\"16\" height=\"24\" /></td>");
          }  else {

          // Only the SaveAsTitle column gets a tooltip. "HasFiles" decides whether it asks for a
          // file name without extension or for an instance name. HasFiles must be present for that
          // column.
          String titleMessage = "";
          if(colID.equals("SaveAsTitle")){
              if(( (String) ourNodeValues.get("HasFiles")).equals("true")){
                  titleMessage = uiObjectHelper.getString("mcadIntegration.Client.Message.EnterFilenameWithoutExtension");
              }
              else{
                  titleMessage =uiObjectHelper.getString("mcadIntegration.Client.Message.EnterInstanceName");
              }
          }
            
          // Label text is escaped for HTML content. The edit boxes below use encodeForAttribute
          // because their value sits inside a quoted attribute.
          if (ourCellData.equalsIgnoreCase(COTROL_LABEL_TYPE)) {
            myTabData.append(
              "<td align='left' nowrap='true'>" +
              MCADUtil.escapeStringForHTML(colValue) + "</td>");
            myTabData.append(
              "<td><img src=\"" + IMG_LINE_VERT +
              "\" width=\"16\" height=\"24\" /></td>");
          } else if (ourCellData.equalsIgnoreCase(COTROL_EDITBOX_TYPE)) {
            // Any edit is sent back with the node ID through the parent frame's
            // changeNodeCellValue script, which ends in this class's changeNodeCellValue.
            myTabData.append(
              "<td align='center'><input type=\"text\" name=\"" + colID +
              "\" value=\"" + encodeForAttribute(colValue) +
              "\" size=\"10\" onChange=\"parent.changeNodeCellValue('" +
              node.nodeID + "',this)\" title=\"" + titleMessage
              + "\"/></td>");
            myTabData.append(
              "<td><img src=\"" + IMG_LINE_VERT +
              "\" width=\"16\" height=\"24\" /></td>");
          } else if (ourCellData.equalsIgnoreCase(CONTROL_READONLYTEXTBOX_TYPE)) {
            myTabData.append(
              "<td align='center'><input type=\"text\" name=\"" + colID +
              "\" value=\"" + encodeForAttribute(colValue) +
              "\" size=\"10\" readonly='true' title=\"" + titleMessage
              + "\"/></td>");
            myTabData.append(
              "<td><img src=\"" + IMG_LINE_VERT +
              "\" width=\"16\" height=\"24\" /></td>");
          } else if (ourCellData.equalsIgnoreCase(CONTROL_ASSIGN_PART_TYPE)) {
            // The part cell writes its own separator image, so none is added here.
            setAssignPartCellContent(myTabData, node, ourNodeValues, futureSetFormName);

          } else if (ourCellData.equalsIgnoreCase("AssignFolder")) {
            try {

              // Rendering errors are printed and swallowed, and the loop moves on to the next
              // column.
              setAssignFolderCellContent(myTabData, node, ourNodeValues,cadType);

            } catch (MCADException e) {
                  e.printStackTrace();
            }
          } else if (ourCellData.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)) {
            // The choices for a combo box come from the node's "Options" table under the same
            // column ID.
            Vector v = (Vector) allOptions.get(colID);
            myTabData.append("<td align='center'><select name=\"" + colID +
              "\" onChange=\"parent.changeNodeCellValue('" + node.nodeID +
              "',this)\"");
            myTabData.append(">");

            setSelectControlOptions(colValue, v, myTabData);

            myTabData.append("</select></td>");
            myTabData.append(
              "<td><img src=\"" + IMG_LINE_VERT +
              "\" width=\"16\" height=\"24\" /></td>");
          } else if (ourCellData.startsWith(CONTROL_CUSTOM_PREFIX)) {
            // allow for possible extension of base save as case
            String custValue = getExtendedCellContent(node, colID, ourCellData, colValue);

            // Whatever the hook returns is appended as is, including any separator cell. The
            // default hook returns an empty string. A cell type that matches no branch writes no
            // cells at all.
            myTabData.append(custValue);

          }
        }
      }
    }
  }
  /**
   * hook for custom save as cell content
   */
    protected String getExtendedCellContent(IEFTreeTableNode node, String cellID, String custCellData, String defaultCellValue) {
      // by default (overridden in derived classes)
      return "";
    }

    /**
     * Escapes the five HTML-special characters so the value can sit inside a quoted attribute, for
     * example a"b<c becomes a&quot;b&lt;c. String.valueOf turns a null value into the text "null".
     */
    private static String encodeForAttribute(Object value) {
      String text = String.valueOf(value);
      StringBuilder encoded = new StringBuilder(text.length());
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        switch (c) {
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
     * Expects "nodeID|selectedFlag|childFlag", looks up the tree node by node ID, and applies the
     * flags through changeNodeSelectionForPart. It returns TRUE whatever the outcome.
     */
    public String changeNodeSelection(String nodeFlagData) {
      String result = TRUE;

      Enumeration tokens = MCADUtil.getTokensFromString(nodeFlagData, "|");

      String nodeID = (String) tokens.nextElement();
      String ifSelectedFlag = (String) tokens.nextElement();
      String ifChildSelected = (String) tokens.nextElement();

      changeNodeSelectionForPart((IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID), ifSelectedFlag, ifChildSelected);
      return result;
    }
    
   
    /**
     * Stores the new Selected flag and switches the row's cells between editable and read-only.
     * Selecting also resets SaveAs and recomputes TargetRevision. Deselecting clears the typed
     * values and may deselect the object's family.
     */
    private void changeNodeSelectionForPart ( IEFTreeTableNode nodeObj, String nodeSelected, String ifChildSelected){
        Hashtable fullNodeData = (Hashtable) objectIDNodeDataTable.get(nodeObj.objectID);
        Hashtable ourNodeValues = (Hashtable) fullNodeData.get("Values");
        Hashtable ourCellTypes = (Hashtable) fullNodeData.get("CellTypes");
        String targetRevisionAvailable = (String) ourNodeValues.get("TargetRev");
        String isAssignFolderEnable = (String) ourNodeValues.get("AssignFolderEnable");
        String selectedFolderPath = (String) ourNodeValues.get("DefaultAssignFolder");
        String isPartAssignmentEnable = (String) ourNodeValues.get("IsPartAssignmentEnable");        
        String familyID = (String) ourNodeValues.get("FamilyID");
        // IsObjectAndFileNameDifferent must be present. When it is "true", the editable name is
        // SaveAsTitle and SaveAs takes the generated AutoName.
        boolean isNameAndTitleDifferent = ((String) ourNodeValues.get("IsObjectAndFileNameDifferent")).equals("true");

        ourNodeValues.put("Selected", nodeSelected);

        if (nodeSelected.equalsIgnoreCase(TRUE)) {
            if (isNameAndTitleDifferent) {
                ourCellTypes.put("SaveAsTitle", "EditBox");
            } else {
                // With part assignment enabled, the name comes from the chosen part (see
                // setSelectedPart), so SaveAs stays read-only.
                if( isPartAssignmentEnable.equalsIgnoreCase("true"))
                    ourCellTypes.put("SaveAs", "ReadOnlyTextBox");
                else
                    ourCellTypes.put("SaveAs", "EditBox");
            }
            
            ourCellTypes.put("TargetRevision", "EditBox");

            ourCellTypes.put("Revision", "ComboBox");

            // The folder chooser is enabled and preset to the default folder only for objects that
            // allow folder assignment.
            if (isAssignFolderEnable.equalsIgnoreCase("true")) {
                ourNodeValues.put("IsAssignFolderEnable", "true");
                ourNodeValues.put("AssignFolder",
                    selectedFolderPath);
            }

            String nameValue = "";
            if (isNameAndTitleDifferent)
                nameValue = (String) ourNodeValues.get("AutoName");

            // The target revision is the family's revision sequence when the object belongs to a
            // displayed family, and the object's TargetRev otherwise.
            ourNodeValues.put("TargetRevision",getTargetRev(familyID,targetRevisionAvailable,(String) ourNodeValues.get("RevSequence"))
            );
            // Selecting always overwrites SaveAs, so any name typed before is replaced by AutoName
            // or an empty string.
            ourNodeValues.put("SaveAs", nameValue);
        } else {
            if (isNameAndTitleDifferent) {
                ourCellTypes.put("SaveAsTitle", "EditBox");

            } else {
                ourCellTypes.put("SaveAs", "ReadOnlyTextBox");
            }

            ourCellTypes.put("TargetRevision",
                "ReadOnlyTextBox");
            ourCellTypes.put("Revision", "Label");
           // Deselection clears SaveAs, SaveAsTitle and TargetRevision, so a deselected row
           // submits no leftover values.
           ourNodeValues.put("SaveAs", "");
           ourNodeValues.put("SaveAsTitle", "");
           ourNodeValues.put("TargetRevision","");

            if (isAssignFolderEnable.equalsIgnoreCase("true")) {
                ourNodeValues.put("IsAssignFolderEnable", "false");
                ourNodeValues.put("AssignFolder",
                    selectedFolderPath);
            }
            
           
        }

        //now if we want to select children as well ...
        if (ifChildSelected.equalsIgnoreCase(TRUE)&& nodeSelected.equalsIgnoreCase(TRUE)) {
            // Children are selected recursively only when both flags are TRUE. Deselection never
            // cascades to children.
            IEFTreeTableNode currentNode = null;

            for (int i = 0; i < nodeObj.childNodes.size(); i++) {
                currentNode = (IEFTreeTableNode) nodeObj.childNodes.elementAt(i);
                changeChildNodeSelection(currentNode, ifChildSelected);
            }
        }

        if (!nodeSelected.equalsIgnoreCase(TRUE)&& familyID!=null && ! familyID.trim().equals("")) {
            // Deselecting an instance makes its family, and the families above it, re-check
            // whether any instance is still selected.
            selectFamilyNode(familyID);
        }
    }

    /**
     * Picks the target revision. The family's RevSequence is used when the family ID and sequence
     * are non-empty and the family ID occurs among the values of instanceIDDisplayedFamIDsArray.
     * For example, family "F1" with RevSequence "B" gives "B" if some entry maps to "F1";
     * otherwise the revision column value is returned. That table must be non-null whenever both
     * strings are non-empty.
     */
    private String getTargetRev(String familyID,String  revFromRevColumn, String revFromFamily){

        if(familyID!=null && !familyID.trim().equals("") && revFromFamily!=null && !revFromFamily.trim().equals("") && instanceIDDisplayedFamIDsArray.containsValue(familyID)){
            return  revFromFamily;
        }
        else{
            return revFromRevColumn;
        }
    }
  
  // Updates the family node after an instance was deselected; continues with nested families
    private void selectFamilyNode(String familyID){
     // Called after an instance is deselected. If none of the family's instances is still
     // selected, the family is marked unselected. In every case its cells are reset to the
     // editable layout, and the walk continues to the family's own family.
     String allcheckboxes = FALSE;
     Hashtable fullNodeData;
     Hashtable ourNodeValues;
     Hashtable ourCellTypes;
     fullNodeData=(Hashtable)objectIDNodeDataTable.get(familyID);
     if(fullNodeData!=null){
        // The family must have an instance list, because the for-each fails on a null Vector.
        // Every listed instance must also have node data.
        Vector instances = (Vector)familyIDInstanceListTable.get(familyID);
        for(Object instance : instances){
          fullNodeData=(Hashtable)objectIDNodeDataTable.get(instance);
          ourNodeValues=(Hashtable)fullNodeData.get("Values");
          String instanceChecked= (String)ourNodeValues.get("Selected");
          if(instanceChecked.equalsIgnoreCase(TRUE) ){
            allcheckboxes = TRUE;
            break;
          }
         }
         fullNodeData=(Hashtable)objectIDNodeDataTable.get(familyID);
         ourNodeValues=(Hashtable)fullNodeData.get("Values");
         ourCellTypes=(Hashtable)fullNodeData.get("CellTypes");
        // A single selected instance leaves the family's flag as it was. This only ever clears the
        // flag, never sets it.
        if(!allcheckboxes.equalsIgnoreCase(TRUE)){
              ourNodeValues.put("Selected", FALSE);
      
         }
        String targetRevisionAvailable = (String) ourNodeValues.get("TargetRev");
        String isAssignFolderEnable = (String) ourNodeValues.get("AssignFolderEnable");
        String selectedFolderPath = (String) ourNodeValues.get("DefaultAssignFolder");
        String isPartAssignmentEnable = (String) ourNodeValues.get("IsPartAssignmentEnable");        
        boolean isNameAndTitleDifferent = ((String) ourNodeValues.get("IsObjectAndFileNameDifferent")).equals("true");
 
        String nameValue="";
        
        if (isNameAndTitleDifferent) {
            nameValue = (String) ourNodeValues.get("AutoName");
            ourCellTypes.put("SaveAsTitle", "EditBox");
        } else {
          if( isPartAssignmentEnable.equalsIgnoreCase("true"))
              ourCellTypes.put("SaveAs", "ReadOnlyTextBox");
           else
              ourCellTypes.put("SaveAs", "EditBox");
        }
        ourCellTypes.put("TargetRevision", "EditBox");
        ourCellTypes.put("Revision", "ComboBox");

        if (isAssignFolderEnable.equalsIgnoreCase("true")) {  
                ourNodeValues.put("IsAssignFolderEnable", "true");
                ourNodeValues.put("AssignFolder", selectedFolderPath);
            }
        
        // Here TargetRev is used directly, without the family-sequence rule applied in
        // getTargetRev.
        ourNodeValues.put("TargetRevision",targetRevisionAvailable);
        ourNodeValues.put("SaveAs", nameValue);

    //continue with the parent family
      String pFamilyID=(String)ourNodeValues.get("FamilyID");
      // The recursion stops when there is no parent family or when the family names itself as its
      // own family.
      if(pFamilyID!=null && !pFamilyID.trim().equals("") && !pFamilyID.equals(familyID))
         selectFamilyNode(pFamilyID);
    }
  }
    
  /**
   * Marks the node selected and then walks all of its descendants, passing the child flag on each
   * time.
   */
  private void changeChildNodeSelection(IEFTreeTableNode childNode, String ifChildSelected) {
    changeNodeSelectionForPart(childNode, TRUE, ifChildSelected);
    
    for (int i = 0; i < childNode.childNodes.size(); i++) {
      changeChildNodeSelection((IEFTreeTableNode) childNode.childNodes.elementAt(i), ifChildSelected);
    }
  }

    /**
     * Applies one selection flag to every object in objectIDNodeDataTable, including rows that are
     * not displayed. Standard and common parts get read-only revision cells and no folder chooser.
     * Standard parts always end up unselected. It always returns TRUE.
     */
    public String changeSelectionForAll(String nodeFlagData) {
      String result = TRUE;

      Hashtable fullNodeData;
      Hashtable ourNodeValues;
      Hashtable ourCellTypes;

      Enumeration e = objectIDNodeDataTable.elements(); // for all the nodes

      while (e.hasMoreElements()) {
        fullNodeData = (Hashtable)e.nextElement();
        ourNodeValues = (Hashtable)fullNodeData.get("Values");
        String targetRevisionAvailable = (String) ourNodeValues.get("TargetRev");
        String isAssignFolderEnable = (String) ourNodeValues.get("AssignFolderEnable");
        String selectedFolderPath = (String) ourNodeValues.get("DefaultAssignFolder");
        String isStandardPART = (String) ourNodeValues.get("StdPart");
        String isCommonPART = (String) ourNodeValues.get("CommonPart");
        String alternateName = (String) ourNodeValues.get("TargetName");

        int val1 =0;
        int val2 =0;
        // val1 and val2 are 0/1 markers for standard and common parts, so the later checks read
        // "neither standard nor common".
        if(isStandardPART!=null && isStandardPART.equalsIgnoreCase("true") )
            val1 = 1;
        if(isCommonPART!=null && isCommonPART.equalsIgnoreCase("true") )
            val2 = 1;

        String isPartAssignmentEnable = (String) ourNodeValues.get("IsPartAssignmentEnable");     
        String selectFlagArg = (String)ourNodeValues.get("IsObjectAndFileNameDifferent");
        boolean isNameAndTitleDifferent = selectFlagArg.equals("true");
        String nameValue = "";
        if (selectFlagArg.equals("true"))
            nameValue = (String) ourNodeValues.get("AutoName");
        ourCellTypes = (Hashtable)fullNodeData.get("CellTypes");

        if (nodeFlagData.equalsIgnoreCase(TRUE)) {
            if (isNameAndTitleDifferent) {
                ourCellTypes.put("SaveAsTitle", "EditBox");
            } else {
                // SaveAs is editable only for ordinary objects without part assignment. Standard,
                // common and part-assigned objects keep a read-only name.
                if( !isPartAssignmentEnable.equalsIgnoreCase("true") && val1 ==0 && val2 == 0 )
                    ourCellTypes.put("SaveAs", "EditBox");
                else
                    ourCellTypes.put("SaveAs", "ReadOnlyTextBox");
            }
            
            if( val1 ==0 && val2 == 0 ) {
              ourCellTypes.put("TargetRevision", "EditBox");
              ourCellTypes.put("Revision", "ComboBox");
            }
            else {
                // For example, a standard part selected with TRUE ends with a read-only
                // TargetRevision, a Revision label, the folder chooser turned off, and Selected
                // forced back to FALSE below.
                ourCellTypes.put("TargetRevision", "ReadOnlyTextBox");
                ourCellTypes.put("Revision", "Label");
                ourNodeValues.put("IsAssignFolderEnable", "false");
                ourNodeValues.put("AssignFolder", selectedFolderPath);
            }

            if (isAssignFolderEnable.equalsIgnoreCase("true")&& val1 ==0 && val2 == 0) {
                ourNodeValues.put("IsAssignFolderEnable", "true");
                ourNodeValues.put("AssignFolder", selectedFolderPath);
            }
            String familyID = (String) ourNodeValues.get("FamilyID");
            ourNodeValues.put("TargetRevision",getTargetRev(familyID,targetRevisionAvailable,(String) ourNodeValues.get("RevSequence"))
          );
          // A non-empty TargetName replaces AutoName as the proposed new name, both when selecting
          // and when deselecting.
          if(alternateName!=null && alternateName.length()>0)
            nameValue = alternateName;
            ourNodeValues.put("SaveAs", nameValue);

        } else {
          // Unlike a single deselection, SaveAs keeps the AutoName or TargetName value here, and
          // the SaveAsTitle cell type is left unchanged.
          ourCellTypes.put("SaveAs", "ReadOnlyTextBox");
          ourCellTypes.put("TargetRevision", "ReadOnlyTextBox");
          ourCellTypes.put("Revision", "Label");
          if(alternateName!=null && alternateName.length()>0)
            nameValue = alternateName;
          ourNodeValues.put("SaveAs", nameValue);

          ourNodeValues.put("SaveAsTitle", "");
          ourNodeValues.put("TargetRevision", "");

              if (isAssignFolderEnable.equalsIgnoreCase("true")) {
                  ourNodeValues.put("IsAssignFolderEnable", "false");
                  ourNodeValues.put("AssignFolder",selectedFolderPath);
              }
          
        }
        ourNodeValues.put("Selected", nodeFlagData);
        if( val1 ==1){
            // Runs after the general assignment, so a standard part never stays selected, whatever
            // flag was requested.
            ourNodeValues.put("Selected", FALSE);
        }
      }
      return result;
    }

    /**
     * Runs the submit. It resets the progress counters, collects and checks the selected rows into
     * selectedPageData, then counts objects and calls "saveAsSelected" unless the UI is
     * applet-free. It returns TRUE, a "not selected" message, or the message of any exception
     * raised on the way.
     */
    public String submitPage(String queryString) {
    String result = TRUE;
try{

    isErrorOccurred = false;
    
    //Reseting the progress range
    metaMaxCount = 0;
    fileMaxCount = 0;

    // The activity bracket surrounds only the collection step. The catch block also ends it, so a
    // failure while collecting does not leave the activity open.
    uiObjectHelper.uiObjectActivityStarted();
  
    // Only the first pipe token of the query string is read, and it is passed on as the refresh
    // argument of the command.
    Hashtable params = getSaveAsPageOptions(queryString);
    String refresh = (String) params.get("refresh");
    selectedPageData = getSelectedNodesData(params);
    
    uiObjectHelper.uiObjectActivityEnded();
  
    // An empty "selectedList" means no row passed as selected. The error flag is set so the caller
    // can tell this message from TRUE.
    if ("".equals(((Hashtable)selectedPageData).get("selectedList"))) {
      
      isErrorOccurred = true;
      return uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected") ;
    }
    
    // Has to run after getSelectedNodesData, which fills nameTypeMultipleRevisionsTable.
    checkMultipleRevisionsSelection();      

    if ( !isAppletFreeUI() )
    {
    updateProgressBarData(false);
    uiObjectHelper.callCommandHandler(integrationName, "saveAsSelected",refresh, false);
    }
  }catch(Exception exp){
    uiObjectHelper.uiObjectActivityEnded();
  
    result = exp.getMessage();
  }

    return result;
    }

    /**
     * Records a selected node under "name:type", then under its revision. A second node with the
     * same name, type and revision replaces the first. For example, "bolt:part" with revisions A
     * and B ends with two entries, which checkMultipleRevisionsSelection reports.
     */
    private void validateSaveAsSelection(String title, String type, String revision, IEFTreeTableNode node){
      String key = title + ":" + type;
      Hashtable revisionTable = (Hashtable) nameTypeMultipleRevisionsTable.get(key);

      if(revisionTable == null){
        revisionTable = new Hashtable();
      }

      revisionTable.put(revision, node);
      nameTypeMultipleRevisionsTable.put(key, revisionTable);
    }

    /**
     * For every name and type with more than one selected revision, lists each revision with the
     * path of its tree node. If any were found, it raises one message that starts with the
     * explanation line and sets the error flag.
     */
    public void checkMultipleRevisionsSelection() throws MCADException {
      StringBuffer selectedList = new StringBuffer();
      StringBuffer warnings = new StringBuffer();

      Hashtable tempTable;
      String key;
      String revision;

      for(Enumeration keyList = nameTypeMultipleRevisionsTable.keys(); keyList.hasMoreElements(); ){
        key = (String)keyList.nextElement();
        tempTable = (Hashtable)nameTypeMultipleRevisionsTable.get(key);
        if(tempTable!=null&&tempTable.size()>1){
         // The design name is the text before the first ":" of the key, so a name that itself
         // contains ":" is shown only up to that character.
         String title=MCADUtil.getFirstTokenFromString(key, ":");
         selectedList.append("\n" + uiObjectHelper.getString("mcadIntegration.Server.Message.Design") + 
             " : " +title+"\n");

          //Identifying multi revisions part in saveAs page
          for(Enumeration rev = tempTable.keys(); rev.hasMoreElements(); ){
             revision = (String)rev.nextElement();
             selectedList.append("\t" + revision + " : " + getNodePath((IEFTreeTableNode)tempTable.get(revision), "|")+"\n");
          }
        }
      }     
      if ( selectedList.length()>0)
      {
        warnings.append(selectedList);
        warnings.insert(0, uiObjectHelper.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout")
                                            + "\n"); 
        isErrorOccurred = true;
        MCADException.createException(warnings.toString(), null);
      }
     }

    /**
     * Builds the submit table. "selectedList" holds the "@"-terminated records, "ObjectViewInfo"
     * holds the view entry of every node, and the table also carries the integration name, the
     * root business ID, and optionally the instance name and vertical view program.
     */
    public Hashtable getSelectedNodesData(Hashtable params) throws Exception {
        Hashtable selectedData = new Hashtable();
      // Cleared on every submit, so revisions recorded by an earlier submit are not counted again.
      nameTypeMultipleRevisionsTable.clear();
        StringBuffer myBuff = new StringBuffer(20);
       
        HashSet objectsViewInfo=new HashSet(); 

        Vector rootTreeTableNodes = getTreeTableRootNodes();
        for (int i = 0; i < rootTreeTableNodes.size(); i++) {
            // Each top-level node starts with no parent and no embedded-component list. The first
            // call creates the list and the recursion shares it.
            setSelectedNodes((IEFTreeTableNode) rootTreeTableNodes.elementAt(i),myBuff,objectsViewInfo,null, null );
        }

        // Entries have the form "cadType|name,objectID,verticalView" and are joined with "@".
        // Being a HashSet, identical entries appear once.
        selectedData.put("ObjectViewInfo", MCADUtil.getStringFromCollection(objectsViewInfo, "@"));
        selectedData.put("selectedList", myBuff.toString());
        selectedData.put("IntegrationName", getIntegrationName(""));

        // Assumes the root has at least one child. That child's objectID is preferred over
        // rootBusID.
        IEFTreeTableNode rootNode = (IEFTreeTableNode)(rootTreeTableNode.childNodes.elementAt(0));
        
        if(null!=rootNode.objectID){
            selectedData.put("busId", rootNode.objectID);
        }else{
            selectedData.put("busId", rootBusID);
        }
      
       if(instanceName !=null && !"".equals(instanceName))
           selectedData.put("instanceName", instanceName);
       
      if(!verticalViewName.equals("None"))
        {
         // Only the first element of the mapped Vector, the program name, is sent.
         selectedData.put("verticalViewProgram",(String)((Vector)verticalNavigationProgNameMapping.get(verticalViewName)).elementAt(0));
        }
       return selectedData;
    }

    /**
     * Checks one node and, if it is selected, appends its record. Then it recurses into the
     * children. The record is
     * objectID|instanceName|saveAs|targetRevision|partId|hexSpecification|folderId|applyToChild|cadType|commonPart|title,
     * then any fields added by getExtendedSetSelectedNode, then "@".
     */
    private void setSelectedNodes(IEFTreeTableNode node, StringBuffer selNodesBuff, Collection appViewInfo,
            String parentObjId, ArrayList embCompNodesArray) throws Exception 
    {

        Hashtable nodeValues = (Hashtable)((Hashtable)(objectIDNodeDataTable.get(node.objectID))).get("Values");

        String nameValue = (String) nodeValues.get("Name");
        String objectID = (String) nodeValues.get("ID");
        String instanceName = (String) nodeValues.get("InstanceName");
        String saveAsValue = (String) nodeValues.get("SaveAs");
        String titleValue = (String) nodeValues.get("SaveAsTitle");
        String targetRevValue = (String) nodeValues.get("TargetRevision");
        String selectedFolderID = (String) nodeValues.get("SelectedFolderId");
        String applyToChildValue = (String)nodeValues.get("ApplyToChild");
        String selectedPartId = (String) nodeValues.get("SelectedPartID");
        String specification = (String) nodeValues.get("Specification");

        String nodeSelectedValue = (String) nodeValues.get("Selected");
        String cadType = (String) nodeValues.get("CADType");
        String designName = (String) nodeValues.get("Design");
        String revisionName = (String) nodeValues.get("Revision");   
        String lateralView = (String) nodeValues.get("AppliedLateralView");
        String verticalView = (String) nodeValues.get("AppliedVerticalView");

        String commonPart = (String)nodeValues.get("CommonPart");
        String isStandardPart = (String)nodeValues.get("StdPart");
        
        String silentSaveAs = (String) nodeValues.get("silentSaveAs");
        
        // For a silent save-as, the selection is forced: standard parts are skipped, every other
        // object is taken, and the target revision comes from TargetRev instead of the edited
        // value. StdPart must be present in this mode.
        if (silentSaveAs != null && silentSaveAs.length() > 0 && silentSaveAs.equalsIgnoreCase("true")) {
            if(!isStandardPart.equalsIgnoreCase("true")) {
               nodeSelectedValue = "true";
            }

            if(isStandardPart.equalsIgnoreCase("true")) {
               nodeSelectedValue = "false";
            }
           targetRevValue = (String) nodeValues.get("TargetRev");
        }
        
        String encodedSpecification=null;
        // The key is built before the instance-name substitution below, so it always uses the
        // object's own Name.
        String compositionKey = cadType+"|"+nameValue;
      
      // For an instance, the instance name is what the new name is compared with and what the
      // messages show. The local instanceName hides the field of the same name.
      if(instanceName !=null && !instanceName.equals(""))
            nameValue = instanceName;
        else
        instanceName = "";
        // The hook runs for every visited node, selected or not, so an override can reject a
        // submit on any row.
        validateNode(node);

        // The list holds the object IDs of the selected nodes visited so far. A parent is always
        // visited before its children, so its entry is present by the time a child is checked.
        if(null==embCompNodesArray){
            embCompNodesArray = new ArrayList();
        }

        // An embedded component follows its parent. A selected component needs its parent
        // selected, and an unselected one is rejected when its parent is selected.
        if (designName.equals("CATIA Embedded Component"))
        {
            if (nodeSelectedValue.equals("true"))
            {
                if (!embCompNodesArray.contains(parentObjId))
                {
      				isErrorOccurred = true;
                    MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.EmbeddedComponentSaveAs"), null);
      			}
            }
            else
            {
                if (embCompNodesArray.contains(parentObjId))
                {
                    isErrorOccurred = true;
                    MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.EmbCompParentSaveAs"), null);
                }
            }
        }

        if (nodeSelectedValue.equals("true")) {

            // A selected row needs both a new name and a target revision.
            if (("".equals(saveAsValue)) || ("".equals(targetRevValue))) {
            isErrorOccurred = true;
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.EnterSaveAsNameAndTargetRevision"), null);
            }

            int cond =0;

            String unspported = unsupportedChars;
            boolean isValidName;

            // Configured unsupported characters, plus the double quote, take priority. Otherwise
            // the global config checks the name for the CAD type, and the invalid-character list
            // for the message is read from it.
            if ( (unsupportedChars != null) && (!unsupportedChars.equals("")) )
            {
                isValidName = MCADNameValidationUtil.validateForBadChars( unsupportedChars + "\""  , saveAsValue );

            }
            else
            {
                MCADGlobalConfigObject gcObject = uiObjectHelper.getGCO(integrationName);
                isValidName = MCADNameValidationUtil.isValidNameForCADType(saveAsValue,cadType, gcObject);
                unspported = MCADNameValidationUtil.getInvalidCharactersForCADType(cadType, gcObject);
        }
        if(!isValidName){
                Hashtable params2 = new Hashtable();
                params2.put("NAME", nameValue);
                String invalidNameMessage;
      
                if (instanceName != null && !instanceName.equals("")) {
                    params2.put("INSTANCENAME", instanceName);

                    invalidNameMessage = uiObjectHelper.getString("mcadIntegration.Server.Message.InstanceNameContainsInvalidCharacters", params2);
                } else {
                    invalidNameMessage = uiObjectHelper.getString("mcadIntegration.Server.Message.NameContainsInvalidCharacters", params2);
                }

                isErrorOccurred = true;
            MCADException.createException(invalidNameMessage + unspported + uiObjectHelper.getString("mcadIntegration.Server.Message.AlertRemoveInValidChars"),null);
            }
            // the new name must differ from the original name
            if (isSystemCaseSensitive){
                if (saveAsValue.equals(nameValue)) { // case sensitive names equal
                    cond = 2;
                }
            }
            else {
                if (saveAsValue.toLowerCase().equals(nameValue.toLowerCase())) { // case insensitive names equal
                    cond = 2;
                }
            }
            if( cond ==2) {
                Hashtable params2 = new Hashtable();
                params2.put("NAME", saveAsValue);
                
                isErrorOccurred = true;
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotCloneObjectWithSameNameAsOriginal", params2),null);
            }
            
            // The original Name, not the instance name, forms the revision-conflict key.
            validateSaveAsSelection((String)nodeValues.get("Name"), cadType, revisionName, node);

            if (selectedPartId == null)
                selectedPartId = "";

            if (selectedFolderID == null)
                selectedFolderID = "";

      		if(applyToChildValue==null)
      			applyToChildValue = "";
        	
            try{
           		 if (specification == null)
            	    specification = "";
            		// Newlines become spaces before hex encoding. If encoding fails,
            		// encodedSpecification stays null, and append writes the text "null" into the
            		// record.
            		encodedSpecification =  MCADUrlUtil.hexEncode(specification.replace('\n', ' '));       
            	}
            	catch(Exception mcadexp){
            	}

            // The field order must match the order the receiving command expects. Null fields are
            // written as the text "null", except the three defaulted to empty just above.
            selNodesBuff.append(objectID);
            selNodesBuff.append(
                "|");
            selNodesBuff.append(instanceName);
            selNodesBuff.append("|");
            selNodesBuff.append(saveAsValue);
            selNodesBuff.append("|");
            selNodesBuff.append(targetRevValue);
            selNodesBuff.append("|");
            selNodesBuff.append(selectedPartId);
            selNodesBuff.append("|");
            selNodesBuff.append(encodedSpecification);
            selNodesBuff.append("|");                  
            selNodesBuff.append(selectedFolderID);
      		selNodesBuff.append("|");              
            selNodesBuff.append(applyToChildValue);
            selNodesBuff.append("|");
            selNodesBuff.append(cadType);
            selNodesBuff.append("|");
            selNodesBuff.append(commonPart);
            selNodesBuff.append("|");
            selNodesBuff.append(titleValue);
            getExtendedSetSelectedNode(selNodesBuff,node);
            selNodesBuff.append("@");

            // remember selected objects as possible parents of embedded components
            if( !embCompNodesArray.contains(objectID))
                embCompNodesArray.add(objectID);

        }

        // A view entry is added for every visited node, whether or not it is selected.
        StringBuffer myBuff2 = new StringBuffer();
        myBuff2.append(compositionKey);
        myBuff2.append(",");
        myBuff2.append(objectID);
        myBuff2.append(",");
        myBuff2.append(verticalView);
        appViewInfo.add(myBuff2.toString());
  
      // Children are visited only in whole-structure mode. Each child gets this node's object ID
      // as its parent ID.
      if(wholeStructure){
      for (int i = 0; i < node.childNodes.size(); i++) { // all row elements
        setSelectedNodes((IEFTreeTableNode) node.childNodes.elementAt(i),
            selNodesBuff,appViewInfo,objectID, embCompNodesArray);
      }
      }
      
  }

    /**
     * Per-node validation hook called by setSelectedNodes. It does nothing here, and an override
     * that throws stops the submit with its message.
     */
    protected void validateNode(IEFTreeTableNode node) throws MCADException 
    {

    }

    /**
     * Hook for subclasses to append extra fields after the title field and before the "@" that
     * closes the record. It adds nothing here.
     */
    protected void getExtendedSetSelectedNode(StringBuffer selNodesStrBuffer, IEFTreeTableNode selNode) {
          // by default (overridden in derived classes)
      return;
    }
    
    /**
     * True when more than one tree node shows the object, that is, its node-ID list has at least
     * two entries.
     */
    private boolean isSharedPart(String objectID)
    {
        Vector shareNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
        if(shareNodeIDs!=null && shareNodeIDs.size()>1)
           return true;
        return false;
    }
    
    /**
     * Writes a custom-view row: a selection checkbox, then one cell per custom column styled with
     * the node's cue class. The values come from the node's "CustomTable" Vector only when its
     * size matches the column count; otherwise every cell is blank.
     */
    private void writeCustomViewContent(StringBuffer buffer, IEFTreeTableNode node) {
        Hashtable fullNodeData = (Hashtable) objectIDNodeDataTable.get(node.objectID);
        Hashtable ourNodeValues = (Hashtable) fullNodeData.get("Values");
        String nodeSelected = (String) ourNodeValues.get("Selected");
        String cueClass = (String) ourNodeValues.get("CueClass");
        String futureSetFormName = "form" + FORM_COUNTER++;

        buffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "+
          (nodeSelected.equalsIgnoreCase("true")?"checked='true'":"")+" onClick=\"parent.changeNodeSelection('" +
          node.nodeID + "',this)\"/></td>");
        buffer.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

        // An empty or null cue class yields no class attribute at all.
        String clClass = ("".equals(cueClass) || null == cueClass)? "" : "class=\"" + cueClass + "\"";

        //here we are going to loop over all columns defined for CustomView table tab
        Vector columnData = (Vector) ((Hashtable) tabsDataTable.get("CustomView")).get("TableColumnData");

        if (ourNodeValues.containsKey("CustomTable")) {
            Vector customValues = (Vector) ourNodeValues.get("CustomTable");

            if (customValues.size() == columnData.size()) {
              for (int i = 0; i < columnData.size(); i++) {
                  buffer.append("<td " + clClass + " align='left' nowrap='true'>" +
                      MCADUtil.escapeStringForHTML((String) customValues.elementAt(i)) + "</td>");
                  buffer.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
              }
            } else {
              for (int i = 0; i < columnData.size(); i++) {
                  buffer.append("<td " + clClass + " align='left' nowrap='true'>" + "" + "</td>");
                  buffer.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
              }
            }
        } else {
            for (int i = 0; i < columnData.size(); i++) {
                buffer.append("<td " + clClass + " align='left' nowrap='true'>" + "" + "</td>");
                buffer.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
          }
      }
    }

    /**
     * Handles a cell edit sent as "nodeID|colID|controlType|value". Text edits are stored; combo
     * changes request the chosen revision from the server. Edits may also spread to family,
     * generic or instance rows. TRUE is returned when other rows were changed or the object is
     * shared; the final result goes through getExtendedChangeNodeCellValue.
     */
    public String changeNodeCellValue(String cellData) {

      String result = FALSE;//if cellValue is not changed, then the plugin will refresh the UI only

      Hashtable fullNodeData, ourNodeValues;
      
      Enumeration tokens = MCADUtil.getTokensFromString(cellData,"|");

      String nodeID = (String) tokens.nextElement();
      String colID = (String) tokens.nextElement();
      String typeCellContentAvailabilty = (String) tokens.nextElement();
      String newCellValue = (String) tokens.nextElement();

      // The value may itself contain "|", so the remaining tokens are joined back. For example,
      // "n5|SaveAs|text|A|B" stores "A|B".
      while (tokens.hasMoreElements()) {
        newCellValue += "|" + tokens.nextElement();
      }
      
      if (nodeIDtreeTableNodeTable.containsKey(nodeID)) {

            IEFTreeTableNode temporaryNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            fullNodeData = (Hashtable)objectIDNodeDataTable.get(temporaryNode.objectID);
            ourNodeValues = (Hashtable)fullNodeData.get("Values");
            
            // A target revision typed on a family is copied to every instance that has node data.
            // Other rows are refreshed only when the family has instances.
            if (colID.equalsIgnoreCase("TargetRevision") && familyIDInstanceListTable!=null)
            {
                Vector childList = (Vector)familyIDInstanceListTable.get(temporaryNode.objectID);
                    if(childList!=null && childList.size()!=0 ){
                        for(int i=0;i<childList.size();i++){
                                String instanceID = (String)childList.elementAt(i);
                                fullNodeData = (Hashtable)objectIDNodeDataTable.get(instanceID);
                                if(fullNodeData!=null)
                                        ((Hashtable)fullNodeData.get("Values")).put(colID,newCellValue);
                        }
                        result = TRUE;
                    }
            }
            
          String isPROENGINarizedInstance = null;
            String PROEGenericID = null;
            // For MxPro the value is uppercased. A generic-instance edit is copied to its family
            // row and to the generic row it names. IsPROEInstanceGeneric must be present for this
            // integration. The result is TRUE for every MxPro edit.
            if ( "MxPro".equalsIgnoreCase(integrationName) )
      {
                newCellValue = newCellValue.toUpperCase();
                
                isPROENGINarizedInstance = (String )ourNodeValues.get("IsPROEInstanceGeneric");
                PROEGenericID = (String )ourNodeValues.get("PROEGenericInstanceId");
                
        if( isPROENGINarizedInstance.equalsIgnoreCase("true"))
        {
            String familyID = (String)ourNodeValues.get("FamilyID");
          fullNodeData = (Hashtable)objectIDNodeDataTable.get(familyID);
          if(fullNodeData!=null)
            ((Hashtable)fullNodeData.get("Values")).put(colID,newCellValue);
                    result = TRUE;
                }
                
                if( PROEGenericID != null && ! PROEGenericID.equals("")){
                    fullNodeData = (Hashtable)objectIDNodeDataTable.get(PROEGenericID);
                    ((Hashtable)fullNodeData.get("Values")).put(colID,newCellValue);
                    result = TRUE;
                }
                
                result = TRUE;
            }

            // "text" stores the value on this row only. "select-one" leaves the row untouched and
            // asks the server for the chosen revision instead.
            if (typeCellContentAvailabilty.equals("text")) {
                ourNodeValues.put(colID, newCellValue);
            } else if (typeCellContentAvailabilty.equals("select-one")) {
                // a changed version or revision is loaded through lateral navigation

                String mRefName= "";

                String revSequence;
                // A version choice is joined to the current revision, so Revision "B" with Version
                // "2" requests "B.2". A blank version " " requests just "B".
                if(colID.equals("Version")){
                    String rev = newCellValue;
                    String revision = (String) ourNodeValues.get("Revision");
                    if(!rev.equals(" ") ){
                        revSequence = revision + "." + rev;
                    }else {
                        revSequence = revision;
                    }
                } else {
                    revSequence = newCellValue;
                }
                result = selectedLateralNavigation(temporaryNode, revSequence, null, false);
            }
            
            // A shared object appears in several rows, so a full refresh is signalled.
            if(isSharedPart(temporaryNode.objectID))
                result = TRUE;
          }

        // Call the extended implementation.
        return getExtendedChangeNodeCellValue(cellData, result) ;
    }

  // Call selected lateral navigation update.
    private String selectedLateralNavigation(IEFTreeTableNode temporaryNode, String newCellValue, String familyID, boolean updateSharedNodes) 
      {

      // Builds a "GetSaveAsVersionContent" command for one object at the chosen revision, stores
      // it in selectedPageData, and calls "createSaveAsPageForVersion". It returns TRUE, or the
      // handler's error message.
      String result = FALSE; //if cellValue is not changed, then the plugin will refresh the UI only

        Hashtable fullNode = (Hashtable)objectIDNodeDataTable.get(temporaryNode.objectID);
        Hashtable fieldValues = (Hashtable)fullNode.get("Values");
        String temporaryNodeID=(String)fieldValues.get("ID");
        String instanceName = (String)fieldValues.get("InstanceName");
        String dmuSessionName = (String)fieldValues.get("DMUSessionName");
        String selected = (String) fieldValues.get("Selected");
        String isGrayedOut = String.valueOf(temporaryNode.makeNodeGrayed);
        String nodeID1 = temporaryNode.nodeID;
        
        if(instanceName==null)
          instanceName = "";
        if(dmuSessionName==null)
          dmuSessionName = "";

        if(familyID==null)
            familyID = "";
  
        // Must run before the attributes are filled. Walking the ancestors there rewrites
        // rootBusID, which is read for the "rootBusID" attribute below.
        IEFXmlNode nodeListNode = getLateralNavigationNodes(temporaryNode);

        //Composing command xml node
        IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
        commandNode.setName("command");

        Hashtable commandAttributes = new Hashtable(15);

        commandAttributes.put("name","saveas");
        commandAttributes.put("operation","GetSaveAsVersionContent");
        commandAttributes.put("isfirstrequest", "false");
        commandAttributes.put("navigationlevel", "all");
        
        commandNode.setAttributes(commandAttributes);

        //Composing cadobjectnode
        IEFXmlNodeImpl listNode = new IEFXmlNodeImpl(1);
        listNode.setName("cadobjectlist");
        commandNode.addNode(listNode);

        IEFXmlNodeImpl cadobjectNode = new IEFXmlNodeImpl(1);
        cadobjectNode.setName("cadobject");
        listNode.addNode(cadobjectNode);

        Hashtable cadObjectAttributes = new Hashtable(15);
        cadObjectAttributes.put("objectid",temporaryNodeID);
        cadObjectAttributes.put("rootBusID", rootBusID);
        cadObjectAttributes.put("familyid",familyID);
        cadObjectAttributes.put("revision",newCellValue);
        cadObjectAttributes.put("instancename",instanceName);
        cadObjectAttributes.put("dmusessionname",dmuSessionName);
        // The lateral view is always sent as "As-Built", whatever view is currently shown.
        cadObjectAttributes.put("appliedlateralview","As-Built");
        cadObjectAttributes.put("appliedverticalview",verticalViewProgName);
        cadObjectAttributes.put("isselected",selected);
        cadObjectAttributes.put("grayoutnode",isGrayedOut);
        cadObjectAttributes.put("nodeid",nodeID1);
        
      cadobjectNode.setAttributes(cadObjectAttributes);

      //Adding nodeList node to cadobjectList.
      cadobjectNode.addNode(nodeListNode);

      result = TRUE;

      // Folder choices are saved into assignedFolderInfTable before the page is rebuilt, so
      // getAssignedFolderInfTable can return them afterwards.
      setAssignedFolderInf();
        selectedPageData = commandNode;
      
      try {
        uiObjectHelper.callCommandHandler(integrationName, "createSaveAsPageForVersion","", true);
      } catch (MCADException v6gwException) {
        result = v6gwException.getMessage();
      }
      
      return result;
    }
    
    /**
     * Lists the other tree nodes that show the same object, leaving out any that sit below or
     * above this node. The list is a clone, so the shared-node table itself is unchanged. The
     * object must have a shared-node entry. Both expanded-ID attributes are always sent empty.
     */
    private IEFXmlNode getLateralNavigationNodes(IEFTreeTableNode temporaryNode){
        IEFXmlNode nodeListNode = new IEFXmlNodeImpl(1);
        nodeListNode.setName("nodelist");
        
        Vector nodeList = (Vector)((Vector)sharedPartIdentityNodeIDsArray.get(temporaryNode.objectID)).clone();

        updateLateralNavigationNodeIDsForChildren(temporaryNode,nodeList);
        updateLateralNavigationNodeIDsForParents(temporaryNode.parentNode,nodeList);
  
        // add node nodes from template
        for(int i=0; i< nodeList.size() ; i++){
      
              String nodeObjectID = (String)nodeList.elementAt(i);
              StringBuffer sharedParentsBuffer= new StringBuffer();
              StringBuffer sharedFamliesBuffer= new StringBuffer();
                IEFXmlNodeImpl nodeNode = new IEFXmlNodeImpl(1);
        nodeNode.setName("node");
        nodeListNode.addNode(nodeNode);

                Hashtable nodeAttribute = new Hashtable(15);
                nodeAttribute.put("nodeid",nodeObjectID);
                nodeAttribute.put("expandedparentids",sharedParentsBuffer.toString());
                nodeAttribute.put("expandedfamilyids",sharedFamliesBuffer.toString());
                nodeNode.setAttributes(nodeAttribute);
        }
        return  nodeListNode;
    }

    private void updateLateralNavigationNodeIDsForChildren(IEFTreeTableNode parentNode, Vector nodes){
        // Removes every descendant's node ID from the list, so occurrences nested inside this node
        // are not sent.
        for (int i = 0; i < parentNode.childNodes.size(); i++) {
            IEFTreeTableNode childNode = (IEFTreeTableNode) parentNode.childNodes.elementAt(i);
            nodes.removeElement(childNode.nodeID);
            updateLateralNavigationNodeIDsForChildren(childNode,nodes);
        }
    }

    private void updateLateralNavigationNodeIDsForParents(IEFTreeTableNode parentNode, Vector nodes){
      // Walks up to the top-level node and removes each ancestor's node ID. It leaves rootBusID
      // set to the outermost ancestor whose own parent is non-null, for example A in root > A > B
      // > node.
      if(parentNode.parentNode!=null){
        nodes.removeElement(parentNode.nodeID);
        rootBusID=parentNode.objectID;
        updateLateralNavigationNodeIDsForParents(parentNode.parentNode,nodes);
    }
  }

  // Hook to update the cell with advanced content
    protected String getExtendedChangeNodeCellValue(String cellData, String result) {
        // Extension hook for cell edits. By default it returns the computed result unchanged.
        return result;
    }

    /**
     * Lists the selected objects without part assignment, one per entry, as objectID, record
     * separator, proposed name, group separator, original name, unit separator. If selected
     * objects exist but all use part assignment and nothing was listed, it returns "FALSE". An
     * empty string means nothing is selected.
     */
    public String getAllNamesForRegularExpression(String parms) throws MCADException {
    StringBuffer aNames;
    String result;

    aNames = new StringBuffer();

    Enumeration e = objectIDNodeDataTable.keys();
    Hashtable fullNodeData;
    Hashtable ourNodeValues;
    int setFalse=0;

    while (e.hasMoreElements()) {
      // for all the nodes
      String objectID = (String)e.nextElement();
      fullNodeData = (Hashtable)objectIDNodeDataTable.get(objectID);
      ourNodeValues = (Hashtable)fullNodeData.get("Values");
      String isChecked = (String)ourNodeValues.get("Selected");
      String type = (String)ourNodeValues.get("IsPartAssignmentEnable");
      
        // IsPartAssignmentEnable must be present on every selected object. Values other than the
        // TRUE or FALSE constants leave the object out silently.
        if (isChecked.equals("true") && type.equals(FALSE)) {
         String nodeTitle = (String)ourNodeValues.get("Name");
         String title = nodeTitle;
         String instanceName = (String)ourNodeValues.get("InstanceName"); 
          String name;
          String saveAsName = "";
        // When object and file names differ, the proposed name comes from Title with its last
        // extension removed, or, if it has no ".", with the text from the last "(" removed. For
        // example, "bracket.prt" gives "bracket" and "link(2)" gives "link".
        if ( uiObjectHelper.getGCO(integrationName).isObjectAndFileNameDifferent() )
        {
            saveAsName = (String)ourNodeValues.get("Title");
            int ix = saveAsName.lastIndexOf(".");
            if ( ix!=-1)
                saveAsName = saveAsName.substring(0,ix);
            else
            {
                ix = saveAsName.lastIndexOf("(");
                if ( ix!=-1)
                    saveAsName = saveAsName.substring(0,ix);
            }
        }
        else
            saveAsName = (String)ourNodeValues.get("SaveAs");
    
      if(instanceName !=null && !instanceName.equals(""))
        name = instanceName; 
      else
        name = nodeTitle;
      // Name priority is: a non-empty proposed name, then the instance name, then the object Name.
      if(saveAsName !=null && !saveAsName.equals(""))
        name = saveAsName;
      
      aNames.append(objectID);
      aNames.append(recordSeparator);  
      aNames.append(name);
      aNames.append(groupSeparator);
      aNames.append(title);
      aNames.append(unitSeparator);      
        } else if(isChecked.equals("true") && type.equals(TRUE)) {
           setFalse=1;
        }
    }

  if( setFalse==1 && aNames.toString().length() < 1)
    aNames.append("FALSE");

        // Now we are ready to return our string
        result = aNames.toString();
    return result;
    }
    
    /**
     * Reads entries in the format produced above, unit-separated, each "objectID, record
     * separator, new name", and stores the name in SaveAsTitle or SaveAs, depending on the global
     * config. Each object ID must exist in objectIDNodeDataTable.
     */
    public String setNewSaveAsName(String nameListToSet) throws MCADException {
        if (nameListToSet == null || nameListToSet.length() == 0)
            return uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");

    Hashtable fullNodeData;
    Hashtable ourNodeValues;
    String result = TRUE;

    //First of all we have to split the data
    Enumeration unitTokens = MCADUtil.getTokensFromString(nameListToSet,unitSeparator);
    String unit;
    Enumeration record;
    String nodeID;
    String nodeValue;

    while (unitTokens.hasMoreElements()) {
      unit = (String)unitTokens.nextElement() ;
      record =  MCADUtil.getTokensFromString(unit,recordSeparator);

      nodeID = (String)record.nextElement();
      nodeValue = (String)record.nextElement();
        // Uppercasing applies only to the literal names "MxPRO" and "MxCATIAV4", not to "MxPro" as
        // spelled in changeNodeCellValue.
        if("MxPRO".equals(integrationName) || "MxCATIAV4".equals(integrationName)) {
            nodeValue = nodeValue.toUpperCase();
        }
        //here replace the name field for the node
        fullNodeData = (Hashtable)objectIDNodeDataTable.get(nodeID);
        ourNodeValues = (Hashtable)fullNodeData.get("Values");
      
      if ( uiObjectHelper.getGCO(integrationName).isObjectAndFileNameDifferent() )
          ourNodeValues.put("SaveAsTitle",nodeValue);
      else
          ourNodeValues.put("SaveAs",nodeValue);
        }

        return result;
    }

  /**
   * Expects "modelSeries|drawingSeries". Selected objects are split into drawings and models, the
   * server is asked for that many generated names, and they are stored as SaveAs. For example,
   * three models and one drawing send counts "3" and "1". It returns TRUE or the exception
   * message.
   */
  public String setSaveAsAutoName(String divisions) {
    String result = TRUE;
    
    Enumeration divisionsEnum = MCADUtil.getTokensFromString(divisions,"|");
    
    String modelSettings = (String)divisionsEnum.nextElement();
    String drawingSettings = (String)divisionsEnum.nextElement();
    
    try {

      // Lists of model and drawing objects to be named
      List modelObjIDs = new ArrayList();
      List drawingObjIDs = new ArrayList();
      Map familyInstanceMap = new HashMap(); // family ID to instance ID, to synchronize family/instance names 
    
      MCADGlobalConfigObject gcObject = uiObjectHelper.getGCO(integrationName);
      Enumeration objs = objectIDNodeDataTable.keys();
      while (objs.hasMoreElements()) {
        String ID = (String)objs.nextElement();
        Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(ID);
        Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
        String IsMxProGenericInstance = (String) ourNodeValues.get("IsPROEInstanceGeneric");
        String isSelected = (String) ourNodeValues.get("Selected");
        String cadType = (String) ourNodeValues.get("CADType");
  
                if (isSelected.equals("true")) {
                    // For AutoCAD every selected object counts as a drawing. Elsewhere only the
                    // listed CAD types do.
                    if (cadType.equals("drawing") || cadType.equals("presentation") ||
                                    cadType.equals("layout") || cadType.equals("format") || cadType.equals("diagram") || "AutoCAD".equals(integrationName)) {
                        drawingObjIDs.add(ID);
                    } else if( "MxPRO".equals(integrationName) && "true".equalsIgnoreCase(IsMxProGenericInstance)){
            String familyID = (String)ourNodeValues.get("FamilyID");
            
            Hashtable parentNode=(Hashtable)objectIDNodeDataTable.get(familyID);
            if(null!=parentNode){
                String isParentSelected= (String)(((Hashtable)parentNode.get("Values")).get("Selected"));
                
                // A generic instance under a selected family is not named separately. It is mapped
                // to the family and takes the family's name in updateSaveAsNames. Any parent flag
                // other than "false", even a missing one, counts as selected.
                if("false".equalsIgnoreCase(isParentSelected)){
                        modelObjIDs.add(ID);
                }
                else
                    familyInstanceMap.put(familyID, ID);
              }
              else
          {
            modelObjIDs.add(ID);
          }
          } else {
                        modelObjIDs.add(ID);
                    }
                    
        }
      } // while

      Hashtable command = new Hashtable();
      command.put("Command", "generateAutoNames");
      command.put("ModelSeriesName",modelSettings);
      command.put("DrawingSeriesName",drawingSettings);
      command.put("ModelNamesCount",String.valueOf(modelObjIDs.size()));
      command.put("DrawingNamesCount",String.valueOf(drawingObjIDs.size()));
      // The reply must contain "Model" and "Drawing" Vectors with at least as many names as were
      // requested.
      Hashtable autoNames = (Hashtable)uiObjectHelper.executeCommandOnServer(command, "");
      Vector modelNames = (Vector)autoNames.get("Model");
      Vector drawingNames = (Vector)autoNames.get("Drawing");

      updateSaveAsNames(modelObjIDs, modelNames, gcObject, familyInstanceMap);
      updateSaveAsNames(drawingObjIDs, drawingNames, gcObject, familyInstanceMap);

    } catch (Exception e) {
      e.printStackTrace();
      result = e.getMessage();
    }

        return result;
    }
  
    /**
     * Same as setSaveAsAutoName, but every object is first marked selected, whatever its earlier
     * state, and the server is called through the silent variant.
     */
    public String setSaveAsAutoNameForSilent(String divisions) {
        String result = TRUE;
    
        Enumeration divisionsEnum = MCADUtil.getTokensFromString(divisions,"|");
    
        String modelSettings = (String)divisionsEnum.nextElement();
        String drawingSettings = (String)divisionsEnum.nextElement();
    
        try {
            // Lists of model and drawing objects to be named
            List modelObjIDs = new ArrayList();
            List drawingObjIDs = new ArrayList();
            Map familyInstanceMap = new HashMap(); // family ID to instance ID, to synchronize family/instance names 
    
      MCADGlobalConfigObject gcObject = uiObjectHelper.getGCO(integrationName);
      Enumeration objs = objectIDNodeDataTable.keys();
      while (objs.hasMoreElements()) {
        String ID = (String)objs.nextElement();
        Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(ID);
        Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
                String IsMxProGenericInstance = (String) ourNodeValues.get("IsPROEInstanceGeneric");
                String cadType = (String) ourNodeValues.get("CADType");
                // Selected is set before the family check, so a family row already visited in this
                // loop reads as selected.
                ourNodeValues.put("Selected", TRUE);
                
                if (cadType.equals("drawing") || cadType.equals("presentation") ||
                        cadType.equals("layout") || cadType.equals("format") || cadType.equals("diagram") || "AutoCAD".equals(integrationName)) {
                        drawingObjIDs.add(ID);
                }else if( "MxPRO".equals(integrationName) && "true".equalsIgnoreCase(IsMxProGenericInstance)){
          String familyID = (String)ourNodeValues.get("FamilyID");
          
          Hashtable parentNode=(Hashtable)objectIDNodeDataTable.get(familyID);
          if(null!=parentNode){
            String isParentSelected= (String)(((Hashtable)parentNode.get("Values")).get("Selected"));
            
            if("false".equalsIgnoreCase(isParentSelected)){
                      modelObjIDs.add(ID);
            }
            else
              familyInstanceMap.put(familyID, ID);
          }
          else
            modelObjIDs.add(ID);
        } else {
                    modelObjIDs.add(ID);
                }
      }

      Hashtable command = new Hashtable();
      command.put("Command", "generateAutoNames");
      command.put("ModelSeriesName",modelSettings);
      command.put("DrawingSeriesName",drawingSettings);
      command.put("ModelNamesCount",String.valueOf(modelObjIDs.size()));
      command.put("DrawingNamesCount",String.valueOf(drawingObjIDs.size()));
      Hashtable autoNames = (Hashtable)uiObjectHelper.executeSilentCommandOnServer(command, "");
      Vector modelNames = (Vector)autoNames.get("Model");
      Vector drawingNames = (Vector)autoNames.get("Drawing");

      updateSaveAsNames(modelObjIDs, modelNames, gcObject, familyInstanceMap);
      updateSaveAsNames(drawingObjIDs, drawingNames, gcObject, familyInstanceMap);

        } catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage();
        }

    return result;
    }

    // Assigns the generated names in order; family instances get the name of their family
    private void updateSaveAsNames(List objIDs, Vector names, MCADGlobalConfigObject gcObject, Map familyInstanceMap) {
        // Names are given in list order: the i-th ID gets the i-th name. The list order follows
        // the Hashtable key enumeration. For MxPRO family-like types, the mapped instance gets the
        // same name.
        int i = 0;
        for (String ID : (List<String>) objIDs) {
            Hashtable ourNodeValues = (Hashtable) ((Hashtable) objectIDNodeDataTable.get(ID)).get("Values");
            String cadType = (String) ourNodeValues.get("CADType");
            String newName = (String) names.elementAt(i);

            if ("MxPRO".equals(integrationName) || "MxCATIAV4".equals(integrationName)) {
                newName = newName.toUpperCase();
            }
            ourNodeValues.put("SaveAs", newName);

            if ("MxPRO".equals(integrationName) && gcObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
                String instanceID = (String) familyInstanceMap.get(ID);
                if (null != instanceID) {
                    ((Hashtable) ((Hashtable) objectIDNodeDataTable.get(instanceID)).get("Values")).put("SaveAs", newName);
                }
            }
            i++;
        }
    }
    
    @Override
    public String getFunctionalPageName() {
        return FUNCTIONAL_PAGE_NAME;
    }


    // Counting the objects to be saved for the progress bar
    protected void updateProgressBarData(boolean isSubNodes) {

      // Adds to metaMaxCount one for each object whose SaveAs is not the empty string; a null
      // SaveAs also counts. The counter accumulates, which is why submitPage resets it first.
      Enumeration e = objectIDNodeDataTable.keys();

      while (e.hasMoreElements()) {
        // for all the nodes
        Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(e.nextElement());
        Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
        String name = (String)ourNodeValues.get("SaveAs");

        if (!"".equals(name)) {
            metaMaxCount++;
        }
      }
    }
    
    /**
     * Produces, for example, "progessWindowType=MetaData&metaMaxCount=4&fileMaxCount=0" from the
     * current counters.
     */
    @Override
    public String getProgressBarQueryString() {

      return "progessWindowType=MetaData" + "&metaMaxCount=" + metaMaxCount +
        "&fileMaxCount=" + fileMaxCount;

    }
    
  /**
   * Writes the part cell: a hidden PartId field, a read-only part-name box, a search button and a
   * create button. All three visible controls are disabled when IsPartAssignmentEnable is "false".
   * The search button passes the node ID and the row's form name to the dialog script.
   */
  public void setAssignPartCellContent(StringBuffer myTabData, IEFTreeTableNode temporaryNode, Hashtable ourNodeValues,String futureSetFormName)
  {
    String assignPartValue = (String) ourNodeValues.get("AssignPart");
    String isPartAssignmentEnable = (String) ourNodeValues.get("IsPartAssignmentEnable");
    String clickToChoosePart = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChoosePart");
    String clickToCreatePart = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToCreatePart");
    String createPartButtonName = uiObjectHelper.getString("mcadIntegration.Applet.ButtonName.CreatePart");

    // Assign Part Cell
    myTabData.append("<td nowrap='true' align='center'>");
  myTabData.append("<input type=\"hidden\" name=\"PartId\" value=\"" + encodeForAttribute(ourNodeValues.get("SelectedPartID")) + "\"/>");
    myTabData.append("<input type=\"text\" readonly='true' size=\"" + selectedPartNameWidth + "\"  name=\"thePart\" value=\"" + encodeForAttribute(assignPartValue));

    if(isPartAssignmentEnable.equalsIgnoreCase("false"))
        myTabData.append("\" disabled='true' >");
    else
        myTabData.append("\"/>");

    myTabData.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bSearch\" size=\"200\" value=\"...\""+  " title=\""+clickToChoosePart+"\" onClick=\"parent.showPartSearchDialog('" + temporaryNode.nodeID + "','" + futureSetFormName);

    if(isPartAssignmentEnable.equalsIgnoreCase("false"))
        myTabData.append("')\" disabled='true' >");
    else
        myTabData.append("')\"/>");
    
    myTabData.append("&nbsp;<input type=\"button\" name=\"bCreate\" size=\"200\" value=\"" + createPartButtonName + "\"" +  
        " title=\""+clickToCreatePart+"\" onClick=\"parent.showCreatePartDialog('" + temporaryNode.nodeID);

    if(isPartAssignmentEnable.equalsIgnoreCase("false"))
        myTabData.append("')\" disabled='true' >");
    else
        myTabData.append("')\"/>");

    myTabData.append("</td>");
    myTabData.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");
  }

  /**
   * Expects "nodeID|partID|partName". It queries the part's revision and description, rejects a
   * part name already held by another object, stores the part, the name, the description and
   * optionally the revision on the row, and refreshes the table. It returns TRUE, the server's
   * error text, or an exception message.
   */
  public String setSelectedPart(String partData) {
      String result = TRUE;
      try
      {
          StringBuffer mqlCommand = new StringBuffer();
          Enumeration data =  MCADUtil.getTokensFromString(partData,"|");
          String temporaryNodeID = (String)data.nextElement();
          String selectedPartID = (String)data.nextElement();
          String pName = (String)data.nextElement();
          
          mqlCommand.append("print bus ");
          mqlCommand.append(selectedPartID);
          mqlCommand.append(" select revision description dump |");

          String reply = uiObjectHelper.callCommandHandler(integrationName, "executeMQLCommandAtServer",mqlCommand.toString(), true);
          String revision ="";
          String desc = "";
          // A reply starting with "false" carries its error text after the first "|", and that
          // text is returned without changing the row.
          if(reply!=null&&reply.startsWith("false"))
          {
              result = MCADUtil.getTokensSeperatedByFirstDelimiter(reply, "|")[1];
          }
          else
          {
              IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(temporaryNodeID);
              Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(currentNode.objectID);
              Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
          

              if(reply!=null)
              {
                  // The dump reply is split at the first "|", so "B|Steel bracket" gives revision
                  // "B" and description "Steel bracket". A reply without "|" makes indexOf return
                  // -1 and substring throw, which is caught below.
                  revision = reply.substring(0,reply.indexOf("|"));
                  desc = reply.substring(reply.indexOf("|")+1);
              }

              if(partNameCADIDMap.containsKey(pName))
              {               
                String partID =  (String)partNameCADIDMap.get(pName);
                // The same part name on a different object is rejected. Choosing it again on the
                // same object passes.
                if(!partID.equals(currentNode.objectID))
                {
                  Hashtable fullDetails = (Hashtable)objectIDNodeDataTable.get(partID);
                  
                  Hashtable partValues = (Hashtable)fullDetails.get("Values");

                  String cT=(String) partValues.get("CADType");
                  String parentName=(String) partValues.get("Name");

                  Hashtable params2 = new Hashtable();
                  params2.put("CADTYPE",cT);
                  params2.put("NAME",parentName);
                  
                  String s=uiObjectHelper.getString("mcadIntegration.Applet.Message.PartWithSameNameAlreadyAssigned",params2);
                  
                  isErrorOccurred = true;
                  MCADException.createException(s,null);
                }
              }
              else
              {
                if(partNameCADIDMap.containsValue(currentNode.objectID))
                {
                  // Iterates over a clone's keys, so the map can be changed inside the loop. Any
                  // old name held by this object is replaced by the new one.
                  for (String key : (Set<String>) ((HashMap)partNameCADIDMap.clone()).keySet())
                  {
                    String val = (String) partNameCADIDMap.get(key);
                    
                    if( val.equals(currentNode.objectID))
                    {
                      partNameCADIDMap.remove(key);
            
                      partNameCADIDMap.put(pName,currentNode.objectID);
                      
                    }
                  }
                }
                else
                {
            
                  partNameCADIDMap.put(pName,currentNode.objectID);
                }
              }
      
              ourNodeValues.put("AssignPart", pName);
              ourNodeValues.put("SelectedPartID", selectedPartID);
              ourNodeValues.put("SaveAs", pName);
              
              // The part's revision becomes the target revision only when CAD-model revisions are
              // set to match part revisions.
              if(isMatchCADModelRevisionForPart)
                      ourNodeValues.put("TargetRevision", revision);

              ourNodeValues.put("Specification", desc);
              uiObjectHelper.callCommandHandler(integrationName, "updateTreeTableWindow", "refresh",false);
          }
        }catch(Exception exp){
            result = exp.getMessage();
        }
        return result;
    }
  
  /**
   * Returns "verticalView|lateralView" from the current field values. Nulls appear as the text
   * "null".
   */
  public String getViewsDetails(String getviewRequest) {

    StringBuffer viewDetails = new StringBuffer();


    viewDetails.append(verticalViewName);
    viewDetails.append("|");
  viewDetails.append(lateralViewName);

    return viewDetails.toString();
  }
    
  /**
   * Expects "applyRecursively|verticalView|lateralView". It gathers the nodes to change, stores a
   * "GetSaveAsViewContent" command in selectedPageData, and calls "createSaveAsPageForView" inside
   * an activity bracket. It returns TRUE, a "select a node" message, or the handler's error
   * message.
   */
  public String selectedViews(String inputData) {

    String result = TRUE;

    uiObjectHelper.logDebugMessage("[IEFSaveAsPage.selectedViews] viewDetails: " + inputData);

    Enumeration tokens = MCADUtil.getTokensFromString(inputData,"|");
    
    String applyRecursively = (String)tokens.nextElement();
    
  String verticalView = (String)tokens.nextElement();
  String lateralView = (String)tokens.nextElement();

  Vector rootTreeTableNodes = getTreeTableRootNodes();
  Vector nodesList = new Vector();

    getSelectionListForViews (applyRecursively,rootTreeTableNodes,nodesList);

  if (nodesList.size() == 0) return uiObjectHelper.getString("mcadIntegration.Server.Message.PleaseSelectNodeBeforeApplyingTheViews");

  IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
  commandNode.setName("command");
  Hashtable commandAtt = new Hashtable (5);
  commandAtt.put("name","saveas");
  commandAtt.put("operation","GetSaveAsViewContent");
  commandAtt.put("isfirstrequest", "false");
  commandAtt.put("verticalview",verticalView);
  commandAtt.put("lateralview",lateralView);
    // This attribute is always sent as TRUE. The incoming flag only shapes which nodes go into the
    // list.
    commandAtt.put("applyrecursively",TRUE);
    
  commandNode.setAttributes(commandAtt);

  commandNode.addNode(getCadObjectListForView(nodesList));

  setAssignedFolderInf();
  selectedPageData = commandNode;
      try {
        uiObjectHelper.uiObjectActivityStarted();
        uiObjectHelper.callCommandHandler(integrationName, "createSaveAsPageForView","", true);
      } catch (MCADException e) {
        result = e.getMessage();
    } finally {
        uiObjectHelper.uiObjectActivityEnded();
    }

    return result;
  }

  /**
   * With FALSE, the given nodes are taken as they are. Otherwise each branch contributes its
   * topmost selected node and is not searched further. For example, if A is unselected and its
   * child B is selected, B is added and B's children are skipped.
   */
  private void getSelectionListForViews(String applyRecursively, Vector rootTreeTableNodes, Vector nodesList) {
    int size = rootTreeTableNodes.size();

    if (applyRecursively.equals (FALSE)) {
      for (int i = 0; i < size; i++) {

        nodesList.addElement((IEFTreeTableNode)rootTreeTableNodes.elementAt(i));
      }
    } else {
      for (int i = 0; i < size; i++) {
        IEFTreeTableNode rootNode = (IEFTreeTableNode)rootTreeTableNodes.elementAt(i);
        String selected = (String)((Hashtable)((Hashtable)objectIDNodeDataTable.get(rootNode.objectID)).get("Values")).get("Selected");

        if (TRUE.equalsIgnoreCase(selected)) {
          nodesList.addElement(rootNode);
        } else {
          getSelectionListForViews(applyRecursively,rootNode.childNodes,nodesList);
        }
      }
    }
  }

  /**
   * Wraps one cadobject element per gathered node in a cadobjectlist element.
   */
  private IEFXmlNodeImpl getCadObjectListForView(Vector nodesList) {
      IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
      cadObjectListNode.setName("cadobjectlist");

      for (int i = 0; i < nodesList.size(); i++) {
        getCadObjectNodeForView((IEFTreeTableNode)nodesList.elementAt(i),cadObjectListNode);
      }

      return cadObjectListNode;
  }

    /**
     * Each element carries the object ID, the instance name (empty when missing), the node ID and
     * the grayed-out flag.
     */
    private void getCadObjectNodeForView(IEFTreeTableNode node, IEFXmlNodeImpl cadObjectListNode) {
      IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
    cadObjectNode.setName("cadobject");
    cadObjectListNode.addNode(cadObjectNode);

    String nodeID = node.nodeID;
        String isGrayedOut = String.valueOf(node.makeNodeGrayed);

        Hashtable ourNodeValues = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
        String objectID = (String)ourNodeValues.get("ID");
        String instanceName = (String)ourNodeValues.get("InstanceName");


        if(instanceName==null)
          instanceName = "";

        Hashtable cadObjectAttribute = new Hashtable(5);
        cadObjectAttribute.put("objectid",objectID);
        cadObjectAttribute.put("instancename",instanceName);
        cadObjectAttribute.put("nodeid",nodeID);
        cadObjectAttribute.put("grayoutnode",isGrayedOut);

      cadObjectNode.setAttributes(cadObjectAttribute);
  }

    // Merges the data of the given page into this page
    public void synchronizeTreeTableObject(IEFSaveAsPage callerPage, boolean isSubNodes, boolean isNodesAgregationRequired) 
    {
        // Merges another page into this one. Non-null view settings and the root ID are copied
        // first, cue classes are remapped, and each replaced node takes its predecessor's place in
        // the tree. Then node lookups, shared-node lists, family tables and object data are
        // merged.
        if(null != callerPage.verticalViewName)
        {
          verticalViewName = callerPage.verticalViewName;
          verticalViewProgName = callerPage.verticalViewProgName;
        }
        if(null != callerPage.lateralViewName)
        {
          lateralViewName = callerPage.lateralViewName;
        }
        if(null != callerPage.rootBusID)
        {
          rootBusID = callerPage.rootBusID;
        }

    // Runs before the object data merge, so the incoming rows arrive already carrying this page's
    // class names.
    updateCueDefinitionForNewNodes(callerPage);
    
    Vector replacedTreeTableNodes = callerPage.replacedTreeTableNodes;

        IEFTreeTableNode oNode;//original node
        IEFTreeTableNode rNode;//replacing node

        for (int i = 0; i < replacedTreeTableNodes.size(); i++) {
            rNode = (IEFTreeTableNode)replacedTreeTableNodes.elementAt(i);
            oNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(rNode.nodeID);
           
            // The replacement keeps the relationship image of the node it replaces. The old
            // subtree is removed from the lookups before the parent swaps in the new node.
            rNode.relImage = oNode.relImage;
            cleanTreeTableForReplacedTreeTableNode(oNode, isSubNodes);
            oNode.parentNode.replaceChild(this, rNode);
        }

        Vector sharedIdentityNodesIDs;
        String objectID;
        
        //familyNameNodeIDsArray : merge the table
        Hashtable ifamilyNameNodeIDsArray = callerPage.familyNameNodeIDsArray;
        mergeTables(familyNameNodeIDsArray,ifamilyNameNodeIDsArray);
        
        Vector mergingSharedPartIdentityNodeIDs = new Vector(10);

        Hashtable newSharedPartIdentityNodes = callerPage.nodeIDtreeTableNodeTable;
        mergeTables(nodeIDtreeTableNodeTable, newSharedPartIdentityNodes);
  
        Hashtable isharedNodesIDs = callerPage.sharedPartIdentityNodeIDsArray;
        
        // Collects the object IDs that are shared both here and in the incoming page. Their
        // applied vertical views are combined in mergeObjectIDNodeDataTable.
        for (Enumeration e = sharedPartIdentityNodeIDsArray.keys(); e.hasMoreElements();)
        {
            objectID = (String)e.nextElement();
            sharedIdentityNodesIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
            String sharePartId=(String)sharedIdentityNodesIDs.elementAt(0);
            if ( isharedNodesIDs.containsKey(objectID))
            {
        mergingSharedPartIdentityNodeIDs.add(objectID);
            }
        }

        Hashtable incomingObjectsData = callerPage.objectIDNodeDataTable;
        
        mergeObjectIDNodeDataTable(objectIDNodeDataTable,incomingObjectsData, mergingSharedPartIdentityNodeIDs,isNodesAgregationRequired);
        
        mergeSharedPartMappingsTable(sharedPartIdentityNodeIDsArray,isharedNodesIDs);

        Hashtable iInstanceIDDisplayedFamIDsArray = callerPage.instanceIDDisplayedFamIDsArray;
        mergeTables(instanceIDDisplayedFamIDsArray, iInstanceIDDisplayedFamIDsArray);
        
        // An explicit garbage collection is requested only when the client does not run
        // in-process.
        if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
          System.gc();
    }
    
    /**
     * Brings the caller's CSS classes into this page's styleClassTable, which maps CSS body to
     * class name. An identical body reuses the existing class name; a new body gets the first
     * unused "cueClassRenamedN". For example, a new body with counter 0 and no "cueClassRenamed0"
     * in use is stored under that name. This page's styleClassTable must be non-null.
     */
    private void updateCueDefinitionForNewNodes(IEFSaveAsPage callerPage)
    {
      Hashtable mergingCueClass = new Hashtable();
      Hashtable styleClassTable = callerPage.styleClassTable;
      if(null != styleClassTable)
      {
        Enumeration itr = styleClassTable.keys();

        int test = 0;
        while(itr.hasMoreElements())
        {
          String cueClass = (String)itr.nextElement();
          String pageClassName = (String)callerPage.styleClassTable.get(cueClass);
          if(this.styleClassTable.containsKey(cueClass))
          {
            mergingCueClass.put(pageClassName,(String) this.styleClassTable.get(cueClass));
          }else
          {
            String renameClass = "cueClassRenamed" + test; 
            while(this.styleClassTable.containsValue(renameClass))
            {
              renameClass = "cueClassRenamed" + (++test);
            }
            this.styleClassTable.put(cueClass, renameClass);
            mergingCueClass.put(pageClassName, renameClass);
          }
          test++;
        }
        Vector replacedTreeTableNodes = callerPage.replacedTreeTableNodes;
        for (int i = 0; i < replacedTreeTableNodes.size(); i++) {
          // Only nodes under the caller's replaced nodes are renamed, because those are the nodes
          // taken into this tree.
          updateCueClassForChildren((IEFTreeTableNode)replacedTreeTableNodes.elementAt(i),callerPage,mergingCueClass);
        }
      }
    }
    
    /**
     * Rewrites the CueClass of the node and all its descendants in the caller's object data, using
     * the old-to-new class map. Names not in the map are kept.
     */
    private void updateCueClassForChildren(IEFTreeTableNode childNode,IEFSaveAsPage callerPage,Hashtable mergingCueClass)
    {
      Hashtable fullNodeData = (Hashtable) callerPage.objectIDNodeDataTable.get(childNode.objectID);
      Hashtable ourNodeValues = (Hashtable) fullNodeData.get("Values");
      String currentClass = (String) ourNodeValues.get("CueClass");
      String newClass = currentClass;
      if(mergingCueClass.containsKey(currentClass))
      {
        newClass = (String) mergingCueClass.get(currentClass);
      }
      ourNodeValues.put("CueClass", newClass);
      if(childNode.childNodes!=null && childNode.childNodes.size()>0)
      {
        Vector childNodes = childNode.childNodes; 
        for(int i=0; i<childNodes.size(); i++)
        {
          updateCueClassForChildren((IEFTreeTableNode)childNodes.get(i),callerPage,mergingCueClass);
        }
      }
    }

    /**
     * Removes a replaced subtree from the lookups. Each node ID leaves the node table and its
     * object's shared list, and an emptied shared list is dropped. The object data is removed only
     * when isSubNodes is true.
     */
    private void cleanTreeTableForReplacedTreeTableNode(IEFTreeTableNode node,boolean isSubNodes)
    {
         String nodeID = node.nodeID;
        
        if (nodeIDtreeTableNodeTable.containsKey(nodeID))
        {
            nodeIDtreeTableNodeTable.remove(nodeID);
          
            Vector identityShareNode = (Vector)sharedPartIdentityNodeIDsArray.get(node.objectID);
            if( identityShareNode!=null && identityShareNode.removeElement(nodeID) && identityShareNode.size()==0)
                sharedPartIdentityNodeIDsArray.remove(node.objectID);
        }
        
       if(isSubNodes)
       {
            String objectID = node.objectID;
            if (objectIDNodeDataTable.containsKey(objectID))
            {
                objectIDNodeDataTable.remove(objectID);
            }    
       }
       
    
    
        for (int i=0; i<node.childNodes.size(); i++)
        {
            cleanTreeTableForReplacedTreeTableNode((IEFTreeTableNode)node.childNodes.elementAt(i),isSubNodes);
        }
    }
    
    /**
     * Writes the folder cell: hidden FolderId and ApplyToChild fields, a read-only folder box, a
     * chooser button and a clear link. The chooser is enabled only when folder assignment is
     * enabled and the type is allowed. The clear link is active whenever assignment is enabled.
     */
    public void setAssignFolderCellContent(StringBuffer myTabData, IEFTreeTableNode temporaryNode,
      Hashtable ourNodeValues,String cadType) throws MCADException {

        String assignFolderValue = (String) ourNodeValues.get("AssignFolder");
        String isAssignFolderEnable = (String) ourNodeValues.get("IsAssignFolderEnable");
        String clicktToChooseFolder = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChooseFolder");
        String clearSelectedFolder = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClearSelectedFolder");

        // CAD Folder Cell
  myTabData.append("<td nowrap='true' align='center'>");
        myTabData.append("<input type=\"hidden\" name=\"FolderId\" value=\"" + encodeForAttribute(ourNodeValues.get("SelectedFolderId")) + "\"/>");
      // Apply to children
        myTabData.append("<input type=\"hidden\" name=\"ApplyToChild\" value=\"" + encodeForAttribute(ourNodeValues.get("ApplyToChild")) + "\"/>");
        String typeDisable="";
		boolean cType = true;
		uiObjectHelper.getGCO(integrationName);
		// For SolidWorks, instance-like CAD types cannot take a folder. The box is grayed out and
		// the chooser disabled for them even when assignment is enabled.
		if(integrationName.equals("SolidWorks") && typeInstanceLikeClass.contains(cadType))
		{
			cType = false;
		}
		if(isAssignFolderEnable.equalsIgnoreCase("true") && cType==false)
			typeDisable = "disabled='true' style=\"background-color: gray\"";
        myTabData.append("<input type=\"text\" readonly='true' size=\"" + selectedFolderNameWidth + "\"  name=\"theProject\" value=\""
        + encodeForAttribute(assignFolderValue) + "\" " +typeDisable+" />");
        myTabData.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bType\" size=\"200\" value=\"...\""+ 
          " title=\""+clicktToChooseFolder+"\" onClick=\"parent.showFolderChooser('" + temporaryNode.nodeID + "')\"");
        if(isAssignFolderEnable.equalsIgnoreCase("true") && cType == true)
            myTabData.append(" />");
        else
            myTabData.append(" disabled='true' />");

        if(isAssignFolderEnable.equalsIgnoreCase("true"))
        {
            myTabData.append("&nbsp;<a href=\"javascript:parent.clearSelectedFolder('" + temporaryNode.nodeID + "')\">"+clearSelectedFolder+"</a></td>");
        }
        else
        {
            myTabData.append("&nbsp;"+clearSelectedFolder+"</td>");
        }

        myTabData.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");
    }

    /**
     * Expects "folderID|hexPath|nodeID|applyToChild". It stores the folder on the node and, when
     * applyToChild is TRUE and the node has children, on the whole subtree. A path that fails to
     * hex-decode is kept as received.
     */
    public void setSelectedFolder(String folderData) throws MCADException {
      
      Enumeration tokens = MCADUtil.getTokensFromString(folderData,"|");

      String folderID = (String)tokens.nextElement();
      String folderPath = (String)tokens.nextElement();
      String nodeID = (String)tokens.nextElement();

      // Apply to children
      String applyToChild = (String)tokens.nextElement();

      //Processing folder path to hex decode
        try {
            folderPath = MCADUrlUtil.hexDecode(folderPath);
        } catch (Exception ignore) {

        }

        IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
        setValueForNode(currentNode,"AssignFolder",folderPath);
        setValueForNode(currentNode,"SelectedFolderId",folderID);

      setValueForNode(currentNode,"ApplyToChild",applyToChild);

      if(TRUE.equalsIgnoreCase(applyToChild) && currentNode.hasChildNodes) {
            applySelectedFolderToChildren(currentNode,folderPath,folderID,applyToChild);
      }
    }

    /**
     * Copies the folder path, folder ID and flag to each child, descending as long as the flag is
     * TRUE and the child has children.
     */
    private void applySelectedFolderToChildren(IEFTreeTableNode currentNode,String folderPath ,String folderID,String applyToChild) throws MCADException
    {
    Vector childNodes = currentNode.childNodes;
    IEFTreeTableNode childNode;
      for (int i = 0; i < childNodes.size(); i++)
      {
      childNode = (IEFTreeTableNode)childNodes.elementAt(i);
      setValueForNode(childNode,"AssignFolder",folderPath);
      setValueForNode(childNode,"SelectedFolderId",folderID);

      setValueForNode(childNode,"ApplyToChild",applyToChild);

      if(TRUE.equalsIgnoreCase(applyToChild) && childNode.hasChildNodes) {
            applySelectedFolderToChildren(childNode,folderPath,folderID,applyToChild);
      }
    }
    }
    
    /**
     * Empties the folder path, folder ID and apply-to-children flag of one node. Its children keep
     * whatever folder they had.
     */
    public void clearSelectedFolder(String nodeID) throws MCADException {
      IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
        setValueForNode(currentNode,"AssignFolder","");
        setValueForNode(currentNode,"SelectedFolderId","");

      setValueForNode(currentNode,"ApplyToChild","");
    }

    /**
     * Returns TRUE only if some selected object is NEW or targets revision "NEXT". For example, a
     * selected object with Status "RELEASED" and TargetRevision "C" does not count. Otherwise the
     * "not selected" message is returned.
     */
    public String anyObjectSelected(String forGettingActChange) {

        String selectedValue = FALSE;
    Hashtable fullNodeData;
    Hashtable ourNodeValues;
        for (Enumeration e = objectIDNodeDataTable.keys(); e.hasMoreElements();) {
            // for all the nodes
            fullNodeData = (Hashtable)objectIDNodeDataTable.get(e.nextElement());
            ourNodeValues = (Hashtable)fullNodeData.get("Values");
            String isChecked = (String)ourNodeValues.get("Selected");
            String stat= (String)ourNodeValues.get("Status");
            String tr=(String)ourNodeValues.get("TargetRevision");
            if(isChecked.equalsIgnoreCase("true") && ("NEW".equalsIgnoreCase(stat) || "NEXT".equalsIgnoreCase(tr))){
                selectedValue = TRUE;
                break;
            }
        }

if (selectedValue.equalsIgnoreCase(FALSE)) {
            selectedValue = uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
        }

    return selectedValue;
    }
	/**
	* Applies the selected folder to all selected nodes of the structure.
	**/
	public void setSelectedFolderToMultipleCADObjects(String folderPath) throws MCADException
    {

      // Expects "folderID|folderPath|navigationOption" and applies the folder through
      // setSelectedFolder to every selected node in the tree. The second token goes through as the
      // hex-encoded path, and the third becomes the apply-to-children flag.
      Enumeration tokens = MCADUtil.getTokensFromString(folderPath,"|");

      String folderID = (String)tokens.nextElement();
      String  projectName = (String)tokens.nextElement();
      String  navigationOption = (String)tokens.nextElement();

      Vector rootTreeTableNodes = getRootNode().childNodes;
        for (int i = 0; i < rootTreeTableNodes.size(); i++)
        {
        IEFTreeTableNode node =(IEFTreeTableNode)rootTreeTableNodes.elementAt(i);
        setSelectedFolderToNode(node,folderID,projectName,navigationOption);
        }
    }

    private void setSelectedFolderToNode(IEFTreeTableNode treeNode, String folderID , String projectName,String navigationOption) throws  MCADException
    {
        // Visits the whole tree. Unselected nodes are skipped, but their selected descendants are
        // still reached.
        Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(treeNode.objectID);
        Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
        String isChecked = (String)ourNodeValues.get("Selected");

                if(isChecked.equalsIgnoreCase("true")){
                String temporaryNodeID = treeNode.nodeID;
          setSelectedFolder(folderID+"|"+projectName+"|"+temporaryNodeID+"|"+ navigationOption);
                    
          }
          Vector childNodes  = treeNode.childNodes;

        for ( int k=0; k <childNodes.size(); k++)
        {
            IEFTreeTableNode node = (IEFTreeTableNode)childNodes.elementAt(k);
            setSelectedFolderToNode(node,folderID, projectName,navigationOption);
        }
    }

  /**
   * Returns the folder choices captured by the latest setAssignedFolderInf call, or null before
   * the first one.
   */
  public Hashtable getAssignedFolderInfTable(){
      return assignedFolderInfTable;
  }

    /**
     * Rebuilds the table from scratch. Each object ID with all three values present maps to a
     * Vector of [ApplyToChild, SelectedFolderId, AssignFolder], in that order. Objects missing any
     * of them are left out.
     */
    private void setAssignedFolderInf(){
      assignedFolderInfTable = new Hashtable();
      {
        String temporaryNodeID;
        Vector assignedFolderInf;
        Hashtable fullNodeData;
        Hashtable ourNodeValues;
        String parentFolderId;
        String selectedFolderID;
            String assignFolderPath;

        for (Enumeration e = objectIDNodeDataTable.keys(); e.hasMoreElements();) {
            temporaryNodeID = (String)e.nextElement();

        fullNodeData = (Hashtable)objectIDNodeDataTable.get(temporaryNodeID);
        ourNodeValues = (Hashtable)fullNodeData.get("Values");
        parentFolderId = (String) ourNodeValues.get("ApplyToChild");
        selectedFolderID= (String) ourNodeValues.get("SelectedFolderId");
                assignFolderPath = (String) ourNodeValues.get("AssignFolder");
        assignedFolderInf = new Vector(3);
        if (parentFolderId != null && selectedFolderID != null && assignFolderPath != null)
                {
          assignedFolderInf.add(parentFolderId);
          assignedFolderInf.add(selectedFolderID);
          assignedFolderInf.add(assignFolderPath);

          assignedFolderInfTable.put(temporaryNodeID,assignedFolderInf);
        }
        }
      }
    }

  /**
   * Only the first pipe token is read, and it is stored under "refresh".
   */
  private Hashtable getSaveAsPageOptions(String args) {
    Hashtable ht = new Hashtable(5);
    Enumeration tokens =MCADUtil.getTokensFromString(args,"|");

    String refresh = (String)tokens.nextElement();

    ht.put("refresh", refresh);

    return ht;
  }

    /**
     * Stores a value on the node's object data, except when object and file names differ and the
     * CAD type is instance-like, in which case nothing is written. It returns TRUE when the object
     * is shared, telling the caller that other rows show the same data.
     */
    protected String setValueForNode(IEFTreeTableNode  node,String key,String value) throws MCADException
    {

      String result= FALSE;

      Hashtable fullNodeData = (Hashtable)objectIDNodeDataTable.get(node.objectID);

      Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
      String isObjectAndFileNameGen = (String)ourNodeValues.get("CADType");
      boolean isObjAndFileNameFlag = false;

    if ( uiObjectHelper.getGCO(integrationName).isObjectAndFileNameDifferent() )
      isObjAndFileNameFlag = true;

      boolean putFlag = true;

      if (typeInstanceLikeClass.contains(isObjectAndFileNameGen) && isObjAndFileNameFlag) {
        putFlag = false;
        }
        if(putFlag)
          ourNodeValues.put(key, value);

      if(isSharedPart(node.objectID))
         result = TRUE;
    return result;
  }

    /**
     * Copies incoming object data into this page. For shared objects, the incoming applied
     * vertical view becomes "original|incoming", for example "ViewA|ViewB". Without aggregation
     * every entry is replaced. With aggregation, existing entries are kept and only new ones are
     * added, so the combined view string is dropped for them.
     */
    private void mergeObjectIDNodeDataTable(Hashtable originalObjectIDNodeDataTable,Hashtable  incomingTable,
        Vector mergingSharedPartIdentityNodeIDs, boolean isNodesAgregationRequired)
    {

        Hashtable originalValue,incomingValue;
        Object key;
        Object incomingNodeData;
        for (Enumeration e = incomingTable.keys(); e.hasMoreElements();)
        {
            key = e.nextElement();
            incomingNodeData = incomingTable.get(key);

            if (mergingSharedPartIdentityNodeIDs.contains(key))
            {
                originalValue = (Hashtable)((Hashtable)originalObjectIDNodeDataTable.get(key)).get("Values");
        incomingValue = (Hashtable)((Hashtable)incomingNodeData).get("Values");
                String verticalViewProgName =  (String)incomingValue.get("AppliedVerticalView");
                incomingValue.put("AppliedVerticalView",((String)originalValue.get("AppliedVerticalView"))+"|"+verticalViewProgName);
            }
            if(!isNodesAgregationRequired)
            {
                originalObjectIDNodeDataTable.put(key, incomingNodeData);
            }
            else
            {
                if(!originalObjectIDNodeDataTable.containsKey(key))
                {
                    originalObjectIDNodeDataTable.put(key, incomingNodeData);
                }
            }

        }
    }

  /**
   * Expands or collapses a node; only the first pipe token of the argument is used. A collapsed
   * node whose replicated twin already has children is first filled from that twin. Then pending
   * expandable nodes are requested from the server, or valid nodes are found and requested, or an
   * expanded node is hidden. It always returns "true".
   */
  @Override
  public String toggleExpand(String nodeID) throws DSCClientException{
     String temp = (String) MCADUtil.getTokensFromString(nodeID,"|").nextElement();
     String isExpandAll = "true";
     String maxlevels="all";
     IEFTreeTableNode oldNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(temp);
      IEFTreeTableNode newNode = null;
      if(oldNode.replicatedNodeID!=null)
          newNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(oldNode.replicatedNodeID);
    
      if(!oldNode.expanded && newNode!=null && newNode.hasChildNodes && newNode.childNodes.size()>0)
      {
          handleNodeReplication(oldNode,
               sharedPartIdentityNodeIDsArray,
               nodeIDtreeTableNodeTable,
               maxlevels
              );
      }
       
       Hashtable expandedNode =   getExpandableNodesTable(oldNode,maxlevels);
          if(expandedNode!=null && expandedNode.size()>0){
       
                  setSelectedExpandNodes(expandedNode,"first",isExpandAll);
           showExpandedDataToParticularLevel(temp, true,maxlevels,new Vector());
         }else{       
           if(!oldNode.expanded){
             Vector replicatedNodeIDs = new Vector();
             validNodesAndLevelsTable = new Hashtable();

             getValidNodeToExpand(oldNode,maxlevels,validNodesAndLevelsTable,replicatedNodeIDs);
             if(validNodesAndLevelsTable.size()>0){
                   Enumeration nodeIDs = validNodesAndLevelsTable.keys();
                   Hashtable selectedNodeList = new Hashtable();
               while(nodeIDs.hasMoreElements()){
                   String nodeId = (String)nodeIDs.nextElement();
                 IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
                 String levelVlaue = (String)validNodesAndLevelsTable.get(node.nodeID);
                 Vector vecn = new Vector(2);
                 vecn.addElement("TRUE");
                 vecn.addElement(levelVlaue);
                 selectedNodeList.put(node,vecn);

               }  
               setSelectedExpandNodes(selectedNodeList,maxlevels,isExpandAll);

                   showExpandedDataToParticularLevel(temp, true,maxlevels,replicatedNodeIDs);
                    
             }else
                     showExpandedDataToParticularLevel(temp, true,maxlevels,replicatedNodeIDs);
           }else{
             hideExpandedNodeData(oldNode);     
           }
     }
  return "true";
  }
  
  /**
   * Takes a Hashtable of tree node to [expandFlag, level] and sends one "GetSaveAsContent"
   * request. Each node goes as a cadobject with its node ID, relationship ID and the chain of
   * ancestor object IDs. Errors are printed and the current result is returned.
   */
  private String setSelectedExpandNodes(Hashtable selectedNodeList , String nodeLevel,String isExpandAll){

    String result = "";
    Hashtable replicatedNodeIDArray = new Hashtable(selectedNodeList.size());
    try{

      Hashtable fullNodeData;
      Hashtable ourNodeValues;
  
      String temporaryNodeID = "";

    String nodeID;

      String nodeSelected = "";
      IEFTreeTableNode temporaryNode;
    Vector nodeExpandInfo;
    String expandNode;
    String copymark;
  
      //Composing command xml node
      IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
      commandNode.setName("command");
  
      Hashtable commandAttributes = new Hashtable(15);
      commandAttributes.put("name","saveas");
      commandAttributes.put("operation", "GetSaveAsContent");
      commandAttributes.put("isfirstrequest", "false");
      commandAttributes.put("navigationlevel", nodeLevel);
      commandAttributes.put("verticalview",verticalViewName);     
      commandAttributes.put("programNameForLateralView",programNameForLateralView);
  
      commandNode.setAttributes(commandAttributes);

      //Composing cadobjectnode
      IEFXmlNodeImpl listNode = new IEFXmlNodeImpl(1);
      listNode.setName("cadobjectlist");
      commandNode.addNode(listNode);
      
      IEFXmlNodeImpl cadobjectNode;
      Hashtable cadObjectAttributes;
  
      Enumeration objectIDs = selectedNodeList.keys();
    
    while(objectIDs.hasMoreElements()){

         temporaryNode = (IEFTreeTableNode)objectIDs.nextElement();
      nodeExpandInfo = (Vector)selectedNodeList.get(temporaryNode);
      expandNode = (String)nodeExpandInfo.firstElement();
      copymark = (String)nodeExpandInfo.lastElement();
                 
        fullNodeData = (Hashtable)objectIDNodeDataTable.get(temporaryNode.objectID);
        ourNodeValues = (Hashtable)fullNodeData.get("Values");

      temporaryNodeID = (String)ourNodeValues.get("ID");
      String temType = (String)ourNodeValues.get("CADType");
        // After the loop, nodeSelected holds the flag of the last node enumerated, and that value
        // is passed to correctExpandedNodesSelections.
        nodeSelected = (String)ourNodeValues.get("Selected");

        cadobjectNode = new IEFXmlNodeImpl(1);
      cadobjectNode.setName("cadobject");
      listNode.addNode(cadobjectNode);
      
        cadObjectAttributes = new Hashtable(15);
        cadObjectAttributes.put("objectid",temporaryNodeID);
      cadObjectAttributes.put("cadtype", temType);
        cadObjectAttributes.put("isselected",nodeSelected);
        cadObjectAttributes.put("isexpansionrequired",expandNode);
        cadObjectAttributes.put("expandlevel",copymark);

        cadobjectNode.setAttributes(cadObjectAttributes);

      //Composing nodeList node
      IEFXmlNode nodeListNode = new IEFXmlNodeImpl(1);
      nodeListNode.setName("nodelist");
      cadobjectNode.addNode(nodeListNode);
        
        nodeID = temporaryNode.nodeID;

        // Every node sent must have a non-null relationshipColumnValues table. A missing RID
        // becomes an empty string.
        String relID = (String)temporaryNode.relationshipColumnValues.get("RID");
        if(relID==null) relID="";
        
        //Adding node node to nodeListNode.
        IEFXmlNodeImpl nodeNode = new IEFXmlNodeImpl(1);
        nodeNode.setName("node");
        nodeListNode.addNode(nodeNode);

      StringBuffer expandedParents = new StringBuffer();
      getExpandedObjectIDsDetails(temporaryNode,"|",expandedParents);

        Hashtable nodeAttributes = new Hashtable(15);
        nodeAttributes.put("nodeid",nodeID);
        nodeAttributes.put("relid",relID);
        nodeAttributes.put("expandedparentids",expandedParents.toString());
        nodeNode.setAttributes(nodeAttributes);

        replicatedNodeIDArray.put(temporaryNode.objectID,nodeID);
      }
    selectedPageData = commandNode;
    result = uiObjectHelper.callCommandHandler(integrationName, "createSaveAsPageForExpandedNode", "", true);

    // Replicated IDs are recorded only when the handler returned an empty string or TRUE.
    if(result.equals("") || result.equals(TRUE))
      this.addReplicatedNodeIdForUnExpandedNodeIDs(replicatedNodeIDArray);
    
      if ( isProgressiveLoadingEnabled )
          result = this.correctExpandedNodesSelections(selectedNodeList, isExpandAll, nodeSelected);

    }catch (Exception e) {
      uiObjectHelper.printStackTrace(e);
      String baseMessage = "[IEFSaveAsPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :" +
          e.getMessage();
      System.out.println((baseMessage));
    }

    return result;
  }

  // Collects the object IDs of all ancestors of the node, outermost first
  private void getExpandedObjectIDsDetails(IEFTreeTableNode node,String delimiter,StringBuffer parentData){

    // Collects the ancestors' object IDs from the outermost down, each followed by the delimiter.
    // For example, root > A > B > node gives "A|B|".
    IEFTreeTableNode parent = node.parentNode;
    while(parent != rootTreeTableNode ){
      parentData.insert(0,parent.objectID+delimiter);
      parent = parent.parentNode ;
    }
  }

  /**
   * For each shared object just expanded, every other node of the same object that has children
   * but none loaded gets the expanded node's ID as replicatedNodeID. A later toggleExpand can then
   * copy the children from it.
   */
  private void addReplicatedNodeIdForUnExpandedNodeIDs(Hashtable replicatedNodeIDArray ){

    Enumeration objectIDs = replicatedNodeIDArray.keys();

    while(objectIDs.hasMoreElements()){
      String objectId = (String)objectIDs.nextElement();
      String replicatedNodeID =  (String)replicatedNodeIDArray.get(objectId);

      if(isSharedPart(objectId)){

        Vector sharedNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectId);
        String temporarySharedNodeID ;
        for(int i=0; i< sharedNodeIDs.size(); i++){
          temporarySharedNodeID = (String)sharedNodeIDs.elementAt(i);
          if(!replicatedNodeID.equals(temporarySharedNodeID)){

              IEFTreeTableNode nodeToBeUpdated =(IEFTreeTableNode) nodeIDtreeTableNodeTable.get(temporarySharedNodeID);
              if(nodeToBeUpdated.hasChildNodes && nodeToBeUpdated.childNodes.size()==0){
                nodeToBeUpdated.replicatedNodeID = replicatedNodeID;
              }
          }
        }
      }
    }
    return ;
  }


  /**
   * After an expansion, reapplies selection. Nodes flagged TRUE go through changeNodeSelection
   * with the given flag and cascade. Family-like nodes not flagged have their instances synced to
   * the family. Only the last result is returned.
   */
  private String correctExpandedNodesSelections(Hashtable expandedNodes,String isExpandAll, String rootNodeSelected){

  String result = "";

  Enumeration nodes = expandedNodes.keys();
  IEFTreeTableNode expandedNode ;

  while(nodes.hasMoreElements()){

    expandedNode = (IEFTreeTableNode)nodes.nextElement();
    Vector vec = (Vector)expandedNodes.get(expandedNode);
    String expNode = (String)vec.firstElement();

  Hashtable fullNodeData =(Hashtable)this.objectIDNodeDataTable.get(expandedNode.objectID);
  Hashtable ourNodeValues = (Hashtable)fullNodeData.get("Values");
  String current_Selected = (String) ourNodeValues.get("Selected");
  String type = (String) ourNodeValues.get("CADType");
  boolean isFamilyLike = typeFamilyLikeClass.contains(type);


    if(expNode.equalsIgnoreCase(TRUE)){
        result = changeNodeSelection(expandedNode.nodeID+"|"+rootNodeSelected+"|"+isExpandAll);
    }else{
      
    if( isFamilyLike ){
      Vector instanceIDs = (Vector)this.familyIDInstanceListTable.get(expandedNode.objectID);
      if(instanceIDs!=null)
        result = syncInstanceNodes(ourNodeValues, instanceIDs, current_Selected, "");
    }
    }
  }

  return result;

  }

  
  /**
   * Sets each instance's selection by comparing its state index in StateList with the family's. A
   * final-state instance is deselected. An instance in the family's state that is not grayed gets
   * the given flag. If the family is further along, the family is deselected and the instance gets
   * the flag. For example, with [Draft, Review, Released], family at Review and instance at Draft,
   * 1 > 0 triggers that case, with a message when the flag is TRUE.
   */
  private String syncInstanceNodes(Hashtable familyNodeValues, Vector instanceIDs, String setMostUpper, String parentState){
    String result = TRUE;
    
    String stateName = (String)familyNodeValues.get("CurrentState");
    Vector stateList = (Vector)familyNodeValues.get("StateList");

    String instanceID ;
    IEFTreeTableNode node=null;
    Vector sharedNodeIDs;
    String temporarySharedNodeID;
    Hashtable instanceNodeValues;
    String instanceState;
    
    
    for( int i=0; i<instanceIDs.size() ; i++){
      instanceID = (String)instanceIDs.elementAt(i);
      node = null;
      sharedNodeIDs = (Vector)this.sharedPartIdentityNodeIDsArray.get(instanceID);
      // the first shared node stands for the instance
      if( sharedNodeIDs.size() > 0 ){
        temporarySharedNodeID = (String)sharedNodeIDs.elementAt(0);
        node = (IEFTreeTableNode)this.nodeIDtreeTableNodeTable.get(temporarySharedNodeID);
      }
      
      instanceNodeValues =(Hashtable) ((Hashtable)this.objectIDNodeDataTable.get(instanceID)).get("Values");
      instanceState = (String)instanceNodeValues.get("CurrentState");
      
      
      if( ((String)instanceNodeValues.get("IsFinalState")).equalsIgnoreCase("true") ){
        instanceNodeValues.put("Selected", FALSE);
      }else if(!node.makeNodeGrayed && stateList.indexOf(stateName)==stateList.indexOf(instanceState) && !"".equals(parentState) && stateList.indexOf(parentState)==stateList.indexOf(instanceState)){
        
        instanceNodeValues.put("Selected", setMostUpper);
      }else if(!node.makeNodeGrayed && stateList.indexOf(stateName)==stateList.indexOf(instanceState)&&"".equals(parentState)){
        instanceNodeValues.put("Selected",setMostUpper);
      }else if(stateList.indexOf(stateName)>stateList.indexOf(instanceState)){
        familyNodeValues.put("Selected", FALSE);
        instanceNodeValues.put("Selected",setMostUpper);
        
        if (setMostUpper.equalsIgnoreCase("TRUE")) {
          String namevalue = (String)familyNodeValues.get("Name");
          result = uiObjectHelper.getString("mcadIntegration.Server.Message.FamilyCannotbeAtAHigherState")+"<br>"+namevalue;
        }
      }
    }
    
    return result;

  }
	
	/**
	 * Setting this to false makes the next submit collect only the top-level nodes.
	 */
	public void setWholeStructure(boolean wholeStructure)
	{
		this.wholeStructure = wholeStructure;
	}

	/**
	 * Read by submitPage to decide whether the command handler is called.
	 */
	public boolean isAppletFreeUI() {
		return isAppletFreeUI;
	}

	/**
	 * Set before submitPage when the page runs without the applet.
	 */
	public void setAppletFreeUI(boolean isAppletFreeUI) {
			this.isAppletFreeUI = isAppletFreeUI;
		}
  
}
