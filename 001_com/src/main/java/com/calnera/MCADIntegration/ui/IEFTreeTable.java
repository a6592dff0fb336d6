package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Implementation of IEFTreeTable UI component
 *
 */

public abstract class IEFTreeTable extends IEFUIObject implements Serializable
{
	/**
	 * Hashtable for storing nodeID and TreeTableNode object
	 */
	protected Hashtable nodeIDtreeTableNodeTable = new Hashtable(10);

	/**
	 * Hashtable for storing busID and Business object related Data
	 */
	protected Hashtable objectIDNodeDataTable = new Hashtable(10);

	/**
	 * Vector for storing TreeTableNode to be replaced
	 **/
	protected Vector replacedTreeTableNodes = new Vector(5);

	/**
	 * Displayed rows in the page
	 */
	protected Vector displayedRows = new Vector();

	/**
	 * Maximum number of rows to be displayed in the treeTable
	 */
	protected int maxRowLimit = 1;

	/**
	 * Minimum number of rows to skip from the beginning in the treeTable
	 */
	protected int minRowLimit = 0;

	/**
	 * Height of the top invisible rows
	 */
	protected int topInvisibleNodeHeight = 0;

	/**
	 * Height of the bottom invisible nodes
	 */
	protected int bottomInvisibleNodeHeight = 0;

	/**
	 * Index of the row
	 */
	protected int rowIndx = 0;

	/**
	 * Number of Total Rows in the TreeTable
	 */
	protected int totalNumberOfRows = 0;

	/**
	 * Hashtable of the valid Nodes (when navigation level is All/N)
	 */
	protected Hashtable validNodesAndLevelsTable = null;

	/**
	 *  Root TreeTableNode
	 */
	protected IEFTreeTableNode rootTreeTableNode = null;

	/**
	 *  Selected TreeTableNode
	 */
	protected IEFTreeTableNode selectedTreeTableNode = null;

	/**
	 * Vector of the type_family and Like Classes
	 */
	public Vector typeFamilyLikeClass = null;

	/**
	 * Vector of the type_instance and related Classes
	 */
	public Vector typeInstanceLikeClass = null;

	/**
	 * Hashtable of the cue CSS style class name and style display content map
	 */
	protected Hashtable styleClassTable = null;

	/**
	 * Name of the selected custom table
	 */
	public String selectedTable = "";

	/**
	 * Name of the selected cues
	 */
	public String selectedCues = "";

	/**
	 * Hashtable of the ObjectIDs which are processed for Progress Bar
	 */
	protected Hashtable processedObjectIDsForProgressBar = new Hashtable();

	/**
	 * Hashtable of the ObjectIDs which are decremented from Progress Bar
	 */
	protected Hashtable decrementedObjectIDsForProgressBar = new Hashtable();

	/**
	 * Max Count of Meta data
	 * used for progressbar
	 */
	protected int metaMaxCount = 0;

	/**
	 * Max Count of File data
	 * used for progressbar
	 */
	protected int fileMaxCount = 0;

	/***
	 * Constructor for the IEFTreeTable
	 */
	public IEFTreeTable()
	{
		super();
	}
	/**
	 * Get the table data
	 *
	 * @param activeTabName String of activeTab Name
	 * @return String the table data
	 */
	public abstract String getTableData(String activeTabName);

	/**
	 *
	 * Toggle Expand the TreeTableNode(Triangle Image Click)
	 *
	 * @param nodeID UUID of the TreeTableNode
	 * @return String flag for server process status
	 */
	public String toggleExpand(String nodeID)
	{
		// Assumes nodeID is registered. An unknown ID gives a null node and a
		// NullPointerException.
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);

		IEFTreeTableNode replicatedTreeTableNode = null;

