/*
 * Renders one lifecycle state as an HTML table cell showing its localized name, shortened for
 * display, with the full name as a tooltip and a highlight style when the state is current.
 */
package com.calnera.MCADIntegration.uicomponents.beans;

import java.io.Serializable;

public class IEF_StateCell implements IEF_HtmlRenderable,Serializable
{
    public String alignment;

    public String sI18NStateName;
    public String sActualStateName;
    public String sDisplayStateName;
    public boolean isCurrent;
    public String sObjectId;

    public String statePolicyName;

    /**
     * Names longer than 12 characters are cut to 12 and followed by "...", e.g. "Preliminary
     * Review" shows as "Preliminary ..."; the full localized name stays in sI18NStateName for the
     * title attribute.
     */
    public IEF_StateCell(IEF_InfoState infostate, String objectId)
    {
        sObjectId = objectId;
        alignment = "Center";
        sI18NStateName = infostate.getI18NStateName();
        sActualStateName = infostate.getName();
        isCurrent = infostate.getIsCurrent();
        if(sI18NStateName.length() > 12)
        {
            sDisplayStateName = sI18NStateName.substring(0,12) + "...";
        }
        else
        {
            sDisplayStateName = sI18NStateName;
        }
    }

    /**
     * Compares the actual, non-localized state name ignoring case, against either another state
     * cell or a plain String.
     */
    public boolean equals(Object s)
    {
        if(s instanceof IEF_StateCell)
            return sActualStateName.equalsIgnoreCase(((IEF_StateCell)s).getActualStateName());

        else if(s instanceof String)
            return sActualStateName.equalsIgnoreCase((String)s);

        return false;
    }

    public String getActualStateName()
    {
        return sActualStateName;
    }

    /**
     * Current and other states differ only in the CSS class.
     */
    public String renderImage(int iWidth, int iHeight) {

        if(isCurrent)
        {
            return "<td nowrap height=\"" + iHeight + "\" width=\"" + iWidth + "\" align=" + alignment + " class=\"stateNameHighlight\" title=\"" + sI18NStateName+ "\">" + sDisplayStateName + "</td>";
        }
        else
        {   return "<td nowrap height=\"" + iHeight + "\" width=\"" + iWidth + "\" align=" + alignment + " class=\"stateName\" title=\"" + sI18NStateName+ "\">" + sDisplayStateName + "</td>";
        }
    }

}
