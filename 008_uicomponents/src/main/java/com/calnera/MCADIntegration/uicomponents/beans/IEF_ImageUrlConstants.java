/*
 * Lists the relative GIF paths under images/ for the line, corner, junction, arrow, signature-line
 * and self-branch pieces, named to match their files. Fields of an interface are implicitly
 * public, static and final, so a class can implement this interface to use the names unqualified,
 * or refer to them as IEF_ImageUrlConstants.sName. Each value is a plain String that can be handed
 * to IEF_ImageCell, whose renderImage writes it into the img src attribute.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

public interface IEF_ImageUrlConstants {
    /**
     * None of these paths starts with a slash, so a browser resolves each one against the URL of
     * the page that shows it. Pages served from another directory level will look for the images
     * somewhere else.
     */
    public static final String sUtilSpacer                               = "images/utilSpacer.gif";
    /**
     * These are compile-time constant Strings, so Java copies their values into every class that
     * reads them. After changing a path here, recompile those classes too, or they keep the old
     * value.
     */
    public static final String sTopLeftParallelCornerW90                 = "images/TopLeftParallelCornerW90.gif";
    public static final String sTopLeftCornerW90                         = "images/TopLeftCornerW90.gif";
    public static final String sHorizontalLineW38                        = "images/HorizontalLineW38.gif";
    public static final String sHorizontalLineW22                        = "images/HorizontalLineW22.gif";
    public static final String sHorizontalLineW90                        = "images/HorizontalLineW90.gif";
    public static final String sCrossLineW90                             = "images/CrossLineW90.gif";
    public static final String sCrossParallelLineW90                     = "images/CrossParallelLineW90.gif";
    public static final String sCrossRightParallelLineW90                 = "images/CrossRightParallelLineW90.gif";
    public static final String sTopRightCornerW90                        = "images/TopRightCornerW90.gif";
    public static final String sVerticleLineW20H26                       = "images/VerticleLineW20H26.gif";
    public static final String sVerticleLineH10                          = "images/VerticleLineH10.gif";
    public static final String sParallelRightVerticalLinesW90            = "images/ParallelRightVerticalLinesW90.gif";
    public static final String sParallelLeftVerticalLinesW90             = "images/ParallelLeftVerticaLinesW90.gif";
    /**
     * The file name of each entry is its own string, separate from the constant name. Renaming an
     * image file means editing the string, not just the constant.
     */
    public static final String sDownArrowLineW20H10                      = "images/DownArrowLineW20H10.gif";
    public static final String sDownRightArrowLineW90                    = "images/DownRightArrowLineW90.gif";
    public static final String sDownArrowRightLineW90                    = "images/DownArrowRightLineW90.gif";
    public static final String sDownArrowLeftLineW90                     = "images/DownArrowLeftLineW90.gif";
    public static final String sDownArrowW20H10                          = "images/DownArrowW20H10.gif";
    public static final String sHorizontalArrowW38                       = "images/HorizontalArrowW38.gif";
    public static final String sSignatureLineW90                         = "images/SignatureLineW90.gif";
    public static final String sSignatureLineW38                         = "images/SignatureLineW38.gif";
    public static final String sSignatureLineW22                         = "images/SignatureLineW22.gif";
    public static final String sLeftParallelCornerJunctionW90            = "images/LeftParallelCornerJunctionW90.gif";
    public static final String sTopLeftCornerJunctionW90                 = "images/TopLeftCornerJunctionW90.gif";
    public static final String sTopRightCornerJunctionW90                = "images/TopRightCornerJunctionW90.gif";
    public static final String sTopRightParallelCornerW90                = "images/TopRightParallelCornerW90.gif";
    public static final String sTopRightParallelCornerJunctionW90        = "images/TopRightParallelCornerJunctionW90.gif";
    public static final String sTopRightParallelCornerCrossJunctionW90   = "images/TopRightParallelCornerCrossJunctionW90.gif";
    public static final String sBottomRightParallelCornerCrossJunctionW90= "images/BottomRightParallelCornerCrossJunctionW90.gif";
    public static final String sBottomRightParallelCornerJunctionW90     = "images/BottomRightParallelCornerJunctionW90.gif";
    public static final String sBottomLeftParallelCornerCrossJunctionW90 = "images/BottomLeftParallelCornerCrossJunctionW90.gif";
    public static final String sBottomLeftParallelCornerJunctionW90      = "images/BottomLeftParallelCornerJunctionW90.gif";
    public static final String sTopLeftParallelCornerCrossJunctionW90    = "images/TopLeftParallelCornerCrossJunctionW90.gif";
    public static final String sTopLeftParallelCornerJunctionW90         = "images/TopLeftParallelCornerJunctionW90.gif";
    public static final String sUpArrowLineW20H10                        = "images/UpArrowLineW20H10.gif";
    public static final String sUpArrowW20H10                            = "images/UpArrowW20H10.gif";
    public static final String sUpArrowRightLineW90                      = "images/UpArrowRightLineW90.gif";
    public static final String sUpRightArrowLineW90                      = "images/UpRightArrowLineW90.gif";
    public static final String sUpLeftArrowLineW90                       = "images/UpLeftArrowLineW90.gif";
    public static final String sBottomLeftCornerW90                      = "images/BottomLeftCornerW90.gif";
    public static final String sBottomLeftCornerJunctionW90             = "images/BottomLeftCornerJunctionW90.gif";
    public static final String sBottomLeftParallelCornerW90              = "images/BottomLeftParallelCornerW90.gif";
    public static final String sBottomRightCornerW90                     = "images/BottomRightCornerW90.gif";
    public static final String sBottomRightCornerJunctionW90             = "images/BottomRightCornerJunctionW90.gif";
    /**
     * IEF_ImageCell.equals ignores case, so two paths here that differ only in letter case would
     * count as equal cells.
     */
    public static final String sBottomSelfBranchW90                      = "images/BottomSelfBranchW90.gif";
    public static final String sBottomSelfParallelBranchW90              = "images/BottomSelfParallelBranchW90.gif";
    public static final String sSelfBranchDownArrowW90                   = "images/SelfBranchDownArrowW90.gif";
    public static final String sSelfBranchParallelDownArrowW90           = "images/SelfBranchParallelDownArrowW90.gif";
    public static final String sSelfBranchParallelUpArrowW90             = "images/SelfBranchParallelUpArrowW90.gif";
    public static final String sSelfBranchParallelEndUpArrowW90          = "images/SelfBranchParallelEndUpArrowW90.gif";
    public static final String sSelfBranchUpArrowW90                     = "images/SelfBranchUpArrowW90.gif";
    public static final String sTopSelfBranchW90                         = "images/TopSelfBranchW90.gif";
    public static final String sTopSelfParallelBranchW90                 = "images/TopSelfParallelBranchW90.gif";
    public static final String sBottomRightParallelCornerW90             = "images/BottomRightParallelCornerW90.gif";
    public static final String sSignatureArrowW38                        = "images/SignatureArrowW38.gif";
    
}
