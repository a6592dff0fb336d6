/*
 * Combines line-drawing images for a lifecycle diagram: when a new image is placed in a cell that
 * already holds one, it picks one merged image that shows both. The constructor builds a two-level
 * lookup, prevImages, keyed first by the image already in the cell and then by the incoming image;
 * the value is the merged image path. getInstance hands out one lazily created shared instance,
 * and getResultantImage reads the tables to build the cell to place. Pairs missing from the tables
 * keep only the incoming image.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.util.HashMap;

public class IEF_LifeCycleImageData implements IEF_ImageUrlConstants
{
    /**
     * Shared instance returned by getInstance; created on the first call and kept for the life of
     * the class.
     */
    private static IEF_LifeCycleImageData imageData = null;


    /**
     * Each inner map below lists, for one existing image, the incoming images it can merge with,
     * and the maps are registered in prevImages under that existing image at the end. Adding a
     * pair therefore needs an entry in the matching inner map, plus a prevImages entry when the
     * existing image is new. Keys are exact, case-sensitive paths. Because prevImages is static,
     * every constructor call replaces the table that all instances read.
     */
    public IEF_LifeCycleImageData()
    {
        resultantVerticleLineH26 = new HashMap();
        resultantVerticleLineH10 = new HashMap();
        resultantUpArrowH10 =  new HashMap();
        resultantDownArrowH10 = new HashMap();
        resultantBottomLeftCornerJunctionW90 = new HashMap();
        resultantTopLeftCornerJunctionW90 = new HashMap();
        resultantTopRightCornerJunctionW90 = new HashMap();
        resultantBottomRightCornerJunctionW90 = new HashMap();
        resultantSpacer = new HashMap();
        resultantParallelRightVerticleLines = new HashMap();
        resultantParallelLeftVerticleLines = new HashMap();
        resultantDownArrowLeftLineW90 = new HashMap();
        resultantUpArrowRightLineW90 = new HashMap();
        resultantDownArrowLineW20H10 = new HashMap();
        resultantUpArrowLeftLineW90 = new HashMap();
        resultantUpArrowLineW90 = new HashMap();
        prevImages = new HashMap();

        // Example: a cell holding the tall vertical line that receives HorizontalLineW90.gif
        // becomes CrossLineW90.gif, and each plain corner becomes the matching corner junction.
        resultantVerticleLineH26.put("images/HorizontalLineW90.gif","images/CrossLineW90.gif");
        resultantVerticleLineH26.put("images/TopRightCornerW90.gif","images/TopRightCornerJunctionW90.gif");
        resultantVerticleLineH26.put("images/BottomRightCornerW90.gif","images/BottomRightCornerJunctionW90.gif");
        resultantVerticleLineH26.put("images/TopLeftCornerW90.gif","images/TopLeftCornerJunctionW90.gif");
        resultantVerticleLineH26.put("images/BottomLeftCornerW90.gif","images/BottomLeftCornerJunctionW90.gif");
        resultantVerticleLineH26.put("images/TopSelfBranchW90.gif","images/TopSelfParallelBranchW90.gif");
        resultantVerticleLineH26.put("images/BottomSelfBranchW90.gif","images/BottomSelfParallelBranchW90.gif");

        resultantParallelRightVerticleLines.put("images/TopLeftCornerW90.gif","images/TopLeftCornerJunctionW90.gif");
        resultantParallelRightVerticleLines.put("images/BottomLeftCornerW90.gif","images/BottomLeftCornerJunctionW90.gif");
        resultantParallelRightVerticleLines.put("images/HorizontalLineW90.gif","images/CrossRightParallelLineW90.gif");
        resultantParallelRightVerticleLines.put("images/ParallelLeftVerticaLinesW90.gif","images/ParallelRightVerticalLinesW90.gif");

        resultantParallelLeftVerticleLines.put("images/HorizontalLineW90.gif","images/CrossParallelLineW90.gif");
        resultantParallelLeftVerticleLines.put("images/TopRightCornerW90.gif","images/TopRightCornerJunctionW90.gif");
        resultantParallelLeftVerticleLines.put("images/BottomRightCornerW90.gif","images/BottomRightCornerJunctionW90.gif");
        resultantParallelLeftVerticleLines.put("images/ParallelRightVerticalLinesW90.gif","images/ParallelLeftVerticaLinesW90.gif");

        resultantVerticleLineH10.put("images/TopSelfParallelBranchW90.gif","images/SelfBranchParallelDownArrowW90.gif");
        resultantVerticleLineH10.put("images/BottomSelfParallelBranchW90.gif","images/SelfBranchParallelUpArrowW90.gif");
        resultantVerticleLineH10.put("images/UpArrowW20H10.gif","images/UpArrowLineW20H10.gif");
        resultantVerticleLineH10.put("images/DownArrowW20H10.gif","images/DownArrowRightLineW90.gif");

        resultantUpArrowH10.put("images/BottomSelfParallelBranchW90.gif","images/SelfBranchParallelEndUpArrowW90.gif");
        resultantUpArrowH10.put("images/VerticleLineH10.gif","images/UpArrowRightLineW90.gif");

        resultantDownArrowH10.put("images/TopSelfParallelBranchW90.gif","images/SelfBranchParallelDownArrowW90.gif");
        resultantDownArrowH10.put("images/VerticleLineH10.gif","images/DownArrowLineW20H10.gif");

        resultantBottomLeftCornerJunctionW90.put("images/BottomLeftCornerW90.gif","images/BottomLeftParallelCornerW90.gif");

        resultantTopLeftCornerJunctionW90.put("images/TopLeftCornerW90.gif","images/TopLeftParallelCornerW90.gif");

        resultantBottomRightCornerJunctionW90.put("images/BottomRightCornerW90.gif","images/BottomRightParallelCornerW90.gif");

        resultantTopRightCornerJunctionW90.put("images/TopRightCornerW90.gif","images/TopRightParallelCornerW90.gif");

        resultantDownArrowLeftLineW90.put("images/VerticleLineH10.gif","images/DownArrowLeftLineW90.gif");
        resultantDownArrowLeftLineW90.put("images/DownArrowW20H10.gif","images/DownArrowLeftLineW90.gif");

        resultantUpArrowRightLineW90.put("images/UpArrowW20H10.gif","images/UpArrowRightLineW90.gif");
        resultantUpArrowRightLineW90.put("images/VerticleLineH10.gif","images/UpArrowRightLineW90.gif");

        resultantUpArrowLeftLineW90.put("images/VerticleLineH10.gif","images/UpLeftArrowLineW90.gif");
        resultantUpArrowLeftLineW90.put("images/UpArrowW20H10.gif","images/UpLeftArrowLineW90.gif");

        resultantDownArrowLineW20H10.put("images/VerticleLineH10.gif","images/DownArrowLineW20H10.gif");
        resultantDownArrowLineW20H10.put("images/DownArrowW20H10.gif","images/DownArrowLineW20H10.gif");

        resultantUpArrowLineW90.put("images/VerticleLineH10.gif","images/UpArrowLineW20H10.gif");
        resultantUpArrowLineW90.put("images/DownArrowW20H10.gif","images/UpArrowLineW20H10.gif");

        // resultantSpacer stays empty, so a spacer cell never merges and getResultantImage returns
        // the incoming image unchanged.
        prevImages.put("images/utilSpacer.gif",resultantSpacer);
        prevImages.put("images/VerticleLineW20H26.gif",resultantVerticleLineH26);
        prevImages.put("images/VerticleLineH10.gif",resultantVerticleLineH10);
        prevImages.put("images/UpArrowW20H10.gif",resultantUpArrowH10);
        prevImages.put("images/DownArrowW20H10.gif",resultantDownArrowH10);
        prevImages.put("images/BottomLeftCornerJunctionW90.gif",resultantBottomLeftCornerJunctionW90);
        prevImages.put("images/TopLeftCornerJunctionW90.gif",resultantTopLeftCornerJunctionW90);
        prevImages.put("images/BottomRightCornerJunctionW90.gif",resultantBottomRightCornerJunctionW90);
        prevImages.put("images/TopRightCornerJunctionW90.gif",resultantTopRightCornerJunctionW90);
        prevImages.put("images/ParallelLeftVerticaLinesW90.gif",resultantParallelLeftVerticleLines);
        prevImages.put("images/ParallelRightVerticalLinesW90.gif",resultantParallelRightVerticleLines);
        prevImages.put("images/DownArrowLeftLineW90.gif",resultantDownArrowLeftLineW90);
        prevImages.put("images/UpArrowRightLineW90.gif",resultantUpArrowRightLineW90);
        prevImages.put("images/DownArrowLineW20H10.gif",resultantDownArrowLineW20H10);
        prevImages.put("images/UpLeftArrowLineW90.gif",resultantUpArrowLeftLineW90);
        prevImages.put("images/UpArrowLineW20H10.gif",resultantUpArrowLineW90);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * is public, so other instances can still be built directly.
     */
    public static IEF_LifeCycleImageData getInstance()
    {
        if(imageData == null)
        {
            imageData = new IEF_LifeCycleImageData();
        }

        return imageData;
    }

    /**
     * Finds the inner map for the image prevCell already holds, then the merged path for
     * newImageURL. A hit yields a cell with the merged path; a missing outer or inner entry yields
     * a cell for newImageURL itself. Example: prevCell holding UpArrowW20H10.gif with new
     * VerticleLineH10.gif gives UpArrowRightLineW90.gif. A null prevCell throws
     * NullPointerException at the lookup. Calls are synchronized on the instance.
     */
    public synchronized IEF_ImageCell getResultantImage(IEF_ImageCell prevCell,String newImageURL)
    {
        IEF_ImageCell newCell = null;

        HashMap map = (HashMap)prevImages.get(prevCell.getImagePath());

        if(map!=null)
        {
            String URL = (String)map.get(newImageURL);

            if(URL!=null)
            {
                newCell = new IEF_ImageCell(URL);
            }
        }

        // newCell stays null on any lookup miss, which selects the fallback below.
        if(newCell!=null)
        {
            return newCell;
        }

        return new IEF_ImageCell(newImageURL);
    }

    /**
     * Inner merge tables, one per existing image and filled by the constructor; each maps an
     * incoming image path to the merged image path.
     */
    HashMap resultantVerticleLineH26 = null;
    HashMap resultantVerticleLineH10 = null;
    HashMap resultantUpArrowH10 = null;
    HashMap resultantDownArrowH10 = null;
    HashMap resultantBottomLeftCornerJunctionW90 = null;
    HashMap resultantTopLeftCornerJunctionW90 = null;
    HashMap resultantTopRightCornerJunctionW90 = null;
    HashMap resultantBottomRightCornerJunctionW90 = null;
    HashMap resultantSpacer = null;
    HashMap resultantParallelRightVerticleLines = null;
    HashMap resultantParallelLeftVerticleLines = null;
    HashMap resultantDownArrowLeftLineW90 = null;
    HashMap resultantUpArrowRightLineW90 = null;
    HashMap resultantDownArrowLineW20H10 = null;
    HashMap resultantUpArrowLeftLineW90 = null;
    HashMap resultantUpArrowLineW90 = null;

    /**
     * Outer table from an existing image path to its inner merge table; it is static, so every
     * instance shares it.
     */
    static HashMap prevImages = null;
}
