/*
 * Declares a scripting variable of type java.util.Map for the iteration tag, named by the mapName
 * attribute or "map" by default as in the tag, visible only inside the tag body, and accepts every
 * attribute set.
 */
package com.calnera.MCADIntegration.uicomponents.taglib;

import jakarta.servlet.jsp.tagext.TagData;
import jakarta.servlet.jsp.tagext.TagExtraInfo;
import jakarta.servlet.jsp.tagext.VariableInfo;

public class IEF_CustomMapListItrTei extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
        String name = data.getAttributeString("mapName");
        if (name == null) {
            name = "map";
        }

        VariableInfo info = new VariableInfo(
                name, "java.util.Map", true, VariableInfo.NESTED);
        return new VariableInfo[] { info };
    }

    public boolean isValid(TagData data) {
        return true;
    }
}
