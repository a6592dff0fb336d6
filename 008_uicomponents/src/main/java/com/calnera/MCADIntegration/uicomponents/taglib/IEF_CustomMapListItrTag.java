/*
 * Repeats a JSP tag body once per map in a custom map list, binding each map as a page attribute
 * named by mapName. doStartTag takes an iterator over the list given to setMapList and binds the
 * first element. doAfterBody then writes out each buffered pass and binds the next element until
 * the iterator is used up. The iterator is the state the two calls share, and release restores the
 * defaults so the tag can be reused.
 */
package com.calnera.MCADIntegration.uicomponents.taglib;

import com.calnera.MCADIntegration.uicomponents.util.IEF_CustomMapList;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.BodyContent;
import jakarta.servlet.jsp.tagext.BodyTagSupport;

import java.util.Iterator;
import java.util.Map;

public class IEF_CustomMapListItrTag extends BodyTagSupport {
    private String mapName = "map";

    private IEF_CustomMapList mapList = null;

    private Iterator mapListItr = null;

    public IEF_CustomMapListItrTag() {
    }

    public int doAfterBody() throws JspException {
        BodyContent body = getBodyContent();
        try {
            body.writeOut(getPreviousOut());
        } catch (Exception ex) {
            throw new JspException("unexpected I/O error: " + ex.getMessage());
        }
        // Clearing the buffer stops the next pass from writing this pass's output a second time.
        body.clearBody();
        if (mapListItr.hasNext()) {
            pageContext.setAttribute(mapName, (Map) mapListItr.next());
            return EVAL_BODY_AGAIN;
        }

        return SKIP_BODY;
    }

    public int doStartTag() throws JspException {
        if (mapList != null) {
            mapListItr = mapList.iterator();
            if (mapListItr.hasNext()) {
                pageContext.setAttribute(mapName, (Map) mapListItr.next());
                // EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so the container
                // buffers the body and doAfterBody receives a BodyContent to write out.
                return EVAL_BODY_AGAIN;
            }
        }
        // A null or empty list skips the body, so doAfterBody never runs and nothing is bound.
        return SKIP_BODY;
    }

    public IEF_CustomMapList getMapList() {
        return mapList;
    }

    public String getMapName() {
        return mapName;
    }

    public void release() {
        super.release();
        mapName = "map";
        mapList = null;
        mapListItr = null;
    }

    public void setMapList(IEF_CustomMapList _mapList) {
        mapList = _mapList;
    }

    public void setMapName(String name) {
        mapName = name;
    }
}
