/*
 * Builds and edits the check-in table for a tree of nodes. Each node's data is looked up by object
 * ID in objectIDNodeDataTable, whose "Values", "CellTypes" and "Options" tables drive both the
 * state changes and the HTML written into a StringBuffer. Folder assignment walks the tree
 * recursively from the root's children and writes folder values onto selected nodes. Row rendering
 * also walks the tree recursively and emits rows whose links and controls call JavaScript
 * functions on the parent frame. Rendering is windowed through displayedRows and the row limits,
 * and one page-wide flag holds the edit mode of the unrecognized revision field.
 */
package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class models the Table view in the Application UI.
* It is derived from the abstract class IEFTreeTable.
* The Tree nodes are presented as rows in this TableView.
*/
public class IEFCheckinPage
    extends IEFTreeTable implements Serializable
{

/**
 * Maps a family name to a Vector of node IDs. getFamiliesWithUnrecognizedInstancesList compares
 * each Vector's size with the Vector stored under the same family name in
 * familiesWithUnrecognizedInstancesList.
 */
public Hashtable familyNameNodeIDsWithoutSharedTable = null;

  /**
   * Object IDs read by isObsoleteNodesSelected, which calls size() on this Vector directly, so it
   * must be assigned before that call.
   */
  public Vector obsoleteNodesList = null;

  /**
   * Compared case-insensitively with each obsolete node's TargetRevision in
   * isObsoleteNodesSelected.
   */
  public String lebelNextName = null;
  /**
   * When true, isObsoleteNodesSelected always returns false.
   */
  public boolean isLeapFroggingAllowed = false;
/**
 * One flag for the whole page rather than one per node, flipped by every toggleRevisionVersionBox
 * call on the UnrecognizedRevision column.
 */
private boolean isUnrecognizedRevisionFieldEditable = false;
/**
 * Written verbatim as the size attribute of the read-only folder text field.
 */
public String selectedFolderNameWidth = null;

// holds families having missing/unrecognized instances, keyed by family name.
public Hashtable familiesWithUnrecognizedInstancesList = null;

  /**
   * Changes the selected Folder for all objects.
   */
  public void setSelectedFolderToMultipleCADObjects(String args) throws MCADException
  {
    // Expects at least three "|"-separated tokens in the order folder ID, folder name,
    // apply-to-child flag, for example "F1|Designs|true".
    Enumeration selectionElements = MCADUtil.getTokensFromString(args, "|");

    String folderID = (String)selectionElements.nextElement();
    String folderName = (String)selectionElements.nextElement();
    String applyToChild = (String)selectionElements.nextElement();

    // The root node itself is never passed to setSelectedFolderToNode; only its children and their
    // descendants are visited.
    IEFTreeTableNode treeTableNode = getRootNode();

    Vector childNodes = treeTableNode.childNodes;
     for(int i=0; i<childNodes.size(); i++){

      IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
      setSelectedFolderToNode(childNode,folderID,folderName,applyToChild);
    }

  }

  /** Changes the selected folder for the node object, if selected, and all its children.*/
  private void setSelectedFolderToNode(IEFTreeTableNode treeTableNode,String folderID,String folderName,String applyToChild) throws MCADException
  {
    // Each visited node needs a node data entry whose "Values" table holds a "Selected" string.
    Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
    Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

    String isSelected = (String)valuesTable.get("Selected");
    if(isSelected.equalsIgnoreCase("true"))
    {
      String nodeID = treeTableNode.nodeID;

      // Rebuilds the four-token form that setSelectedFolder takes, inserting this node's ID, for
      // example "F1|Designs|n7|true".
      String selectedArgs = folderID + "|" + folderName + "|" +
                            nodeID + "|" + applyToChild;
      setSelectedFolder(selectedArgs);
    }


    // Recursion runs whether or not this node was selected, so a selected child under an
    // unselected parent still gets the folder.
    Vector childNodes = treeTableNode.childNodes;
     for(int i=0; i<childNodes.size(); i++){

      IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(i);
      setSelectedFolderToNode(childNode,folderID,folderName,applyToChild);
    }

  }

  public void clearSelectedFolder(String nodeID) throws MCADException
  {
    // Empty strings clear the folder name, folder ID and apply flag together, so the hidden fields
    // rendered later carry no stale folder.
    String assignFolderValue = "";
    String selectedFolderID = "";
    String applyToChild = "";
    // The node is looked up by node ID here, while the data tables elsewhere are keyed by object
    // ID.
    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);


    // Update Assign folder param
    setValueForNode(treeTableNode, "AssignFolder", assignFolderValue);

    setValueForNode(treeTableNode, "SelectedFolderId", selectedFolderID);
    setValueForNode(treeTableNode,"ApplyToChild",applyToChild);
  }

  public boolean isObsoleteNodesSelected()
  {
    boolean obsoleteNodesSelected = false;

    // Stops at the first obsolete node that qualifies; returns false when the list is empty.
    for(int i=0; i<obsoleteNodesList.size(); i++)
    {
      String objectID = (String) obsoleteNodesList.elementAt(i);

      Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
      String isObsoleteSelected = (String)valuesTable.get("Selected");
      String targetRevision = (String)valuesTable.get("TargetRevision");
      // A node qualifies only when it is selected, its target revision differs from lebelNextName
      // and leapfrogging is off. For example, target "B" against "C" qualifies, while "c" against
      // "C" does not because the comparison ignores case.
      if(isObsoleteSelected.equalsIgnoreCase(IEFUIObject.TRUE) && !targetRevision.equalsIgnoreCase(lebelNextName) && !isLeapFroggingAllowed)
      {
        String cadType = (String)valuesTable.get("CADType");

        String isIndividualRevision = (String)valuesTable.get("IsRevisionIndividual");
        // Family-like CAD types whose IsRevisionIndividual is "true" are passed over; any other
        // selected obsolete node makes the result true.
        if (!typeFamilyLikeClass.contains(cadType) || !IEFUIObject.TRUE.equals(isIndividualRevision) )
        {
          obsoleteNodesSelected = true;
          break;
        }


      }
    }

    return obsoleteNodesSelected;
  }

  public void setAssignFolderCellContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode, Hashtable valuesTable) {
    String targetRevision = (String)valuesTable.get("TargetRevision");
    String name = (String)valuesTable.get("Name");
    String type = (String)valuesTable.get("Design");
    String revision = (String)valuesTable.get("CurrentRevision");
    String assignFolder = (String)valuesTable.get("AssignFolder");
    Hashtable revFolderPathListTable = (Hashtable)valuesTable.get("FoldersAssigned");

    // Encode the name to handle special characters in param
    // of assign folder text field
    String encodedName = name;
    // If hexEncode throws, the exception is swallowed and the raw name is used instead.
    try {
      encodedName = MCADUrlUtil.hexEncode(name);
    }catch (Exception e) {
    }

    // Passed to showFolderChooser as type|encodedName|revision, using the current revision rather
    // than the target one.
    String folderSelectionTNR = type + "|" +  encodedName + "|" + revision;

    String clickToChooseFolder = objectListener.getString("mcadIntegration.Applet.Message.ClickToChooseFolder");
    String clearSelectedFolder = objectListener.getString("mcadIntegration.Applet.Message.ClearSelectedFolder");
    tableDataBuffer.append("<td nowrap='true' align='center'>");

    // The hidden field values are concatenated unescaped; a missing key becomes the text "null"
    // through string concatenation.
    tableDataBuffer.append("<input type=\"hidden\" name=\"FolderId\" value=\"" + valuesTable.get("SelectedFolderId") + "\"/>");
    tableDataBuffer.append("<input type=\"hidden\" name=\"ApplyToChild\" value=\"" + valuesTable.get("ApplyToChild") + "\"/>");
    tableDataBuffer.append("<input type=\"text\" READONLY='true' size=\"" + selectedFolderNameWidth + "\"  name=\"theProject\" value=\"" + escapeHtml(assignFolder) + "\"/>");


    tableDataBuffer.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bType\" size=\"200\" value=\"...\" title=\"" + clickToChooseFolder + "\" onClick=\"parent.showFolderChooser('" + treeTableNode.nodeID + "','" + folderSelectionTNR +"')\"/>");

    tableDataBuffer.append("&nbsp;<a href=\"javascript:parent.clearSelectedFolder('"+treeTableNode.nodeID+"')\">" + clearSelectedFolder + "</a>");

    // Lists only the folder paths stored under this node's target revision in FoldersAssigned, one
    // escaped path per row of a nested table.
    if(revFolderPathListTable != null){
      Vector foldersPathList = (Vector) revFolderPathListTable.get(targetRevision);

      if(foldersPathList!=null){
        int size = foldersPathList.size();
        tableDataBuffer.append("<table align='left'>");
        for(int k=0;k<size;k++)
        {
          tableDataBuffer.append("<tr>");
          tableDataBuffer.append("<td align='left'>"+ escapeHtml((String)foldersPathList.elementAt(k)) + "</td>");
          tableDataBuffer.append("</tr>");
        }
        tableDataBuffer.append("</table>");
      }
    }

    tableDataBuffer.append("</td>");
    // Every data cell on the page is followed by a vertical divider cell like this one.
    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"25\" height=\"24\" /></td>");
  }

  /**
   * Toggles the Revision field of an unrecognized node between an edit box
   * and a combo box.
   */
  public String toggleRevisionVersionBox(String toggleDetails)
  {
    // Returns "TRUE" after a toggle, "FALSE" for any other column, or a localized message when the
    // node is recognized.
    String isRefreshRequired="FALSE";

    String objectID = null;
    String columnID = null;
    // Only the last token pair survives the loop: "A|B|C|D" leaves objectID "C" and columnID "D".
    StringTokenizer objectDetailsToken = new StringTokenizer(toggleDetails,"|");
    while(objectDetailsToken.hasMoreTokens())
    {
      objectID = objectDetailsToken.nextToken();
      columnID = objectDetailsToken.nextToken();
    }

    Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
    Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
    Hashtable cellTypesTable = (Hashtable)nodeDataTable.get("CellTypes");

    String status = (String)valuesTable.get("RecognizedStatus");
    // Only nodes whose RecognizedStatus is not "RECOGNIZED" can switch between edit box and combo
    // box.
    if (!status.equalsIgnoreCase("RECOGNIZED")) {

      if(columnID.equalsIgnoreCase("UnrecognizedRevision"))
      {
        if(!isUnrecognizedRevisionFieldEditable)
        {
          // The first toggle turns the cell into an edit box; the next one turns it back.
          isUnrecognizedRevisionFieldEditable = true;

          cellTypesTable.put("UnrecognizedRevision", "Editbox");

        }
        else if(isUnrecognizedRevisionFieldEditable)
        {
          // Reset the Bulk Selected Target Revision
          // provided the revision is in the available revision list.
          Hashtable unrecognizedNodeData = (Hashtable)valuesTable.get("UnrecognizedNodeData");
          // The revision list comes from UnrecognizedNodeData under the node's MatrixType, in its
          // "SortedRevisions" entry.
          String matrixType  = (String)valuesTable.get("MatrixType");

          Hashtable unrecognizedRevisionsVersions = (Hashtable)unrecognizedNodeData.get(matrixType);
          Vector revisionsList  = (Vector)unrecognizedRevisionsVersions.get("SortedRevisions");

          String bulkTargetRev = (String)valuesTable.get("bulkTargetRev");
          // When the sorted list holds the bulk target revision, that entry is removed from the
          // shared list and the node's bulkTargetRev is cleared.
          if(revisionsList.contains(bulkTargetRev) && (bulkTargetRev!=null || !bulkTargetRev.equals("")))
          {
            revisionsList.remove(bulkTargetRev);
            valuesTable.put("bulkTargetRev","");
          }
          isUnrecognizedRevisionFieldEditable = false;
          // Switches back to a combo box, which is drawn from the node's options on the next
          // render.
          cellTypesTable.put("UnrecognizedRevision", "ComboBox");
        }

        // A refresh is requested only when the UnrecognizedRevision column was toggled.
        isRefreshRequired="TRUE";
      }

    } else {
      isRefreshRequired = objectListener.getString("mcadIntegration.Applet.Message.CannotToggleRecognizedRevisionField");
    }

    return isRefreshRequired;
  }

  /**
   * Uses the listener passed in, not the field of the same name. It sends a showAlert command only
   * when at least one family is found, and logs a failing command as a debug message.
   */
  private void showAlertForUnrecognizedInstances(IEFUIObjectListener objectListener, String integrationName)
  {
    try
    {
      Vector familyNamesVector = getFamiliesWithUnrecognizedInstancesList();
      if(familyNamesVector != null && !familyNamesVector.isEmpty()) {
        StringBuffer familyNames = new StringBuffer();

        int familyNamesVectorSize = familyNamesVector.size();
        for(int i = 0; i < familyNamesVectorSize; i++) {
          // Names are joined with ", " and the last one ends with ".", so [A, B] becomes "A, B.".
          if(i == (familyNamesVectorSize-1)) {
            familyNames.append(familyNamesVector.get(i));
            familyNames.append(".");
          } else {
            familyNames.append(familyNamesVector.get(i));
            familyNames.append(", ");
          }
        }

        String message = objectListener.getString("mcadIntegration.Applet.Message.FamiliesHavingUnRecognizedNodes");
        // The localized text is followed by " : " and a newline, then the joined names.
        message = message + " : \n" + familyNames.toString();
        objectListener.callCommandHandler(integrationName, "showAlert", message, false);
      }

    }
    catch(MCADException e2)
    {
      objectListener.logDebugMessage(e2.getMessage());
    }
  }

  /**
   * Gets the list of families which have instances missing from
   * the support assembly.
   */
  private Vector getFamiliesWithUnrecognizedInstancesList()
  {

    // A family is reported when its Vector of node IDs is longer than its Vector in
    // familiesWithUnrecognizedInstancesList, so 5 against 3 is reported and 3 against 3 is not.
    // Families absent from the second table are skipped.
    Vector familiesWithUnrecognizedInstances = new Vector();

    try
    {
      Hashtable familyNameInstanceListTable = familiesWithUnrecognizedInstancesList;
      Hashtable familyNameTable = familyNameNodeIDsWithoutSharedTable;

      Enumeration familyNameElements = familyNameTable.keys();
      while(familyNameElements.hasMoreElements())
      {
        String familyName = (String) familyNameElements.nextElement();
        if(familyNameInstanceListTable.containsKey(familyName))
        {

          if( ((Vector)familyNameTable.get(familyName)).size() > ((Vector)familyNameInstanceListTable.get(familyName)).size())
          {
            familiesWithUnrecognizedInstances.add(familyName);
          }
        }
      }

      return familiesWithUnrecognizedInstances;

    }
    catch(Exception e)
    {
      // Any exception is logged, and whatever families were collected before it are still
      // returned.
      objectListener.logDebugMessage(e.getMessage());
    }


    return familiesWithUnrecognizedInstances;
  }

  /**
   * Rows are drawn only for nodes with status NEW, MODIFIED or MODIFIED_TYPECHANGE. Every matching
   * node is appended to displayedRows, so its size counts matching rows so far. With minRowLimit
   * 10 and maxRowLimit 40, rows 1 to 10 add 250 to the top spacer, rows 11 to 40 are drawn and
   * later rows add 25 each to the bottom spacer.
   */
  private void writeNewAndModifiedNodesContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {
    try{
      String objectID = treeTableNode.objectID;
      Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
      Hashtable cellTypesTable = (Hashtable)nodeDataTable.get("CellTypes");
      Hashtable optionsTable = (Hashtable)nodeDataTable.get("Options");

      String name = (String)valuesTable.get("Name");
      String cadType = (String)valuesTable.get("CADType");
      String status = (String)valuesTable.get("Status");
      // A copy of the default alt text, replaced when the node has a single target revision.
      String lockIconAlt = new String(objectListener.getString("mcadIntegration.Applet.AltText.LockIcon"));
      String lockIconStatus = (String)valuesTable.get("LockIconStatus");
      String targetRevision = (String)valuesTable.get("TargetRevision");
      String isSelected = (String)valuesTable.get("Selected");
      Vector targetRevisions = (Vector)optionsTable.get("TargetRevision");

          if(status.equals("NEW") || status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
            // rowIndx grows for every matching row, drawn or not, and becomes the tr id, so ids
            // match positions in the full list.
            rowIndx ++;
            if(displayedRows.size() < minRowLimit){
                topInvisibleNodeHeight += 25;
                displayedRows.addElement(objectID);
              }else{
              if(displayedRows.size() < maxRowLimit){
                tableDataBuffer.append("<tr id="	+"'"+rowIndx+"'" + " >");
                 tableDataBuffer.append("<td align='left' nowrap='true'><img src=\"");
                tableDataBuffer.append(IEFUIObject.IMG_SPACER);
                tableDataBuffer.append("\" width=\"19\" height=\"16\" border=\"0\"  align=\"absmiddle\" />");
                tableDataBuffer.append("<a href=\"javascript:parent.setActive('"+treeTableNode.nodeID+"')\">");
                tableDataBuffer.append("<img src=\"");
                tableDataBuffer.append(treeTableNode.icon );
                tableDataBuffer.append("\" border=\"0\" width=\"16\" height=\"16\" align=\"absmiddle\" />&nbsp;");
                tableDataBuffer.append("</a>");
                tableDataBuffer.append(escapeHtml(name));
                tableDataBuffer.append("</td>");

                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                // The selection checkbox reports changes through changeNewOrModifiedNodeSelection
                // with this node's ID.
                tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "+(((isSelected.equalsIgnoreCase("true")) ? "checked='true'" : ""))+" onClick=\"parent.changeNewOrModifiedNodeSelection('"+treeTableNode.nodeID+"',this)\"/></td>");

                tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");

                // Columns come from the "NewAndModifiedNodes" tab definition, in its
                // TableColumnData order.
                Hashtable tabDataTable = (Hashtable)tabsDataTable.get("NewAndModifiedNodes");
                Vector columnsData = (Vector)tabDataTable.get("TableColumnData");

                for(int j=0; j<columnsData.size(); j++){

                  Hashtable columnDataTable = (Hashtable)columnsData.elementAt(j);
                  String columnID = (String)columnDataTable.get("ColumnID");
                  String columnType = (String)cellTypesTable.get(columnID);
                  String columnValue = (String)valuesTable.get(columnID);

                  // Design and Version are always drawn as labels, whatever CellTypes says.
                  if(columnID.equals("Design") || columnID.equals("Version") )
                    columnType = IEFUIObject.COTROL_LABEL_TYPE;

                  // The cell type chooses the control; a type matching none of the branches writes
                  // no cell for that column.
                  if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)){

                    tableDataBuffer.append("<td align='left' nowrap='true'>"+escapeHtml(columnValue)+"</td>");
                    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                  }else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)){

                    tableDataBuffer.append("<td align='center'><input type=\"text\" name=\""+columnID+"\" value=\""+escapeHtml(columnValue)+"\" size=\"5\" onChange=\"parent.changeNodeCellValue('"+treeTableNode.nodeID+"',this)\"/></td>");
                    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                  }else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)){

                    Vector columnOptions = (Vector)optionsTable.get(columnID);
                    // Combo box changes go to changeUnrecognizedNodeCellValue, while edit boxes
                    // and checkboxes call changeNodeCellValue.
                    tableDataBuffer.append("<td align='center'><select name=\""+columnID+"\" onChange=\"parent.changeUnrecognizedNodeCellValue('"+treeTableNode.nodeID+"',this)\">");
                    setSelectControlOptions(columnValue,columnOptions, tableDataBuffer);
                    tableDataBuffer.append("</select></td>");
                    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                  }else if(columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)){

                    tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\""+columnID+"\""+(((columnValue.equalsIgnoreCase("true")) ? "checked='true'" : ""))+" onClick=\"parent.changeNodeCellValue('"+treeTableNode.nodeID+"',this)\"/></td>");
                    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                  }else if(columnType.equalsIgnoreCase("Icon")){

                    // Maps LockIconStatus to an image; null or an unknown status gives the
                    // unlocked icon.
                    String lockStatusImage = "";
                    if(lockIconStatus!=null)
                    {
                      if(lockIconStatus.equals("locked"))
                        lockStatusImage = IEFUIObject.IMG_ICON_LOCKED;
                      else if(lockIconStatus.equals("unlocked"))
                        lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;
                      else if(lockIconStatus.equals("lockedNotActive"))
                        lockStatusImage = IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST;
                      else if(lockIconStatus.equals("unlockedNotActive"))
                        lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST;
                      else
                        lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;

                    }
                    else
                    {
                      lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;
                    }

                    // Exactly one target revision overrides the status-based icon and alt text
                    // with the lock-unlock-next pair.
                    if(targetRevisions != null && targetRevisions.size() == 1){
                          lockStatusImage = IEFUIObject.IMG_ICON_LOCK_UNLOCK_NEXT;
                          lockIconAlt = objectListener.getString("mcadIntegration.Applet.AltText.LockIconLatestRevision");
                        }

                    tableDataBuffer.append("<td align='center'><a href=\"javascript:parent.lockObject('"+treeTableNode.nodeID+"')\"><img src=\""+lockStatusImage+"\" border=\"0\" width=\"16\" height=\"16\" alt=\""+lockIconAlt+"\" /></a></td>");
                    tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT +"\" width=\"16\" height=\"24\" /></td>");
                  }
                }
                tableDataBuffer.append("</tr>");
                displayedRows.addElement(objectID);
                // Each column writes a value cell and a divider, hence twice the column count,
                // plus 10: six columns give colspan 22.
                tableDataBuffer.append("<tr><td class='line' colspan='" + ((getColumnCount("NewAndModifiedNodes")*2) + 10) + "' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
              }else{
                bottomInvisibleNodeHeight += 25;

                displayedRows.addElement(objectID);
              }

            }

          }
        }catch(RuntimeException e){
            // A runtime failure on one node is printed, and its children are still visited because
            // the recursion comes after the catch.
            e.printStackTrace();
        }
        // Children are visited depth-first in order, so rows appear in pre-order: parent first,
        // then each subtree.
        if(treeTableNode.hasChildNodes){
          for(int i=0; i<treeTableNode.childNodes.size(); i++){
            IEFTreeTableNode childNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
            writeNewAndModifiedNodesContent(tableDataBuffer, childNode);
          }

        }else{
          return;
        }

  }

  /**
   * Replaces the five HTML-special characters with entities and copies everything else; null is
   * returned as null.
   */
  private static String escapeHtml(String text) {
    if(text == null)
      return null;
    StringBuffer escaped = new StringBuffer(text.length());
    for(int i=0; i<text.length(); i++){
      char c = text.charAt(i);
      switch(c){
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Adds to totalNumberOfRows without resetting it, using the same status test and traversal as
   * the row rendering.
   */
  private void totalNewAndModifiedRows(IEFTreeTableNode treeTableNode) {
    try{
      String objectID = treeTableNode.objectID;
      Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

      String status = (String)valuesTable.get("Status");

      if(status.equals("NEW") || status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
        totalNumberOfRows ++;
      }
    }catch(RuntimeException e){
      // A failing node is printed and skipped, and counting continues into its children.
      e.printStackTrace();
    }
    if(treeTableNode.hasChildNodes){
      for(int i=0; i<treeTableNode.childNodes.size(); i++){
        IEFTreeTableNode childNode = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
        totalNewAndModifiedRows(childNode);
      }

    }else{
      return;
    }

  }

}
