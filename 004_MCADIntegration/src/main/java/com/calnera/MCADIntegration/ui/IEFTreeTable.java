/*
 * Keeps a tree of IEFTreeTableNode objects with their per-object column data, and renders it as a
 * tabbed HTML table for a page that calls back into it. Nodes are found through
 * nodeIDtreeTableNodeTable by node ID, and their column values through objectIDNodeDataTable by
 * object ID. Both tables must be filled through addTreeTableNode and addObjectNodeData before
 * expansion, progress, CSV or lookup methods run, because those methods read entries without
 * checking for them. Expansion helpers walk the loaded subtree with a path Vector of node IDs that
 * measures depth. Replication copies a source node's children under a node that only points to
 * that source through replicatedNodeID. Cue, custom view and CSV requests go out through
 * uiObjectHelper.callCommandHandler, and their results are written back into each node's "Values"
 * table.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses supply the row HTML (getTableData) and form data (setFormData). tabsList,
 * tabsDataTable, uiObjectHelper, integrationName, TRUE, FALSE, DIR_IMAGES and IMG_SPACE are not
 * declared here, so they come from the superclass chain.
 */
public abstract class IEFTreeTable extends IEFUIObject implements Serializable
{
	/**
	 * Maps each node ID to its node. It also receives replica nodes built by
	 * buildReplicatedNodeStructure, so a node ID that toggleExpand or setSelectedNode is given
	 * must be present here.
	 */
	protected Hashtable 	nodeIDtreeTableNodeTable = new Hashtable(10);
	/**
	 * Maps an object ID to a Vector of node IDs that show that object. It stays null until
	 * assigned from outside, and getFirstNodeIDforObjectID checks for that.
	 */
	public 	Hashtable 		sharedPartIdentityNodeIDsArray =null;

	/**
	 * Maps an object ID to a Hashtable whose "Values" entry holds the column values (CADType,
	 * Name, Selected, FileName, CueClass, CustomTable and others). Every node showing the same
	 * object shares that one entry.
	 */
	protected Hashtable 	objectIDNodeDataTable = new Hashtable(10);

	protected Vector 		replacedTreeTableNodes = new Vector(5);

	protected Vector  displayedRows   = new Vector();
	/**
	 * Row window for the current page, parsed by getPageContent from a "tab|min|max" argument. The
	 * defaults are 1 and 0 when no bounds are given.
	 */
	protected int     maxRowLimit     = 1;
	protected int     minRowLimit     = 0;
	protected int     topInvisibleNodeHeight     = 0;
	protected int     bottomInvisibleNodeHeight  = 0;
	protected int     rowIndx  = 0;
	protected int     totalNumberOfRows = 0;

	protected ArrayList alreadyExpandedNodesInPath = new ArrayList();

	protected Hashtable validNodesAndLevelsTable = null;

	protected IEFTreeTableNode rootTreeTableNode     = null;
	protected IEFTreeTableNode selectedTreeTableNode = null;

	/**
	 * CAD types whose nodes are not expanded automatically by the level-expansion helpers. It must
	 * be set before those helpers run, since contains is called on it directly.
	 */
	public 	Vector  		typeFamilyLikeClass   = null;
	public 	Vector  		typeInstanceLikeClass = null;

	protected Hashtable 	styleClassTable = null;

	public String           selectedTable = "";
	public String           selectedCues = "";

	/**
	 * Object IDs already counted, so an object reached through several nodes raises the progress
	 * totals only once. The decrement set below works the same way, independently of this one.
	 */
	protected Hashtable 	processedObjectIDsForProgressBar  = new Hashtable();
	protected Hashtable 	decrementedObjectIDsForProgressBar  = new Hashtable();
	/**
	 * Totals reported by getProgressBarQueryString: one per selected object, and one per file name
	 * of a selected object.
	 */
	protected int metaMaxCount = 0;
	protected int fileMaxCount = 0;

	protected boolean isSelectAll = false;
	
	public boolean isExpandedSubComponent = true;
	
	public abstract String getTableData(String tabName);

	public abstract void setFormData( StringBuffer strBuff,IEFTreeTableNode treeTableNode );


	public String getFunctionalPageName()
	{
		return null;
	}

	/**
	 * Flips the expanded flag and always returns "true". When a collapsed replica whose source has
	 * loaded children is about to open, handleNodeReplication runs first with level "1". If the
	 * node has no children yet, exactly one layer of copies of the source's children is built,
	 * because the recursion test currentLevel < 1 fails at once. The identity map passed in is new
	 * and empty, so no shared-part IDs are recorded by this call.
	 */
	public String toggleExpand(String nodeID) throws DSCClientException
	{

		IEFTreeTableNode node = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

		IEFTreeTableNode replicatedNode = null;
		if (node.replicatedNodeID != null ) {
			replicatedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get( node.replicatedNodeID );
		}

			//A collapsed node is about to be expanded; if its replicated source has children,
			//replicate that structure under it.
			if ((node.expanded == false) && (replicatedNode != null) && ((replicatedNode.hasChildNodes == true) && (replicatedNode.childNodes.size() > 0))) {
				handleNodeReplication( node, new Hashtable(), nodeIDtreeTableNodeTable, "1" );
			} 

			node.expanded     = !node.expanded;
		return "true";
   	}

	/**
	 * Returns null for a null, empty or "first" level, or when the parent already has loaded
	 * children. Otherwise it returns a one-entry table keyed by the node object, not its ID. For
	 * example, level "3" on an unloaded parent gives {parent: ["TRUE", "3"]}, and "All" gives
	 * ["TRUE", "all"].
	 */
	protected Hashtable getExpandableNodesTable( IEFTreeTableNode parentNode, String pLevel )
	{
		String level = pLevel;

		if((level != null) && (!level.equals("")))
		{
			// Any spelling of "ALL" is reduced to lowercase "all" so the value stored below has
			// one form.
			if(level.equalsIgnoreCase("ALL"))
			{
			   level = "all";
			}
		}
		else
		{
			level = "first";
		}

		Hashtable expandedNodesTable = null;
		if(!level.equalsIgnoreCase("first"))
		{
		/*
		   The parentNode is not yet expanded.
		   So childNodes size should be zero
		   if childNodes are there then ignore this node for expanding.
		*/
		  if(parentNode.childNodes.size() == 0)
		  {
			expandedNodesTable = new Hashtable(4);
			Vector expandLevelVector = new Vector(2);
			expandLevelVector.addElement("TRUE");
			expandLevelVector.addElement(level);
			expandedNodesTable.put(parentNode,expandLevelVector);
		  }
		}
		return expandedNodesTable;
    }

