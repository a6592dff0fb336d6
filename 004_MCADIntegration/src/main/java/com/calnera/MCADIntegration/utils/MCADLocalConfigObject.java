/*
 * Stores a user's preference values, some per integration and some global, keyed by actual
 * attribute names that are resolved from symbolic names through a lookup table, and answers typed
 * queries on them. Text in the form "integration|value" lines is loaded through setAttributeValue.
 * That method routes each value into a per-integration, global or interface-attribute table, or
 * into one of the parsed tables for type-policy defaults, config tables, renamed files and
 * directory aliases. getAttributeValue and getPreferenceNameValueStringForUpdate turn the stored
 * values back into text, and getXmlNode builds a settings XML tree, taking ENFORCED or HIDDEN
 * values from an MCADGlobalConfigObject. Call setAttrActualNameTable, and
 * setIntegInterfaceAttributeListMap for interface attributes, before loading values, because both
 * lookups and routing depend on them. clone copies the preference and interface tables, while the
 * other tables stay shared with the original.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Encapsulates user settings and preferences, working set details
 */
public class MCADLocalConfigObject implements Serializable, Cloneable {

    private String sTypeName = "";
    private String sName = "";
    private String sRevision = "";
    private String sObjId = "";
    /**
     * Trimmed list of integration names that getIntegrationNameGCONameMapping leaves out. It is
     * matched as plain text, so any name that occurs inside this string is skipped.
     */
    private String ignoreIntegrations = "";
    private String WSFileTimeStamp = "";

    // Follwing are the Map objects
    protected Hashtable preferenceNameValMap = null;
    /**
     * Maps an attribute name to one value for all integrations. preferenceNameValMap instead maps
     * an attribute name to an inner Hashtable of integration name to value.
     */
    private Hashtable globalPreferenceNameValMap = null;
    /**
     * Stays null until setAttributeValue first parses a DefaultConfigTables value. After that it
     * maps an integration name to a table of page name to default table name, and each later parse
     * replaces the entry for its integration.
     */
    public Hashtable defaultConfigPageTableMap = null;
    /**
     * Integration name to a Vector of interface attribute names. getXmlNode reads it to add one
     * node per listed attribute.
     */
    public Hashtable integInterfaceAttributeListMap = null;
    /**
     * Interface attribute name to value. The keys present here decide which names
     * setAttributeValue stores directly instead of parsing them as "integration|value" records.
     */
    public Hashtable interfaceAttrNameValMap = null;
    /**
     * Integration name to a Hashtable of type name to a Vector of policy names, filled by
     * setDefaultTypePolicySettings.
     */
    private Hashtable integNameMxTypeDefPolsMap = null;
    /**
     * Key "typeName@revision" to the old file name on disk. It is written by setRenamedFileDetails
     * or createRenamedFileDetailsMap and read back as text by getRenamedFileDetailsAttributeValue.
     */
    private Hashtable newTypeNameOldFileNameMap = null;
    /**
     * Alias key to a Hashtable of tool type to client mapping, built by createUserDirAliasMap.
     */
    private Hashtable userDirAliasIntegrationMap = null;

    /**
     * Integration names compared case-insensitively in isWSMIntegrationExcluded. A null Vector
     * makes that check return false.
     */
    private Vector WSMIntegrationsExclusion = new Vector();

    /**
     * Symbolic attribute name to actual attribute name. Every getter that calls getAttrActualName
     * depends on this table being set first. An unmapped name resolves to an empty string.
     */
    private Hashtable _mxAttrSymbolicNameActualNameTable = new Hashtable();

    public static final String workingSetFileName = "DefaultWorkingSet";
    public static final String ATTR_APPLY_VIEW_RECURSIVELY_IN_CHECKOUT = "MCADInteg-ApplyViewRecursivelyInCheckout";

    /**
     * Text format used by setAttributeValue, getAttributeValue and the GCO mapping parsers:
     * records are split by newline, the integration name is split from its value by "|", and list
     * items inside a value are split by ",".
     */
    public static final String KEYVALUEPAIR_SEP = "\n";
    public static final String KEYVALUE_SEP = "|";
    public static final String DATA_SEP = ",";
    public static final String RECORD_SEP = "&";

    /**
     * A null exclusion becomes an empty string. The constructor allocates every table except
     * defaultConfigPageTableMap, which is created lazily in setAttributeValue.
     */
    public MCADLocalConfigObject(String sExcludeIntegrationName) {
        if (sExcludeIntegrationName == null) {
            ignoreIntegrations = "";
        } else {
            ignoreIntegrations = sExcludeIntegrationName.trim();
        }

        preferenceNameValMap = new Hashtable();
        globalPreferenceNameValMap = new Hashtable();
        integInterfaceAttributeListMap = new Hashtable();
        interfaceAttrNameValMap = new Hashtable();
        integNameMxTypeDefPolsMap = new Hashtable();
        newTypeNameOldFileNameMap = new Hashtable();
        userDirAliasIntegrationMap = new Hashtable();
    }

