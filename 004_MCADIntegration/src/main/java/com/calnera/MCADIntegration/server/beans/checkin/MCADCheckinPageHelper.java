/*
 * Builds the data that drives the checkin page: the ordered list of tab identifiers, one
 * descriptor table per tab, and several lookup caches for dependent documents and parameter
 * objects. The constructor pulls the logger, global and local config objects and helper utilities
 * out of the session data, and every later method reads those fields. getTabsDataTable calls
 * private builders that return column descriptors (Hashtables with ColumnID, ColumnName and
 * ColumnWidth). It then passes each descriptor list to a matching renderer that turns it into one
 * HTML header row string. getTabsList and getTabsDataTable test the same flags and config switch,
 * so for equal arguments every identifier in the list is also a key of the table. Subclasses can
 * append checkin columns through the protected getExtendedTableHeaderData hook.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

/**
 * Class for helping MCAD. Has utility methods for preparing checkin page data.
 */

public class MCADCheckinPageHelper 
{	
	/**
	 * Taken from the session data in the constructor and used to record failures to obtain either
	 * config object.
	 */
	protected MCADServerLogger logger = null;
	/**
	 * Source of per-integration switches such as pre-checkin evaluation and the selected dependent
	 * document lists; the constructor logs an error but carries on when this comes back null.
	 */
	protected MCADLocalConfigObject localConfigObject = null;
	/**
	 * Read by almost every builder for preference types, column switches and dependent document
	 * mappings; the constructor only logs when it is null and does not stop.
	 */
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected MCADIntegrationSessionData integSessionData = null;
    /**
     * Used only by buildParameterObjectCache to fetch all objects of a type; the static
     * MCADMxUtil.getActualNameForAEFData calls elsewhere do not go through this instance.
     */
    private MCADMxUtil util = null;
    /**
     * Supplies the column descriptors of the Custom View tab for a named table.
     */
    private IEFConfigUIUtil configUIUtil = null;
	/**
	 * Appended as a query parameter to every JSP page path and passed to the local config lookups
	 * so they answer for this integration only.
	 */
	protected String integrationName = "";	
	
