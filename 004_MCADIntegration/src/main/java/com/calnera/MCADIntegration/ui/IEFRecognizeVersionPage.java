package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This is an extended class for IEFTreeTable. This class is responsible for the
 *  Recognize Version page.
 *
 */
public class IEFRecognizeVersionPage extends IEFTreeTable implements Serializable{


    /**
     * Maps a family name to the tree node IDs of that family; getInstanceObjectIDsForFamily and
     * the family walk in getDependentNodesForRecognition resolve those IDs through
     * nodeIDtreeTableNodeTable.
     */
    public Hashtable familyNameNodeIDsArray = null;
    /**
     * Maps a family name to a Vector whose size getFamiliesWithUnrecognizedInstancesList takes as
     * the family's total instance count.
     */
    public Hashtable familyNameNodeIDsWithoutSharedTable = null;
    public Hashtable instanceParentInstanceIDsArray = null;
    public Hashtable designTypesVersionTypesArray = null;
    /**
     * Object ID to node data for the objects a recognize step sends on. Each recognize in
     * changeRecognitionStatus and recognizeNode starts a new table, and
     * getRecognizedNodesDataTable returns it.
     */
    private Hashtable recognizedNodesDataTable = null;
    /**
     * Cache of dependent object IDs keyed by object ID alone. It is created on first use and kept
     * for the page's life, and getObjectIDsListForUnrecognizedSelection also appends family
     * instances to the cached lists.
     */
    private Hashtable objectIDDependentObjectIDsTable = null;
    /**
     * Dependents map from the most recent recognize; the unrecognize paths use a local map of the
     * same name and leave this field as it was.
     */
    private Hashtable objectIDDependentObjectIDsMap = null;
    /**
     * Object IDs shown on the Unrecognized Nodes tab, in display order;
     * sortUnrecognizedNodesColumn reorders it and the unrecognize paths remove dependents from it.
     */
    public Vector unrecognizedNodesList = null;
    /**
     * CAD types handled as families: unrecognizing one also unrecognizes every other object of the
     * same family name, and its dependents come from all of the family's tree nodes.
     */
    public Vector typeFamilyLikeClass = null;
    /**
     * CAD types that addUnrecognizedNodesToUnrecognizedNodesList always descends through instead
     * of listing, even when they are unrecognized.
     */
    public Vector typeInstanceLikeClass = null;
    /**
     * Entries of the form name|CADType, built by executeRecognitionProgram for the selected
     * unrecognized objects.
     */
    public Vector selectedNodesListForRecognizeProgram = null;
    /**
     * Set through setRecognizeProgramUpdatedValuesTable; maps name|CADType to
     * revision|version|matrixType for updateTypeRevisionVersionForUnrecognizedNodes.
     */
    public Hashtable recognizeProgramUpdatedValuesTable = null;
    private boolean isSystemCaseSensitive = true;
    public boolean isAtributeBasedConfiguration = true;
    /**
     * When true, writeUnrecognizedNodesContent hides rows whose RecognizeStatus is RECOGNIZED.
     */
    public boolean showOnlyUnrecognizedNodes = false;
    /**
     * Incremented once for every row written by setFormData, writeCustomViewContent and
     * writeUnrecognizedNodesContent.
     */
    private int FORM_COUNTER = 0;
    /**
     * Family name to a Vector of unrecognized instances, taken from element 2 of the vector passed
     * to synchronizeRecognizedNodesData.
     */
    public Hashtable familiesWithUnrecognizedInstancesList = null;

    /**
     * Tab name that getTableData treats like an empty or null tab, selecting the main tree view;
     * setFormData and other methods use the same literal to fetch this tab's column data.
     */
    private static final String FUNCTIONAL_PAGE_NAME = "RecognizeVersion";

    /** Called when a cell value is changed.
     *  @param nodeIDCellValueStr - token string containing the nodeID for row, cell id, cell type and new value.
     */
    public String changeNodeCellValue(String nodeIDCellValueStr) {

        // Stays FALSE unless setValueForNode reports a shared object. Any exception, such as one
        // from a string with fewer than four tokens or from an unknown nodeID, is swallowed and
        // FALSE is returned.
        String result=FALSE;
        try{
            // Expects nodeID|columnID|cellType|value; e.g. n12|Qty|text|4 stores 4 under Qty in
            // the Values of n12's object.
            Enumeration e=MCADUtil.getTokensFromString( nodeIDCellValueStr,"|" );
            String nodeID=(String)e.nextElement();
            String columnID=(String)e.nextElement();
            String cellType=(String)e.nextElement();
            String valueStr=(String)e.nextElement();

            // The row is keyed by tree node ID but values live per object ID, so every node that
            // shows the same object sees the change.
            IEFTreeTableNode node=((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID));

            // Only the cell types checkbox, select-one and text store a value; any other type
            // leaves the data unchanged and returns FALSE.
            if(cellType.equals("checkbox")){
                result=setValueForNode(node,columnID,valueStr);
            }else if(cellType.equals("select-one")){
                result=setValueForNode(node,columnID,valueStr);
            }else if(cellType.equals("text")){
                result=setValueForNode(node,columnID,valueStr);
            }
        }catch(Exception exp){

        }
        return result;
    }


    private String setValueForNode(IEFTreeTableNode node,String columnID ,String valueStr) {
        String result=FALSE;
        // Writes into the shared Values table of the node's object rather than into the node.
        Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(node.objectID);
        Hashtable values=(Hashtable)nodeData.get("Values");
        values.put(columnID,valueStr);
        // TRUE tells the caller that the object appears at more than one tree node, as
        // isSharedPart counts them.
        if(isSharedPart(node.objectID)){
            result=TRUE;
        }
        return result;
    }


    public String submitPage(String pageData){

        // Returns TRUE on success, or the message of any MCADException raised while collecting
        // objects or by the command handler.
        String result=TRUE;
        try{

            IEFXmlNodeImpl cadobjectlist = new IEFXmlNodeImpl(1);
            cadobjectlist.setName("cadobjectlist");
            setSelectedNodes(cadobjectlist);
            // The list is stored in selectedPageData before the handler call named
            // recognizeVersionSelected, so it is in place when that call runs.
            selectedPageData=cadobjectlist;

            uiObjectHelper.callCommandHandler(integrationName,"recognizeVersionSelected", "",false);

        }catch(MCADException mcadE){
            result=mcadE.getMessage();
        }
        return result;
    }


    private void setSelectedNodes(IEFXmlNodeImpl cadobjectlist) throws MCADException{

        // Becomes 1 once any RECOGNIZED object is added; a value still at 0 after the loop means
        // there was nothing to send.
        int failedCounter=0;
        // Walks every object in objectIDNodeDataTable, not just the visible rows, in Hashtable
        // order, so the XML order does not follow the tree.
        Enumeration keysEnum=objectIDNodeDataTable.keys();
        while(keysEnum.hasMoreElements()){
            String objectID=(String)keysEnum.nextElement();

            Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
            Hashtable values2=(Hashtable)nodeData.get("Values");
            String mxtype=(String)values2.get("Type");
            String mxname=(String)values2.get("Name");
            String mxversion=(String)values2.get("MatrixVersion");
            String cadType=(String)values2.get("CADType");
            String mxrecognizestatus=(String)values2.get("Status");
            String mxdirname=(String)values2.get("DirName");
            String mxfilename=(String)values2.get("FileName");
            // An object still UNRECOGNIZED is reported through MCADException.createException with
            // the UnrecognizedNodesExistForRecognizeVersion message; the status test ignores case.
            if(mxrecognizestatus.equalsIgnoreCase("UNRECOGNIZED"))
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.UnrecognizedNodesExistForRecognizeVersion"),null);
            // Objects with any other status, such as EXISTS, are left out of the list.
            if(mxrecognizestatus.equalsIgnoreCase("RECOGNIZED")){

                failedCounter = 1;
                // DirName and FileName go out twice, under mx-prefixed and plain keys; Type maps
                // to mxtype and CADType maps to type.
                Hashtable attrs=new Hashtable(10);
                attrs.put("mxtype",mxtype);
                attrs.put("name",mxname);
                attrs.put("mxversion",mxversion);
                attrs.put("type",cadType);
                attrs.put("mxdirname",mxdirname);
                attrs.put("mxfilename",mxfilename);
		attrs.put("dirname",mxdirname);
                attrs.put("filename",mxfilename);
                
                IEFXmlNodeImpl cadobject = new IEFXmlNodeImpl(1);
                cadobject.setName("cadobject");
                cadobject.setAttributes(attrs);

                cadobjectlist.addNode(cadobject);
            }
        }
        if(failedCounter==0)
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.NoNodeNeedsToBeRecognized"),null);
    }


