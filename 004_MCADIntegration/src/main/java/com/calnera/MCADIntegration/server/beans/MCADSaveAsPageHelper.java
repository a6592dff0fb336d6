/*
 * Builds the data behind a Save As page for CAD objects: the tab definitions, the column header
 * data and HTML header row, and one row map per object with its name, revision, version and
 * revision lists, lock status, folder, family data and a proposed target name and target revision.
 * getTabsDataTable drives the header side, and getNodeMatrixData is called once per object for the
 * rows. The setters must be called before getNodeMatrixData, because it reads the options they
 * store on every call. Two pieces of state carry over between rows: the family revision saved by a
 * family-like row, which later instance rows use, and a cache of family structures keyed by family
 * object id.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Two protected hooks, which do nothing here, let subclasses add header columns and row entries
 * after the built-in ones.
 */
public class MCADSaveAsPageHelper
{
    private String integrationName = null;
    private MCADServerLogger logger = null;
    private MCADLocalConfigObject localConfigObject = null;
    private MCADIntegrationSessionData integSessionData = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private MCADMxUtil util = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private IEFConfigUIUtil configUIUtil = null;
    private MCADFolderUtil folderUtil = null;
    /**
     * Resolved once in the constructor and used in getNodeMatrixData to read each object's CAD
     * type attribute, on which every family, instance and drawing class check depends.
     */
    private String cadTypeAttrActualName = "";

    /**
     * The Save As custom table name, resolved once in the constructor. It is hex-encoded into the
     * CustomView header page URL and is always the table used for each row's CUSTOM_TABLE data.
     */
    private String defaultCustomTable = null;

    /**
     * Cache of family structures keyed by family object id, filled by
     * getFamilyStructureRecursively on the first request for a family and then reused for every
     * later row of that family while this helper lives.
     */
    private Hashtable familyidInstanceStructureTable = new Hashtable();
    /**
     * Filled together with the structure table in the same recursive call and returned as-is by
     * its getter.
     */
    private Hashtable familyidInstanceAttrTable = new Hashtable();

    // The keys of Hashtable
    public static final String DESIGN                         = "Design";
    /**
     * The public constants from here on are the keys of the row Hashtable built by
     * getNodeMatrixData. DESIGN, REVISION and TITLE double as column ids in the header data.
     */
    public static final String NAME                           = "Name";
    public static final String REVISION                       = "Revision";
    public static final String VERSION                        = "Version";
    public static final String LOCK_STATUS                    = "LockStatus";
    public static final String FINALIZED_VERSION              = "FinalizedVersion";
    public static final String CUSTOM_TABLE                   = "CustomTable";
    public static final String CAD_TYPE                       = "CADType";
    public static final String BUSINESS_OBJECT_ID             = "BusinessObjectId";
    public static final String CUE_CLASS                      = "CUECLASS";
    public static final String INSTANCES_STRUCTURE            = "InstanceStructure";
    public static final String FOLDER_ID                      = "FolderId";
    public static final String FOLDER_PATH                    = "FolderPath";
    public static final String FOLDER_TITLE_PATH              = "FolderTitlePath";
    public static final String IS_ASSIGN_FOLDER_ENABLE        = "IsAssignFolderEnable";
    public static final String REVISIONS_LIST                 = "RevisionsList";
    public static final String VERSIONS_LIST                  = "VersionsList";
    public static final String FAMILYID                       = "FamilyID";
    /**
     * Target revision saved by the most recent family-like row. Empty means none has been saved,
     * so instance rows keep the revision of their own family object.
     */
    private String familyRev = "";
    public static final String TARGET_REVISION                = "TargetRevision";
    public static final String REV_SEQUENCE                   = "RevSequence";
    /**
     * HasFiles and AutoName are put into a row only when object and file names are configured to
     * differ.
     */
    public static final String HasFiles  = "HasFiles";
    public static final String AutoName = "AutoName";
    public static final String TITLE = "Title";
    public static final String STD_PART                      = "StdPart";
    public static final String COMMON_PART                    = "CommonPart";
    public static final String TARGET_NAME                    = "TargetName";
    /**
     * Filled from the silentSaveAs field exactly as set, with "false" by default.
     */
    public static final String SILENT_SAVEAS = "silentSaveAs";

    /**
     * Passed to the isReuse JPO check and, only when it and replaceString are both non-empty,
     * allows that check to run.
     */
    private String regExpression = null;
    /**
     * Suffix added to a name or title to form the target name. The literal text "null" counts as
     * no suffix, and in advanced duplicate mode "useTitle" means the operation value is used
     * instead.
     */
    private String replaceString = null;
    /**
     * Sent four times, in argument slots 6 to 9, to the isExclude JPO check.
     */
    private String stdPartPrefix = null;
    /**
     * Explicit folder chosen by the caller. When it is set, it takes precedence over the
     * configured default folder in every row.
     */
    private String folderId	= null;
    private String silentSaveAs = "false";
    private String cadDrwSeries = null;
    private String cadModelSeries = null;
    /**
     * False until setAdvancedDuplicateOptions is called, and it is never reset after that.
     */
    private Boolean isAdvancedDuplicate =false;
    /**
     * Maps an object's physical id to an "operation|value" string and is read only in advanced
     * duplicate mode.
     */
    private HashMap operationsMap = null;
    // Cue style -> CSS class; stays empty since every node's cue class is empty
    private Hashtable styleClassTable = new Hashtable();

    /**
        Constructor
     */
    public MCADSaveAsPageHelper(Context context, MCADIntegrationSessionData iSessionData, String integName) throws Exception
    {
        // The session supplies the logger and both config objects, so it must be assigned before
        // anything else here.
        integSessionData = iSessionData;
        integrationName  = integName;
        logger           = integSessionData.getLogger();

        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
        // A missing config object is only logged and construction goes on. The header and row
        // methods then call globalConfigObject without any further check.
        if(globalConfigObject == null)
            logger.log("[MCADSaveAsPageHelper.MCADSaveAsPageHelper] " +
                                 "Failed to get Global Config Object", MCADLogger.ERROR);

        localConfigObject = integSessionData.getLocalConfigObject();
        if(localConfigObject == null)
            logger.log("[MCADSaveAsPageHelper.MCADSaveAsPageHelper] " +
                                            "Failed to get Local Config Object", MCADLogger.ERROR);
        util    = new MCADMxUtil(context, logger,integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
        configUIUtil= new IEFConfigUIUtil(context, integSessionData, integName);
        // Resolves the actual attribute name behind the CADType symbolic name once, so it is not
        // looked up per row.
        cadTypeAttrActualName = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_CADType");
        // The default custom table is looked up for the "SaveAs" page.
        defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName,"SaveAs",integSessionData);
        folderUtil = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    }

    //---------------------------------------------------------------------------
    // This method returns the list of Tabs on top of the SaveAs page.
    //---------------------------------------------------------------------------
    public Vector getTabsList()
    {
        // The entries are the same keys under which getTabsDataTable stores each tab's data.
        Vector tabList = new Vector(3);
        tabList.addElement("SaveAs");
        tabList.addElement("CustomView");

        return tabList;
    }

