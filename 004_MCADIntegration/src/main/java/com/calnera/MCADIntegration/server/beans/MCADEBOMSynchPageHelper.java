/*
 * Builds what an EBOM synchronization page shows: the two tab definitions with their column lists
 * and HTML header rows, then one Hashtable per row that pairs a CAD object, or an extra or deleted
 * part, with a proposed EBOM part name and a sync action. The constructor resolves attribute names
 * and loads the EBOM registry object; getNodeMatrixData, called once per row, reads that registry
 * and fills four instance caches that the public getters hand out. Rows depend on one another: a
 * later instance of an already seen family can be flagged, and families or drawings reuse names
 * recorded by earlier rows. Subclasses add columns and row keys through two empty protected hooks.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

public class MCADEBOMSynchPageHelper
{
    protected MCADServerLogger logger=null;
    protected MCADGlobalConfigObject globalConfigObject = null;
    protected MCADIntegrationSessionData integSessionData = null;    
    private String integrationName = null;

    /**
     * Registry object built in the constructor from the type|name|revision string. Row building
     * reads the part number mode, part series, matching rule, release state, invalid types and
     * default part type from it.
     */
    private IEFEBOMConfigObject ebomConfigObject = null;
    protected MCADMxUtil util = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private IEFConfigUIUtil configUIUtil = null;
    
    /**
     * Actual attribute names, resolved once from symbolic names in the constructor. Each
     * getNodeMatrixData call reuses them.
     */
    private String cadTypeAttrActualName = "";
    private String excludeFromBOMAttrActualName = "";

    /**
     * Part numbering mode read from the registry. The code compares it case-insensitively with
     * "AUTONAME" and "CADMODELNAME"; any other value triggers neither naming branch.
     */
    protected String confAttrPartNumber = "";
    protected String confAttrPartSeries = "";

    /**
     * The same strings are used as keys in every row Hashtable and, for some of them (REVISION,
     * TITLE, ALERT), as ColumnID values in the header rows, so a header column and the row cells
     * it shows share one key.
     */
    public static final String DESIGN = "Design";
    public static final String NAME = "Name";
    public static final String TYPE = "Type";
    public static final String REVISION = "Revision";
    public static final String VERSION = "Version";
    public static final String LOCK_STATUS = "LockStatus";
    public static final String DESCRIPTION = "Description";
    public static final String CUSTOM_TABLE = "CustomTable";
    public static final String CAD_TYPE = "CADType";
    public static final String STATE = "State";
    public static final String PART_TYPE = "PartType";
    public static final String POLICY = "Policy";
    public static final String TITLE = "Title";
    public static final String ALERT = "Alert";
    public static final String EXCLUDEFROMBOM = "ExcludeFromBOM";

    public static final String INSTANCE_NAME_NODE_TABLE = "InstanceNameNodeTable";
    public static final String INSTANCE_ID_NODE_TABLE = "InstanceIDNodeTable";
    public static final String BUSINESS_OBJECT_ID = "BusinessObjectId";
    public static final String CUE_CLASS = "CUECLASS";
    public static final String EBOMRSTRICTED = "EBOMRestricted";

    /**
     * Set only by the constructor. It goes, hex-encoded, into the custom view header URL and is
     * passed to getCustomViewData for every row, while getTabsDataTable builds the custom view
     * columns from its own parameter.
     */
    private String defaultCustomTable = null;

    /**
     * Maps an instance-like CAD object id to its top-level family id. getNodeMatrixData scans its
     * values to detect a second instance of the same family.
     */
    private Hashtable instIdFamIdTable = new Hashtable();
     /**
      * Family id to the autoname generated for its first single-exposed instance, so later
      * instances of that family get the same EBOM name.
      */
     private Hashtable famIdEBOMNameTable = new Hashtable();
    /**
     * CAD object id to its chosen EBOM name: an autoname, a family name, or the existing part's
     * name under AUTONAME. A drawing under AUTONAME gets an empty string.
     */
    private Hashtable busIdAutoNameTable = new Hashtable();
   /**
    * Drawing or presentation id to the HashSet returned by getDrawingEBOMNameAndDesignIds. Entries
    * are recorded only for rows that had no related EBOM part.
    */
   private Hashtable drawingAssociatedDesignNameTable = new Hashtable();

    /**
     * Overwritten from the registry by every getNodeMatrixData and getEBOMPart call. Between calls
     * it holds the last value read, and LATEST_REV only until the first read.
     */
    protected String MATCHING_PART_RULE = LATEST_REV;
    /**
     * Like MATCHING_PART_RULE, this is replaced on each read of the registry. "Complete" applies
     * only before the first read.
     */
    protected String PART_RELEASE_STATE = "Complete";

    protected static final String MATCH_CADMODEL_REV = "MATCH_CADMODEL_REV";
    protected static final String LATEST_REV = "LATEST_REV";
    
    /**
     * Static, so every new helper reassigns it and all instances share the latest resolved name.
     */
    public static String ATTR_PART_TYPE = "";

    /**
     * Construction order matters: util and serverGeneralUtil must exist before the name lookups,
     * and the registry object must be built before the part number and series are read from it.
     */
    public MCADEBOMSynchPageHelper(Context context, MCADIntegrationSessionData sessionData, String integrationName, String defaultCustomTable ) throws Exception {
        
        integSessionData = sessionData;
        this.integrationName = integrationName;
        
        logger = sessionData.getLogger();
        util = new MCADMxUtil(context, logger,integSessionData.getResourceBundle(),sessionData.getGlobalCache() );
        configUIUtil = new IEFConfigUIUtil(context, sessionData, integrationName);
        globalConfigObject = sessionData.getGlobalConfigObject(integrationName, context);
        // A missing global config object is only logged here; the constructor carries on.
        if ( globalConfigObject == null )
        {
            logger.log("[MCADEBOMSynchPageHelper.MCADEBOMSynchPageHelper] Failed to get Global Config Object",MCADLogger.ERROR);
        }
        
        serverGeneralUtil = new MCADServerGeneralUtil(context, sessionData, integrationName);
        cadTypeAttrActualName = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_CADType");
        excludeFromBOMAttrActualName = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM");

        
        this.defaultCustomTable = defaultCustomTable;

        // The EBOM registry is given as "type|name|revision"
        String ebomRegistryTNR = globalConfigObject.getEBOMRegistryTNR();
        // StringTokenizer drops empty tokens. "A|B|C" gives type A, name B, revision C; "A||C"
        // counts only two tokens; "A|B|C|D" uses the first three and ignores D.
        StringTokenizer ebomRegTNR = new StringTokenizer(ebomRegistryTNR, "|");
        int numEbomRegTokens = ebomRegTNR.countTokens();

        // With fewer than three tokens, ebomConfigObject is left unassigned.
        if (numEbomRegTokens >= 3) {
            String typeName = (String) ebomRegTNR.nextElement();
            String name = (String) ebomRegTNR.nextElement();
            String rev = (String) ebomRegTNR.nextElement();
            ebomConfigObject = new IEFEBOMConfigObject ( context, typeName, name, rev );
        }
        // The only assignments of these two fields. Every later naming decision compares
        // confAttrPartNumber against fixed mode strings.
        confAttrPartNumber = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
        confAttrPartSeries = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_SERIES);
        
        ATTR_PART_TYPE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute");
        

    }

    /**
     * Tab ids in display order. They match the keys getTabsDataTable puts into its result.
     */
    public Vector getTabsList()
    {
        Vector tabs = new Vector(3);
        tabs.addElement("EBOMSynch");
        tabs.addElement("CustomView");
        
        return tabs;
    }

    /**
     * Builds the label, column and page data of the EBOM synch and custom view tabs.
     *
     * @param    Context context
     * @param    String defaultCustomTable name of the custom table for the custom view columns
     * @param    boolean isGrayMsgReq passed on to the footer page
     *
     * @returns  Hashtable tabsDataTable
     *
     * @exception Exception
     */
    public Hashtable getTabsDataTable(Context context, String defaultCustomTable, boolean isGrayMsgReq) throws Exception
    {
        // Result keyed by tab id. Each value holds Label, TableColumnData, TableHeader,
        // HeaderPage, ContentPage and FooterPage for that tab.
        Hashtable tabsDataTable = new Hashtable();

        Hashtable tabDataTable = null;

        //EBOMSynch tab table data
        Vector ebomSyncHeaderTableRowData = getEBOMSynchTableHeaderData();
        
        tabDataTable = new Hashtable();
      tabDataTable.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Title.EBOMSynch"));
      tabDataTable.put("TableColumnData", ebomSyncHeaderTableRowData);        
        // The header HTML is built from the same Vector as TableColumnData, so header cells and
        // column data stay in the same order.
        tabDataTable.put("TableHeader", getEBOMSynchTableHeader(ebomSyncHeaderTableRowData));
        tabDataTable.put("HeaderPage","MCADEBOMSynchHeader.jsp?integrationName=" + integrationName);    
        tabDataTable.put("ContentPage","IEFTreeTableContent.jsp");
        tabDataTable.put("FooterPage","MCADEBOMSynchFooter.jsp?integrationName=" + integrationName+"&isGrayOutMsgRequired="+isGrayMsgReq);
        
        tabsDataTable.put("EBOMSynch", tabDataTable);
        
        
        //Custom view tab table data
        Vector customTableHeaderTableRowData = configUIUtil.getCustomTableHeaderData(context, defaultCustomTable);
        tabDataTable = new Hashtable();
        tabDataTable.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
        tabDataTable.put("TableColumnData", customTableHeaderTableRowData);
        tabDataTable.put("TableHeader", getEBOMSynchTableHeader(customTableHeaderTableRowData));
        // The hex-encoded field value becomes the defaultTableName query value. Both tabs share an
        // identical footer URL.
        String encodedCustomTable = MCADUrlUtil.hexEncode(this.defaultCustomTable);
        tabDataTable.put("HeaderPage","MCADCustomViewHeader.jsp?integrationName=" + integrationName+"&defaultTableName="+encodedCustomTable);        
        tabDataTable.put("ContentPage","MCADCustomViewContent.jsp");
        tabDataTable.put("FooterPage","MCADEBOMSynchFooter.jsp?integrationName=" + integrationName+"&isGrayOutMsgRequired="+isGrayMsgReq);

        tabsDataTable.put("CustomView", tabDataTable);

        return tabsDataTable;
    }

    /**
     * Each row Hashtable has ColumnID, a localized ColumnName, and a ColumnWidth property read
     * under the same resource key. Order: Revision, Title, EBOM, Alert, ActionStatus, Description,
     * State, PartType.
     */
    private Vector getEBOMSynchTableHeaderData()
    {
        Hashtable headerTableRowData;
        
        Vector headerTableRowsData = new Vector(8);
        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID",REVISION);
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CADRevision"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CADRevision"));
        headerTableRowsData.addElement(headerTableRowData);

        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID",TITLE);
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
        headerTableRowsData.addElement(headerTableRowData);

        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID","EBOM");
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.EBOM"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.EBOM"));
        headerTableRowsData.addElement(headerTableRowData);

        
        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID",ALERT);
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Alert"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Alert"));
        headerTableRowsData.addElement(headerTableRowData);
        

        headerTableRowData = new Hashtable(3);
        headerTableRowData.put("ColumnID","ActionStatus");
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.ActionStatus"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.ActionStatus"));
        headerTableRowsData.addElement(headerTableRowData);
        
        headerTableRowData = new Hashtable(3);
        headerTableRowData.put("ColumnID","Description");
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Description"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Description"));
        headerTableRowsData.addElement(headerTableRowData);
        
        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID","State");
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CADState"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CADState"));
        headerTableRowsData.addElement(headerTableRowData);
        
        headerTableRowData = new Hashtable(6);
        headerTableRowData.put("ColumnID","PartType");
        headerTableRowData.put("ColumnName",integSessionData.getStringResource("mcadIntegration.Server.ColumnName.PartType"));
        headerTableRowData.put("ColumnWidth",integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.PartType"));
        headerTableRowsData.addElement(headerTableRowData);

        // Runs after the eight standard rows, so subclass columns always come last.
        getExtendedTableHeaderData(headerTableRowsData);
        return headerTableRowsData;
    }
    
    /**
     * Hook for subclasses. An override should append Hashtables carrying ColumnID, ColumnName and
     * ColumnWidth so getEBOMSynchTableHeader can read them.
     */
    protected void getExtendedTableHeaderData(Vector headerTableRowsData)
    {
        
    }

    /**
     * Builds one <tr>: a fixed Name heading plus a spacer cell, then a heading and a spacer for
     * each column row. With the eight standard rows that makes 2 + 8×2 = 18 cells.
     */
    private String getEBOMSynchTableHeader(Vector headerTableData)
    {
        StringBuffer tableHeader = new StringBuffer("<tr>");
        tableHeader.append("<td align='left' height='18' width='");
        tableHeader.append(integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name"));
        tableHeader.append("' class=heading nowrap >&nbsp;");
        tableHeader.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name"));
        tableHeader.append("&nbsp;</td><td class=heading>&nbsp;</td>");

        String columnName = "";
        Hashtable rowData;
        String columnWidth = null;
        
        // A missing ColumnWidth or ColumnName is a null String, which StringBuffer.append writes
        // as the text "null".
        for(int i = 0; i < headerTableData.size(); i++)
        {
            rowData = (Hashtable)headerTableData.elementAt(i);
            columnName = (String)rowData.get("ColumnName");
            columnWidth = (String)rowData.get("ColumnWidth");

            tableHeader.append("<td align='left' width=");
            tableHeader.append(columnWidth);
            tableHeader.append(" class=heading nowrap >");
            tableHeader.append(columnName);
            tableHeader.append("&nbsp;</td>");
            tableHeader.append("<td class=heading>&nbsp;</td>");
        }
        tableHeader.append("</tr>");
        return tableHeader.toString();
    }

    /**
     * Form Hashtable containing all Info - Matrix, CAD names, status to show in
     * EBOM Synch table for each TableRow
     *
     * @param   String busId
     *
     * @return  Hashtable nodeData
     *
     * @exception Exception
     */

    public Hashtable getNodeMatrixData(Context context, String busId) throws Exception
    {
        Hashtable nodeData = new Hashtable();

            // relatedEBOMPartFound gates the whole naming branch for objects without a related
            // part. relatedPartFlag records whether a single-exposed object's major object has
            // Part Specification parts. isEBOMNameFromDrawing marks a drawing whose EBOM names
            // came back non-empty.
            boolean relatedEBOMPartFound = false;
            boolean relatedPartFlag = false;
            boolean isEBOMNameFromDrawing = false;

            try
            {
                // The object must be opened before its type, name and revision can be read.
                BusinessObject businessObject = new BusinessObject(busId);
                businessObject.open(context);
                
                String busType = businessObject.getTypeName();
                
                String busName = businessObject.getName();
                String busRevision = businessObject.getRevision();
                                
                String cadType = util.getAttributeForBO(context, busId,cadTypeAttrActualName);
                String description = businessObject.getDescription(context);

                // version is never reassigned, so each row shows "--". action keeps "--" and
                // ebomName keeps "" when the object is excluded from the BOM.
                String version = "--";
                String ebomName = "";
                String action = "--";

                // Only a value equal to "false" (ignoring case) enters the sync logic. Null or any
                // other value skips it.
                String excludeFromEBOM = util.getAttributeForBO(context, busId, excludeFromBOMAttrActualName);

                String familyID = "";
                String expMode=null;

                // The rule is reread for every row, so a registry change is seen by the next row
                // built.
                MATCHING_PART_RULE = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
                String partSpecRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");

                // designObject is the same reference as businessObject. The open and close below
                // act on the object opened above, and the type and revision reread here are the
                // same values.
                BusinessObject designObject = businessObject;
                    
                designObject.open(context);
                                        
                busType = designObject.getTypeName();
                busRevision = designObject.getRevision();

                // An empty locker name means nobody holds the lock, which gives "unlocked".
                String part = designObject.getLocker(context).getName();
                String policyName = designObject.getPolicy(context).getName();

                // Starting part type, taken from the CAD object's attribute. It is later replaced
                // by the related part's type, or by the registry default when empty.
                String partType = designObject.getAttributeValues(context, ATTR_PART_TYPE).getValue();
                designObject.close(context);

                // A null title becomes "", so the Title cell is never null.
                String title = util.getAttributeForBO(context,designObject,MCADMxUtil.getActualNameForAEFData(context,"attribute_Title"));
                if (null == title) {
                    title = "";
                }
                String state = util.getCurrentState(context, designObject).getName();
                String lockStatus = "unlocked";
                if(!part.equals(""))
                    lockStatus = "locked";

                // The alert starts as "false". It can be raised for a repeated family instance and
                // revised once the action is known.
                nodeData.put(ALERT,"false");
   
            //If the CAD type is instance like, retrieve the top level family object
            if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
            {
                // A cached id skips both the alert check and the description swap. Building the
                // same row twice therefore does not flag the object against itself, and a cached
                // instance keeps its own description.
                if(instIdFamIdTable.containsKey(busId))
                {
                    familyID = (String)instIdFamIdTable.get(busId);
                    expMode= util.getAttributeForBO(context,familyID,MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMExpositionMode"));
                }
                else
                {
                    familyID = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context,busId);
                    //Get the exposition mode of top level family obj
                    expMode= util.getAttributeForBO(context,familyID,MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMExpositionMode"));
                      //Another instance of the same family is already in the table
                      if(instIdFamIdTable.containsValue(familyID) && null!=expMode && "single".equalsIgnoreCase(expMode) && "false".equalsIgnoreCase(excludeFromEBOM))
                      {
                    	  
                    	  nodeData.put(ALERT,"true");               	  
                      }
                    
                    // A single-exposed instance that is not excluded shows the family's
                    // description instead of its own.
                    if(null!=expMode && "single".equalsIgnoreCase(expMode) && "false".equalsIgnoreCase(excludeFromEBOM))
                    {
                            description = (new BusinessObject(familyID)).getDescription(context);
                    }

                    instIdFamIdTable.put(busId, familyID);
                }
            }
            
            if("false".equalsIgnoreCase(excludeFromEBOM) ) {
                String isSync = "true";    
                
                // Newline-separated list of CAD types that get no EBOM entry. It is checked after
                // all naming, so it overrides every branch.
                Vector invalidTypes = ebomConfigObject.getAttributeAsVector(IEFEBOMConfigObject.ATTR_INVALID_TYPES, "\n");
                              
                PART_RELEASE_STATE = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
                  
                // Only single exposition mode checks for parts specified by the major object. An
                // empty or null list leaves relatedPartFlag false, which forces FullUpdate further
                // down.
                if(null!=expMode && "single".equalsIgnoreCase(expMode)){
                    BusinessObjectList cadPartList = getRelatedPartsList(context, businessObject );
                    if( cadPartList != null && cadPartList.size() > 0 ) {
                        relatedPartFlag =true;                    
                    }
                }

                // isSync is passed as the string "true". An empty or null id means no related
                // part, and the naming branch below runs.
                String relatedEBOMPart = serverGeneralUtil.getRelatedEBOMPart(context, busId, cadType, isSync, ebomConfigObject,true);
               
                if(relatedEBOMPart != null && !"".equals(relatedEBOMPart) ) {
                    BusinessObject ebomBus = new BusinessObject(
                            relatedEBOMPart);
                    ebomBus.open(context);
                    ebomName = ebomBus.getName();
                    partType = ebomBus.getTypeName();
                    ebomBus.close(context);
                    // Under AUTONAME the existing part's name is recorded, so the autoname table
                    // also covers objects that already have a part.
                    if(confAttrPartNumber.equalsIgnoreCase("AUTONAME"))
                    {
                        busIdAutoNameTable.put(busId, ebomName);
                    }

                    //A part in the release state is not synchronized again.
                    String currentState = util.getCurrentState(context, relatedEBOMPart);
                
                    // First guess: a part already in the release state is left alone, and any
                    // other part gets its attributes updated.
                    if(currentState.equalsIgnoreCase(PART_RELEASE_STATE)){
                        action = "NoUpdate";
                    }
                    else{
                        action = "AttributeUpdate";
                    }  
                     
                    // Refines the action from whether a Part Specification link exists and whether
                    // the part is released. Linked and released gives NoUpdate; unlinked and not
                    // released gives FullUpdate; linked and not released gives AttributeUpdate;
                    // unlinked and released gives New.
                    if(confAttrPartNumber.equalsIgnoreCase("AUTONAME") || MATCHING_PART_RULE.equalsIgnoreCase(MATCH_CADMODEL_REV))
                    {
                                boolean doesExistSpec = util.doesRelationExist(context, busId, relatedEBOMPart, partSpecRel);
                                
                                if(doesExistSpec && currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                {
                                        action = "NoUpdate";
                                }
                                else if(!doesExistSpec && !currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                {
                                action = "FullUpdate";
                            }
                                else if(doesExistSpec && !currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                {
                                action = "AttributeUpdate";
                                }
                                else {
                                action = "New";
                                }
                            
                    }
                
                    relatedEBOMPartFound = true;
                                // In single exposition mode with no Part Specification parts on
                                // the major object, FullUpdate overrides whatever was decided
                                // above.
                                if(null!=expMode && "single".equalsIgnoreCase(expMode) && relatedPartFlag ==false){
                                
                                     action = "FullUpdate";
                                }
                
                            }

                               boolean isDrawing = false;
                               HashSet drawingIdListSet = new HashSet();
                               String drawingListStr = "";
                            // Reached only when no related part was found: the name and action are
                            // derived instead of read from an existing part.
                            if(!relatedEBOMPartFound)
                            {
                            //Decide the synchronization action for the EBOM list if the source is a drawing.
                              if(null!=cadType && !"".equals(cadType) && (cadType.equalsIgnoreCase("drawing") || cadType.equalsIgnoreCase("presentation")))
                              {
                                 StringBuffer sbEBOMParts = new StringBuffer();     
                                 HashSet objectIdsSet = new HashSet();
                                 objectIdsSet.add(busId);
                                 drawingIdListSet = serverGeneralUtil.getDrawingEBOMNameAndDesignIds(context, businessObject, objectIdsSet,sbEBOMParts);
                                // drawingListStr ends as the last element the iterator returns.
                                // With more than one element, HashSet iteration order decides
                                // which one that is.
                                Iterator itr = drawingIdListSet.iterator();
                                while(itr.hasNext()){
                                    drawingListStr = (String)itr.next();
                                }
                                if(!sbEBOMParts.toString().equals(""))
                                {
                                    ebomName = sbEBOMParts.toString();
                                    isEBOMNameFromDrawing =true;
                                }
                                else
                                {
                                    ebomName = businessObject.getName();
                                }
                                 isDrawing = true;
                              }    
                            // Registry default when neither the attribute nor a related part gave
                            // a part type.
                            if(partType == null || partType.isEmpty())
                            partType = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE); 

                            // CADMODELNAME mode: a single-exposed instance uses its family's name,
                            // and any other non-drawing uses its own name. A drawing keeps the
                            // name chosen above.
                            if(confAttrPartNumber.equalsIgnoreCase("CADMODELNAME")){
                               if(isDrawing == false) {
                                   if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
                                       if(null != expMode && "single".equalsIgnoreCase(expMode)){
                                               //Instances exposed as a single part take the family name
                                               BusinessObject familyObject = new BusinessObject(familyID);
                                               familyObject.open(context);
                                               
                                               String familyName = familyObject.getName();
                                               busIdAutoNameTable.put(busId, familyName);
                                               familyObject.close(context);
                                               ebomName = familyName;
                                       }else{
                                           ebomName = busName;
                                       }
                                   }else{
                                       ebomName = busName;
                                   }
                               }

                               // Looks for an existing part with this name and the CAD object's
                               // part type under the current matching rule. Null means none
                               // exists, which gives New.
                               BusinessObject ebomPart = getEBOMPart(context, businessObject, ebomConfigObject, ebomName);
                               if(ebomPart != null)
                               {
                                   ebomPart.open(context);
                                   String partId = ebomPart.getObjectId();
                                   ebomPart.close(context);
                                   String currentState = util.getCurrentState(context, partId);
                                   boolean isSpecOfDrawingDesign = false;
                                   // The Part Specification check runs only for "drawing", not
                                   // "presentation", and uses the id taken from drawingListStr.
                                   if(null!=cadType && !"".equals(cadType) && cadType.equalsIgnoreCase("drawing"))
                                   {
                                       isSpecOfDrawingDesign = util.doesRelationExist(context, drawingListStr, partId, partSpecRel);
                                   }
                                   // Decision order for an existing part. A released part
                                   // specified by the drawing's design gives FullUpdate; a
                                   // released part under LATEST_REV gives New; a released part
                                   // under MATCH_CADMODEL_REV gives NoUpdate; anything else gives
                                   // FullUpdate. Example: an unreleased part under either rule
                                   // gives FullUpdate.
                                   if(isEBOMNameFromDrawing && isSpecOfDrawingDesign && currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                   {
                                       action = "FullUpdate";
                                   }
                                   else if(MATCHING_PART_RULE.equalsIgnoreCase(LATEST_REV) && currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                   {
                                       action = "New";
                                   }
                                   else if(MATCHING_PART_RULE.equalsIgnoreCase(MATCH_CADMODEL_REV) && currentState.equalsIgnoreCase(PART_RELEASE_STATE))
                                   {
                                       action = "NoUpdate";
                                   }
                                   else
                                   {
                                       action = "FullUpdate";
                                   }
                               }
                               else
                               {
                                   action = "New";
                               }
                            }

                            // AUTONAME mode: one name is drawn from the configured series through
                            // getAutonames(..., 1).get(0). Single-exposed instances reuse their
                            // family's cached name. Drawings get "" in the autoname table and keep
                            // the name chosen above. Every row here ends as New.
                            if(confAttrPartNumber.equalsIgnoreCase("AUTONAME")){
                               if(isDrawing == false) {
                                   if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
                                       if(null != expMode && "single".equalsIgnoreCase(expMode)){
                                               //All instances of one family share one autoname
                                               if(famIdEBOMNameTable.containsKey(familyID)){
                                                   ebomName = (String)famIdEBOMNameTable.get(familyID);
                                                   busIdAutoNameTable.put(busId, ebomName);
                                               }else{
                                                   String autoEBOMName = (String)((util.getAutonames(context,"type_Part",confAttrPartSeries,1)).get(0));                                      
                                                   ebomName = autoEBOMName;
                                                   busIdAutoNameTable.put(busId, autoEBOMName);                                      
                                                   famIdEBOMNameTable.put(familyID, autoEBOMName);
                                               }
                                       }else{
                                           String autoEBOMName = (String)((util.getAutonames(context,"type_Part",confAttrPartSeries,1)).get(0));                                      
                                           ebomName = autoEBOMName;
                                           busIdAutoNameTable.put(busId, autoEBOMName); 
                                       }
                                   }else{
                                       String autoEBOMName = (String)((util.getAutonames(context,"type_Part",confAttrPartSeries,1)).get(0));                                      
                                       ebomName = autoEBOMName;
                                       busIdAutoNameTable.put(busId, autoEBOMName);                           
                                   }                                      
                                } else{
                                        busIdAutoNameTable.put(busId, "");
                                    }
                                action ="New";
                            }

                        }

                    // The drawing's design set is stored only when the drawing branch ran, which
                    // needs no related EBOM part.
                    if(isDrawing) {
                        drawingAssociatedDesignNameTable.put(busId, drawingIdListSet);
                    }
                   
                    // busType is the CAD object's type. A listed type blanks the name and part
                    // type and sets action "-", whatever was decided before.
                    if(invalidTypes.contains(busType)) {
                        ebomName = "";
                        partType = "";
                        action = "-";
                    }
            }
            
            // Revises the alert once the action is known, for single-exposed instances that are
            // not excluded.
            if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE") && "single".equalsIgnoreCase(expMode) && "false".equalsIgnoreCase(excludeFromEBOM)){
                
              	 // A repeated family instance whose part only needs an attribute update is not
              	 // flagged.
              	 if("true".equals(nodeData.get(ALERT)) && action.equals("AttributeUpdate")){
              		 nodeData.put(ALERT,"false");	 
              	 }
                           
                // An unflagged instance headed for FullUpdate is flagged when another non-drawing
                // CAD object, with a different name, already specifies a revision of a part with
                // this name.
                if(!"".equals(ebomName) && "false".equals(nodeData.get(ALERT)) && action.equals("FullUpdate")){
                    nodeData.put(ALERT,isOtherInstanceAlreadySynched(context,ebomName, businessObject, busName));                                        
                }                

            }

                // These keys correspond to the column ids from getEBOMSynchTableHeaderData, plus
                // Name, BusinessObjectId, LockStatus, CADType, Policy and ExcludeFromBOM.
                nodeData.put(BUSINESS_OBJECT_ID, busId);
                nodeData.put(DESIGN, busType);
                nodeData.put(NAME, busName);
                nodeData.put(REVISION, busRevision);
                nodeData.put(VERSION, version);
                nodeData.put("EBOM", ebomName);
                nodeData.put("ActionStatus", action);
                nodeData.put(DESCRIPTION, description);
                nodeData.put(STATE,state);
                nodeData.put(PART_TYPE,partType);
                nodeData.put(LOCK_STATUS, lockStatus);
                nodeData.put(CAD_TYPE, cadType);
                nodeData.put(POLICY, policyName);
                nodeData.put(TITLE,title);
                // A null exclude flag is stored as "", so the row never holds null under this key.
                nodeData.put(EXCLUDEFROMBOM,(excludeFromEBOM == null ? "": excludeFromEBOM));

                
                // Custom view cells for this object, built with the defaultCustomTable field.
                nodeData.put(CUSTOM_TABLE,configUIUtil.getCustomViewData(busId, "", defaultCustomTable, context));
                nodeData.put(CUE_CLASS, "");
                // Runs after every standard key is in place, so a subclass can add keys or
                // overwrite standard ones.
                getExtendedNodeMatrixData(context, businessObject, nodeData );

            businessObject.close(context);

            }catch(MatrixException ex)
            {
                MCADServerException.createException(ex.getMessage(), ex);
            }
            return nodeData;
    } // End getNodeMatrixData

    /**
     * Hook for subclasses to add or replace keys in a finished row. The master object is still
     * open when it runs.
     */
    protected void getExtendedNodeMatrixData(Context context, BusinessObject masterObject, Hashtable nodeMatrixData) throws Exception
    {
        
    }

    /**     
     * Form Hashtable containing the info to show in the table for a part
     * that takes part in the EBOM as an additional component.
     *             
     * @return     Hashtable        
     *             
     * @exception     Exception        
     */
    public Hashtable getNodeMatrixDataForAdditionalEBOMComponent(Context context, String busId) throws Exception
    {
        // Row for a part that has no CAD object. The CAD columns hold a single space, EBOM and
        // Name both hold the part's name, PartType holds its business type, and the action is "-",
        // so the page takes no action on it.
        Hashtable nodeData = new Hashtable();

        BusinessObject busObject = new BusinessObject(busId);
        busObject.open(context);
        String designName = busObject.getName();

        String cadType = " ";
        String state = " ";
        String designDesc = " ";
        String ebomName = busObject.getName();
        String action = "-";
        String partType = busObject.getTypeName();
        String designType = " ";
        String designRev = " ";
        String version = " ";

        String lockStatus = " ";
        String title = "";

            util.getToRelationship(context, busObject, (short) 0, false);
            MCADMxUtil.getActualNameForAEFData(context,  MCADMxUtil.getSymbolicName(context,"relationship","EBOM"));
            
            // Same key set as a normal row except Policy. The exclude flag and alert are both
            // fixed at "false".
            nodeData.put(BUSINESS_OBJECT_ID, busId);
            nodeData.put(DESIGN, designType);
            nodeData.put(NAME, designName);
            nodeData.put(REVISION, designRev);
            nodeData.put(VERSION, version);
            nodeData.put("EBOM", ebomName);
            nodeData.put("ActionStatus", action);
            nodeData.put(DESCRIPTION, designDesc);
            nodeData.put(STATE, state);
            nodeData.put(PART_TYPE, partType);
            nodeData.put(LOCK_STATUS,lockStatus);
            nodeData.put(CAD_TYPE, cadType);
            nodeData.put(TITLE, title);
            nodeData.put(EXCLUDEFROMBOM, "false");                         
            nodeData.put(ALERT,"false");            
            nodeData.put(CUSTOM_TABLE,configUIUtil.getCustomViewData(busId, "", defaultCustomTable, context));
            nodeData.put(CUE_CLASS, "");
            
            busObject.close(context);
       
        return nodeData;
    }

    /**       
     * Finds the part named ebomName whose revision matches the part matching rule
     * of the EBOM registry.
     * 
     * @return  BusinessObject matching part
     *       
     * @exception Exception
     */
    public BusinessObject getEBOMPart(Context context, BusinessObject busObject, IEFEBOMConfigObject ebomConfig, String ebomName) throws Exception
    {
        // Side effect: the shared rule and release state fields are refreshed from the given
        // registry object before the lookup.
        MATCHING_PART_RULE = ebomConfig.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
        PART_RELEASE_STATE = ebomConfig.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);

            // The part type comes from the CAD object's attribute, then from the registry default.
            // If both are empty, createException is called with a localized message.
            String partType = busObject.getAttributeValues(context,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMSync-PartTypeAttribute")).getValue();
            String revision = busObject.getRevision();
            if(partType.equals(""))
            {
                partType = ebomConfig.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
            }

            if(partType == null || partType.equals(""))
            {
                MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.PartTypeNotApecifiedInEBOMRegistry"), null);
            }
            
          // The CAD object's revision is passed along with the name, part type and matching rule.
          return util.getPartRevisionForRule(context, partType, ebomName, MATCHING_PART_RULE, revision);
          
    } 

    /**
     * Parts linked by Part Specification from the major object of busObject, or from busObject
     * itself when getMajorObject returns null.
     */
    public BusinessObjectList getRelatedPartsList(Context context, BusinessObject busObject) throws Exception{
        BusinessObject majorObject = null;
        BusinessObjectList partList = new BusinessObjectList();
        String partspecAlias = MCADMxUtil.getActualNameForAEFData(context,"relationship_PartSpecification");
        majorObject = util.getMajorObject(context,busObject);
        if(majorObject==null){
            majorObject = busObject;
        }

        partList =  util.getRelatedBusinessObjectsWithSimpleExpander(context, majorObject, partspecAlias,"from");
        return partList;
    }

    /**     
     * Form Hashtable containing all Info - Matrix, CAD name, ebom name status to show in      
     * table        
     * NOTE - This call happens for Deleted component row in EBOM Table.
     *             
     * @return   Hashtable     :  Contains details to be POSTed back
     *             
     * @exception     Exception        
     */
    public Hashtable getNodeMatrixDataForDeletedComponent(Context context, String compId, String parentObjectId) throws Exception 
    {
        // Row for a part whose EBOM link to parentObjectId is being deleted. The action becomes
        // "Remove" only when an EBOM relationship between them was created by this integration.
        Hashtable nodeData = new Hashtable();

        BusinessObject busObject = new BusinessObject(compId);
        busObject.open(context);
        String name = busObject.getName();
        String cadType = " ";
        String state = " ";
        String designDesc = " ";
        String ebomName = busObject.getName();
        String action = "-";
        String partType = busObject.getTypeName();
        String designType = " ";
        String designRev = " ";
        String version = " ";
        String lockStatus = " ";
        String excludeFromBOM = "false";
        boolean found = false;
        
        String EBOMRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_EBOM");
        String partSpecRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
        String titleAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
        List relationIdFromChildToParentBO = new ArrayList();

        logger.logDebug("START [MCADEBOMSyncPageHelper.getNodeMatrixDataForDeletedComponent] busObject : " + busObject);
        BusinessObject parentObject = new BusinessObject(parentObjectId);
        parentObject.open(context);
        logger.logDebug("[MCADEBOMSyncPageHelper.getNodeMatrixDataForDeletedComponent] parentObj : " + parentObject);
        // A CAD parent is not linked to the part by EBOM directly. Its EBOM relationships are
        // found through the parts it specifies.
        boolean parentHasMCADInterface =globalConfigObject.isMCADType(parentObject.getTypeName());
        parentObject.close(context);

        //For a CAD parent, look for EBOM relationships to the parts it specifies
        if(parentHasMCADInterface){
            String tempStr[] = new String [1];
            tempStr[0] = parentObjectId;

            Hashtable selectTable = new Hashtable(1);
            selectTable.put(partSpecRel, "from");
                
            // One level of Part Specification relationships in the "from" direction, starting from
            // the parent only.
            IEFSimpleObjectExpander ieftableExpander = new IEFSimpleObjectExpander(tempStr, selectTable, null, null, ((short)1));
            ieftableExpander.expandInputObjects(context);

            HashMap relVsChildRowBusIdList = null;
            
            relVsChildRowBusIdList = ieftableExpander.getRelidChildBusIdList(parentObjectId);
            if( relVsChildRowBusIdList != null )
            {
                // The map's values are the ids of parts the CAD parent specifies. The EBOM
                // relationship ids between compId and each of those parts are gathered.
                Iterator itr = relVsChildRowBusIdList.values().iterator();
                while(itr.hasNext())
                {
                    String relatedId =(String)itr.next();
                    List relIdsForPart = getExactRelIDBetTwoObjects(context, compId ,EBOMRel ,relatedId);
                    if(relIdsForPart != null)
                        relationIdFromChildToParentBO.addAll(relIdsForPart);
                }
            }           

        }else{   
            // A non-CAD parent is taken as the EBOM parent itself.
            relationIdFromChildToParentBO = getExactRelIDBetTwoObjects(context, compId , EBOMRel , parentObjectId);
        }
        logger.logDebug("[MCADEBOMSyncPageHelper.getNodeMatrixDataForDeletedComponent] EBOM RelIds : " + relationIdFromChildToParentBO);
    
            String title;
            // The first CAD object that specifies this part supplies the exclude flag, the title
            // (read from its major object) and the displayed name. Without one, the title is ""
            // and the name stays the part's name.
            BusinessObjectList relatedBOList =  util.getRelatedBusinessObjectsWithSimpleExpander(context, busObject, partSpecRel,"to");
            if(relatedBOList != null && !relatedBOList.isEmpty()){
                BusinessObject bobj = (BusinessObject) relatedBOList.elementAt(0);
                Object object = null;
                bobj.open(context);
                logger.logDebug("[MCADEBOMSyncPageHelper.getNodeMatrixDataForDeletedComponent] cadBusObject : " + bobj);
                bobj.close(context);
                    
                    String excludeFromBOMActualAttr = util.getAttributeValue(context, bobj, excludeFromBOMAttrActualName);
                    // A null exclude value counts as "false".
                    excludeFromBOM = excludeFromBOMActualAttr == null ? "false" : excludeFromBOMActualAttr;
                
                    BusinessObject majorObjectOfRelDes = null;         
                    if(!util.isMajorObject(context, bobj.getObjectId())){
                    majorObjectOfRelDes = util.getMajorObject(context, bobj);
                }          
                else{
                    majorObjectOfRelDes = bobj;
                }
                    title = util.getAttributeValue(context, majorObjectOfRelDes, titleAttrName);
                    
                    name=bobj.getName();
                    
            }else{
                    title="";
            }

            // Each relationship is checked in turn, so the last EBOM relationship decides the
            // action. Example: a link from this integration followed by one from another source
            // ends as "-".
            if(relationIdFromChildToParentBO != null && !relationIdFromChildToParentBO.isEmpty())
            {
                Iterator itrEbomRel  = relationIdFromChildToParentBO.iterator();
                while(itrEbomRel.hasNext())
                {   
                    String relatedId =(String)itrEbomRel.next();
                    Relationship ebomRel = new Relationship(relatedId);
                    ebomRel.open(context);
                    String relPartType = ebomRel.getTypeName();
                    // Only relationships whose type equals the EBOM relationship name are
                    // considered; any others are opened and closed without effect.
                    if(relPartType.equalsIgnoreCase(EBOMRel))
                    {
                        String ebomRelSource = util.getRelationshipAttributeValue(context, ebomRel, MCADMxUtil.getActualNameForAEFData(context, "attribute_Source"));
                        logger.logDebug("[MCADEBOMSyncPageHelper.getNodeMatrixDataForDeletedComponent] Source Attribute Value : " + ebomRelSource);

                        // The Source attribute is compared with this helper's integration name,
                        // ignoring case.
                        if(ebomRelSource.equalsIgnoreCase(integrationName)) 
                        {
                            action = "Remove";
                        }
                        else
                        {
                            //EBOM created by another integration: it is not removed from here
                            if(!found)
                            name = "";
                                // Only the name assignment above is controlled by the if. The
                                // action is set to "-" in every non-matching case.
                                action="-";
                        }                          
                        
                    }
                    ebomRel.close(context);
                }
            }

        nodeData.put(BUSINESS_OBJECT_ID, compId);
        nodeData.put(DESIGN, designType);
        nodeData.put(NAME, name);
        nodeData.put(REVISION, designRev);
        nodeData.put(VERSION, version);
        nodeData.put("EBOM", ebomName);
        nodeData.put("ActionStatus", action);
        nodeData.put(DESCRIPTION, designDesc);
        nodeData.put(STATE, state);
        nodeData.put(PART_TYPE, partType);
        nodeData.put(LOCK_STATUS,lockStatus);
        nodeData.put(CAD_TYPE, cadType);
        nodeData.put(TITLE,title);
        nodeData.put(EXCLUDEFROMBOM, excludeFromBOM);
        nodeData.put(ALERT,"false");

        nodeData.put(CUSTOM_TABLE,configUIUtil.getCustomViewData(compId, "", defaultCustomTable, context));
        nodeData.put(CUE_CLASS, "");
        
        busObject.close(context);
        return nodeData;
    }

    /**
     * Returns the live table, not a copy. It keeps growing across getNodeMatrixData calls on this
     * helper.
     */
    public Hashtable getBusIdAutoNameTable(){
        return busIdAutoNameTable;
    }

        public Hashtable getInstIdFamIdTable(){
            return instIdFamIdTable;
        }

    public Hashtable getDrawingAssociatedDesignNameTable(){
        return drawingAssociatedDesignNameTable;
    }

    //Returns "true" if a revision of the EBOM part is already specified by another CAD object that is not drawing like.
    private String isOtherInstanceAlreadySynched(Context context, String ebomName, BusinessObject busObject, String cadName) throws Exception{
        
        String isHighlighted = "false";        
        String partType = busObject.getAttributeValues(context,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMSync-PartTypeAttribute")).getValue();
        String partspecAlias = MCADMxUtil.getActualNameForAEFData(context,"relationship_PartSpecification");
        
        boolean isDrawing = false;
        
        if(partType.equals(""))
        {
            partType = ebomConfigObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
        }

        if(partType == null || partType.equals(""))
        {
            MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.PartTypeNotApecifiedInEBOMRegistry"), null);
        }
        
        Object spareObject = null;
          
        try{
                // MQL query for every revision ("*") of the part type and name, selecting its
                // revisions and dumping fields separated by "|". A successful result starts with
                // "true", and substring(5) drops that word and the character after it.
                String query = "temp query bus $1 $2 $3 select $4 dump $5";
                String[] args = new String[5];
                args[0] = partType;
                args[1] = ebomName;
                args[2] = "*";
                args[3] = "revisions";
                args[4] = "|";
                String result = util.executeMQL(context, query, args);
                
                if (result.startsWith("true"))
                {   // Removing starting 'true' string
                    String res = result.substring(5);
                    StringTokenizer st = new StringTokenizer(res, "\n");
                    // Only the first result line is read.
                    if (st.hasMoreTokens())
                    {
                        String partAndRev = st.nextToken();
                        // The line splits into type, name, then one token per revision. Example:
                        // "T|N|A|B" gives type T, name N and revList [A, B].
                        StringTokenizer stPartAndRev = new StringTokenizer(partAndRev, "|");
                        String type = "";
                        if (stPartAndRev.hasMoreTokens())
                        {
                            type = stPartAndRev.nextToken();
                        }
                        String name = "";
                        if (stPartAndRev.hasMoreTokens())
                        {
                            name = stPartAndRev.nextToken();
                        }
                        String rev = "";
                        Vector revList = new Vector();
                        
                        while (stPartAndRev.hasMoreTokens())
                        {
                            rev = stPartAndRev.nextToken();
                            revList.addElement(rev);
                        }

                        String relatedBusName="";
                        String MQLResult = "";
                        
                        // Each revision is expanded along Part Specification, selecting
                        // relationship and to.name. A labelled loop lets one match end the work on
                        // that revision.
                        outer:
                            for (int i = 0; i < revList.size(); i++)
                            {
                                rev = (String)revList.elementAt(i);
                                String expandQuery = "expand bus $1 $2 $3 from relationship $4 select $5 $6 dump $7";
                                String args2[] = new String[7];
                                args2[0] = type;
                                args2[1] = name;
                                args2[2] = rev;
                                args2[3] = partspecAlias;
                                args2[4] = "relationship";
                                args2[5] = "to.name";
                                args2[6] = "|";
                                
                                MQLResult = util.executeMQL(context, expandQuery, args2);
                                if (MQLResult.startsWith("true"))
                                {
                                    MQLResult = MQLResult.substring(5);
                                    StringTokenizer stExpanded = new StringTokenizer(MQLResult, "\n");
                                    
                                    while(stExpanded.hasMoreTokens())
                                    {
                                        String expandResultLine = stExpanded.nextToken();
                                        StringTokenizer stExpandedLine = new StringTokenizer(expandResultLine, "|");
                                        relatedBusName="";
                                        // Only lines with exactly seven fields are read. The
                                        // fourth field is the related type, tested with
                                        // isDrawingLike, and the seventh is the related name. Any
                                        // other line leaves the name "" and is skipped.
                                        if(stExpandedLine.countTokens()==7)
                                        {
                                            stExpandedLine.nextToken();
                                            stExpandedLine.nextToken();
                                            stExpandedLine.nextToken();
                                            String relatedBusType = stExpandedLine.nextToken();//dont change the order of these tokens.
                                            
                                            isDrawing = serverGeneralUtil.isDrawingLike(context, relatedBusType);
                                            stExpandedLine.nextToken();
                                            stExpandedLine.nextToken();
                                            relatedBusName = stExpandedLine.nextToken();
                                        }

                                        // Skips blank names, the current CAD object's own name,
                                        // and drawing-like objects. The first other object sets
                                        // the result to "true", and the loop moves on to the next
                                        // revision; the result stays "true".
                                        if("".equals(relatedBusName) || relatedBusName.equals(cadName) || isDrawing) {
                                            continue;
                                        }
                                        isHighlighted = "true";
                                        continue outer;
                                    }//while
                                }//if
                            }//for

                         }// If
                
                }
        
        
        } catch (Exception e)
        {
            // Any exception from the query or the parsing, including MQL failures, is passed to
            // createException.
            MCADServerException.createException(e.getMessage(), e);
        }
        
        return isHighlighted;
        
    }
    
    /**
     * Lists the relationship ids of relName between the two objects, passing toObject as the
     * parent and fromObject as the child, looked up from the "to" side. Any exception is logged
     * and an empty list is returned, so a failed lookup looks like no relationship.
     */
    private List getExactRelIDBetTwoObjects(Context context, String fromObject, String relName, String toObject) throws Exception{
        Object spareObject = null;
        try
        {
            logger.logDebug("[MCADEBOMSynchPageHelper.getExactRelIDBetTwoObjects] before expand");

            List exactRelIDValue = util.getExactRelIdsBetweenParentAndChild(context, toObject, fromObject, relName, "to");
            logger.logDebug("[MCADEBOMSynchPageHelper.getExactRelIDBetTwoObjects] after expand"); 
            return exactRelIDValue;
            
        } catch ( Exception e){
            logger.printStackTrace(e);
            logger.logDebug("[MCADEBOMSynchPageHelper.getExactRelIDBetTwoObjects] Exception ocurred while getting exact rel between : " + toObject + " & " + fromObject + " with rel " + relName + " at to end");
            return new ArrayList();
        }
    }
}