    private boolean isSharedPart(String objectID) {
        // A shared object has more than one tree node ID; a single ID or no entry counts as not
        // shared.
        Vector partIdentityNodeIDsVector=(Vector)sharedPartIdentityNodeIDsArray.get(objectID);
        if(partIdentityNodeIDsVector!=null && partIdentityNodeIDsVector.size()>1)
            return true;
        return false;
    }


  public String getTableData(String selectedTab){
 
    StringBuffer stBuf=new StringBuffer();
    // Recorded here because setFormData chooses between the custom view and the regular cells by
    // this value while the rows are written, so getTableData must run first.
    activeTabName=selectedTab;

      // Each style entry maps CSS declarations to a class name; e.g. key color:red with value cue1
      // becomes a style block defining .cue1{color:red}, which the CueClass attribute in
      // writeCustomViewContent refers to.
      if (styleClassTable != null && "CustomView".equals(selectedTab)) {
          Enumeration keys = styleClassTable.keys();
          while(keys.hasMoreElements()) {
              String key = (String) keys.nextElement();
              stBuf.append("<STYLE TYPE=\"text/css\">." + (String) styleClassTable.get(key) + "{" + key + "}</style>");
          }
      }

    // A null, blank or RecognizeVersion tab shows the main tree, UnrecognizedNodes shows the flat
    // list and CustomView shows the tree with custom columns; any other name yields an empty
    // string.
    if(selectedTab==null || selectedTab.trim().equals("") || selectedTab.trim().equals(FUNCTIONAL_PAGE_NAME)){
      // Counters are cleared before the walk whose count the row-limit check below reads.
      rowIndx=0;
      totalNumberOfRows=0;
      for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
        IEFTreeTableNode childNode=(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
        childNode.totalNumberOfRows(this);
      }
      // When the row window runs past the last row, it is moved back by the overshoot; e.g. min
      // 20, max 40 and 30 rows give min 10 and max 30. If the shift drops min to zero or below
      // (min 5, max 40 and 30 rows give min -5), max stays unchanged. A zero min or zero rows
      // skips this.
      if((maxRowLimit>totalNumberOfRows) && (minRowLimit!=0 && totalNumberOfRows!=0)){
        minRowLimit=minRowLimit -(maxRowLimit-totalNumberOfRows);
        if(minRowLimit>0)
            maxRowLimit=totalNumberOfRows;
      }
      // Reset again so the write pass numbers rows from zero.
      rowIndx=0;
      StringBuffer tempBuf=new StringBuffer();
      for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
        IEFTreeTableNode childNode=(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
        childNode.writeNodeContent(tempBuf,this);
      }
      // The spacer rows are built only after the rows are written into tempBuf, so their heights
      // are read after the write pass. The colspan is two cells per column plus 8; e.g. 5 columns
      // give 18.
      stBuf.append("<tr id='empty'><td bgcolor='"+IEFTreeTable.GRAYED_OUT_COLOR+"' height='"+this.topInvisibleNodeHeight+"' colspan='");
      stBuf.append((getColumnCount("")*2)+8);
      stBuf.append("'></td></tr>");
      stBuf.append(tempBuf);
      stBuf.append("<tr id='empty'><td bgcolor='"+IEFTreeTable.GRAYED_OUT_COLOR+"' height='"+this.bottomInvisibleNodeHeight+"' colspan='");
      stBuf.append((getColumnCount("")*2)+8);
      stBuf.append("'></td></tr>");


    }else if(selectedTab.trim().equals("UnrecognizedNodes")){
      // The flat list ignores the tree and the row window.
      writeUnrecognizedNodesContent(stBuf);

   }else if(selectedTab.trim().equals("CustomView")){
      // Same counting, windowing and spacer layout as the main view; setFormData sends each row to
      // writeCustomViewContent because activeTabName is CustomView.
      rowIndx=0;
      totalNumberOfRows=0;
      for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
        IEFTreeTableNode childNode=(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
        childNode.totalNumberOfRows(this);
      }
      if((maxRowLimit>totalNumberOfRows) && (minRowLimit!=0 && totalNumberOfRows!=0)){
        minRowLimit=minRowLimit -(maxRowLimit-totalNumberOfRows);
		if(minRowLimit>0)
            maxRowLimit=totalNumberOfRows;
      }
      rowIndx=0;
      StringBuffer tempBuf=new StringBuffer();
      for(int i=0;i<rootTreeTableNode.childNodes.size();i++){
        IEFTreeTableNode childNode=(IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
        childNode.writeNodeContent(tempBuf,this);
      }
      stBuf.append("<tr id='empty'><td bgcolor='"+IEFTreeTable.GRAYED_OUT_COLOR+"' height='"+this.topInvisibleNodeHeight+"' colspan='");
      stBuf.append((getColumnCount("")*2)+8);
      stBuf.append("'></td></tr>");
      stBuf.append(tempBuf);
      stBuf.append("<tr id='empty'><td bgcolor='"+IEFTreeTable.GRAYED_OUT_COLOR+"' height='"+this.bottomInvisibleNodeHeight+"' colspan='");
      stBuf.append((getColumnCount("")*2)+8);
      stBuf.append("'></td></tr>");
   }
    return stBuf.toString();
  }

  /** Constructs the row cells for a CAD node.
   *
   *  @param noderowstBuf - StringBuffer for appending the data.
   *  @param node - the tree table node of the row.
   */
  public void setFormData(StringBuffer noderowstBuf,IEFTreeTableNode node) {

    // Relies on getTableData having set activeTabName first.
    if(activeTabName.trim().equals("CustomView")){
       writeCustomViewContent(noderowstBuf,node);
       return;
    }

    Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(node.objectID);
    Hashtable values=(Hashtable)nodeData.get("Values");
    Hashtable cellTypes=(Hashtable)nodeData.get("CellTypes");
    Hashtable options=(Hashtable)nodeData.get("Options");

    String formName="form"+(FORM_COUNTER++);
    // Columns always come from the RecognizeVersion tab, whichever tab is active.
    Hashtable tabData=(Hashtable)tabsDataTable.get("RecognizeVersion");
    Vector tableColumnData=(Vector)tabData.get("TableColumnData");

    for(int i=0;i<tableColumnData.size();i++){
      Hashtable columnData=(Hashtable)tableColumnData.elementAt(i);
      String colID=(String)columnData.get("ColumnID");
      String cellType=(String)cellTypes.get(colID);
      String value=(String)values.get(colID);

	  Hashtable relCellValuesTable = node.relationshipColumnValues;
	  String relValue;

	  // A relationship value for the column takes precedence over the cell type and is written as
	  // it stands.
	  if(relCellValuesTable != null && relCellValuesTable.size() >0
			&& (relValue = (String)node.relationshipColumnValues.get(colID)) != null){
			noderowstBuf.append("<td align='center' nowrap='true'>"+relValue+"</td>");
			noderowstBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
	  }else if(cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)){
      noderowstBuf.append("<td align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML(value)+"</td>");
      noderowstBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }else if(cellType.equalsIgnoreCase(COTROL_EDITBOX_TYPE)){
      // Edits call parent.changeNodeCellValue with the tree node ID, which changeNodeCellValue
      // resolves back to the object.
      noderowstBuf.append("<td align='center'><input type=\"text\" name=\""+colID+"\" value=\""+MCADUtil.escapeStringForHTML(value)+"\" size=\"5\" onChange=\"parent.changeNodeCellValue('"+node.nodeID+"',this)\"/></td>");
      noderowstBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }else if(cellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)){
      Vector optionValues=(Vector)options.get(colID);
      noderowstBuf.append("<td align='center'><select name=\""+colID+"\" onChange=\"parent.changeNodeCellValue('"+node.nodeID+"',this)\">");
      // The current value and this column's option list from the object's Options table are handed
      // to setSelectControlOptions.
      setSelectControlOptions(value,optionValues,noderowstBuf);
      noderowstBuf.append("</select></td>");
      noderowstBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
        
    }else if(cellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE) ){
      // Checked only when the stored value equals true, ignoring case.
      noderowstBuf.append("<td align='center'><input type=\"checkbox\" name=\""+colID+"\" "+((value.equalsIgnoreCase("true"))?"checked='true'":"")+" onClick=\"parent.changeNodeCellValue('"+node.nodeID+"',this)\"/></td>");
      noderowstBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }
    }
  }

