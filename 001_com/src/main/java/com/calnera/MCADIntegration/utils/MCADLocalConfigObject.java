/*
 * Holds one user's CAD integration preferences in memory and converts them between serialized
 * text, typed lookups and an XML node tree. Per-integration preferences live in a map from
 * attribute name to a map of integration name to value. Global preferences live in a flat
 * name-to-value map. setAttributeValue is the main entry point: it parses newline-separated
 * "integration|value" text into these maps, but routes some attributes to dedicated maps for
 * default type policies, default config tables, renamed files and user directory aliases. The
 * boolean accessors that take an integration name read through getPreferenceValueForIntegration,
 * which yields "" for anything unset. getAttributeValue, getPreferenceNameValueStringForUpdate and
 * getXmlNode turn stored values back into text or a tree, and clone copies the two preference maps
 * so that preference changes on the copy stay separate.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serializable so the whole settings object can be stored or sent as one. Cloneable backs the
 * clone override near the end, which replaces only the two preference maps with copies.
 */
public class MCADLocalConfigObject implements Serializable,Cloneable{

	
	/**
	 * Identity of the object these settings belong to; it is set and read only through the plain
	 * accessors below, and stays as empty strings until set.
	 */
	private String sTypeName = "";
	private String sName = "";
	private String sRevision = "";
	private String sObjId = "";
	/**
	 * Names of integrations left out of getIntegrationNameGCONameMapping, matched as substrings;
	 * the class has only one constructor, and it always replaces this initial value.
	 */
	private String ignoreIntegrations = "MSOffice";

	/**
	 * Attribute name to a Hashtable of integration name to value string;
	 * setPreferenceValueForIntegration writes it and getPreferenceValueForIntegration reads it.
	 */
	private Hashtable preferenceNameValMap = null;
	/**
	 * Attribute name to a single value that applies to every integration, such as the debug flag,
	 * ping interval, shared drives list and the whole integration-to-GCO mapping text.
	 */
	private Hashtable globalPreferenceNameValMap = null;
	/**
	 * Integration name to a page-name-to-table-name map, merged in by setAttributeValue from
	 * default config table lines; it stays null until the first such line is parsed.
	 */
	public  Hashtable defaultConfigPageTableMap = null;
	/**
	 * Integration name to a map of type name to a Vector of default policy names, filled by
	 * setDefaultTypePolicySettings.
	 */
	private Hashtable integNameMxTypeDefPolsMap = null;
	/**
	 * Keys are "type@name" and values are old file names; filled both by setRenamedFileDetails and
	 * by parsing the renamed-file attribute.
	 */
	private Hashtable newTypeNameOldFileNameMap = null;
	/**
	 * Integration name to a map of alias name to directory name, rebuilt one integration at a time
	 * by createUserDirAliasMap.
	 */
	private Hashtable userDirAliasIntegrationMap =  null;
	private String IEFBackGroundCheckinDirectory = "";
	/**
	 * Type names checked by isWSMIntegrationExcluded; it starts empty, so nothing counts as
	 * excluded until setWSMIntegrationsExclusion supplies a list.
	 */
	private Vector WSMIntegrationsExclusion = new Vector();

	/**
	 * Preference attribute names, used as keys in the two preference maps and as the attrName
	 * handed to setAttributeValue to choose how a value is parsed.
	 */
	public static final String ATTR_LOCK_OBJECT_ON_CHECKOUT = "MCADInteg-LockObjectOnCheckout";
	public static final String ATTR_LOAD_OBJECT_ON_CHECKOUT = "MCADInteg-LoadObjectsInCADTool";
	public static final String ATTR_WARN_ON_FILE_OVERWRITE = "MCADInteg-WarnForFileOverwrite";
	public static final String ATTR_COPY_ATTRIB_ON_CHECKOUT = "MCADInteg-CopyAttribOnCheckout";
	public static final String ATTR_CHECKOUT_DIRECTORY = "MCADInteg-CheckOutDirectory";
	public static final String ATTR_SELECT_CHILD_ITEMS = "MCADInteg-SelectChildItems";
	public static final String ATTR_COPY_REL_ATTRIB_ON_CHECKOUT = "MCADInteg-CopyRelAttribOnCheckout";
	public static final String ATTR_APPLY_VIEW_RECURSIVELY_IN_CHECKOUT = "MCADInteg-ApplyViewRecursivelyInCheckout";
	public static final String ATTR_SELECT_FIRST_LEVEL_CHILD_ITEMS = "MCADInteg-SelectFirstLevelChildren";
	public static final String ATTR_DELETE_LOCAL_FILE_ON_CHECKIN = "MCADInteg-DeleteLocalFileOnCheckin";
	public static final String ATTR_DELETE_LOCAL_FILE_BEHAVIOUR_ON_CHECKIN = "IEF-DeleteFilesBehaviourOnCheckin";
	public static final String ATTR_COPY_ATTRIB_ON_CHECKIN = "MCADInteg-CopyAttribOnCheckin";
	public static final String ATTR_LOCK_OBJECT_ON_CHECKIN = "MCADInteg-LockObjectOnCheckin";
	public static final String ATTR_CREATE_VERSION_ON_CHECKIN = "MCADInteg-CreateVersionOnCheckin";
	public static final String ATTR_COPY_REL_ATTRIB_ON_CHECKIN = "MCADInteg-CopyRelAttribOnCheckin";
	public static final String ATTR_USE_ZIP_IN_FILE_OPERATIONS = "MCADInteg-UseZipInFileOperations";
	public static final String ATTR_APPLY_TO_CHILDREN = "MCADInteg-ApplyToChildren";
	public static final String ATTR_SHOW_DETAILS_POPUP_ON_CHECKIN = "MCADInteg-ShowDetailsPopUpOnCheckin";
	public static final String ATTR_BACKGROUND_CHECKIN = "MCADInteg-BackgroundCheckin";
	public static final String ATTR_BACKGROUND_CHECKIN_DIR = "IEF-BackgroundCheckinDirectory";
	public static final String ATTR_PRE_CHEKIN_EVALUATION = "MCADInteg-PreCheckInEvaluation";
	public static final String ATTR_SELECTED_DERIVED_OUTPUTS = "MCADInteg-SelectedDerivedOutputs";
	public static final String ATTR_USE_BULK_LOADING="IEF-UseBulkLoading";
	public static final String ATTR_TURN_ON_DEBUG = "MCADInteg-TurnOnDebug";
	public static final String ATTR_VIEW_REGISTRY_NAME = "MCADInteg-ViewRegistryName";
	public static final String ATTR_PING_INTERVAL = "MCADInteg-PingInterval";
	public static final String ATTR_INTEGRATION_TO_GCO_MAPPING = "IEF-IntegrationToGCOMapping";
	public static final String ATTR_IEF_AUTO_RFA_UPDATE = "IEF-AutoRFAUpdate";
	public static final String ATTR_DEFAULT_CONFIG_TABLES = "IEF-DefaultConfigTables";
	public static final String ATTR_DEFAULT_TYPE_POLICY_SETTINGS = "MCADInteg-DefaultTypePolicySettings";
	public static final String ATTR_SHARED_DRIVES_LIST = "IEF-SharedDrivesList"; 
	public static final String ATTR_RENAMED_FILE_DETAILS = "IEF-ClientSideRenamedFileDetails";
	 public static final String ATTR_PROCESS_INACTIVE_INSTANCES = "IEF-ProcessInactiveInstances";
	 public static final String ATTR_EXPAND_ALL_SHARED_DESIGNS = "IEF-ExpandAllSharedDesigns";
	 public static final String ATTR_USERDIRECTORYALIAS_MODE  = "IEF-UserDirectoryAlias-Mode";
	 public static final String ATTR_USERDIRECTORYALIAS_MAP  = "IEF-UserDirectoryAlias-Map";
	 public static final String ATTR_DEFAULT_EXPAND_LEVEL = "IEF-DefaultExpandLevel";
    public static final String ATTR_ENABLE_PROGRESSIVE_LOADING = "IEF-EnableProgressiveLoading";
	/**
	 * Returned as-is by getCurrentWorkingSet; it is a fixed name, not a stored preference.
	 */
	public static final String  workingSetFileName = "DefaultWorkingSet";
	public static final String ATTR_SELECTED_BACKGROUND_DERIVED_OUTPUTS = "IEF-SelectedBackgroundDerivedOutputs";
	public static final String ATTR_SELECTED_MANUAL_DERIVED_OUTPUTS = "IEF-SelectedManualDerivedOutputs";

