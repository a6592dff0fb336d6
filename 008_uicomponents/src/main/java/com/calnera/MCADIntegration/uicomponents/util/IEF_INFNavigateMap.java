/*
 * Represents a navigation tree node as a map that also carries expand, select and child flags plus
 * an optional list of child nodes. getNavigateMapByNodeID follows an underscore-separated path of
 * indices through these nested lists to find a node.
 */
package com.calnera.MCADIntegration.uicomponents.util;

import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;

public class IEF_INFNavigateMap extends HashMap {
	
	private MapList mapListICChildMap;
	private boolean boolIsExpanded;
	private boolean boolIsSelected;
	private boolean boolHasChildren;
	private boolean boolCanHaveChildren;
		
	public IEF_INFNavigateMap() {
		
		super(1);
		init();
		
	}
	
	public boolean getCanHaveChildrenStatus() {
		
		return boolCanHaveChildren;
		
	}
	
	public MapList getChildMap() {
		
		return mapListICChildMap;
		
	}
	
	public boolean getExpandStatus() {
		
		return boolIsExpanded;
		
	}
	
	/**
	 * Strips a leading "root_", uses the first segment as an index into mapListNode, and recurses
	 * into that node's children with the rest. For "root_2_0" this takes the node at index 2, then
	 * index 0 of its child list. It returns null when a node on the path has no children.
	 */
	public static IEF_INFNavigateMap getNavigateMapByNodeID(MapList mapListNode, String nodeID) {
		
		if (nodeID.startsWith("root_")) {
			nodeID = nodeID.substring(5);
		}
		
		int index = nodeID.indexOf("_");
		
		if (index == -1) {
			
			return (IEF_INFNavigateMap) mapListNode.get(new Integer(nodeID));
			
		}else{
			
			IEF_INFNavigateMap funnyMap = (IEF_INFNavigateMap) mapListNode.get(new Integer(nodeID.substring(0, index)));
			
			if (funnyMap.hasChildren()) {
			
				return getNavigateMapByNodeID(funnyMap.getChildMap(), nodeID.substring(index + 1, nodeID.length()));
			
			}else {
				
				return null;
				
			}
			
		}
		
	}
	
	public boolean getSelectedStatus() {
		
		return boolIsSelected;
		
	}
	
	public boolean hasChildren() {
		
		return boolHasChildren;
		
	}
	
	private void init() {
		
		boolHasChildren = false;
		boolIsExpanded = false;
		boolIsSelected = false;
		
		mapListICChildMap = null;
		boolCanHaveChildren = false;
		
	}
	
	public void setCanHaveChildrenStatus(boolean boolCanChildren) {
		
		boolCanHaveChildren = boolCanChildren;
		
	}
	
	public void setChildMap(MapList mapListChildMap) {
		
		// hasChildren becomes true whenever this is called, even with an empty or null list, and
		// canHaveChildren is left unchanged.
		boolHasChildren = true;
		mapListICChildMap = mapListChildMap;
		
	}
	
	public void setSelectedStatus(boolean boolSelectStat) {
		
		boolIsSelected = boolSelectStat;
		
	}
	
	public void toggleExpand() {
		
		boolIsExpanded = !boolIsExpanded;
		
	}
	
}