private void writeUnrecognizedNodesContent(StringBuffer unrecognizedNodesTBStBuf) {

  // Rows follow unrecognizedNodesList order, so sortUnrecognizedNodesColumn changes what is shown.
  for(int i=0;i<unrecognizedNodesList.size();i++){
    String objectID=(String)unrecognizedNodesList.elementAt(i);
    Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
    Hashtable values=(Hashtable)nodeData.get("Values");
    Hashtable cellTypes=(Hashtable)nodeData.get("CellTypes");
    Hashtable options=(Hashtable)nodeData.get("Options");
    String name=(String)values.get("Name");
    String unrecognizedSelected=(String)values.get("UnrecognizedSelected");
    String recognizeStatus=(String)values.get("RecognizeStatus");
    // Objects with status EXISTS never get a row.
    if(recognizeStatus.equalsIgnoreCase("EXISTS"))
	   continue;


    // RECOGNIZED objects stay in the list and are hidden only while showOnlyUnrecognizedNodes is
    // set.
    if(recognizeStatus.equalsIgnoreCase("RECOGNIZED") && showOnlyUnrecognizedNodes)
	   continue;

    String formName="form"+(FORM_COUNTER++);
    unrecognizedNodesTBStBuf.append("<tr>");
    // The selection box calls parent.changeUnrecognizedNodeSelection with the object ID and is
    // checked when UnrecognizedSelected equals true, ignoring case.
    unrecognizedNodesTBStBuf.append("<td align='center' nowrap='true'>&nbsp;<input type=\"checkbox\" name=\"picked\" "+((unrecognizedSelected.equalsIgnoreCase("true"))?"checked='true'":"")+" onClick=\"parent.changeUnrecognizedNodeSelection('"+objectID+"',this)\"/></td>");
    unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    unrecognizedNodesTBStBuf.append("<td align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML(name)+"</td>");
    unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");

   // Column definitions come from the UnrecognizedNodes tab and are read again for every row.
   Hashtable tabData=(Hashtable)tabsDataTable.get("UnrecognizedNodes");
   Vector tableColumnData=(Vector)tabData.get("TableColumnData");
   for(int k=0;k<tableColumnData.size();k++){
    Hashtable columnData=(Hashtable)tableColumnData.elementAt(k);
    String colID=(String)columnData.get("ColumnID");
    String cellType=(String)cellTypes.get(colID);

    String value=(String)values.get(colID);

    if(cellType.equalsIgnoreCase(COTROL_LABEL_TYPE)){
      unrecognizedNodesTBStBuf.append("<td align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML(value)+"</td>");
      unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }else if(cellType.equalsIgnoreCase(COTROL_EDITBOX_TYPE)){
      unrecognizedNodesTBStBuf.append("<td align='center'><input type=\"text\" name=\""+colID+"\" value=\""+MCADUtil.escapeStringForHTML(value)+"\" size=\"5\" onChange=\"parent.changeNodeCellValue('"+objectID+"',this)\"/></td>");
      unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }else if(cellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)){
      Vector optionValues=(Vector)options.get(colID);
      // Drop-downs here call parent.changeUnrecognizedNodeCellValue, which cascades type, revision
      // and version choices; edit boxes and checkboxes call parent.changeNodeCellValue with the
      // object ID.
      unrecognizedNodesTBStBuf.append("<td align='center'><select name=\""+colID+"\" onChange=\"parent.changeUnrecognizedNodeCellValue('"+objectID+"',this)\">");
      setSelectControlOptions(value,optionValues,unrecognizedNodesTBStBuf);
      unrecognizedNodesTBStBuf.append("</select></td>");
      unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");

    }else if(cellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)){
      unrecognizedNodesTBStBuf.append("<td align='center'><input type=\"checkbox\" name=\""+colID+"\" "+((value.equalsIgnoreCase("true"))?"checked='true'":"")+" onClick=\"parent.changeNodeCellValue('"+objectID+"',this)\"/></td>");
      unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    }
  }


     // The action link toggles: a RECOGNIZED row offers UNRECOGNIZE with the unrecognized icon and
     // any other row offers RECOGNIZE. Both call parent.recognizeNode, which picks the direction
     // from the stored status.
     String img=IMG_ICON_RECOGNIZED;
     String title="RECOGNIZE";
     if(recognizeStatus.equalsIgnoreCase("RECOGNIZED")){
         img=IMG_ICON_UNRECOGNIZED;
         title="UNRECOGNIZE";
     }
    unrecognizedNodesTBStBuf.append("<td align='center'><a href=\"javascript:parent.recognizeNode('"+objectID+"')\" ><img src=\""+img+"\" width=\"16\" height=\"18\" border=\"0\" title=\""+title+"\"/></a></td>");
    unrecognizedNodesTBStBuf.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"25\" height=\"24\" /></td>");
    unrecognizedNodesTBStBuf.append("</tr>");
    // A one-pixel divider row spans two cells per column plus 10; e.g. 3 columns give 16.
    unrecognizedNodesTBStBuf.append("<tr><td class=\"line\" colspan='");
    unrecognizedNodesTBStBuf.append(((getColumnCount("UnrecognizedNodes")*2)+10));
    unrecognizedNodesTBStBuf.append("' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>\n");

}

    }

    /** Called on check box click in the "Unrecognized Nodes" tab.
     *  @param changeNodeSelectionData - token string containing the objectID and selection boolean.
     */
    public String changeUnrecognizedNodeSelection(String changeNodeSelectionData) {
      // Always returns the literal false.
      String result="false";

      // Expects objectID|selection; the selection string is stored as given, and later checks
      // compare it to TRUE ignoring case.
      Enumeration e=MCADUtil.getTokensFromString(changeNodeSelectionData,"|");
      String objectID=(String)e.nextElement();
      String selection=(String)e.nextElement();

      Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable values=(Hashtable)nodeData.get("Values");
      values.put("UnrecognizedSelected",selection);

      return result;
    }

