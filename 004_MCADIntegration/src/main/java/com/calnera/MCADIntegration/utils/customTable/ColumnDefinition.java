package com.calnera.MCADIntegration.utils.customTable;

import java.io.Serializable;

/**
 * Describes a single table column. Columns are printer-friendly and sortable by default, with no
 * multiple images.
 */
public class ColumnDefinition implements Serializable {

	private String columnKey = null;  // system name identifier from the map
	private String columnHeader = null;
	private String dataType = null;
	private String columnType = null;
	private String target = null;
	private String helpMarker = null;
	private boolean printerFriendly = true;
	private boolean sortable = true;
	private boolean multipleImages=false;
	/**
	 * Only meaningful when multipleImages is true; zero otherwise.
	 */
	private int numMultipleImages=0;

	/**
	 * @return Returns the columnHeader.
	 */
	public String getColumnTitle() {
	    return this.columnHeader;
	}
	/**
	 * @param s The columnHeader to set.
	 */
	public void setColumnTitle(String s) {
	    this.columnHeader = s;
	}
	/**
	 * @return Returns the key.
	 */
	public String getColumnKey() {
	    return this.columnKey;
	}
	/**
	 * @param s The key to set.
	 */
	public void setColumnKey(String s) {
	    this.columnKey = s;
	}
	
	// Data type of the column
	public void setColumnDataType(String value){
		dataType=value;
	}
	public String getColumnDataType(){
		return dataType;
	}
	
    public void setColumnType(String value){
    	columnType=value;
    }    
	public String getColumnType(){
		return columnType;
	}
	
	// Target frame of the column
	public void setColumnTarget(String value){
		target = value;
	}
	public String getColumnTarget(){
		return target;
	}
	
	// Help marker of the column
	public void setColumnHelpMarker(String value){
	    helpMarker=value;
	}
	public String getColumnHelpMarker(){
	    return helpMarker;
	}
	
	// Printer friendly flag of the column
	public void setColumnPrinterFriendly(boolean flag){
	    printerFriendly=flag;
	}
	public boolean getColumnPrinterFriendly(){
	    return printerFriendly;
	}
	
	// Sortable flag of the column
	public void setColumnIsSortable(boolean flag){
	    sortable=flag;
	}
	public boolean getColumnIsSortable(){
	    return sortable;
	}
	
	
	
	// Multiple icons in a cell
	public void setIsMultipleImages(boolean value){
		multipleImages=value;
	}
	public boolean getIsMultipleImages(){
		return multipleImages;
	}
	
	public void setNumOfMultipleImages(int numImages){
		numMultipleImages=numImages;
	}
	public int getNumOfMultipleImages(){
		return numMultipleImages;
	}
}