    //---------------------------------------------------------------------------
    // This method returns the page specific data about each tab.
    //---------------------------------------------------------------------------
    public Hashtable getTabsDataTable(Context context, String customTbl) throws Exception
    {
        // Maps each tab key to its own Hashtable with Label, TableColumnData, TableHeader and the
        // header, content and footer page names.
        Hashtable tabsData = new Hashtable();

        // Tab : SaveAs
        Vector tableColumnData = getSaveAsTableHeaderData(context);
        Hashtable curTabData = new Hashtable();
        curTabData.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Title.SaveAs"));
        curTabData.put("TableColumnData", tableColumnData);
        curTabData.put("TableHeader", getSaveAsTableHeader(tableColumnData));
        curTabData.put("HeaderPage", "MCADSaveAsHeader.jsp"+"?integrationName="+integrationName);
        curTabData.put("ContentPage", "IEFTreeTableContent.jsp");
        curTabData.put("FooterPage", "MCADSaveAsFooter.jsp"+"?integrationName="+integrationName);
        tabsData.put("SaveAs", curTabData);

        // The CustomView columns come from the customTbl argument, while the header page URL below
        // carries defaultCustomTable. The two can name different tables.
        tableColumnData = configUIUtil.getCustomTableHeaderData(context, customTbl);

        curTabData = new Hashtable();
        curTabData.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
        curTabData.put("TableColumnData", tableColumnData);
        curTabData.put("TableHeader", getSaveAsTableHeader(tableColumnData));

        // Hex-encoding lets the table name sit in a query string with no further escaping.
        String encodedTable = MCADUrlUtil.hexEncode(defaultCustomTable);
        curTabData.put("HeaderPage", "MCADCustomViewHeader.jsp"+"?integrationName="+integrationName +"&defaultTableName="+encodedTable);
        curTabData.put("ContentPage", "MCADCustomViewContent.jsp");
        // Both tabs point to the same footer page.
        curTabData.put("FooterPage", "MCADSaveAsFooter.jsp"+"?integrationName="+integrationName);
        tabsData.put("CustomView", curTabData);

        return tabsData;
    }

