package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finalization page of the tree table. It renders rows, keeps the "Selected" value in each
 * object's "Values" table consistent across shared parts, families and instances, and builds the
 * XML command nodes that go to the server for expand, view, lateral navigation and submit. Node
 * data is keyed by bus id in objectIDNodeDataTable, so every node that shows the same object
 * shares one "Values" table.
 */
public class IEFFinalizationPage extends IEFTreeTable implements Serializable {

	public String rootBusIdList = "";
	public String instanceName = "";
	public String lateralViewName = null;
	public String verticalViewName = null;
	public String programNameForLateralView = "";
	public String busIdsString = null;
	public IEFXmlNode finalizationDetailsNode = null;
	
	/**
	 * Forces the client to specify a lateral program on submit.
	 */
	public boolean useLateralViewMustInCheckout = false;

	// this  will help to identify that the structure is disturbed or not
	private String isStructureDisturbed = IEFFinalizationPage.FALSE;
	public boolean isNodeSelected = false;
	public  String acceptLannguage = "";

	// this table stores instance busid as key and family id that was orignally expanded
	// this will help in scenarios where one instance is connected to n number of families                        
	public Hashtable instanceIDDisplayedFamIDsArray = null; 
	// this table stores family busids as key, and Vector of corresponding instance busids as value
	public Hashtable familyIDInstanceListTable = null; 

	//store that same NAME:TYPE that has multiple revision selected
	private Hashtable nameTypeMultipleRevisionsTable = new Hashtable();
	//store that same Families of same NAME:TYPE that has multiple versions selected for promotion
	private Hashtable familyNameTypeMultipleVersionTable = new Hashtable();

	// this will help to refresh top frame to synchronize tabledata,in case of Family/ Instances selections changes 
	private boolean refreshRequired = false; 
	// used to indicate if a lateral view selected
	private boolean isLateralViewSelected = false; 

	public boolean isLateralNavigationAllowed = false; 

	public boolean isProgressiveLoadingEnabled = false;
	public String isMultiPromote = IEFFinalizationPage.FALSE;

	// it will help in progressive loading to identify if virtual creation request sent to server or not
	public boolean isVirtualStructCreated = false;
	private boolean showMessageOnFooter = false;
	boolean bObjectAndFileNameDiff = false;
	private boolean isAppletFree = false;
	
	private boolean promoteUnRequiredRef = true;
	
	public void setPromoteUnRequiredRef(boolean bPromoteUnRequiredRef){
	    promoteUnRequiredRef = bPromoteUnRequiredRef;
	}

	private static final String FUNCTIONAL_PAGE_NAME                    = "Finalization";          // the functional page name

	// keeps track of nodes already traversed 
	private ArrayList alreadyExpandedNodesInPathList = new ArrayList(); 
	private int FORM_COUNTER = 0;
	
	// List to store all createVirtualNode(Replicate) responses.
	List createVirtualNodeList = new LinkedList();

	/**
	 * Function to get the formatted data for the main frame of the finalization page
	 *
	 * @param activeTabName    - Name of the active tab in the page
	 * @return 	           String - containing the formatted data
	 */
	@Override
	public String getTableData(String activeTabName)
	{
		StringBuffer tableDataBuffer = new StringBuffer();

		//set the active tab name ,it may be used by  writeNodeContent() method in IEFTreeTableNode.java file
		this.activeTabName = activeTabName;

		//now get the HTML contents corresponding to the active tab(view)

		//Code to load the Cue call definitions
		if(styleClassTable != null  && "CustomView".equals( activeTabName )){
			Enumeration stylesKeys = styleClassTable.keys();
			while(stylesKeys.hasMoreElements()){
				String styleContent = (String)stylesKeys.nextElement();
				tableDataBuffer.append("<STYLE TYPE=\"text/css\">."+(String) styleClassTable.get(styleContent)+"{" + styleContent + "}</style>");
			}

		}
		IEFTreeTableNode selectedNode;
		
		if( (activeTabName.trim().equals(""))  ||  (activeTabName.trim().equals( FUNCTIONAL_PAGE_NAME )) )
		{
			//Get the HTML code for displaying the default columns
			
			//First get the total number of rows 

			rowIndx = 0;
			totalNumberOfRows = 0;

			// traverse all root nodes and add up the total number of rows of all root nodes
			for (int i = 0; i < rootTreeTableNode.childNodes.size();++i)
			{
				selectedNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				// add the number of rows corresponding to this root node and all its decendants
				selectedNode.totalNumberOfRows(this);
			}

			// if max row limit is greater than the total number of rows being diplayed,
			// then needs to readjust the starting level i.e. minRowLimit
			if ((maxRowLimit > totalNumberOfRows) && (minRowLimit != 0) && (totalNumberOfRows != 0))
			{
				// This shifts the window up when the rows no longer fill it. For example, with
				// maxRowLimit 50, 30 rows and minRowLimit 40, minRowLimit becomes 20 and
				// maxRowLimit becomes 30. When the result is 0 or less, maxRowLimit is left
				// unchanged.
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				// if the minimum level is greater than 0 then needs to reset max row limit
				if (minRowLimit > 0)
				{
					maxRowLimit = totalNumberOfRows;
				}
			}

			// rowIndx is reset again because totalNumberOfRows above advanced it while counting.
			rowIndx = 0;
			StringBuffer tableContentBuffer = new StringBuffer();

			for (int k = 0; k < rootTreeTableNode.childNodes.size();++k)
			{
				selectedNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(k);
				selectedNode.writeNodeContent(tableContentBuffer,this);
			}

			//First add the spacer for the scroll bar showing up or down at the top of the page

			tableDataBuffer.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");

			//The number 8 is fixed and increment by 2 for every column
			tableDataBuffer.append(getColumnCount("") * 2 + 8);

			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(tableContentBuffer);
			//Now add the spacer for the scroll bar showing down at the bottom of the page

			tableDataBuffer.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");

			//The number 8 is fixed and increment by 2 for every column
			tableDataBuffer.append(getColumnCount("") * 2 + 8);

			tableDataBuffer.append("'></td></tr>");

		}
		else if (activeTabName.trim().equals("CustomView"))
		{/// custom view page
			//First get the total number of rows 

			rowIndx = 0;
			totalNumberOfRows = 0;

			// traverse all root nodes and add up the total number of rows of all root nodes
			for (int i = 0; i < rootTreeTableNode.childNodes.size();++i)
			{
				selectedNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				// add the number of rows corresponding to this root node and all its decendants
				selectedNode.totalNumberOfRows(this);
			}

			// if max row limit is greater than the total number of rows being diplayed,
			// then needs to readjust the starting level i.e. minRowLimit
			if ((maxRowLimit > totalNumberOfRows) && (minRowLimit != 0) && (totalNumberOfRows != 0))
			{
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				// if the minimum level is greater than 0 then needs to reset max row limit
				if (minRowLimit > 0)
				{
					maxRowLimit = totalNumberOfRows;
				}
			}

			rowIndx = 0;
			StringBuffer tableContentBuffer = new StringBuffer();

			for (int k = 0; k < rootTreeTableNode.childNodes.size();++k)
			{
				selectedNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(k);
				selectedNode.writeNodeContent(tableContentBuffer,this);
			}

			//First add the spacer for the scroll bar showing up or down at the top of the page

			tableDataBuffer.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + topInvisibleNodeHeight + "' colspan='");

			//The number 8 is fixed and increment by 2 for every column
			tableDataBuffer.append(getColumnCount("") * 2 + 8);

			tableDataBuffer.append("'></td></tr>");
			tableDataBuffer.append(tableContentBuffer);
			//Now add the spacer for the scroll bar showing down at the bottom of the page

			tableDataBuffer.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='" + bottomInvisibleNodeHeight + "' colspan='");

			//The number 8 is fixed and increment by 2 for every column
			tableDataBuffer.append(getColumnCount("") * 2 + 8);

			tableDataBuffer.append("'></td></tr>");
		}

