/*
 * Holds a CAD integration's global settings in memory. String setters parse newline-separated
 * 'key|value,value' text into Hashtables of Vectors, Boolean flags and name lists, and query
 * methods answer type, format, relationship, attribute and preference lookups from those tables.
 * getXmlNode runs the reverse path: it turns each table back into the same text through the
 * *ToString helpers and wraps each one in an attribute node of a 'gsettings' XML tree. Actual
 * attribute names come from the table given to setAttrActualNameTable, so that table has to be set
 * before getXmlNode or the preference parsers run. Several lookups cache answers in fields that
 * the setters never clear, so the mapping setters belong before the first query.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class MCADGlobalConfigObject implements Serializable
{
    // declarations
    private Hashtable _MCADMxBusTypeMapper = null;
    /**
     * Key to a two-element Vector [direction, relationship name], filled by setRelationshipMap.
     * Element 0 is read as the direction and element 1 as the name everywhere in this class.
     */
    private Hashtable _MCADTypeRelMap = null;
    /**
     * Type to its list of policies. The first element is what getDefaultPolicyForType returns, and
     * the keys are what isMCADType tests.
     */
    private Hashtable _MxTypePolicyMap = null;
    private Hashtable _MxTypeChangeMap = null;

    /**
     * Keyed by 'first|second' as built in setTypeFormatMap, each value a one-element Vector
     * holding a format. Prefix lookups on 'first|' give the formats and types of a CAD type.
     */
    private Hashtable _MCADTypeFormatMap = null;
    private Hashtable _CADMxAttributesMap = null;
    private Hashtable _MxCADAttributesMap = null;
    /**
     * Key 'type,relationship' (or 'all,relationship') to [direction, attribute]. Read by
     * getAttribute and isValuePresentInMxCADRelAttributesMap.
     */
    protected Hashtable _CADMxRelAttributesMap = null;
    /**
     * Same kind of key, but each value is a Vector of [direction, attribute] Vectors, so one key
     * can carry several lines. getAttributeFromRelMap reads only the first pair.
     */
    private Hashtable _MxCADRelAttributesMap = null;
    /**
     * Relationship key to its class names. Class queries look up the same key in _MCADTypeRelMap,
     * so every key here is expected to be a key there too.
     */
    private Hashtable _MxRelationshipClassMap = null;
    /**
     * CAD type to its derived output names, filled by setCadTypeDependentDocMap and flattened by
     * getUniqueDependentDocs.
     */
    private Hashtable m_MxCadTypeToDerivedOutputMapping = null;
    private Hashtable _MxFeatureJPOMap = null;
    private Hashtable _MxDerivedOutputParameterObjTypeMap = null;
    private Hashtable _MxDefaultParameterObjectMap = null;
    private Hashtable _MxTypeClassMap = null;
    private Hashtable _MxRecognitionProgramMap = null;
    private Hashtable _TypeTemplateMap = null;
    private Hashtable _MxTypeCorrespondingType = null;
    private Hashtable _PolicyFinalizationStateMap = null;
    private Hashtable _PolicyReleasedStateMap = null;
    /**
     * Entity name to a plain String of characters rather than a Vector, which is why getXmlNode
     * writes it with HashtableToStringForSingleValue.
     */
    private Hashtable _EntityTypeUnsupportedCharMappingMap = null;

    // Boolean values
    private Boolean _bEnableMajorRevCreation;
    private Boolean _bDisableConfigurations;
    private Boolean _bUseLateralViewMustInCheckout;
	private Boolean _bExpandedSubComponent;
	private Boolean _bCreateDerivedOutputObj;
    private Boolean _bFileReadOnlyBehaviour;
    private Boolean _bObjectAndFileNameDifferent;
    private String m_CSELaunchBinaryDetails;

    private Boolean _bRenameFileInServer;
    private Boolean _bEnableHashcodeComputation;
    private Boolean _bEnableDefaultFileModificationStamp;

    private Boolean _bUniqueInstanceNameInDB;
    private Boolean _bPurgeAllMinorsDuringFinalization;
    private Boolean _bCreateVersionObjects;
    private Boolean _bAssignCADModelNameFromPart;
    private Boolean _bEBOMSynchOnDesignCreation;
    private Boolean _bAllowLeapFroggingInCheckin;
    private Boolean _isEnforceLockLocation;
    private Boolean _bAttributeBasedConfigurations;
    private Boolean _bAttribureBasedFinalization;
    private Boolean _bConfigUIEnabled;
    private Boolean _bEnableAutoRecognition;
    private String m_AcquireLockOnCheckin;
    private String _sCheckinRevisionBehavior;


    // IEFPart -> MCAD attribute mapping
    private Hashtable IEFPartCADRelAttrMapping = null;
    private Hashtable IEFPartCADObjectAttrMapping = null;
    /**
     * Starts as false through autoboxing and is replaced with a new Boolean by its setter. Its
     * getter returns the Boolean object, while the other flags have getters that unbox to a
     * primitive.
     */
    private Boolean _bCheckClassifyAttrForXSStampComputation = false;
    // Vector values
    private Vector _AdminTables = null;
    private Vector _ModificationEvents = null;
    private Vector _WebForms;
    private Vector _UserExitRegisteredEvents;
    private Vector _MappedInterfaceAttributes;
    // Map values
    private Hashtable _ExcludedTypeMap = null;
    /**
     * These start as null here and receive real Boolean values in the constructor, which their
     * getters need before they can unbox.
     */
    private Boolean _bEnableRapidFileAccess = null;
    private Boolean _bUsePreviousObjectStore = null;
    private Boolean _bEnableBatchProcessorForRename = null;
    private Boolean _bCheckUUIDConflict;
    private Boolean _bBackgroundCheckin;
    /**
     * The constructor sets this flag from an empty string, which Boolean parses as false.
     */
    private Boolean _bCheckObsoleteAcrossRevisions = null;
	private Boolean _bPromoteUnRequiredRef = null;
    private Hashtable _MxTypeRestrictedFeatureMap = null;
    private Hashtable cadTypeFormatsMap = null;
    private Hashtable _MCADFamilyInstanceMap = null;
    private Hashtable _IEFAutoNameSeries = null;
    private Hashtable _MxCadToLRDMap = null;
    private Hashtable _CADMxExtensionAttributesMap = null;
    // String values
    private String _sCSEName             = null;
    private String _sNotificationCriteriaJPO   = null;
    /**
     * Raw characters as set. getNonSupportedCharacters returns them escaped and space-separated,
     * while getXmlNode writes this raw text.
     */
    protected String _sNonSupportedCharacters   = null;
    private String _sEBOMRefDesignator       = null;
    private String _preferencePageLayoutJPOName = null;
    private String _sEBOMRegistryTNR  = null;
    private String _sMassPromoteRegistryTNR  = null;
    private String _sSourceDetails      = null;
    private String _sUUIDConflictAdminRole = null;
	private String _sEBOMProxyJPOName  = null;
    /**
     * Holds a String, not a Boolean, and is 'Next' after construction.
     */
    private String _bTargetRevOptionForSave    = null;

	private String _sSetDefaultFamRevMode = null;
	private String _sNamingStrategy = null;

    /**
     * Free-form name to String value pairs. getXmlNode writes them as a 'customattributes' child
     * only when the table is non-empty, and isUnsupportedExtension reads its extension list from
     * here.
     */
    protected Hashtable customAttributesTable = null;
    /**
     * Preference name to its raw '(type)value' text. setPreferenceValue removes the leading
     * 'IEF-Pref-' before storing.
     */
    private Hashtable _preferenceNameValMap = null;
    // cache: relationship class -> (relationship name -> direction)
    Hashtable _mxRelsOfClass = new Hashtable();
	//Map for symbolic Name : Actual Name
    Hashtable _mxSymbolicNameActualName = new Hashtable();

    /**
     * Symbolic attribute name, such as 'attribute_IEF-AdminTables', to the actual name. getXmlNode
     * and the preference parsers resolve every name through it, and an unknown name gives an empty
     * string.
     */
    private Hashtable _mxAttrSymbolicNameActualNameTable = new Hashtable();
    /**
     * Separators of the settings text: lines split on newline, a key from its values on '|', and
     * values on ','. '@' splits the page entries of the config preferences, and '$' splits a page
     * from its table or web form. StringTokenizer treats each one as a single delimiter character
     * and drops empty tokens.
     */
    private final String KEYVALUEPAIR_SEP = "\n";
    private final String KEYVALUE_SEP = "|";
    private final String DATA_SEP = ",";
    private final String PAGENAME_SEP = "@";
    private final String TABLENAME_SEP = "$";

     //Features
    public static final String FEATURE_EBOMSYNCHRONIZE = "EBOMSynchronize";
    public static final String FEATURE_FINALIZE = "Finalize";
    public static final String FEATURE_UNDOFINALIZE = "UndoFinalize";
    public static final String FEATURE_PURGE = "Purge";
    public static final String FEATURE_RENAME = "Rename";
    public static final String FEATURE_OPEN = "OpenFromWeb";
    public static final String FEATURE_SAVEAS = "SaveAs";
    /**
     * Lowercase, unlike PAGE_CHECKOUT ('Checkout'). Feature checks such as
     * isFeatureForTypeRestricted use Vector.contains, which is case-sensitive, so the exact
     * spelling matters.
     */
    public static final String FEATURE_CHECKOUT = "checkout";
    public static final String FEATURE_QUICKCHECKOUT = "QuickCheckout";
    public static final String DEFAULT_OPERATION = "default";
    public static final String FEATURE_CHECKIN = "Checkin";
    public static final String FEATURE_LOCK_UNLOCK = "LockUnLock";
    public static final String FEATURE_RECOGNIZE_VERSION = "RecognizeVersion";
    public static final String FEATURE_DESIGN_CHANGE_REPORT = "DesignChangeReport";
    public static final String FEATURE_VERSIONS_CLIENT = "VersionsClient";
    public static final String FEATURE_VERSIONS_SERVER = "VersionsServer";
    public static final String FEATURE_RELATED_DRAWINGS = "RelatedDrawings";
    public static final String FEATURE_RELATED_MODELS = "RelatedModels";
    public static final String FEATURE_WHERE_USED = "WhereUsed";
    public static final String FEATURE_REVISIONS = "Revisions";
    public static final String FEATURE_RELATED_ITEMS = "RelatedItems";
    public static final String FEATURE_NAVIGATE = "Navigator";
    public static final String FEATURE_MY_LOCKED_OBJECTS = "MyLockedObjects";
    public static final String FEATURE_SEARCH = "Search";
    public static final String FEATURE_ATTRIBSYNCH = "AttribSynch";
    public static final String FEATURE_START_DESIGN = "StartDesign";
    public static final String FEATURE_RECENTLY_ACCESSED_PARTS = "RecentlyAccessedParts";
    public static final String FEATURE_LOGIN = "Login";
    public static final String FEATURE_WORKSPACE = "Workspace";
    public static final String FEATURE_RELATED_PARTS = "RelatedParts";
	public static final String FEATURE_RELATED_INSTANCES = "Instances";
	public static final String FEATURE_STRUCTURE_COMPARISON = "StructureComparison";
    public static final String FEATURE_CONNECT = "Connect";
    public static final String FEATURE_DERIVED_OUTPUT = "DerivedOutput";
    public static final String FEATURE_PROMOTE = "Promote";
    public static final String FEATURE_DEMOTE = "Demote";
    public static final String FEATURE_BASELINE = "Baseline";
    public static final String FEATURE_DELETE = "Delete";
    public static final String FEATURE_PREFERENCES = "Preferences";
    public static final String FEATURE_BATCHPROCESSOR = "BatchProcessor";
    public static final String FEATURE_CREATE_CAD_STRUCTURE = "CreateCADStructure";
    public static final String FEATURE_REPLACE = "Replace";
    public static final String FEATURE_COLLECTIONS = "Collections";


    /**
     * Page names. Some share their string with a feature name: PAGE_FINALIZE and FEATURE_PROMOTE
     * are both 'Promote', and PAGE_CHECKIN equals FEATURE_CHECKIN.
     */
    public static final String PAGE_OPEN = "Open";
    public static final String PAGE_SAVE = "Save";
    public static final String PAGE_PROPERTIES = "Properties";
    public static final String PAGE_CHECKIN = "Checkin";
    public static final String PAGE_CHECKOUT = "Checkout";
    public static final String PAGE_LOCKUNLOCK = "LockUnlock";
    public static final String PAGE_RECOGNIZE_VERSION  = "RecognizeVersion";
    public static final String PAGE_FINALIZE = "Promote";
    public static final String PAGE_SAVEAS = "SaveAs";
    public static final String PAGE_DESIGN_CHANGE_REPORT = "DesignChangeReport";
    public static final String PAGE_PURGE = "Purge";
    public static final String PAGE_VERSIONS_CLIENTSIDE = "VersionsClient";
    public static final String PAGE_DERIVED_OUTPUT = "DerivedOutput";
    public static final String PAGE_VERSIONS_SERVERSIDE = "VersionsServer";
    public static final String PAGE_RELATED_DRAWINGS = "RelatedDrawings";
    public static final String PAGE_RELATED_MODELS = "RelatedModels";
    public static final String PAGE_WHERE_USED = "WhereUsed";
    public static final String PAGE_REVISIONS = "Revisions";
    public static final String PAGE_RELATED_ITEMS = "RelatedItems";
    public static final String PAGE_NAVIGATOR = "Navigator";
    public static final String PAGE_MY_LOCKED_OBJECTS = "MyLockedObjects";
    public static final String PAGE_SEARCH_RESULTS = "SearchResults";
    public static final String PAGE_COLLECTIONS = "Collections";
    public static final String PAGE_START_DESIGN="StartDesign";
    public static final String PAGE_EBOMSYNCH = "EBOMSynchronize";
    public static final String PAGE_RECENTLY_ACCESSED_PARTS = "RecentlyAccessedParts";

    HashSet _unsupportedExtensionSet = null;
    String _unsupportedExtensions = null;

    /**
     * Constructor
     */
    public MCADGlobalConfigObject()
    {
        // Every table is created empty, so lookups made before any setter find nothing rather than
        // hitting a null table. _ExcludedTypeMap is the exception: it stays null until
        // setExcludedTypeMap, and isExcludedType checks for that.
        _MCADMxBusTypeMapper = new Hashtable();
        _MCADTypeRelMap = new Hashtable();
        _MxTypePolicyMap = new Hashtable();
        _MCADTypeFormatMap = new Hashtable();
        m_MxCadTypeToDerivedOutputMapping = new Hashtable();
        _CADMxAttributesMap = new Hashtable();
        _MxCADAttributesMap = new Hashtable();
        _CADMxRelAttributesMap = new Hashtable();
        _MxCADRelAttributesMap = new Hashtable();
        _MxRelationshipClassMap = new Hashtable();
        customAttributesTable = new Hashtable();
        _MxFeatureJPOMap = new Hashtable();
        _MxDerivedOutputParameterObjTypeMap = new Hashtable();
        _MxDefaultParameterObjectMap = new Hashtable();
        _MxTypeClassMap = new Hashtable();
        _MxRecognitionProgramMap = new Hashtable();
        _preferenceNameValMap = new Hashtable();
        _TypeTemplateMap = new Hashtable();
        _PolicyFinalizationStateMap = new Hashtable();
        _PolicyReleasedStateMap = new Hashtable();
        _MxTypeChangeMap = new Hashtable();
        _MxTypeCorrespondingType = new Hashtable();
        _EntityTypeUnsupportedCharMappingMap = new Hashtable();

        // new Boolean(String) is true only for 'true' in any letter case. The flag setters
        // therefore turn every other text, null included, into false. By default, expanded
        // subcomponents, server-side rename, hashcode computation, unique instance names, version
        // objects, leapfrogging, UUID conflict checks, auto recognition, attribute-based
        // configurations and promoting unrequired references start as true.
        _bEnableMajorRevCreation = new Boolean(false);
        _bDisableConfigurations = new Boolean(false);
        _bUseLateralViewMustInCheckout = new Boolean(false);
		_bExpandedSubComponent = new Boolean(true);
        _bRenameFileInServer = new Boolean(true);
        _bCreateDerivedOutputObj = new Boolean(false);
        _bFileReadOnlyBehaviour = new Boolean(false);
        _bObjectAndFileNameDifferent = new Boolean(false);
        _bAssignCADModelNameFromPart = new Boolean(false);
        _bEBOMSynchOnDesignCreation = new Boolean(false);
        _isEnforceLockLocation = new Boolean(false);
        _bAttributeBasedConfigurations = new Boolean(true);
        _bAttribureBasedFinalization = new Boolean(false);
        _bConfigUIEnabled = new Boolean(false);
        _bEnableAutoRecognition = new Boolean(true);
        m_AcquireLockOnCheckin = "";
        _sCheckinRevisionBehavior = "";

        _sCSEName = "";
        _sNotificationCriteriaJPO = "";
        _sNonSupportedCharacters = "";
        _sEBOMRefDesignator = "";
        m_CSELaunchBinaryDetails = "";

        _bEnableHashcodeComputation = new Boolean(true);
        _bEnableDefaultFileModificationStamp = new Boolean(false);
        _preferencePageLayoutJPOName = "";
        _sEBOMRegistryTNR = "";
        _sMassPromoteRegistryTNR = "";
        _bUniqueInstanceNameInDB = new Boolean(true);
        _sSourceDetails = "";
        _bPurgeAllMinorsDuringFinalization = new Boolean(false);
        _bCreateVersionObjects  = new Boolean(true);

        // These are only initial capacities. The Vectors start empty and grow as the list setters
        // append to them.
        _AdminTables = new Vector(4);
        _ModificationEvents = new Vector(7);
        _WebForms = new Vector(4);
        _UserExitRegisteredEvents = new Vector();

        _bEnableRapidFileAccess = new Boolean(false);
        _bBackgroundCheckin = new Boolean(false);
        _bUsePreviousObjectStore = new Boolean(false);
        _bEnableBatchProcessorForRename = new Boolean(false);
		_sEBOMProxyJPOName = "";
        _bAllowLeapFroggingInCheckin = new Boolean(true);
        _bCheckUUIDConflict = new Boolean(true);
        _sUUIDConflictAdminRole = "";
        // An empty string parses as false, so checking obsolete objects across revisions starts
        // switched off.
        _bCheckObsoleteAcrossRevisions = new Boolean("");
        IEFPartCADRelAttrMapping = new Hashtable();
        IEFPartCADObjectAttrMapping = new Hashtable();
        _MappedInterfaceAttributes = new Vector();
        _MxTypeRestrictedFeatureMap = new Hashtable();
        cadTypeFormatsMap = new Hashtable();
        _unsupportedExtensionSet = new HashSet();
        _unsupportedExtensions   = "";
        _bPromoteUnRequiredRef = new Boolean(true);
        _bTargetRevOptionForSave = "Next";
        _MCADFamilyInstanceMap = new Hashtable();
        _IEFAutoNameSeries = new Hashtable();
        _MxCadToLRDMap  = new Hashtable();
        _sSetDefaultFamRevMode = "";
        _sNamingStrategy = "";
        _CADMxExtensionAttributesMap = new Hashtable();
       _bCheckClassifyAttrForXSStampComputation = new Boolean(false);
    }


    /**
     * Returns the stored Vector itself, so a caller's changes reach the table. An unmapped CAD
     * type gives null, not an empty Vector.
     */
    public Vector getMappedBusTypes(String sCADType)
    {
        return (Vector)_MCADMxBusTypeMapper.get(sCADType);
    }

    /**
     * Same contract as getMappedBusTypes: it returns the live list, or null for an unmapped CAD
     * type.
     */
    public Vector getMappedDependentDocs(String sCADType)
    {
        return (Vector)m_MxCadTypeToDerivedOutputMapping.get(sCADType);
    }

    public Enumeration getAvailableCADTypesForDepDoc()
    {
        return m_MxCadTypeToDerivedOutputMapping.keys();
    }


    /*
     * converts a vector with comma separated values to a string
     */
    private String VectorToString(Vector vec)
    {
        // Each element is followed by a comma, including the last: ['a','b'] gives 'a,b,', and an
        // empty Vector gives ''. Every element must be a String, or the cast throws
        // ClassCastException.
        Enumeration e = vec.elements();
        StringBuffer v = new StringBuffer();
        String sDelim = ",";
        while (e.hasMoreElements())
        {
            String sTemp = (String)e.nextElement();
            v.append(sTemp);
            v.append(sDelim);
        }

        return v.toString();
    }

    /*
     * converts a vector (with given delimiter) to String
     */
    private String VectorToString(Vector vec, String delim)
    {
        // Works like the comma version but with a caller-chosen delimiter, again trailing:
        // ['e1','e2'] with ' ' gives 'e1 e2 '.
        Enumeration e = vec.elements();
        StringBuffer v = new StringBuffer();

        while (e.hasMoreElements())
        {
            String sTemp = (String)e.nextElement();
            v.append(sTemp);
            v.append(delim);
        }

        return v.toString();
    }

    /*
     * converts a String to Vector with comma separated values
     */
    private Vector StringToVector(String vString)
    {
        // Empty tokens are dropped and tokens are not trimmed: 'a,,b ' gives ['a', 'b ']. An empty
        // string gives an empty Vector.
        StringTokenizer s = new StringTokenizer(vString, ",");
        Vector v = new Vector();
        while (s.hasMoreTokens())
        {
            v.addElement(s.nextToken());
        }
        return v;
    }

    /*
     * returns all the configured dependent docs
     */
    public Vector getUniqueDependentDocs()
    {
        // Flattens every derived output list into one comma string and splits it again, keeping
        // the first occurrence of each name. For example, {X:[a,b], Y:[b,c]} produces
        // 'a,b,,b,c,,', whose non-empty tokens give [a,b,c]. The order follows Hashtable
        // enumeration, so it can differ between tables with the same content.
        Enumeration e = m_MxCadTypeToDerivedOutputMapping.elements();
        StringBuffer s = new StringBuffer();
        String sDelim = ",";
        while (e.hasMoreElements())
        {
            Vector v = (Vector)e.nextElement();
            s.append(this.VectorToString(v));
            s.append(sDelim);
        }
        StringTokenizer st = new StringTokenizer(s.toString(), sDelim);

        Vector vec = new Vector(10);

        while (st.hasMoreTokens())
        {
            String sTemp = (String)st.nextToken();
            // contains scans the Vector linearly, so removing duplicates costs time quadratic in
            // the number of names.
            if (!vec.contains(sTemp))
                vec.addElement(sTemp);
        }

        return vec;
    }

    public boolean setBusTypeMap(String sAttrVal)
    {
        // Always returns true, because createMapFromString prints parse errors instead of
        // reporting them. The line 'CADModel|Type A,Type B' maps CADModel to [Type A, Type B], and
        // a later line with the same key replaces that list.
        boolean bReturnVal = true;
        // Add the bus type mapping to the hashtable
        this.createMapFromString(sAttrVal, this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP, this.DATA_SEP, _MCADMxBusTypeMapper);
        return bReturnVal;
    }
   /**
     *
     * @param sAttrVal : relationship to class mapping
     * @return
     */
    public boolean setRelationshipClassMap(String sAttrVal)
    {
        // Parses the 'key|class1,class2' lines itself, rather than through createMapFromString, so
        // it can rewrite one class name on the way. Lines without a value part are skipped, and
        // for a repeated key the last line wins.
        boolean bReturnVal = true;
        String sKeyValPairSep = this.KEYVALUEPAIR_SEP;
        String sKeyValSep = this.KEYVALUE_SEP;
        String sDataSep = this.DATA_SEP;

        StringTokenizer s = new StringTokenizer(sAttrVal, sKeyValPairSep);

        String sKeyValPair = "";

        // process all key value pairs
        while (s.hasMoreTokens())
        {
            sKeyValPair = s.nextToken();
            StringTokenizer sVal = new StringTokenizer(sKeyValPair, sKeyValSep);
            if (sVal.hasMoreTokens())
            {
                String sType = sVal.nextToken().trim();
                if (sVal.hasMoreTokens())
                {
                    Vector vec = new Vector();
                    String sVals = sVal.nextToken().trim();
                    StringTokenizer sData = new StringTokenizer(sVals, sDataSep);
                    while(sData.hasMoreTokens())
                    {
                        String sRelName = sData.nextToken().trim();
                        // The class ExternalReferenceLike is stored under the spelling
                        // ExternalRefereneLike. isRelationshipOfClass applies the same rewrite to
                        // stored names before comparing, so a caller asking about this class
                        // matches only with the second spelling.
                        if ("ExternalReferenceLike".equals(sRelName))
                        {
                            sRelName = "ExternalRefereneLike";
                        }
                        vec.addElement(sRelName);
                    }
                    _MxRelationshipClassMap.put(sType, vec);
                }
            }
        }
        return bReturnVal;
    }

    /**
     *
     * @param sAttrVal : mapping of MCAD to Matrix format
     * @return
     */
    public boolean setTypeFormatMap(String sAttrVal)
    {
        // Each line must read 'first|second,format'. It stores key 'first|second' with the value
        // [format]. For 'A|B,fmt', getFormatsForType('B','A') returns 'fmt' and
        // getFormatForCADType('A') includes it. A line missing a token throws
        // NoSuchElementException out of this method, because nothing here catches it.
        boolean bReturnVal = true;
        String sKeyValPairSep = this.KEYVALUEPAIR_SEP;
        String sKeyValSep = this.KEYVALUE_SEP;
        String sDataSep = this.DATA_SEP;

        StringTokenizer s = new StringTokenizer(sAttrVal, sKeyValPairSep);

        String sKeyValPair = "";
        while (s.hasMoreTokens())
        {
            sKeyValPair = s.nextToken();
    		StringTokenizer sVal = new StringTokenizer(sKeyValPair, sKeyValSep);
            // Whatever the variable names say, the prefix lookups treat this first token as the
            // CAD type and the token after '|' as the business type.
            String sBusType = sVal.nextToken().trim();
            String sAttrs = sVal.nextToken().trim();
            StringTokenizer st = new StringTokenizer(sAttrs, sDataSep);

            String sCADType = st.nextToken().trim();
            String sFormatName = st.nextToken().trim();

            Vector vec = new Vector();
            vec.addElement(sFormatName);

            // The '|' kept inside the key is what typeFormatMapToString writes back and what the
            // 'first|' prefix matches depend on.
            _MCADTypeFormatMap.put(sBusType + sKeyValSep + sCADType, vec);
        }
        return bReturnVal;
    }

    public boolean setCadTypeDependentDocMap(String sAttrVal)
    {
        // A line 'cad|d1,d2' maps cad to [d1, d2], and a key with no '|' part maps to an empty
        // Vector. sCADType lives outside the loop, so a line with no tokens at all, such as a lone
        // '|', reuses the key of the previous line.
        boolean bReturnVal = true;
        String sKeyValPairSep = this.KEYVALUEPAIR_SEP;
        String sKeyValSep = this.KEYVALUE_SEP;

        StringTokenizer s = new StringTokenizer(sAttrVal, sKeyValPairSep);

        String sKeyValPair = "";
        Vector vec = null;
        Vector vec1 = null;
        String sCADType = null;
        while (s.hasMoreTokens())
        {
            sKeyValPair = s.nextToken();
            StringTokenizer sKeyVal = new StringTokenizer(sKeyValPair, sKeyValSep);

            if (sKeyVal.hasMoreTokens())
            {
                // Get Cad type
                sCADType = sKeyVal.nextToken().trim();
            }

            String sVal = "";
            if (sKeyVal.hasMoreTokens())
            {
                // Get sub elements
                sVal = sKeyVal.nextToken().trim();
            }
            m_MxCadTypeToDerivedOutputMapping.put(sCADType, this.StringToVector(sVal));
        }
        return bReturnVal;
    }

    public boolean setRelationshipMap(String sAttrVal)
    {
        // Each line must be 'key|direction,relationship'. getRelationshipDirection reads the
        // direction at index 0 and getRelationshipName reads the relationship at index 1. Missing
        // tokens throw NoSuchElementException out of the method, and for a repeated key the last
        // line wins.
        boolean bReturnVal = true;
        String sKeyValPairSep = this.KEYVALUEPAIR_SEP;
        String sKeyValSep = this.KEYVALUE_SEP;

        StringTokenizer s = new StringTokenizer(sAttrVal, sKeyValPairSep);

        String sKeyValPair = "";
        while (s.hasMoreTokens())
        {
            sKeyValPair = s.nextToken();
    		StringTokenizer sVal = new StringTokenizer(sKeyValPair, sKeyValSep);
            String sType = sVal.nextToken().trim();
            String sAttrs = sVal.nextToken().trim();
            StringTokenizer st = new StringTokenizer(sAttrs, ",");

            String sDir = st.nextToken().trim();
            String sRelName = st.nextToken().trim();

            Vector vec = new Vector();
            vec.addElement(sDir);
            vec.addElement(sRelName);

            _MCADTypeRelMap.put(sType,
                                vec);
        }
        return bReturnVal;
    }

    public boolean setTypePolicyMap(String sAttrVal)
    {
        // 'T|P1,P2' maps T to [P1, P2], which makes P1 the default policy for T.
        boolean bReturnVal = true;
        this.createMapFromString(sAttrVal, this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP, this.DATA_SEP, _MxTypePolicyMap);
        return bReturnVal;
    }

