/*
 * Models one row of an HTML tree table. Each node holds its ids, name, lock icon, relationship
 * arrow image and ordered child list, and writes itself and its expanded descendants as table
 * markup. addChild and replaceChild link nodes into the tree, keep indent and isLast consistent,
 * and register each node with an IEFTreeTable. writeNodeContent walks the expanded subtree
 * depth-first and updates shared counters on that table (rowIndx, displayedRows and the two
 * invisible heights) to choose which rows become markup and which only add 25 to a height total.
 * Names and ids are escaped before they go into HTML or JavaScript.
 */
package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class IEFTreeTableNode implements Serializable
{
    public String nodeID = null;
    public String objectID = null;
    public String name = null;
    /**
     * writeNodeContent swaps this between white and grayed-out to match makeNodeGrayed, but only
     * while it holds one of those two values, so another color set through setBackGroungColor is
     * kept.
     */
    public String backGroungColor = IEFUIObject.WHITE_COLOR;
    public int indent = 0; // indent level. used to add spacers before node
    public boolean picked = false; //used to mark whether it is selected in the checkbox
    public boolean makeNodeGrayed = false; //mark if grayed out at the first
    /**
     * addChild sets this on the newest child and clears it on the child added just before, so
     * within a list built by addChild only the final element has it.
     */
    public boolean isLast = false; //marks node in the context of its parent
    public boolean selected = false; //marks the row with the 'selected' class
    public boolean expanded = false;
    /**
     * True by default for the no-arg constructor; the full constructor sets it false, and addChild
     * and replaceChild set it true on the parent.
     */
    public boolean hasChildNodes = true;
    public boolean loaded = false;
    public Hashtable relationshipColumnValues = null;
    public IEFTreeTableNode parentNode = null;
    public Vector childNodes = new Vector(10);
    public String icon = null;
    public String relImage = null;
    public String replicatedNodeID = null;// associated replicatedNodeID

    /**
     * Keeps the field defaults: hasChildNodes true, loaded false, and icon and relImage null, so
     * writeTreeCellContent draws no relationship arrow for such a node.
     */
    public IEFTreeTableNode()
    {

    }

    /**
     * lockStatus may be null and then gives a blank icon, but relationshipArrow must not be null
     * because equals is called on it. indent, parentNode and isLast are left for addChild or
     * replaceChild to set.
     */
    public IEFTreeTableNode(String nodeID, String nodeName, String objectID,String lockStatus,boolean makeNodeGrayed, String relationshipArrow,Hashtable relationshipColumnValues)
    {
        // An unrecognized or null lockStatus keeps this blank space, unlike setLockStatus, which
        // falls back to the unlocked icon.
        String lockStatusIcon = IEFUIObject.IMG_SPACE;

        if(lockStatus != null) {
            if (lockStatus.equals("locked"))
            {
                lockStatusIcon = IEFUIObject.IMG_ICON_LOCKED;
            }
            else if (lockStatus.equals("lockedNotActive"))
            {
                lockStatusIcon = IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST;
            }
            else if (lockStatus.equals("unlockedNotActive"))
            {
                lockStatusIcon = IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST;
            }
            else if (lockStatus.equals("unlocked"))
            {
                lockStatusIcon = IEFUIObject.IMG_ICON_UNLOCKED;
            }
        }
        
        // Only the three named values are matched; any other string, such as "TopDown" or an empty
        // string, falls through to the plain to-arrow.
        if(relationshipArrow.equals("ExternalRefBottomUp"))
        {
          relImage = IEFUIObject.IMG_ICON_TREE_FROM_ARROW_EXTERNALREF;
        }
        else if (relationshipArrow.equals("ExternalRefTopDown"))
        {
          relImage = IEFUIObject.IMG_ICON_TREE_TO_ARROW_EXTERNALREF;
        } 
        else if (relationshipArrow.equals("BottomUp"))
        {
          relImage = IEFUIObject.IMG_ICON_TREE_FROM_ARROW;
          
        }
        else 
        {
          relImage = IEFUIObject.IMG_ICON_TREE_TO_ARROW;
          
        }
        
        this.nodeID = nodeID;
        this.name = nodeName;
        this.objectID = objectID;
        this.makeNodeGrayed = makeNodeGrayed;
        this.relationshipColumnValues = relationshipColumnValues;
        this.icon = lockStatusIcon;
        this.hasChildNodes = false;
        this.loaded = true;
    }

    /**
     * Example: a parent at indent 1 that already has two children gets a third child at indent 2
     * with isLast true, and the second child's isLast is cleared.
     */
    public IEFTreeTableNode addChild(IEFTreeTable treeTable, String childNodeID, String childNodeName, String childObjectID,
    									String lockStatus, boolean makeChildNodeGrayed, String relationshipArrow,Hashtable relationshipColumnValues)
    {
        IEFTreeTableNode childNode = new IEFTreeTableNode(childNodeID,childNodeName, childObjectID, lockStatus,makeChildNodeGrayed,relationshipArrow,relationshipColumnValues);

        this.hasChildNodes = true;
        childNode.parentNode = this;
        childNode.isLast = true;
        childNode.indent = this.indent + 1;

        this.childNodes.addElement(childNode);

        treeTable.addTreeTableNode(childNodeID, childNode);

        // Only the previous last child can still be marked last, so clearing that single element
        // keeps the flag on the newest child alone.
        if (this.childNodes.size()>1)
        {
            ((IEFTreeTableNode)this.childNodes.elementAt(this.childNodes.size()-2)).isLast =false;
        }

        return childNode;

    }

    /**
     * lockStatus must not be null here; a value that matches none of the four names gives the
     * unlocked icon.
     */
    public void setLockStatus(String lockStatus)
    {
        String lockStatusIcon = IEFUIObject.IMG_ICON_UNLOCKED;

        if (lockStatus.equals("locked"))
        {
            lockStatusIcon = IEFUIObject.IMG_ICON_LOCKED;
        }
        else if (lockStatus.equals("lockedNotActive"))
        {
            lockStatusIcon = IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST;
        }
        else if (lockStatus.equals("unlockedNotActive"))
        {
            lockStatusIcon = IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST;
        }
        else if (lockStatus.equals("unlocked"))
        {
            lockStatusIcon = IEFUIObject.IMG_ICON_UNLOCKED;
        }

        this.icon = lockStatusIcon;

    }

    /**
     * Replaces node that has same Id as newNode with newNode. Copies the
     * isLast flag and indent level of the replaced node to newNode.
     */
    public IEFTreeTableNode replaceChild(IEFTreeTable treeTable,IEFTreeTableNode newNode)
    {
        // If no child has newNode's id, nothing is replaced and the returned node is the last
        // child checked, so its flags are copied; if the list is empty the result is null and the
        // next lines throw.
        IEFTreeTableNode replacedNode = replaceNodeInChildNodes(this.childNodes, newNode);
        this.hasChildNodes = true;
        newNode.parentNode = this;
        newNode.isLast = replacedNode.isLast;
        newNode.indent = replacedNode.indent;
        // newNode may carry a subtree with indents from another position, so every descendant is
        // reset to its parent's indent plus one.
        adjustChildIndents(newNode);

        treeTable.addTreeTableNode(newNode.nodeID, newNode);

        return newNode;
    }


    /**
     * This method changes the indent levels of all children under the
     * treeTreeNode specified to 1 greater than that of the treeTableNode.
     *
     * @param treeTableNode
     */
    public void adjustChildIndents(IEFTreeTableNode treeTableNode)
    {
        IEFTreeTableNode childTreeTableNode = null;

        Vector childTreeTableNodes = treeTableNode.childNodes;
        for(int i=0; i<childTreeTableNodes.size(); i++)
        {
            childTreeTableNode = (IEFTreeTableNode)childTreeTableNodes.elementAt(i);
            childTreeTableNode.indent = treeTableNode.indent+1;
            adjustChildIndents(childTreeTableNode);
        }
    }

    public void writeNodeContent(StringBuffer tableDataBuffer, IEFTreeTable treeTable)
    {

        // Counted for every visited row, shown or not, so a row's id is its position in the full
        // expanded list.
        treeTable.rowIndx++;

        // determine if row is in the agreed viewing range and increment the rows
        if(treeTable.displayedRows.size() < treeTable.minRowLimit )
        {
             treeTable.topInvisibleNodeHeight = treeTable.topInvisibleNodeHeight + 25;
             treeTable.displayedRows.addElement(nodeID);
        }
        else if(treeTable.displayedRows.size() < treeTable.maxRowLimit )
        {
	        if (this.makeNodeGrayed && this.backGroungColor.equals(IEFUIObject.WHITE_COLOR))
	        {
	        	// we have to change the bgcolor info
	        	this.backGroungColor = IEFUIObject.GRAYED_OUT_COLOR;
	        }
	        else if (!this.makeNodeGrayed && this.backGroungColor.equals(IEFUIObject.GRAYED_OUT_COLOR))
	        {
	        	// we have to change the bgcolor info
	        	this.backGroungColor = IEFUIObject.WHITE_COLOR;
	        }

	        if(this.selected)
	        {
	            tableDataBuffer.append("<tr id='"+treeTable.rowIndx+"' class='selected' bgcolor='");
	        }
	        else
	        {
	            tableDataBuffer.append("<tr id='"+treeTable.rowIndx+"' bgcolor='");
	        }

	        tableDataBuffer.append(this.backGroungColor);
	        tableDataBuffer.append("'>");

	        writeTreeCellContent(tableDataBuffer);
	        // The tree table gets the buffer and this node before the row is closed.
	        treeTable.setFormData(tableDataBuffer, this);


            tableDataBuffer.append("</tr>");
            treeTable.displayedRows.addElement(nodeID);
            // A one-pixel separator row spans the whole table; with 3 columns the colspan is 3*2+8
            // = 14.
            tableDataBuffer.append("<tr id='line'><td class='line' colspan='");
            tableDataBuffer.append((treeTable.getColumnCount("")*2)+8);
            tableDataBuffer.append("' ><img src=\"./images/utilSpace.gif\" width='1' height='1'></img></td></tr>");

        }
        else
        {
            treeTable.bottomInvisibleNodeHeight = treeTable.bottomInvisibleNodeHeight + 25;
            treeTable.displayedRows.addElement(nodeID);
        }


        // Collapsed nodes add no rows for their subtree, and the counters above do not change for
        // those rows.
        if (this.hasChildNodes && this.expanded)
        {
            for (int i=0; i< childNodes.size(); i++)
            {
               IEFTreeTableNode childNode = ((IEFTreeTableNode)childNodes.elementAt(i));
               childNode.writeNodeContent(tableDataBuffer,treeTable);
            }
        }
    }

    /**
     * Counts this node plus every expanded descendant, in the same order writeNodeContent visits
     * them, and adds to the table's existing total instead of resetting it.
     */
    public void totalNumberOfRows(IEFTreeTable treeTable)
    {
        treeTable.totalNumberOfRows++;
        if (this.hasChildNodes && this.expanded)
        {
            for (int i=0; i< childNodes.size(); i++)
            {
               IEFTreeTableNode childNode = ((IEFTreeTableNode)childNodes.elementAt(i));
               childNode.totalNumberOfRows(treeTable);
            }
        }

    }


    /**
     * The root row (indent 0) gets no connectors or plus/minus image, only the icon link and name.
     */
    private void writeTreeCellContent(StringBuffer nodeContentBuffer)
    {

        /*****
         * If HEIGHT=first field of the row then all rows get to the height.
         ****/
        nodeContentBuffer.append("<td nowrap='true' HEIGHT='24'>&nbsp;");

        if (this.indent > 0)
        {
            drawMiscImages(nodeContentBuffer);
            drawPlusMinusImage(nodeContentBuffer);
        }
        boolean children_found = true;
        
        // An indented node with no relationship image, such as one built with the no-arg
        // constructor, skips the arrow image below.
        if((relImage==null) && (this.indent > 0))
          children_found = false;
        
        // parentNode.parentNode is read only for rows with indent above 0. Nodes directly under
        // the root show no relationship arrow.
        if (this.indent > 0 && children_found == true && this.parentNode.parentNode != null)
        {
             nodeContentBuffer.append("<img src='");
             nodeContentBuffer.append(relImage);
             nodeContentBuffer.append("' border='0'  align='absmiddle' ></img>");
            
        }
        // Clicking the icon calls parent.setActive with the node id escaped for a JavaScript
        // string literal.
        nodeContentBuffer.append("<a href=\"javascript:parent.setActive('"+escapeJsString(this.nodeID)+"')\">");
        nodeContentBuffer.append("<img src=\"");
        nodeContentBuffer.append(this.icon);
        nodeContentBuffer.append("\" border=\"0\" width=\"16\" height=\"16\" align='absmiddle'></img>&nbsp;");
        nodeContentBuffer.append("</a>");
        nodeContentBuffer.append(escapeHtml(this.name));
        nodeContentBuffer.append("</td>");
        // A vertical line cell follows the name cell on every row.
        nodeContentBuffer.append("<td><img src=\"");
        nodeContentBuffer.append(IEFUIObject.IMG_LINE_VERT);
        nodeContentBuffer.append("\" width=\"16\" height=\"24\" /></td>");

    }

    /**
     * Emits indent-1 images for indents of 2 or more. Each step looks at one ancestor level and is
     * inserted at the front, so the leftmost image belongs to the highest level.
     */
    private void drawMiscImages(StringBuffer nodeContentBuffer)
    {
        IEFTreeTableNode currentNode = this;
        IEFTreeTableNode parentNode = this.parentNode;
        if (indent<2)
        {
            return;
        }
        StringBuffer spacersBuffer = new StringBuffer();

        String tempstr = "";

        for(int i=0;i<indent-1;i++)
        {
            tempstr = "<img src=\"";
            // The last two cases together amount to parentNode.isLast, so a column gets a spacer
            // when the ancestor at that level is last among its siblings, and a vertical line when
            // it is not. The leftmost column, i == indent-2, is always a spacer. Example: at
            // indent 3, i=0 checks the parent's isLast and i=1 is the spacer placed leftmost.
            if(i ==indent-2 ||(currentNode.isLast && parentNode.isLast) ||(!currentNode.isLast && parentNode.isLast) )
            {
                tempstr += IEFUIObject.IMG_SPACER;
            }
            else {
                tempstr += IEFUIObject.IMG_LINE_VERT;
            }
            tempstr +="\" width=\"19\" height=\"16\" border=\"0\"  align='absmiddle' />";
            currentNode = parentNode;
            // The loop climbs one parent per image, so the parent chain must be at least indent-1
            // nodes long.
            parentNode = parentNode.parentNode;
            spacersBuffer.insert(0,tempstr);
        }
        nodeContentBuffer.append(spacersBuffer.toString());
    }

    /**
     * Called only for indented rows, so parentNode is set. Nodes whose parent is the root use the
     * root images; others use last-child or middle images, with open or closed variants when they
     * have children.
     */
    private void drawPlusMinusImage(StringBuffer nodeContentBuffer)
    {
        // Only nodes with children get the syncFrames link; leaves show a plain connector image.
        if (this.hasChildNodes)
        {
            nodeContentBuffer.append("<a href=\"javascript:parent.syncFrames('");
            nodeContentBuffer.append(escapeJsString(nodeID));
            nodeContentBuffer.append("')\" >");
        }
        nodeContentBuffer.append("<img src=\"");

        if (this.parentNode.parentNode==null)
        {
            if (!this.hasChildNodes)
            {
                nodeContentBuffer.append(IEFUIObject.IMG_SPACER);
            }
            else
            {
                if (this.expanded)
                {

                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_ROOT_OPEN);
                }
                else
                {
                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_ROOT_CLOSED);
                }
            }
        }
        else if(this.isLast)
        {
            if (!this.hasChildNodes)
            {
                nodeContentBuffer.append(IEFUIObject.IMG_LINE_LAST);
            }
            else
            {
                if (this.expanded)
                {
                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_LAST_OPEN);
                }
                else
                {

                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_LAST_CLOSED);
                }
            }
        }
        else
        {
            if (!this.hasChildNodes)
            {
                nodeContentBuffer.append(IEFUIObject.IMG_LINE_NODE);
            }
            else{
                if (this.expanded)
                {
                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_NODE_OPEN);
                }
                else
                {
                    nodeContentBuffer.append(IEFUIObject.IMG_LINE_NODE_CLOSED);
                }
            }
        }
        String toolTip = "Click +/- to Expand/Collapse";
        nodeContentBuffer.append("\" border=\"0\" width=\"19\" height=\"16\" name=\"node");
        // The image name is "node" plus the HTML-escaped id.
        nodeContentBuffer.append(escapeHtml(nodeID));
        nodeContentBuffer.append("\"  align='absmiddle' title=\"");
        nodeContentBuffer.append(toolTip+"\"/>");
        if (this.hasChildNodes)
        {
          nodeContentBuffer.append("</a>");
        }
    }

	/**
	 * Scans in order and replaces only the first child with a matching nodeID. It returns that
	 * child, the last child examined if none matched, or null for an empty list.
	 */
	private IEFTreeTableNode replaceNodeInChildNodes(Vector childNodes,IEFTreeTableNode newNode)
	{
		IEFTreeTableNode childNode = null;
		for(int i=0; i<childNodes.size(); i++)
		{
			childNode = (IEFTreeTableNode)childNodes.elementAt(i);
			if(childNode.nodeID.equals(newNode.nodeID))
			{
			    childNodes.setElementAt(newNode,i);
				break;
			}

		}

		return childNode;
	}

    public void setBackGroungColor(String backGroungColor)
    {
        this.backGroungColor = backGroungColor;
    }
    
    /**
     * Removes the first element that equals childNode. parentNode, the siblings' isLast,
     * hasChildNodes and the tree table's registration are left as they are.
     */
    public void removeChild(IEFTreeTableNode childNode)
    {
    	this.childNodes.removeElement(childNode);
    }

    private static String escapeHtml(String value)
    {
        // String.valueOf turns null into the text "null", so escaping never fails on null.
        String text = String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String escapeJsString(String value)
    {
        String text = String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.')
            {
                out.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }

}
