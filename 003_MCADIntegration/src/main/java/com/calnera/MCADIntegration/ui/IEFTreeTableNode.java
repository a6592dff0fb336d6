package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class IEFTreeTableNode implements Serializable {

	// Identification data
	public String nodeID = null;

	public String objectID = null;

	public String name = null;

	public String backGroungColor = IEFTreeTable.WHITE_COLOR;

	// Intermediate data
	public int indent = 0;

	public boolean picked = false;

	public boolean makeNodeGrayed = false;

	public boolean isLast = false;

	public boolean selected = false;

	public boolean expanded = false;

	public boolean hasChildNodes = true;

	public boolean loaded = false;

	//This holds true if the instance is a CAD reference but it is no longer part of the CAD document
	public boolean isDeletedCADNode = false;

	//This will hold false for extra deleted CAD reference nodes
	public boolean mustInStructure = true;

	public Hashtable relationshipColumnValues = null;

	// Hierarchy information
	public IEFTreeTableNode parentNode = null;

	public Vector childNodes = new Vector(0);

	// GUI data
	public String icon = null;

	public String relImage = null;

	public String replicatedNodeID = null;

	public static final int NODE_TYPE_VERTICAL_VIEW = 1;
	private int nodeType = 0;

	public IEFTreeTableNode() {
	}

	/**
	 * Constructs an IEFTreeTableNode instance. This is a convenience constructor that is:
	 * <ul>
	 * <li>Initializes optional data to <tt>null</tt>
	 * <li>Sets the <tt>hasChildNodes</tt> flag to <tt>false</tt>
	 * <li>Sets the <tt>loaded</tt> flag to <tt>true</tt>
	 * </ul>
	 *
	 * @param nodeID a String containing the unique node ID value
	 * @param name a String containing the name of the Business Object
	 * @param objectID a String containing the Business Object ID
	 * @param lock a String containing the value for the lock icon
	 * @param makeNodeGrayed a booleaning indicating whether to gray the node
	 */
	public IEFTreeTableNode(String nodeID, String name, String objectID,
			String lock, boolean makeNodeGrayed,String relationshipDirection, Hashtable relationshipColumnValues) {
		// A null or unrecognised lock value leaves the spacer icon, which writeTreeCellContent
		// does not draw.
		String imgIcon = IEFTreeTable.IMG_SPACE;
		if (null != lock) {
			if (lock.equals("locked")) {
				imgIcon = IEFTreeTable.IMG_ICON_LOCKED;
			} else if (lock.equals("lockedNotActive")) {
				imgIcon = IEFTreeTable.IMG_ICON_LOCKED_NOT_LATEST;
			} else if (lock.equals("unlockedNotActive")) {
				imgIcon = IEFTreeTable.IMG_ICON_UNLOCKED_NOT_LATEST;
			} else if (lock.equals("unlocked")) {
				imgIcon = IEFTreeTable.IMG_ICON_UNLOCKED;
			}
		}
		// relationshipDirection must not be null. Any value other than the three named ones gets
		// the top-down arrow.
		if (relationshipDirection.equals("ExternalRefBottomUp"))
			relImage = IEFTreeTable.IMG_ICON_TREE_FROM_ARROW_EXTERNALREF;
		else if (relationshipDirection.equals("ExternalRefTopDown"))
			relImage = IEFTreeTable.IMG_ICON_TREE_TO_ARROW_EXTERNALREF;
		else if (relationshipDirection.equals("BottomUp"))
			relImage = IEFTreeTable.IMG_ICON_TREE_FROM_ARROW;
		else
			relImage = IEFTreeTable.IMG_ICON_TREE_TO_ARROW;
		
		this.nodeID = nodeID;
		this.name = name;
		this.objectID = objectID;
		this.makeNodeGrayed = makeNodeGrayed;
		this.relationshipColumnValues = relationshipColumnValues;

		icon = imgIcon;
		// Nodes built here start as leaves that are already loaded. addChild turns the parent into
		// a node with children.
		hasChildNodes = false;
		loaded = true;

	}

	/**
	 * Adds a child IEFTreeTableNode instance to this instance.
	 *
	 * @param nodeID a String containing the unique node ID value
	 * @param name a String containing the name of the Business Object
	 * @param objectID a String containing the Business Object ID
	 * @param lock a String containing the value for the lock icon
	 * @return an IEFTreeTableNode containing the new child node
	 */
	public IEFTreeTableNode addChild(IEFTreeTable tree, String nodeID,
			String name, String objectID, String lock, boolean makeNodeGrayed,String relationshipDirection, Hashtable relationshipColumnValues) {
		IEFTreeTableNode node = new IEFTreeTableNode(nodeID, name, objectID,
				lock, makeNodeGrayed,relationshipDirection,relationshipColumnValues);
		// The new child is always appended last. The previous last sibling has isLast cleared
		// below so that only one child draws the end connector.
		this.hasChildNodes = true;
		node.parentNode = this;
		node.isLast = true;
		node.indent = this.indent + 1;
		this.childNodes.addElement(node);
		// Registers the child with the tree under its nodeID, so nodeIDs are expected to be unique
		// within a tree.
		tree.addTreeTableNode(nodeID, node);

		if (this.childNodes.size() > 1) {
			((IEFTreeTableNode) this.childNodes
					.elementAt(this.childNodes.size() - 2)).isLast = false;

		}
		return node;

	}

	/**
	 * This function is for setting lock status.
	 *
	 * @param lock a String containing the value for the lock icon
	 */
	public void setLockStatus(String lock) {
		// lock must not be null. Unlike the constructor, an unrecognised value shows the unlocked
		// icon.
		String imgIcon = IEFTreeTable.IMG_ICON_UNLOCKED;
		if (lock.equals("locked")) {
			imgIcon = IEFTreeTable.IMG_ICON_LOCKED;
		} else if (lock.equals("lockedNotActive")) {
			imgIcon = IEFTreeTable.IMG_ICON_LOCKED_NOT_LATEST;
		} else if (lock.equals("unlockedNotActive")) {
			imgIcon = IEFTreeTable.IMG_ICON_UNLOCKED_NOT_LATEST;
		} else if (lock.equals("unlocked")) {
			imgIcon = IEFTreeTable.IMG_ICON_UNLOCKED;
		}
		icon = imgIcon;
	}

	/**
	 * Replaces a child node of this instance.
	 *
	 * @param newNode the IEFTreeTableNode containing the replacement child
	 *            node
	 * @return an IEFTreeTableNode containing the new child node
	 */
	public IEFTreeTableNode replaceChild(IEFTreeTable tree,
			IEFTreeTableNode newNode) {
		// The replacement inherits isLast and indent from the old node, and its whole subtree is
		// then re-indented to match.
		IEFTreeTableNode oldNode = replaceNodeInChildNodes(childNodes, newNode);
		this.hasChildNodes = true;
		newNode.parentNode = this;
		newNode.isLast = oldNode.isLast;
		newNode.indent = oldNode.indent;
		adjustChildIndents(newNode);
		tree.addTreeTableNode(newNode.nodeID, newNode);

		return newNode;
	}

	/**
	 * Adjusts the indents of child nodes of this instance.
	 *
	 * @param parentNode the IEFTreeTableNode containing the node to adjust
	 */
	public void adjustChildIndents(IEFTreeTableNode parentNode) {
		// Recursively sets each descendant's indent to its parent's indent plus one.
		Vector v = parentNode.childNodes;
		for (int i = 0; i < v.size(); i++) {
			IEFTreeTableNode n = (IEFTreeTableNode) v.elementAt(i);
			n.indent = parentNode.indent + 1;
			adjustChildIndents(n);
		}
	}

	/**
	 * Writes the HTML code for this instance.
	 *
	 * @param sBuff the StringBuffer containing the HTML code
	 * @param treeTable the IEFTreeTable used to display the HTML code
	 * @return void
	 */
	
    public void writeNodeContent(StringBuffer sBuff, IEFTreeTable treeTable)
    {
    	// Counts this row before deciding whether it is rendered, so row ids in the output stay in
    	// step with the node's position in the whole expanded tree.
    	treeTable.rowIndx++;
        // Only rows from minRowLimit up to maxRowLimit are written as HTML. Rows outside that
        // window add 25 pixels of placeholder height above or below. For example, with minRowLimit
        // 10 the first ten rows add 250 to topInvisibleNodeHeight. Every row's nodeID is added to
        // displayedRows, so its size is also the index of the next row.
        if(treeTable.displayedRows.size()<treeTable.minRowLimit)
        {
          treeTable.topInvisibleNodeHeight+=25;
          treeTable.displayedRows.addElement(this.nodeID);
        }
        else if(treeTable.displayedRows.size()<treeTable.maxRowLimit)
        {
          // Only white and grayed-out are swapped to follow makeNodeGrayed. Any other colour set
          // through setBackGroungColor is left unchanged.
          if (this.makeNodeGrayed && this.backGroungColor.equals(IEFTreeTable.WHITE_COLOR))
            this.backGroungColor=IEFTreeTable.GRAYED_OUT_COLOR;
          else if ((!this.makeNodeGrayed) && this.backGroungColor.equals(IEFTreeTable.GRAYED_OUT_COLOR))
            this.backGroungColor=IEFTreeTable.WHITE_COLOR;
          if(this.selected)
            sBuff.append("<tr id='"+treeTable.rowIndx+"' class='selected' bgcolor='");
          else
            sBuff.append("<tr id='"+treeTable.rowIndx+"' bgcolor='");
          sBuff.append(this.backGroungColor);
          sBuff.append("'>");
          writeTreeCellContent(sBuff,treeTable);
          treeTable.setFormData(sBuff,this);
          sBuff.append("</tr>");
          treeTable.displayedRows.addElement(this.nodeID);
          sBuff.append("<tr id='line'><td class='line' colspan='");
          // Each column takes two cells, plus 12 fixed cells. For example, 5 columns gives colspan
          // 22.
          sBuff.append(treeTable.getColumnCount("")*2+12);
          sBuff.append("' ><hr /></td></tr>");
        }
        else
        {
          treeTable.bottomInvisibleNodeHeight+=25;
          treeTable.displayedRows.addElement(this.nodeID);
        }
        if (hasChildNodes && expanded) {
          // Recursing into children happens even when this row is outside the window, so the
          // placeholder heights and row ids still account for every descendant.
          Vector oChildNodesList = getListOfNodesToDisplay(treeTable.isExpandedSubComponent);
            for (int indx = 0; indx < oChildNodesList.size(); indx++) {
                ((IEFTreeTableNode) oChildNodesList.elementAt(indx)).writeNodeContent(sBuff,treeTable);
            }

        }
    }
    /**
     * This function will iterate through all the child nodes and add to a collection.
     * While doing this , it will check to determine if the "Relationship Name" col. value
     * and Object ID values to see if the duplicate ones exist. Duplicates are NOT
     * added to the final collection.
     * @param isExpandedSubComponent true to return all child nodes without removing duplicates
     * @return the child nodes to display
     */
    private Vector getListOfNodesToDisplay(boolean isExpandedSubComponent) {
      // When isExpandedSubComponent is true, the list returned is this node's own childNodes, not
      // a copy.
      Vector oChildNodesList = null;
      if(isExpandedSubComponent) {
        oChildNodesList = this.childNodes;
      }else {

      oChildNodesList = new Vector();
      String strUniqueKey = null;
      IEFTreeTableNode oTempNode = null;
      String strRelationshipName = "";

      ArrayList oTempList = new ArrayList();
      for(int indx =0; indx < childNodes.size() ; indx++) {
          oTempNode = (IEFTreeTableNode)childNodes.elementAt(indx);
          strRelationshipName = "";
          if(oTempNode.relationshipColumnValues != null) {
          strRelationshipName = (String)oTempNode.relationshipColumnValues.get("Name");
              if(strRelationshipName == null)
                  strRelationshipName = "";
          }
          // A relationship "Name" that is missing or null becomes an empty string, so the key
          // becomes "|" plus the objectID. Children with the same relationship name and object
          // keep only their first occurrence.
          strUniqueKey = strRelationshipName +"|"+ oTempNode.objectID;
          if(!oTempList.contains(strUniqueKey))
          {
              oChildNodesList.add(oTempNode);
              oTempList.add(strUniqueKey);

          }
      }
      // Marks the last kept child as isLast so the tree connector ends on a visible row. This
      // changes the shared child node itself.
      if(!oChildNodesList.isEmpty())
          ((IEFTreeTableNode)oChildNodesList.lastElement()).isLast =true;
    	}
      return oChildNodesList;
    }
    /**
     * Counts this node's row, then recurses into expanded children. Object IDs on the current path
     * are tracked so that a cyclic structure cannot recurse forever.
     */
    public void totalNumberOfRows(IEFTreeTable treeTable) {
        treeTable.totalNumberOfRows++;
        String objID = objectID;
        // A node whose object already appears higher on the current path is still counted once.
        // Its children are then cleared and hasChildNodes is set to false, so it stays collapsed
        // for later rendering.
        if(treeTable.alreadyExpandedNodesInPath.contains(objID))
        {
          if(hasChildNodes)
          {
            hasChildNodes = false;
            childNodes.clear();
          }
          return;
        }
        treeTable.alreadyExpandedNodesInPath.add(objID); // preventing loop in the Table

        if (hasChildNodes && expanded) {
        	Vector oChildNodesList = getListOfNodesToDisplay(treeTable.isExpandedSubComponent);
        	 for(int indx =0; indx < oChildNodesList.size() ; indx++) {
                 ((IEFTreeTableNode)oChildNodesList.elementAt(indx)).totalNumberOfRows(treeTable);
             }
         }
        // Removed after the children are visited, so the same object under a different branch is
        // not treated as a loop.
        treeTable.alreadyExpandedNodesInPath.remove(objectID);
    }
    /**
     * Writes the HTML code for a tree cell into the StringBuffer
     *
     * @param sBuff the StringBuffer containing the HTML code
     * @param treeTable the IEFTreeTable used to display the HTML code
     * @return void
     */
    private void writeTreeCellContent(StringBuffer sBuff,IEFTreeTable treeTable)
    {
      sBuff.append("<td nowrap='true' HEIGHT='24'>&nbsp;");

      if (indent > 0) {

          drawMiscImages(sBuff);

          drawPlusMinusImage(sBuff,treeTable);
      }

      boolean isRelImage = true;
      if (relImage == null && indent > 0){
          isRelImage = false;
      }
      // Requires a parent node. The relationship arrow is drawn only for nodes below the first
      // level under the root.
      if (null != parentNode.parentNode && isRelImage && indent > 0){
          sBuff.append("<img src='");
          sBuff.append(this.relImage);
          sBuff.append("' border='0'  align='absmiddle' ></img>");
      }
      if (null != icon  && !icon.equals("") && !icon.equals(IEFTreeTable.IMG_SPACE)) {
          // Clicking the state icon calls parent.setActive with this nodeID. A null, empty or
          // spacer icon produces no link.
          sBuff.append("<a href=\"javascript:parent.setActive('"+nodeID+"')\">");
          sBuff.append("<img src=\"");
          sBuff.append(this.icon);

          sBuff
              .append("\" border=\"0\" width=\"16\" height=\"16\" align='absmiddle'></img>&nbsp;");

          sBuff.append("</a>");

    }

      // deleted CAD reference nodes are shown in gray italics
      String htmlName = MCADUtil.escapeStringForHTML(name);

      if (this.isDeletedCADNode)
      {
        sBuff.append("<font color = \"Gray\"><B><I>");
        sBuff.append(htmlName);
        sBuff.append("</I></B></font>");
      }
      else
        sBuff.append(htmlName);

      sBuff.append("</td>");

	     //appending an extra column after the tree cell
	     sBuff.append("<td><img src=\"");
		 sBuff.append(IEFTreeTable.IMG_LINE_VERT);

		 sBuff.append("\" width=\"16\" height=\"24\" ></img></td>");
}
	
	/**
	 * Draws one connector image for each ancestor level between the root children and this node's
	 * own plus/minus image. For example, indent 3 gives 2 images. It walks up parentNode, so the
	 * node needs at least indent - 1 ancestors.
	 */
	private void drawMiscImages(StringBuffer sBuff){
		 IEFTreeTableNode node = this;
		IEFTreeTableNode parent = this.parentNode;
		if(indent < 2)
			return;
        String imageStr;
        StringBuffer sBuff1 = new StringBuffer();
        for (int i=0; i<indent-1; i++) {
            imageStr = "<img src=\"";
            if (((i == (indent-2)) || (node.isLast && parent.isLast)) || (!node.isLast && parent.isLast))
            	imageStr += IEFTreeTable.IMG_SPACER ;
            else
            	imageStr += IEFTreeTable.IMG_LINE_VERT ;
            imageStr += "\" width=\"19\" height=\"16\" border=\"0\"  align='absmiddle' ></img>&nbsp;" ;
            node = parent;
            parent = parent.parentNode;
            // Images are built from the nearest ancestor outward, so each one is inserted at the
            // front to place the outermost level leftmost.
            sBuff1.insert(0, imageStr);
        }
        sBuff.append(sBuff1.toString());
	}
	
	private void drawPlusMinusImage(StringBuffer sBuff,IEFTreeTable treeTable){
		// Only nodes with children get the syncFrames link that expands or collapses them.
		if (hasChildNodes) {
	        sBuff.append("<a href=\"javascript:parent.syncFrames('");
	        sBuff.append(nodeID);
	        sBuff.append("')\" >");
		}
	    
	    sBuff.append("<img src=\"");
	
	    // A grandparent of null means this node sits directly under the root, which uses the root
	    // open, closed or spacer images.
	    if (null == this.parentNode.parentNode)
	    {
	      if( !this.hasChildNodes ) {
	        sBuff.append( IEFTreeTable.IMG_SPACER);
	      } else {
	        if (expanded) {
	          sBuff.append(IEFTreeTable.IMG_LINE_ROOT_OPEN);
	        } else {
	          sBuff.append(IEFTreeTable.IMG_LINE_ROOT_CLOSED);
	        }
	      }
	    } else if (isLast) {
	      if( !this.hasChildNodes ) {
	        sBuff.append(IEFTreeTable.IMG_LINE_LAST);
	      } else {
	        if (expanded) {
	          sBuff.append(IEFTreeTable.IMG_LINE_LAST_OPEN);
	        } else {
	          sBuff.append(IEFTreeTable.IMG_LINE_LAST_CLOSED);
	        }
	      }
	    } else {
	      if( !this.hasChildNodes ) {
	        sBuff.append(IEFTreeTable.IMG_LINE_NODE);
	      } else {
	        if (expanded) {
	          sBuff.append(IEFTreeTable.IMG_LINE_NODE_OPEN);
	        } else {
	          sBuff.append(IEFTreeTable.IMG_LINE_NODE_CLOSED);
	        }
	      }
	    }
	
	    sBuff.append("\" border=\"0\" width=\"19\" height=\"16\" name=\"node");
	    sBuff.append(nodeID);
	    sBuff.append("\"  align='absmiddle' ");
	    if( hasChildNodes ) {
	        String toolTip = null;
	        // Get Tool Tip
	        if(null != treeTable.getListener()){
	          toolTip = treeTable.getListener().getString("mcadIntegration.Applet.ToolTipText.ClickToExpandOrCollapse");
	        }
	        // A lookup that returns the key itself, or nothing, falls back to the fixed English
	        // text.
	        if (null == toolTip || "".equals(toolTip) || "mcadIntegration.Applet.ToolTipText.ClickToExpandOrCollapse".equals(toolTip) )
	            toolTip = "Click +/- to Expand/Collapse";

	        sBuff.append("title=\""+toolTip+"\"");
	      }
	
		  sBuff.append("></img>&nbsp;");
		  
	    if (hasChildNodes) {
	      sBuff.append("</a>");
	    }
		
	}

	

	/**
	 * Replaces a node in the list of child nodes.
	 *
	 * @param cn a Vector containing the list of nodes to replace
	 * @param newNode an IEFTreeTableNode containing the new node
	 * @return an IEFTreeTableNode containing the old node
	 */
	private IEFTreeTableNode replaceNodeInChildNodes(Vector cn,
			IEFTreeTableNode newNode) {
		IEFTreeTableNode oldNode = null;
		// Matches on nodeID. If no child matches, the list is unchanged and the last child
		// examined is returned. An empty list returns null.
		for (int indx = 0; indx < cn.size(); indx++) {
			oldNode = (IEFTreeTableNode) cn.elementAt(indx);
			if (oldNode.nodeID.equals(newNode.nodeID)) {
				cn.setElementAt(newNode, indx);
				break;
			}

		}
		return oldNode;
	}

	/**
	 * Sets the background color of this instance.
	 *
	 * @param backGroungColor a String containing the background color
	 * @return void
	 */
	public void setBackGroungColor(String backGroungColor) {
		this.backGroungColor = backGroungColor;
	}

	/**
	 * Removes a child node.
	 *
	 * @param node an IEFTreeTableNode containing the child node to remove
	 * @return void
	 */
	public void removeChild(IEFTreeTableNode node) {
		// Only removes the node from this list. isLast flags, hasChildNodes and the tree's nodeID
		// registration are left as they are.
		childNodes.removeElement(node);
	}

	/**
	 * Sets the <tt>node type</tt> of this instance.
	 *
	 * @param flag int containing the flag for node
	 * @return void
	 */
	public void setNodeType(int flag)
	{
		nodeType = flag;
	}

	/**
	 * Gets the <tt>node type</tt> flag of this instance.
	 *
	 * @return integer containing the node type flag
	 */
	public int getNodeType()
	{
		return nodeType;
	}

}
