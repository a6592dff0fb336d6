/*
 * Renders a tree-table page of design objects as HTML rows, keeps a per-object "Selected" flag in
 * the "Values" map that objectIDNodeDataTable holds for each object, and turns the selected
 * objects into a "files" XML tree of file nodes. Selection calls (changeNodeSelection,
 * changeSelectionForAll) write those flags; submitPage and getRFARefreshedFileLst then read every
 * object, resetting downloadedFiles and renderedNodes first so each object yields at most one file
 * node and repeated download paths point at the first file's native path. toggleExpand either
 * copies children from another node of the same object, using sharedPartTable (object ID to node
 * IDs), or sends a cadobjectlist to the "expandAssemblyForRefresh" command handler;
 * synchronizeTreeTableObject grafts a partial tree's expanded children back into this page.
 * Directory changes rewrite FileNameWithPath over a whole subtree, and getDirectoryChangeMessage
 * reports selected objects whose directory moved or whose file must be renamed.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFRefreshPage extends IEFTreeTable implements Serializable {
  /**
   * Cleared at the start of each submit or list pass and set by setSelectedNodes once any object
   * has Selected "true"; submitPage reads it to decide whether nothing was picked.
   */
  private boolean nodesSelected = false;
  /**
   * Maps a DownloadedPath to the native path of the first file node that used it in the current
   * pass, so later objects with the same downloaded path are pointed at that file.
   */
  private Hashtable downloadedFiles = null;
  /**
   * Object IDs already turned into file nodes in the current pass; a second hit on the same ID
   * makes setSelectedNodeData return null.
   */
  private Vector renderedNodes = null;
  /**
   * Object ID to a Vector of node IDs that show that object; setSharedNodeData creates the table
   * on first use and appends to it.
   */
  private Hashtable sharedPartTable = null;
  /**
   * Set through setExpandedNodes; synchronizeTreeTableObject reads it from the partial tree to
   * know which of its nodes carry new children.
   */
  private Vector expandedTableNode = null;
  /**
   * Kept as a string and switched to "true" when any selected object has HasDummyChild "true";
   * nothing in this class sets it back to "false".
   */
  private String implicitSelectionRequired = "false";
  private static final String FUNCTIONAL_PAGE_NAME = "DesignChangeReport";
  /**
   * Compared case-insensitively with each object's Locker to fill "islockedbycurrentuser".
   */
  public String currentUser = "";

  @Override
  public String getTableData(String tabName) {
    StringBuffer strBuf = new StringBuffer();
    // Stored before any row is written because setFormData, called back while nodes write
    // themselves, picks its column layout from it.
    activeTabName = tabName;
    // style classes for custom tabs
    if (styleClassTable != null && "CustomView".equals(tabName)) {
      Enumeration cssKeys = styleClassTable.keys();
      String key;
      while (cssKeys.hasMoreElements()) {
        key = (String) cssKeys.nextElement();
        strBuf.append("<STYLE TYPE=\"text/css\">." + (String) styleClassTable.get(key) + "{" + key + "}</style>");
      }
    }
    // A blank name is handled like "Refresh"; any other name except "CustomView" returns an empty
    // string.
    if (tabName.trim().equals("") || tabName.trim().equals("Refresh")) {
      // Reset the row indexes
      rowIndx = 0;
      totalNumberOfRows = 0;  // Set totalNumberOfRows to determine maxrows in tree.

      // Counting pass: totalNumberOfRows was zeroed just above and each top-level node is asked to
      // report its rows before any HTML exists, so the display window can be corrected first.
      for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
        IEFTreeTableNode nde = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
        nde.totalNumberOfRows(this);
      }
      //Additional logic to set the correct Start/End rows for display in table.
      if (maxRowLimit > totalNumberOfRows && (minRowLimit != 0 && totalNumberOfRows != 0)) {
        minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
        if (minRowLimit > 0) {
          maxRowLimit = totalNumberOfRows;
        }
      }
      // end additional logic
      rowIndx = 0;

      // Rows go into their own buffer so the top spacer row can be placed in front of them.
      StringBuffer strBuf2 = new StringBuffer();
      for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
        IEFTreeTableNode ndeObj = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
        ndeObj.writeNodeContent(strBuf2, this);
      }

      // Spacer rows above and below the rows; colspan counts two cells per column, because
      // setFormData pairs each data cell with a separator image cell, plus eight, e.g. 5 columns
      // give 18.
      strBuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
      strBuf.append((getColumnCount("") * 2) + 8);
      strBuf.append("'></td></tr>");

      strBuf.append(strBuf2);

      strBuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
      strBuf.append((getColumnCount("") * 2) + 8);
      strBuf.append("'></td></tr>");
    }
    // customized tabs
    else if (tabName.trim().equals("CustomView")) {
      // Same steps as the Refresh branch; the custom cells differ only because setFormData sees
      // activeTabName "CustomView" and switches to writeCustomViewContent.
      rowIndx = 0;
      totalNumberOfRows = 0;  // Set totalNumberOfRows to determine maxrows in tree.

      for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
        IEFTreeTableNode nde = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
        nde.totalNumberOfRows(this);
      }
      //Additional logic to set the correct Start/End rows for display in table.
      if (maxRowLimit > totalNumberOfRows && (minRowLimit != 0 && totalNumberOfRows != 0)) {
        minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
        if (minRowLimit > 0) {
          maxRowLimit = totalNumberOfRows;
        }
      }
      // end additional logic
      rowIndx = 0;

      StringBuffer strBuf2 = new StringBuffer();
      for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
        IEFTreeTableNode ndeObj = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
        ndeObj.writeNodeContent(strBuf2, this);
      }

      strBuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");
      strBuf.append((getColumnCount("") * 2) + 8);
      strBuf.append("'></td></tr>");

      strBuf.append(strBuf2);

      strBuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");
      strBuf.append((getColumnCount("") * 2) + 8);
      strBuf.append("'></td></tr>");
    }
    return strBuf.toString();
  }

  //This method will be specific to the tab on which we want to display information
  @Override
  public void setFormData(StringBuffer strBuf, IEFTreeTableNode ndeObj) {
    if (activeTabName.trim().equals("CustomView")) {
      writeCustomViewContent(strBuf, ndeObj);
      return;
    }
    // Data is looked up by object ID, so every node showing the same object shares one Values map
    // and therefore one selection flag.
    Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
    Hashtable dataTable = (Hashtable) objTable.get("Values");

    // The checkbox is checked when Selected is "true" in any case, and a click passes this node's
    // ID to the parent frame's changeNodeSelection.
    strBuf.append("<td align='center'><input type=\"checkbox\" name=\"picked\" " + (("true".equalsIgnoreCase((String) dataTable.get("Selected"))) ? "checked='true'" : "") + " onClick=\"parent.changeNodeSelection('" + ndeObj.nodeID + "',this)\" /></td>");
    strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");

    // Columns always come from the "Refresh" tab definition; the CustomView layout was handled by
    // the early return above.
    Vector columns = (Vector) ((Hashtable) tabsDataTable.get("Refresh")).get("TableColumnData");
    for (int i = 0; i < columns.size(); i++) {
      Hashtable colData = (Hashtable) columns.elementAt(i);
      String colID = (String) colData.get("ColumnID");
      String isHTMLTag = (String) colData.get("IsHTMLTag");
      String colAlign = (String) colData.get("ColumnAlign");
      // Columns without a ColumnAlign are centred.
      if (colAlign == null) {
        colAlign = "center";
      }

      String data = (String) dataTable.get(colID);
      if (data == null) {
        data = "";
      }

      // Values are HTML-escaped unless the column sets IsHTMLTag to "TRUE" (any case), in which
      // case the stored text is written as markup.
      if (null == isHTMLTag || !"TRUE".equalsIgnoreCase(isHTMLTag)) {
        data = MCADUtil.escapeStringForHTML(data);
      }

      strBuf.append("<td align='" + colAlign + "' nowrap='true'>" + data + "</td>");
      strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
    }
  }
  //this is called when you click on the select checkbox
  public String changeNodeSelection(String nodeID) {
    // Input is "nodeID|value", e.g. "n12|true"; the result is FALSE, TRUE for an object listed in
    // sharedPartTable, or a message string explaining why the node cannot be selected.
    String toReturn = FALSE;
    Enumeration tokens = MCADUtil.getTokensFromString(nodeID, "|");
    nodeID = (String) tokens.nextElement();
    String selectedValue = (String) tokens.nextElement();

    IEFTreeTableNode ndeObj = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
    Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
    Hashtable values = (Hashtable) objTable.get("Values");
    String nodeStatus = (String) values.get("NodeStatus");
    if (!ndeObj.makeNodeGrayed) {
      if (sharedPartTable.containsKey(ndeObj.objectID)) {
        toReturn = TRUE;
      }
      // A RENAMED node keeps its current Selected value and gets a message naming it; the
      // shared-part TRUE set just above is replaced by that message.
      if (nodeStatus != null && !nodeStatus.equals("") && nodeStatus.equals("RENAMED")) {
        Hashtable paramList = new Hashtable(2);
        paramList.put("NAME", ndeObj.name);
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectDesignRenamed", paramList);
      } else {
        values.put("Selected", selectedValue);
        // Only selecting cascades, and only one level down; clearing a node leaves its children as
        // they were.
        if (selectedValue.equalsIgnoreCase(TRUE)) {
          //if parent is selected child should also be selected
          selectChildNodes(ndeObj);
        }
      }
    } else {
      // Greyed nodes never change; the message is chosen by NodeStatus in the order DELETED,
      // EXIST, INSTANCE_NODE, then by DesignLockedByUser "true", and otherwise the unrecognized
      // message.
      String userId = (String) values.get("DesignLockedByUser");
      Hashtable paramList = new Hashtable(2);
      paramList.put("NAME", ndeObj.name);
      if (nodeStatus.equals("DELETED")) {
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsDeleted", paramList);
      } else if (nodeStatus.equals("EXIST")) {
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsNotDifferent", paramList);
      } else if (nodeStatus.equals("INSTANCE_NODE")) {
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsInstance", paramList);
      } else if ("true".equals(userId)) {
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectDesignLockedByUser", paramList);
      } else {
        toReturn = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsUnrecognized", paramList);
      }
    }
    return toReturn;
  }
  //this is called when you click on the check box provided on top
  public String changeSelectionForAll(String selectedValue) {
    // Always returns TRUE; every node that is not greyed, has object data and has a NodeStatus
    // other than null or RENAMED gets the value, and nodes sharing an object simply rewrite the
    // same map.
    String toReturn = TRUE;
    Enumeration e = nodeIDtreeTableNodeTable.elements();
    while (e.hasMoreElements()) {
      IEFTreeTableNode ndeObj = (IEFTreeTableNode) e.nextElement();
      if (!ndeObj.makeNodeGrayed) {
        Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
        if (objTable != null) {
          Hashtable values = (Hashtable) objTable.get("Values");
          String nodeStatus = (String) values.get("NodeStatus");
          if (nodeStatus != null && !nodeStatus.equals("RENAMED")) {
            values.put("Selected", selectedValue);
          }
        }
      }
    }
    return toReturn;
  }
  //this method will select all the child nodes when tree node will be selected
  private void selectChildNodes(IEFTreeTableNode parentNde) {
    // Touches direct children only, not grandchildren; children that are greyed, RENAMED or lack a
    // NodeStatus are skipped.
    if (parentNde.childNodes != null && parentNde.childNodes.size() > 0) {
      for (int j = 0; j < parentNde.childNodes.size(); j++) {
        IEFTreeTableNode childNde = (IEFTreeTableNode) parentNde.childNodes.elementAt(j);
        if (!childNde.makeNodeGrayed) {
          Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(childNde.objectID);
          Hashtable values = (Hashtable) objTable.get("Values");
          String nodeStatus = (String) values.get("NodeStatus");
          if (nodeStatus != null && !nodeStatus.equals("RENAMED")) {
            values.put("Selected", TRUE);
          }
        }
      }
    }
  }

  public String submitPage(String selectedNodes) throws MCADException {
    String toReturn = TRUE;
    try {
      // Per-pass state is reset so objects rendered or downloaded in an earlier pass are not
      // suppressed in this one.
      nodesSelected = false;
      downloadedFiles = new Hashtable();
      renderedNodes = new Vector();
      IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
      rootNode.setName("files");
      setSelectedNodes(rootNode);
      // Any MCADException raised here or while building file nodes, such as the family-version
      // conflict in setSelectedNodeData, is caught below and its message returned in place of
      // TRUE.
      if (!nodesSelected) {
        MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"), null);
      }
      // Only reached when building succeeded, so a failed submit leaves the previous
      // selectedPageData in place.
      selectedPageData = rootNode;
    } catch (MCADException mexc) {
      toReturn = mexc.getMessage();
    }
    return toReturn;
  }

  private boolean contains(Vector vec, IEFXmlNodeImpl node) {
    boolean flag = false;
    // Relies on every node having a "filenamewithpath" child with a text child, which
    // insertDataNode always writes for nodes built by setSelectedNodeData.
    String path = ((node.getChildByName("filenamewithpath"))
      .getFirstChild()).getContent();
    for (int loop = 0; loop < vec.size(); loop++) {
      IEFXmlNodeImpl node2 = (IEFXmlNodeImpl) vec.get(loop);
      String path2 = ((node2.getChildByName("filenamewithpath"))
        .getFirstChild()).getContent();
      if (path2.equals(path)) {
        flag = true;
        break;
      }
    }
    return flag;
  }
  /**
   * Builds the same file nodes as submitPage but returns them as a list, keeping only the first
   * node for each native path; an MCADException is printed and the nodes gathered so far are
   * returned.
   */
  public Vector getRFARefreshedFileLst() {
    Vector vec = new Vector();
    nodesSelected = false;
    downloadedFiles = new Hashtable();
    renderedNodes = new Vector();
    setListener(null);
    try {
      IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
      rootNode.setName("files");
      setSelectedNodes(rootNode);
      rootNode.elements();
      Enumeration rootNodes = rootNode.elements();
      while (rootNodes.hasMoreElements()) {
        IEFXmlNodeImpl node =(IEFXmlNodeImpl) rootNodes.nextElement();
        // Two objects that resolve to the same file path yield one entry, e.g. two versions both
        // landing in "/w/a.prt".
        if (!contains(vec, node)) {
          vec.add(node);
        }
      }
    } catch (MCADException e) {
      e.printStackTrace();
    }
    return vec;
  }
  private void setSelectedNodes(IEFXmlNodeImpl rootNode) throws MCADException {
    // Family checks are scoped to one pass because this table is local.
    Hashtable familyVectorsTable = new Hashtable();
    Hashtable dataTable;
    Hashtable values;
    IEFXmlNodeImpl childNode;
    String objectID;
    Enumeration nodesList = objectIDNodeDataTable.keys();
    // Objects are visited in Hashtable key order, not tree order, so which of two conflicting
    // objects is reported first is not fixed.
    while (nodesList.hasMoreElements()) {
      objectID =  (String) nodesList.nextElement();
      dataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
      values = (Hashtable) dataTable.get("Values");
      String selectionValue = (String) values.get("Selected");
      if ("true".equals(selectionValue)) {
        childNode = setSelectedNodeData(values, objectID, familyVectorsTable);
        if (childNode != null) {
          rootNode.addNode(childNode);
        }
        // Set even when setSelectedNodeData returned null for an already rendered object, so a
        // selection still counts.
        nodesSelected = true;
      }
    }
  }

  private IEFXmlNodeImpl setSelectedNodeData(Hashtable values, String objectID, Hashtable familyVectorsTable) throws MCADException {
    String busID = (String) values.get("ID");
    String familyID = (String) values.get("FamilyID");
    String formatName = (String) values.get("Format");
    String fileName = (String) values.get("FileName");
    String filePathWithName = (String) values.get("FileNameWithPath");
    String downloadedPath = (String) values.get("DownloadedPath");
    String hasDummy = (String) values.get("HasDummyChild");
    String mxType = (String) values.get("MatrixType");
    String name = (String) values.get("Name");
    String mxVersion = (String) values.get("MatrixVersion");
    String localCheckout = (String) values.get("LocalCheckout");
    String capturedfileName = (String) values.get("CapturedFileName");
    String uniqueFamilyKey = (String) values.get("UniqueFamilyKey");

    String locker = (String) values.get("Locker");
    String instanceHasFile = (String) values.get("InstanceHasFile");
    String isLockedByCurrentUser = "false";
    // Locker must be present; the comparison ignores case.
    if (locker.equalsIgnoreCase(currentUser)) {
      isLockedByCurrentUser = "true";
    }

    // Checked before the rendered-node test, so a selected object with a dummy child sets the flag
    // even when no file node is produced for it.
    if ("true".equals(hasDummy)) {
      implicitSelectionRequired = "true";
    }
    //check if this node is already rendered or not .
    if (renderedNodes.contains(objectID)) {
      return null;
    }
    if (familyID == null) {
      familyID = "";
    }
    if (instanceHasFile == null) {
      instanceHasFile = "";
    }
    renderedNodes.addElement(objectID);

    // Backslash separators win; forward slashes are tried only when the path holds no backslash.
    int index = filePathWithName.lastIndexOf("\\");
    int index2 = filePathWithName.indexOf("\\");
    if (index < 0) {
      index = filePathWithName.lastIndexOf("/");
      index2 = filePathWithName.indexOf("/");
    }

    String clientDirectoryPath = "";
    // With two or more separators the directory drops the trailing one, e.g. "C:\work\a.prt" gives
    // "C:\work"; with one, e.g. "C:\a.prt", it is kept as "C:\"; with none both indexes are -1 and
    // the directory becomes "".
    if (index2 != index) /* Network path */ {
      clientDirectoryPath = filePathWithName.substring(0, index);
    } else if (index < filePathWithName.length()) {
      clientDirectoryPath = filePathWithName.substring(0, index + 1);
    } else {
      clientDirectoryPath = filePathWithName;
    }
    //check if the uniqueness can be maintained.
    if (uniqueFamilyKey != null) {
      if (!uniqueFamilyKey.equals("")) {
        String comparableFamilyID = familyID;
        if (comparableFamilyID.equals("")) {
          comparableFamilyID = busID;
        }
        Vector familyVector = (Vector) familyVectorsTable.get(uniqueFamilyKey + "|" + clientDirectoryPath);
        if (familyVector != null) {
          if (!comparableFamilyID.equals(familyVector.elementAt(0))) {
            Hashtable paramList = new Hashtable(2);
            paramList.put("NAME1", familyVector.elementAt(1));
            paramList.put("NAME2", name);
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemsReferToDifferentFamilyVersions", paramList), null);
          }
        } else {
          familyVector = new Vector();
        }

        // A matching object appends its ID and name again, so the vector grows but positions 0 and
        // 1 still hold the first object.
        familyVector.addElement(comparableFamilyID);
        familyVector.addElement(name);
        familyVectorsTable.put(uniqueFamilyKey + "|" + clientDirectoryPath, familyVector);
      }
    }

    // Falls back to the stored full path when no uiObjectHelper is set.
    String nativeFormatPathWithName = filePathWithName;
    // resolve the path for an alias directory
    if (uiObjectHelper != null) {
      String pathToResolved = clientDirectoryPath;
      // A trailing separator is trimmed before alias resolution, except for the root "/", e.g.
      // "/home/u/" becomes "/home/u"; the file name is then joined back with the platform
      // separator.
      if (pathToResolved.endsWith(File.separator) && !pathToResolved.equals("/")) {
        pathToResolved = pathToResolved.substring(0, (pathToResolved.length() - 1));
      }
      String resolvedDir = uiObjectHelper.getResolvedPathForAliasDirectory(integrationName, pathToResolved);
      nativeFormatPathWithName = resolvedDir + File.separatorChar + fileName;
    }

    // Each value becomes a named child element wrapping a content node, e.g. <busid> holding the
    // bus ID.
    IEFXmlNodeImpl selectedFileNode = new IEFXmlNodeImpl(1);
    selectedFileNode.setName("file");
    //insert the rest of the values to the file node
    insertDataNode(selectedFileNode, "busid", busID);
    insertDataNode(selectedFileNode, "familyid", familyID);
    insertDataNode(selectedFileNode, "name", name);
    insertDataNode(selectedFileNode, "mxtype", mxType);
    insertDataNode(selectedFileNode, "mxversion", mxVersion);
    insertDataNode(selectedFileNode, "formatname", formatName);
    insertDataNode(selectedFileNode, "filename", fileName);
    insertDataNode(selectedFileNode, "filepath", clientDirectoryPath);
    insertDataNode(selectedFileNode, "filenamewithpath", nativeFormatPathWithName);
    insertDataNode(selectedFileNode, "localcheckout", localCheckout);
    insertDataNode(selectedFileNode, "islockedbycurrentuser", isLockedByCurrentUser);
    insertDataNode(selectedFileNode, "instancehasfile", instanceHasFile);
    String workingSetLocList = (String) values.get("WorkingsetLocationList");
    String makeFileRO = (String) values.get("MakeFileReadOnly");
    // Missing working-set or read-only values are written as empty text so the elements always
    // exist.
    if(null == workingSetLocList)
    {
      workingSetLocList = "";
    }
    if(null == makeFileRO)
    {
      makeFileRO = "";
    }
    insertDataNode(selectedFileNode, "workingsetlocationlist", workingSetLocList);
    insertDataNode(selectedFileNode, "makefilereadonly", makeFileRO);
    // The captured file name element is left out entirely when absent or empty.
    if (capturedfileName != null && !capturedfileName.equals("")) {
      insertDataNode(selectedFileNode, "capturedfilename", capturedfileName);
    }

    //this is done to avoid downloading shared part again
    if (null == downloadedFiles) {
      downloadedFiles = new Hashtable();
    }
    // For local checkouts, the first object with a given DownloadedPath records its native path
    // and gets no "downloadedpath" element; each later object with the same DownloadedPath gets
    // "downloadedpath" set to that first native path.
    if (downloadedPath != null && downloadedFiles.containsKey(downloadedPath) && localCheckout.equalsIgnoreCase("true")) {
      String newPath = (String) downloadedFiles.get(downloadedPath);
      insertDataNode(selectedFileNode, "downloadedpath", newPath);
    } else {
      if (downloadedPath != null && !"".equals(downloadedPath) && localCheckout.equalsIgnoreCase("true")) {
        downloadedFiles.put(downloadedPath, nativeFormatPathWithName);
      }
    }
    return selectedFileNode;
  }

  private void insertDataNode(IEFXmlNodeImpl fileNode,
                                     String nodeName,
                                     String data) {
    // The text is placed in a grandchild content node, which contains and getContent-based readers
    // expect.
    IEFXmlNodeImpl childNode = new IEFXmlNodeImpl(1);
    childNode.setName(nodeName);
    IEFXmlNodeImpl grndChildNode = new IEFXmlNodeImpl(4);
    grndChildNode.setContent(data);

    childNode.addNode(grndChildNode);
    fileNode.addNode(childNode);
  }

  public void setCSEOpen(boolean isCSEOpen) {
    // Ignored on this page.
    return;
  }

  public String getDirectoryChangeMessage(String arg) {
    StringBuffer directoryChangeMessage = new StringBuffer("");
    StringBuffer renameMsg = new StringBuffer("");

    Enumeration en = objectIDNodeDataTable.keys();
    String objectID;
    Hashtable dataTable;
    Hashtable values;
    while (en.hasMoreElements()) {
      objectID = (String) en.nextElement();
      dataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
      values = (Hashtable) dataTable.get("Values");

      // Only selected objects are reported.
      String selectionValue = (String) values.get("Selected");

      if ("true".equals(selectionValue)) {
        String designName = (String) values.get("Name");
        String origDir = (String) values.get("OriginalFilePath");
        String msgFileToDownloadPath= (String) values.get("FileNameWithPath");
        // The new directory is everything before the last platform separator, e.g. "/w/new/a.prt"
        // gives "/w/new", and is compared with OriginalFilePath as plain text.
        String newDir = msgFileToDownloadPath.substring(0,msgFileToDownloadPath.lastIndexOf(File.separator));
        String renameRequired = (String) values.get("FileRenameOnClientRequired");

        if (!origDir.equals(newDir)) {
          // The header is added once, before the first moved object, followed by one detail line
          // per moved object.
          if (directoryChangeMessage.length() == 0) {
            // Insert the header
            String headerMsg = uiObjectHelper.getString("mcadIntegration.Applet.Message.RefreshDirectoryChangedManualMergeRequired");
            directoryChangeMessage = (new StringBuffer(headerMsg)).append("\n\n");
          }

          // Insert the file details
          Hashtable fileParams = new Hashtable();
          fileParams.put("NAME", designName);
          fileParams.put("ORIGINALPATH", origDir);
          fileParams.put("DOWNLOADPATH", newDir);
          String fileMsg = uiObjectHelper.getString("mcadIntegration.Applet.Message.RefreshDirectoryChangedManualMergeFileDetails", fileParams);
          directoryChangeMessage.append(fileMsg).append("\n");
        }
        
        //Tell the user if the file has to be renamed on the client.
        if ("true".equalsIgnoreCase(renameRequired)) {
        	// The rename message starts with a single header and then lists one design name per
        	// line.
        	if(renameMsg.length() == 0) {
        		renameMsg.append(uiObjectHelper.getString("mcadIntegration.Applet.Message.FileRenameOnClientRequired"));
        	}
        	renameMsg.append("\n").append(designName);
        }
      }
    }
    //Adding both directory  manual merge required message as well as
    // file rename on client required message
    if(directoryChangeMessage.length() == 0 && renameMsg.length() == 0 ) {
    	directoryChangeMessage.append("NONE");
    }else if(directoryChangeMessage.length() != 0  && renameMsg.length() != 0 ) {
    	directoryChangeMessage.append("\n\n\n").append(renameMsg);
    }else if(renameMsg.length() != 0 ) {
    	directoryChangeMessage.append(renameMsg);
    }
    return directoryChangeMessage.toString();
  }

  @Override
  public String isRefreshRequiredAfterDirectoryChooser(String arg) {
    // Always asks for a refresh after the directory chooser.
    return "true";
  }

  public String getDefaultDirectory(String nodeID) {
    //get the directory of the given node
    IEFTreeTableNode ndeObj = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
    Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
    Hashtable values = (Hashtable) objTable.get("Values");
    String filePath = (String) values.get("FileNameWithPath");
    // Same split as getDirectoryChangeMessage: everything before the last platform separator of
    // FileNameWithPath.
    return filePath.substring(0, filePath.lastIndexOf(File.separator));
  }

  public String changeCheckoutDirectory(String data) {
    // Input is "dir|nodeID" split at the first '|', e.g. "/w/new/|n7" gives directory "/w/new/"
    // and node "n7"; the short cast still matches the character code.
    String dir = data.substring(0, data.indexOf((short) '|'));
    String nodeID = data.substring(data.indexOf((short) '|')+1);

    //remove trailing slash, if any
    if (dir.endsWith(File.separator) && !dir.equals("/")) {
      dir = dir.substring(0, (dir.length() - 1));
    }

    //recurse changing child directories.
    changeDownloadDirectory((IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID), dir);
    return "true";
  }

  private void changeDownloadDirectory(IEFTreeTableNode ndeObj, String newDown) {
    Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
    // Greyed nodes keep their path but their children are still visited; every descendant is put
    // directly in the new directory, with no subfolders kept.
    if (!ndeObj.makeNodeGrayed) {
      Hashtable values = (Hashtable) objTable.get("Values");
      String fileName = (String) values.get("FileName");
      String newFilePath = newDown + File.separator + fileName;
      // Both the stored path and the displayed path change; since Values is per object, every
      // other node showing this object moves too.
      values.put("FileNameWithPath", newFilePath);
      values.put("FileNameDisplayPath", newFilePath);
    }
    if (ndeObj.childNodes != null) {
      for (int j = 0; j < ndeObj.childNodes.size(); j++) {
        changeDownloadDirectory((IEFTreeTableNode) ndeObj.childNodes.elementAt(j), newDown);
      }
    }
  }

  @Override
  public String toggleExpand(String toggleExpand) throws DSCClientException {
    // Input is "nodeID|level"; an already expanded node is simply hidden.
    Enumeration tokens = MCADUtil.getTokensFromString(toggleExpand, "|");
    String nodeID = (String) tokens.nextElement();
    String expandLevel = (String) tokens.nextElement();
    IEFTreeTableNode nde = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
    if (!nde.expanded) {
      Hashtable objectDataTable = (Hashtable) objectIDNodeDataTable.get(nde.objectID);
      Hashtable values = (Hashtable) objectDataTable.get("Values");
      Vector sharedPartNodes;
      // Only a node with no children yet looks for another node of the same object; the object
      // must be listed in sharedPartTable here, and the first such node that has children is
      // copied.
      if (nde.childNodes == null || nde.childNodes.size() == 0) {
        /*
        * Now here is a catch!!! If a part is shared between two or more
        * assemblies under each of the assemblies, we find that all the
        * above nodes show only the xPart.1 node after expansion. This
        * because the dataTable contains information on the top most
        * Node for the shared part. Already expanded node can be shared
        * accross two assemblies. So lets check if we have any chidren
        * for the shared nodes, if so copy the entire tree and stop.
        */
        sharedPartNodes = (Vector) sharedPartTable.get(nde.objectID);
        IEFTreeTableNode childNode = null;
        for (int i = 0; i < sharedPartNodes.size(); i++) {
          String nWithChildren = (String) sharedPartNodes.elementAt(i);
          childNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nWithChildren);
          if (childNode.childNodes != null && childNode.childNodes.size() > 0) {
            copyChildrenStructure(childNode, nde);
            // HasDummyChild is cleared once real children have been copied under this node.
            values.put("HasDummyChild", "false");
            break;
          }
        }
      }

      Hashtable expandableDataTable = getExpandableNodesTable(nde, expandLevel);
      // When we expand a node all the nodes on level corresponding to Expand Level should be selected.
      // Because assembly expand will be called which will fetch all the nodes till Expand Level

      if (expandableDataTable != null && expandableDataTable.size() > 0) {
        // No need from validTable. since above method takes care about validity of nodes
        setSelectedExpandNodes(expandableDataTable, "first");
        // For the nodes which are prefetched
        showExpandedDataToParticularLevel(nodeID, true, expandLevel, new Vector());
      } else {
        Vector currentExpandedNodes = new Vector();
        // Rebuilt on every expand; getValidNodeToExpand fills it with node ID to level and
        // collects the nodes it expands into currentExpandedNodes.
        validNodesAndLevelsTable = new Hashtable(); // initialize the table
        getValidNodeToExpand(nde, expandLevel, validNodesAndLevelsTable, currentExpandedNodes);
        if (validNodesAndLevelsTable.size() > 0) {
          Enumeration keys = validNodesAndLevelsTable.keys();
          Hashtable nodeAndLevelTable = new Hashtable();
          while (keys.hasMoreElements()) {
            String nodeIDkey = (String) keys.nextElement();
            IEFTreeTableNode ndeTMP = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeIDkey);
            String expLevel = (String) validNodesAndLevelsTable.get(ndeTMP.nodeID);
            // Only the last element (the level) is read later by setSelectedExpandNodes; "TRUE"
            // fills the first slot.
            Vector tmpVect = new Vector(2);
            tmpVect.addElement("TRUE");
            tmpVect.addElement(expLevel);
            nodeAndLevelTable.put(ndeTMP, tmpVect);
          }
          setSelectedExpandNodes(nodeAndLevelTable, expandLevel);  // for only nodes who are not pre-fetched
          showExpandedDataToParticularLevel(nodeID, true, expandLevel, currentExpandedNodes); // For the nodes which are prefetched
        } else {
          showExpandedDataToParticularLevel(nodeID, true, expandLevel, currentExpandedNodes); // For the nodes which are prefetched
        }
      }
    } else {
      hideExpandedNodeData(nde);
    }
    return "true";
  }

  private void setSelectedExpandNodes(Hashtable nodeAndLevelTable, String lastNodeAndLevelTable) {
    try {
      // Builds one cadobject per node with its IDs, paths, status, selection, expand level and
      // ancestor chains, stores the list as selectedPageData and then runs the
      // expandAssemblyForRefresh command, which expects that data.
      IEFXmlNodeImpl cADObjectList = new IEFXmlNodeImpl(1);
      cADObjectList.setName("cadobjectlist");

      Enumeration enumer1 = nodeAndLevelTable.keys();

      while (enumer1.hasMoreElements()) {
        IEFTreeTableNode selectedNode = (IEFTreeTableNode) enumer1.nextElement();
        String level = (String) ((Vector) nodeAndLevelTable.get(selectedNode)).lastElement();
        Hashtable objectTable = (Hashtable) objectIDNodeDataTable.get(selectedNode.objectID);
        Hashtable dataTable = (Hashtable) objectTable.get("Values");
        IEFXmlNodeImpl cADObject = new IEFXmlNodeImpl(1);
        cADObject.setName("cadobject");
        String oldid = (String) dataTable.get("OldID");
        String newid = (String) dataTable.get("ID");
        String selstatus = (String) dataTable.get("Selected");
        String originalfilepath = (String) dataTable.get("OriginalFilePath");
        String filenamewithpath = (String) dataTable.get("FileNameWithPath");
        String nodestatus = (String) dataTable.get("NodeStatus");

        // File directory is cut at the last platform separator, as in getDirectoryChangeMessage.
        String filedir = filenamewithpath.substring(0, filenamewithpath.lastIndexOf(File.separator));

        cADObjectList.addNode(cADObject);
        Hashtable cadattributes = new Hashtable(15);
        cadattributes.put("nodeid", selectedNode.nodeID);
        cadattributes.put("newid", newid);
        cadattributes.put("oldid", oldid );
        cadattributes.put("originalfilepath", originalfilepath);
        cadattributes.put("filedir", filedir);
        cadattributes.put("nodestatus", nodestatus);
        cadattributes.put("selected", selstatus);
        cadattributes.put("expandlevel", level);
        cadattributes.put("expandedparentids", getExpandedObjectIDs(selectedNode));
        cadattributes.put("parentnodeidstatus", getExpandedObjectIDStatusInfo(selectedNode));
        cADObject.setAttributes(cadattributes);
      }

      // This overwrites any file list an earlier submit left in selectedPageData.
      selectedPageData = cADObjectList;
      uiObjectHelper.callCommandHandler(integrationName, "expandAssemblyForRefresh", "", true);

    } catch (Exception e) {
      uiObjectHelper.printStackTrace(e);
      String errorMessage = "[IEFRefreshPage.setSelectedExpandNodes]" + "CRITICAL ERROR: Error while expanding nodes. Error :" + e.getMessage();
      uiObjectHelper.logErrorMessage(errorMessage);
    }
  }

  // Vector<String> vBusIDs separated by "|"
  // Root is the first object and last is the parent of the given node
  private String getExpandedObjectIDs(IEFTreeTableNode node) {
    StringBuffer vBusIDs = new StringBuffer();
    IEFTreeTableNode parentNode = node;
    // Walks upward while a parent exists, so the topmost node (whose parent is null) is left out
    // and the given node itself is the last entry, e.g. root R, A, B, node N gives "idA|idB|idN".
    while (parentNode.parentNode != null) {
      Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(parentNode.objectID);
      Hashtable values = (Hashtable) objTable.get("Values");
      String id = (String) values.get("ID"); //BusID
      if (vBusIDs.length() > 0) {
        vBusIDs.insert(0, '|');
      }

      vBusIDs.insert(0, id);
      parentNode = parentNode.parentNode;
    }
    return vBusIDs.toString();
  }

  // Vector<String> vBusIDs separated by "|"
  // Root is the first object and last is the parent of the given node
  private String getExpandedObjectIDStatusInfo(IEFTreeTableNode node) {
    StringBuffer vBusIDStatusInfo = new StringBuffer();
    IEFTreeTableNode parentNode = node;
    // Same walk as getExpandedObjectIDs, but each entry is "ID,NodeStatus", e.g.
    // "idA,EXIST|idN,RENAMED".
    while (parentNode.parentNode != null) {
      Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(parentNode.objectID);
      Hashtable values = (Hashtable) objTable.get("Values");
      String id = (String) values.get("ID"); //BusID
      id += "," + (String) values.get("NodeStatus");
      if (vBusIDStatusInfo.length() > 0) {
        vBusIDStatusInfo.insert(0, '|');
      }

      vBusIDStatusInfo.insert(0, id);
      parentNode = parentNode.parentNode;
    }
    return vBusIDStatusInfo.toString();
  }

  public void synchronizeTreeTableObject(IEFRefreshPage partialTree) {
    Vector vpartialExpandedNodes = partialTree.getExpandedNodes();
    IEFTreeTableNode partialModifiedParentNode, partialModifiedChildNode, modifiedParentNode;
    // Each expanded node of the partial tree is matched to this page's node by the same node ID,
    // so both trees must use the same IDs; the partial tree's expanded list must be set.
    for (int cnt = 0; cnt < vpartialExpandedNodes.size(); cnt++) {
      // expand the this node
      partialModifiedParentNode = (IEFTreeTableNode) vpartialExpandedNodes.elementAt(cnt);
      // correspondingnode correspond to this page for objects . but on data page it will be nodeid
      modifiedParentNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(partialModifiedParentNode.nodeID);
      Hashtable objectTable = (Hashtable) objectIDNodeDataTable.get(modifiedParentNode.objectID);
      Hashtable dataTable = (Hashtable) objectTable.get("Values");
      // Cleared because the real children are attached right below.
      dataTable.put("HasDummyChild", "false");

      for (int i = 0; i < partialModifiedParentNode.childNodes.size(); i++) {
        partialModifiedChildNode = (IEFTreeTableNode) partialModifiedParentNode.childNodes.elementAt(i);
        // The partial tree's child node objects are moved under this page's node, not copied.
        addChildAfterExpansion(partialModifiedChildNode, modifiedParentNode);
      }
    }

    // Only after all children are attached are the partial tree's lookup tables folded into this
    // page's.
    mergeSharedPartMappingsTable(sharedPartTable, partialTree.sharedPartTable);
    mergeTables(nodeIDtreeTableNodeTable, partialTree.nodeIDtreeTableNodeTable);
    mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable, partialTree.objectIDNodeDataTable);
    return;
  }

  private void addChildAfterExpansion(IEFTreeTableNode childNodeToAdd, IEFTreeTableNode parent) {
    // The attached child is placed one indent level below its new parent, then adjustChildIndents
    // is run on it.
    childNodeToAdd.indent = parent.indent + 1;
    childNodeToAdd.parentNode = parent;
    childNodeToAdd.adjustChildIndents(childNodeToAdd);
    parent.childNodes.addElement(childNodeToAdd);

    // add this only in nodeIDtreeTableNodeTable,objectIDNODeDataTable is already added
    nodeIDtreeTableNodeTable.put(childNodeToAdd.nodeID, childNodeToAdd);
    // add the new and expanded child into sharedpartTable also
    setSharedNodeData(childNodeToAdd.nodeID, childNodeToAdd.objectID);
  }

  private void copyChildrenStructure(IEFTreeTableNode parentNode, IEFTreeTableNode myNode) {
    // Recursive copy: each source child gets a new copy under myNode, and the copy becomes the
    // target for that child's own children, e.g. P with c1 holding c11 gives T with c1' holding
    // c11'.
    if (parentNode.childNodes != null && parentNode.childNodes.size() > 0) {
      for (int i = 0; i < parentNode.childNodes.size(); i++) {
        IEFTreeTableNode childNode = (IEFTreeTableNode) parentNode.childNodes.elementAt(i);
        copyChildrenStructure(childNode, createSharedChild(myNode, childNode));
      }
    }
  }

  private IEFTreeTableNode createSharedChild(IEFTreeTableNode parentNode, IEFTreeTableNode childNode) {
    // The copy gets a fresh UUID node ID but keeps the object ID, so it shares the source's Values
    // map and selection.
    IEFTreeTableNode newChildNode = parentNode.addChild( this,
                                                         getUUID(),
                                                         childNode.name,
                                                         childNode.objectID,
                                                         "",
                                                         childNode.makeNodeGrayed,
                                                         "",
                                                         new Hashtable());

    // Icon, background colour and hasChildNodes are copied so the copy looks and expands like the
    // source.
    newChildNode.icon = childNode.icon;
    newChildNode.backGroungColor = childNode.backGroungColor;
    newChildNode.hasChildNodes = childNode.hasChildNodes;
    nodeIDtreeTableNodeTable.put(newChildNode.nodeID, newChildNode);

    setSharedNodeData(newChildNode.nodeID, newChildNode.objectID);
    return newChildNode;
  }

  public void setExpandedNodes(Vector vExpandedNodes) {
    expandedTableNode = vExpandedNodes;
  }

  public Vector getExpandedNodes() {
    return expandedTableNode;
  }



  public void setSharedNodeData(String newNodeID, String objectID) {
    if (sharedPartTable == null) {
      sharedPartTable = new Hashtable();
    }

    Vector sharedNodeIDs = null;
    // Node IDs are appended without a duplicate check; putting the vector back matters only when
    // it is new.
    if (sharedPartTable.containsKey(objectID)) {
      sharedNodeIDs = (Vector) sharedPartTable.get(objectID);
    } else {
      sharedNodeIDs = new Vector();
    }

    sharedNodeIDs.addElement(newNodeID);
    sharedPartTable.put(objectID, sharedNodeIDs);
  }

  public Hashtable getPageDataForImplicitExpansion() {
    // Returns this page's own table, so changes made by the caller show up on the page.
    return objectIDNodeDataTable;
  }

  private void writeCustomViewContent(StringBuffer strBuf, IEFTreeTableNode ndeObj) {
    Hashtable objTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
    Hashtable dataTable = (Hashtable) objTable.get("Values");

    // adding ids and classes for Custom Tabs...
    Vector columns = (Vector) ((Hashtable) tabsDataTable.get("CustomView")).get("TableColumnData");
    String selectionValue = (String) dataTable.get("Selected");
    String cueClass = (String) dataTable.get("CueClass");

    // Same checkbox and click handler as the Refresh tab.
    strBuf.append("<td align='center'><input type=\"checkbox\" name=\"picked\" " + (("true".equalsIgnoreCase(selectionValue)) ? "checked='true'" : "") + " onClick=\"parent.changeNodeSelection('" + ndeObj.nodeID + "',this)\" /></td>");
    strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");

    String tdClassAttribute;
    // A non-empty CueClass is applied to every data cell of the row.
    if (null != cueClass && !"".equals(cueClass)) {
      tdClassAttribute = "class=\"" + cueClass + "\"";
    } else {
      tdClassAttribute = "";
    }

    if(dataTable.containsKey("CustomTable")){
      Vector tableColData = (Vector) dataTable.get("CustomTable");
      // Custom cells are filled only when the stored CustomTable has exactly one entry per column;
      // any other size, or no CustomTable, gives a row of empty cells.
      if (tableColData.size()==columns.size()) {
        for (int i = 0; i < columns.size(); i++) {
          // Custom values are always HTML-escaped; there is no IsHTMLTag exception here.
          String data = MCADUtil.escapeStringForHTML((String)tableColData.elementAt(i));

          strBuf.append("<td "+tdClassAttribute+" align='left' nowrap='true'>" + data + "</td>");
          strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
        }
      }
      else {
        for (int i = 0; i < columns.size(); i++) {
          strBuf.append("<td "+tdClassAttribute+" align='left' nowrap='true'>" + "" + "</td>");
          strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
        }
      }
    } else {
      for (int i = 0; i < columns.size(); i++) {
        strBuf.append("<td "+tdClassAttribute+" align='left' nowrap='true'>" + "" + "</td>");
        strBuf.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
      }
    }
    // end of Custom Tabs code...
  }

  @Override
  public String getFunctionalPageName() {
    // Returns the fixed page name "DesignChangeReport".
    return FUNCTIONAL_PAGE_NAME;
  }

  public void removeInvalidNodes() {
    String nodeID;
    IEFTreeTableNode ndeObj;
    Hashtable objectTable;
    Hashtable dataTable;
    String fileNameWithPath;
    String clientDirectoryPath;
    int index;
    Enumeration enumNodeIds = nodeIDtreeTableNodeTable.keys();
    // Each node is detached when its object has no data, or when the directory of its
    // FileNameWithPath does not exist locally; in the second case the object's data is also
    // removed, so later nodes of that object fall into the first case.
    while (enumNodeIds.hasMoreElements()) {
      nodeID = (String)enumNodeIds.nextElement();
      ndeObj = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
      objectTable = (Hashtable) objectIDNodeDataTable.get(ndeObj.objectID);
      if (objectTable == null) {
        ndeObj.parentNode.removeChild(ndeObj);
        continue;
      }
      dataTable = (Hashtable) objectTable.get("Values");
      fileNameWithPath = (String) dataTable.get("FileNameWithPath");

      index = fileNameWithPath.lastIndexOf("\\");
      if (index < 0) {
        index = fileNameWithPath.lastIndexOf("/");
      }

      // Directory is the part before the last separator, without it, e.g. "/w/a/b.prt" gives
      // "/w/a".
      clientDirectoryPath = fileNameWithPath.substring(0, index);
      File directoryObject = new File(clientDirectoryPath);

      if (!directoryObject.exists()) {
        objectIDNodeDataTable.remove(ndeObj.objectID);
        ndeObj.parentNode.removeChild(ndeObj);
      }
    }
  }

  public void setPageDataAfterImplicitSelection(IEFXmlNode selectedPageData) {
    // Replaces the file list built at submit with the one produced after implicit selection.
    this.selectedPageData = selectedPageData;
    return;
  }

  public String getImplicitSelectionRequired(String arg) {
    // The argument is ignored; the flag set while building file nodes is returned.
    return implicitSelectionRequired;
  }

  public Hashtable getObjectIDNodeDataTable() {
    // Same live table as getPageDataForImplicitExpansion.
    return objectIDNodeDataTable;
  }

}
