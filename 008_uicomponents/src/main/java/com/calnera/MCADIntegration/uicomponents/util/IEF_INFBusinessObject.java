/*
 * Extends BusinessObject with a font setting that is turned into an inline CSS style string.
 * INFSetFont parses a font description and stores the style, and INFGetFont returns it. The style
 * stays empty until a plain or bold font has been set.
 */
package com.calnera.MCADIntegration.uicomponents.util;

import java.awt.Font;

import matrix.db.BusinessObject;
import matrix.util.MatrixException;

public class IEF_INFBusinessObject extends BusinessObject {
	

    private java.awt.Font _font = null;
    private String sStyle = "";

    public IEF_INFBusinessObject(String objectString)
    	throws MatrixException {
        super(objectString);

    }
	
    /**
     * To set the font
     * @param cFont
     */
    public void INFSetFont(String cFont) {

        // A null or empty description keeps the previous style.
        if (cFont == null || cFont.length() == 0)
            return;

        _font = java.awt.Font.decode(cFont);

        // In java.awt.Font, style 1 is bold and 0 is plain; italic styles match neither branch and
        // keep the old string. For example, "Arial-BOLD-12" yields "font-family:Arial;
        // font-weight:bold; font-size:12pt;".
        if (_font.getStyle() == 1) {
            sStyle =
                    "font-family:" + _font.getName() +
                    "; font-weight:bold; " +
                    "font-size:" + _font.getSize() +
                    "pt;";

        } else if (_font.getStyle() == 0) {
            sStyle =
                    "font-family:" + _font.getName() +
                    "; font-weight:normal; " +
                    "font-size:" + _font.getSize() +
                    "pt;";
        }

    }

    /**
     * To get the font
     * @return String
     */
    public String INFGetFont() {
        return sStyle;
    }

}
