/*
 * Sorts a custom map list by the request's sort parameters and publishes, as page attributes, what
 * a page needs to build sort links. doStartTag strips sortDir, sortKey and sortType from the
 * current URL and makes sure a pageNumber is present. It localizes the two labels when a bundle is
 * set and falls back to the configured defaults for missing parameters. It then sorts the list and
 * stores the results under the emxAppLib.* names. The setters must run before doStartTag, and the
 * body is never evaluated.
 */
package com.calnera.MCADIntegration.uicomponents.taglib;

import com.calnera.MCADIntegration.uicomponents.util.IEF_CustomMapList;
import com.calnera.apps.domain.util.i18nNow;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.tagext.TagSupport;

public class IEF_CustomSortInitTag extends TagSupport {
    /**
     * Page-context attribute names under which doStartTag publishes its results for the rest of
     * the page.
     */
    static String LOCALIZE = "emxAppLib.loc";

    static String LANGUAGE = "emxAppLib.language";

    static String RESOURCE_BUNDLE = "emxAppLib.resourceBundle";

    static String ASCENDING_TEXT = "emxAppLib.ascendText";

    static String DESCENDING_TEXT = "emxAppLib.descendText";

    static String URI = "emxAppLib.uri";

    static String CURRENT_SORT_DIR = "emxAppLib.currentSortDir";

    static String CURRENT_SORT_KEY = "emxAppLib.currentSortKey";

    static String CURRENT_SORT_TYPE = "emxAppLib.currentSortType";

    private IEF_CustomMapList mapList = null;

    private String params = null;

    private String defaultSortKey = null;

    private String defaultSortType = "string";

    private String defaultSortDir = "ascending";

    private String resourceBundle = null;

    private String ascendText = "Sort Ascending";

    private String descendText = "Sort Descending";

    /**
     * Chooses sortStructure instead of sort when doStartTag sorts the list.
     */
    private boolean sortAsStructure = false;

    public IEF_CustomSortInitTag() {
    }

    /**
     * Removes the first match of key and its value from uri, then appends key=value when value is
     * non-empty, starting with '?' if uri has none yet. For example, "/p.jsp?a=1&sortDir=up&b=2"
     * with key "sortDir" and a null value becomes "/p.jsp?a=1&b=2": the tail from the next '&' is
     * kept, and the cut starts at the '&' before the key.
     */
    public String changeURLParam(String uri, String key, String value) {
        int i = uri.indexOf(key);

        if (i > -1) {
            // Cutting from i - 1 also drops the '?' or '&' that precedes the key; a dropped '?' is
            // restored when other parameters follow. The match is a
            // plain substring search, so the key is also found inside a longer parameter name.
            String junk = uri.substring(i + 1);
            int j = junk.indexOf("&");
            String tail = "";
            if (j > -1) {
                tail = junk.substring(j);
                if (uri.charAt(i - 1) == '?') {
                    tail = "?" + tail.substring(1);
                }
            }
            // When the key is the last parameter there is no tail, so "/p.jsp?a=1&sortDir=up"
            // becomes "/p.jsp?a=1".
            uri = uri.substring(0, i - 1) + tail;
        }

        // A null or empty value turns the call into a pure removal, which is how doStartTag uses
        // it for the three sort parameters.
        if (value != null && !"".equals(value)) {
            if (uri.indexOf("?") == -1) {
                uri += "?" + key + "=" + value;
            } else {
                uri += "&" + key + "=" + value;
            }
        }

        return uri;
    }

