/*
 * Builds the data model for a start-design page, with one tab per CAD type mapped to templates and
 * a final "CustomView" tab. For each CAD type it queries template objects of that type's template
 * types that are not version objects, and keeps those visible to the user's site. Each kept
 * template becomes a child tree node plus a table hashtable, both stored on one shared
 * IEFStartDesignPage instance that buildPage and buildPageForTab return. The constructor must run
 * first: it resolves the config objects, the attribute names, the default custom table and the
 * source details that every later step reads. Protected hooks let subclasses add per-template
 * data, add columns, or change the site visibility rule.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFStartDesignPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.UUID;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFStartDesignPageCreator
{
	/**
	 * Holds "" until the constructor runs, which then stores either the caller's value or the
	 * global config's source details; it is copied into every template's "SourceDetails" entry.
	 */
	private String sourceDetails = "";
    private MCADServerLogger logger = null;
    private MCADIntegrationSessionData integSessionData = null;
    private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADMxUtil util = null;
	private IEFConfigUIUtil configUIUtil = null;
    /**
     * The page object is shared by all builds from this creator, so object node data added by one
     * call stays visible to the duplicate check in later calls.
     */
    private IEFStartDesignPage startDesignPage = null;
    /**
     * Used both to fetch each template's custom view data and, hex-encoded, in the custom view
     * header URL.
     */
    private String defaultCustomTable = ""; 
	private String startDesignFormAttrName = null;
	/**
	 * Resolved once here and used in the query's where clause so that version objects are
	 * excluded.
	 */
	private String isVersionObjectAttrName = null;
    private int cueIncrementor = 0;
    private String integrationName = null;
    /**
     * The constructor.
     * @param context
     * @param integSessionData
     * @param integrationName
     * @param sourceDetails
     * @param defaultCustomTable
     * @throws Exception
     */    
    public IEFStartDesignPageCreator(Context context, MCADIntegrationSessionData integSessionData, 
                        String integrationName, String sourceDetails, String defaultCustomTable) throws Exception 
    {
        this.integSessionData = integSessionData;
        this.integrationName = integrationName;
        this.logger = integSessionData.getLogger();
		this.util = new MCADMxUtil(context, this.logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		this.configUIUtil = new IEFConfigUIUtil(context, integSessionData, integrationName);
		this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
		// A missing global config is only logged; construction continues.
		if(globalConfigObject == null)
			logger.log("[IEFStartDesignPageCreator.run] Failed to get Global Config Object", MCADLogger.ERROR);
        this.localConfigObject = integSessionData.getLocalConfigObject();
		if(localConfigObject == null)
            logger.log("[IEFStartDesignPageCreator.IEFStartDesignPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);
        
        // Only null triggers the lookup of the integration's "StartDesign" default table; any
        // other value, including "", is used as given.
        if(defaultCustomTable == null)
            this.defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName, "StartDesign", integSessionData); 
        else
            this.defaultCustomTable = defaultCustomTable;
        
		// Real attribute names are resolved once from their symbolic AEF names and reused for
		// every template.
		startDesignFormAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-StartDesignForm");
		isVersionObjectAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
        // The page is created by class name through the custom class factory with empty argument
        // arrays and the server registry.
        startDesignPage = (IEFStartDesignPage)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.ui.IEFStartDesignPage", 
                                        new String[] { }, new Object[] { }, integSessionData.getServerRegistry());

		// The sourceDetails argument must be non-null; an empty string means the global config's
		// source details are used instead.
		if(sourceDetails.equals(""))
            this.sourceDetails = globalConfigObject.getSourceDetails();
        else
            this.sourceDetails = sourceDetails;
    }//End of Constructor

    public IEFUIObject buildPage(Context context) throws Exception
    {
        // Root nodes are built first because the tabs data table wraps each of them as its tab's
        // "RootNode".
        Hashtable objectNodes = getNodesTable(context);
        startDesignPage.setIntegrationName(integrationName);
        startDesignPage.setActiveTabName("");
        startDesignPage.setTabsDataTable(getTabsDataTable(context, objectNodes));
        startDesignPage.setTabsList(getTabsList());
        // The selected table starts as the default custom table, matching the custom view header
        // URL built in getTabsDataTable.
        startDesignPage.selectedTable = defaultCustomTable;
        
        return startDesignPage;
    }//End of buildPage()
    
    /**
     * Returns a map from CAD type name to a root node whose children are that type's visible
     * templates; it is empty when no CAD types are mapped.
     */
    public Hashtable getNodesTable(Context context) throws Exception
    {
        Hashtable rootTreeTableNodes = new Hashtable();
        //Get the List of CAD Types
        Vector mappedCadTypesVector = globalConfigObject.getCADTypesFromTypeTemplateMapping();
        if (mappedCadTypesVector != null && mappedCadTypesVector.size() > 0) 
        {
            for (int i=0; i<mappedCadTypesVector.size(); ++i) 
            {
               IEFTreeTableNode cadTypeTableNode = startDesignPage.createRootNode();
               String aCadName = (String) mappedCadTypesVector.elementAt(i);
               getTemplateListDataForCadType(context, aCadName, cadTypeTableNode);
               rootTreeTableNodes.put(aCadName, cadTypeTableNode);
            }
        }
        else
            MCADServerException.createException(integSessionData.getStringResource(
                "mcadIntegration.Server.Message.NoMappedTemplateTypesFound"), null);

        return rootTreeTableNodes;
    }//End of getNodesTable()

    /**
     * The tab name is used as the CAD type name; the rebuilt root node is exposed through
     * updatedTabRootTreeTableNode rather than through the tabs data table.
     */
    public IEFUIObject buildPageForTab(Context context, String tabName) throws Exception
    {
        IEFTreeTableNode cadTypeTableNode = startDesignPage.createRootNode();
        // Templates whose object id already has node data on the shared page are not added as
        // children of this new root.
        getTemplateListDataForCadType(context, tabName, cadTypeTableNode);
        startDesignPage.updatedTabRootTreeTableNode = cadTypeTableNode;
        return startDesignPage;
    }//End of buildPageForTab()
    
	/**
	 * Adds one child node and one table-data entry per template record that dodoQuery returns,
	 * unless that object id already has node data on the page.
	 */
	private void getTemplateListDataForCadType(Context context, String aCadName, 
                                            IEFTreeTableNode cadTypeTableNode) throws Exception
	{
        // These locals are set only when a token at that position exists, so a short record keeps
        // the values of the previous record.
        String objectId  = "";
        String name = "";
        String revision = "";
        String adminType = "";
        String type = "";                            
        String description = "";
        String files     = "";
        String sites     = "";
        String title     = "";		
		HashMap nlsTableForAdminTypes = new HashMap();

        Vector templateInfo = new Vector();

		// A CAD type with no template types in the config gets no children.
		Vector corpTypes = globalConfigObject.getTemplateTypesForCADType(aCadName);
		if(corpTypes != null)
		{
			templateInfo = doQuery(context, aCadName, corpTypes);
			for (int i=0; i<templateInfo.size(); ++i)
			{
				// The record layout matches doQuery: type, name, revision, id, description and
				// sites. For example "T<sep>N<sep>A<sep>id1<sep>d<sep>S1" gives type T, revision A
				// and sites S1.
				Enumeration st = MCADUtil.getTokensFromString( (String) templateInfo.elementAt(i),
                                                          MCADAppletServletProtocol.RECORD_SEPERATOR);
				int tokenCount = 0;
				while (st.hasMoreElements())
                {
					//The order of token is
					//Design Template type,Name,Revision,objectid,description,Sites
					if (tokenCount == 0)
					{
						type = (String) st.nextElement();
                        // A fresh map is made for each record, holding the localized display name
                        // of the template type under "Design Template Type".
                        nlsTableForAdminTypes = new HashMap();
                        nlsTableForAdminTypes.put("Design Template Type",
                                    MCADMxUtil.getNLSName(context, "Type", type, 
                                                      "", "", integSessionData.getLanguageName()));
					}
					if (tokenCount == 1)
					{
						name = (String) st.nextElement();
                    }
					if (tokenCount == 2)
					{
						revision = (String) st.nextElement();
					}
					if (tokenCount == 3)
					{
						objectId = (String) st.nextElement();
					}
                    if(tokenCount == 4)
                    {
                        description = (String) st.nextElement();
                    }
                    if(tokenCount == 5)
                    {
                        sites = (String) st.nextElement();
                    }
					tokenCount++;
				}//End of While
					// Title is read per template from the resolved Title attribute of the object
					// id parsed above.
					String titleAttributeName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
					title = util.getAttributeForBO(context,objectId,titleAttributeName);
                    Vector attrNames = new Vector();//Not used.
					
                    //Create child nodes
                    if(startDesignPage.getObjectNodeData(objectId) == null)
                    {
                        Vector customViewData = configUIUtil.getCustomViewData(objectId, "", defaultCustomTable, context);
                        // Each child gets a new UUID as its node id, the template name as its
                        // label and the object id as its link to the stored table data.
                        cadTypeTableNode.addChild(startDesignPage, getUUID(), 
                                                            name, objectId, 
                                                            "", false, "", new Hashtable());
                                                            
                        String cueClass = ""; //This is not used now, hence keeping the variable empty.
                        // The files column is the comma-separated list of file names from the
                        // template or its active minor.
                        String templateFiles = getTemplateFilesList(context, objectId, type, aCadName);
                        Hashtable templateData = new Hashtable();
                        templateData.put("NLSTABLEFORADMINTYPES", nlsTableForAdminTypes);
                        templateData.put("Design Template Type", type);
                        templateData.put("Name", name);
                        templateData.put("Revision", revision);
                        templateData.put("Description", description);
                        templateData.put("Files", templateFiles);
                        templateData.put("Sites", sites);
						templateData.put("StartDesignForm",util.getAttributeForBO(context, objectId, startDesignFormAttrName));
                        templateData.put("SourceDetails", sourceDetails);
                        // Every template starts unselected; the value is the string "false", not a
                        // boolean.
                        templateData.put("radioSelected", "false");
                        templateData.put("CustomTable", customViewData);
                        templateData.put("CueClass", cueClass);
                        templateData.put("Title", title);
                        //Set the leafTableNode HashTable
                        Hashtable leafTableNode = new Hashtable();
                        Hashtable tableCellTypes = new Hashtable(10);
                        tableCellTypes.put("Title", "Label");
                        tableCellTypes.put("Design Template Type", "Label");
                        tableCellTypes.put("Files", "Label");
                        tableCellTypes.put("Sites", "Label");
                        tableCellTypes.put("Description", "Label");
                        Hashtable cellCommands = new Hashtable(5);
                        Hashtable tableOptions = new Hashtable(4);
                        tableOptions.put("Values", templateData);
                        tableOptions.put("CellTypes", tableCellTypes);
                        tableOptions.put("Options", cellCommands);
                        leafTableNode = tableOptions;
						// The hook runs before storage, so anything a subclass adds ends up in the
						// node data keyed by object id.
						getExtendedTemplateListDataForCadType(context, aCadName, objectId, leafTableNode);
                        startDesignPage.addObjectNodeData(objectId, leafTableNode);
                    }
			}//End of For
		}//End of if corpTypes != null
	}//End of getTemplateListDataForCadType()
	
	/**
	 * This hook is empty here; an override can add entries to the leaf table node before it is
	 * stored.
	 */
	protected void getExtendedTemplateListDataForCadType(Context context, 
								String cadName, String objectId, Hashtable ambertTableNode){}
	
    /**
     * Builds the environment for each tab, keyed by tab name: label, column data, HTML header,
     * root node and header/content/footer page URLs, plus a "CustomView" entry.
     */
    private Hashtable getTabsDataTable(Context context, Hashtable rootTreeTableNodes) throws Exception
    {
        Hashtable tabsEnvTable = new Hashtable();
        Vector tableColumnData = getStartDesignTableHeaderData();
        String loadObjectsInCADToolAttr = MCADMxUtil.getActualNameForAEFData(context, 
                    "attribute_IEF-Pref-MCADInteg-LoadObjectsInCADTool");
        String userPref = globalConfigObject.getPreferenceType(loadObjectsInCADToolAttr);
        // The result is computed once and passed to every header build; a preference value other
        // than "UNSUPPORTED" gives false.
        boolean isUserPrefUnSupported = userPref.equals("UNSUPPORTED");
        // Hashtable key order is unspecified, so display order comes from getTabsList, not from
        // this loop.
        Enumeration tabNames = rootTreeTableNodes.keys();
        String tabName = "";
        while(tabNames.hasMoreElements())
        {
            tabName = (String)tabNames.nextElement();
            IEFTreeTableNode tabRootNode = (IEFTreeTableNode)rootTreeTableNodes.get(tabName);
			// The same base column vector is passed for every tab, so an override that changes it
			// in place changes every tab.
			Vector extendedTableColumnData = getExtendedStartDesignTableHeaderData(tableColumnData, tabName);
			String headingStringID	= "mcadIntegration.Server.Heading." + tabName;
            String headingResourceID = integSessionData.getStringResourceWithHtmlSpaces(headingStringID);
            
            // A lookup that still contains the key prefix is treated as having no resource, so tab
            // "X" with no heading entry is labeled "X".
            if(headingResourceID.indexOf("mcadIntegration.Server.Heading.") > -1)
                headingResourceID = tabName;
            
            Hashtable commonTableEnvironment = new Hashtable();
            commonTableEnvironment.put("Label", headingResourceID);
            commonTableEnvironment.put("TableColumnData", extendedTableColumnData);
            commonTableEnvironment.put("TableHeader", getStartDesignTableHeader(extendedTableColumnData, isUserPrefUnSupported));
            commonTableEnvironment.put("RootNode", tabRootNode);
            commonTableEnvironment.put("HeaderPage", "IEFStartDesignHeader.jsp");
            // The tab name goes unencoded into the content page query string as activeTabName.
            commonTableEnvironment.put("ContentPage", "IEFStartDesignContent.jsp" + "?activeTabName=" + tabName);
            String startDesignFooterPageURL = "IEFStartDesignFooter.jsp" + "?integrationName=" + integrationName;
            commonTableEnvironment.put("FooterPage", startDesignFooterPageURL);
            tabsEnvTable.put(tabName, commonTableEnvironment);
        }//End of While
        
        String customView = "CustomView";
        // The custom view tab uses the custom table's columns instead of the fixed five template
        // columns.
        Vector customTableData = configUIUtil.getCustomTableHeaderData(context, defaultCustomTable);

        // The table name is hex-encoded before it is put into the header URL's query string.
        String encodedTableName = MCADUrlUtil.hexEncode(defaultCustomTable);
        //TableEnvironment for Custom view tab
        Hashtable cViewTableNode = new Hashtable();
        cViewTableNode.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
        cViewTableNode.put("TableColumnData", customTableData);
        cViewTableNode.put("TableHeader", getStartDesignTableHeader(customTableData, isUserPrefUnSupported));
        String headerURL = "MCADCustomViewHeader.jsp" + "?integrationName=" + integrationName + "&defaultTableName=" + encodedTableName;
        cViewTableNode.put("HeaderPage", headerURL);
        cViewTableNode.put("ContentPage", "MCADCustomViewContent.jsp");
        // The custom view footer also gets isConfigUIRelated=true, which the CAD type tab footers
        // do not get.
        String customViewFooterPageURL = "IEFStartDesignFooter.jsp" + "?isConfigUIRelated=true&integrationName=" + integrationName;
        cViewTableNode.put("FooterPage", customViewFooterPageURL);
        //put the Table Environment for Custom View to the Main TablesEnvTable
        tabsEnvTable.put(customView, cViewTableNode);
                
        return tabsEnvTable;
    }//End of getTabsDataTable()

	/**
	 * Visibility compares the context user's Site value with the template's comma-separated site
	 * list: with sites "A,B" a user at site B sees it, and an empty site list makes a template
	 * visible to everyone.
	 */
	protected boolean isTemplateVisibleToUser(Context context, String templateData)
	{
		boolean isAvailableToUser = false;
        String contextUserSite = "";
        String matrixCommand = "print person $1 select $2 dump";
        String contextUser = context.getUser();
        String []params = { contextUser, "Site" };
        // The MQL output is used only when it starts with "true"; the first five characters are
        // dropped to leave the site, otherwise the user's site stays "".
        String userSite = util.executeMQL(context, matrixCommand, params);
        if(userSite.startsWith("true"))
            contextUserSite = userSite.substring(5);

		// The site field is the text after the last record separator, which is the final field
		// doQuery appends.
		String templateSite = templateData.substring(templateData.lastIndexOf(MCADAppletServletProtocol.RECORD_SEPERATOR)+1);
		StringTokenizer st = new StringTokenizer(templateSite, ",");
		int numberOfTokens = st.countTokens();
		if(numberOfTokens > 0)
		{
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				if(token.equals(contextUserSite) || token.equals(""))
					isAvailableToUser = true;
			}
		}
		else
			isAvailableToUser = true;
		return isAvailableToUser;
	}
    
    /**
     * Column IDs here equal the keys of each template's "Values" table; column names and widths
     * come from resource and property lookups that share one key per column.
     */
    private Vector getStartDesignTableHeaderData() 
    {
        Vector tableHeaderData = new Vector(4);
        Hashtable hashTable = new Hashtable(3);
        hashTable.put("ColumnID","Title");
        hashTable.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
        hashTable.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
        tableHeaderData.addElement(hashTable);

        hashTable = new Hashtable(3);
        hashTable.put("ColumnID","Design Template Type");
        hashTable.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DesignTemplateType"));
        hashTable.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DesignTemplateType"));
        tableHeaderData.addElement(hashTable);

        hashTable = new Hashtable(3);
        hashTable.put("ColumnID","Files");
        hashTable.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Files"));
        hashTable.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Files"));
		tableHeaderData.addElement(hashTable);
       
        hashTable = new Hashtable(3);
        hashTable.put("ColumnID","Sites");
        hashTable.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Sites"));
        hashTable.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Sites"));
		tableHeaderData.addElement(hashTable);
       
        hashTable = new Hashtable(3);
        hashTable.put("ColumnID","Description");
        hashTable.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Description"));
        hashTable.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Description"));
        tableHeaderData.addElement(hashTable);    
        
        return tableHeaderData;
    }//End of getStartDesignTableHeaderData()

	/**
	 * The base version returns the same vector unchanged for every tab.
	 */
	protected Vector getExtendedStartDesignTableHeaderData(Vector tableHeaderData, String tabName)
	{
		return tableHeaderData;
	}
    
    /**
     * The order is the CAD types in config order with "CustomView" always last; the config is read
     * again rather than reusing the nodes table.
     */
    private Vector getTabsList()
    {
        Vector tabsList = new Vector();
        //Get the List of CAD Types
        Vector mappedCadTypesVector = globalConfigObject.getCADTypesFromTypeTemplateMapping();
        
        if (mappedCadTypesVector != null && mappedCadTypesVector.size() > 0) 
        {
            for (int i=0; i<mappedCadTypesVector.size(); ++i) 
               tabsList.addElement((String) mappedCadTypesVector.elementAt(i));
        }
        tabsList.addElement("CustomView");
        return tabsList;
    }//End of getTabsList();

    /**
     * @param context
     * @param typeName
     * @param corpTypes
     * @return Vector
     * @throws MCADException
     */
    private Vector doQuery(Context context, String typeName, Vector corpTypes) throws MCADException 
    {
        // Returns one separator-joined record per visible template: type, name, revision, id,
        // description and sites, in the order getTemplateListDataForCadType parses them.
        Vector finalList = new Vector();
		String siteAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-StartDesignTemplateSites");
        String siteSelect = "attribute[" + siteAttrName + "]";
        // All template types go into one query as a comma-joined type pattern.
        String corptypes = MCADUtil.getDelimitedStringFromCollection(corpTypes, ",");
        StringList selectStmts = new StringList();
        selectStmts.add("id");
        selectStmts.add("type");
        selectStmts.add("name");
        selectStmts.add("revision");
        selectStmts.add("description");
        selectStmts.add(siteSelect);
        try
        {
            Query query = new Query(); 
            query.setBusinessObjectType(corptypes);
            // Only objects whose IsVersionObject attribute equals False are returned.
            query.setWhereExpression("attribute["+isVersionObjectAttrName+"]==False");
            // Results are fetched in pages of 1000 objects.
            QueryIterator queryItr = query.getIterator(context, selectStmts, (short) 1000);
            try 
            {
                while (queryItr.hasNext())
                {
                    BusinessObjectWithSelect bws = (BusinessObjectWithSelect)queryItr.next();
                    String objectId = bws.getSelectData("id");
					String type     = bws.getSelectData("type");
					String name     = bws.getSelectData("name");
					String revision = bws.getSelectData("revision");
					String description = bws.getSelectData("description");
					String site = bws.getSelectData(siteSelect);
					StringBuffer buffer = new StringBuffer("");
					buffer = buffer.append(type);
					buffer = buffer.append(MCADAppletServletProtocol.RECORD_SEPERATOR);
					buffer = buffer.append(name);
					buffer = buffer.append(MCADAppletServletProtocol.RECORD_SEPERATOR);
					buffer = buffer.append(revision);
					buffer = buffer.append(MCADAppletServletProtocol.RECORD_SEPERATOR);
					buffer = buffer.append(objectId);
					buffer = buffer.append(MCADAppletServletProtocol.RECORD_SEPERATOR);
					buffer = buffer.append(description);
					buffer = buffer.append(MCADAppletServletProtocol.RECORD_SEPERATOR);
					buffer = buffer.append(site);
					
					// Each record is checked for site visibility before it is kept; the check runs
					// one MQL call per object.
					if(isTemplateVisibleToUser(context, buffer.toString()))
						finalList.addElement(buffer.toString());
                }//End of while
            }//End of Try
            finally
            {
                // The iterator is closed even when building a record throws.
                queryItr.close();
            }
        }
        catch (Exception e)
        {
            // Any failure is passed to createException by message only, and the records collected
            // before it are returned.
            MCADServerException.createException(e.getMessage(), null);
        }
        return finalList;
    }//End of doQuery()
    
    private String getStartDesignTableHeader(Vector tableHeaderData, boolean isUserPrefUnSupported)
    {
    	// The header row starts with a Name column and gives every column a following blank spacer
    	// cell. Five columns give 12 cells, and two trailing cells make 14.
    	StringBuffer buffer = new StringBuffer("<tr>");
        String name = "";
        buffer.append("<td align='center' height='18' width='" + MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name") 
                            + "' class=heading nowrap >&nbsp;" + integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")
                            + "&nbsp;</td><td class=heading>&nbsp;</td>");
         
        Hashtable hashTable = null;
        for (int i=0; i<tableHeaderData.size(); ++i)
        {
            hashTable = (Hashtable)tableHeaderData.elementAt(i);
            name = (String)hashTable.get("ColumnName");
            // The width value here is not quoted, unlike the Name column's width.
            buffer.append("<td align='center' width=" + (String)hashTable.get("ColumnWidth") + " class=heading nowrap >" 
                            + name + "&nbsp;</td><td class=heading>&nbsp;</td>");
        }
		buffer.append("<td align='center' class=heading>&nbsp;</td>");
        buffer.append("<td class=heading></td>");
		buffer.append("</tr>");
        return buffer.toString();
    }//End of getStartDesignTableHeader();   

	/**
     * @param context
     * @param objectId
     * @param templateType
     * @param cadType
     * @return String containing the template files list
     * @throws MatrixException
     */
    private String getTemplateFilesList(Context context, String objectId, String templateType, String cadType) throws MatrixException {
        // File names come from the template object in its configured formats; if it has none, the
        // active minor's files are used. Names are joined with ", ", so two files give "a.prt,
        // b.prt".
        StringBuffer filesList = new StringBuffer();
        BusinessObject tempBus = new BusinessObject(objectId);
        tempBus.open(context);
		String expandedType = globalConfigObject.getFormatsForType(templateType, cadType);
        FileList expandedFormatsList = tempBus.getFiles(context, expandedType);
		
		if(expandedFormatsList.isEmpty())
		{
			// The fallback is tried only when the template itself has no files in those formats,
			// and only if an active minor exists.
			BusinessObject activeBus = util.getActiveMinor(context, tempBus);
			if(activeBus != null)
			{
				activeBus.open(context);
				expandedFormatsList = activeBus.getFiles(context, expandedType);
				activeBus.close(context);
			}
		}
        FileItr itr = new FileItr(expandedFormatsList);
        int fileCount = 0;
        while (itr.next())
        {
            String fileName = ((File)itr.obj()).getName();
            if (fileCount !=0 )
                filesList.append(", ");
            filesList.append(fileName);
            ++fileCount;
        }
        // The template object is closed only after its files, or its active minor's files, have
        // been read.
        tempBus.close(context);
        return filesList.toString();
    }//End of getTemplateFilesList()

    private String getUUID()
    {
        // A new id is generated for each child node, so node ids differ even for the same template
        // across builds.
        return UUID.getNewUUIDString();
    }//End of getUUID()
}//End of class IEFStartDesignPageCreator
