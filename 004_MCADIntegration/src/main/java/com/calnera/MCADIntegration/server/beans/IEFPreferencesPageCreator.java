/*
 * Builds the data model behind a preferences page: one tab of form groups and fields for global
 * settings, plus one tab for each integration the local configuration maps to a global
 * configuration object. The constructor gathers the helpers and the shared page object; buildPage
 * then runs generatePageData, which fills a table of tabs through getTabsDataTable and the
 * getFormGroupsFor… builders. Field values come from the local configuration, or from the global
 * configuration where an admin preference is ENFORCED or HIDDEN. Per-integration layout comes as
 * XML from a JPO, parsed into groups and fields. Every call works on the same preferencesForm
 * instance, and getFormGroupsForTab leaves per-group state that getOptionsList reads.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.ui.IEFFormField;
import com.calnera.MCADIntegration.ui.IEFFormGroup;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.ui.IEFUIObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.UUID;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;

public class IEFPreferencesPageCreator
{
	/**
	 * Shared by every builder for error and debug output; taken from the session in the
	 * constructor.
	 */
	private MCADServerLogger logger = null;
	private MCADIntegrationSessionData integSessionData = null;
	/**
	 * Local configuration object from the session; it supplies user-level preference values and
	 * the list of integration names. The constructor only logs when it is null, and later calls
	 * then use it as it is.
	 */
	private MCADLocalConfigObject localConfigObject = null;
	private MCADMxUtil util = null;
	private IEFConfigUIUtil configUIUtil = null;
	private MCADFolderUtil folderUtil = null;
	/**
	 * The single page object that every builder fills in and that buildPage returns; it must exist
	 * before setPreferencePageAttrSymbolicNameActualNameTable runs.
	 */
	private IEFPreferencesPage preferencesForm = null;
	/**
	 * Also copied into integrationName, so both hold the tab name passed to the constructor.
	 */
	private String activeTabName = null;
	
	/**
	 * GROUP_LABEL and FIELD_LABEL pick the resource-key prefix in getLabelString, "Heading." or
	 * "FieldName." respectively.
	 */
	private final String GROUP_LABEL = "Group_Label";
	private final String FIELD_LABEL = "Field_Label";
	/**
	 * A preference type from the global configuration that makes getFormGroupsForTab leave the
	 * field out entirely.
	 */
	private final String UNSUPPORTED = "UNSUPPORTED";
	/**
	 * Set only by getTabsDataTable outside cloud and POD environments, and read later by
	 * getFormGroupsForTab to decide whether the bulk-loading field is shown.
	 */
	private boolean isIEFBulkLoaderRoleAssigned = false;
	/**
	 * Actual attribute name of the bulk-loading preference, compared with each XML field name in
	 * getFormGroupsForTab; it stays empty unless getTabsDataTable fills it.
	 */
	private String sIEFUserBulkLoadingAttrName = "";
	/**
	 * The "uselocale" attribute of the XML group being processed; getFormGroupsForTab overwrites
	 * it for each group before that group's fields reach getOptionsList, which reads it to pick
	 * localized option values.
	 */
	private String useLocaleLanguage = "";
	
	/**
	 * Maps symbolic attribute keys such as "attribute_IEF-DefaultFolder" to actual names; filled
	 * once in the constructor and handed to the page object.
	 */
	private Hashtable preferencePageAttrSymbolicNameActualNameTable = new Hashtable();
	
	/**
	 * Localized table-name prefixes, read in the constructor; getFormGroupForDefaultTablesList
	 * swaps them for "Admin:" and "User:" when matching stored table names, and generatePageData
	 * copies them onto the page.
	 */
	String localisedAdminPrefix = null;
	String localisedUserPrefix = null;
	
	private String integrationName = null;
	
	/**
	 * The preferencesForm object must be created before
	 * setPreferencePageAttrSymbolicNameActualNameTable runs, because that method stores its table
	 * on the form.
	 */
	public IEFPreferencesPageCreator(Context context, MCADIntegrationSessionData integSessionData, String activeTabName)
		throws Exception
	{
		this.integSessionData = integSessionData;
		this.activeTabName = activeTabName;
		this.integrationName = activeTabName;
		
		//Instantiate the Server Logger
		logger = integSessionData.getLogger();
		// Helper used to run JPOs, check role assignment, and list objects and navigation mappings
		// for the builders.
		util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		// Supplies the admin and workspace table names, with their prefixes, used in the
		// default-tables group.
		configUIUtil = new IEFConfigUIUtil(context, integSessionData, activeTabName);
		// Used only by getFolderPathFromTNR to turn a folder object id into a workspace folder
		// path.
		folderUtil = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		
		//Initialize the MCADLocalConfiguration Object
		localConfigObject = integSessionData.getLocalConfigObject();
		// A missing local configuration is logged here, not raised.
		if(localConfigObject == null)
			logger.log("[IEFPreferencesPageCreator.IEFPreferencesPageCreator] Failed to get Local Config Object", MCADLogger.ERROR);

		//Create an instance of IEFPreferencesPage to hold the page contents data
		preferencesForm = new IEFPreferencesPage();
		// Resolves the attribute names before the prefixes are read; the prefixes are fetched from
		// the session's string resources afterwards.
		setPreferencePageAttrSymbolicNameActualNameTable(context);
		localisedAdminPrefix = integSessionData.getStringResource("mcadIntegration.Server.FieldName.AdminTablePrefix");
		localisedUserPrefix = integSessionData.getStringResource("mcadIntegration.Server.FieldName.WorkspaceTablePrefix");
	}
	
	/**
	 * Sets a Hashtable into IEFPreferencesPage bean. Hashtable contains mappings of symbolic to actual names of attributes which are relevant for the Preferences Page.
	 * @param context
	 */
	private void setPreferencePageAttrSymbolicNameActualNameTable(Context context){
		// Looks up actual names for seven fixed symbolic attributes, one pair per lookup, and puts
		// each into the table under its symbolic key. A failure stops the lookups where it occurs,
		// so the table may hold only the earlier entries; the table is then handed to the form
		// whether or not every entry was added.
		String attrActualName = "";
		try{
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-DeleteLocalFileOnCheckin");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_MCADInteg-DeleteLocalFileOnCheckin",attrActualName);
	
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-LockObjectOnCheckin");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_MCADInteg-LockObjectOnCheckin",attrActualName);
			
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-SelectFirstLevelChildren");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_MCADInteg-SelectFirstLevelChildren",attrActualName);
			
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-SelectChildItems");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_MCADInteg-SelectChildItems",attrActualName);
			
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-DefaultFolder");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_IEF-DefaultFolder",attrActualName);
			
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-BackgroundCheckin");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_MCADInteg-BackgroundCheckin",attrActualName);
			
			attrActualName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-UseBulkLoading");
			preferencePageAttrSymbolicNameActualNameTable.put("attribute_IEF-UseBulkLoading",attrActualName);
		}catch(Exception e){
		}
		// The same Hashtable instance is handed to the form, so the form sees the entries added
		// above.
		this.preferencesForm.setAttrSymbolicNameActualNameTable(this.preferencePageAttrSymbolicNameActualNameTable);
	}

	/**
	 * This method would create an IEFPreferencesPage object, populate it and return it.
     * @param context Matrix Context object in which this method would be called
     * @throws MCADException throw in case of any error
     * @return the Preferences page object containing all the information required to generate the page
	 */
	public IEFUIObject buildPage(Context context) throws MCADException
	{
		// The returned object is always preferencesForm, whether it was filled completely or only
		// partly.
		IEFUIObject preferencesPage = null;

		// The form object id comes from the local configuration object, so this line needs the
		// constructor to have found one.
		try
		{
			//Set the Form Object ID and the Active Tab Name
			preferencesForm.setFormObjectID(localConfigObject.getObjId());
			preferencesForm.setActiveTabName(activeTabName);
			preferencesForm.setIntegrationName(integrationName);
			
		   //Generate the Page with the meta data
					generatePageData(context);
				} catch (Throwable e) {
			// Any Throwable from filling the page is logged with its message, then passed to
			// MCADServerException.createException.
			String error = "[IEFPreferencesPageCreator.buildPage] Failed while creating preferences page content. Error :" + e.getMessage();
			logger.log(error,MCADLogger.ERROR);
			MCADServerException.createException(e.getMessage(), e);
		}
		
		//Set the preferencesPage to preferencesForm if the PrefernecesForm has been successfully populated.
		preferencesPage = (IEFUIObject)preferencesForm;
		return preferencesPage;
	}

	/**
	 * Populate the Preferences page with the meta data and put it under the session.
     * @param context Matrix Context object in which this method would be called
     * @throws MCADException throw in case of any error
	 */
	private void generatePageData(Context context) throws MCADException
	{
		//Get the information related to all the Tabs available in the Preferences Prage
		Hashtable tabsDataTable = getTabsDataTable(context);
		
		//Set the information to preferences page.
		preferencesForm.setTabsDataTable(tabsDataTable);
		// The tab order comes from getTabsList: "Global" first, then the integration names. The
		// tabs table itself is keyed by name and holds the data for each tab.
		Vector intNamesList = getTabsList();
		preferencesForm.setTabsList(intNamesList);
		
		//Getting the Default Table name for putting it in hashtable to update in edit mode 
		preferencesForm.defaultConfigTableName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName");
		preferencesForm.localisedAdminPrefix = localisedAdminPrefix;
		preferencesForm.localisedUserPrefix = localisedUserPrefix;
	}
	
	/**
	 * Get all Tabs Data for the Preferences page
     * @param context Matrix Context object in which this method would be called
     * @throws MCADException throw in case of any error
     * The method would return an Hashtable containing information for each Tab in the page.
     * Each Tab data in the Hashtable is identified by the Tab name as the key. E.g. "Global"
     * The value would contain the information for the Tabs. Information 
     * for each Tab would be as follows:
     * 1. The value is a Hashtable, the keys of the embedded Hashtable would be
     *  1.1 "Content", the value would contain a Vector of IEFFormGroup objects for the Tab 
     *  1.2 "Label", the value would contain the Label for the Tab in String
     *	1.3 "HeaderPage", the value would hold the JSP for generating the Header of the Tab
     *	1.4 "ContentPage", the value would hold the JSP for generating the Contents of the Tab
     * 	1.5 "FooterPage", the value would hold the JSP for generating the Footer of the Tab
	 */
	public Hashtable getTabsDataTable(Context context) throws MCADException
	{
		// Builds one entry per tab: "Global" first, then one entry for each integration name in
		// the local configuration's mapping. Each entry is a Hashtable holding Content, Label,
		// HeaderPage, ContentPage and FooterPage, and integration tabs also hold IntegrationName.
		Hashtable tabsDataTable = new Hashtable();
		try
		{
			// Role and bulk-loading attribute lookups happen only outside cloud and POD
			// environments; otherwise the bulk-loading flag stays false and the attribute name
			// stays empty.
			if(!MCADMxUtil.isCloudEnvironment() && !MCADMxUtil.isPODEnvironment())
			{
				isIEFBulkLoaderRoleAssigned = util.isRoleAssigned(context, "role_IEFBulkLoader");
				sIEFUserBulkLoadingAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-UseBulkLoading");
			}
			
			Vector formGroups = null;
			Hashtable integNamesTable = null;
	 
			// Solution-based environments get a Global tab with only the debug field; other
			// environments also get the notification interval, the preferred integration and the
			// workspace-table link.
			boolean isSolutionBasedEtrieve = MCADMxUtil.isSolutionBasedEnvironment(context);
				if(isSolutionBasedEtrieve)
				{
					formGroups = getFormGroupsForGlobalTabForTEAM(context);
				}
				else
				{
					formGroups = getFormGroupsForGlobalTab(context);
				}
			
			//Populate the Tab data for Global Tab
			Hashtable globalTabData = new Hashtable();
			globalTabData.put("Content", formGroups);
			globalTabData.put("Label", integSessionData.getStringResource("mcadIntegration.Server.Heading.Global"));
			globalTabData.put("HeaderPage", "IEFPreferencesHeader.jsp");
			// The ContentPage URL carries the tab name as activeTabName, here "Global" and for
			// integration tabs the integration name, so the content page knows which tab it
			// renders.
			globalTabData.put("ContentPage", "IEFPreferencesContent.jsp?activeTabName=Global");
			globalTabData.put("FooterPage", "IEFPreferencesFooter.jsp");
			tabsDataTable.put("Global", globalTabData);
			
			//get the integration name and its corresponding GCO name from LCO
			integNamesTable = localConfigObject.getIntegrationNameGCONameMappingForAll(); 

			// Hashtable key order is not defined, so the order in which integration tabs are built
			// does not follow insertion order.
			for(Enumeration intNames = integNamesTable.keys(); intNames.hasMoreElements();)
			{
				String integrationName = (String)intNames.nextElement();
				MCADGlobalConfigObject tempGco = integSessionData.getGlobalConfigObject(integrationName, context);
				
				// A missing global configuration object is logged and passed to createException,
				// and the code then carries on to build the form groups with tempGco.
				if(tempGco == null)
				{
					logger.log("[IEFPreferencesPageCreator.run] Failed to get Global Config Object",MCADLogger.ERROR);
					Hashtable input = new Hashtable(1);
					input.put("INTEGRATION", integrationName);
					MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetGlobalConfigObject", input), null);
				}
				
				//get the Form Grops for this tab
				formGroups = getFormGroupsForTab(context, tempGco, integrationName);
				IEFFormGroup derivedOutputFormGroup = getFormGroupForDerivedOutputs(context, integrationName,tempGco);
				
				if(derivedOutputFormGroup != null)
				{
					formGroups.addElement(derivedOutputFormGroup);
				}
				
				IEFFormGroup  defaultTypePolicySettingsFormGroup = getFormGroupForDefaultTypePolicySettings(context,integrationName,tempGco);
				if(defaultTypePolicySettingsFormGroup !=null)
					formGroups.addElement(defaultTypePolicySettingsFormGroup);

				logger.log("[IEFPreferencesPageCreator.getTabsDataTable]Creating an IEFFormGroup object for Form Group DefaultTypePolicySettings", MCADLogger.DEBUG);
				
				IEFFormGroup defaultTablesForMultiplePagesGroup = getFormGroupForDefaultTablesList(context, integrationName, tempGco);
				
				if(defaultTablesForMultiplePagesGroup != null)
				{
					formGroups.addElement(defaultTablesForMultiplePagesGroup);	
				}
				IEFFormGroup defaultWebformsForMultiplePagesGroup = getFormGroupForDefaultWebformsList(context, integrationName, tempGco);
				
				if(defaultWebformsForMultiplePagesGroup != null)
				{
					formGroups.addElement(defaultWebformsForMultiplePagesGroup);	
				}
				logger.log("[IEFPreferencesPageCreator.getTabsDataTable]Creating an IEFFormGroup object for Form Group DefaultTablesList", MCADLogger.DEBUG);
				
				Hashtable tabData = new Hashtable();
				tabData.put("Content", formGroups);
				tabData.put("Label", integrationName);
				tabData.put("HeaderPage", "IEFPreferencesHeader.jsp");
				tabData.put("ContentPage", "IEFPreferencesContent.jsp?activeTabName=" + integrationName);
				tabData.put("FooterPage", "IEFPreferencesFooter.jsp");
				tabData.put("IntegrationName", integrationName);
				
				// The integration name is the key for this tab, matching the names getTabsList
				// puts in the tab order.
				tabsDataTable.put(integrationName, tabData);
			}
			
		}
		catch(Exception ex)
		{
			MCADServerException.createException(ex.getMessage(), ex);
		}
		
		return tabsDataTable;
	}

	/**
	 * GEt the preference field group for Deriver output preference
     * @param context Matrix Context object in which this method would be called
     * @param integrationName used to identify the tab
     * @param globalConfigObject the global configuration object for this integration
     * @throws Exception throw in case of any error
	 */
	private IEFFormGroup getFormGroupForDerivedOutputs(Context context, String integrationName , MCADGlobalConfigObject globalConfigObject)
		throws Exception
	{
		// Builds a three-column checkbox grid (auto, manual, background) with one row per unique
		// dependent-document type from the global configuration. It returns null when there are no
		// such types or when all three column preferences are HIDDEN.
		IEFFormGroup derivedOutputFormGroup = null;
		IEFFormField headerFormField = null;
		
		// Each of these stays true only if that column's checkbox is "true" on every row; the
		// value then decides whether the column header's "check all" box starts checked.
		boolean autoAllchecked = true;
		boolean manualAllchecked = true;
		boolean backgroundAllchecked = true;
		
		boolean shouldBackgroundChkboxbeDisabled = false;
		boolean shouldAutoChkboxbeDisabled = false;
		boolean shouldManualChkboxbeDisabled = false;
		
		// Actual attribute names each column's child field is saved to: auto uses
		// SelectedDerivedOutputs, manual uses SelectedManualDerivedOutputs, background uses
		// SelectedBackgroundDerivedOutputs.
		String fieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-SelectedDerivedOutputs");
		String autoFieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-SelectedManualDerivedOutputs");
		String backgroundFieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-SelectedBackgroundDerivedOutputs");
		String fieldLabel = integSessionData.getStringResource("mcadIntegration.Server.Title.DependentDocuments");
		String autoallcol = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.AutoDerivedOutput");
		String manualallcol = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.ManualDerivedOutput");
		String backgroundallcol = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.BackgroundDerivedOutput");		
		String loginLocale = (context.getLocale()).getLanguage();
		
		derivedOutputFormGroup = new IEFFormGroup();
		derivedOutputFormGroup.setFormGroupName("DerivedOutput");
		Vector derivedOutputs = globalConfigObject.getUniqueDependentDocs();
		
		if(derivedOutputs != null && derivedOutputs.size() != 0)
		{
			// Sorting gives the rows a stable alphabetical order; the vector returned by the
			// global configuration is sorted in place.
			Collections.sort(derivedOutputs);
			
			// These names are the keys of the admin preferences in the global configuration, which
			// are separate from the user attributes above.
			String autofieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-SelectedDerivedOutputs");
			String manualfieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-SelectedManualDerivedOutputs");
			String backgroundfieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-SelectedBackgroundDerivedOutputs");
			
			// A column counts as disabled as a whole when its admin preference is ENFORCED or
			// HIDDEN and its value list contains "none". For example, an enforced background value
			// of "none" sets shouldBackgroundChkboxbeDisabled.
			if(isFormFieldEnforced(globalConfigObject, backgroundfieldAttrSymbolicName,"none"))
			{
				shouldBackgroundChkboxbeDisabled = true;
			}
			if(isFormFieldEnforced(globalConfigObject, autofieldAttrSymbolicName,"none"))
			{
				shouldAutoChkboxbeDisabled=true;
			}
			if(isFormFieldEnforced(globalConfigObject, manualfieldAttrSymbolicName,"none"))
			{
				shouldManualChkboxbeDisabled=true;
			}
			
			String fieldAttrPrefType = globalConfigObject.getPreferenceType(autofieldAttrSymbolicName);
			String manualAttrPrefType = globalConfigObject.getPreferenceType(manualfieldAttrSymbolicName);
			String backgroundAttrPrefType = globalConfigObject.getPreferenceType(backgroundfieldAttrSymbolicName);
			
			// If all three column preferences are HIDDEN there is nothing to show, so no group is
			// returned.
			if("HIDDEN".equalsIgnoreCase(fieldAttrPrefType) && 
				"HIDDEN".equalsIgnoreCase(manualAttrPrefType) && 
				"HIDDEN".equalsIgnoreCase(backgroundAttrPrefType))
				return null;
			
			// A HIDDEN column is flagged as hidden only when its admin value is "none" or empty,
			// as decided by isFormFieldHidden.
			boolean fieldAttrhidden = false;
			boolean autofieldAttrhidden = false;
			boolean backgroundhidden = false;
			
			if("HIDDEN".equalsIgnoreCase(fieldAttrPrefType))
				fieldAttrhidden = isFormFieldHidden(globalConfigObject, autofieldAttrSymbolicName);
			if("HIDDEN".equalsIgnoreCase(manualAttrPrefType))
				autofieldAttrhidden = isFormFieldHidden(globalConfigObject, manualfieldAttrSymbolicName);
			if("HIDDEN".equalsIgnoreCase(backgroundAttrPrefType))
				backgroundhidden = isFormFieldHidden(globalConfigObject, backgroundfieldAttrSymbolicName);
			
			// Each row gets a hybrid parent field with the localized label, and three checkbox
			// children that share one base id with "_auto", "_manual" and "_background" suffixes.
			for(int i = 0; i < derivedOutputs.size(); i++)
			{
				String fieldName = (String)derivedOutputs.elementAt(i);
				
				//prepare language specific field label
				String fieldLabels = MCADMxUtil.getNLSName(context, "Range", fieldName, "Attribute", "CAD Type", loginLocale);

				//compute field ID 
				String fieldId = getUUID();

				IEFFormField derivedOutputField = new IEFFormField();
				String autofieldId = getUUID();
				
				boolean disablefield = false;
				boolean isAutoChkboxDisabled=false;
				boolean isManualChkboxDisabled=false;
				boolean isBackgroundChkboxDisabled=false;
				
				boolean isAutoDisabledAttributeEnforced = false;
				boolean isManualDisabledAttributeEnforced = false;
				boolean isBackgroundDisabledAttributeEnforced = false;
				// Outputs whose name starts with "userfile_" can only be generated manually: the
				// auto and background boxes are always disabled, and the manual box is disabled
				// only when the admin enforces this output.
				if(fieldName.startsWith("userfile_")){
					isAutoChkboxDisabled = true;
					isBackgroundChkboxDisabled = true;
							isManualChkboxDisabled = isFormFieldEnforced(globalConfigObject, manualfieldAttrSymbolicName,fieldName); 
					}
					else
					{
						isAutoDisabledAttributeEnforced = isFormFieldEnforced(globalConfigObject, autofieldAttrSymbolicName,fieldName);
						isManualDisabledAttributeEnforced = isFormFieldEnforced(globalConfigObject, manualfieldAttrSymbolicName,fieldName); 
						isBackgroundDisabledAttributeEnforced = isFormFieldEnforced(globalConfigObject, backgroundfieldAttrSymbolicName,fieldName);

						// When the background column is disabled by "none" and the auto or manual
						// preference enforces this output, all three boxes and the row are
						// disabled. Example: background enforced to "none" and auto enforced to
						// include this output disables the whole row.
						if(shouldBackgroundChkboxbeDisabled && (isAutoDisabledAttributeEnforced || isManualDisabledAttributeEnforced))
						{
							isBackgroundChkboxDisabled =true;
							isManualChkboxDisabled=true;
							isAutoChkboxDisabled=true;
							disablefield = true;
						}
						else if(isAutoDisabledAttributeEnforced ||isManualDisabledAttributeEnforced|| isBackgroundDisabledAttributeEnforced)  
						{
							isBackgroundChkboxDisabled = true;
							isManualChkboxDisabled=true;
							isAutoChkboxDisabled = true;
							disablefield = true;
						}
						else if(shouldBackgroundChkboxbeDisabled)
						{
							isAutoChkboxDisabled = isAutoDisabledAttributeEnforced; 
							isManualChkboxDisabled = isManualDisabledAttributeEnforced;
							isBackgroundChkboxDisabled = true;
						}
						// Column-wide "none" enforcement for auto or manual disables that box on
						// every non-userfile row, whatever was decided above.
						if(shouldAutoChkboxbeDisabled)
						{
							isAutoChkboxDisabled =true;
						}
						if(shouldManualChkboxbeDisabled)
						{
							isManualChkboxDisabled =true;
						}
					}
				// The parent row has no field name, so it carries no value of its own; only the
				// three children are tied to attributes.
				derivedOutputField.setFieldName(null);
				derivedOutputField.setFieldID(fieldId); //Set the field ID compute earlier
				derivedOutputField.setFieldLabel(fieldLabels);
				derivedOutputField.setFieldType("custom");
				derivedOutputField.setFieldValue("false");
				derivedOutputField.setDisabled(disablefield);
				derivedOutputField.setFieldUIType(IEFUIObject.COTROL_HYBRID_TYPE);
				
				//Sub columns are set as child nodes of this node
				IEFFormField autoVal = createDerivedOutputChildFormField(fieldAttrName, fieldName, "auto", integrationName, autofieldId, isAutoDisabledAttributeEnforced, isAutoChkboxDisabled, fieldAttrhidden);

				IEFFormField manualVal = createDerivedOutputChildFormField(autoFieldAttrName, fieldName, "manual", integrationName, autofieldId, isManualDisabledAttributeEnforced, isManualChkboxDisabled, autofieldAttrhidden);
				
				IEFFormField bgndVal = createDerivedOutputChildFormField(backgroundFieldAttrName, fieldName, "background", integrationName, autofieldId, isBackgroundDisabledAttributeEnforced, isBackgroundChkboxDisabled, backgroundhidden);
				
				// A child's value is "true" when it is enforced or the user already selected it,
				// so a single "false" row leaves the matching header box unchecked.
				if(autoVal.getFieldValue().equals("false"))
					autoAllchecked = false;
				
				if(manualVal.getFieldValue().equals("false"))
					manualAllchecked = false;
				
				if(bgndVal.getFieldValue().equals("false"))
					backgroundAllchecked = false;

				derivedOutputField.addChildFormFieldToFormField(autoVal);
				derivedOutputField.addChildFormFieldToFormField(manualVal);
				derivedOutputField.addChildFormFieldToFormField(bgndVal);

				//Add this field to the form group
				derivedOutputFormGroup.addFieldToGroup(derivedOutputField, true);
				
				//Add the field to the map so that it would be easy to retrieve when the value comes
				derivedOutputFormGroup.addFieldToGroup(autoVal, false);
				derivedOutputFormGroup.addFieldToGroup(manualVal, false);
				derivedOutputFormGroup.addFieldToGroup(bgndVal, false);
			}

			String headerFieldId = "derivedOutputHeader";
			// The header row mirrors the grid: a hybrid title field with one "check all" checkbox
			// per column, each disabled or hidden on the same column-wide terms as the rows.
			headerFormField = createHeaderFormField(headerFieldId, fieldLabel, "false",IEFUIObject.COTROL_HYBRID_TYPE, false, false);
			
			IEFFormField autoCol = createHeaderFormField("autoAll", autoallcol, String.valueOf(autoAllchecked),IEFUIObject.COTROL_CHECKBOX_TYPE, shouldAutoChkboxbeDisabled, fieldAttrhidden);
			IEFFormField manualCol = createHeaderFormField("manualAll",manualallcol, String.valueOf(manualAllchecked),IEFUIObject.COTROL_CHECKBOX_TYPE, shouldManualChkboxbeDisabled, autofieldAttrhidden);
			IEFFormField bgndCol = createHeaderFormField("backgroundAll",backgroundallcol, String.valueOf(backgroundAllchecked),IEFUIObject.COTROL_CHECKBOX_TYPE, shouldBackgroundChkboxbeDisabled, backgroundhidden);
			
				
			headerFormField.addChildFormFieldToFormField(autoCol);
			headerFormField.addChildFormFieldToFormField(manualCol);
			headerFormField.addChildFormFieldToFormField(bgndCol);
			derivedOutputFormGroup.setHeaderFormField(headerFormField);			
		}
		else
			return null;
		
		return derivedOutputFormGroup;
	}

	/**
	 * True only when the admin preference type is ENFORCED or HIDDEN and the comma-separated admin
	 * value holds fieldValue exactly. For example, type ENFORCED with value "STEP,PDF" gives true
	 * for "PDF" and false for "none".
	 */
	private boolean isFormFieldEnforced(MCADGlobalConfigObject globalConfigObject,String fieldAttrSymbolicName ,String fieldValue)
	{
		String fieldAttrPrefType = globalConfigObject.getPreferenceType(fieldAttrSymbolicName);
		String fieldAttrPrefValue = globalConfigObject.getPreferenceValue(fieldAttrSymbolicName);

		boolean isFieldAttrPrefValEnforced = false;
					
		//Value of Attribute can be comma separated list, so converting to Vector
		
		Vector fieldAttrPrefValueVector = MCADUtil.getVectorFromString(fieldAttrPrefValue, ",");
		
		if((fieldAttrPrefType.equalsIgnoreCase("ENFORCED") || fieldAttrPrefType.equalsIgnoreCase("HIDDEN")) && fieldAttrPrefValueVector.contains(fieldValue))
		{
			isFieldAttrPrefValEnforced = true;
		}

		return isFieldAttrPrefValEnforced;
	}

	/**
	 * True when the admin value is "none" or an empty string; used only for columns whose type is
	 * already HIDDEN.
	 */
	private boolean isFormFieldHidden(MCADGlobalConfigObject globalConfigObject,String fieldAttrSymbolicName){
		String fieldAttrPrefValue = globalConfigObject.getPreferenceValue(fieldAttrSymbolicName);
		boolean isFieldAttrHidden = false;
		if("none".equalsIgnoreCase(fieldAttrPrefValue)|| "".equals(fieldAttrPrefValue))
			isFieldAttrHidden = true;
		return isFieldAttrHidden;	
	}
	
	/**
	 * Creates the IEF form field for getting the derived outputs perference from the GCO based on category
     * @param fieldName the field attribute name
     * @param childFieldName the field label for the child field
     * @param category the category
     * @param integrationName used to identify the tab
     * @param fieldId the field id
     * @param isPrefEnforced whether the preference is enforced
     * @param isDisabled whether this should be disabled
     * @param hidden whether this should be made hidden
	 */
	private IEFFormField createDerivedOutputChildFormField(String fieldName, String childFieldName, String category, String integrationName, String fieldId, boolean isPrefEnforced, boolean isDisabled, boolean hidden)
	{
		 {
			// The value starts as "false" and becomes "true" when the preference is enforced or
			// the local configuration's selected outputs for this category contain the label. An
			// unknown category leaves the list empty and the id without a suffix.
			String childFieldValue = "false";
			Vector selectedOutputs = new Vector();
			if(category.equals("auto"))
			{
				selectedOutputs = localConfigObject.getSelectedDependentDocuments(integrationName);
				// The suffix keeps the three children of one row apart, since they share the same
				// base id.
				fieldId = fieldId + "_auto";
			}
			else if(category.equals("manual"))
			{
				selectedOutputs = localConfigObject.getSelectedManualDependentDocuments(integrationName);
				fieldId = fieldId + "_manual";
			}
			else if(category.equals("background"))
			{
				selectedOutputs = localConfigObject.getSelectedBackgroundDependentDocuments(integrationName);
				fieldId = fieldId + "_background";
			}
			if(isPrefEnforced || selectedOutputs.contains(childFieldName))
				childFieldValue = "true";
			
			IEFFormField childField = new IEFFormField();
			childField.setFieldName(fieldName);
			childField.setFieldID(fieldId);
			childField.setFieldLabel(childFieldName);
			childField.setFieldType("custom");
			childField.setFieldValue(childFieldValue);
			childField.setDisabled(isDisabled);	
			childField.setFieldUIType(IEFUIObject.COTROL_CHECKBOX_TYPE);
			childField.setHidden(hidden);
			return childField;
		}
	}
	
	/**
	 * Creates the Form Group 'DefaultTypePolicySettings' for the integration, or returns null if all its types are hidden.
	 */
	private IEFFormGroup getFormGroupForDefaultTypePolicySettings(Context context,String integrationName , MCADGlobalConfigObject globalConfigObject) throws Exception
	{
		// Builds one row per type named in the global configuration's default type/policy setting:
		// a hybrid parent showing the localized type name, with a combo box child for the default
		// design policy. It returns null when there are no types or when every type is HIDDEN.
		IEFFormGroup  typeAndPolicyFormGroup = null;
		String fieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-DefaultTypePolicySettings");
		String fieldLabel = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DefaultTypePolicySettings");
		String typeLabel = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Type");
		String designPolicy = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DefaultDesignPolicy");
		String versionPolicy = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DefaultVersionPolicy");
		// NLS names for types and policies use the session's language name, not the context locale
		// used for derived outputs.
		String loginLocale = this.integSessionData.getLanguageName();

		
		Hashtable typePrefTypeMapping = globalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr();
		Vector allTypes = globalConfigObject.getMxTypesFromDefaultTypePolicySettingsAttr();
		
		// Starts true and turns false as soon as one type is not HIDDEN; with no types at all it
		// stays true, so the method returns null.
		boolean allTypesHidden = true;
		
		if(allTypes.size()>0){
			typeAndPolicyFormGroup = new IEFFormGroup();
			typeAndPolicyFormGroup.setFormGroupName("DefaultTypePolicySettings");
			
			String keyID = "";
	
			Hashtable mxTypes_defaultPolicy_and_DefVersionPolicyVectorMapping = new Hashtable();
			Hashtable mxTypesDisabledMapping = new Hashtable();
			
			for(int i=0;i<allTypes.size();i++){
				String mxTypeName = (String) allTypes.elementAt(i);
				String typeNlsName = MCADMxUtil.getNLSName(context, "Type", mxTypeName, "", "", loginLocale);
				Vector policyList;
	
				String preferenceType = (String)typePrefTypeMapping.get(mxTypeName);
				
				// ENFORCED and HIDDEN types take their default policies from the global
				// configuration and are disabled; any other type reads the user's choice from the
				// local configuration for this integration.
				if(preferenceType.equalsIgnoreCase("ENFORCED") || preferenceType.equalsIgnoreCase("HIDDEN")){
					mxTypesDisabledMapping.put(mxTypeName,new Boolean(true));
					mxTypes_defaultPolicy_and_DefVersionPolicyVectorMapping.put(mxTypeName, globalConfigObject.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr().get(mxTypeName));
				}else{
					mxTypesDisabledMapping.put(mxTypeName,new Boolean(false));
					Vector defaultPolicyDefVersionPolicyVector = (Vector) localConfigObject.getDefaultTypePolicySettings(integrationName).get(mxTypeName);
					mxTypes_defaultPolicy_and_DefVersionPolicyVectorMapping.put(mxTypeName, defaultPolicyDefVersionPolicyVector);
				}
				policyList = globalConfigObject.getPolicyListForType(mxTypeName);
				
				Vector policyListVector = new Vector();
				// Each option is "policyName|localizedName", so the value submitted and the text
				// shown can differ.
				for(String policyName:(Vector<String>)policyList){
					policyListVector.addElement(policyName +"|" + MCADMxUtil.getNLSName(context, "Policy", policyName, "", "", loginLocale));
				}
				//will hold default policy and default version policy
				Vector dvPVector = (Vector)mxTypes_defaultPolicy_and_DefVersionPolicyVectorMapping.get(mxTypeName);
				String defaultPolicy = (String)dvPVector.firstElement();
				String defaultVersionPolicy = (String)dvPVector.lastElement();
				boolean disable = (Boolean)mxTypesDisabledMapping.get(mxTypeName);
				keyID = getUUID();
				
				String parentUIType = IEFUIObject.COTROL_HYBRID_TYPE;
				String childUIType = IEFUIObject.COTROL_COMBOBOX_TYPE;
					
				IEFFormField parentField = new IEFFormField();
				// Parent and child share the attribute name; the parent's value is the type name,
				// which tells which row a submitted policy belongs to.
				parentField.setFieldName(fieldAttrSymbolicName);
				parentField.setFieldID(keyID);
				parentField.setFieldLabel(typeNlsName);
				parentField.setFieldValue(mxTypeName);
				parentField.setFieldType("custom");
				parentField.setFieldUIType(parentUIType);
				parentField.setDisabled(disable);
				
				if(preferenceType.equalsIgnoreCase("HIDDEN"))
					parentField.setHidden(true);
				else
					allTypesHidden = false;
				
				keyID = getUUID();
				
				IEFFormField defaultPolicy_DisplayType_IEFFormField = new IEFFormField();
				
				defaultPolicy_DisplayType_IEFFormField.setFieldName(fieldAttrSymbolicName);
				defaultPolicy_DisplayType_IEFFormField.setFieldID(keyID);
				defaultPolicy_DisplayType_IEFFormField.setFieldType("custom");
				defaultPolicy_DisplayType_IEFFormField.setFieldUIType(childUIType);
				defaultPolicy_DisplayType_IEFFormField.setOptionsList(policyListVector);
				defaultPolicy_DisplayType_IEFFormField.setFieldValue(defaultPolicy);
				
				if(preferenceType.equalsIgnoreCase("HIDDEN"))
					defaultPolicy_DisplayType_IEFFormField.setHidden(true);
				
				keyID = getUUID();
				childUIType = IEFUIObject.COTROL_COMBOBOX_TYPE;
				
				IEFFormField defaultverisonPolicy_DisplayType_IEFFormField = new IEFFormField();
				
				// Only the design-policy combo is attached as a child and registered for value
				// lookup.
				parentField.addChildFormFieldToFormField(defaultPolicy_DisplayType_IEFFormField);
				
				typeAndPolicyFormGroup.addFieldToGroup(parentField,true);
				typeAndPolicyFormGroup.addFieldToGroup(defaultPolicy_DisplayType_IEFFormField,false);
			}
				
			String headerFieldId = "defaultTypePolicySettingsHeader";
			// The header has two label columns, type and default design policy, matching the one
			// child per row.
			IEFFormField headerFormField = createHeaderFormField(headerFieldId, fieldLabel, "false",IEFUIObject.COTROL_HYBRID_TYPE, false, false);
			
			IEFFormField defaultPolicySettingTypeLabel = createHeaderFormField("typeLabel", typeLabel, "false",IEFUIObject.COTROL_HYBRID_TYPE, false, false);
			IEFFormField defaultPolicySettingDefaultPolicyLabel = createHeaderFormField("defaultDesignPolicyLabel", designPolicy, "false",IEFUIObject.COTROL_HYBRID_TYPE, false, false);
			
			headerFormField.addChildFormFieldToFormField(defaultPolicySettingTypeLabel);
			headerFormField.addChildFormFieldToFormField(defaultPolicySettingDefaultPolicyLabel);
				
			typeAndPolicyFormGroup.setHeaderFormField(headerFormField);
		}

		if(allTypesHidden){
			return null;
		}

		logger.log("[IEFPreferencesPageCreator.getFormGroupForDefaultTypePolicySettings]Generating an IEFFormGroup object for Form Group DefaultTypePolicySettings", MCADLogger.DEBUG);
		return typeAndPolicyFormGroup;
	}

	/**
	 * Builds a non-editable-by-default header cell whose field name also serves as its id, so
	 * header ids such as "autoAll" are fixed strings rather than UUIDs.
	 */
	private IEFFormField createHeaderFormField(String fieldName,String fieldlabel,String fieldValue, String fieldUIType, boolean disable,boolean hidden){
		IEFFormField headerFormField = new IEFFormField();
		headerFormField.setFieldName(fieldName);
		headerFormField.setFieldID(fieldName);
		headerFormField.setFieldLabel(fieldlabel);
		headerFormField.setFieldType("custom");
		headerFormField.setFieldValue(fieldValue);
		headerFormField.setDisabled(disable);
		headerFormField.setFieldUIType(fieldUIType);
		headerFormField.setHidden(hidden);
		return headerFormField;
	}
	
	/**
	 * Creates an Hashtable with information of one Form Group 'DefaultConfigTables' in the Tab 
     * @param context Matrix Context object in which this method would be called
     * @param globalConfigObject the global configuration object for this integration
     * @param integrationName identify the Tab
     * @throws Exception throw in case of any error
     * Return a IEFFormGroup object;
	 */
	private IEFFormGroup getFormGroupForDefaultTablesList(Context context, String integrationName, MCADGlobalConfigObject globalConfigObject) throws Exception
	{
		// Builds one combo box per page listed in the local configuration, offering every admin
		// and workspace table and preselecting the table stored for that page. It returns null
		// when every page's preference is HIDDEN, including when there are no pages.
		IEFFormGroup defaultTablesList = null;
		IEFFormField defaultTablesForPage = null;
		String fieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DefaultConfigTables");
		String fieldLabel = integSessionData.getStringResource("mcadIntegration.Server.FieldName.SelectedDefaultTables");
		
		defaultTablesList = new IEFFormGroup();
		defaultTablesList.setFormGroupName("DefaultConfigTables");
		defaultTablesList.setFormGroupLabel(getLabelString(GROUP_LABEL,fieldLabel));
		
		// This local variable hides the field of the same name; both come from the session.
		MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
		String defaultTable = integSessionData.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName");
		
		String keyID = "";
		
		
		// Fetch the Page label from XML and Page Key from XML and Default Table from LCO
		Vector ppKeyDtList = localConfigObject.getLabelPageKeyDefaultTable(integrationName,defaultTable);	
		HashMap<String,String> tablesList = new HashMap<String,String>();
		// Get the Admin Table and Workspace Table and their respective prefixes
		Vector adminAndWorkspaceTableList = configUIUtil.getAdminAndWorkspaceTableNamesWithPrefix(context,integrationName,integSessionData);
		
		//Map the table names with "Admin:" and "User:" prefixes to the names with the localised prefixes
		for(int i=0;i<adminAndWorkspaceTableList.size();i++)
			{
			String tableName = (String)adminAndWorkspaceTableList.elementAt(i);
			String tempTableNameWithPrefix = MCADUtil.replaceString(tableName, localisedAdminPrefix, "Admin:");
			tempTableNameWithPrefix = MCADUtil.replaceString(tempTableNameWithPrefix, localisedUserPrefix, "User:");
			tablesList.put(tempTableNameWithPrefix, tableName);
			}
		
		boolean tableElementHidden = true;
		for(int i=0; i < ppKeyDtList.size();i++)
		{
			defaultTablesForPage = new IEFFormField();
			// Each entry is a three-element vector: page name, stored default table, and the
			// resource key for the page label.
			Vector ppKeydtVector = (Vector)ppKeyDtList.elementAt(i);
			String ppDisplayPage = "";
			String dfValue = "";
			String keys = "";
			ppDisplayPage = (String)ppKeydtVector.elementAt(0);
			dfValue = (String)ppKeydtVector.elementAt(1);
			keys = (String)ppKeydtVector.elementAt(2);
			
			String pageLabel = integSessionData.getStringResource(keys);
			
			boolean isValuePresent = false;
			// Use the table name with the localised prefix if the stored table is available
			if(tablesList.containsKey(dfValue))
			{
				dfValue = tablesList.get(dfValue);
				isValuePresent = true;
			}
			
			if(!isValuePresent)
				dfValue = defaultTable;
		
			// getStringResource returns the key itself when no text is found, so the page name is
			// used as the label instead.
			if(pageLabel.equals(keys))
			{
				pageLabel = ppDisplayPage;
			}
			
			keyID = getUUID(); // for combo box
				
			String childUIType = IEFUIObject.COTROL_COMBOBOX_TYPE;
			
			// The admin's default table for this page is combined with the page name as
			// "page$table" to look up its preference type. ENFORCED disables the combo, and
			// ENFORCED or HIDDEN forces the admin's table, mapped to its localized form when it is
			// known.
			String policiesOrSubstituteFlag = globalConfigObject.getDefaultTableForPage(ppDisplayPage);
			boolean isComponentEnforced = false;
			String prefType = globalConfigObject.getPagePreferenceType(ppDisplayPage+"$"+policiesOrSubstituteFlag);
			if(prefType.equals("ENFORCED"))
				isComponentEnforced = true;
			if(isComponentEnforced || prefType.equalsIgnoreCase("HIDDEN"))
			{
				if(tablesList.containsKey(policiesOrSubstituteFlag))
					dfValue = tablesList.get(policiesOrSubstituteFlag);
				else
					dfValue = policiesOrSubstituteFlag;
			}
		
			defaultTablesForPage.setFieldName(fieldAttrSymbolicName);
			defaultTablesForPage.setFieldID(keyID);
			defaultTablesForPage.setFieldLabel(pageLabel);
			defaultTablesForPage.setFieldValue(dfValue); 
			defaultTablesForPage.setFieldType("custom");
			defaultTablesForPage.setFieldUIType(childUIType);
			defaultTablesForPage.setDisabled(isComponentEnforced);
			defaultTablesForPage.setOptionsList(adminAndWorkspaceTableList);
			// The page name travels as the custom value, so a submitted choice can be tied back to
			// its page.
			defaultTablesForPage.setFieldCustomValue(ppDisplayPage);

			if(prefType.equalsIgnoreCase("HIDDEN"))
				defaultTablesForPage.setHidden(true);
			else
				tableElementHidden = false;
			
			defaultTablesList.addFieldToGroup(defaultTablesForPage, true);
		}
		if(tableElementHidden)
			return null;
		
		return defaultTablesList;
	}
	
	/**
	 * Creates an Hashtable with information of one Form Group 'DefaultWebforms' in the Tab 
     * @param context Matrix Context object in which this method would be called
     * @param globalConfigObject the global configuration object for this integration
     * @param integrationName identify the Tab
     * @throws Exception throw in case of any error
     * Return a IEFFormGroup object;
	 */
	private IEFFormGroup getFormGroupForDefaultWebformsList(Context context, String integrationName, MCADGlobalConfigObject globalConfigObject) throws Exception
	{
		// Works like the default-tables group but for web forms. A page's field is added only when
		// its chosen form is among the global configuration's web forms. The group is null when no
		// field was added or when every added field is HIDDEN.
		IEFFormGroup defaultWebformsList = null;
		IEFFormField defaultWebformsForPage = null;
		String fieldAttrSymbolicName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DefaultWebforms");
		String fieldLabel = integSessionData.getStringResource("mcadIntegration.Server.FieldName.SelectedDefaultWebforms");
		boolean webformAttributeExists = false;
		
		defaultWebformsList = new IEFFormGroup();
		defaultWebformsList.setFormGroupName("DefaultWebforms");
		defaultWebformsList.setFormGroupLabel(getLabelString(GROUP_LABEL,fieldLabel));
		
		MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
		
		String keyID = "";
		
		// Fetch the Page label from XML and Page Key from XML and Default Form from LCO
		Vector ppKeyDfList = localConfigObject.getLabelPageKeyDefaultWebform(integrationName);	
		// All available web forms
		Vector webformsList = globalConfigObject.getWebFormNames();
		
		boolean webFormsHidden = true;
		for(int i=0; i < ppKeyDfList.size();i++)
		{
			defaultWebformsForPage = new IEFFormField();
			Vector ppKeyDfVector = (Vector)ppKeyDfList.elementAt(i);
			String ppDisplayPage = "";
			String dfValue = "";
			String keys = "";
			ppDisplayPage = (String)ppKeyDfVector.elementAt(0);
			dfValue = (String)ppKeyDfVector.elementAt(1);
			keys = (String)ppKeyDfVector.elementAt(2);
			
			String pageLabel = integSessionData.getStringResource(keys);
			
			if(pageLabel.equals(keys)){
				pageLabel = ppDisplayPage;	
			}
			
			keyID = getUUID(); // for combo box
			String childUIType = IEFUIObject.COTROL_COMBOBOX_TYPE;
			
			// The admin's form for this page and the preference key "page$form" decide
			// enforcement: ENFORCED disables the combo, and ENFORCED or HIDDEN replaces the user's
			// choice with the admin's form.
			String policiesOrSubstituteFlag = globalConfigObject.getDefaultWebformForPage(ppDisplayPage);
		    boolean isComponentEnforced = false;
		    String prefType = globalConfigObject.getWebFormPreferenceType(ppDisplayPage+"$"+policiesOrSubstituteFlag);
				if(prefType.equals("ENFORCED"))
					isComponentEnforced = true;
		    if(isComponentEnforced||"HIDDEN".equalsIgnoreCase(prefType))
			 dfValue = policiesOrSubstituteFlag;	
		
			//Add the field only if its value is one of the available web forms
			if(webformsList.contains(dfValue)){
				webformAttributeExists = true;
				defaultWebformsForPage.setFieldName(fieldAttrSymbolicName);
				defaultWebformsForPage.setFieldID(keyID);
				defaultWebformsForPage.setFieldLabel(pageLabel);
				defaultWebformsForPage.setFieldValue(dfValue); 
				defaultWebformsForPage.setFieldType("custom");
				defaultWebformsForPage.setFieldUIType(childUIType);
				defaultWebformsForPage.setDisabled(isComponentEnforced);
				defaultWebformsForPage.setOptionsList(webformsList);
				defaultWebformsForPage.setFieldCustomValue(ppDisplayPage);
				
				if("HIDDEN".equalsIgnoreCase(prefType))
					defaultWebformsForPage.setHidden(true);
				else
					webFormsHidden=false;
					
				defaultWebformsList.addFieldToGroup(defaultWebformsForPage, true);
			}

		}
		// Either condition empties the group: no valid field at all, or only hidden fields.
		if(!webformAttributeExists)
			defaultWebformsList = null;
	
		if(webFormsHidden)
			defaultWebformsList = null;
		
		return defaultWebformsList;
	}
	
	/**
	 * Creates an Vector of IEFFormGroup that will be used populate the infomation for a 'Specific' Tab 
     * @param context Matrix Context object in which this method would be called
     * @param globalConfigObject the global configuration object for this integration
     * @param integrationName identify the Tab
     * @throws MCADException throw in case of any error
	 */
	private Vector getFormGroupsForTab(Context context, MCADGlobalConfigObject globalConfigObject, String integrationName) throws MCADException
	{
		// Runs the integration's layout JPO with [language, "true"/"false" for version-object
		// creation] to get XML. Each top-level element becomes a group named by its "name"
		// attribute, and each child element becomes a field read from its "name" attribute and its
		// "label", "uitype" and optional "options", "jponame" and "jpomethod" children. A group is
		// kept only if at least one of its fields is not hidden.
		Vector formGroups = new Vector();
		String jpoName = globalConfigObject.getPreferencesPageLayoutJPOName();
		String methodNameXML = "getPreferencesPageLayout";
		String[] packedArgs = new String[2];
		packedArgs[0] = integSessionData.getLanguageName();
		if(globalConfigObject.isCreateVersionObjectsEnabled())
		{
			packedArgs[1] = "true";
		}
		else
		{
			packedArgs[1] = "false";
		}
		
		//Get the layout XML for this tab returned from the JPO
		String xmlString = util.executeJPO(context, jpoName, methodNameXML, packedArgs);		

		//Get the Root node from the parsed XML File
		IEFXmlNode domDocument = MCADXMLUtils.parse(xmlString, integSessionData.getCharset());
		
		//Iterate for all the Tags for this Tab
		for(Enumeration intEnum = domDocument.elements(); intEnum.hasMoreElements();)
		{
			IEFXmlNode currentGroup = (IEFXmlNode)intEnum.nextElement();
			String groupName = currentGroup.getAttribute("name");
			String groupLabel = getLabelString(GROUP_LABEL, groupName);
			// Saved on the instance because getOptionsList, called below for this group's combo
			// boxes, reads it rather than taking it as an argument.
			useLocaleLanguage = currentGroup.getAttribute("uselocale");
			
			boolean isGroupHidden = true;
			
			IEFFormGroup group = new IEFFormGroup();
			group.setFormGroupName(groupName);
			group.setFormGroupLabel(groupLabel);
			
			//Iterate for all the fields in a Group for this Tab
			for(Enumeration gcEnum = currentGroup.elements(); gcEnum.hasMoreElements();)
			{
				IEFXmlNode currentField = (IEFXmlNode)gcEnum.nextElement();
				String idVal = getUUID();
				String fieldName = currentField.getAttribute("name");
				
				//If user is not assigned the role 'IEFBulkLoader' then the corresponding 
				//preference (use of bulk loading) is skipped
				
				if(fieldName.equals(sIEFUserBulkLoadingAttrName)) 
				{
					if(!isIEFBulkLoaderRoleAssigned)
						continue;
				}
					
				String fieldLabelName = getLabelString(FIELD_LABEL, (((currentField.getChildByName("label")).getFirstChild()).getContent()));
				String uiType		= (((currentField.getChildByName("uitype")).getFirstChild()).getContent());
				boolean disable = false;
				
				String attributePrefType = "";
				String fieldValue = "";
				
				// Hyperlink fields have no preference type: their value comes from another JPO
				// named in the XML, and since attributePrefType stays empty they always count as
				// visible.
				if(!uiType.equalsIgnoreCase(IEFUIObject.CONTROL_HYPER_LINK)){
					attributePrefType = globalConfigObject.getPreferenceType(fieldName);
					// ENFORCED and HIDDEN fields are disabled and take their value from the global
					// configuration; UNSUPPORTED fields are dropped before any value is read.
					if(attributePrefType.equalsIgnoreCase("ENFORCED") || attributePrefType.equalsIgnoreCase("HIDDEN")){
						disable = true;
					}
					if(attributePrefType.equalsIgnoreCase(UNSUPPORTED))
						continue;
					
					//Get the Field Value based on the preference Type
					fieldValue = getPreferenceValue(context, fieldName, integrationName, disable, globalConfigObject);
				}else{
					MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
					HashMap GCOTable = integSessionData.getIntegrationNameGCOTable(context);	
					String loginLanguage = integSessionData.getLanguageName();
					String intgraName = integrationName;

					// The hyperlink JPO gets the integration-to-GCO table, the local
					// configuration, the integration name and the language, packed together with
					// JPO.packArgs. The packedArgs variable is reused, so the layout arguments
					// built above are overwritten from here on.
					Hashtable gcoCheckOutTableInfo = new Hashtable();
					gcoCheckOutTableInfo.put("GCOTable", GCOTable);
					gcoCheckOutTableInfo.put("lco", localConfigObject);
					gcoCheckOutTableInfo.put("integrationName", intgraName);
					gcoCheckOutTableInfo.put("language", loginLanguage);
					try{
					packedArgs = JPO.packArgs(gcoCheckOutTableInfo);
					String programName = (((currentField.getChildByName("jponame")).getFirstChild()).getContent());
					String WSTableMethodNameXML = (((currentField.getChildByName("jpomethod")).getFirstChild()).getContent());
					// If this JPO call or reading its XML children fails, fieldValue stays empty
					// and the field is still added.
					fieldValue = util.executeJPO(context, programName, WSTableMethodNameXML, packedArgs);
					}catch(Exception e){

					}
				}
				
				//Create the Field object and populate with the meta data
				IEFFormField field = new IEFFormField();
				field.setFieldName(fieldName);
				field.setFieldID(idVal);
				field.setFieldLabel(fieldLabelName);
				field.setFieldValue(fieldValue);
				field.setFieldType("custom");
				field.setFieldUIType(uiType);
				field.setDisabled(disable);
			
				if(attributePrefType.equalsIgnoreCase("HIDDEN"))
					field.setHidden(true);
				else
					isGroupHidden = false;
				
				// Hyperlink fields open a modal dialog in the parent frame when clicked.
				if(uiType.equalsIgnoreCase(IEFUIObject.CONTROL_HYPER_LINK)){
					field.setFieldEventHandler("parent.showPrefModalDialog");
				}
				
				//Populate the options for combo box fields
				if(uiType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE))
				{	
					Vector availablesOptions = getOptionsList(context, fieldName, currentField, integrationName);
					
					field.setOptionsList(availablesOptions);
				}

				group.addFieldToGroup(field, true);
			}
			if(!isGroupHidden)
				formGroups.addElement(group);
		}
		
		//All form groups are generated, return
		return formGroups;
	}
	
	/**
	 * Creates an Vector of IEFFormGroup that will be used populate the infomation for a 'Global' Tab 
     * @param context Matrix Context object in which this method would be called
     * @throws Exception throw in case of any error
	 */
	private Vector getFormGroupsForGlobalTab(Context context) throws Exception
	{
		// Returns two groups in display order: the workspace-table link group first, then the
		// miscellaneous group with debug, notification interval and preferred integration.
		Vector formGroups = new Vector();
		IEFFormField field = null;
		
		/* ----- Begin : Miscellaneous Form Group ----- */
		IEFFormGroup miscGroup = new IEFFormGroup();
		miscGroup.setFormGroupName("Miscellaneous");
		miscGroup.setFormGroupLabel(getLabelString(GROUP_LABEL, "Miscellaneous"));
		
		//START : MCADInteg-TurnOnDebug
		field = createTurnOnDebugFormField(context);
		miscGroup.addFieldToGroup(field, true);
		//END : MCADInteg-TurnOnDebug
		
		//START : IEF-DesignChangesReportInterval
		String fieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DesignChangesReportInterval");
		// Global preferences are read through getGlobalPreferenceValue, not per integration,
		// because they apply across all integration tabs.
		String fieldAttrVal = localConfigObject.getGlobalPreferenceValue(fieldAttrName);
			
		field = new IEFFormField();
		field.setFieldName(fieldAttrName);
		field.setFieldID(getUUID());
		field.setFieldLabel(getLabelString(FIELD_LABEL, "NotificationInterval"));
		field.setFieldValue(fieldAttrVal);
		field.setFieldType("custom");
		field.setFieldUIType(IEFUIObject.COTROL_EDITBOX_TYPE);
		miscGroup.addFieldToGroup(field, true);
		//END : IEF-DesignChangesReportInterval
		
		//START : IEF-PreferredIntegrationName
		fieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-PreferredIntegrationName");
		fieldAttrVal = localConfigObject.getGlobalPreferenceValue(fieldAttrName);
		
		Hashtable intNamsAndGcoNamsTable = localConfigObject.getIntegrationNameGCONameMappingForAll();
		Vector optionsList = new Vector();
		Enumeration intNams = null;
		
		// The leading empty option lets the user choose no preferred integration; a null stored
		// value is turned into "" so that option is preselected.
		optionsList.addElement("");
		for(intNams = intNamsAndGcoNamsTable.keys(); intNams.hasMoreElements();)
			optionsList.addElement((String)intNams.nextElement());
		
		if(fieldAttrVal == null)
		{
			fieldAttrVal = "";
		}
		
		field = new IEFFormField();
		field.setFieldName(fieldAttrName);
		field.setFieldID(getUUID());
		field.setFieldLabel(getLabelString(FIELD_LABEL, "PreferedIntegrationName"));
		field.setOptionsList(optionsList);
		field.setFieldValue(fieldAttrVal);
		field.setFieldType("custom");
		field.setFieldUIType(IEFUIObject.COTROL_COMBOBOX_TYPE);
		miscGroup.addFieldToGroup(field, true);
		//END : IEF-PreferredIntegrationName
		
		//START : WS Table Modify/Add/Delete
		boolean disable = false;
		String modifyTableAddOrDel = integSessionData.getStringResource("mcadIntegration.Server.ColumnName.WorkspaceTables");

		IEFFormGroup manageTables = new IEFFormGroup();
		manageTables.setFormGroupName("wsTables");
		manageTables.setFormGroupLabel(getLabelString(GROUP_LABEL, modifyTableAddOrDel));

		field = new IEFFormField();
		String fieldLabelName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.ToAddModifyDeleteWorkspaceTables");
		String idVal = getUUID();
		String uiType = IEFUIObject.CONTROL_HYPER_LINK;
		String value = Boolean.FALSE.toString();
		
		// The link is not tied to any attribute; clicking it calls parent.manageWSTables to manage
		// workspace tables.
		field.setFieldName("blank");
		field.setFieldID(idVal);
		field.setFieldLabel(fieldLabelName);
		field.setFieldValue(value);
		field.setFieldType("custom");
		field.setFieldUIType(uiType);
		field.setDisabled(disable);
		field.setFieldEventHandler("parent.manageWSTables");
		manageTables.addFieldToGroup(field, true);
		
		formGroups.addElement(manageTables);
		//END : WS Table Modify/Add/Delete
		
		//Finally Add the miscGroup
		formGroups.addElement(miscGroup);
		
		return formGroups;
	}
	
	/**
	 * Used in solution-based environments: the Global tab has a single miscellaneous group holding
	 * only the debug checkbox.
	 */
	private Vector getFormGroupsForGlobalTabForTEAM(Context context) throws Exception
	{
		Vector AEFTEAMFormGroup = new Vector();
		IEFFormGroup miscGroup = new IEFFormGroup();
		miscGroup.setFormGroupName("Miscellaneous");
		miscGroup.setFormGroupLabel(getLabelString(GROUP_LABEL, "Miscellaneous"));
		miscGroup.addFieldToGroup(createTurnOnDebugFormField(context), true);
		AEFTEAMFormGroup.addElement(miscGroup);
		return AEFTEAMFormGroup;
	}

	/**
	 * Shared by both Global tab builders so the debug checkbox is built the same way in each.
	 */
	private IEFFormField createTurnOnDebugFormField(Context context) throws Exception
	{
		String fieldAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-TurnOnDebug");
		String fieldAttrVal = localConfigObject.getGlobalPreferenceValue(fieldAttrName);
		
		IEFFormField field = new IEFFormField();
		field.setFieldName(fieldAttrName);
		field.setFieldID(getUUID());
		field.setFieldLabel(getLabelString(FIELD_LABEL, "TurnOnDebugging"));
		field.setFieldType("custom");
		field.setFieldValue(fieldAttrVal);
		field.setFieldUIType(IEFUIObject.COTROL_CHECKBOX_TYPE);
		
		return field;
	}

	/**
	 * Takes the value from the global configuration when the field is enforced, otherwise from
	 * this integration's local preferences. A non-empty default-folder value becomes
	 * "original|folderPath"; for example "Folder,F1,A" becomes "Folder,F1,A|" followed by the
	 * workspace path of that object.
	 */
	private String getPreferenceValue(Context context, String fieldAttr, String integrationName, boolean isPrefEnforced, MCADGlobalConfigObject globalConfigObject) throws MCADException
	{
		String prefValue = "";
		String IEF_DefaultFolderAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DefaultFolder");
		
		if(isPrefEnforced){
			prefValue = getPreferenceValueFromGCO(fieldAttr,globalConfigObject);
		} else {
			prefValue = getPreferenceValueFromLCO(integrationName, fieldAttr);
		}

		if(fieldAttr.equalsIgnoreCase(IEF_DefaultFolderAttr)){
			if(prefValue != null && !"".equals(prefValue))
			{	
				String fpath = "";
				fpath = prefValue + "|" + getFolderPathFromTNR(context,prefValue);
				prefValue = fpath;
			}
		}
		return prefValue;
	}
	
	/**
	 * Reads the first three comma-separated tokens as type, name and revision, opens that business
	 * object to get its id, and asks the folder helper for its workspace path with "/" separators.
	 * A failure while opening the object or resolving its path is logged and gives "".
	 */
	private String getFolderPathFromTNR(Context context, String prefValue){
		String fpath = "";
		Enumeration objIDStrEnum = MCADUtil.getTokensFromString(prefValue, ",");
		String type = (String)objIDStrEnum.nextElement();
		String name = (String)objIDStrEnum.nextElement();
		String revision = (String)objIDStrEnum.nextElement();
		try{
			BusinessObject backObj = new BusinessObject(type, name, revision, "");
			// The object must be opened before getObjectId is called, and it is closed right
			// after.
			backObj.open(context);
			String objectId = backObj.getObjectId();
			backObj.close(context);
			fpath = folderUtil.getWorkspaceFolderPath(context,objectId,"/","",false, true);
		}catch(Exception e){
			logger.log("[IEFPreferencesPageCreator.getFolderPathFromTNR] Failed while getting the Folder Path from TNR. Error :" + e.getMessage(),MCADLogger.ERROR);
			logger.printStackTrace(e);
		}
		return  fpath;
	}

	private String getPreferenceValueFromLCO(String integartionName, String fieldAttr){
		String prefValue = "";

		prefValue = localConfigObject.getPreferenceValueForIntegration(integartionName, fieldAttr);

		return prefValue;
	}

	private String getPreferenceValueFromGCO(String fieldAttr, MCADGlobalConfigObject globalConfigObject){
		String prefValue = "";

		prefValue = globalConfigObject.getPreferenceValue(fieldAttr);

		return prefValue;
	}

	/**
	 * Builds a resource key from the label kind and the label text as processed by
	 * util.getStringWithoutSpace. For example GROUP_LABEL with "Miscellaneous" looks up
	 * "mcadIntegration.Server.Heading.Miscellaneous". A null, empty or unresolved result (the key
	 * echoed back) falls back to the label text given.
	 */
	private String getLabelString(String labelKind, String defaultLabel)
	{
		String label = "";
		String defaultKey = util.getStringWithoutSpace(defaultLabel);
		String rbString = "";
		
		if(labelKind.equals(GROUP_LABEL))
		{
			rbString = "mcadIntegration.Server.Heading." + defaultKey;
		}
		else if(labelKind.equals(FIELD_LABEL))
		{
			rbString = "mcadIntegration.Server.FieldName." + defaultKey;
		}
		
		label = integSessionData.getStringResourceWithHtmlSpaces(rbString);
		if(label == null || label.equals("") || label.equalsIgnoreCase(rbString))
			label = defaultLabel;
		
		return label;
	}
	
	/**
	 * Gives the tab display order: "Global" first, then integration names in the mapping's key
	 * order. "MSOffice" is left out here even though getTabsDataTable still builds data for it.
	 */
	private Vector getTabsList()
	{
		Vector tabs = new Vector();
		String name = "";
		
		//First Tab is 'Global'
		tabs.addElement("Global");
			
		//Populate the Tab data for Other than 'Global' Tabs
		Hashtable integNameGCONameMapping = localConfigObject.getIntegrationNameGCONameMappingForAll();
		for(Enumeration intEnum = integNameGCONameMapping.keys(); intEnum.hasMoreElements();)
		{
			name = (String)intEnum.nextElement();
			
			if(!name.equals("MSOffice"))
				tabs.addElement(name);
		}
		
		return tabs;
	}
	
	/**
	 * Builds "value|label" with the text as the value and its FIELD_LABEL lookup as the label; for
	 * "None" the label comes from "mcadIntegration.Server.FieldName.None", or falls back to
	 * "None".
	 */
	private String getLocalizedOption(String txt)
	{
		return txt+"|"+getLabelString("Field_Label", txt);
	}
	
	/**
	 * Chooses options by attribute: view registry names are every object of the checkout view
	 * program registry type; vertical and lateral navigation use the view registry's mapping keys
	 * plus "None" or "As-Built"; any other field splits its XML "options" text on "|".
	 */
	private Vector getOptionsList(Context context, String fieldAttrName, IEFXmlNode currentField, String integrationName) throws MCADException
	{		
		Vector optionsList = new Vector();
		
		String viewRegistryNameAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-ViewRegistryName");
		String checkOutViewProgRegTypeSymName = "type_MCADInteg-CheckoutViewProgramRegistry";
	
		String currentField_DefaultVerticalNavAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DefaultVerticalView");
		String currentField_DefaultLateralNavAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DefaultLateralView");
		
		if(fieldAttrName.equalsIgnoreCase(viewRegistryNameAttr))
		{	
			String objectType = MCADMxUtil.getActualNameForAEFData(context, checkOutViewProgRegTypeSymName).trim();
			optionsList = util.getAllObjectNames(context, objectType, "*", "*");
		}
		else if(fieldAttrName.equalsIgnoreCase(currentField_DefaultVerticalNavAttr))
		{
			String viewRegistryName = localConfigObject.getViewRegistryName(integrationName);
			Hashtable verNavNameProgNamePairs = util.readVerticalNavigationProgNameMapping(context,viewRegistryName);
			Enumeration enum1=verNavNameProgNamePairs.keys();
			while(enum1.hasMoreElements())
			{
				// Navigation options are localized through getLocalizedOption, so each entry is
				// "name|label".
				optionsList.add(getLocalizedOption((enum1.nextElement()).toString()));
			}
			optionsList.add(getLocalizedOption("None"));
		}
		else if(fieldAttrName.equalsIgnoreCase(currentField_DefaultLateralNavAttr))
		{
			String viewRegistryName = localConfigObject.getViewRegistryName(integrationName);
			Hashtable latNavNameProgNamePairs = util.readLateralNavigationProgNameMapping(context,viewRegistryName);
			Enumeration enum1 = latNavNameProgNamePairs.keys();
			while(enum1.hasMoreElements())
			{
				optionsList.add(getLocalizedOption((enum1.nextElement()).toString()));
			}
			optionsList.add(getLocalizedOption("As-Built"));
			
		}
		else
		{	
			if(currentField != null){				

				String optionsString = null;
				Vector optionsVector = new Vector();				
				IEFXmlNodeImpl optionsNode = currentField.getChildByName("options");
				if(optionsNode != null){
					optionsString = optionsNode.getFirstChild().getContent();
				}
				if(optionsString != null && optionsString.length() > 0){
					// For example "DeleteOnlySelectedFiles|DeleteAllLocalFiles" yields two
					// options, each turned into "value|localizedText" below.
					optionsVector = MCADUtil.getVectorFromString(optionsString, "|");
				}
				if(optionsVector.size() > 0){
					for(int i = 0; i<optionsVector.size(); i++){
						String options = (String)optionsVector.elementAt(i);
						String finalOption = null;
						String optionValue = null;
						String resourceBundleKey = "mcadIntegration.Server.FieldValue." + options;
						
						String attrActualName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-DeleteFilesBehaviourOnCheckin");
						String attrActualNameUserDirAliasMode = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UserDirectoryAlias-Mode");
						//Reading the ResourceBundle to access the value for the selected ResourceBundleKey
						MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle("en");
						String rbOption = serverResourceBundle.getString(resourceBundleKey);						
						String localizedString = integSessionData.getStringResource(resourceBundleKey);
						// These two attributes override the bundle value with fixed strings, so
						// the stored value is that fixed text, such as "Delete All Local Files" or
						// "not allowed".
						if(fieldAttrName.equalsIgnoreCase(attrActualName)){
							if(options.equalsIgnoreCase("DeleteOnlySelectedFiles")){
								rbOption = "Delete Selected Local Files";
							}else if(options.equalsIgnoreCase("DeleteAllLocalFiles")){
								rbOption = "Delete All Local Files";
							}
						}
						else if(fieldAttrName.equalsIgnoreCase(attrActualNameUserDirAliasMode)){
							if(options.equalsIgnoreCase("Current")){
								rbOption = "current";
							}else if(options.equalsIgnoreCase("Allowed")){
								rbOption = "allowed";
							}
							else if(options.equalsIgnoreCase("NotAllowed")){
								rbOption = "not allowed";
							}
						}
						
						// When the group's XML says uselocale="true", the stored value is the
						// localized string as well.
						if(useLocaleLanguage != null && useLocaleLanguage.length() > 0 && useLocaleLanguage.equalsIgnoreCase("true"))
							rbOption = localizedString;
						
						optionValue = rbOption + "|" + localizedString;
						
						// The raw option name is used only when the combined string is empty or
						// equals the resource key.
						if(optionValue != null && !optionValue.equalsIgnoreCase("") && !optionValue.equalsIgnoreCase(resourceBundleKey)){					
							finalOption = optionValue;
							optionsList.addElement(finalOption);
						}else{
							finalOption = options;
							optionsList.addElement(finalOption);
						}
					}
				}
				
			}			
		}
		return optionsList;
	}

	//get the UUID
	private String getUUID()
	{
		// Each call returns a fresh id; fields use these ids so that rows with the same attribute
		// name can be told apart.
		String keyID = UUID.getNewUUIDString();
		return keyID;
	}
	
}