/**
 *
 * @param sAttrVal
 * @return
 */
    public boolean setTypeChangeMap(String sAttrVal)
    {
        // Same line format as the type-policy map; getTypeChangeMapList hands back the list stored
        // for a type.
        boolean bReturnVal = true;
        this.createMapFromString(sAttrVal, this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP, this.DATA_SEP, _MxTypeChangeMap);
        return bReturnVal;
    }
    
    /**
    *
    * @param sAttrVal
    * @return
    */
   public boolean setFamilyInstanceMapList(String sAttrVal)
   {
       // Goes through getMapFromString, so each 'family|instance' line appends one value, and
       // several lines for one family collect in its Vector.
       boolean bReturnVal = true;
       this.getMapFromString(sAttrVal, this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP,  _MCADFamilyInstanceMap);
       return bReturnVal;
   }

    public boolean setAttribMap(String sAttrVal)
    {
        // Lines look like 'type,relationship|direction,attribute'. createAttribMapFromString
        // splits them at the last comma, so 'Part,rel|to,Title' keys 'Part,rel|to' to [Title], the
        // key form getAttributeNameFromMapping looks for.
        boolean bReturnVal = true;
        this.createAttribMapFromString(sAttrVal, _CADMxAttributesMap, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP);
        return bReturnVal;
    }

    public boolean setMxCADAttribMap(String sAttrVal)
    {
        boolean bReturnVal = true;
        this.createAttribMapFromString(sAttrVal, _MxCADAttributesMap, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP);
        return bReturnVal;
    }


  public boolean setCADtoMxExtensionMap(String sAttrVal)
    {
        // Each 'cad|extension' line appends its text after the first '|' to the key's Vector;
        // CADMxExtensionMapToString writes the table back in 'key|v1,v2' form.
        boolean bReturnVal = true;
        this.getMapFromString(sAttrVal, this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP,  _CADMxExtensionAttributesMap);
        return bReturnVal;
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getCadToExtensionMap()
    {
        return _CADMxExtensionAttributesMap;
    }

    public String CADMxExtensionMapToString()
    {
        return this.HashtableToString(_CADMxExtensionAttributesMap);
    }

    
    
    public boolean setCADMxRelAttribMap(String sAttrVal)
    {
        // Lines 'type,rel|direction,attribute' become key 'type,rel' with [direction, attribute].
        // getAttribute reads these entries and requires exactly two elements.
        boolean bReturnVal = true;
        this.createMapFromString(sAttrVal,
                                 KEYVALUEPAIR_SEP,
                                 KEYVALUE_SEP,
                                 DATA_SEP,
                                 _CADMxRelAttributesMap);
        return bReturnVal;
    }

    public boolean setMxCADRelAttribMap(String sAttrVal)
    {
        // Each line adds one [direction, attribute] Vector under 'type,rel', so repeated keys keep
        // every line. HashtableToStringForRelAttMapping writes one line back per inner Vector.
        boolean bReturnVal = true;
        this.createMapFromStringForRelMapping(sAttrVal,
                                 KEYVALUEPAIR_SEP,
                                 KEYVALUE_SEP,
                                 DATA_SEP,
                                 _MxCADRelAttributesMap);
        return bReturnVal;
    }

    public boolean setFeatureJPOMap(String sAttrVal){
        // Values accumulate per feature key, and getFeatureJPO returns the first one stored.
        this.getMapFromString(sAttrVal,this.KEYVALUEPAIR_SEP, this.KEYVALUE_SEP,_MxFeatureJPOMap);
        return true;
    }

    public boolean setDerivedOutputParameterObjTypeMap(String sAttrVal)
    {
        this.getMapFromString(sAttrVal,KEYVALUEPAIR_SEP, KEYVALUE_SEP,_MxDerivedOutputParameterObjTypeMap);
        return true;
    }

    public void setEntityTypeUnsupportedCharMapping(String sAttrVal) {
        // Splits each line at its first '|' only, so the character list may itself contain '|':
        // 'busname|/|:' stores '/|:' under busname. Lines without '|' are skipped, and the value
        // is kept as a plain String.
        StringTokenizer stLine = new StringTokenizer(sAttrVal, KEYVALUEPAIR_SEP);
        StringTokenizer stToken = null;
        String sSingleLine = null;
        while(stLine.hasMoreTokens()) {
            sSingleLine=stLine.nextToken();
            if(sSingleLine.indexOf(KEYVALUE_SEP)>-1) {
                String sKey = sSingleLine.substring(0, sSingleLine.indexOf(KEYVALUE_SEP));
                String sValue = sSingleLine.substring(sSingleLine.indexOf(KEYVALUE_SEP)+1);
                _EntityTypeUnsupportedCharMappingMap.put(sKey, sValue);
            }
        }

        // derived entities also get the characters of their base entity
        updateEntityMapForAddtionalChar("busname", "familybusname");
        updateEntityMapForAddtionalChar("busname", "instancebusname");
        updateEntityMapForAddtionalChar("busname", "foldername");
        updateEntityMapForAddtionalChar("title", "familytitle");
        updateEntityMapForAddtionalChar("title", "instancetitle");
    }

    /**
     * Hands out a shallow copy, so callers can add or remove entries without touching this
     * object's table.
     */
    public Map getEntityTypeUnsupportedCharacterMapping() {
        return (Map)_EntityTypeUnsupportedCharMappingMap.clone();
    }

    /**
     * Gives null for an entity with no entry, not an empty string.
     */
    public String getUnsupportedCharacters(String sKey){
        return (String)_EntityTypeUnsupportedCharMappingMap.get(sKey);
    }

    public boolean setDefaultParameterObjectMap(String sAttrVal)
    {
        // 'type|object' lines. getDefaultParameterObject trims the key and returns the first
        // object stored.
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _MxDefaultParameterObjectMap);
        return true;
    }

    public boolean setPolicyFinalizationState(String sAttrVal)
    {
        // 'policy|state' lines. getFinalizationState trims the key and returns the first state
        // stored for the policy.
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _PolicyFinalizationStateMap);
        return true;

    }

    public boolean setPolicyReleasedState(String sAttrVal)
    {
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _PolicyReleasedStateMap);
        return true;
    }

    /**
     * Same line format as the other getMapFromString maps; the getter returns this live table.
     */
    public boolean setIEFPartCADObjectAttrMapping(String sAttrVal)
    {
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, IEFPartCADObjectAttrMapping);
        return true;
    }

    public boolean setIEFPartCADRelAttrMapping(String sAttrVal)
    {
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, IEFPartCADRelAttrMapping);
        return true;
    }

    /**
     * Splits each line at its first '|' and appends the rest to the key's Vector, creating the
     * Vector on first sight: 'F|a' then 'F|b' give F -> [a, b]. Unlike createMapFromString,
     * nothing is split on commas and nothing replaces an earlier value, so calling a setter twice
     * doubles the entries. A line without '|' makes substring throw; the catch around the whole
     * loop prints the message and stops, keeping earlier lines and skipping later ones.
     */
    private void getMapFromString(String sAttrVal, String sKeyValPairSep, String sKeyValSep, Hashtable map)
    {
        Vector vecKeyValPairSep = new Vector();
        this.createVectorFromString(sAttrVal, sKeyValPairSep, vecKeyValPairSep);

        try
        {
            for (int i = 0; i < vecKeyValPairSep.size(); i++)
            {

                String sKeyValPair = (String)vecKeyValPairSep.elementAt(i);

                int sKeyValSepIndex = sKeyValPair.indexOf(sKeyValSep);

                String key = sKeyValPair.substring(0, sKeyValSepIndex);
                String sVal = sKeyValPair.substring(sKeyValSepIndex + 1);

                Vector vec = (Vector)map.get(key);

                if (vec == null)
                    vec = new Vector();
                vec.addElement(sVal);
                map.put(key, vec);
            }
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    public boolean setRecognitionProgramMap(String sAttrVal)
    {
        // getRecognitionPrograms hands out this whole table.
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _MxRecognitionProgramMap);
        return true;
    }

    public boolean setTypeClassMap(String sAttrVal)
    {
        // 'CLASS|T1,T2' gives the type list that getTypeListForClass, isTypeOfClass and
        // getClassForType read.
        this.createMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MxTypeClassMap);
        return true;
    }

    public boolean setTypeRestrictedFeatureMap(String sAttrVal)
    {
        // 'type|feature1,feature2' lists the features that isFeatureForTypeRestricted reports as
        // restricted for a type.
        this.createMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _MxTypeRestrictedFeatureMap);
        return true;
    }

    public boolean setTypeTemplateMap(String sAttrVal)
    {
        // 'cadType|tmpl1,tmpl2'. The keys are CAD types and the values template types, which
        // isTemplateType and getCADTypeForTemplateType search.
        this.createMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, DATA_SEP, _TypeTemplateMap);
        return true;
    }

    public boolean setAdminTables(String sAttrVal)
    {
        // Splits on '|' and appends to the existing Vector, so each call adds to what earlier
        // calls stored.
        createVectorFromString(sAttrVal, this.KEYVALUE_SEP, _AdminTables);
        return true;
    }

    public boolean setWebforms(String sAttrVal)
    {
        // Same rule as setAdminTables: the text splits on '|' and the names are appended to the
        // existing list.
        createVectorFromString(sAttrVal, this.KEYVALUE_SEP, _WebForms);
        return true;
    }

    public void setUUIDConflictAdminRole(String sAttrVal){
        _sUUIDConflictAdminRole = sAttrVal;
    }
    
    public void setCheckObsoleteAcrossRevisions(String sAttrVal){
        // new Boolean gives true only for 'true' in any letter case, so 'yes', '' or null all give
        // false. Every string-to-flag setter in this class follows the same rule.
        _bCheckObsoleteAcrossRevisions = new Boolean(sAttrVal);
    }

    public void setCheckUUIDConflict(String sAttrVal){
        _bCheckUUIDConflict = new Boolean(sAttrVal);
    }

    public String getUUIDConflictAdminRole()
    {
        return _sUUIDConflictAdminRole;
    }
    
    public void setPromoteUnRequiredRef(String sAttrVal){
        _bPromoteUnRequiredRef = new Boolean(sAttrVal);
    }

    public boolean getPromoteUnRequiredRef(){        
        return _bPromoteUnRequiredRef.booleanValue();
    }


    public boolean getCheckObsoleteAcrossRevisions(){
        return _bCheckObsoleteAcrossRevisions.booleanValue();
    }

    public boolean getCheckUUIDConflict(){
        return _bCheckUUIDConflict.booleanValue();
    }

    public Boolean getCheckClassifyAttrForXSStampComputation()
	{
		return _bCheckClassifyAttrForXSStampComputation;
	}

	public void setCheckClassifyAttrForXSStampComputation(String bCheckClassifyAttrForXSStampComputation)
	{
		this._bCheckClassifyAttrForXSStampComputation = new Boolean(bCheckClassifyAttrForXSStampComputation);
	}

    public boolean setUserExitRegisteredEvents(String sAttrVal)
    {
        boolean bReturnVal = true;
        // Splits on single spaces and appends. UserExitRegisteredEventsToString joins the list
        // back with spaces.
        createVectorFromString(sAttrVal, " ", _UserExitRegisteredEvents);
        return bReturnVal;
    }

    public void setMappedInterfaceAttributes(String sAttrVal)
    {
        // Comma-separated names, trimmed and appended to the existing list.
        createVectorFromString(sAttrVal, DATA_SEP, _MappedInterfaceAttributes);
    }

    public void setMCADIntegEnableMajorRevCreation(String sAttrVal)
    {
        _bEnableMajorRevCreation = new Boolean(sAttrVal);

    }

    public void setCreateVersionObjectsFlag(String sAttrVal)
    {
        _bCreateVersionObjects = new Boolean(sAttrVal);
    }

    public void setDisableConfigurations(String sAttrVal)
    {
        _bDisableConfigurations = new Boolean(sAttrVal);
    }

    public void setUseLateralViewMustInCheckout(String sAttrVal)
    {
        _bUseLateralViewMustInCheckout = new Boolean(sAttrVal);
    }

    public void setExpandedSubComponent(String sAttrVal)
    {
        _bExpandedSubComponent = new Boolean(sAttrVal);
    }

    public void setExcludedTypeMap(Hashtable map)
    {
        // Keeps the caller's table by reference. isExcludedType looks only at whether a key maps
        // to something.
        this._ExcludedTypeMap = map;
    }


    public void setRenameFilesInServerFlag(String sAttrVal)
    {
        _bRenameFileInServer = new Boolean(sAttrVal);
    }

    public void setEnableHashcodeComputation(String sAttrVal) {
        _bEnableHashcodeComputation = new Boolean(sAttrVal);
    }

    public void setEnableDefaultFileModificationStamp(String sAttrVal)
    {
        _bEnableDefaultFileModificationStamp = new Boolean(sAttrVal);
    }

    public void setCreateDependentDocObj(String sVal)
    {
        _bCreateDerivedOutputObj = new Boolean(sVal);
    }

    public void setFileReadOnlyBehaviour(String sVal)
    {
        _bFileReadOnlyBehaviour = new Boolean(sVal);
    }

    public void setObjectAndFileNameDifferent(String sVal)
    {
        _bObjectAndFileNameDifferent = new Boolean(sVal);
    }

    public void setCSEName(String sVal)
    {
        _sCSEName = sVal;
    }

    public void setNotificationCriteriaJPO(String sVal)
    {
        _sNotificationCriteriaJPO = sVal;
    }

    public void setEBOMRegistryTNR(String sVal)
    {
        _sEBOMRegistryTNR = sVal;
    }
    
    
    public void setMassPromoteRegistryTNR(String sVal)
    {
        _sMassPromoteRegistryTNR = sVal;
    }
    public void setSourceDetails(String sSource)
    {
        _sSourceDetails = sSource;
    }

    public void setNonSupportedCharacters(String sVal)
    {
        _sNonSupportedCharacters = sVal;
    }

    public void setEBOMRefDesignator(String sVal)
    {
        _sEBOMRefDesignator = sVal;
    }

    public void setCSELaunchBinaryDetails(String binaryDetails) {
        m_CSELaunchBinaryDetails = binaryDetails;
    }

    public void setUniqueInstanceNameInDB(String sVal)
    {
        _bUniqueInstanceNameInDB = new Boolean(sVal);
    }

    public void setEnforceLockLocation(String sVal)
    {
        _isEnforceLockLocation = new Boolean(sVal);
    }

    public void setAttributeBasedConfigurations(String sVal)
    {
        _bAttributeBasedConfigurations = new Boolean(sVal);
    }

    public void setAttributeBasedFinalization(String sVal)
    {
        _bAttribureBasedFinalization = new Boolean(sVal);
    }

    public void setIsConfigUIEnabled(String sVal)
    {
        _bConfigUIEnabled = new Boolean(sVal);
    }

    public void setEnableAutoRecognition(String sVal)
    {
        _bEnableAutoRecognition = new Boolean(sVal);
    }

    public void setAcquireLockOnCheckin(String sVal)
    {
        m_AcquireLockOnCheckin = sVal;
    }

    public void setCheckinRevisionBehavior(String sVal)
    {
        _sCheckinRevisionBehavior = sVal;
    }

    public void setAssignCADModelNameFromPart(String sVal)
    {
        _bAssignCADModelNameFromPart = new Boolean(sVal);
    }

    public void setEBOMSynchOnDesignCreation(String sVal)
    {
        _bEBOMSynchOnDesignCreation = new Boolean(sVal);
    }

    public void setPurgeAllMinorsDuringFinalization(String sVal)
    {
        _bPurgeAllMinorsDuringFinalization = new Boolean(sVal);
    }

    public void setAllowLeapFroggingInCheckin(String sVal)
    {
        _bAllowLeapFroggingInCheckin = new Boolean(sVal);
    }

    public void setEnableRapidFileAccess(String sVal)
    {
        _bEnableRapidFileAccess = new Boolean(sVal);
    }

    public void setUsePreviousObjectStore(String sVal)
    {
        _bUsePreviousObjectStore = new Boolean(sVal);
    }

    public void setEnableBatchProcessorForRename(String sVal)
    {
        _bEnableBatchProcessorForRename = new Boolean(sVal);
    }
	
	public void setTargetRevOptionForSave(String sVal)
    {
        _bTargetRevOptionForSave = sVal;
    }

    public String getTargetRevOptionForSave()
    {
        return _bTargetRevOptionForSave;
    }

	public void setDefaultFamRevMode(String sVal)
    {
        _sSetDefaultFamRevMode = sVal;
    }

    public String getDefaultFamRevMode()
    {
        return _sSetDefaultFamRevMode;
    }

	public void setNamingStrategy(String sVal)
    {
        _sNamingStrategy = sVal;
    }

    public String getNamingStrategy()
    {
        return _sNamingStrategy;
    }
    