	/**
	 * Sets expanded on nodes whose children are already loaded, down to the given depth. Depth is
	 * the size of the path Vector. With an empty starting path and level "2", the start node (0 <
	 * 2) and its children (1 < 2) are expanded, but grandchildren (2 < 2 fails) are not. It never
	 * clears a flag. The level must be "all" or an integer, or parseInt throws.
	 */
	protected void showExpandedDataToParticularLevel(String nodeID, boolean doesExpand, String level, Vector path)
	{
		boolean doExpand = false;
		IEFTreeTableNode aNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);

		Hashtable nodeDataTable = 	(Hashtable) objectIDNodeDataTable.get(aNode.objectID) ;
		Hashtable nodeValues= (Hashtable) nodeDataTable.get("Values");
		String CADType = (String) nodeValues.get("CADType");

		// Family-like types are skipped only when doesExpand is false. Every recursive call passes
		// false, so family-like descendants are never expanded by this walk.
		if((doesExpand == false) && (typeFamilyLikeClass.contains(CADType)))
		{
			doExpand = false;
		}
		else if((level.equalsIgnoreCase("all")) && (aNode.childNodes.size() != 0))
		{
		  doExpand = true;
		}
		else if((!level.equalsIgnoreCase("all")) && (Integer.parseInt(level) > path.size()) && (aNode.childNodes.size() != 0))
		{
		  doExpand = true;
		}

