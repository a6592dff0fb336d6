package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class extends the IEFTreeTable and provides implementation for Save As function call.
 */

public class IEFSaveAsPage extends IEFTreeTable implements Serializable {

	public String rootBusID 			= "";
	public String instanceName			= "";
	/**
	 * Keyed by objectID; each value is a Vector of node IDs.
	 */
	public Hashtable sharedPartIdentityNodeIDsArray = null; // Parts which has more than one references in the StructureTree
	public boolean isAtributeBasedConfiguration = false;
	public boolean isSystemCaseSensitive = false;
	public String unsupportedChars = null;
	private static final String FUNCTIONAL_PAGE_NAME = "SaveAs";

	private boolean refreshRequired = false;

	private int FORM_COUNTER = 0;

	/**
	 * The same separators build and parse the name lists below.
	 */
	private final String unitSeparator = MCADAppletServletProtocol.UNIT_SEPERATOR;

	private final String recordSeparator = MCADAppletServletProtocol.RECORD_SEPERATOR;

	

	/**
	 * This method returns string containing the <tr> values for the given tab.
	 * SaveAs is a custom ui page, so the implementation overrides the abstract class
	 * method. 
	 * 
	 * @param activeTabName :
	 *            Tab which is currently selected
	 * @return String : String containing <tr> values
	 *  
	 */
	public String getTableData(String activeTabName) {

		StringBuffer tableDataBuffer = new StringBuffer();
		this.activeTabName = activeTabName;
		
		// Each entry maps a CSS body to a class name, e.g. "color:red" and "cue1" give
		// ".cue1{color:red}". The styles come before the rows.
		if(styleClassTable!=null && "CustomView".equals(activeTabName))
		{
			Enumeration styleKeys 	= styleClassTable.keys();
			while(styleKeys.hasMoreElements())
			{
				String style = (String)styleKeys.nextElement();
				String cueClassName = (String)styleClassTable.get(style);
				tableDataBuffer.append("<STYLE TYPE=\"text/css\">."+cueClassName+"{"+style+"}</style>");				
			}
		}

		// An empty name and "SaveAs" both mean the initial load. Any tab other than these and
		// CustomView yields an empty string, and a null name is not accepted.
		if (activeTabName.trim().equals("")
				|| activeTabName.trim().equals(FUNCTIONAL_PAGE_NAME)) {
			// initial load
			//set top invisible node height
			rowIndx 			= 0;
			totalNumberOfRows 	= 0;
			// The counting pass must finish before the limits are adjusted and before any row is
			// written.
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			
			// Near the end of the tree, the window is shifted back by its overshoot. For example,
			// max 50, min 40 and 30 rows give min 40 - 20 = 20 and max 30. With min 10 the result
			// is -10 and max stays at 50. The shift is skipped when min is 0 or there are no rows.
			if(maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0 )
			{
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				
				if(minRowLimit > 0)
					maxRowLimit = totalNumberOfRows;
			}

			// rowIndx is reset so the write pass numbers rows from zero again.
			rowIndx = 0;		
			// Rows go into their own buffer so the spacer rows around them are built after the
			// write pass; the heights they read are fields of this page, which the pass receives.
			StringBuffer visibleNodeContent = new StringBuffer();
			//write the tree table nodes content
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent, this);
			}
			
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='" + topInvisibleNodeHeight + "' colspan='");
			// Each column writes a value cell and a separator image cell, hence the doubling; 3
			// columns give colspan 14.
			tableDataBuffer.append((getColumnCount("") * 2) + 8);
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='" + bottomInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append((getColumnCount("") * 2) + 8);
			tableDataBuffer.append("'></td></tr>");
		}
		else if (activeTabName.trim().equals("CustomView")) {

			rowIndx 			= 0;
			totalNumberOfRows 	= 0;
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			
			if(maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows != 0 )
			{
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				
				if(minRowLimit > 0)
					maxRowLimit = totalNumberOfRows;
			}
			
			rowIndx = 0;						
			StringBuffer visibleNodeContent = new StringBuffer();
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent, this);
			}
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='" + topInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append((getColumnCount("") * 2) + 8);
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='" + bottomInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append((getColumnCount("") * 2) + 8);
			tableDataBuffer.append("'></td></tr>");
		}

		return tableDataBuffer.toString();
	}

	/**
	 * This method sets the fieldset values based on the type of the control for the
	 * Save As page.
	 * 
	 * @param tableDataBuffer :
	 *            String Buffer to which the fieldset details are appended
	 * @param treeTableNode :
	 *            Current treetable node for which the fieldset is constructed
	 * @return void
	 *  
	 */

	public void setFormData(StringBuffer tableDataBuffer,
			IEFTreeTableNode treeTableNode) {

		// activeTabName is stored by getTableData, so that call must come before rows are built.
		if (activeTabName.trim().equals("CustomView")) {
			
			writeCustomViewContent(tableDataBuffer, treeTableNode);
			return;
		}
		// get the values and cell types for this object


		Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable	 	= (Hashtable) nodeDataTable.get("Values");
		Hashtable cellTypesTable 	= (Hashtable) nodeDataTable.get("CellTypes");
		Hashtable optionsTable 		= (Hashtable) nodeDataTable.get("Options");
		String name 				= (String) valuesTable.get("DisplayName");
		String isSelected			= (String) valuesTable.get("Selected");

		String formName = "form" + FORM_COUNTER++;

		//writes the checkbox
		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
						+ (isSelected.equalsIgnoreCase("true") ? "checked='true'" : "") 
						+ " onClick=\"parent.changeNodeSelection('"
						+ treeTableNode.nodeID + "',this)\"/></td>");
		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");

		// Columns always come from the SaveAs tab definition. Every column needs a cell type;
		// types other than label and edit box write no cells.
		Hashtable tabDataTable 	= (Hashtable) tabsDataTable.get(FUNCTIONAL_PAGE_NAME); 
		Vector columnsData 		= (Vector) tabDataTable.get("TableColumnData");
		
		for (int i = 0; i < columnsData.size(); i++) {

			Hashtable columnDataTable = (Hashtable) columnsData.elementAt(i);
			String columnID 	= (String) columnDataTable.get("ColumnID");
			String columnType 	= (String) cellTypesTable.get(columnID);
			String columnValue 	= (String) valuesTable.get(columnID);
			
			if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
				tableDataBuffer.append("<td align='left' nowrap='true'>"
						+ escapeHtml(columnValue) + "</td>");
				tableDataBuffer
						.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
				tableDataBuffer
						.append("<td align='center'><input type=\"text\" name=\""
								+ columnID
								+ "\" value=\""
								+ escapeHtml(columnValue) 
								+ "\" size=\"10\" onChange=\"parent.changeNodeCellValue('"
								+ treeTableNode.nodeID + "',this)\"/></td>");

				tableDataBuffer
						.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");

			} 
		}
	}

	/**
	 * This method is called to change the node selection when user clicks check box for
	 * this node.
	 * 
	 * Arguments string is delimited with | to get Node id, actual Node selected status
	 * in checkbox and whether child nodes are to be selected
	 * 
	 * @param argumentsString :
	 *            Combined nodeID, user selection and child selection flag
	 * @return String : true when the states needs to be reloaded
	 *  
	 */

	public String changeNodeSelection(String argumentsString) {
 
		String isRefreshRequired = null; 
		
		// This is a field written during the recursive cascade, so it is cleared before each click
		// is handled.
		refreshRequired = false;

		Enumeration elementsEnumeration = MCADUtil.getTokensFromString(
				argumentsString, "|");
		// The argument must hold nodeID|isPicked|selectChildNodes, e.g. "n12|true|true", and
		// nodeID must be a known node.
		String nodeID 				= (String) elementsEnumeration.nextElement();
		String isPicked 			= (String) elementsEnumeration.nextElement();
		String selectChildNodes 	= (String) elementsEnumeration.nextElement();

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
				.get(nodeID);

		changeNodeSelectionForPart(treeTableNode, isPicked, selectChildNodes);

		// A node is shared when its object appears at more than one place in the tree; the other
		// rows showing it must be redrawn too.
		if (refreshRequired || isSharedPart(treeTableNode.objectID)) {
			isRefreshRequired = IEFUIObject.TRUE;
		} else {
			isRefreshRequired = IEFUIObject.FALSE;
		}

		return isRefreshRequired;
	}

	/*
	 * Change the node selection of this part
	 */
	private void changeNodeSelectionForPart(IEFTreeTableNode treeTableNode,
			String isPicked, String selectChildNodes) {

		// get the values for this object

		Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable	 	= (Hashtable) nodeDataTable.get("Values");		
		// Selection is stored per objectID, not per tree node, so every node showing the same
		// object changes with it. That is why a shared part forces a refresh.
		valuesTable.put("Selected", isPicked);	
			
		// Children are cascaded only when both flags are true; unchecking a node never touches its
		// children.
		if (selectChildNodes.equalsIgnoreCase(IEFUIObject.TRUE)) {
			if(isPicked.equalsIgnoreCase(IEFUIObject.TRUE))
			{ 
				for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
						.elementAt(i);
				changeChildNodeSelection(childTreeTableNode, selectChildNodes);
			}
			}
		}

	}

	/*
	 * Recursively selects this node and its children
	 */
	private void changeChildNodeSelection(IEFTreeTableNode treeTableNode,
			String selectChildNodes) {

		// Any cascaded change alters rows other than the clicked one, so the caller must redraw.
		refreshRequired = true;
		
		changeNodeSelectionForPart(treeTableNode, IEFUIObject.TRUE,
				selectChildNodes);

		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
					.elementAt(i);
			changeChildNodeSelection(childTreeTableNode, selectChildNodes);
		}
	}

	/**
	 * Change the selection for all the objects in this page.
	 * 
	 * @param isSelected :
	 *            Select or deselect
	 * @return String : Refresh flag (always true)
	 *  
	 */
	public String changeSelectionForAll(String isSelected) {

		// Every object is set to the given value as passed, and the page always redraws.
		String isRefreshRequired = IEFUIObject.TRUE;

		Enumeration objectDataElements = objectIDNodeDataTable.elements();
		while (objectDataElements.hasMoreElements()) {

			Hashtable nodeDataTable = (Hashtable) objectDataElements
					.nextElement();
			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			valuesTable.put("Selected", isSelected);
		}

		return isRefreshRequired;
	}

	/**
	 * Collects the selected nodes details and submits the save as command.
	 * 
	 * @param submitOptions:
	 *            User input
	 * @return String : Error code string
	 *  
	 */
	public String submitPage(String submitOptions) {

		String returnValue = IEFUIObject.TRUE;
		// updateProgressBarData only adds to this count, so it starts from zero for each submit.
		metaMaxCount = 0; //reset to zero for the current operation
		fileMaxCount = 0; //reset to zero for the current operation
		
		try {
			// The progress bar is never shown for IRIX Mozilla browsers, so it is not closed there
			// either.
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener
					.showProgressBar(
							"progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0", false);
			}
			selectedPageData = getSelectedNodesData();
			
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener
					.closeProgressBar();
			}

			// An empty list means no node has a SaveAs name. A message is returned instead of the
			// flag.
			if (""
					.equals(((Hashtable) selectedPageData)
							.get("selectedList"))) {
				
				returnValue = objectListener
				.getString("mcadIntegration.Applet.Message.EnterSaveAsName");

			} else {
				
				// To display progress bar with correct data.
				updateProgressBarData(false);
				objectListener.callCommandHandler(integrationName,
						"saveAsSelected", submitOptions, false);
				 
			}
		} catch (Exception e) {
			
			if(!objectListener.isBrowserIRIXMozilla()){
				objectListener.closeProgressBar();						
			}
			// Validation failures raised while collecting nodes reach the caller as their message.
			returnValue =  e.getMessage();
		}

		return returnValue;
	}

	/*
	 * Gets the hashtable containing the selected data This will be sent to server to
	 * save as the selected nodes
	 * 
	 * @return Selected page element as hashtable
	 */
	private Hashtable getSelectedNodesData() throws Exception {

		Hashtable selectedData 			= new Hashtable();
		StringBuffer selectedBusIDsBuffer 		= new StringBuffer("");

		Vector rootNodes = getTreeTableRootNodes();

		for (int i = 0; i < rootNodes.size(); i++) {
			IEFTreeTableNode rootNode = (IEFTreeTableNode) rootNodes
					.elementAt(i);
			setSelectedNodes(rootNode, selectedBusIDsBuffer);
		}

		selectedData.put("selectedList",
				selectedBusIDsBuffer.toString());
		
		selectedData.put("IntegrationName",
				getIntegrationName(""));

		selectedData.put("busId", rootBusID);
		
		// The page-level instance name is sent only when it is non-empty.
		if(!(instanceName == null || "".equals(instanceName)))
			selectedData.put("instanceName", instanceName);

		return selectedData;
	}

	/*
	 * Recursive call to set the selected nodes information of the tree table, which can
	 * be used by the server to save as these objects.
	 * Each renamed node is appended as busId|instanceName|newName|targetRevision@
	 */
	private void setSelectedNodes(IEFTreeTableNode treeTableNode,
			StringBuffer selectedBusIDsBuffer) throws Exception {

		// get the values for this object
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");

		String oldName 		= (String) valuesTable.get("Name");
		String busId 		= (String) valuesTable.get("ID");	
		// This local shadows the instanceName field sent to the server.
		String instanceName = (String) valuesTable.get("InstanceName");
		// Only nodes with a non-empty SaveAs are written; the Selected flag is not consulted here.
		String renameTo 	= (String) valuesTable.get("SaveAs");
		String versionTo 	= (String) valuesTable.get("TargetRevision");
		String cadType		= (String) valuesTable.get("CADType");
		String designType	= (String) valuesTable.get("Design");
		String oldRevision	= (String) valuesTable.get("Revision");
		String oldVersion	= (String) valuesTable.get("Version");


		//If instance name is blank it is a part, else an assembly
		String objName = oldName;
		// A non-empty instance name replaces the name used for comparison and messages; null
		// becomes "" so the record below gets an empty field.
		if (instanceName != null && !instanceName.equals(""))
			oldName = instanceName;
		else
			instanceName = "";
		

		if (!"".equals(renameTo)) {
			
			//Check for bad characters
			boolean isNameWithBadChars = validateForBadChars(unsupportedChars, renameTo);
			// A false result from validateForBadChars leads to the invalid-characters message.
			if(!isNameWithBadChars){
				Hashtable tokensTable = new Hashtable();
				tokensTable.put("NAME", oldName);
				String invalidNewNameMsg = null;
				if(instanceName==null || instanceName.equals(""))
					invalidNewNameMsg = objectListener.getString("mcadIntegration.Server.Message.NameContainsInvalidCharacters", tokensTable);
				else{
					tokensTable.put("INSTANCENAME", instanceName);
					invalidNewNameMsg = objectListener.getString("mcadIntegration.Server.Message.InstanceNameContainsInvalidCharacters", tokensTable);
				}
				
				MCADException.createException(invalidNewNameMsg + unsupportedChars +
						objectListener.getString("mcadIntegration.Server.Message.AlertRemoveInValidChars"),null);
			}
			
			//Saveas name cannot be same as legacy name
			boolean doesNameMatch = false;
			// When the system is not case-sensitive, "Bracket" and "BRACKET" count as the same
			// name.
			if (isSystemCaseSensitive)
			{
				if (renameTo.equals(oldName))
					doesNameMatch = true;
			}
			else
			{	//test by converting to lower cases
				String renameToWithLowerCase = renameTo.toLowerCase();
				String oldNameWithLowerCase = oldName.toLowerCase();
				if (renameToWithLowerCase.equals(oldNameWithLowerCase))
					doesNameMatch = true;
			}
		  	//check if names match and if match save as its legacy name
			if(doesNameMatch){			
				Hashtable tokensTable = new Hashtable();
				tokensTable.put("NAME", renameTo);
				MCADException.createException(objectListener.getString("mcadIntegration.Server.Message.CanNotCloneObjectWithSameNameAsOriginal", tokensTable),null);
			}
			
			
			// If version is blank throw error
			if("".equals(versionTo))
			{				
				MCADException.createException(objectListener.getString("mcadIntegration.Applet.Message.EnterTargetRevision"),null);				
			}
			
			// Records are appended parent before children, e.g. busId "b1", no instance, name
			// "P100", revision "A" give "b1||P100|A@".
			selectedBusIDsBuffer.append(busId);
			selectedBusIDsBuffer.append("|");
			selectedBusIDsBuffer.append(instanceName);
			selectedBusIDsBuffer.append("|");
			
				selectedBusIDsBuffer.append(renameTo);
			
			selectedBusIDsBuffer.append("|");
			selectedBusIDsBuffer.append(versionTo);
			selectedBusIDsBuffer.append("@");
		}
	
		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
					.elementAt(i);
			setSelectedNodes(childTreeTableNode, selectedBusIDsBuffer);
		}

	}

	/*
	 * Checks whether the part is a duplicate, by comparing it with the duplicate part
	 * table
	 * 
	 * @param objectID
	 * 
	 * @return
	 */
	private static String escapeHtml(String value) {
		// Null passes through unchanged. Both quote kinds are escaped so output fits element text
		// and single- or double-quoted attributes; "a<b" becomes "a&lt;b".
		if (value == null)
			return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	private boolean isSharedPart(String objectID) {

		// The table must be set before this is called; an object with no entry or one node is not
		// shared.
		Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);

		if (nodeIDs != null && nodeIDs.size() > 1)
			return true;

		return false;
	}

	/*
	 * Writes the custom view data for this node
	 * 
	 * @param tableDataBuffer
	 * 
	 * @param treeTableNode
	 */
	private void writeCustomViewContent(StringBuffer tableDataBuffer,
			IEFTreeTableNode treeTableNode) {
 
		// get the values for this object

		Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable 		= (Hashtable) nodeDataTable.get("Values");
		String isSelected			= (String) valuesTable.get("Selected");
		String cueClass    			= (String) valuesTable.get("CueClass");
		
		String formName = "form" + FORM_COUNTER++;
		
		//writes the checkbox
		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
						+ (isSelected.equalsIgnoreCase("true") ? "checked='true'" : "") 
						+ " onClick=\"parent.changeNodeSelection('"
						+ treeTableNode.nodeID + "',this)\"/></td>");
		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		
		// The class name becomes attribute text, or nothing, so it can go straight into each cell.
		if(cueClass!=null && !"".equals(cueClass))
			cueClass = "class=\""+cueClass+"\"";
		else
			cueClass = "";
		
		Hashtable tabDataTableCustomView 	= (Hashtable) tabsDataTable.get("CustomView"); 
		Vector columnsDataCustomView 		= (Vector) tabDataTableCustomView.get("TableColumnData");
		
		if (valuesTable.containsKey("CustomTable")) 
		{
			Vector customData = (Vector)valuesTable.get("CustomTable");
			
			// Custom values are used only when their count matches the columns; otherwise blanks
			// keep the row as wide as the header.
			if(customData.size()==columnsDataCustomView.size())
			{
			
				for(int i=0;i<columnsDataCustomView.size();i++)
				{
					String columnValue = (String)customData.elementAt(i);
					
					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"
							+ escapeHtml(columnValue) + "</td>");
					tableDataBuffer
							.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
			else
			{
				for(int i=0;i<columnsDataCustomView.size();i++)
				{
					String columnValue = "";
					
					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"
							+ columnValue + "</td>");
					tableDataBuffer
							.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
		}
		
		else  // if there is no data for this node, show all blanks
		{
			
			for(int i=0;i<columnsDataCustomView.size();i++)
			{
				String columnValue = "";
				
				tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"
						+ columnValue + "</td>");
				tableDataBuffer
						.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}
		
		return;
	}

		/**
		 * This method is called to change the value of the input boxes.
		 * 
		 * @param argumentsString :
		 *            Changed values string
		 * @return String : refresh flag
		 *  
		 */
	
		public String changeNodeCellValue(
				String argumentsString) {
	
			String isRefreshRequired = IEFUIObject.FALSE;
	
			// The argument must hold nodeID|fieldName|fieldType|fieldValue. An unknown nodeID
			// changes nothing and returns FALSE.
			Enumeration elementsEnumeration = MCADUtil.getTokensFromString(
					argumentsString, "|");
			String nodeID 		= (String) elementsEnumeration.nextElement();
			String fieldName 	= (String) elementsEnumeration.nextElement();
			String fieldType 	= (String) elementsEnumeration.nextElement();
			String fieldValue 	= (String) elementsEnumeration.nextElement();
	
			if (nodeIDtreeTableNodeTable.containsKey(nodeID)) {
	
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
						.get(nodeID);

				Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
				Hashtable valuesTable 		= (Hashtable) nodeDataTable.get("Values");
				// The integration name is matched case-insensitively here. The value is
				// upper-cased and copied to the family node and the generic instance node, and
				// this integration always refreshes.
				if ("MxPro".equalsIgnoreCase(integrationName)) {
					// values are stored in upper case for this integration
					fieldValue = fieldValue.toUpperCase();		
					
					String isPROEInstanceGeneric	= (String)valuesTable.get("IsPROEInstanceGeneric");
					String PROEGenericInstanceId	= (String)valuesTable.get("PROEGenericInstanceId");
					
					// IsPROEInstanceGeneric must be present for this integration.
					if(isPROEInstanceGeneric.equalsIgnoreCase("true")){

						String familyID = (String)valuesTable.get("FamilyID");
						Hashtable familyNodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(familyID);
						if(familyNodeDataTable != null)
						{
							Hashtable familyValuesTable 		= (Hashtable) familyNodeDataTable.get("Values");				
							//setting the same value on the family node
							familyValuesTable.put(fieldName, fieldValue);
						}
						isRefreshRequired = IEFUIObject.TRUE;
					}
					if(PROEGenericInstanceId != null && ! PROEGenericInstanceId.equals(""))
					{
						// The generic instance object must be in the table.
						Hashtable genericInstanceNodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(PROEGenericInstanceId);
						Hashtable genericInstanceValuesTable 	= (Hashtable) genericInstanceNodeDataTable.get("Values");
						//setting the same value on the generic instance node
						genericInstanceValuesTable.put(fieldName, fieldValue);
						isRefreshRequired = IEFUIObject.TRUE;
					}
					isRefreshRequired = IEFUIObject.TRUE;
				}
				
				// The value is stored after the copies, so all of them hold the same upper-cased
				// value.
				valuesTable.put(fieldName, fieldValue);
	
				if (isSharedPart(treeTableNode.objectID)) {
					isRefreshRequired = IEFUIObject.TRUE;
				}
			}
	
			return isRefreshRequired;
		}

		/**
		 * This method returns string containing all the selected objects names and their
		 * respective IDs delimited by individual delimiter tokens.
		 * 
		 * @param argumentsString :
		 *            Empty string, as no parameter is required
		 * @return String : Object ID and name token delimited string
		 *  
		 */
		public String getAllNamesForRegularExpression(String argumentsString) {

			StringBuffer allObjectNames = new StringBuffer();
			
			// Each selected object gives objectID, recordSeparator, name, unitSeparator. The name
			// is SaveAs if set, else InstanceName, else Name. Order follows table enumeration;
			// setNewSaveAsName parses this format back.
			Enumeration objectIDsElements = objectIDNodeDataTable.keys();
			while (objectIDsElements.hasMoreElements()) {
				String objectID = (String) objectIDsElements.nextElement();
				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
				String isSelected		= (String) valuesTable.get("Selected");
				
				// Only exactly "true" counts here, while the checkbox accepts any case.
				if(isSelected.equals("true"))
				{							
					String objName = (String) valuesTable.get("Name");
					String instanceName = (String) valuesTable.get("InstanceName");
					String previousSaveAsName = (String) valuesTable.get("SaveAs");
					//If instance name is blank it is a part, else an assembly
					if (instanceName != null && !instanceName.equals(""))
						objName = instanceName;
					if(previousSaveAsName != null && !previousSaveAsName.equals(""))
						objName = previousSaveAsName;
					allObjectNames.append (objectID);
					allObjectNames.append (recordSeparator);
					allObjectNames.append (objName);
					allObjectNames.append (unitSeparator);
				}
				
			}

			return allObjectNames.toString();

		}

		/**
		 * This method sets the supplied names to the nodes by parsing the input string.
		 * 
		 * @param argumentsString :
		 *            String containing names token delimited by individual token
		 * @return String : Refresh flag
		 *  
		 */
		public String setNewSaveAsName(String argumentsString) {

			// Empty input returns a message instead of the refresh flag.
			if(argumentsString == null || argumentsString.length() == 0)
			{
				return objectListener.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
			}
			
			String isRefreshRequired = IEFUIObject.TRUE;

			Enumeration objectIDNewNameElements = MCADUtil.getTokensFromString(argumentsString, unitSeparator);
			while (objectIDNewNameElements.hasMoreElements()) {

				String objectIDNewNamePair = (String) objectIDNewNameElements
						.nextElement();

				Enumeration objectDetailsElements = MCADUtil
						.getTokensFromString(objectIDNewNamePair,
								recordSeparator);
				// Each pair must hold both tokens, and objectID must be in the table.
				String objectID = (String) objectDetailsElements.nextElement();
				String saveAsName = (String) objectDetailsElements.nextElement();

				// Names are upper-cased for these integrations
				if ("MxPRO"
						.equals(integrationName)
						|| "MxCATIAV4"
								.equals(integrationName))
					saveAsName = saveAsName.toUpperCase();

				Hashtable nodeDataTable 	= (Hashtable) objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable 		= (Hashtable) nodeDataTable.get("Values");
				valuesTable.put("SaveAs", saveAsName);
			}

			return isRefreshRequired;

		}

		/**
		 * This method generates auto names on the server for the selected nodes and sets
		 * them as their save as names.
		 * 
		 * @param argumentsString :
		 *            Model and drawing auto name series delimited by |
		 * @return String : Refresh flag or error message
		 *  
		 */
		public String setSaveAsAutoName(String argumentsString) {

			String isRefreshRequired = IEFUIObject.TRUE;

			//Get the model and drawing auto name series
			Enumeration autoSeriesTokens = MCADUtil.getTokensFromString(argumentsString, "|");
			String cadModelAutoSeries = (String)autoSeriesTokens.nextElement();
			String cadDrawingAutoSeries = (String)autoSeriesTokens.nextElement();
			try {
				String autoSeriesName	= argumentsString;
				//count the selected model and drawing nodes
				int modelNamesCount		= 0;
				int drawingNamesCount 	= 0; 
				
				Enumeration objectIDsKeys = objectIDNodeDataTable.keys();
				
				while (objectIDsKeys.hasMoreElements()) {
					String objectID = (String) objectIDsKeys
							.nextElement();
					Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
							.get(objectID);
					Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
					String isSelected = (String) valuesTable.get("Selected");		
					String cadType = (String) valuesTable.get("CADType");
					if(isSelected.equals("true"))
					{
						// These four CAD types draw from the drawing series; every other type
						// draws from the model series. The second pass below uses the same test.
						if (cadType.equals("drawing") || cadType.equals("layout")
							|| cadType.equals("format") || cadType.equals("diagram")){
							drawingNamesCount++;
						}
						else
							modelNamesCount++;
					}
				}
				
				Hashtable parametersTable = new Hashtable();
				
				parametersTable.put("Command", "generateAutoNames");
				parametersTable.put("ModelSeriesName", cadModelAutoSeries);
				parametersTable.put("DrawingSeriesName", cadDrawingAutoSeries);
				parametersTable.put("ModelNamesCount", String.valueOf(modelNamesCount));
				parametersTable.put("DrawingNamesCount", String.valueOf(drawingNamesCount));

				Hashtable autoNamesTable = (Hashtable)objectListener.executeCommandOnServer(parametersTable,"");
				
				Vector modelNamesList = (Vector)autoNamesTable.get("Model");
				Vector drawingNamesList = (Vector)autoNamesTable.get("Drawing");

				
				//Again traverse through the table and set the autoname as save as
				modelNamesCount = 0;
				drawingNamesCount = 0;

				
				
				// This pass must visit the selected objects with the same counts the first pass
				// used. Names are handed out in table enumeration order, not tree order. For
				// example, three selected objects with one drawing send ModelNamesCount 2 and
				// DrawingNamesCount 1, and the server lists must hold at least that many names.
				Enumeration objectIDsElements = objectIDNodeDataTable.keys();
				while (objectIDsElements.hasMoreElements()) {
					
					String objectID = (String) objectIDsElements.nextElement();
					Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
					Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
					String isSelected		= (String) valuesTable.get("Selected");
					if(isSelected.equals("true"))
					{
						String objName = (String) valuesTable.get("Name");
						String instanceName = (String)valuesTable.get("InstanceName");
						String previousSaveAsName = (String) valuesTable.get("SaveAs");
						String cadType = (String) valuesTable.get("CADType");

						//If instance name is blank it is a part, else an assembly
						if (instanceName != null && !instanceName.equals(""))
							objName = instanceName;
						if(previousSaveAsName != null && !previousSaveAsName.equals(""))
							objName = previousSaveAsName;
						String saveAsName = null;
						if (cadType.equals("drawing") || cadType.equals("layout")
								|| cadType.equals("format") || cadType.equals("diagram")){
							saveAsName = (String)drawingNamesList.elementAt(drawingNamesCount);
							drawingNamesCount++; 
						}
						else {
							saveAsName = (String)modelNamesList.elementAt(modelNamesCount);
							modelNamesCount++;
						}
								
						// Names are upper-cased for these integrations
						if ("MxPRO"
							.equals(integrationName)
							|| "MxCATIAV4"
									.equals(integrationName))
							saveAsName = saveAsName.toUpperCase();
							
						valuesTable.put("SaveAs", saveAsName );
					}
				}
			} catch (Exception e) {
				// Any failure returns its message instead of the refresh flag. Objects named
				// before the failure keep their new SaveAs value.
				isRefreshRequired = e.getMessage();
			}
			
			return isRefreshRequired;		
		}

		/**
		 * This method is used to get the functional page name.
		 * 
		 * @return String : SaveAs
		 *  
		 */
		public String getFunctionalPageName() {

			return FUNCTIONAL_PAGE_NAME; 
		}
		
		/**
		 * Method to update "metaMaxCount" value which will be used to display
		 * data in progress bar.
		 * @param isFileDataRequired not used by this page.
		 */
		
		protected void updateProgressBarData(boolean isFileDataRequired)
		{
			//count the objects which have a save as name
			Enumeration objectIDElements = objectIDNodeDataTable.keys();
			while (objectIDElements.hasMoreElements()) {
				String objectID = (String) objectIDElements.nextElement();
				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
				Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
				String renameTo = (String)valuesTable.get("SaveAs");
				// Counts every object with a SaveAs name, whether or not it is selected.
				if(!"".equals(renameTo))
				{
					metaMaxCount++;
				}
			}
		}
		
		/**
		 * Returns query string containing data to be displayed in progress 
		 * bar. 
		 * @return progress bar query string.
		 */
		public String getProgressBarQueryString()
		{
			// Example result: "progessWindowType=MetaData&metaMaxCount=3&fileMaxCount=0". The key
			// spelling matches the activity bar string in submitPage.
			StringBuffer progressBarBuffer = new StringBuffer();
						
			progressBarBuffer.append("progessWindowType");
			progressBarBuffer.append("=");
			progressBarBuffer.append("MetaData");
			progressBarBuffer.append("&");
			progressBarBuffer.append("metaMaxCount");
			progressBarBuffer.append("=");
			progressBarBuffer.append(metaMaxCount);
			progressBarBuffer.append("&");
			progressBarBuffer.append("fileMaxCount");
			progressBarBuffer.append("=");
			progressBarBuffer.append(fileMaxCount);

			return progressBarBuffer.toString();			
		}



}