/**
   * Creates a vector from string.
   *
   * @param sAttrVal  the data string
   * @param sDelim    delimiter string
   * @param vecVals   Output Vector of delimited elements in sAttrVal
   */
    private void createVectorFromString(String sAttrVal, String sDelim, Vector vecVals)
    {

        // Appends each token, trimmed. Every character of sDelim counts as a separator and empty
        // tokens vanish, but a whitespace-only token stays as '': ' a | |b' with '|' gives ['a',
        // '', 'b']. The output Vector is not cleared first, so it collects across calls.
        StringTokenizer s = new StringTokenizer(sAttrVal, sDelim);

        while (s.hasMoreTokens())
        {
            vecVals.addElement((s.nextToken()).trim());
        }
    }

    /**
   * Create a NameAndMap from string
   *
   * @param sAttrVal mapping information
   * @param sKeyValPairSep
   * @param sKeyValSep
   * @param sDataSep
   * @param map Map to hold mapping information
   */
    private void createMapFromString(String sAttrVal, String sKeyValPairSep,
            String sKeyValSep,
            String sDataSep,
            Hashtable map)
    {

        // Each line becomes a key (its first '|' token) and a Vector made by splitting its second
        // token on the data separator. A third '|' token is ignored, and a line without one is
        // skipped: 'K|a, b|c' stores K -> [a, b]. put replaces an earlier list for the same key,
        // but keys left from earlier calls stay.
        Vector vecKeyValPairSep = new Vector();
        this.createVectorFromString(sAttrVal, sKeyValPairSep, vecKeyValPairSep);

        try
        {
            for (int i = 0; i < vecKeyValPairSep.size(); i++)
            {
                Vector vecKeyValSep = new Vector();
                Vector vec = new Vector();
                String sKeyValPair = (String)vecKeyValPairSep.elementAt(i);
                this.createVectorFromString(sKeyValPair, sKeyValSep, vecKeyValSep);
                if (vecKeyValSep.size() > 1)
                {
                    this.createVectorFromString((String)vecKeyValSep.elementAt(1), sDataSep, vec);
                    map.put((String)vecKeyValSep.elementAt(0), vec);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception stops the remaining lines; only its message is printed.
            System.out.println(e.getMessage());
        }
    }
    /**
     *
     * @param sAttrVal
     * @param sKeyValPairSep
     * @param sKeyValSep
     * @param sDataSep
     * @param map
     */
    private void createMapFromStringForRelMapping (String sAttrVal, String sKeyValPairSep,
                                                   String sKeyValSep,
                                       String sDataSep,
                                       Hashtable map)
    {
        // Same parse as createMapFromString, but each line's Vector is wrapped. The first line for
        // a key creates [[d,a]], and later lines append to give [[d,a],[d2,a2]].
        Vector vecKeyValPairSep = new Vector();
        this.createVectorFromString(sAttrVal, sKeyValPairSep, vecKeyValPairSep);

        try
        {
            for (int i = 0; i < vecKeyValPairSep.size(); i++)
            {
                Vector vecKeyValSep = new Vector();
                // Capacity two fits the [direction, attribute] pair each line is expected to give.
                Vector vec = new Vector(2);
                String sKeyValPair = (String)vecKeyValPairSep.elementAt(i);
                this.createVectorFromString(sKeyValPair, sKeyValSep, vecKeyValSep);
                if (vecKeyValSep.size() > 1)
                {
                    this.createVectorFromString((String)vecKeyValSep.elementAt(1), sDataSep, vec);

                    if (map.containsKey((String)vecKeyValSep.elementAt(0)))
                    {
                        ((Vector)map.get((String)vecKeyValSep.elementAt(0))).add(vec);
                    }
                    else
                    {

                        Vector newVec = new Vector();
                        newVec.addElement(vec);
                        map.put((String)vecKeyValSep.elementAt(0), newVec);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param sT type
     * @return relationship class
     */
    public String getRelationshipClass(String sT)
    {
        // Trims the key and returns only the first class in its list. An unmapped key gives '',
        // and a null argument throws NullPointerException at trim.
        String sRet = "";
        Vector vec = (Vector)_MxRelationshipClassMap.get(sT.trim());
        if (vec != null)
            sRet = (String)vec.elementAt(0);
        return sRet;
    }
    /**
     *
     * @param sRel relationship class to look for
     * @param sClass key of the relationship class mapping
     * @return true if the class is mapped for the key
     */
    public boolean isCADRelOfThisClass(String sRel, String sClass)
    {
        // The second argument is the map key, and the first is the class searched for in that
        // key's list, compared ignoring case.
        boolean bRet = false;
        Vector vec = (Vector)_MxRelationshipClassMap.get(sClass.trim());
        if (vec != null)
        {
            Enumeration e = vec.elements();
            while (e.hasMoreElements())
            {
                if (sRel.equalsIgnoreCase((String)e.nextElement()))
                {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * @param cadType: mcadType
     * @return relationship Name
     */

    public String getRelationshipName(String cadType)
    {
        // The size check only skips the lookup on an empty table; an unmapped type also gives ''.
        String sRel = "";
        if (_MCADTypeRelMap.size() > 0)
        {
            Vector vec = (Vector)_MCADTypeRelMap.get(cadType);
            if (vec != null)
                sRel = (String)vec.elementAt(1);
        }
        return sRel;
    }

    /**
     * @param cadType: MCAD type
     * @return Relationship Direction
     */

    public String getRelationshipDirection(String cadType)
    {
        String sRel = "";
        if (_MCADTypeRelMap.size() > 0)
        {
            Vector vec = (Vector)_MCADTypeRelMap.get(cadType);
            if (vec != null)
            {
                sRel = (String)vec.elementAt(0);
            }
        }
        return sRel;
    }

    /**
     *
     * @param sMcadType : mcad type name
     * @param sRelName : mcad rel name
     * @return direction from mcad type, rel and direction
     */
    public String getRelatinshipEndFromMapping(String sMcadType, String sRelName)
    {
        // Scans every key instead of using get, so the type can match ignoring case. The first key
        // whose relationship also matches ignoring case gives its direction; otherwise the result
        // is ''. With {Assembly:[to, rel1]}, ('assembly','REL1') returns 'to'.
        String sRet = "";
        Enumeration e = this._MCADTypeRelMap.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            if (key.equalsIgnoreCase(sMcadType))
            {
                Vector vec = (Vector)_MCADTypeRelMap.get(key);
                String sRelation = "";
                if (vec != null)
                    sRelation = (String)vec.elementAt(1);
                if (sRelation.equalsIgnoreCase(sRelName))
                {
                    sRet = (String)vec.elementAt(0);
                    break;
                }
            }
        }
        return sRet;
    }

    /**
     *
     * @param sRelName rel name
     * @return the CAD type key mapped to the relationship
     */
    public String getCADRelFromMxRel(String sRelName)
    {
        // Reverse lookup: returns the key whose relationship equals the name, ignoring case. When
        // several keys share a relationship, Hashtable enumeration order decides which key comes
        // back.
        String sRet = "";
        Enumeration e = this._MCADTypeRelMap.keys();
        while (e.hasMoreElements())
        {
            String sKey = (String)e.nextElement();
            Vector vec = (Vector)_MCADTypeRelMap.get(sKey);
            String sRelation = "";
            if (vec != null)
                sRelation = (String)vec.elementAt(1);
            if (sRelation.equalsIgnoreCase(sRelName))
            {
                sRet = sKey;
                break;
            }
        }
        return sRet;
    }

    /**
     * returns relationships of the given class
     *  
     * @return hashtable of relationship name to direction
     */
    public Hashtable getRelationshipsOfClass(String sClass)
    {

        // Builds the relationship-to-direction table for a class once and caches it in
        // _mxRelsOfClass. Later calls return the same Hashtable object, so a caller that changes
        // it changes the cache. The cached table is not refreshed when the relationship setters
        // run again; getRelsOfClass does rebuild it.
        Hashtable relMap = null;

        if(_mxRelsOfClass == null)
        {
            _mxRelsOfClass = new Hashtable(6);
            relMap = new Hashtable(10);
            getMxRelNameDirnTableForClass(relMap,sClass);
            _mxRelsOfClass.put(sClass,relMap);
        }
        else
        {
            relMap = (Hashtable) _mxRelsOfClass.get(sClass);
            if(relMap == null)
            {
                relMap = new Hashtable(10);
                getMxRelNameDirnTableForClass(relMap,sClass);
                _mxRelsOfClass.put(sClass,relMap);
            }
        }

        return relMap;
    }

    /**
     * @param relMap table to fill with relationship name to direction
     * @param sClass relationship class, or "all"
     * @return a hashtable containing the relationship names and directions for a given class
     */
    public Hashtable getMxRelNameDirnTableForClass(Hashtable relMap, String sClass)
    {
        // For each relationship key whose class list contains sClass ('all' accepts every class),
        // reads [direction, name] from _MCADTypeRelMap under the same key. It adds name ->
        // direction unless the name is already present, so the first direction seen wins, in
        // Hashtable order. Every class-map key must also be a key of _MCADTypeRelMap, or vec is
        // null and elementAt throws NullPointerException.
        Enumeration e = this._MxRelationshipClassMap.keys();
        while (e.hasMoreElements())
        {
            String sMxCADType = (String)e.nextElement();
            String sRelName = "";
            Vector cls = (Vector)_MxRelationshipClassMap.get(sMxCADType.trim());
            if(cls == null) continue;
            for (int i=0; i<cls.size(); i++)
            {
                String className = (String)cls.elementAt(i);
                if(sClass.equals("all") || sClass.equals(className))
                {
                    Vector vec = (Vector)_MCADTypeRelMap.get(sMxCADType);
                    sRelName = (String)vec.elementAt(1);
                    String direction = (String)vec.elementAt(0);
                    if(!relMap.containsKey(sRelName))
                        relMap.put(sRelName,direction);
                }
            }
        }
        return relMap;
    }

    /**
     * @param sType Type
     * @return default mapped policy
     */

    public String getDefaultPolicyForType(String sType)
    {
        // Returns the first policy listed for the type, or '' when the type is unmapped or its
        // list is empty.
        String sPolicy = "";
        if (_MxTypePolicyMap.containsKey(sType))
        {
            Vector vec = (Vector)_MxTypePolicyMap.get(sType);
            if (vec.size() > 0)
	            sPolicy = (String)vec.elementAt(0);
        }
        return sPolicy;
    }

    /**
     * @param sType Type
     * @param cadType CAD type
     * @return mapped format
     */

    public String getFormatsForType(String sType, String cadType)
    {
        String sFormat = "";
        // Looks up 'cadType|sType', the key order setTypeFormatMap builds, and returns the one
        // format stored there.
        Vector vec = (Vector)_MCADTypeFormatMap.get(cadType + KEYVALUE_SEP + sType);
        if (vec != null)
        {
            if (vec.size() > 0)
            {
                sFormat = (String)vec.elementAt(0);
            }
        }

        return sFormat;
    }

    /*
    * Returns the type format mapping keys whose format is the given one
    */

    public Vector getCADMxTypeForFormat(String sFormatName)
    {
        // Returns the full 'first|second' keys, not bare type names, for every entry whose format
        // equals sFormatName exactly.
        Vector vec = new Vector();

        // look for additional types for this format
        Enumeration e = _MCADTypeFormatMap.keys();

        while(e.hasMoreElements())
        {
            String sKey = (String)e.nextElement();
            Vector vecFormats = (Vector)_MCADTypeFormatMap.get(sKey);
            for (int j = 0; j < vecFormats.size(); j++)
            {
                String strTemp = (String)vecFormats.elementAt(j);
                if (strTemp.equals(sFormatName))
                    vec.addElement(sKey);
            }
        }
        return vec;
    }

    /**
     *
     * @param sType matrix type
     * @return Vector: list of mapped policies
     */

    public Vector getPolicyListForType(String sType)
    {
        // Gives null for an unmapped type, whereas getDefaultPolicyForType gives ''. When found,
        // it returns the stored Vector itself.
        Vector vec = null;
        if (_MxTypePolicyMap.containsKey(sType))
	        vec = (Vector)_MxTypePolicyMap.get(sType);
        return vec;
    }

/**
 *
 * @param sType matrix type
 * @return  returns a list of corresponding mapped types
 */
    public Vector getTypeChangeMapList(String sType)
    {
        // Like getPolicyListForType: null when unmapped, otherwise the live list.
        Vector vec = null;
        if (_MxTypeChangeMap.containsKey(sType))
	        vec = (Vector)_MxTypeChangeMap.get(sType);
        return vec;
    }

    /**
     *
     * @return flag to check if major rev is enabled
     */
    public boolean isMajorRevCreationEnabled()
    {
        return _bEnableMajorRevCreation.booleanValue();
    }

    /**
     *
     * @return flag to check if enforce lock location is enabled
     */
    public boolean isEnforceLockLocation()
    {
        return _isEnforceLockLocation.booleanValue();
    }

    public boolean isAttributeBasedConfigurations()
    {
        return _bAttributeBasedConfigurations.booleanValue();
    }

    public boolean isConfigUIEnabled()
    {
        return _bConfigUIEnabled.booleanValue();
    }

    public boolean isAutoRecognitionEnable()
    {
        return _bEnableAutoRecognition.booleanValue();
    }

    public String getCheckinRevisionBehavior()
    {
        return _sCheckinRevisionBehavior;
    }
    
    public boolean areConfigurationsDisabled()
    {
        return _bDisableConfigurations.booleanValue();
    }
    
    public boolean isUseLateralViewMustInCheckout()
    {
        return _bUseLateralViewMustInCheckout.booleanValue();
    }
    
	 public boolean isExcludedType(String sType)
    {
    	 // Until setExcludedTypeMap runs, the map is null and no type counts as excluded. Only the
    	 // presence of the key matters, not its value.
    	 boolean bRet = false;
    	 if(sType != null && _ExcludedTypeMap!=null)
    	 {
    	 	if(_ExcludedTypeMap.get(sType)!=null)
           bRet = true;
    	 }
           return bRet;
    }
	 
    public boolean isExpandedSubComponent()
    {
        return _bExpandedSubComponent.booleanValue();
    }


    public boolean isFileRenameOnServerSide()
    {
        return _bRenameFileInServer.booleanValue();
    }

    public boolean isCreateDependentDocObj() {
        // always true; the value given to the setter is not used
        return true;

    }

    public boolean isFileReadOnlyBehaviour()
    {
        return _bFileReadOnlyBehaviour.booleanValue();
    }

    public boolean isObjectAndFileNameDifferent()
    {
        return _bObjectAndFileNameDifferent.booleanValue();
    }

    public boolean isEnableHashcodeComputation() {
        return _bEnableHashcodeComputation.booleanValue();
    }

    public boolean isEnableDefaultFileModificationstamp()
    {
        return _bEnableDefaultFileModificationStamp.booleanValue();
    }

    public boolean isAssignCADModelNameFromPart()
    {
        return _bAssignCADModelNameFromPart.booleanValue();
    }

    public boolean isEBOMSynchOnDesignCreation()
    {
        return _bEBOMSynchOnDesignCreation.booleanValue();
    }
    /**
     *
     * @return Vector of admin table names
     */
    public Vector getAdminTableNames()
    {
        return _AdminTables;
    }

    public Vector getWebFormNames()
    {
        return _WebForms;
    }

    public Vector getUserExitRegisteredEvents()
    {
        return _UserExitRegisteredEvents;
    }

    public String getCSEName()
    {
        return _sCSEName;
    }

    public String getNotificationCriteriaJPO()
    {
        return _sNotificationCriteriaJPO;
    }
	
    public String getEBOMRegistryTNR()
    {
        return _sEBOMRegistryTNR;
    }
        
    public String getMassPromoteRegistryTNR()
    {
        return _sMassPromoteRegistryTNR;
    }

    public String getSourceDetails()
    {
        return _sSourceDetails;
    }

    public String getFinalizationState(String sKey)
    {
        String sFZState = "";
          // Trims the key, so a null policy throws NullPointerException. An unmapped policy gives
          // ''.
          Vector vec = (Vector)_PolicyFinalizationStateMap.get(sKey.trim());
        if (vec != null)
            sFZState = (String)vec.elementAt(0);
        return sFZState;
    }

    public String getReleasedState(String sKey)
    {
        String sReleasedState = "";
          // Same lookup as getFinalizationState, on the released-state table.
          Vector vec = (Vector)_PolicyReleasedStateMap.get(sKey.trim());
        if (vec != null)
        	sReleasedState = (String)vec.elementAt(0);
        return sReleasedState;
    }

    public String getNonSupportedCharacters()
    {
        // Returns the escaped form built by formatUnsupportedCharacters, not the raw text that
        // getXmlNode writes.
        return formatUnsupportedCharacters(_sNonSupportedCharacters);
    }

    public String getEBOMRefDesignator()
    {
        return _sEBOMRefDesignator;
    }
    public String getCSELaunchBinaryDetails() {
        return m_CSELaunchBinaryDetails;
    }

    public boolean isUniqueInstanceNameInDBOn()
    {
        return _bUniqueInstanceNameInDB.booleanValue();
    }

    public Hashtable getIEFPartCADObjectAttrMapping()
    {
        return IEFPartCADObjectAttrMapping;
    }
    public Hashtable getIEFPartCADRelAttrMapping()
    {
        return IEFPartCADRelAttrMapping;
    }

    public Vector getMappedInterfaceAttributes()
    {
        return _MappedInterfaceAttributes;
    }
    public boolean isPurgeAllMinorsDuringFinalization()
    {
        return _bPurgeAllMinorsDuringFinalization.booleanValue();
    }

    public boolean isLeapFroggingAllowedInCheckin()
    {
        return _bAllowLeapFroggingInCheckin.booleanValue();
    }
    public boolean isCreateVersionObjectsEnabled()
    {
        return _bCreateVersionObjects.booleanValue();
    }

    public boolean isRapidFileAccessEnabled()
    {
        return _bEnableRapidFileAccess.booleanValue();
    }

    public boolean isUsePreviousObjectStore()
    {
        return _bUsePreviousObjectStore.booleanValue();

    }
    public boolean isBatchProcessorForRenameEnabled()
    {
        return _bEnableBatchProcessorForRename.booleanValue();
    }
    public String HashtableToString(Hashtable mapping)
    {
        // Writes a 'key|v1,v2' line for each key, each ended by a newline, which is the format
        // createMapFromString reads back: {T:[P1,P2]} gives 'T|P1,P2' and a newline. Keys come in
        // Hashtable order, and every value must be a Vector of Strings. An empty table gives the
        // literal 'null', which createAttributeNode turns into an empty value.
        String sKeyValSep = this.KEYVALUE_SEP;
        String sDataSep = this.DATA_SEP;
        String result = "";
        Enumeration keys = mapping.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            result += key + sKeyValSep;
            Vector vec = (Vector)mapping.get(key);
            Enumeration e = vec.elements();
            while (e.hasMoreElements())
            {
                result += (String)e.nextElement();
                if (e.hasMoreElements())
                    result += sDataSep;
            }
            result += KEYVALUEPAIR_SEP;
        }
        if (result.length() == 0)
        {
            result = "null";
        }
        return result;
    }

    public String HashtableToStringForRelAttMapping(Hashtable mapping)
    {
        // Writes one 'key|direction,attribute' line per inner Vector, repeating the key.
        // {K:[[to,A],[from,B]]} gives the lines 'K|to,A' and 'K|from,B', which
        // createMapFromStringForRelMapping reads back into the same nesting.
        String sKeyValSep = this.KEYVALUE_SEP;
        String sDataSep = this.DATA_SEP;
        String result = "";
        Enumeration keys = mapping.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            result = result + key + sKeyValSep;
            Vector vec = (Vector)mapping.get(key);
            Enumeration elems = vec.elements();
            while (elems.hasMoreElements())
            {
                Vector vec1 = (Vector)elems.nextElement();
                Enumeration val = vec1.elements();
                while (val.hasMoreElements())
                {
                    result += (String)val.nextElement();
                    if (val.hasMoreElements())
                        result += sDataSep;
                }
                result += KEYVALUEPAIR_SEP;
                if (elems.hasMoreElements())
                    result = result + key + sKeyValSep;
            }
        }
        if (result.length() == 0)
            result = "null";
        return result;
    }

    public String HashtableToStringForSingleValue(Hashtable mapping)
    {
        // For tables whose values are plain Strings, such as the unsupported character map:
        // {busname:'/:'} gives 'busname|/:' plus a newline, and an empty table gives 'null'.
        String sKeyValSep = this.KEYVALUE_SEP;
        StringBuffer result = new StringBuffer();

        Enumeration keys = mapping.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            result.append(key + sKeyValSep);
            result.append((String)mapping.get(key));
            result.append(KEYVALUEPAIR_SEP);
        }
        if (result.length() == 0)
            result.append("null");
        return result.toString();
    }


    public String typeFormatMapToString(Hashtable mapping)
    {
        // Uses ',' between key and value because the key already holds '|'. Key 'A|B' with [fmt]
        // becomes 'A|B,fmt', the same line setTypeFormatMap parses.
        String sKeyValSep = DATA_SEP;
        String sDataSep = DATA_SEP;
        String result = "";
        Enumeration keys = mapping.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            result += key + sKeyValSep;
            Vector vec = (Vector)mapping.get(key);
            Enumeration e = vec.elements();
            while (e.hasMoreElements())
            {
                result += (String)e.nextElement();
                if (e.hasMoreElements())
                    result += sDataSep;
            }
            result += KEYVALUEPAIR_SEP;
        }
        if (result.length() == 0)
        {
            result = "null";
        }
        return result;
    }

    public String MCADMxBusTypeMapperToString()
    {
        return this.HashtableToString(_MCADMxBusTypeMapper);
    }

    private String MCADFamilyInstanceMapToString()
    {
        return this.HashtableToString(_MCADFamilyInstanceMap);
    }

    public String MCADTypeRelMapToString()
    {
        return this.HashtableToString(_MCADTypeRelMap);
    }

    public String MxTypePolicyMapToString()
    {
        return this.HashtableToString(_MxTypePolicyMap);
    }

    public String MxTypeChangeMapToString()
    {
        return this.HashtableToString(_MxTypeChangeMap);
    }

    public String MxCADTypeDependentDocMapToString()
    {
        return this.HashtableToString(m_MxCadTypeToDerivedOutputMapping);
    }

    public String relationshipClassMapToString()
    {
        return this.HashtableToString(_MxRelationshipClassMap);
    }

    public String MCADTypeFormatMapToString()
    {
        return this.typeFormatMapToString(_MCADTypeFormatMap);
    }

    public String CADMxAttributesMapToString()
    {
        return this.attributeMapToString(_CADMxAttributesMap);
    }

    public String MxCADAttributesMapToString()
    {
        return this.attributeMapToString(_MxCADAttributesMap);
    }

    public String CADMxRelAttributesMapToString()
    {
        return this.HashtableToString(_CADMxRelAttributesMap);
    }

    public String MxCADRelAttributesMapToString()
    {
        return this.HashtableToStringForRelAttMapping(_MxCADRelAttributesMap);
    }

    public String FeatureJPOMapToString()
    {
        return HashtableToString(_MxFeatureJPOMap);
    }

    public String TypeClassMapToString()
    {
        return HashtableToString(_MxTypeClassMap);
    }

    public String TypeRestrictedFeatureMapToString()
    {
        return HashtableToString(_MxTypeRestrictedFeatureMap);
    }

    public String TypeTemplateMapToString()
    {
        return HashtableToString(_TypeTemplateMap);
    }

    public String DerivedOutputParameterObjTypeMap()
    {
        return HashtableToString(_MxDerivedOutputParameterObjTypeMap);
    }

    public String DefaultParameterObjectMap()
    {
        return HashtableToString(_MxDefaultParameterObjectMap);
    }

    public String AdminTablesToString()
    {
        return VectorToString(_AdminTables);
    }

    public String WebformToString()
    {
        return VectorToString(_WebForms);
    }

    public String UserExitRegisteredEventsToString()
    {
        return VectorToString(_UserExitRegisteredEvents, " ");
    }

    /**
     * This and the other flag-to-text methods give the same text as String.valueOf of the flag;
     * getXmlNode writes them as single values.
     */
    public String EnableMajorRevCreationToString()
    {
        if (this.isMajorRevCreationEnabled())
            return "true";
        else
            return "false";
    }

    public String renameFileInServerToString()
    {
        if (this.isFileRenameOnServerSide())
            return "true";
        else
            return "false";
    }
    public String DisableConfigurationsToString()
    {
        if (this.areConfigurationsDisabled())
            return "true";
        else
            return "false";
    }
    public String ExpandedSubComponentToString()
    {
        if (this.isExpandedSubComponent())
            return "true";
        else
            return "false";
    }

    /**
     * Yields 'true' in every case, since it goes through isCreateDependentDocObj rather than the
     * stored flag.
     */
    public String CreateDependentDocObjToString()
    {
        if (this.isCreateDependentDocObj())
            return "true";
        else
            return "false";
    }

    public String EnableHashcodeComputationToString() {
        if (this.isEnableHashcodeComputation())
            return "true";
        else
            return "false";
    }

    public String EnableDefaultFileModificationstamp()
    {
        if (this.isEnableDefaultFileModificationstamp())
            return "true";
        else
            return "false";
    }

    public String AssignCADModelNameFromPartToString()
    {
        if (this.isAssignCADModelNameFromPart())
            return "true";
        else
            return "false";
    }

    public String EBOMSynchOnDesignCreationToString()
    {
        if (this.isEBOMSynchOnDesignCreation())
            return "true";
        else
            return "false";
    }
   public String checkObsoleteAcrossRevisionsToString()
    {
        // Reads the primitive getter, so it gives 'false' for the constructor's empty-string
        // default.
        if (this.getCheckObsoleteAcrossRevisions())
            return "true";
        else
            return "false";
    }



    public String UniqueInstanceNameInDBToString()
    {
        if (this.isUniqueInstanceNameInDBOn())
            return "true";
        else
            return "false";
    }

    public String PurgeAllMinorsDuringFinalization()
    {
        if (this.isPurgeAllMinorsDuringFinalization())
            return "true";
        else
            return "false";
    }

    public String allowLeapFroggingInCheckinToString()
    {
        if (this.isLeapFroggingAllowedInCheckin())
            return "true";
        else
            return "false";
    }
    public String CreateVersionObjectsToString()
    {
        if (this.isCreateVersionObjectsEnabled())
            return "true";
        else
            return "false";
    }

    public String EnableRapidFileAccess()
    {
        if (this.isRapidFileAccessEnabled())
            return "true";
        else
            return "false";
    }

    public String MxCADToLRDToString()
    {
        return HashtableToString(_MxCadToLRDMap);
    }

    /**
     * Builds <attribute><name>..</name><value>..</value></attribute>. A single value, or a multi
     * value with one line and no '|', becomes one text child, and for multi values the text 'null'
     * that the *ToString helpers give for empty tables becomes ''. Otherwise each line with '|'
     * becomes a nested attribute, named by the text before the first '|' and valued by the rest;
     * lines without '|' are dropped. For example, 'A|x,y' and 'B|z' on two lines give nested
     * A='x,y' and B='z'.
     */
    protected IEFXmlNodeImpl createAttributeNode(String sAttrName, String sVal, boolean multiValue)
    {
        IEFXmlNodeImpl attrNode = new IEFXmlNodeImpl(1);
        attrNode.setName("attribute");

        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
        nameNode.setName("name");

        IEFXmlNodeImpl nameCDATA = new IEFXmlNodeImpl(4);
        nameCDATA.setContent(sAttrName);

        nameNode.addNode(nameCDATA);
        attrNode.addNode(nameNode);

        IEFXmlNodeImpl valNode = new IEFXmlNodeImpl(1);
        valNode.setName("value");

        if (!multiValue)
        {
            IEFXmlNodeImpl valStr = new IEFXmlNodeImpl(8);
            valStr.setContent(sVal);
            valNode.addNode(valStr);
        }
        else
        {
            StringTokenizer  st = new StringTokenizer(sVal, "\n");
            // A single line without '|' counts as a plain value, such as the 'T1,T2,' that
            // AdminTablesToString produces.
            if (st.countTokens() == 1 && sVal.indexOf("|") == -1)
            {
                IEFXmlNodeImpl valStr = new IEFXmlNodeImpl(8);
                if (sVal.equalsIgnoreCase("null"))
                    valStr.setContent("");
                else
                    valStr.setContent(sVal);
                valNode.addNode(valStr);
            }
            else
            {

                while (st.hasMoreTokens())
                {
                    IEFXmlNodeImpl attrValNode = new IEFXmlNodeImpl(1);
                    attrValNode.setName("attribute");

                    String sTemp = st.nextToken();
                    // The nested node built above is attached only inside this branch, so a line
                    // without '|' leaves no trace in the output.
                    if (sTemp.indexOf("|") != -1)
                    {
                        String sName = sTemp.substring(0, sTemp.indexOf("|"));
                        String sNodeValue = sTemp.substring(sTemp.indexOf("|") + 1);
                        IEFXmlNodeImpl attrValNameNode = new IEFXmlNodeImpl(1);
                        attrValNameNode.setName("name");
                        IEFXmlNodeImpl sName_CDATA = new IEFXmlNodeImpl(4);
                        sName_CDATA.setContent(sName);
                        attrValNameNode.addNode(sName_CDATA);
                        attrValNode.addNode(attrValNameNode);

                        IEFXmlNodeImpl attrValValNode = new IEFXmlNodeImpl(1);
                        attrValValNode.setName("value");
                        IEFXmlNodeImpl sValue_CDATA = new IEFXmlNodeImpl(8);
                        sValue_CDATA.setContent(sNodeValue);
                        attrValValNode.addNode(sValue_CDATA);
                        attrValNode.addNode(attrValValNode);
                        valNode.addNode(attrValNode);
                    }
                }
            }
        }
        attrNode.addNode(valNode);

        return attrNode;
    }

    protected IEFXmlNodeImpl createCustomAttributeNodes()
    {
        IEFXmlNodeImpl gSettingsNode = new IEFXmlNodeImpl(1);
        gSettingsNode.setName("customattributes");

        // Custom attributes come out in Hashtable order, each as a name/value pair with no
        // multi-value handling.
        Enumeration keys = this.customAttributesTable.keys();

        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            String value = (String) this.customAttributesTable.get(key);

            IEFXmlNodeImpl attrNode = new IEFXmlNodeImpl(1);
            attrNode.setName("attribute");


            IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
            nameNode.setName("name");
            IEFXmlNodeImpl nameCDATA = new IEFXmlNodeImpl(4);
            nameCDATA.setContent(key);
            nameNode.addNode(nameCDATA);
            attrNode.addNode(nameNode);


            IEFXmlNodeImpl valNode = new IEFXmlNodeImpl(1);
            valNode.setName("value");
            IEFXmlNodeImpl val_CDATA = new IEFXmlNodeImpl(8);
            val_CDATA.setContent(value);
            valNode.addNode(val_CDATA);
            attrNode.addNode(valNode);

            gSettingsNode.addNode(attrNode);
        }
        return gSettingsNode;
    }

    public IEFXmlNodeImpl getXmlNode()
    {

        // Every settings attribute's actual name is resolved first. Without
        // setAttrActualNameTable, all of them resolve to '' and the nodes get empty names.
        String attr_MCADInteg_BusTypeMapping = getAttrActualName("attribute_MCADInteg-BusTypeMapping");
        String attr_MCADInteg_RelMapping = getAttrActualName("attribute_MCADInteg-RelMapping");
        String attr_MCADInteg_TypePolicyMapping = getAttrActualName("attribute_MCADInteg-TypePolicyMapping");
        String attr_MCADInteg_TypeFormatMapping = getAttrActualName("attribute_MCADInteg-TypeFormatMapping");
        String attr_IEF_CADToMxAttribMapping = getAttrActualName("attribute_MCADInteg-CADToMxAttribMapping");
        String attr_IEF_MxToCADAttribMapping = getAttrActualName("attribute_MCADInteg-MxToCADAttribMapping");
        String attr_IEF_CADToMxRelAttribMapping = getAttrActualName("attribute_MCADInteg-CADToMxRelAttribMapping");
        String attr_IEF_MxToCADRelAttribMapping = getAttrActualName("attribute_MCADInteg-MxToCADRelAttribMapping");
        String attr_MCADInteg_TypeChangeMapping = getAttrActualName("attribute_MCADInteg-TypeChangeMapping");
        String attr_MCADInteg_EnableMajorRevCreation = getAttrActualName("attribute_MCADInteg-EnableMajorRevCreation");
        String attr_MCADInteg_ExpandedSubComponent = getAttrActualName("attribute_MCADInteg-ExpandedSubComponent");
        String attr_MCADInteg_DerivedOutputMapping = this.getAttrActualName("attribute_MCADInteg-CreateDerivedOutputObj");
        String attr_IEF_EBOMSync_RegistryTNR = this.getAttrActualName("attribute_IEF-EBOMSync-RegistryTNR");          
        String attr_IEF_MassPromote_RegistryTNR = this.getAttrActualName("attribute_IEF-MassPromote-RegistryTNR");
        String attr_MCADInteg_NonSupportedChars = this.getAttrActualName("attribute_MCADInteg-NonSupportedCharacters");
        String attr_MCADInteg_EBOMRef = this.getAttrActualName("attribute_MCADInteg-EBOMRefDesignator");

        String attr_IEF_CSELaunchBinaryDetails = this.getAttrActualName("attribute_IEF-CSELaunchBinaryDetails");
        String attr_MCADInteg_UseLateralViewMustInCheckout = this.getAttrActualName("attribute_MCADInteg-UseLateralViewMustInCheckout");
        String attr_MCADInteg_DisableConfigurations = this.getAttrActualName("attribute_MCADInteg-DisableConfigurations");
        String attr_MCADInteg_RelClass = this.getAttrActualName("attribute_MCADInteg-RelationShipClassMapping");
        String attr_MCADInteg_TypeDerivedOutMapping = this.getAttrActualName("attribute_MCADInteg-TypeDerivedOutputMapping");
        String attr_MCADInteg_FeatureJPOMapping = this.getAttrActualName("attribute_MCADInteg-FeatureJPOMapping");
        String attr_MCADInteg_TypeClassMapping = this.getAttrActualName("attribute_MCADInteg-TypeClassMapping");
        String attr_MCADInteg_EnableHashcodeComputation = this.getAttrActualName("attribute_MCADInteg-EnableHashcodeComputation");

        String attr_MCADInteg_EnableDefaultFilemodificationStampComputation = this.getAttrActualName("attribute_MCADInteg-EnableDefaultFilemodificationStampComputation");
        String attr_IEF_TypeTemplateMapping = this.getAttrActualName("attribute_IEF-TypeTemplateMapping");
        String attr_IEF_SourceDetails = this.getAttrActualName("attribute_IEF-SourceDetails");
        String attr_IEF_PurgeAllMinorsDuringFinalization = this.getAttrActualName("attribute_IEF-PurgeAllMinorsDuringFinalization");
        String attr_IEF_EnforceInstanceNameUniqueness = this.getAttrActualName("attribute_IEF-EnforceInstanceNameUniqueness");
        String attr_IEF_AdminTables = this.getAttrActualName("attribute_IEF-AdminTables");
        String attr_IEF_Webforms = this.getAttrActualName("attribute_IEF-Webforms");
        String attr_IEF_CreateVersionObjects = this.getAttrActualName("attribute_IEF-CreateVersionObjects");
        String attr_IEF_UserExitEventRegistration = this.getAttrActualName("attribute_IEF-UserExitEventRegistration");
        String attr_IEF_EnableRapidFileAccess = this.getAttrActualName("attribute_IEF-EnableRapidFileAccess");
        String attr_IEF_BackgroundCheckinDirectory = this.getAttrActualName("attribute_IEF-BackgroundCheckinDirectory");
        String attr_IEF_UsePreviousObjectStore = this.getAttrActualName("attribute_IEF-UsePreviousObjectStore");
        String attr_IEF_UUIDConflictAdminRole = this.getAttrActualName("attribute_IEF-UUIDConflictAdminRole");
        String attr_IEF_CheckUUIDConflict = this.getAttrActualName("attribute_IEF-CheckUUIDConflict");
		String attr_IEF_CheckObsoleteAcrossRevisions = this.getAttrActualName("attribute_IEF-CheckObsoleteAcrossRevisions");
        String attr_IEF_TypeRestrictedFeatureMapping = this.getAttrActualName("attribute_IEF-TypeRestrictedFeatureMapping");
        String attr_IEF_AssignCADModelNameFromPart = this.getAttrActualName("attribute_IEF-AssignCADModelNameFromPart");
        String attr_IEF_EBOMSynchOnDesignCreation = this.getAttrActualName("attribute_IEF-EBOMSynchOnDesignCreation");
        String attr_IEF_DerivedOutputParameterObjTypeMapping = this.getAttrActualName("attribute_IEF-DerivedOutputParameterObjTypeMapping");
        String attr_IEF_DerivedOutputTypeDefaultParameterObjectMapping = this.getAttrActualName("attribute_IEF-DerivedOutputTypeDefaultParameterObjectMapping");
        String attr_IEF_AllowLeapFroggingInCheckin = this.getAttrActualName("attribute_IEF-AllowLeapFroggingInCheckin");
        String attr_MCADInteg_FileReadOnlyBehavior = this.getAttrActualName("attribute_MCADInteg-FileReadOnlyBehavior");
        String attr_IEF_ObjectAndFileNameDifferent = this.getAttrActualName("attribute_IEF-ObjectAndFileNameDifferent");
        String attr_IEF_AttributeConfig_MultipleValue_UnsupportedChars = this.getAttrActualName("attribute_IEF-UnsupportedCharacterMapping");
        String attr_IEF_FamilyInstanceMapping = this.getAttrActualName("attribute_MCADInteg-FamilyInstanceMapping");

		    // Children are added in this fixed order. Map settings go in as multi-value nodes, and
		    // flags and plain strings as single values.
		    IEFXmlNodeImpl gSettingsNode = new IEFXmlNodeImpl(1);
        gSettingsNode.setName("gsettings");
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_BusTypeMapping, this.MCADMxBusTypeMapperToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_RelMapping, this.MCADTypeRelMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_TypePolicyMapping, this.MxTypePolicyMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_TypeFormatMapping, this.MCADTypeFormatMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CADToMxAttribMapping, this.CADMxAttributesMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_MxToCADAttribMapping, this.MxCADAttributesMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CADToMxRelAttribMapping, this.CADMxRelAttributesMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_MxToCADRelAttribMapping, this.MxCADRelAttributesMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_TypeChangeMapping, this.MxTypeChangeMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_EnableMajorRevCreation, this.EnableMajorRevCreationToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_ExpandedSubComponent, this.ExpandedSubComponentToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_DerivedOutputMapping, this.CreateDependentDocObjToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_EBOMSync_RegistryTNR, _sEBOMRegistryTNR,  false));
		gSettingsNode.addNode(this.createAttributeNode(attr_IEF_MassPromote_RegistryTNR, _sMassPromoteRegistryTNR,  false));		                   
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_NonSupportedChars, _sNonSupportedCharacters,  false));
        // This entry alone is left out when its actual name does not resolve; the others are
        // written even with an empty name.
        if(!attr_MCADInteg_EBOMRef.equals(""))
            gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_EBOMRef, _sEBOMRefDesignator, false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CSELaunchBinaryDetails, m_CSELaunchBinaryDetails, false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_UseLateralViewMustInCheckout,_bUseLateralViewMustInCheckout.toString(),false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_DisableConfigurations,_bDisableConfigurations.toString(),false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_RelClass,this.relationshipClassMapToString(),true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_TypeDerivedOutMapping, this.MxCADTypeDependentDocMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_FeatureJPOMapping,this.FeatureJPOMapToString(),true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_TypeClassMapping, this.TypeClassMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_EnableHashcodeComputation,this.EnableHashcodeComputationToString(),false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_EnableDefaultFilemodificationStampComputation,this.EnableDefaultFileModificationstamp(),false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_TypeTemplateMapping, this.TypeTemplateMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_SourceDetails, _sSourceDetails,  false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_PurgeAllMinorsDuringFinalization, this.PurgeAllMinorsDuringFinalization(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_EnforceInstanceNameUniqueness, this.UniqueInstanceNameInDBToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_AdminTables, this.AdminTablesToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_Webforms, this.WebformToString(), true));
        // The flag text is one line with no '|', so the multi-value path still writes it as a
        // plain value.
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CreateVersionObjects, this.CreateVersionObjectsToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_UserExitEventRegistration, this.UserExitRegisteredEventsToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_EnableRapidFileAccess, this._bEnableRapidFileAccess.toString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_BackgroundCheckinDirectory, this._bBackgroundCheckin.toString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_UsePreviousObjectStore, this._bUsePreviousObjectStore.toString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_UUIDConflictAdminRole, _sUUIDConflictAdminRole, false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CheckUUIDConflict, _bCheckUUIDConflict.toString(), false));
		// Goes through the primitive getter, while the neighbouring flags are written with
		// Boolean.toString; both give 'true' or 'false'.
		gSettingsNode.addNode(this.createAttributeNode(attr_IEF_CheckObsoleteAcrossRevisions, this.checkObsoleteAcrossRevisionsToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_TypeRestrictedFeatureMapping, this.TypeRestrictedFeatureMapToString(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_AssignCADModelNameFromPart, this.AssignCADModelNameFromPartToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_EBOMSynchOnDesignCreation, this.EBOMSynchOnDesignCreationToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_DerivedOutputParameterObjTypeMapping, this.DerivedOutputParameterObjTypeMap(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_DerivedOutputTypeDefaultParameterObjectMapping, this.DefaultParameterObjectMap(), true));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_AllowLeapFroggingInCheckin, this.allowLeapFroggingInCheckinToString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_MCADInteg_FileReadOnlyBehavior, _bFileReadOnlyBehaviour.toString(), false));
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_ObjectAndFileNameDifferent, this._bObjectAndFileNameDifferent.toString(), false));
        // unsupported characters per entity type
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_AttributeConfig_MultipleValue_UnsupportedChars, 
        		this.HashtableToStringForSingleValue((Hashtable) this.getEntityTypeUnsupportedCharacterMapping()), true));

        // Family-instance values were collected per line by getMapFromString, so several instances
        // for one family come out joined by commas on one line.
        gSettingsNode.addNode(this.createAttributeNode(attr_IEF_FamilyInstanceMapping, MCADFamilyInstanceMapToString(), true));

        // Preference nodes carry the value without its '(type)' prefix, and the type, lowercased,
        // as a 'type' attribute of the value element.
        gSettingsNode.addNode(this.createPrefAttributeNode("attribute_IEF-Pref-MCADInteg-SelectedDerivedOutputs"));
        gSettingsNode.addNode(this.createPrefAttributeNode("attribute_IEF-Pref-IEF-SelectedManualDerivedOutputs"));
        gSettingsNode.addNode(this.createPrefAttributeNode("attribute_IEF-Pref-IEF-SelectedBackgroundDerivedOutputs"));

        // CAD type to LRD type mapping
        gSettingsNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToLRDMapping"), this.MxCADToLRDToString(), true));

        // Hook for subclasses. It runs after the built-in settings and before the custom
        // attributes, so the nodes it adds land between them.
        this.getExtendedXmlNode(gSettingsNode);

        if (this.customAttributesTable.size() > 0)
        {
            IEFXmlNodeImpl customAttrNode = this.createCustomAttributeNodes();
            gSettingsNode.addNode(customAttrNode);
        }
        return gSettingsNode;
    }

    /**
     * Create an xml node for a preference in settings. The preference value is stored in the format '(type)value'.
     *
     * @param attrTNR TNR of the preference whose node has to be created.
     * @return The node that has to be added to settings, for example <attribute><name>actual name</name><value type="string">Task List</value></attribute>
     */
    protected IEFXmlNode createPrefAttributeNode(String attrTNR)
    {
        // The actual name serves as both the node name and the preference key. getPreferenceValue
        // and getPreferenceType strip a leading 'IEF-Pref-' from it before the lookup. A stored
        // '(String)Task List' gives the value 'Task List' and the type attribute 'string'.
        String attrActualName = getAttrActualName(attrTNR);
        String attrVal = this.getPreferenceValue(attrActualName);
        String attrType = this.getPreferenceType(attrActualName);
        IEFXmlNode node = createAttributeNode(attrActualName, attrVal, false);
        // createAttributeNode always adds a child named 'value', so this lookup finds the element
        // that receives the type.
        IEFXmlNode valueNode = node.getChildByName("value");
        valueNode.setAttributeValue("type", attrType.toLowerCase());
        return node;
    }

    /**
     * Writes extended attributes to settings documents.
     * 
     * A derived class that wants to add additional attributes should override this method.
     * 
     * @param gSettingsNode The XmlNode to which the attributes node may be added.
     */
    protected void getExtendedXmlNode(IEFXmlNode gSettingsNode)
    {
    }

    public String getAttribute(Hashtable htable, String type, String relName, String direction)
    {
        // Tries key 'type,rel' first and falls back to 'all,rel'. The stored Vector must hold
        // exactly [direction, attribute], and the attribute is returned when the stored direction
        // equals the given one or is 'all'. {'all,rel1':[all, Qty]} answers 'Qty' for any type and
        // direction; every other case gives ''.
        String sReturnVal = "";
        String val = "";

        String key = type.trim() + "," + relName.trim();
        String key1 = "all" + "," + relName.trim();
        if (htable.containsKey(key) || htable.containsKey(key1))
        {
            Vector vec = (Vector)htable.get(key);
            if (vec == null)
                vec = (Vector)htable.get(key1);
            if (vec.size() == 2)
            {
                String sRelation = (String)vec.elementAt(0);
                if (sRelation.equals(direction) || sRelation.equals("all"))
                    val = (String)vec.elementAt(1);
            }
        }
        return val;
    }

    public String getAttributeFromRelMap(Hashtable htable, String type, String relName, String direction)
    {
        // No 'all' fallbacks here. Only the exact 'type,rel' key and the first [direction,
        // attribute] pair stored under it are checked, and the direction must match exactly.
        String sReturnVal = "";
        String val = "";
        String key = type.trim() + "," + relName.trim();

        if (htable.containsKey(key))
        {
            Vector vec = (Vector)htable.get(key);
            vec = (Vector)vec.elementAt(0);
            if (vec.size() == 2)
            {
                String sRelation = (String)vec.elementAt(0);
                if (sRelation.equals(direction))
                    val = (String)vec.elementAt(1);
            }
        }
        return val;
    }

    public Vector getMxAttribute(String type, String relName, String direction)
    {
        // Both attribute lookups share getAttributeNameFromMapping and differ only in which
        // direction of the mapping they search.
        return this.getAttributeNameFromMapping(_CADMxAttributesMap, type, relName, direction);
    }
    public Vector getCADAttribute(String type, String relName, String direction)
    {
        return this.getAttributeNameFromMapping(_MxCADAttributesMap, type, relName, direction);
    }

    public String getMxRelAttribute(String type, String relName, String direction)
    {
        return this.getAttribute(_CADMxRelAttributesMap, type, relName, direction);
    }

    public String getCADRelAttribute(String type, String relName, String direction)
    {
        return this.getAttributeFromRelMap(_MxCADRelAttributesMap, type, relName, direction);
    }

    /**
     * Caches of isMajorType answers, filled on first query and never cleared. setBusTypeMap
     * therefore has to run before any type is classified.
     */
    private Set majorTypes = new HashSet();
    private Set minortypes = new HashSet();

    /**
    * Is major type checker
    *
    * @param sType Type
    * @return True if is a major type
    */
    public boolean isMajorType(String sType)
    {
        // A type is major when it appears, after removing any '(...)' suffix, among the mapped
        // business types of any CAD type. Each answer is remembered in majorTypes or minortypes,
        // so later calls skip the scan. With {CADModel:['Part(x)']}, 'Part' is major.
        boolean bIsMajorType = false;
        if (majorTypes.contains(sType))
        {
            bIsMajorType = true;
        }
        else if (minortypes.contains(sType))
        {
            return bIsMajorType;
        }
        else
        {
            Enumeration keys = this._MCADMxBusTypeMapper.keys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                Vector vec = (Vector)_MCADMxBusTypeMapper.get(key);
                Enumeration e = vec.elements();
                while (e.hasMoreElements())
                {
                    String sTypes = (String)e.nextElement();
                    sTypes = getActualTypeNameFromMappedString(sTypes);
                    if (sTypes.equals(sType))
                    {
                        bIsMajorType = true;
                        break;
                    }
                }
                if (bIsMajorType)
                {
                    majorTypes.add(sType);
                    break;
                }
            }
            if (!bIsMajorType)
            {
                minortypes.add(sType);
            }
        }
        return bIsMajorType;
    }

    /**
     * Cuts at the last '(' and trims: 'Part (x)' gives 'Part', 'A(b)(c)' gives 'A(b)', and a name
     * without '(' is only trimmed.
     */
    public String getActualTypeNameFromMappedString(String sTypeName)
    {
        String sActualTypeName = "";
        String sAttribute = "(";
        int sStartIndex = 0;
        int index = 0;

        index = sTypeName.lastIndexOf(sAttribute);

        if (index == -1)
        {
            sActualTypeName = sTypeName.trim();
        }
        else
        {
            sActualTypeName = sTypeName.substring(sStartIndex, index).trim();
        }

        return sActualTypeName;
    }

    /**
     * Is CAD type checker
     *
     * @param sType Type
     * @return True if is a MCAD type
     */
    public boolean isMCADType(String sType)
    {
        // True for a key of the type-policy map that is not a template type. The scan uses equals,
        // so it matches exactly as containsKey would. isTemplateType rebuilds its template list on
        // every call.
        boolean bIsMCADType = false;
        Enumeration keys = _MxTypePolicyMap.keys();
        while (keys.hasMoreElements())
        {
            String s = (String)keys.nextElement();
            if (s.equals(sType) && !isTemplateType(sType))
            {
                bIsMCADType = true;
                break;
            }
        }
        return bIsMCADType;
    }

    public boolean isMCADFormat(String sFormat)
    {
        // Compares only the first format of each entry; setTypeFormatMap always stores exactly
        // one.
        boolean bIsMCADFormat = false;
        Enumeration keys = _MCADTypeFormatMap.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            Vector vec = (Vector)_MCADTypeFormatMap.get(key);
		String sTClass = (String)vec.elementAt(0);
	    if (sTClass.equals(sFormat))
            {
                bIsMCADFormat = true;
                break;
            }

        }
        return bIsMCADFormat;
    }

    /**
     * Is minor type checker
     *
     * @param sType Type
     * @return true if is minor
     */
    public boolean isMinorType(String sType)
    {
        // Minor means mapped to a policy, not a template, and absent from the bus type lists. A
        // type the policy map does not know is neither major nor minor here.
        boolean bIsMinorType = false;
        if (this.isMCADType(sType))
            bIsMinorType = !this.isMajorType(sType);
        return bIsMinorType;
    }

    public String getPreviewFormatName()
    {
        return "Image";
    }

    public void setCustomAttribute(String attributeName, String value)
    {
        this.customAttributesTable.put(attributeName, value);
    }

    public String getCustomAttribute(String attributeName)
    {
        // An absent attribute yields '' rather than null, which isUnsupportedExtension relies on
        // when it splits the value.
        if (customAttributesTable.containsKey(attributeName))
        {
            return (String)customAttributesTable.get(attributeName);
        }
        else
        {
            return "";
        }
    }

    public String getFeatureJPO(String key)
    {
        String sRet = "";
        // Trims the key and returns the first program stored for the feature, or '' when none is
        // mapped.
        Vector vec = (Vector)_MxFeatureJPOMap.get(key.trim());
        if (vec != null)
            sRet = (String)vec.elementAt(0);
        return sRet;
    }

    public Vector getMappedParameterObjectTypes(String key)
    {
        // Trims the key and returns the live list, or null when the key is unmapped.
        return (Vector)_MxDerivedOutputParameterObjTypeMap.get(key.trim());
    }

    public String getDefaultParameterObject(String key)
    {
        String sRet = "";

        Vector vec = (Vector)_MxDefaultParameterObjectMap.get(key.trim());
        if (vec != null)
        {
            sRet = (String)vec.elementAt(0);
        }
        return sRet;
    }

    public Enumeration getAvailableDepDocForParameterObjectTypes()
    {
        return _MxDerivedOutputParameterObjTypeMap.keys();
    }

    public Enumeration getAvailableDepDocForDefaultParameterObjTypes()
    {
        return _MxDefaultParameterObjectMap.keys();
    }

    public Hashtable getRecognitionPrograms()
    {
        return _MxRecognitionProgramMap;
    }

    /**
     * Returns the stored Vector itself when present, so callers that need to add to it copy it
     * first, as getNativeCADMxFormats does. An unknown class yields a fresh empty Vector.
     */
    public Vector getTypeListForClass(String name)
    {
        Vector vec = new Vector();
        if (_MxTypeClassMap.containsKey(name))
            vec = (Vector)_MxTypeClassMap.get(name);
        return vec;
    }

    /**
     * @param name : CAD class
     *
     * @return bus types for a CAD class
     */
    public Vector getBusTypesForClass(String name)
    {
        // Concatenates the business types of every CAD type listed under the class, keeping
        // duplicates. Each listed CAD type must have a bus type mapping, because addAll of a null
        // list throws NullPointerException.
        Vector vec = new Vector();
        if (_MxTypeClassMap.containsKey(name))
        {
            Vector vec1 = (Vector)_MxTypeClassMap.get(name);
            for (int i = 0; i < vec1.size(); i++)
            {
                vec.addAll(this.getMatrixTypeForCADType((String)vec1.elementAt(i)));
            }
        }
        return vec;
    }

    /**
     * 
     * @param name : matrix family type
     *
     * @return matrix instance type corresponding to a matrix family type
     */
    public Vector getCorrespondingInstanceTypeForFamily(String name)
    {
        Vector vec = new Vector();
        if (_MCADFamilyInstanceMap.containsKey(name))
            vec = (Vector)_MCADFamilyInstanceMap.get(name);
        return vec;
    }
    
    /**
     * Reports whether the type-restricted feature map has any entry; the family instance map is
     * not consulted.
     */
    public boolean hasFamilyInstanceMappingAttribute() {
    	if(_MxTypeRestrictedFeatureMap.isEmpty()){
    		return false;
    	}
    	return true;
    }


    public Vector getRestrictedFeatureListForType(String name)
    {
        Vector vec = new Vector();
        if (_MxTypeRestrictedFeatureMap.containsKey(name))
        {
            vec = (Vector)_MxTypeRestrictedFeatureMap.get(name);
        }
        return vec;

    }

    public Vector getTemplateTypesForCADType(String name)
    {
        Vector vec = new Vector();
        if (_TypeTemplateMap.containsKey(name))
        {
            vec = (Vector)_TypeTemplateMap.get(name);
        }
        return vec;
    }

    /**
     * Flattens all template lists, keeping duplicates, in Hashtable enumeration order.
     */
    public Vector getTemplateTypesFromTypeTemplateMapping()
    {
        Vector vecTemplateTypes = new Vector();
        Enumeration e = this._TypeTemplateMap.keys();
        while (e.hasMoreElements())
        {
            String s = (String)e.nextElement();
            Vector vec = (Vector)_TypeTemplateMap.get(s);
            for (int i = 0; i < vec.size(); i++)
            {
                String type = (String)vec.elementAt(i);
                vecTemplateTypes.addElement(type);
            }
        }
        return vecTemplateTypes;
    }

    /**
     * Return whether the given type is Template Type or not
     *
     * @param sType type
     * @return boolean, boolean for given type is CAD template type or not
     */
    public boolean isTemplateType(String sType)
    {
        // Rebuilds the flat template list on each call, so its cost grows with the whole template
        // map.
        boolean bIsTemplate = false;
        Vector vecTemplateTypes = this.getTemplateTypesFromTypeTemplateMapping();
        if (null != vecTemplateTypes && !vecTemplateTypes.isEmpty())
        {
            if (vecTemplateTypes.contains(sType))
            {
                bIsTemplate = true;
            }
        }

        return bIsTemplate;
    }

    public Vector getCADTypesFromTypeTemplateMapping()
    {
        Vector vecCADTypes = new Vector();
        Enumeration e = this._TypeTemplateMap.keys();
        while (e.hasMoreElements())
        {
            vecCADTypes.addElement((String)e.nextElement());
        }
        return vecCADTypes;
    }

    /**
     * Returns the first CAD type, in Hashtable order, whose template list contains the given
     * template type, or '' when none does.
     */
    public String getCADTypeForTemplateType(String sTemplateType)
    {
        String sCADType = "";
        Enumeration e = _TypeTemplateMap.keys();
        while (e.hasMoreElements())
        {
            String s = (String)e.nextElement();
            Vector vec = (Vector)_TypeTemplateMap.get(s);
            if (vec.contains(sTemplateType))
            {
                sCADType = s;
                break;
            }

        }
        return sCADType;
    }

    /**
     * Collects the formats of the CAD types in classes TYPE_CADMODEL_LIKE and TYPE_INSTANCE_LIKE.
     * The HashSet removes duplicates, so the order of the returned Vector is unspecified. Copying
     * getTypeListForClass's result first keeps addAll from growing the stored class list.
     */
    public Vector getNativeCADMxFormats()
    {
        HashSet formats = new HashSet();
        Vector templateTypes = new Vector(this.getTypeListForClass("TYPE_CADMODEL_LIKE"));
        templateTypes.addAll(this.getTypeListForClass("TYPE_INSTANCE_LIKE"));
        for (int i  = 0; i < templateTypes.size(); i++)
        {
            formats.addAll(this.getFormatForCADType((String)templateTypes.elementAt(i)));
        }

        Vector getFormats = new Vector(formats);
        return getFormats;
    }

    /**
     * Collects the format of every key that starts with 'sCADType|' and caches the result per CAD
     * type in cadTypeFormatsMap. The cached Vector is returned as is and is not rebuilt when
     * setTypeFormatMap runs again. Keys 'A|B' and 'A|C' with formats f1 and f2 give [f1, f2] for
     * 'A', while a key 'AB|x' does not match the prefix 'A|'.
     */
    public Vector getFormatForCADType(String sCADType)
    {
        Vector vec = null;
        if (!cadTypeFormatsMap.containsKey(sCADType))
        {
            vec = new Vector();
            Enumeration e = _MCADTypeFormatMap.keys();
            while (e.hasMoreElements())
            {
                String sKey = (String)e.nextElement();
                if (sKey.indexOf(sCADType + "|") == 0)
                {
                    Vector formats = (Vector)_MCADTypeFormatMap.get(sKey);
                    vec.add((String)formats.elementAt(0));
                }
            }
            cadTypeFormatsMap.put(sCADType, vec);
        }
        else
            vec = (Vector)cadTypeFormatsMap.get(sCADType);
        return vec;
    }

    /**
     * Returns the part after the first '|' of each key starting with 'sCADType|', so keys 'A|B'
     * and 'A|C' give [B, C]. Nothing is cached here.
     */
    public Vector getMxTypeListForCADTypeFromFormatMapping(String sCADType)
    {
        Vector vec = new Vector();
        Enumeration e = _MCADTypeFormatMap.keys();
        while (e.hasMoreElements())
        {
            String sKey = (String)e.nextElement();
            if (sKey.indexOf(sCADType + "|") == 0)
                vec.addElement(sKey.substring(sKey.indexOf("|") + 1));
        }
        return vec;
    }

    /**
     * Compares ignoring case, unlike getClassForType, which uses an exact contains.
     */
    public boolean isTypeOfClass(String sType, String sName)
    {

        boolean bRet = false;
        Vector vec = this.getTypeListForClass(sName);
        Enumeration e = vec.elements();
        while (e.hasMoreElements())
        {
            if (sType.equalsIgnoreCase((String)e.nextElement()))
            {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * The check is exact and case-sensitive. An unlisted type gets an empty Vector from
     * getRestrictedFeatureListForType, so the null test never decides the result.
     */
    public boolean isFeatureForTypeRestricted(String sType, String sFeature)
    {
        boolean bIsFeatureRestricted = false;
        Vector vecFeatures = this.getRestrictedFeatureListForType(sType);
        if (vecFeatures != null)
        {
            if (vecFeatures.contains(sFeature))
                bIsFeatureRestricted = true;
        }
        return bIsFeatureRestricted;
    }

    /**
     * For each class-map key whose relationship in _MCADTypeRelMap equals sRel exactly, checks
     * that key's classes after the ExternalReferenceLike rewrite. Every class-map key needs an
     * _MCADTypeRelMap entry, or vec is null and elementAt throws.
     */
    public boolean isRelationshipOfClass(String sRel, String sClass)
    {
        boolean bRet = false;
        Enumeration e = this._MxRelationshipClassMap.keys();
        while (e.hasMoreElements())
        {
            String sMxCADType = (String)e.nextElement();
            Vector vec = (Vector)_MCADTypeRelMap.get(sMxCADType);
            String sRel1 = (String)vec.elementAt(1);
            if (sRel1.equals(sRel))
            {
                Vector cls = (Vector)_MxRelationshipClassMap.get(sMxCADType.trim());
                Enumeration e1 = cls.elements();
                while (e1.hasMoreElements())
                {
                    String sTmpClass = (String)e1.nextElement();
                    if ("ExternalReferenceLike".equals(sTmpClass))
                    {
                        sTmpClass = "ExternalRefereneLike";
                    }
                    if (sClass.equals(sTmpClass))
                    {
                        bRet = true;
                        break;
                    }
                }
			}
        }
        return bRet;
    }

    public String getPreferencesPageLayoutJPOName()
    {
        return _preferencePageLayoutJPOName;
    }

    public void setPreferencesPageLayoutJPOName(String sJPOName)
    {
        _preferencePageLayoutJPOName = sJPOName;
    }

    public String getEBOMProxyJPOName()
    {
        return _sEBOMProxyJPOName;
    }

    public void setEBOMProxyJPOName(String sJPOName)
    {
        _sEBOMProxyJPOName = sJPOName;
    }

    /**
     * Every type under TYPE_FAMILY_LIKE must have a bus type mapping, because getMappedBusTypes
     * returns null otherwise and calling elements() on it throws. The capacity assumes about two
     * business types per family type.
     */
    public Vector getValidFamilyTypes() {
        Vector paramTypeInputs = this.getTypeListForClass("TYPE_FAMILY_LIKE");
        Vector types = new Vector(paramTypeInputs.size()*2);
        Enumeration paramTypes = paramTypeInputs.elements();
        while(paramTypes.hasMoreElements()){
            Enumeration matrixTypes = this.getMappedBusTypes((String)paramTypes.nextElement()).elements();
            while(matrixTypes.hasMoreElements()){
                String matrixType = (String)matrixTypes.nextElement();
                types.addElement(matrixType);
            }
        }
        return types;
    }
    public Hashtable getMxCADAttributesMap() {
        return _MxCADAttributesMap;
    }

    public Hashtable getMxCADRelAttributesMap() {
        return _MxCADRelAttributesMap;
    }

    public Hashtable getDerivedOutputParameterObjectTypeMap() {
        return _MxDerivedOutputParameterObjTypeMap;
    }

    /**
     * Returns the last comma-separated token: 'a,b,c' gives 'c', and '' gives ''.
     */
    public String getAttributeToAdd(String sAttribute) {
        String s = "";
        StringTokenizer st = new StringTokenizer(sAttribute, DATA_SEP);

        while (st.hasMoreTokens()) {
            String sT = st.nextToken();
            s = sT;
        }

        return s;
    }

    public Vector getAllMappedTypes()
    {
        // Gathers the business types of all CAD types except those in class
        // TYPE_DERIVEDOUTPUT_LIKE, whose membership is compared ignoring case. Duplicates stay.
        Vector vInit = new Vector();
        Enumeration e = this._MCADMxBusTypeMapper.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            if (!this.isTypeOfClass(key, "TYPE_DERIVEDOUTPUT_LIKE"))
                vInit.addAll((Vector)this._MCADMxBusTypeMapper.get(key));
        }
        return vInit;
    }

    /**
     *
     * @return : vector
     */
    public Vector getAllMappedTypesIncludingDerivedOutputs()
    {
        // Same walk as getAllMappedTypes without the class filter, and it skips null lists instead
        // of failing on them.
        Vector vInit = new Vector();
        Enumeration e = this._MCADMxBusTypeMapper.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            Vector vec = (Vector)_MCADMxBusTypeMapper.get(key);
            if (vec != null)
            {
                for (int i = 0; i < vec.size(); i++)
                    vInit.addElement(vec.elementAt(i));
            }
        }
        return vInit;
    }

    public void setTypeCorrespondingType(Hashtable keys)
    {
        // Replaces the whole table with the caller's object; getCorrespondingType reads from it
        // directly.
        _MxTypeCorrespondingType = keys;
    }

    public String getCorrespondingType(String sType)
    {
        String sTemp = "";
        if (_MxTypeCorrespondingType.containsKey(sType))
        {
            sTemp = (String)_MxTypeCorrespondingType.get(sType);
        }
        return sTemp;
    }

    public Vector getMatrixTypeForCADType(String sCADType)
    {
        return (Vector)_MCADMxBusTypeMapper.get(sCADType);
    }

    /**
     * retrieve the MCADMxBusTypeMapping table
     * @return Hashtable MCADMxBusTypeMapping
     */
    public Hashtable getMCADMxBusTypeMapper() {
        return this._MCADMxBusTypeMapper;
    }

    public void setPreferenceValue(String prefName, String val) {
        // Drops the first 'IEF-Pref-'.length() characters without checking them, so prefName must
        // start with 'IEF-Pref-': 'IEF-Pref-X' stores under 'X'. A shorter name throws
        // StringIndexOutOfBoundsException.
        String prefTNR = prefName.substring(("IEF-Pref-").length(), prefName.length());
        _preferenceNameValMap.put(prefTNR, val);
    }

    /**
     * Get the preference value. The settings attribute value is stored in the format '(type)value'. This method returns only the value.
     * @param attrTNR Property name
     * @return Property value
     */
    public String getPreferenceValue(String attrTNR) {
        // Strips the prefix only when present. It then returns the text after the first ')' when
        // both '(' and ')' occur: '(String)Task List' gives 'Task List', 'plain' gives 'plain',
        // and an unknown name gives ''.
        String prefix = "IEF-Pref-";
        if (attrTNR.startsWith(prefix)) {
            attrTNR = attrTNR.substring(prefix.length(), attrTNR.length());
        }
        String val = (String) _preferenceNameValMap.get(attrTNR);
        String attrVal = "";
        if (null != val) {
            int typeStartIndex = val.indexOf("(");
            int typeEndIndex = val.indexOf(")");
            if (typeStartIndex >= 0 && typeEndIndex >= 0) {
                attrVal = val.substring(typeEndIndex + 1, val.length());
            } else {
                attrVal = val;
            }
        }
        return attrVal;
    }

    /**
     * Get the preference type. The settings attribute value is stored in the format '(type)value'. This method returns the type from the string.
     * @param attrTNR Property name
     * @return Property type
     */
    public String getPreferenceType(String attrTNR) {
        // '(String)Task List' gives 'String'. A value without both parentheses, or an unknown
        // name, gives ''.
        String prefix = "IEF-Pref-";
        if (attrTNR.startsWith(prefix)) {
            attrTNR = attrTNR.substring(prefix.length(), attrTNR.length());
        }
        String val = (String) _preferenceNameValMap.get(attrTNR);
        String attrType = "";
        if (null != val) {
            int typeStartIndex = val.indexOf("(");
            int typeEndIndex = val.indexOf(")");
            if (typeStartIndex >= 0 && typeEndIndex >= 0) {
				attrType = val.substring(typeStartIndex + 1, typeEndIndex);
            }
        }
        return attrType;
    }


    /**
     * Get Property Values and Preference Types Map From Default Type Policy Settings Attribute
     * @return
     */
	private Hashtable getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr()
	{
		// Reads the default type policy preference, one '(type)rest' entry per line, into a rest
		// -> type table, skipping lines without parentheses. The preference must be set, because a
		// missing entry hands null to StringTokenizer, which throws NullPointerException. The
		// lookup uses the resolved actual name without the 'IEF-Pref-' stripping that
		// getPreferenceValue does.
		Hashtable prefValsPrefTypesMap = new Hashtable();
		String val = (String) _preferenceNameValMap.get(getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings"));
		
		StringTokenizer stLine = new StringTokenizer(val, KEYVALUEPAIR_SEP);
		String sSingleLine = null;
		String sPrefType = null;
		String sPrefVal = null;
		while (stLine.hasMoreElements()) {
			sSingleLine = (String) stLine.nextElement();
			int typeStartIndex = sSingleLine.indexOf("(");
			int typeEndIndex = sSingleLine.indexOf(")");
			if (typeStartIndex >= 0 && typeEndIndex >= 0) {
				sPrefType = sSingleLine.substring(typeStartIndex + 1, typeEndIndex);
				sPrefVal = sSingleLine.substring(typeEndIndex + 1, sSingleLine.length());			
				prefValsPrefTypesMap.put(sPrefVal, sPrefType);
			}
		}
		return prefValsPrefTypesMap;
	}
	
	/**
	 * Get Matrix Types And Preference Types Map From Default Type Policy Settings Attribute
	 * @return
	 */	
	public Hashtable getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr()
	{
		Hashtable mxTypesPrefTypesMap = new Hashtable();
		String sMxType;
		String sPrefType;
		Hashtable prefValsPrefTypesMap =  getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr();
		Enumeration prefValsKeys = prefValsPrefTypesMap.keys();
		while(prefValsKeys.hasMoreElements() ) {
			String sPrefVal = (String)prefValsKeys.nextElement();
			sPrefType = (String)prefValsPrefTypesMap.get(sPrefVal);
			// The line '(T1)Part|P1,P2' gives rest 'Part|P1,P2' and then Part -> T1. When two
			// lines name the same type, whichever comes last in Hashtable order wins.
			StringTokenizer stTypPolKeyVal = new StringTokenizer(sPrefVal, KEYVALUE_SEP);
			if(stTypPolKeyVal.hasMoreElements()){
				sMxType = (String)stTypPolKeyVal.nextElement();
				mxTypesPrefTypesMap.put(sMxType, sPrefType);
			}
		}
		return mxTypesPrefTypesMap;
	}
	/**
	 * Get Matrix Types And Set of Policies Map From Default Type Policy Settings Attribute
	 * @return
	 */
	public Hashtable getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr()
	{
		Hashtable mxTypesDefPolsMap = new Hashtable();
		String sMxType;
		String sDefPol;
		Vector vDefPolVals;
		Hashtable prefValsPrefTypesMap =  getPrefValsPrefTypesMapFromDefaultTypePolicySettingsAttr();
		Enumeration prefValsKeys = prefValsPrefTypesMap.keys();
		while(prefValsKeys.hasMoreElements() ) {
			vDefPolVals =  new Vector();
			String sPrefVal = (String)prefValsKeys.nextElement();
			StringTokenizer stTypPolKeyVal = new StringTokenizer(sPrefVal, KEYVALUE_SEP);
			if(stTypPolKeyVal.hasMoreElements()){
				sMxType = (String)stTypPolKeyVal.nextElement();
				// The rest must contain a '|' part, or this second nextElement throws
				// NoSuchElementException. 'Part|P1,P2' becomes Part -> [P1, P2].
				sDefPol = (String)stTypPolKeyVal.nextElement();
				StringTokenizer stTypPolKeyVals = new StringTokenizer(sDefPol, DATA_SEP);
				while(stTypPolKeyVals.hasMoreElements()){
					vDefPolVals.addElement((String)stTypPolKeyVals.nextElement());
				}
				mxTypesDefPolsMap.put(sMxType, vDefPolVals);
			}
		}
		return mxTypesDefPolsMap;
	}	
	
	/**
	 * Get MCAD Types & Associated MX Type List From The Default Type Policy Settings Attribute
	 * @return
	 */
	public Vector getMxTypesFromDefaultTypePolicySettingsAttr()
    {
    	// Same line format as the other default type policy readers. Only the type before the
    	// first '|' is kept, in line order and with duplicates.
    	Vector mxTypes=  new Vector();
		String val = (String) _preferenceNameValMap.get(getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings"));
		StringTokenizer stLine = new StringTokenizer(val, KEYVALUEPAIR_SEP);
		String sSingleLine = null;
		String sPrefVal = null;
		String sTypPolKeyVal = null;
		while (stLine.hasMoreElements()) {
			sSingleLine = (String) stLine.nextElement();
			int typeStartIndex = sSingleLine.indexOf("(");
			int typeEndIndex = sSingleLine.indexOf(")");
			if (typeStartIndex >= 0 && typeEndIndex >= 0) {
				sPrefVal = sSingleLine.substring(typeEndIndex + 1, sSingleLine.length());
				StringTokenizer stTypPolKeyVal = new StringTokenizer(sPrefVal, KEYVALUE_SEP);
				if(stTypPolKeyVal.hasMoreElements()){
					sTypPolKeyVal = (String)stTypPolKeyVal.nextElement();					
					mxTypes.addElement(sTypPolKeyVal);
				}
			}
		}
		return mxTypes;
    }
    
    /**
     * Parses the default config tables preference ('@' separated '(type)page' entries)
     * into a map of page entry to preference type; entries without a type get DEFAULTVALUE.
     */
     public Hashtable getConfigTableAttr()
     {
     	// For '(T1)Checkin$TableA@Checkout$TableB' the result is {'Checkin$TableA': T1,
     	// 'Checkout$TableB': DEFAULTVALUE}. The preference has to be set, since a null value makes
     	// StringTokenizer throw.
     	Hashtable configTables = new Hashtable();
     	
     	String sTablesAttrVal = (String) _preferenceNameValMap.get(getAttrActualName("attribute_IEF-DefaultConfigTables"));
     	StringTokenizer stTablesNames = new StringTokenizer(sTablesAttrVal, PAGENAME_SEP);
		String sSingleTableName = null;
		String sTableName = null;
		String sPageName = null;
		int typeStartIndex;
		int typeEndIndex;
		while (stTablesNames.hasMoreElements()) {
			sSingleTableName = (String) stTablesNames.nextElement();
			typeStartIndex = sSingleTableName.indexOf("(");
			typeEndIndex = sSingleTableName.indexOf(")");
			
			if (typeStartIndex >= 0 && typeEndIndex >= 0) {
				sTableName = sSingleTableName.substring(typeStartIndex + 1, typeEndIndex);
				sPageName = sSingleTableName.substring(typeEndIndex + 1, sSingleTableName.length());
				configTables.put(sPageName, sTableName);
			} else {
				configTables.put(sSingleTableName, "DEFAULTVALUE");
			}
		}
		return configTables;
     }
     
    /**
     * Parses the default web forms preference ('@' separated '(type)page' entries)
     * into a map of page entry to preference type; entries without a type get DEFAULTVALUE.
     */    
    public Hashtable getConfigWebformAttr()
    {
    	// Same parsing as getConfigTableAttr, applied to the default web forms preference, which
    	// must also be set.
    	Hashtable configWebforms = new Hashtable();
    	
     	String sWebformAttrVal = (String) _preferenceNameValMap.get(getAttrActualName("attribute_IEF-DefaultWebforms"));     	
     	StringTokenizer stWebformss = new StringTokenizer(sWebformAttrVal, PAGENAME_SEP);		
		String sSingleWebformName = null;
		String sWebformName = null;
		String sPageName = null;
		int typeStartIndex;
		int typeEndIndex;
		while (stWebformss.hasMoreElements()) {
			sSingleWebformName = (String) stWebformss.nextElement();
			typeStartIndex = sSingleWebformName.indexOf("(");
			typeEndIndex = sSingleWebformName.indexOf(")");		
			if (typeStartIndex >= 0 && typeEndIndex >= 0) {
				sWebformName = sSingleWebformName.substring(typeStartIndex + 1, typeEndIndex);
				sPageName = sSingleWebformName.substring(typeEndIndex + 1, sSingleWebformName.length());
				configWebforms.put(sPageName, sWebformName);
			} else {
				configWebforms.put(sSingleWebformName, "DEFAULTVALUE");
			}
		}
		return configWebforms;
    	
    }
   /*
    * Splits each PAGE$TABLE entry of the config tables into a map of page name to table name.
    */
	public Hashtable getConfigTableAttrValue()
	{
		// Turns the entries into page -> table, so the example above becomes {Checkin: TableA,
		// Checkout: TableB}. Entries that do not split into exactly two '$' parts are dropped, and
		// the preference type is discarded here.
		Hashtable configTables = new Hashtable();
		Hashtable configTablesAttr = getConfigTableAttr();
		Enumeration enumConfigTables = configTablesAttr.keys();
		while(enumConfigTables.hasMoreElements()) {
			String key = (String)enumConfigTables.nextElement();
			StringTokenizer stPageNameVal = new StringTokenizer(key, TABLENAME_SEP);
			if(stPageNameVal.countTokens()==2) {
				configTables.put(stPageNameVal.nextToken(), stPageNameVal.nextToken());
			}
		}
		return configTables;		
	}

	
	/**
	 * Splits each PAGE$WEBFORM entry of the config web forms into a map of page name to web form name.
	 */
	
	public Hashtable getConfigWebformAttrValue()
	{
		Hashtable configWebforms= new Hashtable();
		Hashtable configWebformsAttr = getConfigWebformAttr();
		Enumeration enumConfigWebforms = configWebformsAttr.keys();
		while(enumConfigWebforms.hasMoreElements()) {
			String key = (String)enumConfigWebforms.nextElement();
			StringTokenizer stPageNameVal = new StringTokenizer(key, TABLENAME_SEP);
			if(stPageNameVal.countTokens()==2) {
				configWebforms.put(stPageNameVal.nextToken(), stPageNameVal.nextToken());
			}
		}
		return configWebforms;
	}

    /**
     * Builds a list of (page, preference type, table, label key) entries for the configured tables.
     *
     * @param cadType
     * @return
     */
    public Vector getLabelTableEnforceDefaultList(String cadType){
        // Each page comes from tables itself, so the creator always finds it and stores the
        // configured table in the entry's third slot in place of cadType. The label key is the
        // prefix below plus the page name. Each creator call parses the preference again.
        Vector list = new Vector();
        Hashtable tables = getConfigTableAttrValue();
        String prefixTaskList = "mcadIntegration.Server.FieldName.Label.";
        String table = "";
        String preference = "";
        Enumeration e =  tables.keys();
        while(e.hasMoreElements()) {
            table =(String)e.nextElement();
            String key = prefixTaskList+table;
            getLabelTableEnforceDefaultListCreator(key,list,table,cadType,tables);
        }
        return list;
    }

    /**
     * Builds a list of (page, preference type, web form, label key) entries for the configured web forms.
     *
     * @return
     */
    public Vector getLabelWebformEnforceDefaultList() {
        // One entry per page in the default web forms preference, each [page, preference type, web
        // form, label key]. The label key is 'mcadIntegration.Server.FieldName.Label.' plus the
        // page.
        Vector list = new Vector();
        Hashtable webforms = getConfigWebformAttrValue();
        String prefixTaskList = "mcadIntegration.Server.FieldName.Label.";
        String webform = "";
        String preference = "";
        Enumeration e = webforms.keys();
        while (e.hasMoreElements()) {
            webform = (String) e.nextElement();
            String key = prefixTaskList + webform;
            getLabelWebformEnforceDefaultListCreator(key, list, webform, webforms);

        }
        return list;
    }
    
    /*
     * Checks whether the extension is in the comma separated list held in the
     * custom attribute MSOIUnsupportedExtensions.
     */
    public boolean isUnsupportedExtension(String fileExtension)
     {
    	 // Splits the custom attribute MSOIUnsupportedExtensions on ',' without trimming and
    	 // compares exactly, so 'dwg,txt' matches 'txt' but 'dwg, txt' does not. When the
    	 // attribute is absent, getCustomAttribute returns '', which splits to a single empty
    	 // string and matches only an empty extension.
    	 boolean bReturn = false;
    	 
    	 String sExtensions = getCustomAttribute("MSOIUnsupportedExtensions");
     	
     	 String str[] = sExtensions.split(",");
     	
     	 List<String> strList = new ArrayList<String>();
         for (String s : str) {
         	strList.add(s);
         }
         
       if (sExtensions == null) {
    	   
       	bReturn = false;
       }
       else if(strList.contains(fileExtension))
       {
       	bReturn = true;
       }     
     	return bReturn;
     }
   /**
    * Returns the CAD type to format mapping table.
    */
   public Hashtable getMCADTypeFormatMap() {
   	return _MCADTypeFormatMap;
   }
   
    /**
     * Adds a (web form, preference type, type policy, label key) entry to the list if the web form is configured.
     *
     * @param key label key
     * @param list output list
     * @param webform page name
     * @param webforms page name to web form name map
     */
    public void getLabelWebformEnforceDefaultListCreator(String key, Vector list, String webform, Hashtable webforms) {

        // Rebuilds the 'page$webform' key to find the '(type)' of the original entry; an entry
        // written without a type yields DEFAULTVALUE either way. A page missing from webforms adds
        // nothing, whereas the table version always appends an entry.
        Vector element = new Vector();
        Hashtable webformDefaults = getConfigWebformAttr();
        String preference = "DEFAULTVALUE";
        if (webforms.containsKey(webform)) {
            String cadType = (String) webforms.get(webform);
            String temp = webform + "$" + cadType;
            if (webformDefaults.containsKey(temp)) {
                preference = (String) webformDefaults.get(temp);
            }

            element.addElement(webform);
            element.addElement(preference);
            element.addElement(cadType);
            element.addElement(key);

            list.addElement(element);
        }
    }

	/**
	 *
	 * @param key
	 * @param list
	 * @param table
	 * @param cadType
	 * @param tables
	 */
	public void getLabelTableEnforceDefaultListCreator(String key, Vector list, String table, String cadType,
			Hashtable tables) {

		// Always appends [page, preference type, table, key]. When the page is missing from
		// tables, the third slot keeps the caller's cadType and the type stays DEFAULTVALUE. With
		// 'Checkin' -> 'TableA' and the entry '(T1)Checkin$TableA', the element is [Checkin, T1,
		// TableA, key].
		Vector element = new Vector();
		Hashtable tableDefaults = getConfigTableAttr();
		String preference = "DEFAULTVALUE";
		if (tables.containsKey(table)) {
			cadType = (String) tables.get(table);
			String temp = table + "$" + cadType;
			if (tableDefaults.containsKey(temp)) {
				preference = (String) tableDefaults.get(temp);
			}
			
		}
		element.addElement(table);
		element.addElement(preference);
		element.addElement(cadType);
		element.addElement(key);
		list.addElement(element);
	}
   
     public String getPagePreferenceType(String pageName) {
     	
     	// The keys of getConfigTableAttr are whole 'page$table' entries, so the argument has to be
     	// such an entry, for example 'Checkin$TableA', to get its type. Any other argument yields
     	// DEFAULTVALUE.
     	String result = "DEFAULTVALUE";
     	Hashtable configTables = getConfigTableAttr();
     	if(configTables.containsKey(pageName)) {
     		result = (String)configTables.get(pageName);
     	} 
     	return result;
     }
     
     public String getWebFormPreferenceType(String pageName) {
      	
     	// Like getPagePreferenceType, it matches whole 'page$webform' entries, not bare page
     	// names.
     	String result = "DEFAULTVALUE";
     	Hashtable configWebforms = getConfigWebformAttr();
     	if(configWebforms.containsKey(pageName)) {
     		result = (String)configWebforms.get(pageName);
     	} 
     	return result;
     }
   
    /**
     * Returns the default table configured for the page, or an empty string.
     * @param pageName
     * @return
     */
    public String getDefaultTableForPage(String pageName) {
     	
     	String result = "";
     	// This table is keyed by bare page name, so 'Checkin' finds 'TableA' from the earlier
     	// example. It is rebuilt from the preference on every call.
     	Hashtable tables = getConfigTableAttrValue();
     	if(tables.containsKey(pageName)) {
     		result = (String)tables.get(pageName);
     	}
     	
	return result;
    }
    
    /**
     * Returns the default web form configured for the page, or an empty string.
     * @param pageName
     * @return
     */
    public String getDefaultWebformForPage(String pageName) {
     	
     	String result = "";
     	Hashtable webforms = getConfigWebformAttrValue();
     	if(webforms.containsKey(pageName)) {
     		result = (String)webforms.get(pageName);
     	}
     	return result;
     	
     }
   
    /**
     *
     * @param htable
     * @param type
     * @param relName
     * @param direction
     * @return
     */
    public Vector getAttributeNameFromMapping(Hashtable htable, String type, String relName, String direction)
    {
        // Tries four keys from most to least specific: 'type,rel|dir', 'all,rel|dir',
        // 'type,rel|all', then 'all,rel|all', and the first one present wins. For
        // ('Part','title','to'), a stored 'all,title|to' beats 'Part,title|all'. The stored Vector
        // is returned itself, and no match gives a fresh empty Vector.
        String sReturnVal = "";
        Vector vec = new Vector();

        String key2 = type.trim() + "," + relName.trim() + "|" + direction;
        String key1 = "all" + "," + relName.trim() + "|" + direction;
        String key3 = type.trim() + "," + relName.trim() + "|all";
        String key4 = "all" + "," + relName.trim() + "|all";

        if (htable.containsKey(key2))
        {
            vec = (Vector)htable.get(key2);
        }
        else if (htable.containsKey(key1))
        {
            vec = (Vector)htable.get(key1);
        }
        else if (htable.containsKey(key3))
        {
            vec = (Vector)htable.get(key3);
        }
        else if (htable.containsKey(key4))
        {
            vec = (Vector)htable.get(key4);
        }

        return vec;
    }

    /**
     *
     * @param mapping
     * @return
     */
    public String attributeMapToString(Hashtable mapping)
    {
        // Writes 'key,value' once per value, each on its own line, the inverse of
        // createAttribMapFromString: 'Part,rel|to' -> [A, B] gives 'Part,rel|to,A' and
        // 'Part,rel|to,B'. An empty table gives 'null'.
        String result = "";
        Enumeration keys = mapping.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            Vector vec = (Vector)mapping.get(key);
            for (int i = 0; i < vec.size(); i++)
            {
                result += key + "," + (String)vec.elementAt(i) + KEYVALUEPAIR_SEP;
            }
        }
        if (result.length() == 0)
        {
            result = "null";
        }
        return result;
    }

    /**
     *
     * @param sAttrVal
     * @param map
     */

    protected void createAttribMapFromString(String sAttrVal, Hashtable map, String sKeyValPairSep, String sKeyValSep, String sDataSep)
    {
        // Splits each line at its last data separator: 'Part,rel|to,Title' gives key 'Part,rel|to'
        // and value 'Title'. A line without a comma makes substring throw; the empty catch
        // swallows it and ends the loop, keeping the lines already stored.
        Vector vecKeyValPairSep = new Vector();
        this.createVectorFromString(sAttrVal, sKeyValPairSep, vecKeyValPairSep);

        try
        {
            for (int i = 0; i < vecKeyValPairSep.size(); i++)
            {

                String sTemp = (String)vecKeyValPairSep.elementAt(i);
                String key = sTemp.substring(0, sTemp.lastIndexOf(sDataSep));
                String val = sTemp.substring(sTemp.lastIndexOf(sDataSep) + 1);

                // Empty keys or values, such as in a line ending in ',', are skipped.
                if (key != null && key.length() > 0 && val != null && val.length() > 0)
                {
                    Vector vec = null;
                    // A value already listed for the key is not added again, so repeating a setter
                    // call leaves the lists unchanged.
                    if ((vec = (Vector)map.get(key)) != null)
                    {
                        if (!vec.contains(val))
                            vec.addElement(val);
                    }
                    else
                    {
                        vec = new  Vector();
                        vec.addElement(val);
                    }
                    map.put(key, vec);
                }
            }
        }
        catch(Exception e)
        {}
    }

    private String formatUnsupportedCharacters(String sChars)
    {
        // Puts a space before every character and a backslash before each backslash or double
        // quote. For example, the characters a and a double quote give a space, a, a space, a
        // backslash and the quote.
        StringBuffer sbTypes = new StringBuffer();
        for (int i = 0; i < sChars.length(); i++)
        {
            String sTemp = String.valueOf(sChars.charAt(i));
            if (sTemp.equals("\\") ||
                    sTemp.equals("\""))
                sTemp = "\\" + sTemp;
            sbTypes.append(" " + sTemp);
        }
        return sbTypes.toString();
    }

    public void setSymbolicNameActualNameTable(Hashtable table)
    {
        // Replaces the whole symbolic-to-actual type name table with the caller's object.
        _mxSymbolicNameActualName = table;
    }

    public String getActualNameForMappedType(String sSymbolicName)
    {
        // Unknown symbolic names give '' rather than null.
        String sActualName = "";
        if (_mxSymbolicNameActualName.containsKey(sSymbolicName))
        {
            sActualName = (String)_mxSymbolicNameActualName.get(sSymbolicName);
        }
        return sActualName;
    }

    public void setAttrActualNameTable(Hashtable table)
    {
        _mxAttrSymbolicNameActualNameTable = table;
    }

    public String getAttrActualName(String sSymbolicName)
    {
        String sActualName = "";
        if (_mxAttrSymbolicNameActualNameTable.containsKey(sSymbolicName))
        {
            sActualName = (String)_mxAttrSymbolicNameActualNameTable.get(sSymbolicName);
        }
        return sActualName;
    }

    /*
     * Appends the unsupported characters of sBaseKey to those of sKey when both are set.
     */
    private void updateEntityMapForAddtionalChar(String sBaseKey, String sKey)
    {
        // Only when both the base entry and the derived entry are non-empty is the base text put
        // in front of the derived one: busname '/:' with familybusname '#' makes familybusname
        // '/:#'. A derived entity with no entry of its own gets nothing from its base.
        String sBaseChars = (String)_EntityTypeUnsupportedCharMappingMap.get(sBaseKey);
        if (!MCADStringUtils.isNullOrEmpty(sBaseChars))
        {
            String sChars = (String)_EntityTypeUnsupportedCharMappingMap.get(sKey);
            if (!MCADStringUtils.isNullOrEmpty(sChars))
            {
                String sAllChars = new StringBuffer(sBaseChars).append(sChars).toString();
                _EntityTypeUnsupportedCharMappingMap.put(sKey, sAllChars);
            }
        }
    }

    public boolean setModificationEvents(String sAttrVal)
    {
        // Comma-separated events, trimmed and appended to the existing list.
        createVectorFromString(sAttrVal, DATA_SEP, _ModificationEvents);
        return true;
    }

    public Vector getModificationEvents()
    {
        return _ModificationEvents;
    }

    public boolean isModificationEvent(String sEvent)
    {
        // Null or empty events are never modification events, and other events must match a stored
        // name exactly.
        boolean bRet = false;
        if (!MCADStringUtils.isNullOrEmpty(sEvent))
        {
            bRet = _ModificationEvents.contains(sEvent);
        }
        return bRet;
    }

    public boolean setAutoNameSeries(String sAttrVal)
    {
        boolean bReturnVal = true;
        // Each 'key|series' line appends to the key's list, and getAutoNameSeries returns that
        // live list or null.
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _IEFAutoNameSeries);
        return bReturnVal;
    }

    public boolean setCADToLRDMap(String sAttrVal)
    {
        boolean bReturnVal = true;
        this.getMapFromString(sAttrVal, KEYVALUEPAIR_SEP, KEYVALUE_SEP, _MxCadToLRDMap);
        return bReturnVal;
    }

    public Vector getAutoNameSeries(String sKey)
    {
        return (Vector)_IEFAutoNameSeries.get(sKey);
    }

    public Vector getCadToLRDMap(String sKey)
    {
        return (Vector)_MxCadToLRDMap.get(sKey);
    }

    public List<String> getRelsOfClass(String sClass)
    {
        // Rebuilds the table on every call and overwrites the cached entry for the class, unlike
        // getRelationshipsOfClass. The names come back in hash order.
        List relList = new ArrayList();
        Hashtable relMap = null;

        if(_mxRelsOfClass == null)
        {
            _mxRelsOfClass = new Hashtable(6);
            relMap = new Hashtable(10);
            getMxRelNameDirnTableForClass(relMap,sClass);
            _mxRelsOfClass.put(sClass,relMap);
        }
        else
        {
            relMap = new Hashtable(10);
            getMxRelNameDirnTableForClass(relMap,sClass);
            _mxRelsOfClass.put(sClass,relMap);
        }
        relList.addAll(relMap.keySet());
        return relList;
    }

    public Vector<String> getRelListOfClass(String sClass)
    {
        Vector relList = new Vector();
        // Compares the class argument with the first class of each relationship key only, by exact
        // match. A key whose list holds the class further down is left out.
        for (String sRel : (Set<String>) _MxRelationshipClassMap.keySet())
        {
            if (((String)((Vector)_MxRelationshipClassMap.get(sRel)).get(0)).equals(sClass))
            {
                relList.addElement(sRel);
            }
        }
        return relList;
    }

    public Hashtable getCADMxAttributesMap()
    {
        return _CADMxAttributesMap;
    }

        /**
         * Raw mapping text kept as given; setting it does not parse it into
         * _CADMxRelAttributesMap.
         */
        protected String cadMxRelAttribMapping = "";

    public void setCADMxRelAttribString(String sCADMxRelAttribMapping)
    {
        this.cadMxRelAttribMapping = sCADMxRelAttribMapping;
    }
    public String getCADMxRelAttribString()
    {
        return this.cadMxRelAttribMapping;
    }

    public boolean isValuePresentInMxCADRelAttributesMap(String[] attributeSet) {
        // Scans _CADMxRelAttributesMap and returns true when some entry's first two elements equal
        // attributeSet[0] and attributeSet[1], so ['to','Qty'] matches [to, Qty]. The array needs
        // at least two elements and every entry at least two, or an exception is thrown.
        boolean value = false;
        Set keySet = this._CADMxRelAttributesMap.keySet();
        Iterator iter = keySet.iterator();
        
        while(iter.hasNext()) {
            String key = iter.next().toString();
            Vector vector = ((Vector)this._CADMxRelAttributesMap.get(key));
            if(attributeSet[0].equals(vector.get(0)) && attributeSet[1].equals(vector.get(1))) {
                value = true;
                break;
            }
        }
        
        return value;
    }

	/**
	 *
	 * @param typeName
	 * @return the classes whose type list contains the type
	 */
	public Set<String> getClassForType(String typeName) {

		// Collects every class whose type list contains the type exactly, case-sensitively. When
		// no class lists the type, the result is an empty set.
		Set<String> setClasses = _MxTypeClassMap.keySet();
		Set<String> classForType = new HashSet();
		Iterator iset = setClasses.iterator();
		while (iset.hasNext()) {
			String classFromSet = (String) iset.next();
			Vector tempVector = (Vector) _MxTypeClassMap.get(classFromSet);
			if (tempVector.contains(typeName)) {
				classForType.add(classFromSet);
			}
		}
		return classForType;
	}
}
