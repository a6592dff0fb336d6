package com.calnera.MCADIntegration.uicomponents.beans;

/**
 * interface that any class can implement and then be rendered in an cell of an infoengine table
 */
public interface IEF_HtmlRenderable {

    /**
     * Alignment values an implementer may place in the align attribute of the cell it renders.
     */
    public final static String  AlignCenter = "Center";
    public final static String  AlignLeft = "Left";
    public final static String  AlignRight = "Right";

    /**
     * Returns the HTML markup for the whole cell, sized by the given width and height.
     */
    public String renderImage(int nWidth, int nHeight);

}
