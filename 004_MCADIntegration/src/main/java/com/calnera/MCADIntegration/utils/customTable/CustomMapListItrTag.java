/*
 * Repeats its body once for each Map in a CustomMapList, publishing the current map as a page
 * attribute named by mapName (default "map"). The container sets mapList and mapName through the
 * setters before doStartTag. doStartTag creates the iterator, publishes the first map and asks for
 * a buffered body. doAfterBody flushes each evaluated body, publishes the next map and loops until
 * the iterator runs out. release restores the defaults so the handler instance can be reused.
 */
package com.calnera.MCADIntegration.utils.customTable;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

public class CustomMapListItrTag extends BodyTagSupport {
    private String    mapName     = "map";
    private CustomMapList mapList     = null;
    /**
     * Cursor created in doStartTag and advanced in doAfterBody; it carries the position between
     * body evaluations within one tag invocation.
     */
    private Iterator  mapListItr  = null;

    //----------------------------------------------------------------------------
    // Overrides the doAfterBody() method defined in the superclass.
    //----------------------------------------------------------------------------
    public int doAfterBody() throws JspException {

        BodyContent body = getBodyContent();

        try {
            // The body is buffered, so each pass's output reaches the page only when copied to the
            // enclosing writer here; any failure is rethrown as a JspException carrying the
            // cause's message.
            body.writeOut(getPreviousOut());
        } catch (Exception e) {
            throw new JspException("unexpected I/O error: " +
                                   e.getMessage());
        }

        // Without clearing, the next pass would write this pass's output again; with three maps,
        // the first body would appear three times.
        body.clearBody();

        if (this.mapListItr.hasNext()) {
            // Replaces the attribute before the body runs again; after SKIP_BODY the last map is
            // still set.
            this.pageContext.setAttribute(this.mapName,
                                          (Map)this.mapListItr.next());
            return EVAL_BODY_AGAIN;
        }
        else {
            return SKIP_BODY;
        }
     }


    //----------------------------------------------------------------------------
    // Overrides the doStartTag() method defined in the superclass.
    //----------------------------------------------------------------------------
    public int doStartTag() throws JspException {

      // With no list, or an empty one, the body is never evaluated and the attribute is not set.
      if (this.mapList != null) {
          this.mapListItr = ((AbstractList) this.mapList).iterator();
          if (this.mapListItr.hasNext()) {
              this.pageContext.setAttribute(this.mapName,
                                            (Map)this.mapListItr.next());
              // Buffering is what lets doAfterBody write out and clear each pass separately.
              return EVAL_BODY_BUFFERED;
          }
          else {
              return SKIP_BODY;
          }
      }
      else {
          return SKIP_BODY;
      }
    }


    //----------------------------------------------------------------------------
    // Returns the map list for this tag.
    //----------------------------------------------------------------------------
    public CustomMapList getMapList() {
        return this.mapList;
    }


    //----------------------------------------------------------------------------
    // Returns the name for the attribute referencing the current Map.
    //----------------------------------------------------------------------------
    public String getMapName() {
        return this.mapName;
    }


    //----------------------------------------------------------------------------
    // Resets the state of the tag.
    //----------------------------------------------------------------------------
    public void release() {
        super.release();

        // The same default name that CustomMapListItrTei declares when the mapName attribute is
        // absent.
        this.mapName = "map";
        this.mapList = null;
        this.mapListItr = null;
    }


    //----------------------------------------------------------------------------
    // Sets the list of maps for this tag to iterate through.
    //----------------------------------------------------------------------------
    public void setMapList(CustomMapList arg) {
        this.mapList = arg;
    }


    //----------------------------------------------------------------------------
    // Sets the name of the scripting variable used for referencing the current
    // Map in each iteration.
    //----------------------------------------------------------------------------
    public void setMapName(String arg) {
        this.mapName = arg;
    }
}
