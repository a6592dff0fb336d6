/*
 * Holds a navigation node's display values in a list by position, with index 6 also serving as the
 * table data read by getNodeTableData.
 */
package com.calnera.MCADIntegration.uicomponents.util;

import java.util.ArrayList;

public class IEF_INFNavigateData {
	private ArrayList arrayListNodeData;
		
	public IEF_INFNavigateData() {
	
		init();
	
	}
	
	public ArrayList getNodeData() {
		
		return arrayListNodeData;
		
	}
	
	public String getNodeTableData() {
		
		return (String) arrayListNodeData.get(6);
		
	}
	
	/**
	 * The 7 is only the initial capacity; the list starts empty, so get(6) fails until setNodeData
	 * has run.
	 */
	private void init() {
		
		//order is nodeID, ocid, displayedName, icon, nodeHREF, target, classes
		arrayListNodeData = new ArrayList(7);
		
	}
	
	/**
	 * ArrayList.add(index, value) inserts rather than replaces: on a fresh list the values fill
	 * positions 0 to 6, but a second call pushes the earlier values to 7 and beyond.
	 */
	public void setNodeData(String nodeID, String ocid, String displayedName, String icon,
		String nodeHREF, String target, String classes) {
			
		arrayListNodeData.add(0, nodeID);
		arrayListNodeData.add(1, ocid);
		arrayListNodeData.add(2, displayedName);
		arrayListNodeData.add(3, icon);
		arrayListNodeData.add(4, nodeHREF);
		arrayListNodeData.add(5, target);
		arrayListNodeData.add(6, classes);
		
	}

	/**
	 * Inserting at 6 moves the classes value to 7, so getNodeTableData then returns sData; if the
	 * list has fewer than six entries this throws IndexOutOfBoundsException.
	 */
	public void setNodeTableData(String sData) {			
		arrayListNodeData.add(6, sData);		
	}
	
}
