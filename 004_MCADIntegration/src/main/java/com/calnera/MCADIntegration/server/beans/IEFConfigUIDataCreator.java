/*
 * Builds, on a background bean thread, the data behind a custom view of CAD objects. It resolves
 * each incoming CAD object ID to a database object ID and gathers these into a list of object
 * maps. It then takes one of two paths. In cues mode it maps each object to a generated style
 * class. Otherwise it builds a tabs table (column data, header page URL and an HTML header row
 * chosen by functional page name) and evaluated rows for the selected custom table. run() stores
 * the two-element result in the inherited response field and sets the success and completion
 * flags.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Runs as an MCADBeanThread: the caller constructs it with a context and session data, starts it,
 * and then reads serverResponse, isSuccessful and errorMessage once isCompleted is set.
 */
public class IEFConfigUIDataCreator extends MCADBeanThread {
    protected MCADIntegrationSessionData integSessionData = null;
    private MCADServerLogger logger = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private MCADMxUtil util = null;
    private IEFConfigUIUtil configUIUtil = null;
    /**
     * Keys are CAD object IDs. Each value is expected to be a Vector of exactly five strings:
     * version kind, type, name, revision and master ID, in that order.
     */
    private Hashtable objectIDTNRMap = null;
    /**
     * Result of a run: always two elements, appended in a fixed order, so consumers read them by
     * position.
     */
    private Vector customViewData = new Vector(2);

    /**
     * Stays "" unless the six-argument constructor sets it; it drives the header lookup, the
     * HeaderPage URL and whether rows are evaluated.
     */
    private String selectedCustomTable = "";
    /**
     * Compared case-sensitively against the page names in getTabsDataTableForCustomView; ""
     * matches none, so no TableHeader entry is produced.
     */
    private String functionalPageName = "";
    /**
     * A non-null value switches buildCustomViewData into cues mode and skips all table work.
     */
    private String selectedCues = null;
    /**
     * Kept from construction because run() takes no arguments and needs the context for every
     * database call.
     */
    private Context contextForRun = null;