	/**
	 * Construction order matters: the logger must be taken from the session before the MCADMxUtil
	 * is built, because the util receives it as an argument.
	 */
	public MCADCheckinPageHelper(Context context, MCADIntegrationSessionData sessionData, String integrationName) throws Exception
	{
		this.integSessionData	= sessionData;
		this.integrationName	= integrationName;
		this.logger				= integSessionData.getLogger();
		this.util				= new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), sessionData.getGlobalCache());
		this.configUIUtil		= new IEFConfigUIUtil(context,sessionData,integrationName);		
		// Looked up per integration name, unlike the local config object below, which is session
		// wide and is asked per integration at query time.
		this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName,context);
		
		if (null == this.globalConfigObject)
			logger.log( "[MCADCheckinPageHelper.MCADCheckinPageHelper] Failed to get Global Config Object", MCADLogger.ERROR );

		this.localConfigObject  = integSessionData.getLocalConfigObject();
		
		if (null == this.localConfigObject)
			logger.log( "[MCADCheckinPageHelper.MCADCheckinPageHelper] Failed to get Local Config Object", MCADLogger.ERROR );			
	}
	
	/**
	 * This method returns the identifiers of the tabs to be shown (Checkin, NewAndModifiedNodes, ObsoleteNodes, CustomView & ConflictUUIDNodes)
	 */
	public Vector getTabsList( boolean showObsoleteNodes, boolean showConflictUUIDNodes , boolean showNewAndModifiedNodes)
	{
		// Tabs are appended in display order: Checkin first, then the optional New And Modified
		// and Obsolete tabs, Custom View always, and Conflict UUID last. For example, flags
		// (false, false, true) with UUID checking off give [Checkin, NewAndModifiedNodes,
		// CustomView]. The initial capacity of 4 grows automatically when all five tabs are
		// present.
		Vector tabsData = new Vector(4);		
		tabsData.addElement( "Checkin" );

		if ( showNewAndModifiedNodes )
			tabsData.addElement( "NewAndModifiedNodes" );				

		if ( showObsoleteNodes )
			tabsData.addElement( "ObsoleteNodes" );
			
		tabsData.addElement( "CustomView" );
		    
		// The conflict tab needs both the caller's flag and the global UUID-conflict switch;
		// getTabsDataTable tests the same pair, which keeps the list and the table in step.
		if ( showConflictUUIDNodes && globalConfigObject.getCheckUUIDConflict() )				
			tabsData.addElement( "ConflictUUIDNodes" );
		
		return tabsData;
	}
	
	
	/**
	 * This method returns Collection table data corresponding to Checkin, NewAndModifiedNodes, ObsoleteNodes, CustomView & ConflictUUIDNodes tabs
	 */
	public Hashtable getTabsDataTable(Context context, boolean showObsoleteNodes, String strTableName, boolean showConflictUUIDNodes, boolean showNewAndModifiedNodes) throws Exception
	{
		// Each value put here is itself a Hashtable with the keys Label, TableColumnData,
		// TableHeader, HeaderPage, ContentPage and FooterPage. The Checkin descriptor may also
		// carry TabIcon. Outer keys are the same identifiers that getTabsList returns.
		Hashtable tabsDataTable = new Hashtable();		
		// Built first because tabData below becomes the Checkin tab's descriptor, and its column
		// list and header must come from the same Vector.
		Vector tableHeaderData = getCheckinTableHeaderData( context );	//table header data
		Hashtable tabData = new Hashtable();
		if(showConflictUUIDNodes){
			String tipHeading = null;
			String tooltipData = "";
			// The TabIcon value starts with an image file name and then closes a double quote and
			// adds alt and title attributes holding the heading. It therefore only forms valid
			// markup when placed inside a double-quoted attribute value.
			String iconData="iconTabCheckin.gif ";
			if (showConflictUUIDNodes) {
				tipHeading = integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.ConflictUUIDNodes");
				tooltipData += iconData+"\" alt=\""+tipHeading+"\" title=\""+tipHeading;
				tabData.put("TabIcon",tooltipData);					
			}
		}
		// This put uses the same TabIcon key on the same Checkin descriptor. When both the
		// conflict and obsolete flags are set, the obsolete tooltip replaces the conflict one.
		if ( showObsoleteNodes )
		{
			String strObsoleteNodesIconTip = integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.ObsoleteNodes");
			String strobsoleteNodesIconData = "iconTabCheckin.gif "+"\" alt=\""+strObsoleteNodesIconTip+"\" title=\""+strObsoleteNodesIconTip;
			tabData.put("TabIcon",strobsoleteNodesIconData);			 			  
		}	

		if ( showNewAndModifiedNodes )
		{
			// One descriptor list feeds both TableColumnData and the rendered header, so header
			// cells and content columns line up in the same order.
			Vector newAndModifiedhhData = this.getnewAndModifiedTableHeaderData();
			Hashtable newAndModifiedNodesData = new Hashtable();
			newAndModifiedNodesData.put( "Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.NewAndModified") );
			newAndModifiedNodesData.put( "TableColumnData", newAndModifiedhhData );
			newAndModifiedNodesData.put( "TableHeader", getNewAndModifiedTableHeader( newAndModifiedhhData, false ) );
			// Only this header page receives operation=checkin; the content page path carries no
			// query string at all.
			newAndModifiedNodesData.put( "HeaderPage", "MCADCheckinNewModifiedNodesHeader.jsp?operation=checkin&integrationName=" + integrationName);
			newAndModifiedNodesData.put( "ContentPage", "MCADCheckinNewModifiedNodesContent.jsp" );
			newAndModifiedNodesData.put( "FooterPage",	"MCADCheckinNewModifiedNodesFooter.jsp?integrationName=" + integrationName);
		
			tabsDataTable.put( "NewAndModifiedNodes", newAndModifiedNodesData );
		}
		// tabData may already hold a TabIcon entry from the branches above; the remaining keys are
		// added here before it is stored under Checkin.
		tabData.put( "Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.Checkin") );
		tabData.put( "TableColumnData", tableHeaderData );
		// Passing false selects the non-custom-view layout, which may add the dependent-document
		// icon column instead of the Assign Folder column.
		tabData.put( "TableHeader",	getCheckinTableHeader( tableHeaderData, false, context ) );
		tabData.put( "HeaderPage",	"MCADCheckinHeader.jsp?integrationName=" + integrationName);
		tabData.put( "ContentPage",	"IEFTreeTableContent.jsp" );
		tabData.put( "FooterPage",	"MCADCheckinFooter.jsp?integrationName=" + integrationName);			 		
		tabsDataTable.put( "Checkin", tabData );


		if ( showObsoleteNodes )
		{
			// The obsolete tab has its own five-column list and a renderer that adds a select-all
			// checkbox, a sortable name link and a trailing Checkout column.
			Vector hhData = getObsoleteNodesTableHeaderData();
			Hashtable obsoleteNodesTabData = new Hashtable();
			obsoleteNodesTabData.put( "Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.ObsoleteNodes") );
			obsoleteNodesTabData.put( "TableColumnData", hhData );
			obsoleteNodesTabData.put( "TableHeader", getObsoleteNodesTableHeader( hhData ) );
			obsoleteNodesTabData.put( "HeaderPage", "MCADCheckinObsoleteNodesHeader.jsp?integrationName=" + integrationName);
			obsoleteNodesTabData.put( "ContentPage", "MCADCheckinObsoleteNodesContent.jsp" );
			obsoleteNodesTabData.put( "FooterPage",	"MCADCheckinObsoleteNodesFooter.jsp?integrationName=" + integrationName);
		
			tabsDataTable.put( "ObsoleteNodes", obsoleteNodesTabData );
		}
		
		// Custom View columns come from the named table definition rather than from a fixed list,
		// so their count and order depend on that table.
		Vector customViewhhData = configUIUtil.getCustomTableHeaderData( context, strTableName ); //table header data		
		// The table name passes through MCADUrlUtil.hexEncode before it is appended to the header
		// page's query string.
		String defaultTableName = MCADUrlUtil.hexEncode( strTableName );	        
		Hashtable customViewTabData = new Hashtable();
		customViewTabData.put( "Label",	integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView") );
		customViewTabData.put( "TableColumnData", customViewhhData );
		// Passing true renders an Assign Folder column in place of the dependent-document icon
		// column.
		customViewTabData.put( "TableHeader", getCheckinTableHeader( customViewhhData, true, context) );
    	customViewTabData.put( "HeaderPage", "MCADCustomViewHeader.jsp?integrationName=" + integrationName + "&defaultTableName=" + defaultTableName );
		customViewTabData.put( "ContentPage", "MCADCustomViewContent.jsp" );
		// Custom View reuses the Checkin footer page rather than a footer of its own.
		customViewTabData.put( "FooterPage", "MCADCheckinFooter.jsp?integrationName=" + integrationName );
		
		tabsDataTable.put( "CustomView", customViewTabData );
		
		// Same two conditions as in getTabsList, in the other order; both must hold for the
		// ConflictUUIDNodes key to exist.
		if ( globalConfigObject.getCheckUUIDConflict() && showConflictUUIDNodes ) {
			 Vector conflictData = getConflictUUIDNodesTableHeaderData();
			 Hashtable conflictUUIDNodesTabData = new Hashtable();
			 conflictUUIDNodesTabData.put( "Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.ConflictUUIDNodes") );
			 conflictUUIDNodesTabData.put( "TableColumnData", conflictData );
			 conflictUUIDNodesTabData.put( "TableHeader", getConflictUUIDNodesTableHeader( conflictData ) );
			 conflictUUIDNodesTabData.put( "HeaderPage", "MCADCheckinConflictUUIDNodesHeader.jsp?operation=checkin&integrationName=" + integrationName );
			 conflictUUIDNodesTabData.put( "ContentPage", "MCADCheckinConflictUUIDNodesContent.jsp" );
			 conflictUUIDNodesTabData.put( "FooterPage",	"MCADCheckinConflictUUIDNodesFooter.jsp?integrationName=" + integrationName );
		
			 tabsDataTable.put( "ConflictUUIDNodes", conflictUUIDNodesTabData );
		 }
		
		return tabsDataTable;
	}
	
	private Vector getConflictUUIDNodesTableHeaderData() {
		// Holds four descriptors: CADType, Design, CurrentRevision and Version. Each ColumnWidth
		// is read from properties under the same key used for its display name.
		Vector conflictUUIDNodesTableHeaderData = new Vector(9);
		Hashtable tempData = new Hashtable(6);
		
		tempData.put( "ColumnID", "CADType" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DocumentType") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DocumentType") );	
		conflictUUIDNodesTableHeaderData.addElement( tempData );
		    		 
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "Design" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.MatrixType") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.MatrixType") );
		conflictUUIDNodesTableHeaderData.addElement( tempData );
		
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "CurrentRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision") );	
		conflictUUIDNodesTableHeaderData.addElement( tempData );
			
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "Version" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Version") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Version") );				
		conflictUUIDNodesTableHeaderData.addElement( tempData );
		
		return conflictUUIDNodesTableHeaderData;
	}
	
	private String getConflictUUIDNodesTableHeader( Vector tableHeaderData ) {
    	// The row starts with an empty cell wrapped in a form and a Document Name cell, then adds
    	// a heading cell and a spacer cell for each descriptor, in list order.
    	StringBuffer tableHead = new StringBuffer(1024);
		tableHead.append("<tr>");        
		 
		tableHead.append("<form name='conflictUUIDNodesHeader'>");
		tableHead.append("<td class='heading'></td>");
		tableHead.append("</form>");
		
		tableHead.append("<td align='left' height='18' width='");
		tableHead.append( integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DocumentName") );
		tableHead.append("' class='heading' nowrap='true' >&nbsp;");
        
        tableHead.append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.DocumentName") );
        tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");		        
		
		for (int i=0; i < tableHeaderData.size(); i++)
		{
			Hashtable colData = (Hashtable) tableHeaderData.elementAt(i);
			
			String colId = (String)colData.get( "ColumnID" );
			String colName = (String)colData.get( "ColumnName" );
			String colWidth = (String)colData.get( "ColumnWidth" );
			
			// ColumnID is matched ignoring case; every descriptor from
			// getConflictUUIDNodesTableHeaderData sets it, so colId is non-null here.
			if ( colId.equalsIgnoreCase("CADType"))
			{
				tableHead.append("<td align='left' width="+ colWidth +" class='heading' nowrap='true' >");
		        tableHead.append(colName);
		        tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");
			}			 
			else
			{				    													 
				tableHead.append("<td align='left' width="+ colWidth +" class='heading' nowrap='true' >"
						+colName+"&nbsp;</td><td class='heading'>&nbsp;</td>");
			}						            		     
		}
		
  		tableHead.append("</tr>");
  
  		return tableHead.toString();
  	}		
	
	/**
	 * This method returns & formats the table column header details for checkin
	 */		
	private Vector getCheckinTableHeaderData( Context context ) throws Exception
	{
		// Column order is fixed and optional columns drop out in place. With every switch on, the
		// list holds 15 entries: Title, Check, TargetName, Status, AssignFolder, AssignPart,
		// LockedBy, TargetRevision, Design, DesignPolicy, state, CurrentRevision, Specification,
		// Quantity and Description. With all optional columns off, it holds 9. Entries added by
		// getExtendedTableHeaderData come after these.
		Vector tableHeaderData = new Vector(15);
		Hashtable tempData = null;
		// This single switch controls three columns: TargetName, AssignPart and Specification.
		boolean bCreateEBOM = this.globalConfigObject.isAssignCADModelNameFromPart(); 						

		//	Title
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Title" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title") );

		tableHeaderData.addElement( tempData );
		
		//Check
		if (this.localConfigObject.isPreCheckInEvaluationEnabled(integrationName))
		{
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "Check" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Check") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Check") );
			tableHeaderData.addElement( tempData );
		}

		//	Target Name
		if ( bCreateEBOM )
		{
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "TargetName" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.TargetName") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.TargetName") );

			tableHeaderData.addElement( tempData );
		}		
		
        //	Status		
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Status" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status") );
		
		tableHeaderData.addElement( tempData );
		
		//  Assign Folder
		String sPrefDefaultFolder = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-Pref-IEF-DefaultFolder" );
	    if ( !globalConfigObject.getPreferenceType( sPrefDefaultFolder ).equalsIgnoreCase("HIDDEN") )
		{						
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "AssignFolder" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AssignFolder") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AssignFolder") );
		
			tableHeaderData.addElement( tempData );
		}

		//	Assign Part
		if ( bCreateEBOM )
		{
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "AssignPart" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AssignPart") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AssignPart") );
		
			tableHeaderData.addElement( tempData );
		}
		
		//  Locked By
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "LockedBy" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedBy") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedBy") );
		
		tableHeaderData.addElement( tempData );
		
		//	Target Revision
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "TargetRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.TargetRevision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.TargetRevision") );

		tableHeaderData.addElement( tempData );		
		
		//  Design
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Design" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design") );
		
		tableHeaderData.addElement( tempData );	
		
		//  Design Policy
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "DesignPolicy" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DesignPolicy") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DesignPolicy") );
		
		tableHeaderData.addElement( tempData );		

		//  State
		tempData = new Hashtable(3);
		// This ColumnID is lowercase "state", unlike the capitalised IDs around it; anything
		// matching on IDs must use this exact spelling.
		tempData.put( "ColumnID", "state" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.State") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.State") );
		
		tableHeaderData.addElement( tempData );			

		//  Current Revision
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "CurrentRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CurrentRevision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CurrentRevision") );
		
		tableHeaderData.addElement( tempData );
		
		if ( bCreateEBOM )
		{
			//  Specification			
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "Specification" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Specification") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Specification") );
		
			tableHeaderData.addElement( tempData );		
		}		

		//	Quantity
		if ( ! this.globalConfigObject.isExpandedSubComponent() )
		{
			tempData = new Hashtable(3);
			tempData.put( "ColumnID", "Quantity" );
			tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Quantity") );
			tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Quantity") );

			tableHeaderData.addElement( tempData );
		}

		//	Description
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Description" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Description") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Description") );

		tableHeaderData.addElement( tempData );	

		//Extended Table Object		
		getExtendedTableHeaderData( tableHeaderData );						
		
		// Returned after the getExtendedTableHeaderData hook has run on this same Vector. An
		// override must add descriptors to it in place, with ColumnName and ColumnWidth set,
		// because the header renderer reads those two keys.
		return tableHeaderData;
	}	

	/**
	 * This method is to be used for extending this checkin page logic
	 */		
	protected void getExtendedTableHeaderData( Vector tableHeaderData ){}	    
	
    /**
	 * This method returns & formats the table column header details for checkin header
	 */		    
	private String getCheckinTableHeader( Vector tableHeaderData, boolean viewExists, Context context )
    {     
    	// Builds the Name cell, then a form holding the select-all checkbox, which calls
    	// parent.changeSelectionForAll. Next comes either an Assign Folder cell or the
    	// dependent-document icon cell, then a heading and spacer cell per descriptor. Only
    	// ColumnName and ColumnWidth are read; ColumnID plays no part.
    	StringBuffer tableHead = new StringBuffer(1024);
		tableHead.append("<tr>");
		tableHead.append("<td align='left' height='18' width='");
		tableHead.append( integSessionData.getPropertyValue( "mcadIntegration.Server.ColumnName.Name" ) );
		tableHead.append("' class='heading' nowrap='true' >&nbsp;");
        
        tableHead.append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name") );
        tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");
		
		tableHead.append("<form name='nodeSelectionHeader'>");
		tableHead.append("<td align='center' class='heading'><input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'/></td>");		
		tableHead.append("<td class='heading'></td>");
		tableHead.append("</form>");
		
		// True for the Custom View tab, whose column list comes from a table definition and not
		// from getCheckinTableHeaderData.
		if (viewExists)
		{
			String assignFolder = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AssignFolder");
			tableHead.append("<td align='left' width=" + integSessionData.getPropertyValue( "mcadIntegration.Server.ColumnName.AssignFolder" ) + " class='heading' nowrap='true' >"
				+assignFolder+"&nbsp;</td>");
			tableHead.append("<td class='heading'>&nbsp;</td>");						
		}
		else
		{					
	        boolean bDepDocPrefHidden = false;
	        boolean bManualDepDocPrefHidden = false;
	        boolean bBkgDepDocPrefHidden = false;
			
			// Any exception while resolving attribute names or preference types sets all three
			// flags back to false, which makes the icon column appear.
			try
			{
				String sDepDocumentsProperty = MCADMxUtil.getActualNameForAEFData( context, "attribute_MCADInteg-SelectedDerivedOutputs" );
				String sManualDepDocumentsProperty = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-SelectedManualDerivedOutputs" );
				String sBkgDepDocumentsProperty = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-SelectedBackgroundDerivedOutputs" );
			
				bDepDocPrefHidden = "HIDDEN".equalsIgnoreCase( globalConfigObject.getPreferenceType( sDepDocumentsProperty ) );
	        	bManualDepDocPrefHidden = "HIDDEN".equalsIgnoreCase( globalConfigObject.getPreferenceType( sManualDepDocumentsProperty ) );
	        	bBkgDepDocPrefHidden = "HIDDEN".equalsIgnoreCase( globalConfigObject.getPreferenceType( sBkgDepDocumentsProperty ) );			
			}
			catch(Exception e)
			{
				bDepDocPrefHidden = false;
	        	bManualDepDocPrefHidden = false;
	        	bBkgDepDocPrefHidden = false;
			}				
			
			// The icon column is left out only when all three dependent-document preferences are
			// HIDDEN. For example, automatic HIDDEN, manual ENFORCED and background HIDDEN still
			// show it.
			if ( !bDepDocPrefHidden || !bManualDepDocPrefHidden || !bBkgDepDocPrefHidden )
			{
				tableHead.append("<td align='center' width=16 class='heading' nowrap='true' ><img src=\""+ IEFTreeTable.IMG_ICON_DEPENDENT_DOC +"\" width=\"16\" height=\"16\"/></td>");
				tableHead.append("<td class='heading'>&nbsp;</td>");
			}
		}			
                    
		for (int i=0; i < tableHeaderData.size(); i++)
		{
			Hashtable colData = (Hashtable) tableHeaderData.elementAt(i);
			String colName = (String)colData.get( "ColumnName" );    		    
            String colWidth = (String)colData.get( "ColumnWidth" );
                        
			// The width value is inserted without quotes, so it must be a single token such as a
			// number.
			tableHead.append("<td align='left' width="+ colWidth +" class='heading' nowrap='true' >"
				+colName+"&nbsp;</td><td class='heading'>&nbsp;</td>");				
		}		
		
  		tableHead.append("</tr>");
  
  		return tableHead.toString();
    }	

    /**
	 * This method returns & formats the table column header details for Obsolete Nodes
	 */		    
	private Vector getObsoleteNodesTableHeaderData()
	{
		// Five descriptors; the last one, with ColumnID Selected, is rendered as a deselect
		// checkbox rather than plain text.
		Vector obsoleteNodesTableHeaderData = new Vector(9);
		Hashtable tempData = null;

		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "CurrentRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision") );
		
		obsoleteNodesTableHeaderData.addElement( tempData );
		
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "Version" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Version") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Version") );
				
		obsoleteNodesTableHeaderData.addElement( tempData );
		
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "ActiveRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.ActiveRevision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.ActiveRevision") );
			
		obsoleteNodesTableHeaderData.addElement( tempData );
	
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "ActiveVersion" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.ActiveVersion") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.ActiveVersion") );
		
		obsoleteNodesTableHeaderData.addElement( tempData );
		
		tempData = new Hashtable(6);
		tempData.put( "ColumnID", "Selected" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Deselect") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Deselect") );
				
		obsoleteNodesTableHeaderData.addElement( tempData );
		return obsoleteNodesTableHeaderData;
	} 

    /**
	 * This method returns & formats the table column header details for Obsolete Nodes header
	 */		    
	private String getObsoleteNodesTableHeader( Vector tableHeaderData )
    {
		// Name and width are read once here for the leading Name column, and the same two
		// variables are reused later for the trailing Checkout column.
		String strName = integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.DocumentName");
		String strPropValue = integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DocumentName");

    	StringBuffer tableHead = new StringBuffer(1024);
		tableHead.append("<tr>");
		// The first cell holds a select-all checkbox calling
		// parent.changeObsoleteNodeSelectionForAll. The Name heading is a link that calls
		// parent.sortObsoleteNodesColumn('Name').
		tableHead.append("<form name='obsoleteNodesHeader'>");        
		tableHead.append("<td align='center' class='heading' nowrap='true'>&nbsp;<input type='checkbox' name='changeObsoleteNodeSelectionForAll' onClick='parent.changeObsoleteNodeSelectionForAll(this)'/></td>");
		tableHead.append("<td class='heading'></td>");
		tableHead.append("</form>");
		
		tableHead.append("<td align='left' height='18' width='");
		tableHead.append( strPropValue );
		tableHead.append("' class='heading' nowrap='true' >&nbsp;");
        tableHead.append("<a class='sort' href=\"javascript:parent.sortObsoleteNodesColumn('Name')\">");
        tableHead.append(strName);
        tableHead.append("</a>");
        tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");
		
		for (int i=0; i < tableHeaderData.size(); i++)
		{
			Hashtable colData = (Hashtable) tableHeaderData.elementAt(i);
			
			String colId = (String)colData.get( "ColumnID" );
			String colName = (String)colData.get( "ColumnName" );
			String colWidth = (String)colData.get( "ColumnWidth" );
			// Matches the Selected ID from getObsoleteNodesTableHeaderData ignoring case; every
			// other column gets a centred text heading.
			if ( !colId.equalsIgnoreCase("Selected"))
			{
				tableHead.append("<td align='center' width="+ colWidth +" class='heading' nowrap='true' >");
		                tableHead.append(colName);
				tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");				    										 
							
			}
			else
			{
				// The Selected column gets its own form and a checkbox that calls
				// parent.changeDeselectCheckinForAll, placed before the column label.
				tableHead.append("<form name='obsoleteNodesDeselectForAllHeader'>");
                tableHead.append("<td align='center' width=");
				tableHead.append(colWidth);
                tableHead.append("  class='heading'> <input type='checkbox' name='changeDeselectCheckinForAll' onClick='parent.changeDeselectCheckinForAll(this)'/>&nbsp;");
				tableHead.append(colName);
				tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");
				tableHead.append("</form>");
			}                 		     
		}
		
		// Checkout is appended after the loop, so it is always the last header cell, even though
		// it is not part of the descriptor list stored as TableColumnData.
		strName = integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Checkout");
		strPropValue = integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Checkout");
		tableHead.append("<td align='left' height='18' width='");
		tableHead.append( strPropValue );
		tableHead.append("' class='heading' nowrap='true' >&nbsp;");
        	tableHead.append(strName);
        	tableHead.append("&nbsp;</td><td class='heading'>&nbsp;</td>");
  		tableHead.append("</tr>");
  
  		return tableHead.toString();
  	}

    /**
	 * This method stores the preference value in a hashtable if the preference is enforced or hidden
	 */
	private void populateEnforcedDepDocValuesTable( String type, String selDepDocPref, Hashtable enforcedDepDocValuesTable)
		throws MCADException
	{
        	// Only ENFORCED or HIDDEN preferences, compared ignoring case, are stored under the
        	// given type key. For any other type the table is left untouched, so a missing key
        	// means the preference is neither enforced nor hidden.
        	String selDepDocPrefType = globalConfigObject.getPreferenceType( selDepDocPref );
        	String selDepDocPrefValue = globalConfigObject.getPreferenceValue( selDepDocPref );
           if ( selDepDocPrefType.equalsIgnoreCase("ENFORCED") || 
        	   selDepDocPrefType.equalsIgnoreCase("HIDDEN") )
        		{
        				enforcedDepDocValuesTable.put(type,selDepDocPrefValue);

        		}	
        }
	
    /**
	 * This method returns the properties of Preferences of Dependent Doc & creates a Hashtable of them
	 */
	public Hashtable getEnforcedDepDocValuesTable(Context context) throws MCADException
	{
			// Resolves the three selection preferences and records those that are ENFORCED or
			// HIDDEN, so the result holds between zero and three entries. Its keys
			// automaticSelection, manualSelection and backgroundSelection are the same strings
			// that buildDependentDocCache stores as values. These attribute names carry the
			// IEF-Pref prefix, unlike the three used in getCheckinTableHeader.
			Hashtable  enforcedDepDocValuesTable = null;
            String selDepDocPref = null;
    		String manualSelDepDocPref = null;
    		String bkgSelDepDocPref = null;
    		
            selDepDocPref = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-Pref-MCADInteg-SelectedDerivedOutputs" );
            manualSelDepDocPref = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-Pref-IEF-SelectedManualDerivedOutputs" );
            bkgSelDepDocPref = MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-Pref-IEF-SelectedBackgroundDerivedOutputs" );

			// A new table is created on each call, so the caller owns the result and nothing is
			// shared between calls.
			enforcedDepDocValuesTable = new Hashtable();
			 
            populateEnforcedDepDocValuesTable( "automaticSelection", selDepDocPref, enforcedDepDocValuesTable );
            populateEnforcedDepDocValuesTable( "manualSelection", manualSelDepDocPref, enforcedDepDocValuesTable );	
            populateEnforcedDepDocValuesTable( "backgroundSelection", bkgSelDepDocPref, enforcedDepDocValuesTable );
			
			return enforcedDepDocValuesTable;
	}	
	
    /**
	 * This method builds dependent document cache
	 */
	public Hashtable buildDependentDocCache( Context context ) throws MCADException
	{
		// Maps each CAD type to a Hashtable from dependent document type to its selection mode.
		// CAD types with no mapped dependent documents are left out entirely.
		Hashtable dependentDocumentCache = new Hashtable(10);		
	       
		//  Get the selected dep documents list for creating derived objects		
		Vector selectedDepDoc = localConfigObject.getSelectedDependentDocuments( integrationName );
	    Vector selectedManualDepDoc = localConfigObject.getSelectedManualDependentDocuments( integrationName );
	    Vector selectedBkgDepDoc = localConfigObject.getSelectedBackgroundDependentDocuments( integrationName );
	    
		for ( Enumeration CADTypes = this.globalConfigObject.getAvailableCADTypesForDepDoc(); CADTypes.hasMoreElements() ; )
		{
			String CADType = (String)CADTypes.nextElement();

			Vector vecDockedDepDocs = this.globalConfigObject.getMappedDependentDocs( CADType );
			if ( vecDockedDepDocs.size() > 0 )
			{				
			    Hashtable docCache = new Hashtable(5);
                   
				for ( int i=0; i < vecDockedDepDocs.size(); i++ )
				{
					String type = (String)vecDockedDepDocs.elementAt(i);
					
                        			// The if/else chain sets precedence: automatic, then manual,
                        			// then background, then the string "false". A type listed as
                        			// both selected and manual therefore maps to
                        			// automaticSelection.
                        			if ( selectedDepDoc.contains(type) )
                        			{
                        				docCache.put(type,"automaticSelection");
                        			}
                        			else if ( selectedManualDepDoc.contains(type) )
					{
						docCache.put(type,"manualSelection");
					}
					else if ( selectedBkgDepDoc.contains(type) )
					{
						docCache.put(type,"backgroundSelection");
					}
					else
					{
						docCache.put(type,"false");
					}
				}
			    
			    dependentDocumentCache.put( CADType, docCache );
			}
		} 
			
		return dependentDocumentCache;
	}
	
    /**
	 * This method builds parameter object cache
	 */
	public Hashtable buildParameterObjectCache( Context context ) throws MCADException
	{					
		// Maps each dependent document to the Hashtable that util.getAllObjectsOfType returns for
		// its first mapped parameter object type. Any further mapped types are ignored, and
		// documents with no mapping get no entry. Each entry costs one database fetch through the
		// context.
		Hashtable parameterObjectCache = new Hashtable(10);		
	       
		for ( Enumeration depDocs = globalConfigObject.getAvailableDepDocForParameterObjectTypes(); depDocs.hasMoreElements(); )
		{
			String depDoc = (String)depDocs.nextElement();
			Vector parameterObjectTypes = globalConfigObject.getMappedParameterObjectTypes( depDoc );					
			if ( parameterObjectTypes.size() > 0 )
			{
				//	Get First Mapped Parameter Object Type
				String ppoType = (String)parameterObjectTypes.elementAt(0);
				Hashtable parameterObjects = util.getAllObjectsOfType( context, ppoType );
				parameterObjectCache.put( depDoc, parameterObjects );				
			}
		} 
			
		return parameterObjectCache;
	}

    /**
	 * This method builds default parameter object cache
	 */
	public Hashtable buildDefaultParamObjCache( Context context ) throws MCADException
	{					
		Hashtable defaultParameterObjectCache = new Hashtable(10);		
	       
		for ( Enumeration depDocs = this.globalConfigObject.getAvailableDepDocForDefaultParameterObjTypes(); depDocs.hasMoreElements(); )
		{
			String depDoc = (String)depDocs.nextElement();
			String defaultObject = this.globalConfigObject.getDefaultParameterObject( depDoc );
			// The null check is required because Hashtable.put throws NullPointerException on a
			// null value; documents with no default object get no entry.
			if ( defaultObject != null )
			{
    		    	    defaultParameterObjectCache.put( depDoc, defaultObject );				
			}
		} 
			
		return defaultParameterObjectCache;
	}	
	
    /**
	 * This method builds Dependent Docs array (developed for localization purposes)
	 */
	public Hashtable buildI18NArrayForDependentDocs()
	{							
		// Maps each unique dependent document name to its localised label. The resource key is the
		// fixed prefix plus the name with all whitespace removed; for example, "Shaded Image"
		// looks up mcadIntegration.Server.DependentDocument.ShadedImage.
		Hashtable dependentDocsList = new Hashtable();		
		
		Vector uniqueDepDoc = this.globalConfigObject.getUniqueDependentDocs();
		
		for ( int i=0; i < uniqueDepDoc.size(); i++ )
		{		
			String strOrigValue	= (String)uniqueDepDoc.elementAt(i);
			
			String strMxResourceName = "mcadIntegration.Server.DependentDocument." + removeSpaces(strOrigValue);
			String strLocValue = integSessionData.getStringResource(strMxResourceName);

			// The original name is kept when the lookup comes back blank or returns the key
			// itself, both of which are treated as a missing translation.
			if ( strLocValue.trim().equals("") || strLocValue.trim().equals(strMxResourceName) )
				strLocValue = strOrigValue;

			dependentDocsList.put(strOrigValue,strLocValue);			
		}
		
		return dependentDocsList;
	}
	
	public String removeSpaces(String strInput)
	{
		// Character.isWhitespace also drops tabs and line breaks, so "a b\tc" becomes "abc". An
		// empty input returns an empty string.
		StringBuffer strBuffer = new StringBuffer();
		for(int i=0; i<strInput.length(); i++)
		{
			char c = strInput.charAt(i);		
			if (!Character.isWhitespace(c))
			{
				strBuffer.append(c);
			}
	   	}
		return strBuffer.toString();
	}
 	
 	/**
	 * This method returns the table column header details for "New And Modified" nodes tab
	 */		    
	private Vector getnewAndModifiedTableHeaderData()
	{
		// Four fixed descriptors: Status, LockedBy, Design and CurrentRevision. There are no
		// configuration-dependent columns here, unlike the Checkin list.
		Vector newAndModifiedhhData = new Vector(15);
		Hashtable tempData = null;
        
        // Status		
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Status" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status") );
		
		newAndModifiedhhData.addElement( tempData );
		
		//  Locked By
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "LockedBy" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedBy") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedBy") );
		
		newAndModifiedhhData.addElement( tempData );

		//  Design
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "Design" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design") );
		
		newAndModifiedhhData.addElement( tempData );			

		//  Current Revision
		tempData = new Hashtable(3);
		tempData.put( "ColumnID", "CurrentRevision" );
		tempData.put( "ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CurrentRevision") );
		tempData.put( "ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CurrentRevision") );
		
		newAndModifiedhhData.addElement( tempData );
		return newAndModifiedhhData;
	}	
	
 	/**
	 * This method returns & formats the table column header details for "New And Modified" nodes tab header
	 */		    
	private String getNewAndModifiedTableHeader( Vector tableHeaderData, boolean bGetObsNodesOnly )
    {
    	// Same layout as the Checkin header up to the select-all checkbox, but without the Assign
    	// Folder or dependent-document icon cell. After that, each descriptor adds a heading cell
    	// and a spacer cell, in list order.
    	StringBuffer tableHead = new StringBuffer(1024);
		tableHead.append("<tr>");
		tableHead.append("<td align='left' height='18' width='");
		tableHead.append( integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name") );
		tableHead.append("' class=heading nowrap >&nbsp;");
        
        tableHead.append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name") );
        tableHead.append("&nbsp;</td><td class=heading>&nbsp;</td>");

		tableHead.append("<form name='nodeSelectionHeader'>");
		tableHead.append("<td align='center' class=heading><input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'></td>");		
		tableHead.append("<td class=heading></td>");
		tableHead.append("</form>");
		
		for (int i=0; i < tableHeaderData.size(); i++)
		{
			Hashtable colData = (Hashtable) tableHeaderData.elementAt(i);
			String colName = (String)colData.get( "ColumnName" );    		    
            String colWidth = (String)colData.get( "ColumnWidth" );			                        
			tableHead.append("<td align='left' width="+ colWidth +" class=heading nowrap >"
				+colName+"&nbsp;</td><td class=heading>&nbsp;</td>");				
		}		
		
  		tableHead.append("</tr>");
  
  		return tableHead.toString();
    }		    
}
