/*
 * An image cell that renders its image inside a link whose href is the stored URL, opening in the
 * frame or window named pagesignature.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

public class IEF_URLImageCell extends IEF_ImageCell
{
    public String sUrl;

    public IEF_URLImageCell(String imagePath, String url)
    {
        super(imagePath);
        sUrl = url;
    }

    public IEF_URLImageCell(String imagePath, String url, String alignment)
    {
        super(imagePath,alignment);
        sUrl = url;
    }

    /**
     * Equality uses only the inherited image path, ignoring case, so two cells with the same image
     * but different URLs are equal; a String is compared against the path.
     */
    public boolean equals(Object s)
    {
        if(s instanceof IEF_ImageCell)
            return imagePath.equalsIgnoreCase(((IEF_ImageCell)s).getImagePath());

        else if(s instanceof String)
            return imagePath.equalsIgnoreCase((String)s);

        return false;
    }

    public String getURL()
    {
        return sUrl;
    }

    /**
     * iWidth and iHeight set the cell's width and height attributes.
     */
    public String renderImage(int iWidth, int iHeight)
    {
        return    "<td class=\"buttonField\" height=\"" + iHeight + "\" width=\"" + iWidth + "\" align = \""+ alignment + "\"><a style=\" cursor:hand;\"" +
                " target=\"pagesignature\" href=\"" + sUrl +
                "\" > <img src=\"" + imagePath +"\" border=\"0\""+
                "  /> </a>" +
                " </td>";
    }

}