	/**
	 * Separators of the serialized preference text: lines are split on newlines, each line into
	 * key and value on "|", and list values on ","; for example "SW|true\nProE|false" holds two
	 * integration pairs.
	 */
	public static final String KEYVALUEPAIR_SEP = "\n";
	public static final String KEYVALUE_SEP = "|";
	public static final String DATA_SEP = ",";
	public static final String RECORD_SEP = "&";
	/**
	 * A non-null ignore list is trimmed; a null argument is stored as null.
	 */
	public MCADLocalConfigObject(String ignoreIntegrations) {
		if(ignoreIntegrations==null) {
			this.ignoreIntegrations = ignoreIntegrations;
		} else {
			this.ignoreIntegrations = ignoreIntegrations.trim();
		}
		// The maps start empty so lookups and puts work before any setter runs;
		// defaultConfigPageTableMap is left null and created lazily by setAttributeValue.
		preferenceNameValMap = new Hashtable();
		globalPreferenceNameValMap = new Hashtable();
		integNameMxTypeDefPolsMap = new Hashtable();
		newTypeNameOldFileNameMap = new Hashtable();
		userDirAliasIntegrationMap =  new Hashtable();
	}

	/**
	 * @return Returns a copy of the preferenceNameValMap with each per-integration map cloned as well.
	 */
	public Hashtable getClonedPreferenceNameValMap() {
		// Clone the original preferenceNameValMap
		Hashtable clonedPreferenceNameValMap = (Hashtable)this.preferenceNameValMap.clone();
		// Enumerates the copy's keys while putting into the copy; each put only replaces the value
		// of an existing key, so the key set does not change during the loop.
		Enumeration keys = clonedPreferenceNameValMap.keys();
		while(keys.hasMoreElements()) {
			String attrName = (String) keys.nextElement();
			// The shallow outer clone still points at the original inner maps, so each inner map
			// is cloned and put back; otherwise editing the copy would also edit the original's
			// per-integration values.
			Hashtable integNameAttrValMap = (Hashtable)this.preferenceNameValMap.get(attrName);
			// Clone the original ((Hashtable)this.preferenceNameValMap.get(attrName))
			Hashtable clonedIntegNameAttrValMap = (Hashtable)integNameAttrValMap.clone();
			clonedPreferenceNameValMap.put(attrName, clonedIntegNameAttrValMap);
		}
		return clonedPreferenceNameValMap;
	}



	/**
	 * @param preferenceNameValMap The preferenceNameValMap to set.
	 */
	public void setPreferenceNameValMap(Hashtable preferenceNameValMap) {
		// The map is stored by reference, so later changes the caller makes to it show up here;
		// clone relies on this to install its copies.
		this.preferenceNameValMap = preferenceNameValMap;
	}

	/**
	 * @param globalPreferenceNameValMap The globalPreferenceNameValMap to set.
	 */
	public void setGlobalPreferenceNameValMap(Hashtable globalPreferenceNameValMap) {
		this.globalPreferenceNameValMap = globalPreferenceNameValMap;
	}
	public void setWSMIntegrationsExclusion(Vector v) {
		WSMIntegrationsExclusion = v;
	}

