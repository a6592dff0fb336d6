package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFFinalizationPage extends IEFTreeTable implements Serializable {

	public String rootBusIdList = ""; // Contains Root canididates IDs
	public String instanceName = "";
	public String lateralViewName = null;
	public String verticalViewName = null;
	public String programNameForLateralView = "";
	public String busIdsString = null;
	public ParsedXML finalizationDetailsNode = null;
	public Hashtable sharedPartIdentityNodeIDsArray = null;

	public boolean isAtributeBasedConfiguration = false;
	public boolean useLateralViewMustInCheckout = false;
	private String isStructureDisturbed = IEFUIObject.FALSE;
	public boolean isNodeSelected = false;
	public String acceptLannguage = "";
	public Hashtable familyIDInstanceListTable = null;
	private Hashtable nameTypeMultipleRevisionsTable = null;
	private Hashtable familyNameTypeMultipleVersionTable = null;
	private boolean refreshRequired = false;
	private boolean isLateralViewSelected = false;
	public boolean isLateralNavigationAllowed = false;
	public boolean isProgressiveLoadingEnabled = false;
	public boolean isConfigUIEnabled = false;
	public String isMultiPromote = IEFUIObject.FALSE;

	private static final String FUNCTIONAL_PAGE_NAME = "Finalization";
	private int FORM_COUNTER = 0;

	/**
	 * Construts the headers for the Columns and creates the nodes of the Tree
	 * @param ActiveTabName A string indicating the current tab selected
	 * @return String
	 */
	public String getTableData(String activeTabName)
	{
        //The tableDataBuffer is used to append the treetableheaders,the parsednodes
        //and return the same to call the header tabs and the cell data's for each and
        //every node
        StringBuffer tableDataBuffer = new StringBuffer();
        this.activeTabName = activeTabName;
        //Get the custom style information specific to the CustomView tab
        if ((styleClassTable != null) && "CustomView".equals(activeTabName)) {
			Enumeration styleKeys = styleClassTable.keys();
			while (styleKeys.hasMoreElements()) {
				String style = (String) styleKeys.nextElement();
				String cueClassName = (String) styleClassTable.get(style);
				tableDataBuffer.append("<STYLE TYPE=\"text/css\">."
						+ cueClassName + "{" + style + "}</style>");
			}
		}
        //Generate the Tree Table for the Default tab
		if (activeTabName.trim().equals("")
				|| activeTabName.trim().equals(FUNCTIONAL_PAGE_NAME)) {
			//Compute the Minimun number of rows and the Maximum number of Rows
            rowIndx = 0;
            totalNumberOfRows = 0;
            for (int i=0;i<rootTreeTableNode.childNodes.size();i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode)
                		rootTreeTableNode.childNodes.elementAt(i);
                treeTableNode.totalNumberOfRows(this);
            }
            // When fewer rows exist than the window's upper bound, the window is pulled back by
            // the shortfall; with maxRowLimit 50, totalNumberOfRows 30 and minRowLimit 40,
            // minRowLimit becomes 20 and maxRowLimit 30.
            if( maxRowLimit > totalNumberOfRows && minRowLimit != 0 &&
                  totalNumberOfRows != 0)
            { 
                minRowLimit -=  maxRowLimit - totalNumberOfRows; 
                // maxRowLimit is clamped only while minRowLimit stays positive; if the shift
                // drives minRowLimit to zero or below, maxRowLimit keeps its old value.
                if(minRowLimit > 0)
                {
                maxRowLimit = totalNumberOfRows;
                }
            }
            //Write the node content for each into a buffer
            rowIndx = 0;
            StringBuffer visibleNodeContent = new StringBuffer(); 
            for (int i=0;i<rootTreeTableNode.childNodes.size();i++) {
                IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
                treeTableNode.writeNodeContent(visibleNodeContent, this);
            }
			// The grayed spacer rows above and below stand in for the rows outside the visible
			// window, so the scroll height matches the full tree.
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"
					+ IEFUIObject.GRAYED_OUT_COLOR + "' height='"
					+ topInvisibleNodeHeight + "' colspan='");
			// Each column takes two cells (value plus vertical line image) and 8 more cover the
			// fixed leading cells; with 5 columns the colspan is 18.
			tableDataBuffer.append("" + ((getColumnCount("") * 2) + 8) + "");
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"
					+ IEFUIObject.GRAYED_OUT_COLOR + "' height='"
					+ bottomInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append("" + ((getColumnCount("") * 2) + 8) + "");
			tableDataBuffer.append("'></td></tr>");
		}
        //Generate the Tree Table for the CustomView Tab
		else if (activeTabName.trim().equals("CustomView")) {
			//Compute the Minimun number of rows and the Maximum number of Rows	
			rowIndx = 0;
			totalNumberOfRows = 0;
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			if (maxRowLimit > totalNumberOfRows && minRowLimit != 0
					&& totalNumberOfRows != 0) {
				minRowLimit -= maxRowLimit - totalNumberOfRows;
				if (minRowLimit > 0) {
					maxRowLimit = totalNumberOfRows;
				}
			}
			//Write the node content for each into a buffer
			rowIndx = 0;
			StringBuffer visibleNodeContent = new StringBuffer();
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes
						.elementAt(i);
				treeTableNode.writeNodeContent(visibleNodeContent, this);
			}
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"
					+ IEFUIObject.GRAYED_OUT_COLOR + "' height='"
					+ topInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append("" + ((getColumnCount("") * 2) + 8) + "");
			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(visibleNodeContent);
			tableDataBuffer.append("<tr id='empty'><td bgcolor='"
					+ IEFUIObject.GRAYED_OUT_COLOR + "' height='"
					+ bottomInvisibleNodeHeight + "' colspan='");
			tableDataBuffer.append("" + ((getColumnCount("") * 2) + 8) + "");
			tableDataBuffer.append("'></td></tr>");
		}
		return tableDataBuffer.toString();

	}

	/**
	 * Used by the getTableData			 
	 * @param tableDataBuffer StringBuffer object 
	 * @param treeTableNode IEFTreeTableNode object 
	 */
	public void setFormData(StringBuffer tableDataBuffer,
			IEFTreeTableNode treeTableNode) {
		//For the Custom View Tab this method call is taken care by a write CustomViewContent method with custom X SL's,
		//but the display must be the same as default tab.
		if (activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(tableDataBuffer, treeTableNode);
		} else {
	        //Get the hash tables for node
	        Hashtable nodeDataTable=(Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);  
	        Hashtable valuesTable=(Hashtable)nodeDataTable.get("Values");
	        Hashtable cellTypesTable=(Hashtable)nodeDataTable.get("CellTypes");
	        Hashtable optionsTable=(Hashtable)nodeDataTable.get("Options");
	        
	        String name=(String)valuesTable.get("DisplayName");
	        String isSelected=(String)valuesTable.get("Selected");
	        String currentState=(String)valuesTable.get("CurrentState");
	        String majorObjectId=(String)valuesTable.get("MajorObjectId");
	        String targetState=(String)valuesTable.get("TargetState");
	
	        String grayedOut = String.valueOf(treeTableNode.makeNodeGrayed);
	
	        //This is required to allow the signature button for "Type" canidadates
	        String isSignatureRequired = (String)valuesTable.get("isSignatureRequired");
	       
			// The counter advances on every rendered row even though formName is not written into
			// the output here.
			String formName = "form" + FORM_COUNTER++;
			//Write the Check box
			//No Need to make gray colored lines for the check box steps
			tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
	        							+ (isSelected.equalsIgnoreCase("true") ? "checked='true'" : "")
										+ " onClick=\"parent.changeNodeSelection('" + treeTableNode.nodeID + "',this)\"/></td>");
			//write the Line Vertical
	        tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");	
	        //Write Signature
			if (IEFUIObject.TRUE.equals(isSignatureRequired)) {
				tableDataBuffer.append("<td align='center'>" + "<a href=\"javascript:parent.showSignatureChooser('"
						+ majorObjectId + "','" + currentState + "','"
						+ targetState + "','" + acceptLannguage + "','" + grayedOut + "')\" >" +
								"<img src=\"" + IEFUIObject.IMG_ICON_SIGNATURE + "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + "Signature" + "\"/></a></td>");
			} else {
				tableDataBuffer.append("<td align='center'></td>");
			}
			//write the Line Vertical
			tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");	
	        
			//Get the Finalize tabs data
			Hashtable tabDataTable=(Hashtable)tabsDataTable.get("Finalize");
			Vector columnsData=(Vector)tabDataTable.get("TableColumnData");
	        //Iterate throuth the columns one bye one for setting the cell data value
	        for (int i=0;i<columnsData.size();i++) {
	            Hashtable columnDataTable=(Hashtable)columnsData.elementAt(i);
	            String columnID=(String)columnDataTable.get("ColumnID");
	
	            // Every column listed for the Finalize tab must have an entry in the node's
	            // CellTypes table, otherwise equalsIgnoreCase throws here.
	            String columnType=(String)cellTypesTable.get(columnID);
	            String columnValue=(String)valuesTable.get(columnID);
	
	            // Only label and combo box cell types produce output; any other type writes no
	            // cell, so that row would have fewer cells than the header.
	            if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
						tableDataBuffer.append("<td align='left' nowrap='true'>" 
	                											+ escapeHtml(columnValue) + "</td>");
					//write the Line Vertical
					tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
	            }
	
				else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
	                Vector columnOptions=(Vector)optionsTable.get(columnID);
					tableDataBuffer.append("<td align='center'><select name=\"" 
	            						+ columnID + "\" onChange=\"parent.changeNodeCellValue('"
								        + treeTableNode.nodeID + "',this)\">");
	                
	                setSelectControlOptions(columnValue,columnOptions,tableDataBuffer);
	                tableDataBuffer.append("</select></td>");
					//write the Line Vertical
					tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
	            }
	        }
		}
	}

	/**
	 * This method is invoked when the value is changed in the rev/ver combo box respectively.
	 * based on the selection the Lateral Navigation is executed.
	 * @param selectionDetails String
	 * @return String
	 */
	public String changeNodeCellValue(String selectionDetails) {

		String isRefreshRequired = IEFUIObject.FALSE;
		// Expected format is nodeID|fieldName|fieldType|fieldValue|isLateralNavigationAllowed;
		// fewer than five tokens makes nextElement throw.
		Enumeration selectionElements = MCADUtil.getTokensFromString(
				selectionDetails, "|");
		String nodeID = (String) selectionElements.nextElement();
		String fieldName = (String) selectionElements.nextElement();
		String fieldType = (String) selectionElements.nextElement();
		String fieldValue = (String) selectionElements.nextElement();
		// The flag is stored on the page, so the choice made in this request also governs later
		// submitPage and setSelectedNodes calls.
		isLateralNavigationAllowed = Boolean.valueOf(
				(String) selectionElements.nextElement()).booleanValue();

		//        Object the respective IEFTreeTableNode and get its associated objectData
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
				.get(nodeID);
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");

		String rootNodeState = (String)valuesTable.get("rootnodestate");

		if (fieldType.equals("checkbox")) {
			valuesTable.put(fieldName, fieldValue);
		} 
		else if (fieldType.equals("select-one")) {
			String busRevision = "";
			isStructureDisturbed = IEFUIObject.TRUE;
			if (fieldName.equals("Version")) {
				String version = fieldValue;
				String revision = (String) valuesTable.get("Revision");
				// A single space means no version; revision "A" with version "3" yields "A.3",
				// with " " yields "A".
				if (!version.equals(" ")) {
					busRevision = (new StringBuffer()).append(revision).append(".").append(version).toString();
				} else {
					busRevision = revision;
				}
			} else {
				busRevision = fieldValue;
			}

			// Invoke lateral navigation
			isRefreshRequired = selectedLateralNavigation(treeTableNode,
					busRevision, rootNodeState);
		} else if (fieldType.equals("text")) {
			valuesTable.put(fieldName, fieldValue);
		}

		//        Refresh page if shared part. If so, the user must have possibly selected non-selected node at other path and vice versa so that the 
		//        check boxes are refreshed. The isRefreshRequired flag is set to true of false accordingly.
		if (isRefreshRequired.equals(IEFUIObject.FALSE)) {
			if (isSharedPart(treeTableNode.objectID)) {
				isRefreshRequired = IEFUIObject.TRUE;
			}
		}
		return isRefreshRequired;
	}

	/**
	 * Returns the lateral and vertical view names.
	 * @param inputDetails String
	 * @return String
	 */
	public String getViewsDetails(String inputDetails) {
		return (new StringBuffer()).append(lateralViewName).append("|")
				.append(verticalViewName).toString();
	}

	/**
	 * Invoked when a CheckBox is selected.
	 * @param selectionDetails String
	 * @return String
	 */
	public String changeNodeSelection(String selectionDetails) {

		String responseString = null;
		// Set before any work so the page refreshes by default; the recursive helpers also set it.
		refreshRequired = true;
		Enumeration selectionElements = MCADUtil.getTokensFromString(
				selectionDetails, "|");
		//        Extract the Id of the Node the Picked status and if the Selection state must be applied recursively
		String nodeID = (String) selectionElements.nextElement();
		String isChecked = (String) selectionElements.nextElement();
		String isSelectChildNodes = (String) selectionElements.nextElement();

		Vector nonSelectableNodesList = new Vector(); //Contains the list of Non-Selectable Nodes
		StringBuffer nonSelectableChilds = new StringBuffer(); //Contains the list of Childs of Node which cannot be selected

		//Get the reference to the respective IEFTreeTableNode and get its associated objectData
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
				.get(nodeID);
       	Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
       	Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		String parentNodeState = (String) valuesTable.get("CurrentState");
		String parentNodePolicy = (String) valuesTable.get("PolicyName");

		responseString = changeNodeSelectionForPart(treeTableNode, isChecked,
				isSelectChildNodes, nonSelectableNodesList, nonSelectableChilds,
				true, parentNodeState, parentNodePolicy);

		//Set Error Message
		if(nonSelectableChilds.length() > 0) {
			responseString = (String) objectListener.getString("mcadIntegration.Server.Message.ChildrenNotInPreFinalizationState") 
				+ "\n" + nonSelectableChilds.toString();
		}

		//Unselect Nodes which cannot be selected 
		if (nonSelectableNodesList.size() > 0) {
			// Unselection runs after the recursive selection so nodes collected anywhere in the
			// subtree are cleared in one pass, including their family members.
			unSelectNodes(nonSelectableNodesList);
		}

		// An empty response means no error; only then is it turned into the "true"/"false" refresh
		// flag.
		if (responseString.equals("")) {
			if (refreshRequired || isSharedPart(treeTableNode.objectID)) {
				responseString = IEFUIObject.TRUE;
			} else {
				responseString = IEFUIObject.FALSE;
			}
		}

		return responseString;
	}

	/**
	 * Applies the selection to the node and, if requested, to its children
	 * @param treeTableNode IEFTreeTableNode
	 * @param isPicked String
	 * @param selectChildNodes String
	 * @param nonSelectableNodesList Vector
	 * @param nonSelectableChilds StringBuffer
	 * @param isFirstLevel boolean
	 * @param parentNodeState String
	 * @param parentNodePolicy String
	 * @return String - an error message, or an empty string
	 */
	private String changeNodeSelectionForPart(IEFTreeTableNode treeTableNode,
			String isPicked, String selectChildNodes,
			Vector nonSelectableNodesList, StringBuffer nonSelectableChilds,
			boolean isFirstLevel, String parentNodeState, String parentNodePolicy) {

		String responseString = "";
		//        Get the reference to the respective IEFTreeTableNode and get its associated objectData
       	Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
       	Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");

		String cadType = (String) valuesTable.get("CADType");

		String isPreFinalizationState = (String) valuesTable
				.get("isPreFinalizationState");
		String isFinalState = (String) valuesTable.get("IsFinalState");
		String currentState = (String) valuesTable.get("CurrentState");
		String currentPolicy = (String) valuesTable.get("PolicyName");
		Vector stateList = (Vector) valuesTable.get("StateList");
		String hasPromoteAccess = (String) valuesTable.get("HasPromoteAccess");
		String remark = (String) valuesTable.get("Remark");

		boolean stateSelectionTest = true;
		// Computed but unused; currentPolicy must still be non-null or this line throws.
		boolean policyCheck = currentPolicy.equals(parentNodePolicy);

		// Without a parent state (select-all) the state comparison is skipped; stateSelectionTest
		// is computed but not used below.
		if (parentNodeState != null) {
			//Compare states
			stateSelectionTest = (stateList.indexOf(currentState) <= stateList
					.indexOf(parentNodeState));
		}
		//Synchronize selection for the family of the node
		if (!isAtributeBasedConfiguration) {
			if (typeInstanceLikeClass.contains(cadType)) {
				String objectID = (String) valuesTable.get("FamilyID");
				syncFamilyNode(objectID, isPicked,
						treeTableNode);
			}
		}

		// A non-empty Remark blocks selection and is returned as the message.
		if (!(treeTableNode.makeNodeGrayed) && remark.equals("")) {
			if (selectChildNodes.equalsIgnoreCase("TRUE") &&
					isPicked.equalsIgnoreCase("TRUE") &&
					currentState.equals(parentNodeState)) {
				valuesTable.put("Selected", "true");
			} 
			else if (parentNodeState != null &&
					!currentState.equals(parentNodeState)){
				valuesTable.put("Selected", "false");
			}
			else {
				valuesTable.put("Selected", isPicked);
			}
			if (isPicked.equalsIgnoreCase(IEFUIObject.TRUE)) {
				String familyID = (String) valuesTable.get("FamilyID");
				if (familyID != null && !familyID.trim().equals("")) {
					syncFamilyNode(familyID, IEFUIObject.TRUE,
							treeTableNode);
					refreshRequired = true;
				}
			} else {
				Vector instanceList = (Vector) familyIDInstanceListTable
						.get(treeTableNode.objectID);
				if (instanceList != null) {
					syncInstanceNodes(instanceList, IEFUIObject.FALSE);
					refreshRequired = true;
				}
			}
		} else if (remark.equals("")){
			//The node is grayed out and cannot be selected
			Hashtable messageTokens = new Hashtable(1);
			messageTokens.put("NAME", treeTableNode.name);
			responseString = (String) objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItCannotbePromoted",messageTokens);
		} else {
			responseString = remark;
		}
		// Final-state nodes are queued for unselection only at the first level; deeper nodes are
		// queued by changeChildNodeSelection.
		if (isFirstLevel && isFinalState.equalsIgnoreCase("true")) {
			responseString = (String) objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsInFinalState");
			nonSelectableNodesList.addElement(treeTableNode);
		}
		if (hasPromoteAccess.equals("false")) {
			responseString = (String) objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemAsNoPromoteAccess");
			nonSelectableNodesList.addElement(treeTableNode);
		}

		//        >>Select child nodes 
		if (selectChildNodes.equalsIgnoreCase(IEFUIObject.TRUE) && isPicked.equalsIgnoreCase(IEFUIObject.TRUE)) {
			//        for shared part node which is already expanded
			boolean isShared = this.isSharedPart(treeTableNode.objectID);
			if (isShared && treeTableNode.hasChildNodes
					&& treeTableNode.childNodes.size() == 0) {
				Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
						.get(treeTableNode.objectID);
				for (int i = 0; i < nodeIDs.size(); i++) {
					String nodeId = (String) nodeIDs.elementAt(i);
					IEFTreeTableNode sharedTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
							.get(nodeId);
					if (sharedTreeTableNode.hasChildNodes
							&& sharedTreeTableNode.childNodes.size() > 0) {
						treeTableNode = sharedTreeTableNode;
						break;
					}
				}
			}
			for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
						.elementAt(i);
				changeChildNodeSelection(childTreeTableNode,
						selectChildNodes, isPreFinalizationState,
						nonSelectableNodesList, nonSelectableChilds,
						parentNodeState, parentNodePolicy);
			}
			return responseString;
		}
		return responseString;
	}

	/**
	 * Applies the selection recursively for each node
	 * @param instanceNodeIdList Vector
	 * @param isPicked String
	 */
	private void syncInstanceNodes(Vector instanceNodeIdList, String isPicked) {

		for (int i = 0; i < instanceNodeIdList.size(); i++) {
			String instanceNodeId = (String) instanceNodeIdList.elementAt(i);
			IEFTreeTableNode instanceNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
					.get(instanceNodeId);
			String instanceId = instanceNode.objectID;
			Hashtable instanceNodeDataTable = (Hashtable) objectIDNodeDataTable
					.get(instanceId);

			Hashtable instanceValuesTable = (Hashtable) instanceNodeDataTable
					.get("Values");
			if (!instanceNode.makeNodeGrayed) {
				instanceValuesTable.put("Selected", isPicked);
			}

			Vector subInstanceNodeIdList = (Vector) familyIDInstanceListTable
					.get(instanceId);
			if (subInstanceNodeIdList != null) {
				syncInstanceNodes(subInstanceNodeIdList, isPicked);
			}
		}
	}

	/**
	 * Applies the selection for the family type of objects
	 * @param familyID String
	 * @param isPicked String
	 * @param treeTableNode IEFTreeTableNode
	 */
	private void syncFamilyNode(String familyID, String isPicked,
			IEFTreeTableNode treeTableNode) {

		Hashtable familyNodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(familyID);
		if (familyNodeDataTable != null) {
			Hashtable familyValuesTable = (Hashtable) familyNodeDataTable
					.get("Values");
			// The grayed check is on the calling node, not on the family node.
			if (!treeTableNode.makeNodeGrayed) {
				familyValuesTable.put("Selected", isPicked);
			}

			//        All the  instance of the above family type
			Vector instanceNodeIdList = (Vector) familyIDInstanceListTable
					.get(familyID);
			if (instanceNodeIdList != null) {
				syncInstanceNodes(instanceNodeIdList, isPicked);
				refreshRequired = true;
			}
		}
	}

	/**
	 * Invoked when a node is selected with the option of selecting child
	 * nodes
	 * @param treeTableNode IEFTreeTableNode
	 * @param selectChildNodes String
	 * @param isParentPreFinalizationState String
	 * @param nonSelectableNodesList Vector
	 * @param nonSelectableChilds StringBuffer
	 * @param parentNodeState String
	 * @param parentNodePolicy String
	 */
	private void changeChildNodeSelection(IEFTreeTableNode treeTableNode,
			String selectChildNodes, String isParentPreFinalizationState,
			Vector nonSelectableNodesList, StringBuffer nonSelectableChilds,
			String parentNodeState, String parentNodePolicy) {

		//        Get the reference to the respective IEFTreeTableNode 
		refreshRequired = true;
       	Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
       	Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");

		String isPreFinalizationState = (String) valuesTable
				.get("isPreFinalizationState");
		String name = (String) valuesTable.get("Name");
		String isFinalized = (String) valuesTable.get("IsFinalized");
		String isFinalState = (String) valuesTable.get("IsFinalState");
		String hasPromoteAccess = (String) valuesTable.get("HasPromoteAccess");

		if (isParentPreFinalizationState.equalsIgnoreCase(IEFUIObject.TRUE)
				&& !isPreFinalizationState
						.equalsIgnoreCase(IEFUIObject.TRUE)
				&& isFinalized.equalsIgnoreCase("false")) {
			// Every ancestor of every occurrence of the child is made unselectable, since
			// promoting them would leave the child behind.
			addEntireTreeAboveToUnselectableList(treeTableNode,
					nonSelectableNodesList);
			nonSelectableChilds.append("\n" + name);
		}

		if (isFinalState.equalsIgnoreCase("true")) {
			nonSelectableNodesList.addElement(treeTableNode);
		}
		if (hasPromoteAccess.equals("false")) {
			nonSelectableNodesList.addElement(treeTableNode);
		}
		changeNodeSelectionForPart(treeTableNode, IEFUIObject.TRUE, selectChildNodes,
				nonSelectableNodesList, nonSelectableChilds, false,
				parentNodeState, parentNodePolicy);
	}

	/**
	 * Adds the entire tree above the Node into the NonSelectable Node List
	 * @param treeTableNode IEFTreeTableNode
	 * @param nonSelectableNodesList Vector
	 */
	private void addEntireTreeAboveToUnselectableList(
			IEFTreeTableNode treeTableNode,
			Vector nonSelectableNodesList) {

		//        Add all the parents of every occurrence of the node to the unselectable list
		Vector sharednodeIds = (Vector) sharedPartIdentityNodeIDsArray
				.get(treeTableNode.objectID);
		for (int i = 0; i < sharednodeIds.size(); i++) {
			IEFTreeTableNode sharedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
					.get((String) sharednodeIds.elementAt(i));
			IEFTreeTableNode parentNode = sharedNode.parentNode;

			// The synthetic root node is never added, so recursion stops at the top-level rows.
			if (parentNode != null && !parentNode.equals(rootTreeTableNode)
					&& !nonSelectableNodesList.contains(parentNode)) {
				nonSelectableNodesList.addElement(parentNode);
				addEntireTreeAboveToUnselectableList(parentNode,
						nonSelectableNodesList);
			}
		}
	}

	/**
	 * Based on the selection All nodes are selected in the whole tree
	 * @param isSelected String
	 * @return String
	 */
	public String changeSelectionForAll(String isSelected) {

		String isRefreshRequired = IEFUIObject.TRUE;

		if (isSelected.equalsIgnoreCase("true")) {
			//        Check if All the child nodes are selectable
			Vector nonSelectableNodesList = new Vector(); //Contains the list of Non-Selectable Nodes
			StringBuffer nonSelectableChilds = new StringBuffer(); //Contains the list of Childs of Node which cannot be selected

			//  Get the root component node from the tree 
			IEFTreeTableNode rootNode = getRootNode();
			// Get the Row Elements from the ROOT Node
			Vector childNodes = rootNode.childNodes;

			// policyCheck in the helper compares against a null policy here, so each PolicyName
			// must be non-null.
			for (int i = 0; i < childNodes.size(); i++) {
				changeNodeSelectionForPart((IEFTreeTableNode) childNodes
						.elementAt(i), "true", "true", nonSelectableNodesList,
						nonSelectableChilds, true, null, null);
			}

			//        >>Unselect Nodes which cannot be selected
			if (nonSelectableNodesList.size() > 0) {
				unSelectNodes(nonSelectableNodesList);
			}
		} else {
			Enumeration objectDataElements = objectIDNodeDataTable.elements();
			while (objectDataElements.hasMoreElements()) {
				Hashtable nodeDataTable = (Hashtable) objectDataElements
						.nextElement();
				Hashtable valuesTable = (Hashtable) nodeDataTable
						.get("Values");
				valuesTable.put("Selected", isSelected);
			}
		}
		return isRefreshRequired;
	}

	/**
	 * Used When the Submit button is clicked
	 * @param submitOptions String 
	 * @return String
	 */
	public String submitPage(String submitOptions) {

		String responseString = IEFUIObject.TRUE;
		nameTypeMultipleRevisionsTable = new Hashtable();
		familyNameTypeMultipleVersionTable = new Hashtable();
		processedObjectIDsForProgressBar.clear();
		metaMaxCount = 0;
		fileMaxCount = 0;
		try {
			if (!objectListener.isBrowserIRIXMozilla()) {
				objectListener.showProgressBar("progessWindowType=ActivityBar"
						+ "&metaMaxCount=" + 0 + "&fileMaxCount=" + 0, false);
			}
			// With progressive loading, unloaded selected subtrees are fetched first so the
			// submitted structure is complete.
			responseString = expandAllUnexpandedNodes(submitOptions);
			if (responseString.trim().equals("")
					|| responseString.equalsIgnoreCase("true")) {
				selectedPageData = getSelectedNodesData(submitOptions);
				// isNodeSelected is set by setSelectedNodes and is never reset here, so a
				// selection from an earlier submit keeps it true.
				if (!this.isNodeSelected) {
					if (!objectListener.isBrowserIRIXMozilla()) {
						objectListener.closeProgressBar();
					}
					responseString = (String) objectListener.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
				} else {
					if (!isLateralViewSelected && useLateralViewMustInCheckout
							&& lateralViewName.equals("AsStored")) {
						String errorMessage = (String) objectListener.getString("mcadIntegration.Server.Message.SelectLateralView");
						MCADException.createException(errorMessage, null);
					}
					// Conflicting revisions are checked before the command handler runs, so
					// nothing is finalized when a conflict is found.
					checkMultipleRevisionsSelection();
					if (!objectListener.isBrowserIRIXMozilla()) {
						objectListener.closeProgressBar();
					}
					objectListener.callCommandHandler(integrationName,
							"finalizeSelected", submitOptions, false);
				}
			}
		} //end of try block 
		catch (MCADException exception) {
			if (!objectListener.isBrowserIRIXMozilla()) {
				objectListener.closeProgressBar();
			}
			responseString = exception.getMessage();
		}//end of catch block
		return responseString;
	}

	/**
	 * Generates the XML structure of the selected nodes for submission
	 * @param submitOptions String
	 * @return Hashtable
	 */
	private Hashtable getSelectedNodesData(String submitOptions) {

		Hashtable selectedData = new Hashtable();
		Hashtable finalizationOption = new Hashtable();
		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");
		commandNode.setAttributes(finalizationOption);
		ParseNode structureNode = new ParseNode(1);
		structureNode.setName("structure");
		commandNode.addNode(structureNode);

		Vector rootNodes = getTreeTableRootNodes();

		for (int i = 0; i < rootNodes.size(); i++) {
			IEFTreeTableNode rootNode = (IEFTreeTableNode) rootNodes.elementAt(i);
			setSelectedNodes(rootNode, structureNode);
		}

		// Any lateral view other than AsStored, with navigation allowed, marks the structure as
		// changed for the server.
		if (!lateralViewName.equals("AsStored") && isLateralNavigationAllowed) {
			isStructureDisturbed = IEFUIObject.TRUE;
		}
		selectedData.put("selectedList", commandNode);
		selectedData.put("IntegrationName", getIntegrationName(""));
		selectedData.put("busIdList", rootBusIdList);
		selectedData.put("instanceName", instanceName);
		selectedData.put("isStructureDisturbed", isStructureDisturbed);
		selectedData.put("isMultiPromote", isMultiPromote);
		selectedData.put("selectAllChildren", submitOptions);
		selectedData.put("isLateralViewSelected", String
				.valueOf(isLateralViewSelected));

		if (lateralViewName != null) {
			selectedData.put("lateralViewName", lateralViewName);
		}

		return selectedData;
	}

	/**
	 * Used to set the Selected Nodes, which is invoked from getSelectedNodesData
	 * @param treeTableNode IEFTreeTableNode
	 * @param structureNode ParsedXML
	 */
	private void setSelectedNodes(IEFTreeTableNode treeTableNode,
			ParsedXML structureNode) {

		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;

		String id = treeTableNode.objectID;
		String relID = (String) relationshipColumnValues.get("RID");
		String isSelected = (String) valuesTable.get("Selected");
		String majorObjectId = (String) valuesTable.get("MajorObjectId");
		String targetState = (String) valuesTable.get("TargetState");
		String policyName = (String) valuesTable.get("PolicyName");
		String isPrefinalizationState = (String) valuesTable
				.get("isPreFinalizationState");
		String currentState = (String) valuesTable.get("CurrentState");
		String cadType = (String) valuesTable.get("CADType");

		String busName = (String) valuesTable.get("Name");
		String revision = (String) valuesTable.get("Revision");
		String version = (String) valuesTable.get("Version");

		String familyName = (String) valuesTable.get("FamilyName");
		String familyID = (String) valuesTable.get("FamilyID");
		String isFinalized = (String) valuesTable.get("IsFinalized");
		String finalizedVersion = (String) valuesTable.get("FinalizedVersion");
		String asStoredVersion = (String) valuesTable.get("AsStoredVersion");

		String isIndividual = (String) valuesTable.get("IsIndividual");
		String topLevelFamilyID = (String) valuesTable.get("TopLevelFamilyID");
		String isVerticalViewNode = (String) valuesTable.get("IsVerticalViewNode");
		String rootNodeState = (String)valuesTable.get("rootnodestate");

		// A finalized node whose as-stored version differs from its finalized version means the
		// structure no longer matches what was stored.
		if (isLateralNavigationAllowed && isFinalized.equalsIgnoreCase("true")
				&& !asStoredVersion.equalsIgnoreCase(finalizedVersion)) {
			isStructureDisturbed = IEFUIObject.TRUE;
		}

		String busRevision = null;
		// Same revision.version form as in changeNodeCellValue, so duplicates found in
		// checkMultipleRevisionsSelection compare like with like.
		if (!version.equals(" ")) {
			busRevision = (new StringBuffer()).append(revision).append(".").append(
					version).toString();
		} else {
			busRevision = revision;
		}

		if (relID == null) {
			relID = "";
		}

		// Only selected nodes are checked for revision conflicts, but every node is written to the
		// structure with its selected flag.
		if ("true".equalsIgnoreCase(isSelected)) {
			isNodeSelected = true;
			if (isPrefinalizationState.equalsIgnoreCase("true")) {
				validatePromoteSelection(busName, cadType, busRevision,
						treeTableNode);
			}
			if (!isAtributeBasedConfiguration) {
				if (typeInstanceLikeClass.contains(cadType)) {
					validateMultipleFamilyVersionsInPromotion(familyName,
							cadType, topLevelFamilyID, busRevision,treeTableNode);
				}
			}
		}
		Hashtable attributesTable = new Hashtable(15);
		attributesTable.put("id", id);
		attributesTable.put("selected", isSelected);
		attributesTable.put("rid", relID);
		attributesTable.put("majorobjectid", majorObjectId);

		attributesTable.put("targetstate", targetState);
		attributesTable.put("policyname", policyName);
		attributesTable.put("isprefinalizationstate", isPrefinalizationState);
		attributesTable.put("currentstate", currentState);
		attributesTable.put("cadtype", cadType);
		attributesTable.put("isverticalviewnode", isVerticalViewNode);
		attributesTable.put("rootnodestate",rootNodeState);

        ParsedXML cadObjectNode= new ParseNode(1);
        cadObjectNode.setName("cadobject");
        cadObjectNode.setAttributes(attributesTable);
        structureNode.addNode(cadObjectNode);
		//Update the Progress Bar (meta data) 
        updateProgressBarData(id, false);

		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
					.elementAt(i);
			setSelectedNodes(childTreeTableNode, cadObjectNode);
        }
    }

	/**
	 * Verifies whether a node is shared or not
	 * @param objectID String
	 * @return boolean
	 */
	private boolean isSharedPart(String objectID) {
		Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
				.get(objectID);
		// An object counts as shared only when it appears at two or more tree positions; one
		// occurrence is not shared.
		if (nodeIDs != null && nodeIDs.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Records the selected revision of an object, keyed by its name and type
	 * @param busName String
	 * @param cadType String
	 * @param busRevision String
	 * @param treeTableNode IEFTreeTableNode
	 */
	private void validatePromoteSelection(String busName, String cadType,
			String busRevision, IEFTreeTableNode treeTableNode) {
		// Key is "name:cadType"; nodes with the same key but different revisions end up as
		// multiple entries and fail the submit.
		String objectIdentity = (new StringBuffer()).append(busName).append(":").append(
				cadType).toString();
		Hashtable objectRevisionNodeMap = (Hashtable) nameTypeMultipleRevisionsTable
				.get(objectIdentity);
		if (objectRevisionNodeMap == null) {
			objectRevisionNodeMap = new Hashtable();
		}
		// The same revision reached through several paths overwrites one entry, so shared
		// occurrences do not count as a conflict.
		objectRevisionNodeMap.put(busRevision, treeTableNode);
		nameTypeMultipleRevisionsTable.put(objectIdentity, objectRevisionNodeMap);
	}

	/**
	 * Throws an exception if different revisions of the same object or family are selected
	 * @throws MCADException
	 */
	private void checkMultipleRevisionsSelection() throws MCADException {
		StringBuffer errorMessageBuffer = new StringBuffer();
        StringBuffer errorMessageCmd = new StringBuffer();
		Enumeration nameTypeElements = nameTypeMultipleRevisionsTable.keys();
		while (nameTypeElements.hasMoreElements()) {
			String nameType = (String) nameTypeElements.nextElement();
			Hashtable objectRevisionNodeMap = (Hashtable) nameTypeMultipleRevisionsTable
					.get(nameType);
			if (objectRevisionNodeMap != null
					&& objectRevisionNodeMap.size() > 1) {
				// The key is split at the first colon; a name that itself contains ':' is shown
				// truncated.
				String designName = MCADUtil.getFirstTokenFromString(nameType,
						":");
				errorMessageBuffer
						.append((new StringBuffer()).append("\n")
								.append(objectListener.getString("mcadIntegration.Server.Message.Design")).append(" : ")
								.append(designName).append("\n").toString());
				Enumeration busRevisionElements = objectRevisionNodeMap.keys();
				while (busRevisionElements.hasMoreElements()) {
					String busRevision = (String) busRevisionElements
							.nextElement();
					IEFTreeTableNode treeTableNode = (IEFTreeTableNode) objectRevisionNodeMap
							.get(busRevision);
					String nodePath = getNodePath(treeTableNode, "|");
					errorMessageBuffer
							.append((new StringBuffer())
					.append("\t")
					.append(busRevision)
					.append(" : ")
					.append(nodePath)
					.append("\n").toString());
				}
			}
		}

		Enumeration familyNameTypeElements = familyNameTypeMultipleVersionTable
				.keys();
		while (familyNameTypeElements.hasMoreElements()) {
			String familyNameType = (String) familyNameTypeElements
					.nextElement();
			Hashtable familyIdsMap = (Hashtable) familyNameTypeMultipleVersionTable
					.get(familyNameType);
			// A conflict is more than one top-level family under the same family name and type.
			if (familyIdsMap != null && familyIdsMap.size() > 1) {
				String familyName = MCADUtil.getFirstTokenFromString(
						familyNameType, ":");
                // errorMessageCmd is never cleared, so a second conflicting family also repeats
                // the lines of the first.
                errorMessageCmd.append((new StringBuffer()).append("\n").append(objectListener.getString("mcadIntegration.Server.Message.Family")).append(" : ").append(familyName).append("\n").toString());
				Enumeration familyIdsMapElements = familyIdsMap.elements();
				while (familyIdsMapElements.hasMoreElements()) {
					Hashtable revisionInfoMap = (Hashtable) familyIdsMapElements
							.nextElement();
					Enumeration revisionsList = revisionInfoMap.keys();
					while (revisionsList.hasMoreElements()) {
						String busRevision = (String) revisionsList
								.nextElement();
						IEFTreeTableNode treeTableNode = (IEFTreeTableNode) revisionInfoMap
								.get(busRevision);
						Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
								.get(treeTableNode.objectID);
						Hashtable valuesTable = (Hashtable) nodeDataTable
								.get("Values");
						String busName = (String) valuesTable.get("Name");
                        errorMessageCmd.append((new StringBuffer()).append("\n").append(objectListener.getString("mcadIntegration.Server.Message.Design")).append(" : ").append(busName).append("\n").toString());
                        String nodePath = getNodePath(treeTableNode, "|");
                        errorMessageCmd.append((new StringBuffer()).append("\t").append(busRevision).append(" : ").append(nodePath).append("\n").toString());
					}
				}
                String resourceString = objectListener.getString("mcadIntegration.Server.Message.ConflictFoundInTheFollowingFamily");
                errorMessageBuffer.append((new StringBuffer()).append("\n").append(resourceString).append("\n").toString());
                errorMessageBuffer.append(errorMessageCmd);
			}
		}
		if (errorMessageBuffer.length() > 0) {
			String resourceString = objectListener.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout");
			// The heading is inserted only once a conflict exists, and the whole text is thrown as
			// an MCADException.
			errorMessageBuffer.insert(0, (new StringBuffer()).append(resourceString).append("\n").toString());
			MCADException.createException(errorMessageBuffer.toString(), null);
		}
	}

	/**
	 * Records the selected revision per top level family, keyed by family name and type
	 * @param familyName String
	 * @param cadType String
	 * @param topLevelFamilyId String
	 * @param busRevision String
	 * @param treeTableNode IEFTreeTableNode
	 */
	private void validateMultipleFamilyVersionsInPromotion(String familyName,
			String cadType, String topLevelFamilyId, String busRevision,
			IEFTreeTableNode treeTableNode) {
		String objectIdentity = (new StringBuffer()).append(familyName).append(":")
				.append(cadType).toString();
		Hashtable familyIdsMap = (Hashtable) familyNameTypeMultipleVersionTable
				.get(objectIdentity);
		if (familyIdsMap == null) {
			familyIdsMap = new Hashtable();
		}
		// A fresh map replaces any earlier one for this top-level family, so only the last
		// revision seen per family is kept.
		Hashtable revisionInfoMap = new Hashtable();
		revisionInfoMap.put(busRevision, treeTableNode);
		familyIdsMap.put(topLevelFamilyId, revisionInfoMap);
		familyNameTypeMultipleVersionTable.put(objectIdentity, familyIdsMap);
	}

    /** 
     * The content for the CustomX SL's is written. 
     * @param tableDataBuffer StringBuffer
     * @param treeTableNode IEFTreeTableNode
     */
	private void writeCustomViewContent(StringBuffer tableDataBuffer,
			IEFTreeTableNode treeTableNode) {

		//        Get the hash tables for node
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		
        Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");

		String isSelected = (String) valuesTable.get("Selected");

		String formName = "form" + FORM_COUNTER++;
        //Write the Check box
		//No need to set Gray colored Lines for the Check Box
		tableDataBuffer
				.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
						+ (isSelected.equalsIgnoreCase("true") ? "checked='true'"
								: "")
						+ " onClick=\"parent.changeNodeSelection('"
						+ treeTableNode.nodeID + "',this)\"/></td>");
		//write the Line Vertical
		tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT
				+ "\" width=\"16\" height=\"24\" /></td>");

		String cueClass = (String) valuesTable.get("CueClass");
		// An empty class attribute is left out so the cell gets the default styling.
		if (cueClass == null || "".equals(cueClass)) {
			cueClass = "";
		} else {
			cueClass = "class=\"" + cueClass + "\"";
		}

		//Get the CustomView tabs data
        Hashtable tabDataTableCustomView = (Hashtable) tabsDataTable
				.get("CustomView");
        Vector columnsDataCustomView = (Vector) tabDataTableCustomView
				.get("TableColumnData");

        //Iterate throuth the columns one bye one for setting the cell data value
        //Retreive the custom columns data from the hastable 
		if (valuesTable.containsKey("CustomTable")) {
			Vector customData = (Vector) valuesTable.get("CustomTable");
			// Custom values are shown only when their count matches the column count; otherwise
			// blank cells keep the row aligned.
			if (customData.size() == columnsDataCustomView.size()) {
				for (int i = 0; i < columnsDataCustomView.size(); i++) {
					String columnValue = (String) customData.elementAt(i);
					tableDataBuffer.append("<td "
							+ cueClass
							+ " align='left' nowrap='true'>"
							+ escapeHtml(columnValue)
							+ "</td>");
					//write the Line Vertical
					tableDataBuffer.append("<td><img src=\""
							+ IEFUIObject.IMG_LINE_VERT
							+ "\" width=\"16\" height=\"24\" /></td>");
				}
			} else {
				for (int i = 0; i < columnsDataCustomView.size(); i++) {
					String columnValue = "";
					tableDataBuffer.append("<td "
							+ cueClass
							+ " align='left' nowrap='true'>"
							+ columnValue
							+ "</td>");
					//write the Line Vertical
					tableDataBuffer.append("<td><img src=\""
							+ IEFUIObject.IMG_LINE_VERT
							+ "\" width=\"16\" height=\"24\" /></td>");

				}
			}
		} else {
			for (int i = 0; i < columnsDataCustomView.size(); i++) {
				String columnValue = "";
				tableDataBuffer.append("<td " + cueClass
						+ " align='left' nowrap='true'>" + columnValue
						+ "</td>");
				//write the Line Vertical
				tableDataBuffer.append("<td><img src=\""
						+ IEFUIObject.IMG_LINE_VERT
						+ "\" width=\"16\" height=\"24\" /></td>");
			}
		}
	}

	/**
	 * Used when performing lateral navigation of Selected Node
	 * @param treeTableNode IEFTreeTableNode
	 * @param busRevision String
	 * @param rootNodeState String
	 * @return String
	 */
	private String selectedLateralNavigation(IEFTreeTableNode treeTableNode,
			String busRevision, String rootNodeState) {

     	String isRefreshRequired = IEFUIObject.TRUE;
		String busId = treeTableNode.objectID;
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(busId);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		String isSelected = (String) valuesTable.get("Selected");
		// Node IDs are collected before the request so the server can place the new revision at
		// each shared position.
		String nodeIDs = getLateralNavigationNodesIDs(treeTableNode);
		isStructureDisturbed = IEFUIObject.TRUE;
		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");

		Hashtable finalizationCommandOptions = new Hashtable(15);
		finalizationCommandOptions.put("name", "finalize");
		finalizationCommandOptions.put("operation",
				"getFinalizationPageLateralNavigationContent");
		finalizationCommandOptions.put("isfirstrequest", "false");
		// Progressive loading asks for the current level only; otherwise the whole subtree is
		// fetched.
		if (isProgressiveLoadingEnabled) {
			finalizationCommandOptions.put("navigationlevel", "current");
		} else {
			finalizationCommandOptions.put("navigationlevel", "all");
		}
		commandNode.setAttributes(finalizationCommandOptions);

		ParseNode cadObjectListNode = new ParseNode(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);
		ParseNode cadObjectNode = new ParseNode(1);
        cadObjectNode.setName("cadobject");
        cadObjectListNode.addNode(cadObjectNode);
		Hashtable cadObjectAttributes = new Hashtable(15);
		cadObjectAttributes.put("objectid", busId);
		cadObjectAttributes.put("isselected", isSelected);
        cadObjectNode.setAttributes(cadObjectAttributes);

		ParsedXML nodeListNode = new ParseNode(1);
		nodeListNode.setName("nodelist");
		cadObjectNode.addNode(nodeListNode);
		ParseNode nodeElement = new ParseNode(1);
        nodeElement.setName("node");
        nodeListNode.addNode(nodeElement);
		Hashtable nodeAttributes = new Hashtable(15);
		nodeAttributes.put("islateralnavigationallowed", new Boolean(
				isLateralNavigationAllowed).toString());
		nodeAttributes.put("busid", busId);
		nodeAttributes.put("instancename", instanceName);
		nodeAttributes.put("busrevision", busRevision);
		nodeAttributes.put("nodeids", nodeIDs);
		nodeElement.setAttributes(nodeAttributes);
		// The command is passed to the handler through selectedPageData rather than as an
		// argument.
		selectedPageData = commandNode;

		try {
			objectListener.callCommandHandler(integrationName,
					"createFinalizationPageForVersion", "", true);
		} catch (MCADException mcadException) {
			// On failure the error message is returned in place of the refresh flag.
			isRefreshRequired = mcadException.getMessage();
		}

		return isRefreshRequired;
	}

	/**
	 * If shared parts are present the node IDs are accumulated from this
	 * method
	 * @param treeTableNode IEFTreeTableNode
	 * @return String
	 */
	private String getLateralNavigationNodesIDs(IEFTreeTableNode treeTableNode) {

		StringBuffer nodeIDsBuffer = new StringBuffer();
		Vector nodeIDsArray = (Vector) sharedPartIdentityNodeIDsArray
				.get(treeTableNode.objectID);
		// Cloned so that removing nodes below does not change the shared-part table itself.
		Vector lateralNavigationNodeIDsArray = (Vector)nodeIDsArray.clone();
        
        // Occurrences inside the navigated node's own subtree or above it are removed, so only
        // independent positions are navigated.
        updateLateralNavigationNodeIDsForChildren(treeTableNode, lateralNavigationNodeIDsArray);

        updateLateralNavigationNodeIDsForParents(treeTableNode.parentNode, lateralNavigationNodeIDsArray);
        
        for (int i=0;i<lateralNavigationNodeIDsArray.size();i++) {
            String nodeID = (String)lateralNavigationNodeIDsArray.elementAt(i);
            IEFTreeTableNode sharedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
            Hashtable relationshipColumnValues = sharedTreeTableNode.relationshipColumnValues; 
            String relID = (String)relationshipColumnValues.get("RID");
            // Output is "|nodeID|relID" per occurrence, with a leading delimiter; a missing RID is
            // written as "null".
            nodeIDsBuffer.append("|" + nodeID + "|" + relID);
        }
		return nodeIDsBuffer.toString();
	}

	private void updateLateralNavigationNodeIDsForChildren(
			IEFTreeTableNode treeTableNode,
			Vector lateralNavigationNodeIDsArray) {
		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
					.elementAt(i);

			lateralNavigationNodeIDsArray.removeElement(childTreeTableNode.nodeID);
			updateLateralNavigationNodeIDsForChildren(childTreeTableNode,
					lateralNavigationNodeIDsArray);
		}
	}

	private void updateLateralNavigationNodeIDsForParents(
			IEFTreeTableNode treeTableNode,
			Vector lateralNavigationNodeIDsArray) {
		// The synthetic root has no parent and is never removed.
		if (treeTableNode.parentNode != null) {
			lateralNavigationNodeIDsArray.removeElement(treeTableNode.nodeID);
			updateLateralNavigationNodeIDsForParents(treeTableNode.parentNode,
					lateralNavigationNodeIDsArray);
		}
	}

	/**
	 *Refreshes the Finalization Page with the new Data
	 * @param finalizationPageObject IEFFinalizationPage
	 * @param shouldObjectDataBeRemoved boolean
	 * @param ignoreDuplicatesInObjectDataMerge boolean
	 */
	public void synchronizeTreeTableObject(
			IEFFinalizationPage finalizationPageObject,
			boolean shouldObjectDataBeRemoved,
			boolean ignoreDuplicatesInObjectDataMerge) {
		//        Update the Lateral View  Name from the Expanded Page
		if (finalizationPageObject.lateralViewName != null) {
			lateralViewName = finalizationPageObject.lateralViewName;
		}

		if (finalizationPageObject.programNameForLateralView != null) {
			programNameForLateralView = finalizationPageObject.programNameForLateralView;
		}

		// Cue classes are renamed before merging so that the new nodes' CueClass values point at
		// this page's style names.
		if (isConfigUIEnabled) {
			//        Update new node list with new unique cue definition if the Cue Configuration Page is used.	
			updateCueDefinitionForNewNodes(finalizationPageObject);
		}

		//        Replace the node in the current rootTreeTableNode with new tree nodes from the replacedTreeTableNodes
		Vector extendedReplacedTreeTableNodes = finalizationPageObject.replacedTreeTableNodes;
		for (int i = 0; i < extendedReplacedTreeTableNodes.size(); i++) {
			IEFTreeTableNode replacedNode = (IEFTreeTableNode) extendedReplacedTreeTableNodes
					.elementAt(i);
			IEFTreeTableNode previousTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
					.get(replacedNode.nodeID); //get the respective IEFTreeTableNode current displayed in the tree
			//			Update the relation Image of replacedNode fron the existing node					
			replacedNode.relImage = previousTreeTableNode.relImage; 

			cleanTreeTableForReplacedTreeTableNode(previousTreeTableNode,
					shouldObjectDataBeRemoved);
			IEFTreeTableNode parentNode = previousTreeTableNode.parentNode;

			// Requires the replaced node to have a parent; a replaced top-level row relies on the
			// synthetic root.
			parentNode.replaceChild(this, replacedNode);
		}

		//        >>Merge the following data structures from the local object to current object
		//        - sharedPartIdentityNodeIDsArray
		//        - nodeIDtreeTableNodeTable
		//        - objectIDNodeDataTable
		//        - familyIDInstanceListTable
		//        Updates the shared part/instance of family objects identity hash table; adds the id of new replaced Tree Table Node to the noded IDs array
		Hashtable extendedSharedPartIdentityNodeIDsArray = finalizationPageObject.sharedPartIdentityNodeIDsArray;
		mergeSharedPartMappingsTable(sharedPartIdentityNodeIDsArray,
				extendedSharedPartIdentityNodeIDsArray);

		//        replace the existing entry in nodeIDtreeTableNodeTable and add new entries from the extended nodeIDtreeTableNodeTable
		Hashtable extendedNodeIDtreeTableNodeTable = finalizationPageObject.nodeIDtreeTableNodeTable;
		mergeTables(nodeIDtreeTableNodeTable, extendedNodeIDtreeTableNodeTable);

		//        merge the objectIDNodeDataTable of current data with extendedObjectIDNodeDataTable
		Hashtable extendedObjectIDNodeDataTable = finalizationPageObject.objectIDNodeDataTable;
		if (ignoreDuplicatesInObjectDataMerge) {
			mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable,
					extendedObjectIDNodeDataTable);
		} else {
			mergeTables(objectIDNodeDataTable, extendedObjectIDNodeDataTable);
		}
		//        Merge the familyIDInstanceListTable of current data with extendedFamilyIDInstanceListTable
		Hashtable extendedFamilyIDInstanceListTable = finalizationPageObject.familyIDInstanceListTable;
		mergeTables(familyIDInstanceListTable, extendedFamilyIDInstanceListTable);
		// Requests a collection after large tables have been dropped; the JVM may ignore it.
		System.gc();
	}

	/**
	 * Updates the Cue Defintion for the new nodes   
	 * @param finalizationPageObject IEFFinalizationPage
	 */
	private void updateCueDefinitionForNewNodes(
			IEFFinalizationPage finalizationPageObject) {
		//Nothing to do if the expanded page has no style classes

		Hashtable changedCueClass = new Hashtable();
		Hashtable styleClassTable = finalizationPageObject.styleClassTable;
		if(styleClassTable != null) {
			Enumeration styleElements = styleClassTable.keys();
			int i = 0;
			while (styleElements.hasMoreElements()) {
				String style = (String) styleElements.nextElement();
				String newCueClassName = (String) finalizationPageObject.styleClassTable.get(style);

				if (this.styleClassTable.containsKey(style)) {
					String existingCueClassName = (String) this.styleClassTable.get(style);
					changedCueClass.put(newCueClassName, existingCueClassName);
				} else {
					// The suffix i counts all styles from the other page, so names can repeat
					// those made by an earlier merge with the same index.
					String renamedCueClassName = "cueClassRenamed" + i;
					this.styleClassTable.put(style, renamedCueClassName);
					changedCueClass.put(newCueClassName, renamedCueClassName);
				}
				i++;
			}
			//        Replace new list of cue definition for the all new nodes	
			Vector extendedReplacedTreeTableNodes = finalizationPageObject.replacedTreeTableNodes;
			for (int i1 = 0; i1 < extendedReplacedTreeTableNodes.size(); i1++) {
				IEFTreeTableNode replacedNode = (IEFTreeTableNode) extendedReplacedTreeTableNodes
						.elementAt(i1);
				updateCueClassForChildren(replacedNode, finalizationPageObject,
						changedCueClass);
			}
		}
	}

	private void updateCueClassForChildren(IEFTreeTableNode replacedNode,
			IEFFinalizationPage finalizationPageObject,
			Hashtable changedCueClass) {

		Hashtable nodeDataTable = (Hashtable) finalizationPageObject.objectIDNodeDataTable
				.get(replacedNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		// A node whose CueClass has no mapping keeps its value unchanged.
		String cueClass = ((String) valuesTable
				.get("CueClass"));
		String newCueClassName = cueClass;
		if (changedCueClass.containsKey(cueClass)) {
			newCueClassName = (String) changedCueClass.get(cueClass);
		}
		valuesTable.put("CueClass", newCueClassName);

		if(replacedNode.childNodes!=null && replacedNode.childNodes.size()>0) {
			Vector child = replacedNode.childNodes;
			for(int i=0;i<child.size();i++) {
				IEFTreeTableNode childNode = (IEFTreeTableNode)child.get(i);
				updateCueClassForChildren(childNode,finalizationPageObject,changedCueClass);
			}
		}
	}

	/**
	 * Merges the keys/values of the extendedTable and mainTable
	 * @param mainTable Hashtable
	 * @param inputTable Hashtable
	 */
	public void mergeSharedPartMappingsTable(Hashtable mainTable, Hashtable inputTable) {
		Enumeration inputTableKeys = inputTable.keys();
		while (inputTableKeys.hasMoreElements()) {
			String key = (String) inputTableKeys.nextElement();
			Vector value = (Vector) inputTable.get(key);
			// For a key in both tables the IDs are appended, not deduplicated, so an ID present in
			// both appears twice.
			if (mainTable.containsKey(key)) {
				Vector mainValue = (Vector) mainTable.get(key);
				for (int i = 0; i < value.size(); i++) {
					mainValue.addElement(value.elementAt(i));
				}
			} else {
				mainTable.put(key, value);
			}
		}
	}

	/**
	 * Removes the replaced node and its children from the tree tables
	 * @param treeTableNode IEFTreeTableNode
	 * @param shouldObjectDataBeRemoved boolean
	 */
	private void cleanTreeTableForReplacedTreeTableNode(
			IEFTreeTableNode treeTableNode, boolean shouldObjectDataBeRemoved) {
		String nodeID = treeTableNode.nodeID;

		if (nodeIDtreeTableNodeTable.containsKey(nodeID)) {
			//        Remove the node from nodeIDtreeTableNodeTable.
			nodeIDtreeTableNodeTable.remove(nodeID);
			Vector shardPartsNodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
			if(shardPartsNodeIDs != null) {
				// The object's entry is dropped once its last occurrence is removed, so
				// isSharedPart and lookups do not see an empty vector.
				boolean isRemoved = shardPartsNodeIDs.removeElement(nodeID);
				if(isRemoved && shardPartsNodeIDs.size() == 0) {
					sharedPartIdentityNodeIDsArray.remove(treeTableNode.objectID);
				}
			}
		}
		if (shouldObjectDataBeRemoved) {
			String objectID = treeTableNode.objectID;
			if (objectIDNodeDataTable.containsKey(objectID)) {
				objectIDNodeDataTable.remove(objectID);
			}
		}
		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);
			cleanTreeTableForReplacedTreeTableNode(childTreeTableNode,shouldObjectDataBeRemoved);
		}
	}

	/**
	 * Used by the Open Views Command
	 * @param viewDetails String
	 * @return String
	 */
	public String selectedViews(String viewDetails) {
		String isRefreshRequired = IEFUIObject.TRUE;

		//        Extract the view options from the details string
		objectListener.logDebugMessage(new StringBuffer().append(
				"[IEFFinalizationPage.selectedViews] viewDetails: ").append(
				viewDetails).toString());
		// Expected format is applyOnSelected|verticalView|lateralView|isLateralNavigationAllowed.
		Enumeration selectionElements = MCADUtil.getTokensFromString(viewDetails, "|");
		String isApplyViewsOnSelected = (String) selectionElements.nextElement();
		String verticalViewName = (String) selectionElements.nextElement();
		String lateralViewName = (String) selectionElements.nextElement();
		isLateralNavigationAllowed = Boolean.valueOf((String) selectionElements.nextElement()).booleanValue();

		objectListener.logDebugMessage("[IEFFinalizationPage.selectedViews] : Before  getTreeTableRootNodes");
		Vector rootNodes = getTreeTableRootNodes();
		objectListener.logDebugMessage("[IEFFinalizationPage.selectedViews] : After  getTreeTableRootNodes");
		Vector selectedNodes = new Vector();

		getSelectionListForViews(isApplyViewsOnSelected, rootNodes, selectedNodes);
		// Returns the message with no request when nothing is selected.
		if (selectedNodes.size() == 0) {
			isRefreshRequired = (String) objectListener.getString("mcadIntegration.Server.Message.PleaseSelectNodeBeforeApplyingTheViews");
			return isRefreshRequired;
		}

		ParseNode commandNode = new ParseNode(1);
		commandNode.setName("command");

		Hashtable finalizationCommandOptions = new Hashtable(15);
		finalizationCommandOptions.put("name", "finalize");
		finalizationCommandOptions.put("operation",
				"getFinalizationPageViewContent");
		finalizationCommandOptions.put("isfirstrequest", "false");

		if (isProgressiveLoadingEnabled) {
			finalizationCommandOptions.put("navigationlevel", "current");
		} else {
			finalizationCommandOptions.put("navigationlevel", "all");
		}
		commandNode.setAttributes(finalizationCommandOptions);
		ParseNode viewDetailsNode = new ParseNode(1);
		viewDetailsNode.setName("viewdetails");
		Hashtable viewDetailOptions = new Hashtable(15);
		viewDetailOptions.put("verticalview", verticalViewName);
		viewDetailOptions.put("lateralview", lateralViewName);
		// The server applies the view recursively, so the structure below carries only the chosen
		// nodes, not their children.
		viewDetailOptions.put("applyrecursively", IEFUIObject.TRUE);
		viewDetailOptions.put("isLateralNavigationAllowed", String.valueOf(isLateralNavigationAllowed));

		viewDetailsNode.setAttributes(viewDetailOptions);
		if (!lateralViewName.equalsIgnoreCase("AsStored")) {
			isLateralViewSelected = true;
		}

		//        Create Structure
		isStructureDisturbed =IEFUIObject.TRUE;
		ParseNode structureNode = getCadObjectStructureForView(selectedNodes,
				IEFUIObject.TRUE);
		viewDetailsNode.addNode(structureNode);

		commandNode.addNode(viewDetailsNode);
		selectedPageData = commandNode;

		try {
			if (!objectListener.isBrowserIRIXMozilla()) {
				objectListener.showProgressBar("progessWindowType=ActivityBar"
						+ "&metaMaxCount=" + 0 + "&fileMaxCount=" + 0, false);
			}
			isRefreshRequired = objectListener
					.callCommandHandler(integrationName,
							"createFinalizationPageForView", "", true);
			// The vertical view is stored only after the handler succeeds; lateralViewName is
			// updated later by synchronizeTreeTableObject.
			this.verticalViewName = verticalViewName;
		} catch (MCADException mcadException) {
			isRefreshRequired = mcadException.getMessage();
		} finally {
			if (!objectListener.isBrowserIRIXMozilla()) {
				objectListener.closeProgressBar();
			}
		}
		return isRefreshRequired;
	}

	/**
	 * Gets the selected nodes for View Navigation
	 * @param isApplyViewsOnSelected String
	 * @param parentTreeTableNodes Vector
	 * @param selectedNodes Vector
	 */
	private void getSelectionListForViews(String isApplyViewsOnSelected,
			Vector parentTreeTableNodes, Vector selectedNodes) {

		// With "false" every top-level row is used; otherwise the topmost selected nodes are used,
		// descending only under unselected ones.
		if (isApplyViewsOnSelected.equals(IEFUIObject.FALSE)) {
			for (int i = 0; i < parentTreeTableNodes.size(); i++) {
				IEFTreeTableNode parentTreeTableNodeNode = (IEFTreeTableNode) parentTreeTableNodes.elementAt(i);
				selectedNodes.addElement(parentTreeTableNodeNode);
			}
		} else {
			for (int i = 0; i < parentTreeTableNodes.size(); i++) {
				IEFTreeTableNode parentTreeTableNodeNode = (IEFTreeTableNode) parentTreeTableNodes.elementAt(i);
				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
						.get(parentTreeTableNodeNode.objectID);
				Hashtable valuesTable = (Hashtable) nodeDataTable
						.get("Values");
				String isSelected = (String) valuesTable.get("Selected");
				if (IEFUIObject.TRUE.equalsIgnoreCase(isSelected)) {
					selectedNodes.addElement(parentTreeTableNodeNode);
				} else {
					getSelectionListForViews(isApplyViewsOnSelected,parentTreeTableNodeNode.childNodes, selectedNodes);
				}
			}
		}
	}

	/**
     * Create the Data structure for each object which is required by the Server
	 * @param selectedNodes Vector
	 * @param applyViewRecursively String
	 * @return ParseNode
	 */
	private ParseNode getCadObjectStructureForView(Vector selectedNodes,
			String applyViewRecursively) {
		ParseNode structureNode = new ParseNode(1);
		structureNode.setName("structure");

		for (int i = 0; i < selectedNodes.size(); i++) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) selectedNodes
					.elementAt(i);
			getCadObjectNodeForView(treeTableNode, structureNode,
					applyViewRecursively);
		}
		return structureNode;
	}

    /**
     * Used to add the Buid, RID, Grayed and Pre-Finalization State information to the xml node
	 * @param treeTableNode IEFTreeTableNode
	 * @param structureNode ParseNode
	 * @param applyViewRecursively String
	 */
	private void getCadObjectNodeForView(IEFTreeTableNode treeTableNode,
			ParseNode structureNode, String applyViewRecursively) {
		ParseNode cadObjectNode = new ParseNode(1);
        cadObjectNode.setName("cadobject");

		String nodeID = treeTableNode.nodeID;
		Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
		String id = treeTableNode.objectID;
		String relID = (String) relationshipColumnValues.get("RID");
		String grayOutNode = String.valueOf(treeTableNode.makeNodeGrayed);

		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		String busID = (String) valuesTable.get("ID");
		String cadType = (String) valuesTable.get("CADType");
		String isPrefinalizationState = (String) valuesTable
				.get("isPreFinalizationState");
		
		String rootNodeState = (String) valuesTable
				.get("rootnodestate");

		if (relID == null) {
			relID = "";
		}
		Hashtable attributesTable = new Hashtable(10);
		attributesTable.put("busid", busID);
		attributesTable.put("nodeid", nodeID);
		attributesTable.put("grayoutnode", grayOutNode);
		attributesTable.put("cadtype", cadType);
		attributesTable.put("rid", relID);
		attributesTable.put("isprefinalizationstate", isPrefinalizationState);
		attributesTable.put("rootnodestate", rootNodeState);
		
		if (this.isAtributeBasedConfiguration) {
			String instanceName = (String) valuesTable.get("InstanceName");
			attributesTable.put("instancename", instanceName);
		}
        cadObjectNode.setAttributes(attributesTable);
		structureNode.addNode(cadObjectNode);

		//        Add the child nodes to the structure only if the view is not applied recursively
		if (applyViewRecursively.equals(IEFUIObject.FALSE)) {
			Vector childTreeTableNodes = treeTableNode.childNodes;
			for (int i = 0; i < childTreeTableNodes.size(); i++) {
				IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childTreeTableNodes
						.elementAt(i);

				getCadObjectNodeForView(childTreeTableNode, cadObjectNode,
						applyViewRecursively);
            }
		}
	}

    /**
     * Used for adding the node name and node value to the xml node
     * @param parentNode ParseNode
     * @param nodeName String
     * @param nodeValue String
     * @return ParseNode
     */
	private ParseNode addXMLNodeToParent(ParseNode parentNode,
			String nodeName, String nodeValue) {
		ParseNode node = new ParseNode(1);
        node.setName(nodeName);
        node.setContent(nodeValue);
        parentNode.addNode(node);
		return node;
	}

	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}

	/**
	 * Escapes the five HTML-significant characters so a cell value cannot open a tag or close an
	 * attribute; null comes back as null, and "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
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

	public String getProgressBarQueryString() {
		return "progessWindowType=MetaData&metaMaxCount=" + metaMaxCount
				+ "&fileMaxCount=" + fileMaxCount;
	}

    // --------------------------------------------------------------------------------
	// UTILITIES FOR FINALIZATION
    // --------------------------------------------------------------------------------

    /**
	 * Unselect all the nodes in the tree
	 * @param treeTableNode IEFTreeTableNode
	 */
	private void unSelectAllNodes(IEFTreeTableNode treeTableNode) {

		//        Get the reference to the respective IEFTreeTableNode 
		refreshRequired = true;
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		Hashtable valuesTable = (Hashtable) nodeDataTable
				.get("Values");
		valuesTable.put("Selected", IEFUIObject.FALSE);
		for (int i = 0; i < treeTableNode.childNodes.size(); i++) {
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes
					.elementAt(i);
			unSelectAllNodes(childTreeTableNode);
		}
	}

	/**
	 * Unselect all nodes specified in the vector
	 * @param nodesList Vector
	 */
	private void unSelectNodes(Vector nodesList) {

		//        Get the reference to the respective IEFTreeTableNode 
		refreshRequired = true;
		for (int i = 0; i < nodesList.size(); i++) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodesList
					.elementAt(i);
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
					.get(treeTableNode.objectID);
			Hashtable valuesTable = (Hashtable) nodeDataTable
					.get("Values");
			valuesTable.put("Selected", IEFUIObject.FALSE);

			//uncheck the same familyID children beneath the parent
			String familyID = (String) valuesTable.get("FamilyID");
			if (familyID != null && !familyID.trim().equals("")) {
				syncFamilyNode(familyID, IEFUIObject.FALSE,
						treeTableNode);
			}
		}
	}

	public String getHeaderPage(String activeTabName) {
		String headerPage = super.getHeaderPage(activeTabName);
		headerPage = headerPage + "&isLateralNavigationAllowed="
				+ String.valueOf(isLateralNavigationAllowed);
		return headerPage;
	}

	public String getFooterPage(String activeTabName) {
		String footerPage = super.getFooterPage(activeTabName);
		footerPage = footerPage + "&isLateralNavigationAllowed="
				+ String.valueOf(isLateralNavigationAllowed);
		return footerPage;
	}

	public String toggleExpand(String arguments) {

		Enumeration selectionElements = MCADUtil.getTokensFromString(
				arguments, "|");
		String nodeID = (String) selectionElements.nextElement();
		String isSelectAllChildren = (String) selectionElements.nextElement();
		String expandLevel = (String) selectionElements.nextElement();

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
				.get(nodeID);
		IEFTreeTableNode replicatedTreeTableNode = null;
		//            If the selected node has replicated node and no children then all its children 
		//        are needed to be replicated. replicatedNodeID is null for expanded node. Non Expanded-
		//        shared part node has non null replicatedNodeID field.
		if (treeTableNode.replicatedNodeID != null) {
			replicatedTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
					.get(treeTableNode.replicatedNodeID);
		}

		if (!treeTableNode.expanded && replicatedTreeTableNode != null
				&& replicatedTreeTableNode.hasChildNodes
				&& replicatedTreeTableNode.childNodes.size() > 0) {
			handleNodeReplication(treeTableNode,
					sharedPartIdentityNodeIDsArray, nodeIDtreeTableNodeTable,
					expandLevel);
		}

		//        Set Selection information and expand the nodes which are to be expanded
		Hashtable expandableNodesTable = getExpandableNodesTable(treeTableNode,
				expandLevel);
		// "first" is passed as the navigation level when nodes need a fetch from the server.
		if ((expandableNodesTable != null) && (expandableNodesTable.size() > 0)) {
			setSelectedExpandNodes(expandableNodesTable, "first",
					isSelectAllChildren);
			Vector alreadyExpandedNodesInPath = new Vector();
			showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
		} else if (!treeTableNode.expanded) {
			Vector alreadyExpandedNodesInPath = new Vector();
			validNodesAndLevelsTable = new Hashtable();
			getValidNodeToExpand(treeTableNode, expandLevel,
					validNodesAndLevelsTable, alreadyExpandedNodesInPath);

			// A non-empty table means some nodes below must still be fetched before the view can
			// be shown to the requested level.
			if (validNodesAndLevelsTable.size() > 0) {
				Enumeration nodes = validNodesAndLevelsTable.keys();
				expandableNodesTable = new Hashtable();
				while (nodes.hasMoreElements()) {
					String nodeId = (String) nodes.nextElement();
					IEFTreeTableNode expandableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
							.get(nodeId);
					String expansionLevel = (String) validNodesAndLevelsTable.get(expandableNode.nodeID);
					Vector expansionDetails = new Vector(2);
					expansionDetails.addElement("TRUE");
					expansionDetails.addElement(expansionLevel);
					expandableNodesTable.put(expandableNode, expansionDetails);
				}
				setSelectedExpandNodes(expandableNodesTable, expandLevel,
						isSelectAllChildren);
				showExpandedDataToParticularLevel(nodeID, true, expandLevel,
						alreadyExpandedNodesInPath);
				return "true";

			} else {
				showExpandedDataToParticularLevel(nodeID, true, expandLevel,
						alreadyExpandedNodesInPath);
			}
		} else {
			hideExpandedNodeData(treeTableNode);
		}
		return "true";
	}

    /**
     * Used for selecting a node which has been expanded
     * @param expandableNodesTable Hashtable
     * @param navigationLevel String
     * @param isSelectAllChildren String
     * @return String
     */
	private String setSelectedExpandNodes(Hashtable expandableNodesTable,
			String navigationLevel, String isSelectAllChildren) {

		String response = "";
		// Maps object ID to the node expanded in this request, for marking other occurrences
		// afterwards.
		Hashtable cadIDExpandedNodeIDTable = new Hashtable(expandableNodesTable.size());
		// Keeps each node's own selection flag for reapplying after the expansion.
		Hashtable nodeSelectedTable = new Hashtable(expandableNodesTable.size());

		try {
			String isSelected = "";

			ParseNode commandNode = new ParseNode(1);
			commandNode.setName("command");

			Hashtable finalizationCommandOptions = new Hashtable(15);
			finalizationCommandOptions.put("name", "finalize");
			finalizationCommandOptions.put("operation",
					"getFinalizationPageExpandedNodeContent");
			finalizationCommandOptions.put("isfirstrequest", "false");
			finalizationCommandOptions.put("navigationlevel", navigationLevel);
			finalizationCommandOptions.put("verticalview", verticalViewName);
			finalizationCommandOptions.put("programNameForLateralView",
					programNameForLateralView);
			commandNode.setAttributes(finalizationCommandOptions);

			ParseNode cadObjectListNode = new ParseNode(1);
            cadObjectListNode.setName("cadobjectlist");
			commandNode.addNode(cadObjectListNode);
			Enumeration expandableNodesElements = expandableNodesTable.keys();
			while (expandableNodesElements.hasMoreElements()) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode) expandableNodesElements.nextElement();

				Vector expansionDetails = (Vector) expandableNodesTable
						.get(treeTableNode);
				String isExpansionRequired = (String) expansionDetails
						.firstElement();
				String expandLevel = (String) expansionDetails.lastElement();

				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
						.get(treeTableNode.objectID);
				Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
				String busID = (String) valuesTable.get("ID");
				String instanceName = (String) valuesTable.get("InstanceName");
				String cadType = (String) valuesTable.get("CADType");
				// Each node's own flag is recorded for correctExpandedNodesSelections.
				isSelected = (String) valuesTable.get("Selected");
				nodeSelectedTable.put(treeTableNode, isSelected);

                ParseNode cadObjectNode = new ParseNode(1);
                cadObjectNode.setName("cadobject");
                cadObjectListNode.addNode(cadObjectNode);

				Hashtable cadObjectAttributes = new Hashtable(15);
				cadObjectAttributes.put("objectid", busID);
				cadObjectAttributes.put("cadtype", cadType);
				cadObjectAttributes.put("isselected", isSelected);
				cadObjectAttributes.put("isexpansionrequired",
						isExpansionRequired);
				cadObjectAttributes.put("expandlevel", expandLevel);
                cadObjectNode.setAttributes(cadObjectAttributes);

                ParsedXML nodeListNode = new ParseNode(1);
                nodeListNode.setName("nodelist");
				cadObjectNode.addNode(nodeListNode);

				String nodeID = treeTableNode.nodeID;
				Hashtable relationshipColumnValues = treeTableNode.relationshipColumnValues;
				String relID = (String) relationshipColumnValues.get("RID");
				if (relID == null) {
					relID = "";
				}

				ParseNode nodeElement = new ParseNode(1);
				nodeElement.setName("node");
				nodeListNode.addNode(nodeElement);
				StringBuffer expandedParentIDsBuffer = new StringBuffer();
				getExpandedObjectIDsDetails(treeTableNode, "|",
						expandedParentIDsBuffer);

				Hashtable nodeAttributes = new Hashtable(15);
				nodeAttributes.put("nodeid", nodeID);
				nodeAttributes.put("relid", relID);
				nodeAttributes.put("expandedparentids",
						expandedParentIDsBuffer.toString());
				nodeElement.setAttributes(nodeAttributes);
                cadIDExpandedNodeIDTable.put(treeTableNode.objectID, nodeID);
			}

			selectedPageData = commandNode;
			response = objectListener.callCommandHandler(integrationName,
					"createFinalizationPageForExpandedNode", "", true);

			// Other occurrences are linked only after a successful expansion.
			if (response.equals("") || response.equals(IEFUIObject.TRUE)) {
				addReplicatedNodeIdForUnExpandedNodeIDs(cadIDExpandedNodeIDTable);
			}

			//            Correct expanded nodes selection for other nodes in the tree model
			if (isProgressiveLoadingEnabled) {
				Enumeration selectedNodesElements = expandableNodesTable.keys();
				while (selectedNodesElements.hasMoreElements()) {
					Object expandedNode = selectedNodesElements.nextElement();
					Hashtable singleNodeTable = new Hashtable(1);
					singleNodeTable.put(expandedNode, expandableNodesTable.get(expandedNode));
					correctExpandedNodesSelections(singleNodeTable,
							isSelectAllChildren, (String) nodeSelectedTable.get(expandedNode));
				}
			}
		}

		catch (Exception exception) {
			exception.printStackTrace();
			String errorMessage = "[IEFFinalizationPage.setSelectedExpandNodes]"
					+ "CRITICAL ERROR: Error while expanding nodes. Error :"
					+ exception.getMessage();
			System.out.println(errorMessage);
			response = errorMessage;
		}
		return response;
    }

    /**
     * Adds the Replicated node IDs for the existing node IDs from the cadIDExpandedNodeIDTable
     * @param objectIDExpandedNodeIDTable Hashtable
     */
	private void addReplicatedNodeIdForUnExpandedNodeIDs(
			Hashtable objectIDExpandedNodeIDTable) {
		Enumeration objectIDs = objectIDExpandedNodeIDTable.keys();
		while (objectIDs.hasMoreElements()) {
			String objectID = (String) objectIDs.nextElement();
			String expandedNodeId = (String) objectIDExpandedNodeIDTable.get(objectID);
			boolean isShared = isSharedPart(objectID);
			if (isShared) {
				Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(objectID);
				for (int i = 0; i < nodeIDs.size(); i++) {
					String unExpandedNodeID = (String) nodeIDs.elementAt(i);
					
					if (!expandedNodeId.equals(unExpandedNodeID)) {
						IEFTreeTableNode unExpandedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(unExpandedNodeID);
						// Only occurrences with children that are not yet loaded are pointed at
						// the expanded copy.
						if (unExpandedNode.hasChildNodes && unExpandedNode.childNodes.size() == 0) {
							unExpandedNode.replicatedNodeID = expandedNodeId;
						}
					}
				}

			}

            }
    }

    /**
     * Used to get the parent nodes of the current node
	 * @param treeTableNode IEFTreeTableNode
	 * @param delimiterString String
	 * @param parentIDsBuffer StringBuffer
	 */
	private void getExpandedObjectIDsDetails(IEFTreeTableNode treeTableNode,
			String delimiterString, StringBuffer parentIDsBuffer) {
		IEFTreeTableNode parentNode = treeTableNode.parentNode;
        // Builds the ancestor object IDs from the top down, each followed by the delimiter; for
        // root>A>B>node it gives "A|B|".
        while(parentNode!=rootTreeTableNode) {
            Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentNode.objectID);  
            Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
            String objectID = parentNode.objectID;
            String cadType = (String)valuesTable.get("CADType");
            parentIDsBuffer.insert(0, objectID + delimiterString);
			parentNode = parentNode.parentNode;
            }
        }

    /**
     * Used when the Submit button is clicked
     * @param finalizeOptions String
     * @return String
	 * @exception MCADException
     */
	private String expandAllUnexpandedNodes(String finalizeOptions)
			throws MCADException {
		String response = "";
		// Without progressive loading the tree is fully loaded, so nothing is fetched.
		if (isProgressiveLoadingEnabled) {
			//Collect the list of expandable nodes
			Hashtable expandableNodesTable = new Hashtable();
			Vector rootNodes = getTreeTableRootNodes();
			for (int i = 0; i < rootNodes.size(); i++) {
				IEFTreeTableNode rootNode = (IEFTreeTableNode) rootNodes.elementAt(i);
				collectExpandableNodesList(rootNode, expandableNodesTable,
						finalizeOptions);
			}
			if (expandableNodesTable.size() > 0) {
				response = setSelectedExpandNodes(expandableNodesTable, "all",
						finalizeOptions);
            }
				}
		return response;
			}

    /**
     * Adds the expandable nodes list for the Expand/Collapse feature 
	 * @param treeTableNode IEFTreeTableNode
	 * @param expandableNodesTable Hashtable
	 * @param finalizeOptions String
	 */
	private void collectExpandableNodesList(IEFTreeTableNode treeTableNode,
			Hashtable expandableNodesTable, String finalizeOptions) {
        Enumeration selectionElements =MCADUtil.getTokensFromString(finalizeOptions, "|");
        String selectAllChildren = (String)selectionElements.nextElement();

				// Nodes that copy another occurrence are skipped, so a shared part is fetched only
				// once.
				if (treeTableNode.hasChildNodes
						&& (treeTableNode.replicatedNodeID == null)) {
					if (treeTableNode.childNodes.size() != 0) {
                	Vector childNodes = treeTableNode.childNodes;
				for (int i = 0; i < childNodes.size(); i++) {
					IEFTreeTableNode childNode = (IEFTreeTableNode) childNodes
							.elementAt(i);
					collectExpandableNodesList(childNode,
							expandableNodesTable, finalizeOptions);
                    }
                }
                else {
					Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
							.get(treeTableNode.objectID);
					Hashtable valuesTable = (Hashtable) nodeDataTable
							.get("Values");

					String isSelected = (String) valuesTable.get("Selected");
					String cadType = (String) valuesTable.get("CADType");
					boolean isFamilyRelated = typeFamilyLikeClass
							.contains(cadType)
							|| typeInstanceLikeClass.contains(cadType);

					Vector expandDetails = new Vector(2);
					// A selected unloaded node is fetched in full when all children are to be
					// selected; a selected family node is recorded without expansion.
					if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE)
							&& selectAllChildren
									.equalsIgnoreCase(IEFUIObject.TRUE)) {
						expandDetails.addElement("TRUE");
						expandDetails.addElement("all");
						expandableNodesTable.put(treeTableNode, expandDetails);
					} else if (isSelected.equalsIgnoreCase(IEFUIObject.TRUE)
								&& isFamilyRelated) {
						expandDetails.addElement("FALSE");
						expandDetails.addElement("");
						expandableNodesTable.put(treeTableNode, expandDetails);
					}
                }
            }
        }

    /**
     * Invoked after expanding the node 
     * @param expandableNodesTable Hashtable
     * @param isSelectAllChildren String
     * @param isRootNodeSelected String
     */
	private void correctExpandedNodesSelections(Hashtable expandableNodesTable,
			String isSelectAllChildren, String isRootNodeSelected) {
		Enumeration expandableNodesElements = expandableNodesTable.keys();
		while (expandableNodesElements.hasMoreElements()) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) expandableNodesElements.nextElement();
			IEFTreeTableNode updatedTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(treeTableNode.nodeID);
			Vector expansionDetails = (Vector) expandableNodesTable.get(treeTableNode);
			String isExpansionRequired = (String) expansionDetails
					.firstElement();

			// Selection is reapplied only to nodes that were expanded, so newly loaded children
			// follow their parent's checkbox.
			if (isExpansionRequired.equalsIgnoreCase(IEFUIObject.TRUE)) {
				String selectionDetails = treeTableNode.nodeID + "|"
						+ isRootNodeSelected + "|" + isSelectAllChildren;
				changeNodeSelection(selectionDetails);
			}
		}
	}
}
