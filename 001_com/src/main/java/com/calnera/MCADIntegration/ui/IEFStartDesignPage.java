/*
 * Builds the HTML rows of a tree table of template objects, one radio button per row, and turns
 * the chosen row into a request to create a new object from it. getTableData picks the active
 * tab's data, or the previously active tab's data when "CustomView" is shown, sizes the row window
 * and writes each row, while setFormData and writeCustomViewContent write the cells of one row.
 * Row choice lives in each node's "radioSelected" value and in selectedObjID. changeFieldSelection
 * updates them, and templateObjectSelected reads them to call the command handler.
 * synchronizeTreeTableObject folds another page instance's cue styles, root node and node data
 * into this one.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFStartDesignPage extends IEFTreeTable implements Serializable {

	/**
	 * Object ID of the row whose "radioSelected" value is true; empty means no row is chosen.
	 */
	private String selectedObjID = "";
	/**
	 * Tab that was active before the last tab switch; "CustomView" rows are taken from it and
	 * radio clicks in that view report it as their tab.
	 */
	private String previousActiveTabName = "";
	/**
	 * Read from another instance by synchronizeTreeTableObject, which makes it the active tab's
	 * "RootNode".
	 */
	public IEFTreeTableNode updatedTabRootTreeTableNode = null;
    private static final String FUNCTIONAL_PAGE_NAME = "StartDesign";

	/**
	 * To get Page content of this page
	 * @param activeTabName
	 * @return page content
	 */
	public String getPageContent(String activeTabName) {
		// Cleared first, so a choice made earlier is dropped; it is set again only where a row's
		// "radioSelected" value is "true" or by changeFieldSelection.
		selectedObjID = "";
		return super.getPageContent(activeTabName);
	}

	/**
	 * To get header data
	 * @param activeTabName
	 * @return header data
	 */
	@SuppressWarnings({ "unchecked"}) 
	private String getHeaderData(String activeTabName) {
		String headerData = "";
        // A null or blank name falls back to the first entry of tabsList, which also becomes the
        // active tab.
        if(activeTabName == null || activeTabName.trim().equals("")) {
			activeTabName = (String)tabsList.elementAt(0);
		}
		
		this.activeTabName = activeTabName;
		
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
		headerData = (String)tabDataTable.get("TableHeader");
		
		return headerData;		
	}
	
	
	 /**
	 * To get table Data
	 * @param activeTabName
	 * @return table Data
	 */
	@SuppressWarnings({ "unchecked"}) 
	public String getTableData(String activeTabName)
	{
		StringBuffer tableDataBuffer = new StringBuffer();
	
		if(activeTabName == null || activeTabName.trim().equals("")) {
			activeTabName = (String)tabsList.elementAt(0);
		}
		
		// previousActiveTabName changes only on a real switch. Rendering A, then "CustomView",
		// then "CustomView" again leaves it as A, so the custom view keeps showing A's rows.
		if(!activeTabName.equals(this.activeTabName)) {
			previousActiveTabName = this.activeTabName;
			this.activeTabName = activeTabName;
		}
		
        Hashtable tabDataTable = null;
		// "CustomView" shows the rows of the previous tab; its own entry supplies only column
		// definitions, which writeCustomViewContent reads.
		if(activeTabName.trim().equals("CustomView")) {
			tabDataTable =(Hashtable)tabsDataTable.get(previousActiveTabName);
		}
		else {
			tabDataTable =(Hashtable)tabsDataTable.get(activeTabName);
		}
		
			
		// Each styleClassTable key is CSS text and its value a class name. "color:red" mapped to
		// "cueClassRenamed0" yields ".cueClassRenamed0{color:red}", which the class attribute
		// written by writeCustomViewContent refers to.
		if(styleClassTable != null && "CustomView".equals(activeTabName)) {
				Enumeration styleKeys = styleClassTable.keys();
				while(styleKeys.hasMoreElements()) {
					String style = (String)styleKeys.nextElement();
					String cueClassName = (String)styleClassTable.get(style);
					tableDataBuffer.append("<STYLE TYPE=\"text/css\">"+"."+cueClassName+"{"+style+"}"+"</style>");
				}
			}

		// Counting pass over the inherited rootTreeTableNode; both counters start at zero so each
		// node's totalNumberOfRows call sums from scratch.
		rowIndx = 0;
		totalNumberOfRows = 0;
		for (int i = 0; i<rootTreeTableNode.childNodes.size(); ++i) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
			treeTableNode.totalNumberOfRows(this);
		}

		// When the row window ends past the last row, it is moved back by the overshoot. With min
		// 40, max 60 and 50 rows, min becomes 30 and max 50; with min 5 the result is -5 and max
		// stays 60.
		if(maxRowLimit > totalNumberOfRows && minRowLimit != 0 && totalNumberOfRows !=0) {
			minRowLimit -= maxRowLimit - totalNumberOfRows;
			if(minRowLimit > 0) {
				maxRowLimit = totalNumberOfRows;
			}
		}
		
		// Reset again so the writing pass numbers rows from zero after the counting pass.
		rowIndx = 0;
        StringBuffer visibleNodeContent = new StringBuffer();
		// Rows are written from the chosen tab's own "RootNode", not from rootTreeTableNode used
		// for counting.
		IEFTreeTableNode rootNode = (IEFTreeTableNode)tabDataTable.get("RootNode");
		for (int i = 0; i < rootNode.childNodes.size(); ++i) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootNode.childNodes.elementAt(i);
			treeTableNode.writeNodeContent(visibleNodeContent, this);
		}

		// Spacer rows above and below the visible rows stand in for rows left out. colspan is two
		// cells per column (value plus separator) plus eight, so 3 columns give 14.
		tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+topInvisibleNodeHeight+"' colspan='");
		tableDataBuffer.append(getColumnCount("")*2 + 8);
		tableDataBuffer.append("'></td></tr>");
		
		tableDataBuffer.append(visibleNodeContent);
		
		tableDataBuffer.append("<tr id='empty'><td bgcolor='"+IEFUIObject.GRAYED_OUT_COLOR+"' height='"+bottomInvisibleNodeHeight+"' colspan='");
		tableDataBuffer.append(getColumnCount("")*2 + 8);
		tableDataBuffer.append("'></td></tr>");
		
		return tableDataBuffer.toString();

	}

	/** 
	 * To set Form Data
	 * @param tableDataBuffer
	 * @param treeTableNode
	 */
	@SuppressWarnings({ "unchecked"}) 
	public void setFormData(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {

		// The custom view writes its own cells and columns.
		if(activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(tableDataBuffer,treeTableNode);
			return;
		}
				
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
		Vector columnsData = (Vector)tabDataTable.get("TableColumnData");
		// Every row's radio shares the name rowFieldID, so the browser keeps only one checked; the
		// click passes this node's ID and the tab name.
		tableDataBuffer.append("<td align='center' nowrap='true'><input type=\"radio\" name='rowFieldID' onClick=\"javascript:parent.changeFieldSelection('");
		tableDataBuffer.append(treeTableNode.nodeID+"', '"+activeTabName+"')\"");

		// Each node's "Values" table must hold "radioSelected"; a missing entry throws here.
		String isSelected = valuesTable.get("radioSelected").toString();
		// A "true" value (any case) checks the row and records its object. The node's own selected
		// flag also checks it but leaves selectedObjID unchanged.
		if(isSelected.equalsIgnoreCase("true")) {
			selectedObjID = treeTableNode.objectID;
			tableDataBuffer.append(" checked='true' ");
		}
		else {
			if(treeTableNode.selected){
				tableDataBuffer.append(" checked='true' ");
			}
		}
			
		tableDataBuffer.append("/></td>");

		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");

		// Each column adds a value cell read by its "ColumnID", then a separator image; a missing
		// value is concatenated as the text "null".
		for (int i=0; i<columnsData.size(); i++) {
			Hashtable columnDataTable = (Hashtable)columnsData.elementAt(i);
			String columnID = (String)columnDataTable.get("ColumnID");
			String columnValue = (String)valuesTable.get(columnID);
			
			tableDataBuffer.append("<td align='center' nowrap='true'>"+columnValue+"</td>");
			tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		}
		
		// objectID and name pass through toScriptString, so quotes or other characters in them
		// cannot end the single-quoted script argument.
		String objectDetailsLabel = objectListener.getString("mcadIntegration.Applet.AltText.ObjectDetails");
		tableDataBuffer.append("<td align='center' nowrap='true'><a href=\"javascript:parent.showObjectDetailsPage('");
		tableDataBuffer.append(toScriptString(treeTableNode.objectID)+"', '"+toScriptString(treeTableNode.name)+"')\"><img src=\""+IEFUIObject.IMG_ICON_NEW_WINDOW+"\" width=\"16\" height=\"18\" border=\"0\" title=\""+objectDetailsLabel+"\"/></a></td>");

		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		
	}
	
	
	/**
	 * To change Node Selection
	 * @param selectionDetails
	 * @return responseString
	 */
		@SuppressWarnings({ "unchecked"}) 
	public String changeNodeSelection(String selectionDetails) {

		String responseString = IEFUIObject.FALSE;

		// Expects "nodeID|checked"; the flag is stored under "Selected", separate from the
		// "radioSelected" value the radio rows use. FALSE is returned in every case.
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID = (String)selectionElements.nextElement();
		String isChecked = (String)selectionElements.nextElement();
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		valuesTable.put("Selected", isChecked);
	
		return responseString;
	}
	
	/**
	 * Expects "tabName|nodeID". Only the top-level children of that tab's root are visited: the
	 * match gets "true" and every other one "false", so at most one of them stays chosen. FALSE is
	 * returned whether it succeeds or an exception is printed.
	 */
	@SuppressWarnings({ "unchecked"}) 
	public String changeFieldSelection(String selectionDetails) {

		String response = IEFUIObject.FALSE;
		Hashtable nodeDataTable = null;
		
		try {
			Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
			String activeTabName = (String)selectionElements.nextElement();
			String selectedNodeID = (String)selectionElements.nextElement();
		
			Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
			IEFTreeTableNode rootNode = (IEFTreeTableNode)tabDataTable.get("RootNode");
			for (int i=0; i<rootNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootNode.childNodes.elementAt(i);				
				nodeDataTable = (Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				if(treeTableNode.nodeID.equals(selectedNodeID)) {
					selectedObjID = treeTableNode.objectID;
					valuesTable.put("radioSelected","true");	
				}
				else {
					valuesTable.put("radioSelected","false");
				}
			}
			return response;
		}
		catch (Exception exception) {
			System.out.println(exception.getMessage());
		}
		return response;
	}
	
	/**
	 * To check whether the Template Object is selected or not
	 * @return response (true or false)
	 */

	@SuppressWarnings({ "unchecked"}) 
	public String templateObjectSelected(String args) {
		String response = IEFUIObject.FALSE;
		String activeTabLocal = "";
		try {
			// Resolves the tab as getTableData does, so in "CustomView" the object is looked for
			// in the tab whose rows are shown.
			if(activeTabName == null || activeTabName.trim().equals("")) {
				activeTabName = (String)tabsList.elementAt(0);
			}
		
			if(activeTabName.trim().equals("CustomView")){
				activeTabLocal = previousActiveTabName;
			}
			else {
				activeTabLocal = activeTabName;
			}
			Hashtable nodeDataTable = null;
			Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabLocal);
			IEFTreeTableNode rootNode = (IEFTreeTableNode)tabDataTable.get("RootNode");
			
			// The chosen object must be a top-level child of that tab's root; deeper nodes never
			// match.
			for (int i=0; i<rootNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootNode.childNodes.elementAt(i);
				if(treeTableNode.objectID.equals(selectedObjID)){
					response = IEFUIObject.TRUE;
					break;
				}
			}
			
			// Reference comparison works because response holds either the FALSE or the TRUE
			// constant itself.
			if(response == IEFUIObject.TRUE) {
				
				nodeDataTable = (Hashtable) objectIDNodeDataTable.get(selectedObjID);
				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
				String startDesignForm = (String)valuesTable.get("StartDesignForm");
				String sourceDetails = (String)valuesTable.get("SourceDetails");
				
				String seperatorChar = MCADAppletServletProtocol.UNIT_SEPERATOR;
				// Passes form, object ID, tab and source details, in that order, joined by
				// UNIT_SEPERATOR. If anything here throws, the message is printed and TRUE is
				// still returned because response was already set.
				String arguments = startDesignForm + seperatorChar + selectedObjID +  seperatorChar + activeTabLocal + seperatorChar + sourceDetails;
				
				objectListener.callCommandHandler(integrationName, "showStartDesignCreateObjectPage", arguments, false);	
					
			}
		
			return response;

		} catch (Exception exception) {
			System.out.println(exception.getMessage());
		}
		return response;
	}

	
	/**
	 * Always reports success.
	 * @return response (true)
	 */
	
	public String createStartDesignObjects(String[] args) {
		
		return IEFUIObject.TRUE;
		
	}
		
	
	/**
	 * Same radio cell as setFormData, but it reports previousActiveTabName, the tab whose data is
	 * shown, so changeFieldSelection finds the node under that tab's root.
	 */
	@SuppressWarnings({ "unchecked"}) 
	private void  writeCustomViewContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {
			
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		tableDataBuffer.append("<td align='center' nowrap='true'><input type=\"radio\" name='rowFieldID' onClick=\"javascript:parent.changeFieldSelection('");
		tableDataBuffer.append(treeTableNode.nodeID+"', '"+previousActiveTabName+"')\"");
		
		String isSelected = valuesTable.get("radioSelected").toString();
		if(isSelected.equalsIgnoreCase("true")) {
			selectedObjID = treeTableNode.objectID;
			tableDataBuffer.append(" checked='true' ");
		}
		else {
			if(treeTableNode.selected){
				tableDataBuffer.append(" checked='true' ");
			}
		}
			
		tableDataBuffer.append("/></td>");
		
		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
		
		
		// An empty or missing "CueClass" writes no class attribute; any other value names a class
		// from the style blocks written by getTableData.
		String cueClass = (String)valuesTable.get("CueClass");
		if(cueClass !=null && !("".equals(cueClass))) 
			cueClass ="class=\""+cueClass+"\"";
		else
			cueClass = "";
		
		Hashtable tabDataTableCustomView = null;
		// Columns come from the "CustomView" entry while the row values come from the node, so the
		// two are matched only by position.
		tabDataTableCustomView =(Hashtable)tabsDataTable.get("CustomView");

		Vector columnsDataCustomView = (Vector)tabDataTableCustomView.get("TableColumnData");
		String columnValue = "";

		// A "CustomTable" vector is used only when its length equals the column count; otherwise
		// every column gets an empty cell, so each row keeps the same width.
		if(valuesTable.containsKey("CustomTable")) {
			Vector customData = (Vector)valuesTable.get("CustomTable");
			if(customData.size() == columnsDataCustomView.size()) {
				for (int i=0; i<columnsDataCustomView.size(); i++) {
					columnValue = (String)customData.elementAt(i);

					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
			else{
				for (int i=0; i<columnsDataCustomView.size(); i++) {
					columnValue = "";
					
					tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}
			}
		}
		else{
			for (int i=0; i<columnsDataCustomView.size(); i++) {
				columnValue = "";
				
				tableDataBuffer.append("<td "+cueClass+" align='left' nowrap='true'>"+columnValue+"</td>");
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}
		
	}	
	
	/**
	 * Depth first, each object ID maps to a vector of "major", design template type, name and
	 * revision. An ID already in the map is skipped along with its whole subtree, so an object
	 * appearing twice is recorded once.
	 */
	public void updateObjectIDTNRMap(Hashtable objectIDTNRMap, IEFTreeTableNode treeTableNode) {

		String objectID = treeTableNode.objectID;
		if(!objectIDTNRMap.containsKey(objectID)) {
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
			String designType = (String)valuesTable.get("Design Template Type");
			String name = (String)valuesTable.get("Name");
			String revision = (String)valuesTable.get("Revision");
			Vector objectDetails = new Vector();
			objectDetails.addElement("major");
			objectDetails.addElement(designType);
			objectDetails.addElement(name);
			objectDetails.addElement(revision);
			objectIDTNRMap.put(objectID,objectDetails);
			if(treeTableNode.hasChildNodes) {
				for (int i = 0; i<treeTableNode.childNodes.size(); ++i) {
					IEFTreeTableNode childNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);
					updateObjectIDTNRMap(objectIDTNRMap,childNode);
				}
			}
		}
	}
	

	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}

	private static String toScriptString(String value) {
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if((c < 128 && Character.isLetterOrDigit(c)) || c == ' ' || c == '.' || c == '-' || c == '_') {
				escaped.append(c);
			}
			else {
				escaped.append(String.format("\\u%04x", (int) c));
			}
		}
		return escaped.toString();
	}
	
	/**
	 * To reload Tab Data.
	 * 
	 * @param arguments
	 * 
	 */
	public String reloadTabData(String arguments) {
		// TRUE unless the handler throws; then the exception's message is returned in its place.
		String response = IEFUIObject.TRUE;
		try {
			objectListener.callCommandHandler(integrationName, "reloadStartDesignPageTab", "", true);		   
		 	
		}catch (Exception exception) {
			response = exception.getMessage();
		}
		return response;
	}
	
	/**
	 * Cue classes are remapped first because that step rewrites "CueClass" in the other page's
	 * node data before that data is merged here.
	 */
	public void synchronizeTreeTableObject(IEFStartDesignPage startDesignPageObject) {
		updateCueDefinitionForNewNodes(startDesignPageObject);
		
		// The other page's root replaces the root of the tab that is active now.
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
		tabDataTable.put("RootNode", startDesignPageObject.updatedTabRootTreeTableNode);
		
		Hashtable extendedObjectIDNodeDataTable = startDesignPageObject.objectIDNodeDataTable;
		
		mergeTables(objectIDNodeDataTable, extendedObjectIDNodeDataTable);
		
	}
	
	/**
	 * changedCueClass maps the other page's class names to this page's. A style already known
	 * reuses its class name; a new one is added here as "cueClassRenamed" plus a counter i. The
	 * counter rises for every style, reused or not, so a new style found second is named
	 * "cueClassRenamed1".
	 */
	private void updateCueDefinitionForNewNodes(IEFStartDesignPage startDesignPageObject) {
		String newCueClassName;
		String cueClass = null;
		Hashtable nodeDataTable;
		Hashtable valuesTable;
		String style;
		String existingCueClassName;
		String renamedCueClassName;
		String cueClassRenamed = "cueClassRenamed";
		
		// Remember: the value held in styleClassTable, and the one 
		// held in the replaced nodes are different. 
		
		Hashtable changedCueClass = new Hashtable();
		Enumeration styleElements =  startDesignPageObject.styleClassTable.keys();
		int i = 0;
		while(styleElements.hasMoreElements()) {
			style = (String)styleElements.nextElement();
			newCueClassName = (String)startDesignPageObject.styleClassTable.get(style);
			
			if(styleClassTable.containsKey(style)) {
				existingCueClassName = (String)styleClassTable.get(style);
				changedCueClass.put(newCueClassName, existingCueClassName);
			}
			else {
				renamedCueClassName = cueClassRenamed + i;
				styleClassTable.put(style, renamedCueClassName);
				changedCueClass.put(newCueClassName, renamedCueClassName);
			}
			i++;
		}

		
		// Update the replaced Nodes. The existing Cue classes in those 
		// may have been fused with new cue definitions. 
		
		Vector extendedReplacedTreeTableNodes = startDesignPageObject.replacedTreeTableNodes;
		// Only the other page's replaced nodes are rewritten. A class with no entry in
		// changedCueClass, or no class at all, becomes "", which writes no class attribute.
		for(i = 0; i< extendedReplacedTreeTableNodes.size(); ++i) {
			IEFTreeTableNode replacedNode = (IEFTreeTableNode)(extendedReplacedTreeTableNodes.elementAt(i));
			nodeDataTable = (Hashtable)startDesignPageObject.objectIDNodeDataTable.get(replacedNode.objectID);
			valuesTable = (Hashtable)nodeDataTable.get("Values");
			
			cueClass = (String)valuesTable.get("CueClass");
			
			newCueClassName = "";
			if(cueClass != null && changedCueClass.containsKey(cueClass)) {
				newCueClassName = (String)changedCueClass.get(cueClass);
			}
			valuesTable.put("CueClass", newCueClassName);
		}
		
				
	}
}
