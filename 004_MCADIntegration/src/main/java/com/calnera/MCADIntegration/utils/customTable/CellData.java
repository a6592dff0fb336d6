/*
 * Holds the display data for one table cell: its text, a link target, an icon URL and the icon's
 * tooltip. Each field stays null until its setter is called, and no value is checked.
 */
package com.calnera.MCADIntegration.utils.customTable;

import java.io.Serializable;

public class CellData implements Serializable {

	String cellText = null;
	String hrefCellData = null;
	String iconUrl = null;		
    String iconToolTip = null;
    
   //constructor creates new empty dataset object.
   public CellData() {

   }
   /**
    * Returns the cell text itself, so it is null until setCellText is called.
    */
   public String toString(){
	   return cellText;
   }
   
   public String getCellText() {
	   return cellText;
   }

   public void setCellText(String s) {
	   cellText = s;
   }

   public String getHrefCellData() {
	   return hrefCellData;
   }

   public void setHrefCellData(String s) {
	   hrefCellData = s;
   }

   public String getIconUrl() {
	   return iconUrl;
   }

   public void setIconUrl(String s) {
	   iconUrl = s;
   }

   public String getIconToolTip() {
	   return iconToolTip;
   }

   public void setIconToolTip(String s) {
	   iconToolTip = s;
   }

}