    //---------------------------------------------------------------------------
    // This method returns the data needed to display table header.
    //
    // This data will consist of information needed to display the column
    // headers with given name and width.
    //---------------------------------------------------------------------------
    private Vector getSaveAsTableHeaderData(Context context) throws Exception
    {
        // Fixed column order: Title, Design, Revision, Applied Lateral View, SaveAs or
        // SaveAsTitle, optional AssignFolder, optional AssignPart and Specification,
        // TargetRevision, then any extension columns. With the folder preference HIDDEN and part
        // assignment off, six columns are built.
        Vector vecHeaderData = new Vector(10);

        // Creating column information for Title
        Hashtable  colHeaderData = new  Hashtable(6);
        colHeaderData.put("ColumnID", TITLE);
        colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
        colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
        vecHeaderData.addElement(colHeaderData);

        // Creating column information for Design
        colHeaderData = new  Hashtable(6);
        colHeaderData.put("ColumnID", DESIGN);
        colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
        colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
        vecHeaderData.addElement(colHeaderData);

        // Creating column information for Revision
        colHeaderData = new  Hashtable(6);
        colHeaderData.put("ColumnID", REVISION);
        colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
        colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
        vecHeaderData.addElement(colHeaderData);

        // Creating column information for Applied Lateral View
        colHeaderData = new  Hashtable(6);
        colHeaderData.put("ColumnID", "AppliedLateralViewDisplay");
        colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AppliedLateralView"));
        colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AppliedLateralView"));
        vecHeaderData.addElement(colHeaderData);

        // Creating column information for SaveAs Title if object and file names are different, else for SaveAs
        if (globalConfigObject.isObjectAndFileNameDifferent()){
            colHeaderData = new  Hashtable(6);
            colHeaderData.put("ColumnID", "SaveAsTitle");
            colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.SaveAsTitle"));
            colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SaveAsTitle"));
            vecHeaderData.addElement(colHeaderData);
        }
        else{
        	colHeaderData = new  Hashtable(6);
            colHeaderData.put("ColumnID", "SaveAs");
            colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.SaveAs"));
            colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.SaveAs"));
            vecHeaderData.addElement(colHeaderData);
        }

        // The folder preference type decides whether the AssignFolder column is shown. Each row
        // repeats this lookup to set IS_ASSIGN_FOLDER_ENABLE.
        String preference = globalConfigObject.getPreferenceType(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-DefaultFolder"));

        // The compare ignores case, so "hidden" hides the column as well.
        if(!preference.equalsIgnoreCase("HIDDEN")) {
               // Creating column information for Assign Folder
               colHeaderData = new  Hashtable(3);
               colHeaderData.put("ColumnID", "AssignFolder");
               colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AssignFolder"));
               colHeaderData.put("ColumnWidth",MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AssignFolder"));
               vecHeaderData.addElement(colHeaderData);
        }

        // Creating column information for Assign Part
        if(globalConfigObject.isAssignCADModelNameFromPart()) {
        	// AssignPart and Specification are added together or not at all.
        	colHeaderData = new  Hashtable(3);
            colHeaderData.put("ColumnID", "AssignPart");
            colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AssignPart"));
            colHeaderData.put("ColumnWidth",MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AssignPart"));
            vecHeaderData.addElement(colHeaderData);

        	// Creating column information for Specification
            colHeaderData = new  Hashtable(3);
            colHeaderData.put("ColumnID", "Specification");
            colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Specification"));
            colHeaderData.put("ColumnWidth",MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Specification"));
            vecHeaderData.addElement(colHeaderData);
            
        }

        // Creating column information for Target Revision
    	colHeaderData = new  Hashtable(6);
        colHeaderData.put("ColumnID", "TargetRevision");
        colHeaderData.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.TargetRevision"));
        colHeaderData.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.TargetRevision"));
        vecHeaderData.addElement(colHeaderData);

        // The hook runs last, so extension columns always follow TargetRevision.
        getExtendedTableHeaderData(context,vecHeaderData);

        return vecHeaderData;
    }

    /*
     * To be overridden by extending components
     */
    protected void getExtendedTableHeaderData(Context context, Vector vecHeaderData){
    	
    }

    //---------------------------------------------------------------------------
    // This method returns the header for Node Matrix table.
    //---------------------------------------------------------------------------
    private String getSaveAsTableHeader(Vector headerData)
    {
        // Builds one HTML table row: a fixed Name column and a select-all checkbox come first,
        // then one cell per header-data entry. Each data cell is followed by an empty spacer cell.
        StringBuffer tableHeader = new StringBuffer("<tr>");

        // Left Column Fixed for Name
        tableHeader.append("<td align='left' height='18' width='");
        tableHeader.append(MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name"));
        tableHeader.append("' class=heading nowrap >&nbsp;");
        tableHeader.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name"));
        tableHeader.append("&nbsp;</td>");
        tableHeader.append("<td class=heading>&nbsp;</td>");

        // Column for Multiselect
        tableHeader.append("<form name='nodeSelectionHeader'>");
        tableHeader.append("<td align='center' class=heading>" +
                               "<input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'>" +
                               "</td>");
        tableHeader.append("<td class=heading></td>");
        tableHeader.append("</form>");

        // Rest of the columns
        for(int c=0; c<headerData.size(); c++)
        {
            Hashtable mapColData = (Hashtable)headerData.elementAt(c);
            String colName  = (String) mapColData.get("ColumnName");
            // ColumnWidth is placed unquoted and ColumnName as given. String concatenation turns a
            // missing width into the text "width=null".
            tableHeader.append("<td align='left' width="+
                        (String) mapColData.get("ColumnWidth")   +
                        " class=heading nowrap >" + colName + "&nbsp;</td>");
            tableHeader.append("<td class=heading>&nbsp;</td>");
        }

        tableHeader.append("</tr>");

        return tableHeader.toString();
    }

    //---------------------------------------------------------------------------
    // This method returns the Business Object ID of the given revision to be
    // navigated to when laterally navigating.
    //
    // The revisions of the selected object are searched first. If none matches,
    // the minor objects of a major object, or the revisions of the major object
    // of a minor object, are searched.
    //---------------------------------------------------------------------------
    public String getLaterallyNavigatedBusObjectID(Context context, String busObjectIDToCheck, String latestRevision) throws MCADException
    {
        // Stays null when no revision matches, and null is then returned.
        String busIDOfRevision = null;

        try
        {
            BusinessObject selectedBusObject = new BusinessObject(busObjectIDToCheck);
            selectedBusObject.open(context);
            String selectedBusObjectType = selectedBusObject.getTypeName();
            String selectedBusObjectName = selectedBusObject.getName();

            // True for a major object. The same flag then selects which lists are searched and
            // whether a file check is skipped.
            boolean checkForFilesOnly    = util.isMajorObject(context, busObjectIDToCheck);

            // For a major, its own revisions are searched with no file check. For a minor, its
            // revisions are searched and a match without files resolves to its major.
            busIDOfRevision = getBusIDOfRevision(context,
                                                 selectedBusObject.getRevisions(context),
                                                 selectedBusObjectType,
                                                 latestRevision,
                                                 checkForFilesOnly);

            // Major with no matching revision: its minors are searched next, so a match without
            // files maps back to the major id.
            if(busIDOfRevision == null && checkForFilesOnly)
            {
                // always major object hence find the corresponding minor
                busIDOfRevision = getBusIDOfRevision(context,
                                                     util.getMinorObjects(context, selectedBusObject),
                                                     selectedBusObjectType,
                                                     latestRevision,
                                                     false);
            }

            // Minor with no matching revision: the major's revisions are searched with no file
            // check. For example, a minor at revision A asked for B returns the id of the major's
            // revision B.
            if(busIDOfRevision == null && !checkForFilesOnly)
            {
                // always minor object hence find the corresponding major
                BusinessObject majorObjBO   = util.getMajorObject(context, selectedBusObject);
                majorObjBO.open(context);
                BusinessObjectList revisions = majorObjBO.getRevisions(context);
                majorObjBO.close(context);
                busIDOfRevision = getBusIDOfRevision(context,
                                                     revisions,
                                                     selectedBusObjectType,
                                                     latestRevision,
                                                     true);
            }

            selectedBusObject.close(context);
        }
        catch (Exception e)
        {
            // Any failure, including a lookup that yields no major, is passed to createException
            // with the original exception as cause.
            MCADServerException.createException(e.getMessage(), e);
        }

        return busIDOfRevision;
    }

    /*
     * This method returns the BusinessObjectId of the object in the list whose revision matches
     * latestRevision. Without bFileCheck, a matching object without files resolves to its major object.
     */
    private String getBusIDOfRevision(Context context, BusinessObjectList revisions,String selectedBusObjectType,
            String latestRevision,boolean bFileCheck) throws MCADException, MatrixException
    {
        // Scans the list in order and stops at the first revision equal to latestRevision,
        // ignoring case. An empty list or no match returns null.
        String revisionBusID = null;
        String revision = null;
        for(int i=0; i<revisions.size(); i++)
        {
            BusinessObject currBO = (BusinessObject)revisions.getElement(i);
            // Each object is opened only long enough to read its id and revision and is closed
            // before the check.
            currBO.open(context);
            String currBusID         = currBO.getObjectId();
            revision = currBO.getRevision();
            currBO.close(context);

            if(revision.equalsIgnoreCase(latestRevision))
            {
                if(bFileCheck)
                {
                    revisionBusID = currBusID;
                }
                else
                {
                    // Without the file check, a matching object that has files is returned as it
                    // is, and one without files is replaced by its major object's id.
                    if(util.hasFiles(context, currBusID))
                    {
                        revisionBusID = currBusID;
                    }
                    else
                    {
                        revisionBusID = util.getMajorObjectId(context, currBusID);
                    }
                }

                break;
            }
        }

        logger.logDebug("[MCADSaveAsPageHelper.getBusIDOfRevision()] :- revisionBusID : - "+ revisionBusID );
        return revisionBusID;
    }

    //---------------------------------------------------------------------------
    //   This method takes object id as input, on the basis of Object Ids it will
    //   have to provide below datamappings for table rows.
    //
    //  DESIGN                 : CAD Object Type
    //  NAME                   : CAD Object Name
    //  REVISION               : CAD Object Revision
    //  VERSION                : CAD Object Version
    //  CUSTOM_TABLE           : Data for the Custom View columns
    //  BUSINESS_OBJECT_ID     : Object ID of the Object to be sent back to the server for Operation to be performed on.
    //  CAD_TYPE               : CAD Type of the Object
    //  CUE_CLASS              : Always empty
    //  INSTANCES_STRUCTURE    : Family structure of a Family Like object (Hashtable)
    //  FOLDER_ID              : Folder ID of the selected CAD Object
    //  FOLDER_PATH            : Folder Path of the selected CAD Object
    //  IS_ASSIGN_FOLDER_ENABLE: Indicates whether Folder assignment is enabled
    //  REVISIONS_LIST         : it is list of all the Revisions connected to this Object
    //  VERSIONS_LIST          : it is list of all the Versions for above Revision
    //
    //---------------------------------------------------------------------------
    public Hashtable getNodeMatrixData(Context context, String busObjectId) throws Exception
    {
        // Filled in full only on success. A MatrixException is handed to createException, and any
        // other exception propagates.
        Hashtable mapNodeMatrixData = new Hashtable();

        try
        {

            // Opened here and closed only at the end of the try block.
            BusinessObject currentBO = new BusinessObject(busObjectId);
            currentBO.open(context);
            String cadType = currentBO.getTypeName();
            String cadName = currentBO.getName();
            String cadRevision = currentBO.getRevision();
            // The object's own title, used only to form the target name. The TITLE key is filled
            // from the major object's title instead.
            String cadTitle      = util.getAttributeForBO(context, currentBO, MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

            String isStandardPart = "false";
            String isCommonPart = "false";
            String targetName = "";

            // The target name comes from one of three schemes: the PreSaveAsEvaluation JPO when it
            // is configured, else the advanced duplicate operations, else the plain suffix rule.
            // The auto-name series check further down can then replace it.
            String webJPOName = globalConfigObject.getFeatureJPO("PreSaveAsEvaluation");
            if(webJPOName!= null && webJPOName.length() > 0)
            {
            	String sProjectObjectId = "";
            	// Reads the object's project with MQL. A result beginning "true" has its first
            	// five characters dropped, so "true|xyz" gives "xyz". Any other result leaves the
            	// project empty.
            	String sMQLCommand = "print bus $1 select $2 dump";
            	String [] mqlArgs = new String[2];
            	mqlArgs[0] = busObjectId;
            	mqlArgs[1] = "project";
            	String sMQLResult = util.executeMQL(context, sMQLCommand, mqlArgs);
            	if( sMQLResult.startsWith("true") )
            	{
            		sProjectObjectId = sMQLResult.substring(5);
            	}

                //Calling Web JPO method to get information about Standard Part and Common Part.
                String methodToCheckStandardPart = "isExclude";
                // isExclude receives the name, type and revision, the object id twice, the project
                // id and the standard-part prefix four times.
                String [] argsStandardPart = new String[10];

                /* 0 */ argsStandardPart[0] = cadName;
                /* 1 */ argsStandardPart[1] = cadType;
                /* 2 */ argsStandardPart[2] = cadRevision;
                /* 3 */ argsStandardPart[3] = busObjectId;
                /* 4 */ argsStandardPart[4] = busObjectId;
                /* 5 */ argsStandardPart[5] = sProjectObjectId;
                /* 6 */ argsStandardPart[6] = getStdPartPrefix();
                /* 7 */ argsStandardPart[7] = getStdPartPrefix();
                /* 8 */ argsStandardPart[8] = getStdPartPrefix();
                /* 9 */ argsStandardPart[9] = getStdPartPrefix();

                // Only the first returned element is checked. "TRUE" in any case marks the row as
                // a standard part, and anything else leaves it "false".
                String strReturn[] = (String[]) JPO.invoke(context, "DECPreSaveAsCheck", null, methodToCheckStandardPart, argsStandardPart, String[].class);
                logger.logDebug("isExclude[0] after JPO EXE:"+((strReturn != null && strReturn.length > 0) ? strReturn[0] : null));
                if (strReturn != null && strReturn.length >0)
                {
                	if (strReturn[0] != null && strReturn[0].length() >0)
                	{
                		if (strReturn[0].equalsIgnoreCase("TRUE"))
                		{
                			isStandardPart = "true";
                		}
                	}
                }

                String methodToCheckCommonPart = "isReuse";
                // isReuse receives the same first five values, except that the project slot is
                // empty, then the regular expression and replace string, with the last two slots
                // null.
                String [] argsCommonPart = new String[10];

                /* 0 */ argsCommonPart[0] = cadName;
                /* 1 */ argsCommonPart[1] = cadType;
                /* 2 */ argsCommonPart[2] = cadRevision;
                /* 3 */ argsCommonPart[3] = busObjectId;
                /* 4 */ argsCommonPart[4] = busObjectId;
                /* 5 */ argsCommonPart[5] = "";
                /* 6 */ argsCommonPart[6] = getRegExpression();
                /* 7 */ argsCommonPart[7] = getReplaceString();
                /* 8 */ argsCommonPart[8] = null;
                /* 9 */ argsCommonPart[9] = null;

                //check for common part only when the object is not standard part
                if(isStandardPart.equalsIgnoreCase("false")) {
                //check for common part only when regular expression and replace strings are not null
		            if (getRegExpression() != null && getReplaceString() != null 
		            	&& getReplaceString().length()>0 && getRegExpression().length()>0) {
                        // Runs only for objects that are not standard parts and only when both the
                        // regular expression and the replace string are non-empty.
                        String strReturnCommonPart[] = (String[]) JPO.invoke(context, "DECPreSaveAsCheck", null, methodToCheckCommonPart, argsCommonPart, String[].class);
		                if (strReturnCommonPart != null && strReturnCommonPart.length >0) 
		                {
		                    if (strReturnCommonPart[0] != null && strReturnCommonPart[0].length() >0)
		                    {
		                    	logger.logDebug("isReuse[0] after JPO EXE:"+strReturnCommonPart[0]);
			                	// On "TRUE", element 1 is the id of the object to reuse and its
			                	// name becomes the target name. On "FALSE", element 1 is the
			                	// target name itself. Any other value keeps the defaults.
			                	if (strReturnCommonPart[0].equalsIgnoreCase("TRUE")) 
			                	{
			                		isCommonPart = "true";
			                		String strReuseMajorObjectId = strReturnCommonPart[1];
			                		
			                		BusinessObject reuseBusObj = new BusinessObject(strReuseMajorObjectId);
			                		reuseBusObj.open(context);
			                		targetName = reuseBusObj.getName();
			                		reuseBusObj.close(context);
			                	}  
			                	if (strReturnCommonPart[0].equalsIgnoreCase("FALSE")) 
			                	{
			                		isCommonPart = "false";
			                		targetName = strReturnCommonPart[1];
			                	}	
		                    }
		                }
		            }
                }
            }else if(isAdvancedDuplicate){
            	
            	/* get physical id information*/
            	StringList selects = new StringList();
    	     // The physical id, not the object id, is the key into operationsMap.
    	     selects.add("physicalid");

    	     DomainObject part = DomainObject.newInstance(context, busObjectId);
    	     Map new_part = part.getInfo(context, selects);
    	     String newPhysicalID = (String)new_part.get("physicalid");
    	     String operation ="";
    	     String operationValue="";
            	 
    	     // The entry is split at the first "|" only. "duplicate|Bracket-2" gives the operation
    	     // "duplicate" and the value "Bracket-2", and "reuse" alone gives "reuse" with an
    	     // empty value.
    	     operation = (String) operationsMap.get(newPhysicalID);
    	     if(null != operation){//operation found-process it
    	     	String[] splitresult= operation.split("\\|",2); //operation|value
    	     	operation = splitresult[0];
    	     	if( splitresult.length > 1)
    	     		operationValue = splitresult[1];
    	     }
    	     else{//no operation given, duplicate by default
    	    	 // An object with no entry in the map is treated as a duplicate.
    	    	 operation = "duplicate";
    	     }
    	     if(operation.equals("duplicate"))
    	     {
    	    	/* targetName for duplicate operation */
            	String replaceString = getReplaceString();
            	// With "useTitle", the value from the operation entry becomes the target name.
            	// Otherwise the suffix is appended, for example name "Bolt" with "_copy" gives
            	// "Bolt_copy", or the title is used when object and file names differ.
            	if("useTitle".equalsIgnoreCase(replaceString)){
            		if(operationValue!=null){
            			targetName = operationValue;
            		}
            	}
            	else{
            		if(replaceString!=null && !replaceString.equalsIgnoreCase("null")) {
                		if(globalConfigObject.isObjectAndFileNameDifferent()){
                			targetName = cadTitle+ replaceString;
                		}else {
                			targetName = cadName+ replaceString;
                		}
                	}
            		
            	}
            	
    	     }
    	     // Exclude and reuse keep the current name and mark the row as a standard part while
    	     // COMMON_PART stays "false". Any other operation text leaves the target name empty.
    	     if(operation.equals("exclude") || operation.equals("reuse"))
    	     {
    	    	targetName = cadName ;
    	    	isStandardPart = "true";
    	     }
            	
            }
            else
            {
            /* targetName for Old scheme */
            	String replaceString = getReplaceString();
            	// Old scheme: same suffix rule as duplicate, with no "useTitle" case. A null or
            	// "null" replace string leaves the target name empty.
            	if(replaceString!=null && !replaceString.equalsIgnoreCase("null")) {
            		if(globalConfigObject.isObjectAndFileNameDifferent()){
                		targetName = cadTitle+ replaceString;
            		}else {
            			targetName = cadName+ replaceString;
            		}
            	}
            }

            // getting series for auto name
            String cadSeriesAttr = "type_CADModel";
            String cadDrwSeries = getCadDrwSeries();
        	String cadModelSeries = getCadModelSeries();

        	if (cadDrwSeries!=null 
        			&& cadModelSeries!=null 
        				&& cadDrwSeries.trim().length()>0
        					&& cadModelSeries.trim().length()>0)
        	{
        		String series = cadModelSeries;
        		if (series!=null 
        				&& !series.equalsIgnoreCase("None") )
        		{
        			if(serverGeneralUtil.isDrawingLike(context, cadType)) {
        	        	cadSeriesAttr = "type_CADDrawing";
        	        	series = cadDrwSeries;
        	        }

        			// getting auto-name for each node
        	        Vector cadModelNames = util.getAutonames(context,cadSeriesAttr,series,1);
        	        targetName = (String)cadModelNames.firstElement();
        		}
            }

            // Read by object id, and every TYPE_*_LIKE check below uses this attribute value, not
            // the business type.
            String cadTypeFromPart = util.getAttributeForBO(context, busObjectId, cadTypeAttrActualName);
            Hashtable instanceAttrTable = null;
            String cadVersion = "--";
            String cadFinalizedVersion = "--";
            String cadLockStatus = "";
            String cadTitleOfMajor = "";
            String folderName = "";
            String folderPath = "";
            String folderId =  "";
            String targetRevision = "";
            String cadLifeCycleStatus = "";
            String familyRevSeq = "";
            String stateName = "";
            // Stays true unless the folder preference is ENFORCED or HIDDEN. This compare is
            // case-sensitive, unlike the column check in the header data.
            boolean isAssignFolderEnable = true;

            //If AssignFolder Option is Configured as Hidden or Enforced OOTB
            String preference_Folder = globalConfigObject.getAttrActualName("attribute_IEF-Pref-IEF-DefaultFolder");
            String preferenceType = globalConfigObject.getPreferenceType(preference_Folder);

            String defaultFolderSpecifier = null;
            if(preferenceType.equals("ENFORCED")||preferenceType.equals("HIDDEN")) {
                isAssignFolderEnable = false;
                defaultFolderSpecifier  = globalConfigObject.getPreferenceValue(preference_Folder);
            }
            else {
                defaultFolderSpecifier  = localConfigObject.getDefaultFolderValue(integrationName);
            }

            // An explicit folder id that is non-empty and not the text "null" wins. Otherwise the
            // default specifier is read as comma-separated type, name and revision, and only its
            // first three tokens are used.
            if(getFolderId()!=null && getFolderId().length() > 0 && !"null".equalsIgnoreCase(getFolderId())) {
                folderId = getFolderId();
                // The first call gives FOLDER_PATH, and the second, with "/" and the extra flags,
                // gives the value stored under FOLDER_TITLE_PATH.
                folderPath = folderUtil.getWorkspaceFolderPath(context, folderId);
                folderName = folderUtil.getWorkspaceFolderPath(context, folderId,"/","",false,true);
            }
            else if(defaultFolderSpecifier!=null && !"".equals(defaultFolderSpecifier))
            {
              //Initializing the Folder Path
              Enumeration folderEnum = MCADUtil.getTokensFromString(defaultFolderSpecifier, ",");
              String folderStringTemp = (String)folderEnum.nextElement();
              String folderBusObjectName = (String)folderEnum.nextElement();
              String folderBusObjectRevision = (String)folderEnum.nextElement();

              // Only opening the folder and building its paths are guarded. On failure the error
              // is logged and the three folder values stay empty.
              try {
                  BusinessObject folderObject =new BusinessObject(folderStringTemp, folderBusObjectName, folderBusObjectRevision, "");
                  folderObject.open(context);
                  folderId = folderObject.getObjectId();
                  folderObject.close(context);
                  folderPath = folderUtil.getWorkspaceFolderPath(context, folderId);
                  folderName = folderUtil.getWorkspaceFolderPath(context, folderId,"/","",false,true);
              }catch (Exception e) {
                logger.log("[MCADSaveAsPageHelper.getNodeMatrixData] " +
                           "Failed while getting the Folder Path from TNR. Error :"+e.getMessage(),MCADLogger.ERROR);
                logger.printStackTrace(e);
              }
            }

            //-------------------------------------------------------------------------------------
            // Target revision of an instance follows the revision of its top level family
            //-------------------------------------------------------------------------------------
            BusinessObject featureCADModelBO = null;
            // For an instance, the target revision is the revision of the top family's major
            // object, or of the family object when there is no major. A non-empty familyRev that
            // differs replaces it, so a family row processed earlier with "1" turns an "A" into
            // "1".
            if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_INSTANCE_LIKE"))
            {
              String familyObjectId =serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busObjectId);
              BusinessObject familyObjectBO = new BusinessObject(familyObjectId);
    	      familyObjectBO.open(context);

              featureCADModelBO = util.getMajorObject(context, familyObjectBO);

              String familyRevision = getFamilyRevision();
              if(featureCADModelBO == null)
              {
                  targetRevision = familyObjectBO.getRevision();
                  if((!familyRevision.equals("")) &&
                     (!targetRevision.equals(familyRevision)))
                  {
                      // Use the revision already set for the family
                      targetRevision = familyRevision;
                  }
              }
              else
              {

                  featureCADModelBO.open(context);
                  targetRevision = featureCADModelBO.getRevision();

                  if((!familyRevision.equals("")  ) &&
                     (!targetRevision.equals(familyRevision)))
                  {
                      // Use the revision already set for the family
                      targetRevision = familyRevision;
                  }
                  featureCADModelBO.close(context);
              }
              familyObjectBO.close(context);
            }

            featureCADModelBO = null;
            BusinessObject majorObjectBO = null;
            String designType = null;

            // A null result means no major could be found, so the current object must itself be
            // the major.
            majorObjectBO= util.getMajorObject(context,currentBO);
            if(majorObjectBO == null) //There is no minor for this object so it has to be the major itself.
            {
                majorObjectBO = currentBO;
                // If it is not the major, there should be error
                if (!util.isMajorObject(context,busObjectId))
                {
                  Hashtable hashTable = new Hashtable(2);
                  hashTable.put("NAME",cadName);

                  // A current object that is not a major and has no major gets an error message
                  // naming it.
                  MCADServerException.createException
                  (integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible", hashTable), null);
                }

                // Initialize Type and Revision of Major Object
                designType = majorObjectBO.getTypeName();
                cadRevision = majorObjectBO.getRevision();
                if(!globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_INSTANCE_LIKE"))
                {
                  // Instance-like rows keep the family-derived target revision and are not reset
                  // here. Every other row gets the first revision in its major's policy sequence.
                  targetRevision = majorObjectBO.getPolicy(context).getFirstInSequence(context);
                }

                if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_FAMILY_LIKE"))
                {
    	            targetRevision = majorObjectBO.getPolicy(context).getFirstInSequence(context);
                    // Family-like rows save their target revision so that instance rows processed
                    // later by this same helper can follow it.
                    setFamilyRevision(targetRevision);
                }

                // Both branches set the finalized version to empty, so the "--" default is never
                // returned.
                cadFinalizedVersion = "";

                // An empty locker name is turned into "unlocked" below, and anything else into
                // "locked".
                cadLockStatus  = majorObjectBO.getLocker(context).getName();
            }
            else // there is a Major so perform below actions.
            {
                majorObjectBO.open(context);

                // Looking corresponding type first, some object like Unigraphics does have the type mismatch between Major and Minor
                String majorTempType = majorObjectBO.getTypeName();
                // The design type is the type paired with the minor's type, and it is preferred
                // over the major's own type whenever the two differ.
                String correspondingType = util.getCorrespondingType(context, cadType);
                if(!majorTempType.equals(correspondingType))
                {
                    majorTempType = correspondingType;
                }
                designType = majorTempType;
                cadRevision = majorObjectBO.getRevision();
                // The version is derived from the major and minor revisions. It keeps its "--"
                // default only on the branch with no separate major.
                cadVersion = MCADUtil.getVersionFromMinorRevision(cadRevision,currentBO.getRevision());

                // Here instance-like and family-like rows are excluded. Family rows get the same
                // sequence start just below, together with the saved family revision.
                if(!globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_INSTANCE_LIKE")&&
                  !globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_FAMILY_LIKE"))
                {
                  targetRevision = majorObjectBO.getPolicy(context).getFirstInSequence(context);
                }

                cadFinalizedVersion = "";

                cadLockStatus = majorObjectBO.getLocker(context).getName();

                if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_FAMILY_LIKE"))
                {
                   targetRevision = majorObjectBO.getPolicy(context).getFirstInSequence(context);
                   setFamilyRevision(targetRevision);
                }
                majorObjectBO.close(context);
            }

            // The TITLE column shows the major object's title, even when a minor was selected.
            cadTitleOfMajor =  util.getAttributeForBO(context, majorObjectBO, MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

            Vector revisionOfBOToCheck;
            Vector versionOfBOToCheck;
            
            // In both branches the third argument to the list builders is the major-side type and
            // the fourth the minor-side type, though the local variable names swap between
            // branches.
            if(util.isMajorObject(context,busObjectId))
            {
               String currentObjectType = cadType;
               String correspondingType = util.getCorrespondingType(context, currentObjectType);

               // For a major, versions come from its minor objects and the revision list from the
               // major's own revisions.
               versionOfBOToCheck = getVersionsList(context, null,
                                                      busObjectId,
                                                      currentObjectType, 
                                                      correspondingType);
               revisionOfBOToCheck = getRevisionsList(context, busObjectId,
                                                        currentObjectType,
                                                        correspondingType);
            }
            else
            {
              String currentObjectID = majorObjectBO.getObjectId(context);
              String currentObjectType = util.getCorrespondingType(context, cadType);
              String correspondingType = cadType;

              // For a minor, versions come from the minor's own revisions, checked against its
              // major, and revisions from the major.
              versionOfBOToCheck = getVersionsList(context, busObjectId,
                                                      currentObjectID,
                                                      currentObjectType,
                                                      correspondingType);
              revisionOfBOToCheck = getRevisionsList(context, currentObjectID,
                                                        currentObjectType,
                                                        correspondingType);
            }

            // if lockstatus empty then status is unlocked else locked
            if(cadLockStatus.equals(""))
            {
                cadLockStatus = "unlocked";
            }
            else
            {
                cadLockStatus = "locked";
            }

            String familyId = "";
            String instancRevisionSeq = "";

            // FAMILYID holds the object's own id for a family, the top-level family id for an
            // instance and is empty otherwise. REV_SEQUENCE is set only for instances.
            if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_FAMILY_LIKE"))
            {
              familyId = busObjectId;
            }
            else if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_INSTANCE_LIKE"))
            {
              BusinessObject cadModelBO = new BusinessObject(busObjectId);
              familyId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, cadModelBO.getObjectId(context));
              Policy objectPolicy = null;
              if(null != majorObjectBO){
            	  objectPolicy = majorObjectBO.getPolicy(context);
              }
              else{
            	  objectPolicy = currentBO.getPolicy(context);
              }
              // The first revision in the policy sequence, which for instances is what
              // REV_SEQUENCE carries.
              instancRevisionSeq = objectPolicy.getFirstInSequence(context);
            }
            // Only when object and file names differ: HasFiles tests for files in the formats
            // configured for the major's type, and AutoName is taken fresh from the first
            // configured series for each row.
            if(globalConfigObject.isObjectAndFileNameDifferent()){
                // Checks for files in the formats configured for the type of the major object
                String hasFiles = "";
                String autoName = "";
            	BusinessObject corresponding
            					= new BusinessObject(busObjectId);
            	corresponding.open(context);
            	BusinessObject correspondingBO = util.getMajorObject(context, corresponding);

            	String typeCorresponding = corresponding.getTypeName();
            	String correspondingType = typeCorresponding;
            	String correspondingMajorRevision = cadRevision;

            	if(null != correspondingBO){
            		correspondingBO.open(context);
            		typeCorresponding = correspondingBO.getTypeName();
            		correspondingBO.close(context);
            		// With a major present, the revision checked for files becomes the major
            		// revision, a dot, and the version.
            		correspondingMajorRevision= correspondingMajorRevision+"." +cadVersion;
            	}

            	String formats = globalConfigObject.getFormatsForType(typeCorresponding,cadTypeFromPart);

                // The type passed is the current object's own type, while the format list came
                // from the major's type.
                if(util.hasFilesInFormat(context, correspondingType, cadName,correspondingMajorRevision, formats))
                {
                	hasFiles ="true";
                }
                else{
                	hasFiles = "false";
                }
                mapNodeMatrixData.put(MCADSaveAsPageHelper.HasFiles, hasFiles);
                corresponding.close(context);
                String cadSeriesType = "type_CADModel";
                if(serverGeneralUtil.isDrawingLike(context, correspondingType)) {
                	cadSeriesType = "type_CADDrawing";
                }
                Vector vector = globalConfigObject.getAutoNameSeries(cadSeriesType);

                // One auto-name is requested from the first series configured for the model or
                // drawing type.
                Vector names = util.getAutonames(context,cadSeriesType,(String)vector.get(0),1);
                autoName = (String)names.get(0);
                mapNodeMatrixData.put(MCADSaveAsPageHelper.AutoName, autoName);
            }

            // Hashtable rejects null values, so every value put here must be non-null. A null set
            // through setSilentSaveAs, for example, would throw a NullPointerException.
            mapNodeMatrixData.put(REV_SEQUENCE, instancRevisionSeq);
            mapNodeMatrixData.put(BUSINESS_OBJECT_ID, busObjectId);
            mapNodeMatrixData.put(DESIGN, designType);
            mapNodeMatrixData.put(NAME, cadName);
            mapNodeMatrixData.put(REVISION, cadRevision);
            mapNodeMatrixData.put(VERSION, cadVersion);
            mapNodeMatrixData.put(FINALIZED_VERSION, cadFinalizedVersion);
            mapNodeMatrixData.put(LOCK_STATUS, cadLockStatus);
            mapNodeMatrixData.put(CAD_TYPE, cadTypeFromPart);
            mapNodeMatrixData.put(FOLDER_ID, folderId);
            mapNodeMatrixData.put(FOLDER_PATH, folderPath);
            mapNodeMatrixData.put(FOLDER_TITLE_PATH, folderName);
            mapNodeMatrixData.put(IS_ASSIGN_FOLDER_ENABLE,
                                  ""+isAssignFolderEnable);
            mapNodeMatrixData.put(REVISIONS_LIST, revisionOfBOToCheck);
            mapNodeMatrixData.put(VERSIONS_LIST, versionOfBOToCheck);
            mapNodeMatrixData.put(TARGET_REVISION, targetRevision);
            mapNodeMatrixData.put(TITLE, cadTitleOfMajor);
            mapNodeMatrixData.put(FAMILYID, familyId);
            mapNodeMatrixData.put(STD_PART, isStandardPart);
            mapNodeMatrixData.put(COMMON_PART, isCommonPart);
            mapNodeMatrixData.put(TARGET_NAME, targetName);
            mapNodeMatrixData.put(SILENT_SAVEAS, getSilentSaveAs());

	        // Populate the Family Structure if the node is of type Family Like only
	        if(globalConfigObject.isTypeOfClass(cadTypeFromPart, "TYPE_FAMILY_LIKE"))
	            mapNodeMatrixData.put(INSTANCES_STRUCTURE, getFamilyStructure(context, currentBO));

        	// Generate and populate the value for CUSTOM_TABLE Column
	        Vector customTableData = configUIUtil.getCustomViewData(busObjectId, "", defaultCustomTable,context);
	        mapNodeMatrixData.put(CUSTOM_TABLE, customTableData);
	        // Always empty, which is why the style class table is never filled.
	        mapNodeMatrixData.put(CUE_CLASS, "");

	        // Populate specific information
	        getExtendedNodeMatrixData(context,busObjectId,mapNodeMatrixData);

            currentBO.close(context);
        }
        catch(MatrixException me)
        {
            // Wraps only Matrix errors, with the original as cause.
            MCADServerException.createException(me.getMessage(), me);
        }

        return mapNodeMatrixData;
    }

    /*
     * Returns whether the given business object is finalized.
     *
     * @param context: Matrix Context
     * @param busIdToCheck: BusinessObject to check
     * @return true if the object is finalized
     */
    private boolean isFinalized(Context context, BusinessObject busIdToCheck) throws MCADException
    {
        int versionCount = 0;

        // The result depends only on the shared utility's check for the given object.
        boolean finalized = serverGeneralUtil.isBusObjectFinalized(context, busIdToCheck);

        return finalized;
    }

    private Vector getRevisionsList(Context context, String busIdToCheck,
                                      String currentObjectType,
                                      String correspondingType)
        throws MatrixException,MCADException
    {
        // Collects revision strings of the given object that either have versions connected or are
        // finalized revisions of the major-side type.
        Vector versions = new Vector();

        // When the PRSDAPIActive runtime program environment value is "true" in any case, no
        // revisions are listed at all.
        String PRSDAPIActive = util.getRPEforOperation(context,"PRSDAPIActive");

        if(PRSDAPIActive.equalsIgnoreCase("true"))
            return versions;

        BusinessObject currentBO = new BusinessObject(busIdToCheck);
        currentBO.open(context);

        BusinessObjectList revisionOfBOToCheckTemp = currentBO.getRevisions(context);
        BusinessObjectItr revisionsIteratorTemp = new BusinessObjectItr(revisionOfBOToCheckTemp);

        while(revisionsIteratorTemp.next())
        {
            BusinessObject revBusObj  = (BusinessObject) revisionsIteratorTemp.obj();
            // Each revision is opened only to read its type, revision, id and finalized state, and
            // is closed before the MQL call.
            revBusObj.open(context);

            String tempType = revBusObj.getTypeName();
            String tempRevision = revBusObj.getRevision();
            String tempBusId = revBusObj.getObjectId();

            boolean hasFinalized = isFinalized(context, revBusObj);

            revBusObj.close(context);

            String [] args = new String[3];
            /*0*/ args[0] = tempBusId;
            /*1*/ args[1] = "VersionOf";
            /*2*/ args[2] = correspondingType;
            // Expands each revision along VersionOf to objects of the minor-side type.
            String mqlResult = util.executeMQL(context, "expand bus $1 to rel $2 type $3", args);

            /* revision with VersionOf connections */
            if ( mqlResult.startsWith("true|") && mqlResult.length() > 10 )
                versions.addElement(tempRevision);
            /* finalized revision of the given type */
            else if ( mqlResult.startsWith("true|") && hasFinalized && tempType.equals(currentObjectType) )
              versions.addElement(tempRevision);
        }

        currentBO.close(context);

        return versions;
    }

    private Vector getVersionsList(Context context, String revisionID,
            String majorObjectID, String typeForCheckingPart, String typeForCheckingMajor) throws Exception {
        // The list starts with a single-space entry when the major is finalized and of the
        // expected type, followed by one version string per minor of the minor-side type.
        Vector versionOfBOToCheck = new Vector();
        BusinessObject revisionBO = null;
        // With a minor's id, the versions come from that minor's revisions. Without it, they come
        // from the major's minor objects.
        if(revisionID != null){
        	revisionBO = new BusinessObject(revisionID);
        	revisionBO.open(context);
        }

        BusinessObject majorBO = new BusinessObject(majorObjectID);
        majorBO.open(context);
        String revisionToBeMatched = majorBO.getRevision();
        String tempRevision;
        String tempMajorType = majorBO.getTypeName();
        String tempMajorOrMinorObjectID = "";
        BusinessObjectList minorObjectOfMajorBO = null;

        if(revisionBO == null){
        	logger.logDebug("Before util.getMinorObjects(majorObject)");
        	minorObjectOfMajorBO = util.getMinorObjects(context, majorBO);
        	logger.logDebug("After util.getMinorObjects(majorObject)");
        }
        else{
        	minorObjectOfMajorBO= revisionBO.getRevisions(context);
        }

        // The finalized state of the major decides the leading " " entry.
        boolean hasFinalized = isFinalized(context, majorBO);

        if (hasFinalized && typeForCheckingPart.equals(tempMajorType))
            versionOfBOToCheck.addElement(" ");

        if(minorObjectOfMajorBO !=null){
	        BusinessObjectItr versionObjectsIterator = new BusinessObjectItr(minorObjectOfMajorBO);
	        while(versionObjectsIterator.next()) {
	            BusinessObject cadModelPartBO = (BusinessObject) versionObjectsIterator.obj();
	            cadModelPartBO.open(context);
	            String currentObjectID = cadModelPartBO.getObjectId();
	            String currentType= cadModelPartBO.getTypeName();
	            tempRevision = cadModelPartBO.getRevision();
	            cadModelPartBO.close(context);
	
	            // Entries of any other type are skipped.
	            if(!currentType.equals(typeForCheckingMajor))
	            	continue;
	
	            if(!currentObjectID.equals(tempMajorOrMinorObjectID)) {
	                // Each entry is derived from the major's revision together with that minor's
	                // revision.
	                versionOfBOToCheck.addElement(
	                		MCADUtil.getVersionFromMinorRevision(revisionToBeMatched,tempRevision));
	            }
	        }
        }
        if(revisionBO != null){
        	revisionBO.close(context);
        }
        majorBO.close(context);

        return versionOfBOToCheck;
    }

    /**
     * Read by instance rows in getNodeMatrixData and written only by family rows there. It is
     * empty until a family row has been processed, and it keeps the last value written.
     */
    public String getFamilyRevision() {
        return familyRev;
    }

    /**
     * Overwrites any earlier family revision, so with several families the most recent one applies
     * to later instances.
     */
    public void setFamilyRevision(String familyRev) {
        this.familyRev = familyRev;
    }

    /* To be overridden by components that add information to the node data */
    protected void getExtendedNodeMatrixData(Context context,String busId,Hashtable mapNodeMatrixData) throws Exception {

    }

    /**
     * Returns the live cache filled by getFamilyStructure, not a copy.
     */
    public Hashtable getFamilyidInstanceStructureTable()
    {
      return familyidInstanceStructureTable;
    }

    public Hashtable getFamilyidInstanceAttrTable()
    {
      return familyidInstanceAttrTable;
    }

	//---------------------------------------------------------------------------
	// Returns Family Structure for Family Like Object
	//---------------------------------------------------------------------------  
    private Hashtable getFamilyStructure(Context context, BusinessObject busObject) throws MCADException
    {

      // Returns the cached structure for this family, filling the cache through a recursive load
      // on first use. It returns null if the load adds nothing under this family's id.
      Hashtable structureTable = null;

      try
      {
          // Initializing all the Structure Table, if not already done
          //
          if(!familyidInstanceStructureTable.containsKey(busObject.getObjectId(context)))
          {
              // The recursive loader takes an array of family ids, here holding just the one
              // requested.
              String[] totalFamilyArr = new String[1];
              totalFamilyArr[0] = busObject.getObjectId(context);
              serverGeneralUtil.getFamilyStructureRecursively(context,
                                                                    totalFamilyArr,
                                                                    familyidInstanceStructureTable,
                                                                    familyidInstanceAttrTable);
          }
          else
          {
            structureTable = (Hashtable)familyidInstanceStructureTable.get(busObject.getObjectId(context));
          }
          // Read after either path, so the value from the load and the value already cached are
          // returned the same way.
          structureTable = (Hashtable)(familyidInstanceStructureTable.get(busObject.getObjectId(context)));


      }
      catch (Exception e)
      {
          // Failures go to createException, and structureTable then stays null.
          MCADServerException.createException(e.getMessage(), e);
      }

      return structureTable;
    }

    public String getRegExpression() {
		return regExpression;
	}

	/**
	 * Used only together with the replace string, and both must be non-empty for the isReuse check
	 * to run.
	 */
	public void setRegExpression(String regExpression) {
		this.regExpression = regExpression;
	}

	public String getReplaceString() {
		return replaceString;
	}

	/**
	 * Also serves as the suffix for target names in the duplicate and old schemes.
	 */
	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}

	public String getStdPartPrefix() {
		return stdPartPrefix;
	}

	/**
	 * The same value fills four isExclude arguments.
	 */
	public void setStdPartPrefix(String stdPartPrefix) {
		this.stdPartPrefix = stdPartPrefix;
	}

	public String getFolderId() {
		return folderId;
	}

	/**
	 * An empty value or the text "null" falls back to the configured default folder.
	 */
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getSilentSaveAs() {
		return silentSaveAs;
	}

	/**
	 * Must not be null, because getNodeMatrixData puts it straight into a Hashtable.
	 */
	public void setSilentSaveAs(String silentSaveAs) {
		this.silentSaveAs = silentSaveAs;
	}

	public String getCadDrwSeries() {
		return cadDrwSeries;
	}

	/**
	 * Used only when the model series is also non-blank and not "None".
	 */
	public void setCadDrwSeries(String cadDrwSeries) {
		this.cadDrwSeries = cadDrwSeries;
	}

	public String getCadModelSeries() {
		return cadModelSeries;
	}

	public void setCadModelSeries(String cadModelSeries) {
		this.cadModelSeries = cadModelSeries;
	}
	
	/**
	 * Switches this helper into advanced duplicate mode for good. The mode applies only when no
	 * PreSaveAsEvaluation JPO is configured, and the map must then be non-null because each row
	 * looks up its physical id in it.
	 */
	public void setAdvancedDuplicateOptions(HashMap operationsMap){
		this.operationsMap = operationsMap;
		this.isAdvancedDuplicate = true;
	}

	/**
	 * Nothing in this class adds entries, so the table returned is empty unless something else
	 * fills it.
	 */
	public Hashtable getStyleClassTable() {
		return styleClassTable;
	}
	
}