public String changeRecognitionStatus(String flag) {
  // Returns TRUE, or the message of an MCADException raised in either branch; a flag matching
  // neither TRUE nor FALSE changes nothing except the tab icon refresh.
  String result=TRUE;
  try{
  if(flag.equalsIgnoreCase(TRUE)){
    /* code for recognize */
    recognizedNodesDataTable=new Hashtable();
    Vector selectedNodeIDsVector=new Vector();
    for(int j=0;j<unrecognizedNodesList.size();j++){
      String objectID=(String)unrecognizedNodesList.elementAt(j);
      Hashtable  nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable values=(Hashtable)nodeData.get("Values");
      String selected=(String)values.get("UnrecognizedSelected");
      String recognizeStatus=(String)values.get("RecognizeStatus");
      // Only objects that are ticked in the Unrecognized Nodes tab and still UNRECOGNIZED are
      // picked; ticked RECOGNIZED ones are ignored here.
      if(selected.equalsIgnoreCase(TRUE) &&  recognizeStatus.equalsIgnoreCase("UNRECOGNIZED"))
        selectedNodeIDsVector.addElement(objectID);
    }

    // With nothing picked, MCADException.createException is called with the
    // NoUnrecognizedNodesSelected message.
    if(selectedNodeIDsVector.size()==0)
      MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.NoUnrecognizedNodesSelected"),null);

    for(int i=0;i<selectedNodeIDsVector.size();i++){
       String selectedObjectID=(String)selectedNodeIDsVector.elementAt(i);
           Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(selectedObjectID);
        recognizedNodesDataTable.put(selectedObjectID,nodeData);
    }

    // Dependents are objects below each picked object whose Status is UNRECOGNIZED; the map is
    // stored in the field so getRecognizedNodesDataTable can return it with the data table.
    objectIDDependentObjectIDsMap=getDependentNodesForRecognition("UNRECOGNIZED",selectedNodeIDsVector);


    // Adds each dependent's node data beside the picked objects, so recognizedNodesDataTable holds
    // both.
    Enumeration keys=objectIDDependentObjectIDsMap.keys();
      while(keys.hasMoreElements()){
         String objectID=(String)keys.nextElement();
         Vector dependentObjectIDsList=(Vector)objectIDDependentObjectIDsMap.get(objectID);

          for(int j=0;j<dependentObjectIDsList.size();j++){
            String dependentObjectID=(String)dependentObjectIDsList.elementAt(j);
			Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(dependentObjectID);
			recognizedNodesDataTable.put(dependentObjectID,nodeData);
        }
      }

     // Both tables are complete before the handler call named getRecognizedNodesDataTable; the
     // empty argument stands where recognizeNode passes its applyProgramRecursively value.
     uiObjectHelper.uiObjectActivityStarted();
     uiObjectHelper.callCommandHandler(integrationName,"getRecognizedNodesDataTable","",true);
	 // Afterwards, families that still have unrecognized instances are announced, based on
	 // familiesWithUnrecognizedInstancesList.
	 showAlertForUnrecognizedInstances(uiObjectHelper,integrationName);
  }else if(flag.equalsIgnoreCase(FALSE)){
    /* code for unrecognize */

    Vector objectIDsVector=new Vector();
    // Picks ticked objects that are RECOGNIZED, each once.
    for(int j=0;j<unrecognizedNodesList.size();j++){
      String objectID=(String)unrecognizedNodesList.elementAt(j);
      Hashtable  nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
      Hashtable values=(Hashtable)nodeData.get("Values");
      String selected=(String)values.get("UnrecognizedSelected");
      String recognizeStatus=(String)values.get("RecognizeStatus");
      if(selected.equalsIgnoreCase(TRUE) &&  recognizeStatus.equalsIgnoreCase("RECOGNIZED") && !objectIDsVector.contains(objectID))
        objectIDsVector.addElement(objectID);
    }

    // A local map here; the field used by the recognize branch is left untouched.
    Hashtable objectIDDependentObjectIDsMap=getDependentNodesForRecognition("RECOGNIZED",objectIDsVector);
    Enumeration keys=objectIDDependentObjectIDsMap.keys();
    while(keys.hasMoreElements()){
      String key=(String)keys.nextElement();
      Vector dependentObjectIDsList=(Vector)objectIDDependentObjectIDsMap.get(key);
      for(int j=0;j<dependentObjectIDsList.size();j++){
        String objectID=(String)dependentObjectIDsList.elementAt(j);
        // Dependents leave the Unrecognized Nodes list and join the objects to reset, so
        // unrecognizing an object also unrecognizes the recognized objects below it.
        if(unrecognizedNodesList.contains(objectID))
          unrecognizedNodesList.removeElement(objectID);
        if(!objectIDsVector.contains(objectID))
          objectIDsVector.addElement(objectID);
      }
    }
    // Adds every other object of the same family for family-type objects and marks them
    // RECOGNIZED, so the reset loop below also reaches them.
    Vector finalSelectedObjectIDsVecotr=getObjectIDsListForUnrecognizedSelection(objectIDsVector);


    // Empty only when nothing was picked and no dependents were found; then createException gets
    // the NoRecognizedNodesSelected message.
    if(finalSelectedObjectIDsVecotr.size()==0)
      MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.NoRecognizedNodesSelected"),null);


    for(int i=0;i<finalSelectedObjectIDsVecotr.size();i++)
    {
       String objectID=(String)finalSelectedObjectIDsVecotr.elementAt(i);
           Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
           Hashtable values=(Hashtable)nodeData.get("Values");
           String recognizeStatus=(String)values.get("RecognizeStatus");
           // Objects already UNRECOGNIZED, including ones listed twice, are skipped, so each
           // object is reset once.
           if(recognizeStatus.equalsIgnoreCase("RECOGNIZED")){

             // The reset clears the type, shows -- for revision and version and unticks the
             // object, then every tree node that shows it is unlocked.
             values.put("RecognizeStatus","UNRECOGNIZED");
             values.put("Status","UNRECOGNIZED");
             values.put("Revision","--");
             values.put("Version","--");
             values.put("Type","");
             values.put("UnrecognizedSelected","false");
             Vector partIdentityNodeIDsVector=(Vector)sharedPartIdentityNodeIDsArray.get(finalSelectedObjectIDsVecotr.elementAt(i));
             for(int j=0;j<partIdentityNodeIDsVector.size();j++){
             ((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(partIdentityNodeIDsVector.elementAt(j))).setLockStatus("false");
             }
           }
      }
  }
 }catch(MCADException mcadE){
        result=mcadE.getMessage();
 }
 // Runs on success and after a caught MCADException alike, so the tab icon follows the list either
 // way.
 changeCheckinUnrecognizedNodesTabIcon();
 return result;
}

  public String recognizeNode(String objectID){
    String result=TRUE;
    String nodeObjectID=objectID;


    String operationFlag="false";

    Hashtable values1=(Hashtable)objectIDNodeDataTable.get(nodeObjectID);
    Hashtable values=(Hashtable)values1.get("Values");
    // The stored applyProgramRecursively value, defaulting to false, is passed to the command
    // handler on recognize; executeRecognitionProgram sets it.
    String recursiveApply=(String)values.get("applyProgramRecursively");
    if(recursiveApply==null)
       recursiveApply="false";
    String recognizeStatus=(String)values.get("RecognizeStatus");
    try{
    // The direction comes from the object's own RecognizeStatus: UNRECOGNIZED recognizes,
    // RECOGNIZED unrecognizes, and any other status, such as EXISTS, only refreshes the tab icon.
    if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")){
    /* code for recognize */
    recognizedNodesDataTable=new Hashtable();
    // Same steps as the recognize branch of changeRecognitionStatus, for one object and without
    // the selection check.
    Vector selectedNodeIDsVector=new Vector();
      selectedNodeIDsVector.addElement(nodeObjectID);


       for(int i=0;i<selectedNodeIDsVector.size();i++){
       String selectedObjectID=(String)selectedNodeIDsVector.elementAt(i);
           Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(selectedObjectID);
        recognizedNodesDataTable.put(selectedObjectID,nodeData);
    }

    objectIDDependentObjectIDsMap=getDependentNodesForRecognition("UNRECOGNIZED",selectedNodeIDsVector);


    Enumeration keys=objectIDDependentObjectIDsMap.keys();
      while(keys.hasMoreElements()){
         String keyObjectID=(String)keys.nextElement();
         Vector dependentObjectIDsList=(Vector)objectIDDependentObjectIDsMap.get(keyObjectID);

          for(int j=0;j<dependentObjectIDsList.size();j++){
            String dependentObjectID=(String)dependentObjectIDsList.elementAt(j);
                        Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(dependentObjectID);
                        recognizedNodesDataTable.put(dependentObjectID,nodeData);
        }
      }

     // Unlike changeRecognitionStatus, this path also calls uiObjectActivityEnded after the
     // handler returns.
     uiObjectHelper.uiObjectActivityStarted();


     uiObjectHelper.callCommandHandler(integrationName,"getRecognizedNodesDataTable",recursiveApply,true);
     uiObjectHelper.uiObjectActivityEnded();
	 showAlertForUnrecognizedInstances(uiObjectHelper,integrationName);
  }else if(recognizeStatus.equalsIgnoreCase("RECOGNIZED")){
    /* code for unrecognize */

    Vector objectIDsVector=new Vector();
      objectIDsVector.addElement(nodeObjectID);


    // Unrecognize mirrors changeRecognitionStatus without the empty check, and it also resets
    // applyProgramRecursively to false, so a later recognize of the object passes false.
    Hashtable objectIDDependentObjectIDsMap=getDependentNodesForRecognition("RECOGNIZED",objectIDsVector);
    Enumeration keys=objectIDDependentObjectIDsMap.keys();
    while(keys.hasMoreElements()){
      String key=(String)keys.nextElement();
      Vector dependentObjectIDsList=(Vector)objectIDDependentObjectIDsMap.get(key);
      for(int j=0;j<dependentObjectIDsList.size();j++){
        String dependentObjectID=(String)dependentObjectIDsList.elementAt(j);
        if(unrecognizedNodesList.contains(dependentObjectID))
          unrecognizedNodesList.removeElement(dependentObjectID);
        if(!objectIDsVector.contains(dependentObjectID))
          objectIDsVector.addElement(dependentObjectID);
      }
    }

    Vector finalSelectedObjectIDsVecotr=getObjectIDsListForUnrecognizedSelection(objectIDsVector);

    for(int i=0;i<finalSelectedObjectIDsVecotr.size();i++)
    {
       String selectedObjectID=(String)finalSelectedObjectIDsVecotr.elementAt(i);
           Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(selectedObjectID);
           Hashtable values_1=(Hashtable)nodeData.get("Values");
           String recognizeStatus_1=(String)values_1.get("RecognizeStatus");
           if(recognizeStatus_1.equalsIgnoreCase("RECOGNIZED")){

             values_1.put("RecognizeStatus","UNRECOGNIZED");
             values_1.put("Status","UNRECOGNIZED");
             values_1.put("Revision","--");
             values_1.put("Version","--");
             values_1.put("Type","");
             values_1.put("UnrecognizedSelected","false");
             values_1.put("applyProgramRecursively","false");

             Vector partIdentityNodeIDsVector=(Vector)sharedPartIdentityNodeIDsArray.get(finalSelectedObjectIDsVecotr.elementAt(i));
             for(int j=0;j<partIdentityNodeIDsVector.size();j++){
             ((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(partIdentityNodeIDsVector.elementAt(j))).setLockStatus("false");
             }
           }


    }

 }
 }catch(MCADException mcadE){
        result=mcadE.getMessage();
 }
 changeCheckinUnrecognizedNodesTabIcon();

    return result;
  }



  public void synchronizeRecognizedNodesData(Object obj) {
    // obj must be a Vector of three Hashtables: newly unrecognized objects, recognized node data,
    // and family names mapped to unrecognized instances.
    Hashtable unrecognizedNodesTable=(Hashtable)((Vector)obj).elementAt(0);
    Hashtable recognizedNodesTable=(Hashtable)((Vector)obj).elementAt(1);
	familiesWithUnrecognizedInstancesList = (Hashtable)((Vector)obj).elementAt(2);
    Enumeration objectIDsEnum=recognizedNodesTable.keys();
    while(objectIDsEnum.hasMoreElements()){
      String nodeID=(String)objectIDsEnum.nextElement();
      Hashtable nodeData=(Hashtable)recognizedNodesTable.get(nodeID);
      Hashtable values=(Hashtable)nodeData.get("Values");
      String recognizeStatus=(String)values.get("RecognizeStatus");
      String lockStatus=(String)values.get("LockStatus");
      // Only entries whose RecognizeStatus is RECOGNIZED replace the page's data, and their
      // LockStatus is pushed to every tree node showing the object.
      if(recognizeStatus.equalsIgnoreCase("RECOGNIZED")){
        objectIDNodeDataTable.put(nodeID,nodeData);
        Vector partIdentityNodeIDsVector=(Vector)sharedPartIdentityNodeIDsArray.get(nodeID);
        for(int j=0;j<partIdentityNodeIDsVector.size();j++){
          Object partIdentityNodeID=partIdentityNodeIDsVector.elementAt(j);
          ((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(partIdentityNodeID)).setLockStatus(lockStatus);
        }
      }
    }

    // For each newly unrecognized object, the children of its first tree node are scanned and
    // their unrecognized objects are added to the list; the object itself is not added here.
    Enumeration newUnrecognizedNodesEnum=unrecognizedNodesTable.keys();
    while(newUnrecognizedNodesEnum.hasMoreElements()){
       String objectID=(String)newUnrecognizedNodesEnum.nextElement();
       Vector parentObjectIDsVector=(Vector)sharedPartIdentityNodeIDsArray.get(objectID);
       IEFTreeTableNode parentObjectIDNode=(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(parentObjectIDsVector.elementAt(0));
       addUnrecognizedNodesToUnrecognizedNodesList(parentObjectIDNode);
    }
  }


  void addUnrecognizedNodesToUnrecognizedNodesList(IEFTreeTableNode node){
    // Only the children are examined. A child that is not UNRECOGNIZED, or whose CADType is
    // instance-like, is descended into; any other child is added once and its subtree is not
    // searched. E.g. a recognized assembly holding an unrecognized part lists the part but nothing
    // beneath it.
    Vector childNodes=node.childNodes;
    for(int i=0;i<childNodes.size();i++){
      IEFTreeTableNode childNode=(IEFTreeTableNode)childNodes.elementAt(i);

      String childNodeObjectID=childNode.objectID;
      Hashtable  nodeData=(Hashtable)objectIDNodeDataTable.get(childNodeObjectID);
      Hashtable values=(Hashtable)nodeData.get("Values");
      String recognizeStatus=(String)values.get("RecognizeStatus");
      String type=(String)values.get("CADType");
      if(!recognizeStatus.equalsIgnoreCase("UNRECOGNIZED") || typeInstanceLikeClass.contains(type))
        addUnrecognizedNodesToUnrecognizedNodesList(childNode);

      else{
        if(!unrecognizedNodesList.contains(childNodeObjectID))
          unrecognizedNodesList.addElement(childNodeObjectID);
      }

    }
  }

  public Vector getRecognizedNodesDataTable(){

    // Element 0 is the dependents map and element 1 the data table from the latest recognize; both
    // are null before the first one.
    Vector returnVector=new Vector();
    returnVector.addElement(objectIDDependentObjectIDsMap);
    returnVector.addElement(recognizedNodesDataTable);
    return returnVector;
  }


  public Vector getSelectedNodesListForRecognizeProgram(){

    return selectedNodesListForRecognizeProgram;
  }


  public String showOnlyNodesCurrentlyUnrecognized(String value){
    // Always returns TRUE; a value other than TRUE or FALSE, compared ignoring case, leaves the
    // flag as it was.
    String returnStr=TRUE;
    if(value.equalsIgnoreCase(TRUE))
      showOnlyUnrecognizedNodes=true;
    else if(value.equalsIgnoreCase(FALSE))
      showOnlyUnrecognizedNodes=false;
    return returnStr;
  }

  public String getShowOnlyNodesCurrentlyUnrecognizedFlag(String param){
     // The argument is not read.
     if(showOnlyUnrecognizedNodes)
        return TRUE;
      else
         return FALSE;

  }

  public String sortUnrecognizedNodesColumn(String sortBycolumnID){
     // Bubble sort over the list, ascending by the column's value in lower case: n passes over n-1
     // adjacent pairs, swapping only when the left value is strictly greater, so equal values keep
     // their order. E.g. values b, A, c become A, b, c. Always returns TRUE.
     String returnStr=TRUE;
     for(int i=0;i<unrecognizedNodesList.size();i++){
      for(int j=0;j<unrecognizedNodesList.size()-1;j++){
        String objectID1=(String)unrecognizedNodesList.elementAt(j);
        String value1=(String)((Hashtable)((Hashtable)objectIDNodeDataTable.get(objectID1)).get("Values")).get(sortBycolumnID);
        String objectID2=(String)unrecognizedNodesList.elementAt(j+1);
        String value2=(String)((Hashtable)((Hashtable)objectIDNodeDataTable.get(objectID2)).get("Values")).get(sortBycolumnID);
        if(value1.toLowerCase().compareTo(value2.toLowerCase())>0){
          String tempID=objectID1;
          unrecognizedNodesList.setElementAt(objectID2,j);
          unrecognizedNodesList.setElementAt(tempID,j+1);
        }
      }
    }

    return returnStr;
  }


  public String changeUnrecognizedNodeSelectionForAll(String selection) {
    String result="true";
    // Every listed object is set, including hidden RECOGNIZED ones; always returns the literal
    // true.
    for(int j=0;j<unrecognizedNodesList.size();j++){
      String objectID=(String)unrecognizedNodesList.elementAt(j);
      Hashtable values=(Hashtable)((Hashtable)objectIDNodeDataTable.get(objectID)).get("Values");
      values.put("UnrecognizedSelected",selection);
    }
    return result;
  }

  /** Called when any drop-down box is changed.
   *  @param editUnrecognizedNodeCellData - token string containing the objectID, cell id, cell type and new value.
   */
  public String changeUnrecognizedNodeCellValue(String editUnrecognizedNodeCellData) {
    // Returns TRUE only when a type or revision change replaced option lists, a message naming the
    // object when it is already RECOGNIZED, and FALSE otherwise.
    String result=FALSE;
    // Expects objectID|columnID|cellType|value; the fourth token, held in prevValue, is the newly
    // chosen value.
    Enumeration e=MCADUtil.getTokensFromString(editUnrecognizedNodeCellData,"|");
    String objectID=(String)e.nextElement();
    String columnID=(String)e.nextElement();
    String cellType=(String)e.nextElement();
    String prevValue=(String)e.nextElement();
    Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
    Hashtable values=(Hashtable)nodeData.get("Values");
    Hashtable options=(Hashtable)nodeData.get("Options");
    String recognizeStatus=(String)values.get("RecognizeStatus");
    String name=(String)values.get("Name");
    // Recognized objects are locked against edits; the message gets the object name under the NAME
    // key.
    if(recognizeStatus.equalsIgnoreCase("RECOGNIZED")){
      Hashtable hashtable=new Hashtable();
      hashtable.put("NAME",name);
      return uiObjectHelper.getString("mcadIntegration.Server.Message.NodeAlreadyRecognized",hashtable);
    }
      // Checkbox and text cells are accepted but nothing is stored for them.
      if(cellType.equals("checkbox")){
      }else if(cellType.equals("select-one")){
        // UnrecognizedNodeData maps a type to a table holding SortedRevisions and, per revision,
        // its version list. Choosing a type resets both lists and picks their first entries; e.g.
        // SortedRevisions [A, B] with A mapped to [1, 2] selects A and 1.
        if(columnID.equals("MatrixType")){
            values.put("MatrixType",prevValue);
            Hashtable matrixTypeData=(Hashtable)((Hashtable)values.get("UnrecognizedNodeData")).get(prevValue);
            Vector sortedRevisions=(Vector)matrixTypeData.get("SortedRevisions");
            Vector sortedVersions=(Vector)matrixTypeData.get(sortedRevisions.elementAt(0));
            options.put("UnrecognizedRevision",sortedRevisions);
            options.put("UnrecognizedVersion",sortedVersions);
            values.put("UnrecognizedRevision",sortedRevisions.elementAt(0));
            values.put("UnrecognizedVersion",sortedVersions.elementAt(0));
            result=TRUE;
        }else if(columnID.equals("UnrecognizedRevision")){
            values.put("UnrecognizedRevision",prevValue);
            String matrixType=(String)values.get("MatrixType");
            Vector sortedVersions=(Vector)((Hashtable)((Hashtable)values.get("UnrecognizedNodeData")).get(matrixType)).get(prevValue);
            options.put("UnrecognizedVersion",sortedVersions);
            String version="";
            if(sortedVersions.size()>0)
                version=(String)sortedVersions.elementAt(0);
            values.put("UnrecognizedRevision",prevValue);
            values.put("UnrecognizedVersion",version);
            result=TRUE;
        }else if(columnID.equals("UnrecognizedVersion")){
            values.put("UnrecognizedVersion",prevValue);
        }
      }else if(cellType.equals("text")){
      }
    return result;
  }


  public String executeRecognitionProgram(String programName) throws MCADException{
    // Returns TRUE only when the handler ran and a results table was present; FALSE when nothing
    // was picked.
    String result=FALSE;
    // Rebuilt on every run, so only this run's picks are offered to the program.
    selectedNodesListForRecognizeProgram=new Vector();
    try{
    for(int j=0;j<unrecognizedNodesList.size();j++){
      String objectID=(String)unrecognizedNodesList.elementAt(j);
      Hashtable values=(Hashtable)((Hashtable)objectIDNodeDataTable.get(objectID)).get("Values");
      String recognizeStatus=(String)values.get("RecognizeStatus");
      // Takes ticked objects that are still UNRECOGNIZED and records each as name|CADType.
      if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")){
        String unrecognizedSelected=(String)values.get("UnrecognizedSelected");
        if(unrecognizedSelected.equalsIgnoreCase(TRUE)){
          String name=(String)values.get("Name");
          String cadType=(String)values.get("CADType");
          selectedNodesListForRecognizeProgram.addElement(name+"|"+cadType);
          // Only the program named MCADGetLatestRevisionAndVersion, matched ignoring case, marks
          // picks for recursive use, which recognizeNode later passes on.
          if(!programName.equalsIgnoreCase("MCADGetLatestRevisionAndVersion")){
            values.put("applyProgramRecursively","false");
          }else{
            values.put("applyProgramRecursively","true");
          }
        }
      }
    }

    if(selectedNodesListForRecognizeProgram.size()>0){
        uiObjectHelper.uiObjectActivityStarted();
        uiObjectHelper.callCommandHandler( integrationName,"executeRecognitionProgram",programName,true);
        // The field is set through setRecognizeProgramUpdatedValuesTable and is not cleared here,
        // so a table from an earlier run also passes this check.
        if(recognizeProgramUpdatedValuesTable != null){
          updateTypeRevisionVersionForUnrecognizedNodes(recognizeProgramUpdatedValuesTable);
          result=TRUE;
        }
        uiObjectHelper.uiObjectActivityEnded();
    }
    }catch(Throwable t){
      // Any failure, including a runtime one, is handed to MCADException.createException with its
      // message and cause.
      MCADException.createException(t.getMessage(),t);
    }
    return result;
  }

  public void setRecognizeProgramUpdatedValuesTable(Hashtable recognizeProgramUpdatedValuesTable){
    this.recognizeProgramUpdatedValuesTable=recognizeProgramUpdatedValuesTable;
  }


   private void updateTypeRevisionVersionForUnrecognizedNodes(Hashtable recognizeProgramUpdatedValuesTable){
     for(int i=0;i<unrecognizedNodesList.size();i++){
       String objectID=(String)unrecognizedNodesList.elementAt(i);
       Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
       Hashtable values=(Hashtable)nodeData.get("Values");
       Hashtable options=(Hashtable)nodeData.get("Options");
       String recognizeStatus=(String)values.get("RecognizeStatus");
       if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")){
         String name=(String)values.get("Name");
         String type=(String)values.get("CADType");
         // Results are matched by name|CADType, the same key executeRecognitionProgram built.
         String updatedValuesKey=name+"|"+type;
         if(recognizeProgramUpdatedValuesTable.containsKey(updatedValuesKey)){
           String updatedValues=(String)recognizeProgramUpdatedValuesTable.get(updatedValuesKey);
           // Each result has the form revision|version|matrixType.
           Enumeration st=MCADUtil.getTokensFromString( updatedValues,"|");
           String unrecognizedRevision=(String)st.nextElement();
           String unrecognizedVersion=(String)st.nextElement();
           String unrecognizedMatrixType=(String)st.nextElement();
           // A type missing from the object's MatrixType options is ignored, and the object keeps
           // its choices.
           if(((Vector)options.get("MatrixType")).contains(unrecognizedMatrixType)){
             values.put("MatrixType",unrecognizedMatrixType);
             Hashtable matrixTypeData=(Hashtable)((Hashtable)values.get("UnrecognizedNodeData")).get(unrecognizedMatrixType);
             Vector sortedRevisions=(Vector)matrixTypeData.get("SortedRevisions");
             options.put("UnrecognizedRevision",sortedRevisions);
             // Known revision: use it, then its exact version, else its first version, else an
             // empty string. Unknown revision: fall back to the first revision and its first
             // version. E.g. result B|3|Part with Part revisions [A, B] and B mapped to [2, 3]
             // picks B and 3; result Z|3|Part picks A and A's first version.
             if(sortedRevisions.contains(unrecognizedRevision)){
               values.put("UnrecognizedRevision",unrecognizedRevision);
               Vector sortedVersions=(Vector)matrixTypeData.get(unrecognizedRevision);
               options.put("UnrecognizedVersion",sortedVersions);
                if(sortedVersions.contains(unrecognizedVersion)){
                  values.put("UnrecognizedVersion",unrecognizedVersion);
                }else if(sortedVersions.size()>0){
                  values.put("UnrecognizedVersion",sortedVersions.elementAt(0));
                }else if(sortedVersions.size()==0){
                  values.put("UnrecognizedVersion","");
                }
             }else{
               values.put("UnrecognizedRevision",sortedRevisions.elementAt(0));
               Vector sortedVersions=(Vector)matrixTypeData.get(sortedRevisions.elementAt(0));
               options.put("UnrecognizedVersion",sortedVersions);
               if(sortedVersions!=null && sortedVersions.size()>0){
                 values.put("UnrecognizedVersion",sortedVersions.elementAt(0));
               }else if(sortedVersions==null || sortedVersions.size()==0){
                 values.put("UnrecognizedVersion","");
               }
             }
          }
        }
       }
     }
  }


  private Vector getObjectIDsListForUnrecognizedSelection(Vector objectIDsList){
    // Output keeps the input order, with each family's other objects following their family
    // object; an object already in the input may appear twice.
    Vector finalSelectedObjectIDsVecotr=new Vector();
    for(int i=0;i<objectIDsList.size();i++)
    {
       String objectID=(String)objectIDsList.elementAt(i);
       finalSelectedObjectIDsVecotr.addElement(objectID);
           Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
           Hashtable values=(Hashtable)nodeData.get("Values");
           String cadType=(String)values.get("CADType");
           String name=(String)values.get("Name");
           // For a family-type object, every other object of the same family name is pulled in.
           if(typeFamilyLikeClass.contains(cadType)){
             Vector dependentObjectIDsList=null;
             // When the dependents of this family are cached, the instances are appended to that
             // cached list so later lookups include them.
             if(objectIDDependentObjectIDsTable!=null)
                dependentObjectIDsList=(Vector)objectIDDependentObjectIDsTable.get(objectID);
             Vector objectIDsforFamilyName=getInstanceObjectIDsForFamily(name,objectID);
             for(int j=0;j<objectIDsforFamilyName.size();j++){
             String objectID_1=(String)objectIDsforFamilyName.elementAt(j);
             Hashtable values_1=(Hashtable)objectIDNodeDataTable.get(objectID_1);
             Hashtable values_ =(Hashtable)values_1.get("Values");
             // Instances are marked RECOGNIZED in both status fields so the caller's reset loop,
             // which skips anything not RECOGNIZED, resets them too.
             values_.put("RecognizeStatus","RECOGNIZED");
             values_.put("Status","RECOGNIZED");
               finalSelectedObjectIDsVecotr.addElement(objectID_1);
                 if(dependentObjectIDsList!=null){
                  if(!dependentObjectIDsList.contains(objectID_1))
                     dependentObjectIDsList.addElement(objectID_1);
                 }
             }

           }
    }
    return finalSelectedObjectIDsVecotr;

  }

  private Vector getInstanceObjectIDsForFamily(String familyName,String excludedObjectID){
    Vector instanceObjectIDsVector=new Vector();
    // Each object ID is returned once, even when it appears at several family nodes, and
    // excludedObjectID is left out.
    Vector familyNodeIDsVector=(Vector)familyNameNodeIDsArray.get(familyName);

    for(int i=0;i<familyNodeIDsVector.size();i++){
      IEFTreeTableNode node=(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyNodeIDsVector.elementAt(i));
      String objectID=node.objectID;
      if(!instanceObjectIDsVector.contains(objectID) && !objectID.equals(excludedObjectID)){
         instanceObjectIDsVector.addElement(objectID);
      }
    }
    return instanceObjectIDsVector;
  }



  private void changeCheckinUnrecognizedNodesTabIcon(){
       // The RecognizeVersion tab shows the check-in icon while any listed object is UNRECOGNIZED;
       // otherwise the TabIcon entry is removed.
       boolean showIcon=false;
     for(int i=0;i<unrecognizedNodesList.size();i++){
        String objectID=(String)unrecognizedNodesList.elementAt(i);
        Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
        Hashtable values=(Hashtable)nodeData.get("Values");
        String recognizeStatus=(String)values.get("RecognizeStatus");
        if(recognizeStatus.equalsIgnoreCase("UNRECOGNIZED")){
             showIcon=true;
             break;
        }
    }
    Hashtable tabData=(Hashtable)tabsDataTable.get("RecognizeVersion");
    if(showIcon)
       tabData.put("TabIcon","iconTabCheckin.gif");
    else
       tabData.remove("TabIcon");

  }




 private Hashtable getDependentNodesForRecognition(String recognizeStatus,Vector objectIDsVector1){
  // Returns a map from each given object ID to its dependents.
  Hashtable objectIDDependentObjectIDsMap=new Hashtable();

  // The cache is keyed by object ID only, so a list built for one status is returned for later
  // calls with either status.
  if(objectIDDependentObjectIDsTable==null)
    objectIDDependentObjectIDsTable=new Hashtable();

  for(int i=0;i<objectIDsVector1.size();i++){
    String objectID=(String)objectIDsVector1.elementAt(i);
    if(!objectIDDependentObjectIDsTable.containsKey(objectID)){
    Vector dependentobjectIDsVector=new Vector();
    Vector visitedNodesVcetor=new Vector();
    Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(objectID);
    Hashtable values=(Hashtable)nodeData.get("Values");
    String cadType=(String)values.get("CADType");
    String name=(String)values.get("Name");
    // Family-type objects gather dependents from every tree node of their family; other objects
    // gather them from the subtree below their first tree node.
    if(typeFamilyLikeClass.contains(cadType)){
      Vector familyNodeIDsVector=(Vector)familyNameNodeIDsArray.get(name);
      getDependentObjectIDsListForFamily(familyNodeIDsVector,recognizeStatus,objectID,dependentobjectIDsVector,visitedNodesVcetor);
    }else{
      Vector dependentNodeIDs=(Vector)sharedPartIdentityNodeIDsArray.get(objectID);
      IEFTreeTableNode node=(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(dependentNodeIDs.elementAt(0));
      getDependentObjectIDsList(node,recognizeStatus,objectID,dependentobjectIDsVector,visitedNodesVcetor);
    }
    // The same Vector goes into the result and the cache, so later changes to one show in the
    // other.
    objectIDDependentObjectIDsMap.put(objectID,dependentobjectIDsVector);
    objectIDDependentObjectIDsTable.put(objectID,dependentobjectIDsVector);
    }else{
    objectIDDependentObjectIDsMap.put(objectID,(Vector)objectIDDependentObjectIDsTable.get(objectID));
    }
  }
  return objectIDDependentObjectIDsMap;
 }


 private void getDependentObjectIDsList(IEFTreeTableNode node,String nodeStatusFlag,String objectID,Vector dependentobjectIDsVector,Vector visitedNodesVcetor){
   // The visited list only stops the family walk from starting again at a family node already
   // reached inside another member's subtree; the recursion below does not check it.
   visitedNodesVcetor.addElement(node.nodeID);
   Vector childNodes=node.childNodes;
  // Depth-first: each child is tested, then its own subtree is walked.
  for(int i=0;i<childNodes.size();i++){
    IEFTreeTableNode childNode=(IEFTreeTableNode)childNodes.elementAt(i);
    setDepandentObjectIDForNode(childNode,nodeStatusFlag,objectID,dependentobjectIDsVector);
    getDependentObjectIDsList(childNode,nodeStatusFlag,objectID,dependentobjectIDsVector,visitedNodesVcetor);
  }
 }
 private void setDepandentObjectIDForNode(IEFTreeTableNode node,String nodeStatusFlag
 ,String objectID,Vector dependentobjectIDsVector){
  Hashtable  childNodeData1=(Hashtable)objectIDNodeDataTable.get(node.objectID);
  Hashtable values1=(Hashtable)childNodeData1.get("Values");
  // Matches on Status, not RecognizeStatus, ignoring case; the starting object and objects already
  // listed are skipped.
  String recognizeStatus=(String)values1.get("Status");
  if(!dependentobjectIDsVector.contains(node.objectID) && !objectID.equalsIgnoreCase(node.objectID) && recognizeStatus.equalsIgnoreCase(nodeStatusFlag))
    dependentobjectIDsVector.addElement(node.objectID);

 }

 private void getDependentObjectIDsListForFamily(Vector familyNodeIDsVector,String nodeStatusFlag,String objectID,Vector dependentobjectIDsVector,Vector visitedNodesVcetor){
   for(int i=0;i<familyNodeIDsVector.size();i++){
     IEFTreeTableNode node=(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(familyNodeIDsVector.elementAt(i));
     if(!visitedNodesVcetor.contains(node.nodeID)){
       // Family nodes themselves are candidates as well as their descendants.
       setDepandentObjectIDForNode(node,nodeStatusFlag,objectID,dependentobjectIDsVector);
       getDependentObjectIDsList(node,nodeStatusFlag,objectID,dependentobjectIDsVector,visitedNodesVcetor);
     }
   }
 }

 public void setSystemCaseSensitiveFlag(boolean flag){
   isSystemCaseSensitive=flag;
 }


	private void writeCustomViewContent(StringBuffer buffer,IEFTreeTableNode node){

    Hashtable nodeData=(Hashtable)objectIDNodeDataTable.get(node.objectID);
    Hashtable values=(Hashtable)nodeData.get("Values");
    Hashtable cellTypes=(Hashtable)nodeData.get("CellTypes");

    String formName="form"+(FORM_COUNTER++);
    Hashtable tabData=(Hashtable)tabsDataTable.get("RecognizeVersion");
   	Vector tableColumnData=(Vector)tabData.get("TableColumnData");

    // A non-empty CueClass gives every custom cell in the row that CSS class, defined by the style
    // blocks getTableData writes.
    String cueClass = (String) values.get("CueClass");
    String cueClassAttrib = "";
        if(cueClass != null && !"".equals(cueClass))
            cueClassAttrib="class=\"" + cueClass + "\"";

    for(int i=0;i<tableColumnData.size();i++){
        Hashtable columnData=(Hashtable)tableColumnData.elementAt(i);
        String colID=(String)columnData.get("ColumnID");
        String cellType=(String)cellTypes.get(colID);
        String value=(String)values.get(colID);
  	  // Only checkbox columns of the RecognizeVersion tab appear in this view, and they call
  	  // parent.changeNodeSelection.
  	  if(cellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)){
        buffer.append("<td align='center'><input type=\"checkbox\" name=\""+colID+"\" "+((value.equalsIgnoreCase("true"))?"checked='true'":"")+" onClick=\"parent.changeNodeSelection('"+node.nodeID+"',this)\"/></td>");
        buffer.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
  	  }
    }

   	Hashtable customViewTabData = (Hashtable) tabsDataTable.get("CustomView");
    Vector customViewColumns = (Vector)customViewTabData.get("TableColumnData");
    Vector customViewColumnValues = (Vector) values.get("CustomTable");
    // Custom values are matched to columns by position; if the counts differ, every custom column
    // gets an empty cell, so the row width stays the same.
    if(customViewColumnValues.size() == customViewColumns.size()) {
    	for(int i=0;i<customViewColumns.size();i++){
       		buffer.append("<td  "+cueClassAttrib+" align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML((String)customViewColumnValues.elementAt(i))+"</td>");
       		buffer.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    	}
    }else{
        for(int i=0;i<customViewColumns.size();i++){
            buffer.append("<td "+cueClassAttrib+" align='left' nowrap='true'>"+"" +"</td>");
            buffer.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
    	}
   	}
  }


 /**  Returns the name of the functional page associated with this class.
  *
  *  @returns String.
  */
  public String getFunctionalPageName() {
    return FUNCTIONAL_PAGE_NAME;
  }

private void showAlertForUnrecognizedInstances(IEFUIObjectHelper uiObjectHelper_2,String integrationName_2){
 try{
		// Nothing is shown when no family qualifies.
		Vector familiesNameWithUnrecognizedInstancesList = getFamiliesWithUnrecognizedInstancesList();
		if(familiesNameWithUnrecognizedInstancesList == null || familiesNameWithUnrecognizedInstancesList.isEmpty())
			return;
		StringBuffer strBuf = new StringBuffer();
		int strListSize = familiesNameWithUnrecognizedInstancesList.size();
		// Names are joined with a comma and a space and end with a period; e.g. F1 and F2 give F1,
		// F2.
		for(int i =0; i<strListSize; i++) {
			if(i == (strListSize-1)) {
				strBuf.append(familiesNameWithUnrecognizedInstancesList.get(i));
				strBuf.append('.');
			} else {
				strBuf.append(familiesNameWithUnrecognizedInstancesList.get(i));
				strBuf.append(',');
				strBuf.append(' ');
			}
		}
		uiObjectHelper_2.callCommandHandler(integrationName_2,"showAlert",uiObjectHelper_2.getString("mcadIntegration.Applet.Message.FamiliesHavingUnRecognizedNodes") +" : \n"+strBuf.toString(),false);
	}catch(MCADException mcaEx){
    	// A failed alert is only logged.
    	uiObjectHelper_2.logDebugMessage(mcaEx.getMessage());
    }

}

private Vector getFamiliesWithUnrecognizedInstancesList(){
Vector toReturn = new Vector();
try{
	// Both tables are read from fields; a missing one raises an exception that is logged, and
	// whatever was collected so far is returned.
	Hashtable fmlyName_UnrecogInstsDataTable = familiesWithUnrecognizedInstancesList;
	Hashtable fmlyName_NodeIDWithoutSharedTable = familyNameNodeIDsWithoutSharedTable;
	Enumeration famlNameEnu = fmlyName_NodeIDWithoutSharedTable.keys();
	while(famlNameEnu.hasMoreElements()){
		String familyName = (String)famlNameEnu.nextElement();
		// A family is listed only when it has unrecognized instances and more instances in total
		// than unrecognized ones; e.g. 4 instances with 1 unrecognized is listed, while 3 of 3 is
		// not.
		if(fmlyName_UnrecogInstsDataTable.containsKey(familyName)){
		int noOfUnrecInst = ((Vector)fmlyName_UnrecogInstsDataTable.get(familyName)).size();
		int totalInstsOfFamily = ((Vector)fmlyName_NodeIDWithoutSharedTable.get(familyName)).size();
			if(totalInstsOfFamily > noOfUnrecInst) {
				toReturn.add(familyName);
			}
		}
	}
  }catch(Exception ex){
    uiObjectHelper.logDebugMessage(ex.getMessage());
  }
return toReturn;
}

}