    /**
     * Makes a two-level copy: the outer table is cloned, then each inner per-integration Hashtable
     * is cloned and put back under its key. Edits to either copy's values then do not reach the
     * other. Every value must be a Hashtable, or the cast throws.
     */
    public Hashtable getClonedPreferenceNameValMap() {
        Hashtable clonedPreferenceNameValMap = (Hashtable) preferenceNameValMap
                .clone();
        Enumeration keys = clonedPreferenceNameValMap.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Replacing the value of an existing key during enumeration does not change the key
            // set, so the loop visits each key once.
            clonedPreferenceNameValMap.put(key, (Hashtable) ((Hashtable) preferenceNameValMap
                    .get(key)).clone());
        }
        return clonedPreferenceNameValMap;
    }

    /**
     * Clones the outer table and each Vector of attribute names, so adding names to a list in the
     * clone leaves the original's list unchanged.
     */
    private Hashtable getClonedintegrationAttributeListMap() {
        Hashtable clonedintegrationAttributeListMap = (Hashtable) integInterfaceAttributeListMap
                .clone();
        Enumeration keys = clonedintegrationAttributeListMap.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            clonedintegrationAttributeListMap.put(key, (Vector) ((Vector) integInterfaceAttributeListMap
                    .get(key)).clone());
        }
        return clonedintegrationAttributeListMap;
    }

    public void setPreferenceNameValMap(Hashtable map) {
        preferenceNameValMap = map;
    }

    public void setGlobalPreferenceNameValMap(Hashtable map) {
        globalPreferenceNameValMap = map;
    }

    /**
     * Besides storing the list map, seeds interfaceAttrNameValMap with an empty value for every
     * listed attribute name. Any value already held for those names is overwritten with an empty
     * string. This must run before values are loaded, because setAttributeValue and
     * setPreferenceValueForIntegration only treat a name as an interface attribute when it is
     * already a key in interfaceAttrNameValMap.
     */
    public void setIntegInterfaceAttributeListMap(Hashtable map) {
        integInterfaceAttributeListMap = map;
        // initalize interfaceAttrNameValMap
        for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
            Vector attrNames = (Vector) iterator.next();
            for (int i = 0; i < attrNames.size(); i++) {
                interfaceAttrNameValMap.put(attrNames.elementAt(i), "");
            }
        }
    }

    /**
     * Stores the list map without the seeding step, so a clone keeps the interface values copied
     * from the original.
     */
    public void setIntegInterfaceAttributeListMapForClone(Hashtable map) {
        integInterfaceAttributeListMap = map;
    }

    public void setInterfaceAttrNameValMap(Hashtable map) {
        interfaceAttrNameValMap = map;
    }

    public void setWSMIntegrationsExclusion(Vector exclude) {
        WSMIntegrationsExclusion = exclude;
    }

    /**
     * Each flag getter follows this pattern: it resolves the symbolic name, reads the
     * per-integration value and returns true only for "true" in any letter case. A missing value
     * comes back as an empty string, so an unset flag reads as false.
     */
    public boolean isLockOnCheckinEnabled(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-LockObjectOnCheckin"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isLockOnCheckoutEnabled(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-LockObjectOnCheckout"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isSelectAllChildrenFlagOn(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-SelectChildItems"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isSelectFirstChildrenFlagOn(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-SelectFirstLevelChildren"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }

        return false;
    }

    public boolean isLocalCheckoutEnabled(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_IEF-LocalCheckout"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isSelectRequiredChildrenFlagOn(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_IEF-SelectRequiredChildren"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isApplyViewToChildrenOnlyFlagOn(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_IEF-ApplyViewToChildrenOnly"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isLoadonCheckoutEnabled(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-LoadObjectsInCADTool"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the constant name directly instead of resolving a symbolic name, so this flag does
     * not depend on the attribute name table.
     */
    public boolean isApplyViewRecursivelyInCheckoutEnabled(
            String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                ATTR_APPLY_VIEW_RECURSIVELY_IN_CHECKOUT);
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isWarnOnFileOverwriteEnabled(String sIntegrationName) {
        String attrVal = getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-WarnForFileOverwrite"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isDeleteLocalFileOnCheckinEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-DeleteLocalFileOnCheckin"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when every name in the set matches some exclusion entry, ignoring case.
     * For example, {A, B} with exclusions [a] counts 1 match out of 2 and returns false, while {A}
     * returns true. A null or empty set, or a null exclusion Vector, returns false.
     */
    public boolean isWSMIntegrationExcluded(Set integNames) {
        boolean bExclude = false;
        if (integNames != null && integNames.size() > 0
                && WSMIntegrationsExclusion != null) {
            int iExcludeCnt = 0;
            int iSetcnt = integNames.size();
            for (Iterator iterator = integNames.iterator(); iterator.hasNext();) {

                String integName = (String) iterator.next();
                boolean flag = false;
                for (int i = 0; i < WSMIntegrationsExclusion.size(); i++) {
                    String exclusionInteg = (String) WSMIntegrationsExclusion
                            .elementAt(i);
                    if (integName.equalsIgnoreCase(exclusionInteg)) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    iExcludeCnt++;
                }
            }
            // The match count equals the set size only when each name found a match, because each
            // name adds at most one to the count.
            if (iExcludeCnt == iSetcnt) {
                bExclude = true;
            }
        }
        return bExclude;
    }

    public String getViewRegistryName(String integrationName) {
        return getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-ViewRegistryName"));
    }

    public String getDefaultVerticalView(String integrationName) {
        return getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-DefaultVerticalView"));
    }

    public String getDefaultLateralView(String integrationName) {
        return getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-DefaultLateralView"));
    }

    public String getDefaultFolderValue(String integrationName) {
        return getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-DefaultFolder"));
    }

    public boolean isPreCheckInEvaluationEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-PreCheckInEvaluation"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isPreCheckOutEvaluationEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-PreCheckOutEvaluation"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isProgressiveLoadingEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-EnableProgressiveLoading"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isProcessInactiveInstancesEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-ProcessInactiveInstances"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isExpandAllSharedDesignsEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-ExpandAllSharedDesigns"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isTurnDebugOn() {
        if ("true".equalsIgnoreCase(getGlobalPreferenceValue(
                getAttrActualName("attribute_MCADInteg-TurnOnDebug")))) {
            return true;
        }
        return false;
    }

    /**
     * Splits the global shared-drives value on commas, so "X,Y" gives [X, Y]. A missing global
     * value gives an empty Vector instead of null.
     */
    public Vector getSharedDrivesList() {
        String sharedDrivesList = getGlobalPreferenceValue(getAttrActualName("attribute_IEF-SharedDrivesList"));
        Vector sharedDrivesVector = new Vector();
        if (sharedDrivesList != null) {
            sharedDrivesVector = StringToVector(sharedDrivesList);
        }
        return sharedDrivesVector;
    }

    public String getCheckoutDirectory(String sIntegrationName) {
        return getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_MCADInteg-CheckOutDirectory"));
    }

    /**
     * Splits the stored value on commas. StringTokenizer skips empty tokens, so "A,,B" gives [A,
     * B] and an unset value gives an empty Vector. The two methods below use the same parsing.
     */
    public Vector getSelectedDependentDocuments(String sIntegrationName) {
        Vector SelectedDepDocVector = new Vector();
        String SelectedDepDoclist = getPreferenceValueForIntegration(
                sIntegrationName,
                getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs"));
        StringTokenizer SelectedDepDoctokens = new StringTokenizer(
                SelectedDepDoclist, ",");
        while (SelectedDepDoctokens.hasMoreElements())
            SelectedDepDocVector
                    .addElement((String) SelectedDepDoctokens.nextElement());

        return SelectedDepDocVector;
    }

    public Vector getSelectedBackgroundDependentDocuments(
            String sIntegrationName) {
        Vector SelectedBackGDepDocVector = new Vector();
        String SelectedBackGDepDoclist = getPreferenceValueForIntegration(
                sIntegrationName,
                getAttrActualName("attribute_IEF-SelectedBackgroundDerivedOutputs"));
        StringTokenizer SelectedBackGDepDoctokens = new StringTokenizer(
                SelectedBackGDepDoclist, ",");
        while (SelectedBackGDepDoctokens.hasMoreElements())
            SelectedBackGDepDocVector
                    .addElement((String) SelectedBackGDepDoctokens
                            .nextElement());

        return SelectedBackGDepDocVector;
    }

    public Vector getSelectedManualDependentDocuments(String sIntegrationName) {
        Vector SelectedManualDepDocVector = new Vector();
        String SelectedManualDepDoclist = getPreferenceValueForIntegration(
                sIntegrationName,
                getAttrActualName("attribute_IEF-SelectedManualDerivedOutputs"));
        StringTokenizer SelectedManualDepDoctokens = new StringTokenizer(
                SelectedManualDepDoclist, ",");
        while (SelectedManualDepDoctokens.hasMoreElements())
            SelectedManualDepDocVector
                    .addElement((String) SelectedManualDepDoctokens
                            .nextElement());

        return SelectedManualDepDocVector;
    }

    /**
     * Prefers the entry for the given form name and otherwise falls back to the entry stored under
     * the page "Finalize". For example, with {Checkin: T1, Finalize: T2}, asking for "Checkin"
     * gives T1, asking for "Checkout" gives T2, and an empty string is returned when neither key
     * exists.
     */
    public String getDefaultTableNameForPage(String integrationName,
            String sWebFormName) {
        String defaultTableNameForPage = "";
        String finalize = "Finalize";
        Hashtable defaultTableDetails = getDefaultTables(integrationName);

        if (defaultTableDetails.containsKey(sWebFormName)) {
            defaultTableNameForPage = (String) defaultTableDetails
                    .get(sWebFormName);
        } else if (defaultTableDetails.containsKey(finalize)) {
            defaultTableNameForPage = (String) defaultTableDetails.get(finalize);
        }
        return defaultTableNameForPage;
    }

    /**
     * Parses the per-integration value "page$table@page$table". For example,
     * "Checkin$T1@Checkout$T2" gives {Checkin: T1, Checkout: T2}. A segment with one token or with
     * three tokens, such as "Bad" or "a$b$c", is dropped, and an empty or missing value gives an
     * empty table.
     */
    public Hashtable getDefaultTables(String integrationName) {
        Hashtable defaultTableDetails = new Hashtable();
        String defaultTables = getPreferenceValueForIntegration(
                integrationName,
                getAttrActualName("attribute_IEF-DefaultConfigTables"));
        if ((defaultTables != null) && (!defaultTables.equals(""))) {
            StringTokenizer defaultTablesList = new StringTokenizer(
                    defaultTables, "@");
            while (defaultTablesList.hasMoreTokens()) {
                // Each "@" segment is split on "$", and only a segment with exactly two tokens
                // becomes an entry. A later segment for the same page overwrites an earlier one.
                StringTokenizer tablesPageList = new StringTokenizer(
                        defaultTablesList.nextToken(),
                        "$");
                // Each element contains information about one page
                // So each string will only have page name and default table
                // name separated by '$'

                if (tablesPageList.countTokens() == 2) {
                    defaultTableDetails.put(tablesPageList.nextToken(),
                            tablesPageList.nextToken());
                }
            }
            return defaultTableDetails;
        } else {
            return defaultTableDetails;
        }
    }

    /**
     * Same "page$webform@page$webform" parsing as getDefaultTables, applied to the DefaultWebforms
     * preference. Segments that do not split into exactly two parts are dropped.
     */
    public Hashtable getWebforms(String integrationName) {
        Hashtable defaultWebformDetails = new Hashtable();
        String defaultWebforms = getPreferenceValueForIntegration(
                integrationName,
                getAttrActualName("attribute_IEF-DefaultWebforms"));
        if ((defaultWebforms != null) && (!defaultWebforms.equals(""))) {
            StringTokenizer defaultWebformList = new StringTokenizer(
                    defaultWebforms, "@");
            while (defaultWebformList.hasMoreTokens()) {
                StringTokenizer webformList = new StringTokenizer(
                        defaultWebformList.nextToken(),
                        "$");
                // Each element contains information about one page
                // So each string will only have page name and default webform
                // name separated by '$'
                if (webformList.countTokens() == 2) {
                    defaultWebformDetails.put(webformList.nextToken(),
                            webformList.nextToken());
                }
            }
            return defaultWebformDetails;
        } else {
            return defaultWebformDetails;
        }
    }

    public String getPingInterval() {
        return getGlobalPreferenceValue(getAttrActualName("attribute_MCADInteg-PingInterval"));
    }

    public void setTypeName(String str) {
        sTypeName = str;
    }

    public void setName(String str) {
        sName = str;
    }

    public void setRev(String str) {
        sRevision = str;
    }

    public void setObjId(String str) {
        sObjId = str;
    }

    public String getTypeName() {
        return sTypeName;
    }

    public String getName() {
        return sName;
    }

    public String getRev() {
        return sRevision;
    }

    public String getObjId() {
        return sObjId;
    }

    /**
     * Comma-split helper. Empty tokens are skipped, so ",A," gives [A].
     */
    private Vector StringToVector(String list) {
        StringTokenizer cstringvectorsTokenizer = new StringTokenizer(list, ",");
        Vector customstringVector = new Vector();
        String customstring = "";
        while (cstringvectorsTokenizer.hasMoreTokens()) {
            customstring = cstringvectorsTokenizer.nextToken();
            customstringVector.addElement(customstring);
        }
        return customstringVector;
    }


    /**
     * Builds an "lsettings" node with one "attribute" child per key in preferenceNameValMap,
     * followed by one child per interface attribute listed for the integration. Three preferences
     * are re-encoded into a "(type)key..." text form, and the three derived-output preferences
     * always use the local value. Every other key takes the global value, marked with its type,
     * when the global config reports ENFORCED or HIDDEN, and otherwise uses the local
     * per-integration value.
     */
    public IEFXmlNodeImpl getXmlNode(String sInegrationName, MCADGlobalConfigObject globalConfigObj) {
        IEFXmlNodeImpl lsettings = new IEFXmlNodeImpl(1);
        lsettings.setName("lsettings");
        // Child order follows Hashtable key enumeration, so the order of attributes in the XML is
        // not the order in which they were set.
        Enumeration enumAttrSymbolicName = this.preferenceNameValMap.keys();
        while (enumAttrSymbolicName.hasMoreElements()) {
            String attributeSymbolicName = (String) enumAttrSymbolicName
                    .nextElement();
            String attrVal = "";
            String preferenceType = globalConfigObj.getPreferenceType(attributeSymbolicName);
            String type = "";
            if (attributeSymbolicName.equals(getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings"))) {
                attrVal = getDefaultTypePolicySettingForXML(sInegrationName, globalConfigObj);
            } else if (attributeSymbolicName.equals(getAttrActualName("attribute_IEF-DefaultWebforms"))) {
                attrVal = getDefaultWebformsSettingForXML(sInegrationName, globalConfigObj);
            } else if (attributeSymbolicName.equals(getAttrActualName("attribute_IEF-DefaultConfigTables"))) {
                attrVal = getDefaultConfigTablesSettingForXML(sInegrationName, globalConfigObj);
            } else if(attributeSymbolicName.equals(getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs")) ||
                    attributeSymbolicName.equals(getAttrActualName("attribute_IEF-SelectedManualDerivedOutputs")) ||
                    attributeSymbolicName.equals(getAttrActualName("attribute_IEF-SelectedBackgroundDerivedOutputs"))) {
                // The derived-output lists skip the ENFORCED or HIDDEN check, so the user's local
                // selection is written even when the global config enforces a value.
                attrVal = getPreferenceValueForIntegration(sInegrationName,	attributeSymbolicName);			
            }

            else {
                // The type is set only in this branch. The other branches leave it empty, so
                // createChildNode adds no type marker for them.
                if (preferenceType.equals("ENFORCED")
                        || preferenceType.equals("HIDDEN")) {
                    attrVal = globalConfigObj.getPreferenceValue(attributeSymbolicName);
                    type = preferenceType;
                } else {
                    attrVal = getPreferenceValueForIntegration(sInegrationName,attributeSymbolicName);
                }
            }
            IEFXmlNodeImpl attribute = createChildNode(attributeSymbolicName,attrVal, type);
            lsettings.addNode(attribute);
        }

        // Adding the interface specific attributes 
        Vector attrSymbolicNameList = (Vector) integInterfaceAttributeListMap
                .get(sInegrationName);
        // An integration with no interface attribute list adds no extra children. A listed name
        // with no value in interfaceAttrNameValMap passes a null value to createChildNode.
        if (attrSymbolicNameList != null) {
            for (int i = 0; i < attrSymbolicNameList.size(); i++) {
                String attributeSymbolicName = (String) attrSymbolicNameList
                        .get(i);
                String attrVal = (String) interfaceAttrNameValMap
                        .get(attributeSymbolicName);
                String type = "";
                IEFXmlNodeImpl attribute = createChildNode(
                        attributeSymbolicName, attrVal, type);
                lsettings.addNode(attribute);
            }
        }

        return lsettings;
    }

    /**
     * For each type from the global config, picks the policy list and writes
     * "(prefType)type|major,iteration", joined by "@". For example, a type TX with local [P1, P2]
     * and a type TY that is ENFORCED with global [P3] gives
     * "(DEFAULTVALUE)TX|P1,P2@(ENFORCED)TY|P3,P3" if the local type's prefType is DEFAULTVALUE.
     * The first and last Vector elements are used, so a one-policy list repeats its policy.
     */
    protected String getDefaultTypePolicySettingForXML(String integrationName,
            MCADGlobalConfigObject globalConfigObj) {
        StringBuffer defTypePolicy = new StringBuffer();
        Hashtable prefTypeMxTypeTable = globalConfigObj.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr();
        Vector mxTypes = globalConfigObj.getMxTypesFromDefaultTypePolicySettingsAttr();
        Hashtable policyTable = getDefaultTypePolicySettings(integrationName);
        Hashtable mxTypePolicyTable = globalConfigObj.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();
        // Prepending "@" before every entry except the first puts separators only between entries.
        for (int i = 0; i < mxTypes.size(); i++) {
            if (i > 0)
                defTypePolicy.append("@");
            String mxType =  ((String)mxTypes.elementAt(i));
            String prefType = (String) prefTypeMxTypeTable.get(mxType);
            Vector policies = null; 
            // ENFORCED and HIDDEN types take their policies from the global config. Other types
            // use this object's parsed table, so a type missing there leaves policies null when it
            // is dereferenced below.
            if(prefType.equalsIgnoreCase("ENFORCED") || prefType.equalsIgnoreCase("HIDDEN") ) 
            {
                    policies = (Vector) mxTypePolicyTable.get(mxType);
            }
            else {
                policies = (Vector) policyTable.get( mxType);
                                         
            }
            String majorPolicy = (String) policies.firstElement();
            String iterationPolicy = (String) policies.lastElement();
            defTypePolicy.append("(").append(prefType).append(")").append(mxType).append("|");
            defTypePolicy.append(majorPolicy).append(",").append(iterationPolicy);
        }               
        return defTypePolicy.toString();
    }

    /**
     * Re-encodes each local page-to-webform entry as "(type)page$webform", joined by "@". For
     * example, a local page P mapped to W1, while the global page P$W2 is ENFORCED, gives
     * "(ENFORCED)P$W2". A page that is not enforced or hidden gives "(DEFAULTVALUE)P$W1".
     */
    private String getDefaultWebformsSettingForXML(String integrationName,
            MCADGlobalConfigObject globalConfigObj) {
        StringBuffer defWebforms = new StringBuffer();
        Hashtable defaultWebformDetails = getWebforms(integrationName);
        Enumeration defWebfrom = defaultWebformDetails.keys();
        while (defWebfrom.hasMoreElements()) {
            String key = (String) defWebfrom.nextElement();
            String defaultWebform = (String) defaultWebformDetails.get(key);
            // The preference type is looked up by the composite key "page$globalWebform", so it
            // describes the global default, not the local choice.
            String defaultWebformFromGCO = globalConfigObj.getDefaultWebformForPage(key);
            String dwvalueandtype = globalConfigObj.getWebFormPreferenceType(key+ "$" + defaultWebformFromGCO);
            String type = "DEFAULTVALUE";
            if(dwvalueandtype.equals("ENFORCED") || dwvalueandtype.equals("HIDDEN")) {
                    type = dwvalueandtype;
                    defaultWebform = defaultWebformFromGCO;
            }
            defWebforms.append("(").append(type).append(")").append(key).append(
            "$");
            defWebforms.append(defaultWebform);
            // Appending "@" only when more keys remain avoids a trailing separator. Entry order
            // follows Hashtable enumeration.
            if (defWebfrom.hasMoreElements()) {

                defWebforms.append("@");
            }
        }
        return defWebforms.toString();
    }

    /**
     * Same re-encoding as the webform variant, applied to the config-table defaults from
     * getDefaultTables. The type is looked up through getPagePreferenceType with
     * "page$globalTable".
     */
    protected String getDefaultConfigTablesSettingForXML(String integrationName,
            MCADGlobalConfigObject globalConfigObj) {
        StringBuffer defConfigTable = new StringBuffer();
        Hashtable defaultTableDetails = getDefaultTables(integrationName);
        Enumeration defModels = defaultTableDetails.keys();
        while (defModels.hasMoreElements()) {
            String key = (String) defModels.nextElement();
            String defaultTableForPage = (String) defaultTableDetails.get(key);
            String defaultTableForPageFromGCO = globalConfigObj.getDefaultTableForPage(key);
            // An ENFORCED or HIDDEN page replaces the local table name with the global one. Any
            // other result keeps the local name and marks it DEFAULTVALUE.
            String dtvalueandtype = globalConfigObj.getPagePreferenceType(key+ "$" + defaultTableForPageFromGCO);
            String type = "DEFAULTVALUE";
            if(dtvalueandtype.equals("ENFORCED") || dtvalueandtype.equals("HIDDEN")) {
                    type = dtvalueandtype;
                    defaultTableForPage = defaultTableForPageFromGCO;
            }
            defConfigTable.append("(").append(type).append(")").append(key).append(
            "$");
            defConfigTable.append(defaultTableForPage);
            if (defModels.hasMoreElements()) {
                
                defConfigTable.append("@");
            }
        }
        return defConfigTable.toString();
    }

    /**
     * Builds an "attribute" element with a "name" child and a "value" child, each wrapping a
     * nested node that carries the text.
     */
    protected IEFXmlNodeImpl createChildNode(String attributeName,
            String attributeVal, String type) {
        IEFXmlNodeImpl attribute = new IEFXmlNodeImpl(1);
        attribute.setName("attribute");

        IEFXmlNodeImpl childNodename = new IEFXmlNodeImpl(
                1);
        childNodename.setName("name");
        IEFXmlNodeImpl nodeText1 = new IEFXmlNodeImpl(
                4);
        nodeText1.setContent(attributeName);
        childNodename.addNode(nodeText1);

        IEFXmlNodeImpl childNodevalue = new IEFXmlNodeImpl(
                1);
        childNodevalue.setName("value");
        IEFXmlNodeImpl nodeText2 = new IEFXmlNodeImpl(
                8);
        nodeText2.setContent(attributeVal);
        childNodevalue.addNode(nodeText2);

        attribute.addNode(childNodename);
        attribute.addNode(childNodevalue);

        // Only HIDDEN or ENFORCED, in any letter case, adds a lowercase "type" attribute to the
        // value element. An empty type adds nothing.
        if (type.equalsIgnoreCase("HIDDEN") || type.equalsIgnoreCase("ENFORCED")) {
            childNodevalue.setAttributeValue("type", type.toLowerCase());
        }
        return attribute;
    }

    public String getDeleteFilesBehaviourOnCheckin(String integrationName) {
        return getPreferenceValueForIntegration(integrationName, 
                getAttrActualName("attribute_IEF-DeleteFilesBehaviourOnCheckin"));
    }
    
    public boolean isCreateVersionOnCheckinFlagOn(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-CreateVersionOnCheckin"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isAllowPromoteOnFloatDrawing(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-AllowPromoteFloatingDrawing"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isUseZipInFileOperationsFlagOn(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-UseZipInFileOperations"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }
    
    public boolean isUseZipInCADFileOperationsFlagOn(String integrationName) {
    	String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-UseZipInCADFileOperations"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;    	
    }

    public boolean isApplyToChildrenFlagOn(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-ApplyToChildren"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isImplicitlyIncludeUnrequiredChildren(
            String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-ImplicitlyIncludeUnrequiredChildren"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isCopyRelAttribOnCheckinEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckin"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isCopyRelAttribOnCheckoutEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckout"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public boolean isShowDetailsPopUpOnCheckinEnabled(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-ShowDetailsPopUpOnCheckin"));
        if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Reversed default: any value other than "false", including an unset one, returns true, so
     * background check-in is on unless it is turned off explicitly.
     */
    public boolean isBackgroundCheckin(String integrationName) {
        String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_MCADInteg-BackgroundCheckin"));
        if (attrVal.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }
    
    public boolean isUseBulkLoadingEnabled(String integrationName) {
    	String attrVal = getPreferenceValueForIntegration(integrationName,
                getAttrActualName("attribute_IEF-UseBulkLoading"));
    	if (attrVal.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Writes "key|value\n" for each entry. An empty table yields the literal text "null", which
     * createRenamedFileDetailsMap reads back as a single token and so stores nothing.
     */
    private String HashtableToString(Hashtable tempHashtable) {

        String strRecord = "";
        Enumeration enumAttrSymbolicName = tempHashtable.keys();
        while (enumAttrSymbolicName.hasMoreElements()) {
            String key = (String) enumAttrSymbolicName.nextElement();
            strRecord += (key + KEYVALUE_SEP + (String) tempHashtable.get(key));
            strRecord += KEYVALUEPAIR_SEP;
        }
        if (strRecord.length() == 0) {
            strRecord = "null";
        }
        return strRecord;

    }

    /**
     * Never returns null. An unknown attribute, an integration with no entry, or a null inner
     * table all give an empty string. For example, {attrA: {IntegA: "true"}} with IntegB asked for
     * returns "".
     */
    public String getPreferenceValueForIntegration(String sIntegrationName,
            String attrName) {
        String attrVal = null;
        if (preferenceNameValMap.containsKey(attrName)) {
            Hashtable Integration_PreferenceHashtable = (Hashtable) preferenceNameValMap
                    .get(attrName);
            if ((Integration_PreferenceHashtable != null)
                    && (Integration_PreferenceHashtable
                            .containsKey(sIntegrationName))) {
                attrVal = (String) Integration_PreferenceHashtable
                        .get(sIntegrationName);
            }
        }
        if (attrVal == null) {
            attrVal = "";
        }
        return attrVal;
    }

    /**
     * Stores a value in the nested table, creating the inner table on first use. A null value is
     * only allowed for names other than DefaultFolder, since Hashtable.put rejects null values.
     */
    public void setPreferenceValueForIntegration(String sIntegrationName,
            String attrName, String attrVal) {
        // For DefaultFolder, keeps only the text before the first "|". For example,
        // "C:\work|extra" is stored as "C:\work". Blank or null values skip this trimming.
        if (attrName.equals(getAttrActualName("attribute_IEF-DefaultFolder"))
                && (null!=attrVal) && (!"".equals(attrVal.trim()))) {
            StringTokenizer stringTokenizer = new StringTokenizer(attrVal,
                    "|");
            attrVal = stringTokenizer.nextToken();
        }
        // Interface attributes are also mirrored into interfaceAttrNameValMap, so getXmlNode and
        // the update string see the same value as the per-integration table.
        if (interfaceAttrNameValMap.containsKey(attrName)) {
            interfaceAttrNameValMap.put(attrName, attrVal);
        }

        if (!preferenceNameValMap.containsKey(attrName)) {
            Hashtable Integration_PreferenceHashtable = new Hashtable();
            Integration_PreferenceHashtable.put(sIntegrationName, attrVal);
            preferenceNameValMap.put(attrName, Integration_PreferenceHashtable);
        } else {
            Hashtable Integration_PreferenceHashtable = (Hashtable) preferenceNameValMap
                    .get(attrName);
            Integration_PreferenceHashtable.put(sIntegrationName, attrVal);
        }

    }

    /**
     * Produces "integ|value" records joined by newline, the same form setAttributeValue parses.
     * For example, {IntegA: "true", IntegB: "false"} gives "IntegA|true\nIntegB|false", in
     * Hashtable order. An unknown attribute gives an empty string.
     */
    public String getAttributeValue(String attrName) {
        StringBuffer attrVal = new StringBuffer();
        if (preferenceNameValMap.containsKey(attrName)) {
            Hashtable Integration_PreferenceHashtable = (Hashtable) preferenceNameValMap
                    .get(attrName);
            if (Integration_PreferenceHashtable != null) {
                for (Iterator iterator = Integration_PreferenceHashtable
                        .keySet().iterator(); iterator.hasNext();) {

                    String sIntegrationName = (String) iterator.next();
                    String Val = (String) Integration_PreferenceHashtable
                            .get(sIntegrationName);
                    attrVal.append(sIntegrationName);
                    attrVal.append(KEYVALUE_SEP);
                    attrVal.append(Val);
                    attrVal.append(KEYVALUEPAIR_SEP);
                }
            }
        }
        String strVal = attrVal.toString();
        // The loop leaves a newline after every record, so removing one separator's length drops
        // the trailing one.
        if (strVal.length() > 0) {
            strVal = strVal.substring(0, strVal.length()
                    - KEYVALUEPAIR_SEP.length());

        }
        return strVal;
    }

    /**
     * Returns the stored inner table itself, or null for an unknown attribute. Changes to the
     * returned table change this object's values.
     */
    public Hashtable getAttributeValueTable(String attrName) {
        Hashtable attrVal = null;
        if (preferenceNameValMap.containsKey(attrName)) {
            attrVal = (Hashtable) preferenceNameValMap
                    .get(attrName);            
        }
        return attrVal;
    }
    
    /**
     * Routes incoming text by attribute name. An interface attribute is stored as-is. A value
     * without "|", or the IntegrationToGCOMapping value, is stored whole as a global value.
     * Otherwise each newline record is handled: special attributes go to their own parsers, and
     * ordinary records "IntegA|true" become per-integration values. For example,
     * "IntegA|true\nIntegB|false" stores true for IntegA and false for IntegB.
     */
    public void setAttributeValue(String attrName, String attrVal) {
        if (interfaceAttrNameValMap.containsKey(attrName)) {
            interfaceAttrNameValMap.put(attrName, attrVal);
        } else {

            // An empty value produces no records, so nothing is stored for it, even as a global
            // value.
            StringTokenizer stringTokenizer = new StringTokenizer(attrVal,KEYVALUEPAIR_SEP);
            while (stringTokenizer.hasMoreElements()) {
                String strRecord = (String) stringTokenizer.nextElement();
                StringTokenizer stringTokenizer1 = new StringTokenizer(strRecord,KEYVALUE_SEP);
                // The "|" test checks the whole value, not the record, so with multi-record input
                // every record takes the same branch.
                if (!(attrName.equals(getAttrActualName("attribute_IEF-IntegrationToGCOMapping")))
                        && (attrVal.indexOf(KEYVALUE_SEP) >= 0)) {
                    if (attrName.equals(getAttrActualName("attribute_IEF-UserDirectoryAlias-Map"))) {
                        createUserDirAliasMap(attrVal);
                    } else {
                        // Splits the record at the first "|" only, because the remainder holds its
                        // own "|" separators. For example, "IntegA|TX|P1,P2@TY|P3" gives
                        // integration IntegA and settings "TX|P1,P2@TY|P3". Those settings are
                        // parsed into the policy table and also kept as the raw preference value.
                        if (attrName.equals(getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings"))) {
                            int definingDeliLength = KEYVALUE_SEP.length();
                            int defFrmDeliIndx = strRecord.indexOf(KEYVALUE_SEP);
                            String sIntegrationName = strRecord.substring(0,defFrmDeliIndx);
                            String defaultTypePolicySettings = strRecord.substring(defFrmDeliIndx+ definingDeliLength);
                            setDefaultTypePolicySettings(sIntegrationName,defaultTypePolicySettings);
                            setPreferenceValueForIntegration(sIntegrationName,attrName,defaultTypePolicySettings);
                        } else if (attrName.equals(getAttrActualName("attribute_IEF-DefaultConfigTables"))) {
                            int definingDeliLength = KEYVALUE_SEP.length();
                            int defFrmDeliIndx = strRecord.indexOf(KEYVALUE_SEP);
                            String sIntegrationName = strRecord.substring(0, defFrmDeliIndx);
                            String defaultConfigTableSettings = strRecord.substring(defFrmDeliIndx+ definingDeliLength);
                            if (defaultConfigPageTableMap == null)
                                defaultConfigPageTableMap = new Hashtable();
                            defaultConfigPageTableMap.putAll(setDefaultConfigTableValueSettings(sIntegrationName,setDefaultConfigTableSettings(defaultConfigTableSettings)));
                            setPreferenceValueForIntegration(sIntegrationName,attrName,defaultConfigTableSettings);                           
                        } else if (attrName.equals(getAttrActualName("attribute_IEF-ClientSideRenamedFileDetails"))) {
                            createRenamedFileDetailsMap(attrVal);
                        } else if (attrName.equals(getAttrActualName("attribute_IEF-AutoRFAUpdate"))) {
                            setGlobalPreferenceValue(attrName, attrVal);
                        } else if(stringTokenizer1.countTokens() == 2 || attrName.equals(getAttrActualName("attribute_IEF-DefaultFolder"))) {
                                    String sIntegrationName = "";
                                    String attrValue = "";
                                    if (stringTokenizer1.hasMoreElements()) {
                                        sIntegrationName = (String)stringTokenizer1.nextElement();
                                    }

                                    if (stringTokenizer1.hasMoreElements()) {
                                        attrValue = (String)stringTokenizer1.nextElement();
                                    }
                                    setPreferenceValueForIntegration(sIntegrationName,attrName,attrValue);
                         }
                    }

                } else {
                    // Reached for the GCO mapping or for values without "|". The full text is
                    // stored as one global value, which getGCONameForIntegration and the mapping
                    // methods parse later.
                    setGlobalPreferenceValue(attrName, attrVal);
                }
            }
        }
    }

    /**
     * Gets the map of type name vs default policies for the integration
     * 
     * @param integrationName
     */
    public Hashtable getDefaultTypePolicySettings(String integrationName) {
        // Returns the stored table itself, or a new empty table for an unknown integration.
        Hashtable defaultTypePolicySettings = new Hashtable();
        if(integNameMxTypeDefPolsMap != null && integNameMxTypeDefPolsMap.containsKey(integrationName)) {
                defaultTypePolicySettings = (Hashtable)integNameMxTypeDefPolsMap.get(integrationName);
        }
        return defaultTypePolicySettings;
    }
    
    /**
     * Parses "type|p1,p2@type|p3" into {type: [p1, p2], type: [p3]} and replaces any earlier table
     * for the integration. Records that do not split into exactly two parts on "|", such as "TX|",
     * are dropped.
     */
    public void setDefaultTypePolicySettings(String integrationName,String defaultTypePolicySettings) {
        Hashtable defaultTypePolicySetngs = new Hashtable();
        StringTokenizer recordTokenizer = new StringTokenizer(defaultTypePolicySettings,"@");
        while(recordTokenizer.hasMoreElements()){
            String oneRecord = (String)recordTokenizer.nextElement();
            StringTokenizer typeValuesStk = new StringTokenizer(oneRecord,KEYVALUE_SEP);
            if(typeValuesStk.countTokens()==2){
                Vector defaultPolicyList = new Vector();
                String mxTypeName = (String) typeValuesStk.nextElement();
                String defaultPolicyVal = (String) typeValuesStk.nextElement();
                StringTokenizer policyTokenizer = new StringTokenizer(defaultPolicyVal,DATA_SEP);
                while(policyTokenizer.hasMoreElements()){
                    defaultPolicyList.addElement((String) policyTokenizer.nextElement());
                }
                defaultTypePolicySetngs.put(mxTypeName,defaultPolicyList);
            }
        }
        integNameMxTypeDefPolsMap.put(integrationName, defaultTypePolicySetngs);
    }

    /**
     * Stores a map of type name and revision of objects renamed on the server
     * and the old file name from disk.
     * 
     * @param sOrigTypeName
     * @param sOrigRev
     * @param sOldFileName
     */
    public void setRenamedFileDetails(String sOrigTypeName, String sOrigRev,
            String sOldFileName) {
        // The key joins type and revision with "@". For example, type "Part1" at revision "B"
        // gives "Part1@B". getOldFileNameForRenamedObject builds the same key.
        String strTypeName = sOrigTypeName + "@" + sOrigRev;
        newTypeNameOldFileNameMap.put(strTypeName, sOldFileName);
    }

    /**
     * Gets the old file name for a renamed file
     * 
     * @param sOrigTypeName
     * @param sOrigRev
     */
    public String getOldFileNameForRenamedObject(String sOrigTypeName,
            String sOrigRev) {
        // Returns null when no entry exists for the type and revision.
        String strTypeName = sOrigTypeName + "@" + sOrigRev;
        String sOldFileName = (String) newTypeNameOldFileNameMap
                .get(strTypeName);
        return sOldFileName;
    }

    /*
     * Gets the record as string from newTypeNameOldFileNameMap
     * 
     */
    public String getRenamedFileDetailsAttributeValue() {
        // Text form "Part1@B|old.ext\n..." or the literal "null" when empty.
        // createRenamedFileDetailsMap reads it back.
        return HashtableToString(newTypeNameOldFileNameMap);
    }

    /*
     * Creates a new table from the input string.
     */
    private void createRenamedFileDetailsMap(String attrVal) {
        // Adds "key|fileName" records to the renamed-file table without clearing existing entries.
        // A record missing either part, such as "null" or "Part1@B|", is skipped.
        StringTokenizer stkRecord = new StringTokenizer(attrVal,
                KEYVALUEPAIR_SEP);
        while (stkRecord.hasMoreElements()) {
            String strRecord = (String) stkRecord.nextElement();
            StringTokenizer stk = new StringTokenizer(strRecord,
                    KEYVALUE_SEP);
            String strTypeName = "";
            String strFileName = "";

            if (stk.hasMoreElements()) {
                strTypeName = (String) stk.nextElement();
            }

            if (stk.hasMoreElements()) {
                strFileName = (String) stk.nextElement();
            }

            if ((strTypeName != null) && (strTypeName.length() > 0)
                    && (strFileName != null) && (strFileName.length() > 0)) {
                newTypeNameOldFileNameMap.put(strTypeName, strFileName);
            }

        }

    }

    /**
     * Separates out the page name/default table pairs and gives them as a
     * vector in the form pagename$default table where $ is the separator
     * 
     * @param definingDel
     * @return
     */
    public Vector setDefaultConfigTableSettings(String definingDel) {
        // Splits on "@" into raw "page$table" strings, dropping empty segments. For example,
        // "Checkin$T1@@Checkout$T2" gives [Checkin$T1, Checkout$T2].
        Vector pageTableNameList = new Vector();
        StringTokenizer stringTokenizer = new StringTokenizer(definingDel,
                "@");
        while (stringTokenizer.hasMoreElements()) {
            pageTableNameList.addElement((String) stringTokenizer
                    .nextElement());
        }
        return pageTableNameList;
    }

    /**
     * Creates a Map of integration name vs (page names vs default table names)
     * 
     * @param sIntegrationName
     * @param defLcoConfig
     */
    public Hashtable setDefaultConfigTableValueSettings(String sIntegrationName,Vector defLcoConfig)
    {
        // Wraps the parsed pairs in a single-entry table keyed by the integration, so callers can
        // merge it with putAll. A segment without a table part, such as "Checkin", is skipped. For
        // example, [Checkin$T1, Bad] with IntegA gives {IntegA: {Checkin: T1}}.
        Hashtable defaultConfigTableMap = new Hashtable();
        Hashtable sIntegNameDctTableMap = new Hashtable();
        for (int i=0; i<defLcoConfig.size();i++)
        {
            String pageTableNames = (String)defLcoConfig.elementAt(i);
            StringTokenizer stringTokenizer = new StringTokenizer(pageTableNames,"$");
            String pageName = (String) stringTokenizer.nextElement();
            if(stringTokenizer.hasMoreTokens()) {
                String defaultTableName = (String) stringTokenizer.nextElement();
                defaultConfigTableMap.put(pageName, defaultTableName);                
            }
        }
        sIntegNameDctTableMap.put(sIntegrationName, defaultConfigTableMap);
        return sIntegNameDctTableMap;
    }

    /**
     * Builds one Vector per page with a default table: [pageName, tableName, label key]. The label
     * key is the fixed prefix plus the page name, for example
     * "mcadIntegration.Server.FieldName.Label.Checkin". Pages come in Hashtable order.
     */
    public Vector getLabelPageKeyDefaultTable(String sIntegrationName,String webFormName) {
        Vector uiData = new Vector();
        Hashtable defaultTableDetails = getDefaultTables(sIntegrationName);
        //Adding the labels to be shown in the config table list UI
        String labelData = "";
        String labelKey = "";
        String pageKey = "";
        String sLabelPrefix = "mcadIntegration.Server.FieldName.Label.";
        Enumeration pageNamesEnumeration = defaultTableDetails.keys();
        while (pageNamesEnumeration.hasMoreElements()) {
            String pageName = (String) pageNamesEnumeration.nextElement();
            labelKey = sLabelPrefix + pageName;
            setTableDataForPage(labelKey,uiData,pageName, webFormName, defaultTableDetails);        
        }
        return uiData;
    }

    /**
     * Same three-element rows as getLabelPageKeyDefaultTable, built from the default webform
     * preference.
     */
    public Vector getLabelPageKeyDefaultWebform(String sIntegrationName) {
        Vector uiData = new Vector();
        Hashtable defaultWebformDetails = getWebforms(sIntegrationName);
        //Adding the labels to be shown in the webform list UI
        String labelData = "";
        String labelKey = "";
        String pageKey = "";
        String sLabelPrefix = "mcadIntegration.Server.FieldName.Label.";
        Enumeration pageNamesEnumeration = defaultWebformDetails.keys();
        while (pageNamesEnumeration.hasMoreElements()) {
            String pageName = (String) pageNamesEnumeration.nextElement();
            labelKey = sLabelPrefix + pageName;
            setWebformDataForPage(labelKey,uiData,pageName, defaultWebformDetails);        
        }
        return uiData;
    }

    /**
     * Appends a row only when the page has a default webform. A missing page adds nothing.
     */
    public void setWebformDataForPage(String labelKey,Vector uiData, String pageName,Hashtable defaultWebformDetails) {
        String defaultWebform=""; 

        Vector uiDataDetails= new Vector();

        if(defaultWebformDetails.containsKey(pageName)) {
            defaultWebform = (String)defaultWebformDetails.get(pageName);
            uiDataDetails.addElement(pageName);
            uiDataDetails.addElement(defaultWebform);
            uiDataDetails.addElement(labelKey);
            uiData.addElement(uiDataDetails);
             }
    }

    /**
     * Unlike the webform variant, this always appends a row. When the page has no default table,
     * the form name passed in is used as the table name.
     */
    public void setTableDataForPage(String labelKey,Vector uiData, String pageName, String webFormName,Hashtable defaultTableDetails) {
        String defaultTableName=""; 
        defaultTableName=webFormName;

        Vector uiDataDetails= new Vector();

        if(defaultTableDetails.containsKey(pageName)) {
            defaultTableName = (String)defaultTableDetails.get(pageName);
             }

        uiDataDetails.addElement(pageName);
        uiDataDetails.addElement(defaultTableName);
        uiDataDetails.addElement(labelKey);
        uiData.addElement(uiDataDetails);
    }

    /**
     * Returns null for an unknown name, unlike the per-integration getter, so callers must handle
     * null. isTurnDebugOn treats a missing debug flag as false.
     */
    public String getGlobalPreferenceValue(String attrName) {
        return (String) globalPreferenceNameValMap.get(attrName);
    }

    public void setGlobalPreferenceValue(String attrName, String attrVal) {
        globalPreferenceNameValMap.put(attrName, attrVal);
    }

    /**
     * Gets the GCO mapped to integration name
     * 
     * @param sIntegrationName
     */
    public String getGCONameForIntegration(String sIntegrationName) {
        // Reads the global IntegrationToGCOMapping text, stored whole by setAttributeValue, and
        // extracts the value for one integration. A missing mapping gives an empty string.
        String sGCOMapping = (String) globalPreferenceNameValMap
                .get(getAttrActualName("attribute_IEF-IntegrationToGCOMapping"));
        String sGCOName = "";
        if (sGCOMapping != null) {
            sGCOName = parseAttrVal(sGCOMapping, sIntegrationName);
        }
        return sGCOName;
    }

    /**
     * Finds "integration|" anywhere in the text and returns what follows up to the next newline or
     * to the end. For example, "IntegA|G1\nIntegB|G2" for IntegB gives "G2". The search matches
     * anywhere, so it can also hit the end of a longer name with the same ending.
     */
    private String parseAttrVal(String sFullAttrVal, String sIntegrationName) {

        String strAttrVal = "";
        int nIndx = sFullAttrVal.indexOf(sIntegrationName
                + KEYVALUE_SEP);

        if (nIndx > -1) {
            int nStartIndx = nIndx + sIntegrationName.length()+ KEYVALUE_SEP.length();
            int nEndIndx = sFullAttrVal.indexOf(KEYVALUEPAIR_SEP,nStartIndx);
            if (nEndIndx > -1) {
                strAttrVal = sFullAttrVal.substring(nStartIndx, nEndIndx);
            }else {
                strAttrVal = sFullAttrVal.substring(nStartIndx);
            }
        }
        return strAttrVal;
    }

    /**
     * Returns String of name-value pair which has open-close double quotes
     * around attribute names and values e.g. "name1" "val1" "name2" "val2"
     * 
     * @return String of name-val pair which has open-close double quotes around
     *         attribute names and values
     */
    public String getPreferenceNameValueStringForUpdate() {
        // Writes each attribute as a quoted pair, " \"name\" \"value\"". Per-integration values
        // use the getAttributeValue text. Global and interface values follow. The final trim
        // removes the leading space, giving for example "\"attrA\" \"IntegA|true\" \"attrB\"
        // \"x\"".
        StringBuffer strbuf = new StringBuffer();
        String strAttrName = "";
        for (Iterator iterator = preferenceNameValMap.keySet().iterator(); iterator
                .hasNext();) {
            strAttrName = (String) iterator.next();
            String strAttrVal = getAttributeValue(strAttrName);
            strbuf.append(" ");
            strbuf.append("\"");
            strbuf.append(strAttrName);
            strbuf.append("\" ");
            strbuf.append("\"");
            strbuf.append(strAttrVal);
            strbuf.append("\"");
        }
        // An empty global or interface table adds only spaces here, and the trim removes them only
        // at the ends of the whole string.
        strbuf.append(" ");
        strbuf
                .append(getNameValueStringForUpdate(globalPreferenceNameValMap));
        strbuf.append(" ");
        strbuf.append(getNameValueStringForUpdate(interfaceAttrNameValMap));
        return strbuf.toString().trim();
    }

    /**
     * Same quoted-pair format for a flat table. Values are written as stored, with no escaping of
     * quotes.
     */
    private String getNameValueStringForUpdate(Hashtable attrNameValTable) {
        StringBuffer strbuf = new StringBuffer();
        String strAttrName = "";
        for (Iterator iterator = attrNameValTable.keySet().iterator(); iterator
                .hasNext();) {
            strAttrName = (String) iterator.next();
            String strAttrVal = (String) attrNameValTable.get(strAttrName);
            strbuf.append(" ");
            strbuf.append("\"");
            strbuf.append(strAttrName);
            strbuf.append("\" ");
            strbuf.append("\"");
            strbuf.append(strAttrVal);
            strbuf.append("\"");
        }
        return strbuf.toString().trim();
    }

    /**
     * Always returns the fixed name "DefaultWorkingSet".
     */
    public String getCurrentWorkingSet() {
        return workingSetFileName;
    }

    /**
     * Parses "integ|gco" newline records into a table, leaving out names that appear in the
     * excluded-integrations text. Each record must contain "|", or substring throws. For example,
     * with exclusions "IntegA", "IntegA|G1\nIntegB|G2" gives {IntegB: G2}.
     */
    public Hashtable getIntegrationNameGCONameMapping() {
        Hashtable integrationGCOHashtable = new Hashtable();
        String integrationGCOMapping = getGlobalPreferenceValue(getAttrActualName("attribute_IEF-IntegrationToGCOMapping"));
        if (integrationGCOMapping != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(
                    integrationGCOMapping, KEYVALUEPAIR_SEP);
            String strKeyValuePair = "";
            String integrationName = "";
            String sGCOName = "";
            while (stringTokenizer.hasMoreTokens()) {
                strKeyValuePair = stringTokenizer.nextToken();
                integrationName = strKeyValuePair.substring(0,
                        strKeyValuePair.indexOf(KEYVALUE_SEP));
                sGCOName = strKeyValuePair.substring(strKeyValuePair
                        .indexOf(KEYVALUE_SEP)
                        + KEYVALUE_SEP.length());
                // This is a plain text containment test on the trimmed exclusion string, so
                // "Integ" is also skipped when the exclusions contain "IntegA".
                if (!(ignoreIntegrations.indexOf(integrationName) < 0)) {
                    continue;
                }
                integrationGCOHashtable.put(integrationName, sGCOName);
            }

        }

        return integrationGCOHashtable;

    }
    
    public String getPreferredIntegrationNameFromLCO() {
    	return getGlobalPreferenceValue(getAttrActualName("attribute_IEF-PreferredIntegrationName"));
    }

    /**
     * Same parsing as getIntegrationNameGCONameMapping, without the exclusion filter.
     */
    public Hashtable getIntegrationNameGCONameMappingForAll() {
        Hashtable integrationGCOHashtable = new Hashtable();
        String integrationGCOMapping = getGlobalPreferenceValue(getAttrActualName("attribute_IEF-IntegrationToGCOMapping"));
        if (integrationGCOMapping != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(integrationGCOMapping,KEYVALUEPAIR_SEP);
            String strKeyValuePair = "";
            String integrationName = "";
            String sGCOName = "";

            while (stringTokenizer.hasMoreTokens()) {
                strKeyValuePair = stringTokenizer.nextToken();
                integrationName = strKeyValuePair.substring(0, strKeyValuePair.indexOf(KEYVALUE_SEP));
                sGCOName = strKeyValuePair.substring(strKeyValuePair.indexOf(KEYVALUE_SEP)+ KEYVALUE_SEP.length());
                integrationGCOHashtable.put(integrationName, sGCOName);
            }

        }

        return integrationGCOHashtable;

    }

    /**
     * super.clone copies every field by reference. The four tables reassigned below are replaced
     * with copies. The type-policy, renamed-file, directory-alias, exclusion, attribute-name and
     * config-page tables stay shared with the original.
     */
    public Object clone() {
        Object clonedObj = null;
        try {
            // This class implements Cloneable, so Object.clone does not throw here.
            clonedObj = super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore..this exception isn't going to happen
        }

        ((MCADLocalConfigObject) clonedObj)
                .setPreferenceNameValMap(getClonedPreferenceNameValMap());
        ((MCADLocalConfigObject) clonedObj)
                .setGlobalPreferenceNameValMap((Hashtable) ((MCADLocalConfigObject) this).globalPreferenceNameValMap
                        .clone());
        // setting the cloned object attr
        ((MCADLocalConfigObject) clonedObj)
                .setIntegInterfaceAttributeListMapForClone(getClonedintegrationAttributeListMap());
        ((MCADLocalConfigObject) clonedObj)
                .setInterfaceAttrNameValMap((Hashtable) ((MCADLocalConfigObject) this).interfaceAttrNameValMap
                        .clone());

        // The global and interface value tables are copied one level deep, which is enough because
        // their values are Strings.
        return clonedObj;
    }

    public String getUserDirectoryAliasMode(String sIntegrationName) {

        String strAliasMode = "not allowed";
        String sAliasModeAttributeValue = getPreferenceValueForIntegration(
                sIntegrationName,
                getAttrActualName("attribute_IEF-UserDirectoryAlias-Mode"));

        if (sAliasModeAttributeValue != null) {
            strAliasMode = sAliasModeAttributeValue;
        } else {
            System.out
                    .println("Null attribute received for the LCO attribute : "
                            + getAttrActualName("attribute_IEF-UserDirectoryAlias-Mode"));
        }
        return strAliasMode;
    }

    public String getIEFBackGroundCheckinDirectory(String sIntegrationName) {
        return getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_IEF-BackgroundCheckinDirectory"));
    }

    public void setIEFBackGroundCheckinDirectory(String sDirectory) {

    }

    /**
     * Each record's alias key replaces any earlier table under that key. A record without "|"
     * stores an empty table for its key.
     */
    private void createUserDirAliasMap(String attrVal) {
        StringTokenizer tkRecord = new StringTokenizer(attrVal, KEYVALUEPAIR_SEP);
        //attrVal passed here is like -
        //<UserDirAlias>|<PW>=c:\,<Cadam>=d:\...etc.\n....etc,
        while (tkRecord.hasMoreElements()) {
            String strRecord = (String) tkRecord.nextElement();
            //now strRecord has this record
            //<UserDirAlias>|<PW>=c:\,<Cadam>=d:\...etc
            StringTokenizer stk = new StringTokenizer(strRecord,
                    KEYVALUE_SEP);
            String strKeyName = "";
            if (stk.hasMoreElements()) {
                strKeyName = (String) stk.nextElement();
                // strKeyName is <UserDirAlias>
                Hashtable localTable = new Hashtable();
                if (stk.hasMoreElements()) {
                    String strMappingDefinition = (String) stk.nextElement();
                    //strMappingDefinition is <PW>=c:\,<Cadam>=d:\...etc
                    StringTokenizer stk1 = new StringTokenizer(
                            strMappingDefinition, DATA_SEP);
                    while (stk1.hasMoreElements()) {
                        String strTupple = (String) stk1.nextElement();
                        //strTupple = <PW>=c:\
                        StringTokenizer tk = new StringTokenizer(strTupple, "=");
                        if (tk.hasMoreElements()) {
                            String strToolType = (String) tk.nextElement();
                            //strToolType = <PW>
                            String strClientMapping = (String) tk.nextElement();
                            //strClientMapping = c:\
                            localTable.put(strToolType, strClientMapping);
                        }
                    }
                }
                // Entries are added to the existing alias table, not to a fresh one, so aliases
                // not named in this value remain.
                userDirAliasIntegrationMap.put(strKeyName, localTable);
            }
        }
    }

    /**
     * Replaces the alias table by reference, so the caller's table and this object share entries
     * afterwards.
     */
    public void setUserDirAliasMap(Hashtable lstUsrDrvAliases) {
        userDirAliasIntegrationMap = lstUsrDrvAliases;
    }

    public Hashtable getUserDirAliasMap() {
        return userDirAliasIntegrationMap;
    }

    public String getDefaultExpandLevel(String sIntegrationName) {
        return getPreferenceValueForIntegration(sIntegrationName,
                getAttrActualName("attribute_IEF-DefaultExpandLevel"));
    }

    public String getWSFileTimeStamp() {
        return WSFileTimeStamp;
    }

    public void setWSFileTimeStamp(String timeStamp) {
        WSFileTimeStamp = timeStamp;
    }

    /**
     * Must be called before any flag or value getter or any parsing in setAttributeValue. Until
     * then every symbolic name resolves to an empty string.
     */
    public void setAttrActualNameTable(Hashtable attributeSymbolicActualTable) {
        _mxAttrSymbolicNameActualNameTable = attributeSymbolicActualTable;
    }

    /**
     * Returns an empty string for an unmapped symbolic name. Lookups made with it then find only
     * values stored under that empty name.
     */
    public String getAttrActualName(String attrSymbName) {
        String attrActualName = "";
        if (_mxAttrSymbolicNameActualNameTable.containsKey(attrSymbName)) {
            attrActualName = (String) _mxAttrSymbolicNameActualNameTable
                    .get(attrSymbName);
        }
        return attrActualName;
    }

}