	/**
	 * Like the other flag accessors, this compares case-insensitively with "true"; an unset
	 * preference reads as "" and therefore gives false.
	 */
	public boolean isLockOnCheckinEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_LOCK_OBJECT_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if lock on Checkout flag is On.
	 * @return Returns true or false.
	 */
	public boolean isLockOnCheckoutEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_LOCK_OBJECT_ON_CHECKOUT);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if select all children flag is On.
	 * @return Returns true or false.
	 */
	public boolean isSelectAllChildrenFlagOn(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_SELECT_CHILD_ITEMS);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	/**
	 * Checks if only first level of children are to be selected
	 * @return Returns true or false.
	 */
	public boolean isSelectFirstChildrenFlagOn(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_SELECT_FIRST_LEVEL_CHILD_ITEMS);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if load in CAD tool flag is On.
	 * @return Returns true or false.
	 */
	public boolean isLoadonCheckoutEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_LOAD_OBJECT_ON_CHECKOUT);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if Copy of Attributes On Checkout Enabled flag is On.
	 * @return Returns true or false.
	 */
	public boolean isCopyAttribOnCheckoutEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_COPY_ATTRIB_ON_CHECKOUT);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if ApplyViewRecursively In Checkout Enabled flag is On.
	 * @return Returns true or false.
	 */
	public boolean isApplyViewRecursivelyInCheckoutEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_APPLY_VIEW_RECURSIVELY_IN_CHECKOUT);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if Copy of Attributes On Checkin Enabled flag is On.
	 * @return Returns true or false.
	 */
	public boolean isCopyAttribOnCheckinEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_COPY_ATTRIB_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if warn on File overwrite Enabled flag is On.
	 * @return Returns true or false.
	 */
	public boolean isWarnOnFileOverwriteEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_WARN_ON_FILE_OVERWRITE);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if deleteLocalFileOnCheckin flag is On.
	 * @return Returns true or false.
	 */
	public boolean isDeleteLocalFileOnCheckinEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_DELETE_LOCAL_FILE_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	//WSM
	public boolean isWSMIntegrationExcluded(Set types) {
		// true only if every given type is in the exclusion list
		boolean returnb = false;
		// A null or empty set, or a null exclusion list, gives false.
		if(types!=null && types.size()>0 && WSMIntegrationsExclusion!=null) {
			int typeSize = types.size();
			int foundSize = 0;
			Iterator iter = types.iterator();
			while(iter.hasNext()) {
				String type = (String)iter.next();
				boolean found = false;
				// The scan stops at the first case-insensitive match, so each given type is
				// counted at most once even if the exclusion list repeats it.
				for(int i=0;i<WSMIntegrationsExclusion.size();i++) {
					String foundType = (String)WSMIntegrationsExclusion.elementAt(i);
					if(type.equalsIgnoreCase(foundType)) {
						found = true;
						break;
					}
				}
				if(found) {
					foundSize++;
					
				}
			}
			// True only when every type matched; for types {"A","B"} and exclusions ["a"], A
			// matches and B does not, so foundSize 1 differs from typeSize 2 and the result is
			// false.
			if(foundSize==typeSize) {
				returnb = true;
			}
			return returnb;
			


		}
		return returnb;
	}
	/**
	 * Get's the view Registry Name for UIH.
	 * @return Returns the View Registry Name
	 */
	public String getViewRegistryName(String integrationName) {
		// Returns "" rather than null when no registry name is stored for the integration.
		String attrVal = getPreferenceValueForIntegration(integrationName, ATTR_VIEW_REGISTRY_NAME);
		return attrVal;
	}

	/**
	 * Checks if Preckin Evaluation Enabled flag is On.
	 * @return Returns true or false.
	 */
	public boolean isPreCheckInEvaluationEnabled(String integrationName) {
		String attrVal = getPreferenceValueForIntegration(integrationName,ATTR_PRE_CHEKIN_EVALUATION);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

    public boolean isProgressiveLoadingEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName, ATTR_ENABLE_PROGRESSIVE_LOADING);
        if(attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

        public boolean isProcessInactiveInstancesEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,ATTR_PROCESS_INACTIVE_INSTANCES);
        if(attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

     public boolean isExpandAllSharedDesignsEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,ATTR_EXPAND_ALL_SHARED_DESIGNS);
        if(attrVal.equalsIgnoreCase("true")) {
            return true;
        }
		return false;
	}

	/**
	 * Checks if Turn Debug On flag is On.
	 * @return Returns true or false.
	 */
	public boolean isTurnDebugOn() {
		
		// Reads a global rather than a per-integration preference, and getGlobalPreferenceValue
		// returns null for a missing name, hence the null check the per-integration flags do not
		// need.
		String attrVal = getGlobalPreferenceValue(ATTR_TURN_ON_DEBUG);
		if(attrVal != null && attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

       
   /**
       * Gets the list of sharedDrives using getGlobalPreferenceValue() method.
           * @return Returns the sharedDrivesList.
           */

        public Vector getSharedDrivesList() {
                  // A missing value gives an empty Vector; otherwise the value is split on commas,
                  // so "a,b" becomes [a, b].
                  String attrVal = getGlobalPreferenceValue( ATTR_SHARED_DRIVES_LIST);
                   Vector sharedDrivesList = new Vector();
               if(attrVal != null) {
                 sharedDrivesList = StringToVector(attrVal);
                                  }
                return sharedDrivesList;
                  }

       
	/**
	 * Gets the check out directory using getPreferenceValueForIntegration method.
	 * @return Returns the check out directory.
	 */
	public String getCheckoutDirectory(String integrationName) {
		// Returns "" when no directory is stored for the integration.
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_CHECKOUT_DIRECTORY);
		return attrVal;
	}


	/* This function returns a vector of selected derived outputs,
	 *  read from a comma separated preference value.
	 */
	public Vector getSelectedDependentDocuments(String integrationName) {
		Vector selDepDocs = new Vector();
		String attrVal="";  
		attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_SELECTED_DERIVED_OUTPUTS);
		// Tokens are not trimmed and empty items are dropped, so "a,,b" gives [a, b], and an unset
		// preference gives an empty Vector.
		StringTokenizer tokens = new StringTokenizer(attrVal,DATA_SEP);
		while (tokens.hasMoreElements()) {		
			selDepDocs.addElement((String)tokens.nextElement());
		}
		return selDepDocs;
	}

	/*
	 *  Function to get back ground derived outputs.
	 */ 
	public Vector getSelectedBackgroundDependentDocuments(String integrationName) {
		Vector selDepDocs = new Vector();
		String attrVal="";  
		attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_SELECTED_BACKGROUND_DERIVED_OUTPUTS);
		// Same splitting as getSelectedDependentDocuments, applied to the background list
		// preference.
		StringTokenizer tokens = new StringTokenizer(attrVal,DATA_SEP);
		while (tokens.hasMoreElements()) {		
			selDepDocs.addElement((String)tokens.nextElement());
		}
		return selDepDocs;
	}
	/*
	 *  Function to get Manual derived outputs.
	 */ 
	public Vector getSelectedManualDependentDocuments(String integrationName) {
		Vector selDepDocs = new Vector();
		String attrVal="";  
		attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_SELECTED_MANUAL_DERIVED_OUTPUTS);
		// Same splitting again, applied to the manual list preference.
		StringTokenizer tokens = new StringTokenizer(attrVal,DATA_SEP);
		while (tokens.hasMoreElements()) {		
			selDepDocs.addElement((String)tokens.nextElement());
		}
		return selDepDocs;
	}

	/**
	 * Returns "" when the integration has no table configured for the page.
	 */
	public String getDefaultTableNameForPage(String integrationName, String pageName) {
		String tableName = "";
		// Parses the stored preference text on every call instead of reading
		// defaultConfigPageTableMap.
		Hashtable defaultTableMap = getDefaultTables(integrationName);
		if(defaultTableMap.containsKey(pageName)) {
			tableName = (String) defaultTableMap.get(pageName);   
		}
		return tableName;
	}

	/**
	 * Gets the Default Table Names of the pages, keyed by page name.
	 * Value format: PageName$TableName@PageName$TableName...
	 * @return Returns the page name to table name map
	 */
	public Hashtable getDefaultTables(String integrationName) {
		Hashtable defaultTableMap  =  new Hashtable();
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_DEFAULT_CONFIG_TABLES);
		if((attrVal==null) || (attrVal.equals(""))) {
			return defaultTableMap;
		}
		// For "Checkin$TableA@Checkout$TableB", the outer split gives two entries and each inner
		// split gives a page and a table, so the map is {Checkin=TableA, Checkout=TableB}.
		StringTokenizer outer = new StringTokenizer(attrVal,"@");
		while(outer.hasMoreTokens()) {
			StringTokenizer inner = new StringTokenizer(outer.nextToken(),"$");
			// Entries without exactly two "$" parts, such as "Checkin" alone, are skipped.
			if(inner.countTokens()==2)
				defaultTableMap.put(inner.nextToken(), inner.nextToken());
		}
		return defaultTableMap;
	}
	
	/**
	* Gets the Ping Interval
	* @return Returns the Ping Interval
	*/
	public String getPingInterval() {
		// Returned as raw text, or null when the global preference is absent.
		String attrVal = getGlobalPreferenceValue(ATTR_PING_INTERVAL);
		return attrVal;
	}
	
	
	/**
	 * @param type The type name to set.
	 */

	public void setTypeName(String type) {
		// Plain setters and getters for the identity fields; nothing else in this class reads
		// them.
		this.sTypeName = type;
	}

	/**
	 * @param name The Name to set.
	 */
	public void setName(String name) {
		this.sName = name;
	}

	/**
	 * @param rev The revision to set.
	 */
	public void setRev(String rev) {
		this.sRevision = rev;
	}

	/**
	 * @param objId The objectId to set.
	 */
	public void setObjId(String objId) {
		this.sObjId= objId;
	}
	/**
	 * @return Returns the type name.
	 */
	public String getTypeName() {
		return sTypeName;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return sName;
	}
	/**
	 * @return Returns the revision.
	 */
	public String getRev() {
		return sRevision;
	}

	/**
	 * @return Returns the objectId.
	 */
	public String getObjId() {
		return sObjId;
	}

	/**
	 * Converts a String to a Vector using "," as the Delimiter.
	 * @param sToConvert String which need to be converted to a vector.
	 * @return Vector Returns the Converted String to a Vector.
	 */
	private Vector StringToVector(String sToConvert)
	{
		// Consecutive commas produce no empty items, and tokens keep any surrounding spaces.
		StringTokenizer st = new StringTokenizer(sToConvert, ",");
		Vector vNew = new Vector();
		while(st.hasMoreTokens())
		{
			vNew.addElement(st.nextToken());
		}
		return vNew;
	}

	/**
	 * Converts a Vector to a String Type which can be passed to the Server side
	 * using "," as the delimiter.
	 * @param vToConvert Vector which need to be converted to a String.
	 * @return StrNew Returns the Converted String.
	 */

	private String VectorToString(Vector vToConvert)
	{
		// Every element is followed by a comma, including the last, so [a, b] becomes "a,b,", and
		// an empty Vector gives "".
		Enumeration vToConvertList = (Enumeration) vToConvert.elements();
		StringBuffer strNew = new StringBuffer();
		while(vToConvertList.hasMoreElements())
		{
			strNew.append((String) vToConvertList.nextElement());
			strNew.append(",");
		}
		return (strNew.toString());
	}
	/**
	 * Builds an lsettings node with one attribute child per stored preference, each holding a name
	 * node and a value node. The order of the attribute children follows the Hashtable's key
	 * enumeration, which has no defined order.
	 */
	public ParseNode getXmlNode(String integrationName,MCADGlobalConfigObject globalConfigObject) {

		// <lsettings>
		ParseNode nodeLocalSettings = new ParseNode(1);
		nodeLocalSettings.setName("lsettings");

		Enumeration preferenceNameKeys = this.preferenceNameValMap.keys();
		while(preferenceNameKeys.hasMoreElements()) {

			String preferenceName = (String) preferenceNameKeys.nextElement(); // Name=attrName
			String preferenceValue = "";
			// For preferences the global config marks ENFORCED, the value comes from the global
			// config object instead of this object; the type is compared with equals, so the
			// global object must return a non-null type for every locally stored name.
			if(globalConfigObject.getPreferenceType(preferenceName).equals("ENFORCED")) {
				preferenceValue = globalConfigObject.getPreferenceValue(preferenceName);
			} else {
				// A preference stored only for other integrations gives "" here, so its attribute
				// node is still written, with an empty value.
				preferenceValue = this.getPreferenceValueForIntegration(integrationName,preferenceName);
			}

			// <attribute>
			ParseNode attributeNode = new ParseNode(1);
			attributeNode.setName("attribute");

			// Name
			ParseNode attributeNameNode = new ParseNode(1);
			attributeNameNode.setName("name");
			ParseNode attributeNameNodeContent = new ParseNode(4);
			attributeNameNodeContent.setContent(preferenceName);
			attributeNameNode.addNode(attributeNameNodeContent);
			// Value
			ParseNode attributeValueNode = new ParseNode(1);
			attributeValueNode.setName("value");
			ParseNode attributeValueNodeContent = new ParseNode(8);
			attributeValueNodeContent.setContent(preferenceValue);
			attributeValueNode.addNode(attributeValueNodeContent);

			// </attribute>
			attributeNode.addNode(attributeNameNode);
			attributeNode.addNode(attributeValueNode);

			nodeLocalSettings.addNode(attributeNode);
		}

		return nodeLocalSettings;
	}

	/**
	 * Checks if a new version should be created on Checkin.
	 * @return Returns true or false.
	 */
	public boolean isCreateVersionOnCheckinFlagOn(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_CREATE_VERSION_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if ZipCheckIn attribute is set.
	 * @return Returns true or false.
	 */
	public boolean isUseZipInFileOperationsFlagOn(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_USE_ZIP_IN_FILE_OPERATIONS);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if apply To Children flag is On.
	 * @return Returns true or false.
	 */
	public boolean isApplyToChildrenFlagOn(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_APPLY_TO_CHILDREN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if apply To Checkin Rel Attributes is On.
	 * @return Returns true or false.
	 */
	public boolean isCopyRelAttribOnCheckinEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_COPY_REL_ATTRIB_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if apply To Checkout Rel Attributes is On.
	 * @return Returns true or false.
	 */
	public boolean isCopyRelAttribOnCheckoutEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_COPY_REL_ATTRIB_ON_CHECKOUT);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if showDetailsPopUp flag is On.
	 * @return Returns true or false.
	 */
	public boolean isShowDetailsPopUpOnCheckinEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_SHOW_DETAILS_POPUP_ON_CHECKIN);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * The default is inverted here: only an explicit "false" in any case turns it off, so an unset
	 * preference ("") or any other text means background checkin is on.
	 */
	public boolean isBackgroundCheckin(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_BACKGROUND_CHECKIN);
		if(attrVal.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}
	public boolean isUseBulkLoadingEnabled(String integrationName) {
		String attrVal = this.getPreferenceValueForIntegration(integrationName,ATTR_USE_BULK_LOADING);
		if(attrVal.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}
	private void createMapFromString(String input, String delim1, String delim2, Hashtable map) {
		// The literal "null" in any case is the text HashtableToString produces for an empty
		// table, and it produces no entries.
		if(input.equalsIgnoreCase("null")) {
			return;
		}
		Vector v1 = createVectorFromString(input,delim1);
		try {
			for(int iCount=0;iCount<v1.size();iCount++) {
				// Each item is split on delim2 and trimmed; the first two parts become key and
				// value, later parts are ignored and items with fewer than two parts are skipped,
				// so "a|1\nb" with delimiters "\n" and "|" gives {a=1}.
				Vector v2 = (createVectorFromString((String)v1.elementAt(iCount), delim2));
				if(v2.size()>1) {
					map.put(v2.elementAt(0),v2.elementAt(1));
				}
			}
		} catch(Exception e) {
			// The failure is printed and swallowed; entries put before it stay in the map.
			System.out.println("[MCADLocalConfigObject.createMapFromString] "+e.getMessage());
		}
	}

	private Vector createVectorFromString(String input,String token) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(input,token);
		while(st.hasMoreTokens()) {
			String entry = st.nextToken();
			entry = entry.trim();
			v.addElement(entry);
		}
		return v;
	}

	/**
	 * Converts a HashTable to a String Type which can be passed to the Server side
	 * using "|" as the key,value delimiter and "\n" as the line terminator.
	 * @param table Hashtable iwhich need to be converted to a String.
	 * @return StrNew Returns the Converted String.
	 */
	private String HashtableToString(Hashtable table) {
		// Each entry becomes key|value followed by a newline, including the last one, so
		// {P@M1=old.prt} gives "P@M1|old.prt\n"; entry order follows the Hashtable enumeration.
		String sHashtable = "";
		Enumeration eKeys = table.keys();
		while(eKeys.hasMoreElements()) {
			String key = (String)eKeys.nextElement();
			String value = (String)table.get(key);
			sHashtable = sHashtable + key + KEYVALUE_SEP + value ;
			sHashtable = sHashtable + KEYVALUEPAIR_SEP;
		}
		// An empty table is written as the text "null", which createMapFromString reads as no
		// entries.
		if(sHashtable.length() == 0) {
			sHashtable = "null";
		}
		return sHashtable;
	}


	/**
	 * Never returns null: an attribute never set, or set only for other integrations, gives "".
	 * This is what lets the flag accessors call equalsIgnoreCase without a null check.
	 */
	public String getPreferenceValueForIntegration(String integrationName, String attrName) {
		String attrVal = null;
		if(preferenceNameValMap.containsKey(attrName)){
			Hashtable integNameAttrValMap  = (Hashtable)preferenceNameValMap.get(attrName);
			
			if(integNameAttrValMap!=null && integNameAttrValMap.containsKey(integrationName))
			{
				attrVal = (String)integNameAttrValMap.get(integrationName);
			}
		}
		if(attrVal==null) {
			attrVal = "";
		}
		return attrVal;
	}


	/**
	 * Creates the inner map on the first value for an attribute, and otherwise adds or overwrites
	 * this integration's entry; Hashtable rejects nulls, so integrationName and attrVal must be
	 * non-null.
	 */
	public void setPreferenceValueForIntegration(String integrationName, String attrName, String attrVal) {
	

		if(!preferenceNameValMap.containsKey(attrName)){
			Hashtable integNameAttrValMap = new Hashtable();
			integNameAttrValMap.put(integrationName, attrVal);
			preferenceNameValMap.put(attrName, integNameAttrValMap);
		} else {
			Hashtable integNameAttrValMap  = (Hashtable)preferenceNameValMap.get(attrName);
			integNameAttrValMap.put(integrationName, attrVal);
		}
	
		
	}

	/**
	 * Turns one attribute back into the text setAttributeValue reads, with one integration|value
	 * line per integration, such as "SW|true\nProE|false"; the result is "" when the attribute is
	 * unset.
	 */
	public String getAttributeValue(String attrName) {
		StringBuffer attrValBuffer = new StringBuffer();
		if(preferenceNameValMap.containsKey(attrName)){
			Hashtable map  = (Hashtable)preferenceNameValMap.get(attrName);
			if(map != null){
				Iterator itr = map.keySet().iterator();
				while(itr.hasNext()){
					String integName = (String)itr.next();
					String valueForCSE = (String)map.get(integName);
					attrValBuffer.append(integName);
					attrValBuffer.append(KEYVALUE_SEP);
					attrValBuffer.append(valueForCSE);
					attrValBuffer.append(KEYVALUEPAIR_SEP);
				}
			}
		}


		String attrVal = attrValBuffer.toString();
		// Removes the newline added after the last pair so that the text ends on a value.
		if(attrVal.length() >0 ){
			attrVal = attrVal.substring(0,attrVal.length() - 1);
		}

		return attrVal;
	}
	
	/**
	 * Parses newline-separated lines and stores them according to attrName. The branch tests run
	 * once per line, and several branches pass the whole attrVal rather than the current line, so
	 * for those attributes the same full value is applied again on each line with the same result.
	 * An empty attrVal yields no lines and stores nothing.
	 */
	public void setAttributeValue(String attrName, String attrVal) {
		StringTokenizer integNameAttrValPairs = new StringTokenizer(attrVal, KEYVALUEPAIR_SEP);
		while (integNameAttrValPairs.hasMoreElements()) {

			String integNameAttrValPair = (String) integNameAttrValPairs.nextElement();
			StringTokenizer integNameAndAttrValue = new StringTokenizer(integNameAttrValPair, KEYVALUE_SEP);
			// The GCO mapping and values without an integrationName|value pair are stored as global preferences.

			if (attrName.equals(MCADLocalConfigObject.ATTR_INTEGRATION_TO_GCO_MAPPING) ||
			    (attrVal.indexOf (KEYVALUE_SEP) < 0)) {
				// The "|" test looks at the whole value, so a value with no "|" at all, such as
				// "30", is stored whole as a global preference; the GCO mapping is always kept
				// whole so getGCONameForIntegration and the mapping methods can parse it later.
				setGlobalPreferenceValue(attrName, attrVal);
			} else if (attrName.equals(MCADLocalConfigObject.ATTR_USERDIRECTORYALIAS_MAP)) {
				// The alias parser walks every line of the whole value itself; this attribute is
				// not also kept in preferenceNameValMap.
				createUserDirAliasMap(attrVal);
			} else if(attrName.equals(MCADLocalConfigObject.ATTR_DEFAULT_TYPE_POLICY_SETTINGS)) {
				// Splits at the first "|" only, because the value itself contains "|":
				// "SW|Part|P1,P2@Asm|P3" gives integration "SW" and value "Part|P1,P2@Asm|P3".
				int index = integNameAttrValPair.indexOf(KEYVALUE_SEP);
				String integrationName = integNameAttrValPair.substring(0,index);
				String attrValForCSE = integNameAttrValPair.substring(index+1);
				setDefaultTypePolicySettings(integrationName,attrValForCSE);
				// The raw value is also kept as an ordinary per-integration preference, so
				// getAttributeValue and the update string can write it back.
				setPreferenceValueForIntegration(integrationName,attrName,attrValForCSE);
			} else if(attrName.equals(MCADLocalConfigObject.ATTR_DEFAULT_CONFIG_TABLES)){
				// Also split at the first "|", so "SW|Checkin$TableA@Checkout$TableB" keeps its
				// "@" and "$" structure in the value.
				int index = integNameAttrValPair.indexOf(KEYVALUE_SEP);
				String integrationName = integNameAttrValPair.substring(0,index);
				String attrValue = integNameAttrValPair.substring(index+1);
				// Only the current pair's value is split on "@", so page entries carry no
				// "integration|" prefix or newlines.
				Vector matrixConfigTableMap = setDefaultConfigTableSettings(attrValue);
				// Each integration's tables are added to the public field, so every line's
				// integration remains in it.
				if(defaultConfigPageTableMap == null) {
					defaultConfigPageTableMap = new Hashtable();
				}
				defaultConfigPageTableMap.putAll(setDefaultConfigTableValueSettings(integrationName,matrixConfigTableMap));
				// Stored raw as a preference too, which is the text getDefaultTables and
				// getDefaultTableNameForPage parse later.
				setPreferenceValueForIntegration(integrationName,attrName,attrValue);
			} else if(attrName.equals(MCADLocalConfigObject.ATTR_RENAMED_FILE_DETAILS)) {
				// Fills the renamed-file map from every line of the whole value; no preference
				// entry is kept for this attribute.
				createRenamedFileDetailsMap(attrVal);
			} else if(attrName.equals(MCADLocalConfigObject.ATTR_IEF_AUTO_RFA_UPDATE)) {
				// Kept whole as a global value even when it contains integration|value lines.
				setGlobalPreferenceValue(attrName, attrVal);
			} else {
				// StringTokenizer merges adjacent "|" and drops empty tokens, so "SW|", or a value
				// that itself contains "|", does not give exactly two tokens, and such a line is
				// ignored.
				if (integNameAndAttrValue.countTokens() == 2) {
					String integrationName = "";
					String attrValForCSE = "";
					if (integNameAndAttrValue.hasMoreElements())
						integrationName = (String)integNameAndAttrValue.nextElement();
					if (integNameAndAttrValue.hasMoreElements())
						attrValForCSE = (String)integNameAndAttrValue.nextElement();
					setPreferenceValueForIntegration(integrationName,attrName,attrValForCSE);
				}
			}
		}

	}

	/**
	 *  Gets the default Type Policy settings related to each of the Integrations.
	 */
	public Hashtable getDefaultTypePolicySettings(String integrationName) {
		// When present, the stored map itself is returned, so changes to it alter this object's
		// settings; otherwise a new empty map is returned that is not stored.
		Hashtable matrixTypeDefPoliciesMap = new Hashtable();
		if(integNameMxTypeDefPolsMap!=null && integNameMxTypeDefPolsMap.containsKey(integrationName)) {
			matrixTypeDefPoliciesMap  = (Hashtable) integNameMxTypeDefPolsMap.get(integrationName);
		}
		return matrixTypeDefPoliciesMap;
	}

	/**
	 *  Sets the default Type Policy settings to each of the Integrations.
	 */
	public void setDefaultTypePolicySettings(String integrationName, String attrVal) {
		Hashtable matrixTypeDefPoliciesMap = new Hashtable();
		// MatrixType|PolicyName1,PolicyName2@MatrixType|PolicyName3,PolicyName5 ..generic format
		StringTokenizer attrValToken = new StringTokenizer(attrVal,"@");
		while(attrValToken.hasMoreElements()) {
			String matrixTypeDefaultPolsPair = (String) attrValToken.nextElement();
			// MatrixType|PolicyName1,PolicyName2 or null
			StringTokenizer matrixTypeDefaultPolsPairToken = new StringTokenizer(matrixTypeDefaultPolsPair,KEYVALUE_SEP);
			// Entries without exactly two "|" parts, such as "Part" alone or "Part|", are skipped.
			if(matrixTypeDefaultPolsPairToken.countTokens()==2) {
			Vector defaultMajorMinorPolicies = new Vector();
			String matrixType= (String) matrixTypeDefaultPolsPairToken.nextElement();
			// PolicyName1,PolicyName2 or null
			String defPolicies= (String) matrixTypeDefaultPolsPairToken.nextElement();
			StringTokenizer defPoliciesTokenizer = new StringTokenizer(defPolicies,DATA_SEP);
			while(defPoliciesTokenizer.hasMoreElements()) {
				defaultMajorMinorPolicies.addElement((String) defPoliciesTokenizer.nextElement());
			}
			matrixTypeDefPoliciesMap.put(matrixType,defaultMajorMinorPolicies);
			}
		}
		// Replaces any earlier map for this integration instead of merging into it.
		integNameMxTypeDefPolsMap.put(integrationName,matrixTypeDefPoliciesMap);
	}

	public void setRenamedFileDetails(String mxType, String name, String fileName){
		// The key joins type and name with "@", the same form createRenamedFileDetailsMap reads,
		// so entries from either source share keys and overwrite each other.
		String mxTypeAndName = mxType + "@" + name;
		newTypeNameOldFileNameMap.put(mxTypeAndName, fileName);
	}

	public String getOldFileNameForRenamedObject(String mxType, String name){
		String mxTypeAndName = mxType + "@" + name;
		// Returns null when nothing was recorded for the type and name.
		String oldFileName = (String) newTypeNameOldFileNameMap.get(mxTypeAndName);
		return oldFileName;
	}

	public String getRenamedFileDetailsAttributeValue(){
		// Gives "type@name|file" lines, or "null" when empty; createRenamedFileDetailsMap reads
		// "null" as a line with no file name and skips it.
		String attrValue = HashtableToString(newTypeNameOldFileNameMap);
		return attrValue;
	}

	private void createRenamedFileDetailsMap(String attrVal){
		/*
		 *   Attribute Value format :
		 *
		 *   mxType@ModelName|OldFileName
		 *   mxType@DrawingName|OldFileName
		 *
		 */

		StringTokenizer attrValToken = new StringTokenizer(attrVal,KEYVALUEPAIR_SEP);

		while(attrValToken.hasMoreElements()) {

			String mxTypetypeNameFileDetails = (String) attrValToken.nextElement();

			StringTokenizer  matrixTypetypeNameFileDetailsTokenizer = new StringTokenizer(mxTypetypeNameFileDetails,KEYVALUE_SEP);
			// MatrixType@TypeName
			String mxTypeAndName = "";
			if(matrixTypetypeNameFileDetailsTokenizer.hasMoreElements()) {
				mxTypeAndName = (String) matrixTypetypeNameFileDetailsTokenizer.nextElement();
			}

			// Old File Name
			String fileName = "";
			if(matrixTypetypeNameFileDetailsTokenizer.hasMoreElements()) {
				fileName= (String) matrixTypetypeNameFileDetailsTokenizer.nextElement();
			}
			// Lines missing either part are skipped; existing entries are kept and a repeated key
			// is overwritten, so the map is never cleared here.
			if(mxTypeAndName != null && mxTypeAndName.length() > 0 && fileName != null && fileName.length() > 0){
				newTypeNameOldFileNameMap.put(mxTypeAndName, fileName);
			}
		}
	}
	/**
	 *  Splits the default config table value into its "@" separated entries.
	 */
	public Vector setDefaultConfigTableSettings(String attrVal) {
		Vector matrixConfigTableMap = new Vector();
		// PageName$TableName@PageName$TableName ..generic format
		StringTokenizer attrValToken = new StringTokenizer(attrVal,"@");
		while(attrValToken.hasMoreElements()) {
			String matrixConfigTablePair = (String) attrValToken.nextElement();
			matrixConfigTableMap.addElement(matrixConfigTablePair);
		}
		return matrixConfigTableMap;
	}
	/**
	 *  Builds a map of integration name to its page name / table name map.
	 */
	public Hashtable setDefaultConfigTableValueSettings(String integrationName,Vector matrixConfigTableMap) {
		// This local map shadows the public field of the same name, and the field is left
		// untouched; setAttributeValue merges the result into the field with putAll.
		Hashtable defaultConfigPageTableMap = new Hashtable();
		Hashtable defaulConfigTableMapForInteg = new Hashtable();
		for(int i=0;i<matrixConfigTableMap.size();i++) {
			String pageTableValue = (String) matrixConfigTableMap.elementAt(i);
			StringTokenizer attrValToken = new StringTokenizer(pageTableValue,"$");
			// The first "$" part is the page name; an entry without a second part, such as
			// "Checkin", adds nothing.
			String pageNameKey = (String) attrValToken.nextElement();
			if(attrValToken.hasMoreTokens()) {
				String defaultTableName = (String) attrValToken.nextElement();
				defaultConfigPageTableMap.put(pageNameKey,defaultTableName);
			}
		}
		// The result always has exactly one key, for example {SW={Checkin=TableA}}.
		defaulConfigTableMapForInteg.put(integrationName,defaultConfigPageTableMap);
		return defaulConfigTableMapForInteg;
	}
	/**
	 *  Gets page name, default table and page label entries for every page.
	 */
	public Vector getLabelPageKeyDefaultTable(String integrationName,String defaultTableValue) {
		// Returns one Vector per page for a fixed list of eighteen pages in this order, each entry
		// being [page name, table name, label key]; the table is the integration's configured one
		// when present, otherwise defaultTableValue.
		Vector localPrefContent = new Vector();
		String pageLabel = "";
		String pageName  = "";
		Hashtable pageKeyTableMap = this.getDefaultTables(integrationName);
		pageLabel="mcadIntegration.Server.FieldName.CheckinLabel";
		pageName = "Checkin";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.CheckoutLabel";
		pageName = "Checkout";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.LockUnlockLabel";
		pageName = "LockUnlock";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.RecognizeVersionLabel";
		pageName = "RecognizeVersion";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.FinalizeLabel";
		pageName = "Finalize";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.SaveAsLabel";
		pageName = "SaveAs";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.DesignChangeReportLabel";
		pageName = "DesignChangeReport";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.PurgeLabel";
		pageName = "Purge";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.VersionsClientSideLabel";
		pageName = "VersionsClient";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.VersionsServerSideLabel";
		pageName = "VersionsServer";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.RelatedDrawingsLabel";
		pageName = "RelatedDrawings";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.RelatedModelsLabel";
		pageName = "RelatedModels";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.WhereUsedLabel";
		pageName = "WhereUsed";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.RevisionsLabel";
		pageName = "Revisions";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.RelatedItemsLabel";
		pageName = "RelatedItems";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.NavigatorLabel";
		pageName = "Navigator";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
		pageLabel="mcadIntegration.Server.FieldName.MyLockedObjectsLabel";
		pageName = "MyLockedObjects";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);
                pageLabel="mcadIntegration.Server.FieldName.StartDesign";
		pageName = "StartDesign";
		setTableDataForPage(pageLabel,localPrefContent,pageName,defaultTableValue,pageKeyTableMap);	
		return localPrefContent;	
	}

	/**
	 * Appends [pageName, table, pageLabel] to the given Vector; reassigning defaultTableValue
	 * changes only this call's parameter, so the caller's fallback stays the same for the next
	 * page.
	 */
	public void setTableDataForPage(String pageLabel,Vector globalPrefContent,String pageName,String defaultTableValue,Hashtable pageKeyTableMap) {
		Vector globalPrefContentValue = new Vector();
		if(pageKeyTableMap.containsKey(pageName)) {
			defaultTableValue = (String) pageKeyTableMap.get(pageName);
		}
		globalPrefContentValue.addElement(pageName);
		globalPrefContentValue.addElement(defaultTableValue);
		globalPrefContentValue.addElement(pageLabel);
		globalPrefContent.addElement(globalPrefContentValue);
	}
	
	/**
	* Gets any global preference value
	* @return Returns preference value
	*/
	public String getGlobalPreferenceValue(String attrName){
		// Returns null when the name was never set; Hashtable throws on a null name.
		String attrVal = (String) globalPreferenceNameValMap.get(attrName);
		return attrVal;
	}

	/**
	* Sets any global preference value
	*/
	public void setGlobalPreferenceValue(String attrName, String attrVal){
		// Overwrites any earlier value; Hashtable rejects a null name or value with
		// NullPointerException.
		globalPreferenceNameValMap.put(attrName, attrVal);
	}

	/**
	* Gets GCO name for integrations
	* @return Returns preference value
	*/
	public String getGCONameForIntegration(String integrationName){
		// Reads the raw mapping text that setAttributeValue keeps whole; the result is "" when the
		// text is absent or the integration is not found in it.
		String gcoNamesForIntegrations = (String) globalPreferenceNameValMap.get(ATTR_INTEGRATION_TO_GCO_MAPPING);
		String gcoName = "";
		
		if(gcoNamesForIntegrations != null){
			
			gcoName = parseAttrVal(gcoNamesForIntegrations, integrationName);
		}
		return gcoName;
	}

	private String parseAttrVal(String attrVal, String integrationName){
		// format
		// IntegrationName|GCOName
		String retVal = "";
		// For attrVal "SW|gcoA\nProE|gcoB" and integration "ProE", the name starts at index 8 and
		// the value at 8+4+1=13, just past the "|"; there is no later newline, so the rest of the
		// text, "gcoB", is returned.
		int integrationIndex =  attrVal.indexOf(integrationName);
		if(integrationIndex > -1){
			// The +1 steps over the one separator character that follows the name.
			int valueStartIndex = integrationIndex + integrationName.length() + 1;
			int valueEndIndex = attrVal.indexOf(KEYVALUEPAIR_SEP, valueStartIndex);
			if(valueEndIndex > -1){
				retVal = attrVal.substring(valueStartIndex, valueEndIndex);
			} else {
				retVal = attrVal.substring(valueStartIndex);
			}
		}

		return retVal;
	}
	
	/**
	 * Gets name-value pair(s) of all preferences as a quoted string.
	 */
	public String getPreferenceNameValueStringForUpdate(){
		// Builds space-separated quoted name/value pairs, per-integration attributes first in
		// getAttributeValue form and then globals; for {A={SW=true}} with global {G=x} the result
		// is "A" "SW|true" "G" "x". Attributes kept only in the dedicated maps appear only if they
		// were also stored as preferences.
		StringBuffer prefNameValBuffer = new StringBuffer();

		Iterator itr = preferenceNameValMap.keySet().iterator();
		while(itr.hasNext()){
			String attrName = (String)itr.next();
			String attrVal = getAttributeValue(attrName);
			prefNameValBuffer.append(" ");
			prefNameValBuffer.append("\"");
			prefNameValBuffer.append(attrName);
			prefNameValBuffer.append("\" \"");
			prefNameValBuffer.append(attrVal);
			prefNameValBuffer.append("\"");
		}
		
		prefNameValBuffer.append(" ");
		prefNameValBuffer.append(getGlobalPreferenceNameValueStringForUpdate());

		// The final trim removes the leading space and the trailing one left when there are no
		// global preferences.
		return prefNameValBuffer.toString().trim();
	}

	/**
	 * Gets global preference name value pairs as a quoted string.
	 */
	private String getGlobalPreferenceNameValueStringForUpdate(){
		StringBuffer globalPrefNameValBuffer = new StringBuffer();

		Iterator itr = globalPreferenceNameValMap.keySet().iterator();
		while(itr.hasNext()){
			String attrName = (String)itr.next();
			String attrVal = (String)globalPreferenceNameValMap.get(attrName);
			globalPrefNameValBuffer.append(" ");
			globalPrefNameValBuffer.append("\"");
			globalPrefNameValBuffer.append(attrName);
			globalPrefNameValBuffer.append("\" \"");
			globalPrefNameValBuffer.append(attrVal);
			globalPrefNameValBuffer.append("\"");
		}
		// Trimmed so the caller's single added space is the only separator between the two parts.
		return globalPrefNameValBuffer.toString().trim();
	}

	public String getCurrentWorkingSet(){
		String attrVal = workingSetFileName;
		return attrVal;
	}
	
	public Hashtable getIntegrationNameGCONameMapping(){
		// Returns an empty map when no mapping text has been stored.
		Hashtable integrationToGCOMapping = new Hashtable();
		String integrationMappingAttrValue = getGlobalPreferenceValue(ATTR_INTEGRATION_TO_GCO_MAPPING);
		if(integrationMappingAttrValue == null){
			return integrationToGCOMapping;
		}
 		// Each line has the form integration|gco and is split at its first "|", for example
 		// "SW|gcoA\nMSOffice|gcoB".
 		StringTokenizer integrationMappingAttrElements = new StringTokenizer(integrationMappingAttrValue, KEYVALUEPAIR_SEP);
		String integrationName = "";
   		String gcoName = "";
		while(integrationMappingAttrElements.hasMoreTokens()){
			
			String integrationMapping = integrationMappingAttrElements.nextToken();
		   	
			integrationName = integrationMapping.substring(0, integrationMapping.indexOf(KEYVALUE_SEP));
			gcoName = integrationMapping.substring(integrationMapping.indexOf(KEYVALUE_SEP) + 1);
			
			// Substring test against the ignore list: with ignoreIntegrations "MSOffice", the line
			// MSOffice|gcoB is left out while SW|gcoA is kept.
			if(ignoreIntegrations.indexOf(integrationName) < 0){
				integrationToGCOMapping.put(integrationName, gcoName);
			}
		}

		return integrationToGCOMapping;
	}

	/**
	* Always returns all integration and gco mapping
	*/
	public Hashtable getIntegrationNameGCONameMappingForAll(){
		// Same parsing as getIntegrationNameGCONameMapping without the ignore-list filter; a
		// missing mapping gives an empty map.
		Hashtable integrationToGCOMapping = new Hashtable();
		String integrationMappingAttrValue = getGlobalPreferenceValue(ATTR_INTEGRATION_TO_GCO_MAPPING);
		if(integrationMappingAttrValue == null){
			return integrationToGCOMapping;
		}
 		StringTokenizer integrationMappingAttrElements = new StringTokenizer(integrationMappingAttrValue, KEYVALUEPAIR_SEP);
		String integrationName = "";
   		String gcoName = "";
		while(integrationMappingAttrElements.hasMoreTokens()){
			
			String integrationMapping = integrationMappingAttrElements.nextToken();
		   	
			integrationName = integrationMapping.substring(0, integrationMapping.indexOf(KEYVALUE_SEP));
			gcoName = integrationMapping.substring(integrationMapping.indexOf(KEYVALUE_SEP) + 1);
			
		 
			integrationToGCOMapping.put(integrationName, gcoName);
		}

		return integrationToGCOMapping;
	}

	/**
	 * Object.clone copies fields shallowly, so the two preference maps are replaced with copies
	 * below; the type policy, renamed file and alias maps, the exclusion Vector and the public
	 * table map remain shared between the original and the copy.
	 */
	public Object clone()
	{
		Object clone = null;
		try{
		// The class implements Cloneable, so super.clone does not throw here.
		clone =  super.clone();
		}catch(CloneNotSupportedException ex){}
		
		((MCADLocalConfigObject)clone).setPreferenceNameValMap(this.getClonedPreferenceNameValMap());
		((MCADLocalConfigObject)clone).setGlobalPreferenceNameValMap((Hashtable)this.globalPreferenceNameValMap. clone());
		return clone;
		
	}
	
	/**
	* Gets User Directory Alias Mode;
	* @return Returns preference value
	*/
	public String getUserDirectoryAliasMode(String integrationName){
		String retVal = "not allowed";
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_USERDIRECTORYALIAS_MODE);
		// getPreferenceValueForIntegration returns "" rather than null, so an unset mode yields
		// "".
		if(attrVal != null){
			retVal = attrVal;
		} else {
			System.out.println("Null attribute received for the LCO attribute : " + ATTR_USERDIRECTORYALIAS_MODE);
		}
		return retVal;
	}

	public String getIEFBackGroundCheckinDirectory(String integrationName) {
		// Reads the per-integration preference on each call and returns "" when it is unset.
		String attrVal = getPreferenceValueForIntegration(integrationName,ATTR_BACKGROUND_CHECKIN_DIR);	
		return attrVal;
	}

	public void setIEFBackGroundCheckinDirectory(String IEFBackGroundCheckinDirectory) {
		this.IEFBackGroundCheckinDirectory = IEFBackGroundCheckinDirectory;
	}


	/**
	 * For the line "SW|a1=dir1,a2=dir2" this stores SW -> {a1=dir1, a2=dir2}; a line holding only
	 * an integration name stores an empty map for it.
	 */
	private void createUserDirAliasMap(String attrVal){
		/*
		 * Attribute format, one integration per line:
		 * integration|aliasName=DirName,aliasName2=DirName2
		 */

		StringTokenizer attrValTokens = new StringTokenizer(attrVal, KEYVALUEPAIR_SEP);

		while(attrValTokens.hasMoreElements()) {

			String userDirAliasIntegPair = (String) attrValTokens.nextElement();
			StringTokenizer userDirAliasIntegPairTokens = new StringTokenizer(userDirAliasIntegPair, KEYVALUE_SEP);

			if(userDirAliasIntegPairTokens.hasMoreElements()){
				String integrationName = (String) userDirAliasIntegPairTokens.nextElement();
				// adding integration name to the dir alias map
				Hashtable userDirAliasMap = new Hashtable();
				if(userDirAliasIntegPairTokens.hasMoreElements()){
					String userDirAliasPair = (String) userDirAliasIntegPairTokens.nextElement();
					StringTokenizer dirAliasPairToken = new StringTokenizer(userDirAliasPair, DATA_SEP);
					while(dirAliasPairToken.hasMoreElements()){
						String dirAliasPair  = (String) dirAliasPairToken.nextElement();
						// Each comma-separated item is split on "=" into alias name and directory
						// name.
						StringTokenizer dirAliasPairTokens = new StringTokenizer(dirAliasPair, "=");
						if(dirAliasPairTokens.hasMoreElements()){
							String aliasName = (String) dirAliasPairTokens.nextElement();
							String dirName = (String) dirAliasPairTokens.nextElement();
							userDirAliasMap.put(aliasName, dirName);
						}
					}
				}
				// Replaces any earlier alias map for this integration; other integrations keep
				// theirs.
				userDirAliasIntegrationMap.put(integrationName, userDirAliasMap);
			}
		}
	}


	public void setUserDirAliasMap(Hashtable userDirAliasIntegrationMap){
		// Stored by reference; createUserDirAliasMap later writes into whatever map was set here.
		this.userDirAliasIntegrationMap = userDirAliasIntegrationMap;
	}

	public Hashtable  getUserDirAliasMap(){
		// Returns the live map, not a copy, so changes made by the caller change this object.
		return this.userDirAliasIntegrationMap;
	}
	

	/**
	 * Gets DefaultExpandLevel.
	 */
	public String getDefaultExpandLevel(String integrationName) {
		// Returned as stored text, "" when unset; it is not converted to a number here.
		String attrVal = this.getPreferenceValueForIntegration(integrationName, ATTR_DEFAULT_EXPAND_LEVEL);
			return attrVal;
	}

}
