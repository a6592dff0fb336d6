/*
 * Tells the JSP translator about the scripting variable the iteration tag exposes: a java.util.Map
 * named by the tag's mapName attribute, so the body can use the current map directly.
 */
package com.calnera.MCADIntegration.utils.customTable;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CustomMapListItrTei extends TagExtraInfo {

	//----------------------------------------------------------------------------
    // Returns a VariableInfo object for the attribute representing this tag's
    // current map.
    //----------------------------------------------------------------------------
    public VariableInfo[] getVariableInfo(TagData data) {

        String  name = data.getAttributeString("mapName");
        // Falls back to "map", matching the tag handler's default, so the declared variable and
        // the page attribute share a name.
        if (name == null) {
            name = "map";
        }
        // The true flag declares a new variable, and AT_BEGIN makes it visible from the start tag
        // onward, so it exists for the first body pass.
        VariableInfo info =
            new VariableInfo(name,
                             "java.util.Map",
                             true,
                             VariableInfo.AT_BEGIN);
        VariableInfo infos[] = {info};
        return infos;
    }


    //----------------------------------------------------------------------------
    // Always accepts the tag's attributes.
    //----------------------------------------------------------------------------
    public boolean isValid(TagData data) {
        return (true);
    }
}