		if(doExpand)
		{
				aNode.expanded = true;
				for(int indx = 0; indx < aNode.childNodes.size(); indx++)
				{
					IEFTreeTableNode bNode = (IEFTreeTableNode) aNode.childNodes.elementAt(indx);
					String nid = bNode.nodeID;
					if(!(path.contains(nid)))
					{
						 path.addElement(nid);
					}
					showExpandedDataToParticularLevel(nid,false,level,path);
					// Pops the child again so the path holds only the chain to the node being
					// visited, keeping path.size() equal to its depth.
					path.removeElement(nid);
				}
		}
	}
	/**
	 * Walks the loaded subtree and returns a node only from the leaf case. A node with loaded
	 * children always returns null after recording its leaf children. Each leaf child that
	 * qualifies is stored in expandedNodesTable as nodeID to remaining level. With level "3" and
	 * an empty starting path, an unloaded direct child C is at path [C] and is stored as C to "2".
	 * With level "first", nothing is stored.
	 */
	protected IEFTreeTableNode getValidNodeToExpand(IEFTreeTableNode aNode, String level, Hashtable expandedNodesTable, Vector path) throws DSCClientException
	{
		 IEFTreeTableNode theNodeIfExpanded = null;

		 //Get the childNodes of the aNode
		 if(aNode.childNodes.size() != 0)
		 {
            Enumeration tEnum = aNode.childNodes.elements();
			while(tEnum.hasMoreElements())
			{
				IEFTreeTableNode childNode = (IEFTreeTableNode) tEnum.nextElement();
				String childNodeID = childNode.nodeID;
				if(!(path.contains(childNodeID)))
				{
					 path.addElement(childNodeID);
				}
				// The child ID is already on the path here, so getValidLevelForExpansion counts
				// the child itself when subtracting depth.
				theNodeIfExpanded = getValidNodeToExpand(childNode,level,expandedNodesTable,path);
				if(theNodeIfExpanded != null )
				{
					String validLevelForExpand = getValidLevelForExpansion(path, level);
					if(!validLevelForExpand.equalsIgnoreCase(""))
					{
						expandedNodesTable.put(theNodeIfExpanded.nodeID, validLevelForExpand);
					}
				}
				path.removeElement(childNodeID);
			} //End of while loop
			theNodeIfExpanded = null;
		 } //End if aNodes' childNodes size is  not zero
		else //childNodes are aNode size is equal to zero, lets verify for the CADType
		{
			IEFTreeTableNode TempParentNode = (IEFTreeTableNode)aNode.parentNode;

			// The type check uses the parent's CADType, not the leaf's own. A leaf therefore needs
			// a parent whose object data is registered.
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(TempParentNode.objectID);
			Hashtable nodeValues = (Hashtable)nodeDataTable.get("Values");
			String CADType = (String) nodeValues.get("CADType");

			theNodeIfExpanded = null;
			String replicatedNodeID = aNode.replicatedNodeID;

			IEFTreeTableNode replicatedNode = null;

			if (replicatedNodeID != null) {
				replicatedNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(aNode.replicatedNodeID);
			}

			   //Skip nodes whose replicated source already has childNodes.
               if (((replicatedNode != null) && ((replicatedNode.hasChildNodes == true) && (replicatedNode.childNodes.size() > 0))))
               {
                    //Do nothing
               }
               else if((typeFamilyLikeClass.contains(CADType)))
   			   {
                    //Do Nothing
			   }
               else //CADType is not FamilyLike
			   {
				  // Only a node flagged as having children that are not loaded yet qualifies.
				  // Leaves with no children at all never reach expandedNodesTable.
				  if(aNode.hasChildNodes == true && aNode.childNodes.size() == 0)
				  {
					theNodeIfExpanded = aNode;
				  }
			   }
		 }

		 return theNodeIfExpanded ;
	}

	/**
	 * Turns a requested depth into the depth still left at this path. For level "3", a path of
	 * size 1 gives "2", and a path of size 3 or more gives "". "first" gives "", and "all" in any
	 * case gives "all". Any other non-numeric value makes parseInt throw.
	 */
	protected String getValidLevelForExpansion( Vector path, String level)
	{
		String returnValue = "";
		if((!level.equalsIgnoreCase("First")) && (!level.equalsIgnoreCase("ALL")))
		{
            int validLevel = Integer.parseInt(level) - path.size();
            if ( validLevel > 0 )
                returnValue = String.valueOf(validLevel);
		}
		if(level.equalsIgnoreCase("all"))
		{
				returnValue = "all";
		}
		return returnValue;
	}

	/**
	 * Collapses every node in the subtree that has loaded children. Nodes without loaded children
	 * keep whatever flag they had.
	 */
	protected void hideExpandedNodeData( IEFTreeTableNode aNode)
	{
		if(aNode.childNodes.size() != 0)
		{
			aNode.expanded = false;
		}
		for(int indx = 0; indx < aNode.childNodes.size(); indx++)
		{
			hideExpandedNodeData((IEFTreeTableNode) aNode.childNodes.elementAt(indx));
		}
	}


	/**
	 * Keeps at most one node selected through selectedTreeTableNode. It returns FALSE without any
	 * change when the node is already selected, and TRUE after moving the selection. The node ID
	 * must be registered.
	 */
	public String setSelectedNode(String pNodeID)
	{
		String returnVal = FALSE;
		IEFTreeTableNode selNode =
			(IEFTreeTableNode) nodeIDtreeTableNodeTable.get(pNodeID);

		if (selNode.selected == true)
			return FALSE;

		if (selectedTreeTableNode != null)
			selectedTreeTableNode.selected = false;
		selNode.selected = true;
		selectedTreeTableNode = selNode;

		returnVal = TRUE;

		return returnVal;
	}

	/**
	 * Selects the first top-level node, clearing the previous selection. When the root has no
	 * children, the current selection is left as it is.
	 */
	public void setDefaultSelectedNode()
	{
		Vector childNodes = rootTreeTableNode.childNodes;
		if ((childNodes != null) && (childNodes.size() > 0))
		{
		    if (selectedTreeTableNode != null)
		        selectedTreeTableNode.selected = false;
		    IEFTreeTableNode selNode = (IEFTreeTableNode)childNodes.elementAt(0);
			selNode.selected = true;
			selectedTreeTableNode = selNode;
		}
	}

	/**
	 * The root is not added to nodeIDtreeTableNodeTable. It serves only as the container of
	 * top-level nodes and as the stop point for getNodePath.
	 */
	public IEFTreeTableNode createRootNode()
	{
		rootTreeTableNode = new IEFTreeTableNode();
		return rootTreeTableNode;
	}

	public IEFTreeTableNode getRootNode()
	{
		return rootTreeTableNode;
	}


	public void replaceNode(IEFTreeTableNode pNode)
	{
		replacedTreeTableNodes.addElement(pNode);
	}

	/**
	 * A blank tab name falls back to the first tab. The count is the size of that tab's
	 * "TableColumnData" Vector, and the name must not be null because trim is called on it.
	 */
	public int getColumnCount(String pTabName)
	{
		String tName = pTabName;

        if (tName.trim().equals(""))
        {
            tName = (String) tabsList.elementAt(0);
		}

		Hashtable tabData = (Hashtable) tabsDataTable.get(tName);
		return ((Vector) tabData.get("TableColumnData")).size();

	}

	public void addTreeTableNode(String pNodeID, IEFTreeTableNode pNode)
	{
		nodeIDtreeTableNodeTable.put(pNodeID, pNode);
	}

	public void addObjectNodeData(String pObjectID, Hashtable pTable)
	{
		objectIDNodeDataTable.put(pObjectID, pTable);
	}

	public Hashtable getObjectNodeData(String pObjectID)
	{
		return (Hashtable) objectIDNodeDataTable.get(pObjectID);
	}

	public Vector getTreeTableRootNodes()
	{
		return rootTreeTableNode.childNodes;
	}

	public boolean isRootNode(IEFTreeTableNode pNode)
	{
		return rootTreeTableNode.childNodes.contains(pNode);
	}

	/**
	 * The argument is either empty or "tab|min|max". For example, "Parts|0|50" gives tab "Parts",
	 * minRowLimit 0 and maxRowLimit 50. Without a '|', the tab name stays "" and the header and
	 * tab helpers fall back to the first tab. Any exception discards the partial HTML and returns
	 * only a localized error message.
	 */
	public String getPageContent(String pTabName)
	{

        StringBuffer mcadContentBuffer = new StringBuffer();
        try
        {
			String tabName = "";
			// These locals share names with the row-limit fields, which is why the assignments
			// below go through this.
			String minRowLimit = null;
			String maxRowLimit = null;
			if(pTabName.indexOf("|") != -1)
			{
				Enumeration tEnum = MCADUtil.getTokensFromString(pTabName, "|");
			 	tabName = (String)tEnum.nextElement();
				minRowLimit = (String)tEnum.nextElement();
				maxRowLimit = (String)tEnum.nextElement();
			}
			String tabString;
			String headerString;
			String tableData;

			// The displayed-row list and hidden-height counters are reset, and the limits set,
			// before getTableData runs, so row building for this request starts from a clean
			// state.
			displayedRows.clear();
			bottomInvisibleNodeHeight = 0;
			topInvisibleNodeHeight = 0;

			if(maxRowLimit != null && !(maxRowLimit.equals("")) )
			{
				this.maxRowLimit = Integer.parseInt(maxRowLimit);
			}
			else
			{
				this.maxRowLimit = 1;
			}

			if(minRowLimit != null && !(minRowLimit.equals("")) )
			{
				this.minRowLimit = Integer.parseInt(minRowLimit);
			}
			else
			{
				this.minRowLimit = 0;
			}

			tabString = getTabsContent(tabName);
			headerString = getTableHeader(tabName);
			tableData = getTableData(tabName);

			// "&nbsp;" is stripped before "&nbsp" so that no stray ";" is left behind.
			tableData = MCADUtil.replaceString(tableData, "&nbsp;", "");
			tableData = MCADUtil.replaceString(tableData, "&nbsp", "");
			tableData = MCADUtil.replaceString(tableData, "\n", "");


			// Builds an outer table, an optional tab strip row, and then a row holding the inner
			// table. That inner table has header markup and a tbody with id 'tbody'.
			mcadContentBuffer.append("<table cellpadding='0' cellspacing='0' border='0' >");

			mcadContentBuffer.append(tabString);

			mcadContentBuffer.append("<tr><td id='tableOuter'><table id='table' align=\"left\" cellpadding='0' cellspacing='0' border='0' >");

			mcadContentBuffer.append("<theader>");
			mcadContentBuffer.append(headerString);
			mcadContentBuffer.append("</theader>");

			mcadContentBuffer.append("<tbody id='tbody'>");
			mcadContentBuffer.append(tableData);
			mcadContentBuffer.append("</tbody>");

			mcadContentBuffer.append("</table></td></tr>");

			mcadContentBuffer.append("</table>");

        }
        catch( Exception e )
        {
            mcadContentBuffer = new StringBuffer();
            String errorMsg = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0001200178"), e);

            uiObjectHelper.printStackTrace(e);

            mcadContentBuffer.append( errorMsg );
        }

        return mcadContentBuffer.toString();
   	}

   	/**
   	 * Returns the "TableHeader" string of the named tab, or of the first tab when the name is null
   	 * or blank.
   	 */
   	private String getTableHeader(String tabName)
   	{
	   	String returnValue  = "";
        String tName = tabName;

		if (tName == null || tName.trim().equals(""))
			tName = (String) tabsList.elementAt(0);

		Hashtable tabData = (Hashtable)tabsDataTable.get(tName);
		String headerStr = (String)tabData.get("TableHeader");
		returnValue =  headerStr;
        return returnValue;
	}

	/**
	 * Returns "" unless there are at least two tabs. Otherwise it builds one cell per tab in
	 * tabsList order; the requested tab (the first one when blank) gets the 'tab-active' classes,
	 * and clicking any tab calls parent.changeTabSelection with its name.
	 */
	private String getTabsContent(String pTabName)

	{
	    String iconHtml = "";
	    StringBuffer retContent = new StringBuffer();

		if (tabsList.size() > 1)
		{
            String tName = pTabName;

			if(tName == null  || tName.trim().equals(""))
				tName = (String)tabsList.elementAt(0);
			retContent.append("<tr  class=\"pv-channel-tabs\"><td>");
			retContent.append("<table align=\"left\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			retContent.append("<tr>");
			for(int indx=0 ; indx <tabsList.size();indx++)
			{
				String tName2 = (String) tabsList.elementAt(indx);
				Hashtable tabData = (Hashtable)tabsDataTable.get(tName2);
				String tabLabel = (String)tabData.get("Label");
                String tabIconName = (String)tabData.get( "TabIcon" );

                // The icon is added only when the tab data has a "TabIcon" entry, and its path is
                // DIR_IMAGES followed by that name.
                if ( tabIconName != null )
                    iconHtml = "&nbsp&nbsp&nbsp<img src=\"" + DIR_IMAGES + tabIconName + "\" border=\"0\"/>";
                else
                    iconHtml = "";

				if(tName2.equals(tName))
				  retContent.append("<td class=\"tab-active\" title=\""+tabLabel+"\" style=\"-moz-user-select: none;\" >");
				else
				  retContent.append("<td class=\"tab-inactive\" title=\""+tabLabel+"\" style=\"-moz-user-select: none;\" >");
		        retContent.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");        
				retContent.append("<tbody>");
				retContent.append("<tr>");

				if(tName2.equals(tName))
				    retContent.append("<td class=\"text\" nowrap=\"nowrap\" onClick=\"parent.changeTabSelection('" +tName2+ "')\" class=\"tab-active\">&nbsp<a class=\"tab-active\" href=\"javascript:parent.changeTabSelection('" + tName2 + "')\">" +tabLabel+iconHtml+ "</a></td>");
				else
				    retContent.append("<td class=\"text\" nowrap=\"nowrap\" onClick=\"parent.changeTabSelection('" +tName2+ "')\" class=\"tab-inactive\">&nbsp<a class=\"tab-inactive\" href=\"javascript:parent.changeTabSelection('" + tName2 + "')\">" +tabLabel+iconHtml+ "</a></td>");
		        retContent.append("<td class=\"corner\"><img src=\"" + IMG_SPACE + "\" width=\"16\" height=\"1\"></td>");
		        retContent.append("</tr>");
		        retContent.append("</tbody>");
        		retContent.append("</table>");
				retContent.append("</td>");
			}
            retContent.append("<td style=\"visibility: hidden;\" class=\"tabset-button\"><img src=\"../common/images/utilTabsetArrow.gif\" border=\"0\"></td>");
            retContent.append("</tr>");
            retContent.append("</table>");

            retContent.append("</td></tr>");

		}
		return retContent.toString();

	}
	
	/**
	 * Drops the node and object lookups and the root and selection references. Progress counts,
	 * shared-part mappings and the style table are not touched.
	 */
	public void cleanTreeTable() {
	    nodeIDtreeTableNodeTable.clear();
	    objectIDNodeDataTable.clear();
	    
	    // release memory
	    rootTreeTableNode = null;
	    selectedTreeTableNode = null;
	}

	/**
	 * Appends one option per item. Each item is escaped before the comparison, so selItem must be
	 * in escaped form: the item a&b matches "a&amp;b", not "a&b". The match ignores case, and
	 * every matching item is marked selected.
	 */
	public void setSelectControlOptions(String selItem, Vector items, StringBuffer pStrBuff)
	{

        for (int indx = 0; indx < items.size(); indx++)
        {
			String tItem = (String) items.elementAt(indx);
			tItem = getHtmlSafeString(tItem);
			if (tItem.equalsIgnoreCase(selItem))
			{
	            pStrBuff.append("<option value=\"" + tItem + "\" selected='true'>" + tItem + "</option>");
			} // end select option if
			else
				pStrBuff.append("<option value=\"" + tItem + "\">" + tItem + "</option>");
        } // end for loop

	}

	/**
	 * Replaces each listed character with its string. For example, a"b becomes a&quot;b. The scan
	 * restarts after each inserted text so that no character is replaced twice. Since '&' is
	 * handled first, entities added later are not escaped again.
	 */
	private String getHtmlSafeString(String pStr)
	{
		char unsupportedChars[] = { '&', '"', '<', '>', '\\', '\n' };
		String htmlStrings[]
			= { "&amp;", "&quot;", "&lt;", "&gt;", "\\\\", "<br>"};

		StringBuffer tempString = new StringBuffer(pStr);

		for ( int Indx = 0; Indx < unsupportedChars.length; Indx++ )
		{
			int charIndx = tempString.toString().indexOf(unsupportedChars[Indx]);
			while ( charIndx != -1 )
			{
				tempString.setCharAt( charIndx, htmlStrings[Indx].charAt(0) );
				tempString.insert(charIndx + 1, htmlStrings[Indx].substring(1) );
				charIndx = charIndx + htmlStrings[Indx].length();
				charIndx = tempString.toString().indexOf(unsupportedChars[Indx], charIndx);
			}
		}
		return  tempString.toString();
	}

	/**
	 * Appends every source element in order and keeps duplicates.
	 */
	protected void mergeLists(Vector destinationList, Vector sourceList)
	 {
		 for(int indx = 0; indx < sourceList.size(); indx++)
		 {
			destinationList.addElement(sourceList.elementAt(indx));
		 }
	 }
 
	 /**
	  * Because destinationList grows as elements are added, a value repeated within sourceList is
	  * also added only once.
	  */
	 protected void mergeListsWithIgnoreDuplicates(Vector destinationList, Vector sourceList)
	 {
		for(int indx = 0; indx < sourceList.size(); indx++)
		{
			Object aObject = sourceList.elementAt(indx);
			if(!destinationList.contains(aObject))
			{
			  destinationList.addElement(aObject);
			}
		}
	 }
 
	 /**
	  * Same as the two-list form, but values found in ignoreList are also left out.
	  */
	 protected void mergeListsWithIgnoreDuplicates(Vector destinationList, Vector ignoreList, Vector sourceList)
	 {
		for(int indx = 0; indx < sourceList.size(); indx++)
		{
			Object aObject = sourceList.elementAt(indx);
			if(!ignoreList.contains(aObject) && !destinationList.contains(aObject))
			{
			  destinationList.addElement(aObject);
			}
		}
	 }
 
	 /**
	  * Source entries overwrite destination entries with the same key.
	  */
	 protected void mergeTables(Hashtable destinationTable, Hashtable sourceTable)
	 {
		 Enumeration tEnum = sourceTable.keys();
		 while(tEnum.hasMoreElements())
		 {
			 Object aObject = tEnum.nextElement();
			 destinationTable.put(aObject,sourceTable.get(aObject));
		 }
	 }
 
	 /**
	  * Existing destination entries are kept, and only keys missing from the destination are
	  * copied.
	  */
	 protected void mergeTablesWithIgnoreDuplicates(Hashtable destinationTable, Hashtable sourceTable)
	 {
		 Enumeration tEnum = sourceTable.keys();
		 while(tEnum.hasMoreElements())
		 {
			 Object aObject = tEnum.nextElement();
			 Object bObject = sourceTable.get(aObject);
			 if(!destinationTable.containsKey(aObject))
			 {
			  destinationTable.put(aObject,bObject);
			 }
		 }
	 }

	 /**
	  * For a key already present, the source IDs are appended to the destination's own Vector,
	  * without removing duplicates. A new key stores the source's Vector object itself, so later
	  * changes to one table's Vector are seen through the other.
	  */
	 protected void mergeSharedPartMappingsTable(Hashtable destinationTable, Hashtable sourceTable)
	 {
		Enumeration tEnum = sourceTable.keys();
		while (tEnum.hasMoreElements())
		{
			String key = (String)tEnum.nextElement();
			Vector sourceTableSharedPartIdentityNodeIDs = (Vector)sourceTable.get(key);
			if(destinationTable.containsKey(key)) {

				Vector destinationTableSharedPartIdentityNodeIDs = (Vector)destinationTable.get(key);

				for(int i=0; i<sourceTableSharedPartIdentityNodeIDs.size(); i++) {
					destinationTableSharedPartIdentityNodeIDs.addElement( sourceTableSharedPartIdentityNodeIDs.elementAt(i) );
				}
			} else {
				destinationTable.put(key, sourceTableSharedPartIdentityNodeIDs);
			}
		}
	 }

	 public String getNodePath ( IEFTreeTableNode node, String delimiter )
	 {
	 	// Builds the path from the node up toward the root, prepending each ancestor's name. The
	 	// root's name is not included, so root, A, B with "/" gives "A/B". The node must descend
	 	// from rootTreeTableNode.
	 	StringBuffer nodePath = new StringBuffer( node.name );
	 	IEFTreeTableNode temp = node.parentNode;
	 	while ( temp != rootTreeTableNode )
		{
		 	nodePath.insert(0, temp.name + delimiter );
		 	temp = temp.parentNode;
	 	 }
	 	return nodePath.toString();
	 }

	 /**
	  * Collects, depth-first, the ID of every node whose objectID matches, including replicas
	  * attached to the tree. The root itself is not tested.
	  */
	 protected Vector getNodeIDsForObjectID( String objectID ) {
		Vector nodeIDs = new Vector();
	 	getNodeIDsForChildren( rootTreeTableNode, objectID, nodeIDs );
	 	return nodeIDs;
	 }

	 protected void getNodeIDsForChildren( IEFTreeTableNode treeNode, String objectID, Vector nodeIDs ) {
		Vector childNodes = treeNode.childNodes;

		for( int i=0; i<childNodes.size(); i++ ) {
			IEFTreeTableNode childNode = (IEFTreeTableNode) childNodes.elementAt(i);
			if ( objectID.equals( childNode.objectID ) )
				nodeIDs.addElement( childNode.nodeID );
			getNodeIDsForChildren( childNode, objectID, nodeIDs );
		}
    }

	/**
	 * Counts an object once, and only when its "Selected" value equals TRUE ignoring case. With
	 * includeDerivedFiles, file names are '|'-separated: "a.prt|a.pdf" adds 2, and a single name
	 * adds 1. A value whose only '|' is at index 0 fails the > 0 test and counts as 1.
	 */
	protected void updateProgressBarData( String objectID, boolean includeDerivedFiles )
	{
		 if ( processedObjectIDsForProgressBar.containsKey(objectID) )
		 {
		 	return;
		 }
		 
		 processedObjectIDsForProgressBar.put( objectID, "" );

		 Hashtable dataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
		 Hashtable values = (Hashtable) dataTable.get( "Values");
		 String selected = (String) values.get( "Selected" );
		 String fileString = (String) values.get( "FileName" );

		 if( TRUE.equalsIgnoreCase( selected ) ) {
			 metaMaxCount++;
			 if ( includeDerivedFiles &&( fileString != null ) && !( fileString.trim().equals( "" ) ) )
			 {
				   if( fileString.indexOf('|') > 0 )
				   {
					   StringTokenizer fileNames =  new StringTokenizer(fileString,"|");
					   int tempCount = fileNames.countTokens();
					   fileMaxCount += tempCount;
				   }
				   else
				   {
					   fileMaxCount++;
				   }
			 }
		 }
	}
	
	/**
	 * Mirror of updateProgressBarData with its own processed set, so each object is subtracted at
	 * most once, whether or not it was added.
	 */
	protected void decrementProgressBarData( String objectID, boolean includeDerivedFiles )
	{
		 if ( decrementedObjectIDsForProgressBar.containsKey(objectID) )
		 {
		 	return;
		 }
		 
		 decrementedObjectIDsForProgressBar.put( objectID, "" );

		 Hashtable dataTable = (Hashtable) objectIDNodeDataTable.get(objectID);
		 Hashtable values = (Hashtable) dataTable.get( "Values");
		 String selected = (String) values.get( "Selected" );
		 String fileString = (String) values.get( "FileName" );

		 if( TRUE.equalsIgnoreCase( selected ) ) {
			 metaMaxCount--;
			 if ( includeDerivedFiles &&( fileString != null ) && !( fileString.trim().equals( "" ) ) )
			 {
				   if( fileString.indexOf('|') > 0 )
				   {
					   StringTokenizer fileNames =  new StringTokenizer(fileString,"|");
					   int tempCount = fileNames.countTokens();
					   fileMaxCount -= tempCount;
				   }
				   else
				   {
					   fileMaxCount--;
				   }
			 }
		 }
	}

	/**
	 * Builds the query string for the progress window from the two current totals.
	 */
	public String getProgressBarQueryString() {
		return "progessWindowType=Both&metaMaxCount=" + metaMaxCount + "&fileMaxCount=" + fileMaxCount;
	}
	
	/**
	 * Returns TRUE when the command handler call succeeds, or the exception message otherwise. The
	 * handler's return value is not used here.
	 */
	public String applyCues( String cueParams ) 
	{
		String ret = TRUE;

		try {
         	uiObjectHelper.callCommandHandler( integrationName, "getCuesData", cueParams, true );
		} catch ( MCADException e ) {
			ret = e.getMessage();
		}

		return ret;
	}

	/**
	 * Expects exactly two elements: a style class table, then an object ID to cue class table. For
	 * any other input, createException is called and nothing is changed.
	 */
	public void updateUIObjectWithCueData( Vector data ) throws Exception {
        if ( ( data == null ) || ( data.size() != 2 ) ) {
        	MCADException.createException( "Failed to get custom data from server.", null );
        	return;
        }

		Hashtable newStyleClassTable = (Hashtable) data.elementAt(0);
		Hashtable newCustomData = (Hashtable) data.elementAt(1);

		//Style classes first, then the cue class of each node
		setStyleClassTable( newStyleClassTable );

		updateNodeDataWithCueData( newCustomData );
	}

	/**
	 * Sets "CueClass" only for registered objects listed in newCustomData. Objects not listed keep
	 * their previous cue class.
	 */
	public void updateNodeDataWithCueData( Hashtable newCustomData ) throws Exception {

	     Enumeration tEnum = objectIDNodeDataTable.keys();
		 while (tEnum.hasMoreElements())
		 {
		 	String objId = (String)tEnum.nextElement();

		 	if ( newCustomData.containsKey( objId ) ) {
		 	     Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objId);
				 Hashtable nodeValues = (Hashtable)nodeDataTable.get("Values");
				 String styleClass = (String)newCustomData.get( objId );

				 if( styleClass != null )
				 	nodeValues.put( "CueClass", styleClass );
				 else
				 	nodeValues.put( "CueClass", "");
            }
		 }
	}

	public void setStyleClassTable( Hashtable styleClassTable ) {
		this.styleClassTable = styleClassTable;
	}

	/**
	 * Returns object ID to [minor or major, Design, Name, revision, relationship ID] for every
	 * object in the tree. For example, Revision "A" with Version "2" gives "minor" and "A.2",
	 * while Version " " or "--" gives "major" and "A".
	 */
	public Hashtable getObjectIDObjectTNRTable()
	{
		Hashtable objectTNRTable = new Hashtable();
		for( int indx =0; indx < (rootTreeTableNode.childNodes).size(); indx++ )
		{
			updateObjectIDTNRMap(objectTNRTable, (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(indx) );
		}
		return objectTNRTable;
	}

	public void updateObjectIDTNRMap(Hashtable objectIDTNRTable, IEFTreeTableNode treeTableNode)
	{
		String objectID = treeTableNode.objectID;
		// When an object is met again through another node, that node and its whole subtree are
		// skipped. The first node found for an object therefore decides its relationship ID.
		if(!objectIDTNRTable.containsKey(objectID))
		{
			Hashtable dataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable values = (Hashtable)dataTable.get( "Values");
			String type = (String) values.get("Design");
			String name = (String) values.get("Name");
			String revision = (String) values.get("Revision");
			String version =(String) values.get( "Version");
			String versOrRev = "minor";
			if(!(version.equals(" ")) && !(version.equals("--")))
			{
				revision += "." + version;
			}
			else
			{
				versOrRev = "major";
			}
			
			String relID = "";
			Hashtable relColVals = treeTableNode.relationshipColumnValues;
			if ( relColVals != null ) {
				// A relationship ID is looked up only when the node has relationship values.
				// "AllRelIds" from the object's values is preferred, and the node's "RID" is used
				// when it is absent.
				relID = (String)values.get("AllRelIds");
				if ( relID == null )
					relID = (String)relColVals.get("RID");
			}
			
			if ( relID == null )
				relID = "";

			Vector TNR = new Vector();
			TNR.addElement(versOrRev);
			TNR.addElement(type);
			TNR.addElement(name);
			TNR.addElement(revision);
			TNR.addElement( relID );

			objectIDTNRTable.put(objectID,TNR);

			if(treeTableNode.hasChildNodes)
			{
				for( int indx = 0; indx < treeTableNode.childNodes.size(); indx++ )
				{
					updateObjectIDTNRMap(objectIDTNRTable, (IEFTreeTableNode)treeTableNode.childNodes.elementAt(indx) );
				}
			}
		}
 	}
	
	/**
	 * The chosen table is stored before the call, so it remains set even when the handler fails.
	 * Returns TRUE or the exception message.
	 */
	public String selectedCustomView( String selectedTable ) {
		String ret = TRUE;
		try {
			this.selectedTable = selectedTable;
         	uiObjectHelper.callCommandHandler( integrationName, "createCustomView", selectedTable, true );
		} catch ( MCADException e ) {
			ret = e.getMessage();
			uiObjectHelper.printStackTrace(e);
		}
		return ret;
	}

	/**
	 * Expects a two-element Vector: the custom tab definition, then an object ID to row-value
	 * table. Other input leaves everything unchanged.
	 */
	public void updateUIObjectWithCustomViewData( Vector data ) throws Exception {
        if ( ( data == null ) || ( data.size() != 2 ) ) {
        	MCADException.createException( "Failed to get custom data from server.", null );
        	return;
        }

		Hashtable newCustomTab = (Hashtable) data.elementAt(0);
		Hashtable newCustomData = (Hashtable) data.elementAt(1);

		updateUIObjectWithCustomTabData( newCustomTab );

		updateNodeDataWithCustomNodeData( newCustomData );
	}

	/**
	 * Does nothing when there is no "CustomView" tab. Otherwise it overwrites that tab's column
	 * data, header page and header in place.
	 */
	public void updateUIObjectWithCustomTabData( Hashtable newCustomData ) {
		Hashtable dataTable = getTabsDataTable();
		if ( dataTable.containsKey( "CustomView" ) ) {
			Hashtable customViewTabContents = (Hashtable)dataTable.get( "CustomView" );
			customViewTabContents.put( "TableColumnData", newCustomData.get("TableColumnData") );
			customViewTabContents.put( "HeaderPage", newCustomData.get("HeaderPage") );
			customViewTabContents.put( "TableHeader", newCustomData.get("TableHeader") );
			
			dataTable.put( "CustomView", customViewTabContents );
	 	}
	}

	/**
	 * Stores each listed object's custom row values under "CustomTable". Objects not listed keep
	 * any earlier values.
	 */
	public void updateNodeDataWithCustomNodeData( Hashtable newCustomData ) {
	     Enumeration tEnum = objectIDNodeDataTable.keys();
		 while (tEnum.hasMoreElements())
		 {
		 	String objId = (String)tEnum.nextElement();

		 	if ( newCustomData.containsKey( objId ) ) {
		 	     Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objId);
				 Hashtable nodeValues = (Hashtable)nodeDataTable.get("Values");
				 Vector customData = (Vector)newCustomData.get( objId );
				 nodeValues.put( "CustomTable", customData );
            }
		 }
	}

	/**
	 * Returns the handler's reply, or the exception message when the call fails.
	 */
	public String updateCSVData(String csvdata)
	{
		String ret = null;
		try {
	   		ret = uiObjectHelper.callCommandHandler( integrationName, "sendCSVDataUpdateRequest", csvdata, true );
		} catch ( MCADException e ) {
			ret = e.getMessage();
		}
		return ret;
	}
	
	/**
	 * For the custom view, row 0 is "Name" followed by each custom column name, or an empty row
	 * when no "CustomView" tab exists. A depth-first list of nodes follows. Otherwise the rows are
	 * parsed from the given table HTML.
	 */
	public Vector getCSVData( String tableHtml, boolean isCustomView ) throws MCADException
	{
		Vector tableContents = new Vector();
		if ( isCustomView ) {
		    // Add headers from the custom view's column data.
			Vector headerContents = new Vector();
			Hashtable customViewTabContents = (Hashtable)tabsDataTable.get( "CustomView" );

			if ( customViewTabContents != null ) {
			    headerContents.addElement( "Name" );

			    Vector tableColumnData = (Vector)customViewTabContents.get( "TableColumnData" );
			    for (int indx=0; indx<tableColumnData.size(); indx++)
			    {
			        headerContents.addElement( (String)((Hashtable)tableColumnData.elementAt(indx)).get( "ColumnName" ) );
			    }
			}
			tableContents.addElement( headerContents );

			// Add row contents as found in Tree Table Nodes
			for ( int indx = 0; indx < rootTreeTableNode.childNodes.size(); indx++ )
			{
				updateCSVDataVector(tableContents, (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(indx) );
			}
		} else {
			tableContents = getCSVTableData( tableHtml );
		}
		
		return tableContents;
	}
	
	/**
	 * Adds one row per node: its name followed by its "CustomTable" values when present. An object
	 * shown at several nodes therefore gives several rows. Children are visited only when
	 * hasChildNodes is set.
	 */
	public void updateCSVDataVector(Vector csvData, IEFTreeTableNode treeTableNode)
	{
        Vector nodeData = new Vector();
        
		String objectID = treeTableNode.objectID;
		Hashtable dataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
		Hashtable values = (Hashtable)dataTable.get( "Values");
		
		String name = (String) values.get("Name");
        nodeData.addElement( name );

        if ( values.containsKey( "CustomTable" ) ) {
        	Vector customData = (Vector)values.get( "CustomTable" );
        	for(int indx=0; indx<customData.size(); indx++) {
        	    nodeData.addElement( (String)customData.elementAt(indx) );
        	}
        }
        
        csvData.addElement( nodeData );
		
		if(treeTableNode.hasChildNodes)
		{
            for( int indx = 0; indx < treeTableNode.childNodes.size(); indx++ )
			{
				updateCSVDataVector(csvData, (IEFTreeTableNode)treeTableNode.childNodes.elementAt(indx) );
			}
 		}
	}
	
	/**
	 * Returns a header row of the texts between "<th>" and "</th>", then one row per "<tr" block.
	 * Each cell is the text after the first '>' of a "<td" piece, up to "</td". Cells must hold
	 * plain text, apart from line breaks.
	 */
	private Vector getCSVTableData( String tableContent ) throws MCADException {
	    Vector csvData = new Vector();

	    // Add table headers to csvData; the text before the first <th> is skipped
	    Vector headerContents = new Vector();
	    Enumeration tokensEnum = MCADUtil.getTokensFromString( tableContent, "<th>" );
	    tokensEnum.nextElement();
	    while ( tokensEnum.hasMoreElements() ) {
	        String headerContent = (String)tokensEnum.nextElement();
	        headerContents.addElement( headerContent.substring( 0, headerContent.indexOf( "</th>" ) ) );
	    }
	    csvData.addElement( headerContents );

	    Enumeration rowsEnum = MCADUtil.getTokensFromString( tableContent, "<tr" );
	    // Skip the leading tokens, plus one more when headers were found
	    if ( !headerContents.isEmpty() )
	        rowsEnum.nextElement();
	    rowsEnum.nextElement();

	    while ( rowsEnum.hasMoreElements() ) {
	        Vector infoContents = new Vector();
	        Enumeration tdTokensEnum = MCADUtil.getTokensFromString( (String)rowsEnum.nextElement(), "<td" );
	        tdTokensEnum.nextElement();

	        while ( tdTokensEnum.hasMoreElements() ) {
	            String tdChild = (String)tdTokensEnum.nextElement();
	            // Line break tags are turned into newlines before splitting on '>', so they do not
	            // cut the cell text short.
	            tdChild = MCADUtil.replaceString( tdChild, "<br>", "\n" );
	            tdChild = MCADUtil.replaceString( tdChild, "<br />", "\n" );

	            Enumeration childEnums = MCADUtil.getTokensFromString( tdChild, ">" );
	            childEnums.nextElement();
	            tdChild = (String)childEnums.nextElement();
	            infoContents.addElement( tdChild.substring( 0, tdChild.indexOf( "</td" ) ) );
	        }

	        csvData.addElement( infoContents );
	    }

	    return csvData;
	}
	
	/**
	 * Returns the ID of a node whose name and CADType both match, ignoring case, or "" when none
	 * does. Hashtable enumeration order is not defined, so when several nodes match, which one is
	 * returned is not fixed.
	 */
	public String getTreeTableNodeID( String objectName, String objectType )
	{
		String nodeID = "";
		Enumeration tEnum = nodeIDtreeTableNodeTable.elements();

		while( tEnum.hasMoreElements() )
		{
			IEFTreeTableNode ttNode = (IEFTreeTableNode)tEnum.nextElement();

			if ( ttNode.name.equalsIgnoreCase( objectName ) )
			{
				Hashtable nodeDataTable = 	(Hashtable) objectIDNodeDataTable.get(ttNode.objectID) ;
				Hashtable nodeValues= (Hashtable) nodeDataTable.get("Values");
				String CADType = (String) nodeValues.get("CADType");

				if( objectType.equalsIgnoreCase( CADType ) )
				{
					nodeID = ttNode.nodeID;
					break;
				}
			}
		}

		return nodeID;
	}
	
	/**
	 * Walks down the loaded tree, passing level minus one at each step ("all" stays "all"). The
	 * walk stops where that value reaches 0. Among siblings, only the first node for each object
	 * ID is visited. A node without loaded children whose replica source has loaded children gets
	 * copies built at the remaining depth. For example, with level "2", A passes "1" to its leaf
	 * replica B, and B receives copies of its source's direct children only.
	 */
	public void handleNodeReplication( IEFTreeTableNode aNode, Hashtable nodeIDSharedPartIdentityMap, Hashtable nodeIDtreeNodeMap, String level ) {
		
		int expandLevel = 1;
		String maxLevel = "all";
		if ( !level.equalsIgnoreCase( "all" ) ) {
			expandLevel = Integer.parseInt( level );
			maxLevel = String.valueOf( expandLevel - 1 );
		}

		if (( level.equalsIgnoreCase( "all" ) ) || ( expandLevel > 0 )) {
			Vector childNodes = aNode.childNodes;
			if( (aNode.hasChildNodes == true) && (childNodes.size() > 0) ) {
				Vector objectIDs = new Vector();
				for( int indx = 0; indx < childNodes.size(); indx++ )
				{
					IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.elementAt(indx);
					boolean containsChild = objectIDs.contains( childNode.objectID );
			   
					if( !containsChild ){
						objectIDs.addElement( childNode.objectID );
						handleNodeReplication( childNode, nodeIDSharedPartIdentityMap, nodeIDtreeNodeMap, maxLevel );
					}
				}

			} else {
				//Handle the case for replicated node by replicating the structure
				IEFTreeTableNode replicatedNode = null;

				if (( aNode.replicatedNodeID ) != null ) {
					replicatedNode = (IEFTreeTableNode) nodeIDtreeNodeMap.get( aNode.replicatedNodeID );
				}

				if ((( replicatedNode != null ) && (( replicatedNode.hasChildNodes == true ) && ( replicatedNode.childNodes.size() > 0 )))) {
					buildReplicatedNodeStructure( aNode, (IEFTreeTableNode)nodeIDtreeNodeMap.get( aNode.replicatedNodeID  ), nodeIDSharedPartIdentityMap, nodeIDtreeNodeMap, level, 1 );
				}
			}
		}
	}

	/**
	 * Copies each child of replicatedParentNode under parentNode, one indent deeper. Each copy is
	 * registered in nodeIDtreeNodeMap and in nodeIDtreeTableNodeTable. Its node ID is added to
	 * nodeIDSharedPartIdentityMap only when that map already has the object ID as a key.
	 */
	public void buildReplicatedNodeStructure( IEFTreeTableNode parentNode, IEFTreeTableNode replicatedParentNode, Hashtable nodeIDSharedPartIdentityMap, Hashtable nodeIDtreeNodeMap, String level, int currentLevel ) {

		if ( replicatedParentNode.hasChildNodes == true ) {
			Vector childNodes = replicatedParentNode.childNodes;

			for ( int indx = 0; indx < childNodes.size(); indx++ ) {
				IEFTreeTableNode aNode = (IEFTreeTableNode)childNodes.elementAt( indx );
				IEFTreeTableNode replicatedNode = replicateNode( aNode );

				// Place the copy one level below its new parent.
				replicatedNode.indent = parentNode.indent + 1;
				replicatedNode.parentNode = parentNode;
				
				// Add information about what nodeId's correspond to a given object id.
				if ( nodeIDSharedPartIdentityMap.containsKey(aNode.objectID) )
				    ((Vector)nodeIDSharedPartIdentityMap.get(aNode.objectID)).addElement(replicatedNode.nodeID);

				//Update the nodeIDtreeNodeMap
				nodeIDtreeNodeMap.put( replicatedNode.nodeID, replicatedNode );
				
				// Recursion continues while currentLevel is below the level and the source child
				// is not itself a replica. A replica child's copy keeps pointing to the original
				// source, and toggleExpand can fill it in later.
				if ((( level.equalsIgnoreCase("all") ) || ( currentLevel < Integer.parseInt( level ) )) && ( aNode.replicatedNodeID == null )) {
					buildReplicatedNodeStructure( replicatedNode, aNode, nodeIDSharedPartIdentityMap, nodeIDtreeNodeMap, level, currentLevel + 1 );
				}
					
				parentNode.childNodes.addElement( replicatedNode );

				if ( indx == ( childNodes.size() - 1 ) )
					replicatedNode.isLast = true;

				addTreeTableNode(replicatedNode.nodeID, replicatedNode);
			}
		}

	}
	
	public IEFTreeTableNode replicateNode( IEFTreeTableNode aNode ) {
		// The copy gets a fresh UUID node ID and shares the source's name, object ID, grayed flag
		// and relationship values. Its children are not copied here.
		IEFTreeTableNode newNode = new IEFTreeTableNode( getUUID(), aNode.name, aNode.objectID, "", aNode.makeNodeGrayed, "", aNode.relationshipColumnValues );

		newNode.hasChildNodes = aNode.hasChildNodes;
		newNode.icon = aNode.icon;
		newNode.relImage = aNode.relImage;
		newNode.setNodeType( aNode.getNodeType() );

		// replicatedNodeID always names a non-replica node: a copy of a copy points to the first
		// source, so chains never form.
		if ( aNode.replicatedNodeID != null )
			newNode.replicatedNodeID = aNode.replicatedNodeID;
		else
			newNode.replicatedNodeID = aNode.nodeID;

		return newNode;
	}

	public String getUUID()
	{
		return UUID.getNewUUIDString();
	}
	
	/**
	 * Returns the first node ID recorded for the object, or "" when the shared-part map is unset
	 * or does not list the object.
	 */
	public String getFirstNodeIDforObjectID( String objectID )
	{
		String nodeID = "";
		Vector childNodeIDs = null;
		
		if ( sharedPartIdentityNodeIDsArray != null )
			childNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get( objectID );

		if ( childNodeIDs != null )
			nodeID = (String)childNodeIDs.firstElement();
		
		return nodeID;
	}
}