		// Get the replicated node
		if(treeTableNode.replicatedNodeID != null)
		{
			replicatedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNode.replicatedNodeID);
		}

		// Replicate the node data, if needed
		if( !treeTableNode.expanded && replicatedTreeTableNode!=null &&
		    replicatedTreeTableNode.hasChildNodes && (replicatedTreeTableNode.childNodes.size() > 0) )
	   	{
			// Show Only one level
			handleNodeReplication (treeTableNode,new Hashtable(),nodeIDtreeTableNodeTable,"1");
		}

		// Inverse the expanded flag of the TreeTableNode
		treeTableNode.expanded = !(treeTableNode.expanded);

		// Always "true". Failures surface as runtime exceptions, not as a return value.
		return "true";
	}

	/**
	 *
	 * Get the expandable TreeTableNodes table
	 *
	 * @param treeTableNode TreeTableNode which need to expand
	 * @param level String level of the expansion
	 * @return Hashtable of the TreeTableNodes which can be expandable
	 */
	protected Hashtable getExpandableNodesTable(IEFTreeTableNode treeTableNode, String level)
	{
		//Initialize to null
		Hashtable expandableNodesTable = null;

		//Check the level value
		if ( (level == null) || level.equals("") )
		{
			// A null or empty level is treated as "first", meaning nothing needs fetching.
			level = "first";
		}
		else if ( level.equalsIgnoreCase("ALL") )
		{
			level = "all";
		}

		// Returns null for "first" and for nodes whose children are already loaded. Otherwise it
		// returns a one-entry table mapping the node to ["TRUE", level], for example ["TRUE",
		// "all"] or ["TRUE", "3"].
		if ( (!level.equalsIgnoreCase("first")) &&
		     (treeTableNode.childNodes.size() == 0) )
		{
			expandableNodesTable = new Hashtable(4);

			Vector expansionDetails = new Vector(2);

			expansionDetails.addElement("TRUE");
			expansionDetails.addElement(level);

			//Add the parent node to the expandable column table
			expandableNodesTable.put(treeTableNode, expansionDetails);
		}
		return expandableNodesTable;
	}

	/**
	 *
	 * Calculate and show the data of the treeTable after expansion to the TreeTablenode with specific level value.
	 *
	 * @param nodeID UUID of the TreeTableNode
	 * @param isRootNode boolean flag for root node id of the expansion parent
	 * @param navigationLevel specified level for navigation
	 * @param alreadyExpandedNodesInPath vector of the nodes already expanded in the path
	 */
	protected void showExpandedDataToParticularLevel
		(String nodeID, boolean isRootNode, String navigationLevel, Vector alreadyExpandedNodesInPath)
	{
		//Boolean flag to expand the TreeTableNode
		boolean showChildExpanded = false;

		//Get the TreeTableNode
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);

		//Get the TreeTableNode's business object data
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);

		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		String cadType = (String)valuesTable.get("CADType");


		// Below the starting node, a type found in typeFamilyLikeClass is never expanded. Only the
		// starting node itself may be such a type.
		if( !isRootNode && typeFamilyLikeClass.contains(cadType) )
		{
			showChildExpanded=false;
		}
		else if ( navigationLevel.equalsIgnoreCase("all") && treeTableNode.childNodes.size()!=0 )
		{
			showChildExpanded = true;
		}
		else if ( !navigationLevel.equalsIgnoreCase("all") &&
		     (Integer.parseInt(navigationLevel) > alreadyExpandedNodesInPath.size()) && treeTableNode.childNodes.size()!=0 )
		{
			showChildExpanded = true;
		}

		if (showChildExpanded)
		{
			treeTableNode.expanded = true;

			for(int i=0;i<treeTableNode.childNodes.size();i++)
			{
				IEFTreeTableNode childNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);

				String nodeId = childNode.nodeID;

				// The child is added to the path before recursing and removed afterwards, so the
				// vector's size always equals the depth of the node being visited.
				if ( !alreadyExpandedNodesInPath.contains(nodeId) )
				{
					alreadyExpandedNodesInPath.addElement(nodeId);
				}
				showExpandedDataToParticularLevel(nodeId, false, navigationLevel, alreadyExpandedNodesInPath);

				alreadyExpandedNodesInPath.removeElement(nodeId);
			 }
		 }
	}

	/**
	 *
	 * Get the valid TreeTableNode to expand, collecting the valid nodes and levels of its children
	 *
	 * @param treeTableNode TreeTableNode which need to expand
	 * @param navigationLevel String level of the expansion
	 * @param validNodesAndLevelsTable Hashtable of the valid expandable TreeTableNodes
	 * @param alreadyExpandedNodesInPath vector of the nodes already expanded in the path
	 * @return IEFTreeTableNode valid node to expand, or null
	 */
	protected IEFTreeTableNode getValidNodeToExpand(IEFTreeTableNode treeTableNode, String navigationLevel,
		Hashtable validNodesAndLevelsTable, Vector alreadyExpandedNodesInPath)
	{
		IEFTreeTableNode validNode = null;

		// Interior nodes never return themselves. They record valid leaves found below them in
		// validNodesAndLevelsTable and then return null.
		if (treeTableNode.childNodes.size() != 0)
		{
			Enumeration childNodes = treeTableNode.childNodes.elements();

			while (childNodes.hasMoreElements())
			{
				IEFTreeTableNode childNode = (IEFTreeTableNode) childNodes.nextElement();

				String nodeID = childNode.nodeID;

				if ( !alreadyExpandedNodesInPath.contains(nodeID) )
				{
					alreadyExpandedNodesInPath.addElement(nodeID);
				}

				validNode = getValidNodeToExpand(childNode, navigationLevel, validNodesAndLevelsTable,alreadyExpandedNodesInPath);

				if(validNode != null)
				{
					// The level is computed while the leaf's parent chain is still in the path, so
					// it reflects the remaining depth at that point.
					String validLevel = getValidLevelForExpansion(alreadyExpandedNodesInPath,navigationLevel);

					// An empty level means the requested depth is already used up, so that leaf is
					// not recorded.
					if ( !validLevel.equalsIgnoreCase("") )
					{
						validNodesAndLevelsTable.put(validNode.nodeID,validLevel);
					}
				}

				alreadyExpandedNodesInPath.removeElement(nodeID);
			}

			// This is reset so a valid leaf found deeper down is not passed up as this node's
			// result.
			validNode = null;
		}
		else // Reach the child
		{
			//Get the TreeTableNode's business object data
			Hashtable parentNodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.parentNode.objectID);

			Hashtable parentValuesTable = (Hashtable)parentNodeDataTable.get("Values");

			String cadType = (String)parentValuesTable.get("CADType");

			String replicatedNodeID = treeTableNode.replicatedNodeID;

			IEFTreeTableNode replicatedTreeTableNode = null;

			// Get the Replicated node
			if(replicatedNodeID != null)
			{
				replicatedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNode.replicatedNodeID);
			}

			// A replica whose source has loaded children is filled in by replication, not by a
			// fetch, so it is not a candidate.
			if(replicatedTreeTableNode!=null && replicatedTreeTableNode.hasChildNodes && (replicatedTreeTableNode.childNodes.size() > 0) )
		   	{
				validNode = null;
		   	}
			else if ( !typeFamilyLikeClass.contains(cadType) &&
					  treeTableNode.hasChildNodes &&
		              (treeTableNode.childNodes.size() == 0) )
			{
				validNode = treeTableNode;
			}
		}

		return validNode;
	}

	/**
	 * Get the valid level value for expandable node
	 *
	 * @param alreadyExpandedNodesInPath vector of already expanded nodes in the path
	 * @param navigationLevel String value of navigation level
	 * @return String valid navigation level for expandable node
	 */
	private String getValidLevelForExpansion(Vector alreadyExpandedNodesInPath,String navigationLevel)
	{
		String validLevel = "";

		// A numeric level minus the current path depth gives the remaining levels. For example,
		// "3" at depth 2 gives "1", and "3" at depth 3 gives "". "First" always gives "".
		if( !navigationLevel.equalsIgnoreCase("First") &&
		    !navigationLevel.equalsIgnoreCase("ALL") )
		{
			int level = Integer.parseInt(navigationLevel) - alreadyExpandedNodesInPath.size();

			if(level>0)
			{
				validLevel = String.valueOf(level);
			}
		}

		// "all" is compared case-insensitively, so "ALL" and "All" also give "all".
		if(navigationLevel.equalsIgnoreCase("all"))
		{
			validLevel = "all";

		}
		return validLevel;
	}
	/**
	 * Recursively hides the expanded node data
	 *
	 * @param treeTableNode IEFTreeTableNode which need to hide
	 */
	protected void hideExpandedNodeData(IEFTreeTableNode treeTableNode)
	{
		// Only nodes with loaded children are marked collapsed. The whole subtree is collapsed,
		// not just the top node.
		if (treeTableNode.childNodes.size() != 0)
		{
			treeTableNode.expanded = false;
		}

		//Process the child nodes
		for(int i=0;i<treeTableNode.childNodes.size();i++)
		{
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);

			hideExpandedNodeData(childTreeTableNode);
	 	}
	}

	/**
	 *
	 * Set the selected TreeTableNode on Tree Table click
	 *
	 * @param nodeID UUID of the TreeTableNode
	 * @return String result of the process
	 */
	public String setSelectedNode(String nodeID)
	{
		String isRefreshRequired = FALSE;

		//Get the TreeTableNode
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

		boolean isInitiallySelected = treeTableNode.selected;

		// Only one node is selected at a time: the previous node is cleared before the new one is
		// marked. Returns TRUE only when the selection actually changes, and FALSE when the node
		// was already selected.
		if (!isInitiallySelected)
		{
			if (selectedTreeTableNode != null)
			{
				selectedTreeTableNode.selected = false;
			}

			treeTableNode.selected = true;

			selectedTreeTableNode = treeTableNode;

		    isRefreshRequired = TRUE;
		}
		return isRefreshRequired;
	}

	/**
	 *
	 * Set the default selected TreeTableNode
	 */
	public void setDefaultSelectedNode()
	{
		// Selects the first top-level node. If the tree has no top-level nodes, the current
		// selection is left unchanged.
		Vector treeTableRootNodes = rootTreeTableNode.childNodes;

		if ( (treeTableRootNodes != null) &&
		     (treeTableRootNodes.size()>0) )
		{
			if (selectedTreeTableNode != null)
			{
				selectedTreeTableNode.selected = false;
			}

			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) treeTableRootNodes.elementAt(0);

			treeTableNode.selected = true;

			selectedTreeTableNode = treeTableNode;
		}
	}

	/**
	 * Creates the root TreeTableNode for the Tree Table
	 */
	public IEFTreeTableNode createRootNode()
	{
		rootTreeTableNode = new IEFTreeTableNode();
		return rootTreeTableNode;
	}

	/**
	 * Gets the root TreeTableNode
	 */
	public IEFTreeTableNode getRootNode()
	{
		return rootTreeTableNode;
	}

	/**
	 * Add the TreeTableNode to replace data
	 */
	public void replaceNode(IEFTreeTableNode treeTableNode)
	{
		replacedTreeTableNodes.addElement(treeTableNode);
	}

	/**
	 * Returns the column count of the TreeTable
	 *
	 * @param activeTabName Active tab name
	 * @return int column count of the table
	 */
	public int getColumnCount(String activeTabName)
	{
		// An empty or blank tab name means the first tab in tabsList. A null name throws here,
		// unlike getTableHeader.
		if ( activeTabName.trim().equals("") )
		{
			activeTabName = (String) tabsList.elementAt(0);
		}

		Hashtable tabDataTable = (Hashtable) tabsDataTable.get(activeTabName);

		Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

		return columnsData.size();
	}

	/***
	 * Adds the TreeTableNode to Hashtable of Visible Rows
	 *
	 * @param nodeID UUID of the TreeTableNode
	 * @param treeTableNode IEFTreeTableNode to store to Hashtable
	 */
	public void addTreeTableNode(String  nodeID, IEFTreeTableNode treeTableNode)
	{
		nodeIDtreeTableNodeTable.put(nodeID,treeTableNode);
	}

	/**
	 * Add the nodeData Hashtable to the objectIDNodeDataTable Hashtable
	 *
	 * @param objectID ID of the Business Object
	 * @param objectNodeData node data of the Business Object
	 *
	 */
	 public void addObjectNodeData(String objectID, Hashtable objectNodeData)
	 {
		 objectIDNodeDataTable.put(objectID,objectNodeData);
	 }

	 /**
	 * Returns the node data Hashtable value for the specified objectID value
	 *
	 * @param objectID ID of the Business Object
	 * @return Hashtable node data for the ObjectID
	 */
	public Hashtable getObjectNodeData(String objectID)
	{
		Hashtable objectNodeData = (Hashtable)objectIDNodeDataTable.get(objectID);

		return objectNodeData;
	}

	 /**
	 * Returns the root nodes Vector
	 *
	 * @return Vector Root TreeTableNodes
	 */

	public Vector getTreeTableRootNodes()
	{
		Vector treeTableRootNodes = rootTreeTableNode.childNodes;
		return treeTableRootNodes;
	}

	/**
	 * Identify the nodes is root node
	 *
	 * @param treeTableNode TreeTableNode to be identify
	 * @retun boolean indicates whether the node is root node or not
	 */
	public boolean isRootNode(IEFTreeTableNode treeTableNode)
	{
		Vector treeTableRootNodes = rootTreeTableNode.childNodes;

		boolean isRootNode = treeTableRootNodes.contains(treeTableNode);

		return isRootNode;
	}

	/**
	 * Returns the content of the Tree Table page
	 *
	 * @param activeTabDetails String of activeTab Name and Display Start Index
	 * @return String the page content
	 */
	public String getPageContent(String activeTabDetails)
	{
		StringBuffer pageContentBuffer = new StringBuffer();

		String activeTabName = "";

		String minRowLimit = null;

		String maxRowLimit = null;

		// Expected format is "tab|min|max", for example "Main|0|50". Without a "|" the tab name
		// stays empty and the first tab is used. With a "|" but fewer than three tokens,
		// nextElement throws.
		if (activeTabDetails.indexOf("|") != -1)
		{
			Enumeration tabDetailsList = MCADUtil.getTokensFromString(activeTabDetails,"|");

			activeTabName = (String)tabDetailsList.nextElement();

			minRowLimit = (String)tabDetailsList.nextElement();

			maxRowLimit = (String)tabDetailsList.nextElement();
		}

		// Clear the displayRow vector
		displayedRows.clear();

		//Initialize the Top and Bottom invisible nodes height
		bottomInvisibleNodeHeight=0;

		topInvisibleNodeHeight=0;

		//Calculate the maximum row limit
		if ( maxRowLimit!= null && !maxRowLimit.equals("") )
		{
			this.maxRowLimit = Integer.parseInt(maxRowLimit);
		}
		else
		{
			this.maxRowLimit = 1;
		}

		//Calculate the minimum row limit
		if ( minRowLimit!=null && !minRowLimit.equals("") )
		{
			this.minRowLimit = Integer.parseInt(minRowLimit);
		}
		else
		{
			this.minRowLimit = 0;
		}

		//Get the Tab content
		String tabsData = getTabsContent(activeTabName);

		//Get the Table header of the active tab
		String tableHeader = getTableHeader(activeTabName);

		//Get the Table data of the active tab
		String tableData = getTableData(activeTabName);

		// "&nbsp;" is removed before "&nbsp" so that no stray ";" is left behind. Newlines are
		// removed as well.
		tableData = MCADUtil.replaceString(tableData, "&nbsp;" , "");
		tableData = MCADUtil.replaceString(tableData, "&nbsp", "");
		tableData = MCADUtil.replaceString(tableData, "\n", "");

		//Form the page content data
		pageContentBuffer.append("<table cellpadding='0' cellspacing='0' border='0' >");
		pageContentBuffer.append(tabsData);
		pageContentBuffer.append("<tr><td id='tableOuter'><table id='table' align=\"left\" cellpadding='0' cellspacing='0' border='0' >");
		pageContentBuffer.append("<theader>");
		pageContentBuffer.append(tableHeader);
		pageContentBuffer.append("</theader>");

		pageContentBuffer.append("<tbody id='tbody'>");
		pageContentBuffer.append(tableData);
		pageContentBuffer.append("</tbody>");

		pageContentBuffer.append("</table></td></tr>");

		pageContentBuffer.append("</table>");

		String pageContentBufferString = pageContentBuffer.toString();

		return pageContentBufferString;
	}

	/**
	 * Returns the table header content
	 *
	 * @param activeTabName String of activeTab Name
	 * @return String table header content
	 */
	private String getTableHeader(String activeTabName)
	{
		if ( (activeTabName == null) || activeTabName.trim().equals("") )
		{
			activeTabName = (String) tabsList.elementAt(0);
		}

		 Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);

		 String tableHeader = (String)tabDataTable.get("TableHeader");

		 return tableHeader;
	}

	/**
	 * Returns the tabs content
	 *
	 * @param activeTabName String of activeTab Name
	 * @return String tab content data
	 */
	private String getTabsContent(String activeTabName)
	{
		StringBuffer tabsDataBuffer = new StringBuffer();

		// With a single tab no tab strip is drawn, and an empty string is returned.
		if (tabsList.size()>1)
		{
			//Get the active tab name
			if ( (activeTabName == null ) || activeTabName.trim().equals("") )
			{
				activeTabName = (String)tabsList.elementAt(0);
			}

			tabsDataBuffer.append("<tr><td>");

			tabsDataBuffer.append("<table align=\"left\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			tabsDataBuffer.append("<tr>");

			for (int i=0;i<tabsList.size();i++)
			{
				String tabName = (String)tabsList.elementAt(i);

				Hashtable tabDataTable = (Hashtable)tabsDataTable.get(tabName);

				String tabLabel = (String)tabDataTable.get("Label");

				String tabIcon = (String)tabDataTable.get("TabIcon");

				String tabIconString = "";

				if(tabIcon != null)
					{
					tabIconString = new StringBuffer().append("&nbsp&nbsp&nbsp<img src=\"").append(DIR_IMAGES).append(tabIcon).append("\" border=\"0\"/>").toString();
				}

				tabsDataBuffer.append("<td>");

				tabsDataBuffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"170\">");
				tabsDataBuffer.append("<tr>");

				// Every cell calls parent.changeTabSelection with the raw tab name, so a name
				// containing a quote would break the script string.
				tabsDataBuffer.append(new StringBuffer().append("<td onClick=\"parent.changeTabSelection('").append(tabName).
							append("')\" background=\"").append(IMG_ICON_TAB_TOP).append("\"><img src=\"").append(IMG_SPACE).
							append("\" border=\"0\" width=\"16\" height=\"9\" /></td>").toString());

				tabsDataBuffer.append(new StringBuffer().append("<td onClick=\"parent.changeTabSelection('").append(tabName).
						append("')\" width=\"12\" valign=\"top\"><img src=\"").append(IMG_ICON_TAB_TOP_SIDE).append("\" border=\"0\"/></td>").toString());

				tabsDataBuffer.append("</tr>");

				tabsDataBuffer.append("<tr>");

				tabsDataBuffer.append(new StringBuffer().append("<td onClick=\"parent.changeTabSelection('").append(tabName).append("')\" class=\"tab\">&nbsp<a class=\"tab\" href=\"javascript:parent.changeTabSelection('")
								  .append(tabName).append("')\">").append(tabLabel).append(tabIconString).append("</a></td>").toString());

				tabsDataBuffer.append(new StringBuffer().append("<td onClick=\"parent.changeTabSelection('").append(tabName).
							append("')\" width=\"12\" valign=\"top\"><img src=\"").append(IMG_ICON_TAB_SIDE).append("\" border=\"0\"/></td>").toString());

				tabsDataBuffer.append("</tr>");

				tabsDataBuffer.append("<tr>");

				// Only the active tab gets the selected underline class. All other tabs get the
				// unselected class.
				if (tabName.equals(activeTabName))
			    {
					tabsDataBuffer.append(new StringBuffer().append("<td class=\"tabLineSelected\" colspan=\"2\"><img src=\"").append(IMG_SPACE).append("\" width=\"1\" height=\"2\"></td>").toString());
				}
				else
				{
					tabsDataBuffer.append(new StringBuffer().append("<td class=\"tabLineUnselected\" colspan=\"2\"><img src=\"").append(IMG_SPACE).append("\" width=\"1\" height=\"2\"></td>").toString());
				}

				tabsDataBuffer.append("</tr>");

				tabsDataBuffer.append("</table>");

				tabsDataBuffer.append("</td>");
			}

			tabsDataBuffer.append("</tr>");
			tabsDataBuffer.append("</table>");

			tabsDataBuffer.append("</td></tr>");
		}
		return tabsDataBuffer.toString();
	}

	/**
	 * Drops all nodes and node data. Root-based methods then need createRootNode to be called
	 * first.
	 */
	public void cleanTreeTable()
	{
		nodeIDtreeTableNodeTable.clear();

		objectIDNodeDataTable.clear();

		rootTreeTableNode = null;

		selectedTreeTableNode = null;
	}

	/**
	 * Function for forwarding select control options
	 * @param selectedValue String value of the Selected Value
	 * @param optionsArray array of the select-control options
	 * @param tableDataBuffer StringBuffer of the TableData
	 */
	public void setSelectControlOptions(String selectedValue, Vector optionsArray, StringBuffer tableDataBuffer )
	{
		for(int i=0;i<optionsArray.size();i++)
		{
			String option = (String)optionsArray.elementAt(i);

			// Matching is case-insensitive. All matching options are marked selected, and the
			// option text is written unescaped as both value and label.
			if ( option.equalsIgnoreCase(selectedValue))
			{
				tableDataBuffer.append(new StringBuffer().append("<option value=\"").append(option).append("\" selected='true'>").append(option).append("</option>").toString());
			}
			else
			{
				tableDataBuffer.append(new StringBuffer().append("<option value=\"").append(option).append("\">").append(option).append("</option>").toString());
			}
		}
	}

	/**
	 *
	 * Merge the input vector to main vector
	 * @param mainList main Vector
	 * @param inputList input Vector
	 */
	protected void mergeLists(Vector mainList, Vector inputList)
	{
		// Appends every element in order and keeps duplicates.
		inputList.elements();

		for( int i=0; i<inputList.size(); i++ )
		{
			mainList.addElement(inputList.elementAt(i));
		}
	}

	/**
	 *
	 * Merge the input Vector to main Vector
	 * @param mainList main Vector
	 * @param inputList input Vector
	 */
	protected void mergeListsWithIgnoreDuplicates(Vector mainList, Vector inputList)
	{
		inputList.elements();

		for( int i=0; i<inputList.size(); i++ )
		{
			Object inputElement = inputList.elementAt(i);

			// Uses a linear contains check, so merging n into m elements costs O(n·m). Duplicates
			// within inputList are also dropped.
			if(!mainList.contains(inputElement))
			{
				mainList.addElement(inputElement);
			}
		}
	}


	/**
	 *
	 * Merge the input Hashtable to main Hashtable
	 * @param mainTable main Hashtable
	 * @param inputTable input Hashtable
	 */
	protected void mergeTables(Hashtable mainTable, Hashtable inputTable)
	{
		// Existing keys are overwritten by inputTable values.
		Enumeration inputTableKeys = inputTable.keys();

		while( inputTableKeys.hasMoreElements() )
  		{
			Object key = inputTableKeys.nextElement();
			Object value = inputTable.get(key);

			mainTable.put(key,value);
		}
	}


	/**
	 *
	 * Merge the input Hashtable to main Hashtable
	 * @param mainTable main Hashtable
	 * @param inputTable input Hashtable
	 */
	protected void mergeTablesWithIgnoreDuplicates(Hashtable mainTable, Hashtable inputTable)
	{

		Enumeration inputTableKeys = inputTable.keys();

		while( inputTableKeys.hasMoreElements() )
  		{
			Object key = inputTableKeys.nextElement();
			Object value = inputTable.get(key);

			// Existing keys keep their current values. Only new keys are added.
			if(!mainTable.containsKey(key))
			{
				mainTable.put(key,value);
			}
		}
	}

	/**
	 * Merge the sharedPartsList data to sharedPartsList
	 * @param mainTable main Hashtable
	 * @param inputTable input Hashtable
	 */
	protected void mergeSharedPartMappingsTable(Hashtable mainTable, Hashtable inputTable)
	{
		Enumeration inputTableKeys = inputTable.keys();

		while( inputTableKeys.hasMoreElements() )
  		{
			String key = (String)inputTableKeys.nextElement();

			Vector value = (Vector)inputTable.get(key);

			// For a shared key, the input entries are appended to mainTable's own Vector. For a
			// new key, the input Vector itself is stored, so later merges also change the input's
			// Vector.
			if(mainTable.containsKey(key))
			{
				Vector mainValue = (Vector)mainTable.get(key);

				for( int i=0;i<value.size();i++ )
				{
					mainValue.addElement(value.elementAt(i));
				}
			}
			else
			{
				mainTable.put(key,value);
			}
		}
	}
	/**
	 * Get the full path of the treetable node
	 * @param treeTableNode IEFTreeTableNode
	 * @param delimiterString String delimeter for path
	 * @return String fullpath
	 */
	public String getNodePath(IEFTreeTableNode treeTableNode, String delimiterString)
	{
		// The root's own name is left out. A node "C" under "B" under "A" under the root, with
		// delimiter "/", gives "A/B/C".
		StringBuffer nodePathBuffer = new StringBuffer(treeTableNode.name);

		IEFTreeTableNode parentNode = treeTableNode.parentNode;

		// Relies on every node having a parent chain that reaches rootTreeTableNode. A detached
		// node would end up with a null parent and throw.
		while(parentNode != rootTreeTableNode)
		{
			nodePathBuffer.insert(0, new StringBuffer().append(parentNode.name).append(delimiterString).toString());

			parentNode = parentNode.parentNode;
		}

		return nodePathBuffer.toString();
	}

	/**
	 * Get nodeIDs for the given objectID
	 *
	 * @param objectID String value of the Business Object ID
	 * @return Vector nodeIDs vector for the given objectID
	 */
	protected Vector getNodeIDsForObjectID(String objectID)
	{
		Vector nodeIDsList = new Vector();

		getNodeIDsForChildren(rootTreeTableNode, objectID, nodeIDsList);
		return nodeIDsList;
	}

	/**
	 * Recursively getting all the nodeIDs for an objectID in all the descendant levels
	 *
	 * @param treeTableNode IEFTreeTableNode for retrieving all its children
	 * @param objectID String value of the specified business object
	 * @param nodeIDsList Vector of all nodeIDs for the specified objectID in the descendant levels
	 */

	protected void getNodeIDsForChildren(IEFTreeTableNode treeTableNode, String objectID, Vector nodeIDsList)
	{
		// The root node itself is never matched. Results are in depth-first pre-order.
		Vector childNodes = treeTableNode.childNodes;

		for( int i=0; i<childNodes.size(); i++ )
		{
			IEFTreeTableNode childTreeTableNode = (IEFTreeTableNode) childNodes.elementAt(i);

			if(objectID.equals(childTreeTableNode.objectID))
			{
				nodeIDsList.addElement(childTreeTableNode.nodeID);
			}

			getNodeIDsForChildren(childTreeTableNode, objectID, nodeIDsList);
		}
	}

	/**
	 * increment the values of the metadata filedata to the progressBar total count
	 * @param objectID String objectID value
	 * @param isFileDataRequired boolean value of the file data flag
	 */
	protected void updateProgressBarData(String objectID,boolean isFileDataRequired)
	{
		// Each objectID is counted only once, however many nodes show it.
		if(processedObjectIDsForProgressBar.containsKey(objectID))
			return;

		processedObjectIDsForProgressBar.put(objectID,"");

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);

		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		String isSelected = (String)valuesTable.get("Selected");

		String fileName = (String)valuesTable.get("FileName");

		// Only objects whose "Selected" value is TRUE, compared case-insensitively, add to the
		// counts.
		if(TRUE.equalsIgnoreCase(isSelected))
		{
			metaMaxCount++;

			if(isFileDataRequired && fileName!=null && !fileName.trim().equals(""))
			{
				// A FileName like "a|b|c" adds 3 files. A name without "|" adds 1, and so does a
				// name starting with "|", because indexOf returns 0 there.
				if(fileName.indexOf('|') > 0)
				{
					StringTokenizer fileNameTokens = new StringTokenizer(fileName,"|");
					fileMaxCount+=fileNameTokens.countTokens();
				}
				else
				{
					fileMaxCount++;
				}
			}
		}
	}

	/**
	 * decrement the values of the metadata filedata from the progressBar total count
	 * @param objectID String objectID value
	 * @param isFileDataRequired boolean value of the file data flag
	 */
	 protected void decrementProgressBarData(String objectID,boolean isFileDataRequired)
	 {
		// Decrements use their own record, so each objectID is subtracted at most once, whether or
		// not it was counted before.
		if(decrementedObjectIDsForProgressBar.containsKey(objectID))
		return;

	   	decrementedObjectIDsForProgressBar.put(objectID,"");

		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);

		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		String isSelected = (String)valuesTable.get("Selected");

	   	String fileName = (String)valuesTable.get("FileName");

		if(TRUE.equalsIgnoreCase(isSelected))
	 	{
			metaMaxCount--;

			if(isFileDataRequired && fileName!=null && !fileName.trim().equals(""))
			{
				if(fileName.indexOf('|') > 0)
				{
					StringTokenizer fileNameTokens = new StringTokenizer(fileName,"|");
					fileMaxCount-=fileNameTokens.countTokens();
				}
				else
				{
					fileMaxCount--;
				}
			}
		}
	}

	/**
	 * get progressbar querystring
	 * @return String progressbar querystring
	 */
	public String getProgressBarQueryString()
	{
		// The counts are passed through as they are and may be negative.
		return("progessWindowType=Both&metaMaxCount="+metaMaxCount+"&fileMaxCount="+fileMaxCount);
	}

	/**
	 * Apply the cues to the TreeTable
	 *
	 * @param selectedCues String cues to be applied
	 * @return String result of Apply Cues
	 */
	public String applyCues(String selectedCues)
	{
		// Returns TRUE on success. On an MCADException it returns the exception message instead.
		String isRefreshRequired = TRUE;

		try
		{
			objectListener.callCommandHandler(integrationName, "getCuesData", selectedCues, true);
		}
		catch(MCADException mcadException)
		{
			isRefreshRequired = mcadException.getMessage();
		}
		return isRefreshRequired;
	}

	 /**
	 * Updates the UIobject data with the cue data
	 *
	 * @param cueData Vector of the cue data
	 * @throws Exception
	 */
	public void updateUIObjectWithCueData(Vector cueData) throws Exception
	{
		// The cue reply must have exactly two elements: the style class table, then the
		// objectID-to-cue-class map.
		if((cueData != null) && (cueData.size()==2))
		{
			Hashtable styleClassTable = (Hashtable)cueData.elementAt(0);

			Hashtable nodeCueData = (Hashtable)cueData.elementAt(1);

			setStyleClassTable(styleClassTable);

			updateNodeDataWithCueData(nodeCueData);
		}
		else // Failed to get the CUE data from the server
		{
			// This creates an exception but does not throw it, so the method returns normally
			// after a failed reply.
			MCADException.createException("Failed to get custom data from server.",null);
		}
	}

	/**
	 * Update the TreeTable Node data with cues data
	 *
	 * @param objectIDCueDataMap Hashtable of cues data (Objectid and CueClass)
	 */
	public void updateNodeDataWithCueData(Hashtable objectIDCueDataMap) throws Exception
	{
		Enumeration objectIDElements = objectIDNodeDataTable.keys();

		while(objectIDElements.hasMoreElements())
		{
			String objectID = (String) objectIDElements.nextElement();

			// Only objects present in the map are touched. Others keep their previous CueClass.
			if(objectIDCueDataMap.containsKey(objectID))
			{
				Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(objectID);

				Hashtable valuesTable = (Hashtable)nodeData.get("Values");

				String cueClassName = (String)objectIDCueDataMap.get(objectID);

				if(cueClassName != null)
				{
					valuesTable.put("CueClass",cueClassName);
				}
				else
				{
					valuesTable.put("CueClass","");
				}
			}
		}
	}

	/**
	 * Set the styleClassTable Hashtable
	 * @param styleTable Hashtable of the cue StyleClass table
	 */
	public void setStyleClassTable(Hashtable styleTable)
	{
		styleClassTable = styleTable;
	}
	
	/**
	 * Get the Hashtable of ObjectID and Object TNR
	 * @return Hashtable of ObjectID and Object TNR
	 */
	public Hashtable getObjectIDObjectTNRTable()
	{
		Hashtable objectIDTNRMap = new Hashtable();

		for(int i=0;i<rootTreeTableNode.childNodes.size();i++)
		{
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
			updateObjectIDTNRMap(objectIDTNRMap, treeTableNode);
		}
		return objectIDTNRMap;
	}

	/** 
	 * update the node IDs values with name and Tnr
	 * @param objectIDTNRMap Hashtable of Object and Object TNR
	 * @parama treeTableNode IEFTreeTableNode whose details needs to be updated in Hashtable
	 */
	public void updateObjectIDTNRMap(Hashtable objectIDTNRMap, IEFTreeTableNode treeTableNode)
	{
		String objectID = treeTableNode.objectID;

		//check whether the objectID is already added to the map
		if(!objectIDTNRMap.containsKey(objectID))
		{
			//Put objectId and Name+Rev values into the Hashmap
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);

			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

			String designType = (String)valuesTable.get("Design");

			String name = (String)valuesTable.get("Name");

			String revision = (String)valuesTable.get("Revision");
            
			String version =(String)valuesTable.get("Version");
            
			String type = "minor";
			
			// A version of " " or "--" marks a major revision; otherwise the revision is extended
			// with the version, for example "A" and "3" become "A.3". A null Version throws a
			// NullPointerException.
			if(!version.equals(" ") && !version.equals("--")){
				revision = new StringBuffer().append(revision).append(".").append(version).toString();
			}else {
				type = "major";
			}

			// Element order is type, design, name, revision.
			Vector objectDetails = new Vector();

			objectDetails.addElement(type);

			objectDetails.addElement(designType);
			
			objectDetails.addElement(name);

			objectDetails.addElement(revision);

			//Addto Map
			objectIDTNRMap.put(objectID, objectDetails);

			if(treeTableNode.hasChildNodes)
			{
				for(int i=0;i<treeTableNode.childNodes.size();i++)
				{
					IEFTreeTableNode childNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);

					updateObjectIDTNRMap(objectIDTNRMap,childNode);
				}
			}
		}
	}

	/**
	 * Process the custom handler and get the custom table data from the Server.
	 *
	 * @param tableName String name of the custom table
	 * @return String result of the custom table selection
	 */
	public String selectedCustomView(String tableName)
	{
		String isRefreshRequired = TRUE;

		try
		{
			selectedTable = tableName;

			// selectedTable is set before the server call, so it holds the requested name even if
			// the call fails.
			objectListener.callCommandHandler(integrationName, "createCustomView", tableName, true);
		}
		catch (MCADException mcadException)
		{
			isRefreshRequired = mcadException.getMessage();

			objectListener.printStackTrace(mcadException);
		}
		return isRefreshRequired;
	}

	/**
	 * Update the UIObject data with custom data objects
	 * @param customViewData Vector of the treetable data
	 * @throws Exception
	 */
	public void updateUIObjectWithCustomViewData(Vector customViewData) throws Exception
    {
        // The reply must have exactly two elements: tab data, then per-object data. Otherwise an
        // exception is created but not thrown.
        if( (customViewData !=null) && (customViewData.size() == 2) )
        {
            Hashtable customTabData = (Hashtable)customViewData.elementAt(0);
            Hashtable nodeCustomData = (Hashtable)customViewData.elementAt(1);
            updateUIObjectWithCustomTabData(customTabData);
            updateNodeDataWithCustomNodeData(nodeCustomData);
        }
        else
        {
            MCADException.createException("Failed to get custom data from server.", null);
        }
    }

	public void updateUIObjectWithCustomTabData(Hashtable customViewTabData)
    {
        Hashtable tabsDataTable = getTabsDataTable();
		// Custom tab data is applied only when a "CustomView" tab already exists. Other replies
		// are ignored.
		if(tabsDataTable.containsKey("CustomView"))
        {
            Hashtable customTabDataElements = (Hashtable)tabsDataTable.get("CustomView");			
			customTabDataElements.put("TableColumnData", customViewTabData.get("TableColumnData"));
			customTabDataElements.put("HeaderPage", customViewTabData.get("HeaderPage"));
			customTabDataElements.put("TableHeader", customViewTabData.get("TableHeader"));
			tabsDataTable.put("CustomView", customTabDataElements);
		}
    }

	public void updateNodeDataWithCustomNodeData(Hashtable objectIDCustomDataTable)
    {
		Enumeration objectIDElements = objectIDNodeDataTable.keys();

        while(objectIDElements.hasMoreElements())
        {
            String objectID = (String) objectIDElements.nextElement();

            if(objectIDCustomDataTable.containsKey(objectID))
            {
                Hashtable nodeData = (Hashtable)objectIDNodeDataTable.get(objectID);

                Hashtable valuesTable = (Hashtable)nodeData.get("Values");

                Vector customData = (Vector)objectIDCustomDataTable.get(objectID);

                valuesTable.put("CustomTable",customData);
            }
        }
	}

	/**
	 * Get the edit data information from server
	 *
	 * @param arguments String additional arguments
	 * @return String result of csv data call back
	 */
	public String updateCSVData(String arguments)
	{
		String responseString = null;

		try
        {
            responseString = objectListener.callCommandHandler(integrationName, "sendCSVDataUpdateRequest","", true);
        }
        catch(MCADException exception)
        {
            responseString = exception.getMessage();
        }
		return responseString;
	}

	/**
	 * Create the CSV Data to be returned to SVG page
	 *
	 * @return Vector of Vectors of the treetable data
	 * @throws MCADException
	 */
	public Vector getCSVData() throws MCADException
	{
		Vector csvData = new Vector();

		Vector headerData = new Vector();

		// Form the header data

		Hashtable tabDataTable = (Hashtable) tabsDataTable.get("CustomView");
		// The header row is always the first entry. It holds "Name" plus the column names only
		// when a CustomView tab exists, and is otherwise empty.
		if(tabDataTable != null)
		{
			headerData.addElement("Name");
			Vector columnsData = (Vector) tabDataTable.get("TableColumnData");
			for(int i=0; i<columnsData.size(); i++)
			{
				Hashtable headerTable = (Hashtable)columnsData.elementAt(i);
				String columnHeaderValue	=	(String)headerTable.get("ColumnName");
				headerData.addElement(columnHeaderValue);
			}
		}

		//Add the header data to the main vector
		csvData.addElement(headerData);

		// One row per node, depth-first, so a shared object appears once for each place it occurs
		// in the tree.
		for(int i=0;i<rootTreeTableNode.childNodes.size();i++)
		{
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i);
			updateCSVDataVector(csvData,treeTableNode);
		}
		return csvData;
	}

	/**
	 * Update the Vector with the Tree Node data
	 *
	 * @param csvData Vector of Vector of actual data
	 * @param treeTableNode IEFTreeTableNode to create vector from its data
	 */
	public void updateCSVDataVector(Vector csvData,IEFTreeTableNode treeTableNode)
	{
		Vector objData = new Vector();

		String objectID = treeTableNode.objectID;

		//Get the node data
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);

		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

		String busName = (String)valuesTable.get("Name");

		objData.addElement(busName);

		if(valuesTable.containsKey("CustomTable"))
		{
			Vector customData = (Vector)valuesTable.get("CustomTable");

			for(int i=0;i<customData.size();i++)
			{
				String columnValue = (String)customData.elementAt(i);
				objData.addElement(columnValue);
			}
		}

		//Add the object data to the main vector
		csvData.addElement(objData);

		if(treeTableNode.hasChildNodes)
		{
			for(int i=0;i<treeTableNode.childNodes.size();i++)
			{
				IEFTreeTableNode childNode = (IEFTreeTableNode) treeTableNode.childNodes.elementAt(i);

				updateCSVDataVector(csvData,childNode);
			}
		}
	}

	/**
	 * Getting the node id where the tree Table nodes data match the given data.
	 *
	 * @param designName String name of the design
	 * @param designType String type of the design
	 * @return treeTableNodeID String uuid value of the TreeTable Node
	 */
	public String getTreeTableNodeID(String designName, String designType)
	{
		String treeTableNodeID = "";

		Enumeration treeTableNodeElements = nodeIDtreeTableNodeTable.elements();

		while(treeTableNodeElements.hasMoreElements())
		{
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)treeTableNodeElements.nextElement();

			// Names are compared case-insensitively. The first match in Hashtable enumeration
			// order wins, so with duplicates the result is not fixed. Returns "" when nothing
			// matches.
			if(!treeTableNode.name.equalsIgnoreCase(designName))
			{
				continue;
			}
			else
			{
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);

				Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

				String cadType = (String)valuesTable.get("CADType");

				if(designType.equalsIgnoreCase(cadType))
				{
					treeTableNodeID = treeTableNode.nodeID;
					break;
				}
				else
				{
					continue;
				}
			}
		}
		return  treeTableNodeID;
	}
	
	
	/**
	 * Recursively processes the TreTable node list and replicate node data if necessary
	 *
	 * @param inputNode IEFTreeTableNode to replicate its data
	 * @param sharedPartIdentityNodeIDsArray Hashtable the sharedPartIdentityNodeIDsArray table
	 * @param nodeIDtreeTableNodeTable hashtable of nodeID and TreeTableNode table
	 * @param expandLevel level for node replication
	 */
	public void handleNodeReplication (IEFTreeTableNode inputNode,Hashtable sharedPartIdentityNodeIDsArray,
										Hashtable nodeIDtreeTableNodeTable,String expandLevel)
	{
		int levelToExpand = 1;

		String expandLevelForChildren = "all";

		// A numeric level is lowered by one for each generation. With "2", children get "1" and
		// grandchildren get "0", and "0" does nothing. "all" never decreases.
		if(!expandLevel.equalsIgnoreCase("all"))
		{
			levelToExpand = Integer.parseInt(expandLevel);

			expandLevelForChildren = String.valueOf(levelToExpand - 1);
		}

		if(expandLevel.equalsIgnoreCase("all") || (levelToExpand > 0))
		{
			Vector inputNodeChildNodes = inputNode.childNodes;

			if(inputNode.hasChildNodes && (inputNodeChildNodes.size() > 0))
			{
				Vector handledBusids = new Vector();

				for(int i=0;i<inputNodeChildNodes.size();i++)
				{
					IEFTreeTableNode childNode = (IEFTreeTableNode) inputNodeChildNodes.elementAt(i);

					// Siblings with the same objectID are processed only once. Later duplicates
					// under the same parent are skipped.
					if(!handledBusids.contains(childNode.objectID))
					{
						handledBusids.addElement(childNode.objectID);

						handleNodeReplication(childNode,sharedPartIdentityNodeIDsArray,nodeIDtreeTableNodeTable,expandLevelForChildren);
					}
				}
			}
			else //When there is no child nodes
			{
				IEFTreeTableNode replicatedTreeTableNode = null;

				if(inputNode.replicatedNodeID != null)
			    {
					replicatedTreeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(inputNode.replicatedNodeID);
				}

				// Only a leaf whose replica source has loaded children is filled in. Leaves
				// without a replicatedNodeID are left empty.
				if( (replicatedTreeTableNode != null) && replicatedTreeTableNode.hasChildNodes &&
					(replicatedTreeTableNode.childNodes.size() > 0) )
				{
					String replicatedNodeId = inputNode.replicatedNodeID;

					IEFTreeTableNode nodeToReplicate = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(replicatedNodeId);

					// Copies the children of the replica's source under this leaf. The depth
					// counter starts at 1, so with expandLevel "1" only one level of copies is
					// built.
					buildReplicatedNodeStructure(inputNode,nodeToReplicate,sharedPartIdentityNodeIDsArray, nodeIDtreeTableNodeTable,expandLevel,1);
				}
			}
		}
	}

	/**
	* Recursively replicates the node,child and associated Data
	*
	* @param inputNode IEFTreeTableNode for which replication is needed
	* @param originalNode IEFTreeTableNode replicate from original node
	* @param sharedPartIdentityNodeIDsArray Hashtable the sharedPartIdentityNodeIDsArray table
	* @param nodeIDtreeTableNodeTable hashtable of nodeID and TreeTableNode table
	* @param expandLevel level for node replication
	* @param curentExpandLevel int the current expanding level
	*/
	public void buildReplicatedNodeStructure (IEFTreeTableNode inputNode,IEFTreeTableNode originalNode,Hashtable sharedPartIdentityNodeIDsArray
											   ,Hashtable nodeIDtreeTableNodeTable,String expandLevel,int curentExpandLevel)
	{
		if(originalNode.hasChildNodes)
		{
			Vector originalChildNodes = originalNode.childNodes;

			// duplicate the child nodes
			for(int i=0;i<originalChildNodes.size();i++)
			{
				IEFTreeTableNode originalChildNode = (IEFTreeTableNode) originalChildNodes.elementAt(i);

				IEFTreeTableNode replicatedChildNode = replicateNode(originalChildNode);

				replicatedChildNode.indent = inputNode.indent + 1;

				replicatedChildNode.parentNode = inputNode;

				// Copies of a shared part are added to that part's node-ID list so that later
				// updates reach every instance. Parts with no entry in the table are not tracked.
				if(sharedPartIdentityNodeIDsArray.containsKey(originalChildNode.objectID))
				{
					Vector sharedNodes = (Vector)sharedPartIdentityNodeIDsArray.get(originalChildNode.objectID);

					sharedNodes.addElement(replicatedChildNode.nodeID);
				}
				
				// The copy is registered in the passed table here and in the instance table
				// through addTreeTableNode below. When the two tables are the same object, the
				// second put just rewrites the same entry.
				nodeIDtreeTableNodeTable.put(replicatedChildNode.nodeID,replicatedChildNode);

				// Recurses only while the depth is below the requested level, and only into
				// originals that are not themselves replicas. A replica source's own children are
				// copied later, when that copy is expanded. With expandLevel "2", depth 1 recurses
				// and depth 2 stops.
				if( (expandLevel.equalsIgnoreCase("all") || (curentExpandLevel < Integer.parseInt(expandLevel)))
						&& (originalChildNode.replicatedNodeID==null) )
				{
					buildReplicatedNodeStructure(replicatedChildNode,originalChildNode,sharedPartIdentityNodeIDsArray
												 , nodeIDtreeTableNodeTable,expandLevel,curentExpandLevel+1);
				}

				// The child is appended after its own subtree is built, so the subtree is complete
				// when the child becomes visible under inputNode.
				inputNode.childNodes.addElement(replicatedChildNode);

				// Only the last copied child is flagged isLast. The flags of children already
				// under inputNode are left as they are.
				if(i == originalChildNodes.size()-1)
				{
					replicatedChildNode.isLast = true;
				}
				addTreeTableNode(replicatedChildNode.nodeID, replicatedChildNode);
			}
		}
	}

	/**
	* Duplicate the node
	*
	* @param originalNode IEFTreeTableNode for duplicate
	* @return IEFTreeTableNode duplicated clone Node of the original IEFTreeTableNode
	*/
	public IEFTreeTableNode replicateNode(IEFTreeTableNode originalNode)
	{
		// Each copy gets a fresh UID as its node ID, so it is a separate row that shares objectID
		// and name with its source.
		IEFTreeTableNode duplicateNode = new IEFTreeTableNode(getUUID(),originalNode.name,originalNode.objectID,
															  "",originalNode.makeNodeGrayed,"",
															  originalNode.relationshipColumnValues);
		duplicateNode.hasChildNodes = originalNode.hasChildNodes;
		duplicateNode.icon = originalNode.icon;
		duplicateNode.relImage = originalNode.relImage;

		// The copy always points at the first original, never at another copy, so replicas never
		// form chains. Copying a copy whose replicatedNodeID is N gives a new copy that also
		// points at N.
		if(originalNode.replicatedNodeID != null)
		{
			duplicateNode.replicatedNodeID = originalNode.replicatedNodeID;
		}
		else
		{
			duplicateNode.replicatedNodeID = originalNode.nodeID;
		}

		return duplicateNode;
	}	
	
	/**
	 * Generates a UUID for identifying nodes
	 *
	 * @return String UUID generate UUID
	 */
	private String getUUID()
	{
		// java.rmi.server.UID values are unique only on the host that created them.
		UID uniqueID = new UID();

		return uniqueID.toString();
	}

	/*
	SET OF METHODS THAT SHOULD BE OVERRIDDEN
	-----------------------------------------
	*/

	/**
	 * Get the name of the functional page for processing shard part
	 *
	 * @return name of the functional page for processing shard part
	 */
	public String getFunctionalPageName()
	{
		// Returns null by default. Subclasses supply the page name.
		return null;
	}
	
	/**
	 * Get the form data
	 *
	 * @param tableDataBuffer StringBuffer of the form data
	 */
	public abstract void setFormData(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode);
}