    /**
     * Table-view constructor: besides the common setup, it records which custom table and which
     * functional page the header row is built for.
     */
    public IEFConfigUIDataCreator(Context context,
            MCADIntegrationSessionData sessionData, String envName,
            Hashtable idTNRMap, String customTableNameSelected, String pageName)
            throws Exception {
        // The session data must be non-null, since the logger and resource bundle are read from it
        // immediately.
        integSessionData = sessionData;
        integrationName = envName;
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, integSessionData.getResourceBundle(),
                integSessionData.getGlobalCache());
        configUIUtil = new IEFConfigUIUtil(context, integSessionData,
                integrationName);
        objectIDTNRMap = idTNRMap;
        selectedCustomTable = customTableNameSelected;
        functionalPageName = pageName;
        contextForRun = context;

    }

    /**
     * Minimal constructor: table name and page name keep their "" defaults and selectedCues stays
     * null, so a run takes the table path with an empty table name.
     */
    public IEFConfigUIDataCreator(Context context,
            MCADIntegrationSessionData sessionData, String envName,
            Hashtable idTNRMap) throws Exception {
        integSessionData = sessionData;
        integrationName = envName;
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, integSessionData.getResourceBundle(),
                integSessionData.getGlobalCache());
        configUIUtil = new IEFConfigUIUtil(context, integSessionData,
                integrationName);
        objectIDTNRMap = idTNRMap;
        contextForRun = context;
    }

    /**
     * Cues mode: on success serverResponse holds the style class table (style to class name),
     * then each object's cue class ("" when no cue applies).
     */
    public IEFConfigUIDataCreator(Context context,
            MCADIntegrationSessionData sessionData, String envName,
            Hashtable idTNRMap, String cues) throws Exception {
        // Delegates all common setup, then only adds the cue selection that turns on cues mode.
        this(context, sessionData, envName, idTNRMap);
        selectedCues = cues;
    }

    /**
     * Entry point of the thread. Any Throwable from building is caught so that the completion flag
     * is still raised.
     */
    public void run() {
        try {

            // Get the global config object of this integration
            globalConfigObject = integSessionData.getGlobalConfigObject(
                    integrationName, contextForRun);
            // A missing global config is only logged here; building continues, and any later error
            // is handled by the catch block below.
            if (globalConfigObject == null) {
                logger
                        .log(
                                "[IEFConfigUIUtilDataCreator.IEFConfigUIUtilDataCreator] Failed to get Global Config Object",
                                MCADLogger.ERROR);
            }

            // Fills customViewData in place; the response is assigned only after this returns
            // without throwing.
            buildCustomViewData(contextForRun);

            serverResponse = customViewData;
            isSuccessful = true;
        } catch (Throwable t) {
            logger.log(
                    "[IEFConfigUIDataCreator.run] Failed while getting custom data. Error :"
                            + t.getMessage(), MCADLogger.ERROR);
            errorMessage = t.getMessage();
            isSuccessful = false;
            logger.printStackTrace(t);
        } finally {
            // Set in finally so a caller polling for completion sees it on both success and
            // failure.
            isCompleted = true;
        }
    }

    /**
     * First converts objectIDTNRMap into a MapList of object maps with keys "id", "cadid" and
     * optionally "id[connection]". It then either appends the style class table and per-object cue
     * class table (cues mode) or the tabs table and evaluated custom rows. It throws on database
     * errors, which run() records as failure.
     */
    private void buildCustomViewData(Context context) throws Exception {
        logger
                .log(
                        "[IEFConfigUIDataCreator.buildCustomViewData] Getting Custom View Data",
                        MCADLogger.DEBUG);

        // format data as required for evaluateCustomViewTableRow()
        // this function call takes maplist as parameter
        Hashtable htCustomTableRow = new Hashtable();
        // Entries come out in Hashtable key order, so the list order is not the insertion order of
        // the map.
        MapList customTableInputObjectList = new MapList();
        for (Enumeration IDEnum = objectIDTNRMap.keys(); IDEnum
                .hasMoreElements();) {
            String CADObjectID = (String) IDEnum.nextElement();
            Vector TNRVector = (Vector) objectIDTNRMap.get(CADObjectID);
            // Entries with a null vector or a size other than five are skipped entirely and appear
            // in neither result table.
            if (null != TNRVector && TNRVector.size() == 5) {
                String mxVersion = (String) TNRVector.elementAt(0);
                String mxType = (String) TNRVector.elementAt(1);
                String mxName = (String) TNRVector.elementAt(2);
                String mxRevision = (String) TNRVector.elementAt(3);
                String masterId = (String) TNRVector.elementAt(4);
                String matrixID = "";

                // Treats the key as a database object ID first; only when no such object exists is
                // it looked up by type, name and revision.
                BusinessObject busObj = new BusinessObject(CADObjectID);
                if (!busObj.exists(context)) {
                    // A null, empty, single-space or "--" revision leaves matrixID as "", so the
                    // object is still listed but with an empty "id".
                    if (null != mxRevision
                            && !mxRevision
                                    .equals("")
                            && !mxRevision.equals(" ")
                            && !mxRevision.equals("--")) {
                        // For "major" the given type is used as is; any other version kind, for
                        // example "minor", first maps the type through getCorrespondingType before
                        // the lookup.
                        if (mxVersion
                                .equals("major")) {
                            busObj = new BusinessObject(mxType, mxName,
                                    mxRevision,
                                    "");
                        } else {
                            mxType = util
                                    .getCorrespondingType(context, mxType);
                            busObj = new BusinessObject(mxType, mxName,
                                    mxRevision,
                                    "");
                        }
                        // Resolves the object by type, name and revision with an empty vault
                        // argument.
                        matrixID = busObj.getObjectId(context);
                    }
                } else {
                    // The CAD object ID is itself a valid database ID here, so it is reused
                    // unchanged.
                    matrixID = CADObjectID;
                }
                // Both IDs are trimmed; "cadid" is what the cue table is keyed by and "id" is what
                // styles and rows are evaluated against.
                HashMap objectInfo = new HashMap(2);
                objectInfo.put("id", matrixID.trim());
                objectInfo.put("cadid", CADObjectID.trim());
                // The master ID is added only when it is non-blank after trimming, so objects
                // without one lack the "id[connection]" key altogether.
                if (null != masterId && !"".equals(masterId.trim())) {
                    objectInfo.put("id[connection]", masterId.trim());
                }
                customTableInputObjectList.add(objectInfo);
            }
        }

        // Cues mode: styles are evaluated per object and condensed into numbered class names, so
        // identical styles share one class.
        if (selectedCues != null) {
            Hashtable styleClassTable = new Hashtable();
            Hashtable objectCueClassTable = new Hashtable();
            for (int i = 0; i < customTableInputObjectList.size(); i++) {
                HashMap objectInfo = (HashMap) customTableInputObjectList.get(i);
                // Evaluates the selected cues against the object's database ID; an object whose
                // "id" is "" is still passed through.
                String style = configUIUtil.getStyle(context, selectedCues, (String) objectInfo.get("id"));
                String cueClass = "";
                // An empty style means no cue applies, so the object gets "" and no class entry is
                // created.
                if (!"".equals(style)) {
                    cueClass = (String) styleClassTable.get(style);
                    if (cueClass == null) {
                        // Class names are numbered by first appearance: styles A, B, A give
                        // cueClass0, cueClass1, cueClass0, with the table {A=cueClass0,
                        // B=cueClass1}.
                        cueClass = "cueClass" + styleClassTable.size();
                        styleClassTable.put(style, cueClass);
                    }
                }
                // Keyed by the CAD ID, not the database ID, because the client identifies rows by
                // CAD ID.
                objectCueClassTable.put(objectInfo.get("cadid"), cueClass);
            }
            // Style class table first, object cue class table second; the return below keeps the
            // table elements from being appended.
            customViewData.addElement(styleClassTable);
            customViewData.addElement(objectCueClassTable);
            return;
        }

        // Built before row evaluation so that the header data is in hand whether or not rows are
        // evaluated.
        Hashtable htTabsDataTable = getTabsDataTableForCustomView(context);

        // The system-table flag decides how the table name is filtered and how rows are evaluated,
        // so the same flag is passed to both calls.
        boolean isSystemTable = configUIUtil.isSystemTable(context,
                selectedCustomTable);
        String sCustomTableNameFiltered = configUIUtil
                .getFilteredMatrixTableName(selectedCustomTable,
                        isSystemTable);
        // No rows are evaluated for the default table, whether it is named "Default" in any letter
        // case or by its localized, trimmed resource name; htCustomTableRow then stays an empty
        // Hashtable.
        if (!selectedCustomTable.equalsIgnoreCase("Default")
                && !selectedCustomTable.equals(integSessionData
                        .getResourceBundle().getString(
                                "mcadIntegration.Server.FieldName.DefaultTableName")
                        .trim())) {
        	
            htCustomTableRow = configUIUtil.evaluateCustomViewTableRow(context, sCustomTableNameFiltered,
                            customTableInputObjectList, isSystemTable);
        }
        // Tabs table first, row table second; the order is what consumers of serverResponse rely
        // on.
        customViewData.addElement(htTabsDataTable);
        customViewData.addElement(htCustomTableRow);

        logger.log("[IEFConfigUIDataCreator.buildCustomViewData] Got Custom View Data", MCADLogger.DEBUG);
    }
    
    /**
     * Produces a Hashtable with "TableColumnData" (the custom table's column descriptors),
     * "HeaderPage" (URL of the header JSP) and, for a recognised page name, "TableHeader" (an HTML
     * row string). It is public, so it can also be called directly, but it relies on the fields
     * set by the constructor.
     */
    public Hashtable getTabsDataTableForCustomView(Context context) throws Exception{
    	   Hashtable htTabsDataTable = new Hashtable();
           // Each element is read below as a Hashtable carrying at least "ColumnName" and
           // "ColumnWidth".
           Vector vCustomTableHeader = configUIUtil
                   .getCustomTableHeaderData(context,
                           selectedCustomTable);
           
           // Hex-encoded so the table name can be passed safely as a URL query parameter.
           String sDefaultTableName = MCADUrlUtil
                   .hexEncode(selectedCustomTable);
           htTabsDataTable.put("TableColumnData", vCustomTableHeader);
           htTabsDataTable.put("HeaderPage",
                   "MCADCustomViewHeader.jsp?integrationName=" + integrationName
                           + "&defaultTableName=" + sDefaultTableName);

           // Exact, case-sensitive match on the page name; a page name not listed here leaves out
           // "TableHeader", and the caller must cope with its absence.
           if( functionalPageName.equals("Checkin") ){
        	   htTabsDataTable.put("TableHeader",
                       getCheckinTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("LockUnlock") ){
        	   htTabsDataTable.put("TableHeader",
                       getLockUnlockTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("Checkout") ){
        	   htTabsDataTable.put("TableHeader",
                       getCheckoutTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("RecognizeVersion") ){
        	   htTabsDataTable.put("TableHeader",
                       getRecognizeVersionTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("DesignChangeReport") ){
        	   htTabsDataTable.put("TableHeader",
                       getDesignChangeReportTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("Finalization") ){
        	   htTabsDataTable.put("TableHeader",
                       getFinalizationTableHeader(vCustomTableHeader));
           }
           else if( functionalPageName.equals("SaveAs") ){
        	   htTabsDataTable.put("TableHeader",
                       getSaveAsTableHeader(vCustomTableHeader));
           } 
           else if( functionalPageName.equals("StartDesign") ){
        	   // The preference attribute name is resolved to its actual name before the global
        	   // config is queried with it.
        	   String loadObjectsInCADToolPrefSymbolicName = MCADMxUtil.getActualNameForAEFData(context,
                       "attribute_IEF-Pref-MCADInteg-LoadObjectsInCADTool");
               String loadObjectsInCADToolPrefValue = globalConfigObject
                       .getPreferenceType(loadObjectsInCADToolPrefSymbolicName);
               // A preference type of "UNSUPPORTED" passes true, which drops the extra placeholder
               // heading columns from the StartDesign header.
               htTabsDataTable.put("TableHeader",
                       getStartDesignTableHeader(vCustomTableHeader,loadObjectsInCADToolPrefValue
                    				.equals("UNSUPPORTED")));               
           }
           else if( functionalPageName.equals("EBOMSynch") ){
        	   htTabsDataTable.put("TableHeader",
                       getEBOMSynchTableHeader(vCustomTableHeader));
           }
           return htTabsDataTable;

    	
    }

    /**
     * Check-in header row: Name, a select-all checkbox, Assign Folder, then each custom column.
     * Each column is rendered as a heading cell followed by a spacer cell, so N custom columns add
     * 2N cells.
     */
    private String getCheckinTableHeader(Vector vCustomTableHeader) {
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer.append("<td align='left' height='18' width='"
                + integSessionData
                        .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                + "' class='heading' nowrap='true' >"
                + "&nbsp;"
                + integSessionData
                        .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                + "&nbsp;" + "</td>"
                + "<td class='heading'"
                + ">&nbsp;</td>");

        // The checkbox sits in a form named nodeSelectionHeader and calls the parent frame's
        // changeSelectionForAll with itself when clicked.
        tableHeaderBuffer
                .append("<form name='nodeSelectionHeader'>");
        tableHeaderBuffer
                .append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll'"
                        + " onClick='parent.changeSelectionForAll(this)'/></td>");
        tableHeaderBuffer.append("<td class='heading'></td>");
        tableHeaderBuffer.append("</form>");

        //Insert header for Assign Folder Column
        String columnName = integSessionData
        .getStringResource("mcadIntegration.Server.ColumnName.AssignFolder");

        // The width here is an unquoted attribute value taken from properties, unlike the quoted
        // width on the Name cell.
        tableHeaderBuffer.append("<td align='left' width="
                + integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AssignFolder")
                + " class='heading' nowrap='true' >"
                + columnName
                + "&nbsp;</td>");
        tableHeaderBuffer
        .append("<td class='heading'>&nbsp;</td>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // Custom column names and widths are inserted as given, in the order the custom table
        // header lists them.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            columnName = (String) htColumnData
                    .get("ColumnName");
            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">"
                    + columnName
                    + "&nbsp;" + "</td>" + "<td class='heading'"
                    + ">&nbsp;</td>");
        }
        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }
    
    /**
     * Lock/unlock header row: Name, Lock and Unlock headings, then the custom columns. It has no
     * select-all checkbox because selection happens through the lock and unlock columns.
     */
    private String getLockUnlockTableHeader(Vector vCustomTableHeader) {
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer.append("<td align='left' height='18' width='"
                + integSessionData
                        .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                + "' class='heading' nowrap='true' >"
                + "&nbsp;"
                + integSessionData
                        .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                + "&nbsp;" + "</td>"
                + "<td class='heading'"
                + ">&nbsp;</td>");

        // Insert header for the 'Lock' column
        tableHeaderBuffer.append("<td align='left' height='18' width='"
                + integSessionData
                        .getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn")
                + "' class='heading' nowrap='true' >"
                + "&nbsp;"
                + integSessionData
                        .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Lock")
                + "&nbsp;" + "</td>"
                + "<td class='heading'"
                + ">&nbsp;</td>");
        
        // Insert header for the 'Unlock' column
        tableHeaderBuffer.append("<td align='left' height='18' width='"
                + integSessionData
                        .getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn")
                + "' class='heading' nowrap='true' >"
                + "&nbsp;"
                + integSessionData
                        .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Unlock")
                + "&nbsp;" + "</td>"
                + "<td class='heading'"
                + ">&nbsp;</td>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            // Each custom column again yields a heading cell plus a spacer cell.
            String columnName = (String) htColumnData
                    .get("ColumnName");
            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">"
                    + columnName
                    + "&nbsp;" + "</td>" + "<td class='heading'"
                    + ">&nbsp;</td>");
        }
        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }

    /**
     * Check-out header: column descriptors are collected into a list first, so that a subclass can
     * extend it before any HTML is rendered. The list is then turned into cells by ColumnType.
     */
    private String getCheckoutTableHeader(Vector vCustomTableHeader) {
        // Setup a list of elements to be added to the table
        Vector vHeaders = new Vector();

        // Insert header for the 'Name' column
        String stringKey = integSessionData
                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name");
        // Uses the localized name as both the ID and the display name of the column.
        Hashtable htColumn = new Hashtable(4);
        htColumn.put("ColumnID", stringKey);
        htColumn.put("ColumnName", stringKey);
        htColumn
                .put(
                        "ColumnWidth",
                        integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.CustomColumn"));
        htColumn.put("ColumnType",
                "label");
        vHeaders.addElement(htColumn);
        htColumn = null;

        // Insert header for the 'Select all' checkbox column
        htColumn = new Hashtable(1);
        htColumn.put("ColumnType",
                "checkbox");
        vHeaders.addElement(htColumn);
        htColumn = null;

        // Insert header for the 'Checked Out Changes' column
        // if case of pre checkout evaluation
        if (integSessionData.getLocalConfigObject()
                .isPreCheckOutEvaluationEnabled(integrationName)) {
            stringKey = integSessionData
                    .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.CheckCheckout");
            htColumn = new Hashtable(4);
            htColumn.put("ColumnType",
                    "label");
            htColumn.put("ColumnID", stringKey);
            htColumn.put("ColumnName", stringKey);
            htColumn
                    .put(
                            "ColumnWidth",
                            integSessionData
                                    .getPropertyValue("mcadIntegration.Server.ColumnName.CheckCheckout"));
            vHeaders.addElement(htColumn);
            htColumn = null;
        }

        // Insert header for the 'Lock' column
        stringKey = integSessionData
                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Lock");
        htColumn = new Hashtable(4);
        htColumn.put("ColumnType",
                "label");
        htColumn.put("ColumnID", stringKey);
        htColumn.put("ColumnName", stringKey);
        htColumn
                .put(
                        "ColumnWidth",
                        integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn"));
        vHeaders.addElement(htColumn);
        htColumn = null;

        // Append the custom table columns
        int columnCount = vCustomTableHeader.size();
        // The custom table's own descriptor Hashtables are added, not copies, so changes made by
        // the extension hook also affect TableColumnData.
        for (int i = 0; i < columnCount; i++) {
            htColumn = (Hashtable) vCustomTableHeader.elementAt(i);
            vHeaders.addElement(htColumn);
        }

        // Allow extensions here
        getExtendedCheckoutTableHeader(vHeaders);

        // Build the table header
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");
        // Example: with pre-checkout off and two custom columns the list is Name, checkbox, Lock,
        // c1, c2, giving ten cells in the row.
        columnCount = vHeaders.size();
        for (int i = 0; i < columnCount; i++) {

            Hashtable htColumnData = (Hashtable) vHeaders.elementAt(i);
            String columnType = (String) htColumnData
                    .get("ColumnType");

            // A descriptor without ColumnType is treated as a label column.
            if (columnType != null
                    && columnType
                            .equalsIgnoreCase("checkbox")) {
                // The checkbox descriptor renders as the select-all form followed by an empty
                // spacer cell.
                tableHeaderBuffer
                        .append("<form name='nodeSelectionHeader'>");
                tableHeaderBuffer
                        .append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll'"
                                + " onClick='parent.changeSelectionForAll(this)'/></td>");
                tableHeaderBuffer.append("<td class='heading'></td>");
                tableHeaderBuffer.append("</form>");
            } else {
                String columnName = (String) htColumnData
                        .get("ColumnName");
                tableHeaderBuffer.append("<td align='left' width="
                        + (String) htColumnData
                                .get("ColumnWidth")
                        + " class='heading' "
                        + "nowrap='true' >"
                        + columnName
                        + "&nbsp;"
                        + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");
            }

        }
        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }

    // Allows extension in derived class
    protected void getExtendedCheckoutTableHeader(Vector v) {
        // Do nothing in base class
    }

    // Returns table header for 'Recognize Version' command
    private String getRecognizeVersionTableHeader(Vector vCustomTableHeader) {
        // Only the Name column and the custom columns are shown; there is no select-all checkbox
        // on this page.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer
                .append("<td align='left' height='18' width='"
                        + integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                        + "' class='heading' nowrap='true' >"
                        + "&nbsp;"
                        + integSessionData
                                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                        + "&nbsp;" + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // The custom columns are rendered the same way as in the other builders: a left-aligned
        // heading cell plus a spacer.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            String columnName = (String) htColumnData
                    .get("ColumnName");

            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
                    + ">&nbsp;</td>");
        }

        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }

    // Returns table header for 'Display Design Change' command
    private String getDesignChangeReportTableHeader(
            Vector vCustomTableHeader) {
        // Same layout as the Finalization and SaveAs headers: Name, a select-all checkbox, then
        // the custom columns.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer
                .append("<td align='left' height='18' width='"
                        + integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                        + "' class='heading' nowrap='true' >"
                        + "&nbsp;"
                        + integSessionData
                                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                        + "&nbsp;" + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");

        // Insert header for the 'Select' column
        tableHeaderBuffer
                .append("<form name='nodeSelectionHeader'>");
        tableHeaderBuffer
                .append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll'"
                        + " onClick='parent.changeSelectionForAll(this)'/></td>");
        tableHeaderBuffer.append("<td class='heading'></td>");
        tableHeaderBuffer.append("</form>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // Spacer cells keep the header in step with data rows that use two cells per column.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            String columnName = (String) htColumnData
                    .get("ColumnName");

            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
                    + ">&nbsp;</td>");
        }

        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }

    // Returns table header for finalization command
    private String getFinalizationTableHeader(Vector vCustomTableHeader) {
        // Name, the select-all checkbox form, then the custom columns, as in the design change
        // report header.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer
                .append("<td align='left' height='18' width='"
                        + integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                        + "' class='heading' nowrap='true' >"
                        + "&nbsp;"
                        + integSessionData
                                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                        + "&nbsp;" + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");

        // Insert header for the 'Select' column
        tableHeaderBuffer
                .append("<form name='nodeSelectionHeader'>");
        tableHeaderBuffer
                .append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll'"
                        + " onClick='parent.changeSelectionForAll(this)'/></td>");
        tableHeaderBuffer.append("<td class='heading'></td>");
        tableHeaderBuffer.append("</form>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // Widths come from the custom table descriptors, so an empty header Vector yields just
        // Name and checkbox.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            String columnName = (String) htColumnData
                    .get("ColumnName");

            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
                    + ">&nbsp;</td>");
        }

        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }
    
    // Returns table header for SaveAs command
    private String getSaveAsTableHeader(Vector vCustomTableHeader) {
        // Name, the select-all checkbox form, then the custom columns, identical in structure to
        // the finalization header.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer
                .append("<td align='left' height='18' width='"
                        + integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                        + "' class='heading' nowrap='true' >"
                        + "&nbsp;"
                        + integSessionData
                                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                        + "&nbsp;" + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");

        // Insert header for the 'Select' column
        tableHeaderBuffer
                .append("<form name='nodeSelectionHeader'>");
        tableHeaderBuffer
                .append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll'"
                        + " onClick='parent.changeSelectionForAll(this)'/></td>");
        tableHeaderBuffer.append("<td class='heading'></td>");
        tableHeaderBuffer.append("</form>");

        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // The loop appends two cells per custom column, for example six cells for three columns.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            String columnName = (String) htColumnData
                    .get("ColumnName");

            tableHeaderBuffer.append("<td align='left' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
                    + ">&nbsp;</td>");
        }

        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }
    
 // Returns table header for EBOM Synch command
    private String getEBOMSynchTableHeader(Vector vCustomTableHeader) {
        // Name followed by the custom columns, with no selection column.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

    	
    	tableHeaderBuffer
        .append("<td align='left' height='18' width='"
                + integSessionData
                        .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                + "' class='heading' nowrap='true' >"
                + "&nbsp;"
                + integSessionData
                        .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                + "&nbsp;" + "</td>"
                + "<td class='heading'"
                + ">&nbsp;</td>");
	
//	 Insert header for other columns
	int columnCount = vCustomTableHeader.size();
	for (int i = 0; i < columnCount; i++) {
	    Hashtable htColumnData = (Hashtable) vCustomTableHeader
	            .elementAt(i);
	    String columnName = (String) htColumnData
	            .get("ColumnName");
	
	    // Unlike the other builders, custom column headings here are centered rather than
	    // left-aligned.
	    tableHeaderBuffer.append("<td align='center' width="
	            + (String) htColumnData
	                    .get("ColumnWidth")
	            + " class='heading' nowrap='true' "
	            + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
	            + ">&nbsp;</td>");
	}

	tableHeaderBuffer.append("</tr>");
	return tableHeaderBuffer.toString();

    }
    
 // Returns table header for StartDesign command
    private String getStartDesignTableHeader(Vector vCustomTableHeader,boolean isPreferenceUnsupported) {
        // Name heading centered, an optional blank placeholder pair, then centered custom column
        // headings.
        StringBuffer tableHeaderBuffer = new StringBuffer("<tr>");

        // Insert header for the 'Name' column
        tableHeaderBuffer
                .append("<td align='center' height='18' width='"
                        + integSessionData
                                .getPropertyValue("mcadIntegration.Server.ColumnName.Name")
                        + "' class='heading' nowrap='true' >"
                        + "&nbsp;"
                        + integSessionData
                                .getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                        + "&nbsp;" + "</td>"
                        + "<td class='heading'"
                        + ">&nbsp;</td>");

        // Insert header for the 'Select' column
		if (!isPreferenceUnsupported) {
            // The placeholder pair has no checkbox; it is emitted only when the load-in-CAD-tool
            // preference is supported, keeping header and row cell counts matched.
            tableHeaderBuffer
                    .append("<td align='center' class='heading'>&nbsp;</td>");
            tableHeaderBuffer.append("<td class='heading'></td>");
        }
        // Insert header for other columns
        int columnCount = vCustomTableHeader.size();
        // Each custom column adds a centered heading cell plus a spacer cell, after the optional
        // placeholder.
        for (int i = 0; i < columnCount; i++) {
            Hashtable htColumnData = (Hashtable) vCustomTableHeader
                    .elementAt(i);
            String columnName = (String) htColumnData
                    .get("ColumnName");

            tableHeaderBuffer.append("<td align='center' width="
                    + (String) htColumnData
                            .get("ColumnWidth")
                    + " class='heading' nowrap='true' "
                    + ">" + columnName + "&nbsp;" + "</td><td class='heading'"
                    + ">&nbsp;</td>");
        }

        tableHeaderBuffer.append("</tr>");
        return tableHeaderBuffer.toString();
    }

}