    public int doStartTag() {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String uri = request.getRequestURI() + "?" + request.getQueryString();

        // The current sort state is removed, so a page can append new sortDir, sortKey and
        // sortType values to the published URI without duplicates.
        uri = changeURLParam(uri, "sortDir", null);
        uri = changeURLParam(uri, "sortKey", null);
        uri = changeURLParam(uri, "sortType", null);

        // pageNumber=1 is added only when no pageNumber is present; the check is a substring
        // search over the whole URI.
        if (uri.indexOf("pageNumber") <= -1) {
            uri = changeURLParam(uri, "pageNumber", "1");
        }

        // The trailing '?' or '&' lets the page append key=value pairs directly to the published
        // URI.
        if (uri.indexOf("?") == -1) {
            uri += "?";
        } else {
            uri += "&";
        }

        i18nNow loc = null;
        String language = null;
        // Labels are localized only when a resource bundle is set, using the Accept-Language
        // header as the language; a lookup that returns the error text or an empty string keeps
        // the current label.
        if (resourceBundle != null) {
            loc = new i18nNow();
            language =
                request.getHeader("Accept-Language");
            String tmp = loc.GetString(resourceBundle, language, ascendText);
            if (!tmp.equals("Error in i18n string generation") &&
                    !tmp.equals("")) {
                ascendText = tmp;
            }
            tmp = loc.GetString(resourceBundle, language, descendText);
            if (!tmp.equals("Error in i18n string generation") &&
                    !tmp.equals("")) {
                descendText = tmp;
            }
        }

        // Request parameters take precedence over the defaults, and a missing or empty parameter
        // falls back to its default, so with no defaultSortKey and no sortKey in the request the
        // key is null.
        String currentSortDir = request.getParameter("sortDir");
        String currentSortKey = request.getParameter("sortKey");
        String currentSortType = request.getParameter("sortType");

        if (currentSortKey == null || currentSortKey.equals("")) {
            currentSortKey = defaultSortKey;
        }

        if (currentSortDir == null || currentSortDir.equals("")) {
            currentSortDir = defaultSortDir;
        }

        if (currentSortType == null || currentSortType.equals("")) {
            currentSortType = defaultSortType;
        }

        // Sorting happens before the attributes are set, so a page that iterates the list
        // afterwards sees the same order it publishes.
        if (mapList != null) {
            if (sortAsStructure) {
                mapList.sortStructure(currentSortKey, currentSortDir,
                                      currentSortType);
            } else {
                mapList.sort(currentSortKey, currentSortDir, currentSortType);
            }
        }

        // The localizer, language and bundle are published only when localization ran; otherwise
        // these attributes are not set.
        if (loc != null) {
            pageContext.setAttribute(LOCALIZE, loc);
            pageContext.setAttribute(LANGUAGE, language);
            pageContext.setAttribute(RESOURCE_BUNDLE, resourceBundle);
        }
        pageContext.setAttribute(ASCENDING_TEXT, ascendText);
        pageContext.setAttribute(DESCENDING_TEXT, descendText);
        pageContext.setAttribute(URI, uri);
        pageContext.setAttribute(CURRENT_SORT_DIR, currentSortDir);
        pageContext.setAttribute(CURRENT_SORT_KEY, currentSortKey);
        pageContext.setAttribute(CURRENT_SORT_TYPE, currentSortType);

        return SKIP_BODY;
    }

    public String getAscendText() {
        return ascendText;
    }

    public String getDefaultSortDir() {
        return defaultSortDir;
    }

    public String getDefaultSortKey() {
        return defaultSortKey;
    }

    public String getDefaultSortType() {
        return defaultSortType;
    }

    public String getDescendText() {
        return descendText;
    }

    public IEF_CustomMapList getMapList() {
        return mapList;
    }

    public String getParams() {
        return params;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public boolean getSortAsStructure() {
        return sortAsStructure;
    }

    public void release() {
        super.release();
        mapList = null;
        params = null;
        defaultSortKey = null;
        defaultSortType = "string";
        defaultSortDir = "ascending";
        resourceBundle = null;
        ascendText = "Sort Ascending";
        descendText = "Sort Descending";
        sortAsStructure = true;
    }

    public void setAscendText(String ascendText) {
        this.ascendText = ascendText;
    }

    public void setDefaultSortDir(String defaultSortDir) {
        this.defaultSortDir = defaultSortDir;
    }

    public void setDefaultSortKey(String defaultSortKey) {
        this.defaultSortKey = defaultSortKey;
    }

    public void setDefaultSortType(String defaultSortType) {
        this.defaultSortType = defaultSortType;
    }

    public void setDescendText(String descendText) {
        this.descendText = descendText;
    }

    public void setMapList(IEF_CustomMapList mapList) {
        this.mapList = mapList;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public void setSortAsStructure(boolean isStructure) {
        sortAsStructure = isStructure;
    }
}
