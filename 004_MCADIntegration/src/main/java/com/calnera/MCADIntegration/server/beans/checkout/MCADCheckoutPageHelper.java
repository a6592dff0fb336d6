/*
 * Builds the data a checkout page needs: tab names, per-tab column definitions with HTML header
 * rows and JSP page links, footer preference options, and resolution text for family version
 * conflicts. The constructor pulls the logger, global and local config objects and several helper
 * utilities from the session data, and the other methods read those fields. getTabsDataTable calls
 * getCheckoutTableHeaderData to get the column list and then getCheckoutTableHeader to turn it
 * into HTML. resolveFamilyVersionConflict runs per family key through
 * getInstanceListForFamilyGroup, getResolutionDetails, putMessageForFamily and getNameIDTable to
 * produce message and detail strings.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class provides services to aid MCADCheckout. The services include
 * returning Tabs, TabDataTable, Family Version Mismatch Handling etc.
 */
public class MCADCheckoutPageHelper
{
    // System members
    protected MCADServerLogger			logger					= null;
    /**
     * Local settings supply the pre-checkout evaluation flag, the checkout directory and the
     * select-all-children flag used when a preference is not ENFORCED or HIDDEN.
     */
    protected MCADLocalConfigObject localConfigObject	= null;
    /**
     * Global settings decide the optional columns (rapid file access, expanded sub-components),
     * preference types and values, and whether minor revision strings are rewritten.
     */
    protected MCADGlobalConfigObject	globalConfigObject		= null;
    protected MCADIntegrationSessionData integSessionData				= null;
    /**
     * Passed to every per-integration settings query and appended to the header and footer page
     * URLs as the integrationName parameter.
     */
    private String						integrationName			= null;
    /**
     * Built in the constructor from the context, logger, resource bundle and global cache; used
     * for major/minor object lookups, the as-saved view check and revision string conversion.
     */
    private MCADMxUtil        					util					= null;

    /**
     * Used only to fetch the refreshed instance list of the latest version during family conflict
     * resolution.
     */
    private MCADServerGeneralUtil serverGeneralUtil		= null;
    /**
     * Supplies the column data for the CustomView tab from a named table.
     */
    private IEFConfigUIUtil configUIUtil			= null;

    /**
     * Constructor.
     * 
     * @throws Exception
     *           if the operation fails
     */
    public MCADCheckoutPageHelper(Context context,
								  MCADIntegrationSessionData	integSessionData,
									String						integrationName) throws Exception
    {
		this.integSessionData				= integSessionData;
		this.integrationName			= integrationName;
		// The logger is taken first so the config lookups below can report failures through it.
		this.logger						= integSessionData.getLogger();
		this.util						= new MCADMxUtil(
														context, 
														logger,
														integSessionData.getResourceBundle(),
														integSessionData.getGlobalCache());
		this.serverGeneralUtil				= new MCADServerGeneralUtil(context, integSessionData, integrationName);
		this.configUIUtil				= new IEFConfigUIUtil(context, integSessionData, this.integrationName);

		// A missing global config is only logged; construction still completes with the field left
		// null.
		this.globalConfigObject 		= integSessionData.getGlobalConfigObject(integrationName, context);
		if (this.globalConfigObject == null)
		{
			logger.log(	"[MCADCheckoutPageHelper.MCADCheckoutPageHelper] Failed to get Global Config Object", 
						MCADLogger.ERROR);
		}
		
		// The local config comes from the session rather than per integration, and a null result
		// is likewise only logged.
		this.localConfigObject 			= integSessionData.getLocalConfigObject();
		if (this.localConfigObject == null)
		{
			logger.log(	"[MCADCheckoutPageHelper.MCADCheckoutPageHelper] Failed to get Local Config Object", 
						MCADLogger.ERROR);
		}
	}
   