		return tableDataBuffer.toString();
	}

	public void setObjectAndFileNameDiff(boolean value)
	{
		bObjectAndFileNameDiff = value;
	}
	
	/**
	 * Function to set the HTML code for the an input element for a node of the tree-table
	 *
	 * @param nodeBuffer 	StringBuffer       : Buffer containing the HTML code
	 * @param selectedNode   IEFTreeTableNode   : Node for which data is written.
	 */
	@Override
	public void setFormData(StringBuffer nodeBuffer, IEFTreeTableNode selectedNode)
	{
		if( activeTabName.trim().equals("CustomView"))
		{// code for showing Custom  view data 
			writeCustomViewContent(nodeBuffer, selectedNode);
			return;
		}

		//get the node Data corresponding to the given busobject id
		Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);
		Hashtable properties = (Hashtable)nodeData.get( "Values" );
		Hashtable nodeCellTypes = (Hashtable)nodeData.get( "CellTypes" );
		Hashtable optionsData = (Hashtable)nodeData.get( "Options" );

		//now get individual data from the nodeData
		//column name to NLS value map
		HashMap columnnamevalueMap  = (HashMap)properties.get( "NLSTABLEFORADMINTYPES" );

		String selected =(String) properties.get(  "Selected" );
		String currentState =(String) properties.get(  "CurrentState" );
		String busId =(String) properties.get(  "MajorObjectId" );
		String targetState =(String) properties.get(  "TargetState" );
		String grayOut = String.valueOf(selectedNode.makeNodeGrayed);
		String isSignatureRequired =(String) properties.get(  "isSignatureRequired" );

		String columnId;          //ID of the column that is returned as a part of node data
		String columnValue;       //value of the column.
		String columnCellType;    //column cell type

		String actualLateralView  = (String)properties.get( "actualLateralView" );

		String signatureTitle = uiObjectHelper.getString("mcadIntegration.Applet.Message.Signature");

		// form names are kept distinct by a running counter
		String formName =  "form" + FORM_COUNTER++ ;
		// select the Checkbox cell
		nodeBuffer.append( "<td align='center'>");
		// The node id goes into the onClick handler, so the client calls changeNodeSelection with
		// that id.
		nodeBuffer.append("<input type=\"checkbox\" name=\"picked\" "+(( selected.equalsIgnoreCase( "true" ))? "checked='true'":"")+" onClick=\"parent.changeNodeSelection('"+selectedNode.nodeID+"',this)\"/>");
		nodeBuffer.append( "</td>" );
		// Add the separator column
		nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

		// Only rows with isSignatureRequired equal to TRUE get a signature link. The others get an
		// empty cell, which keeps the columns aligned.
		if( TRUE.equals(isSignatureRequired))
		{
			nodeBuffer.append( "<td align='center'><a href=\"javascript:parent.showSignatureChooser('"+busId+"','"+currentState+"','"+targetState+"','"+acceptLannguage+"','"+grayOut+"')\" ><img src=\""+  IMG_ICON_SIGNATURE   +"\" width=\"16\" height=\"18\" border=\"0\" title=\""+ signatureTitle +"\"/></a></td>"  );
		}
		else
		{
			nodeBuffer.append( "<td align='center'></td>" );
		}

		// Add the separator column
		nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>" );


		//get columns of the Finalize tab
		Hashtable FinalizeHashTable = (Hashtable)tabsDataTable.get("Finalize");
		Vector columnData = (Vector)FinalizeHashTable.get("TableColumnData");

		//add the rest of the fields as <td>
		for( int indx = 0; indx < columnData.size(); indx++ )
		{
			columnId = (String)( ((Hashtable)columnData.elementAt(indx)).get( "ColumnID" ));
			columnCellType =(String)nodeCellTypes.get(columnId);
			columnValue = (String)columnnamevalueMap.get(columnId);

			// A localized value from NLSTABLEFORADMINTYPES takes precedence, and the raw property
			// is used only when it is null or empty.
			if( columnValue == null || "".equals(columnValue)){

				columnValue =(String) properties.get(  columnId );
			}

			// In the As-Saved lateral view, the Revision column shows the Version value and uses
			// the MatrixVersion column id.
			if( columnId.equalsIgnoreCase( "Revision" )&& actualLateralView.equalsIgnoreCase("As-Saved") ){

				columnId = "MatrixVersion";
				columnValue =(String) properties.get(  "Version" );

			}

			//if column cell type is Lable  set columnvalue directly with out changing
			if(columnCellType.equalsIgnoreCase( COTROL_LABEL_TYPE )){

				//set columnvalue directly with out changing align is 'left' for all columns having controltype as Label
				nodeBuffer.append( "<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(columnValue) + "</td>" );
				//Add the speration column
				nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

			}else if(columnCellType.equalsIgnoreCase( COTROL_COMBOBOX_TYPE ))
			{// if control type is combo box  set values in tag and display the columns 

				Vector lateralRevisons = (Vector)optionsData.get(columnId);
				nodeBuffer.append( "<td align='center'><select name=\""+columnId+"\" onChange=\"parent.changeNodeCellValue('"+selectedNode.nodeID+"',this)\">" );
				setSelectControlOptions(columnValue,lateralRevisons,nodeBuffer);
				nodeBuffer.append("</select>"+"</td>");
				//Add the speration column
				nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

			}else if( columnCellType.equalsIgnoreCase( COTROL_STATUS_TYPE ) ){


				// A status cell value is expected as "CODE|localized text". Both tokens are read,
				// so a value without "|" throws NoSuchElementException.
				StringTokenizer st = new StringTokenizer( columnValue,"|" );
				columnValue = st.nextToken();
				String nlsStatus = st.nextToken();

				// An unknown status code keeps the in-sync icon and tooltip.
				String statusImage = IMG_ICON_DESIGN_IN_SYNC ;
				String alternateText = uiObjectHelper.getString("mcadIntegration.Server.Message.ToolTipDesignInSync");

				if ( columnValue.equals("DESIGN_OBSOLETE")){

					statusImage = IMG_ICON_DESIGN_OBSOLETE ;
					alternateText  = uiObjectHelper.getString("mcadIntegration.Server.Message.ToolTipDesignObsolete");

				}else if ( columnValue.equals("DESIGN_OUT_OF_SYNC") ){

					statusImage = IMG_ICON_DESIGN_OUT_OF_SYNC;
					alternateText  = uiObjectHelper.getString("mcadIntegration.Server.Message.ToolTipDesignOutOfSync");

				}else if ( columnValue.equals("DESIGN_IN_SYNC") ){

					statusImage = IMG_ICON_DESIGN_IN_SYNC;
					alternateText  = uiObjectHelper.getString("mcadIntegration.Server.Message.ToolTipDesignInSync");

				}

				nodeBuffer.append("<td align='left' nowrap='true'><img src=\""+statusImage+"\" title=\""+alternateText+"\" border=\"0\" width=\"16\" height=\"16\" /> ("+nlsStatus+")</td>" );

				nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

			}

		}//End Of For Loop

	}//End  Of  Method "setFormData" 

	/**
	 * This method is called on a cell value change (checkbox, lateral revision list, text)
	 * @param nodeViewDetails = nodeId + "|" + ColName +"|"+CellType+"|"+selectedValue
	 */
	public String changeNodeCellValue(String nodeViewDetails) {

		String retMessage = FALSE;
		Enumeration leafTokens = MCADUtil.getTokensFromString(nodeViewDetails, "|");

		// nodeID columnID cellType selectedValue
		String nodeID = (String) leafTokens.nextElement() ;

		String columnID = (String) leafTokens.nextElement() ;
		String cellType = (String) leafTokens.nextElement() ;

		String selectedValue = (String) leafTokens.nextElement() ;
		// Any cell change marks lateral navigation as allowed. This later decides whether
		// getSelectedNodesData and setSelectedNodes treat the structure as disturbed.
		isLateralNavigationAllowed = true;


		IEFTreeTableNode selectedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);

		Hashtable cellValueTable = (Hashtable)nodeData.get("Values");
		String  rootNodeState = (String ) cellValueTable.get("rootnodestate");

		//in case of CheckBox set the selected value in the Values table
		if(cellType.equals("checkbox")){

			cellValueTable.put(columnID,selectedValue);

		}
		else if(cellType.equals("select-one")){

			//if any change done to revision ,version columns
			String lateralViewValue ="";
			// A change in a revision or version list always invalidates the server data, even when
			// the server call that follows fails.
			isStructureDisturbed = TRUE;

			if(columnID.equals("Version")){

				String lateralVersion  = selectedValue;
				String revVal = (String )cellValueTable.get("Revision");

				// A single space means "no version". Revision A with version 3 gives "A.3", and a
				// version of " " gives just "A".
				if(! lateralVersion.equals(" ")){
					lateralViewValue = revVal + "." + lateralVersion;
				}else{
					lateralViewValue = revVal ;

				}

			}else{
				lateralViewValue = selectedValue;
			}

			retMessage  = selectedLateralNavigation(selectedNode,lateralViewValue,rootNodeState);
		}
		else if(cellType.equals("text")){

			//set the text value in the Values table accordingly
			cellValueTable.put(columnID,selectedValue);

		}

		// if selected node is a shared part a refresh is needed
		if  ( ( retMessage.equals(FALSE) ) && isSharedPart(selectedNode.objectID))
		{

			retMessage = TRUE ;
		}
		
		return retMessage;

	}

	/**
	 * @return lateralViewName +"|" + verticalViewName
	 */
	public String getViewsDetails(String viweDetails)
	{
		String viewComboBoxDetails = lateralViewName +"|" + verticalViewName;
		return viewComboBoxDetails;

	}

	/**
	 * Selects the picked part corresponding to the change of checkbox in the client. It looks
	 * for shared parts (if any) and may select them.
	 *
	 * @param nodeList - nodeID|isChecked|selectAllChildren
	 * @return The validation error message, if any, otherwise TRUE or FALSE
	 */
	public String changeNodeSelection(String nodeList)  {

		//reset Expansion table in finalization Page to track nodes already expanded
		alreadyExpandedNodesInPathList.clear();

		IEFTreeTableNode entryNode = null;
		refreshRequired = true;

		// nodeID,checked - where "checked" can have values "True" or "False"
		Enumeration nodeTokens = MCADUtil.getTokensFromString(nodeList, "|");
		String nodeID = (String) nodeTokens.nextElement() ;
		String isChecked = (String) nodeTokens.nextElement() ;
		String selectAllChildren = (String)nodeTokens.nextElement();

		Vector unselectableIds = new Vector();
		StringBuffer errorMsgBuffer = new StringBuffer();
		IEFTreeTableNode currentNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeValues = (Hashtable)( (Hashtable)objectIDNodeDataTable.get( currentNode.objectID )).get("Values");
		// The clicked node's own state becomes the reference state. Descendants at another state
		// are not selected, or are reported as not ahead of it.
		String  rootNodeState = (String) nodeValues.get("CurrentState");
		String  policyName = (String) nodeValues.get("PolicyName");
		
		String verficationMessage = changeNodeSelectionForPart(currentNode, isChecked,selectAllChildren,unselectableIds, errorMsgBuffer,true,rootNodeState,policyName,false);

		// Child names collected during the walk replace any single-node message with one combined
		// message.
		if (errorMsgBuffer.length() > 0)
		{
			verficationMessage = uiObjectHelper.getString( "mcadIntegration.Server.Message.FirstLevelChildrenNotAheadOfParent") + "<br>" + errorMsgBuffer.toString();
		}

		// Unselecting runs after the whole walk, so a node selected through one path is still
		// cleared when any path found it unselectable.
		if(unselectableIds.size()> 0){

			unSelectNodes(unselectableIds);

		}

		// An empty message means success. It is turned into TRUE or FALSE to tell the client
		// whether to refresh.
		if (verficationMessage.equals(""))
		{

			// if to force refresh is true or node is associated with shared parts
			if (refreshRequired || isSharedPart(currentNode.objectID)){
				verficationMessage = TRUE;
			}else{

				verficationMessage = FALSE;
			}

		}

		alreadyExpandedNodesInPathList.clear();

		return verficationMessage;

	}

	/**
	 * Synchronizing the familyNodeData to its corresponding instance nodes.
	 *
	 * @param familyNodeData         : values of the family node
	 * @param instanceBusObjectsList : instance bus ids of the family
	 * @param selectedValue          : selection value to propagate
	 * @param rootNodeState          : state to compare instance states with
	 * @return TRUE, if not violating the conditions for selection,
	 *         otherwise the message why the selection is not allowed
	 */
	private String syncInstanceNodes(Hashtable familyNodeData, Vector instanceBusObjectsList, String selectedValue, String  rootNodeState){

		// Only the last failing instance decides the message, because retMessage is overwritten
		// for each one.
		String retMessage  = TRUE;
		String familyState = (String)familyNodeData.get("CurrentState");
		Vector familyStatesList = (Vector)familyNodeData.get("StateList");

		for(int k=0;k<instanceBusObjectsList.size();k++){

			String instanceBusID = (String)instanceBusObjectsList.elementAt(k);
			String instanceNodeID = (String)((Vector)sharedPartIdentityNodeIDsArray.get(instanceBusID)).elementAt(0); 
			IEFTreeTableNode instanceNode =(IEFTreeTableNode) nodeIDtreeTableNodeTable.get( instanceNodeID  );
			Hashtable instanceNodeData = (Hashtable)objectIDNodeDataTable.get(instanceBusID); 
			Hashtable nodeCellValues = (Hashtable)instanceNodeData.get("Values");
			String instanceState = (String) nodeCellValues.get("CurrentState");
			// An instance in its final state is always deselected, whatever value is being
			// propagated.
			boolean isFinalState = ((String)nodeCellValues.get("IsFinalState")).equalsIgnoreCase("true");
			if(isFinalState){

				//The Instance is at the final(last) state. So no need to syc anything.
				nodeCellValues.put("Selected",FALSE);

			}
			else if( (instanceNode.makeNodeGrayed == false) && familyStatesList.indexOf(familyState) == familyStatesList.indexOf(instanceState) && !("".equals(rootNodeState)) && familyStatesList.indexOf(rootNodeState) == familyStatesList.indexOf(instanceState)){
				nodeCellValues.put("Selected",selectedValue);
			}
			else if( (instanceNode.makeNodeGrayed == false) && familyStatesList.indexOf(familyState) == familyStatesList.indexOf(instanceState) && ("".equals(rootNodeState))){
				nodeCellValues.put("Selected",selectedValue);
			}
			else if(familyStatesList.indexOf(familyState) > familyStatesList.indexOf(instanceState)){
				
				// A family ahead of an instance can never stay selected. Selecting it returns a
				// message naming the family.
				familyNodeData.put("Selected",FALSE); 

				// instance follows the selection if it is at the root node state
				if(familyStatesList.indexOf(rootNodeState) == familyStatesList.indexOf(instanceState)){
					nodeCellValues.put("Selected",selectedValue);
				}

				if(selectedValue.equalsIgnoreCase("TRUE")){

					String familyName = (String) familyNodeData.get("Name");
					retMessage = uiObjectHelper.getString("mcadIntegration.Server.Message.FamilyCannotbeAtAHigherState") + "<br>"+ familyName;

				}

			}
			// family and instance of different states must not be promoted together
			else if(familyStatesList.indexOf(familyState) < familyStatesList.indexOf(rootNodeState)){

				if(familyStatesList.indexOf(rootNodeState) == familyStatesList.indexOf(instanceState)){
					nodeCellValues.put("Selected",FALSE);
				}

				if(selectedValue.equalsIgnoreCase("TRUE")){

					if(familyStatesList.indexOf(rootNodeState) == familyStatesList.indexOf(instanceState)) {
						
					Hashtable message = new Hashtable(2); 
					message.put("NAME",instanceNode.name);
					message.put("FAMILYNAME",(String)familyNodeData.get("Name"));
					
					retMessage = uiObjectHelper.getString("mcadIntegration.Server.Message.InstanceCannotBePromoted",message);
					}
				}

			}
		}

		return retMessage;

	}

	/**
	 * If an instance selection changes, the displayed family is selected when it is at the same state.
	 *
	 * @param familyNodeValues :  values of the instance node
	 * @param family           :  family bus id
	 * @param selectedValue    :  selection value
	 * @return TRUE
	 */

	private String syncFamilyNode(	Hashtable familyNodeValues,String family, String selectedValue){

		Hashtable nodeCellValues=null;
		Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(family); 		

		//nodeData may be null,incase of duplicated node,while incoming through serialization
		if(nodeData !=  null){
			nodeCellValues = (Hashtable)nodeData.get("Values");
			Vector stateList = (Vector)familyNodeValues.get("StateList");
			String familyState = (String)familyNodeValues.get("CurrentState");
			String currentState = (String) nodeCellValues.get("CurrentState");

			boolean isFinalState = ((String)nodeCellValues.get("IsFinalState")).equalsIgnoreCase("true");

			if(isFinalState){
				nodeCellValues.put("Selected",FALSE);
			}
			else if(stateList.indexOf(currentState) == stateList.indexOf(familyState)){
				nodeCellValues.put("Selected",selectedValue);
			}

		}

		return TRUE;

	}

	/**
	 * Selects the particular part i.e., the part corresponding to the given node in the tree along with
	 * its shared parts in the structure.
	 *
	 * @param selectedNode      : The node for which the selected state needs to be changed
	 * @param isChecked         : determines if the checkbox needs to be checked or unchecked
	 * @param selectAllChildren : determines if the children are selected as well
	 * @param unselectableIds   : collects the ids of nodes which cannot be selected
	 * @param errorMsgBuffer    : collects the names of children not ahead of the parent
	 * @param ignorePromoted    : Indicates if the already promoted items needs to be ignored
	 * @param rootNodeState     : Root state
	 * @return The validation error message, if any, otherwise an empty string
	 */
	private String changeNodeSelectionForPart(IEFTreeTableNode selectedNode, String isChecked,String selectAllChildren, Vector unselectableIds, StringBuffer errorMsgBuffer, boolean ignorePromoted, String  rootNodeState, String policyName, boolean  promoteChildOnly) {

		return changeNodeSelectionForPart(selectedNode, isChecked,selectAllChildren, unselectableIds, errorMsgBuffer, ignorePromoted, rootNodeState, policyName , promoteChildOnly, true);

	}

	/**
	 * Selects the particular part i.e., the part corresponding to the given node in the tree along with
	 * its shared parts in the structure.
	 *
	 * @param selectedNode      : The node for which the selected state needs to be changed
	 * @param isChecked         : determines if the checkbox needs to be checked or unchecked
	 * @param selectAllChildren : determines if the children are selected as well
	 * @param unselectableIds   : collects the ids of nodes which cannot be selected
	 * @param errorMsgBuffer    : collects the names of children not ahead of the parent
	 * @param ignorePromoted    : Indicates if the already promoted items needs to be ignored
	 * @param rootNodeState     : Root state
	 * @param firsttime         : selects the separator used in errorMsgBuffer
	 * @return The validation error message, if any, otherwise an empty string
	 */
	private String changeNodeSelectionForPart(IEFTreeTableNode selectedNode, String isChecked,String selectAllChildren, Vector unselectableIds, StringBuffer errorMsgBuffer, boolean ignorePromoted, String  rootNodeState, String policyName, boolean  promoteChildOnly, boolean firsttime) {

		String retMsg = "";

		// get the values table of the node
		Hashtable nodeCellValues = (Hashtable)( (Hashtable)objectIDNodeDataTable.get( selectedNode.objectID )).get("Values");
		String isPreFinalizationState = (String)nodeCellValues.get("isPreFinalizationState");
		String isFinalStateValue = (String)nodeCellValues.get("IsFinalState");
		String currentState = (String)nodeCellValues.get("CurrentState");
		String status = (String)nodeCellValues.get("Status");
		String design = (String)nodeCellValues.get("Design");
		String hasPromoteAccessValue = (String)nodeCellValues.get("HasPromoteAccess");
		String hasCheckInAccessValue = (String)nodeCellValues.get("HasCheckinAccess");
		String remark = (String)nodeCellValues.get("Remark");
		String isFinalized = (String)nodeCellValues.get("IsFinalized");
		String cadType =(String)nodeCellValues.get( "CADType" );

		MCADGlobalConfigObject gco = null;
		int count =1 ;

		try{
			gco = this.uiObjectHelper.getGCO(this.integrationName);	
		}	catch(Exception e){		
			uiObjectHelper.logDebugMessage(e.getMessage());
		}
		boolean promoteUnRequiredRef;
		// The global configuration value takes precedence, and the field set through
		// setPromoteUnRequiredRef is used only when no configuration object could be obtained.
		if(null != gco)				promoteUnRequiredRef = gco.getPromoteUnRequiredRef() ;
		else 	promoteUnRequiredRef = this.promoteUnRequiredRef ;

		if( typeInstanceLikeClass.contains(cadType)){
			String selectedValue = isChecked;
			// An instance at a state other than the root state pushes "false" to its family, not
			// the clicked value.
			if(rootNodeState != null && !currentState.equals(rootNodeState))
				selectedValue= "false";

			String familyOnNodeExpansion = (String)instanceIDDisplayedFamIDsArray.get(selectedNode.objectID);

			if(familyOnNodeExpansion != null && !familyOnNodeExpansion.trim().equals("")){

				syncFamilyNode(nodeCellValues,familyOnNodeExpansion,selectedValue);
				refreshRequired = true;

			}
		}

		if((selectedNode.makeNodeGrayed == false) && (remark.equals("")) ){

			// The order of these branches matters. With select-all, nodes at the root state are
			// forced to true. Nodes at another state are forced to false, but only when a root
			// state is given. Otherwise the clicked value applies unless the node is final.
			if(promoteUnRequiredRef && (selectAllChildren.equalsIgnoreCase( "TRUE" ) && isChecked.equalsIgnoreCase( "TRUE" ) && currentState.equals(rootNodeState))){
				nodeCellValues.put("Selected","true");
			}
			else if((rootNodeState != null) && (!currentState.equals(rootNodeState))){
				nodeCellValues.put("Selected","false");
			}
			else if(!isFinalStateValue.equalsIgnoreCase("true")){
				nodeCellValues.put("Selected",isChecked);
			}

			// if family or instance selections changes 
			if(typeFamilyLikeClass.contains(cadType)||typeInstanceLikeClass.contains(cadType) ){

				String selectedValue = isChecked;
				if(rootNodeState != null && !currentState.equals(rootNodeState))
					selectedValue= "false";

				// used only when instances selection changes on Family
				String familyOnNodeExpansion = (String)instanceIDDisplayedFamIDsArray.get(selectedNode.objectID);
				if(familyOnNodeExpansion == null || "".equals(familyOnNodeExpansion)){
					// family selection changes for the displayed family
					familyOnNodeExpansion = selectedNode.objectID;
				}		

				// With no recorded displayed family, the node itself is treated as the family. A
				// missing instance list means there is nothing to sync.
				Vector instanceBusObjectsList = (Vector)familyIDInstanceListTable.get(familyOnNodeExpansion);
				if(instanceBusObjectsList != null){ 
					// when ever selections happens on family or instance  propgate the same to their corresponding members
					Hashtable	familyNodeData =(Hashtable)objectIDNodeDataTable.get(familyOnNodeExpansion); 		

					String  isRetMessage = TRUE;

					if(familyNodeData != null) isRetMessage = syncInstanceNodes((Hashtable)familyNodeData.get( "Values" ), instanceBusObjectsList,selectedValue, currentState);
					// The family and instance message is returned only for the node the user
					// clicked (ignorePromoted true). Recursive child calls drop it.
					if(ignorePromoted) retMsg = isRetMessage;
					refreshRequired = true;

				}
			}

		}else if (remark.equals("")){

			Hashtable message = new Hashtable(1);
			message.put("NAME",selectedNode.name);
			retMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItCannotbePromoted",message);

			if ( (MCADStringUtils.contains(status,"DESIGN_OUT_OF_SYNC"))){

				Hashtable message1 = new Hashtable(2);
				message1.put("NAME",selectedNode.name);
				message1.put("TYPE",design);
				retMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsOutOfSync",message1);
				// to avoid checkbox select
				selectedNode.selected = false;
			}

		}else{

			// A non-empty remark from the server is shown as is and also blocks walking into the
			// children.
			retMsg = remark;

		}
		boolean isNodeUnSelectable = false;

		//to check for the final state..
		if ( ignorePromoted && isFinalStateValue.equalsIgnoreCase("true") ) {
			retMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsInFinalState");
			isNodeUnSelectable = true;

		}

		//to check for the promote access
		if ( hasPromoteAccessValue.equals("false")){

			retMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemAsNoPromoteAccess");
			isNodeUnSelectable = true;

		}

		// if user has no checkin access and isPreFinalizationState == true
		if ( (hasCheckInAccessValue.equals("false") && (isFinalized.equals("false"))) && isPreFinalizationState.equals("true")  ){

				Hashtable message1 = new Hashtable();
				if( !bObjectAndFileNameDiff )
					message1.put("NAME",nodeCellValues.get("DisplayName"));
				else
					message1.put("NAME",nodeCellValues.get("Title"));
				
				retMsg = uiObjectHelper.getString("mcadIntegration.Applet.Message.CanNotSelectItemUserDoesNotHaveCheckinAccess", message1);
				isNodeUnSelectable = true;

		}

		if ( isNodeUnSelectable )
		{
			if (!unselectableIds.contains(selectedNode.objectID)){

				unselectableIds.addElement(selectedNode.objectID);
			}
		}

		String objectID = selectedNode.objectID ;
		// alreadyExpandedNodesInPath holds the objects on the current recursion path. It is added
		// here and removed after the children are done, so an object that contains itself through
		// a shared part does not recurse forever.
		if( (selectAllChildren.equalsIgnoreCase(TRUE) && isChecked.equalsIgnoreCase(TRUE)) && (remark.equals("")) && !alreadyExpandedNodesInPath.contains(objectID) ){

			alreadyExpandedNodesInPath.add(objectID); 
			// an unexpanded shared node is replaced by one of its shared nodes that has children
			if( isSharedPart(objectID) && (selectedNode.hasChildNodes)&& (selectedNode.childNodes.size()==0)){

				Vector sharedParts = (Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID);
				for(int sh = 0; sh < sharedParts.size();sh++){

					String id = (String)sharedParts.elementAt(sh);
					IEFTreeTableNode  shareNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(id);
					if(shareNode.hasChildNodes && (shareNode.childNodes.size()> 0)){

						selectedNode = shareNode;
						break;
					}
				}
			}
			// alreadyExpandedNodesInPathList keeps an object's children from being walked twice in
			// one operation, for example when the object appears as several shared nodes. The
			// public entry points clear it before and after the walk, so it never carries over
			// between user actions.
			if(!alreadyExpandedNodesInPathList.contains(objectID)){

				for(int k = 0; k<selectedNode.childNodes.size();k++){

					IEFTreeTableNode childNode = (IEFTreeTableNode)selectedNode.childNodes.elementAt(k);
					// Children of a grayed node are walked only when promoteChildOnly is set.
					// changeNodeSelection passes false, so clicking a grayed node does not reach
					// its children.
					if(promoteChildOnly || (!selectedNode.makeNodeGrayed)){
						changeChildNodeSelection(childNode, selectAllChildren, isPreFinalizationState, unselectableIds, errorMsgBuffer, rootNodeState,policyName,promoteChildOnly,promoteUnRequiredRef,firsttime);
					}

				}

				alreadyExpandedNodesInPathList.add(objectID);

			}

			alreadyExpandedNodesInPath.remove(objectID);

		}

		return retMsg;

	}

	/**
	 * Selects the given child node after its parent node was selected.
	 *
	 * @param childNode             : The child node for which the check box selection needs to be changed
	 * @param selectAllChildren     : determines if the children of the child are selected as well
	 * @param parentState           : pre-finalization flag of the parent
	 * @param unselectableIds       : collects the ids of nodes which cannot be selected
	 * @param errorMsgBuffer        : collects the names of children not ahead of the parent
	 * @param rootNodeState         : Root state
	 * @param promoteUnRequiredRef  : Indicates if children not ahead of the root state are checked
	 */
	private void changeChildNodeSelection(IEFTreeTableNode childNode, String selectAllChildren,String parentState,Vector unselectableIds,StringBuffer errorMsgBuffer, String rootNodeState,String policyName, boolean promoteChildOnly, boolean promoteUnRequiredRef){

		changeChildNodeSelection(childNode, selectAllChildren,parentState,unselectableIds,errorMsgBuffer,rootNodeState,policyName,promoteChildOnly,promoteUnRequiredRef, true);

	}

	/**
	 * Selects the given child node after its parent node was selected.
	 *
	 * @param childNode             : The child node for which the check box selection needs to be changed
	 * @param selectAllChildren     : determines if the children of the child are selected as well
	 * @param parentState           : pre-finalization flag of the parent
	 * @param unselectableIds       : collects the ids of nodes which cannot be selected
	 * @param errorMsgBuffer        : collects the names of children not ahead of the parent
	 * @param rootNodeState         : Root state
	 * @param promoteUnRequiredRef  : Indicates if children not ahead of the root state are checked
	 * @param firsttime             : selects the separator used in errorMsgBuffer
	 */
	private void changeChildNodeSelection(IEFTreeTableNode childNode, String selectAllChildren,String parentState,Vector unselectableIds,StringBuffer errorMsgBuffer, String rootNodeState,String policyName, boolean promoteChildOnly, boolean promoteUnRequiredRef, boolean firsttime){

		// refresh syc all nodes
		refreshRequired = true;

		String childNodeBusId = childNode.objectID;
		Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(childNodeBusId);
		Hashtable nodeCellValues = (Hashtable)nodeData.get("Values");

		String isPreFinalizationState = (String)nodeCellValues.get("isPreFinalizationState");

		String childNodeName = (String)nodeCellValues.get("Name");
		boolean isFinalState = ((String)nodeCellValues.get("IsFinalState")).equalsIgnoreCase("true");
		String hasPromoteAccessValue = (String)nodeCellValues.get("HasPromoteAccess");
		String hasCheckInAccessValue = (String)nodeCellValues.get("HasCheckinAccess");
		String cadtype =(String)nodeCellValues.get( "CADType" );
		String state = (String)nodeCellValues.get( "CurrentState" );

		// take parent vales
		Hashtable parentTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(childNode.parentNode.objectID)).get("Values");		
		String parentCadType = (String)parentTable.get("CADType");
		MCADUtil.getBoolean((String)parentTable.get( "Selected"));
		Vector	parentStateList  =(Vector)parentTable.get( "StateList");		 
		
		// checking for the conditions when Root node is Selected and the child node is not ahead of it
		if( promoteUnRequiredRef && !state.equals(rootNodeState)) {
			boolean isAheadOfParent = isChildAheadOfParent(parentStateList,state,rootNodeState); 
			// node type 1 is a vertical view node
			if (!isAheadOfParent && (childNode.getNodeType() != 1))
			{
				addEntireTreeAboveToUnselectableList(childNode,unselectableIds);
				addConnectedObjectsToUnselectableList(childNode.parentNode,parentCadType,parentTable,unselectableIds);
				// The first call for a set of roots puts each name on its own line. Later calls
				// separate names with a space.
				if(firsttime)
					errorMsgBuffer.append("<br>" + childNodeName);
				else
					errorMsgBuffer.append(" " + childNodeName);
			}
		}

		boolean isNodeUnSelectable = false;

		//to check for the final state..
		if ( isFinalState ){

			isNodeUnSelectable = true;

		}

		//to check for the promote access
		if ( hasPromoteAccessValue.equals("false")){

			isNodeUnSelectable = true;

		}

		// if user has no checkin access and isPreFinalizationState == true
		if ( ( hasCheckInAccessValue.equals("false") ) && isPreFinalizationState.equals("true") ){

			isNodeUnSelectable = true;

		}

		if ( isNodeUnSelectable )
		{
			if (!unselectableIds.contains(childNode.objectID)){

				unselectableIds.addElement(childNode.objectID);

			}
		}

		// now do the same thing for the child node and all its decendents
		changeNodeSelectionForPart(childNode, TRUE, selectAllChildren, unselectableIds, errorMsgBuffer, false, rootNodeState, policyName, promoteChildOnly, firsttime);

	}
	
	/**
	 * checks whether the child state comes after the parent state in the state list.
	 * @param stateList
	 * @param childState
	 * @param parentState
	 * @return
	 */
	private boolean isChildAheadOfParent(Vector stateList,String childState,String parentState){
		
		StringBuffer stateListDump = new StringBuffer();
		Iterator stlitr  = stateList.iterator();
		while(stlitr.hasNext()){
			String stateListState = (String)stlitr.next();
			stateListDump.append(stateListState);
			stateListDump.append(";");
		}
		
		// lastIndexOf is used, so a state that repeats in the list counts at its last position.
		// The child is ahead only when its index is strictly greater. With list [A,B,C], child C
		// and parent A give true, and child B with parent B gives false. A child state missing
		// from the list gives -1, which is never ahead unless the parent state is missing too.
		int childIndex = stateList.lastIndexOf(childState);
		int parentIndex = stateList.lastIndexOf(parentState);
		if(  childIndex <= parentIndex) {
			return false;
		}else 
			return true;
	}

	/**
	 * This method adds all connected parts of a family or instance node, i.e., all parts corresponding
	 * to the shared structure of the family members, to the list of unselectable ids.
	 *
	 * @param entryNode          : The parent node whose corresponding parts need to be disabled
	 * @param typeClass          : The type of the parent node
	 * @param nodeCellValues     : The cell values corresponding to the parent node
	 * @param unselectableIds : The Vector containing all unselectable node, which will be added to by this function
	 */
	private void addConnectedObjectsToUnselectableList(IEFTreeTableNode entryNode,String typeClass,Hashtable nodeCellValues,Vector unselectableIds){

		Vector instanceBusObjectsList = null;

		// For a family parent, the family node itself and every shared node of each of its
		// instances become unselectable.
		if( typeFamilyLikeClass.contains(typeClass)){

			// if entry node is Family get corresponding instances and add the family itself
			instanceBusObjectsList =(Vector)familyIDInstanceListTable.get(entryNode.objectID);
			if(!unselectableIds.contains(entryNode.objectID)){

				unselectableIds.addElement(entryNode.objectID);

			}

		}else if(typeInstanceLikeClass.contains(typeClass)){

			// if entry node is instance
			Vector familyInstances =(Vector)familyIDInstanceListTable.get((String)nodeCellValues.get("FamilyID"));
			if(familyInstances != null){
				instanceBusObjectsList = new Vector(familyInstances);
				instanceBusObjectsList.add((String)nodeCellValues.get("FamilyID"));
			}
		}

		if(instanceBusObjectsList != null){

			for(int i = 0;i < instanceBusObjectsList.size();i++){

				String objectID = (String)instanceBusObjectsList.elementAt(i);
				Vector sharedParts = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
				// The loop goes through sharedPartIdentityNodeIDsArray, so every displayed copy of
				// each object is blocked, not just the one on this path.
				for(int k=0;k<sharedParts.size();k++){

					IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get((String)sharedParts.elementAt(k));

					if(!unselectableIds.contains(sharedNode.objectID)){

						unselectableIds.addElement(sharedNode.objectID);

					}
				}
			}

		}

	}
	
	/**
	 * Adds all parents of all shared nodes of the given node, recursively up to the root,
	 * along with their connected family parts, to the list of unselectable ids.
	 *
	 * @param entryNode       : The node whose parents need to be disabled
	 * @param unselectableIds : The Vector containing all unselectable node, which will be added to by this function
	 */
	private void addEntireTreeAboveToUnselectableList(IEFTreeTableNode entryNode, Vector unselectableIds){
		
		Vector sharedParts = (Vector)sharedPartIdentityNodeIDsArray.get(entryNode.objectID);
		Hashtable nodeValues = (Hashtable)( (Hashtable)objectIDNodeDataTable.get( entryNode.objectID )).get("Values");
		for(int k=0;k<sharedParts.size();k++){
			IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get((String)sharedParts.elementAt(k));
			IEFTreeTableNode parent = sharedNode.parentNode;
			// The walk stops at the invisible root, and also at parents already blocked, which
			// keeps repeated shared paths from being walked again.
			if((parent != null) && !parent.equals(rootTreeTableNode) && !unselectableIds.contains(parent.objectID) ){
				
				Hashtable parentCellValues = (Hashtable)( (Hashtable)objectIDNodeDataTable.get( parent.objectID )).get("Values");
				addConnectedObjectsToUnselectableList(parent,(String)parentCellValues.get("CADType"),parentCellValues,unselectableIds);

				if(!unselectableIds.contains(parent.objectID)){
					unselectableIds.addElement(parent.objectID);
				}
				
				// now iterate all parents of the parent
				addEntireTreeAboveToUnselectableList(parent, unselectableIds);

			}
		}

	}
	
	/**
	 * Selects or unselects the complete structure based on the given input.
	 *
	 * @param isChecked - The value by which the selection will be modified.
	 *                    True for the complete structure to be selected,
	 *                    False for the complete structure to be unselected.
	 * @return TRUE
	 */

	public String changeSelectionForAll(String isChecked)
	{

		//reset Expansion table in finalization Page to track nodes already expanded
		alreadyExpandedNodesInPathList.clear();

		String retMsg = TRUE; 

		if(isChecked.equalsIgnoreCase("true")){

			Vector unselectableIds = new Vector();
			StringBuffer errorMsgBuffer = new StringBuffer();
			Vector childNodes = getRootNode().childNodes;
			for (int i = 0; i < childNodes.size();++i)
			{
				IEFTreeTableNode currentNode = (IEFTreeTableNode)childNodes.elementAt(i);
				// A null root state turns off every state comparison, so selecting everything
				// skips the not-ahead-of-parent checks.
				changeNodeSelectionForPart(currentNode, "true","true", unselectableIds, errorMsgBuffer, true,null,null,true);

			}

			if(unselectableIds.size() > 0){

				unSelectNodes(unselectableIds);

			}

		}else{
		
			// Deselecting needs no validation, so every object's value is set directly.
			for(Enumeration enu = objectIDNodeDataTable.elements(); enu.hasMoreElements();){

				Hashtable nodeData = (Hashtable)enu.nextElement();
				// get the values table of the node
				Hashtable nodeCellValues = (Hashtable)nodeData.get("Values");
				// set the checkbox values appropriately
				nodeCellValues.put("Selected",isChecked);

			}

		}

		alreadyExpandedNodesInPathList.clear();

		return retMsg;

	}


	/**
	 * Selects the children of the root nodes matching the state of their root node
	 *
	 * @param isChecked      : selection value
	 * @return 	           : returns the validation message
	 */
	public String changeSelectionForChildrenMatchingParentState(String isChecked)
	{

		return changeSelectionForChildrenMatchingParentState(isChecked, true);
	}

	/**
	 * Selects the children of the root nodes matching the state of their root node
	 *
	 * @param isChecked      : selection value
	 * @return 	           : returns the validation message
	 */
	public String changeSelectionForChildrenMatchingParentState(String isChecked, boolean promoteChildOnly)
	{

		String  retMsg = TRUE; 
		//reset Expansion table in finalization Page to track nodes already expanded
		alreadyExpandedNodesInPathList.clear();

		if(isChecked.equalsIgnoreCase("true")){

			Vector unselectableIds = new Vector();
			StringBuffer errorMsgBuffer = new StringBuffer();
			Vector childNodes = getRootNode().childNodes;
			for (int i = 0; i < childNodes.size();++i)
			{
				IEFTreeTableNode currentNode = (IEFTreeTableNode)childNodes.elementAt(i);
				Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get( currentNode.objectID );
				Hashtable parentIDNodeData = (Hashtable)nodeData.get( "Values" );
				String  rootNodeState = (String) parentIDNodeData.get("CurrentState");
				String  policyName = (String) parentIDNodeData.get("PolicyName");
				// Each root node uses its own state as the reference. retMsg keeps only the last
				// root's result unless child errors replace it below.
				retMsg= changeNodeSelectionForPart(currentNode, "true","true", unselectableIds, errorMsgBuffer, true,rootNodeState, policyName,promoteChildOnly);

			}

			if (errorMsgBuffer.length() > 0)
			{

				// With promoteChildOnly the names follow a line break. Otherwise they follow a
				// colon and use the separator chosen during the walk.
				if(promoteChildOnly)
					retMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.FirstLevelChildrenNotAheadOfParent") + "<br>" + errorMsgBuffer.toString();
				else{

					StringBuffer errorBuffer = new StringBuffer(100);
					errorBuffer.append(uiObjectHelper.getString("mcadIntegration.Server.Message.FirstLevelChildrenNotAheadOfParent"));
					errorBuffer.append(":");
					errorBuffer.append(errorMsgBuffer.toString());
					retMsg= errorBuffer.toString();

				}
			}
			if(unselectableIds.size() > 0){

				unSelectNodes(unselectableIds);

			}
		}
		alreadyExpandedNodesInPathList.clear();
		return retMsg;
	}


	/**
	 * Submits the page: expands unexpanded nodes, collects the selected nodes data,
	 * validates the selection and calls the finalize command.
	 *
	 * @param nodeList  - selection details, the last token being the free submit flag
	 * @return          - status or error message
	 */

	public String submitPage(String nodeList)
	{

		String statusMsg = TRUE ;
		isNodeSelected = false;
		StringBuffer failedObjStringBuffer = new StringBuffer();//contains display string of failed Components
		nameTypeMultipleRevisionsTable = new Hashtable();
		familyNameTypeMultipleVersionTable = new Hashtable();
		processedObjectIDsForProgressBar.clear();
		metaMaxCount = 0;
		fileMaxCount = 0;
		String isVirtualRequest = null;
		// The last "|" splits off the free-submit flag. For "true|x|false", isFreeSubmit is
		// "false" and isSelected is "true|x".
		String isFreeSubmit = nodeList.substring(nodeList.lastIndexOf("|") + 1);
		String isSelected = nodeList.substring(0,nodeList.lastIndexOf("|"));

		try{
			if(null != isSelected && isSelected.indexOf("|") > -1)
			{
				// The second token of isSelected marks a virtual request. It stays null when
				// isSelected holds a single token, and that null is what allows the error page
				// below.
				isVirtualRequest =(String) MCADUtil.getVectorFromString(isSelected,"|").get(1);
			}
			
			uiObjectHelper.uiObjectActivityStarted();

			//Expand all unexpanded 
			String expandallstrstatus = expandAllUnexpandedNodes(isSelected,isFreeSubmit);
			DSCClientErrorMessageTable tableObj =  new DSCClientErrorMessageTable(uiObjectHelper);
			tableObj.setRootId( "" );

			if(!expandallstrstatus.trim().equals("") && !expandallstrstatus.equalsIgnoreCase("true") ) {

				uiObjectHelper.uiObjectActivityEnded();
				failedObjStringBuffer.append("<tr><td>"+expandallstrstatus+"</td></tr>");
				if(getShowMessageOnFooter()){
					failedObjStringBuffer.append("|");
					failedObjStringBuffer.append("showMessageOnFooter");
	
				}
				return failedObjStringBuffer.toString();
			}

			// This runs after the expansion, so nodes loaded by expandAllUnexpandedNodes are part
			// of the submitted structure and can set isNodeSelected.
			selectedPageData = getSelectedNodesData(isSelected);
			uiObjectHelper.logDebugMessage("isVirtualStruct inside if is "+isVirtualRequest);
			// Floated relationships found by getSelectedNodesData set isVirtualStructCreated. When
			// that happens on a normal, non-virtual submit after a successful expand, the
			// collected createVirtualNodeList entries are shown as an error table instead of going
			// on silently.
			if(expandallstrstatus.equalsIgnoreCase("true") && !"true".equalsIgnoreCase(isFreeSubmit) && isVirtualStructCreated == true &&
					isVirtualRequest == null){	// launch error page, as virtual creation done
				
					StringBuffer message1	=	new StringBuffer();
					// The message starts with "|false|Promote|" ahead of the HTML table, and
					// "|showMessageOnFooter" is appended only when some node is out of sync.
					message1.append("|");
					message1.append("false");
					message1.append("|");
					message1.append("Promote");
					message1.append("|");
					
					if((createVirtualNodeList != null) && (createVirtualNodeList.size() > 0)){
						Iterator itr = createVirtualNodeList.iterator();
						while(itr.hasNext()){
							Hashtable createVirtualResp = (Hashtable)itr.next();
							tableObj.addErrorMessage(createVirtualResp, uiObjectHelper.getString("mcadIntegration.Server.ColumnName.ErrorMessageDetails"));
			            }
					}
					
					message1.append(tableObj.getErrorMessageHTMLTable());
					
					if(getShowMessageOnFooter()){
					    message1.append("|");
					    message1.append("showMessageOnFooter");
					}
					
					uiObjectHelper.callCommandHandler(integrationName,"updateTreeTableWindow", message1.toString(), false);	
				
			}

			// isNodeSelected is reset at the start of submitPage and set only by setSelectedNodes
			// when it meets a selected node.
			if(!isNodeSelected){

				uiObjectHelper.uiObjectActivityEnded();
				return uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");

			}

			// a lateral view must be selected if it is required
			if((! isLateralViewSelected) && useLateralViewMustInCheckout && lateralViewName.equals("As-Built")){
				
				MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.SelectLateralView"), null);
			}
			// if any multiple revisions exists throw exception with paths where of revisions
			this.checkMultipleRevisionsSelection();

			uiObjectHelper.uiObjectActivityEnded();
			// if on demand applet then call finalize selected on submit button click
			if(!isAppletFree()){

				uiObjectHelper.callCommandHandler(integrationName,"finalizeSelected",isSelected,false);

			}


			return expandallstrstatus;

		}catch(MCADException e){
			uiObjectHelper.uiObjectActivityEnded();
			uiObjectHelper.printStackTrace(e);
			return e.getMessage();
		}
	}

	/** 
	 * Gets the data corresponding to the nodes of the tree-table which have been selected by
	 * the user and returns a Hashtable containing that data. The selection is sent as an XML
	 * structure with a node for every CAD object.
	 *
	 * @param selectAllChildren  : select all children flag
	 * @return       Hashtable   - data of the selected nodes in the tree-table.
	 */

	public Hashtable getSelectedNodesData(String selectAllChildren)
	{

		Hashtable returnData = new Hashtable();

		//Creation of xml file for passing to server

		//command node
		Hashtable commandNodeAttrValues = new Hashtable();
		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");
		commandNode.setAttributes(commandNodeAttrValues);

		//structure node to be added to the command node
		IEFXmlNodeImpl structureNode = new IEFXmlNodeImpl(1);
		structureNode.setName("structure");
		commandNode.addNode(structureNode);
		Vector rootNodes = getTreeTableRootNodes();
		Hashtable idsTable = new Hashtable();
		for(int i=0;i<rootNodes.size();i++){
	
			IEFTreeTableNode selectedNode = (IEFTreeTableNode)rootNodes.elementAt(i);
			//make sure no two nodes of same name, same type and same revision, get added to structure node
			//this will help in dealing with shared parts
			
			setSelectedNodes(selectedNode, structureNode,idsTable);
			// idsTable is cleared after each root, so the Name:Type:Revision merging only applies
			// inside one root's subtree.
			idsTable.clear();
		}

		// if any change done to revison before submit set isStructureDisturbed = TRUE
		if(!lateralViewName.equals("As-Built") && (isLateralNavigationAllowed)){

			isStructureDisturbed = TRUE;
		}
		//Storing  all the data to a Hashtable and returns to method
		returnData.put("selectedList",commandNode);
		returnData.put("IntegrationName",getIntegrationName(""));
		returnData.put( "busIdList"            , rootBusIdList );
		returnData.put( "instanceName"         , instanceName  );
		// to force server to re create finalization data,store this flag
		returnData.put( "isStructureDisturbed", isStructureDisturbed);
		returnData.put( "isMultiPromote", isMultiPromote);
		returnData.put( "selectAllChildren", selectAllChildren);
		returnData.put( "isLateralViewSelected", String.valueOf(isLateralViewSelected)); // send is Lateral View Selected Flags 
		if(lateralViewName != null)
			returnData.put( "lateralViewName", lateralViewName );// send latera view name to server
		return returnData;

	}

	/** Adds the given node and its children to the given structure node.
	 *
	 * @param node
	 * @param structureNode
	 * @param idsTable
	 */
	private void setSelectedNodes(IEFTreeTableNode node,IEFXmlNode structureNode,Hashtable idsTable){
		
		//check if same node exists with same type, name and revision
		//if yes then the older busid is used
		resolveLatestIdForConflictedIds(node,idsTable);
		
		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		Hashtable relValues = node.relationshipColumnValues;
		// get the constant data from the node's values table
		String busId = node.objectID;
		String relId =(String) relValues.get("RID");
		String isfloated = (String )relValues.get("ISFLOATED");
		//Floated Column is empty in create case
		if(isfloated == null )
			isfloated = "false";
		String isSelected =(String) values.get( "Selected" );
		String majorObjectID = (String) values.get( "MajorObjectId");
		String targetState = (String) values.get( "TargetState");
		String policyName = (String) values.get( "PolicyName" );
		String isPreFinState = (String)values.get("isPreFinalizationState");
		String currentState = (String)values.get("CurrentState");
		String cadType = (String)values.get( "CADType" );

		String name = (String)values.get("Name");
		String revision = (String)values.get("Revision");
		String version = (String)values.get("Version");


		String title =(String ) values.get("Title");
		String familyName = (String)values.get("FamilyName");
		String isFinalized = (String)values.get("IsFinalized");
		String finalizedVersion = (String)values.get("FinalizedVersion");
		String asStoredVersion = (String)values.get("AsStoredVersion");
		String topLevelFamilyId = (String)values.get("TopLevelFamilyID");
		String rootNodeState = (String)values.get("rootnodestate");

		// a selected pre-finalization node with a floated relationship disturbs the structure
		if( ("true".equalsIgnoreCase(isPreFinState)) && (isfloated.equalsIgnoreCase("true")) && ("true".equalsIgnoreCase(isSelected))) {

			isStructureDisturbed = TRUE;
		}

		// sets as true if the 	asStoredVersion and finalizedVerson differs
		if(isLateralNavigationAllowed && isFinalized.equalsIgnoreCase("true") ){
			if  (!(asStoredVersion.equalsIgnoreCase(finalizedVersion)))
				isStructureDisturbed = TRUE;
		}

		String versionVal =" ";

		if ( ! version.equals(" ")) {
			versionVal =  revision + "." + version;
		}else {
			versionVal = revision;
		}

		if (relId == null)  relId = "";

		if("true".equalsIgnoreCase(isSelected)){

			isNodeSelected = true;
			if(isPreFinState.equalsIgnoreCase( "TRUE" )){

				validatePromoteSelection(name, cadType, versionVal ,node,idsTable, revision);

			}

			boolean instanceHasFamilyPromotingHashTable = false;

			// An instance needs a family version check only when its displayed family is not yet
			// recorded for that family name and type. A family name and type seen for the first
			// time is checked as well, so that it gets recorded.
			if( typeInstanceLikeClass.contains(cadType)&& "true".equals(isPreFinState)){

				String familyNameType = familyName+":"+cadType;
				Hashtable familyNameTypeTable = (Hashtable)familyNameTypeMultipleVersionTable.get(familyNameType);

				String displayedFamilyId = (String)instanceIDDisplayedFamIDsArray.get(busId);

				if(null != familyNameTypeTable){
					if( familyNameTypeTable.containsKey(displayedFamilyId))  instanceHasFamilyPromotingHashTable = true;	
				}

			}

			if( (typeInstanceLikeClass.contains(cadType)&& "true".equals(isPreFinState)&& !instanceHasFamilyPromotingHashTable) ){

				validateMultipleFamilyVersionsInPromotion(familyName, cadType, topLevelFamilyId, versionVal,node);					

			}

		}


		String isVerticalViewNode = "false";
		// node type 1 is a vertical view node
		if(node.getNodeType() == 1)
			isVerticalViewNode = "true";

		String isNodeReplicated = "false";
		// The node is reported as replicated whenever it points to another node whose children
		// stand in for its own.
		if((null != node.replicatedNodeID) && !"".equals(node.replicatedNodeID))
			isNodeReplicated = "true";

		Hashtable attrValues = new Hashtable(15);
		attrValues.put("id",busId);
		attrValues.put("selected",isSelected);
		attrValues.put("rid",relId);
		attrValues.put("majorobjectid",majorObjectID);
		attrValues.put("targetstate",targetState);
		attrValues.put("policyname",policyName);
		attrValues.put("isprefinalizationstate",isPreFinState);
		attrValues.put("currentstate",currentState);
		attrValues.put("cadtype",cadType);
		attrValues.put("isverticalviewnode",isVerticalViewNode);
		attrValues.put("isnodereplicated",isNodeReplicated);
		attrValues.put("rootnodestate",rootNodeState);
		attrValues.put("isfloated",isfloated);

		// Each floated relationship adds an entry for the error page and marks that a virtual
		// structure was created. submitPage checks this flag.
		if(isfloated!= null  && isfloated.length()> 0 && isfloated.equalsIgnoreCase("true")){

			String type = (String) values.get( "Design" );
			String revision1 = (String) values.get( "Revision" );
			// remember the floated object for the error page
			Hashtable createVirtualDetails  = new Hashtable();
			createVirtualDetails.put("ObjectID",busId);
			createVirtualDetails.put("TYPE",type);
			createVirtualDetails.put("NAME",name);
			createVirtualDetails.put("REVISION",revision1);
			createVirtualDetails.put("VERSION",version);
			createVirtualDetails.put("TITLE",title);
			createVirtualNodeList.add(createVirtualDetails);
			isVirtualStructCreated = true;

		}
		IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
		cadObjectNode.setName("cadobject");
		cadObjectNode.setAttributes(attrValues);
		structureNode.addNode(cadObjectNode);
		// Every written node counts toward the progress bar, whether it is selected or not.
		updateProgressBarData(busId, false);

		//recursive function to add all children.
		for(int k=0;k<node.childNodes.size();k++){
			IEFTreeTableNode childNode = (IEFTreeTableNode)node.childNodes.elementAt(k);
			setSelectedNodes(childNode, cadObjectNode,idsTable);
		}
		
	}

	/**
	 * @param node : selected Node from list of vector
	 * @param idsTable : keys are Name:Type:revision, value is BusID
	 *   If an entry exists with same name:type:revision the node gets the stored bus id,
	 *   otherwise the node's bus id is added to idsTable.
	 */
	private void resolveLatestIdForConflictedIds(IEFTreeTableNode node,Hashtable idsTable){

		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String type = (String)values.get( "CADType" );
		String name = (String)values.get( "Name" );
		String rev = (String)values.get( "Revision" );
		StringBuffer key = new StringBuffer(20);
		key.append(name).append(":").append(type).append(":").append(rev);
		
		if(idsTable.containsKey(key.toString())){
			
			// This overwrites the node's objectID with the bus id first seen for the same
			// Name:Type:Revision, for example "P1:assembly:A". That changes what later lookups of
			// this node resolve to, and marks the structure as disturbed so the server rebuilds
			// its data.
			node.objectID =(String) idsTable.get(key.toString());
			isStructureDisturbed = TRUE;
			
		}else{
			
			idsTable.put(key.toString(), node.objectID);
			
		}
		
	}

	/**
	 * @return true if the object is displayed by more than one node
	 */
	private boolean isSharedPart(String objectId){

		boolean isShared = false;
		// An object counts as shared only when more than one node displays it.
		Vector list = (Vector)  sharedPartIdentityNodeIDsArray.get(objectId);
		if (list != null && list.size() > 1){

			// node is part of shared structure
			isShared = true;
		}
		return  isShared;

	}

	private void validatePromoteSelection(String name, String type, String revVal, IEFTreeTableNode node,Hashtable idsTable, String revision){

		Hashtable multipleRevisionsTable =null;
		StringBuffer key = new StringBuffer(20);
		//set selection with Name Type and Revison
		key.append(name).append(":").append(type).append(":").append(revision);
		
		if(idsTable.containsKey(key.toString())){

			multipleRevisionsTable = (Hashtable)nameTypeMultipleRevisionsTable.get(key.toString());
			if(multipleRevisionsTable == null)
			  multipleRevisionsTable = new Hashtable();

			multipleRevisionsTable.put(revVal , node);
			nameTypeMultipleRevisionsTable.put(key.toString(),multipleRevisionsTable);

		}

	}

	/**
	 * Validate nodes to check multiple revision is selected,it will throw exception
	 */
	public void checkMultipleRevisionsSelection() throws MCADException {

		Enumeration revsKeys; 
		StringBuffer buffer = new StringBuffer();
		StringBuffer sbFamilyVersionBuffer = new StringBuffer();
		String keyRevision;
		Hashtable multipleRevisionsTable;
		IEFTreeTableNode multipleNode;

		Enumeration names = nameTypeMultipleRevisionsTable.keys();
		while(names.hasMoreElements()){
			keyRevision =(String) names.nextElement();
			multipleRevisionsTable = (Hashtable)nameTypeMultipleRevisionsTable.get(keyRevision);
			// More than one revision value recorded under one Name:Type:Revision key is a
			// conflict. The message uses only the first ":" token, the name.
			if(multipleRevisionsTable != null && multipleRevisionsTable.size() > 1){

				String DesignNameType = MCADUtil.getFirstTokenFromString(keyRevision, ":");
				buffer.append("\n" +uiObjectHelper.getString("mcadIntegration.Server.Message.Design")+ " : "+DesignNameType+"\n");
				revsKeys=multipleRevisionsTable.keys();
				while(revsKeys.hasMoreElements()){
					keyRevision = (String) revsKeys.nextElement();
					multipleNode =(IEFTreeTableNode) multipleRevisionsTable.get(keyRevision);
					String designPath = getNodePath(multipleNode , "|");
					buffer.append("\t"+keyRevision+" : "+designPath+"\n");
				}

			}
		}

		//For Different Families with same Old revisions
		keyRevision ="";
		Enumeration keys=familyNameTypeMultipleVersionTable.keys();
		while(keys.hasMoreElements()){
			keyRevision =(String) keys.nextElement();
			multipleRevisionsTable = (Hashtable)familyNameTypeMultipleVersionTable.get(keyRevision);
			// Per family Name:Type, one entry is kept for each top-level family id. More than one
			// entry means different family versions are being promoted together.
			if(multipleRevisionsTable != null && multipleRevisionsTable.size() > 1){

				String familyNameType = MCADUtil.getFirstTokenFromString(keyRevision, ":");
				sbFamilyVersionBuffer.append( "\n"+uiObjectHelper.getString("mcadIntegration.Server.Message.Family")+ " : "+familyNameType+"\n");

				Enumeration occurances =multipleRevisionsTable.elements();
				while(occurances.hasMoreElements()){

					Hashtable versionTable =(Hashtable) occurances.nextElement();
					Enumeration vKeys =versionTable.keys();
					while(vKeys.hasMoreElements()){
						keyRevision = (String)vKeys.nextElement() ;
						multipleNode = (IEFTreeTableNode)versionTable.get(keyRevision);

						Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(multipleNode.objectID);
						Hashtable familyNodeCellValues = (Hashtable)nodeData.get("Values");
						String name = (String) familyNodeCellValues.get("Name"); 


						sbFamilyVersionBuffer.append( "\n"+uiObjectHelper.getString("mcadIntegration.Server.Message.Design")+ " : "+name +"\n");
						String designPath = getNodePath(multipleNode , "|");
						sbFamilyVersionBuffer.append("\t"+keyRevision+" : "+designPath+"\n");

					}
					
				}
				buffer.append( "\n" + uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictFoundInTheFollowingFamily")+"\n" );
				buffer.append(sbFamilyVersionBuffer);

			}
		}

		if(buffer.length() > 0)
		{

			// The heading is inserted only when at least one conflict was found, and then the
			// exception is thrown.
			buffer.insert(0,uiObjectHelper.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout")+"\n"); 
			MCADException.createException(buffer.toString(), null);

		}

	} 

	private void validateMultipleFamilyVersionsInPromotion(String familyName,String type,String topLevelFamilyId, String versionVal,IEFTreeTableNode node){

		Hashtable multipleFamilyPromotedVersionsTable=null;

		String familyNameType = familyName+":"+type;

		multipleFamilyPromotedVersionsTable = (Hashtable)familyNameTypeMultipleVersionTable.get( familyNameType );

		if(multipleFamilyPromotedVersionsTable == null){
			multipleFamilyPromotedVersionsTable =new Hashtable();
		}

		//same family Id Different version
		Hashtable versionTable  = new Hashtable();
		versionTable.put(versionVal,node);
		multipleFamilyPromotedVersionsTable.put(topLevelFamilyId, versionTable);
		familyNameTypeMultipleVersionTable.put(familyNameType,multipleFamilyPromotedVersionsTable);

	}

	/**
	 * Function to write Custom View content 
	 *
	 * @param nodeBuffer 	StringBuffer             : Buffer for the tree-table
	 * @param selectedNode   IEFTreeTableNode          : data corresponding to this node needs to be added
	 */
	private void writeCustomViewContent(StringBuffer nodeBuffer, IEFTreeTableNode selectedNode)
	{
		//get the node corresponding to the given busobject id
		Hashtable	selectedObjectNodeValues = (Hashtable)objectIDNodeDataTable.get(selectedNode.objectID);

		Hashtable properties = (Hashtable)selectedObjectNodeValues.get( "Values" );

		String selected =(String) properties.get(  "Selected" );

		String formName =  "form" + FORM_COUNTER++ ;
		// set selection checkBox columm 
		nodeBuffer.append( "<td align='center'>");
		nodeBuffer.append("<input type=\"checkbox\" name=\"picked\" "+(( selected.equalsIgnoreCase( "true" ))? "checked='true'":"")+" onClick=\"parent.changeNodeSelection('"+selectedNode.nodeID+"',this)\"/>");
		nodeBuffer.append( "</td>" );
		// Add the separator column
		nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

		String cueName  = (String) properties.get("CueClass");

		String classRef = "";
		// Without a CueClass the cells have no class attribute, and the default style applies.
		if (cueName != null && !"".equals(cueName))
		{
			classRef = "class=\""+cueName+"\"";
		}
		// get Custom View columns
		Hashtable 	viewTabsHashTable = (Hashtable)tabsDataTable.get("CustomView");
		Vector columnDataTable = (Vector)viewTabsHashTable.get("TableColumnData");

		String columnValue;
		// if Custom values are not set use ""
		if (properties.containsKey("CustomTable")){
			// custom content
			Vector customContentTable = (Vector)properties.get("CustomTable");

			// if custom values count matches the column count enter values
			if(customContentTable.size() == columnDataTable.size()){

				for(int indx =0 ;indx<columnDataTable.size();indx++){

					columnValue = (String)customContentTable.elementAt(indx);
					// Custom content is HTML-escaped, while the blank cells have nothing to
					// escape.
					nodeBuffer.append( "<td "+classRef+" align='left' nowrap='true'>"+MCADUtil.escapeStringForHTML(columnValue)+"</td>" );
					nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );
				}
			} else{

				// set blank values for required count
				for(int indx =0 ;indx<columnDataTable.size();indx++){

					columnValue = "";
					nodeBuffer.append( "<td "+classRef+" align='left' nowrap='true'>"+columnValue+"</td>" );
					nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );

				}
			
			}

		}else {// set blank values for required count

			for(int indx =0 ;indx<columnDataTable.size();indx++){

				columnValue = "";
				nodeBuffer.append( "<td "+classRef+" align='left' nowrap='true'>"+columnValue+"</td>" );
				nodeBuffer.append( "<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>" );
			}
		}

	}

	/**  this method is called on the Lateral Revison List change
	 *
	 * @param selectedNode   : node whose lateral version changed
	 * @param selectedValue   : lateral revision value
	 * @param rootNodeState   : Root Node State
	 */

	private String selectedLateralNavigation(IEFTreeTableNode selectedNode,String selectedValue,String rootNodeState){

		String strMessage= TRUE;
		String nodeId  = selectedNode.objectID;
		Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(nodeId);
		Hashtable cellValueTable = (Hashtable)nodeData.get("Values");
		String isSelected  = (String)cellValueTable.get("Selected"); 
		// get Lateral Navigate Nodes  from SharePart node busIDs
		String lateralNvgNodes = getLateralNavigationNodesIDs(selectedNode);
		// precomputed data is not valid after lateral navigation
		isStructureDisturbed = TRUE;

		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable commandNodeAttrValues = new Hashtable(15);
		commandNodeAttrValues.put("name","finalize");
		commandNodeAttrValues.put("operation","getFinalizationPageLateralNavigationContent");
		commandNodeAttrValues.put("isfirstrequest","false");
		
        // With progressive loading only the current level is fetched, and deeper levels load on
        // expand.
        if(isProgressiveLoadingEnabled){
        	commandNodeAttrValues.put("navigationlevel","current");
        }else{
        	commandNodeAttrValues.put("navigationlevel","all");
        }
        commandNode.setAttributes(commandNodeAttrValues);

        IEFXmlNodeImpl cadObjectListNode = new IEFXmlNodeImpl(1);
        cadObjectListNode.setName("cadobjectlist");
        
        commandNode.addNode(cadObjectListNode);

        IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
        cadObjectNode.setName("cadobject");
        
        cadObjectListNode.addNode(cadObjectNode);

        Hashtable cadObjectNodeAttrValues = new Hashtable(15);
        cadObjectNodeAttrValues.put("objectid",nodeId);
        cadObjectNodeAttrValues.put("isselected",isSelected);

        cadObjectNode.setAttributes(cadObjectNodeAttrValues);

        IEFXmlNode nodeListNode = new IEFXmlNodeImpl(1);
        nodeListNode.setName("nodelist");
        cadObjectNode.addNode(nodeListNode);

        IEFXmlNodeImpl nodeNode = new IEFXmlNodeImpl(1);
        nodeNode.setName("node");

        nodeListNode.addNode(nodeNode);

        Hashtable nodeAttrValues = new Hashtable(15);
        nodeAttrValues.put("islateralnavigationallowed",TRUE);
        nodeAttrValues.put( "busid",nodeId);
        nodeAttrValues.put( "instancename",instanceName);
        nodeAttrValues.put( "busrevision",selectedValue);
        nodeAttrValues.put("nodeids",lateralNvgNodes);

        nodeNode.setAttributes(nodeAttrValues);
        // set Lateral Navigation Data for command
        selectedPageData = commandNode;
        
        try{
        // get LatereralNavigation Data and Update Active Table
        
        uiObjectHelper.callCommandHandler(integrationName,"createFinalizationPageForVersion","",true);

        }catch (MCADException ex){

        	strMessage = ex.getMessage();
        	
        }

        return strMessage;

	}

	/**
	 * get Lateral Navigation Nodes: shared nodes of the selected node except those
	 * among its descendants and ancestors, as "|nodeid|relid" pairs
	 */
	private String getLateralNavigationNodesIDs(IEFTreeTableNode selectedNode){

		StringBuffer nodeIds = new StringBuffer();

		// The mapping vector is cloned, so removing the descendants and ancestors does not change
		// sharedPartIdentityNodeIDsArray.
		Vector sharedPartNodeIDs =(Vector)((Vector)sharedPartIdentityNodeIDsArray.get(selectedNode.objectID)).clone();
        
		updateLateralNavigationNodeIDsForChildren(selectedNode,sharedPartNodeIDs);
		updateLateralNavigationNodeIDsForParents(selectedNode.parentNode,sharedPartNodeIDs);
		
		String sharedPartNodeId;
		for(int k=0 ; k < sharedPartNodeIDs.size();k++){

			sharedPartNodeId =(String) sharedPartNodeIDs.elementAt(k);
		    String oneRelId  = (String)((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedPartNodeId)).relationshipColumnValues.get("RID");
		    if (oneRelId == null) oneRelId = "";
		    // <nodeid>|<relid>
		    nodeIds.append( "|" + sharedPartNodeId + "|" +oneRelId ) ;

		}

		return nodeIds.toString();

	}
	/**
	 * Remove all descendant node ids from the vector
	 */
	private void updateLateralNavigationNodeIDsForChildren(IEFTreeTableNode node,Vector sharedNodeIDList){

		for(int k=0 ;k<node.childNodes.size();k++){

			IEFTreeTableNode childNode = (IEFTreeTableNode)node.childNodes.elementAt(k);
			// remove  nodeID 
			sharedNodeIDList.removeElement(childNode.nodeID);
			updateLateralNavigationNodeIDsForChildren(childNode,sharedNodeIDList);

		}

	}

	/**
	 * Remove all ancestor node ids (below the root) from the vector
	 */
	private void updateLateralNavigationNodeIDsForParents(IEFTreeTableNode parentNode,Vector sharedNodeIDList){

		// Nodes directly under the invisible root stop the walk, because the root's parent is
		// null. The root's own id is never removed.
		if(parentNode.parentNode != null ){
			sharedNodeIDList.removeElement(parentNode.nodeID);
			updateLateralNavigationNodeIDsForParents(parentNode.parentNode,sharedNodeIDList);

		}
		
	}
	
	/**
	 * Merges the data of a temporary tree table (e.g. after an expand action) into this tree table.
	 */
	public void synchronizeTreeTableObject(IEFFinalizationPage tempFinalizationPageObject, boolean updateNodeDataMap, boolean ignoreDuplicateData){
	
		//update the current selected  latereal view 
		if ( tempFinalizationPageObject.lateralViewName != null ) { 

			lateralViewName = tempFinalizationPageObject.lateralViewName ;

		}
		if ( tempFinalizationPageObject.programNameForLateralView != null ){ 

			// An empty program name from the temporary page is stored as "As-Built".
			if(tempFinalizationPageObject.programNameForLateralView.equals("")){
				programNameForLateralView = "As-Built";
			}else{
				programNameForLateralView = tempFinalizationPageObject.programNameForLateralView ;
			}
		}
		
		//First remove the duplicate cue definitions from the temp finalization objects
		
		updateCueDefinitionForNewNodes(tempFinalizationPageObject);	
		
		//Now cache all the new nodes corresponding to the temp tree table to main tree table
		
		Vector replacedTreeTableNodes = tempFinalizationPageObject.replacedTreeTableNodes;
	
		for(int i=0;i<replacedTreeTableNodes.size();i++){

			IEFTreeTableNode	replaceNode =(IEFTreeTableNode) replacedTreeTableNodes.elementAt(i);
			IEFTreeTableNode	matchingNode =(IEFTreeTableNode) nodeIDtreeTableNodeTable.get( replaceNode.nodeID);
			
			// The replacing node takes the type and relationship image of the node it replaces, so
			// the row looks the same.
			replaceNode.setNodeType(matchingNode.getNodeType());
			replaceNode.relImage = matchingNode.relImage;		
			
            // remove all the nodes corresponding to this node from nodeIDtreeTableNodeTable,
            // sharedPartIdentityNodeIDsArray & familyIDInstanceListTable
            cleanTreeTableForReplacedTreeTableNode(matchingNode, updateNodeDataMap);

			// replace node in Original Tree Table
			matchingNode.parentNode.replaceChild(this,replaceNode);

		}
	
        Hashtable tempSharedPartIdentityNodeIDsArray = tempFinalizationPageObject.sharedPartIdentityNodeIDsArray;
        //adding the new shared node list
        mergeSharedPartMappingsTable(this.sharedPartIdentityNodeIDsArray,tempSharedPartIdentityNodeIDsArray, tempFinalizationPageObject.nodeIDtreeTableNodeTable);
       
        //get all nodes with node ids 
        Hashtable tempnodeIDtreeTableNodeTable = tempFinalizationPageObject.nodeIDtreeTableNodeTable;
        mergeTables(this.nodeIDtreeTableNodeTable,tempnodeIDtreeTableNodeTable);
        
        //add the new nodes data to the main table
        Hashtable tempobjectIDNodeDataTable = tempFinalizationPageObject.objectIDNodeDataTable;

        // If the Server preference value is set to false, sync the Selected values from temp Node Values.
        
        MCADGlobalConfigObject gco = null;

        try{
			gco = this.uiObjectHelper.getGCO(this.integrationName);
		}	catch(MCADException e){		
			uiObjectHelper.logDebugMessage(e.getMessage());
		}

        // The selection merge runs only when the server preference turns off promoting unrequired
        // references. It must run before the data tables are merged, because the merge may replace
        // current entries with temporary ones.
        if(null != gco && !gco.getPromoteUnRequiredRef()) syncSelectableValue(tempobjectIDNodeDataTable,this.objectIDNodeDataTable);

        if(ignoreDuplicateData)
	        mergeTablesWithIgnoreDuplicates(this.objectIDNodeDataTable,tempobjectIDNodeDataTable);
        else
        	mergeTables(this.objectIDNodeDataTable,tempobjectIDNodeDataTable);
        	
        // Remove all the unwanted data from the objectIDNodeDataTable
        cleanNodeDataTable();
        
        Hashtable tempFamilyIDInstanceListTable = tempFinalizationPageObject.familyIDInstanceListTable;
        Hashtable tempInstanceIDDisplayedFamIDsArray = tempFinalizationPageObject.instanceIDDisplayedFamIDsArray;
        
        mergeTables(this.familyIDInstanceListTable,tempFamilyIDInstanceListTable);
        mergeTables(this.instanceIDDisplayedFamIDsArray,tempInstanceIDDisplayedFamIDsArray);
       
        // An explicit collection is requested only when the client does not run in process.
        if(!(MCADAppletServletProtocol.CLIENT_IN_PROCESS)) System.gc();

        }
	/**
	 * A node selected in either table becomes selected in both tables.
	 * 
	 * @param tempobjectIDNodeDataTable
	 * @param currentobjectIDNodeDataTable
	 */
	private void syncSelectableValue(Hashtable tempobjectIDNodeDataTable, Hashtable currentobjectIDNodeDataTable) {

		Object primKey;
		String tempSelectedBusID;
		Hashtable tempNodeCellValues;
		Hashtable currentNodeCellValues;
		String currentSelectedBusID;
		String valueTempSelected;
		String valueCurrentSelected ;
		
		for( Enumeration enu =  tempobjectIDNodeDataTable.keys() ; enu.hasMoreElements(); ) 
		{
			primKey = (Object)enu.nextElement();
			tempSelectedBusID = (String)primKey;

			if( currentobjectIDNodeDataTable.containsKey(tempSelectedBusID) )
			{

				tempNodeCellValues  = (Hashtable)(  (  Hashtable )tempobjectIDNodeDataTable.get( tempSelectedBusID  )  ).get(  "Values" );
				valueTempSelected = (String)tempNodeCellValues.get( "Selected" );

				currentSelectedBusID = tempSelectedBusID;
				currentNodeCellValues= (Hashtable)(  (  Hashtable )currentobjectIDNodeDataTable.get( currentSelectedBusID  )  ).get(  "Values" );
				valueCurrentSelected = (String)currentNodeCellValues.get( "Selected" );
				
				// The merge is a logical OR. A node selected in either table ends selected in
				// both, and empty or missing values are left alone.
				if((null != valueCurrentSelected) && !"".equals(valueCurrentSelected) && (null != valueTempSelected) && !"".equals(valueTempSelected)){
					
					if( valueTempSelected.equalsIgnoreCase(TRUE) ){
						currentNodeCellValues.put("Selected",TRUE);
						tempNodeCellValues.put("Selected",TRUE);
					}
					if( valueCurrentSelected.equalsIgnoreCase(TRUE) && valueTempSelected.equalsIgnoreCase(FALSE)  ){
						currentNodeCellValues.put("Selected",TRUE);
						tempNodeCellValues.put("Selected",TRUE);
					}
				}
				
			}
		}

	}

	/**
	 * Keeps only the node data of objects that are still displayed by a node
	 */
	public void cleanNodeDataTable(){

		Hashtable freshDataTable = new Hashtable();
		Enumeration treeNodeEnum  = nodeIDtreeTableNodeTable.keys();
		while(treeNodeEnum.hasMoreElements()){

			String nodeID = (String)treeNodeEnum.nextElement();
			String busID =((IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID)).objectID;
			// Only objects still referenced by some node survive. The table is rebuilt in place,
			// so other holders of the same reference see the result.
			if(objectIDNodeDataTable.containsKey(busID)){
				Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(busID);
				if(null !=nodeData){
					freshDataTable.put(busID, nodeData);
				}
			}
		}
		objectIDNodeDataTable.clear();
		mergeTables(objectIDNodeDataTable,freshDataTable);
	}

	/**
	 * Styles already known are mapped to their existing class names, new ones get new class names,
	 * and the cue classes of the new nodes are renamed accordingly.
	 */
	private void updateCueDefinitionForNewNodes(IEFFinalizationPage tempFinalizationPageObject){
		
		Hashtable renamedClassNames = new Hashtable();
		Hashtable tempStylesTable = tempFinalizationPageObject.styleClassTable;
		
		if(tempStylesTable != null){
			
			Enumeration tempstyles = tempStylesTable.keys();
			int counter = 0;
			while(tempstyles.hasMoreElements()){
				
				String style=(String)tempstyles.nextElement();
				String cueName = (String)tempFinalizationPageObject.styleClassTable.get(style);
				
				// A style already known keeps its existing class name. New styles get
				// "cueClassRenamed" plus a counter that also advances for known styles, so the
				// numbers can skip.
				if(styleClassTable.containsKey(style)){
					// the style is already defined
					renamedClassNames.put(cueName,(String)styleClassTable.get(style));					
				}else{
					// new definition added, need to change the name to reflect the required mapping
					String newName = "cueClassRenamed"+counter;
					while(styleClassTable.containsValue(newName)){
						newName = "cueClassRenamed"+(++counter);
					}
					styleClassTable.put(style, newName);					
					renamedClassNames.put(cueName, newName);					
				}
				counter += 1;
				
			}
			Vector replacedTreeTableNodes = tempFinalizationPageObject.replacedTreeTableNodes;
			for(int i=0;i<replacedTreeTableNodes.size();i++){
				
				IEFTreeTableNode	replaceNode =(IEFTreeTableNode) replacedTreeTableNodes.elementAt(i);
				updateCueClassForChildren(replaceNode,tempFinalizationPageObject,renamedClassNames);
				
			}
			
		}
		
	}
	
	/**
	 * updates the cue class name for the node and all the children
	 * @param treeTableNode
	 */
	private void updateCueClassForChildren(IEFTreeTableNode treeTableNode,IEFFinalizationPage tempFinalizationPageObject,Hashtable renamedClassNames){
		
		Hashtable values = (Hashtable)((Hashtable)tempFinalizationPageObject.objectIDNodeDataTable.get(treeTableNode.objectID)).get("Values");
		String cueClass = (String)values.get( "CueClass" );
		String renamedClass = cueClass;
			
		if(renamedClassNames.containsKey(cueClass)){
			
			renamedClass = (String)renamedClassNames.get(cueClass);
			
		}
		
		// CueClass is rewritten in the temporary page's data, before that data is merged into this
		// page.
		values.put("CueClass",renamedClass);
		
		
		if(treeTableNode.childNodes != null &&  treeTableNode.childNodes.size() > 0){
				
			Vector children = treeTableNode.childNodes;
		
			for(int i=0;i<children.size();i++){
			
				IEFTreeTableNode childNode = (IEFTreeTableNode)children.get(i);
				updateCueClassForChildren(childNode,tempFinalizationPageObject,renamedClassNames);
				
			}
		
		}
	}

	/**
	 * Adds the shared node ids of the temp table to the original table. For objects already known,
	 * the grayed-out state of the incoming node is copied to the existing nodes unless its
	 * relationship arrow is empty or top down.
	 */
	public void mergeSharedPartMappingsTable(Hashtable originalSharedPartMapptinsTable,Hashtable tempSharedPartMapptinsTable, Hashtable tempNodeIDTable){

		for( Enumeration enu =  tempSharedPartMapptinsTable.keys() ; enu.hasMoreElements(); )
		{
			String tempBusID =(String) enu.nextElement();
			Vector tempShredNodeIDsVector = ( Vector ) tempSharedPartMapptinsTable.get( tempBusID );

			if( originalSharedPartMapptinsTable.containsKey( tempBusID ) )
			{

				Vector originalShredNodeIDsVector = ( Vector ) originalSharedPartMapptinsTable.get( tempBusID );
				// The first temporary node for the object decides the grayed-out state copied to
				// all existing nodes of that object.
				IEFTreeTableNode tempTreeTableNode = (IEFTreeTableNode) tempNodeIDTable.get((String)tempShredNodeIDsVector.elementAt(0));
				new Hashtable();
				String tempRelArrow = "";

				if(null != tempTreeTableNode){

					Hashtable relColumnValues = tempTreeTableNode.relationshipColumnValues;
					if(relColumnValues != null){
						tempRelArrow = (String)relColumnValues.get("relArrow");
					}

					for(int len =0; len< originalShredNodeIDsVector.size() ; len++){

						String orignShardNodeId = (String) originalShredNodeIDsVector.elementAt( len );
						IEFTreeTableNode orignTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(orignShardNodeId);
						// The grayed-out state is copied only when the incoming relationship arrow
						// is present and is not a top-down external reference.
						if(tempRelArrow != null && !tempRelArrow.equals("") && !tempRelArrow.contains("ExternalRefTopDown")){
							orignTreeTableNode.makeNodeGrayed = tempTreeTableNode.makeNodeGrayed;
						}
					}
				}

				// The temporary node ids are appended after the existing ones, so the first entry
				// of each list stays an original node.
				for(int len =0; len< tempShredNodeIDsVector.size() ; len++){
					originalShredNodeIDsVector.addElement( tempShredNodeIDsVector.elementAt( len ) );
				}

			}else{

				originalSharedPartMapptinsTable.put( tempBusID , tempShredNodeIDsVector );

			}

		}//main For Loop End
			
	}

	/**
	 * Removes the given node and its descendants from the node tables
	 */
	private void cleanTreeTableForReplacedTreeTableNode(IEFTreeTableNode treeTableNode,boolean updateNodeDataMap){

		String nodeID = treeTableNode.nodeID;
		if(nodeIDtreeTableNodeTable.containsKey(nodeID)){ 
			
			nodeIDtreeTableNodeTable.remove(nodeID); 

			Vector sharedParts = (Vector)sharedPartIdentityNodeIDsArray.get(treeTableNode.objectID);
			if(sharedParts != null){
				// When the last node of an object is removed, the object also leaves the
				// shared-part map and every family's instance list. Families left with no
				// instances are removed through the iterator, which avoids a
				// ConcurrentModificationException.
				if(sharedParts.removeElement(nodeID)){
					if(sharedParts.size()==0){

						sharedPartIdentityNodeIDsArray.remove(treeTableNode.objectID);
					
						Iterator iter  = familyIDInstanceListTable.keySet().iterator();
						Object key  = null;
						while(iter.hasNext()){

							key = (Object)iter.next();
							Vector list = (Vector)familyIDInstanceListTable.get(key);
							if(list.contains(treeTableNode.objectID)){

								if(list.removeElement(treeTableNode.objectID)){

									if(list.size()==0)
									{
										iter.remove();

									}
								}
							}
						}
					}
				}
			}

		}

		// Node data is removed only on request, because the replacing node may reuse the same bus
		// id.
		if(updateNodeDataMap){
			String busID = treeTableNode.objectID;
			if(objectIDNodeDataTable.containsKey(busID)){

				objectIDNodeDataTable.remove(busID);
			}

		}

		for(int k=0; k<treeTableNode.childNodes.size();k++){

			IEFTreeTableNode childNode =(IEFTreeTableNode) treeTableNode.childNodes.elementAt(k);
			cleanTreeTableForReplacedTreeTableNode(childNode,updateNodeDataMap);
		}

	}

	/**
	 * Applies the selected vertical and lateral views to the selected or all nodes.
	 *
	 * @param viweDetails = applyAllFlag|verticalView|lateralView|isLateralNavigationAllowed
	 */
	public String selectedViews(String viweDetails)
	{
		String strMessage = TRUE;
		uiObjectHelper.logDebugMessage("[IEFFinalizationPage.selectedViews] viewDetails: " + viweDetails);

		Enumeration viewTokens = MCADUtil.getTokensFromString(viweDetails , "|");

		String applyAllFlag = (String) viewTokens.nextElement();          //Flag to indicate whether to apply the change for selected nodes or for all nodes

		String vertwViewName =  (String) viewTokens.nextElement();    // vertical view selected

		String latView =  (String) viewTokens.nextElement();       // lateral view selected

		// Whatever value arrives, the flag ends up true after these lines.
		isLateralNavigationAllowed = Boolean.valueOf((String) viewTokens.nextElement()).booleanValue();
		
		if(isLateralNavigationAllowed == false)
			isLateralNavigationAllowed = true;
			
		uiObjectHelper.logDebugMessage("[IEFFinalizationPage.selectedViews] : Before  getTreeTableRootNodes");
		Vector rootNodes  = getTreeTableRootNodes();
		uiObjectHelper.logDebugMessage("[IEFFinalizationPage.selectedViews] : After  getTreeTableRootNodes");
		Vector finalNodesList= new Vector();

		//get the node list of the get finlization
		getSelectionListForViews(applyAllFlag,rootNodes,finalNodesList);
		if(finalNodesList.size()==0){

			return  uiObjectHelper.getString("mcadIntegration.Server.Message.PleaseSelectNodeBeforeApplyingTheViews");

		}

			//command node
			Hashtable commandNodeAttrValues = new Hashtable(15);
			IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
			commandNode.setName("command");
			commandNodeAttrValues.put("name","finalize");
			commandNodeAttrValues.put("operation","getFinalizationPageViewContent");
			commandNodeAttrValues.put("isfirstrequest","false");
	
	        if(isProgressiveLoadingEnabled){
				commandNodeAttrValues.put("navigationlevel","current");
	        }else{
	        	commandNodeAttrValues.put("navigationlevel","all");
	        }
			commandNode.setAttributes(commandNodeAttrValues);	


			//view details node with vertical view, lateral view and recursive flag
			IEFXmlNodeImpl viewNode = new IEFXmlNodeImpl(1);
			viewNode.setName("viewdetails");

			Hashtable viewNodeAttrValues = new Hashtable(15);
			viewNodeAttrValues.put("verticalview",vertwViewName);
			viewNodeAttrValues.put("lateralview",latView);
			viewNodeAttrValues.put("applyrecursively",TRUE);
			viewNodeAttrValues.put("isLateralNavigationAllowed", String.valueOf(true));
			viewNode.setAttributes(viewNodeAttrValues);

			// Any lateral view other than As-Built counts as a user lateral view choice.
			// submitPage checks this flag against useLateralViewMustInCheckout.
			if(!latView.equalsIgnoreCase("As-Built"))
				isLateralViewSelected = true;

			
			//again creating structure node,to add  all the children
			isStructureDisturbed = TRUE;
			// getCadObjectNodeForView adds children only when recursive is FALSE, so with TRUE
			// only the chosen top nodes are sent, and applyrecursively tells the server to cover
			// their subtrees.
			IEFXmlNodeImpl structureNode = getCadObjectStructureForView(finalNodesList,TRUE);
			viewNode.addNode(structureNode);
			commandNode.addNode(viewNode);

		String strRes = TRUE;
		selectedPageData = commandNode;

		try{
				uiObjectHelper.uiObjectActivityStarted();
				strRes=uiObjectHelper.callCommandHandler(integrationName,"createFinalizationPageForView","",true);

				// set Vertical name which is Currently  Selected.
				verticalViewName = vertwViewName;
				strMessage = strRes + "|&showMessageOnFooter=" + getShowMessageOnFooter();

		}catch (MCADException ex){
			strMessage = ex.getMessage();
		} finally{

			uiObjectHelper.uiObjectActivityEnded();
		}

		return strMessage;

	}

	/**
	 * Collects all root nodes, or if selectAllFlag is not FALSE, the topmost selected nodes
	 * 
	 * @param selectAllFlag
	 * @param rootNodes
	 * @param selectedNodes
	 */
	private void getSelectionListForViews(String selectAllFlag,Vector rootNodes,Vector selectedNodes){

		// FALSE means every root node. Otherwise the topmost selected nodes are collected, and an
		// unselected node is searched through its children.
		if(selectAllFlag.equals(FALSE)){
			for(int i=0; i< rootNodes.size();i++){
				selectedNodes.addElement((IEFTreeTableNode) rootNodes.elementAt(i));

			}
		}else{
			for(int i=0; i< rootNodes.size();i++){

				IEFTreeTableNode node = (IEFTreeTableNode) rootNodes.elementAt(i);
				Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
				String isSelected = (String) values.get("Selected"); 
				if(TRUE.equalsIgnoreCase(isSelected)){

					selectedNodes.addElement(node);

				}else{
					getSelectionListForViews(selectAllFlag,node.childNodes,selectedNodes);
				}


			}

		}

	}

	/**
	 * Builds the structure node for the view request
	 * 
	 * @param nodes
	 * @param recursive
	 * @return IEFXmlNodeImpl
	 */
	private IEFXmlNodeImpl getCadObjectStructureForView(Vector nodes,String recursive){
		IEFXmlNodeImpl structureNode = new IEFXmlNodeImpl(1);
		structureNode.setName("structure");

		for(int i= 0;i<nodes.size();i++){
			getCadObjectNodeForView((IEFTreeTableNode)nodes.elementAt(i),structureNode,recursive);
		}
		return structureNode;

	}

	/** Adds the cad object node of the given node; children are added only if recursive is FALSE
	 * 
	 * @param selectedNode
	 * @param structureNode
	 * @param recursive
	 */
	private void getCadObjectNodeForView(IEFTreeTableNode selectedNode,IEFXmlNodeImpl structureNode,String recursive){

		// CadObjectForView Creation
		IEFXmlNodeImpl cadObjectForView = new IEFXmlNodeImpl(1);
		cadObjectForView.setName("cadobject");

		String nodeID = selectedNode.nodeID;
		String relId = (String)selectedNode.relationshipColumnValues.get("RID");
		String makeNodeGray =  String.valueOf(selectedNode.makeNodeGrayed);
		// get the constant data from the node's values table
		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(selectedNode.objectID)).get("Values");
		// busid here is the "ID" value from the node data, not the node's objectID field.
		String busId = (String) values.get("ID"); 
		String type=(String)values.get("CADType");
		String isPreFinState = (String)values.get("isPreFinalizationState");
		String rootState =(String)values.get("rootnodestate");

		if (relId == null) relId = "";

		Hashtable attrValues = new Hashtable(10);

		attrValues.put("busid",busId);
		attrValues.put("nodeid",nodeID);//Node ID
		attrValues.put("grayoutnode",makeNodeGray);
		attrValues.put("cadtype",type);
		attrValues.put("rid",relId);
		attrValues.put("isprefinalizationstate",isPreFinState);
		attrValues.put("rootnodestate",rootState);
		cadObjectForView.setAttributes(attrValues);

		structureNode.addNode(cadObjectForView);

		if ( recursive.equals(FALSE) ){

			Vector childNodes = selectedNode.childNodes;
			for (int k =0 ;k< childNodes.size();k++){

				IEFTreeTableNode node = (IEFTreeTableNode)childNodes.elementAt(k);
				getCadObjectNodeForView(node,cadObjectForView,recursive);

			}
		}

	}

	@Override
	public String getFunctionalPageName(){

		return FUNCTIONAL_PAGE_NAME;

	}

	/**
	 * it is used to provide progress bar details which is displayed when any bulk operation is performed
	 *
	 * @return counter String
	 */
	@Override
	public String getProgressBarQueryString(){

		// The counts are reset at each submit and advanced while nodes are written.
		return "progessWindowType=MetaData&metaMaxCount="+metaMaxCount+"&fileMaxCount="+fileMaxCount;

	}

	/**
	 *   Unselects the nodes of the given object ids
	 */
	private void unSelectNodes(Vector ids){

		refreshRequired = true;
		String id;
		Hashtable nodeData;
		for(int i=0;i<ids.size();i++){

			id= (String)ids.elementAt(i);
			nodeData =((Hashtable)objectIDNodeDataTable.get(id));

			Hashtable nodevalues = (Hashtable) nodeData.get("Values");
			nodevalues.put("Selected",FALSE);

		}

	}

	/**
	 *   sets the Show Message On Footer
	 *
	 * @param show boolean
	 */
	public void setShowMessageOnFooter(boolean show){
		showMessageOnFooter = show;
	}
	
	/**
	 *   true if any node is out of sync
	 *
	 * @return boolean show
	 */
	public boolean getShowMessageOnFooter(){

		// The flag is recomputed on each call and stops at the first out-of-sync object.
		showMessageOnFooter = false;
		Iterator itr = objectIDNodeDataTable.values().iterator();
		String status = null;
		Hashtable values = null;

		while(itr.hasNext()){
			values = (Hashtable)((Hashtable)itr.next()).get("Values");
			status = (String)values.get("Status");
			if( null !=status && MCADStringUtils.contains(status,"DESIGN_OUT_OF_SYNC")){
				showMessageOnFooter = true;		
				break;			
			}
		}

		return showMessageOnFooter;

	}
	
	/**
	 *   true if any node of the given data is out of sync
	 *
	 * @return boolean show
	 */
	public boolean getShowMessageOnFooter(IEFXmlNodeImpl selectedPageData){

		showMessageOnFooter = false;
		Enumeration itr = selectedPageData.elements();
		String status = null;
		IEFXmlNode node = null;
		String objectId = null;
		Hashtable nodeData = null;
		Hashtable values = null;

		while(itr.hasMoreElements()){
			node = (IEFXmlNode)itr.nextElement();
			objectId = (String)node.getAttribute("busid");
			nodeData= (Hashtable)objectIDNodeDataTable.get(objectId);
			// Elements whose busid has no node data are skipped.
			if(nodeData == null)
				continue;
			values = (Hashtable)nodeData.get("Values");
			status = (String)values.get("Status");
			if( null !=status && MCADStringUtils.contains(status,"DESIGN_OUT_OF_SYNC")){
				showMessageOnFooter = true;		
				break;			
			}
		}

		return showMessageOnFooter;

	}

	@Override
	public String getHeaderPage(String defaultHeaderPageURL) {
		// The flag is always sent as true, whatever the field holds.
		return super.getHeaderPage(defaultHeaderPageURL) + "&isLateralNavigationAllowed="+ String.valueOf(true);
	}

	@Override
	public String getFooterPage(String defaultFooterPageURL) {
		return super.getFooterPage(defaultFooterPageURL) + "&isLateralNavigationAllowed="+ String.valueOf(true) + "&showMessageOnFooter=" +  getShowMessageOnFooter();
	}

	@Override
	public String toggleExpand(String leafToken) throws DSCClientException{

		String strMessage = "true|false";
		Enumeration leafTokens = MCADUtil.getTokensFromString(leafToken, "|");
		String selectedNodeId = (String) leafTokens.nextElement() ;
		String lastToken = (String) leafTokens.nextElement() ;
		String navigationLevel = (String) leafTokens.nextElement() ;

		IEFTreeTableNode entryNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(selectedNodeId);

		// take the replicated node of the node and check for its expansion
		IEFTreeTableNode replicatedNode = null;
		if(entryNode.replicatedNodeID != null)
		replicatedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(entryNode.replicatedNodeID);

		// A collapsed node that stands in for an expanded replica gets its children copied from
		// that replica first, without a server request.
		if( !entryNode.expanded && (replicatedNode != null) && replicatedNode.hasChildNodes && (replicatedNode.childNodes.size()>0)){

			handleNodeReplication(entryNode,sharedPartIdentityNodeIDsArray,nodeIDtreeTableNodeTable,navigationLevel);

		}

		Hashtable sharedNodeTable = getExpandableNodesTable(entryNode,navigationLevel);

		if(sharedNodeTable != null && sharedNodeTable.size()>0){

			// "first" is passed as the navigation level for shared-part expansion, unlike the
			// level given in the token.
			setSelectedExpandNodes(sharedNodeTable,"first",lastToken,"false");
			showExpandedDataToParticularLevel(selectedNodeId,true,navigationLevel,new Vector());
			strMessage = "true|"+getShowMessageOnFooter();

		} else if( !entryNode.expanded){

			Vector unexpandedNodesList = new Vector();
			// validNodesAndLevelsTable is replaced on each expand, so earlier results are never
			// reused.
			validNodesAndLevelsTable  = new Hashtable();
			getValidNodeToExpand(entryNode,navigationLevel, validNodesAndLevelsTable, unexpandedNodesList);
			// in case of Progressive Loading all Structures may not have been expanded completely
			// resend the request for complete loading.
			if(validNodesAndLevelsTable.size()>0){

				Enumeration validNodes = validNodesAndLevelsTable.keys();
				IEFTreeTableNode vldNode = null;
				String level = null;
				Hashtable activeTable = new Hashtable();
				String nodeId;
				while(validNodes.hasMoreElements()){

					nodeId = (String)validNodes.nextElement();
					vldNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
					level = (String)validNodesAndLevelsTable.get(vldNode.nodeID);
					Vector levelVec = new Vector(2);
					// The expansion flag is always "TRUE", and only the level comes from
					// getValidNodeToExpand.
					levelVec.addElement("TRUE"); //alwayes set TRUE for expansion
					levelVec.addElement(level);
					activeTable.put(vldNode,levelVec);

				}

					setSelectedExpandNodes(activeTable,navigationLevel,lastToken,"false");
					showExpandedDataToParticularLevel(selectedNodeId,true,navigationLevel,unexpandedNodesList);

				} else {

					showExpandedDataToParticularLevel(selectedNodeId,true,navigationLevel,unexpandedNodesList);

				}

				strMessage = "true|"+getShowMessageOnFooter();


			} else {

				// An already expanded node with no pending shared expansion is collapsed.
				hideExpandedNodeData(entryNode);

			}

		return strMessage;

	}

	/* Constructs the expansion request and sends it to the server.
	 */
	private String  setSelectedExpandNodes(Hashtable nodeTable,String navigationLevel,String lastToken,String isSubmit){

		String status = "";
		Hashtable instanceIDDisplayedFamIDs = new Hashtable(nodeTable.size());

		try{


		String isSelected = "";

		IEFXmlNodeImpl commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("command");

		Hashtable commandNodeAttrValues = new Hashtable(15);

		commandNodeAttrValues.put("name","finalize");
		commandNodeAttrValues.put("operation","getFinalizationPageExpandedNodeContent");
		commandNodeAttrValues.put("isfirstrequest","false");
		commandNodeAttrValues.put("navigationlevel",navigationLevel);
		commandNodeAttrValues.put("verticalview",verticalViewName);
		commandNodeAttrValues.put("programNameForLateralView",programNameForLateralView);
		commandNodeAttrValues.put("lateralViewProgramLabel", lateralViewName );
		commandNodeAttrValues.put("isSubmit", isSubmit);
		commandNode.setAttributes(commandNodeAttrValues);

		//cadobjectList  message to be stored here
		IEFXmlNodeImpl cadObjectListNode =new IEFXmlNodeImpl(1);
		cadObjectListNode.setName("cadobjectlist");
		commandNode.addNode(cadObjectListNode);

		Vector shardNodesList;
		IEFTreeTableNode sharedNode;

		for(Enumeration nodes = nodeTable.keys(); nodes.hasMoreElements(); ){

			sharedNode = (IEFTreeTableNode)nodes.nextElement();
			// get Vector of level contained within
			shardNodesList = (Vector)nodeTable.get(sharedNode);
			String isExpansionRequired = (String)shardNodesList.firstElement(); // get TRUE or FALSE
			String level =  (String)shardNodesList.lastElement();
			
			Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(sharedNode.objectID)).get("Values");
			String busID = (String)values.get("ID"); 
			String cadType = (String)values.get("CADType");
			isSelected = (String)values.get("Selected");
			// lateralViewName is overwritten for each node, so the command carries the lateral
			// view of the last node enumerated.
			lateralViewName =(String)values.get( "actualLateralView" );
			commandNodeAttrValues.put("lateralViewProgramLabel", lateralViewName );
			
			IEFXmlNodeImpl cadobjectNode =new IEFXmlNodeImpl(1);
			cadobjectNode.setName("cadobject");


			cadObjectListNode.addNode(cadobjectNode);

			Hashtable attrValues = new Hashtable(15);

			attrValues.put("objectid",busID);
			attrValues.put("cadtype",cadType);
			attrValues.put("isselected",isSelected);
			attrValues.put("isexpansionrequired",isExpansionRequired);
			attrValues.put("expandlevel",level);
			cadobjectNode.setAttributes(attrValues);

			IEFXmlNode nodeList =new IEFXmlNodeImpl(1);
			nodeList.setName("nodelist");
			cadobjectNode.addNode(nodeList);
			String nodeId = sharedNode.nodeID;
			String relId = (String)sharedNode.relationshipColumnValues.get("RID");
			

			if (relId == null) relId = "";

			IEFXmlNodeImpl node =new IEFXmlNodeImpl(1);
			node.setName("node");
			nodeList.addNode(node);

			StringBuffer expandedParentIDs = new StringBuffer();
			// The path is built root first. For root, A, B and then the node, the result is
			// "A|B|".
			getExpandedObjectIDsDetails(sharedNode,"|",expandedParentIDs); 

			StringBuffer instIDsExpandedFromFamIDs = new StringBuffer();
			// Every instance-to-family pair is sent as "inst|fam@@". Inserting at position 0
			// reverses the enumeration order.
			getInstIdExpandedFromFamIdDetails(instIDsExpandedFromFamIDs);

			Hashtable nodeAttrValues = new Hashtable(15);
			nodeAttrValues.put("nodeid",nodeId);//Node ID
			nodeAttrValues.put("relid",relId);
			nodeAttrValues.put("expandedparentids",expandedParentIDs.toString());
			nodeAttrValues.put("instidsexpfromfamids",instIDsExpandedFromFamIDs.toString());
			node.setAttributes(nodeAttrValues);

			// This maps each expanded object to the node that was actually expanded. The other
			// nodes of the same object are marked as its replicas afterwards.
			instanceIDDisplayedFamIDs.put(sharedNode.objectID, nodeId);

		}

		selectedPageData = commandNode;

		status =uiObjectHelper.callCommandHandler(integrationName,"createFinalizationPageForExpandedNode","",true);
	
		// Replicas are recorded only when the handler returned empty or a status starting with
		// TRUE.
		if(status.equals("")|| status.startsWith(TRUE))
			addReplicatedNodeIdForUnExpandedNodeIDs(instanceIDDisplayedFamIDs); 

		// with progressive loading the selections of the expanded nodes are corrected
		if(isProgressiveLoadingEnabled){
			// With progressive loading, selections are applied again to the newly loaded children.
			// The status is replaced by that result.
			status = correctExpandedNodesSelections(nodeTable,lastToken,isSelected);

		}
		} catch (Exception ex){
			uiObjectHelper.printStackTrace(ex);
	        String error = "[IEFFinalizationPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :" + ex.getMessage();
	        System.out.println(error);
		}

		return status;

		}

	/*
	 * Marks the unexpanded shared nodes of each expanded object as replicas of the expanded node
	 * 
	 * @param instanceIDDisplayedFamIDs : expanded bus id to node id
	 */
	private void addReplicatedNodeIdForUnExpandedNodeIDs(Hashtable instanceIDDisplayedFamIDs){

		Enumeration keys = instanceIDDisplayedFamIDs.keys();
		while(keys.hasMoreElements()){

			String expandedNodeBusID = (String)keys.nextElement();
			String	expandedNodeId =(String) instanceIDDisplayedFamIDs.get(expandedNodeBusID);
			if(isSharedPart(expandedNodeBusID)){

				Vector shareNodes = (Vector)sharedPartIdentityNodeIDsArray.get(expandedNodeBusID);
				for(int k=0;k<shareNodes.size();k++){

					String shareNodeId = (String)shareNodes.elementAt(k);
					if(!expandedNodeId.equals(shareNodeId)){
						// update repliccated Node info only when its not itself
						IEFTreeTableNode unexpandedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(shareNodeId);
						// Only nodes that have children but hold none themselves become replicas.
						if(unexpandedNode.hasChildNodes && unexpandedNode.childNodes.size() == 0)
							unexpandedNode.replicatedNodeID = expandedNodeId;
					}

				}
			}
		}

	}

	private void getExpandedObjectIDsDetails(IEFTreeTableNode selectedNode,String seprator,StringBuffer objectIDs){

		IEFTreeTableNode  parentNode = selectedNode.parentNode;
		while(parentNode != rootTreeTableNode){

			// add parent id to object id
			objectIDs.insert(0,parentNode.objectID+seprator);
			parentNode = parentNode.parentNode;

		}

	}

	private void getInstIdExpandedFromFamIdDetails(StringBuffer instIDsExpandedFromFamIDs){

		if(null != instanceIDDisplayedFamIDsArray && instanceIDDisplayedFamIDsArray.size() > 0){
			Enumeration instanceIDs = instanceIDDisplayedFamIDsArray.keys();
			String insanceID= null; 
			while(instanceIDs.hasMoreElements()){

				insanceID = (String)instanceIDs.nextElement();
				instIDsExpandedFromFamIDs.insert(0,insanceID+"|"+(String)instanceIDDisplayedFamIDsArray.get(insanceID)+"@@");
			}

		}

	}
	private String expandAllUnexpandedNodes(String selectedNodeId,String lastToken) throws MCADException{
		
		String status = "";
		// only with progressive loading nodes may be left unexpanded
		if(isProgressiveLoadingEnabled){
			Hashtable validTreeNodesTable = new Hashtable();
			Vector roots = getTreeTableRootNodes();
			for(int i = 0 ;i<roots.size();i++){

				IEFTreeTableNode selectedNode = (IEFTreeTableNode)roots.elementAt(i);
				collectExpandableNodesList(selectedNode,validTreeNodesTable,selectedNodeId,lastToken);

			}

			if(validTreeNodesTable.size()>0){
				status= setSelectedExpandNodes(validTreeNodesTable,"all",selectedNodeId,"true");

			}

		} 

		return status;

	}

	/* Collects the unexpanded selected nodes below the given node that need to be expanded,
	 * with the expansion flag and level for each of them.
	 */
	private void collectExpandableNodesList(IEFTreeTableNode parentNode,Hashtable validTreeNodesTable,String selectedNodeId,String lastToken){

		// Only the first token of the selection string is read, as the select-all-children flag.
		String selectAllChildren = (String)MCADUtil.getTokensFromString(selectedNodeId, "|").nextElement();
		boolean bIsDrawing = false;
		if( parentNode.hasChildNodes  && ( parentNode.replicatedNodeID == null )){

			Hashtable ndValues =(Hashtable) ((Hashtable)objectIDNodeDataTable.get(parentNode.objectID)).get("Values");
			String isSelected = (String)ndValues.get( "Selected" );
			String cadType =(String)ndValues.get( "CADType" );
			// A drawing is always collected for expansion when lastToken is "false", even if it
			// already has children.
			if ( "drawing".equalsIgnoreCase( cadType ) && "false".equalsIgnoreCase(lastToken) )
			{
				bIsDrawing = true;
			}
			if(parentNode.childNodes.size() == 0 || bIsDrawing){

				boolean isInstanceOrFamily = false; 

				if(typeFamilyLikeClass.contains( cadType ) || typeInstanceLikeClass.contains( cadType ))
				{
					isInstanceOrFamily = true;

				}

				Vector selectedFlagLevelValue = new Vector(2);
				//if parent is selected and Select All Nodes Option is selected,mark it as expandable
				if( isSelected.equalsIgnoreCase( TRUE ) && selectAllChildren.equalsIgnoreCase(TRUE)){
					selectedFlagLevelValue.addElement("TRUE");
					selectedFlagLevelValue.addElement("all");
					validTreeNodesTable.put(parentNode,selectedFlagLevelValue);

				}else if( isSelected.equalsIgnoreCase( TRUE ) && isInstanceOrFamily){

					selectedFlagLevelValue.addElement("FALSE");
					selectedFlagLevelValue.addElement("");
					validTreeNodesTable.put(parentNode,selectedFlagLevelValue);

				}

			}else{

				Vector childNodes = parentNode.childNodes;

				for(int s=0; s < childNodes.size(); s++){

					IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(s);
					collectExpandableNodesList( childNode,validTreeNodesTable,selectedNodeId,lastToken);

				}

			}

		} 

	}

	/**
	 * To correct Progressive Loading Selection
	 *  
	 * @param activeNodeData    : expanded nodes with expansion flag and level
	 * @param lastToken         : select all children flag
	 * @param currentSelection  : selection value
	 */
	private String  correctExpandedNodesSelections(Hashtable activeNodeData,String lastToken,String currentSelection)
	{
		String retString = "";
		StringBuffer searchBuffer = new StringBuffer();

		String parentIsSelected ="";
		String parentCadType = "";
		boolean isFamily;

		for(Enumeration e = activeNodeData.keys() ; e.hasMoreElements();)
		{

			IEFTreeTableNode parentNode  = (IEFTreeTableNode)e.nextElement();

			// get Node expansion required or not Info before handling Selectio details
			Vector selectedFlagLevelValue =(Vector) activeNodeData.get(parentNode);
			String expansionRequired = (String)selectedFlagLevelValue.firstElement();

			Hashtable ndValues =(Hashtable) ((Hashtable)objectIDNodeDataTable.get(parentNode.objectID)).get("Values");
			parentIsSelected = (String)ndValues.get( "Selected" );
			parentCadType = (String)ndValues.get( "CADType" );

			if(typeFamilyLikeClass.contains(parentCadType))
			{
				isFamily = true;
			}else{
				isFamily = false;
			}

			// Nodes that were expanded go through the full selection logic. Families that were not
			// expanded only sync their instances, with no root state.
			if(expansionRequired.equalsIgnoreCase(TRUE)){
				retString = changeNodeSelection(parentNode.nodeID+"|"+currentSelection+ "|" + lastToken) ;
			}else if(isFamily){

				// if the object is family sync its instances
				Vector instBusIdsVector =(Vector)familyIDInstanceListTable.get(parentNode.objectID);
				if(instBusIdsVector !=  null)
				{
				  retString = syncInstanceNodes(ndValues,instBusIdsVector,parentIsSelected,"");
				  refreshRequired = true;
				}
			}

		}/*end FOR_loop*/
		// Only the result of the last node processed is returned.
		return retString;

	}

	public boolean isAppletFree() {
		return isAppletFree;
	}

	public void setAppletFree(boolean isAppletFree) {
		this.isAppletFree = isAppletFree;
	}

}
