/*
 * Holds the settings that describe one column of a table view. Setters store each value as given,
 * with no checks, and getters return it unchanged. String settings start as null. A new column
 * counts as printer friendly and sortable until a setter passes false. Showing multiple images
 * starts off, with an image count of zero.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;

/**
 * contains the definition of a column for a table view
 */
@SuppressWarnings("serial")
public class IEF_ColumnDefinition implements Serializable {

    private String columnKey = null;
    /**
     * Stored as the header, but read and written only through getColumnTitle and setColumnTitle;
     * no accessor uses the word header.
     */
    private String columnHeader = null;
    private String dataType = null;
    private String columnType = null;
    private String target = null;
    private String helpMarker = null;
    /**
     * Both of these flags default to true, unlike the image flag below. A caller that only wants a
     * plain column therefore never has to set them.
     */
    private boolean printerFriendly = true;
    private boolean sortable = true;
    /**
     * The flag and the count below are stored separately and nothing links them. Setting a count
     * of 3 leaves the flag false unless setIsMultipleImages(true) is also called.
     */
    private boolean multipleImages = false;
    private int numMultipleImages = 0;
    
    public String getColumnTitle() {
        return columnHeader;
    }
    
    public void setColumnTitle(String colTitle) {
        this.columnHeader = colTitle;
    }
    
    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }
    
    public void setColumnDataType(String colDataType) {
        this.dataType = colDataType;
    }
    
    public String getColumnDataType() {
        return this.dataType;
    }
    
    public void setColumnType(String colType) {
        this.columnType = colType;
    }
    
    public String getColumnType() {
        return this.columnType;
    }

    public void setColumnTarget(String target) {
        this.target = target;
    }
    
    public String getColumnTarget() {
        return this.target;
    }
    
    public void setColumnHelpMarker(String helpMarker) {
        this.helpMarker = helpMarker;
    }
    
    public String getColumnHelpMarker() {
        return this.helpMarker;
    }
    
    public void setColumnPrinterFriendly(boolean printerFriendly) {
        this.printerFriendly = printerFriendly;
    }
    
    public boolean getColumnPrinterFriendly() {
        return this.printerFriendly;
    }
    
    public void setColumnIsSortable(boolean sortable) {
        this.sortable = sortable;
    }
    
    public boolean getColumnIsSortable() {
        return this.sortable;
    }
    
    public void setIsMultipleImages(boolean bMultipleImages) {
        this.multipleImages = bMultipleImages;
    }
    
    public boolean getIsMultipleImages() {
        return this.multipleImages;
    }
    
    /**
     * Any int is accepted, including zero or negative values; no check is made against the
     * multiple-images flag.
     */
    public void setNumOfMultipleImages(int nMultipleImages) {
        this.numMultipleImages = nMultipleImages;
    }
    
    public int getNumOfMultipleImages() {
        return this.numMultipleImages ;
    }
}
