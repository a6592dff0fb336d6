/*
 * Holds what one table cell shows: its text, a link value, and an icon URL with its tooltip. Each
 * field starts as null and is read and written unchanged through its getter and setter.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;

/**
 * contains information required for cell data of infoengine table view
 */
@SuppressWarnings("serial")
public class IEF_CellData implements Serializable{

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without going through the setters.
     */
    String cellText = null;
    String hrefCellData = null;
    String iconUrl = null;
    String iconToolTip = null;

    /**
     * Returns only the cell text, so printing or concatenating a cell shows just its text. If no
     * text was set, this returns null, and string concatenation then gives "null".
     */
    public String toString(){
        return cellText;
    }

    public String getCellText() {
        return cellText;
    }

    public void setCellText(String cellText) {
        this.cellText = cellText;
    }

    public String getHrefCellData() {
        return hrefCellData;
    }

    public void setHrefCellData(String hrefCellData) {
        this.hrefCellData = hrefCellData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconToolTip() {
        return iconToolTip;
    }

    public void setIconToolTip(String iconToolTip) {
        this.iconToolTip = iconToolTip;
    }
    
}
