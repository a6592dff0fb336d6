/*
 * Wraps an image path and a horizontal alignment so that a table cell can write itself as an HTML
 * td element holding an img. Equality compares the path without regard to case, either against
 * another image cell or against a plain String.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;

/**
 * IEF_ImageCell is used to render an image as a cell in an infoengine table
 */
@SuppressWarnings("serial")
public class IEF_ImageCell implements IEF_HtmlRenderable, Serializable{
    /**
     * Defaults to the interface constant "Center" when the one-argument constructor is used.
     */
    public String   alignment = IEF_HtmlRenderable.AlignCenter;
    public String   imagePath;
        
    public IEF_ImageCell( String sImagePath){
        imagePath = sImagePath;
    }

    public IEF_ImageCell( String sImagePath,String sAlignment){
        // Sets the path through the one-argument constructor first, then overwrites the default
        // alignment. A null alignment passed here is printed as "null" in the align attribute.
        this( sImagePath);
        alignment = sAlignment;
    }

    /**
     * Calls equalsIgnoreCase on imagePath, so the path must be non-null before equals is used. A
     * cell with "images/A.gif" equals both another cell with "IMAGES/a.gif" and the String
     * "images/a.GIF". Any other kind of argument gives false.
     */
    public boolean equals (Object anObject) { 
        if (anObject instanceof IEF_ImageCell) {
            IEF_ImageCell newImageCell = (IEF_ImageCell)anObject;
            return imagePath.equalsIgnoreCase(newImageCell.getImagePath());
        }
        else if (anObject instanceof String) {
            String newImagePath = (String)anObject;
            return imagePath.equalsIgnoreCase(newImagePath);
        }
        
        return false;
    }

    public String getImagePath()
    {
        return imagePath;
    }
    
    /**
     * Height is written before width, even though the parameters come as width then height. For
     * example, renderImage(20, 10) with path "images/x.gif" and the default alignment returns <td
     * height="10" width="20" align = "Center"><img src="images/x.gif" /></td>.
     */
    public String renderImage(int nWidth, int nHeight){
        StringBuffer cellData = new StringBuffer();
        
        cellData.append("<td height=\"");
        cellData.append(nHeight);
        cellData.append("\" width=\"");
        cellData.append(nWidth);
        cellData.append("\" align = \"");
        cellData.append(alignment);
        cellData.append("\"><img src=\"");
        cellData.append(imagePath);
        cellData.append("\" /></td>");

        return(cellData.toString());
    }
}