	/**
     * Returns the list of Tabs to be displayed on MCADCheckout.
     * 
     * @return Vector of Tab Names
     */
    public Vector getTabsList(boolean isDownloadStructure)
    {
		// The names added here are the same keys getTabsDataTable uses, so a page can look up each
		// tab's data by the names in this list.
		Vector tabsList = new Vector(2);
		
		// Normal checkout shows two tabs; download-structure mode shows a single DownloadStructure
		// tab instead.
		if (!isDownloadStructure)
		{
			tabsList.addElement("Checkout");
			tabsList.addElement("CustomView");
		}
		else
		{
			tabsList.addElement("DownloadStructure");
		}
	return tabsList;
    }

    /**
     * Returns the tabs data on MCADCheckout.
     * 
     * @return Hashtable of Tabs Data.
     */
	public Hashtable getTabsDataTable(Context		context, 
									  String		defaultTableName,
									  boolean		isDownloadStructure) throws Exception
    {
		// Each tab entry is a Hashtable with Label, TableColumnData, TableHeader, HeaderPage,
		// ContentPage and FooterPage keys.
		Hashtable tabsDataTable 		= new Hashtable();
		Hashtable Checkout 				= null;
		Hashtable CustomView			= null;
								
		// isDownloadStructure is passed as the isCustomView argument, so in download mode the
		// LockedBy, Lock and LocalCheckout columns are left out of the column list.
		Vector		checkoutTableHeaderData	= getCheckoutTableHeaderData(context, isDownloadStructure);
		Vector		customTableHeaderData	= null;
	
		// The Checkout entry is built in both modes; only the key it is stored under changes
		// below.
		Checkout = new Hashtable();
		Checkout.put("Label", 					integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.Checkout"));
		Checkout.put("TableColumnData", 		checkoutTableHeaderData);
		// false means the header gets the preview icon cell rather than the custom-view checkbox
		// cells.
		Checkout.put("TableHeader", 			getCheckoutTableHeader(checkoutTableHeaderData, false));
		Checkout.put("HeaderPage", 				"MCADCheckoutHeader.jsp?integrationName="+integrationName);
		Checkout.put("ContentPage", 			"IEFTreeTableContent.jsp"); 
		Checkout.put("FooterPage", 				"MCADCheckoutFooter.jsp?integrationName="+integrationName);
		
		if (!isDownloadStructure)
		{
			tabsDataTable.put("Checkout", 		Checkout);
			
			customTableHeaderData				= configUIUtil.getCustomTableHeaderData(context, defaultTableName);
			// The table name is hex-encoded before it goes into the header page query string.
			String encodedTableName				= MCADUrlUtil.hexEncode(defaultTableName);
			
			CustomView							= new Hashtable();
			CustomView.put("Label", 			integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
			CustomView.put("TableColumnData", 	customTableHeaderData);
			// true adds the optional CheckCheckout heading and the Lock-labelled checkbox column
			// ahead of the custom columns.
			CustomView.put("TableHeader", 		getCheckoutTableHeader(customTableHeaderData, true));
			CustomView.put("HeaderPage", 		"MCADCustomViewHeader.jsp?integrationName="+integrationName+"&defaultTableName="+encodedTableName);
			CustomView.put("ContentPage", 		"MCADCustomViewContent.jsp"); 
			CustomView.put("FooterPage", 		"MCADCheckoutFooter.jsp?integrationName="+integrationName);
			
			tabsDataTable.put("CustomView", 	CustomView);
		}
		else
		{
			// In download mode the same Checkout entry is stored under DownloadStructure, and no
			// CustomView entry is built.
			tabsDataTable.put("DownloadStructure",		Checkout);
		}
		
	return tabsDataTable;
    }

    /**
     * Returns the Data for Checkout table
     * 
     * @return Vector of Checkout Table Header Data.
     */
    private Vector getCheckoutTableHeaderData(	Context context, 
												boolean isCustomView)
    {
    	// Column order in this Vector is the display order. Each column is a Hashtable holding
    	// ColumnID, a localized ColumnName and a ColumnWidth read from a property of the same key.
    	// With pre-checkout evaluation, rapid file access and as-saved view all off, expanded
    	// sub-components off and isCustomView false, the list is Title, LockedBy, Lock, Design,
    	// Revision, AppliedLateralViewDisplay, ObjectState, AccessStatus, Quantity and
    	// Description: ten columns before the extension hook runs.
    	Vector CheckoutTableHeaderData = new Vector(12);
        Hashtable Column			= null;
        
		// Read once here; getCheckoutTableHeader reads the same flag again for the custom view
		// heading.
		boolean isPreCheckoutEvaEnabled = localConfigObject.isPreCheckOutEvaluationEnabled(integrationName);

		Column = new Hashtable(6);										
		Column.put("ColumnID", 			"Title");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
		CheckoutTableHeaderData.addElement(Column);	

		if (isPreCheckoutEvaEnabled)
		{
			Column = new Hashtable(3);										
			Column.put("ColumnID", 			"CheckCheckout");
			Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CheckCheckout"));
			Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CheckCheckout"));
			CheckoutTableHeaderData.addElement(Column);
		}
		
		// Lock-related columns are shown only on the standard checkout view, and LocalCheckout
		// within them only when rapid file access is enabled.
		if (!isCustomView)
		{
			Column = new Hashtable(6);							
			Column.put("ColumnID", 			"LockedBy");
			Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedBy"));
			Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedBy"));
			CheckoutTableHeaderData.addElement(Column);		

			Column = new Hashtable(6);										
			Column.put("ColumnID", 			"Lock");
			Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Lock"));
			Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Lock"));
			CheckoutTableHeaderData.addElement(Column);	

			if (globalConfigObject.isRapidFileAccessEnabled())
			{
				Column = new Hashtable(6);							
				Column.put("ColumnID", 			"LocalCheckout");
				Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LocalCheckout"));
				Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LocalCheckout"));
				CheckoutTableHeaderData.addElement(Column);		
			}
		}
		
		Column = new Hashtable(6);											
		Column.put("ColumnID", 			"Design");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
		CheckoutTableHeaderData.addElement(Column);				
		
		Column = new Hashtable(6);											
		Column.put("ColumnID",			"Revision");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
		CheckoutTableHeaderData.addElement(Column);	

		// LatestVersion is added only when the as-saved view is enabled for this integration; null
		// is passed as the third argument.
		if (util.isAsSavedViewEnabled(context, integrationName, null))
		{
			Column = new Hashtable(6);							
			Column.put("ColumnID", 			"LatestVersion");
			Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LatestVersion"));
			Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LatestVersion"));
			CheckoutTableHeaderData.addElement(Column);			
		}
		
		Column = new Hashtable(6);						
		Column.put("ColumnID", 			"AppliedLateralViewDisplay");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AppliedLateralView"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AppliedLateralView"));
		CheckoutTableHeaderData.addElement(Column);

		Column = new Hashtable(6);						
		Column.put("ColumnID", 			"ObjectState");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.State"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.State"));
		CheckoutTableHeaderData.addElement(Column);

		Column = new Hashtable(6);						
		Column.put("ColumnID", 			"AccessStatus");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AccessStatus"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.AccessStatus"));
		CheckoutTableHeaderData.addElement(Column);

		// Quantity is shown only when sub-components are not expanded.
		if (!globalConfigObject.isExpandedSubComponent())
		{
			Column = new Hashtable(6);							
			Column.put("ColumnID", 			"Quantity");
			Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Quantity"));
			Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Quantity"));
			CheckoutTableHeaderData.addElement(Column);				
		}
        
		Column = new Hashtable(3);												
		Column.put("ColumnID", 			"Description");
		Column.put("ColumnName",		integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Description"));
		Column.put("ColumnWidth",		MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Description"));
		CheckoutTableHeaderData.addElement(Column);
			
		// hook to add extra properties		
		getExtendedCheckoutTableHeaderData(CheckoutTableHeaderData);

    // Any columns a subclass added through the hook are already appended after Description.
    return CheckoutTableHeaderData;
	}
    
    /**
     * A hook for use by derived clases to add their properties to CheckoutTableHeaderData
     * @param CheckoutTableHeaderData
     */
    protected void getExtendedCheckoutTableHeaderData(Vector CheckoutTableHeaderData)
    {
        //by default, do nothing
    }
    
    
    /**
	 * Returns the Header for checkout Table.
	 * 
	 * @return String Checkout Table Header.
	 */
    private String getCheckoutTableHeader(Vector tableHeaderData,
										  boolean isCustomView)
	{
		// The row always starts with a Name heading, a spacer cell and a select-all checkbox cell.
		// These sit outside tableHeaderData, so the column list never contains Name.
		StringBuffer headerData = new StringBuffer("<tr>");
		Hashtable propertyData = null;
		String propertyName = null;
	
		headerData.append("<td align='left' height='18' width='");
		headerData.append(MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name"));
		headerData.append("' class=heading nowrap >&nbsp;");
		headerData.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name"));
		headerData.append("&nbsp;</td><td class=heading>&nbsp;</td>");
		
		headerData.append("<form name='nodeSelectionHeader'>");
		// The checkbox calls parent.changeSelectionForAll, so the page embedding this header must
		// define that function.
		headerData.append("<td align='center' class=heading><input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'></td>");
		headerData.append("<td class=heading></td>");
		headerData.append("</form>");

		// Standard view adds a 16-pixel preview icon column; the custom view instead gets the
		// cells below.
		if (!isCustomView)
		{
			headerData.append("<td align='center' width=16 class=heading nowrap ><img src=\""+ IEFTreeTable.IMG_ICON_PREVIEW +"\" width=\"16\" height=\"16\"></td>");
			headerData.append("<td class=heading>&nbsp;</td>");
		}
		
		if (isCustomView)
		{
			// Custom view shows the CheckCheckout heading here, before the per-column loop, when
			// pre-checkout evaluation is enabled.
			if (localConfigObject.isPreCheckOutEvaluationEnabled(integrationName))
			{
				headerData.append("<td align='left' height='18' width='");
				headerData.append(MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CheckCheckout"));
				headerData.append("' class=heading nowrap >&nbsp;");
				headerData.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.CheckCheckout"));
				headerData.append("&nbsp;</td><td class=heading>&nbsp;</td>");
			}	
			
			// The width comes from the CustomCheckboxColumn property, but the label is the
			// localized Lock string.
			headerData.append("<td align='left' height='18' width='");
			headerData.append(MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn"));
			headerData.append("' class=heading nowrap >&nbsp;");
			headerData.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Lock"));
			headerData.append("&nbsp;</td><td class=heading>&nbsp;</td>");	
		}
		
		// Each column becomes two cells, a heading and a spacer, so n columns add 2n cells.
		// ColumnWidth is cast to String and inserted unquoted.
		for (int i = 0; i < tableHeaderData.size(); i++) 
		{
			propertyData = (Hashtable) tableHeaderData.elementAt(i);
			propertyName = (String) propertyData.get("ColumnName");
			headerData.append(	  "<td align='left' width=" 
								+ (String) propertyData.get("ColumnWidth") 
								+ " class=heading nowrap >"
								+ propertyName 
								+ "&nbsp;</td>" 
								+ "<td class=heading>&nbsp;</td>");
	    }
	
		headerData.append("</tr>");
	
	return headerData.toString();
    }

    
    /**
     * Returns five string options keyed for the footer page. A preference whose type is ENFORCED
     * or HIDDEN gets "disabled" and the global value; any other type leaves the disabled flag
     * empty and uses the local setting. applyViewToChildrenOnly is always "false".
     */
    public Hashtable getFooterPageOptions()
    {
		Hashtable 	fpOptions  				= new Hashtable();
		String 		isCheckoutDirDisabled  	= "";
		String 		isSelectChildrenDisabled= "";
		String 		checkoutDir				= "";
		String 		selectChildren			= "";
		String 		applyViewToChildrenOnly	= "false";

		// Code to set the 'Checkout Directory' preference.
		String preferenceName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-CheckOutDirectory");

		// The attribute's actual name is resolved first because preference types and values are
		// looked up by that name.
		String checkOutDirIEFPrefType = globalConfigObject.getPreferenceType(preferenceName);

		// Under ENFORCED or HIDDEN, the working directory takes the global CheckOutDirectory
		// preference value. The local checkout directory is used only in the other case.
		if(checkOutDirIEFPrefType.equals("ENFORCED") || checkOutDirIEFPrefType.equals("HIDDEN"))
		{
			isCheckoutDirDisabled = "disabled";
			checkoutDir = globalConfigObject.getPreferenceValue(preferenceName);
		}
		else
		{
			checkoutDir = localConfigObject.getCheckoutDirectory(integrationName);
		}
		// End of code to set the 'Checkout Directory' preference.

		// Code to set the 'Select All Children' footer preference

		String selectAllChildrenPreferenceName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-SelectChildItems");

		String selectAllChildrenIEFPrefType = globalConfigObject.getPreferenceType(selectAllChildrenPreferenceName);

		if(selectAllChildrenIEFPrefType.equals("ENFORCED") || selectAllChildrenIEFPrefType.equals("HIDDEN"))
		{
			isSelectChildrenDisabled = "disabled";
			selectChildren = globalConfigObject.getPreferenceValue(selectAllChildrenPreferenceName);
		}
		else
		{
			// The boolean local flag is stored as the string "true" or "false", matching the
			// string form of the other options.
			selectChildren = String.valueOf(localConfigObject.isSelectAllChildrenFlagOn(integrationName));
		}
		// End of Code to set the 'Select All Children' footer preference.

		fpOptions.put("isCheckoutDirectoryDisabled", 			isCheckoutDirDisabled);
		fpOptions.put("isSelectAllChildrenOnCheckoutDisabled",	isSelectChildrenDisabled);
		fpOptions.put("workingDirectory",						checkoutDir);
		fpOptions.put("selectAllChildrenOnCheckout",			selectChildren);
		fpOptions.put("applyViewToChildrenOnly",				applyViewToChildrenOnly);

    return fpOptions;
    }
    
	/**
	 * Provides only the latest version in case of resolving family conflict.
	 * 
	 * @param familyContainer
	 *          Vectors of object Ids which are family of each other, keyed by
	 *          family.
	 * @param instancesByName
	 *          lists of instances, looked up by the object Ids of a family group.
	 * @return Hashtable : key = the family key of familyContainer. value = a
	 *         Hashtable whose key is a string containing the latest revision of
	 *         the Family and each of it's child, and whose value is a string
	 *         containing the child ids and their new latest Revsions.
	 * @throws MCADException ,
	 *           MatrixException
	 */
	public Hashtable resolveFamilyVersionConflict( 	Context		context,
													Hashtable	familyContainer,
													Hashtable	instancesByName) throws MCADException, MatrixException
	{
		// The result has one entry per familyContainer key. Each value is the Hashtable from
		// getResolutionDetails, which may be empty.
		logger.logDebug("[MCADCheckoutPageHelper.resolveFamilyVersionConflict] Resolving family conflict data");
		Hashtable allResolvedDetails = new Hashtable();

		Enumeration keys = familyContainer.keys();
	
		while (keys.hasMoreElements())
		{
			String 	key 			= (String) keys.nextElement();
			Vector 	vFamilyGroup 	= (Vector) familyContainer.get(key);
			// The instance lists of all group members are merged into one deduplicated list before
			// resolution.
			Vector 	vFamilyRefs = getInstanceListForFamilyGroup(vFamilyGroup, instancesByName);
			Hashtable htFamilyDetails = getResolutionDetails(context, vFamilyGroup, vFamilyRefs);
			allResolvedDetails.put(key, htFamilyDetails);
		}

	return allResolvedDetails;
	}

	private Hashtable getResolutionDetails(	Context	context, 
											Vector	vFamilyGroup, 
											Vector	vFamilyRefs) throws MCADException, MatrixException
	{
		Hashtable htResolvedDetails = new Hashtable();
		
		String relationship_LatestVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");

		try
		{
			// The first id in the family group is treated as the parent whose version is checked.
			String parentId = ((String) vFamilyGroup.elementAt(0));
	
			BusinessObject parentBO = new BusinessObject(parentId);
			parentBO.open(context);

			// Only a non-major (version) object is resolved; for a major object the returned table
			// stays empty.
			if (!util.isMajorObject(context, parentId))
			{
				BusinessObject busLatestVersion 	= null;
	
				BusinessObject busMajorObject		= util.getMajorObject(context, parentBO);
			
				// The LatestVersion relationship is followed in the "from" direction from the
				// major object, and only the first related object is used.
				BusinessObjectList boVersionList	= util.getRelatedBusinessObjects(	context, 
																						busMajorObject,
																						relationship_LatestVersion,
																						"from",
																						null);

				if ((null != boVersionList) && (boVersionList.size() > 0))
				{
					busLatestVersion = (BusinessObject) boVersionList.elementAt(0) ;
				}
				
				String strLatestVersionId = busLatestVersion.getObjectId(context);
				// Instances are re-read from the latest version, so the message reflects the
				// current family rather than the instance list passed in.
				Vector refreshedFamilyRefs = serverGeneralUtil.getInstanceListForFamilyObject(context, strLatestVersionId);

				putMessageForFamily(context, htResolvedDetails, strLatestVersionId, vFamilyGroup, refreshedFamilyRefs);
			}
	 
			parentBO.close(context);
		}
		catch (Exception e)
		{
			// Any failure while opening or resolving is logged and handed to
			// createManagedException with the IEF0042200164 resource message.
			logger.log("[MCADCheckoutPageHelper.getResolutionDetails] Exception: " + e.getMessage(), MCADLogger.ERROR);
			MCADServerException.createManagedException("IEF0042200164", 
	                      integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200164"),
	                      e);
		}
		
	return htResolvedDetails;
	}

	/**
	 * Adds one entry to htResolvedDetails. The key is a readable message and the value is a
	 * pipe-separated detail list. Example: latest family "BRKT B.2" with group members i1 (named
	 * "BRKT-A", present at C.3) and i2 (named "BRKT-B", absent) gives the message "BRKT B.2;
	 * BRKT-A C.3; BRKT-B DELETED" and details "i1=famId:C.3|i2=famId:--|". Revisions in the
	 * message are converted when version objects are disabled; the detail revisions are not.
	 */
	private void putMessageForFamily(	Context	context, 
										Hashtable	htResolvedDetails, 
										String		strFamilyId, 
										Vector		vFamilyGroup,
										Vector		vFamilyRefs)
	{
		try
		{
			StringBuffer sbMessage = new StringBuffer("");
			StringBuffer sbDetails = new StringBuffer("");
		
			String name;
			String revision;
		
			BusinessObject parentBO = new BusinessObject(strFamilyId);
			parentBO.open(context);

			name = parentBO.getName();
			revision = parentBO.getRevision();
			parentBO.close(context);

			// With version objects disabled, the revision is rewritten by
			// getRevisionStringForMinorRev before it goes into the message.
			if(!globalConfigObject.isCreateVersionObjectsEnabled())
			{
				revision = util.getRevisionStringForMinorRev(revision);
			}
			sbMessage.append(name).append(" ").append(revision);

			// Instances of the latest version are indexed by name, so each group member is matched
			// to its new instance by name, not by id.
			Hashtable htNameID = getNameIDTable(context, vFamilyRefs);
			Vector vProcessedList = new Vector();
					
			for (int i = 0; i < vFamilyGroup.size(); i++)
			{
				String currId = (String) vFamilyGroup.elementAt(i);
				BusinessObject BO = new BusinessObject(currId);
				BO.open(context);
				name = BO.getName();
				revision = BO.getRevision();
				BO.close(context);

				String disId = (String) htNameID.get(name);

				// A member whose name has no match gets "--" as its revision in the details, and
				// its message part says DELETED.
				if (disId == null) //instance is deleted.
				{
					sbDetails.append(currId).append("=").append(strFamilyId).append(":--").append("|");
					
					// vProcessedList keeps one message part per name, while the details still list
					// every member id, including repeats of the same name.
					if (!vProcessedList.contains(name))
					{
						vProcessedList.addElement(name);
						sbMessage.append("; ").append(name).append(" ").append("DELETED");
					}
				}
				else //instance is present.
				{
					BusinessObject disBO = new BusinessObject(disId);
					disBO.open(context);
					String disRevision = disBO.getRevision();
					disBO.close(context);

					// The detail uses the raw revision of the matched instance; only the message
					// copy is converted below.
					sbDetails.append(currId).append("=").append(strFamilyId).append(":").append(disRevision).append("|");
					
					if (!vProcessedList.contains(name))
					{
                        vProcessedList.addElement(name);
                        if(!globalConfigObject.isCreateVersionObjectsEnabled())
                        {
                            disRevision = util.getRevisionStringForMinorRev(disRevision);
                        }
                        sbMessage.append("; ").append(name).append(" ").append(disRevision);
					}
				}
			}

			htResolvedDetails.put(sbMessage.toString(), sbDetails.toString());
		}
		catch (Exception e)
		{
			// An exception is logged with its stack trace and no entry is added, so the caller's
			// table may stay empty.
			logger.logError("[MCADCheckoutPageHelper.resolveFamilyVersionConflict] CRITICAL ERROR: " + e.getMessage());
			logger.printStackTrace(e);
		}
	}

	/**
	 * Builds the union of instance lists for all ids in the group, keeping first-seen order and
	 * dropping duplicates. Ids with no entry in the table are skipped.
	 */
	private Vector getInstanceListForFamilyGroup(	Vector		vFamilyGroup,
													Hashtable	htInstanceNameInstanceList)
	{
		Vector vInstanceList = new Vector();
	
		Vector tempList = null;
		for (int i = 0; i < vFamilyGroup.size(); i++)
		{
			tempList = (Vector) htInstanceNameInstanceList.get(vFamilyGroup.elementAt(i));
		
			if (tempList != null)
			{
				for (int j = 0; j < tempList.size(); j++)
				{
					String instance = (String) tempList.elementAt(j);
			
					if (!vInstanceList.contains(instance))
					{
						vInstanceList.addElement(instance);
					}
				}
			}
		}
		return vInstanceList;
	}


	/**
	 * Maps each object's trimmed name to its trimmed id, opening and closing every object. If two
	 * objects share a name, the later one overwrites the earlier.
	 */
	private Hashtable getNameIDTable(	Context		context,
										Vector		vListOfBOs) throws MatrixException
	{
		Hashtable htNameID = new Hashtable();

		for (int j=0; j<vListOfBOs.size(); j++)
		{
			BusinessObject busInstance = (BusinessObject) vListOfBOs.elementAt(j);
			busInstance.open(context);
			String name = busInstance.getName().trim();
			String id = busInstance.getObjectId().trim();
			busInstance.close(context);
			htNameID.put(name, id);
		}
		
	return htNameID;
	}

}
